/*
 * Loads checked rows from T_D_AC_TRADE_JDBT for one portfolio and accounting date and turns each
 * row into a JdbtEntity. Each query picks rows by window type, SYFPQ or XHMRQ, taken from
 * T_P_AA_PORT_CLS_DAY. HC queries match accDate against D_TRADE_O and HR queries against
 * D_TRADE_I. The constructor derives the first and last day of accDate's month, and the month-end
 * queries use that pair as their date range. Every query builds its SQL and hands it to
 * queryTradePojos, which runs it and maps each row through setEntity. Most HR queries first check
 * the AO_JDBT_HSFS setting and may return null without querying.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.JdbtEntity;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * <p>Title:JdbtEntityOper.java </p>
 * <p>Description: JDBT 计提数据处理类</p>
 */
public class JdbtEntityOper extends AbEntityOper {
	
	/** 当天所在月份的第一天 */
	public Date beginMonthDate = null;
	/** 当天所在月份的最后一天 */
	public Date lastMonthDate = null;
	
	/**
	 * <p>Title:JdbtEntityOper </p>
	 * <p>Description: 构造函数</p>
	 * @param port
	 * @param accDate
	 */
	public JdbtEntityOper(String port, Date accDate) {
		// The two month-bound calls below read the inherited accDate field, not the parameter.
		// They must finish before any month-end query, because those queries bind beginMonthDate
		// and lastMonthDate.
		super(port, accDate);
		//计算当天所在月份的第一天
		calBeginMothDate();
		//计算当天所在月份最后一天
		calLastMothDate();
	}
	
	/**
	 * <p>Title: calBeginMothDate </p>
	 * <p>Description: 计算当天所在月份的第一天</p>
	 */
	public void calBeginMothDate() {
		// Only the day of month changes; the time of day is kept from accDate. For an accDate on
		// day 17 of a month, the result is day 1 of that same month at the same time.
		Calendar caleBegin = Calendar.getInstance();
		caleBegin.setTime(accDate);
		//设置为当月第一天
		caleBegin.set(Calendar.DATE, 1);
		beginMonthDate = caleBegin.getTime();
	}
	
	/**
	 * <p>Title: calLastMothDate </p>
	 * <p>Description: 计算当前月份最后一天 </p>
	 */
	public void calLastMothDate() {
		// getActualMaximum gives the real length of accDate's month: 31, 30, 29 or 28. That makes
		// lastMonthDate the true last day even in February, again carrying accDate's time of day.
		Calendar caleLast = Calendar.getInstance();
		caleLast.setTime(accDate);
		//设置为当月最后一天
		caleLast.set(Calendar.DATE, caleLast.getActualMaximum(Calendar.DATE));
		lastMonthDate = caleLast.getTime();
	}
	
