/*
 * Declares batch report generation as a business operation through IBaseOper and IBusiness. It
 * exposes business items three ways: all of them, only the root ones, or those matching given
 * codes.
 */
package com.brabelor.reportdesign.template.service;

import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBaseOper;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.service.ServiceException;

import java.util.List;

/**
 * 报表批量生成服务
 */
public interface IReportGenerateService extends IBaseOper, IBusiness {

	List<BizItem> getBizItems() throws ServiceException;

	List<BizItem> getRootBizItems() throws ServiceException;

	List<BizItem> getBizItems(List<String> codes) throws ServiceException;
}
