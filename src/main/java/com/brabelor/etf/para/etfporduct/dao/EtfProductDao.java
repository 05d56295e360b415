/*
 * Reads one parameter value for a portfolio, preferring the portfolio's own setting over the
 * platform-wide default. It takes a new pooled connection and releases it afterwards.
 */
package com.brabelor.etf.para.etfporduct.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ETF营运参数dao层
 *
 */
public class EtfProductDao extends GeneralDao  {

	public EtfProductDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	/**
	 * 根据组合代码和参数代码获得参数值
	 * @param portCode 组合代码
	 * @param paraName 参数代码
	 * @return
	 */
	public String queryParaByPortAndName(String portCode, String paraName) {
		StringBuffer sql = new StringBuffer();
		// There are two branches. The platform default row carries a single-space portfolio code,
		// and the portfolio row carries its real code, so the descending order on that code puts
		// the portfolio row first when one exists.
		sql.append(" SELECT c_dv_plat_value as value,' ' as c_port_code  FROM T_S_DSP_PARA WHERE c_dsp_code=? ");
		sql.append("  union all ");
		sql.append(" SELECT c_dv_params_value as value , c_port_code FROM V_P_AO_PARAMS where c_port_code = ? and c_dsp_code = ? ");
		sql.append(" order by c_port_code desc ");
		String returnStr = "";
		Connection conn = loadNewConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			int index = 1;
			pst = conn.prepareStatement(sql.toString());
			// Binding follows the placeholders: the parameter code for the first branch, then the
			// portfolio code and the parameter code for the second.
			pst.setString(index++, paraName);
			pst.setString(index++, portCode);
			pst.setString(index++, paraName);
			rs = pst.executeQuery();
			// Only the first row is read. With no rows, or after a logged SQLException, the empty
			// string is returned.
			if(rs.next()) {
				returnStr = rs.getString("value");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return returnStr;
	}
}
