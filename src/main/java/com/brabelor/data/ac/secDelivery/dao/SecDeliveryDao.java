/*
 * Loads checked trades for one portfolio code and date range through the query built by
 * SecDeliverySqlBuilder, and turns each row into a SecDelivery. Trades without a stored sequence
 * get the next six-digit number for their portfolio and trade day. That number is taken from an
 * in-memory map, or from the highest one in T_P_ID_SEQU_MAP, and is written back there so later
 * queries reuse it. The map is an instance field cleared at the start of each call, so calls on
 * the same instance share it. Each helper opens and releases its own connection.
 */
package com.brabelor.data.ac.secDelivery.dao;

import com.brabelor.data.ac.secDelivery.pojo.SecDelivery;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecDeliveryDao extends GeneralDao {
	
	/**
	 * Casting here means the constructor only accepts a SecDeliverySqlBuilder; any other
	 * SQLBuilder fails with ClassCastException.
	 */
	private SecDeliverySqlBuilder deliverySqlbuilder = null;
	
	/**
	 * Maps "portCode-yyyy-MM-dd" to the last six-digit sequence assigned to that day during the
	 * current call.
	 */
	private HashMap<String,String> sequMap = new HashMap<String,String>();
	
	public SecDeliveryDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		deliverySqlbuilder = (SecDeliverySqlBuilder)sqlBuilder;
	}
	
	/**
	 * paraMap must hold PORTCODE, BEGDATE and ENDDATE; the dates are converted from their toString
	 * form. Returns null, not an empty list, when no rows match.
	 */
	public List<BasePojo> queryTradeData(HashMap<String ,Object> paraMap) throws Exception{
		List<BasePojo> pojoList = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Clearing makes each call start again from the table's stored maximum, which already
		// contains the numbers inserted by earlier calls.
		sequMap.clear();
		try {
			
			conn = loadNewConnection();
			sql = deliverySqlbuilder.getQueryConditionSql(null);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, (String)paraMap.get("PORTCODE"));
			// ENDDATE goes to position 2 and BEGDATE to 3 because the query checks D_TRADE <= ?
			// before D_TRADE >= ?.
			pstmt.setDate(2, YssFun.toSqlDate(paraMap.get("ENDDATE").toString()));
			pstmt.setDate(3, YssFun.toSqlDate(paraMap.get("BEGDATE").toString()));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				if(pojoList == null){
					pojoList = new ArrayList<BasePojo>();
				}
				if(sequMap == null){
					sequMap = new HashMap<String,String>();
				}
				SecDelivery secpojo = new SecDelivery();
				String value = rs.getString("C_SEQU_CODE");
				// A null code means the LEFT JOIN on the sequence table found no mapping for this
				// trade, so a new number is assigned.
				if(value == null){
					String key = new StringBuilder(paraMap.get("PORTCODE").toString()).append("-")
										.append(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"))
										.toString();
					if(sequMap.containsKey(key)){
						// With "000004" in the map for this day, parseInt gives 4, plus one gives
						// "000005".
						value = String.format("%06d",Integer.parseInt(sequMap.get(key))+1);
					}else{
						// This is the first unmapped trade for this day in this call. MAX over no
						// rows returns null, giving "000001"; a stored "000012" gives "000013".
						value = queryMaxSequ(paraMap.get("PORTCODE").toString(),rs.getDate("D_TRADE"));
						if(value == null){
							value = "000001";
						}else{
							value = String.format("%06d", Integer.parseInt(value)+1);
						}
					}
					// Recording the number lets the next unmapped trade on the same day increment
					// it without another database query.
					sequMap.put(key, value);
					// Persisting the mapping lets the builder's join return this code next time.
					// An insert failure is only logged, so the number still appears in this
					// result.
					insertTradeSequ(rs.getString("C_IDEN"),rs.getString("C_PORT_CODE"),rs.getDate("D_TRADE"),value);
				}
				// Sequence is "T", then the 8-digit trade date, then the 6-digit number, which
				// makes 15 characters.
				secpojo.setSequence(new StringBuilder("T").append(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyyMMdd"))
											.append(value).toString());
				secpojo.setInstrType(rs.getString("INSTRUCTIONTYPE"));
				secpojo.setTradeDate(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				secpojo.setSettDate(YssFun.formatDate(rs.getDate("D_SETT_DUE"), "yyyy-MM-dd"));
				secpojo.setAmount(rs.getString("AMOUNT"));
				secpojo.setSecCode(rs.getString("C_SEC_MKT_CODE"));
				secpojo.setSecName(rs.getString("C_SEC_NAME"));
				secpojo.setPrice(rs.getString("PRICE"));
				secpojo.setMoney(rs.getString("MONEY"));
				secpojo.setPortCode(rs.getString("C_PORT_CODE"));
				secpojo.setCommission(rs.getString("COMMISSION"));
				secpojo.setBrokerName(rs.getString("C_BROKER_ID"));
				secpojo.setIncome(rs.getString("N_INCOME"));
				secpojo.setSettInstruction(rs.getString("C_CLEARER_ID"));
				secpojo.setTax(rs.getString("TAX"));
				// D_BEGIN is non-null only for ZQ% securities whose coupon period covers LASTDAY.
				// Days count every month as 30 and every year as 360, inclusive: from month 1 day
				// 15 to month 3 day 10 of the same year gives 2*30 + (10-15) + 1 = 56.
				if(rs.getDate("D_BEGIN")!=null){
					int y1 = DateUtil.getYear(rs.getDate("LASTDAY"));
					int m1 = DateUtil.getMonth(rs.getDate("LASTDAY"));
					int d1 = DateUtil.getDay(rs.getDate("LASTDAY"));
					int y2 = DateUtil.getYear(rs.getDate("D_BEGIN"));
					int m2 = DateUtil.getMonth(rs.getDate("D_BEGIN"));
					int d2 = DateUtil.getDay(rs.getDate("D_BEGIN"));
					secpojo.setTotalDays(String.valueOf((y1-y2)*360+(m1-m2)*30+(d1-d2)+1));
				}
				pojoList.add(secpojo);
			}
			return pojoList;
		} catch (Exception ex) {
			// Any failure, including a date parse error or a non-numeric sequence, surfaces as
			// DataAccessException with the cause attached.
			throw new DataAccessException("获取查询记录数失败："+ex.getMessage(),ex);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * Inserts a mapping row tagged 'SECDELIVERY', the same tag the max lookup and the builder's
	 * join filter on. Exceptions are logged and not rethrown.
	 */
	private void insertTradeSequ(String c_iden,String port,Date tradeDate,String value) throws Exception{
		StringBuffer sqlBuf = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			sqlBuf = new StringBuffer();
			conn = loadNewConnection();
			sqlBuf.append(" INSERT INTO T_P_ID_SEQU_MAP ");
			sqlBuf.append(" (C_RELA_CODE,C_SEQU_CODE,C_OPER_TYPE,D_TRADE,C_PORT_CODE) VALUES ");
			sqlBuf.append(" (?,?,'SECDELIVERY',?,?) ");
			pstmt = conn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, c_iden);
			pstmt.setString(2, value);
			pstmt.setDate(3, tradeDate);
			pstmt.setString(4, port);
			pstmt.executeUpdate();
		} catch(Exception ex){
			logger.log(ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
	
	/**
	 * Because codes are zero-padded to six digits, the string MAX matches the numeric maximum. If
	 * the query throws, the error is logged and the default "000001" is returned, which the caller
	 * then increments to "000002".
	 */
	private String queryMaxSequ(String port,Date date) throws Exception{
		StringBuffer sqlBuf = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String value = "000001";
		try{
			sqlBuf = new StringBuffer();
			conn = loadNewConnection();
			sqlBuf.append(" SELECT MAX(C_SEQU_CODE) C_SEQU_CODE FROM T_P_ID_SEQU_MAP ");
			sqlBuf.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_OPER_TYPE = 'SECDELIVERY' ");
			pstmt = conn.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, port);
			pstmt.setDate(2, date);
			rs = pstmt.executeQuery();
			if(rs.next()){
				value = rs.getString("C_SEQU_CODE");
			}
		} catch(Exception ex){
			logger.log(ex.getMessage());
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
		return value;
	}
}
