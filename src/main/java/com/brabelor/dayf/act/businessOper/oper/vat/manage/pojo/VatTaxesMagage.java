/*
 * A mutable data holder that extends BasePojo with private fields and matching getters and
 * setters, and has no logic of its own. Each getter returns the stored field as it is, and each
 * setter replaces it without checks, rounding or conversion. Every String field starts as null and
 * every BigDecimal field starts as BigDecimal.ZERO, so a fresh instance reports zero amounts
 * rather than null until callers fill it. No method derives one field from another, so any totals,
 * balances or matching pairs kept here must be computed and kept consistent by the code that fills
 * the object.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manage.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * There is no explicit constructor, so only the implicit no-argument one exists and each field
 * begins at the value written on its declaration.
 */
public class VatTaxesMagage extends BasePojo {
    /**
     * The version number is pinned to 1. If BasePojo makes this class serializable, stored forms
     * then stay readable after recompiling, but only until a field change that breaks
     * compatibility.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The String fields from here on default to null, so callers that compare or parse them must
     * handle null on an instance that was never populated.
     */
    private String  c_PORT_CODE                     ;
    private String  c_PORT_NAME                     ;
    /**
     * The date is kept as a String, so no format is parsed or enforced here and callers get back
     * exactly the text they stored.
     */
    private String  c_TAXES_DATE                    ;
    private String  c_BEGIN                         ;
    private String  c_MANAGE                        ;
    private String  c_TRUSTEE                       ;
    private String c_TAXABLE_R;
    private String c_FILL_IN_MODEL;
    /**
     * This field is a BigDecimal even though it has the c_ prefix used by String fields elsewhere.
     * Starting at ZERO lets getC_SALES().add(x) work on a new instance without a
     * NullPointerException.
     */
    private BigDecimal c_SALES=BigDecimal.ZERO;
    private BigDecimal c_COST=BigDecimal.ZERO;
    private BigDecimal c_TAXABLE_SALES=BigDecimal.ZERO;

    /**
     * Unlike the amounts around it, this field is a String, so any value or sign it carries is
     * text and is not available for BigDecimal arithmetic.
     */
    private String c_PROFIT_LOSS;
    /**
     * The _JR fields and the _LX fields below form parallel groups of offset, deduction, taxable
     * income and tax. The class does not enforce any relation between them, such as the actual
     * deduction not exceeding the offset amount.
     */
    private BigDecimal c_CURRENT_OFFSET_AMOUNT_JR=BigDecimal.ZERO;
    private BigDecimal c_ACTUAL_DEDUCTION=BigDecimal.ZERO;
    private BigDecimal c_TAXABLE_DIFFERENCE_INCOME=BigDecimal.ZERO;
    private BigDecimal c_TAXABLE_DIFFERENCE_TAX=BigDecimal.ZERO;
    private BigDecimal c_INTEREST_INCOME=BigDecimal.ZERO;
    private BigDecimal c_REPORT_INTEREST_INCOME=BigDecimal.ZERO;
    private BigDecimal c_CURRENT_OFFSET_AMOUNT_LX=BigDecimal.ZERO;
    private BigDecimal c_ACTUAL_DEDUCTION_LX=BigDecimal.ZERO;
    private BigDecimal c_TAXABLE_INTEREST_INCOME=BigDecimal.ZERO;
    private BigDecimal c_TAXABLE_INTEREST_TAX=BigDecimal.ZERO;
    /**
     * This is the only field spelled in mixed case, and its accessors follow that spelling
     * (getC_Taxing_Frequency), unlike the upper-case style of the rest.
     */
    private String  c_Taxing_Frequency              ;
    private String  c_JZ_FREQ            ;
    /**
     * From here on, each amount with the n_ prefix also starts at ZERO. The _R fields below and
     * the _D fields further on mirror each other, and setting one group never changes the other.
     */
    private BigDecimal n_PORT_PRICE_R=BigDecimal.ZERO;
    private BigDecimal n_PORT_COST_R=BigDecimal.ZERO;
   //加权股票转让
    private BigDecimal n_BASE_R=BigDecimal.ZERO;
    /**
     * The explicit null is the same as Java's default for a String field, so this field behaves
     * like the other unset Strings.
     */
    private String  c_TAX_TYPE_R =  null            ;
    private BigDecimal n_BASE_BAL_R=BigDecimal.ZERO;
    //初始化股票
    private BigDecimal n_BASE_D=BigDecimal.ZERO;
    private String  c_TAX_TYPE_D   =    null        ;
    private BigDecimal n_BASE_BAL_D=BigDecimal.ZERO;
    private String c_TAXABLE_D;
    /**
     * The five _PAPER amounts are stored independently. For example, after setting n_VAT_PAPER to
     * 100 and n_FJ_TAX_PAPER to 12, n_TAX_SUM_PAPER still reads 0 until it is set itself.
     */
    private BigDecimal n_JR_TAX_PAPER=BigDecimal.ZERO;
    private BigDecimal n_DK_TAX_PAPER=BigDecimal.ZERO;
    private BigDecimal n_VAT_PAPER=BigDecimal.ZERO;
    private BigDecimal n_FJ_TAX_PAPER=BigDecimal.ZERO;
    private BigDecimal n_TAX_SUM_PAPER=BigDecimal.ZERO;
    //收入
    private BigDecimal n_ZR_INCOME=BigDecimal.ZERO;
    //基数
    private BigDecimal n_ZR_BASE=BigDecimal.ZERO;
    //上期结转可抵扣税额
    private BigDecimal n_INIT_DEU_BAL=BigDecimal.ZERO;
    //本期结转留底税额
    private BigDecimal n_DEU_BAL_LAST=BigDecimal.ZERO;
    //购置增值税专用发票上注明的税金
    private BigDecimal n_DEU_GZ=BigDecimal.ZERO;

