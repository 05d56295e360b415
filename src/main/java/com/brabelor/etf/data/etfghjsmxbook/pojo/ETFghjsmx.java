/*
 * Holds one reconciliation result row: a comparison item label, one figure per data source, a
 * difference value, the compare date and the portfolio code, exposed through plain getters and
 * setters.
 */
package com.brabelor.etf.data.etfghjsmxbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

public class ETFghjsmx extends BasePojo {
	private static final long serialVersionUID = -9104175632946204817L;

	/**
	 * Field names match column aliases in EtfghjsmxbookSQLBuilder's queries, such as
	 * c_COMPAREITEM, n_DJCOMPANYDATA and n_JYSDATA.
	 */
	private String c_COMPAREITEM = "";
	private double n_DJCOMPANYDATA = 0;
	private double n_JYSDATA = 0;

	private double n_DIFF = 0;
	/**
	 * Defaults to the moment the object is created unless set.
	 */
	private Date d_COMPAREDATE = new Date();
	private String c_PORT_CODE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_COMPAREITEM() {
		return c_COMPAREITEM;
	}

	public void setC_COMPAREITEM(String c_COMPAREITEM) {
		this.c_COMPAREITEM = c_COMPAREITEM;
	}

	public double getN_DJCOMPANYDATA() {
		return n_DJCOMPANYDATA;
	}

	public void setN_DJCOMPANYDATA(double n_DJCOMPANYDATA) {
		this.n_DJCOMPANYDATA = n_DJCOMPANYDATA;
	}

	public double getN_JYSDATA() {
		return n_JYSDATA;
	}

	public void setN_JYSDATA(double n_JYSDATA) {
		this.n_JYSDATA = n_JYSDATA;
	}

	public double getN_DIFF() {
		return n_DIFF;
	}

	public void setN_DIFF(double n_DIFF) {
		this.n_DIFF = n_DIFF;
	}

	public Date getD_COMPAREDATE() {
		return d_COMPAREDATE;
	}

	public void setD_COMPAREDATE(Date d_COMPAREDATE) {
		this.d_COMPAREDATE = d_COMPAREDATE;
	}

}
