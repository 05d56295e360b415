/*
 * Reads audited cash accounts. It returns one by code as a CashAcc, or a code-to-name map of all
 * of them, narrowed to given keys by picking from the full map.
 */
package dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.CashAcc;
import dataservice.service.ICADataService;

import java.util.HashMap;
import java.util.List;

/**
 * 现金账户 (T_P_BI_CASH_ACC).
 */
public class CADataService implements ICADataService {

	@Override
	public BasePojo getDataByCode(String caCode) {
		// Requires N_CHECK_STATE = 1, so an unaudited account gives null just like an unknown
		// code.
		return DataServiceDb.first("SELECT A.* FROM T_P_BI_CASH_ACC A WHERE A.C_CA_CODE = ? AND A.N_CHECK_STATE = 1",
				CashAcc.class, caCode);
	}

	/**
	 * Audited cash account code -> name.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_CA_CODE, C_CA_NAME FROM T_P_BI_CASH_ACC WHERE N_CHECK_STATE = 1");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Loads the full map first, so each call reads the whole table however few keys are asked
		// for.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
