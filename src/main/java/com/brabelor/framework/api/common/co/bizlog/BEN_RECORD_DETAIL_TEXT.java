/*
 * A titled log section holding an optional Status and an ordered list of children; tables are
 * added through appendChildTable, and the list is typed Object so other kinds of child can sit in
 * it.
 */
package com.brabelor.framework.api.common.co.bizlog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of a run's detail log; holds the tables (and sub-sections) under it.
 */
public class BEN_RECORD_DETAIL_TEXT implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content = "";
	private Status status = null;
	private List<Object> children = new ArrayList<Object>();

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

	/**
	 * Returns the list itself, so callers adding to it change this section.
	 */
	public List<Object> getChildren() {
		return children;
	}

	public void appendChildTable(BEN_RECORD_DETAIL_TABLE table) {
		children.add(table);
	}
}
