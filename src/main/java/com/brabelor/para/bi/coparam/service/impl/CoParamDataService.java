/*
 * Serves parameter records and key-conversion maps through the data-service interface.
 * getPojoByCode reads one record through the DspParaAdmin built in the constructor and wraps any
 * failure in ServiceException. getKeyConvertMap takes no stored state: it asks the service factory
 * for two other key-convert services by name and merges their maps into one.
 */
package com.brabelor.para.bi.coparam.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.coparam.admin.DspParaAdmin;
import com.brabelor.para.bi.coparam.service.ICoParamDataService;

import java.util.HashMap;
import java.util.List;

public class CoParamDataService implements ICoParamDataService {

	/**
	 * Created once per instance in the constructor and read only by getPojoByCode.
	 */
	private DspParaAdmin  admin= null;
		
	public CoParamDataService(){
		admin = new DspParaAdmin();
	}

	public <K extends BasePojo> K getDataByCode(String sKey)
			throws ServiceException {
		return null;
	}

	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return null;
	}

	public QueryRes getDataListRes() throws ServiceException {
		return null;
	}

	public String getMenuId() {
		return null;
	}

	public void setMenuId(String sMenuId) {
		
	}

	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys)
			throws ServiceException {
		return null;
	}

	public <K extends BasePojo> List<K> getDataListByTypes(String[] types)
			throws ServiceException {
		return null;
	}

	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
		return null;
	}

	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
		return null;
	}

	/**
	 * The vocabulary service's map goes in first and the org service's map second, so on a
	 * duplicate key putAll keeps the later entry. For example, if both return key "A", the org
	 * value wins.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		HashMap<String, String> map = new HashMap<String, String>();
		String clazzName ="IVocDataService";
		// The service is found by its registered name, and the cast requires the returned object
		// to implement IKeyConvertDataService; otherwise a ClassCastException leaves this method
		// unwrapped.
		IKeyConvertDataService ds = (IKeyConvertDataService) YssServiceFactory
				.getInstance().createService(clazzName);
		map.putAll(ds.getKeyConvertMap());
			ds =  (IKeyConvertDataService) YssServiceFactory
					.getInstance().createService("IOrgDataService");
			map.putAll(ds.getKeyConvertMap());
		return map;
	}

	public <K extends BasePojo> K getPojoByCode(String pojoCode)
			throws ServiceException {
		try{
			// The cast is unchecked, so a type mismatch shows up at the caller's assignment rather
			// than here.
			K dspParaPojo = (K) admin.getDataByCode(pojoCode);
			return dspParaPojo;
		}catch (Exception e) {
			 
			throw new ServiceException(e);
		}
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> listKey)
			throws ServiceException {
		// listKey is not read; each call returns a new empty map.
		return new HashMap<String, String>();
	}
}
