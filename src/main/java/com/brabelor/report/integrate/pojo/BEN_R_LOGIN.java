/*
 * Serializable login result for report integration, holding two string flags. The defaults are
 * "failure" and "false", so an instance left unset reports a denied, non-admin login.
 */
package com.brabelor.report.integrate.pojo;

import java.io.Serializable;

/**
 * 报表集成登录结果：是否允许登录（success/failure）、是否管理员（true/false）。
 */
public class BEN_R_LOGIN implements Serializable {

	private static final long serialVersionUID = 1L;

	private String allowLogin = "failure";
	private String isAdmin = "false";

	public String getAllowLogin() {
		return allowLogin;
	}

	public void setAllowLogin(String allowLogin) {
		this.allowLogin = allowLogin;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
}
