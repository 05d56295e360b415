/*
 * Turns one configured business item into accounting entry rows for a portfolio and accounting
 * date, and writes them to the pending-bookkeeping table through ActSave. After init, a caller
 * runs bizAutoProcess or bizCustomProcess. bizAutoProcess fetches grouped business data once,
 * filters each configured voucher, and dispatches on its increase degree to a one-voucher path or
 * a voucher-per-entity path. bizCustomProcess hands the whole item to an operator class loaded by
 * reflection. In the auto paths each record clones the source entities, drops those failing its
 * isDo conditions, and computes direction, original-currency and portfolio-currency amounts,
 * summaries and optional before-save results; balancing HDSY rows are then built from accumulated
 * totals. The current maximum voucher number is passed in as an int and the new maximum is
 * returned.
 */
package com.brabelor.dayf.act.process;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.AdmEntity;
import com.brabelor.dayf.act.businessOper.algorithm.AdmAlgorithm;
import com.brabelor.dayf.act.businessOper.algorithm.oper.AbAlgorithmOper;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.BaseActResultBean;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.entity.base.MultipleActResultBean;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.Algorithm;
import com.brabelor.dayf.act.cfg.cfgBean.BeforeSave;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessOper;
import com.brabelor.dayf.act.cfg.cfgBean.CompFactor;
import com.brabelor.dayf.act.cfg.cfgBean.ComputeModel;
import com.brabelor.dayf.act.cfg.cfgBean.Content;
import com.brabelor.dayf.act.cfg.cfgBean.CuryList;
import com.brabelor.dayf.act.cfg.cfgBean.DataEntity;
import com.brabelor.dayf.act.cfg.cfgBean.FilterTypes;
import com.brabelor.dayf.act.cfg.cfgBean.GroupTypes;
import com.brabelor.dayf.act.cfg.cfgBean.InfluenceFactor;
import com.brabelor.dayf.act.cfg.cfgBean.IsDo;
import com.brabelor.dayf.act.cfg.cfgBean.IsMultiple;
import com.brabelor.dayf.act.cfg.cfgBean.KeyWord;
import com.brabelor.dayf.act.cfg.cfgBean.ParamKind;
import com.brabelor.dayf.act.cfg.cfgBean.PortCuryMoneyRule;
import com.brabelor.dayf.act.cfg.cfgBean.Record;
import com.brabelor.dayf.act.cfg.cfgBean.Summary;
import com.brabelor.dayf.act.cfg.cfgBean.Voucher;
import com.brabelor.dayf.act.cfg.cfgBean.Way;
import com.brabelor.dayf.act.cfg.cfgBean.WayBasisTypes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.actkmconfig.pojo.ActKmConfig;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.wltea.expression.ExpressionEvaluator;
import org.wltea.expression.PreparedExpression;
import org.wltea.expression.datameta.Variable;

public class BizProcess extends BaseAct {

	/**
	 * Portfolio code. It keys the port caches, is passed to every entity and algorithm object
	 * built here, and is stamped on HDSY rows.
	 */
	private String port = null;

	/**
	 * Accounting date, handed to entity acquisition, hooks and every ActSave call.
	 */
	private Date accDate = null;

	/**
	 * Configuration of the business item being processed; almost every step reads its vouchers,
	 * records, data entity, keywords or codes from here.
	 */
	private Business bizElement = null;

	/**
	 * Supplies summary parameters (actSummaryParams), per-account-item level maps (actLevel) and
	 * exchange-rate expressions used throughout.
	 */
	private AdmPortActParams actParams;

	private Logger bizLogger = LogManager.getLogger(BizProcess.class);

	/**
	 * Passed unchanged to each ActSave.saveActData call and to custom operators.
	 */
	private List<ActKmConfig> kmConfigList = null;
	/**
	 * Set only by the six-argument init; the batch voucher path reads getRecord() from it, so runs
	 * that reach that path need this overload.
	 */
	private AccountDetailLog accountDetailLog = null;

	/**
	 * Stores the run context. Every field starts null, so one of the init overloads has to run
	 * before any process method. The database connection is not set here; getDbConn comes from the
	 * base class.
	 */
	public void init(String port, Date accDate, Business curBizElement,
			AdmPortActParams actParams, List<ActKmConfig> kmConfigList) {
		this.port = port;
		this.accDate = accDate;
		this.bizElement = curBizElement;
		this.actParams = actParams;
		this.kmConfigList = kmConfigList;
	}

	/**
	 * Delegates to the five-argument overload, then adds the detail log that entity, algorithm and
	 * summary helpers receive.
	 */
	public void init(String port, Date accDate, Business curBizElement,
			AdmPortActParams actParams, List<ActKmConfig> kmConfigList,
			AccountDetailLog detailLog) {
		this.init(port, accDate, curBizElement, actParams, kmConfigList);
		this.accountDetailLog = detailLog;
	}

	/**
	 * 业务自动服务处理方法
	 * 
	 * @param maxNum
	 *            当前最大凭证编号
	 * @return int 处理后的最大凭证编号
	 */
	public int bizAutoProcess(int maxNum) throws Exception {
		// Shared across all vouchers of the item: getAutoBusinessData fills it with entity lists
		// keyed by group value, and the batch path looks up the list for each voucher's group
		// value.
		Map<String, Object> entityMap = new HashMap<String, Object>();
		// Ensures the grouped business query runs at most once, and only after the first voucher
		// passes its filter; if no voucher passes, no data is fetched.
		boolean queryBusinessData = true;
		List<Voucher> voucherElements = this.bizElement.getVoucher();
		for (Voucher curVoucher : voucherElements) {
			if (fiterVch(curVoucher)) {
				if (queryBusinessData) {
					// The acquisition may advance the voucher number, so later vouchers continue
					// from its result.
					maxNum = this.getAutoBusinessData(maxNum, entityMap);
					queryBusinessData = false;
				}
				// Numbers chain from voucher to voucher: with maxNum 10, if the first voucher
				// returns 13 the next one starts from 13.
				maxNum = this.voucherProcess(curVoucher, maxNum, entityMap);
			}
		}
		return maxNum;
	}

	/**
	 * 过滤凭证
	 * 
	 * @param curVoucher
	 * @return
	 */
	private boolean fiterVch(Voucher curVoucher) {
		// A voucher passes by default. It is checked only when the business item has filtering on
		// and the voucher carries filter data; any filter type other than FIXED or COMPLEX also
		// passes.
		boolean isPass = true;
		if (bizElement.isFilter() && curVoucher.getFilterData() != null) {
			if (FilterTypes.FIXED == curVoucher.getFilterData()
					.getFilterType()) {
				// FIXED filters look up the configured key as it stands in the portfolio's cached
				// filter map.
				isPass = ActCache.newInstance().getPortCache(port)
						.getFilterMap()
						.containsKey(curVoucher.getFilterData().getFilterKey());
			} else if (FilterTypes.COMPLEX == curVoucher.getFilterData()
					.getFilterType()) {
				// COMPLEX filters prefix the key with the business code and an underscore, so
				// business code B and key K look up "B_K".
				isPass = ActCache
						.newInstance()
						.getPortCache(port)
						.getFilterMap()
						.containsKey(
								bizElement.getBusinessCode()
										+ "_"
										+ curVoucher.getFilterData()
												.getFilterKey());
			}
		}
		return isPass;
	}

	/**
	 * 业务自定义处理方法
	 * 
	 * @param maxNum
	 *            int 当前最大的凭证编号
	 * @return int 自定义后的最大凭证编号
	 * @throws Exception
	 */
	public int bizCustomProcess(int maxNum) throws Exception {
		// The class and method names come from configuration. The class needs a public (String,
		// Date) constructor and an AbEntityOper supertype, and the method must take one int and
		// return an Integer.
		BusinessOper bizOperElement = bizElement.getBusinessOper();
		String className = bizOperElement.getClassName();
		Class<?> cls = Class.forName(className);
		Constructor<?> constructor = cls.getConstructor(String.class, Date.class);
		AbEntityOper entityOper = (AbEntityOper) constructor.newInstance(port,
				accDate);
		// Connection, parameters and detail log are wired in before initVariable so the operator
		// has its full context when it initialises.
		entityOper.setDbConn(this.getDbConn());
		entityOper.actParams = this.actParams;
		entityOper.detailLog = this.accountDetailLog;
		entityOper.initVariable(bizElement, null);
		entityOper.setActKmConfig(kmConfigList);
		Method method = cls.getMethod(bizOperElement.getMethodName(), int.class);
		// The operator's return value is unboxed and becomes the new maximum voucher number.
		int num = (Integer) method.invoke(entityOper, maxNum);
		return num;
	}

	/**
	 * 凭证处理
	 * 
	 * @param voucher
	 *            Voucher 业务凭证配置节点对象
	 * @param voucherNum
	 *            int 当前业务凭证号
	 * @return 递增后的最大业务凭证号
	 * @throws Exception
	 */
	private int voucherProcess(Voucher voucher, int voucherNum,
			Map<String, Object> entityMap) throws Exception {
		int num = voucherNum;
		// Increase degree -1 puts all entities into one voucher, and 1 gives each entity its own
		// voucher number. Any other value produces no rows and returns the number unchanged.
		int voucherIncreaseDegree = voucher.getIncreaseDegree().intValue();// 凭证递增度
		if (voucherIncreaseDegree == -1) {
			// The one-voucher path fetches its own data through the voucher's entity acquisition,
			// so the prefetched entityMap is not used there.
			return this.batchDataAsOneVoucherProcess(voucher, num);
		} else if (voucherIncreaseDegree == 1) {
			return this
					.batchDataAsBatchVoucherProcess(voucher, num, entityMap);
		}
		return num;
	}

