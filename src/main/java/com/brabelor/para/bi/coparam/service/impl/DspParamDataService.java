/*
 * Serves parameter records from a DspParaAdmin built in the constructor. Each lookup hands off to
 * the admin, casts the result to the type the caller expects, and most wrap any failure in
 * ServiceException. menuId is a plain stored property.
 */
package com.brabelor.para.bi.coparam.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.coparam.admin.DspParaAdmin;

import dataservice.service.IDspParamDataService;

import java.util.HashMap;
import java.util.List;

public class DspParamDataService implements IDspParamDataService {

	/**
	 * Starts empty and changes only through setMenuId.
	 */
	private String menuId = "";

	/**
	 * Protected, so subclasses work through the same admin instance.
	 */
	protected DspParaAdmin  dataAdmin= null;
		
	public DspParamDataService(){
		dataAdmin = new DspParaAdmin();
	}

	@SuppressWarnings("unchecked")
	public <K extends BasePojo> K getDataByCode(String code)
			throws ServiceException {
		K pojo = null;
		try {

			// The cast is unchecked, so a wrong record type fails at the caller's assignment, not
			// here.
			pojo = (K) dataAdmin.getDataByCode(code);
		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}

		return pojo;
	}
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		List<K> pojos = null;
		try {
			pojos = (List<K>) dataAdmin.getAllDataList();

		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}

		return pojos;
	}

	public QueryRes getDataListRes() throws ServiceException {
		QueryRes res = null;

		return res;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;

	}

	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys)
			throws ServiceException {
		List<K> pojos = null;
		try {
			pojos = (List<K>) dataAdmin.getDataListByKeys(keys);
		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}
		return pojos;

	}
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types)
			throws ServiceException {
		List<K> pojos = null;
		try {
			pojos = (List<K>) dataAdmin.getDataListByTypes(types);
		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}
		return pojos;

	}

	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
		QueryRes res = null;

		return res;

	}

	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
		QueryRes res = null;

		return res;

	}
	/**
	 * The cast sits inside the try, so an admin map that is not a HashMap turns into a
	 * ServiceException.
	 */
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		HashMap<String, String> map = null;
		try {
			map = (HashMap<String, String>) dataAdmin.getKeyConvertMap();
		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}
		return map;
	}
	
	public List<BasePojo> getDataListByDspClass(String dspClasses)throws ServiceException {
		List<BasePojo> pojos = null;
		try {
			pojos = (List<BasePojo>) dataAdmin.getDataListByDspClass(dspClasses);

		} catch (Exception ex) {
			// 做些异常处理
			throw new ServiceException(ex);
		}
		return pojos;
	}
	
	/**
	 * Neither this method nor the next has a try block, so whatever the admin throws reaches the
	 * caller without being wrapped.
	 */
	public List<BasePojo> getParamGroupDataList(String dspClasses)
			throws ServiceException {
		return dataAdmin.getParamGroupDataList(dspClasses);
	}

	
	public List<BasePojo> getDataListByDspClassAndTypes(String params) throws ServiceException {
		return dataAdmin.getDataListByDspClassAndTypes(params);
	}
	

	/**
	 * Works the same as getDataByCode, through the same admin call.
	 */
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> K getPojoByCode(String pojoCode)
			throws ServiceException {
		try{
			K dspParaPojo = (K) dataAdmin.getDataByCode(pojoCode);
			return dspParaPojo;
		}catch (Exception e) {
			 
			throw new ServiceException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getKeyConvertMap(List<String> listKey)
			throws ServiceException {
		try{
			// Only the listed keys are passed to the admin; failures are wrapped like the other
			// lookups.
			return dataAdmin.getKeyConvertMap(listKey);
		}catch (Exception e) {
			throw new ServiceException(e);
		}
	}

}
