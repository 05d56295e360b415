/*
 * Holds one securities delivery record as sixteen text properties with plain getters and setters,
 * on top of the audit properties inherited from AuditableParamPojo. Nothing in the class converts,
 * checks or links the values. Amounts, prices and dates all stay strings, so the code that fills
 * or reads the object does any parsing or formatting.
 */
package com.brabelor.data.ac.secDelivery.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 证券交收.
 */
public class SecDelivery extends AuditableParamPojo {

	/**
	 * Fixed at 1 for Java serialization; changing it would make objects written under the current
	 * value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "" rather than null, so the getters of a fresh object return empty
	 * strings; a getter returns null only after its setter has been called with null.
	 */
	private String amount = "";
	private String brokerName = "";
	private String commission = "";
	private String income = "";
	private String instrType = "";
	private String money = "";
	private String portCode = "";
	private String price = "";
	private String secCode = "";
	private String secName = "";
	private String sequence = "";
	private String settDate = "";
	private String settInstruction = "";
	private String tax = "";
	private String totalDays = "";
	private String tradeDate = "";

	public String getAmount() {
		return amount;
	}

	/**
	 * Setters store the argument exactly as given, with no trimming or number check; for example,
	 * setAmount("1,000") keeps the comma, and getAmount then returns "1,000".
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBrokerName() {
		return brokerName;
	}

	public void setBrokerName(String brokerName) {
		this.brokerName = brokerName;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getInstrType() {
		return instrType;
	}

	public void setInstrType(String instrType) {
		this.instrType = instrType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getSettDate() {
		return settDate;
	}

	public void setSettDate(String settDate) {
		this.settDate = settDate;
	}

	public String getSettInstruction() {
		return settInstruction;
	}

	public void setSettInstruction(String settInstruction) {
		this.settInstruction = settInstruction;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(String totalDays) {
		this.totalDays = totalDays;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

}
