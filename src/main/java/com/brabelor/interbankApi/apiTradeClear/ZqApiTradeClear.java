/*
 * Turns one interbank bond trade message into bond-trade clearing records, one per portfolio, and
 * passes each to the clearing DAO for insertion. tradeClear picks the portfolios and, by order
 * status, either builds and inserts records through buildTradeData and insert or hands the trade
 * to the DAO's getClearConditionByTdNo. buildTradeData fills the record from the message and from
 * lookups for portfolio, security, settlement account, investment class, settlement dates and
 * interest. It also leaves the fee list and the security flag in instance fields, which insert
 * then passes on. Because of this shared state, insert must follow the buildTradeData call whose
 * record it stores.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeClear.dao.ZqApiTradeClearDao;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.para.sv.secbase.service.impl.SecBaseZqService;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZqApiTradeClear extends ServiceBus<ZqApiTradeClear> implements
		IApiTradeClear {

	/**
	 * Clearing DAO built in the constructor; it does the portfolio lookup, investment class,
	 * payment history and the final insert.
	 */
	private ZqApiTradeClearDao xqmmApiTradeClearDao = null;

	private ApiTradeDao apiTradeDao = null;
	
	/**
	 * Passed to the DAO on every insert. Only buildTradeData assigns it, and only to false, when a
	 * trade's security is not found; from then on every insert by this instance passes false.
	 */
	private boolean secState = true;

	/**
	 * Trade fees from the most recent buildTradeData; it is replaced only when that record has a
	 * security code, so otherwise the previous trade's list stays and reaches the next insert.
	 */
	private List<IvtTradeFee> ivtTradeFeeList = new ArrayList();
	
	/**
	 * Compared with VocabularyConsts.ZHEN in buildTradeData to choose between settlement date and
	 * trade date for D_TRADE; setDvpParam must run before buildTradeData to have any effect.
	 */
	private String DvpParam = null;

	/**
	 * Both DAOs take a connection pool from the same DbPoolFactory; the clearing DAO is also
	 * stored in the inherited dao field.
	 */
	public ZqApiTradeClear() throws Exception {
		this.xqmmApiTradeClearDao = new ZqApiTradeClearDao(
				DbPoolFactory.getInstance().getPool(),
				new EtfMainTradeSqlBuilder());
		this.dao = this.xqmmApiTradeClearDao;

		this.apiTradeDao = new ApiTradeDao(
				DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
	}
	
	/**
	 * Investment-class lookup read by comPareKey; setDvpParam-style injection through setHashMap
	 * replaces the reference, and while the map is empty comPareKey never sets a class.
	 */
	public HashMap<String,String> hashMap = new HashMap<String,String>();
	
	/**
	 * 
	 * 债券清算运行方法
	 * 
	 */
	@Override
	public boolean tradeClear(ApiTrade apiTrade) throws Exception {

		// Any exception here is swallowed and reported only as a false return, with no logging.
		try {
			ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
			// A null portfolio list for the fund name ends the call as success without building
			// anything.
			List<String> portList = apiTradeCommonConvert.getDataListConvert(apiTrade
					.getC_FundName(), "SCENE_EX");
			
			String c_OrdStatus = apiTrade.getC_OrdStatus();

			if (portList == null) {
				return true;
			} else {
				// Portfolios the DAO already links to this execution id and trade date are handled
				// first; the later loop skips them so no portfolio is processed twice.
				List<String> groupedPortList = this.xqmmApiTradeClearDao
						.getPortCodeByCond(apiTrade.getC_ExecID(),
								apiTrade.getC_TradeDate());
				boolean inserted = true;
				for (String port : groupedPortList) {
					EtfMainTrade clearData = null;
					// Status "0" or "1" builds and inserts a record; "2" goes to the DAO instead;
					// any other status does nothing for this portfolio.
					if("0".equals(c_OrdStatus) || "1".equals(c_OrdStatus)){
						clearData = buildTradeData(apiTrade, port);
						if (clearData != null) {
							// A data identifier of H, Z_H or S_H returns true at once, so later
							// portfolios in either loop are not processed.
							if("H".equals(clearData.getC_DATA_IDF()) || "Z_H".equals(clearData.getC_DATA_IDF()) || "S_H".equals(clearData.getC_DATA_IDF())){
								return true;
							}
										// The &= keeps the loop going after a failed insert but
										// makes the final result false if any insert fails.
										inserted &= insert(clearData, apiTrade);
								}
					}else if("2".equals(c_OrdStatus)){
						this.xqmmApiTradeClearDao.getClearConditionByTdNo(apiTrade, port);
					}
				}
				
				// Remaining portfolios from the converter's list get the same status handling as
				// above.
				for (String port : portList) {
					if (groupedPortList.contains(port)) {
						continue;
					}
					EtfMainTrade clearData = null;
					if("0".equals(c_OrdStatus) || "1".equals(c_OrdStatus)){
						clearData = buildTradeData(apiTrade, port);
						if (clearData != null) {
							if("H".equals(clearData.getC_DATA_IDF()) || "Z_H".equals(clearData.getC_DATA_IDF()) || "S_H".equals(clearData.getC_DATA_IDF())){
								return true;
							}
							inserted &= insert(clearData, apiTrade);
					}
				}else if("2".equals(c_OrdStatus)){
					this.xqmmApiTradeClearDao.getClearConditionByTdNo(apiTrade, port);
				}
			}

			return inserted;
		}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stores the flag read later by buildTradeData when choosing D_TRADE.
	 */
	@Override
	public void setDvpParam(String sfDvpParam) {
		DvpParam = sfDvpParam;
	}

	/**
	 * Builds one clearing record for a trade and portfolio, or returns null when no portfolio is
	 * found or changeState refuses the trade. Along the way it updates the trade's state through
	 * the DAO and sets the ivtTradeFeeList and secState fields that insert reads.
	 */
	@Override
	public EtfMainTrade buildTradeData(ApiTrade apiTrade, String portCode)
			throws Exception {
		
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();

		// An empty portfolio code falls back to a lookup by fund name; if that also yields null
		// the trade is not built.
		if (StringUtil.IsNullOrEmpty(portCode)) {
			portCode = apiTradeCommonConvert.queryPortCodeByFundName(apiTrade
					.getC_FundName());
		}
		
		if (portCode == null) {
			return null;
		}
		
		etfMainTrade.setC_PORT_CODE(portCode); 
		
		// The channel code comes from the trade only when the portfolio's interbank setting is
		// "1"; otherwise it stays a single space.
		String value = this.apiTradeDao.getInterBankGenOrg(portCode);
		String orgCode = null;
				
		if ("1".equals(value)) {
			orgCode = apiTradeCommonConvert.getOrgCodeByApiTrade(apiTrade);
			// Only the part before the first comma is kept, so "A,B" becomes "A".
			if(orgCode.contains(",")){
				orgCode = orgCode.substring(0, orgCode.indexOf(","));
			}
		}
		
		 etfMainTrade.setC_TD_TYPE("ZQJY"); 
		 etfMainTrade.setC_DV_TYPE_SUB("ZQJY"); 
		 etfMainTrade.setC_SEC_CODE_TAG(" ");
		 etfMainTrade.setC_DV_VAR_DUR(" ");
		 etfMainTrade.setC_TD_CHAN_CODE(orgCode != null && orgCode.trim().length()>0 ? orgCode : " "); 
		 etfMainTrade.setC_SH_ACC_CODE(" ");
		
		etfMainTrade.setModifier(" ");
		etfMainTrade.setModifyDate(" ");
		etfMainTrade.setOperator(" ");

		etfMainTrade.setN_TD_MONEY(apiTrade.getC_TradeCsAmt());
		// The trade quantity is divided by 100, so a quantity of "1000000" gives an amount of
		// "10000.0"; the interest calculation below multiplies by this amount.
		etfMainTrade.setN_TD_AMOUNT(String.valueOf(Double.valueOf(apiTrade.getC_LastQty())/100));
		etfMainTrade.setN_SETT_MONEY_FIRST(apiTrade.getC_SettlAmt());

		// An empty or missing stored identifier defaults to "Z"; tradeClear stops on H, Z_H and
		// S_H.
		String ds=this.apiTradeDao.queryDataIdf(apiTrade.getC_ExecID());
		if(ds!=null&&!"".equals(ds)){
			etfMainTrade.setC_DATA_IDF(ds);
		}else{
			etfMainTrade.setC_DATA_IDF("Z");
		}
		
		etfMainTrade.setC_DV_PLAT("PLAT_CM"); 
		
		SecBase sec = apiTradeCommonConvert.querySecBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		boolean secFlag = false;
		// When no security matches, a placeholder SecBase with fixed defaults is built and used
		// for the security code, variety, market, audit state and accrual dates. secFlag marks
		// this case for the state update below.
		if(sec == null){
			secFlag = true;
			SecBaseZqService secBaseZqService = new SecBaseZqService();
			//如果查询证券为null 则在清算数据中修改状态为2并新增一只证券
			SecBase secBase = new SecBase();
			secState = false;
			// The security code gets a space and the XCFE market number appended when that number
			// exists; otherwise it is the bare security id.
			String sMktNo = this.apiTradeDao.getMktNoByCode("XCFE");
			
			String sSecCode = apiTrade.getC_SecurityID();
			if(sMktNo != null){
				sSecCode = sSecCode + " " + sMktNo;
			}
			
			//证券代码
			secBase.setC_SEC_CODE(sSecCode);
			//证券市场代码
			secBase.setC_SEC_MKT_CODE(apiTrade.getC_SecurityID());
			secBase.setC_SEC_NAME(apiTrade.getC_Symbol() == null?" ":apiTrade.getC_Symbol());
			secBase.setC_SEC_VAR_CODE("ZQ_QT");//固定 其它债券
			secBase.setC_MKT_CODE("XCFE");  //银行间市场
			secBase.setC_DC_CODE("CNY"); // 货币
			secBase.setC_DV_QUT_MOD("NET"); //报价方式
			secBase.setN_AMOUNT_HD("100.00"); //交易量单位
			secBase.setN_PRICE_FCR("1.00");//价格因子
			secBase.setN_FV_ISSUE("100.00");//发行面值
			secBase.setN_PRICE_ISSUE(new BigDecimal("100.00"));//发行价格
			secBase.setN_FV_IR(new BigDecimal("0.00")); //到期面值
			secBase.setN_RATE(new BigDecimal("0.00")); //票面利率
			secBase.setC_DV_AI_MOD("FI_DC"); //计息方式 365/365
			secBase.setC_DV_AI_EXPR("FI_A_A_BOND"); //付息计算方式
			secBase.setC_DV_VAR_DUR("FI_HALF_Y"); //付息频率 半年付息
			secBase.setC_FX_CODE(" "); //汇率来源
			secBase.setD_SQAI_BEGIN("1900-01-01"); //计息日
			secBase.setC_DV_PI_MOD("FI_A_A_BOND"); //付息计算方式
			
			SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");
			Date dDate = ss.parse(apiTrade.getC_TradeDate());
			Date aiBegin = YssFun.addDay(dDate, -1);
			// The accrual window starts one day before the trade date and ends one day before the
			// same date a year later, so it covers one year exactly.
			Date aiEnd = YssFun.addDay(YssFun.addYear(aiBegin, 1), -1);
			secBase.setD_AI_BEGIN(YssFun.formatDate(aiBegin)); //计息日期
			secBase.setD_AI_END(YssFun.formatDate(aiEnd)); //计息截至日期
			
			secBase.setC_DV_RIGHT("NULLRIGHT"); //权利分离方式 无
			
			//证券有效截至日
			secBase.setD_END(YssFun.formatDate(dDate));
			//上市日期、下市日期
			secBase.setD_TO_LIST(aiBegin);
			secBase.setD_OFF_LIST(aiEnd);
			
			// The user code comes from the UcoActivator context when one exists and otherwise
			// falls back to "sys".
			String userCode = "";
			// 在非线程中通过下面的方式获取上下文
			if (YssContextFactory.getInstance().getAppContext(UcoActivator.class) != null){
				userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
			} 
			if(StringUtil.IsNullOrEmpty(userCode)){
				userCode = "sys";
			}
			secBase.setOperator(userCode);    
			secBase.setAuditDate(YssFun.formatDate(new java.util.Date(), "yyyyMMdd HH:mm:ss"));     
			secBase.setModifier(userCode); 
			secBase.setModifyDate(YssFun.formatDate(new java.util.Date(), "yyyyMMdd HH:mm:ss")); 
			
			// The placeholder's audit state 0 is copied onto the trade record further down.
			secBase.setAuditState(0); 
			
			sec = secBase;
		}
		
		if(sec != null){
			etfMainTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
		}

		// A variety code from the converter wins; otherwise the security's own variety is used,
		// "ZQ_QT" for a placeholder.
		String secVarCode = apiTradeCommonConvert.getSec(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		if(secVarCode != null && !"".equals(secVarCode)){
			etfMainTrade.setC_SEC_VAR_CODE(secVarCode);
		}else{
			etfMainTrade.setC_SEC_VAR_CODE(sec.getC_SEC_VAR_CODE());
		}
		etfMainTrade.setC_DC_CODE("CNY"); 
		etfMainTrade.setC_DTA_CODE("PT"); 

		// Only sides "1" and "4" set a trade type; any other side leaves C_DT_CODE unset.
		if (apiTrade.getC_Side().equals("1")) {
			etfMainTrade.setC_DT_CODE("ZQJY_BUY");
		} else if (apiTrade.getC_Side().equals("4")) {
			etfMainTrade.setC_DT_CODE("ZQJY_SELL");
		}

		// A custodian name starting with 上海清算所 maps the settlement org to "SQS"; any other name
		// maps it to "ZZD".
		String JSJG = apiTrade.getC_BBdCstName();
		if(JSJG.startsWith("上海清算所")){
			etfMainTrade.setC_SETT_ORG("SQS");
		}else{
			etfMainTrade.setC_SETT_ORG("ZZD");
		}
		
		String settCa = apiTradeCommonConvert.querySettCaCode(portCode, secVarCode, etfMainTrade.getC_DT_CODE(),etfMainTrade.getC_SETT_ORG());
		etfMainTrade.setC_CA_CODE_SETT_DUE(settCa);

		// A missing security sets trade state "2" directly and always continues. Otherwise
		// changeState decides, and a false result drops the trade by returning null.
		boolean flag = false;
		if(secFlag){
			//证券为null 给状态更新为2
			this.apiTradeDao.changeStateAndClearTime(apiTrade.getC_ExecID(), "2", apiTrade.getC_OrdStatus());
			flag = true;
			secState = false;
		}else{
			flag = apiTradeCommonConvert.changeState(apiTrade, portCode,etfMainTrade.getC_SEC_CODE(),settCa, apiTradeDao);
		}
		if (flag == false) {
			return null;
		}
		// 投资类型依次取：组合集群配置、成交日志、组合默认投资类型
		if (!StringUtil.IsNullOrEmptyT(portCode)) {
			// comPareKey reads the portfolio, variety and security codes, so it must run after
			// they are set above.
			this.comPareKey(etfMainTrade);

			if (StringUtil.IsNullOrEmptyT(etfMainTrade.getC_DV_INVEST_CLS())) {
				etfMainTrade
						.setC_DV_INVEST_CLS(this.xqmmApiTradeClearDao
								.getInvestClsFromTZCJMX(apiTrade.getC_ExecID(),
										apiTrade.getC_TradeDate()));
			}

			if (StringUtil.IsNullOrEmptyT(etfMainTrade.getC_DV_INVEST_CLS())) {
				etfMainTrade.setC_DV_INVEST_CLS(apiTradeCommonConvert
						.getIvtClsByPort(portCode));
			}
		}

		// 如果是空的 则默认为"IC_TD"
		if (StringUtil.IsNullOrEmptyT(etfMainTrade.getC_DV_INVEST_CLS())) {
			etfMainTrade.setC_DV_INVEST_CLS("IC_TD");
		}

		etfMainTrade.setC_DV_ISSUE_MODE("SS"); // 发行方式

		etfMainTrade.setC_TD_NO(apiTrade.getC_ExecID()); // 成交编号
		apiTradeCommonConvert.setBknameAndAccNoAndAccname(etfMainTrade,
				apiTrade); // 银行名称 账户号 账户名称

		SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");

		Date dDate = ss.parse(apiTrade.getC_TradeDate());
		String cSettlDate = null;

		// Without a settlement date in the message, the first settlement date comes from the
		// converter's settlement-day lookup based on the trade date.
		if (apiTrade.getC_SettlDate() == null) {
			cSettlDate = YssFun.formatDate(apiTradeCommonConvert.getSettDay(
					etfMainTrade.getC_SEC_CODE(), secVarCode, etfMainTrade
							.getC_DT_CODE(), etfMainTrade.getC_TD_CHAN_CODE(),
					ss.parse(apiTrade.getC_TradeDate()), etfMainTrade
							.getC_SH_ACC_CODE()), "yyyy-MM-dd");
		} else {
			cSettlDate = YssFun.formatDate(ss.parse(apiTrade.getC_SettlDate()),
					"yyyy-MM-dd");
		}
		
		// With the DVP flag equal to VocabularyConsts.ZHEN, the trade date field holds the
		// settlement date; otherwise it holds the trade date.
		if(VocabularyConsts.ZHEN.equals(DvpParam)){
			etfMainTrade.setD_TRADE(cSettlDate);
		}else{
			etfMainTrade.setD_TRADE(YssFun.formatDate(dDate,"yyyy-MM-dd"));
		}

		etfMainTrade.setD_WBCJRQ(YssFun.formatDate(dDate, "yyyy-MM-dd"));
		etfMainTrade.setD_DATE(YssFun.formatDate(dDate, "yyyy-MM-dd"));

		etfMainTrade.setD_SETT_FIRST(cSettlDate);

		// Without a message settlement date, due and actual settlement start as the trade date and
		// are replaced only when the settlement-day lookup returns a non-empty value.
		if (apiTrade.getC_SettlDate() == null) {
			etfMainTrade.setD_SETT_DUE(YssFun.formatDate(dDate,"yyyy-MM-dd"));
			etfMainTrade.setD_SETT_FACT(YssFun.formatDate(dDate,"yyyy-MM-dd"));

			String settDue = apiTradeCommonConvert.getSettDay(etfMainTrade
					.getC_SEC_CODE(), secVarCode, etfMainTrade.getC_DT_CODE(),
					etfMainTrade.getC_TD_CHAN_CODE(),
					ss.parse(apiTrade.getC_TradeDate()), etfMainTrade
							.getC_SH_ACC_CODE());
			if (!StringUtil.IsNullOrEmptyT(settDue)) {
				etfMainTrade.setD_SETT_DUE(YssFun
						.formatDate(settDue, "yyyy-MM-dd"));
				etfMainTrade.setD_SETT_FACT(YssFun.formatDate(settDue,
						"yyyy-MM-dd"));
			}

		} else {
			Date cSettlDate2 = ss.parse(apiTrade.getC_SettlDate());
			etfMainTrade.setD_SETT_DUE(YssFun.formatDate(cSettlDate2,
					"yyyy-MM-dd"));
			etfMainTrade.setD_SETT_FACT(YssFun.formatDate(cSettlDate2,
					"yyyy-MM-dd"));
		}
		etfMainTrade.setN_INCOME(apiTrade.getC_InstTtlAmt()); // 总利息

		// 按计息日期取每百元利息，计算成交数量对应的利息
		BigDecimal tdPrice = BigDecimal.ZERO;
		Date income_date = null;
		// For markets other than XSHG and XSHE, interest is looked up for the day before
		// settlement; for those two markets it uses D_TRADE.
		if(!sec.getC_MKT_CODE().equals("XSHG")
				&& !sec.getC_MKT_CODE().equals("XSHE")){
			income_date = YssFun.addDay(YssFun.parseDate(etfMainTrade.getD_SETT_DUE()),-1);
			if(etfMainTrade.getC_DT_CODE().equals("ZQJY_DF")){
				income_date = YssFun.parseDate(sec.getD_AI_END());
			}
		}
		else{
			income_date = YssFun.parseDate(etfMainTrade.getD_TRADE());
		}
		FiPerHundredInterestBean fiper = getUnqiueFiHundInt(sec.getC_SEC_CODE(),
						income_date);
		BigDecimal BeforeTaxInterestDue=(fiper==null)?BigDecimal.ZERO:BigDecimal.valueOf(fiper.getBeforeTaxInterestDue());
		BigDecimal AfterTaxInterestDue=(fiper==null)?BigDecimal.ZERO:BigDecimal.valueOf(fiper.getAfterTaxInterestDue());
		// When a recorded payment ends on that interest date and the trade type is not ZQJY_DF,
		// the interest difference is zero.
		FiPay pay = this.xqmmApiTradeClearDao.queryFiHistoryPay(sec.getC_SEC_CODE(),income_date);
		if(pay != null && YssFun.formatDate(pay.getD_END()).equals(YssFun.formatDate(income_date))
				&& !etfMainTrade.getC_DT_CODE().equals("ZQJY_DF")){
			tdPrice = BigDecimal.ZERO;
		}else{
			IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
			IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
			// Public parameter CO_YHJZQQSSFBLWS, read for the trade date, selects where rounding
			// happens below.
			String YHJZQQSSFBLWS = aoParaService.getPubParams("CO_YHJZQQSSFBLWS", YssFun.parseDate(etfMainTrade.getD_TRADE()));
			if("1".equals(YHJZQQSSFBLWS)){
				// When the parameter is "1", each side is rounded to two places before
				// subtracting: pre-tax 1.2345 and post-tax 1.1 per hundred on amount 10000.0 give
				// 12345.00 minus 11000.00, so 1345.00.
				tdPrice = YssD.subD(
						YssD.roundD(YssD.mulD(BeforeTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())),2),
						YssD.roundD(YssD.mulD(AfterTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())),2));
			}else{
				// Otherwise the per-hundred difference is multiplied by the amount and rounded
				// once; with the same numbers this also gives 1345.00, and results differ only
				// when the separate rounding on each side moves a cent.
				tdPrice = YssD.roundD(BigDecimal.valueOf(
						Double.valueOf(etfMainTrade.getN_TD_AMOUNT()))
						.multiply(BeforeTaxInterestDue.subtract(AfterTaxInterestDue)), 2);
			}
		}
		
		// N_TD_PRICE receives the pre-tax minus post-tax interest amount computed above.
		etfMainTrade.setN_TD_PRICE(tdPrice.toString());
		etfMainTrade.setAuditState(sec.getAuditState());
		
		//增加审核日期
		etfMainTrade.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		//增加时间
		etfMainTrade.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

		//证券代码不为空时,获取交易费用信息
		if(!StringUtil.IsNullOrEmpty(etfMainTrade.getC_SEC_CODE())){
			// Fees are fetched only when a security code exists; the result replaces the shared
			// list that insert passes to the DAO.
			ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(etfMainTrade.getC_SEC_VAR_CODE(),apiTrade,etfMainTrade.getC_SEC_CODE(),etfMainTrade.getC_DT_CODE(),portCode);
		}
		// Both sides compute settlement money due as trade amount plus total interest, for example
		// 1000000.5 plus 2345.67 giving 1002346.17; other sides leave it unset.
		if (apiTrade.getC_Side().equals("1")) {
			etfMainTrade
					.setN_SETT_MONEY_DUE(BigDecimal.valueOf(
							Double.valueOf(apiTrade.getC_TradeCsAmt())).add(
							BigDecimal.valueOf(Double.valueOf(apiTrade.getC_InstTtlAmt())))
							.toString());
		} else if (apiTrade.getC_Side().equals("4")) {
			etfMainTrade
					.setN_SETT_MONEY_DUE(BigDecimal.valueOf(
							Double.valueOf(apiTrade.getC_TradeCsAmt())).add(
							BigDecimal.valueOf(Double.valueOf(apiTrade.getC_InstTtlAmt())))
							.toString());
		}
		etfMainTrade.setC_MKT_CODE("XCFE");

		return etfMainTrade;
	}

	/**
	 * 插入
	 */
	@Override
	public boolean insert(EtfMainTrade clearData, ApiTrade apiTrade) {
		// Passes the record with the fee list and secState left by the latest buildTradeData; a
		// failure is logged and returned as false.
		try {
			this.xqmmApiTradeClearDao.insert(clearData,ivtTradeFeeList,apiTrade, secState);
			return true;
		} catch (Exception e) {
			this.logger.log(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Fetches the per-hundred interest on its own connection, released in finally. An SQLException
	 * is logged and gives null, which callers treat as zero interest.
	 */
	private FiPerHundredInterestBean getUnqiueFiHundInt(String secCode, Date incomeDate) {
		Connection conn=null;
		FiPerHundredInterestBean fiper=null;
		try {
			conn = this.apiTradeDao.loadNewConnection();
			fiper= AdmFiPerHundredInterest.getUnqiueFiHundInt(conn, secCode, incomeDate);
		} catch (SQLException e) {
			this.logger.log("银行间API获取债券每百元利息失败失败!",e);
		} finally{
			this.apiTradeDao.releaseConnection(conn);
		}
		return fiper;
	}
	
	/**
	 * Replaces the investment-class map reference that comPareKey searches.
	 */
	@Override
	public void setHashMap(HashMap<String, String> hashMap2){
		hashMap = hashMap2;
	}
	
	/**
	 * Builds four keys from portfolio, the fixed market XCFE, variety or "ZQ", and security code,
	 * each part followed by VocabularyConsts.splitMark. It sets the investment class from the
	 * first key found in hashMap, trying the most specific key first.
	 */
	public void comPareKey(EtfMainTrade etfMainTrade){
		StringBuffer buf = new StringBuffer();
		buf.append(etfMainTrade.getC_PORT_CODE());
		buf.append(VocabularyConsts.splitMark);
		buf.append("XCFE");
		buf.append(VocabularyConsts.splitMark);
		// Only an empty string skips a part; a null code is appended as the text "null".
		if(!"".equals(etfMainTrade.getC_SEC_VAR_CODE())){
			buf.append(etfMainTrade.getC_SEC_VAR_CODE());
			buf.append(VocabularyConsts.splitMark);
		}
		if(!"".equals(etfMainTrade.getC_SEC_CODE())){
			buf.append(etfMainTrade.getC_SEC_CODE());
			buf.append(VocabularyConsts.splitMark);
		}
		StringBuffer buf1 = new StringBuffer();
		buf1.append(etfMainTrade.getC_PORT_CODE());
		buf1.append(VocabularyConsts.splitMark);
		buf1.append("XCFE");
		buf1.append(VocabularyConsts.splitMark);
		buf1.append("ZQ");
		buf1.append(VocabularyConsts.splitMark);
		if(!"".equals(etfMainTrade.getC_SEC_CODE())){
			buf1.append(etfMainTrade.getC_SEC_CODE());
			buf1.append(VocabularyConsts.splitMark);
		}
		StringBuffer buf2 = new StringBuffer();
		buf2.append(etfMainTrade.getC_PORT_CODE());
		buf2.append(VocabularyConsts.splitMark);
		buf2.append("XCFE");
		buf2.append(VocabularyConsts.splitMark);
		if(!"".equals(etfMainTrade.getC_SEC_VAR_CODE())){
			buf2.append(etfMainTrade.getC_SEC_VAR_CODE());
			buf2.append(VocabularyConsts.splitMark);
		}
		StringBuffer buf3 = new StringBuffer();
		buf3.append(etfMainTrade.getC_PORT_CODE());
		buf3.append(VocabularyConsts.splitMark);
		buf3.append("XCFE");
		buf3.append(VocabularyConsts.splitMark);
		buf3.append("ZQ");
		buf3.append(VocabularyConsts.splitMark);
		// Key order: variety plus security, then ZQ plus security, then variety alone, then ZQ
		// alone; no match leaves the class unchanged.
		if(this.hashMap.containsKey(buf.toString())){
			etfMainTrade.setC_DV_INVEST_CLS(this.hashMap.get(buf.toString()));
		}
		else if(this.hashMap.containsKey(buf1.toString())){
			etfMainTrade.setC_DV_INVEST_CLS(this.hashMap.get(buf1.toString()));
		}
		else if(this.hashMap.containsKey(buf2.toString())){
			etfMainTrade.setC_DV_INVEST_CLS(this.hashMap.get(buf2.toString()));
		}
		else if(this.hashMap.containsKey(buf3.toString())){
			etfMainTrade.setC_DV_INVEST_CLS(this.hashMap.get(buf3.toString()));
		}
	}
	/**
	 * Returns the fee list left by the latest buildTradeData.
	 */
	public List<IvtTradeFee> getIvtTradeFeeList() {
		return ivtTradeFeeList;
	}

	/**
	 * Replaces the shared fee list that the next insert passes to the DAO.
	 */
	public void setIvtTradeFeeList(List<IvtTradeFee> ivtTradeFeeList) {
		this.ivtTradeFeeList = ivtTradeFeeList;
	}

	/**
	 * Simpler build used without a portfolio argument: the portfolio always comes from the fund
	 * name and the data identifier is always "Z". It also always uses the trade date for D_TRADE,
	 * sets audit state 1, uses the round-then-subtract interest form without a payment check, and
	 * lets interest-lookup errors propagate.
	 */
	@Override
	public EtfMainTrade buildTradeData(ApiTrade apiTrade) throws Exception  {
		
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
		
		String portCode = apiTradeCommonConvert.queryPortCodeByFundName(apiTrade.getC_FundName());
		etfMainTrade.setC_PORT_CODE(portCode); 
		
		String orgCode = apiTradeCommonConvert.getOrgCodeByApiTrade(apiTrade);
		if(orgCode.contains(",")){
			orgCode = orgCode.substring(0, orgCode.indexOf(","));
		}
		
		etfMainTrade.setC_TD_TYPE("ZQJY"); 
		etfMainTrade.setC_DV_TYPE_SUB("ZQJY"); 
		etfMainTrade.setC_SEC_CODE_TAG(" ");
		etfMainTrade.setC_DV_VAR_DUR(" ");
		etfMainTrade.setC_TD_CHAN_CODE(orgCode != null && orgCode.trim().length()>0 ? orgCode : " "); 
		etfMainTrade.setC_SH_ACC_CODE(" ");
		
		etfMainTrade.setModifier(" ");
		etfMainTrade.setModifyDate(" ");
		etfMainTrade.setOperator(" ");

		etfMainTrade.setN_TD_MONEY(apiTrade.getC_TradeCsAmt());
		etfMainTrade.setN_TD_AMOUNT(String.valueOf(Double.valueOf(apiTrade.getC_LastQty())/100));
		etfMainTrade.setN_SETT_MONEY_FIRST(apiTrade.getC_SettlAmt());

		etfMainTrade.setC_DATA_IDF("Z");
		etfMainTrade.setC_DV_PLAT("PLAT_CM"); 
		
		SecBase sec = apiTradeCommonConvert.querySecBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		if(sec != null){
			etfMainTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
		}

		String secVarCode = apiTradeCommonConvert.getSec(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		// A null variety becomes a single space, but the settlement-account and fee lookups below
		// still receive the raw value.
		if(secVarCode != null){
			etfMainTrade.setC_SEC_VAR_CODE(secVarCode);
		}else{
			etfMainTrade.setC_SEC_VAR_CODE(" ");
		}
		etfMainTrade.setC_DC_CODE("CNY"); 
		etfMainTrade.setC_DTA_CODE("PT"); 

		if (apiTrade.getC_Side().equals("1")) {
			etfMainTrade.setC_DT_CODE("ZQJY_BUY");
		} else if (apiTrade.getC_Side().equals("4")) {
			etfMainTrade.setC_DT_CODE("ZQJY_SELL");
		}

		// This lookup takes no settlement org, unlike the four-argument call in the other build
		// method.
		String settCa = apiTradeCommonConvert.querySettCaCode(portCode, secVarCode, etfMainTrade.getC_DT_CODE());
		etfMainTrade.setC_CA_CODE_SETT_DUE(settCa);
		
		boolean flag = apiTradeCommonConvert.changeState(apiTrade, portCode,etfMainTrade.getC_SEC_CODE(),settCa, apiTradeDao);
		if (flag == false) {
			return null;
		}

		// The class comes from the portfolio's default when a portfolio exists, otherwise "IC_TD";
		// hashMap and the trade log are not consulted.
		if (portCode != null) {
			etfMainTrade.setC_DV_INVEST_CLS(apiTradeCommonConvert
					.getIvtClsByPort(portCode));
		} else {
			etfMainTrade.setC_DV_INVEST_CLS("IC_TD");
		}

		etfMainTrade.setC_DV_ISSUE_MODE("SS"); // 发行方式

		etfMainTrade.setC_TD_NO(apiTrade.getC_ExecID()); // 成交编号
		apiTradeCommonConvert.setBknameAndAccNoAndAccname(etfMainTrade,
				apiTrade); // 银行名称 账户号 账户名称

		SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");

		Date dDate = ss.parse(apiTrade.getC_TradeDate());
		etfMainTrade.setD_TRADE(YssFun.formatDate(dDate,"yyyy-MM-dd"));
		etfMainTrade.setD_DATE(YssFun.formatDate(dDate, "yyyy-MM-dd"));

		if (apiTrade.getC_SettlDate() == null) {
			etfMainTrade.setD_SETT_FIRST(YssFun.formatDate(apiTradeCommonConvert
					.getSettDay(etfMainTrade.getC_SEC_CODE(), secVarCode,
							etfMainTrade.getC_DT_CODE(), etfMainTrade
									.getC_TD_CHAN_CODE(), ss.parse(apiTrade
									.getC_TradeDate()), etfMainTrade
									.getC_SH_ACC_CODE()), "yyyy-MM-dd"));
		} else {
			Date cSettlDate = ss.parse(apiTrade.getC_SettlDate());
			etfMainTrade.setD_SETT_FIRST(YssFun.formatDate(cSettlDate,
					"yyyy-MM-dd"));
		}

		if (apiTrade.getC_SettlDate() == null) {
			etfMainTrade.setD_SETT_DUE(YssFun.formatDate(dDate,"yyyy-MM-dd"));
			etfMainTrade.setD_SETT_FACT(YssFun.formatDate(dDate,"yyyy-MM-dd"));

			String settDue = apiTradeCommonConvert.getSettDay(etfMainTrade
					.getC_SEC_CODE(), secVarCode, etfMainTrade.getC_DT_CODE(),
					etfMainTrade.getC_TD_CHAN_CODE(),
					ss.parse(apiTrade.getC_TradeDate()), etfMainTrade
							.getC_SH_ACC_CODE());
			if (!StringUtil.IsNullOrEmptyT(settDue)) {
				etfMainTrade.setD_SETT_DUE(YssFun
						.formatDate(settDue, "yyyy-MM-dd"));
				etfMainTrade.setD_SETT_FACT(YssFun.formatDate(settDue,
						"yyyy-MM-dd"));
			}

		} else {
			Date cSettlDate2 = ss.parse(apiTrade.getC_SettlDate());
			etfMainTrade.setD_SETT_DUE(YssFun.formatDate(cSettlDate2,
					"yyyy-MM-dd"));
			etfMainTrade.setD_SETT_FACT(YssFun.formatDate(cSettlDate2,
					"yyyy-MM-dd"));
		}
		etfMainTrade.setN_INCOME(apiTrade.getC_InstTtlAmt()); // 总利息

		apiTradeCommonConvert.queryRateBySecCode(apiTrade
				.getC_SecurityID(), apiTrade.getC_TradeDate());

		// 按计息日期取每百元利息，计算成交数量对应的利息
		BigDecimal tdPrice = BigDecimal.ZERO;
		Date income_date = null;
		if(!sec.getC_MKT_CODE().equals("XSHG")
				&& !sec.getC_MKT_CODE().equals("XSHE")){
			income_date = YssFun.addDay(YssFun.parseDate(etfMainTrade.getD_SETT_DUE()),-1);
			if(etfMainTrade.getC_DT_CODE().equals("ZQJY_DF")){
				income_date = YssFun.parseDate(sec.getD_AI_END());
			}
		}
		else{
			income_date = YssFun.parseDate(etfMainTrade.getD_TRADE());
		}
		FiPerHundredInterestBean fiper = null;
		// The connection is released in finally even when the interest query throws, and the
		// exception then leaves this method.
		Connection conn = this.apiTradeDao.loadNewConnection();
		try {
			fiper = AdmFiPerHundredInterest.getUnqiueFiHundInt(conn,
							sec.getC_SEC_CODE(), income_date);
		} finally {
			this.apiTradeDao.releaseConnection(conn);
		}
		BigDecimal BeforeTaxInterestDue=(fiper==null)?BigDecimal.ZERO:BigDecimal.valueOf(fiper.getBeforeTaxInterestDue());
		BigDecimal AfterTaxInterestDue=(fiper==null)?BigDecimal.ZERO:BigDecimal.valueOf(fiper.getAfterTaxInterestDue());
		// Always rounds each side separately, as in the "1" case of the other build method.
		tdPrice = YssD.subD(
				YssD.roundD(YssD.mulD(BeforeTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())),2),
				YssD.roundD(YssD.mulD(AfterTaxInterestDue, new BigDecimal(etfMainTrade.getN_TD_AMOUNT())),2));
		
		etfMainTrade.setN_TD_PRICE(tdPrice.toString());
		etfMainTrade.setAuditState(1);
		
		//增加审核日期
		etfMainTrade.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		//增加时间
		etfMainTrade.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

		//证券代码不为空时,获取交易费用信息
		if(!StringUtil.IsNullOrEmpty(etfMainTrade.getC_SEC_CODE())){
			// Uses the four-argument fee lookup without a portfolio code, and replaces the shared
			// list only when a security code exists.
			ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secVarCode,apiTrade,etfMainTrade.getC_SEC_CODE(),etfMainTrade.getC_DT_CODE());
		}
		if (apiTrade.getC_Side().equals("1")) {
			etfMainTrade
					.setN_SETT_MONEY_DUE(BigDecimal.valueOf(
							Double.valueOf(apiTrade.getC_TradeCsAmt())).add(
							BigDecimal.valueOf(Double.valueOf(apiTrade.getC_InstTtlAmt())))
							.toString());
		} else if (apiTrade.getC_Side().equals("4")) {
			etfMainTrade
					.setN_SETT_MONEY_DUE(BigDecimal.valueOf(
							Double.valueOf(apiTrade.getC_TradeCsAmt())).add(
							BigDecimal.valueOf(Double.valueOf(apiTrade.getC_InstTtlAmt())))
							.toString());
		}
		etfMainTrade.setC_MKT_CODE("XCFE");

		return etfMainTrade;
	}
}
