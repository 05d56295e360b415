/*
 * Service-bus contract for OTC trades that adds reminders built from a map of remind policies,
 * revoke and un-revoke, and a paged query of revoked data.
 */
package com.brabelor.data.ac.otcTrade.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.platform.support.comm.pojo.Remind;
import com.brabelor.platform.support.comm.pojo.RemindPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IOtcTradeService extends IServiceBus {

	List<Remind> remindOtcTrade(Map<String, RemindPolicy> policyMap) throws YssException;

	/**
	 * revoke and unRevoke take the same kind of pojo list and report their result as a String.
	 */
	String revoke(List<BasePojo> pojoList);

	String unRevoke(List<BasePojo> pojoList);

	QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page);

}
