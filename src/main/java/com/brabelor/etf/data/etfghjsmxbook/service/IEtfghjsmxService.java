/*
 * Declares the service-bus operation that returns reconciliation rows as ETFghjsmx objects from
 * two string arguments.
 */
package com.brabelor.etf.data.etfghjsmxbook.service;

import com.brabelor.etf.data.etfghjsmxbook.pojo.ETFghjsmx;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IEtfghjsmxService extends IServiceBus {
	/**
	 * 查询对账数据
	 */
	public List<ETFghjsmx> queryData(String strpname, String strparas);
}
