/*
 * Holds one posting line: account item, debit or credit direction, original-currency and
 * portfolio-currency amounts, a quantity and a sequence number.
 */
package com.brabelor.dayf.act.businessOper.entity.base;

import java.math.BigDecimal;

/**
 * 单笔核算结果：一个实体对应一条凭证分录
 */
public class SingleActResultBean extends BaseActResultBean {

	/** 核算科目 */
	private String accountItem = "";

	/** 借贷方向：1借 -1贷 */
	private int way;

	/** 原币金额 */
	private double originMoney;

	/** 本位币金额 */
	private double portMoney;

	/** 数量 */
	private BigDecimal amount = BigDecimal.ZERO;

	/** 分录序号 */
	private int order;

	/**
	 * amount starts as BigDecimal.ZERO and order starts at 0.
	 */
	public SingleActResultBean() {
		super();
	}

	/**
	 * @param accountItem 核算科目
	 * @param way 借贷方向
	 * @param originMoney 原币金额
	 * @param portMoney 本位币金额
	 * @param amount 数量
	 */
	public SingleActResultBean(String accountItem, int way, double originMoney, double portMoney, BigDecimal amount) {
		// Sets every field except order, which stays 0. A null amount passed here replaces the
		// zero default.
		super();
		this.accountItem = accountItem;
		this.way = way;
		this.originMoney = originMoney;
		this.portMoney = portMoney;
		this.amount = amount;
	}

	public String getAccountItem() {
		return accountItem;
	}

	public void setAccountItem(String accountItem) {
		this.accountItem = accountItem;
	}

	/**
	 * Nothing here rejects a direction other than the two values in the field comment.
	 */
	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public double getOriginMoney() {
		return originMoney;
	}

	public void setOriginMoney(double originMoney) {
		this.originMoney = originMoney;
	}

	public double getPortMoney() {
		return portMoney;
	}

	public void setPortMoney(double portMoney) {
		this.portMoney = portMoney;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * 按数值设置数量
	 */
	public void setAmount(double amount) {
		// Converting through String.valueOf keeps the double's shortest decimal form. For example,
		// 0.1 becomes 0.1 rather than the long binary expansion that new BigDecimal(0.1) would
		// give.
		this.amount = new BigDecimal(String.valueOf(amount));
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
