package com.brabelor.data.ac.hjzj.pojo;

import com.brabelor.data.ac.hjzjdetail.pojo.HjzjDetail;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One HJZJ trade row. A child row points to its parent through c_IDEN_SUB, and root rows hold
 * '[root]' there, as the query builder relies on.
 */
public class Hjzj extends AuditableParamPojo {

	private static final long serialVersionUID = -6157734183996225132L;
	// 父级ID
	private String c_IDEN_SUB;
	// 合同编号
	private String c_CONT_NO;
	// 交易类型
	private String c_TD_TYPE;
	// 债券子类型
	private String c_DV_TYPE_SUB;
	// 投资组合代码
	private String c_PORT_CODE;
	// 交易对象代码
	private String c_DT_CODE;
	// 投资类型
	private String c_DV_INVEST_CLS;
	// 债券代码
	private String c_DTA_CODE;
	// 交收对象账户
	private String c_CA_CODE_SETT_DUE;
	// 利率类型
	private String c_RATE_TYPE;
	// 利率
	private BigDecimal n_RATE;
	// 回购期限类型
	private String c_PAY_TYPE;
	// 回购期限天数
	private BigDecimal n_PAY_TYPE_N;
	// 期限类型
	private String c_DATE_TYPE;
	// 回购期限数值
	private BigDecimal n_PAY_SETT_N;
	// 开始日期
	private Date d_BEGIN;
	// 结束日期
	private Date d_END;
	// 回购本金日期
	private Date d_VAL_DATE;
	// 回购本金
	private BigDecimal n_SETT_MONEY_DUE;
	// 回购收益
	private BigDecimal n_INCOME;
	// 数据来源标志
	private String c_DATA_IDF;
	// 配置代码
	private String c_CFG_CODE;
	// 数据日期
	private Date d_DATE;
	// 备注
	private String c_DESC;
	/**
	 * Has no comment of its own and no use in the query builder.
	 */
	private String c_BUSI_TYPE;
	/**
	 * Child detail rows. The field starts null, not empty, so callers must check for null before
	 * iterating.
	 */
	private List<HjzjDetail> hjzjDetailList = null;

	/**
	 * @return the c_IDEN_SUB
	 */
	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	/**
	 * @param c_IDEN_SUB the c_IDEN_SUB to set
	 */
	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	/**
	 * @return the c_CONT_NO
	 */
	public String getC_CONT_NO() {
		return c_CONT_NO;
	}

	/**
	 * @param c_CONT_NO the c_CONT_NO to set
	 */
	public void setC_CONT_NO(String c_CONT_NO) {
		this.c_CONT_NO = c_CONT_NO;
	}

	/**
	 * @return the c_TD_TYPE
	 */
	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	/**
	 * @param c_TD_TYPE the c_TD_TYPE to set
	 */
	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	/**
	 * @return the c_DV_TYPE_SUB
	 */
	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	/**
	 * @param c_DV_TYPE_SUB the c_DV_TYPE_SUB to set
	 */
	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	/**
	 * @return the c_PORT_CODE
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * @param c_PORT_CODE the c_PORT_CODE to set
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * @return the c_DT_CODE
	 */
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	/**
	 * @param c_DT_CODE the c_DT_CODE to set
	 */
	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	/**
	 * @return the c_DV_INVEST_CLS
	 */
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	/**
	 * @param c_DV_INVEST_CLS the c_DV_INVEST_CLS to set
	 */
	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	/**
	 * @return the c_DTA_CODE
	 */
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	/**
	 * @param c_DTA_CODE the c_DTA_CODE to set
	 */
	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	/**
	 * @return the c_CA_CODE_SETT_DUE
	 */
	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	/**
	 * @param c_CA_CODE_SETT_DUE the c_CA_CODE_SETT_DUE to set
	 */
	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	/**
	 * @return the c_RATE_TYPE
	 */
	public String getC_RATE_TYPE() {
		return c_RATE_TYPE;
	}

