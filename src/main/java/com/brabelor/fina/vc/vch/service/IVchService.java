/*
 * Extends the base voucher contract with detail queries, combined-voucher deletion, balance, plan
 * and port lookups, and paged condition queries built from VchQueryFactor lists.
 */
package com.brabelor.fina.vc.vch.service;

import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.fina.vc.vch.pojo.VchQueryFactor;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

public interface IVchService extends IBaseValService{

	List<VchQuery> getVchInfo(HashMap<String, Object> paraMap) throws Exception;

	public QueryRes getVchDvaItemRes(HashMap<String, Object> paraMap) throws Exception;

	public String deleteZHVch(List<BasePojo> pojoList);
	

	public String getBalMoneyByCode(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * Batch overload of the base contract's single port/date lock check; it returns a map instead
	 * of one string.
	 */
	public HashMap<String, String> isLockedByCodeAndDate(List<String> portDateList);

	public HashMap<String, String> getPlanInfo(HashMap<String, Object> paraMap) throws Exception;
	/**
	 * Returns one page of rows; queryDataTotal takes the same factor list and returns the matching
	 * count as a string.
	 */
	QueryRes queryByCondition(List<VchQueryFactor> factorList,
			PageInation p) throws Exception;  
	
	public String queryDataTotal(List<VchQueryFactor> factorList);
	
	public String calculateSZJZ_XJCE(String portCode, String date);
	
	public String queryYwlsFuncode(String accBusItem);

	public String getPortPall(String ports) throws Exception;
	
	public String getPortParamInfo(String dspCode, String actDate, String portCode);
	
	public HashMap<String, String> getSelectedPortPlanMap(HashMap<String, Object> paraMap);
}
