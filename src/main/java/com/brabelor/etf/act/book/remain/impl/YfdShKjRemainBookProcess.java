/*
 * Builds cash-substitution remainder records for purchase and redemption trades, works out when
 * their refunds fall due, and writes TA settlement records for those refunds. bookProcess first
 * creates remainders for both directions through remainBookOper and only then runs
 * inferReturnMoneyDate, because new remainders carry a placeholder return date that the inference
 * step looks for and replaces. Every DAO created here is bound to the same getDbConn() connection
 * and reads the inherited port, accDate, etfSetting, remainDAO and muLogic state.
 * taSettleRecordsProcess is a separate entry that deletes the day's refund settlement rows and
 * rebuilds them from sums that remainDAO computes over the stored remainders.
 */
package com.brabelor.etf.act.book.remain.impl;

import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.book.remain.AbPurchaseRemainBook;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.EtfRemainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.act.ta.EtfPojoConstructor;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * 加载两条主接口的逻辑实现机制
 *
 */
public class YfdShKjRemainBookProcess extends AbPurchaseRemainBook {

	/**
	 * Order matters: the two inference calls select remainders whose return date is still the
	 * placeholder set in createRemainBook, so running them before remainBookOper would leave that
	 * day's new remainders without a refund date.
	 */
	@Override
	public void bookProcess() throws Exception {
		// 申购现金替代处理
		remainBookOper(TradeMarksConsts.ETFXS_SG);
		// 赎回现金替代处理
		remainBookOper(TradeMarksConsts.ETFXS_SH);
		// 申购的退款日期推导
		inferReturnMoneyDate(TradeMarksConsts.ETFXS_SG);
		// 赎回的退款日期推导
		inferReturnMoneyDate(TradeMarksConsts.ETFXS_SH);
	}
	
	/**
	 * Each of the two steps first deletes its own settlement rows for port and accDate before
	 * inserting, so rerunning the process for a day replaces those rows instead of adding
	 * duplicates.
	 */
	public void taSettleRecordsProcess() throws Exception {
		// 生成申购的现金替代ta结算记录
		insertPurchaseTaSettleRecords();
		// 生成赎回的现金替代ta结算记录
		insertRedeemTaSettleRecords();
	}

