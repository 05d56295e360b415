/*
 * Holds the plan and portfolio codes of one T_S_KM_CHK row, both empty strings until set; the
 * other property names that KMChkColumnName maps are not declared in this class.
 */
package kmchk.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 科目检查 (subject check setting)
 */
public class KMChk extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PLAN_CODE = "";

	private String c_PORT_CODE = "";

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
}
