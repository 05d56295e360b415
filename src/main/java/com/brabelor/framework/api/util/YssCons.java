/*
 * Holds shared string constants in a class that cannot be instantiated. Apart from the two result
 * marks, each value equals its constant's name. As compile-time constants, they are copied into
 * the classes that use them, so a changed value takes effect there only after those classes are
 * recompiled.
 */
package com.brabelor.framework.api.util;

/**
 * 公共常量：处理结果标记；财务凭证处理的操作类型代码（C_FIN_CODE，同时作日志记录的类型）
 */
public class YssCons {

	/** 处理成功 */
	public static final String _successMark = "success";

	/** 处理失败 */
	public static final String _faultMark = "fault";

	/** 重排凭证号 */
	public static final String CHKNUM = "CHKNUM";

	/** 凭证借贷方向检查 */
	public static final String BDEBIT = "BDEBIT";

	/** 凭证时间段检查 */
	public static final String DDURING = "DDURING";

	/** 冗余金额检查 */
	public static final String REDAMOUT = "REDAMOUT";

	/** 科目代码检查 */
	public static final String REDSUB = "REDSUB";

	/** 凭证数量金额检查 */
	public static final String AMOUTM = "AMOUTM";

	/** 凭证审核 */
	public static final String AUDIT = "AUDIT";

	/** 凭证反审核 */
	public static final String UNAUDIT = "UNAUDIT";

	/** 关账 */
	public static final String CLOSE = "CLOSE";

	/** 反关账 */
	public static final String UNCLOSE = "UNCLOSE";

	/** 币种向量检查 */
	public static final String CURRENCY = "CURRENCY";

	/** 科目代码不允许为空 */
	public static final String CHECKKMISNULL = "CHECKKMISNULL";

	/** 核算项目值不允许为空 */
	public static final String CHECKKMFZYSNOTNULL = "CHECKKMFZYSNOTNULL";

	/** 检查操作人员设置 */
	public static final String CHKUSER = "CHKUSER";

	/** 凭证不允许为空 */
	public static final String CHECKPZISNULL = "CHECKPZISNULL";

	private YssCons() {
	}
}
