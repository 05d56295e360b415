package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * Row of the VAT detail per custodian unit. Every amount is held as a String, and all amount
 * fields start as an empty string rather than null, so unset amounts read back as "".
 */
public class VatManageTaxDetail extends BasePojo{

	private static final long serialVersionUID = 1L;
	/**
	 * 托管人单元代码
	 */
	private String c_MANAGE_CODE;
	/**
	 * 托管人单元名称
	 */
	private String c_MANAGE_NAME;
	/**
	 * 托管日期
	 */
	private String c_TAX_DATE;
	/**
	 * 对应营改增本月数合计-代扣
	 */
	private String n_SALE_MONEY_DK_Y = "";
	/**
	 * 对应营改增本月税合计-代扣
	 */
	private String n_TAX_DK_Y = "";
	/**
	 * 对应营改增本月数合计-自然
	 */
	private String n_SALE_MONEY_ZR_Y = "";
	/**
	 * 对应营改增本月税合计-自然
	 */
	private String n_TAX_ZR_Y = "";
	/**
	 * 对应营改增本月数合计-其他
	 */
	private String n_SALE_MONEY_QT_Y = "";
	/**
	 * 对应营改增本月税合计-其他
	 */
	private String n_TAX_QT_Y = "";

	/**
	 * 对应营改增本月数-代扣
	 */
	private String n_SALE_MONEY_DK_M = "";

	/**
	 * 对应营改增本月数-自然
	 */
	private String n_SALE_MONEY_ZR_M = "";

	/**
	 * 对应营改增扣减的利润金额
	 */
	private String n_PROFIT_DEDU_MONEY_TOTAL = "";

	/**
	 * 对应营改增其他环节费
	 */
	private String n_SALE_MONEY_QTGLF = "";

	/**
	 * 对应营改增其他
	 */
	private String n_SALE_MONEY_QT = "";

	/**
	 * 应缴增值税合计数
	 */
	private String n_USER_TAX_AMOUNT_TOTAL = "";

	/**
	 * 入账增费税
	 */
	private String n_TAX_TOTAL = "";

	/**
	 * c_MANAGE_CODE:托管人单元代码
	 *
	 * @return  the c_MANAGE_CODE
	 */
	
	public String getC_MANAGE_CODE() {
		// Returns null if never set, since this field has no default.
		return c_MANAGE_CODE;
	}

	
	/**
	 * c_MANAGE_CODE:托管人单元代码
	 *
	 * @param   c_MANAGE_CODE    the c_MANAGE_CODE to set
	 */
	public void setC_MANAGE_CODE(String c_MANAGE_CODE) {
		this.c_MANAGE_CODE = c_MANAGE_CODE;
	}

	
	/**
	 * c_MANAGE_NAME:托管人单元名称
	 *
	 * @return  the c_MANAGE_NAME
	 */
	
	public String getC_MANAGE_NAME() {
		return c_MANAGE_NAME;
	}

	
	/**
	 * c_MANAGE_NAME:托管人单元名称
	 *
	 * @param   c_MANAGE_NAME    the c_MANAGE_NAME to set
	 */
	public void setC_MANAGE_NAME(String c_MANAGE_NAME) {
		this.c_MANAGE_NAME = c_MANAGE_NAME;
	}

	
	/**
	 * c_TAX_DATE:托管日期
	 *
	 * @return  the c_TAX_DATE
	 */
	
	public String getC_TAX_DATE() {
		return c_TAX_DATE;
	}

	
	/**
	 * c_TAX_DATE:托管日期
	 *
	 * @param   c_TAX_DATE    the c_TAX_DATE to set
	 */
	public void setC_TAX_DATE(String c_TAX_DATE) {
		this.c_TAX_DATE = c_TAX_DATE;
	}

	
	/**
	 * n_SALE_MONEY_DK_Y:对应营改增本月数合计-代扣
	 *
	 * @return  the n_SALE_MONEY_DK_Y
	 */
	
	public String getN_SALE_MONEY_DK_Y() {
		return n_SALE_MONEY_DK_Y;
	}

	
	/**
	 * n_SALE_MONEY_DK_Y:对应营改增本月数合计-代扣
	 *
	 * @param   n_SALE_MONEY_DK_Y    the n_SALE_MONEY_DK_Y to set
	 */
	public void setN_SALE_MONEY_DK_Y(String n_SALE_MONEY_DK_Y) {
		this.n_SALE_MONEY_DK_Y = n_SALE_MONEY_DK_Y;
	}

	
	/**
	 * n_TAX_DK_Y:对应营改增本月税合计-代扣
	 *
	 * @return  the n_TAX_DK_Y
	 */
	
