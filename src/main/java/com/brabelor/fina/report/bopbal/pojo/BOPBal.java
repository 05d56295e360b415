/*
 * Holds one balance line per subject and currency for the trial balance and the year-start check.
 * BOPBalDao fills it from summed stock, then sets either the debit/credit split or the prior-year
 * comparison on it, and hands it to BOPBalTools for output. It extends BasePojo and has only plain
 * getters and setters. Setters store the reference passed in, and a BigDecimal field stays null
 * until set.
 */
package com.brabelor.fina.report.bopbal.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.pub.pojo.BEN_DAI;
import java.math.BigDecimal;

/**
 * 试算平衡、年初数核对的科目余额行
 */
public class BOPBal extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String c_Set_Code;  // 组合代码
    /**
     * BOPBalDao stores the year followed by 00 for year-start rows and by 12 for previous year-end
     * rows.
     */
    private String c_YEAR_MONTH;  // 年月
    private String c_KM_Code;  // 科目代码
    private String c_KM_Name;  // 科目名称
    /**
     * queryStockBal does not set this field; the parent it loads goes to c_KM_Code_P_T.
     */
    private String c_KM_Code_P;  // 上级科目代码
    private String c_KM_Code_T;  // 品种科目代码
    /**
     * Filled from the plan subject's parent, or [root] when the stock row's subject is not found
     * in the plan.
     */
    private String c_KM_Code_P_T;  // 品种上级科目代码
    private String c_DC_Code;  // 币种代码
    private String c_DC_Name;  // 币种名称
    private String c_DAI_Code;  // 核算项目代码
    private String c_DV_KM_CLS;  // 科目类别
    /**
     * Derived in BOPBalDao from the plan's C_DV_JD_WAY: JD_J gives 1, JD_D gives -1, and anything
     * else 0.
     */
    private int n_Way = 0;  // 方向：1借 -1贷 0平
    /**
     * BOPBalDao keeps this in step with n_Way: 1 is 借, -1 is 贷, 0 is 平.
     */
    private String c_Way;  // 方向名称
    /**
     * BOPBalDao sets both this field and n_Level to 1 for every loaded row.
     */
    private int n_Detail = 0;  // 是否明细
    private int n_Level = 0;  // 级别
    /**
     * BOPBalDao never sets this, so its rows keep 0.
     */
    private int n_Am = 0;  // 是否核算数量
    /**
     * The three _Y fields start at zero in BOPBalDao and get the previous year-end figures only in
     * CheckYearBalance.
     */
    private BigDecimal n_A_Bal_Y;  // 上年末数量
    /**
     * queryStockBal fills n_A_Bal, n_M_Bal and n_PM_Bal from the summed amount, original money and
     * home money, using zero when the sum is NULL.
     */
    private BigDecimal n_A_Bal;  // 数量
    /**
     * CheckYearBalance sets each Diff to the current value minus the prior-year value, so 1000
     * minus 800 gives 200.
     */
    private BigDecimal n_A_Diff;  // 数量差额
    private BigDecimal n_M_Bal_Y;  // 上年末原币
    private BigDecimal n_M_Bal;  // 原币
    private BigDecimal n_M_Diff;  // 原币差额
    private BigDecimal n_PM_Bal_Y;  // 上年末本币
    private BigDecimal n_PM_Bal;  // 本币
    private BigDecimal n_PM_Diff;  // 本币差额
    /**
     * CalcBalance puts a positive n_PM_Bal here and a negative one, with its sign removed, in
     * n_PM_Cre, so at most one of the pair is non-zero.
     */
    private BigDecimal n_PM_Deb;  // 本币借方余额
    private BigDecimal n_PM_Cre;  // 本币贷方余额
    /**
     * BOPBalDao sets a new, empty BEN_DAI on each row.
     */
    private BEN_DAI cls_Dai;  // 投资分类

    public String getC_Set_Code() {
        return c_Set_Code;
    }

    public void setC_Set_Code(String c_Set_Code) {
        this.c_Set_Code = c_Set_Code;
    }

    public String getC_YEAR_MONTH() {
        return c_YEAR_MONTH;
    }

    public void setC_YEAR_MONTH(String c_YEAR_MONTH) {
        this.c_YEAR_MONTH = c_YEAR_MONTH;
    }

    public String getC_KM_Code() {
        return c_KM_Code;
    }

    public void setC_KM_Code(String c_KM_Code) {
        this.c_KM_Code = c_KM_Code;
    }

    public String getC_KM_Name() {
        return c_KM_Name;
    }

    public void setC_KM_Name(String c_KM_Name) {
        this.c_KM_Name = c_KM_Name;
    }

    public String getC_KM_Code_P() {
        return c_KM_Code_P;
    }

    public void setC_KM_Code_P(String c_KM_Code_P) {
        this.c_KM_Code_P = c_KM_Code_P;
    }

    public String getC_KM_Code_T() {
        return c_KM_Code_T;
    }

    public void setC_KM_Code_T(String c_KM_Code_T) {
        this.c_KM_Code_T = c_KM_Code_T;
    }

    public String getC_KM_Code_P_T() {
        return c_KM_Code_P_T;
    }

    public void setC_KM_Code_P_T(String c_KM_Code_P_T) {
        this.c_KM_Code_P_T = c_KM_Code_P_T;
    }

    public String getC_DC_Code() {
        return c_DC_Code;
    }

    public void setC_DC_Code(String c_DC_Code) {
        this.c_DC_Code = c_DC_Code;
    }

    public String getC_DC_Name() {
        return c_DC_Name;
    }

    public void setC_DC_Name(String c_DC_Name) {
        this.c_DC_Name = c_DC_Name;
    }

    public String getC_DAI_Code() {
        return c_DAI_Code;
    }

    public void setC_DAI_Code(String c_DAI_Code) {
        this.c_DAI_Code = c_DAI_Code;
    }

    public String getC_DV_KM_CLS() {
        return c_DV_KM_CLS;
    }

    public void setC_DV_KM_CLS(String c_DV_KM_CLS) {
        this.c_DV_KM_CLS = c_DV_KM_CLS;
    }

    public int getN_Way() {
        return n_Way;
    }

    public void setN_Way(int n_Way) {
        this.n_Way = n_Way;
    }

    public String getC_Way() {
        return c_Way;
    }

    public void setC_Way(String c_Way) {
        this.c_Way = c_Way;
    }

    public int getN_Detail() {
        return n_Detail;
    }

    public void setN_Detail(int n_Detail) {
        this.n_Detail = n_Detail;
    }

    public int getN_Level() {
        return n_Level;
    }

    public void setN_Level(int n_Level) {
        this.n_Level = n_Level;
    }

    public int getN_Am() {
        return n_Am;
    }

    public void setN_Am(int n_Am) {
        this.n_Am = n_Am;
    }

    public BigDecimal getN_A_Bal_Y() {
        return n_A_Bal_Y;
    }

    public void setN_A_Bal_Y(BigDecimal n_A_Bal_Y) {
        this.n_A_Bal_Y = n_A_Bal_Y;
    }

    public BigDecimal getN_A_Bal() {
        return n_A_Bal;
    }

    public void setN_A_Bal(BigDecimal n_A_Bal) {
        this.n_A_Bal = n_A_Bal;
    }

    public BigDecimal getN_A_Diff() {
        return n_A_Diff;
    }

    public void setN_A_Diff(BigDecimal n_A_Diff) {
        this.n_A_Diff = n_A_Diff;
    }

    public BigDecimal getN_M_Bal_Y() {
        return n_M_Bal_Y;
    }

    public void setN_M_Bal_Y(BigDecimal n_M_Bal_Y) {
        this.n_M_Bal_Y = n_M_Bal_Y;
    }

    public BigDecimal getN_M_Bal() {
        return n_M_Bal;
    }

    public void setN_M_Bal(BigDecimal n_M_Bal) {
        this.n_M_Bal = n_M_Bal;
    }

    public BigDecimal getN_M_Diff() {
        return n_M_Diff;
    }

    public void setN_M_Diff(BigDecimal n_M_Diff) {
        this.n_M_Diff = n_M_Diff;
    }

    public BigDecimal getN_PM_Bal_Y() {
        return n_PM_Bal_Y;
    }

    public void setN_PM_Bal_Y(BigDecimal n_PM_Bal_Y) {
        this.n_PM_Bal_Y = n_PM_Bal_Y;
    }

    public BigDecimal getN_PM_Bal() {
        return n_PM_Bal;
    }

    public void setN_PM_Bal(BigDecimal n_PM_Bal) {
        this.n_PM_Bal = n_PM_Bal;
    }

    public BigDecimal getN_PM_Diff() {
        return n_PM_Diff;
    }

    public void setN_PM_Diff(BigDecimal n_PM_Diff) {
        this.n_PM_Diff = n_PM_Diff;
    }

    public BigDecimal getN_PM_Deb() {
        return n_PM_Deb;
    }

    public void setN_PM_Deb(BigDecimal n_PM_Deb) {
        this.n_PM_Deb = n_PM_Deb;
    }

    public BigDecimal getN_PM_Cre() {
        return n_PM_Cre;
    }

    public void setN_PM_Cre(BigDecimal n_PM_Cre) {
        this.n_PM_Cre = n_PM_Cre;
    }

    public BEN_DAI getCls_Dai() {
        return cls_Dai;
    }

    public void setCls_Dai(BEN_DAI cls_Dai) {
        this.cls_Dai = cls_Dai;
    }
}
