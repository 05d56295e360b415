package com.brabelor.data.ac.etfmaintrade.pojo;

/**
 * 交易数据查询结果行（T_D_AC_TRADE_IVT）: the trade with its fees, read by the list queries. Its
 * properties are those of EtfMainTrade, so every base-type property maps to a column of
 * EtfMainTradeColumnName.
 */
public class EtfMainTradeQuery extends EtfMainTrade {

	/**
	 * Adds no fields; every property of a row comes from EtfMainTrade.
	 */
	private static final long serialVersionUID = 1L;

}
