/*
 * Holds one operating-fee setting. It carries scalar fields for the fee table, plus child
 * parameters, an optional voucher relation and an attached business object. InveFeeDao writes the
 * scalars through the generic DAO and then stores paraList and vchRela under the new or existing
 * fee ID. On reads, InveFeeDao fills paraList from the parameter table. Each field is private and
 * reached through a plain getter and setter pair.
 */
package com.brabelor.para.ao.invefee.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import com.brabelor.para.ao.vchrela.pojo.VchRela;

/**
 * 运营费用设置
 */
public class InveFee extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so an unset value reads back as "" rather than null.
	 */
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_FEE_CODE = "";
	private String c_ALGO_CODE = "";
	private String c_DC_CODE = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String c_HDAY_CODE = "";
	private String c_DV_DAY_TYPE = "";
	private String c_CHARGING_PRE = "";
	private String c_DV_JEKZ = "";
	private String c_DV_FINAL = "";
	private String c_DV_MARK_TYPE = "";
	private String c_PARAM_TYPE = "";
	private String c_VCHTEMP_CODE = "";
	private String c_ZZPZ = "";
	/**
	 * Numeric fields start at 0 and the fixed amount at BigDecimal.ZERO; only the two dates,
	 * vchRela and obj start as null.
	 */
	private int n_MARK_DAYS = 0;
	private int n_YEAR_DAYS = 0;
	/**
	 * Held as a String, unlike the other N_ fields in this class.
	 */
	private String n_FEE_RATE = "";
	private BigDecimal n_FIX_MONEY = BigDecimal.ZERO;
	private int n_NUM = 0;
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC = "";
	/**
	 * Starts empty rather than null. With an empty list InveFeeDao.insert writes no parameters and
	 * updateById keeps the stored ones.
	 */
	private List<InvePara> paraList = new ArrayList<InvePara>();
	/**
	 * Read only by InveFeeDao.insert; when null, no voucher relation is written.
	 */
	private VchRela vchRela = null;
	/**
	 * 计提时挂接的业务对象（如存款），供费用公式读取；不入库
	 */
	private Object obj = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}

	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_DV_DAY_TYPE() {
		return c_DV_DAY_TYPE;
	}

	public void setC_DV_DAY_TYPE(String c_DV_DAY_TYPE) {
		this.c_DV_DAY_TYPE = c_DV_DAY_TYPE;
	}

	public String getC_CHARGING_PRE() {
		return c_CHARGING_PRE;
	}

	public void setC_CHARGING_PRE(String c_CHARGING_PRE) {
		this.c_CHARGING_PRE = c_CHARGING_PRE;
	}

	public String getC_DV_JEKZ() {
		return c_DV_JEKZ;
	}

	public void setC_DV_JEKZ(String c_DV_JEKZ) {
		this.c_DV_JEKZ = c_DV_JEKZ;
	}

	public String getC_DV_FINAL() {
		return c_DV_FINAL;
	}

	public void setC_DV_FINAL(String c_DV_FINAL) {
		this.c_DV_FINAL = c_DV_FINAL;
	}

	public String getC_DV_MARK_TYPE() {
		return c_DV_MARK_TYPE;
	}

	public void setC_DV_MARK_TYPE(String c_DV_MARK_TYPE) {
		this.c_DV_MARK_TYPE = c_DV_MARK_TYPE;
	}

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_VCHTEMP_CODE() {
		return c_VCHTEMP_CODE;
	}

	public void setC_VCHTEMP_CODE(String c_VCHTEMP_CODE) {
		this.c_VCHTEMP_CODE = c_VCHTEMP_CODE;
	}

	public String getC_ZZPZ() {
		return c_ZZPZ;
	}

	public void setC_ZZPZ(String c_ZZPZ) {
		this.c_ZZPZ = c_ZZPZ;
	}

	public int getN_MARK_DAYS() {
		return n_MARK_DAYS;
	}

	public void setN_MARK_DAYS(int n_MARK_DAYS) {
		this.n_MARK_DAYS = n_MARK_DAYS;
	}

	public int getN_YEAR_DAYS() {
		return n_YEAR_DAYS;
	}

	public void setN_YEAR_DAYS(int n_YEAR_DAYS) {
		this.n_YEAR_DAYS = n_YEAR_DAYS;
	}

	public String getN_FEE_RATE() {
		return n_FEE_RATE;
	}

	public void setN_FEE_RATE(String n_FEE_RATE) {
		this.n_FEE_RATE = n_FEE_RATE;
	}

	public BigDecimal getN_FIX_MONEY() {
		return n_FIX_MONEY;
	}

	/**
	 * Null is accepted and replaces the ZERO default.
	 */
	public void setN_FIX_MONEY(BigDecimal n_FIX_MONEY) {
		this.n_FIX_MONEY = n_FIX_MONEY;
	}

	public int getN_NUM() {
		return n_NUM;
	}

	public void setN_NUM(int n_NUM) {
		this.n_NUM = n_NUM;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	/**
	 * Returns the field itself, so a caller that edits the list edits this fee's parameters.
	 */
	public List<InvePara> getParaList() {
		return paraList;
	}

	/**
	 * Null is accepted; the DAO treats it like an empty list on insert and update.
	 */
	public void setParaList(List<InvePara> paraList) {
		this.paraList = paraList;
	}

	public VchRela getVchRela() {
		return vchRela;
	}

	/**
	 * The relation's C_IDEN_RELA is overwritten with the fee ID when the fee is inserted.
	 */
	public void setVchRela(VchRela vchRela) {
		this.vchRela = vchRela;
	}

	/**
	 * Typed as Object, so callers cast it to whatever type they attached.
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
