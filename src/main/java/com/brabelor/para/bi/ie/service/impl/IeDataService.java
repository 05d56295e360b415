/*
 * Supplies fee rows (Ie) through IIeDataService, either by comma-separated ids or as a CacheData
 * that holds the rows as JSON text plus the timestamp for the next call. updateByTimestamp does a
 * full load for a null or empty timestamp and an incremental load otherwise. Both paths go through
 * one IeDao built on the shared pool.
 */
package com.brabelor.para.bi.ie.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.ie.dao.IeDao;
import com.brabelor.para.bi.ie.dao.IeSqlBuilder;

import dataservice.comm.pojo.Ie;
import dataservice.service.IIeDataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 费用（T_P_BI_IE）数据服务：为费用缓存（IeCache）提供全量与增量数据。
 */
public class IeDataService implements IIeDataService {

	private IeDao ieDao = null;

	public IeDataService() {
		// The IeDao is built once per service, on the pool from DbPoolFactory, with IeSqlBuilder
		// supplying its SQL.
		ieDao = new IeDao(DbPoolFactory.getInstance().getPool(), new IeSqlBuilder());
	}

	/**
	 * 主键（逗号分隔）对应的费用
	 */
	@Override
	public <T extends BasePojo> List<T> queryByIds(String ids) {
		return ieDao.queryByIds(ids, Ie.class);
	}

	/**
	 * 空时间戳取全部已审核费用，否则取审核时间在时间戳之后的费用。有数据时返回的时间戳为查询前的当前时间，
	 * 没有数据时沿用传入的时间戳
	 */
	@Override
	public CacheData updateByTimestamp(String timestamp) {
		// The current time is captured before the query, so rows changed while it runs are picked
		// up next time.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		List<BasePojo> list = null;
		CacheData data = new CacheData();
		data.setTimestamp(timestamp);
		// Any non-empty string, even one of only spaces, takes the incremental query; only null or
		// "" takes the full load.
		if (timestamp != null && !timestamp.equals("")) {
			list = ieDao.getDataListByTimestamp(timestamp);
		} else {
			list = ieDao.getAllDataList();
		}
		data.setDataList(JsonUtil.toString(list));
		// With no rows the caller's timestamp is kept, so an empty poll does not move the next
		// query's starting point.
		if (list != null && list.size() > 0) {
			data.setTimestamp(now);
		}
		return data;
	}
}
