/*
 * Enumerates the trade type codes accepted in XML exactly as spelled, all upper case. value()
 * returns the constant name, and fromValue() goes through valueOf, so an unknown or differently
 * cased code throws IllegalArgumentException.
 */
package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 交易类型：业务代码的交易种类部分
 */
@XmlType(name = "tradeTypes")
@XmlEnum
public enum TradeTypes {

	ZQJY,
	XZSG,
	SYHH,
	GPJY,
	XGSG,
	QZJY,
	QZXQ,
	JJJY,
	CWSS,
	HGJY,
	CJJY,
	CKTZ,
	RCJT,
	ZQZH,
	TAXS,
	QHJY,
	XHJY,
	HJZJ,
	ZQSP,
	DJPX,
	ZQLT,
	JYJS,
	SYJZ,
	QSGZ,
	FZJJ,
	CNSS,
	ZCGZ,
	SCCW,
	ZJHH,
	ZFJZ,
	SZJZ,
	QQJY,
	QQXQ,
	YQJY,
	ETFXS,
	HHJY,
	PJJY,
	JYHZ,
	SYQZ,
	CWYS,
	VATJT,
	VATAD,
	ZJZJTQ,
	RZRQ;

	public String value() {
		return name();
	}

	public static TradeTypes fromValue(String v) {
		return valueOf(v);
	}
}
