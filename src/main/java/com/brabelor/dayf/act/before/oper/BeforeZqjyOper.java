/*
 * Reads audited bond trades for one portfolio, trade date and trade mode, and turns each
 * main-trade row into an EtfMainTrade. createZqjyTradeData is the working method and runs on the
 * connection supplied by the base class. deleteHistory and beforeBusinessOper have empty bodies in
 * this class.
 */
package com.brabelor.dayf.act.before.oper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

/**
 * 前业务处理类
 * 债券交易：取组合当日某一交易方式（如还本付息ZQJY_HBFX）的已审核债券交易，供派息等前业务生成数据
 */
public class BeforeZqjyOper extends AbBeforeBusinessOper {

	public BeforeZqjyOper(String port, Date accDate) {
		super(port, accDate);
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {

	}

	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {

	}

	/**
	 * 查询组合当日某一交易方式的已审核债券交易（主交易）
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param tradeMode 交易方式
	 * @return 交易列表
	 * @throws Exception
	 */
	public List<EtfMainTrade> createZqjyTradeData(String port, Date accDate, String tradeMode) throws Exception {
		List<EtfMainTrade> tradeList = new ArrayList<EtfMainTrade>();
		StringBuilder buf = new StringBuilder();
		buf.append(" SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE = ? ");
		// C_IDEN_SUB = '[root]' keeps only main-trade rows. Ordering by security code gives
		// callers a stable, per-security sequence.
		buf.append(" AND D_TRADE = ? AND N_CHECK_STATE = 1 AND C_IDEN_SUB = '[root]' ORDER BY C_SEC_CODE ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// The values are passed in placeholder order: portfolio, trade mode (C_DT_CODE), then
			// the business date converted to a SQL date.
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), port, tradeMode, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				EtfMainTrade trade = new EtfMainTrade();
				trade.setId(rs.getString("C_IDEN"));
				trade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				trade.setC_TD_TYPE(rs.getString("C_TD_TYPE"));
				trade.setC_DT_CODE(rs.getString("C_DT_CODE"));
				trade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				trade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				trade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				trade.setC_DC_CODE(rs.getString("C_DC_CODE"));
				trade.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				trade.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
				trade.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				trade.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				trade.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
				trade.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
				trade.setC_CA_CODE_SETT_DUE(rs.getString("C_CA_CODE_SETT_DUE"));
				// The three dates are stored on the pojo as formatted strings rather than Date
				// objects.
				trade.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE")));
				trade.setD_SETT_DUE(YssFun.formatDate(rs.getDate("D_SETT_DUE")));
				trade.setD_SETT_FACT(YssFun.formatDate(rs.getDate("D_SETT_FACT")));
				// The amount and settlement money are read as strings, so the database text goes
				// to the pojo without a double conversion.
				trade.setN_TD_AMOUNT(rs.getString("N_TD_AMOUNT"));
				trade.setN_SETT_MONEY_DUE(rs.getString("N_SETT_MONEY_DUE"));
				tradeList.add(trade);
			}
		} catch (Exception e) {
			logger.log("查询债券交易数据失败", e);
			// The failure is logged and then rethrown, so the caller sees the error instead of
			// receiving a partial list.
			throw e;
		} finally {
			// The result set is closed before the statement, on both success and failure.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return tradeList;
	}
}
