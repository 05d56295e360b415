/*
 * Turns one parsed interbank repo trade into clearing records, one per portfolio, and stores them.
 * tradeClear resolves the portfolios and acts on the order status. For each portfolio,
 * buildTradeData finds or creates the repo security, then fills in direction, dates, settlement
 * organisation and account, amounts and fees, and insert saves the result. buildTradeData leaves
 * the fee list and underlyings in instance fields, and insert reads them, so each insert must
 * follow the build of the same trade. setDvpParam and setIsHander must be called before tradeClear
 * for their choices to take effect.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeClear.dao.HgApiTradeClearDao;
import com.brabelor.para.sv.secbase.service.impl.SecBaseHgService;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.Underlyings;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <Pre>
 * 银行间回购交易清算
 *<Pre>
 */
public class HgApiTradeClear extends ServiceBus<HgApiTradeClear> implements IApiTradeClear {
    /**
     * Replaced by each buildTradeData call that reaches the fee step, so it holds the fees of the
     * most recently built trade; insert passes it to the DAO.
     */
    private List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
	private HgApiTradeClearDao mdsApiTradeClearDao = null;
	private ApiTradeDao apiTradeDao = null;
	/**
	 * Filled by buildTradeData, either from the DAO or from the trade itself, and read by insert.
	 */
	private List<Underlyings> underlyings =new ArrayList<Underlyings>();
	/**
	 * When it equals VocabularyConsts.ZHEN, D_TRADE takes the settlement date instead of the trade
	 * date; the default null keeps the trade date.
	 */
	private String DvpParam = null;
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    private static String apiHgParam = null;
    /**
     * When true, underlyings are reloaded from the DAO for the trade and written back onto it;
     * when false, the trade's own list is used.
     */
    private boolean isHaner = false;
	
	public void setIsHander(boolean isHaner) {
		this.isHaner = isHaner;
	}
	
	@Override
	public void setDvpParam(String sfDvpParam) {
		DvpParam = sfDvpParam;
	}

