/*
 * Static helpers for the risk-asset plan step, sharing no state between calls. tradeParam turns a
 * trade into a RiskAssetPlan that serves as match criteria, and toRiskAssetEntity reads candidate
 * plans from query rows. timeLimitFilter then compares those two kinds of object on C_SEC_CODE,
 * C_MKT_CODE and N_TIME_LIMIT, so both builders must fill these fields the same way. setBlankField
 * fills empty text properties of any bean through reflection, and sumByFeeCode totals selected
 * fees of a trade.
 */
package com.brabelor.dayf.act.businessOper.oper.riskplan;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.riskplan.pojo.RiskAssetPlan;

import dataservice.comm.pojo.SecBase;

/**
 * 风险资产处理方案公共方法：由交易生成方案匹配条件、按期限选方案、方案数据读取、费用合计等
 */
public class RiskAssetPlanUtil {

	/**
	 * 由交易生成方案匹配条件：证券、品种、投资分类、发行方式、市场，期限为核算日至证券到期（下市）日的天数（含首尾，
	 * 证券没有到期日时为0）
	 * 
	 * @param secTrade 交易
	 * @param accDate 核算日期
	 * @return 匹配条件
	 */
	public static RiskAssetPlan tradeParam(SecTradeEntity secTrade, Date accDate) {
		RiskAssetPlan param = new RiskAssetPlan();
		// Null codes become the Blank constant, so the equals checks in timeLimitFilter compare
		// against a non-null value; an empty string is kept as it is.
		param.setC_SEC_CODE(blank(secTrade.getSecCode()));
		param.setC_SEC_VAR_CODE(blank(secTrade.getSecVariety()));
		param.setC_DV_INVEST_CLS(blank(secTrade.getInvestClass()));
		param.setC_DV_ISSUE_MODE(blank(secTrade.getIssueMode()));
		param.setC_MKT_CODE(blank(secTrade.getMarket()));
		// The lookup uses the raw code, not the blanked one, and is skipped when the trade has no
		// code; a null SecBase leaves the time limit untouched.
		SecBase sec = secTrade.getSecCode() == null ? null : ActUtil.getSecBase(secTrade.getSecCode());
		if (sec != null && sec.getD_OFF_LIST() != null && accDate != null) {
			// dateDiff gives the gap between the dates, so the +1 counts both ends: an accDate on
			// the 1st and an off-list date on the 10th give 9 + 1 = 10 days.
			param.setN_TIME_LIMIT(YssFun.dateDiff(accDate, sec.getD_OFF_LIST()) + 1);
		}
		return param;
	}

	/**
	 * 多个方案时按证券、市场与期限选用方案：先取证券、市场与交易一致（方案未设时视为一致）的方案，
	 * 再取期限不小于交易剩余期限的方案中期限最短的；都不满足时取第一个候选方案
	 * 
	 * @param tradeParam 交易匹配条件
	 * @param planList 候选方案
	 * @return 选用的方案，没有候选方案时为null
	 */
	public static RiskAssetPlan timeLimitFilter(RiskAssetPlan tradeParam, List<RiskAssetPlan> planList) {
		if (planList == null || planList.isEmpty()) {
			return null;
		}
		RiskAssetPlan matched = null;
		RiskAssetPlan chosen = null;
		for (RiskAssetPlan plan : planList) {
			// A plan with a null or empty security code matches any trade; a plan with a code set
			// must equal the trade's code exactly.
			if (!StringUtil.IsNullOrEmptyT(plan.getC_SEC_CODE())
					&& !plan.getC_SEC_CODE().equals(tradeParam.getC_SEC_CODE())) {
				continue;
			}
			if (!StringUtil.IsNullOrEmptyT(plan.getC_MKT_CODE())
					&& !plan.getC_MKT_CODE().equals(tradeParam.getC_MKT_CODE())) {
				continue;
			}
			// The first plan that passes both filters is kept as the fallback, used when no plan's
			// limit covers the trade.
			if (matched == null) {
				matched = plan;
			}
			// Keeps the shortest limit that is not below the trade's. A trade limit of 100 with
			// plans of 90, 180 and 365 rejects 90 and settles on 180. With equal limits the
			// earlier plan stays, because the comparison is strict.
			if (plan.getN_TIME_LIMIT() >= tradeParam.getN_TIME_LIMIT()
					&& (chosen == null || plan.getN_TIME_LIMIT() < chosen.getN_TIME_LIMIT())) {
				chosen = plan;
			}
		}
		if (chosen != null) {
			return chosen;
		}
		// When every plan was filtered out, the first candidate is returned even though its
		// security or market differ from the trade's.
		return matched != null ? matched : planList.get(0);
	}

