/*
 * Looks up trade settlement cash-account settings. acquireTdSettleCa builds a filtered, ordered
 * query and takes its best row. querySettleCa first reads a security's market, currency and
 * variety, then passes them to acquireTdSettleCa.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易结算账户（T_P_CO_TD_SETT_CA）查询
 */
public class CashAccountHandler {

	/**
	 * A single shared instance. The class has no fields, so every call depends only on its
	 * arguments.
	 */
	private static final CashAccountHandler instance = new CashAccountHandler();

	private CashAccountHandler() {
	}

	public static CashAccountHandler getInstance() {
		return instance;
	}

	/**
	 * 取组合在某市场、币种下结算某品种、交易方式（交易渠道）的结算账户：
	 * 品种取设置中与之匹配（设置品种为空或为其前缀）的最长一条，交易方式、交易渠道的设置为空时通用
	 * @param conn
	 * @param port 组合代码
	 * @param mkt 市场
	 * @param cury 币种
	 * @param secVar 证券品种
	 * @param dtCode 交易方式
	 * @param tdChanCode 交易渠道，为空时不区分
	 * @return 没有设置时返回null
	 * @throws SQLException
	 */
	public TdSettCa acquireTdSettleCa(Connection conn, String port, String mkt, String cury, String secVar,
			String dtCode, String tdChanCode) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.* FROM T_P_CO_TD_SETT_CA A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.C_MKT_CODE = ?");
		params.add(port);
		params.add(mkt);
		buf.append(" AND A.C_DC_CODE = ?");
		params.add(cury);
		// A blank variety setting applies to all varieties. A non-blank one applies when it is a
		// prefix of secVar; for example, setting "AB" matches variety "AB12".
		buf.append(" AND (NVL(TRIM(A.C_SEC_VAR_CODE), ' ') = ' ' OR ? LIKE TRIM(A.C_SEC_VAR_CODE) || '%')");
		// A null variety is bound as an empty string. Oracle treats that as NULL, so only settings
		// with a blank variety can match.
		params.add(secVar == null ? "" : secVar);
		buf.append(" AND (NVL(TRIM(A.C_DT_CODE), ' ') = ' ' OR A.C_DT_CODE = ?)");
		// A null trade mode is bound as a space, which only blank trade-mode settings accept.
		params.add(dtCode == null ? " " : dtCode);
		// When no channel is given, the channel column is not filtered at all, so settings for any
		// channel qualify.
		if (tdChanCode != null && tdChanCode.trim().length() > 0) {
			buf.append(" AND (NVL(TRIM(A.C_TD_CHAN_CODE), ' ') = ' ' OR A.C_TD_CHAN_CODE = ?)");
			params.add(tdChanCode);
		}
		// The longest matching variety prefix wins. On a tie, a non-blank trade mode sorts ahead
		// of the blank ' ' value in descending order.
		buf.append(" ORDER BY NVL(LENGTH(TRIM(A.C_SEC_VAR_CODE)), 0) DESC, NVL(A.C_DT_CODE, ' ') DESC");
		List<TdSettCa> list = QueryRunner.query(conn, buf.toString(), params.toArray(), TdSettCa.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按证券的市场、币种、品种取组合的结算账户代码
	 * @param conn
	 * @param port
	 * @param secCode
	 * @return 没有设置时返回空格
	 * @throws SQLException
	 */
	public String querySettleCa(Connection conn, String port, String secCode) throws SQLException {
		String sql = "SELECT C_MKT_CODE, C_DC_CODE, C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String mkt = null;
		String cury = null;
		String secVar = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, secCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				mkt = rs.getString("C_MKT_CODE");
				cury = rs.getString("C_DC_CODE");
				secVar = rs.getString("C_SEC_VAR_CODE");
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// A security code not found in the security table yields a single space, the same as
		// having no account setting.
		if (mkt == null) {
			return " ";
		}
		// The trade mode and channel are passed as null. That restricts matches to blank
		// trade-mode settings and leaves the channel unrestricted.
		TdSettCa ca = acquireTdSettleCa(conn, port, mkt, cury, secVar, null, null);
		return ca == null ? " " : ca.getC_CA_CODE();
	}
}
