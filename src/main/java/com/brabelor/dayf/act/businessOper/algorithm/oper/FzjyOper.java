/*
 * Works out the carried-over cost of bond trades from moving weighted averages. mccbOper sends a
 * list of trades to jqsfStats, which uses buildStatsCond to make one stock-statistics condition
 * per trade and queries the quantity and money balances for a date chosen from the summary
 * parameters. Each trade then goes to calcJqResult, which uses calcJzje to share the balance out
 * by the traded quantity and logs a warning or error when the balance cannot cover it. Trades with
 * the same grouping key are handled in list order. Each later trade first has the previous trade's
 * carried amounts taken off the balance, so one batch is not counted twice.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.DebtTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.common.co.bizlog.Status;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FzjyOper extends AbAlgorithmOper {

	public FzjyOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Uses the cost item both as the money item and as the quantity item, so jqsfStats takes its
	 * single-query path.
	 */
	public List<Object> mccbOper(List<DebtTradeEntity> entityPojos)
			throws Exception {
		return this.jqsfStats(entityPojos, AccountItems.ZQTZ_CB.name(),
				AccountItems.ZQTZ_CB.name());
	}

	/**
	 * Returns one entry per trade, in input order; an entry is null when no average could be
	 * computed. Returns null for empty or null input, or when a failure is logged on the two-item
	 * path.
	 */
	private List<Object> jqsfStats(List<DebtTradeEntity> entityPojos,
			String moneyActItem, String amountActItem) throws Exception {
		List<Object> result = null;
		if (entityPojos == null || entityPojos.isEmpty()
				|| moneyActItem == null || amountActItem == null) {
			return result;
		}
		// 先将参数映射出来
		String cbjzMode = this.actParams.actSummaryParams
				.get("AO_QT_CBJZ_002");
		// The number of decimal places for the unit cost in calcJzje; 0 means the unit cost is not
		// rounded.
		int point = Integer.valueOf(this.actParams.actSummaryParams
				.get("A0_QT_CBJZ_001"));
		// With a mode that matches neither constant, statsDate stays null and is passed to the
		// query as it is.
		Date statsDate = null;
		if (cbjzMode.equalsIgnoreCase(VocabularyConsts.ZRJQ)) {
			statsDate = YssFun.addDay(accDate, -1);
		} else if (cbjzMode.equalsIgnoreCase(VocabularyConsts.JRJQ)) {
			statsDate = accDate;
		}
		boolean isConsiderSameTrade = true;
		// 先统计数量
		HashMap<DebtTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				entityPojos, amountActItem);
		// Holds the quantity balances keyed by each trade's condition.
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
				.statsSecStock(this.getDbConn(), this.port, statsDate,
						new ArrayList<SecStatsCondition>(amountStatsCond
								.values()), this.actParams.actLevel);
		result = new ArrayList<Object>();
		// 再统计金额
		HashMap<String, ArithResult> sameTradeJqResult = new HashMap<String, ArithResult>();
		
		// When both items match, one balance gives both the money and the quantity, so a second
		// query is not needed.
		if (moneyActItem.equalsIgnoreCase(amountActItem)) {
			// 如果代码相同，则计算移动平均（按照当天交易的证券为一批，计算当天的加权平均）
			for (DebtTradeEntity entityPojo : entityPojos) {
				SecStatsCondition secStatsCond = amountStatsCond
						.get(entityPojo);
				String uniqueCondition = secStatsCond.getUniqueCondition();
				ArithResult moneyItemResult = amountStatsResult
						.get(secStatsCond);
				ArithResult jqResult = null;
				// For a repeat key, the previous trade's quantity, original money and port money
				// are taken off this balance before averaging. For example, a balance of 300 units
				// and 1000 after a first trade of 100 units carrying 333.33 becomes 200 units and
				// 666.67.
				if (sameTradeJqResult.containsKey(uniqueCondition)) {
					if (isConsiderSameTrade) {
						ArithResult lastSameTradeJqResult = sameTradeJqResult
								.get(uniqueCondition);
						moneyItemResult.setAmount(YssD.sub(moneyItemResult
								.getAmount(), lastSameTradeJqResult.getAmount()));
						moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult
								.getOrigMoney(), lastSameTradeJqResult
								.getOrigMoney()));
						moneyItemResult.setPortMoney(YssD.sub(moneyItemResult
								.getPortMoney(), lastSameTradeJqResult
								.getPortMoney()));
						jqResult = calcJqResult(entityPojo, moneyItemResult,
								moneyItemResult, point, moneyActItem);
					} else {
						jqResult = calcJqResult(entityPojo, moneyItemResult,
								moneyItemResult, point, moneyActItem);
					}
					if (jqResult != null) {
						// A copy is stored so that the map entry and the object added to the
						// result list do not share state.
						sameTradeJqResult.put(uniqueCondition, jqResult.clone());
					}
				} else {
					jqResult = calcJqResult(entityPojo, moneyItemResult,
							moneyItemResult, point, moneyActItem);
					if (jqResult != null) {
						ArithResult cloneResult = jqResult.clone();
						sameTradeJqResult.put(uniqueCondition, cloneResult);
					}
				}
				// A null result is still added, which keeps positions in line with entityPojos.
				result.add(jqResult);
			}
			return result;
		} else {
			// Money and quantity come from different items here, so a second set of conditions and
			// a second query are needed.
			HashMap<DebtTradeEntity, SecStatsCondition> moneyStatsCond = buildStatsCond(
					entityPojos, moneyActItem);
			HashMap<SecStatsCondition, ArithResult> moneyStatsResult = AdmStockStats
					.statsSecStock(this.getDbConn(), this.port, statsDate,
							new ArrayList<SecStatsCondition>(moneyStatsCond
									.values()), this.actParams.actLevel);
			for (DebtTradeEntity entityPojo : entityPojos) {
				ArithResult moneyItemResult = moneyStatsResult.get(moneyStatsCond
						.get(entityPojo));
				ArithResult amountItemResult = amountStatsResult.get(amountStatsCond
						.get(entityPojo));
				SecStatsCondition secStatsCond = moneyStatsCond.get(entityPojo);
				// 同一笔交易的分组键不区分科目
				secStatsCond.setAccountItem(VocabularyConsts.Blank);
				// The money condition is given a blank account item before its key is read, so the
				// grouping key is the same whichever item it was built for.
				String uniqueCondition = secStatsCond.getUniqueCondition();
				ArithResult jqResult = null;
				if (sameTradeJqResult.containsKey(uniqueCondition)) {
					if (isConsiderSameTrade) {
						ArithResult lastSameTradeJqResult = sameTradeJqResult
								.get(uniqueCondition);
						// The quantity is taken off the quantity balance, while both money figures
						// are taken off the money balance.
						amountItemResult.setAmount(YssD
								.sub(amountItemResult.getAmount(),
										lastSameTradeJqResult.getAmount()));
						moneyItemResult.setOrigMoney(YssD.sub(moneyItemResult
								.getOrigMoney(), lastSameTradeJqResult
								.getOrigMoney()));
						moneyItemResult.setPortMoney(YssD.sub(moneyItemResult
								.getPortMoney(), lastSameTradeJqResult
								.getPortMoney()));
						jqResult = calcJqResult(entityPojo, moneyItemResult,
								amountItemResult, point, moneyActItem);
					} else {
						jqResult = calcJqResult(entityPojo, moneyItemResult,
								amountItemResult, point, moneyActItem);
					}
					if (jqResult != null) {
						sameTradeJqResult.put(uniqueCondition, jqResult.clone());
					}
				} else {
					jqResult = calcJqResult(entityPojo, moneyItemResult,
							amountItemResult, point, moneyActItem);
					if (jqResult != null) {
						ArithResult cloneResult = jqResult.clone();
						sameTradeJqResult.put(uniqueCondition, cloneResult);
					}
				}
				// Stops the whole batch and returns null as soon as the detail log record has FAIL
				// status, which leaves no partial list.
				if (detailLog.getRecord() != null
						&& detailLog.getRecord().getStatus()
								.equals(Status.FAIL)) {
					return null;
				}
				result.add(jqResult);
			}
			return result;
		}

	}

	/**
	 * 生成统计条件
	 */
	public static HashMap<DebtTradeEntity, SecStatsCondition> buildStatsCond(
			List<DebtTradeEntity> entityPojos, String accountItem) {
		// Returns null for an empty or null list or a null item, not an empty map.
		HashMap<DebtTradeEntity, SecStatsCondition> result = null;
		if (entityPojos == null || entityPojos.size() == 0
				|| accountItem == null) {
			return result;
		} else {
			result = new HashMap<DebtTradeEntity, SecStatsCondition>();
			SecStatsCondition statsCond = null;
			for (DebtTradeEntity pojo : entityPojos) {
				statsCond = new SecStatsCondition();
				// Null trade fields become a single space, so every condition field is set.
				statsCond
						.setSecCode(pojo.getSecCode() == null ? " " : pojo
								.getSecCode());
				statsCond.setAccountItem(accountItem);
				statsCond.setCury(pojo.getCury() == null ? " " : pojo.getCury());
				statsCond.setInvestClass(pojo.getInvestClass() == null ? " "
						: pojo.getInvestClass());
				statsCond
						.setIssueMode(pojo.getIssueMode() == null ? " " : pojo
								.getIssueMode());
				statsCond.setSecVariety(pojo.getSecVariety() == null ? " "
						: pojo.getSecVariety());
				statsCond.setTradeAttribute(pojo.getTradeAttribute() == null ? " "
						: pojo.getTradeAttribute());
				statsCond
						.setVarietyDue(pojo.getVarietyDue() == null ? " " : pojo
								.getVarietyDue());
				// Each trade gets its own new condition object, keyed by the trade.
				result.put(pojo, statsCond);
			}
		}
		return result;
	}

	/**
	 * 混合加权计算成绩结果
	 */
	private ArithResult calcJqResult(DebtTradeEntity entityPojo,
			ArithResult moneyItemResult, ArithResult amountItemResult,
			int point, String moneyActItem) {
		ArithResult jqResult = null;
		LogInfoBuilder logInfoBuilder = null;
		// The placeholder supplies the security code, balance quantity and trade quantity to the
		// log messages built below.
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setSecCode(entityPojo.getSecCode());
		if (amountItemResult != null) {
			placeHolder.setAmount(amountItemResult.getAmount().doubleValue());
		}
		placeHolder.setJysl(entityPojo.getJysl());
		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
		// An average needs a non-zero quantity balance and a money balance; otherwise the method
		// falls through to return null.
		if (amountItemResult != null
				&& amountItemResult.getAmount().doubleValue() != 0.0
				&& moneyItemResult != null) {
			double originJe = calcJzje(moneyItemResult.getOrigMoney(),
					amountItemResult.getAmount().doubleValue(), point,
					entityPojo.getJysl());
			double portJe = calcJzje(moneyItemResult.getPortMoney(),
					amountItemResult.getAmount().doubleValue(), point,
					entityPojo.getJysl());
			// Overselling is compared with the absolute balance, since the balance may be
			// negative. The warning is always logged, and the extra error only for sell trades on
			// the cost item.
			if (entityPojo.getJysl() > Math.abs(amountItemResult.getAmount()
					.doubleValue())) {
				logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildCommonInfo(CommInfoType.MCKCJQ_ERROR,
						placeHolder);
				detailLog
						.createWarnInfoTableLog(logInfoBuilder, operation);
				if (entityPojo.getTradeDtCode() != null
						&& entityPojo.getTradeDtCode().contains("SELL")
						&& AccountItems.ZQTZ_CB.name().equals(moneyActItem)) {
					logInfoBuilder = new LogInfoBuilder();
					logInfoBuilder.buildCommonInfo(CommInfoType.CJKCJQ_ERROR,
							placeHolder);
					detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
				}
			}
			// The result carries the trade quantity with the two amounts computed above. A result
			// is still returned after an oversell.
			jqResult = new ArithResult(entityPojo.getJysl(), originJe, portJe);
			return jqResult;
		} else {
			// For a sell on the cost item with no usable balance, an error is logged before null
			// is returned.
			if (entityPojo.getTradeDtCode() != null
					&& entityPojo.getTradeDtCode().contains("SELL")
					&& AccountItems.ZQTZ_CB.name().equals(moneyActItem)) {
				logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildCommonInfo(CommInfoType.CJKCJQ_ERROR,
						placeHolder);
				detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
			}
		}
		return null;
	}

	private double calcJzje(double jeye, double slye, int point, double mcsl) {
		double je = 0.0;
		BigDecimal djeye = BigDecimal.valueOf(jeye);
		BigDecimal dslye = BigDecimal.valueOf(slye);
		BigDecimal dmcsl = BigDecimal.valueOf(mcsl);
		// Point 0 multiplies the unrounded unit cost (division given scale 30) by the quantity and
		// rounds to 2 places. For example, 1000 / 300 × 100 gives 333.33.
		if (point == 0) {
			je = YssD.round(YssD.mul(YssD.divD(djeye, dslye, 30), dmcsl), 2);
		} else {
			// Selling exactly the whole balance returns the whole money balance. With point 2,
			// 1000 over 300 units then gives 1000 rather than 3.33 × 300 = 999.00.
			if (slye == mcsl) {
				je = jeye;
			} else {
				// The unit cost is rounded to point places before multiplying. With point 2, 1000
				// / 300 becomes 3.33, and 3.33 × 100 gives 333.00.
				je = YssD.round(YssD.mulD(YssD.roundD(YssD
						.divD(djeye, dslye,30), point), dmcsl), 2);
			}
		}
		return je;
	}
}
