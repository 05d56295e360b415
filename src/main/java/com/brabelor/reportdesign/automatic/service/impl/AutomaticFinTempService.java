/*
 * Service that wires a report-template DAO over the default pool and exposes its
 * group-and-template tree query. It turns DAO failures into an empty list.
 */
package com.brabelor.reportdesign.automatic.service.impl;

import com.brabelor.fast.task.support.automatic.service.IAutomaticFinTempService;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.task.xmlPojo.TaskDynamicData;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.reportdesign.automatic.dao.AutomaticFinTempDao;

import java.util.ArrayList;
import java.util.List;

public class AutomaticFinTempService extends ServiceBus<AutomaticFinTempService> implements IAutomaticFinTempService {

	private AutomaticFinTempDao autoDao = null;

	/**
	 * The same DAO is kept as autoDao for the typed query and set as the inherited dao for the
	 * generic ServiceBus operations.
	 */
	public AutomaticFinTempService() {
		autoDao = new AutomaticFinTempDao(DbPoolFactory.getInstance().getPool(), null);
		this.dao = autoDao;
	}

	@Override
	public List<TaskDynamicData> queryFinTempTreeData() {
		List<TaskDynamicData> list = new ArrayList<TaskDynamicData>();
		try {
			list = autoDao.queryFinTempTreeData();
		} catch (Exception e) {
			logger.warn("财报模板组合映射维护--获取财报模板数据失败", e);
		}
		list = (list == null ? new ArrayList<TaskDynamicData>() : list);
		return list;
	}

}
