/*
 * Runs post-processing for a business code. A static table maps each code to the class names of
 * AbAfterBusinessOper subclasses. Each class is created by reflection with the port and date,
 * given the handler's params, detail log and connection, and then run. The handler returns the
 * largest step value among the caller's num and the operations' results.
 */
package com.brabelor.dayf.act.after;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;

/**
 * 业务操作执行入口
 * 
 * 
 */
public class AfterHandler extends BaseAct {
	/**
	 * The static block fills this map once, and afterwards it is only read. Each code maps to an
	 * array, so one code can run several operations in order.
	 */
	private static HashMap<String, String[]> afterBusiMap = null;

	static {
		afterBusiMap = new HashMap<String, String[]>();

		afterBusiMap.put(TradeMarksConsts.ZQJY_BUY,
				new String[] { "com.brabelor.dayf.act.after.oper.BeforeZqmrOper" });

		afterBusiMap.put(TradeMarksConsts.ZQJY_FX,
				new String[] { "com.brabelor.dayf.act.after.oper.BeforeZqfxOper" });

		afterBusiMap.put(TradeMarksConsts.JYJS_ZQJS,
				new String[] { "com.brabelor.dayf.act.after.oper.AfterJyjsOper" });

		afterBusiMap
				.put(
						TradeMarksConsts.ZQZH_ZTG,
						new String[] { "com.brabelor.dayf.act.after.oper.AfterZqzhZtgOper" });

		// Three codes share one operation class, and a new instance is created on each call, so
		// that class can receive any of these codes as businessCode.
		afterBusiMap.put(TradeMarksConsts.VATJT_TRANS, new String[] { "com.brabelor.dayf.act.after.oper.AfterVatOper" });
		afterBusiMap.put(TradeMarksConsts.VATJT_VALUATION, new String[] { "com.brabelor.dayf.act.after.oper.AfterVatOper" });
		afterBusiMap.put(TradeMarksConsts.VATJT_INCOME, new String[] { "com.brabelor.dayf.act.after.oper.AfterVatOper" });
	}

	public AfterHandler() {

	}

	/**
	 * 业务操作执行处理
	 * @param port 组合
	 * @param accDate 业务日期
	 * @param actParams 组合核算参数 
	 * @param businessCode 核算业务编码
	 * @param num  核算精度
	 * @return
	 * @throws Exception 
	 */
	public int afterBusinessOper(String port,
    							 Date accDate, 
    							 AdmPortActParams actParams, 
    							 String businessCode, 
    							 int num) throws Exception{
		int newNum = num;
		String[] classNames = null;
		// 获取
		if (afterBusiMap.containsKey(businessCode)) {
			classNames = afterBusiMap.get(businessCode);

			// tempNum starts at num, so the result is never below it. For example, num 3 with
			// results 2 and 5 gives 5, while a single result of 1 gives 3.
			int tempNum = newNum;
			String[] names = classNames;
			int length = classNames.length;
			for (int i = 0; i < length; i++) {
				String busiClassName = names[i];
				AbAfterBusinessOper afterOper = getInstance(busiClassName, port, accDate, actParams);
				
				// Each operation receives the original num, not the previous operation's result,
				// so the step values do not chain.
				newNum = afterOper.afterBusinessOper(port, accDate, businessCode, num);
				tempNum = ((newNum > tempNum) ? newNum : tempNum);
			}

			return tempNum;
		} else {
			// A code with no mapping returns num unchanged.
			return newNum;
		}
	}

	/**
	 * Needs a public constructor taking (String, Date). It copies in actParams, detailLog and this
	 * handler's connection, so every operation shares the handler's database connection.
	 */
	private AbAfterBusinessOper getInstance(String className, String port, Date accDate, AdmPortActParams actParams) {
		AbAfterBusinessOper bafterOper = null;
		try {
			Class cls = Class.forName(className);

			Constructor constructor = cls.getConstructor(new Class[] {
					String.class, Date.class});
			bafterOper = (AbAfterBusinessOper) constructor.newInstance(new Object[] {
					port, accDate });
			bafterOper.actParams = actParams;
			bafterOper.setDetailLog(detailLog);
			bafterOper.setDbConn(getDbConn());

		} catch (ClassNotFoundException e) {
			// A missing class returns null without logging anything.
			return null;
		} catch (SecurityException e) {
			logger.log("核算业务后置处理实例化失败", e);

		} catch (NoSuchMethodException e) {
			logger.log("核算业务后置处理实例化失败", e);
		} catch (IllegalArgumentException e) {
			logger.log("核算业务后置处理实例化失败", e);

		} catch (InstantiationException e) {
			logger.log("核算业务后置处理实例化失败", e);

		} catch (IllegalAccessException e) {
			logger.log("核算业务后置处理实例化失败", e);

		} catch (InvocationTargetException e) {
			logger.log("核算业务后置处理实例化失败", e);

		}
		// Other caught failures are logged, and the method returns whatever bafterOper holds,
		// which is null if construction failed.
		return bafterOper;
	}
}
