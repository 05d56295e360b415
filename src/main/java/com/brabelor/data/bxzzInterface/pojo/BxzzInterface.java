/*
 * Holds one row of journal interface data as plain getter/setter pairs with no validation or
 * conversion. Text columns are Strings that start as "". Dates are java.util.Date and amounts are
 * BigDecimal, and both stay null until set. ATTRIBUTE3 is the one column reachable under two
 * property names, c_ATTRIBUTE3 and d_ATTRIBUTE3, which share a single String field, so writing
 * either one replaces the other.
 */
package com.brabelor.data.bxzzInterface.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 报销作账接口（CUX/CGL_INVESTMENT_INTERFACE）的一行凭证数据。
 * 属性名同 BxzzColumNameCUX 的常量：c_ 为文本，d_ 为日期，n_ 为数值。
 */
public class BxzzInterface extends AuditableParamPojo {

	/**
	 * An explicit value stops the JVM from deriving one from the class shape, so adding or
	 * removing properties does not on its own make older serialized rows unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** SET_OF_BOOKS_ID */
	private String c_SET_OF_BOOKS_ID = "";
	/** ACCOUNTING_DATE */
	private Date d_ACCOUNTING_DATE;
	/** CURRENCY_CODE */
	private String c_CURRENCY_CODE = "";
	/** DATE_CREATED */
	private Date d_DATE_CREATED;
	/** CREATED_BY */
	private String c_CREATED_BY = "";
	/** ACTUAL_FLAG */
	private String c_ACTUAL_FLAG = "";
	/** USER_JE_CATEGORY_NAME */
	private String c_USER_JE_CATEGORY_NAME = "";
	/** USER_JE_SOURCE_NAME */
	private String c_USER_JE_SOURCE_NAME = "";
	/** USER_CURRENCY_CONVERSION_TYPE */
	private String c_USER_CURRENCY_CONVERSION_TYPE = "";
	/** CURRENCY_CONVERSION_DATE */
	private Date d_CURRENCY_CONVERSION_DATE;
	/** CURRENCY_CONVERSION_RATE */
	private BigDecimal n_CURRENCY_CONVERSION_RATE;
	/** SEGMENT1 */
	private String c_SEGMENT1 = "";
	/** SEGMENT2 */
	private String c_SEGMENT2 = "";
	/** SEGMENT3 */
	private String c_SEGMENT3 = "";
	/** SEGMENT4 */
	private String c_SEGMENT4 = "";
	/** SEGMENT5 */
	private String c_SEGMENT5 = "";
	/** SEGMENT6 */
	private String c_SEGMENT6 = "";
	/** SEGMENT7 */
	private String c_SEGMENT7 = "";
	/** SEGMENT8 */
	private String c_SEGMENT8 = "";
	/** SEGMENT9 */
	private String c_SEGMENT9 = "";
	/** SEGMENT10 */
	private String c_SEGMENT10 = "";
	/** ENTERED_DR */
	private BigDecimal n_ENTERED_DR;
	/** ENTERED_CR */
	private BigDecimal n_ENTERED_CR;
	/** ACCOUNTED_DR */
	private BigDecimal n_ACCOUNTED_DR;
	/** ACCOUNTED_CR */
	private BigDecimal n_ACCOUNTED_CR;
	/** REFERENCE1 */
	private String c_REFERENCE1 = "";
	/** REFERENCE4 */
	private String c_REFERENCE4 = "";
	/** REFERENCE5 */
	private String c_REFERENCE5 = "";
	/** REFERENCE6 */
	private String c_REFERENCE6 = "";
	/** REFERENCE7 */
	private String c_REFERENCE7 = "";
	/** REFERENCE10 */
	private String c_REFERENCE10 = "";
	/** ATTRIBUTE1 */
	private String c_ATTRIBUTE1 = "";
	/** ATTRIBUTE2 */
	private String c_ATTRIBUTE2 = "";
	/** ATTRIBUTE3：日期，按 yyyy-MM-dd 文本存放 */
	private String c_ATTRIBUTE3 = "";
	/** ATTRIBUTE4 */
	private String c_ATTRIBUTE4 = "";
	/** ATTRIBUTE5 */
	private String c_ATTRIBUTE5 = "";
	/** ATTRIBUTE6 */
	private String c_ATTRIBUTE6 = "";
	/** ATTRIBUTE7 */
	private String c_ATTRIBUTE7 = "";
	/** ATTRIBUTE8 */
	private String c_ATTRIBUTE8 = "";
	/** ATTRIBUTE9 */
	private String c_ATTRIBUTE9 = "";
	/** ATTRIBUTE10 */
	private String c_ATTRIBUTE10 = "";
	/** ATTRIBUTE11 */
	private String c_ATTRIBUTE11 = "";
	/** ATTRIBUTE12 */
	private String c_ATTRIBUTE12 = "";
	/** ATTRIBUTE13 */
	private String c_ATTRIBUTE13 = "";
	/** ATTRIBUTE14 */
	private String c_ATTRIBUTE14 = "";
	/** ATTRIBUTE15 */
	private String c_ATTRIBUTE15 = "";
	/** ATTRIBUTE16 */
	private String c_ATTRIBUTE16 = "";
	/** ATTRIBUTE17 */
	private String c_ATTRIBUTE17 = "";
	/** ATTRIBUTE18 */
	private String c_ATTRIBUTE18 = "";
	/** ATTRIBUTE19 */
	private String c_ATTRIBUTE19 = "";
	/** ATTRIBUTE20 */
	private String c_ATTRIBUTE20 = "";
	/** STATUS */
	private String c_STATUS = "";
	/** ERROR_MESSAGE */
	private String c_ERROR_MESSAGE = "";
	/** GROUP_ID */
	private String c_GROUP_ID = "";
	/** REFERENCE2 */
	private String c_REFERENCE2 = "";
	/** JSZ_BATCH_ID */
	private String c_JSZ_BATCH_ID = "";
	/** JSZ_RVRSD_BATCH_ID */
	private String c_JSZ_RVRSD_BATCH_ID = "";
	/** RVRS_BATCH */
	private String c_RVRS_BATCH = "";
	/** JSZ_SET_ID */
	private String c_JSZ_SET_ID = "";

