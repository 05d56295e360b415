/*
 * Works out swap-related accounting amounts for a batch of trade entities on one portfolio and
 * accounting date. The four public amount methods differ only in the account item they pass to
 * statCloseStock. That method builds one holding-statistics condition per entity with
 * buildStatsCond, runs the stock statistics as of the day before the accounting date, and returns
 * one result per entity in input order. changeQskWay separately rewrites each entity's attached
 * single result so both money amounts are non-negative.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互换业务相关算法
 * @ClassName: SwapOper
 *
 */
public class SwapOper extends AbAlgorithmOper {

	public SwapOper(String port, Date date){
		super(port,date);
	}
	/**
	 * 成本
	  * @param entityPojos
	  * @return
	  * @throws Exception
	  */
	public List<Object> mccbOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		return statCloseStock(entityPojos, AccountItems.YSGJ_CB.name());
	}
	/**
	 * 应付利息
	  * @param entityPojos
	  * @return
	  * @throws Exception
	  */
	public List<Object> mcInterestOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		return statCloseStock(entityPojos, AccountItems.YFLX_ZQ.name());
	}

	/**
	 * Same holding statistics as the other wrappers, taken for the YSLX_ZQ account item.
	 */
	public List<Object> mcInterest_IOper(
			List<SecTradeEntity> entityPojos) throws Exception {
		return statCloseStock(entityPojos, AccountItems.YSLX_ZQ.name());
	}

	/**
	 * 公允变动
	  * @param entityPojos
	  * @return
	  * @throws Exception
	  */
	public List<Object> gybdOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		return statCloseStock(entityPojos, AccountItems.YSGJ_GYBD.name());
	}

	/**
	 * 持仓信息统计
	  * @param entityPojos
	  * @param accountItems
	  * @return
	  * @throws Exception
	  */
	private List<Object> statCloseStock(List<SecTradeEntity> entityPojos,
			String accountItems) throws Exception {
		List<Object> results = null;
		// Null or empty input yields null rather than an empty list, so callers must handle null.
		if (entityPojos == null || entityPojos.isEmpty()) {
			return null;
		}
		// 交易日期的前一天
		Date statsDate = YssFun.addDay(accDate, -1);
		// 判断账户条件级别,查询出需要统计的证券
		HashMap<String, Integer> levels = actParams.actLevel.get(accountItems);
		// 构建金额统计条目
		Map<SecTradeEntity, SecStatsCondition> amountStatsCond = buildStatsCond(
				entityPojos, levels, accountItems);
		// 执行统计
		HashMap<SecStatsCondition, ArithResult> amountStatsResult = AdmStockStats
				.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
						amountStatsCond.values()), null);
		// 构造返回结果
		results = new ArrayList<Object>();
		// For YSGJ_GYBD with trade mode SYHH_DQ and a due settle date, the stats are rerun as of
		// the day before that due date, and that map is used for that pojo only.
		for (SecTradeEntity pojo : entityPojos) {
			// By default every pojo reads from the shared batch result taken as of the day before
			// the accounting date.
			HashMap<SecStatsCondition, ArithResult> pojoStatsResult = amountStatsResult;
			 if (AccountItems.YSGJ_GYBD.name().equals(accountItems)
					 && "SYHH_DQ".equals(pojo.getTradeMode())
					 && pojo.getDueSettleDate() != null){
				 // Overwriting statsDate here does not affect later pojos, because the shared
				 // result is already computed. The rerun queries all conditions, but only this
				 // pojo's entry is read, so each matching pojo costs one extra query.
				 statsDate = YssFun.addDay(pojo.getDueSettleDate(), -1);
				 pojoStatsResult = AdmStockStats
							.statsSecStock(getDbConn(), port, statsDate, new ArrayList<SecStatsCondition>(
									amountStatsCond.values()), null);
			 }
			SecStatsCondition secStatsCond = amountStatsCond.get(pojo);
			// A condition with no statistics gives a null entry, so the returned list stays
			// aligned index by index with entityPojos.
			ArithResult result = pojoStatsResult.get(secStatsCond);
			results.add(result);
		}
		return results;
	}

	/**
	 * 构建证券持仓统计条目
	  * @param entityPojos
	  * @param levels
	  * @param accountItem
	  * @return
	  */
	private Map<SecTradeEntity, SecStatsCondition> buildStatsCond(
			List<SecTradeEntity> entityPojos, HashMap<String, Integer> levels,
			String accountItem) {
		// Returns null for a null or empty list or a null account item.
		HashMap<SecTradeEntity, SecStatsCondition> result = null;
		if (entityPojos == null || entityPojos.size() == 0
				|| accountItem == null) {
			return result;
		}
		result = new HashMap<SecTradeEntity, SecStatsCondition>();
		SecStatsCondition statsCond = null;
		for (SecTradeEntity pojo : entityPojos) {
			// 根据账户设置条件级别
			statsCond = new SecStatsCondition();
			// 核算科目
			statsCond.setAccountItem(accountItem);
			// 币种
			statsCond.setCury(pojo.getCury());
			// 发行方式默认为空
			statsCond.setIssueMode(" ");
			// 品种期限默认为空
			statsCond.setVarietyDue(" ");

			// Comparing the Integer with 1 unboxes it, so a missing key throws
			// NullPointerException. For example, with N_CODE_SEC=1 and the other three levels 0,
			// the condition carries the security code and blanks for the other three fields.
			if (levels.get("N_CODE_SEC") == 1) {
				// 证券代码为级别1
				statsCond.setSecCode(pojo.getSecCode());
			} else {
				// A single space stands for a dimension not split at level 1, the same value used
				// for issue mode and variety due.
				statsCond.setSecCode(" ");
			}
			if (levels.get("N_VAR_INV") == 1) {
				// 投资分类为级别1
				statsCond.setInvestClass(pojo.getInvestClass());
			} else {
				statsCond.setInvestClass(" ");
			}
			if (levels.get("N_CODE_DTA") == 1) {
				// 交易属性为级别1
				statsCond.setTradeAttribute(pojo.getTradeAttribute());
			} else {
				statsCond.setTradeAttribute(" ");
			}
			if (levels.get("N_VAR_SEC") == 1) {
				// 证券品种为级别一
				statsCond.setSecVariety(pojo.getSecVariety());
			} else {
				statsCond.setSecVariety(" ");
			}
			// Each pojo keeps its own condition, which statCloseStock later uses to find that
			// pojo's result.
			result.put(pojo, statsCond);
		}
		return result;
	}
	/**
	 *  清算款金额取绝对值
	  * @param entityPojos
	  * @return
	  */
	public List<SecTradeEntity> changeQskWay(List<SecTradeEntity> entityPojos){
		for (SecTradeEntity pojo : entityPojos){
			// getActResult must return a SingleActResultBean or null, because any other type fails
			// this cast. Values are changed in place, so a money value of -200 becomes 200, and
			// the same list is returned.
			SingleActResultBean singleARBean = (SingleActResultBean)pojo.getActResult();
			if (singleARBean != null){
				singleARBean.setOriginMoney(Math.abs(singleARBean.getOriginMoney()));
				singleARBean.setPortMoney(Math.abs(singleARBean.getPortMoney()));
			}
		}
		return entityPojos;
	}
}