	/**
	 * @param c_RATE_TYPE the c_RATE_TYPE to set
	 */
	public void setC_RATE_TYPE(String c_RATE_TYPE) {
		this.c_RATE_TYPE = c_RATE_TYPE;
	}

	/**
	 * @return the n_RATE
	 */
	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	/**
	 * @param n_RATE the n_RATE to set
	 */
	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	/**
	 * @return the c_PAY_TYPE
	 */
	public String getC_PAY_TYPE() {
		return c_PAY_TYPE;
	}

	/**
	 * @param c_PAY_TYPE the c_PAY_TYPE to set
	 */
	public void setC_PAY_TYPE(String c_PAY_TYPE) {
		this.c_PAY_TYPE = c_PAY_TYPE;
	}

	/**
	 * @return the n_PAY_TYPE_N
	 */
	public BigDecimal getN_PAY_TYPE_N() {
		return n_PAY_TYPE_N;
	}

	/**
	 * @param n_PAY_TYPE_N the n_PAY_TYPE_N to set
	 */
	public void setN_PAY_TYPE_N(BigDecimal n_PAY_TYPE_N) {
		this.n_PAY_TYPE_N = n_PAY_TYPE_N;
	}

	/**
	 * @return the c_DATE_TYPE
	 */
	public String getC_DATE_TYPE() {
		return c_DATE_TYPE;
	}

	/**
	 * @param c_DATE_TYPE the c_DATE_TYPE to set
	 */
	public void setC_DATE_TYPE(String c_DATE_TYPE) {
		this.c_DATE_TYPE = c_DATE_TYPE;
	}

	/**
	 * @return the n_PAY_SETT_N
	 */
	public BigDecimal getN_PAY_SETT_N() {
		return n_PAY_SETT_N;
	}

	/**
	 * @param n_PAY_SETT_N the n_PAY_SETT_N to set
	 */
	public void setN_PAY_SETT_N(BigDecimal n_PAY_SETT_N) {
		this.n_PAY_SETT_N = n_PAY_SETT_N;
	}

	/**
	 * @return the d_BEGIN
	 */
	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * @param d_BEGIN the d_BEGIN to set
	 */
	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	/**
	 * @return the d_END
	 */
	public Date getD_END() {
		return d_END;
	}

	/**
	 * @param d_END the d_END to set
	 */
	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	/**
	 * @return the d_VAL_DATE
	 */
	public Date getD_VAL_DATE() {
		return d_VAL_DATE;
	}

	/**
	 * @param d_VAL_DATE the d_VAL_DATE to set
	 */
	public void setD_VAL_DATE(Date d_VAL_DATE) {
		this.d_VAL_DATE = d_VAL_DATE;
	}

	/**
	 * @return the n_SETT_MONEY_DUE
	 */
	public BigDecimal getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	/**
	 * @param n_SETT_MONEY_DUE the n_SETT_MONEY_DUE to set
	 */
	public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	/**
	 * @return the n_INCOME
	 */
	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	/**
	 * @param n_INCOME the n_INCOME to set
	 */
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	/**
	 * @return the c_DATA_IDF
	 */
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	/**
	 * @param c_DATA_IDF the c_DATA_IDF to set
	 */
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	/**
	 * @return the c_CFG_CODE
	 */
	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	/**
	 * @param c_CFG_CODE the c_CFG_CODE to set
	 */
	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	/**
	 * @return the d_DATE
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * @param d_DATE the d_DATE to set
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	/**
	 * @return the hjzjDetailList
	 */
	public List<HjzjDetail> getHjzjDetailList() {
		return hjzjDetailList;
	}

	/**
	 * @param hjzjDetailList the hjzjDetailList to set
	 */
	public void setHjzjDetailList(List<HjzjDetail> hjzjDetailList) {
		this.hjzjDetailList = hjzjDetailList;
	}
}
