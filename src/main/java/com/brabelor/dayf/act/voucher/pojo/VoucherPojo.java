/*
 * Holds one voucher: portfolio, accounting date, voucher number, source business code, accounting
 * type and its list of entry records. The no-arg constructor starts with an empty ArrayList of
 * records. The full constructor and setRecords instead keep whatever list the caller passes, which
 * may be null.
 */
package com.brabelor.dayf.act.voucher.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 凭证：组合、核算日期、凭证号、业务代码、核算类型与各分录
 */
public class VoucherPojo {

	/** 组合代码 */
	private String port;

	/** 核算日期 */
	private Date accDate;

	/** 凭证号 */
	private int voucherNum;

	/** 凭证来源：业务代码（交易方式） */
	private String voucherSrc;

	/** 核算类型 */
	private String actType;

	/** 分录 */
	private List<RecordPojo> records = new ArrayList<RecordPojo>();

	public VoucherPojo() {
		super();
	}

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param voucherNum 凭证号
	 * @param voucherSrc 凭证来源（业务代码）
	 * @param actType 核算类型
	 * @param records 分录
	 */
	public VoucherPojo(String port, Date accDate, int voucherNum, String voucherSrc, String actType, List<RecordPojo> records) {
		super();
		this.port = port;
		this.accDate = accDate;
		this.voucherNum = voucherNum;
		this.voucherSrc = voucherSrc;
		this.actType = actType;
		// The caller's list is stored as-is, not copied. Later changes the caller makes to that
		// list show up in this voucher, and passing null leaves getRecords returning null.
		this.records = records;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	public int getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(int voucherNum) {
		this.voucherNum = voucherNum;
	}

	public String getVoucherSrc() {
		return voucherSrc;
	}

	public void setVoucherSrc(String voucherSrc) {
		this.voucherSrc = voucherSrc;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public List<RecordPojo> getRecords() {
		// Returns the live list, so adding to the result adds entries to this voucher.
		return records;
	}

	public void setRecords(List<RecordPojo> records) {
		this.records = records;
	}
}
