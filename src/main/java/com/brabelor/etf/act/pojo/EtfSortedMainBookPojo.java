package com.brabelor.etf.act.pojo;

import java.util.Date;
import java.util.List;

/**
 * <p>Title: EtfSortedMainBookPojo</p>
 * <p>Description: 封装排序后的ETF的行情估值和处理后的部分明细台账分录</p>
 */
public class EtfSortedMainBookPojo {
	//成交日期
	private Date tradeDate = null;
	//证券代码
	private String secCode = null;
	//父台账，估值信息
	private EtfMainBookPojo parentMainBook = null;
	//子台账分录列表
	private List<EtfMainBookPojo> childMainBook = null;
	/**
	 * @return tradeDate
	 */
	public Date getTradeDate() {
		// Together with secCode, this identifies the sorted group that holds one parent valuation
		// book and its child entries.
		return tradeDate;
	}
	/**
	 * @param tradeDate 要设置到tradeDate的
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
	/**
	 * @return secCode
	 */
	public String getSecCode() {
		return secCode;
	}
	/**
	 * @param secCode 要设置到secCode的
	 */
	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}
	/**
	 * @return parentMainBook
	 */
	public EtfMainBookPojo getParentMainBook() {
		// The parent holds the valuation information; it may be null until set.
		return parentMainBook;
	}
	/**
	 * @param parentMainBook 要设置到parentMainBook的
	 */
	public void setParentMainBook(EtfMainBookPojo parentMainBook) {
		this.parentMainBook = parentMainBook;
	}
	/**
	 * @return childMainBook
	 */
	public List<EtfMainBookPojo> getChildMainBook() {
		// The live list is returned, not a copy, and it is null until set, so callers must check
		// for null before iterating.
		return childMainBook;
	}
	/**
	 * @param childMainBook 要设置到childMainBook的
	 */
	public void setChildMainBook(List<EtfMainBookPojo> childMainBook) {
		this.childMainBook = childMainBook;
	}
}
