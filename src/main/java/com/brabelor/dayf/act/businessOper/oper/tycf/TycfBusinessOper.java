/*
 * Builds accounting entries for deposit trades stored in T_D_AC_TRADE_DEP, for the two trade modes
 * CKTZ_CFTY and CKTZ_TYCF. It covers daily interest accrual, rate-adjustment interest, interest
 * transfer, interim withdrawal rows (CKTZ_ZQ) and due rows (CKTZ_DQ). For withdrawals and due
 * dates, the public get* methods first delete and regenerate automatic child trades through
 * TycfTradeDAO, then read those rows back to build entries; due entries are then marked through
 * ActUtil.updateTradeState. Interest amounts come from TycfInterestAccrualLogic, summed day by day
 * over periods cut by addDateByFrequency between the value start date and the settlement date. The
 * DAOs and the logic object share one Connection that setDbConn hands out, so it must be called
 * before any entry point.
 */
package com.brabelor.dayf.act.businessOper.oper.tycf;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.Syqz.pojo.Syqz;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.dayf.act.businessOper.dao.RatioDao;
import com.brabelor.dayf.act.businessOper.dao.SyqzTradeDAO;
import com.brabelor.dayf.act.businessOper.dao.TycfTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.ratioformula.pojo.RatioFormula;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 同业存放 / 存放同业核算业务处理：计提、利息调整、支取和到期。
 */
public class TycfBusinessOper extends AbEntityOper {

	private TycfTradeDAO tycfDAO = null;
	/**
	 * Reads rate-adjustment formula segments; calcDueBtlxBalance and createBtlxEntity use it for
	 * RATIO trades.
	 */
	private RatioDao ratioDao = null;
	/**
	 * Used only by getCftyJx to find Syqz rows for a trade number.
	 */
	private SyqzTradeDAO syqzDao = null;
	/**
	 * Shared daily-interest engine: day interest, year days, periods, base and pay dates,
	 * rate-adjustment interest and total income.
	 */
	private TycfInterestAccrualLogic interestAccrualLogic = null;

	/**
	 * Creates every helper eagerly, but none of them has a connection until setDbConn is called.
	 */
	public TycfBusinessOper(String port, java.util.Date accDate) {
		super(port, accDate);
		tycfDAO = new TycfTradeDAO();
		ratioDao = new RatioDao();
		interestAccrualLogic = new TycfInterestAccrualLogic();
		syqzDao = new SyqzTradeDAO();
	}

