package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.service;

import com.brabelor.dayf.act.businessOper.oper.vat.manageHA.pojo.VatTaxesMagageHA;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Service contract for the VAT tax management report; every method may surface database errors to
 * the caller.
 */
public interface IVatTaxesManageHAService extends IServiceBus {

    /**
     * 获取机构信息
     * @param orgCode
     * @return
     * @throws SQLException
     */
    public Map<String, String> getOrgInfo(String orgCode) throws SQLException;

    /**
     * 获取客户经理信息
     * @param taskport
     * @return
     * @throws SQLException
     */
    public String queryManagerByPort(String taskport) throws SQLException;

    /**
     * 查询最新数据
     * @param vatTaxesMagageHAQuery
     * @return
     * @throws Exception
     */
    public VatTaxesMagageHA queryVatTaxManageLast(VatTaxesMagageHA vatTaxesMagageHAQuery) throws Exception;

    /**
     * 增值税纳税管理报表：执行业务处理
     * @param paraMap
     * @return
     * @throws Exception
     */
    public String doBusOper(HashMap<String, String> paraMap) throws Exception;

}
