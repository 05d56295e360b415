/*
 * Data access for plan rows in table T_P_AO_WFSY_PLAN. It provides paged listing, overlap checks
 * run before an insert or an edit, a batch insert, and lookups of the audited settings valid on a
 * valuation date for a port. Every method except insert opens its own connection and releases it
 * in finally. insert works on the caller's connection, so insertWFSYPlan can commit a whole batch
 * at once. A row whose port code is the blank ' ' is matched by every port in the date lookups.
 */
package com.brabelor.para.ao.jtwfsyplan.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JTWFSYPlanDao extends GeneralDao {

	public JTWFSYPlanDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {
		// Builds the condition SQL from the parameter names, wraps it for paging, then binds
		// values in name order; each row becomes a WFSYPlan.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// 参数值的sql将值替换成?后，需要按顺序填充的字段属性名集合
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			
			sql=sqlbuilder.getQueryConditionSql(paraNameList);
			sql=buildPagingSql(sql,page);
			
			pstmt = conn.prepareStatement(sql);
			// 如果paraNameList的最后一个为SEARCH_TYPE_VALUE，则将其移除
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			// Values are bound only when the SQL holds placeholders; N_CHECK_STATE and
			// QUERY_SOURCE names are skipped without consuming a placeholder index.
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					if("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)){ 
						continue;
					}
					// The value goes through String.valueOf before OraDbTool turns it into an
					// array, so a missing value becomes the text "null".
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool
										.newInstance()
										.sqlOverLongCondition(
												String.valueOf(paraMap
														.get(valueFieldName)),
												conn));
					} else {
						Object paraValue=paraMap.get(valueFieldName);
						// A java.util.Date is bound as a SQL DATE; any other type goes through
						// setObject.
						if(paraValue instanceof Date){
							java.sql.Date d = new java.sql.Date(((Date)paraValue).getTime());  
							pstmt.setDate(index, d);
						}else{
							pstmt.setObject(index,paraValue);
						}
					}
					index++;
				}
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				WFSYPlan t = new WFSYPlan();
				
				t.setId(rs.getString("C_IDEN"));
				
				// The single port and security codes are also wrapped in one-element lists,
				// matching the list-based fields read by the check and insert methods.
				List<String> portlist = new ArrayList<String>();
				portlist.add(rs.getString("C_PORT_CODE"));
				t.setC_PORT_CODES(portlist);
				t.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				
				List<String> seclist = new ArrayList<String>();
				seclist.add(rs.getString("C_SEC_CODE"));
				t.setC_SEC_CODES(seclist);
				t.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				
				t.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
				t.setC_DV_AI_MOD_HD(rs.getString("C_DV_AI_MOD_HD"));
				t.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				t.setD_BEGIN(rs.getDate("D_BEGIN"));
				t.setD_END(rs.getDate("D_END"));
				
				t.setAuditState(rs.getInt("N_CHECK_STATE"));
				t.setAuditDate(rs.getString("C_CHECK_TIME"));
				t.setOperator(rs.getString("C_CHECK_BY"));
				t.setModifier(rs.getString("C_UPDATE_BY"));
				t.setModifyDate(rs.getString("C_UPDATE_TIME"));
				pojoList.add(t);
			}

		} catch (Exception ex) {
			// Any failure, including SQL building, surfaces as DataAccessException with the cause
			// kept.
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	
	
	/**
	 * @Description: <p>业务描述: 校验前是否能够保存</p>
	 * @param pojo
	 * @return String
	 *   <P> 0  存在时间重叠的设置，不能保存
	 *   <P> 1  能够保存
	 * @throws YssException 
	 */
	public String checkSaveData(WFSYPlan pojo) throws YssException {
		
		String retStr = "1";
		
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			buf.append(" select 1 from T_P_AO_WFSY_PLAN a ");
			// With no ports given, only blank-port rows are checked for conflicts.
			if (pojo.getC_PORT_CODES() != null && pojo.getC_PORT_CODES().size() != 0) {
				buf.append(" where a.c_port_code in (select * from table(?)) ");
			} else {
				buf.append(" where a.c_port_code = ' ' ");
			}
			// A null security list throws here and is reported as the YssException below.
			buf.append(" and a.c_sec_code in (select * from table(?)) ");
			// An existing row conflicts when it starts before the new end and ends after the new
			// begin; e.g. existing 1 Jan–31 Mar against new begin 31 Mar gives d_end > 31 Mar
			// false, so touching boundaries do not conflict.
			buf.append(" and a.d_begin < ? and a.d_end > ? ");

			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			if (pojo.getC_PORT_CODES() != null && pojo.getC_PORT_CODES().size() != 0) {
				pstmt.setArray(
						index++,
						OraDbTool
								.newInstance()
								.sqlOverLongCondition(
										pojo.getC_PORT_CODES().toArray(new String[pojo.getC_PORT_CODES().size()]),
										conn));
			}
			pstmt.setArray(
					index++,
					OraDbTool
							.newInstance()
							.sqlOverLongCondition(
									pojo.getC_SEC_CODES().toArray(new String[pojo.getC_SEC_CODES().size()]),
									conn));
			// The new dates are widened with the same DateUtil month helpers insert applies, so
			// the check sees the period as it will be stored.
			pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.getLastNatureDayOnMonth(pojo.getD_END())));
			pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.getFirstNatureDayOnMonth(pojo.getD_BEGIN())));
			rs = pstmt.executeQuery();
			// One matching row is enough to refuse the save.
			if (rs.next()) {
				retStr = "0";
			}
		} catch (Exception e) {
			// The original exception is only printed; the thrown YssException carries the message
			// alone, not the cause.
			e.printStackTrace();
			throw new YssException("检查保存前时间出错！！！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return retStr;
	}
	
	
	/**
	 * @Description: <p>业务描述：校验修改前是否能够保存</p>
	 * @param pojo
	 * @return String
	 *   <P> 0  存在时间重叠的其他设置，不能保存
	 *   <P> 1  能够保存
	 * @throws YssException 
	 */
	public String checkEditData(WFSYPlan pojo) throws YssException {
		
		// Same test as checkSaveData, but it skips the row being edited and compares the raw dates
		// without the month widening.
		String retStr = "1";
		
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			buf.append(" select 1 from T_P_AO_WFSY_PLAN a ");
			if (pojo.getC_PORT_CODES() != null && pojo.getC_PORT_CODES().size() != 0) {
				buf.append(" where a.c_port_code in (select * from table(?)) ");
			} else {
				buf.append(" where a.c_port_code = ' ' ");
			}
			buf.append(" and a.c_sec_code in (select * from table(?)) ");
			buf.append(" and a.d_begin < ? and a.d_end > ? ");
			buf.append(" and a.c_iden <> ? ");

			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			if (pojo.getC_PORT_CODES() != null && pojo.getC_PORT_CODES().size() != 0) {
				pstmt.setArray(
						index++,
						OraDbTool
								.newInstance()
								.sqlOverLongCondition(
										pojo.getC_PORT_CODES().toArray(new String[pojo.getC_PORT_CODES().size()]),
										conn));
			}
			pstmt.setArray(
					index++,
					OraDbTool
							.newInstance()
							.sqlOverLongCondition(
									pojo.getC_SEC_CODES().toArray(new String[pojo.getC_SEC_CODES().size()]),
									conn));
			pstmt.setDate(index++, YssFun.toSqlDate(pojo.getD_END()));
			pstmt.setDate(index++, YssFun.toSqlDate(pojo.getD_BEGIN()));
			// Binds the pojo's own id so the row does not conflict with itself.
			pstmt.setString(index++, pojo.getId());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				retStr = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new YssException("检查修改前时间出错！！！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
		return retStr;
	}
	
	/**
	 * 批量保存
	 * @param list
	 * @return
	 */
	public List<String> insertWFSYPlan(List<WFSYPlan> list) {
		// All rows share one connection with auto-commit off, so they are committed together only
		// after every insert succeeds; ids are returned in list order, and an empty list returns
		// an empty result.
		List<String> cidenList = new ArrayList<String>();
		
		Connection conn = null;
		try {
			if (list == null) {
				throw new InvalidParametersException("list数据不能为空");
			}
			
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);
			
			for (WFSYPlan pojo : list) {
				// The modify time is stamped per row, and only when the pojo is a ParamPojo.
				if(pojo instanceof ParamPojo){
					((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
				}
				String ciden = insert(pojo, conn);
				cidenList.add(ciden);
			}
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException)
				throw (DataAccessException) ex;
			// Failures other than YssRuntimeException are logged and wrapped with the cause.
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {

			this.releaseConnection(conn);
		}
		return cidenList;
	}
	
	
	/**
	 * 保存
	 * @param pojo
	 * @param conn
	 * @return
	 */
	public String insert(WFSYPlan pojo, Connection conn)
			throws DataAccessException {
		// The id comes from the table's sequence and is written into the SQL as a literal; the
		// twelve placeholders follow the column list order.
		String ciden = "";
		StringBuffer sqlBuffer = new StringBuffer();
		PreparedStatement pstmt = null;
		try {
			// 组织sql
			sqlBuffer = new StringBuffer();
			ciden = getSequenceNextNumber(conn, getSequanceName(sqlbuilder
					.getTableName(dbNameResolver)));
			sqlBuffer.append("insert into ").append(
					sqlbuilder.getTableName(dbNameResolver));
			sqlBuffer
					.append(" (c_iden,c_port_code,c_sec_code,c_sec_var_code,c_dv_ai_mod,c_dv_ai_mod_hd,d_begin,d_end,");
			sqlBuffer
					.append("n_check_state,c_update_by,c_update_time,c_check_by,c_check_time)");
			sqlBuffer.append(" values ");
			sqlBuffer
					.append(" (").append(ciden)
					.append(", ?,?,?,?,?,?,?,?,?,?,?,? ");
			sqlBuffer.append(")");


			pstmt = conn.prepareStatement(sqlBuffer.toString());
			int index = 1;
			// Only the first code of each list is stored; a null list stores the blank ' ', which
			// the date lookups treat as matching every port, while an empty list fails on get(0).
			pstmt.setString(
					index++,
					pojo.getC_PORT_CODES() == null ? " " : pojo
							.getC_PORT_CODES().get(0));
			pstmt.setString(index++,
					pojo.getC_SEC_CODES() == null ? " " : pojo
							.getC_SEC_CODES().get(0));
			pstmt.setString(index++, pojo.getC_SEC_VAR_CODE());
			pstmt.setString(index++, pojo.getC_DV_AI_MOD());
			pstmt.setString(index++, pojo.getC_DV_AI_MOD_HD());
			// Begin and end are snapped with the DateUtil month helpers before storing.
			pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.getFirstNatureDayOnMonth(pojo.getD_BEGIN())));
			pstmt.setDate(index++, YssFun.toSqlDate(DateUtil.getLastNatureDayOnMonth(pojo.getD_END())));
			// New rows start in check state 0, and the date lookups read only state 1, so a row
			// takes effect only once audited.
			pstmt.setInt(index++, 0);
			pstmt.setString(index++, pojo.getModifier());
			pstmt.setString(index++, pojo.getModifyDate());
			// Checker and check time start empty.
			pstmt.setString(index++, "");
			pstmt.setString(index++, "");
			pstmt.executeUpdate();
		} catch (Exception ex) {
			if (ex instanceof YssRuntimeException)
				throw (DataAccessException) ex;
			logger.log("保存失败：" + ex.getMessage());
			throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
		} finally {

			// Only the statement is closed; the connection belongs to the caller.
			this.closeStatementFinal(pstmt);
			StringUtil.clearStringBuffer(sqlBuffer);// 拼接的SQL缓存清空

		}
		return ciden;
	}
	
	
	/**
	 * 获取当前组合在估值日期有效的各证券计提万份收益设置，按证券代码归集
	 * @param portCode      组合代码
	 * @param accDate       估值日期
	 * @return
	 * @throws YssException 
	 */
	public HashMap<String, WFSYPlan> getSecJTWFSYPlanByPort(String portCode, Date accDate) throws YssException {
		
		// Result is keyed by security code, holding at most one setting per security.
		HashMap<String, WFSYPlan> map = new HashMap<String, WFSYPlan>();
		
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			buf.append(" select * from T_P_AO_WFSY_PLAN a ");
			buf.append(" where a.N_CHECK_STATE = 1 AND (a.c_port_code = ? or a.c_port_code = ' ') ");
			// Valid when begin <= date <= end; descending port order puts the real port code before
			// ' ', so a port-specific row wins.
			buf.append(" and a.d_begin <= ? and a.d_end >= ? order by c_port_code desc ");
			
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(accDate));
			pstmt.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
					WFSYPlan t = new WFSYPlan();
					t.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					String secCode = rs.getString("C_SEC_CODE");
					t.setC_SEC_CODE(secCode);
					t.setC_DV_AI_MOD(rs.getString("C_DV_AI_MOD"));
					t.setC_DV_AI_MOD_HD(rs.getString("C_DV_AI_MOD_HD"));
					t.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
					t.setD_BEGIN(rs.getDate("D_BEGIN"));
					t.setD_END(rs.getDate("D_END"));
					// Keeping only the first row per security relies on the ORDER BY; without it a
					// blank-port row could replace the port-specific one.
					if(!map.containsKey(secCode)) {
						map.put(secCode, t);
					}
			}
	
			return map;
		} catch (Exception e) {
			// The cause is dropped; only the message is thrown.
			throw new YssException("获取组合计提万份收益设置出错！！！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
	}
	
	
	/**
	 * 判断当前组合是否为计提万份收益的组合
	 * @param portCode 组合代码
	 * @param accDate  估值日期
	 * @return "true" 存在非TR_UI的设置；"false" 仅有TR_UI的设置；"" 无设置
	 * @throws YssException 
	 */
	public String isJtWfSY(String portCode, Date accDate) throws YssException {
		
		// Stays "" when no audited setting covers the date.
		String res = "";
		
		PreparedStatement pstmt = null;
		Connection conn = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		
		try {
			buf.append(" select distinct C_DV_AI_MOD as C_DV_AI_MOD from T_P_AO_WFSY_PLAN a ");
			buf.append(" where a.N_CHECK_STATE = 1 AND (a.c_port_code = ? or a.c_port_code = ' ') ");
			buf.append(" and a.d_begin <= ? and a.d_end >= ? ");
			
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(accDate));
			pstmt.setDate(index++, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
					String aiMod = rs.getString("C_DV_AI_MOD");
					// Any value other than TR_UI, including null, gives "true" and stops; e.g.
					// {TR_UI} gives "false", while {TR_UI, X} gives "true" in either row order.
					if(!"TR_UI".equals(aiMod)) {
						res = "true";
						break;
					} else {
						res = "false";
					}
			}
	
			return res;
		} catch (Exception e) {
			throw new YssException("判断组合是否计提万份收益设置出错！！！");
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
	}
}
