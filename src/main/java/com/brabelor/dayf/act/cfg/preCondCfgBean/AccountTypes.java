package com.brabelor.dayf.act.cfg.preCondCfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for accountTypes.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="accountTypes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="JYJS_XS"/>
 *     &lt;enumeration value="JYJS_ZQ"/>
 *     &lt;enumeration value="SZJZYW"/>
 *     &lt;enumeration value="ZFJZ_HH"/>
 *     &lt;enumeration value="ZJHH"/>
 *     &lt;enumeration value="GPJY"/>
 *     &lt;enumeration value="XGSG"/>
 *     &lt;enumeration value="ZQJY"/>
 *     &lt;enumeration value="XZSG"/>
 *     &lt;enumeration value="JJJY"/>
 *     &lt;enumeration value="CWSS"/>
 *     &lt;enumeration value="CNSS"/>
 *     &lt;enumeration value="QZJY"/>
 *     &lt;enumeration value="QZXQ"/>
 *     &lt;enumeration value="HGJY"/>
 *     &lt;enumeration value="CKTZ"/>
 *     &lt;enumeration value="QQJY"/>
 *     &lt;enumeration value="QQXQ"/>
 *     &lt;enumeration value="QHJY"/>
 *     &lt;enumeration value="XHJY"/>
 *     &lt;enumeration value="YQJY"/>
 *     &lt;enumeration value="PJJY"/>
 *     &lt;enumeration value="HHJY"/>
 *     &lt;enumeration value="XDZC"/>
 *     &lt;enumeration value="TAXS"/>
 *     &lt;enumeration value="ZQSP"/>
 *     &lt;enumeration value="ZQZH"/>
 *     &lt;enumeration value="DJPX"/>
 *     &lt;enumeration value="ZQLT"/>
 *     &lt;enumeration value="RCJT_YY"/>
 *     &lt;enumeration value="RCJT_YD"/>
 *     &lt;enumeration value="RCJT_CK"/>
 *     &lt;enumeration value="RCJT_HG"/>
 *     &lt;enumeration value="RCJT_ZQ"/>
 *     &lt;enumeration value="RCJT_JJ"/>
 *     &lt;enumeration value="RCJT_JZ"/>
 *     &lt;enumeration value="RCJT_ZH"/>
 *     &lt;enumeration value="RCJT_HH"/>
 *     &lt;enumeration value="ZCGZ_ZQ"/>
 *     &lt;enumeration value="ZCGZ_XJ"/>
 *     &lt;enumeration value="ZCGZ_YY"/>
 *     &lt;enumeration value="SYJZ_JZSY"/>
 *     &lt;enumeration value="SYJZ_SYJZ"/>
 *     &lt;enumeration value="SCCW_SCPZ"/>
 *     &lt;enumeration value="RCJT_SF"/>
 *     &lt;enumeration value="ETFXS"/>
 *     &lt;enumeration value="RCJT_FXJ"/>
 *     &lt;enumeration value="FECF"/>
 *     &lt;enumeration value="WCTZ"/>
 *     &lt;enumeration value="CJJY"/>
 *     &lt;enumeration value="RCJT_CJ"/>
 *     &lt;enumeration value="RCJT_PJ"/>
 *     &lt;enumeration value="RCJT_JYFY"/>
 *     &lt;enumeration value="SYHH"/>
 *     &lt;enumeration value="JYHZ"/>
 *     &lt;enumeration value="QSGZ"/>
 *     &lt;enumeration value="RCJT_YXG"/>
 *     &lt;enumeration value="RCJT_YXGLX"/>
 *     &lt;enumeration value="CWYS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "accountTypes")
@XmlEnum
public enum AccountTypes {

    /**
     * The XML text is the constant name exactly, so renaming or removing a constant breaks any
     * existing document that uses it.
     */
    JYJS_XS,
    JYJS_ZQ,
    SZJZYW,
    ZFJZ_HH,
    ZJHH,
    GPJY,
    XGSG,
    ZQJY,
    XZSG,
    JJJY,
    CWSS,
    CNSS,
    QZJY,
    QZXQ,
    HGJY,
    CKTZ,
    QQJY,
    QQXQ,
    QHJY,
    XHJY,
    YQJY,
    PJJY,
    HHJY,
    XDZC,
    TAXS,
    ZQSP,
    ZQZH,
    DJPX,
    ZQLT,
    RCJT_YY,
    RCJT_YD,
    RCJT_CK,
    RCJT_HG,
    RCJT_ZQ,
    RCJT_JJ,
    RCJT_JZ,
    RCJT_ZH,
    RCJT_HH,
    ZCGZ_ZQ,
    ZCGZ_XJ,
    ZCGZ_YY,
    SYJZ_JZSY,
    SYJZ_SYJZ,
    SCCW_SCPZ,
    RCJT_SF,
    ETFXS,
    RCJT_FXJ,
    FECF,
    WCTZ,
    CJJY,
    RCJT_CJ,
    RCJT_PJ,
    RCJT_JYFY,
    SYHH,
    JYHZ,
    QSGZ,
    RCJT_YXG,
    RCJT_YXGLX,
    CWYS;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown string, and NullPointerException for
     * null. Matching is case-sensitive.
     */
    public static AccountTypes fromValue(String v) {
        return valueOf(v);
    }

}