    /**
     * This balance is not recalculated when n_DEU_GZ changes, so the two can drift apart unless
     * callers update both.
     */
    private BigDecimal n_DEU_GZ_BAL=BigDecimal.ZERO;
    /**
     * The five n_FJ_ amounts are separate from n_FJ_TAX_PAPER, and no field here holds their sum.
     */
    private BigDecimal n_FJ_CJF=BigDecimal.ZERO;
    private BigDecimal n_FJ_JY=BigDecimal.ZERO;
    private BigDecimal n_FJ_DFJY=BigDecimal.ZERO;
    private BigDecimal n_FJ_SLJS=BigDecimal.ZERO;;
    private BigDecimal n_FJ_DWF=BigDecimal.ZERO;;
    /**
     * Both n_ZR_ deduction amounts start at ZERO and are set only through their own setters.
     */
    private BigDecimal n_ZR_INIT_DEDU=BigDecimal.ZERO;


    private BigDecimal n_ZR_JZ_DEDU=BigDecimal.ZERO;



    /**
     * This getter returns the current reference, which is null until setC_BEGIN is called.
     */
    public String getC_BEGIN() {
        return c_BEGIN;
    }

    public void setC_BEGIN(String c_BEGIN) {
        this.c_BEGIN = c_BEGIN;
    }

    /**
     * BigDecimal is immutable, so a caller holding the returned value cannot change the stored
     * amount through it. Only the setter can replace it.
     */
    public BigDecimal getN_ZR_INIT_DEDU() {
        return n_ZR_INIT_DEDU;
    }

    /**
     * A null argument is stored as given, so getN_ZR_INIT_DEDU then returns null instead of the
     * ZERO default. The same holds for every BigDecimal setter here.
     */
    public void setN_ZR_INIT_DEDU(BigDecimal n_ZR_INIT_DEDU) {
        this.n_ZR_INIT_DEDU = n_ZR_INIT_DEDU;
    }

    public BigDecimal getN_ZR_JZ_DEDU() {
        return n_ZR_JZ_DEDU;
    }

    public void setN_ZR_JZ_DEDU(BigDecimal n_ZR_JZ_DEDU) {
        this.n_ZR_JZ_DEDU = n_ZR_JZ_DEDU;
    }

    public BigDecimal getN_ZR_INCOME() {
        return n_ZR_INCOME;
    }

    public void setN_ZR_INCOME(BigDecimal n_ZR_INCOME) {
        this.n_ZR_INCOME = n_ZR_INCOME;
    }

    public BigDecimal getN_ZR_BASE() {
        return n_ZR_BASE;
    }

    public void setN_ZR_BASE(BigDecimal n_ZR_BASE) {
        this.n_ZR_BASE = n_ZR_BASE;
    }

    public BigDecimal getN_INIT_DEU_BAL() {
        return n_INIT_DEU_BAL;
    }

    public void setN_INIT_DEU_BAL(BigDecimal n_INIT_DEU_BAL) {
        this.n_INIT_DEU_BAL = n_INIT_DEU_BAL;
    }

    public BigDecimal getN_DEU_BAL_LAST() {
        return n_DEU_BAL_LAST;
    }

