/*
 * Builds a fund transfer for redemptions confirmed on the business date. buildFundTransferTrade
 * derives the settlement date from the setting's settle days, sums audited TAXS_SH settlement
 * money for the setting's settlement account, and hands both to createTradeData.
 * buildFundTransferTrades wraps that result in a list and leaves the list empty when
 * createTradeData returns null.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

/**
 * 资金汇划——赎回资金收付：当日确认的赎回（T_D_AC_SELL_TA，销售方式TAXS_SH）结算金额，
 * 按资金划拨设置在交收日（核算日加交收天数）于结算账户与备付账户之间划拨。
 */
public class SzjzsfTradeOper extends AbstractZjhhTradeOper {

	public SzjzsfTradeOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 生成当日确认赎回的资金汇划
	 */
	@Override
	public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransferSetting) throws Exception {
		// The settle days come straight from the setting and are applied by DateUtil.nextDay to
		// accDate.
		Date settDate = DateUtil.nextDay(this.accDate, fundTransferSetting.getN_SETT());
		// The sum filters on confirmation date (D_CONFIRM = accDate), not on settlement date.
		double settMoney = sumRedeemMoney(fundTransferSetting);
		// accDate is passed as the trade date and settDate as the settlement date, with null and
		// -1 as the remaining arguments.
		return createTradeData(fundTransferSetting, this.accDate, settDate, settMoney, null, -1);
	}

	@Override
	public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransferSetting) throws Exception {
		List<FundTransferTrade> trades = new ArrayList<FundTransferTrade>();
		FundTransferTrade trade = buildFundTransferTrade(fundTransferSetting);
		if (trade != null) {
			trades.add(trade);
		}
		return trades;
	}

	/**
	 * 当日确认的赎回结算金额合计（已审核，结算账户为设置的结算账户）
	 */
	private double sumRedeemMoney(FundTransSet setting) throws Exception {
		String sql = " SELECT SUM(TA.N_SETT_MONEY) AS N_SUM_MONEY FROM T_D_AC_SELL_TA TA "
				+ " WHERE TA.C_PORT_CODE = ? AND TA.D_CONFIRM = ? AND TA.C_DS_CODE = 'TAXS_SH' "
				+ " AND TA.C_CA_CODE_SETT = ? AND TA.N_CHECK_STATE = 1 ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, setting.getC_PORT_CODE(), this.accDate,
					setting.getC_CA_CODE_SETT());
			rs = pst.executeQuery();
			// No matching rows gives SQL NULL, which getDouble returns as 0.
			return rs.next() ? rs.getDouble("N_SUM_MONEY") : 0;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
