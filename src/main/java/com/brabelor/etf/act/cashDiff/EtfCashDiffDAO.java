/*
 * Stores and reads cash-difference rows in the T_D_AC_CASH_DIF table, each identified by trade
 * date, trade code and type, and maps them to and from EtfCashDifferencePojo. The two setPart
 * overloads fill a pojo in two halves, the keys and then the figures, before insert writes it.
 * Delete and query address rows by the same three keys. Every statement runs on the connection
 * from getDbConn, and statements and result sets are released in finally blocks.
 */
package com.brabelor.etf.act.cashDiff;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.pojo.EtfCashDifferencePojo;
import com.brabelor.framework.api.util.YssFun;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class EtfCashDiffDAO extends BaseAct{
	
	public void setPart(EtfCashDifferencePojo cashDiffPojo, Date tradeDate,
			String tradeCode, String cury, String type) {
		cashDiffPojo.setTradeDate(tradeDate);
		cashDiffPojo.setTradeCode(tradeCode);
		cashDiffPojo.setCury(cury);
		cashDiffPojo.setType(type);
	}
	
	/**
	 * Insert stores assetShare in N_AMOUNT and assetValue in N_PORT_MV. Neither overload sets the
	 * original market value, so it must be set on the pojo separately before insert.
	 */
	public void setPart(EtfCashDifferencePojo cashDiffPojo, double assetShare,
			double assetValue, double baseAmount, double unitNetValue,
			double unitNetValueAfter, double unitCashDiff) {
		cashDiffPojo.setAmount(assetShare);
		cashDiffPojo.setAssetNetValue(assetValue);
		cashDiffPojo.setBaseAmount(baseAmount);
		cashDiffPojo.setUnitNetValue(unitNetValue);
		cashDiffPojo.setUnitNetValueAfterModify(unitNetValueAfter);
		cashDiffPojo.setUnitCashDifference(unitCashDiff);
	}
	
	public void insert(EtfCashDifferencePojo pojo) throws SQLException {
		PreparedStatement pst = null;
		// A null pojo returns without touching the database.
		if(pojo == null) return;
		String sql = "INSERT INTO T_D_AC_CASH_DIF " +
				" (D_TRADE,C_TRADE_CODE,C_DC_CODE,N_VA_PRICE,N_VA_PRICE_REV,N_BASE_AMOUNT,N_CASH_DIF,N_AMOUNT,N_PORT_MV,C_TYPE,N_ORIG_MV) " +
				" VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		try {
			// pst stays null if prepareStatement fails, and the finally block then releases only
			// what was created.
			pst = this.getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(pojo.getTradeDate()));	
			pst.setString(2, pojo.getTradeCode());	
			pst.setString(3, pojo.getCury());
			pst.setDouble(4, pojo.getUnitNetValue());
			pst.setDouble(5, pojo.getUnitNetValueAfterModify());
			pst.setDouble(6, pojo.getBaseAmount());
			pst.setDouble(7, pojo.getUnitCashDifference());
			pst.setDouble(8, pojo.getAmount());
			pst.setDouble(9, pojo.getAssetNetValue());
			pst.setString(10, pojo.getType());
			pst.setDouble(11, pojo.getOrgMV());
			pst.executeUpdate();    
		} catch (SQLException e) {
			// Logs and rethrows the same exception, so the caller still sees the original failure.
			logger.log("插入一笔现金差额时失败!", e);
			throw e;
		}finally {
			DBUtils.cleanUp(pst);
		}
	}

	public void delete(String tradeCode, Date tradeDate, String type) throws SQLException {
		// Removes every row matching all three keys. Nothing happens when no row matches.
		String sql = " DELETE FROM T_D_AC_CASH_DIF WHERE D_TRADE = ? AND C_TRADE_CODE = ? and C_TYPE = ?";
		// The parameter order must follow the placeholders: date, code, type.
		Object[] params = new Object[]{tradeDate, tradeCode, type};
		QueryRunner.update(this.getDbConn(),sql,params);
	}
	
	public EtfCashDifferencePojo query(String tradeCode, Date tradeDate, String type) throws SQLException {
		EtfCashDifferencePojo cashDiffPojo = null;
		PreparedStatement pst = null;		
		ResultSet rs = null;
		try{
			String sql = " SELECT A.* FROM T_D_AC_CASH_DIF A" +
					" WHERE C_TRADE_CODE = ? AND D_TRADE = ? "+
					"  AND C_TYPE = ? ";
			Object[] params = new Object[]{tradeCode, tradeDate, type};
			pst = QueryRunner.preparedStatement(this.getDbConn(),sql, params);
			rs = pst.executeQuery();
			// Only the first matching row is mapped. The method returns null when no row matches.
			if(rs.next()){
				cashDiffPojo = toBean(rs);
			}    
		}catch (SQLException e) {
			logger.log("查询ETF现金差额数据时失败!", e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return cashDiffPojo;
	}
	
	/**
	 * Maps the row the cursor is already on without advancing it. N_ORIG_MV is not read, so the
	 * original market value keeps the pojo's default.
	 */
	private EtfCashDifferencePojo toBean(ResultSet rs) throws SQLException {
		EtfCashDifferencePojo cashDiffPojo = null;
		if(rs == null) return null;
	    cashDiffPojo = new EtfCashDifferencePojo();
	    cashDiffPojo.setTradeDate(rs.getDate("D_TRADE"));
		cashDiffPojo.setTradeCode(rs.getString("C_TRADE_CODE"));
		cashDiffPojo.setAmount(rs.getDouble("N_AMOUNT"));
		cashDiffPojo.setCury(rs.getString("C_DC_CODE"));
		cashDiffPojo.setUnitNetValue(rs.getDouble("N_VA_PRICE"));
		cashDiffPojo.setBaseAmount(rs.getDouble("N_BASE_AMOUNT"));
		cashDiffPojo.setUnitNetValueAfterModify(rs.getDouble("N_VA_PRICE_REV"));
		cashDiffPojo.setUnitCashDifference(rs.getDouble("N_CASH_DIF"));
		cashDiffPojo.setAssetNetValue(rs.getDouble("N_PORT_MV"));
		cashDiffPojo.setType(rs.getString("C_TYPE"));
		return cashDiffPojo;   
	}

	public HashMap<String, EtfCashDifferencePojo> queryHjETFXJCE(String tradeCode,
			Date tradeDate) throws SQLException {
		HashMap<String, EtfCashDifferencePojo> cashDiffPojoMap = null;
		PreparedStatement pst = null;		
		ResultSet rs = null;
		try{
			String sql = " SELECT A.* FROM T_D_AC_CASH_DIF A" +
					" WHERE C_TRADE_CODE = ? AND D_TRADE = ? ";
			Object[] params = new Object[]{tradeCode, tradeDate};
			pst = QueryRunner.preparedStatement(this.getDbConn(),sql, params);
			rs = pst.executeQuery();
			// The map is created only on the first row, so a code and date with no rows returns
			// null rather than an empty map.
			while(rs.next()){
				if(cashDiffPojoMap==null){
					cashDiffPojoMap = new HashMap<String, EtfCashDifferencePojo>();
				}
				EtfCashDifferencePojo cashDiffPojo = toBean(rs);
				// Only the two listed types are kept, under fixed instrument labels. A second row
				// of the same type replaces the first one.
				if(cashDiffPojo.getType().equals(TradeMarksConsts.XJCE_HJ39_BEFORE_CONFIRM)){
					cashDiffPojoMap.put("Au9995 SGEX", cashDiffPojo);
				}else if(cashDiffPojo.getType().equals(TradeMarksConsts.XJCE_HJ49_BEFORE_CONFIRM)){
					cashDiffPojoMap.put("Au9999 SGEX", cashDiffPojo);
				}
			}    
		}catch (SQLException e) {
			// Wraps the exception without logging, unlike insert and query.
			throw new SQLException("查询黄金ETF成分股现金差额出错", e);
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return cashDiffPojoMap;
	}
}