	/**
	 * Text getters return "" on a fresh object; they return null only after a setter has been
	 * passed null.
	 */
	public String getC_SET_OF_BOOKS_ID() {
		return c_SET_OF_BOOKS_ID;
	}

	/**
	 * Stores the argument as given, without trimming, case change or length check.
	 */
	public void setC_SET_OF_BOOKS_ID(String c_SET_OF_BOOKS_ID) {
		this.c_SET_OF_BOOKS_ID = c_SET_OF_BOOKS_ID;
	}

	/**
	 * Null on a fresh object. Returns the held Date instance itself, so changing the returned Date
	 * changes this row.
	 */
	public Date getD_ACCOUNTING_DATE() {
		return d_ACCOUNTING_DATE;
	}

	/**
	 * Keeps the caller's Date instance without copying it, so later changes the caller makes to
	 * that Date show up here.
	 */
	public void setD_ACCOUNTING_DATE(Date d_ACCOUNTING_DATE) {
		this.d_ACCOUNTING_DATE = d_ACCOUNTING_DATE;
	}

	public String getC_CURRENCY_CODE() {
		return c_CURRENCY_CODE;
	}

	public void setC_CURRENCY_CODE(String c_CURRENCY_CODE) {
		this.c_CURRENCY_CODE = c_CURRENCY_CODE;
	}

	/**
	 * Nothing in this class fills the creation date; it stays null until a caller sets it.
	 */
	public Date getD_DATE_CREATED() {
		return d_DATE_CREATED;
	}

	public void setD_DATE_CREATED(Date d_DATE_CREATED) {
		this.d_DATE_CREATED = d_DATE_CREATED;
	}

	public String getC_CREATED_BY() {
		return c_CREATED_BY;
	}

	public void setC_CREATED_BY(String c_CREATED_BY) {
		this.c_CREATED_BY = c_CREATED_BY;
	}

	public String getC_ACTUAL_FLAG() {
		return c_ACTUAL_FLAG;
	}

