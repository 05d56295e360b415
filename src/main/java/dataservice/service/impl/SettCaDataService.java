package dataservice.service.impl;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.service.ISettCaDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 交易结算账户 (T_P_CO_TD_SETT_CA). A setting row applies to a trade of its portfolio when each of
 * its conditions (market, variety, business, trade attribute, channel, currency, settlement
 * organisation, settlement way) is blank or equal to the trade's; of the rows that apply, the most
 * specific one gives the account (a set market outweighs all below it, then variety, business,
 * attribute, channel, currency, organisation, way).
 */
public class SettCaDataService implements ISettCaDataService {

	/**
	 * Each set condition adds a power of two, so one higher condition outweighs all lower ones
	 * together. For example, market and currency set (128+4=132) beat every other condition set
	 * (64+32+16+8+4+2+1=127). Ties go to the lowest C_IDEN. TRIM counts a whitespace-only column
	 * as blank, and a blank column matches any trade value.
	 */
	private static final String QUERY_SQL = "SELECT A.C_CA_CODE FROM T_P_CO_TD_SETT_CA A"
			+ " WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ?"
			+ " AND (TRIM(A.C_MKT_CODE) IS NULL OR A.C_MKT_CODE = ?)"
			+ " AND (TRIM(A.C_SEC_VAR_CODE) IS NULL OR A.C_SEC_VAR_CODE = ?)"
			+ " AND (TRIM(A.C_DT_CODE) IS NULL OR A.C_DT_CODE = ?)"
			+ " AND (TRIM(A.C_DTA_CODE) IS NULL OR A.C_DTA_CODE = ?)"
			+ " AND (TRIM(A.C_TD_CHAN_CODE) IS NULL OR A.C_TD_CHAN_CODE = ?)"
			+ " AND (TRIM(A.C_DC_CODE) IS NULL OR A.C_DC_CODE = ?)"
			+ " AND (TRIM(A.C_SETT_ORG) IS NULL OR A.C_SETT_ORG = ?)"
			+ " AND (TRIM(A.C_SETT_WAY) IS NULL OR A.C_SETT_WAY = ?)"
			+ " ORDER BY (CASE WHEN TRIM(A.C_MKT_CODE) IS NULL THEN 0 ELSE 128 END"
			+ " + CASE WHEN TRIM(A.C_SEC_VAR_CODE) IS NULL THEN 0 ELSE 64 END"
			+ " + CASE WHEN TRIM(A.C_DT_CODE) IS NULL THEN 0 ELSE 32 END"
			+ " + CASE WHEN TRIM(A.C_DTA_CODE) IS NULL THEN 0 ELSE 16 END"
			+ " + CASE WHEN TRIM(A.C_TD_CHAN_CODE) IS NULL THEN 0 ELSE 8 END"
			+ " + CASE WHEN TRIM(A.C_DC_CODE) IS NULL THEN 0 ELSE 4 END"
			+ " + CASE WHEN TRIM(A.C_SETT_ORG) IS NULL THEN 0 ELSE 2 END"
			+ " + CASE WHEN TRIM(A.C_SETT_WAY) IS NULL THEN 0 ELSE 1 END) DESC, A.C_IDEN";

	/**
	 * The account code, or null when no setting applies.
	 */
	@Override
	public String getSettCaCode(TdSettCa settCa) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			// Parameters follow the placeholders: portfolio first, then the eight conditions in
			// WHERE order. A null trade value matches only rows left blank in that condition,
			// since = NULL is never true.
			pst = QueryRunner.preparedStatement(conn, QUERY_SQL, settCa.getC_PORT_CODE(), settCa.getC_MKT_CODE(),
					settCa.getC_SEC_VAR_CODE(), settCa.getC_DT_CODE(), settCa.getC_DTA_CODE(),
					settCa.getC_TD_CHAN_CODE(), settCa.getC_DC_CODE(), settCa.getC_SETT_ORG(), settCa.getC_SETT_WAY());
			rs = pst.executeQuery();
			// Only the first row is read, and the ORDER BY makes it the most specific setting.
			return rs.next() ? rs.getString("C_CA_CODE") : null;
		} catch (SQLException e) {
			throw new YssRuntimeException("查询交易结算账户失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}
}
