/*
 * Identifies one stock position by accounting item, security code and its attributes. Equality,
 * hashing and toString all go through getUniqueCondition, so two objects are equal exactly when
 * all nine fields render the same text.
 */
package com.brabelor.dayf.actProvider.statistic.stock.pojo;

/**
 * 证券库存统计条件：核算项目及证券的各核算属性
 */
public class SecStatsCondition implements Cloneable {

	protected static final String SPLIT = "|";

	/**
	 * Fields default to a single space rather than empty, so an unset attribute still fills its
	 * slot in the key.
	 */
	private String accountItem = " ";//核算项目
	private String secCode = " ";//证券代码
	private String secVariety = " ";//证券品种
	private String market = " ";//市场
	private String cury = " ";//币种
	private String investClass = " ";//投资分类
	private String issueMode = " ";//发行方式
	private String tradeAttribute = " ";//交易属性
	private String varietyDue = " ";//品种期限

	public String getAccountItem() {
		return accountItem;
	}

	public void setAccountItem(String accountItem) {
		this.accountItem = accountItem;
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

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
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

	public String getVarietyDue() {
		return varietyDue;
	}

	public void setVarietyDue(String varietyDue) {
		this.varietyDue = varietyDue;
	}

	/**
	 * 唯一条件：证券代码|核算项目|品种|市场|币种|投资分类|发行方式|交易属性|品种期限
	 * @return
	 */
	public String getUniqueCondition() {
		// Example: secCode S1 and accountItem D1 with the rest unset give "S1|D1| | | | | | | ".
		// Note that secCode comes before accountItem.
		StringBuffer buf = new StringBuffer();
		buf.append(secCode).append(SPLIT);
		buf.append(accountItem).append(SPLIT);
		buf.append(secVariety).append(SPLIT);
		buf.append(market).append(SPLIT);
		buf.append(cury).append(SPLIT);
		buf.append(investClass).append(SPLIT);
		buf.append(issueMode).append(SPLIT);
		buf.append(tradeAttribute).append(SPLIT);
		buf.append(varietyDue);
		return buf.toString();
	}

	@Override
	public SecStatsCondition clone() {
		try {
			// A field-by-field copy suffices because every field is an immutable String, and the
			// catch cannot fire since the class implements Cloneable.
			return (SecStatsCondition) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		// Changing any field after the object is used as a hash key changes this value, so it
		// should be mutated only while outside hash maps and sets.
		return getUniqueCondition().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SecStatsCondition))
			return false;
		return getUniqueCondition().equals(((SecStatsCondition) obj).getUniqueCondition());
	}

	@Override
	public String toString() {
		return getUniqueCondition();
	}
}
