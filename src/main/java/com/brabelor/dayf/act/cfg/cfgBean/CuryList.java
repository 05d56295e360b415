/*
 * Names the currency choices of a portCuryMoneyRule originCury attribute. The last constant is the
 * lower-case portCury, and because fromValue() uses valueOf, the XML must match that exact case.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 折算币种：交易币种、辅助币种、辅助核算币种、组合本位币
 */
@XmlType(name = "curyList")
@XmlEnum
public enum CuryList {

	CURY,
	ASSIST_CURY,
	AIDE_CURY,
	portCury;

	public String value() {
		return name();
	}

	public static CuryList fromValue(String v) {
		return valueOf(v);
	}
}
