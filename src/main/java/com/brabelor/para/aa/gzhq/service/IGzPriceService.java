package com.brabelor.para.aa.gzhq.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.Date;

/**
 * 估值行情-估值汇率行情
 */
public interface IGzPriceService extends IServiceBus {
	/**
	 *计息利率算术
	 * @param dcCury 交易币种
	 * @param portCode 组合代码
	 * @param valDate 时间
	 * @return
	 */
	String getGzRateExpress(String dcCury, String portCode, Date valDate) throws Exception;

	/**
	 * 获取执行利率
	 * @param dcCury 交易币种
	 * @param portCode 组合代码
	 * @param mktCode 市场代码
	 * @param valDate 业务日期
	 * @return
	 */
	String getGzRateExpress(String dcCury, String portCode,String mktCode, Date valDate) throws Exception;

	/**
	 * Parameter order here is secCode, portCode, but the implementation passes portCode first to
	 * the DAO; keep both in step when changing either side.
	 */
	public String deleteGzPriceByDate(String secCode, String portCode,
			Date delteDate) throws Exception;
}
