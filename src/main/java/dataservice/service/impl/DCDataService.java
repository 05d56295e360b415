/*
 * Reads currencies by code and as a code-to-name map. Unlike the cash-account and share-class
 * reads, it applies no audit-state filter.
 */
package dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.DcCury;
import dataservice.service.IDCDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 币种 (T_S_DC_CURY).
 */
public class DCDataService implements IDCDataService {

	@Override
	public BasePojo getDataByCode(String dcCode) {
		// Gives null when no currency has this code.
		return DataServiceDb.first("SELECT A.* FROM T_S_DC_CURY A WHERE A.C_DC_CODE = ?", DcCury.class, dcCode);
	}

	/**
	 * Currency code -> name.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_DC_CODE, C_DC_NAME FROM T_S_DC_CURY");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Reads every currency before picking the requested ones.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
