/*
 * Declares the parameter service as an IServiceBus with paged condition queries, port, vocabulary
 * and parameter-definition lookups, and one batch update by id. Seven methods declare no checked
 * exception (queryByCondition, getAdvancedAlgorithm, getPort, getVoc, getPublicParamInfo,
 * getCNnameByCode and updateById), so callers need no try block for them; the others declare
 * throws Exception.
 */
package com.brabelor.para.bi.coparam.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.bi.coparam.pojo.OperationalParam;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务参数（T_P_AO_PARAMS）服务。
 */
public interface ICoParamService extends IServiceBus {

	String getDvTypeDisp(String sCode) throws Exception;

	QueryRes queryByCondition(HashMap<String, Object> pojo, PageInation page);

	List<Port> getParamSetPortList() throws Exception;

	List<OperationalParam> getDspPara(HashMap<String, Object> paramsMap) throws Exception;

	List<BasePojo> getAdvancedAlgorithm(HashMap<String, Object> map);

	List<OperationalParam> getParamInfos(String paramType) throws Exception;

	List<Port> getPort(String[] types);

	List<Vocabulary> getVoc(String[] types);

	/**
	 * Takes the same map and page as queryByCondition plus a menu id, and unlike queryByCondition
	 * it declares throws Exception.
	 */
	QueryRes queryByConditionAndMenuId(HashMap<String, Object> pojo, PageInation page, String menId) throws Exception;

	List<String> getItemParaRelaInfo() throws Exception;

	/**
	 * Both arguments are Strings, including the date.
	 */
	String getPublicParamInfo(String C_DSP_CODE,String dVDate);

	Map<String,List<String>> getAllPortCustomParam(String paraType)throws Exception;

	Map<String, List<OperationalParam>> getRefParam() throws Exception;

	OperationalParam queryAcctParamValuebyCode( HashMap<String, Object> paraMap, String menuId) throws Exception;

	String getCNnameByCode(String c_plat_value);

	String updateById(List<BasePojo> pojo);
}
