/*
 * Finds the settlement-days setting that best fits a market, security variety, trade mode and
 * channel. It builds one query whose filters keep applicable settings and whose ordering puts the
 * most specific one first, then takes the first row.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易结算天数（T_P_CO_TD_SETT_DAYS）查询
 */
public class TdSettDaysHandler {

	private static final TdSettDaysHandler instance = new TdSettDaysHandler();

	private TdSettDaysHandler() {
	}

	public static TdSettDaysHandler getInstance() {
		return instance;
	}

	/**
	 * 取某市场、品种、交易方式、交易渠道的结算天数设置：品种取设置中与之匹配（为其前缀）的最长一条，
	 * 交易方式、交易渠道的设置为空时通用，有设置的优先；结算天数设置不按证券代码、股东代码区分
	 * @return 没有设置时返回null
	 * @throws SQLException
	 */
	public TdSettDays acquireTdSettDays(Connection conn, String mkt, String secVar, String dtCode, String tdChanCode,
			String secCode, String shAccCode) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.* FROM T_P_CO_TD_SETT_DAYS A WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CODE = ?");
		params.add(mkt);
		// Here a variety setting must be a prefix of secVar. A null secVar is bound as "", which
		// Oracle treats as NULL, and then no row matches.
		buf.append(" AND ? LIKE TRIM(A.C_SEC_VAR_CODE) || '%'");
		params.add(secVar == null ? "" : secVar);
		appendOptional(buf, params, "C_DT_CODE", dtCode);
		appendOptional(buf, params, "C_TD_CHAN_CODE", tdChanCode);
		// Sort order: longest variety prefix first, then rows with a specific trade mode ahead of
		// blank ones, then rows with a specific channel ahead of blank ones.
		buf.append(" ORDER BY NVL(LENGTH(TRIM(A.C_SEC_VAR_CODE)), 0) DESC,"
				+ " CASE WHEN NVL(TRIM(A.C_DT_CODE), ' ') = ' ' THEN 1 ELSE 0 END,"
				+ " CASE WHEN NVL(TRIM(A.C_TD_CHAN_CODE), ' ') = ' ' THEN 1 ELSE 0 END");
		List<TdSettDays> list = QueryRunner.query(conn, buf.toString(), params.toArray(), TdSettDays.class);
		return list.isEmpty() ? null : list.get(0);
	}

	private static void appendOptional(StringBuffer buf, List<Object> params, String field, String value) {
		// When no value is given, only generic rows with a blank column qualify. Specific settings
		// are excluded.
		if (value == null || value.trim().length() == 0) {
			buf.append(" AND NVL(TRIM(A.").append(field).append("), ' ') = ' '");
			return;
		}
		// When a value is given, both generic rows and rows equal to that value qualify, and the
		// ORDER BY then prefers the exact ones.
		buf.append(" AND (NVL(TRIM(A.").append(field).append("), ' ') = ' ' OR A.").append(field).append(" = ?)");
		params.add(value);
	}
}
