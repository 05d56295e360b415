/*
 * Holds one futures ledger row per contract and day. It carries identifiers first, then quantity,
 * amount, fee and cost for opening, closing and delivery. After those come the resulting stock
 * with its cost and market value, current and previous prices, and daily and closing income. Money
 * figures come in pairs, one in original currency and one in portfolio currency. It has no logic:
 * every accessor stores or returns its field unchanged, with no rounding, checks or derived
 * values.
 */
package com.brabelor.dayf.act.businessOper.oper.futures.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.util.Date;

/**
 * 期货台账：合约每日的开仓、平仓、交割发生额与成本、库存与市值、当日及平仓收益
 */
public class FuturesBook extends BasePojo {

	/**
	 * Version id for Java serialization, held at 1.
	 */
	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String port;

	/** 证券代码 */
	private String secCode;

	/** 证券品种 */
	private String secVarCode;

	/** 交易属性 */
	private String tradeAttribute;

	/** 交易渠道 */
	private String tradeChannel;

	/** 日期 */
	private Date tradeDate;

	/** 子数据标识 */
	private String C_IDEN_SUB;

	/** 交易类型 */
	private String C_td_type;

	/** 开仓数量 */
	private double openTradeAmount;

	/** 开仓金额 */
	private double openTradeMoney;

	/** 开仓费用 */
	private double openTradeFee;

	/** 开仓成本(原币) */
	private double openOrigCost;

	/** 开仓成本(本位币) */
	private double openPortCost;

	/** 平仓数量 */
	private double closeTradeAmount;

	/** 平仓金额 */
	private double closeTradeMoney;

	/** 平仓费用 */
	private double closeTradeFee;

	/** 平仓成本(原币) */
	private double closeOrigCost;

	/** 平仓成本(本位币) */
	private double closePortCost;

	/** 交割数量 */
	private double deliveryTradeAmount;

	/** 交割金额 */
	private double deliveryTradeMoney;

	/** 交割费用 */
	private double deliveryTradeFee;

	/** 交割成本(原币) */
	private double deliveryOrigCost;

	/** 交割成本(本位币) */
	private double deliveryPortCost;

	/** 库存数量 */
	private double stockAmount;

	/** 库存成本(原币) */
	private double stockOrigCost;

	/** 库存成本(本位币) */
	private double stockPortCost;

	/** 库存市值(原币) */
	private double stockOrigValue;

	/** 库存市值(本位币) */
	private double stockPortValue;

	/** 当日行情 */
	private double mp;

	/** 上日行情 */
	private double lastMp;

	/** 当日收益(原币) */
	private double drsyOrig;

	/** 当日收益(本位币) */
	private double drsyPort;

	/** 平仓收益(原币) */
	private double pcsyOrig;

	/** 平仓收益(本位币) */
	private double pcsyPort;

	/**
	 * Identifier accessors; every string field is null until set.
	 */
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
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

	public String getTradeAttribute() {
		return tradeAttribute;
	}