	/**
	 * <p>Title: querySyfpqHc </p>
	 * <p>Description: 查询 收益分配日HC的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> querySyfpqHc() throws Exception {
		// Keeps only rows with N_CHECK_STATE 1 whose D_TRADE_O equals accDate and lies inside a
		// checked SYFPQ window for the same portfolio. Returns null, not an empty list, when
		// nothing matches.
		List<JdbtEntity> tradePojos = null;			
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_O = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_O BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'SYFPQ' AND B.N_CHECK_STATE = 1) ");
		
		// Values bind to the placeholders by position: port to C_PORT_CODE, then accDate to
		// D_TRADE_O. Adding a placeholder means inserting its value at the matching index.
		Object[] sqlParams = {port, accDate};
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;
	}
	
	/**
	 * <p>Title: querySyfpqHr </p>
	 * <p>Description: 查询收益分配日HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> querySyfpqHr() throws Exception {
		List<JdbtEntity> tradePojos = null;		
		
		// A JDBT_FWFRS setting skips the query and returns null. Because equals is called on the
		// constant, a missing or null setting does not match, and the query runs.
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_FWFRS".equals(jdbtHsfs)) {
			return tradePojos;			
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'SYFPQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}
	
	/**
	 * <p>Title: querySyfpqHrNew </p>
	 * <p>Description: 查询收益分配日HR的数据（新版） </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> querySyfpqHrNew() throws Exception {
		List<JdbtEntity> tradePojos = null;		
		
		// The gate is the reverse of querySyfpqHr's: this variant skips on JDBT_SJZHRS. With
		// JDBT_FWFRS only this method queries, and with JDBT_SJZHRS only querySyfpqHr does. Any
		// other value lets both return the same rows.
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_SJZHRS".equals(jdbtHsfs)) {
			return tradePojos;			
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'SYFPQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}

	/**
	 * <p>Title: queryXhmrqHc </p>
	 * <p>Description: 查询 XHMRQ 日期类型HC的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> queryXhmrqHc() throws Exception {
		// Same selection as querySyfpqHc, but the D_TRADE_O date must fall inside an XHMRQ window
		// rather than a SYFPQ one.
		List<JdbtEntity> tradePojos = null;			
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_O = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_O BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'XHMRQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;
	}
	
	/**
	 * <p>Title: queryXhmrqHr </p>
	 * <p>Description: 查询 XHMRQ 日期类型HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> queryXhmrqHr() throws Exception {
		List<JdbtEntity> tradePojos = null;		
		
		// Same JDBT_FWFRS gate as querySyfpqHr, applied here to XHMRQ windows matched on
		// D_TRADE_I.
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_FWFRS".equals(jdbtHsfs)) {
			return tradePojos;
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'XHMRQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}
	
	/**
	 * <p>Title: queryXhmrqHrNew </p>
	 * <p>Description: 查询 XHMRQ 日期类型HR的数据（新版） </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> queryXhmrqHrNew() throws Exception {
		List<JdbtEntity> tradePojos = null;		
		
		// Skips on JDBT_SJZHRS, mirroring querySyfpqHrNew, so it complements queryXhmrqHr in the
		// same way.
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_SJZHRS".equals(jdbtHsfs)) {
			return tradePojos;
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'XHMRQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}
	
	/**
	 * <p>Title: queryXhmrqHrExistSer </p>
	 * <p>Description: 查询存在代销费的 XHMRQ 日期类型HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> queryXhmrqHrExistSer() throws Exception {
		List<JdbtEntity> tradePojos = null;		
		
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_SJZHRS".equals(jdbtHsfs)) {
			return tradePojos;
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		// Rows with zero N_SERVICE_MONEY are dropped. A NULL N_SERVICE_MONEY also fails the != 0
		// test in SQL, so such rows are excluded too.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? AND N_SERVICE_MONEY != 0 ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'XHMRQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}
	
	/**
	 * <p>Title: queryXhmrqHrNotExistSer </p>
	 * <p>Description: 月末查询当月不存在代销费的 XHMRQ 日期类型HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> queryXhmrqHrNotExistSer() throws Exception {
		List<JdbtEntity> tradePojos = null;
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		// The query runs only when YssFun.dateDiff reports zero between lastMonthDate and accDate
		// and the setting is not JDBT_SJZHRS. In every other case the method returns null.
		if (YssFun.dateDiff(lastMonthDate, accDate) == 0 && !"JDBT_SJZHRS".equals(jdbtHsfs)) {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
			sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
			// ROWNUM = 1 caps the result at one row, so callers get either null or a
			// single-element list. The NOT EXISTS part returns nothing for the portfolio if any
			// checked row in the month has non-zero N_SERVICE_MONEY. Example: if one row on day 10
			// carries service money 5, the result is null; if every row carries 0, one row comes
			// back.
			sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_TRADE_I BETWEEN ? AND ? AND ROWNUM = 1 ");
			sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
			sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'XHMRQ' AND B.N_CHECK_STATE = 1) ");
			sqlBuffer.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AC_TRADE_JDBT C ");
			sqlBuffer.append(" WHERE C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE_I BETWEEN ? AND ? ");
			sqlBuffer.append(" AND C.N_SERVICE_MONEY != 0 AND C.N_CHECK_STATE = 1) ");
			// There are five values in placeholder order. port goes first. beginMonthDate and
			// lastMonthDate follow for A's range, then the same pair again for the correlated C
			// subquery.
			Object[] sqlParams = {port, beginMonthDate, lastMonthDate, beginMonthDate, lastMonthDate};
			tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
			return tradePojos;
		}
		return tradePojos;
	}
	
	/**
	 * <p>Title: querySyfpqHrExistSer </p>
	 * <p>Description: 查询存在代销费的收益分配日HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> querySyfpqHrExistSer() throws Exception {
		List<JdbtEntity> tradePojos = null;
		
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		if ("JDBT_SJZHRS".equals(jdbtHsfs)) {
			return tradePojos;
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
		sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
		// Same non-zero N_SERVICE_MONEY filter as queryXhmrqHrExistSer, restricted here to SYFPQ
		// windows.
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE_I = ? AND N_SERVICE_MONEY != 0 ");
		sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
		sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'SYFPQ' AND B.N_CHECK_STATE = 1) ");
		
		Object[] sqlParams = {port, accDate};	
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);	
		
		return tradePojos;	
	}
	
	/**
	 * <p>Title: querySyfpqHrNotExistSer </p>
	 * <p>Description: 月末查询当月不存在代销费的收益分配日HR的数据 </p>
	 * @return
	 * @throws Exception
	 */
	public List<JdbtEntity> querySyfpqHrNotExistSer() throws Exception {
		List<JdbtEntity> tradePojos = null;
		
		String jdbtHsfs = actParams.actSummaryParams.get("AO_JDBT_HSFS");
		// Same month-end and JDBT_SJZHRS gate as queryXhmrqHrNotExistSer. The SQL differs only in
		// checking for a SYFPQ window instead of an XHMRQ one.
		if (YssFun.dateDiff(lastMonthDate, accDate) == 0 && !"JDBT_SJZHRS".equals(jdbtHsfs)) {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_IDEN AS ID, C_PORT_CODE, D_TRADE_I, D_TRADE_O, N_PAY_MONEY, N_CHANGE_MONEY, ");
			sqlBuffer.append(" N_CHANGE_MONEY, N_TAX_MONEY, N_FEE_MONEY, N_PROFIT_MONEY, N_BASE_MONEY, C_CA_CODE, N_SERVICE_MONEY, C_SEC_CODE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_JDBT A");
			sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_TRADE_I BETWEEN ? AND ? AND ROWNUM = 1 ");
			sqlBuffer.append(" AND EXISTS (SELECT '1' FROM T_P_AA_PORT_CLS_DAY B ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE_I BETWEEN B.D_TO_LIST ");
			sqlBuffer.append(" AND B.D_OFF_LIST AND B.C_DV_DATE_TYPE = 'SYFPQ' AND B.N_CHECK_STATE = 1) ");
			sqlBuffer.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AC_TRADE_JDBT C ");
			sqlBuffer.append(" WHERE C.C_PORT_CODE = A.C_PORT_CODE AND C.D_TRADE_I BETWEEN ? AND ? ");
			sqlBuffer.append(" AND C.N_SERVICE_MONEY != 0 AND C.N_CHECK_STATE = 1) ");
			Object[] sqlParams = {port, beginMonthDate, lastMonthDate, beginMonthDate, lastMonthDate};
			tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
			return tradePojos;
		}
		return tradePojos;
	}
	
