/*
 * Reads task-monitoring data for the current user's monitor panel configuration, using plain JDBC
 * on connections from GeneralDao that each method releases in its finally block. queryTaskList
 * builds one summary row per configured item and parent group for a business date.
 * updateNotExeData then runs the getNotExeDataSQL query for each of those rows to recount
 * not-started work and attach detail rows. queryTaskData and queryUnTaskData return the per-item
 * drill-down for one result value or for not-started work. querySpecificalFieldsById loads a log
 * entry and unpacks compressed detail through getColValue and uncompress, while the two config
 * readers group monitor parameters by parent value.
 */
package com.brabelor.workspace.dao;

import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.workspace.pojo.CustomerParamPojo;
import com.brabelor.workspace.pojo.TaskMonitorMain;
import com.brabelor.workspace.pojo.TaskResultPojo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import java.util.Base64;

/**
 * 任务监控工作区Dao
 */
public class TaskMonitorWorkSpaceDao extends GeneralDao {
	/**
	 * Hands the pool and SQL builder to GeneralDao, whose loadNewConnection and releaseConnection
	 * every query method here relies on.
	 */
	public TaskMonitorWorkSpaceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Returns one row per configured item and parent group, plus one header row per parent group,
	 * for business date excuDate and the context user. The labels and counts are built in Java
	 * from the SUCNUM/ERRNUM/WARRNUM/WCCPSL/WWCPSL columns.
	 */
	public List<TaskMonitorMain> queryTaskList(String excuDate) {
		PreparedStatement ps = null;
		Connection conn = null;
		ResultSet rs = null;
		List<TaskMonitorMain> taskList = new ArrayList<TaskMonitorMain>();
		StringBuffer sql = new StringBuffer();
		
		// bb keeps processes with n_laterst_flag 0 whose process code has a deployed
		// (n_deploy_state 1) workflow definition.
		sql.append(" with bb as ( select * from t_t_auto_process ap where ap.n_laterst_flag=0  and exists (select 1 from t_s_wf_process_info wp where wp.n_deploy_state=1 and wp.c_process_code=ap.c_process_code)) , ");
		// b keeps only the newest instance (by c_start_time) per bind data and process code on the
		// given business start date, and drops instances whose name starts with "[跳过]".
		sql.append("  b as   (select inst.*  from (select t.*,  row_number() over(partition by c_bind_data, c_process_code order by c_start_time desc) rn from t_t_process_instance t  where exists( select 1 from bb where bb.c_process_code = t.c_process_code) and t.C_BIZ_START_TIME = ? and t.c_instance_name not like '[跳过]%') inst where inst.rn = 1), ");
		// a gathers result rows from three sources. For dataImportImpl logs, the item code is cut
		// before its first '[' so that the run matches its configured code.
		sql.append("  a as (  select l.d_trade,l.c_start_time,l.c_end_time,l.c_idf_code,l.c_result,case when l.c_fun_code = 'dataImportImpl' and instr(c_item_code,'[') > 1  then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end as c_item_code,c_process_inst_id,c_task_inst_id  ");
		sql.append("  from t_s_biz_log l where c_process_inst_id is not null and c_result in ('Success','Fail','Warn') and exists ( select 1 from b where l.c_process_inst_id = b.C_INSTANCE_ID) ");
		sql.append(" union ");
		// Rolls up detail rows per parent item code: any Fail gives Fail; otherwise Warn only when
		// there is no Success; otherwise Success. For example, 2 Warn + 1 Success gives Success.
		sql.append("  select act.d_trade,max(act.c_start_time),max(act.c_end_time),act.c_idf_code,case when sum(case when c_result = 'Fail' then 1 else 0 end) > 0 then 'Fail'  ");
		sql.append("  when sum(case when c_result = 'Warn' then 1 else 0 end) > 0 and sum(case when c_result = 'Success' then 1 else 0 end) = 0 then 'Warn' ");
		sql.append("   when sum(case when c_result = 'Success' then 1 else 0 end) > 0 then 'Success' else ' ' end as c_result,act.c_item_code_p c_item_code,act.c_process_inst_id,act.c_task_inst_id ");
		sql.append(" from t_s_biz_log_act act where act.c_process_inst_id is not null and act.c_process_inst_id <> ' ' and c_result in ('Success','Fail','Warn')  and exists ( select 1 from b where act.c_process_inst_id = b.C_INSTANCE_ID) ");
		sql.append("  group by act.d_trade,act.c_idf_code,act.c_item_code_p ,act.c_process_inst_id,act.c_task_inst_id ");
		sql.append(" union ");
		// Also keeps detail rows whose own item code is a dva item with n_detail 0, so those items
		// are counted under their own code as well as under the parent code.
		sql.append(" select act.d_trade,act.c_start_time,act.c_end_time,act.c_idf_code,c_result,act.c_item_code,act.c_process_inst_id,act.c_task_inst_id from t_s_biz_log_act act ");
		sql.append(" where act.c_process_inst_id is not null and act.c_process_inst_id <> ' ' and c_result in ('Success','Fail','Warn') and exists ( select 1 from b where act.c_process_inst_id = b.C_INSTANCE_ID) ");
		sql.append(" and act.c_item_code in (select c_dva_item_code from t_s_dva_item where n_detail = 0 )),  ");
		// c is the current user's monitor configuration: item code, parent group and selected
		// value.
		sql.append("  c as ( select distinct c_param_code,c_paraent_value,c_select_value from T_S_WS_CONFIG_PARAM where  C_CONFIG_TYPE = 'MONITOR' and c_panel_code = 'TaskStatusMonitorWorkSpace' and c_user_code = ? ), ");
		// d matches results to their instance and to the user's configuration. A row counts when
		// the instance's bind data equals the selected value, or when the instance has no bind
		// data.
		sql.append("  d as (select distinct a.d_trade,a.c_item_code, b.c_bind_data,a.c_result,c.c_paraent_value,a.c_process_inst_id,a.c_task_inst_id  from a,b,c  ");
		sql.append("  where a.c_process_inst_id=b.c_instance_id and a.c_item_code = c.c_param_code and ( c.c_select_value = b.c_bind_data or b.c_bind_data is null)) , ");
		sql.append("  hh as (select * from t_t_auto_task_config_param where c_process_code in (select distinct c_process_code from b )),  ");
		// e counts Success, Fail and Warn rows per item and parent group.
		sql.append("  e as (select c_item_code,c_paraent_value, sum(case when c_result = 'Success' then 1 else 0 end) sucnum,sum(case when c_result = 'Fail' then 1 else 0 end) errnum ,sum(case when c_result = 'Warn' then 1 else 0 end) warrnum   from d group by c_item_code,c_paraent_value), ");
		sql.append("  h as ( select c_ic_code as c_item_code, c_ic_name as c_item_name,'资产数据清算业务' as c_item_type from T_C_IC_DETAIL where c_ispub = '0' union select c_ic_code as c_item_code, c_ic_name as c_item_name,'公共信息处理' as c_item_type from T_C_IC_DETAIL where c_ispub = '1' union select c_dva_item_code as c_item_code, c_dva_item_name as c_item_name, '资产数据核算' as c_item_type from  t_s_dva_item union select c_cfg_code as c_item_code, c_cfg_name as c_item_name,'数据导入' as c_item_type from t_v_imp_group ),  ");
		// g counts the distinct non-null bind data values that produced results. This becomes the
		// executed count wccpsl.
		sql.append("  g as (select  c_item_code,c_paraent_value,sum(case when gg.c_bind_data is null then 0 else 1 end ) portNum from (select distinct c_item_code,c_paraent_value,c_bind_data from d  ) gg    group by c_item_code,c_paraent_value ) ,  ");
		sql.append(" h2 as (select * from t_t_auto_task_config_param task where  exists (select 1 from bb where bb.c_process_code = task.c_process_code )), ");
		sql.append(" a1 as ( select * from  T_T_AUTO_PROCESS_DIMENSION dim where dim.c_process_code in (select distinct c_process_code from bb ) and dim.c_data_type = '1') , ");
		// h1 counts the distinct configured selected values that also appear as data-type-1
		// dimensions of processes whose task config parameter names the item. This is the expected
		// total cpsl.
		sql.append(" h1 as (select  c.c_paraent_value,c.c_param_code,count(distinct a1.c_select_value) as cpsl from c join a1 on a1.c_select_value = c.c_select_value join bb on  a1.c_process_code = bb.c_process_code  ");
		sql.append(" join h2 on a1.c_process_code = h2.c_process_code and c.c_param_code = h2.c_param_value  group by c.c_paraent_value,c.c_param_code)  ");
		// For items with results, the not-run count is cpsl minus portNum. For example, cpsl 5 and
		// portNum 3 give wwcpsl 2; a missing h1 row counts as 0, so the result can go negative.
		sql.append(" select e.*,g.portNum as wccpsl,(nvl(h1.cpsl,0) - g.portNum) wwcpsl,h.c_item_name,h.c_item_type from e join h on e.c_item_code = h.c_item_code join g on e.c_paraent_value = g.c_paraent_value and e.c_item_code = g.c_item_code ");
		sql.append("  left join h1 on e.c_paraent_value = h1.c_paraent_value and e.c_item_code = h1.c_param_code  ");
		sql.append("   union ");
		// Configured items with no results at all get zero counts and the full expected total as
		// their not-run count. UNION takes the column names from the first branch, so this column
		// is read back as WWCPSL.
		sql.append("  select c1.c_param_code c_item_code,c1.c_paraent_value,0 sucnum ,0 errnum ,0 warrnum, 0 wccpsl ,nvl(h1.cpsl,0),h.c_item_name,h.c_item_type from  (select * from c where not exists(select 1 from e where e.c_paraent_value = c.c_paraent_value and e.c_item_code = c.c_param_code )) c1 ");
		sql.append("  join h on c1.c_param_code = h.c_item_code left join h1 on c1.c_param_code = h1.c_param_code and c1.c_paraent_value = h1.c_paraent_value  ");
		// One header row per parent group: the parent value is placed in c_item_code and ' ' in
		// c_paraent_value. The Java code uses that ' ' to recognise header rows.
		sql.append(" union select distinct c_paraent_value as c_item_code, ' ' c_paraent_value, 0 sucnum, 0 errnum ,0 warrnum, 0 wccpsl , 0 wwcpsl, ' ' c_item_name,' ' c_item_type from T_S_WS_CONFIG_PARAM where  C_CONFIG_TYPE = 'MONITOR' and c_panel_code = 'TaskStatusMonitorWorkSpace' and c_user_code = ?   ");
		
		try {
			conn = loadNewConnection();
			ps = conn.prepareStatement(sql.toString());
			// Parameter order follows the SQL: the date for b, then the user code for c and again
			// for the header branch.
			ps.setString(1, excuDate);
			ps.setString(2, ContextFactory.getContext().getUserCode());
			ps.setString(3, ContextFactory.getContext().getUserCode());
			rs = ps.executeQuery();
			while (rs.next()) {
				TaskMonitorMain objTaskMonitorMain = new TaskMonitorMain();
				objTaskMonitorMain.setC_paraent_value(rs.getString("C_PARAENT_VALUE"));
				// Non-header rows get the parent group appended, so item "X1" in group "G" becomes
				// "X1(G)". updateNotExeData strips this suffix again.
				if (!" ".equals(rs.getString("C_PARAENT_VALUE"))) {
					objTaskMonitorMain.setC_item_code(rs.getString("C_ITEM_CODE") + "(" + rs.getString("C_PARAENT_VALUE") + ")");
				}else {
					objTaskMonitorMain.setC_item_code(rs.getString("C_ITEM_CODE"));
				}

				objTaskMonitorMain.setC_item_name(rs.getString("C_ITEM_NAME"));
				objTaskMonitorMain.setD_TRADE(excuDate);
				// getInt returns 0 for SQL NULL, so rows with no counts fall through to the
				// not-started or header branch.
				if ((rs.getInt("WARRNUM") + rs.getInt("ERRNUM") + rs.getInt("SUCNUM")) > 0) {
					objTaskMonitorMain.setSuccess("成功(" + rs.getInt("SUCNUM") + ")");
					objTaskMonitorMain.setException("失败(" + rs.getInt("ERRNUM") + ")");
					objTaskMonitorMain.setWarm("警告(" + rs.getInt("WARRNUM") + ")");
					// For these two item types the executed and not-run counts are always shown as
					// numbers; other types show blanks when both counts add up to 0 or less.
					if ("资产数据清算业务".equals(rs.getString("C_ITEM_TYPE")) || "资产数据核算".equals(rs.getString("C_ITEM_TYPE"))) {
						objTaskMonitorMain.setExenum(rs.getInt("WCCPSL") + "");
						objTaskMonitorMain.setNotexe(rs.getInt("WWCPSL") + "");
					} else {
						if (((rs.getInt("WCCPSL")) + (rs.getInt("WWCPSL"))) <= 0) {
							objTaskMonitorMain.setExenum(" ");
							objTaskMonitorMain.setNotexe(" ");
						} else {
							objTaskMonitorMain.setExenum(rs.getInt("WCCPSL") + "");
							objTaskMonitorMain.setNotexe(rs.getInt("WWCPSL") + "");
						}

					}
				} else {
					// Header rows show blank status cells.
					if (" ".equals(rs.getString("C_PARAENT_VALUE"))) {
						objTaskMonitorMain.setSuccess(" ");
						objTaskMonitorMain.setException(" ");
						objTaskMonitorMain.setWarm(" ");
						objTaskMonitorMain.setNotexe(" ");
					} else {
						// Configured items with no results are labelled "未开始". Their executed
						// count is 0, and the not-run count is the expected total.
						objTaskMonitorMain.setSuccess("未开始");
						objTaskMonitorMain.setException("未开始");
						objTaskMonitorMain.setWarm("未开始");
						if ("资产数据清算业务".equals(rs.getString("C_ITEM_TYPE") ) || "资产数据核算".equals(rs.getString("C_ITEM_TYPE") )) {
							objTaskMonitorMain.setExenum("0");
							objTaskMonitorMain.setNotexe(rs.getInt("WWCPSL") + "");
						} else {
							if (((rs.getInt("WCCPSL")) + (rs.getInt("WWCPSL"))) <= 0) {
								objTaskMonitorMain.setExenum(" ");
								objTaskMonitorMain.setNotexe(" ");
							} else {
								objTaskMonitorMain.setExenum(rs.getInt("WCCPSL") + "");
								objTaskMonitorMain.setNotexe(rs.getInt("WWCPSL") + "");
							}
						}
					}
				}

				taskList.add(objTaskMonitorMain);
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			// Returning here still runs the finally block, so the caller receives whatever rows
			// were built before the failure.
			return taskList;
		} finally {
			DbFun.closeResultSetFinal(rs);
			// The connection from loadNewConnection is released here, as in the other methods.
			closeStatementFinal(ps);
			releaseConnection(conn);
		}
		return taskList;
	}
	
	/**
	 * Recomputes the not-run count of each non-header row in place and attaches not-started detail
	 * rows. It relies on D_TRADE and the "(parent)" suffix that queryTaskList sets, and returns
	 * the same list object.
	 */
	public List<TaskMonitorMain> updateNotExeData(List<TaskMonitorMain> listData) {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		
		try {
			// A null list skips the loop and reaches the final return, so null comes back.
			if (listData != null) {
				for (TaskMonitorMain taskMonitorMain : listData) {
					// Header rows carry ' ' as parent value and have no not-started work to look
					// up.
					if (" ".equals(taskMonitorMain.getC_paraent_value())) {
						continue;
					} else {
						String c_Item_Code  = null;
						List<TaskResultPojo> notExeList = new ArrayList<TaskResultPojo>();
						
						// Cuts at the first "(", so "X1(G)" gives "X1". An index of 0 fails the >
						// 0 test, so a code that starts with "(" is used whole.
						if (taskMonitorMain.getC_item_code().indexOf("(") > 0) {
							c_Item_Code = taskMonitorMain.getC_item_code()
									.substring(0, taskMonitorMain.getC_item_code().indexOf("("));
						} else {
							c_Item_Code = taskMonitorMain.getC_item_code();
						}

						String sql = getNotExeDataSQL();
						// One connection serves all rows; the previous result set and statement
						// are closed before each new one, and the last ones in finally.
						if (conn == null) {
							conn = loadNewConnection();
						}
						closeResultSetFinal(rs);
						closeStatementFinal(pst);
						pst = conn.prepareStatement(sql.toString());
						// Bind order of getNotExeDataSQL: item code for the log filter and twice
						// for the act filter, the business date, item code for the task config,
						// parent group, user code, and item code for the user's config.
						pst.setString(1, c_Item_Code);
						pst.setString(2, c_Item_Code);
						pst.setString(3, c_Item_Code);
						pst.setString(4, taskMonitorMain.getD_TRADE());
						pst.setString(5, c_Item_Code);
						pst.setString(6, taskMonitorMain.getC_paraent_value());
						pst.setString(7, ContextFactory.getContext().getUserCode());
						pst.setString(8, c_Item_Code);

						rs = pst.executeQuery();
						
						// Several task rows can share one selected value, so the count uses
						// distinct values. For example, two tasks for one selected value count as
						// 1.
						Set<String> port = new HashSet<String>();
						
						while (rs.next()) {
							TaskResultPojo info = new TaskResultPojo();
							info.setProductName(rs.getString("C_PORT_NAME"));
							info.setBizDate(taskMonitorMain.getD_TRADE());// 执行日期
							info.setNodeCode(rs.getString("C_TASK_CODE"));
							info.setNodeName(rs.getString("C_ITEM_NAME"));
							port.add(rs.getString("C_SELECT_VALUE"));
							info.setProductCode(rs.getString("C_SELECT_VALUE"));
							info.setResult("未开始");
							info.setProcessName(rs.getString("C_PROCESS_NAME"));
							info.setProcessCode(rs.getString("C_PROCESS_CODE"));
							info.setTaskId(rs.getString("C_TASK_NAME"));
							notExeList.add(info);
						}
						// 未执行数按不重复的组合个数计
						taskMonitorMain.setNotexe(port.size() + "");
						taskMonitorMain.setNotExeList(notExeList);
					}
				}
				// Rows handled before an exception keep their updated values, because the list is
				// changed in place.
				return listData;
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			return listData;
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}	
		return listData;

	}

	/**
	 * Builds the not-started query with eight positional parameters, in the order bound by
	 * updateNotExeData and queryUnTaskData. It lists each task of an eligible process for every
	 * selected value that has no counted instance on the date.
	 */
	public String getNotExeDataSQL() {
		StringBuffer sql = new StringBuffer();
		// c collects every result row for the one item code, with no date filter, using the same
		// dataImportImpl trimming and roll-up as queryTaskList.
		sql.append(" with  c as (  select l.c_start_time,l.c_end_time,l.c_idf_code,l.c_result,case when l.c_fun_code = 'dataImportImpl' and instr(c_item_code,'[') > 1  then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end as c_item_code,c_process_inst_id,c_task_inst_id ");
		sql.append(" from t_s_biz_log l where c_process_inst_id is not null  and ? = case when l.c_fun_code = 'dataImportImpl'  and instr(c_item_code,'[') > 1 then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end ");
		sql.append(" union  ");
		sql.append(" select max(act.c_start_time),max(act.c_end_time),act.c_idf_code,case when sum(case when c_result = 'Fail' then 1 else 0 end) > 0 then 'Fail'  ");
		sql.append(" when sum(case when c_result = 'Warn' then 1 else 0 end) > 0 and sum(case when c_result = 'Success' then 1 else 0 end) = 0 then 'Warn' ");
		sql.append(" when sum(case when c_result = 'Success' then 1 else 0 end) > 0 then 'Success' else ' ' end c_result,act.c_item_code_p c_item_code,act.c_process_inst_id,act.c_task_inst_id from t_s_biz_log_act act ");
		sql.append(" where act.c_process_inst_id is not null and act.c_process_inst_id <> ' '  and (act.c_item_code_p = ? or act.c_item_code = ?) ");
		sql.append(" group by act.c_idf_code,act.c_item_code_p ,act.c_process_inst_id,act.c_task_inst_id  ), ");
		// a narrows deployed latest processes to those with N_START_TYPE 1 and data type '1'.
		sql.append(" a as ( select * from t_t_auto_process ap where ap.n_laterst_flag=0 and ap.N_START_TYPE=1 and C_DATA_TYPE = '1'  and exists (select 1 from t_s_wf_process_info wp where wp.n_deploy_state=1 and wp.c_process_code=ap.c_process_code)) , ");
		// aa is the newest non-skipped instance per bind data and process on the date. It only
		// counts if it has a result row in c, so an instance without logs for this item still
		// counts as not started.
		sql.append(" aa as (select inst.* from (select t.*, row_number() over(partition by c_bind_data, c_process_code order by c_start_time desc) rn from t_t_process_instance t  ");
		sql.append(" where  exists( select 1 from a where a.c_process_code = t.c_process_code) and t.C_BIZ_START_TIME = ?  and t.c_instance_name not like '[跳过]%') inst where inst.rn = 1 and  exists (select 1 from c where c.c_process_inst_id = inst.c_instance_id)),  ");
		sql.append(" a1 as ( select * from  T_T_AUTO_PROCESS_DIMENSION dim where dim.c_process_code in (select distinct c_process_code from a ) and dim.c_data_type = '1') , ");									
		// b keeps task config rows whose parameter value is the item code.
		sql.append(" b as (select distinct c_task_id,c_process_code,c_param_value from t_t_auto_task_config_param para where c_param_value = ? and exists(select 1 from a where para.c_process_code = a.c_process_code ))  , ");
		// g keeps the user's selected values for this group and item that have no counted instance
		// in aa.
		sql.append(" g as (select distinct C_SELECT_VALUE from T_S_WS_CONFIG_PARAM where  C_CONFIG_TYPE = 'MONITOR' and c_panel_code = 'TaskStatusMonitorWorkSpace' and c_paraent_value = ?  ");
		sql.append(" and c_user_code = ? and not exists (select 1 from aa where aa.c_bind_data = c_select_value) and c_param_code = ? ),  ");
		// d lists the configured tasks of those processes, with item names from
		// T_T_ITEM_AUTOMATIC.
		sql.append(" d as (select task.*,item.c_item_name from t_t_auto_process_task task join T_T_ITEM_AUTOMATIC item on item.c_item_id = task.c_task_code where exists ( select 1 from b where b.c_process_code = task.c_process_code and b.c_task_id = task.c_task_id) ) , ");
		sql.append(" f as (select c_port_code, c_port_name from t_p_ab_port p where exists (select 1 from g where g.c_select_value = p.c_port_code))  ");
		// The final join pairs each process with dimension values that have no counted instance
		// and are selected in g, adds its tasks and the port name, and orders the rows by selected
		// value.
		sql.append(" select distinct a.c_process_code,a.c_process_name ,a1.c_select_value,d.c_task_code,d.c_task_name,d.c_item_name,f.c_port_name from a join a1 on  not exists(select 1 from aa where aa.c_process_code = a1.c_process_code and aa.c_bind_data = a1.C_SELECT_VALUE )  ");
		sql.append(" and a.c_process_code = a1.c_process_code and exists(select 1 from g where  g.c_select_value = a1.c_select_value)  join d on a.c_process_code = d.c_process_code join f on a1.c_select_value = f.c_port_code order by c_select_value ");
		return sql.toString();
	}

	/**
	 * Maps each c_sys_model configured for a parent group and item code to the c_fun_name of the
	 * t_s_fun row with the same code. It does not filter by user.
	 */
	public Map<String, String> querySYSModelMapByYwx(String c_Paraent_Value, String Ywx) {
		PreparedStatement ps = null;
		Connection conn = null;
		ResultSet rs = null;
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select distinct c_sys_model , b.c_fun_name from T_S_WS_CONFIG_PARAM a ,t_s_fun b  ");
		sql.append(" where  a.C_CONFIG_TYPE = 'MONITOR' and a.c_panel_code = 'TaskStatusMonitorWorkSpace' and a.c_paraent_value = ? and a.c_param_code = ? and a.c_sys_model = b.c_fun_code ");
 
		try {
			conn = loadNewConnection();
			ps = conn.prepareStatement(sql.toString());
			ps.setString(1, c_Paraent_Value);
			ps.setString(2, Ywx);
			rs = ps.executeQuery();
			while (rs.next()) {
				// If one key appears more than once, the later row replaces the earlier value in
				// the map.
				map.put(rs.getString("C_SYS_MODEL"), rs.getString("C_FUN_NAME"));
			}
		} catch (SQLException e) {
			logger.log("queryStatic失败。", e);
			return map;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(ps);
			releaseConnection(conn);
		}
		return map;
	}

	/**
	 * 查询自定义流程监控参数
	 */
	public List<CustomerParamPojo> queryCustomMonitorParam() {
		// Groups all users' monitor configuration rows by parent value, one CustomerParamPojo per
		// group. Each pojo holds de-duplicated lists of item codes, users, selected values and
		// system models.
		List<CustomerParamPojo> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement st = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			String sql = " select * from T_S_WS_CONFIG_PARAM where c_panel_code = 'TaskStatusMonitorWorkSpace' and C_CONFIG_TYPE = 'MONITOR' order by C_PARAENT_VALUE ";
			st = conn.prepareStatement(sql);
			rs = st.executeQuery();
			while (rs.next()) {
				boolean isAdd = true;
				int i = 0;
				// A linear search finds the group for this row, so the cost grows with the number
				// of groups for every row read.
				while (i < list.size()) {
					CustomerParamPojo pojo = list.get(i);
					if (pojo.getC_PARAENT_VALUE().equals(rs.getString("C_PARAENT_VALUE"))) {
						// The pojo is taken out and put back at the same index, so the list order
						// stays in first-seen order.
						list.remove(i);
						if (!pojo.getC_PARAM_CODE().contains(rs.getString("C_PARAM_CODE"))) {
							pojo.getC_PARAM_CODE().add(rs.getString("C_PARAM_CODE"));
						}
						if (!pojo.getC_USER_CODE().contains(rs.getString("C_USER_CODE"))) {
							pojo.getC_USER_CODE().add(rs.getString("C_USER_CODE"));
						}
						if (!pojo.getC_SELECT_VALUE().contains(rs.getString("C_SELECT_VALUE"))) {
							pojo.getC_SELECT_VALUE().add(rs.getString("C_SELECT_VALUE"));
						}
						if (!pojo.getC_SYS_MODEL().contains(rs.getString("C_SYS_MODEL"))) {
							pojo.getC_SYS_MODEL().add(rs.getString("C_SYS_MODEL"));
						}
						list.add(i, pojo);
						isAdd = false;
						break;
					}
					i++;
				}
				// First row for a parent value: start a new group seeded with this row's values.
				if (isAdd) {
					CustomerParamPojo t = new CustomerParamPojo();
					t.setC_PARAENT_VALUE(rs.getString("C_PARAENT_VALUE"));
					t.getC_PARAM_CODE().add(rs.getString("C_PARAM_CODE"));
					t.getC_USER_CODE().add(rs.getString("C_USER_CODE"));
					t.getC_SELECT_VALUE().add(rs.getString("C_SELECT_VALUE"));
					t.getC_SYS_MODEL().add(rs.getString("C_SYS_MODEL"));
					list.add(t);
				}
			}
			return list;
		} catch (Exception e) {
			// Any failure, including a null parent value in the comparison, is rethrown as
			// DataAccessException after the finally block releases resources.
			throw new DataAccessException("queryAllData查询所有流程监控参数出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
	}

	
	/**
	 * Drill-down for one item: returns the executed task runs on exeDate whose rolled-up result
	 * equals c_result, limited to the user's selected values for the parent group, plus runs with
	 * no bind data.
	 */
	public List<TaskResultPojo> queryTaskData(String c_ITEM_CODE, String exeDate ,String c_paraent_value,String c_result) {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		StringBuilder sb = new StringBuilder();
		List<TaskResultPojo> returnList = new ArrayList<TaskResultPojo>();
		
		// aa repeats the result roll-up from getNotExeDataSQL, but also carries the log's trade
		// date formatted as yyyy-MM-dd.
		sb.append(" with aa as (  select to_char(l.d_trade,'yyyy-MM-dd') C_BIZ_START_TIME, l.c_start_time,l.c_end_time,l.c_idf_code,l.c_result,case when l.c_fun_code = 'dataImportImpl' and instr(c_item_code,'[') > 1  then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end as c_item_code,c_process_inst_id,c_task_inst_id ");
		sb.append("  from t_s_biz_log l where c_process_inst_id is not null and ? = case when l.c_fun_code = 'dataImportImpl'  and instr(c_item_code,'[') > 1 then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end ");
		sb.append("  union ");
		sb.append("  select to_char(max(act.d_trade),'yyyy-MM-dd') C_BIZ_START_TIME ,max(act.c_start_time),max(act.c_end_time),act.c_idf_code,case when sum(case when c_result = 'Fail' then 1 else 0 end) > 0 then 'Fail' ");
		sb.append("  when sum(case when c_result = 'Warn' then 1 else 0 end) > 0 and sum(case when c_result = 'Success' then 1 else 0 end) = 0 then 'Warn' ");
		sb.append("  when sum(case when c_result = 'Success' then 1 else 0 end) > 0 then 'Success' else ' ' end c_result,act.c_item_code_p c_item_code,act.c_process_inst_id,act.c_task_inst_id from t_s_biz_log_act act ");
		sb.append("  where act.c_process_inst_id is not null and act.c_process_inst_id <> ' '  and (act.c_item_code_p = ? or act.c_item_code = ?)");
		sb.append("  group by act.c_idf_code,act.c_item_code_p ,act.c_process_inst_id,act.c_task_inst_id  ), ");
		sb.append("  h as ( select c_ic_code as c_item_code, c_ic_name as c_item_name,'资产数据清算业务' as c_item_type from T_C_IC_DETAIL where c_ispub = '0' union select c_ic_code as c_item_code, c_ic_name as c_item_name,'公共信息处理' as c_item_type from T_C_IC_DETAIL where c_ispub = '1' union select c_dva_item_code as c_item_code, c_dva_item_name as c_item_name, '资产数据核算' as c_item_type from  t_s_dva_item union select c_cfg_code as c_item_code, c_cfg_name as c_item_name,'数据导入' as c_item_type from t_v_imp_group ), ");
		// c keeps only rows with the requested result and adds the item name and type from h;
		// items missing from h drop out here.
		sb.append(" c as (select exe.C_BIZ_START_TIME,exe.c_item_type,exe.c_item_name,exe.c_result,exe.c_idf_code, exe.c_item_code, exe.c_process_inst_id, exe.c_task_inst_id,exe.c_start_time,exe.c_end_time from (select aa.*,h.c_item_name,h.c_item_type from aa join h on aa.c_result = ? and h.c_item_code = aa.c_item_code)exe  ),  ");
		sb.append("  bb as ( select * from t_t_auto_process ap where ap.n_laterst_flag=0  and exists (select 1 from t_s_wf_process_info wp where wp.n_deploy_state=1 and wp.c_process_code=ap.c_process_code)) , ");
		sb.append("  a as (select inst.* from (select t.*, row_number() over(partition by c_bind_data, c_process_code order by c_start_time desc) rn from t_t_process_instance t ");
		// a keeps the newest non-skipped instance per bind data and process on the date that has a
		// matching row in c.
		sb.append("  where exists( select 1 from bb where bb.c_process_code = t.c_process_code) and t.C_BIZ_START_TIME = ? and t.c_instance_name not like '[跳过]%') inst where inst.rn = 1  and exists (select 1 from c where c.c_process_inst_id = inst.c_instance_id)), ");
		// b reads the workflow history task instances that belong to those process instances.
		sb.append("  b as ( select * from act_hi_taskinst tInst where exists (select 1 from a where a.c_instance_id = tInst.Proc_Inst_Id_)), ");
		sb.append("  g as (select distinct C_SELECT_VALUE from T_S_WS_CONFIG_PARAM where  C_CONFIG_TYPE = 'MONITOR' and c_panel_code = 'TaskStatusMonitorWorkSpace' and c_paraent_value = ? and c_user_code = ? and c_param_code = ? ), ");
		sb.append("  d as (select * from t_t_auto_process_task where c_process_code in (select distinct c_process_code from a) and c_task_id in (select distinct task_def_key_ from b)),  ");
		// The ninth parameter echoes c_result as C_RESULT_CODE, which becomes each row's result.
		sb.append("  e as (  select distinct a.c_bind_data, c.C_BIZ_START_TIME, a.c_instance_name, b.id_ as C_TASK_INST_ID,  ? as  C_RESULT_CODE, d.C_TASK_ID, a.C_PROCESS_CODE, c.c_process_inst_id, b.name_,  c.c_start_time start_time_, ");
		// Duration in milliseconds: the start of each time string is parsed as a clock time, the
		// difference in days is multiplied by 86,400,000, and the sub-second difference from
		// position 10 on is added.
		sb.append("  c.c_end_time end_time_,  round(to_number(to_date(substr(c.c_end_time,0,9),'HH24:MI:SS') - to_date(substr(c.c_start_time,0,9),'HH24:MI:SS'))* 24 * 60 * 60*1000  ");
		sb.append("  + (to_number(substr(c.c_end_time,10,12))-to_number(substr(c.c_start_time,10,12))),3)  duration_, d.c_task_code ,c.c_item_code , c.c_item_name,c.c_item_type  ");
		sb.append("  from a, b, c, d   ");
		sb.append("  where a.c_instance_id = c.c_process_inst_id  ");
		sb.append("  and b.id_ = c.c_task_inst_id   ");
		sb.append("  and c.c_idf_code = d.c_process_code  ");
		sb.append(" and d.c_task_id = b.task_def_key_   ");
		sb.append(" and d.c_process_code = a.C_PROCESS_CODE ) ,   ");
		sb.append(" f as (select c_port_code, c_port_name from t_p_ab_port p where exists (select 1 from g where g.c_select_value = p.c_port_code)) ");
		// Bound rows are kept only when their bind data is a selected value with a port name.
		// Unbound rows are always kept with a ' ' port name, ordered by date and then bind data.
		sb.append(" select * from ( select distinct e.*, f.c_port_name from e, f,g where (e.c_bind_data in ( select g.c_select_value from g) and e.c_bind_data = f.c_port_code) and e.c_bind_data is not null ");
		sb.append(" union select e.*,' ' as c_port_name from e where e.c_bind_data is null ) order by C_BIZ_START_TIME,C_BIND_DATA ");
		
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(sb.toString());
			logger.debug(sb.toString());
			// Bind order: item code three times, result filter, date, parent group, user code,
			// item code for the user's config, result echo.
			pst.setString(1, c_ITEM_CODE);
			pst.setString(2, c_ITEM_CODE);
			pst.setString(3, c_ITEM_CODE);
			pst.setString(4, c_result);
			pst.setString(5, exeDate);
			pst.setString(6, c_paraent_value);
			pst.setString(7, ContextFactory.getContext().getUserCode());
			pst.setString(8, c_ITEM_CODE);
			pst.setString(9, c_result);
			rs = pst.executeQuery();
			// The duration is turned into seconds with up to three decimals, so 1500 ms becomes
			// "1.5" and 0 becomes "0".
			DecimalFormat df = new DecimalFormat("######.###");
			while (rs.next()) {
				TaskResultPojo info = new TaskResultPojo();
				info.setProductName(rs.getString("C_PORT_NAME"));
				info.setBizDate(rs.getString("C_BIZ_START_TIME"));// 执行日期
				info.setBeginTime(rs.getString("START_TIME_"));
				info.setDuration(df.format((rs.getDouble("DURATION_")/1000d))+"");
				info.setEndTime(rs.getString("END_TIME_"));
				info.setNodeCode(rs.getString("C_TASK_CODE"));
				info.setNodeName(rs.getString("NAME_"));
				info.setProcessInstanceId(rs.getString("C_PROCESS_INST_ID"));
				info.setProductCode(rs.getString("C_BIND_DATA"));// a.c_bind_data
				info.setResult(rs.getString("C_RESULT_CODE"));
				info.setTaskInstanceId(rs.getString("C_TASK_INST_ID"));
				info.setProcessName(rs.getString("C_INSTANCE_NAME"));
				info.setProcessCode(rs.getString("C_PROCESS_CODE"));
				info.setTaskId(rs.getString("C_TASK_ID"));
				info.setC_Item_Code(rs.getString("C_ITEM_CODE"));
				info.setC_Item_Name(rs.getString("C_ITEM_NAME"));
				info.setC_Item_Type(rs.getString("C_ITEM_TYPE"));
				returnList.add(info);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			return returnList;
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}	
		return returnList;
	}
	
	
	/**
	 * Same grouping as queryCustomMonitorParam, returned as a List of BasePojo. The list holds
	 * only CustomerParamPojo instances, which is why the cast inside the loop succeeds.
	 */
	public List<BasePojo> queryCustomMonitorParamData() {
		List<BasePojo> list = new ArrayList<>();
		ResultSet rs = null;
		PreparedStatement st = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			String sql = " select * from T_S_WS_CONFIG_PARAM where c_panel_code = 'TaskStatusMonitorWorkSpace' and C_CONFIG_TYPE = 'MONITOR' order by C_PARAENT_VALUE ";
			st = conn.prepareStatement(sql);
			rs = st.executeQuery();
			while (rs.next()) {
				boolean isAdd = true;
				int i = 0;
				while (i < list.size()) {
					// The null check only skips a null pojo; the grouping rule is the same as in
					// queryCustomMonitorParam.
					CustomerParamPojo pojo = (CustomerParamPojo) list.get(i);
					if (pojo != null && pojo.getC_PARAENT_VALUE().equals(rs.getString("C_PARAENT_VALUE"))) {
						list.remove(i);
						if (!pojo.getC_PARAM_CODE().contains(rs.getString("C_PARAM_CODE"))) {
							pojo.getC_PARAM_CODE().add(rs.getString("C_PARAM_CODE"));
						}
						if (!pojo.getC_USER_CODE().contains(rs.getString("C_USER_CODE"))) {
							pojo.getC_USER_CODE().add(rs.getString("C_USER_CODE"));
						}
						if (!pojo.getC_SELECT_VALUE().contains(rs.getString("C_SELECT_VALUE"))) {
							pojo.getC_SELECT_VALUE().add(rs.getString("C_SELECT_VALUE"));
						}
						if (!pojo.getC_SYS_MODEL().contains(rs.getString("C_SYS_MODEL"))) {
							pojo.getC_SYS_MODEL().add(rs.getString("C_SYS_MODEL"));
						}
						list.add(i, pojo);
						isAdd = false;
						break;
					}
					i++;
				}
				if (isAdd) {
					CustomerParamPojo t = new CustomerParamPojo();
					t.setC_PARAENT_VALUE(rs.getString("C_PARAENT_VALUE"));
					t.getC_PARAM_CODE().add(rs.getString("C_PARAM_CODE"));
					t.getC_USER_CODE().add(rs.getString("C_USER_CODE"));
					t.getC_SELECT_VALUE().add(rs.getString("C_SELECT_VALUE"));
					t.getC_SYS_MODEL().add(rs.getString("C_SYS_MODEL"));
					list.add(t);
				}
			}
			return list;
		} catch (Exception e) {
			throw new DataAccessException("queryAllData查询所有流程监控参数出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
	}

	/**
	 * Not-started drill-down for one item, group and date, using the same query and bind order as
	 * updateNotExeData; each row is labelled "未开始".
	 */
	public List<TaskResultPojo> queryUnTaskData(String c_ITEM_CODE, String exeDate, String c_paraent_value, String c_result) {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		StringBuilder sb = new StringBuilder();
		List<TaskResultPojo> returnList = new ArrayList<TaskResultPojo>();

		try {
			// 查询未开始
			String sql = getNotExeDataSQL();
			conn = loadNewConnection();
			pst = conn.prepareStatement(sql);
			logger.debug(sb.toString());
			pst.setString(1, c_ITEM_CODE);
			pst.setString(2, c_ITEM_CODE);
			pst.setString(3, c_ITEM_CODE);
			// The fourth parameter is the business date for the aa instance filter, passed here as
			// exeDate.
			pst.setString(4, exeDate);
			pst.setString(5, c_ITEM_CODE);
			pst.setString(6, c_paraent_value);
			pst.setString(7, ContextFactory.getContext().getUserCode());
			pst.setString(8, c_ITEM_CODE);

			rs = pst.executeQuery();

			while (rs.next()) {
				TaskResultPojo info = new TaskResultPojo();
				info.setProductName(rs.getString("C_PORT_NAME"));
				// Node name is taken from the task name, while updateNotExeData uses the item name
				// for it.
				info.setBizDate(exeDate);// 执行日期
				info.setNodeCode(rs.getString("C_TASK_CODE"));// task.C_TASK_CODE
				info.setNodeName(rs.getString("C_TASK_NAME")); // task.c_task_name
				info.setProductCode(rs.getString("C_SELECT_VALUE"));// a1.C_SELECT_VALUE
				info.setResult("未开始");
				info.setProcessName(rs.getString("C_PROCESS_NAME"));
				info.setProcessCode(rs.getString("C_PROCESS_CODE"));
				returnList.add(info);
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
			return returnList;
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}	
		return returnList;

	}
	
	/**
	 * 根据所选的流程实例id和任务实例id查询所需要的字段
	 * @param taskInstId
	 * @param processInstId
	 */
	public BEN_RECORD querySpecificalFieldsById(String processInstId, String taskInstId,String c_Item_code, String exeDate, String c_Item_Type) {
		BEN_RECORD ben_record = new BEN_RECORD();
		ResultSet rs = null;
		PreparedStatement st = null;
		Connection conn = null;
		String sql = null;
		try {
			conn = loadNewConnection();
			// For this item type, rows are matched by task instance, process instance and trade
			// date only. Other types must also match the item code after dataImportImpl trimming,
			// which shifts the date to the fourth parameter.
			if("资产数据核算".equals(c_Item_Type) ){
				sql = " select * from t_s_biz_log  where  c_task_inst_id = ? and c_process_inst_id = ?  and d_trade = ? ";
			} else {
				sql = " select l.* from t_s_biz_log l  where  c_task_inst_id = ? and c_process_inst_id = ?  and  ? = case when l.c_fun_code = 'dataImportImpl'  and instr(c_item_code,'[') > 1 then substr(l.c_item_code,0,instr(c_item_code,'[')-1) else  l.c_item_code end and d_trade = ? ";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// exeDate must be in yyyy-MM-dd; a parse failure is rethrown as DataAccessException.
			Date utilDate = sdf.parse(exeDate); 
			
			st = conn.prepareStatement(sql);
			st.setString(1, taskInstId);
			st.setString(2, processInstId);
			if("资产数据核算".equals(c_Item_Type) ){
				st.setDate(3, DbFun.sqlDate(utilDate));
			} else {
				st.setString(3, c_Item_code); 
				st.setDate(4, DbFun.sqlDate(utilDate));   
			}
			rs = st.executeQuery();
			// Each row overwrites the same record, so the last row wins; with no rows the empty
			// BEN_RECORD is returned.
			while (rs.next()) {
				StringBuilder builder = new StringBuilder();
				Base64.Decoder decode = Base64.getMimeDecoder();
				// Compressed detail is the 10-character "[Compress]" marker followed by MIME
				// Base64 of gzip bytes. The substring drops those first 10 characters before
				// decoding.
				if (getColValue(rs,"C_LOG_DETAIL").contains("[Compress]")) {
					byte[] decoded = decode.decode(getColValue(rs,"C_LOG_DETAIL").substring(10, getColValue(rs,"C_LOG_DETAIL").length()));
					// ISO-8859-1 maps each byte to one char, so uncompress can recover the exact
					// bytes with getBytes.
					String base_64_r = new String(decoded, "ISO-8859-1");
					String base_64_r_f = uncompress(base_64_r);
					ben_record.setC_Mes_Detail(base_64_r_f);
				} else {
					ben_record.setC_Mes_Detail(getColValue(rs,"C_LOG_DETAIL"));
				}
				
				ben_record.setC_Fun_Code(rs.getString("C_FUN_CODE"));
				ben_record.setC_Log_Detail(builder.toString());
				ben_record.setC_Item_Code(rs.getString("C_ITEM_CODE"));
				ben_record.setC_Result(rs.getString("C_RESULT"));
				ben_record.setD_Trade(rs.getDate("D_TRADE"));
				
			}
		} catch (Exception e) {
			throw new DataAccessException("queryAllData查询所有流程监控参数出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return ben_record;
	}
	
	
	/**
	 * 查询clob字段拼接字符串
	 * 
	 * @param rs
	 * @param name
	 */

	private String getColValue(ResultSet rs, String name) {
		// Reads a CLOB column line by line and joins the lines with "\n", so "\r\n" line ends
		// become "\n" and a trailing line break is dropped. A null CLOB or a read error gives an
		// empty or partial string.
		StringBuffer strBuff = new StringBuffer();
		Clob clob = null;
		try {
			clob = rs.getClob(name);
			try {
				// This return happens inside the try, so the empty string is returned without
				// reading anything.
				if (clob == null)
					return "";
				BufferedReader br = new BufferedReader(clob.getCharacterStream());

				String line = br.readLine();
				while (line != null) {
					strBuff.append(line);
					line = br.readLine();
					if (line != null) {
						strBuff.append("\n");
					}
				}
				br.close();
			} catch (SQLException e) {
				logger.log("数据库取值错误", e);
			} catch (IOException e) {
				logger.log("数据库取值错误", e);
			}
		} catch (SQLException e1) {
			logger.log("数据库取值错误", e1);
		}
		return strBuff.toString();
	}
	
	
	
	/**
	 * 解压缩
	 * 
	 * @param str
	 */
	private String uncompress(String str) {
		// Gunzips the bytes carried one per char in str and decodes them with the platform
		// charset. If the data is not valid gzip, it logs the error and returns the input
		// unchanged.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reverses the ISO-8859-1 conversion done by the caller, giving back the original
			// compressed bytes.
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 256 bytes is copied as read.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
			return out.toString();
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			return str;
		}
	}


}