	/**
	 * HgApiTradeClear构造器
	 */
	public HgApiTradeClear() throws Exception{
		// This DAO also becomes the base class's dao, and both DAOs draw connections from the same
		// pool.
		mdsApiTradeClearDao = new HgApiTradeClearDao(DbPoolFactory.getInstance().getPool(),new EtfMainTradeSqlBuilder());
        this.dao = mdsApiTradeClearDao;
		apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(),new ApiTradeSqlBuilder());
	}
  
	/**
	 * <pre>
	 * 根据解析的信息进行清算处理
	 * </pre>
	 * 
	 * @param apiTrade
	 *            ApiTrade 解析的交易信息
	 * 
	 * @return boolean 是否成功入库
	 * @throws Exception 
	 */
	@Override
	public boolean tradeClear(ApiTrade apiTrade) throws Exception {
		// Nothing sets this to false, so the method returns true or throws.
		boolean tradeIsSuccess=true;
		// Any exception from conversion, lookup or insert is passed on to the caller.
		try{
			// 数据转换工具类
			ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
	
			// When the fund name gives a null list, no portfolio is processed and true is
			// returned.
			List<String> portList = apiTradeCommonConvert.getDataListConvert(apiTrade.getC_FundName(), "SCENE_EX");
			String c_OrdStatus = apiTrade.getC_OrdStatus();
			if (portList != null) {
				// Portfolios already grouped under this exec id and trade date are handled first;
				// the second loop skips them, so a portfolio found in both lists is handled only
				// here.
				List<String> groupedPortList = mdsApiTradeClearDao.getPortCodeByCond(apiTrade.getC_ExecID(), apiTrade.getC_TradeDate());
				for (String port : groupedPortList) {
					// Status "0" or "1" builds and inserts a record, "2" calls
					// getClearConditionByTdNo, and any other status does nothing for the
					// portfolio.
					if (("0".equals(c_OrdStatus) || "1".equals(c_OrdStatus))) {
						EtfMainTrade clearData = buildTradeData(apiTrade, port);
						// A null record means buildTradeData declined this portfolio, so nothing
						// is inserted for it.
						if (clearData == null){
							continue;
						}
						// A data identifier of H, Z_H or S_H ends the whole call with true at
						// once, so this portfolio and all later ones in both loops get no insert.
						if ("H".equals(clearData.getC_DATA_IDF()) || ("Z_H".equals(clearData.getC_DATA_IDF())) || ("S_H".equals(clearData.getC_DATA_IDF()))){
							return true;
						}
						// 清算数据入库
						insert(clearData,apiTrade);
					} else if ("2".equals(c_OrdStatus)) {
						// The DAO's return value is not used here.
						mdsApiTradeClearDao.getClearConditionByTdNo(apiTrade, port);
					}
				}
				// Repeats the same per-portfolio handling for portfolios from the fund name that
				// the grouped list lacked.
				for (String portCode : portList) {
					if (groupedPortList.contains(portCode)){
						continue;
					}
					if (("0".equals(c_OrdStatus) || "1".equals(c_OrdStatus))) {
						EtfMainTrade clearData = buildTradeData(apiTrade, portCode);
						if (clearData == null){
							continue;
						}
						if ("H".equals(clearData.getC_DATA_IDF()) || ("Z_H".equals(clearData.getC_DATA_IDF())) || ("S_H".equals(clearData.getC_DATA_IDF()))){
							return true;
						}
						// 清算数据入库
						insert(clearData,apiTrade);
					} else if ("2".equals(c_OrdStatus)) {
						mdsApiTradeClearDao.getClearConditionByTdNo(apiTrade, portCode);
					}
				}
			}
			
		} catch (Exception e) {
			throw e;
		}
		return tradeIsSuccess;
	}
	/**
	 * <pre>
	 * 根据解析的交易信息生成清算需要的对象
	 * </pre>
	 * 
	 * @param apiTrade ApiTrade 解析出来的交易信息
	 * @param portCode  String 所用组合
	 * @return EtfMainTrade 清算数据对象
	 * @throws Exception 
	 */
	@Override
	public EtfMainTrade buildTradeData(ApiTrade apiTrade, String portCode) throws Exception {
		
		EtfMainTrade etfMainTrade = new EtfMainTrade();
		ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
		// A null portfolio gives null, which tradeClear treats as a skip.
		if (portCode == null){
			return null;
		}
		String counterpartyCode = "";
		// Only when this portfolio's flag is "1" is the organisation read from the trade; a value
		// "A,B" gives "A" as the trade channel and "B" as the counterparty stored in C_ORG_CODE.
		// Otherwise the channel is " " and the counterparty "".
		String value = apiTradeDao.getInterBankGenOrg(portCode);
		String orgCode = null;
		if ("1".equals(value)) {
			orgCode = apiTradeCommonConvert.getOrgCodeByApiTrade(apiTrade);
			if(orgCode.contains(",")) {
				counterpartyCode = orgCode.substring(orgCode.indexOf(",") + 1, orgCode.length());
				orgCode = orgCode.substring(0, orgCode.indexOf(","));
			}
		}
		// 组合
		etfMainTrade.setC_PORT_CODE(portCode);

		// 设置交易类型
		etfMainTrade.setC_TD_TYPE("HGJY");

		// 设置业务品种
		etfMainTrade.setC_DV_TYPE_SUB("HGJY_SQ");
		
		// Text fields with no value here are set to a single space rather than left null.
		etfMainTrade.setC_SEC_CODE_TAG(" ");
		etfMainTrade.setC_DV_VAR_DUR(" ");

		// 交易渠道（对手方）
		etfMainTrade.setC_TD_CHAN_CODE((orgCode != null && orgCode.trim().length() > 0)?orgCode:" ");
		// 上海账户代码
		etfMainTrade.setC_SH_ACC_CODE(" ");
		// 修改人
		etfMainTrade.setModifier(" ");
		// 修改时间
		etfMainTrade.setModifyDate(" ");
		// 录入人
		etfMainTrade.setOperator(" ");
		//清算平台
		etfMainTrade.setC_DV_PLAT("PLAT_CM");
		
		// The clearing parameter CO_APIHG_JYZQ for the trade date chooses how the repo security is
		// found: APIHG_DAYNUM means by term days, while empty or APIHG_CODE means by security id.
		IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String mdsHg=aoParaService.getClrParams("CO_APIHG_JYZQ", " ",df.parse(apiTrade.getC_TradeDate()));
        SecBase sec = null;
        String jxts = null;
        String hgqx = null;
        // For remark HG_MDS or HG_ZYS under APIHG_DAYNUM, the term comes from the limit days, or
        // failing that from YssFun.dateDiff between the trade date and SettlDate2.
        if( ("HG_MDS".equals(apiTrade.getC_Remark()) || "HG_ZYS".equals(apiTrade.getC_Remark())) && "APIHG_DAYNUM".equals(mdsHg)){
        	//如果参数中选择的是清算日期-结算日期（"APIHG_DAYNUM"），则按天数查询回购品种
        	jxts  = apiTrade.getC_LimitDays();
        	if(jxts == null|| "".equals(jxts.trim())){
        		jxts = String.valueOf(YssFun.dateDiff(df.parse(apiTrade.getC_TradeDate()), df.parse(apiTrade.getC_SettlDate2())));
        	}
        	
        	// 期限补足四位前导零
        	char[] ary1 = jxts.toCharArray();
        	char[] ary2 = new char[]{'0','0','0','0'};
        	System.arraycopy(ary1, 0, ary2, ary2.length-ary1.length, ary1.length );
        	hgqx = new String(ary2);
        	// On the other branch hgqx stays null, and the security-creation code below tests for
        	// that.
        	sec = apiTradeCommonConvert.querySecByHgqx(apiTrade.getC_Remark(),"XCFE",jxts,apiTrade.getC_TradeDate());
        }else{
        	sec = apiTradeCommonConvert.querySecBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
        }
        
		String hgParam =mdsHg;
		// Whatever sec the branch above found is replaced here: by security id when the parameter
		// is empty or APIHG_CODE, and by limit days otherwise.
		if (StringUtil.IsNullOrEmptyT(hgParam)||"APIHG_CODE".equals(hgParam)) {
			sec = apiTradeCommonConvert.querySecBySecurityId(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		} else {
			sec = apiTradeCommonConvert.querySecByLimitDays(apiTrade.getC_LimitDays(), apiTrade.getC_TradeDate());
		}
		// When no security is found, a new repo security record is built and inserted; later
		// settings below overwrite earlier ones.
		if (sec == null) {
			SecBaseHgService secBaseHgService = new SecBaseHgService();
			SecBase secBase = new SecBase();
			/* 证券名称及证券代码复用 */

			String mktNo = null;
			mktNo = apiTradeCommonConvert.getMktNo();
			// The market number for XCFE is appended after a space; sSecCode also appears in the
			// error message if the insert fails.
			String sMktNo = apiTradeDao.getMktNoByCode("XCFE");
			String sSecCode = apiTrade.getC_SecurityID();
			if (sMktNo != null) {
				sSecCode += " " + sMktNo;
			}
			secBase.setC_SEC_CODE(sSecCode);
			
			String secMkt = "";
			// HG_MDS under APIHG_DAYNUM names the security "OR" plus the four-digit term, for
			// example "OR0007".
			if( ("HG_MDS".equals(apiTrade.getC_Remark()) && "APIHG_DAYNUM".equals(mdsHg))){
				secMkt = (hgqx==null?" ":("OR" + hgqx));
				
				//由品种期限+空格+市场编号作为证券代码（例如：OR0007 XXXX）
				secBase.setC_SEC_CODE(secMkt+" "+sMktNo);
				secBase.setC_SEC_NAME(secMkt);//证券名称填写OR+四位期限（例如：OR0007）
				secBase.setC_SEC_MKT_CODE(secMkt);//回购品种期限
				secBase.setC_SEC_VAR_CODE("HG_MDS");
				secBase.setC_DV_VAR_DUR(jxts);
			}else{
				//六位期限+空格+市场编号作为证券代码
				secMkt = (hgqx==null?" ":("R" + StringUtils.substring(hgqx ,1)));
				String secCode = hgqx==null?" ":(StringUtils.leftPad(hgqx, 6, '0') + " " + sMktNo);
				secBase.setC_SEC_CODE(secCode);
				secBase.setC_SEC_NAME(secMkt);//证券名称填写R+期限后三位
				secBase.setC_SEC_MKT_CODE(secMkt);//回购品种期限
				secBase.setC_SEC_VAR_CODE("HG_ZYS");
				secBase.setC_DV_VAR_DUR(apiTrade.getC_LimitDays());
			}
		
			// Sets the final market code and security code. Empty or APIHG_CODE uses the security
			// id plus getMktNo's value. Otherwise the term is zero-padded: 7 becomes "000007" and
			// 14 becomes "000014".
			if (StringUtil.IsNullOrEmptyT(hgParam) || "APIHG_CODE".equals(hgParam)) {
				secBase.setC_SEC_MKT_CODE(apiTrade.getC_SecurityID());
				secBase.setC_SEC_CODE(secBase.getC_SEC_MKT_CODE() + " " + mktNo);
			} else {
				String limitDaysStr = apiTrade.getC_LimitDays() == null? hgqx : apiTrade.getC_LimitDays();
				// Missing limit days fall back to hgqx ("0007" parses to 7), and when both are
				// missing the term is 0, giving "000000"; a non-numeric value throws
				// NumberFormatException.
				int limitDays = Integer.parseInt(limitDaysStr==null?"0":limitDaysStr);
				// 期限前补零
				if (limitDays >= 0 && limitDays <= 9) {
					secBase.setC_SEC_MKT_CODE("00000" + limitDays);
				} else {
					secBase.setC_SEC_MKT_CODE("0000" + limitDays);
				}
				secBase.setC_SEC_CODE(secBase.getC_SEC_MKT_CODE() + " " + mktNo);
				secBase.setC_DV_VAR_DUR(String.valueOf(limitDays));
			}
			secBase.setC_MKT_CODE("XCFE");
			secBase.setC_DC_CODE("CNY");
			secBase.setN_AMOUNT_HD("1.00");
			secBase.setC_DV_QUT_MOD("360");
			secBase.setD_AI_BEGIN("");
			secBase.setD_TO_LIST(YssFun.parseDate("2000-01-01"));
			secBase.setD_OFF_LIST(YssFun.parseDate("9998-12-31"));
			secBase.setD_END("9998-12-31");
			secBase.setD_AI_BEGIN("1999-01-01");
			secBase.setD_AI_END("9998-12-31");
			secBase.setN_PRICE_FCR("0");
			secBase.setN_FV_ISSUE("0");
			String userCode = "";
			// Takes the user code from the application context, or "sys" when there is no context
			// or its code is empty.
			if (YssContextFactory.getInstance().getAppContext(UcoActivator.class) != null)
				userCode = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getUserCode();
			if (StringUtil.IsNullOrEmpty(userCode))
				userCode = "sys";
			secBase.setOperator(userCode);
	        secBase.setAuditDate(YssFun.formatDate(new Date(),"yyyyMMdd HH:mm:ss"));
			secBase.setModifier(userCode);
			secBase.setModifyDate(YssFun.formatDate(new Date(),"yyyyMMdd HH:mm:ss"));
			// 审核状态
			secBase.setAuditState(0);
			// On failure, the message depends on the lookup mode: HG_MDS under APIHG_DAYNUM names
			// the term days, and the other modes name the listed code.
			try {
				secBaseHgService.insert(secBase);
				sec = secBase;
			} catch (Exception ex) {
				if("HG_MDS".equals(apiTrade.getC_Remark()) && "APIHG_DAYNUM".equals(mdsHg)){//依据天数
					throw new Exception("请检查证券内码为【" + secBase.getC_SEC_CODE() + "】的回购基本信息，是否满足品种期限【"+jxts+"】交易市场【银行间】，上市日期小于【"+apiTrade.getC_TradeDate() +"】退市日期大于【" + apiTrade.getC_TradeDate() + "】的条件！");
	
				}else{//依据品种代码
					throw new Exception("请检查证券内码为【" + sSecCode + "】的回购基本信息，是否满足上市代码【" + apiTrade.getC_SecurityID()
					+ "】交易市场【银行间】，上市日期小于【" + apiTrade.getC_TradeDate() + "】退市日期大于【" + apiTrade.getC_TradeDate() + "】的条件！");
				} 
	
			}
		}
		if (isHaner) {
			underlyings = mdsApiTradeClearDao.getUnderlyings(apiTrade);
			apiTrade.setUnderlyings(underlyings);
		} else {
			underlyings = apiTrade.getUnderlyings();
		}
		
		String secVarCode = null;
		// The security's market code is written back onto the trade, so the lookup by security id
		// below uses the resolved code.
		if (sec != null) {
			etfMainTrade.setC_SEC_CODE(sec.getC_SEC_CODE());
			apiTrade.setC_SecurityID(sec.getC_SEC_MKT_CODE());
			secVarCode = sec.getC_SEC_VAR_CODE();
		}
		
		// secVarCode is fetched again here, replacing the security's own variety code. A null
		// result stores " " on the record, but the null still reaches the settlement account and
		// fee lookups.
		if (StringUtil.IsNullOrEmptyT(hgParam) || "APIHG_CODE".equals(hgParam)) {
			secVarCode = apiTradeCommonConvert.getSec(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		} else {
			secVarCode = apiTradeCommonConvert.getSecByLimitDays(apiTrade.getC_LimitDays(), apiTrade.getC_TradeDate());
		}
		if (secVarCode != null) {
			etfMainTrade.setC_SEC_VAR_CODE(secVarCode);
		} else {
			etfMainTrade.setC_SEC_VAR_CODE(" ");
		}

		// 设置货币代码
		etfMainTrade.setC_DC_CODE("CNY");

		// 确定交易方向
		if (apiTrade.getC_Side().equals("1")) {
			etfMainTrade.setC_DT_CODE("HGJY_NHG");
		} else if (apiTrade.getC_Side().equals("4")) {
			etfMainTrade.setC_DT_CODE("HGJY_ZHG");
		}

	
		// 设置成交编号
		etfMainTrade.setC_TD_NO(apiTrade.getC_ExecID());
		// 回购利率
		etfMainTrade.setC_HGLL(apiTrade.getC_Price());
		
        // 设置部门号，账户号，账户名称
		apiTradeCommonConvert.setBknameAndAccNoAndAccname(etfMainTrade,apiTrade);
        
		// 交易日期(当天),交易日期，回购期限确定
		SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");

		// Both dates must be yyyyMMdd, or parse throws. SettlDate feeds the due and actual
		// settlement dates, and SettlDate2 feeds the first settlement date.
		Date dDate = ss.parse(apiTrade.getC_TradeDate());
		Date cSettlDate = ss.parse(apiTrade.getC_SettlDate());
		if(VocabularyConsts.ZHEN.equals(DvpParam)){
			etfMainTrade.setD_TRADE(YssFun.formatDate(cSettlDate, "yyyy-MM-dd"));
		}else{
			etfMainTrade.setD_TRADE(YssFun.formatDate(dDate, "yyyy-MM-dd"));
		}
		// 委托处理日期
		etfMainTrade.setD_WBCJRQ(YssFun.formatDate(dDate, "yyyy-MM-dd"));
		// 处理日期
		etfMainTrade.setD_DATE(YssFun.formatDate(dDate, "yyyy-MM-dd"));
		// 回购日
		etfMainTrade.setD_SETT_DUE(YssFun.formatDate(cSettlDate, "yyyy-MM-dd"));
		// 实际发生结算日期
		etfMainTrade.setD_SETT_FACT(YssFun.formatDate(cSettlDate, "yyyy-MM-dd"));
		// 设置首次交易日期
		Date cSettlDate2 = ss.parse(apiTrade.getC_SettlDate2());
		etfMainTrade.setD_SETT_FIRST(YssFun.formatDate(cSettlDate2, "yyyy-MM-dd"));

		
		// Defaults to ZZD and becomes SQS only when the settlement custodian name starts with
		// 上海清算所.
		etfMainTrade.setC_SETT_ORG("ZZD");
		String jsjg = apiTrade.getC_BBdCstName();
		if(jsjg.startsWith("国债登记结算公司")){
			etfMainTrade.setC_SETT_ORG("ZZD");
		}else if(jsjg.startsWith("上海清算所")){
			etfMainTrade.setC_SETT_ORG("SQS");
		}
		//应清算资产账号
		String settCa = apiTradeCommonConvert.querySettCaCode(portCode,secVarCode,etfMainTrade.getC_DT_CODE(),etfMainTrade.getC_SETT_ORG());
		// The same asset account is used for both the first and due legs.
		etfMainTrade.setC_CA_CODE_SETT_FIRST(settCa);
		etfMainTrade.setC_CA_CODE_SETT_DUE(settCa);
		//实际清算资产账号
		etfMainTrade.setC_DTA_CODE(" ");
		etfMainTrade.setC_DV_ISSUE_MODE(" ");

		
		//依据优先级确定交易状态
		boolean flag = apiTradeCommonConvert.changeState(apiTrade, portCode, etfMainTrade.getC_SEC_CODE(), settCa, apiTradeDao);
		if(!flag) return null;
		// 投资类型
		etfMainTrade.setC_DV_INVEST_CLS(" ");
        // Reuses the data identifier already recorded for this exec id, or "Z" when none;
        // tradeClear checks this value for H, Z_H and S_H.
        String ds = apiTradeDao.queryDataIdf(apiTrade.getC_ExecID());
        if(ds !=null && !"".equals(ds) ){
            etfMainTrade.setC_DATA_IDF(ds);
        }else{
            etfMainTrade.setC_DATA_IDF("Z");
		}
	
		// 交易金额
		if(secVarCode != null && secVarCode.contains("HG_MDS") ){//HG_MDS品种以结算金额作为交易金额
				etfMainTrade.setN_TD_MONEY(apiTrade.getC_SettlAmt());
				etfMainTrade.setN_TD_AMOUNT(apiTrade.getC_SettlAmt());
	            etfMainTrade.setN_INCOME(BigDecimal.valueOf(Double.valueOf(apiTrade.getC_SettlAmt2()==null?"0":apiTrade.getC_SettlAmt2())).subtract(BigDecimal.valueOf(Double.valueOf(apiTrade.getC_SettlAmt()==null?"0":apiTrade.getC_SettlAmt()))).toString());
				etfMainTrade.setN_SETT_MONEY_DUE(apiTrade.getC_SettlAmt());
				etfMainTrade.setC_BDQPX("MDSHGBDQPX_002");
		}else{//其他品种以成交金额作为交易金额
				// Other varieties use the trade amount, and income is set only when both the trade
				// amount and SettlAmt2 are present.
				etfMainTrade.setN_TD_MONEY(apiTrade.getC_TradeCsAmt());
				etfMainTrade.setN_TD_AMOUNT(apiTrade.getC_TradeCsAmt());
				if(apiTrade.getC_TradeCsAmt()!=null && apiTrade.getC_SettlAmt2()!=null)
					etfMainTrade.setN_INCOME(BigDecimal.valueOf(Double.valueOf(apiTrade.getC_SettlAmt2())).subtract(BigDecimal.valueOf(Double.valueOf(apiTrade.getC_TradeCsAmt()))).toString());
				etfMainTrade.setN_SETT_MONEY_DUE(apiTrade.getC_TradeCsAmt());
		}
		// 首次结算
		etfMainTrade.setN_SETT_MONEY_FIRST(StringUtil.IsNullOrEmpty(apiTrade.getC_SettlAmt())||"".equals(apiTrade.getC_SettlAmt().trim())?"0":apiTrade.getC_SettlAmt());

		// 审核状态
		etfMainTrade.setAuditState(apiTradeDao.getNVerify("purchasetrade"));
		// 审核日期
		etfMainTrade.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		// 修改时间
		etfMainTrade.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		// 清算费用表数据处理
        if(!StringUtil.IsNullOrEmpty(secVarCode) && secVarCode.contains("HG_MDS")){
			ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFeeMdsHg(secVarCode,apiTrade,etfMainTrade.getC_SEC_CODE(),etfMainTrade.getC_DT_CODE(),portCode);
        }else{
			ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secVarCode,apiTrade,etfMainTrade.getC_SEC_CODE(),etfMainTrade.getC_DT_CODE(),portCode);
        }

		
		etfMainTrade.setC_MKT_CODE("XCFE");
		etfMainTrade.setC_IDEN_SUB("[root]");
		etfMainTrade.setC_ORG_CODE(counterpartyCode);
		return etfMainTrade;
	}

	/**
     * <pre>
     * 保存清算数据
     * </pre>
     * 
     * @param clearData EtfMainTrade 清算对象
     * @param apiTrade ApiTrade 解析的交易信息
     * @return boolean 是否成功入库
	 */
	@Override
	public boolean insert(EtfMainTrade clearData,ApiTrade apiTrade) {
		// Saves the record together with the fee list and underlyings left by the last build; any
		// other exception is wrapped in ServiceException.
		try {
			mdsApiTradeClearDao.insert(clearData, ivtTradeFeeList,underlyings,apiTrade);
			return true;
		} catch (Exception e) {
			if (e instanceof YssRuntimeException) {
				throw (ServiceException) e;
			}
			throw new ServiceException(e);
		}
	}

	@Override
	public void setHashMap(HashMap<String, String> tzflMap) {
	}

	public static String getApiHgParam() {
		return apiHgParam;
	}
  
	
	public static void setApiHgParam(String apiHgParam) {
		HgApiTradeClear.apiHgParam = apiHgParam;
	}
	/**
	 * The single-argument form returns null; tradeClear uses only the form that takes a portfolio.
	 */
	@Override
	public EtfMainTrade buildTradeData(ApiTrade apiTrade) throws Exception {
		return null;
	}
	
}
