/*
 * Reads and deletes rows of the IPO subscription trade table T_D_AC_TRADE_IPO and reads
 * settlement-day settings from T_P_CO_TD_SETT_DAYS, all against Oracle. The paged and count
 * queries pick an SQL shape from control keys in the parameter map, build it through
 * IPOTradeSqlBuilder, and may wrap it with a date filter, paging and a join. They then bind the
 * remaining parameter names in order, and the paged queries map each row to a pojo. Methods that
 * take a Connection leave it open for the caller; the others load their own and release it in
 * finally.
 */
package com.brabelor.data.ac.newShareIPO.dao;

import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新股申购交易表Dao
 *
 */
public class IPOTradeDao extends GeneralDao {

	/**
	 * The same builder object as the inherited sqlbuilder, kept with its concrete type so the
	 * IPO-specific SQL methods can be called without a cast.
	 */
	private IPOTradeSqlBuilder sqlBuilder;
	
	public IPOTradeDao(DbPool dbPool, SQLBuilder sqlbuilder) {
		super(dbPool, sqlbuilder);
		// The cast makes construction fail with ClassCastException unless an IPOTradeSqlBuilder is
		// passed.
		this.sqlBuilder = (IPOTradeSqlBuilder)sqlbuilder;
	}
	
	/**
	 * 根据ID删除开放申赎表及其对应的费用表数据
	 * 
	 * @param id
	 * @param conn
	 */
	public void deleteById(String id, Connection conn){
		// The caller owns conn and its transaction; only the statement is closed. A failure is
		// logged and rethrown, so the caller can tell that nothing was deleted.
		PreparedStatement pstmt1 = null;
		String sql = "";
		
		try{
			sql = sqlBuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			// The builder's delete SQL is expected to hold exactly one placeholder, which takes
			// the id.
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
		}catch (Exception e) {
			logger.log("删除开放申赎表及其对应的费用表数据时失败!",e);
			throw new DataAccessException("删除失败：" + e.getMessage(), e);
		}finally{
			closeStatementFinal(pstmt1);
		}
	}

