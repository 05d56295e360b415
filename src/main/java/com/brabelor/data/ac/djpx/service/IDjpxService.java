/*
 * Declares service-bus operations keyed by portfolio, security code and date strings, which return
 * their results as Strings or as a QueryRes. getDjrcc and getQyje each come in two overloads, so a
 * caller chooses a variant by its argument list.
 */
package com.brabelor.data.ac.djpx.service;

import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import dataservice.comm.pojo.SecBase;

public interface IDjpxService extends IServiceBus {

	String getYsgl(String port, String regDate, SecBase secBase, String uniqueStr, String exrDate) throws Exception;

	QueryRes getRelaDataList(String ids) throws Exception;

	String getDjrcc(String secCode, String port, String exrDate, String TdMode) throws Exception;

	/**
	 * Unlike the other overload, this getDjrcc declares no checked exception, and its parameter
	 * order starts with the portfolio rather than with the security code.
	 */
	String getDjrcc(String port, String regDate, String secCode);

	String getQyje(String secCode, String tradeDate, String portCode, String djri) throws Exception;

	String getQyje(String secCode, String secVariety, String investClass, String issueMode, String tradeAttribute, String cury, String portCode, String djri) throws Exception;

	String getYslx(String port, String regDate, SecBase secBase, String uniqueStr, String exrDate) throws Exception;

	String generateFHZT(String ids) throws Exception;

	String isJjr(String c_mkt_code ,String d_trade) throws YssException;

}
