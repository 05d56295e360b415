package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for accountTypes.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="accountTypes"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="JYJS_XS"/&gt;
 *     &lt;enumeration value="JYJS_ZQ"/&gt;
 *     &lt;enumeration value="SZJZYW"/&gt;
 *     &lt;enumeration value="ZFJZ_HH"/&gt;
 *     &lt;enumeration value="ZJHH"/&gt;
 *     &lt;enumeration value="GPJY"/&gt;
 *     &lt;enumeration value="XGSG"/&gt;
 *     &lt;enumeration value="ZQJY"/&gt;
 *     &lt;enumeration value="XZSG"/&gt;
 *     &lt;enumeration value="JJJY"/&gt;
 *     &lt;enumeration value="CWSS"/&gt;
 *     &lt;enumeration value="CNSS"/&gt;
 *     &lt;enumeration value="QZJY"/&gt;
 *     &lt;enumeration value="QZXQ"/&gt;
 *     &lt;enumeration value="HGJY"/&gt;
 *     &lt;enumeration value="HGJY_GP"/&gt;
 *     &lt;enumeration value="CKTZ"/&gt;
 *     &lt;enumeration value="QQJY"/&gt;
 *     &lt;enumeration value="SYHH"/&gt;
 *     &lt;enumeration value="QQXQ"/&gt;
 *     &lt;enumeration value="QHJY"/&gt;
 *     &lt;enumeration value="XHJY"/&gt;
 *     &lt;enumeration value="HJZJ"/&gt;
 *     &lt;enumeration value="YQJY"/&gt;
 *     &lt;enumeration value="PJJY"/&gt;
 *     &lt;enumeration value="HHJY"/&gt;
 *     &lt;enumeration value="XDZC"/&gt;
 *     &lt;enumeration value="TAXS"/&gt;
 *     &lt;enumeration value="ZQSP"/&gt;
 *     &lt;enumeration value="ZQZH"/&gt;
 *     &lt;enumeration value="DJPX"/&gt;
 *     &lt;enumeration value="ZQLT"/&gt;
 *     &lt;enumeration value="RCJT_YY"/&gt;
 *     &lt;enumeration value="RCJT_YD"/&gt;
 *     &lt;enumeration value="RCJT_ZDY"/&gt;
 *     &lt;enumeration value="RCJT_CK"/&gt;
 *     &lt;enumeration value="RCJT_HG"/&gt;
 *     &lt;enumeration value="RCJT_ZQ"/&gt;
 *     &lt;enumeration value="RCJT_JJ"/&gt;
 *     &lt;enumeration value="RCJT_JZ"/&gt;
 *     &lt;enumeration value="RCJT_ZH"/&gt;
 *     &lt;enumeration value="RCJT_HH"/&gt;
 *     &lt;enumeration value="RCJT_HJ"/&gt;
 *     &lt;enumeration value="RCJT_ZZS"/&gt;
 *     &lt;enumeration value="RCJT_ZZS_TEST"/&gt;
 *     &lt;enumeration value="VATJT_ACTVAL"/&gt;
 *     &lt;enumeration value="VATJT_BOOK"/&gt;
 *     &lt;enumeration value="RCJT_JTXSFWF"/&gt;
 *     &lt;enumeration value="ZCGZ_ZQ"/&gt;
 *     &lt;enumeration value="ZCGZ_XJ"/&gt;
 *     &lt;enumeration value="ZCGZ_YY"/&gt;
 *     &lt;enumeration value="ZCGZ_HH"/&gt;
 *     &lt;enumeration value="SYJZ_JZSY"/&gt;
 *     &lt;enumeration value="SYJZ_SYJZ"/&gt;
 *     &lt;enumeration value="SCCW_SCPZ"/&gt;
 *     &lt;enumeration value="RCJT_SF"/&gt;
 *     &lt;enumeration value="ETFXS"/&gt;
 *     &lt;enumeration value="RCJT_FXJ"/&gt;
 *     &lt;enumeration value="FECF"/&gt;
 *     &lt;enumeration value="WCTZ"/&gt;
 *     &lt;enumeration value="CJJY"/&gt;
 *     &lt;enumeration value="RCJT_CJ"/&gt;
 *     &lt;enumeration value="RCJT_PJ"/&gt;
 *     &lt;enumeration value="RCJT_JYFY"/&gt;
 *     &lt;enumeration value="JYHZ"/&gt;
 *     &lt;enumeration value="ZQMK"/&gt;
 *     &lt;enumeration value="ZQJD"/&gt;
 *     &lt;enumeration value="ZRTJY"/&gt;
 *     &lt;enumeration value="RCJT_ZRTLX"/&gt;
 *     &lt;enumeration value="FZJY"/&gt;
 *     &lt;enumeration value="ZCJY"/&gt;
 *     &lt;enumeration value="CHECK"/&gt;
 *     &lt;enumeration value="ZJZJTQ"/&gt;
 *     &lt;enumeration value="RZRQ"/&gt;
 *     &lt;enumeration value="QSGZ"/&gt;
 *     &lt;enumeration value="JZZB"/&gt;
 *     &lt;enumeration value="RCJT_RZRQ"/&gt;
 *     &lt;enumeration value="RCJT_YXG"/&gt;
 *     &lt;enumeration value="RCJT_YXGLX"/&gt;
 *     &lt;enumeration value="SYQZ"/&gt;
 *     &lt;enumeration value="JDBT"/&gt;
 *     &lt;enumeration value="CWYS"/&gt;
 *     &lt;enumeration value="RCJT_SJCJSR"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlEnum
