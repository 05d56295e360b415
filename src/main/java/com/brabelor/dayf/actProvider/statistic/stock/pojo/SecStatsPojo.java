/*
 * Pairs a stock condition with its ArithResult. equals and hashCode stay inherited, so two results
 * with the same condition compare equal whatever their numbers.
 */
package com.brabelor.dayf.actProvider.statistic.stock.pojo;

import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;

/**
 * 证券库存统计结果：统计条件及其数量、金额
 */
public class SecStatsPojo extends SecStatsCondition {

	private ArithResult arithResult = new ArithResult();//统计结果

	public ArithResult getArithResult() {
		return arithResult;
	}

	public void setArithResult(ArithResult arithResult) {
		this.arithResult = arithResult;
	}

	@Override
	public SecStatsPojo clone() {
		SecStatsPojo pojo = (SecStatsPojo) super.clone();
		if (this.arithResult != null)
			pojo.arithResult = this.arithResult.clone();
		return pojo;
	}
}