	/**
	 * 现金替代生成相关逻辑处理。 1、从主流程库中获取现金替代或者现金替代退款任务。 2、根据主流程中的任务筛选出申购/赎回现金替代尾差记录。
	 * 3、生成并入库到现金替代aob表中，生成汇总现金替代批量处理到matchAob表中。
	 * 
	 * @param dtCode
	 * @throws Exception
	 */
	@Override
	protected void remainBookOper(String dtCode) throws Exception {
		// Main books are collected from every standard whose dt code matches, and all of them
		// share one connection and detail log.
		MainBookDAO mainDAO = new MainBookDAO();
		mainDAO.setDetailLog(detailLog);
		mainDAO.setDbConn(getDbConn());
		List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		EtfStd makeUpStd = null;
		// makeUpStd ends up as the last matching standard, and its holiday calendar is later used
		// for every main book in the loop below.
		for (EtfStd etfStd : etfSetting.getEtfStdList()) {
			if (etfStd.getC_DT_CODE().equals(dtCode)) {
				makeUpStd = etfStd;
				List<EtfMainBookPojo> mainBookList = mainDAO.queryUnitSkepUntilDay(port, accDate, dtCode,
						etfStd.getC_MKT_CODE(), null, etfStd, true);
				if (mainBookList != null) {
					mainBooks.addAll(mainBookList);
				}
			}
		}
		// mainBooks is never null here, so this is effectively the empty check: no matching
		// standard or no rows means nothing is built or written.
		if (mainBooks == null || mainBooks.isEmpty()) {
			return;
		}
		// 生成现金替代账务型数据不考虑节假日
		Date tradeUSADate = accDate;
		MakeUpBookDAO makeUpDAO = new MakeUpBookDAO();
		makeUpDAO.setDbConn(getDbConn());
		// The make-up sums and all equity maps below are keyed by relate number, which is how
		// createRemainBook finds the figures belonging to one main book.
		HashMap<String, EtfMakeUpBookPojo> makeUpBooks = makeUpDAO.sumByIdForUnitSkep(tradeUSADate);
		EquityBookDAO equityDAO = new EquityBookDAO();
		equityDAO.setDbConn(getDbConn());
		HashMap<String, EtfEquityBookPojo> sgEquityDay = equityDAO.queryEquityBooksForUnitSkep(tradeUSADate,
				TradeMarksConsts.ZQSP_SG);
		HashMap<String, EtfEquityBookPojo> suogEquityDay = equityDAO.queryEquityBooksForUnitSkep(tradeUSADate,
				TradeMarksConsts.ZQSP_SUOG);
		// 截至当日申购/赎回权益相关信息
		HashMap<String, EtfEquityBookPojo> sgEquityUntilDay = equityDAO.queryEquityBooksUntilDayForSkep(tradeUSADate,
				TradeMarksConsts.ZQSP_SG);

		HashMap<String, EtfEquityBookPojo> suogEquityUntilDay = equityDAO.queryEquityBooksUntilDayForSkep(tradeUSADate,
				TradeMarksConsts.ZQSP_SUOG);
		// 配股、分红派息等权益相关信息
		HashMap<String, EtfEquityBookPojo> pgAndFhEquityUntilDay = equityDAO.queryEquityBooksForUnitSkep(accDate,
				TradeMarksConsts.ZQSP_PG, TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.ZQSP_SG_ATOB);
		SkepValueDAO skepValueDAO = new SkepValueDAO();
		skepValueDAO.setDbConn(getDbConn());
		List<EtfRemainBookPojo> unitSkepRemainBooks = new ArrayList<EtfRemainBookPojo>();

		for (EtfMainBookPojo totalMainBook : mainBooks) {
			Date tradeDate = totalMainBook.getTradeDate();
			// Basket values are fetched for both the main book's trade date and the accounting
			// date, and each is then looked up by that book's security code.
			HashMap<String, SkepValuePojo> skepValueOnTradeDate = skepValueDAO
					.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), tradeDate);
			HashMap<String, SkepValuePojo> skepValueOnaccDate = skepValueDAO
					.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), tradeUSADate);

			String secCode = totalMainBook.getSecCode();
			// A main book gets a new remainder if it has none yet or if its last remaining amount
			// is non-zero; books already at zero remaining are skipped.
			if (totalMainBook != null && (!totalMainBook.isHasRemBook() || totalMainBook.getLastRemAmt() != 0.0)) {
				// The accounting-date basket value is passed before the trade-date one: price and
				// rate come from the first, and the trade-date rate expression comes from the
				// second.
				EtfRemainBookPojo unitSkepRemainBook = createRemainBook(totalMainBook, makeUpBooks, sgEquityDay,
						suogEquityDay, sgEquityUntilDay, suogEquityUntilDay, pgAndFhEquityUntilDay,
						skepValueOnaccDate.get(secCode), skepValueOnTradeDate.get(secCode), makeUpStd);
				unitSkepRemainBooks.add(unitSkepRemainBook);
			}
		}
		// 入库处理逻辑，现金替代业务生成后，生成等额的账务型记录
		if (!unitSkepRemainBooks.isEmpty()) {
			// The batch is written only when at least one remainder was built, and the per-port
			// follow-up call runs after the detail rows have been inserted.
			remainDAO.insertForUnitSkep(unitSkepRemainBooks);
			remainDAO.insertRemainBookByUnitSkep(port, tradeUSADate, dtCode);
		}
	}

	/**
	 * 创建现金替代退款业务数据。
	 * 
	 * @param totalMainBook
	 * @throws YssException
	 * @throws Exception
	 */
	private EtfRemainBookPojo createRemainBook(EtfMainBookPojo totalMainBook,
			HashMap<String, EtfMakeUpBookPojo> makeUpBooks, HashMap<String, EtfEquityBookPojo> sgEquityDay,
			HashMap<String, EtfEquityBookPojo> suogEquityDay, HashMap<String, EtfEquityBookPojo> sgEquityUntilDay,
			HashMap<String, EtfEquityBookPojo> suogEquityUntilDay,
			HashMap<String, EtfEquityBookPojo> pgAndFhEquityUntilDay, SkepValuePojo skepValue,
			SkepValuePojo skepValueOnTradeDate, EtfStd makeUpStd) throws YssException, Exception {
		// Returns null unless both the main book and the accounting-date basket value exist;
		// otherwise it fills a fresh record from the computed figures.
		EtfRemainBookPojo unitSkepRemainBook = null;
		if (totalMainBook != null && skepValue != null) {
			unitSkepRemainBook = new EtfRemainBookPojo();
			double mp = 0.0, mainBookRate = 0.0;
			// This needs a non-null makeUpStd, because its holiday code decides whether accDate
			// counts as a holiday.
			boolean isHoliday = HolidaysAide.isHoliday(accDate, makeUpStd.getC_HDAY_CODE());
			double tradeDateExpr = 0;
			if (skepValue != null) {
				// The market price and main rate both come from the accounting date, while
				// tradeDateExpr comes from the trade date, so the trade-date basket value must
				// also exist here.
				mp = skepValue.getValuePrice();
				mainBookRate = ComputeUtil.calcErExpr(skepValue.getMainRateExpr());
				ValueERProcess valueEROper = new ValueERProcess();
				valueEROper.setDbConn(getDbConn());
				tradeDateExpr = ComputeUtil.calcErExpr(skepValueOnTradeDate.getMainRateExpr());

			}
			String relateNum = totalMainBook.getRelateNum();
			// The first setPart stamps the relate number, accounting date and rate; the amount
			// fields are filled by the second setPart below.
			remainDAO.setPart(unitSkepRemainBook, relateNum, accDate, mainBookRate, null);
			EtfMakeUpBookPojo makeUpBook = makeUpBooks != null ? makeUpBooks.get(relateNum) : null;
			// Same-day equity quantities use the port-currency field, while the cumulative figures
			// below use the original-currency field; a missing entry counts as 0.
			double sgAmtDay = sgEquityDay != null && sgEquityDay.get(relateNum) != null
					? sgEquityDay.get(relateNum).getReplaceAmountPortEquity()
					: 0;
			double suogAmtDay = suogEquityDay != null && suogEquityDay.get(relateNum) != null
					? suogEquityDay.get(relateNum).getReplaceAmountPortEquity()
					: 0;
			double sgAmtUntilDay = sgEquityUntilDay != null && sgEquityUntilDay.get(relateNum) != null
					? sgEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity()
					: 0;
			double suogAmtUntilDay = sgEquityUntilDay != null && sgEquityUntilDay.get(relateNum) != null
					? sgEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity()
					: 0;
			double equityOrigMoneyUntilDay = 0, equityPortMoneyUntilDay = 0;
			// Original and port equity money are read together from one entry, so both stay 0 when
			// the relate number has no such equity.
			if (pgAndFhEquityUntilDay != null && pgAndFhEquityUntilDay.get(relateNum) != null) {
				equityOrigMoneyUntilDay = pgAndFhEquityUntilDay.get(relateNum).getReplaceAmountOrigEquity();
				equityPortMoneyUntilDay = pgAndFhEquityUntilDay.get(relateNum).getReplaceAmountPortEquity();
			}
			// The inner overload does the arithmetic; its record is used only as a carrier, and
			// its seven figures are copied onto unitSkepRemainBook.
			EtfRemainBookPojo remainBook = createRemainBook(totalMainBook, makeUpBook, sgAmtDay, suogAmtDay,
					sgAmtUntilDay, suogAmtUntilDay, equityOrigMoneyUntilDay, equityPortMoneyUntilDay, mp, isHoliday,
					mainBookRate, tradeDateExpr);
			remainDAO.setPart(unitSkepRemainBook, remainBook.getRemainAmount(), remainBook.getReturnSumOrigMoney(),
					remainBook.getReturnSumPortMoney(), remainBook.getReturnOrigMoney(), remainBook.getReturnPortMoney(),
					remainBook.getReturnOrigMoneyIV(), remainBook.getReturnPortMoneyIV());
			// 退款日期先置为默认值，由后续推导处理
			Date rtnMoneyDate = YssFun.toDate("9998-12-31");
			unitSkepRemainBook.setReturnMoneyDate(rtnMoneyDate);

		}
		return unitSkepRemainBook;
	}

	/**
	 * 创建现金替代一笔业务数据。
	 * 
	 * @param mainBook
	 * @param makeUpBook
	 * @param sgAmtDay
	 *            申购替代数量(当日）
	 * @param suogAmtDay
	 *            赎回代数量(当日）
	 * @param sgAmtUntilDay
	 *            申购替代数量（截至最新）
	 * @param suogAmtUntilDay
	 *            赎回替代数量（截至最新）
	 * @param equityOrigMoneyUntilDay
	 * @param equityPortMoneyUntilDay
	 * @param mp
	 *            market price市价
	 * @param isHoliday
	 *            是否为节假日判断
	 * @param mainBookRate
	 * @param accDateExpr
	 */
	private EtfRemainBookPojo createRemainBook(EtfMainBookPojo mainBook, EtfMakeUpBookPojo makeUpBook, double sgAmtDay,
			double suogAmtDay, double sgAmtUntilDay, double suogAmtUntilDay, double equityOrigMoneyUntilDay,
			double equityPortMoneyUntilDay, double mp, boolean isHoliday, double mainBookRate, double accDateExpr) {
		// Computes the remaining quantity, cumulative and current return money, and the
		// valuation-based return figures for one main book.
		EtfRemainBookPojo remainBook = new EtfRemainBookPojo();
		// 补票相关业务数据
		double makeUpAmt = 0, makeUpReplOrigMoney = 0, makeUpReplPortMoney = 0, makeUpRtnOrigMoney = 0,
				makeUpRtnPortMoney = 0;
		// When no make-up entry exists for the relate number, all five make-up figures stay 0 and
		// the remainder carries over unchanged.
		if (makeUpBook != null) {
			makeUpAmt = makeUpBook.getMakeUpAmount();
			makeUpReplOrigMoney = makeUpBook.getReplaceOrigMoney();
			makeUpReplPortMoney = makeUpBook.getReplacePortMoney();
			makeUpRtnOrigMoney = makeUpBook.getReturnOrigMoney();
			makeUpRtnPortMoney = makeUpBook.getReturnPortMoney();
		}

		double remainAmt = 0, rtnSumOrigMoney = 0, rtnSumPortMoney = 0, rtnOrigMoney = 0, rtnPortMoney = 0;
		// With an earlier remainder, the carried values come from that remainder's stored sums;
		// without one, the starting values come from the main book's replacement money.
		if (mainBook.isHasRemBook()) {
			remainAmt = mainBook.getLastRemAmt();
			rtnSumOrigMoney = mainBook.getRemainBook().getReturnSumOrigMoney();
			rtnSumPortMoney = mainBook.getRemainBook().getReturnSumPortMoney();
			rtnOrigMoney = mainBook.getRemainBook().getReturnOrigMoney();
			rtnPortMoney = mainBook.getRemainBook().getReturnPortMoney();
		} else {
			remainAmt = mainBook.getLastRemAmt();
			rtnSumOrigMoney = mainBook.getReplaceOrigMoney();
			rtnSumPortMoney = mainBook.getReplacePortMoney();
			rtnOrigMoney = mainBook.getReplaceOrigMoney();
			rtnPortMoney = mainBook.getReplacePortMoney();
		}
		if (mainBook.isHasRemBook()) {
			// Continuing an existing remainder: the last remaining amount plus today's SG equity,
			// minus both SUOG equity and the make-up quantity. Example: 1000 + 100 − 0 − 300 gives
			// 800.
			remainAmt = YssD.sub(YssD.add(remainAmt, sgAmtDay), suogAmtDay, makeUpAmt);
			// Cumulative return sums grow by the make-up replacement money, while the current
			// return money falls by the make-up refunds.
			rtnSumOrigMoney = YssD.add(rtnSumOrigMoney, makeUpReplOrigMoney);
			rtnSumPortMoney = YssD.add(rtnSumPortMoney, makeUpReplPortMoney);
			rtnOrigMoney = YssD.sub(rtnOrigMoney, makeUpRtnOrigMoney);
			rtnPortMoney = YssD.sub(rtnPortMoney, makeUpRtnPortMoney);
		} else {
			// A first remainder starts from the main book's replacement quantity instead of a
			// previous remainder amount.
			remainAmt = YssD.sub(YssD.add(mainBook.getReplaceAmount(), sgAmtDay), suogAmtDay, makeUpAmt);

			// Way 1 and way −1 both set the sums to the make-up replacement money; any other way
			// value keeps the replacement money assigned above.
			if (mainBook.getWay() == 1) { // 买入时
				rtnSumOrigMoney = makeUpReplOrigMoney;
				rtnSumPortMoney = makeUpReplPortMoney;
			} else if (mainBook.getWay() == -1) { // 卖出时
				rtnSumOrigMoney = makeUpReplOrigMoney;
				rtnSumPortMoney = makeUpReplPortMoney;

			}

			// Return money starts from zero minus the make-up refund. Example: a make-up refund of
			// 500 gives −500.
			rtnOrigMoney = YssD.sub(0, makeUpRtnOrigMoney);
			rtnPortMoney = YssD.sub(0, makeUpRtnPortMoney);

		}
		double rtnOrigMoneyIV = 0, rtnPortMoneyIV = 0;
		// Valuation figures are computed only after the trade date when N_CONFIRM is 0, or from
		// the trade date onward otherwise; in every other case both IV values stay 0.
		if ((YssFun.dateDiff(mainBook.getTradeDate(), accDate) > 0 && etfSetting.getN_CONFIRM() == 0)
				|| (YssFun.dateDiff(mainBook.getTradeDate(), accDate) >= 0 && etfSetting.getN_CONFIRM() != 0)) {
			// 剩余金额=剩余数量*（剩余数量*市价+截至当日权益金额-替代数量*成交价）/（替代数量+截至当日申购权益数量）

			BigDecimal dremainAmt = BigDecimal.valueOf(remainAmt);
			// dmp is the market price converted by the accounting-date main rate and is used only
			// for the port-currency figure.
			BigDecimal dmp = BigDecimal.valueOf(YssD.mul(mp, mainBookRate));
			// Original IV = remainAmt × (mp × remainAmt + equity original money − replaceAmount ×
			// trade price rounded to 2 places) / (replaceAmount + sgAmtUntilDay). Example: 100 ×
			// (100 × 10 + 0 − 100 × 9.5) / (100 + 0) gives 50.
			rtnOrigMoneyIV = YssD.mulDD(dremainAmt,
					YssD.divD(
							YssD.subD(
									YssD.add(YssD.mul(BigDecimal.valueOf(mp), dremainAmt), equityOrigMoneyUntilDay),
									YssD.mul(mainBook.getReplaceAmount(),
											YssD.round(mainBook.getMarketPrice(), 2))),
							BigDecimal.valueOf(YssD.add(mainBook.getReplaceAmount(), sgAmtUntilDay))));

			// The port figure uses the rate-converted market price and the port equity money, and
			// scales the trade price by the trade-date rate passed in as accDateExpr. Example:
			// both rates 7 with the numbers above gives 350.
			rtnPortMoneyIV = YssD.mulDD(dremainAmt,
					YssD.divD(
							YssD.subD(YssD.add(YssD.mul(dmp, dremainAmt), equityPortMoneyUntilDay),
									YssD.mul(mainBook.getReplaceAmount(),
											YssD.mul(YssD.round(mainBook.getMarketPrice(), 2), accDateExpr))),
							BigDecimal.valueOf(YssD.add(mainBook.getReplaceAmount(), sgAmtUntilDay))));
		}

		// All seven figures go onto the record in one setPart call, and the outer createRemainBook
		// then copies them from it.
		remainDAO.setPart(remainBook, remainAmt, rtnSumOrigMoney, rtnSumPortMoney, rtnOrigMoney, rtnPortMoney,
				rtnOrigMoneyIV, rtnPortMoneyIV);
		return remainBook;

	}

	/**
	 * 推导退款日期
	 * 
	 * @param dtCode
	 * @throws Exception
	 */
	@Override
	protected void inferReturnMoneyDate(String dtCode) throws Exception {
		// Runs once per standard that matches dtCode, first for ordinary main books grouped by
		// trade date and then for the unit-level books.
		MainBookDAO mainDAO = new MainBookDAO();
		mainDAO.setDetailLog(detailLog);
		mainDAO.setDbConn(getDbConn());
		for (EtfStd etfStd : etfSetting.getEtfStdList()) {
			if (etfStd.getC_DT_CODE().equals(dtCode)) {
				EtfParamDAO paramDAO = new EtfParamDAO();
				paramDAO.setDetailLog(detailLog);
				paramDAO.setDbConn(getDbConn());
				Map<String, EtfJz> tEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, dtCode,
						VocabularyConsts.JZLX_TBK);
				// The T-day setting prefers the FUND entry and falls back to FUND_IN.
				EtfJz tDaySett = tEtfJzSettingMap.get("FUND");
				if (tDaySett == null) {
					tDaySett = tEtfJzSettingMap.get("FUND_IN");
				}
				Map<String, EtfJz> tnEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, dtCode,
						VocabularyConsts.JZLX_TBK_N);
				// The TN-day setting prefers FUND from the TN map; as coded, its fallback reads
				// FUND_IN from the T-day map.
				EtfJz tnDaySett = tnEtfJzSettingMap.get("FUND");
				if (tnDaySett == null) {
					tnDaySett = tEtfJzSettingMap.get("FUND_IN");
				}
				// When the standard has a market code, the make-up setting is looked up by that
				// market.
				EtfStd makeUpSetting = etfStd.getC_MKT_CODE() == null ? paramDAO.queryEtfMakeUpSetting(port, accDate, dtCode)
						: paramDAO.queryEtfMakeUpSetting(port, accDate, dtCode, etfStd.getC_MKT_CODE());
				Etf etfSet = paramDAO.queryEtfSetting(port, accDate);
				// These two checks return rather than continue, so a missing T-day setting or a
				// holiday stops processing for all remaining standards as well.
				if (tDaySett == null) {
					return;
				}

				if (makeUpSetting != null && HolidaysAide.isHoliday(accDate, makeUpSetting.getC_HDAY_CODE())) {
					return;
				}

				// Both the ordinary books and the unit books must be non-empty; otherwise this
				// standard is skipped and the loop moves to the next.
				List<EtfMainBookPojo> mainBooks = mainDAO.queryUntilDay(port, accDate, dtCode, etfStd.getC_MKT_CODE(),
						null, etfStd, false, " ");
				List<EtfMainBookPojo> unitMainBooks = mainDAO.queryUnitSkepUntilDay(port, accDate, dtCode,
						etfStd.getC_MKT_CODE(), null, etfStd, false);
				if (mainBooks == null || mainBooks.isEmpty() || unitMainBooks == null || unitMainBooks.isEmpty()) {
					continue;
				}
				// sortByTradeDate returns an array whose first element maps each trade date to its
				// parent and child book groups.
				HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = (HashMap<Date, List<EtfSortedMainBookPojo>>) MainBookMerge
						.sortByTradeDate(mainBooks)[0];
				// mpSec is built once per standard and shared by every make-up count inference
				// below.
				HashMap<Date, HashSet<String>> mpSec = muLogic.initSecMp(getDbConn(), port, accDate, etfStd, etfSet);
				for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet()) {
					Date tradeDate = entry.getKey();
					List<EtfSortedMainBookPojo> sortedMainBooks = entry.getValue();
					// 非现金替代业务的退款日期推导
					if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {
						inferByPurchaseDate(tDaySett, tnDaySett, tradeDate, sortedMainBooks, dtCode);
					} else if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_BPWCRQ)) { // 根据补票完成日期推导
						if (makeUpSetting == null)
							continue;
						int muTimes = makeUpSetting.getN_SUPPLY();
						int suspensionDays = makeUpSetting.getN_SUSPENSION();
						// The latest make-up date is the trade date moved forward by the
						// configured suspension days, counted in working days on the make-up
						// calendar.
						Date maxDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, makeUpSetting.getC_HDAY_CODE(),
								suspensionDays, "DATETYPE_WORK");
						int muBegin = makeUpSetting.getN_BEGIN();
						// The true flag sends the updates through updateRtnDate rather than the
						// unit-level update.
						inferByMakeUpFinishDate(tDaySett, tradeDate, sortedMainBooks, maxDate, muTimes, muBegin,
								makeUpSetting, mpSec, true);
					}
				}
				// 现金替代业务的退款日期推导
				if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {
					// Unit-level books take the same base-date branches, but without grouping by
					// trade date.
					inferUnitByPurchaseDate(tDaySett, tnDaySett, unitMainBooks, dtCode);
				} else if (tDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_BPWCRQ)) {

					if (makeUpSetting == null)
						continue;
					inferUnitByMakeUpFinishDate(tDaySett, unitMainBooks, makeUpSetting, mpSec);
				}
			}
		}

	}

	/**
	 * 按照申赎日期推导现金替代退款日期
	 * 
	 * @param tDaySett
	 * @param tnDaySett
	 * @param unitMainBooks
	 * @param dtCode
	 * @throws Exception
	 */
	private void inferUnitByPurchaseDate(EtfJz tDaySett, EtfJz tnDaySett, List<EtfMainBookPojo> unitMainBooks,
			String dtCode) throws Exception {
		// The lists are rebuilt for each book, so each unit book is updated on its own using its
		// own trade date.
		for (EtfMainBookPojo etfMainBookPojo : unitMainBooks) {
			Date tradeDate = etfMainBookPojo.getTradeDate();
			List<EtfRemainBookPojo> tDayRemainBooks = new ArrayList<>();
			List<EtfMainBookPojo> tDayMainBooks = new ArrayList<>();
			List<EtfRemainBookPojo> tnDayRemainBooks = new ArrayList<>();
			List<EtfMainBookPojo> tnDayMainBooks = new ArrayList<>();
			EtfRemainBookPojo remainBook = etfMainBookPojo.getRemainBook();
			// A purchase gets a T-day date only when a T-day setting exists, there is no TN-day
			// setting, the remaining amount is zero and the date is still the placeholder.
			if (dtCode.equals(TradeMarksConsts.ETFXS_SG)) {
				if (tDaySett != null && tnDaySett == null
						&& remainBook.getRemainAmount() == 0
						&& YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
								"9998-12-31")) == 0) {
					tDayRemainBooks.add(remainBook);
					tDayMainBooks.add(etfMainBookPojo);
				}
			}
			// A redemption traded on accDate with a placeholder date goes to the T-day list;
			// otherwise it goes to the TN list only once its remaining amount is zero.
			if (dtCode.equals(TradeMarksConsts.ETFXS_SH)) {
				if (tDaySett != null) {
					if (YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
							"9998-12-31")) == 0
							&& YssFun.dateDiff(tradeDate, accDate) == 0) {
						tDayRemainBooks.add(remainBook);
						tDayMainBooks.add(etfMainBookPojo);
					} else if (remainBook.getRemainAmount() == 0
							&& YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
									"9998-12-31")) == 0) {
						tnDayRemainBooks.add(remainBook);
						tnDayMainBooks.add(etfMainBookPojo);
					}
				}
			}
			if (tDaySett != null && !tDayRemainBooks.isEmpty()) {
				Date tDayRtnMoneyDate = calcReturnMoneyDate(tDaySett, tradeDate);
				remainDAO.updateRtnDateForUnitSkep(tDayRemainBooks, tDayRtnMoneyDate);
				remainDAO.updateParentRtnDateForUnitSkep(tDayMainBooks, tDayRtnMoneyDate, accDate);
			}
			if (!tnDayRemainBooks.isEmpty()) {
				// The TN date uses the TN setting when present and otherwise falls back to the
				// T-day setting.
				Date tnDayRtnMoneyDate = calcReturnMoneyDate(tnDaySett != null ? tnDaySett : tDaySett, tradeDate);
				remainDAO.updateRtnDateForUnitSkep(tnDayRemainBooks, tnDayRtnMoneyDate);
				remainDAO.updateParentRtnDateForUnitSkep(tnDayMainBooks, tnDayRtnMoneyDate, accDate);
			}
		}
	}

	/**
	 * 现金替代退款日期推导
	 * 
	 * @param settleSetting
	 * @param unitMainBooks
	 * @param makeUpSetting
	 * @param mpSec
	 * @throws Exception
	 */
	private void inferUnitByMakeUpFinishDate(EtfJz settleSetting, List<EtfMainBookPojo> unitMainBooks,
			EtfStd makeUpSetting, HashMap<Date, HashSet<String>> mpSec) throws Exception {
		// A book qualifies when its make-up count equals the configured times with a non-zero
		// mpInt, or when accDate is the latest make-up date and the count is still short.
		int muTimes = makeUpSetting.getN_SUPPLY();
		int suspensionDays = makeUpSetting.getN_SUSPENSION();
		List<EtfRemainBookPojo> remainBooks = new ArrayList<>();
		for (EtfMainBookPojo etfMainBookPojo : unitMainBooks) {
			String secCode = etfMainBookPojo.getSecCode();
			Date tradeDate = etfMainBookPojo.getTradeDate();
			Date maxDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, makeUpSetting.getC_HDAY_CODE(),
					suspensionDays, "DATETYPE_WORK");
			Map<String, Integer> mpTimesMap = muLogic.inferMUTimesRem(getDbConn(), secCode, tradeDate, accDate,
					makeUpSetting, mpSec);
			// The map returned by inferMUTimesRem must contain both keys, because unboxing a
			// missing entry throws.
			int mpTimes = mpTimesMap.get("mpTimes");
			int mpInt = mpTimesMap.get("mpInt");
			if ((mpTimes == muTimes && mpInt != 0)
					|| (YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes)) {

				if (etfMainBookPojo != null && etfMainBookPojo.getRemainBook() != null) {
					remainBooks.add(etfMainBookPojo.getRemainBook());
				}
			}
		}
		// Every qualifying book shares one date counted from accDate, not from its trade date.
		// Example: N_SETT 2 gives the second working day after accDate.
		Date rtnMoneyDate = calcReturnMoneyDate(settleSetting, accDate);
		remainDAO.updateRtnDateForUnitSkep(remainBooks, rtnMoneyDate);
	}

	/**
	 * 根据补票完成日期推导退款日期
	 * 
	 * @param settleSetting
	 * @param tradeDate
	 * @param sortedMainBooks
	 * @param maxDate
	 * @param muTimes
	 * @param muBegin
	 * @param makeUpSetting
	 * @param mpSec
	 * @param flag
	 * @throws Exception
	 */
	private void inferByMakeUpFinishDate(EtfJz settleSetting, Date tradeDate,
			List<EtfSortedMainBookPojo> sortedMainBooks, Date maxDate, int muTimes, int muBegin, EtfStd makeUpSetting,
			HashMap<Date, HashSet<String>> mpSec, boolean flag) throws Exception {
		// Applies the same completion test as the unit-level version to each parent book and to
		// every child of that parent.
		List<EtfRemainBookPojo> remainBooks = new ArrayList<>();
		for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
			String secCode = eachSortedMainBook.getSecCode();
			Map<String, Integer> mpTimesMap = muLogic.inferMUTimesRem(getDbConn(), secCode, tradeDate, accDate,
					makeUpSetting, mpSec);
			int mpTimes = mpTimesMap.get("mpTimes");
			int mpInt = mpTimesMap.get("mpInt");
			List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
			EtfMainBookPojo totalMainBook = eachSortedMainBook.getParentMainBook();
			if ((mpTimes == muTimes && mpInt != 0)
					|| (YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes)) {

				if (totalMainBook != null && totalMainBook.getRemainBook() != null) {
					remainBooks.add(totalMainBook.getRemainBook());
				}
			}
			// For each parent, the return sums of its qualifying children are totalled so they can
			// replace the parent's own sums.
			double sumReturnSumPortMoney = 0, sumReturnSumOrigMoney = 0;
			// 处理剩余的主交易记录
			if (detailMainBooks != null) {
				for (EtfMainBookPojo detailBook : detailMainBooks) {
					EtfRemainBookPojo remainBook = detailBook.getRemainBook();
					if ((mpTimes == muTimes && mpInt != 0)
							|| (YssFun.dateDiff(accDate, maxDate) == 0 && mpTimes < muTimes)) {

						remainBooks.add(remainBook);
						sumReturnSumPortMoney = YssD.add(sumReturnSumPortMoney, remainBook.getReturnSumPortMoney());
						sumReturnSumOrigMoney = YssD.add(sumReturnSumOrigMoney, remainBook.getReturnSumOrigMoney());
					}
				}
			}
			// The parent's sums are overwritten in memory only when both totals are non-zero,
			// before the batch date update runs.
			if (sumReturnSumPortMoney != 0 && sumReturnSumOrigMoney != 0 && totalMainBook.getRemainBook() != null) {
				totalMainBook.getRemainBook().setReturnSumPortMoney(sumReturnSumPortMoney);
				totalMainBook.getRemainBook().setReturnSumOrigMoney(sumReturnSumOrigMoney);
			}
		}
		Date rtnMoneyDate = calcReturnMoneyDate(settleSetting, accDate);
		// flag picks the target: true updates the ordinary remainders, false the unit-level ones.
		if (flag) {
			remainDAO.updateRtnDate(remainBooks, rtnMoneyDate);
		} else {
			remainDAO.updateRtnDateForUnitSkep(remainBooks, rtnMoneyDate);
		}
	}

	/**
	 * 按照申赎日期推导退款日期
	 * 
	 * @param tDaySett
	 * @param tnDaySett
	 * @param tradeDate
	 * @param sortedMainBooks
	 * @param dtCode
	 * @throws Exception
	 */
	private void inferByPurchaseDate(EtfJz tDaySett, EtfJz tnDaySett, Date tradeDate,
			List<EtfSortedMainBookPojo> sortedMainBooks, String dtCode) throws Exception {
		// Books from all groups of one trade date are collected, so at most one T-day update and
		// one TN-day update run per date.
		List<EtfRemainBookPojo> tDayRemainBooks = new ArrayList<>();
		List<EtfMainBookPojo> tDayMainBooks = new ArrayList<>();
		List<EtfRemainBookPojo> tnDayRemainBooks = new ArrayList<>();
		List<EtfMainBookPojo> tnDayMainBooks = new ArrayList<>();
		for (EtfSortedMainBookPojo eachSortedMainBook : sortedMainBooks) {
			List<EtfMainBookPojo> detailMainBooks = eachSortedMainBook.getChildMainBook();
			for (EtfMainBookPojo detailBook : detailMainBooks) {
				EtfRemainBookPojo remainBook = detailBook.getRemainBook();
				if (dtCode.equals(TradeMarksConsts.ETFXS_SG)) {
					// For purchases, a child qualifies when a T-day setting exists or there is no
					// TN-day setting, its remaining amount is zero, and its date is still the
					// placeholder.
					if ((tDaySett != null || tnDaySett == null)
							&& remainBook.getRemainAmount() == 0
							&& YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
									"9998-12-31")) == 0) {
						tDayRemainBooks.add(remainBook);
						tDayMainBooks.add(eachSortedMainBook.getParentMainBook());
					}
				}
				if (dtCode.equals(TradeMarksConsts.ETFXS_SH)) {
					// For redemptions, a same-day trade with a placeholder date goes to the T-day
					// list, while later zero-remaining rows go to the TN list.
					if (tDaySett != null || tnDaySett != null) {
						if (YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
								"9998-12-31")) == 0
								&& YssFun.dateDiff(tradeDate, accDate) == 0) {
							tDayRemainBooks.add(remainBook);
							tDayMainBooks.add(eachSortedMainBook.getParentMainBook());
						} else if (remainBook.getRemainAmount() == 0
								&& YssFun.dateDiff(remainBook.getReturnMoneyDate(), YssFun.toDate(
										"9998-12-31")) == 0) {
							tnDayRemainBooks.add(remainBook);
							tnDayMainBooks.add(eachSortedMainBook.getParentMainBook());
						}
					}
				}
			}
		}
		if (tDaySett != null && !tDayRemainBooks.isEmpty()) {
			Date tDayRtnMoneyDate = calcReturnMoneyDate(tDaySett, tradeDate);
			// A T-day date that cannot be derived throws, and the transaction is left to the
			// caller.
			if (tDayRtnMoneyDate == null) {
				throw new Exception("根据[ETF结转设置]和[补票完成日期]推导退款日期失败,请检查！");
			}
			remainDAO.updateRtnDate(tDayRemainBooks, tDayRtnMoneyDate);
			remainDAO.updateParentRtnDate(tDayMainBooks, tDayRtnMoneyDate, accDate);
		}
		// TN rows are updated only when a TN setting exists; without one they keep the placeholder
		// date.
		if (tnDaySett != null && !tnDayRemainBooks.isEmpty()) {
			Date tnDayRtnMoneyDate = calcReturnMoneyDate(tnDaySett, tradeDate);
			remainDAO.updateRtnDate(tnDayRemainBooks, tnDayRtnMoneyDate);
			remainDAO.updateParentRtnDate(tnDayMainBooks, tnDayRtnMoneyDate, accDate);
		}
	}

	/**
	 * 推导现金替代补票结算日期返回
	 * 
	 * @param settleSetting
	 * @param muCompleteDate
	 * @return
	 * @throws Exception
	 */
	private Date calcReturnMoneyDate(EtfJz settleSetting, Date muCompleteDate) throws Exception {
		// Moves the base date by N_SETT working days on the setting's holiday calendar. Example:
		// N_SETT 1 gives the next working day after the base date.
		Date rtnMoneyDate = null;
		String hday = settleSetting.getC_HDAY_CODE();
		int settleDays = settleSetting.getN_SETT();
		rtnMoneyDate = HolidaysAide.getTargetDateOnHoliday(muCompleteDate, hday, settleDays, "DATETYPE_WORK");
		return rtnMoneyDate;
	}

	/**
	 * 生成申购现金替代的ta结算记录
	 * 
	 * @throws Exception
	 */
	private void insertPurchaseTaSettleRecords() throws Exception {
		// Purchase refund rows for port and accDate are deleted first, so the inserts below
		// rebuild them from scratch.
		EtfTaDAO taDAO = new EtfTaDAO();
		taDAO.setDbConn(getDbConn());
		// 删除指定结算对象点
		taDAO.deleteTbk(port, accDate, TradeMarksConsts.ETFXS_SGTBK, VocabularyConsts.Z);
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(detailLog);
		paramDAO.setDbConn(getDbConn());
		Map<String, EtfJz> etfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, TradeMarksConsts.ETFXS_SG,
				VocabularyConsts.JZLX_TBK);

		EtfJz etfSettleSetting = null;
		// 证券代码和证券品种代码取自交易主体信息
		List<String> secCodeAndSecVarCode = taDAO.getSecCodeBySecMarket(etfSetting.getC_TRADE_CODE(),
				etfSetting.getC_MKT_CODE());
		String secCode = VocabularyConsts.Blank;
		String secVarCode = VocabularyConsts.Blank;
		if (secCodeAndSecVarCode != null && !secCodeAndSecVarCode.isEmpty()) {
			secCode = secCodeAndSecVarCode.get(0);
			secVarCode = secCodeAndSecVarCode.get(1);
		}
		
		// This uses the "FUND" entry, falling back to "FUND_IN". When the base date is not the
		// subscription date, dtradeDate stays null.
		EtfJz etfSettleSet = etfJzSettingMap.get("FUND");
		if (etfSettleSet == null) {
			etfSettleSet = etfJzSettingMap.get("FUND_IN");
		}
		// 递交清算日期
		Date dtradeDate = null;
		Date tempDate = null;
		// Under a purchase-date base, a non-working accDate ends the method after the delete, and
		// dtradeDate becomes accDate moved back N_SETT working days, which is the trade date whose
		// settlement lands on accDate.
		if (etfSettleSet.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {
			String hday = etfSettleSet.getC_HDAY_CODE();
			int settleDays = etfSettleSet.getN_SETT();
			if (!HolidaysAide.isWorkDay(accDate, hday)) {
				return;
			}
			tempDate = accDate;
			dtradeDate = HolidaysAide.getTargetDateOnHoliday(tempDate, hday, -settleDays,
					"DATETYPE_WORK");
		}
		// Each row holds the trade date, return money, replacement money and market code, in that
		// order.
		List<Object[]> rtnMoneyList = remainDAO.sumUnitSettleRtnMoney(port, TradeMarksConsts.ETFXS_SG, accDate,
				dtradeDate, etfSetting.getC_MKT_CODE());
		if (rtnMoneyList == null) {
			return;
		}

		for (Object[] rtnInfo : rtnMoneyList) {
			Date tradeDate = (Date) rtnInfo[0];
			double rtnMoney = (double) rtnInfo[1];
			String mktCode = (String) rtnInfo[3];
			// Zero refunds produce no record. Positive refunds use FUND_IN and negative ones use
			// FUND_OUT, each falling back to FUND when the entry is missing or its way is empty.
			if (rtnMoney == 0) {
				continue;
			}
			if (rtnMoney > 0) {
				etfSettleSetting = etfJzSettingMap.get("FUND_IN");
				if (etfSettleSetting == null) {
					etfSettleSetting = etfJzSettingMap.get("FUND");
				} else {
					if (StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY())) {
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				}
			} else {
				etfSettleSetting = etfJzSettingMap.get("FUND_OUT");
				if (etfSettleSetting == null) {
					etfSettleSetting = etfJzSettingMap.get("FUND");
				} else {
					if (StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY())) {
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				}
			}

			String settleCa = null;
			if (etfSettleSetting != null) {
				settleCa = etfSettleSetting.getC_CA_CODE();
			} else {
				// With no matching setting the clearing account is left blank instead of null.
				settleCa = VocabularyConsts.Blank;
			}
			// Purchase records pass 0 as replacement money; the market code taken from the row
			// then replaces the one given to the constructor.
			SellEtf taSettleRecord = EtfPojoConstructor.createTaMainRecord(0, 0, rtnMoney, port,
					TradeMarksConsts.ETFXS_SGTBK, tradeDate, accDate, accDate, settleCa, etfSetting.getC_MKT_CODE());
			taSettleRecord.setC_SEC_CODE(secCode);
			taSettleRecord.setC_SEC_VAR_CODE(secVarCode);
			taSettleRecord.setC_MKT_CODE(mktCode);
			// The SF code is tagged only when it is not blank after trimming.
			if (etfSetting.getC_SF_CODE() != null && etfSetting.getC_SF_CODE().trim().length() > 0) {
				taSettleRecord.setC_SEC_CODE_TAG(etfSetting.getC_SF_CODE());
			}
			taDAO.insert(taSettleRecord);

		}
	}

	/**
	 * 生成赎回现金替代的ta结算记录
	 * 
	 * @throws Exception
	 */
	private void insertRedeemTaSettleRecords() throws Exception {
		// Redemption refund rows are deleted first; new rows are built only when a TN-day setting
		// exists, so without one the day ends up with none.
		EtfTaDAO taDAO = new EtfTaDAO();
		taDAO.setDbConn(getDbConn());
		// 预清空本期数据
		taDAO.deleteTbk(port, accDate, TradeMarksConsts.ETFXS_SHTBK, VocabularyConsts.Z);
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(detailLog);
		paramDAO.setDbConn(getDbConn());
		Map<String, EtfJz> tEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, TradeMarksConsts.ETFXS_SH,
				VocabularyConsts.JZLX_TBK);
		EtfJz tDaySett = tEtfJzSettingMap.get("FUND");
		if (tDaySett == null) {
			tDaySett = tEtfJzSettingMap.get("FUND_IN");
		}
		Map<String, EtfJz> tnEtfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, TradeMarksConsts.ETFXS_SH,
				VocabularyConsts.JZLX_TBK_N);
		EtfJz tnDaySett = tnEtfJzSettingMap.get("FUND");
		if (tnDaySett == null) {
			tnDaySett = tEtfJzSettingMap.get("FUND_IN");
		}

		if (tnDaySett != null) {
			// 递交清算日期
			Date dtradeDate = null;
			Date tempDate = null;
			// Uses the same purchase-date rule as the purchase path: a non-working accDate stops
			// the method, and otherwise dtradeDate lies N_SETT working days before accDate.
			if (tnDaySett.getC_BASE_DATE().equals(ParamsConsts.JZJZ_SSRQ)) {
				String hday = tnDaySett.getC_HDAY_CODE();
				int settleDays = tnDaySett.getN_SETT();
				if (!HolidaysAide.isWorkDay(accDate, hday)) {
					return;
				}
				tempDate = accDate;
				dtradeDate = HolidaysAide.getTargetDateOnHoliday(tempDate, hday, -settleDays, "DATETYPE_WORK");
			}
			List<Object[]> rtnMoneyList = remainDAO.sumUnitSettleRtnMoney(port, TradeMarksConsts.ETFXS_SH, accDate,
					dtradeDate, etfSetting.getC_MKT_CODE());
			// Every redemption record uses the TN setting's clearing account, with no choice by
			// the sign of the refund.
			String settleCa = tnDaySett.getC_CA_CODE();
			insertTaRecords(taDAO, rtnMoneyList, settleCa);
		}

	}

	/**
	 * 插入ta的结算主记录
	 * 
	 * @param taDAO
	 * @param tDayRtnMoneyList
	 * @param tDaySettCa
	 * @throws Exception
	 */
	private void insertTaRecords(EtfTaDAO taDAO, List<Object[]> tDayRtnMoneyList, String tDaySettCa) throws Exception {
		// 证券代码和证券品种代码取自交易主体信息
		List<String> secCodeAndSecVarCode = taDAO.getSecCodeBySecMarket(etfSetting.getC_TRADE_CODE(),
				etfSetting.getC_MKT_CODE());
		// Security and variety codes come from the same lookup as the purchase path and stay blank
		// when nothing is found.
		String secCode = VocabularyConsts.Blank;
		String secVarCode = VocabularyConsts.Blank;
		if (secCodeAndSecVarCode != null && !secCodeAndSecVarCode.isEmpty()) {
			secCode = secCodeAndSecVarCode.get(0);
			secVarCode = secCodeAndSecVarCode.get(1);
		}
		// The rows are iterated directly, so the list passed in must be non-null; zero refunds are
		// skipped.
		for (Object[] rtnInfo : tDayRtnMoneyList) {
			Date tradeDate = (Date) rtnInfo[0];
			double rtnMoney = (double) rtnInfo[1];
			double replMoney = (double) rtnInfo[2];
			String mktCode = (String) rtnInfo[3];
			if (rtnMoney == 0) {
				continue;
			}
			// Unlike purchase records, redemption records carry the row's replacement money along
			// with the refund.
			SellEtf taSettleRecord = EtfPojoConstructor.createTaMainRecord(0, replMoney, rtnMoney, port,
					TradeMarksConsts.ETFXS_SHTBK, tradeDate, accDate, accDate, tDaySettCa, etfSetting.getC_MKT_CODE());
			taSettleRecord.setC_SEC_CODE(secCode);
			taSettleRecord.setC_SEC_VAR_CODE(secVarCode);
			taSettleRecord.setC_MKT_CODE(mktCode);
			if (etfSetting.getC_SF_CODE() != null && etfSetting.getC_SF_CODE().trim().length() > 0) {
				taSettleRecord.setC_SEC_CODE_TAG(etfSetting.getC_SF_CODE());
			}
			taDAO.insert(taSettleRecord);
		}

	}
}
