/*
 * Computes one valuation price per held security for a portfolio on an accounting date and writes
 * the results to T_D_AI_VAL_PR. valueMPOper gathers holdings through AdmValueMpDao and loads
 * valuation methods with queryValueMethods, where the portfolio's own rows win over plan rows.
 * matchValueMethods assigns each holding a method by probing composite string keys from most to
 * least specific, then fills its price type, digits, price date and quote source. calculateValueMP
 * splits the holdings into normal, bond, forward FX, lock-up new share and rights-warrant groups,
 * and each group has its own pricing routine with fallbacks: backup plans, last private price,
 * holiday rules and suspension text. The instance carries state between these steps: valueMpDao
 * (set by initValueMpOper, which must run before the public entry points), lazily built actParams,
 * valPlans (backup methods collected by queryValueMethods), the per-run lastMarketMpMap cache,
 * nlDataMap and accDate.
 */
package com.brabelor.dayf.act.valuePara.mp;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.portSec.pojo.PortSec;
import com.brabelor.para.ab.portSec.service.impl.PortSecService;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import com.brabelor.cache.MktCache;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.newlock.service.INewLockService;
import com.brabelor.data.ac.newlock.service.impl.NewLockService;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.context.YssContextFactory;
import java.sql.Connection;
import java.util.Map;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import dataservice.comm.pojo.SecVar;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import org.springframework.beans.BeanUtils;
import com.brabelor.cache.VocCache;
import com.brabelor.dayf.act.businessOper.oper.gzzz.SecGzzzTradeEntityOper;
import com.brabelor.dayf.act.util.TempTableUtil;

/**
 * Extends BaseAct, which supplies getDbConn, logger and detailLog used throughout; every query
 * here runs on that single connection.
 */
public class AdmValueMP extends BaseAct {

	/**
	 * Backup valuation methods: queryValueMethods appends each row whose composite key repeats an
	 * earlier row's key, in result order. The pricing routines try these in list order when the
	 * primary price comes out as 0. This class only appends to the list and never clears it.
	 */
	private List<ValPlan> valPlans = new ArrayList<ValPlan>();
	/**
	 * Lock-up records keyed "secCode-investClass-issueMode", loaded lazily by
	 * divideMpListByTradeMode on the first lock-up new share of a run. initValueMpOper resets it
	 * to null so the next run reloads it for the new date.
	 */
	private HashMap<String, List<NewLock>> nlDataMap = null;
	/**
	 * Created by initValueMpOper. valueMPOper, valueMPOperMon, valueMpLdxzk and insertZqhs call it
	 * without a null check, so initValueMpOper must run before them. Only some helpers
	 * (getsecMktByPubOrNot, getLastPrSecMp, getPrSecMp) create it on demand.
	 */
	private AdmValueMpDao valueMpDao = null;
	/**
	 * Description shared by calculateYqwhValueMP and getYqHwPM. getYqHwPM sets it to the
	 * normal-trade text when it interpolates a forward rate. The forward FX loop then stores
	 * whatever this field holds on each pojo.
	 */
	private String suspension = "";
	/**
	 * Portfolio parameters, built on first use from the port and date of that call. Once set, the
	 * object is reused as is by later calls on the same instance. matchValueMethods reads
	 * AO_QT_GZRQ from it, and calculateSecValueMP reads the foreign suspension parameters.
	 */
	public AdmPortActParams actParams = null;
	/**
	 * Receives the first lock-up pojo that calculateNslValueMP meets with an IPO_FIVE plan and
	 * issue mode WSS_WS_DZSX; later such pojos do not replace it.
	 */
	public MarketPricePojo temppojo = null;
	/**
	 * Maps a discount source code (the plan's C_DIS_CODE) to the codes of WSS_WS_DZSX equity
	 * holdings whose matched plan is IPO_FIVE. divideMpListByTradeMode fills it, and it is not
	 * cleared in this class.
	 */
	public HashMap<String, List<String>> secMpSrcMap = new HashMap<String, List<String>>();

	/** 上一交易日数据集合 */
	private HashMap<String, Object> lastMarketMpMap = new HashMap<String, Object>();

	/**
	 * Valuation date of the current valueMPOper run. getMathcheTpValPlan and putLastPubMktMap read
	 * this field rather than a parameter, so they see null until valueMPOper has called
	 * setAccDate.
	 */
	private Date accDate = null;

	/**
	 * 初始化 所需的数据库操作类
	 */
	public void initValueMpOper() {
		// Binds the DAO to the current connection. Call this before any entry point that uses
		// valueMpDao directly.
		valueMpDao = new AdmValueMpDao(getDbConn());
		// Forces divideMpListByTradeMode to query lock-up data again, so records loaded for
		// another date or port are not reused.
		nlDataMap = null;
	}

	/**
	 * 实现市场行情处理 主入口
	 * 
	 * @param port
	 * @param accDate
	 * @param actSummaryParams
	 * @throws Exception
	 */
	public void valueMPOper(String port, Date accDate, HashMap<String, String> actSummaryParams) throws Exception {
		// The main flow runs in this order: delete the day's old rows, gather holdings, load
		// methods, prime the public-quote cache, match methods, price, patch ETF feeder quotes,
		// set quote-source dates, apply the optional LOF override, and save.
		try {
			// The quote cache is per run. Clearing it keeps quotes cached for an earlier date or
			// port from being found by getMathcheTpValPlan or getLastMpDateByPrMkt.
			this.lastMarketMpMap.clear();
			// 初始化所需要的数据
			if (this.actParams == null) {
				// Built only when no parameters exist yet, so a second call on the same instance
				// keeps the first port's parameters.
				this.actParams = new AdmPortActParams(port, accDate);
				this.actParams.setDbConn(getDbConn());
				this.actParams.initActParams();
			}

			// Must come before putLastPubMktMap and matching, because both read the accDate field
			// rather than the parameter.
			this.setAccDate(accDate);

			// 删除历史的市场行情数据
			this.valueMpDao.deleteHistoryMP(accDate, port);
			// ETF portfolios also price securities held on the previous day but not today. Each
			// such row is added unless checkHandleVarPrExists reports an existing entry for it on
			// accDate.
			boolean isEtfPort = ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF);
			// 获取证券库存数据集合
			List<MarketPricePojo> secList = this.valueMpDao.statsSecStock(port, accDate, true);
			// ETF基金补充前一日有库存而当日没有的证券
			if (isEtfPort) {
				// Codes are collected first so the previous-day rows below are compared by
				// security code rather than by pojo identity.
				List<String> secCodeList = new ArrayList<String>();
				// The false flag matches the one valueMPOperForRiskAssetReport passes; today's
				// query above passes true.
				List<MarketPricePojo> prevSecList = this.valueMpDao.statsSecStock(port, YssFun.addDay(accDate, -1), false);
				for (MarketPricePojo marketPricePojo : secList) {
					secCodeList.add(marketPricePojo.getSecCode());
				}
				for (MarketPricePojo marketPricePojo : prevSecList) {
					// A previous-day row is appended only when its code is missing today and
					// checkHandleVarPrExists returns false for it. A code held on both days keeps
					// today's row.
					if (!secCodeList.contains(marketPricePojo.getSecCode()) && !this.valueMpDao.checkHandleVarPrExists(marketPricePojo, accDate)) {
						secList.add(marketPricePojo);
					}
				}
			}

			// Second holdings query. In the merge below it replaces a null first result or is
			// appended to a non-null one; a null second result leaves secList unchanged.
			List<MarketPricePojo> secNoCBList = this.valueMpDao.statsNoCBSecStock(port, accDate);

			// 合并两次查询的结果
			if (secList == null && secNoCBList != null) {
				secList = secNoCBList;
			} else if (secList != null && secNoCBList != null) {
				secList.addAll(secNoCBList);
			}

			// Warrant-style holdings from qzWithoutTagStock are appended only for codes not yet
			// present, so a code found by several queries keeps its earliest row.
			List<MarketPricePojo> qzWithoutGpList = this.valueMpDao.qzWithoutTagStock(port, accDate);

			// 只加入尚未在列表中的证券
			Set<String> secCodeSet = new HashSet<>();
			for (MarketPricePojo marketPricePojo : secList) {
				secCodeSet.add(marketPricePojo.getSecCode());
			}
			for (MarketPricePojo marketPricePojo : qzWithoutGpList) {
				if (!secCodeSet.contains(marketPricePojo.getSecCode())) {
					secList.add(marketPricePojo);
				}
			}
			secCodeSet.clear();

			// Returns with nothing written. The earlier deleteHistoryMP call has already removed
			// the day's rows for the port.
			if (secList == null || secList.isEmpty()) {
				// 组合没有需要评估的证券数量信息 直接退出
				return;
			}
			// Holdings in the soldback period are switched to the non-soldback marker. The
			// soldback part of the matching key then takes the value that queryValueMethods gives
			// methods whose soldback column is blank.
			for (MarketPricePojo mpPojo : secList) {
				if (VocabularyConsts.SOLDBACT_TIME.equals(mpPojo.getSecSOLDBACK())) {
					mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
				}
			}
			// 获取估值方案数据集合
			HashMap<String, ValPlan> valueMethods = this.queryValueMethods(port, accDate);

			// 将上一交易日数据加入lastMarketMpMap中
			this.putLastPubMktMap(secList);

			// 匹配估值方法
			this.matchValueMethods(secList, valueMethods, accDate, port);

			// 判断基金是否属于ETF联接基金
			boolean isEtfLjPort = ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ);
			// 主计算逻辑处理
			this.calculateValueMP(secList, port, accDate, valueMethods, isEtfPort);

			// 更新 联接基金的行情信息
			if (isEtfLjPort) {
				// 获取 参数 联接基金ETF组合代码
				String targetPort = actSummaryParams.get("LJ_YS_001");
				// For an ETF feeder (LJ) portfolio, the feeder's holding of the target ETF is
				// repriced from the target portfolio named by parameter LJ_YS_001. dwjz, the
				// target's unit net value, replaces any fetched quote of 0.
				MarketPricePojo secPojo = null;
				MarketPricePojo secPojoOut = null;
				List<MarketPricePojo> listOut = new ArrayList<MarketPricePojo>();
				double assetValue = 0;
				double assetShare = 0;
				double dwjz = 0d;
				// With a target configured, dwjz = round(net assets / shares, digits from
				// SV_JD_DWJZ_001). For example, 10,500,000 / 10,000,000 at 4 digits gives 1.0500.
				// Without a target, dwjz stays 0 and an ETFERROR row goes to the detail log, but
				// processing continues.
				if (!StringUtil.IsNullOrEmptyT(targetPort)) {
					// 获取 参数 联接基金ETF组合中的资产净值
					assetValue = AdmTempAssetStats.statsAssetNetValue(this.getDbConn(), targetPort, accDate);
					// 获取 ETF组合份额
					AssetStatsService assetStatService = new AssetStatsService();
					assetStatService.setDbConn(this.getDbConn());
					assetShare = assetStatService.assetShare(targetPort, accDate);
					// 获取 单位净值保留位数
					String dwjzBlws = actSummaryParams.get("SV_JD_DWJZ_001");
					// 计算单位净值
					dwjz = YssD.round(YssD.div(assetValue, assetShare), YssFun.toInt(dwjzBlws));
				} else {
					// 打印日志 ETF联接基金数据缺失
					LogInfoBuilder logBuilder = new LogInfoBuilder();
					InfoPlaceHolder placeHolder = new InfoPlaceHolder();
					placeHolder.setAnything(new StringBuilder("联接基金：").append(port).append(" ，未设置对应的ETF组合代码，请设置后重新核算。").toString());
					placeHolder.setPortCode(port);
					placeHolder.setAccDate(YssFun.formatDate(accDate));
					logBuilder.buildCommonInfo(CommInfoType.ETFERROR, placeHolder);
					List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
					detailLog.createErrorInfoTableLog(logBuilder, operation);
				}
				// 获取组合信息，用于取节假日代码
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				// The port's holiday code drives the working-day test below.
				Port portCode = portCache.getCacheByKey(port);
				// 判断是否半年末 或者 年末
				boolean dateFlag = (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31)
						|| (YssFun.getMonth(accDate) == 6 && YssFun.getDay(accDate) == 30);
				// dateFlag is true on 30 June and 31 December. When LJ_PL_JZHQ equals ZHEN it is
				// also true on 31 March and 30 September. For example, 31 March with the parameter
				// unset stays false.
				if (!dateFlag && (actParams.actSummaryParams.get("LJ_PL_JZHQ") != null && actParams.actSummaryParams.get("LJ_PL_JZHQ").equals(VocabularyConsts.ZHEN))) {
					dateFlag = (YssFun.getMonth(accDate) == 3 && YssFun.getDay(accDate) == 31) || (YssFun.getMonth(accDate) == 9 && YssFun.getDay(accDate) == 30);
				}
				// Quotes are taken only on a working day of the port's calendar, a working day per
				// isSecMktWorkDay for the target, or a flagged period end. Otherwise secPojo and
				// listOut stay empty and secList is left unchanged.
				boolean isSecMktWorkDay = this.valueMpDao.isSecMktWorkDay(targetPort, accDate);
				if (HolidaysAide.isWorkDay(accDate, portCode.getC_HDAY_CODE()) || isSecMktWorkDay || dateFlag) {
					// 取对应ETF组合的行情。
					secPojo = this.valueMpDao.getDwjjMpETF(port, accDate, targetPort, dateFlag);
					// 行情价格为0时取单位净值
					if (secPojo.getBuyPrice() == 0) {
						secPojo.setBuyPrice(dwjz);
					}
					// 取 ETF代码 OTC 的证券信息 并判断存在性
					SecBase secOut = ActUtil.getSecBase(targetPort + " OTC");
					// The target's OTC share is looked up under the code "<targetPort> OTC" and
					// repriced only if that code is already among the holdings.
					boolean secOutInList = false;
					if (secOut != null) {
						for (MarketPricePojo marketPricePojo : secList) {
							if (secOut.getC_SEC_CODE() != null && secOut.getC_SEC_CODE().equals(marketPricePojo.getSecCode())) {
								secOutInList = true;
								break;
							}
						}
					}
					if (secOutInList) {
						// 获取 联接基金OTC行情
						secPojoOut = this.valueMpDao.getDwjjMpETFForSec(port, accDate, targetPort, false, secOut.getC_SEC_CODE());
						if (secPojoOut.getBuyPrice() == 0) {
							secPojoOut.setBuyPrice(dwjz);
						}
					}
					// Every security mapped to the target port on accDate in PortSecService gets a
					// quote, collected in listOut. secPojoOut is reassigned on each pass, so after
					// a non-empty loop it holds the last mapped security's quote.
					PortSecService portSec = new PortSecService();
					List<BasePojo> portSecMapSet = portSec.getPortSecMapSet(targetPort, DateUtil.dateToString(accDate, "yyyy-MM-dd"));
					for (BasePojo temppojo : portSecMapSet) {
						secPojoOut = new MarketPricePojo();
						PortSec portSecn = (PortSec) temppojo;
						// 获取 联接基金OTC行情
						secPojoOut = this.valueMpDao.getDwjjMpETFForSec(port, accDate, targetPort, false, portSecn.getC_SEC_CODE());
						if (secPojoOut.getBuyPrice() == 0) {
							secPojoOut.setBuyPrice(dwjz);
						}
						listOut.add(secPojoOut);
					}

				}
				// 如果 联接基金行情不为空 则更新数据列表
				if (secPojo != null) {
					// All rows with the fund's code are removed before the single ETF quote is
					// appended, so duplicates collapse to one row.
					Iterator<MarketPricePojo> it = secList.iterator();
					MarketPricePojo secPricePojo = null;
					while (it.hasNext()) {
						secPricePojo = it.next();
						if (secPricePojo.getSecCode().equals(secPojo.getSecCode())) {
							// 删除原列表数据
							it.remove();
						}
					}
					secList.add(secPojo);
				}
				// 同步更新 OTC行情信息
				// 不为空 则更新
				if (listOut != null && !listOut.isEmpty()) {
					// Each held row whose code matches a listOut quote is replaced by that quote.
					// Mapped securities that are not held are not added.
					Iterator<MarketPricePojo> it = secList.iterator();
					MarketPricePojo secPricePojo = null;
					List<MarketPricePojo> listExtr = new ArrayList<MarketPricePojo>();
					while (it.hasNext()) {
						secPricePojo = it.next();
						for (MarketPricePojo marketPricePojo : listOut) {
							if (secPricePojo.getSecCode().equals(marketPricePojo.getSecCode())) {
								// 删除原列表数据
								it.remove();
								listExtr.add(marketPricePojo);
							}
						}
					}
					if (!listExtr.isEmpty()) {
						secList.addAll(listExtr);
					}
				} else if (secPojoOut != null) {
					// Reached only when listOut is empty, so secPojoOut is the OTC quote from
					// above. It replaces rows with its code, and is appended only if at least one
					// was removed.
					Iterator<MarketPricePojo> it = secList.iterator();
					MarketPricePojo secPricePojo = null;
					boolean flag = false;
					while (it.hasNext()) {
						secPricePojo = it.next();
						if (secPricePojo.getSecCode().equals(secPojoOut.getSecCode())) {
							// 删除原列表数据
							it.remove();
							flag = true;
						}
					}
					if (flag) {
						secList.add(secPojoOut);
					}
				}

			}
			/**
			 * 计算互换永续日期
			 */
			this.getHyyrqDate(secList, port, accDate, valueMethods);

			// 参数开启时调整LOF行情
			if (actSummaryParams.get("A0_JJ_HS_YXJCBFGZ") != null && actSummaryParams.get("A0_JJ_HS_YXJCBFGZ").equals(VocabularyConsts.ZHEN)) {
				// With A0_JJ_HS_YXJCBFGZ equal to ZHEN, adjustLofValueMP zeroes the price of every
				// PORT_A-class holding. It runs after all pricing, so it overrides earlier
				// results.
				this.adjustLofValueMP(secList);
			}

