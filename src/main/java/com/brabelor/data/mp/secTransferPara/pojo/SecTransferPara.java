/*
 * Data holder for one option row of T_D_MP_SEC_TRANSFERPARA: item code, name, logical judgment and
 * value, each a string that defaults to empty. SectransferSqlBuilder's rule-open query reads rows
 * whose item code is SBLSHGZ. It compares the item value with a rule code and the logical judgment
 * with a type.
 */
package com.brabelor.data.mp.secTransferPara.pojo;

import com.brabelor.framework.api.common.co.BasePojo;


/**
 * 证券代码转换功能选项（T_D_MP_SEC_TRANSFERPARA）；列名见 SecTransferParaColumnName
 */
public class SecTransferPara extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 选项代码 */
	private String c_ITEM_CODE = "";
	/** 选项名称 */
	private String c_ITEM_NAME = "";
	/** 逻辑判断 */
	private String c_LOGICAL_JUDGMENT = "";
	/** 选项值 */
	private String c_ITEM_VALUE = "";

	public String getC_ITEM_CODE() {
		return c_ITEM_CODE;
	}

	public void setC_ITEM_CODE(String c_ITEM_CODE) {
		this.c_ITEM_CODE = c_ITEM_CODE;
	}

	public String getC_ITEM_NAME() {
		return c_ITEM_NAME;
	}

	public void setC_ITEM_NAME(String c_ITEM_NAME) {
		this.c_ITEM_NAME = c_ITEM_NAME;
	}

	public String getC_LOGICAL_JUDGMENT() {
		return c_LOGICAL_JUDGMENT;
	}

	public void setC_LOGICAL_JUDGMENT(String c_LOGICAL_JUDGMENT) {
		this.c_LOGICAL_JUDGMENT = c_LOGICAL_JUDGMENT;
	}

	public String getC_ITEM_VALUE() {
		return c_ITEM_VALUE;
	}

	public void setC_ITEM_VALUE(String c_ITEM_VALUE) {
		this.c_ITEM_VALUE = c_ITEM_VALUE;
	}
}
