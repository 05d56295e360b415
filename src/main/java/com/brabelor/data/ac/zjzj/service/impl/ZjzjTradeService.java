package com.brabelor.data.ac.zjzj.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.zjzj.dao.ZjzjTradeDao;
import com.brabelor.data.ac.zjzj.dao.ZjzjTradeSqlBuilder;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.IZjzjTradeService;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Service over T_D_AC_TRADE_ZJZJ additions (ZJZJTQ_ZJ) and withdrawals (ZJZJTQ_TQ). Every query
 * counts only audited rows (N_CHECK_STATE = 1), and each call opens and releases its own
 * connection.
 */
public class ZjzjTradeService extends ServiceBus<ZjzjTradeService> implements IZjzjTradeService {

	private ZjzjTradeDao serviceDao = null;

	public ZjzjTradeService() throws Exception {
		// The same DAO is set as this.dao so that the ServiceBus base works on this table too.
		serviceDao = new ZjzjTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ZjzjTradeSqlBuilder());
		this.dao = serviceDao;
	}

	/** 资金追加 */
	private static final String TYPE_ZJ = "ZJZJTQ_ZJ";

	/** 资金提取 */
	private static final String TYPE_TQ = "ZJZJTQ_TQ";

	@Override
	public String getSbByType(HashMap<String, Object> map, HashMap<String, String> qryParam) throws YssException {
		return serviceDao.getSbByType(map, qryParam);
	}

	/**
	 * The plan code (AO_LEVEL) of the portfolio; "" when it has none.
	 */
	@Override
	public String getPlanCodeByPortCode(String port_code) {
		return queryText(" SELECT C_PLAN_CODE AS VAL FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_LEVEL' AND N_CHECK_STATE = 1 ",
				port_code);
	}

	/**
	 * 单位净值 of the portfolio on the date (yyyy-MM-dd) for the net value type; "" when there is
	 * none.
	 */
	@Override
	public String getDwjzByDatePort(String port_code, String statDate, String standardType) throws Exception {
		return queryText(" SELECT A.C_KM_NAME AS VAL FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = to_date(?, 'yyyy-MM-dd') "
				+ " AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') = 0 ",
				port_code, statDate, standardType);
	}

	/**
	 * As getDwjzByDatePort(port, date, type), for a portfolio of the given plan: "" when the
	 * portfolio's plan code is another one.
	 */
	@Override
	public String getDwjzByDatePort(String statDay, String port_code, String planCode, String standType) throws Exception {
		// A null or blank planCode skips the plan check. Otherwise a portfolio with no plan, which
		// gives "", also returns "".
		if (planCode != null && planCode.trim().length() > 0 && !planCode.equals(getPlanCodeByPortCode(port_code))) {
			return "";
		}
		// The overloads take their arguments in different orders: this one takes the day first,
		// the other takes the portfolio first.
		return getDwjzByDatePort(port_code, statDay, standType);
	}

	/**
	 * 实收资本: the confirmed money added less the money taken out of the portfolio up to the day
	 * (yyyy-MM-dd), as text.
	 */
	@Override
	public String getSszbByDatePort(String statDay, String port_code) throws Exception {
		// Withdrawals count as negative, so 1000 added and 300 taken out gives "700". TYPE_ZJ is
		// bound twice, once for the CASE and once for the IN list, so the values must follow the
		// order of the placeholders.
		String money = queryText(" SELECT SUM(CASE WHEN A.C_TD_TYPE = ? THEN A.N_TD_MONEY ELSE -A.N_TD_MONEY END) AS VAL "
				+ " FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE IN (?, ?) AND A.N_CHECK_STATE = 1 "
				+ " AND A.D_SETT <= to_date(?, 'yyyy-MM-dd') ",
				TYPE_ZJ, port_code, TYPE_ZJ, TYPE_TQ, statDay);
		// SUM over no rows is null, which queryText returns as "", so a portfolio with no trades
		// gives "0".
		return money.length() == 0 ? "0" : money;
	}

	/**
	 * The confirmed amount left on one account (C_ACCOUNT_NB) of the portfolio on the day
	 * (yyyy-MM-dd): added less taken out, as text.
	 */
	@Override
	public String getAccountNumber(String post_code, String statDay, String port_code) throws Exception {
		// post_code binds C_ACCOUNT_NB. This sums N_QR_AMOUNT rather than N_TD_MONEY.
		String amount = queryText(" SELECT SUM(CASE WHEN A.C_TD_TYPE = ? THEN A.N_QR_AMOUNT ELSE -A.N_QR_AMOUNT END) AS VAL "
				+ " FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_ACCOUNT_NB = ? AND A.C_PORT_CODE = ? AND A.C_TD_TYPE IN (?, ?) "
				+ " AND A.N_CHECK_STATE = 1 AND A.D_SETT <= to_date(?, 'yyyy-MM-dd') ",
				TYPE_ZJ, post_code, port_code, TYPE_ZJ, TYPE_TQ, statDay);
		return amount.length() == 0 ? "0" : amount;
	}

	/**
	 * The audited additions of the portfolio, one per account, by settle date.
	 */
	@Override
	public List<ZjzjTrade> getAccountNumberByPortCode(String port_code) throws Exception {
		// Has no date bound: every audited addition of the portfolio is returned.
		return getAccountNumber(port_code);
	}

	/**
	 * The audited additions of the portfolio settled on or before the day (yyyy-MM-dd).
	 */
	@Override
	public List<ZjzjTrade> getAccountNumberByPortCode(String statDay, String port_code) throws Exception {
		return queryTrades(" SELECT A.* FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 "
				+ " AND A.D_SETT <= to_date(?, 'yyyy-MM-dd') ORDER BY A.D_SETT, A.C_ACCOUNT_NB ",
				port_code, TYPE_ZJ, statDay);
	}

	/**
	 * The confirmed amount of the portfolio's audited trades of one type (state: ZJZJTQ_ZJ or
	 * ZJZJTQ_TQ) settled on or before the day (yyyy-MM-dd), as text.
	 */
	@Override
	public String getAmountByPortCode(String statDay, String port_code, String state) throws Exception {
		String amount = queryText(" SELECT SUM(A.N_QR_AMOUNT) AS VAL FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? "
				+ " AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.D_SETT <= to_date(?, 'yyyy-MM-dd') ",
				port_code, state, statDay);
		return amount.length() == 0 ? "0" : amount;
	}

	/**
	 * The audited additions (资金追加) of the portfolio, by settle date and account.
	 */
	public List<ZjzjTrade> getAccountNumber(String portCode) {
		return queryTrades(" SELECT A.* FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 "
				+ " ORDER BY A.D_SETT, A.C_ACCOUNT_NB ", portCode, TYPE_ZJ);
	}

	/**
	 * The audited withdrawals (资金提取) of one account settled after lastDay and on or before
	 * accDate, by settle date.
	 */
	public List<ZjzjTrade> getAccountNumberTQ(String portCode, Date lastDay, Date accDate, String accountNb) {
		// lastDay is exclusive and accDate is inclusive, so back-to-back windows that share a
		// boundary count each withdrawal once.
		return queryTrades(" SELECT A.* FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 "
				+ " AND A.C_ACCOUNT_NB = ? AND A.D_SETT > ? AND A.D_SETT <= ? ORDER BY A.D_SETT ",
				portCode, TYPE_TQ, accountNb, lastDay, accDate);
	}

	/**
	 * The confirmed amount withdrawn from one account up to lastDay (settle date on or before
	 * it).
	 */
	public double getQRamountTQ(String portCode, Date lastDay, String accountNb) {
		String amount = queryText(" SELECT SUM(A.N_QR_AMOUNT) AS VAL FROM T_D_AC_TRADE_ZJZJ A WHERE A.C_PORT_CODE = ? "
				+ " AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND A.C_ACCOUNT_NB = ? AND A.D_SETT <= ? ",
				portCode, TYPE_TQ, accountNb, lastDay);
		// No withdrawals gives 0.
		return amount.length() == 0 ? 0D : Double.parseDouble(amount);
	}

	/**
	 * Values bind to placeholders 1..n in the order given. A java.util.Date is bound as
	 * java.sql.Date; everything else goes through setObject.
	 */
	private void bind(PreparedStatement pst, Object... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Date) {
				pst.setDate(i + 1, new java.sql.Date(((Date) values[i]).getTime()));
			} else {
				pst.setObject(i + 1, values[i]);
			}
		}
	}

	/** The first row's VAL as text ("" when there is no row or it is null). */
	private String queryText(String sql, Object... values) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = serviceDao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			bind(pst, values);
			rs = pst.executeQuery();
			// Only the first row is read. A BigDecimal goes through toPlainString, so a sum held
			// as 1E+3 comes back as "1000".
			if (rs.next() && rs.getObject("VAL") != null) {
				Object value = rs.getObject("VAL");
				return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
			}
			return "";
		} catch (Exception ex) {
			// Any failure, whether in connecting, binding or querying, reaches callers as a
			// DataAccessException.
			throw new DataAccessException("查询资金追加提取数据失败：" + ex.getMessage(), ex);
		} finally {
			// Runs on success and on failure; the result set is released first and the connection
			// last.
			serviceDao.closeResultSetFinal(rs);
			serviceDao.closeStatementFinal(pst);
			serviceDao.releaseConnection(conn);
		}
	}

	/**
	 * Each row is mapped by column name to a ZjzjTrade. No rows gives an empty list, never null.
	 */
	private List<ZjzjTrade> queryTrades(String sql, Object... values) {
		List<ZjzjTrade> list = new ArrayList<ZjzjTrade>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = serviceDao.loadNewConnection();
			pst = conn.prepareStatement(sql);
			bind(pst, values);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver(),
					new ZjzjTradeSqlBuilder());
			while (rs.next()) {
				list.add(rsTools.ResultToBeanGeneric(rs, ZjzjTrade.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询资金追加提取数据失败：" + ex.getMessage(), ex);
		} finally {
			serviceDao.closeResultSetFinal(rs);
			serviceDao.closeStatementFinal(pst);
			serviceDao.releaseConnection(conn);
		}
	}
}
