/*
 * Adapts the single-Product calls of IProductDataService to the list-based IProductService
 * methods. Each change method wraps its Product in a new one-element ArrayList and returns
 * whatever the matching ProductService method returns, so a caller such as
 * PortTranferDataService.operQSQR updates exactly one product per call. The lookup members return
 * null, except getKeyConvertMap with a list argument, which returns a new empty map.
 */
package com.brabelor.pdmgr.pd.product.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.comm.pojo.Product;
import dataservice.service.IProductDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDataService implements IProductDataService {
    /**
     * Created once in the constructor and used by every change method; no method reassigns it.
     */
    private ProductService productService = null;

    public ProductDataService() {
        try {
            this.productService = new ProductService();
        } catch (Exception localException) {
        }
    }

    public String cxdqqrChange(Product pojo) {
        // A fresh list is built on each call, so the delegate never receives a list shared with
        // another call.
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.cxdqqrChange(list);
    }

    @Override
    public String cxqsqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.cxqsqrChange(list);
    }

    public String cxqxqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.cxqxqrChange(list);
    }

    public String cxspqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.cxspqrChange(list);
    }

    public String cxxsqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.cxxsqrChange(list);
    }

    public String dqqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.dqqrChange(list);
    }

    /**
     * operType is passed to ProductService.qsqrChange unchanged; this is the only change method
     * with a second argument.
     */
    @Override
    public String qsqrChange(Product pojo, String operType) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.qsqrChange(list, operType);
    }

    public String qxqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.qxqrChange(list);
    }

    public String spqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.spqrChange(list);
    }

    public String xsqrChange(Product pojo) {
        List<Product> list = new ArrayList<>();
        list.add(pojo);
        return productService.xsqrChange(list);
    }

    /**
     * These lookup members return null for any argument and never consult productService.
     */
    public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    public String getMenuId() {
        return null;
    }

    public void setMenuId(String menuId) {
    }

    public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
        return null;
    }

    public HashMap<String, String> getKeyConvertMap() throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
        return null;
    }

    /**
     * Unlike the no-argument overload, this returns a new empty map, so callers can iterate the
     * result without a null check.
     */
    public HashMap<String, String> getKeyConvertMap(List<String> list) throws ServiceException {
        return new HashMap<>();
    }
}
