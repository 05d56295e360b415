/*
 * Holds one accrual business row: portfolio, item code, money, its start, end and final dates, and
 * the linked id, with its entries in actList. Strings start empty and money starts at zero, while
 * the three dates and actList start null.
 */
package com.brabelor.data.ai.accrdefe.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 预提待摊业务（T_D_AI_ACCR_DEFE），列名见 AccrDefeBusiColumnName；actList 为其科目分录
 */
public class AccrDefeBusi extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 核算项目（业务类型），如 RCJT_YTDT */
	private String c_DVA_ITEM_CODE = "";
	/** 计提方式，如 JTFS_TX 匀摊 */
	private String c_DT_CODE = "";
	/** 币种 */
	private String c_DC_CODE = "";
	/** 描述 */
	private String c_DESC = "";
	/** 开始日期 */
	private Date d_BEGIN;
	/** 结束日期 */
	private Date d_END;
	/** 终止日期 */
	private Date d_FINAL;
	/** 金额 */
	private BigDecimal n_MONEY = BigDecimal.ZERO;
	/** 关联标识（如产生该业务的成交的 C_IDEN） */
	private String c_IDEN_RELA = "";
	/** 计提频率：JT_DAY、JT_WORKDAY、JT_EOM */
	private String c_DV_JFPL = "";
	/** 节假日群代码 */
	private String c_HDAY_CODE = "";
	/** 终止标识：INVEFEE_NORMAL、INVEFEE_FINAL */
	private String c_DV_FINAL = "";
	/** 科目分录（T_D_AI_ACCR_DEFE_RELA） */
	private List<AccrDefeAct> actList = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_DVA_ITEM_CODE() {
		return c_DVA_ITEM_CODE;
	}

	public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
		this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	/**
	 * d_BEGIN is the date the queries compare against: getQueryView takes businesses begun by the
	 * accounting date, and the D_BEGIN and D_END filters both bound this column.
	 */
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

	/**
	 * A null d_FINAL makes getQueryView fall back to d_END through NVL when it tests whether the
	 * business is still running on the accounting date.
	 */
	public Date getD_FINAL() {
		return d_FINAL;
	}

	public void setD_FINAL(Date d_FINAL) {
		this.d_FINAL = d_FINAL;
	}

	public BigDecimal getN_MONEY() {
		return n_MONEY;
	}

	public void setN_MONEY(BigDecimal n_MONEY) {
		this.n_MONEY = n_MONEY;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_DV_JFPL() {
		return c_DV_JFPL;
	}

	public void setC_DV_JFPL(String c_DV_JFPL) {
		this.c_DV_JFPL = c_DV_JFPL;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_DV_FINAL() {
		return c_DV_FINAL;
	}

	public void setC_DV_FINAL(String c_DV_FINAL) {
		this.c_DV_FINAL = c_DV_FINAL;
	}

	/**
	 * Returns the stored list itself. The service assigns null when no entries were found, and
	 * insert skips a null or empty list.
	 */
	public List<AccrDefeAct> getActList() {
		return actList;
	}

	/**
	 * Stores the reference, so later changes to the caller's list show up here. The service stamps
	 * each entry in it with the business id before insert.
	 */
	public void setActList(List<AccrDefeAct> actList) {
		this.actList = actList;
	}
}
