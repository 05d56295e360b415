package com.brabelor.data.ac.newShareIPO.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface INewShareIPOService extends IServiceBus {

	/**
	 * All three methods work on a Connection passed in by the caller.
	 */
	List<BasePojo> getOnlyIPOSQ(HashMap<String, Object> paraMap,Connection conn);

	Map<String, List<Map<String, Object>>> queryXgsgData(String port, Date accDate, Connection conn);

	Map<String, Integer> queryjztsData(Connection conn);

}
