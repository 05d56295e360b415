/*
 * Holds one ETF record as plain String properties, with getters and setters that store and return
 * values unchanged. Numeric properties start as "0" and the rest as "", so a new object returns no
 * null from these getters until a setter is given null. Property names line up with the constants
 * of EtfSkepSsqdColumnName, which supplies the column each one is paired with.
 */
package com.brabelor.data.ac.etfskepssqd.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class EtfSkepSsqd extends BasePojo {
    /**
     * Fixed serial version; serialised instances stay compatible only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 11L;

    /**
     * The trade date is held as text, and no format check happens here, so any string that is set
     * is stored as given.
     */
    private String d_TRADE = "";

    private String C_SEC_ISIN_CODE = "";

    private String C_SR_CODE = "";

    private String c_TRADE_CODE = "";

    /**
     * The column enum pairs this property with C_SH_ACC_CODE rather than a column of the same
     * name.
     */
    private String C_Investor_Account_ID = "";

    private String C_PBU_ID = "";

    private String C_FUND_NAME = "";

    /**
     * Paired with column C_FUND_COMP in the column enum.
     */
    private String C_FUND_COMPANY = "";

    /**
     * Paired with column C_UND_ISIN in the column enum.
     */
    private String C_UNDINDEX_ISIN = "";

    /**
     * Numeric value kept as a String defaulting to "0"; nothing is parsed here, so "1.5" or a
     * non-number is stored verbatim.
     */
    private String N_UNIT = "0";

    /**
     * Paired with column D_TRADE_PRE; the next three properties likewise map to columns ending in
     * _PRE, for example N_NAV to N_NAV_PRE and N_PRE_CASH_DIF to N_CASH_DIF_PRE.
     */
    private String D_PRE_TRADE = "";

    private String N_NABPERCU = "0";

    private String N_NAV = "0";

    private String N_PRE_CASH_DIF = "0";

    private String N_CASH_DIV = "0";

    private String N_EST_CASH_DIF = "0";

    /**
     * Paired with column N_RATIO_CASH in the column enum.
     */
    private String N_CASH_PROP = "0";

    private String N_SUB_LIMIT = "0";

    private String N_REDEM_LIMIT = "0";

    private String C_IOPV_FLAG = "";

    private String C_SR_Switch = "";

    /**
     * The enum's column strings keep the mixed case N_Record and N_BASE_Record exactly as in these
     * field names.
     */
    private String N_Record = "0";

    private String N_BASE_Record = "0";

    private String C_MKT_CODE = "";

    private String C_ETF_TYPE = "";
    /**
     * Paired with C_CFG_CODE in the column enum; the enum's endUseDate constant has no matching
     * property in this class.
     */
    private String C_CFG_CODE = "";
    /**
     * Getters return the stored string as is, with no trimming or default substitution.
     */
    public String getD_TRADE() {
        return d_TRADE;
    }

    /**
     * Setters store the argument unchanged; passing null replaces the default, and the getter then
     * returns null.
     */
    public void setD_TRADE(String d_TRADE) {
        this.d_TRADE = d_TRADE;
    }

    public String getC_SEC_ISIN_CODE() {
        return C_SEC_ISIN_CODE;
    }

    public void setC_SEC_ISIN_CODE(String c_SEC_ISIN_CODE) {
        C_SEC_ISIN_CODE = c_SEC_ISIN_CODE;
    }

    public String getC_SR_CODE() {
        return C_SR_CODE;
    }

    public void setC_SR_CODE(String c_SR_CODE) {
        C_SR_CODE = c_SR_CODE;
    }

    public String getC_TRADE_CODE() {
        return c_TRADE_CODE;
    }

    public void setC_TRADE_CODE(String c_TRADE_CODE) {
        this.c_TRADE_CODE = c_TRADE_CODE;
    }

    /**
     * Accessor names keep the field's mixed case, getC_Investor_Account_ID, matching the enum
     * constant c_Investor_Account_ID.
     */
    public String getC_Investor_Account_ID() {
        return C_Investor_Account_ID;
    }

    public void setC_Investor_Account_ID(String c_Investor_Account_ID) {
        C_Investor_Account_ID = c_Investor_Account_ID;
    }

    public String getC_PBU_ID() {
        return C_PBU_ID;
    }

    public void setC_PBU_ID(String c_PBU_ID) {
        C_PBU_ID = c_PBU_ID;
    }

    public String getC_FUND_NAME() {
        return C_FUND_NAME;
    }

    public void setC_FUND_NAME(String c_FUND_NAME) {
        C_FUND_NAME = c_FUND_NAME;
    }

    public String getC_FUND_COMPANY() {
        return C_FUND_COMPANY;
    }

    public void setC_FUND_COMPANY(String c_FUND_COMPANY) {
        C_FUND_COMPANY = c_FUND_COMPANY;
    }

    public String getC_UNDINDEX_ISIN() {
        return C_UNDINDEX_ISIN;
    }

    public void setC_UNDINDEX_ISIN(String c_UNDINDEX_ISIN) {
        C_UNDINDEX_ISIN = c_UNDINDEX_ISIN;
    }

    public String getN_UNIT() {
        return N_UNIT;
    }

    public void setN_UNIT(String n_UNIT) {
        N_UNIT = n_UNIT;
    }

    public String getD_PRE_TRADE() {
        return D_PRE_TRADE;
    }

    public void setD_PRE_TRADE(String d_PRE_TRADE) {
        D_PRE_TRADE = d_PRE_TRADE;
    }

    /**
     * Returns the value the column enum pairs with N_NABPERCU_PRE.
     */
    public String getN_NABPERCU() {
        return N_NABPERCU;
    }

    public void setN_NABPERCU(String n_NABPERCU) {
        N_NABPERCU = n_NABPERCU;
    }

    public String getN_NAV() {
        return N_NAV;
    }

    public void setN_NAV(String n_NAV) {
        N_NAV = n_NAV;
    }

    public String getN_PRE_CASH_DIF() {
        return N_PRE_CASH_DIF;
    }

    public void setN_PRE_CASH_DIF(String n_PRE_CASH_DIF) {
        N_PRE_CASH_DIF = n_PRE_CASH_DIF;
    }

    public String getN_CASH_DIV() {
        return N_CASH_DIV;
    }

    public void setN_CASH_DIV(String n_CASH_DIV) {
        N_CASH_DIV = n_CASH_DIV;
    }

    public String getN_EST_CASH_DIF() {
        return N_EST_CASH_DIF;
    }

    public void setN_EST_CASH_DIF(String n_EST_CASH_DIF) {
        N_EST_CASH_DIF = n_EST_CASH_DIF;
    }

    /**
     * Reads the value the column enum pairs with N_RATIO_CASH.
     */
    public String getN_CASH_PROP() {
        return N_CASH_PROP;
    }

    public void setN_CASH_PROP(String n_CASH_PROP) {
        N_CASH_PROP = n_CASH_PROP;
    }

    public String getN_SUB_LIMIT() {
        return N_SUB_LIMIT;
    }

    public void setN_SUB_LIMIT(String n_SUB_LIMIT) {
        N_SUB_LIMIT = n_SUB_LIMIT;
    }

    public String getN_REDEM_LIMIT() {
        return N_REDEM_LIMIT;
    }

    public void setN_REDEM_LIMIT(String n_REDEM_LIMIT) {
        N_REDEM_LIMIT = n_REDEM_LIMIT;
    }

    public String getC_IOPV_FLAG() {
        return C_IOPV_FLAG;
    }

    public void setC_IOPV_FLAG(String c_IOPV_FLAG) {
        C_IOPV_FLAG = c_IOPV_FLAG;
    }

    public String getC_SR_Switch() {
        return C_SR_Switch;
    }

    public void setC_SR_Switch(String c_SR_Switch) {
        C_SR_Switch = c_SR_Switch;
    }

    public String getN_Record() {
        return N_Record;
    }

    public void setN_Record(String n_Record) {
        N_Record = n_Record;
    }

    public String getN_BASE_Record() {
        return N_BASE_Record;
    }

    public void setN_BASE_Record(String n_BASE_Record) {
        N_BASE_Record = n_BASE_Record;
    }

    public String getC_MKT_CODE() {
        return C_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        C_MKT_CODE = c_MKT_CODE;
    }

    public String getC_ETF_TYPE() {
        return C_ETF_TYPE;
    }

    public void setC_ETF_TYPE(String c_ETF_TYPE) {
        C_ETF_TYPE = c_ETF_TYPE;
    }

    public String getC_CFG_CODE() {
        return C_CFG_CODE;
    }

    /**
     * Same plain assignment as the other setters; no validation or change tracking is done.
     */
    public void setC_CFG_CODE(String c_CFG_CODE) {
        this.C_CFG_CODE = c_CFG_CODE;
    }
}
