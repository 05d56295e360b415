/*
 * Computes accounting statistics for one portfolio, some by delegating to two statistics DAOs and
 * a report helper, the rest by building SQL over the voucher, temporary voucher, stock and report
 * tables. setDbConn has to run first so that the helpers and the local queries share one
 * connection. The accrual methods build a condition string, add element filters through
 * getactElementSql, and bind values through getactElementParams in the same order, so placeholders
 * and values stay aligned. The class-share ratio runs getFJZB, then getDetailsNetWorth and
 * getDetailsShare (both built on calcEveryClsPortSumItems), then getNetProportion. The virtual-fee
 * methods check an index table, delete the old row, then insert the new one.
 */
package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits the connection accessor and the logger used throughout. Every query here runs on the
 * connection returned by getDbConn, and no method in this class commits or closes that connection.
 */
public class ActStatistic extends BaseAct{
	


	/**
	 * Serves the actStatistic overloads, the fee and deposit-income totals, getSCJTDate and the
	 * special-fee pair. It gets its connection only through setDbConn.
	 */
	AssetStatsDAO assetStatsDao = null;
	
	/**
	 * Used only by depositeValue, for the deposit net value.
	 */
	AssetStatsReportDAO assetStatsReportDAO = null;
	
	/**
	 * Used only by mtjjfdsy, to fetch the two daily asset totals that decide how much of the day's
	 * fees count against deposit income.
	 */
	AssetReportStatistic reportStaAPI = null;
	
	
	/**
	 * Creates the three helpers without a connection. They receive one only in setDbConn, so call
	 * that before any query method.
	 */
	public ActStatistic(){
		
		assetStatsDao = new AssetStatsDAO();
		assetStatsReportDAO = new AssetStatsReportDAO();
		reportStaAPI = new AssetReportStatistic();
		
	}
	
	/**
	 * Unlike the other overloads, the account item goes to the DAO as its own argument instead of
	 * as an entry in the condition map.
	 */
	public ArithResult actStatistic(String portCode,
			java.util.Date startDate,java.util.Date endDate,String accountItem,HashMap<String,String> conditionMap) throws SQLException{
		return this.assetStatsDao.actStatistic(portCode,startDate, endDate, accountItem, conditionMap);
	}
	
	/**
	 * Sends an empty condition map, so only the port and the date range restrict the DAO
	 * statistic.
	 */
	public ArithResult actStatistic(String portCode,
			java.util.Date startDate,java.util.Date endDate) throws SQLException{
		HashMap<String,String> conditionMap = new HashMap<String,String>();
		return this.assetStatsDao.actStatistic(portCode,startDate, endDate, conditionMap);
	}
	
	/**
	 * Turns the three optional filters into condition-map entries keyed by A-qualified column
	 * names. A null or blank argument adds no key, so three blank arguments behave like the
	 * three-argument overload. Example: accountItem "X", n_way "1" and kmCls "" give a map with
	 * A.C_DAI_CODE and A.N_WAY only.
	 */
	public ArithResult actStatistic(String portCode,
			java.util.Date startDate,java.util.Date endDate,String accountItem,String n_way,String kmCls) throws SQLException{
		HashMap<String,String> conditionMap = new HashMap<String,String>();
		if(accountItem !=null && accountItem.trim().length()>0){
			conditionMap.put("A.C_DAI_CODE", accountItem);
		}
		if(n_way !=null && n_way.trim().length()>0){
			conditionMap.put("A.N_WAY", n_way);
		}
		if(kmCls !=null && kmCls.trim().length()>0){
			conditionMap.put("A.C_DV_KM_CLS", kmCls);
		}
		return this.assetStatsDao.actStatistic(portCode,startDate, endDate, conditionMap);
	}
	
	public ArithResult actStatistic(String portCode,
			java.util.Date startDate,java.util.Date endDate,HashMap<String,String> conditionMap) throws SQLException{
		return this.assetStatsDao.actStatistic(portCode,startDate, endDate, conditionMap);
	}
	
	/**
	 * Pushes the same connection into the base class and all three helpers, so delegated queries
	 * and local SQL run on one connection. After switching connections, call it again so the
	 * helpers follow.
	 */
	public void setDbConn(Connection dbConn) {
		super.setDbConn(dbConn);
		assetStatsDao.setDbConn(dbConn);
		assetStatsReportDAO.setDbConn(dbConn);
		reportStaAPI.setDbConn(dbConn);
	}
	
	/**
	 * 总费用
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public double totalFee(String portCode,java.util.Date startDate,java.util.Date endDate) throws SQLException{
		// The DAO takes its arguments in a different order (start date, end date, port) from this
		// method's public signature.
		return this.assetStatsDao.aquireTotalFee(startDate,endDate,portCode);
	}
	
	public double totalFeeNoLXZC(String portCode,java.util.Date startDate,java.util.Date endDate) throws SQLException{
		//总费用（不含利息支出）
		return this.assetStatsDao.aquireTotalFeeNoLXZC(startDate, endDate, portCode);
	}
	
	/**
	 * 存款净值
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public double depositeValue(String portCode,java.util.Date startDate,java.util.Date endDate) throws SQLException{
		// Reads from the report DAO, not from the statistics DAO that the neighbouring totals use.
		return assetStatsReportDAO.depositNetValue(startDate, endDate, portCode);			
	}
	/**
	 * 存款收益
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws SQLException
	 */
	public double depositeIncome(String portCode,java.util.Date startDate,java.util.Date endDate) throws SQLException{
		return assetStatsDao.aquireDepositIncome(startDate, endDate, portCode);
		
	}
	
	public double depositeIncomehasAcc(String portCode,java.util.Date startDate,java.util.Date endDate) throws SQLException{
		// Same inputs and argument reordering as depositeIncome, but it calls the DAO's HasAcc
		// variant.
		return assetStatsDao.aquireDepositIncomeHasAcc(startDate, endDate, portCode);
		
	}
	
	/**
	 * 总收益
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	public ArithResult totalIncome(String portCode,java.util.Date actDate)
		throws SQLException
	{
		// Uses the bare key N_WAY instead of the A-qualified keys of the element overload. It
		// passes actDate as both the start and the end, so the statistic covers that single
		// accounting date.
		HashMap<String,String> condMap = new HashMap<String,String>();
		condMap.put("N_WAY",String.valueOf(VocabularyConsts.N_WAY_D));
		return this.actStatistic(portCode, actDate, actDate, AccountItems.LRFP_YFLR.name(),condMap);
	}	
	
	
	/**
	 * 根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额
	 */

