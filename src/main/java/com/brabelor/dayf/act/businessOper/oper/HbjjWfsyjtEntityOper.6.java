package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.HbjjWfsyEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.jtwfsyplan.pojo.WFSYPlan;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import java.util.Date;
import java.util.HashMap;

public class HbjjWfsyjtEntityOper extends AbEntityOper {

	private String flSyGrItem = AccountItems.ZQTZ_CB.name();
	private HashMap<String, Double> arithResultMap = null;
	private boolean exitProc = false;

	private void TDayHolFirstWorkDay(HbjjWfsyEntity hbjjPojo, HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
		if (hbjjPojo != null) {
			// 有计划时以计划中的节假日计提方式为准
			WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
			String jtfs = actParams.actSummaryParams.get("AO_JJ_HB_005");// 节假日计提方式
			if (wfsyPlan != null) {
				String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
				// The plan's holiday mode overrides the AO_JJ_HB_005 parameter. Any other plan
				// value leaves the parameter value in place.
				if ("TR_CI_HD".equals(planModeHd)) {
					jtfs = VocabularyConsts.ZHEN;
				} else if ("TR_SI_HD".equals(planModeHd)) {
					jtfs = VocabularyConsts.JIA;
				}
			}
			String holAmountMode = actParams.actSummaryParams.get("AO_JJ_HB_003_003");// 节假日成本取数方式
			String holCode = "CN";
			if (hbjjPojo.getMarket() != null) {
				holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
			}
			SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());// 证券信息
			// Face value is used as a multiplier on holding quantity. A value of 0 switches cost
			// to the original money amount.
			double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());// Bond face value
			if (holCode != null) {
				double wfsyWd = 0.0;
				String isAutoBusi = this.actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS"); // 自动产生业务
				Date minus1Nd = YssFun.addDay(this.accDate, -1);
				// 当日、前一自然日是否工作日
				boolean isWorkOnAccDate = HolidaysAide.isWorkDay(this.accDate, holCode);
				boolean isWorkOnMinus1Nd = HolidaysAide.isWorkDay(minus1Nd, holCode);
				String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");
				// 是否计提节假日万份收益
				String isJTHolWfsy = this.actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");
				// Holiday income is skipped only when the parameter is "0", the issue mode is
				// CF_DAY and the issue price is exactly 0. Any other combination accrues it.
				boolean isJtHol = isJTHolWfsy == null || !"0".equals(isJTHolWfsy)
						|| !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0d != sec.getN_PRICE_ISSUE().doubleValue();
				// Only two date cases are handled: yesterday and today both working days, or today
				// a working day after a holiday. On a non-working accounting date nothing is
				// accrued and wfsyWd stays 0.
				if (isWorkOnAccDate && isWorkOnMinus1Nd) {
					ArithResult cbItemResult = this.statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), this.accDate);
					double cbje = 0.0;
					double hlsr = 0.0;// 节假日利息
					if (cbItemResult != null) {
						// When the face value is non-zero, cost is quantity times face value. When
						// the face value is 0, the original-currency cost is used directly.
						cbje = 0.0 != fvIssue ? cbItemResult.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数 * FaceValue
								: cbItemResult.getOrigMoney();
					}
					double wfsy = SecMpHandler.getInstance().getSecMPTDay(
							this.getDbConn(), hbjjPojo.getSecCode(), this.accDate, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);
					// This branch is taken unless the mode is TR_SI, or the ZHEN parameter
					// AO_JJ_HB_RJQFDFL applies to a CF_DAY issue. The else path uses cost only,
					// with no receivable added.
					if (!"TR_SI".equals(hbjjPojo.getAccrualMode())
							&& (!VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt)
									|| !"CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						// Accrual modes other than TR_CI and TR_UI_JJR accrue nothing here, so
						// wfsyWd stays 0.
						if ("TR_CI".equals(hbjjPojo.getAccrualMode())
								|| "TR_UI_JJR".equals(hbjjPojo.getAccrualMode()))
						{
							ArithResult ysglItemResult = this.statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(),
									this.accDate);
							double ysgl = ysglItemResult != null ? ysglItemResult.getOrigMoney() : 0;
							hlsr = YssD.div(YssD.mul(YssD.add(cbje, ysgl), wfsy), 10000);
							wfsyWd = hlsr;
							// Vouchers are built only when automatic business is unset or "0".
							// When it is "1", the dividend records below are produced instead.
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
								buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
							}
							// When exitProc is set, the income is only reported in arithResultMap,
							// and the auto-business records after the branches are skipped.
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", hlsr);
								return;
							}
						}
					} else {
						hlsr = YssD.div(YssD.mul(cbje, wfsy), 10000);
						wfsyWd = hlsr;
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
							buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
						}
						if (exitProc) {
							arithResultMap.put("HOLIDAY_INCOME", hlsr);
							return;
						}
					}
				} else if (isWorkOnAccDate && !isWorkOnMinus1Nd) {
					Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(this.accDate, holCode, -1,
							"DATETYPE_WORK");
					ArithResult cbItemAccDate = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), this.accDate);
					double cbje = 0.0;
					double cbjeAccDate = 0.0;
					if (cbItemAccDate != null) {
						cbjeAccDate = 0.0 != fvIssue ? cbItemAccDate.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数
																											// * FaceValue
								: cbItemAccDate.getOrigMoney();
						cbje = cbjeAccDate;
					}
					// 前一自然日成本
					ArithResult cbItemMinus1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Nd);
					double cbjeMinus1Nd = 0.0;
					if (cbItemMinus1Nd != null) {
						cbjeMinus1Nd = 0.0 != fvIssue ? cbItemMinus1Nd.getAmount().doubleValue() * fvIssue // 面额非0 ：成本数
																											// * FaceValue
								: cbItemMinus1Nd.getOrigMoney();
					}
					// Under the ZHEN cost mode, holiday income is based on the accounting-date
					// cost instead of the previous natural day's cost.
					if (VocabularyConsts.ZHEN.equals(holAmountMode)) { // 取当日成本
						cbjeMinus1Nd = cbjeAccDate;
					}

					// 当日应收
					ArithResult ysglItemAccDate = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), this.accDate);
					double ysglAccDate = ysglItemAccDate != null ? ysglItemAccDate.getOrigMoney() : 0;

					double wfsyAccDate = SecMpHandler.getInstance().getSecMPTDay(
							this.getDbConn(), hbjjPojo.getSecCode(), this.accDate, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);
					double wfsyMinus1Nd = SecMpHandler.getInstance().getSecMPHDay(
							this.getDbConn(), hbjjPojo.getSecCode(), minus1Wd, minus1Nd, VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_OU_HB);

					// 节假日天数
					int N = YssFun.dateDiff(minus1Wd, this.accDate) - 1;
					if (!"TR_SI".equals(hbjjPojo.getAccrualMode())
							&& (!VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt)
									|| !"CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						if (!"TR_CI".equals(hbjjPojo.getAccrualMode())
								&& !jtfs.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
							if ("TR_UI_JJR".equals(hbjjPojo.getAccrualMode())
									&& jtfs.equalsIgnoreCase(VocabularyConsts.JIA)) {
								// 节假日收益一次计提
								double hlsr1 = 0;
								if (isJtHol) {
									ArithResult ysglItemMinus1Nd = this.statsStockItem(hbjjPojo,
											AccountItems.YSK_GL.name(), minus1Nd);
									double ysglMinus1Nd = ysglItemMinus1Nd != null ? ysglItemMinus1Nd.getOrigMoney()
											: 0;
									hlsr1 = YssD.div(YssD.mul(YssD.add(cbjeMinus1Nd, ysglMinus1Nd), wfsyMinus1Nd),
											10000);
									if ("1".equals(isAutoBusi) && hlsr1 != 0.0) {
										// These are reference comparisons with ==. They match only
										// because flSyGrItem is assigned from the same name()
										// constant.
										if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX,
													YssFun.addDay(minus1Wd, N));
										} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
												&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHPX,
													YssFun.addDay(minus1Wd, N));
											this.insertHltz(sec, hbjjPojo);
										} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
												&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
											this.insertFhqztOrFhpx(hbjjPojo, hlsr1, sec, TradeMarksConsts.DJPX_FHQZT,
													YssFun.addDay(minus1Wd, N));
										}
									} else {
										// Holiday vouchers are dated minus1Wd+N, which is the last
										// holiday, the day before accDate. They are not dated on
										// the accounting date.
										this.buildAndSaveVoucher(hbjjPojo, hlsr1, hlsr1, YssFun.addDay(minus1Wd, N));
									}
								}

								// The holiday income hlsr1 is added to the accounting-date base,
								// so the working-day income also earns on the income accrued over
								// the holiday.
								double hlsr2 = YssD.div(YssD.mul(YssD.add(YssD.add(cbjeAccDate, ysglAccDate), hlsr1),
										wfsyAccDate), 10000);
								wfsyWd = hlsr2;
								if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
									buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, this.accDate);
								}
								if (exitProc) {
									// Reports the holiday and working-day income together, though
									// only hlsr2 was stored in wfsyWd.
									arithResultMap.put("HOLIDAY_INCOME", hlsr1 + hlsr2);
									return;
								}
							}
						} else {
							double sum = 0;
							if (isJtHol) {
								ArithResult ysglItemMinus1Nd = this.statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(),
										minus1Nd);
								double ysglMinus1Nd = ysglItemMinus1Nd != null ? ysglItemMinus1Nd.getOrigMoney() : 0;

								// 按天复利计提，精度2
								double X = cbjeMinus1Nd + ysglMinus1Nd;
								// Spreads the holiday per-10,000 income over N days with daily
								// compounding: each day's base is X plus the income already
								// accrued. Days 1..N-1 use wfsyMinus1Nd/N rounded to 5 places, and
								// each day's income is rounded to 2 places.
								for (int i = 1; i <= N; i++) {
									double oneHlsr = 0;
									if (i != N) {
										oneHlsr = YssD.round(YssD.div(YssD.mul(YssD.add(X, sum),
												YssD.round(YssD.div(wfsyMinus1Nd, N), 5)), 10000), 2);
									} else {
										// 最后一天取余下的万份收益
										oneHlsr = YssD.round(YssD.div(
												YssD.mul(YssD.add(X, sum),
														YssD.sub(wfsyMinus1Nd,
																YssD.mul(YssD.round(YssD.div(wfsyMinus1Nd, N), 5),
																		YssD.sub(N, 1)))),
												10000), 2);
									}
									sum += oneHlsr;
								}

								if ("1".equals(isAutoBusi) && sum != 0.0) {
									if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
												YssFun.addDay(minus1Wd, N));
									} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
											&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
												YssFun.addDay(minus1Wd, N));
										this.insertHltz(sec, hbjjPojo);
									} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
											&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
										this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHQZT,
												YssFun.addDay(minus1Wd, N));
									}
								} else {
									this.buildAndSaveVoucher(hbjjPojo, sum, sum, YssFun.addDay(minus1Wd, N));
								}
							}

							// The compounded holiday sum joins the accounting-date base the same
							// way. When isJtHol is false, sum stays 0.
							double hlsr2 = YssD.div(YssD.mul(YssD.add(YssD.add(cbje, ysglAccDate), sum), wfsyAccDate),
									10000);
							wfsyWd = hlsr2;
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
								buildAndSaveVoucher(hbjjPojo, hlsr2, hlsr2, this.accDate);
							}
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", sum + hlsr2);
								return;
							}
						}
					} else {
						double X = cbjeMinus1Nd;
						double sum = 0;
						if (isJtHol) {
							sum = YssD.round(YssD.div(YssD.mul(X, wfsyMinus1Nd), 10000), 2);
							if ("1".equals(isAutoBusi) && sum != 0.0) {
								if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
											YssFun.addDay(minus1Wd, N));
								} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name()  && !" ".equals(sec.getC_DV_ISSUE())
										&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHPX,
											YssFun.addDay(minus1Wd, N));
									this.insertHltz(sec, hbjjPojo);
								} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
										&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
									this.insertFhqztOrFhpx(hbjjPojo, sum, sec, TradeMarksConsts.DJPX_FHQZT,
											YssFun.addDay(minus1Wd, N));
								}
							} else {
								this.buildAndSaveVoucher(hbjjPojo, sum, sum, YssFun.addDay(minus1Wd, N));
							}
						}

						double hlsr = 0;
						hlsr = YssD.div(YssD.mul(cbje, wfsyAccDate), 10000);
						wfsyWd = hlsr;
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {// 未设置或0时生成凭证
							buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, this.accDate);
						}
						if (exitProc) {
							arithResultMap.put("HOLIDAY_INCOME", hlsr);
							return;
						}
					}
				}

				// Posts the accounting-date income as a dividend record. The record type depends
				// on the income item and the issue mode, and the CF_DAY issue mode gets the
				// DJPX_FHQZT type.
				if ("1".equals(isAutoBusi) && wfsyWd != 0.0) {// 自动产生
					if (this.flSyGrItem == AccountItems.YSK_GL.name() || (this.flSyGrItem == AccountItems.ZQTZ_CB.name() && " ".equals(sec.getC_DV_ISSUE()))) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, this.accDate);
					} else if (this.flSyGrItem == AccountItems.ZQTZ_CB.name()  && !" ".equals(sec.getC_DV_ISSUE())
							&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, this.accDate);
						this.insertHltz(sec, hbjjPojo);
					} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())
							&& this.flSyGrItem == AccountItems.ZQTZ_CB.name()) {
						this.insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, this.accDate);
					}
				} else if ("1".equals(isAutoBusi) && wfsyWd == 0.0
						&& this.flSyGrItem == AccountItems.ZQTZ_CB.name() 
						&& !" ".equals(sec.getC_DV_ISSUE())
						&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
					// 收益为0时只做调整
					this.insertHltz(sec, hbjjPojo);
				}
			} // 节假日编码 end
		}
	}

}
