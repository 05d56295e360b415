/*
 * Mirrors the eight QueryRes fields by name, but holds each as a single string so the whole reply
 * can be passed on as text. Setters store whatever they get, with no parsing or checks.
 */
package com.brabelor.framework.api.servlet.pojo;

import java.io.Serializable;

/**
 * A QueryRes with every part already turned into its JSON text, for handing on as plain strings.
 */
public class TransDataObj implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every part defaults to the empty string, so a reader sees "" rather than null until a setter
	 * runs; a setter may still store null.
	 */
	private String dataList = "";
	private String headKeyList = "";
	private String listDataClass = "";
	private String menuId = "";
	private String operRes = "";
	private String page = "";
	/**
	 * In QueryRes this value is any Object; here it must already be rendered to a string before it
	 * is set.
	 */
	private String retValue = "";
	private String showConvertAssemble = "";

	public String getDataList() {
		return dataList;
	}

	public void setDataList(String dataList) {
		this.dataList = dataList;
	}

	public String getHeadKeyList() {
		return headKeyList;
	}

	public void setHeadKeyList(String headKeyList) {
		this.headKeyList = headKeyList;
	}

	public String getListDataClass() {
		return listDataClass;
	}

	public void setListDataClass(String listDataClass) {
		this.listDataClass = listDataClass;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getOperRes() {
		return operRes;
	}

	public void setOperRes(String operRes) {
		this.operRes = operRes;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRetValue() {
		return retValue;
	}

	public void setRetValue(String retValue) {
		this.retValue = retValue;
	}

	public String getShowConvertAssemble() {
		return showConvertAssemble;
	}

	public void setShowConvertAssemble(String showConvertAssemble) {
		this.showConvertAssemble = showConvertAssemble;
	}
}
