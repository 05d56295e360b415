/*
 * Declares formula-parsing initialization for one security code or a batch of SecBase records,
 * condition-map record queries, a string query on one SecBase that may throw SQLException, and
 * paged pending-audit listing with a matching count.
 */
package com.brabelor.para.sv.secbase.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import dataservice.comm.pojo.SecBase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public interface ISecBaseLcService extends IServiceBus {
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

	public List<BasePojo> getSecBasesByCondition(HashMap<String, Object> paras);

	public String queryKmTzyz(SecBase pojo) throws SQLException;

	public QueryRes queryPendingAuditData(HashMap<String, Object> paras, PageInation pi);

	/**
	 * Takes the same kind of parameter map as queryPendingAuditData but returns the count as a
	 * String, not a number.
	 */
	public String queryDataTotal(HashMap<String, Object> paramMap);

}
