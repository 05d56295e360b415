package com.brabelor.pdmgr.pd.product.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import dataservice.comm.pojo.Product;

import java.util.HashMap;
import java.util.List;

/**
 * 产品信息Service
 */
public abstract interface IProductService extends IServiceBus {

    /**
     * 审批刷新时修改产品状态
     *
     * @param productList
     * @return
     */
    public String spqrChange(List<Product> productList);

    /**
     * 销售确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String xsqrChange(List<Product> productList);

    /**
     * 撤销销售确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String cxxsqrChange(List<Product> productList);

    /**
     * 清盘确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String qxqrChange(List<Product> productList);

    /**
     * 撤销清盘确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String cxqxqrChange(List<Product> productList);

    /**
     * 兑期确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String dqqrChange(List<Product> productList);

    /**
     * 撤销兑期确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String cxdqqrChange(List<Product> productList);


    /**
     * 清算确认时修改产品状态
     *
     * @param productList
     * @param operType
     * @return
     */
    public String qsqrChange(List<Product> productList, String operType);

    /**
     * 撤销清算确认时修改产品状态
     *
     * @param productList
     * @return
     */
    public String cxqsqrChange(List<Product> productList);

    /**
     * 撤销审批刷新时修改产品状态
     *
     * @param productList
     * @return
     */
    public String cxspqrChange(List<Product> productList);

    /**
     * 通过产品代码查询Product
     *
     * @param productCode 产品代码
     * @return
     */
    public Product queryProductByCode(String productCode);

    /**
     * 改变份类产品状态
     *
     * @param pojo
     * @return
     */
    public List<String> yftzzsy(Product pojo);

    /**
     * 设置净值
     *
     * @param returunList
     * @return
     */
    public String szjz(List<HashMap<String, String>> returunList);

}
