/*
 * Carries one report template between layers: its string attributes, its table, its cells and its
 * linked port records. Every string field starts as an empty string, so a getter returns "" rather
 * than null until a setter stores null. The three object fields start as null and stay null until
 * set. Getters return the stored list references themselves, so changing a returned list changes
 * the template.
 */
package com.brabelor.reportdesign.template.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.reportdesign.tplport.pojo.ReportRelaPort;
import com.brabelor.reportdesign.tpltbcell.pojo.ReportTbCell;
import com.brabelor.reportdesign.tpltblist.pojo.ReportTbList;

import java.util.List;

/**
 * 报表模板（T_F_RC_REP_TPL）：模板信息、表格、单元格及关联组合。
 */
public class ReportTemplate extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_REPORT_CODE = "";
	private String c_REPORT_NAME = "";
	private String c_REPORT_TYPE = "";
	private String c_PLAN_CODE = "";
	private String c_PLAN_NAME = "";
	private String c_GROUP_CODE = "";
	private String c_GROUP_NAME = "";
	private String c_GROUP_TYPE = "";
	private String c_DZ_CODE = "";
	private String c_DV_RELAINFO = "";
	private String c_PORT_CODE = "";
	private String c_DESC = "";
	private String c_REPORTTIME_TITLE = "";
	/**
	 * Null until set, so code reading a template built without a table must handle null.
	 */
	private ReportTbList tbList = null;
	/**
	 * Each ReportTbCell in this list carries its own report code, row and column, so the list
	 * needs no particular order to place cells.
	 */
	private List<ReportTbCell> tbCells = null;
	/**
	 * Holds ReportRelaPort rows, the same type ReportRelaPortDao.getRelaPortList groups by report
	 * code. Null until set.
	 */
	private List<ReportRelaPort> portList = null;

	/**
	 * Accessors here and below pass values straight through, with no trimming, defaulting or null
	 * checks.
	 */
	public String getC_REPORT_CODE() {
		return c_REPORT_CODE;
	}

	public void setC_REPORT_CODE(String c_REPORT_CODE) {
		this.c_REPORT_CODE = c_REPORT_CODE;
	}

	public String getC_REPORT_NAME() {
		return c_REPORT_NAME;
	}

	public void setC_REPORT_NAME(String c_REPORT_NAME) {
		this.c_REPORT_NAME = c_REPORT_NAME;
	}

	public String getC_REPORT_TYPE() {
		return c_REPORT_TYPE;
	}

	public void setC_REPORT_TYPE(String c_REPORT_TYPE) {
		this.c_REPORT_TYPE = c_REPORT_TYPE;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAN_NAME() {
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME) {
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	public String getC_GROUP_CODE() {
		return c_GROUP_CODE;
	}

	public void setC_GROUP_CODE(String c_GROUP_CODE) {
		this.c_GROUP_CODE = c_GROUP_CODE;
	}

	public String getC_GROUP_NAME() {
		return c_GROUP_NAME;
	}

	public void setC_GROUP_NAME(String c_GROUP_NAME) {
		this.c_GROUP_NAME = c_GROUP_NAME;
	}

	public String getC_GROUP_TYPE() {
		return c_GROUP_TYPE;
	}

	public void setC_GROUP_TYPE(String c_GROUP_TYPE) {
		this.c_GROUP_TYPE = c_GROUP_TYPE;
	}

	public String getC_DZ_CODE() {
		return c_DZ_CODE;
	}

	public void setC_DZ_CODE(String c_DZ_CODE) {
		this.c_DZ_CODE = c_DZ_CODE;
	}

	public String getC_DV_RELAINFO() {
		return c_DV_RELAINFO;
	}

	public void setC_DV_RELAINFO(String c_DV_RELAINFO) {
		this.c_DV_RELAINFO = c_DV_RELAINFO;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_REPORTTIME_TITLE() {
		return c_REPORTTIME_TITLE;
	}

	public void setC_REPORTTIME_TITLE(String c_REPORTTIME_TITLE) {
		this.c_REPORTTIME_TITLE = c_REPORTTIME_TITLE;
	}

	public ReportTbList getTbList() {
		return tbList;
	}

	public void setTbList(ReportTbList tbList) {
		this.tbList = tbList;
	}

	public List<ReportTbCell> getTbCells() {
		return tbCells;
	}

	public void setTbCells(List<ReportTbCell> tbCells) {
		this.tbCells = tbCells;
	}

	public List<ReportRelaPort> getPortList() {
		return portList;
	}

	public void setPortList(List<ReportRelaPort> portList) {
		this.portList = portList;
	}
}
