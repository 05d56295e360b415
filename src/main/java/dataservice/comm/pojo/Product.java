/*
 * Holds one product record as plain properties on the framework's BasePojo. It has string codes, a
 * name, several dates kept as text, and a list of yield entries. Each getter returns its field as
 * stored and each setter overwrites it with no validation or conversion, so values come back
 * exactly as given.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.List;

/**
 * 产品 (product)
 */
public class Product extends BasePojo {

	/**
	 * Pinned so that compatible edits to the class keep the same serialization id and can still
	 * read instances serialized before the edit.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts as "", so a getter returns "" rather than null until a setter
	 * runs; setters accept null and store it.
	 */
	private String c_CA_CODE = "";
	private String c_DC_CODE = "";
	private String c_DV_PROD_STATE = "";
	private String c_PD_CODE = "";
	private String c_PD_NAME = "";
	private String c_POOL_CODE = "";
	/**
	 * The d_ fields are plain text, not dates: no format is checked, and comparing them is only
	 * string comparison unless the caller parses them.
	 */
	private String d_BEGIN = "";
	private String d_CL_BEGIN = "";
	private String d_CL_END = "";
	private String d_END = "";
	private String d_SETT_DUE = "";
	private String d_SL_BEGIN = "";
	private String d_SL_END = "";
	/**
	 * Starts as null, unlike the String fields, and its elements are untyped Object values.
	 */
	private List<Object> yieldList;

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_PROD_STATE() {
		return c_DV_PROD_STATE;
	}

	public void setC_DV_PROD_STATE(String c_DV_PROD_STATE) {
		this.c_DV_PROD_STATE = c_DV_PROD_STATE;
	}

	public String getC_PD_CODE() {
		return c_PD_CODE;
	}

	public void setC_PD_CODE(String c_PD_CODE) {
		this.c_PD_CODE = c_PD_CODE;
	}

	public String getC_PD_NAME() {
		return c_PD_NAME;
	}

	public void setC_PD_NAME(String c_PD_NAME) {
		this.c_PD_NAME = c_PD_NAME;
	}

	public String getC_POOL_CODE() {
		return c_POOL_CODE;
	}

	public void setC_POOL_CODE(String c_POOL_CODE) {
		this.c_POOL_CODE = c_POOL_CODE;
	}

	public String getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(String d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public String getD_CL_BEGIN() {
		return d_CL_BEGIN;
	}

	public void setD_CL_BEGIN(String d_CL_BEGIN) {
		this.d_CL_BEGIN = d_CL_BEGIN;
	}

	public String getD_CL_END() {
		return d_CL_END;
	}

	public void setD_CL_END(String d_CL_END) {
		this.d_CL_END = d_CL_END;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_SL_BEGIN() {
		return d_SL_BEGIN;
	}

	public void setD_SL_BEGIN(String d_SL_BEGIN) {
		this.d_SL_BEGIN = d_SL_BEGIN;
	}

	public String getD_SL_END() {
		return d_SL_END;
	}

	public void setD_SL_END(String d_SL_END) {
		this.d_SL_END = d_SL_END;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen through this
	 * object.
	 */
	public List<Object> getYieldList() {
		return yieldList;
	}

	public void setYieldList(List<Object> yieldList) {
		this.yieldList = yieldList;
	}
}
