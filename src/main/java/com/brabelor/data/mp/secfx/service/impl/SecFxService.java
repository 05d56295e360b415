/*
 * Serves a paged query by handing it to a freshly built SecEquService under the securityPublish
 * menu. It then attaches the column headers configured under that same key, for display. Any
 * failure is logged and reported through the result's operation status rather than thrown to the
 * caller.
 */
package com.brabelor.data.mp.secfx.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secequ.service.ISecEquService;
import com.brabelor.data.mp.secequ.service.impl.SecEquService;
import com.brabelor.data.mp.secfx.service.ISecFxService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.HashMap;
import java.util.List;

public class SecFxService extends ServiceBus<SecFxService> implements ISecFxService {

	private SecEquDao serviceDao = null;
	
	public SecFxService() throws Exception{
		this.serviceDao = new SecEquDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new SecEquSqlBuilder());
		this.dao = serviceDao; 
	}
	

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> queryCondition, PageInation pageInation) {
		ISecEquService service;
		
		QueryRes queryRes = new QueryRes();
		
		try {
			// A new SecEquService, with its own DAO from the pool, is built on every call. Its
			// menu id is set before querying to the same key used below for the header list.
			service = new SecEquService();
			service.setMenuId("securityPublish");
			queryRes = service.queryByCondition(queryCondition, pageInation);
			
			Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
			List<HeadKey> headKeyList = context.getListHeadMap("securityPublish").getHeadKeyList();// 表头，用于页面展示
			
			queryRes.setHeadKeyList(headKeyList);
			
		} catch (Exception e) {
			logger.log("重写基类查询方法查询时出错！", e);
			// If the failure comes after the delegated query, the returned result keeps its rows
			// but is marked Fault and has no headers. An earlier failure returns the empty
			// QueryRes created above.
			queryRes.setOperRes("Fault");
		}

		return queryRes;
	}

}
