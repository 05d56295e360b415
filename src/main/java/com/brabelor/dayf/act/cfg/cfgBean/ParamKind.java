/*
 * Holds the three accepted paramType attribute values of InfluenceFactor. The constant names are
 * the exact XML text, and fromValue() throws on anything else.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 影响因素参数类别：核算级别、核算组合参数、自定义
 */
@XmlType(name = "paramKind")
@XmlEnum
public enum ParamKind {

	HSJB,
	HSZHCS,
	USER_DEFINED;

	public String value() {
		return name();
	}

	public static ParamKind fromValue(String v) {
		return valueOf(v);
	}
}
