/*
 * Models one share class of a portfolio as a mutable bean on AuditableParamPojo, made of text
 * codes, three dates and a BigDecimal yearly income. Accessors are plain reads and writes, so no
 * date order, code link or income value is checked or computed here. Text fields start as "",
 * while the dates and the income start null.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 组合分级 (share class of a portfolio)
 */
public class PortCls extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_ALGO_CODE = "";
	/**
	 * c_ALGO_CODE and c_ALGO_CODE_I are separate slots; setting one leaves the other as it was, ""
	 * if never set.
	 */
	private String c_ALGO_CODE_I = "";
	private String c_DC_CODE = "";
	private String c_DESC = "";
	private String c_DV_INC_DIS = "";
	private String c_DV_NETTING = "";
	private String c_DV_PORT_CLS = "";
	private String c_DV_PORT_CLS_LEVEL = "";
	private String c_DV_PORT_CLS_TYPE = "";
	private String c_FORMULA_CODE = "";
	private String c_INCOME_TYPE = "";
	private String c_PORT_CLS_CODE = "";
	/**
	 * A second class code slot beside c_PORT_CLS_CODE; no check ties it to another PortCls, so
	 * nesting depth or cycles are not controlled here.
	 */
	private String c_PORT_CLS_CODE_P = "";
	private String c_PORT_CLS_NAME = "";
	private String c_PORT_CODE = "";
	/**
	 * The three Date fields start null and are never compared here, so a d_OFF_LIST earlier than
	 * d_TO_LIST is stored as given.
	 */
	private Date d_LIQUID_DATE;
	private Date d_OFF_LIST;
	private Date d_TO_LIST;
	/**
	 * Null until set; readers must handle null before arithmetic, and the scale is kept as passed.
	 */
	private BigDecimal n_YEAR_INCOME;

	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}

	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}

	public String getC_ALGO_CODE_I() {
		return c_ALGO_CODE_I;
	}

	public void setC_ALGO_CODE_I(String c_ALGO_CODE_I) {
		this.c_ALGO_CODE_I = c_ALGO_CODE_I;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_INC_DIS() {
		return c_DV_INC_DIS;
	}

	public void setC_DV_INC_DIS(String c_DV_INC_DIS) {
		this.c_DV_INC_DIS = c_DV_INC_DIS;
	}

	public String getC_DV_NETTING() {
		return c_DV_NETTING;
	}

	public void setC_DV_NETTING(String c_DV_NETTING) {
		this.c_DV_NETTING = c_DV_NETTING;
	}

	public String getC_DV_PORT_CLS() {
		return c_DV_PORT_CLS;
	}

	public void setC_DV_PORT_CLS(String c_DV_PORT_CLS) {
		this.c_DV_PORT_CLS = c_DV_PORT_CLS;
	}

	public String getC_DV_PORT_CLS_LEVEL() {
		return c_DV_PORT_CLS_LEVEL;
	}

	public void setC_DV_PORT_CLS_LEVEL(String c_DV_PORT_CLS_LEVEL) {
		this.c_DV_PORT_CLS_LEVEL = c_DV_PORT_CLS_LEVEL;
	}

	public String getC_DV_PORT_CLS_TYPE() {
		return c_DV_PORT_CLS_TYPE;
	}

	public void setC_DV_PORT_CLS_TYPE(String c_DV_PORT_CLS_TYPE) {
		this.c_DV_PORT_CLS_TYPE = c_DV_PORT_CLS_TYPE;
	}

	public String getC_FORMULA_CODE() {
		return c_FORMULA_CODE;
	}

	public void setC_FORMULA_CODE(String c_FORMULA_CODE) {
		this.c_FORMULA_CODE = c_FORMULA_CODE;
	}

	public String getC_INCOME_TYPE() {
		return c_INCOME_TYPE;
	}

	public void setC_INCOME_TYPE(String c_INCOME_TYPE) {
		this.c_INCOME_TYPE = c_INCOME_TYPE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_PORT_CLS_CODE_P() {
		return c_PORT_CLS_CODE_P;
	}

	public void setC_PORT_CLS_CODE_P(String c_PORT_CLS_CODE_P) {
		this.c_PORT_CLS_CODE_P = c_PORT_CLS_CODE_P;
	}

	public String getC_PORT_CLS_NAME() {
		return c_PORT_CLS_NAME;
	}

	public void setC_PORT_CLS_NAME(String c_PORT_CLS_NAME) {
		this.c_PORT_CLS_NAME = c_PORT_CLS_NAME;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the stored Date itself; since java.util.Date is mutable, calling setTime on the
	 * result changes this object's value.
	 */
	public Date getD_LIQUID_DATE() {
		return d_LIQUID_DATE;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that Date also
	 * change this field.
	 */
	public void setD_LIQUID_DATE(Date d_LIQUID_DATE) {
		this.d_LIQUID_DATE = d_LIQUID_DATE;
	}

	public Date getD_OFF_LIST() {
		return d_OFF_LIST;
	}

	public void setD_OFF_LIST(Date d_OFF_LIST) {
		this.d_OFF_LIST = d_OFF_LIST;
	}

	public Date getD_TO_LIST() {
		return d_TO_LIST;
	}

	public void setD_TO_LIST(Date d_TO_LIST) {
		this.d_TO_LIST = d_TO_LIST;
	}

	public BigDecimal getN_YEAR_INCOME() {
		return n_YEAR_INCOME;
	}

	public void setN_YEAR_INCOME(BigDecimal n_YEAR_INCOME) {
		this.n_YEAR_INCOME = n_YEAR_INCOME;
	}
}