	/**
	 * 根据账套当前日期取当天业务 业务可以一次产生一张凭证, 直接按调用以下方法生成凭证
	 * 
	 * @param voucher
	 *            Voucher
	 * @param voucherNum
	 *            int
	 * @return int 调用完流程后最大的凭证标识
	 * @throws Exception
	 *             YssException
	 */
	private int batchDataAsOneVoucherProcess(Voucher voucher, int voucherNum)
			throws Exception {
		// Every row written here shares voucher number voucherNum + 1, and the method returns that
		// number.
		int num = voucherNum;
		
		DataEntity entityElement = bizElement.getDataEntity();
		// The entity object is given the current number because acquisition may itself consume
		// numbers; its maxVoucherNum is read back below.
		AdmEntity admEntity = new AdmEntity(port, accDate, bizElement, num);
		admEntity.actParams = actParams;
		admEntity.setDbConn(getDbConn());
		admEntity.detailLog = accountDetailLog;
		// 业务实体对象列表
		List<BaseEntity> origEntityList = admEntity.entityProcess(
				entityElement, voucher.getEntityAcquire());
		voucherNum = admEntity.maxVoucherNum;
		num = voucherNum;
		// With no business data nothing is saved, and the returned number reflects only what
		// acquisition consumed.
		if (origEntityList == null || origEntityList.isEmpty()) {
			return num;
		}
		// 关键字处理
		this.keyWordsProcess(voucher, origEntityList);
		// Records are processed in configuration order; each one may add rows to the same voucher.
		List<Record> recordList = voucher.getRecord();// 凭证明细
		// Running signed portfolio-currency total of every saved row across all records; it
		// becomes the HDSY balancing amount.
		double sumRecord = 0.0;
		Record offsetBalanceRecord = null; // 含平衡差额凭证明细对象
		LinkedHashMap<Integer, BaseEntity> actualDataMap = null; // 执行是否条件的筛选后分录剩余数据列表
		List<BaseEntity> actualDataList = null; // 分录同一记录生成对应的分录或子分录列表。
		// Entry order numbers start at 1 and are advanced per entity by calcActResult, because
		// isFix is false on this path.
		int recordNum = 1;
		// desc and relaId keep the first entity of the last record that produced rows, and are
		// copied onto the HDSY row.
		String desc = null;
		String relaId = null;

		for (Record curRecord : recordList) {

			// Balancing records are not computed here; only the last one met is remembered.
			if (!curRecord.isIsOffsetBalanceItem()) {// 非平衡差额分录
				// Each record works on fresh clones so its result beans, descriptions and currency
				// changes never leak into the originals or into other records. Keys are the
				// entities' positions in the original list, so later removals still map back to
				// them.
				LinkedHashMap<Integer, BaseEntity> copyDataMap = new LinkedHashMap<Integer, BaseEntity>();
				for (BaseEntity entity : origEntityList) {
					BaseEntity copyEntity = (BaseEntity) entity.clone();
					// All clones get the same number, which is what makes this one voucher.
					copyEntity.setVoucherNum(num + 1);
					copyDataMap.put(origEntityList.indexOf(entity), copyEntity);
				}
				// 是否处理
				actualDataMap = this.isDoProcess(curRecord, copyDataMap);
				// A null map means a single-condition isDo rejected the whole record; an empty map
				// means every entity was filtered out. Both skip the record.
				if (actualDataMap != null) {
					if (actualDataMap.size() == 0)
						continue;
					actualDataList = new ArrayList<BaseEntity>(actualDataMap
							.values());
					// 计算业务分录
					recordNum = this.calcActResult(curRecord, actualDataList,
							recordNum, false);
					// 计算组合币种金额
					this.calcPortMoney(actualDataList, curRecord.getContent()
							.getPortCuryMoneyRule());
					// 保存前处理
					if (curRecord.getBeforeSave() != null) {
						// The hook's returned list replaces the computed rows, so the total and
						// the save below use what the hook returns.
						actualDataList = this.doBeforeSave(curRecord
								.getBeforeSave(), actualDataList);
					}
					// Amounts are signed by direction: 100.00 with way 1 plus 100.00 with way -1
					// adds 0.00 to the total.
					for (BaseEntity eachPojo : actualDataList) {
						sumRecord = YssD.add(sumRecord,
								getActItemPortMoney(eachPojo));
					}
					// 生产摘要
					this.bulidDesc(voucher.getSummary(), actualDataList);
					// Summary and relation id come from the first saved row of this record, so
					// later records overwrite earlier ones.
					if (!actualDataList.isEmpty()) {
						desc = actualDataList.get(0).getDesc();
						relaId = actualDataList.get(0).getID();
					}
					// 数据保存至待记账表
					ActSave.saveActData(getDbConn(), actualDataList, curRecord
							.getAccountItem().name(), accDate,
							actParams.actLevel, kmConfigList);
				}
			} else {
				// Only this reference is kept; this path writes no rows for a balancing record.
				offsetBalanceRecord = curRecord; // 获取凭证平衡差分录
			}
		}
		num = voucherNum;
		int lastRecordNum = recordNum;
		// Without a balancing record an HDSY row is always written, even when the rounded total is
		// 0.00; a total of 0.004 rounds to 0.00 and is still saved.
		if (offsetBalanceRecord == null) {
			List<BaseEntity> hdsyList = new ArrayList<BaseEntity>();
			sumRecord = YssD.round(sumRecord, 2);
			// The HDSY row takes the next order number after the last one used by the records.
			hdsyList.add(this.buildHdsyEntity(sumRecord, num + 1,
					lastRecordNum + 1, desc, relaId));
			ActSave.saveActData(getDbConn(), hdsyList,
					AccountItems.HDSY.name(), accDate, actParams.actLevel,
					kmConfigList);
		}

		// One number is consumed by the single voucher, whether or not any record produced rows.
		return num + 1;
	}

