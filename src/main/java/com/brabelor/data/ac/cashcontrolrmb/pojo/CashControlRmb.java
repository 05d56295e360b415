/*
 * Holds one row of the RMB position table named in the class doc as a flat, mutable bean of
 * forty-nine text properties on top of whatever AuditableParamPojo adds. Each property has a
 * getter that returns its field and a setter that overwrites it. Nothing here computes, checks or
 * links properties; code that maps the row in or out fills and reads them one at a time. Every
 * field starts as the empty string, so a new instance returns "" rather than null until a setter
 * stores something else.
 */
package com.brabelor.data.ac.cashcontrolrmb.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 人民币头寸（T_D_AI_TC_RMB）.
 */
public class CashControlRmb extends AuditableParamPojo {

	/**
	 * Kept fixed at 1 so that, if this bean is serialized through its parent, adding or dropping
	 * fields does not break reading older streams. Field initializers do not run during
	 * deserialization, so a property missing from the stream comes back null, not "".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text is stored exactly as given. Code that needs a number must parse it and handle the ""
	 * default, since new BigDecimal("") throws NumberFormatException. It must also handle any null
	 * a setter stored.
	 */
	private String c_PORT_CODE = "";
	private String d_DATE = "";
	private String d_T_DATE = "";
	private String c_REPORT_TYPE = "";
	private String n_RMBASSET = "";
	private String n_RMBKTBW_YK = "";
	private String n_BBKYTC = "";
	private String n_ZJHB = "";
	private String n_HH = "";
	private String n_YNNDQZFZJYP_YE = "";
	private String n_DC = "";
	private String n_GZQH_CSBZJ = "";
	private String n_YHCK = "";
	private String n_YSSGK = "";
	private String n_YFSHK = "";
	private String n_DRRMBYSGZK = "";
	private String n_DRRMBYFGZK = "";
	private String n_DRWBYSGZK = "";
	private String n_DRWBYFGZK = "";
	private String n_DCYSYF = "";
	private String n_GZQH_CSBZJYSYF = "";
	private String n_JZC = "";
	private String n_RMBFESGK_T3 = "";
	private String n_RMBFESHK_T8 = "";
	/**
	 * No property is derived from another, and a setter changes only its own field. Any relation
	 * among these figures holds only if the caller sets them consistently.
	 */
	private String n_YGJZC = "";
	private String n_YNNDQZFZJYPBL = "";
	private String n_YHCKBL = "";
	private String n_XJBL = "";
	private String n_RMBGPMJJE = "";
	private String n_RMBGPMCJE = "";
	private String n_GNGDSYMRZJE = "";
	private String n_GNGDSYMCZJE = "";
	private String n_HWSCGDSYMRZJE_CZG = "";
	private String n_HWSCGDSYMCZJE_CZG = "";
	private String n_YTSC_MR = "";
	private String n_YTSC_MC = "";
	private String n_OMSC_MR = "";
	private String n_OMSC_MC = "";
	private String n_OMSC_YGSJ = "";
	private String n_GWGPBDXJ = "";
	private String n_GP = "";
	private String n_CGBL = "";
	private String n_GDSY = "";
	private String n_GDSYBL = "";
	private String n_GZQHBL_BZJ = "";
	private String n_BLHJ = "";
	private String n_MYFESGK_T3 = "";
	private String n_MYFESHK_T8 = "";
	private String c_DATE_MARK = "";

	/**
	 * The JavaBeans rule lowers the first letter of the accessor suffix when the second character
	 * is not a capital. So getC_PORT_CODE yields the property name c_PORT_CODE, the same as the
	 * field. Any code that maps by property name keys on that spelling, so renaming a field or its
	 * accessor renames the property as well.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Stores the argument with no trimming or null check. For example, setC_PORT_CODE(null)
	 * replaces the "" default with null, and getC_PORT_CODE then returns null.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Strings are immutable, so returning the field itself cannot let a caller change this bean's
	 * state.
	 */
	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getD_T_DATE() {
		return d_T_DATE;
	}

	public void setD_T_DATE(String d_T_DATE) {
		this.d_T_DATE = d_T_DATE;
	}

	public String getC_REPORT_TYPE() {
		return c_REPORT_TYPE;
	}

	public void setC_REPORT_TYPE(String c_REPORT_TYPE) {
		this.c_REPORT_TYPE = c_REPORT_TYPE;
	}

	/**
	 * The fields are plain and unsynchronized. An instance filled on one thread and read on
	 * another needs its own hand-off, such as a lock or a concurrent queue.
	 */
	public String getN_RMBASSET() {
		return n_RMBASSET;
	}

	public void setN_RMBASSET(String n_RMBASSET) {
		this.n_RMBASSET = n_RMBASSET;
	}

	public String getN_RMBKTBW_YK() {
		return n_RMBKTBW_YK;
	}

	public void setN_RMBKTBW_YK(String n_RMBKTBW_YK) {
		this.n_RMBKTBW_YK = n_RMBKTBW_YK;
	}

	public String getN_BBKYTC() {
		return n_BBKYTC;
	}

