/*
 * Works out, for a batch of securities trades, the JZZB amounts for the no-stage bucket and for
 * stages one, two and three, and stores them on each trade's KeyWordBean. jzzbOper reads cost
 * (ZQTZ_CB) and JZZB balances as of a date picked from the summary parameters, then asks JqsfOper
 * for each trade's result. When several trades share one cost key, it reduces the balances by what
 * earlier trades already took. jzzbBalanceOper instead reads the accounting-date JZZB balance and
 * subtracts it from each trade's absolute amount. The remaining methods set each trade's fee code
 * to a stage constant and, for paired trades, switch them to one side of the pair before the
 * balances are looked up.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.dao.map.CoupleTradeConverter;
import com.brabelor.dayf.act.businessOper.entity.CoupleSecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one port and one accounting date. Its methods read actParams, the
 * database connection and the detail log from the base class, so those must be set before any
 * method here runs.
 */
public class JzzbOper extends AbAlgorithmOper
{
	private HashMap<String, ArithResult> modifyResultMap = null;

	/**
	 * accDate is the anchor for every balance date below: each one is either accDate itself or one
	 * day before it.
	 */
	public JzzbOper(
		String port, Date accDate)
	{
		super(port, accDate);
 
	}

	/**
	 * Keeps a reference to the caller's map as is; the assignment makes no copy.
	 */
	public void setModifyResult(
		HashMap<String, ArithResult> resultMap)
	{
		modifyResultMap = resultMap;
	}

