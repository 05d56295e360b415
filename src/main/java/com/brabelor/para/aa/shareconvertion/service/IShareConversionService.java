/*
 * Declares a service on top of IServiceBus whose operations take settings as BasePojo values
 * together with a date string accDate. gengerateFezsData has a variant that also takes a
 * Connection, and getFecfRelaData returns a HashMap from String keys to BasePojo lists.
 */
package com.brabelor.para.aa.shareconvertion.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.common.co.BasePojo;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;


/**
 * 份额折算设置服务接口
 */
public interface IShareConversionService extends IServiceBus {

	String gengerateFezsData(List<BasePojo> shareConversionList, String accDate);

	String gengerateFezsData(List<BasePojo> shareConversionList, String accDate, Connection conn);

	HashMap<String, List<BasePojo>> getFecfRelaData( List<BasePojo> shareConversionList, String accDate, Connection conn);

	String isZSRSettting(BasePojo shareConversion, String accDate);

	String updateCovertDatebyZsr(BasePojo shareConversion, String accDate);
}
