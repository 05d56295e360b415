package com.brabelor.pub.enums;

/**
 * 现金（头寸）数据的类型：决定取现金数据时附加的查询条件。
 */
public enum CashType {
	/** 清算：按交易类型和交易方式取成交的清算款 */
	QS,
	/** 股票买入 */
	GPJY_BUY,
	/** 股票卖出 */
	GPJY_SELL,
	/** 逆回购 */
	HGJY_NHG,
	/** 正回购 */
	HGJY_ZHG,
	/** 基金买入 */
	JJJY_BUY,
	/** 基金卖出 */
	JJJY_SELL,
	/** 债券买入 */
	ZQJY_BUY,
	/** 债券卖出 */
	ZQJY_SELL
}
