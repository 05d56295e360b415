/*
 * Collects filter conditions as field, operator and value triples in insertion order, keeping at
 * most one condition per field, with fields compared without regard to case. All three add methods
 * go through put, and services read the result through getConds and isMultipleWay.
 */
package com.brabelor.ams.api.support.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询条件：字段、比较方式和值的列表。同一字段再次加入时替换原条件。multipleWay由使用条件的服务解释
 * （默认true）。
 */
public class CommCond implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 一个条件 */
	public static class Cond implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String field;
		private final String operator;
		private final Object value;

		public Cond(String field, String operator, Object value) {
			this.field = field;
			this.operator = operator;
			this.value = value;
		}

		public String getField() {
			return field;
		}

		public String getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}
	}

	private final List<Cond> conds = new ArrayList<Cond>();

	private boolean multipleWay = true;

	/** 字段等于日期 */
	public void addDate(String field, Date value) {
		put(new Cond(field, "=", value));
	}

	/** 字段等于值 */
	public void addStr(String field, String value) {
		put(new Cond(field, "=", value));
	}

	/** 字段按operator（=、IN（值以逗号分隔）、LIKE ...）比较值 */
	public void addStr(String field, String value, String operator) {
		put(new Cond(field, operator, value));
	}

	/**
	 * A re-added field is replaced in place and keeps its first position: addStr("PORT", "A")
	 * followed by addStr("port", "B", "IN") leaves one condition at index 0 with field "port",
	 * operator IN and value B.
	 */
	private void put(Cond cond) {
		for (int i = 0; i < conds.size(); i++) {
			if (conds.get(i).getField().equalsIgnoreCase(cond.getField())) {
				conds.set(i, cond);
				return;
			}
		}
		conds.add(cond);
	}

	/**
	 * Returns the list itself, so a caller's changes to it change these conditions.
	 */
	public List<Cond> getConds() {
		return conds;
	}

	public boolean isMultipleWay() {
		return multipleWay;
	}

	public void setMultipleWay(boolean multipleWay) {
		this.multipleWay = multipleWay;
	}
}
