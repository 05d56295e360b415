/*
 * Maps an influenceFactor element to three attributes: a parameter code, a ParamKind category and
 * a value string. IsDo and IsMultiple each hold one of these as their only child element.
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
 * 影响因素：参数代码、参数类别与取值
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {  })
@XmlRootElement(name = "influenceFactor")
public class InfluenceFactor {

	@XmlAttribute
	protected String paramCode;

	// Typed as the ParamKind enum, so JAXB converts the attribute text to a constant. It stays
	// null when the attribute is absent.
	@XmlAttribute
	protected ParamKind paramType;

	@XmlAttribute
	protected String value;

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String value) {
		this.paramCode = value;
	}

	public ParamKind getParamType() {
		return paramType;
	}

	public void setParamType(ParamKind value) {
		this.paramType = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
