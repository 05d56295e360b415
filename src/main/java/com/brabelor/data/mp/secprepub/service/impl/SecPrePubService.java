/*
 * Serves the securityPrePublish menu by reusing SecEqu data access and query logic. The
 * constructor builds a SecEquDao from the shared pool as the base dao, and queryByCondition
 * delegates to a new SecEquService under the same menu id. It then attaches that menu's column
 * headers and repackages the rows. Any exception is logged and returned as a Fault result.
 */
package com.brabelor.data.mp.secprepub.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.mp.secequ.dao.SecEquDao;
import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secequ.service.ISecEquService;
import com.brabelor.data.mp.secequ.service.impl.SecEquService;
import com.brabelor.data.mp.secprepub.service.ISecPrePubService;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.Context;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.util.HashMap;
import java.util.List;

public class SecPrePubService extends ServiceBus<SecPrePubService> implements ISecPrePubService {

	private SecEquDao serviceDao = null;

	public SecPrePubService() throws Exception {
		super();
		serviceDao = new SecEquDao(DbPoolFactory.getInstance().getPool(),
				new SecEquSqlBuilder());
		// Assigning the inherited dao makes base-class operations run through this SecEquDao.
		this.dao = serviceDao;
		this.setMenuId("securityPrePublish");
	}


	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap,
			PageInation page) {
		ISecEquService secEquService = null;
		QueryRes queryRes = new QueryRes();

		try {
			secEquService = new SecEquService();
			secEquService.setMenuId("securityPrePublish");
			queryRes = secEquService.queryByCondition(paraMap, page);
			Context context = YssContextFactory.getInstance().getAppContext(UcoActivator.class);
			List<HeadKey> list = context.getListHeadMap("securityPrePublish").getHeadKeyList();
			queryRes.setHeadKeyList(list);
			fillResultObject(queryRes, queryRes.getDataList(),
					queryRes.getDataList().size(), page , "securityPrePublish");
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			// If the failure came after the delegate returned, queryRes still holds its rows, and
			// only the status changes.
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}
}