public enum AccountTypes {

	/**
	 * Constant names double as the XML attribute values for accountType, because value() and
	 * fromValue() use name(). Renaming a constant breaks every configuration file that uses the
	 * old name. The list must match the accountTypes simple type in the schema.
	 */
	@SuppressWarnings("unused")
	JYJS_XS,
	@SuppressWarnings("unused")
	JYJS_ZQ,
	@SuppressWarnings("unused")
	SZJZYW,
	@SuppressWarnings("unused")
	ZFJZ_HH,
	@SuppressWarnings("unused")
	ZJHH,
	@SuppressWarnings("unused")
	GPJY,
	@SuppressWarnings("unused")
	XGSG,
	@SuppressWarnings("unused")
	ZQJY,
	@SuppressWarnings("unused")
	XZSG,
	@SuppressWarnings("unused")
	JJJY,
	@SuppressWarnings("unused")
	CWSS,
	@SuppressWarnings("unused")
	CNSS,
	@SuppressWarnings("unused")
	QZJY,
	@SuppressWarnings("unused")
	QZXQ,
	@SuppressWarnings("unused")
	HGJY,
	@SuppressWarnings("unused")
	HGJY_GP,
	@SuppressWarnings("unused")
	CKTZ,
	@SuppressWarnings("unused")
	QQJY,
	@SuppressWarnings("unused")
	SYHH,
	@SuppressWarnings("unused")
	QQXQ,
	@SuppressWarnings("unused")
	QHJY,
	@SuppressWarnings("unused")
	XHJY,
	@SuppressWarnings("unused")
	HJZJ,
	@SuppressWarnings("unused")
	YQJY,
	@SuppressWarnings("unused")
	PJJY,
	@SuppressWarnings("unused")
	HHJY,
	@SuppressWarnings("unused")
	XDZC,
	@SuppressWarnings("unused")
	TAXS,
	@SuppressWarnings("unused")
	ZQSP,
	@SuppressWarnings("unused")
	ZQZH,
	@SuppressWarnings("unused")
	DJPX,
	@SuppressWarnings("unused")
	ZQLT,
	@SuppressWarnings("unused")
	RCJT_YY,
	@SuppressWarnings("unused")
	RCJT_YD,
	@SuppressWarnings("unused")
	RCJT_ZDY,
	@SuppressWarnings("unused")
	RCJT_CK,
	@SuppressWarnings("unused")
	RCJT_HG,
	@SuppressWarnings("unused")
	RCJT_ZQ,
	@SuppressWarnings("unused")
	RCJT_JJ,
	@SuppressWarnings("unused")
	RCJT_JZ,
	@SuppressWarnings("unused")
	RCJT_ZH,
	@SuppressWarnings("unused")
	RCJT_HH,
	@SuppressWarnings("unused")
	RCJT_HJ,
	@SuppressWarnings("unused")
	RCJT_ZZS,
	@SuppressWarnings("unused")
	RCJT_ZZS_TEST,
	@SuppressWarnings("unused")
	VATJT_ACTVAL,
	@SuppressWarnings("unused")
	VATJT_BOOK,
	@SuppressWarnings("unused")
	RCJT_JTXSFWF,
	@SuppressWarnings("unused")
	ZCGZ_ZQ,
	@SuppressWarnings("unused")
	ZCGZ_XJ,
	@SuppressWarnings("unused")
	ZCGZ_YY,
	@SuppressWarnings("unused")
	ZCGZ_HH,
	@SuppressWarnings("unused")
	SYJZ_JZSY,
	@SuppressWarnings("unused")
	SYJZ_SYJZ,
	@SuppressWarnings("unused")
	SCCW_SCPZ,
	@SuppressWarnings("unused")
	RCJT_SF,
	@SuppressWarnings("unused")
	ETFXS,
	@SuppressWarnings("unused")
	RCJT_FXJ,
	@SuppressWarnings("unused")
	FECF,
	@SuppressWarnings("unused")
	WCTZ,
	@SuppressWarnings("unused")
	CJJY,
	@SuppressWarnings("unused")
	RCJT_CJ,
	@SuppressWarnings("unused")
	RCJT_PJ,
	@SuppressWarnings("unused")
	RCJT_JYFY,
	@SuppressWarnings("unused")
	JYHZ,
	@SuppressWarnings("unused")
	ZQMK,
	@SuppressWarnings("unused")
	ZQJD,
	@SuppressWarnings("unused")
	ZRTJY,
	@SuppressWarnings("unused")
	RCJT_ZRTLX,
	@SuppressWarnings("unused")
	FZJY, 
	@SuppressWarnings("unused")
	ZCJY,
	/**
	 * CHECK is an ordinary value in this set and gets no special handling here.
	 */
	@SuppressWarnings("unused")
	CHECK, 
	@SuppressWarnings("unused")
	ZJZJTQ, 
	@SuppressWarnings("unused")
	RZRQ,
	@SuppressWarnings("unused")
	QSGZ,
	/**
	 * JZZB also exists in AccountItems. The two are separate enum types, so their values cannot be
	 * compared with each other directly.
	 */
	@SuppressWarnings("unused")
	JZZB,
	@SuppressWarnings("unused")
	RCJT_RZRQ,
	@SuppressWarnings("unused")
	RCJT_YXG,
	@SuppressWarnings("unused")
	RCJT_YXGLX,
	@SuppressWarnings("unused")
	SYQZ,
	@SuppressWarnings("unused")
	JDBT,
	@SuppressWarnings("unused")
	CWYS,
	/**
	 * New account types go before the semicolon, with a matching schema enumeration. Otherwise
	 * validation rejects them, or valueOf fails on them.
	 */
	@SuppressWarnings("unused")
	RCJT_SJCJSR;

	/**
	 * This string is what PreCondition_Config_Analyze compares against the caller's list of
	 * account item names.
	 */
	public String value() {
		return name();
	}

	/**
	 * Strict lookup: throws IllegalArgumentException for an unknown or differently cased string,
	 * and NullPointerException for null.
	 */
	public static AccountTypes fromValue(String v) {
		return valueOf(v);
	}

}
