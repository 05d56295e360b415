/*
 * Reads and rewrites rows of the settings table through plain JDBC, taking every SQL text from the
 * IesettSqlBuilder that the constructor casts out of the framework builder. Each method borrows a
 * fresh connection from the pool and releases it in finally. The write paths work as
 * delete-then-insert: updateById and insert both call deleteById first, which commits on its own
 * connection, then bind each pojo into a three-parameter insert batch committed as one
 * transaction.
 */
package com.brabelor.para.bi.iesett.dao;

import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.iesett.pojo.Iesett;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class IesettDao extends GeneralDao{

	private IesettSqlBuilder settSqlbuilder = null;
	public IesettDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast needs an IesettSqlBuilder; any other SQLBuilder fails with ClassCastException
		// at construction, before any query runs.
		settSqlbuilder = (IesettSqlBuilder)sqlBuilder;
	}

	/**
	 * Returns one Iesett per row, or an empty list when none match; any failure, reflection errors
	 * included, leaves as DataAccessException.
	 */
	public List<Iesett> getAllByFunCode(String funCode,Class<?> clazz) throws DataAccessException {
		Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        List<Iesett> list = new ArrayList<Iesett>();
        try {
            conn = this.loadNewConnection();
            sql = settSqlbuilder.getQuerySQL();
            pst = conn.prepareStatement(sql);			
			rs = pst.executeQuery();
			while (rs.next()) {
				// clazz must be Iesett or a subclass with an accessible no-argument constructor,
				// or the reflection call or the cast throws and the catch wraps it.
				Iesett basePojo = (Iesett)clazz.newInstance();
				basePojo.setC_FUN_CODE(rs.getString("C_FUN_CODE"));
				// JDBC matches column labels case-insensitively, so c_field_code reads the
				// selected C_FIELD_CODE; the field code lands in the port code and the field value
				// in the fee code.
				basePojo.setC_PORT_CODE(rs.getString("c_field_code"));
				basePojo.setC_FEE_CODE(rs.getString("c_field_value"));
				basePojo.setC_PORT_NAME(rs.getString("c_PORT_NAME"));
				basePojo.setC_FEE_NAME(rs.getString("c_FEE_NAME"));
				list.add(basePojo);
			}
			return list;
        }catch (Exception e) {
            throw new DataAccessException("查询失败:"+e.getMessage(), e);
        } finally {
            // 6.关闭连接
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
	}

	/**
	 * Runs the builder's parameterless delete in its own transaction and commits before returning.
	 */
	public <T extends BasePojo> void deleteById(List<T> pojoList) throws DataAccessException {
		Connection conn = null;
		PreparedStatement pst = null;

		// bTrans is true only between switching autocommit off and turning it back on, so finally
		// passes true to endTransFinal exactly when a failure struck inside the transaction.
		boolean bTrans = false;
		String sql =  settSqlbuilder.getDeleteSQL();
        try {
            conn = this.loadNewConnection();
            // bTrans is still false here, so this switches autocommit off; the matching call after
            // commit runs once bTrans is true and switches it back on.
            conn.setAutoCommit(bTrans);
            bTrans = true;

            // 3.执行sql
            pst = conn.prepareStatement(sql);
            pst.executeUpdate();
            
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception e) {
            throw new DataAccessException("删除失败:"+e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pst);
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
		
	}

	/**
	 * Replaces rows by calling deleteById, whose transaction commits on its own connection first,
	 * then inserting every pojo in one batch; an element that is not an Iesett fails the cast and
	 * surfaces as DataAccessException.
	 */
	public <T extends BasePojo> void updateById(List<T> pojoList) {
		/*采用 删除+插入的方式处理*/
		deleteById(pojoList);
		 Connection conn = null;
	        PreparedStatement pst = null;
	        boolean bTrans = false;
	        String sql = "";
	        sql = settSqlbuilder.getInsertSQL();
	        // Autocommit is switched off just before the batch, so the batch commits as one
	        // unit.
	        try {
	            // 1.获取连接
	            conn = this.loadNewConnection();
	            pst = conn.prepareStatement(sql);

	            Iesett iesett;
	            for (BasePojo pojo : pojoList) {
	            	 iesett = (Iesett) pojo;
	            	 // Parameter order follows the column list in getInsertSQL: fun code, then
	            	 // port code into C_FIELD_CODE, then fee code into C_FIELD_VALUE.
	            	 pst.setString(1, iesett.getC_FUN_CODE());
	            	 pst.setString(2, iesett.getC_PORT_CODE());
	            	 pst.setString(3, iesett.getC_FEE_CODE());
	            	 pst.addBatch();
				}
	           
	           
	            conn.setAutoCommit(bTrans);
	            bTrans = true;
	            pst.executeBatch();
	            conn.commit();
	            conn.setAutoCommit(bTrans);
	            bTrans = false;
	        } catch (Exception e) {
	            throw new DataAccessException("插入扩展信息失败：" + e.getMessage(), e);
	        } finally {
	            DbFun.closeStatementFinal(pst);
	            DbFun.endTransFinal(conn, bTrans);
	            DbFun.releaseConnection(conn);
	        }
	}

	public <T extends BaseBean> List<String> insert(List<T> pojoList) {
		//插入前先删除已有数据项，避免重复
		deleteById((List<BasePojo>) (List<?>) pojoList);
		
		Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false;
        List<String> cidenList = new ArrayList<String>();
        String sql = "";
        sql = settSqlbuilder.getInsertSQL();
        try {
           conn = this.loadNewConnection();
           pst = conn.prepareStatement(sql);
           
           Iesett iesett;
           for (T pojo : pojoList) {
          	 iesett = (Iesett)pojo;
          	 pst.setString(1, iesett.getC_FUN_CODE());
          	 pst.setString(2, iesett.getC_PORT_CODE());
          	 pst.setString(3, iesett.getC_FEE_CODE());
          	 pst.addBatch();
			}
          conn.setAutoCommit(bTrans);
          bTrans = true; 
          pst.executeBatch();
          conn.commit();
          conn.setAutoCommit(bTrans);
          bTrans = false;;
          return cidenList;
      
        } catch (Exception e) {
            throw new DataAccessException("插入扩展信息失败：" + e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pst);
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
	}

}
