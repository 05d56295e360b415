package com.brabelor.data.ac.cashbrowph.dao;
import com.brabelor.data.ac.cashbrowph.pojo.CashBrowPh;
import com.brabelor.dayf.act.before.BeforeHandler;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {
	private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

	/**
	 * 根据组合代码和日期列表查询头寸预测数据
	 * 
	 * @throws YssException
	 */
	@SuppressWarnings("unchecked")
	public List<BasePojo> queryBookEtf(String portCode, String begDate,
			List<Date> dateList, String portType) throws YssException {
		Date beginDate = YssFun.toDate(begDate);
		List<BasePojo> dataList = new ArrayList<BasePojo>();
		HashMap<String, CashBrowPh> cashMap = new HashMap<String, CashBrowPh>();
		AssetStatsService assetService = new AssetStatsService();
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			assetService.setDbConn(conn);
			int i = 0;
			Date dateFirstD = HolidaysAide.getFirstDay(beginDate);
			String ZDJSBFJJJZCE = "0";
			if (dateList.isEmpty() || dateList.size() <= 0) {
			} else {
				// 上期期末的日期
				Date lastEndDate = DateUtil.nextDay(dateFirstD, -1);
				// 上期期初的日期
				Date lastStartDate = HolidaysAide.getFirstDay(lastEndDate);
				// 上上期期末的日期
				Date lastLEndDate = DateUtil.nextDay(lastStartDate, -1);
				// 上上期期初的日期
				Date lastLStartDate = HolidaysAide.getFirstDay(lastLEndDate);
				int qjdays = HolidaysAide.getWorkDaysContainBeginDate(
						lastStartDate, lastEndDate, "XSHE");
				int jzqjdays = HolidaysAide.getWorkDaysContainBeginDate(
						lastLStartDate, lastLEndDate, "XSHE");

				// Every calendar day after the previous CN workday, up to and including the start
				// date, is processed here. For example, a Monday start with a Friday preDate gives
				// a dateDiff of 3, so k runs over Saturday, Sunday and Monday. Any exception is
				// only logged, so the forecast below still runs on whatever flow data exists.
				try {
					Date preDate = HolidaysAide.getWorkDay(beginDate,
							"CN", -1);
					for (int k = 1; k < YssFun.dateDiff(preDate,
							YssFun.toDate(begDate, "yyyy-MM-dd")) + 1; k++) {
						Date currentDate = YssFun.addDay(preDate, k);
						AdmPortActParams actParams = new AdmPortActParams(
								portCode, currentDate);
						actParams.setDbConn(conn);
						actParams.initActParams();

						BeforeHandler beforeOperHandler = new BeforeHandler();
						beforeOperHandler.setDbConn(conn);
						// Each day's generated flows go in one transaction that is committed at
						// the end of the iteration. Auto-commit is then switched back on because
						// the same connection is reused by all later queries.
						beforeOperHandler.getDbConn().setAutoCommit(false);

						// Dividend flows are generated only when the day has no trade data yet, so
						// running the forecast again does not add a second set of rows for the
						// same day.
						boolean isExist1 = isExistTradeEnData(portCode,
								currentDate, conn);
						// 不存在当日的交易数据时才生成分红派息数据
						if (!isExist1) {
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "DJPX_FHPX");
						}
						// Redemption and interest flows are generated together, and only when no
						// ZQJY_DF data exists for the day.
						boolean isExist = isExistTradeIvtData(portCode,
								currentDate, "ZQJY_DF", conn);
						// 不存在当日的兑付数据时才生成兑付数据
						if (!isExist) {
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "ZQJY_DF");
							beforeOperHandler.beforeBusinessOper(portCode,
									currentDate, actParams, "ZQJY_HBFX");
						}
						beforeOperHandler.getDbConn().commit();
						beforeOperHandler.getDbConn().setAutoCommit(true);
					}
				} catch (Exception e) {
					logger.log("生成兑付和分红派息流水报错!", e);
				}
				// Both earlier periods need at least one XSHE workday. Otherwise ZDJSBFJJJZCE
				// stays "0", and it also stays "0" when dateList is empty.
				if (qjdays > 0 && jzqjdays > 0) {
					double n_ZDJSBFJJJZCE = getBFJCE(portCode, YssFun
							.formatDate(lastStartDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastEndDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastLStartDate, "yyyy-MM-dd"), YssFun
							.formatDate(lastLEndDate, "yyyy-MM-dd"), qjdays,
							jzqjdays, conn);
					ZDJSBFJJJZCE = getJKJE(n_ZDJSBFJJJZCE, false);
					// The last two characters are dropped to turn the formatted amount into a
					// whole-unit string. The same trim is applied to every amount stored on
					// CashBrowPh.
					ZDJSBFJJJZCE = ZDJSBFJJJZCE.substring(0, ZDJSBFJJJZCE
							.length() - 2);
				}
			}
			// QSBFJDVP2 is filled while handling the first date (i == 0) and read for the second
			// (i == 1). This only works if dateList is in ascending order with the start date
			// first.
			double QSBFJDVP2 = 0;
			// nt1zjyq holds the second date's available funds plus inflow minus outflow. It is
			// used after the loop for the T+1 position.
			double nt1zjyq = 0;
			// The index i, not the date itself, decides which items are filled. 0 is the first
			// listed date, 1 the next and 2 the one after, so the order of dateList matters.
			for (Date dateT : dateList) {// 遍历所有批量维护的日期
				// 可用资金小计
				double zzkyzjxj = 0;
				// 资金流入小计
				double zjlrxj = 0;
				// 资金流出小计
				double zjlcxj = 0;
				// 净申购和赎回金额
				double jssghje = 0;
				CashBrowPh cashBrowPh = new CashBrowPh();
				cashBrowPh.setC_PORT_CODE(portCode);
				cashBrowPh.setD_DATE(YssFun.formatDate(dateT, "yyyy-MM-dd"));

				// 可用资金
				if (i == 0) {
					// 银行存款，单位：万元
					double yhckye = assetService
							.statsActItemBalanceLike(
									portCode, " ", YssFun.addDay(dateT, -1),
									"HB%",
									"and (a.C_DAI_CODE='HBZC_CK' or (a.C_DAI_CODE='HBZJ' and a.c_dv_acc_type='ACC_SAV')) ");// 查询银行存款的科目余额

					// Amounts are converted from yuan to 万元 (ten thousand yuan). For example,
					// 1,234,567 / 10000 = 123.4567. The sign decides which rounding flag is
					// passed, so positive and negative balances follow separate rounding rules.
					String n_YXCK = "0";
					if (yhckye >= 0)
						n_YXCK = String.valueOf(YssFun
								.roundIt(yhckye / 10000, 0, true));
					else
						n_YXCK = String.valueOf(YssFun.roundIt(yhckye / 10000,
								0, false));
					// String.valueOf of a rounded double ends in ".0", for example "123.0", so
					// dropping two characters leaves "123".
					cashBrowPh.setN_YXCK(n_YXCK.substring(0,
							n_YXCK.length() - 2));
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh
							.getN_YXCK());

					// 清算备付金
					String n_QSBFJ = "0.0";
					String n_QSBFJDVP = "0.0";
					// Both reserve fields start at "0" after the trim, so Shanghai ETF and feeder
					// portfolios, which skip the DVP query, still get a parseable value.
					cashBrowPh.setN_QSBFJ(n_QSBFJ.substring(0,
							n_QSBFJ.length() - 2));
					cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
							n_QSBFJDVP.length() - 2));
					// The DVP reserve balance is queried only for portfolio types other than the
					// two Shanghai types.
					if (!"CLS_ETF_SH".equals(portType)
							&& !"CLS_LJ_SH".equals(portType)) {
						double bfjdvp = assetService.statsActItemBalance(
								portCode, " ", YssFun.addDay(dateT, -1),
								"HBZJ",
								"and (A.C_DV_ACC_TYPE like 'ACC_EX_RES%') "); // 查询DVP备付金的科目余额
						if (bfjdvp >= 0)
							n_QSBFJDVP = String.valueOf(YssFun.roundIt(bfjdvp
									/ 10000, 0, true));
						else
							n_QSBFJDVP = String.valueOf(YssFun.roundIt(bfjdvp
									/ 10000, 0, false));
						cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
								n_QSBFJDVP.length() - 2));
					}
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJ());
					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJDVP());

					// zzkyzjxj is a sum of whole numbers, so its String.valueOf also ends in ".0"
					// and the same two-character trim applies.
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj)
							.substring(0, String.valueOf(zzkyzjxj).length() - 2));

					// 港股通清算款，港股休息日不显示
					if (HolidaysAide.isWorkDay(dateT, "HG")) {
						// 港股通买入清算款
						int JMR1 = getTdSettDays(portCode, "HKCG", "GP%")
								+ getZJHHDays(portCode, "HKCG", dateT,
										"GP%", "ZJJSFS_JMRJE");
						double n_ggtQSK1 = getGpTradeDataOffset(portCode, dateT,
								conn, "HKCG", String.valueOf(-JMR1),
								"GPJY_BUY");
						double n_ggtQSK = 0;
						// Buy settlements count only when negative (cash paid out) and sell
						// settlements only when positive (cash received). This keeps each side's
						// sign consistent in the total.
						if (n_ggtQSK1 < 0) {
							n_ggtQSK = n_ggtQSK + n_ggtQSK1;
						}

						// 港股通卖出清算款
						int JMR3 = getTdSettDays(portCode, "HKCG", "GP%")
								+ getZJHHDays(portCode, "HKCG", dateT,
										"GP%", "ZJJSFS_JMCJE");
						double n_ggtQSK3 = getGpTradeDataOffset(portCode, dateT,
								conn, "HKCG", String.valueOf(-JMR3),
								"GPJY_SELL");
						if (n_ggtQSK3 > 0) {
							n_ggtQSK = n_ggtQSK + n_ggtQSK3;
						}

						// Southbound trades under HKCS are handled the same way as HKCG and added
						// to the same N_GGTQSK total.
						int SGTJMR1 = this.getTdSettDays(portCode, "HKCS", "GP%")
								+ this.getZJHHDays(portCode, "HKCS", dateT, "GP%", "ZJJSFS_JMRJE");
						double n_sgtQSK1 = this.getGpTradeDataOffset(portCode, dateT,
								conn, "HKCS", String.valueOf(-SGTJMR1),
								"GPJY_BUY");
						if (n_sgtQSK1 < 0) {
							n_ggtQSK = n_ggtQSK + n_sgtQSK1;
						}
						int sgtJMR3 = this.getTdSettDays(portCode, "HKCS",
								"GP%")
								+ this.getZJHHDays(portCode, "HKCS", dateT,
										"GP%", "ZJJSFS_JMCJE");
						double n_sgtQSK3 = this.getGpTradeDataOffset(portCode,
								dateT, conn, "HKCS",
								String.valueOf(-sgtJMR3), "GPJY_SELL");
						if (n_sgtQSK3 > 0) {
							n_ggtQSK = n_ggtQSK + n_sgtQSK3;
						}

						String ggtQSK = getJKJE(n_ggtQSK, true);
						cashBrowPh.setN_GGTQSK(ggtQSK.substring(0, ggtQSK.length() - 2));
						zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_GGTQSK());
					}

				} else if (i == 1) {
					// 第二个日期的清算备付金DVP取第一个日期计算出的金额
					String n_QSBFJDVP = "0.0";
					// This branch reads the value left by the i == 0 iteration, which is filled
					// only for the two Shenzhen types. For all other types it stays 0.
					if (QSBFJDVP2 >= 0)
						n_QSBFJDVP = String.valueOf(YssFun.roundIt(QSBFJDVP2
								/ 10000, 0, true));
					else
						n_QSBFJDVP = String.valueOf(YssFun.roundIt(QSBFJDVP2
								/ 10000, 0, false));
					cashBrowPh.setN_QSBFJDVP(n_QSBFJDVP.substring(0,
							n_QSBFJDVP.length() - 2));

					zzkyzjxj = zzkyzjxj + Double.parseDouble(cashBrowPh.getN_QSBFJDVP());
					cashBrowPh.setN_ZZKYZJXJ(String.valueOf(zzkyzjxj)
							.substring(0, String.valueOf(zzkyzjxj).length() - 2));
				}
				// 买卖证券清算款
				double sellqskA = 0;
				double sellqskB = 0;
				double sellqskC = 0;
				double buyqsk = 0;
				// Securities settlement is computed only for the first two dates. Sell parts A and
				// B and the buy side apply only to the first date. For the second date only part C
				// of the Shenzhen sells is used, with offsets -2 and -1.
				if (i == 0 || i == 1) {
					double xjtdjsje = 0;
					if (i == 0) {
						// 卖出清算款A
						sellqskA = getMcZqQskA(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",
								"-1", conn);
						// 卖出清算款B
						sellqskB = getMcZqQskB(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",
								"-1", conn);
						// 卖出清算款C（深市）
						sellqskC = getMcZqQskC(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ", "-2","-1", conn);
						buyqsk = getMrZqQsk(portCode, dateT, " and A.N_FUND_WAY < 0  and A.c_MKT_CODE NOT IN ('HKCG','XCFE','HKCS') ",conn);
						// For Shanghai ETFs the cash substitution is subscription minus
						// redemption. For Shanghai feeder funds it is redemption minus
						// subscription.
						if ("CLS_ETF_SH".equals(portType)) {
							xjtdjsje = getETFTradeData(portCode, dateT, conn,
									" and c_dt_code in ('ETFXS_SGTD','ETFXS_SGTD_KS') ")
									- getETFTradeData(
											portCode,
											dateT,
											conn,
											" and c_dt_code in ('ETFXS_SHTD','ETFXS_SHTD_KS') ");
						} else if ("CLS_LJ_SH".equals(portType)) {
							xjtdjsje = getETFCNSSData(portCode, dateT, conn,
									" and c_dt_code in ('CNSS_SHTD','CNSS_SHTD_KS')  ")
									- getETFCNSSData(portCode, dateT, conn,
											" and c_dt_code in ('CNSS_SGTD','CNSS_SGTD_KS')  ");
						}
					} else {
						// 卖出清算款C（深市）
						sellqskC = getMcZqQskC(portCode, dateT,
								" and A.N_FUND_WAY > 0 and A.c_MKT_CODE  IN ('XSHE') ", "-2","-1", conn);
					}
					// 买卖证券清算款合计，单位：万元
					String n_MMZQQSK = "0.00";

					double MMSZQQSKTotal = 0;
					// When the combined net is positive, the sell side and the buy side are
					// rounded separately and then added. Otherwise the net is rounded once. The
					// two paths can therefore differ by one unit on the same raw amounts.
					if ((sellqskA + sellqskB + sellqskC + buyqsk) > 0) {
						double MSZQQSKTotal = 0;
						if ((sellqskA + sellqskB + sellqskC) > 0)
							MSZQQSKTotal = YssFun.roundIt(
									(sellqskA + sellqskB + sellqskC) / 10000, 0, true);
						else
							MSZQQSKTotal = YssFun.roundIt(
									(sellqskA + sellqskB + sellqskC) / 10000, 0, false);
						double MMZQQSKTotal = 0;
						if (buyqsk > 0)
							MMZQQSKTotal = YssFun
									.roundIt(buyqsk / 10000, 0, true);
						else
							MMZQQSKTotal = YssFun.roundIt(buyqsk / 10000, 0,
									false);

						MMSZQQSKTotal = MSZQQSKTotal + MMZQQSKTotal;
					} else {
						MMSZQQSKTotal = YssFun.roundIt((sellqskA + sellqskB
								+ sellqskC + buyqsk)

						/ 10000, 0, false);
					}
					double ETFXJTDJE = 0;
					if (xjtdjsje > 0)
						ETFXJTDJE = YssFun.roundIt(xjtdjsje / 10000, 0, true);
					else
						ETFXJTDJE = YssFun.roundIt(xjtdjsje / 10000, 0, false);

					n_MMZQQSK = String.valueOf(MMSZQQSKTotal + ETFXJTDJE);

					cashBrowPh.setN_MMZQQSK(n_MMZQQSK.substring(0, n_MMZQQSK
							.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_MMZQQSK());
				}

				// 港股通卖出清算款，港股休息日不显示
				if (!HolidaysAide.isWorkDay(dateT, "HG")) {
				} else if (i == 1 || i == 2) {
					double n_ggtQSK = 0;
					int JMR3 = getTdSettDays(portCode, "HKCG", "GP%")
							+ getZJHHDays(portCode, "HKCG", dateT,
									"GP%", "ZJJSFS_JMCJE");
					double n_ggtQSK3 = getGpTradeDataOffset(portCode, dateT,
							conn, "HKCG", String.valueOf(-JMR3),
							"GPJY_SELL");
					if (n_ggtQSK3 > 0) {
						n_ggtQSK = n_ggtQSK + n_ggtQSK3;
					}

					int sgtJMR3 = this.getTdSettDays(portCode, "HKCS",
							"GP%")
							+ this.getZJHHDays(portCode, "HKCS", dateT,
									"GP%", "ZJJSFS_JMCJE");
					double n_sgtQSK3 = this.getGpTradeDataOffset(portCode,
							dateT, conn, "HKCS",
							String.valueOf(-sgtJMR3), "GPJY_SELL");
					if (n_sgtQSK3 > 0) {
						n_ggtQSK = n_ggtQSK + n_sgtQSK3;
					}

					String ggtQSK = getJKJE(n_ggtQSK, true);
					cashBrowPh.setN_GGTQSK(ggtQSK.substring(0, ggtQSK.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_GGTQSK());
				}

				// 以下各项按查询条件取交易数据，计入资金流入小计
				String WSXGSGZJFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WSXGSGZJFH"), false);
				cashBrowPh.setN_WSXGSGZJFH(WSXGSGZJFH.substring(0, WSXGSGZJFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WSXGSGZJFH());

				String WXXGFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXGFH"), false);
				cashBrowPh.setN_WXXGFH(WXXGFH.substring(0, WXXGFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WXXGFH());

				String WSXZSGZJFH = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WSXZSGZJFH"), false);
				cashBrowPh.setN_WSXZSGZJFH(WSXZSGZJFH.substring(0, WSXZSGZJFH.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WSXZSGZJFH());

				// Reverse-repo, interbank and new-bond items are counted only for the first date.
				if (i == 0) {
					String WXXZFH = "0.00";
					// The return value of this call is not used. Only n_WXXZFHQR is kept, and only
					// when it is negative.
					getPreDateTradeDataOfMoney(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXZFHSQ"), "-3");
					double n_WXXZFHQR = this.getSpellTradeData(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_WXXZFHQR"), "-2");
					if (n_WXXZFHQR < 0) {
						WXXZFH = this.getJKJE(n_WXXZFHQR, false);
					}
					cashBrowPh.setN_WXXZFH(WXXZFH.substring(0, WXXZFH.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_WXXZFH());

					String JYSHGRZ = this.getTradeData(portCode, dateT, conn,
									CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRZ"), false);
					cashBrowPh.setN_JYSHGRZ(JYSHGRZ.substring(0, JYSHGRZ.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSHGRZ());
					String YXTYHGRZ = this.getTradeData(
							portCode, dateT, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRZ"),false);
					cashBrowPh.setN_YXTYHGRZ(YXTYHGRZ.substring(0,
							YXTYHGRZ.length() - 2));
					zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRZ());
				}

				String JYSSHCCZJ = this.getTradeDataOfNext(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSSHCCZJ"), false);
				cashBrowPh.setN_JYSSHCCZJ(JYSSHCCZJ.substring(0, JYSSHCCZJ
						.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSSHCCZJ());

				String YXJSHCCZJ = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXJSHCCZJ"), false);
				cashBrowPh.setN_YXJSHCCZJ(YXJSHCCZJ.substring(0,
						YXJSHCCZJ.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXJSHCCZJ());

				String JYSZQPXJDF = "0.0";
				// When the feature is enabled, exchange coupons and redemptions are summed. A
				// negative total is replaced with zero so it cannot reduce the inflow subtotal.
				if (isExistJyspxdf(portCode, conn)) {
					double n_JYSZQPX = getTradeDataOfMoney(portCode, dateT,
							conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSZQPXJDF"));
					double n_JYSZQDF = getTradeDataOfMoney(portCode, dateT,
							conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSZQDF"));
					JYSZQPXJDF = getJKJE((n_JYSZQPX + n_JYSZQDF), true);
					if ((new BigDecimal(JYSZQPXJDF)).compareTo(BigDecimal.ZERO) < 0) {// 小于0时按0处理
						JYSZQPXJDF = "0.0";
					}
				}
				cashBrowPh.setN_JYSZQPXJDF(JYSZQPXJDF.substring(0, JYSZQPXJDF
						.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_JYSZQPXJDF());

				String YHJZQPXJDF = "0.00";
				double n_YHJZQDF = getTradeDataOfMoney(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YHJZQDF"));
				double n_YHJZQHB = getTradeDataOfMoney(portCode, dateT, conn, false);
				YHJZQPXJDF = getJKJE((n_YHJZQDF + n_YHJZQHB), true);
				// The interbank coupon and redemption total is floored at zero in the same way.
				if ((new BigDecimal(YHJZQPXJDF)).compareTo(BigDecimal.ZERO) < 0) {// 小于0时按0处理
					YHJZQPXJDF = "0.00";
				}
				cashBrowPh.setN_YHJZQPXJDF(YHJZQPXJDF.substring(0,
						YHJZQPXJDF.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YHJZQPXJDF());

				String YHJZQMC = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YHJZQMC"), true);
				cashBrowPh.setN_YHJZQMC(YHJZQMC.substring(0,
						YHJZQMC.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YHJZQMC());

				cashBrowPh.setN_TDMDZHGHK("0");
				if (i == 0)
					cashBrowPh.setN_LXGXSRD("0");

				String YXCKYWDQHKJE = this.getYxckYwdqhkTradeData(portCode,
						dateT, conn, false);
				cashBrowPh.setN_YXCKYWDQHKJE(YXCKYWDQHKJE.substring(0,
						YXCKYWDQHKJE.length() - 2));
				zjlrxj = zjlrxj + Double.parseDouble(cashBrowPh.getN_YXCKYWDQHKJE());

				// 自定义项目的资金流入
				String ZJLFXZJLR = "and C_CASH_WAY = 'ZJLFX_ZJLR' and D_CASH_DATE = date'" + dateT + "'and c_cash_project not in ('ZJLXM_HSDJK')";
				String ZJLFXCYZJLR = "and C_CASH_WAY = 'ZJLFX_CYZJLR' and c_cash_project not in ('ZJLXM_HSDJK')";
				double zjlrTotal = this.queryCashBlowTotalMoney(portCode, conn, ZJLFXZJLR);
				double cyzjlrTotal = this.queryCashBlowTotalMoney(portCode, conn, ZJLFXCYZJLR);
				zjlrxj = zjlrxj + (zjlrTotal + cyzjlrTotal);
				// DecimalFormat "##0.00" gives two decimals. Dropping two characters leaves a
				// trailing point, for example "1234.", which Double.parseDouble still reads as
				// 1234.
				cashBrowPh.setN_ZJLRXJ(String.valueOf(decimalFormat.format(zjlrxj)).substring(0,
						String.valueOf(decimalFormat.format(zjlrxj)).length() - 2));

				// 以下各项计入资金流出小计
				double SGXGJK_SQ = this.getTradeDataOfMoney(portCode, dateT, conn,
								CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXGJK_SQ"));
				double SGXGJK_QR = this.getTradeDataOfMoney(portCode, dateT, conn,
								CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXGJK_QR"));
				
				// The new-share payment is the applied amount minus the confirmed amount for the
				// day.
				String SGXGJK = getJKJE(SGXGJK_SQ - SGXGJK_QR, false);
				cashBrowPh.setN_SGXGJK(SGXGJK.substring(0, SGXGJK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_SGXGJK());

				String SGXZJK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_SGXZJK"), false);
				cashBrowPh.setN_SGXZJK(SGXZJK.substring(0, SGXZJK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_SGXZJK());

				String JYSHGRZDQHK = this.getTradeData(
						portCode, dateT, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRZDQHK"), false);
				cashBrowPh.setN_JYSHGRZDQHK(JYSHGRZDQHK.substring(0,JYSHGRZDQHK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_JYSHGRZDQHK());

				String YXTYHGRZDQHK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRZDQHK"), false);
				cashBrowPh.setN_YXTYHGRZDQHK(YXTYHGRZDQHK.substring(0,YXTYHGRZDQHK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRZDQHK());

				cashBrowPh.setN_TDMDZHGFK("0");
				if (i == 0) {
					String JYSHGRQ =this.getTradeData(portCode, dateT, conn,CashBrowPhSqlBuilder.getQueryCond(portCode, "n_JYSHGRQ"), false);
					cashBrowPh.setN_JYSHGRQ(JYSHGRQ.substring(0,JYSHGRQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_JYSHGRQ());

					String YXTYHGRQ = this.getTradeData(
									portCode, dateT, conn,
									CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXTYHGRQ"),
									false);
					cashBrowPh.setN_YXTYHGRQ(YXTYHGRQ.substring(0,
							YXTYHGRQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXTYHGRQ());

					String MRYXJZQ = this.getTradeData(portCode, dateT, conn,
							CashBrowPhSqlBuilder.getQueryCond(portCode, "n_MRYXJZQ"), false);
					cashBrowPh.setN_MRYXJZQ(MRYXJZQ.substring(0, MRYXJZQ.length() - 2));
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_MRYXJZQ());
				}
				String ZQFXK = this.getTradeData(portCode, dateT, conn,
						CashBrowPhSqlBuilder.getQueryCond(portCode, "n_ZQFXK"), true);
				cashBrowPh.setN_ZQFXK(ZQFXK.substring(0, ZQFXK.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZQFXK());

				// The value is stored for every date but added to outflows only for the first
				// date.
				String YXCKYWJE = this.getSpellTradeData(portCode, dateT, false, conn, CashBrowPhSqlBuilder.getQueryCond(portCode, "n_YXCKYWJE"));
				cashBrowPh.setN_YXCKYWJE(YXCKYWJE.substring(0, YXCKYWJE.length() - 2));

				if (i == 0) {
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_YXCKYWJE());
				}

				// 备付金基金净资产差额：只在月初第一、第二个工作日对应的日期上显示
				Date dateFirstWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate,"CN", 0);
				Date dateFirstTWD = HolidaysAide.getFirstWorkDayOfMonth(beginDate,"CN", 1);
				// The reserve-to-net-asset difference appears at most once. It goes on the second
				// date when the start date is the month's first CN workday, and on the first date
				// when the start date is the second workday. It is shown only when it is positive.
				if (i == 1 && YssFun.dateDiff(dateFirstWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0 ) {
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else if (i == 0 && YssFun.dateDiff(dateFirstTWD, beginDate) == 0 && Double.parseDouble(ZDJSBFJJJZCE) > 0) {
					cashBrowPh.setN_ZDJSBFJJJZCE(ZDJSBFJJJZCE);
				} else {
					cashBrowPh.setN_ZDJSBFJJJZCE("0");
				}

				if (Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE()) >= 0)
					zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZDJSBFJJJZCE());

				// 支付两费
				double N_ZFLF = getPayTwoFee(portCode, dateT, conn);
				String ZFLF = "0";
				// Fees use the opposite rounding flag to the balances above, so outflows are
				// rounded in the other direction.
				if (N_ZFLF >= 0)
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF / 10000, 0,
							false));
				else
					ZFLF = String.valueOf(YssFun.roundIt(N_ZFLF / 10000, 0,
							true));
				cashBrowPh.setN_ZFLF(ZFLF.substring(0, ZFLF.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFLF());

				// 支付佣金
				double N_ZFYJ = getYJPayFee(portCode, dateT, conn);
				String ZFYJ = "0";
				if (N_ZFYJ >= 0)
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ / 10000, 0,
							false));
				else
					ZFYJ = String.valueOf(YssFun.roundIt(N_ZFYJ / 10000, 0,
							true));
				cashBrowPh.setN_ZFYJ(ZFYJ.substring(0, ZFYJ.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFYJ());

				String ZJLC1   = "and c_cash_project = 'ZJLXM_HSDJK' and c_cash_way in ('ZJLFX_CYZJLC','ZJLFX_ZJLC') ";
				double N_HSDJK =this.queryCashBlowTotalMoney(portCode, conn, ZJLC1);
				String HSDJK = String
						.valueOf(YssFun.roundIt(N_HSDJK, 0, true));
				cashBrowPh.setN_HSDJK(HSDJK.substring(0, HSDJK.length() - 2));

				// 支付增值税
				double N_ZZS = getZzsByJzDate(portCode, YssFun.toSqlDate(dateT),
						conn);
				String ZZS = "0";
				if (N_ZFLF >= 0)
					ZZS = String.valueOf(YssFun
							.roundIt(N_ZZS / 10000, 0, false));
				else
					ZZS = String.valueOf(YssFun.roundIt(N_ZZS / 10000, 0, true));
				cashBrowPh.setN_ZFZZS(ZZS.substring(0, ZZS.length() - 2));
				zjlcxj = zjlcxj + Double.parseDouble(cashBrowPh.getN_ZFZZS());

				// N_HSDJK is added in full after the 万元 items, without the division by 10000.
				zjlcxj += N_HSDJK;

				// This interest is looked up for the CN workday before dateT.
				boolean isSbdhlx = this.isExistSbdhlx(portCode, conn);
				if (isSbdhlx) {
					double N_SBDHLX = this.getSbdhlxTradeData(portCode, HolidaysAide
							.getWorkDay(dateT, "CN", -1), conn);
					String SBDHLX = String.valueOf(N_SBDHLX);
					cashBrowPh
							.setN_SBDHLX(SBDHLX.substring(0, SBDHLX.length() - 2));
					zjlcxj += N_SBDHLX;
				}

				// 结算保证金垫支 = 14% * A + 4% * B + 16% * C + 2% * D（A～D为日均应付金额）
				// 只在每月第二个交易日计入
				if (i <= 1) {
					double JSBZJDZ = 0;
					Date dateDQY = YssFun.addMonth(dateT, -1);
					Date date1 = HolidaysAide.getFirstDay(dateDQY);
					Date date2 = HolidaysAide.getFirstDay(dateT);
					Date lastEndDateZD = DateUtil.nextDay(date1, -1);
					Date lastEndWorkDate = HolidaysAide.getEndWorkDayOnMonth(
							lastEndDateZD, "CN");
					Date endWorkDate = HolidaysAide.getEndWorkDayOnMonth(date1,
							"CN");
					// 上月倒数第二个交易日
					Date lastSecondDate = HolidaysAide.getTargetDateOnHoliday(
							endWorkDate, "CN", -1,
							"DATETYPE_WORK");
					double paymoney1 = this
							.getQYAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHG", conn);
					double paymoney2 = this
							.getGSAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHG", conn);
					double paymoney3 = this
							.getQYAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHE", conn);
					double paymoney4 = this
							.getGSAveragePayMoney(portCode, lastEndWorkDate,
									lastSecondDate, "XSHE", conn);
					Date beforeLastWorkDate = YssFun.addDay(endWorkDate, -1);
					Date sixMonthAgo = DateUtil
							.nextMonth(beforeLastWorkDate, -6);
					int days = HolidaysAide.getWorkDaysContainBeginDate(
							sixMonthAgo, beforeLastWorkDate, "XSHE");
					// For example, with paymoney1 = 1,400,000, days = 100 and the other three
					// amounts at 0, the result is 14,000 × 0.14 = 1,960.00 before the 万元
					// conversion.
					JSBZJDZ = YssD
							.round(YssD.add(YssD.mul(YssD.div(paymoney1, days),
									0.14), YssD.mul(YssD.div(paymoney2, days),
									0.04), YssD.mul(YssD.div(paymoney3, days),
									0.16), YssD.mul(YssD.div(paymoney4, days),
									0.02)), 2);

					// 获取本月的第二个交易日
					Date secondWorkDay = HolidaysAide.getXthWorkDayOnMonth(
							date2, "CN", 2);
					if (secondWorkDay.equals(dateT)) {
						String N_JSBZJDZ = "0";
						if (JSBZJDZ >= 0)
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(
									JSBZJDZ / 10000, 0, false));
						else
							N_JSBZJDZ = String.valueOf(YssFun.roundIt(
									JSBZJDZ / 10000, 0, true));
						cashBrowPh.setN_JSBZJDZ(N_JSBZJDZ.substring(0,
								N_JSBZJDZ.length() - 2));

						zjlcxj = zjlcxj
								+ Double.parseDouble(cashBrowPh.getN_JSBZJDZ());
					}
				}

				// 自定义项目的资金流出
				String ZJLFX_ZJLC = "and C_CASH_WAY = 'ZJLFX_ZJLC' and D_CASH_DATE = date'" + dateT  + "'and c_cash_project not in ('ZJLXM_HSDJK')";
				// The common outflows also exclude ZJLXM_CKDQHK. The common inflows have no such
				// exclusion.
				String ZJLFX_CYZJLC = "and C_CASH_WAY = 'ZJLFX_CYZJLC' and c_cash_project not in ('ZJLXM_HSDJK','ZJLXM_CKDQHK')";
				double zjlcTotal = this.queryCashBlowTotalMoney(portCode, conn,ZJLFX_ZJLC);
				double cyzjlcTotal = this.queryCashBlowTotalMoney(portCode,
						conn, ZJLFX_CYZJLC);
				zjlcxj = zjlcxj + (zjlcTotal + cyzjlcTotal);
				cashBrowPh.setN_ZJLCXJ(String.valueOf(decimalFormat.format(zjlcxj)).substring(0,String.valueOf(decimalFormat.format(zjlcxj)).length() - 2));

				// 资金流量净额
				cashBrowPh.setN_ZJLLJE(String.valueOf(zjlrxj - zjlcxj)
						.substring(0, String.valueOf(zjlrxj - zjlcxj).length() - 2));

				// The fund surplus is stored only for the first date. The second date's value is
				// kept in nt1zjyq for the T+1 position.
				if (i == 0) {
					// 资金余缺
					cashBrowPh.setN_ZJYQ(String.valueOf(zzkyzjxj + zjlrxj
							- zjlcxj).substring(
							0,
							String.valueOf(zzkyzjxj + zjlrxj - zjlcxj)
									.length() - 2));
				} else if (i == 1) {
					nt1zjyq = zzkyzjxj + zjlrxj - zjlcxj;
				}
				// 申购款
				String N_SGK = "0.0";
				// 转入金额
				String N_ZRJE = "0.0";
				// 赎回款
				String N_SHK = "0.0";
				// 转出金额
				String N_ZCJE = "0.0";
				// Subscriptions, transfers and redemptions are accumulated from the start date
				// through dateT, and only for the first three dates. Later dates keep the "0.0"
				// defaults, which trim to "0".
				if (i <= 2) {
					N_SGK = this
							.getSpellTradeData(portCode, beginDate, dateT,
									true, conn, CashBrowPhSqlBuilder
											.getQueryCond(portCode, "n_SGK"));
					cashBrowPh.setN_SGK(N_SGK.substring(0, N_SGK.length() - 2));

					N_ZRJE = this.getSpellTradeData(portCode, beginDate, dateT,
							true, conn, CashBrowPhSqlBuilder.getQueryCond(
									portCode, "n_ZRJE"));
					N_SHK = this.getSpellTradeDataWithFee(portCode, beginDate,
							dateT, false, conn, CashBrowPhSqlBuilder
									.getQueryCond(portCode, "n_SHK"));
					N_ZCJE = this.getSpellTradeData(portCode, beginDate, dateT,
							false, conn, CashBrowPhSqlBuilder.getQueryCond(
									portCode, "n_ZCJE"));
				}
				// 净申购赎回金额 = 申购款 + 转入金额 - 赎回款 - 转出金额
				jssghje = jssghje + Double.parseDouble(cashBrowPh.getN_SGK());
				cashBrowPh.setN_ZRJE(N_ZRJE.substring(0, N_ZRJE.length() - 2));
				jssghje = jssghje + Double.parseDouble(cashBrowPh.getN_ZRJE());
				cashBrowPh.setN_SHK(N_SHK.substring(0, N_SHK.length() - 2));
				jssghje = jssghje - Double.parseDouble(cashBrowPh.getN_SHK());
				cashBrowPh.setN_ZCJE(N_ZCJE.substring(0, N_ZCJE.length() - 2));
				jssghje = jssghje - Double.parseDouble(cashBrowPh.getN_ZCJE());
				cashBrowPh.setN_JSGSHJE(String.valueOf(jssghje).substring(0,
						String.valueOf(jssghje).length() - 2));

				// 按ETF/联接基金类型取现金差额、现金替代退补款等
				if (i == 0) {
					if ("CLS_ETF_SZ".equals(portType)) {
						// 现金差额
						double A1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(0,
								getJKJE(A1, false).length() - 2));

						// 现金替代退补款
						double B1 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY > 0 ");
						cashBrowPh.setN_XJTDTBK(getJKJE(B1, false).substring(0,
								getJKJE(B1, false).length() - 2));

						double A3 = getETFTradeData(
								portCode,
								dateT,
								conn,
								" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY > 0 ");
						double B3 = Math
								.abs(getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY < 0 "));

						// 现金替代款
						double C1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code in ('ETFXS_SGTD','ETFXS_SGTD_KS') ")
								- getETFTradeData(portCode, dateT, conn,
										" and c_dt_code in ('ETFXS_SHTD','ETFXS_SHTD_KS') ");
						if (C1 > 0)
							cashBrowPh.setN_XJTBK(getJKJE(C1, true).substring(
									0, getJKJE(C1, true).length() - 2));
						else
							cashBrowPh.setN_XJTBK(getJKJE(C1, false).substring(
									0, getJKJE(C1, false).length() - 2));

						// X stays 0 when the net of A1, B1 and C1 is positive. In that case the
						// full positive flows carry into the second date's DVP reserve. Otherwise
						// the carried value is the larger of (reserve + all flows) and (A3 + B3).
						double X = 0;
						if (A1 + B1 + C1 > 0) {
							QSBFJDVP2 = A1 + B1 + C1 + A3 + B3;
						} else {
							double D1 = Double
									.valueOf(cashBrowPh.getN_QSBFJDVP());
							QSBFJDVP2 = ((D1 + A1 + B1 + C1 + A3 + B3) > (A3 + B3)) ? (D1
									+ A1 + B1 + C1 + A3 + B3)
									: (A3 + B3);
							X = A1 + B1 + C1;
						}
						cashBrowPh.setN_DVPGCJE(getJKJE(X, false).substring(0,
								getJKJE(X, false).length() - 2));

					} else if ("CLS_LJ_SZ".equals(portType)) {
						// 现金差额
						double A1 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(0,
								getJKJE(A1, false).length() - 2));
						double B1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJTDTBK(getJKJE(B1, false).substring(0,
								getJKJE(B1, false).length() - 2));

						double B2 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' and N_Sett_money_due > 0 ");
						double A3 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due > 0 ");
						// 现金替代款
						double C1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_SGTD','CNSS_SGTD_KS','CNSS_SHTD','CNSS_SHTD_KS') ");
						if (C1 > 0)
							cashBrowPh.setN_XJTBK(getJKJE(C1, true).substring(
									0, getJKJE(C1, true).length() - 2));
						else
							cashBrowPh.setN_XJTBK(getJKJE(C1, false).substring(
									0, getJKJE(C1, false).length() - 2));

						// 买卖ETF清算款
						double D1 = this.getETFLCData(portCode, dateT, conn,
								" and c_dt_code = 'JJJY_SELL' ")
								- this.getETFLCData(portCode, dateT, conn,
										" and c_dt_code = 'JJJY_BUY' ");
						if (D1 > 0)
							cashBrowPh.setN_MMETFQSQ(getJKJE(D1, false)
									.substring(0,
											getJKJE(D1, false).length() - 2));
						else
							cashBrowPh.setN_MMETFQSQ(getJKJE(D1, true)
									.substring(0,
											getJKJE(D1, true).length() - 2));
						double X = 0;
						// The feeder variant adds the ETF settlement D1 and uses B2 in place of
						// B3, with the same carry-over rule.
						if (A1 + B1 + C1 + D1 > 0) {
							QSBFJDVP2 = A1 + B1 + C1 + D1 + A3 + B2;
						} else {
							double S1 = Double
									.valueOf(cashBrowPh.getN_QSBFJDVP());
							QSBFJDVP2 = ((S1 + A1 + B1 + C1 + D1 + A3 + B2) > (A3 + B2)) ? (S1
									+ A1 + B1 + C1 + D1 + A3 + B2)
									: (A3 + B2);
							X = A1 + B1 + C1 + D1;
						}
						cashBrowPh.setN_DVPGCJE(getJKJE(X, false).substring(0,
								getJKJE(X, false).length() - 2));
					} else if ("CLS_ETF_SH".equals(portType)) {
						double A1 = getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' ");
						if (A1 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A1, true).substring(0,
									getJKJE(A1, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(
									0, getJKJE(A1, false).length() - 2));

						// 现金替代退补款
						double B1 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK')  ");
						if (B1 > 0)
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, false)
									.substring(0,
											getJKJE(B1, false).length() - 2));
						else
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, true).substring(
									0, getJKJE(B1, true).length() - 2));

					} else if ("CLS_LJ_SH".equals(portType)) {
						double A1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') ");
						if (A1 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A1, true).substring(0,
									getJKJE(A1, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A1, false).substring(
									0, getJKJE(A1, false).length() - 2));
						// 现金替代退补款
						double B1 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code = 'CNSS_TBK' ");
						if (B1 > 0)
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, false)
									.substring(0,
											getJKJE(B1, false).length() - 2));
						else
							cashBrowPh.setN_XJTDTBK(getJKJE(B1, true).substring(
									0, getJKJE(B1, true).length() - 2));
					}
				} else if (i == 1) {
					if ("CLS_ETF_SZ".equals(portType)) {
						// 现金差额
						double A2 = this
								.getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code = 'ETFXS_XJCE' and N_TD_MONEY < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(0,
								getJKJE(A2, false).length() - 2));
						// 现金替代退补款
						double B2 = -getETFTradeData(
										portCode,
										dateT,
										conn,
										" and c_dt_code in ('ETFXS_SHTBK','ETFXS_SGTBK') and N_TD_MONEY > 0 ");
						cashBrowPh.setN_XJTDTBK(getJKJE(B2, false).substring(0,
								getJKJE(B2, false).length() - 2));

						double Y = A2 + B2;
						cashBrowPh.setN_DVPGCJE(getJKJE(Y, false).substring(0,
								getJKJE(Y, false).length() - 2));

					} else if ("CLS_LJ_SZ".equals(portType)) {
						double A2 = getETFCNSSData(
								portCode,
								dateT,
								conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') and N_Sett_money_due < 0 ");
						cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(0,
								getJKJE(A2, false).length() - 2));

						double Y = A2;
						cashBrowPh.setN_DVPGCJE(getJKJE(Y, false).substring(0,
								getJKJE(Y, false).length() - 2));

					} else if ("CLS_ETF_SH".equals(portType)) {
						double A2 = this.getETFTradeData(portCode, dateT, conn,
								" and c_dt_code = 'ETFXS_XJCE' ");
						if (A2 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A2, true).substring(0,
									getJKJE(A2, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(
									0, getJKJE(A2, false).length() - 2));
					} else if ("CLS_LJ_SH".equals(portType)) {
						double A2 = getETFCNSSData(portCode, dateT, conn,
								" and c_dt_code in ('CNSS_XJCE_SG','CNSS_XJCE_SH') ");
						if (A2 > 0)
							cashBrowPh.setN_XJCE(getJKJE(A2, true).substring(0,
									getJKJE(A2, true).length() - 2));
						else
							cashBrowPh.setN_XJCE(getJKJE(A2, false).substring(
									0, getJKJE(A2, false).length() - 2));
					}
				}
				// Financing capacity is the XCFE bond holdings from the prior day, minus unpaid
				// XSHE purchases and minus bonds pledged in repo, converted to 万元.
				double ccamount = this.getZqBalance(portCode, DateUtil.nextDay(dateT, -1), "XCFE", "ZQ%", conn);
				double wjgamount = this.getNotPayZqAmount(portCode, dateT, "XSHE", "ZQJY_BUY",conn);
				double hgzyamount = this.getRzHgZqAmount(portCode, dateT, "XSHE", "HGJY_ZHG", "HGJY_SQ", conn);
				String n_YXTYJKNLJKMCZQ = "0";
				if ((ccamount - wjgamount - hgzyamount) >= 0) {
					n_YXTYJKNLJKMCZQ = String
							.valueOf(YssFun.roundIt((ccamount - wjgamount- hgzyamount) / 10000, 0, true));
				} else {
					n_YXTYJKNLJKMCZQ = String
							.valueOf(YssFun.roundIt((ccamount - wjgamount- hgzyamount) / 10000, 0, false));
				}
				cashBrowPh
						.setN_YXTYJKNLJKMCZQ(n_YXTYJKNLJKMCZQ.substring(0,
								n_YXTYJKNLJKMCZQ.length() - 2));
				cashBrowPh.setN_CZNLXJ(cashBrowPh.getN_YXTYJKNLJKMCZQ());
				// 以日期为键保存每天的结果
				cashMap.put(dateT.toString(), cashBrowPh);
				i++;
			}

			// If the start date is not in the map, the next CN workday is used as T. One of the
			// two must be present, because cashT is dereferenced without a null check.
			if (cashMap.get(begDate) == null) {// 开始日期没有数据时取下一个工作日
				beginDate = HolidaysAide.getTargetDateOnHoliday(beginDate,
						"CN", 1, "DATETYPE_WORK");
				begDate = YssFun.formatDate(beginDate, "yyyy-MM-dd");
			}

			CashBrowPh cashT = cashMap.get(begDate);
			CashBrowPh cashT1 = cashMap.get(DbFun.sqlDate(HolidaysAide
					.getTargetDateOnHoliday(beginDate, "CN", 1,
							"DATETYPE_WORK")).toString());
			// cashT2 is read inside the cashT1 block, so a T+1 entry needs a T+2 entry as well.
			CashBrowPh cashT2 = cashMap.get(DbFun.sqlDate(HolidaysAide
					.getTargetDateOnHoliday(beginDate, "CN", 2,
							"DATETYPE_WORK")).toString());
			// 当日可用头寸（万元）
			if ("CLS_ETF_SZ".equals(portType) || "CLS_LJ_SZ".equals(portType)) {
				String n_SJKYTC = "0.0";
				n_SJKYTC = String.valueOf((Double.parseDouble(cashT
						.getN_DVPGCJE())
						+ Double.parseDouble(cashT.getN_ZJYQ()) + Double
						.parseDouble(cashT.getN_JSGSHJE())));
				cashT.setN_SJKYTC(n_SJKYTC.substring(0, n_SJKYTC.length() - 2));
			} else {
				String n_SJKYTC = "0.0";
				n_SJKYTC = String.valueOf(Double.parseDouble(cashT.getN_ZJYQ())
						+ Double.parseDouble(cashT.getN_XJCE())
						+ Double.parseDouble(cashT.getN_XJTDTBK())
						+ Double.parseDouble(cashT.getN_JSGSHJE()));
				cashT.setN_SJKYTC(n_SJKYTC.substring(0, n_SJKYTC.length() - 2));
			}

			if (cashT1 != null) {
				// T+1日可用头寸（万元）
				if ("CLS_ETF_SZ".equals(portType) || "CLS_LJ_SZ".equals(portType)) {
					double t1RHKYKKZC = nt1zjyq
							+ Double.parseDouble(cashT1.getN_DVPGCJE())
							+ Double.parseDouble(cashT1.getN_HSDJK())
							+ Double.parseDouble(cashT1.getN_JSGSHJE());
					String n_T1RHKYKKZC = "0.0";
					// A zero result keeps "0.0", which trims to "0". DecimalFormat output would
					// otherwise trim to "0.".
					if (t1RHKYKKZC != 0)
						n_T1RHKYKKZC = String
								.valueOf((decimalFormat.format(t1RHKYKKZC)));
					cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,
							n_T1RHKYKKZC.length() - 2));
				} else {
					double t1RHKYKKZC = nt1zjyq
							+ Double.parseDouble(cashT1.getN_XJCE())
							+ Double.parseDouble(cashT1.getN_HSDJK())
							+ Double.parseDouble(cashT1.getN_JSGSHJE());
					String n_T1RHKYKKZC = "0.0";
					if (t1RHKYKKZC != 0)
						n_T1RHKYKKZC = String
								.valueOf((decimalFormat.format(t1RHKYKKZC)));
					cashT.setN_T1RHKYKKZC(n_T1RHKYKKZC.substring(0,
							n_T1RHKYKKZC.length() - 2));
				}
				// 自定义项目的常用资金流入
				String ZJLFX_CYZJLR = "and C_CASH_WAY = 'ZJLFX_CYZJLR'";
		    	double cyzjlr       = this.queryCashBlowTotalMoney(portCode, conn, ZJLFX_CYZJLR);

				// 自定义项目的常用资金流出
				String ZJLFX_CYZJLC = "and C_CASH_WAY = 'ZJLFX_CYZJLC'";
				double cyzjlc = this.queryCashBlowTotalMoney(portCode, conn,
						ZJLFX_CYZJLC);

				// 明日可用头寸 = 当日可用头寸 + T+1日可用头寸
				String n_MRKYTC = "0.0";
				if (Double.parseDouble(cashT.getN_SJKYTC())
						+ Double.parseDouble(cashT.getN_T1RHKYKKZC()) != 0)
					n_MRKYTC = String.valueOf((decimalFormat
							.format(Double
									.parseDouble(cashT.getN_SJKYTC())
									+ Double.parseDouble(cashT
											.getN_T1RHKYKKZC()))));
				cashT.setN_MRKYTC(n_MRKYTC.substring(0, n_MRKYTC.length() - 2));

				// 后日可用头寸 = 明日可用头寸 + T+2日资金流量净额 + T+2日净申购赎回金额 - 常用资金净流入
				double hRKYTC = Double
						.parseDouble(cashT.getN_MRKYTC())
						+ Double.parseDouble(cashT2.getN_ZJLLJE())
						+ Double.parseDouble(cashT2.getN_JSGSHJE())
						- (cyzjlr - cyzjlc);
				String n_HRKYTC = "0.0";
				if (hRKYTC != 0)
					n_HRKYTC = String.valueOf((decimalFormat.format(hRKYTC)));
				cashT.setN_HRKYTC(String.valueOf(n_HRKYTC.substring(0,
						n_HRKYTC.length() - 2)));
			}

			double ZJZT = this.zjztMoney(portCode, conn, beginDate);
			String n_ZJZT = "0";
			if (ZJZT >= 0)
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT / 10000, 0, true));
			else
				n_ZJZT = String.valueOf(YssFun.roundIt(ZJZT / 10000, 0, false));
			cashT.setN_ZJZT(n_ZJZT.substring(0, n_ZJZT.length() - 2));

			// 最大可用金额 = 融资能力小计 + 当日可用头寸
			double N_ZDKYJE = Double.parseDouble(cashT.getN_CZNLXJ())
					+ Double.parseDouble(cashT.getN_SJKYTC());
			String zdkytc = String.valueOf(N_ZDKYJE);
			cashT.setN_ZDKYJE(zdkytc.substring(0, zdkytc.length() - 2));

			
			// 获取前一日的基金资产净值
			AssetReportStatistic assetReport = new AssetReportStatistic();
			assetReport.setDbConn(conn);
			double n_JJZCJZ = assetReport.assetNetValue(portCode,DateUtil.nextDay(beginDate, -1));
			
			String JJZCJZ = "0";
			// The rounding flag follows the sign of ZJZT, not of the net asset value.
			if (ZJZT >= 0)
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ / 10000, 0, true));
			else
				JJZCJZ = String.valueOf(YssFun.roundIt(n_JJZCJZ / 10000, 0, false));
			cashT.setN_JJZCJZ(JJZCJZ.substring(0, JJZCJZ.length() - 2));
			
			// HashMap iteration order is unspecified, so the returned rows are not guaranteed to
			// be in date order.
			for (String dateStr : cashMap.keySet()) {
				dataList.add(cashMap.get(dateStr));
			}
			return dataList;
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取头寸预测表（示例基金）出错!"
					+ ex.getMessage(), ex);
		} finally {
			// The connection was opened by this method and is released here on every path,
			// including after a BusinessException is thrown.
			closeResultSetFinal(rs);// 关闭结果集
			closeStatementFinal(pstmt);// 关闭声明
			releaseConnection(conn);// 关闭连接
		}
	}
}
