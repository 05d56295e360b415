/*
 * Declares a uniqueness check over caller-built SQL condition strings and a lookup of one record
 * by id.
 */
package com.brabelor.etf.data.etfzqmap.service;

import com.brabelor.data.ac.etfzqmap.pojo.EtfZqMap;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.ArrayList;

public interface IEtfZqMapService extends IServiceBus {
	
	public String operUnique(ArrayList al,String id);
	
	public EtfZqMap getPojoById(String id);

}
