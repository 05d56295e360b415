package com.brabelor.data.ac.etfzqmap.service;

/**
 * ETF 证券代码对照服务; the same contract as the ETF module's IEtfZqMapService (operUnique,
 * getPojoById), so an implementation serves both names.
 */
public interface IEtfZqMapService extends com.brabelor.etf.data.etfzqmap.service.IEtfZqMapService {

}
