/*
 * Reads the traded money and current balance for one portfolio and security on an accounting date.
 * It runs the query text from the book's SQL builder on a fresh connection and closes the result
 * set, statement and connection afterwards.
 */
package com.brabelor.data.ac.dzsxgzmxBook.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class DzsxgzmxBookDao extends GeneralDao {
	
	private DzsxgzmxBookSqlBuilder dzsxgzmxBookSqlBuilder = null;
	
	/**
	 * The builder passed in must be a DzsxgzmxBookSqlBuilder, or the cast throws
	 * ClassCastException.
	 */
	public DzsxgzmxBookDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        dzsxgzmxBookSqlBuilder = (DzsxgzmxBookSqlBuilder) sqlBuilder;
    }
	/**
	 * Returns {N_TD_MONEY, N_JR_BLC}. With no matching row both stay 0.0, and with several rows
	 * the last one read wins. Any failure is logged and rethrown as DataAccessException.
	 */
	public double[] getDzsxData(String port, String secCode, Date accDate) {
		double[] money = new double[2];
		PreparedStatement pst = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
        	conn = this.loadNewConnection();
        	String sql = dzsxgzmxBookSqlBuilder.getDzsxMoneyDataSql();
        	pst = conn.prepareStatement(sql);
            pst.setString(1, port);
            pst.setString(2, secCode);
            // The same date fills both date placeholders, so trade date and lock end are matched
            // against the same market-day expression.
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.setDate(4, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
            	money[0] = rs.getDouble("N_TD_MONEY");
            	money[1] = rs.getDouble("N_JR_BLC");
            }
	      return money; 
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new DataAccessException("查询明细数据失败", ex);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
		
		
	}
	

}
