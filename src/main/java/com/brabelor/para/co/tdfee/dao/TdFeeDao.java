/*
 * Reads trade-fee parameters from T_P_CO_TD_FEE and checks a fee's date range for overlap. Each
 * method opens its own connection and binds arguments by position into SQL text from
 * TdFeeSqlBuilder, so the builder passed to the constructor must be one or the cast fails. Each
 * method closes the result set, statement and connection in finally. The three lookups share one
 * eight-parameter order, and the two list lookups keep only the first row per fee code, so the
 * builder's ORDER BY decides which match wins.
 */
package com.brabelor.para.co.tdfee.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.pojo.TdFee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 交易费参数维护 TdFeeDao
 * </p>
 */
public class TdFeeDao extends GeneralDao {

	public TdFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 根据证券品种代码、市场代码、证券代码、交易方式、交易方代码、组合代码、交易日期获取单个交易费
	 */
	public TdFee getFee(TdFee obj,Date tradeDate) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		TdFee tdFee = null;
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((TdFeeSqlBuilder) this.sqlbuilder).buildQuerySql();
			pst = conn.prepareStatement(sql);

			// Parameters bind in this order: the trade date, tested against the inclusive D_BEGIN
			// to D_END range, then market, the variety code with % appended as the LIKE operand,
			// the bare code for the exact match, platform, counterparty, security and portfolio.
			pst.setDate(1, DbFun.sqlDate(tradeDate));
			pst.setString(2, obj.getC_MKT_CODE());
			// A stored variety matches when it is a prefix of the requested one. Requested ABC
			// binds ABC%, which matches stored A and AB but not ABC, and the exact-match
			// placeholder that follows catches ABC.
			pst.setString(3, obj.getC_SEC_VAR_CODE() + "%");
			pst.setString(4, obj.getC_SEC_VAR_CODE());
			pst.setString(5, obj.getC_DV_PLAT());
			pst.setString(6, obj.getC_DT_CODE());
			pst.setString(7, obj.getC_SEC_CODE());
			pst.setString(8, obj.getC_PORT_CODE());
			rs = pst.executeQuery();
			// Only the first row in the builder's order is mapped, and null is returned when
			// nothing matches.
			if (rs.next()) {
				tdFee = (TdFee) (Object) rstool.ResultToBeanGeneric(rs, TdFee.class);
			}

		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

