/*
 * Maps comparison-table property names to column names, with toString returning the column. Most
 * value columns come in three parallel groups, GZ for valuation, MN for simulation and CY for
 * their difference; CY has no SSZB entry, so only GZ and MN carry that column. ImitateSqlBuilder
 * resolves a property through valueOf, so the property name must equal a constant name exactly,
 * case included, or IllegalArgumentException is thrown. For example, n_GZ_DWJZ resolves to
 * N_GZ_DWJZ, while N_GZ_DWJZ used as a property name does not resolve.
 */
package com.brabelor.data.ac.imitateadjust.dao;

/**
 * 重估盈亏表列名枚举
 *
 */
public enum  ImitateColumnName {
    /**
     * 组合代码号
     */
    c_PORT_CODE("C_PORT_CODE"),
    /**
     * 资产负债重估日期
     */
    d_DATE("D_DATE"),
    /**
     * 重估日期
     */
    c_DV_OPENDATE("C_DV_OPENDATE"),
    /**
     * 方案名称
     */
    c_PLAN_NAME("C_PLAN_NAME"),
    /**
     * 方案自增唯一标识
     */
    c_PLAN_ID("C_PLAN_ID"),
    /**
     * 估值资产净值
     */
    n_GZ_ZCJZ("N_GZ_ZCJZ"),
    /**
     * 估值实收资本
     */
    n_GZ_SSZB("N_GZ_SSZB"),
    /**
     * 估值单位净值
     */
    n_GZ_DWJZ("N_GZ_DWJZ"),
    /**
     * 估值所得合计
     */
    n_GZ_SEHJ("N_GZ_SEHJ"),
    /**
     * 估值转让所得
     */
    n_GZ_ZRSE("N_GZ_ZRSE"),
    /**
     * 估值估增所得
     */
    n_GZ_GZSE("N_GZ_GZSE"),
    /**
     * 估值利息
     */
    n_GZ_LXSE("N_GZ_LXSE"),
    /**
     * 估值企业所得税
     */
    n_GZ_ZGLX("N_GZ_ZGLX"),
    /**
     * 估值附加税所得
     */
    n_GZ_FJSE("N_GZ_FJSE"),
    /**
     * 估值企业所得税应缴
     */
    n_GZ_ZGFJ("N_GZ_ZGFJ"),
    /**
     * 估值认购
     */
    n_GZ_PURCHASE("N_GZ_PURCHASE"),
    /**
     * 估值赎回
     */
    n_GZ_REDEEM("N_GZ_REDEEM"),
    /**
     * 模拟资产净值
     */
    n_MN_ZCJZ("N_MN_ZCJZ"),
    /**
     * 模拟实收资本
     */
    n_MN_SSZB("N_MN_SSZB"),
    /**
     * 模拟单位资产净值
     */
    n_MN_DWJZ("N_MN_DWJZ"),
    /**
     * 模拟所得合计
     */
    n_MN_SEHJ("N_MN_SEHJ"),
    /**
     * 模拟转让所得
     */
    n_MN_ZRSE("N_MN_ZRSE"),
    /**
     * 模拟估增所得
     */
    n_MN_GZSE("N_MN_GZSE"),
    /**
     * 模拟利息所得
     */
    n_MN_LXSE("N_MN_LXSE"),
    /**
     * 模拟企业所得税
     */
    n_MN_ZGLX("N_MN_ZGLX"),
    /**
     * 模拟附加税所得额
     */
    n_MN_FJSE("N_MN_FJSE"),
    /**
     * 模拟企业所得税应缴
     */
    n_MN_ZGFJ("N_MN_ZGFJ"),
    /**
     * 模拟认购
     */
    n_MN_PURCHASE("N_MN_PURCHASE"),
    /**
     * 模拟赎回
     */
    n_MN_REDEEM("N_MN_REDEEM"),
    /**
     * 差异资产净值
     */
    n_CY_ZCJZ("N_CY_ZCJZ"),
    /**
     * 差异单位净值
     */
    n_CY_DWJZ("N_CY_DWJZ"),
    /**
     * 差异所得合计
     */
    n_CY_SEHJ("N_CY_SEHJ"),
    /**
     * 差异转让所得
     */
    n_CY_ZRSE("N_CY_ZRSE"),
    /**
     * 差异估增所得
     */
    n_CY_GZSE("N_CY_GZSE"),
    /**
     * 差异利息所得
     */
    n_CY_LXSE("N_CY_LXSE"),
    /**
     * 差异企业所得税
     */
    n_CY_ZGLX("N_CY_ZGLX"),
    /**
     * 差异附加税所得额
     */
    n_CY_FJSE("N_CY_FJSE"),
    /**
     * 差异企业所得税应缴
     */
    n_CY_ZGFJ("N_CY_ZGFJ"),
    /**
     * 差异认购
     */
    n_CY_PURCHASE("N_CY_PURCHASE"),
    /**
     * 差异赎回
     */
    n_CY_REDEEM("N_CY_REDEEM"),
    /**
     * 唯一标识
     */
    id("C_IDEN");
    private String value;

    /**
     * Each constant fixes its column string when it is declared, and nothing here changes it
     * afterwards.
     */
    ImitateColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
