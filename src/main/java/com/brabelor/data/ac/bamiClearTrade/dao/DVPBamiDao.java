/*
 * Turns raw interbank trade rows into clearing trade records (EtfMainTrade) and matching security
 * master entries (SecBase), and runs the small queries and writes this needs. selectOriginalData
 * reads today's raw rows of one trade type into string maps keyed by column name, and every
 * builder below reads those same keys. getHgSecBase and getZqSecBase derive a repo or bond
 * security from a row; getHgSqEtfMainTrade and getZqEtfMainTrade fill a trade from the row plus
 * that security; getHgDqEtfMainTrade changes an existing repo trade into its due leg. Each query
 * borrows its own pooled connection and gives it back, and deleteOldData and insertTradeFee write
 * by trade number.
 */
package com.brabelor.data.ac.bamiClearTrade.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeDao;
import com.brabelor.data.ac.ivttradefee.dao.IvtTradeFeeSqlBuilder;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeClear.ApiTradeCommomConvert;
import com.brabelor.interbankApi.apiTradeClear.dao.ZqApiTradeClearDao;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;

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
 * Inherits loadNewConnection, releaseConnection and the result set and statement close helpers
 * used throughout from GeneralDao.
 */
public class DVPBamiDao extends GeneralDao{
	private static final Logger logger =LogManager.getLogger(DVPBamiDao.class);

	public DVPBamiDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * 目前是质押式回购的报盘数据的到期数据，设置数据
	 * @param map
	 * @param etfMainTrade
	 * @param string 
	 * @return
	 * @throws YssException 
	 */
	public EtfMainTrade getHgDqEtfMainTrade(Map<String, String> map, EtfMainTrade etfMainTrade, String string) throws YssException {
		// Changes the passed trade in place and returns that same object. Due settlement money is
		// N_TD_MONEY plus N_INCOME, e.g. 1000000 + 2500.50 = 1002500.50. The raw strings are
		// parsed directly here, so a single-space value throws NumberFormatException and a null
		// throws NullPointerException. Both due and actual settlement dates take the first
		// settlement date.
		etfMainTrade.setC_IDEN_SUB(string);
		etfMainTrade.setC_DV_TYPE_SUB("HGJY_DQ");
		BigDecimal n_TD_MONEY = new BigDecimal(map.get("N_TD_MONEY"));
		BigDecimal n_INCOME = new BigDecimal(map.get("N_INCOME"));
		BigDecimal sum = n_TD_MONEY.add(n_INCOME);
		etfMainTrade.setN_SETT_MONEY_DUE(sum.toString());
		etfMainTrade.setD_SETT_DUE(map.get("D_SETT_FIRST"));
		etfMainTrade.setD_SETT_FACT(map.get("D_SETT_FIRST"));
		return etfMainTrade;
	}

