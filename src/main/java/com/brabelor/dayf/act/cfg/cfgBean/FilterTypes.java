/*
 * Gives the two allowed filterType values of Voucher.FilterData. fromValue() relies on valueOf, so
 * any other spelling, including lower case, throws IllegalArgumentException.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 凭证过滤类型：FIXED按过滤键，COMPLEX按业务代码_过滤键
 */
@XmlType(name = "filterTypes")
@XmlEnum
public enum FilterTypes {

	FIXED,
	COMPLEX;

	public String value() {
		return name();
	}

	public static FilterTypes fromValue(String v) {
		return valueOf(v);
	}
}
