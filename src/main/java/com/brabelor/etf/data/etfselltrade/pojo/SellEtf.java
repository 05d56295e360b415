/*
 * Carries one ETF sell record as flat String fields with plain getters and setters, plus the list
 * of IvtTradeFee rows tied to it. Each String field starts non-null: "" in most cases, a single
 * space for c_SEC_CODE_TAG and c_RECORD_TYPE, and "0" for the n_ fields other than n_ZC_FEE, so a
 * fresh object never returns null from those getters. Only tradeFee starts null. SellEtfService
 * attaches tradeFee after queries and reads it on insert, update and delete. Instances order by
 * c_SEC_CODE.
 */
package com.brabelor.etf.data.etfselltrade.pojo;

import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * 此类描述的是：ETF卖出POJO
 */
public class SellEtf extends AuditableParamPojo implements Comparable<SellEtf> {

	/**
	 * Fixed serialization version, so the class keeps the same id across recompiles; change it
	 * only when old serialized instances should stop being readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * SellEtfService never writes this field. The link it keeps between a trade and its fees is
	 * the fee rows' own C_IDEN_RELA, which it sets to this object's getId().
	 */
	private String c_IDEN_RELA ="";// 标识关联

	private String c_PORT_CODE ="";

	private String c_SEC_CODE ="";

	/**
	 * Starts as a single space rather than "", as c_RECORD_TYPE does, so an untouched object
	 * carries a non-empty value here.
	 */
	private String c_SEC_CODE_TAG =" ";

	private String c_DT_CODE ="";

	private String c_SEC_VAR_CODE ="";

	private String c_DC_CODE ="";

	private String c_MKT_CODE ="";

	private String c_DTA_CODE ="";

	private String c_DV_ISSUE_MODE ="";

	private String c_TD_CHAN_CODE ="";

	private String c_DV_INVEST_CLS ="";

	private String c_SH_ACC_CODE ="";

	private String c_AUX_SIGN ="";

	private String d_TRADE ="";

	private String d_CONFIRM ="";

	private String c_DECLARE_TIME ="";

	private String c_TD_TIME ="";

	private String c_SEAT_CODE_OS ="";

	private String c_TD_CHAN_CODE_OS ="";

	/**
	 * This value is held as text. It and the other n_ fields except n_ZC_FEE default to "0", so an
	 * unset value still parses as a number.
	 */
	private String n_TD_AMOUNT ="0";

	private String n_TD_PRICE ="0";

	private String n_TD_MONEY ="0";

	private String d_SETT_FACT ="";

	private String c_CA_CODE ="";

	private String n_SETT_MONEY ="0";

	private String c_APP_NO ="";

	private String c_TD_NO ="";

	private String c_SETT_STATE ="";

	private String c_DATA_IDF ="";

	private String c_CFG_CODE ="";

	private String d_DATE ="";

	private String n_SKEP_AMOUNT ="0";

	private String c_ETF_TYPE ="";

	private String c_RECORD_TYPE =" ";

	private String c_DV_TYPE_SUB ="";
	
	private String c_SETT_NO_OS="";
	
	private String c_SETT_WAY="";
	
	private String n_INCOME="0";

	/**
	 * Unlike the other n_ fields, this one defaults to "" rather than "0". Parsing it while unset,
	 * as with new BigDecimal(""), throws NumberFormatException.
	 */
	private String n_ZC_FEE ="";
	
