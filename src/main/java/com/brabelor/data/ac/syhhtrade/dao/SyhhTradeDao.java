/*
 * Queries trade records page by page and by count, and reads, updates and deletes rows that share
 * a relation id, each method on a connection of its own from the pool. The page and count queries
 * follow one path: condition names come from the parameter map, the C_DT_CODE value chooses tree
 * or non-tree SQL, QUERY_SOURCE adds the unaudit wrapping, and the remaining names are bound by
 * position in list order. Each method closes what it opened in finally, on success and on error
 * alike.
 */
package com.brabelor.data.ac.syhhtrade.dao;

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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SyhhTradeDao extends GeneralDao {

    /**
     * Typed view of the builder given to the constructor, used for the non-tree, unaudit,
     * relation-id, update and table-name SQL.
     */
    private SyhhTradeSqlBuilder sqlBuilder;

    public SyhhTradeDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);

        // The cast requires a SyhhTradeSqlBuilder; any other SQLBuilder fails here with a
        // ClassCastException.
        this.sqlBuilder = (SyhhTradeSqlBuilder) sqlBuilder;
    }

    /**
     * Returns one page of rows matching the conditions in paraMap, mapped to clazz: the SQL is
     * chosen and wrapped in a fixed order, the statement is prepared, each remaining condition is
     * bound at its positions, then the rows are read and converted.
     */
    @Override
    public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            // Names of the conditions present in paraMap; the list is trimmed below, and its final
            // size is the stride used when binding the repeated condition blocks.
            List<String> paraNameList = getParaName(paraMap);

            conn = this.loadNewConnection();
            
            // Because of the cast, a non-String C_DT_CODE value fails here, and the failure
            // surfaces as a DataAccessException from the catch block.
            String c_DT_CODE = (String)paraMap.get(SyhhTradeColumnName.c_DT_CODE.toString());
            
            // The two tokens select the non-tree query; C_DT_CODE is taken out of the names, so
            // the token is neither built into the SQL as a condition nor bound as a value.
            if(c_DT_CODE != null && ("#SYHH_DQ".equals(c_DT_CODE) || "#SYHH_SQ".equals(c_DT_CODE))) {
            	paraNameList.remove(SyhhTradeColumnName.c_DT_CODE.toString());
            	sql = sqlBuilder.getQueryConditionSqlNotForTree(paraNameList); 
            }else {
            	sql = sqlbuilder.getQueryConditionSql(paraNameList); 
            }
            
            // Order matters here: with QUERY_SOURCE the unaudit wrapping is applied before paging,
            // so the page is cut from the wrapped result; without it, paging comes first and
            // getQueryConditionSql then wraps the already paged SQL.
            if (paraMap.get("QUERY_SOURCE") != null) {
                sql = sqlBuilder.getQueryConditionSQLForUnaudit(sql, paraNameList);
                sql = buildPagingSql(sql, page);
            } else {
                sql = buildPagingSql(sql, page);
                sql = sqlBuilder.getQueryConditionSql(sql, paraNameList);
            }
            pstmt = conn.prepareStatement(sql);

            // The search-type entry sits last in the list and is removed only after the SQL is
            // built, so it shapes the SQL but takes no parameter position.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            
            
            // The non-tree SQL also repeats the condition block three times, so each value is
            // bound at index, index+n and index+2n as in the tree branch below.
            if(c_DT_CODE != null && ("#SYHH_DQ".equals(c_DT_CODE) || "#SYHH_SQ".equals(c_DT_CODE))) {
            	paraNameList.remove(SyhhTradeColumnName.auditState.toString());
            	paraNameList.remove("QUERY_SOURCE");
            	// When the SQL has no placeholder, the binding loop is skipped entirely.
            	if (sql.indexOf("?") > -1) {
                    int index = 1;

                    for (String valueFieldName : paraNameList) {
                    	if(SyhhTradeColumnName.auditState.toString().equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)) {
                    		continue;
	                    } else {
	                        if (valueFieldName.startsWith("ARRAY_")) {
	                        	
	                            // Values of names starting with ARRAY_ are turned from their
	                            // string form into a SQL array through OraDbTool, which receives
	                            // the open connection; a null value arrives as the text null
	                            // through String.valueOf.
	                            pstmt.setArray(index, OraDbTool.newInstance()
	                        		.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
	                            pstmt.setArray(index + paraNameList.size(), OraDbTool.newInstance()
	                            		.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
	                            pstmt.setArray(index + paraNameList.size() * 2, OraDbTool.newInstance()
	                            		.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
	                        } else {
	                            Object paraValue = paraMap.get(valueFieldName);
	                            if (Date.class.equals(paraValue)) {
	                                java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
	                                pstmt.setDate(index, dateValue);
	                                pstmt.setDate(index + paraNameList.size(), dateValue);
	                                pstmt.setDate(index + paraNameList.size() * 2, dateValue);
	                            } else {
	                                // All other values go through setObject, so the JDBC driver
	                                // picks the SQL type from the Java type of the value.
	                                pstmt.setObject(index, paraValue);
	                                pstmt.setObject(index + paraNameList.size(), paraValue);
	                                pstmt.setObject(index + paraNameList.size() * 2, paraValue);
	                            }
	                        }
	                    }
                        // The position advances once per bound name; a skipped name leaves the
                        // next name at the same position.
                        index++;
	                }
                }
            } else {
            	// The tree SQL repeats the condition block three times. Each value is bound at
            	// index, index+n and index+2n, where n is the list size after removal. Example:
            	// n=2, so the second name binds 2, 4 and 6. Names without a placeholder are
            	// dropped first so that they do not count toward n.
            	paraNameList.remove(SyhhTradeColumnName.auditState.toString());
            	paraNameList.remove("QUERY_SOURCE");
            	if (sql.indexOf("?") > -1) {
                    int index = 1;

                    for (String valueFieldName : paraNameList) {
                    	if(SyhhTradeColumnName.auditState.toString().equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)) {
                    		continue;
	                    } else {
	                        if (valueFieldName.startsWith("ARRAY_")) {
	                            // This branch builds the array with the inherited
	                            // sqlOverLongCondition helper instead of OraDbTool.
	                            pstmt.setArray(index, sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
	                            pstmt.setArray(index + paraNameList.size(), sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
	                            pstmt.setArray(index + paraNameList.size() * 2, sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
	                        } else {
	                            Object paraValue = paraMap.get(valueFieldName);
	                            if (Date.class.equals(paraValue)) {
	                                java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
	                                pstmt.setDate(index, dateValue);
	                                pstmt.setDate(index + paraNameList.size(), dateValue);
	                                pstmt.setDate(index + paraNameList.size() * 2, dateValue);
	                            } else {
	                                pstmt.setObject(index, paraValue);
	                                pstmt.setObject(index + paraNameList.size(), paraValue);
	                                pstmt.setObject(index + paraNameList.size() * 2, paraValue);
	                            }
	                        }
	                    }
                        index++;
	                }
                }
            }
            

            // Each row is mapped into clazz by setResultSet, then passed with its property
            // descriptors to getConvertKey before it joins the page.
            rs = pstmt.executeQuery();
            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, clazz);
                getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
                pojoList.add(t);
            }

            return pojoList;
        } catch (Exception ex) {
            this.logger.log("重写基类查询方法查询时出错！", ex);
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        } finally {
            // Closing runs in reverse order of opening, and the connection is released even after
            // an error.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    /**
     * Returns how many rows match the same conditions as the page query, taking the same tree or
     * non-tree choice, so it counts over an equivalent query without paging.
     */
    @Override
    public int queryByConditionCount(HashMap<String, Object> paraMap) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        int recCount = 0;
        try {
            List<String> paraNameList = getParaName(paraMap);
            conn = this.loadNewConnection();
            // As in the page query, the tokens #SYHH_DQ and #SYHH_SQ select the non-tree query
            // and are dropped from the condition list.
            String c_DT_CODE = (String)paraMap.get(SyhhTradeColumnName.c_DT_CODE.toString());
            boolean notForTree = c_DT_CODE != null && ("#SYHH_DQ".equals(c_DT_CODE) || "#SYHH_SQ".equals(c_DT_CODE));
            if (notForTree) {
            	paraNameList.remove(SyhhTradeColumnName.c_DT_CODE.toString());
            }
            // In the QUERY_SOURCE case the count is taken over the same unaudit-wrapped SQL that
            // the page query uses, so the counts agree. That SQL repeats the condition block three
            // times, so each value is bound at index, index+n and index+2n, as in the tree page
            // query; otherwise each condition binds once.
            if (paraMap.get("QUERY_SOURCE") != null) {
                sql = notForTree ? sqlBuilder.getQueryConditionSqlNotForTree(paraNameList) : sqlbuilder.getQueryConditionSql(paraNameList);
                sql = sqlBuilder.getQueryConditionSQLForUnaudit(sql, paraNameList);
                sql = sqlBuilder.getQueryConditionCountSQLForUnaudit(sql);
            } else if (notForTree) {
                // A non-tree count without QUERY_SOURCE applies the unaudit count wrapper directly
                // to the non-tree SQL, skipping the unaudit condition wrapping.
                sql = sqlBuilder.getQueryConditionCountSQLForUnaudit(sqlBuilder.getQueryConditionSqlNotForTree(paraNameList));
            } else {
                // A tree count without QUERY_SOURCE uses the builder's ready-made count SQL.
                sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
            }
            pstmt = conn.prepareStatement(sql);

            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }

            paraNameList.remove(SyhhTradeColumnName.auditState.toString());
            paraNameList.remove("QUERY_SOURCE");
            // n is the stride between the repeated condition blocks; example: with QUERY_SOURCE
            // set and names [A, B, C] left, n=3, so A binds at 1, 4 and 7. Without QUERY_SOURCE, n
            // is 0.
            int n = paraMap.get("QUERY_SOURCE") != null ? paraNameList.size() : 0;
            if (sql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;

                for (String valueFieldName : paraNameList) {
                	if(SyhhTradeColumnName.auditState.toString().equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName)) {
                		continue;
                    } else {
                        if (valueFieldName.startsWith("ARRAY_")) {
                            pstmt.setArray(index, sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
                            if (n > 0) {
                                pstmt.setArray(index + n, sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
                                pstmt.setArray(index + n * 2, sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName))));
                            }
                        } else {
                            paraValue = paraMap.get(valueFieldName);
                            if (Date.class.equals(paraValue)) {
                                java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
                                pstmt.setDate(index, dateValue);
                                if (n > 0) {
                                    pstmt.setDate(index + n, dateValue);
                                    pstmt.setDate(index + n * 2, dateValue);
                                }
                            } else {
                                pstmt.setObject(index, paraValue);
                                if (n > 0) {
                                    pstmt.setObject(index + n, paraValue);
                                    pstmt.setObject(index + n * 2, paraValue);
                                }
                            }
                        }
                    }
                    index++;
	            }
            }


            rs = pstmt.executeQuery();
            // The count is read from column one; with no row the result stays 0, and with several
            // rows only the last value is kept.
            while (rs.next()) {
                recCount = rs.getInt(1);
            }

            return recCount;
        } catch (Exception ex) {
            this.logger.log("重写基类查询方法查询时出错！", ex);
            throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

	/**
	 * Returns the rows linked to relaId, each mapped directly into clazz by ResultToBean; unlike
	 * the page query, the rows do not pass through getConvertKey.
	 */
	public List<BasePojo> getDqPojosByRelaId(String relaId, Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ResultSetTools rsTools = null;
        try {
            conn = this.loadNewConnection();
            conn.setAutoCommit(false);

            String sql = this.sqlBuilder.getPojosByRelaId(relaId);
            this.logger.debug(sql.toString());
            pstmt = conn.prepareStatement(sql.toString());
            // The builder receives relaId as well, but the value is still bound to the first
            // placeholder of the SQL it returns.
            pstmt.setString(1, relaId);
            rs = pstmt.executeQuery();
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            while (rs.next()) {
                BasePojo t = rsTools.ResultToBean(rs, clazz);
                pojoList.add(t);
            }
            
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("获取到期信息失败：" + ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
	}

	/**
	 * Runs the builder's update SQL with relaId bound to its first placeholder, inside a
	 * transaction of its own.
	 */
	public void updateDqPojoByRealId(String relaId) {
		Connection conn = null;
        String sql = "";
        PreparedStatement pstmt = null;
        try {
            conn = this.loadNewConnection();
            conn.setAutoCommit(false);

            sql = this.sqlBuilder.UpdateDqSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, relaId);
            pstmt.executeUpdate();

            // Autocommit is restored after the commit, so the connection goes back to the pool in
            // its default mode; on failure neither step runs.
            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            throw new DataAccessException("批量更新到期数据失败：" + ex.getMessage(), ex);
        } finally {
            closeStatementFinal(pstmt);
            DbFun.releaseConnection(conn);
        }
	}

	/**
	 * Deletes the rows of the builder's table whose C_IDEN_SUB equals relaId and commits; when no
	 * row matches, nothing is deleted.
	 */
	public void deleteByRelaId(String relaId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(false);

			sql.append(" delete from ");
			// The table name comes from the builder, resolved through dbNameResolver, rather than
			// being fixed in this class.
			sql.append(sqlBuilder.getTableName(dbNameResolver));
			sql.append(" where C_IDEN_SUB = ? ");
			
			
			pstmt = conn.prepareStatement(sql.toString());
			
			this.logger.debug(sql.toString());
			
			// relaId is bound as a parameter rather than concatenated, so its text never becomes
			// part of the SQL.
			pstmt.setString(1, relaId);
			
			rs = pstmt.executeQuery();

			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}

}
