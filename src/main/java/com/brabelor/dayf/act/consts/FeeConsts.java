/*
 * Holds fee codes as public static final String constants in a holder that cannot be instantiated,
 * so other code compares and stores the same literal text instead of retyping it. Because each one
 * is a compile-time constant, the compiler copies its value into every class that uses it, so a
 * changed value only reaches those callers once they are recompiled too. The constants are listed
 * in ASCII order of their names. Most hold exactly their own name as text; the ones that do not
 * are marked below.
 */
package com.brabelor.dayf.act.consts;

/**
 * 费用代码常量.
 */
public final class FeeConsts {

    public static final String JDBT_CBZH = "JDBT_CBZH";
    public static final String JDBT_JDBT = "JDBT_JDBT";
    public static final String JDBT_YGSJ = "JDBT_YGSJ";
    public static final String JJYF_FY = "JJYF_FY";
    public static final String JJYF_YJ = "JJYF_YJ";
    public static final String QTL_DFDX = "QTL_DFDX";
    public static final String QTL_HKF = "QTL_HKF";
    public static final String QTL_MJQLX = "QTL_MJQLX";
    public static final String QTL_QT = "QTL_QT";
    public static final String QTL_YSCK = "QTL_YSCK";
    public static final String XSL_BCF = "XSL_BCF";
    public static final String XSL_BCFGZC = "XSL_BCFGZC";
    public static final String XSL_HDSGF = "XSL_HDSGF";
    public static final String XSL_HDZCF = "XSL_HDZCF";
    public static final String XSL_SGFGZC = "XSL_SGFGZC";
    public static final String XSL_SHF = "XSL_SHF";
    public static final String XSL_SHFGZC = "XSL_SHFGZC";
    public static final String XSL_SHFGZC_BB = "XSL_SHFGZC_BB";
    public static final String XSL_SHF_BB = "XSL_SHF_BB";
    public static final String XSL_WYF = "XSL_WYF";
    public static final String XSL_WYFGZC = "XSL_WYFGZC";
    public static final String XSL_ZCF = "XSL_ZCF";
    public static final String YFL_FXJ = "YFL_FXJ";
    public static final String YFL_QSGHF = "YFL_QSGHF";
    public static final String YFL_YJ = "YFL_YJ";
    public static final String YF_JY = "YF_JY";
    public static final String YF_SFK_BB = "YF_SFK_BB";
    public static final String YF_SHK_BB = "YF_SHK_BB";
    public static final String YF_YSK_BB = "YF_YSK_BB";
    /**
     * YJ_JYJ holds the text YJL_JYJ, whose prefix is longer than the constant's name, so any
     * stored code or configuration matching it must use YJL_JYJ.
     */
    public static final String YJ_JYJ = "YJL_JYJ";
    public static final String YYL_FDXSF = "YYL_FDXSF";
    public static final String YYL_YJBCF = "YYL_YJBCF";
    public static final String YYSZ = "YYSZ";
    public static final String ZQL_JSDLYJ = "ZQL_JSDLYJ";
    public static final String ZQL_JSDLYJ_HG = "ZQL_JSDLYJ_HG";
    public static final String ZQL_JSFWF_HG = "ZQL_JSFWF_HG";
    public static final String ZQL_JSFWF_SQS_HG = "ZQL_JSFWF_SQS_HG";
    public static final String ZQL_JYSXF_HG = "ZQL_JYSXF_HG";
    /**
     * ZQ_GHF and the ZQ_ constants after it, except ZQ_JSF, hold text that starts with ZQL_, so
     * the constant's name and the stored code differ in prefix.
     */
    public static final String ZQ_GHF = "ZQL_GHF";
    /**
     * ZQ_JSF keeps the ZQ_ prefix in its text, unlike its ZQ_ neighbours.
     */
    public static final String ZQ_JSF = "ZQ_JSF";
    public static final String ZQ_JSFWF = "ZQL_JSFWF";
    public static final String ZQ_JSFWF_SQS = "ZQL_JSFWF_SQS";
    public static final String ZQ_JYSXF = "ZQL_JYSXF";
    public static final String ZQ_JYSXF_SQS = "ZQL_JYSXF_SQS";
    public static final String ZQ_YHS = "ZQL_YHS";
    public static final String ZQ_YHSXF = "ZQL_YHSXF";
    public static final String ZQ_ZYDJF = "ZQL_ZYDJF";
    public static final String ZZS = "ZZS";
    public static final String ZZS_FJ = "ZZS_FJ";
    public static final String ZZS_FJ_CJF = "ZZS_FJ_CJF";
    public static final String ZZS_FJ_DFJY = "ZZS_FJ_DFJY";
    public static final String ZZS_FJ_DWF = "ZZS_FJ_DWF";
    public static final String ZZS_FJ_JY = "ZZS_FJ_JY";
    public static final String ZZS_FJ_SLJS = "ZZS_FJ_SLJS";
    public static final String ZZS_XX_GZ = "ZZS_XX_GZ";
    public static final String ZZS_XX_LX = "ZZS_XX_LX";
    public static final String ZZS_XX_ZR = "ZZS_XX_ZR";

    /**
     * The private constructor keeps the class a pure constant holder that is never instantiated.
     */
    private FeeConsts() {
    }
}
