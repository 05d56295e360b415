/*
 * Holds one auditable parameter entry with the dates d_BEGIN and d_END and the string fields
 * c_PARA_CODE, c_IDEN_RELA, c_PARA_VALUE, c_CTL_EXTEND and c_DESC. AccrCashs carries a list of
 * these entries.
 */
package com.brabelor.para.ao.accrcashs.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * AccrPara
 */
public class AccrPara extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Both dates start as null, and nothing here keeps d_BEGIN before d_END.
	 */
	private Date d_BEGIN;
	/**
	 * String fields default to "" until a setter stores another value, including null.
	 */
	private String c_PARA_CODE = "";
	private String c_IDEN_RELA = "";
	private String c_PARA_VALUE = "";
	private String c_CTL_EXTEND = "";
	private String c_DESC = "";
	private Date d_END;

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public String getC_PARA_CODE() {
		return c_PARA_CODE;
	}

	public void setC_PARA_CODE(String c_PARA_CODE) {
		this.c_PARA_CODE = c_PARA_CODE;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_PARA_VALUE() {
		return c_PARA_VALUE;
	}

	public void setC_PARA_VALUE(String c_PARA_VALUE) {
		this.c_PARA_VALUE = c_PARA_VALUE;
	}

	public String getC_CTL_EXTEND() {
		return c_CTL_EXTEND;
	}

	public void setC_CTL_EXTEND(String c_CTL_EXTEND) {
		this.c_CTL_EXTEND = c_CTL_EXTEND;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}
}
