/*
 * Maps each property name used by the plate DAO, taken as the constant's name, to a column of the
 * plate table, and toString returns that column name. PlateSqlBuilder.getColumnNameByProperty
 * finds a constant with valueOf on the property name, so renaming a constant changes which
 * property names are accepted.
 */
package com.brabelor.para.bi.plate.dao;

/**
 * 表列名枚举
 *
 */
public enum PlateColumnName {
	/**
	 * 板块代码（字符）
	 */
	c_PLATE_CODE("C_PLATE_CODE"),
	/**
	 * 板块名称（字符）
	 */
	c_PLATE_NAME("C_PLATE_NAME"),
	/**
	 * 板块树结构父级代码（字符）
	 */
	c_PLATE_CODE_P("C_PLATE_CODE_P"),
	/**
	 * 板块类型（字符）
	 */
	c_PLATE_TYPE("C_PLATE_TYPE"),
	/**
	 * 板块分类标志（字符）
	 */
	 c_PLATE_FLBZ("C_PLATE_FLBZ"),
	 /**
	  * 指数代码（字符）
	  */
	 c_INDEX_CODE("C_INDEX_CODE"),
	 /**
	  * 描述（字符）
	  */
	 c_DESC("C_DESC"),
	 /**
	  * 启用开始日期（日期）
	  */
	 startUseDate("D_BEGIN"),
	 /**
	  * 启用结束日期（日期）
	  */
	 endUseDate("D_END"),
	 
	 /**
	  * 标识（字符）
	  */
	 id("C_IDEN"),
	 /**
	  * 复核用户（字符）
	  */
	 operator("C_CHECK_BY"),
	 /**
	  * 复核时间
	  */
	 auditDate("C_CHECK_TIME"),
	 /**
	  * 修改用户（字符）
	  */
	 modifier("C_UPDATE_BY"),
	 /**
	  * 修改时间
	  */
	 modifyDate("C_UPDATE_TIME"),
	 /**
	  * 审核状态
	  */
	 auditState("N_CHECK_STATE")
	 
	 ;
	
	private String value;
	
	PlateColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