			// 数据集合保存到数据库
			this.saveList(secList, port, accDate);

		} catch (Exception e) {
			// Logs with a fixed message and rethrows the original exception unchanged.
			logger.log("估值汇率行情处理： " + "处理普通证券行情和债券的行情失败", e);
			throw e;
		}
	}

	/**
	 * 获取风险资产报告行情数据
	 */
	public List<MarketPricePojo> valueMPOperForRiskAssetReport(String port, Date accDate, HashMap<String, String> actSummaryParams) throws Exception {
		try {
			// Reads the same switches as valueMPOper. Nothing is deleted or saved; the priced list
			// is returned to the caller instead.
			String isAdjustLofA = actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
			String bhyqj = actSummaryParams.get("AO_ZQ_BHYQJ_HQ");
			String targetPort = actSummaryParams.get("LJ_YS_001");
			// A separate DAO is used for this method's own queries. isSecMktWorkDay below still
			// goes through the valueMpDao field, so initValueMpOper must have run before an ETF
			// feeder port is processed.
			AdmValueMpDao admValueMpDao = new AdmValueMpDao(this.getDbConn());
			// Holdings come from statsSecStock with false and from qzWithoutTagStock. Unlike
			// valueMPOper, there is no non-CB query, no previous-day ETF rows and no filtering of
			// codes that are already present.
			List<MarketPricePojo> secList = admValueMpDao.statsSecStock(port, accDate, false);
			secList.addAll(admValueMpDao.qzWithoutTagStock(port, accDate));

			if (secList == null || secList.isEmpty()) {
				// Returns null rather than an empty list when nothing is held.
				return null;
			} else {
				// 获取证券估值方案
				HashMap<String, ValPlan> valueMethods = this.queryValueMethods(port, accDate);
				// 对评估的证券匹配对应的估值方案
				this.matchValueMethods(secList, valueMethods, accDate, port);
				// 是否ETF基金及ETF联接基金
				boolean isEtfPort = ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF);
				boolean isEtfLjPort = ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ);
				// 计算市场行情信息
				this.calculateValueMP(secList, port, accDate, valueMethods, isEtfPort);
				if (isEtfLjPort) {
					// 针对联接基金的特殊处理
					MarketPricePojo secPojo = null;
					PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
					Port portCode = portCache.getCacheByKey(port);
					// 判断是否半年末 或者 年末
					boolean dateFlag = (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31) || (YssFun.getMonth(accDate) == 6 && YssFun.getDay(accDate) == 30);
					boolean isSecMktWorkDay = this.valueMpDao.isSecMktWorkDay(targetPort, accDate);
					if (HolidaysAide.isWorkDay(accDate, portCode.getC_HDAY_CODE()) || isSecMktWorkDay || dateFlag) {
						secPojo = admValueMpDao.getDwjjMpETF(port, accDate, targetPort, dateFlag);
					}
					// 用联接基金行情替换原数据
					if (secPojo != null) {
						Iterator<MarketPricePojo> it = secList.iterator();
						MarketPricePojo secPricePojo = null;
						while (it.hasNext()) {
							secPricePojo = it.next();
							if (secPricePojo.getSecCode().equals(secPojo.getSecCode())) {
								// 删除原列表数据
								it.remove();
							}
						}
						secList.add(secPojo);
					}
				}

				// Comparing from the constant tolerates a missing parameter.
				if (VocabularyConsts.ZHEN.equals(isAdjustLofA)) {
					this.adjustLofValueMP(secList);
				}

			}
			return secList;
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 查询符合条件估值方法的
	 * @param port
	 * @param accDate
	 *            估值日期
	 * @throws SQLException 
	 */
	public HashMap<String, ValPlan> queryValueMethods(String port,
			Date accDate) throws SQLException {
		// Stays null when the query returns no rows. matchValueMethods treats null as "no methods"
		// and applies defaults.
		HashMap<String, ValPlan> valueMethods = null;
		ValPlan valueMethod = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			/*
			 * 组合自身的估值方法优先（rn = 1），
			 * 其次为组合关联方案中未被组合估值方法覆盖的估值方法（rn = 2）
			 */
			StringBuilder sqlBuilder = new StringBuilder();
			// First branch (rn = 1): the portfolio's own checked methods from t_p_ao_val_method
			// valid on accDate. The port code fills the plan-code column.
			sqlBuilder.append(" select * from (");
			sqlBuilder.append(" select 1 as rn,rownum as rn1,c_port_code as c_plan_code,c_sec_var_code,c_dv_val_meth,c_dv_val_price,n_price_digit,C_HQBLWS,c_mkt_code,c_dv_invest_cls,");
			sqlBuilder.append(" c_dv_issue_mode,n_val_acct,c_dv_issue_ipo,d_begin,d_end,c_dv_plat,n_priority_level,c_sec_code,c_dv_type,c_sec_soldback,c_holiday_solve");
			sqlBuilder.append(" ,c_active_enable,n_lxts,c_date_type,c_hqly_code,n_tdhq_blws");
			sqlBuilder.append(" ,C_DV_MAP_TYPE,C_PARA_VALUE,N_JJBLWS_BLWS,C_KXD, c_tsqsrq_type,C_HISTORY_HQ   ");
			sqlBuilder.append(" ,C_HQZT_CODE ");
			sqlBuilder.append(" ,C_DV_QUT_MOD ");
			sqlBuilder.append(" ,C_DIS_CODE ");
			sqlBuilder.append(" , N_MBYXJD ");
			// nvl(trim(x), ' ') turns a null or blank value into one space, so the key building
			// and the replace calls below get a non-null string.
			sqlBuilder.append(" , nvl(trim(C_JZFS_CODE), ' ') as C_JZFS_CODE ");
			sqlBuilder.append(" , nvl(trim(c_HANDLE_QJFH), ' ') as C_HANDLE_QJFH ");
			sqlBuilder.append(" , nvl(trim(C_BJ_PLAT), ' ') as C_BJ_PLAT  , nvl(trim(C_TP_VAL_METH), ' ') as C_TP_VAL_METH,  nvl(trim(C_ZJHQ_PLAT), ' ') as C_ZJHQ_PLAT ");
			sqlBuilder.append(" from t_p_ao_val_method");
			sqlBuilder.append(" where c_port_code = ? and d_begin <= ? and d_end >= ? and n_check_state = 1");
			// Second branch (rn = 2): methods of plans linked to the port in v_e_exec_plan_rela
			// with type AO_VAL and valid on accDate. Any plan row whose nine matching columns
			// equal a row among the port's own methods is left out.
			sqlBuilder.append(" union all");
			sqlBuilder.append(" select 2 as rn,rownum as rn1,c_plan_code,c_sec_var_code,c_dv_val_meth,c_dv_val_price,n_price_digit,C_HQBLWS,c_mkt_code,c_dv_invest_cls,");
			sqlBuilder.append(" c_dv_issue_mode,n_val_acct,c_dv_issue_ipo,d_begin,d_end,c_dv_plat,n_priority_level,c_sec_code,c_dv_type,c_sec_soldback,c_holiday_solve");
			sqlBuilder.append(" ,c_active_enable,n_lxts,c_date_type,c_hqly_code,n_tdhq_blws ");
			sqlBuilder.append(" ,C_DV_MAP_TYPE,C_PARA_VALUE,N_JJBLWS_BLWS,C_KXD ,c_tsqsrq_type ,C_HISTORY_HQ  ");
			sqlBuilder.append(" ,C_HQZT_CODE ");
			sqlBuilder.append(" ,C_DV_QUT_MOD ");
			sqlBuilder.append(" ,C_DIS_CODE ");
			sqlBuilder.append(" , A.N_MBYXJD ");
			sqlBuilder.append(" , nvl(trim(A.C_JZFS_CODE), ' ') as C_JZFS_CODE ");
			sqlBuilder.append(" , nvl(trim(c_HANDLE_QJFH), ' ') as C_HANDLE_QJFH ");
			sqlBuilder.append(" , nvl(trim(C_BJ_PLAT), ' ') as C_BJ_PLAT  , nvl(trim(C_TP_VAL_METH), ' ') as C_TP_VAL_METH,  nvl(trim(C_ZJHQ_PLAT), ' ') as C_ZJHQ_PLAT ");
			sqlBuilder.append(" from t_p_ao_val_plan a");
			sqlBuilder.append(" where a.c_plan_code in");
			sqlBuilder.append(" ( ");
			sqlBuilder.append(" select c_plan_code from v_e_exec_plan_rela where n_check_state = 1 and c_port_code = ? and c_plan_type = 'AO_VAL'");
			sqlBuilder.append(" and d_begin <= ? and d_end >= ?");
			sqlBuilder.append(" ) ");
			sqlBuilder.append(" and a.d_begin <= ? and a.d_end >= ? and a.n_check_state = 1");
			// Under SQL NOT IN rules, a null in a compared column of the subquery makes the test
			// unknown for every plan row, and those rows are dropped.
			sqlBuilder.append(" and (a.c_mkt_code, a.c_sec_var_code, a.c_dv_invest_cls, a.c_dv_issue_mode,a.c_dv_type, a.c_sec_code, a.c_sec_soldback, a.n_priority_level,a.C_DV_QUT_MOD)");
			sqlBuilder.append(" not in");
			sqlBuilder.append(" (");
			sqlBuilder.append(" select c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_dv_issue_mode,c_dv_type,c_sec_code,c_sec_soldback,n_priority_level,C_DV_QUT_MOD from t_p_ao_val_method");
			sqlBuilder.append(" where c_port_code = ? and d_begin <= ? and d_end >= ? and n_check_state = 1");
			sqlBuilder.append(" )");
			// rn then rn1 (rownum within each branch) fixes which row wins a duplicate key below:
			// own methods first, then plan rows in fetch order. Because rn1 is unique within a
			// branch, c_sec_code and n_priority_level never change the order.
			sqlBuilder.append(" ) order by rn,rn1,c_sec_code,n_priority_level");
			// Eleven parameters: port and two dates for the own-method branch, port and two dates
			// for the plan relation, two dates for plan validity, and port and two dates for the
			// exclusion subquery.
			pst = getDbConn().prepareStatement(sqlBuilder.toString());
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, port);
			pst.setDate(5, DbFun.sqlDate(accDate));
			pst.setDate(6, DbFun.sqlDate(accDate));
			pst.setDate(7, DbFun.sqlDate(accDate));
			pst.setDate(8, DbFun.sqlDate(accDate));
			pst.setString(9, port);
			pst.setDate(10, DbFun.sqlDate(accDate));
			pst.setDate(11, DbFun.sqlDate(accDate));
			rs = pst.executeQuery();
			int i = 1;
			while (rs.next()) {
				// The map is created at the first row, which is why an empty result yields null
				// instead of an empty map.
				if (valueMethods == null) {
					valueMethods = new HashMap<String, ValPlan>();
				}
				valueMethod = new ValPlan();
				valueMethod.setC_DV_MAP_TYPE(rs.getString("C_DV_MAP_TYPE"));
				// C_PARA_VALUE holds the JSON that checkSecMp parses into dates or day codes.
				valueMethod.setC_PARA_VALUE(DbFun.getClobValue(rs, "C_PARA_VALUE"));
				valueMethod.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				valueMethod.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				valueMethod.setC_DV_VAL_METH(rs.getString("C_DV_VAL_METH"));
				valueMethod.setC_DV_VAL_PRICE(rs.getString("C_DV_VAL_PRICE"));
				// Per JDBC, getInt returns 0 for SQL NULL, so a missing digit count becomes 0
				// decimal places.
				valueMethod.setN_PRICE_DIGIT(rs.getInt("N_PRICE_DIGIT"));
				valueMethod.setC_HQBLWS(rs.getString("C_HQBLWS"));
				valueMethod.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				valueMethod.setC_DV_INVEST_CLS(rs
						.getString("C_DV_INVEST_CLS"));
				valueMethod.setC_DV_ISSUE_MODE(rs
						.getString("C_DV_ISSUE_MODE"));
				// N_VAL_ACCT is the working-day offset applied when price dates are computed; NULL
				// gives 0.
				valueMethod.setN_VAL_ACCT(rs.getInt("N_VAL_ACCT"));
				valueMethod.setC_DV_ISSUE_IPO(rs.getString("C_DV_ISSUE_IPO"));
				valueMethod.setC_ACTIVE_ENABLE(rs
						.getString("C_ACTIVE_ENABLE"));
				valueMethod.setN_LXTS(rs
						.getInt("N_LXTS"));
				valueMethod.setC_DATE_TYPE(rs
						.getString("C_DATE_TYPE"));
				valueMethod.setC_HQLY_CODE(rs
						.getString("C_HQLY_CODE"));
				valueMethod.setN_TDHQ_BLWS(rs
						.getString("N_TDHQ_BLWS"));
				valueMethod.setN_JJBLWS_BLWS(rs
						.getString("N_JJBLWS_BLWS"));
				valueMethod.setN_MBYXJD(rs
						.getString("N_MBYXJD"));
				valueMethod.setStartUseDate(rs.getDate("D_BEGIN"));
				valueMethod.setEndUseDate(rs.getDate("D_END"));
				valueMethod.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				valueMethod.setC_DIS_CODE(rs.getString("C_DIS_CODE"));
				valueMethod.setC_PRIORITY_LEVEL(rs
						.getString("N_PRIORITY_LEVEL"));
				valueMethod.setC_HISTORY_HQ(rs.getString("C_HISTORY_HQ"));
				valueMethod.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				valueMethod.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
				// A null or blank soldback column becomes the non-soldback marker, the same value
				// valueMPOper and getMatchedValPlan give pojos, so keys line up.
				valueMethod.setC_SEC_SOLDBACK(StringUtil.IsNullOrEmptyT(rs
						.getString("C_SEC_SOLDBACK")) ? VocabularyConsts.NOSOLDBACT_TIME : rs
						.getString("C_SEC_SOLDBACK"));
				valueMethod.setC_HOLIDAY_SOLVE(rs.getString("C_HOLIDAY_SOLVE"));
				
				// 市场行情状态过滤，多个状态转为 SQL in 列表的字面值
				String hqztCode = rs.getString("C_HQZT_CODE");
				// The status list is stored quoted for an SQL IN list. For example,
				// HQZT_ZCJY|HQZT_TPCQ becomes 'HQZT_ZCJY','HQZT_TPCQ', and a blank value becomes
				// 'HQZT_ZCJY'. checkMpNotExists4nState later splits on commas and strips the
				// quotes.
				if(hqztCode == null || "".equals(hqztCode.trim())){
					hqztCode = "HQZT_ZCJY";
				}else{
					if(hqztCode.contains("|")){
						hqztCode = hqztCode.replace("|", "','");
					}
				}
				valueMethod.setC_HQZT_CODE("'"+hqztCode+"'");
				
				valueMethod.setC_DV_QUT_MOD(rs.getString("C_DV_QUT_MOD"));

				// A blank channel becomes one space, so the value passed to the quote queries is
				// never null.
				valueMethod.setC_KXD(StringUtil.IsNullOrEmpty(rs.getString("C_KXD")) ?  " ":rs.getString("C_KXD"));

				valueMethod.setC_TSQSRQ_TYPE(rs.getString("C_TSQSRQ_TYPE"));
				
				valueMethod.setC_JZFS_CODE(rs.getString("C_JZFS_CODE"));

				valueMethod.setC_HANDLE_QJFH(rs.getString("C_HANDLE_QJFH"));

				// Pipe-separated platform lists become comma-separated for
				// OraDbTool.sqlOverLongCondition in getSzsdfORSzdgf. nvl in the query makes these
				// columns non-null.
				valueMethod.setC_BJ_PLAT(rs.getString("C_BJ_PLAT").replace("|", ","));
				valueMethod.setC_TP_VAL_METH(rs.getString("C_TP_VAL_METH"));
				valueMethod.setC_ZJHQ_PLAT(rs.getString("C_ZJHQ_PLAT").replace("|", ","));

				// key 相同的估值方法只保留第一个（结果集已按优先级排序），其余记入 valPlans
				String key = new String();
				// Key order is
				// market-variety-investClass-issueMode-dvType-secCode-soldback-quoteMode-valuationCode.
				// The lookup code fills the fifth part with the trade type and the eighth with the
				// pojo's investment kind, so those plan columns are matched against those pojo
				// fields.
				key = key.concat(valueMethod.getC_MKT_CODE())
						.concat("-").concat(valueMethod.getC_SEC_VAR_CODE())
						.concat("-")
						.concat(valueMethod.getC_DV_INVEST_CLS())
						.concat("-")
						.concat(valueMethod.getC_DV_ISSUE_MODE())
						.concat("-")
						.concat(StringUtil.IsNullOrEmpty(valueMethod
								.getC_DV_TYPE()) ? " " : valueMethod
								.getC_DV_TYPE()).concat("-")
						.concat(valueMethod.getC_SEC_CODE()).concat("-")
						.concat(valueMethod.getC_SEC_SOLDBACK());
				// 估值定值模式加入到key中
				key = key.concat("-")
							.concat(StringUtil.IsNullOrEmpty(valueMethod.getC_DV_QUT_MOD()) ? VocabularyConsts.Blank
									: valueMethod.getC_DV_QUT_MOD());
				// 净值计算方式也加入到key中
				key = key.concat("-")
						.concat(StringUtil.IsNullOrEmpty(valueMethod.getC_JZFS_CODE()) ? VocabularyConsts.Blank
								: valueMethod.getC_JZFS_CODE());
				// The first row for a key becomes the primary method and later duplicates become
				// backups. Because of the ORDER BY, a portfolio's own method beats a plan method
				// with the same key.
				if (valueMethods.containsKey(key)) {
					valPlans.add(valueMethod);
				} else {
					valueMethods.put(key, valueMethod);
				}
			}
			return valueMethods;
		} catch (SQLException e) {
			// thrown to act process.
			logger.log("估值汇率行情处理：查询估值方法失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 计算行情日期
	 * 
	 * @param date
	 *            估值日期
	 * @param offsetDays
	 *            顺延几天
	 * @param mpPojo
	 *            证券对象
	 */
	public Date computeMpDate(String market, String holidaySolve, Date date,
			int offsetDays, MarketPricePojo mpPojo, String port) throws Exception {
		int days = offsetDays;
		Date mpDate = date; // computed Mp date.
		// The market's holiday code decides whether the date is a holiday.
		String hdayCode = HolidaysAide.getHolidaysCode(market);
		// On a holiday, unless the plan's holiday rule is QHQTGZR, the date comes from
		// getLastPrMpDate, the last private-price date. The pojo is tagged HOLIDAY_MP, and
		// offsetDays is ignored on this path. getSecMktByValuePlan later reads the tag to prefer
		// private quotes, then clears it.
		if(HolidaysAide.isHoliday(date, hdayCode)){
			if(!"QHQTGZR".equals(holidaySolve)){
				//依据证券停牌取行情日期
				mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						getDbConn(), mpPojo.getSecCode(), date, port,
						mpPojo.getIssueMode());
				mpPojo.setSuspension("HOLIDAY_MP");
				return mpDate;
			}else{
				// With QHQTGZR the holiday itself stays the base date. The HOLIDAY_TGZR tag makes
				// getMPOnValuePriceType and setSecMktToMarketPrice keep dividing by the price
				// factor on that holiday.
				mpPojo.setSuspension("HOLIDAY_TGZR");
			}
		}
		// Moves the date back offsetDays working days on the market by passing a negative count.
		mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market, -days,
				"DATETYPE_WORK");
		return mpDate;
	}

	/**
	 * 计算行情日期：估值日为节假日且不顺延时先前推一个工作日，再前推 offsetDays 个工作日
	 * 
	 * @param market
	 * @param holidaySolve
	 * @param date
	 * @param offsetDays
	 */
	public Date computeMpDate(String market, String holidaySolve, Date date,
			int offsetDays) throws Exception {
		// Unlike the overload above, it never consults private prices or tags the pojo.
		// matchSecondaryMethods uses it for backup plans.
		int days = offsetDays;
		Date mpDate = date; // computed Mp date.
		String hdayCode = HolidaysAide.getHolidaysCode(market);
		if (HolidaysAide.isHoliday(date, hdayCode)
				&& !"QHQTGZR".equals(holidaySolve)) {
			mpDate = HolidaysAide.getTargetDateOnMkt(date, market, -1,
					"DATETYPE_WORK");
		}
		mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market, -days,
				"DATETYPE_WORK");
		return mpDate;
	}

	/**
	 * 行情日期、估值汇率行情，及行情取值
	 * 
	 * @param secList
	 *            证券信息
	 * @param valueMethods
	 *            估值方法
	 * @param accDate
	 *            估值日期
	 */
	private void matchValueMethods(List<MarketPricePojo> secList,
			HashMap<String, ValPlan> valueMethods, Date accDate, String port)
			throws Exception {
		ValPlan matchedValPlan = null;
		
		// With no methods at all, every holding gets defaults: close price, 15 digits, and the
		// price date from computeMpDate with offset 0 (YQ_WH uses accDate as is), plus default
		// sources.
		if (valueMethods == null) {
			for (MarketPricePojo mpPojo : secList) {
				mpPojo.setMpType(VocabularyConsts.VMP_CLOSE);
				mpPojo.setPriceDigit(15);// 默认精度15位
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					mpPojo.setMpDate(accDate);
				} else {
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), "",
							accDate, 0, mpPojo,port));
				}
				// Listed option varieties QQ_JJ_ETF, QQ_GP and QQ_QH_SP are valued at the
				// settlement price instead of the close.
				if (mpPojo.getSecVariety().equals("QQ_JJ_ETF")
						|| mpPojo.getSecVariety().equals("QQ_GP") || "QQ_QH_SP".equals(mpPojo.getSecVariety())) {
					mpPojo.setMpType(VocabularyConsts.VMP_SETT);
				}
				// 行情来源无值时：交易所默认取PLAT_BID，境外市场取PLAT_BB
				if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& (mpPojo.getMarket().equals("XSHG") || mpPojo
								.getMarket().equals("XSHE"))) {
					mpPojo.setMpSrc("PLAT_BID");
				} else if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& !StringUtil.IsNullOrEmptyT(mpPojo.getMarket())) {
					// 不是境内的直接取PLAT_BB
					MktCache mktCache = (MktCache) CacheManager.getInstance()
							.getCache(CacheGroup.MKT);
					// A market whose area code is not CHN gets PLAT_BB. Domestic markets other
					// than XSHG and XSHE keep an empty source.
					Mkt mkt = mktCache.getCacheByKey(mpPojo.getMarket());
					if (!mkt.getC_AREA_CODE().equals("CHN")) {
						mpPojo.setMpSrc(VocabularyConsts.PLAT_BB);
					}
				}
				// 市场行情状态过滤
				mpPojo.setC_HQZT_CODE("'HQZT_ZCJY'");
				// The default status is stored already quoted, the same form queryValueMethods
				// builds, and the channel defaults to one space.
				mpPojo.setC_KXD(" ");
			}
			return;
		}

		for (MarketPricePojo mpPojo : secList) {
			
			// Builds actParams here if valueMPOper did not, because AO_QT_GZRQ is read below.
			if (actParams == null) {
				actParams = new AdmPortActParams(port, accDate);
				actParams.setDbConn(getDbConn());
				actParams.initActParams();
			}

			// 查找匹配的值方法
			matchedValPlan = getMatchedValPlan(mpPojo, valueMethods);
			if (matchedValPlan != null) {

				// 找到匹配的估值方法时，按估值方法设置价格类型、价格精度及行情日期
				mpPojo.setMpType(matchedValPlan.getC_DV_VAL_PRICE());
				mpPojo.setPriceDigit(matchedValPlan.getN_PRICE_DIGIT());
				mpPojo.setCHqblws(matchedValPlan.getC_HQBLWS());
				// The custom digits keep the method's precision even when the replacement-source
				// path below replaces priceDigit with N_TDHQ_BLWS. saveList writes the custom
				// value to N_PRICE_DIGIT.
				mpPojo.setPriceDigitCustom(matchedValPlan.getN_PRICE_DIGIT());
				
				// With AO_QT_GZRQ equal to ZHEN and an offset of exactly 1, open-end funds
				// (variety starting JJ_KFS) take accDate itself as the price date. They are
				// flagged with IsGgrqgz "1" for getsecMktByPubOrNot, which routes flagged rows to
				// the announcement-date query.
				String subParam = actParams.actSummaryParams.get("AO_QT_GZRQ");
				if (matchedValPlan.getN_VAL_ACCT() == 1
						&& VocabularyConsts.ZHEN.equals(subParam)
						&& mpPojo.getSecVariety().startsWith("JJ_KFS")) {
					mpPojo.setMpDate(accDate);
					mpPojo.setIsGgrqgz("1");
				} else if (mpPojo.getSecVariety().equals("YQ_WH")) {
					// Forward FX moves accDate forward by N_VAL_ACCT working days (a positive
					// count), unlike other varieties, which step back.
					mpPojo.setMpDate(HolidaysAide.getTargetDateOnMkt(accDate,
							mpPojo.getMarket(), matchedValPlan
									.getN_VAL_ACCT(), "DATETYPE_WORK"));
				} else {
						// The replacement-source path requires all of these: C_ACTIVE_ENABLE "1",
						// a quote on accDate from the replacement source (checkMpZQHQ), and a
						// non-zero inactive-day count N_LXTS. In addition, either no quote with an
						// allowed status exists in the window, or the security has no quote up to
						// accDate and the start-date, LT-rights and listing checks all pass.
						boolean bln = true;
						bln = "1".equals(matchedValPlan.getC_ACTIVE_ENABLE());
						bln = bln  && checkMpZQHQ(matchedValPlan, mpPojo, accDate);
						bln = bln && (matchedValPlan.getN_LXTS() != 0);
						if (bln
								&& (checkMpNotExists4nState(matchedValPlan,
										mpPojo, accDate) || (!isHasHQ(
										mpPojo, accDate)
										&& checkQsrq(matchedValPlan,
												mpPojo, accDate)
										&& checkLTRQ(matchedValPlan,
												mpPojo, accDate)
										&& checkFXRQ(
												matchedValPlan,
												mpPojo,
												accDate)))) {
							// If the normal rule gives no date and the replacement source is
							// PLAT_CM, the date is taken from the linked target security's PLAT_CM
							// quotes instead.
							Date mpDate = computeMpDate(mpPojo.getMarket(),
									matchedValPlan.getC_HOLIDAY_SOLVE(),
									accDate, matchedValPlan.getN_VAL_ACCT(),
									mpPojo,port);
							if (mpDate == null
									&& "PLAT_CM".equals(matchedValPlan
											.getC_HQLY_CODE())) {
								// On success the holding switches to the PLAT_CM source and
								// N_TDHQ_BLWS digits, and is marked isTrg. That makes saveList
								// skip it when its variety is GP_GP, and lets calculateFiValueMP
								// fall back to the target security's quote.
								mpDate = computeMpDateForTrg(mpPojo.getMarket(),
										accDate, matchedValPlan.getN_VAL_ACCT(),
										matchedValPlan.getC_HQLY_CODE(), mpPojo
												.getSecCode());
								if(mpDate != null){
									mpPojo.setMpDate(mpDate);
									mpPojo.setMpSrc(matchedValPlan.getC_HQLY_CODE());
									// N_TDHQ_BLWS must hold an integer string on this path, since
									// Integer.parseInt is applied to it.
									mpPojo.setPriceDigit(Integer.parseInt(matchedValPlan
											.getN_TDHQ_BLWS()));
									mpPojo.setTrg(true);
								}else{
									mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
											matchedValPlan.getC_HOLIDAY_SOLVE(),
											accDate, matchedValPlan
													.getN_VAL_ACCT(),
											mpPojo,port));
								}
								
							} else {
								// Non-null date: the holiday rule from computeMpDate already
								// applied, and the source switches to the replacement platform
								// with its digits.
								mpPojo.setMpDate(mpDate);
								mpPojo.setMpSrc(matchedValPlan.getC_HQLY_CODE());
								mpPojo.setPriceDigit(Integer.parseInt(matchedValPlan
										.getN_TDHQ_BLWS()));
								mpPojo.setTrg(true);
							}
					} else {
						mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
								matchedValPlan.getC_HOLIDAY_SOLVE(), accDate,
								matchedValPlan.getN_VAL_ACCT(), mpPojo,port));
					}
				}

				// 行情来源无值时：交易所且估值方法未设平台默认取PLAT_BID，否则取估值方法的平台
				if (StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())
						&& StringUtil.IsNullOrEmptyT(matchedValPlan.getC_DV_PLAT())
						&& (mpPojo.getMarket().equals("XSHG") || mpPojo
								.getMarket().equals("XSHE"))) {
					mpPojo.setMpSrc("PLAT_BID");
				}
				// An empty source becomes PLAT_BID on XSHG or XSHE when the method has no
				// platform; otherwise it takes the method's platform, which may itself be blank.
				if(StringUtil.IsNullOrEmptyT(mpPojo.getMpSrc())){
					mpPojo.setMpSrc(matchedValPlan.getC_DV_PLAT());
				}
				// 市场行情状态
				mpPojo.setC_HQZT_CODE(matchedValPlan.getC_HQZT_CODE());
				mpPojo.setC_KXD(matchedValPlan.getC_KXD());
				
			} else {
				// 没有匹配的估值方法时采用默认估值方法
				mpPojo.setMpType(VocabularyConsts.VMP_CLOSE);
				
				// Unlike the no-methods branch, unmatched foreign holdings get no PLAT_BB default,
				// and on XSHG or XSHE PLAT_BID replaces any source already set.
				if (mpPojo.getMarket().equals("XSHG")
						|| mpPojo.getMarket().equals("XSHE")) {
					mpPojo.setMpSrc("PLAT_BID");
				}
				mpPojo.setPriceDigit(15);// 默认精度15位
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					mpPojo.setMpDate(accDate);
				} else {
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), "",
							accDate, 0,mpPojo,port));
				}
				if (mpPojo.getSecVariety().equals("QQ_JJ_ETF")
						|| mpPojo.getSecVariety().equals("QQ_GP") || "QQ_QH_SP".equals(mpPojo.getSecVariety())) {
					mpPojo.setMpType(VocabularyConsts.VMP_SETT);
				}
				// 市场行情状态过滤
				mpPojo.setC_HQZT_CODE("'HQZT_ZCJY'");
				mpPojo.setC_KXD(" ");
			}
		}
	}

	/**
	 * 分级估值-市场行情处理-估值处理类
	 * 
	 */
	/**
	 * 判断是否停牌等
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean getOriginalRecetiyDay(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) {
		// Returns true when no quote with an allowed status exists on the single date N_LXTS days
		// before accDate (an equality on d_mkt, not a range), on the method's platform or PLAT_CM.
		// Errors are logged and yield false.
		boolean isExists = false;
		// DT_NATURAL maps to "D" for natural days and any other type to "W". The value is passed
		// to the database function getday_hday with holiday code, date, offset and type.
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";
		
		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		// A market without a holiday code falls back to the CN calendar.
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}
		
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			// 行情状态条件同时按行情状态代码和由其转换出的中文描述（N_STATE）匹配
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat in(?,'PLAT_CM') "
					+ "and ((a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=?)"
					+ "or (a.N_STATE=? or a.N_STATE=? or a.N_STATE=? ))" +

					" and a.n_check_state=1 "
					+ "and a.d_mkt = getday_hday(?,?,?,?) ";

			// Five status-code slots (3-7) and three description slots (8-10) are bound to "1"
			// first. The loop below overwrites slot i for each configured status.
			pst = getDbConn().prepareStatement(sql);

			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			pst.setString(3, "1");
			pst.setString(4, "1");
			pst.setString(5, "1");
			pst.setString(6, "1");
			pst.setString(7, "1");
			pst.setString(8, "1");
			pst.setString(9, "1");
			pst.setString(10, "1");
			// C_HQZT_CODE arrives as 'A','B'. Splitting on commas and stripping the outer quotes
			// gives A and B. The fixed binds for 11-14 run after the loop, so any description a
			// fourth or later status writes past slot 10 is replaced by them.
			String[] hqzts = matchedValPlan.getC_HQZT_CODE().split(",");
			for (int i = 0; i < hqzts.length; i++) {
				String hqcode = "";
				if (hqzts[i].indexOf("'") >= 0) {
					hqcode = hqzts[i].substring(1, hqzts[i].length() - 1);
				} else {
					hqcode = hqzts[i];
				}
				pst.setString(3 + i, hqcode);
				// Status codes without a mapping bind an empty description.
				pst.setString(8 + i, this.hqzt2mkt_status(hqcode));
			}
			pst.setString(11, holidayCode);
			pst.setDate(12, DbFun.sqlDate(accDate));
			// A negative N_LXTS makes getday_hday step back from accDate.
			pst.setInt(13, -matchedValPlan.getN_LXTS());
			pst.setString(14, dateType);

			res = pst.executeQuery();
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
			return isExists;
		} catch (Exception e) {
			logger.log(e.getMessage());
			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

	}

	/**
	 * 是否存在估值日（含）之前的行情
	 * 
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean isHasHQ(MarketPricePojo mpPojo, Date accDate) {

		// Returns true if any checked quote exists on or before accDate on any platform. A query
		// error returns false, which callers read as "no quotes".
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date lt = null;
		try {
			sql = "SELECT * FROM t_d_mp_sec_mkt A "
					+ "WHERE A.C_SEC_CODE = ? "
					+ "AND A.N_CHECK_STATE = 1 AND A.D_MKT <= ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));

			res = pst.executeQuery();
			if (!res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}

	/**
	 * 上市日是否不在估值日前偏移天数之内（在其内时返回false）
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean checkFXRQ(ValPlan matchedValPlan, MarketPricePojo mpPojo,
			Date accDate) {
		// Returns false when the listing date D_TO_LIST lies between the window start (N_LXTS days
		// back) and accDate, i.e. the security listed recently. Returns true otherwise, including
		// when no base row exists; errors return false.
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date lt = null;
		try {
			sql = "SELECT * FROM T_P_SV_SEC_BASE A "
					+ "WHERE A.C_SEC_CODE = ? "
					+ "AND A.N_CHECK_STATE = 1 AND A.D_TO_LIST <=? AND A.D_TO_LIST >= GETDAY_HDAY(?,?,?,?) ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, holidayCode);
			pst.setDate(4, DbFun.sqlDate(accDate));
			pst.setInt(5, -matchedValPlan.getN_LXTS());
			pst.setString(6, dateType);

			res = pst.executeQuery();
			if (res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}
 
	/**
	 * 权益类别为LT的除权日是否不在估值日前偏移天数之内（在其内时返回false）
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 */
	private boolean checkLTRQ(ValPlan matchedValPlan, MarketPricePojo mpPojo,
			Date accDate) {

		// Same window test as checkFXRQ, applied to the ex-date of LT-class rights in
		// T_D_MP_SEC_EQU: any such ex-date inside the window returns false.
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date fx = null;
		try {
			sql = "SELECT * FROM T_D_MP_SEC_EQU A "
					+ "WHERE A.C_SEC_CODE = ? " + "AND A.C_EQU_CLS = 'LT'"
					+ " AND A.N_CHECK_STATE=1 AND A.D_EXR <= ? "
					+ "AND A.D_EXR >= GETDAY_HDAY(?,?,?,?) ";

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, holidayCode);
			pst.setDate(4, DbFun.sqlDate(accDate));
			pst.setInt(5, -matchedValPlan.getN_LXTS());
			pst.setString(6, dateType);

			res = pst.executeQuery();
			if (res.next()) {
				return false;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return false;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		return true;

	}

	/**
	 * 计算市场行情产生日期
	 * 
	 * @param market
	 * @param accDate
	 * @param offsetDays
	 * @param repMpPlat
	 * @param secCode
	 * @return
	 * @throws Exception
	 */
	private Date computeMpDate(String market, Date accDate, int offsetDays,
			String repMpPlat, String secCode) throws Exception {
		// 先取不晚于估值日期的相应平台的最近行情日期，再按偏移天数往前推工作日
		String sql = "select d_mkt from t_d_mp_sec_mkt where c_sec_code=? and c_dv_plat=? and d_mkt<=? and n_check_state=1 order by d_mkt desc";
		// Takes the latest checked d_mkt on or before accDate for the given platform, then steps
		// back offsetDays working days. Returns null when there is no quote or the query fails
		// (the failure is logged).
		PreparedStatement pst = null;
		ResultSet res = null;
		Date mpDate = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setString(2, repMpPlat);
			pst.setDate(3, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			// Only the first row of the descending order is read.
			if (res.next()) {
				mpDate = res.getDate(1);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		if (mpDate != null) {
			// 根据行情方案的偏移天数计算行情源日期
			mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market,
					-offsetDays,
					"DATETYPE_WORK");
		}

		return mpDate;
	}

	/**
	 * 根据触发证券的行情来获取此证券的日期
	 * 
	 * @param market
	 * @param accDate
	 * @param offsetDays
	 * @param repMpPlat
	 * @param secCode
	 * @return
	 * @throws Exception
	 */
	private Date computeMpDateForTrg(String market, Date accDate,
			int offsetDays, String repMpPlat, String secCode) throws Exception {
		// 先取不晚于估值日期的相应平台的最近行情日期，再按偏移天数往前推工作日
		String sql = "select d_mkt from t_d_mp_sec_mkt where c_sec_code=(SELECT B.C_SEC_CODE FROM T_P_SV_SEC_BASE A, T_P_SV_SEC_BASE B"
				+ " WHERE A.C_SEC_CODE_TRG = B.C_SEC_CODE"
				+ " AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1)"
				+ "  and c_dv_plat=? and d_mkt<=? and n_check_state=1 order by d_mkt desc";
		// Same as the method above, except the quoted security is the one linked from the base row
		// through C_SEC_CODE_TRG. If that scalar subquery returns several rows, the database
		// raises an error, which is logged and yields null.
		PreparedStatement pst = null;
		ResultSet res = null;
		Date mpDate = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, secCode);
			pst.setString(2, repMpPlat);
			pst.setDate(3, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			if (res.next()) {
				mpDate = res.getDate(1);
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}

		if (mpDate != null) {
			// 根据行情方案的偏移天数计算行情源日期
			mpDate = HolidaysAide.getTargetDateOnMkt(mpDate, market,
					-offsetDays,
					"DATETYPE_WORK");
		}

		return mpDate;
	}

	/**
	 * 检测市场行情表中在指定的时间周期内是否不存在有成交量的市场行情。
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private boolean checkMpNotExists(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) throws Exception {

		// Returns true when no traded quote (n_td_amount not 0) exists on the method's platform
		// between the window start and accDate. Returns false without querying when the window
		// check against the reference date d fails.
		boolean isExists = false;
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";
		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance()
				.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(mpPojo.getSecCode());

		// d is the most recent LT ex-date on or before accDate, defaulting to the listing date;
		// the listing date then replaces it per the comparison below.
		Date d = this.getNearestExrDate(mpPojo, accDate,
				secInfo.getD_TO_LIST());
		// 最近除权日与上市日比较，日期差大于0时取上市日
		if (YssFun.dateDiff(d, secInfo.getD_TO_LIST()) > 0) {
			d = secInfo.getD_TO_LIST();
		}

		// When dayDiff from the window start (N_LXTS natural or working days back) to d is
		// positive, the method returns false without querying.
		if (DateUtil.dayDiff(HolidaysAide.getTargetDateOnHoliday(accDate,
				holidayCode, -matchedValPlan.getN_LXTS(),
				"DT_NATURAL".equals(matchedValPlan
						.getC_DATE_TYPE()) ? "DATETYPE_NATURE"
						: "DATETYPE_WORK"), d) > 0) {
			return isExists;
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat=? ";
			 
			if("XSHE".equals(mpPojo.getMarket())){//深圳市场过滤总交易量为0的行情
				sql += " and a.n_td_amount<>0 ";
			}
			sql += "and a.n_td_amount<>0 and a.n_check_state=1 "
					+ "and a.d_mkt <= ? and a.d_mkt>= getday_hday(?,?,?,?) ";

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			pst.setDate(3, DbFun.sqlDate(accDate));
			pst.setString(4, holidayCode);
			pst.setDate(5, DbFun.sqlDate(accDate));
			// The offset is -N_LXTS + 1, so this window is one day shorter than in
			// checkMpNotExists4nState. For example, N_LXTS 5 passes -4.
			pst.setInt(6, -matchedValPlan.getN_LXTS() + 1);
			pst.setString(7, dateType);

			res = pst.executeQuery();
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;

	}

	/**
	 * 检测指定的时间周期内是否不存在符合行情方案行情状态的市场行情
	 */
	private boolean checkMpNotExists4nState(ValPlan matchedValPlan,
			MarketPricePojo mpPojo, Date accDate) throws Exception {

		// Returns true when no quote with an allowed status exists on the method's platform
		// between the window start and accDate. matchValueMethods uses a true result to choose the
		// replacement-source path.
		boolean isExists = false;
		String dateType = "DT_NATURAL".equals(matchedValPlan
				.getC_DATE_TYPE()) ? "D"
				: "W";

		// 首先根据市场获取节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "select 1 from t_d_mp_sec_mkt a where a.c_sec_code=? "
					+ " and a.c_dv_plat=? "
					+ "and ((a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=? or a.C_HQZT_CODE=?)"
					+ "or (a.N_STATE=? or a.N_STATE=? or a.N_STATE=? ))" +

					" and a.n_check_state=1 "
					+ "and a.d_mkt <= ?"
					+ " and a.d_mkt>= getday_hday(?,?,?,?) ";
			// With C_ACTIVE_ENABLE equal to ZHEN, rows whose c_data_idf is 'H' are not counted.
			if (VocabularyConsts.ZHEN.equals(matchedValPlan.getC_ACTIVE_ENABLE())) {
				// 启用时排除取价行情识别为H的行情
				sql += " and  a.c_data_idf <> 'H' ";
			}
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setString(2, matchedValPlan.getC_DV_PLAT());
			pst.setString(3, "1");
			pst.setString(4, "1");
			pst.setString(5, "1");
			pst.setString(6, "1");
			pst.setString(7, "1");
			pst.setString(8, "1");
			pst.setString(9, "1");
			pst.setString(10, "1");
			// Uses the same slot scheme as getOriginalRecetiyDay. Here the fixed binds start at 11
			// (accDate), so overflowing description slots are again overwritten.
			String[] hqzts = matchedValPlan.getC_HQZT_CODE().split(",");
			for (int i = 0; i < hqzts.length; i++) {
				String hqcode = "";
				if (hqzts[i].indexOf("'") >= 0) {
					hqcode = hqzts[i].substring(1, hqzts[i].length() - 1);
				} else {
					hqcode = hqzts[i];
				}
				pst.setString(3 + i, hqcode);
				pst.setString(8 + i, this.hqzt2mkt_status(hqcode));
			}
			pst.setDate(11, DbFun.sqlDate(accDate));
			pst.setString(12, holidayCode);
			pst.setDate(13, DbFun.sqlDate(accDate));
			pst.setInt(14, -matchedValPlan.getN_LXTS());
			pst.setString(15, dateType);

			res = pst.executeQuery();
			if (!res.next()) {
				// 若该证券不存在当前行情方案中的行情
				isExists = true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage());

			return isExists;
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;
	}

	/**
	 * 行情方案中行情 状态的中文描述和代码转化
	 * 
	 * @param hqzt
	 * @return
	 */
	private String hqzt2mkt_status(String hqzt) {
		// Maps three status codes to the Chinese text stored in N_STATE. Any other code, HQZT_AMAC
		// included, maps to an empty string.
		String mkt_status = "";
		if ("HQZT_ZCJY".equals(hqzt)) {
			mkt_status = "正常交易";
		} else if ("HQZT_ZCJYWCJ".equals(hqzt)) {
			mkt_status = "正常交易无成交";
		} else if ("HQZT_TPCQ".equals(hqzt)) {
			mkt_status = "停牌除权";
		}
		return mkt_status;
	}

	/**
	 * 辅助估值方法匹配及参数的设置
	 * 
	 * @param mpPojo
	 * @param accDate
	 * @param valPlans
	 * @throws Exception
	 */
	private ValPlan matchSecondaryMethods(MarketPricePojo mpPojo, Date accDate,
			List<ValPlan> valPlans) throws Exception {

		// Normalizes the soldback marker the same way getMatchedValPlan does, because it is part
		// of every key.
		if (StringUtil.IsNullOrEmpty(mpPojo.getSecSOLDBACK())) {
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
		}

		ValPlan matchedValueMethods = null;
		// 业务类型
		String transType = "";

		// 股权类品种需要根据业务类型来判断
		if (mpPojo.getSecVariety().startsWith("GP_GQ")) {
			// The trade type enters the key only for equity-rights (GP_GQ) varieties; other
			// varieties use the Blank placeholder.
			transType = mpPojo.getTransType();
		} else {
			transType = VocabularyConsts.Blank;
		}

			// A fresh map and list on each call, so selectValplan rebuilds its keys from the given
			// plans every time.
			HashMap<String, ValPlan> valPlanMap = new HashMap<String, ValPlan>();
			List<ValPlan> val = new ArrayList<ValPlan>();

			// On a match the plan's price type, digits, date and platform are written to the pojo.
			// In calculateSecValueMP that pojo is a clone of the holding.
			matchedValueMethods = this.selectValplan(valPlans, valPlanMap, val,
					mpPojo, transType);

			// 根据匹配到的行情方案设置行情参数
			if (matchedValueMethods != null) {
				mpPojo.setMpType(matchedValueMethods.getC_DV_VAL_PRICE());
				mpPojo.setPriceDigit(matchedValueMethods.getN_PRICE_DIGIT());
				mpPojo.setPriceDigitCustom(matchedValueMethods
						.getN_PRICE_DIGIT());
				// Forward FX steps forward N_VAL_ACCT working days, as in matchValueMethods.
				if (mpPojo.getSecVariety().equals("YQ_WH")) {
					// mp_date 按偏移天数推算工作日

					mpPojo
							.setMpDate(HolidaysAide
									.getTargetDateOnMkt(
											accDate,
											mpPojo.getMarket(),
											matchedValueMethods.getN_VAL_ACCT(),
											"DATETYPE_WORK"));

				} else {
					// The four-argument computeMpDate never tags HOLIDAY_MP, so backup plans never
					// switch to private holiday quotes.
					mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(),
							matchedValueMethods.getC_HOLIDAY_SOLVE(), accDate,
							matchedValueMethods.getN_VAL_ACCT()));
				}

				// The platform is copied even when blank; matchValueMethods' PLAT_BID default is
				// not applied here.
				mpPojo.setMpSrc(matchedValueMethods.getC_DV_PLAT());

			}

		return matchedValueMethods;

	}

	/**
	 * 选择行情方案
	 * 
	 * @param valPlans
	 * @param valPlanMap
	 * @param val
	 * @param mpPojo
	 * @param transType
	 * @return
	 */
	private ValPlan selectValplan(List<ValPlan> valPlans,
			HashMap<String, ValPlan> valPlanMap, List<ValPlan> val,
			MarketPricePojo mpPojo, String transType) {
		// Puts the first plan for each key into valPlanMap, sends duplicates to val, and matches
		// the pojo against the map.
		List<ValPlan> val1 = new ArrayList<ValPlan>();
		ValPlan valplan = null;
		HashMap<String, ValPlan> valPlanMap1 = new HashMap<String, ValPlan>();
		for (ValPlan valPlanTemp : valPlans) {
			// 按方案的各限制条件拼接key，构造行情方案Map
			String key = "".concat(valPlanTemp.getC_MKT_CODE()).concat("-")
					.concat(valPlanTemp.getC_SEC_VAR_CODE())
					.concat("-")
					.concat(valPlanTemp.getC_DV_INVEST_CLS())
					.concat("-")
					.concat(valPlanTemp.getC_DV_ISSUE_MODE())
					.concat("-")
					.concat(
							StringUtil.IsNullOrEmpty(valPlanTemp.getC_DV_TYPE()) ? " "
									: valPlanTemp.getC_DV_TYPE())
					.concat("-").concat(valPlanTemp.getC_SEC_CODE())
					.concat("-").concat(valPlanTemp.getC_SEC_SOLDBACK())
					.concat("-").concat(StringUtil.IsNullOrEmpty(valPlanTemp.getC_DV_QUT_MOD()) ? 
							VocabularyConsts.Blank:valPlanTemp.getC_DV_QUT_MOD()).
							concat("-").concat(StringUtil.IsNullOrEmpty(valPlanTemp.getC_JZFS_CODE())?
							VocabularyConsts.Blank:valPlanTemp.getC_JZFS_CODE());

			if (valPlanMap.containsKey(key)) {
				// 说明Map中已存在相同条件的方案
				val1.add(valPlanTemp);// 将相同条件的备用方案放入临时的数组val1

			} else {// 说明该条件的方案尚未放入Map
				valPlanMap.put(key, valPlanTemp);// 将该方案放入Map
			}

		}
		val.clear();
		val.addAll(val1);
		val1.clear();// 清空临时的数组val1,以备下次使用
		// Keys use quote mode and valuation code as in queryValueMethods, and matchPlanByMpPojo
		// probes the eighth part with the pojo's investment kind.
		valplan = this.matchPlanByMpPojo(mpPojo, transType, valPlanMap);
		if (valplan == null) {
			if (!val.isEmpty()) {
				selectValplan(val, valPlanMap1, val1, mpPojo, transType);
			}
		}
		return valplan;
	}

	/*
	 * Finds the value plan for a market price record by trying a sequence of lookup keys,
	 * from the most specific to the least specific, until one matches.
	 */
	private ValPlan matchPlanByMpPojo(MarketPricePojo mpPojo, String transType,
			HashMap<String, ValPlan> valPlanMap) {
		ValPlan matchedValueMethods = null;
		String key;

		// Bonds (variety containing ZQ) probe 32 keys with the pojo's valuation-method code in the
		// last part. Other varieties probe 17 keys whose last part is always Blank.
		if (mpPojo.getSecVariety().contains("ZQ")
				&& mpPojo.getC_JZFS_CODE() != " ") {
			// 债券选择估值计划顺序：

			if (matchedValueMethods == null) {
				// 1. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				// The first four probes use a plain get. From the fifth on, valueMethodMatching is
				// used; because each probe runs only while the result is still null, it behaves
				// exactly like a get.
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 2. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 3. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 4. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 5. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				// Probes 5-8 replace the variety with the parent variety, e.g. GP for GP_GQ when
				// the parent is set that way.
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 6. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 7. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 8. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Probes 9-16 put Blank in the market part, matching plans configured without a
			// market.
			if (matchedValueMethods == null) {
				// 9. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 10. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 11. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 12. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 13. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 14. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 15. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 16. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			// Probes 17-32 put Blank in the security-code part, matching plans set for a whole
			// variety rather than one security.
			if (matchedValueMethods == null) {
				// 17. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 18. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 19. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 20. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 21. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 22. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 23. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 24. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 25. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 26. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 27. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 28. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 29. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 30. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 31. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE();
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 32. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

		} else {
			// Non-bond probes keep the valuation-code part Blank. A non-bond holding therefore
			// matches only plans without a valuation-method code.
			if (matchedValueMethods == null) {
				// 1. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 2. 市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valPlanMap.get(key);
			}

			if (matchedValueMethods == null) {
				// 3. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 4. 市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 5. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank + "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 6. 不加市场&品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank + "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 7. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 8. 不加市场&上级品种&投资类型&发行方式&交易类型&证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 9. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 10. 市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 11. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 12. 不加市场&品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 13. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 14. 市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = mpPojo.getMarket() + "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 15. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&实际投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 16. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}

			if (matchedValueMethods == null) {
				// 17. 不加市场&上级品种&投资类型&发行方式&交易类型&不加证券代码&内码&一般投资品种&一般估值方法
				key = VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode()
						+ "-" + transType + "-" + VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank;
				matchedValueMethods = valueMethodMatching(matchedValueMethods,
						valPlanMap, key);
			}
		}
		// Null when no probe hits.
		return matchedValueMethods;
	}

    /**
     * @desc AD金融投资产品市值数据制作
     */
    /**
     * 估值方法匹配 根据优先级规则进行匹配
     */
    private ValPlan valueMethodMatching(ValPlan matchedValueMethods, HashMap<String, ValPlan> valueMethods, String
            sKey) {
        // Returns the plan found under sKey unless a current match exists and the found plan's
        // priority string compares greater or equal. Priorities compare as strings, so "10" sorts
        // before "9". A miss keeps the current match.
        ValPlan valReturn = valueMethods.get(sKey);

        if (valReturn != null) {

            // 计算两个匹配优先级实际值的高低
            if (matchedValueMethods != null && (valReturn.getC_PRIORITY_LEVEL().compareTo(
                    matchedValueMethods.getC_PRIORITY_LEVEL()) >= 0)) {
                valReturn = matchedValueMethods;
            }
        } else {
            if (matchedValueMethods != null) {
                valReturn = matchedValueMethods;
            }
        }

        return valReturn;
    }

    /**
     * Tests one backup plan against the pojo. It puts the plan into a one-entry map under a key
     * whose eighth part comes from the pojo's investment kind rather than the plan's quote mode,
     * then runs getMatchedValPlan. On a match it writes price type, digits, date and platform to
     * the pojo; errors are logged and reported as no match.
     */
    private boolean matchSecMethods(MarketPricePojo mpPojo, ValPlan valPlan, Date accDate,
            String port) throws Exception {
        boolean match = false;
        HashMap<String, ValPlan> valPlanMap = new HashMap<String, ValPlan>();
        try {
            String key = "".concat(valPlan.getC_MKT_CODE()).concat("-").concat(valPlan.getC_SEC_VAR_CODE()).concat("-")
                    .concat(valPlan.getC_DV_INVEST_CLS()).concat("-").concat(valPlan.getC_DV_ISSUE_MODE()).concat("-")
                    .concat(StringUtil.IsNullOrEmpty(valPlan.getC_DV_TYPE()) ? " " : valPlan.getC_DV_TYPE()).concat("-")
                    .concat(valPlan.getC_SEC_CODE()).concat("-")
                    .concat(valPlan.getC_SEC_SOLDBACK()).concat("-").concat(StringUtil.IsNullOrEmptyT(mpPojo.getSecInvestment())
                    ? VocabularyConsts.Blank
                    : mpPojo.getSecInvestment()).concat("-").concat(StringUtil.IsNullOrEmpty(valPlan.getC_JZFS_CODE
                    ()) ? VocabularyConsts.Blank : valPlan.getC_JZFS_CODE());
            valPlanMap.put(key, valPlan);
            // getMatchedValPlan also runs getMathcheTpValPlan on this one-entry map, which can
            // remove the plan before lookup.
            valPlan = getMatchedValPlan(mpPojo, valPlanMap);
            // 估值计划
            if (valPlan != null) {
                mpPojo.setMpType(valPlan.getC_DV_VAL_PRICE());
                mpPojo.setPriceDigit(valPlan.getN_PRICE_DIGIT());
                mpPojo.setPriceDigitCustom(valPlan.getN_PRICE_DIGIT());
                if (mpPojo.getSecVariety().equals("YQ_WH")) {
                    mpPojo.setMpDate(HolidaysAide.getTargetDateOnMkt(accDate, mpPojo.getMarket(), valPlan
                            .getN_VAL_ACCT(), "DATETYPE_WORK"));
                } else {
                    // The pojo overload may tag the holding HOLIDAY_MP and pick the last
                    // private-price date on holidays.
                    mpPojo.setMpDate(computeMpDate(mpPojo.getMarket(), valPlan.getC_HOLIDAY_SOLVE(), accDate,
                            valPlan.getN_VAL_ACCT(), mpPojo, port));
                }
                mpPojo.setMpSrc(valPlan.getC_DV_PLAT());
                match = true;
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        }
        return match;
    }

	/**
	 * 根据证券 品种 投资分类 发行方式 证券代码 剩余期限等信息找对应的估值方法
	 * 
	 * @param mpPojo
	 *            获取行情具体字段信息
	 * @param valueMethods
	 *            估值方法列表信息
	 * @return 返回估值方法的类型
	 */
	public ValPlan getMatchedValPlan(MarketPricePojo mpPojo,
			HashMap<String, ValPlan> valueMethods) {
		ValPlan matchedValueMethods = null;
		if (valueMethods == null) {
			return null;
		}
		// Works on a shallow copy, so getMathcheTpValPlan can remove entries without altering the
		// caller's map; the ValPlan objects themselves are shared.
		@SuppressWarnings("unchecked")
		HashMap<String, ValPlan> valueMethodsCone = (HashMap<String, ValPlan>) valueMethods
				.clone();
		valueMethods = getMathcheTpValPlan(mpPojo, valueMethodsCone);
		// The soldback default is written to the caller's pojo, a side effect later key building
		// relies on.
		if (StringUtil.IsNullOrEmpty(mpPojo.getSecSOLDBACK())) {
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
		}
		// The trade type enters keys only for GP_GQ varieties. A null trade type becomes Blank,
		// matching plans with a blank dv type.
		String mpTransType = "";
		if (mpPojo.getSecVariety().startsWith("GP_GQ")) {
			if (mpPojo.getTransType() != null) {
				mpTransType = mpPojo.getTransType();
			} else {
				mpTransType = VocabularyConsts.Blank;
			}
		} else {
			mpTransType = VocabularyConsts.Blank;
		}
		/**
		 * 区分出债券和其他 不含 “ZQ” 的 判断条件中加上“C_JZFS_CODE的判断”
		 */
		if (mpPojo.getSecVariety().contains("ZQ") && !" ".equals(mpPojo.getC_JZFS_CODE())) {
			// 证券债券类指定字段组合的估值方法查找
			// 六、金额证券品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// Bond probing goes from broad fields to narrow ones: each field group is tried with
			// the pojo's investment kind and valuation code, then with Blank for each of them,
			// before the next group. The first non-null hit ends the search.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 六、金额父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// Parent-variety probes, used when no plan exists for the exact variety.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 六、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// Blank-market probes match plans that apply to every market.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass()
						+ "-"
						+ mpPojo.getIssueMode()
						+ "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType
						+ "-"
						+ mpPojo.getSecCode()
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-"
						+ mpPojo.getSecInvestment()
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK()
						+ "-" 
						+ VocabularyConsts.Blank 
						+ "-" 
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-空成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// From here on the trade-type part is Blank, so plans without a trade type also match
			// GP_GQ holdings.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-品种-投资分类-发行方式-空成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecCode() 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// From here on the security-code part is Blank, matching plans for the whole variety.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 券商-品种-投资分类-发行方式-空成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			// Both the trade type and the security code are Blank here, the widest variety-level
			// match with a market.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			// Blank market with Blank code: the least specific exact-variety keys. The
			// parent-variety keys that follow are wider still.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getSecVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);

			// 券商-父品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 空券商-父品种-投资分类-发行方式-成交类型-空证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ mpPojo.getSecInvestment() 
						+ "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getC_JZFS_CODE());

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" 
						+ mpPojo.getParentVariety() 
						+ "-"
						+ mpPojo.getInvestClass() 
						+ "-"
						+ mpPojo.getIssueMode() 
						+ "-"
						+ mpTransType 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ mpPojo.getSecSOLDBACK() 
						+ "-"
						+ VocabularyConsts.Blank 
						+ "-"
						+ VocabularyConsts.Blank);
		} else {
			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// Non-bond keys always end with Blank for the valuation code. Their order runs exact
			// code, parent variety, blank market, blank trade type, then blank code.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-"
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ mpPojo.getSecCode() + "-" 
						+ mpPojo.getSecSOLDBACK()
						+ "-" + VocabularyConsts.Blank 
						+ "-" + VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交方式-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			// Blank trade type with the exact code.
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecCode() + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getSecVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、父品种-券商-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(mpPojo.getMarket() + "-" 
						+ mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);

			// 五、空券商-父品种-投资分类-发行方式-成交类型-证券代码-剩余期限-投资类别 及 估值方法
			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ mpPojo.getSecInvestment() + "-"
						+ VocabularyConsts.Blank);

			if (matchedValueMethods == null)
				matchedValueMethods = valueMethods.get(VocabularyConsts.Blank
						+ "-" + mpPojo.getParentVariety() + "-"
						+ mpPojo.getInvestClass() + "-"
						+ mpPojo.getIssueMode() + "-" 
						+ mpTransType + "-"
						+ VocabularyConsts.Blank + "-"
						+ mpPojo.getSecSOLDBACK() + "-"
						+ VocabularyConsts.Blank + "-"
						+ VocabularyConsts.Blank);
		}
		// Null when no key matched; callers then apply defaults or skip the holding.
		return matchedValueMethods;
	}

    /**
     * 处理配置的计算估值行情创建估值汇率
     */
    /**
     * 映射证券板块获取10档报价行情
     * @param mpPojo
     * @param valueMethods
     * @return
     */
    public HashMap<String, ValPlan> getMathcheTpValPlan(MarketPricePojo mpPojo, HashMap<String, ValPlan> valueMethods){
        // Only ZQ or GP varieties on XSHG, XSHE or XCFE, and JJ varieties on XSHG or XSHE, are
        // examined. Anything else returns the map unchanged.
        String serVar = mpPojo.getSecVariety();
        String mktCode = mpPojo.getMarket();
        if (!(serVar.startsWith("ZQ") || serVar.startsWith("GP"))
                || !(mktCode.equals("XSHG") || mktCode.equals("XSHE") || mktCode.equals("XCFE"))) {
            if (!(serVar.startsWith("JJ")
                    && (mktCode.equals("XSHG") || mktCode.equals("XSHE")))) {
                return valueMethods;
            }
        }
        try {
            SecBaseCache secCahe =  (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase sec = secCahe.getCacheByKey(mpPojo.getSecCode());
            // A clone, so overriding the source below does not change the real holding.
            MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
            // Exchange securities (market SHJYS or SZJYS in SecBase) of ZQ, GP or JJ varieties are
            // checked against PLAT_BID. Interbank (YHJ) ZQ or GP are checked against PLAT_CM.
            // Otherwise the clone keeps its own source.
            boolean flag = sec != null && (sec.getC_SEC_VAR_CODE().startsWith("ZQ") || sec.getC_SEC_VAR_CODE().startsWith("GP") || sec.getC_SEC_VAR_CODE().startsWith("JJ"))
                    && (VocabularyConsts.SHJYS.equals(sec.getC_MKT_CODE())
                    || VocabularyConsts.SZJYS.equals(sec.getC_MKT_CODE()));
            if(!flag){
                flag = sec != null && (sec.getC_SEC_VAR_CODE().startsWith("ZQ") || sec.getC_SEC_VAR_CODE().startsWith("GP"))
                        && VocabularyConsts.YHJ.equals(sec.getC_MKT_CODE());
                if(flag){
                    mpPojoClone.setMpSrc(VocabularyConsts.PLAT_CM);
                }
            }else {
                //根据证券板块匹配10档报价行情
                mpPojoClone.setMpSrc(VocabularyConsts.PLAT_BID);
            }

            //查询行情是否存在，不存在则移除对应的估值汇率
            Object obj = getLastMpDateByPubPrMkt(mpPojoClone.getPort(), mpPojoClone, "PUB", accDate);
            // The cache key is code|source|accDate, using the accDate field. When no quote is
            // cached, each plan with a fallback method C_TP_VAL_METH different from its main
            // method, and whose variety prefixes the holding's variety, is removed. Matching then
            // falls through to a less specific plan; for example, a GP plan with fallback
            // different from main is dropped for a GP_GP holding.
            if (obj == null) {
                // The loop runs over a copy, so removing entries from valueMethods does not
                // disturb it.
                HashMap<String, ValPlan> valueMethodsClone = (HashMap<String, ValPlan>) valueMethods.clone();
                for (Iterator<Map.Entry<String, ValPlan>> iterator = valueMethodsClone.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry<String, ValPlan> entry = iterator.next();
                    String key = entry.getKey();
                    ValPlan valPlan = entry.getValue();
                    if (!serVar.startsWith(valPlan.getC_SEC_VAR_CODE())) {
                        continue;
                    }
                    if (valPlan.getC_TP_VAL_METH().trim().length() == 0) {
                        continue;
                    }
                    if (!valPlan.getC_DV_VAL_METH().equals(valPlan.getC_TP_VAL_METH())) {
                        //移除当前估值汇率
                        valueMethods.remove(key);
                    }
                }
            }
        } catch (Exception ex) {
            // On failure the map is returned with whatever removals were already made.
            logger.log("估值汇率行情处理：查询股票、债券、基金是否停牌失败", ex);
            logger.log(ex.getMessage(),ex);
        }
        return valueMethods;
    }



    /**
     * 取得处理行情需要用的估值汇率设置.
     *
     * @param conn 数据库连接
     * @param secCode 证券代码
     * @param investClass 投资类型
     * @param issueMode 定增方式
     * @param valueMethods 该组合下的估值汇率
     * @return 匹配到的估值汇率设置；否则返回空
     */
    public ValPlan getMatchedValPlan(Connection conn, String secCode,
                                        String investClass, String issueMode, HashMap<String, ValPlan> valueMethods) {
        ValPlan valPlan = null;

        if (conn == null || secCode == null || valueMethods == null) {
            return null;
        }

        SecBase sec = ActUtil.getSecBase(secCode);

        // The parent variety is the text before the first underscore, e.g. GP_GQ gives GP.
        String parentVariety = sec.getC_SEC_VAR_CODE().split("_") != null
                ? sec.getC_SEC_VAR_CODE().split("_")[0]
                : sec.getC_SEC_VAR_CODE();

        valPlan = getMatchedValPlan(secCode, sec.getC_MKT_CODE(), sec.getC_SEC_VAR_CODE(),
                                    parentVariety, investClass, issueMode, valueMethods);

        return valPlan;
    }

    /**
     * 取得处理行情需要用到的估值汇率设置.
     *
     * @param secCode 证券代码.
     * @param market 市场代码
     * @param secVariety 证券品种
     * @param parentVariety 父品种
     * @param investClass 投资类型
     * @param issueMode 定增方式
     * @param valueMethods 该组合下的估值汇率设置
     * @return 匹配到的估值汇率设置；否则返回空
     */
    public ValPlan getMatchedValPlan(String secCode, String market, String secVariety,
                                             String parentVariety, String investClass, String issueMode, HashMap<String, ValPlan> valueMethods) {
        ValPlan valPlan = null;

        if (valueMethods == null) {
            return null;
        }

        // Only market, varieties, invest class and issue mode are set, with Blank for nulls.
        // getMatchedValPlan fills the soldback default; other key parts keep the new pojo's
        // defaults.
        MarketPricePojo mpPojo = new MarketPricePojo();
        mpPojo.setMarket(market == null ? VocabularyConsts.Blank : market);
        mpPojo.setSecVariety(secVariety == null ? VocabularyConsts.Blank : secVariety);
        mpPojo.setParentVariety(parentVariety == null ? VocabularyConsts.Blank : parentVariety);
        mpPojo.setInvestClass(investClass == null ? VocabularyConsts.Blank : investClass);
        mpPojo.setIssueMode(issueMode == null ? VocabularyConsts.Blank : issueMode);

        valPlan = getMatchedValPlan(mpPojo, valueMethods);
        return valPlan;
    }



    /**
     * 计算行情.
     *
     * @param mpPojos 行情列表.
     * @param port 投资组合.
     * @param accDate 业务日期.
     * @param valueMethods 该投资组合所有处理行情方法设置
     * @param isEtfPort 是否为ETF组合
     */
    private void calculateValueMP(List<MarketPricePojo> mpPojos, String port,
                                 Date accDate, HashMap<String, ValPlan> valueMethods, boolean isEtfPort) throws Exception {
        // 按需要处理的方式归类行情列表
        HashMap<String, List<MarketPricePojo>> mpGroupMap = divideMpListByTradeMode(mpPojos,
                port, accDate, valueMethods);

        // 处理普通证券行情列表
        if (mpGroupMap.containsKey("NORMAL") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("NORMAL"))) {
            // NORMAL is the caller's list itself, with the special groups already removed, and it
            // is priced in place.
            calculateSecValueMP(mpGroupMap.get("NORMAL"), port, accDate, valueMethods, isEtfPort);
        }

        // 处理债券行情列表
        if (mpGroupMap.containsKey("ZQ") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("ZQ"))) {
            calculateFiValueMP(mpGroupMap.get("ZQ"), port, accDate, valueMethods, isEtfPort);
            // Each special group was taken out of mpPojos by the split and is appended back after
            // pricing. The list therefore ends with normal rows followed by bonds, forward FX, new
            // shares and warrants.
            mpPojos.addAll(mpGroupMap.get("ZQ")); // 加入到原始列表
        }

        // 处理YQ_WH品种行情列表
        if (mpGroupMap.containsKey("YQWH") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("YQWH"))) {
            List<MarketPricePojo> list = new ArrayList<MarketPricePojo>();
            // Forward FX returns a new list holding only rows that have a price date and a matched
            // method other than VM_BGZ. Other YQ_WH holdings are not put back and so are not
            // saved.
            list = calculateYqwhValueMP(mpGroupMap.get("YQWH"), port, accDate, valueMethods, isEtfPort);
            mpPojos.addAll(list);
        }

        // 处理新股行情列表
        if (mpGroupMap.containsKey("XGSD") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("XGSD"))) {
            // New shares are priced only against GP methods whose key contains a lock-up issue
            // mode, together with the lock-up records in nlDataMap.
            HashMap<String, ValPlan> nslValMethods = getNslValMethods(valueMethods);
            calculateNslValueMP(mpGroupMap.get("XGSD"), port, accDate, nlDataMap, nslValMethods, isEtfPort);
            mpPojos.addAll(mpGroupMap.get("XGSD"));
        }

        // 处理权证行情列表
        if (mpGroupMap.containsKey("QZPG") && ActUtil.listIsNullOrEmptiy(mpGroupMap.get("QZPG"))) {
            calculateQzValueMP(mpGroupMap.get("QZPG"), mpPojos, port, accDate, valueMethods, isEtfPort);
            mpPojos.addAll(mpGroupMap.get("QZPG"));
        }
    }

    /**
     * 按处理方式对行情列表分组.
     *
     * @param mpList 原始行情列表，该函数会直接从行情列表中移除需要另外处理的行情并放入其它列表
     * @param port 投资组合
     * @param accDate 业务日期
     * @param valueMethods 处理行情方法设置列表
     * @return 行情处理方式分组
     * @throws Exception
     */
    private HashMap<String, List<MarketPricePojo>> divideMpListByTradeMode(List<MarketPricePojo> mpList,
                                                                           String port, Date accDate, HashMap<String, ValPlan> valueMethods) throws Exception {
        // Splits the list in place. Each special pojo is removed through the iterator and placed
        // in its group; what remains becomes NORMAL.
        HashMap<String, List<MarketPricePojo>> mpGroupMap = new HashMap<>();

        Iterator<MarketPricePojo> mpPojoIterator = mpList.iterator();
        ArrayList<MarketPricePojo> fiMpPojos = null; // 需要另外处理的债券行情列表
        ArrayList<MarketPricePojo> yqwhMpPojos = null; // 需要另外处理的YQ_WH品种行情列表
        ArrayList<MarketPricePojo> qzMpPojos = null; // 需要另外处理的权证行情列表
        ArrayList<MarketPricePojo> nslMpPojos = null; // 需要另外处理的新股行情列表
        List<String> secList = null;

        while (mpPojoIterator.hasNext()) {
            MarketPricePojo mpPojo = mpPojoIterator.next();
//          若为债券
            if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_ZQ)
                    || (mpPojo.getSecVariety().contains("YXG") && mpPojo.getAccountType().equalsIgnoreCase("HSLX_JRFZ"))) {
                // Bond group: variety prefix PRE_ZQ, or a YXG variety whose account type is
                // HSLX_JRFZ ignoring case.
                if (fiMpPojos == null) {
                    fiMpPojos = new ArrayList<>();
                }
                fiMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
//              若为YQ_WH品种
            } else if (mpPojo.getSecVariety().equals(TradeMarksConsts.YQ_WH)) {
                if (yqwhMpPojos == null) {
                    yqwhMpPojos = new ArrayList<>();
                }
                yqwhMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
//              若为新股
            } else if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP) && (
                    mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGK)
                            || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGKXS)
                            || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_LG))) {
                // Lock-up new shares: GP varieties with issue mode FGK, FGKXS or LG. Lock-up data
                // for all three modes is loaded once per run, the first time such a pojo appears.
                if (nslMpPojos == null) {
                    nslMpPojos = new ArrayList<>();
//              存入map中以'证券代码-投资类型-定增方式'为key
                    if (nlDataMap == null) {
                        nlDataMap = this.getNewLockData(port, accDate, TradeMarksConsts.WSS_WX_FGK + ","
                                + TradeMarksConsts.WSS_WX_FGKXS + "," + TradeMarksConsts.WSS_WX_LG);
                    }
                }
                String key = mpPojo.getSecCode() + "-" + mpPojo.getInvestClass() + "-" + mpPojo.getIssueMode();
                // A pojo joins the group only if it has lock-up records and a matched method.
                // Otherwise it stays in NORMAL, and the continue skips the later branches either
                // way.
                if (nlDataMap != null && nlDataMap.get(key) != null && getMatchedValPlan(mpPojo, valueMethods) != null) {
                    nslMpPojos.add(mpPojo);
                    mpPojoIterator.remove();
                }
                continue;
//              记录估值汇率为IPO_FIVE的证券，并从列表中移除
            } else if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP) && mpPojo.
                    getIssueMode().equals(TradeMarksConsts.WSS_WS_DZSX)) {
                // GP holdings with issue mode WSS_WS_DZSX are removed and never added back, so
                // they are neither priced nor saved by valueMPOper. If the matched plan is
                // IPO_FIVE, the code is recorded in secMpSrcMap under its discount code.
                ValPlan valPlan = getMatchedValPlan(mpPojo, valueMethods);
                if (valPlan != null && "IPO_FIVE".equals(valPlan.getC_DV_ISSUE_IPO())
                ) {
                    if (secMpSrcMap.containsKey(valPlan.getC_DIS_CODE())) {
                        secMpSrcMap.get(valPlan.getC_DIS_CODE()).add(mpPojo.getSecCode());
                    } else {
                        secList = new ArrayList<String>();
                        secList.add(mpPojo.getSecCode());
                        secMpSrcMap.put(valPlan.getC_DIS_CODE(),secList);
                    }
                }
                mpPojoIterator.remove();
                continue;
//              若为权证
            } else if (mpPojo.getSecVariety().equals(TradeMarksConsts.QZ_PG)) {
                // Rights warrants (QZ_PG) are priced separately by calculateQzValueMP.
                if (qzMpPojos == null) {
                    qzMpPojos = new ArrayList<>();
                }
                qzMpPojos.add(mpPojo);
                mpPojoIterator.remove();
                continue;
            }
        } // End While(行情列表)