	/**
	 * 根据账套当前日期取当天业务 业务可以生成多张凭证, 处理步骤: 1、业务生成对应的分录，应用处理方法实现此功能； 2、在此基础上生成凭证汇总数据；
	 * 3、根据汇总数据生成会计调尾凭证；
	 * 
	 * @param voucher
	 *            Voucher
	 * @param voucherNum
	 *            int
	 * @param entityMap
	 *            Map<String, Object> 按分组预取的业务数据
	 * @return int 调用完流程后最大的凭证标识
	 * @throws Exception
	 *             YssException
	 */
	private int batchDataAsBatchVoucherProcess(Voucher voucher, int voucherNum,
			Map<String, Object> entityMap) throws Exception {
		// Each surviving entity gets its own voucher number (voucherNum + position + 1). Entries
		// of the same entity across records share that number, and balancing rows are then built
		// per entity.
		int num = voucherNum;
		
		// Any failure is logged and rethrown unchanged.
		try {
			// 业务实体对象列表
			List<BaseEntity> origEntityList = null;
			// Three sources are possible. Prefetched groups are used when the item has an acquire
			// config, the voucher has a group value and grouping is not custom. Otherwise, if
			// there is no acquire config, no group value, or (custom grouping) the map holds the
			// group value, the voucher acquires its own data. Otherwise the list stays null and
			// the method returns.
			if (bizElement.getBusinessAcquire() != null
					&& !StringUtil.IsNullOrEmptyT(voucher.getGroupValue())
					&& !GroupTypes.custom.equals(bizElement.getBusinessAcquire()
							.getGroupType())) {
				// A group with no entities yields null here, which the empty check below turns
				// into an early return.
				origEntityList = (List<BaseEntity>) entityMap.get(voucher
						.getGroupValue());
			} else if (bizElement.getBusinessAcquire() == null
					|| StringUtil.IsNullOrEmptyT(voucher.getGroupValue())
					|| entityMap.containsKey(voucher.getGroupValue())) {
				DataEntity entityElement = bizElement.getDataEntity();
				AdmEntity admEntity = new AdmEntity(port, accDate, bizElement,
						num);
				admEntity.actParams = actParams;
				admEntity.setDbConn(getDbConn());
				admEntity.setDetailLog(accountDetailLog);
				origEntityList = admEntity.entityProcess(entityElement, voucher
						.getEntityAcquire());
				// Acquisition may consume numbers, so numbering restarts from its maximum.
				voucherNum = admEntity.maxVoucherNum;
				num = voucherNum;
			}
			// Nothing to book: the current number is returned and no rows are written.
			if (origEntityList == null || origEntityList.isEmpty()) {
				bizLogger.debug(new StringBuilder(String.valueOf(port)).append("业务项")
						.append(bizElement.getBusinessCode()).append(" 无业务数据,此项业务不再处理")
						.toString());
				return num;
			}

			bizLogger.debug(new StringBuilder(String.valueOf(port)).append("业务项").append(
					bizElement.getBusinessCode()).append(" 业务数据数量为:").append(
					origEntityList.size()).toString());
			// 关键字处理
			this.keyWordsProcess(voucher, origEntityList);

			/** 保存每个业务实体的发生金额 */
			LinkedHashMap<Integer, Double[]> sumRecordMoney = new LinkedHashMap<Integer, Double[]>();
			// 不平不凭证
			String isAct = this.actParams.actSummaryParams
					.get("AO_QT_ZQKC_CCBZSCPZ");
			// The whole voucher is skipped when the detail log's record already has FAIL status
			// and the configured summary parameter equals VocabularyConsts.JIA.
			if (this.accountDetailLog.getRecord() != null
					&& Status.FAIL
							.equals(this.accountDetailLog.getRecord().getStatus())
					&& VocabularyConsts.JIA.equals(isAct)) {
				return num;
			}
			/** 保存每个业务实体的摘要 */
			HashMap<Integer, String> everySummary = new HashMap<Integer, String>();

			/** 保存每个业务实体的关联实体ID */
			HashMap<Integer, String> everyRelaId = new HashMap<Integer, String>();

			/** 判断每张凭证中是否业务实体的币种等于账户币种 */
			HashMap<Integer, Boolean> everyVoucherCuryComparer = new HashMap<Integer, Boolean>();
			// Per-entity accumulators are keyed by position in the original list: sums start at
			// {portfolio 0, original 0}, the summary starts null and the currency check starts
			// true. indexOf uses equals, so two equal entities share the first one's position.
			for (BaseEntity eachPojo : origEntityList) {
				int index = origEntityList.indexOf(eachPojo);
				sumRecordMoney.put(index, new Double[] { Double.valueOf(0),
						Double.valueOf(0) });
				everySummary.put(index, null);
				everyVoucherCuryComparer.put(index, true);
			}

			// Ordinary records run first and accumulate totals; balancing records are only
			// collected here and computed after the loop, once the totals are complete.
			List<Record> recordList = voucher.getRecord();// 凭证明细
			// Keyed by the order number reserved for each balancing record.
			Map<Integer, Record> offsetBalanceRecords = new HashMap<Integer, Record>(); // 含平衡差额凭证明细对象map
			LinkedHashMap<Integer, BaseEntity> actualDataMap = null; // 执行是否条件的筛选后分录剩余数据列表
			List<BaseEntity> actualDataList = null; // 分录同一记录生成对应的分录或子分录列表。
			// Starts at 0 because each record increments it before computing, so the first record
			// gets order 1.
			int recordNum = 0;
			// Always 1 on this path, given the dispatch in voucherProcess.
			int voucherIncreaseDegree = voucher.getIncreaseDegree().intValue();// 凭证递增度

			// 汇总对象
			VoucherSummaryOper recordSumOper = new VoucherSummaryOper(port,
					accDate);
			// Summary operator shared by all records; it is given the rows, the account item name,
			// the starting voucher number and the current number, and its result becomes num.
			recordSumOper.setActParams(actParams);
			recordSumOper.setDbConn(getDbConn());
			recordSumOper.businessElement = bizElement;

			// Numbering restarts at voucherNum for every record, so the same entity keeps the same
			// voucher number: with voucherNum 20 and three entities, each record uses 21, 22 and
			// 23.
			for (Record curRecord : recordList) {
				int updateCounts = 0;

				// Resets num to the base for this record.
				num = voucherNum;

				// 非平衡差额分录
				if (!curRecord.isIsOffsetBalanceItem()) {
					// Clones are numbered one per entity from voucherNum + 1 and keyed by their
					// original positions.
					LinkedHashMap<Integer, BaseEntity> copyDataMap = new LinkedHashMap<Integer, BaseEntity>();
					for (BaseEntity entity : origEntityList) {
						BaseEntity copyEntity = (BaseEntity) entity.clone();
						num += voucherIncreaseDegree;
						copyEntity.setVoucherNum(num);
						copyDataMap.put(origEntityList.indexOf(entity),
								copyEntity);
					}

					// 是否处理
					actualDataMap = this.isDoProcess(curRecord, copyDataMap);
					// The rollback returns num to voucherNum before the record is skipped.
					if (actualDataMap == null || actualDataMap.isEmpty()) {
						num = num - voucherIncreaseDegree * origEntityList.size();
						continue;
					}

					actualDataList = new ArrayList<BaseEntity>(actualDataMap
							.values());
					// Reserves this record's order number; with isFix true every entity's entry
					// uses it.
					recordNum++;

					// 计算业务分录
					recordNum = this.calcActResult(curRecord, actualDataList,
							recordNum, true);

					// 计算组合币种金额
					this.calcPortMoney(actualDataList, curRecord.getContent()
							.getPortCuryMoneyRule());

					// 生产摘要
					this.bulidDesc(voucher.getSummary(), actualDataList);

					// 保存前处理
					if (curRecord.getBeforeSave() != null) {
						// The before-save hook may add or replace rows; the totals below are
						// matched by voucher number, so added rows that keep an entity's voucher
						// number are still counted.
						actualDataList = this.doBeforeSave(curRecord
								.getBeforeSave(), actualDataList);
					}

					// 汇总数据
					for (BaseEntity eachPojo : origEntityList) {
						int index = origEntityList.indexOf(eachPojo);
						Double[] sumRecord = sumRecordMoney.get(index);
						Double sumPortMoney = sumRecord[0];
						Double sumOriginMoney = sumRecord[1];
						if (actualDataMap.containsKey(index)) {
							BaseEntity pojo = actualDataMap.get(index);
							for (BaseEntity baseEntity : actualDataList) {
								// Every row carrying the entity's voucher number is added,
								// including fee rows split off by calcMultipleActResult. For
								// example, a main row of 1000.00 way 1 plus a fee row of 5.00 way
								// 1 adds 1005.00 to the portfolio total.
								if(pojo.getVoucherNum()==baseEntity.getVoucherNum()){
									sumPortMoney = YssD.add(sumPortMoney, getActItemPortMoney(baseEntity));
									sumOriginMoney = YssD.add(sumOriginMoney, getActItemOriginMoney(baseEntity));
								}
								
							}
						}
						sumRecord[0] = sumPortMoney;
						sumRecord[1] = sumOriginMoney;
						sumRecordMoney.put(index, sumRecord); // 保存汇总数据

						// The first record that keeps an entity fixes that entity's HDSY summary
						// and relation id.
						if (actualDataMap.containsKey(index)
								&& everySummary.get(index) == null) {
							BaseEntity pojo = actualDataMap.get(index); // 业务实体
							everySummary.put(index, pojo.getDesc());// 摘要
							everyRelaId.put(index, pojo.getID());// 关联业务实体ID
						}

						// 不允许进行汇总的判断
						boolean curyComparer = everyVoucherCuryComparer
								.get(index);
						String cury = "", portCury = "";
						if (actualDataMap.containsKey(index) && curyComparer) { // 如果允许进行汇总就继续进行判断
							BaseEntity pojo = actualDataMap.get(index);
							cury = pojo.getCury();
							portCury = ActUtil.getPortCury(pojo.getPortCode());
							if (portCury == null) {
								portCury = "";
							}

							if (cury == null) {
								cury = "";
							}

							if ("".equalsIgnoreCase(cury.trim())) {
								cury = portCury;
								pojo.setCury(cury);
							}

							if ("".equalsIgnoreCase(portCury.trim())) {
								portCury = cury;
							}

							// Once false, it stays false for the rest of the records, because the
							// check is skipped for that entity afterwards.
							curyComparer = (cury.equals(portCury) && curyComparer);
						}

						everyVoucherCuryComparer.put(index, curyComparer);

					}

					// The summary step runs before the save, and its result becomes the running
					// number.
					num = recordSumOper.voucherSummaryOper(actualDataList,
							curRecord.getAccountItem().name(), voucherNum, num);
					// 数据保存至待记账表
					updateCounts =  ActSave.saveActData(getDbConn(),
							actualDataList, curRecord.getAccountItem().name(),
							accDate, this.actParams.actLevel, this.kmConfigList);
					
					// When the save wrote nothing, the order number is handed back so the next
					// record reuses it.
					if (updateCounts == 0) {
	                    recordNum--;
	                }
					
					// Extra auxiliary rows are saved only for this one account type and business
					// code pair, and only when the main save wrote rows.
					if("RCJT_ZZS".equals(bizElement.getAccountType().toString()) && "RCJT_XXS".equals(bizElement.getBusinessCode().toString()) && updateCounts>0){
						ActSave.saveZZSAUX(getDbConn(), actualDataList, accDate);
					}
				}

				// 平衡差额凭证明细
				else {
					// A balancing record takes its order number now, so it keeps its configured
					// position among the records even though it is computed later.
					recordNum++;

					// Clones are built only to test the isDo conditions; amounts are computed
					// after the loop.
					LinkedHashMap<Integer, BaseEntity> copyDataMap = new LinkedHashMap<Integer, BaseEntity>();
					for (BaseEntity entity : origEntityList) {
						BaseEntity copyEntity = (BaseEntity) entity.clone();
						num += voucherIncreaseDegree;
						copyEntity.setVoucherNum(num);
						copyDataMap.put(origEntityList.indexOf(entity),
								copyEntity);
					}

					// 是否处理
					actualDataMap = this.isDoProcess(curRecord, copyDataMap);
					if (actualDataMap != null && !actualDataMap.isEmpty()) {
						// Records whose conditions reject every entity are not stored, so they
						// produce no rows.
						offsetBalanceRecords.put(recordNum, curRecord);
						
					}else{
						num = num - voucherIncreaseDegree * origEntityList.size();
					}

				}

			}// 分录循环结束

			// Balancing and HDSY rows reuse the same per-entity numbering from voucherNum.
			num = voucherNum;
			// HDSY rows are ordered after the last record number. When any balancing record was
			// kept, its rows replace the generated HDSY rows; otherwise HDSY rows are built from
			// the per-entity totals.
			int lastRecordNum = recordNum;

			// 有平衡差额分录时按分录处理，否则生成平衡差额科目
			if (offsetBalanceRecords.size() != 0 || !offsetBalanceRecords.isEmpty()) {

				// 保存凭证平衡的业务实体
				Iterator<Entry<Integer, Record>> iter = offsetBalanceRecords
						.entrySet().iterator();// 循环平衡差额分录
				// offsetBalanceRecords is a HashMap, so balancing records are visited in no fixed
				// order; each one writes its own rows.
				while (iter.hasNext()) {
					Entry<Integer, Record> entry = iter.next();
					int offsetBalanceRecordNum = entry.getKey();
					Record offsetBalanceRecord = entry.getValue();

					// Maps each clone back to its original so that its position, and with it the
					// accumulated totals, can be found.
					HashMap<BaseEntity, BaseEntity> copyOrigMap = new HashMap<BaseEntity, BaseEntity>();
					LinkedHashMap<Integer, BaseEntity> copyDataMap = new LinkedHashMap<Integer, BaseEntity>();
					// Renumbers from the base so the balancing clone of entity i gets the same
					// voucher number as its ordinary entries.
					num = voucherNum;
					for (BaseEntity entity : origEntityList) {
						BaseEntity copyEntity = (BaseEntity) entity.clone();
						num += voucherIncreaseDegree;
						copyEntity.setVoucherNum(num);
						copyDataMap.put(origEntityList.indexOf(entity),
								copyEntity);
						copyOrigMap.put(copyEntity, entity);
					}

					// 是否处理
					actualDataMap = this.isDoProcess(offsetBalanceRecord,
							copyDataMap);
					if (actualDataMap == null || actualDataMap.isEmpty()) {
						num = num - voucherIncreaseDegree * origEntityList.size();
						continue;
					}

					// Always true at this point, because null and empty maps were skipped just
					// above.
					if (actualDataMap != null) {

						List<BaseEntity> actDataList = new ArrayList<BaseEntity>(
								actualDataMap.values());
						// 计算业务分录
						this.calcActResult(offsetBalanceRecord, actDataList,
								offsetBalanceRecordNum, true);

						// The computed amounts are overwritten with the entity's accumulated
						// totals, negated and multiplied by the direction. A total of 1005.00 with
						// way 1 gives -1005.00; its signed contribution (amount × way) is then
						// -1005.00, so the voucher sums to zero.
						for (BaseEntity onePojo : actDataList) {
							int index = origEntityList
									.indexOf(copyOrigMap.get(onePojo));
							BaseActResultBean arBean = onePojo.getActResult();
							if (arBean instanceof SingleActResultBean) {
								SingleActResultBean singleARBean = (SingleActResultBean) arBean;
								double portMoney = YssD.round(sumRecordMoney
										.get(index)[0], 2);
								double originMoney = YssD.round(sumRecordMoney
										.get(index)[1], 2);

								portMoney = portMoney * -1 * singleARBean.getWay();
								originMoney = originMoney * -1
										* singleARBean.getWay();
								singleARBean.setPortMoney(portMoney);
								singleARBean.setOriginMoney(originMoney);
								
								// When the entry is zero in both amount and portfolio money and no
								// ordinary record produced a row list, the voucher number reserved
								// for it is given back.
								if(BigDecimal.ZERO.equals(singleARBean.getAmount())
										&& BigDecimal.ZERO.equals(new BigDecimal(singleARBean.getPortMoney())) && actualDataList == null){
									num = num - voucherIncreaseDegree;
								}
								
							}
						}

						// 生产摘要
						this.bulidDesc(voucher.getSummary(), actDataList);

						// 保存前处理
						if (offsetBalanceRecord.getBeforeSave() != null) {
							actDataList = this.doBeforeSave(offsetBalanceRecord
									.getBeforeSave(), actDataList);
						}

						// Balancing rows go through the same summary and before-save steps as
						// ordinary rows, except that the summary step is skipped.
						ActSave.saveActData(getDbConn(), actDataList,
								offsetBalanceRecord.getAccountItem().name(),
								accDate, this.actParams.actLevel,
								this.kmConfigList);
					}
				}
			}

			else {
				// 生成平衡差额科目
				List<BaseEntity> hdsyList = new ArrayList<BaseEntity>();

				// A LinkedHashMap, so totals are visited in the original entity order and numbers
				// are assigned in that order.
				Iterator<Entry<Integer, Double[]>> end = sumRecordMoney.entrySet().iterator();
				while (end.hasNext()) {
					Entry<Integer, Double[]> entry = end.next();
					Integer index = entry.getKey();
					double portMoney = entry.getValue()[0];
					double originMoney = entry.getValue()[1];
					portMoney = YssD.round(portMoney, 2);
					originMoney = YssD.round(originMoney, 2);
					// 递增凭证号数
					if(actualDataList != null && !actualDataList.isEmpty()){
						num += voucherIncreaseDegree;
					}

					// 如果允许进行汇总的就不平不凭证，不进行生成
					if (everyVoucherCuryComparer.get(index)) {
						continue;
					}
					BaseEntity hdsyEntity = this.buildHdsyEntity(portMoney, num,
							lastRecordNum + 1, everySummary.get(index),
							everyRelaId.get(index));
					// 证券行业HB记录
					zjhhHBTradeMode(hdsyEntity, index, origEntityList);
					// The HB trade-mode copy runs before the row is queued, so the summary step
					// sees it.
					hdsyList.add(hdsyEntity);
				}

				// The summary step runs even for an empty list, and its result becomes the
				// returned number.
				num = recordSumOper.voucherSummaryOper(hdsyList,
						AccountItems.HDSY.name(), voucherNum, num);// 合并平衡差额科目

				if (!hdsyList.isEmpty()) {// 将平衡差额保存到待记账库
					ActSave.saveActData(getDbConn(), hdsyList,
							AccountItems.HDSY.name(), accDate,
							this.actParams.actLevel, this.kmConfigList);
				}
			}

		} catch (Exception e) {
			// The exception is logged and rethrown as is.
			logger.log(
							"根据传入日期删除汇集、调尾相关凭证失败",
							e);
			throw e;
		}
		// Returns the last voucher number used on this path, as adjusted by the summary steps.
		return num;
	}

