/*
 * Holds one surtax estimate row (portfolio, clearing date, fee code, transfer-gain mode, trade
 * number, entry type, tax-base and balance amounts, data source, description and lock details) as
 * a bean with a getter and setter per field. Its only logic is uniqueKey, which joins four of
 * those fields into one string so rows can be matched by mode, fee, entry type and trade number.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.pojo;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @Description: 附加税暂估数据
 */
public class SurtaxBook extends AuditableParamPojo{


    /**
     * Fixes the serialized class identity; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -5946804724931385028L;
    
    private String c_PORT_CODE = null; //组合代码
    private Date d_BOOK_DATE = null;//清算日期
    private String c_FEE_CODE = null;//费用代码
    private String c_DV_JT_MODE = null;//金融商品转让获利方式
    private String c_TAXBASE_DESC = null;//交易编号
    private String c_TAX_TYPE = null;//附加税分录类型
    /**
     * Every amount field starts at BigDecimal.ZERO, so an unset amount reads as zero rather than
     * null; the setters still accept null and will replace that default.
     */
    private BigDecimal n_BASE = BigDecimal.ZERO;//计税基数
    /**
     * Per the field's note, this is debit minus credit, so a negative value means credits exceeded
     * debits.
     */
    private BigDecimal n_BASE_BAL = BigDecimal.ZERO;//计税基数(借方-贷方 代表企业暂估记利润的金额)
    private BigDecimal n_KMBAL_LAST = BigDecimal.ZERO;//企业汇算清算期初余额
    private BigDecimal n_VAL_MONEY = BigDecimal.ZERO;//本币金额
    private BigDecimal n_KM_BAL = BigDecimal.ZERO;//科目余额
    /**
     * Unlike the other String fields below, this one has no default and stays null until set.
     */
    private String c_DATA_IDF;//数据来源
    /**
     * Defaults to a single space, not an empty string, so a row with no description still carries
     * a non-empty value.
     */
    private String c_DESC = " ";//描述
    /**
     * Lock details default to status 0 with empty locker and time; the lock time is kept as text,
     * not as a Date.
     */
    private int c_LOCK_STATUS = 0;//锁定状态
    private String c_LOCK_BY = "";//锁定人
    private String c_LOCK_TIME = "";//锁定时间
    

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }
    
    /**
     * 清算日期
     * @return
     */
    public Date getD_BOOK_DATE() {
        return d_BOOK_DATE;
    }

    public void setD_BOOK_DATE(Date d_BOOK_DATE) {
        this.d_BOOK_DATE = d_BOOK_DATE;
    }

    /**
     * 费用代码
     * @return
     */
    public String getC_FEE_CODE() {
        return c_FEE_CODE;
    }

    public void setC_FEE_CODE(String c_FEE_CODE) {
        this.c_FEE_CODE = c_FEE_CODE;
    }

    /**
     * 附加税分录类型
     * @return
     */
    public String getC_TAX_TYPE() {
        return c_TAX_TYPE;
    }

    public void setC_TAX_TYPE(String c_TAX_TYPE) {
        this.c_TAX_TYPE = c_TAX_TYPE;
    }
    
    /**
     * 计税基数
     * @return
     */
    public BigDecimal getN_BASE() {
        return n_BASE;
    }

    public void setN_BASE(BigDecimal n_BASE) {
        this.n_BASE = n_BASE;
    }

    /**
     * 暂估计税基数
     * @return
     */
    public BigDecimal getN_BASE_BAL() {
        return n_BASE_BAL;
    }

    public void setN_BASE_BAL(BigDecimal n_BASE_BAL) {
        this.n_BASE_BAL = n_BASE_BAL;
    }

    /**
     * 企业汇算清缴期初余额
     * @return
     */
    public BigDecimal getN_KMBAL_LAST() {
        return n_KMBAL_LAST;
    }

    public void setN_KMBAL_LAST(BigDecimal n_KMBAL_LAST) {
        this.n_KMBAL_LAST = n_KMBAL_LAST;
    }

    /**
     * 本币金额
     * @return
     */
    public BigDecimal getN_VAL_MONEY() {
        return n_VAL_MONEY;
    }

    public void setN_VAL_MONEY(BigDecimal n_VAL_MONEY) {
        this.n_VAL_MONEY = n_VAL_MONEY;
    }
    
    /**
     * 科目余额
     * @return
     */
    public BigDecimal getN_KM_BAL() {
        return n_KM_BAL;
    }

    public void setN_KM_BAL(BigDecimal n_KM_BAL) {
        this.n_KM_BAL = n_KM_BAL;
    }

    /**
     * 数据来源
     * @return
     */
    public String getC_DATA_IDF() {
        return c_DATA_IDF;
    }

    public void setC_DATA_IDF(String c_DATA_IDF) {
        this.c_DATA_IDF = c_DATA_IDF;
    }

    /**
     * 描述
     * @return
     */
    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    /**
     * 锁定状态
     * @return
     */
    public int getC_LOCK_STATUS() {
        return c_LOCK_STATUS;
    }

    public void setC_LOCK_STATUS(int c_LOCK_STATUS) {
        this.c_LOCK_STATUS = c_LOCK_STATUS;
    }

    /**
     * 锁定人
     * @return
     */
    public String getC_LOCK_BY() {
        return c_LOCK_BY;
    }

    public void setC_LOCK_BY(String c_LOCK_BY) {
        this.c_LOCK_BY = c_LOCK_BY;
    }

    /**
     * 锁定时间
     * @return
     */
    public String getC_LOCK_TIME() {
        return c_LOCK_TIME;
    }

    public void setC_LOCK_TIME(String c_LOCK_TIME) {
        this.c_LOCK_TIME = c_LOCK_TIME;
    }
    



    /**
     * 交易编号
     * @return
     */
    public String getC_TAXBASE_DESC() {
        return c_TAXBASE_DESC;
    }

    public void setC_TAXBASE_DESC(String c_TAXBASE_DESC) {
        this.c_TAXBASE_DESC = c_TAXBASE_DESC;
    }

    /**
     * 金融商品转让获利方式
     * @return
     */
    public String getC_DV_JT_MODE() {
        return c_DV_JT_MODE;
    }

    public void setC_DV_JT_MODE(String c_DV_JT_MODE) {
        this.c_DV_JT_MODE = c_DV_JT_MODE;
    }

    /** 
     * 生成唯一标识一条实体的Key(顺序：金融商品转让获利方式 - 费用代码 - 附加税分录类型 - 交易编号) 
     * @return 生成的唯一标识一条实体的Key
     */  
    public String uniqueKey() {
        // Appends mode, fee code, entry type and trade number in that fixed order, each followed
        // by VocabularyConsts.splitMark, so the key ends with a trailing mark; for values A, F, T,
        // D the result is A+mark+F+mark+T+mark+D+mark. A null field is appended as the text
        // "null". Portfolio code and book date are not in the key, so it distinguishes rows only
        // within one portfolio and date.
        StringBuffer hashStrBuffer = new StringBuffer();
        hashStrBuffer.append(this.getC_DV_JT_MODE()).append(VocabularyConsts.splitMark);
        hashStrBuffer.append(this.getC_FEE_CODE()).append(VocabularyConsts.splitMark);
        hashStrBuffer.append(this.getC_TAX_TYPE()).append(VocabularyConsts.splitMark);
        hashStrBuffer.append(this.getC_TAXBASE_DESC()).append(VocabularyConsts.splitMark);
        return hashStrBuffer.toString();
    }
}
