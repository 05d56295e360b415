/*
 * Reuses every field and accessor of SecTradeEntity and its inherited FeeBean slot unchanged, and
 * adds no members of its own.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 风险准备金支付实体
 */
public class RiskPayEntity extends SecTradeEntity {
	public RiskPayEntity() {
		super();
	}

}
