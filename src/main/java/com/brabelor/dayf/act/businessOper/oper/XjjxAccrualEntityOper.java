/*
 * Builds interest-accrual entities for cash accounts of one portfolio on one accounting date, and
 * on an account's settlement day books the accumulated interest as a settlement trade with
 * vouchers. acquireCashs loads the active accrual settings and their dated parameters, then runs
 * the settlement step. That step deletes the day's earlier generated rows and, for each account
 * whose computed settlement date equals the accounting date, inserts a trade, its period record
 * and a voucher. It then totals balances from the stock snapshot plus the accounting tables, runs
 * each account's algorithm through the Jython service, and keeps accounts with non-zero interest.
 * Every step shares the inherited port, accounting date and database connection. The voucher
 * counter maxVoucherNum is lent to the voucher generator and taken back afterwards.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.CaCache;
import com.brabelor.data.ai.paysetttrade.pojo.PaySettTrade;
import com.brabelor.data.ai.paysetttrade.pojo.PeriodicInfo;
import com.brabelor.data.ai.paysetttrade.service.impl.PaySettTradeService;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.ZfjzEntity;
import com.brabelor.dayf.act.businessOper.oper.zfjz.ZfjzBusinessOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.accrcashs.dao.AccrCashsSqlBuilder;
import com.brabelor.para.ao.accrcashs.pojo.AccrCashs;
import com.brabelor.para.ao.accrcashs.pojo.AccrPara;
import com.brabelor.para.ao.ratioformula.dao.RatioFormulaDao;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.CashAcc;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one portfolio code and one accounting date, fixed at construction and
 * used as the default scope by every query and entity it builds.
 */
public class XjjxAccrualEntityOper extends AbEntityOper{
	private RatioFormulaDao ratioFormulaDao = null;

	public XjjxAccrualEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Returns one entity per account setting with a non-zero balance, carrying the balance but no
	 * interest; null when the setting query returns null.
	 */
	public List<AccrualEntity> acquireCkjx() throws Exception {
		// Settings come from the view filtered to checked rows whose D_BEGIN..D_END range contains
		// the accounting date.
		List<AccrCashs> cashAccountList = queryAccrCashs(port, accDate);
	    if(cashAccountList == null){
	    	return null;
	    }
	    ArrayList<AccrualEntity> accrEntityList = new ArrayList<AccrualEntity>();
	   
	    StringBuffer cashCodes = new StringBuffer();
	    
	    // Builds a comma list such as "CA1,CA2," whose trailing comma is cut by the substring
	    // below, so statsCaBalance gets "CA1,CA2".
	    for(AccrCashs eachCash : cashAccountList){
	    	cashCodes.append(eachCash.getC_CA_CODE()).append(",");
	    }
	    // One query fetches the balances of all listed accounts at once, keyed by account code.
	    Map<String, Double> caBalanceMap = statsCaBalance(cashCodes.substring(0, cashCodes.length()-1), port, accDate);
	    
	    for(AccrCashs eachCash : cashAccountList){
	    	AccrualEntity accEntity = toAccrualEntity(eachCash);
	    	YssFun.addDay(accDate, -eachCash.getN_MARK_DAYS());	    	
	    	
	    	// An account with no balance row counts as a zero balance.
	    	double caBalance = caBalanceMap.get(eachCash.getC_CA_CODE()) == null ? 0D : caBalanceMap.get(eachCash.getC_CA_CODE());
	    	
	    	// Zero-balance accounts produce no entity at all.
	    	if(caBalance == 0){
	    		continue;
	    	} else if(caBalance < 0) {
	    		InfoPlaceHolder placeHolder =new InfoPlaceHolder();
		 		placeHolder.setPortCode(this.port);
				placeHolder.setAccDate(YssFun.formatDate(this.accDate));
				placeHolder.setFunCodeId(FunEnum.cashaccaccrue);
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.E001,placeHolder,UcoActivator.class);
				this.detailLog.createWarnInfoTableLog(logInfoBuilder,new ArrayList<>());	    		
	    	}
	    	
	    	accEntity.setTotalMoney(caBalance);
	    	accrEntityList.add(accEntity);
	    }
	    