	public void setTradeAttribute(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	/**
	 * The Date is stored by reference with no copy, so a caller that later changes that Date
	 * object changes this row's date too.
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getC_IDEN_SUB() {
		return C_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String C_IDEN_SUB) {
		this.C_IDEN_SUB = C_IDEN_SUB;
	}

	public String getC_td_type() {
		return C_td_type;
	}

	public void setC_td_type(String C_td_type) {
		this.C_td_type = C_td_type;
	}

	/**
	 * Opening figures: quantity, trade money, fee, then cost in original and in portfolio
	 * currency; any numeric field never set reads as 0.0.
	 */
	public double getOpenTradeAmount() {
		return openTradeAmount;
	}

	public void setOpenTradeAmount(double openTradeAmount) {
		this.openTradeAmount = openTradeAmount;
	}

	public double getOpenTradeMoney() {
		return openTradeMoney;
	}

	public void setOpenTradeMoney(double openTradeMoney) {
		this.openTradeMoney = openTradeMoney;
	}

	public double getOpenTradeFee() {
		return openTradeFee;
	}

	public void setOpenTradeFee(double openTradeFee) {
		this.openTradeFee = openTradeFee;
	}

	public double getOpenOrigCost() {
		return openOrigCost;
	}

	public void setOpenOrigCost(double openOrigCost) {
		this.openOrigCost = openOrigCost;
	}

	public double getOpenPortCost() {
		return openPortCost;
	}

	public void setOpenPortCost(double openPortCost) {
		this.openPortCost = openPortCost;
	}

	/**
	 * Closing figures, laid out like the opening group.
	 */
	public double getCloseTradeAmount() {
		return closeTradeAmount;
	}

	public void setCloseTradeAmount(double closeTradeAmount) {
		this.closeTradeAmount = closeTradeAmount;
	}

	public double getCloseTradeMoney() {
		return closeTradeMoney;
	}

	public void setCloseTradeMoney(double closeTradeMoney) {
		this.closeTradeMoney = closeTradeMoney;
	}

	public double getCloseTradeFee() {
		return closeTradeFee;
	}

	public void setCloseTradeFee(double closeTradeFee) {
		this.closeTradeFee = closeTradeFee;
	}

	public double getCloseOrigCost() {
		return closeOrigCost;
	}

	public void setCloseOrigCost(double closeOrigCost) {
		this.closeOrigCost = closeOrigCost;
	}

	public double getClosePortCost() {
		return closePortCost;
	}

	public void setClosePortCost(double closePortCost) {
		this.closePortCost = closePortCost;
	}

	/**
	 * Delivery figures, laid out like the opening group.
	 */
	public double getDeliveryTradeAmount() {
		return deliveryTradeAmount;
	}

	public void setDeliveryTradeAmount(double deliveryTradeAmount) {
		this.deliveryTradeAmount = deliveryTradeAmount;
	}

	public double getDeliveryTradeMoney() {
		return deliveryTradeMoney;
	}

	public void setDeliveryTradeMoney(double deliveryTradeMoney) {
		this.deliveryTradeMoney = deliveryTradeMoney;
	}

	public double getDeliveryTradeFee() {
		return deliveryTradeFee;
	}

	public void setDeliveryTradeFee(double deliveryTradeFee) {
		this.deliveryTradeFee = deliveryTradeFee;
	}

	public double getDeliveryOrigCost() {
		return deliveryOrigCost;
	}

	public void setDeliveryOrigCost(double deliveryOrigCost) {
		this.deliveryOrigCost = deliveryOrigCost;
	}

	public double getDeliveryPortCost() {
		return deliveryPortCost;
	}

	public void setDeliveryPortCost(double deliveryPortCost) {
		this.deliveryPortCost = deliveryPortCost;
	}

	/**
	 * Position held: quantity, cost and market value, with each money figure in both currencies.
	 */
	public double getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(double stockAmount) {
		this.stockAmount = stockAmount;
	}

	public double getStockOrigCost() {
		return stockOrigCost;
	}

	public void setStockOrigCost(double stockOrigCost) {
		this.stockOrigCost = stockOrigCost;
	}

	public double getStockPortCost() {
		return stockPortCost;
	}

	public void setStockPortCost(double stockPortCost) {
		this.stockPortCost = stockPortCost;
	}

	public double getStockOrigValue() {
		return stockOrigValue;
	}

	public void setStockOrigValue(double stockOrigValue) {
		this.stockOrigValue = stockOrigValue;
	}

	public double getStockPortValue() {
		return stockPortValue;
	}

	public void setStockPortValue(double stockPortValue) {
		this.stockPortValue = stockPortValue;
	}

	/**
	 * Price of the day and of the previous day, one value each, with no currency pair.
	 */
	public double getMp() {
		return mp;
	}

	public void setMp(double mp) {
		this.mp = mp;
	}

	public double getLastMp() {
		return lastMp;
	}

	public void setLastMp(double lastMp) {
		this.lastMp = lastMp;
	}

	/**
	 * Daily income in original and portfolio currency; nothing here keeps it in step with the
	 * prices or the stock value.
	 */
	public double getDrsyOrig() {
		return drsyOrig;
	}

	public void setDrsyOrig(double drsyOrig) {
		this.drsyOrig = drsyOrig;
	}

	public double getDrsyPort() {
		return drsyPort;
	}

	public void setDrsyPort(double drsyPort) {
		this.drsyPort = drsyPort;
	}

	/**
	 * Closing income pair, set independently of the closing cost fields.
	 */
	public double getPcsyOrig() {
		return pcsyOrig;
	}

	public void setPcsyOrig(double pcsyOrig) {
		this.pcsyOrig = pcsyOrig;
	}

	public double getPcsyPort() {
		return pcsyPort;
	}

	public void setPcsyPort(double pcsyPort) {
		this.pcsyPort = pcsyPort;
	}

}
