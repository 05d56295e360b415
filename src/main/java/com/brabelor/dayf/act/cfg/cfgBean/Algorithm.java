/*
 * JAXB binding for the algorithm element: className is read from an attribute and value from the
 * element's text. Field access lets JAXB fill the fields directly.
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
 * 算法节点：算法类名与方法名（节点文本）
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "algorithm")
public class Algorithm {

	@XmlAttribute
	protected String className;

	// XmlValue binds the element's whole text, so the element cannot also carry child elements.
	@XmlValue
	protected String value;

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		this.className = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