	public void setC_ACTUAL_FLAG(String c_ACTUAL_FLAG) {
		this.c_ACTUAL_FLAG = c_ACTUAL_FLAG;
	}

	public String getC_USER_JE_CATEGORY_NAME() {
		return c_USER_JE_CATEGORY_NAME;
	}

	public void setC_USER_JE_CATEGORY_NAME(String c_USER_JE_CATEGORY_NAME) {
		this.c_USER_JE_CATEGORY_NAME = c_USER_JE_CATEGORY_NAME;
	}

	public String getC_USER_JE_SOURCE_NAME() {
		return c_USER_JE_SOURCE_NAME;
	}

	public void setC_USER_JE_SOURCE_NAME(String c_USER_JE_SOURCE_NAME) {
		this.c_USER_JE_SOURCE_NAME = c_USER_JE_SOURCE_NAME;
	}

	public String getC_USER_CURRENCY_CONVERSION_TYPE() {
		return c_USER_CURRENCY_CONVERSION_TYPE;
	}

	public void setC_USER_CURRENCY_CONVERSION_TYPE(String c_USER_CURRENCY_CONVERSION_TYPE) {
		this.c_USER_CURRENCY_CONVERSION_TYPE = c_USER_CURRENCY_CONVERSION_TYPE;
	}

	public Date getD_CURRENCY_CONVERSION_DATE() {
		return d_CURRENCY_CONVERSION_DATE;
	}

	/**
	 * Independent of the accounting date; no rule here ties the two dates together.
	 */
	public void setD_CURRENCY_CONVERSION_DATE(Date d_CURRENCY_CONVERSION_DATE) {
		this.d_CURRENCY_CONVERSION_DATE = d_CURRENCY_CONVERSION_DATE;
	}

	/**
	 * Null until set, so arithmetic on the result must check for null first; BigDecimal is
	 * immutable, so sharing the instance is harmless.
	 */
	public BigDecimal getN_CURRENCY_CONVERSION_RATE() {
		return n_CURRENCY_CONVERSION_RATE;
	}

	/**
	 * Keeps the scale as passed: 7.1 and 7.10 compare equal with compareTo but not with equals.
	 */
	public void setN_CURRENCY_CONVERSION_RATE(BigDecimal n_CURRENCY_CONVERSION_RATE) {
		this.n_CURRENCY_CONVERSION_RATE = n_CURRENCY_CONVERSION_RATE;
	}

	/**
	 * The ten segment properties are independent Strings; nothing here links one segment to
	 * another or checks it against a chart of accounts.
	 */
	public String getC_SEGMENT1() {
		return c_SEGMENT1;
	}

	public void setC_SEGMENT1(String c_SEGMENT1) {
		this.c_SEGMENT1 = c_SEGMENT1;
	}

	public String getC_SEGMENT2() {
		return c_SEGMENT2;
	}

	public void setC_SEGMENT2(String c_SEGMENT2) {
		this.c_SEGMENT2 = c_SEGMENT2;
	}

	public String getC_SEGMENT3() {
		return c_SEGMENT3;
	}

	public void setC_SEGMENT3(String c_SEGMENT3) {
		this.c_SEGMENT3 = c_SEGMENT3;
	}

	public String getC_SEGMENT4() {
		return c_SEGMENT4;
	}

	public void setC_SEGMENT4(String c_SEGMENT4) {
		this.c_SEGMENT4 = c_SEGMENT4;
	}

	public String getC_SEGMENT5() {
		return c_SEGMENT5;
	}

	public void setC_SEGMENT5(String c_SEGMENT5) {
		this.c_SEGMENT5 = c_SEGMENT5;
	}

	public String getC_SEGMENT6() {
		return c_SEGMENT6;
	}

	public void setC_SEGMENT6(String c_SEGMENT6) {
		this.c_SEGMENT6 = c_SEGMENT6;
	}

	public String getC_SEGMENT7() {
		return c_SEGMENT7;
	}

	public void setC_SEGMENT7(String c_SEGMENT7) {
		this.c_SEGMENT7 = c_SEGMENT7;
	}