	/**
	 * 目前是质押式回购的报盘数据的首期数据，设置数据
	 * @param map
	 * @param secBase 
	 * @return
	 * @throws YssException 
	 */
	public EtfMainTrade getHgSqEtfMainTrade(Map<String, String> map, SecBase secBase) throws YssException {
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		
		etfMainTrade.setC_TD_TYPE("HGJY");		   //交易类型_ZQJY中国债券 HGJY回购交易
		etfMainTrade.setC_IDEN_SUB("[root]");		//子证券_这里用【ROOT】 
		etfMainTrade.setC_DV_TYPE_SUB("HGJY_SQ");  //交易子类型_ 代表回购交易首期的DVP交易CashIn
		etfMainTrade.setC_PORT_CODE(map.get("C_PORT_CODE"));   //组合代码
		etfMainTrade.setC_SEC_CODE(secBase.getC_SEC_CODE());  //证券代码_原证券代码 + 空格+ MKT
		etfMainTrade.setC_SEC_CODE_TAG(" ");  //证券标识
		etfMainTrade.setC_DT_CODE(map.get("C_DT_CODE"));  //交易方式
		etfMainTrade.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());  //证券品种
		etfMainTrade.setC_DC_CODE(secBase.getC_DC_CODE());  //币种_CNY
		etfMainTrade.setC_DV_PLAT("PLAT_CM");   //交易平台_银行间交易
		etfMainTrade.setC_MKT_CODE("XCFE");   //交易市场_默认XCFE
		etfMainTrade.setC_DTA_CODE(map.get("C_DTA_CODE"));  //数据来源
		etfMainTrade.setC_DV_ISSUE_MODE(map.get("C_DV_ISSUE_MODE"));  //发行方式
		etfMainTrade.setC_DV_VAR_DUR(" ");//剩余期限
		// Returns an empty string when the counterparty has no channel mapping or the lookup
		// fails, and that empty string becomes a single space below.
		String c_t_code = selectTdChan(map.get("C_COUNTERPART"));
		etfMainTrade.setC_TD_CHAN_CODE("".equals(c_t_code)?" ":c_t_code);  //成交通道code_系统资料
		etfMainTrade.setC_DV_INVEST_CLS(map.get("C_DV_INVEST_CLS"));   //投资类型
		etfMainTrade.setC_SH_ACC_CODE(" ");   //结算_固定写入空格
		etfMainTrade.setD_TRADE(map.get("D_TRADE"));   //交易日期
		// In the raw rows an empty number is a single space, and it is stored as "0". A null is
		// passed through as it is.
		etfMainTrade.setN_TD_AMOUNT(" ".equals(map.get("N_TD_AMOUNT"))?"0":map.get("N_TD_AMOUNT")); //成交数量
		etfMainTrade.setN_TD_PRICE("0");   //成交价格
		etfMainTrade.setN_INCOME(" ".equals(map.get("N_INCOME"))?"0":map.get("N_INCOME"));   //利息
		etfMainTrade.setN_TD_MONEY(" ".equals(map.get("N_TD_MONEY"))?"0":map.get("N_TD_MONEY"));   //成交金额
		etfMainTrade.setD_SETT_FIRST(map.get("D_SETT_FIRST"));   //交割日期
		ApiTradeCommomConvert t = new ApiTradeCommomConvert();
		// The settlement account is looked up from portfolio, security variety, trade method and
		// settlement org. The same account is used for both the first and the due leg.
		String s = t.querySettCaCode(etfMainTrade.getC_PORT_CODE(), etfMainTrade.getC_SEC_VAR_CODE(), etfMainTrade.getC_DT_CODE(),map.get("C_SETT_ORG"));
		etfMainTrade.setC_CA_CODE_SETT_FIRST(s);   //首期账户_DVP账户
		// The first leg carries no settlement money, and the due amount is the bare trade money.
		// getHgDqEtfMainTrade later sets the due amount to trade money plus income.
		etfMainTrade.setN_SETT_MONEY_FIRST("0");   //首期金额
		etfMainTrade.setN_SETT_MONEY_DUE(" ".equals(map.get("N_TD_MONEY"))?"0":map.get("N_TD_MONEY"));   //到期金额 
		etfMainTrade.setD_SETT_DUE(map.get("D_SETT_DUE"));   //到期日期
		etfMainTrade.setC_CA_CODE_SETT_DUE(s);   //到期账户	
		// For the first leg, the actual settlement date is the due date, not D_SETT_FIRST.
		etfMainTrade.setD_SETT_FACT(map.get("D_SETT_DUE"));   //真实交割日
		etfMainTrade.setC_TD_NO(map.get("C_TD_NO"));   //成交编号
		etfMainTrade.setC_CA_CODE_BAIL(" ");   //保证金账号
		etfMainTrade.setC_CA_CODE_OT(" ");   //其他账户
		etfMainTrade.setC_SETT_ORG(map.get("C_SETT_ORG"));   //发送单位
		etfMainTrade.setC_CFG_CODE("INNER_OTC_INTERBANK");   //配置_接口配置类 中国债券INNER_OTC_INTERBANK
		etfMainTrade.setC_DV_STATE("S");   //状态  默认S
		etfMainTrade.setC_DATA_IDF("Z");   //标识  默认Z
		etfMainTrade.setD_DATE(DateUtil.getCurrent());   //日期  默认系统日期
		
