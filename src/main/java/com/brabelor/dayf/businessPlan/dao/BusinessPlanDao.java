/*
 * Reads and deletes business-plan rows using the SQL held by BusinessPlanSqlBuilder, and turns
 * query results into pojos. Each public method borrows its own connection from the pool, prepares
 * one statement and binds parameters taken from its arguments or from paraMap. It then closes the
 * result set, statement and connection in finally, in that order. Query methods resolve the pojo
 * class from paraMap's dataClass entry and map every row through the inherited setResultSet. Any
 * failure, including a missing map entry, is rethrown as DataAccessException carrying the original
 * message.
 */
package com.brabelor.dayf.businessPlan.dao;

import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.mvc.pojo.PojoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessPlanDao extends GeneralDao{
	/**
	 * 首先声明一个建立sql 语句的对象
	 */
	private BusinessPlanSqlBuilder businessPlanSqlBuilder = null;
	
	public BusinessPlanDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The same sqlBuilder is kept here with its concrete type so the plan-specific SQL methods
		// can be called. Passing any other SQLBuilder fails at this cast with ClassCastException
		// before any query runs.
		this.businessPlanSqlBuilder = (BusinessPlanSqlBuilder)sqlBuilder;
	}
	
	/**
	 * 查询方案信息
	 * @param paraMap
	 * @param bundleContext
	 * @return
	 */
	public List<BasePojo> getPlanPojo(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext){
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String classString = "";
		ResultSetTools rsTools = null;
		String sql = "";
		
		try{
			conn = loadNewConnection();
			// 获取当前分组使用的java类
			classString = String.valueOf(paraMap.get("dataClass"));
			// String.valueOf turns a missing dataClass entry into the text "null" instead of
			// throwing, so the lookup receives that text.
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);

			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			sql = this.businessPlanSqlBuilder.getPlanPojoSql();
			pst = conn.prepareStatement(sql);
			
			// BUSINESS_TYPE fills the C_PLAN_TYPE condition. If the key is absent, toString throws
			// NullPointerException, which the catch wraps as DataAccessException.
			pst.setString(1, paraMap.get("BUSINESS_TYPE").toString());
			
			rs = pst.executeQuery();
			
			// Rows arrive ordered by plan code, then description. An empty result returns an empty
			// list, not null.
			while(rs.next()){
				BasePojo t = setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
			
			// The finally block still runs after this return, so the result set, statement and
			// connection are released before the caller sees the list.
			return pojoList;
			
		}catch(Exception ex){
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Deletes every row whose plan code equals the trimmed planCode, whatever its type. A null
	 * planCode throws on trim and is wrapped as DataAccessException.
	 */
	public String deleteByPlanCode(String planCode){
		Connection conn = null;
		PreparedStatement pst = null;
		
		String sql = "";
		String reInfo = "";
		
		try {
			conn = loadNewConnection();
			
			sql = this.businessPlanSqlBuilder.deleteByPlanCode();
			pst = conn.prepareStatement(sql);
			pst.setString(1, planCode.trim());
			
			int count = pst.executeUpdate();
			// Returns the text success when at least one row was removed and false when none
			// matched, so callers compare strings rather than counts.
			if (count >=1) {
	            reInfo = "success";
	        }else{
	        	reInfo = "false";
	        }
		} catch (Exception e) {
			throw new DataAccessException("删除失败："+e.getMessage(), e);
		}finally{
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return reInfo;
	}
	
	/**
	 * Same as the one-argument delete, but only rows of the given plan type are removed.
	 */
	public String deleteByPlanCode(String planType, String planCode){
		Connection conn = null;
		PreparedStatement pst = null;
		
		String sql = "";
		String reInfo = "";
		
		try {
			conn = loadNewConnection();
			
			sql = this.businessPlanSqlBuilder.deleteDataSql();
			pst = conn.prepareStatement(sql);
			// Parameters follow the SQL text: plan code first, type second. This is the reverse of
			// this method's argument order.
			pst.setString(1, planCode.trim());
			pst.setString(2, planType.trim());
			
			int count = pst.executeUpdate();
			if (count >=1) {
	            reInfo = "success";
	        }else{
	            reInfo = "false";
	        }
		} catch (Exception e) {
			throw new DataAccessException("删除失败："+e.getMessage(), e);
		}finally{
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return reInfo;
	}
	
	public List<BasePojo> getPlanPojoByPlanCode(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext){
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String classString = "";
		ResultSetTools rsTools = null;
		String sql = "";
		
		try{
			conn = loadNewConnection();
			// 获取当前分组使用的java类
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);

			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			sql = this.businessPlanSqlBuilder.getPlanPojoByPlanCodeSql();
			pst = conn.prepareStatement(sql);
			
			pst.setString(1, paraMap.get("BUSINESS_TYPE").toString());
			// Both keys must be present. Since plans are stored once per linked item, several rows
			// can come back for one plan code.
			pst.setString(2, paraMap.get("C_PLAN_CODE").toString());
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				BasePojo t = setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
			
			return pojoList;
			
		}catch(Exception ex){
			throw new DataAccessException("根据方案代码查询业务方案失败："+ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}		
	}
	
	public List<BasePojo> getPlanPojoByItemCode(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext){
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		String classString = "";
		ResultSetTools rsTools = null;
		String sql = "";
		
		try{
			conn = loadNewConnection();
			// 获取当前分组使用的java类
			classString = String.valueOf(paraMap.get("dataClass"));
			Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);

			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			
			sql = this.businessPlanSqlBuilder.getPlanPojoByItemCodeSql();
			pst = conn.prepareStatement(sql);
			
			// This value is read from the C_PLAN_CODE key but matched against C_ITEM_CODE, and is
			// cast directly, so a non-String value fails with ClassCastException. Its last
			// character is cut off before it is converted to an array for the TABLE(?) condition;
			// for example, a seven-character string passes on its first six. An empty string
			// throws StringIndexOutOfBoundsException, which is wrapped as DataAccessException.
			String itemCode = (String) paraMap.get("C_PLAN_CODE");
			// 去掉项目代码串的最后一个字符后作为数组条件
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(itemCode.substring(0, (itemCode.length()-1)), conn));
			// The type is bound second here because the SQL places the item-code array first.
			pst.setString(2, paraMap.get("BUSINESS_TYPE").toString());
			
			rs = pst.executeQuery();
			
			while(rs.next()){
				BasePojo t = setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
			
			return pojoList;
			
		}catch(Exception ex){
			throw new DataAccessException("根据项目代码查询所关联的业务方案失败："+ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}		
	}
}
