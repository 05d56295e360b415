/*
 * Gathers the inputs for one security trade record: classification codes, accounts, dates, amounts
 * and rates, on top of the FeeBean inherited from MultipleFeeEntity. Code-valued fields such as
 * secCode, market, investClass, feeCode and rateExpr carry a FieldAnnotation naming an
 * ActTableField constant, while amounts, dates and the remaining codes carry none. The class does
 * no arithmetic: jyje, qsk, interest and the other amounts are stored as given, so any relation
 * such as an amount derived from price and quantity must come from whoever fills the object.
 * RiskPayEntity extends this class without change, so edits here also apply to it.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 证券交易实体
 */
public class SecTradeEntity extends MultipleFeeEntity {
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

	/** 交易渠道 */
	@FieldAnnotation(expressTableField = ActTableField.C_TD_CHAN_CODE)
	private String tradeChannel;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 机构代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_ORG_CODE)
	private String orgCode;

	/** 账户代码 */
	private String accountCode;

	/** 分级级别 */
	private String C_CLS_LEVEL;

	/** 减值阶段 */
	private String C_DEVALUE_STAGE;

	/** 派息方式 */
	private String C_DV_PI_MOD;

	/** 金融工具分类 */
	private String C_FINANCE_TOOL;

	/** 证券托管代码 */
	private String cdsCode;

	/** 到期币种 */
	private String dueCury;

	/** 到期实际结算日期 */
	private Date dueSettFact;

	/** 到期结算日期 */
	private Date dueSettleDate;

	/** 到期日期 */
	private Date dueDateI;

	/** 汇率日期 */
	private Date erDate;

	/** 实际收益金额 */
	private double factIncomeMoney;

	/** 实际结算金额 */
	private double factSettMoney;

	/** 首期结算日期 */
	private Date firstSettleDate;

	/** 首期日期 */
	private Date firstDate;

	/** 实际日期 */
	private Date factDateI;

	/** 估值增值 */
	private double glzc;

	/** 收益 */
	private double income;

	/** 收益类型 */
	private String incomeType;

	/** 利息 */
	private double interest;

	/** 利息比例 */
	private double interestPro;

	/** 交易金额 */
	private double jyje;

	/** 交易数量 */
	private double jysl;

	/** 价格 */
	private double price;

	/** 清算款 */
	private double qsk;

	/** 利率 */
	private double rate;

	/** 登记日期 */
	private Date regDate;

	/** 标的证券代码 */
	private String secCodeTag;

	/** 结算方式 */
	private String settMode;

	/** 送配交易金额 */
	private double spjyje;

	/** 首期清算款 */
	private double sqQsk;

	/** 交易账户 */
	private String tradeAcc;

	/** 交易日期 */
	private Date tradeDate;

	/** 交易方式代码 */
	private String tradeDtCode;

	/** 交易金额(本位币) */
	private double tradeMoneyPort;

	/** 境外代码 */
	private String cJwCode;

	/** 保留位数 */
	private String nBlws;

	/** 成本增值 */
	private double cbzc;

	/** 估值增值 */
	private double gzzc;

	/** 汇率公式 */
	@FieldAnnotation(expressTableField = ActTableField.C_RATE_EXPR)
	private String rateExpr;

	/**
	 * Leaves all Strings and Dates null and all doubles at 0.0, and the inherited feeInfo stays
	 * null until setFeeInfo is called.
	 */
	public SecTradeEntity() {
		super();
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

	public String getTradeAttribute() {
		return tradeAttribute;
	}

	public void setTradeAttribute(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	/**
	 * varietyDue holds the ActTableField.C_DV_VAR_DUR value that SyjzEntity stores as varDur, so
	 * code copying between the two must map the names.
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

	/**
	 * feeCode is a single code tagged C_FEE_CODE, kept apart from the parent's FeeBean, and the
	 * two are not kept consistent here.
	 */
	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	/**
	 * accountCode, unlike cashAccount, carries no FieldAnnotation, so it has no ActTableField
	 * link.
	 */
	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	/**
	 * Accessors for the uppercase fields C_CLS_LEVEL, C_DEVALUE_STAGE, C_DV_PI_MOD and
	 * C_FINANCE_TOOL repeat the field name verbatim after get and set, so lookups by property name
	 * must use that spelling.
	 */
	public String getC_CLS_LEVEL() {
		return C_CLS_LEVEL;
	}

	public void setC_CLS_LEVEL(String C_CLS_LEVEL) {
		this.C_CLS_LEVEL = C_CLS_LEVEL;
	}

	public String getC_DEVALUE_STAGE() {
		return C_DEVALUE_STAGE;
	}

	public void setC_DEVALUE_STAGE(String C_DEVALUE_STAGE) {
		this.C_DEVALUE_STAGE = C_DEVALUE_STAGE;
	}

	public String getC_DV_PI_MOD() {
		return C_DV_PI_MOD;
	}

	public void setC_DV_PI_MOD(String C_DV_PI_MOD) {
		this.C_DV_PI_MOD = C_DV_PI_MOD;
	}

	public String getC_FINANCE_TOOL() {
		return C_FINANCE_TOOL;
	}

	public void setC_FINANCE_TOOL(String C_FINANCE_TOOL) {
		this.C_FINANCE_TOOL = C_FINANCE_TOOL;
	}

	public String getCdsCode() {
		return cdsCode;
	}

	public void setCdsCode(String cdsCode) {
		this.cdsCode = cdsCode;
	}

	public String getDueCury() {
		return dueCury;
	}

	public void setDueCury(String dueCury) {
		this.dueCury = dueCury;
	}

	/**
	 * dueSettFact, dueSettleDate, dueDateI, erDate, firstSettleDate, firstDate, factDateI, regDate
	 * and tradeDate are independent Dates, and no ordering between them, such as first date before
	 * due date, is enforced here.
	 */
	public Date getDueSettFact() {
		return dueSettFact;
	}

	/**
	 * The Date reference passed in is kept as is, so mutating it afterwards also changes what this
	 * entity returns.
	 */
	public void setDueSettFact(Date dueSettFact) {
		this.dueSettFact = dueSettFact;
	}

	public Date getDueSettleDate() {
		return dueSettleDate;
	}

	public void setDueSettleDate(Date dueSettleDate) {
		this.dueSettleDate = dueSettleDate;
	}

	public Date getDueDateI() {
		return dueDateI;
	}

	public void setDueDateI(Date dueDateI) {
		this.dueDateI = dueDateI;
	}

	public Date getErDate() {
		return erDate;
	}

	public void setErDate(Date erDate) {
		this.erDate = erDate;
	}

	/**
	 * Money fields are primitive doubles, so an amount that was never set reads 0.0, the same as a
	 * real zero.
	 */
	public double getFactIncomeMoney() {
		return factIncomeMoney;
	}

	public void setFactIncomeMoney(double factIncomeMoney) {
		this.factIncomeMoney = factIncomeMoney;
	}

	public double getFactSettMoney() {
		return factSettMoney;
	}

	public void setFactSettMoney(double factSettMoney) {
		this.factSettMoney = factSettMoney;
	}

	public Date getFirstSettleDate() {
		return firstSettleDate;
	}

	public void setFirstSettleDate(Date firstSettleDate) {
		this.firstSettleDate = firstSettleDate;
	}

	public Date getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(Date firstDate) {
		this.firstDate = firstDate;
	}

	public Date getFactDateI() {
		return factDateI;
	}

	public void setFactDateI(Date factDateI) {
		this.factDateI = factDateI;
	}

	/**
	 * glzc and gzzc are separate fields with separate accessors, and a value written to one is not
	 * copied to the other.
	 */
	public double getGlzc() {
		return glzc;
	}

	public void setGlzc(double glzc) {
		this.glzc = glzc;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	/**
	 * interestPro has no range check, so the value is kept exactly as the caller set it.
	 */
	public double getInterestPro() {
		return interestPro;
	}

	public void setInterestPro(double interestPro) {
		this.interestPro = interestPro;
	}

	/**
	 * jyje, jysl and price are stored independently: setting price or jysl does not update jyje.
	 */
	public double getJyje() {
		return jyje;
	}

	public void setJyje(double jyje) {
		this.jyje = jyje;
	}

	public double getJysl() {
		return jysl;
	}

	public void setJysl(double jysl) {
		this.jysl = jysl;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * qsk and sqQsk are two separate settlement amounts, and neither is derived from jyje or from
	 * the fees in the parent's FeeBean.
	 */
	public double getQsk() {
		return qsk;
	}

	public void setQsk(double qsk) {
		this.qsk = qsk;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * secCodeTag holds a second security code with no annotation, separate from the annotated
	 * secCode.
	 */
	public String getSecCodeTag() {
		return secCodeTag;
	}

	public void setSecCodeTag(String secCodeTag) {
		this.secCodeTag = secCodeTag;
	}

	public String getSettMode() {
		return settMode;
	}

	public void setSettMode(String settMode) {
		this.settMode = settMode;
	}

	public double getSpjyje() {
		return spjyje;
	}

	public void setSpjyje(double spjyje) {
		this.spjyje = spjyje;
	}

	public double getSqQsk() {
		return sqQsk;
	}

	public void setSqQsk(double sqQsk) {
		this.sqQsk = sqQsk;
	}

	public String getTradeAcc() {
		return tradeAcc;
	}

	public void setTradeAcc(String tradeAcc) {
		this.tradeAcc = tradeAcc;
	}

	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getTradeDtCode() {
		return tradeDtCode;
	}

	public void setTradeDtCode(String tradeDtCode) {
		this.tradeDtCode = tradeDtCode;
	}

	/**
	 * tradeMoneyPort is held alongside jyje but is not converted from it here; this class applies
	 * no rate, erDate or rateExpr to any amount.
	 */
	public double getTradeMoneyPort() {
		return tradeMoneyPort;
	}

	public void setTradeMoneyPort(double tradeMoneyPort) {
		this.tradeMoneyPort = tradeMoneyPort;
	}

	public String getcJwCode() {
		return cJwCode;
	}

	public void setcJwCode(String cJwCode) {
		this.cJwCode = cJwCode;
	}

	/**
	 * nBlws is held as a String, so any numeric use needs the caller to parse it.
	 */
	public String getnBlws() {
		return nBlws;
	}

	public void setnBlws(String nBlws) {
		this.nBlws = nBlws;
	}

	public double getCbzc() {
		return cbzc;
	}

	public void setCbzc(double cbzc) {
		this.cbzc = cbzc;
	}

	public double getGzzc() {
		return gzzc;
	}

	public void setGzzc(double gzzc) {
		this.gzzc = gzzc;
	}

	/**
	 * rateExpr, tagged C_RATE_EXPR, is stored as text and never evaluated by this class.
	 */
	public String getRateExpr() {
		return rateExpr;
	}

	public void setRateExpr(String rateExpr) {
		this.rateExpr = rateExpr;
	}

}
