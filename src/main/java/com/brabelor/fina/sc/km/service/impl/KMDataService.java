/*
 * Serves account rows to a cache by delegating each call to one KMDataAdmin built with the shared
 * pool and a KMSqlBuilder. Admin failures are logged with the plan or account code and rethrown as
 * RuntimeException carrying the same message and cause.
 */
package com.brabelor.fina.sc.km.service.impl;

import com.brabelor.fina.sc.km.admin.KMDataAdmin;
import com.brabelor.fina.sc.km.dao.KMSqlBuilder;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.DbPoolFactory;

import dataservice.comm.pojo.KM;
import dataservice.service.IKmDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 科目（T_F_SC_KM）数据服务：供科目缓存按方案、按代码取科目及增量刷新。
 */
public class KMDataService implements IKmDataService {

	private Logger logger = LogManager.getLogger(KMDataService.class);

	private KMDataAdmin kmAdmin = null;

	public KMDataService() {
		kmAdmin = new KMDataAdmin(DbPoolFactory.getInstance().getPool(), new KMSqlBuilder());
	}

	@Override
	public BasePojo getDataByPlanAndKmCode(String planCode, String kmCode) {
		try {
			return kmAdmin.getDataByPlanAndKmCode(planCode, kmCode);
		} catch (ServiceException e) {
			logger.log("按方案【" + planCode + "】取科目【" + kmCode + "】出错", e);
			// Callers therefore see an unchecked exception, never ServiceException itself.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public List<BasePojo> getDataListByPlan(String planCode) {
		try {
			return kmAdmin.getAllDataListByPlan(planCode);
		} catch (ServiceException e) {
			logger.log("按方案【" + planCode + "】取科目出错", e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public <T extends BasePojo> List<T> queryByIds(String ids) {
		// Null, empty or blank ids return a new empty list without querying.
		if (ids == null || ids.trim().length() == 0) {
			return new ArrayList<T>();
		}
		return kmAdmin.queryByIds(ids, KM.class);
	}

	/**
	 * 缓存增量：timestamp 为空时取全部，否则取其后修改的科目；有数据时时间戳前进到查询前的时刻
	 */
	@Override
	public CacheData updateByTimestamp(String timestamp) {
		// Taken before the query, so the next refresh starts no later than the moment this one
		// began.
		String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		CacheData data = new CacheData();
		// Starts as the incoming value, so an empty result hands the caller back its own
		// timestamp.
		data.setTimestamp(timestamp);
		List<BasePojo> list = null;
		try {
			// Null and the empty string both mean a full load.
			if (timestamp != null && !timestamp.equals("")) {
				list = kmAdmin.getDataListByTimestamp(timestamp);
			} else {
				list = kmAdmin.getAllDataList();
			}
		} catch (ServiceException e) {
			logger.log("刷新科目缓存出错", e);
			throw new RuntimeException(e.getMessage(), e);
		}
		// The JSON of the list is stored even when the list is empty.
		data.setDataList(JsonUtil.toString(list));
		if (list != null && list.size() > 0) {
			data.setTimestamp(t);
		}
		return data;
	}
}
