package com.brabelor.framework.api.mvc;

import com.brabelor.framework.api.common.co.BEN_RECORD;

import java.util.List;

/**
 * A business operation whose run records are turned into the records shown to the user.
 */
public interface I_BusOperCtl {

	/**
	 * Takes the records as they were run and returns the ones to show.
	 */
	List<BEN_RECORD> doRecordConvert(List<BEN_RECORD> orignalRecordList);
}
