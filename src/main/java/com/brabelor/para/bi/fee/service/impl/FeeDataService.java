/*
 * Builds an IeDao with an IeSqlBuilder over the default DbPoolFactory pool at construction and
 * answers getKeyConvertMap by delegating to it, so each call runs a new query.
 */
package com.brabelor.para.bi.fee.service.impl;

import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.bi.ie.dao.IeDao;
import com.brabelor.para.bi.ie.dao.IeSqlBuilder;

import java.util.HashMap;

/**
 * 费用（运营收支项，T_P_BI_IE）的数据服务。
 */
public class FeeDataService {

	private IeDao ieDao = null;

	public FeeDataService() {
		ieDao = new IeDao(DbPoolFactory.getInstance().getPool(), new IeSqlBuilder());
	}

	/**
	 * 已审核费用：费用代码 -> 费用名称
	 */
	public HashMap<String, String> getKeyConvertMap() {
		return ieDao.getKeyConvertMap();
	}
}
