/*
 * Holds one asset statistics row in memory. It carries the codes that identify a position and its
 * quantity, cost, market value and valuation gain in original and portfolio currency. It also
 * carries four further pricings, by close, cost, buy and sell price, each with its own market
 * values and gains. The class only stores values: no getter computes anything from other fields,
 * so keeping values consistent is up to whoever fills them. Text fields start as a single space,
 * numbers at zero, and the date at null.
 */
package com.brabelor.dayf.assetStats.netValueStats.pojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 资产统计数据（T_R_FR_ASTSTAT的一行）
 */
public class AssetStatsPojo {

	/**
	 * There is no default, so the date stays null until set; anything formatting it must set it
	 * first.
	 */
	private Date assetStatsDate;//统计日期
	/**
	 * Text fields default to a single space rather than null or empty, so getters never return
	 * null unless a setter stored null.
	 */
	private String port = " ";//组合代码
	private String portCls = " ";//组合分级
	private String type = " ";//合计类型
	/**
	 * The direction is a plain int defaulting to 0; no set of allowed values is enforced here.
	 */
	private int way;//方向
	/**
	 * The price actually used sits here beside the four alternative prices below; nothing copies
	 * one of those into it.
	 */
	private double valuePrice;//估值价格
	/**
	 * Stored apart from the money fields; no portfolio value is computed from this rate in this
	 * class.
	 */
	private double valueRate;//估值汇率
	/**
	 * Quantity is the only exact decimal value, and starting at BigDecimal.ZERO lets it be summed
	 * without a null check.
	 */
	private BigDecimal amount = BigDecimal.ZERO;//数量
	/**
	 * Money values are double and default to 0.0; unlike amount they hold binary approximations,
	 * so round them where exact decimals are needed.
	 */
	private double origCost;//原币成本
	private double origMarketValue;//原币市值
	private double origIncreaseValue;//原币估值增值
	private double portCost;//本位币成本
	private double portMarketValue;//本位币市值
	private double portIncreaseValue;//本位币估值增值
	private String keyCode = " ";//项目代码
	private String keyName = " ";//项目名称
	private String kmCode = " ";//科目代码
	private String kmName = " ";//科目名称
	private String kmClass = " ";//科目类别
	private String cury = " ";//币种
	private String secCode = " ";//证券代码
	private String secVariety = " ";//证券品种
	private String market = " ";//市场
	private String tradeAttribute = " ";//交易属性
	private String issueMode = " ";//发行方式
	private String varietyDue = " ";//品种期限
	private String investClass = " ";//投资分类
	private String actItem = " ";//核算项目
	private String cashAccount = " ";//现金账户
	private String feeCode = " ";//费用代码
	private String netCode = " ";//席位
	private String caType = " ";//账户类型
	private String feeType = " ";//费用类型
	private String sellMode = " ";//销售方式
	private String tradeChannel = " ";//交易渠道
	/**
	 * Flags are text like the codes, defaulting to a blank, not booleans.
	 */
	private String suspension = " ";//停牌标志
	private String rights = " ";//权益标志
	/**
	 * Set independently of kmCode; nothing in this class links the two.
	 */
	private String kmCode_T = " ";//财务子目
	/**
	 * Close, cost, buy and sell pricing each keep a price plus original and portfolio market
	 * values. Nothing here derives those values from the price, the amount or valueRate.
	 */
	private double closePrice;//收盘价
	private double closeOrigMktValue;
	private double closePortMktValue;
	private double costPrice;//成本价
	private double costOrigMktValue;
	private double costPortMktValue;
	private double buyPrice;//买入价
	private double buyOrigMktValue;
	private double buyPortMktValue;
	private double sellPrice;//卖出价
	private double sellOrigMktValue;
	private double sellPortMktValue;
	/**
	 * The gains pair with the four pricings in original and portfolio currency, alongside
	 * origIncreaseValue and portIncreaseValue for the main valuation.
	 */
	private double origCloseIncreaseValue;
	private double portCloseIncreaseValue;
	private double origCostIncreaseValue;
	private double portCostIncreaseValue;
	private double origBuyIncreaseValue;
	private double portBuyIncreaseValue;
	private double origSellIncreaseValue;
	private double portSellIncreaseValue;

	/**
	 * Returns the stored Date object itself, and the setter keeps the given one, so changing that
	 * Date elsewhere also changes this row.
	 */
	public Date getAssetStatsDate() {
		return assetStatsDate;
	}

