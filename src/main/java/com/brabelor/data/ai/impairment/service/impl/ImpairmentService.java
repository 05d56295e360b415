/*
 * A service that hands queries and updates to an ImpairmentDao built on the shared database pool.
 * genernateImpairment turns each impairment row into an EtfMainTrade record, and
 * TradeDataCommonService inserts them all in one call. Any exception stops the work and is
 * reported as a failure message instead of being thrown.
 */
package com.brabelor.data.ai.impairment.service.impl;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ai.impairment.dao.ImpairmentDao;
import com.brabelor.data.ai.impairment.dao.ImpairmentSqlBulider;
import com.brabelor.data.ai.impairment.pojo.Impairment;
import com.brabelor.data.ai.impairment.pojo.ImpairmentSet;
import com.brabelor.data.ai.impairment.service.IImpairmentService;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ImpairmentService extends ServiceBus<ImpairmentService> implements IImpairmentService {

	private ImpairmentDao impairmentDao = null;
	
    public ImpairmentService() throws Exception {
        super();
        // Each service instance gets its own DAO, built on the pool from DbPoolFactory and an
        // ImpairmentSqlBulider.
        this.impairmentDao = new ImpairmentDao(DbPoolFactory.getInstance().getPool(), new ImpairmentSqlBulider());
        // The inherited dao field holds this same instance, so base-class code that uses that
        // field works on the same DAO.
        this.dao = impairmentDao;
    }
    
    @Override
    public List<Impairment> excute(HashMap<String, String> paraMap) {
    	return impairmentDao.excute(paraMap);
    }
    
    @Override
    public List<Impairment> getImpairment(HashMap<String, String> paraMap) {
    	return impairmentDao.getImpairment(paraMap);
    }
    
    @Override
    public ImpairmentSet getImpairmentSet(String c_port_code) {
    	return impairmentDao.getImpairmentSetByPort(c_port_code);
    }
    
    @Override
    public String updateImpairment(HashMap<String, String> paraMap) {
    	int i = impairmentDao.updateImpairment(paraMap);
        // Any positive count means success; zero or a negative count gives the failure message.
        return (i > 0 ? "保存成功" : "保存失败");    
    }
    
    @Override
    public String genernateImpairment(List<Impairment> impairmentList) {
    	// This starts as the success text and changes only when an exception is caught.
    	String result = "成功生成减值准备业务流水";
    	try {
    		TradeDataCommonService tradeDataCommonService = new TradeDataCommonService();
    		List<EtfMainTrade> pojoList = new ArrayList<EtfMainTrade>();
    		EtfMainTrade etfMainTrade = null;
    		for (Impairment impairment : impairmentList) {
    			etfMainTrade = new EtfMainTrade();
    			String c_sec_var_code = impairment.getC_SEC_VAR_CODE();
    			// This is the amount to book, the impairment price minus the existing provision.
    			// For example, 150 - 100 = 50.
    			double cjje = impairment.getN_IMPAIRMENT_PRICE() - impairment.getN_IMPAIRMENT_PROVISION();
    			// The variety prefix picks the trade codes. Other prefixes leave these three codes
    			// unset by this method.
    			if(c_sec_var_code.startsWith("GP")) {
    				etfMainTrade.setC_TD_TYPE("GPJY");
    				etfMainTrade.setC_DV_TYPE_SUB("GPJY");
    				etfMainTrade.setC_DT_CODE("GPJY_JZZB");
    			} else if(c_sec_var_code.startsWith("JJ") || c_sec_var_code.startsWith("LC")) {
    				etfMainTrade.setC_TD_TYPE("JJJY");
    				etfMainTrade.setC_DV_TYPE_SUB("JJJY");
    				etfMainTrade.setC_DT_CODE("JJJY_JZZB");
    			}
    			etfMainTrade.setC_PORT_CODE(impairment.getC_PORT_CODE());
    			etfMainTrade.setC_SEC_CODE(impairment.getC_SEC_CODE());
    			etfMainTrade.setC_SEC_VAR_CODE(c_sec_var_code);
    			etfMainTrade.setC_DC_CODE(impairment.getC_DC_CODE());
    			// Set to "IC_FS" whatever the row's own investment class holds.
    			etfMainTrade.setC_DV_INVEST_CLS("IC_FS");
    			etfMainTrade.setC_DTA_CODE(impairment.getC_DTA_CODE());
    			etfMainTrade.setC_DV_ISSUE_MODE(impairment.getC_DV_ISSUE_MODE());
    			etfMainTrade.setC_MKT_CODE(impairment.getC_MKT_CODE());
    			etfMainTrade.setD_TRADE(impairment.getD_DATETIME());
    			etfMainTrade.setD_SETT_DUE(impairment.getD_DATETIME());
    			etfMainTrade.setD_SETT_FACT(impairment.getD_DATETIME());
    			// The amount is never negative: a difference of zero or less is written as "0". A
    			// positive double is written through string concatenation, so 50 becomes "50.0".
    			etfMainTrade.setN_TD_MONEY(cjje > 0d ? cjje+"" : "0");
    			etfMainTrade.setN_SETT_MONEY_DUE(cjje > 0d ? cjje+"" : "0");
    			etfMainTrade.setModifier(AppContext.getInstance().getUserCode());
    			// The modifier is the current user, and the audit stamp is the current time
    			// formatted by YssFun.
    			etfMainTrade.setAuditDate(YssFun.formatDatetime(new Date()));
    			pojoList.add(etfMainTrade);
			}
    		// An empty input list skips the insert but still returns the success message.
    		if(pojoList.size() > 0)
    			tradeDataCommonService.insertImpairment(pojoList);
		} catch (Exception e) {
			// A failure while building the records or inserting them lands here; the stack trace
			// is printed and the failure message is returned.
			result = "生成减值准备业务流水失败";
			e.printStackTrace();
		}
    	return result;
    }
}
