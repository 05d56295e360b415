/*
 * Answers parameter lookups with queries on a pooled connection that is taken and released per
 * call. Public and per-portfolio lookups share one path and differ only in the portfolio code
 * bound, so a public lookup is a portfolio lookup for the blank code.
 */
package com.brabelor.uco.clear.api.param.aoparam.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

/**
 * 参数服务：参数值取自参数设置表T_P_AO_PARAMS（已审核、date在[D_BEGIN, D_END]内、D_BEGIN最近的一条），
 * 没有设置时取参数定义T_S_DSP_PARA的平台默认值C_DV_PLAT_VALUE。公共参数的C_PORT_CODE为' '。
 */
public class AoParamService implements IAoParamService {

	private static final String PUB_PORT = " ";

	private final DbPool dbPool;

	/**
	 * The pool is fetched once per instance, when it is constructed.
	 */
	public AoParamService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public String getPubParams(String paraCode, Date date) throws Exception {
		return getParamValue(paraCode, PUB_PORT, date);
	}

	@Override
	public String getClrParams(String paraCode, String portCode, Date date) throws Exception {
		return getParamValue(paraCode, portCode, date);
	}

	private String getParamValue(String paraCode, String portCode, Date date) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement("SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_DSP_CODE = ?"
					+ " AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND D_BEGIN <= ? AND D_END >= ?"
					+ " ORDER BY D_BEGIN DESC, C_IDEN DESC");
			// The same date is bound to both range placeholders.
			java.sql.Date day = DbFun.sqlDate(date);
			pstmt.setString(1, paraCode);
			pstmt.setString(2, portCode);
			pstmt.setDate(3, day);
			pstmt.setDate(4, day);
			rs = pstmt.executeQuery();
			// Only the first row is read, so among rows with the same D_BEGIN the highest C_IDEN
			// wins.
			if (rs.next()) {
				return rs.getString("C_DV_PARAMS_VALUE");
			}
			// The first result set and statement are closed before the variables are reused,
			// because finally closes only what they hold last.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			pstmt = conn.prepareStatement("SELECT C_DV_PLAT_VALUE FROM T_S_DSP_PARA WHERE C_DSP_CODE = ?");
			pstmt.setString(1, paraCode);
			rs = pstmt.executeQuery();
			// Returns null when neither table has a row for paraCode; a SQL NULL value also comes
			// back as null.
			return rs.next() ? rs.getString("C_DV_PLAT_VALUE") : null;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			// The connection goes back to the pool even when a query throws.
			dbPool.releaseConnection(conn);
		}
	}
}
