/*
 * Reads security prices and price dates from the market table T_D_MP_SEC_MKT and the per-portfolio
 * valuation table T_D_AI_VAL_PR over a caller-supplied JDBC connection. Results come back as
 * numbers, dates, maps or SecMkt and MarketPricePojo objects. The single shared instance keeps no
 * per-call state: each method builds its SQL, binds parameters in the order its placeholders
 * appear, and closes its statement and result set through DBUtils.cleanUp. Batch methods first
 * rewrite helper tables through TempTableUtil and then join them, so those writes must come before
 * the query on the same connection. Methods such as getLastMtkValue, priorPreMp and
 * batchQuerySecMPonGzhlForLJJJ chain the lower date and price lookups to choose between valuation
 * and market prices.
 */
package com.brabelor.dayf.actProvider.actParams;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.actParams.pojo.SecMpBriefPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.valplan.pojo.ValPlan;

import dataservice.comm.pojo.SecBase;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecMpHandler {

	/**
	 * Catch blocks use this logger to record the failing lookup before rethrowing, while several
	 * methods print the stack trace instead.
	 */
	private Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * Eagerly created sole instance. With the private constructor, all callers go through
	 * getInstance, including this class's own chained lookups. It holds only the logger, so it
	 * carries no per-call state.
	 */
	private static SecMpHandler instance = new SecMpHandler();
	private SecMpHandler() {

	}
	
	/**
	 * No lazy creation or locking is needed, because the static field is set when the class loads.
	 */
	public static SecMpHandler getInstance() {
		return instance;
	}	
	
	/**
	 * 获取证券的最新有效行情
	 * @param conn
	 * @param secList
	 * @param priceType
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<Object> querySecMP(Connection conn, List<String> secList,
			String priceType, Date accDate) throws Exception {
		// Returns one price per input code, in input order, taken from each code's latest checked
		// 'IN' market row dated on or before accDate. The LinkedHashMap is seeded with 0 for every
		// code, so unpriced codes still keep their slot: codes [A, B, C] with only B priced 10.5
		// give [0.0, 10.5, 0.0]. Duplicate codes collapse into one slot, so the list can be
		// shorter than secList. A null or empty secList returns null.
		List<Object> mpList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			LinkedHashMap<String, Double> mpMap = new LinkedHashMap();
			for (String sec : secList){
				mpMap.put(sec,0D);
			}
			try {
				StringBuffer sqlBuffer = new StringBuffer();
				// priceType is appended as a column of alias A and is also the column read back by
				// name, so it must be an exact column of T_D_MP_SEC_MKT such as N_PRICE_CLOSE.
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM  T_D_MP_SEC_MKT A ,");
				sqlBuffer.append(" ( ");
				// The inner query finds, for each code present in R_D_FEE_ID, the latest checked
				// 'IN' date not after accDate. The outer join then keeps the row on that date.
				// Rows whose N_PRICE_CLOSE is 0 are dropped whatever priceType asks for.
				sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
				sqlBuffer.append(" FROM T_D_MP_SEC_MKT A, R_D_FEE_ID B  ");
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' AND A.D_MKT <= ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				sqlBuffer.append(" GROUP BY C_SEC_CODE");
				sqlBuffer.append(" ) B ");
				sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1 AND N_PRICE_CLOSE <> 0 ");
				// 清空临时表
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// The query limits codes through R_D_FEE_ID, so the codes are written with
				// TempTableUtil (clear, then insert) before the statement runs. Clearing first
				// keeps codes from an earlier call on this connection out of the result. Only
				// accDate is bound, because priceType is already part of the SQL text.
				Object[] params = new Object[] { accDate};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					// A returned code overwrites its 0 placeholder in place, so the insertion
					// order, and therefore the list order, stays that of secList.
					mpMap.put(rs.getString("C_SEC_CODE"), rs.getDouble(priceType));
				}
				mpList = new ArrayList<Object>(mpMap.values());
				return mpList;

			} catch (SQLException ex) {
				logger.log("获取一批证券的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		// Reached only for a null or empty secList; the try block returns on success.
		return null;
	}
	
	/**
	 * 获取一批证券在某一日期的行情
	 * @param conn
	 * @param secList 证券列表
	 * @param priceType
	 * @param accDate
	 * @param mpSrc 行情来源，可为空
	 * @return
	 * @throws Exception
	 */
	public Map<String,Double> querySecMP(Connection conn, List<String> secList,
			String priceType, Date accDate,String mpSrc) throws Exception {
		// Seeds every code with 0 like the list variant, but matches only rows dated exactly
		// accDate. When mpSrc is not empty, it also requires C_DV_PLAT to equal mpSrc. Codes [A,
		// B] where only A has an accDate row priced 3.2 give {A=3.2, B=0.0}. A null or empty
		// secList returns null.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		if (secList != null && !secList.isEmpty()) {
			LinkedHashMap<String, Double> mpMap = new LinkedHashMap<String,Double>();
			for (String sec : secList){
				mpMap.put(sec,0D);
			}
			try {
				sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM T_D_MP_SEC_MKT A, R_D_FEE_ID B  ");
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' AND A.D_MKT = ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				if(!StringUtil.IsNullOrEmptyT(mpSrc)){
					sqlBuffer.append(" AND A.C_DV_PLAT = ? ");
				}
				// 清空临时表
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// The parameter array mirrors the optional C_DV_PLAT placeholder: one value when
				// mpSrc is empty and two when it is set, in the same order as the ? marks.
				Object[] params =  StringUtil.IsNullOrEmptyT(mpSrc) ?  new Object[] { accDate }:  new Object[] { accDate ,mpSrc };
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					mpMap.put(rs.getString("C_SEC_CODE"), rs.getDouble(priceType));
				}
				return mpMap;

			} catch (SQLException ex) {
				logger.log("获取一批证券的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
				StringUtil.clearStringBuffer(sqlBuffer);
			}
		}

		// Reached only when secList is null or empty.
		return null;
	}
	
	
	
	/**
	 * 查询某只证券的行情
	 * @param conn
	 * @param secCode
	 * @param priceType
	 * @param accDate
	 * @param mpSrc
	 * @return
	 * @throws Exception
	 */
	public double querySecMP(Connection conn, String secCode, String priceType ,Date accDate,String mpSrc) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		// Returns priceType from the newest row of secCode dated on or before accDate (checked,
		// class 'IN', optional platform filter). The descending order makes the first fetched row
		// the latest, and only that row is read. With no match the result stays 0.
		double secMp = 0d;
			try {
				sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM T_D_MP_SEC_MKT A ");
				sqlBuffer.append(" WHERE   A.C_SEC_CODE = ? AND A.D_MKT <= ? AND A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' ");
				if(!StringUtil.IsNullOrEmptyT(mpSrc)){
					sqlBuffer.append(" AND A.C_DV_PLAT = ? ");
				}
				sqlBuffer.append(" ORDER BY D_MKT DESC");
				// Binding order follows the placeholders: code, date, then the optional platform.
				Object[] params =  StringUtil.IsNullOrEmptyT(mpSrc) ?  new Object[] { secCode,accDate }:  new Object[] { secCode,accDate ,mpSrc };
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				if (rs.next()) {
					secMp = rs.getDouble(priceType);
				}

			} catch (SQLException ex) {
				logger.log("获取某只证券的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
				StringUtil.clearStringBuffer(sqlBuffer);
			}
		return secMp;
	}

	/**
	 * 获取一批证券在某一日期之前的最近一条行情数据
	 * @param conn
	 * @param secList
	 * @param priceType
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, SecMpBriefPojo> batchQueryLastSecMP(Connection conn, List<String> secList,
			String priceType, Date accDate) throws Exception {
		// Maps each code to a SecMpBriefPojo holding its newest price and that price's date,
		// strictly before accDate. Any (code, date) pair listed in T_D_MP_SEC_lstp is skipped.
		// Codes with no qualifying row are absent from the map. The map is created at the start,
		// but a null or empty secList still returns null from the last statement.
		HashMap<String, SecMpBriefPojo> lastMpMap = new HashMap<String, SecMpBriefPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			try {
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM  T_D_MP_SEC_MKT A ,");
				sqlBuffer.append(" ( ");
				sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
				// The NOT IN filter removes excluded (code, date) pairs before MAX is taken, so an
				// excluded newest date lets the next earlier date win. The outer join against the
				// full table then reads the row on the chosen date.
				sqlBuffer.append(" FROM (select * from T_D_MP_SEC_MKT where  (C_SEC_CODE,D_MKT) not in (SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp))  A, R_D_FEE_ID B  ");
				// The strict less-than means a price dated on accDate itself is never used; this
				// returns the previous price even when accDate has one.
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' AND A.D_MKT < ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				sqlBuffer.append(" GROUP BY C_SEC_CODE");
				sqlBuffer.append(" ) B ");
				sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1  ");
				sqlBuffer.append("");
				// 设置自动提交模式为false
				conn.setAutoCommit(false);
				// 清空临时表
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// Only accDate is bound. The two TempTableUtil calls above must run first, because
				// the subquery reads the codes through R_D_FEE_ID.
				Object[] params = new Object[] { accDate};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					String secCode = rs.getString("C_SEC_CODE");
					// The date is kept with the price so callers can see how old the last price
					// is.
					Date lastMpDate = rs.getDate("D_MKT");
					double lastMp = rs.getDouble(priceType);
					SecMpBriefPojo briefPojo = new SecMpBriefPojo(secCode, lastMpDate,
							lastMp);
					lastMpMap.put(secCode, briefPojo);
				}
				
				return lastMpMap;

			} catch (SQLException ex) {
				logger.log("获取一批证券的最近行情时失败!", ex);
				
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}

		// Reached only for a null or empty secList.
		return null;
	}
	
	/**
	 * 获取一批证券在某一日期之前的最近一条行情数据(停牌除权行情仅取数据标识为H的)
	 * @param conn
	 * @param secList
	 * @param priceType
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, SecMpBriefPojo> batchQueryLastTpSecMP(Connection conn, List<String> secList,
			String priceType, Date accDate) throws Exception {
		// Works like batchQueryLastSecMP, with one extra rule in the date search. Rows whose
		// C_HQZT_CODE is HQZT_TPCQ count only when C_DATA_IDF is 'H'; other codes count as usual.
		// After reading, the work is committed and auto-commit is turned back on. A null or empty
		// secList returns null.
		HashMap<String, SecMpBriefPojo> lastMpMap = new HashMap<String, SecMpBriefPojo>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			try {
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM  T_D_MP_SEC_MKT A ,");
				sqlBuffer.append(" ( ");
				sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
				sqlBuffer.append(" FROM (select * from T_D_MP_SEC_MKT where  (C_SEC_CODE,D_MKT) not in (SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp))  A, R_D_FEE_ID B  ");
				// Under SQL null rules, a row with a null C_HQZT_CODE fails both branches of the
				// OR, so it does not take part in the MAX search.
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND (A.C_HQZT_CODE <> 'HQZT_TPCQ' OR (A.C_HQZT_CODE = 'HQZT_TPCQ' and a.C_DATA_IDF = 'H') ) AND A.C_MKT_CLS = 'IN' AND A.D_MKT < ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				sqlBuffer.append(" GROUP BY C_SEC_CODE");
				sqlBuffer.append(" ) B ");
				sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1  ");
				sqlBuffer.append("");
				// 设置自动提交模式为false
				conn.setAutoCommit(false);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// The codes are inserted into the helper table before this statement runs, because
				// the subquery joins R_D_FEE_ID for them.
				Object[] params = new Object[] { accDate};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					String secCode = rs.getString("C_SEC_CODE");
					Date lastMpDate = rs.getDate("D_MKT");
					double lastMp = rs.getDouble(priceType);
					SecMpBriefPojo briefPojo = new SecMpBriefPojo(secCode, lastMpDate,
							lastMp);
					lastMpMap.put(secCode, briefPojo);
				}
				// 提交连接对象
				conn.commit();
				// 还原连接对象自动提交模式
				conn.setAutoCommit(true);
				return lastMpMap;

			} catch (SQLException ex) {
				logger.log(ex.getMessage(),ex);
				// On failure, the error is logged and rethrown to the caller.
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return null;
	}
	
	/** 
	 * 获取一批证券在某一日期的行情
	 * @param conn  数据库连接
	 * @param secList 证券内码列表
	 * @param priceType  行情价格类型
	 * @param accDate 行情日期
	 * @return
	 */
	public HashMap<String, Double> batchQuerySecMP(Connection conn, List<String> secList,
			String priceType, Date accDate) throws Exception {
		// Returns prices dated exactly accDate for the listed codes, again excluding pairs in
		// T_D_MP_SEC_lstp. The inner MAX query limits codes to those with a qualifying row on or
		// before accDate. The outer filter then fixes D_MKT to accDate, so a code appears only
		// when it has a checked row on that very day. A null or empty list returns null.
		HashMap<String, Double> secMpMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			try {
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM  T_D_MP_SEC_MKT A ,");
				sqlBuffer.append(" ( ");
				sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT ");
				sqlBuffer.append(" FROM (select * from T_D_MP_SEC_MKT where (C_SEC_CODE,D_MKT) not in (SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp)) A, R_D_FEE_ID B  ");
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' AND A.D_MKT < = ?  AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				sqlBuffer.append(" GROUP BY C_SEC_CODE");
				sqlBuffer.append(" ) B ");
				sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = ? AND A.N_CHECK_STATE = 1 ");
				// 设置自动提交模式为false
				conn.setAutoCommit(false);
				// 清空临时表
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// accDate is bound twice: first as the inner upper bound, then as the outer exact
				// date.
				Object[] params = new Object[] { accDate , accDate};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					String secCode = rs.getString("C_SEC_CODE");
					double mp = rs.getDouble(priceType);
					// ResultSet.getDouble maps SQL NULL to 0, so a null price column is stored as
					// 0.0 rather than skipped.
					secMpMap.put(secCode, new Double(mp));
				}

				return secMpMap;

			} catch (SQLException ex) {
				logger.log("获取一批证券的某一日的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}

		return null;
	}
	
	/**
	 * 取估值汇率行情。
	 * @param conn  数据库连接
	 * @param secList 证券内码列表
	 * @param port  组合代码
	 * @param accDate 行情日期 
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String, Double> batchQuerySecMPonGzhl(Connection conn, List<String> secList,String port,
			Date accDate) throws Exception {
		// For each listed code, takes the close from its latest checked 'IN' market row on or
		// before accDate (M). Where the portfolio has a checked valuation price for that code on
		// or before accDate, NVL replaces the close with the newest N_VA_PRICE (N). A market close
		// of 10.00 with a valuation price of 10.30 gives 10.30; with no valuation row, 10.00
		// stands. M drives the LEFT JOIN, so a code with no market row is absent even if it has a
		// valuation price.
		HashMap<String, Double> secMpMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			try {
				StringBuffer buf = new StringBuffer();
				buf.append(" SELECT M.C_SEC_CODE,  ");
				buf.append("  NVL(N.N_PRICE_CLOSE, M.N_PRICE_CLOSE)  AS N_PRICE_CLOSE");
				buf.append(" FROM (SELECT A.C_SEC_CODE, A.D_MKT, A.N_PRICE_CLOSE  FROM T_D_MP_SEC_MKT A ");
				buf.append("  JOIN  (SELECT C_SEC_CODE, MAX(D_MKT) AS D_MKT ");
				buf.append(" FROM T_D_MP_SEC_MKT A, R_D_FEE_ID B WHERE A.N_CHECK_STATE = 1 ");
				buf.append(" AND A.C_MKT_CLS = 'IN' AND A.D_MKT < = ? AND A.C_SEC_CODE = B.ID_D_AC_TD_IVT");
				buf.append("  GROUP BY C_SEC_CODE) B ON  A.C_SEC_CODE = B.C_SEC_CODE ");
				buf.append(" AND A.D_MKT = B.D_MKT WHERE  A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN') M ");
				buf.append(" LEFT JOIN  (SELECT A.C_VAL_PR_CODE AS C_SEC_CODE, A.D_VAL_ACCT AS D_MKT,N_VA_PRICE AS N_PRICE_CLOSE");
				buf.append(" FROM T_D_AI_VAL_PR A   JOIN  (SELECT C_VAL_PR_CODE,C_PORT_CODE, MAX(D_VAL_ACCT) AS D_VAL_ACCT ");
				buf.append(" FROM T_D_AI_VAL_PR A, R_D_FEE_ID B   WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_VAL_ACCT < = ? ");
				buf.append(" AND A.C_VAL_PR_CODE = B.ID_D_AC_TD_IVT  GROUP BY C_VAL_PR_CODE,C_PORT_CODE) B ");
				buf.append("  ON  A.C_VAL_PR_CODE = B.C_VAL_PR_CODE AND A.D_VAL_ACCT = B.D_VAL_ACCT AND A.C_PORT_CODE = B.C_PORT_CODE ");
				buf.append(" WHERE  A.N_CHECK_STATE = 1 ) N ON M.C_SEC_CODE = N.C_SEC_CODE ");
				
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				// Order follows the placeholders: the market date bound, the portfolio for the
				// valuation subquery, then the valuation date bound.
				Object[] params = new Object[] { accDate,port, accDate };
				pst = QueryRunner.preparedStatement(conn, buf.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					String secCode = rs.getString("C_SEC_CODE");
					double mp = rs.getDouble("N_PRICE_CLOSE");
					secMpMap.put(secCode, new Double(mp));
				}

				return secMpMap;

			} catch (SQLException ex) {
				logger.log("取估值汇率行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return null;
	}
	
	/**
	 * 按行情取值方法逐只取证券行情
	 * @param conn  数据库连接
	 * @param secList 证券内码列表
	 * @param port  组合代码
	 * @param accDate 行情日期 
	 * @param shcbHqMethod 行情取值方法
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String, Double> batchQuerySecMPonGzhlForLJJJ(Connection conn, List<String> secList,String port,
			Date accDate,String shcbHqMethod) throws Exception {
		// Picks a price for each code according to shcbHqMethod and returns a code-to-price map
		// covering every code in secList. An unrecognised method leaves the value at 0. Valuation
		// plans for the portfolio and date are loaded once through AdmValueMP and reused for every
		// code.
		HashMap<String, Double> secMpMap = new HashMap<String, Double>();
		AdmValueMP avm = new AdmValueMP();
		avm.setDbConn(conn);
		HashMap<String, ValPlan> valueMethods = avm.queryValueMethods(port,accDate);
		for(String secCode:secList) {
			double hqValue = 0D;
			// Method SHCB_LJJJ_1, or no method: first the matched valuation plan applied on
			// accDate. If that gives 0, the same plan applied on the latest market date on or
			// before accDate. If that is still 0, the latest 'IN' close on or before accDate.
			if(StringUtil.IsNullOrEmptyT(shcbHqMethod)||shcbHqMethod.equals("SHCB_LJJJ_1")){
				hqValue = SecMpHandler.getInstance().getMpOnValueMethod(
						conn, secCode, accDate, null, null, valueMethods);
				if (hqValue == 0){
					// When the code has no market row at all, lastMpDate is null.
					// getMpOnValueMethod then returns 0 at once, so control reaches the getSecMP
					// fallback.
					Date lastMpDate = SecMpHandler.getInstance().getLastMpDate(conn, "", secCode, accDate);
					hqValue = SecMpHandler.getInstance().getMpOnValueMethod(
							conn, secCode, lastMpDate, null, null, valueMethods);
					if (hqValue == 0){
						hqValue = SecMpHandler.getInstance().getSecMP(conn, secCode, accDate, "N_PRICE_CLOSE", "IN");
					}
				}
			}else if(!StringUtil.IsNullOrEmptyT(shcbHqMethod)&&shcbHqMethod.equals("SHCB_LJJJ_2")){
				// Method SHCB_LJJJ_2: the valuation price on accDate for the portfolio, else the
				// market row on that date, both through getSecMktValue. A 0 result falls back to
				// getLastMtkValue with prior prices allowed.
				SecMkt secMktValue = SecMpHandler.getInstance().getSecMktValue(conn, secCode, accDate, "", port);
				if(secMktValue!=null){
					// SecMkt carries prices as strings, so the close is parsed here.
					hqValue = Double.valueOf(secMktValue.getN_PRICE_CLOSE());
				}
				
				if (hqValue == 0D){
					hqValue = SecMpHandler.getInstance().getLastMtkValue(conn, port, secCode, accDate, true);
				}
			}else if(!StringUtil.IsNullOrEmptyT(shcbHqMethod)&&shcbHqMethod.equals("SHCB_LJJJ_3")){
				// Method SHCB_LJJJ_3 hands the whole choice to priorPreMp.
				hqValue = SecMpHandler.getInstance().priorPreMp(conn, port, secCode, accDate);
			}
			secMpMap.put(secCode, hqValue);		
		}
		return secMpMap;
	}
	
	/**
	 * 取不晚于指定日期的最近一条估值汇率行情价格
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	public double getSecAllActMP(Connection conn,String port,String secCode,Date actDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Reads the newest type 'P' N_VA_PRICE for the portfolio and code dated on or before
		// actDate; check state is not filtered. The inner ORDER BY runs before ROWNUM = 1, so the
		// single row kept is the latest. Returns 0 when no row exists.
		double price = 0;
		try{
			sql = " SELECT N_VA_PRICE FROM (SELECT  N_VA_PRICE,D_VAL_ACCT FROM T_D_AI_VAL_PR  WHERE C_PORT_CODE = ? AND C_VAL_PR_CODE = ? AND D_VAL_ACCT <= ?  AND C_PR_TYPE = 'P' ORDER BY D_VAL_ACCT DESC) WHERE ROWNUM = 1 ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,port);
			pst.setString(2,secCode);
			pst.setDate(3,YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				price = rs.getDouble("N_VA_PRICE");
			}
		}catch(SQLException ex){
			logger.log(ex.getMessage(),ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		return price;
	}
	
	/**
	 * 根据估值汇率取距离最近估值汇率的行情。
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param accDate
	 * @return
	 */
	private double getLastPrSecMP(Connection conn,String port,String secCode,Date accDate)  {
		// Finds the latest valuation date strictly before accDate (accDate itself when there is
		// none) and reads that day's valuation row, filtered by issue mode TradeMarksConsts.SS.
		// Every exception is logged and becomes 0, including the one raised when no row is found
		// and secMkt is null. Callers therefore treat 0 as "no price".
		double hq = 0D;
		try{
			Date lastPrMpDate = SecMpHandler.getInstance().getLastPrMpDate(conn, secCode, accDate,port);
			SecMkt secMkt = SecMpHandler.getInstance().getPrSecMkt(conn, secCode, lastPrMpDate,port,TradeMarksConsts.SS);
			hq =  Double.valueOf(secMkt.getN_PRICE_CLOSE());
		}catch(Exception e){
			logger.log("获取最近一日估值汇率行情时出错",e);
		}
		return hq;
	}
	
	/**
	 * 获取一批证券在某一日期或者之前的最近一条行情,如果在该日是停牌的,则获取前一或多条行情数据
	 * @param conn
	 * @param secList
	 * @param priceType
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<Object> getSecMP(Connection conn, List<String> secList,
			String priceType, Date accDate) throws Exception {
		// Returns bare prices, not paired with codes, for codes that have a checked 'IN' row on
		// their latest date on or before accDate. The list follows result-set order, not secList
		// order, and missing codes leave no slot. Returns null when nothing matches or the input
		// list is null or empty.
		List<Object> mpList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		if (secList != null && !secList.isEmpty()) {
			try {
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append(" SELECT  A.C_SEC_CODE, A.D_MKT, ").append("A." + priceType);
				sqlBuffer.append(" FROM  T_D_MP_SEC_MKT A ,");
				sqlBuffer.append(" ( ");
				sqlBuffer.append(" SELECT  C_SEC_CODE, MAX (D_MKT) AS D_MKT FROM T_D_MP_SEC_MKT A");
				sqlBuffer.append(" RIGHT JOIN TABLE(?) B ON A.C_SEC_CODE = B.COLUMN_VALUE");
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS = 'IN' AND A.D_MKT <= ? ");
				sqlBuffer.append(" GROUP BY C_SEC_CODE");
				sqlBuffer.append(" ) B ");
				sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.D_MKT = B.D_MKT AND A.N_CHECK_STATE = 1 ");
				pst = conn.prepareStatement(sqlBuffer.toString());
				OraDbTool dbTool = OraDbTool.newInstance();
				dbTool.set("dbservice001");
				// The codes are passed as one SQL array built by OraDbTool (set with the name
				// dbservice001) and read with TABLE(?), so no helper table is written. The array
				// binds as parameter 1, ahead of the date.
				Array array = dbTool.sqlOverLongCondition(secList.toArray(new String[0]));
				pst.setArray(1, array);
				pst.setDate(2, new java.sql.Date(accDate.getTime()));
				rs = pst.executeQuery();
				while (rs.next()) {
					if (mpList == null) {
						mpList = new ArrayList();
					}
					mpList.add(rs.getDouble(priceType));
				}
				return mpList;

			} catch (SQLException ex) {
				logger.log("获取一批证券的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}

		return null;
	}
/** 
 * 获取证券在某一日期或者之前的最近一条行情
 * @param conn  数据库连接
 * @param secCode 证券内码
 * @param accDate 行情日期
 * @param priceType  行情价格类型
 * @param mktCls 市场类型
 * @return  行情价格
 */
	public double getSecMP(Connection conn, String secCode, Date accDate,String priceType,String mktCls) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Returns priceType from the newest checked row for secCode and mktCls dated on or before
		// accDate. Ordering and then ROWNUM = 1 keeps that single row; no row leaves 0. priceType
		// is spliced into the SELECT and aliased MARKET_PRICE, so the read uses the alias whatever
		// column was asked for.
		double mp = 0;
		try {
			String strSql = new StringBuilder("select MARKET_PRICE from (SELECT ").append(priceType).
			append(" AS MARKET_PRICE FROM T_D_MP_SEC_MKT WHERE D_MKT <= ?").
			append("  AND C_SEC_CODE = ? AND N_CHECK_STATE = 1 AND C_MKT_CLS = ? ORDER BY D_MKT DESC) where rownum = 1 ").toString();
			pst = conn.prepareStatement(strSql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, secCode);	
			pst.setString(3, mktCls);
			rs = pst.executeQuery();
			if (rs.next()) {
				mp = rs.getDouble("MARKET_PRICE");
				
			}
		} catch (SQLException ex) {
			logger.log("根据证券代码获取证券对应的行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mp;
	}
	
	/** 
 * 获取证券在某一日期或者之前的最近一条行情
 * @param conn  数据库连接
 * @param secCode 证券内码
 * @param accDate 行情日期
 * @param priceType  行情价格类型
 * @param mktCls 市场类型
 * @return  行情价格
 */
	public double getSecMPTDay(Connection conn, String secCode, Date accDate,String priceType,String mktCls) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Runs the same statement with the same bindings as the five-argument getSecMP, so it
		// returns the same price for the same inputs.
		double mp = 0;
		try {
			String strSql = new StringBuilder("select MARKET_PRICE from (SELECT ").append(priceType).
			append(" AS MARKET_PRICE FROM T_D_MP_SEC_MKT WHERE D_MKT <= ?").
			append("  AND C_SEC_CODE = ? AND N_CHECK_STATE = 1 AND C_MKT_CLS = ? ORDER BY D_MKT DESC) where rownum = 1 ").toString();
			pst = conn.prepareStatement(strSql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, secCode);	
			pst.setString(3, mktCls);
			rs = pst.executeQuery();
			if (rs.next()) {
				mp = rs.getDouble("MARKET_PRICE");
				
			}
		} catch (SQLException ex) {
			logger.log("根据证券代码获取证券对应的行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mp;
	}
	
	/**
	 * 获取证券在某一日期区间(不含起始日)内最近一日的行情
	 * @param conn
	 * @param secCode
	 * @param firstdate
	 * @param lastdate
	 * @param priceType
	 * @param mktCls
	 * @return
	 * @throws SQLException 
	 */
	public double getSecMPHDay(Connection conn, String secCode, Date firstdate,Date lastdate,String priceType,String mktCls) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The window is open at firstdate and closed at lastdate. With rows on days 1, 3 and 5:
		// firstdate day 1 and lastdate day 4 pick day 3; firstdate day 3 and lastdate day 4 find
		// nothing and return 0.
		double mp = 0;
		try {
			String strSql = new StringBuilder("select MARKET_PRICE from (SELECT ").append(priceType).
			append(" AS MARKET_PRICE FROM T_D_MP_SEC_MKT WHERE D_MKT > ? and D_MKT <= ? ").
			append("  AND C_SEC_CODE = ? AND N_CHECK_STATE = 1 AND C_MKT_CLS = ? ORDER BY D_MKT DESC) where rownum = 1 ").toString();
			pst = conn.prepareStatement(strSql);
			pst.setDate(1, YssFun.toSqlDate(firstdate));
			pst.setDate(2, YssFun.toSqlDate(lastdate));
			pst.setString(3, secCode);	
			pst.setString(4, mktCls);
			rs = pst.executeQuery();
			if (rs.next()) {
				mp = rs.getDouble("MARKET_PRICE");
				
			}
		} catch (SQLException ex) {
			logger.log("根据证券代码获取证券对应的行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mp;
	}
/** 
 * 获取证券在某一日期或者之前的最近一条行情(不限市场类型)
 * @param conn  数据库连接
 * @param secCode 证券内码
 * @param accDate 行情日期
 * @param priceType  行情价格类型
 * @return  行情价格
 */
	public double getSecMP(Connection conn, String secCode, Date accDate,String priceType) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Unlike the five-argument form, there is no market-class filter and no ROWNUM limit. All
		// matching rows are fetched in descending date order, and only the first, the newest on or
		// before accDate, is read.
		double mp = 0;
		try {
			String strSql = new StringBuilder("SELECT ").append(priceType).
			append(" AS MARKET_PRICE FROM T_D_MP_SEC_MKT WHERE  D_MKT <= ?").
			append("  AND C_SEC_CODE = ? AND N_CHECK_STATE = 1  ORDER BY D_MKT DESC ").toString();
			pst = conn.prepareStatement(strSql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, secCode);	
			rs = pst.executeQuery();
			if (rs.next()) {
				mp = rs.getDouble("MARKET_PRICE");
				
			}
		} catch (SQLException ex) {
			logger.log("根据证券代码获取证券对应的行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mp;
	}
	/** 
	 * 从估值汇率行情取证券的估值行情
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param accDate 行情日期
	 * @param portCode 组合代码
	 * @return  行情价格
	 */
	public double getValPrMP(Connection conn, String secCode, Date accDate,String portCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Reads the checked type 'P' valuation price for the portfolio and code dated exactly
		// accDate. If several rows match, the first fetched wins; no row gives 0.
		double mp = 0;
		try {
			String strSql = "SELECT N_VA_PRICE  AS "
				+ "MARKET_PRICE FROM T_D_AI_VAL_PR WHERE d_val_acct = ?"
				+ "  AND c_val_pr_code = ? AND N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' AND C_PORT_CODE = ? ";
			pst = conn.prepareStatement(strSql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, secCode);		
			pst.setString(3, portCode);		
			rs = pst.executeQuery();
			if (rs.next()) {
				mp = rs.getDouble("MARKET_PRICE");
				
			}
		} catch (SQLException ex) {
			logger.log("根据证券代码获取证券对应的行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mp;
	}
	
	/**
	 * 查询证券对应行情价格类型的数据
	 * 读取指定行情日期的行情价格
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param secCode
	 * @param mpDate
	 * @param mpType
	 * @param mpSrc
	 * @return
	 * @throws SQLException
	 */
	public double getMPOnValuePriceType(Connection conn, String secCode,
			Date mpDate, String mpType, String mpSrc) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// DECODE maps mpType to a column: VMP_CLOSE to N_PRICE_CLOSE, VMP_AVG to N_PRICE_AVG, and
		// so on through VMP_SELL. Any other value yields NULL, which getDouble turns into 0. Only
		// rows of class 'IN' or 'OU' dated exactly mpDate are read. When several match, the loop
		// keeps the last.
		Boolean flag = false;
		double price = 0D;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT DECODE( ?,'VMP_CLOSE',A.N_PRICE_CLOSE,");
			buffer.append(" 'VMP_AVG',A.N_PRICE_AVG,'VMP_HIGH',A.N_PRICE_HIGH,");
			buffer.append(" 'VMP_LOW',A.N_PRICE_LOW,'VMP_BUY',A.N_PRICE_BUY,");
			buffer.append(" 'VMP_SELL',A.N_PRICE_SELL) AS PRICE");
			buffer.append(" FROM T_D_MP_SEC_MKT A");
			buffer.append(" WHERE D_MKT = ?  AND C_SEC_CODE = ? AND N_CHECK_STATE = 1 ");
			buffer.append(" AND C_MKT_CLS IN ('IN','OU')");
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			pst = conn.prepareStatement(buffer.toString());
			// mpType is bound first because the DECODE in the SELECT list comes before the WHERE
			// placeholders.
			pst.setString(1, mpType);
			pst.setDate(2, YssFun.toSqlDate(mpDate));
			pst.setString(3, secCode);
			if(flag){
				pst.setString(4, mpSrc);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				price = rs.getDouble("PRICE");
			}
			return price;
		} catch (SQLException ex) {
			logger.log("根据行情价格类型从证券行情表查询证券的行情时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	/**
	 * 查询证券对应行情价格类型的数据,返回行情对象
	 * 读取指定行情日期的行情价格
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param secCode
	 * @param mpDate
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getSecMktOnValuePriceType(Connection conn, String secCode,
			Date mpDate, String mpSrc, String port) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Returns the market row for the code on mpDate (class 'IN' or 'OU', optional platform) as
		// a SecMkt. Its close is replaced by the portfolio's checked type 'P' valuation price for
		// that date when one exists with C_DATA_IDF other than 'Z'. The valuation subquery is
		// joined ON 1=1, so each of its rows repeats the market row; the loop keeps the last.
		// Returns null when there is no market row, even if a valuation price exists.
		Boolean flag = false;
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT  CASE WHEN B.N_VA_PRICE IS NOT NULL THEN B.N_VA_PRICE");
			buffer.append(" ELSE A.N_PRICE_CLOSE END AS N_PRICE_CLOSE, A.N_PRICE_AVG,"); //估值汇率行情优先
			buffer.append(" A.N_PRICE_HIGH,A.N_PRICE_LOW, A.N_PRICE_BUY,A.N_PRICE_SELL");
			buffer.append(" ,A.C_DV_PLAT ");
			buffer.append(" ,N_AMOUNT_TOTAL,N_PRICE_TOTAL,C_MKT_STATUS ");
			buffer.append(" FROM T_D_MP_SEC_MKT A LEFT JOIN (SELECT N_VA_PRICE ");
			buffer.append(" FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' AND C_DATA_IDF <> 'Z' ");
			buffer.append(" AND  d_val_acct = ? AND C_VAL_PR_CODE = ? AND C_PORT_CODE = ? ) B  ON 1=1");
			buffer.append(" WHERE D_MKT = ?  AND C_SEC_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			pst = conn.prepareStatement(buffer.toString());
			// The three valuation-subquery placeholders come before the WHERE clause, so they bind
			// first: date, code, portfolio. Then come the market date and code, then the optional
			// platform.
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			pst.setDate( index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			if(flag){
				pst.setString(index++, mpSrc);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				
				secMkt.setN_AMOUNT_TOTAL(rs.getString("N_AMOUNT_TOTAL"));
				secMkt.setN_PRICE_TOTAL(rs.getString("N_PRICE_TOTAL"));
				secMkt.setC_MKT_STATUS(rs.getString("C_MKT_STATUS"));
				secMkt.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
			}
			return secMkt;
		} catch (SQLException ex) {
			logger.log(ex.getMessage(),ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询证券对应行情价格类型的数据,返回行情对象
	 * 读取指定行情日期的行情价格
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param secCode
	 * @param mpDate
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getSecMktOnValuePriceType(Connection conn, String secCode,
			Date mpDate, Date accDate, String mpSrc, String port, String issueMode, String hqztCode, boolean isEtfPort, String investCls) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Boolean flag = false;
		// Uses the same valuation-over-market close as the five-argument form. The valuation
		// subquery is also keyed by issue mode, and by invest class when investCls is not null;
		// its date is accDate, while the market row is taken on mpDate. hqztCode and isEtfPort
		// narrow which C_HQZT_CODE values qualify, and N_PRICE_SETT is returned as well. The LEFT
		// JOIN to T_D_AC_TRADE_FW adds four placeholders that must be bound in sequence.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT  CASE WHEN B.N_VA_PRICE IS NOT NULL THEN B.N_VA_PRICE");
			buffer.append(" ELSE A.N_PRICE_CLOSE END AS N_PRICE_CLOSE, A.N_PRICE_AVG,"); //估值汇率行情优先
			buffer.append(" A.N_PRICE_HIGH,A.N_PRICE_LOW, A.N_PRICE_BUY,A.N_PRICE_SELL");
			buffer.append(" ,A.C_DV_PLAT, A.n_Price_Sett");
			buffer.append(" FROM T_D_MP_SEC_MKT A LEFT JOIN (SELECT N_VA_PRICE ");
			buffer.append(" FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P'");
			buffer.append(" AND  d_val_acct = ? AND C_VAL_PR_CODE = ? AND C_PORT_CODE = ? ");
			buffer.append(" AND C_DV_ISSUE_MODE = ? ");
			if(investCls!=null){buffer.append(" AND C_DV_INVEST_CLS = ? ");}
			buffer.append(" ) B  ON 1=1"); 
			buffer.append(" left join ");
			buffer.append(" (SELECT A.C_SEC_CODE ,A.N_TD_PRICE FROM T_D_AC_TRADE_FW A WHERE A.C_PORT_CODE = ? ");
			buffer.append(" AND A.C_TD_TYPE = 'YQJY' AND A.C_DV_TYPE_SUB='YQJY_SQ' AND A.N_CHECK_STATE = 1 AND A.C_SEC_CODE = ? ");
			buffer.append(" AND ? >= A.D_TRADE AND A.D_SETT_FACT > ? and N_CHECK_STATE=1)");
			buffer.append(" C  ON C.C_SEC_CODE=a.c_sec_code");
			buffer.append(" WHERE D_MKT = ?  AND A.C_SEC_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			// hqztCode is spliced into the SQL text. The exact string 'HQZT_ZCJY', single quotes
			// included, selects the branch that also accepts blank codes. Any other value must
			// already be a quoted, comma-separated SQL list for the IN clause.
			if("'HQZT_ZCJY'".equals(hqztCode)){
				buffer.append(" AND (A.C_HQZT_CODE = 'HQZT_ZCJY' OR trim(A.C_HQZT_CODE) IS NULL) "); //手工导入的证券 行情属性 为空 和 正常交易
			}else{
				buffer.append(" AND A.C_HQZT_CODE IN (");
				buffer.append(hqztCode);
				buffer.append(") ");
			}
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			// For an ETF portfolio this also drops rows whose C_HQZT_CODE is HQZT_AMAC, while rows
			// with a blank code stay.
			if (isEtfPort) {	//若为ETF组合再加条件A.C_HQZT_CODE != 'HQZT_AMAC'
				buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
			}
			pst = conn.prepareStatement(buffer.toString());
			// Binding order is fixed by the text. First the valuation date accDate, code,
			// portfolio, issue mode and optional invest class. Then the trade subquery's
			// portfolio, code and mpDate twice. Then the market date mpDate and code, and last the
			// optional platform. Adding a placeholder anywhere shifts this whole sequence.
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			pst.setString(index++, issueMode);
			if(investCls!=null){pst.setString(index++,investCls);}//投资类型
			pst.setString(index++, port);
			pst.setString(index++, secCode);
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			if(flag){
				pst.setString(index++, mpSrc);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				secMkt.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
			}
			return secMkt;
		} catch (SQLException ex) {
			logger.log("根据行情价格类型从证券行情表查询证券的行情,返回行情对象时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);		
		}
	}
	/**
	 * 查询证券对应行情价格类型的数据,返回行情对象
	 * 读取指定行情日期的行情价格
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param secCode
	 * @param mpDate
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getSecMktOnValuePriceTypeForTrg(Connection conn, String secCode,
			Date mpDate, String mpSrc, String port, String issueMode, String hqztCode, boolean isEtfPort) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Boolean flag = false;
		// Reads the market rows on mpDate, not of secCode itself, but of each checked security
		// named in C_SEC_CODE_TRG of secCode's checked T_P_SV_SEC_BASE record. Over their close it
		// applies secCode's valuation price for the given issue mode, excluding C_DATA_IDF 'Z'.
		// The same hqztCode and ETF rules as the other overloads apply. If several linked rows
		// match, the last fetched is returned; none gives null.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT  CASE WHEN B.N_VA_PRICE IS NOT NULL THEN B.N_VA_PRICE");
			buffer.append(" ELSE A.N_PRICE_CLOSE END AS N_PRICE_CLOSE, A.N_PRICE_AVG,"); //估值汇率行情优先
			buffer.append(" A.N_PRICE_HIGH,A.N_PRICE_LOW, A.N_PRICE_BUY,A.N_PRICE_SELL");
			buffer.append(" ,A.C_DV_PLAT");
			buffer.append(" FROM ");
			buffer.append(" ( SELECT * FROM T_D_MP_SEC_MKT WHERE C_SEC_CODE IN (SELECT B.C_SEC_CODE FROM T_P_SV_SEC_BASE A, T_P_SV_SEC_BASE B ");
			buffer.append(" WHERE A.C_SEC_CODE_TRG = B.C_SEC_CODE AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 ");
			buffer.append(" AND B.N_CHECK_STATE = 1) AND N_CHECK_STATE = 1 AND D_MKT = ? ");
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
			}  
			buffer.append(" ) A LEFT JOIN (SELECT N_VA_PRICE ");
			buffer.append(" FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' AND C_DATA_IDF <> 'Z' "); //不取投资支持的行情
			buffer.append(" AND  d_val_acct = ? AND C_VAL_PR_CODE = ? AND C_PORT_CODE = ? ");
			buffer.append(" AND C_DV_ISSUE_MODE = ? ");
			buffer.append(" ) B  ON 1=1");
			buffer.append(" WHERE D_MKT = ?  ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			if("'HQZT_ZCJY'".equals(hqztCode)){
				buffer.append(" AND (A.C_HQZT_CODE = 'HQZT_ZCJY' OR trim(A.C_HQZT_CODE) IS NULL) "); //手工导入的证券 行情属性 为空 和 正常交易
			}else{
				buffer.append(" AND A.C_HQZT_CODE IN (");
				buffer.append(hqztCode);
				buffer.append(") ");
			}
			// The platform filter is written twice, inside the derived table and in the outer
			// WHERE, so mpSrc is bound twice. flag is set only here, but both appends use the same
			// test, which keeps the counts in step.
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			if (isEtfPort) {	//若为ETF组合再加条件A.C_HQZT_CODE != 'HQZT_AMAC'
				buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
			}
			pst = conn.prepareStatement(buffer.toString());
			// Order: code and mpDate for the derived table, then the optional platform. Next the
			// valuation date, code, portfolio and issue mode. Last the outer date and, again, the
			// optional platform.
			int index = 1;
			pst.setString(index++, secCode);
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			if(flag){
				pst.setString(index++, mpSrc);
			}
			pst.setDate( index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			pst.setString(index++, issueMode);
			pst.setDate( index++, YssFun.toSqlDate(mpDate));
			if(flag){
				pst.setString(index++, mpSrc);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
			}
			return secMkt;
		} catch (SQLException ex) {
			logger.log(ex.getMessage(),ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	/**
	 * 取距离基准日最近的一估值汇率日期
	 * @param conn
	 * @param secCode 证券内码
	 * @param markDate 基准日期
	 * @param portCode 组合代码
	 * @param issueMode 发行方式
	 * @return 无记录时返回基准日期
	 * @throws SQLException
	 */
	public Date getLastPrMpDate(Connection conn, String secCode,
			Date markDate,String portCode,String issueMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Finds the newest checked valuation date strictly before markDate for the code, portfolio
		// and issue mode; only the first row of the descending list is read. Because it falls back
		// to markDate, a caller can tell "none found" only by comparing the result with markDate.
		Date mpDate = null;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT D_VAL_ACCT FROM T_D_AI_VAL_PR A WHERE  D_VAL_ACCT < ? AND A.C_VAL_PR_CODE = ?");
			buffer.append(" AND C_PORT_CODE = ? ");
			buffer.append(" AND C_DV_ISSUE_MODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1 ORDER BY D_VAL_ACCT DESC ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			pst.setString(3, portCode);
			pst.setString(4, issueMode);
			rs = pst.executeQuery();
			if(rs.next()) {
				mpDate = rs.getDate("D_VAL_ACCT"); 
			}
		} catch( SQLException ex ) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate == null ? markDate : mpDate;
	}
	/**
	 * 取行情金额，估值汇率行情优先，没有时取证券行情
	 * @param conn
	 * @param secCode
	 * @param mpDate
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getSecMktValue(Connection conn, String secCode,
			Date mpDate, String mpSrc, String port) throws SQLException {
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null,
		rs1 = null;
		Boolean flag = false;
		// Runs two lookups in order. First, the portfolio's checked type 'P' valuation price on
		// mpDate, with the other price fields set to 0 in SQL. Only when that finds nothing, the
		// market row on mpDate of class 'IN' or 'OU' with the optional platform. Returns null when
		// neither exists.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT N_VA_PRICE AS N_PRICE_CLOSE,0 as N_PRICE_AVG,0 as N_PRICE_HIGH,0 as N_PRICE_LOW, ");
			buffer.append(" 0 as N_PRICE_BUY,0 as N_PRICE_SELL FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 ");
			buffer.append(" AND C_PR_TYPE = 'P'  AND d_val_acct = ? ");
			buffer.append(" AND C_VAL_PR_CODE = ? AND C_PORT_CODE =  ? " );
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++,YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			rs = pst.executeQuery();
			if(rs.next()){
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
			}
			// Returning here still runs the finally block, which closes pst and rs; pst1 and rs1
			// are still null at this point.
			if (secMkt != null){
				return secMkt;
			}
			// The buffer is reset and reused for the second statement, while the first statement
			// stays open until finally.
			buffer.setLength(0);
			buffer.append(" SELECT A.N_PRICE_CLOSE, A.N_PRICE_AVG,");
			buffer.append(" A.N_PRICE_HIGH,A.N_PRICE_LOW, A.N_PRICE_BUY,A.N_PRICE_SELL");
			buffer.append(" FROM T_D_MP_SEC_MKT A  ");
			buffer.append(" WHERE D_MKT = ?  AND C_SEC_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			pst1 = conn.prepareStatement(buffer.toString());
			int index2 = 1;
			pst1.setDate(index2++, YssFun.toSqlDate(mpDate));
			pst1.setString(index2++, secCode);
			if(flag){
				pst1.setString(index2++, mpSrc);
			}
			rs1 = pst1.executeQuery();
			if (rs1.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs1.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs1.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs1.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs1.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs1.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs1.getString("N_PRICE_SELL"));
			}
		}catch(SQLException ex){
			logger.log("获取行情数据时失败!",ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
		return secMkt;
	
	}
	/**
	 * 查询一批证券对应行情价格类型的数据,返回行情map
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param secConditions
	 * @param port
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, SecMkt> queryBatchSecMktOnValuePriceType(Connection conn, List<Object[]> secConditions, String port) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		SecMkt secMkt = null;
		// Returns a code-to-SecMkt map for the conditions in secConditions, read through
		// R_D_ACT_AIDE after TempTableUtil rebuilds it. The close is chosen per row: market 10 and
		// valuation 10.2 give 10.2; market 10 and valuation 0 give 10; market 0 and valuation 9
		// give 9. Equal values, or a missing valuation row, fall to ELSE and give the market
		// close. The map is keyed by code alone, so a later row for the same code replaces an
		// earlier one.
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		try {
			
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.C_SEC_CODE,");
			buffer.append(" CASE WHEN A.N_PRICE_CLOSE <> 0 AND B.N_VA_PRICE <> 0 AND A.N_PRICE_CLOSE <> B.N_VA_PRICE THEN B.N_VA_PRICE");
			/**若行情和估值行情都有数则取估值行情*/
			buffer.append(" WHEN A.N_PRICE_CLOSE <> 0 AND B.N_VA_PRICE = 0 THEN A.N_PRICE_CLOSE");
			/**若行情有数取行情数据*/
			buffer.append(" WHEN A.N_PRICE_CLOSE = 0 AND B.N_VA_PRICE <> 0 THEN B.N_VA_PRICE");
			/**若行情为零取估值数，如都为零取行情*/
			buffer.append(" ELSE A.N_PRICE_CLOSE END AS N_PRICE_CLOSE,");
			buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.N_PRICE_SETT FROM T_D_MP_SEC_MKT A");
			buffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,D_VAL_ACCT,NVL(N_VA_PRICE, 0) AS N_VA_PRICE FROM T_D_AI_VAL_PR");
			buffer.append(" WHERE N_CHECK_STATE = 1  AND C_PR_TYPE = 'P' AND C_DATA_IDF <> 'Z' AND C_PORT_CODE = ? ) B ON A.C_SEC_CODE = B.C_VAL_PR_CODE  AND A.D_MKT = B.D_VAL_ACCT");
			// First branch: helper rows whose C_VALUE2 is blank match market rows on the code and
			// date from any platform.
			buffer.append(" JOIN R_D_ACT_AIDE C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_MKT = C.D_DATE1  ");
			buffer.append(" AND trim(C.C_VALUE2) IS NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU')");
			// 加条件 ,只有存在确定情况的情况才进行查询
			buffer.append("  and a.d_mkt >= (select min(D_DATE1) from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			// The date window and code list come from helper rows with a non-blank C_VALUE2. When
			// there are none, MIN and MAX are null, and this branch returns nothing.
			buffer.append("  and a.d_mkt <= (select max(D_DATE1) from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			buffer.append("  and a.c_sec_code in (select distinct c_sec_code from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			// UNION ALL keeps the rows of both branches, so a code matched by both can arrive
			// twice; the map keeps whichever comes later.
			buffer.append(" UNION ALL");
			/**这个sql的作用是取得确定情况下指定来源的行情*/
			buffer.append(" SELECT A.C_SEC_CODE,");
			buffer.append(" CASE WHEN A.N_PRICE_CLOSE <> 0 AND B.N_VA_PRICE <> 0 AND A.N_PRICE_CLOSE <> B.N_VA_PRICE THEN B.N_VA_PRICE");
			/**若行情和估值行情都有数则取估值行情*/
			buffer.append(" WHEN A.N_PRICE_CLOSE <> 0 AND B.N_VA_PRICE = 0 THEN A.N_PRICE_CLOSE");
			/**若行情有数取行情数据*/
			buffer.append(" WHEN A.N_PRICE_CLOSE = 0 AND B.N_VA_PRICE <> 0 THEN B.N_VA_PRICE");
			/**若行情为零取估值数，如都为零取行情*/
			buffer.append(" ELSE A.N_PRICE_CLOSE END AS N_PRICE_CLOSE,");
			buffer.append(" A.N_PRICE_AVG,A.N_PRICE_HIGH,A.N_PRICE_LOW,A.N_PRICE_BUY,A.N_PRICE_SELL,A.N_PRICE_SETT FROM T_D_MP_SEC_MKT A");
			buffer.append(" LEFT JOIN (SELECT C_VAL_PR_CODE,D_VAL_ACCT,NVL(N_VA_PRICE, 0) AS N_VA_PRICE FROM T_D_AI_VAL_PR");
			buffer.append(" WHERE N_CHECK_STATE = 1  AND C_PR_TYPE = 'P' AND C_DATA_IDF <> 'Z' AND C_PORT_CODE = ? ) B ON A.C_SEC_CODE = B.C_VAL_PR_CODE  AND A.D_MKT = B.D_VAL_ACCT");
			// Second branch: helper rows with a non-blank C_VALUE2 match only market rows whose
			// C_DV_PLAT equals it.
			buffer.append(" JOIN (select * from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) C  ON A.C_SEC_CODE = C.C_VALUE1 AND A.D_MKT = C.D_DATE1 AND A.C_DV_PLAT = C.C_VALUE2 ");
			buffer.append(" AND trim(C.C_VALUE2) IS NOT NULL  WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ");
			// 加条件 ,只有存在确定情况的情况才进行查询
			buffer.append("  and a.d_mkt >= (select min(D_DATE1) from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			buffer.append("  and a.d_mkt <= (select max(D_DATE1) from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			buffer.append("  and a.c_sec_code in (select distinct c_sec_code from R_D_ACT_AIDE where trim(C_VALUE2) IS NOT NULL) ");
			
			// 重建辅助临时表数据
			TempTableUtil.deleteActAideTable(conn);
			TempTableUtil.insertActAideTable(conn, secConditions);
			// The helper table is rebuilt before the statement is prepared and run. port is bound
			// twice because each branch has its own valuation subquery.
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setString(2, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
				secMktMap.put(rs.getString("C_SEC_CODE"), secMkt);
			}
			return secMktMap;
		} catch (SQLException ex) {
			logger.log("查询一组证券的对应行情对象时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 一批证券查询对应行情价格类型的数据,返回行情对象
	 * 获取收盘价，清算价等
	 * @param conn
	 * @param matchConds 形如 证券内码/行情日期/行情来源
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, SecMkt> getMPOnValuePriceType(Connection conn, List<String> matchConds) throws SQLException {
		// Each entry of matchConds is a key of the form code/date/platform, with the date as
		// yyyy-MM-dd. The SQL splits it at the first and second '/', parses the middle part with
		// to_date, and matches checked market rows of class 'IN' or 'OU'. Results are keyed by the
		// original string, so callers look them up with the key they passed in.
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, SecMkt> valueMap = null;
		String datakey = "";//证券内码/行情日期/行情来源
		SecMkt marketValue = null;
		try {
			valueMap = new HashMap<String, SecMkt>();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT  A.N_PRICE_CLOSE, A.N_PRICE_AVG, A.N_PRICE_HIGH, A.N_PRICE_LOW, A.N_PRICE_BUY, A.N_PRICE_SELL, b.ID_D_AC_TD_IVT as datakey ");
			buffer.append(" FROM T_D_MP_SEC_MKT A");
			buffer.append(" JOIN (SELECT ID_D_AC_TD_IVT,substr(ID_D_AC_TD_IVT, 0, instr(ID_D_AC_TD_IVT, '/', 1, 1) - 1) as C_SEC_CODE, "); //证券内码
			buffer.append("   substr(ID_D_AC_TD_IVT, instr(ID_D_AC_TD_IVT, '/', 1, 1) + 1,"); //行情日期
			buffer.append("   (instr(ID_D_AC_TD_IVT, '/', 1, 2) - instr(ID_D_AC_TD_IVT, '/', 1, 1) - 1)) as D_MKT,");
			buffer.append("   substr(ID_D_AC_TD_IVT, instr(ID_D_AC_TD_IVT, '/', 1, 2) + 1) as C_DV_PLAT ");
			buffer.append("  FROM R_D_FEE_ID) B "); //R_D_FEE_ID 临时表
			// An empty platform part makes the CASE compare the row's platform with itself, so any
			// platform matches unless the row's own C_DV_PLAT is null.
			buffer.append(" ON A.c_Sec_Code = B.C_SEC_CODE and a.d_mkt = to_date(b.D_MKT,'yyyy-MM-dd') ");
			/**对于传入的行情来源为空的情况，不按行情来源关联*/
			buffer.append(" and case when trim(b.C_DV_PLAT) is null then trim(a.c_dv_plat) else trim(b.c_dv_plat) end = trim(a.C_DV_PLAT) ");
			buffer.append(" WHERE N_CHECK_STATE = 1 AND C_MKT_CLS IN ('IN','OU') ");
			// 清空临时表
			TempTableUtil.clearTempFeeId(conn);
			// 保存估值数据ID
			TempTableUtil.insertTempFeeId(conn, matchConds);
			// The keys reach the query through R_D_FEE_ID, like the code lists elsewhere, so the
			// clear and insert above must run before this statement. No parameters are bound.
			pst = conn.prepareStatement(buffer.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				marketValue = new SecMkt();
				datakey = rs.getString("datakey");
				marketValue.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				marketValue.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				marketValue.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				marketValue.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				marketValue.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				marketValue.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				// When several rows share a key, for example two platforms under an empty platform
				// part, each overwrites the previous one and the last fetched remains.
				valueMap.put(datakey, marketValue);
			}

		} catch (SQLException ex) {
			logger.log("查询证券行情数据时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return valueMap;
	}
	/**
	 * for 批量获取估值证券的 行情数据
	 * 
	 * @param secCode
	 * @param businessDate
	 * @param investClass
	 * @param issueMode
	 * @param valueMethods
	 * @return
	 * @throws Exception
	 */
	public double getMpOnValueMethod(Connection conn, String secCode,
			Date businessDate, String investClass, String issueMode,
			HashMap<String, ValPlan> valueMethods) throws Exception {

		// Returns 0 at once when conn, secCode or businessDate is null. A code missing from the
		// SECBASE cache falls back to the VMP_CLOSE price on businessDate, with no platform
		// filter.
		double mp = 0D;
		if (conn == null || secCode == null || businessDate == null) {
			return mp;
		}
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase sec = secCache.getCacheByKey(secCode);
		AdmValueMP admValueMp = new AdmValueMP();
		admValueMp.setDbConn(conn);
		admValueMp.setAccDate(businessDate);
		if (sec == null) {
			return getMPOnValuePriceType(conn, secCode, businessDate,
					VocabularyConsts.VMP_CLOSE,null);
		}
		// parentVariety is the part of C_SEC_VAR_CODE before the first underscore, so "GP_XX"
		// gives "GP". A code with no underscore is used whole.
		String parentVariety = sec.getC_SEC_VAR_CODE().split("_") != null ? sec
				.getC_SEC_VAR_CODE().split("_")[0]
				: sec.getC_SEC_VAR_CODE();

		// The matched plan supplies four things: the holiday rule and offset that computeMpDate
		// uses to move the price date, the price type passed to getMPOnValuePriceType, the
		// platform filter, and the rounding digits. With no plan, the plain close on businessDate
		// is used, unrounded.
		ValPlan valPlan = admValueMp.getMatchedValPlan(secCode, sec
				.getC_MKT_CODE(), sec.getC_SEC_VAR_CODE(), parentVariety,
				investClass, issueMode, valueMethods);
		if (valPlan != null) {
			Date mpDate = admValueMp.computeMpDate(sec.getC_MKT_CODE(), valPlan
					.getC_HOLIDAY_SOLVE(), businessDate, valPlan.getN_VAL_ACCT());
			mp = getMPOnValuePriceType(conn, secCode, mpDate, valPlan
					.getC_DV_VAL_PRICE(), valPlan.getC_DV_PLAT());
			// Rounding applies only on the plan path.
			mp = YssD.round(mp, valPlan.getN_PRICE_DIGIT());
		} else {
			mp = getMPOnValuePriceType(conn, secCode, businessDate,
					VocabularyConsts.VMP_CLOSE,null);
		}
		return mp;
	}
	
	

	/**
	 * 获取证券相对基准日期的最近一日的行情日期
	 * @param conn
	 * @param secCode 证券内码
	 * @param markDate 基准日期
	 * @return
	 * @throws SQLException
	 */
	public Date getLastMpDate(Connection conn, String secCode,
			Date markDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Returns the newest checked market date strictly before markDate for the code, across all
		// classes and platforms, or null when none exists.
		Date mpDate = null;
		String sql = null;
		try {
			sql = " SELECT  A.D_MKT FROM T_D_MP_SEC_MKT A  WHERE  D_MKT < ? AND A.C_SEC_CODE = ? AND N_CHECK_STATE = 1 ORDER BY D_MKT DESC";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			rs = pst.executeQuery();
			if(rs.next()) {
				mpDate = rs.getDate("D_MKT"); 
			}
		} catch( SQLException ex ) {
			logger.log("获取证券相对基准日期的最近一日的行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	/**
	 * 获取证券相对基准日期的最近一日的行情日期
	 * @param conn
	 * @param secCode
	 * @param markDate
	 * @param hqztCode		行情属性代码
	 * @param isEtfPort		是否是ETF组合    IS_ETF_PORT
	 * @return
	 * @throws SQLException
	 */
	public Date getLastMpDate(Connection conn, String secCode,
			Date markDate,String hqztCode,boolean isEtfPort) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Uses the same strictly-before search, narrowed by the hqztCode rule and, for ETF
		// portfolios, by excluding HQZT_AMAC. Unlike the plain overload, an SQLException is only
		// logged, so a failure also returns null.
		Date mpDate = null;
		String sql = null;
		try {
			StringBuffer buffer = new StringBuffer();
			// As in the other overloads, the quoted string 'HQZT_ZCJY' selects the branch that
			// also admits blank codes. Any other value is placed inside IN ( ) as written.
			if("'HQZT_ZCJY'".equals(hqztCode)){
				buffer.append(" AND (A.C_HQZT_CODE = 'HQZT_ZCJY' OR TRIM(A.C_HQZT_CODE) IS NULL) "); //手工导入的证券 行情属性 为空 和 正常交易
			}else{
				buffer.append(" AND A.C_HQZT_CODE IN (");
				buffer.append(hqztCode);
				buffer.append(") ");
			}
			if (isEtfPort) {	//若为ETF组合再加条件A.C_HQZT_CODE != 'HQZT_AMAC'
				buffer.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
			}
			sql = new StringBuilder(" SELECT  A.D_MKT FROM T_D_MP_SEC_MKT A  WHERE  D_MKT < ? AND A.C_SEC_CODE = ? AND N_CHECK_STATE = 1 ")
			.append(buffer).append(" ORDER BY D_MKT DESC").toString();
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			rs = pst.executeQuery();
			if(rs.next()) {
				mpDate = rs.getDate("D_MKT");
			}
		} catch( SQLException ex ) {
			logger.log(ex.getMessage(), ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	
	/**
	 * 获取证券的最近一条有行情的日期，用于判断证券是否停牌
	 * @param conn
	 * @param secCode
	 * @param markDate
	 * @param mpSrc 行情来源
	 * @return
	 * @throws SQLException
	 */
	public Date getLastMpDate(Connection conn, String secCode,Date markDate,String mpSrc,
			String port,Date accDate) throws SQLException {
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		// Returns the later of two dates: the newest checked market date strictly before markDate
		// (optional platform), and the newest type 'P' valuation date on or before accDate for the
		// portfolio. The CASE takes the valuation date only when both exist and it is not earlier:
		// market day 8 with valuation day 9 gives day 9; valuation day 6 gives day 8. With no
		// market date the result is null, even if a valuation date exists.
		Date mpDate = null;
		try{
			buf.append(" SELECT CASE WHEN B.D_VAL_ACCT IS NOT NULL AND A.D_MKT IS NOT NULL AND B.D_VAL_ACCT >= A.D_MKT THEN")
			.append(" B.D_VAL_ACCT " )
			.append(" ELSE A.D_MKT END AS D_MKT")
			.append(" FROM (SELECT MAX(D_MKT) AS D_MKT FROM T_D_MP_SEC_MKT A")
			.append(" WHERE A.D_MKT < ? AND A.C_SEC_CODE = ? ")
			.append(" AND A.N_CHECK_STATE = 1")
			;
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buf.append(" AND C_DV_PLAT = ? ");
			}
			buf.append(" ) A LEFT JOIN (SELECT MAX(D_VAL_ACCT) AS D_VAL_ACCT " )
			.append( " FROM T_D_AI_VAL_PR")
			.append(" WHERE N_CHECK_STATE = 1  AND C_PR_TYPE = 'P' " )
			.append(" AND D_VAL_ACCT <= ?  AND C_VAL_PR_CODE = ? AND C_PORT_CODE = ? " )
			.append(" ) B ON 1=1");
			pst = conn.prepareStatement(buf.toString());
			// Bindings: markDate, code and the optional platform, then accDate, code and port for
			// the valuation subquery.
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(markDate));
			pst.setString(index++, secCode);
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				pst.setString(index++, mpSrc);
			}
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			
			rs = pst.executeQuery();
			if( rs.next() )
			{
				mpDate = rs.getDate("D_MKT");
			}
			
		} catch( SQLException ex ) {
			logger.log("获取证券相对基准日期的最近一日的行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
		
	}
	
	
	/**
	 * 取真实停牌日期用，取没有行情来源
	 * @param conn
	 * @param mpSrc
	 * @param secCode
	 * @param markDate
	 * @return
	 * @throws SQLException
	 */
	public Date getLastMpDate(Connection conn, String mpSrc, String secCode,
			Date markDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Takes MAX over checked rows on or before markDate, with an optional platform filter. The
		// aggregate always returns one row, so the date is simply null when nothing matches. mpSrc
		// comes before secCode here, unlike the other overloads; callers in this class pass an
		// empty string for it.
		Date mpDate = null;
		try {
			sql = " SELECT MAX(D_MKT) AS D_MKT FROM T_D_MP_SEC_MKT  WHERE  C_SEC_CODE = ? AND D_MKT <= ?  and n_check_state = 1  ";
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				sql += " AND C_DV_PLAT = ? ";
			}
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				pst.setString(3, mpSrc);
			}
			rs = pst.executeQuery();
			if(rs.next()){
				mpDate = rs.getDate(1);
			}
		} catch (SQLException ex) {
			logger.log("取最近行情日期，以判断真实停牌日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	/**
	 * 取最近一条正常交易状态的行情日期，以判断真实停牌日期
	 * @param conn
	 * @param secCode  证券代码 
	 * @param markDate
	 * @return
	 */
	public Date getLastTpMpDate(Connection conn, String secCode, Date markDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		// Returns the newest checked date on or before markDate whose C_HQZT_CODE is HQZT_ZCJYWCJ,
		// HQZT_JWTP, HQZT_ZCJY, null or a single space; ordering and then ROWNUM = 1 keeps that
		// row. Returns null when there is none. Errors are printed and rethrown rather than
		// logged.
		Date tpmpDate = null;
		try {
			sql = " SELECT D_MKT FROM(SELECT D_MKT AS D_MKT FROM T_D_MP_SEC_MKT  WHERE  C_SEC_CODE = ? AND D_MKT <= ?" +
					" AND  (C_HQZT_CODE IN ('HQZT_ZCJYWCJ','HQZT_JWTP','HQZT_ZCJY') OR C_HQZT_CODE IS NULL or C_HQZT_CODE = ' ') AND n_check_state = 1 ORDER BY D_MKT DESC)" +
					"  WHERE ROWNUM = 1";
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				tpmpDate = rs.getDate(1);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tpmpDate;
	}
	/**
	 * 取最近一条停牌(HQZT_TPCQ、HQZT_AMAC)行情日期，以判断真实停牌日期
	 * @param conn
	 * @param secCode  证券代码 
	 * @param markDate
	 * @return
	 */
	public Date getLastFTpMpDate(Connection conn, String secCode, Date markDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		// Returns the newest checked date on or before markDate with code HQZT_TPCQ or HQZT_AMAC.
		// MAX yields one row, with a null date when nothing matches.
		Date tpmpDate = null;
		try {
			sql = " SELECT MAX(D_MKT) AS D_MKT FROM T_D_MP_SEC_MKT  WHERE  C_SEC_CODE = ? AND D_MKT <= ?" +
					" AND C_HQZT_CODE IN ('HQZT_TPCQ','HQZT_AMAC') and n_check_state = 1  ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				tpmpDate = rs.getDate(1);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tpmpDate;
	}
	
	
	/**
	 * 判断估值汇率行情在日期区间内是否存在AMAC行情
	 * @param conn
	 * @param valPrCode
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public boolean getTz(Connection conn, String valPrCode, Date beginDate, Date endDate) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		// Returns true when any checked valuation row for the code, dated within the inclusive
		// range, has C_SUSPENSION equal to 'AMAC行情'; portfolio and price type are not filtered. An
		// SQLException is printed and answered with false instead of being rethrown.
		boolean tz = false;
		try {
			sql = new StringBuilder(" SELECT * FROM T_D_AI_VAL_PR  WHERE C_VAL_PR_CODE = ?")
			.append(" AND D_VAL_ACCT >= ? ")
			.append(" AND D_VAL_ACCT <= ? ")
			.append(" AND C_SUSPENSION = 'AMAC行情' ")
			.append(" AND N_CHECK_STATE = 1 ")
			.toString();
			pst = conn.prepareStatement(sql);
			pst.setString(1, valPrCode);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				tz = true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			
			return tz;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tz;
		
	}
	
	/**
	 * 判断某日是否存在HQZT_AMAC的估值汇率行情
	 * @param conn
	 * @param dDate
	 * @return
	 */
	public boolean getTz(Connection conn, Date dDate) throws SQLException{
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		// Returns true when any checked T_D_AI_VAL_PR row on dDate has C_SUSPENSION 'HQZT_AMAC',
		// across all codes and portfolios. Errors are rethrown.
		boolean tz = false;
		try {
			sql = " SELECT * FROM T_D_AI_VAL_PR  WHERE  D_MKT = ? AND C_SUSPENSION = 'HQZT_AMAC' and n_check_state = 1  ";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(dDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				tz = true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tz;
		
	}
	
	/** 
	 * 从估值汇率行情取证券的估值行情
	 * @param conn  数据库连接
	 * @param port 组合代码
	 * @param secCode 证券内码
	 * @param markDate 行情日期
	 * @param investCls 投资类型
	 * @param issueMode 发行方式
	 * @return  行情价格
	 * @throws SQLException 
	 */
	public double getSecValueMP(Connection conn, String port, String secCode, Date markDate,String investCls,
			String issueMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		
		// Reads the type 'P' valuation price on the exact date, keyed by portfolio, code, invest
		// class and issue mode; check state is not filtered. The loop keeps the last row if
		// several match, and no row gives 0.
		double price = 0D;
		try {
			sql = " SELECT  N_VA_PRICE FROM T_D_AI_VAL_PR  WHERE C_PORT_CODE = ? AND C_VAL_PR_CODE = ? AND D_VAL_ACCT = ? AND C_DV_INVEST_CLS = ?  AND C_DV_ISSUE_MODE = ? AND C_PR_TYPE = 'P' ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, YssFun.toSqlDate(markDate));
			pst.setString(4, investCls);
			pst.setString(5, issueMode);
			rs = pst.executeQuery();
			while(rs.next()){
				price = rs.getDouble("N_VA_PRICE");
			}
		} catch (SQLException ex) {
			logger.log("根据查询条件从估值汇率行情表查询估值行情时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}
	
	/**
	 * 取估值查询条件对应的估值汇率行情HashMap
	 * @param conn
	 * @param port
	 * @param markDate
	 * @param secCondition
	 * @return
	 * @throws Exception
	 */
	public HashMap<String,Double> getSecValueMPMap(Connection conn, String port, Date markDate, List<String> secCondition) throws Exception{
		// Each condition string is code, invest class and issue mode joined with '-'. It is
		// compared with the same concatenation of the table columns, and the whole list is passed
		// as one SQL array. Prices are read on markDate for the portfolio, with no check-state or
		// price-type filter.
		HashMap<String,Double> secValueMPMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		try{
			secValueMPMap = new HashMap<String,Double>();
			sql = " SELECT * FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_VAL_PR_CODE || '-' || C_DV_INVEST_CLS || '-' || C_DV_ISSUE_MODE in (select * from table(?))";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			OraDbTool dbTool = OraDbTool.newInstance();
			dbTool.set("dbservice001");
			Array array = dbTool.sqlOverLongCondition(secCondition.toArray(new String[0]));
			pst.setArray(3, array);
			rs = pst.executeQuery();
			while(rs.next()){
				 // The map is keyed by C_VAL_PR_CODE alone, so conditions X-C1-M1 and X-C2-M1 both
				 // land under X, and the later fetched row wins.
				 secValueMPMap.put(rs.getString("C_VAL_PR_CODE"),rs.getDouble("N_VA_PRICE"));
			}
			
			return secValueMPMap;
		}catch (SQLException ex) {
			logger.log("根据查询条件从估值汇率行情表查询估值行情(批量查询)时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	
	/** 
	 * 从估值汇率行情取证券的估值行情，返回行情对象
	 * @param conn  数据库连接
	 * @param port 组合代码
	 * @param secCode 证券内码
	 * @param markDate 行情日期
	 * @param investCls 投资类型
	 * @param issueMode 发行方式
	 * @return  行情对象
	 * @throws SQLException 
	 */
	public MarketPricePojo getMarketPrice(Connection conn, String port, String secCode, Date markDate,String investCls,
			String issueMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		
		// Always returns a MarketPricePojo. With no matching row none of its setters runs, and
		// with several rows the last row's values remain. Only the price fields and the suspension
		// text are set here.
		MarketPricePojo mpPojo = null;
		try {
			mpPojo = new MarketPricePojo();
			sql = " SELECT  N_VA_PRICE,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,C_SUSPENSION FROM T_D_AI_VAL_PR  WHERE C_PORT_CODE = ? AND C_VAL_PR_CODE = ? AND D_VAL_ACCT = ? AND C_DV_INVEST_CLS = ?  AND C_DV_ISSUE_MODE = ? AND C_PR_TYPE = 'P' ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, YssFun.toSqlDate(markDate));
			pst.setString(4, investCls);
			pst.setString(5, issueMode);
			rs = pst.executeQuery();
			while(rs.next()){
				mpPojo.setPrice(rs.getDouble("N_VA_PRICE"));
				mpPojo.setBuyPrice(rs.getDouble("N_PRICE_BUY"));
				mpPojo.setClosePrice(rs.getDouble("N_PRICE_CLOSE"));
				mpPojo.setSellPrice(rs.getDouble("N_PRICE_SELL"));
				mpPojo.setSuspension(rs.getString("C_SUSPENSION"));
			}
		} catch (SQLException ex) {
			logger.log("根据查询条件从估值汇率行情表查询估值行情，返回估值行情队形时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpPojo;
	}

	/**
	 * 查询某只证券在规定时间内的正常行情记录次数
	 * @param conn
	 * @param secCode
	 * @param beginDate 开始日期
	 * @param endDate 截止日期
	 * @return
	 */
	public int querySecMPTimes(Connection conn, String secCode, Date beginDate,
			Date endDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Counts checked rows in the inclusive range whose N_PRICE_OPEN is not 0, across classes
		// and platforms. Rows on days 1, 2 and 3, where day 2 opens at 0, count 2.
		int times = 0;
		String sql = null;		
		try{
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT COUNT(*) AS COUNT FROM T_D_MP_SEC_MKT A ");
			sqlBuffer.append(" WHERE A.C_SEC_CODE = ? AND A.D_MKT >= ? AND A.D_MKT <= ? AND A.N_CHECK_STATE = 1 AND A.N_PRICE_OPEN <> 0");
			sql = sqlBuffer.toString();
			Object[] params = new Object[] {  secCode ,  beginDate ,  endDate };
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			if(rs.next()){
				times = rs.getInt("COUNT");
			}
		}catch (SQLException ex) {
			logger.log("查询证券在一个日期段的正常行情次数时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return times;
	}
	
	/**
	 * 查询在一个日期段的证券行情信息，按日期升序
	 * @param conn
	 * @param secCode
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryOrderedSecMP(Connection conn, String secCode, Date beginDate,
			Date endDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// The LinkedHashMap keeps the ascending D_MKT order of the query, which a plain HashMap
		// would lose. The map is created on the first row, so an empty range returns null, not an
		// empty map. Two rows on the same date collapse into the last one.
		HashMap<Date, Double> secMPMap = null;		
		try{
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT D_MKT, N_PRICE_CLOSE FROM T_D_MP_SEC_MKT A ");
			sqlBuffer.append(" WHERE A.C_SEC_CODE = ? AND A.D_MKT >= ? AND A.D_MKT <= ? AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" ORDER BY D_MKT ASC");
			String sql = sqlBuffer.toString();
			Object[] params = new Object[] {  secCode ,  beginDate ,  endDate };
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while(rs.next()){
				if(secMPMap == null){
					secMPMap = new LinkedHashMap<Date, Double>();
				}
				secMPMap.put(rs.getDate("D_MKT"), rs.getDouble("N_PRICE_CLOSE"));
			}
		}catch (SQLException ex) {
			logger.log("查询在一个日期段的证券行情信息时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMPMap;
	}

	/**
	 * 获取最近估值汇率行情
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	public Object[] getSecActMP(Connection conn,String port,String secCode,Date actDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		// Returns {price, date} of the newest type 'P' valuation row for the portfolio and code on
		// or before actDate, skipping C_DATA_IDF 'Z'; the price is boxed as a Double. With no row
		// it returns {0.0, null}, so callers check the date for null.
		double price = 0;
		Date lastDate = null;
		try{
			sql = " SELECT N_VA_PRICE,D_VAL_ACCT FROM (SELECT  N_VA_PRICE,D_VAL_ACCT FROM T_D_AI_VAL_PR  WHERE C_PORT_CODE = ? AND C_VAL_PR_CODE = ? AND D_VAL_ACCT <= ?  AND C_PR_TYPE = 'P' AND c_data_idf != 'Z' ORDER BY D_VAL_ACCT DESC) WHERE ROWNUM = 1 ";
			pst = conn.prepareStatement(sql);
			pst.setString(1,port);
			pst.setString(2,secCode);
			pst.setDate(3,YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				price = rs.getDouble("N_VA_PRICE");
				lastDate = rs.getDate("D_VAL_ACCT");
			}
		}catch(SQLException ex){
			logger.log("获取最近估值汇率行情时失败!",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		return new Object[]{price,lastDate};
	}
	
	/**
	 * 获取证券相对基准日期的最近一日的估值汇率行情日期
	 * @param conn
	 * @param secCode 证券内码
	 * @param markDate 基准日期
	 * @param portCode 组合代码
	 * @return
	 * @throws SQLException
	 */
	public Date getLastPrMpDate(Connection conn, String secCode,
			Date markDate,String portCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Searches strictly before markDate with no issue-mode filter. markDate is the starting
		// value, so it is returned when nothing is found; getLastMtkValue relies on this.
		Date mpDate = markDate;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT D_VAL_ACCT FROM T_D_AI_VAL_PR A WHERE  D_VAL_ACCT < ? AND A.C_VAL_PR_CODE = ?");
			buffer.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ORDER BY D_VAL_ACCT DESC ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			pst.setString(3, portCode);
			
			rs = pst.executeQuery();
			if(rs.next()) {
				mpDate = rs.getDate("D_VAL_ACCT"); 
			}
		} catch( SQLException ex ) {
			logger.log("获取证券相对基准日期的最近一日的行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	/**
	 * 获取证券不晚于基准日期的最近一日的估值汇率行情日期
	 * @param conn
	 * @param secCode 证券内码
	 * @param markDate 基准日期
	 * @param portCode 组合代码
	 * @return
	 * @throws SQLException
	 */
	public Date getLastPrMpDateD(Connection conn, String secCode,
			Date markDate,String portCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Differs from getLastPrMpDate only in its inclusive bound, so a valuation row on markDate
		// itself counts. Since markDate is also the fallback, the result equals markDate both when
		// such a row exists and when there is no row at all.
		Date mpDate = markDate;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(" SELECT D_VAL_ACCT FROM T_D_AI_VAL_PR A WHERE  D_VAL_ACCT <= ? AND A.C_VAL_PR_CODE = ?");
			buffer.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 ORDER BY D_VAL_ACCT DESC ");
			pst = conn.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(markDate));
			pst.setString(2, secCode);
			pst.setString(3, portCode);
			
			rs = pst.executeQuery();
			if(rs.next()) {
				mpDate = rs.getDate("D_VAL_ACCT"); 
			}
		} catch( SQLException ex ) {
			logger.log("获取证券相对基准日期的最近一日的行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return mpDate;
	}
	
	/**
	 * 获取证券相对基准日期的最近一日的行情日期，取证券行情与估值汇率行情中较晚的一个。
	 * @param conn
	 * @param secCode
	 * @param markDate
	 * @param mpSrc
	 * @param port
	 * @param issueMode
	 * @param hqztCode		行情属性代码
	 * @param isEtfPort		是否是ETF组合    IS_ETF_PORT
	 * @return
	 * @throws Exception
	 */
	public Date getLastMpDate(Connection conn, String secCode,
			Date markDate,String mpSrc,
			String port,String issueMode,String hqztCode,boolean isEtfPort) throws Exception {
		// Combines getLastPrDate (valuation date strictly before markDate, by portfolio and issue
		// mode) with getLastMktDate (market date strictly before markDate, with the hqzt and ETF
		// rules). A missing market date is replaced by a fixed early date, so the comparison
		// always has two values. When prDate is null, that replacement can itself be returned.
		// Otherwise YssFun.dateDiff decides which date is returned.
		try{
			Date prDate = 
				SecMpHandler.getInstance().getLastPrDate(conn,secCode,markDate,port,issueMode);//估值汇率行情
			Date mktDate = 
				SecMpHandler.getInstance().getLastMktDate(conn, markDate, secCode, mpSrc, hqztCode, isEtfPort);//证券行情
			mktDate = mktDate != null ? mktDate : YssFun.toDate("1900-01-01");
			if(prDate == null || YssFun.dateDiff(mktDate, prDate) < 0){
				return mktDate;
			}
			return prDate;
		}catch(SQLException ex){
			logger.log("返回符合条件的最近一日的行情日期时失败!",ex);
			throw ex;
		}
	}
	
	/**
	 * 取得估值汇率行情中基准日期之前最近的一日行情日期
	 * @param conn 数据库连接
	 * @param secCode 证券内码
	 * @param markDate 基准日期
	 * @param port 组合代码
	 * @param issueMode 发行方式
	 * @return
	 */
	public Date getLastPrDate(Connection conn, String secCode,
			Date markDate,String port,String issueMode) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		// Takes MAX over checked type 'P' valuation rows strictly before markDate for the
		// portfolio, code and issue mode. One aggregate row comes back, with a null date when none
		// match.
		Date mpDate = null;
		try
		{
			buf.append("SELECT MAX(D_VAL_ACCT) AS D_VAL_ACCT ");
			buf.append(" FROM T_D_AI_VAL_PR ");
			buf.append(" WHERE N_CHECK_STATE = 1 AND C_PR_TYPE = 'P' ");
			buf.append("       AND C_PORT_CODE = ? AND D_VAL_ACCT < ? AND  C_VAL_PR_CODE = ? ");
			buf.append(" AND C_DV_ISSUE_MODE = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			pst.setString(3, secCode);
			pst.setString(4, issueMode);
			rs = pst.executeQuery();
			while(rs.next())
			{
				mpDate = rs.getDate("D_VAL_ACCT");
			}
		} catch(SQLException ex) {
			logger.log("根据查询条件从估值汇率行情表查询最近一日行情日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return mpDate;
	}

	/**
	 * 取得证券行情中基准日期之前最近的一日行情日期
	 * @param conn
	 * @param markDate
	 * @param secCode
	 * @param mpSrc
	 * @param hqztCode
	 * @param isEtfPort
	 * @return
	 */
	public Date getLastMktDate(Connection conn, Date markDate, String secCode, String mpSrc,
			String hqztCode, boolean isEtfPort) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		// Takes MAX over checked 'IN' and 'OU' market rows strictly before markDate, narrowed by
		// hqztCode, the optional platform and the ETF rule. Placeholders are the code, markDate,
		// then the optional platform; the hqztCode text is spliced, not bound.
		Date mpDate = null;
		try{
			buf.append(" SELECT  MAX(D_MKT) AS D_MKT ");
			buf.append(" FROM T_D_MP_SEC_MKT A ");
			buf.append(" WHERE  C_SEC_CODE = ?  AND A.D_MKT < ? ");
			buf.append(" AND A.N_CHECK_STATE = 1 ");
			buf.append(" AND C_MKT_CLS IN ('IN', 'OU') ");//市场类型
			if("'HQZT_ZCJY'".equals(hqztCode)){
				buf.append(" AND (A.C_HQZT_CODE = 'HQZT_ZCJY' OR TRIM(A.C_HQZT_CODE) IS NULL) "); //手工导入的证券 行情属性 为空 和 正常交易
			}else{
				buf.append(" AND A.C_HQZT_CODE IN (");
				buf.append(hqztCode);
				buf.append(") ");
			}
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buf.append(" AND C_DV_PLAT = ? ");
			}
			//若为ETF组合再加条件A.C_HQZT_CODE != 'HQZT_AMAC'
			if (isEtfPort) {	
				buf.append(" AND ((TRIM(A.C_HQZT_CODE) IS NOT NULL AND A.C_HQZT_CODE != 'HQZT_AMAC') OR TRIM(A.C_HQZT_CODE) IS NULL) ");
			}
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				pst.setString(3, mpSrc);
			}
			rs = pst.executeQuery();
			while(rs.next()){
				mpDate = rs.getDate("D_MKT");
			}
		}catch(SQLException ex){
			logger.log("根据查询条件从估值汇率行情表查询最近一日行情日期时失败!", ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return mpDate;
	}
	
	/**
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param investClass 投资类型
	 * @param issueMode 发行方式
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getLastSecMkt(Connection conn, String secCode,
			Date mpDate, String mpSrc,String port,double pricefrc,
            String investClass,String issueMode) throws SQLException {
		// Tries the valuation row for the exact date, portfolio, invest class and issue mode
		// first. Only when that is absent does it read the market row on mpDate, with prices
		// divided by pricefrc. Returns null when neither exists.
		SecMkt secMkt = null;
		//取证券投资评估汇率行情
		secMkt = getPrSecMktWithInvest(conn, secCode, mpDate, port,investClass,issueMode);
		//行情为空取证券行情
		if (secMkt == null){
			secMkt = getMpSecMkt(conn,secCode,mpDate,mpSrc,port,pricefrc);
		}
		return secMkt;
	}

	/**
	 * 从估值汇率行情取证券的估值行情
     * 返回行情实体
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param mpDate 行情日期
	 * @param investClass 投资类型
	 * @param issueMode 发行方式
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getPrSecMktWithInvest(Connection conn, String secCode, Date mpDate,
			String port,String investClass,String issueMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Every price field except buy and sell is filled with N_VA_PRICE, so callers reading
		// average, high or low get the valuation price. C_SUSPENSION goes into the SecMkt
		// description, which priorPreMp reads. Only the first row is used.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT N_VA_PRICE AS N_PRICE_CLOSE,N_VA_PRICE as N_PRICE_AVG,N_VA_PRICE as N_PRICE_HIGH,N_VA_PRICE as N_PRICE_LOW, ");
			buffer.append(" N_PRICE_BUY as N_PRICE_BUY,N_PRICE_SELL as N_PRICE_SELL, C_SUSPENSION FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 ");
			buffer.append(" AND C_PR_TYPE = 'P' AND d_val_acct = ? ");
			buffer.append(" AND C_VAL_PR_CODE = ? AND C_PORT_CODE =  ? " );
			buffer.append(" AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? ");
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			pst.setString(index++, investClass);
			pst.setString(index++, issueMode);
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
			}
		} catch (SQLException ex) {
			logger.log("根据组合日期证券获取估值汇率行情实体时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	/**
	 * 从估值汇率行情取证券的估值行情
     * 返回行情实体
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param mpDate 行情日期
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getPrSecMkt(Connection conn, String secCode, Date mpDate,
			String port) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Uses the same field mapping without invest-class or issue-mode filters; priorPreMp calls
		// it on the latest valuation date.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT N_VA_PRICE AS N_PRICE_CLOSE,N_VA_PRICE as N_PRICE_AVG,N_VA_PRICE as N_PRICE_HIGH,N_VA_PRICE as N_PRICE_LOW, ");
			buffer.append(" N_PRICE_BUY as N_PRICE_BUY,N_PRICE_SELL as N_PRICE_SELL, C_SUSPENSION FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 ");
			buffer.append(" AND C_PR_TYPE = 'P' AND d_val_acct = ? ");
			buffer.append(" AND C_VAL_PR_CODE = ? AND C_PORT_CODE =  ? " );
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
			}
		} catch (SQLException ex) {
			logger.log("根据组合日期证券获取估值汇率行情实体时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	/**
	 * 从估值汇率行情取证券的估值行情
     * 返回行情实体
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param mpDate 行情日期
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getPrSecMkt(Connection conn, String secCode, Date mpDate, String port, String issueMode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Adds an issue-mode filter; getLastPrSecMP calls it with TradeMarksConsts.SS. Errors are
		// printed and rethrown rather than logged.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT N_VA_PRICE AS N_PRICE_CLOSE,N_VA_PRICE as N_PRICE_AVG,N_VA_PRICE as N_PRICE_HIGH,N_VA_PRICE as N_PRICE_LOW, ");
			buffer.append(" N_PRICE_BUY as N_PRICE_BUY,N_PRICE_SELL as N_PRICE_SELL, C_SUSPENSION FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 ");
			buffer.append(" AND C_PR_TYPE = 'P' AND d_val_acct = ? ");
			buffer.append(" AND C_VAL_PR_CODE = ? AND C_PORT_CODE =  ? ");
			buffer.append(" AND C_DV_ISSUE_MODE = ? ");
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			pst.setString(index++, issueMode);
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	/**
	 * 从估值汇率行情取证券的估值行情(cDataf字段可以多个)
    * 返回行情实体
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param mpDate 行情日期
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getPrSecMkt(String cDataf,Connection conn, String secCode, Date mpDate,
			String port) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// cDataf is spliced into an IN ( ) list on c_data_idf, so it must already be quoted,
		// comma-separated SQL text. The other filters match the four-argument form, but the
		// leading parameter position differs from the other overloads.
		SecMkt secMkt = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT N_VA_PRICE AS N_PRICE_CLOSE,N_VA_PRICE as N_PRICE_AVG,N_VA_PRICE as N_PRICE_HIGH,N_VA_PRICE as N_PRICE_LOW, ");
			buffer.append(" N_PRICE_BUY as N_PRICE_BUY,N_PRICE_SELL as N_PRICE_SELL, C_SUSPENSION FROM T_D_AI_VAL_PR WHERE N_CHECK_STATE = 1 ");
			buffer.append(" AND C_PR_TYPE = 'P' AND d_val_acct = ? ");
			buffer.append(new StringBuilder(" AND C_VAL_PR_CODE = ? AND C_PORT_CODE =  ?  and  c_data_idf in (")
			   .append(cDataf)
			   .append(" )").toString());
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++, YssFun.toSqlDate(mpDate));
			pst.setString(index++, secCode);
			pst.setString(index++, port);
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMkt.setC_DESC(rs.getString("C_SUSPENSION"));
			}
		} catch (SQLException ex) {
			logger.log("根据组合日期证券获取估值汇率行情实体时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	
	
	/**
	 * 从证券行情表取证券估值行情
     * 返回行情实体
	 * @param conn  数据库连接
	 * @param secCode 证券内码
	 * @param mpDate 行情日期
	 * @param mpSrc 行情来源
	 * @return  行情实体
	 * @throws SQLException 
	 */
	public SecMkt getMpSecMkt(Connection conn, String secCode, Date mpDate,
			String mpSrc,String port,double pricefrc) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Boolean flag = false;
		SecMkt secMkt = null;
		// Divides every price by pricefrc inside the SQL, treating 0 as 1 so the division stays
		// defined. A pricefrc of 100 turns a close of 250 into 2.5, while 0 leaves 250. The
		// divisor is written into the SQL text as a number literal, not bound.
		double pricebj = pricefrc;
		if (pricefrc ==0){
			pricebj =1;
		}
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(new StringBuilder(" SELECT A.N_PRICE_CLOSE/")
					   .append(pricebj)
					   .append(" AS N_PRICE_CLOSE, A.N_PRICE_AVG/")
					   .append(pricebj)
					   .append(" AS N_PRICE_AVG,").toString());
			buffer.append(new StringBuilder(" A.N_PRICE_HIGH/")
					   .append(pricebj)
					   .append(" AS N_PRICE_HIGH,A.N_PRICE_LOW/")
					   .append(pricebj)
					   .append(" AS N_PRICE_LOW,").toString());
			buffer.append(new StringBuilder(" A.N_PRICE_BUY/")
					   .append(pricebj)
				       .append(" AS N_PRICE_BUY, A.N_PRICE_SELL/")
				       .append(pricebj)
				       .append(" AS N_PRICE_SELL ").toString());
			buffer.append(" FROM T_D_MP_SEC_MKT A  ");
			buffer.append(" WHERE D_MKT = ?  AND C_SEC_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			if(!StringUtil.IsNullOrEmptyT(mpSrc)){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			pst = conn.prepareStatement(buffer.toString());
			// Bindings: mpDate, code, then the optional platform.
			int index2 = 1;
			pst.setDate(index2++, YssFun.toSqlDate(mpDate));
			pst.setString(index2++, secCode);
			if(flag){
				pst.setString(index2++, mpSrc);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
			}
		} catch (SQLException ex) {
			logger.log("根据组合证券日期行情来源时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		
		return secMkt;
	}
	
	/**
	 * 存款投资追加折扣系数时用
	 * @param conn
	 * @param secCode
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryOrderedSecMPForJz(Connection conn, String secCode, Date beginDate,
			Date endDate,double rate,double slindingRate,boolean sffd) throws SQLException {
		// Turns each checked close in the inclusive range into a rate per date. The LinkedHashMap
		// keeps ascending date order, and a range with no rows returns null.
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<Date, Double> secMPMap = null;		
		try{
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT D_MKT, N_PRICE_CLOSE FROM T_D_MP_SEC_MKT A ");
			sqlBuffer.append(" WHERE A.C_SEC_CODE = ? AND A.D_MKT >= ? AND A.D_MKT <= ? AND A.N_CHECK_STATE = 1 ");
			sqlBuffer.append(" ORDER BY D_MKT ASC");
			String sql = sqlBuffer.toString();
			Object[] params = new Object[] {  secCode ,  beginDate ,  endDate };
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while(rs.next()){
				double rateJz = 0d;
				if(secMPMap == null){
					secMPMap = new LinkedHashMap<Date, Double>();
				}
				// With sffd the rate is rate + close × slindingRate × 100; otherwise it is (rate +
				// close × 100) × slindingRate. For rate 1.5, close 0.02 and slindingRate 0.9, sffd
				// gives 1.5 + 1.8 = 3.3, and the other branch gives (1.5 + 2) × 0.9 = 3.15.
				if (sffd){
					rateJz = YssD.add(rate,YssD.mul(YssD.mul(rs.getDouble("N_PRICE_CLOSE"),slindingRate),100));
				}else {
					rateJz =  YssD.mul(YssD.add(rate,YssD.mul(rs.getDouble("N_PRICE_CLOSE"),100)),slindingRate);
				}
				secMPMap.put(rs.getDate("D_MKT"), rateJz);
			}
		}catch (SQLException ex) {
			logger.log("存款投资追加折扣系数时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMPMap;
	}
	
	
	/**
	 * 查询根据起止日期查询ETF篮子股票每天有行情的证券内码
	 * @param conn
	 * @param port
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public Map<Date,HashSet<String>> querySkepMp(Connection conn, String port, Date beginDate,  
			Date endDate,String mpSrc ) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null; 
		
		// Loads the ETF basket codes for port on endDate and splits them by pricing platform. It
		// then runs querySecMPRS for each group over beginDate to endDate and merges the per-date
		// code sets. Codes whose variety starts with GP on SHJYS or SZJYS go to mpSrc when it is
		// given; all others go to VocabularyConsts.PLAT_BID. Non-SQL exceptions are only printed,
		// so the method can return a partial map or null.
		Map<Date, HashSet<String>> resultMap = null;
		try {
			Map<String, ArrayList<String>> secMap = new HashMap<String, ArrayList<String>>();
			secMap.put(VocabularyConsts.PLAT_BID, new ArrayList<String>());
			if(mpSrc!=null){
				secMap.put(mpSrc, new ArrayList<String>());
			}
			List<String> secList = new ArrayList<String>();
			buffer = new StringBuffer();
			buffer.append(" SELECT C_SEC_CODE FROM T_D_AC_ETF_SKEP WHERE C_TRADE_CODE = ? AND D_TRADE = ? ");
			Object[] params = new Object[] { port , endDate };
			pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
			rs =  pst.executeQuery();
			while(rs.next()){
				secList.add(rs.getString("C_SEC_CODE"));
			}
			for (String secCode : secList){
				SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
				SecBase secBase = secBaseCache.getCacheByKey(secCode);
				if(secBase.getC_SEC_VAR_CODE().startsWith("GP")
						&&(secBase.getC_MKT_CODE().equals(VocabularyConsts.SHJYS)||secBase.getC_MKT_CODE().equals(VocabularyConsts.SZJYS))){
					if(mpSrc!=null){
						secMap.get(mpSrc).add(secCode);
					}else {
						secMap.get(VocabularyConsts.PLAT_BID).add(secCode);
					}
				}else {
					secMap.get(VocabularyConsts.PLAT_BID).add(secCode);
				}
			}
			// The PLAT_BID group is queried first and becomes the result. The mpSrc group's sets
			// are then added date by date, so a date present in both ends with the union of codes.
			if(secMap.get(VocabularyConsts.PLAT_BID)!=null){
				if(!secMap.get(VocabularyConsts.PLAT_BID).isEmpty()){
					resultMap = querySecMPRS(conn, secMap.get(VocabularyConsts.PLAT_BID),beginDate,endDate,VocabularyConsts.PLAT_BID);
				}
			}
			if(mpSrc!=null){
				if(secMap.get(mpSrc)!=null && !secMap.get(mpSrc).isEmpty()){
				Map<Date, HashSet<String>> querySecMPSrc = querySecMPRS(conn, secMap.get(mpSrc), beginDate, endDate, mpSrc);
				// resultMap is still null here when the PLAT_BID group was empty, so it is created
				// before merging.
				if(resultMap ==null){
					resultMap = new HashMap<Date, HashSet<String>>();
				}
				Iterator<Date> it = querySecMPSrc.keySet().iterator();
				while(it.hasNext()){
					Date itDate = it.next();
					if(resultMap!=null){
						if(resultMap.get(itDate)!=null){
							resultMap.get(itDate).addAll(querySecMPSrc.get(itDate));
						}else {
							resultMap.put(itDate, querySecMPSrc.get(itDate));
						}
					}else {
						resultMap.put(itDate, querySecMPSrc.get(itDate));
					}
					
				}
				}
			}
		}catch (SQLException ex) {
			logger.log("查询根据起止日期查询ETF篮子股票每天有行情的证券内码时失败!", ex);
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		
		return resultMap;
	}
	
	/**
	 * 查询根据起止日期查询有行情的证券内码
	 * @param conn
	 * @param secList
	 * @param beginDate
	 * @param endDate
	 * @param mpSrc
	 * @return
	 * @throws Exception 
	 */
	public Map<Date,HashSet<String>> querySecMPRS(Connection conn, List<String> secList, Date beginDate, 
			Date endDate,String mpSrc) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;
		// Returns a map from date to the set of codes with a checked row on that date. Rows must
		// fall in the inclusive range, be on platform mpSrc, and have N_PRICE_OPEN not 0. The
		// codes go into the helper table first, after it is cleared. A null or empty secList
		// returns null; a list with no priced rows returns an empty map.
		if (secList != null && !secList.isEmpty()) {
			Map<Date,HashSet<String>> mpMap = null;
			try {
				buffer = new StringBuffer();
				mpMap = new HashMap<Date,HashSet<String>>();
				buffer.append(" SELECT C_SEC_CODE,D_MKT FROM T_D_MP_SEC_MKT SEC JOIN  R_D_FEE_ID FEE ")
				.append(" ON FEE.ID_D_AC_TD_IVT =SEC.C_SEC_CODE ")
				.append("  WHERE  ")
				.append(" D_MKT BETWEEN ? AND ? AND C_DV_PLAT = ?  AND N_CHECK_STATE = 1 AND N_PRICE_OPEN <> 0 ");
				// 清空临时表
				TempTableUtil.clearTempFeeId(conn);
				// 保存待估值数据ID
				TempTableUtil.insertTempFeeId(conn, secList);
				Object[] params = new Object[] { beginDate,endDate,mpSrc};
				pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()) {
					// A HashSet per date ignores a code that appears twice on one date, for
					// example under two market classes.
					if(mpMap.containsKey(rs.getDate("D_MKT"))){
						mpMap.get(rs.getDate("D_MKT")).add(rs.getString("C_SEC_CODE"));
					}else {
						HashSet<String> secSet = new HashSet<String>();
						secSet.add(rs.getString("C_SEC_CODE"));
						mpMap.put(rs.getDate("D_MKT"), secSet);
					}
				}
				return mpMap;
			} catch (SQLException ex) {
				logger.log("获取一批证券的行情时失败!", ex);
				throw ex;
			} finally {
				DBUtils.cleanUp(rs, pst);
				StringUtil.clearStringBuffer(buffer);
			}
		}
		return null;
	}
	
	/**
	 * 获取一只证券时间段内最新的数据
	 * @param conn
	 * @param secCode
	 * @param beginDate
	 * @param endDate
	 * @param port
	 * @param mpsrc
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getLastMpSecMkt(Connection conn, String secCode,
			Date beginDate,Date endDate,String port,String mpsrc) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Both bounds are exclusive: with rows on days 2, 4 and 6, beginDate day 2 and endDate day
		// 6 return the day 4 row. The newest row in the window is returned, with its D_MKT kept as
		// a string; returns null when none exists.
		SecMkt secMkt = null;
		try{
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT A.N_PRICE_CLOSE, A.N_PRICE_AVG,A.D_MKT,");
			buffer.append(" A.N_PRICE_HIGH,A.N_PRICE_LOW, A.N_PRICE_BUY,A.N_PRICE_SELL");
			buffer.append(" FROM T_D_MP_SEC_MKT A  ");
			buffer.append(" WHERE D_MKT > ? AND D_MKT < ?  AND C_SEC_CODE = ? ");
			if (!StringUtil.IsNullOrEmptyT(mpsrc)){
				buffer.append(" AND A.C_DV_PLAT = ? ");
			}
			buffer.append(" AND N_CHECK_STATE = 1 AND A.C_MKT_CLS IN ('IN', 'OU') ORDER BY D_MKT DESC ");
			pst = conn.prepareStatement(buffer.toString());
			int index = 1;
			pst.setDate(index++,YssFun.toSqlDate(beginDate));
			pst.setDate(index++,YssFun.toSqlDate(endDate));
			pst.setString(index++, secCode);
			if (!StringUtil.IsNullOrEmptyT(mpsrc)){
				pst.setString(index++, mpsrc);
			}
			rs = pst.executeQuery();
			if(rs.next()){
				secMkt = new SecMkt();
				secMkt.setD_MKT(rs.getString("D_MKT"));
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
			}
		}catch(SQLException ex){
			ex.printStackTrace();
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	/**
	 * 取最近一条非停牌(HQZT_TPCQ、HQZT_AMAC以外)行情日期，以判断真实停牌日期
	 * @param conn
	 * @param secCode  证券代码 
	 * @param markDate
	 * @return
	 */
	public Date getLastTpMpDateSM(Connection conn, String secCode, Date markDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;		
		// Returns the newest checked date on or before markDate whose C_HQZT_CODE is outside
		// HQZT_TPCQ and HQZT_AMAC, or blank after trimming. The explicit TRIM test is needed
		// because NOT IN on a null code is not true under SQL null rules.
		Date tpmpDate = null;
		try {
			sql = " SELECT D_MKT FROM ( SELECT D_MKT FROM T_D_MP_SEC_MKT  WHERE  C_SEC_CODE = ? AND D_MKT <= ? AND  (C_HQZT_CODE NOT IN ('HQZT_TPCQ','HQZT_AMAC') OR TRIM(C_HQZT_CODE) IS NULL)  AND n_check_state = 1 ORDER BY D_MKT DESC) WHERE ROWNUM = 1";
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(markDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				tpmpDate = rs.getDate(1);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return tpmpDate;
	}
	
	/**
	 * 获取证券的行情，估值汇率行情优先，没有时取证券行情
	 * @param conn
	 * @param mpPojo
	 * @param lastMpDate
	 * @param port
	 * @return
	 */
	public SecMkt getLastSecMkt(Connection conn,
			MarketPricePojo mpPojo, Date lastMpDate, String port) throws SQLException {
		// Follows the same two-step order as the eight-argument form. Code, invest class and issue
		// mode come from mpPojo, and the market fallback goes through getMpSecMkt(conn,
		// lastMpDate, mpPojo, port), which can also match on C_KXD.
		SecMkt secMkt = null;
		//取证券投资评估汇率行情
		secMkt = getPrSecMktWithInvest(conn, mpPojo.getSecCode(), lastMpDate, port,mpPojo.getInvestClass(),mpPojo.getIssueMode());
		//行情为空取证券行情
		if (secMkt == null){
			secMkt = getMpSecMkt(conn,lastMpDate,mpPojo,port);
		}
		return secMkt;
	}
	
	/**
	 * 取得证券行情数据
	 * @param conn
	 * @param lastMpDate
	 * @param mpPojo
	 * @param port
	 * @return
	 */
	public SecMkt getMpSecMkt(Connection conn,Date lastMpDate,MarketPricePojo mpPojo,String port) throws SQLException{
		SecMkt secMkt = null;
		// The C_KXD-matching query is used only when the pojo's C_KXD is not blank and its
		// platform is PLAT_CM. Otherwise the plain market query divides by the pojo's price
		// factor.
		if(!StringUtil.IsNullOrEmpty(mpPojo.getC_KXD().trim()) && "PLAT_CM".equals(mpPojo.getMpSrc())){
			secMkt = getMpSecMkt(conn,lastMpDate,port,mpPojo);
		}else {
			secMkt = getMpSecMkt(conn, mpPojo.getSecCode(), lastMpDate, mpPojo.getMpSrc(),
					port, mpPojo.getPriceFcr());
		}
		return secMkt;
	}
	
	/**
	 * 取得证券的行情数据(按C_KXD匹配)
	 * @param conn
	 * @param mpDate
	 * @param port
	 * @param mpPojo
	 * @return
	 * @throws SQLException
	 */
	public SecMkt getMpSecMkt(Connection conn, Date mpDate,String port,MarketPricePojo mpPojo) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Boolean flag = false;
		SecMkt secMkt = null;
		// Divides by the price factor as the six-argument form does, with 0 treated as 1, and adds
		// an exact C_KXD match. NVL turns a null C_KXD column into a single space, and an empty
		// pojo value is replaced by VocabularyConsts.Blank before binding.
		double pricebj = mpPojo.getPriceFcr();
		if (mpPojo.getPriceFcr() ==0){
			pricebj =1;
		}
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(new StringBuilder(" SELECT A.N_PRICE_CLOSE/")
					   .append(pricebj)
					   .append(" AS N_PRICE_CLOSE, A.N_PRICE_AVG/")
					   .append(pricebj)
					   .append(" AS N_PRICE_AVG,").toString());
			buffer.append(new StringBuilder(" A.N_PRICE_HIGH/")
					   .append(pricebj)
					   .append(" AS N_PRICE_HIGH,A.N_PRICE_LOW/")
					   .append(pricebj)
					   .append(" AS N_PRICE_LOW,").toString());
			buffer.append(new StringBuilder(" A.N_PRICE_BUY/")
					   .append(pricebj)
				       .append(" AS N_PRICE_BUY, A.N_PRICE_SELL/")
				       .append(pricebj)
				       .append(" AS N_PRICE_SELL ").toString());
			buffer.append(" FROM T_D_MP_SEC_MKT A  ");
			buffer.append(" WHERE D_MKT = ?  AND C_SEC_CODE = ? ");
			buffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CLS IN ('IN', 'OU')");
			buffer.append(" AND NVL(C_KXD,' ') = ? "); 
			if(!StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())){
				buffer.append(" AND C_DV_PLAT = ?");
				flag = true;
			}
			pst = conn.prepareStatement(buffer.toString());
			// Bindings: mpDate, code, the C_KXD value, then the optional platform.
			int index2 = 1;
			pst.setDate(index2++, YssFun.toSqlDate(mpDate));
			pst.setString(index2++, mpPojo.getSecCode());
			pst.setString(index2++, (StringUtil.IsNullOrEmpty(mpPojo.getC_KXD())) ? VocabularyConsts.Blank : mpPojo.getC_KXD());
			if(flag){
				pst.setString(index2++, mpPojo.getMpSrc());
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMkt.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMkt.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMkt.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMkt.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secMkt;
	}
	
	/**
	 * 根据组合ETF篮子，起止日期查询有行情的证券内码
	 * @param conn
	 * @param port
	 * @param beginDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public HashMap<Date,HashSet<String>> querySkepMpSgt(Connection conn, String port, Date beginDate,  
			Date endDate ) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null; 
		
		// Maps each date to the basket codes for port (basket taken on endDate) that have a
		// checked row with a non-zero close within the inclusive range, excluding HQZT_TPCQ rows.
		// Unlike querySkepMp, there is no platform split. The map is always non-null but can be
		// empty.
		HashMap<Date, HashSet<String>>  resultMap = null;
		try {
			resultMap = new HashMap<Date, HashSet<String>>();
			buffer = new StringBuffer();
			buffer.append(" SELECT C_SEC_CODE,D_MKT FROM T_D_MP_SEC_MKT WHERE C_SEC_CODE IN (SELECT C_SEC_CODE");
			buffer.append(" FROM T_D_AC_ETF_SKEP WHERE C_TRADE_CODE = ? AND D_TRADE = ?) ");
			buffer.append(" AND N_CHECK_STATE = 1 AND N_PRICE_CLOSE <> 0  ");
			// Appending a space before comparing keeps rows with a null C_HQZT_CODE. In Oracle,
			// null || ' ' is ' ', which differs from 'HQZT_TPCQ ', whereas a plain <> test on null
			// would drop the row.
			buffer.append(" AND C_HQZT_CODE || ' ' <> 'HQZT_TPCQ '"); 
			buffer.append(" AND D_MKT BETWEEN ? AND ? ");	
			
			// endDate appears twice: once as the basket date and once as the range end after
			// beginDate.
			Object[] params = new Object[] { port , endDate ,beginDate,endDate };
			pst = QueryRunner.preparedStatement(conn, buffer.toString(), params);
			// A fetch size of 100 lets the driver pull rows in larger batches over long date
			// ranges.
			pst.setFetchSize(100);
			rs =  pst.executeQuery();
			while(rs.next()){
				if(resultMap.containsKey(rs.getDate("D_MKT"))){
					resultMap.get(rs.getDate("D_MKT")).add(rs.getString("C_SEC_CODE"));
				}else {
					HashSet<String> secSet = new HashSet<String>();
					secSet.add(rs.getString("C_SEC_CODE"));
					resultMap.put(rs.getDate("D_MKT"), secSet);
				}
			}
		}catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return resultMap;
	}
	
	/**
	 * 获取证券最近一日的行情，在证券行情与估值汇率行情之间取舍。
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param accDate
	 * @param isPreMP 是否取前行情
	 * @return
	 */
	public double getLastMtkValue(Connection conn,String port,String secCode,Date accDate,boolean isPreMP) throws SQLException{
		// Chooses between valuation and market prices using two dates. lastPrMpDate is the latest
		// valuation date strictly before accDate (accDate itself when none). lastMpDate is the
		// latest market date on or before accDate, on any platform. With no market date the
		// valuation price is used. A lastPrMpDate equal to accDate, which happens only when no
		// earlier valuation row exists, selects the 'IN' close on lastMpDate. getLastPrSecMP never
		// throws; it returns 0 on failure.
		double hq = 0D;
		try{
			Date lastPrMpDate =SecMpHandler.getInstance().getLastPrMpDate(conn, secCode, accDate,port);//估值汇率行情日期
			Date lastMpDate = SecMpHandler.getInstance().getLastMpDate(conn, "", secCode, accDate);
			//没有证券行情时取估值汇率行情
			if(lastMpDate == null){
				hq = getLastPrSecMP(conn,port,secCode,accDate);		
			}else
				if(lastMpDate != null && YssFun.dateDiff(accDate, lastPrMpDate) == 0){
					hq = SecMpHandler.getInstance().getSecMP(conn, secCode, lastMpDate, "N_PRICE_CLOSE","IN");
				}else
					if(lastMpDate != null && YssFun.dateDiff(accDate, lastPrMpDate) != 0 && isPreMP) {//取前行情
						// The two remaining branches call dateDiff with the arguments in opposite
						// order. Equal dates therefore go to the valuation price in both, while
						// the direction of the strict case flips with isPreMP.
						if(YssFun.dateDiff(lastMpDate, lastPrMpDate) >= 0){
							hq = getLastPrSecMP(conn,port,secCode,accDate);	
						}else {
							hq = SecMpHandler.getInstance().getSecMP(conn, secCode, lastMpDate, "N_PRICE_CLOSE","IN");
						}
						
					}else
						if(lastMpDate != null && YssFun.dateDiff(accDate, lastPrMpDate) != 0 && !isPreMP){//不取前行情
							if(YssFun.dateDiff(lastPrMpDate, lastMpDate) >= 0){
								hq = getLastPrSecMP(conn,port,secCode,accDate);	
							}else {
								hq = SecMpHandler.getInstance().getSecMP(conn, secCode, lastMpDate, "N_PRICE_CLOSE","IN");
							}
						}
		}catch(SQLException ex){
			ex.printStackTrace();
			throw ex;
		}
		return hq;
	}
	
	
	/**
	 * 取前行情：最近估值汇率行情为正常交易时取其价格，否则取证券行情。
	 * @param conn
	 * @param port
	 * @param secCode
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 */
	public double priorPreMp(Connection conn,String port,String secCode,Date accDate) throws SQLException {
		// Takes the latest valuation date on or before accDate (accDate when none) and reads that
		// day's valuation row. Its price is used only when the description from C_SUSPENSION reads
		// 正常交易, with or without 【】 brackets. Otherwise, including when no row exists, the newest
		// market close on or before accDate across all classes is returned.
		double retHq = 0D;
		try{
			Date lastPrMpDate = getLastPrMpDateD(conn, secCode, accDate,port);//上一个估汇行情日期
			SecMkt prSecMkt = getPrSecMkt(conn, secCode, lastPrMpDate, port);//上一个估汇行情
			if (prSecMkt != null && ("正常交易".equals(prSecMkt.getC_DESC())||"【正常交易】".equals(prSecMkt.getC_DESC()))){
				retHq = Double.valueOf(prSecMkt.getN_PRICE_CLOSE());
			}else {
				retHq = getSecMP(conn, secCode, accDate, "N_PRICE_CLOSE");
			}
		}catch(SQLException ex){
			ex.printStackTrace();
			throw ex;
		}
		return retHq;
	}
}
