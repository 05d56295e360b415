/*
 * Declares the service contract for loading share-relation rows from a ShareConversion and a
 * starting date string; it extends IServiceBus.
 */
package com.brabelor.para.aa.sharerela.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;
import com.brabelor.para.aa.sharerela.pojo.ShareRela;

import java.util.List;

public interface IShareRelaService extends IServiceBus{
    
	/***
	 * 通过产品id和日期获取关系数据
	 * @param shareConversionPojo
	 * @param accFromDate
	 * @return
	 */
	public List<ShareRela> getShareRelaByPortAndDate(ShareConversion shareConversionPojo, String accFromDate);
	
}
