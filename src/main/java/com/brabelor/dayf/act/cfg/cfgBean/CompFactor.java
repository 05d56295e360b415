/*
 * Maps one compFactor element to four attributes: the value text, a convert flag and a left and a
 * right symbol. JAXB reads and writes all four directly through the fields.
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
 * 摘要组成要素：值（属性名或文字）、是否转换、左右符号
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "compFactor")
public class CompFactor {

	@XmlAttribute
	protected String value;

	// A primitive boolean, so a compFactor without a convert attribute reads as false, and an
	// explicit false cannot be told apart from an omitted one.
	@XmlAttribute
	protected boolean convert;

	// Both symbols stay null when their attributes are absent; these getters do not substitute an
	// empty string.
	@XmlAttribute
	protected String leftSymbol;

	@XmlAttribute
	protected String rightSymbol;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isConvert() {
		return convert;
	}

	public void setConvert(boolean value) {
		this.convert = value;
	}

	public String getLeftSymbol() {
		return leftSymbol;
	}

	public void setLeftSymbol(String value) {
		this.leftSymbol = value;
	}

	public String getRightSymbol() {
		return rightSymbol;
	}

	public void setRightSymbol(String value) {
		this.rightSymbol = value;
	}

}
