/*
 * The contract for running the impairment calculation, reading its results and a portfolio's
 * settings, saving changes, and turning rows into trade records. Save and generate report their
 * outcome as a message string.
 */
package com.brabelor.data.ai.impairment.service;

import com.brabelor.data.ai.impairment.pojo.Impairment;
import com.brabelor.data.ai.impairment.pojo.ImpairmentSet;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IImpairmentService extends IServiceBus {

	/***
	 * 减值准备执行
	 * @param paraMap
	 * @return
	 */
	public List<Impairment> excute(HashMap<String, String> paraMap);
	
	/***
	 * 获取减值准备结果集
	 * @param paraMap
	 * @return
	 */
	public List<Impairment> getImpairment(HashMap<String, String> paraMap);
	
	
	public ImpairmentSet getImpairmentSet(String c_port_code);
	
	/**
	 * The implementation returns a success message when at least one row changed and a failure
	 * message otherwise.
	 */
	public String updateImpairment(HashMap<String, String> paraMap);
	
	public String genernateImpairment(List<Impairment> impairmentList);
	
}
