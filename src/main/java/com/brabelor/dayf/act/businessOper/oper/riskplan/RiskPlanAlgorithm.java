/*
 * Every public method here returns the same figure, the trade's income rounded to two decimals as
 * a BigDecimal, so the asset-type entry points differ only in name.
 */
package com.brabelor.dayf.act.businessOper.oper.riskplan;

import java.math.BigDecimal;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.framework.api.util.YssD;

/**
 * 风险资产处理方案的摊销金额算法：卖出风险资产时，按交易实现的收益（交易的收益金额，已扣除成本）
 * 作为递延后按方案摊销天数摊销的金额，保留两位小数。
 */
public class RiskPlanAlgorithm {

	/**
	 * 股票卖出的摊销金额
	 */
	public static BigDecimal stockAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	/**
	 * 债券卖出的摊销金额（收益金额不含应计利息）
	 */
	public static BigDecimal bondAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	/**
	 * 公募基金卖出（赎回）的摊销金额
	 */
	public static BigDecimal fundAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	/**
	 * 场外基金赎回确认的摊销金额
	 */
	public static BigDecimal otcFundAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	/**
	 * 权证卖出的摊销金额
	 */
	public static BigDecimal warrantAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	/**
	 * 融资融券交易的摊销金额
	 */
	public static BigDecimal marginTradeingAmortizeMoney(SecTradeEntity secTrade) {
		return incomeMoney(secTrade);
	}

	private static BigDecimal incomeMoney(SecTradeEntity secTrade) {
		// A null trade yields zero rather than an exception.
		if (secTrade == null) {
			return BigDecimal.ZERO;
		}
		// Going through String.valueOf keeps the decimal digits of the rounded double: a rounded
		// 12.35 becomes BigDecimal 12.35, whereas new BigDecimal(double) would carry the full
		// binary expansion.
		return new BigDecimal(String.valueOf(YssD.round(secTrade.getIncome(), 2)));
	}
}
