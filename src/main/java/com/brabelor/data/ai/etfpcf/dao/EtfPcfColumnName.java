/*
 * Maps names to database column names across 45 constants, and toString returns the column so a
 * constant can stand wherever a column name string is needed. The first 35 constants, c_PORT_CODE
 * through c_DATA_IDF, use the same names and order as the fields of EtfPcf. The ten from id on
 * have no field of that name in EtfPcf.
 */
package com.brabelor.data.ai.etfpcf.dao;

public enum EtfPcfColumnName {
    c_PORT_CODE("C_PORT_CODE"),
    d_TRADE("D_TRADE"),
    version("Version"),
    iSIN_Code("ISIN_Code"),
    fund_Instrument_ID_1("Fund_Instrument_ID_1"),
    fund_Instrument_ID_2("Fund_Instrument_ID_2"),
    investor_Account_ID("Investor_Account_ID"),
    /**
     * c_PBU_ID maps to PBU_ID, without the C_ prefix that c_PORT_CODE and c_DESC keep in their
     * columns.
     */
    c_PBU_ID("PBU_ID"),
    fund_Name("Fund_Name"),
    fund_Company_Name("Fund_Company_Name"),
    underlying_Index("Underlying_Index"),
    underlying_Index_ISIN_Code("Underlying_Index_ISIN_Code"),
    creation_Redemption_Unit("Creation_Redemption_Unit"),
    tradying_Day("Tradying_Day"),
    pre_Trading_Day("Pre_Trading_Day"),
    nAVperCU("NAVperCU"),
    nAV("NAV"),
    pre_Cash_Component("Pre_Cash_Component"),
    cash_Dividend("Cash_Dividend"),
    estimated_cash_component("Estimated_cash_component"),
    max_Cash_Ratio("Max_Cash_Ratio"),
    creationLimit("CreationLimit"),
    redemptionLimit("RedemptionLimit"),
    publish_IOPV_Flag("Publish_IOPV_Flag"),
    creation_Redemption_Switch("Creation_Redemption_Switch"),
    record_Number("Record_Number"),
    iSIN_Code_Sub("ISIN_Code_Sub"),
    instrument_ID_Sub("Instrument_ID_Sub"),
    instrumentName_Sub("InstrumentName_Sub"),
    quantity_Sub("Quantity_Sub"),
    substitution_Flag_Sub("Substitution_Flag_Sub"),
    premium_Rate_Sub("Premium_Rate_Sub"),
    substitution_cash_amount_Sub("Substitution_cash_amount_Sub"),
    c_DESC("C_DESC"),
    c_DATA_IDF("C_DATA_IDF"),
    /**
     * Here the constant name and the column differ: id becomes C_IDEN.
     */
    id("C_IDEN"),
    /**
     * endUseDate and startUseDate map to an empty string, so toString gives an empty column name
     * for both.
     */
    endUseDate(""),
    startUseDate(""),
    creator("C_CREATE_BY"),
    createDate("C_CREATE_TIME"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");
    private String value;

    private EtfPcfColumnName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        // value is set once by the private constructor, and toString on a String returns that same
        // string.
        return value.toString();
    }
}
