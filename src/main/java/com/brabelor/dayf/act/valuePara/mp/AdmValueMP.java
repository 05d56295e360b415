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
import java.util.Set;

public class AdmValueMP extends BaseAct {

	private List<ValPlan> valPlans = new ArrayList<ValPlan>();
	private HashMap<String, List<NewLock>> nlDataMap = null;
	private AdmValueMpDao valueMpDao = null;
	private String suspension = "";
	public AdmPortActParams actParams = null;
	public MarketPricePojo temppojo = null;
	public HashMap<String, List<String>> secMpSrcMap = new HashMap<String, List<String>>();

	/** 上一交易日数据集合 */
	private HashMap<String, Object> lastMarketMpMap = new HashMap<String, Object>();

	private Date accDate = null;

	/**
	 * 初始化 所需的数据库操作类
	 */
	public void initValueMpOper() {
		// Clearing nlDataMap here forces it to be rebuilt for the next run.
		valueMpDao = new AdmValueMpDao(getDbConn());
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
		try {
			// The map is cleared on every call because one instance can serve several runs.
			this.lastMarketMpMap.clear();
			// 初始化所需要的数据
			if (this.actParams == null) {
				// Params are built only on the first call and are reused on later calls of this
				// instance.
				this.actParams = new AdmPortActParams(port, accDate);
				this.actParams.setDbConn(getDbConn());
				this.actParams.initActParams();
			}

			this.setAccDate(accDate);

			// 删除历史的市场行情数据
			this.valueMpDao.deleteHistoryMP(accDate, port);
			boolean isEtfPort = ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF);
			// 获取证券库存数据集合
			List<MarketPricePojo> secList = this.valueMpDao.statsSecStock(port, accDate, true);
			// ETF基金补充前一日有库存而当日没有的证券
			if (isEtfPort) {
				List<String> secCodeList = new ArrayList<String>();
				List<MarketPricePojo> prevSecList = this.valueMpDao.statsSecStock(port, YssFun.addDay(accDate, -1), false);
				for (MarketPricePojo marketPricePojo : secList) {
					secCodeList.add(marketPricePojo.getSecCode());
				}
				for (MarketPricePojo marketPricePojo : prevSecList) {
					// ETF portfolios also value securities held on the previous calendar day but
					// not today, unless checkHandleVarPrExists reports a record for today. This is
					// one calendar day back, not one trading day.
					if (!secCodeList.contains(marketPricePojo.getSecCode()) && !this.valueMpDao.checkHandleVarPrExists(marketPricePojo, accDate)) {
						secList.add(marketPricePojo);
					}
				}
			}

			List<MarketPricePojo> secNoCBList = this.valueMpDao.statsNoCBSecStock(port, accDate);

			// 合并两次查询的结果
			if (secList == null && secNoCBList != null) {
				secList = secNoCBList;
			} else if (secList != null && secNoCBList != null) {
				secList.addAll(secNoCBList);
			}

			List<MarketPricePojo> qzWithoutGpList = this.valueMpDao.qzWithoutTagStock(port, accDate);

			// 只加入尚未在列表中的证券
			Set<String> secCodeSet = new HashSet<>();
			// qzWithoutTagStock rows are added only for codes not already present. secNoCBList
			// rows were appended earlier without this check.
			for (MarketPricePojo marketPricePojo : secList) {
				secCodeSet.add(marketPricePojo.getSecCode());
			}
			for (MarketPricePojo marketPricePojo : qzWithoutGpList) {
				if (!secCodeSet.contains(marketPricePojo.getSecCode())) {
					secList.add(marketPricePojo);
				}
			}
			secCodeSet.clear();

			// The earlier deleteHistoryMP has already run, so an empty list leaves no market price
			// rows for this port and date.
			if (secList == null || secList.isEmpty()) {
				// 组合没有需要评估的证券数量信息 直接退出
				return;
			}
			for (MarketPricePojo mpPojo : secList) {
				// A SOLDBACT_TIME flag is normalised to NOSOLDBACT_TIME before valuation methods
				// are matched.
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
				MarketPricePojo secPojo = null;
				MarketPricePojo secPojoOut = null;
				List<MarketPricePojo> listOut = new ArrayList<MarketPricePojo>();
				double assetValue = 0;
				double assetShare = 0;
				double dwjz = 0d;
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
				Port portCode = portCache.getCacheByKey(port);
				// 判断是否半年末 或者 年末
				boolean dateFlag = (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31)
						|| (YssFun.getMonth(accDate) == 6 && YssFun.getDay(accDate) == 30);
				if (!dateFlag && (actParams.actSummaryParams.get("LJ_PL_JZHQ") != null && actParams.actSummaryParams.get("LJ_PL_JZHQ").equals(VocabularyConsts.ZHEN))) {
					dateFlag = (YssFun.getMonth(accDate) == 3 && YssFun.getDay(accDate) == 31) || (YssFun.getMonth(accDate) == 9 && YssFun.getDay(accDate) == 30);
				}
				boolean isSecMktWorkDay = this.valueMpDao.isSecMktWorkDay(targetPort, accDate);
				// The linked price is fetched when any of these hold: the day is a workday on the
				// portfolio's holiday calendar, it is a workday on the target's security market,
				// or it is a period end. Otherwise secPojo and listOut stay empty and secList
				// keeps its calculated prices.
				if (HolidaysAide.isWorkDay(accDate, portCode.getC_HDAY_CODE()) || isSecMktWorkDay || dateFlag) {
					// 取对应ETF组合的行情。
					secPojo = this.valueMpDao.getDwjjMpETF(port, accDate, targetPort, dateFlag);
					// 行情价格为0时取单位净值
					if (secPojo.getBuyPrice() == 0) {
						secPojo.setBuyPrice(dwjz);
					}
					// 取 ETF代码 OTC 的证券信息 并判断存在性
					SecBase secOut = ActUtil.getSecBase(targetPort + " OTC");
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
				this.adjustLofValueMP(secList);
			}

			// 数据集合保存到数据库
			this.saveList(secList, port, accDate);

		} catch (Exception e) {
			// The failure is logged and rethrown, so the caller's transaction handling still
			// applies.
			logger.log("估值汇率行情处理： " + "处理普通证券行情和债券的行情失败", e);
			throw e;
		}
	}

	/**
	 * 获取风险资产报告行情数据
	 */
	public List<MarketPricePojo> valueMPOperForRiskAssetReport(String port, Date accDate, HashMap<String, String> actSummaryParams) throws Exception {
		// Read-only variant: it neither deletes nor saves. It skips the ETF carry-over, the no-CB
		// list, quarter-end dates and the OTC replacement, and it returns null when nothing is
		// held.
		try {
			String isAdjustLofA = actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
			String bhyqj = actSummaryParams.get("AO_ZQ_BHYQJ_HQ");
			String targetPort = actSummaryParams.get("LJ_YS_001");
			AdmValueMpDao admValueMpDao = new AdmValueMpDao(this.getDbConn());
			List<MarketPricePojo> secList = admValueMpDao.statsSecStock(port, accDate, false);
			secList.addAll(admValueMpDao.qzWithoutTagStock(port, accDate));

			if (secList == null || secList.isEmpty()) {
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

				// ZHEN.equals also covers a missing parameter.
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
}
