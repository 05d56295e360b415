/*
 * Declares a field annotation kept at run time, so a field's accounting column can be read through
 * reflection. The column is chosen from a fixed enum.
 */
package com.brabelor.dayf.act.businessOper.entity.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 核算实体属性注解：标明实体属性对应的核算表字段，保存核算数据时按注解取值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAnnotation {

	/**
	 * 核算临时表中的字段：实体属性与核算表字段的对应
	 */
	public enum ActTableField {
		/**
		 * Each constant's name is the column name itself, so name() yields the column text, and
		 * renaming a constant changes that text.
		 */
		C_SEC_CODE,
		C_SEC_VAR_CODE,
		C_MKT_CODE,
		C_DC_CODE,
		C_DV_INVEST_CLS,
		C_DV_ISSUE_MODE,
		C_DTA_CODE,
		C_DV_VAR_DUR,
		C_DAI_CODE,
		C_PORT_CLS_CODE,
		C_CA_CODE,
		C_FEE_CODE,
		C_NET_CODE,
		C_DS_CODE,
		C_TD_CHAN_CODE,
		C_DV_ACC_TYPE,
		C_DV_FEE_TYPE,
		C_TD_NO,
		C_CA_CODE_IN,
		C_DV_ACC_TYPE_IN,
		C_DV_SZ_TYPE,
		C_RATE_EXPR,
		C_ORG_CODE;
	}

	/**
	 * 属性所对应的核算表字段
	 */
	ActTableField expressTableField();
}
