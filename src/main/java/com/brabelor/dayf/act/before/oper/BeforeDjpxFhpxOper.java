/*
 * Creates and refreshes dividend and interest payout entries (code DJPX_FHPX) for one port and
 * accounting date. beforeBusinessOper loads the security and market caches into fields and warns
 * about missing settings. It then runs updateOper, which rewrites the money of existing entries as
 * A + B, and insertOper, which creates new entries in up to three passes. Each pass selects
 * holdings from stock statistics joined to entitlement records, computes A from stock balances in
 * calcA and B from pending trade interest in getTradeIncome, then derives equity money, settlement
 * money and date per holding before inserting. A, B and update all rely on the getKeyNew key
 * layout.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.djpx.service.impl.DjpxService;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.oper.LcjxEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.equityRatioSet.service.impl.EquityRatioSetService;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;
import com.brabelor.uco.support.comm.pojo.TdSettCa;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISettCaDataService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.ParamEnum;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 对价派息分红派息业务的前置处理
 */
public class BeforeDjpxFhpxOper extends AbBeforeBusinessOper {
	public BeforeDjpxFhpxOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Most methods read actParams.actSummaryParams or actParams.actLevel directly, so a parameter
	 * set must be in place before beforeBusinessOper, getSecList or the ...ForOther methods run;
	 * checkParamExist is the first to dereference it.
	 */
	public void setActParams(AdmPortActParams actParams) {
		this.actParams = actParams;
	}

	/**
	 * Filled by beforeBusinessOper, setParams or getTradeIncomeForOther. calcTradeMoney,
	 * calcFiSettleMoney, getDcCodeBySec and getHdayCodeBySec dereference it without a null check,
	 * so one of those three must run first.
	 */
	private SecBaseCache secCache = null; // 证券代码缓存
	/**
	 * Read by getSettleDateByParam, insert, getHdayCodeBySec and the OTC check in calcTradeMoney;
	 * it is loaded at the same points as secCache.
	 */
	private MktCache mktCache = null; // 市场代码缓存
	/**
	 * Only setParams assigns this. When it is non-null, getInsertSecList() appends a filter, so
	 * the regular pass, and getSecList, return rows for this one security only.
	 */
	private String secCode = null;

	
	/**
	 * 分红派息前置处理：更新已存在的分红派息交易数据，并插入新的分红派息交易数据
	 */
	@Override
	public void beforeBusinessOper(String port, Date accDate,
			String businessType) throws Exception {

		// The update runs before the inserts, so its query sees only entries that existed when
		// this run started; rows written by insertOper keep the amounts computed for them there
		// and are not overwritten with the plain A + B.
		try {
			// 初始化证券代码缓存、市场代码缓存
			secCache = (SecBaseCache) CacheManager.getInstance().getCache(
					CacheGroup.SECBASE);
			mktCache = (MktCache) CacheManager.getInstance().getCache(
					CacheGroup.MKT);
			// 检查系统参数是否存在
			checkParamExist();
			// 更新操作
			updateOper();
			// 插入操作
			insertOper();
		} catch (Exception e) {
			// A null cache shows which cache failed to load, so each is logged before the generic
			// insert error; the exception is then rethrown unchanged.
			if (mktCache == null) {
				logCacheErro(FunEnum.exchange.toString());
			}
			if (secCache == null) {
				logCacheErro(FunEnum.sec.toString());
			}
			this.logErroMsg(CommInfoType.INSERT_ERROR, "对价派息分红派息数据",
					null);
			logger.log(
					"估值核算债券兑付业务前置处理：对价派息分红派息核算前插入或者更新流水数据失败",
					e);
			throw e;
		}

	}
	
	private void insertOper() throws Exception {

		try {
			// checkParam joins the names of the per-variety settings that are ZHEN. An empty
			// result skips the first pass, which limits varieties through buildSecVarCond to
			// exactly those settings.
			String param = checkParam();

			if (!StringUtil.IsNullOrEmpty(param)) {
				// 获取可插入的证券集合(按证券账务处理参数筛选)
				List<SecTradeEntity> secList = getInsertSecList(param);

				// An empty list skips calcA and getTradeIncome. Each pass builds its own A and B
				// maps, because both are keyed per holding and computed only for that pass's list.
				if (!secList.isEmpty()) {
					// 计算原币A
					HashMap<String, Double> aMap = calcA(secList, accDate);
					// 计算利息B
					HashMap<String, Double> bMap = getTradeIncome(secList);
					// 插入交易数据
					insertTrades(aMap, bMap, secList);
				}
			}

			// 获取可插入的证券集合
			List<SecTradeEntity> secList = getInsertSecList();

			// Second pass: holdings that getInsertSecList() finds for entitlements matching
			// accDate under the AO_PX_FH_SCRQ and AO_ZQ_HS_SCLSRQ settings, narrowed to secCode
			// when setParams gave one.
			if (!secList.isEmpty()) {
				// 计算原币A
				HashMap<String, Double> aMap = calcA(secList, accDate);
				// 计算利息B
				HashMap<String, Double> bMap = getTradeIncome(secList);
				// 插入交易数据
				insertTrades(aMap, bMap, secList);
			}

			// 获取对价派息分红派息信息
			List<SecEqu> djpxMesList = getDjpxMes();

			// Third pass: entitlements registered on accDate whose ex-date comes earlier are
			// handled one record at a time, each with holdings counted at the day before its own
			// ex-date.
			if (!djpxMesList.isEmpty()) {

				for (SecEqu djpxMesPojo : djpxMesList) {
					// 获取可插入的证券集合
					List<SecTradeEntity> qdSecList = getQdInsertSecList(djpxMesPojo);

					// calcA receives this record's ex-date, but statsSecStock_KeyToString uses
					// that date only when AO_PX_FH_SCRQ is DJ_DJRQ; otherwise stock is still taken
					// at the day before accDate.
					if (qdSecList.isEmpty()) {
						continue;
					}

					// 计算原币A
					HashMap<String, Double> mapA = calcA(qdSecList,
							DateUtil.toDate(djpxMesPojo.getD_EXR()));
					// 计算利息B
					HashMap<String, Double> mapB = getTradeIncome(qdSecList);
					// 插入交易数据
					insertTrades(mapA, mapB, qdSecList);
				}
			}
		} catch (Exception e) {
			// Logs the insert error for whichever pass failed and rethrows, so
			// beforeBusinessOper's handler logs the failure a second time with cache details.
			this.logErroMsg(CommInfoType.INSERT_ERROR, "对价派息分红派息数据",
					null);
			throw e;
		}
	}

	/**
	 * Set-up for callers outside beforeBusinessOper: fills port, date, connection and both caches.
	 * A non-null secCode narrows getInsertSecList() and therefore getSecList to one security.
	 */
	public void setParams(Connection conn, String port, Date accDate,
			String secCode) {
		this.port = port;
		this.accDate = accDate;
		this.secCode = secCode;
		setDbConn(conn);
		secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
	}

	/**
	 * 插入交易数据 插入交易表
	 * 
	 * @param aMap
	 *            HashMap<String, Double> 包含所有证券的A
	 * @param bMap
	 *            HashMap<String, Double> 包含所有证券的B
	 * @param secList
	 *            List<SecTradeEntity> 需要插入交易数据的证券集合
	 * @return int 返回插入行数
	 */
	private int insertTrades(HashMap<String, Double> aMap,
			HashMap<String, Double> bMap, List<SecTradeEntity> secList)
			throws Exception {
		// 获取待插入的交易pojo对象集合
		List<Djpx> djpxList = getInsertTradeList(aMap, bMap, secList);

		// 插入交易数据
		DjpxService djpxService = new DjpxService();

		// Rows go in one by one through DjpxService on this object's connection; the returned
		// count is the list size, not a count reported by the database.
		for (Djpx onePojo : djpxList) {
			djpxService.insert(onePojo,this.getDbConn());
		}

		return djpxList.size();
	}

	/**
	 * 获取待插入的交易pojo对象集合
	 * 
	 * @param aMap
	 *            HashMap<String, Double> 包含所有证券的A
	 * @param bMap
	 *            HashMap<String, Double> 包含所有证券的B
	 * @param secList
	 *            List<SecTradeEntity> 需要插入交易数据的证券集合
	 * @return List<Djpx> 待插入的交易pojo对象集合
	 */
	private List<Djpx> getInsertTradeList(HashMap<String, Double> aMap,
			HashMap<String, Double> bMap, List<SecTradeEntity> secList)
			throws Exception {
		// 待插入的交易pojo对象集合
		List<Djpx> djpxList = new ArrayList<Djpx>();
		// 获取利息相关参数含义
		HashMap<String, FiAct> fiActPlan = FiParaHandler.getInstance()
				.queryFiActSettings(getDbConn(), port, accDate);
		// 根据证券代码集合获取每百元的分红处理
		HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap = this
				.getBatchFiPerHundredInterest(secList);

		// 循环处理
		for (SecTradeEntity secTradeEntity : secList) {
			// 根据A的计算口径和核算参数获取结算日期
			Date settleDate = getSettleDateByParam(secTradeEntity);
			// 计算证券的原币金额
			double equityMoney = calcTradeMoney(secTradeEntity, aMap, bMap);
			// 结算金额的计算 (如果不处理直接=原币金额)
			double settleMoney = calcSettleMoney(fiActPlan, fiPerHunIntMap,
					secTradeEntity, equityMoney);
			// 将证券pojo对象build为分红pojo对象
			Djpx tradePojo = buildDjpxPojo(secTradeEntity, settleMoney,
					equityMoney, settleDate);

			// A holding is dropped only when both amounts are exactly zero, after buildDjpxPojo
			// has already run for it, settlement-account lookup included. A row with zero equity
			// but nonzero settlement money is kept.
			if (equityMoney == 0.0 && settleMoney == 0.0) {
				continue;
			}

			djpxList.add(tradePojo);
		}

		return djpxList;
	}

	/**
	 * 计算结算金额
	 * 
	 * @param fiActPlan
	 *            HashMap<String, FiAct> 参数方案设置
	 * @param fiPerHunIntMap
	 *            HashMap<String, FiPerHundredInterestBean>
	 * @param secPojo
	 *            SecTradeEntity pojo对象
	 * @param equityMoney
	 *            原币金额
	 * @return double 结算金额
	 */
	private double calcSettleMoney(HashMap<String, FiAct> fiActPlan,
			HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
			SecTradeEntity secPojo, double equityMoney) throws Exception {
		// 结算金额
		double settleMoney = 0d;
		// 债券或者指定账户类型的配售股：按利息方式计算
		if (secPojo.getSecVariety().startsWith("ZQ")
				|| (secPojo.getSecVariety().contains("YXG")&& VocabularyConsts.HSLX_JRFZ.equals(secPojo.getAccountCode()))) {
			// Bonds, and YXG varieties whose account code equals VocabularyConsts.HSLX_JRFZ, go
			// through the interest rules. getBatchFiPerHundredInterest applies the same test,
			// negated, when choosing codes for its batch lookup, so both must change together.
			settleMoney = calcFiSettleMoney(fiActPlan, fiPerHunIntMap,
					secPojo, equityMoney);
		} else if (secPojo.getMarket().equals(VocabularyConsts.HKCG)||VocabularyConsts.HKCS.equalsIgnoreCase(secPojo.getMarket())) {
			// 港股通市场按汇率表达式换算
			settleMoney = ComputeUtil.calcPortMoneyBaseErExpr(equityMoney,
					actParams.getRatePlatExpressions(
							secPojo.getAideCury(),
							secPojo.getMarket()	));
		}

		else {
			// 其余情况结算金额=原币金额
			settleMoney = equityMoney;
		}
		//处理结算金额的截位方式
		if(secPojo.getcJwCode() == null && secPojo.getnBlws() ==null){
			// The default two-place rounding applies only when the entitlement gives neither a
			// truncation code nor a place count. If either is set, the amount stays as the chosen
			// branch produced it, including the Hong Kong rate conversion and the plain copy of
			// equity money.
			settleMoney = YssD.round(settleMoney, 2);
		}

		return settleMoney;
	}

	/**
	 * 计算利息的结算金额
	 * 
	 * @param fiActPlan
	 *            HashMap<String, FiAct> 参数方案设置
	 * @param fiPerHunIntMap
	 *            HashMap<String, FiPerHundredInterestBean>
	 * @param secPojo
	 *            SecTradeEntity 证券pojo对象
	 * @param equityMoney
	 *            原币金额
	 * @return double 结算金额
	 */
	private double calcFiSettleMoney(HashMap<String, FiAct> fiActPlan,
			HashMap<String, FiPerHundredInterestBean> fiPerHunIntMap,
			SecTradeEntity secPojo, double equityMoney) throws Exception {
		// 结算金额
		double settleMoney = 0d;
		//截位方式
		String cJwCode = secPojo.getcJwCode();
		//保留位数
		String nBlws = secPojo.getnBlws();
		// 获取债券pojo对象
		SecBase secInfo = secCache.getCacheByKey(secPojo.getSecCode());
		// 计息处理方式
		String fhpxMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan,
				secPojo.getMarket(), secPojo.getSecVariety(),
				secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
				secPojo.getInvestClass(), secPojo.getSecCode());
		// The payout-to-account mode replaces fhpxMode unless it is a single space, which the code
		// treats as not set. jxllMode, read next, is compared with the resulting mode in the
		// branches below.
		String pxdzMode = FiParaHandler.getInstance().getFiAccountMode(
				fiActPlan, secPojo.getMarket(), secPojo.getSecVariety(),
				secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
				secPojo.getInvestClass(), secPojo.getSecCode());
		// 设置了派息到账方式时优先使用
		if (!" ".equals(pxdzMode)) {
			fhpxMode = pxdzMode;
		}
		// 计息利率计算方式
		String jxllMode = FiParaHandler.getInstance().getFiInterestMode(
				fiActPlan, secPojo.getMarket(), secPojo.getSecVariety(),
				secInfo == null ? null : secInfo.getC_DV_AI_MOD(),
				secPojo.getInvestClass(), secPojo.getSecCode());

		// 每百元的分红处理
		FiPerHundredInterestBean fiPerInterest = null;

		// The batch map is keyed by security code followed by the formatted registration date
		// (dueSettleDate). A miss leads each branch below to fiPerHundredFailed for this one
		// security. jwlx falls back to JW_TRUNC when AO_PX_FH_YHJZQJWFS is absent.
		if (fiPerHunIntMap.containsKey(secPojo.getSecCode()
				+ YssFun.formatDate(secPojo.getDueSettleDate()))) {
			fiPerInterest = fiPerHunIntMap.get(secPojo.getSecCode()
					+ YssFun.formatDate(secPojo.getDueSettleDate()));
		}
		//截位方式
		String  jwlx = actParams.actSummaryParams.get(VocabularyConsts.AO_PX_FH_YHJZQJWFS) == null? VocabularyConsts.JW_TRUNC :actParams.actSummaryParams.get(VocabularyConsts.AO_PX_FH_YHJZQJWFS);