	/**
	 * 读取一行风险资产处理方案
	 * 
	 * @param rs 方案查询结果
	 * @return 方案
	 * @throws SQLException
	 */
	public static RiskAssetPlan toRiskAssetEntity(ResultSet rs) throws SQLException {
		RiskAssetPlan plan = new RiskAssetPlan();
		plan.setId(rs.getString("C_IDEN"));
		// JDBC getInt returns 0 for a SQL NULL, so a plan stored without a limit reads as 0.
		plan.setN_TIME_LIMIT(rs.getInt("N_TIME_LIMIT"));
		plan.setN_AMORTIZE_DAY(rs.getInt("N_AMORTIZE_DAY"));
		plan.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		plan.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		plan.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
		plan.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
		plan.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
		return plan;
	}

	/**
	 * 把对象中为null或空串的文字属性设为空格（核算表的文字列不存空值）
	 * 
	 * @param pojo 对象
	 */
	public static void setBlankField(Object pojo) {
		if (pojo == null) {
			return;
		}
		// getMethods lists public methods, including inherited ones; the filter keeps only
		// no-argument getters that return String.
		for (Method getter : pojo.getClass().getMethods()) {
			if (!getter.getName().startsWith("get") || getter.getParameterTypes().length != 0
					|| getter.getReturnType() != String.class) {
				continue;
			}
			try {
				String value = (String) getter.invoke(pojo);
				// Non-empty values are left alone; only null and empty strings are replaced.
				if (value != null && value.length() > 0) {
					continue;
				}
				// The setter name swaps the get prefix for set and must take a String; a getter
				// without such a setter raises NoSuchMethodException and is skipped.
				Method setter = pojo.getClass().getMethod("set" + getter.getName().substring(3), String.class);
				setter.invoke(pojo, VocabularyConsts.Blank);
			} catch (NoSuchMethodException e) {
				// 只读属性不处理
			} catch (Exception e) {
				// Any other reflection failure stops the loop with an unchecked exception, and
				// properties already set to Blank stay changed.
				throw new IllegalStateException("设置空格属性失败：" + getter.getName(), e);
			}
		}
	}

	/**
	 * 交易中若干费用的合计
	 * 
	 * @param secTrade 交易
	 * @param feeCodes 费用代码
	 * @return 费用合计，交易没有费用信息时为0
	 */
	public static double sumByFeeCode(SecTradeEntity secTrade, String[] feeCodes) {
		double sum = 0;
		if (secTrade == null || secTrade.getFeeInfo() == null || feeCodes == null) {
			return sum;
		}
		for (String feeCode : feeCodes) {
			// Each code is looked up separately, so a code listed twice is added twice: codes A
			// and B with fees 1.5 and 2.25 sum to 3.75.
			sum = YssD.add(sum, secTrade.getFeeInfo().getFee(feeCode));
		}
		return sum;
	}

	/**
	 * Unlike setBlankField, this replaces only null and passes an empty string through.
	 */
	private static String blank(String value) {
		return value == null ? VocabularyConsts.Blank : value;
	}
}
