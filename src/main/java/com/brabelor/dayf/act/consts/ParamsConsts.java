/*
 * Holds parameter codes as public static final String constants in a holder that cannot be
 * instantiated. Each constant's text is identical to its name, so looking a code up by name or by
 * value gives the same string. The constants are grouped by the prefix before the first underscore
 * and listed in ASCII order of their names. As compile-time constants, their values are inlined
 * into every class that references them, so a changed value only takes effect in callers that are
 * recompiled.
 */
package com.brabelor.dayf.act.consts;

/**
 * 参数代码常量.
 */
public final class ParamsConsts {

    /**
     * The AO_ group runs through the line holding AO_ZQ_TYF_WLHB; in ASCII order AO_ZQZH_ sorts
     * before AO_ZQ_ because Z comes before the underscore.
     */
    public static final String AO_FB_TYF_WLHB = "AO_FB_TYF_WLHB";
    public static final String AO_HG_JX = "AO_HG_JX";
    public static final String AO_HG_TXSY = "AO_HG_TXSY";
    public static final String AO_JJ_ETF_007 = "AO_JJ_ETF_007";
    public static final String AO_JJ_JT_001 = "AO_JJ_JT_001";
    public static final String AO_JJ_LCSY_YSGL = "AO_JJ_LCSY_YSGL";
    public static final String AO_JTSF_DQBD_JZ = "AO_JTSF_DQBD_JZ";
    /**
     * The M1 and M2 variants with the same suffix, such as AO_M1_HG_JX_001 and AO_M2_HG_JX_001,
     * are separate codes with distinct text, and neither is derived from the other.
     */
    public static final String AO_M1_HG_JX_001 = "AO_M1_HG_JX_001";
    public static final String AO_M1_HG_SHZYSTX = "AO_M1_HG_SHZYSTX";
    public static final String AO_M1_HG_SZZYSTX = "AO_M1_HG_SZZYSTX";
    public static final String AO_M1_HG_TXSY_001 = "AO_M1_HG_TXSY_001";
    public static final String AO_M2_HG_JX_001 = "AO_M2_HG_JX_001";
    public static final String AO_M2_HG_JX_002 = "AO_M2_HG_JX_002";
    public static final String AO_M2_HG_JX_ZQHG = "AO_M2_HG_JX_ZQHG";
    public static final String AO_M2_HG_SFJX_ZQHG = "AO_M2_HG_SFJX_ZQHG";
    public static final String AO_M2_HG_TXSY_001 = "AO_M2_HG_TXSY_001";
    public static final String AO_QH_GZ = "AO_QH_GZ";
    public static final String AO_QT_DRJSGZ = "AO_QT_DRJSGZ";
    public static final String AO_QT_HDSY_ZQLBGZ = "AO_QT_HDSY_ZQLBGZ";
    public static final String AO_QT_IFRS9_001 = "AO_QT_IFRS9_001";
    public static final String AO_QT_PZ_SFGC = "AO_QT_PZ_SFGC";
    public static final String AO_QT_PZ_SFHB = "AO_QT_PZ_SFHB";
    public static final String AO_QT_SBZCZJHB = "AO_QT_SBZCZJHB";
    public static final String AO_QT_SBZCZJS = "AO_QT_SBZCZJS";
    public static final String AO_QT_SBZCZJS_YHJ = "AO_QT_SBZCZJS_YHJ";
    public static final String AO_QT_SZZCBCJGZ = "AO_QT_SZZCBCJGZ";
    public static final String AO_TA_XS_ETFQZYFTDK = "AO_TA_XS_ETFQZYFTDK";
    public static final String AO_ZQZH_JJZH_001 = "AO_ZQZH_JJZH_001";
    public static final String AO_ZQZH_JJZH_002 = "AO_ZQZH_JJZH_002";
    public static final String AO_ZQZH_ZZGHS = "AO_ZQZH_ZZGHS";
    public static final String AO_ZQ_HS_DFSJ = "AO_ZQ_HS_DFSJ";
    public static final String AO_ZQ_TYF_TXZJG = "AO_ZQ_TYF_TXZJG";
    public static final String AO_ZQ_TYF_WLHB = "AO_ZQ_TYF_WLHB";
    /**
     * HB_DAYT0 and HB_DAYT1 differ only in their last character, so mixing them up still compiles
     * and selects the other code.
     */
    public static final String HB_DAYT0 = "HB_DAYT0";
    public static final String HB_DAYT1 = "HB_DAYT1";
    public static final String HB_JY_GZZZ = "HB_JY_GZZZ";
    public static final String HB_JZ_FEJZ_001 = "HB_JZ_FEJZ_001";
    public static final String HB_MONTH = "HB_MONTH";
    public static final String HB_SZ_7RNHSYL = "HB_SZ_7RNHSYL";
    public static final String HB_SZ_BNLJWFSYLJSFS = "HB_SZ_BNLJWFSYLJSFS";
    public static final String HB_YZQM = "HB_YZQM";
    public static final String HB_ZDY = "HB_ZDY";
    /**
     * JZJZ_ and LJ_ are small groups of their own, kept between HB_ and SV_ by the ASCII ordering.
     */
    public static final String JZJZ_BPWCRQ = "JZJZ_BPWCRQ";
    public static final String JZJZ_SSRQ = "JZJZ_SSRQ";
    public static final String LJ_YS_KSTBK = "LJ_YS_KSTBK";
    /**
     * In the SV_JD_ group, the numbered suffixes _001 to _004 mark distinct codes; an equality
     * check against one never matches another.
     */
    public static final String SV_JD_BWFSY_001 = "SV_JD_BWFSY_001";
    public static final String SV_JD_DWCB = "SV_JD_DWCB";
    public static final String SV_JD_DWJZ_001 = "SV_JD_DWJZ_001";
    public static final String SV_JD_DWJZ_002 = "SV_JD_DWJZ_002";
    public static final String SV_JD_DWSY_001 = "SV_JD_DWSY_001";
    public static final String SV_JD_DWSY_002 = "SV_JD_DWSY_002";
    public static final String SV_JD_HBJRGJZB_001 = "SV_JD_HBJRGJZB_001";
    public static final String SV_JD_HBJRGJZB_002 = "SV_JD_HBJRGJZB_002";
    public static final String SV_JD_JZRZZ_001 = "SV_JD_JZRZZ_001";
    public static final String SV_JD_JZRZZ_002 = "SV_JD_JZRZZ_002";
    public static final String SV_JD_JZRZZ_003 = "SV_JD_JZRZZ_003";
    public static final String SV_JD_JZRZZ_004 = "SV_JD_JZRZZ_004";
    public static final String SV_JD_JZZZ_001 = "SV_JD_JZZZ_001";
    public static final String SV_JD_JZZZ_002 = "SV_JD_JZZZ_002";
    public static final String SV_JD_LJJZZZ_001 = "SV_JD_LJJZZZ_001";
    public static final String SV_JD_LJJZZZ_002 = "SV_JD_LJJZZZ_002";
    public static final String SV_JD_QJLEWFSY_001 = "SV_JD_QJLEWFSY_001";
    public static final String SV_JD_QRSY_001 = "SV_JD_QRSY_001";
    public static final String SV_JD_QRSY_002 = "SV_JD_QRSY_002";
    public static final String SV_JD_WFSY_001 = "SV_JD_WFSY_001";
    public static final String SV_JD_WFSY_002 = "SV_JD_WFSY_002";
    public static final String SV_JD_ZDYSY_001 = "SV_JD_ZDYSY_001";
    public static final String SV_JD_ZDYSY_002 = "SV_JD_ZDYSY_002";
    public static final String SV_JD_ZDYSY_003 = "SV_JD_ZDYSY_003";
    /**
     * SV_TX_DWJZHD is the only SV_TX_ code and sits between the SV_JD_ and SV_ZB_ groups.
     */
    public static final String SV_TX_DWJZHD = "SV_TX_DWJZHD";
    public static final String SV_ZB_FELDWJZY = "SV_ZB_FELDWJZY";
    public static final String SV_ZB_FJFESK = "SV_ZB_FJFESK";
    public static final String SV_ZB_FJQCDWJZ = "SV_ZB_FJQCDWJZ";
    public static final String SV_ZB_HBJRGJJZZB = "SV_ZB_HBJRGJJZZB";
    public static final String SV_ZB_JEFZJJLRQSLY = "SV_ZB_JEFZJJLRQSLY";
    public static final String SV_ZB_KFPSYJZBGJ = "SV_ZB_KFPSYJZBGJ";
    public static final String SV_ZB_KFPSY_SYJWSX = "SV_ZB_KFPSY_SYJWSX";
    /**
     * SV_ZB_RJZZZLJSFS appears both bare and with the _001 and _002 suffixes; these are three
     * different strings, so matching one does not match the others.
     */
    public static final String SV_ZB_RJZZZLJSFS = "SV_ZB_RJZZZLJSFS";
    public static final String SV_ZB_RJZZZLJSFS_001 = "SV_ZB_RJZZZLJSFS_001";
    public static final String SV_ZB_RJZZZLJSFS_002 = "SV_ZB_RJZZZLJSFS_002";
    public static final String SV_ZB_SSZBJE = "SV_ZB_SSZBJE";
    public static final String SV_ZB_SSZBJEZB = "SV_ZB_SSZBJEZB";
    public static final String SV_ZB_SSZBMZ = "SV_ZB_SSZBMZ";
    public static final String SV_ZB_SXSY_QYLSY = "SV_ZB_SXSY_QYLSY";
    public static final String SV_ZB_SYQS_003 = "SV_ZB_SYQS_003";
    public static final String SV_ZB_YZJ = "SV_ZB_YZJ";
    public static final String SV_ZB_ZRDWJZ = "SV_ZB_ZRDWJZ";

    /**
     * The private constructor keeps this class a pure constant holder.
     */
    private ParamsConsts() {
    }
}
