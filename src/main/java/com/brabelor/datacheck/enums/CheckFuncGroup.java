package com.brabelor.datacheck.enums;

/**
 * The operations a data check belongs to.
 */
public enum CheckFuncGroup {
	/** 新增 */
	Add,
	/** 修改 */
	Edit,
	/** 删除 */
	Delete,
	/** 审核 */
	Audit,
	/** 反审核 */
	UnAudit
}
