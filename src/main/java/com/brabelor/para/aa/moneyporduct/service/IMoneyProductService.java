package com.brabelor.para.aa.moneyporduct.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: IMoneyProductService 
 * @Description: 货币基金核算模块service接口类
 *
 */
public interface IMoneyProductService extends IServiceBus {

	/**
	 * @param paraMap 查询条件值
	 * @param page 分页参数
	 * @return : QueryRes
	 * @Description: 根据条件查询核算参数表
	 */
	QueryRes queryAcctParamByCondition(HashMap<String, Object> paraMap, PageInation page);

	/**
	 * @param paraMap 查询条件值
	 * @param page 分页参数
	 * @return : List&lt;BasePojo&gt;
	 * @Description: 查询核算参数信息带分页.
	 */
	List<BasePojo> queryAcctParamListWithPage(HashMap<String, Object> paraMap, PageInation page);

	/**
	 * @param paraMap 查询条件值
	 * @return : List&lt;BasePojo&gt;
	 * @Description: 查询核算参数信息.
	 */
	List<BasePojo> queryAcctParamList(HashMap<String, Object> paraMap);

	/**
	 * @param type 业务类型值
	 * @throws Exception
	 * @return : String
	 * @Description: 获取业务类型显示名称
	 */
	String getDvTypeDisp(String type) throws Exception;

}
