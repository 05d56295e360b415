/*
 * Holds one inventory lot for the first-in-first-out cost calculation as a flat record in which
 * every field is a String with a getter and setter. FifoDao.queryFifoBalance returns lists of
 * these objects. FifoService parses the traded amount, remaining amount and money fields as
 * doubles, reading null as 0, then changes the remaining amount and money in place and hands the
 * same objects back to FifoDao to be written. No field is checked or converted here, so numbers
 * and dates stay exactly as the caller stored them.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.pojo;

/**
 * The service and the DAO share these objects by reference, so a setter call in FifoService
 * changes the very object that is later passed to updateFifoData or saveFifoData.
 */
public class Fifo {
	//流水号
	private String C_IDEN = null;
	//组合代码
	private String C_PORT_CODE = null;
	//配置代码
	private String C_CFG_CODE = null;
	//日期
	private String D_DATE = null;
	//交易日期
	private String D_TRADE = null;
	//交易种类
	private String C_DT_TYPE = null;
	//交易方式
	private String C_TD_TYPE = null;
	//交易席位代码
	private String C_SH_ACC_CODE = null;
	//证券市场代码
	private String C_SEC_MKT_CODE = null;
	//证券代码
	private String C_SEC_CODE = null;
	//多空方向
	private String C_DC_CODE = null;
	//原证券代码
	private String C_SEC_CODE_OLD = null;
	//市场代码
	private String C_MKT_CODE = null;
	//交易渠道代码
	private String C_TD_CHAN_CODE = null;
	//证券品种代码
	private String C_SEC_VAR_CODE = null;
	//估值场景
	private String C_DV_QUT_MOD = null;
	//交易数量
	private String N_TD_AMOUNT = null;
	//剩余数量
	private String N_TD_REMAIN = null;
	//交易价格
	private String N_TD_PRICE = null;
	//交易净额(成本/收益)
	private String N_TD_MONEY = null;
	/**
	 * 本位币代码(应用代码)
	 */
	private String C_APP_CODE = null;
	/**
	 * 核算代码(下单指令代码)
	 */
	private String C_DTA_CODE = null;
	/**
	 * Like the fields above, these start as null and accept any String. A caller that reads one as
	 * a number must handle null itself, as FifoService does by substituting "0".
	 */
	private String C_DV_ISSUE_MODE = null;
	private String C_DV_INVEST_CLS = null;
	private String C_AUX_SIGN = null;
	private String D_SETT = null;
	private String N_SETT_MONEY_T = null;
	private String C_DC_CODE_SETT = null;
	private String N_SETT_MONEY_S = null;
	private String N_RATE = null;
	private String C_TD_NO = null;
	private String C_DA_CODE = null;
	private String N_JYFY = null;
	private String N_YJ = null;
	private String N_LX = null;
	private String C_PATH = null;
	private String C_DV_PLAT = null;
	private String C_DV_TYPE_SUB = null;
	/**
	 * Unlike its neighbours, this field is named in lower case, and its accessors follow that
	 * spelling as getD_sett_fact and setD_sett_fact.
	 */
	private String d_sett_fact =null;
	private String C_BUSI_TYPE = null;

	public String getC_IDEN() {
		return C_IDEN;
	}
	public void setC_IDEN(String c_IDEN) {
		C_IDEN = c_IDEN;
	}

	/**
	 * FifoService parses this as a double, counting null as 0. In the single-trade path a value of
	 * 0 makes the lot be skipped. Comparing it with getN_TD_AMOUNT tells an untouched lot from a
	 * partly consumed one.
	 */
	public String getN_TD_REMAIN() {
		return N_TD_REMAIN;
	}
	/**
	 * The service writes either "0" for a fully consumed lot or String.valueOf of a double, so a
	 * partial sale of 30 from 100 stores "70.0" rather than "70".
	 */
	public void setN_TD_REMAIN(String n_TD_REMAIN) {
		N_TD_REMAIN = n_TD_REMAIN;
	}

	public String getC_DA_CODE() {
		return C_DA_CODE;
	}
	public void setC_DA_CODE(String c_DA_CODE) {
		C_DA_CODE = c_DA_CODE;
	}

	public String getC_DV_QUT_MOD() {
		return C_DV_QUT_MOD;
	}
	public void setC_DV_QUT_MOD(String c_DV_QUT_MOD) {
		C_DV_QUT_MOD = c_DV_QUT_MOD;
	}

