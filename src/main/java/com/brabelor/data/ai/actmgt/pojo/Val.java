/*
 * Plain bean for one accounting entry. Portfolio, check date, voucher number and entry number are
 * the sort keys of ValSqlBuilder's list query. String fields start as empty strings, numeric ones
 * as 0 or BigDecimal.ZERO, and the two Date fields as null. Every accessor reads or writes its
 * field directly, with no copying or checks. ActMgtService reads the check date and year-month
 * here and may set the year-month before the list is inserted.
 */
package com.brabelor.data.ai.actmgt.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 核算数据（凭证分录，T_D_AI_ACT_VAL）；金额默认为0
 */
public class Val extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 会计年月（yyyyMM） */
	private String c_YEAR_MONTH = "";
	/** 凭证号 */
	private int n_VCH_NUM = 0;
	/** 分录号 */
	private int n_FL_NUM = 0;
	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 核算日期 */
	private Date d_CHK_ACC;
	/** 交易属性 */
	private String c_DTA_CODE = "";
	/** 发行方式 */
	private String c_DV_ISSUE_MODE = "";
	/** 品种期限 */
	private String c_DV_VAR_DUR = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 组合分级代码 */
	private String c_PORT_CLS_CODE = "";
	/** 核算项目代码 */
	private String c_DAI_CODE = "";
	/** 资金账户 */
	private String c_CA_CODE = "";
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 费用代码 */
	private String c_FEE_CODE = "";
	/** 席位代码 */
	private String c_NET_CODE = "";
	/** 核算类型 */
	private String c_DVA_ITEM_CODE = "";
	/** 交易方式 */
	private String c_DT_CODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 证券品种 */
	private String c_SEC_VAR_CODE = "";
	/** 账户类型 */
	private String c_DV_ACC_TYPE = "";
	/** 费用类型 */
	private String c_DV_FEE_TYPE = "";
	/** 业务子类 */
	private String c_DS_CODE = "";
	/** 交易渠道 */
	private String c_TD_CHAN_CODE = "";
	/** 方向：1 借，-1 贷 */
	private int n_WAY = 0;
	/** 数量 */
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;
	/** 原币金额 */
	private BigDecimal n_ORIG_MONEY = BigDecimal.ZERO;
	/** 币种 */
	private String c_DC_CODE = "";
	/** 汇率表达式（列 C_RATE_EXPR） */
	private String c_RATE_Expr = "";
	/** 本币金额 */
	private BigDecimal n_PORT_MONEY = BigDecimal.ZERO;
	/** 关联代码 */
	private String c_RELA_CODE = "";
	/** 关联类型 */
	private String c_RELA_TYPE = "";
	/** 数据标识 */
	private String c_DATA_IDF = "";
	/** 科目代码 */
	private String c_KM_CODE = "";
	/** 摘要 */
	private String c_DESC = "";
	/** 创建人 */
	private String c_CREATE_BY = "";
	/** 创建时间 */
	private String c_CREATE_TIME = "";
	/** 科目分类 */
	private String c_DV_KM_CLS = "";
	/** 业务日期 */
	private Date d_TRADE;
	/** 成交编号 */
	private String c_TD_NO = "";
	/** 科目名称 */
	private String c_KM_NAME = "";
	/** 对方科目代码 */
	private String c_KM_CODE_T = "";
	/** 现金流量代码 */
	private String c_CASH_FLOW_CODE = "";
	/** 银行代码 */
	private String c_BANK_CODE = "";
	/** 支行代码 */
	private String c_BRANCH_BANK_CODE = "";
	/** 附件数 */
	private int n_ATTACH = 0;
	/** 机构代码 */
	private String c_ORG_CODE = "";

	/**
	 * This is an empty string by default. ActMgtService.insertWithNoChange fills it from the check
	 * date as yyyyMM when it is blank, so a check date in the third month gives a value ending in
	 * 03. ValSqlBuilder can also filter on it by the name C_YEAR_MONTH.
	 */
	public String getC_YEAR_MONTH() {
		return c_YEAR_MONTH;
	}

	/**
	 * No format check is made: any text is stored, and a non-blank value is saved as given even if
	 * it differs from the check date's month.
	 */
	public void setC_YEAR_MONTH(String c_YEAR_MONTH) {
		this.c_YEAR_MONTH = c_YEAR_MONTH;
	}

	/**
	 * Zero until set. The voucher number is the third sort key of the list query and can be
	 * filtered with the N_VCH_NUM condition name.
	 */
	public int getN_VCH_NUM() {
		return n_VCH_NUM;
	}

	public void setN_VCH_NUM(int n_VCH_NUM) {
		this.n_VCH_NUM = n_VCH_NUM;
	}

	/**
	 * The entry number is the last sort key, so the entries of one voucher come out in this order.
	 */
	public int getN_FL_NUM() {
		return n_FL_NUM;
	}

	public void setN_FL_NUM(int n_FL_NUM) {
		this.n_FL_NUM = n_FL_NUM;
	}

	/**
	 * The portfolio code is filtered through C_PORT_CODE or ARRAY_C_PORT_CODE and is the first
	 * sort key of the list query.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Null until set. A null check date leaves a blank year-month blank at insert.
	 */
	public Date getD_CHK_ACC() {
		return d_CHK_ACC;
	}

	/**
	 * The D_CHK_ACC, D_BEGIN and D_END filters compare this column with 'yyyy-MM-dd' strings
	 * passed through to_date.
	 */
	public void setD_CHK_ACC(Date d_CHK_ACC) {
		this.d_CHK_ACC = d_CHK_ACC;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_NET_CODE() {
		return c_NET_CODE;
	}

	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
	}

	/**
	 * This value can be filtered by the C_DVA_ITEM_CODE condition name in ValSqlBuilder.
	 */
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

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}

	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}

	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}

	public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
		this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	/**
	 * The default 0 is neither the debit value 1 nor the credit value -1 named on the field.
	 */
	public int getN_WAY() {
		return n_WAY;
	}

	public void setN_WAY(int n_WAY) {
		this.n_WAY = n_WAY;
	}

	/**
	 * BigDecimal.ZERO until set. The setter accepts null, after which this getter returns null;
	 * the same holds for the original-currency and local-currency amounts.
	 */
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_ORIG_MONEY() {
		return n_ORIG_MONEY;
	}

	public void setN_ORIG_MONEY(BigDecimal n_ORIG_MONEY) {
		this.n_ORIG_MONEY = n_ORIG_MONEY;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	/**
	 * Holds the exchange-rate expression as text; nothing here evaluates it.
	 */
	public String getC_RATE_Expr() {
		return c_RATE_Expr;
	}

	public void setC_RATE_Expr(String c_RATE_Expr) {
		this.c_RATE_Expr = c_RATE_Expr;
	}

	public BigDecimal getN_PORT_MONEY() {
		return n_PORT_MONEY;
	}

	public void setN_PORT_MONEY(BigDecimal n_PORT_MONEY) {
		this.n_PORT_MONEY = n_PORT_MONEY;
	}

	public String getC_RELA_CODE() {
		return c_RELA_CODE;
	}

	public void setC_RELA_CODE(String c_RELA_CODE) {
		this.c_RELA_CODE = c_RELA_CODE;
	}

	public String getC_RELA_TYPE() {
		return c_RELA_TYPE;
	}

	public void setC_RELA_TYPE(String c_RELA_TYPE) {
		this.c_RELA_TYPE = c_RELA_TYPE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_CREATE_BY() {
		return c_CREATE_BY;
	}

	public void setC_CREATE_BY(String c_CREATE_BY) {
		this.c_CREATE_BY = c_CREATE_BY;
	}

	/**
	 * The creation time is kept as text, not as a Date, so its format is whatever the writer
	 * supplies.
	 */
	public String getC_CREATE_TIME() {
		return c_CREATE_TIME;
	}

	public void setC_CREATE_TIME(String c_CREATE_TIME) {
		this.c_CREATE_TIME = c_CREATE_TIME;
	}

	public String getC_DV_KM_CLS() {
		return c_DV_KM_CLS;
	}

	public void setC_DV_KM_CLS(String c_DV_KM_CLS) {
		this.c_DV_KM_CLS = c_DV_KM_CLS;
	}

	/**
	 * Null until set. Unlike d_CHK_ACC, it plays no part in year-month filling or in
	 * ValSqlBuilder's filters.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public String getC_KM_CODE_T() {
		return c_KM_CODE_T;
	}

	public void setC_KM_CODE_T(String c_KM_CODE_T) {
		this.c_KM_CODE_T = c_KM_CODE_T;
	}

	public String getC_CASH_FLOW_CODE() {
		return c_CASH_FLOW_CODE;
	}

	public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
		this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
	}

	public String getC_BANK_CODE() {
		return c_BANK_CODE;
	}

	public void setC_BANK_CODE(String c_BANK_CODE) {
		this.c_BANK_CODE = c_BANK_CODE;
	}

	public String getC_BRANCH_BANK_CODE() {
		return c_BRANCH_BANK_CODE;
	}

	public void setC_BRANCH_BANK_CODE(String c_BRANCH_BANK_CODE) {
		this.c_BRANCH_BANK_CODE = c_BRANCH_BANK_CODE;
	}

	/**
	 * The attachment count is an int with a default of 0, so it can never be null.
	 */
	public int getN_ATTACH() {
		return n_ATTACH;
	}

	public void setN_ATTACH(int n_ATTACH) {
		this.n_ATTACH = n_ATTACH;
	}

	/**
	 * The last property. Like the other String fields it starts empty, and a null passed to the
	 * setter is kept as is.
	 */
	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}
}
