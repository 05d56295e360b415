/*
 * Builds due-date reminders for bill trades. It wires BillTradeDao with BillTradeSqlBuilder at
 * construction. remindBillTrade reads the REMIND7 policy, asks the DAO for bills due within that
 * policy's day count, and turns each RemindInfo into a Remind that carries the policy's message
 * type and confirmation setting.
 */
package com.brabelor.data.ac.billtrade.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.billtrade.dao.BillTradeDao;
import com.brabelor.data.ac.billtrade.dao.BillTradeSqlBuilder;
import com.brabelor.data.ac.billtrade.service.IBillTradeService;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pdmgr.pd.product.service.impl.UCORemindService;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;
import com.brabelor.remind.RemindInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillTradeService extends ServiceBus<BillTradeService> implements IBillTradeService {

	private BillTradeDao serviceDao = null;

	public BillTradeService() throws Exception {
		// The pool is looked up by UcoActivator. The builder limits list queries to PJJY trades.
		serviceDao = new BillTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new BillTradeSqlBuilder());
		// Also stored as the inherited dao, so ServiceBus operations use the same DAO instance.
		this.dao = serviceDao;
	}

	/**
	 * 票据到期提醒 (REMIND7): one reminder per bill due within the policy's days; none without
	 * that policy.
	 */
	public List<Remind> remindBillTrade(Map<String, RemindPolicy> policyMap) throws YssException {
		List<Remind> reminds = new ArrayList<Remind>();
		RemindPolicy remindPolicy = policyMap.get(UCORemindService.REMIND7);
		// Without a REMIND7 policy, no query runs and the result is empty.
		if (remindPolicy == null) {
			return reminds;
		}
		// The policy's day count becomes the working-day window of the DAO query.
		List<RemindInfo> list = serviceDao.getRemindBillTrade(remindPolicy.getDay());
		for (RemindInfo remindInfo : list) {
			Remind remind = new Remind();
			// For portfolio P01 and bill B01, the text reads 产品：P01 中票据[B01]将于<due date>到期！
			remind.setMescontent("产品：" + remindInfo.getPortCode() + " 中票据[" + remindInfo.getSecCode() + "]将于"
					+ YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd") + "到期！");
			remind.setMestype(remindPolicy.getMessname());
			remind.setOrgsecurity(remindInfo.getSecCode());
			// The same formatted due date used in the message is stored separately as the due
			// date.
			remind.setDqdate(YssFun.formatDate(remindInfo.getDate(), "yyyy-MM-dd"));
			remind.setC_PORT_CODE(remindInfo.getPortCode());
			remind.setC_SEC_CODE(remindInfo.getSecCode());
			remind.setC_PORT_NAME(remindInfo.getPortName());
			remind.setC_SEC_NAME(remindInfo.getSecName());
			// The confirmation setting is copied unchanged from the policy onto every reminder.
			remind.setIsQr(remindPolicy.getN_qr_setup());
			reminds.add(remind);
		}
		return reminds;
	}
}
