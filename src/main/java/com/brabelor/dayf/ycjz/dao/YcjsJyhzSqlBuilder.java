/*
 * Builds the read and update statements for deferred-settlement trades. Every query starts from
 * selectSql, which joins portfolio and security names and keeps only approved trades. appendCond
 * then adds one "AND ... ?" filter per recognised name. The list form follows the caller's order.
 * The map form uses a fixed order that the DAO's binding must match. getYcjsJyhzSql builds an
 * UPDATE whose SET list depends on the size and current state. Its first placeholder is always the
 * new state and its last is the trade id. Names here are fixed strings, not resolved through
 * DBNameResolver.
 */
package com.brabelor.dayf.ycjz.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;
import java.util.Map;

/**
 * 延迟结算交易汇总的SQL：交易取证券交易表T_D_AC_TRADE_IVT（已审核），组合名称、证券名称关联取得。
 * 条件值都以"?"占位，绑定顺序同YcjsJyhzDao.setPstmtValue。
 */
public class YcjsJyhzSqlBuilder implements SQLBuilder {

	/**
	 * Used directly as the table, recycle and log-sequence name, and in every SELECT and UPDATE.
	 */
	private static final String TRADE_TABLE = "T_D_AC_TRADE_IVT";

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return TRADE_TABLE;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return TRADE_TABLE;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return TRADE_TABLE;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// The column name is the enum's toString; no resolver is used, and an unknown property
		// makes valueOf throw.
		return YcjsJyhzColumnName.valueOf(propertyName).toString();
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// The base SELECT already ends in a WHERE clause, so each condition begins with AND and no
		// trailing separator has to be trimmed.
		StringBuffer buf = new StringBuffer(selectSql());
		for (String name : paraNameList) {
			appendCond(buf, name);
		}
		buf.append(" ORDER BY A.D_TRADE, A.C_PORT_CODE, A.C_SEC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		// The full filtered SELECT becomes a subquery of COUNT(*); it has no ORDER BY, so it
		// counts the same rows the list query returns.
		StringBuffer buf = new StringBuffer(" SELECT COUNT(*) AS CNT FROM (").append(selectSql());
		for (String name : paraNameList) {
			appendCond(buf, name);
		}
		buf.append(") ");
		return buf.toString();
	}

	/**
	 * 按条件Map取查询语句，条件顺序同YcjsJyhzDao.setPstmtValue的绑定顺序
	 * @param paraMap
	 * @return
	 */
	public String getQueryConditionSql(Map<String, Object> paraMap) {
		StringBuffer buf = new StringBuffer(selectSql());
		// A null map adds no filters and returns every approved trade.
		if (paraMap != null) {
			// This fixed order, not the map's iteration order, sets the placeholder order.
			// containsKey means a key present with a null value still adds its condition, and keys
			// outside this array are ignored.
			for (String name : new String[] { "ARRAY_C_PORT_CODE", "C_TD_TYPE", "C_SEC_CODE", "C_MKT_CODE",
					"D_TRADE_START", "D_TRADE_END", "D_DUE_START", "D_DUE_END", "D_FACT_START", "D_FACT_END",
					"C_DV_STATE" }) {
				if (paraMap.containsKey(name)) {
					appendCond(buf, name);
				}
			}
		}
		buf.append(" ORDER BY A.D_TRADE, A.C_PORT_CODE, A.C_SEC_CODE ");
		return buf.toString();
	}