	/**
	 * 重写基类分页查询
	 *
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,
			Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
			// The binding loop below walks this list in order, so its order must match the order
			// of the ? marks in the SQL built from it.
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// 获得查询条件sql
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			    // With QUERY_SOURCE set, an IPO query type keeps the grouped, date-filtered and
			    // joined shape. Without one, paging is applied first and the batch-unaudit builder
			    // wraps the paged SQL.
			    if (paraMap.get("QUERY_SOURCE" ) != null) {
        		if (paraMap.containsKey("IPO_SQL_QUERY_TYPE") || paraMap.containsKey("IPO_SQL_QUERY_TYPE_XZ")) {
        			// 如果是为了查询申购处理信息 则对于申购处理主体信息 需要分组
        			sql = ((IPOTradeSqlBuilder) sqlbuilder).getQueryConditionSql(sql);
        			// The date filter runs before paging, so a page is cut from rows already
        			// limited to the confirm range and the matching C_DT_CODE.
        			sql = setWhereAdd(sql, paraMap);
        			// 添加分页条件
        			sql = buildPagingSql(sql, page);
                	// 外面包一层
                	sql = getQueryConditionSqlAdd(sql);
                } else {
                	// 添加分页条件
                	sql = buildPagingSql(sql, page);
                	sql = ((IPOTradeSqlBuilder) sqlbuilder).getQueryConditionSQLForBatchUnaudit(sql);
                }
			} else if (paraMap.containsKey("IPO_SQL_QUERY_TYPE") || paraMap.containsKey("IPO_SQL_QUERY_TYPE_XZ")) {
				// 如果是为了查询申购处理信息 则对于申购处理主体信息 需要分组
            	sql = ((IPOTradeSqlBuilder)sqlbuilder).getQueryConditionSql(sql);
            	sql = setWhereAdd(sql, paraMap);
            	// 添加分页条件
            	sql = buildPagingSql(sql, page);
            	// The join wrapper runs after paging, so one paged row can bring back more than
            	// one trade row. A page may therefore hold more rows than the page size.
            	sql = getQueryConditionSqlAdd(sql);
            } else if (paraMap.containsKey("ARRAY_C_IDEN")) {
            	// 处理界面弹窗的sql
            	sql = ((IPOTradeSqlBuilder)sqlbuilder).getQueryConditionSqlForPerspective(sql);
            	// 添加分页条件
            	sql = buildPagingSql(sql, page);
            } else {
            	// 处理正常情况的sql
            	sql = ((IPOTradeSqlBuilder)sqlbuilder).getQueryConditionSql(sql);
                // 添加分页条件
            	sql = buildPagingSql(sql, page);
            }
			// The SQL is prepared before the search-type name is dropped; that name is only needed
			// while the condition SQL is built.
			pstmt = conn.prepareStatement(sql);
			// 查看paraNameList中是否有搜索类型
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				// 这里也需要移除最后一个搜索类型
				paraNameList.remove(paraNameList.size() - 1);
			}

			// 为pstmt赋值
			if (sql.indexOf("?") > -1) {
				// The placeholder index advances only for names that are actually bound. Given
				// [C_PORT_CODE, QUERY_SOURCE, C_TD_TYPE], C_PORT_CODE binds to 1 and C_TD_TYPE to
				// 2.
				int index = 1;
				// The skipped names below either choose the SQL shape or are written into the SQL
				// as literals by setWhereAdd. Binding them would shift every later index.
				for (String valueFieldName : paraNameList) {
					// 以下参数不作为sql占位符赋值，跳过
					if ("N_CHECK_STATE".equals(valueFieldName)
							|| "QUERY_SOURCE".equals(valueFieldName)
							|| "IPO_SQL_QUERY_TYPE".equals(valueFieldName)
							|| "IPO_SQL_QUERY_TYPE_XZ".equals(valueFieldName)
							|| "D_TRADE_CONFIRM_START".equals(valueFieldName)
							|| "D_TRADE_CONFIRM_END".equals(valueFieldName))
						continue;
					// An ARRAY_ value is turned into text and passed to OraDbTool, which builds an
					// SQL array for setArray. This suits SQL that reads the list through TABLE(?).
					if (valueFieldName.startsWith("ARRAY_")) {
						// 表示该参数可能大于1000
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						// 日期类型的参数转换为java.sql.Date赋值
						if (paraValue instanceof Date){
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}

					}
					index++;
				}
			}

			rs = pstmt.executeQuery();
			// clazz must be a BasePojo with a no-argument constructor. Its property descriptors
			// are read once and reused for every row.
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);
				getConvertKey(props, t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			// Any failure, including binding and mapping, is logged and rethrown as
			// DataAccessException. The finally block still closes the result set and statement and
			// releases the connection.
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * where 条件相关sql
	 * @param sql 相关sql
	 * @param paraMap 参数
	 * @return 新的相关sql
	 */
	private String setWhereAdd(String sql, HashMap<String, Object> paraMap) {
		// 末尾的 and 由下面按查询类型拼接的 C_DT_CODE 条件补全
		String sqlNew = " select * from ( "
				+ sql + " ) a4  where a4.d_trade >= to_date('" + escapeLiteral(paraMap.get("D_TRADE_CONFIRM_START")) + "', 'yyyy-MM-dd') "
				+ " and a4.d_trade <= to_date('" + escapeLiteral(paraMap.get("D_TRADE_CONFIRM_END")) + "', 'yyyy-MM-dd') " + "and ";
		// Both callers reach this only when one of the two query-type keys is present, which
		// completes the trailing "and". When both keys are present, the XZ key wins.
		if (paraMap.containsKey("IPO_SQL_QUERY_TYPE_XZ")) {
			sqlNew = sqlNew + " a4.C_DT_CODE = 'XZSG_QR' ";
		} else if (paraMap.containsKey("IPO_SQL_QUERY_TYPE")) {
			sqlNew = sqlNew + " a4.C_DT_CODE = 'XGSG_QR' ";
		}
		return sqlNew;
	}

