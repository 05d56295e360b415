package com.brabelor.dayf.act.cfg.cfgBean;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for businessCodes.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="businessCodes">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ZQJY_BUY"/>
 *     &lt;enumeration value="ZQJY_ZR"/>
 *     &lt;enumeration value="ZQJY_SELL"/>
 *     &lt;enumeration value="ZQJY_CQ"/>
 *     &lt;enumeration value="ZQJY_CX"/>
 *     &lt;enumeration value="ZQJY_FX"/>
 *     &lt;enumeration value="ZQJY_HS"/>
 *     &lt;enumeration value="ZQJY_SH"/>
 *     &lt;enumeration value="ZQJY_DF"/>
 *     &lt;enumeration value="ZQJY_TQDF"/>
 *     &lt;enumeration value="ZQJY_HBFX"/>
 *     &lt;enumeration value="ZQJY_YMR"/>
 *     &lt;enumeration value="ZQJY_YMC"/>
 *     &lt;enumeration value="ZQJY_YMR_JG"/>
 *     &lt;enumeration value="ZQJY_YMR_JS"/>
 *     &lt;enumeration value="ZQJY_PZZQ"/>
 *     &lt;enumeration value="XZSG_SQ"/>
 *     &lt;enumeration value="XZSG_QR"/>
 *     &lt;enumeration value="XZSG_ZZ"/>
 *     &lt;enumeration value="SYHH_SQ"/>
 *     &lt;enumeration value="SYHH_DQ"/>
 *     &lt;enumeration value="GPJY_BUY"/>
 *     &lt;enumeration value="GPJY_ZR"/>
 *     &lt;enumeration value="GPJY_SELL"/>
 *     &lt;enumeration value="GPJY_CQ"/>
 *     &lt;enumeration value="XGSG_SQ"/>
 *     &lt;enumeration value="XGSG_QR"/>
 *     &lt;enumeration value="GPJY_YYSG_BUY"/>
 *     &lt;enumeration value="GPJY_YYSG"/>
 *     &lt;enumeration value="QZJY_BUY"/>
 *     &lt;enumeration value="QZJY_SELL"/>
 *     &lt;enumeration value="QZXQ_QZXQ"/>
 *     &lt;enumeration value="QZXQ_FQXQ"/>
 *     &lt;enumeration value="JJJY_BUY"/>
 *     &lt;enumeration value="JJJY_SELL"/>
 *     &lt;enumeration value="CWSS_SQ"/>
 *     &lt;enumeration value="CWSS_QR"/>
 *     &lt;enumeration value="CWSS_SHQR"/>
 *     &lt;enumeration value="HGJY_ZHG_SQ"/>
 *     &lt;enumeration value="HGJY_ZHG_ZR"/>
 *     &lt;enumeration value="HGJY_ZHG_ZQ"/>
 *     &lt;enumeration value="HGJY_ZHG_DQ"/>
 *     &lt;enumeration value="HGJY_NHG_SQ"/>
 *     &lt;enumeration value="HGJY_NHG_ZR"/>
 *     &lt;enumeration value="HGJY_NHG_ZQ"/>
 *     &lt;enumeration value="HGJY_NHG_DQ"/>
 *     &lt;enumeration value="HGJY_ZHG_CSHG"/>
 *     &lt;enumeration value="HGJY_ZHG_GHJY"/>
 *     &lt;enumeration value="HGJY_ZHG_BCZY"/>
 *     &lt;enumeration value="HGJY_ZHG_JCZY"/>
 *     &lt;enumeration value="HGJY_NHG_CSHG"/>
 *     &lt;enumeration value="HGJY_NHG_GHJY"/>
 *     &lt;enumeration value="HGJY_NHG_BCZY"/>
 *     &lt;enumeration value="HGJY_NHG_JCZY"/>
 *     &lt;enumeration value="CJJY_CR_SQ"/>
 *     &lt;enumeration value="CJJY_CR_ZR"/>
 *     &lt;enumeration value="CJJY_CR_ZQ"/>
 *     &lt;enumeration value="CJJY_CR_DQ"/>
 *     &lt;enumeration value="CJJY_CC_SQ"/>
 *     &lt;enumeration value="CJJY_CC_ZR"/>
 *     &lt;enumeration value="CJJY_CC_ZQ"/>
 *     &lt;enumeration value="CJJY_CC_DQ"/>
 *     &lt;enumeration value="CKTZ_SQ"/>
 *     &lt;enumeration value="CKTZ_ZR"/>
 *     &lt;enumeration value="CKTZ_ZQ"/>
 *     &lt;enumeration value="CKTZ_DQ"/>
 *     &lt;enumeration value="RCJT_YYSZ"/>
 *     &lt;enumeration value="RCJT_ZQLX"/>
 *     &lt;enumeration value="RCJT_HGSY"/>
 *     &lt;enumeration value="RCJT_TYCJ"/>
 *     &lt;enumeration value="RCJT_JJSY"/>
 *     &lt;enumeration value="RCJT_HBSY"/>
 *     &lt;enumeration value="RCJT_JZLX"/>
 *     &lt;enumeration value="RCJT_CKLX"/>
 *     &lt;enumeration value="RCJT_ZHLX"/>
 *     &lt;enumeration value="RCJT_YTDT"/>
 *     &lt;enumeration value="RCJT_XJSF"/>
 *     &lt;enumeration value="RCJT_YYSF"/>
 *     &lt;enumeration value="RCJT_ZQSF"/>
 *     &lt;enumeration value="RCJT_LLHH"/>
 *     &lt;enumeration value="ZQZH_HG"/>
 *     &lt;enumeration value="ZQZH_HGDJ"/>
 *     &lt;enumeration value="ZQZH_ZTG"/>
 *     &lt;enumeration value="ZQZH_ZZG"/>
 *     &lt;enumeration value="ZQZH_JJZH"/>
 *     &lt;enumeration value="ZQZH_ZQDH"/>
 *     &lt;enumeration value="ZQZH_CFL"/>
 *     &lt;enumeration value="ZQZH_TZCFL"/>
 *     &lt;enumeration value="TAXS_JJCL"/>
 *     &lt;enumeration value="TAXS_SGSQ"/>
 *     &lt;enumeration value="TAXS_SG"/>
 *     &lt;enumeration value="TAXS_SH"/>
 *     &lt;enumeration value="TAXS_FH"/>
 *     &lt;enumeration value="TAXS_FHTZ"/>
 *     &lt;enumeration value="TAXS_FECF"/>
 *     &lt;enumeration value="TAXS_FETZ"/>
 *     &lt;enumeration value="TAXS_QZQJ"/>
 *     &lt;enumeration value="TAXS_FXZBJ"/>
 *     &lt;enumeration value="TAXS_YJBC"/>
 *     &lt;enumeration value="TAXS_FEZSCF"/>
 *     &lt;enumeration value="TAXS_FXBC"/>
 *     &lt;enumeration value="TAXS_ZC"/>
 *     &lt;enumeration value="TAXS_ZR"/>
 *     &lt;enumeration value="TAXS_SGSB"/>
 *     &lt;enumeration value="TAXS_SHSB"/>
 *     &lt;enumeration value="QHJY_KC"/>
 *     &lt;enumeration value="QHJY_PC"/>
 *     &lt;enumeration value="QHJY_JG"/>
 *     &lt;enumeration value="QHJY_GZJG"/>
 *     &lt;enumeration value="XHJY_KC"/>
 *     &lt;enumeration value="XHJY_PC"/>
 *     &lt;enumeration value="XHJY_JG"/>
 *     &lt;enumeration value="XHJY_BUY"/>
 *     &lt;enumeration value="XHJY_SELL"/>
 *     &lt;enumeration value="HJZJ_CR"/>
 *     &lt;enumeration value="HJZJ_CR_TQGH"/>
 *     &lt;enumeration value="HJZJ_CC"/>
 *     &lt;enumeration value="HJZJ_CC_TQGH"/>
 *     &lt;enumeration value="ZQSP_SG"/>
 *     &lt;enumeration value="ZQSP_PG"/>
 *     &lt;enumeration value="ZQSP_CF"/>
 *     &lt;enumeration value="ZQSP_PZ"/>
 *     &lt;enumeration value="ZQSP_GFDJ"/>
 *     &lt;enumeration value="ZQSP_KFLZSP"/>
 *     &lt;enumeration value="ZQSP_QZSP"/>
 *     &lt;enumeration value="ZQSP_PGJK"/>
 *     &lt;enumeration value="ZQSP_SYJZ"/>
 *     &lt;enumeration value="DJPX_XJDJ"/>
 *     &lt;enumeration value="DJPX_FHPX"/>
 *     &lt;enumeration value="DJPX_LSZXJ"/>
 *     &lt;enumeration value="DJPX_HLBS"/>
 *     &lt;enumeration value="ZQLT_ZQLT"/>
 *     &lt;enumeration value="JYJS_ETFXSJS"/>
 *     &lt;enumeration value="JYJS_XSJS"/>
 *     &lt;enumeration value="JYJS_ZQJS"/>
 *     &lt;enumeration value="JYJS_ZQJS_NZQ"/>
 *     &lt;enumeration value="JYJS_HHJS"/>
 *     &lt;enumeration value="QZXQ"/>
 *     &lt;enumeration value="SYJZ_JZSR"/>
 *     &lt;enumeration value="SYJZ_JZZC"/>
 *     &lt;enumeration value="SYJZ_JZQY"/>
 *     &lt;enumeration value="SYJZ_SYFP"/>
 *     &lt;enumeration value="QSGZ_DC"/>
 *     &lt;enumeration value="FZJJ_WCTZ"/>
 *     &lt;enumeration value="CNSS_SG"/>
 *     &lt;enumeration value="CNSS_SH"/>
 *     &lt;enumeration value="ZCGZ_ZQKC"/>
 *     &lt;enumeration value="ZCGZ_XJKC"/>
 *     &lt;enumeration value="ZCGZ_YYFY"/>
 *     &lt;enumeration value="SCCW_SCPZ_KMH"/>
 *     &lt;enumeration value="ZJHH_HH"/>
 *     &lt;enumeration value="ZJHH_HB"/>
 *     &lt;enumeration value="ZFJZ_HHLX"/>
 *     &lt;enumeration value="SZJZ"/>
 *     &lt;enumeration value="QQJY_KC"/>
 *     &lt;enumeration value="QQJY_PC"/>
 *     &lt;enumeration value="QQJY_JG"/>
 *     &lt;enumeration value="QQXQ_XQ"/>
 *     &lt;enumeration value="QQXQ_FQXQ"/>
 *     &lt;enumeration value="YQJY_BUY"/>
 *     &lt;enumeration value="YQJY_SELL"/>
 *     &lt;enumeration value="ETFXS_XS"/>
 *     &lt;enumeration value="ETFXS_XST1"/>
 *     &lt;enumeration value="ETFXS_XSTZ"/>
 *     &lt;enumeration value="ETFXS_TBKCJ"/>
 *     &lt;enumeration value="ETFXS_XJCE"/>
 *     &lt;enumeration value="RCJT_FXJJ"/>
 *     &lt;enumeration value="HHJY_KC"/>
 *     &lt;enumeration value="HHJY_PC"/>
 *     &lt;enumeration value="HHJY_DQ"/>
 *     &lt;enumeration value="PJJY_BUY"/>
 *     &lt;enumeration value="PJJY_DF"/>
 *     &lt;enumeration value="PJJY_SELL"/>
 *     &lt;enumeration value="RCJT_PJSY"/>
 *     &lt;enumeration value="RCJT_GDFY"/>
 *     &lt;enumeration value="JYHZ_ZQJY"/>
 *     &lt;enumeration value="RCJT_BTLX"/>
 *     &lt;enumeration value="SYQZ_YS"/>
 *     &lt;enumeration value="SYQZ_YF"/>
 *     &lt;enumeration value="ZQJY_JJRHBHL"/>
 *     &lt;enumeration value="CWYS_KC"/>
 *     &lt;enumeration value="CWYS_PC"/>
 *     &lt;enumeration value="CWYS_FQXQ"/>
 *     &lt;enumeration value="CNSS_SGXJCE"/>
 *     &lt;enumeration value="CNSS_SHXJCE"/>
 *     &lt;enumeration value="CNSS_TBK"/>
 *     &lt;enumeration value="CNSS_TZ"/>
 *     &lt;enumeration value="CNSS_YGSHTD"/>
 *     &lt;enumeration value="DJPX_FHQZT"/>
 *     &lt;enumeration value="DJPX_HLTZ"/>
 *     &lt;enumeration value="HGJY_NHG_ZQYW"/>
 *     &lt;enumeration value="JJJY_DF"/>
 *     &lt;enumeration value="JJJY_RG"/>
 *     &lt;enumeration value="JJJY_SG"/>
 *     &lt;enumeration value="JJJY_SH"/>
 *     &lt;enumeration value="JJJY_ZH"/>
 *     &lt;enumeration value="QQXQ_XQ_LC_ZQJS"/>
 *     &lt;enumeration value="QQXQ_XQ_SC_ZQJS"/>
 *     &lt;enumeration value="RZRQ_RQHQ_YQ"/>
 *     &lt;enumeration value="VATAD_CHARGEAGAINST"/>
 *     &lt;enumeration value="VATAD_OUTPUT"/>
 *     &lt;enumeration value="VATAD_SETT"/>
 *     &lt;enumeration value="VATAD_SURTAXA"/>
 *     &lt;enumeration value="VATAD_SURTAXSETT"/>
 *     &lt;enumeration value="VATJT_BZZH"/>
 *     &lt;enumeration value="VATJT_CHARGEAGAINST"/>
 *     &lt;enumeration value="VATJT_INCOME"/>
 *     &lt;enumeration value="VATJT_OUTPUT"/>
 *     &lt;enumeration value="VATJT_SETT"/>
 *     &lt;enumeration value="VATJT_SETTBOOK"/>
 *     &lt;enumeration value="VATJT_SURTAXA"/>
 *     &lt;enumeration value="VATJT_SURTAXBOOK"/>
 *     &lt;enumeration value="VATJT_SURTAXSETT"/>
 *     &lt;enumeration value="VATJT_TRANS"/>
 *     &lt;enumeration value="VATJT_UNSTAND"/>
 *     &lt;enumeration value="VATJT_VALUATION"/>
 *     &lt;enumeration value="ZJZJTQ_BC"/>
 *     &lt;enumeration value="ZJZJTQ_BCTQ"/>
 *     &lt;enumeration value="ZJZJTQ_FHTQ"/>
 *     &lt;enumeration value="ZJZJTQ_HRZC"/>
 *     &lt;enumeration value="ZJZJTQ_TQ"/>
 *     &lt;enumeration value="ZJZJTQ_TQ_YLJ"/>
 *     &lt;enumeration value="ZJZJTQ_ZJ"/>
 *     &lt;enumeration value="ZJZJTQ_ZJTQ_SB"/>
 *     &lt;enumeration value="ZJZJTQ_ZQTQ_SB"/>
 *     &lt;enumeration value="ZJZJTQ_ZQZJ_SB"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "businessCodes")