	public String getC_PORT_CODE() {
		return C_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		C_PORT_CODE = c_PORT_CODE;
	}
	public String getC_SH_ACC_CODE() {
		return C_SH_ACC_CODE;
	}
	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		C_SH_ACC_CODE = c_SH_ACC_CODE;
	}
	public String getC_CFG_CODE() {
		return C_CFG_CODE;
	}
	public String getC_SEC_MKT_CODE() {
		return C_SEC_MKT_CODE;
	}
	public void setC_SEC_MKT_CODE(String c_SEC_MKT_CODE) {
		C_SEC_MKT_CODE = c_SEC_MKT_CODE;
	}
	public String getC_SEC_CODE() {
		return C_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		C_SEC_CODE = c_SEC_CODE;
	}
	public String getC_DC_CODE() {
		return C_DC_CODE;
	}
	public void setC_DC_CODE(String c_DC_CODE) {
		C_DC_CODE = c_DC_CODE;
	}
	public String getC_SEC_CODE_OLD() {
		return C_SEC_CODE_OLD;
	}
	public void setC_SEC_CODE_OLD(String c_SEC_CODE_OLD) {
		C_SEC_CODE_OLD = c_SEC_CODE_OLD;
	}
	public String getC_MKT_CODE() {
		return C_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		C_MKT_CODE = c_MKT_CODE;
	}
	public String getC_TD_CHAN_CODE() {
		return C_TD_CHAN_CODE;
	}
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		C_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}
	public String getC_SEC_VAR_CODE() {
		return C_SEC_VAR_CODE;
	}
	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		C_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}
	public void setC_CFG_CODE(String c_CFG_CODE) {
		C_CFG_CODE = c_CFG_CODE;
	}
	public String getD_DATE() {
		return D_DATE;
	}
	public void setD_DATE(String d_DATE) {
		D_DATE = d_DATE;
	}
	public String getC_DT_TYPE() {
		return C_DT_TYPE;
	}
	public void setC_DT_TYPE(String c_DT_TYPE) {
		C_DT_TYPE = c_DT_TYPE;
	}
	public String getC_TD_TYPE() {
		return C_TD_TYPE;
	}
	public void setC_TD_TYPE(String c_TD_TYPE) {
		C_TD_TYPE = c_TD_TYPE;
	}
	/**
	 * FifoService reads this as the lot's original quantity and never writes it. The list path
	 * divides by it to prorate cost: a lot of 100 costing 1000 gives a cost of 300 for 30 sold.
	 */
	public String getN_TD_AMOUNT() {
		return N_TD_AMOUNT;
	}
	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		N_TD_AMOUNT = n_TD_AMOUNT;
	}
	
	public String getN_TD_PRICE() {
		return N_TD_PRICE;
	}
	public void setN_TD_PRICE(String n_TD_PRICE) {
		N_TD_PRICE = n_TD_PRICE;
	}
	/**
	 * In the single-trade path this is the money still attached to the remaining quantity, because
	 * each sale subtracts its share. In the list path it is left unchanged, and cost is prorated
	 * from it by the original amount.
	 */
	public String getN_TD_MONEY() {
		return N_TD_MONEY;
	}
	/**
	 * Only the single-trade path of FifoService calls this. It passes "0" when the lot is used up,
	 * or the old money minus the cost of the part sold.
	 */
	public void setN_TD_MONEY(String n_TD_MONEY) {
		N_TD_MONEY = n_TD_MONEY;
	}
	public String getC_DTA_CODE() {
		return C_DTA_CODE;
	}
	public String getC_APP_CODE() {
		return C_APP_CODE;
	}
	public void setC_APP_CODE(String c_APP_CODE) {
		C_APP_CODE = c_APP_CODE;
	}
	public void setC_DTA_CODE(String c_DTA_CODE) {
		C_DTA_CODE = c_DTA_CODE;
	}
	public String getC_DV_ISSUE_MODE() {
		return C_DV_ISSUE_MODE;
	}
	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		C_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}
	public String getC_DV_INVEST_CLS() {
		return C_DV_INVEST_CLS;
	}
	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		C_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
	public String getC_AUX_SIGN() {
		return C_AUX_SIGN;
	}
	public void setC_AUX_SIGN(String c_AUX_SIGN) {
		C_AUX_SIGN = c_AUX_SIGN;
	}
	public String getD_SETT() {
		return D_SETT;
	}
	public void setD_SETT(String d_SETT) {
		D_SETT = d_SETT;
	}
	public String getN_SETT_MONEY_T() {
		return N_SETT_MONEY_T;
	}
	public void setN_SETT_MONEY_T(String n_SETT_MONEY_T) {
		N_SETT_MONEY_T = n_SETT_MONEY_T;
	}
	public String getC_DC_CODE_SETT() {
		return C_DC_CODE_SETT;
	}
	public void setC_DC_CODE_SETT(String c_DC_CODE_SETT) {
		C_DC_CODE_SETT = c_DC_CODE_SETT;
	}
	public String getN_SETT_MONEY_S() {
		return N_SETT_MONEY_S;
	}
	public void setN_SETT_MONEY_S(String n_SETT_MONEY_S) {
		N_SETT_MONEY_S = n_SETT_MONEY_S;
	}
	public String getN_RATE() {
		return N_RATE;
	}
	public void setN_RATE(String n_RATE) {
		N_RATE = n_RATE;
	}
	public String getC_TD_NO() {
		return C_TD_NO;
	}
	public void setC_TD_NO(String c_TD_NO) {
		C_TD_NO = c_TD_NO;
	}
	public String getN_JYFY() {
		return N_JYFY;
	}
	public void setN_JYFY(String n_JYFY) {
		N_JYFY = n_JYFY;
	}
	public String getN_YJ() {
		return N_YJ;
	}
	public void setN_YJ(String n_YJ) {
		N_YJ = n_YJ;
	}
	public String getN_LX() {
		return N_LX;
	}
	public void setN_LX(String n_LX) {
		N_LX = n_LX;
	}
	public String getC_PATH() {
		return C_PATH;
	}
	public void setC_PATH(String c_PATH) {
		C_PATH = c_PATH;
	}
	public String getC_DV_PLAT() {
		return C_DV_PLAT;
	}
	public void setC_DV_PLAT(String c_DV_PLAT) {
		C_DV_PLAT = c_DV_PLAT;
	}
	public String getC_DV_TYPE_SUB() {
		return C_DV_TYPE_SUB;
	}
	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		C_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}
	public String getD_sett_fact() {
		return d_sett_fact;
	}
	public void setD_sett_fact(String d_sett_fact) {
		this.d_sett_fact = d_sett_fact;
	}
	public String getD_TRADE() {
		return D_TRADE;
	}
	public void setD_TRADE(String d_TRADE) {
		D_TRADE = d_TRADE;
	}
	public String getC_BUSI_TYPE() {
		return C_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		C_BUSI_TYPE = c_BUSI_TYPE;
	}
}
