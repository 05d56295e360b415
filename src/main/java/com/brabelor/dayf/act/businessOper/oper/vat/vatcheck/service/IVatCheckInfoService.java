package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * 增值税结转基础业务接口
 */
public interface IVatCheckInfoService extends IServiceBus {

	/**
	 * 查询应交增值税业务核对总账
	 * 
	 * @param queryParam
	 * @param pageInformation
	 * @return
	 * @throws YssException
	 */
	QueryRes checkBook(HashMap<String, Object> queryParam, PageInation pageInformation) throws YssException;

}
