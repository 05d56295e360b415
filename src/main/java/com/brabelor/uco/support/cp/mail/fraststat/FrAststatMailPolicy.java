/*
 * Extends BaseMailPolicy with six string settings and two int settings. The begin and end dates
 * are kept as text rather than Date, so any format or ordering check falls to whoever parses them.
 * The empty default means a setting was not given.
 */
package com.brabelor.uco.support.cp.mail.fraststat;

import com.brabelor.communicationProtocol.support.mail.policy.pojo.BaseMailPolicy;

/**
 * 净值统计邮件策略。
 */
public class FrAststatMailPolicy extends BaseMailPolicy {

	private static final long serialVersionUID = 1L;

	private String c_CL_FSCL = "";

	private String c_HDAY_CODE = "";

	/**
	 * Held as one string rather than a collection, so several portfolios have to be packed into it
	 * by the caller.
	 */
	private String c_PORT_LIST = "";

	private String c_SCOPE = "";

	private String d_BEGIN_DATE = "";

	private String d_END_DATE = "";

	/**
	 * Both ints default to 0 when never set, so an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int n_AUTO_SEND;

	private int n_CYCLE;

	public String getC_CL_FSCL() {
		return c_CL_FSCL;
	}

	public void setC_CL_FSCL(String c_CL_FSCL) {
		this.c_CL_FSCL = c_CL_FSCL;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_PORT_LIST() {
		return c_PORT_LIST;
	}

	public void setC_PORT_LIST(String c_PORT_LIST) {
		this.c_PORT_LIST = c_PORT_LIST;
	}

	public String getC_SCOPE() {
		return c_SCOPE;
	}

	public void setC_SCOPE(String c_SCOPE) {
		this.c_SCOPE = c_SCOPE;
	}

	public String getD_BEGIN_DATE() {
		return d_BEGIN_DATE;
	}

	public void setD_BEGIN_DATE(String d_BEGIN_DATE) {
		this.d_BEGIN_DATE = d_BEGIN_DATE;
	}

	public String getD_END_DATE() {
		return d_END_DATE;
	}

	public void setD_END_DATE(String d_END_DATE) {
		this.d_END_DATE = d_END_DATE;
	}

	public int getN_AUTO_SEND() {
		return n_AUTO_SEND;
	}

	public void setN_AUTO_SEND(int n_AUTO_SEND) {
		this.n_AUTO_SEND = n_AUTO_SEND;
	}

	public int getN_CYCLE() {
		return n_CYCLE;
	}

	public void setN_CYCLE(int n_CYCLE) {
		this.n_CYCLE = n_CYCLE;
	}
}
