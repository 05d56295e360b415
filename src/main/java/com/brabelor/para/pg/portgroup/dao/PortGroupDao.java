/*
 * Runs the group query built by the injected SQLBuilder and turns each row into the pojo class
 * registered as "PortGroup" in the bundle. Condition names come from the parameter map, the
 * builder turns them into SQL, and setPstmtValue binds their values on a new connection. The
 * result set, statement and connection are closed in the finally block on every path.
 */
package com.brabelor.para.pg.portgroup.dao;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.mvc.pojo.PojoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品群组Dao层
 */
public class PortGroupDao extends GeneralDao {

	public PortGroupDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 按条件查询群组，行映射为 bundle 中登记为 "PortGroup" 的pojo类
	 */
	public List<BasePojo> getPortGroupA(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			String sql = sqlbuilder.getQueryConditionSql(paraNameList);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			this.setPstmtValue(pstmt, paraMap, 1, conn);
			Class<?> clazz = PojoLoader.getPojoClassById("PortGroup", bundleContext);
			rs = pstmt.executeQuery();
			// When no row matches, the list stays empty rather than null.
			while (rs.next()) {
				pojoList.add(rsTools.ResultToBean(rs, clazz));
			}
		} catch (Exception ex) {
			// Any failure in building, binding or mapping reaches the caller as an unchecked
			// DataAccessException that carries the cause.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
}
