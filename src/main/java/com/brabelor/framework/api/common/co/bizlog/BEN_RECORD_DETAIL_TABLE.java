/*
 * Holds one table of a run's detail log: its column heads and its rows, each row carrying its own
 * list of cell values.
 */
package com.brabelor.framework.api.common.co.bizlog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A table in a run's detail log: its column heads and rows.
 */
public class BEN_RECORD_DETAIL_TABLE implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list while rows starts null, so callers must null-check rows until it is
	 * set.
	 */
	private List<String> headsList = new ArrayList<String>();
	private List<BEN_RECORD_DETAIL_TABLE_ROW> rows = null;

	public List<String> getHeadsList() {
		return headsList;
	}

	public void setHeadsList(List<String> headsList) {
		this.headsList = headsList;
	}

	public List<BEN_RECORD_DETAIL_TABLE_ROW> getRows() {
		return rows;
	}

	public void setRows(List<BEN_RECORD_DETAIL_TABLE_ROW> rows) {
		this.rows = rows;
	}
}