    public void setN_DEU_BAL_LAST(BigDecimal n_DEU_BAL_LAST) {
        this.n_DEU_BAL_LAST = n_DEU_BAL_LAST;
    }

    public BigDecimal getN_DEU_GZ() {
        return n_DEU_GZ;
    }

    /**
     * Changing this amount leaves n_DEU_GZ_BAL as it was.
     */
    public void setN_DEU_GZ(BigDecimal n_DEU_GZ) {
        this.n_DEU_GZ = n_DEU_GZ;
    }

    public BigDecimal getN_DEU_GZ_BAL() {
        return n_DEU_GZ_BAL;
    }

    public void setN_DEU_GZ_BAL(BigDecimal n_DEU_GZ_BAL) {
        this.n_DEU_GZ_BAL = n_DEU_GZ_BAL;
    }

    public BigDecimal getN_FJ_CJF() {
        return n_FJ_CJF;
    }

    public void setN_FJ_CJF(BigDecimal n_FJ_CJF) {
        this.n_FJ_CJF = n_FJ_CJF;
    }

    public BigDecimal getN_FJ_JY() {
        return n_FJ_JY;
    }

    public void setN_FJ_JY(BigDecimal n_FJ_JY) {
        this.n_FJ_JY = n_FJ_JY;
    }

    public BigDecimal getN_FJ_DFJY() {
        return n_FJ_DFJY;
    }

    public void setN_FJ_DFJY(BigDecimal n_FJ_DFJY) {
        this.n_FJ_DFJY = n_FJ_DFJY;
    }

    public BigDecimal getN_FJ_SLJS() {
        return n_FJ_SLJS;
    }

    public void setN_FJ_SLJS(BigDecimal n_FJ_SLJS) {
        this.n_FJ_SLJS = n_FJ_SLJS;
    }

    public BigDecimal getN_FJ_DWF() {
        return n_FJ_DWF;
    }

    public void setN_FJ_DWF(BigDecimal n_FJ_DWF) {
        this.n_FJ_DWF = n_FJ_DWF;
    }

    public String getC_JZ_FREQ() {
        return c_JZ_FREQ;
    }

    public void setC_JZ_FREQ(String c_JZ_FREQ) {
        this.c_JZ_FREQ = c_JZ_FREQ;
    }

    public String getC_TAXABLE_R() {
        return c_TAXABLE_R;
    }

    /**
     * Although it is named as taxable, this value is a String, so any flag or code it holds is not
     * checked against c_TAX_TYPE_R or n_BASE_R.
     */
    public void setC_TAXABLE_R(String c_TAXABLE_R) {
        this.c_TAXABLE_R = c_TAXABLE_R;
    }

    public String getC_TAXABLE_D() {
        return c_TAXABLE_D;
    }

    public void setC_TAXABLE_D(String c_TAXABLE_D) {
        this.c_TAXABLE_D = c_TAXABLE_D;
    }

    public BigDecimal getN_PORT_PRICE_R() {
        return n_PORT_PRICE_R;
    }

    public void setN_PORT_PRICE_R(BigDecimal n_PORT_PRICE_R) {
        this.n_PORT_PRICE_R = n_PORT_PRICE_R;
    }

    public BigDecimal getN_PORT_COST_R() {
        return n_PORT_COST_R;
    }

    public void setN_PORT_COST_R(BigDecimal n_PORT_COST_R) {
        this.n_PORT_COST_R = n_PORT_COST_R;
    }

    public BigDecimal getN_BASE_R() {
        return n_BASE_R;
    }

    public void setN_BASE_R(BigDecimal n_BASE_R) {
        this.n_BASE_R = n_BASE_R;
    }

    public String getC_TAX_TYPE_R() {
        return c_TAX_TYPE_R;
    }

    public void setC_TAX_TYPE_R(String c_TAX_TYPE_R) {
        this.c_TAX_TYPE_R = c_TAX_TYPE_R;
    }

    public BigDecimal getN_BASE_BAL_R() {
        return n_BASE_BAL_R;
    }

    public void setN_BASE_BAL_R(BigDecimal n_BASE_BAL_R) {
        this.n_BASE_BAL_R = n_BASE_BAL_R;
    }

    public BigDecimal getN_BASE_D() {
        return n_BASE_D;
    }

    public void setN_BASE_D(BigDecimal n_BASE_D) {
        this.n_BASE_D = n_BASE_D;
    }

    public String getC_TAX_TYPE_D() {
        return c_TAX_TYPE_D;
    }

