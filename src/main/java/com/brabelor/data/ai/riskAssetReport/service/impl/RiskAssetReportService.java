/*
 * Produces and lists risk-asset report data through one DAO built at construction and also stored
 * as the inherited dao. generateData hands the parameter map and operator code to the DAO and
 * returns the framework's update-OK text for the menu. queryByCondition resolves the row class
 * named in the request, pages through the DAO and fills a QueryRes. Errors of the framework's
 * runtime type are converted or passed on as framework errors, while any other exception is logged
 * and wrapped in a ServiceException.
 */
package com.brabelor.data.ai.riskAssetReport.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.riskAssetReport.dao.RiskAssetReportDao;
import com.brabelor.data.ai.riskAssetReport.dao.RiskAssetReportSqlBuilder;
import com.brabelor.data.ai.riskAssetReport.service.IRiskAssetReportService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.PojoLoader;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.HashMap;
import java.util.List;

public class RiskAssetReportService
        extends ServiceBus<RiskAssetReportService>
        implements IRiskAssetReportService {
    private RiskAssetReportDao serviceDao = null;

    public RiskAssetReportService()
            throws Exception {
        serviceDao = new RiskAssetReportDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
                new RiskAssetReportSqlBuilder());
        dao = serviceDao;
    }



    @Override
    public String generateData(HashMap<String, String> paraMap, String execOperCode) throws Exception{
        String retInfo = "";
        try {
            serviceDao.generateData(paraMap, execOperCode);
            retInfo = ReturnInfoGenerator.getUpdateOKStr(this.menuId);
        } catch (Exception ex) {
            // A YssRuntimeException is reported with the menu's generic save-error text rather
            // than its own message; any other exception is logged first and then wrapped.
            if( ex instanceof YssRuntimeException){
                String errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, this.menuId);
                throw new ErrorMessageException(ex, errorMess);

            }else{
                logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
        return retInfo;
    }


    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
        QueryRes queryRes = new QueryRes();
        String classString = "";
        int recCount = 0;
        List<BasePojo> dataList = null;
        try {
            // String.valueOf turns a missing dataClass or C_FUN_CODE entry into the text "null"
            // instead of throwing, so the lookups below receive that string.
            classString = String.valueOf(paraMap.get("dataClass"));
            Class<?> clazz = PojoLoader.getPojoClassById(classString, this.bundleContext);
            String reportType = String.valueOf(paraMap.get("C_FUN_CODE"));
            // When no page is given, the service's default page is used, so the DAO always
            // receives a non-null page.
            if (page == null) {
                page = this.getDefaultPageInation();
            }
            dataList = serviceDao.queryByConditionPage(paraMap, page, clazz);
            // The DAO returns every matching row, so their number is the page total.
            recCount = dataList.size();
            fillResultObject(queryRes, dataList, recCount, page, reportType);
            return queryRes;
        } catch (Exception ex) {
            // Framework runtime errors are rethrown without logging, while every other exception
            // is logged and wrapped.
            if( ex instanceof YssRuntimeException){
                throw (ServiceException)ex;
            }else{
                logger.log(ex.getMessage());
                throw new ServiceException(ex);
            }
        }
    }

}
