/*
 * Declares the service for port relations: one insert over a list of pojos, and queries grouped by
 * kind that each take their conditions as a name-to-value map and return a QueryRes. Most kinds
 * appear twice, once with a PageInation for one page and once without for the whole result.
 * TradeOrgSet has only the form without a page.
 */
package com.brabelor.para.ab.portrela.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import java.util.HashMap;
import java.util.List;

/**
 * 产品关联信息（T_P_AB_PORT_RELA）服务。
 */
public interface IPortRelaService extends IServiceBus {

	String insert(List<BasePojo> pojoList);

	QueryRes queryPortRelaCashAccountPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaCashAccountIdPage( HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaTradeSeatPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaTradeOrgPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaInvestMgrPage( HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaOrganPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaCashAccountId( HashMap<String, Object> paraMap);

	QueryRes queryPortRelaInvestMgr(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaOrgan(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaTradeSeat(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaTradeOrg(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaTradeOrgSet(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaCashAccount(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaIndexPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaIndex(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaMember(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaCashAcc(HashMap<String, Object> paraMap);

	QueryRes queryPortRelaMemberPage(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryPortRelaCashAccPage(HashMap<String, Object> paraMap, PageInation page);

	/**
	 * Takes a page like the paged queries, although its name has no Page suffix, and it has no
	 * unpaged twin.
	 */
	QueryRes queryPortRelaRmbTcSet(HashMap<String, Object> paraMap, PageInation page);
}