	/**
	 * 转义sql字符串常量中的单引号
	 * @param value 参数值
	 * @return 转义后的字符串
	 */
	private String escapeLiteral(Object value) {
		// Single quotes are doubled, so O'x becomes O''x. A missing key becomes the text "null",
		// because String.valueOf is used.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 外面包一层的sql语句
	 * @param sql 之前拼装出来的sql 语句
	 * @return 新包了一层之后的sql 语句
	 */
	private String getQueryConditionSqlAdd(String sql) {
		// Keeps each T_D_AC_TRADE_IPO row whose C_IDEN equals either the C_IDEN or the C_IDEN_SUB
		// of a row from the inner query. Results are ordered by check state and then by id.
		String sqlNew = "select a.* from ( " + sql + " ) " + "c, "
				+ " T_D_AC_TRADE_IPO a where c.C_IDEN = a.c_Iden "
				+ "or c.C_IDEN_SUB = a.C_IDEN " + "ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ";
		return sqlNew;
	}

	/**
	 * 统计条件查询的记录总数
	 *
	 * @param paraMap
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			 // The branches mirror queryByConditionPage so that the total matches the pages.
			 // QUERY_SOURCE without an IPO query type uses the batch-unaudit count, and an IPO
			 // query type applies the same date filter.
			 if (paraMap.get("QUERY_SOURCE") != null
					 && !(paraMap.containsKey("IPO_SQL_QUERY_TYPE") || paraMap.containsKey("IPO_SQL_QUERY_TYPE_XZ"))) {
            	sql = ((IPOTradeSqlBuilder) sqlbuilder).getQueryConditionCountSQLForBatchUnaudit(paraNameList);
            } else if (paraMap.containsKey("IPO_SQL_QUERY_TYPE") || paraMap.containsKey("IPO_SQL_QUERY_TYPE_XZ")) {
				// 如果是为了查询申购处理信息 则对于申购处理主体信息 需要分组
            	sql = sqlbuilder.getQueryConditionSql(paraNameList);
            	sql = setWhereAdd(sql, paraMap);
            	// The count wraps the date-filtered SQL before any join, so it counts inner rows
            	// rather than the joined rows a page can return.
            	sql = ((IPOTradeSqlBuilder)sqlbuilder).getQueryConditionCountSql(sql);
            } else {
            	sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
            }
			pstmt = conn.prepareStatement(sql);

			// 查看paraNameList中是否有搜索类型
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				// 这里也需要移除最后一个搜索类型
				paraNameList.remove(paraNameList.size() - 1);
			}

			// 为pstmt赋值
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					// This skip list must stay equal to the one in queryByConditionPage, or the
					// count binds values to different positions than the page query.
					if ("N_CHECK_STATE".equals(valueFieldName)
							|| "QUERY_SOURCE".equals(valueFieldName)
							|| "IPO_SQL_QUERY_TYPE".equals(valueFieldName)
							|| "IPO_SQL_QUERY_TYPE_XZ".equals(valueFieldName)
							|| "D_TRADE_CONFIRM_START".equals(valueFieldName)
							|| "D_TRADE_CONFIRM_END".equals(valueFieldName))
						continue;
					if (valueFieldName.startsWith("ARRAY_")) {
						// 表示该参数可能大于1000
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						// 日期类型的参数转换为java.sql.Date赋值
						if (paraValue instanceof Date){
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}

					}
					index++;
				}
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Only the last row's first column is kept, and the count SQL is expected to
				// return a single row. With no rows, the count stays 0.
				recCount = rs.getInt(1);
			}
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}
	
	/***
	 * 查询新股申购交易主体表中已审核、沪深市场、网上发行（c_dv_issue_mode = 'WSS_WS'）的交易数据，
	 * 排除存在子记录的交易及子记录本身。
	 * */
	
	public List<BasePojo> queryOnlyIPOSQ(HashMap<String, Object> paraMap, Connection conn) {

		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		Class<?> clazz = IPOTrade.class;
		ResultSetTools rsTools = null; 
		
		
		try {
			rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);

			// The NOT EXISTS subquery starts at every row whose C_IDEN_SUB is not '[root]' and
			// walks up through C_IDEN_SUB. Children and all their ancestors are therefore left
			// out.
			sql = 
					" select * from T_D_AC_TRADE_IPO a " +
                            " where not exists( with temp as ( " +
                            " select c_iden from T_D_AC_TRADE_IPO t start with t.c_iden_sub != '[root]' " +
                            " connect by c_iden = prior c_iden_sub) select * from temp  where a.c_iden = temp.c_iden " +
                            " ) and a.C_PORT_CODE in (SELECT * FROM TABLE(?)) " +
                            " and a.C_TD_TYPE = ? " +
			" and a.c_mkt_code in ('XSHE','XSHG') and a.c_dv_issue_mode = 'WSS_WS' " +
			"and GETDAY_SEC(a.C_SEC_CODE, a.D_TRADE, 2, 'W') = to_date(?, 'yyyy-MM-dd') " +
			" and a.N_CHECK_STATE = 1 ";
			
			// The caller owns conn. Only the statement and result set are closed here, and a
			// failure is logged and rethrown.
			pstmt = conn.prepareStatement(sql);
    	    int index = 1;

    	    // The placeholders are bound in SQL order: the port list as an array, then the trade
    	    // type, then accDate.
    	    pstmt.setArray(index++, OraDbTool.newInstance()
							.sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")), conn));

    	    pstmt.setObject(index++, paraMap.get("C_TD_TYPE"));

    	    // accDate is parsed by to_date with 'yyyy-MM-dd', so it must be text in that form.
    	    pstmt.setObject(index++, paraMap.get("accDate"));
			
			rs = pstmt.executeQuery();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);	
				getConvertKey(props,t);
				pojoList.add(t);
			}
		}catch (Exception ex) {
			logger.log("查询新股申购时失败!", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
		}
		
		return pojoList;
	}
	
