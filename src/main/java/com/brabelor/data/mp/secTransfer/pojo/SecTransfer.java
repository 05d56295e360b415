/*
 * Data holder for one row of T_D_MP_SEC_TRANSFER, with a get/set pair for each of its six string
 * fields. Every field starts as an empty string, not null, so a new instance reads back empty
 * values until it is set. The remaining fields come from AuditableParamPojo.
 */
package com.brabelor.data.mp.secTransfer.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;


/**
 * 证券代码转换（T_D_MP_SEC_TRANSFER）：按转换规则把证券代码对应到转换后的代码
 */
public class SecTransfer extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 转换后的代码（如申报流水号） */
	private String c_PUB_CODE = "";
	/** 转换规则代码，如 TRAN_SBLSH */
	private String c_TRANSFER_CODE = "";
	/** 转换品种代码 */
	private String c_TRANSFER_VAR_CODE = "";
	/** 类型：P 自动生成，R 手工维护 */
	private String c_TYPE = "";
	/** 数据标识：Z 自动产生 */
	private String c_DATA_IDF = "";

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	/**
	 * Setters store the argument as given, so passing null replaces the empty-string default.
	 */
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_PUB_CODE() {
		return c_PUB_CODE;
	}

	public void setC_PUB_CODE(String c_PUB_CODE) {
		this.c_PUB_CODE = c_PUB_CODE;
	}

	public String getC_TRANSFER_CODE() {
		return c_TRANSFER_CODE;
	}

	public void setC_TRANSFER_CODE(String c_TRANSFER_CODE) {
		this.c_TRANSFER_CODE = c_TRANSFER_CODE;
	}

	public String getC_TRANSFER_VAR_CODE() {
		return c_TRANSFER_VAR_CODE;
	}

	public void setC_TRANSFER_VAR_CODE(String c_TRANSFER_VAR_CODE) {
		this.c_TRANSFER_VAR_CODE = c_TRANSFER_VAR_CODE;
	}

	public String getC_TYPE() {
		return c_TYPE;
	}

	public void setC_TYPE(String c_TYPE) {
		this.c_TYPE = c_TYPE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
}
