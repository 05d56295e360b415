/*
 * Reads the audited swap rows that settle on the accounting date with nonzero interest, and turns
 * each into an unsaved PaySettTrade carrying the absolute interest; nothing is written here, and
 * the caller receives the list.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收益互换息费处理类：当日实际结算的收益互换（T_D_AC_TRADE_SWAP_SY）息费生成付款类支付结转交易
 */
public class SwapInterestOper extends AbEntityOper {

	public SwapInterestOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 生成当日收益互换息费的支付结转交易（数据来源标记为Z）
	 * 
	 * @return 支付结转交易
	 * @throws Exception
	 */
	public List<PaySettTrade> statPayInterest() throws Exception {
		List<PaySettTrade> trades = new ArrayList<PaySettTrade>();
		// The LEFT JOIN keeps a swap whose security has no audited base row; its market code then
		// comes back null and is stored as Blank.
		String sql = " SELECT A.C_SEC_CODE, A.C_SEC_VAR_CODE, S.C_MKT_CODE, A.C_DC_CODE, A.C_DTA_CODE, A.C_DV_INVEST_CLS, A.C_DV_ISSUE_MODE, "
				+ " A.C_TD_CHAN_CODE, A.C_CA_CODE_SETT AS C_CA_CODE, A.N_INTEREST AS N_MONEY "
				+ " FROM T_D_AC_TRADE_SWAP_SY A LEFT JOIN T_P_SV_SEC_BASE S ON A.C_SEC_CODE = S.C_SEC_CODE AND S.N_CHECK_STATE = 1 "
				+ " WHERE A.C_PORT_CODE = ? AND A.D_SETT_FACT = ? AND A.N_CHECK_STATE = 1 AND NVL(A.N_INTEREST, 0) <> 0 ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql, port, accDate);
			rs = pst.executeQuery();
			while (rs.next()) {
				BigDecimal money = rs.getBigDecimal("N_MONEY");
				// Repeats the SQL's nonzero filter in Java and also skips a null amount.
				if (money == null || money.signum() == 0) {
					continue;
				}
				// The sign is discarded, so -350.00 and 350.00 both produce a 350.00 trade;
				// direction comes only from the fixed type codes set below.
				money = money.abs();
				PaySettTrade trade = new PaySettTrade();
				trade.setC_PORT_CODE(port);
				trade.setC_TD_TYPE("ZFJZ");
				trade.setC_IE_CODE("SYHH");
				trade.setC_DAI_CODE("YFLX");
				trade.setC_DV_SZ_TYPE("SZLX_FK");
				// Trade, due and actual settlement dates are all the accounting date, formatted as
				// text.
				trade.setD_TRADE(YssFun.formatDate(accDate));
				trade.setD_SETT_DUE(YssFun.formatDate(accDate));
				trade.setD_SETT_FACT(YssFun.formatDate(accDate));
				// Receivable and accrued amounts are zero, while N_MONEY_COP and N_MONEY_PAY both
				// carry the interest.
				trade.setN_MONEY_REC(BigDecimal.ZERO);
				trade.setN_MONEY_ACC(BigDecimal.ZERO);
				trade.setN_MONEY_COP(money);
				trade.setN_MONEY_PAY(money);
				trade.setC_SEC_CODE(blank(rs.getString("C_SEC_CODE")));
				trade.setC_SEC_VAR_CODE(blank(rs.getString("C_SEC_VAR_CODE")));
				trade.setC_MKT_CODE(blank(rs.getString("C_MKT_CODE")));
				trade.setC_DC_CODE(blank(rs.getString("C_DC_CODE")));
				trade.setC_DTA_CODE(blank(rs.getString("C_DTA_CODE")));
				trade.setC_DV_INVEST_CLS(blank(rs.getString("C_DV_INVEST_CLS")));
				trade.setC_DV_ISSUE_MODE(blank(rs.getString("C_DV_ISSUE_MODE")));
				trade.setC_TD_CHAN_CODE(blank(rs.getString("C_TD_CHAN_CODE")));
				trade.setC_CA_CODE(blank(rs.getString("C_CA_CODE")));
				trade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);
				trade.setC_DESC("收益互换息费");
				// Each trade is marked audited, with modifier and operator set to the current
				// context user and both timestamps set to the time of that loop pass.
				trade.setAuditState(1);
				trade.setModifier(ContextFactory.getContext().getUserCode());
				trade.setModifyDate(YssFun.formatDatetime(new Date()));
				trade.setOperator(ContextFactory.getContext().getUserCode());
				trade.setAuditDate(YssFun.formatDatetime(new Date()));
				trades.add(trade);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return trades;
	}

	/**
	 * Maps null or empty to VocabularyConsts.Blank; a string of spaces is kept as is.
	 */
	private static String blank(String value) {
		return value == null || value.length() == 0 ? VocabularyConsts.Blank : value;
	}
}
