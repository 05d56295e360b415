/*
 * Carries one portfolio's figures for one day: the portfolio code, the date and sixty-three N_
 * values, all kept as strings that start empty. Each field has a CashBrowPhColumnName constant of
 * the same name that gives its column, so this pojo and that enum must change together. The
 * accessors store and return values unchanged, with no parsing, rounding or null check.
 */
package com.brabelor.data.ac.cashbrowph.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 现金头寸预测: the cash figures of one portfolio on one day.
 */
public class CashBrowPh extends AuditableParamPojo {

	/**
	 * Fixed serial version; if it changes, instances serialized under the old value no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored in C_PORT_CODE according to CashBrowPhColumnName; the default is the empty string, so
	 * an unset code is "" rather than null.
	 */
	private String c_PORT_CODE = "";
	/**
	 * Maps to D_CASH_DATE, not D_DATE; it is held as text, so its format is whatever the setter
	 * was given.
	 */
	private String d_DATE = "";
	/**
	 * From here through n_CZNLXJ, each field maps to the N_ column named after it; the values are
	 * text, so callers parse them and must treat "" as unset rather than as zero.
	 */
	private String n_CNSGK = "";
	private String n_DVPGCJE = "";
	private String n_GGTQSK = "";
	private String n_HRKYTC = "";
	private String n_HSDJK = "";
	private String n_JJZCJZ = "";
	private String n_JSBZJDZ = "";
	private String n_JSGSHJE = "";
	private String n_JYSHGRQ = "";
	private String n_JYSHGRZ = "";
	private String n_JYSHGRZDQHK = "";
	private String n_JYSSHCCZJ = "";
	private String n_JYSZQPXJDF = "";
	private String n_LXGXSRD = "";
	private String n_MMETFQSQ = "";
	private String n_MMZQQSK = "";
	private String n_MRKYTC = "";
	private String n_MRYXJZQ = "";
	private String n_QSBFJ = "";
	private String n_QSBFJDVP = "";
	private String n_SBDHLX = "";
	private String n_SGK = "";
	private String n_SGXGJK = "";
	private String n_SGXZJK = "";
	private String n_SHK = "";
	private String n_SJKYTC = "";
	private String n_T1RHKYKKZC = "";
	private String n_TDMDZHGFK = "";
	private String n_TDMDZHGHK = "";
	private String n_WSXGSGZJFH = "";
	private String n_WSXZSGZJFH = "";
	private String n_WXXGFH = "";
	private String n_WXXZFH = "";
	private String n_XJCE = "";
	private String n_XJTBK = "";
	private String n_XJTDTBK = "";
	private String n_YHJZQMC = "";
	private String n_YHJZQPXJDF = "";
	/**
	 * Keeps the underscore before TYCD in the field, the accessors and the enum constant alike.
	 */
	private String n_YHJZQPXJDF_TYCD = "";
	private String n_YXCK = "";
	private String n_YXCKYWDQHKJE = "";
	private String n_YXCKYWJE = "";
	private String n_YXCKYWZQHKJE = "";
	private String n_YXJSHCCZJ = "";
	private String n_YXTYHGRQ = "";
	private String n_YXTYHGRZ = "";
	private String n_YXTYHGRZDQHK = "";
	private String n_YXTYJKNLJKMCZQ = "";
	private String n_ZCJE = "";
	private String n_ZDJSBFJJJZCE = "";
	private String n_ZDKYJE = "";
	private String n_ZFLF = "";
	private String n_ZFYJ = "";
	private String n_ZFZZS = "";
	private String n_ZJLCXJ = "";
	private String n_ZJLLJE = "";
	private String n_ZJLRXJ = "";
	private String n_ZJYQ = "";
	private String n_ZJZT = "";
	private String n_ZQFXK = "";
	private String n_ZRJE = "";
	private String n_ZZKYZJXJ = "";
	/**
	 * Declared last, after the Z fields, and listed in the same place in CashBrowPhColumnName.
	 */
	private String n_CZNLXJ = "";

