/*
 * Runs hand-written SQL for fund transfers on top of the generic DAO methods it inherits. Each
 * method takes its own pooled connection and closes the result set, statement and connection in
 * finally. QTItem and repetition log failures and return normally. getTypeAndCodeDataList wraps
 * failures in DataAccessException, and getBalanceMoneyOfAccType rethrows SQL errors.
 */
package com.brabelor.data.ac.fundTransfer.dao;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.Ie;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundTransferDao extends GeneralDao{
	public FundTransferDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * Lists fee items whose relation row has code QTSZ; on a query error the rows read so far are
	 * returned.
	 */
	public List<BasePojo> QTItem() {
		List<BasePojo> list = new ArrayList<BasePojo>();
		PreparedStatement pstmt = null;
		Connection conn = loadNewConnection();
		ResultSet rs=null;
		String sql = "select A.C_FEE_CODE,A.C_FEE_NAME,A.C_IDEN from T_P_BI_IE a left join T_P_BI_IE_RELA b on a.c_fee_code= b.c_fee_code where b.c_ie_code ='QTSZ'";
		try {
			pstmt = conn.prepareStatement(sql);
			rs=pstmt.executeQuery();
			while (rs.next()) {
				// Columns are read by position, so the select order C_FEE_CODE, C_FEE_NAME, C_IDEN
				// must be kept.
				Ie ie = new Ie();
				ie.setC_FEE_CODE(rs.getString(1));
				ie.setC_FEE_NAME(rs.getString(2));
				ie.setId(rs.getString(3));
				list.add(ie);
			}
		}catch (Exception e) {
			logger.log("查询收支项为其他类的项时失败!", e);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}
	
	
	
	/**
	 * Deletes T_D_AC_CASH rows that match the given transfer on port, amount and settlement
	 * account, for both the plain and the _I columns. Failures are only logged, so callers cannot
	 * tell whether anything was removed.
	 */
	public void repetition(BasePojo pojo) {
		PreparedStatement pstmt = null;
		Connection conn = loadNewConnection();
		ResultSet rs = null;
		FundTransferTrade fundTransferTrade = (FundTransferTrade) pojo;
		String sql = "delete from T_D_AC_CASH  where  c_port_code = ? and n_td_money = ? and c_ca_code_sett_due= ?  AND c_port_code_i = ? and n_td_money_i = ? and  c_ca_code_sett_due_i = ? ";
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, fundTransferTrade.getC_PORT_CODE());
			pstmt.setString(2, fundTransferTrade.getN_TD_MONEY().toString());
			pstmt.setString(3, fundTransferTrade.getC_CA_CODE_SETT_DUE());
			pstmt.setString(4, fundTransferTrade.getC_PORT_CODE_I());
			pstmt.setString(5, fundTransferTrade.getN_TD_MONEY_I().toString());
			pstmt.setString(6, fundTransferTrade.getC_CA_CODE_SETT_DUE_I());
			pstmt.executeUpdate();
		}catch (Exception e) {
			logger.log("资金汇划：去除重复数据时失败!", e);
		}finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	 /**
	  * Maps account type to account code over checked accounts. When several codes share a type,
	  * each later row overwrites the earlier one, so only one code per type is kept and row order
	  * decides which.
	  */
	 public Map<String, String> getTypeAndCodeDataList() {

	        Map<String, String> map = new HashMap<String, String>();
	        Connection conn = null;
	        PreparedStatement pstmt = null;
	        ResultSet rs = null;
	        String sql = " SELECT DISTINCT C_CA_CODE,C_DV_ACC_TYPE FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1 ";

	        try {

	            conn = loadNewConnection();
	            pstmt = conn.prepareStatement(sql);
	            rs = pstmt.executeQuery();
	            while (rs.next()) {
	                map.put(rs.getString("C_DV_ACC_TYPE"), rs.getString("C_CA_CODE"));
	            }
	            // Returning inside try still runs finally, so the connection is released on
	            // success as well.
	            return map;
	        } catch (Exception ex) {
	            logger.log("四金调整模块：获取账户代码和账户类型出错", ex);
	            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
	        } finally {
	            closeResultSetFinal(rs);
	            closeStatementFinal(pstmt);
	            releaseConnection(conn);
	        }
	    }
	 
	 /**
	  * Sums N_PORT_MONEY for a port, account type and C_DAI_CODE on the stock date that
	  * AdmStockStats.getLastStockDate gives for actDateStr, which must be yyyy-MM-dd. NVL turns no
	  * match into 0, and the aggregate always yields one row, so the result is text such as "0".
	  */
	 public String getBalanceMoneyOfAccType(String  portCode, String actDateStr, String ccaCode, String accType,String daiCode) throws Exception {

	        Connection conn = null;
	        String value = null;
	        PreparedStatement pst = null;
	        ResultSet rs = null;
	        StringBuffer buffer = new StringBuffer();
	        try {

	            buffer.append(" SELECT NVL(sum(N_PORT_MONEY),0) as  N_PORT_MONEY");
	            buffer.append(" FROM T_D_AI_STOCK ");
	            buffer.append(" WHERE C_PORT_CODE = ? AND D_STOCK = ? ");
	            buffer.append(" and C_DV_ACC_TYPE = ? and C_DAI_CODE =? ");

	            conn = loadNewConnection();
	    		Date actDate = YssFun.toDate(actDateStr, "yyyy-MM-dd");
	            // The connection is opened before this lookup because getLastStockDate runs on it.
	            java.sql.Date stockDate = AdmStockStats.getLastStockDate(conn,portCode,actDate);
	    		Object[] params = {portCode,stockDate,accType,daiCode};
	            pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
	            rs = pst.executeQuery();
	            if (rs.next()) {
	                value = rs.getString("N_PORT_MONEY");
	            }
	        } catch (SQLException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	            closeResultSetFinal(rs);
	            closeStatementFinal(pst);
	            releaseConnection(conn);
	        }
	        return value;
	    }
	
}