	public String getC_SEGMENT8() {
		return c_SEGMENT8;
	}

	public void setC_SEGMENT8(String c_SEGMENT8) {
		this.c_SEGMENT8 = c_SEGMENT8;
	}

	public String getC_SEGMENT9() {
		return c_SEGMENT9;
	}

	public void setC_SEGMENT9(String c_SEGMENT9) {
		this.c_SEGMENT9 = c_SEGMENT9;
	}

	public String getC_SEGMENT10() {
		return c_SEGMENT10;
	}

	public void setC_SEGMENT10(String c_SEGMENT10) {
		this.c_SEGMENT10 = c_SEGMENT10;
	}

	/**
	 * An unset amount is null, not BigDecimal.ZERO, so passing it straight to add() throws
	 * NullPointerException.
	 */
	public BigDecimal getN_ENTERED_DR() {
		return n_ENTERED_DR;
	}

	/**
	 * Debit and credit are stored separately; the class does not require that only one of the pair
	 * is set.
	 */
	public void setN_ENTERED_DR(BigDecimal n_ENTERED_DR) {
		this.n_ENTERED_DR = n_ENTERED_DR;
	}

	public BigDecimal getN_ENTERED_CR() {
		return n_ENTERED_CR;
	}

	public void setN_ENTERED_CR(BigDecimal n_ENTERED_CR) {
		this.n_ENTERED_CR = n_ENTERED_CR;
	}

	/**
	 * Accounted amounts are kept apart from entered amounts; any conversion through the rate above
	 * must be done by the code that fills the row.
	 */
	public BigDecimal getN_ACCOUNTED_DR() {
		return n_ACCOUNTED_DR;
	}

	public void setN_ACCOUNTED_DR(BigDecimal n_ACCOUNTED_DR) {
		this.n_ACCOUNTED_DR = n_ACCOUNTED_DR;
	}

	public BigDecimal getN_ACCOUNTED_CR() {
		return n_ACCOUNTED_CR;
	}

	public void setN_ACCOUNTED_CR(BigDecimal n_ACCOUNTED_CR) {
		this.n_ACCOUNTED_CR = n_ACCOUNTED_CR;
	}

	/**
	 * The reference properties are separate Strings; setting one leaves the others untouched.
	 */
	public String getC_REFERENCE1() {
		return c_REFERENCE1;
	}

	public void setC_REFERENCE1(String c_REFERENCE1) {
		this.c_REFERENCE1 = c_REFERENCE1;
	}

	public String getC_REFERENCE4() {
		return c_REFERENCE4;
	}

	public void setC_REFERENCE4(String c_REFERENCE4) {
		this.c_REFERENCE4 = c_REFERENCE4;
	}

	public String getC_REFERENCE5() {
		return c_REFERENCE5;
	}

	public void setC_REFERENCE5(String c_REFERENCE5) {
		this.c_REFERENCE5 = c_REFERENCE5;
	}

	public String getC_REFERENCE6() {
		return c_REFERENCE6;
	}

	public void setC_REFERENCE6(String c_REFERENCE6) {
		this.c_REFERENCE6 = c_REFERENCE6;
	}

	public String getC_REFERENCE7() {
		return c_REFERENCE7;
	}

	public void setC_REFERENCE7(String c_REFERENCE7) {
		this.c_REFERENCE7 = c_REFERENCE7;
	}

	public String getC_REFERENCE10() {
		return c_REFERENCE10;
	}

	public void setC_REFERENCE10(String c_REFERENCE10) {
		this.c_REFERENCE10 = c_REFERENCE10;
	}

	public String getC_ATTRIBUTE1() {
		return c_ATTRIBUTE1;
	}

	public void setC_ATTRIBUTE1(String c_ATTRIBUTE1) {
		this.c_ATTRIBUTE1 = c_ATTRIBUTE1;
	}

	public String getC_ATTRIBUTE2() {
		return c_ATTRIBUTE2;
	}

	public void setC_ATTRIBUTE2(String c_ATTRIBUTE2) {
		this.c_ATTRIBUTE2 = c_ATTRIBUTE2;
	}

