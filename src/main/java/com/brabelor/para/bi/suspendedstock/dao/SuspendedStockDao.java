/*
 * Reads and maintains suspended-stock valuation data. It looks up prices, holdings, net values,
 * discount rates and rule settings, and it deletes and updates rule rows. Each method gets its SQL
 * from SuspendedStockSqlBuilder (or GzPriceSqlBuilder for price deletion), binds positional
 * parameters in the exact order that SQL expects, reads one value, row or map, and closes the
 * statement and result set in finally. Methods that take a Connection use it and leave it open for
 * the caller; the others open their own with loadNewConnection and release it. Most lookups log
 * failures and return a default value, while the deletes, updates and condition queries mostly
 * throw DataAccessException.
 */
package com.brabelor.para.bi.suspendedstock.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.para.aa.gzhq.dao.GzPriceDao;
import com.brabelor.para.aa.gzhq.dao.GzPriceSqlBuilder;
import com.brabelor.para.bi.suspendedstock.pojo.SuspendedStock;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停牌股票信息Dao
 * 
 */
public class SuspendedStockDao extends GeneralDao {
	
	/**
	 * The builder is stored in the inherited sqlbuilder field. queryByConditionPage and
	 * queryByConditionCount cast it to SuspendedStockSqlBuilder, so the builder passed here must
	 * be of that type or those two methods fail.
	 */
	public SuspendedStockDao(DbPool pool,SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * 获取上次调整日期对应的最近估值价格
	 * @Title: getLatestValue 
	 * @param @param secCode
	 * @param @param mpDate
	 * @param @param portCode
	 * @param @param conn
	 * @param @return    设定文件 
	 * @return double    返回类型 
	 * @throws
	 */
	public double getLatestValue(String secCode,Date mpDate,String portCode, Connection conn) {
		// Stays 0 when no row matches or any step throws, because the catch only logs. A zero
		// return therefore cannot be told apart from a missing price.
		double latestValue = 0d;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getLatestValue();

		    // Runs on the caller's connection. Only the statement and result set are closed here,
		    // so the caller keeps ownership of the connection.
		    pstmt = conn.prepareStatement(sql);

		    // The bind order is valuation date, portfolio, security, and it must match the
		    // placeholders in the getLatestValue SQL.
		    pstmt.setDate(1, YssFun.toSqlDate(mpDate));
		    pstmt.setString(2, portCode);
		    pstmt.setString(3, secCode);
		    rs = pstmt.executeQuery();
		    // Only the first row is read. If the query returns several rows, the SQL's ordering
		    // decides which price is used.
		    if(rs.next()) {
		    	latestValue = rs.getDouble("N_RECENT_VALUE_PRICE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取最近一期估值价格出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		}
	   return latestValue;
	}
	
	/**
	 * 获取最近的上次日期对应的大宗的锁定期区间的未释放比例台账数据
	 * @Title: getlastSxData 
	 * @param @param accDate
	 * @param @param portCode
	 * @param @param SecCode
	 * @param @return    设定文件 
	 * @return HashMap<String,Double>    返回类型 
	 * @throws
	 */
	public HashMap<String, Double> getlastSxData(Date accDate, String portCode,
			String SecCode) {
		// Maps lock period to the unreleased fraction. The key joins the lock begin and end dates
		// as "yyyy-MM-dd" strings with no separator, giving a 20-character key. The value is 1
		// minus the rate divided by 100: a N_DIS_RATE of 25 gives 1 - 25/100 = 0.75. Rows with the
		// same period overwrite earlier ones. An empty map means no rows or a failure.
		HashMap<String, Double> lastDataMap = new HashMap<String, Double>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			// Opens its own connection, which the finally block releases.
			conn = this.loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
			sql = stockSqlBuilder.getlastSxDataSql();
			pst = conn.prepareStatement(sql);

			// The bind order is portfolio, security, date. This differs from getLatestValue, so
			// each SQL must be checked on its own when it changes.
			pst.setString(1, portCode);
			pst.setString(2, SecCode);
			pst.setDate(3, YssFun.toSqlDate(accDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				String lockBegin = DateUtil.dateToString(
						rs.getDate("D_LOCK_BEGIN"), "yyyy-MM-dd");
				String lockEnd = DateUtil.dateToString(
						rs.getDate("D_LOCK_END"), "yyyy-MM-dd");
				// The rate is read as text and parsed with Double.valueOf. A null or non-numeric
				// value throws inside the loop; the catch logs it, and the map keeps only the rows
				// added before that point.
				String disRate = rs.getString("N_DIS_RATE");
				lastDataMap.put(
						lockBegin + lockEnd,
						YssD.sub(1, YssD.div(Double.valueOf(disRate).doubleValue(),
								100)));
			}
		} catch (Exception e) {
			this.logger.log("停牌股票信息：获取上次调整日期对应的大宗受限台账数据出错",
					e);
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return lastDataMap;
	}
	
	/**
	 * <p>Title: hasSecMp</p>
	 * <p>Description: 查询行情日期是否有行情，没行情视为停牌</p>
	 * @param secCode
	 * @param accDate
	 * @param conn
	 * @return
	 */
	public boolean hasSecMp(String secCode,Date accDate,Connection conn) throws Exception {
		// Returns true as soon as the query yields any row for the date and security. Errors are
		// caught and logged even though the signature declares Exception, so a failed query also
		// returns false and the stock is treated as suspended.
		boolean hasSecMp = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.hasSecMp();

		    pstmt = conn.prepareStatement(sql);
		    // The bind order is date first, then security.
		    pstmt.setDate(1, YssFun.toSqlDate(accDate));
		    pstmt.setString(2, secCode);
		    rs = pstmt.executeQuery();
		    if(rs.next()) {
		    	hasSecMp = true;
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：查询行情日期是否有行情，没行情视为停牌出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		}
	   return hasSecMp;
	}
	
	/**
	 * 获取上次行情日期
	 * @param secCode
	 * @param markDate
	 * @param port
	 * @return
	 */
	public Date getLastMpDate(String secCode,Date markDate,String port) throws Exception{
		// Stays null when SecMpHandler finds no date or throws a SQLException.
		Connection conn=null;
		Date lastMpDate=null;
		try{
			conn=this.loadNewConnection();
			// Passes markDate both as the search date and as the last argument, and null for the
			// fourth argument. Only SQLException is caught here; any other exception reaches the
			// caller after the connection is released.
			lastMpDate = SecMpHandler.getInstance().getLastMpDate(conn, secCode, markDate, null, port, markDate);
		}catch(SQLException e){
			this.logger.log(e.getMessage(), e);
		}finally{
			this.releaseConnection(conn);
		}
		return lastMpDate;
	}
	
	/**
	 * 获取证券收盘价行情
	 * @Title: getSecMp 
	 * @param @param secCode
	 * @param @param accDate
	 * @param @param conn
	 * @param @return    设定文件 
	 * @return double    返回类型 
	 * @throws
	 */
	public double getSecMp(String secCode, Date accDate, Connection conn) throws Exception {
		// Delegates to SecMpHandler on the caller's connection and asks for the close-price field.
		// Exceptions are not caught here and pass straight to the caller.
		return SecMpHandler.getInstance().getSecMP(conn, secCode, accDate,VocabularyConsts.N_PRICE_CLOSE);
	}
	
	/**
	 * 
	 * <br>描述：获取证券库存数量
	 * @param portCode
	 * @param date
	 * @param secCode
	 * @param conn
	 * @return
	 */
	public BigDecimal getZqAmount(String portCode,Date date,String secCode,Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// The default is BigDecimal.ONE, not zero. When no holding row is found or the query
		// fails, callers get a quantity of 1. A SQL NULL in the column makes getBigDecimal return
		// null instead.
		BigDecimal amount = BigDecimal.ONE;
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getZqAmount();
		    pstmt = conn.prepareStatement(sql);
		    pstmt.setString(1, portCode);
		    // A null date throws a NullPointerException here; the catch logs it and the method
		    // returns the default quantity.
		    pstmt.setDate(2, new java.sql.Date(date.getTime()));
		    pstmt.setString(3, secCode);
		    rs = pstmt.executeQuery();
		    if(rs.next()) {
		    	amount = rs.getBigDecimal(1);
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取证券库存数量出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		}
	   return amount;
	}
	
	/**
	 * 
	 * <br>描述：根据组合，日期，证券代码获取最近统计日期和证券公允价值
	 * @param portCode
	 * @param date
	 * @param secCode
	 * @param conn
	 * @return
	 */
	public HashMap<String, Object> getRecentDateAndMvValue(String portCode,Date date,String secCode,Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Stays null unless a row is found, so callers must check for null before reading the
		// RECENTDATE and MVVALUE keys.
		HashMap<String, Object> recentDataMap = null;
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getRecentDateAndRecentMvValue();
		    pstmt = conn.prepareStatement(sql);
		    pstmt.setString(1, portCode);
		    pstmt.setDate(2, new java.sql.Date(date.getTime()));
		    pstmt.setString(3, secCode);
		    rs = pstmt.executeQuery();
		    // Only the first row is used; later rows are ignored.
		    if(rs.next()) {
		    	if(recentDataMap==null){
		    		recentDataMap = new HashMap<String, Object>();
		    	}
		    	recentDataMap.put("RECENTDATE", rs.getDate("D_ASTSTAT"));
		    	recentDataMap.put("MVVALUE", rs.getBigDecimal("N_ORIG_MV"));
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：根据组合，日期，证券代码获取最近统计日期和证券公允价值出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		}
	   return recentDataMap;
	}
	
	/**
	 * 
	 * <br>描述：根据组合，日期，获取资产净值
	 * @param portCode
	 * @param date
	 * @param conn
	 * @return
	 */
	public BigDecimal getRecentNetValue(String portCode,Date date,Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// The result is ZERO when no row matches or the query fails.
		BigDecimal netValue = BigDecimal.ZERO;
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getRecentNetValue();
		    pstmt = conn.prepareStatement(sql);
		    pstmt.setString(1, portCode);
		    pstmt.setDate(2, new java.sql.Date(date.getTime()));
		    // The third parameter restricts the query to the asset item code
		    // AssetItemsConsts.ZCJZ.
		    pstmt.setString(3, AssetItemsConsts.ZCJZ);
		    rs = pstmt.executeQuery();
		    // Uses a while loop, so when several rows come back the last one's N_PORT_MV is
		    // returned.
		    while(rs.next()) {
		    	netValue = rs.getBigDecimal("N_PORT_MV");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：根据组合，日期，获取资产净值出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		}
	   return netValue;
	}
	
	/**
	 * 根据证券代码和日期获取当日的指数行情
	 * @param secCode
	 * @param date
	 * @return
	 */
	public BigDecimal getIndexMp(String secCode,Date date) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// Opens its own connection. If the query returns several rows, the last row's close price
		// wins; with no rows the result is ZERO.
		BigDecimal indexMp = BigDecimal.ZERO;
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getIndexMp();
		    pstmt = conn.prepareStatement(sql);
		    // The bind order is security then date, the reverse of several other lookups in this
		    // class.
		    pstmt.setString(1, secCode);
		    pstmt.setDate(2, new java.sql.Date(date.getTime()));
		    rs = pstmt.executeQuery();
		    while(rs.next()) {
		    	indexMp = rs.getBigDecimal("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：根据证券代码和日期获取指数行情出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return indexMp;
	}
	
	/**
	 * 
	 * <br>描述：(最近一日的指数行情)
	 * @return
	 */
	public BigDecimal getLatestIndexMp(String secCode,Date date) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		// The same shape as getIndexMp but it reads only the first row. Which day counts as "most
		// recent" therefore depends on the ordering in the getLatestIndexMp SQL.
		BigDecimal indexMp = BigDecimal.ZERO;
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getLatestIndexMp();
		    pstmt = conn.prepareStatement(sql);
		    pstmt.setString(1, secCode);
		    pstmt.setDate(2, new java.sql.Date(date.getTime()));
		    rs = pstmt.executeQuery();
		    if(rs.next()) {
		    	indexMp = rs.getBigDecimal("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取最近一日指数行情出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return indexMp;
	}
	
    /**
     * 
     * @Title: getSuspendedStockByFlag 
     * @param @param secCode
     * @param @param mpDate
     * @param @param portCode
     * @param @param conn
     * @param @return    设定文件 
     * @return HashMap<String,Object>    返回类型 
     * @throws
     */
    public HashMap<String, Object> getSuspendedStockByFlag(String secCode, Date mpDate, String portCode,
    		Connection conn) {
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String sql = "";
    	SuspendedStockSqlBuilder stockSqlBuilder = null;
    	// Returns null when no adjustment row exists. Each further row overwrites all three
    	// entries (ADJUST_DATE, the adjust-day price and the recent price), so the last row read
    	// wins.
    	HashMap<String, Object> adjustMap = null;
    	try {
    	    stockSqlBuilder = new SuspendedStockSqlBuilder();
    	    sql = stockSqlBuilder.getSuspendedStockByFlag();

    	    pstmt = conn.prepareStatement(sql);
    	    // The bind order is portfolio, security, date.
    	    pstmt.setString(1, portCode);
    	    pstmt.setString(2, secCode);
    	    pstmt.setDate(3, YssFun.toSqlDate(mpDate));
    	    rs = pstmt.executeQuery();
    	    while(rs.next()) {
    	    	if(adjustMap == null) {
    	    		adjustMap = new HashMap<String, Object>();
    	    	}
    	    	adjustMap.put("ADJUST_DATE", rs.getDate("D_MP"));
    	    	adjustMap.put(VocabularyConsts.AJUST_DAY_MP, rs.getBigDecimal("N_AJUST_VALUE_PRICE"));
    	    	adjustMap.put(VocabularyConsts.RECENT_MP, rs.getBigDecimal("N_RECENT_VALUE_PRICE"));
    	    }
    	} catch (Exception e) {
    	    logger.log("停牌股票信息：获取上次调整数据出错", e);
    	} finally {
    	    closeResultSetFinal(rs);
    	    closeStatementFinal(pstmt);
    	}
    	return adjustMap;
    }
	
	/**
	 * 根据行情日期、组合、证券代码删除一条数据
	 * @param <T>
	 * @param basePojo 待删除的数据实例
	 */
	@Override
	public <T extends BasePojo> void deleteById(T basePojo,Connection conn) throws DataAccessException {		
    	// Turns off auto-commit on the caller's connection and never commits. The caller must
    	// commit or roll back, and the connection stays in manual-commit mode afterwards.
    	PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;
		try {       
			conn.setAutoCommit(false);
			sqlBuilder = new SuspendedStockSqlBuilder();
			String sql = sqlBuilder.buildDeleteSql(dbNameResolver);
			pstmt = conn.prepareStatement(sql);			
			// The id is only checked for null. The row is deleted by market date, portfolio and
			// security taken from the SuspendedStock fields, not by the id.
			String value = basePojo.getId();
			
			if (null == value){
				// Thrown after the statement is prepared, and then wrapped by the catch below into
				// a DataAccessException whose message starts with the delete-failure text.
				throw new InvalidParametersException("id不能为空");
			}
			// A pojo of any other BasePojo type fails this cast, and that error is also wrapped as
			// a DataAccessException.
			SuspendedStock suspended = (SuspendedStock)basePojo;
			pstmt.setDate(1,YssFun.toSqlDate(suspended.getD_MP()));
			pstmt.setString(2,suspended.getC_PORT_CODE());
			pstmt.setString(3,suspended.getC_SEC_CODE());
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}		
	}
	/**
	 * 根据QueryCondition中指定的查询条件，返回一个查询到的数据列表
	 * 如果查询失败，抛出DataAccessException
	 * @param paraMap
	 * @param clazz
	 * @return
	 */	
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz){
		// Any failure, including a bad parameter value, is rethrown as DataAccessException. The
		// paging variant below differs: it logs the failure and returns a partial list.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null; 
		try {
			rsTools = new ResultSetTools(this.dbNameResolver,sqlbuilder);
			// The names come from the map's keys. The SQL is generated from this list and the
			// parameters are bound by walking the same list, so the two stay in step only because
			// they share it.
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			this.logger.debug(sql);
			// When a search-type entry is present, it is the last entry and has no placeholder of
			// its own. It is removed only after the SQL has been built from the full list.
			if(SqlUtil.isSearchTypeValueExists(paraNameList)){
				paraNameList.remove(paraNameList.size()-1);
			}    	
			if(sql.indexOf("?") > -1){
				int index = 1;
				Object paraValue = null;            	
	            for (final String valueFieldName : paraNameList){
	            	// The index is not advanced for N_CHECK_STATE, so binding stays aligned only
	            	// if the generated SQL has no placeholder for that name.
	            	if("N_CHECK_STATE".equals(valueFieldName)) continue; //流程中不查询 节点id
	            	if(valueFieldName.startsWith("ARRAY_")){
	            		// ARRAY_ values are turned into a string and converted by OraDbTool into
	            		// one array parameter on this connection, so a long list of codes binds to
	            		// a single placeholder.
	            		pstmt.setArray(index,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
	            	}else{
	            		paraValue = paraMap.get(valueFieldName);
						// Any name starting with "D" is treated as a date and parsed from the
						// value's toString. A null value throws a NullPointerException, which ends
						// up wrapped as a DataAccessException.
						if(valueFieldName.startsWith("D")){
							pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
						}else{
							pstmt.setObject(index, paraValue);  
						}
	            		this.logger.debug(index + ":" + paraValue);            		
	            	}
	            	index++;
	            }
			}            	 
			rs = pstmt.executeQuery();    		
			while(rs.next()){
				// setResultSet builds one instance of clazz per row, using rsTools to map the
				// columns.
				BasePojo t = setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
		}catch (Exception ex) {
			throw new DataAccessException("查询失败："+ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	public List<String> getPortSecList(String portCodes) {
		Connection conn=null;
		String sqlString="";
		PreparedStatement pst=null;
		ResultSet rSet = null;
		// Stays null, not an empty list, when the portfolios hold no securities, so callers must
		// null-check the result.
		List<String> secList = null;
		try{
			conn=this.loadNewConnection();
			sqlString = new SuspendedStockSqlBuilder().getPortListSecListSql();
			pst = conn.prepareStatement(sqlString);
			this.logger.log(sqlString);
			
			// String.valueOf turns a null portCodes into the text "null" rather than failing. The
			// comma-style list is bound as one array parameter.
			pst.setArray(1,OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(portCodes), conn));
			this.logger.log(sqlString + ":" + portCodes);
			rSet = pst.executeQuery();
			while(rSet.next()){
				if(secList == null){
					secList = new ArrayList<String>();
				}
				secList.add(rSet.getString("C_SEC_CODE"));
			}
		}catch(Exception e){
			// Unlike most lookups here, a failure is rethrown as DataAccessException.
			throw new DataAccessException("获取组合股票列表失败："+e.getMessage(), e);
		}finally{
			closeResultSetFinal(rSet);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return secList;
	}
	
	/**
	 * 根据业务日期证券代码，组合删除估值行情
	 * @param portCode
	 * @param secCode
	 * @param date
	 * @throws Exception
	 */
	public int deletePrByDate(String portCode,String secCode,Date date) throws Exception{
		// Returns the number of price rows deleted, which is 0 when nothing matched. It runs on
		// its own connection in that connection's default commit mode.
		int deleteRows = 0;
		Connection conn=null;
		PreparedStatement pst=null;
		String sql="";
		GzPriceSqlBuilder gzSqlBuilder = null;
		try{
			conn = this.loadNewConnection();
			gzSqlBuilder = new GzPriceSqlBuilder();
			// Reuses the delete-by-date SQL from the valuation price module. The bind order is
			// portfolio, security, date.
			sql = gzSqlBuilder.deleteByDate();
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, secCode);
			pst.setDate(3, DbFun.sqlDate(date));
			deleteRows = pst.executeUpdate();
		}catch(Exception ex){
			throw ex;
		}finally{
			this.closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return deleteRows;
	}
	
	/**
	 * 期间股本变动比例
	 * @param secCode 证券代码
	 * @param dsCode   调整类型代码 
	 * @param currentDate  当前日期
	 * @param lastAdjustDay  上次调整日期
	 * @return
	 * @throws Exception
	 */
	public double periodStockEquity(String secCode,String dsCode,
			Date currentDate,Date lastAdjustDay,Connection conn) throws Exception {
		// Returns 0 when no equity-change row exists. If several rows match, the last one's ratio
		// is returned.
		double periodEquity = 0;
		PreparedStatement pst=null;
		String sql="";
		SuspendedStockSqlBuilder sqlBuilder = null;
		ResultSet rSet = null; 
		try{
			sqlBuilder = new SuspendedStockSqlBuilder();
			sql = sqlBuilder.periodStockEquitySql();
			pst = conn.prepareStatement(sql);
			// The bind order is security, current date, last adjust date, type code. The two dates
			// bound the period the SQL checks.
			pst.setString(1, secCode);
			pst.setDate(2, DbFun.sqlDate(currentDate));
			pst.setDate(3, DbFun.sqlDate(lastAdjustDay));
			pst.setString(4, dsCode);
			rSet = pst.executeQuery();
			while(rSet.next()){
				periodEquity = rSet.getDouble("N_EQU_RATIO_PT");
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			this.closeResultSetFinal(rSet);
			this.closeStatementFinal(pst);
		}
		return periodEquity;
	}
	
	/**
	 * 根据QueryCondition中指定的条件和PageInation中指定的分页信息，返回一个分页查询到的数据列表
	 * 查询失败时记录日志并返回已查询到的数据
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page,Class<?> clazz) {
		// Failures are logged and whatever rows were read so far are returned. The caller cannot
		// tell a failed query from a short result.
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			// Uses the builder's getQueryConditionSql1 variant, then wraps it with buildPagingSql.
			// The page limits become part of the SQL text, not bound parameters.
			sql = ((SuspendedStockSqlBuilder)sqlbuilder).getQueryConditionSql1(paraNameList);
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (final String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName))
						continue; // 流程中不查询 节点id
					// QUERY_SOURCE is skipped without advancing the index, like N_CHECK_STATE. The
					// generated SQL must have no placeholder for either name.
					if ("QUERY_SOURCE".equals(valueFieldName))
						continue; // 查询来源不参与条件绑定
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(
										String.valueOf(paraMap.get(valueFieldName)),
										conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						if (valueFieldName.startsWith("D")) {
							pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
						} else {
							pstmt.setObject(index, paraValue);
						}						
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz);//转换rs
				// getConvertKey is applied to each row after mapping; queryByCondition does not do
				// this step.
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);//做转换键值
				pojoList.add(t);
			}
		} catch (final Exception ex) {
			logger.log("停牌股票信息：重写查询方法出错",ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}
	
	/**
	 * 根据QueryCondition中指定的查询条件，返回查询到的记录数
	 * 如果查询失败，抛出DataAccessException
	 * @param paraMap
	 * @return
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		// Must build its SQL from the same getQueryConditionCountSql1 family and skip the same
		// names as queryByConditionPage. Otherwise the count will not match the paged rows.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();
			sql = ((SuspendedStockSqlBuilder)sqlbuilder).getQueryConditionCountSql1(paraNameList);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (final String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName))
						continue; // 流程中不查询 节点id
					if ("QUERY_SOURCE".equals(valueFieldName))
						continue; // 查询来源不参与条件绑定
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(
										String.valueOf(paraMap.get(valueFieldName)),
										conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						if (valueFieldName.startsWith("D")) {
							pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// Takes the first column of the last row. An empty result leaves the count at 0.
			while (rs.next()) {
				recCount = rs.getInt(1);
			}
		} catch (final Exception ex) {
			// Logs and then rethrows, so the error is recorded even if the caller handles it.
			logger.log("停牌股票信息：重写查询记录数方法出错", ex);
			throw new DataAccessException("条件查询失败："+ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}
	
		
	/**
	 * Removes each record's valuation price and then repairs the stabilisation rule, all in one
	 * transaction on one connection. If any record fails, nothing is committed. A null or empty
	 * list is rejected before any connection is opened.
	 */
	@Override
	public <T extends BasePojo> void deleteById(List<T> pojoList)throws DataAccessException {
		Connection conn = null;
		boolean bTrans = false;
		try {
			if(pojoList == null || pojoList.size() == 0){
				throw new InvalidParametersException("baseBean数据实例不能为空");
			}		
			conn = this.loadNewConnection();
			// bTrans is still false at this point, so this turns auto-commit off. The flag then
			// becomes true so the finally block knows a transaction is open.
			conn.setAutoCommit(bTrans);
			bTrans = true;
			// GzPriceDao gets the shared pool and no SQL builder. Its deletePrByDate is handed
			// this connection so the price delete joins the same transaction.
			GzPriceDao gzPriceDao = new GzPriceDao(pool, null);
			for(BasePojo pojo:pojoList){
				SuspendedStock stock = (SuspendedStock)pojo;
				String portCode = stock.getC_PORT_CODE();
				String secCode = stock.getC_SEC_CODE();
				Date date = stock.getD_MP();
				// The steps run in this order for each record: delete the price row, reset the
				// rule's last-adjustment data, then reset its flag.
				gzPriceDao.deletePrByDate(portCode, secCode, date, conn);
				// 更新稳价规则中的上次调整信息
				updateAjust(pojo,conn);
				// 更新稳价规则中的稳价标志
				updateAjustFlag(pojo,conn);
			}
			conn.commit();
			// bTrans is still true here, so this turns auto-commit back on. The flag is cleared
			// only after the commit, so endTransFinal sees a finished transaction.
			conn.setAutoCommit(bTrans);
			bTrans = false;
		} catch (final Exception ex) {
			throw new DataAccessException("删除失败："+ex.getMessage(), ex);
		} finally {
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}	
	}
	
	/**
	 * 停牌股票稳价规则中更新上次调整信息为重新选择的上次调整日期
	 * @param basePojo 待删除的数据实例
	 * @param conn
	 */
	private void updateAjust(BasePojo basePojo,Connection conn) {		
		
    	// Runs on the caller's connection inside its transaction and does not commit. Failures are
    	// wrapped as DataAccessException, which aborts the batch delete.
    	PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;	
    	try { 
			sqlBuilder = new SuspendedStockSqlBuilder();
			
			String sql = sqlBuilder.buildUpdateAjustSql();
			pstmt = conn.prepareStatement(sql);			
			SuspendedStock suspended = (SuspendedStock)basePojo;
			// Eight parameters in the order date, portfolio, security, date, security, date,
			// portfolio, security. They must match the placeholder order in buildUpdateAjustSql
			// exactly.
			pstmt.setDate(1,YssFun.toSqlDate(suspended.getD_MP()));
			pstmt.setString(2,suspended.getC_PORT_CODE());
			pstmt.setString(3,suspended.getC_SEC_CODE());
			pstmt.setDate(4,YssFun.toSqlDate(suspended.getD_MP()));
			pstmt.setString(5,suspended.getC_SEC_CODE());
			pstmt.setDate(6,YssFun.toSqlDate(suspended.getD_MP()));
			pstmt.setString(7,suspended.getC_PORT_CODE());
			pstmt.setString(8,suspended.getC_SEC_CODE());
			pstmt.executeUpdate();
			
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}	
	}
	
	
	/**
	 * 停牌股票稳价规则中更新调整日期是删除日期的稳价标志
	 * @Title: updateAjustFlag 
	 * @param @param basePojo
	 * @param @param conn    设定文件 
	 * @return void    返回类型 
	 * @throws
	 */
	private void updateAjustFlag(BasePojo basePojo,Connection conn) {	
	   	// Clears the flag on rule rows whose adjustment date equals the deleted record's date. It
	   	// uses the caller's connection and does not commit.
	   	PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;	   	


    	try { 
			sqlBuilder = new SuspendedStockSqlBuilder();
			
			String sql = sqlBuilder.buildUpdateFlagSql();
			pstmt = conn.prepareStatement(sql);			
			SuspendedStock suspended = (SuspendedStock)basePojo;
			// The bind order is date, portfolio, security.
			pstmt.setDate(1,YssFun.toSqlDate(suspended.getD_MP()));
			pstmt.setString(2,suspended.getC_PORT_CODE());
			pstmt.setString(3,suspended.getC_SEC_CODE());
			pstmt.executeUpdate();
			
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}			
	}

	/**
	 * 判断组合在停牌日期是否有类型为"H"的节假日记录
	 * @Title: getHday 
	 * @param @param portCode
	 * @param @param suspendDate
	 * @param @return    设定文件 
	 * @return boolean    返回类型 
	 * @throws
	 */

	public boolean getHday(String portCode, Date suspendDate)
		throws DataAccessException{
		// Wraps a single read in a manual transaction. The commit and the bTrans flag follow the
		// same pattern as the batch delete, so endTransFinal receives true only if the query
		// failed.
		Connection conn = null;
		boolean bTrans = false;		
		PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;  
    	ResultSet rs = null; 
		boolean isHday = false;    	
		try {
			conn = this.loadNewConnection();
			conn.setAutoCommit(bTrans);
			bTrans = true;
			sqlBuilder = new SuspendedStockSqlBuilder();
			String sql = sqlBuilder.getHdaySql();
			pstmt = conn.prepareStatement(sql);
			
			pstmt.setString(1,portCode);
			pstmt.setDate(2, YssFun.toSqlDate(suspendDate));
			// The holiday type is bound as the literal "H". Any matching row makes the result
			// true.
			pstmt.setString(3,"H");						
			rs = pstmt.executeQuery();
			if(rs.next()){
				isHday=true;			
			}
			conn.commit();
			conn.setAutoCommit(bTrans);
			bTrans = false;
		}catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}	
		
		return isHday;
	}
	
	
	/***
	 * 获取当日停牌股票行情
	 * @param date
	 * @param secCode
	 * @return
	 */
	public double getTodayMp(Date date,String secCode){
		// Returns 0.0 when no row exists or the query fails. The bind order is security then date.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = this.loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getTodayMpSql();
            pstmt = conn.prepareStatement(sql);
		    pstmt.setString(1, secCode);
		    pstmt.setDate(2, YssFun.toSqlDate(date));
		    rs = pstmt.executeQuery();
		    if (rs.next()){
		        result=rs.getDouble("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取当日股票对应的指数行情出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    this.releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 根据日期和证券代码获取公共行情
	 * @param date
	 * @param secCode
	 * @return
	 */
	public double getTodayGgMp(Date date,String secCode){
		// Opposite bind order to getTodayMp: date first, then security.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getTodayGgMpSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setString(2, secCode);
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取股票对应日期的公共行情", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 根据日期和证券代码获取开盘价
	 * @param date
	 * @param secCode
	 * @return
	 */
	public double getTodayKpjMp(Date date,String secCode){
		// Reads the open price, not the close, with the same date-then-security bind order. On
		// failure it logs only the exception message.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getTodayKpjMpSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setString(2, secCode);
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_PRICE_OPEN");
		    }
		} catch (Exception e) {
		    logger.log(e.getMessage(), e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 根据组合查询股票数量、市值
	 * @param date
	 * @param secCode
	 * @param portCode
	 * @return
	 */
	public double[] getSecStock(Date date,String secCode,String portCode){
		// Element 0 is the quantity and element 1 is the original market value. Both stay 0 when
		// there is no row or the query fails.
		double[] result=new double[2];
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
            conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getSecStockSql();
            pstmt = conn.prepareStatement(sql);
            // The bind order is date, security, portfolio.
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setString(2, secCode);
		    pstmt.setString(3,portCode);
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result[0]=rs.getDouble("N_AMOUNT");
			    result[1]=rs.getDouble("N_ORIG_MV");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：根据组合查询股票数量、市值出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 获取行情日期之前的最近一天的股票行情
	 * @param date
	 * @param secCode
	 * @return
	 */
	public double getLatestMp(Date date,String secCode){
		// Returns 0.0 when nothing precedes the date or the query fails. Only the first row is
		// read, so the SQL's ordering decides which earlier day is used.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
            conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getLatestMpSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, secCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取最近股票对应的指数行情出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 获取最近一日的组合净值
	 * @param date
	 * @param portCode
	 * @return
	 */
	public double getRecentNAV(Date date,String portCode){
		// Returns the first row's N_PORT_MV, or 0.0 if there is none. The bind order is date then
		// portfolio.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
            conn = this.loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getRecentNAVSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setString(2,portCode);
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_PORT_MV");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取组合净值出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 获取停牌价格
	 * @param date
	 * @param secCode
	 * @return
	 */
	public double getSuspendPrice(Date date,String secCode){
		// Reads the close price from the getPriceSql query with security then date. It returns 0.0
		// when no row matches.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
            conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getPriceSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, secCode);
            pstmt.setDate(2, YssFun.toSqlDate(date));
		    
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_PRICE_CLOSE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取获取停牌价格出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 获取当日估值行情价格
	 * @param date
	 * @param secCode
	 * @param portCode
	 * @return
	 */
	public double getGzPrice(Date date,String secCode,String portCode){
		// Reads N_VA_PRICE for the date, security and portfolio, in that bind order. It returns
		// 0.0 when no row matches.
		double result=0.0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
		    conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getGzPriceSql();
            pstmt = conn.prepareStatement(sql);
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setString(2, secCode);
		    pstmt.setString(3, portCode);
		    rs = pstmt.executeQuery();
		    if (rs.next()){
			    result=rs.getDouble("N_VA_PRICE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取当日估值行情价格出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 根据业务日期和证券代码查询分红送配数据
	 * @param date
	 * @param ajustDate
	 * @param secCode
	 * @return
	 */
	public double[] getsecEqu(Date date,Date ajustDate,String secCode){
		// Element 0 holds N_INTEREST_MONEY and element 1 holds N_STOCK_RATE, both from the first
		// row only. Both stay 0 when nothing matches.
		double[] result=new double[2];
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
		    sql = stockSqlBuilder.getsecEquSql();
            pstmt = conn.prepareStatement(sql);
            // The current date is bound before the adjust date; the SQL uses the two as the bounds
            // of its period.
            pstmt.setDate(1, YssFun.toSqlDate(date));
		    pstmt.setDate(2, YssFun.toSqlDate(ajustDate));
		    pstmt.setString(3,secCode);
		    rs = pstmt.executeQuery();
		    if(rs.next()){
			    result[0]=rs.getDouble("N_INTEREST_MONEY");
			    result[1]=rs.getDouble("N_STOCK_RATE");
		    }
		} catch (Exception e) {
		    logger.log("停牌股票信息：获取分红送配数据出错", e);
		} finally {
		    closeResultSetFinal(rs);
		    closeStatementFinal(pstmt);
		    releaseConnection(conn);
		}
	   return result;
	}
	
	/**
	 * 更新汇总占当日净值比字段
	 * @param portCode
	 * @param mpDate
	 * @param hqrZcjz
	 * @param conn
	 */
	public void updateSzHzRate(String portCode,Date mpDate,double hqrZcjz,Connection conn){
    	// Commits the caller's connection after the update. That commit also commits every other
    	// pending change on the same connection, not only this one.
    	PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;  
    	int count = 0;
    	try {   		   		
			sqlBuilder = new SuspendedStockSqlBuilder();
			String sql = sqlBuilder.buildHzRateSql();
			pstmt = conn.prepareStatement(sql);
			// The net value is bound first, then date and portfolio.
			pstmt.setDouble(1,hqrZcjz);
			pstmt.setDate(2,DbFun.sqlDate(mpDate));
			pstmt.setString(3,portCode);
			count = pstmt.executeUpdate();
			conn.commit();
    	}catch(Exception ex){
    		throw new DataAccessException("更新【停牌价格市值汇总占当日资产净值比】列失败："+ex.getMessage(), ex);
    	}finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 获取组合的汇总占当日资产净值的比例
	 * @param portCode
	 * @param mpDate
	 * @param hqrZcjz
	 * @param conn
	 * @return
	 */
	public double getSzHzRate(String portCode,Date mpDate,double hqrZcjz,Connection conn){
		// hqrZcjz is bound as the first query parameter, so the ratio is computed in SQL from the
		// passed-in net value. The result is read from the HzRate alias and is 0 when there is no
		// row or the query fails.
		ResultSet rs = null;
    	PreparedStatement pst=null;
    	SuspendedStockSqlBuilder sqlBuilder=null;
    	double result = 0;
		try{
			sqlBuilder = new SuspendedStockSqlBuilder();
			String sql = sqlBuilder.getSzHzRateSql();
			pst = conn.prepareStatement(sql);
			pst.setDouble(1, hqrZcjz);
			pst.setDate(2, DbFun.sqlDate(mpDate));
			pst.setString(3,portCode);
			rs = pst.executeQuery();
			if(rs.next()){
				result=rs.getDouble("HzRate");
			}
		}catch(Exception ex){
			this.logger.log(ex.getMessage(), ex);
		}finally{
			this.closeResultSetFinal(rs);
    		this.closeStatementFinal(pst);
		}
    	return result;
	}
	/**
	 * 判断 是否是新股没有上市的情况
	 * @param secCode
	 * @param zrDate
	 * @param portCode
	 * @return
	 */
	public boolean getMrtz(String secCode,Date zrDate,String portCode) throws DataAccessException{
		Connection conn = null;
		PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;  
    	ResultSet rs = null; 
		// True when the query returns any row. Failures are logged and also yield false.
		boolean isMrtz = false;
		try {
			conn = this.loadNewConnection();

			sqlBuilder = new SuspendedStockSqlBuilder();
			
			String sql = sqlBuilder.getMrtzSql();
			pstmt = conn.prepareStatement(sql);	
			
			// The security and date are each bound twice, in the order security, date, security,
			// date, portfolio, matching two uses in getMrtzSql.
			pstmt.setString(1,secCode);
			pstmt.setDate(2, DbFun.sqlDate(zrDate));
			pstmt.setString(3,secCode);
			pstmt.setDate(4, DbFun.sqlDate(zrDate));
			pstmt.setString(5, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				isMrtz = true;
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		}finally{
    		closeResultSetFinal(rs);
    		closeStatementFinal(pstmt);
			this.releaseConnection(conn);
    	}
    	return isMrtz;
	}
	/**
	 * 获取行情日期证券代码前一日证券市值
	 * @param portCode,secCode,mpDate
	 * @return 证券市值
	 */
	public double getZrSz(String portCode, String secCode, Date mpDate)
			throws Exception {
		String sql = null;
		SuspendedStockSqlBuilder sqlBuilder = null;

		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Stays 0 on no row or on failure. Although the method declares Exception, every error is
		// caught and logged here.
		double result = 0;
		try {
			sqlBuilder = new SuspendedStockSqlBuilder();
			conn = this.loadNewConnection();
			sql = sqlBuilder.getZrSzSql();
			pst = conn.prepareStatement(sql);

			// The bind order is portfolio, security, portfolio, security, date.
			pst.setString(1, portCode);
			pst.setString(2, secCode);
			pst.setString(3, portCode);
			pst.setString(4, secCode);
			pst.setDate(5, DbFun.sqlDate(mpDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getDouble("N_PORT_MV");
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			// Cleanup uses the static DbFun helpers instead of the inherited instance methods.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return result;
	}
	/**
	 * 调整日期删除行情
	 * @param pojo
	 * @throws Exception
	 */
	public void deleteForTz(SecMkt pojo) throws Exception{
		String sql = null;
		SuspendedStockSqlBuilder sqlBuilder = null;

		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			sqlBuilder = new SuspendedStockSqlBuilder();
			conn = loadNewConnection();
			sql = sqlBuilder.getDeleteForTz();
			pst = conn.prepareStatement(sql);
			// The security code and market date come from the SecMkt pojo. Any error is logged and
			// not rethrown, so the caller is not told whether the statement ran.
			pst.setString(1, pojo.getC_SEC_CODE());
			pst.setDate(2, YssFun.toSqlDate(pojo.getD_MKT()));
			
			rs = pst.executeQuery();
			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		
	}
	
	/**
	 * 初始化时:获取上次停牌日期
	 * @param date
	 * @param secCode
	 * @param portCode
	 * @return
	 */
	public Date getLastTp(Date date, String secCode,String portCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
    	SuspendedStockSqlBuilder sqlBuilder = null;  
    	ResultSet rs = null; 
		// The default is the current date and time. Callers get "now" when no earlier suspension
		// is found or the query fails, and cannot tell that from a real result. A SQL NULL in
		// D_SUSPEND makes getDate return null.
		Date tpDate = new Date();
		try {
			conn = this.loadNewConnection();

			sqlBuilder = new SuspendedStockSqlBuilder();
			
			String sql = sqlBuilder.getLastTp();
			pstmt = conn.prepareStatement(sql);	
			
			pstmt.setDate(1,DbFun.sqlDate(date));
			pstmt.setString(2,secCode);
			pstmt.setString(3, portCode);
			rs = pstmt.executeQuery();
			if(rs.next()){
				tpDate = rs.getDate("D_SUSPEND");
			}
		} catch (Exception ex) {
			logger.log(ex.getMessage(), ex);
		}finally{
    		closeResultSetFinal(rs);
    		closeStatementFinal(pstmt);
			this.releaseConnection(conn);
    	}
    	return tpDate;
	}
	
	
	/**
	 * 初始化时：根据组合、证券代码、调整日期判断调整日期是否大于业务日期
	 * @param stockData
	 * @return
	 */
	public String isAdjust(SuspendedStock stockData){
		Connection conn = null;
    	PreparedStatement pst=null;
    	SuspendedStockSqlBuilder sqlBuilder=null;
    	ResultSet rs = null;
    	// Defaults to "0" when no row is found or the query fails. Otherwise it returns the SQL's
    	// FLAG column as text.
    	String flag = "0";
    	try{
    		PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
    		Port port = portCache.getCacheByKey(stockData.getC_PORT_CODE());
            // The holiday calendar code comes from the cached portfolio, and "CN" is used when the
            // portfolio is not in the cache. The calendar is bound first, then date, security,
            // portfolio.
            String jjr = "CN";
            if (port != null) {
            	jjr = port.getC_HDAY_CODE();
            }  
    		conn = this.loadNewConnection();
    		
    		sqlBuilder=new SuspendedStockSqlBuilder();
    		String sql=sqlBuilder.isAdjust();
    		pst=conn.prepareStatement(sql);
    		pst.setString(1, jjr);
    		pst.setDate(2,DbFun.sqlDate(stockData.getD_MP()));
    		pst.setString(3,stockData.getC_SEC_CODE());
    		pst.setString(4,stockData.getC_PORT_CODE());
    		
    		rs=pst.executeQuery();
    		if(rs.next()){
    			flag=rs.getString("FLAG");
    		}
    	}catch(Exception ex){
    		this.logger.log(ex.getMessage(), ex);
    	}finally{
    		this.closeResultSetFinal(rs);
    		this.closeStatementFinal(pst);
    		this.releaseConnection(conn);
    	}
    	
    	return flag;
	}
	
	public Map<String,List<MarketPricePojo>> getTzcbSxData(String portCode, Date accDate,
			String SecCode) {
		// Keyed only by SecCode, so the map holds at most one entry. Each row adds one
		// MarketPricePojo to that entry's list, and the map is empty when no rows are found.
		Map<String,List<MarketPricePojo>> pricePojoMap = new HashMap<String, List<MarketPricePojo>>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		// Runs before the try block, so a failure in the security lookup or in the split below
		// reaches the caller instead of being logged.
		SecBase sec = ActUtil.getSecBase(SecCode);
		// The parent variety is the text before the first underscore of the variety code, so
		// "AB_CD" gives "AB".
		String parentVariety = sec.getC_SEC_VAR_CODE().split("_") != null ? sec.getC_SEC_VAR_CODE().split("_")[0] : sec.getC_SEC_VAR_CODE();
				
		try {
			conn = this.loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
			sql = stockSqlBuilder.getTzcbSxDataSql();
			pst = conn.prepareStatement(sql);

			// The portfolio is bound twice, after the date and before the security.
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, portCode);
			pst.setString(3, portCode);
			pst.setString(4, SecCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				MarketPricePojo pricePojo = new MarketPricePojo();
				pricePojo.setSecCode(SecCode);
				pricePojo.setParentVariety(parentVariety);
				pricePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				pricePojo.setMarket(rs.getString("C_MKT_CODE"));
				pricePojo.setDtaCode(rs.getString("C_DTA_CODE"));
				pricePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				pricePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				if(pricePojoMap.containsKey(SecCode)){
					pricePojoMap.get(SecCode).add(pricePojo);
				}
				else{
					List<MarketPricePojo> pojoList = new ArrayList<MarketPricePojo>();
					pojoList.add(pricePojo);
					pricePojoMap.put(SecCode, pojoList);
				}
			}
		} catch (Exception e) {
			logger.log("停牌股票信息：获取最近净值日期持仓证券对应的流通受限业务数据", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return pricePojoMap;
	}
	
	public double getDiscountRate(MarketPricePojo pojo,String portCode,String secCode,Date mpDate) {
		// The default of 1 means no discount when no row matches or the query fails. Each row
		// overwrites the value, so the last row wins. A N_DIS_RATE of 20 gives 1 - 20/100 = 0.8.
		double disRate = 1d;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		SuspendedStockSqlBuilder stockSqlBuilder = null;
		try {
			conn = this.loadNewConnection();
			stockSqlBuilder = new SuspendedStockSqlBuilder();
			sql = stockSqlBuilder.getDiscountSql();
			pst = conn.prepareStatement(sql);
			// Nine parameters in this order: date, security, portfolio, issue mode, invest class,
			// DTA code, market, variety, date. The pojo fields usually come from getTzcbSxData.
			pst.setDate(1,YssFun.toSqlDate(mpDate));
			pst.setString(2, secCode);
			pst.setString(3,portCode);
			pst.setString(4, pojo.getIssueMode());
			pst.setString(5, pojo.getInvestClass());
			pst.setString(6,pojo.getDtaCode());
			pst.setString(7,pojo.getMarket());
			pst.setString(8, pojo.getSecVariety());
			pst.setDate(9, YssFun.toSqlDate(mpDate));
			rs = pst.executeQuery();
			while(rs.next()){
				disRate = YssD.sub(1, YssD.div(
						Double.valueOf(rs.getString("N_DIS_RATE"))
								.doubleValue(), 100));
			}
		} catch (Exception e) {
			logger.log("停牌股票信息：获取流通受限业务数据对应的流动性折扣率", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	   return disRate;
	}
	
	/**
	 * 获取估值方法设置中的指标项公允价值占净值比，
	 * 判断公允价值占净值比是否达到设置的比例
	 * @param stockData
	 * @return
	 */
	public String isLight(SuspendedStock stockData){
		// Returns "1" when the absolute net-value ratio, in percent, reaches the configured
		// threshold. It returns "0" when it does not, when no threshold is set, or when reading
		// fails.
		String flag = "0";
		SuspendedStockSqlBuilder sqlBuilder = null;
    	Connection conn = null;
    	PreparedStatement pst=null;
    	ResultSet rs = null;
    	String sql="";
    	String value = null;
    	try{
    		conn = this.loadNewConnection();
    		sqlBuilder = new SuspendedStockSqlBuilder();
    		sql = sqlBuilder.isLight();
    		pst = conn.prepareStatement(sql);
    		pst.setString(1, stockData.getC_PORT_CODE());
    		rs=pst.executeQuery();
    		// The loop stops at the first non-null C_ITEM_VALUE, so later settings rows are
    		// ignored.
    		while(rs.next()){
    			value = rs.getString("C_ITEM_VALUE");
    			if(value !=null){
    				break;
    			}
    		}
    		if(value != null){
    			// The ratio is made positive and scaled to percent: -0.035 and 0.035 both become
    			// 3.5. With a threshold of "3" the flag is "1". A null N_NETVALUE_RATE throws, and
    			// the catch leaves the flag at "0".
    			double nNetValueRate = stockData.getN_NETVALUE_RATE().doubleValue() > 0 ? stockData.getN_NETVALUE_RATE().doubleValue() * 100
    					: stockData.getN_NETVALUE_RATE().doubleValue() * (-100);
				flag = nNetValueRate >= Double.valueOf(value).doubleValue() ? "1" : "0";
    		}
    	}catch(Exception ex){
    		this.logger.log("停牌股票信息：查询指标项公允价值占净值比设置的比例失败", ex);
    	}finally{
    		this.closeResultSetFinal(rs);
    		this.closeStatementFinal(pst);
    		this.releaseConnection(conn);
    	}
    	return flag;
	}
	
	/**
	 * 获取停牌股票的联动标志
	 * @param stockData
	 * @return
	 */
	public String isRed(SuspendedStock stockData) {
		// Runs three queries on one connection: rule items, the day's high, low and close, then
		// the suspension price. It sets the flag to "1" if either the upward or the downward
		// condition holds.
		String flag = "0";
		SuspendedStockSqlBuilder sqlBuilder = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Map<String, String> result = new HashMap<String, String>();
		try {
			conn = this.loadNewConnection();
			// 1.根据组合查询指标项设置
			sqlBuilder = new SuspendedStockSqlBuilder();
			sql = sqlBuilder.isRed();
			pst = conn.prepareStatement(sql);
			pst.setString(1, stockData.getC_PORT_CODE());
			rs = pst.executeQuery();
			// Collects every item code and value for the portfolio. The two FPGPDRZGJDYZDJS
			// entries below are each switched on by "1" or "是".
			while (rs.next()) {
				result.put(rs.getString("C_ITEM_CODE"), rs
						.getString("C_ITEM_VALUE"));
			}
			// The first result set and statement are closed before the variables are reused for
			// the next query, so only the last pair is left for finally to close.
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			// 2.根据证券代码和日期确定从行情设置里取最高价，最低价，收盘价
			double high = 0.0d;
			double low = 0.0d;
			double close = 0.0d;
			sql = sqlBuilder.getMpSetMkt();
			pst = conn.prepareStatement(sql);
			pst.setString(1, stockData.getC_SEC_CODE());
			pst.setDate(2, YssFun.toSqlDate(stockData.getD_MP()));
			rs = pst.executeQuery();
			// The last row wins. With no row, all three prices stay 0.0, so high equals low and
			// close is 0 in the checks below.
			while (rs.next()) {
				high = rs.getDouble("N_PRICE_HIGH");
				low = rs.getDouble("N_PRICE_LOW");
				close = rs.getDouble("N_PRICE_CLOSE");
			}
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			// 3.根据 行情日期，证券代码，组合 得到停牌价格
			double suspendPrice = 0.0d;
			sql = sqlBuilder.getSuspendPrice();
			pst = conn.prepareStatement(sql);
			pst.setString(1, stockData.getC_SEC_CODE());
			pst.setString(2, stockData.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(stockData.getD_MP()));
			rs = pst.executeQuery();
			// The bind order is security, portfolio, date. The price stays 0.0 when there is no
			// row.
			if (rs.next()) {
				suspendPrice = rs.getDouble("N_SUSPEND_PRICE");
			}
			// 4.如果停牌价格 > 收盘价 > 上次调整估值行情，联动标志置1
			if (("1".equals(result.get("FPGPDRZGJDYZDJS_DY")) || "是"
					.equals(result.get("FPGPDRZGJDYZDJS_DY")))
					&& high == low
					&& suspendPrice > close
					&& close > stockData.getN_AJUST_VALUE_PRICE().doubleValue()) {
				// Example: with high = low = 9, a suspension price of 10, a close of 9 and an
				// adjusted price of 8, the _DY setting turns the flag on. The adjusted price is
				// read only when the earlier conditions pass, so a null value throws only then.
				flag = "1";
			}
			// 5.如果停牌价格 < 收盘价 < 上次调整估值行情，联动标志置1
			if (("1".equals(result.get("FPGPDRZGJDYZDJS_XY"))
					|| "是".equals(result.get("FPGPDRZGJDYZDJS_XY")))
					&& high == low
					&& suspendPrice < close
					&& close < stockData.getN_AJUST_VALUE_PRICE().doubleValue()) {
				// This mirrors the check above with every comparison reversed: a suspension price
				// below a close that is itself below the adjusted price. Either check alone can
				// set the flag.
				flag = "1";
			}
		} catch (Exception e) {
			logger.log("停牌股票信息：获取私有化设置的指标项18和19的指标值失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return flag;
	}

	public Map<String, String> getPlateCode(String secCode) {
		// Returns an empty map when the security has no board. If several rows match, the last
		// row's code and name overwrite the earlier ones.
		Map<String, String> result = new HashMap<String, String>();
		SuspendedStockSqlBuilder sqlBuilder = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = this.loadNewConnection();
			sqlBuilder = new SuspendedStockSqlBuilder();
			sql = sqlBuilder.getPlateCode();
			pst = conn.prepareStatement(sql);
			pst.setString(1, secCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				result.put("C_PLATE_CODE", rs.getString("C_PLATE_CODE"));
				result.put("C_PLATE_NAME", rs.getString("C_PLATE_NAME"));
			}
		} catch (Exception e) {
			logger.log("停牌股票信息：查询板块信息设置中的板块代码失败", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;
	}
}