	/**
	 * Signed original-currency amount of one entity's entry: a single result gives origin × way,
	 * and a multiple result adds that product over its sub-results, so 3.00 way 1 and 2.00 way -1
	 * give 1.00. Any other result type, including null, gives 0.
	 */
	private double getActItemOriginMoney(BaseEntity onePojo) {
		double originMoney = 0;
		BaseActResultBean arBean = onePojo.getActResult();
		if (arBean instanceof SingleActResultBean) {
			SingleActResultBean singleARBean = (SingleActResultBean) arBean;
			originMoney = singleARBean.getOriginMoney() * singleARBean.getWay();
		} else if (arBean instanceof MultipleActResultBean) {
			MultipleActResultBean multipleARBean = (MultipleActResultBean) arBean;
			for (Entry<String, SingleActResultBean> entry : multipleARBean
					.getActResults().entrySet()) {
				SingleActResultBean singleARBean = entry.getValue();
				originMoney = YssD.add(originMoney, singleARBean.getOriginMoney()
						* singleARBean.getWay());
			}
		}
		return originMoney;
	}

	/**
	 * 业务实体交易方式为ZJHH_HB时，平衡差额科目沿用该交易方式
	 * 
	 * @param hdsyEntity
	 *            BaseEntity 平衡差额科目对象
	 * @param index
	 *            int 索引
	 * @param origEntityList
	 *            List<BaseEntity> 实体记录列表
	 */
	private void zjhhHBTradeMode(BaseEntity hdsyEntity, Integer index,
			List<BaseEntity> origEntityList) {
		// Any exception is swallowed so the HDSY row is still queued even if the lookup fails. The
		// index is the entity's position in the original list, taken from the totals map.
		try {
			BaseEntity baseEntity = origEntityList.get(index);
			String tradeMode = baseEntity.getTradeMode();
			// Only this one trade mode is copied; otherwise the HDSY row keeps the business code
			// set by buildHdsyEntity.
			if ("ZJHH_HB".equals(tradeMode)) {
				hdsyEntity.setTradeMode(tradeMode);
			}
		} catch (Exception e) {
			//不做任何处理
		}

	}

	/**
	 * 业务关键词处理
	 * 
	 * @param voucherElement
	 *            Voucher
	 * @param entityList
	 *            List<BaseEntity>
	 * @throws Exception
	 */
	private void keyWordsProcess(Voucher voucherElement,
			List<BaseEntity> entityList) throws Exception {

		// Ensures every entity carries a slot for each configured keyword before the algorithm
		// fills in values.
		List<String> yetKeyCodes = null;
		// 关键词配置节点信息
		List<KeyWord> keyWordElements = bizElement.getKeyWord();

		// With no keywords configured, no slots are added and no algorithm runs.
		if (keyWordElements == null || keyWordElements.size() == 0)
			return;

		// Only the first entity is checked to decide which codes are missing, and those codes are
		// then added to every entity. Callers guarantee the list is non-empty.
		yetKeyCodes = this.getYetKeyCodes(keyWordElements, entityList.get(0));

		if (yetKeyCodes != null && yetKeyCodes.size() != 0) {
			KeyWordBean keyWordBean = null;
			// Entities without a keyword bean get a new one attached before the missing codes are
			// added.
			for (BaseEntity eachEnt : entityList) {
				keyWordBean = eachEnt.getActKeyWords();
				if (keyWordBean == null) {
					keyWordBean = new KeyWordBean();
					eachEnt.setActKeyWords(keyWordBean);
				}

				// Missing codes are registered with null values; calcKeyWord computes the actual
				// values.
				for (String code : yetKeyCodes) {
					keyWordBean.putKeyWord(code, null);
				}
			}
		}

		// Runs even when no codes were missing, so configured keywords are always recomputed.
		calcKeyWord(voucherElement, keyWordElements, entityList); // 关键词处理

	}

	/**
	 * 业务关键词配置信息的数据表值及计算规则
	 * 
	 * @param voucherElement
	 *            Voucher
	 * @param keyWordElements
	 *            List<KeyWord>
	 * @param entityList
	 *            List<BaseEntity>
	 * @throws Exception
	 */
	private void calcKeyWord(Voucher voucherElement,
			List<KeyWord> keyWordElements, List<BaseEntity> entityList)
			throws Exception {

		AdmAlgorithm admAlgorithm = null;

		// Nothing is computed when any input is null.
		if (voucherElement == null || keyWordElements == null
				|| entityList == null)
			return;

		try {
			// The algorithm gets the same portfolio, date, business item and parameters as this
			// process, plus its connection and detail log.
			admAlgorithm = new AdmAlgorithm(port, accDate, bizElement,
					actParams);
			admAlgorithm.setDbConn(getDbConn());
			admAlgorithm.detailLog = accountDetailLog;
			admAlgorithm.algorithmProcess(bizElement.getDataEntity(),
					keyWordElements, entityList);

		}

		catch (Exception e) {
			logger.log(
							"核算业务凭证处理失败", e);
			throw e;
		}

	}

	/**
	 * 业务实体表,没处理的关键词
	 * 
	 * @param keyWordElements
	 *            List<KeyWord>
	 * @param entityPojo
	 *            BaseEntity
	 * @return List<String> 关键词代码
	 * @throws Exception
	 *             YssException
	 */
	private List<String> getYetKeyCodes(List<KeyWord> keyWordElements,
			BaseEntity entityPojo) throws Exception {

		// Returns null, not an empty list, when nothing is missing or the inputs are empty.
		List<String> yetKeyCodes = null;
		KeyWordBean actKeyWords = null;

		if (keyWordElements == null || keyWordElements.size() == 0
				|| entityPojo == null)
			return yetKeyCodes;

		try {
			// Configured codes A, B and C against an entity holding only B give [A, C]; an entity
			// with no keyword bean gives all three.
			actKeyWords = entityPojo.getActKeyWords();
			for (KeyWord keyWord : keyWordElements) {
				String keyCode = keyWord.getKeyCode();
				if (actKeyWords == null) {
					if (yetKeyCodes == null) {
						yetKeyCodes = new ArrayList<String>();
					}
					yetKeyCodes.add(keyCode);
				} else if (!actKeyWords.containsKeyWord(keyCode)) {
					if (yetKeyCodes == null) {
						yetKeyCodes = new ArrayList<String>();
					}
					yetKeyCodes.add(keyCode);
				}
			}
			return yetKeyCodes;
		} catch (Exception e) {
			logger.log(
							"核算业务凭证处理失败", e);
			throw e;
		}
	}

	/**
	 * 是否满足条件
	 * 
	 * @param recordElement
	 *            Record
	 * @param copyDataMap
	 *            LinkedHashMap<Integer, BaseEntity>
	 * @return LinkedHashMap<Integer, BaseEntity>
	 * @throws Exception
	 */
	private LinkedHashMap<Integer, BaseEntity> isDoProcess(
			Record recordElement, LinkedHashMap<Integer, BaseEntity> copyDataMap)
			throws Exception {
		// Returns the passed map itself, after removals, rather than a copy; callers build a fresh
		// clone map for each call, so the mutation is contained. A null return rejects the whole
		// record for every entity.
		LinkedHashMap<Integer, BaseEntity> actualDataMap = copyDataMap;
		List<IsDo> isDoElements = recordElement.getIsDo();// 是否处理配置节点信息
		// A record with no isDo conditions keeps every entity.
		if ((isDoElements == null) || (isDoElements.size() == 0)) {
			return actualDataMap;
		}

		// 如果只有一个
		if (isDoElements.size() == 1) {

			// With one condition, parameter-based checks decide for the whole record at once, and
			// only a USER_DEFINED expression filters entity by entity.
			IsDo isDoElement = isDoElements.get(0);
			if (isDoElement != null && isDoElement.getInfluenceFactor() != null) {

				InfluenceFactor inflFactor = isDoElement.getInfluenceFactor();
				String paramCode = inflFactor.getParamCode();
				String inflValue = inflFactor.getValue();
				ParamKind paramType = inflFactor.getParamType();

				// The configured value is compared case-insensitively with the summary parameter;
				// a mismatch rejects the record.
				if (paramType.equals(ParamKind.HSZHCS)) {
					String value = actParams.actSummaryParams.get(paramCode);
					if (!inflValue.equalsIgnoreCase(value)) {
						return null;
					}
				}
				// The level is read from the account item's level map; if that item has no map the
				// check passes.
				if (paramType.equals(ParamKind.HSJB)) {
					Integer value = null;
					HashMap<String, Integer> oneItemActLevel = actParams.actLevel
							.get(recordElement.getAccountItem().name());
					if (oneItemActLevel != null) {
						value = oneItemActLevel.get(paramCode);
						if (!inflValue.equalsIgnoreCase(value.toString())) {
							return null;
						}
					}
				}
				if (paramType.equals(ParamKind.USER_DEFINED)) {
					String expression = (paramCode != null ? paramCode : null);
					// An empty expression keeps every entity.
					if (expression == null || expression.length() == 0)
						return copyDataMap;
					// The expression is compiled once and evaluated against each entity.
					List<Variable> variables = ActHelp
							.getVariablesFromExpression(expression);
					PreparedExpression pe = ExpressionEvaluator
							.preparedCompile(expression, variables);

					// Position in this list equals the map key, because keys are the original
					// positions 0..n-1 inserted in order; removing by position therefore removes
					// the right entity.
					List<BaseEntity> copyDataList = new ArrayList<BaseEntity>(
							copyDataMap.values());
					for (BaseEntity entityPojo : copyDataList) {
						String result = ActHelp.executeLogicExpression(
								entityPojo, pe, variables);
						// Entities whose result string differs (case-insensitively) from the
						// configured value are removed.
						if (!result.equalsIgnoreCase(inflValue))
							copyDataMap.remove(copyDataList
									.indexOf(entityPojo));
					}
					return copyDataMap;
				}

			}
			return actualDataMap;
		}

		// With several conditions, the record's isDoConfig is a boolean formula written in terms
		// of the condition key codes. Each code is replaced by "true" or "false" for the entity,
		// and the text is evaluated with the JavaScript engine.
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("js");

		List<BaseEntity> copyDataList = new ArrayList<BaseEntity>(copyDataMap
				.values());
		for (BaseEntity entityPojo : copyDataList) {
			// The template is re-read for each entity because the replacements below change the
			// text. For example, "K1 && (K2 || K3)" with K1 true, K2 false and K3 true becomes
			// "true && (false || true)", which keeps the entity.
			String isDoConfig = recordElement.getIsDoConfig();

			// Unlike the single-condition branch, a HSJB condition here has no effect on the flag
			// when the item has no level map, so the flag stays "false".
			for (IsDo isDoElement : isDoElements) {

				InfluenceFactor inflFactor = isDoElement.getInfluenceFactor();
				String keyCode = isDoElement.getKeyCode();
				String paramCode = inflFactor.getParamCode();
				String inflValue = inflFactor.getValue();
				ParamKind paramType = inflFactor.getParamType();
				String flag = "false";

				if (paramType.equals(ParamKind.HSZHCS)) {
					String value = actParams.actSummaryParams.get(paramCode);
					if (inflValue.equalsIgnoreCase(value)) {
						flag = "true";
					}
				} else if (paramType.equals(ParamKind.HSJB)) {
					Integer value = null;
					HashMap<String, Integer> oneItemActLevel = actParams.actLevel
							.get(recordElement.getAccountItem().name());
					if (oneItemActLevel != null) {
						value = oneItemActLevel.get(paramCode);
						if (inflValue.equalsIgnoreCase(value.toString())) {
							flag = "true";
						}
					}
				} else if (paramType.equals(ParamKind.USER_DEFINED)) {
					String expression = (paramCode != null ? paramCode : null);

					if (expression != null && expression.length() != 0) {
						List<Variable> variables = ActHelp
								.getVariablesFromExpression(expression);
						PreparedExpression pe = ExpressionEvaluator
								.preparedCompile(expression, variables);
						String result = ActHelp.executeLogicExpression(
								entityPojo, pe, variables);
						if (result.equalsIgnoreCase(inflValue))
							flag = "true";
					}

				}

				// replaceAll treats the key code as a regular expression and replaces every
				// occurrence of it in the formula.
				isDoConfig = isDoConfig.replaceAll(keyCode, flag);

			}

			Object result = engine.eval(isDoConfig);
			// The engine's result is cast to Boolean; a false result removes the entity by its
			// position.
			if (!(Boolean) result)
				copyDataMap.remove(copyDataList.indexOf(entityPojo));

		}
		return copyDataMap;
	}

