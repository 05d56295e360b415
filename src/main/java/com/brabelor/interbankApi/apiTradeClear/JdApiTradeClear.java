/*
 * Turns an interbank securities-lending trade (ApiTrade) into two SecLending rows, an opening leg
 * and a return leg, and saves them together. tradeClear drives the flow. buildTradeData fills the
 * opening row from the trade, the security cache and lookups on ApiTradeCommomConvert, and returns
 * null when changeState reports false. buildTradeGSData clones that row and rewrites its type
 * codes and "_B" fields. insert passes both rows to the clearing DAO and turns any exception into
 * false after logging it.
 */
package com.brabelor.interbankApi.apiTradeClear;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.seclending.dao.SecLendingSqlBuilder;
import com.brabelor.data.ac.seclending.pojo.SecLending;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeDao;
import com.brabelor.interbankApi.apiTrade.dao.ApiTradeSqlBuilder;
import com.brabelor.interbankApi.apiTradeClear.dao.JdApiTradeClearDao;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import dataservice.comm.pojo.SecBase;

import java.util.ArrayList;
import java.util.List;

public class JdApiTradeClear extends ServiceBus<JdApiTradeClear> {
	private ApiTradeDao apiTradeDao = null;

	private JdApiTradeClearDao xqmmApiTradeClearDao = null;

	/**
	 * Both DAOs draw from the same DbPoolFactory pool, and the clearing DAO is also exposed
	 * through the inherited dao field; the ApiTradeDao is only handed to changeState.
	 */
	public JdApiTradeClear() throws Exception {
		super();
		xqmmApiTradeClearDao = new JdApiTradeClearDao(DbPoolFactory.getInstance().getPool(), new SecLendingSqlBuilder());
		this.dao = xqmmApiTradeClearDao;
		this.apiTradeDao = new ApiTradeDao(DbPoolFactory.getInstance().getPool(), new ApiTradeSqlBuilder());
	}

	/**
	 * The return leg is derived from the finished opening leg, so it must be built second; a null
	 * opening leg means changeState refused the trade and nothing is inserted.
	 */
	public boolean tradeClear(ApiTrade apiTrade) throws Exception {

		SecLending secLending = this.buildTradeData(apiTrade);

		if (secLending != null) {
			SecLending secLendingGS = this.buildTradeGSData(secLending, apiTrade);

			return this.insert(secLending, secLendingGS);
		}

		return false;
	}

	/**
	 * DAO exceptions are logged and swallowed, so callers only ever see false; whether both rows
	 * are written atomically is up to the DAO.
	 */
	public boolean insert(SecLending secLending, SecLending secLendingGS) {
		try {
			this.xqmmApiTradeClearDao.insert(secLending, secLendingGS);
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			return false;
		}

		return true;
	}

	public SecLending buildTradeGSData(SecLending secLending, ApiTrade apiTrade) throws Exception {
		SecLending secLendingGS = new SecLending();
		// Cloning carries every opening-leg field over, so only the return-leg differences need to
		// be overwritten below.
		secLendingGS = (SecLending) secLending.clone();
		// Side "1" maps to ZQJD_GHZQ and "4" to ZQJD_SHZQ; any other side keeps the opening leg's
		// codes from the clone.
		if ("1".equals(apiTrade.getC_Side()))// 借入证券
		{
			secLendingGS.setC_DV_TYPE_SUB("ZQJD_GHZQ");
		} else if ("4".equals(apiTrade.getC_Side())) {
			secLendingGS.setC_DV_TYPE_SUB("ZQJD_SHZQ");
		}

		if ("1".equals(apiTrade.getC_Side()))// 借入证券
		{
			secLendingGS.setC_DT_CODE("ZQJD_GHZQ");
		} else if ("4".equals(apiTrade.getC_Side())) {
			secLendingGS.setC_DT_CODE("ZQJD_SHZQ");
		}

		// The return leg's trade, due and actual settlement dates all take the opening leg's
		// D_SETT_FACT, which comes from C_SettlDate2, and its quantity is the same as the opening
		// leg's.
		secLendingGS.setD_TRADE_B(secLending.getD_SETT_FACT());
		secLendingGS.setN_TD_AMOUNT_B(secLending.getN_TD_AMOUNT());
		secLendingGS.setD_SETT_DUE_B(secLending.getD_SETT_FACT());
		secLendingGS.setD_SETT_FACT_B(secLending.getD_SETT_FACT());

		return secLendingGS;
	}

