/*
 * Level and name don't always agree: CJKCJQ_ERROR, KCCHECK_ERROR and MCKCJQ_ERROR carry WARN. Code
 * that sorts messages by severity must read getLevel rather than the constant name.
 */
package executlog;

/**
 * The common messages of the execution log. Each carries its level and the text that starts the
 * reason; LogInfoBuilder.buildCommonInfo appends the values of the InfoPlaceHolder.
 */
public enum CommInfoType {

	ACTITEM_ERROR(InfoLevel.ERROR, "核算项目处理失败"),
	CACHE_ERROR(InfoLevel.ERROR, "缓存数据加载失败"),
	CA_NULL(InfoLevel.ERROR, "未找到对应的现金账户"),
	CJKCJQ_ERROR(InfoLevel.WARN, "成交数量大于库存数量，无法按库存结转成本"),
	CODEERROR(InfoLevel.ERROR, "代码设置错误"),
	DEFAULT_ERROR(InfoLevel.ERROR, "业务处理失败"),
	DELETE_ERROR(InfoLevel.ERROR, "删除数据失败"),
	DKFWDETAIDATA_WARN(InfoLevel.WARN, "贷款服务增值税明细数据异常"),
	DKFWMAINDATA_WARN(InfoLevel.WARN, "贷款服务增值税主数据异常"),
	ETFERROR(InfoLevel.ERROR, "ETF参数设置错误"),
	FIELD_ERROR(InfoLevel.ERROR, "数据字段缺失"),
	FJSDETAIDATA_WARN(InfoLevel.WARN, "附加税明细数据异常"),
	FJSMAINDATA_WARN(InfoLevel.WARN, "附加税主数据异常"),
	HG_WARN(InfoLevel.WARN, "存在回购品种但未取得回购利息数据"),
	INSERT_ERROR(InfoLevel.ERROR, "生成数据失败"),
	INV_WARN(InfoLevel.WARN, "未取得上日库存数据"),
	JTWFSY_ERROR(InfoLevel.ERROR, "计提未分配收益失败"),
	KCCHECK_ERROR(InfoLevel.WARN, "库存数量不足"),
	LXSR_WARN(InfoLevel.WARN, "利息收入增值税数据异常"),
	MCKCJQ_ERROR(InfoLevel.WARN, "卖出数量大于库存数量，无法按库存结转成本"),
	MYBJJQ_ERROR(InfoLevel.ERROR, "卖出名义本金大于库存名义本金"),
	/**
	 * The only message whose text says a default is used; it is a warning.
	 */
	PARAM_NULL(InfoLevel.WARN, "参数未设置，按默认值处理"),
	PLANRELAID_WARN(InfoLevel.WARN, "组合未关联增值税方案"),
	QCGZ_WARN(InfoLevel.WARN, "期初估值数据未维护"),
	TRANSERROR(InfoLevel.ERROR, "业务数据取数失败"),
	TXZLX_WARN(InfoLevel.WARN, "贴现债利息增值税数据异常"),
	UPDATE_ERROR(InfoLevel.ERROR, "更新数据失败"),
	VATPARAM_WARN(InfoLevel.WARN, "增值税参数未设置"),
	ZQZH_ERROR(InfoLevel.ERROR, "证券转换处理失败"),
	ZZSDETAIDATA_WARN(InfoLevel.WARN, "增值税明细数据异常"),
	ZZSMAINDATA_WARN(InfoLevel.WARN, "增值税主数据异常");

	/**
	 * Fixed per constant at declaration; the enum has no setters, so each level and text stay
	 * constant.
	 */
	private final InfoLevel level;

	private final String text;

	private CommInfoType(InfoLevel level, String text) {
		this.level = level;
		this.text = text;
	}

	/**
	 * Package-private like getText, so only classes in executlog can read a constant's level and
	 * text.
	 */
	InfoLevel getLevel() {
		return level;
	}

	String getText() {
		return text;
	}
}