	/***
	 * 回收站
	 */
	public List<BasePojo> queryByConditionRecyclePage(HashMap<String, Object> paraMap,
			PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;		
		try {
			rsTools = new ResultSetTools(dbNameResolver,sqlbuilder);
			
			List<String> paraNameList = getParaName(paraMap);			
			conn = loadNewConnection();
			// The builder writes SQL against the main table name. Every textual occurrence of that
			// name is then replaced with the recycle table name, including occurrences inside
			// other identifiers or literals.
			sql = ((IPOTradeSqlBuilder)sqlbuilder).getRecycleSql(paraNameList);
			sql = sql.replace(sqlbuilder.getTableName(dbNameResolver), sqlbuilder.getRecycleTableName(dbNameResolver));
			//添加分页条件
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);

			// 查看paraNameList中是否有搜索类型
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
			    // 这里也需要移除最后一个搜索类型
			    paraNameList.remove(paraNameList.size() - 1);
			}

			//为pstmt赋值
			if (sql.indexOf("?") > -1) {
				int index = 1;

			    // Every remaining name is bound in order with setObject. No key is skipped, and
			    // ARRAY_ values are bound as plain objects, not arrays.
			    for (String valueFieldName : paraNameList) {

			    	pstmt.setObject(index, paraMap.get(valueFieldName));
					index++;
			    }
			}
			rs= pstmt.executeQuery();
			PropertyDescriptor[] props = PojoUtils
			.getPropertyDescriptors((BasePojo)clazz.newInstance());
			while (rs.next()) {
				BasePojo t = rsTools.ResultToBean(rs, clazz, props);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			// Failures here are wrapped without being logged, unlike the main-table queries.
			throw new DataAccessException("查询失败：" + ex.getMessage(),ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/***
	 * 回收站
	 */
	public int queryByConditionRecycleCount(HashMap<String, Object>  paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);			
			conn = loadNewConnection();
			sql = ((IPOTradeSqlBuilder)sqlbuilder).getRecycleCountSql(paraNameList);
			// As in the paged recycle query, the main table name is swapped for the recycle table
			// name by plain text replacement.
			sql = sql.replace(sqlbuilder.getTableName(dbNameResolver), sqlbuilder.getRecycleTableName(dbNameResolver));
			pstmt = conn.prepareStatement(sql);

			// 查看paraNameList中是否有搜索类型
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
			    // 这里也需要移除最后一个搜索类型
			    paraNameList.remove(paraNameList.size() - 1);
			}

			//为pstmt赋值
			if (sql.indexOf("?") > -1) {
				int index = 1;

			    for (String valueFieldName : paraNameList) {
			        // N_CHECK_STATE is skipped without advancing the index, so the count SQL must
			        // not hold a placeholder for it.
			        if ("N_CHECK_STATE".equals(valueFieldName))
						continue;
                    pstmt.setObject(index, paraMap.get(valueFieldName));
			    	index++;
			    }
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(),ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}
	
	/**
	 * Returns root rows under "sgList" and their child rows under "qrList". Both keys are present
	 * even when a list is empty, and the caller keeps ownership of conn.
	 */
	public Map<String,List<Map<String,Object>>> queryXgsgData(String port,java.sql.Date date,Connection conn){
		Map<String,List<Map<String,Object>>> returnmap = new HashMap<String,List<Map<String,Object>>>();
		List<Map<String,Object>> sgList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> qrList = new ArrayList<Map<String,Object>>();
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	// The main rows are XGSG roots with check state 0 or above. The join then adds every row
    	// whose C_IDEN_SUB names one of those roots.
    	String sql = " WITH mainData AS (SELECT C_IDEN                 FROM T_D_AC_TRADE_IPO A               WHERE a.N_CHECK_STATE >= 0                 " +
				 					"  AND a.C_PORT_CODE IN                      (SELECT * FROM TABLE(?))                " +
    								"  AND a.C_TD_TYPE = 'XGSG'              " +
    								"  AND a.D_TRADE <=  ?                " +
    								"  AND a.C_IDEN_SUB = '[root]'          " +
    								"   AND a.D_TRADE >= ?                " +
    								"  AND a.C_IDEN_SUB = '[root]')        " +
    								"   select a.* " +
  								  "  from mainData, T_D_AC_TRADE_IPO a " +
  								  "    where mainData.C_IDEN = a.c_Iden " +
  								  "      or mainData.C_IDEN = a.C_IDEN_SUB  ";
    	Map<String,Object> map;
    	try{
    		pst = conn.prepareStatement(sql);
    		pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(port, conn));
    		// The same date fills both the upper and lower bound, so only rows whose D_TRADE
    		// equals that date pass.
    		pst.setDate(2,date);
    		pst.setDate(3,date);
    		rs = pst.executeQuery();
    		while(rs.next()){
    			// A row counts as a root only when its C_IDEN_SUB is exactly '[root]'. Any other
    			// value, including null, goes to qrList.
    			if("[root]".equals(rs.getString("C_IDEN_SUB"))){
    				map = new HashMap<String,Object>();
    				map.put("C_IDEN", rs.getString("C_IDEN"));
    				map.put("C_IDEN_SUB",rs.getString("C_IDEN_SUB"));
    				map.put("D_TRADE", rs.getDate("D_TRADE"));
    				map.put("D_SETT_DUE", rs.getDate("D_SETT_DUE"));
    				map.put("C_MKT_CODE", rs.getString("C_MKT_CODE"));
    				map.put("C_SEC_VAR_CODE", rs.getString("C_SEC_VAR_CODE"));
    				sgList.add(map);
    			}else{
    				map = new HashMap<String,Object>();
    				map.put("C_IDEN", rs.getString("C_IDEN"));
    				map.put("C_IDEN_SUB",rs.getString("C_IDEN_SUB"));
    				map.put("D_TRADE", rs.getDate("D_TRADE"));
    				map.put("D_SETT_DUE", rs.getDate("D_SETT_DUE"));
    				map.put("C_MKT_CODE", rs.getString("C_MKT_CODE"));
    				map.put("C_SEC_VAR_CODE", rs.getString("C_SEC_VAR_CODE"));
    				qrList.add(map);
    			}
    		}
    		returnmap.put("sgList", sgList);
    		returnmap.put("qrList", qrList);
    		return returnmap;
    	}catch (Exception e){
			throw new DataAccessException("条件查询失败：" + e.getMessage(),e);
		}finally{
			DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
		}
	}

