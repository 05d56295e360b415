package dataservice.service.impl;

import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import dataservice.service.ISettDaysDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 交收天数设置 (T_P_CO_TD_SETT_DAYS). A row applies to a trade of its market made within
 * D_BEGIN..D_END whose variety contains the row's variety code, when the row's business and
 * channel are blank or the trade's; the longest variety code, then a set business, then a set
 * channel wins. The security and settlement account don't narrow the settings.
 */
public class SettDaysDataService implements ISettDaysDataService {

	/**
	 * The variety condition is a substring test: the trade's variety must contain the row's code.
	 * For example, row codes "A" and "AB" both match trade variety "ABC", and "AB" sorts first as
	 * the longer code. A blank business or channel sorts after a set one (1 after 0). Both date
	 * bounds are inclusive.
	 */
	private static final String QUERY_SQL = "SELECT A.* FROM T_P_CO_TD_SETT_DAYS A"
			+ " WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CODE = ?"
			+ " AND ? LIKE '%' || A.C_SEC_VAR_CODE || '%'"
			+ " AND (TRIM(A.C_DT_CODE) IS NULL OR A.C_DT_CODE = ?)"
			+ " AND (TRIM(A.C_TD_CHAN_CODE) IS NULL OR A.C_TD_CHAN_CODE = ?)"
			+ " AND A.D_BEGIN <= ? AND A.D_END >= ?"
			+ " ORDER BY NVL(LENGTH(A.C_SEC_VAR_CODE), 0) DESC,"
			+ " CASE WHEN TRIM(A.C_DT_CODE) IS NULL THEN 1 ELSE 0 END,"
			+ " CASE WHEN TRIM(A.C_TD_CHAN_CODE) IS NULL THEN 1 ELSE 0 END, A.C_IDEN";

	/**
	 * The setting that applies, or null.
	 */
	@Override
	public TdSettDays getSettDays(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate,
			String secCode, String settCaCode) {
		return query(mktCode, secVarCode, dtCode, tdChanCode, tradeDate,
				rs -> new BeanProcessor().toBean(rs, TdSettDays.class));
	}

	/**
	 * The settlement date: the N_SETT_DAYS-th working day of the market after tradeDate, as
	 * yyyy-MM-dd; null when no setting applies.
	 */
	@Override
	public String getSettDaysApi(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate,
			String secCode, String settCaCode) {
		// Boxed so that null (no row) stays distinct from a setting of 0 days. JDBC getInt turns
		// an SQL NULL N_SETT_DAYS into 0, not null.
		Integer settDays = query(mktCode, secVarCode, dtCode, tdChanCode, tradeDate, rs -> rs.getInt("N_SETT_DAYS"));
		if (settDays == null) {
			return null;
		}
		try {
			// Wrapped as a runtime exception because this method declares no checked one.
			return YssFun.formatDate(HolidaysAide.getWorkDay(tradeDate, settDays, mktCode));
		} catch (YssException e) {
			throw new YssRuntimeException("推算交收日期失败：" + e.getMessage(), e);
		}
	}

	/**
	 * Lets one query serve both the whole-bean read and the single-column read. SQLException from
	 * read is handled by query.
	 */
	private interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * The first setting that applies, read by reader; null when none does.
	 */
	private <T> T query(String mktCode, String secVarCode, String dtCode, String tdChanCode, Date tradeDate,
			RowReader<T> reader) {
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			// The trade date is bound twice, once for D_BEGIN and once for D_END, in placeholder
			// order.
			pst = QueryRunner.preparedStatement(conn, QUERY_SQL, mktCode, secVarCode, dtCode, tdChanCode,
					DbFun.sqlDate(tradeDate), DbFun.sqlDate(tradeDate));
			rs = pst.executeQuery();
			// The reader sees only the best row.
			return rs.next() ? reader.read(rs) : null;
		} catch (SQLException e) {
			throw new YssRuntimeException("查询交收天数设置失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}
}
