package com.brabelor.etf.act.book;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;

import java.util.Date;
import java.util.HashMap;

/**
 * ETF台账处理接口<br>
 * 
 * 主台账、股票权益台账、补票台账、剩余台账均按此接口设置参数并记账
 */
public interface IBookProcess {

	/**
	 * 设置记账的业务参数
	 * 
	 * @param port 组合代码
	 * @param accDate 业务日期
	 * @param etfSetting etf通用设置
	 * @param skepValue 股票篮估值
	 * @param actParams 核算参数
	 * @param rtgsMode 快速交易类型，可为空
	 */
	void setUpBizParams(String port, Date accDate, Etf etfSetting, HashMap<String, SkepValuePojo> skepValue,
			AdmPortActParams actParams, String rtgsMode);

	/**
	 * 设置ETF补票参数
	 * 
	 * @param etfStdSetting
	 */
	void setEtfSdParams(EtfStd etfStdSetting);

	/**
	 * 记账处理
	 * 
	 * @throws Exception
	 */
	void bookProcess() throws Exception;
}
