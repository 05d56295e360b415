package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for accountItems.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="accountItems"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="YTFY"/&gt;
 *     &lt;enumeration value="MCHGJRZC"/&gt;
 *     &lt;enumeration value="YFK_SHK"/&gt;
 *     &lt;enumeration value="YFK_YYF"/&gt;
 *     &lt;enumeration value="YFLX_ZQ"/&gt;
 *     &lt;enumeration value="YFLX_ZJ"/&gt;
 *     &lt;enumeration value="YFLX"/&gt;
 *     &lt;enumeration value="ZBGJ_WN"/&gt;
 *     &lt;enumeration value="TZSY_ZC_CGZH"/&gt;
 *     &lt;enumeration value="YFK_FY_YJ"/&gt;
 *     &lt;enumeration value="YFK_FY_JY"/&gt;
 *     &lt;enumeration value="YFK_FY"/&gt;
 *     &lt;enumeration value="YFK_LR"/&gt;
 *     &lt;enumeration value="YFK_SHF"/&gt;
 *     &lt;enumeration value="YFK_SF"/&gt;
 *     &lt;enumeration value="YFK_QTK"/&gt;
 *     &lt;enumeration value="YSGJ_CB"/&gt;
 *     &lt;enumeration value="YSGJ"/&gt;
 *     &lt;enumeration value="YSGJ_CDCB"/&gt;
 *     &lt;enumeration value="ZQQSK"/&gt;
 *     &lt;enumeration value="YSGJ_GYBD"/&gt;
 *     &lt;enumeration value="ZQFZ"/&gt;
 *     &lt;enumeration value="ZQFZ_CB"/&gt;
 *     &lt;enumeration value="ZQFZ_YZJ"/&gt;
 *     &lt;enumeration value="ZQFZ_GYBD"/&gt;
 *     &lt;enumeration value="YFLX_RQ"/&gt;
 *     &lt;enumeration value="YFLX_RZ"/&gt;
 *     &lt;enumeration value="ZQQSK_SQK"/&gt;
 *     &lt;enumeration value="SSZB"/&gt;
 *     &lt;enumeration value="BNLR_YSX"/&gt;
 *     &lt;enumeration value="SYPZJ_WSX"/&gt;
 *     &lt;enumeration value="SYPZJ_YSX"/&gt;
 *     &lt;enumeration value="SSZB_FETZ"/&gt;
 *     &lt;enumeration value="SSZB_ZYZJ"/&gt;
 *     &lt;enumeration value="SYPZ"/&gt;
 *     &lt;enumeration value="LRFP_WFP_WSX"/&gt;
 *     &lt;enumeration value="LRFP_WFP"/&gt;
 *     &lt;enumeration value="LRFP_YFLR"/&gt;
 *     &lt;enumeration value="LRFP_WFP_YSX"/&gt;
 *     &lt;enumeration value="BNLR_WSX"/&gt;
 *     &lt;enumeration value="ZBGJ"/&gt;
 *     &lt;enumeration value="LRFP"/&gt;
 *     &lt;enumeration value="BNLR"/&gt;
 *     &lt;enumeration value="YYFY"/&gt;
 *     &lt;enumeration value="YYSJFJ"/&gt;
 *     &lt;enumeration value="ZCJZSS"/&gt;
 *     &lt;enumeration value="LXSR_ZJ"/&gt;
 *     &lt;enumeration value="LXSR_TA"/&gt;
 *     &lt;enumeration value="LXZC"/&gt;
 *     &lt;enumeration value="LXSR_ZQ"/&gt;
 *     &lt;enumeration value="HDSY"/&gt;
 *     &lt;enumeration value="JYFY"/&gt;
 *     &lt;enumeration value="LXSR"/&gt;
 *     &lt;enumeration value="GYBD"/&gt;
 *     &lt;enumeration value="LXZC_ZJ"/&gt;
 *     &lt;enumeration value="QTSR"/&gt;
 *     &lt;enumeration value="TZSY_CJSR"/&gt;
 *     &lt;enumeration value="TZSY"/&gt;
 *     &lt;enumeration value="QTFY"/&gt;
 *     &lt;enumeration value="LXZC_ZQ"/&gt;
 *     &lt;enumeration value="TZSY_HLSR"/&gt;
 *     &lt;enumeration value="NDSYTZ"/&gt;
 *     &lt;enumeration value="HBZJ"/&gt;
 *     &lt;enumeration value="HBZJ_ZQ"/&gt;
 *     &lt;enumeration value="ZQTZ_GYBD"/&gt;
 *     &lt;enumeration value="ZQTZ_YZJ"/&gt;
 *     &lt;enumeration value="ZQTZ_CB"/&gt;
 *     &lt;enumeration value="DTFY"/&gt;
 *     &lt;enumeration value="ZQTZ"/&gt;
 *     &lt;enumeration value="HZZB"/&gt;
 *     &lt;enumeration value="YSK_GL"/&gt;
 *     &lt;enumeration value="YSK_QTK"/&gt;
 *     &lt;enumeration value="YSK_QTKBJ"/&gt;
 *     &lt;enumeration value="MRFSJRZC"/&gt;
 *     &lt;enumeration value="JZZB"/&gt;
 *     &lt;enumeration value="TZSY_ZCZH"/&gt;
 *     &lt;enumeration value="YSK_SGK"/&gt;
 *     &lt;enumeration value="YFK_SGK"/&gt;
 *     &lt;enumeration value="YSLX_ZJ"/&gt;
 *     &lt;enumeration value="YSLX_ZQ"/&gt;
 *     &lt;enumeration value="YSLX"/&gt;
 *     &lt;enumeration value="YSLX_TA"/&gt;
 *     &lt;enumeration value="YFK_SF_ZJ"/&gt;
 *     &lt;enumeration value="YFK_SF_ZQ_YSX"/&gt;
 *     &lt;enumeration value="YFK_SF_ZQ_WSX"/&gt;
 *     &lt;enumeration value="YFK_SF_JXS"/&gt;
 *     &lt;enumeration value="TZSY_ZZS_CD"/&gt;
 *     &lt;enumeration value="YYSF_ZQ_YSX"/&gt;
 *     &lt;enumeration value="YYSF_ZQ_WSX"/&gt;
 *     &lt;enumeration value="YYSF_ZJ"/&gt;
 *     &lt;enumeration value="GYBD_KTTD"/&gt;
 *     &lt;enumeration value="QTSR_TDSY"/&gt;
 *     &lt;enumeration value="ZQQSK_XJCE"/&gt;
 *     &lt;enumeration value="ZQQSK_XJTD"/&gt;
 *     &lt;enumeration value="ZQQSK_KTTD"/&gt;
 *     &lt;enumeration value="ZQQSK_KTTD_GYBD"/&gt;
 *     &lt;enumeration value="ZQQSK_XG"/&gt;
 *     &lt;enumeration value="ZQQSK_YTTD"/&gt;
 *     &lt;enumeration value="HBFZ_CJ"/&gt;
 *     &lt;enumeration value="HBZC_CJ"/&gt;
 *     &lt;enumeration value="HBZC_CK"/&gt;
 *     &lt;enumeration value="HBFZ_CK"/&gt;
 *     &lt;enumeration value="HBFZ_RZ"/&gt;
 *     &lt;enumeration value="YSPJ"/&gt;
 *     &lt;enumeration value="DYSY"/&gt;
 *     &lt;enumeration value="YSLX_ZRT"/&gt;
 *     &lt;enumeration value="YFLX_ZRT"/&gt;
 *     &lt;enumeration value="LXSR_ZRT"/&gt;
 *     &lt;enumeration value="YSLX_ZRZ"/&gt;
 *     &lt;enumeration value="YSLX_ZRQ"/&gt;
 *     &lt;enumeration value="YFLX_ZRZ"/&gt;
 *     &lt;enumeration value="YFLX_ZRQ"/&gt;
 *     &lt;enumeration value="LXSR_ZRZ"/&gt;
 *     &lt;enumeration value="LXSR_ZRQ"/&gt;
 *     &lt;enumeration value="YSLX_ZQ1"/&gt;
 *     &lt;enumeration value="LXZC_RQ"/&gt;
 *     &lt;enumeration value="LXZC_RZ"/&gt;
 *     &lt;enumeration value="TZSY_YZJ"/&gt;
 *     &lt;enumeration value="LRFP_YFTDXTJHLY"/&gt;
 *     &lt;enumeration value="ZZSF"/&gt;
 *     &lt;enumeration value="YFK_SF_ZQ_XXS"/&gt;
 *     &lt;enumeration value="YFK_SF_ZQ_WSX_XXS"/&gt;
 *     &lt;enumeration value="YYSF_ZQ_YSX_XXS"/&gt;
 *     &lt;enumeration value="YYSF_ZQ_WSX_XXS"/&gt;
 *     &lt;enumeration value="QTZHSY"/&gt;
 *     &lt;enumeration value="GYBD_ZZS_CD"/&gt;
 *     &lt;enumeration value="ZZSF_ZG"/&gt;
 *     &lt;enumeration value="ZBGJ_ZZS_CD"/&gt;
 *     &lt;enumeration value="QTSR_ZZS_CD"/&gt;
 *     &lt;enumeration value="ZRT_ZZS_CD"/&gt;
 *     &lt;enumeration value="ZRZ_ZZS_CD"/&gt;
 *     &lt;enumeration value="ZRQ_ZZS_CD"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlEnum
