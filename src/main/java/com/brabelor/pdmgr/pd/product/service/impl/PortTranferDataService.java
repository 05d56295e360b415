/*
 * Carries out the clearing-confirm (operQSQR) and clearing-undo (operQSQX) steps for a list of
 * Port records. Each Port is turned into a Product and sent, one at a time, to a remote
 * IProductDataService obtained from HttpServiceFactory. Only after every remote call returns is
 * the whole list handed to the PortDao built in the constructor, and the DAO's string is what the
 * method returns. The DAO and the error from building it are the only state shared between calls.
 * Every other IPortTansferService member returns null, or does nothing when it returns void, and
 * reads none of that state.
 */
package com.brabelor.pdmgr.pd.product.service.impl;

import com.brabelor.ams.product.information.modules.ab.port.dao.PortDao;
import com.brabelor.ams.product.information.modules.ab.port.dao.PortSqlBuilder;
import com.brabelor.ams.product.information.support.modules.ab.port.pojo.Port;
import com.brabelor.ams.product.information.support.modules.ab.port.service.IPortTansferService;
import com.brabelor.framework.advance.search.pojo.AdvanceSearchPojo;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CopyRes;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.SafeData;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.servlet.pojo.ShowState;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.right.pojo.DataDimension;
import com.brabelor.right.pojo.DataRight;

