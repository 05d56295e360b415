/*
 * Builds the report group service by creating a ReportGroupDao on the database pool looked up for
 * UcoActivator, with a ReportGroupSqlBuilder, and placing it in the inherited dao slot.
 */
package com.brabelor.reportdesign.group.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.reportdesign.group.dao.ReportGroupDao;
import com.brabelor.reportdesign.group.dao.ReportGroupSqlBuilder;
import com.brabelor.reportdesign.group.service.IReportGroupService;

public class ReportGroupService extends ServiceBus<ReportGroupService> implements IReportGroupService{

	private ReportGroupDao serviceDao = null;
	
	public ReportGroupService(){
		serviceDao = new ReportGroupDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class),
				new ReportGroupSqlBuilder());
		// The base service bus works through the inherited dao field, so without this assignment
		// its methods would have no data access object; serviceDao keeps the concrete type.
		dao = serviceDao;
	}
}
