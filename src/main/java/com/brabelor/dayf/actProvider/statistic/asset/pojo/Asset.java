/*
 * Holds one T_R_FR_ASTSTAT row as a plain bean, and it is the type
 * IAssetStatsService.queryAssetList returns. Its fields correspond to the columns AssetStaticSql
 * selects. Text fields start as empty strings and numeric fields as BigDecimal.ZERO, so an unset
 * column reads as empty or zero; only the statistics date starts as null. Setters store whatever
 * they are given, null included, which replaces those defaults.
 */
package com.brabelor.dayf.actProvider.statistic.asset.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 资产统计表（T_R_FR_ASTSTAT）的一行
 */
public class Asset extends BasePojo {

	/**
	 * Serialization checks this fixed value. It is not derived from the fields, so adding or
	 * removing fields leaves it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field without a default; readers of the date must expect null until it is
	 * set.
	 */
	private Date d_ASTSTAT;//统计日期
	/**
	 * This is the first of the four values AssetStaticSql's lookup binds.
	 */
	private String c_PORT_CODE = "";//组合代码
	private String c_NAV_TYPE = "";//合计类型
	/**
	 * Stored as text, so callers that need a number have to convert it themselves.
	 */
	private String n_WAY = "";//方向
	private BigDecimal n_VA_PRICE = BigDecimal.ZERO;//估值价格
	/**
	 * For the TOTAL_ALL row with key DWJZ, AdmTempAssetStats reads the value from this column
	 * instead of N_PORT_MV.
	 */
	private BigDecimal n_VA_RATE = BigDecimal.ZERO;//估值汇率
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;//数量
	private BigDecimal n_ORIG_COST = BigDecimal.ZERO;//原币成本
	private BigDecimal n_ORIG_MV = BigDecimal.ZERO;//原币市值
	private BigDecimal n_ORIG_IV = BigDecimal.ZERO;//原币估值增值
	private BigDecimal n_PORT_COST = BigDecimal.ZERO;//本位币成本
	/**
	 * AdmTempAssetStats sums this column for every total item except that TOTAL_ALL and DWJZ case.
	 */
	private BigDecimal n_PORT_MV = BigDecimal.ZERO;//本位币市值
	private BigDecimal n_PORT_IV = BigDecimal.ZERO;//本位币估值增值
	private String c_KEY_CODE = "";//项目代码
	private String c_KEY_NAME = "";//项目名称
	private String c_KM_CODE = "";//科目代码
	private String c_KM_NAME = "";//科目名称
	private String c_DV_KM_CLS = "";//科目类别
	private String c_DC_CODE = "";//币种
	/**
	 * This is the third value bound by AssetStaticSql's lookup, after the portfolio and the date.
	 */
	private String c_SEC_CODE = "";//证券代码
	private String c_SEC_VAR_CODE = "";//证券品种
	private String c_MKT_CODE = "";//市场
	private String c_DTA_CODE = "";//交易属性
	private String c_DV_ISSUE_MODE = "";//发行方式
	private String c_DV_VAR_DUR = "";//品种期限
	private String c_DV_INVEST_CLS = "";//投资分类
	/**
	 * This is the fourth and last value bound by AssetStaticSql's lookup.
	 */
	private String c_DAI_CODE = "";//核算项目
	private String c_CA_CODE = "";//现金账户
	private String c_FEE_CODE = "";//费用代码
	private String c_NET_CODE = "";//席位
	private String c_DV_ACC_TYPE = "";//账户类型
	private String c_DV_FEE_TYPE = "";//费用类型
	private String c_DS_CODE = "";//业务类型
	private String c_TD_CHAN_CODE = "";//交易渠道
	private String c_SUSPENSION = "";//停牌标志
	/**
	 * Selected as a separate column from c_KM_CODE, so the two can hold different values.
	 */
	private String c_KM_CODE_T = "";//财务子目

	/**
	 * Returns the stored Date object itself, so mutating the returned value changes this bean's
	 * date.
	 */
	public Date getD_ASTSTAT() {
		return d_ASTSTAT;
	}

