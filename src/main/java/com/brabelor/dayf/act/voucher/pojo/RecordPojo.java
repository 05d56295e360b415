/*
 * Holds one voucher entry: the accounting element entity, the item code, direction, quantity,
 * original and portfolio currency amounts, summary and an offset flag. All fields are plain bean
 * properties with no checks or derived values. A new record starts with zero amounts, a direction
 * of 0 (neither debit nor credit) and offsetRecord false until the setters fill them.
 */
package com.brabelor.dayf.act.voucher.pojo;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;

/**
 * 凭证分录：核算参数实体（科目要素）加上科目、方向、数量、金额与摘要
 */
public class RecordPojo {

	/** 核算参数实体：分录的组合、日期、证券、账户等科目要素 */
	private AccountingEntity accEntity;

	/** 核算科目代码 */
	private String actItem;

	/** 数量 */
	private double amount;

	/** 原币金额 */
	private double origMoney;

	/** 本位币金额 */
	private double portMoney;

	/** 借贷方向：1借 -1贷 */
	private int way;

	/** 摘要 */
	private String summary;

	/** 是否为冲回（轧差）记录 */
	private boolean offsetRecord = false;

	public RecordPojo() {
		super();
	}

	public AccountingEntity getAccEntity() {
		return accEntity;
	}

	public void setAccEntity(AccountingEntity accEntity) {
		this.accEntity = accEntity;
	}

	public String getActItem() {
		return actItem;
	}

	public void setActItem(String actItem) {
		this.actItem = actItem;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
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

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		// Any int is accepted here. Only 1 and -1 carry the meaning given on the field, so callers
		// must supply one of those values.
		this.way = way;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isOffsetRecord() {
		return offsetRecord;
	}

	public void setOffsetRecord(boolean offsetRecord) {
		this.offsetRecord = offsetRecord;
	}
}
