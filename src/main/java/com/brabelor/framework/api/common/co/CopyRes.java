/*
 * Pairs a row that a copy failed to write with the error text.
 */
package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * One row a copy could not write, with the reason.
 */
public class CopyRes implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The setter keeps the reference passed in; null until set, while the message starts empty.
	 */
	private BasePojo copyData = null;
	private String errMessage = "";

	public BasePojo getCopyData() {
		return copyData;
	}

	public void setCopyData(BasePojo copyData) {
		this.copyData = copyData;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
}
