/*
 * Reads audited share classes. getPojoByCode takes a class code; getDataByCode takes either a
 * class code or a portfolio and class code joined by KEY_SPLIT. A code-to-name map can be narrowed
 * to given keys.
 */
package dataservice.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;

import dataservice.comm.pojo.PortCls;
import dataservice.service.IClsPortDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 组合分级 (T_P_AA_PORT_CLS).
 */
public class ClsPortDataService implements IClsPortDataService {

	/** Separator of portfolio and class code in the key of getDataByCode. */
	private static final String KEY_SPLIT = "/t";

	@Override
	public BasePojo getPojoByCode(String portClsCode) {
		return DataServiceDb.first(
				"SELECT A.* FROM T_P_AA_PORT_CLS A WHERE A.C_PORT_CLS_CODE = ? AND A.N_CHECK_STATE = 1",
				PortCls.class, portClsCode);
	}

	@Override
	public BasePojo getDataByCode(String portAndClsCode) {
		// Splits at the first KEY_SPLIT: for "P01/tA" the index is 3, so the portfolio is "P01"
		// and the class starts at 3 + 2, giving "A".
		int split = portAndClsCode.indexOf(KEY_SPLIT);
		if (split < 0) {
			// A key without the separator falls back to the class code alone, ignoring the
			// portfolio.
			return getPojoByCode(portAndClsCode);
		}
		// Both codes must match, so the row belongs to this portfolio even when the class code
		// recurs in others.
		return DataServiceDb.first("SELECT A.* FROM T_P_AA_PORT_CLS A"
				+ " WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? AND A.N_CHECK_STATE = 1", PortCls.class,
				portAndClsCode.substring(0, split), portAndClsCode.substring(split + KEY_SPLIT.length()));
	}

	/**
	 * Audited share class code -> name.
	 */
	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_PORT_CLS_CODE, C_PORT_CLS_NAME FROM T_P_AA_PORT_CLS WHERE N_CHECK_STATE = 1");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Reads the whole audited map before picking, whatever the number of keys.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
