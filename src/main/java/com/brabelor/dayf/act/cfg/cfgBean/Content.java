/*
 * Maps a content element to four child elements: two plain text rules plus a nested
 * PortCuryMoneyRule and a nested Way. propOrder fixes the order in which JAXB writes them as
 * originCuryMoneyRule, amountRule, portCuryMoneyRule and then way.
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
 * 分录内容节点：原币金额、数量、本位币金额规则与方向
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "originCuryMoneyRule", "amountRule", "portCuryMoneyRule", "way" })
@XmlRootElement(name = "content")
public class Content {

	// Both rule fields hold the raw element text exactly as written in the configuration. Nothing
	// here parses or checks it, and each stays null when its element is missing.
	@XmlElement
	protected String originCuryMoneyRule;

	@XmlElement
	protected String amountRule;

	// JAXB builds the nested objects only when the matching element is present; otherwise these
	// getters return null.
	@XmlElement
	protected PortCuryMoneyRule portCuryMoneyRule;

	@XmlElement
	protected Way way;

	public String getOriginCuryMoneyRule() {
		return originCuryMoneyRule;
	}

	public void setOriginCuryMoneyRule(String value) {
		this.originCuryMoneyRule = value;
	}

	public String getAmountRule() {
		return amountRule;
	}

	public void setAmountRule(String value) {
		this.amountRule = value;
	}

	public PortCuryMoneyRule getPortCuryMoneyRule() {
		return portCuryMoneyRule;
	}

	public void setPortCuryMoneyRule(PortCuryMoneyRule value) {
		this.portCuryMoneyRule = value;
	}

	public Way getWay() {
		return way;
	}

	public void setWay(Way value) {
		this.way = value;
	}

}
