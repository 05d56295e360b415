package com.brabelor.pub.func.interest.adm;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.util.YssFun;

import java.util.Date;

/**
 * 利息计提的公用计算。
 */
public class AdmInterestAccrual {

	/**
	 * 计息公式对应的年计息天数：A/360、30/360 类为 360，A/365、A/365F 为 365，A/366 为 366；
	 * 实际/实际类取计息起始日起一年的实际天数（含 2 月 29 日为 366）。
	 *
	 * @param aiExpr 计息公式（C_DV_AI_EXPR）
	 * @param beginDate 计息起始日
	 * @param endDate 计息截止日
	 */
	public static double getYearDays(String aiExpr, Date beginDate, Date endDate) {
		// The 360 forms are checked before the others. A null aiExpr falls through to 365.
		if (VocabularyConsts.FI_A_360.equalsIgnoreCase(aiExpr) || VocabularyConsts.FI_30_360.equalsIgnoreCase(aiExpr)
				|| VocabularyConsts.FI_30E_360.equalsIgnoreCase(aiExpr)) {
			return 360;
		}
		if (VocabularyConsts.FI_A_366.equalsIgnoreCase(aiExpr)) {
			return 366;
		}
		// For actual/actual, a year from beginDate that spans a 29 February gives 366, and
		// otherwise 365. A null beginDate gives 365.
		if (aiExpr != null && aiExpr.toUpperCase().startsWith(VocabularyConsts.FI_A_A) && beginDate != null) {
			return YssFun.dateDiff(beginDate, YssFun.addYear(beginDate, 1));
		}
		return 365;
	}
}