	public String getN_TAX_DK_Y() {
		return n_TAX_DK_Y;
	}

	
	/**
	 * n_TAX_DK_Y:对应营改增本月税合计-代扣
	 *
	 * @param   n_TAX_DK_Y    the n_TAX_DK_Y to set
	 */
	public void setN_TAX_DK_Y(String n_TAX_DK_Y) {
		this.n_TAX_DK_Y = n_TAX_DK_Y;
	}

	
	/**
	 * n_SALE_MONEY_ZR_Y:对应营改增本月数合计-自然
	 *
	 * @return  the n_SALE_MONEY_ZR_Y
	 */
	
	public String getN_SALE_MONEY_ZR_Y() {
		return n_SALE_MONEY_ZR_Y;
	}

	
	/**
	 * n_SALE_MONEY_ZR_Y:对应营改增本月数合计-自然
	 *
	 * @param   n_SALE_MONEY_ZR_Y    the n_SALE_MONEY_ZR_Y to set
	 */
	public void setN_SALE_MONEY_ZR_Y(String n_SALE_MONEY_ZR_Y) {
		this.n_SALE_MONEY_ZR_Y = n_SALE_MONEY_ZR_Y;
	}

	
	/**
	 * n_TAX_ZR_Y:对应营改增本月税合计-自然
	 *
	 * @return  the n_TAX_ZR_Y
	 */
	
	public String getN_TAX_ZR_Y() {
		return n_TAX_ZR_Y;
	}

	
	/**
	 * n_TAX_ZR_Y:对应营改增本月税合计-自然
	 *
	 * @param   n_TAX_ZR_Y    the n_TAX_ZR_Y to set
	 */
	public void setN_TAX_ZR_Y(String n_TAX_ZR_Y) {
		this.n_TAX_ZR_Y = n_TAX_ZR_Y;
	}

	
	/**
	 * n_SALE_MONEY_QT_Y:对应营改增本月数合计-其他
	 *
	 * @return  the n_SALE_MONEY_QT_Y
	 */
	
	public String getN_SALE_MONEY_QT_Y() {
		return n_SALE_MONEY_QT_Y;
	}

	
	/**
	 * n_SALE_MONEY_QT_Y:对应营改增本月数合计-其他
	 *
	 * @param   n_SALE_MONEY_QT_Y    the n_SALE_MONEY_QT_Y to set
	 */
	public void setN_SALE_MONEY_QT_Y(String n_SALE_MONEY_QT_Y) {
		this.n_SALE_MONEY_QT_Y = n_SALE_MONEY_QT_Y;
	}

	
	/**
	 * n_TAX_QT_Y:对应营改增本月税合计-其他
	 *
	 * @return  the n_TAX_QT_Y
	 */
	
	public String getN_TAX_QT_Y() {
		return n_TAX_QT_Y;
	}

	
	/**
	 * n_TAX_QT_Y:对应营改增本月税合计-其他
	 *
	 * @param   n_TAX_QT_Y    the n_TAX_QT_Y to set
	 */
	public void setN_TAX_QT_Y(String n_TAX_QT_Y) {
		this.n_TAX_QT_Y = n_TAX_QT_Y;
	}

	
	/**
	 * n_SALE_MONEY_DK_M:对应营改增本月数-代扣
	 *
	 * @return  the n_SALE_MONEY_DK_M
	 */
	
	public String getN_SALE_MONEY_DK_M() {
		return n_SALE_MONEY_DK_M;
	}

	
	/**
	 * n_SALE_MONEY_DK_M:对应营改增本月数-代扣
	 *
	 * @param   n_SALE_MONEY_DK_M    the n_SALE_MONEY_DK_M to set
	 */
	public void setN_SALE_MONEY_DK_M(String n_SALE_MONEY_DK_M) {
		this.n_SALE_MONEY_DK_M = n_SALE_MONEY_DK_M;
	}

	
	/**
	 * n_SALE_MONEY_ZR_M:对应营改增本月数-自然
	 *
	 * @return  the n_SALE_MONEY_ZR_M
	 */
	