	/**
	 * <p>Title: queryTradePojos </p>
	 * <p>Description: 执行查询并组装实体列表，无数据时返回 null </p>
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws Exception
	 */
	private List<JdbtEntity> queryTradePojos(String sql, Object[] paramsList) throws Exception {
		// The list is created on the first row, so a query with no rows yields null. Callers
		// therefore cannot tell "skipped by gate" apart from "no matching rows".
		List<JdbtEntity> tradePojos = null;				
		PreparedStatement pst = null;
    	ResultSet rs = null;
		try {
			// The statement and result set are released in the finally block whether the loop ends
			// normally or throws. The connection from getDbConn() is not closed here.
			pst = getDbConn().prepareStatement(sql);
			// Binds each entry of paramsList to the placeholders in array order; the array length
			// must equal the number of question marks in sql.
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();	
			while(rs.next()){
				if(tradePojos == null) {
					tradePojos = new ArrayList<JdbtEntity>();
				}
				JdbtEntity pojo = new JdbtEntity();
				// A fresh entity is filled per row, so entries in the returned list never share
				// state.
				setEntity(rs, pojo);
				tradePojos.add(pojo);
			}			
			return tradePojos;
		} catch (SQLException e) {
			// Only SQLException is logged, and only its message; it is then rethrown unchanged.
			// Runtime exceptions from setEntity or the cache propagate without logging.
			logger.log(e.getMessage());		
			throw e;
		}
		finally{			
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * (非 Javadoc) <p>Title: setEntity </p>
	 * @param rs
	 * @param entity
	 * @throws SQLException
	 * @see com.brabelor.dayf.act.businessOper.oper.AbEntityOper#setEntity(java.sql.ResultSet, com.brabelor.dayf.act.businessOper.entity.BaseEntity)
	 */
	@SuppressWarnings("static-access")
	@Override
	public void setEntity(ResultSet rs, BaseEntity entity) throws SQLException {
		// The cast assumes a JdbtEntity; queryTradePojos always passes a newly created one.
		JdbtEntity pojo = (JdbtEntity)entity;
		// The security cache is fetched from CacheManager once per row mapped, not once per query.
		SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase sec = null;
		String secVar = null;
		String mktCode = null;
		try {
			// The superclass mapping runs before the JDBT-specific columns, so any field it sets
			// that is also set below is overwritten by the later value.
			super.setEntity(rs, pojo);		
			pojo.setD_TRADE_I(rs.getDate("D_TRADE_I"));
			pojo.setD_TRADE_O(rs.getDate("D_TRADE_O"));
			// JDBC getDouble returns 0 for SQL NULL, so a missing amount becomes 0.0 and cannot be
			// told apart from a stored zero.
			pojo.setPayMoney(rs.getDouble("N_PAY_MONEY"));
			pojo.setChangeMoney(rs.getDouble("N_CHANGE_MONEY"));
			pojo.setTaxMoney(rs.getDouble("N_TAX_MONEY"));
			pojo.setFeeMoney(rs.getDouble("N_FEE_MONEY"));
			pojo.setProfitMoney(rs.getDouble("N_PROFIT_MONEY"));
			pojo.setBaseMoney(rs.getDouble("N_BASE_MONEY"));	
			pojo.setServiceMoney(rs.getDouble("N_SERVICE_MONEY"));
			pojo.setSecCode(rs.getString("C_SEC_CODE"));
			pojo.setCashAccount(rs.getString("C_CA_CODE"));
			// Every row gets the same fee code, whatever the table contents.
			pojo.setFeeCode(FeeConsts.JDBT_JDBT);
			//这个一定要在setCashAccount后执行
			String caType = ActUtil.getCashAccountType(pojo.getCashAccount());
			pojo.setCaType(caType);
			//币种
			String cury = ActUtil.getPortCury(port);
			pojo.setCury(cury);
			//取证券信息
			sec = secCache.getCacheByKey(rs.getString("C_SEC_CODE"));
			if(sec != null) {
				secVar = sec.getC_SEC_VAR_CODE();
				mktCode = sec.getC_MKT_CODE();
			}
			//证券品种
			pojo.setSecVariety(secVar == null ? "LC_JDBT" : secVar);
			pojo.setMarket(mktCode);
			//PT
			pojo.setTradeAttribute("PT");
			//投资分类
			pojo.setInvestClass("IC_TD");
			//发行方式SS
			pojo.setIssueMode("SS");
		} catch (SQLException e) {			
			throw e;
		}
	}
}
