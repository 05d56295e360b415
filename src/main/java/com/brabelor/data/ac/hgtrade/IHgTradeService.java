/*
 * Declares repurchase-trade service calls: an interest balance as text from a condition map,
 * revoking and undoing revocation of a list of records, and paged queries of revoked data as a
 * list or a tree.
 */
package com.brabelor.data.ac.hgtrade;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;
import java.util.List;

public interface IHgTradeService extends IServiceBus {

	String getInterBal(HashMap<String, String> paraMap) throws Exception;

	String revoke(List<BasePojo> pojoList);

	String unRevoke(List<BasePojo> pojoList);

	QueryRes queryRevokeDataByCondition(HashMap<String, Object> paraMap, PageInation page);

	QueryRes queryRevokeTreeData(HashMap<String, Object> paraMap, PageInation page);

}
