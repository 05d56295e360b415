/*
 * Declares queries over accounting comprehensive parameters, filtered by a condition map with
 * optional paging. It also declares lookups of a type's display text, a single parameter value and
 * a public parameter for a date. The implementation writes the parameter class into the passed map
 * itself.
 */
package com.brabelor.para.ao.acctparam.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;

import java.util.HashMap;
import java.util.List;

public interface IAcctParamService extends IServiceBus  {

	QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap, PageInation page);

	List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap);

	List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap, PageInation page);

	/**查询规格类型对应的显示内容
	 * @param c_DV_TYPE
	 * @return
	 * @throws Exception 
	 */
	public String getDvTypeDisp(String c_DV_TYPE) throws Exception;
	
	/**
	 * The implementation sets C_DSP_CLASS to AO in the given map before querying.
	 */
	public OperationalParam queryAcctParamValuebyCode(HashMap<String,Object> operationalParamQuery) throws Exception;

	public String getPublicParamInfo(String c_DSP_CODE, String accDate);
	
}
