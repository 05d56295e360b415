/*
 * Reads and updates trade-summary rows for deferred settlement. queryByCondition asks the SQL
 * builder for a filtered query, binds the filter values in a fixed order through setPstmtValue,
 * and maps each row into a YcjsJyhz. The five update methods each get an update statement from the
 * builder, keyed by the row's trade type, a size code and the row's current state. They then bind
 * a target state string plus dates or ids and execute it on a connection the caller passes in. The
 * query opens and releases its own connection, while the update methods close only their
 * statement.
 */
package com.brabelor.dayf.ycjz.dao;

import com.brabelor.dayf.ycjz.pojo.YcjsJyhz;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YcjsJyhzDao extends GeneralDao{
	
	/**
	 * Kept with its concrete type so getQueryConditionSql and getYcjsJyhzSql can be called; the
	 * constructor casts, so any other SQLBuilder fails with ClassCastException at construction.
	 */
	private YcjsJyhzSqlBuilder ycjsJyhzSqlBuilder ;
	
	public YcjsJyhzDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		ycjsJyhzSqlBuilder = (YcjsJyhzSqlBuilder) sqlBuilder;
	}
	
	@SuppressWarnings({ "unused" })
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
			Class<?> clazz) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String querySql = "";
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		try{
			// This connection belongs to this method alone and is released in the finally block
			// whether the query succeeds or not.
			conn = loadNewConnection();
			querySql = ycjsJyhzSqlBuilder.getQueryConditionSql(paraMap);
			pstmt = conn.prepareStatement(querySql);
			setPstmtValue(pstmt, paraMap, 1, conn);
			rs = pstmt.executeQuery();
			while(rs.next()){
				YcjsJyhz ycjsJyhz = new YcjsJyhz();
				
				ycjsJyhz.setId(rs.getString(YcjsJyhzColumnName.id.toString()));
				ycjsJyhz.setC_PORT_CODE(rs.getString(YcjsJyhzColumnName.c_PORT_CODE.toString()));
				ycjsJyhz.setC_PORT_NAME(rs.getString(YcjsJyhzColumnName.c_PORT_NAME.toString()));
				ycjsJyhz.setC_SEC_CODE(rs.getString(YcjsJyhzColumnName.c_SEC_CODE.toString()));
				ycjsJyhz.setC_SEC_NAME(rs.getString(YcjsJyhzColumnName.c_SEC_NAME.toString()));
				ycjsJyhz.setC_TD_TYPE(rs.getString(YcjsJyhzColumnName.c_TD_TYPE.toString()));
				ycjsJyhz.setC_DT_CODE(rs.getString(YcjsJyhzColumnName.c_DT_CODE.toString()));
				ycjsJyhz.setD_TRADE(rs.getString(YcjsJyhzColumnName.d_TRADE.toString()));
				ycjsJyhz.setD_SETT_DUE(rs.getString(YcjsJyhzColumnName.d_SETT_DUE.toString()));
				ycjsJyhz.setD_SETT_FACT(rs.getString(YcjsJyhzColumnName.d_SETT_FACT.toString()));
				ycjsJyhz.setN_TD_AMOUNT(rs.getBigDecimal(YcjsJyhzColumnName.n_TD_AMOUNT.toString()));
				ycjsJyhz.setN_TD_MONEY(rs.getBigDecimal(YcjsJyhzColumnName.n_TD_MONEY.toString()));
				// Settlement money is read from a column named N_SETT_MONEY_DUE, not the enum's
				// N_SETT_MONEY, so the built query must return that name; N_SETT_MONEY_FACT is
				// likewise read by literal name.
				ycjsJyhz.setN_SETT_MONEY(rs.getBigDecimal("N_SETT_MONEY_DUE"));
				ycjsJyhz.setC_DV_STATE(rs.getString(YcjsJyhzColumnName.c_DV_STATE.toString()));
				ycjsJyhz.setC_CA_CODE_SETT_DUE(rs.getString(YcjsJyhzColumnName.c_CA_CODE_SETT_DUE.toString()));
				ycjsJyhz.setN_SETT_MONEY_FACT(rs.getBigDecimal("N_SETT_MONEY_FACT"));
				ycjsJyhz.setD_TD_BACK(rs.getString(YcjsJyhzColumnName.d_TD_BACK.toString()));
				ycjsJyhz.setC_DATA_IDF(rs.getString(YcjsJyhzColumnName.c_DATA_IDF.toString()));
				pojoList.add(ycjsJyhz);
			}
			return pojoList;
		}catch (Exception e) {
			logger.log("延迟结算核算处理：根据条件获取交易数据失败",e);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * Each key present in paraMap is bound at index i, and i only advances when a key is present,
	 * so this order must match the order of the query's placeholders. For example, with only
	 * C_SEC_CODE and D_TRADE_START present and i = 1, the security code goes to 1 and the start
	 * date to 2. A key mapped to null still binds, as the string "null" from String.valueOf.
	 */
	@Override
	public void setPstmtValue(PreparedStatement pstmt, Map<String, Object> paraMap, int i, Connection conn) throws Exception{
		if(paraMap != null){
			
			if(paraMap.containsKey("ARRAY_C_PORT_CODE")){
				// The port-code value is turned into a SQL Array by OraDbTool on the same
				// connection and bound as a single parameter.
				pstmt.setArray(i++, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get("ARRAY_C_PORT_CODE")), conn));
			}
			if(paraMap.containsKey(YcjsJyhzColumnName.c_TD_TYPE.toString())){
				pstmt.setString(i++, String.valueOf(paraMap.get(YcjsJyhzColumnName.c_TD_TYPE.toString())));
			}			
			if(paraMap.containsKey(YcjsJyhzColumnName.c_SEC_CODE.toString())){
				pstmt.setString(i++, String.valueOf(paraMap.get(YcjsJyhzColumnName.c_SEC_CODE.toString())));
			}	
			if(paraMap.containsKey("C_MKT_CODE")){
				pstmt.setString(i++, String.valueOf(paraMap.get("C_MKT_CODE")));
			}
			if(paraMap.containsKey("D_TRADE_START")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_TRADE_START")));
			}
			if(paraMap.containsKey("D_TRADE_END")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_TRADE_END")));
			}
			if(paraMap.containsKey("D_DUE_START")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_DUE_START")));
			}
			if(paraMap.containsKey("D_DUE_END")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_DUE_END")));
			}
			if(paraMap.containsKey("D_FACT_START")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_FACT_START")));
			}
			if(paraMap.containsKey("D_FACT_END")){
				pstmt.setString(i++, String.valueOf(paraMap.get("D_FACT_END")));
			}
			if(paraMap.containsKey(YcjsJyhzColumnName.c_DV_STATE.toString())){
				pstmt.setString(i++, String.valueOf(paraMap.get(YcjsJyhzColumnName.c_DV_STATE.toString())));
			}
		}
	}
	
	/**
	 * 延迟结算处理
	 * @param ycjsJyhz
	 * @param size
	 * @throws Exception 
	 */
	public void ycjs (YcjsJyhz ycjsJyhz,int size,Connection conn) throws Exception{
		PreparedStatement pstmt = null;
		String sql = "";
		try{
			// The size code and state choose the statement's shape, and the branches below must
			// bind exactly the parameters that shape expects.
			sql = ycjsJyhzSqlBuilder.getYcjsJyhzSql(ycjsJyhz.getC_TD_TYPE(), size,ycjsJyhz.getC_DV_STATE());
			pstmt = conn.prepareStatement(sql);
			
			// There are three binding layouts: size 1 with state YCJS binds six values (WJS, fact
			// date, cash account, fact money twice, id). Size 1 or more with WJS_YCJS binds four
			// (YCJS, fact date, data flag, id), and any other size of 1 or more binds three.
			// States compare case-insensitively, so size 2 with "ycjs" skips the first branch and
			// takes the three-value layout. A size below 1 binds nothing before executing.
			if(size ==1 && "YCJS".equalsIgnoreCase(ycjsJyhz.getC_DV_STATE())){
				pstmt.setString(1, "WJS");
				pstmt.setString(2, ycjsJyhz.getD_SETT_FACT());
				pstmt.setString(3, ycjsJyhz.getC_CA_CODE_SETT_DUE());
				pstmt.setBigDecimal(4, ycjsJyhz.getN_SETT_MONEY_FACT());
				pstmt.setBigDecimal(5, ycjsJyhz.getN_SETT_MONEY_FACT());
				pstmt.setString(6, ycjsJyhz.getId());
			}else if(size >=1 &&  "WJS_YCJS".equalsIgnoreCase(ycjsJyhz.getC_DV_STATE())){
				pstmt.setString(1, "YCJS");
				pstmt.setString(2, ycjsJyhz.getD_SETT_FACT());
				pstmt.setString(3, ycjsJyhz.getC_DATA_IDF());
				pstmt.setString(4, ycjsJyhz.getId());
			}else if(size >=1){
				pstmt.setString(1, "YCJS");
				pstmt.setString(2, ycjsJyhz.getD_SETT_FACT());
				pstmt.setString(3, ycjsJyhz.getId());
			}
			// No commit or close of the connection happens here; both are left to the caller who
			// supplied it.
			pstmt.executeUpdate();
		}catch (Exception e) {
			logger.log("延迟结算核算处理：延迟结算处理失败", e);
			// Unlike queryByCondition, failures are rethrown after logging, so the caller sees
			// them.
			throw e;
		}finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 交易回转处理
	 * @param ycjsJyhz
	 * @throws Exception 
	 */
	public void jyhz (YcjsJyhz ycjsJyhz,Connection conn) throws Exception{
		PreparedStatement pstmt = null;
		String sql = "";
		try{
			// Uses size code 2, whose statement takes three values: target state YHZ, fact
			// settlement date and row id.
			sql =ycjsJyhzSqlBuilder.getYcjsJyhzSql(ycjsJyhz.getC_TD_TYPE(),2,ycjsJyhz.getC_DV_STATE());
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, "YHZ");
			pstmt.setString(2, ycjsJyhz.getD_SETT_FACT());
			pstmt.setString(3, ycjsJyhz.getId());
			
			pstmt.executeUpdate();
			
		}catch (Exception e) {
			logger.log("延迟结算核算处理：交易回转处理失败", e);
			throw e;
		}finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 确认结算
	 * @param ycjsJyhz
	 * @throws Exception 
	 */
	public void qrjs (YcjsJyhz ycjsJyhz,Connection conn) throws Exception{
		PreparedStatement pstmt = null;
		String sql = "";
		try{
			// Same statement shape as the reversal method; only the target state differs, WJS
			// here.
			sql = ycjsJyhzSqlBuilder.getYcjsJyhzSql(ycjsJyhz.getC_TD_TYPE(),2,ycjsJyhz.getC_DV_STATE());
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, "WJS");
			pstmt.setString(2, ycjsJyhz.getD_SETT_FACT());
			pstmt.setString(3, ycjsJyhz.getId());
			
			pstmt.executeUpdate();
		}catch (Exception e) {
			logger.log("延迟结算核算处理：确认结算处理失败", e);
			throw e;
		}finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 回转撤销
	 * @param ycjsJyhz
	 * @throws Exception 
	 */
	public void hzcx (YcjsJyhz ycjsJyhz, Connection conn) throws Exception{
		PreparedStatement pstmt = null;
		String sql = "";
		try{
			sql = ycjsJyhzSqlBuilder.getYcjsJyhzSql(ycjsJyhz.getC_TD_TYPE(),2,ycjsJyhz.getC_DV_STATE());
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,"WJS");
			// Binds a fixed date literal in the date slot instead of the row's fact settlement
			// date.
			pstmt.setString(2, "9998-12-31");
			pstmt.setString(3, ycjsJyhz.getId());
			
			pstmt.executeUpdate();
		}catch (Exception e) {
			logger.log("延迟结算核算处理：回转撤销处理失败", e);
			throw e;
		}finally{
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 反结算
	 * @param ycjsJyhz
	 * @throws Exception 
	 */
	public void fjs (YcjsJyhz ycjsJyhz,Connection conn) throws Exception{
		PreparedStatement pstmt = null;
		String sql = "";
		try{
			// Size code 0 selects a two-value statement: target state WJS and row id, with no
			// date.
			sql = ycjsJyhzSqlBuilder.getYcjsJyhzSql(ycjsJyhz.getC_TD_TYPE(),0,ycjsJyhz.getC_DV_STATE());
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, "WJS");
			pstmt.setString(2, ycjsJyhz.getId());
			
			pstmt.executeUpdate();
		}catch (Exception e) {
			logger.log("延迟结算核算处理：反结算处理失败", e);
			throw e;
		}finally {
			closeStatementFinal(pstmt);
		}
	}
}