	/**
	 * 按阶段（无阶段、1、2、3阶段）计算每笔交易对应的JZZB金额
	 * 
	 * @param entityPojos
	 * @return 每笔交易无阶段的计算结果；出错时返回null
	 * @throws Exception
	 */
	public List<Object> jzzbOper(
		List<SecTradeEntity> entityPojos) throws Exception
	{
		// Holds one entry per input trade, which is that trade's no-stage result and may be null.
		// The list stays empty when the input is empty or the AO_QT_IFRS9_001 switch is blank or
		// zero; in that case no key words are written.
		List<Object> result = new ArrayList<Object>();
		ArithResult jqResult = null; // 金额
		ArithResult moneyItemResult = null; // 面值
		ArithResult amountItemResult = null; // 数量
		String ydjqdcjs = null;
		if (entityPojos == null || entityPojos.isEmpty())
		{
			return result;
		}
		String param001 = null;
		// The assignment inside the condition reads the switch once. Any non-zero integer turns
		// the whole stage calculation on.
		if (!StringUtil.IsNullOrEmptyT(param001 = actParams.actSummaryParams.get("AO_QT_IFRS9_001"))
			&& YssFun.toInt(param001) != 0)
		{
			String cbjzMode2 = actParams.actSummaryParams.get("AO_SP_FCHB_CB");
			String cbjzMode = actParams.actSummaryParams.get("AO_QT_CBJZ_002");
			// point, mccbjsff, hbjjmccbjsff and ydjqdcjs are not used here; they are passed
			// unchanged into every calcJqResult call.
			int point = YssFun.toInt(actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
			String mccbjsff = null;
			String hbjjmccbjsff = null;
			// Falls back to CBJZ_DCJS_DJDSF unless AO_QT_CBJZ_004 holds a non-empty value.
			ydjqdcjs = "CBJZ_DCJS_DJDSF";
			if (!StringUtil.IsNullOrEmpty(actParams.actSummaryParams.get("AO_QT_CBJZ_004")))
			{
				ydjqdcjs = actParams.actSummaryParams.get("AO_QT_CBJZ_004");
			}
			mccbjsff = actParams.actSummaryParams.get("AO_QT_CBJZ_003");
			hbjjmccbjsff = actParams.actSummaryParams.get("AO_JJ_HB_CBJS");
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			SecBase benSecBase = null;

			Date statsDate = null;
			// Only the first trade's trade code is checked, and the chosen date applies to the
			// whole batch. A ZQSP_JJFC or ZQSP_JJHB code, with AO_SP_FCHB_CB not equal to YQTYWXT,
			// takes its date from AO_SP_FCHB_CB. Every other case takes it from AO_QT_CBJZ_002. In
			// both cases the first mode value gives accDate minus one day and the second gives
			// accDate. Any other value leaves statsDate null.
			if (entityPojos.get(0).getTradeDtCode() != null
				&& ((entityPojos.get(0).getTradeDtCode().equalsIgnoreCase(TradeMarksConsts.ZQSP_JJFC) && !cbjzMode2
					.equalsIgnoreCase(VocabularyConsts.YQTYWXT)) || (entityPojos.get(0).getTradeDtCode()
					.equalsIgnoreCase(TradeMarksConsts.ZQSP_JJHB) && !cbjzMode2
					.equalsIgnoreCase(VocabularyConsts.YQTYWXT))))
			{
				// 参数中为：自然计提 且不是同业往来的封存和合并
				if (cbjzMode2.equalsIgnoreCase(VocabularyConsts.ZRJQPJ))
				{
					statsDate = YssFun.addDay(this.accDate, -1);
				} // 参数中为：当日计提
				else if (cbjzMode2.equalsIgnoreCase(VocabularyConsts.DRJQPJ))
				{
					statsDate = this.accDate;
				}
			} // 参数中为：自然计提或当日计提
			else if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ))
			{
				statsDate = YssFun.addDay(this.accDate, -1);
			}
			else if (cbjzMode.equalsIgnoreCase(VocabularyConsts.JRJQ))
			{
				statsDate = this.accDate;
			}
			// 基金取持仓
			String cbjzModejj = null;
			// Trades whose variety starts with JJ_KFS_HBX_ use this date instead. ZHEN gives
			// accDate, JIA gives accDate minus one day, and anything else leaves it null.
			Date statsDateJJ = null;
			cbjzModejj = actParams.actSummaryParams.get("AO_JJ_JYHBETFJQ");
			if (VocabularyConsts.ZHEN.equalsIgnoreCase(cbjzModejj))
			{
				statsDateJJ = this.accDate;
			}
			else if (VocabularyConsts.JIA.equalsIgnoreCase(cbjzModejj))
			{
				statsDateJJ = YssFun.addDay(this.accDate, -1);
			}
			// 获取持仓成本自然持仓
			boolean isConsiderSameTrade = true;
			GroupCondition mccbCond = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			// Cost balances are keyed by the string getConKey builds for ZQTZ_CB. Each trade's
			// holding amount (amountItemResult) comes from this map.
			Map<String, ArithResult> amountStatsResult = AdmStockStats.batchStatsActItemBalance(this.getDbConn(),
				this.port, null, statsDate, AccountItems.ZQTZ_CB.name(), null, mccbCond);
			// The dates are compared by reference. When they are the same object, including both
			// null, the fund map simply points at the general map and no second query runs.
			Map<String, ArithResult> amountStatsResultJJ = amountStatsResult;
			// 基金取持仓
			if (statsDateJJ != statsDate)
			{
				amountStatsResultJJ = AdmStockStats.batchStatsActItemBalance(this.getDbConn(), this.port, null,
					statsDateJJ, AccountItems.ZQTZ_CB.name(), null, mccbCond);
				// Only funds take their cost balance from the fund date; other securities keep
				// the general date. The JZZB money maps below stay split by date.
			}
			// 同一证券 计提金额更新
			HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
			// These caches hold each stage's last calculated result, keyed by the cost key and not
			// the JZZB key. That makes trades that share a position offset each other stage by
			// stage.
			HashMap<String, ArithResult> sameTradeJqResultOne = new HashMap<String, ArithResult>(); // 1阶段的金额
			HashMap<String, ArithResult> sameTradeJqResultTwo = new HashMap<String, ArithResult>(); // 2阶段的金额
			HashMap<String, ArithResult> sameTradeJqResultThr = new HashMap<String, ArithResult>(); // 3阶段的金额

			// 计提金额持仓成本自然持仓
			String moneyActItem = AccountItems.JZZB.name();
			// Grouping by fee code splits the JZZB balance by stage. That is why the lookup keys
			// below end with a stage constant.
			GroupCondition jzzbCond = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
			jzzbCond.addField(FieldNameConstants.C_FEE_CODE);
			// Uses the same statsDate as the cost query, so holding amount and JZZB balance
			// describe the same day.
			Map<String, ArithResult> moneyStatsResult = AdmStockStats.batchStatsActItemBalance(this.getDbConn(),
				this.port, null, statsDate, AccountItems.JZZB.name(), null, jzzbCond);
			Map<String, ArithResult> moneyStatsResultJJ = moneyStatsResult;
			// 基金取持仓
			if (statsDateJJ != statsDate)
			{
				moneyStatsResultJJ = AdmStockStats.batchStatsActItemBalance(this.getDbConn(), this.port, null,
					statsDateJJ, AccountItems.JZZB.name(), null, jzzbCond);
			}

			// initVariable must run before any calcJqResult call so the calculator sees this
			// operation's elements and parameters.
			JqsfOper jqsfOper = new JqsfOper(this.port, this.accDate);
			jqsfOper.initVariable(this.bizElement, this.entityElement, this.actParams);
			// 遍历业务对象
			for (SecTradeEntity entityPojo : entityPojos)
			{
				KeyWordBean keyWord = null;
				// Creates and attaches a bean when the trade has none, so the key words written
				// below always land on the trade.
				if (entityPojo.getActKeyWords() == null)
				{
					keyWord = new KeyWordBean();
					entityPojo.setActKeyWords(keyWord);
				}
				else
				{
					keyWord = entityPojo.getActKeyWords();
				}
				// 金额与数量key
				String cbKey = getConKey(entityPojo, actParams.actLevel, AccountItems.ZQTZ_CB.name());

				// JZZB各阶段金额key
				String jzzbKeyDefault = getConKey(entityPojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.Blank;
				// All four stage keys share one JZZB base key and differ only in the suffix:
				// Blank, JZZB_JZJD_ONE, _TWO or _THR. A lookup finds a balance only when the map
				// holds exactly that combined string.
				String jzzbKeyOne = getConKey(entityPojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_ONE;
				String jzzbKeyTwo = getConKey(entityPojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_TWO;
				String jzzbKeyThree = getConKey(entityPojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_THR;

				// These are reset for each trade so a value from the previous trade can never leak
				// into this one when a lookup misses.
				moneyItemResult = null;
				ArithResult moneyItemResultOne = null;
				ArithResult moneyItemResultTwo = null;
				ArithResult moneyItemResultThree = null;
				// 基金
				if (entityPojo.getSecVariety() != null && entityPojo.getSecVariety().startsWith("JJ_KFS_HBX_"))
				{
					// Funds read both the JZZB and cost balances from the fund-date maps. Every
					// other variety reads them from the general-date maps.
					moneyItemResult = moneyStatsResultJJ.get(jzzbKeyDefault);// 无阶段
					moneyItemResultOne = moneyStatsResultJJ.get(jzzbKeyOne);// 1阶段
					moneyItemResultTwo = moneyStatsResultJJ.get(jzzbKeyTwo);// 2阶段
					moneyItemResultThree = moneyStatsResultJJ.get(jzzbKeyThree);// 3阶段
					amountItemResult = amountStatsResultJJ.get(cbKey);
				}
				else
				{
					moneyItemResult = moneyStatsResult.get(jzzbKeyDefault);// 无阶段
					moneyItemResultOne = moneyStatsResult.get(jzzbKeyOne);// 1阶段
					moneyItemResultTwo = moneyStatsResult.get(jzzbKeyTwo);// 2阶段
					moneyItemResultThree = moneyStatsResult.get(jzzbKeyThree);// 3阶段
					amountItemResult = amountStatsResult.get(cbKey);
				}
				jqResult = null;
				ArithResult jqResultOne = null;
				ArithResult jqResultTwo = null;
				ArithResult jqResultThr = null;
				// 证券基本信息
				benSecBase = secCache.getCacheByKey(entityPojo.getSecCode());

				// A cost key already in the no-stage cache means an earlier trade in this batch,
				// on the same position, produced a no-stage result.
				if (sameTradeJqResult.containsKey(cbKey))
				{
					// isConsiderSameTrade is set to true above, so every repeated key takes the
					// subtracting branch.
					if (isConsiderSameTrade)
					{
						ArithResult lastSameTradeJqResult = sameTradeJqResult.get(cbKey);// 上笔交易分配该笔交易后的剩余金额
						ArithResult lastMoneyItemResult = sameTradeJqResult.get(cbKey);
						ArithResult lastMoneyItemResultOne = sameTradeJqResultOne.get(cbKey);
						ArithResult lastMoneyItemResultTwo = sameTradeJqResultTwo.get(cbKey);
						ArithResult lastMoneyItemResultThree = sameTradeJqResultThr.get(cbKey);

						// The amount to deduct is taken from the latest stage cache that holds
						// this key: three overrides two, two overrides one, and one overrides
						// no-stage. For example, with 1000 held and a cached stage-two amount of
						// 400, the holding used below becomes 1000 − 400 = 600, both taken as
						// absolute values.
						if (sameTradeJqResultOne.containsKey(cbKey))
						{
							lastSameTradeJqResult = sameTradeJqResultOne.get(cbKey);
						}
						if (sameTradeJqResultTwo.containsKey(cbKey))
						{
							lastSameTradeJqResult = sameTradeJqResultTwo.get(cbKey);
						}
						if (sameTradeJqResultThr.containsKey(cbKey))
						{
							lastSameTradeJqResult = sameTradeJqResultThr.get(cbKey);
						}
						// 持仓数量减去同一证券上笔交易的数量
						amountItemResult.setAmount(YssD.sub(amountItemResult.getAmount().abs(), lastSameTradeJqResult
							.getAmount().abs()));
						// The balance objects from the stats maps are changed in place, so later
						// trades on the same key read the reduced figure. For example, a no-stage
						// balance of 50 with a cached orig money of 20 becomes 30 before
						// calcJqResult runs with the flag true.
						if (moneyItemResult != null && lastMoneyItemResult != null)
						{
							// 无阶段
							moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult.getOrigMoney(),
								lastMoneyItemResult.getOrigMoney()));
							moneyItemResult.setPortMoney(YssD.sub(moneyItemResult.getPortMoney(),
								lastMoneyItemResult.getPortMoney()));
							jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point,
								mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
						}
						// A stage is recalculated only when both the current balance and that
						// stage's cached result exist. Otherwise its result stays null and it gets
						// zero below.
						if (moneyItemResultOne != null && lastMoneyItemResultOne != null)
						{
							// 一阶段
							moneyItemResultOne.setOrigMoney(YssD.sub(moneyItemResultOne.getOrigMoney(),
								lastMoneyItemResultOne.getOrigMoney()));
							moneyItemResultOne.setPortMoney(YssD.sub(moneyItemResultOne.getPortMoney(),
								lastMoneyItemResultOne.getPortMoney()));
							jqResultOne = jqsfOper.calcJqResult(entityPojo, moneyItemResultOne, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
						}
						if (moneyItemResultTwo != null && lastMoneyItemResultTwo != null)
						{
							// 二阶段
							moneyItemResultTwo.setOrigMoney(YssD.sub(moneyItemResultTwo.getOrigMoney(),
								lastMoneyItemResultTwo.getOrigMoney()));
							moneyItemResultTwo.setPortMoney(YssD.sub(moneyItemResultTwo.getPortMoney(),
								lastMoneyItemResultTwo.getPortMoney()));
							jqResultTwo = jqsfOper.calcJqResult(entityPojo, moneyItemResultTwo, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
						}
						if (moneyItemResultThree != null && lastMoneyItemResultThree != null)
						{
							// 三阶段
							moneyItemResultThree.setOrigMoney(YssD.sub(moneyItemResultThree.getOrigMoney(),
								lastMoneyItemResultThree.getOrigMoney()));
							moneyItemResultThree.setPortMoney(YssD.sub(moneyItemResultThree.getPortMoney(),
								lastMoneyItemResultThree.getPortMoney()));
							jqResultThr = jqsfOper.calcJqResult(entityPojo, moneyItemResultThree, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, true);
						}
					}
					else
					{
						// 无阶段
						if (moneyItemResult != null)
						{
							// Without subtraction, each stage with a balance is calculated
							// straight from the map values and the flag is false.
							jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point,
								mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
						}
						// 一阶段
						if (moneyItemResultOne != null)
						{
							jqResultOne = jqsfOper.calcJqResult(entityPojo, moneyItemResultOne, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
						}
						// 二阶段
						if (moneyItemResultTwo != null)
						{
							jqResultTwo = jqsfOper.calcJqResult(entityPojo, moneyItemResultTwo, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
						}
						// 三阶段
						if (moneyItemResultThree != null)
						{
							jqResultThr = jqsfOper.calcJqResult(entityPojo, moneyItemResultThree, amountItemResult,
								point, mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
						}
					}

				}
				else
				{
					// 无阶段
					if (moneyItemResult != null)
					{
						// This is the first trade on this cost key in the batch. Each stage with a
						// JZZB balance is calculated from the untouched balance.
						jqResult = jqsfOper.calcJqResult(entityPojo, moneyItemResult, amountItemResult, point, mccbjsff,
							hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
					}
					// 一阶段
					if (moneyItemResultOne != null)
					{
						jqResultOne = jqsfOper.calcJqResult(entityPojo, moneyItemResultOne, amountItemResult, point,
							mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
					}
					// 二阶段
					if (moneyItemResultTwo != null)
					{
						jqResultTwo = jqsfOper.calcJqResult(entityPojo, moneyItemResultTwo, amountItemResult, point,
							mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
					}
					// 三阶段
					if (moneyItemResultThree != null)
					{
						jqResultThr = jqsfOper.calcJqResult(entityPojo, moneyItemResultThree, amountItemResult, point,
							mccbjsff, hbjjmccbjsff, moneyActItem, benSecBase, ydjqdcjs, false);
					}
				}
				// 数据存在keyWordBean承载数据
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_DEFAULT, BigDecimal.ZERO);
				// All four key words are zeroed first, so a stage with no result shows zero and
				// not a value left from an earlier run.
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_ONE, BigDecimal.ZERO);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_TWO, BigDecimal.ZERO);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_THR, BigDecimal.ZERO);
				if (jqResult != null)
				{
					// A clone goes into the cache, not the result itself, so the next trade on
					// this key deducts from a separate object.
					sameTradeJqResult.put(cbKey, jqResult.clone());// 缓存金额
					keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_DEFAULT, jqResult.getOrigMoney());
				}
				if (jqResultOne != null)
				{
					sameTradeJqResultOne.put(cbKey, jqResultOne.clone());// 缓存金额
					keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_ONE, jqResultOne.getOrigMoney());
				}
				if (jqResultTwo != null)
				{
					sameTradeJqResultTwo.put(cbKey, jqResultTwo.clone());// 缓存金额
					keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_TWO, jqResultTwo.getOrigMoney());
				}
				if (jqResultThr != null)
				{
					sameTradeJqResultThr.put(cbKey, jqResultThr.clone());// 缓存金额
					keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_THR, jqResultThr.getOrigMoney());
				}

				// Stops at the first trade after which the detail log's record is marked FAIL,
				// returning null instead of a partial list.
				if (this.detailLog != null && this.detailLog.getRecord() != null
					&& Status.FAIL.equals(this.detailLog.getRecord().getStatus()))
				{
					return null;
				}
				// Only the no-stage result goes into the returned list; the stage results reach
				// callers only through the key words.
				result.add(jqResult);
			}

		}

		return result;
	}

	/**
	 * Builds a composite key by appending seven parts in a fixed order: security code, variety,
	 * currency, market, investment class, issue mode, trade attribute. Each part except currency
	 * is replaced by Blank when its level flag for accountItem is 0; currency is always appended.
	 * For example, if only the code and market flags are non-zero, the key is secCode + Blank +
	 * cury + market + Blank + Blank + Blank.
	 */
	private String getConKey(
		SecTradeEntity pojo, HashMap<String, HashMap<String, Integer>> actLevel, String accountItem)
	{
		// The flags come from actParams.actLevel for the account item. ZQTZ_CB and JZZB may
		// therefore produce different keys for the same trade.
		HashMap<String, Integer> itemLevel = actLevel.get(accountItem);
		StringBuffer key = new StringBuffer();

		// 证券代码
		if (itemLevel.get("N_CODE_SEC").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getSecCode());
		}

		// 品种
		if (itemLevel.get("N_VAR_SEC").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getSecVariety());
		}

