/*
 * Gives forward trades a type of their own while adding nothing to the fields of SecTradeEntity.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 远期交易实体
 */
public class YqJyEntity extends SecTradeEntity {
	public YqJyEntity() {
		super();
	}

}
