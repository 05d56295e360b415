/*
 * Maps a portCuryMoneyRule element whose text content is the rule itself. Its model and originCury
 * attributes are converted to ComputeModel and CuryList. Content holds one of these.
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
 * 本位币金额计算规则
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "portCuryMoneyRule")
public class PortCuryMoneyRule {

	@XmlAttribute
	protected ComputeModel model;

	@XmlAttribute
	protected CuryList originCury;

	// @XmlValue makes this field the element's text, so the class cannot also carry child
	// elements. The text is kept unparsed.
	@XmlValue
	protected String value;

	public ComputeModel getModel() {
		return model;
	}

	public void setModel(ComputeModel value) {
		this.model = value;
	}

	public CuryList getOriginCury() {
		return originCury;
	}

	public void setOriginCury(CuryList value) {
		this.originCury = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
