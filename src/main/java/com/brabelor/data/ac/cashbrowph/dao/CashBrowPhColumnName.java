/*
 * Maps each CashBrowPh property name to its column, and toString returns that column. Constants
 * are found by property name, so each must be spelled exactly like its property. The sixty-five
 * CashBrowPh fields appear first, in the pojo's field order, and are followed by properties that
 * CashBrowPh itself does not declare.
 */
package com.brabelor.data.ac.cashbrowph.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum CashBrowPhColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	/**
	 * d_DATE is the only pojo property whose column is not its own name upper-cased: it is stored
	 * as D_CASH_DATE.
	 */
	d_DATE("D_CASH_DATE"),
	n_CNSGK("N_CNSGK"),
	n_DVPGCJE("N_DVPGCJE"),
	n_GGTQSK("N_GGTQSK"),
	n_HRKYTC("N_HRKYTC"),
	n_HSDJK("N_HSDJK"),
	n_JJZCJZ("N_JJZCJZ"),
	n_JSBZJDZ("N_JSBZJDZ"),
	n_JSGSHJE("N_JSGSHJE"),
	n_JYSHGRQ("N_JYSHGRQ"),
	n_JYSHGRZ("N_JYSHGRZ"),
	n_JYSHGRZDQHK("N_JYSHGRZDQHK"),
	n_JYSSHCCZJ("N_JYSSHCCZJ"),
	n_JYSZQPXJDF("N_JYSZQPXJDF"),
	n_LXGXSRD("N_LXGXSRD"),
	n_MMETFQSQ("N_MMETFQSQ"),
	n_MMZQQSK("N_MMZQQSK"),
	n_MRKYTC("N_MRKYTC"),
	n_MRYXJZQ("N_MRYXJZQ"),
	n_QSBFJ("N_QSBFJ"),
	n_QSBFJDVP("N_QSBFJDVP"),
	n_SBDHLX("N_SBDHLX"),
	n_SGK("N_SGK"),
	n_SGXGJK("N_SGXGJK"),
	n_SGXZJK("N_SGXZJK"),
	n_SHK("N_SHK"),
	n_SJKYTC("N_SJKYTC"),
	n_T1RHKYKKZC("N_T1RHKYKKZC"),
	n_TDMDZHGFK("N_TDMDZHGFK"),
	n_TDMDZHGHK("N_TDMDZHGHK"),
	n_WSXGSGZJFH("N_WSXGSGZJFH"),
	n_WSXZSGZJFH("N_WSXZSGZJFH"),
	n_WXXGFH("N_WXXGFH"),
	n_WXXZFH("N_WXXZFH"),
	n_XJCE("N_XJCE"),
	n_XJTBK("N_XJTBK"),
	n_XJTDTBK("N_XJTDTBK"),
	n_YHJZQMC("N_YHJZQMC"),
	n_YHJZQPXJDF("N_YHJZQPXJDF"),
	/**
	 * The underscore before TYCD belongs to the property name, so it stays in the constant and in
	 * the column.
	 */
	n_YHJZQPXJDF_TYCD("N_YHJZQPXJDF_TYCD"),
	n_YXCK("N_YXCK"),
	n_YXCKYWDQHKJE("N_YXCKYWDQHKJE"),
	n_YXCKYWJE("N_YXCKYWJE"),
	n_YXCKYWZQHKJE("N_YXCKYWZQHKJE"),
	n_YXJSHCCZJ("N_YXJSHCCZJ"),
	n_YXTYHGRQ("N_YXTYHGRQ"),
	n_YXTYHGRZ("N_YXTYHGRZ"),
	n_YXTYHGRZDQHK("N_YXTYHGRZDQHK"),
	n_YXTYJKNLJKMCZQ("N_YXTYJKNLJKMCZQ"),
	n_ZCJE("N_ZCJE"),
	n_ZDJSBFJJJZCE("N_ZDJSBFJJJZCE"),
	n_ZDKYJE("N_ZDKYJE"),
	n_ZFLF("N_ZFLF"),
	n_ZFYJ("N_ZFYJ"),
	n_ZFZZS("N_ZFZZS"),
	n_ZJLCXJ("N_ZJLCXJ"),
	n_ZJLLJE("N_ZJLLJE"),
	n_ZJLRXJ("N_ZJLRXJ"),
	n_ZJYQ("N_ZJYQ"),
	n_ZJZT("N_ZJZT"),
	n_ZQFXK("N_ZQFXK"),
	n_ZRJE("N_ZRJE"),
	n_ZZKYZJXJ("N_ZZKYZJXJ"),
	n_CZNLXJ("N_CZNLXJ"),
	/**
	 * The properties from here on are not fields of CashBrowPh; each maps to a record-keeping
	 * column.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * An empty value marks a property with no column, and toString then returns that empty string.
	 */
	startUseDate(""),
	endUseDate("");

	/**
	 * Set only by the constructor.
	 */
	private String value;

	CashBrowPhColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
