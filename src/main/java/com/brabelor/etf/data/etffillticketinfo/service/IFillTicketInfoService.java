package com.brabelor.etf.data.etffillticketinfo.service;

import com.brabelor.etf.data.etffillticketinfo.pojo.RQFIIFillTicketInfo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

/**
 * RQFII ETF补券信息：the generic operations come from IServiceBus.
 */
public interface IFillTicketInfoService extends IServiceBus {

	/** 组合某补券日的RQFII ETF补券信息（申赎主数据、补票数据及送股、配股、分红权益） */
	List<RQFIIFillTicketInfo> queryRQFIIFillTicketInfos(String portCode, String date);
}
