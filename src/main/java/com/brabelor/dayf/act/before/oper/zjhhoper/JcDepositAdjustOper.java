/*
 * Builds same-day fund transfers that bring each trading seat's bail account up or down to the
 * basis fund reported for that seat. optionDepositAdjust first checks a summary parameter and the
 * work-day calendar. It then sums basis funds per seat for the portfolio and looks up each seat's
 * transfer setting with queryFundTransSet. It compares the scaled sum with the bail account's
 * current balance and turns a non-zero difference into one FundTransferTrade built by
 * buildTransEntity. Errors are logged and not thrown, so the caller gets whatever transfers were
 * built before the failure.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.CashAcc;
import dataservice.comm.pojo.FundTransSet;

/**
 * 现货基差保证金调整：按会员资金文件（T_D_OD_SHHJJY_HYZJ）中各席位的基差资金（BASEFUND）与基差保证金账户
 * 当前持仓保证金的差额，在结算账户与保证金账户之间划拨（业务类型ZJHH_XHJCBZJ）。
 * 参数 AO_QH_HJYWBZJTZJC 不为空且不为 '0' 时基差资金已并入现货保证金调整，此处不再生成。
 */
public class JcDepositAdjustOper extends AbEntityOper {

	public JcDepositAdjustOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 生成当日基差保证金调整的资金汇划（非工作日不生成）
	 * 
	 * @return 资金汇划列表
	 */
	public List<FundTransferTrade> optionDepositAdjust() {
		List<FundTransferTrade> transList = new ArrayList<FundTransferTrade>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String jcParam = actParams.actSummaryParams.get("AO_QH_HJYWBZJTZJC");
			// Processing continues only when the parameter is absent, empty, or "0" after
			// trimming; for example, " 0 " also continues. Any other value returns an empty list.
			if (!StringUtil.IsNullOrEmptyT(jcParam) && !"0".equals(jcParam.trim())) {
				return transList;
			}
			String holidayCode = ActUtil.getPort(port).getC_HDAY_CODE();
			// The holiday check uses the portfolio's own calendar, and a non-work day yields an
			// empty list.
			if (!HolidaysAide.isWorkDay(accDate, holidayCode)) {
				return transList;
			}
			StringBuilder buffer = new StringBuilder();
			// NVL counts null BASEFUND as 0. Grouping on the trimmed seat merges rows whose seat
			// ids differ only by surrounding spaces.
			buffer.append(" SELECT SUM(NVL(A.BASEFUND, 0)) AS JCJE, TRIM(A.SEATID) AS C_TD_CHAN_CODE ");
			buffer.append("  FROM T_D_OD_SHHJJY_HYZJ A ");
			buffer.append("  JOIN (SELECT C_PORT_CODE, C_RELA_CODE FROM T_P_AB_PORT_RELA ");
			// Seats reach the portfolio only through audited RELA_TD_SEAT relations, and the join
			// also compares trimmed seat ids.
			buffer.append("         WHERE N_CHECK_STATE = 1 AND C_RELA_TYPE IN ('RELA_TD_SEAT')) B ON TRIM(A.SEATID) = B.C_RELA_CODE ");
			buffer.append("  WHERE B.C_PORT_CODE = ? AND A.EFFECTDATE = ? ");
			buffer.append("  GROUP BY TRIM(A.SEATID) ");
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), port, accDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				// A seat with no valid transfer setting for the day is skipped, and no transfer is
				// built for it.
				FundTransSet transSet = queryFundTransSet(rs.getString("C_TD_CHAN_CODE"));
				if (transSet == null) {
					continue;
				}
				// The HBZJ item balance is restricted to the setting's bail account by an extra
				// SQL fragment built from that account code.
				ArithResult balance = AdmStockStats.statsActItemBalance(getDbConn(), port, null, YssFun.addDay(accDate, 0),
						AccountItems.HBZJ.name(), new StringBuilder(" AND C_CA_CODE = '")
								.append(transSet.getC_CA_CODE_BAIL()).append("'").toString());
				// A missing balance counts as 0, so the whole scaled basis fund is then
				// transferred into the bail account.
				double balanceMoney = balance == null ? 0 : balance.getOrigMoney();
				// 调整金额 = 基差资金 - 保证金账户持仓保证金：大于0从结算账户划入保证金账户，否则划回
				double je = YssD.round(YssD.sub(rs.getDouble("JCJE") / 100.0, balanceMoney), 2);
				// A difference that rounds to exactly zero produces no transfer.
				if (je == 0) {
					continue;
				}
				if (je > 0) {
					// A positive je moves money from the settlement account (out) to the bail
					// account (in).
					transList.add(buildTransEntity(transSet.getC_CA_CODE_SETT(), transSet.getC_CA_CODE_BAIL(), Math.abs(je)));
				} else {
					// A negative je reverses the direction, bail to settlement, and Math.abs keeps
					// the amount positive.
					transList.add(buildTransEntity(transSet.getC_CA_CODE_BAIL(), transSet.getC_CA_CODE_SETT(), Math.abs(je)));
				}
			}
		} catch (Exception e) {
			// The exception is not rethrown. Transfers already added stay in the returned list.
			logger.log("现货基差保证金调整：保证金处理失败", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return transList;
	}

	/**
	 * 按交易渠道取组合当日有效的现货基差保证金资金汇划设置
	 */
	private FundTransSet queryFundTransSet(String channelCode) throws Exception {
		StringBuilder buffer = new StringBuilder();
		buffer.append(" SELECT A.C_CA_CODE_SETT AS C_CA_CODE_SETT, A.C_CA_CODE_BAIL AS C_CA_CODE_BAIL ");
		buffer.append("   FROM T_P_CO_CASH_SETT A ");
		buffer.append("  WHERE A.N_CHECK_STATE = 1 AND A.C_BUSI_TYPE = ? ");
		buffer.append("    AND A.C_PORT_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.C_TD_CHAN_CODE = ? ");
		// With ORDER BY D_BEGIN DESC and only the first row read, the setting that starts latest
		// wins when several periods cover the date.
		buffer.append("  ORDER BY A.D_BEGIN DESC ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Bound in order: business type, portfolio, accDate twice for the begin/end range,
			// then the channel code.
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), VocabularyConsts.ZJHH_XHJCBZJ, port,
					accDate, accDate, channelCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				FundTransSet transSet = new FundTransSet();
				transSet.setC_CA_CODE_BAIL(rs.getString("C_CA_CODE_BAIL"));
				transSet.setC_CA_CODE_SETT(rs.getString("C_CA_CODE_SETT"));
				return transSet;
			}
			return null;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	private String getDcCode(String caCode) {
		CashAcc ca = ActUtil.getCashAccount(caCode);
		// An unknown cash account yields VocabularyConsts.Blank instead of null.
		return ca == null ? VocabularyConsts.Blank : ca.getC_DC_CODE();
	}

	/**
	 * 生成资金汇划（当日交收）
	 */
	private FundTransferTrade buildTransEntity(String caOut, String caIn, double money) {
		// Both legs belong to the same portfolio, and the trade, due and actual settlement dates
		// all equal accDate. The record is marked audited (state 1), with the current user as
		// modifier and operator.
		FundTransferTrade trade = new FundTransferTrade();
		trade.setC_TD_TYPE(TradeMarksConsts.ZJHH);
		trade.setC_DV_TYPE_SUB(TradeMarksConsts.ZJHH_BZJTZ);
		trade.setD_TRADE(accDate);
		trade.setC_PORT_CODE(port);
		trade.setC_PORT_CODE_I(port);
		trade.setC_DC_CODE(getDcCode(caOut));
		trade.setC_DC_CODE_I(getDcCode(caIn));
		// Going through String.valueOf keeps the decimal text of the double; for example, 2345.0
		// becomes 2345.0 rather than the long binary expansion new BigDecimal(double) would give.
		trade.setN_TD_MONEY(new BigDecimal(String.valueOf(money)));
		trade.setN_TD_MONEY_I(new BigDecimal(String.valueOf(money)));
		trade.setD_SETT_DUE(accDate);
		trade.setD_SETT_DUE_I(accDate);
		trade.setD_SETT_FACT(accDate);
		trade.setD_SETT_FACT_I(accDate);
		trade.setC_CA_CODE_SETT_DUE(caOut);
		trade.setC_CA_CODE_SETT_DUE_I(caIn);
		trade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
		trade.setC_BUSI_TYPE(VocabularyConsts.ZJHH_XHJCBZJ);
		trade.setD_DATE(new Date());
		trade.setAuditState(1);
		trade.setModifier(ContextFactory.getContext().getUserCode());
		trade.setModifyDate(YssFun.formatDatetime(new Date()));
		trade.setOperator(ContextFactory.getContext().getUserCode());
		trade.setAuditDate(YssFun.formatDatetime(new Date()));
		return trade;
	}
}