@XmlEnum
public enum BusinessCodes {

    /**
     * Every constant's name is its XML value, and the schema lists the same names in the same
     * order. Keep the constants and the schema in step. An unknown value in a document fails to
     * bind to this enum.
     */
    ZQJY_BUY,
    ZQJY_ZR,
    ZQJY_SELL,
    ZQJY_CQ,
    ZQJY_CX,
    ZQJY_FX,
    ZQJY_HS,
    ZQJY_SH,
    ZQJY_DF,
    ZQJY_TQDF,
    ZQJY_HBFX,
    /**
     * ZQJY_YMR is a prefix of ZQJY_YMR_JG and ZQJY_YMR_JS, so a startsWith test on name() matches
     * all three. Compare whole names.
     */
    ZQJY_YMR,
    ZQJY_YMC,
    ZQJY_YMR_JG,
    ZQJY_YMR_JS,
    ZQJY_PZZQ,
    XZSG_SQ,
    XZSG_QR,
    XZSG_ZZ,
    SYHH_SQ,
    SYHH_DQ,
    GPJY_BUY,
    GPJY_ZR,
    GPJY_SELL,
    GPJY_CQ,
    XGSG_SQ,
    XGSG_QR,
    GPJY_YYSG_BUY,
    GPJY_YYSG,
    QZJY_BUY,
    QZJY_SELL,
    /**
     * QZXQ_QZXQ and the bare QZXQ further down are distinct values. A document carrying one never
     * binds to the other.
     */
    QZXQ_QZXQ,
    QZXQ_FQXQ,
    /**
     * The JJJY codes are split: BUY and SELL sit here, while DF, RG, SG, SH and ZH come later in
     * the alphabetical run. Keeping the schema order means leaving them apart.
     */
    JJJY_BUY,
    JJJY_SELL,
    CWSS_SQ,
    CWSS_QR,
    CWSS_SHQR,
    HGJY_ZHG_SQ,
    HGJY_ZHG_ZR,
    HGJY_ZHG_ZQ,
    HGJY_ZHG_DQ,
    HGJY_NHG_SQ,
    HGJY_NHG_ZR,
    HGJY_NHG_ZQ,
    HGJY_NHG_DQ,
    HGJY_ZHG_CSHG,
    HGJY_ZHG_GHJY,
    HGJY_ZHG_BCZY,
    HGJY_ZHG_JCZY,
    HGJY_NHG_CSHG,
    HGJY_NHG_GHJY,
    HGJY_NHG_BCZY,
    HGJY_NHG_JCZY,
    CJJY_CR_SQ,
    CJJY_CR_ZR,
    CJJY_CR_ZQ,
    CJJY_CR_DQ,
    CJJY_CC_SQ,
    CJJY_CC_ZR,
    CJJY_CC_ZQ,
    CJJY_CC_DQ,
    CKTZ_SQ,
    CKTZ_ZR,
    CKTZ_ZQ,
    CKTZ_DQ,
    RCJT_YYSZ,
    RCJT_ZQLX,
    RCJT_HGSY,
    RCJT_TYCJ,
    RCJT_JJSY,
    RCJT_HBSY,
    RCJT_JZLX,
    RCJT_CKLX,
    RCJT_ZHLX,
    RCJT_YTDT,
    RCJT_XJSF,
    RCJT_YYSF,
    RCJT_ZQSF,
    RCJT_LLHH,
    ZQZH_HG,
    ZQZH_HGDJ,
    ZQZH_ZTG,
    ZQZH_ZZG,
    ZQZH_JJZH,
    ZQZH_ZQDH,
    ZQZH_CFL,
    ZQZH_TZCFL,
    TAXS_JJCL,
    TAXS_SGSQ,
    TAXS_SG,
    TAXS_SH,
    TAXS_FH,
    TAXS_FHTZ,
    TAXS_FECF,
    TAXS_FETZ,
    TAXS_QZQJ,
    TAXS_FXZBJ,
    TAXS_YJBC,
    TAXS_FEZSCF,
    TAXS_FXBC,
    TAXS_ZC,
    TAXS_ZR,
    TAXS_SGSB,
    TAXS_SHSB,
    QHJY_KC,
    QHJY_PC,
    QHJY_JG,
    QHJY_GZJG,
    XHJY_KC,
    XHJY_PC,
    XHJY_JG,
    XHJY_BUY,
    XHJY_SELL,
    HJZJ_CR,
    HJZJ_CR_TQGH,
    HJZJ_CC,
    HJZJ_CC_TQGH,
    ZQSP_SG,
    ZQSP_PG,
    ZQSP_CF,
    ZQSP_PZ,
    ZQSP_GFDJ,
    ZQSP_KFLZSP,
    ZQSP_QZSP,
    ZQSP_PGJK,
    ZQSP_SYJZ,
    DJPX_XJDJ,
    DJPX_FHPX,
    DJPX_LSZXJ,
    DJPX_HLBS,
    ZQLT_ZQLT,
    JYJS_ETFXSJS,
    JYJS_XSJS,
    /**
     * JYJS_ZQJS is a prefix of JYJS_ZQJS_NZQ, and only an exact match tells them apart.
     */
    JYJS_ZQJS,
    JYJS_ZQJS_NZQ,
    JYJS_HHJS,
    /**
     * This constant has no underscore suffix, unlike most of its neighbours. Its bare name is
     * still the exact XML text.
     */
    QZXQ,
    SYJZ_JZSR,
    SYJZ_JZZC,
    SYJZ_JZQY,
    SYJZ_SYFP,
    QSGZ_DC,
    FZJJ_WCTZ,
    CNSS_SG,
    CNSS_SH,
    ZCGZ_ZQKC,
    ZCGZ_XJKC,
    ZCGZ_YYFY,
    SCCW_SCPZ_KMH,
    ZJHH_HH,
    ZJHH_HB,
    ZFJZ_HHLX,
    /**
     * Like QZXQ, this code is a bare name. It must appear in documents exactly as written here.
     */
    SZJZ,
    QQJY_KC,
    QQJY_PC,
    QQJY_JG,
    QQXQ_XQ,
    QQXQ_FQXQ,
    YQJY_BUY,
    YQJY_SELL,
    ETFXS_XS,
    /**
     * The digit in ETFXS_XST1 is part of the XML text.
     */
    ETFXS_XST1,
    ETFXS_XSTZ,
    ETFXS_TBKCJ,
    ETFXS_XJCE,
    /**
     * RCJT_FXJJ sits away from the other RCJT codes because its place follows the schema list.
     * Moving it into the RCJT block would put the two lists out of step.
     */
    RCJT_FXJJ,
    HHJY_KC,
    HHJY_PC,
    HHJY_DQ,
    PJJY_BUY,
    PJJY_DF,
    PJJY_SELL,
    RCJT_PJSY,
    RCJT_GDFY,
    JYHZ_ZQJY,
    RCJT_BTLX,
    SYQZ_YS,
    SYQZ_YF,
    /**
     * ZQJY_JJRHBHL likewise keeps its schema position rather than joining the ZQJY block near the
     * top.
     */
    ZQJY_JJRHBHL,
    CWYS_KC,
    CWYS_PC,
    CWYS_FQXQ,
    /**
     * From here to the last constant, the names run in alphabetical order.
     */
    CNSS_SGXJCE,
    CNSS_SHXJCE,
    CNSS_TBK,
    CNSS_TZ,
    CNSS_YGSHTD,
    DJPX_FHQZT,
    DJPX_HLTZ,
    HGJY_NHG_ZQYW,
    JJJY_DF,
    JJJY_RG,
    JJJY_SG,
    JJJY_SH,
    JJJY_ZH,
    /**
     * QQXQ_XQ above is a prefix of both of these, so only whole-name comparison separates them.
     */
    QQXQ_XQ_LC_ZQJS,
    QQXQ_XQ_SC_ZQJS,
    RZRQ_RQHQ_YQ,
    /**
     * VATAD and VATJT share the suffixes CHARGEAGAINST, OUTPUT, SETT, SURTAXA and SURTAXSETT, but
     * they are separate constants. Matching on the suffix alone would merge them.
     */
    VATAD_CHARGEAGAINST,
    VATAD_OUTPUT,
    VATAD_SETT,
    /**
     * The spelling of each name is the XML text itself. Changing one, even to match a neighbour,
     * changes which documents bind.
     */
    VATAD_SURTAXA,
    VATAD_SURTAXSETT,
    VATJT_BZZH,
    VATJT_CHARGEAGAINST,
    VATJT_INCOME,
    VATJT_OUTPUT,
    VATJT_SETT,
    VATJT_SETTBOOK,
    VATJT_SURTAXA,
    VATJT_SURTAXBOOK,
    VATJT_SURTAXSETT,
    VATJT_TRANS,
    VATJT_UNSTAND,
    VATJT_VALUATION,
    ZJZJTQ_BC,
    ZJZJTQ_BCTQ,
    ZJZJTQ_FHTQ,
    ZJZJTQ_HRZC,
    ZJZJTQ_TQ,
    ZJZJTQ_TQ_YLJ,
    ZJZJTQ_ZJ,
    ZJZJTQ_ZJTQ_SB,
    ZJZJTQ_ZQTQ_SB,
    /**
     * Reordering constants, or inserting one above this line, shifts ordinal() and compareTo for
     * every later constant. It also changes EnumMap and EnumSet iteration order. Appending at the
     * end leaves earlier ordinals unchanged.
     */
    ZJZJTQ_ZQZJ_SB;

    /**
     * The name is returned as-is. value and fromValue round-trip for every constant.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf rejects unknown or differently-cased text with IllegalArgumentException, and rejects
     * null with NullPointerException.
     */
    public static BusinessCodes fromValue(String v) {
        return valueOf(v);
    }

}
