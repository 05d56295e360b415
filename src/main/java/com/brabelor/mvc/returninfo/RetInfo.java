package com.brabelor.mvc.returninfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of one operation as the client reads it: its kind, code, type (info, warn, error),
 * outcome, message, the menu it was made from and the ids of the rows it wrote.
 */
public class RetInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 信息类别 */
	private String infoKind = "";

	/** 信息代码 */
	private String infoCode = "";

	/** 信息类型 */
	private String infoType = "";

	/** 操作结果 */
	private String operRes = "";

	/** 信息内容 */
	private String memo = "";

	/** 功能代码（菜单） */
	private String funCode = "";

	/** 写入数据的ID */
	private List<String> cidenList = new ArrayList<String>();

	/**
	 * Fields start as empty strings and an empty list, never null until a setter stores null.
	 */
	public RetInfo() {
	}

	/**
	 * Only the kind is set. The rest keep their empty defaults.
	 */
	public RetInfo(String infoKind) {
		this.infoKind = infoKind;
	}

	public String getInfoKind() {
		return infoKind;
	}

	public void setInfoKind(String infoKind) {
		this.infoKind = infoKind;
	}

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getOperRes() {
		return operRes;
	}

	public void setOperRes(String operRes) {
		this.operRes = operRes;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public List<String> getCidenList() {
		return cidenList;
	}

	/**
	 * Stores the given list itself. ReturnInfoGenerator passes it a copy.
	 */
	public void setCidenList(List<String> cidenList) {
		this.cidenList = cidenList;
	}
}
