package com.brabelor.mvc.returninfo;

import java.io.Serializable;

/**
 * The JSON body of a return string: MvcConstant._JSONRetInfoTitle followed by this object.
 */
public class ReturnObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private RetInfo RET_INFO;

	/**
	 * Getter and setter keep the upper-case name, so the bean property is RET_INFO.
	 */
	public RetInfo getRET_INFO() {
		return RET_INFO;
	}

	public void setRET_INFO(RetInfo RET_INFO) {
		this.RET_INFO = RET_INFO;
	}
}
