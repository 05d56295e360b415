/*
 * Accepts only MONEY or AMOUNT as the basis attribute of Way. fromValue() uses valueOf, so any
 * other text throws.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 借贷方向判断依据：金额或数量
 */
@XmlType(name = "wayBasisTypes")
@XmlEnum
public enum WayBasisTypes {

	MONEY,
	AMOUNT;

	public String value() {
		return name();
	}

	public static WayBasisTypes fromValue(String v) {
		return valueOf(v);
	}
}
