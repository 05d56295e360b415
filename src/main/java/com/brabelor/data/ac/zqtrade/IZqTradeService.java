/*
 * Service contract adding, to IServiceBus, security-code updates from EtfMainTrade rows, revoke
 * and unrevoke of pojos, and a paged query of revoked data; each action returns a String.
 */
package com.brabelor.data.ac.zqtrade;

import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

public interface IZqTradeService extends IServiceBus {

	String updateSecCode(List<EtfMainTrade> emtList);

	String revoke(List<BasePojo> pojoList);

	String unRevoke(List<BasePojo> pojoList);

	QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page);

}
