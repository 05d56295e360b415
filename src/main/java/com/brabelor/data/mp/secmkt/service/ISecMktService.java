/*
 * Declares a service-bus contract with a rate lookup by date and type, a bulk delete of pojos, and
 * a date-scoped string query.
 */
package com.brabelor.data.mp.secmkt.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: ISecMktService.java
 * 证券行情暂存处理服务接口。
 */
public interface ISecMktService extends IServiceBus {
	
	double getRate(Date d,String Rate_Type);
	
	void deleteSecMpMap(List<BasePojo> pplist);
	
	public List<String> QuerySGSecMpMap(String code,Date date) throws Exception;

}
