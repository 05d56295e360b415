/*
 * Carries one statistics total as a quantity, an original-currency amount and a base-currency
 * amount, and merges totals with add. The quantity is a BigDecimal that the setters keep non-null,
 * while both money fields are doubles.
 */
package com.brabelor.dayf.actProvider.statistic.basepojo;

import java.math.BigDecimal;

/**
 * 统计结果：数量、原币金额、本位币金额
 */
public class ArithResult implements Cloneable {

	private BigDecimal amount = BigDecimal.ZERO;//数量
	private double origMoney = 0;//原币金额
	private double portMoney = 0;//本位币金额

	public ArithResult() {
	}

	public ArithResult(double amount, double origMoney, double portMoney) {
		this.setAmount(amount);
		this.origMoney = origMoney;
		this.portMoney = portMoney;
	}

	public ArithResult(BigDecimal amount, double origMoney, double portMoney) {
		this.setAmount(amount);
		this.origMoney = origMoney;
		this.portMoney = portMoney;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		// Null becomes ZERO, which lets add call amount.add without a check.
		this.amount = amount == null ? BigDecimal.ZERO : amount;
	}

	public void setAmount(double amount) {
		this.amount = BigDecimal.valueOf(amount);
	}

	public double getOrigMoney() {
		return origMoney;
	}

	public void setOrigMoney(double origMoney) {
		this.origMoney = origMoney;
	}

	public double getPortMoney() {
		return portMoney;
	}

	public void setPortMoney(double portMoney) {
		this.portMoney = portMoney;
	}

	/**
	 * 累加另一结果的数量和金额，null时不变
	 * @param other
	 */
	public void add(ArithResult other) {
		if (other == null)
			return;
		this.amount = this.amount.add(other.getAmount());
		// Both sides go through BigDecimal.valueOf, so 0.1 plus 0.2 gives 0.3 rather than
		// 0.30000000000000004. The result is converted back to double after each add.
		this.origMoney = BigDecimal.valueOf(this.origMoney).add(BigDecimal.valueOf(other.getOrigMoney())).doubleValue();
		this.portMoney = BigDecimal.valueOf(this.portMoney).add(BigDecimal.valueOf(other.getPortMoney())).doubleValue();
	}

	@Override
	public ArithResult clone() {
		try {
			// This is a shallow copy. Sharing amount still leaves the copy independent, because a
			// BigDecimal cannot change.
			return (ArithResult) super.clone();
		} catch (CloneNotSupportedException e) {
			return new ArithResult(this.amount, this.origMoney, this.portMoney);
		}
	}

	@Override
	public String toString() {
		return "amount=" + amount + ",origMoney=" + origMoney + ",portMoney=" + portMoney;
	}
}
