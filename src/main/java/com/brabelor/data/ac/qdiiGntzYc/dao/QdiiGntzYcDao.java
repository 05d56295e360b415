/*
 * Produces a short day-by-day cash forecast for one portfolio as QdiiGntzYc rows.
 * queryQdiiGntzYcPojo checks the port against the shared PortCache, derives nine working dates
 * after the start date from the port's holiday calendar, and runs two queries on one connection
 * that it opens and releases itself. The first query fills the first working day and returns its
 * closing balance, N_YHCK plus N_ZJLLJZ. The second query fetches later days, and a loop carries
 * each day's N_ZJYQ into the next day's N_YHCK and N_ZZKYZJXJ. Days without a row get zero amounts
 * and an unchanged balance.
 */
package com.brabelor.data.ac.qdiiGntzYc.dao;

import com.ibm.icu.text.DecimalFormat;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.qdiiGntzYc.pojo.QdiiGntzYc;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QdiiGntzYcDao extends GeneralDao {
	
	/**
	 * Typed view of the inherited sqlbuilder; because of the constructor's cast, any builder other
	 * than a QdiiGntzYcSqlBuilder fails with ClassCastException when the DAO is created.
	 */
	private QdiiGntzYcSqlBuilder qdiiGntzYcSqlbuilder = null;
	/**
	 * Port cache taken from the shared CacheManager; it is read to reject unknown ports and to
	 * find each port's holiday code.
	 */
	PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
	
	public QdiiGntzYcDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		qdiiGntzYcSqlbuilder = (QdiiGntzYcSqlBuilder) this.sqlbuilder;
	}
	
	 public List<BasePojo> queryQdiiGntzYcPojo(HashMap<String, Object> paraMap)throws Exception {
		 	String dateBegin = (String) paraMap.get("D_BEGIN");
	    	String portCode = (String)    paraMap.get("C_PORT_CODE"); 
	    	// A blank or uncached port ends here with an empty list, before any connection is
	    	// opened.
	    	if(StringUtil.IsNullOrEmpty(portCode.trim())||portCache.getCacheByKey(portCode)==null)
	    	{
	    		return new ArrayList<BasePojo>();
	    	}
	    	
	    	HashMap<Date, QdiiGntzYc> ycInfoMap = new HashMap<Date, QdiiGntzYc>();
	    	List<BasePojo> pojoList = new ArrayList<BasePojo>();
	    	
	    	Date beginDate = new Date();
	    	if(StringUtil.IsNullOrEmpty(dateBegin.trim()))
	    	{
	    		beginDate = new Date();//默认日期为今天
	    	}
	    	else
	    	{
	    		beginDate = YssFun.toDate(dateBegin);
	    	}
	    	//获取组合关联的节假日代码
	    	String holidayCode = portCache.getCacheByKey(portCode).getC_HDAY_CODE();
	    	if(StringUtil.IsNullOrEmpty(holidayCode))
	    	{
	    		// Ports without their own holiday code fall back to the "CN" calendar for all of
	    		// the working-day arithmetic below.
	    		holidayCode = "CN";
	    	}
	    	Connection conn = null;
	    	try
	    	{
	    		// This one connection serves the stock-date lookup and both queries, and it is
	    		// released in the finally block; the helper methods close only their own
	    		// statements and result sets.
	    		conn = this.loadNewConnection();
	    		String zjyqT = "";
	    		
	    		List<Date> YcWorkDateList = new ArrayList<Date>();
	    		Date nextWDate = null;
	    		// isT1 is passed as true to the first query's builder and is set to false before
	    		// the later-day query is built.
	    		boolean isT1 = true;
	    		// Nine dates are needed. Index 0 is the first forecast day, indexes 1 to 6 become
	    		// the later rows, and indexes 7 and 8 are bound only in the last parameter group
	    		// of the later-day query.
	    		int YcDate = 9;
	    		int i;
	    		//循环计算后续9个工作日
	    		for(i = 1 ; i <= YcDate ; i++)
		    	    {
		    	    	// Each date is taken from beginDate with offset i, not from the previous
		    	    	// result.
		    	    	nextWDate = HolidaysAide.getWorkDay(beginDate, holidayCode,i);
		    	    	YcWorkDateList.add(nextWDate);
		    	    }
	    		//查询T1工作日数据
		    	java.sql.Date stockDate = getLastStockDate(conn,portCode,YcWorkDateList.get(0));
	    		// The returned closing balance seeds the carry-forward in the later-day method.
	    		zjyqT = this.queryQdiiGntzYcValueForT1(ycInfoMap,portCode,stockDate,YcWorkDateList.get(0),conn,holidayCode,isT1);
	    		isT1 = false;
	    		//查询T1之后各工作日数据
	    		this.queryQdiiGntzYcValueForT7(ycInfoMap,portCode,YcWorkDateList,conn,holidayCode,zjyqT,isT1);
	    		//pojo赋值
	    		for( i = 1; i <= ycInfoMap.size(); i++)
	    	    {
	    	    	// By this point the later-day method has trimmed YcWorkDateList to seven
	    	    	// dates, and the rows are read in working-date order with the first day first.
	    	    	pojoList.add(ycInfoMap.get(YcWorkDateList.get(i-1)));
	    	    }
	    	    return pojoList;
	    	}catch(Exception ex)
	    	{
	    		// On failure the error is logged and passed on to the caller.
	    		logger.log("生成QDII国内投资预测表失败："+ex.getMessage());
	    		throw ex;
	    	}
	    	finally
		    {
		    	// This runs on success and on failure, so the connection is handed back even when
		    	// a query throws.
		    	releaseConnection(conn);
		    }
	 }
	  
	    /**
	     * 查询T1工作日数据并放入pojoMap，返回当日资金余额
	     */
	    private String queryQdiiGntzYcValueForT1(HashMap<Date, QdiiGntzYc> pojoMap,String portCode, java.sql.Date stockDate, Date currDate,  Connection conn,String holidayCode ,boolean isT1) throws Exception
	    {
	    	PreparedStatement pst = null;
	    	ResultSet rs = null;
	    	String sql = "";
	    	String zjyqT = "";
	    	try
	    	{
	    		// The index counter fills placeholders strictly in order, so the 21 binds below
	    		// must match the parameter order of the SQL built from holidayCode and isT1. In
	    		// that order stockDate appears once, as the second value, and holidayCode appears
	    		// twice near the end.
	    		sql = qdiiGntzYcSqlbuilder.getQdiiGnYcValueT1(holidayCode, isT1);
    	    	pst = conn.prepareStatement(sql);
    	    	
    	    	int index = 1;
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, stockDate);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	pst.setString(index++, holidayCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	pst.setString(index++, holidayCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(currDate));
    	    	
    	    	rs = pst.executeQuery();
    	    	boolean flag = false;
    	    	QdiiGntzYc currPojo =null;
    	    	
    	    	// Only the first row is used. flag tells the pojo builder either that the cursor
    	    	// sits on a row it may read, or that every amount should default to "0.00".
    	    	if(rs.next())
    	    	{
    	    		flag = true;
    	    	}
    	    	zjyqT = getQdiiGntzYcPojoForT1(portCode,flag,currDate,rs,currPojo,pojoMap);
	    	}
	    	catch(Exception e)
	    	{
	    		// Errors are logged and rethrown, so no later day is carried forward from an
	    		// empty zjyqT.
	    		logger.error("查询报错!");
	    		throw e;
	    	}
	    	finally
	    	{
	    		// Only the result set and statement are closed here; the connection belongs to
	    		// queryQdiiGntzYcPojo.
	    		this.closeResultSetFinal(rs);
	    		this.closeStatementFinal(pst);
	    	}
			return zjyqT;
	    }
	    /**
	     * 查询T1之后各工作日数据，并按日结转银行存款与资金余额
	     */
	    private void queryQdiiGntzYcValueForT7(HashMap<Date, QdiiGntzYc> pojoMap,String portCode,List<Date> YcWorkDateList,  Connection conn,String holidayCode ,String zjyqT,boolean isT1) throws Exception
	    {
	    	PreparedStatement pst = null;
	    	ResultSet rs = null;
	    	String sql = "";
	    	String yhck = "";
	    	String zjlljz = "";
	    	try
	    	{
	    		// The later-day SQL takes 42 values, bound in order by the index counter. Dates at
	    		// list indexes 1 to 6 repeat in several groups, and indexes 7 and 8 appear only in
	    		// the last group, so any change to the SQL's placeholders must be mirrored here.
	    		sql = qdiiGntzYcSqlbuilder.getQdiiGnYcValueT7(isT1);
    	    	pst = conn.prepareStatement(sql);
    	    	
    	    	int index = 1;
    	    	
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
    	    	
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
    	    	
    	    	pst.setString(index++, portCode);
    	    	pst.setString(index++, portCode);
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(1)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(2)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(3)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(4)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(5)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(6)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(7)));
    	    	pst.setDate(index++, YssFun.toSqlDate(YcWorkDateList.get(8)));
    	    	
    	    	rs = pst.executeQuery();
    	    	// Amounts are formatted to two decimals; N_ZJLLJZ is kept in this form and later
    	    	// parsed back with new BigDecimal in the carry-forward loop.
    	    	DecimalFormat df= new DecimalFormat("0.00");   
    	    	//赋值
    	    	QdiiGntzYc currPojo =null;
    	    	// Each row becomes a pojo keyed by its D_DATE. These rows hold only flow amounts,
    	    	// since N_YHCK, N_ZZKYZJXJ and N_ZJYQ are filled in by the loop below.
    	    	while(rs.next())
    	    	{
    	    		currPojo =  new QdiiGntzYc();
    	    		currPojo.setC_PORT_CODE(portCode);
    	    		currPojo.setD_TRADE(YssFun.formatDate(rs.getString("D_DATE"),"yyyy-MM-dd"));
    	    		currPojo.setN_SGLRJE(df.format(rs.getDouble("N_SGLRJE")));
    	    		currPojo.setN_YHJHGRQDQHK(df.format(rs.getDouble("N_YHJHGRQDQHK")));
    	    		currPojo.setN_JYSZQQSK(df.format(rs.getDouble("N_JYSZQQSK")));
    	    		currPojo.setN_ZJLRXJ(df.format(rs.getDouble("N_ZJLRXJ")));
    	    		currPojo.setN_SHLCJE(df.format(rs.getDouble("N_SHLCJE")));
    	    		currPojo.setN_YHJHGRZDQHK(df.format(rs.getDouble("N_YHJHGRZDQHK")));
    	    		currPojo.setN_ZFGLFTGF(df.format(rs.getDouble("N_ZFGLFTGF")));
    	    		currPojo.setN_ZJLCXJ(df.format(rs.getDouble("N_ZJLCXJ")));
    	    		currPojo.setN_ZJLLJZ(df.format(rs.getDouble("N_ZJLLJZ")));
    	    		pojoMap.put(YssFun.toDate(rs.getString("D_DATE")), currPojo);
    	    	}
    	    	//移除最后两个工作日，不参与逐日结转
    	    	YcWorkDateList.remove(8);
    	    	// Index 8 must go before index 7: in the other order the list would first shrink
    	    	// to eight and remove(8) would throw. Both calls use the int overload, which
    	    	// removes by position, and they change the caller's list in place.
    	    	YcWorkDateList.remove(7);
    	    	// The loop starts at 1 because index 0 was filled by the first-day query, and it
    	    	// ends at index 6 after the trim. zjyqT always holds the previous day's closing
    	    	// balance.
    	    	for(int i = 1 ; i < YcWorkDateList.size() ; i++)
    	    	{
    	    		if(pojoMap.get(YcWorkDateList.get(i))!=null)
    	    		{
    	    			// Worked example: with a carried balance of "1000.00" and a day whose
    	    			// N_ZJLLJZ is "-200.00", N_YHCK and N_ZZKYZJXJ become 1000.00, and the new
    	    			// N_ZJYQ, carried to the next day, is 800.00.
    	    			yhck = zjyqT;
    	    			pojoMap.get(YcWorkDateList.get(i)).setN_YHCK(yhck);
    	    			pojoMap.get(YcWorkDateList.get(i)).setN_ZZKYZJXJ(yhck);
    	    			zjlljz = pojoMap.get(YcWorkDateList.get(i)).getN_ZJLLJZ();
    	    			zjyqT = new BigDecimal(yhck).add(new BigDecimal(zjlljz)).toPlainString();
    	    			pojoMap.get(YcWorkDateList.get(i)).setN_ZJYQ(zjyqT);
    	    		}
    	    		else
    	    		{
    	    			// A working day with no query row still gets a row. All of its flow
    	    			// amounts are "0.00" and its N_ZJYQ equals the carried balance, so a
    	    			// balance of 800.00 stays 800.00.
    	    			currPojo = new QdiiGntzYc();
    	    			yhck = zjyqT;
    	    			currPojo.setC_PORT_CODE(portCode);
    	    			currPojo.setD_TRADE(YssFun.formatDate(YcWorkDateList.get(i),"yyyy-MM-dd"));
    	    			
    	    			currPojo.setN_YHCK(yhck);
    	        		currPojo.setN_ZZKYZJXJ(yhck);
    	        		
    	        		currPojo.setN_SGLRJE("0.00");
    	        		currPojo.setN_YHJHGRQDQHK("0.00");
    	        		currPojo.setN_JYSZQQSK("0.00");
    	        		currPojo.setN_ZJLRXJ("0.00");
    	        		currPojo.setN_SHLCJE("0.00");
    	        		currPojo.setN_YHJHGRZDQHK("0.00");
    	        		currPojo.setN_ZFGLFTGF("0.00");
    	        		currPojo.setN_ZJLCXJ("0.00");
    	        		currPojo.setN_ZJLLJZ("0.00");
    	        		
    	        		zjyqT = yhck;
    	        		currPojo.setN_ZJYQ(zjyqT);
    	        		
    	    			pojoMap.put(YcWorkDateList.get(i), currPojo);
    	    		}
    	    	}
 	    	}
	    	catch(Exception e)
	    	{
	    		logger.error("查询报错!");
	    		throw e;
	    	}
	    	finally
	    	{
	    		this.closeResultSetFinal(rs);
	    		this.closeStatementFinal(pst);
	    	}
			return;
	    }
	    /**
	     * 根据T1查询结果生成当日pojo，返回银行存款加资金流量净值
	     */
	    private String getQdiiGntzYcPojoForT1(String portCode,boolean flag,Date currDate,ResultSet rs,QdiiGntzYc currPojo,HashMap<Date, QdiiGntzYc> pojoMap) throws SQLException
	    {
	    	DecimalFormat df= new DecimalFormat("0.00");   
 	    	// A zero deposit is shown as "0.00", while any other value keeps its database scale: a
 	    	// column holding 1500.5 yields "1500.5". With no row, both values default to "0.00".
 	    	String yhck =  flag ? ("0".equals(new BigDecimal(rs.getString("N_YHCK")).toPlainString()) ? "0.00":(new BigDecimal(rs.getString("N_YHCK")).toPlainString())) : "0.00";
 	    	String zjlljz =  flag ? ("0".equals(new BigDecimal(rs.getString("N_ZJLLJZ")).toPlainString()) ? "0.00":(new BigDecimal(rs.getString("N_ZJLLJZ")).toPlainString())) : "0.00";
 	    	String zjyqT = "";
    		currPojo = new QdiiGntzYc();
    		currPojo.setC_PORT_CODE(portCode);
    		currPojo.setD_TRADE(YssFun.formatDate(currDate,"yyyy-MM-dd"));
    		
    		currPojo.setN_YHCK(yhck);
    		//可用资金现金=银行存款
    		currPojo.setN_ZZKYZJXJ(yhck);
    		// The result set is read only when flag is true, since without a row the cursor has
    		// nothing to read.
    		currPojo.setN_SGLRJE(flag ? df.format(rs.getDouble("N_SGLRJE")):"0.00");
    		currPojo.setN_YHJHGRQDQHK(flag ? df.format(rs.getDouble("N_YHJHGRQDQHK")):"0.00");
    		currPojo.setN_JYSZQQSK(flag ? df.format(rs.getDouble("N_JYSZQQSK")):"0.00");
    		currPojo.setN_ZJLRXJ(flag ? df.format(rs.getDouble("N_ZJLRXJ")):"0.00");
    		currPojo.setN_SHLCJE(flag ? df.format(rs.getDouble("N_SHLCJE")):"0.00");
    		currPojo.setN_YHJHGRZDQHK(flag ? df.format(rs.getDouble("N_YHJHGRZDQHK")):"0.00");
    		currPojo.setN_ZFGLFTGF(flag ? df.format(rs.getDouble("N_ZFGLFTGF")):"0.00");
    		currPojo.setN_ZJLCXJ(flag ? df.format(rs.getDouble("N_ZJLCXJ")):"0.00");
    		
    		currPojo.setN_ZJLLJZ(zjlljz);
    		
    		// Worked example: N_YHCK 1500.5 and N_ZJLLJZ -300.25 give a first-day closing balance
    		// of 1200.25, which is both stored and returned for carrying forward.
    		zjyqT = new BigDecimal(yhck).add(new BigDecimal(zjlljz)).toPlainString();
    		currPojo.setN_ZJYQ(new BigDecimal(zjyqT).toPlainString());
    		// The key is the same Date instance held at index 0 of the caller's list, so the
    		// caller's later lookup finds this row.
    		pojoMap.put(currDate, currPojo);
    		return zjyqT;
	    }
	    /**
		 * 获取组合在统计日期前的最近库存日期
		 */
		public static java.sql.Date getLastStockDate(Connection conn,String port,java.util.Date statsDate) throws SQLException,YssException {
			ActCache actCache = ActCache.newInstance();
			ActPortCache portCache = actCache.getPortCache(port);		
			Object[] obj = portCache.getLastStockDate(statsDate,conn);
			// Fallback order: the third element of the cached result when it is present and
			// non-null, else the second element when non-null, else statsDate itself; each is
			// converted to java.sql.Date.
			if (obj.length>2 && obj[2]!=null) {	
				return DbFun.sqlDate((java.util.Date)obj[2]);
			}else {
				if (obj[1]!=null) {
					return DbFun.sqlDate((java.util.Date)obj[1]);	
				}else{
					return DbFun.sqlDate(statsDate);	
				}
			}
		}
}
