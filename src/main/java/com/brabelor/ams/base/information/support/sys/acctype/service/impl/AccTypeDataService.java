/*
 * Builds a code-to-name map of asset types by reading every row of V_S_DAT_ASS_TYPE. It reads
 * again on each call and keeps nothing between calls.
 */
package com.brabelor.ams.base.information.support.sys.acctype.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import com.brabelor.ams.base.information.support.sys.acctype.service.IAccTypeDataService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 资产类型数据服务：资产类型V_S_DAT_ASS_TYPE的 代码 -> 名称。
 */
public class AccTypeDataService implements IAccTypeDataService {

	private final DbPool dbPool;

	public AccTypeDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement("SELECT C_DAT_CODE, C_DAT_NAME FROM V_S_DAT_ASS_TYPE");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// If a code appears twice, whichever row comes last wins. With no rows the result
				// is an empty map, not null.
				map.put(rs.getString("C_DAT_CODE"), rs.getString("C_DAT_NAME"));
			}
			return map;
		} catch (Exception ex) {
			// Failures surface as a ServiceException that keeps the cause, and the finally block
			// still closes every resource.
			throw new ServiceException("查询资产类型失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
