/*
 * Keeps one portfolio's fund transfer settings as a mutable bean of many code fields and a few
 * numeric fields, each reached through an unchecked getter/setter pair. No method derives or
 * cross-checks values, so combinations such as business type, market and channel are only as
 * consistent as the caller makes them. Every text field starts as an empty string and the two int
 * fields start at 0.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 资金划拨设置 (fund transfer settings of a portfolio)
 */
public class FundTransSet extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_BUSI_TYPE = "";
	/**
	 * The c_CA_CODE_* slots are separate fields; each setter changes only its own field, so
	 * callers must set each one explicitly.
	 */
	private String c_CA_CODE_BAIL = "";
	private String c_CA_CODE_SETT = "";
	private String c_CA_CODE_SJS = "";
	private String c_DS_CODE = "";
	private String c_DT_CODE = "";
	private String c_DV_SETT_MODE = "";
	private String c_DV_TYPE_SUB = "";
	private String c_EQUITY_CODE = "";
	private String c_MKT_CODE = "";
	/**
	 * Plain text with no link to a portfolio object; an empty string is the unset state.
	 */
	private String c_PORT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SETT_WAY = "";
	private String c_TD_CHAN_CODE = "";
	/**
	 * Both int fields start at 0, which callers cannot tell apart from an explicitly stored 0.
	 */
	private int n_DELAY = 0;
	private int n_SETT = 0;
	/**
	 * Despite the n_ prefix this value is a String and starts as "", so any numeric use needs a
	 * conversion by the caller.
	 */
	private String n_WAY = "";

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public String getC_CA_CODE_BAIL() {
		return c_CA_CODE_BAIL;
	}

	public void setC_CA_CODE_BAIL(String c_CA_CODE_BAIL) {
		this.c_CA_CODE_BAIL = c_CA_CODE_BAIL;
	}

	public String getC_CA_CODE_SETT() {
		return c_CA_CODE_SETT;
	}

	public void setC_CA_CODE_SETT(String c_CA_CODE_SETT) {
		this.c_CA_CODE_SETT = c_CA_CODE_SETT;
	}

	public String getC_CA_CODE_SJS() {
		return c_CA_CODE_SJS;
	}

	public void setC_CA_CODE_SJS(String c_CA_CODE_SJS) {
		this.c_CA_CODE_SJS = c_CA_CODE_SJS;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DV_SETT_MODE() {
		return c_DV_SETT_MODE;
	}

	public void setC_DV_SETT_MODE(String c_DV_SETT_MODE) {
		this.c_DV_SETT_MODE = c_DV_SETT_MODE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_EQUITY_CODE() {
		return c_EQUITY_CODE;
	}

	public void setC_EQUITY_CODE(String c_EQUITY_CODE) {
		this.c_EQUITY_CODE = c_EQUITY_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SETT_WAY() {
		return c_SETT_WAY;
	}

	public void setC_SETT_WAY(String c_SETT_WAY) {
		this.c_SETT_WAY = c_SETT_WAY;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public int getN_DELAY() {
		return n_DELAY;
	}

	public void setN_DELAY(int n_DELAY) {
		this.n_DELAY = n_DELAY;
	}

	public int getN_SETT() {
		return n_SETT;
	}

	public void setN_SETT(int n_SETT) {
		this.n_SETT = n_SETT;
	}

	public String getN_WAY() {
		return n_WAY;
	}

	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}
}
