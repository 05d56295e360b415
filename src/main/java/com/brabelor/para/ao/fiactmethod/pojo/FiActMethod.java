/*
 * Holds one investment cost method setting as string fields plus a begin and end date, with audit
 * fields inherited from AuditableParamPojo. String fields start as empty strings and both dates
 * start near the moment of construction. Accessors read and write fields directly with no checks,
 * so a null passed to a setter replaces the default. Each field name equals a
 * FiActMethodColumnName constant, so it can be resolved through FiActMethodColumnName.valueOf.
 */
package com.brabelor.para.ao.fiactmethod.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * <p>Title: FiActMethod.java</p>
 *
 * <p>Description: 运作模块-成本计算参数设置</p>
 */
public class FiActMethod extends AuditableParamPojo {
	/**
	 * 组合代码
	 */
	private String c_PORT_CODE = "";
	/**
	 * 计算方法类型
	 */
	private String c_PARAM_TYPE = "";
	/**
	 * 市场代码
	 */
	private String c_MKT_CODE = "";
	/**
	 * 证券品种
	 */
	private String c_SEC_VAR_CODE = "";
	/**
	 * 应收利息计算方式
	 */
	private String c_DV_AI_MOD = "";
	/**
	 * 账面摊销方式
	 */
	private String c_DV_ACC_MODE_ACT = "";
	/**
	 * 利息调整计算方式
	 */
    private String c_DV_INT_MODE = "";
    
    /**
	 * 终止确认折溢价
	 */
	private String c_DV_PF_FAX_DIV = "";
	
	/**
	 * 分期付息到期还本的摊销方式
	 */
	private String c_DV_PF_ACC_DIV = "";
	
	/**
	 * 计提活期利息的计算方式
	 */
	private String c_DV_ACC_MODE_MTV = "";
	
	/**
	 * 投资品分级
	 */
	private String c_DV_INVEST_CLS = "";
	
	/**
	 * 启用日期
	 */
	private Date d_BEGIN = new Date();
	/**
	 * 停用日期
	 */
	private Date d_END = new Date();
    /**
	 * 描述
	 */
	private String c_DESC = "";
	/**
	 * 证券代码
	 */
	private String c_SEC_CODE="";
	/**
	 * 计提现金利息项目
	 */
	private String n_FCLX="";
	
	private static final long serialVersionUID = 1L;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String cMKTCODE) {
		c_MKT_CODE = cMKTCODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String cSECVARCODE) {
		c_SEC_VAR_CODE = cSECVARCODE;
	}

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_ACC_MODE_ACT() {
		return c_DV_ACC_MODE_ACT;
	}

	public void setC_DV_ACC_MODE_ACT(String cDVACCMODEACT) {
		c_DV_ACC_MODE_ACT = cDVACCMODEACT;
	}

	public String getC_DV_INT_MODE() {
		return c_DV_INT_MODE;
	}

	public void setC_DV_INT_MODE(String cDVINTMODE) {
		c_DV_INT_MODE = cDVINTMODE;
	}

	public String getC_DV_PF_FAX_DIV() {
		return c_DV_PF_FAX_DIV;
	}

	public void setC_DV_PF_FAX_DIV(String cDVPFFAXDIV) {
		c_DV_PF_FAX_DIV = cDVPFFAXDIV;
	}

	public String getC_DV_PF_ACC_DIV() {
		return c_DV_PF_ACC_DIV;
	}

	public void setC_DV_PF_ACC_DIV(String cDVPFACCDIV) {
		c_DV_PF_ACC_DIV = cDVPFACCDIV;
	}

	public String getC_DV_ACC_MODE_MTV() {
		return c_DV_ACC_MODE_MTV;
	}

	public void setC_DV_ACC_MODE_MTV(String cDVACCMODEMTV) {
		c_DV_ACC_MODE_MTV = cDVACCMODEMTV;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	/**
	 * Returns the stored Date object itself, so a caller changing it changes this setting.
	 */
	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through here.
	 */
	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}

	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The business key is five comma-separated field names in this order; each must name both a
	 * field here and a FiActMethodColumnName constant, since valueOf throws on a name with no
	 * matching constant.
	 */
	@Override
	public String bizPrimeKeyNames() {
		return "c_PORT_CODE,c_MKT_CODE,c_SEC_VAR_CODE,c_DV_AI_MOD,c_DV_INVEST_CLS";
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getN_FCLX() {
		return n_FCLX;
	}

	public void setN_FCLX(String n_FCLX) {
		this.n_FCLX = n_FCLX;
	}
	
}