//        加入普通证券行情列表
        mpGroupMap.put("NORMAL", mpList);

//        加入债券行情列表
        if (fiMpPojos != null && fiMpPojos.size() > 0) {
            fiMpPojos.trimToSize();
            mpGroupMap.put("ZQ", fiMpPojos);
        }

//        加入YQ_WH品种行情列表
        if (yqwhMpPojos != null && yqwhMpPojos.size() > 0) {
            yqwhMpPojos.trimToSize();
            mpGroupMap.put("YQWH", yqwhMpPojos);
        }

//        加入新股行情列表
        if (nslMpPojos != null && nslMpPojos.size() > 0) {
            nslMpPojos.trimToSize();
            mpGroupMap.put("XGSD", nslMpPojos);
        }

//        加入权证行情列表
        if (qzMpPojos != null && qzMpPojos.size() > 0) {
            qzMpPojos.trimToSize();
            mpGroupMap.put("QZPG", qzMpPojos);
        }

        // NORMAL is always present; the other keys appear only when their group is non-empty.
        return mpGroupMap;
    }

    /**
     * 从新锁仓表取得需要处理的证券信息.
     *
     * @param port 投资组合
     * @param accDate 业务日期
     * @param issueMode 定增方式，多个方式使用','隔开
     * @return 锁仓信息MAP
     * @throws Exception
     */
    private HashMap<String, List<NewLock>> getNewLockData(String port, Date accDate,
                                                                  String issueMode) throws Exception {

        // Returns null when no lock-up rows match, so divideMpListByTradeMode puts no pojo in the
        // new-share group.
        HashMap<String, List<NewLock>> nlDataMap = null;
        INewLockService nlService = new NewLockService();
        // Every date condition is bound to accDate; how the service applies them to lock and
        // validity periods is decided inside NewLockService. SearchAudit selects audited rows.
        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("dataClass", "NewLock");
        paraMap.put("C_PORT_CODE", port);
        paraMap.put("N_CHECK_STATE", "SearchAudit");
        String sqlDate = YssFun.formatDate(accDate);
        paraMap.put("D_LOCK_BEGIN", sqlDate);
        paraMap.put("D_LOCK_END", sqlDate);
        paraMap.put("D_BEGIN", sqlDate);
        paraMap.put("D_END", sqlDate);
        paraMap.put("ARRAY_C_DV_ISSUE_MODE", issueMode);
        BundleContextWrapper bundleContext = YssContextFactory.getInstance().
                getBundleContext(UcoActivator.class);
        nlService.setBundlContext(bundleContext);
        nlService.setMenuId("newlock");
        List<BasePojo> nlDataPojos = nlService.queryByCondition(paraMap).getDataList();

        if (nlDataPojos != null && nlDataPojos.isEmpty() == false) {
            nlDataMap = new HashMap<String, List<NewLock>>();
            for (BasePojo basePojo : nlDataPojos) {
                List<NewLock> nlDataPojo = new ArrayList<>();
                NewLock nlPojo = (NewLock) basePojo;
                // Key order secCode-investClass-issueMode, the same as divideMpListByTradeMode and
                // calculateNslValueMP build.
                String key = nlPojo.getC_SEC_CODE().concat("-").concat(nlPojo.getC_DV_INVEST_CLS()).
                                                    concat("-").concat(nlPojo.getC_DV_ISSUE_MODE());
                // The first test appends to an existing key and the second creates the list for a
                // new key, so each record is added exactly once.
                if (nlDataMap.get(key) != null) {
                    nlDataMap.get(key).add(nlPojo);
                }
                if (nlDataMap.get(key) == null) {
                    nlDataPojo.add(nlPojo);
                    nlDataMap.put(key, nlDataPojo);
                }
            }
        }
        return nlDataMap;
    }
    /**
     * Prices lock-up new shares. The base price comes from the quote or fallbacks; each lock-up
     * record then gets its own price, and the final price is the average weighted by each record's
     * traded amount.
     */
    private void calculateNslValueMP(List<MarketPricePojo> nslMpPojos,
                                     String port, Date accDate,
                                     HashMap<String, List<NewLock>> nlDataMap,
                                     HashMap<String, ValPlan> nslValMethods, // 特殊未上市证券估值方法
                                     boolean isEtfPort // ETF使用
    ) throws Exception {
        SecMkt secMkt = null;
        for (MarketPricePojo nslMpPojo : nslMpPojos) {
            ValPlan matchedValPlan = this.getMatchedValPlan(nslMpPojo, nslValMethods); // 寻找匹配的估值方法

            // Without a price date the pojo is left unpriced but stays in the group and is still
            // saved.
            if (nslMpPojo.getMpDate() == null) {
                continue;
            }
            // 按估值价格类型取行情日的行情
            secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), nslMpPojo.getSecCode(), nslMpPojo.
                    getMpDate(), accDate, nslMpPojo.getMpSrc(), port,
                    nslMpPojo.getIssueMode(), nslMpPojo.getC_HQZT_CODE(), isEtfPort, nslMpPojo.getInvestClass());
            this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
            double valueMp = getMPOnValuePriceType(secMkt, nslMpPojo.getMpType(), nslMpPojo.getPriceFcr(), accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());

            double valueMarket = 0;
            double count = 0;
            //使用估值公共模块 > 取不到使用估值方案 > 计算停牌价格
            if (0 == valueMp &&
                !valPlans.isEmpty()) { //如果行情为空，根据估值方案合法性校验结果确定是否按照普通证券估值
                MarketPricePojo mpPojoClone = (MarketPricePojo) nslMpPojo.clone();
                for (ValPlan valPlan : valPlans) {
                    if (this.matchSecMethods(mpPojoClone, valPlan, accDate, port)) {
                        secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
                                mpPojoClone.
                                getSecCode(),
                                mpPojoClone.getMpDate(),
                                accDate,
                                mpPojoClone.getMpSrc(),
                                port,
                                mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(), isEtfPort,
                                mpPojoClone.getInvestClass());

                        valueMp = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), nslMpPojo.getPriceFcr(),
                                accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());
                        if (valueMp != 0) { //取到估值品种,则跳出循环
                            this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                            break;
                        }
                    }
                }
            }
            String suspension = null;
            // A zero price on a business day, or under a QHQTGZR plan, takes the last-quote
            // fallback. If that also gives 0, the price is stored as 0 with its description and
            // lock-up weighting is skipped.
            if (0 == valueMp &&
                (!HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(nslMpPojo.getMarket())) ||
                 (matchedValPlan != null && "QHQTGZR".equals(matchedValPlan.getC_HOLIDAY_SOLVE())))
                ) {
                    MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZeroNewStockLock(nslMpPojo, accDate,
                        matchedValPlan, port, isEtfPort);
                    valueMp = pojo.getPrice();
                    suspension = pojo.getSuspension();
                    nslMpPojo.setBuyPrice(pojo.getBuyPrice());
                    nslMpPojo.setClosePrice(pojo.getClosePrice());
                    nslMpPojo.setSellPrice(pojo.getSellPrice());
                if (0 == valueMp) {
                    nslMpPojo.setPrice(YssFun.roundIt(valueMp, nslMpPojo.getPriceDigit()));
                    nslMpPojo.setSuspension(suspension);
                    continue;
                }
            }
            // On a holiday without QHQTGZR, the saved price of the previous working day is used. A
            // non-zero result ends processing for this holding; 0 falls through to lock-up
            // weighting.
            if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(nslMpPojo.getMarket())) &&
                (matchedValPlan == null || ((matchedValPlan != null) && (!"QHQTGZR".equals(matchedValPlan.getC_HOLIDAY_SOLVE()))))) { //如果是节假日，且估值方案未另作约定，则使用前一工作日行情
                MarketPricePojo pojo = SecMpHandler.getInstance().getMarketPrice(getDbConn(), port, nslMpPojo.getSecCode(),
                    HolidaysAide.getWorkDay(accDate, -1, nslMpPojo.getMarket()), nslMpPojo.getInvestClass(),
                    nslMpPojo.getIssueMode());
                nslMpPojo.setPrice(pojo.getPrice());
                nslMpPojo.setBuyPrice(pojo.getBuyPrice());
                nslMpPojo.setClosePrice(pojo.getClosePrice());
                nslMpPojo.setSellPrice(pojo.getSellPrice());
                nslMpPojo.setSuspension(pojo.getSuspension());
                if (0 != pojo.getPrice()) {
                    continue;
                }
            }

            String key = nslMpPojo.getSecCode() + "-" + nslMpPojo.getInvestClass() + "-" +
                nslMpPojo.getIssueMode();
            // Present for every pojo in this group, because divideMpListByTradeMode only admits
            // pojos with records.
            List<NewLock> matchedNewLocks = nlDataMap.get(key);
            for (NewLock matchedNewLock : matchedNewLocks) {
                double valueMpt = 0;
                double priceBeforeLock = 0;        //锁定开始前一工作日的价格
                // Each record starts from the same base price; IPOPriceCalc.methodSelect may then
                // derive a record-specific price from it.
                nslMpPojo.setPrice(valueMp);

                // IPO_THREE and IPO_FOUR also need the price on the working day before the lock
                // starts, fetched with the same backup-plan and last-quote fallbacks.
                if (matchedValPlan != null &&
                    (matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_THREE") ||
                     matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FOUR"))) {
                    Date dayBeforeLock = HolidaysAide.getTargetDateOnMkt(YssFun.
                        toDate(matchedNewLock.getD_LOCK_BEGIN()), nslMpPojo.getMarket(), -1,
                        "DATETYPE_WORK");
                    //取锁定开始前一工作日的行情
                    secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), nslMpPojo.getSecCode(),
                        dayBeforeLock, accDate, nslMpPojo.getMpSrc(), port,
                        nslMpPojo.getIssueMode(), nslMpPojo.getC_HQZT_CODE(), isEtfPort, nslMpPojo.getInvestClass());
                    this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                    priceBeforeLock = getMPOnValuePriceType(secMkt, nslMpPojo.getMpType(), nslMpPojo.getPriceFcr(),
                        accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());

                    if (0 == priceBeforeLock &&
                        !valPlans.isEmpty()) { //根据估值方案合法性校验结果确定是否按照普通证券估值
                        MarketPricePojo mpPojoClone = (MarketPricePojo) nslMpPojo.clone();
                        for (ValPlan valPlan : valPlans) {
                            // Unlike the first backup loop, every backup plan is queried whether
                            // or not matchSecMethods reports a match.
                            this.matchSecMethods(mpPojoClone, valPlan, accDate, port);
                            secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
                                    mpPojoClone.
                                    getSecCode(),
                                    dayBeforeLock,
                                    accDate,
                                    mpPojoClone.getMpSrc(),
                                    port,
                                    mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(), isEtfPort,
                                    mpPojoClone.getInvestClass());
                            priceBeforeLock = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), nslMpPojo.getPriceFcr(),
                                accDate, nslMpPojo.getMarket(), nslMpPojo.getSuspension());
                            if (priceBeforeLock != 0) { //取到估值品种,则跳出循环
                                this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                                break;
                            }
                        }
                    }
                    if (0 == priceBeforeLock) {
                        MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZeroNewStockLock(nslMpPojo, accDate,
                            matchedValPlan, port, isEtfPort);
                        priceBeforeLock = pojo.getPrice();
                    }
                }

                //取除权后价格保留位数参数
                AdmPortActParams admPortActParams = new AdmPortActParams(port, accDate);
                String cbblws = admPortActParams.getActParamByParamCode(nslMpPojo.getPort(),
                                                                         "AO_QT_SDGZ_002",
                                                                         accDate, getDbConn());
                // Reduces to IPO_ONE. reSetPrice rewrites the record's trade price before
                // methodSelect reads the record.
                if (matchedValPlan != null &&
                    !matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FOUR")
                    &&
                    matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_ONE")
                    ) {
                //根据除权除息数据重新计算成交价格
                this.reSetPrice(matchedNewLock, accDate,cbblws);
                }
                if (matchedValPlan != null) {
                    valueMpt = IPOPriceCalc.methodSelect(nslMpPojo, priceBeforeLock, accDate,
                        matchedNewLock,
                        matchedValPlan.getC_DV_ISSUE_IPO(), getDbConn());
                    // IPO_FIVE: records of WSS_WS_DZSX holdings are skipped, adding neither value
                    // nor amount to the weighted sum. Other holdings are priced by
                    // IPOPriceCalc.methodFive from the pojo price and the liquidity discount rate;
                    // buy and sell are cleared.
                    if ( (matchedValPlan.getC_DV_ISSUE_IPO().equals("IPO_FIVE"))) {
                        //该发行方式只暂存行情，本笔明细不计入市值
                        if (TradeMarksConsts.WSS_WS_DZSX.equals(nslMpPojo.getIssueMode())) {
                            if (temppojo==null) {
                                temppojo = nslMpPojo;
                            }
                            continue;
                        }else{
                          valueMpt = IPOPriceCalc.methodFive(nslMpPojo.getPrice(),
                              this.getDiscountRate(nslMpPojo, accDate,
                                                   matchedValPlan.getC_DIS_CODE()));
                          suspension = "锁定期股票";
                          nslMpPojo.setClosePrice(YssFun.roundIt(valueMpt,
                              nslMpPojo.getPriceDigit()));
                          nslMpPojo.setBuyPrice(0);
                          nslMpPojo.setSellPrice(0);
                        }
                    }
                }
                if ( (matchedValPlan != null) &&
                    ("VM_CBF".equals(matchedValPlan.getC_DV_VAL_METH()))) {
                    valueMpt = 0d;
                    suspension = "成本估值";
                }
                if ( (matchedValPlan != null) &&
                    ("VM_BGZ".equals(matchedValPlan.getC_DV_VAL_METH()))) {
                    //查找最近估值日的收盘价
                    Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(),
                        nslMpPojo.getSecCode(),
                        matchedValPlan.
                        getStartUseDate(), port);
                    secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), nslMpPojo.getSecCode(),
                        mpDate, port);
                    valueMpt = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
                    suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
                    this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                }
                // Under a check-date schedule, if accDate is not a check date the last private
                // close is used, with that quote's description.
                if ( (matchedValPlan != null) &&
                      !StringUtil.IsNullOrEmptyT(matchedValPlan.getC_DV_MAP_TYPE())) {
                    //判断延续上一日行情
                    if (!this.checkSecMp(matchedValPlan, port, accDate)) {
                        Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(),
                            nslMpPojo.getSecCode(), accDate, port);
                        secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), nslMpPojo.getSecCode(),
                            mpDate, port);
                        valueMpt = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
                        suspension = secMkt.getC_DESC();
                        this.setSecMktToMarketPrice(secMkt, nslMpPojo, accDate);
                   }
                }

                // Each record's price is rounded before weighting. For example, 1,000 shares at
                // 10.00 and 3,000 at 8.00 give (10,000 + 24,000) / 4,000 = 8.50.
                valueMarket = YssD.add(valueMarket, YssD.mul(YssFun.roundIt(valueMpt, nslMpPojo.getPriceDigit()), Double.parseDouble(matchedNewLock.getN_TD_AMOUNT())));
                count = YssD.add(count, Double.parseDouble(matchedNewLock.getN_TD_AMOUNT()));
            }

            valueMp = YssD.div(valueMarket, count);
            // JW_TRUNC_ZS truncates instead of rounding: 8.4567 at 2 digits becomes 8.45, where
            // rounding would give 8.46.
            if (!StringUtil.IsNullOrEmpty(nslMpPojo.getCHqblws()) &&
                nslMpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) { //去尾不进位
                nslMpPojo.setPrice(YssFun.roundIt(valueMp, nslMpPojo.getPriceDigit(), true));
            } else {
            nslMpPojo.setPrice(YssD.round(valueMp, nslMpPojo.getPriceDigit()));
            }
            nslMpPojo.setSuspension(suspension == null ? "锁定期股票" : suspension);

        }
    }

    /**
     *根据除权除息数据重新计算新股成交价格
     * @param nlPojo NewLock
     * @param accDate Date
     * @param cbblws 价格保留位数
     * @throws YssException
     * @throws SQLException
     */
    private void reSetPrice(NewLock nlPojo, Date accDate,String cbblws) throws YssException,
        SQLException {
        // Adjusts the lock-up trade price for dividends and splits whose ex-date lies between lock
        // start and accDate, in ex-date order. DJPX_FHPX subtracts the per-share amount
        // N_EQU_RATIO_PT. ZQSP_SG divides by 1 + ratio and rounds to cbblws digits, or 2 when
        // blank. Example: 20.00 less 0.50 gives 19.50, then a 0.5 ratio gives 13.00.
        double price = YssFun.toDouble(nlPojo.getN_TD_PRICE());
        StringBuffer buf = new StringBuffer(); // 查询语句
        ResultSet rs = null;
        PreparedStatement pst = null;

        buf.append(
            " select A.C_DS_CODE, DECODE(N_EQU_RATIO_AT,0,N_EQU_RATIO_PT,N_EQU_RATIO_AT) PRICE,N_EQU_RATIO_PT ");
        buf.append(" from T_D_MP_SEC_EQU a ");
        buf.append(" WHERE a.N_CHECK_STATE = 1 ");
        buf.append(" AND A.C_DS_CODE IN ");
        buf.append(" (");
        buf.append("'DJPX_FHPX','ZQSP_SG'");
        buf.append(")");
        buf.append(" AND a.C_MKT_CODE = ?");
        buf.append(" AND a.D_EXR >= ?");
        buf.append(" AND a.C_SEC_CODE = ?");
        buf.append(" AND a.D_EXR <= ?");
        // The adjustment is skipped entirely when the portfolio parameter AO_QT_SDGZ_001 is '0'.
        buf.append(
               " and not exists (select 1 from  v_p_ao_params ");
        buf.append(" where c_port_code = ? and c_dsp_code = 'AO_QT_SDGZ_001' and c_dv_params_value = '0' )");
        buf.append(" order by a.D_EXR,a.C_EQU_CLS ASC ");

        try {
            pst = this.getDbConn().prepareStatement(buf.toString());
            pst.setString(1, nlPojo.getC_MKT_CODE());
            pst.setDate(2, YssFun.toSqlDate(nlPojo.getD_LOCK_BEGIN()));
            pst.setString(3, nlPojo.getC_SEC_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.setString(5, nlPojo.getC_PORT_CODE());

            rs = pst.executeQuery();
            while (rs.next()) {
                if (rs.getString("C_DS_CODE").equals("DJPX_FHPX")) {
                    price = price - rs.getDouble("N_EQU_RATIO_PT");

                } else if (rs.getString("C_DS_CODE").equals("ZQSP_SG")) {
                    price = price / (1 + rs.getDouble("PRICE"));

                    if (cbblws == null || cbblws.equals(" ")) {
                        price = YssFun.roundIt(price, 2);
                    }else{
                        price = YssFun.roundIt(price, Integer.parseInt(cbblws));
                    }
                }
            }
            // The result is written back to the NewLock as a string, where methodSelect reads it.
            nlPojo.setN_TD_PRICE(String.valueOf(price));

        } catch (SQLException e) {
            logger.log("估值汇率行情处理："+"行情价格重新计算并赋值失败",e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     *过滤出属于未上市股票的估值方法
     * @param valueMethods HashMap<String,ValPlan>
     * @return HashMap<String,ValPlan>
     */
    private HashMap<String, ValPlan> getNslValMethods(HashMap<String, ValPlan> valueMethods) {
        if (valueMethods == null) {
            return null;
        }

        HashMap<String, ValPlan> nslValMethods = null;
        Iterator<String> iterator = valueMethods.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            // Keeps methods whose key contains one of the four lock-up issue modes and whose
            // variety starts with GP. Returns null when none match, which makes getMatchedValPlan
            // return null for every new share.
            if (key.contains(TradeMarksConsts.WSS_WX_FGK) ||
                key.contains(TradeMarksConsts.WSS_WX_FGKXS) ||
                key.contains(TradeMarksConsts.WSS_WX_LG) ||
                key.contains(TradeMarksConsts.WSS_WS_DZSX)) {
                if (valueMethods.get(key).getC_SEC_VAR_CODE().startsWith("GP")) {
                    if (nslValMethods == null) {
                        nslValMethods = new HashMap<String, ValPlan>();
                    }
                    nslValMethods.put(key,
                        (ValPlan) valueMethods.get(key));
                }
            }
        }
        return nslValMethods;
    }

	/**
	 * 辅助方法：计算一组证券的估值行情
	 * 
	 * @param mpPojos
	 * @param port
	 * @param accDate
	 * @param valueMethods
	 * @param isEtfPort
	 * @throws Exception
	 */
	private void calculateSecValueMP(List<MarketPricePojo> mpPojos, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods,
			boolean isEtfPort) throws Exception {
		if (actParams == null) {
			actParams = new AdmPortActParams(port, accDate);
			actParams.setDbConn(this.getDbConn());
			actParams.initActParams();
		}
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		Date finalMpDate = null;

		// All quotes are fetched in one batch keyed secCode-issueMode. HOLIDAY_MP holdings take a
		// private quote when one exists, otherwise the public one.
		HashMap<String, SecMkt> secMktMap = getSecMktByValuePlan(mpPojos, port,
				true,isEtfPort);
		// Unit cost per security, used only by the VM_SZCBSDF rule below.
		Map<String, Double> decbMap = valueMpDao.getDWCB(port, accDate);
		double dwcb = 0;
		for (MarketPricePojo mpPojo : mpPojos) {
			// Set to false once the last-traded fallback is used, which makes the later
			// description "停牌交易" plus the price date.
			boolean isFa = true;
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			secMkt = secMktMap.get(mpPojo.getSecCode() + "-"
					+ mpPojo.getIssueMode());
			boolean isHistoryHq = false;
			if (valueMethod != null) {
				// 基金品种无行情且历史行情处理为“HS_LD”时，取流动性行情
				if ((secMkt == null)
						&& !StringUtil.IsNullOrEmptyT(mpPojo.getSecVariety())
						&& mpPojo.getSecVariety().startsWith("JJ")
						&& "HS_LD".equals(valueMethod.getC_HISTORY_HQ())) {
					// A fund with no quote whose method has history handling HS_LD takes the
					// liquidity quote from publicSecMktLd. Finding one makes the description
					// "停牌交易" plus its date.
					Object[] eachValue = { mpPojo.getSecCode(),
							mpPojo.getMpDate(), mpPojo.getMpSrc(),
							mpPojo.getC_KXD(), mpPojo.getC_HQZT_CODE() };
					List<Object[]> matchConds = new ArrayList<Object[]>();
					matchConds.add(eachValue);
					secMkt = this.valueMpDao.publicSecMktLd(matchConds, port,
							isEtfPort, mpPojo.getMarket());
					if(secMkt != null){
						isHistoryHq = true;
					}
				}else{
					// For VM_SZSDF or VM_SZSGF, secMkt becomes the lowest or highest quote chosen
					// by getSzsdfORSzdgf. Its returned price is not kept; that row is priced below
					// by price type.
					if(VocabularyConsts.VM_SZSDF.equals(valueMethod.getC_DV_VAL_METH())||VocabularyConsts.VM_SZSGF.equals(valueMethod.getC_DV_VAL_METH())){
						secMkt = new SecMkt();
						getSzsdfORSzdgf(mpPojo.getSecCode(), accDate, mpPojo, valueMethod, secMkt);
					}
				}
			}
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			double valueMp = this.getMPOnValuePriceType(secMkt,
					mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate,
					mpPojo.getMarket(), mpPojo.getSuspension());
			
			// finalMpDate records the date of the quote actually used. The dividend deduction at
			// the end of the loop reads it.
			if (valueMp != 0 && secMkt !=null) {
				finalMpDate = mpPojo.getMpDate();
			}

			// Money-market funds under VM_MZF are valued at face value from SecBase N_FV_ISSUE, or
			// 1.0 when it is missing, non-numeric or 0.
			if ("JJ_KFS_HBX".equals(mpPojo.getSecVariety())
					|| "JJ_KFS_HBX_JY".equals(mpPojo.getSecVariety())
					|| "JJ_KFS_HBX_SH".equals(mpPojo.getSecVariety())) {
				// 货币型开放式基金按面值法估值时，市价用基金的面值来处理
				if (valueMethod != null
						&& "VM_MZF".equals(valueMethod.getC_DV_VAL_METH())) {
					double faceValue = 0.0d;
					SecBaseCache secCache = (SecBaseCache) CacheManager
							.getInstance()
							.getCache(CacheGroup.SECBASE);
					SecBase secInfo = secCache.getCacheByKey(mpPojo
							.getSecCode());
					if ((secInfo != null)&&YssFun.isNumeric(secInfo.getN_FV_ISSUE())) {
						faceValue = YssFun.toNumber(secInfo.getN_FV_ISSUE());
					}
					if (0 == faceValue) {
						faceValue = 1.0d;
					}
					valueMp = YssD.round(faceValue, mpPojo.getPriceDigit());
				}
			} else if ("QQ_ZS".equals(mpPojo.getSecVariety())
					&& "COTC".equals(mpPojo.getMarket()) && valueMp == 0
					&& secMkt != null) {
				// COTC index options with a zero quote keep 0 and a normal-trade description, and
				// all fallbacks are skipped.
				mpPojo.setPrice(valueMp);
				mpPojo.setSuspension("正常交易");
				continue;
			}

			// 非节假日无行情时，依次按备选估值方案取行情
			String hdayCode = HolidaysAide
					.getHolidaysCode(mpPojo.getMarket());
			// Backup plans are tried only on business days of the market's calendar.
			if (0 == valueMp
					&& !valPlans.isEmpty()
					&& !HolidaysAide.isHoliday(accDate, hdayCode)
					) {
				// Each holding gets fresh plan copies. A plan that yields 0 is removed, so
				// matchSecondaryMethods picks a different plan on the next pass. The outer loop
				// caps the attempts at the number of backup plans.
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				List<ValPlan> clonePlans = new ArrayList<ValPlan>();
				for (ValPlan valPlan : valPlans) {
					clonePlans.add((ValPlan) valPlan.clone());
				}
				for (ValPlan valPlan : valPlans) {
					
					try {
						
						ValPlan currentPlan = matchSecondaryMethods(mpPojoClone, accDate, clonePlans);
						
						if (mpPojoClone.getMpDate() == null) {
							continue;
						}
						secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(
								getDbConn(), mpPojoClone.getSecCode(),
								mpPojoClone.getMpDate(), accDate,
								mpPojoClone.getMpSrc(), port, mpPojoClone.getIssueMode(), mpPojoClone.getC_HQZT_CODE(),isEtfPort,mpPojoClone.getInvestClass());
						this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
						valueMp = this.getMPOnValuePriceType(secMkt,
								valPlan.getC_DV_VAL_PRICE(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						
						if (valueMp != 0 && secMkt !=null) {
							finalMpDate = mpPojoClone.getMpDate();
						}
						
						if (valueMp != 0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}else if(currentPlan != null){
							clonePlans.remove(currentPlan);
						}
					} catch (Exception e) {
						logger.log("估值汇率行情处理：普通证券行情处理失败",e);
					}
				}
			}
			// Last-traded fallback. A "flag" entry means a recent traded quote was found, priced
			// with the FX factor and holiday rules; without it the private quote is priced raw.
			if (0 == valueMp) {
				// 行情取停牌前有效行情——只要交易价有数据，便获取最新一条交易价的行情数据
				HashMap<String, SecMkt> mpPojoPrMpMap = getLastPrSecMp(mpPojo,
						port, accDate);
				secMkt = mpPojoPrMpMap.get(mpPojo.getSecCode() + "-"
						+ mpPojo.getIssueMode());
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				if (mpPojoPrMpMap.containsKey("flag")) {
					valueMp = this.getMPOnValuePriceType(secMkt,
							mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate,
							mpPojo.getMarket(), mpPojo.getSuspension());
				} else {
					valueMp = this.getMPOnValuePriceType(secMkt,
							mpPojo.getMpType());
				}
				
				Date lastMpDate = SecMpHandler.getInstance().getLastPrMpDate(
						getDbConn(), mpPojo.getSecCode(), accDate, port);
				if (valueMp != 0 && mpPojoPrMpMap != null) {
					finalMpDate = lastMpDate;
				}
				
				isFa = false;
				// When the price date differs from accDate and the quote time is Z, the
				// description becomes "停牌交易" plus the quote date stepped back N_VAL_ACCT working
				// days.
				if (0 != valueMp && mpPojo.getMpDate() != null
						&& !StringUtil.IsNullOrEmpty(secMkt.getC_DESC())
						&& !secMkt.getC_DESC().contains("停牌")) {
					// 行情日期与业务日期不同时，按停牌日期重写行情描述
					if(YssFun.dateDiff(accDate, mpPojo.getMpDate()) != 0){
						if (secMkt.getC_MKT_TIME().equals(VocabularyConsts.Z)) {
							Date mpDate = YssFun.toDate(secMkt.getD_MKT());
							// 前几个停牌交易日
							int pyts = valueMethod == null ? 0 : valueMethod
									.getN_VAL_ACCT();
							// 最后停牌日前第N个交易日
							Date stopDate = HolidaysAide
									.getTargetDateOnMkt(mpDate,
											mpPojo.getMarket(), -pyts,"DATETYPE_WORK");
							secMkt.setC_DESC("停牌交易"
									.concat(YssFun.formatDate(stopDate)));
						} else {
							secMkt.setC_DESC("停牌交易".concat(YssFun
									.formatDate(mpPojo.getMpDate())));
						}
					}else{
						secMkt.setC_DESC("停牌交易".concat(secMkt.getD_MKT()));
					}
					
				}
			}

			String suspension = null;
			// Equity-method valuation (VM_QYF) applies to GP_GQ holdings or holdings whose parent
			// variety is LC.
			boolean isQYF = false;
			if (valueMethod != null) {
				isQYF = "VM_QYF".equals(valueMethod.getC_DV_VAL_METH())
						&& ("GP_GQ".equals(mpPojo.getSecVariety()) || "LC"
								.equals(mpPojo.getParentVariety()));
			}
			// Still zero: the last-date fallback supplies price, description and buy, close and
			// sell.
			if (0 == valueMp && mpPojo.getMpDate() != null) {
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port,isEtfPort);
				valueMp = pojo.getPrice();
				
				if (valueMp != 0 && pojo !=null) {
					finalMpDate = pojo.getMpDate();
				}
				
				if (isQYF) {
					suspension = "权益法估值";
				} else {
					suspension = pojo.getSuspension();
				}
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			} else {
				// tpmpDate, the last date with a quote from this source, dates the
				// suspension-with-ex-rights text; it defaults to the price date.
				Date tpmpDate = SecMpHandler.getInstance().getLastMpDate(
						getDbConn(), mpPojo.getMpSrc(), mpPojo.getSecCode(),
						accDate);
				if (tpmpDate == null) {
					tpmpDate = mpPojo.getMpDate();
				}
				// Description order on a holiday without QHQTGZR: cost method, suspension with
				// ex-rights, AMAC, any non-normal quote description, then "停牌交易" with the date. On
				// a business day: last-traded fallback, cost, equity method, ex-rights, then
				// status code, with blank status meaning normal trade.
				if (HolidaysAide.isHoliday(accDate, HolidaysAide
						.getHolidaysCode(mpPojo.getMarket()))
						&& (valueMethod == null || (valueMethod != null && !"QHQTGZR".equals(valueMethod.getC_HOLIDAY_SOLVE())))) {
					if (valueMethod != null
							&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
						suspension = "成本估值";
					} else if (secMkt != null
							&& secMkt.getC_HQZT_CODE() != null
							&& secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
						suspension = "停牌除权".concat(YssFun.formatDate(tpmpDate));
					} else if (secMkt != null
							&& secMkt.getC_HQZT_CODE() != null
							&& secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else if (mpPojo.getMpDate() != null
							&& !StringUtil.IsNullOrEmptyT(secMkt.getC_DESC())
							&& !"正常交易".equals(secMkt.getC_DESC())) {
						suspension = secMkt.getC_DESC();
					}else{
						suspension = "停牌交易"
								.concat(YssFun.formatDate(tpmpDate == null ? YssFun
										.toDate("1900-01-01")
										: tpmpDate));
					}
				} else if (!isFa) {
					suspension = "停牌交易"
							.concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun
									.toDate("1900-01-01")
									: mpPojo.getMpDate()));
				} else if (valueMethod != null
						&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
					suspension = "成本估值";
				} else if (valueMethod != null
						&& "VM_QYF".equals(valueMethod.getC_DV_VAL_METH())) {
					suspension = "权益法估值";
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null
						&& secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
					suspension = "停牌除权".concat(YssFun.formatDate(tpmpDate));
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null
						&& !"".equals(secMkt.getC_HQZT_CODE().trim())) {
					if (secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJYWCJ")) {
						suspension = "正常交易无成交";
					} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJY")) {
						suspension = "正常交易";
					}
				} else if (secMkt == null || secMkt.getC_HQZT_CODE() == null
						|| "".equals(secMkt.getC_HQZT_CODE().trim())) {
					suspension = "正常交易";
				}
			}
			// Cost method always stores 0, whatever price was found.
			if (valueMethod != null
					&& "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值：取估值方案启用日前最近一次交易价行情的收盘价
			if (valueMethod != null&&"VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				// VM_BGZ takes the close of the last private quote before the method's start date,
				// and the description carries that date.
				Date mpDate = SecMpHandler.getInstance()
						.getLastPrMpDate(getDbConn(), mpPojo.getSecCode(),
								valueMethod.getStartUseDate(), port);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(),
						mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				
				if (valueMp != 0 && secMkt!=null) {
					finalMpDate = mpDate;
				}
				
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}

			// 单位成本存在且不为0时，取收盘价与单位成本中的较小者
			if (valueMethod != null
					&& "VM_SZCBSDF".equals(valueMethod.getC_DV_VAL_METH())
					&& secMkt != null
					&& decbMap.get(mpPojo.getSecCode()) != null
					&& 0 != (dwcb = decbMap.get(mpPojo.getSecCode()))) {
				// VM_SZCBSDF takes the lower of close and unit cost: close 12.30 with cost 11.80
				// gives 11.80. It is skipped when no cost exists or the cost is 0.
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE()) < dwcb ? YssFun
						.toDouble(secMkt.getN_PRICE_CLOSE()) : dwcb;
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			// With a check-date schedule, a non-check date reuses the last private close and its
			// description.
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod.getC_DV_MAP_TYPE())
					&& !checkSecMp(valueMethod, port, accDate)) {
				Date mpDate = this
						.getLastMpDateByPrMkt(port, mpPojo, accDate, null);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(),
						mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				
				if (valueMp != 0 && secMkt!=null) {
					finalMpDate = mpDate;
				}
				
				suspension = secMkt.getC_DESC();
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}

			if(isHistoryHq&&!StringUtil.IsNullOrEmptyT(secMkt.getD_MKT())){
				suspension = "停牌交易"
				.concat(secMkt.getD_MKT());
			}
			// 按行情保留位数方式截位或四舍五入
			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo
						.getPriceDigit(), true));
			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			// The domestic branch is empty. Foreign markets recheck suspension against today's
			// quote using AO_QT_JWZQ_JWZQTPXX and then AO_QT_JWZQ_GGTZQTPXX, so the second wins
			// when both are set.
			mpPojo.setSuspension(suspension);
			// 境内交易所以外的市场按境外证券停牌参数判断停牌状态
			if (("XSHG".equals(mpPojo.getMarket())
					|| "XSHE".equals(mpPojo.getMarket()) || "XCFE"
					.equals(mpPojo.getMarket()))
					&& !"HKCS".equals(mpPojo.getMarket())
					&& !"HKCG".equals(mpPojo.getMarket())) {
				
			} else {
				SecMkt mkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(), mpPojo.getSecCode(), accDate, null, port);
				
				String cqTemp = "";//境外证券停牌接口参数
				if(actParams.actSummaryParams.containsKey("AO_QT_JWZQ_JWZQTPXX"))
					cqTemp = actParams.actSummaryParams.get("AO_QT_JWZQ_JWZQTPXX").toString();
				if(!StringUtil.IsNullOrEmpty(cqTemp)&&mkt!=null){
					// HQJG keeps the current description. ZCJL tests the total traded amount, GNFS
					// the total price, and HQZT whether the status is "境外停牌".
					if ("HQJG".equals(cqTemp)) {
						
					} else if("ZCJL".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL())&&!"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("GNFS".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL())&&!"0".equals(mkt.getN_PRICE_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("HQZT".equals(cqTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS())&&!"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}	
					}
					mpPojo.setSuspension(suspension);
				}
				
				String ggtTemp = "";//港股通停牌接口参数
				if(actParams.actSummaryParams.containsKey("AO_QT_JWZQ_GGTZQTPXX"))
					ggtTemp = actParams.actSummaryParams.get("AO_QT_JWZQ_GGTZQTPXX").toString();
				if(!StringUtil.IsNullOrEmpty(ggtTemp)&&mkt!=null){
					if ("HQJG".equals(ggtTemp)) {
					} else if("ZCJL".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL())&&!"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("GNFS".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL())&&!mkt.getC_MKT_STATUS().contains("停牌")) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}
					} else if("HQZT".equals(ggtTemp)){
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS())&&!"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension="正常交易";
						} else {
							suspension ="停牌交易".concat(YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01"): mpPojo.getMpDate()));
						}	
					}
					mpPojo.setSuspension(suspension);
				}				
			}
			
			// Under GZHQ_QJFH_KJ, funds subtract per-unit pending dividends between finalMpDate
			// and accDate. The result replaces the rounded price and is not rounded again.
			if(valueMethod != null && "GZHQ_QJFH_KJ".equals( valueMethod.getC_HANDLE_QJFH() ) 
					&&mpPojo.getSecVariety().startsWith("JJ")){
				// 除权日后扣减对应的待分红金额(未分配收益)
				double dwfhTotal = this.valueMpDao.getTotalMoneyDWFH(mpPojo.getSecCode(), finalMpDate, accDate);
				valueMp  = valueMp - dwfhTotal;
				mpPojo.setPrice(valueMp);
			}
		}

	}
	/**
	 * 获取公私市场行情
	 * @param mpPojos 
	 * @param port 
	 * @param isPub 
	 * @param isEtfPort 
	 * @return
	 * @throws SQLException 
	 */
	private HashMap<String, SecMkt> getsecMktByPubOrNot(List<MarketPricePojo> mpPojos, String port, Boolean isPub, boolean isEtfPort) throws SQLException {
		// With isPub, quotes are fetched from the public table, filtered by status and channel.
		// Holdings flagged for announcement-date pricing go through publicjjSecMkt, and those
		// results overwrite equal keys.
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		List<Object[]> matchConds = new ArrayList<Object[]>();
		List<Object[]> matchCondsazgg = new ArrayList<Object[]>();

		if (isPub) {//获取公行情
			for (MarketPricePojo eachPojo : mpPojos) {
				Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
						eachPojo.getMpDate(),//行情日期
						eachPojo.getMpSrc(),//行情源
						eachPojo.getC_HQZT_CODE(),//行情状态
						eachPojo.getIssueMode(),//原币
						eachPojo.getC_KXD() //渠道
				};
				if (VocabularyConsts.ZHEN.equals(eachPojo.getIsGgrqgz())) {//如果是按公告日期取行情的品种   					
					matchCondsazgg.add(eachValue);
					continue;
				}
				matchConds.add(eachValue);
			}
			if (valueMpDao == null) {
				valueMpDao = new AdmValueMpDao(getDbConn());
			}

			HashMap<String, SecMkt> publicSecMkt = 
					valueMpDao.publicSecMkt(matchConds, port, isEtfPort); //公行情
			if(matchCondsazgg.size()!=0){
				//加入按公告日期取行情的品种
				publicSecMkt.putAll(valueMpDao.publicjjSecMkt(matchCondsazgg, port, isEtfPort));
			}
			secMktMap.putAll(publicSecMkt);
			// 存放公行情日期
			for (Map.Entry<String, SecMkt> entry : publicSecMkt.entrySet()) {
				// Each public quote is cached under the key text before its first "-" (the
				// security code), then JointSymbol and the quote date.
				putLastMpDateByPubPrMkt(null, entry.getValue(),entry.getKey(),"PUB");
			}

		} else {//获取私行情
			for (MarketPricePojo eachPojo : mpPojos) {
				Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
						eachPojo.getMpDate(),//行情日期
						eachPojo.getMpSrc(),//行情源
						VocabularyConsts.Blank,//行情状态
						eachPojo.getIssueMode()//原币
				};
				matchConds.add(eachValue);
			}
			if (valueMpDao == null) {
				valueMpDao = new AdmValueMpDao(getDbConn());
			}
			//传给dao一个map用于存放已经查询过的数据
			HashMap<String, SecMkt> privateSecMkt = valueMpDao.privateSecMkt(
					matchConds, port, lastMarketMpMap); //私行情
			// The private query receives lastMarketMpMap so the DAO can reuse rows it already has;
			// each result is cached through the PR branch.
			secMktMap.putAll(privateSecMkt);
			// 存放私行情日期
			for (Map.Entry<String, SecMkt> entry : privateSecMkt.entrySet()) {
				putLastMpDateByPubPrMkt(null,entry.getValue(),entry.getKey(),"PR");
			}
		}
		return secMktMap;
	}
	
	/**
	 * 估值途中调用的行情获取函数
	 * 
	 * @param mpPojos 行情
	 * @param port 组合
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, SecMkt> getSecMktByValuePlan(List<MarketPricePojo> mpPojos, String port) throws SQLException {
		//标记为HOLIDAY_MP的证券取私行情,其余取公行情
		
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		// Another variant: private quotes come without the run cache, and public quotes are
		// fetched with isEtfPort false.
		List<Object[]> matchConds = new ArrayList<Object[]>();

		for (MarketPricePojo eachPojo : mpPojos) {
			Object[] eachValue = new Object[] { eachPojo.getSecCode(),//证券代码
					eachPojo.getMpDate(),//行情日期
					eachPojo.getMpSrc(),//行情源
					VocabularyConsts.Blank,//行情状态
					eachPojo.getIssueMode(),//原币
					eachPojo.getC_KXD() //渠道
			};
			matchConds.add(eachValue);
		}
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		HashMap<String, SecMkt> privateSecMkt = 
				valueMpDao.privateSecMkt(matchConds, port); //私行情
		HashMap<String, SecMkt> publicSecMkt = 
				valueMpDao.publicSecMkt(matchConds, port, false); //公行情
		
		for(MarketPricePojo mpPojo :mpPojos){
			if("HOLIDAY_MP".equals(mpPojo.getSuspension())){
				mpPojo.setSuspension(null);
				//去私行情表里如果有这只证券就换成私行情
				if(privateSecMkt.containsKey(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()) ){
					// Only HOLIDAY_MP holdings take the private quote, and their tag is cleared.
					// Removing their public entry keeps the putAll below from replacing it.
					secMktMap.put(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode(), 
							privateSecMkt.get(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()));//获取了私行情
					privateSecMkt.remove(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode());//删除该只证券的私行情
					if(publicSecMkt.containsKey(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode()))
					//并且清除该证券的公行情
					publicSecMkt.remove(mpPojo.getSecCode()+"-"+mpPojo.getIssueMode());
					
				}
			}
		}
		
		secMktMap.putAll(publicSecMkt);
		return secMktMap;
	}
	/**
	 * 获取私行情  ，不考虑公行情
	 * 
	 * @param mpPojos 行情
	 * @param port 组合
	 * @return
	 * @throws SQLException
	 */
	@SuppressWarnings("unused")
	private HashMap<String, SecMkt> getPrSecMp(MarketPricePojo mpPojos, String port) throws SQLException {
		
		List<Object[]> matchConds = new ArrayList<Object[]>();

		// A single-holding private query with a blank status. calculateYqwhValueMP reads the
		// result under key secCode + "- ".
		Object[] eachValue = new Object[] { mpPojos.getSecCode(),//证券代码
				mpPojos.getMpDate(),//行情日期
				mpPojos.getMpSrc(),//行情源
				VocabularyConsts.Blank,//行情状态
				mpPojos.getIssueMode(),//原币
				mpPojos.getC_KXD() //渠道
		};
		matchConds.add(eachValue);
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		HashMap<String, SecMkt> privateSecMkt = 
				valueMpDao.privateSecMkt(matchConds, port); //私行情

		return privateSecMkt;
		
	}
	
	
	/** 当行情为0的处理:
	 * 如当前行情为0,则取该标的证券在库里最近价格作为执行价格
	 * @param mpPojo 当前行情
	 * @param accDate 业务日期
	 * @param valueMethod 估值方法
	 * @param port
	 * @param isEtfPort
	 * @return
	 * @throws Exception
	 */
	private MarketPricePojo calcValuePriceWhenMpEqualsZero(
			MarketPricePojo mpPojo, Date accDate, ValPlan valueMethod,
			String port, boolean isEtfPort) throws Exception {

		// Builds a separate pojo holding price, description, price date and buy, close and sell.
		// Callers copy the fields they need from it.
		MarketPricePojo defaultPrice = new MarketPricePojo();
		//先取得私行情最新日期
		Date prDate = getLastMpDateByPrMkt(port,mpPojo,accDate, mpPojo.getIssueMode());
		
		//取市场表日期
		Date mktDate = SecMpHandler.getInstance().getLastMktDate(getDbConn(),
				mpPojo.getMpDate(), mpPojo.getSecCode(),mpPojo.getMpSrc(),mpPojo.getC_HQZT_CODE(),isEtfPort);
		// finalMktDate is the market date moved forward by the method's N_VAL_ACCT working days,
		// or the private date when there is no method.
		Date finalMktDate = null;//最后要执行的行情日期
		Date lastMpDate = null;
		if (mktDate != null) { /**市场表日期按估值方法的顺延天数推算工作日,无估值方法时取私行情日期*/
			int offsetDays = 0;
			if (valueMethod != null) {
				offsetDays = valueMethod.getN_VAL_ACCT();
				finalMktDate = HolidaysAide.getTargetDateOnMkt(mktDate,
						mpPojo.getMarket(), offsetDays,
						"DATETYPE_WORK");
			} else {
				finalMktDate = prDate;
			}
		}
		// Missing dates become 1900-01-01, so prDate is never null below and the comparisons
		// always run.
		mktDate = mktDate != null ? mktDate : YssFun.toDate("1900-01-01");
		finalMktDate = finalMktDate != null ? finalMktDate : YssFun
				.toDate("1900-01-01");
		prDate = prDate != null ? prDate : YssFun.toDate("1900-01-01");
		
		SecMkt secMkt = null;
		String hdayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		//找私行情数据
		if (prDate != null
				&& (YssFun.dateDiff(finalMktDate, prDate) >= 0 || HolidaysAide.isHoliday(
						accDate, hdayCode))) { /**取私行情数据*/
			// The private quote is used when prDate is not earlier than finalMktDate, or when
			// accDate is a holiday. Otherwise the public quote at the market date is used. With no
			// private data, prDate is 1900-01-01 and the public branch is taken when a market date
			// exists.
			lastMpDate = prDate;
			secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, port,
					mpPojo.getInvestClass(), mpPojo.getIssueMode());
		} else {
			//取市行情
			lastMpDate = mktDate;
			secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, mpPojo.getMpSrc(), port,
					mpPojo.getPriceFcr());
		}
		/**设置行情日期*/
		defaultPrice.setMpDate(lastMpDate);
		//行情
		double valueMp = 0;
		String suspension = null;
		// lastMpDate is never null here, so the price is read whenever the holding has a price
		// date.
		if (lastMpDate != null && mpPojo.getMpDate() != null) {
			valueMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
		}
		
		//根据行情做最终判断
		if (lastMpDate != null && mpPojo.getMpDate() != null) {
			// A description of the form "停牌交易<date>" moves lastMpDate to that date. Otherwise it
			// becomes the latest quote date for the holding's source up to its price date.
			if (secMkt != null && secMkt.getC_DESC() != null//最终明细描述
					&& secMkt.getC_DESC().contains("停牌")) {
				Date realTpDate = null;
				if (secMkt.getC_DESC().split("停牌交易").length > 1
						&& YssFun.isDate(secMkt.getC_DESC().split("停牌交易")[1])) {//是日期
					realTpDate = YssFun.toDate(secMkt.getC_DESC().split("停牌交易")[1]);
				}
				if(realTpDate!=null){
					lastMpDate = realTpDate;//行情最新日期
				}
			} else {
				Date realTpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), 
						mpPojo.getMpSrc(), mpPojo.getSecCode(), mpPojo.getMpDate());
				if(realTpDate!=null){
					lastMpDate = realTpDate;//行情最新日期
				}
				
			}
		}
		
		//行情描述 
		if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
				&& secMkt != null && !StringUtil.IsNullOrEmptyT(secMkt.getC_DESC())
				&& secMkt.getC_DESC().contains("停牌")) {
			//估值日期是假日时,并且行情描述包含停牌,设置停牌标记
			suspension = secMkt.getC_DESC();
		} else {
			// Zero gives "无行情"; a price gives "停牌交易" followed by lastMpDate, or 1900-01-01 when
			// none is known.
			suspension = 0.0 == valueMp ? "无行情" : "停牌交易" + YssFun.formatDate(lastMpDate == null//行情最新日期
								? YssFun.toDate("1900-01-01")
								: lastMpDate
						);
		}
		//成本估值法时行情描述为成本估值
		if(valueMethod!=null){
			if ("VM_CBF".equals(valueMethod
					.getC_DV_VAL_METH())) {
				suspension = "成本估值";
			}
		}
		
		// 行情描述与原币
		setSecMktToMarketPrice(secMkt, defaultPrice, accDate);
		defaultPrice.setPrice(valueMp);
		defaultPrice.setSuspension(suspension);
		 
		return defaultPrice;
	}

	/**
	 * 行情为0时按最近行情日期取行情
	 * 
	 * @param mpPojo
	 *            行情Pojo
	 * @param accDate
	 *            估值日期
	 * @param valueMethod
	 *            估值方法
	 * @param port
	 *            组合
	 * @param isEtfPort
	 * @return 处理后行情pojo
	 * @throws SQLException
	 */
	private MarketPricePojo calcValuePriceWhenMpEqualsZeroNewStockLock(
			MarketPricePojo mpPojo, Date accDate, ValPlan valueMethod,
			String port, boolean isEtfPort) throws SQLException,
			CloneNotSupportedException, YssException {

		// A simpler variant for lock-up shares: the last date comes from the source (or from the
		// status when the source is null), with no private-date branch and no method offset.
		MarketPricePojo defaultPrice = new MarketPricePojo();

		Date lastMpDate = null;
		if (mpPojo.getMpDate() != null) {
			if (mpPojo.getMpSrc() != null) {
				lastMpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), mpPojo.getMpSrc(),
						mpPojo.getSecCode(), accDate);
			} else {
				lastMpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(), mpPojo.getSecCode(),
						accDate, mpPojo.getC_HQZT_CODE(),isEtfPort);
			}
		} 

		double valueMp = 0;// 行情
		SecMkt secMkt = null;// 行情
		String suspension = null;

		if (lastMpDate != null) {
			// 获取行情
			secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(),
					mpPojo.getSecCode(), lastMpDate, mpPojo.getMpSrc(), port,
					mpPojo.getPriceFcr());
			// 行情
			valueMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
		}

		if (lastMpDate != null) {
			Date realTpDate = SecMpHandler.getInstance().getLastMpDate(getDbConn(),mpPojo.getMpSrc(),
					mpPojo.getSecCode(), mpPojo.getMpDate());
			if(realTpDate!=null){
				lastMpDate = realTpDate;//行情最新日期
			}
		}
		suspension = 0.0 == valueMp ? "无行情" : "停牌交易"
				+ YssFun.formatDate(lastMpDate == null
						? YssFun.toDate("1900-01-01")
						: lastMpDate);
		//成本估值法时行情描述为成本估值
		if(valueMethod!=null){
			if ("VM_CBF".equals(valueMethod
					.getC_DV_VAL_METH())) {
				suspension = "成本估值";
			}
		}		
		// 行情描述与原币
		setSecMktToMarketPrice(secMkt, defaultPrice, accDate);
		defaultPrice.setPrice(valueMp);
		defaultPrice.setSuspension(suspension);
		
		return defaultPrice;
	}

	/**
	 * 获取市场行情，按估值方法处理，结果写入MarketPricePojo
	 */
	private void calculateFiValueMP(List<MarketPricePojo> fiMpPojos, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods,
			boolean isEtfPort) throws Exception {
		// Bond valuation settings for the port. getFiValueMethod picks full-price, net or
		// net-plus-tax handling from them.
		HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
		double valueMp = 0;
		String valueMethod = null;
		String quoteMode = null;
		String suspension = null;
		SecMkt secMkt = null;
		Date interestDate = null;
		Date lastMpDate = null;
		Date mpDate = null;
		Date tpmpDate = null;//停牌日期
		ValPlan vMethod = null;
		// Quotes are fetched once for all bonds.
		HashMap<String, SecMkt> secMktMap = getSecMktByValuePlan(fiMpPojos, port, true, isEtfPort);//在循环外一次性获取估值方案对应的行情数据
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(getDbConn());
		// The two foreign suspension parameters are read once, with defaults, for the whole loop.
		String cqTemp = portParameter.queryStatsParamDefault(port, " ", "AO_QT_JWZQ_JWZQTPXX", accDate);
		String ggtTemp = portParameter.queryStatsParamDefault(port, " ", "AO_QT_JWZQ_GGTZQTPXX", accDate);
		for (MarketPricePojo mpPojo : fiMpPojos) {
			boolean isFa = true;
			secMkt = null;
			vMethod = getMatchedValPlan(mpPojo, valueMethods); //匹配当前证券的估值方法
			valueMp = 0;
			SecBase security = ActUtil.getSecBase(mpPojo.getSecCode());
			// The quote mode (full or net) comes from the security's base data, not from the
			// method.
			quoteMode = security.getC_DV_QUT_MOD();
			//获取配置的估值方法参数
			valueMethod = FiParaHandler.getInstance()
					.getFiValueMethod(fiActSettings, mpPojo.getMarket(), mpPojo.getSecVariety(),
							mpPojo.getAiMod(), quoteMode,
							mpPojo.getInvestClass(), mpPojo.getSecCode());
			if (secMktMap.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()) != null) {
				// A clone, so caluMktPrice's interest adjustments do not change the shared batch
				// entry.
				secMkt = (SecMkt) secMktMap.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()).clone();
			}

			//返回用于估值的市场价格
			//如果勾选了面值，则面值赋值在市价中
			double secMp = 0;
			// A par price (VMP_PAR) uses the remaining principal from the latest payment row
			// ending before accDate. A soldback price uses getHsjOfZqhs, falling back to the close
			// when it returns 0.
			if (VocabularyConsts.VMP_PAR.equals(mpPojo.getMpType())) {
				secMp = getFacePriceOfZqhs(mpPojo.getSecCode(), accDate);
			} else if (VocabularyConsts.VMP_SOLDBACK.equals(mpPojo.getMpType())) {//若勾选了回售价，则回售价赋值在市价中
				secMp = getHsjOfZqhs(mpPojo.getSecCode(), accDate, port);
				if (0D == secMp) {//若没有维护回售的行情则取收盘价
					secMp = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_CLOSE()), 1D);
				}
			} else if (vMethod != null && (VocabularyConsts.VM_SZSDF.equals(vMethod.getC_DV_VAL_METH())
					|| VocabularyConsts.VM_SZSGF.equals(vMethod.getC_DV_VAL_METH()))) {
				secMkt = new SecMkt();
				secMp = getSzsdfORSzdgf(mpPojo.getSecCode(), accDate, mpPojo, vMethod, secMkt);
			} else {//若没有勾选面值、回售，则使用市场价格

				// A missing batch quote is fetched individually. A holding flagged isTrg can then
				// fall back to its target security's quote.
				if (secMkt == null && mpPojo.getMpDate() != null) {
					secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(),
							accDate, mpPojo.getMpSrc(), port,
							mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());//根据估值价格类型取可用于估值的行情
				}
				//收益互换目标证券的行情
				if (secMkt == null && (mpPojo.isTrg())) {
					secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceTypeForTrg(getDbConn(), mpPojo.getSecCode(), mpPojo.getMpDate(), mpPojo.getMpSrc(),
							port, mpPojo.getIssueMode(), mpPojo.getC_HQZT_CODE(), isEtfPort);
				}
				// 根据估值价格类型取可用于估值的行情
				secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType(), mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(), mpPojo.getSuspension());

			}
			// Interest is computed at the date of the quote actually used, which the fallbacks
			// below may move.
			interestDate = mpPojo.getMpDate();
			// 节假日取不到行情时，取最近一个有效日期的行情
			if (0D == secMp && HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
					&& !(vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE()))) {
				// On a holiday without QHQTGZR, the last private quote is used. A description
				// "停牌交易<date>" sets the price date to that date, otherwise to the last private
				// date.
				lastMpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
				if (lastMpDate != null) {
					secMkt = SecMpHandler.getInstance().getLastSecMkt(getDbConn(),
							mpPojo.getSecCode(), lastMpDate,
							mpPojo.getMpSrc(), port, mpPojo.getPriceFcr(),
							mpPojo.getInvestClass(), mpPojo.getIssueMode());
					//根据估值价格类型取可用于估值的行情
					secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());
					//描述中带停牌日期时以该日期作为行情日期
					if (secMkt != null && secMkt.getC_DESC().split("停牌交易").length > 1 && YssFun.isDate(secMkt.getC_DESC().split("停牌交易")[1])) {
						mpPojo.setMpDate(YssFun.toDate(secMkt.getC_DESC().split("停牌交易")[1]));
					} else {
						mpPojo.setMpDate(lastMpDate);
					}
				}
			}
			// 仍无有效行情时，依次尝试备选估值方案的行情
			if (0D == secMp && !valPlans.isEmpty()) {
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				for (ValPlan valPlan : valPlans) {
					if (matchSecMethods(mpPojoClone, valPlan, accDate, port)) {
						// A backup plan is used only when its source equals the holding's original
						// source.
						if (mpPojoClone.getMpDate() != null && Objects.equals(mpPojoClone.getMpSrc(), mpPojo.getMpSrc())) {
							secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
									mpPojoClone.getSecCode(),
									mpPojoClone.getMpDate(), accDate,
									mpPojoClone.getMpSrc(), port,
									mpPojoClone.getIssueMode(),
									mpPojoClone.getC_HQZT_CODE(),
									isEtfPort, mpPojoClone.getInvestClass());//根据估值价格类型取可用于估值的行情
							if (secMkt == null && (mpPojo.isTrg())) {
								secMkt = SecMpHandler.getInstance().getSecMktOnValuePriceTypeForTrg(getDbConn(), mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(),
										mpPojoClone.getMpSrc(),
										port, mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort);
							}
							secMp = getMPOnValuePriceType(secMkt, mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
									accDate, mpPojo.getMarket(), mpPojo.getSuspension());//根据估值价格类型取可用于估值的行情
							if (secMp != 0) {
								break;
							}
						}
					}
				}
			}

			//仍取不到价格时，取最后有效日期的行情
			if ((0D == secMp) && (mpPojo.getMpDate() != null)) {
				// Last-date fallback like calcValuePriceWhenMpEqualsZero, but without the holiday
				// override. The quote it selects is then fetched again through getLastSecMkt for
				// the chosen date.
				Date prDate = SecMpHandler.getInstance().getLastPrDate(getDbConn(), mpPojo.getSecCode(), accDate, port,
						mpPojo.getIssueMode());	 //得到行情表中最后的有效日期
				Date mktDate = SecMpHandler.getInstance().getLastMktDate(getDbConn(), mpPojo.getMpDate(), mpPojo.getSecCode(),
						mpPojo.getMpSrc(), mpPojo.getC_HQZT_CODE(),
						isEtfPort);
				Date finalMktDate = null;
				lastMpDate = null;
				if (mktDate != null) {
					int ValAcctDay = 0;//估值间隔天数
					if (vMethod != null) {
						ValAcctDay = vMethod.getN_VAL_ACCT();
						//最后行情日期加上估值间隔天数（工作日）
						finalMktDate = HolidaysAide.getTargetDateOnMkt(mktDate, mpPojo.getMarket(),
								ValAcctDay, "DATETYPE_WORK");
					} else {
						finalMktDate = prDate;
					}
				}
				mktDate = (mktDate != null) ? mktDate : YssFun.toDate("1900-01-01");
				finalMktDate = (finalMktDate != null) ? finalMktDate : YssFun.toDate("1900-01-01");
				prDate = (prDate != null) ? prDate : YssFun.toDate("1900-01-01");
				secMkt = null;
				if (prDate != null && (YssFun.dateDiff(finalMktDate, prDate) >= 0)) {
					lastMpDate = prDate;
					secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(getDbConn(), mpPojo.getSecCode(),
							lastMpDate, port,
							mpPojo.getInvestClass(), mpPojo.getIssueMode());  //取出上一个有效日期的全部价格。
				} else {
					lastMpDate = mktDate;
					secMkt = SecMpHandler.getInstance().getMpSecMkt(getDbConn(), mpPojo.getSecCode(), lastMpDate,
							mpPojo.getMpSrc(), port, mpPojo.getPriceFcr());
				}
				if (lastMpDate != null) {//如果有有效日期则按有效日期取用来计算利息的日期
					interestDate = lastMpDate;
					secMkt = SecMpHandler.getInstance().getLastSecMkt(getDbConn(), mpPojo, lastMpDate, port);//此处重新获取secMkt即为最后有效日期的行情
					secMp = getMPOnValuePriceType(secMkt, mpPojo.getMpType());//根据估值价格类型取可用于估值的行情
					//成本法下买卖价置0
					if (secMkt != null && vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
						secMkt.setN_PRICE_BUY(String.valueOf(0));
						secMkt.setN_PRICE_SELL(String.valueOf(0));
					}
				}
				if (secMkt != null && secMkt.getC_DESC() != null && secMkt.getC_DESC().contains("停牌")) {
					suspension = secMkt.getC_DESC();
				} else {
					suspension = (0 == secMp) ? "无行情" : "停牌交易" + YssFun.formatDate(lastMpDate);
				}
				//成本法时停牌信息记为 成本估值
				if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
					suspension = "成本估值";
				}
			} else {
				tpmpDate = SecMpHandler.getInstance().getLastTpMpDate(getDbConn(), mpPojo.getSecCode(), accDate);
				if (HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket()))
						&& !(vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE()))) {
					//加入停牌的判断
					if (secMkt != null && secMkt.getC_DESC() != null && secMkt.getC_DESC().contains("停牌")) {
						suspension = secMkt.getC_DESC();
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().contains("TP")) {
						suspension = secMkt.getC_DESC();
					} else if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
						suspension = "成本估值";
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
						suspension = "停牌除权" + YssFun.formatDate(tpmpDate);
					} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
						suspension = "AMAC行情";
					} else {
						suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
					}
				} else if (!isFa) {
					suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
				} else if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {//成本法时停牌信息记为 成本估值
					suspension = "成本估值";
				} else if (secMkt != null && secMkt.getC_HQZT_CODE() != null && secMkt.getC_HQZT_CODE().equals("HQZT_TPCQ")) {
					suspension = "停牌除权" + YssFun.formatDate(tpmpDate);
				} else if (!"PLAT_ZZTSGZ".equals(mpPojo.getMpSrc()) && !(secMkt != null && "PLAT_ZZTSGZ".equals(secMkt.getC_DV_PLAT()))
						&& !"PLAT_ZZWYZQ".equals(mpPojo.getMpSrc()) && !(secMkt != null && "PLAT_ZZWYZQ".equals(secMkt.getC_DV_PLAT()))) {//估值平台为PLAT_ZZTSGZ或PLAT_ZZWYZQ时取违约债券描述
					if (secMkt != null && secMkt.getC_HQZT_CODE() != null && !"".equals(secMkt.getC_HQZT_CODE().trim())) {
						if (secMkt.getC_HQZT_CODE().equals("HQZT_AMAC")) {
							suspension = "AMAC行情";
						} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJYWCJ")) {
							suspension = "正常交易无成交";
						} else if (secMkt.getC_HQZT_CODE().equals("HQZT_ZCJY")) {
							suspension = "正常交易";
						} else {
							suspension = StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) ? "正常交易" : secMkt.getC_DESC();
						}
					} else if (secMkt == null || secMkt.getC_HQZT_CODE() == null || "".equals(secMkt.getC_HQZT_CODE().trim())) {
						suspension = "正常交易";
					}
				} else {
					suspension = "违约债券";
				}
			}
			// Interest is converted only for a non-zero price on a business day (or a QHQTGZR
			// holiday), with no suspension or no-quote text, and when getHsjOfZqhs returns 0.
			if (0D != secMp && (!HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket())) || HolidaysAide.isHoliday(accDate, HolidaysAide.getHolidaysCode(mpPojo.getMarket())) && vMethod != null && "QHQTGZR".equals(vMethod.getC_HOLIDAY_SOLVE())) && !suspension.contains("停牌") && !suspension.contains("无行情") && 0D == getHsjOfZqhs(mpPojo.getSecCode(), accDate, port)) {
				//计算利息
				//获取利息时取当前用于取行情的实际有效日期而不是估值日期
				FiPerHundredInterestBean interest = AdmFiPerHundredInterest.getUnqiueFiHundInt(getDbConn(), mpPojo.getSecCode(), interestDate);
				// Interest per hundred at interestDate, rounded to N_MBYXJD digits when that is
				// set and not "0".
				double beforeTax;
				double afterTax;
				beforeTax = interest != null ? interest.getBeforeTaxInterest() : 0;
				afterTax = interest != null ? interest.getAfterTaxInterest() : 0;
				if (null != vMethod && null != vMethod.getN_MBYXJD() && !"0".equals(vMethod.getN_MBYXJD())) {//按配置的精度位数处理利息
					beforeTax = YssD.round(beforeTax, Integer.valueOf(vMethod.getN_MBYXJD()));
					afterTax = YssD.round(afterTax, Integer.valueOf(vMethod.getN_MBYXJD()));
				}
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				portCache.getCacheByKey(port);
				// Full-price quote: FULL_FARE keeps it, NET_PRICE subtracts pre-tax interest
				// (101.20 − 1.20 = 100.00), and NP_ADDTAX subtracts after-tax interest. Any other
				// quote mode leaves valueMp at 0.
				if (quoteMode.equals(VocabularyConsts.QUT_MOD_FULL)) {
					if (valueMethod.equals(VocabularyConsts.FULL_FARE)) {
						valueMp = secMp;
					}
					else if (valueMethod.equals(VocabularyConsts.NET_PRICE)) {
						valueMp = YssD.sub(secMp, beforeTax);
						//行情全价减去税前利息
						caluMktPrice(secMkt, beforeTax, 0, "SUB");
					}
					else if (valueMethod.equals(VocabularyConsts.NP_ADDTAX)) {
						valueMp = YssD.sub(secMp, afterTax);
						//行情全价减去税后利息
						caluMktPrice(secMkt, afterTax, 0, "SUB");
					}
				} else if (quoteMode.equals(VocabularyConsts.QUT_MOD_NET)) {
					// Net quote: FULL_FARE adds pre-tax interest after optional rounding to
					// N_JJBLWS_BLWS digits. NP_ADDTAX adds pre-tax and subtracts after-tax
					// interest: 100.00 + 1.20 − 0.96 = 100.24.
					if (valueMethod.equals(VocabularyConsts.FULL_FARE)) {
						//按配置的净价保留位数处理价格
						if (null != vMethod && null != vMethod.getN_JJBLWS_BLWS() && !"0".equals(vMethod.getN_JJBLWS_BLWS())) {
							secMp = YssD.round(secMp, Integer.valueOf(vMethod.getN_JJBLWS_BLWS()));
						}
						valueMp = YssD.add(secMp, beforeTax);
						//行情净价加上税前利息
						caluMktPrice(secMkt, beforeTax, 0, "ADD");
					} else if (valueMethod.equals(VocabularyConsts.NET_PRICE)) {
						valueMp = secMp;
					} else if (valueMethod.equals(VocabularyConsts.NP_ADDTAX)) {
						valueMp = YssD.add(secMp, beforeTax, -afterTax);
						//行情净价加上税前利息减去税后利息
						caluMktPrice(secMkt, beforeTax, -afterTax, "ADD");
					}
				}
			} else {
				valueMp = secMp;
			}
			//估值方法为成本法时市值为0
			if (vMethod != null && "VM_CBF".equals(vMethod.getC_DV_VAL_METH())) {
				valueMp = 0;
				suspension = "成本估值";

			}
			//估值方法为VM_BGZ时，取启用日前最后一个有效行情的收盘价
			if (vMethod != null && "VM_BGZ".equals(vMethod.getC_DV_VAL_METH())) {
				mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), vMethod.getStartUseDate(), port);
				secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）" + YssFun.formatDate(mpDate);
			}
			//配置了行情方案且校验不通过时，取最后有效日期的行情
			if (null != vMethod && !StringUtil.IsNullOrEmptyT(vMethod.getC_DV_MAP_TYPE())) {
				if (!checkSecMp(vMethod, port, accDate)) {
					mpDate = SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
					secMkt = SecMpHandler.getInstance().getPrSecMkt(getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
				}
			}
			//按价格位数处理价格，JW_TRUNC_ZS时截位
			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws()) && mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));
			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			// Runs after the interest adjustment, so the stored buy, close and sell include it.
			setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			//给停牌描述设值
			mpPojo.setSuspension(suspension);
			//沪深及银行间以外的市场按参数处理停牌信息
			if (!"XSHG".equals(mpPojo.getMarket()) && !"XSHE".equals(mpPojo.getMarket()) && !"XCFE".equals(mpPojo.getMarket())) {
				// Markets other than XSHG, XSHE and XCFE recheck suspension against today's quote.
				// The first parameter applies when the market's area code is not CHN; the Hong
				// Kong Connect parameter applies to HKCG.
				SecMkt mkt = SecMpHandler.getInstance().getSecMktOnValuePriceType(getDbConn(),
						mpPojo.getSecCode(), accDate,
						mpPojo.getMpSrc(), port);
				MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
				Mkt mktObj = mktCache.getCacheByKey(mpPojo.getMarket());
				if (mktCache != null && mktObj != null && !"CHN".equals(mktObj.getC_AREA_CODE())) {
					//cqTemp：AO_QT_JWZQ_JWZQTPXX 境外债券停牌信息维护方式
					if (!StringUtil.IsNullOrEmpty(cqTemp) && mkt != null) {
						if ("HQJG".equals(cqTemp)) {
							if (!StringUtil.IsNullOrEmpty(mpPojo.getSuspension()) && mpPojo.getSuspension().contains("正常交易")) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("ZCJL".equals(cqTemp)) {
							if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL()) && !"0".equals(mkt.getN_AMOUNT_TOTAL())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("GNFS".equals(cqTemp)) {
							if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL()) && !"0".equals(mkt.getN_PRICE_TOTAL())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						} else if ("HQZT".equals(cqTemp)) {//HQZT：根据行情状态为境外停牌对应国内的停牌
							if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS()) && !"境外停牌".equals(mkt.getC_MKT_STATUS())) {
								suspension = "正常交易";
							} else if (mpPojo.getMpDate() != null && secMkt != null &&
									!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
									!"正常交易".equals(secMkt.getC_DESC())) {
								suspension = secMkt.getC_DESC();
							} else {
								suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
							}
						}

						mpPojo.setSuspension(suspension);
					}
				}
				//ggtTemp:AO_QT_JWZQ_GGTZQTPXX 港股债券停牌信息维护方式
				if ("HKCG".equals(mpPojo.getMarket()) && !StringUtil.IsNullOrEmpty(ggtTemp) && mkt != null) {
					// For HKCG, HQJG tests a non-zero close price, unlike the first parameter,
					// where HQJG looks at the current description.
					if ("HQJG".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_CLOSE()) && !"0".equals(mkt.getN_PRICE_CLOSE())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("ZCJL".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_AMOUNT_TOTAL()) && !"0".equals(mkt.getN_AMOUNT_TOTAL())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("GNFS".equals(ggtTemp)) {
						if (!StringUtil.IsNullOrEmpty(mkt.getN_PRICE_TOTAL()) && !mkt.getC_MKT_STATUS().contains("停牌")) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}
					else if ("HQZT".equals(ggtTemp)) {//HQZT：根据行情状态为境外停牌对应国内的停牌
						if (!StringUtil.IsNullOrEmpty(mkt.getC_MKT_STATUS()) && !"境外停牌".equals(mkt.getC_MKT_STATUS())) {
							suspension = "正常交易";
						}
						else if (mpPojo.getMpDate() != null && secMkt != null &&
								!StringUtil.IsNullOrEmptyT(secMkt.getC_DESC()) &&
								!"正常交易".equals(secMkt.getC_DESC())) {
							suspension = secMkt.getC_DESC();
						}
						else {
							suspension = "停牌交易" + YssFun.formatDate(mpPojo.getMpDate() == null ? YssFun.toDate("1900-01-01") : mpPojo.getMpDate());
						}
					}

					mpPojo.setSuspension(suspension);
				}

			}
		}
	}

	/**
	 * 计算远期外汇的估值行情
	 * 
	 * @param yqwhMpPojos
	 * @param port
	 * @param accDate
	 * @param valueMethods
	 * @param isEtfPort
	 * @return List<MarketPricePojo>
	 */
	private List<MarketPricePojo> calculateYqwhValueMP(
			List<MarketPricePojo> yqwhMpPojos, String port, Date accDate,
			HashMap<String, ValPlan> valueMethods, boolean isEtfPort)
			throws Exception {
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		double valueMp = 0.0;

		// 获取此产品账户配置的参数
		AdmPortActParams actParams = new AdmPortActParams(port, accDate);
		// A local parameter object is built fresh on every call, so AO_YQYW_YQHYGZHQQZ is read for
		// this port and date.
		actParams.setDbConn(this.getDbConn());
		actParams.initActParams();

		List<MarketPricePojo> list = new ArrayList<MarketPricePojo>();
		for (MarketPricePojo mpPojo : yqwhMpPojos) {
			// 从配置的估值方法中获取对应的估值方法
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			if (mpPojo != null && mpPojo.getMpDate() == null) {
				continue;
			}
			// 根据行情源获取上一市场日期行情
			secMkt = SecMpHandler
					.getInstance()
					.getSecMktOnValuePriceType(this.getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(), accDate,
							mpPojo.getMpSrc(), port, mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());

			// 判断是否需要运用反推行情取值的方式进行取值
			String YQHYGZHQQZ = actParams.actSummaryParams
					.get("AO_YQYW_YQHYGZHQQZ");
			// With AO_YQYW_YQHYGZHQQZ equal to YQYW_GZHQQZ_002, the quote's sell price goes
			// through getYqHwPM and its negation is written into close, buy and sell. A market
			// rate 6.95 against a contract 6.90 gives 0.05, stored as −0.05.
			if (YQHYGZHQQZ != null && "YQYW_GZHQQZ_002".equals(YQHYGZHQQZ)
					&& secMkt != null && mpPojo != null) {
				// 因为是反推 所以乘以负一
				double valueMp1 = this.getYqHwPM(
						YssFun.toDouble(secMkt.getN_PRICE_SELL()),
						mpPojo.getSecCode(), mpPojo.getMpDate(), port,
						mpPojo.getMpType(), mpPojo.getPriceDigit());
				secMkt.setN_PRICE_CLOSE(String.valueOf(-valueMp1));
				secMkt.setN_PRICE_BUY(String.valueOf(-valueMp1));
				secMkt.setN_PRICE_SELL(String.valueOf(-valueMp1));
			}
			// 将值赋值给行情实体
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);

			// 根据估值价格类型运用最优行情取值
			valueMp = this.getMPOnValuePriceType(secMkt, mpPojo.getMpType(),
					mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(),
					mpPojo.getSuspension());

			// 如果没有取到行情价格，则查询替代证券编号的上一市场日期行情
			// 如果替代的行情为0，那就暂时先不替换了
			if (0.0 == valueMp && !this.valPlans.isEmpty()) {
				// 克隆产品实体，用来获取替代证券编号的上一市场日期的行情价格
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				for (ValPlan valPlan : this.valPlans) {
					if (this.matchSecMethods(mpPojoClone, valPlan, accDate,
							port)) {
						secMkt = SecMpHandler
								.getInstance()
								.getSecMktOnValuePriceType(this.getDbConn(),
										mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(), accDate,
										mpPojoClone.getMpSrc(), port,
										mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort, mpPojoClone.getInvestClass());
						// 根据估值价格类型运用最优行情取值
						valueMp = this.getMPOnValuePriceType(secMkt,
								mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						if (valueMp != 0.0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}
					}
				}
			}

			// 如果未取到行情，则根据估值方法进行处理
			if (0.0 == valueMp) {
				// 通过估值方法取得行情以及备注信息
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port, isEtfPort);
				// Writes the shared suspension field, which getYqHwPM may also change before it is
				// stored.
				this.suspension = pojo.getSuspension();
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			} else {
				this.suspension = "正常交易";
			}
			// 获取远期外汇反推的行情
			valueMp = this.getYqHwPM(valueMp, mpPojo.getSecCode(),
					mpPojo.getMpDate(), port, mpPojo.getMpType(),
					mpPojo.getPriceDigit());

			// valueMp has now passed through getYqHwPM. With an open contract it is the rounded
			// rate minus the contract rate (6.9512 at 4 digits minus 6.9000 = 0.0512); with no
			// contract it is 0.
			if (valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				// 将估值成本设为0
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值 状态为停牌 取停牌前的价格 作为估值价格
			if (valueMethod != null && "VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						valueMethod.getStartUseDate(), port);
				// 取以前的上一市场日期
				secMkt = SecMpHandler.getInstance().getPrSecMkt(
						this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			// 证券行情复核设置中存在该估值方法的证券品种,则校验行情 如果行情对不上 就取上一市场日行情
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod
							.getC_DV_MAP_TYPE())) {
				if (!this.checkSecMp(valueMethod, port, accDate)) {
					Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port);
					// 取以前的上一市场日期
					secMkt = SecMpHandler.getInstance().getPrSecMkt(
							this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				}
			}
			// Still zero: the last suspension date is used. If there is none, the private quote at
			// the last private date is taken; otherwise private quotes at that date are looked up
			// under secCode + "- ", i.e. an issue mode of one space.
			if (valueMp == 0) {// 都没有行情，那就只能取估值日之前最近的估值行情了;

				Date tpmpDate = SecMpHandler.getInstance().getLastTpMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						mpPojo.getMpDate());
				if (tpmpDate == null) {
					Date prDate = SecMpHandler.getInstance().getLastPrDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port, mpPojo.getIssueMode());

					secMkt = SecMpHandler.getInstance().getPrSecMktWithInvest(
							this.getDbConn(), mpPojo.getSecCode(), prDate,
							port, mpPojo.getInvestClass(),
							mpPojo.getIssueMode());
					if (secMkt != null) {
						valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					}
				} else {
					// 取以前的上一市场日期
					mpPojo.setMpDate(tpmpDate);// 把日期变一下
					// 取以前的行情
					HashMap<String, SecMkt> mpPojoPrMpMap = this.getPrSecMp(
							mpPojo, port);
					secMkt = mpPojoPrMpMap.get(mpPojo.getSecCode()
							+ "- ");
					// 将值赋值给行情实体
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
					valueMp = this.getMPOnValuePriceType(secMkt, mpPojo
							.getMpType(), mpPojo.getPriceFcr(), accDate,
							mpPojo.getMarket(), mpPojo.getSuspension());
				}
			}

			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				// 按截位方式重新处理估值价格精度
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));

			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}

			mpPojo.setSuspension(suspension);

			// Only rows with a matched method other than VM_BGZ are returned, and only these reach
			// the saved list.
			if (valueMethod != null && !"VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				list.add(mpPojo);
			}
		}

		yqwhMpPojos = list;
		return yqwhMpPojos;
	}

	/**
	 * 计算期指的估值行情 跟上面的方法一样 只是过程中考虑到持仓市值的问题 所以做了一个持仓数量的验证控制
	 * 
	 * @param qzMpPojos
	 *            List<MarketPricePojo>
	 * @param ptPojos
	 *            List<MarketPricePojo>
	 */
	private void calculateQzValueMP(List<MarketPricePojo> qzMpPojos,
			List<MarketPricePojo> ptPojos, String port, Date accDate,
			HashMap<String, ValPlan> valueMethods, boolean isEtfPort)
			throws Exception {
		SecMkt secMkt = null;
		ValPlan valueMethod = null;
		double valueMp = 0.0d;

		for (MarketPricePojo mpPojo : qzMpPojos) {
			// 从配置的估值方法中获取对应的估值方法
			valueMethod = this.getMatchedValPlan(mpPojo, valueMethods);
			if (mpPojo.getMpDate() == null) {
				continue;
			}
			// 根据行情源获取上一市场日期行情
			secMkt = SecMpHandler
					.getInstance()
					.getSecMktOnValuePriceType(this.getDbConn(),
							mpPojo.getSecCode(), mpPojo.getMpDate(), accDate,
							mpPojo.getMpSrc(), port, mpPojo.getIssueMode(),
							mpPojo.getC_HQZT_CODE(), isEtfPort,
							mpPojo.getInvestClass());

			// 将值赋值给行情实体
			this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);

			// 根据估值价格类型运用最优行情取值
			valueMp = this.getMPOnValuePriceType(secMkt, mpPojo.getMpType(),
					mpPojo.getPriceFcr(), accDate, mpPojo.getMarket(),
					mpPojo.getSuspension());

			// 如果没有取到行情价格，则查询替代证券编号的上一市场日期行情
			// 如果替代的行情为0，那就暂时先不替换了
			if (0.0 == valueMp && !this.valPlans.isEmpty()) {
				// 克隆产品实体，用来获取替代证券编号的上一市场日期的行情价格
				MarketPricePojo mpPojoClone = (MarketPricePojo) mpPojo.clone();
				for (ValPlan valPlan : this.valPlans) {
					if (this.matchSecMethods(mpPojoClone, valPlan, accDate,
							port)) {
						secMkt = SecMpHandler
								.getInstance()
								.getSecMktOnValuePriceType(this.getDbConn(),
										mpPojoClone.getSecCode(),
										mpPojoClone.getMpDate(), accDate,
										mpPojoClone.getMpSrc(), port,
										mpPojoClone.getIssueMode(),
										mpPojoClone.getC_HQZT_CODE(),
										isEtfPort, mpPojoClone.getInvestClass());
						// 根据估值价格类型运用最优行情取值
						valueMp = this.getMPOnValuePriceType(secMkt,
								mpPojoClone.getMpType(), mpPojo.getPriceFcr(),
								accDate, mpPojo.getMarket(),
								mpPojo.getSuspension());
						if (valueMp != 0.0) {
							this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
							break;
						}
					}
				}
			}

			// 如果未取到行情，则根据估值方法进行处理
			String suspension = null;
			// A zero quote takes the rights-warrant value from getQzPM, and the description is
			// normal trade either way.
			if (0.0 == valueMp) {
				valueMp = this.getQzPM(mpPojo, ptPojos, port, accDate);
				suspension = "正常交易";
			} else {
				suspension = "正常交易";
			}
			// Still zero: the generic last-date fallback supplies price and description.
			if (0.0 == valueMp) {
				// 通过估值方法取得行情以及备注信息
				MarketPricePojo pojo = this.calcValuePriceWhenMpEqualsZero(
						mpPojo, accDate, valueMethod, port, isEtfPort);
				valueMp = pojo.getPrice();
				suspension = pojo.getSuspension();
				mpPojo.setBuyPrice(pojo.getBuyPrice());
				mpPojo.setClosePrice(pojo.getClosePrice());
				mpPojo.setSellPrice(pojo.getSellPrice());
			}
			if (valueMethod != null && "VM_CBF".equals(valueMethod.getC_DV_VAL_METH())) {
				// 将估值成本设为0
				valueMp = 0;
				suspension = "成本估值";
			}

			// 不估值 状态为停牌 取停牌前的价格 作为估值价格
			if (valueMethod != null && "VM_BGZ".equals(valueMethod.getC_DV_VAL_METH())) {
				Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
						this.getDbConn(), mpPojo.getSecCode(),
						valueMethod.getStartUseDate(), port);
				// 取以前的上一市场日期
				secMkt = SecMpHandler.getInstance().getPrSecMkt(
						this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
				valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				suspension = "停牌（不估值）".concat(YssFun.formatDate(mpDate));
				this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
			}
			// 证券行情复核设置中存在该估值方法的证券品种,则校验行情 如果行情对不上 就取上一市场日行情
			if (valueMethod != null
					&& !StringUtil.IsNullOrEmptyT(valueMethod
							.getC_DV_MAP_TYPE())) {
				if (!this.checkSecMp(valueMethod, port, accDate)) {
					Date mpDate = SecMpHandler.getInstance().getLastPrMpDate(
							this.getDbConn(), mpPojo.getSecCode(), accDate,
							port);
					// 取以前的上一市场日期
					secMkt = SecMpHandler.getInstance().getPrSecMkt(
							this.getDbConn(), mpPojo.getSecCode(), mpDate, port);
					valueMp = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
					suspension = secMkt.getC_DESC();
					this.setSecMktToMarketPrice(secMkt, mpPojo, accDate);
				}
			}

			if (!StringUtil.IsNullOrEmpty(mpPojo.getCHqblws())
					&& mpPojo.getCHqblws().equalsIgnoreCase("JW_TRUNC_ZS")) {
				// 按截位方式重新处理估值价格精度
				mpPojo.setPrice(YssFun.roundIt(valueMp, mpPojo.getPriceDigit(), true));

			} else {
				mpPojo.setPrice(YssD.round(valueMp, mpPojo.getPriceDigit()));
			}
			mpPojo.setSuspension(suspension);
		}
	}

	/**
	 * 保存T_D_AI_VAL_PR表，每条数据单条设置后批量写入
	 * 
	 * @param mpPojos
	 * @param portCode
	 * @param accDate
	 * @throws SQLException
	 */
	public void saveList(List<MarketPricePojo> mpPojos, String portCode,
			Date accDate) throws SQLException {

		String sql = null;
		PreparedStatement pst = null;

		try {
			// Twenty-three parameters plus SEQU_D_AI_VAL_PR.NEXTVAL for C_IDEN. Each row is
			// written with check state 1, type P and data id Z.
			sql = "insert into T_D_AI_VAL_PR("
					+ "C_VAL_PR_CODE,C_DV_INVEST_CLS,D_VAL_ACCT,C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr,C_SUSPENSION,"
					+ "N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,"
					+ "C_IDEN,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,N_PRICE_DIGIT,C_HYZQXX,D_HQYRQ)"
					+ " values(?,?,?,?,?,?,?,?,?,?,?  ,?,?,?,?,?,?,SEQU_D_AI_VAL_PR.NEXTVAL,?,?,?,?,?,?)";

			pst = this.getDbConn().prepareStatement(sql);
			for (int i = 0; i < mpPojos.size(); i++) {
				MarketPricePojo mpPojo = mpPojos.get(i);
				// isTrg 且品种为 GP_GP 的数据不写入
				if (mpPojo.isTrg() && mpPojo.getSecVariety().equals("GP_GP")) {
					// Holdings marked isTrg with variety GP_GP are not written.
					continue;
				}
				pst.setString(1, mpPojo.getSecCode());
				pst.setString(2, mpPojo.getInvestClass()); // 投资类型
				pst.setDate(3, YssFun.toSqlDate(accDate));
				pst.setString(4, portCode);
				// Type P is the row type latestHqyDate later reads back.
				pst.setString(5, "P");
				pst.setDouble(6, mpPojo.getPrice());
				pst.setString(7, VocabularyConsts.Blank);
				pst.setString(8, mpPojo.getSuspension());
				pst.setDouble(9, mpPojo.getContractMultiplier());
				pst.setString(10, mpPojo.getIssueMode()); // 发行方式
				pst.setDouble(11, mpPojo.getPriceFcr());
				pst.setInt(12, 1);
				pst.setString(13, ContextFactory.getContext().getUserCode());
				pst.setString(14, YssFun.formatDatetime(new Date()));
				pst.setString(15, ContextFactory.getContext().getUserCode());
				pst.setString(16, YssFun.formatDatetime(new Date()));
				pst.setString(17, "Z");
				pst.setDouble(18, mpPojo.getBuyPrice());
				pst.setDouble(19, mpPojo.getSellPrice());
				pst.setDouble(20, mpPojo.getClosePrice());
				// N_PRICE_DIGIT stores the method's own digits, not a digit count overridden for a
				// replacement source.
				pst.setInt(21, mpPojo.getPriceDigitCustom());
				pst.setString(22, mpPojo.getHyzqXx());
				// The quote-source date from getHyyrqDate; null is stored as SQL NULL.
				pst.setDate(23,
						mpPojo.getHqyrq() == null ? null : YssFun
								.toSqlDate(mpPojo.getHqyrq()));
				pst.addBatch();
			}
			// All rows go in one batch. The finally block clears the batch and closes the
			// statement even when execution fails.
			pst.executeBatch();

		} catch (SQLException e) {
			logger.log("估值汇率行情处理：插入证券的估值行情数据失败", e);
			throw e;
		} finally {
			if (pst != null) {
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}

	/**
	 * 获取远期外汇反推行情
	 * 
	 * @param valueMp
	 *            double
	 * @param strSec
	 *            String
	 * @param ywDate
	 *            Date
	 * @param port
	 *            String
	 * @param getMpType
	 *            String
	 * @param ws
	 *            行情位数
	 * @throws SQLException
	 * @return double
	 */
	private double getYqHwPM(double valueMp,
			String strSec, Date ywDate, String port, String getMpType, int ws)
			throws SQLException {
		double price = 0.0d;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			// Finds a forward FX spot contract (YQJY, YQJY_SQ) for the port and security that was
			// traded on or before ywDate and settles on or after it; only the first row is used.
			// With no contract the method returns 0.
			sql = "SELECT A.C_SEC_CODE ,A.C_SEC_CODE_TAG,A.C_DT_CODE,A.D_SETT_FACT,A.N_TD_PRICE FROM T_D_AC_TRADE_FW A "
					+ "WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = 'YQJY' AND A.C_DV_TYPE_SUB='YQJY_SQ' AND "
					+ "A.N_CHECK_STATE = 1 AND A.C_SEC_CODE = ? AND ? >= A.D_TRADE AND A.D_SETT_FACT >= ?";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, strSec);
			pst.setDate(3, YssFun.toSqlDate(ywDate));
			pst.setDate(4, YssFun.toSqlDate(ywDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// A non-zero market value is used as is. Otherwise a forward rate is interpolated
				// from the contract's target code, settlement date and direction.
				if (0.0 != valueMp) {
					price = valueMp;
				} else {
					price = this.getYqWhHq(rs.getString("C_SEC_CODE_TAG"),
							ywDate, rs.getDate("D_SETT_FACT"), rs
									.getString("C_DT_CODE"), getMpType);
					if (price != 0) {
						this.suspension = "正常交易";
					}
				}
				// Returns the rounded rate minus the contract price, so the result is a per-unit
				// difference rather than a rate.
				if (0.0 != price) {// 按行情位数处理后的价格 减去 实际交易价格
					price = YssD.sub(YssD.round(price, ws),
							rs.getDouble("N_TD_PRICE"));
				}
			}
		} catch (SQLException ex) {
			logger.log("估值汇率行情处理：查询远期外汇行情失败", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	//按交割日取远期外汇汇价：交割日不晚于即期日或正好等于某期限到期日时直接取该期限的价格，
	//落在两个期限之间时按天数在两个期限的价格之间线性插值
	//返回值为远期外汇的汇率
	private double getYqWhHq(String strSec,Date ywDate,Date jgDate,String isBuy,String mktType) throws SQLException{
		double price = 0;//两个远期外汇汇价数据，算出来的值
		double minPrice = 0;//较短期限的汇价
		double maxPrice = 0;
		String sql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		Date minDate = null;
		try {
			// Rows are ordered by tenor length. The price column follows the mp type: buy, sell,
			// or buy or sell chosen by the contract direction through DECODE.
			sql ="SELECT A.C_SEC_CODE,A.C_MKT_CLS,A.C_DV_VAR_DUR,DECODE(?,'YQJY_BUY',A.N_PRICE_BUY,A.N_PRICE_SELL) AS PRICE "+
					 ",A.N_POINT_BUY,A.N_POINT_SELL,N_PRICE_BUY,N_PRICE_SELL,A.D_FW - A.D_SPOT AS NDAY,A.D_SPOT,A.D_FW "+
				    "FROM T_D_MP_SEC_FW A WHERE A.D_MKT = ?"+
					" AND A.C_MKT_CLS = 'FW' AND A.C_SEC_CODE = ?"+
					" AND A.N_CHECK_STATE = 1 ORDER BY A.D_FW-A.D_SPOT ASC";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, isBuy);
			pst.setDate(2, YssFun.toSqlDate(ywDate));
			pst.setString(3, strSec);
			rs = pst.executeQuery();
			while(rs.next()){
				// Reading dateDiff as days from its first argument to its second: a settlement on
				// or before spot, or exactly at a tenor end, takes that tenor's price.
				if((YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) <= 0||(YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) ==
						(YssFun.dateDiff(rs.getDate("D_SPOT"),rs.getDate("D_FW")))){
					if (VocabularyConsts.VMP_BUY.equals(mktType)){
						price = rs.getDouble("N_PRICE_BUY");
					}
					else if(VocabularyConsts.VMP_SELL.equals(mktType)){
						price = rs.getDouble("N_PRICE_SELL");
					}
					else {
						price = rs.getDouble("PRICE");
					}
					// A settlement beyond this tenor records it as the lower bound and moves on.
					break;
				}else if((YssFun.dateDiff(rs.getDate("D_SPOT"),jgDate)) >
				(YssFun.dateDiff(rs.getDate("D_SPOT"),rs.getDate("D_FW")))){
					if (VocabularyConsts.VMP_BUY.equals(mktType)){
						minPrice = rs.getDouble("N_PRICE_BUY");
					}else if(VocabularyConsts.VMP_SELL.equals(mktType)){
						minPrice = rs.getDouble("N_PRICE_SELL");//取最小值数据
					}else{
						minPrice = rs.getDouble("PRICE");//取最小值数据
					}
					minDate = rs.getDate("D_FW");
				}else{
					if(minDate != null){
						if (VocabularyConsts.VMP_BUY.equals(mktType)) {
							price = rs.getDouble("N_PRICE_BUY");
						}else if (VocabularyConsts.VMP_SELL.equals(mktType)) {
							price = rs.getDouble("N_PRICE_SELL");
						}else {
							price = rs.getDouble("PRICE");
						}
						// The first tenor past the settlement interpolates linearly. For example,
						// 6.90 at day 30 and 7.02 at day 90 with settlement at day 60 gives 6.90 +
						// 30 × 0.12 / 60 = 6.96. A settlement beyond every tenor leaves 0.
						maxPrice = YssD.div(
										YssD.mul(
												YssFun.dateDiff(minDate, jgDate),
											YssD.sub(price,minPrice)),YssFun.dateDiff(minDate, rs.getDate("D_FW")));
						price = YssD.add(maxPrice,minPrice);
						break;
					}
				}
			}
			}catch (SQLException ex){
			logger.log("估值汇率行情处理：查询远期外汇行情失败",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	//配股权证行情：取正股最近的收市价减去配股价，正股无行情时取配股价，正股收市价低于配股价时取0
	private double getQzPM(MarketPricePojo mpPojo,List<MarketPricePojo> ptPojos,String port,Date actDate) throws SQLException {
		double price = 0.0;
		double pgPrice = 0.0;
		double zgPrice = 0.0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// Links the warrant to its underlying through the rights table at the latest ex-date on or
		// before actDate; the warrant's listing window must cover actDate.
		sql = "SELECT B.C_SEC_CODE AS C_SEC_CODE,B.C_SEC_CODE_TAG AS C_SEC_CODE_TAG,B.N_PRICE_PLAC AS PRICE "+
				" FROM T_P_SV_SEC_BASE A JOIN T_D_MP_SEC_EQU B ON A.C_SEC_CODE_TRG = B.C_SEC_CODE "+
				" AND A.C_SEC_CODE = B.C_SEC_CODE_TAG WHERE A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1 "+
			    " AND A.D_TO_LIST <= ? AND A.D_OFF_LIST >= ? AND B.D_EXR =(SELECT D_EXR FROM (SELECT D_EXR FROM T_D_MP_SEC_EQU "+
			    " WHERE D_EXR <= ? AND C_SEC_CODE_TAG = ? ORDER BY D_EXR DESC  ) WHERE ROWNUM =1 ) AND B.C_SEC_CODE_TAG = ? ";
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setDate(3, YssFun.toSqlDate(actDate));
			pst.setString(4, mpPojo.getSecCode());
			pst.setString(5, mpPojo.getSecCode());
			rs = pst.executeQuery();
			if (rs.next()) {
				pgPrice = rs.getDouble("PRICE");
				sql = "select * from ( select N_PRICE_CLOSE from t_d_mp_sec_mkt t where t.c_sec_code = ? " +
						" and t.d_mkt <=? and t.n_check_state=1 ORDER BY t.d_mkt DESC) WHERE ROWNUM = 1 ";
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, rs.getString("C_SEC_CODE"));
				pst.setDate(2, YssFun.toSqlDate(actDate));
				rs = pst.executeQuery();
				if (rs.next()) {
					zgPrice = rs.getDouble("N_PRICE_CLOSE");
				}
			}
			// Value = underlying close − placement price, floored at 0. Close 12.00 with placement
			// 9.50 gives 2.50, close 9.00 gives 0, and a missing close gives the placement price.
			if (zgPrice == 0) {
				price = pgPrice;
			} else if (zgPrice >= pgPrice) {
				price = YssD.sub(zgPrice, pgPrice);
			} else {
				price = 0;
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：计算配股权证行情失败",ex);
			throw ex;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}
	/**
	 * Picks the price column by type and divides by the price factor. An unknown type gives 1 and
	 * a null quote gives 0; conversion errors are logged and leave 0.
	 */
	private double getMPOnValuePriceType(SecMkt secMkt,String type,double price,Date accDate,String mkt,String suspension){
		double value = 0;
		double pricefrc = price;
		String hdayCode = null;

		hdayCode = HolidaysAide.getHolidaysCode(mkt);
		try {
			// && binds before ||, so the factor becomes 1 on a holiday not tagged HOLIDAY_TGZR, or
			// whenever the factor is 0. Close 10,500 with factor 100 on a business day gives 105.
			if ((HolidaysAide.isHoliday(accDate,hdayCode)) && (!("HOLIDAY_TGZR").equals(suspension)) || price == 0) {
				pricefrc = 1;
			}
			if (secMkt != null) {
				if (VocabularyConsts.VMP_CLOSE.equals(type)) { //取收市价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_CLOSE()), pricefrc);
				} else if (VocabularyConsts.VMP_AVG.equals(type)) { //取均价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_AVG()), pricefrc);
				} else if (VocabularyConsts.VMP_BUY.equals(type)) { //取买一价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_BUY()), pricefrc);
				} else if (VocabularyConsts.VMP_HIGH.equals(type)) { //取最高价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_HIGH()), pricefrc);
				} else if (VocabularyConsts.VMP_LOW.equals(type)) { //取最低价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_LOW()), pricefrc);
				} else if (VocabularyConsts.VMP_SELL.equals(type)) { //取卖一价
					value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_SELL()), pricefrc);
				} else if (VocabularyConsts.VMP_SETT.equals(type)) { //取结算价
					if (secMkt.getN_PRICE_SETT() != null) {
						value = YssD.div(YssFun.toDouble(secMkt.getN_PRICE_SETT()), pricefrc);
					}
				} else {
					//其他类型不取行情，直接返回1
					value = 1;
				}
			}
		}catch (YssException e) {
			logger.log("估值汇率行情处理：根据类型，key值，获取当前类型的行情数据失败", e);
		}
		return value;
	}
	/**
	 * 根据行情数据设置的值 、key值，获取当前类型的行情数据
	 */
	private double getMPOnValuePriceType(SecMkt secMkt,String type){
		// Same column choice without the factor division; callers use it for already converted or
		// private quotes.
		double value = 0;
			if (secMkt != null) {
				if (	VocabularyConsts.VMP_CLOSE.equals(type)){	//取收市价
					value = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
				} else if (VocabularyConsts.VMP_AVG.equals(type)){	//取均价
					value = YssFun.toDouble(secMkt.getN_PRICE_AVG());
				} else if (VocabularyConsts.VMP_BUY.equals(type)){ //取买一价
					value = YssFun.toDouble(secMkt.getN_PRICE_BUY());
				} else if (VocabularyConsts.VMP_HIGH.equals(type)){ //取最高价
					value = YssFun.toDouble(secMkt.getN_PRICE_HIGH());
				} else if (VocabularyConsts.VMP_LOW.equals(type)){ //取最低价
					value = YssFun.toDouble(secMkt.getN_PRICE_LOW());
				} else if (VocabularyConsts.VMP_SELL.equals(type)){ //取卖一价
					value = YssFun.toDouble(secMkt.getN_PRICE_SELL());
				}else if (VocabularyConsts.VMP_SETT.equals(type)){ //取结算价
					value =  YssFun.toDouble(secMkt.getN_PRICE_SETT());
				}else {
					//其他类型不取行情，直接返回1
					value = 1;
				}
			}
		return value;
	}
	/**
	 * 将证券行情信息中的收市价、买一价、卖一价赋值给估值行情信息中的相关字段
	 */
	private void setSecMktToMarketPrice(SecMkt secMkt,MarketPricePojo mpPojo, Date accDate){
		double pricefec = 0;

		if(secMkt == null || mpPojo == null){
			return;
		}
		try {
			pricefec = mpPojo.getPriceFcr();
			String hdayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
			// The same factor rule as getMPOnValuePriceType. Prices are rounded to priceDigit
			// before dividing, so 10,500.456 at 2 digits with factor 100 stores 105.0046.
			if ((HolidaysAide.isHoliday(accDate,hdayCode)) && (!("HOLIDAY_TGZR").equals(mpPojo.getSuspension())) || mpPojo.getPriceFcr() == 0) {
				pricefec = 1;
			}
			mpPojo.setClosePrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_CLOSE()),
					mpPojo.getPriceDigit()), pricefec));
			mpPojo.setBuyPrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_BUY()),
					mpPojo.getPriceDigit()), pricefec));
			mpPojo.setSellPrice(YssD.div(YssFun.roundIt(
					YssFun.toDouble(secMkt.getN_PRICE_SELL()),
					mpPojo.getPriceDigit()), pricefec));
		}catch (YssException e) {
			logger.log("估值汇率行情处理：将证券行情信息中的收市价、买一价、卖一价赋值给估值行情信息中的相关字段失败",e);
		}
	}
	/*
		按符号对收市价、买一价、卖一价加上或减去两个调整值，
		结果小于0时取0。
	*/
	private void caluMktPrice(SecMkt secMkt, double value, double value2, String symbols) {

		// value2 lets NP_ADDTAX pass minus the after-tax interest together with ADD; SUB subtracts
		// both values.
		double closePrice = 0;
		double buyPrice = 0;
		double sellPrice = 0;

		if (secMkt == null) {
			return;
		}
		closePrice = YssFun.toDouble(secMkt.getN_PRICE_CLOSE());
		buyPrice = YssFun.toDouble(secMkt.getN_PRICE_BUY());
		sellPrice = YssFun.toDouble(secMkt.getN_PRICE_SELL());
		if (symbols.equals("ADD")) {
			closePrice = YssD.add(closePrice, value, value2);
			buyPrice = YssD.add(buyPrice, value, value2);
			sellPrice = YssD.add(sellPrice, value, value2);
		} else {
			closePrice = YssD.sub(closePrice, value, value2);
			buyPrice = YssD.sub(buyPrice, value, value2);
			sellPrice = YssD.sub(sellPrice, value, value2);
		}
		secMkt.setN_PRICE_CLOSE(String.valueOf(closePrice < 0 ? 0 : closePrice));
		secMkt.setN_PRICE_BUY(String.valueOf(buyPrice < 0 ? 0 : buyPrice));
		secMkt.setN_PRICE_SELL(String.valueOf(sellPrice < 0 ? 0 : sellPrice));
	}

	/**
	 * 功	能：根据证券交易信息查询各证券的估值行情价格
	 * @param port
	 * @param accDate
	 * @param secTradeList
	 * @return 证券代码到行情价格的映射，交易信息为空时返回null
	 */
	public HashMap<String,Double> querySecMarketPrice(String port,Date accDate,List<SecTradeEntity> secTradeList) throws Exception{
		List<MarketPricePojo> secList = null;
		SecBase secInfo = null;  //证券信息
		SecVar secVar = null;  //品种信息
		String secVarCodeP = ""; //父品种编号
		double fvIssue = 0 ;     //面值
		double priceFcr = 1;    //汇率
		// Always false here, so the ETF variants of the quote queries are not used.
		boolean isEtfPort = false;
		HashMap<String,ValPlan> valueMethods = null; //估值方法
		HashMap<String,Double> secMktPrice=null;
		if (secTradeList != null && !secTradeList.isEmpty()) {
			secList = new ArrayList<>();
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
					getCache(CacheGroup.SECBASE);
			SecVarCache secVarCache =(SecVarCache)CacheManager.getInstance().
					getCache(CacheGroup.SECVAR);
			for (SecTradeEntity secTradeEntity : secTradeList) {
				MarketPricePojo mpPojo = new MarketPricePojo();
				mpPojo.setSecCode(secTradeEntity.getSecCode());
				mpPojo.setMarket(secTradeEntity.getMarket());
				mpPojo.setSecVariety(secTradeEntity.getSecVariety());
				mpPojo.setIssueMode(secTradeEntity.getIssueMode());

				mpPojo.setInvestClass(secTradeEntity.getInvestClass());//调用行情接口使用的是投资类型
				secInfo = secCache.getCacheByKey(secTradeEntity.getSecCode());
				secVar = secVarCache.getCacheByKey(secTradeEntity.getSecVariety());
				secVarCodeP = (secVar == null ? " " : secVar.getC_DA_CODE_P());
				fvIssue = 0 ;     //面值
				// The factor resets to 0 per trade, so a security without a numeric factor gets 0,
				// which getMPOnValuePriceType treats as 1.
				priceFcr = 0;    //汇率
				if (secInfo != null) {
					if (YssFun.isNumeric(secInfo.getN_FV_ISSUE())) {				//如果是数字，直接把面值转为数字
						fvIssue = YssFun.toNumber(secInfo.getN_FV_ISSUE());
					}
					if (YssFun.isNumeric(secInfo.getN_PRICE_FCR())) {
						priceFcr = YssFun.toNumber(secInfo.getN_PRICE_FCR());
					}
				}
				//设置证券以及品种的相关信息
				mpPojo.setParentVariety(secVarCodeP);
				mpPojo.setContractMultiplier(fvIssue);
				mpPojo.setPriceFcr(priceFcr);
				mpPojo.setC_JZFS_CODE(secInfo == null ? null : secInfo.getC_JZFS_CODE());
				// Trades of the same code become separate rows; in the result map the last priced
				// row for a code wins.
				secList.add(mpPojo);
			}
			// Runs without putLastPubMktMap or the ETF feeder patch. Codes that
			// divideMpListByTradeMode drops (WSS_WS_DZSX equities, YQ_WH without an eligible
			// method) are absent from the map.
			valueMethods = queryValueMethods(port,accDate);//查询估值方法
			matchValueMethods(secList,valueMethods,accDate,port);  //匹配估值方法
			calculateValueMP(secList,port,accDate,valueMethods, isEtfPort);
			secMktPrice= new HashMap<>();
			for(MarketPricePojo marketPojo : secList){
				secMktPrice.put(marketPojo.getSecCode(),marketPojo.getPrice());
			}
			return secMktPrice;
		}
		return null;
	}

	/**
	 * Returns the remaining principal from the latest payment period ending before ywDate, or 0
	 * when none exists.
	 */
	private double getFacePriceOfZqhs(String strSec,Date ywDate) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			//先按到期日倒序排序，再取最近的一条
			sql = "select n_rem_cor from (select n_rem_cor from T_D_SV_FI_PAY" +
					" where c_sec_code = ? and d_end < ? order by d_end desc) where rownum = 1 ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1,strSec);
			pst.setDate(2,YssFun.toSqlDate(ywDate));
			rs = pst.executeQuery();
			if(rs.next()){
				price = rs.getDouble("n_rem_cor");
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：债券回售期间，按面值估值计算的价格失败",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	/**
	 * A soldback price applies only if the port traded ZQJY_HS on this bond in ywDate's year. Rows
	 * listing the port (INSTR substring match) come first, then rows with no port list.
	 */
	private double getHsjOfZqhs(String strSec,Date ywDate,String currPort) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		try {
			//先依据该组合在交易表中查询当年的回售交易，如有回售交易，再取特殊组合和产品通用的回售对应的回售价
			sql = "SELECT N_SOLDBACK_PRICE FROM T_P_SV_SEC_SOLDBACK HS" +
					" WHERE C_SEC_CODE = ? AND ? BETWEEN D_SOLDBACK_BEGIN AND D_SOLDBACK_END" +
					" AND N_CHECK_STATE=1 AND C_PORT_CODE_LIST IS NOT NULL" +
					" AND INSTR(HS.C_PORT_CODE_LIST,?) > 0" +
					" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT A WHERE A.C_PORT_CODE = ?" +
					" AND A.C_SEC_CODE = ? AND A.C_DT_CODE = 'ZQJY_HS' AND A.N_CHECK_STATE = 1" +
					" AND EXTRACT(YEAR FROM A.D_TRADE) = ?)";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1,strSec);
			pst.setDate(2,YssFun.toSqlDate(ywDate));
			pst.setString(3,currPort);
			pst.setString(4,currPort);
			pst.setString(5,strSec);
			pst.setInt(6,YssFun.getYear(ywDate));
			rs = pst.executeQuery();
			if(rs.next()){
				price = rs.getDouble("n_soldback_price");
			}
			if(0 == price){
				sql = "SELECT N_SOLDBACK_PRICE FROM T_P_SV_SEC_SOLDBACK HS" +
						" WHERE C_SEC_CODE = ? AND ? BETWEEN D_SOLDBACK_BEGIN AND D_SOLDBACK_END" +
						" AND N_CHECK_STATE=1 AND C_PORT_CODE_LIST IS NULL " +
						" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_IVT A WHERE A.C_PORT_CODE = ?" +
						" AND A.C_SEC_CODE = ? AND A.C_DT_CODE = 'ZQJY_HS' AND A.N_CHECK_STATE = 1" +
						" AND EXTRACT(YEAR FROM A.D_TRADE) = ?)";
				pst1 = getDbConn().prepareStatement(sql);
				pst1.setString(1,strSec);
				pst1.setDate(2,YssFun.toSqlDate(ywDate));
				pst1.setString(3,currPort);
				pst1.setString(4,strSec);
				pst1.setInt(5,YssFun.getYear(ywDate));
				rs1 = pst1.executeQuery();
				if(rs1.next()){
					price = rs1.getDouble("n_soldback_price");
				}
			}
		}catch (SQLException ex){
			logger.log("估值汇率行情处理：债券回售期间，按面值估值计算的价格失败",ex);
			throw ex;
		}finally{
			DBUtils.cleanUp(rs1, pst1);
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	/**
	 * <p>
	 * Description:估值行情处理
	 * </p>
	 */
	/** 
	* <p>
	* Description: 按市值熟低法或市值熟高法取证券的估值价格
	* </p>
	*
	* @param  String strSec, Date ywDate, MarketPricePojo mpPojo, ValPlan vMethod, SecMkt secMkt
	* @return double
	*/
	private double getSzsdfORSzdgf(String strSec, Date ywDate, MarketPricePojo mpPojo,
			ValPlan vMethod, SecMkt secMkt) throws SQLException {
		// 当前行情价格
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// 按照市值熟高法,得到的最高价
		double maxPrice = 0;
		// 按照市值熟低法,得到的最低价
		double minPice = 0;
		// 行情价格类别
		String mpType = mpPojo.getMpType();
		// 行情价格因子
		double pricefrc = mpPojo.getPriceFcr();
		// 当前行情
		SecMkt secMktcur = null;
		int index = 0; // 下标

		try {
			// Takes rows for ywDate on the comparison platforms (C_BJ_PLAT). If there are none, it
			// uses rows from the latest earlier date on platforms outside C_ZJHQ_PLAT.
			sql = " with bjhq as ( select * from t_d_mp_sec_mkt where d_mkt=? and c_sec_code=? and "
					+ "c_dv_plat in (SELECT * FROM TABLE(?)) and n_check_state=1) "
					+ "select N_PRICE_CLOSE,N_PRICE_AVG,N_PRICE_HIGH,N_PRICE_LOW,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_SETT,D_MKT,C_DV_PLAT from bjhq a "
					+ " union select N_PRICE_CLOSE,N_PRICE_AVG,N_PRICE_HIGH,N_PRICE_LOW,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_SETT,D_MKT,C_DV_PLAT from t_d_mp_sec_mkt  where d_mkt=(select max(d_mkt) from t_d_mp_sec_mkt where d_mkt<? and c_sec_code=? and n_check_state=1)  "
					+ "and c_sec_code=? and c_dv_plat not in (SELECT * FROM TABLE(?)) and n_check_state=1 and not exists (select 1 from bjhq)";

			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(ywDate));
			pst.setString(2, strSec);
			pst.setArray(
					3,
					OraDbTool.newInstance().sqlOverLongCondition(
							vMethod.getC_BJ_PLAT(), getDbConn()));
			pst.setDate(4, YssFun.toSqlDate(ywDate));
			pst.setString(5, strSec);
			pst.setString(6, strSec);
			pst.setArray(
					7,
					OraDbTool.newInstance().sqlOverLongCondition(
							vMethod.getC_ZJHQ_PLAT(), getDbConn()));

			rs = pst.executeQuery();
			while (rs.next()) {
				secMktcur = new SecMkt();
				secMktcur.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMktcur.setN_PRICE_AVG(rs.getString("N_PRICE_AVG"));
				secMktcur.setN_PRICE_HIGH(rs.getString("N_PRICE_HIGH"));
				secMktcur.setN_PRICE_LOW(rs.getString("N_PRICE_LOW"));
				secMktcur.setN_PRICE_BUY(rs.getString("N_PRICE_BUY"));
				secMktcur.setN_PRICE_SELL(rs.getString("N_PRICE_SELL"));
				secMktcur.setN_PRICE_SETT(rs.getString("N_PRICE_SETT"));
				secMktcur.setC_SEC_CODE(strSec);
				secMktcur.setC_DV_PLAT(rs.getString("C_DV_PLAT"));

				if (VocabularyConsts.VMP_CLOSE.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_CLOSE()), pricefrc);
				} else if (VocabularyConsts.VMP_AVG.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_AVG()),
							pricefrc);
				} else if (VocabularyConsts.VMP_BUY.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_BUY()),
							pricefrc);
				} else if (VocabularyConsts.VMP_HIGH.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_HIGH()), pricefrc);
				} else if (VocabularyConsts.VMP_LOW.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur.getN_PRICE_LOW()),
							pricefrc);
				} else if (VocabularyConsts.VMP_SELL.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_SELL()), pricefrc);
				} else if (VocabularyConsts.VMP_SETT.equals(mpType)) {
					price = YssD.div(YssFun.toDouble(secMktcur
							.getN_PRICE_SETT()), pricefrc);
				}
				// Keeps the lowest price for VM_SZSDF and the highest otherwise. The first row
				// always seeds the choice, and the chosen row is copied into the caller's secMkt.
				// Closes 10.2, 9.8 and 10.5 give 9.8 or 10.5; no rows gives 0.
				if (vMethod.getC_DV_VAL_METH().equals(VocabularyConsts.VM_SZSDF)) {
					if (minPice > price || index == 0) {
						minPice = price;
						BeanUtils.copyProperties(secMktcur, secMkt);
					}
				} else {
					if (maxPrice < price || index == 0) {
						maxPrice = price;
						BeanUtils.copyProperties(secMktcur, secMkt);
					}
				}
				index++;
			}
			price = vMethod.getC_DV_VAL_METH().equals(VocabularyConsts.VM_SZSDF) ? minPice
					: maxPrice;
			return price;
		} catch (SQLException ex) {
			logger.log("估值汇率行情处理："
					+ "按"
					+ (vMethod.getC_DV_VAL_METH().equals(
							VocabularyConsts.VM_SZSDF) ? "市值熟低法" : "市值熟高法")
					+ "估值计算的价格失败", ex);
			throw ex;
		} catch (Exception ex) {
			throw new DataAccessException("估值汇率行情处理："
					+ "按"
					+ (vMethod.getC_DV_VAL_METH().equals(
							VocabularyConsts.VM_SZSDF) ? "市值熟低法" : "市值熟高法")
					+ "估值计算的价格失败", ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	* <p>
	* Description:判断估值日是否为估值方法所设置的日期
	* </p>
	*
	 * @param ValPlan valueMethod
	 * @param  String portCode
	 * @param  Date accDate
	 * @return boolean
	 * @throws Exception 
	 */
	private boolean checkSecMp(ValPlan valueMethod, String portCode,
			Date accDate) throws Exception {
		// Returns true when accDate is a configured check date; callers then keep the computed
		// price.
		if (valueMethod == null || accDate == null) {
			return false;
		}

		String strDateType = valueMethod.getC_DV_MAP_TYPE();
		String strDays = valueMethod.getC_PARA_VALUE();

		if ("ZDY".equals(strDateType)) {
			// ZDY: C_PARA_VALUE is a JSON list of dates, and a match needs the same day.
			List<Date> dates = JsonUtil.toList(strDays, Date.class);
			for (Date date : dates) {
				if (DateUtil.dayDiff(accDate, date) == 0) {
					return true;
				}
			}
			return false;
		} else {
			String[] dateType = strDateType.split("\\|");
			Map<String, String> daysMap = new HashMap<String, String>();
			if (strDays != null) {
				daysMap = JsonUtil.toMap(strDays, String.class, String.class);
			}
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			Port port = portCache.getCacheByKey(portCode);

			for (String type : dateType) {
				// Types are pipe-separated and any one match returns true. MZRR matches every day.
				if ("MZRR".equals(type)) {
					return true;
				} else if ("KFR".equals(type) || "HQYSR".equals(type)) {
					// KFR and HQYSR match when the port has a class day setting of that type on
					// accDate.
					PortParameter portParameter = new PortParameter();
					portParameter.setDbConn(getDbConn());
					
					PortClsDaySett portClsDaySett = portParameter
							.queryPortClsDaySettByType(portCode, accDate, type);
					if (portClsDaySett != null) {
						return true;
					}
				} else if ("MZ".equals(type)) {
					String strdays = daysMap.get(type);
					if (strdays != null) {
						// 每周
						String[] parts = strdays.split("\\@");
						// Format offsetType@day|day. The weekly base is the week's first natural
						// day, or the previous week's when accDate is that day; the number after
						// the seventh character offsets from the base.
						String offsetDayType = parts[0];
						String[] days = parts[1].split("\\|");
						Date firstDate = DateUtil.getFirstNatureDayOnWeek(accDate);
						if (DateUtil.dayDiff(accDate, firstDate) == 0) {
							firstDate = DateUtil.nextDay(firstDate, -7);
						}
						Date date = null;
						int dayOffset = 0;
						for (String day : days) {

							if (day.equals("HQYS_WEEKEND")) {
								Date nextDate = DateUtil.nextDay(firstDate, 8);
								date = calcOffsetDate(nextDate, port.getC_HDAY_CODE(), offsetDayType, -1);
							} else {
								dayOffset = Integer.valueOf(day.substring(7));
								date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
							}
							// For next-working-day schedules, when the previous week's date falls
							// on or after accDate, the target becomes the first working day from
							// the base.
							if (VocabularyConsts.DT_WORKDAY_NEXT.equalsIgnoreCase(offsetDayType)) {
								// 顺延工作日
								Date lastDate = DateUtil.nextDay(firstDate, -7); // 前一周的第一个自然日
								Date dateByLast = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
								if (YssFun.dateDiff(accDate, dateByLast) >= 0) {
									// 前一周顺延的日期已到估值日
									date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_NA_WD, 0);
								}
							} else if (VocabularyConsts.DT_WORKDAY_ADV.equalsIgnoreCase(offsetDayType)) {
								// 提前工作日
								Date lastDate = DateUtil.nextDay(firstDate, 7); // 后一周的第一个自然日
								// For advance schedules, a date in the next week is replaced by
								// the last working day before it.
								if (YssFun.dateDiff(lastDate, date) >= 0) {
									// 超出本周时取其前一个工作日
									date = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_WORKDAY, -1);
								}
							}
							if (DateUtil.dayDiff(accDate, date) == 0) {
								return true;
							}
						}
					}
				} else if ("MY".equals(type) || "MJCY".equals(type) || "MJMY".equals(type)) {
					// MJCY applies only in months 1, 4, 7 and 10, since (month + 2) % 3 is 0
					// there; MJMY applies only in months 3, 6, 9 and 12.
					if ("MJCY".equals(type) && ((YssFun.getMonth(accDate) + 2) % 3 != 0) ||
							"MJMY".equals(type) && YssFun.getMonth(accDate) % 3 != 0) {
						continue;
					}
					String strdays = daysMap.get(type);
					if (strdays != null) {
						// 每月
						String[] parts = strdays.split("\\@");
						String offsetDayType = parts[0];
						String[] days = parts[1].split("\\|");
						Date firstDate = accDate;
						int monthType = 1;
						if ("MY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnMonth(accDate);
							monthType = 1;
						} else if ("MJCY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnQuarter(accDate);
							monthType = 3;
						} else if ("MJMY".equals(type)) {
							firstDate = DateUtil.getFirstNatureDayOnQuarterEnd(accDate);
							monthType = 3;
						}
						// The base is one day before the period start. For example, April with day
						// code suffix 5 in natural days gives 31 March + 5 = 5 April.
						firstDate = DateUtil.nextDay(firstDate, -1);
						Date date = null;
						int dayOffset = 0;
						for (String day : days) {

							if (day.equals("MD31")) {
								// MD31 takes the day after month end and steps back one day of the
								// offset type, giving the last such day of the month.
								date = DateUtil.getLastNatureDayOnMonth(accDate);
								date = calcOffsetDate(DateUtil.nextDay(date, 1), port.getC_HDAY_CODE(), offsetDayType, -1);
							} else {
								dayOffset = Integer.valueOf(day.substring(2));
								date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
							}
							if (VocabularyConsts.DT_WORKDAY_NEXT.equalsIgnoreCase(offsetDayType)) {
								// 顺延工作日
								Date lastDate = DateUtil.nextMonth(firstDate, -monthType); // 前一周期的起始日
								Date dateByLast = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), offsetDayType, dayOffset);
								if (YssFun.dateDiff(accDate, dateByLast) >= 0) {
									// 前一周期顺延的日期已到估值日
									date = calcOffsetDate(firstDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_NA_WD, 0);
								}
							} else if (VocabularyConsts.DT_WORKDAY_ADV.equalsIgnoreCase(offsetDayType)) {
								// 提前工作日
								Date lastDate = DateUtil.nextMonth(DateUtil.nextDay(firstDate, 1), monthType);
								if (YssFun.dateDiff(lastDate, date) >= 0) {
									date = calcOffsetDate(lastDate, port.getC_HDAY_CODE(), VocabularyConsts.DT_WORKDAY, -1);
								}
							}
							if (DateUtil.dayDiff(accDate, date) == 0) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * 根据节假日代码、开始日期和偏移量计算目标日期
	 * @param markDate 开始日期
	 * @param holidayCode 节假日代码
	 * @param offsetDayType 偏移日期类型
	 * @param offsetDays 偏移量
	 * @return 目标日期
	 * @throws Exception 
	 */
	public Date calcOffsetDate(Date markDate, String holidayCode,
			String offsetDayType, int offsetDays) throws Exception {
		Date offsetDate = null;
		if (StringUtil.IsNullOrEmptyT(holidayCode)) {
			holidayCode = "CN";
		}
		if (StringUtil.IsNullOrEmptyT(offsetDayType)) {
			offsetDayType = "DT_NATURAL";
		}
		// Next and advance types are counted in working days; unknown types return null.
		if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY_NEXT)
				|| offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY_ADV)) {
			offsetDayType = VocabularyConsts.DT_WORKDAY;
		}
		if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_WORKDAY)) {
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_WORK");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NATURAL)) {
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_NATURE");
		} else if (offsetDayType.equalsIgnoreCase(VocabularyConsts.DT_NA_WD)) {
			// DT_NA_WD counts natural days, then moves a non-working result forward to the next
			// working day, e.g. a Saturday to the following Monday when Monday is a working day.
			offsetDate = HolidaysAide.getTargetDateOnHoliday(markDate,
					holidayCode, offsetDays, "DATETYPE_NATURE");
			if (!HolidaysAide.isWorkDay(offsetDate, holidayCode)) {
				offsetDate = HolidaysAide.getTargetDateOnHoliday(offsetDate,
						holidayCode, 1, "DATETYPE_WORK");
			}
		}
		return offsetDate;
	}

	/**
	 * <p>
	 * Description:检查组合持仓的基金品种、理财品种证券的估值行情
	 * </p>
	 *
	 * @param port
	 *            String:组合代码
	 * @param accDate
	 *            Date:处理日期
	 * @return 证券的行情信息,没有相关持仓时为null
	 * @throws Exception
	 */
	public List<SecBase> valueMPOperMon(String port, Date accDate) throws Exception{
		List<MarketPricePojo> secList = null;
		ArrayList<SecBase> secbaseList = null;
		SecBase secPojo = null;
		try {
			// Deletes the day's saved rows for the port but saves nothing new.
			valueMpDao.deleteHistoryMP(accDate, port);
			secList = valueMpDao.statsSecStock(port, accDate, true);
			if (secList == null || secList.isEmpty()) {
				return null;
			}
			// Iterates backwards so removing rows does not skip elements; only LC and JJ varieties
			// remain.
			for (int index = secList.size() - 1 ; index >= 0 ; index --){
				MarketPricePojo m = secList.get(index);
				if (!m.getSecVariety().startsWith("LC") && !m.getSecVariety().startsWith("JJ")) {
					secList.remove(m);
				}
			}
			if (secList.isEmpty()){
				return null;
			}
			// Prices through calculateSecValueMP directly, without the split, so every remaining
			// row is treated as a normal security.
			HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
			// 证券品种估值行情分析
			matchValueMethods(secList, valueMethods, accDate, port);
			// 估值行情源处理
			calculateSecValueMP(secList, port, accDate, valueMethods, false);
			SecBaseCache cache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			secbaseList = new ArrayList<SecBase>();
			for (MarketPricePojo m : secList) {
				secPojo = new SecBase();
				secPojo.setC_PORT_CODE(port);
				secPojo.setC_SEC_CODE(m.getSecCode());
				secPojo.setC_SEC_NAME(cache.getCacheByKey(m.getSecCode()).getC_SEC_NAME());
				// D_TO_LIST carries the price date and C_DESC the suspension text for display.
				secPojo.setD_TO_LIST(m.getMpDate());
				secPojo.setC_DESC(m.getSuspension());
				secbaseList.add(secPojo);
			}
		} catch (Exception e) {
			// Errors are logged and null or a partial list is returned, not thrown.
			logger.log("检查组合有持仓的【基金品种】(理财品种)证券是否有行情时失败!", e);
		}
		return secbaseList;
	}

	/**
	 * <p>
	 * Description:获取证券品种的价格
	 * </p>
	 *
	 * @param mpPojos MarketPricePojo
	 * @param port     String:组合代码
	 * @param accDate  Date:日期
	 * @return 证券代码-发行方式为键的行情
	 * @throws Exception 
	 */
	private HashMap<String, SecMkt> getLastPrSecMp(
			MarketPricePojo mpPojos, String port, Date accDate) throws Exception {
		Date lastMpDate = getLastMpDateByPrMkt(port, mpPojos, accDate, null);
		SecMkt secMkt = null;
		List<Object[]> matchConds = new ArrayList<Object[]>();
		Object[] eachValue = new Object[] { mpPojos.getSecCode(), lastMpDate,
				mpPojos.getMpSrc(), VocabularyConsts.Blank, mpPojos.getIssueMode(), mpPojos.getC_KXD() };
		matchConds.add(eachValue);
		if (valueMpDao == null) {
			valueMpDao = new AdmValueMpDao(getDbConn());
		}
		// With a recent traded quote, its description becomes "停牌交易" plus its date, and the "flag"
		// entry tells calculateSecValueMP to price it with the FX factor.
		if (lastMpDate != null) {
			secMkt = SecMpHandler.getInstance().getLastMpSecMkt(getDbConn(),
					mpPojos.getSecCode(), lastMpDate, accDate, port,
					mpPojos.getMpSrc());// 获取最近行情日的行情
		}
		if (secMkt != null) {
			HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
			secMkt.setC_DESC("停牌交易"
					.concat(YssFun.formatDate(secMkt.getD_MKT())));
			secMktMap.put(mpPojos.getSecCode() + '-' + mpPojos.getIssueMode(),
					secMkt);
			secMktMap.put("flag", secMkt);
			return secMktMap;
		} else {
			// Otherwise it returns whatever private quotes the DAO finds for the last date,
			// without a flag.
			HashMap<String, SecMkt> privateSecMkt = valueMpDao.privateSecMkt(
					matchConds, port);
			return privateSecMkt;
		}
	}

	/**
	 * 设置行情源日期:正常交易的取行情日期,否则取估值日之前最近的取价日期,没有时取估值日
	 *
	 * @param secList
	 * @throws Exception
	 */
	private void getHyyrqDate(List<MarketPricePojo> secList, String port,
			Date accDate, HashMap<String, ValPlan> valueMethods)
			throws Exception {
		for (MarketPricePojo mpPojo : secList) {
			// Normal-trade rows use their price date. Others use the latest quote-source date
			// saved before accDate, or accDate itself; this relies on pricing having set every
			// description.
			if (mpPojo.getSuspension().contains("正常交易")) {
				mpPojo.setHqyrq(mpPojo.getMpDate());
				continue;
			}
			Date latestDate = latestHqyDate(port, accDate, mpPojo);
			if (latestDate != null) {
				mpPojo.setHqyrq(latestDate);
				continue;
			}
			mpPojo.setHqyrq(accDate);
		}
	}

	/**
	 * 获取当前产品当前证券品种,在当前估值日之前的,取得最大的取价日期.
	 *
	 * @param port
	 * @param accDate
	 * @param mpPojo
	 * @return 最近的取价日期,没有时为null
	 */
	private Date latestHqyDate(String port, Date accDate,
			MarketPricePojo mpPojo) throws Exception {
		Date latestDate = null;

		PreparedStatement pstmt = null;
		String sql = null;
		ResultSet rs = null;
		try {

			// Reads the latest D_HQYRQ among type P rows saved before accDate; ROWNUM keeps one
			// row.
			sql = 
					"SELECT D_HQYRQ" + 
					" FROM (select D_HQYRQ" + 
					" FROM T_D_AI_VAL_PR T where T.C_PORT_CODE = ? AND T.C_VAL_PR_CODE" +
					" = ? AND T.D_VAL_ACCT < ? AND T.C_PR_TYPE = 'P' ORDER" +
					" BY D_HQYRQ DESC) WHERE ROWNUM = 1 ";
			Connection conn = getDbConn();
			pstmt =
					QueryRunner.preparedStatement(conn,
							sql, new Object[] {port, mpPojo.getSecCode(),
							accDate});
			rs = pstmt.executeQuery();
			while (rs.next()) {
				latestDate = new Date();
				latestDate = rs.getDate(1);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}

		return latestDate;
	}

	/**
	 * <p>
	 * Description: 查询证券在行情日期的公开行情（IN、OU、OU_HB）的行情日期
	 * </p>
	 * 
	 * @param port
	 *            组合代码
	 * @param mpPojo
	 *            当前证券的行情
	 * @return 行情日期集合
	 * @throws Exception
	 */
	private List<SecMkt> hqyrqPublicSecMkt(String port, MarketPricePojo mpPojo) throws Exception {
		List<SecMkt> listSecMkt = new ArrayList<SecMkt>();
		PreparedStatement pstmt = null;
		String sql = null;
		ResultSet rs = null;
		SecMkt secMkt = null;
		try {
			// Returns the dates of IN, OU or OU_HB class quotes exactly on the holding's price
			// date.
			sql = " SELECT A.D_MKT FROM T_D_MP_SEC_MKT A" + " WHERE A.C_SEC_CODE = ? AND A.D_MKT = ? " + " AND A.C_MKT_CLS IN ('IN', 'OU','OU_HB')" + " AND A.N_CHECK_STATE = 1" + " order by A.D_MKT desc";
			Connection conn = this.getDbConn();
			pstmt = QueryRunner.preparedStatement(conn, sql, new Object[]{mpPojo.getSecCode(), mpPojo.getMpDate()});
			rs = pstmt.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setD_MKT(rs.getDate(1).toString());
				listSecMkt.add(secMkt);
			}
			return listSecMkt;
		} catch (Exception ex) {
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}

	/**
	 * <p>
	 * Description: 判断证券在估值日是否存在估值方案行情来源的行情
	 * </p>
	 * 
	 * @param matchedValPlan
	 *            ValPlan 估值方案对象
	 * @param mpPojo
	 *            MarketPricePojo 行情对象
	 * @param accDate
	 *            java.util.Date 估值日期
	 * @return boolean true表示存在可取行情，反之不存在可取行情
	 * @throws Exception
	 */
	private boolean checkMpZQHQ(ValPlan matchedValPlan, MarketPricePojo mpPojo, Date accDate) throws Exception {
		// 是否存在可取行情
		boolean isExists = false;

		// 节假日代码
		String holidayCode = HolidaysAide.getHolidaysCode(mpPojo.getMarket());
		// 当节假日代码为空时,则给个CN默认值
		if (holidayCode == null || holidayCode.trim().length() == 0) {
			// Returns true when a checked quote from the replacement source C_HQLY_CODE exists on
			// accDate. For PLAT_CM it also checks the linked target security; errors yield false.
			holidayCode = "CN";
		}

		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		try {
			sql = "SELECT 1 FROM T_D_MP_SEC_MKT A " 
					+ " WHERE A.C_SEC_CODE = ? " 
					+ " AND A.D_MKT = ? " 
					+ " AND A.C_DV_PLAT = ? " 
					+ " AND A.N_CHECK_STATE = 1";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			pst.setString(3, matchedValPlan.getC_HQLY_CODE());
			res = pst.executeQuery();
			if (res.next()) {
				isExists = true;
			}
			if(!isExists){
				// 行情来源为PLAT_CM时，再查目标证券的行情
				if("PLAT_CM".equals(matchedValPlan.getC_HQLY_CODE())){
					// The first statement is closed before the second query reuses the variables.
					DbFun.closeResultSetFinal(res);
					DbFun.closeStatementFinal(pst);
					sql = "SELECT 1 FROM T_D_MP_SEC_MKT WHERE C_SEC_CODE = " +
							"(SELECT B.C_SEC_CODE FROM " +
							"T_P_SV_SEC_BASE A, T_P_SV_SEC_BASE B " +
							"WHERE A.C_SEC_CODE_TRG = B.C_SEC_CODE AND A.C_SEC_CODE = ? AND A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1)" +
							" AND D_MKT = ? AND C_DV_PLAT = ? AND N_CHECK_STATE = 1";
					pst = this.getDbConn().prepareStatement(sql);
					pst.setString(1, mpPojo.getSecCode());
					pst.setDate(2, DbFun.sqlDate(accDate));
					pst.setString(3, matchedValPlan.getC_HQLY_CODE());
					res = pst.executeQuery();
					if (res.next()) {
						isExists = true;
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return isExists;
	}

	/**
	 * <p>
	 * Description: 证券品种类别为PORT_A时，将行情价格置0并按成本估值处理
	 * </p>
	 * 
	 * @param secList
	 */
	private void adjustLofValueMP(List<MarketPricePojo> secList) {
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secBase = null;
		for (MarketPricePojo mpPojo : secList) {
			// Securities whose class is PORT_A get price 0 and the cost-valuation description.
			secBase = secBaseCache.getCacheByKey(mpPojo.getSecCode());
			// LOF基金
			if ("PORT_A".equals(secBase.getC_SEC_VAR_CLS())) {
				mpPojo.setPrice(0.0);
				mpPojo.setSuspension("\u6210\u672c\u4f30\u503c");//停牌状态处理为成本估值
			}
		}
	}

	// 节假日行情的证券优先取私有行情，其余取公开行情
	private HashMap<String, SecMkt> getSecMktByValuePlan(List<MarketPricePojo> mpPojos, String port, Boolean isPub, boolean isEtfPort) throws SQLException {
		HashMap<String, SecMkt> secMktMap = new HashMap<String, SecMkt>();
		// Both queries also fill the run cache. The private quotes come from calls with isEtfPort
		// false.
		HashMap<String, SecMkt> publicSecMkt = this.getsecMktByPubOrNot(mpPojos, port, true, isEtfPort);
		HashMap<String, SecMkt> privateSecMkt = this.getsecMktByPubOrNot(mpPojos, port, false, false);
		for (MarketPricePojo mpPojo : mpPojos) {
			// Only HOLIDAY_MP holdings take private quotes, and clearing the tag leaves their
			// description null for later rules.
			if ("HOLIDAY_MP".equals(mpPojo.getSuspension())) {
				mpPojo.setSuspension(null);
				if (privateSecMkt.containsKey(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode())) {
					secMktMap.put(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode(), privateSecMkt.get(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode()));
					privateSecMkt.remove(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode());
					if (publicSecMkt.containsKey(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode())) {
						publicSecMkt.remove(mpPojo.getSecCode() + "-" + mpPojo.getIssueMode());
					}
				}
			}
		}
		secMktMap.putAll(publicSecMkt);

		return secMktMap;
	}

	/**
	 * <p>
	 * Description: 获取 流动性折扣率
	 * </p>
	 * 
	 * @param nslMpPojo
	 *            行情对象
	 * @param accDate
	 *            估值日期
	 * @param disSrcCode
	 *            折扣率来源平台
	 * @return 折扣率
	 * @throws SQLException
	 */
	private double getDiscountRate(MarketPricePojo nslMpPojo, Date accDate, String disSrcCode) throws SQLException {
		double price = 0;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		// Takes the latest discount on or before accDate from the source, only when a lock-up with
		// the same sale end exists for the port and issue mode. Z_H sorts as H_Z when dates tie.
		sql = " SELECT N_DIS_RATE FROM (" 
				+ "SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF, N_DIS_RATE FROM T_D_MP_DISCOUNT A" 
				+ " WHERE A.D_VAL_ACCT <= ? " 
				+ " AND A.C_SEC_CODE = ? AND A.C_DV_PLAT = ?" 
				+ " AND A.N_CHECK_STATE = 1" 
				+ " AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_LOCK B" 
				+ " WHERE B.C_SEC_CODE = A.C_SEC_CODE" 
				+ " AND B.C_PORT_CODE = ?" 
				+ " AND B.C_DV_ISSUE_MODE = ?" 
				+ " AND A.D_END_SALE = B.D_LOCK_END)" 
				+ " ORDER BY A.D_VAL_ACCT DESC, C_DATA_IDF ASC" 
				+ ") WHERE ROWNUM = 1";
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, nslMpPojo.getSecCode());
			pst.setString(3, disSrcCode);
			pst.setString(4, nslMpPojo.getPort());
			pst.setString(5, nslMpPojo.getIssueMode());
			rs = pst.executeQuery();
			while (rs.next()) {
				// Stored as a percentage: 25 becomes 0.25.
				price = YssD.div(rs.getDouble("N_DIS_RATE"), 100.0);
			}
		} catch (SQLException ex) {
			logger.log("\u83b7\u53d6\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return price;
	}

	public double getPriceByPojo(SecMkt secMkt, MarketPricePojo mpPojo) {
		setSecMktToMarketPrice(secMkt, mpPojo, mpPojo.getMpDate());
		// The holding's price date stands in for accDate in the holiday and factor test.
		return getMPOnValuePriceType(secMkt, mpPojo.getMpType(), mpPojo.getPriceFcr(), mpPojo.getMpDate(), mpPojo.getMarket(), mpPojo.getSuspension());
	}

	/**
	 * <p>
	 * Description: 检查组合有持仓的证券在估值日当天是否存在流动性折扣率，返回不存在折扣率的证券
	 * </p>
	 * 
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	public List<SecBase> valueMpLdxzk(String port, Date accDate) throws Exception {
		List<SecBase> secDataList = null;
		try {
			// Deletes saved rows, matches methods, records IPO_FIVE holdings per discount source,
			// then lists those missing a discount on accDate. Errors are logged and null is
			// returned.
			valueMpDao.deleteHistoryMP(accDate, port);
			List<MarketPricePojo> secList = valueMpDao.statsSecStock(port, accDate, true);
			if (secList == null || secList.isEmpty()) {
				return null;
			}
			HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
			matchValueMethods(secList, valueMethods, accDate, port);
			HashMap<String, List<String>> matchSecMap = getMatchMethodSecMap(secList, valueMethods);
			// 将匹配数据进行入关联表中
			SecGzzzTradeEntityOper tradeEntityOper = new SecGzzzTradeEntityOper(port, accDate);
			tradeEntityOper.setDetailLog(detailLog);
			// Writes the source-to-code pairs into the helper table that getNotExistsDiscountSec
			// reads.
			tradeEntityOper.dzsxInsertTempTable(this.getDbConn(), matchSecMap);
			secDataList = getNotExistsDiscountSec(this.getDbConn(), port, accDate);

		} catch (Exception e) {
			logger.log("\u68c0\u67e5\u7ec4\u5408\u6709\u6301\u4ed3\u7684\u8bc1\u5238\u5728\u4f30\u503c\u65e5\u5f53\u5929\u7684\u662f\u5426\u5b58\u5728\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25!", e);
		}
		return secDataList;
	}

	/**
	 * <p>
	 * Description:获取估值方案匹配的证券集合
	 * </p>
	 * 
	 * @param mpList
	 * @param valueMethods
	 * @return
	 */
	private HashMap<String, List<String>> getMatchMethodSecMap(List<MarketPricePojo> mpList, HashMap<String, ValPlan> valueMethods) {
		HashMap<String, List<String>> matchSecMap = new HashMap<String, List<String>>();
		Iterator<MarketPricePojo> mpPojoIterator = mpList.iterator();
		List<String> secList = null;
		while (mpPojoIterator.hasNext()) {
			MarketPricePojo mpPojo = mpPojoIterator.next();
			// Same test as in divideMpListByTradeMode, including WSS_WS_DZSX, but the list is not
			// modified.
			if (mpPojo.getSecVariety().startsWith(VocabularyConsts.PRE_GP)
					&& (mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGK) || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_FGKXS)
							|| mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WX_LG) || mpPojo.getIssueMode().equals(TradeMarksConsts.WSS_WS_DZSX))) {
				ValPlan valPlan = getMatchedValPlan(mpPojo, valueMethods); // 对象匹配
				if (valPlan != null && "IPO_FIVE".equals(valPlan.getC_DV_ISSUE_IPO())) {
					if (matchSecMap.containsKey(valPlan.getC_DIS_CODE())) {
						matchSecMap.get((valPlan.getC_DIS_CODE())).add(mpPojo.getSecCode());
					} else {
						secList = new ArrayList<String>();
						secList.add(mpPojo.getSecCode());
						matchSecMap.put(valPlan.getC_DIS_CODE(), secList);
					}
				}
			}
		}
		return matchSecMap;
	}

	/**
	 * <p>
	 * Description: 获取没有匹配上流动性折扣率的证券
	 * </p>
	 * 
	 * @param conn
	 * @param port
	 * @param accDate
	 * @return
	 * @throws Exception 
	 */
	private List<SecBase> getNotExistsDiscountSec(Connection conn ,String port, Date accDate) throws Exception {
		List<SecBase> secBaseList = new ArrayList<SecBase>();
		SecBase secBase = null;
		VocCache vocCache = null;
		SecBaseCache secBaseCache = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Left-joins helper rows (C_VALUE1 platform, C_VALUE2 code) to discounts dated accDate.
		// Codes whose rate is missing or 0 are grouped, with their platforms joined by commas.
		sqlBuffer.append(" SELECT TO_CHAR( F_CONCAT_ARRAY( CAST (collect(C_VALUE1) AS VARTABLETYPE),',') ) C_VALUE1, C_VALUE2 FROM ( ");
		sqlBuffer.append(" SELECT C_VALUE1, C_VALUE2, NVL(B.N_DIS_RATE, 0) AS N_DIS_RATE");
		sqlBuffer.append(" FROM R_D_ACT_AIDE SEC");
		sqlBuffer.append(" LEFT JOIN (SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN");
		sqlBuffer.append(" 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF,");
		sqlBuffer.append(" A.N_DIS_RATE, A.C_SEC_CODE, A.C_DV_PLAT FROM T_D_MP_DISCOUNT A");
		sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_VAL_ACCT = ?) B");
		sqlBuffer.append(" ON  SEC.C_VALUE1 = B.C_DV_PLAT AND SEC.C_VALUE2 = B.C_SEC_CODE");
		sqlBuffer.append(" GROUP BY C_VALUE1, C_VALUE2, N_DIS_RATE )");
		sqlBuffer.append(" WHERE N_DIS_RATE = 0 GROUP BY C_VALUE2");

		try {
			 vocCache = (VocCache) CacheManager.getInstance().getCache(CacheGroup.VOC);
			 secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			 Object[] params = new Object[]{accDate};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while (rs.next()) {
				secBase = new SecBase();
				secBase.setC_PORT_CODE(port);
				secBase.setC_SEC_CODE(rs.getString("C_VALUE2"));
				secBase.setC_SEC_NAME(secBaseCache.getCacheByKey(rs.getString("C_VALUE2")).getC_SEC_NAME());
				secBase.setD_TO_LIST(accDate);
				if (rs.getString("C_VALUE1").contains(VocabularyConsts.comma)) {
					String[] ldxMpsrc = rs.getString("C_VALUE1").split(VocabularyConsts.comma);
					String desc = "";
					for (String mpSrc : ldxMpsrc) {
						desc = desc.concat(vocCache.getCacheByKey(mpSrc).getC_DV_NAME()).concat(VocabularyConsts.comma);
					}
					// The description is the comma-joined vocabulary names of the missing
					// platforms.
					desc = StringUtil.delLastSplitMark(desc, VocabularyConsts.comma);
					secBase.setC_DESC(desc);
				} else {
					secBase.setC_DESC(vocCache.getCacheByKey(rs.getString("C_VALUE1")).getC_DV_NAME());
				}
				secBaseList.add(secBase);
			}
		} catch (SQLException ex) {
			logger.log("\u6709\u6301\u4ed3\u7684\u8bc1\u5238\u5728\u4f30\u503c\u65e5\u5f53\u5929\u7684\u662f\u5426\u5b58\u5728\u6d41\u52a8\u6027\u6298\u6263\u7387\u5931\u8d25!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return secBaseList;
	}

	/**
	 * <p>
	 * Description: 获取估值日（含）之前最近一次LT类权益的除权日
	 * </p>
	 * 
	 * @param mpPojo
	 *            行情对象
	 * @param accDate
	 *            估值日期
	 * @param firstDate
	 *            查不到除权日时返回的默认日期
	 * @return 最近一次除权日，查不到时为firstDate
	 * @throws Exception
	 */
	private Date getNearestExrDate(MarketPricePojo mpPojo, Date accDate, Date firstDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet res = null;
		String sql = "";
		Date d = firstDate;
		try {
			// Latest checked LT-class ex-date on or before accDate; the default is kept when none
			// exists or the query fails.
			sql = " select d_exr from (select a.d_exr from T_D_MP_SEC_EQU a " + " where a.c_sec_code = ? " + " and a.d_exr <= ?" + " and a.c_equ_cls='LT' " + " and a.n_check_state = 1" + " order by a.d_exr desc) " + " where rownum = 1 ";
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, mpPojo.getSecCode());
			pst.setDate(2, DbFun.sqlDate(accDate));
			res = pst.executeQuery();
			if (res.next()) {
				d = res.getDate("D_EXR");
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
		}
		return d;
	}

	/**
	 * <p>
	 * Description: 按估值方案的停牌起始日期类型检查证券，起始日期之后发行、上市或起息的返回false
	 * </p>
	 * 
	 * @param matchedValPlan
	 * @param mpPojo
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private boolean checkQsrq(ValPlan matchedValPlan, MarketPricePojo mpPojo, Date accDate) throws Exception {
		Date qsDate = null; // 起始日期
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase sec = secCache.getCacheByKey(mpPojo.getSecCode());
		if ("DT_NATURAL".equals(matchedValPlan.getC_DATE_TYPE())) {
			// The window start is N_LXTS natural days back, or working days back on the security's
			// market.
			qsDate = DateUtil.nextDay(accDate, -matchedValPlan.getN_LXTS());
		} else {
			qsDate = HolidaysAide.getWorkDay(accDate, -matchedValPlan.getN_LXTS(), sec.getC_MKT_CODE());
		}

		try {
			// 自发行日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_ISSUE") && (matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ") || matchedValPlan.getC_SEC_VAR_CODE().startsWith("LC") || matchedValPlan.getC_SEC_VAR_CODE().startsWith("JJ"))) {
				// The issue rule (ZQ, LC, JJ) fails when listing falls after the window start. The
				// listing rule (not LC or JJ) also fails bonds whose last LT ex-date is too
				// recent. The accrual rule (ZQ) compares D_AI_BEGIN.
				if (sec.getD_TO_LIST().after(qsDate)) {
					return false;
				}
			}
			// 自上市日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_LIST") && (!matchedValPlan.getC_SEC_VAR_CODE().startsWith("LC") && !matchedValPlan.getC_SEC_VAR_CODE().startsWith("JJ"))) {
				if ((matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ") && isAfterLtDate(sec.getC_SEC_CODE(), qsDate, accDate)) || sec.getD_TO_LIST().after(qsDate)) {
					return false;
				}
			}
			// 自起息日起不活跃
			if (matchedValPlan.getC_TSQSRQ_TYPE().contains("INACTIVE_SINCE_INTACCR") && matchedValPlan.getC_SEC_VAR_CODE().startsWith("ZQ")) {
				if (DateUtil.stringtoDate(sec.getD_AI_BEGIN(), "yyyy-MM-dd").after(qsDate)) {
					return false;
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}

		// Errors are logged and treated as passing.
		return true;

	}

	/**
	 * <p>
	 * Description: 判断证券最近一次LT除权日的前一日是否晚于起始日期，无除权日时也返回true
	 * </p>
	 * 
	 * @param secCode
	 * @param qsDate
	 * @param accDate
	 * @return
	 */
	private boolean isAfterLtDate(String secCode, Date qsDate, Date accDate) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String sql = "";
		try {
			// MAX always yields one row, so no LT ex-date gives NULL, no row, and true. With
			// qsDate the 10th, an ex-date of the 11th gives 10 ≤ 10, so false.
			sql = " select 1 from  (select Max(t.d_exr)  as d_exr from T_D_MP_SEC_EQU t"
					+ " where c_sec_code = ? "
					+ " and t.d_exr <= ?"
					+ " and  t.c_equ_cls ='LT' "
					+ " and t.n_check_state ='1'"
					+ " ) where  d_exr -1  <= ? ";
			pstmt = this.getDbConn().prepareStatement(sql);
			pstmt.setString(1, secCode);
			pstmt.setDate(2, DbFun.sqlDate(accDate));
			pstmt.setDate(3, DbFun.sqlDate(qsDate));
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				return true;
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			return true;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
		return false;
	}

	/**
	 * <p>
	 * Description: 证券列表中没有Au9995 SGEX时，添加该黄金现货的行情对象
	 * </p>
	 * 
	 * @param secList
	 */
	private void addAu9995(List<MarketPricePojo> secList) {
		List<String> secCodeList = new ArrayList<String>();
		for (MarketPricePojo marketPricePojo : secList) {

			secCodeList.add(marketPricePojo.getSecCode());
		}
		// The gold spot row uses a price factor of 0, which the pricing code treats as 1.
		if (!secCodeList.contains("Au9995 SGEX")) {
			MarketPricePojo mpPojo = new MarketPricePojo();
			mpPojo.setPort("159934");
			mpPojo.setSecCode("Au9995 SGEX");
			mpPojo.setMarket("SGEX");
			mpPojo.setSecVariety("XH_SP");
			mpPojo.setAiMod("");
			mpPojo.setIssueMode("SS");
			mpPojo.setInvestClass("IC_TD");
			mpPojo.setParentVariety("XH");
			mpPojo.setContractMultiplier(1.0);
			mpPojo.setPriceFcr(0.0);
			mpPojo.setSecSOLDBACK(VocabularyConsts.NOSOLDBACT_TIME);
			mpPojo.setTransType("");
			mpPojo.setAccountType("' '");
			secList.add(mpPojo);
		}
	}

	
	/**
	 * 插入还回证券
	 * @param port
	 * @param accDate
	 * @throws Exception 
	 */
	public void insertZqhs(String port, Date accDate) throws Exception {
		List<MarketPricePojo> secList = null;
		secList = valueMpDao.statsSoldBackSecStock(port, accDate);
		if(secList == null || secList.isEmpty())
			return;
		
		
		PreparedStatement pst = null;
		String sql = null;
		
		//预备工作：删除T_D_OD_SOLDBACK
		sql = "delete t_d_od_soldback a where a.c_port_code = ?";
		// Deletes all rows for the port before methods are checked, so a port with holdings but no
		// methods ends up with none.
		pst = this.getDbConn().prepareStatement(sql);
		pst.setString(1, port);
		pst.executeUpdate();
		
		for (MarketPricePojo mpPojo : secList) {
			// Marks each holding as in the soldback period so keys match methods configured for
			// that period.
			mpPojo.setSecSOLDBACK(VocabularyConsts.SOLDBACT_TIME);
		}
		
		HashMap<String, ValPlan> valueMethods = queryValueMethods(port, accDate);
		if(valueMethods == null)
			return;
		
		DBUtils.cleanUp(pst);
		pst = null;
		try {
			sql = "insert into t_d_od_soldback(c_port_code," +
					"c_dta_code," +
					"c_dv_issue_mode," +
					"c_dv_invest_cls," +
					"c_sec_code," +
					"c_sec_var_code," +
					"c_mkt_code," +
					"c_dv_val_price," +
					"n_price_digit," +
					"c_update_by," +
					"c_update_time," +
					"c_check_by," +
					"c_check_time)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pst = this.getDbConn().prepareStatement(sql);
			
			for (MarketPricePojo mpPojo : secList) {
				// Holdings without a matched method are left out of the batch.
				ValPlan matchedValPlan = getMatchedValPlan(mpPojo, valueMethods);
				if(matchedValPlan == null)
					continue;
				
				pst.setString(1, port);
				pst.setString(2, mpPojo.getDtaCode());
				pst.setString(3, mpPojo.getIssueMode());
				pst.setString(4, mpPojo.getInvestClass());
				pst.setString(5, mpPojo.getSecCode());
				pst.setString(6, mpPojo.getSecVariety());
				pst.setString(7, mpPojo.getMarket());
				pst.setString(8, matchedValPlan.getC_DV_VAL_PRICE());
				pst.setDouble(9, matchedValPlan.getN_PRICE_DIGIT());
				pst.setString(10, ContextFactory.getContext().getUserCode());
				pst.setString(11, YssFun.formatDatetime(new Date()));
				pst.setString(12, ContextFactory.getContext().getUserCode());
				pst.setString(13, YssFun.formatDatetime(new Date()));
				
				pst.addBatch();
			}
			
			pst.executeBatch();
			
		} catch (SQLException e) {
			logger.log("估值汇率行情处理：插入证券的估值行情数据失败", e);
			throw e;
		} finally {
			if(pst != null){
				pst.clearBatch();
				DBUtils.cleanUp(pst);
			}
		}
	}
	
	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	/**
	 * 把公共行情和私有行情放置到map中
	 * @param eachPojo
	 * @param secMkt
	 * @param keyParam
	 * @param type
	 */
	private void putLastMpDateByPubPrMkt(MarketPricePojo eachPojo, SecMkt secMkt, String keyParam, String type){
		try {
			String key = "";
			// The PR branch with a holding uses key port|code|issue|invest followed directly by
			// the date. With a quote, the description is the key and is parsed into five
			// Blank-separated parts.
			if("PR".equals(type)){ //私有行情是主键有一个
				if(eachPojo != null){
					key = eachPojo.getPort() + VocabularyConsts.JointSymbol + 
							eachPojo.getSecCode() + VocabularyConsts.JointSymbol + 
							eachPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
							eachPojo.getInvestClass() + YssFun.formatDate(eachPojo.getMpDate());
					if(!lastMarketMpMap.containsKey(key))
						lastMarketMpMap.put(key, eachPojo);
				}
				if(secMkt != null){
					key = secMkt.getC_DESC();
					if(!lastMarketMpMap.containsKey(key))
						if(key.contains(VocabularyConsts.Blank)){
							MarketPricePojo mpPojo = new MarketPricePojo();
							mpPojo.setPort(key.split(VocabularyConsts.Blank)[0]);
							mpPojo.setSecCode(key.split(VocabularyConsts.Blank)[1]);
							mpPojo.setIssueMode(key.split(VocabularyConsts.Blank)[2]);
							mpPojo.setInvestClass(key.split(VocabularyConsts.Blank)[3]);
							mpPojo.setMpDate(YssFun.toDate(key.split(VocabularyConsts.Blank)[4]));
							lastMarketMpMap.put(key, mpPojo);
						}
				}
			}
			if(secMkt != null && "PUB".equals(type)){//公共行情有多个key,根据品种和股东代码有一个
				if(!StringUtil.IsNullOrEmptyT(keyParam)){		//有股东代码
					// The PUB key is the text before the first "-" of keyParam, or code|platform
					// when keyParam is empty, followed by the quote date.
					key = keyParam.contains("-") ? keyParam.substring(0, keyParam.indexOf("-")) : "";
					key = key + VocabularyConsts.JointSymbol;
				}else{			//没有股东代码
					key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
							secMkt.getC_DV_PLAT();
				}
				key = key + YssFun.formatDate(secMkt.getD_MKT());
				if( !lastMarketMpMap.containsKey(key))
					lastMarketMpMap.put(key, secMkt);
				
			}
		} catch (Exception ex) {
			logger.log("公共行情和私有行情放置到map");
		}
	}
	
	/**
	 * 从map中取私有行情或公共行情对象
	 * 没有则返回null
	 * 
	 * @param port
	 * @param mpPojo
	 * @param mpType
	 * @param accDate
	 * @return
	 * @throws SQLException 
	 */
	private Object getLastMpDateByPubPrMkt(String port, MarketPricePojo mpPojo, String mpType,  Date accDate) throws SQLException {
		Object obj = null;
		String key = "";
		try {
			if( mpPojo == null )
				return obj;
			
			// A PR lookup uses port|code|issue|invest without a date; a PUB lookup uses
			// code|source|accDate.
			if(mpPojo != null && "PR".equals(mpType)){
				key = port + VocabularyConsts.JointSymbol + 
						mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
						mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
						mpPojo.getInvestClass();
				if( lastMarketMpMap.containsKey( key ) ){		//有直接把私有行情返回
					return lastMarketMpMap.get(key);
				}
			}
			if(mpPojo != null && "PUB".equals(mpType)){
				key = mpPojo.getSecCode() + VocabularyConsts.JointSymbol + 
						mpPojo.getMpSrc() + VocabularyConsts.JointSymbol +
						YssFun.formatDate(accDate);
				if( !lastMarketMpMap.containsKey(key) )
					return obj;
				return lastMarketMpMap.get(key);
			}
		} catch (Exception e) {
			logger.log("获取公共行情或私有行情对象出错");
		}
		return obj;
	}
	
	/**
	 * 得到私有行情中最后一个行情的日期
	 * 不为空，返回最后一条行情
	 * 为空,直接查询sql,返回最近一条行情的日期，行情对象里面日期为接口调用日期
	 * @param port
	 * @param mpPojo
	 * @param accDate
	 * @param issueMode 当股东代码为空时，不用
	 * @return
	 */
	private Date getLastMpDateByPrMkt(String port, MarketPricePojo mpPojo, Date accDate, String issueMode) {
		Date lastMpDate = null;
		try {
			if( mpPojo == null )
				return lastMpDate;
			
			String key = port + VocabularyConsts.JointSymbol + 
					mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
					mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
					mpPojo.getInvestClass();
			
			if( lastMarketMpMap.containsKey( key ) ){		//有直接把私有行情返回
				Object cached = lastMarketMpMap.get(key);
				// A cached entry may be a quote or a pojo; both give a date.
				if (cached instanceof SecMkt) {
					lastMpDate = YssFun.toDate(((SecMkt) cached).getD_MKT());
				} else if (cached instanceof MarketPricePojo) {
					lastMpDate = ((MarketPricePojo) cached).getMpDate();
				}
			}
			// On a miss or null date the database is queried: getLastPrMpDate when issueMode is
			// blank, getLastPrDate otherwise. The result is cached, even when null.
			if( lastMpDate == null ){
				//用现存量关联行情表取最近一次行情的日期且行情数据正确
				if( StringUtil.IsNullOrEmptyT( issueMode ) ){
					lastMpDate =  SecMpHandler.getInstance().getLastPrMpDate(getDbConn(), mpPojo.getSecCode(), accDate, port);
				}else{
					lastMpDate =  SecMpHandler.getInstance().getLastPrDate(getDbConn(), mpPojo.getSecCode(), accDate, port, issueMode);
				}
				//拿到日期后最放置到MAP中
				MarketPricePojo mpPojoC = new MarketPricePojo();
				mpPojoC.setPort(port);
				mpPojoC.setSecCode(mpPojo.getSecCode());
				mpPojoC.setIssueMode(mpPojo.getIssueMode());
				mpPojoC.setInvestClass(mpPojo.getInvestClass());
				mpPojoC.setMpDate(lastMpDate);
				key = port + VocabularyConsts.JointSymbol + 
						mpPojo.getSecCode() + VocabularyConsts.JointSymbol +
						mpPojo.getIssueMode() + VocabularyConsts.JointSymbol + 
						mpPojo.getInvestClass();
				lastMarketMpMap.put(key, mpPojoC);
			}
				
		} catch (Exception ex) {
			lastMpDate = null;
		}
		return lastMpDate;
	}
	
	/**
	 * 从公共行情取最后一天有正确行情数据的日期
	 * 不为空，直接返回
	 * 为空，返回最近一天有正确行情数据的日期，并放置到map中
	 * @param port
	 * @param secMkt
	 * @param accDate
	 * @return
	 */
	private Date getLastMpDateByPubMkt(String port, SecMkt secMkt,  Date accDate) {
		Date lastMpDate = null;
		try {
			//用主键判断行情是否已经从数据库中取出
			if( secMkt == null )
				return lastMpDate;
			
			// Key code|platform|accDate. On a miss the public quote is fetched with factor 1.0 and
			// its date is cached.
			String key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
					secMkt.getC_DV_PLAT() + VocabularyConsts.JointSymbol +
					YssFun.formatDate(accDate);
			
			//1、若存在在MAP中返回直接行情中日期
			if( lastMarketMpMap.containsKey( key ) ){
				lastMpDate = YssFun.toDate(((SecMkt) lastMarketMpMap.get(key)).getD_MKT());
			}
			if( lastMpDate != null ){
				return lastMpDate;
			}
			
			//2、得到公共行情数据，获取行情对象的日期
			SecMkt secMktTemp = SecMpHandler.getInstance().getMpSecMkt(getDbConn(), secMkt.getC_SEC_CODE(), accDate, 
					secMkt.getC_DV_PLAT(), port, 1.0);
			if( secMktTemp != null ){
				key = secMkt.getC_SEC_CODE() + VocabularyConsts.JointSymbol + 
						secMkt.getC_DV_PLAT() + VocabularyConsts.JointSymbol +
						YssFun.formatDate(accDate);
				//放置进入map中去
				lastMarketMpMap.put(key, YssFun.toDate(secMktTemp.getD_MKT()));
			}
			return YssFun.toDate(secMktTemp.getD_MKT());
		} catch (Exception ex) {
			lastMpDate = null;
		}
		return lastMpDate;
	}
	
	/**
	 * 当天估值报表要遍历的行情拉出MAP
	 * 这里的行情日期已经是最近一天有行情数据的日期了，不需要去用SQL去找该日期
	 * @param secList
	 */
	private void putLastPubMktMap(List<MarketPricePojo> secList){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SecMkt secMkt = new SecMkt();
		try {
			String key = "";
			String sql = "SELECT C_SEC_CODE, D_MKT, C_DV_PLAT, N_PRICE_CLOSE " + 
					" FROM T_D_MP_SEC_MKT MKT" +
					" JOIN R_D_ACT_AIDE AIDE ON MKT.C_SEC_CODE = AIDE.C_VALUE1" +
					" WHERE D_MKT = ?" +
					" AND N_CHECK_STATE = 1 ";

			List<Object[]> matchConds = new ArrayList<Object[]>();
			// Each pair (code, accDate) fills slots 0 and 1 of a five-slot row for the helper
			// table, which is cleared first.
			for (MarketPricePojo mpPojo : secList) {		//规则表的日期字段和证券字段定义了，所以插入都正确
				Object[] eachValue = new Object[5];
				eachValue[0] = mpPojo.getSecCode();
				eachValue[1] = accDate;
				matchConds.add(eachValue);
			}
			// Requires the accDate field to be set, which is why valueMPOper calls setAccDate
			// first.
			TempTableUtil.deleteActAideTable(getDbConn());
			TempTableUtil.insertActAideTable(getDbConn(), matchConds);
			
			pstmt = getDbConn().prepareStatement(sql);
			pstmt.setDate(1, YssFun.toSqlDate(accDate));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				secMkt = new SecMkt();
				secMkt.setD_MKT(rs.getString("D_MKT"));
				secMkt.setN_PRICE_CLOSE(rs.getString("N_PRICE_CLOSE"));
				secMkt.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
				secMkt.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				
				// Every checked quote on accDate for the held codes is cached under
				// code|platform|date, the key getMathcheTpValPlan probes.
				key = rs.getString("C_SEC_CODE") + VocabularyConsts.JointSymbol + 
						rs.getString("C_DV_PLAT") + VocabularyConsts.JointSymbol +
						YssFun.formatDate(rs.getString("D_MKT"));
				lastMarketMpMap.put(key, secMkt);
			}
			
		} catch (Exception ex) {
			logger.log("当天估值公共行情获取出错", ex);
		}
		finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}
}
