/*
 * Builds one SQL query from the condition map, with a WHERE clause and a matching list of bound
 * values, then runs it through DataServiceDb and wraps the mapped InstanceManager rows in a
 * QueryRes. Each condition appends its SQL and its values in the same step, so placeholders and
 * values stay in order.
 */
package com.brabelor.fast.task.support.automatic.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.brabelor.fast.task.support.automatic.pojo.InstanceManager;
import com.brabelor.fast.task.support.automatic.service.IInstanceManagerService;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.VocabularyConsts;

import dataservice.service.impl.DataServiceDb;

/**
 * 自动化流程实例管理服务：流程实例表T_T_PROCESS_INSTANCE中的实例，每个实例一行（InstanceManager），带其任务完成数与任务总数。
 * <ul>
 * <li>EXE_DATE：实例的C_BIZ_START_TIME（与TaskMonitorWorkSpaceDao按执行日期取实例、FinishValuationWorkSpaceService取实例的方式相同）；</li>
 * <li>PORT_CODES：以VocabularyConsts.splitMark连接的组合代码，实例的C_BIND_DATA为其一；</li>
 * <li>LASTEST_INS为"1"时只取每个绑定数据、流程的最近（C_START_TIME最大）一个实例，跳过的实例（名称以"[跳过]"开头）除外；</li>
 * <li>EXCEPTION_INS为"1"时只取任务日志T_S_BIZ_LOG中有失败（Fail）结果的实例；</li>
 * <li>OWNER_INS：实例表不记录实例的所属用户，没有可按其筛选的列，实例不按所属用户筛选。</li>
 * </ul>
 * 任务总数：流程在T_T_AUTO_PROCESS_TASK中定义的任务数；任务完成数：实例在T_S_BIZ_LOG中已有结果（Success、Fail、Warn，
 * 与任务监控计"已执行"的结果相同）的任务实例数。重跑的任务各算一次，完成数可能大于总数。
 */
public class InstanceManagerService implements IInstanceManagerService {

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		// 1 = 1 lets every later condition start with AND, whichever of them are present.
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> values = new ArrayList<Object>();
		String exeDate = (String) paraMap.get("EXE_DATE");
		if (!StringUtil.IsNullOrEmpty(exeDate)) {
			where.append(" AND T.C_BIZ_START_TIME = ?");
			// The date is bound first, so it takes the first placeholder when given.
			values.add(exeDate);
		}
		String portCodes = (String) paraMap.get("PORT_CODES");
		if (!StringUtil.IsNullOrEmpty(portCodes)) {
			StringBuilder marks = new StringBuilder();
			// Each code gets its own placeholder, e.g. two codes give IN (?, ?), with the codes
			// appended after any date value.
			for (String portCode : portCodes.split(VocabularyConsts.splitMarkEscape)) {
				marks.append(marks.length() == 0 ? "?" : ", ?");
				values.add(portCode);
			}
			where.append(" AND T.C_BIND_DATA IN (").append(marks).append(")");
		}
		// Compared with equals, so null or any value other than "1" leaves the filter off; the
		// same flag later keeps only RN = 1.
		boolean latest = "1".equals(paraMap.get("LASTEST_INS"));
		if (latest) {
			where.append(" AND T.C_INSTANCE_NAME NOT LIKE '[跳过]%'");
		}
		if ("1".equals(paraMap.get("EXCEPTION_INS"))) {
			where.append(" AND EXISTS (SELECT 1 FROM T_S_BIZ_LOG L WHERE L.C_PROCESS_INST_ID = T.C_INSTANCE_ID")
					.append(" AND L.C_RESULT = 'Fail')");
		}
		// Row numbers are computed after the WHERE filters, so with LASTEST_INS the newest
		// instance is the newest among those that passed, e.g. the newest non-skipped one on the
		// given date.
		String instances = "SELECT T.*, ROW_NUMBER() OVER(PARTITION BY T.C_BIND_DATA, T.C_PROCESS_CODE"
				+ " ORDER BY T.C_START_TIME DESC) RN FROM T_T_PROCESS_INSTANCE T" + where;
		// COMPCOUNT counts distinct task instance ids, so a task instance with two matching log
		// rows counts once, and one whose only result lies outside the three listed values does
		// not count; TOTALCOUNT counts the process's rows in T_T_AUTO_PROCESS_TASK.
		String sql = "SELECT INST.C_INSTANCE_ID C_IDEN, INST.C_BIND_DATA,"
				+ " (SELECT COUNT(DISTINCT L.C_TASK_INST_ID) FROM T_S_BIZ_LOG L WHERE L.C_PROCESS_INST_ID = INST.C_INSTANCE_ID"
				+ " AND L.C_RESULT IN ('Success', 'Fail', 'Warn')) COMPCOUNT,"
				+ " (SELECT COUNT(*) FROM T_T_AUTO_PROCESS_TASK K WHERE K.C_PROCESS_CODE = INST.C_PROCESS_CODE) TOTALCOUNT"
				+ " FROM (" + instances + ") INST" + (latest ? " WHERE INST.RN = 1" : "")
				+ " ORDER BY INST.C_BIND_DATA, INST.C_PROCESS_CODE, INST.C_START_TIME";
		// values.toArray keeps the order of appending, matching the placeholders: date first, then
		// the port codes.
		List<InstanceManager> list = DataServiceDb.list(sql, InstanceManager.class, values.toArray());
		QueryRes res = new QueryRes();
		res.setDataList(list);
		// The class's simple name, InstanceManager, goes with the list in the response.
		res.setListDataClass(InstanceManager.class.getSimpleName());
		return res;
	}
}
