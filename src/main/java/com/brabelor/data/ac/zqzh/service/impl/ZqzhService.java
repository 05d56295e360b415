package com.brabelor.data.ac.zqzh.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.zqzh.dao.ZqzhDao;
import com.brabelor.data.ac.zqzh.dao.ZqzhSqlBuilder;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.data.ac.zqzh.service.IZqzhService;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

public class ZqzhService extends ServiceBus<ZqzhService> implements IZqzhService {

	private ZqzhDao serviceDao = null;

	public ZqzhService() throws Exception {
		// The same DAO is set as this.dao so that the ServiceBus base uses it.
		serviceDao = new ZqzhDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new ZqzhSqlBuilder());
		this.dao = serviceDao;
	}

	/**
	 * Inserts the rows on the caller's connection (the caller commits), returning their new ids.
	 */
	public <K extends BaseBean> List<String> insert(List<K> pojoList, Connection conn) {
		return serviceDao.insert(pojoList, conn);
	}

	/**
	 * 转出/转入金额 of a security conversion (see ZqzhDao.getZcJe for the keys of paraMap).
	 */
	public String getZcJe(HashMap<String, Object> paraMap) {
		return serviceDao.getZcJe(paraMap);
	}

	/**
	 * The conversions with the given ids.
	 */
	public List<Zqzh> queryByIds(String[] ids) {
		// Ids are joined with commas as given, unquoted: {"a","b"} gives "a,b" and an empty array
		// gives "".
		StringBuffer buf = new StringBuffer();
		for (String id : ids) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(id);
		}
		return serviceDao.queryByIds(buf.toString(), Zqzh.class);
	}
}
