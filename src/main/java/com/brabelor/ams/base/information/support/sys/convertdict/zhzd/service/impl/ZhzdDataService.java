/*
 * Maps source codes to target codes for one scene. It joins the group details in
 * T_V_D_GROUP_DETAIL to their groups in T_V_D_GROUP, filters on C_DV_SCENE, and reads fresh rows
 * on each call.
 */
package com.brabelor.ams.base.information.support.sys.convertdict.zhzd.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import com.brabelor.ams.base.information.support.sys.convertdict.zhzd.service.IZhzdDataService;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;

/**
 * 转换字典数据服务：某场景（T_V_D_GROUP.C_DV_SCENE，如SCENE_EX）的分组明细T_V_D_GROUP_DETAIL的 源代码 -> 目标代码，
 * 与ApiTradeSqlBuilder.getPortJoinCode所关联的相同。
 */
public class ZhzdDataService implements IZhzdDataService {

	private final DbPool dbPool;

	public ZhzdDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	/**
	 * The interface names this argument dictType; here it is matched against C_DV_SCENE.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap(String scene) {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement("SELECT AA.C_S_CODE, AA.C_T_CODE FROM T_V_D_GROUP_DETAIL AA JOIN T_V_D_GROUP BB"
					+ " ON AA.C_GROUP_CODE = BB.C_GROUP_CODE WHERE BB.C_DV_SCENE = ?");
			// A null scene binds SQL NULL, which no equality matches, so the result is an empty
			// map.
			pstmt.setString(1, scene);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows arrive in no set order, so when one source code appears in several groups
				// of the scene, which target code survives is not fixed.
				map.put(rs.getString("C_S_CODE"), rs.getString("C_T_CODE"));
			}
			return map;
		} catch (Exception ex) {
			throw new ServiceException("查询转换字典失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
