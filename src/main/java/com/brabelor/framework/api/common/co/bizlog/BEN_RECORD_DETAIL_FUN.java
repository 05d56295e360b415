package com.brabelor.framework.api.common.co.bizlog;

import java.io.Serializable;
import java.util.Map;

/**
 * A link from a log line to the function (menu) where the user can act on it, with the query
 * conditions to open it with.
 */
public class BEN_RECORD_DETAIL_FUN implements Serializable {

	/**
	 * The strings start empty, but params stays null until set, so readers of the query conditions
	 * must check for null before use.
	 */
	private static final long serialVersionUID = 1L;

	private String funCode = "";
	private String funName = "";
	private String dataId = "";
	private Map<String, String> params = null;

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
