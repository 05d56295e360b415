/*
 * Carries three properties on the framework's BasePojo: the strings c_SEC_CODE and c_MODIFY, both
 * starting as "", and an import Date that starts as null.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

/**
 * 外部证券信息 (security imported from outside)
 */
public class SecBaseOut extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_MODIFY = "";
	private String c_SEC_CODE = "";
	private Date d_IMPORT_DATE;

	public String getC_MODIFY() {
		return c_MODIFY;
	}

	public void setC_MODIFY(String c_MODIFY) {
		this.c_MODIFY = c_MODIFY;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public Date getD_IMPORT_DATE() {
		return d_IMPORT_DATE;
	}

	/**
	 * Keeps the caller's Date reference, not a copy.
	 */
	public void setD_IMPORT_DATE(Date d_IMPORT_DATE) {
		this.d_IMPORT_DATE = d_IMPORT_DATE;
	}
}
