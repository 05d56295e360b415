/*
 * Stores the auxiliary dimension settings of one subject as a mutable bean of text values,
 * including the subject and plan codes it belongs to. KM reaches it through getClsKMAux, but it
 * holds no reference back to the KM, only those code strings. Every field is a String starting as
 * "", and the setters store any value, null included.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 科目辅助核算设置 (auxiliary dimensions of a subject)
 */
public class KMAux extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field here defaults to "", so a fresh instance has no null fields, and an untouched
	 * field cannot be told apart from one explicitly set to "".
	 */
	private String c_DV_AI_MOD = "";
	private String c_DV_INVEST_MODE = "";
	private String c_DV_PI_TYPE = "";
	private String c_DV_SEC_DUR = "";
	private String c_DV_VAR_DUR_R = "";
	private String c_EXER_MODE = "";
	private String c_GUAR_TYPE = "";
	/**
	 * c_KM_CODE and c_PLAN_CODE repeat the owning KM's keys but are set separately from KM's
	 * fields, so updating one side does not update the other.
	 */
	private String c_KM_CODE = "";
	private String c_KZCD_GQ = "";
	private String c_ORG_CODE = "";
	private String c_ORG_TYPE = "";
	private String c_PLAN_CODE = "";
	private String c_PLAT_CODE = "";
	private String c_WART_TYPE = "";
	/**
	 * Text like KM's n_ORDER, so ordering on it is string ordering unless the caller parses it.
	 */
	private String n_ORDER = "";

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_INVEST_MODE() {
		return c_DV_INVEST_MODE;
	}

	public void setC_DV_INVEST_MODE(String c_DV_INVEST_MODE) {
		this.c_DV_INVEST_MODE = c_DV_INVEST_MODE;
	}

	public String getC_DV_PI_TYPE() {
		return c_DV_PI_TYPE;
	}

	public void setC_DV_PI_TYPE(String c_DV_PI_TYPE) {
		this.c_DV_PI_TYPE = c_DV_PI_TYPE;
	}

	public String getC_DV_SEC_DUR() {
		return c_DV_SEC_DUR;
	}

	public void setC_DV_SEC_DUR(String c_DV_SEC_DUR) {
		this.c_DV_SEC_DUR = c_DV_SEC_DUR;
	}

	public String getC_DV_VAR_DUR_R() {
		return c_DV_VAR_DUR_R;
	}

	public void setC_DV_VAR_DUR_R(String c_DV_VAR_DUR_R) {
		this.c_DV_VAR_DUR_R = c_DV_VAR_DUR_R;
	}

	public String getC_EXER_MODE() {
		return c_EXER_MODE;
	}

	public void setC_EXER_MODE(String c_EXER_MODE) {
		this.c_EXER_MODE = c_EXER_MODE;
	}

	public String getC_GUAR_TYPE() {
		return c_GUAR_TYPE;
	}

	public void setC_GUAR_TYPE(String c_GUAR_TYPE) {
		this.c_GUAR_TYPE = c_GUAR_TYPE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_KZCD_GQ() {
		return c_KZCD_GQ;
	}

	public void setC_KZCD_GQ(String c_KZCD_GQ) {
		this.c_KZCD_GQ = c_KZCD_GQ;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_ORG_TYPE() {
		return c_ORG_TYPE;
	}

	public void setC_ORG_TYPE(String c_ORG_TYPE) {
		this.c_ORG_TYPE = c_ORG_TYPE;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAT_CODE() {
		return c_PLAT_CODE;
	}

	public void setC_PLAT_CODE(String c_PLAT_CODE) {
		this.c_PLAT_CODE = c_PLAT_CODE;
	}

	public String getC_WART_TYPE() {
		return c_WART_TYPE;
	}

	public void setC_WART_TYPE(String c_WART_TYPE) {
		this.c_WART_TYPE = c_WART_TYPE;
	}

	public String getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(String n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
}
