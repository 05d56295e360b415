package com.brabelor.framework.api.mvc;

import java.util.List;

/**
 * A function whose data of one port can be copied to other ports.
 */
public interface ICopyAbleFun {

	/**
	 * Copies the data of portCode to every port of portCodeList, logging under execProcCode.
	 */
	List<String> copy(String portCode, String[] portCodeList, String dataCode, String execProcCode, String checkState);
}
