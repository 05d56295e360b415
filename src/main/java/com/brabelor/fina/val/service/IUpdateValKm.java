package com.brabelor.fina.val.service;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 核算数据科目转换：把核算数据（T_D_AI_ACT_VAL）按科目方案转换为明细科目。
 */
public interface IUpdateValKm {

	/**
	 * 按组合当日的科目方案转换，排除 cRuleOutCatas 中的核算数据
	 */
	int UpdateKm(String cPortCode, Date dDate, String cRuleOutCatas) throws Exception;

	/**
	 * 只转换业务大类 bizTypes 的核算数据
	 */
	int UpdateKm(List<String> bizTypes, String cPortCode, Date dDate, String cRuleOutCatas,
			HashMap<String, HashMap<String, Integer>> hmDaeLevel, String cPlanCode) throws Exception;

	/**
	 * 在给定连接上只转换交易方式 dtCodes 的核算数据
	 */
	int UpdateKm(Connection conn, List<String> dtCodes, String cPortCode, Date dDate,
			HashMap<String, HashMap<String, Integer>> hmDaeLevel, String cPlanCode) throws Exception;

	/**
	 * 检查未转换成明细科目的核算数据并重置其科目，返回提示信息（没有时为空串）
	 */
	String CheckAndModifyUnDetailKm(String cPortCode, Date dStart, Date dEnd) throws Exception;
}
