package validate;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Whether a business run registers its portfolio and date so that two clients don't run the same
 * pair at once. Switched by the platform parameter SYS_DATE_REPEAT_OPER (T_S_DSP_PARA): "0" turns
 * the check off; any other value, or no row, keeps it on.
 */
public class DateRepeatOperContext {

	private static final String PARAM_CODE = "SYS_DATE_REPEAT_OPER";

	private final DbPool dbPool;

	private DateRepeatOperContext(DbPool dbPool) {
		this.dbPool = dbPool;
	}

	public static DateRepeatOperContext getInstance(DbPool dbPool) {
		// Returns a new object per call and caches nothing, so every isValidate reads the table
		// again.
		return new DateRepeatOperContext(dbPool);
	}

	public boolean isValidate() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pst = conn.prepareStatement("SELECT C_DV_PLAT_VALUE FROM T_S_DSP_PARA WHERE C_DSP_CODE = ?");
			pst.setString(1, PARAM_CODE);
			rs = pst.executeQuery();
			// Only the first row counts, and only the exact string "0" turns the check off. " 0"
			// or a null value keeps it on.
			return !(rs.next() && "0".equals(rs.getString(1)));
		} catch (SQLException e) {
			throw new YssRuntimeException("读取并发校验参数失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			dbPool.releaseConnection(conn);
		}
	}
}
