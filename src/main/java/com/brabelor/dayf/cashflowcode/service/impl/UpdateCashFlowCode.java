/*
 * Updates cash flow codes for a port and date by delegating to UpdateCashFlowCodeDao. The dao is
 * built on the shared pool with its own SQL builder. The act parameters set here are stored on the
 * dao and are read back from it.
 */
package com.brabelor.dayf.cashflowcode.service.impl;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.cashflowcode.dao.UpdateCashFlowCodeDao;
import com.brabelor.dayf.cashflowcode.dao.UpdateCashFlowCodeSqlBuilder;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.util.Date;

/**
 * 现金流量代码处理：按现金流量代码设置更新组合核算日核算数据的现金流量代码
 */
public class UpdateCashFlowCode {

	private UpdateCashFlowCodeDao dao = null;

	public UpdateCashFlowCode() {
		// The dao is created once for each instance; setActParams before updateCashFlowCode so the
		// update sees the intended parameters.
		dao = new UpdateCashFlowCodeDao(DbPoolFactory.getInstance().getPool(), new UpdateCashFlowCodeSqlBuilder());
	}

	public void setActParams(AdmPortActParams actParams) {
		dao.setActParams(actParams);
	}

	public AdmPortActParams getActParams() {
		return dao.getActParams();
	}

	/**
	 * 更新组合核算日核算数据的现金流量代码
	 * @param portCode
	 * @param date
	 * @param conn
	 * @return 更新的行数
	 * @throws Exception
	 */
	public int updateCashFlowCode(String portCode, Date date, Connection conn) throws Exception {
		// The caller supplies the connection, so the update runs on that connection and whatever
		// transaction it carries.
		return dao.updateCashFlowCode(portCode, date, conn);
	}
}
