/*
 * Maps statistic parameter codes to accounting item codes: name() gives the parameter code and
 * toString the item, so SV_ZB_QSK_XJCE prints ZQQSK_XJCE.
 */
package com.brabelor.dayf.assetStats.netValueStats.fun;

/**
 * 证券清算款类型：常量名为统计参数代码（参数值为清算款类型时启用），toString为对应的核算项目代码
 */
public enum zqQskEnum {
	SV_ZB_QSK_KTTDGZ("ZQQSK_KTTD_GYBD"),//可退替代款估值增值
	SV_ZB_QSK_YTTB("ZQQSK_YTTD"),//应退退补款
	SV_ZB_QSK_KTTD("ZQQSK_KTTD"),//可退替代款
	SV_ZB_QSK_XJTD("ZQQSK_XJTD"),//现金替代款
	SV_ZB_QSK_XJCE("ZQQSK_XJCE"),//现金差额
	SV_ZB_QSK_YSTB("ZQQSK_YSTB"),//应收替补款
	SV_ZB_QSK_KTSHK("ZQQSK_KTSHK"),//可退赎回款
	SV_ZB_QSK_YTSHK("ZQQSK_YTSHK");//应退赎回款

	private String value;

	zqQskEnum(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