    /**
     * Keys are market-assetType-variety. For example, market XSHG with a null asset type and
     * variety GP gives "XSHG- -GP", because NVL turns a null asset type into a space.
     */
    public Map<String, Integer> queryjztsData(Connection conn){
        Map<String, Integer> returnmap = new HashMap<String, Integer>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = " SELECT NVL(C_ASSET_TYPE,' ') AS C_ASSET_TYPE,C_MKT_CODE,C_SEC_VAR_CODE,N_SETT_DAYS_DUE FROM T_P_CO_TD_SETT_DAYS " +
                 " WHERE N_CHECK_STATE=1 ";
        try{
            pst = conn.prepareStatement(sql);
            rs = pst.executeQuery();
            while(rs.next()){
                // A null, empty or single-space N_SETT_DAYS_DUE maps to 0, and any other value is
                // parsed as an Integer. Non-numeric text fails and is rethrown as
                // DataAccessException. A duplicate key keeps the value from the later row.
                returnmap.put(String.valueOf(rs.getString("C_MKT_CODE")) + "-" + rs.getString("C_ASSET_TYPE") + "-" + rs.getString("C_SEC_VAR_CODE"),
                        rs.getString("N_SETT_DAYS_DUE") != null && !"".equals(rs.getString("N_SETT_DAYS_DUE")) && !" ".equals(rs.getString("N_SETT_DAYS_DUE")) ? Integer.valueOf(rs.getString("N_SETT_DAYS_DUE")) : 0);
            }
            return returnmap;
        }catch (Exception e){
            throw new DataAccessException("条件查询失败：" + e.getMessage(),e);
        }finally{
            // Only the statement and result set are closed; the caller owns conn.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }

}
