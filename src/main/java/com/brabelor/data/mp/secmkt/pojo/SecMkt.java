/*
 * Holds one record of security codes, dates, prices, quantities and status values as plain string
 * fields on top of AuditableParamPojo, with one getter and setter pair per field and no logic,
 * parsing or validation. Defaults differ by field: price fields start as "0", most others as "",
 * and n_PRICE_ZRCLOSE starts as null, so readers see different values for fields that were never
 * set.
 */
package com.brabelor.data.mp.secmkt.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class SecMkt extends AuditableParamPojo {
	/**
	 * Text and date fields default to "" so their getters return an empty string rather than null
	 * until a setter is called.
	 */
	private String c_SEC_CODE = "";
    private String c_DV_PLAT = "";
    private String d_MKT = "";
    private String c_MKT_CLS = "";
    private String c_MKT_TIME = "";
    /**
     * Price values are kept as strings that default to "0", so an unset price still parses as a
     * number (Double.parseDouble("0") gives 0.0), whereas parsing "" would throw
     * NumberFormatException.
     */
    private String n_PRICE_NEW = "0";
    private String n_PRICE_BUY = "0";
    private String n_PRICE_SELL = "0";
    private String n_PRICE_HIGH = "0";
    private String n_PRICE_LOW = "0";
    private String n_PRICE_CLOSE = "0";
    /**
     * Unlike the other price fields, this one has no initializer, so getN_PRICE_ZRCLOSE returns
     * null until setN_PRICE_ZRCLOSE is called.
     */
    private String n_PRICE_ZRCLOSE;
    private String n_PRICE_OPEN = "0";
    private String n_PRICE_AVG = "0";
    private String n_PRICE_SETT = "0";
    private String d_PUB = "";
	private String c_DESC = "";
	private String c_DATA_IDF = "";
	private String c_HQZT_CODE = "";
	/**
	 * These numeric-looking fields, n_PRICE_TOTAL included, default to "" rather than "0", so
	 * parsing an unset value as a number throws instead of giving zero.
	 */
	private String n_TD_AMOUNT = "";
	private String n_TD_MONEY = "";
	private String c_MKT_STATUS = "";
	private String n_AMOUNT_TOTAL = "";
	private String n_PRICE_TOTAL = "";
	private String c_PORT_CODE = "";
	private String c_KXD = "";
	public String getC_HQZT_CODE() {
		return c_HQZT_CODE;
	}
 
	public void setC_HQZT_CODE(String c_HQZT_CODE) {
		this.c_HQZT_CODE = c_HQZT_CODE;
	}
	/**
	 * Each accessor stores and returns the reference exactly as given, with no trimming or checks,
	 * and a setter passed null replaces the default with null.
	 */
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	
	public void setC_SEC_CODE(String cSECCODE) {
		c_SEC_CODE = cSECCODE;
	}
	
	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}
	
	public void setC_DV_PLAT(String cDVPLAT) {
		c_DV_PLAT = cDVPLAT;
	}
	
	public String getD_MKT() {
		return d_MKT;
	}
	
	public void setD_MKT(String dMKT) {
		d_MKT = dMKT;
	}
	
	public String getC_MKT_CLS() {
		return c_MKT_CLS;
	}
	
	public void setC_MKT_CLS(String cMKTCLS) {
		c_MKT_CLS = cMKTCLS;
	}
	
	public String getC_MKT_TIME() {
		return c_MKT_TIME;
	}
	
	public void setC_MKT_TIME(String cMKTTIME) {
		c_MKT_TIME = cMKTTIME;
	}
	
	public String getN_PRICE_NEW() {
		return n_PRICE_NEW;
	}
	
	public void setN_PRICE_NEW(String nPRICENEW) {
		n_PRICE_NEW = nPRICENEW;
	}
	
	public String getN_PRICE_BUY() {
		return n_PRICE_BUY;
	}
	
	public void setN_PRICE_BUY(String nPRICEBUY) {
		n_PRICE_BUY = nPRICEBUY;
	}
	
	public String getN_PRICE_SELL() {
		return n_PRICE_SELL;
	}
	
	public void setN_PRICE_SELL(String nPRICESELL) {
		n_PRICE_SELL = nPRICESELL;
	}
	
	public String getN_PRICE_HIGH() {
		return n_PRICE_HIGH;
	}
	
	public void setN_PRICE_HIGH(String nPRICEHIGH) {
		n_PRICE_HIGH = nPRICEHIGH;
	}
	
	public String getN_PRICE_LOW() {
		return n_PRICE_LOW;
	}
	
	public void setN_PRICE_LOW(String nPRICELOW) {
		n_PRICE_LOW = nPRICELOW;
	}
	
	public String getN_PRICE_CLOSE() {
		return n_PRICE_CLOSE;
	}
	
	public void setN_PRICE_CLOSE(String nPRICECLOSE) {
		n_PRICE_CLOSE = nPRICECLOSE;
	}
	
	public String getN_PRICE_OPEN() {
		return n_PRICE_OPEN;
	}
	
	public void setN_PRICE_OPEN(String nPRICEOPEN) {
		n_PRICE_OPEN = nPRICEOPEN;
	}
	
	public String getN_PRICE_AVG() {
		return n_PRICE_AVG;
	}
	
	public void setN_PRICE_AVG(String nPRICEAVG) {
		n_PRICE_AVG = nPRICEAVG;
	}
	
	public String getD_PUB() {
		return d_PUB;
	}
	
	public void setD_PUB(String dPUB) {
		d_PUB = dPUB;
	}
	
	public String getC_DESC() {
		return c_DESC;
	}
	
	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}
	
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	
	public void setC_DATA_IDF(String cDATAIDF) {
		c_DATA_IDF = cDATAIDF;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant declared at the end of the class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getN_PRICE_ZRCLOSE() {
		return n_PRICE_ZRCLOSE;
	}

	public void setN_PRICE_ZRCLOSE(String n_PRICE_ZRCLOSE) {
		this.n_PRICE_ZRCLOSE = n_PRICE_ZRCLOSE;
	}

	public String getN_PRICE_SETT() {
		return n_PRICE_SETT;
	}

	public void setN_PRICE_SETT(String n_PRICE_SETT) {
		this.n_PRICE_SETT = n_PRICE_SETT;
	}

	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getC_MKT_STATUS() {
		return c_MKT_STATUS;
	}

	public void setC_MKT_STATUS(String c_MKT_STATUS) {
		this.c_MKT_STATUS = c_MKT_STATUS;
	}

	public String getN_AMOUNT_TOTAL() {
		return n_AMOUNT_TOTAL;
	}

	public void setN_AMOUNT_TOTAL(String n_AMOUNT_TOTAL) {
		this.n_AMOUNT_TOTAL = n_AMOUNT_TOTAL;
	}

	public String getN_PRICE_TOTAL() {
		return n_PRICE_TOTAL;
	}

	public void setN_PRICE_TOTAL(String n_PRICE_TOTAL) {
		this.n_PRICE_TOTAL = n_PRICE_TOTAL;
	}

	public String getC_KXD() {
		return c_KXD;
	}

	public void setC_KXD(String c_KXD) {
		this.c_KXD = c_KXD;
	}
	/**
	 * Fixed at 1L, and getSerialversionuid returns this same value.
	 */
	private static final long serialVersionUID = 1L;

}
