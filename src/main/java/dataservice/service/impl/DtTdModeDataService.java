/*
 * Maps every trade-way code to its name, with no audit filter, and narrows that map to requested
 * keys by picking from a full read.
 */
package dataservice.service.impl;

import dataservice.service.IDtTdModeDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 交易方式 (T_S_DT_TD_MODE): C_DT_CODE -> C_DT_NAME.
 */
public class DtTdModeDataService implements IDtTdModeDataService {

	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_DT_CODE, C_DT_NAME FROM T_S_DT_TD_MODE");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Reads the whole table each call; unknown keys drop out of the result.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
