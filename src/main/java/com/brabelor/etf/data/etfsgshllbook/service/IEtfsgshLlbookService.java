package com.brabelor.etf.data.etfsgshllbook.service;

import com.brabelor.etf.data.etfsgshllbook.pojo.EtfsgshLlbook;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * businessType chooses the query form, and the date string must be one YssFun.toSqlDate accepts.
 */
public interface IEtfsgshLlbookService extends IServiceBus {
	/**
	 *  ETF申赎赎回浏览
	 * @param portCode
	 * @param strDate
	 * @param businessType
	 * @return
	 * @throws Exception
	 */
	public List<EtfsgshLlbook> queryETFsgshList(String portCode, String strDate, String businessType) throws Exception;


}