	    return accrEntityList;
	}
	
	/**
	 * Loads the checked accrual settings whose validity range covers the date, mapped by
	 * AccrCashsSqlBuilder; the dated parameter list is not filled here.
	 */
	private List<AccrCashs> queryAccrCashs(String port,Date accDate) throws SQLException {
	    StringBuffer sqlBuffer = new StringBuffer();
	    sqlBuffer.append(" SELECT  A.* FROM V_P_AO_ACCR_CASH A ");
	    sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  ");
	    sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1");
	    Object[] params = { port, accDate, accDate };
	    List<AccrCashs> accrCashSettings = (List<AccrCashs>) QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new AccrCashsSqlBuilder(), AccrCashs.class);
	    return accrCashSettings;
	}

	/**
	 * 
	 * @param cashAccount 银行分隔字串（cash1,cash2,cash3,...）
	 * @return
	 * @throws Exception 
	 */
	public Map<String, Double> statsCaBalance(String cashAccount, String port, Date actDate) throws Exception{
		// Maps each account code to its summed original-currency amount of the HBZJ item; accounts
		// with no rows are simply absent from the map.
		Map<String, Double> resultMap = new HashMap<String, Double>();
		PreparedStatement pst = null;
	    ResultSet rs = null;

		try {
			GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.CASH_STOCK_STATS);
			ActCache actCache = ActCache.newInstance();
		    ActPortCache portCache = actCache.getPortCache(port);
		    // Element 0 is the year-month text of the last stock snapshot and element 1 is the
		    // snapshot date, as the casts below require.
		    Object[] statsDateAndYearMonth = portCache.getLastStockDate(actDate, getDbConn());
		    java.sql.Date stockDate = (java.sql.Date) statsDateAndYearMonth[1];
		    String sql = getCommonStockStats(groupCondition,(String)statsDateAndYearMonth[0]);
			
		    
		    // The values follow the placeholder order of the three unioned selects: the stock part
		    // takes port, snapshot date and code list, and each of the two accounting-table parts
		    // takes port, snapshot date, accounting date and code list.
		    Object[] params = {port,  stockDate, SQLHandleUtil.sqlOverLongCondition(cashAccount),
		    		             port,  stockDate, actDate, SQLHandleUtil.sqlOverLongCondition(cashAccount),
		    		             port,  stockDate, actDate, SQLHandleUtil.sqlOverLongCondition(cashAccount)};
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			
			// With the CASH_STOCK_STATS grouping, each row is one account; a repeated code would
			// overwrite the earlier value.
			while (rs.next()) {
				resultMap.put(rs.getString("C_CA_CODE"), rs.getDouble("N_ORIG_MONEY"));
			}
			
		}catch (SQLException e) {
	        throw e;
		} finally{
	        DBUtils.cleanUp(rs, pst);
	    }
		
		return resultMap;
	}
	
	 /**
	  * Produces a union of the stock snapshot for the HBZJ item with the two accounting-table
	  * selects, summed and grouped by the grouping fields, so balance = snapshot + movements after
	  * it.
	  */
	 private String getCommonStockStats(GroupCondition groupCondition,String statsDateYearMonth)
	  {
	    String sql = null;

	    String queryFieldsClause = null;
	    if (groupCondition != null) {
	      queryFieldsClause = SqlWrapper.sqlFields(groupCondition.getConditions(), "A");
	    }

	    //库存部分按统计日期所在的年月（c_year_month）取数
	    String stockAndClause = new StringBuilder(" AND A.C_DAI_CODE = 'HBZJ' AND A.C_CA_CODE IN (SELECT * FROM TABLE(?)) AND A.c_year_month = '").append(statsDateYearMonth).append("'").toString();
	    // The accounting-table filter matches the stock filter but has no year-month condition,
	    // since those tables are not partitioned by snapshot month.
	    String actAndClause = " AND A.C_DAI_CODE = 'HBZJ' AND A.C_CA_CODE IN(SELECT * FROM TABLE(?)) ";

	    StringBuffer buffer = new StringBuffer();
	    // Multiplying by the item's N_FUND_WAY turns each amount into a signed value before it is
	    // summed.
	    buffer.append(" SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT,A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY");
	    buffer.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
	    buffer.append(" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ");
	    // The join keeps only stock rows whose item has a definition row, and the two placeholders
	    // take the portfolio and snapshot date.
	    buffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = ?");
	    String stockSql = buffer.toString();

	    // The year-month is concatenated as a literal rather than bound, so the stock part has
	    // three placeholders while each accounting part has four.
	    stockSql = new StringBuilder(String.valueOf(stockSql)).append(VocabularyConsts.Blank).append(stockAndClause).toString();
	    // These helpers build the selects over the accounting table and its temporary counterpart,
	    // each filtered by actAndClause.
	    String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition, actAndClause);
	    String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition, actAndClause);

	    StringBuffer buff = new StringBuffer();
	    buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
	    buff.append(queryFieldsClause == null ? VocabularyConsts.Blank : new StringBuilder(",").append(queryFieldsClause).toString());
	    // UNION ALL keeps duplicate rows so that equal amounts from different sources are all
	    // summed.
	    buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
	    // Without grouping fields the outer query sums everything into one row.
	    if (queryFieldsClause != null) {
	      buff.append(" GROUP BY ").append(queryFieldsClause);
	    }
	    sql = buff.toString();

	    return sql;
	  }

	/**
	 * Builds a base entity for one account; ID is "0" and account type and trade mode come from
	 * the inherited business element.
	 */
	private AccrualEntity toAccrualEntity(AccrCashs accrCash){
		if(accrCash == null){
			return null;
		}
		AccrualEntity accrualEntity = new AccrualEntity();
	    accrualEntity.setID("0");
	    accrualEntity.setPortCode(port);
	    accrualEntity.setAccDate(accDate);
	    accrualEntity.setAccType(businessElement.getAccountType().value());
	    accrualEntity.setTradeMode(businessElement.getBusinessCode().value());
	    accrualEntity.setCashAccount(accrCash.getC_CA_CODE());
	
	    // Account type and currency stay unset when the account is not found in the cash-account
	    // lookup.
	    CashAcc ca = ActUtil.getCashAccount(accrualEntity.getCashAccount());
	    if(ca != null){
	    	accrualEntity.setCaType(ca.getC_DV_ACC_TYPE());
	    	accrualEntity.setCury(ca.getC_DC_CODE());
	    }
	    
	    return accrualEntity;
	}
	

	/**
	 * Same as toAccrualEntity but with fixed RCJT_ZH account type and RCJT_ZHLX trade mode in
	 * place of the business element's values.
	 */
	private AccrualEntity toAccrualEntityByYslx(AccrCashs accrCash){
		if(accrCash == null){
			return null;
		}
		AccrualEntity accrualEntity = new AccrualEntity();
	    accrualEntity.setID("0");
	    accrualEntity.setPortCode(port);
	    accrualEntity.setAccDate(accDate);
	    accrualEntity.setAccType("RCJT_ZH");
	    accrualEntity.setTradeMode("RCJT_ZHLX");
	    accrualEntity.setCashAccount(accrCash.getC_CA_CODE());
	
	    CashAcc ca = ActUtil.getCashAccount(accrualEntity.getCashAccount());
	    if(ca != null){
	    	accrualEntity.setCaType(ca.getC_DV_ACC_TYPE());
	    	accrualEntity.setCury(ca.getC_DC_CODE());
	    }
	    
	    return accrualEntity;
	}
	private String getCheckMsg() {
	    String msg = "组合"+port+ " " +" " +YssFun.formatDate(accDate)+" 银行存款余额出现负数";
		return msg;
	}

	/**
	 * Returns null when no settings apply; otherwise returns entities for accounts with non-zero
	 * rounded interest, each carrying balance and interest.
	 */
	public List<AccrualEntity> acquireCashs() throws Exception {
		List<AccrCashs> cashAccountList = queryAccrCashsData(port, accDate);
	    // The empty check also keeps the trailing-comma cut below from working on an empty buffer.
	    if(cashAccountList == null||cashAccountList.isEmpty()){
	    	return null;
	    }
	    // Settlement booking runs before any interest is computed, so its deletes and inserts for
	    // this day are done first.
	    autoAccrualToSzjz(cashAccountList);
	    ArrayList<AccrualEntity> accrEntityList = new ArrayList<AccrualEntity>();
	   
	    StringBuffer cashCodes = new StringBuffer();
	    
	    for(AccrCashs eachCash : cashAccountList){
	    	cashCodes.append(eachCash.getC_CA_CODE()).append(",");
	    }
	    IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
				.createService(IJythonFactoryWrap.class);
	    // Balances for all accounts come from one query, as in acquireCkjx.
	    Map<String, Double> caBalanceMap = statsCaBalance(cashCodes.substring(0, cashCodes.length()-1), port, accDate);
	    
	    for(AccrCashs eachCash : cashAccountList){
	    	AccrualEntity accEntity = toAccrualEntity(eachCash);
	    	// Balances are stored even for accounts later dropped for zero interest, but those
	    	// entities are never returned.
	    	double caBalance = caBalanceMap.get(eachCash.getC_CA_CODE()) == null ? 0D : caBalanceMap.get(eachCash.getC_CA_CODE());
	    	accEntity.setTotalMoney(caBalance);
	    	
	    	//计息 
	    	double interest = getInterest(eachCash); 
	    	accEntity.setInterest(interest);
	    	
	    	//利息为0  不触发存款计提
	    	if(interest == 0){
	    		continue;
	    	}
	    	// Negative interest is kept; only an exact zero after rounding is skipped.
	    	accrEntityList.add(accEntity);
	    }
	    
	    return accrEntityList;
	}

	/**
	 * Passes the portfolio, date, setting and the applicable dated parameters to the setting's
	 * algorithm and rounds the result to two places, e.g. 12.3449 becomes 12.34.
	 */
	private double getInterest(AccrCashs eachCash) throws Exception {
		double interest = 0D;
		IJythonFactoryWrap factory;
		HashMap<String, Object> map = new HashMap<>();
		map.put("portCode", port);
		map.put("actDate", accDate);
		map.put("accrCashs", eachCash);
		// Keeps only parameters whose dateDiff from the accounting date to D_BEGIN is zero or
		// less. The list is sorted by D_BEGIN ascending, so a later row with the same code
		// replaces an earlier one in the map.
		for (AccrPara accrPara : eachCash.getAccrParaList()) {
			if (YssFun.dateDiff(accDate, accrPara.getD_BEGIN()) <= 0) {
				map.put(accrPara.getC_PARA_CODE(), accrPara);
			}
		}
		
		factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
				.createService(IJythonFactoryWrap.class);
		// Failures are retried inside doFee before the exception escapes.
		double doub = doFee(factory, eachCash.getC_ALGO_CODE(), map, 0);
		
		interest =  YssFun.roundIt(doub, 2);
		return interest;
	}
	
	/**
	 * Rebuilds the day's settlement bookings: the deletes first remove this day's earlier
	 * generated vouchers and trades, so a rerun does not leave duplicates.
	 */
	private void autoAccrualToSzjz(List<AccrCashs> cashAccountList) throws Exception {
		// Removes checked SZJZ vouchers of this portfolio and date with data flag Z.
		this.deleteSettleVoucherProcess(port, accDate, "SZJZ");
		this.deleteHistoryData(port, accDate);
		// The voucher generator shares this connection, the accounting parameters and the current
		// voucher number, so its inserts join the same work.
		ZfjzBusinessOper zfjzBusinessOper = new ZfjzBusinessOper(port,accDate);
		zfjzBusinessOper.setDbConn(getDbConn());
		zfjzBusinessOper.actParams = this.actParams;
		zfjzBusinessOper.maxVoucherNum = this.maxVoucherNum;
	    for(AccrCashs accrCashs : cashAccountList){
	    	// Only accounts whose computed settlement date equals the accounting date get a trade.
	    	if(this.isAutoAccrualDay(accrCashs)){
	    		PaySettTrade paySettTrade = new PaySettTrade();
	    	    this.accrCashsToPaySettTrade(paySettTrade, accrCashs);
	    	    PaySettTradeService paySettTradeService = new PaySettTradeService();
	    		// The id returned by the trade insert links the period record and becomes the
	    		// voucher entity's ID, so the trade must be inserted first.
	    		String iden = paySettTradeService.serviceDao.insert(paySettTrade);
	    		// The period record is absent when createPeriodInfo returns null, for example when
	    		// the frequency is not monthly, quarterly or yearly.
	    		if(paySettTrade.getPeriodInfo() != null){
	    			paySettTrade.getPeriodInfo().setC_IDEN_RELA(iden);
	    			paySettTradeService.periodicInfoDao.insert(paySettTrade.getPeriodInfo());
	    		}
	    	    ZfjzEntity zfjzPojo =  toZfjzEntity(paySettTrade);
	    	    zfjzPojo.setID(iden);
	    	    
	    	    // Each trade yields a voucher of type ZJLX through the shared generator, which
	    	    // advances its voucher number.
	    	    zfjzBusinessOper.settleVoucherProcess(zfjzPojo, null, "ZJLX",null);
	    	}
	    }
	    // Copies the advanced number back so later vouchers on this object continue after the ones
	    // just created.
	    this.maxVoucherNum = zfjzBusinessOper.maxVoucherNum;
	}
	

	/**
	 * Maps a settlement trade to a SZJZ voucher entity field by field; blank account types fall
	 * back to the account's type from ActUtil.
	 */
	private ZfjzEntity toZfjzEntity(PaySettTrade paySettTrade)throws SQLException{

	    if(paySettTrade == null){
	      return null;
	    }
	    ZfjzEntity zfjzPojo = new ZfjzEntity();
	    zfjzPojo.setPortCode(port);
	    zfjzPojo.setAccDate(accDate);
	    zfjzPojo.setAccType("SZJZ");
	     zfjzPojo.setTradeMode(paySettTrade.getC_IE_CODE());
	    zfjzPojo.setTradeAttr(paySettTrade.getC_DTA_CODE());
	    zfjzPojo.setIssueMode(paySettTrade.getC_DV_ISSUE_MODE());
	    zfjzPojo.setVarDur(paySettTrade.getC_DV_VAR_DUR());
	    zfjzPojo.setInvestCls(paySettTrade.getC_DV_INVEST_CLS());
	    zfjzPojo.setClassPort(paySettTrade.getC_PORT_CLS_CODE());
	    zfjzPojo.setActItem(paySettTrade.getC_DAI_CODE());
	    zfjzPojo.setCashAccount(paySettTrade.getC_CA_CODE());
	    zfjzPojo.setSecCode(paySettTrade.getC_SEC_CODE());
	    zfjzPojo.setFeeCode(paySettTrade.getC_FEE_CODE());
	    zfjzPojo.setNetCode(paySettTrade.getC_NET_CODE());
	    zfjzPojo.setMarket(paySettTrade.getC_MKT_CODE());
	    zfjzPojo.setSecVariety(paySettTrade.getC_SEC_VAR_CODE());
	    String caType = paySettTrade.getC_DV_ACC_TYPE();
	    String caTypeIN = paySettTrade.getC_DV_ACC_TYPE_I();
	    if(caType == null||caType.trim().length() == 0){
	    	caType = ActUtil.getCashAccountType(zfjzPojo.getCashAccount());
	    }
	    if(caTypeIN == null||caTypeIN.trim().length() == 0){
	    	caTypeIN = ActUtil.getCashAccountType(zfjzPojo.getCashAccount());
	    }
	    zfjzPojo.setCaType(caType);
	    zfjzPojo.setCaTypeIN(caTypeIN);
	    zfjzPojo.setCashAccountIN(paySettTrade.getC_CA_CODE_I());
	    zfjzPojo.setFeeType(paySettTrade.getC_DV_FEE_TYPE());
	    zfjzPojo.setSaleType(paySettTrade.getC_DS_CODE());
	    zfjzPojo.setTradeChannel(paySettTrade.getC_TD_CHAN_CODE());
	    zfjzPojo.setCury(paySettTrade.getC_DC_CODE());
	    // The assist currency is read from the cash-account lookup whenever an account code is
	    // present.
	    if(zfjzPojo.getCashAccount() != null 
	        && zfjzPojo.getCashAccount().trim().length() != 0){
	    	  String assistCury = ActUtil.getCashAccount(zfjzPojo.getCashAccount()).getC_DC_CODE();
	    	  zfjzPojo.setAssistCury(assistCury);
	    }
	    // accrCashsToPaySettTrade sets all four amounts, so the doubleValue calls have values to
	    // convert.
	    zfjzPojo.setReceiveMoney(paySettTrade.getN_MONEY_REC().doubleValue());
	    zfjzPojo.setAccountMoney(paySettTrade.getN_MONEY_ACC().doubleValue());
	    zfjzPojo.setCopeMoney(paySettTrade.getN_MONEY_COP().doubleValue());
	    zfjzPojo.setPayMoney(paySettTrade.getN_MONEY_PAY().doubleValue());
	    zfjzPojo.setDesc(paySettTrade.getC_DESC());
	    zfjzPojo.setSzlx(paySettTrade.getC_DV_SZ_TYPE());
	    return zfjzPojo;
	  }
	
	/**
	 * Gives the settlement date of the period that holds the accounting date, based on
	 * C_DV_SETT_BASE, N_BASE_MARK_DAYS and C_DV_BASE_DATE_TYPE; null when the base is unknown or a
	 * daily setting falls on a non-working day.
	 */
	private Date accrualDateByAccrCash(AccrCashs accrCashs) throws YssException {
		Date date = null;
		Date firstDay = null;
		// Each base picks the first natural day of the month, quarter, year or quarter end that
		// holds the accounting date.
		if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_MONTH")){
			firstDay = DateUtil.getFirstNatureDayOnMonth(accDate);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_SEASON")){
			firstDay = DateUtil.getFirstNatureDayOnQuarter(accDate);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_YEAR")){
			firstDay =  DateUtil.getFirstNatureDayOnYear(accDate);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_SEASON_END")){
			firstDay =  DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_DAY")){
			// A daily base starts on the accounting date itself, but only for natural-day settings
			// or on working days of the holiday calendar.
			if("DT_NATURAL".equals(accrCashs.getC_DV_BASE_DATE_TYPE())
					|| HolidaysAide.isWorkDay(accDate, accrCashs.getC_HDAY_CODE())){
				firstDay = accDate;
			}else{
				return null;
			}
		}else{
			return null;}
		// Guards against the date helper returning no period start.
		if(firstDay == null){
			return null;
		}
		// For period bases the mark day counts the first day as day 1, so 5 marks the start plus 4
		// days; for a daily base the offset is the full count from the accounting date.
		int day = accrCashs.getC_DV_SETT_BASE().equals("CF_DAY") ? 0 : 1;
		// For working-day counting, the count passed is mark-days minus the offset when the period
		// start is itself a working day, and the full mark-days when it is not.
		if(!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_BASE_DATE_TYPE())
				&& "DT_WORKDAY".equals(accrCashs.getC_DV_BASE_DATE_TYPE())){
			boolean isWork = HolidaysAide.isWorkDay(firstDay,accrCashs.getC_HDAY_CODE());
			if(isWork){
				date = HolidaysAide.getTargetDateOnHoliday(firstDay,
						accrCashs.getC_HDAY_CODE(),accrCashs.getN_BASE_MARK_DAYS()-day , "DATETYPE_WORK");
			}else{
				date = HolidaysAide.getTargetDateOnHoliday(firstDay,
						accrCashs.getC_HDAY_CODE(),accrCashs.getN_BASE_MARK_DAYS() , "DATETYPE_WORK");
			}
		}else if(!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_BASE_DATE_TYPE())
				&&"DT_NA_WD".equals(accrCashs.getC_DV_BASE_DATE_TYPE())){
			// Natural days forward, then a non-working result is moved by one working-day step in
			// the holiday calendar.
			date =  YssFun.addDay(firstDay, accrCashs.getN_BASE_MARK_DAYS()-day);
			boolean isWork = HolidaysAide.isWorkDay(date,accrCashs.getC_HDAY_CODE());
			if(!isWork){
				date = HolidaysAide.getTargetDateOnHoliday(date,
						accrCashs.getC_HDAY_CODE(), 1, "DATETYPE_WORK");
			}
		}else{
			// Any other date type counts plain natural days, e.g. a monthly base with mark day 1
			// gives the month's first day.
			date = YssFun.addDay(firstDay, accrCashs.getN_BASE_MARK_DAYS()-day);
		}
		
		return date;
	}
	
	/**
	 * True only when the settlement date computed from the base settings falls exactly on the
	 * accounting date.
	 */
	private boolean isAutoAccrualDay(AccrCashs accrCashs) throws YssException {
    	Date date = this.accrualDateByAccrCash(accrCashs);
		if(date == null){
			return false;
		}
		if(YssFun.dateDiff(accDate, date) == 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Fills a ZFJZ settlement trade for one account from its setting: trade type ZJLX on item
	 * HBZJ, with the received and booked amounts equal to the interest to settle.
	 */
	private void accrCashsToPaySettTrade(PaySettTrade paySettTrade, AccrCashs accrCashs) throws Exception {
		paySettTrade.setC_PORT_CODE(accrCashs.getC_PORT_CODE());
		paySettTrade.setD_TRADE(DateUtil.dateToString(accDate, "yyyy-MM-dd"));
		paySettTrade.setC_IE_CODE(TradeMarksConsts.ZJLX);
		paySettTrade.setC_DAI_CODE(AccountItems.HBZJ.name());
		// The trade's account is the separate settlement account when one is set, otherwise the
		// interest-bearing account itself, which is always recorded as the inflow account.
		paySettTrade.setC_CA_CODE(StringUtil.IsNullOrEmpty(accrCashs.getC_SETT_ACC_CODE())
				? accrCashs.getC_CA_CODE() : accrCashs.getC_SETT_ACC_CODE());
		paySettTrade.setC_CA_CODE_I(accrCashs.getC_CA_CODE());
		
		// Receivable interest is totalled as of the settlement date derived from the frequency
		// settings, which can be null when no period start applies.
		Date date = this.accrualDateByAccrCashBase(accrCashs);
		
		BigDecimal jxMoney = this.statsTotaAccrMoney(port, date, accrCashs.getC_CA_CODE());
		//自动结算无计提的设置  自动计提的频率和计息频率相同  默认利息分录
		if(accrCashs.getC_DV_SETT_BASE().equals(accrCashs.getC_DV_SETT_FREQ()) && !"AUTO_ACC_NO".equals(accrCashs.getC_DV_SETT_BASE()) && "JZJZ_YE_FSE".equals(accrCashs.getC_BASE_SETT_CODE())){
			double interest = this.getInterest(accrCashs);
			jxMoney = YssD.addD(jxMoney, new BigDecimal(interest));
		}
		
		// Both amounts get the same value and payable and paid are zero, so the trade books only
		// an inflow.
		paySettTrade.setN_MONEY_ACC(jxMoney);
		paySettTrade.setN_MONEY_REC(jxMoney);
		paySettTrade.setC_TD_TYPE("ZFJZ");
		paySettTrade.setN_MONEY_PAY(BigDecimal.ZERO);
		paySettTrade.setN_MONEY_COP(BigDecimal.ZERO);
		paySettTrade.setC_DATA_IDF(VocabularyConsts.DATA_IDF_Z);
		paySettTrade.setC_DV_SZ_TYPE("SZLX_SK");
		// The description joins the account code, the account name from the cash-account cache,
		// the formatted settlement date and a suffix.
		CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
		CashAcc cashacc = caCache.getCacheByKey(accrCashs.getC_CA_CODE());
		String desc = accrCashs.getC_CA_CODE() + "_"+cashacc.getC_CA_NAME()+ YssFun.formatDate(date) + "结息";
	    paySettTrade.setC_DESC(desc);
	    paySettTrade.setAuditState(1);
	    paySettTrade.setModifier(ContextFactory.getContext().getUserCode());
	    paySettTrade.setModifyDate(YssFun.formatDatetime(new Date()));
	    paySettTrade.setOperator(ContextFactory.getContext().getUserCode());
	    paySettTrade.setAuditDate(YssFun.formatDatetime(new Date()));
	    // The period record carries the covered interest period, or null when none can be
	    // computed.
	    paySettTrade.setPeriodInfo(this.createPeriodInfo(accrCashs));
	    // Currency and account types are loaded last, after both account codes are set.
	    setCashAccInfo(paySettTrade);
	}

	/**
	 * Reads currency and type of the trade's account (order 1) and only the type of its inflow
	 * account (order 2); when both codes match, the union still returns one row for each order.
	 */
	private void setCashAccInfo(PaySettTrade paySettTrade) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT C_DC_CODE ,C_DV_ACC_TYPE, 1 as N_ORDER FROM T_P_BI_CASH_ACC where C_CA_CODE = ? ");
			sqlBuffer.append(" UNION ALL SELECT C_DC_CODE ,C_DV_ACC_TYPE, 2 as N_ORDER FROM T_P_BI_CASH_ACC where C_CA_CODE = ? ");
			sqlBuffer.append(" order by N_ORDER ");
			
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, paySettTrade.getC_CA_CODE());
			pst.setString(2, paySettTrade.getC_CA_CODE_I());
			rs = pst.executeQuery();
			// A missing account leaves its fields unset instead of failing.
			while (rs.next()) {
				if(rs.getInt("N_ORDER") == 1){
					paySettTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
					paySettTrade.setC_DV_ACC_TYPE(rs.getString("C_DV_ACC_TYPE"));
				}else{
					paySettTrade.setC_DV_ACC_TYPE_I(rs.getString("C_DV_ACC_TYPE"));
				}
			}
		} catch (SQLException e) {
			this.logger.log("核算现金账户计息处理类：根据[账户代码][设置币种][账户类型]查询收支结转数据出错", e);
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Sums the receivable-interest balance on the three YSLX items for one account as of the given
	 * date; returns zero when no row is found.
	 */
	public BigDecimal statsTotaAccrMoney(String port, Date accDate, String caCode) throws YssException, SQLException {
		
		// The three item codes are placed in the IN list by SqlWrapper, while the account code
		// stays a bound placeholder.
		String[] wsxItems = {AccountItems.YSLX_TA.name(), AccountItems.YSLX_ZJ.name(), AccountItems.YSLX_ZQ.name()};
		double totalWsx = 0D;
		PreparedStatement pst = null;
		ResultSet rs = null;
	    try{
	    	
	    	 String andClause = " AND A.C_DAI_CODE IN ("
	    			 .concat(SqlWrapper.sqlFieldsCondition(Arrays.asList(wsxItems))).concat(")").concat(" AND A.C_CA_CODE = ? ");
	    	 String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause);
	    	 // The snapshot date is the last stock date on or before the given date, as
	    	 // AdmStockStats decides.
	    	 Date statsDate = AdmStockStats.getStatsStockDate(getDbConn(),port,accDate);
	    	 
	    	 // The same port, date and account values repeat once per unioned select in the shared
	    	 // stock-stats query.
	    	 Object[] params = {port, statsDate, caCode,
	    			            port, statsDate, accDate, caCode,
	    			            port, statsDate, accDate, caCode};
	    	 pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
	    	 rs = pst.executeQuery();
	    	 	    	 
	    	 // Without grouping fields the query sums into a single row, so at most one value is
	    	 // read.
	    	 while (rs.next()) {
	    		 totalWsx = rs.getDouble("N_ORIG_MONEY");
	    	 }
	    } catch (SQLException e) {
	      this.logger.log("核算现金账户计息处理类：统计结算金额出错", e);
	      throw e;
	    } finally{
	    	DBUtils.cleanUp(rs, pst);
	    }
	    return BigDecimal.valueOf(totalWsx);
	}
	
	/**
	 * Removes this day's generated ZJLX/HBZJ trades without a config code, together with their
	 * period records.
	 */
	private void deleteHistoryData(String port, Date accDate) throws SQLException {
		 PreparedStatement pst = null;
		 PreparedStatement pst2 = null;
		 StringBuffer buffer = new StringBuffer();
		 try {
		    // Period records are deleted first because they are found through the trade ids, which
		    // would be gone after the second delete.
		    buffer.append(" DELETE FROM T_P_AB_PERIOD_INFO a where a.C_IDEN_RELA in(select C_IDEN from T_D_AC_TRADE_SETT WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = 'Z' ");
		    buffer.append("  AND C_IE_CODE = 'ZJLX' AND C_DAI_CODE = 'HBZJ' and C_CFG_CODE is null)");
		    pst2 = getDbConn().prepareStatement(buffer.toString());
    	 	Object[] paramsList2 = { port,accDate};
    	 	QueryRunner.setPreStatementParams(pst2, paramsList2);
    	 	pst2.executeUpdate();
    	 	buffer.setLength(0);
    	 	// The trade delete covers data flags Z and S, while the period delete only follows
    	 	// trades flagged Z.
    	 	buffer.append(" DELETE FROM T_D_AC_TRADE_SETT WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF in( 'Z','S') ");
    	 	buffer.append("  AND C_IE_CODE = 'ZJLX' AND C_DAI_CODE = 'HBZJ' and C_CFG_CODE is null");
    	 	
			pst = getDbConn().prepareStatement(buffer.toString());
			 Object[] paramsList = { port,accDate};
			 QueryRunner.setPreStatementParams(pst, paramsList);
			 pst.executeUpdate();
		 } catch (SQLException e) {
			 this.logger.log("核算现金账户计息处理类：删除收支结转业务数据出错", e);
			 throw e;
		 } finally{
			 DBUtils.cleanUp(pst);
			 DBUtils.cleanUp(pst2);
		 }	
	}
	
	/**
	 * Deletes checked vouchers with data flag Z for one portfolio, date and voucher item code.
	 */
	private void deleteSettleVoucherProcess(String port, Date accDate,
			String type) throws SQLException {
		PreparedStatement pst = null;
 	    StringBuffer buffer = new StringBuffer();
 	    try {
 	        buffer.append(" DELETE FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND D_TRADE = ? AND C_DATA_IDF = 'Z' AND C_DVA_ITEM_CODE = ? ");
 	        pst = getDbConn().prepareStatement(buffer.toString());
 	        Object[] paramsList = { port,accDate, type};
 	        QueryRunner.setPreStatementParams(pst, paramsList);
 	        pst.executeUpdate();
 	    } catch (SQLException e) {
 	        this.logger.log("核算现金账户计息处理类：删除历史收支结转凭证出错", e);
 	        throw e;
 	    } finally {
 	        DBUtils.cleanUp(pst);
 	    }
	}
	
	/**
	 * Reruns the algorithm on any exception. Counts 0 through 7 allow 8 attempts in all, and the
	 * eighth failure is logged and rethrown, so a failure is not booked as zero interest.
	 */
	private double doFee(IJythonFactoryWrap factory, String algoCode,
			HashMap<String, Object> map,int count) throws Exception {

		double d= 0D;	
		
		try{
		// Any exception from the algorithm, not only a database error, leads to another attempt
		// with the same inputs.
		d = factory.executeAlgo(algoCode, map, getDbConn());
		}catch(Exception ex){
			 if(count==7){
				 this.logger.log("核算现金账户计息处理类：执行计息算法出错", ex);
				 throw ex;
			 }
			 count = count+1;
			 d=doFee(factory,algoCode,map,count);
		}
		return d;
	}

	/**
	 * Loads checked accrual settings whose range covers the date, joined to checked cash accounts,
	 * each with its dated parameters; returns an empty list rather than null when nothing matches.
	 */
	private List<AccrCashs> queryAccrCashsData(String port, Date accDate) throws Exception {
		List<AccrCashs> accrCashSettings = new ArrayList<AccrCashs>();
	    AccrCashs accrCashs = null;
	    PreparedStatement pst = null;
	    ResultSet rs = null;
	    try {
		      StringBuffer sqlBuffer = new StringBuffer();
		      // GETTYPE_PARAM is evaluated in the database for each row and stored as the
		      // setting's parameter type.
		      sqlBuffer.append(" SELECT  A.* ,GETTYPE_PARAM(A.C_PORT_CODE) as C_PARAM_TYPE FROM V_P_AO_ACCR_CASH A ");
		      sqlBuffer.append(" join (select * from T_P_BI_CASH_ACC where N_CHECK_STATE = 1 ) ");
		      sqlBuffer.append("  b on a.C_CA_CODE  = b.c_ca_code ");
		      sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  ");
		      sqlBuffer.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? AND A.N_CHECK_STATE = 1");

		      pst = getDbConn().prepareStatement(sqlBuffer.toString());
		      pst.setString(1, port);
		      pst.setDate(2,YssFun.toSqlDate(accDate));
		      pst.setDate(3,YssFun.toSqlDate(accDate));
		      rs = pst.executeQuery();
		      while(rs.next()){
		    	  accrCashs = new AccrCashs();
		    	  // Each row triggers a separate parameter query through setAccrCashParas, so
		    	  // loading costs one extra query per setting.
		    	  this.setPubField(rs, accrCashs);
		    	  accrCashSettings.add(accrCashs);
		      }
	    }catch (SQLException e) {
	        this.logger.log("核算现金账户计息处理类：查询现金账户计息设置出错", e);
	        throw e;
	     } finally{
	        DBUtils.cleanUp(rs, pst);
	      }
	    return accrCashSettings;
	}
	
	/**
	 * Copies the setting columns, takes the portfolio from this object rather than the row, and
	 * then attaches the parameter list.
	 */
	private void setPubField(ResultSet rs, AccrCashs accrCashs) throws SQLException {
		if(rs != null && accrCashs != null){
			accrCashs.setId(rs.getString("C_IDEN"));
			accrCashs.setC_PORT_CODE(port);
			accrCashs.setC_CA_CODE(rs.getString("C_CA_CODE"));
			accrCashs.setD_BEGIN(rs.getDate("D_BEGIN"));
			accrCashs.setD_END(rs.getDate("D_END"));
			accrCashs.setC_DESC(rs.getString("C_DESC"));
			accrCashs.setC_ALGO_CODE(rs.getString("C_ALGO_CODE"));
			accrCashs.setC_DV_SETT_FREQ(rs.getString("C_DV_SETT_FREQ"));
			accrCashs.setC_PARAM_TYPE(rs.getString("C_PARAM_TYPE"));
			accrCashs.setN_MARK_DAYS(rs.getInt("N_MARK_DAYS"));
			accrCashs.setC_DV_DATE_TYPE(rs.getString("C_DV_DATE_TYPE"));
			accrCashs.setC_HDAY_CODE(rs.getString("C_HDAY_CODE"));
			accrCashs.setC_DV_SETT_BASE(rs.getString("C_DV_SETT_BASE"));
			accrCashs.setN_BASE_MARK_DAYS(rs.getInt("N_BASE_MARK_DAYS"));
			accrCashs.setC_DV_BASE_DATE_TYPE(rs.getString("C_DV_BASE_DATE_TYPE"));
			accrCashs.setC_BASE_SETT_CODE(rs.getString("C_BASE_SETT_CODE"));
			accrCashs.setC_SETT_ACC_CODE(rs.getString("C_SETT_ACC_CODE"));
			setAccrCashParas(accrCashs);
		}
	}

	/**
	 * Attaches all parameter rows of a setting in ascending D_BEGIN order, which getInterest
	 * relies on so that later rows of a code win; an empty list is attached when none exist.
	 */
	private void setAccrCashParas(AccrCashs accrCashs) throws SQLException {
		List<AccrPara> accrParas = new ArrayList<AccrPara>();
		AccrPara accrPara = null;
		PreparedStatement pst = null;
	    ResultSet rs = null;
		try {
		      StringBuffer sqlBuffer = new StringBuffer();
		      sqlBuffer.append(" SELECT A.* FROM T_P_AO_ACCR_CASH_PARA A ");
		      sqlBuffer.append(" WHERE A.c_iden_rela = ? ORDER BY D_BEGIN ASC ");
		      pst = getDbConn().prepareStatement(sqlBuffer.toString());
		      pst.setString(1, accrCashs.getId());
		      rs = pst.executeQuery();
		      while(rs.next()){
		    	  accrPara = new AccrPara();
		    	  accrPara.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
		    	  accrPara.setC_PARA_CODE(rs.getString("C_PARA_CODE"));
		    	  accrPara.setC_PARA_VALUE(rs.getString("C_PARA_VALUE"));
		    	  accrPara.setC_CTL_EXTEND(rs.getString("C_CTL_EXTEND"));
		    	  accrPara.setD_BEGIN(rs.getDate("D_BEGIN"));
		    	  accrPara.setD_END(rs.getDate("D_END"));
		    	  accrPara.setC_DESC(rs.getString("C_DESC"));
		    	  accrPara.setId(rs.getString("C_IDEN"));
		    	  accrParas.add(accrPara);
		      }
		      accrCashs.setAccrParaList(accrParas);
		}catch (SQLException e) {
	        this.logger.log("核算现金账户计息处理类：关联所有的参数设置列表获取账户计息设置实体出错", e);
	        throw e;
	    } finally{
	        DBUtils.cleanUp(rs, pst);
	    }
	}

	/**
	 * Builds the interest period a settlement covers: it ends the day before the settlement date
	 * and starts at the mark day of the previous frequency period.
	 */
	private PeriodicInfo createPeriodInfo(AccrCashs accrCashs) throws YssException {
		PeriodicInfo periodicInfo = null; 
		Date date = this.accrualDateByAccrCashBase(accrCashs);
		Date firstDay = null;
		Date firstDayL = null;
		if(date == null){
			return periodicInfo;
		}
		// The base steps the accounting date back one month, one quarter or one year to reach the
		// previous period.
		if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_MONTH")){
			firstDay = YssFun.addMonth(accDate, -1);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_SEASON")){
			firstDay = YssFun.addMonth(accDate, -3);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_YEAR")){
			firstDay =  YssFun.addYear(accDate, -1);
		}else if(accrCashs.getC_DV_SETT_BASE() != null
				&&accrCashs.getC_DV_SETT_BASE().equals("CF_SEASON_END")){
			firstDay =  YssFun.addMonth(accDate, -3);
		}else{
			return null;
		}

		// The frequency then picks the first natural day of the month, quarter, year or quarter
		// end that holds the stepped-back date.
		if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_MONTH")){
			firstDayL = DateUtil.getFirstNatureDayOnMonth(firstDay);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_SEASON")){
			firstDayL = DateUtil.getFirstNatureDayOnQuarter(firstDay);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_YEAR")){
			firstDayL =  DateUtil.getFirstNatureDayOnYear(firstDay);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_SEASON_END")){
			firstDayL =  DateUtil.getFirstNatureDayOnQuarterEnd(firstDay);
		}else{
			return null;
		}
		if(firstDayL == null){
			return null;
		}
		
		Date dateFirst = null;
		// Working-day counting treats a working first day as day 1, e.g. mark day 1 keeps that
		// day, while a non-working first day is not counted.
		if(!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_DATE_TYPE())
				&& "DT_WORKDAY".equals(accrCashs.getC_DV_DATE_TYPE())){//工作日
			boolean isWork = HolidaysAide.isWorkDay(firstDayL,accrCashs.getC_HDAY_CODE());
			if(isWork){
				dateFirst = HolidaysAide.getTargetDateOnHoliday(firstDayL,
						accrCashs.getC_HDAY_CODE(),accrCashs.getN_MARK_DAYS()-1 , "DATETYPE_WORK");
			}else{
				dateFirst = HolidaysAide.getTargetDateOnHoliday(firstDayL,
						accrCashs.getC_HDAY_CODE(),accrCashs.getN_MARK_DAYS() , "DATETYPE_WORK");
			}
		}else if(!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_DATE_TYPE())
				&& "DT_NA_WD".equals(accrCashs.getC_DV_DATE_TYPE())){
			// Natural days forward, then a non-working date is moved by one working-day step.
			dateFirst =  YssFun.addDay(firstDayL, accrCashs.getN_MARK_DAYS()-1);
			boolean isWork = HolidaysAide.isWorkDay(dateFirst,accrCashs.getC_HDAY_CODE());
			if(!isWork){
				dateFirst = HolidaysAide.getTargetDateOnHoliday(dateFirst,
						accrCashs.getC_HDAY_CODE(), 1, "DATETYPE_WORK");
			}
		}else{//默认 自然日
			// Example: monthly base and frequency, natural days, mark day 1 gives the first day of
			// the previous month as the period start.
			dateFirst = YssFun.addDay(firstDayL, accrCashs.getN_MARK_DAYS()-1);
		}
		periodicInfo = new PeriodicInfo();
		periodicInfo.setD_BEGIN(YssFun.formatDate(dateFirst));
		// The end is formatted from the settlement date minus one day, so the two periods do not
		// overlap.
		periodicInfo.setD_END(YssFun.formatDate(YssFun.addDay(date, -1)));
		
		return periodicInfo;
	}

	/**
	 * Like accrualDateByAccrCash but keyed on C_DV_SETT_FREQ, N_MARK_DAYS and C_DV_DATE_TYPE.
	 */
	private Date accrualDateByAccrCashBase(AccrCashs accrCashs) throws YssException {
		Date date = null;
		Date firstDay = null;
		if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_MONTH")){
			firstDay = DateUtil.getFirstNatureDayOnMonth(accDate);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_SEASON")){
			firstDay = DateUtil.getFirstNatureDayOnQuarter(accDate);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_YEAR")){
			firstDay =  DateUtil.getFirstNatureDayOnYear(accDate);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_SEASON_END")){
			firstDay =  DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
		}else if(accrCashs.getC_DV_SETT_FREQ() != null
				&&accrCashs.getC_DV_SETT_FREQ().equals("CF_DAY")){
			// The daily case still checks C_DV_BASE_DATE_TYPE for natural days, and the offset
			// below still depends on C_DV_SETT_BASE.
			if("DT_NATURAL".equals(accrCashs.getC_DV_BASE_DATE_TYPE())
					|| HolidaysAide.isWorkDay(accDate, accrCashs.getC_HDAY_CODE())){
				firstDay = accDate;
			}else{
				return null;
			}
		}else{
			return null;
		}
		if (firstDay == null) {
			return null;
		}
		// With a daily base the offset is zero, so mark days count from the period start itself.
		int day = accrCashs.getC_DV_SETT_BASE().equals("CF_DAY") ? 0 : 1;
		if (!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_DATE_TYPE())
				&& "DT_WORKDAY".equals(accrCashs.getC_DV_DATE_TYPE())) {
			boolean isWork = HolidaysAide.isWorkDay(firstDay,
					accrCashs.getC_HDAY_CODE());
			if (isWork) {
				date = HolidaysAide.getTargetDateOnHoliday(firstDay,
						accrCashs.getC_HDAY_CODE(),
						accrCashs.getN_MARK_DAYS() - day, "DATETYPE_WORK");
			} else {
				date = HolidaysAide.getTargetDateOnHoliday(firstDay,
						accrCashs.getC_HDAY_CODE(),
						accrCashs.getN_MARK_DAYS(), "DATETYPE_WORK");
			}
		} else if (!StringUtil.IsNullOrEmptyT(accrCashs.getC_DV_DATE_TYPE())
				&& "DT_NA_WD".equals(accrCashs.getC_DV_DATE_TYPE())) {
			date = YssFun.addDay(firstDay, accrCashs.getN_MARK_DAYS() - day);
			boolean isWork = HolidaysAide.isWorkDay(date,
					accrCashs.getC_HDAY_CODE());
			if (!isWork) {
				date = HolidaysAide.getTargetDateOnHoliday(date,
						accrCashs.getC_HDAY_CODE(), 1, "DATETYPE_WORK");
			}
		} else {
			date = YssFun.addDay(firstDay, accrCashs.getN_MARK_DAYS() - day);
		}
		
		return date;
	}

	/**
	 * Computes the rounded interest for one account code using all of today's settings, returning
	 * 0 when there are no settings or no setting matches the code.
	 */
	public double getCaCodeYslx(String C_CA_CODE) throws Exception {
		 List<AccrCashs> cashAccountList = queryAccrCashsData(port, accDate);
		    if(cashAccountList == null||cashAccountList.isEmpty()){
		    	return 0;
		    }
		   
		    StringBuffer cashCodes = new StringBuffer();
		    
		    for(AccrCashs eachCash : cashAccountList){
		    	cashCodes.append(eachCash.getC_CA_CODE()).append(",");
		    }
		    
		    Map<String, Double> caBalanceMap = statsCaBalance(cashCodes.substring(0, cashCodes.length()-1), port, accDate);
		    
		    // The first setting whose account matches returns at once, so a later setting for the
		    // same account is never evaluated.
		    for(AccrCashs eachCash : cashAccountList){
		    	AccrualEntity accEntity = toAccrualEntityByYslx(eachCash);
		    	if(accEntity==null||accEntity.getCashAccount()==null)
		    		continue;
		    	if(accEntity.getCashAccount().equals(C_CA_CODE)){
			    	double caBalance = caBalanceMap.get(eachCash.getC_CA_CODE()) == null ? 0D : caBalanceMap.get(eachCash.getC_CA_CODE());
			    	accEntity.setTotalMoney(caBalance);
			    	
			    	//计息 
			    	double interest = 0D;
					IJythonFactoryWrap factory;
					HashMap<String, Object> map = new HashMap<>();
					map.put("portCode", port);
					map.put("actDate", accDate);
					map.put("accrCashs", eachCash);
					// Same parameter filter and overwrite order as getInterest.
					for (AccrPara accrPara : eachCash.getAccrParaList()) {
						if (YssFun.dateDiff(accDate, accrPara.getD_BEGIN()) <= 0) {
							map.put(accrPara.getC_PARA_CODE(), accrPara);
						}
					}
					
					factory = (IJythonFactoryWrap) YssServiceFactory.getInstance()
							.createService(IJythonFactoryWrap.class);
					double doub = doFee(factory, eachCash.getC_ALGO_CODE(), map, 0);
					
					// Rounding and the retrying doFee call match getInterest, so both paths give
					// the same interest for an account.
					interest =  YssFun.roundIt(doub, 2); 
			    	return interest;
		    	}
		    }
		return 0d;
	}
	
	
	
}
