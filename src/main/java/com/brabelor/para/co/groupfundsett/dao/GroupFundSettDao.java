/*
 * Checks whether the query built by GroupFundSettSqlBuilder finds any row for a given C_PORT_CODE
 * and reports a match as the string "true". Each call opens its own connection, binds the code as
 * the only parameter, and closes the result set, statement and connection in finally. Any failure
 * is logged and yields the same "" as no match.
 */
package com.brabelor.para.co.groupfundsett.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

public class GroupFundSettDao extends GeneralDao {

	/**
	 * 构造函数
	 * @param pool
	 * @param sqlBuilder
	 */
	public GroupFundSettDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	
	   
	   /**
	    * 根据组合代码查询分组信息
	    * @param paraMap
	    * @return
	    */
	   public String getPortCodeSub(HashMap<String, Object> paraMap){
		   	Connection conn= null;
			PreparedStatement pstmt = null;
			ResultSet rs=null;
			String sqlString="";
			String rest = "";
			try
			{
				conn = this.loadNewConnection();
				List<String> paraNameList = this.getParaName(paraMap);
				// The cast requires the builder given to the constructor to be a
				// GroupFundSettSqlBuilder; any other builder throws here, and the catch turns that
				// into "".
				sqlString=((GroupFundSettSqlBuilder)sqlbuilder).getPortCodeSubSql();
				pstmt=conn.prepareStatement(sqlString);
				logger.debug(sqlString);
				if(SqlUtil.isSearchTypeValueExists(paraNameList)){
					paraNameList.remove(paraNameList.size()-1);
				}
				// A missing C_PORT_CODE key makes toString throw a NullPointerException, which is
				// caught and logged, so the method returns "".
				String c_PORT_CODE = paraMap.get("C_PORT_CODE").toString();
				pstmt.setObject(1, c_PORT_CODE);
				rs = pstmt.executeQuery();
				// One row or many gives "true"; zero rows leave "", so callers should compare with
				// "true" rather than test for null.
				while(rs.next()){
					rest = "true";
				}
				
			}
			catch(Exception e)
			{
				// The exception is logged and not rethrown, so the caller cannot tell a failed
				// query from an empty one.
				logger.log("分组参数设置：根据总账查询分账信息", e);
			}
			finally
			{
				this.closeResultSetFinal(rs);
				this.closeStatementFinal(pstmt);
				this.releaseConnection(conn);
			}
			
			return rest;
	   }
}
