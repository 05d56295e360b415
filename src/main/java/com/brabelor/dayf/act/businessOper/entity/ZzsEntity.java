/*
 * Adds one field to BaseEntity, the investment mode. The field is named after its column and is
 * reached through a getter and setter of the same upper-case name.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税估值实体
 */
public class ZzsEntity extends BaseEntity {
	/** 投资方式 */
	private String C_DV_INVEST_MODE;

	public ZzsEntity() {
		super();
	}

	/**
	 * Because the name begins with two capitals, the bean property stays C_DV_INVEST_MODE.
	 */
	public String getC_DV_INVEST_MODE() {
		return C_DV_INVEST_MODE;
	}

	public void setC_DV_INVEST_MODE(String C_DV_INVEST_MODE) {
		this.C_DV_INVEST_MODE = C_DV_INVEST_MODE;
	}

}
