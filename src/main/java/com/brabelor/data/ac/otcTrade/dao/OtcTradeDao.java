/*
 * Reads and writes over-the-counter subscription and redemption trades in T_D_AC_TRADE_SALE, their
 * revoke copies in T_D_AC_TRADE_SALE_REVOKE, and related fee and SHDZ rows, using SQL from an
 * OtcTradeSqlBuilder. The query methods share one pattern: collect condition names from a
 * parameter map, get SQL from the builder (sometimes wrapped for paging or a join-back), bind
 * values in list order with some names skipped, then map rows to pojos. Methods that take a
 * Connection only close their statements, so the caller owns that connection and its commit or
 * rollback. The other methods open their own connection and release it in finally.
 */
package com.brabelor.data.ac.otcTrade.dao;

import com.brabelor.data.ac.otcTrade.pojo.OtcTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for OTC trade rows; it overrides the inherited paged query, count and revoke query so that
 * the extra keys QUERY_SOURCE and CWSS_SQL_QUERY_TYPE choose how the SQL is wrapped.
 */
public class OtcTradeDao extends GeneralDao {
	/**
	 * Typed copy of the builder passed to the constructor; other code here reaches the same object
	 * through the inherited sqlbuilder field with a cast.
	 */
	private OtcTradeSqlBuilder sqlBuilder;