	/**
	 * Keeps the caller's Date object without copying it, so later changes the caller makes to it
	 * show through here.
	 */
	public void setD_ASTSTAT(Date d_ASTSTAT) {
		this.d_ASTSTAT = d_ASTSTAT;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * TOTAL and TOTAL_ALL are the values AdmTempAssetStats queries on.
	 */
	public String getC_NAV_TYPE() {
		return c_NAV_TYPE;
	}

	public void setC_NAV_TYPE(String c_NAV_TYPE) {
		this.c_NAV_TYPE = c_NAV_TYPE;
	}

	public String getN_WAY() {
		return n_WAY;
	}

	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}

	public BigDecimal getN_VA_PRICE() {
		return n_VA_PRICE;
	}

	public void setN_VA_PRICE(BigDecimal n_VA_PRICE) {
		this.n_VA_PRICE = n_VA_PRICE;
	}

	public BigDecimal getN_VA_RATE() {
		return n_VA_RATE;
	}

	/**
	 * Accepts null, unlike ArithResult.setAmount, which turns null into zero. A null here replaces
	 * the ZERO default, so readers can no longer assume a number.
	 */
	public void setN_VA_RATE(BigDecimal n_VA_RATE) {
		this.n_VA_RATE = n_VA_RATE;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	/**
	 * Null is stored as is, replacing the ZERO default, as with every BigDecimal setter in this
	 * class.
	 */
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_ORIG_COST() {
		return n_ORIG_COST;
	}

	public void setN_ORIG_COST(BigDecimal n_ORIG_COST) {
		this.n_ORIG_COST = n_ORIG_COST;
	}

	public BigDecimal getN_ORIG_MV() {
		return n_ORIG_MV;
	}

	public void setN_ORIG_MV(BigDecimal n_ORIG_MV) {
		this.n_ORIG_MV = n_ORIG_MV;
	}

	public BigDecimal getN_ORIG_IV() {
		return n_ORIG_IV;
	}

	public void setN_ORIG_IV(BigDecimal n_ORIG_IV) {
		this.n_ORIG_IV = n_ORIG_IV;
	}

	public BigDecimal getN_PORT_COST() {
		return n_PORT_COST;
	}

	public void setN_PORT_COST(BigDecimal n_PORT_COST) {
		this.n_PORT_COST = n_PORT_COST;
	}

	public BigDecimal getN_PORT_MV() {
		return n_PORT_MV;
	}

	/**
	 * Null is stored as is here too, so summing this field in Java needs a null check that the SQL
	 * NVL provides on the database side.
	 */
	public void setN_PORT_MV(BigDecimal n_PORT_MV) {
		this.n_PORT_MV = n_PORT_MV;
	}

	public BigDecimal getN_PORT_IV() {
		return n_PORT_IV;
	}

	public void setN_PORT_IV(BigDecimal n_PORT_IV) {
		this.n_PORT_IV = n_PORT_IV;
	}

	/**
	 * Key codes such as ZCJZ and DWJZ are what AdmTempAssetStats filters on.
	 */
	public String getC_KEY_CODE() {
		return c_KEY_CODE;
	}

	public void setC_KEY_CODE(String c_KEY_CODE) {
		this.c_KEY_CODE = c_KEY_CODE;
	}

	public String getC_KEY_NAME() {
		return c_KEY_NAME;
	}

	public void setC_KEY_NAME(String c_KEY_NAME) {
		this.c_KEY_NAME = c_KEY_NAME;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public String getC_DV_KM_CLS() {
		return c_DV_KM_CLS;
	}

	public void setC_DV_KM_CLS(String c_DV_KM_CLS) {
		this.c_DV_KM_CLS = c_DV_KM_CLS;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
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

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_NET_CODE() {
		return c_NET_CODE;
	}

	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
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

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_SUSPENSION() {
		return c_SUSPENSION;
	}

	public void setC_SUSPENSION(String c_SUSPENSION) {
		this.c_SUSPENSION = c_SUSPENSION;
	}

	public String getC_KM_CODE_T() {
		return c_KM_CODE_T;
	}

	public void setC_KM_CODE_T(String c_KM_CODE_T) {
		this.c_KM_CODE_T = c_KM_CODE_T;
	}

}
