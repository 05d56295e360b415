/*
 * Administers trade attributes by passing reads to a DtatdAttrDao built in the constructor. It
 * also checks the date fields of a parameter map before they are used.
 */
package com.brabelor.dict.dtatdattr.admin;

import com.brabelor.dict.dtatdattr.dao.DtatdAttrDao;
import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.DtatdAttrTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易属性数据管理：转交 DtatdAttrDao。
 */
public class DtaTdAttrDataAdmin extends BaseAdmin {
	private DtatdAttrDao svcDao = null;

	public DtaTdAttrDataAdmin(DbPool pool, SQLBuilder sqlBuilder) {
		// The builder goes straight to the DAO, which casts it to DtatdAttrSqlBuilder.
		svcDao = new DtatdAttrDao(pool, sqlBuilder);
	}

	/**
	 * 按审核状态取交易属性
	 */
	public List<DtatdAttrTree> getDataListOfYSP(String[] checkStatus) throws Exception {
		return svcDao.getDataListByCheckState(checkStatus);
	}

	/**
	 * 验证日期：以 D_ 开头的参数须为 yyyy-MM-dd 日期，D_BEGIN 不能晚于 D_END
	 *
	 * @param pm 日期及IFRMCHK字符型标识
	 * @return 有错误时返回提示信息，否则返回空串
	 */
	public String checkDate(HashMap<String, String> pm) {
		// A null map counts as valid and returns no message.
		if (pm == null) {
			return "";
		}
		// Keys whose upper-case form starts with D_ must hold a valid date; blank or null values
		// are skipped. HashMap order is not fixed, so with several bad dates the one reported may
		// differ between runs.
		for (Map.Entry<String, String> entry : pm.entrySet()) {
			if (entry.getKey() != null && entry.getKey().toUpperCase().startsWith("D_") && entry.getValue() != null
					&& entry.getValue().trim().length() > 0 && !YssFun.isDate(entry.getValue().trim())) {
				return "日期格式不正确：" + entry.getValue();
			}
		}
		String begin = pm.get("D_BEGIN");
		String end = pm.get("D_END");
		// Both dates are compared as text after trimming; for zero-padded yyyy-MM-dd this equals
		// date order, and equal dates pass.
		if (begin != null && end != null && begin.trim().length() > 0 && end.trim().length() > 0
				&& YssFun.isDate(begin.trim()) && YssFun.isDate(end.trim()) && begin.trim().compareTo(end.trim()) > 0) {
			return "开始日期不能晚于结束日期";
		}
		return "";
	}
}