	/**
	 * Under JavaBean naming this pair defines the property c_PORT_CODE, because decapitalizing
	 * C_PORT_CODE lowers only the first letter; renaming the accessors changes the property name
	 * and breaks its CashBrowPhColumnName match.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Stores the argument as given, null included, so a later get can return null despite the
	 * empty default.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the date text exactly as it was set; no date parsing happens here.
	 */
	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}

	/**
	 * Each N_ getter below returns the stored text, which is "" until its setter is called.
	 */
	public String getN_CNSGK() {
		return n_CNSGK;
	}

	/**
	 * Each N_ setter below overwrites the field without any check, so text that is not numeric is
	 * accepted here.
	 */
	public void setN_CNSGK(String n_CNSGK) {
		this.n_CNSGK = n_CNSGK;
	}

	public String getN_DVPGCJE() {
		return n_DVPGCJE;
	}

	public void setN_DVPGCJE(String n_DVPGCJE) {
		this.n_DVPGCJE = n_DVPGCJE;
	}

	public String getN_GGTQSK() {
		return n_GGTQSK;
	}

	public void setN_GGTQSK(String n_GGTQSK) {
		this.n_GGTQSK = n_GGTQSK;
	}

	public String getN_HRKYTC() {
		return n_HRKYTC;
	}

	public void setN_HRKYTC(String n_HRKYTC) {
		this.n_HRKYTC = n_HRKYTC;
	}

	public String getN_HSDJK() {
		return n_HSDJK;
	}

	public void setN_HSDJK(String n_HSDJK) {
		this.n_HSDJK = n_HSDJK;
	}

	public String getN_JJZCJZ() {
		return n_JJZCJZ;
	}

	public void setN_JJZCJZ(String n_JJZCJZ) {
		this.n_JJZCJZ = n_JJZCJZ;
	}

	public String getN_JSBZJDZ() {
		return n_JSBZJDZ;
	}

	public void setN_JSBZJDZ(String n_JSBZJDZ) {
		this.n_JSBZJDZ = n_JSBZJDZ;
	}

	public String getN_JSGSHJE() {
		return n_JSGSHJE;
	}

	public void setN_JSGSHJE(String n_JSGSHJE) {
		this.n_JSGSHJE = n_JSGSHJE;
	}

	public String getN_JYSHGRQ() {
		return n_JYSHGRQ;
	}

	public void setN_JYSHGRQ(String n_JYSHGRQ) {
		this.n_JYSHGRQ = n_JYSHGRQ;
	}

	public String getN_JYSHGRZ() {
		return n_JYSHGRZ;
	}

	public void setN_JYSHGRZ(String n_JYSHGRZ) {
		this.n_JYSHGRZ = n_JYSHGRZ;
	}

	public String getN_JYSHGRZDQHK() {
		return n_JYSHGRZDQHK;
	}

	public void setN_JYSHGRZDQHK(String n_JYSHGRZDQHK) {
		this.n_JYSHGRZDQHK = n_JYSHGRZDQHK;
	}

	public String getN_JYSSHCCZJ() {
		return n_JYSSHCCZJ;
	}

	public void setN_JYSSHCCZJ(String n_JYSSHCCZJ) {
		this.n_JYSSHCCZJ = n_JYSSHCCZJ;
	}

	public String getN_JYSZQPXJDF() {
		return n_JYSZQPXJDF;
	}

	public void setN_JYSZQPXJDF(String n_JYSZQPXJDF) {
		this.n_JYSZQPXJDF = n_JYSZQPXJDF;
	}

	public String getN_LXGXSRD() {
		return n_LXGXSRD;
	}

	public void setN_LXGXSRD(String n_LXGXSRD) {
		this.n_LXGXSRD = n_LXGXSRD;
	}

	public String getN_MMETFQSQ() {
		return n_MMETFQSQ;
	}

	public void setN_MMETFQSQ(String n_MMETFQSQ) {
		this.n_MMETFQSQ = n_MMETFQSQ;
	}

	public String getN_MMZQQSK() {
		return n_MMZQQSK;
	}

	public void setN_MMZQQSK(String n_MMZQQSK) {
		this.n_MMZQQSK = n_MMZQQSK;
	}

	public String getN_MRKYTC() {
		return n_MRKYTC;
	}

	public void setN_MRKYTC(String n_MRKYTC) {
		this.n_MRKYTC = n_MRKYTC;
	}

	public String getN_MRYXJZQ() {
		return n_MRYXJZQ;
	}

	public void setN_MRYXJZQ(String n_MRYXJZQ) {
		this.n_MRYXJZQ = n_MRYXJZQ;
	}

	public String getN_QSBFJ() {
		return n_QSBFJ;
	}

	public void setN_QSBFJ(String n_QSBFJ) {
		this.n_QSBFJ = n_QSBFJ;
	}

	public String getN_QSBFJDVP() {
		return n_QSBFJDVP;
	}

	public void setN_QSBFJDVP(String n_QSBFJDVP) {
		this.n_QSBFJDVP = n_QSBFJDVP;
	}

	public String getN_SBDHLX() {
		return n_SBDHLX;
	}

	public void setN_SBDHLX(String n_SBDHLX) {
		this.n_SBDHLX = n_SBDHLX;
	}

	public String getN_SGK() {
		return n_SGK;
	}

	public void setN_SGK(String n_SGK) {
		this.n_SGK = n_SGK;
	}

	public String getN_SGXGJK() {
		return n_SGXGJK;
	}

	public void setN_SGXGJK(String n_SGXGJK) {
		this.n_SGXGJK = n_SGXGJK;
	}

	public String getN_SGXZJK() {
		return n_SGXZJK;
	}

	public void setN_SGXZJK(String n_SGXZJK) {
		this.n_SGXZJK = n_SGXZJK;
	}

	public String getN_SHK() {
		return n_SHK;
	}

	public void setN_SHK(String n_SHK) {
		this.n_SHK = n_SHK;
	}

	public String getN_SJKYTC() {
		return n_SJKYTC;
	}

	public void setN_SJKYTC(String n_SJKYTC) {
		this.n_SJKYTC = n_SJKYTC;
	}

	/**
	 * The digit after T stays in the property name; JavaBean decapitalization lowers only the
	 * leading N, giving n_T1RHKYKKZC.
	 */
	public String getN_T1RHKYKKZC() {
		return n_T1RHKYKKZC;
	}

	public void setN_T1RHKYKKZC(String n_T1RHKYKKZC) {
		this.n_T1RHKYKKZC = n_T1RHKYKKZC;
	}

	public String getN_TDMDZHGFK() {
		return n_TDMDZHGFK;
	}

	public void setN_TDMDZHGFK(String n_TDMDZHGFK) {
		this.n_TDMDZHGFK = n_TDMDZHGFK;
	}

	/**
	 * The TDMDZHGFK and TDMDZHGHK pairs differ by one letter, and so do WSXGSGZJFH and WSXZSGZJFH
	 * below; each has its own column, so check which accessor you call.
	 */
	public String getN_TDMDZHGHK() {
		return n_TDMDZHGHK;
	}

	public void setN_TDMDZHGHK(String n_TDMDZHGHK) {
		this.n_TDMDZHGHK = n_TDMDZHGHK;
	}

	public String getN_WSXGSGZJFH() {
		return n_WSXGSGZJFH;
	}

	public void setN_WSXGSGZJFH(String n_WSXGSGZJFH) {
		this.n_WSXGSGZJFH = n_WSXGSGZJFH;
	}

	public String getN_WSXZSGZJFH() {
		return n_WSXZSGZJFH;
	}

	public void setN_WSXZSGZJFH(String n_WSXZSGZJFH) {
		this.n_WSXZSGZJFH = n_WSXZSGZJFH;
	}

	public String getN_WXXGFH() {
		return n_WXXGFH;
	}

	public void setN_WXXGFH(String n_WXXGFH) {
		this.n_WXXGFH = n_WXXGFH;
	}

	public String getN_WXXZFH() {
		return n_WXXZFH;
	}

	public void setN_WXXZFH(String n_WXXZFH) {
		this.n_WXXZFH = n_WXXZFH;
	}

	public String getN_XJCE() {
		return n_XJCE;
	}

	public void setN_XJCE(String n_XJCE) {
		this.n_XJCE = n_XJCE;
	}

	public String getN_XJTBK() {
		return n_XJTBK;
	}

	public void setN_XJTBK(String n_XJTBK) {
		this.n_XJTBK = n_XJTBK;
	}

	public String getN_XJTDTBK() {
		return n_XJTDTBK;
	}

	public void setN_XJTDTBK(String n_XJTDTBK) {
		this.n_XJTDTBK = n_XJTDTBK;
	}

	public String getN_YHJZQMC() {
		return n_YHJZQMC;
	}

	public void setN_YHJZQMC(String n_YHJZQMC) {
		this.n_YHJZQMC = n_YHJZQMC;
	}

	public String getN_YHJZQPXJDF() {
		return n_YHJZQPXJDF;
	}

	public void setN_YHJZQPXJDF(String n_YHJZQPXJDF) {
		this.n_YHJZQPXJDF = n_YHJZQPXJDF;
	}

	/**
	 * Property n_YHJZQPXJDF_TYCD; the suffix keeps it apart from n_YHJZQPXJDF above, which has its
	 * own accessors and column.
	 */
	public String getN_YHJZQPXJDF_TYCD() {
		return n_YHJZQPXJDF_TYCD;
	}

	public void setN_YHJZQPXJDF_TYCD(String n_YHJZQPXJDF_TYCD) {
		this.n_YHJZQPXJDF_TYCD = n_YHJZQPXJDF_TYCD;
	}

	public String getN_YXCK() {
		return n_YXCK;
	}

	public void setN_YXCK(String n_YXCK) {
		this.n_YXCK = n_YXCK;
	}

	public String getN_YXCKYWDQHKJE() {
		return n_YXCKYWDQHKJE;
	}

	public void setN_YXCKYWDQHKJE(String n_YXCKYWDQHKJE) {
		this.n_YXCKYWDQHKJE = n_YXCKYWDQHKJE;
	}

	public String getN_YXCKYWJE() {
		return n_YXCKYWJE;
	}

	public void setN_YXCKYWJE(String n_YXCKYWJE) {
		this.n_YXCKYWJE = n_YXCKYWJE;
	}

	public String getN_YXCKYWZQHKJE() {
		return n_YXCKYWZQHKJE;
	}

	public void setN_YXCKYWZQHKJE(String n_YXCKYWZQHKJE) {
		this.n_YXCKYWZQHKJE = n_YXCKYWZQHKJE;
	}

	public String getN_YXJSHCCZJ() {
		return n_YXJSHCCZJ;
	}

	public void setN_YXJSHCCZJ(String n_YXJSHCCZJ) {
		this.n_YXJSHCCZJ = n_YXJSHCCZJ;
	}

	public String getN_YXTYHGRQ() {
		return n_YXTYHGRQ;
	}

	public void setN_YXTYHGRQ(String n_YXTYHGRQ) {
		this.n_YXTYHGRQ = n_YXTYHGRQ;
	}

	public String getN_YXTYHGRZ() {
		return n_YXTYHGRZ;
	}

	public void setN_YXTYHGRZ(String n_YXTYHGRZ) {
		this.n_YXTYHGRZ = n_YXTYHGRZ;
	}

	public String getN_YXTYHGRZDQHK() {
		return n_YXTYHGRZDQHK;
	}

	public void setN_YXTYHGRZDQHK(String n_YXTYHGRZDQHK) {
		this.n_YXTYHGRZDQHK = n_YXTYHGRZDQHK;
	}

	public String getN_YXTYJKNLJKMCZQ() {
		return n_YXTYJKNLJKMCZQ;
	}

	public void setN_YXTYJKNLJKMCZQ(String n_YXTYJKNLJKMCZQ) {
		this.n_YXTYJKNLJKMCZQ = n_YXTYJKNLJKMCZQ;
	}

	public String getN_ZCJE() {
		return n_ZCJE;
	}

	public void setN_ZCJE(String n_ZCJE) {
		this.n_ZCJE = n_ZCJE;
	}

	public String getN_ZDJSBFJJJZCE() {
		return n_ZDJSBFJJJZCE;
	}

	public void setN_ZDJSBFJJJZCE(String n_ZDJSBFJJJZCE) {
		this.n_ZDJSBFJJJZCE = n_ZDJSBFJJJZCE;
	}

	public String getN_ZDKYJE() {
		return n_ZDKYJE;
	}

	public void setN_ZDKYJE(String n_ZDKYJE) {
		this.n_ZDKYJE = n_ZDKYJE;
	}

	public String getN_ZFLF() {
		return n_ZFLF;
	}

	public void setN_ZFLF(String n_ZFLF) {
		this.n_ZFLF = n_ZFLF;
	}

	public String getN_ZFYJ() {
		return n_ZFYJ;
	}

	public void setN_ZFYJ(String n_ZFYJ) {
		this.n_ZFYJ = n_ZFYJ;
	}

	public String getN_ZFZZS() {
		return n_ZFZZS;
	}

	public void setN_ZFZZS(String n_ZFZZS) {
		this.n_ZFZZS = n_ZFZZS;
	}

	public String getN_ZJLCXJ() {
		return n_ZJLCXJ;
	}

	public void setN_ZJLCXJ(String n_ZJLCXJ) {
		this.n_ZJLCXJ = n_ZJLCXJ;
	}

	public String getN_ZJLLJE() {
		return n_ZJLLJE;
	}

	public void setN_ZJLLJE(String n_ZJLLJE) {
		this.n_ZJLLJE = n_ZJLLJE;
	}

	public String getN_ZJLRXJ() {
		return n_ZJLRXJ;
	}

	public void setN_ZJLRXJ(String n_ZJLRXJ) {
		this.n_ZJLRXJ = n_ZJLRXJ;
	}

	public String getN_ZJYQ() {
		return n_ZJYQ;
	}

	public void setN_ZJYQ(String n_ZJYQ) {
		this.n_ZJYQ = n_ZJYQ;
	}

	public String getN_ZJZT() {
		return n_ZJZT;
	}

	public void setN_ZJZT(String n_ZJZT) {
		this.n_ZJZT = n_ZJZT;
	}

	public String getN_ZQFXK() {
		return n_ZQFXK;
	}

	public void setN_ZQFXK(String n_ZQFXK) {
		this.n_ZQFXK = n_ZQFXK;
	}

	public String getN_ZRJE() {
		return n_ZRJE;
	}

	public void setN_ZRJE(String n_ZRJE) {
		this.n_ZRJE = n_ZRJE;
	}

	public String getN_ZZKYZJXJ() {
		return n_ZZKYZJXJ;
	}

	public void setN_ZZKYZJXJ(String n_ZZKYZJXJ) {
		this.n_ZZKYZJXJ = n_ZZKYZJXJ;
	}

	/**
	 * A new figure needs a field, a getter and setter like these, and a CashBrowPhColumnName
	 * constant of the same name; without the constant the property has no column mapping.
	 */
	public String getN_CZNLXJ() {
		return n_CZNLXJ;
	}

	public void setN_CZNLXJ(String n_CZNLXJ) {
		this.n_CZNLXJ = n_CZNLXJ;
	}

}
