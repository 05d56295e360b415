/*
 * Holds the usable cash entries of a reply, marshalled by JAXB as repeated CashBrowPortRes
 * elements.
 */
package com.brabelor.webservice.cashbrow.pojo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class CashBrowRes {

	@XmlElement(name = "CashBrowPortRes")
	protected List<CashBrowPortRes> cashBrowPortRes;

	/**
	 * 获取cashBrowPortRes属性的值。
	 * 
	 * @return possible object
	 */
	@XmlTransient
	public List<CashBrowPortRes> getCashBrowPortRes() {
		// Returns the live list, not a copy; confirmOper adds entries through it, and it stays
		// null until a list is set.
		return cashBrowPortRes;
	}

	/**
	 * 设置cashBrowPortRes属性的值。
	 * 
	 * @param cashBrowPortRes
	 *            allowed object
	 */
	public void setCashBrowPortRes(List<CashBrowPortRes> cashBrowPortRes) {
		this.cashBrowPortRes = cashBrowPortRes;
	}

}
