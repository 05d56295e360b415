/*
 * Returns the portfolio-currency balance of an accounting item for cash accounts on a statistics
 * date. It delegates the query to AdmStockStats using the connection set through setDbConn, which
 * must be set before calling statsActItemBalance.
 */
package com.brabelor.dayf.actProvider.accrcashs.service;

import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 现金计息的数据接口：现金账户核算项目余额
 */
public class AccrCashsApiService {

	private Connection dbConn = null;

	public AccrCashsApiService() {
	}

	public Connection getDbConn() {
		return dbConn;
	}

	public void setDbConn(Connection dbConn) {
		this.dbConn = dbConn;
	}

	/**
	 * 现金账户核算项目在统计日的本位币余额
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param caCodes 现金账户代码（逗号分隔），绑定到andClause中的数组占位符（TABLE(?)）；andClause中没有占位符时不绑定
	 * @param daiCode 核算项目
	 * @param andClause 追加条件
	 * @return
	 * @throws Exception
	 */
	public double statsActItemBalance(String port, Date statsDate, String caCodes, String daiCode, String andClause)
			throws Exception {
		List<Object> params = new ArrayList<Object>();
		// A parameter is bound only when the extra condition actually contains a '?' placeholder.
		// Without one, caCodes is ignored and the parameter list stays empty, so the placeholder
		// count and the bound values always agree.
		if (andClause != null && andClause.indexOf('?') >= 0) {
			params.add(OraDbTool.newInstance().sqlOverLongCondition(caCodes, this.dbConn));
		}
		// The second argument is passed as null. Only the portfolio-currency money of the returned
		// statistic is used.
		return AdmStockStats.statsActItemBalanceByParams(this.dbConn, port, null, statsDate, daiCode, andClause, params)
				.getPortMoney();
	}
}
