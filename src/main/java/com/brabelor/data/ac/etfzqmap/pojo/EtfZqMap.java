package com.brabelor.data.ac.etfzqmap.pojo;

/**
 * ETF 证券代码对照（上海、深圳、银行间代码与成员数）. The fields, getters and setters are those of the
 * ETF module's EtfZqMap, which this name serves for the data-side DAO and service.
 */
public class EtfZqMap extends com.brabelor.etf.data.etfzqmap.pojo.EtfZqMap {

	/**
	 * Adds no fields; all state lives in the ETF module's EtfZqMap.
	 */
	private static final long serialVersionUID = 1L;

}
