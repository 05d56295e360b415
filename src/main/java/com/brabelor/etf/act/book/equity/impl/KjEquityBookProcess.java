/*
 * Builds and stores equity entitlement rows (dividends, bonus shares, rights, warrants and
 * ZQSP_SUOG items) for ETF purchase and redemption main-book records that still have a nonzero
 * circulating balance. bookProcess picks a date window, loads one entitlement map per equity type
 * keyed by security code, fetches the open purchase and redemption main-book records for those
 * codes, converts each list with createEquityBook and inserts the results. The three
 * createEquityBook overloads form a chain: list, then date-sorted record, then single record, with
 * the calc helpers producing the four amounts. All of them share the inherited accDate, port,
 * actParams, skepValue and equityBookDAO. The AO_TA_XS_ETFKJQY switch is read both when choosing
 * the query and when filling the remain columns.
 */
package com.brabelor.etf.act.book.equity.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.etf.act.book.equity.AbPurchaseEquityBook;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfSortedMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.ta.EtfTaDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库价法账务 （ 与差价法混合使用， 也可单独使用）
 *
 */
public class KjEquityBookProcess extends AbPurchaseEquityBook {

	@Override
	public void bookProcess() throws Exception {
		// 一，查询权益数据 // 二，数据处理 // 三，数据入库
		EtfTaDAO etfTadao = new EtfTaDAO();
		// The DAO gets the current connection before any query, so its reads share the caller's
		// connection.
		etfTadao.setDbConn(getDbConn());
		List<String> tradeModes = new ArrayList<String>();
		tradeModes.add(TradeMarksConsts.ETFXS_SG);
		tradeModes.add(TradeMarksConsts.ETFXS_SH);
		HashMap<String, SecEqu> fhpxEquity = null, sgEquity = null, pgEquity = null, hksgEquity = null
				, qzspEquity = null;// 各类权益信息
		Map<String, Map<String, SellEtf>> etfTaMainRecord = null;
		Date tradeDate = accDate;
		// The TA lookup runs only when a confirmation lag is configured. With N_CONFIRM of 0,
		// tradeDate stays equal to accDate.
		if (etfSetting.getN_CONFIRM() != 0) {
			etfTaMainRecord = etfTadao
					.queryTaSellDataStock(port, accDate, tradeModes,
							TradeMarksConsts.ETFXS_MAIN, null, etfSetting.getC_DV_BOOK_MODE());
		}
		// With TA rows present, the window start moves back N_CONFIRM work days on the market's
		// calendar. For example, N_CONFIRM 2 gives the work day two days before accDate.
		if (etfTaMainRecord != null && !etfTaMainRecord.isEmpty()) {
			// 有TA交易数据
			tradeDate = HolidaysAide.getWorkDay(accDate, -etfSetting.getN_CONFIRM(), etfSetting.getC_MKT_CODE());

		}
		equityBookDAO.setDbConn(getDbConn());
		// When AO_TA_XS_ETFKJQY equals ZHEN, the window start comes from the first ETF standard's
		// base period rather than from tradeDate. The same switch also changes how the remain
		// columns are filled in the single-record builder.
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY") != null
				&& actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY")
				.equals(VocabularyConsts.ZHEN)) {

			// 首先返回可用的上期参数的基期的最小日期
			MULogic muLogic = new MULogic();
			muLogic.setDetailLog(detailLog);
			// 获取上期参数
			List<EtfStd> etfStdList = etfSetting.getEtfStdList();
			// Only the first standard entry is used, so the list needs at least one element.
			EtfStd etfStdSetting = etfStdList.get(0);
			Date remoteTradeDate = muLogic.inferMUMinTradeDate(accDate,
					etfStdSetting.getN_BEGIN(), etfStdSetting.getC_HDAY_CODE());
			fhpxEquity = equityBookDAO.queryKjSecEquity(
					TradeMarksConsts.DJPX_FHPX, accDate, remoteTradeDate);
			sgEquity = equityBookDAO.queryKjSecEquity(
					TradeMarksConsts.ZQSP_SG, accDate, remoteTradeDate);
			pgEquity = equityBookDAO.queryKjSecEquity(
					TradeMarksConsts.ZQSP_PG, accDate, remoteTradeDate);
			qzspEquity = equityBookDAO.queryKjSecEquity(
					TradeMarksConsts.ZQSP_QZSP, accDate, remoteTradeDate);
			hksgEquity = equityBookDAO.queryKjSecEquity(
					TradeMarksConsts.ZQSP_SUOG, accDate, remoteTradeDate);
		} else {
			fhpxEquity = equityBookDAO.querySecEquity(
					TradeMarksConsts.DJPX_FHPX, accDate, tradeDate);
			sgEquity = equityBookDAO.querySecEquity(
					TradeMarksConsts.ZQSP_SG, accDate, tradeDate);
			pgEquity = equityBookDAO.querySecEquity(
					TradeMarksConsts.ZQSP_PG, accDate, tradeDate);
			qzspEquity = equityBookDAO.querySecEquity(
					TradeMarksConsts.ZQSP_QZSP, accDate, tradeDate);
			hksgEquity = equityBookDAO.querySecEquity(
					TradeMarksConsts.ZQSP_SUOG, accDate, tradeDate);
		}
		// The method stops only when every map is null. Empty maps go on to the main-book query.
		if (fhpxEquity == null && sgEquity == null && pgEquity == null && qzspEquity == null && hksgEquity == null) {
			return;
		}
		// The list is the union of keys from all five maps, in map order starting with the
		// dividend keys. The contains checks keep each code once, and the list limits the
		// main-book query to these securities.
		List<String> secCode = new ArrayList<String>();// 通过Map取得当前有的证券代码，减少SQL条件中的in数量
		if (fhpxEquity != null) {
			for (Map.Entry<String, SecEqu> fh : fhpxEquity.entrySet()) {
				secCode.add(fh.getKey());
			}
		}
		if (sgEquity != null) {
			for (Map.Entry<String, SecEqu> sg : sgEquity.entrySet()) {
				if (!secCode.contains(sg.getKey())) {
					secCode.add(sg.getKey());
				}
			}
		}
		if (pgEquity != null) {
			for (Map.Entry<String, SecEqu> pg : pgEquity.entrySet()) {
				if (!secCode.contains(pg.getKey())) {
					secCode.add(pg.getKey());
				}
			}
		}
		if (qzspEquity != null) {
			for (Map.Entry<String, SecEqu> qzsp : qzspEquity.entrySet()) {
				if (!secCode.contains(qzsp.getKey())) {
					secCode.add(qzsp.getKey());
				}
			}
		}
		if (hksgEquity != null) {
			for (Map.Entry<String, SecEqu> hksg : hksgEquity.entrySet()) {
				if (!secCode.contains(hksg.getKey())) {
					secCode.add(hksg.getKey());
				}
			}
		}
		MainBookDAO mainBookDAO = new MainBookDAO();
		mainBookDAO.setDetailLog(detailLog);
		mainBookDAO.setDbConn(getDbConn());
		// Purchase and redemption records are fetched separately with the same filter, so each
		// side gets its own entitlement rows.
		List<EtfMainBookPojo> purchaseMainBooks = mainBookDAO
				.queryRemAmtNEZeroBeforeDay(port, accDate,
						TradeMarksConsts.ETFXS_SG, null, secCode);
		List<EtfMainBookPojo> redeemMainBooks = mainBookDAO
				.queryRemAmtNEZeroBeforeDay(port, accDate,
						TradeMarksConsts.ETFXS_SH, null, secCode);
		// The method returns only when both lists are null. An empty list still flows through and
		// yields no rows.
		if (purchaseMainBooks == null && redeemMainBooks == null) {// 没有流通余额不为0的申购或者赎回数据
			return;
		}
		List<EtfEquityBookPojo> purchaseEquityBooks = null;// 申购权益数据
		if (purchaseMainBooks != null) {// 将主帐套数据转为权益账套数据
			// Both sides receive the same entitlement maps and the same skepValue prices.
			purchaseEquityBooks = createEquityBook(purchaseMainBooks,
					skepValue, fhpxEquity, sgEquity, pgEquity, qzspEquity, hksgEquity);
		}
		List<EtfEquityBookPojo> redeemEquityBooks = null;// 赎回权益数据
		if (redeemMainBooks != null) {// 将主帐套数据转为权益账套数据
			redeemEquityBooks = createEquityBook(redeemMainBooks, skepValue,
					fhpxEquity, sgEquity, pgEquity, qzspEquity, hksgEquity);
		}
		if (purchaseEquityBooks != null) {
			// Purchase rows are inserted before redemption rows. A side whose list is null is
			// skipped.
			equityBookDAO.insert(purchaseEquityBooks);
		}
		if (redeemEquityBooks != null) {
			equityBookDAO.insert(redeemEquityBooks);
		}
	}

	/**
	 * 库价法
	 *
	 * @param allMainBooks
	 *            所有主帐套数据
	 * @param skepValue
	 *            估值表数据（用于取行情）
	 * @param fhpxEquity
	 *            分红配息数据
	 * @param sgEquity
	 *            送股数据
	 * @param pgEquity
	 *            配股数据
	 * @param qzspEquity
	 *            权证送配数据
	 * @param hksgEquity
	 *            ZQSP_SUOG 类权益数据
	 */
	private List<EtfEquityBookPojo> createEquityBook(
			List<EtfMainBookPojo> allMainBooks,
			HashMap<String, SkepValuePojo> skepValue,
			HashMap<String, SecEqu> fhpxEquity, HashMap<String, SecEqu> sgEquity,
			HashMap<String, SecEqu> pgEquity, HashMap<String, SecEqu> qzspEquity
			,HashMap<String, SecEqu> hksgEquity) throws Exception {
		// Rows are appended per security in a fixed type order: dividend, bonus, rights, warrant,
		// then ZQSP_SUOG.
		List<EtfEquityBookPojo> allEquityBooks = new ArrayList<EtfEquityBookPojo>();// 记录所有供返回的数据
		// sortByTradeDate returns an array whose slot 0 holds the date-keyed map. A null result
		// becomes an empty map, and the method then returns an empty list.
		Object[] o = MainBookMerge.sortByTradeDate(allMainBooks);// 按交易日整理合并主帐套数据
		HashMap<Date, List<EtfSortedMainBookPojo>> extendBookMap = o == null ? new HashMap<Date, List<EtfSortedMainBookPojo>>()
				: (HashMap<Date, List<EtfSortedMainBookPojo>>) o[0];// 按交易日整理后的数据
		for (Map.Entry<Date, List<EtfSortedMainBookPojo>> entry : extendBookMap
				.entrySet()) {
			// The ETF setting, the port's currency code and the make-up rate map depend only on
			// port and accDate. They are the same for every date entry.
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(getDbConn());
			Etf etf = paramDAO.queryEtfSetting(port, accDate);// 查询ETF默认的汇率代码
			PortCache cache = ((PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT));
			String expCode = cache.getCacheByKey(port).getC_DC_CODE();
			List<EtfSortedMainBookPojo> extendBooks = entry.getValue();// 拆分成实际交易日的主帐套
			ValueERProcess valueEROper = new ValueERProcess();
			valueEROper.setDbConn(getDbConn());
			// The map holds make-up rate expressions keyed by currency code. The dividend branch
			// reads it when the dividend currency differs from the record's currency.
			HashMap<String, String> makeUpRateMap = valueEROper
					.queryERRulesForPlat(expCode, etf.getC_RATE_SR(),
							accDate);// 补汇率需要的汇率（没有此汇率的值需要计算补汇率）
			for (EtfSortedMainBookPojo extendBook : extendBooks) {
				String sec = extendBook.getSecCode();// 取出主帐套证券代码
				double mp = 0, rate = 0;
				// A security missing from skepValue keeps a price and rate of 0. Any amount
				// multiplied by rate then comes out 0, and the rights calculation sees a price of
				// 0.
				if (skepValue.containsKey(sec)) {
					mp = skepValue.get(sec).getValuePrice();
					rate = ComputeUtil.calcErExpr(skepValue.get(sec)
							.getMainRateExpr());
				}// 获取股票现价与当前汇率
				List<EtfEquityBookPojo> fhpxEquityBook = null;
				if (fhpxEquity != null) {// 分红配息
					// fhpxEquity.get(sec) can be null when the security has no dividend. The
					// overload then returns null and nothing is added.
					fhpxEquityBook = createEquityBook(extendBook,
							fhpxEquity.get(sec), mp, rate, makeUpRateMap);
				}
				List<EtfEquityBookPojo> sgEquityBook = null;
				if (sgEquity != null) {// 送股
					sgEquityBook = createEquityBook(extendBook, sgEquity.get(sec),
							mp, rate, makeUpRateMap);
				}
				List<EtfEquityBookPojo> pgEquityBook = null;
				if (pgEquity != null) {// 配股
					pgEquityBook = createEquityBook(extendBook, pgEquity.get(sec),
							mp, rate, makeUpRateMap);
				}
				List<EtfEquityBookPojo> qzspEquityBook = null;
				if (qzspEquity != null) {// 配权证
					qzspEquityBook = createEquityBook(extendBook,
							qzspEquity.get(sec), mp, rate, makeUpRateMap);
				}
				List<EtfEquityBookPojo> hksgEquityBook = null;
				if (hksgEquity != null) {// ZQSP_SUOG 类权益
					hksgEquityBook = createEquityBook(extendBook,
							hksgEquity.get(sec), mp, rate, makeUpRateMap);
				}
				if (fhpxEquityBook != null)
					allEquityBooks.addAll(fhpxEquityBook);
				if (sgEquityBook != null)
					allEquityBooks.addAll(sgEquityBook);
				if (pgEquityBook != null)
					allEquityBooks.addAll(pgEquityBook);
				if (qzspEquityBook != null)
					allEquityBooks.addAll(qzspEquityBook);
				if (hksgEquityBook != null)
					allEquityBooks.addAll(hksgEquityBook);
			}
		}
		return allEquityBooks;
	}

	/**
	 * 根据排序后的处理数据生成权益账务
	 *
	 * @param extendPojo
	 *            本次应做的主帐套数据
	 * @param equity
	 *            权益，为除原始交易日外的其它日收取的权益数据（如：收益、送股、送权证、配股等）
	 * @param mp
	 *            当前股票价格
	 * @param rate
	 *            当前汇率
	 * @param makeUpRateMap
	 *            补汇率需要的汇率（没有此汇率的值需要计算补汇率）
	 */
	private List<EtfEquityBookPojo> createEquityBook(
			EtfSortedMainBookPojo extendPojo, SecEqu equity, double mp,
			double rate, HashMap<String, String> makeUpRateMap)
			throws SQLException {
		List<EtfEquityBookPojo> equityBooks = null;
		// Null is returned when either input is null, and the caller skips it. Otherwise the list
		// can still end up empty.
		if (extendPojo != null && equity != null) {
			equityBooks = new ArrayList<EtfEquityBookPojo>();
			EtfEquityBookPojo eachEquityBook = null;// 原始交易日账务数据
			double repalceOrigEquity = 0, replacePortEquity = 0,
					remainOrigEquity = 0, remainPortEquity = 0;// 余额账务差异
			// The parent record is priced on its own last circulating balance. Its remain amounts
			// seed both running totals that the children reduce.
			eachEquityBook = createEquityBook(extendPojo.getParentMainBook(),
					equity, extendPojo.getParentMainBook().getLastRemAmt(), mp, rate,
					makeUpRateMap);
			if (eachEquityBook != null) {
				equityBooks.add(eachEquityBook);
				repalceOrigEquity = eachEquityBook
						.getRemainAmountOrigEquity();
				replacePortEquity = eachEquityBook
						.getRemainAmountPortEquity();
				remainOrigEquity = eachEquityBook.getRemainAmountOrigEquity();
				remainPortEquity = eachEquityBook.getRemainAmountPortEquity();
			}
			List<EtfMainBookPojo> childMainBookList = extendPojo
					.getChildMainBook();
			// Every child except the last gets its own priced row, and its remain amounts are
			// subtracted from the totals. The last child instead gets whatever is left. For
			// example, parent 100 and children 30, 50 and last give a last row of 100 − 30 − 50 =
			// 20.
			for (int i = 0; i <= childMainBookList.size() - 1; i++) {
				EtfMainBookPojo eachMainBook = childMainBookList.get(i);
				if (i != childMainBookList.size() - 1) {
					// 数据处理
					eachEquityBook = createEquityBook(eachMainBook, equity,
							eachMainBook.getLastRemAmt(), mp, rate, makeUpRateMap);
					if (eachEquityBook != null) {
						repalceOrigEquity = YssD.sub(repalceOrigEquity,
								eachEquityBook.getRemainAmountOrigEquity());
						replacePortEquity = YssD.sub(replacePortEquity,
								eachEquityBook.getRemainAmountPortEquity());
						remainOrigEquity = YssD.sub(remainOrigEquity,
								eachEquityBook.getRemainAmountOrigEquity());
						remainPortEquity = YssD.sub(remainPortEquity,
								eachEquityBook.getRemainAmountPortEquity());
						equityBooks.add(eachEquityBook);
					}
				} else {// 最后一笔记录剩余差异额度
					// The residual row is not priced from the last child's balance. It carries
					// only the leftover totals plus the current rate.
					EtfEquityBookPojo equityBook = new EtfEquityBookPojo();
					// Warrant entitlements are booked under the rights code ZQSP_PG, just as in
					// the single-record builder. This check reads the SecEqu's current code, which
					// an earlier bonus-in-another-security call may have changed to ZQSP_SG_ATOB.
					if (equity.getC_DS_CODE().equals(
							TradeMarksConsts.ZQSP_QZSP)) {
						equityBookDAO.setPartBook(equityBook,
								eachMainBook.getRelateNum(), accDate,
								TradeMarksConsts.ZQSP_PG, eachMainBook.getDeleteMark());
					} else {
						equityBookDAO.setPartBook(equityBook,
								eachMainBook.getRelateNum(), accDate,
								equity.getC_DS_CODE(), eachMainBook.getDeleteMark());
					}//主表数据
					equityBookDAO.setPartBook(equityBook, rate,
							repalceOrigEquity, replacePortEquity,
							remainOrigEquity, remainPortEquity);//额度及信息
					// The residual row is added only if an earlier row (parent or previous child)
					// was added.
					if (!equityBooks.isEmpty()) {
						equityBooks.add(equityBook);
					}
				}
			}
		}
		return equityBooks;
	}

	/**
	 * 权益账套数据生成
	 *
	 * @param mainBook
	 *            待生成的主帐套数据
	 * @param equity
	 *            权益数据
	 * @param remainAmount
	 *            主帐套截止到上一交易日的流通余额
	 * @param mp
	 *            当前股票价格
	 * @param rate
	 *            当前汇率
	 * @param makeUpRateMap
	 *            补汇率需要的汇率（没有此汇率的值需要计算补汇率）
	 * @return 对应的权益账套数据
	 */
	private EtfEquityBookPojo createEquityBook(EtfMainBookPojo mainBook,
			SecEqu equity, double remainAmount, double mp, double rate,
			HashMap<String, String> makeUpRateMap) throws SQLException {
		if (mainBook != null && equity != null) {
			EtfEquityBookPojo equityBook = null;
			double[] equityMoney = null;// 0-原币替代,1-本币替代,2-原币流通,3-本币流通
			// The replace amount is taken unadjusted, while remainAmount is the balance passed in
			// by the caller.
			double replaceAmount = mainBook.getReplaceAmount();// 主帐套的替代数量不受留存的影响
			double ratio = 0;
			// PRE_FAX is matched without regard to case. Any other or absent value uses
			// N_EQU_RATIO_AT.
			if (actParams.actSummaryParams.get("AO_TA_XS_ETFTZQYSQSH") != null
					&& actParams.actSummaryParams.get(
							"AO_TA_XS_ETFTZQYSQSH").equalsIgnoreCase(
									"PRE_FAX")) {// 以税前数据作为股票调整额度数据基础
				ratio = YssFun.toDouble(equity.getN_EQU_RATIO_PT());// 权益比例
			} else {
				ratio = YssFun.toDouble(equity.getN_EQU_RATIO_AT());// 权益比例
			}
			String equityType = equity.getC_DS_CODE();// 取出权益类型代码
			if (equityType.equals(TradeMarksConsts.DJPX_FHPX)) {// 分红配息的数量为股息率不需要额外处理
				// When the currencies match, the skepValue rate is kept. Otherwise the rate
				// becomes the make-up expression for the dividend currency, and a null lookup
				// falls back to the expression "1".
				if (!mainBook.getCury().equals(equity.getC_DC_CODE())) {// 需要进行货币转换
					String makeUpExpr = makeUpRateMap.get(equity
							.getC_DC_CODE());
					if (StringUtil.IsNullOrEmpty(makeUpExpr)) {
						makeUpExpr = makeUpExpr != null ? makeUpExpr : "1";
					}
					rate = ComputeUtil.calcErExpr(makeUpExpr);
				}
				// Example: replace 1000, remain 800, ratio 0.5 and rate 0.9 give 500, 450, 400 and
				// 360.
				equityMoney = calcFhpxEquity(replaceAmount, remainAmount,
						ratio, rate);
			} else if (equityType.equals(TradeMarksConsts.ZQSP_SG)) {// 送股数据处理
				// A bonus in the same security, or with no target security, is a share count
				// rounded to whole shares. For example, 1000 × 0.3 gives 300 in both the original
				// and port slots.
				if (equity.getC_SEC_CODE().equals(equity.getC_SEC_CODE_TAG())
						|| StringUtil.IsNullOrEmptyT(equity.getC_SEC_CODE_TAG())) {
					equityMoney = new double[4];// 按数量计算
					equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio), 0);// 替代
					equityMoney[1] = equityMoney[0];
					equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio), 0);// 流通
					equityMoney[3] = equityMoney[2];
				} else {
					// A bonus paid in another security is valued at that security's closing price,
					// the replace values on replaceAmount and the remain values on remainAmount.
					if (!equity.getC_SEC_CODE().equals(equity.getC_SEC_CODE_TAG())) {// 送出的是其它证券，按其收盘价计算
						// Example: 1000 replaced × ratio 0.1 × close 5.2 gives 520, and with rate
						// 0.9 the port value is 468.
						double qzMp = SecMpHandler.getInstance().getSecMP(
								getDbConn(), equity.getC_SEC_CODE_TAG(),
								accDate, VocabularyConsts.N_PRICE_CLOSE,
								VocabularyConsts.MKT_CLS_IN);
						equityMoney = new double[4];
						equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio, qzMp), 2);
						equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, qzMp, rate), 2);
						equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio, qzMp), 2);
						equityMoney[3] = YssD.round(YssD.mul(remainAmount, ratio, qzMp, rate), 2);
						equityType = TradeMarksConsts.ZQSP_SG_ATOB;
						// The type change is made on the SecEqu held in the caller's map. Every
						// later call with this entry, including the residual row's code, therefore
						// sees ZQSP_SG_ATOB, and no branch here tests for that code.
						equity.setC_DS_CODE(equityType);
					}
				}
			} else if (equityType.equals(TradeMarksConsts.ZQSP_PG)
					|| equityType.equals(TradeMarksConsts.ZQSP_QZSP)) {// 配股与权证数据处理，标的为其它证券时使用其价格进行处理
				String tagSec = equity.getC_SEC_CODE_TAG();
				// A null target or the same security is priced as rights on the price gap. A
				// different target is priced at that security's closing price with calcPqzEquity.
				if (tagSec == null
						|| equity.getC_SEC_CODE().equals(tagSec)) {
					double pgPrice = YssFun.toDouble(equity.getN_PRICE_PLAC());// 配股价
					equityMoney = calcPgEquity(replaceAmount, remainAmount,
							ratio, rate, mp, pgPrice);
				} else if (tagSec != null
						&& !equity.getC_SEC_CODE().equals(tagSec)) {
					double qzMp = SecMpHandler.getInstance().getSecMP(
							getDbConn(), tagSec, accDate,
							VocabularyConsts.N_PRICE_CLOSE,
							VocabularyConsts.MKT_CLS_IN);
					equityMoney = calcPqzEquity(replaceAmount, remainAmount,
							ratio, rate, qzMp);
				}
			} else if (equityType.equals(TradeMarksConsts.ZQSP_SUOG)) {// ZQSP_SUOG 类权益处理
				// The replace count is based on replaceAmount and the remain count on remainAmount,
				// rounded to whole shares.
				equityMoney = new double[4];// 按数量计算
				equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio), 0);// 替代
				equityMoney[1] = equityMoney[0];
				equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio), 0);// 流通
				equityMoney[3] = equityMoney[2];
			}
			// Types not matched above leave the array null. The array is then zeroed and the
			// method returns null just below.
			if (equityMoney == null) {
				equityMoney = new double[] { 0, 0, 0, 0 };
			}
			// A row whose four amounts are all zero is dropped by returning null. Callers then
			// neither add it nor subtract it from the running totals.
			if (equityMoney[0] == 0 && equityMoney[1] == 0
					&& equityMoney[2] == 0 && equityMoney[3] == 0) {
				return null;// 成本、市值均没有值
			}
			equityBook = new EtfEquityBookPojo();
			if (equityType.equals(TradeMarksConsts.ZQSP_QZSP)) {
				equityBookDAO.setPartBook(equityBook, mainBook.getRelateNum(),
						accDate, TradeMarksConsts.ZQSP_PG, mainBook.getDeleteMark());
			} else {
				equityBookDAO.setPartBook(equityBook, mainBook.getRelateNum(),
						accDate, equityType, mainBook.getDeleteMark());
			}
			// With the switch equal to ZHEN, the remain columns are filled with the replace
			// values. Otherwise they take the remain slots 2 and 3.
			if (actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY") != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFKJQY")
							.equals(VocabularyConsts.ZHEN)) {
				equityBookDAO.setPartBook(equityBook, rate, equityMoney[0],
						equityMoney[1], equityMoney[0], equityMoney[1]);
			} else {
				equityBookDAO.setPartBook(equityBook, rate, equityMoney[0],
						equityMoney[1], equityMoney[2], equityMoney[3]);
			}
			return equityBook;
		}
		return null;
	}

	/**
	 * 分红配息成本、市值计算
	 *
	 * @param replaceAmount
	 *            替代数量
	 * @param remainAmount
	 *            流通数量
	 * @param ratio
	 *            分红配息比例
	 * @param rate
	 *            当前汇率
	 */
	private double[] calcFhpxEquity(double replaceAmount, double remainAmount,
			double ratio, double rate) {
		double[] equityMoney = new double[4];
		// Slot 0 is rounded to two places before slot 1 is computed. Slot 1 multiplies the raw
		// product by rate, so slot 1 need not equal rounded slot 0 × rate.
		equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio), 2);// 原币替代
		equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, rate), 2);// 本币替代
		equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio), 2);// 原币流通
		equityMoney[3] = YssD.round(YssD.mul(remainAmount, ratio, rate), 2);// 本币流通
		return equityMoney;
	}

	/**
	 * 配股成本、市值计算
	 *
	 * @param replaceAmount
	 *            替代数量
	 * @param remainAmount
	 *            流通数量
	 * @param ratio
	 *            配股比例
	 * @param rate
	 *            当前汇率
	 * @param mp
	 *            当前现价
	 * @param pgPrice
	 *            配股价
	 */
	private double[] calcPgEquity(double replaceAmount, double remainAmount,
			double ratio, double rate, double mp, double pgPrice) {
		double[] equityMoney = new double[4];
		// The value per entitled share is market price minus rights price. It is negative when the
		// price is below the rights price, including the 0 price of a security missing from
		// skepValue.
		equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio, YssD.sub(
				mp, pgPrice)), 2);// 原币替代
		// The port-currency gap per share is rounded before it is multiplied out. For example, mp
		// 12, pgPrice 10 and rate 0.9 give 1.8, so 1000 × 0.3 × 1.8 = 540 against an original
		// value of 600.
		double value = YssD.round(YssD.mul(YssD.sub(mp, pgPrice), rate), 2);// 本币单位差价，用于计算本币
		equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, value), 2);// 本币替代
		equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio, YssD.sub(mp,
				pgPrice)), 2);// 原币流通
		equityMoney[3] = YssD.round(YssD.mul(remainAmount, ratio, value), 2);// 本币流通
		return equityMoney;
	}

	/**
	 * 权证及送配成本、市值计算
	 *
	 * @param replaceAmount
	 *            替代数量
	 * @param remainAmount
	 *            流通数量
	 * @param ratio
	 *            比例
	 * @param rate
	 *            当前汇率
	 * @param mp
	 *            当前权证价格
	 */
	private double[] calcPqzEquity(double replaceAmount, double remainAmount,
			double ratio, double rate, double mp) {
		double[] equityMoney = new double[4];
		equityMoney[0] = YssD.round(YssD.mul(replaceAmount, ratio, mp), 2);// 原币替代
		// The rounded unit price feeds the replace port value. Example: mp 0.55 and rate 0.91 give
		// 0.5005, which rounds to 0.50, so 1000 × 1 gives 500.
		double value = YssD.round(YssD.mul(mp, rate), 2);// 本币单位价格，用于计算本币
		equityMoney[1] = YssD.round(YssD.mul(replaceAmount, ratio, value), 2);// 本币替代
		equityMoney[2] = YssD.round(YssD.mul(remainAmount, ratio, mp), 2);// 原币流通
		// The remain port value instead multiplies the already rounded original amount by rate.
		// With the same numbers, 550 × 0.91 = 500.5, which differs from the replace side's 500.
		equityMoney[3] = YssD.round(YssD.mul(equityMoney[2], rate), 2);// 本币流通
		return equityMoney;
	}

}
