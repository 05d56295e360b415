package com.brabelor.uco.support.comm.pojo;

import java.io.Serializable;

/**
 * 银行间API成交回报的标的。
 */
public class Underlyings implements Serializable {

	/**
	 * This class implements Serializable directly rather than extending BasePojo. The fixed
	 * serialVersionUID keeps the serialized form matching only while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Amounts, prices, rate, quantity and date are kept as the raw text of the report. Callers
	 * must parse them and handle the empty-string default.
	 */
	private String c_UnAcInAmt = "";

	private String c_UnAcInAmt2 = "";

	private String c_UnCoPaDate = "";

	private String c_UnCoRate = "";

	private String c_UnDirPrice = "";

	private String c_UnDirPrice2 = "";

	private String c_UnPx = "";

	private String c_UnPx2 = "";

	private String c_UnQty = "";

	private String c_UnSecurityID = "";

	private String c_UnSymbol = "";

	/**
	 * stips does not use the c_ prefix, so its accessors are getStips and setStips.
	 */
	private String stips = "";

	public String getC_UnAcInAmt() {
		return c_UnAcInAmt;
	}

	public void setC_UnAcInAmt(String c_UnAcInAmt) {
		this.c_UnAcInAmt = c_UnAcInAmt;
	}

	public String getC_UnAcInAmt2() {
		return c_UnAcInAmt2;
	}

	public void setC_UnAcInAmt2(String c_UnAcInAmt2) {
		this.c_UnAcInAmt2 = c_UnAcInAmt2;
	}

	public String getC_UnCoPaDate() {
		return c_UnCoPaDate;
	}

	public void setC_UnCoPaDate(String c_UnCoPaDate) {
		this.c_UnCoPaDate = c_UnCoPaDate;
	}

	public String getC_UnCoRate() {
		return c_UnCoRate;
	}

	public void setC_UnCoRate(String c_UnCoRate) {
		this.c_UnCoRate = c_UnCoRate;
	}

	public String getC_UnDirPrice() {
		return c_UnDirPrice;
	}

	public void setC_UnDirPrice(String c_UnDirPrice) {
		this.c_UnDirPrice = c_UnDirPrice;
	}

	public String getC_UnDirPrice2() {
		return c_UnDirPrice2;
	}

	public void setC_UnDirPrice2(String c_UnDirPrice2) {
		this.c_UnDirPrice2 = c_UnDirPrice2;
	}

	public String getC_UnPx() {
		return c_UnPx;
	}

	public void setC_UnPx(String c_UnPx) {
		this.c_UnPx = c_UnPx;
	}

	public String getC_UnPx2() {
		return c_UnPx2;
	}

	public void setC_UnPx2(String c_UnPx2) {
		this.c_UnPx2 = c_UnPx2;
	}

	public String getC_UnQty() {
		return c_UnQty;
	}

	public void setC_UnQty(String c_UnQty) {
		this.c_UnQty = c_UnQty;
	}

	public String getC_UnSecurityID() {
		return c_UnSecurityID;
	}

	public void setC_UnSecurityID(String c_UnSecurityID) {
		this.c_UnSecurityID = c_UnSecurityID;
	}

	public String getC_UnSymbol() {
		return c_UnSymbol;
	}

	public void setC_UnSymbol(String c_UnSymbol) {
		this.c_UnSymbol = c_UnSymbol;
	}

	public String getStips() {
		return stips;
	}

	public void setStips(String stips) {
		this.stips = stips;
	}
}