		// 币种
		key.append(pojo.getCury());

		// 市场
		if (itemLevel.get("N_MKT").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getMarket());
		}

		// 投资类型
		if (itemLevel.get("N_VAR_INV").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getInvestClass());
		}

		// 发行方式
		if (itemLevel.get("N_ISSUE").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getIssueMode());
		}

		// 交易属性
		if (itemLevel.get("N_CODE_DTA").intValue() == 0)
		{
			key.append(VocabularyConsts.Blank);
		}
		else
		{
			key.append(pojo.getTradeAttribute());
		}
		return key.toString();
	}

	/**
	 * Gives each trade its stage balances and nets them out of its trade amount (jyje). The
	 * returned list is always empty; all output is written onto the trades themselves.
	 */
	public List<Object> jzzbBalanceOper(
		List<SecTradeEntity> entityPojos) throws Exception
	{
		// This method never adds to the list; both exits return it empty.
		List<Object> result = new ArrayList<Object>();
		if (!actParams.actSummaryParams.containsKey(ParamsConsts.AO_QT_IFRS9_001)
			|| StringUtil.IsNullOrEmptyT(actParams.actSummaryParams.get(ParamsConsts.AO_QT_IFRS9_001))
			|| YssFun.toInt(actParams.actSummaryParams.get(ParamsConsts.AO_QT_IFRS9_001)) == 0)
		{
			// With the IFRS9 switch absent, blank or zero, the three stage key words are set to 0,
			// jyje is made positive and no balance is read. The no-stage key word is not set on
			// this path.
			for (SecTradeEntity pojo : entityPojos)
			{
				// The bean is attached at the end of the loop, so a trade with no bean gets a new
				// one.
				KeyWordBean keyWord = pojo.getActKeyWords() == null ? new KeyWordBean() : pojo.getActKeyWords();
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_ONE, 0);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_TWO, 0);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_THR, 0);
				pojo.setJyje(Math.abs(pojo.getJyje()));
				pojo.setActKeyWords(keyWord);
			}
			return result;
		}

		// This filter is built only when there are trades, and it limits the JZZB query to their
		// security codes.
		String condition = ""; // 按证券代码过滤余额的condition
		if (entityPojos != null && !entityPojos.isEmpty())
		{

			StringBuffer buf = new StringBuffer();
			for (SecTradeEntity pojo : entityPojos)
			{
				// 单引号转义，避免拼入SQL时破坏语句
				buf.append("'").append(String.valueOf(pojo.getSecCode()).replace("'", "''")).append("',");
			}
			// The buffer has content whenever the list is non-empty, since each trade appends at
			// least a quoted value and a comma. A security code that appears in several trades is
			// listed once for each trade.
			if (buf.length() > 0)
			{
				// Removes the last comma so the IN list ends cleanly, e.g. 'A','B' rather than
				// 'A','B',.
				StringUtil.delLastSplitMark(buf, ",");
				condition = new StringBuilder("AND  a.c_sec_code in (").append(buf.toString()).append(")").toString();
			}
		}

		// 计提金额持仓成本自然持仓
		GroupCondition jzzbCond = new GroupCondition(GroupCondition.CommonUseScene.SEC_STOCK_STATS);
		// Fee-code grouping splits the balance by stage, which matches the stage suffixes on the
		// keys built in the loop.
		jzzbCond.addField(FieldNameConstants.C_FEE_CODE);
		// Unlike jzzbOper, the balance is always read on accDate itself, with no parameter-driven
		// shift to the previous day.
		Map<String, ArithResult> jzzbMap = AdmStockStats.batchStatsActItemBalance(this.getDbConn(), this.port, null,
			this.accDate, AccountItems.JZZB.name(), condition, jzzbCond);
		if (entityPojos != null)
		{
			for (SecTradeEntity pojo : entityPojos)
			{
				// JZZB各阶段金额key
				String jzzbKeyOne = getConKey(pojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_ONE;
				String jzzbKeyTwo = getConKey(pojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_TWO;
				String jzzbKeyThr = getConKey(pojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.JZZB_JZJD_THR;
				String jzzbKeyDefault = getConKey(pojo, actParams.actLevel, AccountItems.JZZB.name())
					+ VocabularyConsts.Blank;
				// The bean is attached at the end of the loop body, so trades that had none get
				// one as well.
				KeyWordBean keyWord = pojo.getActKeyWords() == null ? new KeyWordBean() : pojo.getActKeyWords();
				double jzzb = 0;
				double jzzb1 = 0;
				double jzzb2 = 0;
				double jzzb3 = 0;
				// jyje is made positive before any deduction, so the stage balance is always taken
				// from the absolute trade amount.
				pojo.setJyje(Math.abs(pojo.getJyje()));
				if (jzzbMap != null)
				{
					if (jzzbMap.containsKey(jzzbKeyOne))
					{
						// Each stage balance is stored as an absolute value, and a missing key or
						// null entry counts as 0.
						jzzb1 = Math.abs((jzzbMap.get(jzzbKeyOne) == null ? 0 : jzzbMap.get(jzzbKeyOne).getOrigMoney()));
					}
					if (jzzbMap.containsKey(jzzbKeyTwo))
					{
						jzzb2 = Math.abs((jzzbMap.get(jzzbKeyTwo) == null ? 0 : jzzbMap.get(jzzbKeyTwo).getOrigMoney()));
					}
					if (jzzbMap.containsKey(jzzbKeyThr))
					{
						jzzb3 = Math.abs((jzzbMap.get(jzzbKeyThr) == null ? 0 : jzzbMap.get(jzzbKeyThr).getOrigMoney()));
					}
					if (jzzbMap.containsKey(jzzbKeyDefault))
					{
						jzzb = Math
							.abs((jzzbMap.get(jzzbKeyDefault) == null ? 0 : jzzbMap.get(jzzbKeyDefault).getOrigMoney()));
					}

					// Only the balance for the trade's own devaluation stage is deducted. For
					// example, jyje −1000 with stage ONE and a stage-one balance of −200 gives
					// 1000 − 200 = 800. A stage matching none of the four leaves jyje at its
					// absolute value.
					if (VocabularyConsts.JZZB_JZJD_ONE.equals(pojo.getC_DEVALUE_STAGE()))
					{
						pojo.setJyje(YssD.sub(pojo.getJyje(), jzzb1));
					}
					else if (VocabularyConsts.JZZB_JZJD_TWO.equals(pojo.getC_DEVALUE_STAGE()))
					{
						pojo.setJyje(YssD.sub(pojo.getJyje(), jzzb2));
					}
					else if (VocabularyConsts.JZZB_JZJD_THR.equals(pojo.getC_DEVALUE_STAGE()))
					{
						pojo.setJyje(YssD.sub(pojo.getJyje(), jzzb3));
					}
					else if (VocabularyConsts.Blank.equals(pojo.getC_DEVALUE_STAGE()))
					{
						pojo.setJyje(YssD.sub(pojo.getJyje(), jzzb));
					}
				}

				// 数据存在keyWordBean承载数据
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_ONE, jzzb1);
				// All four absolute balances are recorded whatever the trade's stage, and a null
				// jzzbMap leaves them all 0.
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_TWO, jzzb2);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_THR, jzzb3);
				keyWord.putKeyWord(VocabularyConsts.JZZB_JZJD_DEFAULT, jzzb);
				pojo.setActKeyWords(keyWord);
			}
		}

		return result;
	}

	/**
	 * Changes the trades in place and returns the same list. The fee code set here is the same
	 * constant jzzbOper and jzzbBalanceOper append to their stage-one JZZB keys.
	 */
	public List<SecTradeEntity> setJzzbOneStage(
		List<SecTradeEntity> entityPojos) throws Exception
	{

		// 遍历业务对象
		for (SecTradeEntity pojo : entityPojos)
		{
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_ONE);
		}

		return entityPojos;
	}

	/**
	 * Same as the stage-one variant, using the stage-two constant.
	 */
	public List<SecTradeEntity> setJzzbTwoStage(
		List<SecTradeEntity> entityPojos) throws Exception
	{

		// 遍历业务对象
		for (SecTradeEntity pojo : entityPojos)
		{
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_TWO);
		}

		return entityPojos;
	}

	/**
	 * Same as the stage-one variant, using the stage-three constant.
	 */
	public List<SecTradeEntity> setJzzbThrStage(
		List<SecTradeEntity> entityPojos) throws Exception
	{

		// 遍历业务对象
		for (SecTradeEntity pojo : entityPojos)
		{
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_THR);
		}
		return entityPojos;
	}

	/**
	 * Sets the fee code to Blank, the suffix used for the no-stage JZZB key.
	 */
	public List<SecTradeEntity> setJzzbDefaultStage(
		List<SecTradeEntity> entityPojos) throws Exception
	{

		// 遍历业务对象
		for (SecTradeEntity pojo : entityPojos)
		{
			pojo.setFeeCode(VocabularyConsts.Blank);
		}

		return entityPojos;
	}

	/**
	 * 异动，转出，一阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZcSecInfoJzzbOne(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Used for the outgoing side of a pair. Each pair goes through
		// CoupleTradeConverter.convertToSecTradeEntity before its fee code is set to the stage-one
		// constant; the list is changed in place and returned.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			convert.convertToSecTradeEntity(pojo);
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_ONE);
		}
		return entityPojos;
	}

	/**
	 * 异动，转出，二阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZcSecInfoJzzbTwo(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same as the stage-one outgoing variant, using the stage-two constant.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			convert.convertToSecTradeEntity(pojo);
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_TWO);
		}
		return entityPojos;
	}

	/**
	 * 异动，转出，三阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZcSecInfoJzzbThr(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same as the stage-one outgoing variant, using the stage-three constant.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			convert.convertToSecTradeEntity(pojo);
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_THR);
		}
		return entityPojos;
	}

	/**
	 * 异动，转出，无阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZcSecInfoJzzbDefaultStage(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same as the stage-one outgoing variant, setting the fee code to Blank.
		CoupleTradeConverter convert = new CoupleTradeConverter();
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			convert.convertToSecTradeEntity(pojo);
			pojo.setFeeCode(VocabularyConsts.Blank);
		}
		return entityPojos;
	}

	/**
	 * 异动，转入，一阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfoJzzbOne(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Used for the incoming side of a pair. The seven fields overwritten here are exactly the
		// ones getConKey reads, so any key built afterwards points at the opposite security. The
		// change is in place and cannot be undone from the pair itself.
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_ONE);
		}
		return entityPojos;
	}

	/**
	 * 异动，转入，二阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfoJzzbTwo(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same field swap as the stage-one incoming variant, then the stage-two fee code.
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_TWO);
		}
		return entityPojos;
	}

	/**
	 * 异动，转入，三阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfoJzzbThr(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same field swap as the stage-one incoming variant, then the stage-three fee code.
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
			pojo.setFeeCode(VocabularyConsts.JZZB_JZJD_THR);
		}
		return entityPojos;
	}

	/**
	 * 异动，转入，无阶段，基金类型替换
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<CoupleSecTradeEntity> changeZrSecInfoJzzbDefault(
		List<CoupleSecTradeEntity> entityPojos) throws Exception
	{
		// Same field swap as the stage-one incoming variant, then the fee code Blank.
		for (CoupleSecTradeEntity pojo : entityPojos)
		{
			pojo.setSecCode(pojo.getOppositeSecCode());
			pojo.setSecVariety(pojo.getOppositeSecVariety());
			pojo.setMarket(pojo.getOppositeMarket());
			pojo.setCury(pojo.getOppositeCury());
			pojo.setInvestClass(pojo.getOppositeInvestClass());
			pojo.setIssueMode(pojo.getOppositeIssueMode());
			pojo.setTradeAttribute(pojo.getOppositeTradeAttribute());
			pojo.setFeeCode(VocabularyConsts.Blank);
		}
		return entityPojos;
	}
}
