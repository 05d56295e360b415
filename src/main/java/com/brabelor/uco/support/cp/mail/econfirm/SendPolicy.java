/*
 * Groups a portfolio code, the FrAststatMailPolicy to apply and a list of date lists for one mail
 * send. It is a Serializable holder with no logic of its own.
 */
package com.brabelor.uco.support.cp.mail.econfirm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.uco.support.cp.mail.fraststat.FrAststatMailPolicy;

/**
 * 一个组合的邮件发送策略：所用的邮件策略和要发送的日期范围。
 */
public class SendPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String portCode = "";

	/** 邮件策略 */
	private FrAststatMailPolicy mailPolicy;

	/** 日期范围，每个范围为其中的日期；未定发送日期时为null（EConfirmMailHandle在为null时建立第一个范围） */
	private ArrayList<List<Date>> dateScops;

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public FrAststatMailPolicy getMailPolicy() {
		return mailPolicy;
	}

	public void setMailPolicy(FrAststatMailPolicy mailPolicy) {
		this.mailPolicy = mailPolicy;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes ranges changes this
	 * policy directly.
	 */
	public ArrayList<List<Date>> getDateScops() {
		return dateScops;
	}

	public void setDateScops(ArrayList<List<Date>> dateScops) {
		this.dateScops = dateScops;
	}
}
