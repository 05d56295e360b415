/*
 * Holds one security's market-price inputs and valuation settings as plain properties with getters
 * and setters. IPOPriceCalc reads its price and market. No method validates or derives a value, so
 * each field holds whatever a caller last set, starting from its initializer. clone copies the
 * object field by field.
 */
package com.brabelor.dayf.act.valuePara.mp;

import java.util.Date;

/**
 * Most String fields start as null, but CHqblws, accountType, c_HQZT_CODE, isGgrqgz and c_KXD
 * start as "", so a check for an unset value must match that field's form.
 */
public class MarketPricePojo implements Cloneable{

    // 证券代码
    private String secCode = null;

    // 市场代码
    private String market = null;

    // 证券品种
    private String secVariety = null;

    // 发行方式
    private String issueMode = null;

    // 投资类型
    private String investClass = null;

    // 上级品种
    private String parentVariety = null;

    // 组合代码
    private String port = null;

    // 行情日期
    private Date mpDate = null;

    // 行情类型
    private String mpType = null;
    
    private String hyzqXx = null;

    // 收盘价
    private double price = 0.0;

    // 停牌状态
    private String suspension = null;

    // 市场价格精度
    private int priceDigit = 4;
    
    /**
     * Starts as an empty string rather than null, so a new object's getter returns "".
     */
    private String CHqblws = "";

    
    public String getCHqblws() {
		return CHqblws;
	}

	public void setCHqblws(String cHqblws) {
		CHqblws = cHqblws;
	}

	// 期货乘数
    private double contractMultiplier = 0.0;

    /**
     * Set and read separately from price and closePrice; nothing here keeps them in step.
     */
    private double priceFcr = 0.0;
    
    public double getPriceFcr() {
		return priceFcr;
	}

	public void setPriceFcr(double priceFcr) {
		this.priceFcr = priceFcr;
	}

	// 行情源
    private String mpSrc = null;

    //收盘价
    private double closePrice = 0.0;

    //买入净价
    private double buyPrice = 0.0;

    //卖出净价
    private double sellPrice = 0.0;

    //业务
    private String dtaCode = null;

    private String transType = null;
    /**
     * No initializer, so it is null until set, and clone shares the same Date object.
     */
    private java.util.Date hqyrq;
    //账户类型
    private String accountType = "";

    // 基金行情状态
    private String c_HQZT_CODE = "";

    // 该属性只用于BO 提前加载数据的优先级
    private String mpPriority =null;

    private String secSOLDBACK = null;
    private String aiMod = null;

    /**
     * Defaults to 2 digits while priceDigit defaults to 4, and each is set on its own.
     */
    private int priceDigitCustom = 2;
    
    private String isGgrqgz = "";
    
    private String c_KXD = "";
    
    public String getC_KXD() {
		return c_KXD;
	}

	public void setC_KXD(String c_KXD) {
		this.c_KXD = c_KXD;
	}

	public String getIsGgrqgz() {
		return isGgrqgz;
	}

	public void setIsGgrqgz(String isGgrqgz) {
		this.isGgrqgz = isGgrqgz;
	}

	/**
	 * IPOPriceCalc.methodSelect uses this value as the close in every formula; it is a separate
	 * field from closePrice, and setting one does not change the other.
	 */
	public double getPrice() {
        return price;
    }

	public String getMpSrc() {
		return mpSrc;
	}

	public void setMpSrc(String mpSrc) {
		this.mpSrc = mpSrc;
	}

	public String getMpPriority() {
		return mpPriority;
	}

	public void setMpPriority(String mpPriority) {
		this.mpPriority = mpPriority;
	}

	public void setPrice(double price) {
        this.price = price;
    }

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	/**
	 * IPOPriceCalc passes this code to HolidaysAide, so it selects the holiday calendar used for
	 * working-day counts.
	 */
	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getSecVariety() {
		return secVariety;
	}

	public void setSecVariety(String secVariety) {
		this.secVariety = secVariety;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	public String getInvestClass() {
		return investClass;
	}

	public void setInvestClass(String investClass) {
		this.investClass = investClass;
	}

	public String getParentVariety() {
		return parentVariety;
	}

	public void setParentVariety(String parentVariety) {
		this.parentVariety = parentVariety;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Date getMpDate() {
		return mpDate;
	}

	public void setMpDate(Date mpDate) {
		this.mpDate = mpDate;
	}

	public String getMpType() {
		return mpType;
	}

	public void setMpType(String mpType) {
		this.mpType = mpType;
	}

	public String getSuspension() {
		return suspension;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public int getPriceDigit() {
		return priceDigit;
	}

	public void setPriceDigit(int priceDigit) {
		this.priceDigit = priceDigit;
	}

	public double getContractMultiplier() {
		return contractMultiplier;
	}

	public void setContractMultiplier(double contractMultiplier) {
		this.contractMultiplier = contractMultiplier;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	/**
	 * Shallow copy: mpDate and hqyrq refer to the same Date objects in both copies, so setTime on
	 * one shows in the other, while giving a new Date through a setter affects only one.
	 * Implementing Cloneable lets Object.clone succeed instead of throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

	public String getSecSOLDBACK() {
		return secSOLDBACK;
	}

	public void setSecSOLDBACK(String secSOLDBACK) {
		this.secSOLDBACK = secSOLDBACK;
	}

	public String getDtaCode() {
		return dtaCode;
	}

	public void setDtaCode(String dtaCode) {
		this.dtaCode = dtaCode;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}
	
	

	public String getC_HQZT_CODE() {
		return c_HQZT_CODE;
	}

	public void setC_HQZT_CODE(String c_HQZT_CODE) {
		this.c_HQZT_CODE = c_HQZT_CODE;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAiMod() {
		return aiMod;
	}

	public void setAiMod(String aiMod) {
		this.aiMod = aiMod;
	}

	/**
     * 市场行情精度，与估值精度分开
     */
    public int getPriceDigitCustom() {
        return priceDigitCustom;
    }

    public void setPriceDigitCustom(int priceDigitCustom) {
        this.priceDigitCustom = priceDigitCustom;
    }
    
    
    
    public java.util.Date getHqyrq() {
		return hqyrq;
	}

	public void setHqyrq(java.util.Date hqyrq) {
		this.hqyrq = hqyrq;
	}
	
	public String getHyzqXx() {
		return hyzqXx;
	}

	public void setHyzqXx(String hyzqXx) {
		this.hyzqXx = hyzqXx;
	}
	
	private boolean isTrg = false;

	/**
	 * With the isTrg/setTrg pair, JavaBeans introspection names this boolean property "trg".
	 */
	public boolean isTrg() {
		return isTrg;
	}

	public void setTrg(boolean isTrg) {
		this.isTrg = isTrg;
	}
	
	//证券类型
    private String secInvestment = null;

	public String getSecInvestment() {
		return secInvestment;
	}

	public void setSecInvestment(String secInvestment) {
		this.secInvestment = secInvestment;
	}
	//计价方式
	private String c_JZFS_CODE = null;

	public String getC_JZFS_CODE() {
		return c_JZFS_CODE;
	}

	public void setC_JZFS_CODE(String c_JZFS_CODE) {
		this.c_JZFS_CODE = c_JZFS_CODE;
	}
	
}
