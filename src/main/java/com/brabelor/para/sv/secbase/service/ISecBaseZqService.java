package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.comm.pojo.SecBase;

import java.util.HashMap;
import java.util.List;

/**
 * Security services combining formula initialisation, transfer code conversion, code lookup and
 * pending-audit queries.
 */
public interface ISecBaseZqService extends IServiceBus {
	/**
	 * 根据单个证券品种进行初始化公式解析。
	 * 
	 * @param secCode
	 *            证券代码
	 * @return String 操作记录
	 * @throws Exception
	 *             --通用异常
	 */
	public String singleSecInitFi(String secCode) throws Exception;

	public String multipleSecInitFi(List<SecBase> secBases) throws Exception;


	public String transSecToPlCode(List<SecBase> pojoList, String TrCode)
			throws Exception;


	/**
	 * Single-code overload of the list-based conversion above.
	 */
	public String transSecToPlCode(String secCode) throws Exception;


	public String ruleIsOpen(String Code, String TrCode) throws Exception;

	/**根据证券代码查询对应的证券品种数据
	 * @param paramMap cCode
	 * @return
	 * @throws Exception 
	 */
	public BasePojo queryBySecCode(HashMap<String, Object> paramMap) throws Exception;

	/**
	 * 查询待审核的证券品种数据
	 * @param paramMap 查询条件
	 * @param pi  分页信息
	 * @return
	 */
	public QueryRes queryPendingAuditData(HashMap<String, Object> paramMap, PageInation pi);

	/**
	 * 查询待审核的证券品种数据条数
	 * @param paramMap 查询条件
	 * @return
	 */
	public String queryDataTotal(HashMap<String, Object> paramMap);
}
