/*
 * Carries one relation row linking a parameter function to a voucher: relation id, voucher code,
 * function code and voucher template code, each a plain string property.
 */
package com.brabelor.para.ao.vchrela.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 参数功能凭证模板关联
 */
public class VchRela extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as the empty string, so a getter returns "" until a setter changes it.
	 */
	private String c_IDEN_RELA = "";
	private String c_VCH_CODE = "";
	private String c_RELA_FUN_CODE = "";
	private String c_RELA_VCHTEMP_CODE = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_VCH_CODE() {
		return c_VCH_CODE;
	}

	public void setC_VCH_CODE(String c_VCH_CODE) {
		this.c_VCH_CODE = c_VCH_CODE;
	}

	public String getC_RELA_FUN_CODE() {
		return c_RELA_FUN_CODE;
	}

	public void setC_RELA_FUN_CODE(String c_RELA_FUN_CODE) {
		this.c_RELA_FUN_CODE = c_RELA_FUN_CODE;
	}

	public String getC_RELA_VCHTEMP_CODE() {
		return c_RELA_VCHTEMP_CODE;
	}

	public void setC_RELA_VCHTEMP_CODE(String c_RELA_VCHTEMP_CODE) {
		this.c_RELA_VCHTEMP_CODE = c_RELA_VCHTEMP_CODE;
	}
}
