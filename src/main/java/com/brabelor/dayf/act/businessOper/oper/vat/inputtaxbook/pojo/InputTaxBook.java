/*
 * Mutable bean for one input-tax ledger row, extending AuditableParamPojo. It holds portfolio,
 * dates and fee code, then a run of BigDecimal amounts that each start at zero. After these come
 * text classification codes that start as null, and the lock fields. There is no logic: each
 * getter returns its field, and each setter stores its argument unchanged, including null.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税进项税台账
 */
public class InputTaxBook extends AuditableParamPojo {

	/**
	 * An explicit serialVersionUID keeps the serialized identifier fixed when fields are added,
	 * instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String portCode = null;

	/**
	 * bookDate and the later baseDate are java.util.Date and start null; setters keep the passed
	 * reference, so a caller that later mutates that Date changes this row too.
	 */
	private Date bookDate = null;

	private String feeCode = null;

	/**
	 * Amounts default to BigDecimal.ZERO, so a freshly built row reads as zero rather than null; a
	 * setter given null still stores null.
	 */
	private BigDecimal baseMoney = BigDecimal.ZERO;

	private BigDecimal inputTaxMoney = BigDecimal.ZERO;

	private BigDecimal inputTaxBal = BigDecimal.ZERO;

	private BigDecimal valMoney = BigDecimal.ZERO;

	private Date baseDate = null;

	private BigDecimal numerator = BigDecimal.ZERO;

	private BigDecimal denominator = BigDecimal.ZERO;

	private BigDecimal outMoney = BigDecimal.ZERO;

	/**
	 * outAlgo is the only text field among the amounts and starts null, unlike its neighbours.
	 */
	private String outAlgo = null;

	/**
	 * baseBalnace is spelled this way in its getter and setter too, so any lookup by property name
	 * must use this spelling.
	 */
	private BigDecimal baseBalnace = BigDecimal.ZERO;

	private BigDecimal lastTaxBalance = BigDecimal.ZERO;

	private BigDecimal currTaxBalance = BigDecimal.ZERO;

	private BigDecimal lastSubjectBalance = BigDecimal.ZERO;

	private BigDecimal currSubjectBalance = BigDecimal.ZERO;

	private BigDecimal invoiceValue = BigDecimal.ZERO;

	private BigDecimal confirmValue = BigDecimal.ZERO;

	private BigDecimal estimateSettMoney = BigDecimal.ZERO;

	private BigDecimal estimateBalance = BigDecimal.ZERO;

	private BigDecimal confirmBalance = BigDecimal.ZERO;

	private BigDecimal settMoney = BigDecimal.ZERO;

	private BigDecimal inputBalance = BigDecimal.ZERO;

	/**
	 * The code fields from here on start null, unlike the amounts.
	 * RiskAssetPlanUtil.setBlankField, if applied to this bean, would set each such null or empty
	 * String property to Blank, the lock fields included.
	 */
	private String secCode = null;

	private String secVarCode = null;

	private String caCode = null;

	private String tradeAttriCode = null;

	/**
	 * caTyepCode keeps this spelling in its accessors as well, so a property lookup must use it.
	 */
	private String caTyepCode = null;

	private String invtClsCode = null;

	private String issueMode = null;

	private String mktCode = null;

	private String portCls = null;

	private String tdChanCode = null;

	/** 锁定状态 */
	private int lockstatus = 0;

	/**
	 * The accessors getC_LOCK_BY and getC_LOCK_TIME yield the bean property names c_LOCK_BY and
	 * c_LOCK_TIME, matching the fields; the lock time is held as text, not as a Date.
	 */
	private String c_LOCK_BY = null;

	private String c_LOCK_TIME = null;

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public Date getBookDate() {
		return bookDate;
	}