	public SecLending buildTradeData(ApiTrade apiTrade) throws Exception {
		List<IvtTradeFee> ivtTradeFeeList = new ArrayList<IvtTradeFee>();
		SecLending secLending = new SecLending();

		ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();

		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);

		// The underlying security must resolve to a SecBase here, because its face value and
		// security code are read further down.
		SecBase secInfo = secCache.getCacheByKey(apiTrade.getC_UnSecurityID());

		// 业务类型
		secLending.setC_TD_TYPE("ZQJD");

		// Only sides "1" and "4" set C_DV_TYPE_SUB here and C_DT_CODE below; any other side leaves
		// both unset.
		if ("1".equals(apiTrade.getC_Side()))// 借入证券
		{
			secLending.setC_DV_TYPE_SUB("ZQJD_JRZQ");
		} else if ("4".equals(apiTrade.getC_Side())) {
			secLending.setC_DV_TYPE_SUB("ZQJD_JCZQ");
		}

		String portCode = apiTradeCommonConvert.queryPortCodeByFundName(apiTrade.getC_FundName());
		secLending.setC_PORT_CODE(portCode);

		String secCode = apiTradeCommonConvert.querySecCodeBySecurityId(apiTrade.getC_SecurityID(),
				apiTrade.getC_TradeDate());
		secLending.setC_SEC_CODE(secCode);
		secLending.setC_SEC_CODE_TAG(" ");

		// 分类两个交易状态
		if ("1".equals(apiTrade.getC_Side()))// 借入证券
		{
			secLending.setC_DT_CODE("ZQJD_JRZQ");
		} else if ("4".equals(apiTrade.getC_Side())) {
			secLending.setC_DT_CODE("ZQJD_JCZQ");
		}

		String secVarCode = apiTradeCommonConvert.getSec(apiTrade.getC_SecurityID(), apiTrade.getC_TradeDate());
		if (secVarCode != null) {
			secLending.setC_SEC_VAR_CODE(secVarCode);
		} else {
			secLending.setC_SEC_VAR_CODE(" ");
		}
		secLending.setC_DC_CODE("CNY");
		secLending
				.setC_DV_PLAT("PLAT_CM");
		secLending.setC_MKT_CODE("XCFE");
		secLending.setC_DTA_CODE("JD");
		secLending
				.setC_DV_ISSUE_MODE("SS");
		secLending.setC_DV_VAR_DUR(" ");
		String orgCode = apiTradeCommonConvert.getOrgCodeByApiTrade(apiTrade);
		// A null or blank org code becomes a single space, the placeholder this method uses for
		// empty text columns.
		secLending.setC_TD_CHAN_CODE(orgCode != null && orgCode.trim().length() > 0 ? orgCode : " ");
		secLending.setC_DV_INVEST_CLS(
				"IC_TD");
		secLending.setC_SH_ACC_CODE(" ");
		// 成交交易日期
		String cSettlDate = YssFun.formatDate(YssFun.parseDate(apiTrade.getC_SettlDate(), "yyyyMMdd"), "yyyy-MM-dd");
		// D_TRADE receives the first settlement date, reformatted from yyyyMMdd to yyyy-MM-dd, and
		// D_SETT_FIRST reuses the same value.
		secLending.setD_TRADE(cSettlDate);
		secLending.setD_TRADE_B(null);
		// 成交数量 除以 面额
		String amount = YssD.divD(Double.valueOf(apiTrade.getC_LastQty()).doubleValue(),
				Double.valueOf(secInfo.getN_FV_ISSUE()).doubleValue()).toString();
		// The amount is the traded quantity divided by the issue face value, e.g. C_LastQty
		// 1000000 with N_FV_ISSUE 100 gives 10000.
		secLending.setN_TD_AMOUNT(amount);
		secLending.setN_TD_AMOUNT_B(null);
		// 拿成交价格
		secLending.setN_RATE(apiTrade.getC_Price());
		// 固定365
		secLending.setN_YEAR_DAYS("365");
		secLending.setC_BEGIN_TYPE("ZQJD_TRADE");
		// 融资标的券 到期成交金额/成交金额
		String N_SCALE = YssD.divD(Double.valueOf(apiTrade.getC_MaTotalAmt()).doubleValue(),
				Double.valueOf(apiTrade.getC_LastQty()).doubleValue()).toString();
		// The scale is the maturity total over the traded quantity, e.g. 1020000 / 1000000 gives
		// 1.02.
		secLending.setN_SCALE(N_SCALE);
		secLending.setN_TD_PRICE(null);

