/*
 * Reads the ETF per-security sums for one port and one search day. It resolves the previous work
 * day from the port's holiday code, binds the search day, that previous day and the port code into
 * the SQL from EtfRqfiiDmdmSqlBuilder, and turns each result row into a map of strings.
 * getPreSearchDateByPort does the same holiday lookup and returns the previous work day as text.
 * Caught failures are logged rather than thrown, and the method returns its default instead: an
 * empty list, the rows read so far, or an empty string.
 */
package com.brabelor.etf.data.etfrqfiidmdm.dao;

import com.brabelor.cache.PortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EtfRqfiiDmdmDao extends GeneralDao {
	private static Logger log = LogManager.getLogger(EtfRqfiiDmdmDao.class);
	
	/**
	 * Typed view of the builder handed to the superclass, needed to reach searchByConditionSql.
	 */
	EtfRqfiiDmdmSqlBuilder sqlBuilder = null;

	public EtfRqfiiDmdmDao(DbPool pool,
			SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlBuilder = (EtfRqfiiDmdmSqlBuilder)sqlBuilder;
	}
	/**
	 * 根据条件获取主页面数据列表
	 * @param paraMap
	 * @return
	 */
	public List<HashMap<String,String>> getDataListByCondition(HashMap<String, String> paraMap) {
		List<HashMap<String,String>> returnList = new ArrayList<HashMap<String,String>>();
		// Released in the finally block together with the statement and result set, on success and
		// on caught failure alike.
		Connection conn = loadNewConnection();//载入数据库连接
		PreparedStatement pstmt = null;
		ResultSet rs= null;
		try {
			int index = 1;
			
			String portCode = (String) paraMap.get("C_PORT_CODE");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			// D_SEARCH must follow the yyyy/MM/dd pattern; otherwise the ParseException is logged
			// and an empty list is returned.
			Date tradeDate = dateFormat.parse(paraMap.get("D_SEARCH"));//查询日期
			
			//找到应获取前一天	
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			String holidaysCode = portCache.getCacheByKey(portCode).getC_HDAY_CODE();
			// Offset -1 asks HolidaysAide for the work day before tradeDate under the port's
			// holiday code.
			Date preTradeDate = HolidaysAide.getWorkDayByHdayCode(tradeDate, -1, holidaysCode);//获得前一天			
			
			String searchSql=sqlBuilder.searchByConditionSql();
			pstmt = conn.prepareStatement(searchSql);
			// Ten parameters in the builder's placeholder order. With search day T and previous
			// work day P they are T, T, P, T, P, T, port, port, T, P. Changing the order here or
			// in the SQL shifts values into the wrong conditions without any error.
			pstmt.setDate(index++, DbFun.sqlDate(tradeDate));
			pstmt.setDate(index++, DbFun.sqlDate(tradeDate));
			pstmt.setDate(index++, DbFun.sqlDate(preTradeDate));
			pstmt.setDate(index++, DbFun.sqlDate(tradeDate));
			pstmt.setDate(index++, DbFun.sqlDate(preTradeDate));
			pstmt.setDate(index++, DbFun.sqlDate(tradeDate));			
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, DbFun.sqlDate(tradeDate));			
			pstmt.setDate(index++, DbFun.sqlDate(preTradeDate));
			rs = pstmt.executeQuery();
			// rsToListMap fills returnList in place, so rows read before a failure remain in the
			// returned list.
			returnList = rsToListMap(rs,returnList);
		} catch (SQLException e) {
			this.logger.log(e.getMessage(),e);
		} catch (ParseException e) {
			this.logger.log(e.getMessage(),e);
		} catch (YssException e) {
			this.logger.log(e.getMessage(),e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}	
		return returnList;
	}	
	
	/**
	 * rs 转换为Map
	 * @param rs
	 * @param returnList
	 * @return
	 * @throws SQLException
	 */
	private List<HashMap<String,String>> rsToListMap(ResultSet rs,List<HashMap<String,String>> returnList) throws SQLException
	{
		// A null list is replaced by a new one, so callers may pass null.
		if(returnList==null){
			returnList = new ArrayList<HashMap<String,String>>();
		}			
		while(rs.next())
		{
			HashMap<String,String> map = new HashMap<String, String>();
			
			// d_trade is the bound search day, rendered by java.sql.Date.toString as yyyy-mm-dd,
			// not in the yyyy/MM/dd form of the input.
			map.put("d_trade", rs.getDate("d_trade").toString());
			map.put("jjdm", rs.getString("jjdm"));
			map.put("gpdm", rs.getString("gpdm"));
			// Amounts are read as strings; each _hj column is the SQL's t sum plus t1 sum.
			map.put("ymrgpye_t", rs.getString("ymrgpye_t"));
			map.put("ymrgpye_t1", rs.getString("ymrgpye_t1"));
			map.put("ymrgpye_hj", rs.getString("ymrgpye_hj"));
			map.put("ymcgpye_t", rs.getString("ymcgpye_t"));
			map.put("ymcgpye_t1", rs.getString("ymcgpye_t1"));
			map.put("ymcgpye_hj", rs.getString("ymcgpye_hj"));
			returnList.add(map);
		}
		return returnList;
	}		
	
	/**
	 * 按基金的节假日群获取前一工作日
	 * @param searchDate
	 * @param portCode
	 * @return
	 */
	public String getPreSearchDateByPort(String searchDate,String portCode) {
		// Empty input yields the empty string with no lookup; a parse or holiday-lookup failure
		// also leaves it empty.
		String preDayStr = "";
		if (!"".equals(searchDate)) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
				Date curDay = dateFormat.parse(searchDate);
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				String holidaysCode = portCache.getCacheByKey(portCode).getC_HDAY_CODE();
				Date preDay = HolidaysAide.getWorkDayByHdayCode(curDay, -1, holidaysCode);
				// Formatted back in the same yyyy/MM/dd pattern the input used.
				preDayStr = dateFormat.format(preDay);
			} catch (YssException e) {
				this.logger.log(e.getMessage(), e);
			} catch (ParseException e) {
				this.logger.log(e.getMessage(), e);
			}
		}
		return preDayStr;
	}
	
}
