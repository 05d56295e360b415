/*
 * Answers asset equity (share) queries for a portfolio and an optional portfolio class by handing
 * most calls to one AssetEquityDAO built in the constructor. setDbConn must run before any query,
 * because it gives the same connection to the base class and to the DAO. One four-argument lookup
 * keeps its results in a map that lasts as long as the instance. A few methods catch SQLException
 * and return a fixed default instead. saveMJJDWFH writes one equity row itself through the
 * base-class connection.
 */
package com.brabelor.dayf.actProvider.port.impl;

import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.port.module.IEquityStatistic;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ab.assequ.pojo.AssEqu;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquityStatistic extends BaseAct implements IEquityStatistic{

	/**
	 * Created once in the constructor; it has no connection until setDbConn passes one on.
	 */
	private AssetEquityDAO equityDAO = null;
	/**
	 * Cache used only by latestAssetEquity with four arguments; nothing here ever clears it, so a
	 * key keeps its first result for the life of the instance.
	 */
	private Map<String,AssEqu> assEquMap =new HashMap<String,AssEqu>();
    public EquityStatistic() {
        equityDAO = new AssetEquityDAO();
    }
    
	
	/**
	 * Both targets must get the same connection: the DAO runs the queries, while saveMJJDWFH calls
	 * getDbConn() on the base class.
	 */
	public void setDbConn(Connection dbConn) {
		super.setDbConn(dbConn);
		equityDAO.setDbConn(dbConn);
	}

	public List<AssEqu> assetEquity(String portCode) throws SQLException {
		return equityDAO.queryAssetEquity(portCode);
	}
	
	public List<AssEqu> assetEquity(String portCode, String portClsCode) throws SQLException {
		// A null, empty or all-blank class code falls back to the portfolio-only query, so "  "
		// behaves the same as null.
		if(portClsCode == null || portClsCode.trim().length() == 0) {
			return assetEquity(portCode);
		}

		return equityDAO.queryAssetEquity(portCode, portClsCode);
	}
	
	public  List<AssEqu> exDateEquiy(String portCode, String portClsCode, Date exDate) throws SQLException {
		return equityDAO.queryAssetEquity(portCode, portClsCode, exDate);
	}
	
	public AssEqu assetEquity(String portCode, String gradePortCode, Date exRightDate, String equityType) throws SQLException {
		return equityDAO.queryAssetEquity(portCode, gradePortCode, exRightDate, equityType);
	}

	@Override
	public List<AssEqu> assetEquity(String portCode,String gradePortCode, String equityType)
			throws SQLException {
		return equityDAO.queryAssetEquitys(portCode, gradePortCode, equityType);
	}

	@Override
	public AssEqu assetEquityByType(String portCode, String equityType)
			throws SQLException {
		return equityDAO.queryAssetEquityByType(portCode,equityType);
	}
	
	/**
	 * 根据起始与结束时间段查询相关资产份额。
	 * */
	public List<AssEqu> assetEquity(String portCode, String gradePortCode, String equityType, Date startDate , Date endDate)
			throws SQLException {
		return equityDAO.queryAssetEquitys(portCode, gradePortCode, equityType, startDate , endDate);
	}
	public AssEqu latestAssetEquity(String portCode, String gradePortCode,
			Date exRightDate, String equityType) throws SQLException {
		// The cache key is portCode, gradePortCode, exRightDate and equityType joined with "-",
		// so each portfolio has its own cached entry on this instance.
		if ( assEquMap.containsKey(portCode+"-"+gradePortCode+"-"+exRightDate+"-"+equityType ) ){
			return assEquMap.get(portCode+"-"+gradePortCode+"-"+exRightDate+"-"+equityType );
		} else {
			// The DAO takes equityType before the date, which is the reverse of this method's
			// parameter order. A null result is cached as well, and containsKey then returns it
			// without querying again.
			AssEqu assEqu = equityDAO.latestAssetEquitys( portCode, gradePortCode, equityType, exRightDate);
			assEquMap.put(portCode+"-"+gradePortCode+"-"+exRightDate+"-"+equityType, assEqu);
			return assEqu;
		}
	}
	
	public  HashMap<Date,Double>  queryAssetEquity(String port,Date beginDate,Date endDate,String qyType) throws SQLException{
	    return equityDAO.queryAssetEquity(port, beginDate, endDate, qyType);
	}
	
	public  HashMap<Date,Double>  queryAssetEquity(String port, String portcls, Date beginDate,Date endDate,String qyType) throws SQLException{
	    return equityDAO.queryAssetEquity(port, portcls, beginDate, endDate, qyType);
	}
	public  HashMap<Date,Double>  assetAllEquity(String portCode,Date beginDate,Date endDate,String qyType) throws SQLException{
	    return equityDAO.queryAssetEquitys(portCode, beginDate, endDate, qyType);
	}
	/**
	 *获得当日组合牛熊情况
	 *@param portCode 组合代码
	 *@param actDate 执行日期
	 * */
	public int bullBearShareResult(String portCode,Date actDate){
		// Returned unchanged when the DAO throws; the exception is caught here and goes no
		// further.
		int result  = 10;
		try{
			// The DAO returns a double, and the cast truncates it toward zero, so 2.7 becomes 2.
			result = (int) equityDAO.bullBearShareResult(portCode, actDate,"RESULT");
		}catch(SQLException e){
			e.getMessage();
		}
		return result;
	}
	
	public double bullBearShare(String portCode,Date actDate){
		// Returned when the query fails, after the exception is logged.
		double result = 10.00;
		try {
			result = equityDAO.bullBearShareResult(portCode, actDate,"F3");
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		}
		return result;
	}
	public List<AssEqu>  assetAllEquity(String portCode, String gradePortCode,
			Date exRightDate, String equityType) throws SQLException{
		// A non-blank class code selects the class-specific query; otherwise the portfolio-wide
		// query is used, with the same type and date.
		if(gradePortCode!=null&&gradePortCode.trim().length()!=0){
			return equityDAO.queryAssetEquitys(portCode, gradePortCode, equityType, exRightDate);	
		}else{
			return equityDAO.queryAssetEquitys(portCode, equityType, exRightDate);
		}
	}
	public  Map<String,AssEqu>   latestAssetEquity(String portCode,  List<PortCls> protClsList,
			Date exRightDate, String equityType) throws Exception{
		
		Map<String,AssEqu>   assEqu=equityDAO.latestAssetEquitys(portCode, protClsList, equityType, exRightDate);
		
		return assEqu;
	}
	
	public  double   queryAssetEquityAt(String portCode,Date beginDate,Date endDate,String qyType) throws SQLException{
		return equityDAO.queryAssetEquityAt(portCode, beginDate, endDate, qyType);
	}
	public  double   queryAssetEquityAt(String portCode,String portclsCode,Date beginDate,Date endDate,String qyType) throws SQLException{
		return equityDAO.queryAssetEquityAt(portCode,portclsCode, beginDate, endDate, qyType);
	}
	public  double   queryLatestEquitys(String portCode, String gradePortCode, String equityType,Date exrDate) throws Exception{
		double ex = 0.0;
		// The default applies only when no record is found: 1.0 for AE_CL and 0.0 for any other
		// type.
		if("AE_CL".equals(equityType)){
			ex = 1.0;
		}
		AssEqu ass = equityDAO.queryLatestEquitys(portCode, gradePortCode, equityType,exrDate);
		if(ass!=null){
			// A found record always overrides the default. Its unit amount is stored as text, so
			// text that is not numeric makes parseDouble throw.
			ex = Double.parseDouble(ass.getN_UNIT_MONEY_AT());
		}
		return ex;
	}
	public  Date  getLastFhDate(String portCode,String portClsCode,Date exrDate) throws Exception{
		return equityDAO.queryLastEquitysDate(portCode, portClsCode, exrDate);
	}
	
	public Date getsyfpjzr(String portCode,Date actDate){
		// Stays null if the query fails; the exception is logged and not rethrown.
		Date result = null;
		try{
			result = equityDAO.getsyfpjzr(portCode,actDate);
		}catch(SQLException e){
			logger.log(e.getMessage(), e);
		}
		return result;
	}
	public void saveMJJDWFH(String portCode,Date accDate,double mjjdwfh) throws Exception{
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		// Taken from the current context and written as both the creating user and the modifying
		// user.
		String userCode = ContextFactory.getContext().getUserCode();
		String strsql = "";
	    try
	    {
	    	// There is no column list, so the sixteen values bind by position and must match the
	    	// table's column order. The type is fixed as AE_FH, the third value is a single space,
	    	// and the amount is bound to two columns.
	    	buf.append(" INSERT INTO T_P_AB_ASS_EQU VALUES ");
	    	buf.append(" (SEQU_P_AB_ASS_EQU.NEXTVAL,?,' ',?,'AE_FH',0,0,?,?,'非对称申赎引发的潜在单位分红金额',1,?,?,?,?,'Z') ");
	    	strsql = buf.toString();
	 	    pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDouble(3, mjjdwfh);
			pst.setDouble(4, mjjdwfh);
			pst.setString(5, userCode);
			// Each timestamp is formatted separately as yyyyMMdd HH:mm:ss, so the two can differ
			// when the clock ticks between the calls.
			pst.setString(6, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
			pst.setString(7, userCode);
			pst.setString(8, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
	 	    // A batch holding one row has the same effect as a single executeUpdate. There is no
	 	    // commit here, so the caller's connection decides the transaction.
	 	    pst.addBatch();
			pst.executeBatch();
			pst.clearBatch();
		}catch (Exception e) {
			// The error is logged and rethrown; the finally block still closes the statement and
			// clears the buffer.
			logger.log(e.getMessage(),e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buf);
		}
	}
	public List<AssEqu>  assetAllCfAndFhEquity(String portCode, String gradePortCode,
			Date exRightDate) throws SQLException{
		// When StringUtil.IsNullOrEmptyT reports the class code as absent, the portfolio-wide
		// query is used instead of the class-specific one.
		if(StringUtil.IsNullOrEmptyT(gradePortCode)){
			return equityDAO.queryAllAssetCfAndFhEquitys(portCode, exRightDate);	
		}else{
			return equityDAO.queryAllAssetCfAndFhEquitys(portCode, gradePortCode, exRightDate);
		}
	}
	
		public Date  zjfhcqDate(String portCode,String portClsCode,Date accDate) throws Exception{
		
		return equityDAO.zjfhcqDate(portCode,portClsCode,accDate);
	}
	
		public double queryProductEquity(String port,String classPort) throws SQLException {
			double dCash=0d;
			// Returns the DAO's getSellPrice result for the portfolio and class, called with its
			// flag set to true.
			dCash=equityDAO.getSellPrice(port,classPort,true);
			return dCash;
		}


    /**
     *查询资产类现金
     * @param port 组合代码
     * @param actDate 执行日期
     * @return 资产类现金
     */
    public  double queryAssetCfEquity(String port, Date actDate) throws SQLException {
        return equityDAO.queryAssetCfEquity(port, actDate);
    }
}
