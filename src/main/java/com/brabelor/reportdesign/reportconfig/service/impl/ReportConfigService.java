/*
 * Report configuration service that builds one DAO from the shared pool when constructed and
 * forwards both queries to it unchanged.
 */
package com.brabelor.reportdesign.reportconfig.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.reportdesign.reportconfig.dao.ReportConfigDao;
import com.brabelor.reportdesign.reportconfig.dao.ReportConfigSqlBuilder;
import com.brabelor.reportdesign.reportconfig.service.IReportConfigService;

import java.util.Date;
import java.util.HashMap;

public class ReportConfigService extends ServiceBus<ReportConfigService> implements IReportConfigService{
    private ReportConfigDao serviceDao = null;
    public ReportConfigService() {
        this.serviceDao = new ReportConfigDao(DbPoolFactory.getInstance().getPool(), new ReportConfigSqlBuilder());
        // The same DAO is also stored in the inherited dao field, so ServiceBus code and these
        // methods use one data access object.
        this.dao = this.serviceDao;
    }

    /**
     * 获取账套的基础配置
     * @param portCode 账套
     */
    public HashMap<String,String> getConfigInfo(String portCode){
        return this.serviceDao.getConfigInfo(portCode);
    }
    /**
     * 获取汇率表中某个货币的汇率
     * @param curyCode 货币代码(例如：人民币默认为RMB)
     * @param curDate 汇率日期
     */
    public double calExchangeRate(String port, Date curDate, String curyCode){
        // The argument order differs from the javadoc: account set first, then date, then currency
        // code. They are passed to the DAO in that order.
        return this.serviceDao.calExchangeRate(port,curDate,curyCode);
    }

}
