/*
 * Overrides only getEquityDate. Equity lookups, main book queries and the dates written on books
 * therefore use tradeDate when it is set, and fall back to accDate otherwise. setTradeDate must be
 * called before bookProcess.
 */
package com.brabelor.etf.act.book.equity;

import com.brabelor.etf.act.book.equity.impl.EquityBookProcess;

import java.util.Date;

/**
 * RQFII ETF申赎委托的股票权益处理：权益按交易日期（未设置时按业务日期）处理
 */
public class RqfiiEquityBookProcess extends EquityBookProcess {

	/** 交易日期 */
	private Date tradeDate = null;

	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	@Override
	protected Date getEquityDate() {
		return tradeDate != null ? tradeDate : accDate;
	}
}
