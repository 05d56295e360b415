/*
 * Holds one settlement setting as a bean of getter/setter pairs, with a list of PaySettDetail rows
 * and an optional VchRela attached. String fields start as "", numeric fields as 0 or
 * BigDecimal.ZERO, and the two Date fields and vchRela start as null. Setters store exactly what
 * they are given, so null can replace any of these defaults.
 */
package com.brabelor.para.ao.paysett.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.brabelor.para.ao.vchrela.pojo.VchRela;

/**
 * 支付结算设置
 */
public class PaySett extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_IE_CODE = "";
	private String c_CA_CODE = "";
	private String c_DV_SETT_CYCLE = "";
	private String c_HDAY_CODE = "";
	private String c_DV_DATE_TYPE = "";
	/**
	 * This is a primitive int with no null state, so a value that was never set reads as 0.
	 */
	private int n_SETT_DAYS = 0;
	private String c_DV_BDATE_TYPE = "";
	private int n_BSETT_DAYS = 0;
	/**
	 * Starts at BigDecimal.ZERO, so a new object can be compared or summed without a null check
	 * until a caller sets null.
	 */
	private BigDecimal n_RATIO = BigDecimal.ZERO;
	private String c_DV_STATE = "";
	/**
	 * In the shared where-clause builders, a condition named d_BEGIN (7 characters) is too short
	 * for the _BEGIN range rule and becomes an equal match on A.D_BEGIN, while d_BEGIN_BEGIN (13
	 * characters) becomes A.D_BEGIN >= ?.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_IE_DETAIL_CODE = "";
	private String c_DESC = "";
	private String c_DV_JZBASE = "";
	/**
	 * PaySettSqlBuilder's condition query fills this per row from a value computed from the row's
	 * C_PORT_CODE, not from a stored column.
	 */
	private String c_PARAM_TYPE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DV_BDAYS_TYPE = "";
	private String c_DV_JZ_TYPE = "";
	private String c_SH_ACC_CODE = "";
	private String c_TD_CHAN_CODE = "";
	private String c_DV_GENE_TYPE = "";
	private String c_DV_GENE_CYCLE = "";
	private int n_GENE_DAYS = 0;
	private String c_MKT_CODE = "";
	private BigDecimal n_JZJE = BigDecimal.ZERO;
	/**
	 * Starts as an empty list, so getListDetail returns non-null until setListDetail is given
	 * null.
	 */
	private List<PaySettDetail> listDetail = new ArrayList<PaySettDetail>();
	/**
	 * Stays null until setVchRela is called.
	 */
	private VchRela vchRela = null;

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

	public String getC_IE_CODE() {
		return c_IE_CODE;
	}

	public void setC_IE_CODE(String c_IE_CODE) {
		this.c_IE_CODE = c_IE_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DV_SETT_CYCLE() {
		return c_DV_SETT_CYCLE;
	}

	public void setC_DV_SETT_CYCLE(String c_DV_SETT_CYCLE) {
		this.c_DV_SETT_CYCLE = c_DV_SETT_CYCLE;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}

	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}

	public int getN_SETT_DAYS() {
		return n_SETT_DAYS;
	}

	public void setN_SETT_DAYS(int n_SETT_DAYS) {
		this.n_SETT_DAYS = n_SETT_DAYS;
	}

	public String getC_DV_BDATE_TYPE() {
		return c_DV_BDATE_TYPE;
	}

	public void setC_DV_BDATE_TYPE(String c_DV_BDATE_TYPE) {
		this.c_DV_BDATE_TYPE = c_DV_BDATE_TYPE;
	}

	public int getN_BSETT_DAYS() {
		return n_BSETT_DAYS;
	}

	public void setN_BSETT_DAYS(int n_BSETT_DAYS) {
		this.n_BSETT_DAYS = n_BSETT_DAYS;
	}

	public BigDecimal getN_RATIO() {
		return n_RATIO;
	}

	public void setN_RATIO(BigDecimal n_RATIO) {
		this.n_RATIO = n_RATIO;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * Stores the caller's Date reference without copying it, and Date is mutable, so a later
	 * change to the passed object also changes this field.
	 */
	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_IE_DETAIL_CODE() {
		return c_IE_DETAIL_CODE;
	}

	public void setC_IE_DETAIL_CODE(String c_IE_DETAIL_CODE) {
		this.c_IE_DETAIL_CODE = c_IE_DETAIL_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_JZBASE() {
		return c_DV_JZBASE;
	}

	public void setC_DV_JZBASE(String c_DV_JZBASE) {
		this.c_DV_JZBASE = c_DV_JZBASE;
	}

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_BDAYS_TYPE() {
		return c_DV_BDAYS_TYPE;
	}

	public void setC_DV_BDAYS_TYPE(String c_DV_BDAYS_TYPE) {
		this.c_DV_BDAYS_TYPE = c_DV_BDAYS_TYPE;
	}

	public String getC_DV_JZ_TYPE() {
		return c_DV_JZ_TYPE;
	}

	public void setC_DV_JZ_TYPE(String c_DV_JZ_TYPE) {
		this.c_DV_JZ_TYPE = c_DV_JZ_TYPE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_DV_GENE_TYPE() {
		return c_DV_GENE_TYPE;
	}

	public void setC_DV_GENE_TYPE(String c_DV_GENE_TYPE) {
		this.c_DV_GENE_TYPE = c_DV_GENE_TYPE;
	}

	public String getC_DV_GENE_CYCLE() {
		return c_DV_GENE_CYCLE;
	}

	public void setC_DV_GENE_CYCLE(String c_DV_GENE_CYCLE) {
		this.c_DV_GENE_CYCLE = c_DV_GENE_CYCLE;
	}

	public int getN_GENE_DAYS() {
		return n_GENE_DAYS;
	}

	public void setN_GENE_DAYS(int n_GENE_DAYS) {
		this.n_GENE_DAYS = n_GENE_DAYS;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public BigDecimal getN_JZJE() {
		return n_JZJE;
	}

	public void setN_JZJE(BigDecimal n_JZJE) {
		this.n_JZJE = n_JZJE;
	}

	/**
	 * Returns the held list itself, so adding to or removing from it changes this setting's
	 * details.
	 */
	public List<PaySettDetail> getListDetail() {
		return listDetail;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show up
	 * here.
	 */
	public void setListDetail(List<PaySettDetail> listDetail) {
		this.listDetail = listDetail;
	}

	public VchRela getVchRela() {
		return vchRela;
	}

	/**
	 * null is accepted and is the same state a new object starts in.
	 */
	public void setVchRela(VchRela vchRela) {
		this.vchRela = vchRela;
	}
}