	public void setN_BBKYTC(String n_BBKYTC) {
		this.n_BBKYTC = n_BBKYTC;
	}

	public String getN_ZJHB() {
		return n_ZJHB;
	}

	public void setN_ZJHB(String n_ZJHB) {
		this.n_ZJHB = n_ZJHB;
	}

	public String getN_HH() {
		return n_HH;
	}

	public void setN_HH(String n_HH) {
		this.n_HH = n_HH;
	}

	public String getN_YNNDQZFZJYP_YE() {
		return n_YNNDQZFZJYP_YE;
	}

	public void setN_YNNDQZFZJYP_YE(String n_YNNDQZFZJYP_YE) {
		this.n_YNNDQZFZJYP_YE = n_YNNDQZFZJYP_YE;
	}

	public String getN_DC() {
		return n_DC;
	}

	public void setN_DC(String n_DC) {
		this.n_DC = n_DC;
	}

	public String getN_GZQH_CSBZJ() {
		return n_GZQH_CSBZJ;
	}

	public void setN_GZQH_CSBZJ(String n_GZQH_CSBZJ) {
		this.n_GZQH_CSBZJ = n_GZQH_CSBZJ;
	}

	public String getN_YHCK() {
		return n_YHCK;
	}

	public void setN_YHCK(String n_YHCK) {
		this.n_YHCK = n_YHCK;
	}

	public String getN_YSSGK() {
		return n_YSSGK;
	}

	public void setN_YSSGK(String n_YSSGK) {
		this.n_YSSGK = n_YSSGK;
	}

	public String getN_YFSHK() {
		return n_YFSHK;
	}

	public void setN_YFSHK(String n_YFSHK) {
		this.n_YFSHK = n_YFSHK;
	}

	public String getN_DRRMBYSGZK() {
		return n_DRRMBYSGZK;
	}

	public void setN_DRRMBYSGZK(String n_DRRMBYSGZK) {
		this.n_DRRMBYSGZK = n_DRRMBYSGZK;
	}

	public String getN_DRRMBYFGZK() {
		return n_DRRMBYFGZK;
	}

	public void setN_DRRMBYFGZK(String n_DRRMBYFGZK) {
		this.n_DRRMBYFGZK = n_DRRMBYFGZK;
	}

	public String getN_DRWBYSGZK() {
		return n_DRWBYSGZK;
	}

	public void setN_DRWBYSGZK(String n_DRWBYSGZK) {
		this.n_DRWBYSGZK = n_DRWBYSGZK;
	}

	public String getN_DRWBYFGZK() {
		return n_DRWBYFGZK;
	}

	public void setN_DRWBYFGZK(String n_DRWBYFGZK) {
		this.n_DRWBYFGZK = n_DRWBYFGZK;
	}

	public String getN_DCYSYF() {
		return n_DCYSYF;
	}

	public void setN_DCYSYF(String n_DCYSYF) {
		this.n_DCYSYF = n_DCYSYF;
	}

	public String getN_GZQH_CSBZJYSYF() {
		return n_GZQH_CSBZJYSYF;
	}

	public void setN_GZQH_CSBZJYSYF(String n_GZQH_CSBZJYSYF) {
		this.n_GZQH_CSBZJYSYF = n_GZQH_CSBZJYSYF;
	}

	public String getN_JZC() {
		return n_JZC;
	}

	public void setN_JZC(String n_JZC) {
		this.n_JZC = n_JZC;
	}

	public String getN_RMBFESGK_T3() {
		return n_RMBFESGK_T3;
	}

	public void setN_RMBFESGK_T3(String n_RMBFESGK_T3) {
		this.n_RMBFESGK_T3 = n_RMBFESGK_T3;
	}

	public String getN_RMBFESHK_T8() {
		return n_RMBFESHK_T8;
	}

	public void setN_RMBFESHK_T8(String n_RMBFESHK_T8) {
		this.n_RMBFESHK_T8 = n_RMBFESHK_T8;
	}

	public String getN_YGJZC() {
		return n_YGJZC;
	}

	public void setN_YGJZC(String n_YGJZC) {
		this.n_YGJZC = n_YGJZC;
	}

	public String getN_YNNDQZFZJYPBL() {
		return n_YNNDQZFZJYPBL;
	}

	public void setN_YNNDQZFZJYPBL(String n_YNNDQZFZJYPBL) {
		this.n_YNNDQZFZJYPBL = n_YNNDQZFZJYPBL;
	}

	public String getN_YHCKBL() {
		return n_YHCKBL;
	}

	public void setN_YHCKBL(String n_YHCKBL) {
		this.n_YHCKBL = n_YHCKBL;
	}

	public String getN_XJBL() {
		return n_XJBL;
	}

	public void setN_XJBL(String n_XJBL) {
		this.n_XJBL = n_XJBL;
	}

	public String getN_RMBGPMJJE() {
		return n_RMBGPMJJE;
	}

	public void setN_RMBGPMJJE(String n_RMBGPMJJE) {
		this.n_RMBGPMJJE = n_RMBGPMJJE;
	}

