/*
 * Reads wealth-management security data: pending-audit lists and counts, dividend reinvestment
 * reminders, and whether an investment mode is set for a variety and market. getParaName turns the
 * request map into an ordered list of condition names and, as a side effect, sets the hasTradeDate
 * field that the pending-audit methods read right after to pick their SQL and bind dates, so it
 * must run before each of those queries. Values are bound by walking that list in order, skipping
 * check-state, QUERY_SOURCE and date names, then appending the trade-date range. Each query opens
 * its own connection and releases it in finally.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import dataservice.comm.pojo.SecBase;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecBaseLcDao extends GeneralDao{
	private SecBaseLcSqlBuilder lcSqlBuilder; // sql生成器
	/**
	 * Instance state written by getParaName on every call and read by the pending-audit methods to
	 * choose the SQL variant and bind the four trade dates.
	 */
	boolean hasTradeDate = false;//含有交易日期
	/**
	 * 
	 * @param pool DbPool
	 */
	public SecBaseLcDao(DbPool pool,SQLBuilder sqlBuilder) {
	    super(pool, sqlBuilder);
	    // The cast throws ClassCastException unless the builder passed in is a
	    // SecBaseLcSqlBuilder, whose extra query methods this class calls.
	    lcSqlBuilder = (SecBaseLcSqlBuilder)sqlBuilder;
	}

	@Override
	protected List<String> getParaName(HashMap<String, Object> paraMap) {
		List<String> paraNameList = new ArrayList<String>();
		String checkStateValue = ""; //核查状态
		hasTradeDate = false; // each query sets it again from its own condition names
		
		// These three codes go first in a fixed order whatever the HashMap's iteration order, and
		// the loop below skips them so they are not added twice.
		if (paraMap.containsKey("C_SEC_CODE")) {
			paraNameList.add("C_SEC_CODE");
		}
		if (paraMap.containsKey("C_SEC_MKT_CODE")) {
			paraNameList.add("C_SEC_MKT_CODE");
		}
		if (paraMap.containsKey("C_SEC_ISIN_CODE")) {
			paraNameList.add("C_SEC_ISIN_CODE");
		}
		
		Iterator<Map.Entry<String, Object>> it = paraMap.entrySet().iterator();
		Map.Entry<String, Object> entry = null;
		
		while(it.hasNext()){
			entry = it.next();
			if("C_SEC_CODE".equals(entry.getKey())){
				continue;
			}else if("C_SEC_MKT_CODE".equals(entry.getKey())){
				continue;
			}else if("C_SEC_ISIN_CODE".equals(entry.getKey())){
				continue;
			}else if("dataClass".equals(entry.getKey())){
				continue;
			}else if("N_CHECK_STATE".equals(entry.getKey())){
				// The N_CHECK_STATE value, not its key, is kept aside and appended as the list's
				// last entry.
				checkStateValue = String.valueOf(entry.getValue());
			}else{
				// Any key containing D_BEGIN or D_END turns on date binding; e.g. {C_SEC_CODE,
				// D_BEGIN1, D_END1, N_CHECK_STATE=0} yields [C_SEC_CODE, D_BEGIN1, D_END1, "0"],
				// with the dates in map order and hasTradeDate true.
				if (entry.getKey().contains("D_BEGIN") || entry.getKey().contains("D_END")) {
					hasTradeDate = true;
				}
				if (!"btnSearchPendingAudit".equals(entry.getKey())) {
					paraNameList.add(entry.getKey());
				}
			}
		}
		
		if (!"".equals(checkStateValue)) {
			paraNameList.add(checkStateValue);
		}
		
		return paraNameList;	
	}
	
	/*
	 * 获取待审核数据
	 */
	public List<BasePojo> getPendingAuditData(HashMap<String, Object> paraMap, PageInation pageIn) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<BasePojo> secBaseList = new ArrayList<BasePojo>();
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, lcSqlBuilder);
			
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// hasTradeDate here comes from the getParaName call just above, so those two calls
			// must stay in this order.
			sql = lcSqlBuilder.getQueryPendingAuditDataSql(paraNameList, hasTradeDate);
			
			//组装分页查询
			sql = buildPagingSql(sql, pageIn);
			
			pst = conn.prepareStatement(sql);
			
			// When SqlUtil reports a search-type value, the last entry, where getParaName puts the
			// N_CHECK_STATE value, is removed so it is never bound as a parameter.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			
			if (sql.indexOf("?") > -1) {
				int index = 1;
				// index advances only for bound names, so the SQL's placeholders must follow the
				// order of non-skipped names; e.g. [C_SEC_CODE, ARRAY_C_PORT_CODE, D_BEGIN1,
				// D_END1] binds the code at 1, the array at 2, then dates at 3 to 6.
				for (String valueFieldName: paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName) || valueFieldName.contains("D_BEGIN") || valueFieldName.contains("D_END")) {
						//核查状态、交易日期
						continue;
					}	
					
					if(valueFieldName.startsWith("ARRAY_")){ //数组
						// ARRAY_ values are turned into text with String.valueOf and handed with
						// the connection to OraDbTool, which builds the array bound by setArray.
						pst.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					}else{
						Object paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							// java.util.Date values are bound as java.sql.Date built from the same
							// epoch milliseconds.
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pst.setDate(index, dateValue);
						} else {
							pst.setObject(index, paraValue);
						}
					}
					
					index++;
					
				}
				
				// Any D_BEGIN or D_END key sets the flag, but only D_BEGIN1 and D_END1 are read,
				// so both must be present and non-null; the range is bound as begin, end, begin,
				// end, which the builder's SQL must expect last.
				if (hasTradeDate) {
					//交易日期开始
					Object beginDate = paraMap.get("D_BEGIN1");
					java.sql.Date d_Begin = YssFun.toSqlDate(beginDate.toString());
					//交易日期结束
					Object endDate = paraMap.get("D_END1");
					java.sql.Date d_End = YssFun.toSqlDate(endDate.toString());
					
					pst.setDate(index++, d_Begin);
					pst.setDate(index++, d_End);
					pst.setDate(index++, d_Begin);
					pst.setDate(index, d_End);
				}
			}
			
			rs = pst.executeQuery();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(new SecBase());
			
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, SecBase.class, props);
				secBaseList.add(t);
			}
		} catch (SQLException e) {
			// Only SQLException is caught; it is logged and the rows collected so far are
			// returned, while other exceptions propagate.
			logger.log("理财基本信息功能模块：查询待审数据失败", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return secBaseList;
	}
	
	/*
	 * 获取待审核数据个数
	 */
	public int getPendingAuditDataCount(HashMap<String, Object> paraMap) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = lcSqlBuilder.getQueryPendingAuditDataCountSql(paraNameList, hasTradeDate);
			// Binds exactly as getPendingAuditData does but without paging, so the two must change
			// together.
			pst = conn.prepareStatement(sql);
			
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName: paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName) || valueFieldName.contains("D_BEGIN") || valueFieldName.contains("D_END")) {
						//核查状态、交易日期
						continue;
					}	
					
					if(valueFieldName.startsWith("ARRAY_")){ //数组
						pst.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					}else{
						Object paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pst.setDate(index, dateValue);
						} else {
							pst.setObject(index, paraValue);
						}
					}
					
					index++;
					
				}
				
				if (hasTradeDate) {
					//交易日期开始
					Object beginDate = paraMap.get("D_BEGIN1");
					java.sql.Date d_Begin = YssFun.toSqlDate(beginDate.toString());
					//交易日期结束
					Object endDate = paraMap.get("D_END1");
					java.sql.Date d_End = YssFun.toSqlDate(endDate.toString());
					
					pst.setDate(index++, d_Begin);
					pst.setDate(index++, d_End);
					pst.setDate(index++, d_Begin);
					pst.setDate(index, d_End);
				}
			}
			
			rs = pst.executeQuery();
			
			while (rs.next()) {
				// The count query yields one row, and recCount stays 0 if the query fails because
				// the SQLException is only logged.
				recCount = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.log("理财基本信息功能模块：查询待审数据总数失败", e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

		return recCount;
	}

	/**
	 * <b>Description : </b>查询分红转投日期提醒（理财）<br>
	 * @throws Exception 
	 * @see com.brabelor.para.sv.secbase.dao.SecBaseLcSqlBuilder#getRemindFhztDateSql()
	 */
	public List<SecBase> remindFhztDate() throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SecBase> secBaseList = new ArrayList<SecBase>();
		SecBase secBase = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = lcSqlBuilder.getRemindFhztDateSql();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			// Each row becomes a new SecBase, with the portfolio code and name stored in its
			// C_ORG_CODE and C_ORG_NAME fields.
			while (rs.next()) {
				secBase = new SecBase();
				//证券发行面值
				secBase.setN_PRICE_ISSUE(rs.getBigDecimal("N_PRICE_ISSUE"));
				//计息基础
				secBase.setC_DV_ASSURE(rs.getString("C_DV_ASSURE"));
				//发行期限
				secBase.setC_DV_ISSUE(rs.getString("C_DV_ISSUE"));
				//市场代码
				secBase.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				//证券代码
				secBase.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				//证券名称
				secBase.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				//组合代码
				secBase.setC_ORG_CODE(rs.getString("C_PORT_CODE"));
				//组合名称
				secBase.setC_ORG_NAME(rs.getString("C_PORT_NAME"));

				secBaseList.add(secBase);
			}
		}catch(SQLException e){
			logger.log("证券信息功能模块：获取分红转投日提醒的证券信息失败", e);
			// Unlike the pending-audit methods, a failure here is rethrown after logging.
			throw e;
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return secBaseList;
	}

	/**
	 * <b>Description : </b>验证是否设置了投资方式：当审核现金类证券时，必须同时设置投资方式<br>
	 * @throws SQLException 
	 */
	public String queryKmTzyz(SecBase pojo) throws SQLException {
		Connection conn = null;
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String result = "true";
		int recCount = 0;//返回结果的数量
		try {
			conn = loadNewConnection();
			// Finds subject rows under C_DAI_CODE ZQTZ_CB for the variety and market whose
			// auxiliary investment mode is non-blank; trim(...) is not null also rejects all-space
			// values because Oracle treats the empty string as NULL.
			sql = "select * from T_F_SC_KM a "
					+ " join  T_F_SC_KM_AUX b on  a.C_KM_CODE=b.C_KM_CODE "
					+ " where a.C_DAI_CODE='ZQTZ_CB' and a.C_SEC_VAR_CODE= ? "
					+ "and a.C_MKT_CODE= ? and a.C_DV_AUX_DAE =1  and trim(b.C_DV_INVEST_MODE) is not null"; 
			pst = conn.prepareStatement(sql);
			
			pst.setString(1, pojo.getC_SEC_VAR_CODE()); //证券品种
			pst.setString(2, pojo.getC_MKT_CODE());  //市场代码
			
			rs = pst.executeQuery();
			while (rs.next()) {
				recCount++;
			}
			
			// Any matching row gives "true" and none gives "false", returned as a string rather
			// than a boolean.
			if (recCount == 0) {//为0则不添加投资方式，审核时提示
				result = "false";
			}
		}catch(SQLException e){
			logger.log("必须要设置投资方式",e);
			throw e;
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;
	}
}
