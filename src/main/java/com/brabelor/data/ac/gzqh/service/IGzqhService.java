package com.brabelor.data.ac.gzqh.service;

import com.brabelor.data.ac.gzqh.pojo.Gzqh;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;

/**
 * 国债期货交割/违约数据.
 */
public interface IGzqhService extends IServiceBus {

	/**
	 * The audited delivery (GZQH_JG) or default (GZQH_WY) row of one futures position on a trade
	 * date; null when there is none.
	 */
	Gzqh queryKtRelaData(String port, Date tradeDate, String tdChanCode, String dtaCode, String secCode,
			String secCodeTag, String tdType) throws Exception;
}
