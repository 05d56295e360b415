/*
 * Implements the area service by delegating to one AreaDao built in the constructor from the
 * shared pool factory and an AreaSqlBuilder. The same object is assigned to the inherited dao
 * field, so base-class operations and these lookups share it.
 */
package com.brabelor.para.bi.area.service.impl;

import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.area.dao.AreaDao;
import com.brabelor.para.bi.area.dao.AreaSqlBuilder;
import com.brabelor.para.bi.area.pojo.Area;
import com.brabelor.para.bi.area.service.IAreaService;

import java.util.List;

public class AreaService extends ServiceBus<AreaService> implements
		IAreaService {

	private AreaDao serviceDao = null;

	/**
	 * Any failure while getting the pool or building the DAO propagates out of the constructor, so
	 * no service instance is created.
	 */
	public AreaService() throws Exception {
		serviceDao = new AreaDao(DbPoolFactory.getInstance().getPool(),
				new AreaSqlBuilder());
		dao = serviceDao;

	}

	@Override
	public QueryRes getAllAreasByType() {
		QueryRes ques = new QueryRes();
		// Tags the result with the menu id "area" before the rows are attached.
		ques.setMenuId("area");
		// No type filter is applied here; the list is whatever getAllAreas returns.
		ques.setDataList(serviceDao.getAllAreas());
		return ques;
	}

	@Override
	public List<Area> getAllTopAreas() {
		return serviceDao.getAllTopAreas();
	}

}
