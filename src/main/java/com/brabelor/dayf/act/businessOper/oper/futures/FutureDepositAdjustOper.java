/*
 * Rebalances futures margin for the accounting date. Each distinct security, trade attribute,
 * channel and variety traded that day is mapped through the book handler to a fund transfer
 * setting and a margin figure. Margins are summed per settlement/bail account pair and compared
 * with the bail account's HBZJ balance. Each gap left after rounding becomes one FundTransferTrade
 * between the two accounts, and the day's earlier rows of this kind are deleted before the new
 * ones are inserted, so a rerun replaces them.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brabelor.data.ac.fundTransfer.service.impl.FundTransferService;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.FundTransSet;

/**
 * 期货保证金调整：按当日结算明细（T_D_OD_QH_SETTDETAIL）中各合约、交易渠道占用的保证金，
 * 与资金汇划设置（业务类型ZJHH_QHBZJ）的保证金账户当前余额比较，差额在结算账户与保证金账户之间划拨，
 * 先删除当日已自动生成的保证金调整，再写入资金划拨数据。
 */
public class FutureDepositAdjustOper extends AbEntityOper {

	/** 期货台账处理器 */
	private FuturesBookHandler bookHandler = new QhBookHandle();

	public FutureDepositAdjustOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 生成并保存当日期货保证金调整
	 * 
	 * @param maxVoucherNum 最大凭证号（保证金调整不生成凭证，原样返回）
	 * @return 最大凭证号
	 * @throws Exception
	 */
	@Override
	public int businessOper(int maxVoucherNum) throws Exception {
		// 各交易渠道、资金汇划设置下的保证金合计
		Map<String, Double> bzjMap = new LinkedHashMap<String, Double>();
		// Keeps the setting per key so the second loop can read its account codes; a later row
		// with the same key overwrites it.
		Map<String, FundTransSet> setMap = new LinkedHashMap<String, FundTransSet>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT DISTINCT A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, B.C_SEC_VAR_CODE ");
		sql.append(" FROM T_D_AC_FUTURES A JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE ");
		// Only rows whose C_IDEN_SUB is not '[root]' are read.
		sql.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.C_IDEN_SUB <> '[root]' ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), port, accDate, TradeMarksConsts.QHJY);
			rs = pst.executeQuery();
			while (rs.next()) {
				String channel = rs.getString("C_TD_CHAN_CODE");
				FundTransSet transSet = bookHandler.queryFundTransSetList(getDbConn(), port, accDate, channel,
						rs.getString("C_SEC_VAR_CODE"));
				// A combination with no transfer setting is skipped, so its margin is never
				// counted.
				if (transSet == null) {
					continue;
				}
				double bzj = bookHandler.queryBzjFromSettDetail(getDbConn(), accDate, port, rs.getString("C_SEC_CODE"),
						rs.getString("C_DTA_CODE"), channel);
				// The key is the settlement account code, a separator, then the bail account code;
				// contracts sharing both accounts add into one total.
				String key = transSet.getC_CA_CODE_SETT() + VocabularyConsts.splitMark + transSet.getC_CA_CODE_BAIL();
				setMap.put(key, transSet);
				bzjMap.put(key, YssD.add(bzjMap.containsKey(key) ? bzjMap.get(key) : 0, bzj));
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		List<FundTransferTrade> trades = new ArrayList<FundTransferTrade>();
		for (Map.Entry<String, Double> entry : bzjMap.entrySet()) {
			FundTransSet transSet = setMap.get(entry.getKey());
			ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0),
					AccountItems.HBZJ.name(), new StringBuilder(" AND C_CA_CODE = '")
							.append(transSet.getC_CA_CODE_BAIL()).append("'").toString());
			// A missing balance result counts as zero.
			double balanceMoney = balance == null ? 0 : balance.getOrigMoney();
			// 调整金额 = 占用保证金 - 保证金账户余额：大于0由结算账户划入保证金账户，否则划回结算账户
			double je = YssD.round(YssD.sub(entry.getValue(), balanceMoney), 2);
			// Example: margin 150000.00 against balance 120000.00 gives 30000.00, moved from the
			// settlement to the bail account; margin 80000.00 against 100000.00 gives -20000.00,
			// moved back as 20000.00; a gap under half a cent rounds to 0 and is skipped.
			if (je == 0) {
				continue;
			}
			if (je > 0) {
				trades.add(buildTransEntity(transSet, transSet.getC_CA_CODE_SETT(), transSet.getC_CA_CODE_BAIL(), Math.abs(je)));
			} else {
				trades.add(buildTransEntity(transSet, transSet.getC_CA_CODE_BAIL(), transSet.getC_CA_CODE_SETT(), Math.abs(je)));
			}
		}
		// Deletion runs even when no trade was built, so a day whose gaps all vanish ends with no
		// adjustment rows; its filter matches the data flag, business type and type codes that
		// buildTransEntity sets.
		deleteHistory();
		if (!trades.isEmpty()) {
			FundTransferService transferService = new FundTransferService();
			for (FundTransferTrade trade : trades) {
				transferService.insert(trade, getDbConn());
			}
		}
		return maxVoucherNum;
	}

	/**
	 * 删除当日自动生成的期货保证金调整
	 */
	private void deleteHistory() throws Exception {
		String sql = " DELETE FROM T_D_AC_CASH WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DATA_IDF = ? "
				+ " AND C_BUSI_TYPE = ? AND C_TD_TYPE = ? AND C_DV_TYPE_SUB = ? ";
		QueryRunner.update(getDbConn(), sql, port, accDate, VocabularyConsts.DATA_IDF_S, "ZJHH_QHBZJ",
				TradeMarksConsts.ZJHH, TradeMarksConsts.ZJHH_BZJTZ);
	}

	/**
	 * Returns the currency of a cash account; an unknown account gives Blank.
	 */
	private String getDcCode(String caCode) {
		CashAcc ca = ActUtil.getCashAccount(caCode);
		return ca == null ? VocabularyConsts.Blank : ca.getC_DC_CODE();
	}

	/**
	 * caOut fills the plain account and currency fields and caIn fills the _I ones; amount and
	 * dates are the same on both sides.
	 */
	private FundTransferTrade buildTransEntity(FundTransSet transSet, String caOut, String caIn, double money) {
		FundTransferTrade trade = new FundTransferTrade();
		trade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
		trade.setC_DV_TYPE_SUB(TradeMarksConsts.ZJHH_BZJTZ);
		trade.setD_TRADE(accDate);
		trade.setC_PORT_CODE(port);
		trade.setC_PORT_CODE_I(port);
		trade.setC_DC_CODE(getDcCode(caOut));
		trade.setC_DC_CODE_I(getDcCode(caIn));
		// String.valueOf gives the short decimal form of the rounded double, so 1234.1 stays
		// 1234.1 rather than the long binary expansion that new BigDecimal(double) would carry.
		trade.setN_TD_MONEY(new BigDecimal(String.valueOf(money)));
		trade.setN_TD_MONEY_I(new BigDecimal(String.valueOf(money)));
		trade.setD_SETT_DUE(accDate);
		trade.setD_SETT_DUE_I(accDate);
		trade.setD_SETT_FACT(accDate);
		trade.setD_SETT_FACT_I(accDate);
		trade.setC_CA_CODE_SETT_DUE(caOut);
		trade.setC_CA_CODE_SETT_DUE_I(caIn);
		trade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
		trade.setC_BUSI_TYPE("ZJHH_QHBZJ");
		trade.setD_DATE(new Date());
		trade.setAuditState(1);
		trade.setModifier(ContextFactory.getContext().getUserCode());
		trade.setModifyDate(YssFun.formatDatetime(new Date()));
		trade.setOperator(ContextFactory.getContext().getUserCode());
		trade.setAuditDate(YssFun.formatDatetime(new Date()));
		return trade;
	}
}
