/*
 * Declares the cash-flow service operations: querying records and column headers, loading dynamic
 * data, looking up a portfolio's type and code, replacing records by deleting then inserting, and
 * reading or updating forecast date parameters. Every method declares Exception, so callers must
 * handle failures.
 */
package com.brabelor.data.ac.cashbrowph.service;

import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.HashMap;
import java.util.List;

/**
 * @功能描述 头寸流水数据Service
 */
public interface ICashBrowPhService extends IServiceBus {
	/**
	 * 根据paraMap中的查询条件进行查询，并返回结果
	 */
	QueryRes queryCashBookRes(HashMap<String, Object> paraMap) throws Exception;

	/**
	 * @方法描述 获取动态加载的数据
	 */
	HashMap<String,HashMap<String, List<String>>> getDynamicData(String portCode,String beginDate) throws Exception;
	
	/**
	 * Takes a date count along with the portfolio and start date; CashBrowPhService passes all
	 * three straight to its admin object.
	 */
	HashMap<String,HashMap<String, List<String>>> getDynamicData(String portCode,String beginDate,String dateCount) throws Exception;
	
	/**
	 * @方法描述 查询组合资产类别
	 * @param portCode
	 * @return
	 * @throws Exception
	 */
	String queryPortType(String portCode) throws Exception;
	

	/**
	 * CashBrowPhService reads BEGDATE and DATEPARA from the map to build the headers.
	 */
	List<HeadKey> queryHeadList(HashMap<String, Object> paraMap) throws Exception;
	
	/**
	 * 逐条删除已有数据后插入，返回插入条数
	 */
	String insertByList(List<BasePojo> List1) throws Exception ;
	
	/**
	 * 根据组合名称查询组合代码
	 * @param portName
	 * @return
	 * @throws Exception
	 */
	String getPortCodeByPortName(String portName)throws Exception;
	
	/**
	 * CashBrowPhService returns an empty string on success.
	 */
	public String updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception;
	
	/**
	 * 查询数据
	 * 
	 * @return
	 * @throws Exception
	 */
	List<ForecastDatePara> queryForecastDatePara() throws Exception;

	/**
	 * 查询数据
	 * 
	 * @param portCode
	 * @return
	 * @throws Exception
	 */
	List<ForecastDatePara> queryForecastDatePara(String portCode) throws Exception;
}
