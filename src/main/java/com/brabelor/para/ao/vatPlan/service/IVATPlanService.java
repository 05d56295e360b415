/*
 * Declares the VAT plan service contract over IServiceBus. It covers header (VATPlanGene) and
 * header-plus-detail lookups by related id, plan type and accounting date, plan listings, and maps
 * built from VATPlanDeta rows. It also covers an import/export entry, a DvaItem tree and a check
 * over port codes and a date range.
 */
package com.brabelor.para.ao.vatPlan.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.vatPlan.pojo.VATPlan;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import dataservice.comm.pojo.DvaItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税方案服务接口
 */
public interface IVATPlanService extends IServiceBus {

	/**
	 * 按关联ID查询方案主信息，返回JSON串
	 */
	String queryPlanGeneByRelaId(String relaId);

	/**
	 * 按关联ID和方案类型查询截至指定日期的方案主信息
	 */
	VATPlanGene queryPlanGeneByRelaIdAndType(String relaId, String type, Date accDate);

	/**
	 * 按关联ID和方案类型查询方案主信息及明细：[0]为方案主信息，[1]为明细
	 */
	Object[] queryPlanGeneAndDeta(String relaId, String type, Date accDate);

	/**
	 * Takes a detail list and returns a map of maps of VATPlanDeta, keyed by strings at both
	 * levels.
	 */
	HashMap<String, HashMap<String, VATPlanDeta>> getSecVar(List<VATPlanDeta> vaDetailPojos);

	HashMap<String, List<String>> getSecVarAll();

	List<VATPlan> queryAllPlans(String planType);

	HashMap<String, String> getSecVarAllForVat();

	/**
	 * 按关联ID和多个方案类型查询方案主信息，键为方案类型
	 */
	HashMap<String, VATPlanGene> queryPlanGeneByRelaIdAndTypes(String relaId, String types, Date accDate);

	<K extends BasePojo> List<K> queryByIds(String[] ids);

	List<String> exportImportfile(String[] fadmOrpath, String excuteId, String planType) throws Exception;

	List<VATPlan> queryAllPlans();

	List<DvaItem> getVatPlanTreeList() throws Exception;

	/**
	 * The dates arrive as strings, and the result is a string too.
	 */
	String checkAct(String portCodes, String startDate, String endDate);
}
