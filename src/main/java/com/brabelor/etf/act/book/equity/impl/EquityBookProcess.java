/*
 * Generates equity books for one portfolio on the equity date. bookProcess loads the dividend,
 * bonus share and rights records for that date and collects their securities. It then fetches
 * subscription and redemption main books whose remaining amount is non-zero, and inserts the books
 * built from each list. The list overload of createEquityBook groups main books by trade date
 * through MainBookMerge and reads price and rate per security from skepValue. It then calls the
 * group overload once per equity type. The group overload books the parent and the children, and
 * the single-book overload computes four amounts according to the equity type. Subclasses override
 * getEquityDate to change the date used throughout.
 */
package com.brabelor.etf.act.book.equity.impl;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.equity.AbPurchaseEquityBook;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申赎委托的股票权益处理（本市场ETF）：业务日期除权的分红派息、送股、配股，
 * 按截止业务日期前剩余数量不为零的申赎委托生成权益台账
 */
public class EquityBookProcess extends AbPurchaseEquityBook {

	/**
	 * Builds equity books for subscription and redemption entrusts whose remaining amount is still
	 * non-zero before the equity date. Purchase books are inserted before redeem books.
	 */
	@Override
	public void bookProcess() throws Exception {
		// The DAO is rebound to whatever connection getDbConn returns at the time this run starts.
		equityBookDAO.setDbConn(getDbConn());
		// The date is read once, so every query and book in this run uses the same date.
		Date equityDate = getEquityDate();

		// 一，查询权益数据
		List<HashMap<String, SecEqu>> equities = new ArrayList<HashMap<String, SecEqu>>();
		// Null results are dropped. equities keeps this fixed order, so for each security the
		// books come out as dividend, then bonus share, then rights.
		for (String equityType : new String[] { TradeMarksConsts.DJPX_FHPX, TradeMarksConsts.ZQSP_SG,
				TradeMarksConsts.ZQSP_PG }) {
			HashMap<String, SecEqu> equity = equityBookDAO.querySecEquity(equityType, equityDate);
			if (equity != null) {
				equities.add(equity);
			}
		}
		// When no equity of any type exists on the date, no main books are read and nothing is
		// inserted.
		if (equities.isEmpty()) {
			return;
		}
		List<String> secCode = new ArrayList<String>();// 当前有权益的证券代码，减少SQL条件中的in数量
		// Collects the distinct codes across all types. For example, a dividend on A and B plus a
		// bonus on B gives [A, B].
		for (HashMap<String, SecEqu> equity : equities) {
			for (String sec : equity.keySet()) {
				if (!secCode.contains(sec)) {
					secCode.add(sec);
				}
			}
		}

		// 二，数据处理
		MainBookDAO mainBookDAO = new MainBookDAO();
		mainBookDAO.setDetailLog(detailLog);
		mainBookDAO.setDbConn(getDbConn());
		List<EtfMainBookPojo> purchaseMainBooks = mainBookDAO.queryRemAmtNEZeroBeforeDay(port, equityDate,
				TradeMarksConsts.ETFXS_SG, null, secCode);
		List<EtfMainBookPojo> redeemMainBooks = mainBookDAO.queryRemAmtNEZeroBeforeDay(port, equityDate,
				TradeMarksConsts.ETFXS_SH, null, secCode);
		// Only null counts as absent. An empty list still goes through createEquityBook and
		// results in an empty list being passed to insert.
		if (purchaseMainBooks == null && redeemMainBooks == null) {// 没有剩余数量不为零的申赎委托
			return;
		}
		List<EtfEquityBookPojo> purchaseEquityBooks = null;
		if (purchaseMainBooks != null) {
			purchaseEquityBooks = createEquityBook(purchaseMainBooks, equities);
		}
		List<EtfEquityBookPojo> redeemEquityBooks = null;
		if (redeemMainBooks != null) {
			redeemEquityBooks = createEquityBook(redeemMainBooks, equities);
		}

		// 三，数据入库
		if (purchaseEquityBooks != null) {
			equityBookDAO.insert(purchaseEquityBooks);
		}
		if (redeemEquityBooks != null) {
			equityBookDAO.insert(redeemEquityBooks);
		}
	}

	/**
	 * 权益日期（除权日）：业务日期
	 */
	protected Date getEquityDate() {
		return accDate;
	}

