/*
 * Holds fixed clearing-result messages and maps a numeric clearing state to its message text.
 */
package com.brabelor.interbankApi.apiTradeClear.apiTradeCons;

/**
 *业务常量设置类
 */
public class ApiTradeCons {

	private static String APITRADE_ERROR0 = "清算成功，生成划款指令！";

	private static String APITRADE_ERROR1 = "组合代码无法取得!";

	private static String APITRADE_ERROR2 = "证券内码无法取得!";

	private static String APITRADE_ERROR3 = "现金结算账户无法取得!";

	private static String APITRADE_ERROR4 = "组合代码无法取得,证券内码无法取得!";

	private static String APITRADE_ERROR5 = "组合代码无法取得,现金结算账户无法取得!";

	private static String APITRADE_ERROR6 = "证券内码无法取得,现金结算账户无法取得!";

	private static String APITRADE_ERROR7 = "组合代码无法取得,证券内码无法取得,现金结算账户无法取得!";

	private static String APITRADE_ERRORF1 = "清算成功,生成划款指令失败,请设置收款人，收款行，收款账号！";

	private static String APITRADE_ERRORF10 = "无法连接数据库,清算失败";

	private static String APITRADE_ERRORF11 = "数据成功导入原始表,尚未清算";
	
	private static String APITRADE_ERRORF12 = "存单编号【ExecID】找不到对应的首期数据";
		
	private static String APITRADE_ERROR8 = "回购品种和交易流水未审核";

	/**
	 *根据状态返回描述信息
	 *
	 */
	public static String getErrorInfo(int state) {
		// Each check is independent and at most one can match. States outside -1, 0–8 and 10–12,
		// such as 9, fall through and return the empty string.
		String result = "";
		if (state == 0) {
			result = APITRADE_ERROR0;
		}
		if (state == 1) {
			result = APITRADE_ERROR1;
		}
		if (state == 2) {
			result = APITRADE_ERROR2;
		}
		if (state == 3) {
			result = APITRADE_ERROR3;
		}
		if (state == 4) {
			result = APITRADE_ERROR4;
		}
		if (state == 5) {
			result = APITRADE_ERROR5;
		}
		if (state == 6) {
			result = APITRADE_ERROR6;
		}
		if (state == 7) {
			result = APITRADE_ERROR7;
		}
		// -1 marks that clearing succeeded but no payment instruction was produced because payee
		// details are missing.
		if (state == -1) {
			result = APITRADE_ERRORF1;
		}
		if(state == 10){
			result = APITRADE_ERRORF10;
		}
		if(state == 11){
			result = APITRADE_ERRORF11;
		}
		if(state == 8){
			result = APITRADE_ERROR8;
		}
		if(state == 12){
			result = APITRADE_ERRORF12;
		}
		return result;
	}
}