	public void setAssetStatsDate(Date assetStatsDate) {
		this.assetStatsDate = assetStatsDate;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPortCls() {
		return portCls;
	}

	public void setPortCls(String portCls) {
		this.portCls = portCls;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public double getValuePrice() {
		return valuePrice;
	}

	public void setValuePrice(double valuePrice) {
		this.valuePrice = valuePrice;
	}

	public double getValueRate() {
		return valueRate;
	}

	public void setValueRate(double valueRate) {
		this.valueRate = valueRate;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * Stores the given BigDecimal as is, null included.
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so setAmount(0.1)
	 * stores 0.1 rather than 0.1000000000000000055511151231257827021181583404541015625. NaN or an
	 * infinite value throws NumberFormatException.
	 */
	public void setAmount(double amount) {
		this.amount = BigDecimal.valueOf(amount);
	}

	public double getOrigCost() {
		return origCost;
	}

	public void setOrigCost(double origCost) {
		this.origCost = origCost;
	}

	public double getOrigMarketValue() {
		return origMarketValue;
	}

	public void setOrigMarketValue(double origMarketValue) {
		this.origMarketValue = origMarketValue;
	}

	public double getOrigIncreaseValue() {
		return origIncreaseValue;
	}

	/**
	 * Gains are stored, not derived: setting a market value or cost leaves this gain unchanged.
	 */
	public void setOrigIncreaseValue(double origIncreaseValue) {
		this.origIncreaseValue = origIncreaseValue;
	}

	public double getPortCost() {
		return portCost;
	}

	public void setPortCost(double portCost) {
		this.portCost = portCost;
	}

	public double getPortMarketValue() {
		return portMarketValue;
	}

	public void setPortMarketValue(double portMarketValue) {
		this.portMarketValue = portMarketValue;
	}

	public double getPortIncreaseValue() {
		return portIncreaseValue;
	}

	public void setPortIncreaseValue(double portIncreaseValue) {
		this.portIncreaseValue = portIncreaseValue;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKmCode() {
		return kmCode;
	}

	public void setKmCode(String kmCode) {
		this.kmCode = kmCode;
	}

	public String getKmName() {
		return kmName;
	}

	public void setKmName(String kmName) {
		this.kmName = kmName;
	}

	public String getKmClass() {
		return kmClass;
	}

	public void setKmClass(String kmClass) {
		this.kmClass = kmClass;
	}

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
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

	public String getTradeAttribute() {
		return tradeAttribute;
	}

	public void setTradeAttribute(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	public String getVarietyDue() {
		return varietyDue;
	}

	public void setVarietyDue(String varietyDue) {
		this.varietyDue = varietyDue;
	}

	public String getInvestClass() {
		return investClass;
	}

	public void setInvestClass(String investClass) {
		this.investClass = investClass;
	}

	public String getActItem() {
		return actItem;
	}

	public void setActItem(String actItem) {
		this.actItem = actItem;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getNetCode() {
		return netCode;
	}

	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
	}

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	public String getSuspension() {
		return suspension;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public String getKmCode_T() {
		return kmCode_T;
	}

	public void setKmCode_T(String kmCode_T) {
		this.kmCode_T = kmCode_T;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getCloseOrigMktValue() {
		return closeOrigMktValue;
	}

	public void setCloseOrigMktValue(double closeOrigMktValue) {
		this.closeOrigMktValue = closeOrigMktValue;
	}

	public double getClosePortMktValue() {
		return closePortMktValue;
	}

	public void setClosePortMktValue(double closePortMktValue) {
		this.closePortMktValue = closePortMktValue;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public double getCostOrigMktValue() {
		return costOrigMktValue;
	}

	public void setCostOrigMktValue(double costOrigMktValue) {
		this.costOrigMktValue = costOrigMktValue;
	}

	public double getCostPortMktValue() {
		return costPortMktValue;
	}

	public void setCostPortMktValue(double costPortMktValue) {
		this.costPortMktValue = costPortMktValue;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getBuyOrigMktValue() {
		return buyOrigMktValue;
	}

	public void setBuyOrigMktValue(double buyOrigMktValue) {
		this.buyOrigMktValue = buyOrigMktValue;
	}

	public double getBuyPortMktValue() {
		return buyPortMktValue;
	}

	public void setBuyPortMktValue(double buyPortMktValue) {
		this.buyPortMktValue = buyPortMktValue;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public double getSellOrigMktValue() {
		return sellOrigMktValue;
	}

	public void setSellOrigMktValue(double sellOrigMktValue) {
		this.sellOrigMktValue = sellOrigMktValue;
	}

	public double getSellPortMktValue() {
		return sellPortMktValue;
	}

	public void setSellPortMktValue(double sellPortMktValue) {
		this.sellPortMktValue = sellPortMktValue;
	}

	public double getOrigCloseIncreaseValue() {
		return origCloseIncreaseValue;
	}

	public void setOrigCloseIncreaseValue(double origCloseIncreaseValue) {
		this.origCloseIncreaseValue = origCloseIncreaseValue;
	}

	public double getPortCloseIncreaseValue() {
		return portCloseIncreaseValue;
	}

	public void setPortCloseIncreaseValue(double portCloseIncreaseValue) {
		this.portCloseIncreaseValue = portCloseIncreaseValue;
	}

	public double getOrigCostIncreaseValue() {
		return origCostIncreaseValue;
	}

	public void setOrigCostIncreaseValue(double origCostIncreaseValue) {
		this.origCostIncreaseValue = origCostIncreaseValue;
	}

	public double getPortCostIncreaseValue() {
		return portCostIncreaseValue;
	}

	public void setPortCostIncreaseValue(double portCostIncreaseValue) {
		this.portCostIncreaseValue = portCostIncreaseValue;
	}

	public double getOrigBuyIncreaseValue() {
		return origBuyIncreaseValue;
	}

	public void setOrigBuyIncreaseValue(double origBuyIncreaseValue) {
		this.origBuyIncreaseValue = origBuyIncreaseValue;
	}

	public double getPortBuyIncreaseValue() {
		return portBuyIncreaseValue;
	}

	public void setPortBuyIncreaseValue(double portBuyIncreaseValue) {
		this.portBuyIncreaseValue = portBuyIncreaseValue;
	}

	public double getOrigSellIncreaseValue() {
		return origSellIncreaseValue;
	}

	public void setOrigSellIncreaseValue(double origSellIncreaseValue) {
		this.origSellIncreaseValue = origSellIncreaseValue;
	}

	public double getPortSellIncreaseValue() {
		return portSellIncreaseValue;
	}

	public void setPortSellIncreaseValue(double portSellIncreaseValue) {
		this.portSellIncreaseValue = portSellIncreaseValue;
	}

}