	/**
	 * 计算单位为业务分录结果对象
	 * 
	 * @param recordElement
	 *            Record
	 * @param entityList
	 *            List<BaseEntity>
	 * @param recordNum
	 *            int
	 * @return int
	 * @throws Exception
	 */
	private int calcActResult(Record recordElement, List<BaseEntity> entityList,
			int recordNum, boolean isFix) throws Exception {

		// Returns the next order number to use. An empty list leaves it unchanged, so
		// calcActResult only advances numbering when there are entities.
		int num = recordNum;
		if (entityList == null || entityList.size() == 0)
			return num;

		// An IsMultiple node means fee-style entries built from several fields; otherwise one
		// entry is computed per entity.
		IsMultiple isMultipleElement = recordElement.getIsMultiple();
		if (isMultipleElement != null) { // 多条分录
			num = calcMultipleActResult(recordElement, entityList, recordNum,
					isFix);
		} else { // 单条分录
			num = calcSingleActResult(recordElement, entityList, recordNum,
					isFix);
		}
		return num;

	}

	/**
	 * 计算单条业务分录
	 * 
	 * @param recordElement
	 *            Record
	 * @param entityList
	 *            List<BaseEntity>
	 * @param recordNum
	 *            int
	 * @return int
	 * @throws Exception
	 */
	private int calcSingleActResult(Record recordElement,
			List<BaseEntity> entityList, int recordNum, boolean isFix)
			throws Exception {

		// Gives each entity one SingleActResultBean holding direction, original money rounded to 2
		// places and amount; portfolio money is left at 0.0 for calcPortMoney to fill in.
		int num = recordNum;
		if (entityList == null || entityList.size() == 0 || recordElement == null)
			return num;

		try {
			Content contentElement = recordElement.getContent();// 分录凭证内容配置节点信息
			String moneyCalcExpression = contentElement.getOriginCuryMoneyRule();// 金额的计算规则
			String amountCalcExpression = contentElement.getAmountRule();// 数量的计算规则
			List<String> moneyFieldNames = null;
			PreparedExpression moneyPE = null;
			// The money rule is compiled once, and only when it references entity fields; a rule
			// without fields is treated below as a constant number.
			if (moneyCalcExpression != null && moneyCalcExpression.length() != 0) {
				moneyFieldNames = ActHelp
						.getFieldNamesFromExpression(moneyCalcExpression);
				if (moneyFieldNames != null && moneyFieldNames.size() != 0) {
					List<Variable> variables = null;

					variables = ActHelp
							.getVariablesFromExpression(moneyCalcExpression);
					moneyPE = ExpressionEvaluator.preparedCompile(
							moneyCalcExpression, variables);
				}
			}

			List<String> amountFieldNames = null;
			PreparedExpression amountPE = null;
			// The amount rule is compiled once in the same way; with no amount rule, every amount
			// is zero.
			if (amountCalcExpression != null
					&& amountCalcExpression.length() != 0) {
				amountFieldNames = ActHelp
						.getFieldNamesFromExpression(amountCalcExpression);
				if (amountFieldNames != null && amountFieldNames.size() != 0) {
					List<Variable> variables = null;
					variables = ActHelp.getVariablesFromExpression(
							amountCalcExpression, true);
					amountPE = ExpressionEvaluator.preparedCompile(
							amountCalcExpression, variables);
				}

			}

			String accountItem = recordElement.getAccountItem().name();

			Way wayElement = contentElement.getWay();
			// Default direction, used until a way is computed for each entity.
			int way = 1;

			double originMoney = 0;
			BigDecimal amount = BigDecimal.ZERO;
			SingleActResultBean singleARBean = null;
			for (BaseEntity entityPojo : entityList) {
				// 计算业务分录中金额
				if (moneyFieldNames == null && moneyCalcExpression != null) {
					// A rule with no field names is read directly as a number, so the same money
					// goes on every entity.
					originMoney = YssFun.toDouble(moneyCalcExpression);
				} else {
					originMoney = ActHelp.calcArithExpressionBaseOriginCury(
							entityPojo, moneyPE, moneyFieldNames);
				}
				// 计算业务分录中数量
				amount = amountPE == null ? BigDecimal.ZERO : ActHelp
						.calcArithExpressionBaseAmount(entityPojo, amountPE,
								amountFieldNames);

				// 计算方向
				if (wayElement.isIsFix()) {
					// A fixed way is taken from configuration, and the money and amount keep their
					// signs.
					way = wayElement.getValue();
				} else {
					// On a MONEY basis the sign moves into the direction and the money becomes
					// positive. With positive = 1, money -50 gives way -1 and money -50 × -1 × 1 =
					// 50; with positive = -1, money 50 gives way -1 and money 50 × -1 × -1 = 50.
					// Zero money takes way -positive.
					int defaultWay = wayElement.getPositive();
					if (wayElement.getBasis().equals(WayBasisTypes.MONEY)) {
						way = originMoney > 0 ? wayElement.getPositive()
								: -1 * wayElement.getPositive();
						originMoney = originMoney * way * defaultWay;
					} else if (wayElement.getBasis().equals(
							WayBasisTypes.AMOUNT)) {
						// On an AMOUNT basis the same sign rule is applied to the amount through
						// mulD, and the money keeps its sign.
						way = amount.compareTo(BigDecimal.ZERO) > 0 ? wayElement
								.getPositive()
								: -1 * wayElement.getPositive();
						amount = YssD.mulD(amount, new BigDecimal(way), new BigDecimal(defaultWay));
					}
				}
				// Portfolio money starts at 0.0 and is set later by calcPortMoney.
				singleARBean = new SingleActResultBean(accountItem, way,
						YssD.round(originMoney, 2), 0.0, amount);
				// With isFix every entity gets the same order recordNum. Otherwise the orders run
				// on: recordNum 1 with three entities gives 1, 2 and 3, and the method returns 4.
				singleARBean.setOrder(isFix ? recordNum : num++);
				entityPojo.setActResult(singleARBean);
			}
			return num;
		}

		catch (Exception e) {
			logger.log(
							"核算业务凭证处理失败", e);
			throw e;
		}
	}

