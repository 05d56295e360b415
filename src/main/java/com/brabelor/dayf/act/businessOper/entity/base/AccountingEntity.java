/*
 * Holds the account element values that select the posting for one accounting run. Most of them
 * are tied to a column by FieldAnnotation, while settlement mode, trade method code and three
 * dates are unannotated. The two convenience constructors fill the identifying values inherited
 * from BaseEntity. A caller can therefore create an entity for a portfolio, accounting date and
 * accounting type in one call and set the element fields afterwards.
 */
package com.brabelor.dayf.act.businessOper.entity.base;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 核算参数实体：直接按科目要素生成凭证分录的实体
 */
public class AccountingEntity extends BaseEntity {
	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 品种期限 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_VAR_DUR)
	private String varietyDue;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 费用类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_FEE_TYPE)
	private String feeType;

	/** 网点代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_NET_CODE)
	private String netCode;

	/** 销售方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DS_CODE)
	private String sellMode;

	/** 交易渠道 */
	@FieldAnnotation(expressTableField = ActTableField.C_TD_CHAN_CODE)
	private String tdChan;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 结算方式 */
	private String settMode;

	/** 交易方式代码 */
	private String cDtCode;

	/** 实际结算日期 */
	private Date dSettFact;

	/** 交易日期 */
	private Date dTrade;

	/** 交易日期 */
	private Date jydate;

	/**
	 * Leaves every field, including the inherited identifiers, unset, for callers that fill them
	 * through setters.
	 */
	public AccountingEntity() {
		super();
	}

	/**
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param accType 核算类型
	 */
	public AccountingEntity(String port, Date accDate, String accType) {
		// Passes null as the id to the four-argument constructor, leaving the rest of the setup
		// there.
		this(null, port, accDate, accType);
	}

	/**
	 * @param id 数据主键
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param accType 核算类型
	 */
	public AccountingEntity(String id, String port, Date accDate, String accType) {
		// super() must run first. The inherited setters then write id, portfolio, accounting date
		// and accounting type in that order, and this constructor does no null or format checks.
		super();
		setID(id);
		setPortCode(port);
		setAccDate(accDate);
		setAccType(accType);
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecVariety() {
		return secVariety;
	}

	public void setSecVariety(String secVariety) {
		this.secVariety = secVariety;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getInvestClass() {
		return investClass;
	}

	public void setInvestClass(String investClass) {
		this.investClass = investClass;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	/**
	 * The accessor is named getTdAttr for the tradeAttribute field, so the bean property is
	 * tdAttr.
	 */
	public String getTdAttr() {
		return tradeAttribute;
	}

	public void setTdAttr(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	/**
	 * varietyDue maps to C_DV_VAR_DUR, the same column ZfjzEntity ties to its varDur field.
	 */
	public String getVarietyDue() {
		return varietyDue;
	}

	public void setVarietyDue(String varietyDue) {
		this.varietyDue = varietyDue;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getNetCode() {
		return netCode;
	}

	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}

	/**
	 * sellMode maps to C_DS_CODE, a column name that does not follow the field name.
	 */
	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
	}

	public String getTdChan() {
		return tdChan;
	}

	public void setTdChan(String tdChan) {
		this.tdChan = tdChan;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	/**
	 * settMode and the fields after it have no FieldAnnotation, so no column mapping is declared
	 * for them.
	 */
	public String getSettMode() {
		return settMode;
	}

	public void setSettMode(String settMode) {
		this.settMode = settMode;
	}

	/**
	 * The accessor names keep the lower-case prefix, so the property is cDtCode.
	 */
	public String getcDtCode() {
		return cDtCode;
	}

	public void setcDtCode(String cDtCode) {
		this.cDtCode = cDtCode;
	}

	/**
	 * dSettFact, dTrade and jydate are three separate Date fields. dTrade and jydate share a
	 * description, but nothing here keeps them equal, so each is set independently.
	 */
	public Date getdSettFact() {
		return dSettFact;
	}

	public void setdSettFact(Date dSettFact) {
		this.dSettFact = dSettFact;
	}

	public Date getdTrade() {
		return dTrade;
	}

	public void setdTrade(Date dTrade) {
		this.dTrade = dTrade;
	}

	public Date getJydate() {
		return jydate;
	}

	/**
	 * Stores the caller's Date instance, so later changes to that object show through this entity.
	 */
	public void setJydate(Date jydate) {
		this.jydate = jydate;
	}

}
