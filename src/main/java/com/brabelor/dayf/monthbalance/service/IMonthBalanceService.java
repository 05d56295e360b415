/*
 * Declares the month-end balance service: checking which portfolios have no close record for a
 * date, querying close records padded with missing portfolio months, locking or unlocking records,
 * bulk insertion, and listing portfolios closed in a date range.
 */
package com.brabelor.dayf.monthbalance.service;

import com.brabelor.framework.api.busoperservice.IBaseOper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.I_BusOperCtl;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.uco.support.comm.pojo.MonthBalance;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IMonthBalanceService extends IServiceBus ,I_BusOperCtl,IBaseOper{

	
	/**     
	 * 判断上一月是否进行月结，返回未进行月结组合的提示信息
	 * @param ports
	 * @param date
	 * @return
	 */
    String queryByPortCode(String ports,String date);
    
	/**     
	 * 按条件查询月结数据，并补全未月结的组合月份
	 * @param paraMap
	 * @param execProcCode
	 * @return
	 */
	QueryRes queryByConditions(HashMap<String, Object> paraMap, String execProcCode);

	/**
	 * Applies execType (lock or unlock) to each record; VchCheck and StockCheck turn the voucher
	 * and net-value checks on, and the return is a success message.
	 */
	String updateById(List<BasePojo> pojoList, String execProcCode, String VchCheck, String StockCheck, String execType);

	void insertAll(List<MonthBalance> pojoList, Date dStart, Date dEnd, String portCodes, String bizClses, String bizItem) throws ServiceException;

	void insertAll(List<MonthBalance> pojoList, Date dStart, Date dEnd, String portCodes, String bizClses) throws ServiceException;

	/**
	 * Returns the portfolio codes the data layer reports as closed between startD and endD.
	 */
	List<String> isMonthBalanceed(String portCode, String startD, String endD);
}