	/**
	 * 计算多条业务分录
	 * 
	 * @param recordElement
	 *            Record
	 * @param entityList
	 *            List<BaseEntity>
	 * @param recordNum
	 *            int
	 * @return int
	 * @throws Exception
	 */
	private int calcMultipleActResult(Record recordElement,
			List<BaseEntity> entityList, int recordNum, boolean isFix)
			throws Exception {

		// Handles only fee-style records. Each "/"-separated field of the origin money rule is
		// either kept as its own sub-entry or summed into one entry, and fees in another currency
		// may be split off into cloned entities.
		int num = recordNum;
		// Cloned fee rows in a different currency are collected here and appended to the caller's
		// list at the end, so the caller must pass a modifiable list.
		List<BaseEntity> feeEntityList = new ArrayList<BaseEntity>(); // 交易币种与组合币种不同产生的费用子数据
		if (entityList == null || entityList.size() == 0 || recordElement == null)
			return num;

		try {
			IsMultiple isMultipleElement = recordElement.getIsMultiple();// 多条分录配置节点信息
			Content contentElement = recordElement.getContent();
			Way way = contentElement.getWay();
			InfluenceFactor inflFactorElement = isMultipleElement
					.getInfluenceFactor();
			// Only HSJB conditions on the N_CODE_FEE parameter are handled; any other condition
			// returns without setting result beans.
			if (!inflFactorElement.getParamType().equals(ParamKind.HSJB))
				return num;

			String paramCode = inflFactorElement.getParamCode();
			if (!paramCode.equalsIgnoreCase("N_CODE_FEE")) {
				return num;
			}
			boolean isMultiple = false;
			// Separate sub-entries are used only when this account item's level map sets
			// N_CODE_FEE to 1; otherwise the fees are summed.
			HashMap<String, Integer> hm = this.actParams.actLevel
					.get(recordElement.getAccountItem().name());
			if (hm != null) {
				if (hm.get("N_CODE_FEE").intValue() == 1) {
					isMultiple = true;
				}
			}

			for (BaseEntity entityPojo : entityList) {
				if (isMultiple) {
					// Each "/"-separated field name becomes its own sub-result keyed by that name,
					// so a rule "FA/FB" gives two sub-results taken from fields FA and FB.
					MultipleActResultBean multipleARBean = new MultipleActResultBean();
					entityPojo.setActResult(multipleARBean);
					multipleARBean.setAideTableField("C_FEE_CODE");
					String[] codes = contentElement.getOriginCuryMoneyRule()
							.split("/");
					for (String code : codes) {
						SingleActResultBean singleARBean = new SingleActResultBean();
						singleARBean.setAccountItem(recordElement
								.getAccountItem().name());
						singleARBean
								.setOriginMoney(YssD.round(
										(Double) ActHelp
												.getFieldValueFromEntity(code,
														entityPojo), 2));
						singleARBean.setPortMoney(0);
						singleARBean.setAmount(0);
						// Each sub-result takes the next order number.
						singleARBean.setOrder(num++);
						if (way.isIsFix())
							singleARBean.setWay(way.getValue());
						else if (way.getBasis().equals(WayBasisTypes.MONEY)) {
							// On a MONEY basis the sign moves into the direction and the money is
							// made positive, with no default-way factor on this path.
							singleARBean
									.setWay(singleARBean.getOriginMoney() > 0 ? way
											.getPositive()
											: -1 * way.getPositive());
							singleARBean.setOriginMoney(singleARBean
									.getOriginMoney()
									* singleARBean.getWay());
						} else if (way.getBasis().equals(WayBasisTypes.AMOUNT)) {
							// The amount was just set to 0, so on an AMOUNT basis this always
							// yields way -positive.
							singleARBean
									.setWay(singleARBean.getAmount().compareTo(BigDecimal.ZERO) > 0 ? way
											.getPositive()
											: -1 * way.getPositive());

						}
						multipleARBean.getActResults().put(code, singleARBean);

					}
					// With isFix, every entity reuses the same run of orders: recordNum 5 with two
					// codes gives 5 and 6 to each entity, and the return is 6. Without isFix the
					// orders run on (5, 6, then 7, 8) and the return is 8, the last order used.
					if (entityList.indexOf(entityPojo) != entityList.size() - 1)
						num = isFix ? recordNum : num;
					else
						num--;
				} else {
					// Summing mode: one entry per entity holding the total of all fee fields,
					// except fees charged in a currency other than the entity's, which are split
					// off.
					SingleActResultBean singleARBean = new SingleActResultBean();
					String[] codes = contentElement.getOriginCuryMoneyRule()
							.split("/");
					double sumMoney = 0;
					String cury = null;
					HashMap<String, Double> curyFee = new HashMap<String, Double>();
					HashMap<String, String> curyFeeCode = new HashMap<String, String>();
					double money = 0;
					// For example, fields A, B and C of 10, 2 and 3, where only C is charged in
					// currency X: the main entry gets 12 and a clone in X gets 3.
					for (String code : codes) {
						money = (Double) ActHelp.getFieldValueFromEntity(code,
								entityPojo);
						// Only SecTradeEntity objects with fee info can have their fees split by
						// currency.
						if (entityPojo instanceof SecTradeEntity
								&& ((SecTradeEntity) entityPojo).getFeeInfo() != null) {
							cury = ((SecTradeEntity) entityPojo).getFeeInfo()
									.getFeeCurCode(code);
							if (!StringUtil.IsNullOrEmptyT(cury)
									&& !cury.equalsIgnoreCase(entityPojo
											.getCury())) { // 产生的费用币种与交易币种不同，单独生产一条费用数据
								// Fees in the same foreign currency are added together, and their
								// field names are joined with "/".
								if (curyFee.get(cury) != null) {
									curyFee
											.put(cury, YssD.add(curyFee.get(cury), money));
									curyFeeCode.put(cury, curyFeeCode.get(cury)
											+ "/" + code);
								} else {
									curyFee.put(cury, money);
									curyFeeCode.put(cury, code);
								}
								// Split-off fees are left out of the main total.
								continue;
							}
						}
						sumMoney = YssD.add(sumMoney, money);
					}
					if (curyFeeCode.size() > 0) {
						// One cloned entity per foreign currency is created. The clone keeps the
						// source's voucher number, which is how the batch path later adds its
						// amount to that entity's totals.
						for (String key : curyFeeCode.keySet()) {
							// 产生一条费用不同币种的数据
							BaseEntity copyEntity = (BaseEntity) entityPojo
									.clone();
							copyEntity.setCury(key);

							SingleActResultBean singleARBeanTemp = new SingleActResultBean();
							singleARBeanTemp.setAccountItem(recordElement
									.getAccountItem().name());
							singleARBeanTemp.setOriginMoney(YssD.round(
									curyFee.get(key), 2));
							singleARBeanTemp.setPortMoney(0);
							singleARBeanTemp.setAmount(0);
							// Fee clones always take the next order number, even when isFix is
							// set.
							singleARBeanTemp.setOrder(num++);
							if (way.isIsFix())
								singleARBeanTemp.setWay(way.getValue());
							else if (way.getBasis().equals(WayBasisTypes.MONEY)) {
								singleARBeanTemp
										.setWay(singleARBeanTemp.getOriginMoney() > 0 ? way
												.getPositive()
												: -1 * way.getPositive());
								singleARBeanTemp.setOriginMoney(singleARBeanTemp
										.getOriginMoney()
										* singleARBeanTemp.getWay());
							} else if (way.getBasis()
									.equals(WayBasisTypes.AMOUNT)) {
								singleARBeanTemp
										.setWay(singleARBeanTemp.getAmount().compareTo(
												BigDecimal.ZERO) > 0 ? way
												.getPositive()
												: -1 * way.getPositive());

							}
							copyEntity.setActResult(singleARBeanTemp);
							feeEntityList.add(copyEntity);
						}
					}
					singleARBean.setAccountItem(recordElement.getAccountItem()
							.name());
					singleARBean.setOriginMoney(YssD.round(sumMoney, 2));
					// Portfolio money is preset to the original money; calcPortMoney later
					// overwrites it when it runs on this list.
					singleARBean.setPortMoney(singleARBean.getOriginMoney());
					singleARBean.setAmount(0);
					// The main entry follows the same isFix order rule as calcSingleActResult.
					singleARBean.setOrder(isFix ? recordNum : num++);
					if (way.isIsFix())
						singleARBean.setWay(way.getValue());
					else {
						// Unlike the fee clones, the main entry applies the default-way factor, so
						// its money is made positive the same way as in calcSingleActResult.
						int defaultWay= way.getPositive();
						if (way.getBasis().equals(WayBasisTypes.MONEY)) {
							singleARBean.setWay(singleARBean.getOriginMoney() > 0 ? way
									.getPositive()
									: -1 * way.getPositive());
							singleARBean.setOriginMoney(singleARBean
									.getOriginMoney()
									* singleARBean.getWay() * defaultWay);
						} else if (way.getBasis().equals(WayBasisTypes.AMOUNT)) {
							singleARBean
									.setWay(singleARBean.getAmount().compareTo(
											BigDecimal.ZERO) > 0 ? way
											.getPositive()
											: -1 * way.getPositive());
							singleARBean.setAmount(YssD.mulD(singleARBean.getAmount(),new BigDecimal(singleARBean.getWay()),new BigDecimal(defaultWay)));
						}
					}

					entityPojo.setActResult(singleARBean);

				}
			}
			// Clones are appended only after the loop, so they are not processed as entities
			// themselves but do reach calcPortMoney and the save.
			for (BaseEntity baseEntity : feeEntityList) {
				entityList.add(baseEntity);
			}
			return num;
		}

		catch (Exception e) {
			logger.log(
							"核算业务凭证处理失败", e);
			throw e;
		}

	}

	/**
	 * 摘要设置
	 * 
	 * @param summary
	 *            Summary
	 * @param entityList
	 *            List<BaseEntity>
	 * @throws Exception
	 */
	private void bulidDesc(Summary summary, List<BaseEntity> entityList)
			throws Exception {
		// Builds each entity's description from the summary's factors in order. A summary of null
		// leaves descriptions unchanged.
		StringBuffer buff = null;
		if (summary == null)
			return;

		buff = new StringBuffer();
		for (BaseEntity entityPojo : entityList) {
			for (CompFactor factor : summary.getCompFactor()) {
				// A converted factor whose text is empty is dropped together with its symbols.
				// Literal factors are always written. For example, a literal "Buy" and a converted
				// code wrapped in "(" and ")" give "Buy(X1)", or just "Buy" when the code text is
				// empty.
				if (!(factor.isConvert() && StringUtil
						.IsNullOrEmptyT(ActHelp.convertFieldValueToText(factor
								.getValue(), entityPojo)))) {
					buff.append(factor.getLeftSymbol());
					if (factor.isConvert())
						buff.append(ActHelp.convertFieldValueToText(factor
								.getValue(), entityPojo));
					else
						buff.append(factor.getValue());
					buff.append(factor.getRightSymbol());
				}
			}
			entityPojo.setDesc(buff.toString());
			// The one buffer is cleared so the next entity starts empty.
			buff.delete(0, buff.length());
		}
	}

	/**
	 * 保存前处理
	 * 
	 * @param beforeSaveElement
	 *            BeforeSave
	 * @param entityList
	 *            List<BaseEntity>
	 * @throws Exception
	 */
	private List<BaseEntity> doBeforeSave(BeforeSave beforeSaveElement,
			List<BaseEntity> entityList) throws Exception {

		// Loads the hook class named in the configuration, which needs a public (String, Date)
		// constructor and an AbAlgorithmOper supertype. It calls the configured method with the
		// row list and returns whatever list that method returns.
		AbAlgorithmOper algOper = null;
		Constructor<?> constructor = null;
		Method method = null;
		Class<?> cls = null;
		Algorithm algElement = beforeSaveElement.getAlgorithm();
		List<BaseEntity> beSavedList = null;
		// Without an algorithm node this returns null, and callers replace their row list with
		// that result.
		if (algElement == null)
			return beSavedList;

		try {
			cls = Class.forName(algElement.getClassName());
			constructor = cls.getConstructor(String.class, Date.class);
			algOper = (AbAlgorithmOper) constructor.newInstance(port, accDate);
			algOper.setDbConn(getDbConn());
			algOper.initVariable(bizElement, bizElement.getDataEntity(),
					this.actParams);
			algOper.setDetailLog(this.accountDetailLog);
			// The method name comes from the algorithm value and must accept a List.
			method = cls.getMethod(algElement.getValue(), List.class);
			beSavedList = (List<BaseEntity>) method.invoke(algOper, entityList);
		}

		catch (ClassNotFoundException e) {
			// Only a missing class is logged here; other reflection failures propagate without
			// logging.
			logger.log(
							"核算业务凭证处理失败", e);
			throw e;
		}
		return beSavedList;
	}