	public double accrualFunc(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade, String actDaiCode, int way,String balanceType,List<String> elementList,String andClause) throws SQLException {
		// Sums one account item's movements for a port, date range, optional class code and
		// direction, taken from the act table and the temp act table joined by UNION ALL.
		// balanceType picks the measure: "1" gives original money, "0" gives amount, and any other
		// value gives port money. SQL errors are logged and swallowed, so a failed query returns
		// 0, the same as an empty range.
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause=null;
		double value = 0d;
		PreparedStatement pst = null;
		// Adds the class filter only when a class code is given. The binding below repeats the
		// same test twice, so the number of placeholders and the number of bound values stay
		// equal.
		if (!StringUtil.IsNullOrEmpty(productgrade)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		// andClause is appended as raw SQL text and nothing binds values for it, so it must not
		// contain placeholders. A null andClause is appended as the literal text null.
		strCond = strCond + " AND A.C_DAI_CODE = ?"+" AND A.N_WAY = ? "+andClause;
		try {
			strCond = strCond + getactElementSql(elementList);
			// Both wrapper queries receive the same condition string, so each half contains the
			// same placeholders, and the binding below fills them twice in one order.
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			// queryFieldsClause stays null here, so the outer select only adds up the three
			// measures. It therefore returns one row even when nothing matches; its SQL nulls are
			// read by getDouble as 0.
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY").append((queryFieldsClause==null?VocabularyConsts.Blank:","+queryFieldsClause)).append(" FROM ( ")
			.append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) A");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			int index = 1;
			// The binding assumes each wrapper query starts with port code, start date and end
			// date placeholders, followed by the condition's placeholders in the order they were
			// appended: class code, item, way, then the elements.
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			pst.setInt(index++, way);
			// Keeps the returned index because the number of elements varies, and the temp-table
			// half must start binding where the act-table half ended.
			index = setactElementParams(pst, index, elementList);
			
			// Second pass: binds the same values again for the UNION ALL half built from the temp
			// act table.
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			pst.setInt(index++, way);
			setactElementParams(pst, index, elementList);
			
			rs = pst.executeQuery();
			if (rs.next()) {
				// Only the first row is read; an aggregate without GROUP BY returns exactly one.
				if ("1".equals(balanceType)){
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(balanceType)){
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MONEY");
				}
				
			}					
		} catch (SQLException e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	
	/**
	 * Maps list positions to fixed filter columns: positions 0 to 15 use alias A and positions 16
	 * to 20 use alias C. A null or blank entry adds nothing, and entries beyond position 20 are
	 * ignored. Each condition added has exactly one placeholder, which lets getactElementParams
	 * bind the non-blank entries in list order.
	 */
	private String getactElementSql(List<String> elementList){
		String strCond="";
		// A null list gives an empty string, matching the empty parameter list that
		// getactElementParams returns for it.
		if(elementList==null){
			return strCond;
		}
		for (int i = 0; i < elementList.size(); i++) {
				// At position 0, a value of exactly two characters after trimming filters through
				// a subquery on T_S_DA_SEC_VAR by c_da_code_p; any other value matches the variety
				// code directly. Both forms take one value. Example: "AB" produces the subquery
				// and "ABC" produces the equality.
				if(i==0&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					if(elementList.get(i).trim().length()==2){
						strCond = strCond + "AND A.C_SEC_VAR_CODE in (select t.c_sec_var_code from t_S_DA_SEC_VAR t where t.c_da_code_p = ?) ";
					}else{
						strCond = strCond + " AND A.C_SEC_VAR_CODE = ? ";
					}
				}
				if(i==1&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_MKT_CODE = ? ";
				}
				if(i==2&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DV_INVEST_CLS = ? ";
				}
				if(i==3&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DTA_CODE = ? ";
				}
				if(i==4&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DV_ISSUE_MODE = ? ";
				}
				if(i==5&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_TD_CHAN_CODE = ? ";
				}
				if(i==6&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DC_CODE = ? ";
				}
				if(i==7&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_SEC_CODE = ? ";
				}
				if(i==8&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DV_VAR_DUR = ? ";
				}
				if(i==9&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DV_ACC_TYPE = ? ";
				}
				if(i==10&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_CA_CODE = ? ";
				}
				if(i==11&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DV_FEE_TYPE = ? ";
				}
				if(i==12&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_FEE_CODE = ? ";
				}
				if(i==13&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_DS_CODE = ? ";
				}
				if(i==14&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_NET_CODE = ? ";
				}
				if(i==15&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND A.C_KM_CODE_T = ? ";
				}
				if(i==16&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					// From position 16 on, the columns are qualified with C instead of A.
					strCond = strCond + " AND C.C_WART_TYPE = ? ";
				}
				if(i==17&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND C.C_ORG_CODE = ? ";
				}
				if(i==18&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND C.C_DV_SEC_DUR = ? ";
				}
				if(i==19&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND C.C_DV_INVEST_MODE = ? ";
				}
				if(i==20&&elementList.get(i)!=null&&!"".equalsIgnoreCase(elementList.get(i).trim())){
					strCond = strCond + " AND C.C_EXER_MODE = ? ";
				}
			
		}
		return strCond;
	}
	
	
	/**
	 * Collects the non-blank entries at positions 0 to 20 in list order, keeping each value
	 * untrimmed. The emptiness test and the upper bound are the same as in getactElementSql, so
	 * the count matches its placeholders. Example: ["AB", null, " ", "X"] yields ["AB", "X"],
	 * which binds the position-0 subquery and the C_DTA_CODE condition.
	 */
	private List<String> getactElementParams(List<String> elementList){
		List<String> params = new ArrayList<String>();
		if(elementList==null){
			return params;
		}
		for (int i = 0; i < elementList.size() && i <= 20; i++) {
			String element = elementList.get(i);
			if(element!=null&&!"".equalsIgnoreCase(element.trim())){
				params.add(element);
			}
		}
		return params;
	}
	
	/**
	 * Binds each collected element as a string starting at index and returns the next free index,
	 * so callers can keep binding after it.
	 */
	private int setactElementParams(PreparedStatement pst, int index, List<String> elementList) throws SQLException{
		for (String element : getactElementParams(elementList)) {
			pst.setString(index++, element);
		}
		return index;
	}
	
	/***
	 * 根据组合代码、业务日期和核算项目 从净值表获取组合指定的核算项目汇总的市值
	 * 
	 * @param port String 核算组合代码。
	 * @return 返回组合指定的核算项目汇总的市值
	 * @throws SQLException
	 */
	public double assetItemBlanace(String port, java.util.Date startDate, java.util.Date endDate,
			String actItemCode,String andClause) throws SQLException {
		// Sums one account item's port market value from T_R_FR_ASTSTAT over an inclusive date
		// range, signing each row by the item's N_FUND_WAY from T_S_DAI_ITEM. NVL makes an empty
		// range return 0. Unlike accrualFunc, a SQL error is logged and rethrown.
		double value = 0L;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV *B.N_FUND_WAY),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ?  ");
		buffer.append(" AND A.D_ASTSTAT >= ? ");
		buffer.append(" AND A.D_ASTSTAT <= ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		// andClause follows the four bound placeholders as raw text, so it must not add
		// placeholders of its own.
		buffer.append(andClause);
		try {
			Object [] params = new Object[]{
					port,//组合代码
					YssFun.toSqlDate(startDate),//业务开始日期
					YssFun.toSqlDate(endDate),//业务结束日期
					actItemCode//核算项目
			};
			pst = QueryRunner.preparedStatement(this.getDbConn(),
					buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log(
					"根据组合代码、业务日期和核算项目 从净值表获取组合指定的核算项目汇总的市值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合代码，期间列表，分级组合 ，核算项，核算元素获取发生额
	 */

	public double accrualFunc(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade, String actDaiCode,String balanceType,List<String> elementList,String andClause) throws SQLException {
		// Works like the direction-filtered accrualFunc but has no N_WAY condition and binds no
		// way value, so movements in both directions are summed. The measure choice and the rule
		// that an error returns 0 are unchanged.
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause=null;
		double value = 0d;
		PreparedStatement pst = null;
		if (!StringUtil.IsNullOrEmpty(productgrade)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		strCond = strCond + " AND A.C_DAI_CODE = ? "+andClause;
		try {
			strCond = strCond + getactElementSql(elementList);
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY").append((queryFieldsClause==null?VocabularyConsts.Blank:","+queryFieldsClause)).append(" FROM ( ")
			.append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) A");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			index = setactElementParams(pst, index, elementList);
			
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			setactElementParams(pst, index, elementList);
			
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("1".equals(balanceType)){
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(balanceType)){
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MONEY");
				}
				
			}					
		} catch (SQLException e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，核算元素获取发生额时失败!", e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	//根据核算项获取指定日期之前最近的凭证日期，没有时返回指定日期
	public Date getDateByDaiCode(String port,Date actDate, String daiCode, String andClause) throws SQLException
	{
		// Finds the latest voucher date for the item strictly before actDate, with no check-state
		// filter. When nothing matches, MAX returns a single row holding null, and the method then
		// returns actDate itself. andClause is raw text placed after the three bound values.
		Date date = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT MAX(D_CHK_ACC) D_CHK_ACC FROM T_D_AI_ACT_VAL ");
		buffer.append("  WHERE C_PORT_CODE = ? AND C_DAI_CODE = ? AND D_CHK_ACC < ? ");
		buffer.append(andClause);
		try
		{
			Object [] params = new Object[]{
					port,//组合代码
					daiCode,
					YssFun.toSqlDate(actDate)
			};
			pst = QueryRunner.preparedStatement(this.getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if(rs.next())
			{
				date = rs.getDate("D_CHK_ACC");
			}
		} catch (SQLException e)
		{
			logger.log("根据核算项获取最近凭证日期时失败!", e);
			throw e;
		} finally
		{
			DBUtils.cleanUp(rs, pst);
		}
		return date == null ? actDate : date;
	}
	
	/**
	 * Reads only checked act-table rows, with no temp table, from startDate inclusive to endDate
	 * exclusive. Each measure is signed by N_WAY times the item's N_FUND_WAY, and rows are grouped
	 * by voucher date. Each date's chosen measure is added to a running total; with hasDetail the
	 * map also keeps one entry per date. The total is always stored under the far-future key
	 * parsed below, so an empty range still returns a map holding 0.
	 */
	public HashMap<Date,Double> accrualByDaiCode(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade, String actDaiCode,String balanceType,List<String> elementList,String andClause,boolean hasDetail) throws Exception {
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		String str = "";
		String strCond = "";
		String queryFieldsClause=null;
		double value = 0d;
		double sumValue = 0;
		PreparedStatement pst = null;
		HashMap<Date,Double> accrualMap = new HashMap<Date, Double>();
		if (!StringUtil.IsNullOrEmpty(productgrade)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		strCond = strCond + " AND A.C_DAI_CODE = ? "+andClause;
		try {
			strCond = strCond + getactElementSql(elementList);
			buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, ");
			buffer.append(" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
			buffer.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.D_CHK_ACC ");
			buffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
			buffer.append(" AND A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? ");
			// The end bound is exclusive here, unlike the inclusive range in assetItemBlanace and
			// queryactval.
			buffer.append(" AND A.D_CHK_ACC < ? AND A.N_CHECK_STATE = 1 ");
			buffer.append(strCond);
			String actSql = buffer.toString();
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY, D_CHK_ACC ").append((queryFieldsClause==null?VocabularyConsts.Blank:","+queryFieldsClause)).append(" FROM ( ")
			.append(actSql).append(" ) A GROUP BY D_CHK_ACC ");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			// Only one pass of bindings is needed because there is no UNION half, so the returned
			// index goes unused.
			setactElementParams(pst, index, elementList);
			
			rs = pst.executeQuery();
			while (rs.next()) {
				if ("1".equals(balanceType)){
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(balanceType)){
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MONEY");
				}
				// Example: dates with port money 10 and -4 give detail entries 10 and -4 and a
				// total of 6.
				sumValue = YssD.add(sumValue, value);
				if(hasDetail){
					accrualMap.put(rs.getDate("D_CHK_ACC"), value);
				}
			}
			// Written after the detail entries. Callers read the period total from this fixed key,
			// whatever hasDetail was.
			accrualMap.put(YssFun.toDate("9998-12-31", "yyyy-MM-dd"), sumValue);
			return accrualMap;
		} catch (Exception e) {
			logger.log("根据组合代码，期间列表，分级组合 ，核算项，核算元素获取发生额时失败!", e);
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}
	
	
	public  Date getSCJTDate(InveFee inve,Date actDate) throws Exception{
		return assetStatsDao.getSCJTDate(inve, actDate);
	}
	
	
	/**
	 * Sums one item's checked act-table movements for a single exact accounting date, signed by
	 * N_WAY and N_FUND_WAY, optionally for one class code. It groups by date and port, and both
	 * are fixed, so at most one row comes back. With no rows, the returned ArithResult keeps
	 * whatever values its constructor set.
	 */
	public ArithResult accrualByDaiCode(String portCode,String portClsCode, java.util.Date accDate,String actDaiCode,String andClause) throws Exception
	{
		ArithResult arithResult = new ArithResult();
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		String strCond = "";
		PreparedStatement pst = null;
		if (!StringUtil.IsNullOrEmpty(portClsCode)){//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		// A null or empty andClause becomes an empty string here, whereas the other accrual
		// methods append it as it is.
		strCond = strCond + " AND A.C_DAI_CODE = ? " + (StringUtil.IsNullOrEmpty(andClause)?"":andClause);
		try {
			buffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			buffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, D_CHK_ACC, C_PORT_CODE ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, ");
			buffer.append(" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
			buffer.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.D_CHK_ACC, A.C_PORT_CODE ");
			buffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
			buffer.append(" AND A.C_PORT_CODE = ? AND A.D_CHK_ACC = ? ");
			buffer.append(" AND A.N_CHECK_STATE = 1 ");
			buffer.append(strCond);
			buffer.append(" ) A GROUP BY D_CHK_ACC, C_PORT_CODE ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			if (!StringUtil.IsNullOrEmpty(portClsCode)){
				pst.setString(index++, portClsCode);
			}
			pst.setString(index++, actDaiCode);
			rs = pst.executeQuery();
			while (rs.next())
			{
				arithResult.setAmount(rs.getDouble("N_AMOUNT"));
				arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}
		} catch (Exception e) {
			logger.log("获取对应核算项的发生额时失败!", e);
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
			strCond = null;
		}
		return arithResult;
	}
	
	
	/**
	 * <p>Description: 按组合所在执行方案获取核算项目的发生额.</p>
	 * @param portCode
	 * @param startDate
	 * @param endDate
	 * @param portCls 分级组合
	 * @param daiCode
	 * @param way 方向 值:1/-1
	 * @param dcCny 值:1 原币, 0 数量, 其他 本位币
	 * @param elementList
	 * @param andCondition
	 * @return
	 */
	public double accrualFuncFSE(String portCode, java.util.Date startDate, java.util.Date endDate,String portCls, String daiCode, int way,String dcCny,List<String> elementList,String andCondition) throws Exception {
		// Works like the direction-filtered accrualFunc, but first looks up the port's execution
		// plan and passes its code to the FSE wrapper queries as a fourth leading value after the
		// two dates. Exceptions propagate to the caller instead of turning into 0.
		ResultSet rs = null;
		ResultSet res = null;
		String str = "";
		String strCond = "";
		String queryFieldsCondition=null;
		double value = 0d;
		PreparedStatement pst = null;
		PreparedStatement pre = null;
		StringBuffer buf = new StringBuffer();
		if (!StringUtil.IsNullOrEmpty(portCls)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		strCond = strCond + " AND A.C_DAI_CODE = ? AND A.N_WAY = ? "+andCondition;
		// Fallback plan code, used when no plan row covers endDate or the code that is read is
		// blank.
		String planCode = "QKM";
		String planSql = "";
		// endDate is written into the SQL text as a formatted literal and tested against d_begin
		// and d_end; only the port code is bound. If several plans cover that date, only the first
		// row returned is used.
		planSql = " select c_plan_code from T_E_EXEC_PLAN_RELA where c_port_code=?"
				+ " and c_plan_type='AO_LEVEL' "
				+ " and to_date('"+DateUtil.dateToString(endDate, "yyyy-MM-dd")+"','yyyy-MM-dd') between d_begin and d_end";
		try {
			pre=this.getDbConn().prepareStatement(planSql);
			pre.setString(1, portCode);
			res=pre.executeQuery();
			if(res.next()){
				//当该组合存在执行方案的时候取得执行方案代码
				if(res.getString(1).trim().length() > 0 && !planCode.equals(res.getString(1))){
					planCode=res.getString(1);
				}
			}
			strCond = strCond + getactElementSql(elementList);
			String actSql = StockStatsSqlWrapper.getHSXMFSESqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getHSXMFSESqlFromTempActTable(null, strCond);
			buf.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY").append((queryFieldsCondition==null?VocabularyConsts.Blank:","+queryFieldsCondition)).append(" FROM ( ")
			.append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) A");
			str = buf.toString();	
			// Collects the condition values once, in the order the condition string was built
			// (class code, item, way, elements). They are then appended after each half's four
			// leading values.
			List<Object> condParams = new ArrayList<Object>();
			if (!StringUtil.IsNullOrEmpty(portCls)) {
				condParams.add(portCls);
			}
			condParams.add(daiCode);
			condParams.add(way);
			condParams.addAll(getactElementParams(elementList));
			List<Object> paramList = new ArrayList<Object>();
			paramList.add(portCode);
			// The dates go in as java.util.Date objects, not converted with toSqlDate as in the
			// other accrual methods.
			paramList.add(startDate);
			paramList.add(endDate);
			paramList.add(planCode);
			paramList.addAll(condParams);
			paramList.add(portCode);
			paramList.add(startDate);
			paramList.add(endDate);
			paramList.add(planCode);
			paramList.addAll(condParams);
			Object [] params = paramList.toArray();
			pst = QueryRunner.preparedStatement(this.getDbConn(), str, params);
			rs = pst.executeQuery();
			// The aggregate returns one row, and the loop keeps the last value it reads.
			while (rs.next())
			{
				if("1".equals(dcCny))
				{
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(dcCny))
				{
					value = rs.getDouble("N_AMOUNT");
				}else
				{
					value = rs.getDouble("N_PORT_MONEY");
				}
			}					
		} catch (Exception ex) {
			throw ex;
		} finally{
			DbFun.closeResultSetFinal(rs,res);
			DbFun.closeStatementFinal(pst,pre);
			StringUtil.clearStringBuffer(buf);
		}
		return value;
	}
	
	public int querySpecialFee(InveFee invefee, Date accDate,String port) throws SQLException{
		// Delegates unchanged; the returned int comes from the DAO, and doSpecialFee below takes
		// an int of its own.
		return this.assetStatsDao.aquireSpecialFee(invefee, accDate, port);
	}
	
	public void doSpecialFee(InveFee invefee, Date accDate,String port,int n_statement) throws SQLException{
		this.assetStatsDao.doSpecialFee(invefee, accDate, port,n_statement);
	}
	
	/**
	 * Counts checked act-table rows for one item and port whose voucher date is from startDate
	 * inclusive to endDate exclusive. The count is stored under the same far-future key that
	 * accrualByDaiCode uses. Only the port, both dates and the item code are bound. Example: three
	 * matching rows give a map with one entry of 3.0.
	 */
	public HashMap<Date,Double> getAcctualDays(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade, String actDaiCode,String balanceType,List<String> elementList,String andClause,boolean hasDetail) throws Exception {
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		String str = "";
		String queryFieldsClause=null;
		double sumValue = 0;
		PreparedStatement pst = null;
		HashMap<Date,Double> accrualMap = new HashMap<Date, Double>();
		try {
			buffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, ");
			buffer.append(" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
			buffer.append(" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.D_CHK_ACC ");
			buffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
			buffer.append(" AND A.C_PORT_CODE = ? AND A.D_CHK_ACC >= ? ");
			buffer.append(" AND A.D_CHK_ACC < ? AND A.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.C_DAI_CODE = ? ");
			String actSql = buffer.toString();
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT COUNT(1) ").append((queryFieldsClause==null?VocabularyConsts.Blank:","+queryFieldsClause)).append(" FROM ( ")
			.append(actSql).append(" ) A ");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, actDaiCode);
			rs = pst.executeQuery();
			if (rs.next())
			{
				sumValue = rs.getDouble(1);
			}
			accrualMap.put(YssFun.toDate("9998-12-31", "yyyy-MM-dd"), sumValue);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return accrualMap;
	}
	
	/**
	 * The broadest accrual sum: it has no item or direction filter of its own, so andClause and
	 * the element list do all filtering beyond port, date range and optional class code. The daily
	 * income and fee methods below call it with a null element list and "2" for port money.
	 */
	public double accrualFunc(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade, String balanceType,List<String> elementList,String andClause) throws SQLException {
		double value = 0D;
		String str = "";
		String strCond = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		if (!StringUtil.IsNullOrEmpty(productgrade)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		// andClause is concatenated as it is; every caller in this class passes a clause that
		// starts with AND.
		strCond = strCond + andClause;
		try {
			strCond = strCond + getactElementSql(elementList);
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY")
			.append(" FROM ( ")
			.append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) A");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			index = setactElementParams(pst, index, elementList);
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			setactElementParams(pst, index, elementList);
			
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("1".equals(balanceType)){
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(balanceType)){
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MONEY");
				}
				
			}					
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	/**
	 * 当日存款收益：存款类利息收入减去存款类利息支出
	 * @param portCode
	 * @param accDate
	 * @return
	 */
	public double drcksy(String portCode, java.util.Date accDate)
	{
		// Day deposit income: port money of LXSR_ZJ, plus LXSR_ZQ rows whose security variety
		// belongs to a c_da_code starting with CK or DK, minus LXZC_ZQ rows under those same
		// varieties. Both sums use a window starting one day before accDate and ending at accDate.
		// They exclude rows whose C_DT_CODE is SYJZBUS, a child of it, or a grandchild of it in
		// T_S_DVA_ITEM. Example: 120 of income and 20 of expense give 100.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
				" SELECT A.C_DVA_ITEM_CODE " +
				" FROM T_S_DVA_ITEM A " +
				" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
				" OR A.C_DVA_ITEM_CODE_P IN "+
				" (SELECT B.C_DVA_ITEM_CODE " +
				" FROM T_S_DVA_ITEM B " +
				" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
				" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
				" ) " +
				" AND (A.C_DAI_CODE = 'LXSR_ZJ' " +
				" OR (A.C_DAI_CODE = 'LXSR_ZQ' " +
				" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE " +
				" FROM T_S_DA_SEC_VAR " +
				" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%'))" +
				" ) ";
		
		String strCond2 = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND (A.C_DAI_CODE = 'LXZC_ZQ' " +
		" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE " +
		" FROM T_S_DA_SEC_VAR " +
		" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%')" +
		" ) ";
		try {
			// accrualFunc already turns SQL errors into 0. Anything else thrown is logged here,
			// and the value built so far is returned.
			value = accrualFunc(portCode,YssFun.addDay(accDate, -1),accDate,null,"2",null, strCond);
			value = value - accrualFunc(portCode,YssFun.addDay(accDate, -1),accDate,null,"2",null, strCond2);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
		
	}
	
	/**
	 * 期初到当日的存款收益：存款类利息收入减去存款类利息支出
	 * @param portCode
	 * @param beginDate
	 * @param accDate
	 * @return
	 */
	public double mtcksy(String portCode, java.util.Date beginDate,java.util.Date accDate)
	{
		// Uses the same two conditions as drcksy, but the window starts one day before beginDate
		// and ends at accDate, giving a cumulative figure from the period start.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND (A.C_DAI_CODE = 'LXSR_ZJ' " +
		" OR (A.C_DAI_CODE = 'LXSR_ZQ' " +
		" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE " +
		" FROM T_S_DA_SEC_VAR " +
		" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%'))" +
		" ) ";
		
		String strCond2 = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND (A.C_DAI_CODE = 'LXZC_ZQ' " +
		" AND A.C_SEC_VAR_CODE IN (SELECT C_SEC_VAR_CODE " +
		" FROM T_S_DA_SEC_VAR " +
		" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%')" +
		" ) ";
		try {
			value = accrualFunc(portCode,YssFun.addDay(beginDate, -1),accDate,null,"2",null, strCond);
			value = value - accrualFunc(portCode,YssFun.addDay(beginDate, -1),accDate,null,"2",null, strCond2);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 期初到当日的总费用（不含利息支出）
	 * @param portCode
	 * @param beginDate
	 * @param accDate
	 * @return
	 */
	public double mtzfy(String portCode, java.util.Date beginDate,java.util.Date accDate)
	{
		// Sums port money where B.C_DV_KM_CLS is KC_SY and B.N_FUND_WAY is 1, excluding items
		// whose code starts with LXZC and the SYJZBUS tree. The window runs from one day before
		// beginDate to accDate.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND B.C_DV_KM_CLS = 'KC_SY' " +
		" AND B.N_FUND_WAY = 1 " +
		" AND A.C_DAI_CODE NOT LIKE 'LXZC%' ";
		
		try {
			value = accrualFunc(portCode,YssFun.addDay(beginDate, -1),accDate,null,"2",null,strCond);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 当日总费用（不含利息支出）
	 * @param portCode
	 * @param accDate
	 * @return
	 */
	public double drzfy(String portCode, java.util.Date accDate)
	{
		// Same condition as mtzfy over a one-day window ending at accDate. mtjjfdsy uses it as the
		// fee amount it splits by asset share.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND B.C_DV_KM_CLS = 'KC_SY' " +
		" AND B.N_FUND_WAY = 1 " +
		" AND A.C_DAI_CODE NOT LIKE 'LXZC%' ";
		
		try {
			value = accrualFunc(portCode,YssFun.addDay(accDate, -1),accDate,null,"2",null,strCond);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 当日非存款收益
	 * @param portCode
	 * @param accDate
	 * @return
	 */
	public double drfcksy(String portCode, java.util.Date accDate)
	{
		// Selects items starting with LXSR, TZSY or QTSR, except LXSR_ZJ and the LXSR_ZQ rows
		// under CK or DK varieties. Within interest income, it therefore counts what drcksy leaves
		// out, plus the TZSY and QTSR items.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND (A.C_DAI_CODE LIKE 'LXSR%' OR A.C_DAI_CODE LIKE 'TZSY%' OR A.C_DAI_CODE LIKE 'QTSR%') " +
		" AND ((A.C_DAI_CODE != 'LXSR_ZJ' AND A.C_DAI_CODE != 'LXSR_ZQ') " +
		" OR (A.C_DAI_CODE = 'LXSR_ZQ' " +
		" AND A.C_SEC_VAR_CODE NOT IN (SELECT C_SEC_VAR_CODE " +
		" FROM T_S_DA_SEC_VAR " +
		" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%'))" +
		" ) ";
		
		try {
			value = accrualFunc(portCode,YssFun.addDay(accDate, -1),accDate,null,"2",null,strCond);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 当日非存款类利息支出
	 */
	public double lxzc(String portCode, java.util.Date accDate)
	{
		// Selects items starting with LXZC, other than the LXZC_ZQ rows under CK or DK varieties,
		// which is the interest expense that drcksy does not subtract. Errors are logged and give
		// the value reached so far.
		double value = 0;
		String strCond = " AND A.C_DT_CODE NOT IN (" +
		" SELECT A.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM A " +
		" WHERE A.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR A.C_DVA_ITEM_CODE_P IN "+
		" (SELECT B.C_DVA_ITEM_CODE " +
		" FROM T_S_DVA_ITEM B " +
		" WHERE B.C_DVA_ITEM_CODE = 'SYJZBUS' " +
		" OR B.C_DVA_ITEM_CODE_P = 'SYJZBUS') "+
		" ) " +
		" AND A.C_DAI_CODE LIKE 'LXZC%' " +
		" AND (A.C_DAI_CODE != 'LXZC_ZQ' " +
		" OR (A.C_DAI_CODE = 'LXZC_ZQ' " +
		" AND A.C_SEC_VAR_CODE NOT IN (SELECT C_SEC_VAR_CODE " +
		" FROM T_S_DA_SEC_VAR " +
		" WHERE C_DA_CODE LIKE 'CK%' OR C_DA_CODE LIKE 'DK%'))" +
		" ) ";
		
		try {
			value = accrualFunc(portCode,YssFun.addDay(accDate, -1),accDate,null,"2",null,strCond);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return value;
	}
	
	/**
	 * 当日净收益
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	public double getDrjsy(String portCode, Date actDate) throws Exception
	{
		// Adds two rows for actDate. The first is the negated sum of port money times N_FUND_WAY
		// for KC_SY items over checked T_D_AI_ACT_VAL rows. The second is the same over
		// R_D_AI_ACT_VAL, which has no check-state filter. Both skip C_DVA_ITEM_CODE SYJZ_JZSY,
		// and NVL keeps each at 0 when nothing matches. Example: sums of 200 and -50 become -200
		// and 50, so the method returns -150.
		ResultSet rs = null;
		PreparedStatement pst = null;
		double value = 0D;
		//将所有的查询返回的 组合 市值 求和起来
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(ACT.N_PORT_MONEY * B.N_FUND_WAY) * -1, 0) N_PORT_COST ");
		buffer.append(" FROM T_D_AI_ACT_VAL ACT ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM WHERE C_DV_KM_CLS = 'KC_SY') B ");
		buffer.append(" ON ACT.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE ACT.C_PORT_CODE = ? ");
		buffer.append(" AND ACT.D_CHK_ACC = ? AND ACT.N_CHECK_STATE = 1 AND ACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");
		buffer.append("UNION ALL ");
		buffer.append("SELECT NVL(SUM(RACT.N_PORT_MONEY * C.N_FUND_WAY) * -1, 0) N_PORT_COST ");
		buffer.append(" FROM R_D_AI_ACT_VAL RACT ");
		buffer.append("JOIN (SELECT C_DAI_CODE, N_FUND_WAY ");
		buffer.append("  FROM T_S_DAI_ITEM ");
		buffer.append(" WHERE C_DV_KM_CLS = 'KC_SY') C ");
		buffer.append(" ON RACT.C_DAI_CODE = C.C_DAI_CODE  ");
		buffer.append(" WHERE RACT.C_PORT_CODE = ? ");
		buffer.append(" AND RACT.D_CHK_ACC = ? AND RACT.C_DVA_ITEM_CODE != 'SYJZ_JZSY' ");

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(actDate);
		try
		{
			Object [] params = new Object[]{
					portCode, sqlAssetStatsDate,
					portCode, sqlAssetStatsDate
			};
			pst = QueryRunner.preparedStatement(this
					.getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next())
			{
				value = YssD.add(value,rs.getDouble("N_PORT_COST"));
			}
		} catch (SQLException e)
		{
			logger.log("获取当日净收益出错", e);
			throw e;
		} finally
		{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return value;
	}
	
	/**
	 * 获取组合下各分级组合存续的实收资本份额
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String,Double> getFjfe(String portCode, Date actDate) throws Exception
	{
		// Builds per-class SSZB port money as of actDate. It takes the stock snapshot at the
		// port's last stock date, then adds act movements after that date up to actDate from both
		// act tables, grouped by class. The result is left-joined to every class of the port in
		// T_P_AA_PORT_CLS, so a class with no rows maps to 0.
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String,Double> value = new HashMap<String, Double>();
		StringBuffer buffer = new StringBuffer();
		String stockTableSql ="SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, "+
				" A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, "+
				" A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CLS_CODE "+
				" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND "+
				" C_PORT_CODE = ? AND D_STOCK = ? "+
				" AND SUBSTR (a.c_year_month, -2, 2) <> '00' AND A.C_DAI_CODE = 'SSZB' ";
		String actTableSql="SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, "+
				" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, "+
				" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CLS_CODE "+
				" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND "+
				" A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = 'SSZB' "+
				" AND A.N_CHECK_STATE = 1 ";
		String actRtableSql = "SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, "+
		" A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, "+
		" A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY,A.C_PORT_CLS_CODE "+
		" FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND "+
		" A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE = 'SSZB' ";

		// The last stock date comes from the shared port cache; element 1 of the returned array is
		// taken as that date.
		ActCache actCache = ActCache.newInstance();
		ActPortCache portCache = actCache.getPortCache(portCode);
		Object[] obj = portCache.getLastStockDate(actDate, this
				.getDbConn());
		Date lastStockDate = DbFun.sqlDate((Date) obj[1]);
		
		// The grouped sum is then wrapped in the outer left join, so the outer port filter becomes
		// the first placeholder and the three union parts follow in order.
		String stockSql = "SELECT SUM (N_AMOUNT) AS N_AMOUNT,SUM (N_ORIG_MONEY) AS N_ORIG_MONEY,SUM (N_PORT_MONEY) AS N_PORT_MONEY,C_PORT_CLS_CODE "+
			" FROM ( "+
			stockTableSql+" UNION ALL "+actTableSql+" UNION ALL "+actRtableSql+" ) GROUP BY C_PORT_CLS_CODE";
			stockSql = " SELECT A.C_PORT_CLS_CODE, NVL(B.N_PORT_MONEY,0) AS N_PORT_MONEY FROM "+
			"(SELECT * FROM T_P_AA_PORT_CLS WHERE C_PORT_CODE = ? ) A LEFT JOIN ("+
			stockSql+") B ON A.C_PORT_CLS_CODE = B.C_PORT_CLS_CODE ";
		try
		{
			int i = 1;
			pst = this.getDbConn().prepareStatement(stockSql);
			// The first port code binds the outer T_P_AA_PORT_CLS filter; the inline markers show
			// where each union part's values begin.
			pst.setString(i++, portCode);
			pst.setString(i++, portCode);//=====STOCK
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			pst.setString(i++, portCode);//=====ACT
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			pst.setDate(i++, YssFun.toSqlDate(actDate));
			pst.setString(i++, portCode);//=====ACTR
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			pst.setDate(i++, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next())
			{
				value.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MONEY"));
			}
		} catch (SQLException e)
		{
			logger.log("获取存续的各子级份额数出错：", e);
			throw e;
		} finally
		{
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
		return value;
	}
	
	/**
	 * Finds the dates in one year on which the SSZB stock amount differs from the stock row of the
	 * day before, by joining the stock table to itself on d_stock + 1. The year used is accDate's
	 * own year only when accDate is the last day of that year; otherwise the previous year is
	 * used.
	 */
	public List<Date> getFebdr(String port,Date accDate) throws Exception
	{
		if(DateUtil.dayDiff(accDate,DateUtil.stringtoDate(DateUtil.getYear(accDate) + "-12-31","yyyy-MM-dd")) != 0)
		{
			accDate = DateUtil.stringtoDate(DateUtil.getYear(accDate) - 1 + "-12-31","yyyy-MM-dd");
		}
		// Limits rows to a c_year_month that starts with the year and is not the year followed by
		// 00.
		String zsySql = " select a.D_STOCK from t_d_ai_stock a join (select * from t_d_ai_stock ) b  "+ 
			" on a.c_port_code=b.c_port_code and a.d_stock = b.d_stock + 1 and A.N_AMOUNT<>B.N_AMOUNT "+ 
			" and a.c_dai_code = b.c_dai_code "+ 
			" where a.c_port_code = ? and a.c_dai_code = 'SSZB' and a.c_year_month like ? " +
			" and a.c_year_month<>? ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String year = String.valueOf(DateUtil.getYear(accDate));
		List<Date> bdr = new ArrayList<Date>();
		try
		{
			pst = this.getDbConn().prepareStatement(zsySql);
			pst.setString(1, port);
			pst.setString(2, year + "%");
			pst.setString(3, year + "00");
			rs = pst.executeQuery();
			while (rs.next())
			{
				bdr.add(rs.getDate("D_STOCK"));
			}
		} catch (Exception e)
		{
			logger.log("获取当年份额变动日失败!", e);
		} finally
		{
			DBUtils.cleanUp(rs, pst);
		}
		return bdr;
	}
	
	
	/**
	 * Averages the negated SSZB stock port money per day over a window from the year-end of the
	 * year before to the day before year-end of the target year, excluding rows whose c_year_month
	 * from the fifth character is 00. The target year is actDate's year only when actDate is that
	 * year's last day. The window ends are replaced by BUILD or CLOSE, parsed as yyyy-MM-dd, when
	 * their dayDiff test is negative.
	 */
	public double getBjrjz(String portCode, Date actDate,String BUILD,String CLOSE) throws Exception
	{
		ResultSet rs = null;
		PreparedStatement pst = null;
		double value = 0D;
		int year = DateUtil.getYear(actDate);
		if(DateUtil.dayDiff(actDate,DateUtil.stringtoDate(DateUtil.getYear(actDate) + "-12-31","yyyy-MM-dd")) != 0)
		{
			year--;
		}
		Date date_b = DateUtil.stringtoDate(year - 1 + "-12-31","yyyy-MM-dd");
		Date date_c = DateUtil.stringtoDate(year + "-12-30","yyyy-MM-dd");
		Date d_BUILD = DateUtil.stringtoDate(BUILD,"yyyy-MM-dd");
		Date d_CLOSE = DateUtil.stringtoDate(CLOSE,"yyyy-MM-dd");
		if(DateUtil.dayDiff(d_BUILD,date_b) < 0)
		{
			date_b = d_BUILD;
		}
		if(DateUtil.dayDiff(date_c,d_CLOSE) < 0)
		{
			date_c = d_CLOSE;
		}
		
		String sql = "select sum(N_PORT_MONEY)*-1 as N_PORT_MONEY "+ 
			" from t_d_ai_stock where C_PORT_CODE = ? and D_STOCK>=? AND D_STOCK<=? " +
			"AND SUBSTR(c_year_month,5,6)<>'00' AND c_dai_code = 'SSZB'";
		try
		{
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date_b));
			pst.setDate(3, YssFun.toSqlDate(date_c));
			rs = pst.executeQuery();
			if(rs.next())
			{
				// The negated sum is divided by the dayDiff between the two window ends. For
				// example, a sum of -3,650 and a difference of 365 give 10.
				value = rs.getDouble("N_PORT_MONEY") / Double.valueOf(DateUtil.dayDiff(date_b,date_c));
			}
		} catch (SQLException e)
		{
			logger.log("获取委托资产本金当年日均值出错", e);
			throw e;
		} finally
		{
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	
	
	/**
	 * 取份额占比
	 * @return
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public double getFJZB(String port,String clsCode,Date accDate,String strType) throws SQLException, YssException {
		/**获取存续级次的详细单位净值信息*/
		HashMap<String,Double> detailsNetWorth = null;
		/**获取存续级次的详细份额信息*/
		HashMap<String,Double> detailsShare = null;
		
		// Builds the per-class net-worth map and the per-class share map for the date, then passes
		// both to getNetProportion, which reads only the one chosen by strType (JZ or FE).
		double fjzb = 0;
		
		detailsNetWorth = getDetailsNetWorth(accDate,port);
		detailsShare = getDetailsShare(accDate,port);
		fjzb = getNetProportion(detailsNetWorth,detailsShare,port,accDate,clsCode,strType);
		
		return fjzb ;
	}

	/**
	 * 计算某个分级组合指定类型(净值/份额)下其分级占比之和(占全部分级组合)
	 * @param detailsNetWorth 存续级次的单位净值
	 * @param detailsShare 存续级次的份额
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param clsCode 分级组合代码
	 * @param strType 统计类型(JZ:净值, FE:份额)
	 * @return
	 * @throws SQLException
	 */
	private double getNetProportion(HashMap<String,Double> detailsNetWorth,HashMap<String,Double> detailsShare,String port,Date accDate,String clsCode,String strType) throws SQLException {
		// Puts the detail values of clsCode's branch in the numerator and those of its sibling
		// branches in the denominator, then divides the numerator by the sum of both. Example with
		// JZ: 300 under clsCode and 700 under its siblings give 300 / 1000 = 0.3. The result is 0
		// for an empty clsCode, an unknown strType, zero totals, or a class whose parent list does
		// not have exactly one entry.
		double douNetpro = 0;
		/**分子,统计每个类型资产总和*/
		double douMolecular = 0;
		/**分母,统计每个类型资产总和*/
		double douDenominator = 0;
		if(clsCode != null && !"".equalsIgnoreCase(clsCode)){
			/**分级操作类*/
			FjcpOper fjcp = new FjcpOper(port,accDate);
			/*首级操作*/
			ArrayList<String> listParentNode = (ArrayList<String>)fjcp.getNode(clsCode, true, getDbConn());
			// A null parent list is treated as the class sitting directly under [root].
			if(listParentNode == null){
				listParentNode = new ArrayList<String>();
				listParentNode.add("[root]");
			}
			// Only a single parent is handled. Any other size, including an empty list, goes to
			// the log branch and returns 0.
			if(listParentNode.size()==1){
				ArrayList<String> listChildNodes = (ArrayList<String>)fjcp.getNode(listParentNode.get(0),false,getDbConn());
				if(listChildNodes != null){
					for(String strCode : listChildNodes){
						// Expands each sibling into its detail class codes; a code missing from
						// the chosen map adds nothing.
						ArrayList<String> listClsCode = (ArrayList<String>)fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
						if(listClsCode != null){
							for(String code : listClsCode){
								// Compares the sibling, not the detail code, with clsCode, so
								// every detail under clsCode's own branch counts toward the
								// numerator.
								if(clsCode.equalsIgnoreCase(strCode)){
									if("JZ".equalsIgnoreCase(strType)){
										if(detailsNetWorth != null && detailsNetWorth.containsKey(code)){
											douMolecular += detailsNetWorth.get(code);
										}
									}else if("FE".equalsIgnoreCase(strType)){
										if(detailsShare != null && detailsShare.containsKey(code)){
											douMolecular += detailsShare.get(code);
										}
									}
								}else{
									if("JZ".equalsIgnoreCase(strType)){
										if(detailsNetWorth != null && detailsNetWorth.containsKey(code)){
											douDenominator += detailsNetWorth.get(code);
										}
									}else if("FE".equalsIgnoreCase(strType)){
										if(detailsShare != null && detailsShare.containsKey(code)){
											douDenominator += detailsShare.get(code);
										}
									}
								}
							}
						}else{
							// When no detail list comes back, the sibling code itself is looked up
							// in the map.
							if(clsCode.equalsIgnoreCase(strCode)){
								if("JZ".equalsIgnoreCase(strType)){
									if(detailsNetWorth != null && detailsNetWorth.containsKey(strCode)){
										douMolecular += detailsNetWorth.get(strCode);
									}
								}else if("FE".equalsIgnoreCase(strType)){
									if(detailsShare != null && detailsShare.containsKey(strCode)){
										douMolecular += detailsShare.get(strCode);
									}
								}
							}else{
								if("JZ".equalsIgnoreCase(strType)){
									if(detailsNetWorth != null && detailsNetWorth.containsKey(strCode)){
										douDenominator += detailsNetWorth.get(strCode);
									}
								}else if("FE".equalsIgnoreCase(strType)){
									if(detailsShare != null && detailsShare.containsKey(strCode)){
										douDenominator += detailsShare.get(strCode);
									}
								}
							}
						}
					}
				}
				// Protects the division: when both sums are 0, the result stays 0.
				if((douMolecular+douDenominator) != 0){
					douNetpro = YssD.div(douMolecular, douMolecular+douDenominator);
				}
			}else{
				Logger logger = LogManager.getLogger(this.getClass());
				logger.log(new StringBuilder().append("分级组合[").append(clsCode).append("]").append("存在多个父级").toString());
			}
		}
		return douNetpro;
	}

	/**
	 * 取存续级次详细单位净值信息
	 * 
	 * @param accDate
	 *            核算日期
	 * @param port
	 *            组合代码
	 * @return 存续级次的详细单位净值信息(数额(净值))
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public HashMap<String, Double> getDetailsNetWorth(Date accDate, String port) throws SQLException, YssException {
		// For each class, net worth is yesterday's total of the equity items other than SSZB,
		// SSZB_FETZ, SYPZJ_WSX and SYPZJ_YSX, plus today's total of those four items. Example:
		// 1,000 from yesterday's items and 50 from today's give 1,050. Only classes listed under
		// [root] are kept, and a class with no rows in either map is left out. The result is null
		// when that list is null or empty.
		HashMap<String,Double> detailsNetWorth = null;
		HashMap<String,Double> zrNumerator = null;//昨日核算项之和
		HashMap<String,Double> jrNumerator = null;//今日核算项之和
		/**获取权益类项目列表*/
		List<String> allQyItems = getQyItems();
		/**今日统计的核算项目(实收资本等)*/
		List<String> jrItems = new ArrayList<String>();
		jrItems.add(AccountItems.SSZB.name());
		jrItems.add(AccountItems.SSZB_FETZ.name());
		jrItems.add(AccountItems.SYPZJ_WSX.name());
		jrItems.add(AccountItems.SYPZJ_YSX.name());
		// removeAll changes the list that getQyItems returned; getQyItems builds a new list on
		// each call, so no other caller sees the change.
		allQyItems.removeAll(jrItems);
		/**前一天统计的核算项目(除去实收资本等的权益类项目)*/
		List<String> zrItems = allQyItems;
		/**获取昨日指定核算项目之和*/
		zrNumerator = calcEveryClsPortSumItems(zrItems, YssFun.addDay(accDate,-1), false, port);
		/**获取今日指定核算项目之和*/
		jrNumerator = calcEveryClsPortSumItems(jrItems, accDate, false, port);
		
		/**分级操作类*/
		FjcpOper fjcp = new FjcpOper(port,accDate);
		/*首级操作*/
		ArrayList<String> detailsCode = (ArrayList<String>)fjcp.getDetailsPortClsCode("[root]", null, getDbConn());
		if(detailsCode != null){
			for (String clsCode : detailsCode) {
				//存续的单位净值和等于昨日权益类项目汇总加上今日指定的核算项目之和
				if(detailsNetWorth == null){
					detailsNetWorth = new HashMap<String, Double>();
				}
				if(zrNumerator != null){
					for (Map.Entry<String, Double> entry : zrNumerator.entrySet()) {
						// Keys are matched ignoring case but stored using the map's own key.
						if(clsCode.equalsIgnoreCase(entry.getKey())){
							String key = entry.getKey();
							Double value = entry.getValue();
							if(detailsNetWorth.containsKey(key)){
								detailsNetWorth.put(key, YssD.add(value, detailsNetWorth.get(key)));
							}else{
								detailsNetWorth.put(key, value);
							}
						}
					}
				}
				if(jrNumerator != null){
					for (Map.Entry<String, Double> entry : jrNumerator.entrySet()) {
						if(clsCode.equalsIgnoreCase(entry.getKey())){
							String key = entry.getKey();
							Double value = entry.getValue();
							if(detailsNetWorth.containsKey(key)){
								detailsNetWorth.put(key, YssD.add(value, detailsNetWorth.get(key)));
							}else{
								detailsNetWorth.put(key, value);
							}
						}
					}
				}
			}
		}
		
		return detailsNetWorth;
	}

	/**
	 * 取存续级次的份额
	 * @param accDate 核算日期
	 * @param port 组合代码
	 * @return 存续级次的详细份额信息
	 * @throws SQLException 
	 * @throws YssException 
	 */
	private HashMap<String, Double> getDetailsShare(Date accDate, String port) throws SQLException, YssException {
		// For each class, share is today's signed SSZB amount (isAmount is true). It keeps the
		// same [root] filtering and the same null-result rule as getDetailsNetWorth.
		HashMap<String,Double> detailsShare = null;
		HashMap<String,Double> jrNumerator = null;//今日核算项之和
		jrNumerator = calcEveryClsPortSumItems(Collections.singletonList(AccountItems.SSZB.name()), accDate, true, port);
		/**分级操作类*/
		FjcpOper fjcp = new FjcpOper(port,accDate);
		/*首级操作*/
		ArrayList<String> detailsCode = (ArrayList<String>)fjcp.getDetailsPortClsCode("[root]", null, getDbConn());
		if(detailsCode != null){
			for (String clsCode : detailsCode) {
				//存续的份额等于今日实收资本数量之和
				if(detailsShare == null){
					detailsShare = new HashMap<String, Double>();
				}
				if(jrNumerator != null){
					for (Map.Entry<String, Double> entry : jrNumerator.entrySet()) {
						if(clsCode.equalsIgnoreCase(entry.getKey())){
							String key = entry.getKey();
							Double value = entry.getValue();
							if(detailsShare.containsKey(key)){
								detailsShare.put(key, YssD.add(value, detailsShare.get(key)));
							}else{
								detailsShare.put(key, value);
							}
						}
					}
				}
			}
		}
		return detailsShare;
	}

	/**
	 * 统计每个分级组合下指定的核算项之汇总(按分级组合分组)
	 * 
	 * @param actItems
	 *            核算项目列表
	 * @param markDate
	 *            计算截至日(包含当日)
	 * @param isAmount
	 *            true:数量;false:市值
	 * @param port
	 *            组合代码
	 * @return 返回每个分级组合下指定的核算项之汇总(按分级组合分组)
	 */
	private HashMap<String, Double> calcEveryClsPortSumItems(List<String> actItems, Date markDate, boolean isAmount,
			String port) throws YssException, SQLException {
		// Returns per-class signed totals of the given items as of markDate. Each total is the
		// stock rows at the base stock date plus movements after it, up to and including markDate,
		// from checked T_D_AI_ACT_VAL rows and all R_D_AI_ACT_VAL rows. Rows with a blank class
		// code are skipped, and results come in class-code order. The method returns null for
		// empty input, a null date, or no rows.
		LinkedHashMap<String, Double> sumItems = null;
		if (actItems == null || actItems.isEmpty() || markDate == null) {
			return null;
		}

		/**核算项IN子句*/
		StringBuffer buff = new StringBuffer();
		// Example: [SSZB, SSZB_FETZ] becomes ('SSZB','SSZB_FETZ'). The items go into the SQL text
		// as quoted literals, not as placeholders.
		for (String item: actItems) {
			buff.append("'").append(item).append("',");
		}
		// Removes the trailing comma; the list is known to be non-empty here, so lastIndexOf
		// always finds one.
		buff.replace(buff.lastIndexOf(","), buff.length(), VocabularyConsts.Blank);
		buff.insert(0, "(");
		buff.append(")");

		String inClause = buff.toString();
		// 1、获取小于等于当前日期的最近库存日期
		Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), port, markDate);
		if (stockDate == null) {// 未找到库存日期, 为期初启用
			stockDate = AdmStockStats.getStockDateWhenNoStock(port, markDate);
		}
		// 2、临时库存汇总统计
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = " SELECT C_PORT_CLS_CODE,SUM(A.N_PORT_MONEY) AS MONEY,SUM(A.N_AMOUNT) AS AMOUNT FROM "
					+ "(SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY " +
					",A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT"
					+ " FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B "
					+ " WHERE A.C_DAI_CODE = B.C_DAI_CODE"
					+ " AND    C_PORT_CODE = ? AND C_PORT_CLS_CODE != ' ' AND N_CHECK_STATE = 1 AND A.C_DAI_CODE IN "
					+ inClause + " AND D_CHK_ACC > ?" + " AND D_CHK_ACC <= ?"
					+
					// 核算表
					" UNION ALL" + " SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY  AS N_PORT_MONEY " +
					",A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT"
					+ " FROM R_D_AI_ACT_VAL A ,T_S_DAI_ITEM B " +
					" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ?" +
					" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_PORT_CLS_CODE != ' ' "
					+ " AND A.C_DAI_CODE IN " + inClause + " UNION ALL"
					+ " SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * B.N_FUND_WAY,A.N_AMOUNT * B.N_FUND_WAY  " +
					" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B "+
					" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE"
					+ " AND C_PORT_CODE = ? " +
					" AND C_PORT_CLS_CODE != ' ' "
					+ "AND A.C_DAI_CODE IN " + inClause + " AND D_STOCK = ? "
					+
					// 分级组合最近库存表
					"	) A "
					+ " GROUP BY C_PORT_CLS_CODE	ORDER BY C_PORT_CLS_CODE"
					;
			pst = this.getDbConn().prepareStatement(sql);
			// Eight placeholders: port, stock date and markDate for each of the two act tables,
			// then port and stock date for the stock snapshot.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setDate(3, YssFun.toSqlDate(markDate));
			pst.setString(4, port);
			pst.setDate(5, YssFun.toSqlDate(stockDate));
			pst.setDate(6, YssFun.toSqlDate(markDate));
			pst.setString(7, port);
			pst.setDate(8, YssFun.toSqlDate(stockDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (sumItems == null) {
					sumItems = new LinkedHashMap<String, Double>();
				}
				// isAmount picks which of the two grouped sums goes into the map; the other one is
				// discarded.
				if(!isAmount){
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("MONEY"));
				}else{
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("AMOUNT"));
				}
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：计算分级基金中各个分级组合指定核算项目临时库存统计之和失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return sumItems;
	}

	/**
	 * 取权益类核算项列表
	 * 
	 * @return List某核算项代码
	 * @throws SQLException 
	 */
	public List<String> getQyItems() throws SQLException {
		// Lists the item codes of class KC_QY other than ZBGJ. It returns null, not an empty list,
		// when there are none, and rethrows query errors.
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_QY' AND A.C_DAI_CODE != 'ZBGJ'  /*AND A.C_DAI_TYPE != '[root]'*/";
			pst = this.getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (actItems == null) {
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：查询权益项目失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return actItems;
	}
	
	/**
	 * Reads N_VA_RATE from T_R_FR_ASTSTAT for the key code and date; for SXSY and KFPSY a matching
	 * c_key_name is also required. When several rows match, the last one read wins. Errors or no
	 * rows give 0.
	 */
	public double getSxsy(String portCode, String keycode, Date accDate) throws SQLException {
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		String sql = null;
		try {
			sql = " select N_VA_RATE N_VA_RATE from T_R_FR_ASTSTAT "
					+ "  where c_port_code = ? and C_key_code = ? and D_aststat = ? ";
			if ("SXSY".equals(keycode)) {
				sql = sql + " and c_key_name='实现收益' ";
			} else if ("KFPSY".equals(keycode)) {
				sql = sql + "and c_key_name='可分配收益' ";
			}
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setString(2, keycode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("N_VA_RATE");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	/**
	 * Sums stock port money on one date for LRFP_WFP_WSX, BNLR_WSX, and GYBD items whose
	 * c_dv_km_cls is KC_SY. The OR is bracketed, so the port and date filters apply to all three.
	 * Errors are logged and give 0.
	 */
	public double getfjwsxsy(String portcode, java.util.Date actdate) throws SQLException
	{
		double value = 0D;
		ResultSet rs = null;
		PreparedStatement pst = null;
		String sql = "select sum(n_port_money) n_port_money from T_D_AI_STOCK where (C_dai_code in ('LRFP_WFP_WSX', " +
		"'BNLR_WSX') or " +
		" (C_dai_code like 'GYBD%' and c_dv_km_cls = 'KC_SY')) " +
		" and c_port_code = ? " +
		" and D_STOCK = ? ";
		try
		{
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portcode);
			pst.setDate(2, YssFun.toSqlDate(actdate));
			rs = pst.executeQuery();
			while (rs.next())
			{
				value = rs.getDouble("n_port_money");
			}
		} catch (SQLException e)
		{
			logger.log(e.getMessage(), e);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}

	
	/**
	 * Nets checked BNLR vouchers whose C_DVA_ITEM_CODE starts with SYJZ_JZ, from the first day of
	 * accDate's year through accDate. N_WAY -1 rows count as positive and N_WAY 1 rows as
	 * negative. Example: 500 on -1 rows and 200 on 1 rows give 300.
	 */
	public double getBnlr(String portCode,java.util.Date accDate) throws SQLException
	{
		ResultSet rs = null;
		double value = 0d;
		PreparedStatement pst = null;
		
		// Takes the first four characters of the formatted date as the year and appends -1-1 to
		// get its first day, so this depends on formatDate putting the year first.
		String date = YssFun.formatDate(accDate).substring(0,4).concat("-1-1");//核算日期所在年的1月1日
		Date date1 = null;
		try
		{
			date1 = YssFun.toDate(date,"yyyy-MM-dd");
		} catch (YssException e1)
		{
			e1.printStackTrace();
		}
		
		String sql = null; 
		try
		{
			sql = " select sum(N_ORIG_MONEY) N_ORIG_MONEY  from ( "
					+ "select N_ORIG_MONEY from T_D_AI_ACT_VAL "
					+ " where D_CHK_ACC>=? and D_CHK_ACC<=? "
					+ " and C_DVA_ITEM_CODE like 'SYJZ_JZ%' "
					+ " and C_DAI_CODE like 'BNLR%' "
					+ " and C_port_code= ? "
					+ " and N_WAY=-1 "
					+ " and N_CHECK_STATE=1 "
					+ " union all "
					+ " select N_ORIG_MONEY*-1 as N_ORIG_MONEY from T_D_AI_ACT_VAL "
					+ " where D_CHK_ACC>=? and D_CHK_ACC<=? "
					+ " and C_DVA_ITEM_CODE like 'SYJZ_JZ%' "
					+ " and C_DAI_CODE like 'BNLR%' "
					+ " and C_port_code= ? "
					+ " and N_WAY=1 "
					+ " and N_CHECK_STATE=1 ) ";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date1));
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			
			pst.setDate(4, YssFun.toSqlDate(date1));
			pst.setDate(5, YssFun.toSqlDate(accDate));
			pst.setString(6, portCode);
			rs = pst.executeQuery();
			while (rs.next())
			{
				value = rs.getDouble("N_ORIG_MONEY");
			}
		} catch (SQLException e)
		{
			logger.log(e.getMessage(), e);
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	
	/**
	 * Adds up, over classes that have a nonzero checked parameter row for indexcode, the parameter
	 * value times that class's stock amount summed from the start of the year to accDate. The
	 * result is divided by t and scaled by 0.01. Example: 36,500 with t equal to 365 gives 1.
	 */
	public double getfjbnlr(String portCode,java.util.Date accDate,int t,String indexcode,
			String portA, double Razhj, double Ra) throws SQLException
	{
		ResultSet rs = null;
		ResultSet rs1 = null;
		double value = 0d;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		
		String date = YssFun.formatDate(accDate).substring(0,4).concat("-1-1");//核算日期所在年的1月1日
		Date date1 = null;
		try
		{
			date1 = YssFun.toDate(date,"yyyy-MM-dd");
		} catch (YssException e1)
		{
			e1.printStackTrace();
		}
		
		String sql = null; 
		try
		{
			sql = " select sum(a.c_dv_params_value * b.n_amount) money  "
					+ " from T_P_AO_PARAMS a  "
					+ " inner join (select sum(n_amount) as n_amount, c_port_cls_code  "
					+ " from T_D_AI_STOCK "
					+ " where c_port_code = ? "
					+ " and c_port_cls_code != ' ' "
					+ " and D_STOCK >= ? "
					+ " and D_STOCK <= ? "
					+ " group by c_port_cls_code) b "
					+ " on a.c_port_cls_code = b.c_port_cls_code "
					+ " where a.c_port_code = ?  "
					+ " and a.c_port_cls_code != ' ' "
					+ " and a.c_dsp_code = ? "
					+ " and to_number(a.c_dv_params_value)!=0  "
					+ " and a.N_CHECK_STATE = 1 ";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date1));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, portCode);
			pst.setString(5, indexcode);
			
			rs = pst.executeQuery();
			while (rs.next())
			{
				value = rs.getDouble("money");
			}
			// portA's summed amount times Razhj is added only when portA is given, Razhj is
			// nonzero and Ra is zero.
			if (portA!=null && Razhj!=0 && Ra==0)
			{
				String sql1="select sum(n_amount) as n_amount "
						+ " from T_D_AI_STOCK "
						+ " where c_port_code = ? "
						+ " and D_STOCK >= ? "
						+ " and D_STOCK <= ? "
						+ " and c_port_cls_code = ?";
				pst1 = this.getDbConn().prepareStatement(sql1);
				pst1.setString(1, portCode);
				pst1.setDate(2, YssFun.toSqlDate(date1));
				pst1.setDate(3, YssFun.toSqlDate(accDate));
				pst1.setString(4, portA);
				rs1 = pst1.executeQuery();
				while (rs1.next())
				{
					value = value+rs1.getDouble("n_amount")*Razhj;
				}
			}
		} catch (SQLException e)
		{
			logger.log(e.getMessage(), e);
		} finally
		{
			DbFun.closeResultSetFinal(rs, rs1);
			DbFun.closeStatementFinal(pst, pst1);
		}
		return (value/t)*0.01;
	}
	
	/**
	 * For each day offset from 0 through dateDiff(beginDate, actDate), takes the day's deposit
	 * income minus the day's fees scaled by the deposit share of total assets, and adds these up.
	 * Example: income 100, fees 30, deposit assets 400 and other assets 600 give 100 - 30 × 0.4 =
	 * 88 for that day.
	 */
	public double mtjjfdsy(String portCode, java.util.Date beginDate,java.util.Date actDate)
	{
		
		double drcksy = 0;
		double drzfy = 0;
		double drckzczz = 0;
		double drckfzczz = 0;
		double jjfdsy = 0;
		double mtjjfdsy = 0;
		for (int i = 0; i <= YssFun.dateDiff(beginDate, actDate); i++)
		{
			drcksy = drcksy(portCode, YssFun.addDay(beginDate, i));
			drzfy = drzfy(portCode, YssFun.addDay(beginDate, i));
			try {
				// If either asset query fails, the failure is logged and the values read on the
				// previous day stay in effect for this day.
				drckzczz = reportStaAPI.getTtzdrckzz(portCode, YssFun.addDay(beginDate, i));
				drckfzczz = reportStaAPI.getNotTtzdrckzz(portCode, YssFun.addDay(beginDate, i));
			} catch (SQLException e) {
				logger.log(e.getMessage(),e);
			}
			// The day's fees are weighted by the deposit share of total assets. If both asset
			// totals are 0, the deposit share is taken as 0.
			if ((drckzczz + drckfzczz) != 0)
			{
				jjfdsy = drcksy - drzfy * (drckzczz / (drckzczz + drckfzczz));
			} else
			{
				jjfdsy = drcksy;
			}
			mtjjfdsy += jjfdsy;
		}
		return mtjjfdsy;
	}
	
	/**
	 * 根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额(含期初)
	 */

	public double accrualFuncWithQc(String portCode, java.util.Date startDate, java.util.Date endDate,String productgrade,
			String actDaiCode, int way,String balanceType,List<String> elementList,String andClause) throws SQLException {
		// Same bindings and measure choice as the direction-filtered accrualFunc. Only the
		// act-table half comes from getSelectSqlFromActWithQc, so the binding still assumes that
		// query starts with port and both dates.
		ResultSet rs = null;
		String str = "";
		String strCond = "";
		String queryFieldsClause=null;
		double value = 0d;
		PreparedStatement pst = null;
		if (!StringUtil.IsNullOrEmpty(productgrade)) {//分级组合
			strCond = " AND A.C_PORT_CLS_CODE = ? ";
		}
		strCond = strCond + " AND A.C_DAI_CODE = ? AND A.N_WAY = ? "+andClause;
		try {
			strCond = strCond + getactElementSql(elementList);
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActWithQc(null, strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY").append((queryFieldsClause==null?VocabularyConsts.Blank:","+queryFieldsClause)).append(" FROM ( ")
			.append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) A");
			str = buff.toString();	
			pst = this.getDbConn().prepareStatement(str);
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			pst.setInt(index++, way);
			index = setactElementParams(pst, index, elementList);
			
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			if (!StringUtil.IsNullOrEmpty(productgrade)) {
				pst.setString(index++, productgrade);
			}
			pst.setString(index++, actDaiCode);
			pst.setInt(index++, way);
			setactElementParams(pst, index, elementList);
			
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("1".equals(balanceType)){
					value = rs.getDouble("N_ORIG_MONEY");
				}else if("0".equals(balanceType)){
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MONEY");
				}
				
			}					
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
	
	/**
	 * Sums checked sales amounts confirmed on accDate for the port and C_DS_CODE. The class filter
	 * and its fourth placeholder are added together, and only when classPort is given. Errors are
	 * logged and give 0.
	 */
	public double totalTaQrJe(String port, String classPort,Date accDate, String taType) throws SQLException {
		double value = 0D;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			StringBuffer buff = new StringBuffer();
			buff
					.append(
							" SELECT SUM(N_SELL_MONEY) AS N_SELL_MONEY FROM T_D_AC_SELL_TA ")
					.append(
							" WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND  D_CONFIRM = ? AND C_DS_CODE = ? ");
			if (!StringUtil.IsNullOrEmpty(classPort)) {
				buff.append(" AND C_PORT_CLS_CODE = ? ");
			}
			pst = this.getDbConn().prepareStatement(buff.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, taType);
			if (!StringUtil.IsNullOrEmpty(classPort)) {
				pst.setString(4, classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_SELL_MONEY");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码获取基准日当天销售数据的确认金额失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * Writes one virtual fee row, but only when the port has a checked XNZCJZ or XNFJZCJZ index.
	 * The row for the same port, class, fee and date is deleted first, so rerunning a day does not
	 * add a second row when that delete succeeds.
	 */
	public void saveXNYJBC(String port, String classPort, Date accDat, String cury, String feeCode, Double money) throws SQLException {
		//判断指数是否维护了虚拟该计提费用
		boolean saveOrNot = false;
		saveOrNot = saveVirtualFeeOrNot(port);
		if (saveOrNot) {
			//先删除同一日期同费用的数据
			deleteVirtualFee(port, classPort, accDat, feeCode);
			
			//插入费用
			StringBuffer buf = new StringBuffer();
			PreparedStatement pstmtInsert = null;
			// The id comes from the sequence, C_DVA_ITEM_CODE is written as an empty string, the
			// creator is the current context user, and the creation time is now, formatted by
			// formatDatetime.
			buf.append("insert into T_D_AI_INVEFEE (C_IDEN,C_PORT_CODE,C_PORT_CLS_CODE,C_DVA_ITEM_CODE,D_DATE,C_DC_CODE,C_FEE_CODE,N_MONEY,C_CREATE_BY,C_CREATE_TIME) values (SEQU_D_AI_INVEFEE.NEXTVAL,?,?,?,?,?,?,?,?,?)");
			try
			{
				pstmtInsert = this.getDbConn().prepareStatement(buf.toString());//插入费用
				
					pstmtInsert.setString(1, port);
					pstmtInsert.setString(2, classPort);
					pstmtInsert.setString(3, "");
					pstmtInsert.setDate(4, YssFun.toSqlDate(accDat));
					pstmtInsert.setString(5, cury);
					pstmtInsert.setString(6, feeCode);
					pstmtInsert.setDouble(7, money);
					pstmtInsert.setString(8, ContextFactory.getContext().getUserCode());
					pstmtInsert.setString(9,YssFun.formatDatetime(new Date()));
					pstmtInsert.addBatch();
				
				// A batch of a single statement; an insert failure is logged and rethrown.
				pstmtInsert.executeBatch();
			} catch (SQLException e)
			{
				logger.log("保存虚拟费用时失败!",e);
				throw e;
			} finally
			{
				DBUtils.cleanUp(pstmtInsert);
			}
		}
	}
	
	/**
	 * A query error is logged and reported as false, which means no virtual fee is saved.
	 */
	public boolean saveVirtualFeeOrNot(String port) throws SQLException {
		boolean saveFee = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select 1 from T_P_AO_INDEX where C_PORT_CODE = ? and C_INDEX_CODE in ('XNZCJZ','XNFJZCJZ') and N_CHECK_STATE = 1  ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,port);
			rs = pst.executeQuery();
			if (rs.next()) {
				saveFee = true;//查询出来有数据，则保存虚拟费用
			}
		} catch (SQLException e) {
			logger.log("判别是否保存虚拟费用时失败!",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return saveFee;
	}
	
	/**
	 * The class code is compared with plain equality, so a null classPort matches no rows and
	 * nothing is deleted.
	 */
	public void deleteVirtualFee(String port,String classPort, Date accDat, String feeCode) throws SQLException {
		//删除费用
		StringBuffer buf = new StringBuffer();
		PreparedStatement pstmtDelete = null;
		buf.append("delete from T_D_AI_INVEFEE where C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND C_FEE_CODE = ? AND D_DATE = ? ");
		try
		{
			pstmtDelete = this.getDbConn().prepareStatement(buf.toString());//删除该日期产生的费用
			
			pstmtDelete.setString(1, port);
			pstmtDelete.setString(2, classPort);
			pstmtDelete.setString(3, feeCode);
			pstmtDelete.setDate(4, YssFun.toSqlDate(accDat));
			pstmtDelete.addBatch();
			
			pstmtDelete.executeBatch();
		} catch (SQLException e)
		{
			logger.log("删除虚拟费用时失败!",e);
		} finally
		{
			DBUtils.cleanUp(pstmtDelete);
		}
	}
	
	/**
	 * Sums the original money of checked N_WAY -1 rows for one item and fee code over an inclusive
	 * date range. NVL gives 0 when nothing matches, and errors are logged and rethrown. The
	 * T_S_DAI_ITEM join keeps only rows whose item exists there, since none of its columns are
	 * read.
	 */
	public double queryactval(String port, java.util.Date startDate, java.util.Date endDate,String actItemCode, String feecode) throws Exception {
		double value = 0L;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_ORIG_MONEY),0) N_ORIG_MONEY ");
		buffer.append(" FROM T_d_ai_act_val A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ?  ");
		buffer.append(" AND A.d_chk_acc >= ? ");
		buffer.append(" AND A.d_chk_acc <= ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		buffer.append(" AND A.C_FEE_CODE = ? ");
		buffer.append(" AND A.N_WAY = -1 ");
		buffer.append(" AND A.N_CHECK_STATE =1 ");
		try {
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1,port);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			pst.setString(4, actItemCode);
			pst.setString(5, feecode);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_ORIG_MONEY");
			}
		} catch (Exception e) {
			logger.log("根据组合代码、业务日期和核算项目 从凭证表获取组合指定的核算项目汇总的原币时失败!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
	    }
		return value;
	}

	
}
