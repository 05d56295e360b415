package executlog;

/**
 * The functions (menus) a log line can point to. The constant name is the function code
 * (T_S_FUN.C_FUN_CODE); cons lists the query conditions the function takes when it is opened
 * from a log line (see ExecuteTableLog.getLocationFun), null when it takes any.
 */
public enum FunEnum {

	/**
	 * Constant names must equal the function codes exactly, since getLocationFun compares them
	 * with name(), so renaming one breaks its lookup. cons is a comma-separated list of column
	 * names.
	 */
	AccSubject("科目设置", "C_PLAN_CODE,C_DAI_CODE,C_PORT_CODE"),
	VchQuery("凭证查询", "C_DVA_ITEM_CODE,D_CHK_ACC,C_PORT_CODE,D_TRADE"),
	acctparams("核算参数", null),
	bondtrade("债券交易", null),
	cashaccaccrue("现金账户计息", null),
	eConfirm("净值确认", null),
	exchange("交易所交易数据", null),
	exratepriceadmin("汇率行情", "D_MKT,C_MKT_CODE,C_PORT_CODE"),
	sec("证券信息", null),
	sectransform("证券转换", null),
	sysInit("系统初始化", null),
	tatrade("TA交易数据", null),
	valuation("估值核算", null),
	vatBookReport("增值税台账", null),
	vatSimulate("增值税模拟测算", null),
	zjzjTatrade("资金追加TA交易", null);

	private final String funName;

	private final String cons;

	private FunEnum(String funName, String cons) {
		this.funName = funName;
		this.cons = cons;
	}

	public String getFunName() {
		return funName;
	}

	public String getCons() {
		return cons;
	}
}
