/*
 * Loads every checked parameter definition from T_S_AA_PARA into Parameter objects on a connection
 * borrowed from the default pool. Statement, result set and connection are all given back in
 * finally, whether the query succeeds or not.
 */
package com.brabelor.pub.func.aa.parameter.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.func.aa.pojo.Parameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数定义（T_S_AA_PARA）数据服务。
 */
public class ParameterDataService {

	private Logger logger = LogManager.getLogger(ParameterDataService.class);

	/**
	 * 已审核的参数定义，按参数代码排序
	 */
	public List<BasePojo> getDataList() throws ServiceException {
		List<BasePojo> list = new ArrayList<BasePojo>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			// Only rows with N_CHECK_STATE = 1 are returned, ordered by parameter code.
			pst = conn.prepareStatement(" SELECT A.* FROM T_S_AA_PARA A WHERE A.N_CHECK_STATE = 1 ORDER BY A.C_PARA_CODE ");
			rs = pst.executeQuery();
			while (rs.next()) {
				Parameter para = new Parameter();
				// The record id comes from C_IDEN through the setter inherited from BasePojo; the
				// other fields map to columns of the same name.
				para.setId(rs.getString("C_IDEN"));
				para.setC_PARA_CODE(rs.getString("C_PARA_CODE"));
				para.setC_PARA_NAME(rs.getString("C_PARA_NAME"));
				para.setC_DV_CTL_TYPE(rs.getString("C_DV_CTL_TYPE"));
				para.setC_DS_ATTR(rs.getString("C_DS_ATTR"));
				para.setC_DESC(rs.getString("C_DESC"));
				list.add(para);
			}
			return list;
		} catch (Exception e) {
			logger.log("查询参数定义出错", e);
			throw new ServiceException(e);
		} finally {
			// Closed in reverse order of opening; the connection goes back to the pool last.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}
}
