package com.brabelor.dayf.act.businessOper.entity.base;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 交易费用信息：按费用代码保存各项费用
 */
public class FeeBean {

	/** 费用代码 -> 费用金额 */
	private HashMap<String, Double> feeMap = new HashMap<String, Double>();

	/** 费用代码 -> 费用币种 */
	private HashMap<String, String> curFeeMap = new HashMap<String, String>();

	/**
	 * 取费用金额，没有该费用时为0
	 * 
	 * @param feeCode 费用代码
	 * @return 费用金额
	 */
	public double getFee(String feeCode) {
		Double fee = feeMap.get(feeCode);
		// A fee code that was never put reads as 0, the same as a stored 0.
		return fee == null ? 0 : fee.doubleValue();
	}

	/**
	 * 设置费用金额
	 * 
	 * @param feeCode 费用代码
	 * @param fee 费用金额
	 */
	public void putFee(String feeCode, double fee) {
		feeMap.put(feeCode, fee);
	}

	/**
	 * 设置费用币种
	 * 
	 * @param feeCode 费用代码
	 * @param cury 币种
	 */
	public void putCurFee(String feeCode, String cury) {
		curFeeMap.put(feeCode, cury);
	}

	/**
	 * 取费用币种
	 */
	public String getFeeCurCode(String feeCode) {
		return curFeeMap.get(feeCode);
	}

	/**
	 * 全部费用合计
	 */
	public double getTotalFee() {
		BigDecimal total = BigDecimal.ZERO;
		for (Double fee : feeMap.values()) {
			if (fee != null) {
				// Going through String.valueOf sums the short decimal forms. Adding 0.1 and 0.2
				// gives exactly 0.3, not the double sum 0.30000000000000004.
				total = total.add(new BigDecimal(String.valueOf(fee)));
			}
		}
		return total.doubleValue();
	}

	/**
	 * Returns the live map. Edits through it change getFee and getTotalFee.
	 */
	public HashMap<String, Double> getFeeMap() {
		return feeMap;
	}
}
