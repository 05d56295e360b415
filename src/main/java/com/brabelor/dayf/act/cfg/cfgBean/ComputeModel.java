/*
 * Lists the three accepted spellings of a portCuryMoneyRule model attribute. value() returns the
 * constant's name, and fromValue() goes through valueOf, so lookup is case-sensitive and throws on
 * unknown text.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 本位币金额计算模式：ER按汇率折算，SELF按自定义公式，MULTIER按多汇率折算
 */
@XmlType(name = "computeModel")
@XmlEnum
public enum ComputeModel {

	ER,
	SELF,
	MULTIER;

	public String value() {
		return name();
	}

	public static ComputeModel fromValue(String v) {
		return valueOf(v);
	}
}
