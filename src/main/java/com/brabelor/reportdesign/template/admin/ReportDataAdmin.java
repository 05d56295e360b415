/*
 * Admin wrapper that builds a ReportTemplateDao from the given pool and SQL builder once, then
 * delegates each of its four queries to that DAO with no extra logic.
 */
package com.brabelor.reportdesign.template.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.reportdesign.template.dao.ReportTemplateDao;

import java.util.HashMap;
import java.util.List;

public class ReportDataAdmin extends BaseAdmin {
    ReportTemplateDao svcDao = null;
    public ReportDataAdmin(DbPool dbPool, SQLBuilder sqlBuilder){
        this.svcDao = new ReportTemplateDao(dbPool, sqlBuilder);
    }
    public <T extends BasePojo> List<T>  getTreeData() throws Exception {
        // The cast is unchecked, so T is whatever the caller asks for. A wrong T only fails later,
        // when an element is read as that type.
        return (List<T>) svcDao.getTreeDataList();
    }
    public <T extends BasePojo> List<T>  getDataListByTypes(String[] paramArray) throws Exception {
        return (List<T>) svcDao.getDataListByTypes(paramArray);
    }

    public HashMap<String,String> getKeyConvertMap(){
        return svcDao.getKeyConvertMap();
    }

    /**
     * The report code, type and time go straight through to the DAO in the same order.
     */
    public List<String> getPortListForReport(String reportCode,String reportType, String reportTime) throws Exception {
        return svcDao.getPortListForReport(reportCode,reportType,reportTime);
    }
}
