/*
 * A debt trade entity that adds nothing to SecTradeEntity; it only gives debt trades their own
 * type and is built with the parent's defaults.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 负债交易实体
 */
public class DebtTradeEntity extends SecTradeEntity {
	public DebtTradeEntity() {
		super();
	}

}
