/*
 * Runs two hand-written JDBC queries against the mapping table: one loads a record by id, and one
 * checks whether any record matches caller-supplied conditions. Each method borrows a new
 * connection and rethrows any failure as a DataAccessException. It releases the result set,
 * statement and connection in finally.
 */
package com.brabelor.etf.data.etfzqmap.dao;

import com.brabelor.data.ac.etfzqmap.pojo.EtfZqMap;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public class EtfZqMapDao extends GeneralDao {
	
	public EtfZqMapDao(DbPool pool, SQLBuilder sqlBuilder){
		super(pool,sqlBuilder);
	}

	
	public EtfZqMap getPojoById(String id) {
		PreparedStatement ptmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String sql = "select * from " + EtfZqMapTableName.tableInfo +" where " + EtfZqMapColumnName.id +"=?";
		// If no row matches, the method returns this empty object rather than null. If several
		// rows match, the last row's values overwrite the earlier ones.
		EtfZqMap etfZqMap = new EtfZqMap();
		try{
			conn = this.loadNewConnection();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, id);
			rs = ptmt.executeQuery();
			while(rs.next()){
				// Reads columns by position, so the table's column order must be id, SH code, SZ
				// code, YHJ code. The member column is not read.
				etfZqMap.setId(rs.getString(1));
				etfZqMap.setC_SH_CODE(rs.getString(2));
				etfZqMap.setC_SZ_CODE(rs.getString(3));
				etfZqMap.setC_YHJ_CODE(rs.getString(4));
			}
			return etfZqMap;
		}catch(Exception ex){
			throw new DataAccessException("SQL查询失败：");
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(ptmt);
			releaseConnection(conn);
		}
	}
	
	public String getUnique(ArrayList list,String id){
		PreparedStatement ptmt = null;
		Connection conn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer("select * from " + EtfZqMapTableName.tableInfo + " where ");
		
		// When an id is given, that record is excluded from the match and becomes the only bound
		// parameter.
		boolean hasId = !StringUtil.IsNullOrEmpty(id);
		if (hasId){
			sql.append(" " + EtfZqMapColumnName.id + " != ?  AND ");
		}
		sql.append("  ( ");
		
		// each list entry is a ready-made SQL condition, joined with OR
		Iterator it = list.iterator(); 
		while(it.hasNext()){ 
			// Each entry is cast to String, so a non-string element raises ClassCastException
			// before the query runs.
			String s = (String)it.next();
			  sql.append(s + " OR ");
		}
		// Removes the trailing OR. With id "A1" and one condition "C_SH_CODE='1'", the SQL becomes
		// select * from t_p_aa_etf_zqmap where C_IDEN != ? AND ( C_SH_CODE='1' ).
		StringUtil.delLastSplitMark(sql, " OR ");
		sql.append(" ) ");
		
		try{
			conn = this.loadNewConnection();
			ptmt = conn.prepareStatement(sql.toString());
			if (hasId){
				ptmt.setString(1, id);
			}
			rs = ptmt.executeQuery();
			// The result has the form flag|column6|column1. It is "1|0|0" when nothing matches.
			// Otherwise it is "0|" followed by the first matching row's sixth and first columns.
			if(!rs.next()){
				return "1|0|0";
			}else{
				return "0|"+rs.getString(6)+"|"+rs.getString(1);
			}
		}catch(Exception ex){
			throw new DataAccessException("SQL查询失败：");
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(ptmt);
			releaseConnection(conn);
		}
	}

}
