/*
 * Carries one TA sales row plus its list of trade fees as a bean with a getter and setter per
 * field. The column field names equal the SellTaColumnName constant names, which SellTaSqlBuilder
 * resolves with valueOf, so a field and its constant must be renamed together.
 */
package com.brabelor.data.ac.sellta.pojo;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * TA 销售数据（T_D_AC_SELL_TA）with its fees.
 */
public class SellTa extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Every column field is text and starts as "" rather than null, so a getter returns "" for a
	 * value that was never set.
	 */
	private String c_CA_CODE_SETT = "";
	private String c_CONVERT_TYPE = "";
	private String c_DATA_IDF = "";
	private String c_DC_CODE = "";
	private String c_DS_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_PORT_CODE = "";
	private String c_SELL_NET_CODE = "";
	/**
	 * The confirm, sell and settle dates are held as strings; this bean does no parsing or format
	 * check on them.
	 */
	private String d_CONFIRM = "";
	private String d_SELL = "";
	private String d_SETT = "";
	/**
	 * Income, amount and money are strings here although SellTaDao.getPdSettMoney reads
	 * N_SETT_MONEY as a double, so turning these into numbers and checking them is up to the
	 * caller.
	 */
	private String n_INCOME = "";
	private String n_SELL_AMOUNT = "";
	private String n_SELL_MONEY = "";
	private String n_SETT_MONEY = "";
	/**
	 * tradeFee alone starts as null and has no SellTaColumnName constant, so it maps to no column;
	 * callers must check it for null before iterating.
	 */
	private List<IvtTradeFee> tradeFee = null;

	public String getC_CA_CODE_SETT() {
		return c_CA_CODE_SETT;
	}

	public void setC_CA_CODE_SETT(String c_CA_CODE_SETT) {
		this.c_CA_CODE_SETT = c_CA_CODE_SETT;
	}

	public String getC_CONVERT_TYPE() {
		return c_CONVERT_TYPE;
	}

	public void setC_CONVERT_TYPE(String c_CONVERT_TYPE) {
		this.c_CONVERT_TYPE = c_CONVERT_TYPE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SELL_NET_CODE() {
		return c_SELL_NET_CODE;
	}

	public void setC_SELL_NET_CODE(String c_SELL_NET_CODE) {
		this.c_SELL_NET_CODE = c_SELL_NET_CODE;
	}

	public String getD_CONFIRM() {
		return d_CONFIRM;
	}

	public void setD_CONFIRM(String d_CONFIRM) {
		this.d_CONFIRM = d_CONFIRM;
	}

	public String getD_SELL() {
		return d_SELL;
	}

	public void setD_SELL(String d_SELL) {
		this.d_SELL = d_SELL;
	}

	public String getD_SETT() {
		return d_SETT;
	}

	public void setD_SETT(String d_SETT) {
		this.d_SETT = d_SETT;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getN_SELL_AMOUNT() {
		return n_SELL_AMOUNT;
	}

	public void setN_SELL_AMOUNT(String n_SELL_AMOUNT) {
		this.n_SELL_AMOUNT = n_SELL_AMOUNT;
	}

	public String getN_SELL_MONEY() {
		return n_SELL_MONEY;
	}

	public void setN_SELL_MONEY(String n_SELL_MONEY) {
		this.n_SELL_MONEY = n_SELL_MONEY;
	}

	public String getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}

	public void setN_SETT_MONEY(String n_SETT_MONEY) {
		this.n_SETT_MONEY = n_SETT_MONEY;
	}

	public List<IvtTradeFee> getTradeFee() {
		return tradeFee;
	}

	/**
	 * Keeps the list reference as given, without copying, so later changes to that list show
	 * through getTradeFee.
	 */
	public void setTradeFee(List<IvtTradeFee> tradeFee) {
		this.tradeFee = tradeFee;
	}

}