    /**
     * This setter accepts any String, including null, which is also the field's starting value.
     */
    public void setC_TAX_TYPE_D(String c_TAX_TYPE_D) {
        this.c_TAX_TYPE_D = c_TAX_TYPE_D;
    }

    public BigDecimal getN_BASE_BAL_D() {
        return n_BASE_BAL_D;
    }

    public void setN_BASE_BAL_D(BigDecimal n_BASE_BAL_D) {
        this.n_BASE_BAL_D = n_BASE_BAL_D;
    }

    /**
     * This accessor keeps the field's mixed-case spelling, so any code that looks properties up by
     * accessor name sees this one spelled differently from its neighbours.
     */
    public String getC_Taxing_Frequency() {
        return c_Taxing_Frequency;
    }

    public void setC_Taxing_Frequency(String c_Taxing_Frequency) {
        this.c_Taxing_Frequency = c_Taxing_Frequency;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_PORT_NAME() {
        return c_PORT_NAME;
    }

    public void setC_PORT_NAME(String c_PORT_NAME) {
        this.c_PORT_NAME = c_PORT_NAME;
    }

    public String getC_TAXES_DATE() {
        return c_TAXES_DATE;
    }

    public void setC_TAXES_DATE(String c_TAXES_DATE) {
        this.c_TAXES_DATE = c_TAXES_DATE;
    }

    public String getC_MANAGE() {
        return c_MANAGE;
    }

    public void setC_MANAGE(String c_MANAGE) {
        this.c_MANAGE = c_MANAGE;
    }

    public String getC_TRUSTEE() {
        return c_TRUSTEE;
    }

    public void setC_TRUSTEE(String c_TRUSTEE) {
        this.c_TRUSTEE = c_TRUSTEE;
    }

    public String getC_FILL_IN_MODEL() {
        return c_FILL_IN_MODEL;
    }

    public void setC_FILL_IN_MODEL(String c_FILL_IN_MODEL) {
        this.c_FILL_IN_MODEL = c_FILL_IN_MODEL;
    }

    /**
     * This getter returns BigDecimal despite its C_ prefix, so callers expecting a String from a
     * c_ accessor will not compile against it.
     */
    public BigDecimal getC_SALES() {
        return c_SALES;
    }

    public void setC_SALES(BigDecimal c_SALES) {
        this.c_SALES = c_SALES;
    }

    public BigDecimal getC_COST() {
        return c_COST;
    }

    public void setC_COST(BigDecimal c_COST) {
        this.c_COST = c_COST;
    }

    public BigDecimal getC_TAXABLE_SALES() {
        return c_TAXABLE_SALES;
    }

    public void setC_TAXABLE_SALES(BigDecimal c_TAXABLE_SALES) {
        this.c_TAXABLE_SALES = c_TAXABLE_SALES;
    }

    /**
     * This getter returns text. Callers that need a numeric profit or loss must parse it and
     * handle null on an instance that was never filled.
     */
    public String getC_PROFIT_LOSS() {
        return c_PROFIT_LOSS;
    }

    public void setC_PROFIT_LOSS(String c_PROFIT_LOSS) {
        this.c_PROFIT_LOSS = c_PROFIT_LOSS;
    }

    public BigDecimal getC_CURRENT_OFFSET_AMOUNT_JR() {
        return c_CURRENT_OFFSET_AMOUNT_JR;
    }

    public void setC_CURRENT_OFFSET_AMOUNT_JR(BigDecimal c_CURRENT_OFFSET_AMOUNT_JR) {
        this.c_CURRENT_OFFSET_AMOUNT_JR = c_CURRENT_OFFSET_AMOUNT_JR;
    }

    public BigDecimal getC_ACTUAL_DEDUCTION() {
        return c_ACTUAL_DEDUCTION;
    }

    public void setC_ACTUAL_DEDUCTION(BigDecimal c_ACTUAL_DEDUCTION) {
        this.c_ACTUAL_DEDUCTION = c_ACTUAL_DEDUCTION;
    }

    public BigDecimal getC_TAXABLE_DIFFERENCE_INCOME() {
        return c_TAXABLE_DIFFERENCE_INCOME;
    }

    public void setC_TAXABLE_DIFFERENCE_INCOME(BigDecimal c_TAXABLE_DIFFERENCE_INCOME) {
        this.c_TAXABLE_DIFFERENCE_INCOME = c_TAXABLE_DIFFERENCE_INCOME;
    }

    public BigDecimal getC_TAXABLE_DIFFERENCE_TAX() {
        return c_TAXABLE_DIFFERENCE_TAX;
    }

    public void setC_TAXABLE_DIFFERENCE_TAX(BigDecimal c_TAXABLE_DIFFERENCE_TAX) {
        this.c_TAXABLE_DIFFERENCE_TAX = c_TAXABLE_DIFFERENCE_TAX;
    }

    public BigDecimal getC_INTEREST_INCOME() {
        return c_INTEREST_INCOME;
    }

    public void setC_INTEREST_INCOME(BigDecimal c_INTEREST_INCOME) {
        this.c_INTEREST_INCOME = c_INTEREST_INCOME;
    }

    public BigDecimal getC_REPORT_INTEREST_INCOME() {
        return c_REPORT_INTEREST_INCOME;
    }

    public void setC_REPORT_INTEREST_INCOME(BigDecimal c_REPORT_INTEREST_INCOME) {
        this.c_REPORT_INTEREST_INCOME = c_REPORT_INTEREST_INCOME;
    }

    /**
     * The _LX getters read only their own fields and never fall back to the _JR amounts when those
     * are set.
     */
    public BigDecimal getC_CURRENT_OFFSET_AMOUNT_LX() {
        return c_CURRENT_OFFSET_AMOUNT_LX;
    }

    public void setC_CURRENT_OFFSET_AMOUNT_LX(BigDecimal c_CURRENT_OFFSET_AMOUNT_LX) {
        this.c_CURRENT_OFFSET_AMOUNT_LX = c_CURRENT_OFFSET_AMOUNT_LX;
    }

    public BigDecimal getC_ACTUAL_DEDUCTION_LX() {
        return c_ACTUAL_DEDUCTION_LX;
    }

    public void setC_ACTUAL_DEDUCTION_LX(BigDecimal c_ACTUAL_DEDUCTION_LX) {
        this.c_ACTUAL_DEDUCTION_LX = c_ACTUAL_DEDUCTION_LX;
    }

    public BigDecimal getC_TAXABLE_INTEREST_INCOME() {
        return c_TAXABLE_INTEREST_INCOME;
    }

    public void setC_TAXABLE_INTEREST_INCOME(BigDecimal c_TAXABLE_INTEREST_INCOME) {
        this.c_TAXABLE_INTEREST_INCOME = c_TAXABLE_INTEREST_INCOME;
    }

    public BigDecimal getC_TAXABLE_INTEREST_TAX() {
        return c_TAXABLE_INTEREST_TAX;
    }

    public void setC_TAXABLE_INTEREST_TAX(BigDecimal c_TAXABLE_INTEREST_TAX) {
        this.c_TAXABLE_INTEREST_TAX = c_TAXABLE_INTEREST_TAX;
    }

    public BigDecimal getN_JR_TAX_PAPER() {
        return n_JR_TAX_PAPER;
    }

    public void setN_JR_TAX_PAPER(BigDecimal n_JR_TAX_PAPER) {
        this.n_JR_TAX_PAPER = n_JR_TAX_PAPER;
    }

    public BigDecimal getN_DK_TAX_PAPER() {
        return n_DK_TAX_PAPER;
    }

    public void setN_DK_TAX_PAPER(BigDecimal n_DK_TAX_PAPER) {
        this.n_DK_TAX_PAPER = n_DK_TAX_PAPER;
    }

    public BigDecimal getN_VAT_PAPER() {
        return n_VAT_PAPER;
    }

    public void setN_VAT_PAPER(BigDecimal n_VAT_PAPER) {
        this.n_VAT_PAPER = n_VAT_PAPER;
    }

    public BigDecimal getN_FJ_TAX_PAPER() {
        return n_FJ_TAX_PAPER;
    }

    public void setN_FJ_TAX_PAPER(BigDecimal n_FJ_TAX_PAPER) {
        this.n_FJ_TAX_PAPER = n_FJ_TAX_PAPER;
    }

    /**
     * This getter returns only what was last set or ZERO. It does not add up n_JR_TAX_PAPER,
     * n_DK_TAX_PAPER, n_VAT_PAPER or n_FJ_TAX_PAPER.
     */
    public BigDecimal getN_TAX_SUM_PAPER() {
        return n_TAX_SUM_PAPER;
    }

    /**
     * Callers that change any of the other _PAPER amounts must call this setter as well if they
     * want the stored total to match them.
     */
    public void setN_TAX_SUM_PAPER(BigDecimal n_TAX_SUM_PAPER) {
        this.n_TAX_SUM_PAPER = n_TAX_SUM_PAPER;
    }
}
