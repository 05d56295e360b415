package executlog;

/**
 * Codes of the accounting parameters (T_P_AO_ACCT_PARAM items) the log names when one is not set,
 * and of the bind parameters of the filter SQL (PORT_CODE, ACC_DATE, ARRAY_TD_TYPE).
 */
public enum ParamEnum {

	/**
	 * The constant name is the code, so renaming a constant changes the code it stands for.
	 */
	ACC_DATE,
	ARRAY_TD_TYPE,
	PORT_CODE,
	AO_PX_FH_JSRQCL,
	AO_PX_FH_SCRQ,
	AO_QH_HEJG,
	AO_QQ_GGZDSCJG,
	AO_QT_HSSSFSCB,
	AO_SP_SG_001,
	AO_XG_WSFXFS,
	AO_XG_WXFXFS,
	AO_XG_ZDFQ,
	AO_ZQ_HS_HBFX,
	CO_FGKFXXGZD,
	CO_FH_DZCL_CWZQ,
	CO_FH_DZCL_GP,
	CO_FH_DZCL_JJ,
	CO_FH_DZCL_ZQ
}
