/*
 * Holds the plan code and result value of one T_S_KM_CHK_AFFIRM row, both empty strings until set;
 * the other properties that KmChkAffirmColumnName maps are not declared here.
 */
package kmchkaffirm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 科目检查确认 (subject check affirmation)
 */
public class KmChkAffirm extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DV_RESULT = "";

	private String c_PLAN_CODE = "";

	public String getC_DV_RESULT() {
		return c_DV_RESULT;
	}

	public void setC_DV_RESULT(String c_DV_RESULT) {
		this.c_DV_RESULT = c_DV_RESULT;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}
}
