/*
 * Builds a fund transfer for the trade money due under one settlement account on a settlement
 * date. buildFundTransferTrade moves accDate forward by the setting's settle days, sums audited
 * ZQJY_YFX due settlement money for that date, and passes the result to createTradeData.
 * buildFundTransferTrades returns that transfer in a list, or an empty list when it is null.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

/**
 * 资金汇划——债券交易应付费用（ZQJY_YFX）：交收日（核算日加交收天数）应交收的该类交易结算金额，
 * 生成交收日的资金汇划。
 */
public class YfxZjhhTradeOper extends AbstractZjhhTradeOper {

	public YfxZjhhTradeOper(String port, Date accDate) {
		super(port, accDate);
	}

	@Override
	public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransferSetting) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.accDate);
		// The settle days are added as calendar days, so weekends and holidays are counted. For
		// example, a Friday with 1 settle day gives Saturday.
		calendar.add(Calendar.DAY_OF_MONTH, fundTransferSetting.getN_SETT());
		Date tradeDate = calendar.getTime();
		// Rows are matched on their due settlement date, not on their trade date.
		double settMoney = sumSettMoney(fundTransferSetting, tradeDate);
		// The shifted date is used as both the trade date and the settlement date, with null and 0
		// as the remaining arguments.
		return createTradeData(fundTransferSetting, tradeDate, tradeDate, settMoney, null, 0);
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
	 * 交收日应交收的该类交易结算金额合计（已审核，结算账户为设置的结算账户）
	 */
	private double sumSettMoney(FundTransSet setting, Date settDate) throws Exception {
		String sql = " SELECT SUM(A.N_SETT_MONEY_DUE) AS N_SUM_MONEY FROM T_D_AC_TRADE_IVT A "
				+ " WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.D_SETT_DUE = ? "
				+ " AND A.C_CA_CODE_SETT_DUE = ? AND A.N_CHECK_STATE = 1 ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, setting.getC_PORT_CODE(), VocabularyConsts.ZQJY_YFX,
					settDate, setting.getC_CA_CODE_SETT());
			rs = pst.executeQuery();
			// SUM over no rows returns SQL NULL, read as 0 by getDouble.
			return rs.next() ? rs.getDouble("N_SUM_MONEY") : 0;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
