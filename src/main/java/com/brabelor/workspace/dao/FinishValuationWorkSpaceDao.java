/*
 * Builds the valuation-finished dashboard from a map of portfolio codes to their latest process
 * instances. It can then add summed values from T_R_FR_ASTSTAT. The second doBusOper first calls
 * the first, so both return the same data, 1 and 0 entries. Only the second adds index, filled
 * from one grouped query that passes the portfolio and key-code lists as database arrays.
 */
package com.brabelor.workspace.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.fast.task.support.automatic.pojo.ProcessInstance;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.workspace.pojo.FinishValuation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 估值完成情况工作台：按调度流程实例的状态统计各组合是否完成估值，并取组合的指标值。
 * 结果键：data 为各组合的完成情况（FinishValuation 列表），1 为完成数，0 为未完成数，
 * index 为各组合的指标值（组合代码 -> 指标代码 -> 本币值）。
 */
public class FinishValuationWorkSpaceDao {

	private Logger logger = LogManager.getLogger(FinishValuationWorkSpaceDao.class);

	/** 流程实例完成状态 */
	private static final String COMPLETED = "COMPLETED";

	/**
	 * 组合完成情况：hmData 为 组合代码 -> 最近的流程实例
	 */
	public HashMap<String, Object> doBusOper(HashMap<String, Object> hmData) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		List<FinishValuation> list = new ArrayList<FinishValuation>();
		int finish = 0;
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		for (Map.Entry<String, Object> entry : hmData.entrySet()) {
			FinishValuation pojo = new FinishValuation();
			pojo.setC_PORT_CODE(entry.getKey());
			// If the cache is missing or the portfolio is unknown, the code is shown as the name.
			Port port = portCache != null ? portCache.getCacheByKey(entry.getKey()) : null;
			pojo.setC_PORT_NAME(port != null ? port.getC_PORT_NAME() : entry.getKey());
			String state = "0";
			// A portfolio counts as finished only when its value is a ProcessInstance whose status
			// equals COMPLETED exactly. Null, other object types and any other status give "0".
			if (entry.getValue() instanceof ProcessInstance && COMPLETED.equals(((ProcessInstance) entry.getValue()).getC_STATUS())) {
				state = "1";
				finish++;
			}
			pojo.setC_FINISH_STATE(state);
			list.add(pojo);
		}
		result.put("data", list);
		result.put("1", finish);
		// The unfinished count is total minus finished. For example, 5 portfolios with 3 finished
		// gives 1 -> 3 and 0 -> 2, both stored as Integer under String keys.
		result.put("0", list.size() - finish);
		return result;
	}

	/**
	 * 组合完成情况及业务日期的指标值：codeList 为指标代码（资产统计 C_KEY_CODE），为空时不取指标
	 */
	public HashMap<String, Object> doBusOper(String bizDate, HashMap<String, Object> hmData, List<String> codeList) {
		HashMap<String, Object> result = doBusOper(hmData);
		HashMap<String, HashMap<String, Double>> indexMap = new HashMap<String, HashMap<String, Double>>();
		// Skips the query when the date is blank, the code list is empty or the portfolio map is
		// empty. In that case index is an empty map, not absent.
		if (bizDate != null && bizDate.trim().length() > 0 && codeList != null && !codeList.isEmpty() && !hmData.isEmpty()) {
			DbPool pool = DbPoolFactory.getInstance().getPool();
			Connection conn = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				conn = pool.getConnection();
				pst = conn.prepareStatement("SELECT C_PORT_CODE, C_KEY_CODE, SUM(N_PORT_COST) AS N_PORT_COST FROM T_R_FR_ASTSTAT "
						+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND C_KEY_CODE IN (SELECT * FROM TABLE(?)) "
						+ " GROUP BY C_PORT_CODE, C_KEY_CODE");
				pst.setDate(1, YssFun.toSqlDate(bizDate));
				// Each list is bound as one array parameter read through TABLE(?), so the
				// statement text stays the same whatever the list size.
				pst.setArray(2, DbFun.sqlOverLongCondition(hmData.keySet().toArray(new String[0]), conn));
				pst.setArray(3, DbFun.sqlOverLongCondition(codeList.toArray(new String[0]), conn));
				rs = pst.executeQuery();
				while (rs.next()) {
					HashMap<String, Double> values = indexMap.get(rs.getString("C_PORT_CODE"));
					if (values == null) {
						values = new HashMap<String, Double>();
						indexMap.put(rs.getString("C_PORT_CODE"), values);
					}
					// getDouble returns 0 for a SQL NULL sum, so a missing cost reads as 0.0.
					// Portfolios with no matching rows get no entry in the index map at all.
					values.put(rs.getString("C_KEY_CODE"), rs.getDouble("N_PORT_COST"));
				}
			} catch (Exception e) {
				// Errors are logged and rethrown unchecked, so callers receive no partial result.
				logger.log("查询组合指标值出错", e);
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
				pool.releaseConnection(conn);
			}
		}
		result.put("index", indexMap);
		return result;
	}
}