	/**
	 * Reads the same field as getD_ATTRIBUTE3, and the value stays text with no parsing into a
	 * Date.
	 */
	public String getC_ATTRIBUTE3() {
		return c_ATTRIBUTE3;
	}

	/**
	 * Overwrites whatever setD_ATTRIBUTE3 stored earlier, since both write c_ATTRIBUTE3; the last
	 * write wins.
	 */
	public void setC_ATTRIBUTE3(String c_ATTRIBUTE3) {
		this.c_ATTRIBUTE3 = c_ATTRIBUTE3;
	}

	/**
	 * 列 ATTRIBUTE3 在列名枚举中为 d_ATTRIBUTE3：读表时经此属性取值，存于 c_ATTRIBUTE3
	 */
	public String getD_ATTRIBUTE3() {
		return c_ATTRIBUTE3;
	}

	/**
	 * Writes c_ATTRIBUTE3, so after setD_ATTRIBUTE3(x) both getC_ATTRIBUTE3() and
	 * getD_ATTRIBUTE3() return x.
	 */
	public void setD_ATTRIBUTE3(String d_ATTRIBUTE3) {
		this.c_ATTRIBUTE3 = d_ATTRIBUTE3;
	}

	public String getC_ATTRIBUTE4() {
		return c_ATTRIBUTE4;
	}

	public void setC_ATTRIBUTE4(String c_ATTRIBUTE4) {
		this.c_ATTRIBUTE4 = c_ATTRIBUTE4;
	}

	public String getC_ATTRIBUTE5() {
		return c_ATTRIBUTE5;
	}

	public void setC_ATTRIBUTE5(String c_ATTRIBUTE5) {
		this.c_ATTRIBUTE5 = c_ATTRIBUTE5;
	}

	public String getC_ATTRIBUTE6() {
		return c_ATTRIBUTE6;
	}

	public void setC_ATTRIBUTE6(String c_ATTRIBUTE6) {
		this.c_ATTRIBUTE6 = c_ATTRIBUTE6;
	}

	public String getC_ATTRIBUTE7() {
		return c_ATTRIBUTE7;
	}

	public void setC_ATTRIBUTE7(String c_ATTRIBUTE7) {
		this.c_ATTRIBUTE7 = c_ATTRIBUTE7;
	}

	public String getC_ATTRIBUTE8() {
		return c_ATTRIBUTE8;
	}

	public void setC_ATTRIBUTE8(String c_ATTRIBUTE8) {
		this.c_ATTRIBUTE8 = c_ATTRIBUTE8;
	}

	public String getC_ATTRIBUTE9() {
		return c_ATTRIBUTE9;
	}

	public void setC_ATTRIBUTE9(String c_ATTRIBUTE9) {
		this.c_ATTRIBUTE9 = c_ATTRIBUTE9;
	}

	public String getC_ATTRIBUTE10() {
		return c_ATTRIBUTE10;
	}

	public void setC_ATTRIBUTE10(String c_ATTRIBUTE10) {
		this.c_ATTRIBUTE10 = c_ATTRIBUTE10;
	}

	public String getC_ATTRIBUTE11() {
		return c_ATTRIBUTE11;
	}

	public void setC_ATTRIBUTE11(String c_ATTRIBUTE11) {
		this.c_ATTRIBUTE11 = c_ATTRIBUTE11;
	}

	public String getC_ATTRIBUTE12() {
		return c_ATTRIBUTE12;
	}

	public void setC_ATTRIBUTE12(String c_ATTRIBUTE12) {
		this.c_ATTRIBUTE12 = c_ATTRIBUTE12;
	}

	public String getC_ATTRIBUTE13() {
		return c_ATTRIBUTE13;
	}

	public void setC_ATTRIBUTE13(String c_ATTRIBUTE13) {
		this.c_ATTRIBUTE13 = c_ATTRIBUTE13;
	}

	public String getC_ATTRIBUTE14() {
		return c_ATTRIBUTE14;
	}

	public void setC_ATTRIBUTE14(String c_ATTRIBUTE14) {
		this.c_ATTRIBUTE14 = c_ATTRIBUTE14;
	}

