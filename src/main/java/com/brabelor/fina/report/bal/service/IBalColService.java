package com.brabelor.fina.report.bal.service;

/**
 * 
 * <p>Description:横向余额表接口</p>
 */
public interface IBalColService extends IBalService{
	
	
	
}