		// Trade records are saved with audit state 1, and their operator and modifier come from
		// the row's C_USER. Security records from the SecBase builders use audit state 0 and the
		// context user.
		etfMainTrade.setAuditState(1);              //审核状态
	    etfMainTrade.setOperator(map.get("C_USER"));  //操作员    
	    etfMainTrade.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss")); //操作时间
	    etfMainTrade.setModifier(map.get("C_USER")); //修改人
	    etfMainTrade.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss")); //修改时间
		return etfMainTrade;
	}

	/**
	 * 组装回购证券信息secBase
	 * @param map
	 * @return
	 * @throws YssException
	 */
	public SecBase getHgSecBase(Map<String, String> map) throws YssException {
		// The repo security code is built from the term in days between the two settlement dates.
		SecBase sec = new SecBase();
		// The day count is the gap between first settlement and due settlement. It is made
		// non-negative here, so the order of the two dates does not change the code, while
		// C_DV_VAR_DUR below keeps the signed value.
		int dayDiff = YssFun.dateDiff(YssFun.toDate(map.get("D_SETT_FIRST")), YssFun.toDate(map.get("D_SETT_DUE")));
		String strdayDiff = String.valueOf(Math.abs(dayDiff));
		// Left-pads the day count with zeros to six characters, so 7 becomes "000007". A count of
		// six or more digits skips the loop and stays unchanged.
		int length = strdayDiff.length();
		for (int i = 0; i < 6 - length; i++) {
			strdayDiff = new StringBuilder("0").append(strdayDiff).toString();
		}
		MktCache mktCache = new MktCache();
		// The code is the padded term, a space, and the cached XCFE market number. For example,
		// "000007 " plus that number, or "000007 CY" when the market number is null or empty.
		Mkt mkt = mktCache.getCacheByKey("XCFE");
		if(mkt.getC_MKT_NO()!=null&&!"".equals(mkt.getC_MKT_NO())){
			sec.setC_SEC_CODE(new StringBuilder(String.valueOf(strdayDiff)).append(" ").
					append(mkt.getC_MKT_NO()).toString());
		}else{
			sec.setC_SEC_CODE(new StringBuilder(String.valueOf(strdayDiff)).append(" ").
					append("CY").toString());
		}
		sec.setC_SEC_NAME(map.get("C_SEC_NAME"));
		sec.setC_SEC_MKT_CODE(map.get("C_SEC_NAME"));
		sec.setC_MKT_CODE("XCFE");
		sec.setC_SEC_VAR_CODE("HG_ZYS");
		sec.setC_DC_CODE("CNY");
		sec.setC_DV_VAR_DUR(String.valueOf(dayDiff));
		sec.setN_PRICE_FCR("1");
		sec.setN_FV_ISSUE("100");
		sec.setN_AMOUNT_HD("1");
		sec.setC_DV_QUT_MOD("360");
		sec.setD_TO_LIST(YssFun.toDate("2000/1/1"));
		sec.setD_OFF_LIST(YssFun.toDate("9998/12/21"));
		// Security records are saved with audit state 0, while the trade records built here use 1.
		sec.setAuditState(0);
		
		String userCode="";
		// The user comes from the UcoActivator application context when one exists. It falls back
		// to "sys" when the context is absent or the user code is null or empty.
		if(YssContextFactory.getInstance().getAppContext(UcoActivator.class)!=null){
			userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		}
  	    if(StringUtil.IsNullOrEmpty(userCode)){
  	    	userCode = "sys";
  	    }
		sec.setOperator(userCode);
		sec.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		sec.setModifier(userCode);
		sec.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		return sec;
	}

	/**
	 * 组装债券交易 清算数据
	 * @param map
	 * @param secBase
	 * @return
	 * @throws YssException 
	 */
	public EtfMainTrade getZqEtfMainTrade(Map<String, String> map, SecBase secBase) throws YssException {
		// Builds a single-leg bond trade. The first settlement date, the actual date and both
		// settlement amounts all come from the due-side fields of the row.
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		etfMainTrade.setC_TD_TYPE("ZQJY");		   //交易类型
		etfMainTrade.setC_DV_TYPE_SUB("ZQJY");  //交易子类型
		etfMainTrade.setC_PORT_CODE(map.get("C_PORT_CODE"));   //组合代码
		etfMainTrade.setC_SEC_CODE(secBase.getC_SEC_CODE());  //证券代码_原证券代码 + 空格+ MKT
		etfMainTrade.setC_SEC_CODE_TAG(" ");  //证券标识
		etfMainTrade.setC_DT_CODE(map.get("C_DT_CODE"));  //交易方式
		etfMainTrade.setC_SEC_VAR_CODE(secBase.getC_SEC_VAR_CODE());  //证券品种
		etfMainTrade.setC_DC_CODE(secBase.getC_DC_CODE());  //币种_CNY
		etfMainTrade.setC_DV_PLAT("PLAT_CM");   //交易平台_银行间交易
		etfMainTrade.setC_MKT_CODE("XCFE");   //交易市场_默认XCFE
		etfMainTrade.setC_DTA_CODE(map.get("C_DTA_CODE"));  //数据来源
		etfMainTrade.setC_DV_ISSUE_MODE(map.get("C_DV_ISSUE_MODE"));  //发行方式
		etfMainTrade.setC_DV_VAR_DUR(" ");//剩余期限
		String c_t_code = selectTdChan(map.get("C_COUNTERPART"));
		etfMainTrade.setC_TD_CHAN_CODE("".equals(c_t_code)?" ":c_t_code);  //成交通道code_系统资料
		etfMainTrade.setC_DV_INVEST_CLS(map.get("C_DV_INVEST_CLS"));   //投资类型
		etfMainTrade.setC_SH_ACC_CODE(" ");   //结算_固定写入空格
		etfMainTrade.setC_AUX_SIGN(" ");//辅助标识
		etfMainTrade.setD_TRADE(map.get("D_TRADE"));   //交易日期
		etfMainTrade.setN_TD_AMOUNT(" ".equals(map.get("N_TD_AMOUNT"))?"0":map.get("N_TD_AMOUNT")); //成交数量
		etfMainTrade.setD_SETT_DUE(map.get("D_SETT_DUE"));   //到期日期
		// Picks the date used for interest lookups. Securities on XSHG or XSHE use the trade date.
		// Others use the day before due settlement, e.g. settlement on the 15th gives the 14th.
		// Trades with method ZQJY_DF use the security's interest end date instead.
		BigDecimal tdPrice = BigDecimal.ZERO;//成交价格
		Date incomeDate = null;
		// Securities built by getZqSecBase always have market XCFE, so they take the else branch.
		if(secBase.getC_MKT_CODE().equals("XSHG") || secBase.getC_MKT_CODE() .equals("XSHE"))
			incomeDate = YssFun.parseDate(etfMainTrade.getD_TRADE());
		else{
		     incomeDate = YssFun.addDay(YssFun.parseDate(etfMainTrade.getD_SETT_DUE()), -1);
		     if(etfMainTrade.getC_DT_CODE().equals("ZQJY_DF"))
		    	 incomeDate = YssFun.parseDate(secBase.getD_AI_END());
		}
		
		// When no per-hundred interest record is found, both the before-tax and the after-tax
		// figures count as zero.
		FiPerHundredInterestBean fiper = getUnqiueFiHundInt(secBase.getC_SEC_CODE(), incomeDate);
		BigDecimal BeforeTaxInterestDue = (BigDecimal) (fiper == null ? BigDecimal.ZERO : fiper.getBeforeTaxInterestDue());
		BigDecimal AfterTaxInterestDue = (BigDecimal) (fiper == null ? BigDecimal.ZERO : fiper.getAfterTaxInterestDue());
		
		ZqApiTradeClearDao xqmmApiTradeClearDao = new ZqApiTradeClearDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());
		// Gets the security's payment history entry for the income date. Its end date decides
		// below whether the price is zeroed.
		FiPay pay = xqmmApiTradeClearDao.queryFiHistoryPay(secBase.getC_SEC_CODE(), incomeDate);
		// The price is zero when a payment period ends on the income date (the two dates are
		// compared as formatted strings) and the method is not ZQJY_DF. Otherwise each interest is
		// multiplied by the amount and rounded to two places before subtracting. For example,
		// 1.2345 and 0.9876 with amount 1000 give 1234.50 − 987.60 = 246.90.
		if(pay != null && YssFun.formatDate(pay.getD_END()).equals(YssFun.formatDate(incomeDate)) && !etfMainTrade.getC_DT_CODE().equals("ZQJY_DF"))
			tdPrice = BigDecimal.ZERO;
		else
		     tdPrice = YssD.subD(
								YssD.roundD(YssD.mulD(BeforeTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())), 2),
									YssD.roundD(YssD.mulD(AfterTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())), 2));
		
		etfMainTrade.setN_TD_PRICE(tdPrice.toString());   //成交价格
		etfMainTrade.setN_INCOME(" ".equals(map.get("N_INCOME"))?"0":map.get("N_INCOME"));   //利息
		etfMainTrade.setN_TD_MONEY(" ".equals(map.get("N_TD_MONEY"))?"0":map.get("N_TD_MONEY"));   //成交金额
		etfMainTrade.setD_SETT_FIRST(map.get("D_SETT_DUE"));   //交割日期
		etfMainTrade.setC_CA_CODE_SETT_FIRST(" ");   //首期账户
		// The first and due settlement money both take N_SETT_MONEY_DUE, and a single-space value
		// becomes "0".
		String n_SETT_MONEY_DUE = (map.get("N_SETT_MONEY_DUE"));
		etfMainTrade.setN_SETT_MONEY_FIRST(" ".equals(n_SETT_MONEY_DUE)?"0":n_SETT_MONEY_DUE);   //首期金额 
		etfMainTrade.setN_SETT_MONEY_DUE(" ".equals(map.get("N_SETT_MONEY_DUE"))?"0":map.get("N_SETT_MONEY_DUE"));   //到期金额 
		
		ApiTradeCommomConvert t = new ApiTradeCommomConvert();
		// Only the due side gets the looked-up settlement account; the first-leg account was set
		// to a space above.
		String s = t.querySettCaCode(etfMainTrade.getC_PORT_CODE(), etfMainTrade.getC_SEC_VAR_CODE(), etfMainTrade.getC_DT_CODE(),map.get("C_SETT_ORG"));
		etfMainTrade.setC_CA_CODE_SETT_DUE(s);   //到期账户	
		etfMainTrade.setD_SETT_FACT(map.get("D_SETT_DUE"));   //真实交割日
		etfMainTrade.setC_TD_NO(map.get("C_TD_NO"));   //成交编号
		etfMainTrade.setC_CA_CODE_BAIL(" ");   //保证金账号
		etfMainTrade.setC_CA_CODE_OT(" ");   //其他账户
		etfMainTrade.setC_SETT_ORG(map.get("C_SETT_ORG"));   //发送单位
		etfMainTrade.setC_CFG_CODE("INNER_OTC_INTERBANK");   //配置_接口配置类 中国债券INNER_OTC_INTERBANK
		etfMainTrade.setC_DV_STATE("S");   //状态  默认S
		etfMainTrade.setC_DATA_IDF("Z");   //标识  默认Z
		etfMainTrade.setD_DATE(DateUtil.getCurrent());   //日期  默认系统日期
		
		etfMainTrade.setAuditState(1);              //审核状态
	    etfMainTrade.setOperator(map.get("C_USER"));  //操作员    
	    etfMainTrade.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss")); //操作时间
	    etfMainTrade.setModifier(map.get("C_USER")); //修改人
	    etfMainTrade.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss")); //修改时间
		return etfMainTrade;
	}

	/**
	 * 获取单个产品每百元利息
	 * @param zqCode
	 * @param dateString
	 * @return
	 */
	private FiPerHundredInterestBean getUnqiueFiHundInt(String zqCode, Date dateString){
		// Borrows a connection through an ApiTradeDao on the shared pool. A SQLException is logged
		// and null is returned, and getZqEtfMainTrade treats null as zero interest. The connection
		// is released in finally on both paths.
		Connection conn = null;
		FiPerHundredInterestBean fiper = null;
		ApiTradeDao apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
		try {
			conn = apiTradeDao.loadNewConnection();
			fiper = AdmFiPerHundredInterest.getUnqiueFiHundInt(conn, zqCode, dateString);
		} catch (SQLException e) {
			logger.log("银行间API获取债券每百元利息失败失败!", e);
		}finally{
			apiTradeDao.releaseConnection(conn);
		}
		return fiper;
	}
	/**
	 * 组装债券证券信息secBase
	 * @param map
	 * @return
	 */
	public SecBase getZqSecBase(Map<String, String> map) {
		// Keeps only the part of C_SEC_CODE before the first space and appends the XCFE market
		// number, or "CY" when that number is empty. For example, "ABC XYZ" becomes "ABC " plus
		// the market number. The bare first token is also stored as the market code.
		SecBase sec = new SecBase();
		String c_SEC_CODE = map.get("C_SEC_CODE");
		String[] strSecCode = c_SEC_CODE.split(" ");
		MktCache mktCache = new MktCache();
		Mkt mkt = mktCache.getCacheByKey("XCFE");
		if(mkt.getC_MKT_NO()!=null&&!"".equals(mkt.getC_MKT_NO())){
			sec.setC_SEC_CODE(new StringBuilder(String.valueOf(strSecCode[0])).append(" ").
					append(mkt.getC_MKT_NO()).toString());
		}else{
			sec.setC_SEC_CODE(new StringBuilder(String.valueOf(strSecCode[0])).append(" ").
					append("CY").toString());
		}
		sec.setC_SEC_NAME(map.get("C_SEC_NAME"));
		sec.setC_SEC_MKT_CODE(strSecCode[0]);
		sec.setC_MKT_CODE("XCFE");
		sec.setC_SEC_VAR_CODE("ZQ_QT");
		sec.setC_DC_CODE("CNY");
		sec.setN_PRICE_FCR("1");
		sec.setN_AMOUNT_HD("100");
		sec.setN_FV_ISSUE("100");
		// The listing date is yesterday by the system clock. The delisting date and the interest
		// end date are both twelve months after it.
		Date date = DateUtil.nextDay(new Date(), -1);
		sec.setD_TO_LIST(date);//发行日
		sec.setD_OFF_LIST(DateUtil.nextMonth(date, 12));//到期日
		sec.setC_DV_VAR_DUR("FI_HALF_Y");//期限
		sec.setC_DV_QUT_MOD("NET");//报价方式
		//息票率/面值利息  
		sec.setN_RATE(new BigDecimal(0));
		sec.setN_FV_IR(new BigDecimal(0));
		//价格 
		sec.setN_PRICE_ISSUE(new BigDecimal(100));
		sec.setC_DV_AI_MOD("FI_DC"); //计算方式
		sec.setC_DV_PI_MOD("FI_A_A_BOND");//付息方式
		//付息起止日期 
		sec.setD_AI_BEGIN(DateUtil.befoDay());//起始
		// The interest end date is stored as a yyyy-MM-dd string, and getZqEtfMainTrade parses it
		// for ZQJY_DF trades.
		sec.setD_AI_END(DateUtil.dateToString(DateUtil.nextMonth(date, 12), "yyyy-MM-dd"));//到期
		// 计算方式备注
		sec.setC_DV_AI_EXPR("FI_A_A_BOND");//计算方式
		
		
		sec.setAuditState(0);
		String userCode="";
		if(YssContextFactory.getInstance().getAppContext(UcoActivator.class)!=null){
			userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
		}
  	    if(StringUtil.IsNullOrEmpty(userCode)){
  	    	userCode = "sys";
  	    }
		sec.setOperator(userCode);
		sec.setAuditDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		sec.setModifier(userCode);
		sec.setModifyDate(YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
		return sec;
	}

	/**
	 * 存入费用数据
	 * @param ivtTradeFeeList
	 * @param etfMainTrade 
	 * @throws Exception
	 */
	public void insertTradeFee(List<IvtTradeFee> ivtTradeFeeList, EtfMainTrade etfMainTrade, String id) throws Exception {
		// Every insert goes through one connection, which is released in finally. Exceptions from
		// an insert propagate after that release.
		Connection conn = loadNewConnection();
		try {
			IvtTradeFeeDao ivtTradeFeeDao = new IvtTradeFeeDao(DbPoolFactory.getInstance().getPool(), new IvtTradeFeeSqlBuilder());
			// A null or empty list inserts nothing. Entries whose fee code is null or empty are
			// skipped, and each other fee is written under the given id.
			if(ivtTradeFeeList != null && !(ivtTradeFeeList.size() == 0)){
				for (IvtTradeFee ivtTradeFee : ivtTradeFeeList) {
					if(ivtTradeFee.getC_FEE_CODE() == null || "".equals(ivtTradeFee.getC_FEE_CODE()))
						continue;
					ivtTradeFeeDao.insertFeeByHasId(ivtTradeFee,id,conn);
				}
			}
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 删除成交编号对应的旧数据
	 * @param c_TD_NO 
	 * @param portCode 组合代码
	 */
	public void deleteOldData(String c_TD_NO, String portCode) {
		// Deletes trade rows matching both the trade number and the portfolio, then returns the
		// connection to the pool.
		Connection conn = loadNewConnection();
		EtfMainTradeDao etfMainTradeDao = new EtfMainTradeDao(DbPoolFactory.getInstance().getPool(), new EtfMainTradeSqlBuilder());
		
		etfMainTradeDao.deleteByCondition(c_TD_NO,portCode,conn);
		releaseConnection(conn);
		
	}

	/**
	 * 查询国债，利率的原始数据
	 * @param c_sec_code 
	 * @return
	 */
	public String selectRemCor(String c_sec_code){
		// The loop overwrites the value on every row, so the result comes from the last row in
		// descending c_update_time order. It returns an empty string when no row matches or the
		// query throws, because the exception is only logged.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		String n_REM_COR = "";
		try {
			conn = loadNewConnection();
			sql.append(" select * from T_D_SV_FI_PAY where c_sec_code = ? order by c_update_time desc ");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, c_sec_code);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				n_REM_COR = rs.getString("N_REM_COR");
			}
		} catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			ex.getMessage();
		} finally {
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return n_REM_COR;
	}
	
	/**
	 * 查询成交通道数据
	 * @param c_s_code 
	 * @return
	 */
	public String selectTdChan(String c_s_code){
		// Reads the EXAPI_PARTY2CHAN group detail, which maps a counterparty (c_s_code) to a
		// channel code (C_T_CODE). When several rows match, the last one read wins. It returns an
		// empty string when none match or the query fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		String c_T_CODE = "";
		try {
			conn = loadNewConnection();
			sql.append(" select * from T_V_D_GROUP_DETAIL where C_GROUP_CODE = 'EXAPI_PARTY2CHAN' and c_s_code = ? ");
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, c_s_code);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				c_T_CODE = rs.getString("C_T_CODE");
			}
		} catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			ex.getMessage();
		} finally {
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return c_T_CODE;
	}
	
	/**
	 * 查询当日指定交易类型的银行间原始成交数据
	 * @return
	 */
	public List<Map<String, String>> selectOriginalData(String c_TD_TYPE) {
		// Returns one map per raw row, with date columns formatted as yyyy-MM-dd and all other
		// columns as strings. Unlike the other queries here, a failure is rethrown as a
		// RuntimeException rather than being swallowed.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = loadNewConnection();
			sql.append(" select * from T_IM_OD_TRADE_BANK");
			sql.append(" where D_TRADE = ?");
			sql.append(" AND C_TD_TYPE= ?");
			pstmt = conn.prepareStatement(sql.toString());
			// The trade date is bound to today's system date, so only rows traded today are
			// returned.
			pstmt.setDate(1,YssFun.toSqlDate(new Date()));
			pstmt.setString(2, c_TD_TYPE);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Map<String,String> m = new HashMap<String, String>();
				m.put("C_TD_TYPE", rs.getString("C_TD_TYPE"));
				m.put("C_DV_TYPE_SUB", rs.getString("C_DV_TYPE_SUB"));
				m.put("C_PORT_CODE", rs.getString("C_PORT_CODE"));
				m.put("C_SEC_CODE", rs.getString("C_SEC_CODE"));
				m.put("C_SEC_NAME", rs.getString("C_SEC_NAME"));
				m.put("C_DT_CODE", rs.getString("C_DT_CODE"));
				m.put("C_DC_CODE", rs.getString("C_DC_CODE"));
				m.put("C_DV_PLAT", rs.getString("C_DV_PLAT"));
				m.put("C_MKT_CODE", rs.getString("C_MKT_CODE"));
				m.put("C_DTA_CODE", rs.getString("C_DTA_CODE"));
				m.put("C_DV_ISSUE_MODE", rs.getString("C_DV_ISSUE_MODE"));
				m.put("C_DV_INVEST_CLS", rs.getString("C_DV_INVEST_CLS"));
				m.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
				m.put("N_TD_AMOUNT", rs.getString("N_TD_AMOUNT"));
				m.put("N_TD_PRICE", rs.getString("N_TD_PRICE"));
				m.put("N_INCOME", rs.getString("N_INCOME"));
				m.put("N_TD_MONEY", rs.getString("N_TD_MONEY"));
				m.put("D_SETT_FIRST", YssFun.formatDate(rs.getDate("D_SETT_FIRST"), "yyyy-MM-dd"));
				m.put("N_SETT_MONEY_FIRST", rs.getString("N_SETT_MONEY_FIRST"));
				m.put("N_SETT_MONEY_DUE", rs.getString("N_SETT_MONEY_DUE"));
				m.put("D_SETT_DUE", YssFun.formatDate(rs.getDate("D_SETT_DUE"), "yyyy-MM-dd"));
				m.put("D_SETT_FACT", YssFun.formatDate(rs.getDate("D_SETT_FACT"), "yyyy-MM-dd"));
				m.put("C_TD_NO", rs.getString("C_TD_NO"));
				m.put("C_SETT_ORG", rs.getString("C_SETT_ORG"));
				m.put("C_COUNTERPART", rs.getString("C_COUNTERPART"));
				m.put("C_USER", rs.getString("C_USER"));
				list.add(m);
			}
		} catch (Exception ex) {
			logger.log("查询原始数据数据失败");
			throw new RuntimeException("查询原始数据数据失败", ex);
		} finally {
			StringUtil.clearStringBuffer(sql);
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return list;
	}

}
