/*
 * Adds nothing to ZcJqpjMUProcess; the constructor only calls super(), so every behavior is
 * inherited unchanged.
 */
package com.brabelor.etf.act.book.makeUp.impl;

/**
 * 港股通（HKCG）跨境ETF的最优价补票（BPFS_ZC_JQPJ）<br>
 * 
 * 与ZcJqpjMUProcess的补票逻辑相同：其成交汇总已按ISIN合并XHKG/HKCG/HKCS市场的同一证券；
 * 此类不取前一日股票篮估值。
 */
public class HzZcJqpjMUProcess extends ZcJqpjMUProcess {

	public HzZcJqpjMUProcess() {
		super();
	}
}