		// 核算日期在除权日之前
		if (this.accDate.before(secPojo.getTradeDate())
				&& fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {
			// 每百元分红可能为null
			if (fiPerInterest != null) {
				// Before the ex-date with an after-tax payout mode: calcSettMoney takes after-tax
				// per-hundred interest for other markets and before-tax for XCFE. The two
				// date-based branches come first, so while accDate precedes the ex-date jxllMode
				// is never consulted.
				settleMoney =calcSettMoney(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue(),fiPerInterest.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
			} else {
				FiPerHundredInterestBean fiPerPojo = this
						.fiPerHundredFailed(secPojo);

				if (fiPerPojo != null) {
					settleMoney = calcSettMoney(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue(),fiPerPojo.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
				} else {
					// With neither a batch value nor a single calculation, the settlement amount
					// falls back to the equity amount.
					settleMoney = equityMoney;
				}
			}
			// 核算日期在除权日之前
		} else if (this.accDate.before(secPojo.getTradeDate())
				&& fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {
			// 每百元分红可能为null
			if (fiPerInterest != null) {
				// Before the ex-date with a before-tax payout mode, both rate arguments are
				// before-tax, so XCFE and other markets use the same rate.
				settleMoney = calcSettMoney(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue(),fiPerInterest.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
			} else {
				FiPerHundredInterestBean fiPerPojo = this
						.fiPerHundredFailed(secPojo);

				if (fiPerPojo != null) {
					settleMoney = calcSettMoney(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue(),fiPerPojo.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
				} else {
					settleMoney = equityMoney;
				}
			}
			// 分红处理方式与计息方式一致
		} else if ((fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER) && jxllMode
				.equals(VocabularyConsts.INTEREST_MODE_AFTER))
				|| (fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE) && jxllMode
						.equals(VocabularyConsts.INTEREST_MODE_BEFORE))) {
			// Reached only when accDate is not before the ex-date or the payout mode is neither of
			// the two above. When payout and interest modes agree, the equity amount is reused as
			// the settlement amount.
			settleMoney = equityMoney;
			// 计算利率所得税后
		} else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_AFTER) || jxllMode
				.equals(VocabularyConsts.INTEREST_MODE_UN))
				&& fhpxMode.equals(VocabularyConsts.SHARE_MODE_BEFORE)) {

			if (fiPerInterest != null) {
				// Interest mode INTEREST_MODE_AFTER or INTEREST_MODE_UN with a before-tax payout:
				// the settlement amount is recomputed from before-tax per-hundred interest.
				settleMoney = calcSettMoney(secPojo.getJysl(), fiPerInterest.getBeforeTaxInterestDue(),fiPerInterest.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
			} else {
				FiPerHundredInterestBean fiPerPojo = this
						.fiPerHundredFailed(secPojo);

				if (fiPerPojo != null) {
					settleMoney = calcSettMoney(secPojo.getJysl(), fiPerPojo.getBeforeTaxInterestDue(),fiPerPojo.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
				} else {
					settleMoney = equityMoney;
				}
			}
			// 计算利率所得税前
		} else if ((jxllMode.equals(VocabularyConsts.INTEREST_MODE_BEFORE) || jxllMode
				.equals(VocabularyConsts.INTEREST_MODE_UN))
				&& fhpxMode.equals(VocabularyConsts.SHARE_MODE_AFTER)) {

			if (fiPerInterest != null) {
				// Interest mode INTEREST_MODE_BEFORE or INTEREST_MODE_UN with an after-tax payout:
				// other markets use after-tax interest and XCFE before-tax, since calcSettMoney
				// picks its argument by market.
				settleMoney = calcSettMoney(secPojo.getJysl(), fiPerInterest.getAfterTaxInterestDue(),fiPerInterest.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
			} else {
				FiPerHundredInterestBean fiPerPojo = this
						.fiPerHundredFailed(secPojo);

				if (fiPerPojo != null) {
					settleMoney = calcSettMoney(secPojo.getJysl(), fiPerPojo.getAfterTaxInterestDue(),fiPerPojo.getBeforeTaxInterestDue(),secPojo.getMarket(),jwlx,cJwCode,nBlws);
				} else {
					settleMoney = equityMoney;
				}
			}
		} else {
			// 其余情况默认为原币
			settleMoney = equityMoney;
		}

		return settleMoney;
	}
	/**
	 * 结算金额计算
	 */
	private double calcSettMoney(double jysl,double noXcfeTax,double XcfeTac,String mkt,String jwlx,String cJwCode,String nBlws)throws Exception{
		double settleMoney= 0.0;
		// XCFE uses the third argument, where callers pass before-tax interest; other markets use
		// the second. Either is multiplied by the quantity. Example with JW_TRUNC and two places:
		// 10 × 1.2345 = 12.345, kept as 12.34.
		if(mkt.equalsIgnoreCase("XCFE")){
			if(!StringUtil.IsNullOrEmptyT(cJwCode)){
				settleMoney = this.jwCodeBlws(cJwCode, nBlws, YssD.mul(jysl, XcfeTac));
			}else{
				// Without a truncation code, XCFE goes through formatValue with the jwlx mode and
				// other markets through roundIt; both keep two places.
				settleMoney = YssFun.formatValue(YssD.mul(jysl, XcfeTac), jwlx, 2);
			}
		}else{
			if(!StringUtil.IsNullOrEmptyT(cJwCode)){
				settleMoney = this.jwCodeBlws(cJwCode, nBlws, YssD.mul(jysl, noXcfeTax));
			}else{
				settleMoney =YssFun.roundIt(YssD.mul(jysl, noXcfeTax), 2);
			}
		}
		return settleMoney;
	}
	

	/**
	 * 批量结果中没有时，单独计算登记日的每百元分红
	 * 
	 * @param secPojo
	 *            SecTradeEntity 债券pojo对象
	 * @return FiPerHundredInterestBean 每百元分红
	 */
	private FiPerHundredInterestBean fiPerHundredFailed(SecTradeEntity secPojo)
			throws Exception {
		// Fallback for a batch miss: computes per-hundred interest for this one security at its
		// registration date, with fresh log and record objects, and returns the first result or
		// null when nothing comes back.
		AdmFiPerHundredInterest fiPerOper = new AdmFiPerHundredInterest();
		List<String> secs = new ArrayList<String>();
		secs.add(secPojo.getSecCode());

		List<FiPerHundredInterestBean> fiPerPojo = fiPerOper
				.calcPerHundredInterest(secs, secPojo.getDueSettleDate(),
						new PubInitExecuteDetailLog(),new BEN_RECORD());

		if (fiPerPojo == null || fiPerPojo.isEmpty()) {
			return null;
		} else {
			return fiPerPojo.get(0);
		}
	}

	/**
	 * 批量查询债券的每百元分红
	 * 
	 * @param secList
	 *            List<SecTradeEntity> 证券集合
	 * @return HashMap<String, FiPerHundredInterestBean> 每百元分红集合
	 */
	private HashMap<String, FiPerHundredInterestBean> getBatchFiPerHundredInterest(
			List<SecTradeEntity> secList) throws Exception {
		Date maxDate = null;
		Date minDate = null;
		String secCodes = "";

		// 组装批量查询的sql条件
		for (SecTradeEntity secTradeEntity : secList) {
			// Keeps only holdings that calcSettleMoney sends through the interest rules; for all
			// others no per-hundred interest is needed.
			if (!secTradeEntity.getSecVariety().startsWith("ZQ") && (!secTradeEntity.getSecVariety().contains("YXG")|| !VocabularyConsts.HSLX_JRFZ.equals(secTradeEntity.getAccountCode()))) {
				continue;
			}

			// Codes are comma-joined as they appear, so a security held in several groups is
			// listed more than once.
			secCodes += secTradeEntity.getSecCode() + ",";

			// The first qualifying holding seeds both bounds and later ones widen them, giving the
			// registration-date range for the batch query. If nothing qualifies, an empty code
			// string and null dates are passed on.
			if (maxDate == null && minDate == null) {
				maxDate = secTradeEntity.getDueSettleDate();
				minDate = secTradeEntity.getDueSettleDate();
			}

			if (maxDate != null
					&& secTradeEntity.getDueSettleDate().after(maxDate)) {
				maxDate = secTradeEntity.getDueSettleDate();
			}

			if (minDate != null
					&& secTradeEntity.getDueSettleDate().before(minDate)) {
				minDate = secTradeEntity.getDueSettleDate();
			}
		}

		secCodes = StringUtil.delLastSplitMark(secCodes, ",");
		// 批量查询
		return AdmFiPerHundredInterest.getBatchFiHundInt(this.getDbConn(),
				secCodes, maxDate, minDate);
	}

	/**
	 * 计算证券的原币金额
	 * 
	 * @param secPojo
	 *            SecTradeEntity 证券pojo对象
	 * @param aMap
	 *            HashMap<String, Double> 包含所有证券的A
	 * @param bMap
	 *            HashMap<String, Double> 包含所有证券的B
	 * @return double 计算结果
	 */
	private double calcTradeMoney(SecTradeEntity secPojo,
			HashMap<String, Double> aMap, HashMap<String, Double> bMap)
			throws Exception {
		double equtiyMoney = 0d;
		// A
		double a = 0d;
		// B
		double b = 0d;
		//判断证券是否存在
		SecBase sec = secCache.getCacheByKey(secPojo.getSecCode());
		// A security missing from the cache yields zero equity; the row is still kept later if its
		// settlement amount comes out nonzero.
		if(sec == null){
			return equtiyMoney;
		}
		//普通的债券和本金固定或浮动利息的理财产品，原币 = A + B
		if (secPojo.getSecVariety().startsWith("ZQ")
			|| (secPojo.getSecVariety().startsWith("LC") && (VocabularyConsts.FIXED.equals(sec.getC_DV_PI_MOD())||VocabularyConsts.FLOAT.equals(sec.getC_DV_PI_MOD())))
			|| (secPojo.getSecVariety().contains("YXG")&& "HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode()))) {
			// 获取A
			if (aMap.containsKey(getKeyNew(secPojo))) {
				// This branch covers bonds, LC varieties with FIXED or FLOAT mode, and YXG with
				// account HSLX_JRFZ, and sums A and B. A comes from aMap under the getKeyNew key;
				// a holding missing from aMap contributes zero.
				a = aMap.get(getKeyNew(secPojo));
			}	
			// 获取B
			if (bMap.containsKey(getKeyNew(secPojo))) {
				// B is taken, and adjusted below, only when bMap holds the key. getTradeIncome
				// stores zero for non-bond holdings, and a missing key leaves B at zero.
				b = bMap.get(getKeyNew(secPojo));
				
				// 获取利息参数
				HashMap<String, FiAct> fiActPlan = null;

				// A SQLException here is only logged; fiActPlan stays null and is passed on to
				// FiParaHandler as is.
				try {
					fiActPlan = FiParaHandler.getInstance().queryFiActSettings(
							getDbConn(), port, accDate);
				} catch (SQLException e) {
					logger.log(e.getMessage());
				}
				
				//分红派息处理方式
				String cqMode = FiParaHandler.getInstance().getFiFhpxMode(fiActPlan,
						secPojo.getMarket(), secPojo.getSecVariety(),
						sec == null ? null : sec.getC_DV_AI_MOD(),
						secPojo.getInvestClass(), secPojo.getSecCode());
				//获得处理方式
				String hsMode = FiParaHandler.getInstance().getAoMode(fiActPlan, secPojo.getMarket(), secPojo.getSecVariety());
				//如果处理方式为全额参与，就使得b=0，既不用参与利息的处理；
				if(VocabularyConsts.FULL_FARE.equals(hsMode)){
					// With the FULL_FARE mode B is discarded, so the equity amount is A alone.
					b=0d;
					//按净价参与分红要除去应纳税额
				}else if(VocabularyConsts.NP_ADDTAX.equals(hsMode) && "XCFE".equals(secPojo.getMarket()) && secPojo.getSecVariety().startsWith("ZQ") 
						&& "AFTER_FAX".equals(cqMode)){
					//获取证券的利率折算率
					SecBase secBase = secCache.getCacheByKey(secPojo.getSecCode() == null ? " " : secPojo.getSecCode() );
					BigDecimal zqRate = secBase == null ? BigDecimal.ZERO : secBase.getN_RATE();
					// Net-price participation on an XCFE bond paid after tax keeps only the
					// untaxed share of B. Example: B = 100 and rate 0.2 give 100 × (1 − 0.2) =
					// 80.00; a security missing from the cache uses rate zero and B stays 100.
					b = YssD.round(YssD.mul(b, YssD.sub(BigDecimal.ONE, zqRate)), 2);
				}
				
			}
			
			// 原币
			equtiyMoney = YssD.add(a, b);
			
			String cJwCode = secPojo.getcJwCode();//截位方式
			String nBlws = secPojo.getnBlws();//保留位数
			// An entitlement truncation code takes precedence; otherwise formatValue uses the mode
			// that truncType picks for the variety, at two places.
			if(!StringUtil.IsNullOrEmptyT(cJwCode)){
				equtiyMoney = this.jwCodeBlws(cJwCode, nBlws, equtiyMoney);
			}else{
				equtiyMoney = YssFun.formatValue(equtiyMoney, truncType(secPojo.getSecVariety()), 2);
			}
		}
		else {
			// Other varieties: equity is quantity times a ratio from the entitlement, chosen by
			// the equity ratio setting for this port, market and invest class.
			EquityRatioSetService equitysetservice = new EquityRatioSetService();
			String equityBcode=equitysetservice.getEquityBlSet(port,secPojo.getMarket(),secPojo.getInvestClass());
			// A null or single-space setting becomes the income-ratio choice when AO_PX_FH_SHPX is
			// ZHEN; otherwise it falls to the interest-ratio branch below.
			if((equityBcode == null || " ".equals(equityBcode)) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.AO_PX_FH_SHPX))){
				equityBcode = "QYBL_QYBL_QH"; 
			}
			Mkt mkt = mktCache.getCacheByKey(sec.getC_MKT_CODE()); 
			// In an OTC market when ex-date equals registration date, the quantity becomes the
			// ZQTZ_CB balance for this security at accDate, or stays when statistics return null.
			// The entity is changed in place, so later readers of getJysl see the new value.
			if(("OTC").equals(mkt.getC_DV_MKT_TYPE())&& secPojo.getTradeDate().equals(secPojo.getDueSettleDate())){		//场外市场且除权日等于登记日时，按当日库存数量计算
				Date registerDate = accDate;
				ArithResult yslxStock = AdmStockStats.statsActItemBalance(this.getDbConn(), port, null, registerDate, AccountItems.ZQTZ_CB.name(), 
						" AND A.C_SEC_CODE = '"+secPojo.getSecCode()+"'");
				secPojo.setJysl( yslxStock == null ? secPojo.getJysl() : yslxStock.getAmount().doubleValue());
			}
			// QYBL_QYBL_QH multiplies by income (N_EQU_RATIO_AT); any other choice by interest
			// (N_EQU_RATIO_PT). Example: quantity 1000 × ratio 0.25 = 250.00 before truncation.
			if("QYBL_QYBL_QH".equals(equityBcode)){ // 权益比例，权益比例
				String cJwCode = secPojo.getcJwCode();//截位方式
				String nBlws = secPojo.getnBlws();//保留位数
				if(!StringUtil.IsNullOrEmptyT(cJwCode)){
					equtiyMoney =this.jwCodeBlws(cJwCode, nBlws, YssD.mul(secPojo.getJysl(), secPojo.getIncome()));
				}else{
					equtiyMoney = YssFun.formatValue(YssD.mul(secPojo.getJysl(), secPojo.getIncome()), truncType(secPojo.getSecVariety()), 2);
				}
			}else{ 											// 权益比例，利息比例
				String cJwCode = secPojo.getcJwCode();//截位方式
				String nBlws = secPojo.getnBlws();//保留位数
				if(!StringUtil.IsNullOrEmptyT(cJwCode)){
					equtiyMoney =this.jwCodeBlws(cJwCode, nBlws, YssD.mul(secPojo.getJysl(), secPojo.getInterest()));
				}else{
					equtiyMoney = YssFun.formatValue(YssD.mul(secPojo.getJysl(), secPojo.getInterest()), truncType(secPojo.getSecVariety()), 2);
				}
			}
			
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			// For an ETF port of RQFII type with RQ_ZB_RQFIIMS equal to JSJJ_HFMS, the amount
			// above is replaced by quantity × ratio × 0.9 using truncType() and no entitlement
			// code; the ratio follows AO_PX_FH_SHPX, not equityBcode. Example: 1000 × 0.25 × 0.9 =
			// 225.00.
			Port portInfo = (Port) portCache.getCacheByKey(port);
			//ETF组合：RQFII类型的ETF，权益金额按0.9计算
			if(portInfo != null && portInfo.getC_DAT_CLS().equals(VocabularyConsts.CLS_ETF)){
				
				EtfParamDAO paramDAO = new EtfParamDAO();
				paramDAO.setDbConn(this.getDbConn());
				//查询Etf基金信息
				Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
				if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())){
					//RQFII模式为JSJJ_HFMS时
					if(actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS")!=null&&((String)actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS")).equals("JSJJ_HFMS")){
						
						if(VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(VocabularyConsts.AO_PX_FH_SHPX))){
							equtiyMoney =YssFun.formatValue(YssD.mul(secPojo.getJysl(), secPojo.getIncome(),0.9),truncType(),2);
						}else{
							equtiyMoney =YssFun.formatValue(YssD.mul(secPojo.getJysl(), secPojo.getInterest(),0.9), truncType(),2);
						}
					}
				}
			}
			

		}
		return equtiyMoney;
	}

	/**
	 * 截位保留小数的方式
	 */
	private double jwCodeBlws(String cJwCode, String nBlws, double value) {
		// A null or blank place count means two places; a non-numeric one makes Integer.parseInt
		// throw NumberFormatException.
		int n_nBlws = 2;
		if (nBlws == null || "".equals(nBlws.trim())) {
			nBlws = "2";
		}
		n_nBlws = Integer.parseInt(nBlws);

		// JW_ROUND and JW_XXSR both use roundIt and differ only in its boolean flag; JW_XSSR goes
		// through nJwTypeMethod; any other code returns the value unchanged.
		if (cJwCode.equals("JW_ROUND")) {// 四舍五入
			value = YssFun.roundIt(value, n_nBlws, false);

		} else if (cJwCode.equals("JW_TRUNC")) {// 截位:直接截取
			// JW_TRUNC cuts the value down to the configured places. Example: 12.789 kept to 2
			// gives 12.78.
			value = BigDecimal.valueOf(value).setScale(n_nBlws, BigDecimal.ROUND_DOWN).doubleValue();
		} else if (cJwCode.equals("JW_XSSR")) {// 先四后入
			value = nJwTypeMethod(value, "JW_XSSR", n_nBlws);
		} else if (cJwCode.equals("JW_XXSR")) {// 先入后四
			value = YssFun.roundIt(value, n_nBlws, true);
		}
		return value;
	}

	/**
	 * 方法说明：根据不同的截位处理的类型 对 字段value 进行相应的处理
	 * 
	 * @param jwlx
	 *            截位方式
	 * @param blws
	 *            保留位数
	 * @param value
	 *            处理的字段值
	 */
	private double nJwTypeMethod(double value, String jwlx, int blws) {
		// This works on the plain text form of the double, never on the exponent form.
		String tempValue = BigDecimal.valueOf(value).toPlainString();
		int pointLoc = 0;
		double tempJwDecima = 0d;// 截位数字
		pointLoc = tempValue.indexOf("."); // 小数点的位置
		// Text without a decimal point returns the value unchanged.
		if (pointLoc > 0) {
			// Padding with zeros keeps the one-digit substring below in range when the value has
			// fewer decimals than blws + 1.
			tempValue += "0000000000";
			// 保留位数的下一位数字>0时，截位后加上10的-blws次方
			if (jwlx.equals("JW_XSSR")) {
				String pointStr = tempValue.substring(pointLoc + 1);
				// Only the digit right after the kept places is tested. Example with blws 2:
				// 12.341 has next digit 1, so 12.34 + 0.01 = 12.35; 12.3401 has next digit 0 and
				// stays 12.34.
				String numLoc = pointStr.substring(blws, blws + 1);

				int numPos = Integer.parseInt(numLoc);
				if (numPos > 0) {
					tempJwDecima = this.jwDecimal(blws);
				}
				value = this.jwDecimalForward(value, blws, pointLoc, tempValue)
						+ tempJwDecima;
			} else { // 其他截位方式返回0
				// Any mode other than JW_XSSR yields 0; jwCodeBlws calls this only with JW_XSSR.
				value = 0;
			}
		}
		return value;
	}

	/**
	 * 方法说明：返回10的-blws次方
	 * 
	 * @param blws
	 * @return
	 */
	private double jwDecimal(int blws) {
		// Covers 0 to 4 places; any other count returns 0, so nJwTypeMethod then only truncates
		// and adds no step.
		double tempDouble = 0d;

		if (blws == 0) {// 例： 12345.22 保留0位，那么value为12346
			tempDouble = 1;
		} else if (blws == 1) {// 例： 12345.22 保留1位，那么value为12345.3
			tempDouble = 0.1;
		} else if (blws == 2) {
			tempDouble = 0.01;
		} else if (blws == 3) {
			tempDouble = 0.001;
		} else if (blws == 4) {
			tempDouble = 0.0001;
		}
		return tempDouble;
	}

	/**
	 * 方法说明：截位处理，取小数点后面0至blws位
	 * 
	 * @param value
	 * @param blws
	 * @param pointLoc
	 * @param tempValue
	 * @return
	 */
	private double jwDecimalForward(double value, int blws, int pointLoc,
			String tempValue) {
		double tempDouble = 0d;
		String tempS = "";
		// Keeps the integer part, the point and blws digits, then parses. Example:
		// "12.3450000000000" with pointLoc 2 and blws 2 gives "12.34"; with blws 0 it gives "12.",
		// which parses to 12.0.
		tempS = tempValue.substring(0, pointLoc + blws + 1);
		tempDouble = Double.parseDouble(tempS);
		return tempDouble;
	}

	private String truncType() {
		// 截位方式 四舍五入
		String truncType = actParams.actSummaryParams
				.get(VocabularyConsts.AO_PX_FH_BLWS);
		// Reads only AO_PX_FH_BLWS and defaults to JW_ROUND; the RQFII ETF path uses it whatever
		// the variety.
		if (StringUtil.IsNullOrEmpty(truncType)) {
			truncType = VocabularyConsts.JW_ROUND;
		}
		return truncType;
	}

	private String truncType(String secVarCode) {
		// 债券和股票截位方式 四舍五入
		String truncType = actParams.actSummaryParams
				.get(VocabularyConsts.AO_PX_FH_BLWS);
		// 基金截位方式 四舍五入
		String truncType2 = actParams.actSummaryParams
				.get(VocabularyConsts.AO_PX_JJFH_BLWS);
		// JJ and LC varieties read AO_PX_JJFH_BLWS and every other variety AO_PX_FH_BLWS; each
		// defaults to JW_ROUND when blank.
		if (secVarCode.startsWith("JJ") || secVarCode.startsWith("LC")) {
			if (StringUtil.IsNullOrEmpty(truncType2)) {
				truncType2 = VocabularyConsts.JW_ROUND;
			}
			return truncType2;
		}
		if (StringUtil.IsNullOrEmpty(truncType)) {
			truncType = VocabularyConsts.JW_ROUND;
		}
		return truncType;
	}

	/**
	 * 获取存储证券交易pojo对象的key
	 * 
	 * @param secPojo
	 *            SecTradeEntity 交易pojo对象
	 * @return String key值
	 */
	private String getKey(SecTradeEntity secPojo) {
		// Same layout as getKeyNew without the trade account and channel, so its keys differ from
		// the aMap and bMap keys.
		return this.port + secPojo.getSecCode() + secPojo.getTradeAttribute()
				+ secPojo.getIssueMode() + secPojo.getInvestClass();
	}

	/**
	 * 方法说明：按照参数设置获取交易数据的结算日期
	 * 
	 * @param secPojo
	 *            SecTradeEntity 交易pojo对象
	 * @return Date 结算日期
	 */
	private Date getSettleDateByParam(SecTradeEntity secPojo) throws Exception {
		Date settleDate = null;
		try {
			// Outside the YHJ market, when AO_PX_FH_JSRQCL is JSRQCL_MRJJJB, bonds and stocks get
			// the fixed far-future date literal instead of a derived one, and the other settings
			// are not read.
			if (!VocabularyConsts.YHJ.equals(secPojo.getMarket())
					&& VocabularyConsts.JSRQCL_MRJJJB.equals(actParams.actSummaryParams.get(
							VocabularyConsts.AO_PX_FH_JSRQCL))
					&& (secPojo.getSecVariety().startsWith("ZQ") || secPojo
							.getSecVariety().startsWith("GP"))) {
				settleDate = YssFun.toDate("9998-12-31");
				return settleDate;
			}
			// 分红证券账务处理参数
			String stockParam = actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_GP);
			String bondParam = actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_ZQ);
			String bondParam2 = actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_CWZQ);
			String fundParam = actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_JJ);

			/** 判断市场类型 */
			Mkt trademkt = (Mkt) mktCache.getCacheByKey(secPojo.getMarket());

			// 判断证券是否是股票
			if (secPojo.getSecVariety().startsWith("GP")
					&& VocabularyConsts.ZHEN
							.equals(stockParam)
					&& !"HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode())) {
				// Stocks with CO_FH_DZCL_GP set to ZHEN and an account code other than HSLX_JRFZ
				// settle one working day before D_FINAL (dueSettFact) on the security's market
				// calendar.
				settleDate = HolidaysAide.getTargetDateOnMkt(
						secPojo.getDueSettFact(), secPojo.getMarket(), -1,
						"DATETYPE_WORK");
			} else
				// 判断证券是否是场内债券
				if ((trademkt != null
						&& VocabularyConsts.FTM.equals(trademkt
								.getC_DV_MKT_TYPE())
						&& secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN
							.equals(bondParam))
						|| (trademkt != null
								&& VocabularyConsts.OTC.equals(trademkt
										.getC_DV_MKT_TYPE())
								&& secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN
									.equals(bondParam2))
						|| (secPojo.getSecVariety().startsWith("GP")&& "HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode()) && VocabularyConsts.ZHEN
								.equals(stockParam))) {
					// The same one-working-day shift covers FTM bonds under CO_FH_DZCL_ZQ, OTC
					// bonds under CO_FH_DZCL_CWZQ and HSLX_JRFZ stocks under CO_FH_DZCL_GP; a
					// market missing from the cache rules out both bond cases.
					settleDate = HolidaysAide.getTargetDateOnMkt(
							secPojo.getDueSettFact(), secPojo.getMarket(), -1,
							"DATETYPE_WORK");
				} else if ((secPojo.getSecVariety().startsWith("JJ") || secPojo
						.getSecVariety().startsWith("LC"))
						&& VocabularyConsts.ZHEN
								.equals(fundParam)) {
					// JJ and LC varieties get the same shift under CO_FH_DZCL_JJ.
					settleDate = HolidaysAide.getTargetDateOnMkt(
							secPojo.getDueSettFact(), secPojo.getMarket(), -1,
							"DATETYPE_WORK");
				} else {
					// With no matching setting the settlement date is D_FINAL itself.
					settleDate = secPojo.getDueSettFact();
				}
		} catch (Exception e) {
			// A missing parameter set is logged as a parameter-cache error before the exception is
			// rethrown.
			if (actParams == null || actParams.actSummaryParams == null) {
				this.logCacheErro(FunEnum.acctparams.toString());
			}
			throw e;
		}

		// A null from the holiday helper also falls back to D_FINAL.
		return settleDate == null ? secPojo.getDueSettFact() : settleDate;
	}

	/**
	 * 将证券交易pojo对象build为分红pojo对象
	 * 
	 * @param secTradeEntity
	 *            SecTradeEntity 证券交易pojo对象
	 * @param settleMoney
	 *            double 结算金额
	 * @param equityMoney
	 *            double 原币金额
	 * @param settleDate
	 *            Date 结算日期
	 * @return Djpx 分红交易pojo对象
	 */
	private Djpx buildDjpxPojo(SecTradeEntity secTradeEntity, double settleMoney,
			double equityMoney, Date settleDate) {
		Djpx djpx = new Djpx();

		// dueSettleDate holds the entitlement's D_REG and tradeDate its D_EXR (see
		// buildSecTradeEntity), so the new entry is dated on the ex-date; buildTradeNotExistsSql
		// matches existing entries on that same date.
		djpx.setD_REG(YssFun.formatDate(secTradeEntity.getDueSettleDate())); // 权益登记日（分红）
		djpx.setD_TRADE(YssFun.formatDate(secTradeEntity.getTradeDate())); // 交易日（除权日）

		djpx.setN_TD_MONEY(String.valueOf(equityMoney)); // 成交原币金额
		// A zero settlement amount is stored as the equity amount.
		djpx.setN_SETT_MONEY_DUE(String
				.valueOf((settleMoney == 0.0) ? equityMoney : settleMoney)); // 结算金额
		// Due and actual settlement dates both take the date from getSettleDateByParam.
		djpx.setD_SETT_DUE(YssFun.formatDate(settleDate)); // 应结算日期
		djpx.setD_SETT_FACT(YssFun.formatDate(settleDate)); // 实际结算日期
		djpx.setC_TD_TYPE(TradeMarksConsts.DJPX);
		djpx.setC_PORT_CODE(this.port); // 投资组合代码

		djpx.setC_SEC_CODE(secTradeEntity.getSecCode());

		djpx.setC_SEC_VAR_CODE(secTradeEntity.getSecVariety() == null ? VocabularyConsts.Blank
				: secTradeEntity.getSecVariety());

		// 原币代码
		djpx.setC_DC_CODE(getDcCodeBySec(secTradeEntity.getSecCode()));

		// 基准币种
		djpx.setC_DC_CODE_EQU(secTradeEntity.getAideCury());

		djpx.setC_MKT_CODE(secTradeEntity.getMarket() == null ? VocabularyConsts.Blank
				: secTradeEntity.getMarket());

		djpx.setC_DT_CODE(TradeMarksConsts.DJPX_FHPX);
		djpx.setC_DV_PLAT(VocabularyConsts.PLAT_BID);
		djpx.setC_DTA_CODE(secTradeEntity.getTradeAttribute() == null ? VocabularyConsts.Blank
				: secTradeEntity.getTradeAttribute());
		djpx.setC_DV_INVEST_CLS(secTradeEntity.getInvestClass() == null ? VocabularyConsts.Blank
				: secTradeEntity.getInvestClass());
		djpx.setC_DV_ISSUE_MODE(secTradeEntity.getIssueMode() == null ? VocabularyConsts.Blank
				: secTradeEntity.getIssueMode());
		djpx.setC_TD_NO(secTradeEntity.getCjbh()==null?VocabularyConsts.Blank:secTradeEntity.getCjbh()); // 成交编号

		// 获取结算币种
		String caCode = getCaCode(secTradeEntity);
		// When a settlement account is found, the settlement currency is that cash account's
		// currency; otherwise the holding's own currency and a blank account code are stored.
		djpx.setC_DC_CODE_SETT(StringUtil.IsNullOrEmptyT(caCode) ? secTradeEntity
				.getCury()
				: ActUtil.getCashAccount(caCode).getC_DC_CODE());
		djpx.setC_CA_CODE_SETT_DUE(StringUtil.IsNullOrEmptyT(caCode) ? VocabularyConsts.Blank
				:caCode);

		// 数据标识
		djpx.setC_DATA_IDF(VocabularyConsts.DATA_IDF_S);
		djpx.setD_DATE(null);
		djpx.setC_TD_CHAN_CODE(VocabularyConsts.Blank);
		djpx.setC_SH_ACC_CODE(VocabularyConsts.Blank);

		djpx.setC_IDEN_SUB("[root]");
		// check_state 1
		djpx.setAuditState(1);
		// Modifier and operator are the current context user; modify and audit times are both the
		// current moment.
		djpx.setModifier(ContextFactory.getContext().getUserCode());
		djpx.setModifyDate(YssFun.formatDatetime(new Date()));
		djpx.setOperator(ContextFactory.getContext().getUserCode());
		djpx.setAuditDate(YssFun.formatDatetime(new Date()));
		return djpx;
	}

	/**
	 * 根据证券代码获取原币
	 * 
	 * @param secCode
	 *            String 证券代码
	 * @return String 原币代码
	 */
	private String getDcCodeBySec(String secCode) {
		String dcCode = "";

		SecBase secBase = (SecBase) secCache.getCacheByKey(secCode);
		if (secBase != null) {
			dcCode = secBase.getC_DC_CODE();
		}

		// A security missing from the cache, or one with a blank currency, falls back to CNY.
		if (StringUtil.IsNullOrEmptyT(dcCode)) {
			dcCode = "CNY";
		}
		return dcCode;
	}

	/**
	 * 根据证券获取结算账户
	 * 
	 * @param secPojo
	 *            SecTradeEntity 证券pojo对象
	 * @return String 结算账户代码
	 */
	private String getCaCode(SecTradeEntity secPojo) {
		TdSettCa settCa = new TdSettCa();
		settCa.setC_PORT_CODE(this.port);
		settCa.setC_MKT_CODE(secPojo.getMarket());
		settCa.setC_SEC_VAR_CODE(secPojo.getSecVariety());
		settCa.setC_DC_CODE(secPojo.getCury());
		//当投资组合的类型为qdii时
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portPojo = (Port) portCache.getCacheByKey(this.port);
		// For a QDII port the account lookup also matches on the holding's base currency
		// (aideCury).
		if(VocabularyConsts.ASS_QDII.equals(portPojo.getC_DAT_CODE())){
			settCa.setC_DC_CODE_EQU(secPojo.getAideCury());
		}
		// The lookup uses the DJPX_FHPX transaction code together with the holding's market,
		// variety, currency and trade attribute.
		settCa.setC_DT_CODE("DJPX_FHPX");
		settCa.setC_DTA_CODE(secPojo.getTradeAttribute());

		ISettCaDataService settCaService = (ISettCaDataService) YssServiceFactory
				.getInstance().createService(ISettCaDataService.class);
		
		// buildDjpxPojo treats an empty code from the service as no settlement account.
		return settCaService.getSettCaCode(settCa);
	}

	/**
	 * 
	 * @param params
	 *            String 证券账务处理参数
	 * @return List<SecTradeEntity> 可参与分红的证券
	 */
	private List<SecTradeEntity> getInsertSecList(String params)
			throws Exception {
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;

		try {
			// secVarCond limits varieties to the enabled settings and is applied both to the stock
			// statistics and to the XCFE trade subquery.
			String secVarCond = buildSecVarCond(params);
			String notExistsSql = buildTradeNotExistsSql();
			GroupCondition groupCondition = new GroupCondition(
					GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			// Stock statistics for the ZQTZ_CB item come from StockStatsSqlWrapper; its
			// placeholders take the leading values of sqlParams.
			String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(
					groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'"
							+ secVarCond);
			buffer = new StringBuffer();
			buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
			buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
			buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
			buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
			buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
			buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
			buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.C_DV_ACCOUNT_CODE, SEC.C_DESC ");
			buffer.append(" ,SEC.C_JW_CODE ,SEC.N_BLWS");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
			buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
			buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
			buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
			buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, ");
			buffer.append(" PAY.N_REM_COR, ");
			buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, ");
			buffer.append(" EQU.D_AI_END, PRE.C_DV_ACCOUNT_CODE, EQU.C_DESC ");
			buffer.append(" ,EQU.C_JW_CODE, EQU.N_BLWS ");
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
			buffer.append(" UNION ALL ");
			// Adjusts XCFE holdings for trades dated on or before the registration date that
			// settle after it: pending sells are added back and pending buys subtracted, in
			// quantity and in money.
			buffer.append(" SELECT SUM(AMOUNT_SELL) - SUM(AMOUNT_BUY) AS N_AMOUNT, ");
			buffer.append(" SUM(MONEY_SELL) - SUM(MONEY_BUY) AS N_ORIG_MONEY, ");
			buffer.append(" SUM(MONEY_SELL) - SUM(MONEY_BUY) AS N_PORT_MONEY, ");
			buffer.append(" A.C_SEC_CODE, ");
			buffer.append(" A.C_SEC_VAR_CODE, ");
			buffer.append(" A.C_DC_CODE, ");
			buffer.append(" A.C_MKT_CODE, ");
			buffer.append(" A.C_DV_INVEST_CLS, ");
			buffer.append(" A.C_DV_ISSUE_MODE, ");
			buffer.append(" A.C_DTA_CODE ");
			buffer.append(" FROM (SELECT CASE WHEN C_DT_CODE LIKE '%SELL' THEN N_TD_AMOUNT ELSE 0 END AS AMOUNT_SELL, ");
			buffer.append(" CASE WHEN C_DT_CODE LIKE '%BUY' THEN N_TD_AMOUNT ELSE 0 END AS AMOUNT_BUY, ");
			buffer.append(" CASE WHEN C_DT_CODE LIKE '%SELL' THEN N_TD_MONEY ELSE 0 END AS MONEY_SELL, ");
			buffer.append(" CASE WHEN C_DT_CODE LIKE '%BUY' THEN N_TD_MONEY ELSE 0 END AS MONEY_BUY, ");
			buffer.append(" A.C_SEC_CODE, ");
			buffer.append(" A.C_SEC_VAR_CODE, ");
			buffer.append(" A.C_DC_CODE, ");
			buffer.append(" A.C_MKT_CODE, ");
			buffer.append(" A.C_DV_INVEST_CLS, ");
			buffer.append(" A.C_DV_ISSUE_MODE, ");
			buffer.append(" A.C_DTA_CODE ");
			buffer.append(" FROM T_D_AC_TRADE_IVT A ");
			buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
			buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC , A.C_JW_CODE,A.N_BLWS FROM T_D_MP_SEC_EQU A ");
			buffer.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
			buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND ");
			// An entitlement is kept when its ex-date falls after the working day before D_FINAL
			// and that working day equals the bound date.
			buffer.append(" A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
			buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
			buffer.append(" ON A.C_SEC_CODE = EQU.C_SEC_CODE ");
			buffer.append(" AND A.C_PORT_CODE = ? ");
			buffer.append(" AND A.C_MKT_CODE = 'XCFE' ");
			buffer.append(" AND A.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.D_TRADE <= EQU.D_REG ");
			buffer.append(secVarCond);
			buffer.append(" AND A.D_SETT_DUE > EQU.D_REG ) A ");
			buffer.append(" GROUP BY A.C_SEC_CODE, ");
			buffer.append(" A.C_SEC_VAR_CODE, ");
			buffer.append(" A.C_DC_CODE, ");
			buffer.append(" A.C_MKT_CODE, ");
			buffer.append(" A.C_DV_INVEST_CLS, ");
			buffer.append(" A.C_DV_ISSUE_MODE, ");
			buffer.append(" A.C_DTA_CODE ");
			buffer.append(" ) S ");
			buffer.append(" GROUP BY S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" ) F ");
			buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
			buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC, A.C_JW_CODE,A.N_BLWS, NVL(A.C_PORT_CODE,' ') C_PORT_CODE FROM T_D_MP_SEC_EQU A ");
			buffer.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
			buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 AND ");
			buffer.append(" A.D_EXR > GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') ");
			buffer.append(" AND GETDAY_MKT(SV.C_MKT_CODE,A.D_FINAL,-1,'W') = ? ) EQU ");
			// A dividend set up without a port is shared by every port; one set up for a port
			// matches only that port's holdings.
			buffer.append(" ON (F.C_SEC_CODE = EQU.C_SEC_CODE AND EQU.C_PORT_CODE IN (' ', ?))");//处理多投组合共享分红
			// PAY is the payment period ending on the registration date and NPAY the one starting
			// on the ex-date; their remaining and repaid amounts feed the filter after NOT EXISTS.
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
			buffer.append(" ON PAY.D_END = EQU.D_REG ");
			buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
			buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");
			// PRE supplies the account code; a security with no checked row gets a null code,
			// which buildSecTradeEntity turns into a single space.
			buffer.append(" LEFT JOIN (select C_SEC_CODE,N_Check_State,c_DV_ACCOUNT_CODE from T_D_MP_PRE_STOCK WHERE  N_Check_State = 1) PRE  ON PRE.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" ) SEC ");
			// Holdings that already have a checked DJPX_FHPX entry on their ex-date, matched at
			// the levels from buildTradeNotExistsSql, are skipped, so a repeated run does not
			// insert them twice.
			buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql)
					.append(" ) ");
			// Every branch needs D_EXR <= D_AI_END. When PAY matches but NPAY does not, the last
			// two branches compare against NULL, are not true, and the row is dropped.
			buffer.append(" AND (SEC.N_REM_COR IS NULL AND SEC.D_EXR <= SEC.D_AI_END");
			buffer.append(" OR (SEC.N_REPAY_AMOUNT = 0 AND SEC.N_REM_COR = SEC.NEXT_REM_COR AND SEC.D_EXR <= SEC.D_AI_END) ");
			buffer.append(" OR ((SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END)) ");
			// The stock date is the statistics date for accDate, or the fallback date when the
			// port has no stock.
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port,
					accDate);
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port,
						accDate);
			}
			// Values bind by position. The last five fill, in order, the first entitlement date,
			// the trade port, the second entitlement date, the shared-port IN list and the NOT
			// EXISTS port; the eight before them belong to stockSql. A new placeholder needs its
			// value at the matching position.
			Object[] sqlParams = { port, stockDate, port, stockDate, accDate,
					port, stockDate, accDate, accDate,
					port, accDate, port,
					port };

			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),
					sqlParams);
			rs = pst.executeQuery();

			while (rs.next()) {
				// Groups with zero quantity and zero money on both sides are skipped; a negative
				// quantity is kept here, unlike in getInsertSecList().
				if (rs.getDouble("N_AMOUNT") == 0.0
						&& rs.getDouble("N_ORIG_MONEY") == 0.0
						&& rs.getDouble("N_PORT_MONEY") == 0.0) {
					continue;
				}

				SecTradeEntity secPojo = buildSecTradeEntity(rs);
				secList.add(secPojo);
			}
			return secList;
		} catch (SQLException e) {
			logger.log("估值核算债券兑付业务前置处理：查询提前到账分红派息证券数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * 方法说明：查询可插入分红派息交易数据的证券
	 * 
	 * @return List<SecTradeEntity>
	 */
	private List<SecTradeEntity> getInsertSecList() throws Exception {
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;

		try {
			String notExistsSql = buildTradeNotExistsSql();
			// AO_PX_FH_SCRQ and AO_ZQ_HS_SCLSRQ, read below, each either equal DJ_DJRQ or not.
			// Their four combinations decide which entitlement dates match and how many date
			// values must be bound.
			String isQcrq = actParams.actSummaryParams
					.get("AO_PX_FH_SCRQ");
			GroupCondition groupCondition = new GroupCondition(
					GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(
					groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB'");

			buffer = new StringBuffer();
			buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
			buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
			buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
			buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
			buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
			buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
			buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.C_DV_ACCOUNT_CODE, SEC.C_DESC ");
			buffer.append(" ,SEC.C_JW_CODE, SEC.N_BLWS ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
			buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
			buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
			buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
			buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, ");
			buffer.append(" PAY.N_REM_COR, ");
			buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, ");
			buffer.append(" EQU.D_AI_END,PRE.c_DV_ACCOUNT_CODE, EQU.C_DESC ");
			buffer.append(" ,EQU.C_JW_CODE, EQU.N_BLWS ");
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
			// Adds bond trades outside XSHG and XSHE dated on or before the registration date and
			// settling after it, with quantity signed by N_FUND_WAY and zero money, for
			// entitlements whose ex-date equals the bound date and does not pass D_AI_END.
			buffer.append(" UNION ALL ")
			.append(" SELECT  N_TD_AMOUNT*DT.N_FUND_WAY as N_AMOUNT,0  as  N_ORIG_MONEY,0 AS N_PORT_MONEY,A.C_SEC_CODE,A.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_MKT_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE ")
			.append(" FROM T_D_AC_TRADE_IVT A JOIN (SELECT C_DT_CODE, N_FUND_WAY FROM V_S_DT_TD_MODE WHERE C_BUSI_TYPE = 'ZQJY') DT ON DT.C_DT_CODE = A.C_DT_CODE ")
			.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ")
			.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC FROM T_D_MP_SEC_EQU A ")
			.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE ")
			.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ")
			.append(" AND A.D_EXR = ? and A.D_EXR <= SV.D_AI_END ) EQU ")
			.append(" ON A.C_SEC_CODE = EQU.C_SEC_CODE ")
			.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE NOT IN ('XSHG', 'XSHE') AND A.C_SEC_VAR_CODE LIKE 'ZQ%' ")
			.append(" AND A.N_CHECK_STATE = 1 AND A.D_TRADE <= EQU.D_REG AND A.D_SETT_FACT > EQU.D_REG ");
			buffer.append(" ) S ");
			buffer.append(" GROUP BY S.C_SEC_CODE, ");
			buffer.append(" S.C_SEC_VAR_CODE, ");
			buffer.append(" S.C_DC_CODE, ");
			buffer.append(" S.C_MKT_CODE, ");
			buffer.append(" S.C_DV_INVEST_CLS, ");
			buffer.append(" S.C_DV_ISSUE_MODE, ");
			buffer.append(" S.C_DTA_CODE ");
			buffer.append(" ) F ");
			buffer.append(" JOIN ( ");
			String commonSql = " SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END,SV.N_TODAY_INTEREST, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC,A.C_JW_CODE,A.N_BLWS FROM T_D_MP_SEC_EQU A JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ";
			String lsrq = actParams.actSummaryParams.get("AO_ZQ_HS_SCLSRQ");
			// SCRQ only: everything except LC and JJ securities matches on ex-date, and LC and JJ
			// match on registration date; two date placeholders.
			if ("DJ_DJRQ".equals(isQcrq) && !"DJ_DJRQ".equals(lsrq)) {
				buffer.append(commonSql);
				buffer.append(" AND A.D_EXR =? ");
				//按除权日匹配时排除理财和基金
				buffer.append("AND A.C_SEC_CODE NOT IN (");
				buffer.append("SELECT C_SEC_CODE  FROM  T_P_SV_SEC_BASE WHERE (C_SEC_VAR_CODE like 'LC%' or C_SEC_VAR_CODE like 'JJ%') ");
				buffer.append(" )");
				buffer.append("UNION ALL ");
				buffer.append(commonSql);
				buffer.append("AND A.D_REG = ? ");
				//理财和基金按登记日匹配
				buffer.append("AND (  SV.C_SEC_VAR_CODE like 'LC%' or SV.C_SEC_VAR_CODE like 'JJ%') ");
			} else if (!"DJ_DJRQ".equals(isQcrq) && "DJ_DJRQ".equals(lsrq)) {
				// SCLSRQ only: bonds match on registration date and other varieties on ex-date.
				buffer.append(commonSql);
				buffer.append(" AND ((A.D_REG = ? AND SV.C_SEC_VAR_CODE LIKE 'ZQ%') ");
				buffer.append(" OR (A.D_EXR = ? AND SV.C_SEC_VAR_CODE NOT LIKE 'ZQ%')) ");
			} else if ("DJ_DJRQ".equals(isQcrq) && "DJ_DJRQ".equals(lsrq)) {
				// Both set: bonds, LC and JJ match on registration date; the second part matches
				// on ex-date behind a NOT IN filter.
				buffer.append(commonSql);
				buffer.append(" AND (A.D_REG = ? AND (SV.C_SEC_VAR_CODE LIKE 'ZQ%' OR SV.C_SEC_VAR_CODE like 'LC%' OR SV.C_SEC_VAR_CODE like 'JJ%')) ");
				buffer.append(" UNION ALL ");
				buffer.append(commonSql);
				buffer.append(" AND A.D_EXR =? ");
				buffer.append(" AND A.C_SEC_CODE NOT IN ( SELECT C_SEC_CODE  FROM  T_P_SV_SEC_BASE WHERE ");
				buffer.append(" (C_SEC_VAR_CODE like 'LC%' OR C_SEC_VAR_CODE like 'JJ%' OR SV.C_SEC_VAR_CODE LIKE 'ZQ%')) ");
			} else if (!"DJ_DJRQ".equals(lsrq) && !"DJ_DJRQ".equals(isQcrq)) {
				// Neither set: a single ex-date placeholder, which is why paramsList drops index
				// 10 further down.
				buffer.append(commonSql);
				buffer.append(" AND A.D_EXR =? ");
			}
			buffer.append(")EQU ");
			buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
			buffer.append(" ON PAY.D_END = EQU.D_REG ");
			buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
			buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (select C_SEC_CODE,N_Check_State,c_DV_ACCOUNT_CODE from T_D_MP_PRE_STOCK WHERE  N_Check_State = 1) PRE  ON PRE.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" ) SEC ");
			buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).append(" ) ");
			buffer.append(" AND (SEC.N_REM_COR IS NULL ");
			buffer.append(" OR (SEC.N_REPAY_AMOUNT = 0 AND SEC.N_REM_COR = SEC.NEXT_REM_COR AND SEC.D_EXR <= SEC.D_AI_END) ");
			buffer.append(" OR ((SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END)) ");
			// Securities with a checked ZQJY_SH or ZQJY_HS trade flagged Z on the ex-date, or a
			// checked ZQJY_TQDF trade on it, are excluded.
			buffer.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AC_TRADE_IVT IVT WHERE IVT.C_PORT_CODE = ? AND IVT.C_SEC_CODE = SEC.C_SEC_CODE AND IVT.D_TRADE = SEC.D_EXR ");
			buffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' AND IVT.C_DT_CODE IN ('ZQJY_SH','ZQJY_HS') AND IVT.N_CHECK_STATE = '1' AND IVT.C_DATA_IDF = 'Z')");
			buffer.append(" AND NOT EXISTS (SELECT '1' FROM T_D_AC_TRADE_IVT IVT WHERE IVT.C_PORT_CODE = ? AND IVT.C_SEC_CODE = SEC.C_SEC_CODE AND IVT.D_TRADE = SEC.D_EXR ");
			buffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' AND IVT.C_DT_CODE = 'ZQJY_TQDF' AND IVT.N_CHECK_STATE = '1' )");
			// Stock is counted as of the day before accDate, with the fallback date when there is
			// none.
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port,
					YssFun.addDay(accDate, -1));
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port,
						accDate);
			}
			// 组装查询参数
			List<Object> paramsList = new ArrayList<Object>();
			// Index map: 0–7 go to stockSql, 8 and 9 to the trade subquery's ex-date and port, 10
			// and 11 to the two entitlement dates, 12 to NOT EXISTS, 13 and 14 to the two IVT
			// exclusions, and 15 to the optional security filter.
			paramsList.add(0,port);
			paramsList.add(1,stockDate);
			paramsList.add(2,port);
			paramsList.add(3,stockDate);
			paramsList.add(4,YssFun.addDay(accDate, -1));
			paramsList.add(5,port);
			paramsList.add(6,stockDate);
			paramsList.add(7,YssFun.addDay(accDate, -1));
			paramsList.add(8,accDate);
			paramsList.add(9,port);
			paramsList.add(10,accDate);
			paramsList.add(11,accDate);
			paramsList.add(12,port);
			// The security filter is appended after the last NOT EXISTS, so its value goes last at
			// index 15.
			if (this.secCode != null) {
				buffer.append("AND C_SEC_CODE = ? ");
				paramsList.add(13,port);
				paramsList.add(14,port);
				paramsList.add(15,this.secCode);
			} else {
				paramsList.add(13,port);
				paramsList.add(14,port);
			}
			// With only one date condition, removing index 10 shifts every later value one place
			// left to fit the shorter placeholder list.
			if (!"DJ_DJRQ".equals(isQcrq) && !"DJ_DJRQ".equals(lsrq)) {
				// 只有一个日期条件时去除第11个参数
				paramsList.remove(10);
			}
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), paramsList);
			rs = pst.executeQuery();

			while (rs.next()) {
				// Groups with quantity zero or below and zero money are skipped.
				if (rs.getDouble("N_AMOUNT") <= 0.0
						&& rs.getDouble("N_ORIG_MONEY") == 0.0
						&& rs.getDouble("N_PORT_MONEY") == 0.0) {
					continue;
				}
				SecTradeEntity secPojo = buildSecTradeEntity(rs);
				// insert() drops holdings whose ex-date fails the working-day check of an enabled
				// setting.
				if (insert(secPojo)) {
					secList.add(secPojo);
				}
			}

			return secList;
		} catch (SQLException e) {
			logger.log("估值核算债券兑付业务前置处理：查询提前到账分红派息证券数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 方法说明：按证券账务处理参数判断证券是否需要插入分红派息交易数据
	 * 
	 * @param secPojo
	 *            SecTradeEntity
	 * @return boolean 是否可插入
	 */
	private boolean insert(SecTradeEntity secPojo) throws Exception {
		Mkt trademkt = (Mkt) mktCache.getCacheByKey(secPojo.getMarket());

		// Java's && binds tighter than ||, so this is an OR of five cases: FTM bonds with
		// CO_FH_DZCL_ZQ, OTC bonds with CO_FH_DZCL_CWZQ, HSLX_JRFZ stocks with CO_FH_DZCL_GP, JJ
		// with CO_FH_DZCL_JJ, and HSLX_JRFZ stocks with both CO_FH_DZCL_ZQ and CO_FH_DZCL_CWZQ.
		if ((trademkt != null
				&& VocabularyConsts.FTM.equals(trademkt.getC_DV_MKT_TYPE())
				&& secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN
					.equals(actParams.actSummaryParams
							.get(VocabularyConsts.CO_FH_DZCL_ZQ)))
				|| (trademkt != null
						&& VocabularyConsts.OTC.equals(trademkt
								.getC_DV_MKT_TYPE())
						&& secPojo.getSecVariety().startsWith("ZQ") && VocabularyConsts.ZHEN
							.equals(actParams.actSummaryParams
									.get(VocabularyConsts.CO_FH_DZCL_CWZQ)))
				|| (secPojo.getSecVariety().startsWith("GP")
						&& VocabularyConsts.ZHEN
								.equals(actParams.actSummaryParams
										.get(VocabularyConsts.CO_FH_DZCL_GP)) && "HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode()))
				|| (secPojo.getSecVariety().startsWith("JJ") && VocabularyConsts.ZHEN
						.equals(actParams.actSummaryParams
								.get(VocabularyConsts.CO_FH_DZCL_JJ)))
				|| (secPojo.getSecVariety().startsWith("GP")&& "HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode()) && VocabularyConsts.ZHEN
						.equals(actParams.actSummaryParams
								.get(VocabularyConsts.CO_FH_DZCL_ZQ)))
				&& VocabularyConsts.ZHEN
						.equals(actParams.actSummaryParams
								.get(VocabularyConsts.CO_FH_DZCL_CWZQ))) {
			// The compare date is one working day before D_FINAL on the security's holiday
			// calendar; the holding is kept when YssFun.dateDiff from its ex-date to that day is
			// zero or more.
			Date compareDate = HolidaysAide.getTargetDateOnHoliday(
					secPojo.getDueSettFact(), this.getHdayCodeBySec(secPojo),
					-1, "DATETYPE_WORK");

			if (YssFun.dateDiff(secPojo.getTradeDate(), compareDate) >= 0) {
				return true;
			}
			return false;
		} else {
			// Holdings that match none of the five cases are kept.
			return true;
		}
	}

	/**
	 * 根据证券获取节假日代码
	 * 
	 * @param secTradeEntity
	 *            SecTradeEntity pojo对象
	 * @return String 节假日代码
	 */
	private String getHdayCodeBySec(SecTradeEntity secTradeEntity) {
		// Defaults to CN when the security or its market is not cached; a cached market's holiday
		// code is used as stored.
		String hDayCode = "CN";
		SecBase sec = (SecBase) secCache.getCacheByKey(secTradeEntity
				.getSecCode());
		if (sec != null) { // 若证券存在就取证券对应的市场的节假日代码
			Mkt mkt = (Mkt) mktCache.getCacheByKey(sec.getC_MKT_CODE());
			if (mkt != null) {
				hDayCode = mkt.getC_HDAY_CODE();
			}
		}
		return hDayCode;
	}

	/**
	 * 将ResultSet对象build为SecTradeEntity对象
	 * 
	 * @param rs
	 *            ResultSet 结果集
	 * @return SecTradeEntity 生成的pojo对象
	 * @throws SQLException
	 */
	private SecTradeEntity buildSecTradeEntity(ResultSet rs) throws SQLException {
		SecTradeEntity secPojo = new SecTradeEntity();
		// The quantity is the group's aggregated N_AMOUNT, not one trade's amount.
		secPojo.setJysl(rs.getDouble("N_AMOUNT")); // 成交数量取当前数量
		secPojo.setSecCode(rs.getString("C_SEC_CODE")); // 证券代码
		secPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE")); // 证券品种
		secPojo.setCury(rs.getString("C_DC_CODE")); // 原币

		secPojo.setMarket(rs.getString("C_MKT_CODE")); // 市场代码

		secPojo.setAideCury(rs.getString("C_EQU_DC_CODE")); // 基准币种

		secPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS")); // 投资类型
		secPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE")); // 发行方式
		secPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
		// Date fields carry entitlement dates: dueSettleDate is D_REG, tradeDate is D_EXR and
		// dueSettFact is D_FINAL; settlement, per-hundred lookup and insert checks all rely on
		// this mapping.
		secPojo.setDueSettleDate(rs.getDate("D_REG")); // 登记日期（权益登记日）
		secPojo.setTradeDate(rs.getDate("D_EXR")); // 除权日期（分红交易日）
		secPojo.setDueSettFact(rs.getDate("D_FINAL")); // 最终结算日期
		secPojo.setIncome(rs.getDouble("N_EQU_RATIO_AT")); // 权益类型为权益比例的金额比例
		secPojo.setInterest(rs.getDouble("N_EQU_RATIO_PT")); // 权益类型为利息比例的金额比例
		secPojo.setcJwCode(rs.getString("C_JW_CODE"));//截位方式
		secPojo.setnBlws(rs.getString("N_BLWS"));//保留位数
		
		// 账户类型
		if(rs.getString("C_DV_ACCOUNT_CODE") == null){
			secPojo.setAccountCode(" ");
		}else{
			secPojo.setAccountCode(rs.getString("C_DV_ACCOUNT_CODE"));
		}
		
		if(rs.getString("C_DESC") == null){
			secPojo.setCjbh(" ");
		}else{
			secPojo.setCjbh(rs.getString("C_DESC"));
		}
		// Trade account and channel are not set here, so getKeyNew and getTradeIncome build these
		// holdings' keys from whatever the entity holds by default.
		return secPojo;
	}

	/**
	 * 生成判断分红派息交易数据是否已存在的子查询
	 * 
	 * @return String sql语句
	 */
	private String buildTradeNotExistsSql() {
		String sqlString = "";
		StringBuffer buffer = new StringBuffer();
		// Level flags for ZQTZ_CB decide which extra columns must match; without a level map the
		// check compares only port, security and ex-date.
		HashMap<String, Integer> itemLevel = actParams.actLevel
				.get(AccountItems.ZQTZ_CB.name());
		// One placeholder, the port, which each caller binds as its last value.
		buffer.append(" SELECT EN.* FROM T_D_AC_TRADE_EN EN WHERE EN.C_PORT_CODE = ? ");
		buffer.append(" AND EN.C_DT_CODE = 'DJPX_FHPX' AND EN.C_SEC_CODE = SEC.C_SEC_CODE ");
		buffer.append(" AND EN.D_TRADE = SEC.D_EXR AND N_CHECK_STATE = 1 ");

		if (itemLevel != null && itemLevel.get("N_VAR_INV") == 1) {
			buffer.append(" AND EN.C_DV_INVEST_CLS = SEC.C_DV_INVEST_CLS ");
		}

		if (itemLevel != null && itemLevel.get("N_ISSUE") == 1) {
			buffer.append(" AND EN.C_DV_ISSUE_MODE = SEC.C_DV_ISSUE_MODE ");
		}

		if (itemLevel != null && itemLevel.get("N_CODE_DTA") == 1) {
			buffer.append(" AND EN.C_DTA_CODE = SEC.C_DTA_CODE ");
		}

		sqlString = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		return sqlString;
	}

	/**
	 * <u> 方法说明：依据证券账务处理参数生成证券品种条件 </u>
	 * 
	 * @param sql
	 *            String 证券账务处理参数
	 * @return String
	 */
	private String buildSecVarCond(String sql) {
		// A null setting string yields null.
		if (sql == null) {
			return null;
		}

		String sqlString = "";
		StringBuffer secVarCond = new StringBuffer();
		secVarCond.append(" AND (");

		// Tests use contains on the joined setting names from checkParam. Example: GP and JJ
		// enabled give AND ( A.C_SEC_VAR_CODE LIKE 'GP%' OR A.C_SEC_VAR_CODE LIKE 'JJ%' OR
		// A.C_SEC_VAR_CODE LIKE 'LC%' ).
		if (sql.contains(VocabularyConsts.CO_FH_DZCL_GP)) {
			secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'GP%' OR ");
		}

		if (sql.contains(VocabularyConsts.CO_FH_DZCL_ZQ)
				|| sql.contains(VocabularyConsts.CO_FH_DZCL_CWZQ)) {
			secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'ZQ%' OR ");
		}

		if (sql.contains(VocabularyConsts.CO_FH_DZCL_JJ)) {
			secVarCond.append(" A.C_SEC_VAR_CODE LIKE 'JJ%' OR A.C_SEC_VAR_CODE LIKE 'LC%' OR ");
		}

		// Drops the trailing OR before the bracket is closed.
		StringUtil.delLastSplitMark(secVarCond, " OR ");
		secVarCond.append(" ) ");
		sqlString = secVarCond.toString();

		StringUtil.clearStringBuffer(secVarCond);
		return sqlString;
	}

	/**
	 * 检查证券账务处理参数的值
	 * 
	 * @return String 债券、股票、基金等的参数值
	 */
	private String checkParam() throws Exception {
		String secVar = "";

		try {
			// When all four settings are JIA the result is empty and the first insert pass is
			// skipped; a missing setting counts as neither JIA nor ZHEN.
			if (VocabularyConsts.JIA.equals(actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_GP))
					&& VocabularyConsts.JIA.equals(actParams.actSummaryParams
							.get(VocabularyConsts.CO_FH_DZCL_ZQ))
					&& VocabularyConsts.JIA.equals(actParams.actSummaryParams
							.get(VocabularyConsts.CO_FH_DZCL_CWZQ))
					&& VocabularyConsts.JIA.equals(actParams.actSummaryParams
							.get(VocabularyConsts.CO_FH_DZCL_JJ))) {
				return secVar;
			}

			// GP is added without a leading separator and the others with splitMark;
			// buildSecVarCond reads the result only with contains.
			if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_GP))) {
				secVar += VocabularyConsts.CO_FH_DZCL_GP;
			}

			if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_ZQ))) {
				secVar += VocabularyConsts.splitMark
						+ VocabularyConsts.CO_FH_DZCL_ZQ;
			}

			if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_CWZQ))) {
				secVar += VocabularyConsts.splitMark
						+ VocabularyConsts.CO_FH_DZCL_CWZQ;
			}

			if (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
					.get(VocabularyConsts.CO_FH_DZCL_JJ))) {
				secVar += VocabularyConsts.splitMark
						+ VocabularyConsts.CO_FH_DZCL_JJ;
			}
		} catch (Exception e) {
			if (actParams == null || actParams.actSummaryParams == null) {
				this.logCacheErro(FunEnum.acctparams.toString());
			}
			throw e;
		}
		return secVar;
	}

	private void updateOper() throws Exception {

		try {
			// 待更新系统中已经入库的分红派息证券集合
			List<SecTradeEntity> secList = getUpdateSecList();

			// Nothing is updated when no existing entry qualifies.
			if (secList.isEmpty()) {
				return; // 如果没有分红派息证券 就不更新了
			}

			// 计算原币A
			HashMap<String, Double> aMap = calcA(secList, accDate);
			// 计算原币利息B
			HashMap<String, Double> bMap = getTradeIncome(secList);
			// 更新操作
			update(aMap, bMap, secList);
		} catch (Exception e) {
			this.logErroMsg(CommInfoType.UPDATE_ERROR, "已存在的分红派息", null);
			throw e;
		}

	}

	/**
	 * 计算原币
	 * 
	 * @param secList
	 *            List<SecTradeEntity> 待计算A的证券集合
	 * @param date
	 *            Date 统计日期
	 * @return HashMap<String, Double> 计算结果
	 */
	private HashMap<String, Double> calcA(List<SecTradeEntity> secList,
			Date date) throws Exception {
		List<SecStatsCondition> secCondList = this
				.buildSecStockCondList(secList);
		// 按库存条件汇总交易数据，用于金额的分割
		HashMap<String, ArrayList<SecTradeEntity>> map = this
				.buildSecStockCondListMap(secList);
		String isQcrq = actParams.actSummaryParams.get("AO_PX_FH_SCRQ");
		// DJ_DJRQ counts stock at the given date; any other value counts it at the day before
		// accDate and ignores the date argument.
		HashMap<String, ArithResult> secStockMap = this.statsSecStock_KeyToString(
						secCondList, isQcrq, date);
		HashMap<String, Double> aMap = new HashMap<String, Double>();
		//理财产品应收利息
		HashMap<String, Double> lcJxEntityMap = getLcJxEntityMap();
		// LC accrued interest per security, added to A below when the security's N_TODAY_INTEREST
		// is 1.
		double yslx = 0D;
		//获取证券
		SecBaseCache secBaseCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);

		if (secStockMap == null || secStockMap.isEmpty()) {
			return aMap;
		}
		for (String secCond : secStockMap.keySet()) {
			// The group for a stock key can be null when statistics return a key that no holding
			// built.
			ArrayList<SecTradeEntity> tradeEntities = map.get(secCond);
			if (secStockMap.get(secCond) != null) {
				String[] strs = secCond.split("/");
				List<String> list = Arrays.asList(strs);
				// The key is split on "/" into code, item, invest class, issue mode, trade
				// attribute, blank, variety and currency. Index 6 is the variety, and any variety
				// starting with "LC_" takes this branch. statsSecStock_KeyToString builds its keys
				// in that same layout.
				if(StringUtils.isNotEmpty(list.get(6))&&list.get(6).startsWith("LC_")){
					// An LC security in the interest map whose cache entry has N_TODAY_INTEREST
					// equal to 1 adds its accrued interest to the stock money.
					if(lcJxEntityMap.containsKey(list.get(0))){
						if(secBaseCache.getCacheByKey(list.get(0)).getN_TODAY_INTEREST()==1){
							yslx=lcJxEntityMap.get(list.get(0));
						}
					}
					// The key is built by getKeyNew from the first trade row of this group.
					if (tradeEntities != null) {
						aMap.put(getKeyNew(tradeEntities.get(0)), YssD.add(secStockMap.get(secCond).getOrigMoney(), yslx));
					}
					// Reset so the next LC group does not inherit this interest.
					yslx=0D;
					continue;
				}
				if (tradeEntities != null) {
					// A single holding in the group takes the whole stock money.
					if (tradeEntities.size() == 1) {
						aMap.put(getKeyNew(tradeEntities.get(0)), secStockMap.get(secCond).getOrigMoney());
					} else { 
						double amount = 0;
						for (int i = 0; i < tradeEntities.size(); i++) {
							amount += tradeEntities.get(i).getJysl();
						}
						
						//对于有多条相同的交易数据，采用分割库存原币的方式：比例为各自的交易数量/交易总数量
						double sum = 0;
						// Split by quantity share: all but the last are rounded to two places and
						// the last takes the remainder, so the parts add up to the total. Example:
						// 100.00 over quantities 1 and 2 gives 33.33 and 100.00 − 33.33 = 66.67.
						// Quantities summing to zero make the double division give NaN or
						// infinity.
						for (int i = 0; i < tradeEntities.size(); i++) {
							if (i < (tradeEntities.size() - 1)) {
								double lx = YssD.round(secStockMap.get(secCond).getOrigMoney() * (tradeEntities.get(i).getJysl()/amount),2);
								sum += lx;
								aMap.put(getKeyNew(tradeEntities.get(i)), lx);
							}else {
								aMap.put(getKeyNew(tradeEntities.get(i)), secStockMap.get(secCond).getOrigMoney() - sum);
							}
						}
					}
				}
				
			} else { // 将不存在于库存的交易的金额设为0
				// A key with no statistics result gives the group's first holding A = 0; other
				// holdings of that group stay absent and default to zero.
				aMap.put(getKeyNew(tradeEntities.get(0)), 0d);
			}
		}
		return aMap;
	}

	private HashMap<String, Double> getLcJxEntityMap() throws Exception {

		// The LC interest query is set up with the RCJT_JJ account type, the RCJT_JJSY business
		// code and this object's parameter set.
		LcjxEntityOper lcjxEntityOper = new LcjxEntityOper(port, accDate);
		lcjxEntityOper.setDbConn(getDbConn());
		Business bizCfg = new Business();
		bizCfg.setAccountType(AccountTypes.RCJT_JJ);
		bizCfg.setBusinessCode(BusinessCodes.RCJT_JJSY);
		lcjxEntityOper.initForBeforeOper(bizCfg, actParams);
		List<ZqjxEntity> lcjxEntities = lcjxEntityOper.queryFinManInterest();
		HashMap<String, Double> lcJxEntityMap = new HashMap<String, Double>();

		if (lcjxEntities == null) {
			return lcJxEntityMap;
		}

		Object obj;
		double yslx = 0D;

		for (ZqjxEntity entity : lcjxEntities) {
			// A missing yslx keyword or an empty string counts as zero; any other value is parsed
			// as a double, and a later entity for the same security overwrites the earlier one.
			obj = entity.getActKeyWords().getKeyWord("yslx");

			if (obj != null) {
				yslx = StringUtils.isEmpty(String.valueOf(obj)) ? 0
						: Double.valueOf(String.valueOf(obj)).doubleValue();
			}

			lcJxEntityMap.put(entity.getSecCode(), yslx);
			yslx = 0D;
		}

		return lcJxEntityMap;
	}

	/**
	 * 根据流水ID更新分红派息的权益金额 = A+B。
	 * 
	 * @param aMap
	 *            HashMap<String, Double> 汇总A
	 * @param bMap
	 *            HashMap<String, Double> 汇总B
	 * @param secList
	 *            List<SecTradeEntity> 待更新的证券集合
	 * @return int 返回更新的条数
	 */
	private int update(HashMap<String, Double> aMap,
			HashMap<String, Double> bMap, List<SecTradeEntity> secList)
			throws Exception {
		int result = 0;
		PreparedStatement pst = null;

		try {
			// Only N_TD_MONEY is rewritten, with the raw A + B; none of the truncation, B
			// adjustment or settlement logic of calcTradeMoney and calcSettleMoney is applied.
			String sql = "UPDATE T_D_AC_TRADE_EN SET N_TD_MONEY = ? WHERE C_IDEN = ?";
			pst = this.getDbConn().prepareStatement(sql);

			for (SecTradeEntity secPojo : secList) {
				double a = 0d;
				double b = 0d;

				// containsKey uses getKeyNew and get uses the same concatenation written out, so
				// both address the same entry.
				if (aMap.containsKey(getKeyNew(secPojo))) {
					a = aMap
							.get(port + secPojo.getSecCode()
									+ secPojo.getTradeAttribute()
									+ secPojo.getIssueMode()
									+ secPojo.getInvestClass()
									+ secPojo.getTradeAcc()
									+ secPojo.getTradeChannel());
				}

				if (bMap.containsKey(getKeyNew(secPojo))) {
					b = bMap
							.get(port + secPojo.getSecCode()
									+ secPojo.getTradeAttribute()
									+ secPojo.getIssueMode()
									+ secPojo.getInvestClass()
									+ secPojo.getTradeAcc()
									+ secPojo.getTradeChannel());
				}

				pst.setDouble(1, YssD.add(a, b));
				pst.setString(2, secPojo.getID());
				pst.addBatch();
			}

			// Under the JDBC contract a driver may report Statement.SUCCESS_NO_INFO (−2) for a
			// batch entry, so the summed count can be lower than the rows changed.
			int[] count = pst.executeBatch();
			pst.clearBatch();

			for (int i : count) {
				result += i;
			}

			return result;
		} catch (Exception e) {
			this.logErroMsg(CommInfoType.UPDATE_ERROR, "分红派息", null);
			logger.log(
					"估值核算债券兑付业务前置处理：根据流水ID更新分红派息的权益金额 = A+B失败",
					e);
			throw e;
		} finally {
			// 关闭PreparedStatement对象
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 查询证券所含利息
	 * 
	 * @param secList
	 *            List<SecTradeEntity> 证券集合
	 * @return HashMap<String, Double> 权益金额集合
	 */
	private HashMap<String, Double> getTradeIncome(List<SecTradeEntity> secList)
			throws Exception {
		HashMap<String, Double> incomeMap = new HashMap<String, Double>();
		List<String> matchConds = new ArrayList<String>();
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();

		try {
			for (SecTradeEntity secPojo : secList) {
				// Bonds and HSLX_JRFZ accounts need interest from pending trades; every other
				// holding gets B = 0 directly.
				if (secPojo.getSecVariety().startsWith("ZQ") || "HSLX_JRFZ".equalsIgnoreCase(secPojo.getAccountCode())) {
					matchConds.add(this.port + secPojo.getSecCode()
							+ secPojo.getTradeAttribute()
							+ secPojo.getIssueMode()
							+ secPojo.getInvestClass() + secPojo.getTradeAcc()
							+ secPojo.getTradeChannel());
				} else {
					incomeMap.put(this.port + secPojo.getSecCode()
							+ secPojo.getTradeAttribute()
							+ secPojo.getIssueMode()
							+ secPojo.getInvestClass() + secPojo.getTradeAcc()
							+ secPojo.getTradeChannel(), 0d);
				}
			}

			if (matchConds.isEmpty()) {
				return incomeMap;
			}

			// The requested keys are written through TempTableUtil and the query joins R_D_FEE_ID
			// on them, so only those keys come back.
			TempTableUtil.clearTempFeeId(this.getDbConn());
			TempTableUtil.insertTempFeeId(this.getDbConn(), matchConds);
			buffer.append(" SELECT SUM(F.N_INCOME) AS N_INCOME, F.KEY FROM ( ");
			buffer.append(" SELECT IVT.N_INCOME*DT.N_FUND_WAY  AS N_INCOME, ");
			// KEY joins the same fields in the same order as getKeyNew: port, security, trade
			// attribute, issue mode, invest class, shareholder account, channel.
			buffer.append(" IVT.C_PORT_CODE || IVT.C_SEC_CODE || IVT.C_DTA_CODE || IVT.C_DV_ISSUE_MODE || IVT.C_DV_INVEST_CLS || IVT.C_SH_ACC_CODE || IVT.C_TD_CHAN_CODE  AS KEY  FROM T_D_AC_TRADE_IVT IVT ");
			buffer.append(" JOIN (SELECT C_DT_CODE, N_FUND_WAY FROM V_S_DT_TD_MODE WHERE C_BUSI_TYPE = 'ZQJY' OR C_BUSI_TYPE = 'GPJY') DT ");
			buffer.append(" ON DT.C_DT_CODE = IVT.C_DT_CODE ");
			buffer.append(" WHERE IVT.C_PORT_CODE = ?  ");
			// Bond and YXG trades outside XSHG and XSHE, with income signed by N_FUND_WAY.
			buffer.append(" AND (IVT.C_SEC_VAR_CODE LIKE 'ZQ%' OR IVT.C_SEC_VAR_CODE LIKE '%YXG%') AND IVT.N_CHECK_STATE = 1 ");
			buffer.append("   AND  IVT.C_MKT_CODE NOT IN ('XSHG','XSHE') ");
			buffer.append(" AND IVT.C_MKT_CODE NOT IN ('XSHG','XSHE') ");
			// 计算利息的结算日期范围限制
			buffer
					.append(" AND IVT.D_TRADE<= ? AND IVT.D_SETT_FACT > ? ) F ");
			buffer.append(" JOIN R_D_FEE_ID R ON R.ID_D_AC_TD_IVT = F.KEY ");
			buffer.append(" GROUP BY KEY ");

			// Trades dated on or before the day before accDate that settle after accDate; their
			// signed income is summed per key.
			Object[] paramsList = { this.port, YssFun.addDay(accDate, -1),
					accDate };
			pst = QueryRunner.preparedStatement(this.getDbConn(), buffer
					.toString(), paramsList);
			resultSet = pst.executeQuery();

			while (resultSet.next()) {
				incomeMap.put(resultSet.getString("KEY"), resultSet
						.getDouble("N_INCOME"));
			}

			return incomeMap;
		} catch (Exception e) {
			logger.log("估值核算债券兑付业务前置处理：计算债券所含利息报错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(resultSet, pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}

	/**
	 * Public access to the regular-pass holdings, narrowed by the secCode from setParams.
	 */
	public List<SecTradeEntity> getSecList() throws Exception {
		return this.getInsertSecList();
	}

	/**
	 * 根据对象集合生成证券条件列表
	 * 
	 * @param secList
	 *            List<SecTradeEntity> 交易pojo对象集合
	 * @return List<SecStatsCondition> 证券条件列表
	 */
	private List<SecStatsCondition> buildSecStockCondList(
			List<SecTradeEntity> secList) {
		List<SecStatsCondition> conds = new ArrayList<SecStatsCondition>();

		// 循环处理
		for (SecTradeEntity secTradeEntity : secList) {
			SecStatsCondition oneCond = new SecStatsCondition();
			oneCond.setSecCode(secTradeEntity.getSecCode()); // 证券代码
			oneCond.setSecVariety(secTradeEntity.getSecVariety());
			oneCond.setInvestClass(secTradeEntity.getInvestClass()); // 投资类型
			oneCond.setIssueMode(secTradeEntity.getIssueMode()); // 发行方式
			oneCond.setTradeAttribute(secTradeEntity.getTradeAttribute()); // 投资收益
			
			// YXG varieties are counted on YSK_GL and all others on YSLX_ZQ;
			// buildSecStockCondListMap must pick the same item so the keys meet in calcA.
			if(secTradeEntity.getSecVariety().contains("YXG")){
				oneCond.setAccountItem(AccountItems.YSK_GL.name());
			}else{
				oneCond.setAccountItem(AccountItems.YSLX_ZQ.name()); // 应收利息
			}
			
			oneCond.setCury(secTradeEntity.getCury()); // 证券原币

			conds.add(oneCond);
		}

		return conds;
	}

	/**
	 * 获取系统中已经存在的分红派息生成的交易数据集合
	 * 
	 * @return List<SecTradeEntity> 已经存在的分红派息的pojo对象集合
	 */
	private List<SecTradeEntity> getUpdateSecList() throws Exception {
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String isQcrq = actParams.actSummaryParams.get("AO_PX_FH_SCRQ");
		Object[] paramsList = null;

		try {
			// Twelve values under DJ_DJRQ and four otherwise, matching the placeholder count of
			// getUpdateSecListSql in alternating date and port order.
			if (isQcrq != null && isQcrq.equals("DJ_DJRQ")) {
				paramsList = new Object[] { accDate, port, accDate, port,
						accDate, port, accDate, port, accDate, port, accDate,
						port };
			} else {
				paramsList = new Object[] { accDate, port, accDate, port };
			}

			pst = QueryRunner.preparedStatement(this.getDbConn(),
					getUpdateSecListSql(), paramsList);
			rs = pst.executeQuery();

			while (rs.next()) {
				SecTradeEntity secPojo = new SecTradeEntity();
				secPojo.setSecCode(rs.getString("C_SEC_CODE")); // 证券代码
				secPojo.setCury(rs.getString("C_DC_CODE")); // 证券原币
				secPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS")); // 投资类型
				secPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE")); // 发行方式
				secPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				secPojo.setMarket(rs.getString("C_MKT_CODE"));
				secPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				secPojo.setTradeDate(rs.getDate("D_TRADE")); // 交易日期
				secPojo.setDueSettFact(rs.getDate("D_SETT_FACT")); // 实际结算日期
				secPojo.setID(rs.getString("C_IDEN")); // 流水ID
				secPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE")); // 交易渠道
				secPojo.setTradeAcc(rs.getString("C_SH_ACC_CODE")); // 股东账户
				// Only the fields used by calcA, getTradeIncome and update are filled; C_IDEN
				// becomes the ID that update writes against.
				secPojo.setJysl(rs.getDouble("N_TD_AMOUNT"));
				secList.add(secPojo);
			}

			return secList;
		} catch (SQLException e) {
			// When the parameter set is missing, an exchange cache error is logged before
			// rethrowing.
			if (actParams == null || actParams.actSummaryParams == null) {
				this.logCacheErro(FunEnum.exchange.toString());
			}
			logger.log("估值核算债券兑付业务前置处理：获取需要更新的证券列表报错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 更新语句
	 * 
	 * @return String sql语句
	 */
	private String getUpdateSecListSql() {
		StringBuffer buffer = new StringBuffer();
		String sqlString = null;
		String isQcrq = actParams.actSummaryParams.get("AO_PX_FH_SCRQ");
		buffer
				.append(" SELECT  F.C_IDEN, F.C_PORT_CODE, F.C_SEC_CODE, F.D_TRADE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
		buffer.append(" F.C_MKT_CODE, F.C_DTA_CODE, F.C_DV_ISSUE_MODE, F.C_TD_CHAN_CODE, F.C_DV_INVEST_CLS, ");
		buffer.append(" F.C_SH_ACC_CODE, F.D_REG, F.C_CA_CODE_SETT_DUE, F.D_SETT_FACT, F.N_REM_COR, F.N_REPAY_AMOUNT, ");
		buffer.append(" F.NEXT_REM_COR, F.D_AI_END, F.N_TD_AMOUNT ");
		buffer.append(" FROM ( ");
		buffer.append(" SELECT A.C_IDEN, A.C_PORT_CODE, A.C_SEC_CODE, A.D_TRADE, A.C_SEC_VAR_CODE, A.C_DC_CODE, ");
		buffer.append(" A.C_MKT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_TD_CHAN_CODE, ");
		buffer.append(" A.C_DV_INVEST_CLS, A.C_SH_ACC_CODE, A.D_REG, A.C_CA_CODE_SETT_DUE, A.D_SETT_FACT, A.N_TD_AMOUNT, ");
		buffer.append(" PAY.N_REM_COR, NPAY.N_REPAY_AMOUNT, NPAY.N_REM_COR AS NEXT_REM_COR, ");
		buffer.append(" SV.D_AI_END, SV.C_DV_PI_MOD ");
		buffer.append(" FROM ( ");
		buffer.append(" SELECT C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
		buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
		buffer.append(" C_DV_INVEST_CLS, C_SH_ACC_CODE, D_REG, C_CA_CODE_SETT_DUE, D_SETT_FACT, N_TD_AMOUNT ");
		// First part: Z-flagged entries traded on accDate.
		buffer.append(" FROM T_D_AC_TRADE_EN WHERE D_TRADE = ? AND C_DATA_IDF = 'Z' ");
		buffer.append(" AND C_PORT_CODE = ? AND C_DT_CODE = 'DJPX_FHPX' AND N_CHECK_STATE = 1 ");
		// Under DJ_DJRQ, LC and JJ entries of FLOAT or FIXED mode are removed here and selected by
		// registration date in the unions below instead.
		if (isQcrq != null && isQcrq.equals("DJ_DJRQ")) {
			buffer.append(" AND C_IDEN NOT IN  (");
			buffer.append(" SELECT T.C_IDEN ");
			buffer.append(" FROM T_D_AC_TRADE_EN t  inner join T_P_SV_SEC_BASE t1 on t.C_SEC_CODE=t1.C_SEC_CODE WHERE t.D_REG = ? AND t.C_DATA_IDF IN ('Z','Z_H') ");  
			buffer.append(" AND t.C_PORT_CODE = ? AND t.C_DT_CODE = 'DJPX_FHPX' AND t.N_CHECK_STATE = 1 ");
			buffer.append(" AND (  t.c_sec_var_code like 'LC%' or t.c_sec_var_code like 'JJ%') AND t1.C_DV_PI_MOD IN ('FLOAT','FIXED') ");
			buffer.append(" )");
		}
		buffer.append(" UNION ALL ");
		buffer.append(" SELECT C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
		buffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
		buffer.append(" C_DV_INVEST_CLS, C_SH_ACC_CODE, D_REG, C_CA_CODE_SETT_DUE, D_SETT_FACT, N_TD_AMOUNT ");
		// Second part: S-flagged entries traded on accDate whose registration date precedes the
		// trade date.
		buffer.append(" FROM T_D_AC_TRADE_EN WHERE D_TRADE = ? AND C_DATA_IDF = 'S' AND ");
		buffer.append(" C_PORT_CODE = ? AND D_REG < D_TRADE AND C_DT_CODE = 'DJPX_FHPX' AND N_CHECK_STATE = 1 ");
		if (isQcrq != null && isQcrq.equals("DJ_DJRQ")) {
			buffer.append(" AND C_IDEN NOT IN  (");
			buffer.append(" SELECT t.C_IDEN ");
			buffer.append(" FROM T_D_AC_TRADE_EN t inner join T_P_SV_SEC_BASE t1 on t.C_SEC_CODE=t1.C_SEC_CODE  WHERE t.D_REG = ? AND t.C_DATA_IDF IN ('S','S_H') AND ");
			buffer.append(" t.C_PORT_CODE = ? AND t.D_REG < t.D_TRADE AND t.C_DT_CODE = 'DJPX_FHPX' AND t.N_CHECK_STATE = 1 ");
			buffer.append(" AND (  t.c_sec_var_code like 'LC%' or t.c_sec_var_code like 'JJ%') AND t1.C_DV_PI_MOD IN ('FLOAT','FIXED') ");
			buffer.append(" )");
		}
		// Under DJ_DJRQ, LC and JJ entries of FLOAT or FIXED mode registered on accDate are added,
		// including the Z_H and S_H flags.
		if (isQcrq != null && isQcrq.equals("DJ_DJRQ")) {
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT T.C_IDEN, t.C_PORT_CODE, t.C_SEC_CODE, t.D_TRADE, t.C_SEC_VAR_CODE, t.C_DC_CODE, t.C_MKT_CODE, ");
			buffer.append(" t.C_DTA_CODE, t.C_DV_ISSUE_MODE, t.C_TD_CHAN_CODE, ");
			buffer.append(" t.C_DV_INVEST_CLS, t.C_SH_ACC_CODE, t.D_REG, t.C_CA_CODE_SETT_DUE, t.D_SETT_FACT, t.N_TD_AMOUNT ");
			buffer.append(" FROM T_D_AC_TRADE_EN t  inner join T_P_SV_SEC_BASE t1 on t.C_SEC_CODE=t1.C_SEC_CODE WHERE t.D_REG = ? AND t.C_DATA_IDF IN ('Z','Z_H') ");  
			buffer.append(" AND t.C_PORT_CODE = ? AND t.C_DT_CODE = 'DJPX_FHPX' AND t.N_CHECK_STATE = 1 ");
			buffer.append(" AND (  t.c_sec_var_code like 'LC%' or t.c_sec_var_code like 'JJ%') AND t1.C_DV_PI_MOD IN ('FLOAT','FIXED') ");
			buffer.append(" UNION ALL ");
			buffer.append(" SELECT T.C_IDEN, t.C_PORT_CODE, t.C_SEC_CODE, t.D_TRADE, t.C_SEC_VAR_CODE, t.C_DC_CODE, t.C_MKT_CODE, ");
			buffer.append(" t.C_DTA_CODE, t.C_DV_ISSUE_MODE, t.C_TD_CHAN_CODE, ");
			buffer.append(" t.C_DV_INVEST_CLS, t.C_SH_ACC_CODE, t.D_REG, t.C_CA_CODE_SETT_DUE, t.D_SETT_FACT, t.N_TD_AMOUNT ");
			buffer.append(" FROM T_D_AC_TRADE_EN t inner join T_P_SV_SEC_BASE t1 on t.C_SEC_CODE=t1.C_SEC_CODE  WHERE t.D_REG = ? AND t.C_DATA_IDF IN ('S','S_H') AND ");
			buffer.append(" t.C_PORT_CODE = ? AND t.D_REG < t.D_TRADE AND t.C_DT_CODE = 'DJPX_FHPX' AND t.N_CHECK_STATE = 1 ");
			buffer.append("  AND (  t.c_sec_var_code like 'LC%' or t.c_sec_var_code like 'JJ%') AND t1.C_DV_PI_MOD IN ('FLOAT','FIXED') ");
		}
		buffer.append(") A ");
		buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, ");
		buffer
				.append(" D_BEGIN, N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
		// PAY is the period ending the day before the trade date, NPAY the one starting on it.
		buffer.append(" ON PAY.D_END = A.D_TRADE-1 AND PAY.C_SEC_CODE = A.C_SEC_CODE ");
		buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
		buffer
				.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
		buffer.append(" ON NPAY.D_BEGIN = A.D_TRADE AND NPAY.C_SEC_CODE = A.C_SEC_CODE ");
		buffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, D_AI_END, C_DV_PI_MOD, N_FV_ISSUE ");
		buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SV ");
		buffer.append(" ON A.C_SEC_CODE = SV.C_SEC_CODE ");
		// Inner filter: bonds, or LC with FIXED or FLOAT mode; JJ rows from the unions do not pass
		// it.
		buffer
				.append(" WHERE A.C_SEC_VAR_CODE LIKE 'ZQ%' OR (A.C_SEC_VAR_CODE LIKE 'LC%' AND SV.C_DV_PI_MOD IN ('FIXED','FLOAT'))) F ");
		buffer.append(" WHERE ");
		// LC rows pass with no PAY match. A bond needs a PAY match, since with N_REM_COR null the
		// other two conditions are not true, and then its trade date must not pass D_AI_END.
		buffer.append(" (N_REM_COR IS NULL AND F.C_SEC_VAR_CODE LIKE 'LC%') OR ");
		buffer
				.append(" (N_REPAY_AMOUNT = 0 AND N_REM_COR = NEXT_REM_COR AND F.D_TRADE <= D_AI_END) ");
		buffer
				.append(" OR ((N_REPAY_AMOUNT <> 0 OR N_REM_COR <> NEXT_REM_COR ) AND F.D_TRADE <= D_AI_END) ORDER BY F.C_IDEN");
		sqlString = buffer.toString();
		StringUtil.clearStringBuffer(buffer);
		return sqlString;
	}

	/**
	 * 方法说明：删除历史的分红派息生成的交易数据
	 * 
	 * @param port
	 *            String 投资组合代码
	 * @param accDate
	 *            Date 统计日期
	 * @param dataType
	 *            String 交易数据类型
	 */
	@Override
	public void deleteHistory(String port, Date accDate, String dataType)
			throws SQLException {
		PreparedStatement pst = null;

		try {
			String isQcrq = actParams.actSummaryParams.get("AO_PX_FH_SCRQ");
			String deleteSql = null;

			// Under DJ_DJRQ rows are deleted by registration date with no check-state filter;
			// otherwise by trade date, checked rows only, sparing rows whose C_IDEN is the
			// C_IDEN_SUB of a checked row.
			if ("DJ_DJRQ".equals(isQcrq)) {
				deleteSql = " DELETE FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND D_REG = ?  AND C_DATA_IDF = ?";
			} else {
				deleteSql = " DELETE FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DATA_IDF = ? and c_iden not in (select c_iden_sub from T_D_AC_TRADE_EN WHERE N_CHECK_STATE = 1) AND  N_CHECK_STATE = 1 ";
			}
			pst = this.getDbConn().prepareStatement(deleteSql);

			// Both statements take port, date and data flag in that order.
			Object[] paramsList = { port, accDate, dataType };
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		} catch (SQLException e) {
			this.logErroMsg(CommInfoType.DELETE_ERROR, "对价派息数据", null);
			logger.log(
					"估值核算债券兑付业务前置处理：删除历史自动产生的对价派息的交易数据失败",
					e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * 方法说明：供外部调用，计算原币A
	 * 
	 * @param secList
	 *            List<SecTradeEntity>
	 * @return HashMap<String,Double>
	 */
	public HashMap<String, Double> calcAForOther(List<SecTradeEntity> secList)
			throws Exception {
		// Computes A at accDate; the date matters only under DJ_DJRQ, since otherwise stock is
		// taken at the day before accDate.
		return this.calcA(secList, this.accDate);
	}

	/**
	 * 方法说明：供外部调用，计算利息B
	 * 
	 * @param secList
	 *            List<SecTradeEntity>
	 * @return HashMap<String,Double>
	 */
	public HashMap<String, Double> getTradeIncomeForOther(
			List<SecTradeEntity> secList) throws Exception {
		// 初始化证券代码缓存
		secCache = (SecBaseCache) CacheManager.getInstance().getCache(
				CacheGroup.SECBASE);
		// 初始化市场代码缓存
		mktCache = (MktCache) CacheManager
				.getInstance().getCache(CacheGroup.MKT);
		// Loads both caches before computing B, so calcTradeMoneyForOther can follow this call.
		return this.getTradeIncome(secList);
	}

	/**
	 * 方法说明：供外部调用，计算证券的原币金额
	 * 
	 * @param secPojo
	 *            SecTradeEntity
	 * @param aMap
	 *            HashMap<String,Double>
	 * @param bMap
	 *            HashMap<String,Double>
	 * @return double
	 */
	public double calcTradeMoneyForOther(SecTradeEntity secPojo,
			HashMap<String, Double> aMap, HashMap<String, Double> bMap)
			throws Exception {
		// calcTradeMoney reads secCache, so setParams, beforeBusinessOper or
		// getTradeIncomeForOther must have loaded it first.
		return this.calcTradeMoney(secPojo, aMap, bMap);
	}

	/**
	 * 查询登记日为当日且除权日早于登记日的对价派息信息
	 * 
	 * @return List<SecEqu>
	 */
	private List<SecEqu> getDjpxMes() throws Exception {
		// 对价派息信息集合
		List<SecEqu> djpxMesList = new ArrayList<SecEqu>();
		// pst语句
		PreparedStatement pst = null;
		// 结果集合
		ResultSet rs = null;
		// sql语句
		StringBuffer buffer = null;

		try {
			buffer = new StringBuffer();
			// No port filter: every checked DJPX_FHPX entitlement registered on accDate whose
			// ex-date is earlier.
			buffer.append("SELECT A.D_REG,A.D_EXR,A.D_FINAL,A.N_EQU_RATIO_AT,A.N_EQU_RATIO_PT,A.C_SEC_CODE,SV.C_MKT_CODE, ");
			buffer.append("SV.N_FV_ISSUE,SV.D_AI_END,A.C_DC_CODE AS C_EQU_DC_CODE FROM T_D_MP_SEC_EQU A ");
			buffer.append("JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE WHERE A.C_DS_CODE = 'DJPX_FHPX' ");
			buffer.append("AND A.N_CHECK_STATE = 1 AND A.D_EXR < A.D_REG AND A.D_REG = ?");
			Object[] sqlParams = { accDate};
			// 执行sql
			pst = QueryRunner.preparedStatement(this.getDbConn(), buffer
					.toString(), sqlParams);
			rs = pst.executeQuery();
			// 循环处理
			while (rs.next()) {
				// 将ResultSet对象build为SecEqu对象
				SecEqu djpxMesPojo = this.buildDjpxMesPojo(rs);
				djpxMesList.add(djpxMesPojo);
			}
			
			return djpxMesList;
		} catch (SQLException e) {
			logger.log("获取对价派息信息处理失败！", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	private SecEqu buildDjpxMesPojo(ResultSet rs) throws SQLException {
		SecEqu djpxMesPojo = new SecEqu();
		// Dates are kept as formatted strings and parsed back with YssFun.toDate in insertOper and
		// getQdInsertSecList.
		djpxMesPojo.setD_EXR(YssFun.formatDate(rs.getDate("D_EXR")));
		djpxMesPojo.setD_REG(YssFun.formatDate(rs.getDate("D_REG")));
		djpxMesPojo.setD_FINAL(YssFun.formatDate(rs.getDate("D_FINAL")));
		djpxMesPojo.setEndUseDate(rs.getDate("D_AI_END"));//应计利息终止日期
		djpxMesPojo.setN_EQU_RATIO_AT(rs
				.getBigDecimal("N_EQU_RATIO_AT").toString());
		djpxMesPojo.setN_EQU_RATIO_PT(rs
				.getBigDecimal("N_EQU_RATIO_PT").toString());
		djpxMesPojo.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		djpxMesPojo.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		djpxMesPojo.setC_DC_CODE(rs.getString("C_EQU_DC_CODE"));
		return djpxMesPojo;
	}

	/**
	 * 按对价派息信息查询可插入分红派息交易数据的证券
	 * 
	 * @return List<SecTradeEntity>
	 */
	private List<SecTradeEntity> getQdInsertSecList(SecEqu djpxMesPojo)
			throws Exception {
		List<SecTradeEntity> secList = new ArrayList<SecTradeEntity>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = null;

		try {
			String notExistsSql = buildTradeNotExistsSql();
			GroupCondition groupCondition = new GroupCondition(
					GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			// The extra security filter goes into the stock statistics text; the three security
			// codes among the first eleven values of sqlParams show its placeholder appears there
			// more than once.
			String stockSql = StockStatsSqlWrapper.getCommonStockStatsSql(
					groupCondition, " AND A.C_DAI_CODE = 'ZQTZ_CB' and A.C_SEC_CODE = ? ");
			buffer = new StringBuffer();
			buffer.append(" SELECT SEC.N_AMOUNT, SEC.N_ORIG_MONEY, SEC.N_PORT_MONEY, ");
			buffer.append(" SEC.C_SEC_CODE, SEC.C_SEC_VAR_CODE, ");
			buffer.append(" SEC.C_DC_CODE, SEC.C_MKT_CODE, ");
			buffer.append(" SEC.C_DV_INVEST_CLS, SEC.C_DV_ISSUE_MODE, ");
			buffer.append(" SEC.C_DTA_CODE, SEC.D_REG, SEC.D_EXR, SEC.D_FINAL, SEC.N_EQU_RATIO_AT, ");
			buffer.append(" SEC.N_EQU_RATIO_PT, SEC.C_EQU_DC_CODE, SEC.N_REM_COR, SEC.N_REPAY_AMOUNT, ");
			buffer.append(" SEC.NEXT_REM_COR, SEC.D_AI_END, SEC.C_DV_ACCOUNT_CODE,SEC.C_DESC ");
			buffer.append(" ,SEC.C_JW_CODE, SEC.N_BLWS ");
			buffer.append(" FROM ( ");
			buffer.append(" SELECT F.N_AMOUNT, F.N_ORIG_MONEY, F.N_PORT_MONEY, ");
			buffer.append(" F.C_SEC_CODE, F.C_SEC_VAR_CODE, F.C_DC_CODE, ");
			buffer.append(" F.C_MKT_CODE, F.C_DV_INVEST_CLS, F.C_DV_ISSUE_MODE, ");
			buffer.append(" F.C_DTA_CODE, EQU.D_REG, EQU.D_EXR, EQU.D_FINAL, EQU.N_EQU_RATIO_AT, ");
			buffer.append(" EQU.N_EQU_RATIO_PT, EQU.C_EQU_DC_CODE, ");
			buffer.append(" PAY.N_REM_COR, ");
			buffer.append(" NPAY.N_REM_COR AS NEXT_REM_COR, NPAY.N_REPAY_AMOUNT, ");
			buffer.append(" EQU.D_AI_END, PRE.C_DV_ACCOUNT_CODE, EQU.C_DESC ");
			buffer.append(" ,EQU.C_JW_CODE, EQU.N_BLWS ");
			buffer.append(" FROM ( ");
			buffer.append(stockSql).append(" ) F ");
			buffer.append(" JOIN ( SELECT A.D_REG, A.D_EXR, A.D_FINAL, A.N_EQU_RATIO_AT, A.N_EQU_RATIO_PT, ");
			buffer.append(" A.C_SEC_CODE, SV.C_MKT_CODE, SV.N_FV_ISSUE, SV.D_AI_END, A.C_DC_CODE AS C_EQU_DC_CODE, A.C_DESC,A.C_JW_CODE,A.N_BLWS FROM T_D_MP_SEC_EQU A ");
			buffer.append(" JOIN T_P_SV_SEC_BASE SV ON SV.C_SEC_CODE = A.C_SEC_CODE ");
			buffer.append(" WHERE A.C_DS_CODE = 'DJPX_FHPX' AND A.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.D_EXR = ? AND A.D_REG = ? AND A.C_SEC_CODE = ? ) EQU ");
			buffer.append(" ON F.C_SEC_CODE = EQU.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) PAY ");
			buffer.append(" ON PAY.D_END = EQU.D_REG ");
			buffer.append(" AND PAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (SELECT DISTINCT C_SEC_CODE, D_END, D_BEGIN, ");
			buffer.append(" N_REM_COR, N_REPAY_AMOUNT FROM T_D_SV_FI_PAY) NPAY ");
			buffer.append(" ON NPAY.D_BEGIN = EQU.D_EXR AND NPAY.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" LEFT JOIN (select C_SEC_CODE,N_Check_State,c_DV_ACCOUNT_CODE from T_D_MP_PRE_STOCK WHERE  N_Check_State = 1) PRE  ON PRE.C_SEC_CODE = F.C_SEC_CODE ");
			buffer.append(" ) SEC ");
			buffer.append(" WHERE NOT EXISTS ( ").append(notExistsSql).append(" ) ");
			buffer.append(" AND (SEC.N_REM_COR IS NULL ");
			buffer.append(" OR (SEC.N_REPAY_AMOUNT = 0 AND SEC.N_REM_COR = SEC.NEXT_REM_COR AND SEC.D_EXR <= SEC.D_AI_END) ");
			buffer.append(" OR ((SEC.N_REPAY_AMOUNT <> 0 OR SEC.N_REM_COR <> SEC.NEXT_REM_COR) AND SEC.D_EXR <= SEC.D_AI_END)) ");

			// Stock is counted at the day before this entitlement's ex-date, and the fallback date
			// is computed from the ex-date itself.
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port,
					YssFun.addDay(YssFun.toDate(djpxMesPojo.getD_EXR()),-1));
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port,
						YssFun.toDate(djpxMesPojo.getD_EXR()));
			}
			// The first eleven values bind stockSql; then ex-date, registration date and security
			// code bind the entitlement subquery, and the final port the NOT EXISTS check.
			Object[] sqlParams = { port, stockDate, djpxMesPojo.getC_SEC_CODE(), port, stockDate,
					YssFun.addDay(YssFun.toDate(djpxMesPojo.getD_EXR()),-1), djpxMesPojo.getC_SEC_CODE(), port,stockDate, YssFun.addDay(YssFun.toDate(djpxMesPojo.getD_EXR()),-1), djpxMesPojo.getC_SEC_CODE(),
					YssFun.toDate(djpxMesPojo.getD_EXR()),
					YssFun.toDate(djpxMesPojo.getD_REG()),djpxMesPojo.getC_SEC_CODE(),port };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),
					sqlParams);
			rs = pst.executeQuery();

			while (rs.next()) {
				// Zero groups are skipped, and insert() applies the same setting-based date check
				// as the regular pass.
				if (rs.getDouble("N_AMOUNT") == 0.0 
						&& rs.getDouble("N_ORIG_MONEY") == 0.0
						&& rs.getDouble("N_PORT_MONEY") == 0.0) {
					continue;
				}
				SecTradeEntity secPojo = buildSecTradeEntity(rs);
				if (insert(secPojo)) {
					secList.add(secPojo);
				}
			}
			
			return secList;
		} catch (SQLException e) {
			logger.log("估值核算债券兑付业务前置处理失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Only warns; a missing key later reads as null, which equals neither ZHEN nor JIA.
	 */
	private void checkParamExist() {
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_GP)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.CO_FH_DZCL_GP.toString(), null);
		}

		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_ZQ)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.CO_FH_DZCL_ZQ.toString(), null);
		}

		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_CWZQ)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.CO_FH_DZCL_CWZQ.toString(), null);
		}

		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.CO_FH_DZCL_JJ)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.CO_FH_DZCL_JJ.toString(), null);
		}

		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.AO_PX_FH_JSRQCL)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.AO_PX_FH_JSRQCL.toString(), null);
		}
		if (!actParams.actSummaryParams.containsKey(VocabularyConsts.AO_PX_FH_SCRQ)) {
			this.logWarMsg(CommInfoType.PARAM_NULL,
					ParamEnum.AO_PX_FH_SCRQ.toString(), null);
		}
	}

	/**
	 * Parts are concatenated with no separator; getTradeIncome builds the same string both in Java
	 * and in its SQL KEY, and aMap, bMap and update all look up by it.
	 */
	private String getKeyNew(SecTradeEntity secPojo) {
		return this.port + secPojo.getSecCode() + secPojo.getTradeAttribute()
				+ secPojo.getIssueMode() + secPojo.getInvestClass()
				+ secPojo.getTradeAcc() + secPojo.getTradeChannel();
	}

	/**
	 * 方法说明：按库存统计条件对交易数据分组
	 * 
	 * @param secList
	 *            List<SecTradeEntity>
	 * @return HashMap<String, ArrayList<SecTradeEntity>>
	 */
	private HashMap<String, ArrayList<SecTradeEntity>> buildSecStockCondListMap(
			List<SecTradeEntity> secList) {
		// Null parts are written as a single space, and the sixth segment is always a space, to
		// mirror the keys that statsSecStock_KeyToString builds.
		HashMap<String, ArrayList<SecTradeEntity>> Map = new HashMap<String, ArrayList<SecTradeEntity>>();
		for (SecTradeEntity secTradeEntity : secList) {
			StringBuffer buffer = new StringBuffer();
			buffer.append((secTradeEntity.getSecCode() == null ? " "
					: secTradeEntity.getSecCode())).append('/'); // 证券代码
			// The account item follows buildSecStockCondList: YSK_GL for YXG rows, YSLX_ZQ otherwise.
			buffer.append((secTradeEntity.getSecVariety() != null && secTradeEntity.getSecVariety().contains("YXG") ? AccountItems.YSK_GL.name()
					: AccountItems.YSLX_ZQ.name())).append('/'); // 应收利息
			buffer
					.append(
							(secTradeEntity.getInvestClass() == null ? " "
									: secTradeEntity.getInvestClass())).append(
							'/'); // 投资类型
			buffer
					.append(
							(secTradeEntity.getIssueMode() == null ? " "
									: secTradeEntity.getIssueMode())).append(
							'/'); // 发行方式
			buffer
					.append(
							(secTradeEntity.getTradeAttribute() == null ? " "
									: secTradeEntity.getTradeAttribute()))
					.append('/'); // 投资收益
			buffer.append(" ").append('/');
			buffer.append(secTradeEntity.getSecVariety() == null ? " "
					: secTradeEntity.getSecVariety()).append('/');
			buffer.append((secTradeEntity.getCury() == null ? " "
					: secTradeEntity.getCury())); // 证券原币
			// Holdings with the same key share one stock balance, which calcA then splits among
			// them.
			if (Map.containsKey(buffer.toString())) {
				Map.get(buffer.toString()).add(secTradeEntity);
			} else {
				ArrayList<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
				list.add(secTradeEntity);
				Map.put(buffer.toString(), list);
			}
		}
		return Map;
	}

	/**
	 * 统计证券的库存数量和库存原币
	 * 
	 * @param secCondList
	 *            List<SecStatsCondition> 证券条件集合
	 * @param isQcrq
	 *            String 分红生成日期参数
	 * @param date
	 *            Date 统计日期
	 * @return HashMap<String, ArithResult> 库存集合
	 */
	private HashMap<String, ArithResult> statsSecStock_KeyToString(
			List<SecStatsCondition> secCondList, String isQcrq,
			Date date) throws Exception {
		HashMap<String, ArithResult> map = new HashMap<String, ArithResult>();
		HashMap<SecStatsCondition, ArithResult> SecStockMap = null;
		// DJ_DJRQ uses the supplied date; any other value uses the day before accDate.
		if ("DJ_DJRQ".equals(isQcrq)) {
			SecStockMap = AdmStockStats.statsSecStock(getDbConn(), port, date,
					secCondList, actParams.actLevel);
		} else {
			SecStockMap = AdmStockStats.statsSecStock(getDbConn(), port, YssFun
					.addDay(accDate, -1), secCondList, actParams.actLevel);
		}

		// Keys are built in buildSecStockCondListMap's layout so that calcA can look them up by
		// the string built there. The two formats must stay identical.
		for (SecStatsCondition secCond : SecStockMap.keySet()) {
			// 键值为证券的【证券代码、科目、投资类型、发行方式、投资收益、证券品种、证券原币】
			map.put(secCond.getSecCode() + "/" + secCond.getAccountItem() + "/" + secCond.getInvestClass() + "/" + secCond.getIssueMode() + "/"
					+ secCond.getTradeAttribute() + "/ /" + secCond.getSecVariety() + "/" + secCond.getCury(), SecStockMap.get(secCond));
		}

		return map;
	}
}