	public String getN_RMBGPMCJE() {
		return n_RMBGPMCJE;
	}

	public void setN_RMBGPMCJE(String n_RMBGPMCJE) {
		this.n_RMBGPMCJE = n_RMBGPMCJE;
	}

	public String getN_GNGDSYMRZJE() {
		return n_GNGDSYMRZJE;
	}

	public void setN_GNGDSYMRZJE(String n_GNGDSYMRZJE) {
		this.n_GNGDSYMRZJE = n_GNGDSYMRZJE;
	}

	public String getN_GNGDSYMCZJE() {
		return n_GNGDSYMCZJE;
	}

	public void setN_GNGDSYMCZJE(String n_GNGDSYMCZJE) {
		this.n_GNGDSYMCZJE = n_GNGDSYMCZJE;
	}

	public String getN_HWSCGDSYMRZJE_CZG() {
		return n_HWSCGDSYMRZJE_CZG;
	}

	public void setN_HWSCGDSYMRZJE_CZG(String n_HWSCGDSYMRZJE_CZG) {
		this.n_HWSCGDSYMRZJE_CZG = n_HWSCGDSYMRZJE_CZG;
	}

	public String getN_HWSCGDSYMCZJE_CZG() {
		return n_HWSCGDSYMCZJE_CZG;
	}

	public void setN_HWSCGDSYMCZJE_CZG(String n_HWSCGDSYMCZJE_CZG) {
		this.n_HWSCGDSYMCZJE_CZG = n_HWSCGDSYMCZJE_CZG;
	}

	public String getN_YTSC_MR() {
		return n_YTSC_MR;
	}

	public void setN_YTSC_MR(String n_YTSC_MR) {
		this.n_YTSC_MR = n_YTSC_MR;
	}

	public String getN_YTSC_MC() {
		return n_YTSC_MC;
	}

	public void setN_YTSC_MC(String n_YTSC_MC) {
		this.n_YTSC_MC = n_YTSC_MC;
	}

	public String getN_OMSC_MR() {
		return n_OMSC_MR;
	}

	public void setN_OMSC_MR(String n_OMSC_MR) {
		this.n_OMSC_MR = n_OMSC_MR;
	}

	public String getN_OMSC_MC() {
		return n_OMSC_MC;
	}

	public void setN_OMSC_MC(String n_OMSC_MC) {
		this.n_OMSC_MC = n_OMSC_MC;
	}

	public String getN_OMSC_YGSJ() {
		return n_OMSC_YGSJ;
	}

	public void setN_OMSC_YGSJ(String n_OMSC_YGSJ) {
		this.n_OMSC_YGSJ = n_OMSC_YGSJ;
	}

	public String getN_GWGPBDXJ() {
		return n_GWGPBDXJ;
	}

	public void setN_GWGPBDXJ(String n_GWGPBDXJ) {
		this.n_GWGPBDXJ = n_GWGPBDXJ;
	}

	public String getN_GP() {
		return n_GP;
	}

	public void setN_GP(String n_GP) {
		this.n_GP = n_GP;
	}

	public String getN_CGBL() {
		return n_CGBL;
	}

	public void setN_CGBL(String n_CGBL) {
		this.n_CGBL = n_CGBL;
	}

	public String getN_GDSY() {
		return n_GDSY;
	}

	public void setN_GDSY(String n_GDSY) {
		this.n_GDSY = n_GDSY;
	}

	public String getN_GDSYBL() {
		return n_GDSYBL;
	}

	public void setN_GDSYBL(String n_GDSYBL) {
		this.n_GDSYBL = n_GDSYBL;
	}

	public String getN_GZQHBL_BZJ() {
		return n_GZQHBL_BZJ;
	}

	public void setN_GZQHBL_BZJ(String n_GZQHBL_BZJ) {
		this.n_GZQHBL_BZJ = n_GZQHBL_BZJ;
	}

	public String getN_BLHJ() {
		return n_BLHJ;
	}

	public void setN_BLHJ(String n_BLHJ) {
		this.n_BLHJ = n_BLHJ;
	}

	public String getN_MYFESGK_T3() {
		return n_MYFESGK_T3;
	}

	public void setN_MYFESGK_T3(String n_MYFESGK_T3) {
		this.n_MYFESGK_T3 = n_MYFESGK_T3;
	}

	public String getN_MYFESHK_T8() {
		return n_MYFESHK_T8;
	}

	public void setN_MYFESHK_T8(String n_MYFESHK_T8) {
		this.n_MYFESHK_T8 = n_MYFESHK_T8;
	}

	/**
	 * A new property should follow the same pattern: a lowercase-first field set to "" and a
	 * getter/setter pair whose suffix is the field name with only its first letter capitalized, so
	 * the bean property name stays equal to the field name.
	 */
	public String getC_DATE_MARK() {
		return c_DATE_MARK;
	}

	public void setC_DATE_MARK(String c_DATE_MARK) {
		this.c_DATE_MARK = c_DATE_MARK;
	}

}
