/*
 * Service-bus contract keyed by an id plus a type string: query data by id, delete the data of a
 * cash id, or insert pojos for it.
 */
package com.brabelor.data.ac.jjtrade;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

public interface IJjTradeService extends IServiceBus {

	QueryRes queryDataConditionById(String Id,String type);

	String deleteRealData(String cashId,String type);

	String insertRealData(List<BasePojo> pojoList, String cashId, String type);

}
