/*
 * Looks up the interface configurations assigned to a check item by joining the assignment table
 * to the configuration table in one query.
 */
package com.brabelor.uco.clear.datacheck.impl;

import java.util.Map;
import java.util.TreeMap;

import com.brabelor.uco.clear.datacheck.IClearDataCheckService;

import dataservice.service.impl.DataServiceDb;

/**
 * 清算数据核对服务：核对项（C_IC_CODE）所用的接口配置取自T_C_IC_IMP_DEPLOY，配置名称取自接口配置表T_V_IMP_DEPLOY
 * （与ClrCfgDeploySqlBuilder.getCfgName所读相同）。
 */
public class ClearDataCheckService implements IClearDataCheckService {

	/**
	 * 配置代码 -> 配置名称，按配置代码排序；核对项没有接口配置时为空
	 */
	@Override
	public Map<String, String> getInterInfoMap(String checkItemId) {
		// The inner join drops assignments whose configuration code has no row in T_V_IMP_DEPLOY,
		// so those codes never appear in the map.
		return new TreeMap<String, String>(DataServiceDb.keyMap("SELECT R.C_CFG_CODE, D.C_CFG_NAME FROM T_C_IC_IMP_DEPLOY R"
				+ " JOIN T_V_IMP_DEPLOY D ON D.C_CFG_CODE = R.C_CFG_CODE WHERE R.C_IC_CODE = ?", checkItemId));
	}
}