public enum AccountItems {

	/**
	 * Each constant name is also the exact XML value it stands for, because value() and
	 * fromValue() use name(). Renaming or removing a constant changes which configuration values
	 * are accepted. It must be kept in step with the accountItems simple type in the schema.
	 */
	@SuppressWarnings("unused")
	YTFY,
	@SuppressWarnings("unused")
	MCHGJRZC,
	@SuppressWarnings("unused")
	YFK_SHK,
	@SuppressWarnings("unused")
	YFK_YYF,
	@SuppressWarnings("unused")
	YFLX_ZQ,
	@SuppressWarnings("unused")
	YFLX_ZJ,
	@SuppressWarnings("unused")
	YFLX,
	@SuppressWarnings("unused")
	ZBGJ_WN,
	@SuppressWarnings("unused")
	TZSY_ZC_CGZH,
	@SuppressWarnings("unused")
	YFK_FY_YJ,
	@SuppressWarnings("unused")
	YFK_FY_JY,
	@SuppressWarnings("unused")
	YFK_FY,
	@SuppressWarnings("unused")
	YFK_LR,
	@SuppressWarnings("unused")
	YFK_SHF,
	@SuppressWarnings("unused")
	YFK_SF,
	@SuppressWarnings("unused")
	YFK_QTK,
	@SuppressWarnings("unused")
	YSGJ_CB,
	@SuppressWarnings("unused")
	YSGJ,
	@SuppressWarnings("unused")
	YSGJ_CDCB,
	@SuppressWarnings("unused")
	ZQQSK,
	@SuppressWarnings("unused")
	YSGJ_GYBD,
	@SuppressWarnings("unused")
	ZQFZ,
	@SuppressWarnings("unused")
	ZQFZ_CB,
	@SuppressWarnings("unused")
	ZQFZ_YZJ,
	@SuppressWarnings("unused")
	ZQFZ_GYBD,
	@SuppressWarnings("unused")
	YFLX_RQ,
	@SuppressWarnings("unused")
	YFLX_RZ,
	@SuppressWarnings("unused")
	ZQQSK_SQK,
	@SuppressWarnings("unused")
	SSZB,
	@SuppressWarnings("unused")
	BNLR_YSX,
	@SuppressWarnings("unused")
	SYPZJ_WSX,
	@SuppressWarnings("unused")
	SYPZJ_YSX,
	@SuppressWarnings("unused")
	SSZB_FETZ,
	@SuppressWarnings("unused")
	SSZB_ZYZJ,
	@SuppressWarnings("unused")
	SYPZ,
	@SuppressWarnings("unused")
	LRFP_WFP_WSX,
	@SuppressWarnings("unused")
	LRFP_WFP,
	@SuppressWarnings("unused")
	LRFP_YFLR,
	@SuppressWarnings("unused")
	LRFP_WFP_YSX,
	@SuppressWarnings("unused")
	BNLR_WSX,
	@SuppressWarnings("unused")
	ZBGJ,
	@SuppressWarnings("unused")
	LRFP,
	@SuppressWarnings("unused")
	BNLR,
	@SuppressWarnings("unused")
	YYFY,
	@SuppressWarnings("unused")
	YYSJFJ,
	@SuppressWarnings("unused")
	ZCJZSS,
	@SuppressWarnings("unused")
	LXSR_ZJ,
	@SuppressWarnings("unused")
	LXSR_TA,
	@SuppressWarnings("unused")
	LXZC,
	@SuppressWarnings("unused")
	LXSR_ZQ,
	@SuppressWarnings("unused")
	HDSY,
	@SuppressWarnings("unused")
	JYFY,
	@SuppressWarnings("unused")
	LXSR,
	@SuppressWarnings("unused")
	GYBD,
	@SuppressWarnings("unused")
	LXZC_ZJ,
	@SuppressWarnings("unused")
	QTSR,
	@SuppressWarnings("unused")
	TZSY_CJSR,
	@SuppressWarnings("unused")
	TZSY,
	@SuppressWarnings("unused")
	QTFY,
	@SuppressWarnings("unused")
	LXZC_ZQ,
	@SuppressWarnings("unused")
	TZSY_HLSR,
	@SuppressWarnings("unused")
	NDSYTZ,
	@SuppressWarnings("unused")
	HBZJ,
	@SuppressWarnings("unused")
	HBZJ_ZQ,
	@SuppressWarnings("unused")
	ZQTZ_GYBD,
	@SuppressWarnings("unused")
	ZQTZ_YZJ,
	@SuppressWarnings("unused")
	ZQTZ_CB,
	@SuppressWarnings("unused")
	DTFY,
	@SuppressWarnings("unused")
	ZQTZ,
	@SuppressWarnings("unused")
	HZZB,
	@SuppressWarnings("unused")
	YSK_GL,
	@SuppressWarnings("unused")
	YSK_QTK,
	@SuppressWarnings("unused")
	YSK_QTKBJ,
	@SuppressWarnings("unused")
	MRFSJRZC,
	@SuppressWarnings("unused")
	JZZB,
	@SuppressWarnings("unused")
	TZSY_ZCZH,
	@SuppressWarnings("unused")
	YSK_SGK,
	@SuppressWarnings("unused")
	YFK_SGK,
	/**
	 * The YSLX group here also has a YSLX_ZQ1 constant further down. Each name is a separate
	 * value, and neither is an alias for the other.
	 */
	@SuppressWarnings("unused")
	YSLX_ZJ,
	@SuppressWarnings("unused")
	YSLX_ZQ,
	@SuppressWarnings("unused")
	YSLX,
	@SuppressWarnings("unused")
	YSLX_TA,
	@SuppressWarnings("unused")
	YFK_SF_ZJ,
	@SuppressWarnings("unused")
	YFK_SF_ZQ_YSX,
	@SuppressWarnings("unused")
	YFK_SF_ZQ_WSX,
	@SuppressWarnings("unused")
	YFK_SF_JXS,
	@SuppressWarnings("unused")
	TZSY_ZZS_CD,
	@SuppressWarnings("unused")
	YYSF_ZQ_YSX,
	@SuppressWarnings("unused")
	YYSF_ZQ_WSX,
	@SuppressWarnings("unused")
	YYSF_ZJ,
	@SuppressWarnings("unused")
	GYBD_KTTD,
	@SuppressWarnings("unused")
	QTSR_TDSY,
	@SuppressWarnings("unused")
	ZQQSK_XJCE,
	@SuppressWarnings("unused")
	ZQQSK_XJTD,
	@SuppressWarnings("unused")
	ZQQSK_KTTD,
	@SuppressWarnings("unused")
	ZQQSK_KTTD_GYBD,
	@SuppressWarnings("unused")
	ZQQSK_XG,
	@SuppressWarnings("unused")
	ZQQSK_YTTD,
	@SuppressWarnings("unused")
	HBFZ_CJ,
	@SuppressWarnings("unused")
	HBZC_CJ,
	@SuppressWarnings("unused")
	HBZC_CK,
	@SuppressWarnings("unused")
	HBFZ_CK,
	@SuppressWarnings("unused")
	HBFZ_RZ,
	@SuppressWarnings("unused")
	YSPJ,
	@SuppressWarnings("unused")
	DYSY,
	@SuppressWarnings("unused")
	YSLX_ZRT,
	@SuppressWarnings("unused")
	YFLX_ZRT,
	@SuppressWarnings("unused")
	LXSR_ZRT,
	@SuppressWarnings("unused")
	YSLX_ZRZ,
	@SuppressWarnings("unused")
	YSLX_ZRQ,
	@SuppressWarnings("unused")
	YFLX_ZRZ,
	@SuppressWarnings("unused")
	YFLX_ZRQ,
	@SuppressWarnings("unused")
	LXSR_ZRZ,
	@SuppressWarnings("unused")
	LXSR_ZRQ,
	/**
	 * A distinct value from YSLX_ZQ. Any configuration file must use the exact spelling it needs.
	 */
	@SuppressWarnings("unused")
	YSLX_ZQ1,
	@SuppressWarnings("unused")
	LXZC_RQ,
	@SuppressWarnings("unused")
	LXZC_RZ,
	@SuppressWarnings("unused")
	TZSY_YZJ,
	@SuppressWarnings("unused")
	LRFP_YFTDXTJHLY,
	@SuppressWarnings("unused")
	ZZSF,
	@SuppressWarnings("unused")
	YFK_SF_ZQ_XXS,
	@SuppressWarnings("unused")
	YFK_SF_ZQ_WSX_XXS,
	@SuppressWarnings("unused")
	YYSF_ZQ_YSX_XXS,
	@SuppressWarnings("unused")
	YYSF_ZQ_WSX_XXS,
	@SuppressWarnings("unused")
	QTZHSY,
	@SuppressWarnings("unused")
	GYBD_ZZS_CD,
	@SuppressWarnings("unused")
	ZZSF_ZG,
	@SuppressWarnings("unused")
	ZBGJ_ZZS_CD,
	@SuppressWarnings("unused")
	QTSR_ZZS_CD,
	@SuppressWarnings("unused")
	ZRT_ZZS_CD,
	@SuppressWarnings("unused")
	ZRZ_ZZS_CD,
	/**
	 * The semicolon ends the constant list. New constants go before it, and the matching schema
	 * enumeration must be added too, or validation will reject the new value.
	 */
	@SuppressWarnings("unused")
	ZRQ_ZZS_CD;

	/**
	 * Returns the XML form of the constant, which is its declared name with no conversion.
	 */
	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for any string that is not exactly a constant name,
	 * and NullPointerException for null. There is no fallback value.
	 */
	public static AccountItems fromValue(String v) {
		return valueOf(v);
	}

}
