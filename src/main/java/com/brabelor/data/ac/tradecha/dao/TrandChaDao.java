/*
 * DAO for the trade child table that adds a delete of child rows by related trade ID, run on a
 * connection the caller supplies.
 */
package com.brabelor.data.ac.tradecha.dao;

import com.ibm.db2.jcc.c.SqlException;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class TrandChaDao extends GeneralDao {

	private TrandChaSqlBuilder chaSqlBuilder;
	/**
	 * 构造器
	 * @param pool
	 * @param sqlBuilder
	 */
	public TrandChaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.chaSqlBuilder = (TrandChaSqlBuilder) sqlBuilder;
	}

	/**
	 * 根据关联交易数据ID删除回购子表数据
	 * @param conn
	 * @param c_iden_rela 关联交易数据ID
	 * @throws Exception 
	 */
	public void deleteByRelaIden(Connection conn, String c_iden_rela) throws Exception{
		
		String delSql = "";
		PreparedStatement pst = null;
		
		try{
			delSql = chaSqlBuilder.getDeleteByRelaIdenSql();
			
			pst = conn.prepareStatement(delSql);
			pst.setString(1, c_iden_rela);
			
			// The statement runs on the caller's connection, which is neither committed nor
			// released here, so transaction control stays with the caller.
			pst.executeUpdate();
		}catch(SqlException ex){
			logger.log("删除回购子表数据时失败!", ex);
			throw ex;
		}finally{
			// Closing in finally frees the statement whether or not the delete succeeded.
			closeStatementFinal(pst);
		}
	}
}