import dataservice.comm.pojo.Product;
import dataservice.service.IProductDataService;
import dataservice.service.ITaSettDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortTranferDataService implements IPortTansferService {
    /**
     * Receives the whole Port list only after every remote product update in the call has
     * returned, and supplies the return value of both clearing operations.
     */
    private PortDao serviceDao = null;
    /**
     * Used only as the cause of the IllegalStateException thrown by the two clearing methods, so
     * the construction failure still shows in the stack trace.
     */
    private Exception daoInitError = null;

    /**
     * Any exception while opening the "dbservice001" pool or building the DAO is swallowed,
     * leaving serviceDao null, so a later operQSQR or operQSQX call fails with an
     * IllegalStateException carrying that cause, before any remote change, rather than at construction.
     */
    public PortTranferDataService() {
        try {
            this.serviceDao = new PortDao(DbPoolFactory.getInstance().getPool("dbservice001"), new PortSqlBuilder());
        } catch (Exception localException) {
            this.daoInitError = localException;
        }
    }

    /**
     * For each Port this asks the settlement service for a CA code, builds a Product and calls the
     * remote qsqrChange, then runs PortDao.operQSQR on the full list. An empty list makes no
     * remote call and goes straight to the DAO. A null list throws NullPointerException at the
     * loop, after both services are created. If a remote call throws, Products already sent keep
     * their new state and the DAO is never reached.
     */
    public String operQSQR(List<Port> lstPort) throws ServiceException {
        // Checked before any remote service is created, so nothing is changed remotely when the
        // DAO cannot run the final step.
        if (this.serviceDao == null) throw new IllegalStateException("PortDao is not available", this.daoInitError);
        // A new Product is assigned on every pass, so no field set for one Port carries over to
        // the next.
        Product port = null;

        // Both service proxies are created once per call and reused for every Port in the list.
        IProductDataService productDataService = (IProductDataService) HttpServiceFactory.getInstance().createService(IProductDataService.class);
        ITaSettDataService taSettDataService = (ITaSettDataService) HttpServiceFactory.getInstance().createService(ITaSettDataService.class);
        for (Port pojo : lstPort) {
            // The CA code is looked up separately for each Port from its port code, the fixed
            // "TAXS_SH" value, its DC code, its C_HDAY_CODE and the clearing date formatted by
            // YssFun.
            String cCaCode = taSettDataService.getSettCa(pojo.getC_PORT_CODE(), "TAXS_SH", pojo.getC_DC_CODE(), pojo.getC_HDAY_CODE(), YssFun.formatDate(pojo.getD_CLEAR()));
            port = new Product();
            port.setC_PD_CODE(pojo.getC_PORT_CODE());
            // The same formatted clearing date is used here as the due date and is also passed to
            // qsqrChange, so the lookup, the Product and the remote call all work on one date
            // string.
            port.setD_SETT_DUE(YssFun.formatDate(pojo.getD_CLEAR()));
            port.setC_DC_CODE(pojo.getC_DC_CODE());
            port.setC_CA_CODE(cCaCode);
            port.setC_DV_PROD_STATE(pojo.getC_DV_PROD_STATE());
            // The yield list is empty and all six date fields get the same fixed string, so only
            // the code, due date, DC code, CA code and state differ between Ports.
            port.setYieldList(new ArrayList<>());
            port.setD_BEGIN("1900-01-01");
            port.setD_CL_BEGIN("1900-01-01");
            port.setD_CL_END("1900-01-01");
            port.setD_END("1900-01-01");
            port.setD_SL_BEGIN("1900-01-01");
            port.setD_SL_END("1900-01-01");
            // The string each remote call returns is discarded; only the DAO result reaches the
            // caller.
            productDataService.qsqrChange(port, YssFun.formatDate(pojo.getD_CLEAR()));
        }

        return this.serviceDao.operQSQR(lstPort);
    }

    /**
     * Has the same shape as operQSQR, but makes no CA lookup and sets no DC code. It calls the
     * remote cxqsqrChange for each Port and then PortDao.operQSQX on the full list. A failure
     * partway through leaves earlier Ports changed remotely and skips the DAO.
     */
    public String operQSQX(List<Port> lstPort) throws ServiceException {
        if (this.serviceDao == null) throw new IllegalStateException("PortDao is not available", this.daoInitError);
        Product port = null;

        // Only the product service is created, since this path sends no CA code.
        IProductDataService productDataService = (IProductDataService) HttpServiceFactory.getInstance().createService(IProductDataService.class);
        for (Port pojo : lstPort) {
            port = new Product();
            port.setC_PD_CODE(pojo.getC_PORT_CODE());
            port.setD_SETT_DUE(YssFun.formatDate(pojo.getD_CLEAR()));
            port.setC_DV_PROD_STATE(pojo.getC_DV_PROD_STATE());
            port.setYieldList(new ArrayList<>());
            port.setD_BEGIN("1900-01-01");
            port.setD_CL_BEGIN("1900-01-01");
            port.setD_CL_END("1900-01-01");
            port.setD_END("1900-01-01");
            port.setD_SL_BEGIN("1900-01-01");
            port.setD_SL_END("1900-01-01");
            // The remote result is ignored here as well; the return value comes from the DAO call
            // below.
            productDataService.cxqsqrChange(port);
        }

        return this.serviceDao.operQSQX(lstPort);
    }

    /**
     * Returns null for any field list and id without reaching the DAO.
     */
    public Map<String, Object> querySpecificalFieldsById(List<String> fieldNames, String id) {
        return null;
    }

    public <K extends BasePojo> String insert(K pojo) {
        return null;
    }

    public <K extends BasePojo> String insertList(List<K> pojoList) {
        return null;
    }

    public String insert(List<BasePojo> pojoList) {
        return null;
    }

    public <K extends BasePojo> String update(K pojo) {
        return null;
    }

    public <K extends BasePojo> String updateById(K pojo) {
        return null;
    }

    public String updateById(List<BasePojo> pojoList) {
        return null;
    }

    public <K extends BasePojo> String delete(K pojo) {
        return null;
    }

    public <K extends BasePojo> String delete(List<BasePojo> pojoList) {
        return null;
    }

    public String deleteById(List<BasePojo> pojoList) {
        return null;
    }

    public String deleteById(BasePojo pojo) {
        return null;
    }

    public String auditById(BasePojo pojo) {
        return null;
    }

    public String auditById(List<BasePojo> pojoList) {
        return null;
    }

    public String unAuditById(BasePojo pojo) {
        return null;
    }

    public String unAuditById(List<BasePojo> pojoList) {
        return null;
    }

    public <K extends BasePojo> QueryRes select(K pojo) {
        return null;
    }

    public <K extends BasePojo> QueryRes select(K pojo, PageInation page) {
        return null;
    }

    public String saveDelRecord(List<BasePojo> pojoList) {
        return null;
    }

    public String clearDelRecord(List<BasePojo> pojoList) {
        return null;
    }

    public String recoverDelRecord(List<BasePojo> pojoList) {
        return null;
    }

    public QueryRes queryByConditionRecycle(HashMap<String, Object> paraMap, PageInation page) {
        return null;
    }

    public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
        return null;
    }

    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        return null;
    }

    public void setCurrentUser(String currentUser) {
    }

    public List<BasePojo> queryListByCondition(HashMap<String, Object> paraMap) throws Exception {
        return null;
    }

    public List<BasePojo> queryPageListByCondition(HashMap<String, Object> paraMap, PageInation page) throws Exception {
        return null;
    }

    public <K extends BasePojo> List<K> queryByIds(String[] ids) throws Exception {
        return null;
    }

    public <K extends BasePojo> List<K> queryByPojoIds(List<BasePojo> pojos) throws Exception {
        return null;
    }

    public <K extends BasePojo> void setServiceBindingClass(Class<K> bindingClazz) {
    }

    public <K extends BasePojo> void overwrite(List<K> pojoList) throws Exception {
    }

    public void setSafeData(SafeData paramSafeData) {
    }

    public QueryRes queryByIds(HashMap<String, Object> paraMap) {
        return null;
    }

    public String queryDataTotal(HashMap<String, Object> paraMap) {
        return null;
    }

    public void setBundlContext(BundleContextWrapper bundleContext) {
    }

    public QueryRes queryByIdsForWF(String[] ids) {
        return null;
    }

    public List<CopyRes> copyList(List<BasePojo> list) {
        return null;
    }

    public Map<String, ServiceBus<?>> getChildServiceBus() {
        return null;
    }

    public ShowState getShowState() {
        return null;
    }

    public void setShowState(ShowState showState) {
    }

    public String revoke(List<BasePojo> pojoList) {
        return null;
    }

    public String unRevoke(List<BasePojo> pojoList) {
        return null;
    }

    public QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page) {
        return null;
    }

    public String queryRevokeDataTotal(HashMap<String, Object> paraMap) {
        return null;
    }

    public String getMenuId() {
        return null;
    }

    public void setMenuId(String menuId) {
    }

    public List<DataRight> query() {
        return null;
    }

    public List<DataRight> queryByDimension(String dimensionType) {
        return null;
    }

    public List<DataDimension> queryDataDimensions() {
        return null;
    }

    public List<DataRight> query(String[] type) {
        return null;
    }

    public List<DataRight> queryByDimension(String dimensionType, String[] types) {
        return null;
    }

    public HashMap<String, String> getKeyConvertMap() throws ServiceException {
        return null;
    }

    public HashMap<String, String> getKeyConvertMap(List<String> list) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataList() throws ServiceException {
        return null;
    }

    public QueryRes getDataListRes() throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> K getPojoByCode(String pojoCode) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
        return null;
    }

    public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
        return null;
    }

    public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
        return null;
    }

    /**
     * operDQQR, operDQQX, operQSGZ and operGZCX all return null without calling the DAO or any
     * remote service.
     */
    public String operDQQR(List<Port> lstPort) throws ServiceException {
        return null;
    }

    public String operDQQX(List<Port> lstPort) throws ServiceException {
        return null;
    }

    public String operQSGZ(List<Port> lstPort) throws ServiceException, Exception {
        return null;
    }

    public String operGZCX(List<Port> lstPort) throws ServiceException {
        return null;
    }

    /**
     * The advance-search overloads likewise return null whatever conditions or paging are given.
     */
    @Override
    public QueryRes queryByConditionAdvance(HashMap<String, Object> paramHashMap, List<AdvanceSearchPojo> paramList) {
        return null;
    }

    @Override
    public QueryRes queryByConditionAdvance(HashMap<String, Object> paramHashMap, PageInation paramPageInation, List<AdvanceSearchPojo> paramList) {
        return null;
    }

    @Override
    public String queryDataTotal(HashMap<String, Object> paramHashMap, List<AdvanceSearchPojo> paramList) {
        return null;
    }


}
