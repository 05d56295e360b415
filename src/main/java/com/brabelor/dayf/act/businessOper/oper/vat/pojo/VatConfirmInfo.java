/*
 * Plain bean pairing a fee code and a channel code with three BigDecimal amounts. It has no logic,
 * so any relation between the invoice, confirmed-tax and settlement amounts is kept by the code
 * that fills it.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 进项税确认信息：费用（及渠道）的发票金额、确认税额与结算金额
 */
public class VatConfirmInfo extends BasePojo {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** 费用代码 */
	private String feeCode;

	/** 交易渠道 */
	private String tdChanCode;

	/** 发票金额 */
	private BigDecimal invoiceValue;

	/** 确认税额 */
	private BigDecimal confirmTaxValue;

	/** 结算金额 */
	private BigDecimal settValue;

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getTdChanCode() {
		return tdChanCode;
	}

	public void setTdChanCode(String tdChanCode) {
		this.tdChanCode = tdChanCode;
	}

	/**
	 * Returns null until set, because the amount fields here have no initializer; callers doing
	 * arithmetic on any of the three amounts must handle that.
	 */
	public BigDecimal getInvoiceValue() {
		return invoiceValue;
	}

	public void setInvoiceValue(BigDecimal invoiceValue) {
		this.invoiceValue = invoiceValue;
	}

	public BigDecimal getConfirmTaxValue() {
		return confirmTaxValue;
	}

	public void setConfirmTaxValue(BigDecimal confirmTaxValue) {
		this.confirmTaxValue = confirmTaxValue;
	}

	public BigDecimal getSettValue() {
		return settValue;
	}

	public void setSettValue(BigDecimal settValue) {
		this.settValue = settValue;
	}

}
