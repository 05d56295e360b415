/*
 * Generates one portfolio's bond principal-repayment trades (trade code ZQJY_HBFX) ahead of the
 * day's accounting. beforeBusinessOper loads the security and market caches and warns about
 * missing parameters. When a bond arrival switch is ticked, it first queries bonds whose payment
 * arrives a working day early, then queries bonds due on the day. Each list goes through
 * insertTrades, which sums past repayment ratios, turns each entity into an EtfMainTrade with
 * buildHbfxPojo and writes it. Both queries add unsettled bond trades to holdings and skip
 * securities that already have a matching checked trade; deleteHistory and deleteByRelaId remove
 * earlier generated rows.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Uses port, accDate, actParams, getDbConn, logger and the log helpers from AbBeforeBusinessOper;
 * actParams must hold its summary parameters before beforeBusinessOper runs, because almost every
 * step reads actParams.actSummaryParams.
 */
public class BeforeZqhbOper extends AbBeforeBusinessOper {

	/**
	 * Both cache fields stay null until beforeBusinessOper loads them. getDcCodeBySec and
	 * getHdayCodeBySec read these fields directly, so those helpers need beforeBusinessOper to
	 * have run first. The catch block there reports any field still null as a cache error.
	 */
	private SecBaseCache secCache = null;
	private MktCache mktCache = null;

	public BeforeZqhbOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Supplies actSummaryParams, which holds every switch read in this class, and actLevel, which
	 * buildTradeNotExistsSql reads for the ZQTZ_CB matching levels.
	 */
	public void setActParams(AdmPortActParams actParams) {
		this.actParams = actParams;
	}

