/*
 * Holds one bond amortization plan row; BondAmortizeDao.getMatchedPlan returns it, and its
 * property names match BondAmortizeColumnName constants, which valueOf needs to map them to
 * columns.
 */
package com.brabelor.para.ao.bondamortize.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 债券摊销方案
 */
public class BondAmortize extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String properties start empty, not null.
	 */
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_AMORTIZE_MODE = "";
	/**
	 * Dates stay null until set; a null D_END column counts as open-ended in getMatchedPlanSql.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_AMORTIZE_MODE() {
		return c_AMORTIZE_MODE;
	}

	public void setC_AMORTIZE_MODE(String c_AMORTIZE_MODE) {
		this.c_AMORTIZE_MODE = c_AMORTIZE_MODE;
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
}
