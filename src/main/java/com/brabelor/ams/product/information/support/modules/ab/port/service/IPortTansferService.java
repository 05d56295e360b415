/*
 * Declares two portfolio state changes, settlement confirm and cancel, each taking a list of Port
 * and returning a result string. It also declares advanced-search queries driven by a parameter
 * map and search items, with and without paging, plus a total count.
 */
package com.brabelor.ams.product.information.support.modules.ab.port.service;

import java.util.HashMap;
import java.util.List;

import com.brabelor.ams.product.information.support.modules.ab.port.pojo.Port;
import com.brabelor.framework.advance.search.pojo.AdvanceSearchPojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * 组合状态转换服务（清算确认、清算取消等）。
 */
public interface IPortTansferService {

	/** 清算确认：组合进入清算状态，记下清算日期 */
	String operQSQR(List<Port> lstPort) throws ServiceException;

	/** 清算取消：撤销清算确认 */
	String operQSQX(List<Port> lstPort) throws ServiceException;

	QueryRes queryByConditionAdvance(HashMap<String, Object> paraMap, List<AdvanceSearchPojo> searchList);

	/**
	 * Takes the same inputs as the overload above, plus a PageInation choosing the page to return.
	 */
	QueryRes queryByConditionAdvance(HashMap<String, Object> paraMap, PageInation page, List<AdvanceSearchPojo> searchList);

	String queryDataTotal(HashMap<String, Object> paraMap, List<AdvanceSearchPojo> searchList);
}
