package com.brabelor.dayf.act.control.validate.dao;

/**
 * 核算检查与过滤SQL中的参数，以及检查时提示为空的核算参数代码
 */
public enum ParamEnum {
	/** 组合代码 */
	PORT_CODE,
	/** 核算日期 */
	ACC_DATE,
	/** 核算类型（数组） */
	ARRAY_TD_TYPE,
	/** 核算时是否实时生成成本 */
	AO_QT_HSSSFSCB,
	/** 期货合约保证金处理 */
	AO_QH_HEJG,
	/** 股票分红到账处理 */
	CO_FH_DZCL_GP,
	/** 债券付息到账处理 */
	CO_FH_DZCL_ZQ,
	/** 可转债付息到账处理 */
	CO_FH_DZCL_CWZQ,
	/** 基金分红到账处理 */
	CO_FH_DZCL_JJ,
	/** 派息分红结算日期处理 */
	AO_PX_FH_JSRQCL,
	/** 派息分红生成日期 */
	AO_PX_FH_SCRQ,
	/** 债券回售、回购付息处理 */
	AO_ZQ_HS_HBFX,
	/** 期权行权价格取值 */
	AO_QQ_GGZDSCJG,
	/** 送股处理方式 */
	AO_SP_SG_001,
	/** 新股自动分券 */
	AO_XG_ZDFQ,
	/** 新股未上市发行方式 */
	AO_XG_WSFXFS,
	/** 新股未流通发行方式 */
	AO_XG_WXFXFS,
	/** 非公开发行限售股自动处理 */
	CO_FGKFXXGZD;
}
