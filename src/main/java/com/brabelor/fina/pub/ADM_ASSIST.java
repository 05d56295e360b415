/*
 * Two lookups on subject plans. get_KM_Level queries the portfolio's AO_LEVEL plan joined to its
 * checked subject system and returns the length of that spec string. get_KM_BEAN reads one subject
 * from the KM cache group. Both report failure as YssException.
 */
package com.brabelor.fina.pub;

import com.brabelor.cache.KMCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.api.database.DbPool;

import dataservice.comm.pojo.KM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 财务辅助：科目方案的科目级别数量、按方案取科目。
 */
public class ADM_ASSIST {

	private Logger logger = LogManager.getLogger(ADM_ASSIST.class);

	/**
	 * 组合所用科目方案（AO_LEVEL）设置的科目级别数量：即已审核的科目体系 C_KM_SPEC 的长度；没有设置时为 0
	 */
	public int get_KM_Level(String portCode) throws YssException {
		String sql = "select a.C_PLAN_CODE,c_km_spec from V_E_EXEC_PLAN_RELA a left join "
				+ " (select c_km_spec,c_plan_code from T_F_SC_KM_RELA where N_CHECK_STATE = 1)b "
				+ " on a.C_PLAN_CODE = b.c_plan_code where a.C_PLAN_Type='AO_LEVEL' and C_PORT_CODE = ? and n_check_state = 1";
		// The pool comes from the DbPoolFactory singleton on each call, and the connection taken
		// from it is released in finally.
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			rs = pst.executeQuery();
			// Rows are skipped when the left join found no checked spec or the plan code is null.
			// The first usable row decides the result, so a six-character spec returns 6; with no
			// usable row the method returns 0.
			while (rs.next()) {
				if (rs.getString("C_PLAN_CODE") != null && rs.getString("c_km_spec") != null) {
					return rs.getString("c_km_spec").length();
				}
			}
			return 0;
		} catch (Exception e) {
			// The failure is logged and then rethrown wrapped with the portfolio code in the
			// message.
			logger.log("查询组合【" + portCode + "】的科目级别出错", e);
			throw new YssException("查询组合【" + portCode + "】的科目级别出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			pool.releaseConnection(conn);
		}
	}

	/**
	 * 按科目方案与科目代码取科目（取自科目缓存）
	 */
	public KM get_KM_BEAN(String planCode, String kmCode) throws YssException {
		KMCache kmCache = (KMCache) CacheManager.getInstance().getCache(CacheGroup.KM);
		// A missing cache and a missing key both end in the same exception below.
		KM km = kmCache != null ? (KM) kmCache.getCacheByKey(planCode, kmCode) : null;
		if (km == null) {
			throw new YssException("科目方案【" + planCode + "】中没有科目【" + kmCode + "】");
		}
		return km;
	}
}
