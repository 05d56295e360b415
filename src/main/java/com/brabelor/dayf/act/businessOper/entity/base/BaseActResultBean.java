/*
 * Gives every accounting result, single or multiple, one shared text field naming the auxiliary
 * column used on save.
 */
package com.brabelor.dayf.act.businessOper.entity.base;

/**
 * 核算结果基类：单笔核算结果与多笔核算结果的共同父类
 */
public abstract class BaseActResultBean {

	/** 核算结果所属实体保存时的辅助表字段 */
	private String aideTableField;

	public String getAideTableField() {
		return aideTableField;
	}

	public void setAideTableField(String aideTableField) {
		this.aideTableField = aideTableField;
	}
}