	public void setBookDate(Date bookDate) {
		this.bookDate = bookDate;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public BigDecimal getBaseMoney() {
		return baseMoney;
	}

	public void setBaseMoney(BigDecimal baseMoney) {
		this.baseMoney = baseMoney;
	}

	public BigDecimal getInputTaxMoney() {
		return inputTaxMoney;
	}

	public void setInputTaxMoney(BigDecimal inputTaxMoney) {
		this.inputTaxMoney = inputTaxMoney;
	}

	public BigDecimal getInputTaxBal() {
		return inputTaxBal;
	}

	public void setInputTaxBal(BigDecimal inputTaxBal) {
		this.inputTaxBal = inputTaxBal;
	}

	public BigDecimal getValMoney() {
		return valMoney;
	}

	public void setValMoney(BigDecimal valMoney) {
		this.valMoney = valMoney;
	}

	public Date getBaseDate() {
		return baseDate;
	}

	public void setBaseDate(Date baseDate) {
		this.baseDate = baseDate;
	}

	public BigDecimal getNumerator() {
		return numerator;
	}

	public void setNumerator(BigDecimal numerator) {
		this.numerator = numerator;
	}

	public BigDecimal getDenominator() {
		return denominator;
	}

	public void setDenominator(BigDecimal denominator) {
		this.denominator = denominator;
	}

	public BigDecimal getOutMoney() {
		return outMoney;
	}

	public void setOutMoney(BigDecimal outMoney) {
		this.outMoney = outMoney;
	}

	public String getOutAlgo() {
		return outAlgo;
	}

	public void setOutAlgo(String outAlgo) {
		this.outAlgo = outAlgo;
	}

	/**
	 * Accessor names follow the baseBalnace spelling of the field.
	 */
	public BigDecimal getBaseBalnace() {
		return baseBalnace;
	}

	public void setBaseBalnace(BigDecimal baseBalnace) {
		this.baseBalnace = baseBalnace;
	}

	public BigDecimal getLastTaxBalance() {
		return lastTaxBalance;
	}

	public void setLastTaxBalance(BigDecimal lastTaxBalance) {
		this.lastTaxBalance = lastTaxBalance;
	}

	public BigDecimal getCurrTaxBalance() {
		return currTaxBalance;
	}

	public void setCurrTaxBalance(BigDecimal currTaxBalance) {
		this.currTaxBalance = currTaxBalance;
	}

	public BigDecimal getLastSubjectBalance() {
		return lastSubjectBalance;
	}

	public void setLastSubjectBalance(BigDecimal lastSubjectBalance) {
		this.lastSubjectBalance = lastSubjectBalance;
	}

	public BigDecimal getCurrSubjectBalance() {
		return currSubjectBalance;
	}

	public void setCurrSubjectBalance(BigDecimal currSubjectBalance) {
		this.currSubjectBalance = currSubjectBalance;
	}

	public BigDecimal getInvoiceValue() {
		return invoiceValue;
	}

	public void setInvoiceValue(BigDecimal invoiceValue) {
		this.invoiceValue = invoiceValue;
	}

	public BigDecimal getConfirmValue() {
		return confirmValue;
	}

	public void setConfirmValue(BigDecimal confirmValue) {
		this.confirmValue = confirmValue;
	}

	public BigDecimal getEstimateSettMoney() {
		return estimateSettMoney;
	}

	public void setEstimateSettMoney(BigDecimal estimateSettMoney) {
		this.estimateSettMoney = estimateSettMoney;
	}

	public BigDecimal getEstimateBalance() {
		return estimateBalance;
	}

	public void setEstimateBalance(BigDecimal estimateBalance) {
		this.estimateBalance = estimateBalance;
	}

	public BigDecimal getConfirmBalance() {
		return confirmBalance;
	}

	public void setConfirmBalance(BigDecimal confirmBalance) {
		this.confirmBalance = confirmBalance;
	}

	public BigDecimal getSettMoney() {
		return settMoney;
	}

	public void setSettMoney(BigDecimal settMoney) {
		this.settMoney = settMoney;
	}

	public BigDecimal getInputBalance() {
		return inputBalance;
	}

	public void setInputBalance(BigDecimal inputBalance) {
		this.inputBalance = inputBalance;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecVarCode() {
		return secVarCode;
	}

	public void setSecVarCode(String secVarCode) {
		this.secVarCode = secVarCode;
	}

	public String getCaCode() {
		return caCode;
	}

	public void setCaCode(String caCode) {
		this.caCode = caCode;
	}

	public String getTradeAttriCode() {
		return tradeAttriCode;
	}

	public void setTradeAttriCode(String tradeAttriCode) {
		this.tradeAttriCode = tradeAttriCode;
	}

	public String getCaTyepCode() {
		return caTyepCode;
	}

	public void setCaTyepCode(String caTyepCode) {
		this.caTyepCode = caTyepCode;
	}

	public String getInvtClsCode() {
		return invtClsCode;
	}

	public void setInvtClsCode(String invtClsCode) {
		this.invtClsCode = invtClsCode;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	public String getMktCode() {
		return mktCode;
	}

	public void setMktCode(String mktCode) {
		this.mktCode = mktCode;
	}

	public String getPortCls() {
		return portCls;
	}

	public void setPortCls(String portCls) {
		this.portCls = portCls;
	}

	public String getTdChanCode() {
		return tdChanCode;
	}

	public void setTdChanCode(String tdChanCode) {
		this.tdChanCode = tdChanCode;
	}

	public String getC_LOCK_BY() {
		return c_LOCK_BY;
	}

	public void setC_LOCK_BY(String c_LOCK_BY) {
		this.c_LOCK_BY = c_LOCK_BY;
	}

	public String getC_LOCK_TIME() {
		return c_LOCK_TIME;
	}

	public void setC_LOCK_TIME(String c_LOCK_TIME) {
		this.c_LOCK_TIME = c_LOCK_TIME;
	}

	/**
	 * The lower-case s in getLockstatus and setLockstatus makes the bean property name lockstatus;
	 * the field starts at 0.
	 */
	public int getLockstatus() {
		return lockstatus;
	}

	public void setLockstatus(int lockstatus) {
		this.lockstatus = lockstatus;
	}

}
