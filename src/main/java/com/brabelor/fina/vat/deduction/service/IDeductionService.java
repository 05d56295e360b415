package com.brabelor.fina.vat.deduction.service;

import com.brabelor.fina.vat.deduction.pojo.Deduction;

import java.util.HashMap;

/**
 * 增值税抵扣方案服务。
 */
public interface IDeductionService {

	/**
	 * 按方案代码取已审核的抵扣方案；没有时为 null
	 */
	Deduction getDDTPlan(String ddtCode);

	/**
	 * 把一组组合（逗号分隔）换成抵扣方案与组合：属于在报表期间内有效的抵扣方案的组合换成方案代码，
	 * 其余组合保留；键为方案代码或组合代码，值为其下的组合（逗号分隔）
	 *
	 * @param portCodes 组合代码，逗号分隔
	 * @param reportTimes 报表期间（日期 yyyy-MM-dd，逗号分隔；取首尾为期间），为空时不按期间过滤
	 */
	HashMap<String, String> resetPlanAndPortListByPort(String portCodes, String reportTimes);
}
