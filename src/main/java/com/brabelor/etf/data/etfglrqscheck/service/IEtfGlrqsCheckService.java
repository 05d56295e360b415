/*
 * Declares two operations: building check data for a share code and an analysis date, and setting
 * a confirm flag on rows by id. Each returns an int and may throw YssException.
 */
package com.brabelor.etf.data.etfglrqscheck.service;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IEtfGlrqsCheckService extends IServiceBus {
	
	public int generateETFData(String C_INNER_SHARE_CODE, String D_ANALY_DATE )throws YssException;
	
	public int updateHdztById(List<String> idList ,String isConfirm) throws YssException;
}
