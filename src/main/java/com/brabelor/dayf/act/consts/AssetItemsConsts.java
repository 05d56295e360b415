/*
 * Collects asset statistics item codes as string constants, each equal to its own identifier, so
 * code can refer to an item by constant name instead of a literal. The class is final and has only
 * a private constructor, so it is never instantiated or extended and serves purely as a holder of
 * names.
 */
package com.brabelor.dayf.act.consts;

/**
 * 资产统计项目代码常量.
 */
public final class AssetItemsConsts {

    /**
     * The constants are listed alphabetically by name. Each is a compile-time constant, so its
     * value is copied into every class that uses it, and changing one means recompiling those
     * classes too.
     */
    public static final String BJDJZZZL = "BJDJZZZL";
    public static final String BNYSXSY = "BNYSXSY";
    public static final String BQJZZZL = "BQJZZZL";
    public static final String BRSJSY = "BRSJSY";
    public static final String BRSY = "BRSY";
    public static final String BYYSXSY = "BYYSXSY";
    public static final String CLYLJZZZL = "CLYLJZZZL";
    public static final String CLYLSYL = "CLYLSYL";
    public static final String CSDWJZ = "CSDWJZ";
    public static final String DDKFGYBDZGS = "DDKFGYBDZGS";
    public static final String DDKFJRSPZRS = "DDKFJRSPZRS";
    public static final String DWJZ = "DWJZ";
    /**
     * A suffixed code such as this one is a separate key from its unsuffixed base, and matching
     * one never matches the other. The same holds for the two DWXJCE codes below, which differ
     * only in their numeric suffix.
     */
    public static final String DWJZ_RMB = "DWJZ_RMB";
    public static final String DWKFPSY = "DWKFPSY";
    public static final String DWXJCE = "DWXJCE";
    public static final String DWXJCE_AU9995 = "DWXJCE_AU9995";
    public static final String DWXJCE_AU9999 = "DWXJCE_AU9999";
    public static final String FJSFSE = "FJSFSE";
    public static final String FJSYE = "FJSYE";
    public static final String FNJZZZL = "FNJZZZL";
    public static final String FQZCJZ = "FQZCJZ";
    public static final String FZHJ = "FZHJ";
    public static final String HBJRGJJZZB = "HBJRGJJZZB";
    public static final String HYHLJJZ = "HYHLJJZ";
    public static final String JJRLJWFSY = "JJRLJWFSY";
    public static final String JJRQRNHSYL = "JJRQRNHSYL";
    public static final String JNYLJZZZL = "JNYLJZZZL";
    public static final String JNYLSYL = "JNYLSYL";
    public static final String JSNHSYL = "JSNHSYL";
    public static final String JSRNHSYL = "JSRNHSYL";
    public static final String JZCB = "JZCB";
    public static final String JZJDZZL = "JZJDZZL";
    public static final String JZNZZL = "JZNZZL";
    public static final String JZSZ = "JZSZ";
    public static final String JZYZZL = "JZYZZL";
    public static final String KFPSY = "KFPSY";
    public static final String LJBRSY = "LJBRSY";
    public static final String LJDWJZ = "LJDWJZ";
    public static final String LJJZZZL = "LJJZZZL";
    public static final String LJPXJE = "LJPXJE";
    public static final String LJYSXSY = "LJYSXSY";
    public static final String LSNHSYL = "LSNHSYL";
    public static final String MBFBNLJSY = "MBFBNLJSY";
    public static final String MBFSY = "MBFSY";
    public static final String MWFBNLJSJSY = "MWFBNLJSJSY";
    public static final String MWFBNLJSY = "MWFBNLJSY";
    public static final String MWFSJSY = "MWFSJSY";
    public static final String MWFSY = "MWFSY";
    public static final String NCDWJZ = "NCDWJZ";
    public static final String PLD = "PLD";
    public static final String PLJE = "PLJE";
    public static final String QCDWJZ = "QCDWJZ";
    public static final String QJLJWFSY = "QJLJWFSY";
    public static final String QRKBXZC = "QRKBXZC";
    public static final String QRNHSYL = "QRNHSYL";
    public static final String RJZZZL = "RJZZZL";
    public static final String SHGPESRPJSZ = "SHGPESRPJSZ";
    public static final String SSNHSYL = "SSNHSYL";
    public static final String SSZB = "SSZB";
    public static final String SXSY = "SXSY";
    public static final String SYQX = "SYQX";
    public static final String SZGPESRPJSZ = "SZGPESRPJSZ";
    /**
     * TOTAL and TOTAL_ALL are distinct codes, and one is a prefix of the other. Compare them with
     * equals, because a prefix or startsWith check would confuse them.
     */
    public static final String TOTAL = "TOTAL";
    public static final String TOTAL_ALL = "TOTAL_ALL";
    public static final String TZZHPJSYCXQ = "TZZHPJSYCXQ";
    public static final String XJGZZB = "XJGZZB";
    public static final String XJLZJZB = "XJLZJZB";
    public static final String XNDWJZ = "XNDWJZ";
    public static final String XNFJDWJZ = "XNFJDWJZ";
    public static final String XNFJLJDWJZ = "XNFJLJDWJZ";
    public static final String XNLJDWJZ = "XNLJDWJZ";
    public static final String XNZCJZ = "XNZCJZ";
    public static final String XSTZJJJZ = "XSTZJJJZ";
    public static final String YSZDBFJ = "YSZDBFJ";
    /**
     * YSZDBFJ, YSZDBFJ_SH and YSZDBFJ_SZ are three separate keys sharing one base, like the DWJZ
     * and DWXJCE families above.
     */
    public static final String YSZDBFJ_SH = "YSZDBFJ_SH";
    public static final String YSZDBFJ_SZ = "YSZDBFJ_SZ";
    public static final String ZCDWJZ = "ZCDWJZ";
    public static final String ZCHJ = "ZCHJ";
    public static final String ZCJZ = "ZCJZ";
    public static final String ZJYNJZZZL = "ZJYNJZZZL";
    public static final String ZJYNNHSYL = "ZJYNNHSYL";
    public static final String ZJYNSYL = "ZJYNSYL";
    public static final String ZJZZZL = "ZJZZZL";
    public static final String ZRDWJZ = "ZRDWJZ";
    public static final String ZZSFSE = "ZZSFSE";
    public static final String ZZSYE = "ZZSYE";
    public static final String ZZS_JSJZYE = "ZZS_JSJZYE";

    /**
     * Private and empty, so no instance can be created from outside; every member is static.
     */
    private AssetItemsConsts() {
    }
}
