package com.brabelor.framework.api.common.co.bizlog;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a detail table: its cell values, the reason text, its outcome and the functions to act on it.
 */
public class BEN_RECORD_DETAIL_TABLE_ROW implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only content starts non-null (empty); values, status and operation stay null until set, so a
	 * row may carry text without cells, outcome or functions.
	 */
	private List<String> values = null;
	private String content = "";
	private Status status = null;
	private List<BEN_RECORD_DETAIL_FUN> operation = null;

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<BEN_RECORD_DETAIL_FUN> getOperation() {
		return operation;
	}

	public void setOperation(List<BEN_RECORD_DETAIL_FUN> operation) {
		this.operation = operation;
	}
}
