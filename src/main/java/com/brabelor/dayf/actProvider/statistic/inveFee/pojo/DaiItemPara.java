/*
 * Carries one set of accounting-item conditions as plain values with getters and setters, without
 * checks or logic. Every text field starts as an empty string rather than null, and
 * c_FIXED_FEERATE starts at 0. Unset values can therefore be read without null checks, unless a
 * setter stores null. DaiKmPara extends it with further conditions.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

/**
 * 核算项目参数：控制扩展（C_CTL_EXTEND）中按核算项目及其核算属性设置的取值条件
 */
public class DaiItemPara {

	/**
	 * An empty string marks an unset field here and in every text field below. Setters store
	 * whatever they are given, null included, and getters return it unchanged.
	 */
	private String c_DAI_CODE = "";//核算项目
	private String c_KM_CODE = "";//科目代码
	private String c_DV_BASE_DATE = "";//基准日期类型
	private String c_DV_JDFX = "";//借贷方向
	private String c_PARA_VALUE = "";//参数值
	private String c_DV_FEERATE_TYPE = "";//费率类型
	/**
	 * Kept as raw text; nothing in this class parses or validates the formula.
	 */
	private String c_RATIO_FORMULA = "";//比例公式
	/**
	 * The only numeric field: as a primitive double it cannot be unset and reads 0.0 until
	 * setC_FIXED_FEERATE is called, so 0 and an unset rate look the same.
	 */
	private double c_FIXED_FEERATE;//固定费率
	private String c_DC_CODE = "";//币种
	private String c_FEE_CODE = "";//费用代码
	private String c_SEC_CODE = "";//证券代码
	private String c_SEC_VAR_CODE = "";//证券品种
	private String c_MKT_CODE = "";//市场
	private String c_DV_VAR_DUR = "";//品种期限
	private String c_CA_CODE = "";//现金账户
	private String c_DS_CODE = "";//业务类型
	private String c_DTA_CODE = "";//交易属性
	private String c_DV_ACC_TYPE = "";//账户类型
	private String c_DV_FEE_TYPE = "";//费用类型
	private String c_DV_INVEST_CLS = "";//投资分类
	private String c_DV_ISSUE_MODE = "";//发行方式
	private String c_NET_CODE = "";//席位
	/**
	 * Class code is kept as given, with no trimming or blank-to-space mapping done here.
	 */
	private String c_PORT_CLS_CODE = "";//组合分级
	private String c_TD_CHAN_CODE = "";//交易渠道

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DV_BASE_DATE() {
		return c_DV_BASE_DATE;
	}

	public void setC_DV_BASE_DATE(String c_DV_BASE_DATE) {
		this.c_DV_BASE_DATE = c_DV_BASE_DATE;
	}

	public String getC_DV_JDFX() {
		return c_DV_JDFX;
	}

	public void setC_DV_JDFX(String c_DV_JDFX) {
		this.c_DV_JDFX = c_DV_JDFX;
	}

	public String getC_PARA_VALUE() {
		return c_PARA_VALUE;
	}

	/**
	 * The value is stored as text, and any numeric parsing is left to whoever reads it.
	 */
	public void setC_PARA_VALUE(String c_PARA_VALUE) {
		this.c_PARA_VALUE = c_PARA_VALUE;
	}

	public String getC_DV_FEERATE_TYPE() {
		return c_DV_FEERATE_TYPE;
	}

	public void setC_DV_FEERATE_TYPE(String c_DV_FEERATE_TYPE) {
		this.c_DV_FEERATE_TYPE = c_DV_FEERATE_TYPE;
	}

	public String getC_RATIO_FORMULA() {
		return c_RATIO_FORMULA;
	}

	public void setC_RATIO_FORMULA(String c_RATIO_FORMULA) {
		this.c_RATIO_FORMULA = c_RATIO_FORMULA;
	}

	public double getC_FIXED_FEERATE() {
		return c_FIXED_FEERATE;
	}

	/**
	 * Accepts any double, negative included, with no range check.
	 */
	public void setC_FIXED_FEERATE(double c_FIXED_FEERATE) {
		this.c_FIXED_FEERATE = c_FIXED_FEERATE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}

	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}

	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}

	public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
		this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_NET_CODE() {
		return c_NET_CODE;
	}

	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

}
