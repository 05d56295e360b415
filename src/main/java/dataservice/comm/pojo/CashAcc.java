/*
 * Holds one cash-account setting as seven string fields that start empty: account code and name, a
 * DC code, a description, nature and type codes, and the portfolio code. Audit fields come from
 * AuditableParamPojo.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 现金账户 (cash account)
 */
public class CashAcc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_CA_CODE = "";
	private String c_CA_NAME = "";
	private String c_DC_CODE = "";
	private String c_DESC = "";
	/**
	 * Nature and type are stored as separate codes, with no check on which combinations are
	 * allowed.
	 */
	private String c_DV_ACC_NATURE = "";
	private String c_DV_ACC_TYPE = "";
	/**
	 * A plain string. Nothing here checks that the account belongs to a known portfolio.
	 */
	private String c_PORT_CODE = "";

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_CA_NAME() {
		return c_CA_NAME;
	}

	public void setC_CA_NAME(String c_CA_NAME) {
		this.c_CA_NAME = c_CA_NAME;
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

	public String getC_DV_ACC_NATURE() {
		return c_DV_ACC_NATURE;
	}

	public void setC_DV_ACC_NATURE(String c_DV_ACC_NATURE) {
		this.c_DV_ACC_NATURE = c_DV_ACC_NATURE;
	}

	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}

	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
}
