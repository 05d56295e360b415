/*
 * Holds one row's values as 35 string properties, named and ordered like the first 35 constants of
 * EtfPcfColumnName. Each getter returns its field, and each setter overwrites it with no checks,
 * conversion or side effects, so the object is a plain value carrier. The getter and setter names
 * are spelled so that JavaBeans property names come out equal to the field names.
 */
package com.brabelor.data.ai.etfpcf.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class EtfPcf extends AuditableParamPojo {
	/**
	 * Every field starts as an empty string, so a new instance returns "" rather than null from
	 * each getter until a setter stores something else. A null passed to a setter is stored as is.
	 */
	private String c_PORT_CODE = "";
	/**
	 * Dates such as d_TRADE are held as plain strings, and nothing in this class parses them or
	 * checks their format.
	 */
	private String d_TRADE = "";
	private String version = "";
	private String iSIN_Code = "";
    /**
     * fund_Instrument_ID_1 and fund_Instrument_ID_2 are two independent strings, and nothing here
     * ties or compares them.
     */
    private String fund_Instrument_ID_1 = "";
    private String fund_Instrument_ID_2 = "";
    private String investor_Account_ID = "";
	private String c_PBU_ID = "";
	private String fund_Name = "";
	private String fund_Company_Name = "";
	private String underlying_Index = "";
    private String underlying_Index_ISIN_Code = "";
    /**
     * Counts, amounts, ratios and flags from here on are also strings, so numeric checks and
     * arithmetic are left to callers.
     */
    private String creation_Redemption_Unit = "";
    /**
     * The field name matches the tradying_Day constant in EtfPcfColumnName letter for letter, and
     * that constant maps to the column Tradying_Day of the same spelling.
     */
    private String tradying_Day = "";
    private String pre_Trading_Day = "";
    private String nAVperCU = "";
    private String nAV = "";
    private String pre_Cash_Component = "";
    private String cash_Dividend = "";
    private String estimated_cash_component = "";
	private String max_Cash_Ratio = "";
	private String creationLimit = "";
	private String redemptionLimit = "";
	private String publish_IOPV_Flag = "";
	private String creation_Redemption_Switch = "";
	private String record_Number = "";
	/**
	 * The fields ending in _Sub sit in the same flat object as the fields above, so one instance
	 * carries both sets of values.
	 */
	private String iSIN_Code_Sub = "";
    private String instrument_ID_Sub = "";
	private String instrumentName_Sub = "";
    private String quantity_Sub = "";
    private String substitution_Flag_Sub = "";
    private String premium_Rate_Sub = "";
    private String substitution_cash_amount_Sub = "";
    private String c_DESC = "";
    private String c_DATA_IDF = "";
    
	/**
	 * Only chains to the AuditableParamPojo constructor; the field defaults come from the
	 * initializers above.
	 */
	public EtfPcf() {
		super();
	}

    /**
     * By the JavaBeans rule, getC_PORT_CODE yields the property c_PORT_CODE because its second
     * character is not uppercase, so the property name equals the field name.
     */
    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    /**
     * Assigns without this because the parameter name cPORTCODE differs from the field. Like every
     * setter here, it does no trimming or validation.
     */
    public void setC_PORT_CODE(String cPORTCODE) {
        c_PORT_CODE = cPORTCODE;
    }

    public String getD_TRADE() {
        return d_TRADE;
    }

    public void setD_TRADE(String d_TRADE) {
        this.d_TRADE = d_TRADE;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The lowercase i after get keeps the JavaBeans property name iSIN_Code equal to the field. A
     * getter named getISIN_Code would give the property ISIN_Code instead, because its first two
     * letters are uppercase.
     */
    public String getiSIN_Code() {
        return iSIN_Code;
    }

    public void setiSIN_Code(String iSIN_Code) {
        this.iSIN_Code = iSIN_Code;
    }

    public String getFund_Instrument_ID_1() {
        return fund_Instrument_ID_1;
    }

    public void setFund_Instrument_ID_1(String fund_Instrument_ID_1) {
        this.fund_Instrument_ID_1 = fund_Instrument_ID_1;
    }

    public String getFund_Instrument_ID_2() {
        return fund_Instrument_ID_2;
    }

    public void setFund_Instrument_ID_2(String fund_Instrument_ID_2) {
        this.fund_Instrument_ID_2 = fund_Instrument_ID_2;
    }

    public String getInvestor_Account_ID() {
        return investor_Account_ID;
    }

    public void setInvestor_Account_ID(String investor_Account_ID) {
        this.investor_Account_ID = investor_Account_ID;
    }

    public String getC_PBU_ID() {
        return c_PBU_ID;
    }

    public void setC_PBU_ID(String c_PBU_ID) {
        this.c_PBU_ID = c_PBU_ID;
    }

    public String getFund_Name() {
        return fund_Name;
    }

    public void setFund_Name(String fund_Name) {
        this.fund_Name = fund_Name;
    }

    public String getFund_Company_Name() {
        return fund_Company_Name;
    }

    public void setFund_Company_Name(String fund_Company_Name) {
        this.fund_Company_Name = fund_Company_Name;
    }

    public String getUnderlying_Index() {
        return underlying_Index;
    }

    public void setUnderlying_Index(String underlying_Index) {
        this.underlying_Index = underlying_Index;
    }

    public String getUnderlying_Index_ISIN_Code() {
        return underlying_Index_ISIN_Code;
    }

    public void setUnderlying_Index_ISIN_Code(String underlying_Index_ISIN_Code) {
        this.underlying_Index_ISIN_Code = underlying_Index_ISIN_Code;
    }

    public String getCreation_Redemption_Unit() {
        return creation_Redemption_Unit;
    }

    public void setCreation_Redemption_Unit(String creation_Redemption_Unit) {
        this.creation_Redemption_Unit = creation_Redemption_Unit;
    }

    public String getTradying_Day() {
        return tradying_Day;
    }

    public void setTradying_Day(String tradying_Day) {
        this.tradying_Day = tradying_Day;
    }

    public String getPre_Trading_Day() {
        return pre_Trading_Day;
    }

    public void setPre_Trading_Day(String pre_Trading_Day) {
        this.pre_Trading_Day = pre_Trading_Day;
    }

    /**
     * Follows the same pattern as getiSIN_Code: getnAVperCU keeps the property name nAVperCU, and
     * getnAV below keeps nAV.
     */
    public String getnAVperCU() {
        return nAVperCU;
    }

    public void setnAVperCU(String nAVperCU) {
        this.nAVperCU = nAVperCU;
    }

    public String getnAV() {
        return nAV;
    }

    public void setnAV(String nAV) {
        this.nAV = nAV;
    }

    public String getPre_Cash_Component() {
        return pre_Cash_Component;
    }

    public void setPre_Cash_Component(String pre_Cash_Component) {
        this.pre_Cash_Component = pre_Cash_Component;
    }

    public String getCash_Dividend() {
        return cash_Dividend;
    }

    public void setCash_Dividend(String cash_Dividend) {
        this.cash_Dividend = cash_Dividend;
    }

    public String getEstimated_cash_component() {
        return estimated_cash_component;
    }

    public void setEstimated_cash_component(String estimated_cash_component) {
        this.estimated_cash_component = estimated_cash_component;
    }

    public String getMax_Cash_Ratio() {
        return max_Cash_Ratio;
    }

    public void setMax_Cash_Ratio(String max_Cash_Ratio) {
        this.max_Cash_Ratio = max_Cash_Ratio;
    }

    public String getCreationLimit() {
        return creationLimit;
    }

    public void setCreationLimit(String creationLimit) {
        this.creationLimit = creationLimit;
    }

    public String getRedemptionLimit() {
        return redemptionLimit;
    }

    public void setRedemptionLimit(String redemptionLimit) {
        this.redemptionLimit = redemptionLimit;
    }

    public String getPublish_IOPV_Flag() {
        return publish_IOPV_Flag;
    }

    public void setPublish_IOPV_Flag(String publish_IOPV_Flag) {
        this.publish_IOPV_Flag = publish_IOPV_Flag;
    }

    public String getCreation_Redemption_Switch() {
        return creation_Redemption_Switch;
    }

    public void setCreation_Redemption_Switch(String creation_Redemption_Switch) {
        this.creation_Redemption_Switch = creation_Redemption_Switch;
    }

    public String getRecord_Number() {
        return record_Number;
    }

    public void setRecord_Number(String record_Number) {
        this.record_Number = record_Number;
    }

    /**
     * Same lowercase-i spelling as getiSIN_Code, giving the property iSIN_Code_Sub.
     */
    public String getiSIN_Code_Sub() {
        return iSIN_Code_Sub;
    }

    public void setiSIN_Code_Sub(String iSIN_Code_Sub) {
        this.iSIN_Code_Sub = iSIN_Code_Sub;
    }

    public String getInstrument_ID_Sub() {
        return instrument_ID_Sub;
    }

    public void setInstrument_ID_Sub(String instrument_ID_Sub) {
        this.instrument_ID_Sub = instrument_ID_Sub;
    }

    public String getInstrumentName_Sub() {
        return instrumentName_Sub;
    }

    public void setInstrumentName_Sub(String instrumentName_Sub) {
        this.instrumentName_Sub = instrumentName_Sub;
    }

    public String getQuantity_Sub() {
        return quantity_Sub;
    }

    public void setQuantity_Sub(String quantity_Sub) {
        this.quantity_Sub = quantity_Sub;
    }

    public String getSubstitution_Flag_Sub() {
        return substitution_Flag_Sub;
    }

    public void setSubstitution_Flag_Sub(String substitution_Flag_Sub) {
        this.substitution_Flag_Sub = substitution_Flag_Sub;
    }

    public String getPremium_Rate_Sub() {
        return premium_Rate_Sub;
    }

    public void setPremium_Rate_Sub(String premium_Rate_Sub) {
        this.premium_Rate_Sub = premium_Rate_Sub;
    }

    public String getSubstitution_cash_amount_Sub() {
        return substitution_cash_amount_Sub;
    }

    public void setSubstitution_cash_amount_Sub(String substitution_cash_amount_Sub) {
        this.substitution_cash_amount_Sub = substitution_cash_amount_Sub;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    /**
     * Assigns without this, as setC_PORT_CODE does, because the parameter name cDESC differs from
     * the field.
     */
    public void setC_DESC(String cDESC) {
        c_DESC = cDESC;
    }

    /**
     * Fixed at 1. Changing it makes Java serialization reject instances that were serialized with
     * the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A static accessor for the constant; it returns 1 whatever the instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Declared after serialVersionUID but an ordinary property like the rest, matching the
     * c_DATA_IDF constant that maps to the column C_DATA_IDF.
     */
    public String getC_DATA_IDF() {
        return c_DATA_IDF;
    }

    public void setC_DATA_IDF(String c_DATA_IDF) {
        this.c_DATA_IDF = c_DATA_IDF;
    }
}