	/**
	 * Passes the same connection to the parent and to all four helpers, so their queries and the
	 * inserts of generated trades run on one connection. ratioDao gets it back through getDbConn
	 * after super stores it.
	 */
	@Override
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		tycfDAO.setDbConn(conn);
		ratioDao.setDbConn(this.getDbConn());
		interestAccrualLogic.setDbConn(conn);
		syqzDao.setDbConn(conn);
	}

	/**
	 * 存放同业-计提
	 * 存在 Syqz 数据且利率类型为 INC 或 FIX 的交易不生成计提分录
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccountingEntity> getCftyJx() throws Exception {
		List<AccountingEntity> accrList = new ArrayList<AccountingEntity>();
		List<AccountingEntity> accrListtemp = new ArrayList<AccountingEntity>();
		accrListtemp = this.getCftyJxMain();
		// Each accrual entity carries its trade number in cjbh (set by createAccEntity); it is
		// used to look up SYQZ_YS rows for that trade as of accDate.
		for (AccountingEntity acct : accrListtemp) {
			List<Syqz> syqz = this.syqzDao.querySyqzTradeByCjid(this.port,
					this.accDate, TradeMarksConsts.SYQZ_YS, acct.getCjbh(),
					false);
			// Only trades that have Syqz rows are checked against their rate type; a trade without
			// such rows keeps its accrual entry whatever its rate type.
			if (syqz != null && syqz.size() > 0) {
				List<Cktz> cktzTrade = tycfDAO.queryTycfMainTrade(this.port,
						acct.getCjbh(), TradeMarksConsts.CKTZ_CFTY, accDate);
				// Takes the first main trade returned for the trade number. At least one row must
				// exist, because an empty list makes get(0) throw IndexOutOfBoundsException.
				Cktz cktz = cktzTrade.get(0);
				// C_DV_RTA must not be null here, or equals throws a NullPointerException.
				if (cktz.getC_DV_RTA().equals(VocabularyConsts.INC)
						|| cktz.getC_DV_RTA().equals(VocabularyConsts.FIX)) {
					continue;
				}
			}
			accrList.add(acct);
		}
		return accrList;
	}

	/**
	 * Runs two accrual passes for CKTZ_CFTY. The order is fixed: createJxEntity runs first, then
	 * JxBookHandler.statJxBookTemp, then createJxEntityByOrder. So the ordered query always runs
	 * after statJxBookTemp has finished. Either pass returning null or empty adds nothing.
	 */
	public List<AccountingEntity> getCftyJxMain() throws Exception {
		List<AccountingEntity> accrList = new ArrayList<AccountingEntity>();
		List<AccountingEntity> accrEntityList = this
				.createJxEntity(TradeMarksConsts.CKTZ_CFTY);
		if (null != accrEntityList && !accrEntityList.isEmpty()) {
			accrList.addAll(accrEntityList);
		}
		JxBookHandler jxBook = new JxBookHandler(this.getDbConn(), this.port,
				this.accDate);
		jxBook.statJxBookTemp(TradeMarksConsts.CKTZ_CFTY);

		List<AccountingEntity> accrOrderList = this
				.createJxEntityByOrder(TradeMarksConsts.CKTZ_CFTY);
		if (null != accrOrderList && !accrOrderList.isEmpty()) {
			accrList.addAll(accrOrderList);
		}
		return accrList;
	}

	/**
	 * Calls getCftyFxMain and copies its result into a fresh list, so a null result (no trades)
	 * reaches the caller as an empty list.
	 */
	public List<AccrualEntity> getCftyFx() throws Exception {
		List<AccrualEntity> accrList = new ArrayList<AccrualEntity>();
		List<AccrualEntity> accrListtemp = new ArrayList<AccrualEntity>();
		// 计算存放同业息转账
		accrListtemp = this.getCftyFxMain();
		if (null != accrListtemp && !accrListtemp.isEmpty()) {
			accrList.addAll(accrListtemp);
		}
		return accrList;
	}

	/**
	 * 计算存放同业息转账
	 * 当前日期处于付息期间时，按利率类型（固定 / 净收益）计算本期利息，
	 * 加上转入交易的利息，减去支取交易的利息。
	 * 
	 * @return 非工作日返回空集合，无交易数据返回 null
	 * @throws Exception
	 */
	public List<AccrualEntity> getCftyFxMain() throws Exception {
		// Returned unchanged on a non-working day. The caller then gets an empty list, while a
		// working day with no trades returns null at the end.
		List<AccrualEntity> accrList = new ArrayList<AccrualEntity>();
		// 0.如果当日是非工作日，则不处理
		String holidayCode = getHolidaysCode(this.port);
		boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holidayCode);
		// 判断是否是工作日
		if (isWorkDay == false) {
			return accrList;
		}
		// 1.查询交易数据
		List<Cktz> cftyTrade = this.tycfDAO.queryTradeNjx(this.port, this.accDate);
		// Each trade becomes at most one AccrualEntity. It is skipped when its security info is
		// missing, when accDate is outside all of its periods, or when accDate is not a period
		// end.
		if (cftyTrade != null && cftyTrade.isEmpty() == false) {
			for (Cktz cktz : cftyTrade) {
				// 2.获取息种信息
				SecBase ckSecInfo = null;
				// The AO_ZJCF_MXHS parameter must be present. A missing value throws a
				// NullPointerException here, whereas the other readers of this parameter check for
				// null first.
				if (this.actParams.actSummaryParams.get("AO_ZJCF_MXHS")
						.equals("1")) {
					ckSecInfo = this.getCkInfo(cktz.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(cktz.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				// Rate type string compared below against the literals RTA_FIX and RTA_INC. Any
				// other value leaves dayInterest at zero, and an entity is still added without a
				// total.
				String lvlx = cktz.getC_DV_RTA();
				// 最后计息日为实际交割日的前一天
				Date finalAccrualDate = YssFun.addDay(
						cktz.getD_SETT_FACT(), -1);
				// 获取周期信息
				List<AccrualPeriodPojo> periods = this.interestAccrualLogic
						.initPeriods(cktz.getD_INS_BEGIN(), finalAccrualDate,
								ckSecInfo.getC_DV_VAR_DUR());
				// 查找当期周期信息
				AccrualPeriodPojo atPeriod = this.interestAccrualLogic
						.findPeriod(periods, this.accDate);
				// A null period means accDate falls outside every accrual period built from
				// D_INS_BEGIN through the day before D_SETT_FACT, so the trade is skipped.
				if (atPeriod == null) {
					continue;
				}
				// Passing accDate as both ends of the search window means calcPayInterestDate only
				// matches a period whose end date equals accDate. For example, with quarterly
				// periods ending on Apr 15 and Jul 15, only a run on those dates yields a non-null
				// array.
				Date[] arrayDate = calcPayInterestDate(ckSecInfo,
						cktz.getD_INS_BEGIN(), cktz.getD_SETT_FACT(),
						this.accDate);
				// 当前日期处于付息期间时计算本期利息
				if (arrayDate != null) {
					// Null means accDate lies in the first period. Each formula below then counts
					// from D_INS_BEGIN and leaves out N_INCOME. Otherwise it counts from this
					// previous pay date and carries N_INCOME forward.
					Date preFxDate = this.calcPayPreDate(ckSecInfo,
							cktz.getD_INS_BEGIN(), cktz.getD_SETT_FACT(),
							this.accDate);
					// Index 1 holds the unrolled period end date. The clamp keeps the interest
					// days from running past the actual settlement date.
					Date curPeriodEndDay = arrayDate[1];
					if (curPeriodEndDay.after(cktz.getD_SETT_FACT())) {
						curPeriodEndDay = cktz.getD_SETT_FACT();
					}
					// The rate is used as stored and multiplied directly. For example, money
					// 1,000,000, rate 0.036, 90 days and 360 year days give 1,000,000*0.036*90/360
					// = 9,000.00.
					BigDecimal fixRate = cktz.getN_RATE();
					// 年天数
					BigDecimal yearDates = new BigDecimal(
							this.interestAccrualLogic.getYearDays(ckSecInfo,
									this.accDate, cktz));
					// 计息收入
					BigDecimal dayInterest = new BigDecimal(0);
					// 转入和支取的交易
					List<Cktz> zrTrade = tycfDAO.queryZqTrade(this.port,
							this.accDate, "CKTZ_ZR", cktz.getId());
					List<Cktz> zqTrade = tycfDAO.queryZqTrade(this.port,
							this.accDate, "CKTZ_ZQ", cktz.getId());
					// Fixed rate. Interest for the parent trade and each transfer-in (CKTZ_ZR) is
					// added, and interest for each withdrawal (CKTZ_ZQ) is subtracted. Each part
					// is rounded to 2 decimals before it is combined.
					if (lvlx.equals("RTA_FIX")) {
						// 固定利率：本金*利率*计息天数/年天数
						BigDecimal sqlx = YssD
								.roundD(YssD
										.divD(YssD
												.mulD(YssD
														.mulD(cktz.getN_TD_MONEY(),
																fixRate),
														new BigDecimal(
																YssFun.dateDiff(
																		(preFxDate == null || preFxDate
																				.before(cktz.getD_INS_BEGIN())) ? cktz
																				.getD_INS_BEGIN()
																				: preFxDate,
																		curPeriodEndDay))),
												yearDates), 2);
						// 计息收入
						dayInterest = YssD.addD(
								dayInterest,
								sqlx,
								(preFxDate == null || preFxDate.before(cktz
										.getD_INS_BEGIN())) ? new BigDecimal(0)
										: cktz.getN_INCOME());
						// Transfer-ins use their own N_TD_MONEY and D_INS_BEGIN but share the
						// parent's rate, year days and period end. A transfer that began after the
						// previous pay date counts from its own start and adds no N_INCOME.
						if (zrTrade != null && !zrTrade.isEmpty()) {
							for (Cktz zr : zrTrade) {
								BigDecimal zrlx = YssD
										.roundD(
												YssD
														.divD(
																YssD
																		.mulD(
																				YssD
																						.mulD(
																								zr
																										.getN_TD_MONEY(),
																								fixRate),
																				new BigDecimal(
																						YssFun
																								.dateDiff(
																										(preFxDate == null || preFxDate
																												.before(zr
																														.getD_INS_BEGIN())) ? zr
																												.getD_INS_BEGIN()
																												: preFxDate,
																										curPeriodEndDay))),
																yearDates), 2);
								dayInterest = YssD
										.addD(
												dayInterest,
												zrlx,
												(preFxDate == null || preFxDate
														.before(zr
																.getD_INS_BEGIN())) ? new BigDecimal(0)
														: zr.getN_INCOME());
							}
						}
						// Withdrawals mirror the transfer-in loop with subtraction. Both the
						// recomputed interest and, after the first period, the withdrawal's
						// N_INCOME reduce dayInterest.
						if (zqTrade != null && !zqTrade.isEmpty()) {
							for (Cktz zq : zqTrade) {
								BigDecimal zqlx = YssD
										.roundD(
												YssD
														.divD(
																YssD
																		.mulD(
																				YssD
																						.mulD(
																								zq
																										.getN_TD_MONEY(),
																								fixRate),
																				new BigDecimal(
																						YssFun
																								.dateDiff(
																										(preFxDate == null || preFxDate
																												.before(zq
																														.getD_INS_BEGIN())) ? zq
																												.getD_INS_BEGIN()
																												: preFxDate,
																										curPeriodEndDay))),
																yearDates), 2);
								dayInterest = YssD
										.subD(
												dayInterest,
												zqlx,
												(preFxDate == null || preFxDate
														.before(zq
																.getD_INS_BEGIN())) ? new BigDecimal(0)
														: zq.getN_INCOME());
							}
						}
					} else if (lvlx.equals("RTA_INC")) {
						// 净收益：收益/占用天数*计息天数
						// 占用天数=交割日期-起息日期
						BigDecimal sqlx = YssD
								.roundD(
										YssD
												.mulD(
														YssD
																.divD(
																		cktz.getN_INCOME(),
																		new BigDecimal(
																				YssFun
																						.dateDiff(
																								cktz
																										.getD_INS_BEGIN(),
																								cktz
																										.getD_SETT_FACT()))),
														new BigDecimal(
																YssFun
																		.dateDiff(
																				(preFxDate == null || preFxDate
																						.before(cktz
																								.getD_INS_BEGIN())) ? cktz
																						.getD_INS_BEGIN()
																						: preFxDate,
																				curPeriodEndDay))),
										2);

						// Net income spreads N_INCOME evenly over the occupied days and scales it
						// to the interest days. For example, 3,650 income over 365 days is 10 a
						// day, so a 30-day period gives 300.00.
						dayInterest = YssD.addD(
								dayInterest,
								sqlx,
								(preFxDate == null || preFxDate.before(cktz
										.getD_INS_BEGIN())) ? new BigDecimal(0)
										: cktz.getN_INCOME());
						// Each transfer-in spreads its own N_INCOME over its own D_INS_BEGIN to
						// D_SETT_FACT span.
						if (zrTrade != null && !zrTrade.isEmpty()) {
							for (Cktz zr : zrTrade) {
								BigDecimal zrlx = YssD
										.roundD(
												YssD
														.mulD(
																YssD
																		.divD(
																				zr
																						.getN_INCOME(),
																				new BigDecimal(
																						YssFun
																								.dateDiff(
																										zr
																												.getD_INS_BEGIN(),
																										zr
																												.getD_SETT_FACT()))),
																new BigDecimal(
																		YssFun
																				.dateDiff(
																						(preFxDate == null || preFxDate
																								.before(zr
																										.getD_INS_BEGIN())) ? zr
																								.getD_INS_BEGIN()
																								: preFxDate,
																						curPeriodEndDay))),
												2);
								dayInterest = YssD
										.addD(
												dayInterest,
												zrlx,
												(preFxDate == null || preFxDate
														.before(zr
																.getD_INS_BEGIN())) ? new BigDecimal(0)
														: zr.getN_INCOME());
							}
						}
						// For withdrawals, the occupancy divisor runs from the withdrawal's
						// D_INS_BEGIN to the parent trade's D_SETT_FACT, not to the withdrawal's
						// own settlement date.
						if (zqTrade != null && !zqTrade.isEmpty()) {
							for (Cktz zq : zqTrade) {
								BigDecimal zqlx = YssD
										.roundD(
												YssD
														.mulD(
																YssD
																		.divD(
																				zq
																						.getN_INCOME(),
																				new BigDecimal(
																						YssFun
																								.dateDiff(
																										zq
																												.getD_INS_BEGIN(),
																										cktz
																												.getD_SETT_FACT()))),
																new BigDecimal(
																		YssFun
																				.dateDiff(
																						(preFxDate == null || preFxDate
																								.before(zq
																										.getD_INS_BEGIN())) ? zq
																								.getD_INS_BEGIN()
																								: preFxDate,
																						curPeriodEndDay))),
												2);
								dayInterest = YssD
										.subD(
												dayInterest,
												zqlx,
												(preFxDate == null || preFxDate
														.before(zq
																.getD_INS_BEGIN())) ? new BigDecimal(0)
														: zq.getN_INCOME());
							}
						}
					}
					// 生成分录
					AccrualEntity accEntity = this.createAccEntityZQ(cktz,
							ckSecInfo);
					// BigDecimal.equals also compares scale, so only a zero with the same scale as
					// BigDecimal.ZERO is skipped; a value such as 0.00 is still set as the total.
					if (dayInterest != null
							&& dayInterest.equals(BigDecimal.ZERO) == false) {
						accEntity.setTotalMoney(dayInterest.doubleValue());
					}
					// The entity is added even when no total was set, so downstream code sees one
					// entry for every matched trade.
					accrList.add(accEntity);
				}
			}
			// An empty list here means trades existed but none reached a period end on accDate;
			// null below means the query returned nothing.
			return accrList;
		}
		return null;
	}

	/**
	 * 同业存放-计提
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccountingEntity> getTycfJx() throws Exception {
		// Same two-pass order as getCftyJxMain for CKTZ_TYCF, but without the Syqz rate-type
		// filter that getCftyJx applies to CKTZ_CFTY.
		List<AccountingEntity> accrList = new ArrayList<AccountingEntity>();
		List<AccountingEntity> accrEntityList = this
				.createJxEntity(TradeMarksConsts.CKTZ_TYCF);
		if (null != accrEntityList && !accrEntityList.isEmpty()) {
			accrList.addAll(accrEntityList);
		}
		JxBookHandler jxBook = new JxBookHandler(this.getDbConn(), this.port,
				this.accDate);
		jxBook.statJxBookTemp(TradeMarksConsts.CKTZ_TYCF);

		List<AccountingEntity> accrOrderList = this
				.createJxEntityByOrder(TradeMarksConsts.CKTZ_TYCF);
		if (null != accrOrderList && !accrOrderList.isEmpty()) {
			accrList.addAll(accrOrderList);
		}
		return accrList;
	}

	/**
	 * 存放同业-计提 利息调整业务
	 */
	public List<AccountingEntity> getCftyBtlx() throws Exception {
		// Wraps createBtlxEntity so that a null result (no balances the day before) becomes an
		// empty list.
		List<AccountingEntity> accrList = new ArrayList<AccountingEntity>();
		List<AccountingEntity> accrEntityList = this
				.createBtlxEntity(TradeMarksConsts.CKTZ_CFTY);
		if (null != accrEntityList && !accrEntityList.isEmpty()) {
			accrList.addAll(accrEntityList);
		}
		return accrList;
	}

	/**
	 * 同业存放利息调整
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccountingEntity> getTycfBtlx() throws Exception {
		// Same wrapper as getCftyBtlx for CKTZ_TYCF.
		List<AccountingEntity> accrList = new ArrayList<AccountingEntity>();
		List<AccountingEntity> accrEntityList = this
				.createBtlxEntity(TradeMarksConsts.CKTZ_TYCF);
		if (null != accrEntityList && !accrEntityList.isEmpty()) {
			accrList.addAll(accrEntityList);
		}
		return accrList;
	}

	/**
	 * 存放同业(-到期)
	 * 
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public List<AccountingEntity> getCftyDue() throws SQLException,
			YssException {
		// Due trades are regenerated before due entries are built, so the entries read the rows
		// just inserted. The entries built are the ones marked and returned: once marked, the due
		// query no longer returns their trades.
		this.autoGenerateDueTrade(TradeMarksConsts.CKTZ_CFTY);
		List<AccountingEntity> dueEntities = this.createDueEntity(TradeMarksConsts.CKTZ_CFTY);
		ActUtil.updateTradeState(this.getDbConn(), dueEntities, "T_D_AC_TRADE_DEP");
		return dueEntities;
	}

	/**
	 * 存放同业到期（本金利息区分参数开启时）
	 * 
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public List<AccountingEntity> getCftyDueCFDQ() throws SQLException,
			YssException {
		// This is the same flow as getCftyDue. It takes effect only when AO_ZQ_DQBJLXQF equals
		// ZHEN, and otherwise it returns null.
		this.autoGenerateDueTrade(TradeMarksConsts.CKTZ_CFTY);
		List<AccountingEntity> dueEntities = this.createDueEntityCFDQ(TradeMarksConsts.CKTZ_CFTY);
		ActUtil.updateTradeState(this.getDbConn(), dueEntities, "T_D_AC_TRADE_DEP");
		return dueEntities;
	}

	/**
	 * 存放同业(-到期)
	 * 
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public List<AccountingEntity> getCftyDueDiff() throws SQLException,
			YssException {
		// Unlike getCftyDue, no due trades are regenerated first. Entries come straight from rows
		// the date-diff query returns, and the same list is then marked in T_D_AC_TRADE_DEP.
		List<AccountingEntity> dueEntities = this.createDueEntityForCFTY(TradeMarksConsts.CKTZ_CFTY);
		ActUtil.updateTradeState(this.getDbConn(), dueEntities,
				"T_D_AC_TRADE_DEP");
		return dueEntities;
	}
	
	/**
	 * 存放同业（-到期）（本金利息区分参数开启时）
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public List<AccountingEntity> getCftyDueDiffCFDQ() throws SQLException,
		YssException {
		// Gated twin of getCftyDueDiff: createDueEntityForCFTYCFDQ returns null unless
		// AO_ZQ_DQBJLXQF equals ZHEN, and that null list is what gets passed for marking.
		List<AccountingEntity> dueEntities = this.createDueEntityForCFTYCFDQ(TradeMarksConsts.CKTZ_CFTY);
		ActUtil.updateTradeState(this.getDbConn(), dueEntities,
		"T_D_AC_TRADE_DEP");
		return dueEntities;
	}

	/**
	 * 同业存放(-到期)
	 * 
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public List<AccountingEntity> getTycfDue() throws SQLException,
			YssException {
		// Same regenerate, build and mark order as getCftyDue, for CKTZ_TYCF. createDueEntity
		// picks the TYCF queries, including the AO_ZJCF_DQRPZKLJJR variant.
		this.autoGenerateDueTrade(TradeMarksConsts.CKTZ_TYCF);
		List<AccountingEntity> dueEntities = this.createDueEntity(TradeMarksConsts.CKTZ_TYCF);
		ActUtil.updateTradeState(this.getDbConn(), dueEntities, "T_D_AC_TRADE_DEP");
		return dueEntities;
	}

	/**
	 * 存放同业(-支取)
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> getCftyZq() throws Exception {

		//1.生成一笔支取的交易单
		this.autoGenerateZqTrade(TradeMarksConsts.CKTZ_CFTY);

		//2.生成转账分录
		return this.createZqEntity(TradeMarksConsts.CKTZ_CFTY);
	}

	/**
	 * Withdrawal rows must be generated before createZqEntity runs, since that query reads rows
	 * whose D_SETT_FACT equals accDate.
	 */
	public List<AccrualEntity> getTycfZq() throws Exception {
		// 1.生成一笔支取的交易单
		this.autoGenerateZqTrade(TradeMarksConsts.CKTZ_TYCF);
		// 2.生成转账分录
		return this.createZqEntity(TradeMarksConsts.CKTZ_TYCF);
	}

	/**
	 * 生成转账类的分录。
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AccrualEntity> createZqEntity(String tradeCode)
			throws Exception {
		// Reads checked (N_CHECK_STATE = 1) rows of the port. Their sub type and trade type must
		// match the names of the current business element, D_SETT_FACT must equal accDate, and
		// C_DT_CODE must equal the given trade mode. The join to T_P_SV_SEC_BASE supplies variety,
		// market and currency.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID, A.C_SEC_CODE, B.C_SEC_VAR_CODE, B.C_MKT_CODE, B.C_DC_CODE, A.N_TD_MONEY, A.N_INCOME,");
		sqlBuffer.append("A.C_CA_CODE_SETT_DUE,A.C_TD_NO");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A JOIN T_P_SV_SEC_BASE B ON a.c_sec_code = b.c_sec_code");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?");
		sqlBuffer.append(" AND A.c_Dv_Type_Sub = ?");
		sqlBuffer.append(" AND A.C_TD_TYPE = ?");
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ?");
		sqlBuffer.append(" AND A.C_DT_CODE = ?");
		// The order must follow the five placeholders: port, sub type, trade type, settlement
		// date, trade mode.
		Object[] sqlParams = new Object[] {
				this.port,
				this.businessElement.getBusinessCode().name(),
				this.businessElement.getTradeType().name(),
				this.accDate,
				tradeCode

		};
		// Rows with both N_TD_MONEY and N_INCOME equal to zero are dropped inside
		// queryAccrualPojos. With no rows at all, the result is null.
		List<AccrualEntity> resultList = this.queryAccrualPojos(sqlBuffer
				.toString(), sqlParams);
		// Each entity is tagged with the trade mode, so CFTY and TYCF transfers can be told apart
		// downstream.
		if (resultList != null) {
			for (AccrualEntity pojo : resultList) {
				pojo.setSellMode(tradeCode);
			}
			return resultList;
		}
		return resultList;
	}

	/**
	 * 自动生成到期交易数据
	 * 
	 * @param tradeMode
	 */
	private void autoGenerateDueTrade(String tradeMode) throws SQLException,
			YssException {
		// 1.获取到期日期
		Date dueDate = YssFun.addDay(accDate, 1);
		// 1.1 判断日期是否是工作日
		String holidayCode = getHolidaysCode(port);
		// The due date is the next calendar day, moved forward when the portfolio calendar marks
		// it non-working. For example, with weekends off, a Friday run uses the following Monday.
		boolean isWorkDay = HolidaysAide.isWorkDay(dueDate, holidayCode);
		// 判断是否是工作日
		if (isWorkDay == false) {
			dueDate = getNextWorkDay(holidayCode, dueDate);
		}
		// 2. 删除到期交易单
		this.tycfDAO.deleteAutoDueTrade(this.port, accDate, dueDate,
				tradeMode, TradeMarksConsts.CKTZ_DQ);
		// 3. 生成到期交易单
		this.generateDueTrade(tradeMode);
	}

	/**
	 * 自动生成支取的交易数据
	 * 
	 * @param tradeMode
	 */
	public void autoGenerateZqTrade(String tradeMode) throws SQLException,
			YssException {
		// 1.获取到期日期
		Date dueDate = YssFun.addDay(accDate, 1);
		// 1.1 判断日期是否是工作日
		String holidayCode = getHolidaysCode(port);
		boolean isWorkDay = HolidaysAide.isWorkDay(dueDate, holidayCode);
		// 判断是否是工作日
		if (isWorkDay == false) {
			// CKTZ_ZQ rows for accDate through this date are deleted first, so regenerated
			// withdrawals replace rather than add to earlier ones.
			dueDate = getNextWorkDay(holidayCode, dueDate);
		}
		// 2. 删除支取交易单
		this.tycfDAO.deleteAutoDueTrade(this.port, accDate, dueDate,
				tradeMode, TradeMarksConsts.CKTZ_ZQ);

		// 3. 生成支取交易单
		this.generateZqTrade(tradeMode, dueDate);
	}

	/**
	 * 生成自动到期交易数据
	 * 
	 * @param tradeMode
	 * @throws SQLException
	 * @throws YssException
	 */
	private void generateDueTrade(String tradeMode) throws SQLException,
			YssException {
		// 存在利率差时置为 false，之后的交易不再按全部利息重新计算结算金额
		boolean isZczq = true;
		// The flag is not reset per trade. Once any trade has a rate difference, every later trade
		// in this run skips the DQRGC total-income branch below.
		List<Cktz> tradeList = new ArrayList<Cktz>();
		// 获取需要生成的数据
		Date dueDate = YssFun.addDay(accDate, 1); // 到期日为次日
		String holidayCode = getHolidaysCode(port);
		boolean isWorkDay = HolidaysAide.isWorkDay(dueDate, holidayCode);
		// 判断是否是工作日
		if (isWorkDay == false) {
			dueDate = getNextWorkDay(holidayCode, dueDate);
		}
		// Parent trades of this mode that still lack due rows in the accDate to dueDate window;
		// null or empty means nothing is inserted.
		tradeList = this.tycfDAO.queryTradeWithoutDueData(this.port,
				this.accDate, dueDate, tradeMode);
		// 生成到期交易数据
		if (tradeList != null && tradeList.isEmpty() != true) {

			List<Cktz> tradeLastList = new ArrayList<Cktz>();
			// Null-checked and trimmed, so a missing parameter falls back to the real security
			// code.
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			for (Cktz trade : tradeList) {
				// a. 逐个交易数据取息种数据
				SecBase ckSecInfo = null;
				if (flag != null && "1".equals(flag.trim())) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				// Total interest from D_INS_BEGIN up to D_SETT_FACT plus any rate-adjustment
				// interest; see calcDueInterestBalance.
				BigDecimal dueInterestBalance = this.calcDueInterestBalance(
						trade, ckSecInfo);
				// 非净收益且利率与支取利率不同时，计算利息差额
				BigDecimal cjIncome = BigDecimal.ZERO;
				// No difference is taken for net-income trades or when N_RATE equals N_RATE_ZQ.
				// Otherwise cjIncome equals the full interest plus N_INCOME, so the next step
				// reduces the balance to zero. For example, 500 interest and 20 income with
				// unequal rates give cjIncome 520 and a balance of 0; with equal rates the balance
				// is 520.
				if (trade.getC_DV_RTA().equals(VocabularyConsts.INC)
						|| !(YssD.subD(trade.getN_RATE(), trade.getN_RATE_ZQ())
								.doubleValue() != 0)) {

				} else {
					cjIncome = YssD.addD(dueInterestBalance, trade.getN_INCOME());
					isZczq = false;
				}
				// b. 减去利息差额
				dueInterestBalance = YssD.subD(YssD.addD(dueInterestBalance,
						trade.getN_INCOME()), cjIncome);

				// c. 投资余额 = 成交金额 + 转入金额 - 支取金额
				BigDecimal zqMoney = this.tycfDAO.sumZqMoneyOfTrade(trade
						.getC_PORT_CODE(), trade.getId(), this.accDate); //至当日的所有支取
				// Withdrawals and transfer-ins are summed up to accDate; null sums count as zero.
				BigDecimal zrMoney = this.tycfDAO.sumZrMoneyOfTrade(trade
						.getC_PORT_CODE(), trade.getId(), this.accDate);
				zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
				zrMoney = zrMoney == null ? new BigDecimal(0) : zrMoney;
				// The difference goes through a double and back into BigDecimal. For example,
				// 1,000,000 traded, 200,000 transferred in and 300,000 withdrawn give 900,000.
				BigDecimal tdMoney = new BigDecimal(YssD.sub(YssD.addD(trade
						.getN_TD_MONEY(), zrMoney), zqMoney));
				// d. 结算金额
				BigDecimal settleMoney = dueInterestBalance;
				// Inside this branch cjIncome is always zero, because any trade that set it also
				// cleared isZczq. For DQRGC trades the settle money is therefore total income plus
				// rate-adjustment interest.
				if (trade.getC_DV_INV().equals(VocabularyConsts.DQRGC)
						&& isZczq) { 
					settleMoney = this.interestAccrualLogic.calcTotalIncome(
							trade, ckSecInfo);
					// 加上利息调整
					BigDecimal dueBtlxBalance = this.calcDueBtlxBalance(trade, ckSecInfo);
					settleMoney = YssD.addD(settleMoney, dueBtlxBalance);
					// 减去利息差额
					settleMoney = YssD.subD(settleMoney, cjIncome);
				}

				// 投资余额为0时不生成
				if (tdMoney.compareTo(BigDecimal.ZERO) == 0 
						|| tdMoney.compareTo(BigDecimal.ZERO) == 0) {
	
					continue;
				}
				// The queried Cktz object is rewritten in place as the new due row. The parent id
				// moves to C_IDEN_SUB and the id is nulled, so the insert creates a new record;
				// every date starts at the original settlement date.
				trade.setC_IDEN_SUB(trade.getId());
				trade.setId(null);
				trade.setC_DV_TYPE_SUB(TradeMarksConsts.CKTZ_DQ);
				trade.setD_SETT_DUE(trade.getD_SETT_FACT());
				trade.setD_TRADE(trade.getD_SETT_FACT());
				trade.setD_SETT_FACT(trade.getD_SETT_FACT());
				trade.setC_DATA_IDF("S");
				trade.setAuditState(1);
				// Modifier, operator and audit timestamps come from the current user context and
				// the wall clock, not from accDate.
				trade.setModifier(ContextFactory.getContext().getUserCode());
				trade.setModifyDate(YssFun.formatDatetime((new Date())));
				trade.setAuditDate(trade.getModifyDate());
				trade.setOperator(trade.getModifier());
				trade.setN_TD_MONEY(tdMoney); 
				trade.setC_DV_STATE(" "); //清空之前的数据
				trade.setC_DESC("  ");//清空之前的数据
				trade.setC_DTA_SYQX("0");//清空之前的数据
				// N_INCOME carries the settle money and N_SETT_MONEY_DUE the interest balance.
				// createDueEntity later reads them as the acctualInterest and interest keywords.
				trade.setN_INCOME(settleMoney);
				// The interest account is set to the due cash account, so createDueEntity later
				// sets tdAttr from it whenever it is non-empty.
				trade.setC_DTA_CODE(trade.getC_CA_CODE_SETT_DUE());
				trade.setN_SETT_MONEY_DUE(dueInterestBalance);
				trade.setN_SETT_MONEY_FACT(trade.getN_SETT_MONEY_DUE());
				trade.setN_BASE_RATE(trade.getN_BASE_RATE());

				// 到期日为节假日时顺延到下一个工作日
				MktCache mktCache = (MktCache) CacheManager.getInstance()
						.getCache(CacheGroup.MKT);
				// Only D_SETT_FACT is rolled forward, using the market calendar from the security
				// info. D_SETT_DUE and D_TRADE keep the holiday date; for example, a Saturday due
				// date gets a Monday D_SETT_FACT.
				Mkt mkt = mktCache.getCacheByKey(ckSecInfo.getC_MKT_CODE());
				if (mkt != null) {
					// 是否为节假日。
					if (HolidaysAide.isHoliday(trade.getD_SETT_FACT(), mkt
							.getC_HDAY_CODE()) == true) {
						Date factDueDate = HolidaysAide.getWorkDay(trade
								.getD_SETT_FACT(), 1,
								mkt.getC_MKT_CODE());
						trade.setD_SETT_FACT(factDueDate);
					}
				}
				tradeLastList.add(trade);

			}

			// All rows are inserted in one call after the loop, so a failure while building any
			// trade means no row of this run is inserted.
			if (tradeLastList.isEmpty() != true) {
				// 执行插入操作
				this.tycfDAO.insert(tradeLastList);
			}
		}
	}

	/**
	 * 生成支取类的交易单。
	 * 
	 * @param tradeMode
	 * @throws SQLException
	 * @throws YssException
	 */
	private void generateZqTrade(String tradeMode, Date nextWorkDay)
			throws SQLException, YssException {
		// Parent trades not yet due by nextWorkDay are the candidates for an interim interest
		// withdrawal row.
		List<Cktz> tradeList = this.tycfDAO.queryTradeNotDue(this.port,
				this.accDate, nextWorkDay, tradeMode);
		if (tradeList != null && tradeList.isEmpty() != true) {
			// The portfolio calendar is used for base and pay dates and for the non-working check
			// on the period end below.
			String holidayCode = getHolidaysCode(port);
			List<Cktz> tradeLastList = new ArrayList<Cktz>();
			// 交易 -> 原交易日期，插入支取交易单后据此重新生成到期交易单
			HashMap map = new HashMap();
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			for (Cktz trade : tradeList) {
				// Every candidate is recorded before any skip check, so skipped trades also get
				// their due rows regenerated later.
				map.put(trade, trade.getD_TRADE());

				SecBase ckSecInfo = null;
				// Unlike generateDueTrade, a missing AO_ZJCF_MXHS value throws a
				// NullPointerException here.
				if (flag.equals("1")) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				// 计息方式为 TR_UI 的不生成支取交易单
				if (ckSecInfo.getC_DV_AI_MOD().equals("TR_UI")) {
					continue;
				}
				// 基准日
				Date baseDate = this.interestAccrualLogic.getBaseDate(
						this.accDate, ckSecInfo, trade, holidayCode);
				// 上一个基准日
				Date beforeBaseDate = this.interestAccrualLogic
						.getBeforeBaseDate(baseDate, ckSecInfo, trade, holidayCode);
				// 付息日
				Date payDate = this.interestAccrualLogic.getPayDate(baseDate,
						ckSecInfo, trade, holidayCode);
				// 一次付息或没有上一个基准日时取起息日
				if (VocabularyConsts.FI_ONCE.equals(ckSecInfo.getC_DV_VAR_DUR())
						|| beforeBaseDate == null) {
					beforeBaseDate = trade.getD_INS_BEGIN();
				}
				// 基准日在当前日期之后且上一个基准日在起息日之后时，退回上一期
				if (YssFun.dateDiff(accDate, baseDate) > 0 
						&& YssFun.dateDiff(trade.getD_INS_BEGIN(),
								beforeBaseDate) > 0) {
					// When the base date is still ahead of accDate and the earlier base date lies
					// after D_INS_BEGIN, everything steps back one period. The withdrawal then
					// covers the period that has already ended.
					baseDate = beforeBaseDate;
					// 上一个基准日
					beforeBaseDate = this.interestAccrualLogic
							.getBeforeBaseDate(baseDate, ckSecInfo, trade, holidayCode);
					// 付息日
					payDate = this.interestAccrualLogic.getPayDate(baseDate,
							ckSecInfo, trade, holidayCode);
				}
				// 计算付息期间
				Date[] arrayDate = null;
				// For MJXRGC the period is [baseDate, payDate]. It is used only when baseDate is
				// before nextWorkDay and payDate is on or after accDate.
				if (trade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)) {
					if (YssFun.dateDiff(baseDate, nextWorkDay) > 0 && YssFun.dateDiff(accDate, payDate) >= 0) {
						arrayDate = new Date[2];
						arrayDate[0] = baseDate;
						arrayDate[1] = payDate;
					}
				} else {
					// Other interest modes search for a frequency period whose end lies between
					// accDate and nextWorkDay. For example, a Friday run with a Monday nextWorkDay
					// also catches a period ending on Sunday.
					arrayDate = this.calcPayInterestDate(ckSecInfo, trade
							.getD_INS_BEGIN(), trade.getD_SETT_FACT(),
							nextWorkDay);
				}
				if (arrayDate != null) {
					String c_iden = trade.getId();
					// Checked on the parent id and the period end. A parent that already has a
					// withdrawal for this period gets no second one on reruns.
					boolean isExistSdTrade = this.tycfDAO.queryIsExistSdTrade(c_iden, arrayDate[1]);
					if (isExistSdTrade) {//如果已经存在同样的支取数据，则不能生成新的。
						continue;
					}

					// MJXRGC sums daily interest from the day after the earlier base date through
					// the base date, both ends included. Other modes sum one frequency period back
					// from the period end, excluding that end date.
					BigDecimal interestBalance = null;
					if (trade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)) {
						interestBalance = this.calcInterestBalanceMJXRGC(
								trade, baseDate, YssFun.addDay(beforeBaseDate, 1), ckSecInfo);
					} else {
						interestBalance = this.calcInterestBalance(trade, arrayDate[1],
							ckSecInfo);
					}
					// compareTo ignores scale, so 0.00 also counts as zero.
					if (interestBalance.compareTo(BigDecimal.ZERO) == 0) {
						continue;// 利息为零时不生成
					}
					// 设置支取数据
					trade.setC_IDEN_SUB(trade.getId());
					trade.setId(null);
					trade.setC_DV_TYPE_SUB(TradeMarksConsts.CKTZ_ZQ);
					trade.setD_SETT_DUE(nextWorkDay);
					trade.setD_TRADE(nextWorkDay);
					trade.setD_SETT_FACT(nextWorkDay);
					trade.setC_DATA_IDF("S");
					trade.setAuditState(1);
					trade.setModifier(ContextFactory.getContext()
							.getUserCode());
					trade.setModifyDate(YssFun.formatDatetime(new Date()));
					trade.setAuditDate(trade.getModifyDate());
					trade.setOperator(trade.getModifier());
					trade.setN_TRADE_NO(trade.getN_TRADE_NO());
					// Principal and actual settle money are zero. The interest balance goes into
					// both N_INCOME and N_SETT_MONEY_DUE.
					trade.setN_TD_MONEY(BigDecimal.ZERO);
					trade.setN_INCOME(interestBalance);
					trade.setN_SETT_MONEY_DUE(interestBalance);
					trade.setN_SETT_MONEY_FACT(BigDecimal.ZERO);
					trade.setC_DTA_CODE(trade.getC_CA_CODE_SETT_DUE());

					// 业务类型
					trade.setC_BUSI_TYPE("SQ_ZQ");
					// The date assignments override each other in order. nextWorkDay is the
					// default, accDate applies when the period ends today, and the pay date
					// applies for MJXRGC. For other modes a non-working period end becomes the
					// business date.
					if (YssFun.dateDiff(arrayDate[1], this.accDate) == 0) {
						trade.setD_SETT_DUE(this.accDate);
						trade.setD_TRADE(this.accDate);
						trade.setD_SETT_FACT(this.accDate);
					}
					if (trade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)) { //业务日期取付息日
						trade.setD_SETT_DUE(arrayDate[1]);
						trade.setD_TRADE(arrayDate[1]);
						trade.setD_SETT_FACT(arrayDate[1]);
					}
					//付息日为非工作日时，业务日期取付息日
					if (!trade.getC_DV_INV().equals(VocabularyConsts.MJXRGC)) {
						// Checked on the unrolled period end with the portfolio calendar. For
						// example, a period ending on a Sunday gives a Sunday business date rather
						// than the following working day.
						boolean isWorkDay = HolidaysAide.isWorkDay(
								arrayDate[1], holidayCode);
						if (!isWorkDay) {
							trade.setD_SETT_DUE(arrayDate[1]);
							trade.setD_TRADE(arrayDate[1]);
							trade.setD_SETT_FACT(arrayDate[1]);
						}
					}
					tradeLastList.add(trade);
				}
			}
			// Due rows are regenerated only when at least one withdrawal was inserted, and then
			// for every candidate in the map.
			if (tradeLastList.isEmpty() != true) {
				// 执行插入操作
				this.tycfDAO.insert(tradeLastList);
				// 重新生成到期交易单
				for (Object object : map.keySet()) {
					Cktz cktz = (Cktz) object;
					// The stored original trade date is passed as the first date. The second is
					// the trade's current D_TRADE: the withdrawal date if the object was
					// rewritten, or the unchanged date if it was skipped.
					this.AutoGenerateDueTrade(tradeMode,
							(Date) map.get(object),
							cktz.getD_TRADE());
				}
			}
		}
	}

	/**
	 * 按付息频率划分周期，计算付息期间
	 */
	private Date[] calcPayInterestDateMJXRGC(SecBase cktzInfo, Date beginDate,
			Date endDate, Date payDate) {
		// Builds the same frequency periods as calcPayInterestDate, but returns [period end,
		// payDate] only when accDate equals endDate. Since that test does not depend on the
		// period, a match always returns the first period's end date.
		Date[] dateAry = null;
		if (beginDate != null && endDate != null && cktzInfo != null) {
			Date beginDay = beginDate;// 期初日
			Date dueDay = endDate;// 期末日
			ArrayList<AccrualPeriodPojo> periods = new ArrayList<AccrualPeriodPojo>();// 利息周期集合
			// 一次付息
			if (cktzInfo.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_ONCE)) {
				// Single-payment trades have no intermediate periods, so no range is returned.
				return null;
			}
			boolean isEnd = false;// 是否遍历结束
			Date curPeriodBeginDay = beginDay; // 当期期初日
			// Each period starts on the previous end date and lasts one frequency step, clamped to
			// the due date. For example, Jan 15 to Jul 15 quarterly gives [Jan 15, Apr 15] and
			// [Apr 15, Jul 15].
			while (isEnd != true) {
				// 把当期期初日追加付息频率，获取到当期期末日
				Date curPeriodEndDay = this.addDateByFrequency(
						curPeriodBeginDay, cktzInfo.getC_DV_VAR_DUR());
				// An unsupported frequency makes addDateByFrequency return null, and calling after
				// on it throws.
				if (curPeriodEndDay.after(dueDay)) {
					curPeriodEndDay = dueDay;
				}
				// 实例化当期周期，并添加到周期集合
				AccrualPeriodPojo period = new AccrualPeriodPojo(
						curPeriodBeginDay, curPeriodEndDay, null, null, null);
				periods.add(period);

				// 当期期末是否为到期日
				if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {
					isEnd = true;
					break;
				}
				// 设置下一期期初日
				curPeriodBeginDay = curPeriodEndDay;
			}
			if (periods != null && periods.isEmpty() == false) {
				for (AccrualPeriodPojo period : periods) {
					dateAry = new Date[2];
					dateAry[0] = period.getPeriodEndDate();
					dateAry[1] = payDate;
					// 当前日期等于期末日时返回
					if (YssFun.dateDiff(accDate, endDate) == 0
							) {
						return dateAry;
					} else {
						dateAry = null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param trade
	 * @param baseDate 当期基准日
	 * @param beforeBaseDate 计息起始日
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcInterestBalanceMJXRGC(Cktz trade, Date baseDate,
			Date beforeBaseDate, SecBase ckSecInfo) throws SQLException {
		// Inclusive of both ends. For example, a start of Mar 1 and a base date of Mar 31 give 31
		// days of daily interest.
		BigDecimal dueInterest = new BigDecimal(0);
		// 计算 [beforeBaseDate, baseDate] 的日利息之和
		Date lastDate = beforeBaseDate;
		// Interest never starts before the trade's value start date, even if the earlier base date
		// does.
		if (lastDate.before(trade.getD_INS_BEGIN())) {
			lastDate = trade.getD_INS_BEGIN();
		}
		int accrualDays = YssFun.dateDiff(lastDate, baseDate) + 1;
		for (int i = 0; i < accrualDays; i++) {
			Date accrualDate = YssFun.addDay(lastDate, i);
			BigDecimal dayInterest = this.interestAccrualLogic.calcDayInterest(
					trade, ckSecInfo, accrualDate);
			if (dayInterest != null) {
				dueInterest = YssD.addD(dueInterest, dayInterest);
			}
		}
		return dueInterest;
	}

	// 计算全部利息
	private BigDecimal calcDueInterestBalance(Cktz trade, SecBase ckSecInfo)
			throws SQLException, YssException {
		// Result is accrued interest plus rate-adjustment interest. The accrued part is either
		// recomputed day by day or taken from the receivable interest balance, depending on
		// C_DV_INV.
		BigDecimal dueInterest = new BigDecimal(0);
		// Every mode other than MRYEGC recomputes. The start day is counted and the settlement day
		// is not: D_INS_BEGIN Jan 1 and D_SETT_FACT Jan 31 give the 30 days Jan 1 to Jan 30.
		if (trade.getC_DV_INV().equals(VocabularyConsts.MRYEGC) == false) {
			// 计算从起息日到交割日的利息，算头不算尾
			int accrualDays = YssFun.dateDiff(trade.getD_INS_BEGIN(), trade
					.getD_SETT_FACT());
			for (int i = 0; i < accrualDays; i++) {
				Date accrualDate = YssFun
						.addDay(trade.getD_INS_BEGIN(), i);
				BigDecimal dayInterest = this.interestAccrualLogic
						.calcDayInterest(trade, ckSecInfo, accrualDate);
				if (dayInterest != null) {
					dueInterest = YssD.addD(dueInterest, dayInterest);
				}
			}

		} else {
			// 取应收利息科目余额
			String andClause = this.buildSecStatsConditioin(trade, ckSecInfo);
			// For MRYEGC, reads the YSLX_ZQ item balance as of accDate, filtered by the security,
			// market and variety clause. A null result counts as zero.
			ArithResult result = AdmStockStats.statsActItemBalance(this
					.getDbConn(), this.port, " ", this.accDate,
					AccountItems.YSLX_ZQ.name(), andClause);
			double balance = (result != null) ? result.getOrigMoney() : 0;
			// 交割日不是当前日期时，加上最后一天的日利息
			Date lastjxday = YssFun.addDay(trade.getD_SETT_FACT(), -1);
			// When settlement is today the balance alone is used. Otherwise one more day of
			// interest, for the day before settlement, is added to the balance.
			if (YssFun.dateDiff(trade
					.getD_SETT_FACT(), this.accDate) == 0) {
				dueInterest = new BigDecimal(balance);

			} else {
				dueInterest = YssD.addD(this.interestAccrualLogic
						.calcDayInterest(trade, ckSecInfo, lastjxday),
						new BigDecimal(balance));
			}
		}
		// 计算利息调整支出
		BigDecimal dueBtlxBalance = this.calcDueBtlxBalance(trade, ckSecInfo);
		dueInterest = YssD.addD(dueInterest, dueBtlxBalance);
		return dueInterest;
	}

	/**
	 * Builds a clause that is appended to the balance query. Single quotes are doubled so each
	 * value stays inside its SQL string literal; a null field becomes VocabularyConsts.Blank.
	 * Returns null when either argument is null.
	 */
	private String buildSecStatsConditioin(Cktz trade, SecBase ckSecInfo) {
		if (trade == null || ckSecInfo == null) {
			return null;
		}
		StringBuffer buff = new StringBuffer();
		// 证券代码
		buff
				.append(" AND A.C_SEC_CODE = '")
				.append(
						ckSecInfo.getC_SEC_CODE() == null ? VocabularyConsts.Blank
								: ckSecInfo.getC_SEC_CODE().replace("'", "''")).append("'");
		buff
				.append(" AND A.C_MKT_CODE = '")
				.append(
						ckSecInfo.getC_MKT_CODE() == null ? VocabularyConsts.Blank
								: ckSecInfo.getC_MKT_CODE().replace("'", "''")).append("'");
		buff
				.append(" AND A.C_SEC_VAR_CODE = '")
				.append(
						ckSecInfo.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
								: ckSecInfo.getC_SEC_VAR_CODE().replace("'", "''")).append("'");

		return buff.toString();

	}

	/**
	 * 从上一个付息周期起始日到具体日期的利息
	 * 
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcInterestBalance(Cktz trade, Date currentDate,
			SecBase ckSecInfo) throws SQLException {
		// The start is currentDate moved back one frequency step. Days run from that start up to
		// but excluding currentDate; for example, with FI_1M and Jun 30 the start is May 30 and 31
		// days are summed.
		BigDecimal dueInterest = new BigDecimal(0);

		// 首先找到所在周期的起始日
		Date baseDate = this.minusDateByFrequency(currentDate, ckSecInfo
				.getC_DV_VAR_DUR());

		// 再计算起始日到当前日的日息
		int accrualDays = YssFun.dateDiff(baseDate, currentDate);
		// A null daily interest is skipped, not treated as an error.
		for (int i = 0; i < accrualDays; i++) {
			Date accrualDate = YssFun.addDay(baseDate, i);
			BigDecimal dayInterest = this.interestAccrualLogic.calcDayInterest(
					trade, ckSecInfo, accrualDate);
			if (dayInterest != null) {
				dueInterest = YssD.addD(dueInterest, dayInterest);
			}
		}
		return dueInterest;
	}

	/**
	 * 计算利息调整支出
	 * 
	 * @return
	 * @throws SQLException
	 */
	private BigDecimal calcDueBtlxBalance(Cktz trade, SecBase ckSecInfo)
			throws SQLException {
		// Only RATIO trades produce adjustment interest. Other rate types return zero.
		BigDecimal dueInterest = BigDecimal.ZERO;
		if (trade.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
			// 获取利息调整公式
			List<RatioFormula> ratioList = this.ratioDao
					.queryRatioFormulaByFormulaCode(trade.getC_EXPR_CODE());
			for (RatioFormula ratio : ratioList) {
				// Only segments flagged ZHEN trigger an adjustment. Each one is paired with any
				// segment that ends exactly one day before it begins.
				if (VocabularyConsts.ZHEN.equals(ratio.getC_DV_FLAG())) {
					for (RatioFormula ratioBefore : ratioList) {
						// 找到紧接在前的一段费率
						if (YssFun.dateDiff(ratioBefore.getD_END(), ratio
								.getD_BEGIN()) == 1) {
							Date beforeDate;
							// 费率生效日的前一天
							beforeDate = YssFun.addDay(ratio.getD_BEGIN(), -1);
							// 临时用前一天的余额计算，算完后恢复原金额
							BigDecimal sqMoney = trade.getN_TD_MONEY();
							// The principal is replaced by the traded balance as of the day before
							// the new segment starts. For example, a segment starting Jul 1 uses
							// the Jun 30 balance.
							BigDecimal balanceMoney = this.tycfDAO
									.queryTycfTdMoneyBalance(trade
											.getC_PORT_CODE(), beforeDate, trade
											.getC_DT_CODE(), trade
											.getC_SEC_CODE(), trade.getC_TD_NO());
							// calcBtInterest reads N_TD_MONEY from the trade, which is why the
							// balance is written into the shared object instead of being passed
							// in.
							trade.setN_TD_MONEY(balanceMoney);

							BigDecimal dayInterest = this.interestAccrualLogic
									.calcBtInterest(trade, ratioBefore, ratio,
											accDate, ckSecInfo);
							if (dayInterest != null) {
								dueInterest = YssD.addD(dueInterest,
										dayInterest);
							}
							// Restores the original principal so later steps that use this trade,
							// such as the tdMoney calculation in generateDueTrade, see the real
							// traded amount. An exception thrown by calcBtInterest leaves the
							// swapped value in place.
							trade.setN_TD_MONEY(sqMoney);
						}
					}

				}
			}
		}
		return dueInterest;
	}

	/**
	 * 生成到期分录
	 * 
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createDueEntity(String tradeMode)
			throws SQLException {
		// Builds due entries from existing due rows; this method never generates rows.
		List<Cktz> dueTradeList = null;
		// 本金利息区分参数开启时不在这里处理
		String AO_ZQ_DQBJLXQF=this.actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
		// When AO_ZQ_DQBJLXQF equals ZHEN this returns null and createDueEntityCFDQ produces the
		// entries, so for any parameter value only one of the pair yields entries.
		if((VocabularyConsts.ZHEN).equals(AO_ZQ_DQBJLXQF)){
			return null;
		}
		String zjcf_dqrpzkljjr = this.actParams.actSummaryParams.get("AO_ZJCF_DQRPZKLJJR");
		// CKTZ_CFTY always uses the same-date query. Other modes use the _Kljjr query when
		// AO_ZJCF_DQRPZKLJJR is exactly "1".
		if("CKTZ_CFTY".equals(tradeMode)) {
			dueTradeList = this.tycfDAO.queryCftyDueTradeForDateSame(this.port,
					this.accDate, tradeMode);
		}else {
			if("1".equals(zjcf_dqrpzkljjr)) {
				dueTradeList = this.tycfDAO.queryTycfDueTrade_Kljjr(this.port,
						this.accDate, tradeMode);
			}else {
				dueTradeList = this.tycfDAO.queryTycfDueTrade(this.port,
						this.accDate, tradeMode);
			}
		}
		// Null when no due rows exist; callers pass that null on to updateTradeState.
		if (dueTradeList != null && dueTradeList.isEmpty() != true) {
			List<AccountingEntity> dueAccEntityList = new ArrayList<AccountingEntity>();
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			// 每条交易数据生成一笔到期分录
			for (Cktz trade : dueTradeList) {
				SecBase ckSecInfo = null;
				if (flag != null && "1".equals(flag.trim())) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				AccountingEntity accEntity = this.createAccEntity(trade,
						ckSecInfo);
				KeyWordBean keyWord = new KeyWordBean();
				// Keyword mapping follows the fields written by generateDueTrade: interest from
				// N_SETT_MONEY_DUE, totalMoney from the remaining principal N_TD_MONEY, and
				// acctualInterest from the settle money in N_INCOME. Each must be non-null, or
				// doubleValue throws.
				keyWord.putKeyWord("interest", trade.getN_SETT_MONEY_DUE()
						.doubleValue());
				keyWord.putKeyWord("totalMoney", trade.getN_TD_MONEY()
						.doubleValue());
				keyWord.putKeyWord("acctualInterest", trade.getN_INCOME()
						.doubleValue());
				keyWord.putKeyWord("interestAccount", trade.getC_DTA_CODE());
				keyWord.putKeyWord("cashAccount", trade.getC_CA_CODE_SETT_DUE());
				accEntity.setSellMode(tradeMode);
				// tdAttr is set only when the interest account is non-empty, so entries without
				// one keep the default attribute.
				if (StringUtil.IsNullOrEmptyT(trade.getC_DTA_CODE()) != true) {
					accEntity.setTdAttr(trade.getC_DTA_CODE());
				}
				accEntity.setActKeyWords(keyWord);
				dueAccEntityList.add(accEntity);
			}
			return dueAccEntityList;
		}
		return null;
	}
	
	/**
	 * 生成到期分录（本金利息区分参数开启时）
	 * 
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createDueEntityCFDQ(String tradeMode)
	throws SQLException {
		// Same body as createDueEntity with the opposite gate: it runs only when AO_ZQ_DQBJLXQF
		// equals ZHEN.
		List<Cktz> dueTradeList = null;
		// 仅在本金利息区分参数开启时处理
		String AO_ZQ_DQBJLXQF=this.actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
		if(!(VocabularyConsts.ZHEN).equals(AO_ZQ_DQBJLXQF)){
			return null;
		}
		String zjcf_dqrpzkljjr = this.actParams.actSummaryParams.get("AO_ZJCF_DQRPZKLJJR");
		// Query selection matches createDueEntity, so both variants see the same due rows for a
		// given mode.
		if("CKTZ_CFTY".equals(tradeMode)) {
			dueTradeList = this.tycfDAO.queryCftyDueTradeForDateSame(this.port,
				this.accDate, tradeMode);
		}else {
			if("1".equals(zjcf_dqrpzkljjr)) {
				dueTradeList = this.tycfDAO.queryTycfDueTrade_Kljjr(this.port,
						this.accDate, tradeMode);
			}else {
				dueTradeList = this.tycfDAO.queryTycfDueTrade(this.port,
					this.accDate, tradeMode);
			}
		}
		if (dueTradeList != null && dueTradeList.isEmpty() != true) {
			List<AccountingEntity> dueAccEntityList = new ArrayList<AccountingEntity>();
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			// 每条交易数据生成一笔到期分录
			for (Cktz trade : dueTradeList) {
				SecBase ckSecInfo = null;
				if (flag != null && "1".equals(flag.trim())) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				AccountingEntity accEntity = this.createAccEntity(trade,
						ckSecInfo);
				KeyWordBean keyWord = new KeyWordBean();
				keyWord.putKeyWord("interest", trade.getN_SETT_MONEY_DUE()
						.doubleValue());
				keyWord.putKeyWord("totalMoney", trade.getN_TD_MONEY()
						.doubleValue());
				keyWord.putKeyWord("acctualInterest", trade.getN_INCOME()
						.doubleValue());
				keyWord.putKeyWord("interestAccount", trade.getC_DTA_CODE());
				keyWord.putKeyWord("cashAccount", trade.getC_CA_CODE_SETT_DUE());
				keyWord.putKeyWord("cashAccount", trade.getC_CA_CODE_SETT_DUE());
				accEntity.setSellMode(tradeMode);
				if (StringUtil.IsNullOrEmptyT(trade.getC_DTA_CODE()) != true) {
					accEntity.setTdAttr(trade.getC_DTA_CODE());
				}
				accEntity.setActKeyWords(keyWord);
				dueAccEntityList.add(accEntity);
			}
			return dueAccEntityList;
		}
		return null;
	}

	/**
	 * 生成存放同业到期分录（交割日期与到期日期不同的交易）
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createDueEntityForCFTY(String tradeMode)
			throws SQLException {
		// Reads due trades of the mode from the date-diff query. This variant has no parameter
		// gate and does not switch to the virtual security code.
		List<Cktz> dueTradeList = this.tycfDAO.queryCftyDueTradeForDateDiff(
				this.port, this.accDate, tradeMode);
		if (dueTradeList != null && dueTradeList.isEmpty() != true) {
			List<AccountingEntity> dueAccEntityList = new ArrayList<AccountingEntity>();
			// 每条交易数据生成一笔到期分录
			for (Cktz trade : dueTradeList) {
				// No null check here: a missing security info makes createAccEntity throw a
				// NullPointerException.
				SecBase ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				AccountingEntity accEntity = this.createAccEntity(trade,
						ckSecInfo);
				KeyWordBean keyWord = new KeyWordBean();
				// The interest keywords are mapped the other way round from createDueEntity:
				// interest comes from N_INCOME and acctualInterest from N_SETT_MONEY_DUE.
				keyWord.putKeyWord("interest", trade.getN_INCOME()
						.doubleValue());
				keyWord.putKeyWord("totalMoney", trade.getN_TD_MONEY()
						.doubleValue());
				keyWord.putKeyWord("acctualInterest", trade.getN_SETT_MONEY_DUE()
						.doubleValue());
				keyWord.putKeyWord("interestAccount", trade.getC_DTA_CODE());
				keyWord.putKeyWord("cashAccount", trade.getC_CA_CODE_SETT_DUE());
				
				if (StringUtil.IsNullOrEmptyT(trade.getC_DTA_CODE()) != true) {
					accEntity.setTdAttr(trade.getC_DTA_CODE());
				}
				// 参数为 0 时本金利息不拆分
				if("0".equals(this.actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))){
					// Any value other than the literal "0", including a missing parameter, sets
					// isSeparate to true.
					keyWord.putKeyWord("isSeparate", false);
				}else{
					keyWord.putKeyWord("isSeparate", true);
				}
				accEntity.setSellMode(tradeMode);
				// 到期日期和交割日期
				accEntity.setdTrade(trade.getD_SETT_DUE());
				// The entry keeps both dates, the due date as the trade date and the actual
				// settlement date, so downstream code can post against either.
				accEntity.setdSettFact(trade.getD_SETT_FACT());
			
				accEntity.setActKeyWords(keyWord);
				dueAccEntityList.add(accEntity);
			}
			return dueAccEntityList;
		}
		return null;
	}
	
	/**
	 * 存放同业（-到期）（本金利息区分参数开启时）
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createDueEntityForCFTYCFDQ(String tradeMode)
	throws SQLException {
		// 仅在本金利息区分参数开启时处理
		String AO_ZQ_DQBJLXQF=this.actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF");
		if(!(VocabularyConsts.ZHEN).equals(AO_ZQ_DQBJLXQF)){
			return null;
		}
		// Same date-diff query and keyword mapping as createDueEntityForCFTY, reached only when
		// AO_ZQ_DQBJLXQF equals ZHEN.
		List<Cktz> dueTradeList = this.tycfDAO.queryCftyDueTradeForDateDiff(
				this.port, this.accDate, tradeMode);
		if (dueTradeList != null && dueTradeList.isEmpty() != true) {
			List<AccountingEntity> dueAccEntityList = new ArrayList<AccountingEntity>();
			// 每条交易数据生成一笔到期分录
			for (Cktz trade : dueTradeList) {
				SecBase ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				AccountingEntity accEntity = this.createAccEntity(trade,
						ckSecInfo);
				KeyWordBean keyWord = new KeyWordBean();
				keyWord.putKeyWord("interest", trade.getN_INCOME()
						.doubleValue());
				keyWord.putKeyWord("totalMoney", trade.getN_TD_MONEY()
						.doubleValue());
				keyWord.putKeyWord("acctualInterest", trade.getN_SETT_MONEY_DUE()
						.doubleValue());
				keyWord.putKeyWord("interestAccount", trade.getC_DTA_CODE());
				keyWord.putKeyWord("cashAccount", trade.getC_CA_CODE_SETT_DUE());
				
				if (StringUtil.IsNullOrEmptyT(trade.getC_DTA_CODE()) != true) {
					accEntity.setTdAttr(trade.getC_DTA_CODE());
				}
				// 参数为 0 时本金利息不拆分
				if("0".equals(this.actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))){
					keyWord.putKeyWord("isSeparate", false);
				}else{
					keyWord.putKeyWord("isSeparate", true);
				}
				accEntity.setSellMode(tradeMode);
				// 到期日期和交割日期
				accEntity.setdTrade(trade.getD_SETT_DUE());
				accEntity.setdSettFact(trade.getD_SETT_FACT());
			
				accEntity.setActKeyWords(keyWord);
				dueAccEntityList.add(accEntity);
			}
			return dueAccEntityList;
		}
		return null;
	}

	/**
	 * 生成计息类分录
	 * 
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createJxEntity(String tradeMode)
			throws SQLException {
		// 1.得到所有该类型的交易数据
		List<Cktz> cftyTrade = this.tycfDAO.queryUnDueTycfTrade(this.port,
				this.accDate, tradeMode);
		// 2.遍历交易数据生成计息凭证
		if (cftyTrade != null && cftyTrade.isEmpty() != true) {
			// Null is returned below when queryUnDueTycfTrade finds no trades; an empty list means
			// every trade was skipped.
			List<AccountingEntity> interestAccEntityList = new ArrayList<AccountingEntity>();
			// 循环生成计息凭证分录
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			// Picks the virtual or real security code per AO_ZJCF_MXHS, like the other entity
			// builders, and skips trades whose security info is missing.
			for (Cktz trade : cftyTrade) {
				SecBase ckSecInfo = null;
				if (flag != null && "1".equals(flag.trim())) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				// 30/360 计息的 31 日以及 TR_UI 计息方式不计提
				if ((ckSecInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_30_360) && YssFun.getDay(accDate) == 31)
						||(ckSecInfo.getC_DV_AI_MOD().equals("TR_UI")
					)){				
				} else {
					// 调用逻辑类计算这笔业务的当前日计息金额
					BigDecimal dayInterest = this.interestAccrualLogic
							.calcDayInterest(trade, ckSecInfo, this.accDate);
					// The entity is built and added even when dayInterest is null, in which case
					// it carries no interest keyword.
					AccountingEntity accEntity = this.createAccEntity(trade,
							ckSecInfo);
					if (dayInterest != null) {
						KeyWordBean keyWord = new KeyWordBean();
						keyWord.putKeyWord("interest", dayInterest
								.doubleValue());
						accEntity.setActKeyWords(keyWord);
					}
					interestAccEntityList.add(accEntity);
				}
			}
			return interestAccEntityList;
		}
		return null;
	}
	
	/**
	 * 存放同业（利息调整）
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createBtlxEntity(String tradeMode)
		throws SQLException {
		// 查询前一日的交易余额
		Date beforeDate = YssFun.addDay(this.accDate,-1);
		// Uses traded balances as of the day before accDate, so an adjustment starting today
		// applies to the balance held before it took effect.
		List<Cktz> cftyTrade = this.tycfDAO.queryTycfTdMoneyBalance(this.port,
				beforeDate, tradeMode);
 		if (cftyTrade != null && cftyTrade.isEmpty() != true) {
			List<AccountingEntity> interestAccEntityList = new ArrayList<AccountingEntity>();
			// 循环生成计息凭证分录
			String flag = this.actParams.actSummaryParams.get("AO_ZJCF_MXHS");
			for (Cktz trade : cftyTrade) {
				// Only RATIO trades are looked at. For other rate types neither the formulas nor
				// the security info are queried.
				if(trade.getC_DV_RTA().equals(VocabularyConsts.RATIO)) {
				// 获取利息调整公式
				List<RatioFormula> ratioList = this.ratioDao
					.queryRatioFormulaByFormulaCode(trade.getC_EXPR_CODE());
				SecBase ckSecInfo = null;
				if (flag != null && "1".equals(flag.trim())) {
					ckSecInfo = this.getCkInfo(trade.getC_VIR_SEC_CODE());
				} else {
					ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				}
				if (ckSecInfo == null) {
					continue;
				}
				// An entry is made only on the day a ZHEN segment begins. For example, a segment
				// starting Jul 1 with a previous segment ending Jun 30 gives one entry on Jul 1
				// and none on other days.
				for (RatioFormula ratio : ratioList) {
					// 调整标志为真且今日生效的费率
					if(VocabularyConsts.ZHEN.equals(ratio.getC_DV_FLAG()) && YssFun.dateDiff(ratio.getD_BEGIN(),
							this.accDate) == 0) {
						for (RatioFormula ratioBefore : ratioList) {
							// 找到紧接在前的一段费率
							if (YssFun.dateDiff(ratioBefore.getD_END(), ratio
									.getD_BEGIN()) == 1) {
								// The interest is computed on the day-before balance held in the
								// trade row, with the old and new segments as rate inputs.
								BigDecimal dayInterest = this.interestAccrualLogic
									.calcBtInterest(trade, ratioBefore,
											ratio, accDate, ckSecInfo); 
								AccountingEntity accEntity = this.createAccEntity(
										trade, ckSecInfo);
								if (dayInterest != null) {
									KeyWordBean keyWord = new KeyWordBean();
									keyWord.putKeyWord("interest", dayInterest
											.doubleValue());
									accEntity.setActKeyWords(keyWord);
								}
								// One entry per adjacent earlier segment, so overlapping formula
								// setups can produce several entries for one trade on the same
								// day.
								interestAccEntityList.add(accEntity);
							}
						}
					}
				}
				}
			}
			return interestAccEntityList;
		}
		return null;
	}

	/**
	 * 生成计息类分录(根据单号排序)
	 * 
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<AccountingEntity> createJxEntityByOrder(String tradeMode)
			throws SQLException {
		// 1.得到所有该类型的交易数据
		List<Cktz> cftyTrade = this.tycfDAO.queryUnDueTycfTradeByOrder(
				this.port, this.accDate, tradeMode);
		// 2.遍历交易数据生成计息凭证
		if (cftyTrade != null && cftyTrade.isEmpty() != true) {
			List<AccountingEntity> interestAccEntityList = new ArrayList<AccountingEntity>();
			// 循环生成计息凭证分录
			for (Cktz trade : cftyTrade) {
				// Always uses the real security code and has no null check. A missing security
				// info throws at the expression check below.
				SecBase ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				// Same exclusions as createJxEntity. 30/360 trades get no entry on the 31st of a
				// month, and TR_UI trades never get one here.
				if ((ckSecInfo.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_30_360) && YssFun.getDay(accDate) == 31)
						||(ckSecInfo.getC_DV_AI_MOD().equals("TR_UI")
					)){				
				} else {
					// 调用逻辑类计算这笔业务的当前日计息金额
					BigDecimal dayInterest = this.interestAccrualLogic
							.calcDayInterest(trade, ckSecInfo, this.accDate);
					AccountingEntity accEntity = this.createAccEntity(trade,
							ckSecInfo);
					if (dayInterest != null) {
						KeyWordBean keyWord = new KeyWordBean();
						keyWord.putKeyWord("interest", dayInterest
								.doubleValue());
						accEntity.setActKeyWords(keyWord);
					}
					interestAccEntityList.add(accEntity);
				}
			}
			return interestAccEntityList;
		}
		return null;
	}

	/**
	 * 通过交易数据和证券信息数据创建分录对象
	 * 
	 * @param tycfTrade
	 * @param ckSecInfo
	 * @return
	 * @throws SQLException
	 */
	public AccountingEntity createAccEntity(Cktz tycfTrade, SecBase ckSecInfo)
			throws SQLException {

		// Fills an entry from the trade and its security info. The business element supplies
		// account type and trade mode, and C_TD_NO becomes cjbh, which getCftyJx uses to look up
		// Syqz rows.
		AccountingEntity accEntity = new AccountingEntity();
		accEntity.setID(tycfTrade.getId());
		accEntity.setPortCode(this.port);
		accEntity.setAccDate(this.accDate);
		accEntity.setAccType(this.businessElement.getAccountType().value());
		accEntity.setTradeMode(this.businessElement.getBusinessCode().value());
		accEntity.setSecCode(ckSecInfo.getC_SEC_CODE());
		accEntity.setSecVariety(ckSecInfo.getC_SEC_VAR_CODE());
		accEntity.setMarket(ckSecInfo.getC_MKT_CODE());
		// Cash account is the due settlement account, and the account type is derived from it; a
		// null type leaves caType unset.
		accEntity.setCashAccount(tycfTrade.getC_CA_CODE_SETT_DUE());
		accEntity.setCury(ckSecInfo.getC_DC_CODE());
		// 根据现金账户代码取到账户类型
		String caType = ActUtil
				.getCashAccountType(accEntity.getCashAccount());
		if (caType != null) {
			accEntity.setCaType(caType);
		}
		accEntity.setCjbh(tycfTrade.getC_TD_NO());
		return accEntity;
	}

	/**
	 * 通过交易数据和证券信息数据创建计息分录对象
	 * 
	 * @param tycfTrade
	 * @param ckSecInfo
	 * @return
	 * @throws SQLException
	 */
	public AccrualEntity createAccEntityZQ(Cktz tycfTrade, SecBase ckSecInfo)
			throws SQLException {

		// Same field mapping as createAccEntity, but fills an AccrualEntity and sets the market
		// through setMktCode.
		AccrualEntity accEntity = new AccrualEntity();
		accEntity.setID(tycfTrade.getId());
		accEntity.setPortCode(this.port);
		accEntity.setAccDate(this.accDate);
		accEntity.setAccType(this.businessElement.getAccountType().value());
		accEntity.setTradeMode(this.businessElement.getBusinessCode().value());
		accEntity.setSecCode(ckSecInfo.getC_SEC_CODE());
		accEntity.setSecVariety(ckSecInfo.getC_SEC_VAR_CODE());
		accEntity.setMktCode(ckSecInfo.getC_MKT_CODE());
		accEntity.setCashAccount(tycfTrade.getC_CA_CODE_SETT_DUE());
		accEntity.setCury(ckSecInfo.getC_DC_CODE());
		// 根据现金账户代码取到账户类型
		String caType = ActUtil
				.getCashAccountType(accEntity.getCashAccount());
		if (caType != null) {
			accEntity.setCaType(caType);
		}
		accEntity.setCjbh(tycfTrade.getC_TD_NO());
		return accEntity;
	}

	/**
	 * 根据代码去基本信息表中获取对应的信息数据
	 * 
	 * @param secCode
	 * @return
	 * @throws SQLException
	 */
	private SecBase getCkInfo(String secCode) throws SQLException {
		// Thin wrapper over ActUtil.getSecBase; callers treat a null result as a reason to skip
		// the trade.
		SecBase secInfo = ActUtil.getSecBase(secCode);
		return secInfo;
	}

	/**
	 * 获取下一个工作日。
	 */
	private Date getNextWorkDay(String holidayCode, Date accDate)
			throws YssException {
		// The parameter shadows the accDate field. Callers pass the candidate due date and only
		// call this when that date is not a working day.
		return HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, 1,
				"DATETYPE_WORK");
	}

	/**
	 * 返回组合关联节假日群代码
	 * 
	 * @return
	 */
	private String getHolidaysCode(String port) {
		// Reads the port from the cache first. On a miss it loads the port through
		// IPortDataService and then refreshes the port cache.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		Port portObject = portCache.getCacheByKey(port);
		if (portObject == null) {
			IPortDataService portDataService = (IPortDataService) YssServiceFactory
					.getInstance().createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(port);
			portCache.update(new CacheRefreshInfo());

		}
		// A port unknown to both the cache and the service leaves portObject null, and this call
		// throws a NullPointerException.
		return portObject.getC_HDAY_CODE();
	}

	/**
	 * 根据付息频率、起息日期、到期日期划分付息周期，
	 * 返回期末日（遇节假日时第一个元素为下一个工作日）落在 [accDate, nextWDay] 内的付息期间。
	 */
	private Date[] calcPayInterestDate(SecBase cktzInfo, Date beginDate,
			Date endDate, Date nextWDay) {
		// Returns the first frequency period whose unrolled end date lies between accDate and
		// nextWDay inclusive. Index 0 is that end date moved to the next working day when it is a
		// market holiday, and index 1 is the unrolled end. Null means no period matches, the trade
		// pays once, or an argument is null.
		Date[] dateAry = null;
		try {
			if (beginDate != null && endDate != null && cktzInfo != null) {
				Date beginDay = beginDate;
				Date dueDay = endDate;

				// 根据付息频率的不同，得到所有的时间周期
				ArrayList<AccrualPeriodPojo> periods = new ArrayList<AccrualPeriodPojo>();
				if (cktzInfo.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_ONCE)) {
					return null;
				}
				boolean isEnd = false;
				// 周期的初始日期 总是从期初算起
				Date curPeriodBeginDay = beginDay;
				// Periods are rebuilt from beginDate on every call; nothing is cached between
				// calls.
				while (isEnd != true) {
					// 得到当期的终了日期
					Date curPeriodEndDay = this.addDateByFrequency(
							curPeriodBeginDay, cktzInfo.getC_DV_VAR_DUR());
					if (curPeriodEndDay.after(dueDay)) {
						curPeriodEndDay = dueDay;
					}
					// 生成一个当期周期对象。并添加到周期集合。
					AccrualPeriodPojo period = new AccrualPeriodPojo(
							curPeriodBeginDay, curPeriodEndDay, null, null,
							null);
					periods.add(period);
					// 判断当前的周期终止日，是否为业务截止日，也就是结束了
					if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {
						isEnd = true;
						break; // 跳出循环
					}
					// 期初日
					curPeriodBeginDay = curPeriodEndDay;

				}
				// A missing market leaves both elements equal to the unrolled period end.
				MktCache mktCache = (MktCache) CacheManager.getInstance()
						.getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(cktzInfo.getC_MKT_CODE());
				if (periods != null && periods.isEmpty() == false) {
					for (AccrualPeriodPojo period : periods) {
						dateAry = new Date[2];
						dateAry[0] = period.getPeriodEndDate();
						dateAry[1] = period.getPeriodEndDate();
						// 期末日为节假日时，第一个元素取下一个工作日
						if (mkt != null) {
							boolean isHoliday = HolidaysAide.isHoliday(period
									.getPeriodEndDate(), mkt.getC_HDAY_CODE());
							if (isHoliday == true) {
								Date nextWorkDay1 = HolidaysAide.getWorkDay(
										period.getPeriodEndDate(), 1, cktzInfo
												.getC_MKT_CODE());
								dateAry[0] = nextWorkDay1;
								dateAry[1] = period.getPeriodEndDate();
							}
						}
						// 期末日在当前日期与 nextWDay 之间
						if (YssFun.dateDiff(dateAry[1], nextWDay) >= 0
								&& YssFun.dateDiff(this.accDate, dateAry[1]) >= 0) {
							// The first match wins. For example, with periods ending Apr 15 and
							// Jul 15 and a window of Jul 14 to Jul 16, Jul 15 is returned.
							return dateAry;
						}
						dateAry = null;
					}
				}
			} else {
				return null;
			}
		} catch (YssException e) {
			// A YssException from the holiday lookups is logged, and whatever dateAry holds at
			// that point is returned.
			logger
					.log(
							"同业存放核算业务处理： 根据付息频率，起息日期，到期日期计算付息期间失败",
							e);
		}
		return dateAry;
	}
	
	private Date[] calcPayInterestDate(SecBase cktzInfo, Date beginDate,
			Date endDate, Date nextWDay,String holidayCode) {
		// Same period search and result as the four-argument version; on a YssException it logs
		// only the exception message.
		Date[] dateAry = null;
		try {
			if (beginDate != null && endDate != null && cktzInfo != null) {
				Date beginDay = beginDate;
				Date dueDay = endDate;

				// 根据付息频率的不同，得到所有的时间周期
				ArrayList<AccrualPeriodPojo> periods = new ArrayList<AccrualPeriodPojo>();
				if (cktzInfo.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_ONCE)) {
					return null;
				}
				boolean isEnd = false;
				// 周期的初始日期 总是从期初算起
				Date curPeriodBeginDay = beginDay;
				while (isEnd != true) {
					// 得到当期的终了日期
					Date curPeriodEndDay = this.addDateByFrequency(
							curPeriodBeginDay, cktzInfo.getC_DV_VAR_DUR());
					if (curPeriodEndDay.after(dueDay)) {
						curPeriodEndDay = dueDay;
					}
					// 生成一个当期周期对象。并添加到周期集合。
					AccrualPeriodPojo period = new AccrualPeriodPojo(
							curPeriodBeginDay, curPeriodEndDay, null, null,
							null);
					periods.add(period);
					// 判断当前的周期终止日，是否为业务截止日，也就是结束了
					if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {
						isEnd = true;
						break; // 跳出循环
					}
					// 期初日
					curPeriodBeginDay = curPeriodEndDay;

				}
				MktCache mktCache = (MktCache) CacheManager.getInstance()
						.getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(cktzInfo.getC_MKT_CODE());
				if (periods != null && periods.isEmpty() == false) {
					for (AccrualPeriodPojo period : periods) {
						dateAry = new Date[2];
						dateAry[0] = period.getPeriodEndDate();
						dateAry[1] = period.getPeriodEndDate();
				
						// 期末日为节假日时，第一个元素取下一个工作日
						if (mkt != null) {
							boolean isHoliday = HolidaysAide.isHoliday(period
									.getPeriodEndDate(), mkt.getC_HDAY_CODE());
							if (isHoliday == true) {
								Date nextWorkDay1 = HolidaysAide.getWorkDay(
										period.getPeriodEndDate(), 1, cktzInfo
												.getC_MKT_CODE());
								dateAry[0] = nextWorkDay1;
								dateAry[1] = period.getPeriodEndDate();
							}
						}
						// 期末日在当前日期与 nextWDay 之间
						if (YssFun.dateDiff(dateAry[1], nextWDay) >= 0
								&& YssFun.dateDiff(this.accDate, dateAry[1]) >= 0) {
							return dateAry;
						}
						dateAry = null;
					}
				}
			} else {
				return null;
			}
		} catch (YssException e) {
			logger.log(e.getMessage(),e);
		}
		return dateAry;
	}


	/**
	 * 获取当前日期上一个付息日
	 */
	public Date calcPayPreDate(SecBase cktzInfo, Date beginDate, Date endDate,
			Date accdate) {
		// Walks the periods in order and remembers the last unrolled end date whose rolled payment
		// date lies before accdate.
		Date[] dateAry = null;
		Date preFxDate  = null;
		try {
			if (beginDate != null && endDate != null && cktzInfo != null) {
				Date beginDay = beginDate;
				Date dueDay = endDate;

				// 根据付息频率的不同，得到所有的时间周期
				ArrayList<AccrualPeriodPojo> periods = new ArrayList<AccrualPeriodPojo>();
				// Single-payment trades return null, which getCftyFxMain treats as the first
				// period.
				if (cktzInfo.getC_DV_VAR_DUR().equals(VocabularyConsts.FI_ONCE)) {
					return null;
				}
				boolean isEnd = false;
				// 周期的初始日期 总是从期初算起
				Date curPeriodBeginDay = beginDay;
				while (isEnd != true) {
					// 得到当期的终了日期
					Date curPeriodEndDay = this.addDateByFrequency(
							curPeriodBeginDay, cktzInfo.getC_DV_VAR_DUR());
					if (curPeriodEndDay.after(dueDay)) {
						curPeriodEndDay = dueDay;
					}
					// 生成一个当期周期对象。并添加到周期集合。
					AccrualPeriodPojo period = new AccrualPeriodPojo(
							curPeriodBeginDay, curPeriodEndDay, null, null,
							null);
					periods.add(period);
					// 判断当前的周期终止日，是否为业务截止日，也就是结束了
					if (YssFun.dateDiff(curPeriodEndDay, dueDay) == 0) {
						isEnd = true;
						break; // 跳出循环
					}
					// 期初日
					curPeriodBeginDay = curPeriodEndDay;

				}
				MktCache mktCache = (MktCache) CacheManager.getInstance()
						.getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(cktzInfo.getC_MKT_CODE());
				if (periods != null && periods.isEmpty() == false) {
					for (AccrualPeriodPojo period : periods) {
						dateAry = new Date[2];
						dateAry[0] = period.getPeriodEndDate();
						dateAry[1] = period.getPeriodEndDate();
						// 期末日为节假日时，第一个元素取下一个工作日
						if (mkt != null) {
							boolean isHoliday = HolidaysAide.isHoliday(period
									.getPeriodEndDate(), mkt.getC_HDAY_CODE());
							if (isHoliday == true) {
								Date nextWorkDay1 = HolidaysAide.getWorkDay(
										period.getPeriodEndDate(), 1, cktzInfo
												.getC_MKT_CODE());
								dateAry[0] = nextWorkDay1;
								dateAry[1] = period.getPeriodEndDate();
							}
						}
						// 获取当前日的上一个付息日。
						if (YssFun.dateDiff(dateAry[0], accdate) <= 0) {
							// Stops at the first period whose rolled payment date is on or after
							// accdate. For example, quarterly periods from Jan 15 and accdate Jul
							// 15 return Apr 15; accdate Apr 10 returns null.
							return preFxDate;
						}
						preFxDate = dateAry[1];
					}
					// When every payment date is before accdate, the last period's end date is
					// returned.
					return preFxDate;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any exception is logged and the value found so far is returned.
			logger.log(
							"同业存放核算业务处理：根据品种信息、首期数据计息起始日、付息频率获取当前日期的上一个付息日失败",
							e);
		}
		return preFxDate;
	}
	/**
	 * 返回按付息频率增加一个周期后的日期
	 */
	private Date addDateByFrequency(Date markDate, String payFrequence) {

		// Supports six frequency codes. Any other code, FI_ONCE included, returns null, which is
		// why the period builders return early for FI_ONCE.
		Date targetDate = null;

		if (payFrequence.equals(VocabularyConsts.FI_1M)) {
			targetDate = YssFun.addMonth(markDate, 1);
		}

		if (payFrequence.equals(VocabularyConsts.FI_3M)) {
			targetDate = YssFun.addMonth(markDate, 3);
		}
		if (payFrequence.equals(VocabularyConsts.FI_HALF_Y)) {
			targetDate = YssFun.addMonth(markDate, 6);
		}
		if (payFrequence.equals(VocabularyConsts.FI_1Y)) {
			targetDate = YssFun.addYear(markDate, 1);
		}
		if (payFrequence.equals(VocabularyConsts.FI_1W)) {
			targetDate = YssFun.addDay(markDate, 7);
		}
		if (payFrequence.equals(VocabularyConsts.FI_2W)) {
			targetDate = YssFun.addDay(markDate, 14);
		}
		return targetDate;
	}

	/**
	 * 返回按付息频率往前减去一个周期后的日期
	 */
	private Date minusDateByFrequency(Date markDate, String payFrequence) {
		// Mirror of addDateByFrequency that steps back one period. An unsupported code likewise
		// returns null.
		Date targetDate = null;
		if (payFrequence.equals(VocabularyConsts.FI_1M)) {
			targetDate = YssFun.addMonth(markDate, -1);
		}
		if (payFrequence.equals(VocabularyConsts.FI_3M)) {
			targetDate = YssFun.addMonth(markDate, -3);
		}
		if (payFrequence.equals(VocabularyConsts.FI_HALF_Y)) {
			targetDate = YssFun.addMonth(markDate, -6);
		}
		if (payFrequence.equals(VocabularyConsts.FI_1Y)) {
			targetDate = YssFun.addYear(markDate, -1);
		}
		if (payFrequence.equals(VocabularyConsts.FI_1W)) {
			targetDate = YssFun.addDay(markDate, -7);
		}
		if (payFrequence.equals(VocabularyConsts.FI_2W)) {
			targetDate = YssFun.addDay(markDate, -14);
		}
		return targetDate;
	}

	/**
	 * 根据SQL语句、SQL参数查询AccrualPojo集合，如查询不到返回null
	 * 
	 * @param sql
	 * @param paramsList
	 * @return
	 * @throws SQLException
	 */
	private List<AccrualEntity> queryAccrualPojos(String sql,
			Object[] paramsList) throws SQLException {
		// Null when the query returns no rows. The list is created on the first row, so rows that
		// are all skipped give an empty list instead of null.
		List<AccrualEntity> accrualPojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql,
					paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (accrualPojos == null) {
					accrualPojos = new ArrayList<AccrualEntity>();
				}
				// 跳过金额和利息都为零的记录
				if (rs.getDouble("N_TD_MONEY") == 0
						&& rs.getDouble("N_INCOME") == 0) {

				} else {
					// setEntity reads the columns by name, so the SELECT in createZqEntity must
					// keep providing them.
					AccrualEntity accrEntity = new AccrualEntity();
					setEntity(rs, accrEntity);
					accrualPojos.add(accrEntity);
				}

			}
		} catch (SQLException e) {
			// Logged and rethrown, so callers still see the failure; the finally block closes the
			// result set and statement either way.
			logger.log("同业存放核算业务处理：查询计息实体类失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return accrualPojos;

	}

	/**
	 * 给定ResultSet和AccrualEntity 对象，将ResultSet的当前记录赋给AccrualEntity对象
	 * 
	 * @param rs
	 * @param baseEntity
	 * @throws SQLException
	 */
	@Override
	public void setEntity(ResultSet rs, BaseEntity baseEntity)
			throws SQLException {
		// 调用父类方法
		super.setEntity(rs, baseEntity);

		// 设置当前对象属性
		AccrualEntity accrEntity = (AccrualEntity) baseEntity;
		// Fills the AccrualEntity fields from the joined columns of the current row after the
		// parent has filled its own.
		accrEntity.setSecCode(rs.getString("C_SEC_CODE"));
		accrEntity.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
		accrEntity.setMktCode(rs.getString("C_MKT_CODE"));
		accrEntity.setTotalMoney(rs.getDouble("N_TD_MONEY"));
		accrEntity.setInterest(rs.getDouble("N_INCOME"));
		accrEntity.setCashAccount(rs.getString("C_CA_CODE_SETT_DUE"));
		accrEntity.setCury(rs.getString("C_DC_CODE"));
		// 根据现金账户代码取到账户类型
		String caType = ActUtil
				.getCashAccountType(accrEntity.getCashAccount());
		if (caType != null) {
			accrEntity.setCaType(caType);
		}
		// The trade number becomes cjbh here as well, matching what createAccEntity sets.
		accrEntity.setCjbh(rs.getString("C_TD_NO"));

	}

	/**
	 * 判断组合在指定日期的参数 AO_ZJCF_MXHS 是否为 1（组合参数优先于平台默认值）
	 */

	public Boolean gjhszhcs(String portcode, Date date)
			throws SQLException {

		// Stays false when no row is found or when a SQLException is logged.
		Boolean flag = false;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		Connection conn = null;
		try {
			conn = this.getDbConn();
			// 查询组合参数 AO_ZJCF_MXHS，未设置时取平台默认值
			sql = " SELECT C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE"
					+ " FROM V_S_DSP_PARA A "
					+ " WHERE a.c_dsp_code='AO_ZJCF_MXHS' and NOT EXISTS (SELECT C_DSP_CODE "
					+ " FROM V_P_AO_PARAMS B " + " WHERE b.c_dsp_code='AO_ZJCF_MXHS' and"
					+ " B.C_PORT_CODE = ? AND D_BEGIN <= ? "
					+ " AND D_END >= ? AND N_CHECK_STATE = 1"
					+ " AND B.C_DSP_CODE = A.C_DSP_CODE) "
					+ " UNION ALL "
					+ " SELECT C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE c_dsp_code='AO_ZJCF_MXHS' "
					+ " and C_PORT_CODE = ? AND D_BEGIN <= ? "
					+ " AND D_END >= ? AND N_CHECK_STATE = 1";

			// Six placeholders: port and date twice in the NOT EXISTS subquery, then port and date
			// twice in the port-level branch. The platform default row appears only when no active
			// checked port row exists.
			pst = conn.prepareStatement(sql);
			pst.setString(1, portcode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setString(4, portcode);
			pst.setDate(5, YssFun.toSqlDate(date));
			pst.setDate(6, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// Only the first row decides, since both branches break. The result is true only when
			// that row's value is exactly "1".
			while (rs.next()) {
				if(rs.getString("C_DV_PARAMS_VALUE").equals("1")){
					flag = true;
					break;
				}else{
					flag = false;
					 break ;
				}
				
			}
		} catch (SQLException e) {
			// A failed query is logged, not thrown, so callers cannot tell an error apart from a
			// false setting.
			logger.log(e.getMessage(),e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return flag;
	}
	/**
	 * 删除并重新生成指定支取日期对应的到期交易数据
	 * @param tradeMode
	 * @param sqdate
	 * @param zqdate
	 */
	public void AutoGenerateDueTrade(String tradeMode,Date sqdate,Date zqdate)throws SQLException,YssException{
		// 1. 删除自动生成的到期交易单
		this.tycfDAO.deleteSqAutoDueTrade(this.port, sqdate, tradeMode);
		// 2. 重新生成到期交易单
		this.generateDueTrade(tradeMode,sqdate,zqdate);
		
	}
	/**
	 * 按支取日期重新生成到期交易数据
	 */
	private void generateDueTrade(String tradeMode,Date sqdate,Date zqDate) throws SQLException,YssException{
		// 存在利率差时置为 false，之后的交易不再按全部利息重新计算结算金额
		boolean isZczq = true;
		// Reads parent trades still lacking due rows for the original and withdrawal dates, as
		// passed by generateZqTrade after withdrawal rows are inserted.
		List<Cktz> tradeList = this.tycfDAO.queryTradeWithoutDueDataByZq(this.port,sqdate,zqDate,tradeMode);
		if(tradeList != null &&  tradeList.isEmpty() != true){
			// 获取需要生成的数据
			List<Cktz> tradeLastList = new ArrayList<Cktz>();
			for (Iterator<Cktz> it = tradeList.iterator(); it.hasNext();) {
				Cktz trade = it.next();
				// a. 逐个交易数据取息种数据
				SecBase ckSecInfo = this.getCkInfo(trade.getC_SEC_CODE());
				if (ckSecInfo == null) {
					continue;
				}
				// 已全部支取的交易不再生成
				BigDecimal zqMoney = this.tycfDAO.sumZqMoneyOfTrade(trade
						.getC_PORT_CODE(), trade.getId(), trade.getD_SETT_FACT()); //至交割日的所有支取
				// A trade whose withdrawals up to its own settlement date equal its traded amount
				// is removed from the list, so no due row is made for it.
				if(zqMoney != null && trade.getN_TD_MONEY().compareTo(zqMoney)==0){
					it.remove();
					continue;
				}
				// The rate-difference rule matches generateDueTrade: cjIncome is set only for
				// non-INC trades with N_RATE different from N_RATE_ZQ. Setting it also clears
				// isZczq for every later trade.
				BigDecimal dueInterestBalance = this.calcDueInterestBalance(trade, ckSecInfo);
				// 非净收益且利率与支取利率不同时，计算利息差额
				BigDecimal cjIncome = BigDecimal.ZERO;
				if (trade.getC_DV_RTA().equals(VocabularyConsts.INC)
						|| !(YssD.subD(trade.getN_RATE(), trade.getN_RATE_ZQ())
								.doubleValue() != 0)) {

				} else {
					cjIncome = YssD.addD(dueInterestBalance, trade.getN_INCOME());
					isZczq = false;
				}
				// b. 减去利息差额
				dueInterestBalance = YssD.subD(YssD.addD(dueInterestBalance,
						trade.getN_INCOME()), cjIncome);

				// c. 投资余额 = 成交金额 + 转入金额 - 支取金额
				BigDecimal zrMoney = this.tycfDAO.sumZrMoneyOfTrade(trade
						.getC_PORT_CODE(), trade.getId(), trade.getD_SETT_FACT());
				// Unlike generateDueTrade, transfers and withdrawals are summed up to the trade's
				// own settlement date rather than to accDate.
				zqMoney = zqMoney == null ? new BigDecimal(0) : zqMoney;
				zrMoney = zrMoney == null ? new BigDecimal(0) : zrMoney;
				BigDecimal tdMoney = new BigDecimal(YssD.sub(YssD.addD(trade
						.getN_TD_MONEY(), zrMoney), zqMoney));
				// d. 结算金额
				BigDecimal settleMoney = dueInterestBalance;
				// Unlike generateDueTrade, the trade's N_INCOME is also added for DQRGC trades.
				// Settle money is total income plus rate-adjustment interest plus N_INCOME.
				if (trade.getC_DV_INV().equals(VocabularyConsts.DQRGC)
						&& isZczq) { 
					settleMoney = this.interestAccrualLogic.calcTotalIncome(
							trade, ckSecInfo);
					// 加上利息调整和交易利息
					BigDecimal dueBtlxBalance = this.calcDueBtlxBalance(trade, ckSecInfo);
					settleMoney = YssD.addD(settleMoney, dueBtlxBalance, trade.getN_INCOME());

					// 减去利息差额
					settleMoney = YssD.subD(settleMoney, cjIncome);
				}

				// 投资余额、利息余额和结算金额都为0时不生成
				if (tdMoney.compareTo(BigDecimal.ZERO) == 0 
						&& dueInterestBalance.compareTo(BigDecimal.ZERO) == 0&&settleMoney.compareTo(BigDecimal.ZERO) == 0) {
	
					// Skipped only when principal, interest balance and settle money are all zero,
					// a looser test than the principal-only check in generateDueTrade.
					continue;
				}
				// Rewritten in place as in generateDueTrade, but C_DV_STATE, C_DESC, C_DTA_SYQX
				// and C_DTA_CODE keep their parent values here.
				trade.setC_IDEN_SUB(trade.getId());
				trade.setId(null);
				trade.setC_DV_TYPE_SUB(TradeMarksConsts.CKTZ_DQ);
				trade.setD_SETT_DUE(trade.getD_SETT_FACT());
				trade.setD_TRADE(trade.getD_SETT_FACT());
				trade.setD_SETT_FACT(trade.getD_SETT_FACT());
				trade.setC_DATA_IDF("S");
				trade.setAuditState(1);
				trade.setModifier(ContextFactory.getContext().getUserCode());
				trade.setModifyDate(YssFun.formatDatetime((new Date())));
				trade.setAuditDate(trade.getModifyDate());
				trade.setOperator(trade.getModifier());
				// N_INCOME holds the settle money and N_SETT_MONEY_DUE the interest balance, the
				// same fields createDueEntity reads as keywords.
				trade.setN_TD_MONEY(tdMoney); 
				trade.setN_INCOME(settleMoney);
				trade.setN_SETT_MONEY_DUE(dueInterestBalance);
				trade.setN_SETT_MONEY_FACT(trade.getN_SETT_MONEY_DUE());
				// 到期日为节假日时顺延到下一个工作日
				MktCache mktCache = (MktCache) CacheManager.getInstance()
						.getCache(CacheGroup.MKT);
				// Same market-holiday roll as generateDueTrade: only D_SETT_FACT moves to the next
				// working day.
				Mkt mkt = mktCache.getCacheByKey(ckSecInfo.getC_MKT_CODE());
				if (mkt != null) {
					// 是否为节假日。
					if (HolidaysAide.isHoliday(trade.getD_SETT_FACT(), mkt
							.getC_HDAY_CODE()) == true) {
						Date factDueDate = HolidaysAide.getWorkDay(trade
								.getD_SETT_FACT(), 1,
								mkt.getC_MKT_CODE());
						trade.setD_SETT_FACT(factDueDate);
					}
				}
				tradeLastList.add(trade);

			}

			// The rows are inserted in one call; nothing is inserted when every trade was removed
			// or skipped.
			if (tradeLastList.isEmpty() != true) {
				// 执行插入操作
				this.tycfDAO.insert(tradeLastList);
			}
		}
	}



}