		return tdFee;
	}
	/**
	 * 根据证券品种代码、市场代码、证券代码、交易方式、交易方代码、组合代码、交易日期获取多个交易费
	 */
	public List<TdFee> getFeeList(TdFee obj, Date tradeDate) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		TdFee tdFee = null;
		List<TdFee> tdFeeList= new ArrayList<TdFee>();
		Map<String,TdFee> tdFeeMap = new HashMap<String,TdFee>();
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((TdFeeSqlBuilder) this.sqlbuilder).buildQuerySql();
			pst = conn.prepareStatement(sql);

			pst.setDate(1, DbFun.sqlDate(tradeDate));
			pst.setString(2, obj.getC_MKT_CODE());
			// A one-character code passes this guard, makes substring(0, 2) throw, and is rethrown
			// as ServiceException. For example, ABCD binds AB%, which matches stored A and AB,
			// while ABCD itself matches only through the exact placeholder.
			if(obj.getC_SEC_VAR_CODE() != null && !"".equals(obj.getC_SEC_VAR_CODE())){
				// 取品种代码前两位做前缀匹配
				pst.setString(3, obj.getC_SEC_VAR_CODE().substring(0, 2) + "%");
			}else{
				// String concatenation binds the text null% for a null code and just % for an
				// empty one.
				pst.setString(3, obj.getC_SEC_VAR_CODE() + "%");
			}
			
			pst.setString(4, obj.getC_SEC_VAR_CODE());
			pst.setString(5, obj.getC_DV_PLAT());
			pst.setString(6, obj.getC_DT_CODE());
			pst.setString(7, obj.getC_SEC_CODE());
			pst.setString(8, obj.getC_PORT_CODE());
			rs = pst.executeQuery();
			// Rows arrive in query order, so the list keeps the first row per fee code, and the
			// map only records which codes are already taken.
			while (rs.next()) {
				tdFee = (TdFee) (Object) rstool.ResultToBeanGeneric(rs, TdFee.class);
				// 相同费用代码只取第一条
				if(!tdFeeMap.containsKey(tdFee.getC_FEE_CODE())){
					tdFeeMap.put(tdFee.getC_FEE_CODE(), tdFee);
					tdFeeList.add(tdFee);
				}
				
			}

		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

		return tdFeeList;
	}
	
	/**
	 * Works like getFeeList, but uses buildQuerySqlApi, where the variety must equal either the
	 * first two characters or the full code, so ABC matches only stored AB or ABC. A null or
	 * one-character code throws here and is rethrown as ServiceException.
	 */
	public List<TdFee> getFeeListAPI(TdFee obj,Date tradeDate) throws ServiceException {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		TdFee tdFee = null;
		List<TdFee> tdFeeList= new ArrayList<TdFee>();
		Map<String,TdFee> tdFeeMap = new HashMap<String,TdFee>();
		ResultSetTools rstool = null;
		try {
			rstool = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			conn = loadNewConnection();
			String sql = ((TdFeeSqlBuilder) this.sqlbuilder).buildQuerySqlApi();
			pst = conn.prepareStatement(sql);

			pst.setDate(1, DbFun.sqlDate(tradeDate));
			pst.setString(2, obj.getC_MKT_CODE());
			pst.setString(3, obj.getC_SEC_VAR_CODE().substring(0, 2)); 
			pst.setString(4, obj.getC_SEC_VAR_CODE());
			pst.setString(5, obj.getC_DV_PLAT());
			pst.setString(6, obj.getC_DT_CODE());
			pst.setString(7, obj.getC_SEC_CODE());
			pst.setString(8, obj.getC_PORT_CODE());
			rs = pst.executeQuery();
			while (rs.next()) {
				tdFee = (TdFee) (Object) rstool.ResultToBeanGeneric(rs, TdFee.class);
				if(!tdFeeMap.containsKey(tdFee.getC_FEE_CODE())){
					tdFeeMap.put(tdFee.getC_FEE_CODE(), tdFee);
					tdFeeList.add(tdFee);
				}
				
			}

		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}

		return tdFeeList;
	}

	/**
	 * 判断是否存在ID不为本条记录，但时间又能覆盖的原始数据
	 * @param paraMap 请求数据包(记录)
	 * @return String
	 */
	public String checkDateIsOverlap(HashMap<String, String> paraMap){
		Connection conn = null;
		PreparedStatement pstmt = null;
		String sql = "";
		ResultSet rs = null;
		String isOverLap = "false";
		try {
			conn = loadNewConnection();
			sql = ((TdFeeSqlBuilder)this.sqlbuilder).checkDateIsOverlapSql();
			pstmt = conn.prepareStatement(sql);
			// The binding order must follow the placeholders in checkDateIsOverlapSql: 3 keys, 6
			// range dates, 5 dimension codes, the ID, then the 2 dates for the NOT EXISTS.
			int i = 1;
			pstmt.setString(i++, paraMap.get("C_FEE_CODE"));
			pstmt.setString(i++, paraMap.get("C_SEC_VAR_CODE"));
			pstmt.setString(i++, paraMap.get("C_MKT_CODE"));
			// D_BEGIN fills both slots of the first condition, an existing range containing the
			// start date. D_END fills both slots of the second, a range containing the end date.
			// D_BEGIN and D_END fill the third, a range lying inside the new one.
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_END")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_END")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_END")));
			// Null dimension codes become a single space, the blank value the queries treat as
			// unset, so the equality tests can match. Platform and ID are bound exactly as given.
			pstmt.setString(i++, paraMap.get("C_DT_CODE")==null?" ":paraMap.get("C_DT_CODE"));
			pstmt.setString(i++, paraMap.get("C_SEC_CODE")==null?" ":paraMap.get("C_SEC_CODE"));
			pstmt.setString(i++, paraMap.get("C_DV_PLAT"));
			pstmt.setString(i++, paraMap.get("C_PORT_CODE")==null?" ":paraMap.get("C_PORT_CODE"));
			pstmt.setString(i++, paraMap.get("C_DTA_CODE")==null?" ":paraMap.get("C_DTA_CODE"));
			pstmt.setString(i++, paraMap.get("C_IDEN"));
			// These dates feed the NOT EXISTS: if any row with the same dimensions already has
			// exactly this start and end, the record itself included, the answer is false.
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_BEGIN")));
			pstmt.setDate(i++, YssFun.toSqlDate(paraMap.get("D_END")));
			rs = pstmt.executeQuery();
			if(rs.next()){
				isOverLap = "true";
			}
			
		} catch (Exception e) {
			this.logger.log(e.getMessage(), e);
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
	  		releaseConnection(conn);
		}
		
		return isOverLap;
	}
}
