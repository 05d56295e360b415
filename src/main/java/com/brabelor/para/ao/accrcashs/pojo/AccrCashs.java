/*
 * Holds one auditable parameter record whose field names match the AccrCashsColumnName constants
 * one for one, plus a list of AccrPara entries with no column of its own. Strings start empty, the
 * two int fields start at 0 and the two dates start as null. Accessors store and return values
 * without checks.
 */
package com.brabelor.para.ao.accrcashs.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AccrCashs
 */
public class AccrCashs extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_CA_CODE = "";
	/**
	 * accrParaList has no AccrCashsColumnName constant, so getColumnNameByProperty throws for it.
	 * It starts as an empty list, not null.
	 */
	private List<AccrPara> accrParaList = new ArrayList<AccrPara>();
	private String c_ALGO_CODE = "";
	/**
	 * d_BEGIN and d_END start as null and nothing here keeps them in order. In AccrCashsSqlBuilder
	 * the names D_BEGIN_BEGIN and D_END_END give range conditions on these columns.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC = "";
	private String c_DV_SETT_FREQ = "";
	private String c_PARAM_TYPE = "";
	/**
	 * n_MARK_DAYS and n_BASE_MARK_DAYS are primitive ints, so they cannot be null and default to
	 * 0.
	 */
	private int n_MARK_DAYS = 0;
	private String c_DV_DATE_TYPE = "";
	private String c_HDAY_CODE = "";
	private String c_DV_SETT_BASE = "";
	private int n_BASE_MARK_DAYS = 0;
	private String c_DV_BASE_DATE_TYPE = "";
	private String c_PORT_CODE = "";
	private String c_SETT_ACC_CODE = "";
	private String c_BASE_SETT_CODE = "";

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	/**
	 * Returns the held list itself, so adding to it changes this record.
	 */
	public List<AccrPara> getAccrParaList() {
		return accrParaList;
	}

	/**
	 * Stores the given list itself. Null is accepted and replaces the empty default, after which
	 * getAccrParaList returns null.
	 */
	public void setAccrParaList(List<AccrPara> accrParaList) {
		this.accrParaList = accrParaList;
	}

	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}

	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_SETT_FREQ() {
		return c_DV_SETT_FREQ;
	}

	public void setC_DV_SETT_FREQ(String c_DV_SETT_FREQ) {
		this.c_DV_SETT_FREQ = c_DV_SETT_FREQ;
	}

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public int getN_MARK_DAYS() {
		return n_MARK_DAYS;
	}

	public void setN_MARK_DAYS(int n_MARK_DAYS) {
		this.n_MARK_DAYS = n_MARK_DAYS;
	}

	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}

	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_DV_SETT_BASE() {
		return c_DV_SETT_BASE;
	}

	public void setC_DV_SETT_BASE(String c_DV_SETT_BASE) {
		this.c_DV_SETT_BASE = c_DV_SETT_BASE;
	}

	public int getN_BASE_MARK_DAYS() {
		return n_BASE_MARK_DAYS;
	}

	public void setN_BASE_MARK_DAYS(int n_BASE_MARK_DAYS) {
		this.n_BASE_MARK_DAYS = n_BASE_MARK_DAYS;
	}

	public String getC_DV_BASE_DATE_TYPE() {
		return c_DV_BASE_DATE_TYPE;
	}

	public void setC_DV_BASE_DATE_TYPE(String c_DV_BASE_DATE_TYPE) {
		this.c_DV_BASE_DATE_TYPE = c_DV_BASE_DATE_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SETT_ACC_CODE() {
		return c_SETT_ACC_CODE;
	}

	public void setC_SETT_ACC_CODE(String c_SETT_ACC_CODE) {
		this.c_SETT_ACC_CODE = c_SETT_ACC_CODE;
	}

	public String getC_BASE_SETT_CODE() {
		return c_BASE_SETT_CODE;
	}

	public void setC_BASE_SETT_CODE(String c_BASE_SETT_CODE) {
		this.c_BASE_SETT_CODE = c_BASE_SETT_CODE;
	}
}