	public OtcTradeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException unless the builder is an OtcTradeSqlBuilder, so every
		// builder-specific call below can rely on that type.
		this.sqlBuilder = (OtcTradeSqlBuilder) sqlBuilder;
	}
	
	/**
	 * 删除申赎数据及其对应的费用表数据
	 * @param id
	 * @param conn
	 */
	public void deleteById(String id, Connection conn) {
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		String sql = "";
		try {
			// The trade row is deleted before its fee rows; both statements run on the caller's
			// connection, so if the second fails the first is not undone here and rollback is up
			// to the caller.
			sql = this.sqlBuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
			
			sql = this.sqlBuilder.getDeleteFeeByTradeIdSql();
			pstmt2 = conn.prepareStatement(sql);
			pstmt2.setString(1, id);
			pstmt2.executeUpdate();
		} catch (Exception e) {
			logger.log("删除开放申赎表及其对应的费用表数据时失败!", e);
			throw new DataAccessException("删除失败", e);
		}finally{
			closeStatementFinal(pstmt1);
			closeStatementFinal(pstmt2);
		}
	}

	/**
	 * Lists trades that the builder's reminder SQL selects for the given number of days, using its
	 * own connection.
	 */
	public List<OtcTrade> remindOtcTrade(int days) {
		List<OtcTrade> otcTrades = new ArrayList<OtcTrade>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			String sql = sqlBuilder.getRemindOtcSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, days);
			rs = pstmt.executeQuery();
			while(rs.next()){
				OtcTrade otcTrade = new OtcTrade();
				otcTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				otcTrade.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				otcTrade.setD_TRADE(rs.getDate("D_TRADE"));
				// Display names go into unrelated fields: the security name is stored in
				// C_CFG_CODE and the portfolio name in C_DATA_IDF, so callers must read the names
				// from there.
				otcTrade.setC_CFG_CODE(rs.getString("C_SEC_NAME"));
				otcTrade.setC_DATA_IDF(rs.getString("C_PORT_NAME"));
				otcTrades.add(otcTrade);
			}
			return otcTrades;
		} catch (Exception ex) {
			throw new DataAccessException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Paged query with three SQL shapes. With CWSS_SQL_QUERY_TYPE set, paging applies to the
	 * wrapped driving rows and each page row is then joined back to pull in related rows. With
	 * QUERY_SOURCE set and no CWSS_SQL_QUERY_TYPE, the unaudit wrapper is applied after paging.
	 * Otherwise the builder SQL is simply paged.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		String dataMode = "";
		ResultSetTools rsTools = null;
		try {
			// Read the permission filter before removing it from the map, so that getParaName
			// below does not list it as a value to bind; the caller's map loses this key as a side
			// effect.
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			/** 获取查询权限过滤条件 */
			dataMode = (String) paraMap.get("ARRAY_C_DATA_MODE");
			/** 移除数组过滤条件 */
			paraMap.remove("ARRAY_C_DATA_MODE");
			/** 查询条件所在字段的名称集合 */
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = this.sqlBuilder.getQueryConditionSql(paraNameList, dataMode);
			
			/** 外部流程的查询 */
			if(paraMap.get("QUERY_SOURCE") != null){
				if (paraMap.containsKey("CWSS_SQL_QUERY_TYPE")) {
					// CWSS path: wrap in alias A4, page it, then join back to the sale table. For
					// example, a page row with C_IDEN X and C_IDEN_SUB Y returns the sale rows X
					// and Y, so a page can hold more rows than the page size.
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSql(sql);
					sql=setWhereAdd( sql,paraMap);
					sql = this.buildPagingSql(sql, page);
					sql = getQueryConditionSqlAdd(sql);
					
				}else {
					// In this branch paging runs before the unaudit wrapper, the reverse of the
					// order used in the CWSS branch.
					sql = this.buildPagingSql(sql, page);
					/**用于外部流程查询*/
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSQLForUnaudit(sql);
				}
			}else if (paraMap.containsKey("CWSS_SQL_QUERY_TYPE")) {
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSql(sql);
					sql = setWhereAdd( sql,paraMap);
					sql = this.buildPagingSql(sql, page);
					sql = getQueryConditionSqlAdd(sql);
				
			}else {
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSql(sql);
				sql = this.buildPagingSql(sql, page);
				
			}
			// The statement is prepared before the search-type name is removed; only the binding
			// loop uses the list after this point.
			pstmt = conn.prepareStatement(sql);
			
		
			// When a search-type value is reported, the last list entry is taken to be the
			// search-type field and gets no bind value.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				/** 移除查询条件类型字段 */
				paraNameList.remove(paraNameList.size() - 1);
			}
			// Without any placeholder nothing is bound, so a map holding only skipped keys still
			// runs.
			if (sql.indexOf("?") > -1) {
				// Bind positions start at 1 and advance only for names that are bound, so the nth
				// bound name fills the nth placeholder.
				int index = 1;
				for (String valueFieldName : paraNameList) {
					/**
					 * 过滤掉不是Collection系列的过滤条件
					 */
					if ("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)|| "CWSS_SQL_QUERY_TYPE".equals(valueFieldName)
							||"D_TRADE_CONFIRM_START".equals(valueFieldName)||"D_TRADE_CONFIRM_END".equals(valueFieldName)) {
						// These keys steer SQL building or are left to the builder's SQL, so they
						// take no bind position.
						continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						/**
						 * 查询条件中为数组类型的拼装数组到SQL
						 */
						pstmt.setArray(index,
								OraDbTool.newInstance()
										.sqlOverLongCondition(
												String.valueOf(paraMap
														.get(valueFieldName)),
												conn));
					} else {
						// A java.util.Date is converted through getTime because setDate needs a
						// java.sql.Date; java.sql.Date values also take this path, since they are
						// Dates too.
						Object  paraValue = paraMap.get(valueFieldName);
						//当值为日期的时候，转成Date
						if(paraValue instanceof Date){
							java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						}else{
							pstmt.setObject(index, paraValue);
						}
						
					}
					if("C_SEC_VAR".equals(valueFieldName)) {
						// For C_SEC_VAR the value bound above is replaced at the same index by the
						// text with % appended, e.g. "AB" becomes "AB%".
						pstmt.setString(index, paraMap.get(valueFieldName)+"%");
					}
					index = index + 1;
				}
			}
			/**
			 * 执行查询
			 */
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row is mapped by the inherited setResultSet, then its property descriptors
				// go to getConvertKey before the row is added to the list.
				BasePojo t =  setResultSet(rsTools, rs, clazz);
				getConvertKey(PojoUtils.getPropertyDescriptors(t),t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		}finally {
			
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 外部流程的查询
	 * @param sql
	 * @param paraMap
	 * @return
	 */
	private String setWhereAdd(String sql, HashMap<String, Object> paraMap) {
		// Only wraps the SQL as a derived table aliased A4; the map argument is not read.
		String sqlNew = new StringBuilder("SELECT * FROM ( ").append(sql).append(" ) A4 ").toString();
		return sqlNew;
	}

	/**
	 * 外部流程查询
	 * @param sql
	 * @return
	 */
	private String getQueryConditionSqlAdd(String sql) {
		/**使用子查询的方法*/
		String sqlNew = new StringBuilder("select a.* from ( ").append(sql)
				 .append(" ) c,  T_D_AC_TRADE_SALE a where c.C_IDEN = a.c_Iden or c.C_IDEN_SUB = a.C_IDEN ").append("ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ")
				.toString();
		return sqlNew;
	}

	/**
	 * Count query matching the filters of queryByConditionPage. The count is not paged, so it
	 * counts driving rows, not the rows added by the join-back.
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String dataMode = "";
		String sql = "";
		int recCount=0;
		try {
			/** 获取查询权限过滤条件 */
			dataMode = (String)paraMap.get("ARRAY_C_DATA_MODE");
			/** 移除数组过滤条件 */
			paraMap.remove("ARRAY_C_DATA_MODE");
			/** 查询条件所在字段的名称集合 */
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = this.sqlBuilder.getQueryConditionSql(paraNameList, dataMode);
			if(paraMap.get("QUERY_SOURCE")!=null){//外部流程的查询
				// In this branch the SQL built on the line above is replaced by the
				// single-argument builder call, so dataMode does not reach it.
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSql(paraNameList);
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionSQLForUnaudit(sql);
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionCountSQLForUnaudit(sql);
			}else{
				/** 子查询的where条件 */
				if(paraMap.containsKey("CWSS_SQL_QUERY_TYPE")){
					// The count for the CWSS path only wraps the SQL in A4 and does not apply the
					// join-back used by the paged query.
					sql = setWhereAdd(sql,paraMap);
				}
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryConditionCountSql(sql);
			}
			pstmt = conn.prepareStatement(sql);
		
			// The binding below repeats the rules of queryByConditionPage, including the skip list
			// and the C_SEC_VAR suffix, so the count and the page get the same bind values.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				/** 移除查询条件类型字段 */
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index =1;
				Object  paraValue=null;
				for (String valueFieldName : paraNameList) {
					/** 过滤掉不是Collection系列的过滤条件 */
					if ("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)||"CWSS_SQL_QUERY_TYPE".equals(valueFieldName)
							||"D_TRADE_CONFIRM_START".equals(valueFieldName)||"D_TRADE_CONFIRM_END".equals(valueFieldName)) {
						continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						/** 查询条件中为数组类型的拼装数组到SQL */
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
								String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue=paraMap.get(valueFieldName);
						//当值为日期的时候，转成Date
						if(paraValue instanceof Date){
							java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						}else{
							pstmt.setObject(index, paraValue);
						}
						
					}
					if ("C_SEC_VAR".equals(valueFieldName)) {
						pstmt.setString(index, paraMap.get(valueFieldName)+"%");
					}
					index = index+1;
				}
			}
			/** 执行查询 */
			rs = pstmt.executeQuery();
			// The last value in column 1 wins; if no row comes back, the count stays 0.
			while (rs.next()) {
				recCount=rs.getInt(1);
			}
			return recCount;
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("条件查询失败："+ex.getMessage(), ex);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	
	}

	/**
	 * 查询场外申赎闲置资产数据
	 * 
	 * @param paraMap
	 */
	public List<OtcTrade> queryIdleAssetDataList(HashMap<String, Object> paraMap) {
		// 根据条件查询场外申赎数据
		List<OtcTrade> pojoList = new ArrayList<OtcTrade>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pstmt = null;
		
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			/** 查询条件所在字段的名称集合 */
			List<String> paraNameList = getParaName(paraMap);			
			// Idle-asset query over OTC trades. Values are bound even when the SQL has no
			// placeholder, so the builder's SQL must hold one placeholder for each name that is
			// not skipped.
			conn = loadNewConnection();
			/** 指定的查询语句 */
			sql = sqlBuilder.queryIdleAssetDataList(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				/** 移除查询条件类型字段 */
				paraNameList.remove(paraNameList.size() - 1);
			}
			int index = 1;
			for (String valueFieldName : paraNameList) {
				/**
				 * 过滤掉不是Collection系列的过滤条件
				 */
				if ("N_CHECK_STATE".equals(valueFieldName)) {
					continue;
				}
				if (valueFieldName.startsWith("ARRAY_")) { 
					/**
					 * 查询条件中为数组类型的拼装数组到SQL
					 */
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
									String.valueOf(paraMap.get(valueFieldName)),conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);
					// 当值为日期的时候，转成Date
					if (paraValue instanceof Date) {
						java.sql.Date dateValue = new java.sql.Date(
								((Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}

				}
				index = index + 1;
			}
			/**
			 * 执行查询
			 */
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows are mapped straight to OtcTrade by ResultToBean, without getConvertKey.
				OtcTrade t = (OtcTrade) rsTools.ResultToBean(rs,
						OtcTrade.class);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("查询场外申赎闲置资产时失败!", ex);
			throw new DataAccessException("查询失败："
					+ ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Returns n_td_money of the sale row whose C_IDEN equals the argument, using its own
	 * connection.
	 */
	public BigDecimal selectSale(String sub)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BigDecimal money=BigDecimal.ZERO;
		StringBuffer bufSql=new StringBuffer();
		bufSql.append("select n_td_money from t_d_ac_trade_sale a where a.c_iden = ?");
		logger.debug(bufSql.toString());
		try {
			conn = loadNewConnection();			
			pstmt = conn.prepareStatement(bufSql.toString());
			pstmt.setString(1, sub);
			rs = pstmt.executeQuery();
			// If several rows share the id, the last one read wins; if none match, ZERO is
			// returned; a failing query throws DataAccessException.
			while (rs.next()) {
				money = rs.getBigDecimal("n_td_money");
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; other runtime failures pass up unlogged.
			logger.log("确认数据对应的申请数据的申请金额时失败!", e);
			throw new DataAccessException("查询失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return money;
	}

	
	/** 根据组合及日期查询申购申请的日期 **/
	public Map<String, Date> queryTradebyQrdate(String port, Date accDate) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Map<String, Date> otc = new HashMap<String, Date>();
		// Pairs each CWSS_SGQR row on the given date with the CWSS_SGSQ row its C_IDEN_SUB points
		// to, for the same portfolio and security with C_SEC_VAR_CODE LC_XT and both rows checked.
		// It returns security code to the CWSS_SGSQ trade date.
		String sql = " select A.c_sec_code,B.d_trade from (select c_sec_code,c_iden_sub,c_sec_var_code from t_d_ac_trade_sale where c_dt_code='CWSS_SGQR' and c_port_code = ? "
				+ "and d_trade = ? AND N_CHECK_STATE = 1 ) A ,(select c_sec_code,d_trade,c_iden,c_sec_var_code from t_d_ac_trade_sale where c_dt_code='CWSS_SGSQ' and c_port_code = ? and N_CHECK_STATE = 1) B "
				+ "where A.c_sec_code=B.c_sec_code and A.c_iden_sub = B.c_iden and A.c_sec_var_code='LC_XT' and A.c_sec_var_code=B.c_sec_var_code";
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			// The port is bound twice, once for each subquery; the date applies only to the
			// CWSS_SGQR side.
			pstmt.setDate(2, YssFun.toSqlDate(accDate));
			pstmt.setString(3, port);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// A security code seen more than once keeps the date of the last row read.
				otc.put(rs.getString("c_sec_code"), rs.getDate("d_trade"));
			}
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		} catch (SQLException e) {
			// The failure is only logged, so the caller gets the map as filled up to that point,
			// possibly empty, and no exception.
			logger.log("查询申购申请的日期时失败!", e);
		}  finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return otc;
	}
	
	/**
	 * 根据条件查询交易数据
	 * @param paraMap  查询条件
	 * @return
	 */
	public List<BasePojo>  queryOtcByCondition(HashMap<String,Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools=null;
	
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			/** 查询条件所在字段的名称集合 */
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// General condition query mapped to OtcTrade. It skips only N_CHECK_STATE and
			// QUERY_SOURCE when binding, and appends no % for C_SEC_VAR.
			sql = sqlBuilder.getOtcByConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
		
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				/** 移除查询条件类型字段 */
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") >-1) {			
				int index = 1;				
				for (String valueFieldName : paraNameList) {
					/** 过滤掉不是Collection系列的过滤条件 */
					if ("N_CHECK_STATE".equals(valueFieldName)||"QUERY_SOURCE".equals(valueFieldName)) {
						continue;
					}					
					if (valueFieldName.startsWith("ARRAY_")) {						
						/** 查询条件中为数组类型的拼装数组到SQL */
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
								String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {					
						Object  paraValue=paraMap.get(valueFieldName);							
						if(paraValue instanceof Date){							
							java.sql.Date dateValue = new java.sql.Date(((Date)paraValue).getTime());
							pstmt.setDate(index, dateValue);
						}else{
							pstmt.setObject(index, paraValue);
						}						
					}				
					 index = index+1;				
				}
			}		
			/** 执行查询 */
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, OtcTrade.class);
				getConvertKey(PojoUtils.getPropertyDescriptors(t),t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("查询存款、票据交易数据时失败!", ex);
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		}finally {				
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 插入撤销表数据
	 * @param BasePojo
	 * @param conn
	 */
	public void insertRevokeData(BasePojo BasePojo,Connection conn){
		PreparedStatement pst = null;
		try{
			OtcTrade trade = (OtcTrade) BasePojo;
			// Binds the current user code, the current time as text in yyyyMMdd HH:mm:ss form, the
			// revoke description and the trade id, in that order, to the builder's revoke insert.
			String sql =sqlBuilder.getInsertRevokeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1,
					ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, trade.getC_REVOKE_DESC());
			pst.setString(4, trade.getId());
			pst.executeUpdate();
		}catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败",ex);
		}finally{
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 撤销登记时插入审核表记录
	 * @param BasePojo
	 * @param conn
	 */
	public void insertUnRevokeData(BasePojo BasePojo,Connection conn){
		PreparedStatement pst = null;
		try{
			OtcTrade trade = (OtcTrade) BasePojo;
			// Same as insertRevokeData but without the description, so only user, time and trade
			// id are bound.
			String sql =sqlBuilder.getInsertUnRevokeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1,
					ContextFactory.getContext().getUserCode());
			pst.setString(2, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(3, trade.getId());
			pst.executeUpdate();
		}catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败",ex);
		}finally{
			closeStatementFinal(pst);
		}
	}
	
	/**
	 * 审核场外申赎撤销
	 * @param BasePojo
	 * @param conn
	 */
	public void deleteRevokeDataById(BasePojo BasePojo, Connection conn) {
		  PreparedStatement pst = null;
		  try{
			  OtcTrade trade=(OtcTrade)BasePojo;
			  StringBuffer buffer=new StringBuffer();
			  // Oracle hierarchical delete on the sale table: start at the given id and follow
			  // rows whose C_IDEN_SUB equals a collected C_IDEN. If B points to A and C points to
			  // B, deleting A also deletes B and C.
			  buffer.append(" DELETE FROM T_D_AC_TRADE_SALE ");
			  buffer.append(" WHERE C_IDEN IN (SELECT C_IDEN ");
			  buffer.append(" FROM T_D_AC_TRADE_SALE ");
			  buffer.append(" START WITH C_IDEN = ? ");
			  buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
			  String sql=buffer.toString();
		      pst = conn.prepareStatement(sql);
		      pst.setString(1, trade.getId());
		      pst.executeUpdate();
		  }catch(Exception ex){
			  logger.log(ex.getMessage());
			  throw new DataAccessException("删除失败", ex);
		  }finally{
			  closeStatementFinal(pst);
		  }
	}
	
	
	/**
	 * 未审核场外申赎撤销数据删除
	 * @param BasePojo
	 * @param conn
	 */
	public void deleteUnRevokeDataById(BasePojo BasePojo, Connection conn) {
		 PreparedStatement pst = null;
		  try{
			  OtcTrade trade=(OtcTrade)BasePojo;
			  StringBuffer buffer=new StringBuffer();
			  // On the revoke table the walk goes the other way: from the given row to the row
			  // named by its C_IDEN_SUB, and so on. If A points to B and B points to C, deleting A
			  // also deletes B and C.
			  buffer.append(" DELETE FROM T_D_AC_TRADE_SALE_REVOKE ");
			  buffer.append(" WHERE C_IDEN IN (SELECT C_IDEN ");
			  buffer.append(" FROM T_D_AC_TRADE_SALE_REVOKE ");
			  buffer.append(" START WITH C_IDEN = ? ");
			  buffer.append(" CONNECT BY PRIOR C_IDEN_SUB = C_IDEN) ");
			  String sql=buffer.toString();
		      pst = conn.prepareStatement(sql);
		      pst.setString(1, trade.getId());
		      pst.executeUpdate();
		  }catch(Exception ex){
			  logger.log(ex.getMessage());
			  throw new DataAccessException("删除失败",ex);
		  }finally{
			  closeStatementFinal(pst);
		  }
	}
	
	/**
	 * 查询撤销数据SQL
	 * @param paraNameList
	 * @return
	 */
	protected String queryRevokeDataSql(List<String> paraNameList){
		 String sql = null;
		 try{
			// Any builder failure is logged and rethrown as DataAccessException.
			sql = sqlBuilder.getQueryRevokeConditionSql(paraNameList);
			return sql;
		 }catch(Exception ex){
			  logger.log(ex.getMessage());
			  throw new DataAccessException("获取查询语句失败", ex);
		 }
	}
	
	/**
	 * 获取查询结果
	 * @param rsTools
	 * @param rs
	 * @param pojoClass
	 * @return
	 * @throws Exception
	 */
	protected BasePojo setRevokeResultSet(ResultSetTools rsTools,ResultSet rs,Class<?> pojoClass) throws Exception { 
		// The SQL must select C_REVOKE_BY, C_REVOKE_DESC and C_REVOKE_TIME, or the getString calls
		// throw SQLException for the missing column.
		OtcTrade pojo =(OtcTrade)super.setResultSet(rsTools, rs, pojoClass);
		pojo.setC_REVOKE_BY(rs.getString("C_REVOKE_BY"));
		pojo.setC_REVOKE_DESC(rs.getString("C_REVOKE_DESC"));
		pojo.setC_REVOKE_TIME(rs.getString("C_REVOKE_TIME"));
		return pojo;
	}
	
	/**
	 * 构造通用查询方法
	 * @param paraMap
	 * @param paraNameList
	 * @param page
	 * @param sql
	 * @return
	 */
	public String commonQueryOper(HashMap<String, Object> paraMap,List<String> paraNameList,PageInation page,String sql) {
		
		// Builds the revoke query SQL with the same three shapes as queryByConditionPage; the sql
		// argument is overwritten and the result is returned.
		try{
			/** 获取查询权限过滤条件 */
			String dataMode = (String) paraMap.get("ARRAY_C_DATA_MODE");
			/** 移除数组过滤条件 */
			paraMap.remove("ARRAY_C_DATA_MODE");
			// The list was built before the key left the map, so it is removed from both to keep
			// the permission filter out of the binding loop.
			paraNameList.remove("ARRAY_C_DATA_MODE");			 
			sql = this.sqlBuilder.getQueryRevokeConditionSql(paraNameList,dataMode);	
			/** 外部流程的查询 */
			if(paraMap.get("QUERY_SOURCE") != null){
				if (paraMap.containsKey("CWSS_SQL_QUERY_TYPE")) {
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryRevokeConditionSql(sql);
					sql=setWhereAdd( sql,paraMap);
					sql = this.buildPagingSql(sql, page);
					// The join-back here targets T_D_AC_TRADE_SALE_REVOKE, so related revoke rows
					// come with each paged row.
					sql = getQueryRevokeConditionSqlAdd(sql);
				}else {
					sql = this.buildPagingSql(sql, page);
					/**用于外部流程查询*/
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQuerRevokeyConditionSQLForUnaudit(sql);
				}
			}else if (paraMap.containsKey("CWSS_SQL_QUERY_TYPE")) {
					sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryRevokeConditionSql(sql);
					sql = setWhereAdd( sql,paraMap);
					sql = this.buildPagingSql(sql, page);
					sql = getQueryRevokeConditionSqlAdd(sql);
				
			}else {
				sql = ((OtcTradeSqlBuilder)sqlbuilder).getQueryRevokeConditionSql(sql);
				sql = this.buildPagingSql(sql, page);				
			}		
				
		}catch(Exception ex){
			logger.log(ex.getMessage());
			throw new DataAccessException("获取失败",ex);
		}
		return sql;
	}
	
	/**
	 * 撤销数据的外部流程查询
	 * @param sql
	 * @return
	 */
	private String getQueryRevokeConditionSqlAdd(String sql) {
		/**使用子查询的方法*/
		String sqlNew = new StringBuilder("select a.* from ( ").append(sql)
				 .append(" ) c,  T_D_AC_TRADE_SALE_REVOKE a where c.C_IDEN = a.C_IDEN or c.C_IDEN_SUB = a.C_IDEN ").append("ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ")
				.toString();
		return sqlNew;
	}
	
	/**
	 * 根据条件查询撤销数据
	 * 
	 * @param paraMap
	 * @param page
	 * @param clazz
	 */
	@Override
	public List<BasePojo> queryRevokeData(HashMap<String, Object> paraMap, 
			PageInation page, Class<?> clazz) {
		// Paged revoke query: SQL from commonQueryOper, the same skip list as the paged trade
		// query, and revoke columns added per row. It appends no % for C_SEC_VAR.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		List<String> paraNameList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			/** 查询条件所在字段的名称集合 */
			paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// commonQueryOper also removes ARRAY_C_DATA_MODE from paraMap and paraNameList, so
			// this call must come before the binding loop.
			sql = commonQueryOper(paraMap, paraNameList,page,sql);		
			pstmt = conn.prepareStatement(sql);
		
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				/** 移除查询条件类型字段 */
				paraNameList.remove(paraNameList.size() - 1);
			}
			
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					/**
					 * 过滤掉不是Collection系列的过滤条件
					 */
					if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName) || "CWSS_SQL_QUERY_TYPE".equals(valueFieldName)
							||"D_TRADE_CONFIRM_START".equals(valueFieldName)||"D_TRADE_CONFIRM_END".equals(valueFieldName)) {
						continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						/**
						 * 查询条件中为数组类型的拼装数组到SQL
						 */
						pstmt.setArray(
								index,
								OraDbTool.newInstance().sqlOverLongCondition(
										String.valueOf(paraMap
												.get(valueFieldName)), conn));
					} else {

						Object paraValue = paraMap.get(valueFieldName);
						// 当值为日期的时候，转成Date
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(
									((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}

					}
					index = index + 1;
				}
			}
			/**
			 * 执行查询
			 */
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Uses setRevokeResultSet so each pojo also carries the three revoke fields.
				BasePojo t =  setRevokeResultSet(rsTools, rs, clazz);
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log(ex.getMessage());
		    throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	

	/**
	 * 更新对账结果表
	 * 
	 * @param pojo
	 */
	public void insertSHDZById(OtcTrade pojo) {
		Connection conn = null;
		PreparedStatement pst = null;
		String sqlString = null;
		try {
			// Runs the SHDZ update on its own connection; the eight values are bound in the
			// builder's order, with the id last.
			conn = loadNewConnection();
			int index = 1;
			sqlString = sqlBuilder.getInsertSHDZSql();
			pst = conn.prepareStatement(sqlString);
			pst.setBigDecimal(index++, pojo.getN_SETT_MONEY_DUE());
			// The due, actual and D_DATE dates pass through YssFun.toSqlDate before binding.
			pst.setDate(index++, YssFun.toSqlDate(pojo.getD_SETT_DUE()));
			pst.setString(index++, pojo.getC_CA_CODE_SETT_DUE());
			pst.setDate(index++, YssFun.toSqlDate(pojo.getD_SETT_FACT()));
			pst.setDate(index++, YssFun.toSqlDate(pojo.getD_DATE()));
			pst.setString(index++, pojo.getModifier());
			pst.setString(index++, pojo.getModifyDate());
			pst.setString(index++, pojo.getId());
			pst.executeUpdate();
		} catch (Exception e) {
			logger.log(e.getMessage());
			throw new DataAccessException("插入失败", e);
		} finally {
			// Closes through DbFun's static helpers instead of the inherited ones used elsewhere.
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
	}
	
	/**
	 * 更改数据导入生成的交易数据表数据
	 * 
	 * @param qrOtcTrade
	 * @param conn
	 */
	public void updateCidenSubById(OtcTrade qrOtcTrade, Connection conn) {
		PreparedStatement pst = null;
		String sqlString = null;
		try {
			// A non-null C_TD_NO chooses the five-parameter SQL that also binds the trade number;
			// otherwise the four-parameter variant is used. Both bind the port code twice and the
			// trade date last.
			if (qrOtcTrade.getC_TD_NO() != null) {
				sqlString = sqlBuilder.updateCidenById();
				pst = conn.prepareStatement(sqlString);
				pst.setString(1, qrOtcTrade.getC_PORT_CODE());
				pst.setString(2, qrOtcTrade.getC_SEC_CODE());
				pst.setString(3, qrOtcTrade.getC_TD_NO());
				pst.setString(4, qrOtcTrade.getC_PORT_CODE());
				pst.setDate(5, YssFun.toSqlDate(qrOtcTrade.getD_TRADE()));
			} else {
				sqlString = sqlBuilder.updateCidenByIds();
				pst = conn.prepareStatement(sqlString);
				pst.setString(1, qrOtcTrade.getC_PORT_CODE());
				pst.setString(2, qrOtcTrade.getC_SEC_CODE());
				pst.setString(3, qrOtcTrade.getC_PORT_CODE());
				pst.setDate(4, YssFun.toSqlDate(qrOtcTrade.getD_TRADE()));
			}
			pst.executeUpdate();
		} catch (SQLException e) {
			// Only SQLException is caught; the statement is closed and the connection is left to
			// the caller.
			logger.log(e.getMessage());
			throw new DataAccessException("更改失败", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

}
