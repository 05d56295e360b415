/*
 * Checks whether any row exists in t_d_ac_trade_ivt for the port code and business date held by
 * the LogicConditionCheckOper parent. It returns true on the first row found, and any failure is
 * rethrown as DataAccessException.
 */
package com.brabelor.dayf.act.control.validate.oper;

import com.brabelor.dayf.act.control.validate.dao.PreConditionParam;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class CommonCheckOper extends LogicConditionCheckOper{
	
	public CommonCheckOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 会计账套验证
	 * @param preCondition
	 * @return
	 */
	public boolean commonCheck(PreConditionParam preCondition) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean result = false;
		
		String sql = " select 1 from t_d_ac_trade_ivt "
					+" where c_port_code = ? "
					+" and d_trade = ? ";
		try {
			conn = this.getDbConn();
			ps = conn.prepareStatement(sql);
			
			ps.setString(1, this.port);
			ps.setDate(2, YssFun.toSqlDate(this.accDate));

			rs = ps.executeQuery();
			// Only existence matters, so the first row is enough; an empty result leaves result
			// false.
			if(rs.next()){
				result = true;
			}
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ps);
			DbFun.releaseConnection(conn);
		}
		return result;
	}

}