	/**
	 * 获取组合币种的金额
	 * 
	 * @param entityList
	 *            List<BaseEntity> 过滤后的业务实体对象列表
	 * @throws Exception
	 */
	private void calcPortMoney(List<BaseEntity> entityList,
			PortCuryMoneyRule portMoneyRule) throws Exception {
		// Chooses how portfolio-currency money is derived. No rule uses the original currency's
		// exchange rate; ER uses the rate of the configured currency type; SELF evaluates a
		// formula; MULTIER uses a rate per market. Any other model leaves portfolio money as it
		// is.
		if (portMoneyRule == null) {
			this.calcPortMoneyBaseER(entityList, CuryList.CURY);
		} else {
			ComputeModel model = portMoneyRule.getModel();
			if (model.compareTo(ComputeModel.ER) == 0) {
				CuryList curyType = portMoneyRule.getOriginCury();
				// 获取币种的汇率表达式
				this.calcPortMoneyBaseER(entityList, curyType);

			} else if (model.compareTo(ComputeModel.SELF) == 0) {
				this.calcPortMoneyBaseSelf(entityList, portMoneyRule.getValue());
			} else if (model.compareTo(ComputeModel.MULTIER) == 0) {
				this.calcPortMoneyBaseMULTIER(entityList, portMoneyRule);
			}
		}
	}