	/**
	 * 按交易日整理主台账后，逐证券、逐权益类别生成权益台账
	 */
	@SuppressWarnings("unchecked")
	protected List<EtfEquityBookPojo> createEquityBook(List<EtfMainBookPojo> allMainBooks,
			List<HashMap<String, SecEqu>> equities) throws Exception {
		List<EtfEquityBookPojo> allEquityBooks = new ArrayList<EtfEquityBookPojo>();
		// A null result, meaning there were no books, yields an empty list.
		Object[] sortedResult = MainBookMerge.sortByTradeDate(allMainBooks);
		if (sortedResult == null) {
			return allEquityBooks;
		}
		// Only element 0, the date map, is used here; the relate numbers in element 1 are ignored.
		HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = (HashMap<Date, List<EtfSortedMainBookPojo>>) sortedResult[0];
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap.entrySet()) {
			for (EtfSortedMainBookPojo extendBook : entry.getValue()) {
				String sec = extendBook.getSecCode();
				// A security that is missing from skepValue keeps mp at 0 and rate at 1.
				double mp = 0d;
				double rate = 1d;
				if (skepValue != null && skepValue.containsKey(sec)) {
					SkepValuePojo eachSkepValue = skepValue.get(sec);
					mp = eachSkepValue.getValuePrice();
					// A blank main rate expression leaves rate at 1; otherwise the rate is
					// whatever calcErExpr evaluates the expression to.
					if (!StringUtil.IsNullOrEmptyT(eachSkepValue.getMainRateExpr())) {
						rate = ComputeUtil.calcErExpr(eachSkepValue.getMainRateExpr());
					}
				}
				for (HashMap<String, SecEqu> equity : equities) {
					// equity.get(sec) is null when this type has no record for the security. The
					// overload then returns null and the type is skipped.
					List<EtfEquityBookPojo> equityBooks = createEquityBook(extendBook, equity.get(sec), mp, rate);
					if (equityBooks != null) {
						allEquityBooks.addAll(equityBooks);
					}
				}
			}
		}
		return allEquityBooks;
	}

	/**
	 * The parent book is booked on its remaining amount. All children except the last are booked
	 * on their own remaining amount; the last child receives the residual of the parent figures.
	 */
	private List<EtfEquityBookPojo> createEquityBook(EtfSortedMainBookPojo extendPojo, SecEqu equity, double mp,
			double rate) throws Exception {
		if (extendPojo == null || equity == null) {
			return null;
		}
		List<EtfEquityBookPojo> equityBooks = new ArrayList<EtfEquityBookPojo>();
		double repalceOrigEquity = 0d;
		double replacePortEquity = 0d;
		double remainOrigEquity = 0d;
		double remainPortEquity = 0d;
		// 首先处理父委托
		EtfEquityBookPojo eachEquityBook = createEquityBook(extendPojo.getParentMainBook(), equity,
				extendPojo.getParentMainBook().getLastRemAmt(), mp, rate);
		if (eachEquityBook != null) {
			equityBooks.add(eachEquityBook);
			// The replace totals and the remain totals both start from the parent's remain-amount
			// figures, and the non-last children then subtract from them.
			repalceOrigEquity = eachEquityBook.getRemainAmountOrigEquity();
			replacePortEquity = eachEquityBook.getRemainAmountPortEquity();
			remainOrigEquity = eachEquityBook.getRemainAmountOrigEquity();
			remainPortEquity = eachEquityBook.getRemainAmountPortEquity();
		}
		// 其次处理子委托，最后一笔记录剩余差异额度
		List<EtfMainBookPojo> childMainBookList = extendPojo.getChildMainBook();
		// Take a parent remain of 100 and children of 30, 50 and 20. After the second child the
		// running total is 20, and the last child is booked at that 20. A child whose book is null
		// subtracts nothing.
		for (int i = 0; i <= childMainBookList.size() - 1; i++) {
			EtfMainBookPojo eachMainBook = childMainBookList.get(i);
			if (i != childMainBookList.size() - 1) {
				eachEquityBook = createEquityBook(eachMainBook, equity, eachMainBook.getLastRemAmt(), mp, rate);
				if (eachEquityBook != null) {
					repalceOrigEquity = YssD.sub(repalceOrigEquity, eachEquityBook.getRemainAmountOrigEquity());
					replacePortEquity = YssD.sub(replacePortEquity, eachEquityBook.getRemainAmountPortEquity());
					remainOrigEquity = YssD.sub(remainOrigEquity, eachEquityBook.getRemainAmountOrigEquity());
					remainPortEquity = YssD.sub(remainPortEquity, eachEquityBook.getRemainAmountPortEquity());
					equityBooks.add(eachEquityBook);
				}
			} else if (!equityBooks.isEmpty()) {
				EtfEquityBookPojo equityBook = new EtfEquityBookPojo();
				// This book takes the equity type from the record, and the relate number and
				// delete mark from this last child.
				equityBookDAO.setPartBook(equityBook, eachMainBook.getRelateNum(), getEquityDate(),
						equity.getC_DS_CODE(), eachMainBook.getDeleteMark());
				equityBookDAO.setPartBook(equityBook, rate, repalceOrigEquity, replacePortEquity, remainOrigEquity,
						remainPortEquity);
				equityBooks.add(equityBook);
			}
		}
		return equityBooks;
	}

	/**
	 * 单笔委托的权益台账；四项金额均为0时返回null
	 * 
	 * @param mainBook 主台账
	 * @param equity 权益数据
	 * @param remainAmount 截止上一交易日的剩余数量
	 * @param mp 当前股票价格
	 * @param rate 当前汇率
	 */
	private EtfEquityBookPojo createEquityBook(EtfMainBookPojo mainBook, SecEqu equity, double remainAmount,
			double mp, double rate) {
		if (mainBook == null || equity == null) {
			return null;
		}
		double replaceAmount = mainBook.getReplaceAmount();
		double ratio = 0;
		// The summary parameter AO_TA_XS_ETFTZQYSQSH equal to PRE_FAX, ignoring case, selects
		// N_EQU_RATIO_PT. A missing parameter or any other value selects N_EQU_RATIO_AT.
		if (actParams != null && actParams.actSummaryParams.get("AO_TA_XS_ETFTZQYSQSH") != null
				&& actParams.actSummaryParams.get("AO_TA_XS_ETFTZQYSQSH").equalsIgnoreCase("PRE_FAX")) {
			ratio = YssFun.toDouble(equity.getN_EQU_RATIO_PT());
		} else {
			ratio = YssFun.toDouble(equity.getN_EQU_RATIO_AT());
		}
		String equityType = equity.getC_DS_CODE();
		double[] equityMoney = null;// 0-原币替代,1-本币替代,2-原币流通,3-本币流通
		if (TradeMarksConsts.DJPX_FHPX.equals(equityType)) {
			// 分红派息：每股派息 * 数量
			equityMoney = new double[4];
			// Take replaceAmount 1000, ratio 0.15 and rate 0.9. The original-currency amount is
			// 150.00 and the portfolio-currency amount is 135.00, each rounded to 2 places.
			equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio), 2);
			equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, rate), 2);
			equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio), 2);
			equityMoney[3] = YssD.round(YssD.mul(remainAmount, ratio, rate), 2);
		} else if (TradeMarksConsts.ZQSP_SG.equals(equityType)) {
			// 送股：按数量计算，取整股
			equityMoney = new double[4];
			// Quantities are rounded to whole shares and carry no currency conversion. For
			// example, 333 × 0.3 = 99.9 becomes 100 for both slots.
			equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio), 0);
			equityMoney[1] = equityMoney[0];
			equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio), 0);
			equityMoney[3] = equityMoney[2];
		} else if (TradeMarksConsts.ZQSP_PG.equals(equityType)) {
			// 配股：配股比例 * (现价 - 配股价) * 数量
			double pgPrice = YssFun.toDouble(equity.getN_PRICE_PLAC());
			// Take mp 12, placement price 10 and rate 0.9: the unit difference is 1.80. With
			// remainAmount 1000 and ratio 0.3, the original amount is 600.00 and the portfolio
			// amount is 540.00. A price below the placement price gives negative amounts.
			double value = YssD.round(YssD.mul(YssD.sub(mp, pgPrice), rate), 2);// 本币单位差价
			equityMoney = new double[4];
			equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio, YssD.sub(mp, pgPrice)), 2);
			equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, value), 2);
			equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio, YssD.sub(mp, pgPrice)), 2);
			equityMoney[3] = YssD.round(YssD.mul(remainAmount, ratio, value), 2);
		}
		// An unrecognised type code leaves equityMoney null. Four zero amounts, for example when
		// both quantities are 0, also produce no book.
		if (equityMoney == null
				|| (equityMoney[0] == 0 && equityMoney[1] == 0 && equityMoney[2] == 0 && equityMoney[3] == 0)) {
			return null;
		}
		EtfEquityBookPojo equityBook = new EtfEquityBookPojo();
		equityBookDAO.setPartBook(equityBook, mainBook.getRelateNum(), getEquityDate(), equityType,
				mainBook.getDeleteMark());
		equityBookDAO.setPartBook(equityBook, rate, equityMoney[0], equityMoney[1], equityMoney[2], equityMoney[3]);
		return equityBook;
	}
}