	public String getC_ATTRIBUTE15() {
		return c_ATTRIBUTE15;
	}

	public void setC_ATTRIBUTE15(String c_ATTRIBUTE15) {
		this.c_ATTRIBUTE15 = c_ATTRIBUTE15;
	}

	public String getC_ATTRIBUTE16() {
		return c_ATTRIBUTE16;
	}

	public void setC_ATTRIBUTE16(String c_ATTRIBUTE16) {
		this.c_ATTRIBUTE16 = c_ATTRIBUTE16;
	}

	public String getC_ATTRIBUTE17() {
		return c_ATTRIBUTE17;
	}

	public void setC_ATTRIBUTE17(String c_ATTRIBUTE17) {
		this.c_ATTRIBUTE17 = c_ATTRIBUTE17;
	}

	public String getC_ATTRIBUTE18() {
		return c_ATTRIBUTE18;
	}

	public void setC_ATTRIBUTE18(String c_ATTRIBUTE18) {
		this.c_ATTRIBUTE18 = c_ATTRIBUTE18;
	}

	public String getC_ATTRIBUTE19() {
		return c_ATTRIBUTE19;
	}

	public void setC_ATTRIBUTE19(String c_ATTRIBUTE19) {
		this.c_ATTRIBUTE19 = c_ATTRIBUTE19;
	}

	public String getC_ATTRIBUTE20() {
		return c_ATTRIBUTE20;
	}

	public void setC_ATTRIBUTE20(String c_ATTRIBUTE20) {
		this.c_ATTRIBUTE20 = c_ATTRIBUTE20;
	}

	/**
	 * Plain text; no set of allowed status values is checked here.
	 */
	public String getC_STATUS() {
		return c_STATUS;
	}

	public void setC_STATUS(String c_STATUS) {
		this.c_STATUS = c_STATUS;
	}

	/**
	 * Stores the message whole, with no truncation to a column length.
	 */
	public String getC_ERROR_MESSAGE() {
		return c_ERROR_MESSAGE;
	}

	public void setC_ERROR_MESSAGE(String c_ERROR_MESSAGE) {
		this.c_ERROR_MESSAGE = c_ERROR_MESSAGE;
	}

	/**
	 * The group id is kept as text, not a number, so numeric-looking ids compare as strings.
	 */
	public String getC_GROUP_ID() {
		return c_GROUP_ID;
	}

	public void setC_GROUP_ID(String c_GROUP_ID) {
		this.c_GROUP_ID = c_GROUP_ID;
	}

	public String getC_REFERENCE2() {
		return c_REFERENCE2;
	}

	public void setC_REFERENCE2(String c_REFERENCE2) {
		this.c_REFERENCE2 = c_REFERENCE2;
	}

	/**
	 * The batch ids and the reverse-batch marker are independent Strings; setting one does not
	 * update the others.
	 */
	public String getC_JSZ_BATCH_ID() {
		return c_JSZ_BATCH_ID;
	}

	public void setC_JSZ_BATCH_ID(String c_JSZ_BATCH_ID) {
		this.c_JSZ_BATCH_ID = c_JSZ_BATCH_ID;
	}

	public String getC_JSZ_RVRSD_BATCH_ID() {
		return c_JSZ_RVRSD_BATCH_ID;
	}

	public void setC_JSZ_RVRSD_BATCH_ID(String c_JSZ_RVRSD_BATCH_ID) {
		this.c_JSZ_RVRSD_BATCH_ID = c_JSZ_RVRSD_BATCH_ID;
	}

	public String getC_RVRS_BATCH() {
		return c_RVRS_BATCH;
	}

	public void setC_RVRS_BATCH(String c_RVRS_BATCH) {
		this.c_RVRS_BATCH = c_RVRS_BATCH;
	}

	public String getC_JSZ_SET_ID() {
		return c_JSZ_SET_ID;
	}

	public void setC_JSZ_SET_ID(String c_JSZ_SET_ID) {
		this.c_JSZ_SET_ID = c_JSZ_SET_ID;
	}
}
