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

    private boolean exitProTwo = false;// 为真时只把算出的收益放入 arithResultMap 后返回
	private boolean exitProc = false;// 为真时只把假日收益放入 arithResultMap 后返回
	// 债券投资-成本
	private String flSyGrItem = AccountItems.ZQTZ_CB.name();
	// 用来保存提前返回时所算出来的数据
	private HashMap<String,Double> arithResultMap=null;


	/**
	 * 计算上一工作日（含其前的假日）的收益，并生成凭证或业务数据
	 * @param hbjjPojo 货币基金未分收益数据
	 * @param hltz 按证券代码的调整份额
	 * @param zbflag 与 jjrjtbs 一起决定凭证是否包含假日收益
	 * @param jjrjtbs       节假日计提标识
	 * @param wfsyPlanMap 按证券代码的未分收益计提方案
	 * @throws Exception 处理失败时抛出
	 */
	private void BeforeTDayHolInseperate(HbjjWfsyEntity hbjjPojo, HashMap<String, Double> hltz, Boolean zbflag, String jjrjtbs,
									     HashMap<String, WFSYPlan> wfsyPlanMap) throws Exception {
		if (hbjjPojo != null) {
			// 获取当前证券所属市场假日代码
			String holCode = HolidaysAide.getHolidaysCode(hbjjPojo.getMarket());
			// sec is used without a null check, so the security must exist in the security base.
			SecBase sec = ActUtil.getSecBase(hbjjPojo.getSecCode());
			// 面值
			double fvIssue = YssFun.toDouble(sec.getN_FV_ISSUE());
			double hlztfe = 0;
			if (hltz != null && hltz.containsKey(hbjjPojo.getSecCode())) {
				// The adjustment share count is turned into money using face value. For example,
				// 200 shares at face 1.00 give 200.
				hlztfe = hltz.get(hbjjPojo.getSecCode()) * fvIssue;
			}
			String isAutoBusi = actParams.actSummaryParams.get("AO_JJ_HB_JTLCSYCSLS");
			// 业务日期为工作日时处理上一工作日的收益
			if (holCode != null && HolidaysAide.isWorkDay(accDate, holCode)) {
				/** 借助于假日求当天前一交易日、前第2个交易日*/
				Date minus1Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -1, "DATETYPE_WORK");
				Date minus2Wd = HolidaysAide.getTargetDateOnHoliday(accDate, holCode, -2, "DATETYPE_WORK");
				// This is the natural day just before the last workday. If it is not a workday, a
				// holiday run precedes the last workday.
				Date minus1Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus1Wd, holCode, -1,
						"DATETYPE_NATURE");

				/** 上一工作日处理分为其前存在假日 和 不存在假日 两种情况 */
				/** 1.需要处理时段假日 */
				double wfsyHd = 0;// 假日收益
				double wfsyWd = 0;// 工作日收益
				String isRjxHbjjDlJt = actParams.actSummaryParams.get("AO_JJ_HB_RJQFDFL");// 日结型货币计提利润分配
				if (!HolidaysAide.isWorkDay(minus1Wd1Nd, holCode)) {
					/** 1.1 上一工作日的前一自然日为非工作日，即存在假日 */
					String isJTHolWfsy = actParams.actSummaryParams.get("AO_JJ_HB_SFJTJJRWFSY");// 是否计提节假日未分收益
					// wfsyPlanMap is dereferenced here without a null check, so it must be
					// non-null whenever a holiday precedes the last workday.
					WFSYPlan wfsyPlan = wfsyPlanMap.get(hbjjPojo.getSecCode());
					if (wfsyPlan != null) {
						// 方案的假日计提方式
						String planModeHd = wfsyPlan.getC_DV_AI_MOD_HD();
						// A plan with holiday mode TR_UI_HD overrides the global parameter and
						// forces holiday accrual on.
						if ("TR_UI_HD".equals(planModeHd)) {
							isJTHolWfsy = VocabularyConsts.JIA;
						}
					}
					// Holiday income is accrued unless all of these hold: the parameter is "0",
					// the issue mode is CF_DAY and the issue price is zero. A missing parameter
					// counts as accruing.
					boolean isJtHol = isJTHolWfsy == null || !"0".equals(isJTHolWfsy)
							|| !"CF_DAY".equals(sec.getC_DV_ISSUE()) || 0 != sec.getN_PRICE_ISSUE().doubleValue();
					String param = actParams.actSummaryParams.get("AO_JJ_HB_003");
					if ("TR_SI".equals(hbjjPojo.getAccrualMode())
							|| (VocabularyConsts.ZHEN.equals(isRjxHbjjDlJt) && "CF_DAY".equals(sec.getC_DV_ISSUE()))) {
						double hlsrHd = 0;
						double hlsrWd = 0;
						ArithResult cbItem = null;
						double cbje = 0;
						double wfsy = 0;
						if (isJtHol) {
							// With HBJJ_JT_BEFORE, balances are read as of the earning date.
							// Otherwise every balance is read as of accDate.
							if (param != null && param.equals("HBJJ_JT_BEFORE")) {
								cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
							} else {
								cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
							}
							wfsy = SecMpHandler.getInstance().getSecMPHDay(getDbConn(), hbjjPojo.getSecCode(),
									minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);// 假日期间万份收益
							if (cbItem != null)
								cbje = 0 != fvIssue ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();// 成本余额原币
							else
								cbje = 0;
							// Income per ten thousand units. A cost of 1,000,000 with 1.5 per
							// 10,000 gives 150.
							hlsrHd = cbje * wfsy / 10000;
							// With exitProc set, only the holiday income is stored and the method
							// returns before any workday calculation. arithResultMap must be
							// non-null in this mode.
							if (exitProc) {
								this.arithResultMap.put("HOLIDAY_INCOME", hlsrHd);
								return;
							}
						}

						if (param != null && param.equals("HBJJ_JT_BEFORE")) {
							cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
						} else {
							cbItem = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
						}
						wfsy = SecMpHandler.getInstance().getSecMPTDay(getDbConn(), hbjjPojo.getSecCode(), minus1Wd,
								VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_OU_HB);// 上一工作日万份收益
						if (cbItem != null)
							cbje = 0 != fvIssue ? cbItem.getAmount().doubleValue() * fvIssue : cbItem.getOrigMoney();// 成本余额原币
						else
							cbje = 0;
						// The adjustment amount enters only the workday base, never the holiday
						// base.
						cbje += hlztfe;// 成本余额原币+调整额
						hlsrWd = cbje * wfsy / 10000;
						// The result is keyed by portCode, a tab, then secCode, and the value is
						// holiday plus workday income. No voucher or business data is written in
						// this mode.
						if (exitProTwo) {
							arithResultMap.put(String.valueOf(hbjjPojo.getPortCode()) + "\t" + hbjjPojo.getSecCode(),
									hlsrHd + hlsrWd);
							return;
						}
						if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
							// The voucher includes holiday income when jjrjtbs is "0", or when it
							// is blank and zbflag is false. zbflag is unboxed here, so it must not
							// be null when jjrjtbs is blank.
							if (jjrjtbs != null && "0".equals(jjrjtbs)
									|| (!zbflag && jjrjtbs != null && "".equals(jjrjtbs.trim()))) {
								buildAndSaveVoucher(hbjjPojo, hlsrHd + hlsrWd, hlsrHd + hlsrWd, minus1Wd);
							} else {
								buildAndSaveVoucher(hbjjPojo, hlsrWd, hlsrWd, minus1Wd);
							}
						}
						// In this branch wfsyWd holds only the workday income.
						wfsyHd = hlsrHd;
						wfsyWd = hlsrWd;

					} else {
						// 按 TR_CI 或 TR_UI_JJR 计提时，收益按前几日的成本与应收红利滚动计算
						if ("TR_CI".equals(hbjjPojo.getAccrualMode()) || "TR_UI_JJR".equals(hbjjPojo.getAccrualMode())) {
							double hdaySumIncome = 0;// 假日累计收益
							if (isJtHol) {
								ArithResult cbItemMinus1Wd1Nd = null;
								ArithResult cbItemMinus2Wd = null;
								double cbjeMinus1Wd1Nd = 0;
								double cbjeMinus2Wd = 0;
								ArithResult ysglItemMinus1Wd1Nd = null;
								ArithResult ysglItemMinus2Wd = null;
								double ysglMinus1Wd1Nd = 0;
								double ysglMinus2Wd = 0;
								if (param != null && param.equals("HBJJ_JT_BEFORE")) {
									cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd1Nd);
								} else {
									cbItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
								}
								if (cbItemMinus1Wd1Nd != null)
									cbjeMinus1Wd1Nd = 0 != fvIssue ? cbItemMinus1Wd1Nd.getAmount().doubleValue() * fvIssue
											: cbItemMinus1Wd1Nd.getOrigMoney();
								else
									cbjeMinus1Wd1Nd = 0;
								if (param != null && param.equals("HBJJ_JT_BEFORE")) {
									cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd);
								} else {
									cbItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
								}
								if (cbItemMinus2Wd != null)
									cbjeMinus2Wd = 0 != fvIssue ? cbItemMinus2Wd.getAmount().doubleValue() * fvIssue
											: cbItemMinus2Wd.getOrigMoney();
								else
									cbjeMinus2Wd = 0;
								// 应收红利余额
								ysglItemMinus1Wd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd1Nd);
								ysglMinus1Wd1Nd = ysglItemMinus1Wd1Nd != null ? ysglItemMinus1Wd1Nd.getOrigMoney() : 0;
								ysglItemMinus2Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd);
								ysglMinus2Wd = ysglItemMinus2Wd != null ? ysglItemMinus2Wd.getOrigMoney() : 0;
								double wfsyMinus2Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
										hbjjPojo.getSecCode(), minus2Wd, VocabularyConsts.N_PRICE_CLOSE,
										VocabularyConsts.MKT_CLS_OU_HB);
								double wfsyMinus1Wd1Nd = SecMpHandler.getInstance().getSecMPHDay(getDbConn(),
										hbjjPojo.getSecCode(), minus2Wd, minus1Wd1Nd, VocabularyConsts.N_PRICE_CLOSE,
										VocabularyConsts.MKT_CLS_OU_HB);
								// The holiday base compounds the earlier income. It is the cost
								// plus the dividend receivable on the last holiday, plus the
								// income of the second previous workday, rounded to 2 decimals.
								double X = cbjeMinus1Wd1Nd + ysglMinus1Wd1Nd
										+ YssD.round((cbjeMinus2Wd + ysglMinus2Wd) * wfsyMinus2Wd / 10000, 2);
								// 前第2个交易日之前的自然日也是假日时，再加上当日的收益
								Date minus2Wd1Nd = HolidaysAide.getTargetDateOnHoliday(minus2Wd, holCode, -1,
										"DATETYPE_NATURE");
								// When the day before the second previous workday is also a
								// holiday, its rounded income is added to the base as well.
								if (HolidaysAide.isHoliday(minus2Wd1Nd, holCode)) {
									double wfsyMinus2Wd1Nd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
											hbjjPojo.getSecCode(), minus2Wd1Nd, VocabularyConsts.N_PRICE_CLOSE,
											VocabularyConsts.MKT_CLS_OU_HB);
									double cbjeMinus2Wd1Nd = 0;
									double ysglMinus2Wd1Nd = 0;
									ArithResult cbItemMinus2Wd1Nd = null;
									ArithResult ysglItemMinus2Wd1Nd = null;
									if (param != null && param.equals("HBJJ_JT_BEFORE")) {
										cbItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus2Wd1Nd);
									} else {
										cbItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
									}
									if (cbItemMinus2Wd1Nd != null)
										cbjeMinus2Wd1Nd = 0 != fvIssue
												? cbItemMinus2Wd1Nd.getAmount().doubleValue() * fvIssue
												: cbItemMinus2Wd1Nd.getOrigMoney();
									else
										cbjeMinus2Wd1Nd = 0;
									ysglItemMinus2Wd1Nd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus2Wd1Nd);
									ysglMinus2Wd1Nd = ysglItemMinus2Wd1Nd != null ? ysglItemMinus2Wd1Nd.getOrigMoney() : 0;
									X += YssD.round((cbjeMinus2Wd1Nd + ysglMinus2Wd1Nd) * wfsyMinus2Wd1Nd / 10000, 2);
								}
								// Holiday income is the compounded base times the holiday yield
								// per 10,000.
								hdaySumIncome = X * wfsyMinus1Wd1Nd / 10000;
							}
							// In this branch exitProc stores the holiday income even when holiday
							// accrual is off, and then the value is 0.
							if (exitProc) {
								arithResultMap.put("HOLIDAY_INCOME", hdaySumIncome);
								return;
							}
							// 上一工作日处理
							ArithResult cbItemMinus1Wd = null;
							double cbjeMinus1Wd = 0;
							ArithResult ysglItemMinus1Wd = null;
							double ysglMinus1Wd = 0;
							if (param != null && param.equals("HBJJ_JT_BEFORE")) {
								cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), minus1Wd);
							} else {
								cbItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.ZQTZ_CB.name(), accDate);
							}
							if (cbItemMinus1Wd != null)
								cbjeMinus1Wd = 0 != fvIssue ? cbItemMinus1Wd.getAmount().doubleValue() * fvIssue
										: cbItemMinus1Wd.getOrigMoney();
							else
								cbjeMinus1Wd = 0;
							ysglItemMinus1Wd = statsStockItem(hbjjPojo, AccountItems.YSK_GL.name(), minus1Wd);
							ysglMinus1Wd = ysglItemMinus1Wd != null ? ysglItemMinus1Wd.getOrigMoney() : 0;
							double wfsyMinus1Wd = SecMpHandler.getInstance().getSecMPTDay(getDbConn(),
									hbjjPojo.getSecCode(), minus1Wd, VocabularyConsts.N_PRICE_CLOSE,
									VocabularyConsts.MKT_CLS_OU_HB);
							// Workday income compounds on the holiday income already accrued.
							double hlsr = (cbjeMinus1Wd + ysglMinus1Wd + hdaySumIncome) * wfsyMinus1Wd / 10000;
							if (exitProTwo) {
								arithResultMap.put(String.valueOf(hbjjPojo.getPortCode()) + "\t" + hbjjPojo.getSecCode(),
										hlsr + hdaySumIncome);
								return;
							}
							if (StringUtil.IsNullOrEmpty(isAutoBusi) || "0".equals(isAutoBusi)) {
								if (jjrjtbs != null && "0".equals(jjrjtbs)
										|| (!zbflag && jjrjtbs != null && "".equals(jjrjtbs.trim()))) {
									buildAndSaveVoucher(hbjjPojo, hlsr + hdaySumIncome, hlsr + hdaySumIncome, minus1Wd);
								} else {
									// Without the holiday in the voucher, workday income is
									// recomputed on cost plus receivable only, so that it excludes
									// the holiday compounding.
									hlsr = (cbjeMinus1Wd + ysglMinus1Wd) * wfsyMinus1Wd / 10000;
									buildAndSaveVoucher(hbjjPojo, hlsr, hlsr, minus1Wd);
								}
							}
							wfsyHd = hdaySumIncome;
							// Unlike the TR_SI branch, wfsyWd here also includes the holiday
							// income.
							wfsyWd = hlsr + hdaySumIncome;
						}
					}

					// 1.3 自动生成业务数据
					if ("1".equals(isAutoBusi) && wfsyWd != 0) {
						if (flSyGrItem != AccountItems.YSK_GL.name()
								&& (flSyGrItem != AccountItems.ZQTZ_CB.name() || !" ".equals(sec.getC_DV_ISSUE()))) {
							if (flSyGrItem == AccountItems.ZQTZ_CB.name() && !" ".equals(sec.getC_DV_ISSUE())
									&& !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
								insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
								this.insertHltz(sec, hbjjPojo);
							} else if ("CF_DAY".equals(sec.getC_DV_ISSUE())) {
								insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd);

								// Under daily issue, holiday income gets its own record, dated the
								// last holiday, only when the parameter is "1".
								if ("1".equals(isJTHolWfsy) && wfsyHd != 0) {
									insertFhqztOrFhpx(hbjjPojo, wfsyHd, sec, TradeMarksConsts.DJPX_FHQZT, minus1Wd1Nd);
								}
							}
						} else {
							insertFhqztOrFhpx(hbjjPojo, wfsyWd, sec, TradeMarksConsts.DJPX_FHPX, minus1Wd);
						}
					}
				} else {
					// 上一工作日的前一自然日为工作日
					BeforeTDayWorkDay(hbjjPojo, minus1Wd, hlztfe);
				}

				/** 2.当天为非工作日则不需要处理时段假日 */
			} else {
				// On a non-workday no income is computed. Only the adjustment record is written,
				// for non-daily issue modes.
				if ("1".equals(isAutoBusi) && flSyGrItem == AccountItems.ZQTZ_CB.name()
						&& !" ".equals(sec.getC_DV_ISSUE()) && !"CF_DAY".equals(sec.getC_DV_ISSUE())) {
					this.insertHltz(sec, hbjjPojo);
				}
			}
		}
	}

}
