package com.brabelor.data.ac.vatmonth.cons;

/**
 * 增值税月报常量: 报表行列标识、税种与品种代码.
 */
public class MonthRepCons {

	/** 应税收入（报表行标识） */
	public static final String YSSR = "YSSR";

	/** 税费金额（报表列标识） */
	public static final String SFJE = "SFJE";

	/** 税费品种（报表统计列标识） */
	public static final String SFPZ = "SFPZ";

	/** 教育费附加等附加税按金额计算时的应税收入品种 */
	public static final String JXS_YSSR = "JXS_YSSR";

	/** 税种: 增值税附加税（教育费附加等，只按金额一项计算） */
	public static final String SFL_ZZS_JXS = "SFL_ZZS_JXS";

	/** 计税组合类型（T_P_AO_VAT_PORT.C_PORT_TYPE） */
	public static final String JS_PORT = "JS";

	/** 证券品种: 股票 */
	public static final String GP = "GP";

	/** 证券品种: 基金 */
	public static final String JJ = "JJ";

	/** 证券品种: 债券 */
	public static final String ZQ = "ZQ";

	/** 证券品种: 理财产品 */
	public static final String LC = "LC";

	/**
	 * Constants only. The private constructor keeps the class from being instantiated, even within
	 * this package, and from being subclassed.
	 */
	private MonthRepCons() {
	}
}
