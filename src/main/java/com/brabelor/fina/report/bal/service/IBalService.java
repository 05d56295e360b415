/*
 * Declares the balance-book operations of a service bus. Report methods take a map of page
 * parameters and return display rows as strings, either as one list or as lists under map keys. It
 * also declares lookups for a subject's book type, a per-port date check and port grouping.
 */
package com.brabelor.fina.report.bal.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IBalService extends IServiceBus{

	List<String> getBalanceBook(HashMap<String, Object> paraDict) throws Exception;

	HashMap<String, List<String>> getBalanceBookByDay(HashMap<String, Object> paraDict) throws Exception;

	HashMap<String, List<String>> getBalanceBookByPort(HashMap<String, Object> paraDict) throws Exception;

	String getDIPBookType(String c_km_code, String c_plan_code) throws Exception;

	/**
	 * 获取科目查询的综合本位币 三栏式 本期 
	 * @param paraDict
	 * @throws Exception
	 */
	List<String> getSumBalanceBook(HashMap<String, Object> paraDict) throws Exception;

	/**
	 * 同余额表
	 * @param paraDict 页面参数
	 * @return 展示结果
	 * @throws Exception 异常
	 */
	HashMap<String, List<String>> getSumBalanceBookByDay(HashMap<String, Object> paraDict) throws Exception;

	String isExistSyjz(String portCode, String date) throws Exception;

	/**
	 * Takes and returns a comma-separated list of port codes.
	 */
	String getPortPall(String ports) throws Exception;

	/**
	 * 数据穿透的处理方法
	 * @param paraDict
	 */
	HashMap<String, List<String>> getDetailSumBalanceBookByDay(HashMap<String, Object> paraDict);

	

}
