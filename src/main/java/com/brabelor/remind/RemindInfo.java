/*
 * Serializable holder for one reminder entry: a date, port code and name, and security code and
 * name, all kept as strings. Every field starts as an empty string rather than null, so a getter
 * returns "" until its setter runs; the setters store whatever they are given, null included.
 */
package com.brabelor.remind;

import java.io.Serializable;

/**
 * 提醒明细。
 */
public class RemindInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date = "";

	private String portCode = "";

	private String portName = "";

	private String secCode = "";

	private String secName = "";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}
}