	private String selectSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_IDEN, A.C_DV_STATE, A.C_PORT_CODE, P.C_PORT_NAME, A.C_SEC_CODE, S.C_SEC_NAME,");
		buf.append(" A.C_TD_TYPE, A.C_DT_CODE, TO_CHAR(A.D_TRADE, 'yyyy-MM-dd') AS D_TRADE,");
		buf.append(" TO_CHAR(A.D_SETT_DUE, 'yyyy-MM-dd') AS D_SETT_DUE, TO_CHAR(A.D_SETT_FACT, 'yyyy-MM-dd') AS D_SETT_FACT,");
		buf.append(" TO_CHAR(A.D_TD_BACK, 'yyyy-MM-dd') AS D_TD_BACK, A.N_TD_AMOUNT, A.N_TD_MONEY,");
		buf.append(" A.N_SETT_MONEY_DUE, A.N_SETT_MONEY_FACT, A.C_CA_CODE_SETT_DUE, A.C_DATA_IDF");
		buf.append(" FROM ").append(TRADE_TABLE).append(" A");
		buf.append(" LEFT JOIN T_P_AB_PORT P ON A.C_PORT_CODE = P.C_PORT_CODE");
		buf.append(" LEFT JOIN T_P_SV_SEC_BASE S ON A.C_SEC_CODE = S.C_SEC_CODE");
		// This fixed first condition is what lets every appended filter start with AND.
		buf.append(" WHERE A.N_CHECK_STATE = 1 ");
		return buf.toString();
	}

	private void appendCond(StringBuffer buf, String name) {
		if ("ARRAY_C_PORT_CODE".equalsIgnoreCase(name)) {
			buf.append(" AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		} else if ("C_TD_TYPE".equalsIgnoreCase(name)) {
			buf.append(" AND A.C_TD_TYPE = ?");
		} else if ("C_SEC_CODE".equalsIgnoreCase(name)) {
			buf.append(" AND A.C_SEC_CODE = ?");
		} else if ("C_MKT_CODE".equalsIgnoreCase(name)) {
			buf.append(" AND A.C_MKT_CODE = ?");
		} else if ("D_TRADE_START".equalsIgnoreCase(name)) {
			// Start and end dates are bound as yyyy-MM-dd text and converted with TO_DATE; both
			// bounds include equal values.
			buf.append(" AND A.D_TRADE >= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("D_TRADE_END".equalsIgnoreCase(name)) {
			buf.append(" AND A.D_TRADE <= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("D_DUE_START".equalsIgnoreCase(name)) {
			buf.append(" AND A.D_SETT_DUE >= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("D_DUE_END".equalsIgnoreCase(name)) {
			buf.append(" AND A.D_SETT_DUE <= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("D_FACT_START".equalsIgnoreCase(name)) {
			buf.append(" AND A.D_SETT_FACT >= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("D_FACT_END".equalsIgnoreCase(name)) {
			buf.append(" AND A.D_SETT_FACT <= TO_DATE(?, 'yyyy-MM-dd')");
		} else if ("C_DV_STATE".equalsIgnoreCase(name)) {
			buf.append(" AND A.C_DV_STATE = ?");
		}
	}

	/**
	 * 延迟结算、交易回转等处理的更新语句（按C_IDEN更新一笔交易）：
	 * size为0只改状态；size为1且当前状态为YCJS时改状态、实际结算日、结算账户、应结算及实际结算金额；
	 * 当前状态为WJS_YCJS时改状态、实际结算日、数据标志；其余情况，当前状态为YCJS时改状态和实际结算日，
	 * 否则改状态和回转日期。
	 * @param tdType 交易种类
	 * @param size
	 * @param state 交易当前状态
	 * @return
	 */
	public String getYcjsJyhzSql(String tdType, int size, String state) {
		// The first placeholder is the new C_DV_STATE and the last is C_IDEN; the branches only
		// decide what lies between them.
		StringBuffer buf = new StringBuffer(" UPDATE ").append(TRADE_TABLE).append(" SET C_DV_STATE = ?");
		// Example: size 0 gives "SET C_DV_STATE = ? WHERE C_IDEN = ?", with two values to bind.
		if (size == 0) {
			// 只改状态
		} else if (size == 1 && "YCJS".equalsIgnoreCase(state)) {
			// Six placeholders: state, actual settlement date, account, amount due, actual amount,
			// id.
			buf.append(", D_SETT_FACT = TO_DATE(?, 'yyyy-MM-dd'), C_CA_CODE_SETT_DUE = ?, N_SETT_MONEY_DUE = ?, N_SETT_MONEY_FACT = ?");
		} else if (size >= 1 && "WJS_YCJS".equalsIgnoreCase(state)) {
			buf.append(", D_SETT_FACT = TO_DATE(?, 'yyyy-MM-dd'), C_DATA_IDF = ?");
		} else if ("YCJS".equalsIgnoreCase(state)) {
			buf.append(", D_SETT_FACT = TO_DATE(?, 'yyyy-MM-dd')");
		} else {
			// Any other state, or a null state with a non-zero size, sets the rollback date
			// instead.
			buf.append(", D_TD_BACK = TO_DATE(?, 'yyyy-MM-dd')");
		}
		buf.append(" WHERE C_IDEN = ?");
		return buf.toString();
	}
}