		// 总收益
		secLending.setN_INCOME(apiTrade.getC_InstTtlAmt());
		// 本金
		secLending.setN_TD_MONEY(apiTrade.getC_TradeCsAmt());
		// 交易日期
		secLending.setD_SETT_FIRST(cSettlDate);
		// 交收银行账户代码
		secLending.setC_CA_CODE_SETT_FIRST(" ");
		// 初始交收金额
		secLending.setN_SETT_MONEY_FIRST(apiTrade.getC_SettlAmt());

		secLending.setN_SETT_MONEY_DUE(null);
		// 到期交收日期 根据证券 市场 到期回购日期 自然日 交易日 结算日期查基础表
		String settDue = apiTradeCommonConvert.getSettDay(secLending.getC_SEC_CODE(), secLending.getC_SEC_VAR_CODE(),
				secLending.getC_DT_CODE(), secLending.getC_TD_CHAN_CODE(),
				YssFun.parseDate(secLending.getD_TRADE(), "yyyy-MM-dd"), secLending.getC_SH_ACC_CODE());
		// getSettDay reads the security, variety, DT and channel codes set above, so those
		// assignments must come first; D_TRADE is parsed back from yyyy-MM-dd.
		secLending.setD_SETT_DUE(settDue);
		secLending.setD_SETT_DUE_B(null);
		// 到期交收账户 用组合 证券 业务类型查询
		String settCa = apiTradeCommonConvert.querySettCaCode(portCode, secVarCode, secLending.getC_DT_CODE());
		secLending.setC_CA_CODE_SETT_DUE(settCa);

		// 实际交收日期
		String cSettlDate2 = YssFun.formatDate(YssFun.parseDate(apiTrade.getC_SettlDate2(), "yyyyMMdd"), "yyyy-MM-dd");
		// This actual settlement date becomes every date of the return leg in buildTradeGSData.
		secLending.setD_SETT_FACT(cSettlDate2);
		secLending.setD_SETT_FACT_B(null);

		secLending.setC_IDEN_SUB(
				"[root]");
		// 交易保证金
		secLending.setC_CA_CODE_BAIL(" ");
		secLending.setC_CA_CODE_OT(" ");
		// 数据状态
		secLending.setC_DV_STATE(" ");
		// 数据标识
		secLending.setC_DATA_IDF("Z");
		// 保留字段
		secLending.setC_CFG_CODE(" ");

		// D_DATE uses the real trade date, unlike D_TRADE, which holds the settlement date.
		String cTradeDate = YssFun.formatDate(YssFun.parseDate(apiTrade.getC_TradeDate(), "yyyyMMdd"), "yyyy-MM-dd");
		// 日期
		secLending.setD_DATE(cTradeDate);
		// 描述
		secLending.setC_DESC(apiTrade.getC_Remark());

		// 审核状态
		secLending.setAuditState(
				1);

		// 修改人
		secLending.setModifier(" ");

		// 修改时间
		secLending.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		// 审核时间
		secLending.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

		// 设置清算币种 交易账户相关信息（并不是完整的信息 只是取了部分信息 要用的自行去业务表补全）
		apiTradeCommonConvert.setBknameAndAccNoAndAccname(secLending, apiTrade);

		// 实际交收金额
		secLending.setN_SETT_MONEY_FACT("0");

		// 业务类型
		secLending.setC_BUSI_TYPE(" ");

		secLending.setC_TR_NO(apiTrade.getC_ExecID());

		// changeState gets the cached security's code rather than the converted secCode, along
		// with the due settlement account; a false result makes the method return null.
		boolean flag = apiTradeCommonConvert.changeState(apiTrade, portCode, secInfo.getC_SEC_CODE(),
				secLending.getC_CA_CODE_SETT_DUE(), this.apiTradeDao);

		if (!flag) {
			return null;
		}

		// Fees are only cleared when a security code was found; otherwise the empty list created
		// at the start is attached.
		if (!StringUtil.IsNullOrEmpty(secCode)) {

			ivtTradeFeeList = apiTradeCommonConvert.clearIvtTradeFee(secVarCode, apiTrade, secCode,
					secLending.getC_DT_CODE(), portCode);

		}

		secLending.setTradeFee(ivtTradeFeeList);
		return secLending;
	}
}
