/*
 * Maps every report template code to its name, with no audit filter, and narrows that map to
 * requested keys by picking from a full read.
 */
package dataservice.service.impl;

import dataservice.service.IReportDataService;

import java.util.HashMap;
import java.util.List;

/**
 * 报表模板 (T_F_RC_REP_TPL): C_REPORT_CODE -> C_REPORT_NAME.
 */
public class ReportDataService implements IReportDataService {

	@Override
	public HashMap<String, String> getKeyConvertMap() {
		return DataServiceDb.keyMap("SELECT C_REPORT_CODE, C_REPORT_NAME FROM T_F_RC_REP_TPL");
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) {
		// Reads the whole table each call; unknown keys drop out of the result.
		return DataServiceDb.pick(getKeyConvertMap(), keys);
	}
}
