package com.brabelor.para.cl.sclindex.dao;

/**
 * 指标库属性名与字段名的对应
 */
public enum SClIndexColumnName {
	/**
	 * Constant names must match the pojo property spelling exactly, because
	 * getColumnNameByProperty finds them with valueOf.
	 */
	c_INDEX_CODE("C_INDEX_CODE"),//指标代码
	c_INDEX_NAME("C_INDEX_NAME"),//指标名称
	c_INDEX_TYPE("C_INDEX_TYPE"),//指标类型
	c_INDEX_CLS("C_INDEX_CLS"),//指标分类
	c_INDEX_CODE_P("C_INDEX_CODE_P"),//父节点
	n_ORDER("N_ORDER"),//序号
	c_VALUE_DEF("C_VALUE_DEF"),//取值定义
	id("C_IDEN"),//主键-编号
	operator("C_CHECK_BY"),//审核人
	auditDate("C_CHECK_TIME"),//审核时间
	modifier("C_UPDATE_BY"),//最后修改人
	modifyDate("C_UPDATE_TIME"),//最后修改时间
	auditState("N_CHECK_STATE");//审核状态

	private String value;

	private SClIndexColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