	/**
	 * Fee rows for this trade; null until set. SellEtfService's query methods also leave it null,
	 * never an empty list, for a trade with no matching fee.
	 */
	private List<IvtTradeFee> tradeFee = null;
	
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}
	public String getC_RECORD_TYPE() {
		return c_RECORD_TYPE;
	}

	public void setC_RECORD_TYPE(String cRecordType) {
		c_RECORD_TYPE = cRecordType;
	}
	public void setC_IDEN_RELA(String idenRela) {
		c_IDEN_RELA = idenRela;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String portCode) {
		c_PORT_CODE = portCode;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String secCode) {
		c_SEC_CODE = secCode;
	}
	public String getC_SEC_CODE_TAG() {
		return c_SEC_CODE_TAG;
	}

	public void setC_SEC_CODE_TAG(String secCodeTag) {
		c_SEC_CODE_TAG = secCodeTag;
	}
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String dtCode) {
		c_DT_CODE = dtCode;
	}
	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String secVarCode) {
		c_SEC_VAR_CODE = secVarCode;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String dcCode) {
		c_DC_CODE = dcCode;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String mktCode) {
		c_MKT_CODE = mktCode;
	}
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String dtaCode) {
		c_DTA_CODE = dtaCode;
	}
	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String dvIssueMode) {
		c_DV_ISSUE_MODE = dvIssueMode;
	}
	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String tdChanCode) {
		c_TD_CHAN_CODE = tdChanCode;
	}
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String dvInvestCls) {
		c_DV_INVEST_CLS = dvInvestCls;
	}
	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String shAccCode) {
		c_SH_ACC_CODE = shAccCode;
	}
	public String getC_AUX_SIGN() {
		return c_AUX_SIGN;
	}

	public void setC_AUX_SIGN(String auxSign) {
		c_AUX_SIGN = auxSign;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String dTrade) {
		d_TRADE = dTrade;
	}
	public String getD_CONFIRM() {
		return d_CONFIRM;
	}

	public void setD_CONFIRM(String dConfirm) {
		d_CONFIRM = dConfirm;
	}
	public String getC_DECLARE_TIME() {
		return c_DECLARE_TIME;
	}

	public void setC_DECLARE_TIME(String declareTime) {
		c_DECLARE_TIME = declareTime;
	}
	public String getC_TD_TIME() {
		return c_TD_TIME;
	}

	public void setC_TD_TIME(String tdTime) {
		c_TD_TIME = tdTime;
	}
	public String getC_SEAT_CODE_OS() {
		return c_SEAT_CODE_OS;
	}

	public void setC_SEAT_CODE_OS(String seatCodeOs) {
		c_SEAT_CODE_OS = seatCodeOs;
	}
	public String getC_TD_CHAN_CODE_OS() {
		return c_TD_CHAN_CODE_OS;
	}

	public void setC_TD_CHAN_CODE_OS(String tdChanCodeOs) {
		c_TD_CHAN_CODE_OS = tdChanCodeOs;
	}
	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String tdAmount) {
		n_TD_AMOUNT = tdAmount;
	}
	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String tdPrice) {
		n_TD_PRICE = tdPrice;
	}
	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String tdMoney) {
		n_TD_MONEY = tdMoney;
	}
	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String settFact) {
		d_SETT_FACT = settFact;
	}
	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String caCode) {
		c_CA_CODE = caCode;
	}
	public String getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}

	public void setN_SETT_MONEY(String settMoney) {
		n_SETT_MONEY = settMoney;
	}
	public String getC_APP_NO() {
		return c_APP_NO;
	}

	public void setC_APP_NO(String appNo) {
		c_APP_NO = appNo;
	}
	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String tdNo) {
		c_TD_NO = tdNo;
	}
	public String getC_SETT_STATE() {
		return c_SETT_STATE;
	}

	public void setC_SETT_STATE(String settState) {
		c_SETT_STATE = settState;
	}
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String dataIdf) {
		c_DATA_IDF = dataIdf;
	}
	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String cfgCode) {
		c_CFG_CODE = cfgCode;
	}
	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String date) {
		d_DATE = date;
	}
	public String getN_SKEP_AMOUNT() {
		return n_SKEP_AMOUNT;
	}

	public void setN_SKEP_AMOUNT(String skepAmount) {
		n_SKEP_AMOUNT = skepAmount;
	}
	public String getC_ETF_TYPE() {
		return c_ETF_TYPE;
	}

	public void setC_ETF_TYPE(String etfType) {
		c_ETF_TYPE = etfType;
	}
	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String dvTypeSub) {
		c_DV_TYPE_SUB = dvTypeSub;
	}

	public  String getC_SETT_NO_OS() {
		return c_SETT_NO_OS;
	}

	public void setC_SETT_NO_OS(String c_SETT_NO_OS) {
		this.c_SETT_NO_OS = c_SETT_NO_OS;
	}

	public String getC_SETT_WAY() {
		return c_SETT_WAY;
	}

	public void setC_SETT_WAY(String c_SETT_WAY) {
		this.c_SETT_WAY = c_SETT_WAY;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getN_ZC_FEE() {
		return n_ZC_FEE;
	}

	public void setN_ZC_FEE(String n_ZC_FEE) {
		this.n_ZC_FEE = n_ZC_FEE;
	}

	/**
	 * Callers must null-check the result. Null and an empty list both mean no fees, and the
	 * service's write paths treat them alike.
	 */
	public List<IvtTradeFee> getTradeFee() {
		return tradeFee;
	}

	/**
	 * Stores the caller's list itself, not a copy, so edits to that list or to its fee objects
	 * show through this object. SellEtfService.insert stamps ids into the very fee objects it gets
	 * back from getTradeFee.
	 */
	public void setTradeFee(List<IvtTradeFee> tradeFee) {
		this.tradeFee = tradeFee;
	}

	/**
	 * Orders by c_SEC_CODE alone using String.compareTo, which compares char by char and not
	 * numerically: "9" sorts after "10" because '9' > '1', and "510050" sorts before "510300" at
	 * the fourth char. Records with the same c_SEC_CODE compare as 0 whatever their other fields
	 * hold. A null c_SEC_CODE on either side, which the setter allows, throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(SellEtf o) {
		return this.getC_SEC_CODE().compareTo(o.getC_SEC_CODE());
	}

}
