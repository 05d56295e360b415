/*
 * Maps one record element of a Voucher. It holds a list of isDo children, then optional
 * isMultiple, content and beforeSave children in that written order. It also holds the
 * accountItem, isDoConfig and isOffsetBalanceItem attributes. JAXB fills the fields directly, and
 * the isDo list is reachable only through its live getter.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * 凭证分录节点
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "isDo", "isMultiple", "content", "beforeSave" })
@XmlRootElement(name = "record")
public class Record {

	// This field has no annotation, yet it is still bound as repeated isDo elements, because field
	// access maps every non-static, non-transient field.
	protected List<IsDo> isDo;

	@XmlElement
	protected IsMultiple isMultiple;

	@XmlElement
	protected Content content;

	@XmlElement
	protected BeforeSave beforeSave;

	@XmlAttribute
	protected AccountItems accountItem;

	@XmlAttribute
	protected String isDoConfig;

	// A primitive boolean, so an absent attribute reads as false. Its getter keeps the doubled Is
	// prefix.
	@XmlAttribute
	protected boolean isOffsetBalanceItem;

	// Creates the list on the first call and returns the same live list every time, so entries are
	// added through it. There is no setter, and the result is never null.
	public List<IsDo> getIsDo() {
		if (isDo == null) {
			isDo = new ArrayList<IsDo>();
		}
		return this.isDo;
	}

	public IsMultiple getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(IsMultiple value) {
		this.isMultiple = value;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content value) {
		this.content = value;
	}

	public BeforeSave getBeforeSave() {
		return beforeSave;
	}

	public void setBeforeSave(BeforeSave value) {
		this.beforeSave = value;
	}

	public AccountItems getAccountItem() {
		return accountItem;
	}

	public void setAccountItem(AccountItems value) {
		this.accountItem = value;
	}

	public String getIsDoConfig() {
		return isDoConfig;
	}

	public void setIsDoConfig(String value) {
		this.isDoConfig = value;
	}

	public boolean isIsOffsetBalanceItem() {
		return isOffsetBalanceItem;
	}

	public void setIsOffsetBalanceItem(boolean value) {
		this.isOffsetBalanceItem = value;
	}

}