	/**
	 * 通过调用平台的方法取出组合币种金额
	 * 
	 * @param entityList
	 *            List<BaseEntity> 过滤后的业务实体对象列表
	 * @param curyType
	 *            CuryList 要获取的币种类型
	 * @throws Exception
	 */
	private void calcPortMoneyBaseER(List<BaseEntity> entityList,
			CuryList curyType) throws Exception {

		// For each entity an exchange-rate expression is chosen, evaluated to a number, and
		// multiplied into every entry's original money.
		double portMoney = 0.0;
		for (BaseEntity onePojo : entityList) {
			String erExpr = null;
			// TA rows of these two trade modes under the TAXS_SH business take the original
			// currency's rate, keyed by sell date when the summary parameter has the configured
			// value; this branch ignores the requested currency type.
			if (("TAXS_SH".equalsIgnoreCase(onePojo.getTradeMode()) || "TAXS_ZC"
					.equalsIgnoreCase(onePojo.getTradeMode()))
					&& BusinessCodes.TAXS_SH.equals(bizElement.getBusinessCode())) {
				TaEntity taPojo = (TaEntity) onePojo;
				if ("AO_TAJS_006_001".equals(actParams.actSummaryParams.get("AO_TAJS_008"))) {
					erExpr = actParams.getExchangeRateExpressions(
							taPojo.getSellDate()).get(taPojo.getCury());
				} else {
					erExpr = actParams.eRExpressions.get(taPojo.getCury());// 原币汇率
				}
			} else if (onePojo instanceof SecTradeEntity) {
				SecTradeEntity secPojo = (SecTradeEntity) onePojo;
				String tradeMode = secPojo.getTradeMode();
				// For these securities buy and sell modes, when the rate date and trade date
				// differ so that dateDiff is positive, the rate is taken for the rate date.
				if ("GPJY_BUY".equals(tradeMode)
						|| "GPJY_SELL".equals(tradeMode)
						|| "ZQ_BUY".equals(tradeMode)
						|| "ZQ_SELL".equals(tradeMode)
						|| "JJJY_BUY".equals(tradeMode)
						|| "JJJY_SELL".equals(tradeMode)
						|| "QZJY_BUY".equals(tradeMode)
						|| "QZJY_SELL".equals(tradeMode)
						|| "ZQJY_BUY".equals(tradeMode)
						|| "ZQJY_SELL".equals(tradeMode)) {
					Date erDate = secPojo.getErDate();
					Date tradeDate = secPojo.getTradeDate();
					if (erDate != null) {
						if (YssFun.dateDiff(erDate, tradeDate) > 0) {
							HashMap<String, String> erMap = actParams
									.getExchangeRateExpressions(erDate);
							if (curyType
									.compareTo(CuryList.ASSIST_CURY) == 0) {
								erExpr = erMap.get(onePojo.getAssistCury());
							} else if (curyType
									.compareTo(CuryList.AIDE_CURY) == 0) {
								erExpr = erMap.get(onePojo.getAideCury());
							} else if (curyType
									.compareTo(CuryList.portCury) == 0) {
								erExpr = erMap.get(ActUtil.getPortCury(port));
							} else {
								erExpr = erMap.get(onePojo.getCury());// 原币汇率
							}
						}
					}
				}
			}
			// Rows not handled above, or with no expression found, use the default rate table,
			// chosen by currency type.
			if (erExpr == null) {
				if (curyType.compareTo(CuryList.ASSIST_CURY) == 0) {
					erExpr = actParams.eRExpressions.get(onePojo
							.getAssistCury());
				} else if (curyType.compareTo(CuryList.AIDE_CURY) == 0) {
					erExpr = actParams.eRExpressions.get(onePojo.getAideCury());
				} else if (curyType.compareTo(CuryList.portCury) == 0) {
					erExpr = actParams.eRExpressions.get(ActUtil.getPortCury(port));
				} else {
					erExpr = actParams.eRExpressions.get(onePojo.getCury());// 原币汇率
				}
			}
			
			double erValue = 0;
			
			try {
				int n = 0;
            	// An expression of the form round(inner,n) is unwrapped: the inner part is
            	// evaluated and the result rounded to n places. "round(7.1234*1,4)" gives n 4 and
            	// evaluates "7.1234*1". An n of 0 means no rounding.
            	if(erExpr != null && erExpr.contains("round")){
            		if(Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")"))) != 0){
            			n = Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")")));
            		}
            		erExpr = erExpr.substring(erExpr.indexOf("(") + 1, erExpr.lastIndexOf(","));
            	}
				// With no expression the rate is 1.0, so portfolio money equals original money.
				erValue = (erExpr != null ? YssFun.toDouble(ExpressionEvaluator
						.evaluate(erExpr).toString()) : 1.0);
				if (n != 0) {
					erValue = YssD.round(erValue, n);
				}
			} catch (Exception e) {
				// On any parse or evaluation error, an error row naming the rate maintenance
				// function, the entity's date and the portfolio is written to the detail log, and
				// the error is rethrown as a YssException.
				IFunDataService funService = YssServiceFactory.getInstance().createService(
						IFunDataService.class);
				SysFun fun = funService.getDataByCode("exratepriceadmin");
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setAccDate(YssFun.formatDate(accDate));
				placeHolder.setPortCode(port);
				placeHolder.setFunCodeId(FunEnum.exratepriceadmin);
				HashMap<String, String> queryCons = new HashMap<String, String>();
				queryCons.put("D_MKT", YssFun.formatDate(onePojo.getAccDate()));
				queryCons.put("C_PORT_CODE", port);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId(onePojo.getID());
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.W001, placeHolder, UcoActivator.class, e);
				this.detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
				throw new YssException(e.getMessage());
			}

			// Portfolio money is original money times the rate, rounded to 2 places: 100.00 at
			// 7.1234 gives 712.34. Every sub-result of a multiple entry uses the same rate.
			BaseActResultBean arBean = onePojo.getActResult();
			if (arBean instanceof SingleActResultBean) {
				SingleActResultBean singleARBean = (SingleActResultBean) arBean;
				portMoney = YssD.mul(singleARBean.getOriginMoney(),erValue);
				portMoney = YssD.round(portMoney, 2);
				singleARBean.setPortMoney(portMoney);
			} else if (arBean instanceof MultipleActResultBean) {
				MultipleActResultBean multipleARBean = (MultipleActResultBean) arBean;
				for (Entry<String, SingleActResultBean> entry : multipleARBean.getActResults().entrySet()) {
					SingleActResultBean singleARBean = entry.getValue();
					portMoney = YssD.mul(singleARBean.getOriginMoney(),erValue);
					portMoney = YssD.round(portMoney, 2);
					singleARBean.setPortMoney(portMoney);
				}
			}
		}
	}

	/**
	 * 通过自定义公式计算取出组合币种金额
	 * 
	 * @param entityList
	 *            List<BaseEntity> 过滤后的业务实体对象列表
	 * @param moneyCalcExpression
	 *            String 组合币种金额的计算公式
	 * @throws Exception
	 */
	private void calcPortMoneyBaseSelf(List<BaseEntity> entityList,
			String moneyCalcExpression) throws Exception {
		// An empty or missing formula leaves portfolio money unchanged.
		List<String> moneyFieldNames = null;
		PreparedExpression moneyPE = null;
		if (moneyCalcExpression == null
				|| (moneyCalcExpression != null && moneyCalcExpression.length() == 0)) {
			return;
		}

		moneyFieldNames = ActHelp
				.getFieldNamesFromExpression(moneyCalcExpression);
		// A formula with no field names is read as a constant. This branch casts every entity's
		// result to SingleActResultBean.
		if (moneyFieldNames == null && moneyCalcExpression != null) {
			for (BaseEntity onePojo : entityList) {
				SingleActResultBean singleARBean = (SingleActResultBean) onePojo
						.getActResult();
				double portMoney = YssFun.toDouble(moneyCalcExpression);
				singleARBean.setPortMoney(YssD.round(portMoney, 2));
			}
			return;
		}

		if (moneyFieldNames == null || moneyFieldNames.isEmpty()) {
			return;
		}

		// The formula is compiled once and evaluated for each entity.
		List<Variable> variables = ActHelp
				.getVariablesFromExpression(moneyCalcExpression);
		moneyPE = ExpressionEvaluator.preparedCompile(moneyCalcExpression,
				variables);

		for (BaseEntity onePojo : entityList) {

			BaseActResultBean arBean = onePojo.getActResult();
			if (arBean instanceof SingleActResultBean) {
				SingleActResultBean singleARBean = (SingleActResultBean) arBean;
				double portMoney = ActHelp.calcArithExpresssionBasePortCury(
						onePojo, moneyPE, moneyFieldNames);
				singleARBean.setPortMoney(YssD.round(portMoney, 2));
			} else if (arBean instanceof MultipleActResultBean) {
				MultipleActResultBean multipleARBean = (MultipleActResultBean) arBean;
				// Every sub-result gets the same value, because the formula is evaluated against
				// the entity and not against the sub-result.
				for (Entry<String, SingleActResultBean> entry : multipleARBean.getActResults().entrySet()) {
					SingleActResultBean singleARBean = entry.getValue();
					double portMoney = ActHelp.calcArithExpresssionBasePortCury(
							onePojo, moneyPE, moneyFieldNames);
					singleARBean.setPortMoney(YssD.round(portMoney, 2));
				}
			}
		}

	}

	/**
	 * 组合本位币金额计算
	 * 
	 * @param onePojo
	 *            BaseEntity
	 * @return double
	 */
	private double getActItemPortMoney(BaseEntity onePojo) {
		// Signed portfolio-currency amount of one entity's entry, computed like
		// getActItemOriginMoney; the batch path adds these per entity to build its balancing
		// totals.
		double portMoney = 0;
		BaseActResultBean arBean = onePojo.getActResult();
		if (arBean instanceof SingleActResultBean) {
			SingleActResultBean singleARBean = (SingleActResultBean) arBean;
			portMoney = singleARBean.getPortMoney() * singleARBean.getWay();
		} else if (arBean instanceof MultipleActResultBean) {
			MultipleActResultBean multipleARBean = (MultipleActResultBean) arBean;
			for (Entry<String, SingleActResultBean> entry : multipleARBean
					.getActResults().entrySet()) {
				SingleActResultBean singleARBean = entry.getValue();
				portMoney = YssD.add(portMoney, singleARBean.getPortMoney()
						* singleARBean.getWay());
			}
		}
		return portMoney;
	}

	/**
	 * 针对调尾数据构建平衡差额科目及其金额
	 * 
	 * @param portMoney
	 *            平衡差额金额
	 * @param voucherNum
	 *            凭证编号
	 * @param recordNum
	 *            分录序号
	 * @param desc
	 *            摘要
	 * @param relaId
	 *            关联业务实体ID
	 * @return
	 * @throws Exception
	 */
	private BaseEntity buildHdsyEntity(double portMoney, int voucherNum,
			int recordNum, String desc, String relaId) throws Exception {
		// Builds the HDSY row that offsets a voucher's net portfolio total; only portfolio money
		// is set, and original money and amount stay at their defaults.
		BaseEntity hdsyPojo = new BaseEntity();
		hdsyPojo.setVoucherNum(voucherNum);
		hdsyPojo.setPortCode(port);
		hdsyPojo.setAccDate(accDate);
		// The trade mode is the business code itself; zjhhHBTradeMode may later overwrite it.
		hdsyPojo.setTradeMode(bizElement.getBusinessCode().name());// 针对调尾凭证来说，其交易方式就是业务本身
		hdsyPojo.setAccType(bizElement.getAccountType().name());
		// The currency comes from the portfolio record. On a cache miss the record is loaded from
		// the port data service and the port cache is refreshed.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portsec = (Port) portCache.getCacheByKey(port);
		if(portsec == null){
			IPortDataService portDataService = YssServiceFactory.getInstance().createService(IPortDataService.class);
			 portsec = (Port) portDataService.getDataByCode(port);
			 portCache.update(new CacheRefreshInfo());
		}
		String cury = portsec.getC_DC_CODE();
		hdsyPojo.setCury(cury);
		// The placeholder id is replaced below by the relation id, which may be null.
		hdsyPojo.setID("0");

		SingleActResultBean hdsyARBean = new SingleActResultBean();

		hdsyARBean.setAccountItem(AccountItems.HDSY.name());
		hdsyARBean.setPortMoney(portMoney);
		// Direction -1 makes the signed contribution the negation of portMoney: a total of 0.50
		// passed in contributes -0.50, so the voucher nets to zero.
		hdsyARBean.setWay(-1);
		hdsyARBean.setOrder(recordNum);
		hdsyPojo.setActResult(hdsyARBean);
		hdsyPojo.setDesc(desc);
		hdsyPojo.setID(relaId);

		return hdsyPojo;
	}

	/**
	 * 通过调用方法取出组合币种金额
	 * 
	 * @param entityList
	 *            List<BaseEntity> 过滤后的业务实体对象列表
	 * @param portMoneyRule
	 *            PortCuryMoneyRule 组合币种金额规则
	 * @throws Exception
	 */
	private void calcPortMoneyBaseMULTIER(List<BaseEntity> entityList,
			PortCuryMoneyRule portMoneyRule) throws Exception {

		// Like calcPortMoneyBaseER, but each rate is looked up by currency and market. The market
		// code is read from the entity field named by the rule's value.
		CuryList curyType = portMoneyRule.getOriginCury();
		double portMoney = 0.0;
		String value = portMoneyRule.getValue();
		String mkt = " ";
		for (BaseEntity onePojo : entityList) {
			// The field value is turned into text with toString to give the market code; the
			// round(...) handling and the error logging below match calcPortMoneyBaseER.
			mkt = ActHelp.getFieldValueFromEntity(value, onePojo).toString();
			String erExpr = null;
			if (curyType.compareTo(CuryList.ASSIST_CURY) == 0) { // 辅币
				erExpr = actParams.getRatePlatExpressions(onePojo
						.getAssistCury(), mkt);
			} else if (curyType.compareTo(CuryList.AIDE_CURY) == 0) { // 辅汇
				erExpr = actParams.getRatePlatExpressions(onePojo.getAideCury(),
						mkt);
			} else if (curyType.compareTo(CuryList.portCury) == 0) { // 组合币种
				erExpr = actParams.getRatePlatExpressions(ActUtil.getPortCury(port), mkt);
			} else { // 原币
				erExpr = actParams.getRatePlatExpressions(onePojo
						.getCury(), mkt);
			}
			
			double erValue = 0;
			
			try {
				int n = 0;
            	if(erExpr != null && erExpr.contains("round")){
            		if(Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")"))) != 0){
            			n = Integer.parseInt(erExpr.substring(erExpr.lastIndexOf(",") + 1, erExpr.lastIndexOf(")")));
            		}
            		erExpr = erExpr.substring(erExpr.indexOf("(") + 1, erExpr.lastIndexOf(","));
            	}
				erValue = (erExpr != null ? YssFun.toDouble(ExpressionEvaluator
						.evaluate(erExpr).toString()) : 1.0);
				if (n != 0) {
					erValue = YssD.round(erValue, n);
				}
			} catch (Exception e) {
				IFunDataService funService = YssServiceFactory.getInstance().createService(
						IFunDataService.class);
				SysFun fun = funService.getDataByCode("exratepriceadmin");
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setAccDate(YssFun.formatDate(accDate));
				placeHolder.setPortCode(port);
				placeHolder.setFunCodeId(FunEnum.exratepriceadmin);
				HashMap<String, String> queryCons = new HashMap<String, String>();
				queryCons.put("D_MKT", YssFun.formatDate(onePojo.getAccDate()));
				// The error row also records the market code that was used for the lookup.
				queryCons.put("C_MKT_CODE", mkt);
				queryCons.put("C_PORT_CODE", port);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN detailFun = new BEN_RECORD_DETAIL_FUN();
				detailFun.setDataId(onePojo.getID());
				detailFun.setFunCode(fun.getC_FUN_CODE());
				detailFun.setFunName(fun.getC_FUN_NAME());
				detailFun.setParams(queryCons);
				operation.add(detailFun);
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildSelfInfo(SelfInfoType.W001, placeHolder, UcoActivator.class, e);
				this.detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
				throw new YssException(e.getMessage());
			}

			BaseActResultBean arBean = onePojo.getActResult();
			if (arBean instanceof SingleActResultBean) {
				SingleActResultBean singleARBean = (SingleActResultBean) arBean;
				portMoney = YssD.mul(singleARBean.getOriginMoney(),erValue);
				portMoney = YssD.round(portMoney, 2);
				singleARBean.setPortMoney(portMoney);
			} else if (arBean instanceof MultipleActResultBean) {
				MultipleActResultBean multipleARBean = (MultipleActResultBean) arBean;
				for (Entry<String, SingleActResultBean> entry : multipleARBean
						.getActResults().entrySet()) {
					SingleActResultBean singleARBean = entry.getValue();
					portMoney = YssD.mul(singleARBean.getOriginMoney(),erValue);
					portMoney = YssD.round(portMoney, 2);
					singleARBean.setPortMoney(portMoney);
				}
			}
		}
	}

	/**
	 * 获取自动业务数据
	 * 
	 * @param maxNum
	 *            int
	 * @return int
	 * @throws Exception
	 */
	private int getAutoBusinessData(int maxNum, Map<String, Object> entityMap)
			throws Exception {
		// Prefetches business data for grouped vouchers into entityMap. With no acquire config
		// nothing is fetched and the voucher paths acquire their own data.
		if (bizElement.getBusinessAcquire() == null) {
			return maxNum;
		}
		List<BaseEntity> origEntityList = null;
		DataEntity entityElement = bizElement.getDataEntity();
		AdmEntity admEntity = new AdmEntity(port, accDate, bizElement, maxNum);
		admEntity.actParams = actParams;
		admEntity.setDbConn(getDbConn());
		admEntity.setDetailLog(this.accountDetailLog);
		// Custom grouping returns a ready-made map that is merged in as it stands; this branch
		// does not update maxNum.
		if (GroupTypes.custom.equals(bizElement.getBusinessAcquire()
				.getGroupType())) {
			entityMap
					.putAll((Map<String, Object>) admEntity.entityProcess(
							entityElement, bizElement.getBusinessAcquire()));
		} else {
			origEntityList = (List<BaseEntity>) admEntity.entityProcess(
					entityElement, bizElement.getBusinessAcquire());
			// Other groupings return a flat list, and acquisition may have consumed voucher
			// numbers.
			maxNum = admEntity.maxVoucherNum;
			if (origEntityList == null || origEntityList.isEmpty()) {
				return maxNum;
			}
			// Market cache used to turn a market code into its market type.
			MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

			String obj = null;
			for (BaseEntity baseEntity : origEntityList) {
				// investClass groups by the value of the entity's investClass field.
				if (GroupTypes.investClass.equals(bizElement
						.getBusinessAcquire().getGroupType())) {
					Field field = ActHelp.getFieldFromClass(
							GroupTypes.investClass.value(), baseEntity);
					obj = (String) field.get(baseEntity);
				} else if (GroupTypes.mktType.equals(bizElement
						.getBusinessAcquire().getGroupType())) {
					// mktType groups by market type; a market code not found in the cache is used
					// as the key unchanged.
					Field field = ActHelp.getFieldFromClass(
							GroupTypes.market.value(), baseEntity);
					obj = (String) field.get(baseEntity);
					if (!StringUtil.IsNullOrEmptyT(obj)) {
						Mkt mkt = mktCache.getCacheByKey(obj);
						if (mkt != null) {
							obj = mkt.getC_DV_MKT_TYPE();
						}
					}
				} else if (GroupTypes.investClass_mktType.equals(bizElement
						.getBusinessAcquire().getGroupType())) {
					Field field = ActHelp.getFieldFromClass(
							GroupTypes.investClass.value(), baseEntity);
					obj = (String) field.get(baseEntity);
					// investClass_mktType adds the market type only for the two listed trade
					// marks, so class K with market type M gives the key "K_M"; other classes use
					// the class alone.
					if (TradeMarksConsts.YSDKL.toString().equals(obj)
							|| TradeMarksConsts.KGCSL.toString().equals(obj)) {
						Field mktfield = ActHelp.getFieldFromClass(
								GroupTypes.market.value(), baseEntity);
						String objMkt = (String) mktfield.get(baseEntity);
						if (!StringUtil.IsNullOrEmptyT(objMkt)) {
							Mkt mkt = mktCache.getCacheByKey(objMkt);
							if (mkt != null) {
								objMkt = mkt.getC_DV_MKT_TYPE();
							}
						}
						obj = obj + "_" + objMkt;
					}

				}
				List<BaseEntity> entityList = null;
				// Lists are created on first use, and entities keep their acquisition order within
				// each group.
				if (!entityMap.containsKey(obj)) {
					entityList = new ArrayList<BaseEntity>();
					entityMap.put(obj, entityList);
				} else {
					entityList = (List<BaseEntity>) entityMap.get(obj);
				}
				entityList.add(baseEntity);

			}
		}
		return maxNum;
	}

}
