/*
 * Maps every trade-attribute code to its name, with no audit filter, and narrows that map to
 * requested keys by picking from a full read.
 */
package dataservice.service.impl;

import dataservice.service.IDtaTdAttrDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 交易属性 (T_S_DTA_TD_ATTR): C_DTA_CODE -> C_DTA_NAME.
 */
public class DtaTdAttrDataService implements IDtaTdAttrDataService {

	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_DTA_CODE, C_DTA_NAME FROM T_S_DTA_TD_ATTR");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Reads the whole table each call; unknown keys drop out of the result.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
