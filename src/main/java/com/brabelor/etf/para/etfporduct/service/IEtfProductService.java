package com.brabelor.etf.para.etfporduct.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * ETF营运参数 service层
 *
 */
public interface IEtfProductService extends IServiceBus  {
	
	/**
	  * 核算参数分页查询
	  * @param paraMap
	  * @param pageInfo
	  * @return
	  */
	public QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap, PageInation pageInfo);

	/**
	 * 带分页的查询
	 * @param paraMap
	 * @param pageInfo
	 * @return
	 */
	public List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap, PageInation pageInfo);
	/**
	  * 查询结果集 list集合
	  * @param paraMap
	  * @return
	  */
	public List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap);
	/**
	 * 根据TYPE 查询对照表 plat_value
	 * @param dvType
	 * @return
	 * @throws Exception
	 */
	public String getDvTypeDisp(String dvType) throws Exception;
}
