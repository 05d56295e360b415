/*
 * Lists five grouping names, each spelled as the XML must spell it, underscore included. value()
 * returns that name, and fromValue() throws for anything else.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 业务数据分组方式
 */
@XmlType(name = "groupTypes")
@XmlEnum
public enum GroupTypes {

	investClass,
	market,
	mktType,
	investClass_mktType,
	custom;

	public String value() {
		return name();
	}

	public static GroupTypes fromValue(String v) {
		return valueOf(v);
	}
}
