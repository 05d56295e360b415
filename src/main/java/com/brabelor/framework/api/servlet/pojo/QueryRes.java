/*
 * Carries one query's reply to the client: the row list, the column heads, paging, per-service
 * code-to-name maps, an outcome string and a free return value. Callers fill it through setters
 * and read it through getters, and no method does more than store or return a field. Object fields
 * start as null and string fields as empty. A reader must therefore check the list, head, page and
 * conversion map for null before use.
 */
package com.brabelor.framework.api.servlet.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.mvc.pojo.sysinit.HeadKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The answer of a query to the client: the rows, the list head, paging, the code-to-name
 * conversions of the coded columns and the outcome.
 */
public class QueryRes implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 数据 */
	@SuppressWarnings("rawtypes")
	private List dataList = null;
	/** 列头 */
	private List<HeadKey> headKeyList = null;
	/** 分页 */
	private PageInation page = null;
	/** 服务ID -> (代码 -> 名称) */
	private HashMap<String, HashMap<String, String>> showConvertAssemble = null;
	/** Success / Fault */
	private String operRes = "";
	private String menuId = "";
	/** 数据类名 */
	private String listDataClass = "";
	/** 返回值 */
	private Object retValue = null;

	/**
	 * The raw list is returned as BasePojo without a check, so a row of another type fails with
	 * ClassCastException only where an element is used.
	 */
	@SuppressWarnings("unchecked")
	public List<BasePojo> getDataList() {
		return dataList;
	}

	@SuppressWarnings("rawtypes")
	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	public List<HeadKey> getHeadKeyList() {
		return headKeyList;
	}

	public void setHeadKeyList(List<HeadKey> headKeyList) {
		this.headKeyList = headKeyList;
	}

	public PageInation getPage() {
		return page;
	}

	public void setPage(PageInation page) {
		this.page = page;
	}

	public HashMap<String, HashMap<String, String>> getShowConvertAssemble() {
		return showConvertAssemble;
	}

	/**
	 * Stores the caller's map itself, so later changes the caller makes to it show through the
	 * getter.
	 */
	public void setShowConvertAssemble(HashMap<String, HashMap<String, String>> showConvertAssemble) {
		this.showConvertAssemble = showConvertAssemble;
	}

	public String getOperRes() {
		return operRes;
	}

	/**
	 * The field note expects Success or Fault, but any string is accepted here.
	 */
	public void setOperRes(String operRes) {
		this.operRes = operRes;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getListDataClass() {
		return listDataClass;
	}

	public void setListDataClass(String listDataClass) {
		this.listDataClass = listDataClass;
	}

	public Object getRetValue() {
		return retValue;
	}

	public void setRetValue(Object retValue) {
		this.retValue = retValue;
	}
}
