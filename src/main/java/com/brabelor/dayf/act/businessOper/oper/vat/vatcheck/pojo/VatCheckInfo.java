/*
 * Carries one row of the VAT check: a portfolio and security key, a subject type and a business
 * date, plus BigDecimal prices, base amounts and tax amounts, each reached through a plain getter
 * and setter. Most field names equal the lowercase constants of VatCheckInfoColumnName, whose
 * toString() gives the matching column; for example, the field n_BASE pairs with the constant that
 * maps to N_BASE. Nothing here computes anything, so the balance and difference fields hold
 * whatever a caller sets, with no link to the amounts beside them.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.vatcheck.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**<p>文件名称: VatCheckInfo.java </p>
* <p>内容摘要: 增值税核查>组合核查的实体类</p>
*/
public class VatCheckInfo extends AuditableParamPojo {
	private static final long serialVersionUID = 1L;
    /**
     * Text and date fields start as null, unlike the amount fields below, so code reading an
     * unfilled row must check for null before using them.
     */
    private String c_PORT_CODE = null;// 组合代码
    private String c_SEC_CODE = null;// 证券代码
    private String c_SEC_VAR_CODE = null;// 证券品种
    private String c_BOOK_TYPE = null;// 科目类别
    private Date d_BOOK_DATE = null;// 业务日期
    /**
     * Amounts start as BigDecimal.ZERO, whose scale is 0. Because BigDecimal.equals also compares
     * scale, a value of 0.00 is not equals() to this default, so compare amounts with compareTo.
     */
    private BigDecimal n_BOOK_PRICE = BigDecimal.ZERO;// 科目单位市价
    private BigDecimal n_VAL_PRICE = BigDecimal.ZERO;// 估值单位市价
    private BigDecimal n_VAL_BALANCE = BigDecimal.ZERO;// 估值基数余额
    private String c_VAL_TYPE = null;// 估值类别
    private BigDecimal n_PORT_COST = BigDecimal.ZERO;// 估值成本金额
    private BigDecimal n_PORT_PRICE = BigDecimal.ZERO;// 市值
    private BigDecimal n_BASE = BigDecimal.ZERO;// 基数
    private BigDecimal n_ACTUAL_BASE = BigDecimal.ZERO;// 实际基数
    private BigDecimal n_BASE_BALANCE = BigDecimal.ZERO;// 基数余额
    private BigDecimal n_BASEBAL_LAST = BigDecimal.ZERO;// 估值基数
    /**
     * Not derived from n_BASE or n_BASEBAL_LAST here; a caller must fill it, or it stays zero.
     */
    private BigDecimal n_BASE_BAL = BigDecimal.ZERO;// 基数差额
    private BigDecimal n_ACTUALBASE_BAL = BigDecimal.ZERO;// 实际基数差额
    /**
     * Has the same description as n_BASE_BALANCE but is a separate field, paired with column
     * N_BASEBAL_BALANCE instead of N_BASE_BALANCE.
     */
    private BigDecimal n_BASEBAL_BALANCE = BigDecimal.ZERO;// 基数余额
    private BigDecimal n_TAX_BAL_LAST = BigDecimal.ZERO;// 估值税金
    private BigDecimal n_ACTUALTAX_BAL_LAST = BigDecimal.ZERO;// 实际税金
    private BigDecimal n_TAXBAL_LAST_BALANCE = BigDecimal.ZERO;// 税金差额
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}
	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}
	public String getC_BOOK_TYPE() {
		return c_BOOK_TYPE;
	}
	public void setC_BOOK_TYPE(String c_BOOK_TYPE) {
		this.c_BOOK_TYPE = c_BOOK_TYPE;
	}
	/**
	 * Returns the stored Date object itself, and java.util.Date is mutable, so changing the
	 * returned value changes this row's business date.
	 */
	public Date getD_BOOK_DATE() {
		return d_BOOK_DATE;
	}
	public void setD_BOOK_DATE(Date d_BOOK_DATE) {
		this.d_BOOK_DATE = d_BOOK_DATE;
	}
	public BigDecimal getN_BOOK_PRICE() {
		return n_BOOK_PRICE;
	}
	/**
	 * Accepts null, which replaces the zero default, so after such a call the getter returns null
	 * instead of zero.
	 */
	public void setN_BOOK_PRICE(BigDecimal n_BOOK_PRICE) {
		this.n_BOOK_PRICE = n_BOOK_PRICE;
	}
	public BigDecimal getN_VAL_PRICE() {
		return n_VAL_PRICE;
	}
	public void setN_VAL_PRICE(BigDecimal n_VAL_PRICE) {
		this.n_VAL_PRICE = n_VAL_PRICE;
	}
	public BigDecimal getN_VAL_BALANCE() {
		return n_VAL_BALANCE;
	}
	public void setN_VAL_BALANCE(BigDecimal n_VAL_BALANCE) {
		this.n_VAL_BALANCE = n_VAL_BALANCE;
	}
	public String getC_VAL_TYPE() {
		return c_VAL_TYPE;
	}
	public void setC_VAL_TYPE(String c_VAL_TYPE) {
		this.c_VAL_TYPE = c_VAL_TYPE;
	}
	public BigDecimal getN_PORT_COST() {
		return n_PORT_COST;
	}
	public void setN_PORT_COST(BigDecimal n_PORT_COST) {
		this.n_PORT_COST = n_PORT_COST;
	}
	public BigDecimal getN_PORT_PRICE() {
		return n_PORT_PRICE;
	}
	public void setN_PORT_PRICE(BigDecimal n_PORT_PRICE) {
		this.n_PORT_PRICE = n_PORT_PRICE;
	}
	public BigDecimal getN_BASE() {
		return n_BASE;
	}
	public void setN_BASE(BigDecimal n_BASE) {
		this.n_BASE = n_BASE;
	}
	public BigDecimal getN_ACTUAL_BASE() {
		return n_ACTUAL_BASE;
	}
	public void setN_ACTUAL_BASE(BigDecimal n_ACTUAL_BASE) {
		this.n_ACTUAL_BASE = n_ACTUAL_BASE;
	}
	public BigDecimal getN_BASE_BALANCE() {
		return n_BASE_BALANCE;
	}
	public void setN_BASE_BALANCE(BigDecimal n_BASE_BALANCE) {
		this.n_BASE_BALANCE = n_BASE_BALANCE;
	}
	public BigDecimal getN_BASEBAL_LAST() {
		return n_BASEBAL_LAST;
	}
	public void setN_BASEBAL_LAST(BigDecimal n_BASEBAL_LAST) {
		this.n_BASEBAL_LAST = n_BASEBAL_LAST;
	}
	public BigDecimal getN_BASE_BAL() {
		return n_BASE_BAL;
	}
	public void setN_BASE_BAL(BigDecimal n_BASE_BAL) {
		this.n_BASE_BAL = n_BASE_BAL;
	}
	public BigDecimal getN_ACTUALBASE_BAL() {
		return n_ACTUALBASE_BAL;
	}
	public void setN_ACTUALBASE_BAL(BigDecimal n_ACTUALBASE_BAL) {
		this.n_ACTUALBASE_BAL = n_ACTUALBASE_BAL;
	}
	public BigDecimal getN_BASEBAL_BALANCE() {
		return n_BASEBAL_BALANCE;
	}
	public void setN_BASEBAL_BALANCE(BigDecimal n_BASEBAL_BALANCE) {
		this.n_BASEBAL_BALANCE = n_BASEBAL_BALANCE;
	}
	public BigDecimal getN_TAX_BAL_LAST() {
		return n_TAX_BAL_LAST;
	}
	public void setN_TAX_BAL_LAST(BigDecimal n_TAX_BAL_LAST) {
		this.n_TAX_BAL_LAST = n_TAX_BAL_LAST;
	}
	public BigDecimal getN_ACTUALTAX_BAL_LAST() {
		return n_ACTUALTAX_BAL_LAST;
	}
	public void setN_ACTUALTAX_BAL_LAST(BigDecimal n_ACTUALTAX_BAL_LAST) {
		this.n_ACTUALTAX_BAL_LAST = n_ACTUALTAX_BAL_LAST;
	}
	public BigDecimal getN_TAXBAL_LAST_BALANCE() {
		return n_TAXBAL_LAST_BALANCE;
	}
	public void setN_TAXBAL_LAST_BALANCE(BigDecimal n_TAXBAL_LAST_BALANCE) {
		this.n_TAXBAL_LAST_BALANCE = n_TAXBAL_LAST_BALANCE;
	}

	
	
	
}