	public String getN_SALE_MONEY_ZR_M() {
		return n_SALE_MONEY_ZR_M;
	}

	
	/**
	 * n_SALE_MONEY_ZR_M:对应营改增本月数-自然
	 *
	 * @param   n_SALE_MONEY_ZR_M    the n_SALE_MONEY_ZR_M to set
	 */
	public void setN_SALE_MONEY_ZR_M(String n_SALE_MONEY_ZR_M) {
		this.n_SALE_MONEY_ZR_M = n_SALE_MONEY_ZR_M;
	}

	
	/**
	 * n_PROFIT_DEDU_MONEY_TOTAL:对应营改增扣减的利润金额
	 *
	 * @return  the n_PROFIT_DEDU_MONEY_TOTAL
	 */
	
	public String getN_PROFIT_DEDU_MONEY_TOTAL() {
		return n_PROFIT_DEDU_MONEY_TOTAL;
	}

	
	/**
	 * n_PROFIT_DEDU_MONEY_TOTAL:对应营改增扣减的利润金额
	 *
	 * @param   n_PROFIT_DEDU_MONEY_TOTAL    the n_PROFIT_DEDU_MONEY_TOTAL to set
	 */
	public void setN_PROFIT_DEDU_MONEY_TOTAL(String n_PROFIT_DEDU_MONEY_TOTAL) {
		this.n_PROFIT_DEDU_MONEY_TOTAL = n_PROFIT_DEDU_MONEY_TOTAL;
	}

	
	/**
	 * n_SALE_MONEY_QTGLF:对应营改增其他环节费
	 *
	 * @return  the n_SALE_MONEY_QTGLF
	 */
	
	public String getN_SALE_MONEY_QTGLF() {
		return n_SALE_MONEY_QTGLF;
	}

	
	/**
	 * n_SALE_MONEY_QTGLF:对应营改增其他环节费
	 *
	 * @param   n_SALE_MONEY_QTGLF    the n_SALE_MONEY_QTGLF to set
	 */
	public void setN_SALE_MONEY_QTGLF(String n_SALE_MONEY_QTGLF) {
		this.n_SALE_MONEY_QTGLF = n_SALE_MONEY_QTGLF;
	}

	
	/**
	 * n_SALE_MONEY_QT:对应营改增其他
	 *
	 * @return  the n_SALE_MONEY_QT
	 */
	
	public String getN_SALE_MONEY_QT() {
		return n_SALE_MONEY_QT;
	}

	
	/**
	 * n_SALE_MONEY_QT:对应营改增其他
	 *
	 * @param   n_SALE_MONEY_QT    the n_SALE_MONEY_QT to set
	 */
	public void setN_SALE_MONEY_QT(String n_SALE_MONEY_QT) {
		this.n_SALE_MONEY_QT = n_SALE_MONEY_QT;
	}

	
	/**
	 * n_USER_TAX_AMOUNT_TOTAL:应缴增值税合计数
	 *
	 * @return  the n_USER_TAX_AMOUNT_TOTAL
	 */
	
	public String getN_USER_TAX_AMOUNT_TOTAL() {
		return n_USER_TAX_AMOUNT_TOTAL;
	}

	
	/**
	 * n_USER_TAX_AMOUNT_TOTAL:应缴增值税合计数
	 *
	 * @param   n_USER_TAX_AMOUNT_TOTAL    the n_USER_TAX_AMOUNT_TOTAL to set
	 */
	public void setN_USER_TAX_AMOUNT_TOTAL(String n_USER_TAX_AMOUNT_TOTAL) {
		this.n_USER_TAX_AMOUNT_TOTAL = n_USER_TAX_AMOUNT_TOTAL;
	}

	
	/**
	 * n_TAX_TOTAL:入账增费税
	 *
	 * @return  the n_TAX_TOTAL
	 */
	
	public String getN_TAX_TOTAL() {
		return n_TAX_TOTAL;
	}

	
	/**
	 * n_TAX_TOTAL:入账增费税
	 *
	 * @param   n_TAX_TOTAL    the n_TAX_TOTAL to set
	 */
	public void setN_TAX_TOTAL(String n_TAX_TOTAL) {
		this.n_TAX_TOTAL = n_TAX_TOTAL;
	}
	
}