	/**
	 * The advance pass runs only when one of the two bond arrival switches equals ZHEN; elsewhere
	 * in this class these switches are tested against FTM-type and OTC-type markets. The day's
	 * pass always runs, and an empty result ends the method without writing anything.
	 */
	@Override
	public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
		try {
			secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			// 检查还本付息系统参数是否存在
			checkParamExist();
			// 如果勾选了债券到账处理参数，先生成提前到账的还本付息交易
			if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_ZQ))
					|| VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_CWZQ))) {
				List<SecTradeEntity> secList = getAdvancedInsertSecList();
				if (!secList.isEmpty()) {
					insertTrades(secList);
				}
			}
			// 生成当日还本付息交易
			List<SecTradeEntity> secList = getInsertSecList();
			if (secList.isEmpty()) {
				return;
			}
			insertTrades(secList);
		} catch (Exception e) {
			// A cache field that is still null is logged as a cache error before the general
			// insert error and the stack trace, and then the original exception is rethrown
			// unchanged.
			if (mktCache == null) {
				logCacheErro(FunEnum.exchange.toString());
			}
			if (secCache == null) {
				logCacheErro(FunEnum.sec.toString());
			}
			logErroMsg(CommInfoType.INSERT_ERROR, "债券还本付息数据", null);
			logger.log("核算债券还本付息前置处理：业务处理失败", e);
			throw e;
		}
	}

	/**
	 * <p>
	 * 生成交易，并插入
	 * </p>
	 * 
	 * @param secList
	 * @return
	 * @throws Exception
	 */
	private int insertTrades(List<SecTradeEntity> secList) throws Exception {
		// Every POJO is built before any is inserted, so an exception while building, such as one
		// from getSettleDateByParam, writes nothing from this list. The returned count is the
		// number of trades built, and beforeBusinessOper ignores it.
		List<EtfMainTrade> hbfxList = new ArrayList<EtfMainTrade>();
		try {
			// 计算各债券的累积还本比例
			HashMap<String, Double> rateMap = getRateSum(secList);
			// getRateSum puts an entry for each security in secList, so the containsKey test in
			// buildHbfxPojo always passes on this path.
			for (SecTradeEntity secTradeEntity : secList) {
				// 构造交易POJO
				EtfMainTrade tradePojo = buildHbfxPojo(secTradeEntity, rateMap);
				hbfxList.add(tradePojo);
			}

			// 插入交易数据
			TradeDataCommonService tradeService = new TradeDataCommonService();
			for (EtfMainTrade onePojo : hbfxList) {
				tradeService.insertTradeData(onePojo, getDbConn());
			}
		} catch (Exception e) {
			throw e;
		}
		return hbfxList.size();
	}

	/**
	 * <p>
	 * 取得各债券的累积还本比例，无历史付息记录的取0
	 * </p>
	 * 
	 * @param secList
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, Double> getRateSum(List<SecTradeEntity> secList) throws Exception {
		// One batch call fetches payment history for all the securities: the codes are joined as
		// "A,B," and the trailing comma is stripped to give "A,B". A security without history gets
		// 0.0, so buildHbfxPojo divides its period ratio by 1. When the same code appears twice in
		// secList, the later entity's sum overwrites the earlier one in the map.
		HashMap<String, Double> rateMap = new HashMap<String, Double>();
		String secCodes = "";
		for (SecTradeEntity secTradeEntity : secList) {
			secCodes = secCodes + secTradeEntity.getSecCode() + ",";
		}
		secCodes = StringUtil.delLastSplitMark(secCodes, ",");
		AdmFiHistoryPay fiPay = new AdmFiHistoryPay();
		HashMap<String, List<FiPay>> fiPayMap = fiPay.getBatchHistoryPay(secCodes, getDbConn());
		for (SecTradeEntity secTradeEntity : secList) {
			if (fiPayMap.containsKey(secTradeEntity.getSecCode())) {
				rateMap.put(secTradeEntity.getSecCode(), sumHistoryRate(fiPayMap.get(secTradeEntity.getSecCode()), secTradeEntity));
			} else {
				rateMap.put(secTradeEntity.getSecCode(), 0.0D);
			}
		}
		return rateMap;
	}

	/**
	 * <p>
	 * 累加起始计息日不早于当期起始计息日的还本比例
	 * </p>
	 * 
	 * @param fiPayList
	 * @param secPojo
	 * @return
	 * @throws Exception
	 */
	private double sumHistoryRate(List<FiPay> fiPayList, SecTradeEntity secPojo) throws Exception {
		// Adds N_REPAY_AMOUNT from each history record whose YssFun.dateDiff from its D_BEGIN to
		// the entity's first settle date is zero or more. The first settle date is the D_BEGIN of
		// the period that ends on the registration date. Example: passing records of 0.1 and 0.2
		// give 0.3, which buildHbfxPojo subtracts from 1.
		double rate = 0D;
		Date baseDate = secPojo.getFirstSettleDate();
		for (FiPay fiPay : fiPayList) {
			if (YssFun.dateDiff(YssFun.toDate(fiPay.getD_BEGIN()), baseDate) >= 0) {
				rate = YssD.add(rate, fiPay.getN_REPAY_AMOUNT().doubleValue());
			}
		}
		return rate;
	}

	/**
	 * <p>
	 * 根据参数确定还本付息交易的清算日期 <br>
	 * 非银行间市场且结算日期处理参数为默认时，取9998-12-31
	 * <p>
	 * 
	 * @param secPojo
	 * @return
	 * @throws Exception
	 */
	private Date getSettleDateByParam(SecTradeEntity secPojo) throws Exception {
		// Produces the single date that buildHbfxPojo writes into all three settle-date fields of
		// the trade.
		Date settleDate = null;
		try {
			// Bonds outside the interbank market settle on the fixed date 9998-12-31 when the
			// settlement-date parameter is the default value. If that parameter is absent, the
			// settlement date is worked out as below.
			if (!VocabularyConsts.YHJ.equals(secPojo.getMarket()) && VocabularyConsts.JSRQCL_MRJJJB.equals(actParams.actSummaryParams.get(VocabularyConsts.AO_PX_FH_JSRQCL))) {
				return YssFun.toDate("9998-12-31");
			}
			// All four variety switches are read up front. A switch that is absent is null, never
			// equals ZHEN, and so leaves the settle date at D_FINAL.
			String stockParam = actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_GP);
			String bondParam = actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_ZQ);
			String bondParam2 = actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_CWZQ);
			String fundParam = actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_JJ);

			// A market code missing from the cache gives null here, which skips both bond rules
			// below, so such bonds settle on D_FINAL.
			MktCache mkt = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
			Mkt trademkt = mkt.getCacheByKey(secPojo.getMarket());
			// 如果勾选了对应品种的到账处理参数，则以到账日的前一个工作日为清算日
			if (secPojo.getSecVariety().startsWith("GP") && VocabularyConsts.ZHEN.equals(stockParam)) {
				// The first matching rule wins: GP with the stock switch, ZQ on an FTM-type market
				// with the bond switch, ZQ on an OTC-type market with the second bond switch, or
				// JJ/LC with the fund switch. Each moves settlement to the working day before
				// D_FINAL on that market; for example, a Monday arrival gives the preceding Friday
				// if the weekend is closed.
				settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(), secPojo.getMarket(), -1, "DATETYPE_WORK");
			} else if (trademkt != null && VocabularyConsts.FTM.equals(trademkt.getC_DV_MKT_TYPE()) && secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN.equals(bondParam)) {
				settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(), secPojo.getMarket(), -1, "DATETYPE_WORK");
			} else if (trademkt != null && VocabularyConsts.OTC.equals(trademkt.getC_DV_MKT_TYPE()) && secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN.equals(bondParam2)) {
				settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(), secPojo.getMarket(), -1, "DATETYPE_WORK");
			} else if ((secPojo.getSecVariety().startsWith("JJ") || secPojo.getSecVariety().startsWith("LC")) && VocabularyConsts.ZHEN.equals(fundParam)) {
				settleDate = HolidaysAide.getTargetDateOnMkt(secPojo.getDueSettFact(), secPojo.getMarket(), -1, "DATETYPE_WORK");
			} else {
				settleDate = secPojo.getDueSettFact();
			}
			return settleDate;
		} catch (Exception e) {
			// If actParams or its summary map is null, the failure is also logged as a
			// parameter-cache error before the exception is rethrown.
			if (actParams == null || actParams.actSummaryParams == null) {
				logCacheErro(FunEnum.acctparams.toString());
			}
			throw e;
		}
	}

	/**
	 * <p>
	 * 构造交易对象
	 * </p>
	 * 
	 * @param secTradeEntity
	 * @param rateMap
	 * @return
	 * @throws Exception
	 */
	private EtfMainTrade buildHbfxPojo(SecTradeEntity secTradeEntity, HashMap<String, Double> rateMap) throws Exception {
		EtfMainTrade tradePojo = new EtfMainTrade();
		try {
			// The quantity is holdings × (period ratio ÷ (1 − cumulative ratio)): the quotient is
			// cut to 4 places and the product to 0 places with the JW_TRUNC mode. Example: 1000
			// held, ratio 0.2, cumulative 0.3 gives 0.2 ÷ 0.7 = 0.285714…, cut to 0.2857, times
			// 1000 = 285.7, cut to 285.
			double tradeAmount = 0;
			// 当期还本比例不为0时，按剩余本金比例折算交易数量
			if (secTradeEntity.getRate() != 0.0 && rateMap.containsKey(secTradeEntity.getSecCode())) {
				tradeAmount = YssD.mul(secTradeEntity.getJysl(), YssFun.formatValue(YssD.div(secTradeEntity.getRate(), YssD.sub(1, rateMap.get(secTradeEntity.getSecCode()))), VocabularyConsts.JW_TRUNC, 4));
				tradeAmount = YssFun.formatValue(tradeAmount, VocabularyConsts.JW_TRUNC, 0);
			}
			double tradeMoney = 0D;
			// With a ratio, money is quantity × current remaining principal (the price field),
			// e.g. 285 × 100 = 28500. Without one, it is (current − next remaining principal) ×
			// holdings, e.g. (100 − 80) × 1000 = 20000, and the quantity stays 0. The same money
			// fills the trade money and all three settle-money fields.
			if (secTradeEntity.getRate() != 0) {
				tradeMoney = YssD.mul(tradeAmount, secTradeEntity.getPrice());
			} else {
				tradeMoney = YssD.mul(YssD.sub(secTradeEntity.getPrice(), secTradeEntity.getJyje()), secTradeEntity.getJysl());
			}

			tradePojo.setN_TD_MONEY(String.valueOf(tradeMoney));
			tradePojo.setN_TD_AMOUNT(String.valueOf(tradeAmount));
			tradePojo.setN_SETT_MONEY_DUE(String.valueOf(tradeMoney));
			tradePojo.setN_SETT_MONEY_FACT(String.valueOf(tradeMoney));
			tradePojo.setN_SETT_MONEY_FIRST(String.valueOf(tradeMoney));
			tradePojo.setN_INCOME(String.valueOf(0));
			tradePojo.setN_TD_PRICE("0");
			// 参数部分
			tradePojo.setD_SETT_DUE(YssFun.formatDate(getSettleDateByParam(secTradeEntity)));
			tradePojo.setD_SETT_FACT(tradePojo.getD_SETT_DUE());
			tradePojo.setD_SETT_FIRST(tradePojo.getD_SETT_DUE());
			// deleteHistory removes generated rows by portfolio, this D_INS_BEGIN (the run date)
			// and C_DATA_IDF, so these fields must stay consistent with that delete.
			tradePojo.setD_INS_BEGIN(YssFun.formatDate(accDate));
			// The holiday code comes from the security's market in the cache, and defaults to CN
			// when no code is found.
			String hDayCode = getHdayCodeBySec(secTradeEntity);
			// The trade moves to the next working day only when the parameter asks for it, the
			// ex-rights date is a holiday and there is no repayment ratio. The duplicate check in
			// buildTradeNotExistsSql applies the same rule, so changes to either rule must be
			// mirrored in the other.
			if (VocabularyConsts.ZQ_HBFX_XYGZR.equals(actParams.actSummaryParams.get(VocabularyConsts.AO_ZQ_HS_HBFX)) && (HolidaysAide.isHoliday(secTradeEntity.getTradeDate(), hDayCode) && secTradeEntity.getRate() == 0)) {
				tradePojo.setD_TRADE(YssFun.formatDate(HolidaysAide.getTargetDateOnHoliday(secTradeEntity.getTradeDate(), hDayCode, 1, "DATETYPE_WORK")));
			} else {
				tradePojo.setD_TRADE(YssFun.formatDate(secTradeEntity.getTradeDate()));
			}
			// buildTradeNotExistsSql, deleteHistory and deleteByRelaId look rows up by the literal
			// codes 'ZQJY' and 'ZQJY_HBFX'. These constants must hold the same values, or reruns
			// will not find the rows written here.
			tradePojo.setC_TD_TYPE(TradeMarksConsts.ZQJY);
			tradePojo.setC_DV_TYPE_SUB(TradeMarksConsts.ZQJY);
			tradePojo.setC_PORT_CODE(port);
			tradePojo.setC_SEC_CODE(secTradeEntity.getSecCode());
			tradePojo.setC_SEC_VAR_CODE(secTradeEntity.getSecVariety() == null ? VocabularyConsts.Blank : secTradeEntity.getSecVariety());
			// Uses the currency of the cached security, with CNY as the fallback, not the currency
			// column of the query row.
			tradePojo.setC_DC_CODE(getDcCodeBySec(secTradeEntity.getSecCode()));
			tradePojo.setC_MKT_CODE(secTradeEntity.getMarket() == null ? VocabularyConsts.Blank : secTradeEntity.getMarket());
			tradePojo.setC_DT_CODE(TradeMarksConsts.ZQJY_HBFX);
			tradePojo.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
			tradePojo.setC_DTA_CODE(secTradeEntity.getTradeAttribute() == null ? VocabularyConsts.Blank : secTradeEntity.getTradeAttribute());
			tradePojo.setC_DV_INVEST_CLS(secTradeEntity.getInvestClass() == null ? VocabularyConsts.Blank : secTradeEntity.getInvestClass());
			tradePojo.setC_DV_ISSUE_MODE(secTradeEntity.getIssueMode() == null ? VocabularyConsts.Blank : secTradeEntity.getIssueMode());
			// 无需设置C_CA_CODE_TRADE
			// 无需设置C_CA_CODE_SETT_FIRST
			String caCode = getCaCode(secTradeEntity);
			caCode = StringUtil.IsNullOrEmpty(caCode) ? VocabularyConsts.Blank : caCode;
			tradePojo.setC_CA_CODE_SETT_DUE(StringUtil.IsNullOrEmptyT(caCode) ? VocabularyConsts.Blank : caCode);
			// 无需设置C_CA_CODE_SETT_FACT
			tradePojo.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
			tradePojo.setD_DATE(null);
			tradePojo.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
			tradePojo.setC_SH_ACC_CODE(VocabularyConsts.Blank);
			tradePojo.setC_IDEN_SUB("[root]");
			tradePojo.setC_SEC_CODE_TAG(VocabularyConsts.Blank);
			tradePojo.setC_DV_VAR_DUR(VocabularyConsts.Blank);
			tradePojo.setAuditState(1);
			tradePojo.setModifier(ContextFactory.getContext().getUserCode());
			tradePojo.setModifyDate(YssFun.formatDatetime(new Date()));
			tradePojo.setOperator(ContextFactory.getContext().getUserCode());
			tradePojo.setAuditDate(YssFun.formatDatetime(new Date()));
			return tradePojo;
		} catch (Exception e) {
			if (actParams == null || actParams.actSummaryParams == null) {
				logCacheErro(FunEnum.acctparams.toString());
			}
			throw e;
		}
	}

	/**
	 * <p>
	 * 赋值交易的币种
	 * </p>
	 * 
	 * @return
	 */
	private String getDcCodeBySec(String secCode) {
		// Falls back to CNY when the security is not in secCache or has no currency. It reads
		// secCache, which beforeBusinessOper loads.
		String dcCode = "";
		SecBase secBase = secCache.getCacheByKey(secCode);
		if (secBase != null) {
			dcCode = secBase.getC_DC_CODE();
		}
		if (StringUtil.IsNullOrEmptyT(dcCode)) {
			dcCode = "CNY";
		}
		return dcCode;
	}

	/**
	 * <p>
	 * 根据证券取休息日代码
	 * </p>
	 * 
	 * @param secTradeEntity
	 * @return
	 */
	private String getHdayCodeBySec(SecTradeEntity secTradeEntity) {
		// Resolves the calendar through the market recorded on the cached security, not the
		// entity's own market column. It stays CN when either cache lookup misses. buildHbfxPojo
		// and insert both use it for working-day shifts.
		String hDayCode = "CN";
		SecBase sec = secCache.getCacheByKey(secTradeEntity.getSecCode());
		if (sec != null) {
			Mkt mkt = mktCache.getCacheByKey(sec.getC_MKT_CODE());
			if (mkt != null) {
				hDayCode = mkt.getC_HDAY_CODE();
			}
		}
		return hDayCode;
	}

	private String getCaCode(SecTradeEntity secPojo) {
		// Looks up the due settlement account using portfolio, market, variety, trade currency,
		// trade attribute and the fixed business code DJPX_FHPX. A null or empty result is
		// replaced with Blank by buildHbfxPojo.
		TdSettCa settCa = new TdSettCa();
		settCa.setC_PORT_CODE(port);
		settCa.setC_MKT_CODE(secPojo.getMarket());
		settCa.setC_SEC_VAR_CODE(secPojo.getSecVariety());
		settCa.setC_DC_CODE(secPojo.getCury());
		settCa.setC_DT_CODE("DJPX_FHPX");
		settCa.setC_DTA_CODE(secPojo.getTradeAttribute());
		ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory.getInstance().createService(ISettCaDataService.class);
		return settCaService.getSettCaCode(settCa);
	}

	/**
	 * <p>
	 * 查询提前到账债券还本付息证券 <br>
	 * 即到账日的前一个工作日为当日且早于除权日的债券 <br>
	 * </P>
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<SecTradeEntity> getAdvancedInsertSecList() throws Exception {
		// Finds bonds for which the working day before the arrival date D_FINAL is today and the
		// ex-date falls after that day. Holdings come from the stock statistics plus the pending
		// trades from buildZqjySql(true), summed per security dimension. Each row is joined to the
		// period ending on the registration date (PAY) and the period starting on the ex-date
		// (NPAY).
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		try {
			String notExistsSql = buildTradeNotExistsSql();
			String zqjySql = buildZqjySql(true);
			GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			// This stock query is limited to the ZQTZ_CB item and ZQ varieties; the day's query in
			// getInsertSecList drops the variety filter and relies on the ZQ-only join to EQU.
			String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_VAR_CODE LIKE 'ZQ%'");
			buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
			buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
			buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
			buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
			buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
			buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
			buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.N_FV_ISSUE, SEC.D_BEGIN ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
			buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
			buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
			buffer.append(" F.C_DTA_CODE, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
			buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, ");
			buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, PAY.D_BEGIN,");
			buffer.append(" PAY.N_REM_COR, EQU.D_AI_END, EQU.N_FV_ISSUE, EQU.D_REG ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
			buffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			buffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			buffer.append(" S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" FROM ( ");
			buffer.append(stockSql);
			// The trade SQL begins with UNION ALL, so it has to follow the stock SQL directly
			// inside the S sub-query, and the sums are then grouped over both parts.
			buffer.append(zqjySql).append(" ) S ");
			buffer.append(" GROUP BY S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" ) F ");
			buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
			buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");
			buffer.append(" JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END , N_FV_ISSUE ");
			buffer.append(" FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' AND N_CHECK_STATE = 1 ");
			buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
			buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND ");
			// GETDAY_MKT with -1 and 'W' gives the working day before D_FINAL on the security's
			// market. The same condition appears in buildZqjySql(true), so both parts select the
			// same payment events.
			buffer.append(" A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
			buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
			buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");
			// PAY supplies the current remaining principal and D_BEGIN; NPAY supplies the next
			// remaining principal and the period ratio. When no period matches, these columns are
			// NULL.
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
			buffer.append(" ON PAY.D_END = EQU.D_REG ");
			buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
			buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" ) SEC ");
			// The not-exists sub-query refers to the SEC alias, so it only works when appended at
			// this level of the query.
			buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).append(" ) ");
			// 当期还本比例不为0或剩余本金有变动
			buffer.append(" AND (SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END ");
			// The advance pass takes holdings as of accDate, whereas the day's pass uses the day
			// before.
			Date stockDate = AdmStockStats.getStockDate(getDbConn(), port, accDate);
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
			}
			// Values bind in text order. The last four belong to the trade SQL's EQU date and
			// portfolio, then the outer EQU date, then the duplicate check's portfolio; the first
			// eight belong to the stock-statistics SQL. Adding a placeholder anywhere shifts every
			// later value.
			Object[] sqlParams = { port, stockDate, port, stockDate, accDate, port, stockDate, accDate, accDate, port, accDate, port };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				// rs.getDouble returns 0 for SQL NULL, so rows whose three sums are all NULL are
				// skipped as well.
				if (rs.getDouble("N_AMOUNT") == 0 && rs.getDouble("N_ORIG_MONEY") == 0 && rs.getDouble("N_PORT_MONEY") == 0) {
					continue;
				}
				SecTradeEntity secPojo = buildSecTradeEntity(rs);
				secList.add(secPojo);
			}
			return secList;
		} catch (SQLException e) {
			logger.log("核算债券还本付息前置处理：提前到账债券还本付息证券查询失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * <p>
	 * 查询债券还本付息证券
	 * </P>
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<SecTradeEntity> getInsertSecList() throws Exception {
		// Finds bonds whose ex-date, or registration date when AO_ZQ_HS_SCLSRQ is DJ_DJRQ, equals
		// accDate. Holdings are taken as of the previous day and adjusted by buildZqjySql(false).
		// Rows that survive the SQL still pass through insert before they are kept.
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;
		try {
			String notExistsSql = buildTradeNotExistsSql();

			String zqjySql = buildZqjySql(false);
			GroupCondition groupCondition = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");
			buffer = new StringBuffer();
			buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
			buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
			buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
			buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
			buffer.append(" SEC.C_DTA_CODE, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
			buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
			buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.N_FV_ISSUE, SEC.D_REG, SEC.D_BEGIN ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
			buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
			buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
			buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
			buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, PAY.D_BEGIN, PAY.N_REM_COR,");
			buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, ");
			buffer.append(" EQU.D_AI_END, EQU.N_FV_ISSUE ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
			buffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			buffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY, ");
			buffer.append(" S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" FROM ( ");
			buffer.append(stockSql);
			buffer.append(zqjySql).append(" ) S ");
			buffer.append(" GROUP BY S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" ) F ");
			buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
			buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");
			buffer.append(" JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END , N_FV_ISSUE, C_SEC_VAR_CODE ");
			buffer.append(" FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'ZQ%' AND N_CHECK_STATE =1 ");
			buffer.append(" ) SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
			buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ");
			// The same parameter decides the date clause inside buildZqjySql and the length of the
			// value array below. All three must stay in step, or the bound values land on the
			// wrong placeholders.
			String lsrq = actParams.actSummaryParams.get("AO_ZQ_HS_SCLSRQ");
			if ("DJ_DJRQ".equals(lsrq)) {
				// Under DJ_DJRQ the outer EQU clause has two placeholders, both bound to accDate.
				buffer.append(" AND ((A.D_REG = ? AND SV.C_SEC_VAR_CODE LIKE 'ZQ%') ");
				buffer.append(" OR (A.D_EXR = ? AND SV.C_SEC_VAR_CODE NOT LIKE 'ZQ%'))) EQU ");
			} else {
				buffer.append(" AND A.D_EXR =? ) EQU ");
			}
			buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
			buffer.append(" ON PAY.D_END = EQU.D_REG ");
			buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
			buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" ) SEC ");
			buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).append(" ) ");
			buffer.append(" AND (SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END ");
			// Holdings are read as of the day before accDate, but the fallback still passes
			// accDate.
			Date stockDate = AdmStockStats.getStockDate(getDbConn(), port, YssFun.addDay(accDate, -1));
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port, accDate);
			}
			Object[] sqlParams = null;
			// DJ_DJRQ adds one value, the extra accDate for the second outer EQU placeholder; the
			// trailing values are accDate, port, accDate, accDate, port. The first eight go to the
			// stock-statistics SQL in both branches.
			if (!StringUtil.IsNullOrEmpty(lsrq) && "DJ_DJRQ".equals(lsrq)) {
				sqlParams = new Object[] { port, stockDate, port, stockDate, YssFun.addDay(accDate, -1), port, stockDate, YssFun.addDay(accDate, -1), accDate, port, accDate, accDate, port };
			} else {
				sqlParams = new Object[] { port, stockDate, port, stockDate, YssFun.addDay(accDate, -1), port, stockDate, YssFun.addDay(accDate, -1), accDate, port, accDate, port };
			}
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), sqlParams);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (rs.getDouble("N_AMOUNT") == 0 && rs.getDouble("N_ORIG_MONEY") == 0 && rs.getDouble("N_PORT_MONEY") == 0) {
					continue;
				}
				SecTradeEntity secPojo = buildSecTradeEntity(rs);
				// Applies the arrival-switch filter; rows of varieties without a ticked switch
				// always pass.
				if (insert(secPojo)) {
					secList.add(secPojo);
				}
			}
			return secList;
		} catch (SQLException e) {
			logger.log("核算债券还本付息前置处理：查询证券列表失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>
	 * 如果勾选了对应品种的到账处理参数，则只有除权日不早于到账日前一个工作日的数据才插入交易表
	 * </p>
	 *
	 * @param secPojo
	 * @return
	 * @throws Exception
	 */
	private boolean insert(SecTradeEntity secPojo) throws Exception {
		// When the switch for the security's variety and market type is ticked, the row is kept
		// only if YssFun.dateDiff from its ex-date to the working day before D_FINAL is zero or
		// more; otherwise the row is always kept. This covers ZQ on FTM-type markets, ZQ on
		// OTC-type markets, GP and JJ. The shift uses the security's holiday calendar from
		// getHdayCodeBySec.
		MktCache mkt = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		Mkt trademkt = mkt.getCacheByKey(secPojo.getMarket());
		if ((secPojo.getSecVariety().startsWith("ZQ") && trademkt != null && VocabularyConsts.FTM.equals(trademkt.getC_DV_MKT_TYPE()) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_ZQ))) || (secPojo.getSecVariety().startsWith("ZQ") && trademkt != null && VocabularyConsts.OTC.equals(trademkt.getC_DV_MKT_TYPE()) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_CWZQ))) || (secPojo.getSecVariety().startsWith("GP")
				&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_GP))) || (secPojo.getSecVariety().startsWith("JJ") && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.CO_FH_DZCL_JJ)))) {
			Date compareDate = HolidaysAide.getTargetDateOnHoliday(secPojo.getDueSettFact(), getHdayCodeBySec(secPojo), -1, "DATETYPE_WORK");
			if (YssFun.dateDiff(secPojo.getTradeDate(), compareDate) >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	/**
	 * <p>
	 * 构造secTradeEntity
	 * </p>
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private SecTradeEntity buildSecTradeEntity(ResultSet rs) throws SQLException {
		// Several fields hold repayment figures under trade names: buildHbfxPojo reads the rate,
		// price and jyje fields as the period ratio and the current and next remaining principal,
		// and sumHistoryRate reads the first settle date. Because rs.getDouble turns NULL into 0,
		// a missing ratio behaves as a zero ratio.
		SecTradeEntity secPojo = new SecTradeEntity();
		// 交易数量
		secPojo.setJysl(rs.getDouble("N_AMOUNT"));
		// 证券代码
		secPojo.setSecCode(rs.getString("C_SEC_CODE"));
		// 证券品种
		secPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
		// 交易币种
		secPojo.setCury(rs.getString("C_DC_CODE"));
		// 证券市场
		secPojo.setMarket(rs.getString("C_MKT_CODE"));
		// 对价币种
		secPojo.setAideCury(rs.getString("C_EQU_DC_CODE"));
		// 投资类别
		secPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
		// 发行方式
		secPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
		// 交易属性
		secPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
		// 登记日
		secPojo.setDueSettleDate(rs.getDate("D_REG"));
		// 除权日
		secPojo.setTradeDate(rs.getDate("D_EXR"));
		// 到账日
		secPojo.setDueSettFact(rs.getDate("D_FINAL"));
		// 收益
		secPojo.setIncome(rs.getDouble("N_EQU_RATIO_AT"));
		// 利息
		secPojo.setInterest(rs.getDouble("N_EQU_RATIO_PT"));
		// 记录债券的还本比例
		secPojo.setRate(rs.getDouble("N_REPAY_AMOUNT"));
		// 交易金额 记录下期剩余本金
		secPojo.setJyje(rs.getDouble("NEXT_REM_COR"));
		// 交易价格 记录当期剩余本金
		secPojo.setPrice(rs.getDouble("N_REM_COR"));
		// 起始计息日
		secPojo.setFirstSettleDate(rs.getDate("D_BEGIN"));
		// 发行面值
		secPojo.setSqQsk(rs.getDouble("N_FV_ISSUE"));

		return secPojo;
	}

	/**
	 * <p>
	 * 构造交易查询SQL语句
	 * </p>
	 * 
	 * @return
	 */
	private String buildTradeNotExistsSql() {
		// Builds a correlated sub-query that the two list queries append after NOT EXISTS. It
		// matches checked ZQJY_HBFX trades of the portfolio (its single placeholder) with the same
		// security and the trade date buildHbfxPojo would write. NVL(…, 0) mirrors rs.getDouble
		// turning a NULL ratio into 0.
		String sqlString = "";
		StringBuffer buffer = new StringBuffer();
		// Levels for the ZQTZ_CB item decide which extra dimensions a trade must share to count as
		// already present. A level of 1 adds the matching column, and a null map adds none.
		HashMap<String, Integer> itemLevel = actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
		buffer.append(" SELECT EN.* FROM T_D_AC_TRADE_IVT EN WHERE EN.C_PORT_CODE = ? ");
		buffer.append(" AND EN.C_DT_CODE = 'ZQJY_HBFX' AND EN.C_SEC_CODE = SEC.C_SEC_CODE ");
		buffer.append(" AND EN.D_TRADE = ( ");
		buffer.append(" CASE WHEN ISHOLIDAY(SEC.C_MKT_CODE, SEC.D_EXR ) = 1 AND NVL(SEC.N_REPAY_AMOUNT, 0) = 0");
		// As in buildHbfxPojo, a missing parameter keeps D_EXR, and only rows without a
		// repayment ratio shift.
		if (actParams.actSummaryParams.get(VocabularyConsts.AO_ZQ_HS_HBFX) != null) {
			// 参数值作为SQL字符串常量拼接，需转义单引号
			buffer.append(" AND '").append(actParams.actSummaryParams.get(VocabularyConsts.AO_ZQ_HS_HBFX).replace("'", "''")).append("' = 'ZQ_HBFX_XYGZR' THEN");
		} else {
			// With the parameter absent, the CASE always falls to SEC.D_EXR.
			buffer.append(" AND 1 = 0 THEN");
		}
		buffer.append(" GETDAY_MKT(SEC.C_MKT_CODE, SEC.D_EXR, 1, 'W') ELSE SEC.D_EXR END )");
		buffer.append(" AND EN.N_CHECK_STATE = 1 ");
		// 投资类别
		if (itemLevel != null && itemLevel.get("N_VAR_INV") == 1) {
			buffer.append(" AND EN.C_DV_INVEST_CLS = SEC.C_DV_INVEST_CLS ");
		}
		// 发行方式
		if (itemLevel != null && itemLevel.get("N_ISSUE") == 1) {
			buffer.append(" AND EN.C_DV_ISSUE_MODE = SEC.C_DV_ISSUE_MODE ");
		}
		// 交易属性
		if (itemLevel != null && itemLevel.get("N_CODE_DTA") == 1) {
			buffer.append(" AND EN.C_DTA_CODE = SEC.C_DTA_CODE ");
		}

		sqlString = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		return sqlString;
	}

	@Override
	public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
		// Deletes rows generated for this run date (D_INS_BEGIN) and data identifier. Rows whose
		// trade date was shifted to a later working day are still matched, because buildHbfxPojo
		// stores the run date separately.
		PreparedStatement pst = null;
		try {
			String deleteSql = " DELETE FROM T_D_AC_TRADE_IVT WHERE C_DT_CODE = 'ZQJY_HBFX' AND C_PORT_CODE = ? AND D_INS_BEGIN = ?  AND C_DATA_IDF = ?";
			pst = getDbConn().prepareStatement(deleteSql);
			Object[] paramsList = new Object[] { port, accDate, dataType };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			logErroMsg(CommInfoType.DELETE_ERROR, "债券还本数据", null);
			logger.log("核算债券还本付息前置处理：删除历史自动产生的债券还本交易数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	public void deleteByRelaId(String port, Date accDate, String dataType) throws Exception {
		// Deletes accrual rows linked to generated trades whose trade date equals accDate. The
		// sub-query reads those trades, so this delete must run before the trades themselves are
		// removed. Failures are wrapped in DataAccessException.
		PreparedStatement pstmt = null;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("DELETE T_D_AI_ACCR_DEFE WHERE C_IDEN_RELA IN ( ");
		stringBuffer.append("SELECT C_IDEN FROM T_D_AC_TRADE_IVT  WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? ");
		stringBuffer.append("AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE = 'ZQJY_HBFX') ");
		try {
			pstmt = getDbConn().prepareStatement(stringBuffer.toString());
			Object[] paramsList = new Object[] { port, accDate, dataType };
			QueryRunner.setPreStatementParams(pstmt, paramsList);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			logErroMsg(CommInfoType.DELETE_ERROR, "摊销数据", null);
			throw new DataAccessException("根据关联ID删除失败：" + ex.getMessage(), ex);
		} finally {
			DBUtils.cleanUp(pstmt);
		}
	}

	private void checkParamExist() {
		// Only logs a warning for each missing key and never stops processing. Each missing switch
		// is then treated as not ZHEN wherever it is read.
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_GP)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_GP.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_ZQ)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_ZQ.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_CWZQ)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_CWZQ.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_JJ)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.CO_FH_DZCL_JJ.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.AO_PX_FH_JSRQCL)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_PX_FH_JSRQCL.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.AO_ZQ_HS_HBFX)) {
			logWarMsg(CommInfoType.PARAM_NULL, ParamEnum.AO_ZQ_HS_HBFX.toString(), null);
		}
	}

	// 汇总登记日前成交、登记日后交收的债券买卖，用于修正库存数量
	private String buildZqjySql(boolean isAdvance) {
		// Returns a UNION ALL branch that adds bond trades executed on or before the registration
		// date but settled after it, outside the XSHE and XSHG markets. Sells count positive and
		// buys negative: a buy of 100 traded on the registration date and settling the next day
		// adds −100, and a similar sell of 50 adds +50. It has two placeholders, the EQU date and
		// the portfolio.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" UNION ALL SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
		buffer.append(" SUM(N_TD_MONEY) AS N_ORIG_MONEY, ");
		buffer.append(" SUM(N_TD_MONEY) AS N_PORT_MONEY, ");
		buffer.append(" A.C_SEC_CODE, ");
		buffer.append(" A.C_SEC_VAR_CODE, ");
		buffer.append(" A.C_DC_CODE, ");
		buffer.append(" A.C_MKT_CODE, ");
		buffer.append(" A.C_DV_INVEST_CLS, ");
		buffer.append(" A.C_DV_ISSUE_MODE, ");
		buffer.append(" A.C_DTA_CODE ");
		buffer.append(" FROM (SELECT CASE WHEN F.c_dt_code = 'ZQJY_SELL' THEN F.N_TD_AMOUNT ");
		buffer.append("        WHEN F.c_dt_code = 'ZQJY_BUY' THEN -F.N_TD_AMOUNT END AS N_AMOUNT, ");
		// 债券交易产生的金额
		buffer.append("      CASE WHEN F.c_dt_code = 'ZQJY_SELL' THEN F.N_TD_MONEY     ");
		buffer.append("        WHEN F.c_dt_code = 'ZQJY_BUY' THEN -F.N_TD_MONEY END  AS N_TD_MONEY, ");
		buffer.append("               F.C_SEC_CODE,                                                  ");
		buffer.append("               F.C_SEC_VAR_CODE,                                              ");
		buffer.append("               F.C_DC_CODE,                                                   ");
		buffer.append("               F.C_MKT_CODE,                                                  ");
		buffer.append("               F.C_DV_INVEST_CLS,                                             ");
		buffer.append("               F.C_DV_ISSUE_MODE,                                             ");
		buffer.append("               F.C_DTA_CODE  from t_d_ac_trade_ivt  F                         ");
		buffer.append("              JOIN (SELECT A.D_REG,                                           ");
		buffer.append("                      A.D_EXR,                                                ");
		buffer.append("                      A.D_FINAL,                                              ");
		buffer.append("                      A.N_EQU_RATIO_AT,                                       ");
		buffer.append("                      A.N_EQU_RATIO_PT,                                       ");
		buffer.append("                      A.C_SEC_CODE,                                           ");
		buffer.append("                      SV.C_MKT_CODE,                                          ");
		buffer.append("                      SV.N_FV_ISSUE,                                          ");
		buffer.append("                      SV.D_AI_END,                                            ");
		buffer.append("                      A.C_DC_CODE AS C_EQU_DC_CODE                            ");
		buffer.append("                 FROM T_D_MP_SEC_EQU A                                        ");
		buffer.append("                 JOIN (SELECT C_SEC_CODE, C_MKT_CODE, D_AI_END, N_FV_ISSUE    ");
		buffer.append("                        FROM T_P_SV_SEC_BASE                                  ");
		buffer.append("                       WHERE C_SEC_VAR_CODE LIKE 'ZQ%'                        ");
		buffer.append("                         AND N_CHECK_STATE = 1) SV                            ");
		buffer.append("                   ON SV.C_SEC_CODE = A.C_SEC_CODE                            ");
		buffer.append("                WHERE A.C_DS_CODE = 'DJPX_FHPX'                               ");
		buffer.append("                  AND A.N_CHECK_STATE = 1                                     ");
		// The EQU condition must match the outer query of the caller. The advance case repeats
		// getAdvancedInsertSecList's condition, and the other cases follow the same
		// AO_ZQ_HS_SCLSRQ test as getInsertSecList.
		if (isAdvance) {
			buffer.append(" AND A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
			buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
		} else if ("DJ_DJRQ".equals(actParams.actSummaryParams.get("AO_ZQ_HS_SCLSRQ"))) {
			buffer.append("                  AND A.D_REG = ? ) EQU                                       ");
		} else {
			buffer.append("                  AND A.D_EXR = ? ) EQU                                       ");
		}

		buffer.append("                 ON F.C_SEC_CODE = EQU.C_SEC_CODE                             ");
		// D_REG here resolves to the EQU column, because the trade table alias F is not used for
		// it.
		buffer.append("                  and f.C_PORT_CODE = ?                                       ");
		buffer.append("                  AND f.d_Trade <= D_REG                                      ");
		buffer.append("                  AND f.d_sett_fact > D_REG                                   ");
		// 排除沪深交易所市场的债券交易
		buffer.append("                  AND F.C_MKT_CODE NOT IN ('XSHE','XSHG')                     ");
		// In the advance case, sells traded on the working day before D_FINAL are left out of the
		// adjustment, while all matching buys still count.
		if (isAdvance) {
			// 提前到账时，不统计到账日前一个工作日的卖出
			buffer.append(" AND (f.c_dt_code = 'ZQJY_BUY' or (f.c_dt_code = 'ZQJY_SELL' and f.d_Trade <> GETDAY_MKT(F.C_MKT_CODE,EQU.D_FINAL,-1,'W') ) ) ");
		} else {
			buffer.append("                  and f.c_dt_code IN ('ZQJY_BUY','ZQJY_SELL')                 ");
		}
		// Only checked trades count, and the CASE expressions above cover only ZQJY_BUY and
		// ZQJY_SELL, which the code filters above restrict the rows to.
		buffer.append("                  AND f.N_CHECK_STATE = 1    ) A                              ");
		buffer.append(" GROUP BY A.C_SEC_CODE, ");
		buffer.append(" A.C_SEC_VAR_CODE, ");
		buffer.append(" A.C_DC_CODE, ");
		buffer.append(" A.C_MKT_CODE, ");
		buffer.append(" A.C_DV_INVEST_CLS, ");
		buffer.append(" A.C_DV_ISSUE_MODE, ");
		buffer.append(" A.C_DTA_CODE ");

		String sql = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		return sql;
	}
}
