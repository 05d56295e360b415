/*
 * Rebuilds the T_D_AI_JX_BOOK rows of one portfolio for one accounting date from checked root
 * trade rows. Each rebuild first deletes existing rows, either for the whole day or for one
 * C_DT_CODE. It then inserts grouped aggregates from the investment trade table, the deposit trade
 * table, or both. The connection, portfolio and date are fixed at construction and shared by every
 * statement, and all statements run separately on that one connection.
 */
package com.brabelor.dayf.act.businessOper.oper.tycf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.YssFun;

/**
 * 计息账簿（T_D_AI_JX_BOOK）处理：按委托编号汇总组合当日未到期的同业存放、拆借、回购交易，
 * 每个委托编号一行（起息日取最早交易日，到期日取最晚到期日，本金与收益合计），
 * 供按委托编号计提利息时读取。
 */
public class JxBookHandler {

	/** 取自投资交易表（T_D_AC_TRADE_IVT）的计息交易类型：拆借、回购 */
	private static final String IVT_TD_TYPES = "'CJJY', 'HGJY'";

	/** 取自存款交易表（T_D_AC_TRADE_DEP）的计息交易类型：存款投资（含存放同业、同业存放） */
	private static final String DEP_TD_TYPE = "CKTZ";

	/** 数据库连接 */
	private Connection conn = null;

	/** 组合代码 */
	private String port = null;

	/** 库存日期（核算日期） */
	private Date accDate = null;

	/**
	 * @param conn 数据库连接
	 * @param port 组合代码
	 * @param accDate 核算日期
	 */
	public JxBookHandler(Connection conn, String port, Date accDate) {
		this.conn = conn;
		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * 统计组合当日全部计息交易的计息账簿（先删后插）
	 * 
	 * @throws SQLException
	 */
	public void statJxBook() throws SQLException {
		// Deleting first lets the day be rerun without duplicate book rows; null removes every
		// trade mode of the day.
		delete(null);
		insertFromIvt(null);
		insertFromDep(null);
	}

	/**
	 * 统计组合当日某一交易方式的计息账簿（先删后插）
	 * 
	 * @param tradeMode 交易方式（如TYCR、ZHG、CKTZ_CFTY）
	 * @throws SQLException
	 */
	public void statJxBookTemp(String tradeMode) throws SQLException {
		delete(tradeMode);
		// Modes beginning with CKTZ, such as CKTZ_CFTY, are read from the deposit table; any other
		// mode, and null, goes to the investment table.
		if (tradeMode != null && tradeMode.startsWith(DEP_TD_TYPE)) {
			insertFromDep(tradeMode);
		} else {
			insertFromIvt(tradeMode);
		}
	}

	private void delete(String tradeMode) throws SQLException {
		String sql = "DELETE FROM T_D_AI_JX_BOOK WHERE C_PORT_CODE = ? AND D_STOCK = ?"
				+ (tradeMode == null ? "" : " AND C_DT_CODE = ?");
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			if (tradeMode != null) {
				pst.setString(3, tradeMode);
			}
			pst.executeUpdate();
		} finally {
			// The statement is closed in finally whether or not the update fails.
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 拆借、回购：交易日不晚于核算日且到期（首期结算列存放到期日）不早于核算日的交易
	 */
	private void insertFromIvt(String tradeMode) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO T_D_AI_JX_BOOK (C_PORT_CODE, D_STOCK, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_ORDER_NO, ");
		sql.append(" D_INS_BEGIN, D_TD_DUE, N_ST_MONEY, N_INCOME) ");
		sql.append(" SELECT C_PORT_CODE, ?, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_TD_NO, ");
		// Rows sharing an order number collapse into one: the earliest trade date becomes the
		// start and the latest D_SETT_FIRST the due date. NVL turns missing amounts into 0 before
		// summing.
		sql.append(" MIN(D_TRADE), MAX(D_SETT_FIRST), SUM(NVL(N_TD_MONEY, 0)), SUM(NVL(N_INCOME, 0)) ");
		sql.append(" FROM T_D_AC_TRADE_IVT ");
		sql.append(" WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = '[root]' AND C_TD_TYPE IN (").append(IVT_TD_TYPES).append(")");
		// Only trades opened on or before accDate and due on or after it count as open that day,
		// so a trade due on accDate itself is included.
		sql.append(" AND C_PORT_CODE = ? AND D_TRADE <= ? AND D_SETT_FIRST >= ? ");
		// In Oracle an empty string is NULL, so TRIM drops blank and whitespace-only order
		// numbers, which could not serve as C_ORDER_NO.
		sql.append(" AND C_TD_NO IS NOT NULL AND TRIM(C_TD_NO) IS NOT NULL ");
		if (tradeMode != null) {
			sql.append(" AND C_DT_CODE = ? ");
		}
		sql.append(" GROUP BY C_PORT_CODE, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_TD_NO ");
		execute(sql.toString(), tradeMode);
	}

	/**
	 * 存款类（存放同业、同业存放）：交易日不晚于核算日且到期日不早于核算日的交易
	 */
	private void insertFromDep(String tradeMode) throws SQLException {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO T_D_AI_JX_BOOK (C_PORT_CODE, D_STOCK, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_ORDER_NO, ");
		sql.append(" D_INS_BEGIN, D_TD_DUE, N_ST_MONEY, N_INCOME) ");
		sql.append(" SELECT C_PORT_CODE, ?, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_TD_NO, ");
		// NVL applies to each row, so a trade without D_INS_BEGIN contributes its trade date to
		// the minimum.
		sql.append(" MIN(NVL(D_INS_BEGIN, D_TRADE)), MAX(D_SETT_DUE), SUM(NVL(N_TD_MONEY, 0)), SUM(NVL(N_INCOME, 0)) ");
		sql.append(" FROM T_D_AC_TRADE_DEP ");
		sql.append(" WHERE N_CHECK_STATE = 1 AND C_IDEN_SUB = '[root]' AND C_TD_TYPE = '").append(DEP_TD_TYPE).append("'");
		sql.append(" AND C_PORT_CODE = ? AND D_TRADE <= ? AND D_SETT_DUE >= ? ");
		sql.append(" AND C_TD_NO IS NOT NULL AND TRIM(C_TD_NO) IS NOT NULL ");
		if (tradeMode != null) {
			sql.append(" AND C_DT_CODE = ? ");
		}
		sql.append(" GROUP BY C_PORT_CODE, C_TD_TYPE, C_DT_CODE, C_SEC_CODE, C_TD_NO ");
		execute(sql.toString(), tradeMode);
	}

	private void execute(String sql, String tradeMode) throws SQLException {
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			// Binds follow the placeholder order of both insert texts: D_STOCK in the select list,
			// then the portfolio, the two date bounds, and finally the optional mode. Reordering
			// the SQL means reordering these binds.
			int i = 1;
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			if (tradeMode != null) {
				pst.setString(i++, tradeMode);
			}
			pst.executeUpdate();
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
