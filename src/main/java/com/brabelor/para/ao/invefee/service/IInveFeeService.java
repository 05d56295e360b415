package com.brabelor.para.ao.invefee.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.para.ao.invefee.pojo.InveFee;

public interface IInveFeeService extends IServiceBus {
	
	/**
	 * 根据组合代码查询父级参数
	 * @param portCode
	 * @return
	 */
	String getParentAlgoCode(String portCode);
	
	/**
	 * 根据运营费用代码批量审核或反审核
	 * @param portCode
	 * @param feeCode
	 * @param type
	 * @return
	 */
	int auditeInveFee(String portCode,String feeCode,int type);
	
	/**
	 * 根据组合代码删除数据
	 * @param portCode
	 * @param feeCode
	 * @return
	 */
	int deleteByCode(String portCode, String feeCode);
	
	/**
	 * 根据选择核算，拿到核算方案
	 * @param portCode
	 * @return
	 */
	public String getKmPlanByPort(String portCode) throws Exception;
	
	/**
	 * Returns an empty list result carrying only the column heads of the "invePara" list.
	 */
	public QueryRes getParaListHead();
	
	/**
	 * Builds a list result holding only the fee's parameters that are known parameter definitions,
	 * with code and value display names.
	 */
	QueryRes setParaToQueryRes(InveFee inveFee);
}
