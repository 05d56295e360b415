/*
 * Builds the day's futures ledger for one portfolio and writes it to T_D_AC_FUTURES.
 * handleFuturesBook first deletes the day's rows for this handler's trade type, then aggregates
 * the day's checked trades into one book per trade type, security, trade attribute and channel.
 * For each book it reads the latest earlier ledger row, assigns close and delivery costs under the
 * configured carry-forward mode, derives end-of-day stock, the daily valuation change, stock value
 * and close income, and finally inserts summary ("[root]") rows plus the detail rows. The
 * protected string fields feed the SQL filters and parameter lookups. The remaining public methods
 * read the ledger back or look up margin and fund-transfer settings.
 */
package com.brabelor.dayf.act.businessOper.oper.futures;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.service.FifoService;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.futures.pojo.FuturesBook;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.valplan.pojo.ValPlan;
import com.brabelor.para.co.fundtransset.dao.FundTransSetSqlBuilder;

import dataservice.comm.pojo.FundTransSet;
import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * None of the protected fields is assigned in this class: each starts empty and is spliced into
 * SQL or used as a parameter key, so the concrete handler supplies the trade type, deal codes and
 * parameter names.
 */
public abstract class FuturesBookHandler {
	private Logger logger = LogManager.getLogger(getClass());
	/**
	 * Key into actSummaryParams whose value gives the decimal places calcCloseCost keeps on the
	 * per-lot average; a missing or empty value means 0.
	 */
	protected String pointParamName = "";
	/**
	 * Key into actSummaryParams; its value is passed to calcDrsyPort, which compares it with
	 * QH_GZYE_CODE to choose between the two base-currency formulas.
	 */
	protected String qh_gz_ParamName = "";
	/**
	 * Trade type bound into the trade aggregation, the delete, and most ledger lookups, so
	 * handlers with different values keep separate rows in the same table.
	 */
	protected String c_td_type = "";
	/**
	 * Deal codes matched by the DECODE sums in queryFuturesTradeAndInitBooks to split each group's
	 * amounts, money and fees into open, close and delivery columns; KC_CODE also filters
	 * queryTodayOpenCost.
	 */
	protected String KC_CODE = "";
	protected String PC_CODE = "";
	protected String JG_CODE = "";
	/**
	 * Value of the qh_gz_ParamName parameter that selects the "value over cost, then translate"
	 * formula in calcDrsyPort.
	 */
	protected String QH_GZYE_CODE = "";
	public AdmPortActParams actParams = null;

	/**
	 * 期货台账处理
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param actParams
	 * @throws Exception
	 */
	public void handleFuturesBook(Connection conn, String port, Date accDate, AdmPortActParams actParams) throws Exception {
		// 处理之前，先删除一遍
		delete(conn, port, accDate);
		// Runs after the delete, so rerunning the same day replaces that day's rows rather than
		// adding to them; query returns null, not an empty list, when no trades match.
		List<FuturesBook> books = queryFuturesTradeAndInitBooks(conn, port, accDate);
		// With no trades the method stops here, and the day's rows for this trade type stay
		// deleted.
		if (books == null || books.isEmpty()) {
			return;
		}
		// calcCost overwrites this value with actParams.getCbjzfssz for the book's portfolio,
		// variety and market before choosing the mode, so the per-book setting is what decides.
		String cbjzMode = actParams.actSummaryParams.get("AO_QH_PCCBJS");
		HashMap<String, String> actSummaryParams = actParams.actSummaryParams;
		HashMap<String, String> erExpressions = actParams.eRExpressions;
		// Passed through to calcDrsyPort unchanged; when it equals QH_GZYE_CODE the base-currency
		// figure is derived from original-currency value translated at the current rate.
		String qhParam = actSummaryParams.get(qh_gz_ParamName);
		// Step1.查询估值方法
		AdmValueMP admValueMp = new AdmValueMP();
		admValueMp.setDbConn(conn);
		// Valuation methods are loaded once for the portfolio and date and reused for every
		// security's price lookup below.
		HashMap<String, ValPlan> valueMethods = admValueMp.queryValueMethods(port, accDate);
		// Step2.按证券代码归类
		HashMap<String, List<FuturesBook>> hmBySec = booksClassifyBySec(books);
		for (Map.Entry<String, List<FuturesBook>> entry : hmBySec.entrySet()) {
			String secCode = entry.getKey();
			SecBase secBase = ActUtil.getSecBase(secCode);
			// Skipped books are still inserted at the end, carrying the zero cost, stock and
			// income columns the aggregation query set.
			if (secBase == null) {
				// 无证券信息则跳过
				continue;
			}
			// Index 0 is today's price (already replaced by the last price when today's is zero),
			// index 1 the last price.
			double[] mpAndLastMp = getMpAndLastMp(conn, secCode, accDate, valueMethods);
			// Multiplier applied to price times lots; a zero value makes calcDrsyOrig and
			// calcDrsyPort return 0 for every book of this security.
			double contractMultipler = Double.valueOf(secBase.getN_FV_ISSUE());// 每手乘数
			// A currency with no configured expression is treated as rate "1", so original and
			// base amounts come out equal.
			String erExpr = erExpressions.get(secBase.getC_DC_CODE()) != null ? erExpressions.get(secBase.getC_DC_CODE()) : "1";
			double er = ComputeUtil.calcErExpr(erExpr);
			List<FuturesBook> booksBySec = entry.getValue();
			for (FuturesBook eachBook : booksBySec) {
				// calcPcsy reads both prices from the book, so they must be set before it runs.
				eachBook.setMp(mpAndLastMp[0]);
				eachBook.setLastMp(mpAndLastMp[1]);
				// Today's rows for this trade type were deleted above and are not inserted yet, so
				// "D_TRADE <= accDate" in this lookup lands on the latest earlier day for the same
				// security, attribute and channel.
				FuturesBook lastBook = queryLastFuturesBook(conn, port, accDate, secCode, eachBook.getTradeAttribute(), eachBook.getTradeChannel());
				// No earlier row means the position starts from zero: no carried amount, cost or
				// value.
				double lastBookStockAmount = lastBook != null ? lastBook.getStockAmount() : 0.00;// 昨日数量
				double lastBookStockOrigCost = lastBook != null ? lastBook.getStockOrigCost() : 0.00;// 昨日原币库存成本
				double lastBookStockPortCost = lastBook != null ? lastBook.getStockPortCost() : 0.00;// 昨日本币库存成本
				double lastBookStockOrigValue = lastBook != null ? lastBook.getStockOrigValue() : 0.00;// 昨日原币库存估值
				double lastBookStockPortValue = lastBook != null ? lastBook.getStockPortValue() : 0.00;// 昨日本币库存估值
				// 成本结转:按照配置的成本结转方式进行物理平仓/交割配对
				calcCost(conn, eachBook, lastBookStockAmount, lastBookStockOrigCost, lastBookStockPortCost,
						eachBook.getOpenTradeAmount(), eachBook.getOpenTradeMoney(), er, actParams, cbjzMode);
				// 物理平仓/交割后库存成本,即日末库存成本
				calcStockCost(eachBook, lastBookStockAmount, lastBookStockOrigCost, lastBookStockPortCost);
				// 当日收益原币
				double drsyOrig = calcDrsyOrig(eachBook.getC_td_type(), eachBook.getTradeAttribute(), eachBook.getStockAmount(), eachBook.getMp(), contractMultipler,
						eachBook.getStockOrigCost(), lastBookStockOrigValue);
				// 当日收益本币
				double drsyPort = calcDrsyPort(eachBook.getC_td_type(), eachBook.getTradeAttribute(), qhParam, eachBook.getStockAmount(), eachBook.getMp(), contractMultipler,
						er, eachBook.getStockOrigCost(), eachBook.getStockPortCost(), lastBookStockPortValue, lastBook);
				// calcStockValue and calcPcsy read these two values back from the book, so they
				// must be stored before those calls.
				eachBook.setDrsyOrig(drsyOrig);
				eachBook.setDrsyPort(drsyPort);
				// 当日库存原币、本币估值
				calcStockValue(eachBook, lastBookStockOrigValue, lastBookStockPortValue);
				// 计算平仓收益
				calcPcsy(eachBook, lastBookStockAmount, contractMultipler, er, conn);
			}
		}
		// Step3.保存期货台账
		insert(conn, books);
	}

	/**
	 * 台账按证券进行归类
	 *
	 * @param books
	 * @return
	 */
	public HashMap<String, List<FuturesBook>> booksClassifyBySec(List<FuturesBook> books) {
		// Keeps each book in input order within its security's list; HashMap gives the groups no
		// fixed iteration order. A null list throws when the loop starts.
		HashMap<String, List<FuturesBook>> hmBySec = new HashMap<>();
		ArrayList<FuturesBook> detailBookList = null;
		for (FuturesBook eachBook : books) {
			String secCode = eachBook.getSecCode();
			if (hmBySec.containsKey(secCode)) {
				hmBySec.get(secCode).add(eachBook);
			} else {
				detailBookList = new ArrayList<>();
				detailBookList.add(eachBook);
				hmBySec.put(secCode, detailBookList);
			}
		}
		return hmBySec;
	}

	/**
	 * 台账按买卖进行归类
	 *
	 * @param books
	 * @return
	 */
	public HashMap<String, List<FuturesBook>> booksClassifyByTdAttr(List<FuturesBook> books) {
		// A null list yields null; otherwise the same grouping as booksClassifyBySec, keyed by
		// trade attribute, with a null attribute collected under a null key.
		if (books == null) {
			return null;
		}
		HashMap<String, List<FuturesBook>> hmByTdAttr = new HashMap<>();
		for (FuturesBook eachBook : books) {
			String tdAttr = eachBook.getTradeAttribute();
			if (hmByTdAttr.containsKey(tdAttr)) {
				hmByTdAttr.get(tdAttr).add(eachBook);
			} else {
				ArrayList<FuturesBook> detailBookList = new ArrayList<>();
				detailBookList.add(eachBook);
				hmByTdAttr.put(tdAttr, detailBookList);
			}
		}
		return hmByTdAttr;
	}

	/**
	 * 获取验价及上一日验价
	 *
	 * @param conn
	 * @param secCode
	 * @param accDate
	 * @param valueMethods
	 * @return
	 * @throws Exception
	 */
	private double[] getMpAndLastMp(Connection conn, String secCode, Date accDate, HashMap<String, ValPlan> valueMethods) throws Exception {
		// Result layout is {price, last price}. Example: today 0 and last 4000 gives {4000, 4000};
		// today 4100 and last 4000 gives {4100, 4000}; both missing gives {0, 0}.
		double[] mpAndLastMp = {0, 0};
		double mp = SecMpHandler.getInstance().getMpOnValueMethod(conn, secCode, accDate, null, null,
				valueMethods);
		// The last price is read on the date SecMpHandler reports as the previous price date, not
		// simply the previous calendar day.
		Date lastMpDate = SecMpHandler.getInstance().getLastMpDate(conn, secCode, accDate);
		double lastMp = SecMpHandler.getInstance().getMpOnValueMethod(conn, secCode, lastMpDate, null, null,
				valueMethods);
		mp = mp == 0 ? lastMp : mp;
		mpAndLastMp[0] = mp;
		mpAndLastMp[1] = lastMp;
		return mpAndLastMp;
	}

	/**
	 * 成本结转
	 * <p>
	 * 按照配置的成本结转方式进行配对
	 *
	 * @param book,期货台账当前对象,用于存放平仓信息
	 * @param lastStockAmount,昨日库存数量
	 * @param lastStockOrigCost,昨日原币库存成本
	 * @param lastStockPortCost,昨日本币库存成本
	 * @param todayOpenAmount,今日开仓数量
	 * @param todayOpenOrigCost,今日开仓原币成本
	 * @throws Exception
	 */
	private void calcCost(Connection conn, FuturesBook book, double lastStockAmount, double lastStockOrigCost, double lastStockPortCost,
						  double todayOpenAmount, double todayOpenOrigCost, double er, AdmPortActParams actParams, String cbjzMode) throws Exception {
		// All six costs start at zero and are written to the book at the end, so a leg with no
		// trades is stored as 0.
		double closeOrigCost = 0.0;
		double closePortCost = 0.0;
		double deliveryOrigCost = 0.0;
		double deliveryPortCost = 0.0;
		double openOrigCost = 0.0;
		double openPortCost = 0.0;
		double openTradeAmount = book.getOpenTradeAmount();
		double closeTradeAmount = book.getCloseTradeAmount();
		double deliveryTradeAmount = book.getDeliveryTradeAmount();
		String paramValue = actParams.actSummaryParams.get(pointParamName);
		// Integer.valueOf throws NumberFormatException if the parameter holds a non-integer such
		// as "2.0"; empty or missing means 0.
		int point = Integer.valueOf(StringUtil.IsNullOrEmptyT(paramValue) ? "0" : paramValue);// 成本计算保留小数位数
		// Open cost is set only when lots were opened; the original-currency cost is the day's
		// open money as aggregated.
		if (openTradeAmount != 0) {// 开仓原币成本
			openOrigCost = book.getOpenTradeMoney();// 开仓原币成本
			String value = actParams.actSummaryParams.get("AO_QH_KCMXSF");
			// With "1", each open trade is translated and rounded separately by calOpenCostMX;
			// otherwise the total is translated once. Two opens of 0.004 at rate 1 give 0.00 +
			// 0.00 = 0.00 per trade, but 0.01 on the 0.008 total.
			if ("1".equals(value)) {
				openPortCost = calOpenCostMX(conn, book, er);
			} else {
				openPortCost = YssD.round(YssD.mul(openOrigCost, er), 2);// 开仓本币成本
			}
		}
		// Held separately so the close and delivery formulas below add today's base-currency open
		// cost to yesterday's cost pool.
		double todayOpenPortCost = openPortCost;

		// 按照方式进行物理平仓/交割配对
		SecBaseCache secbase = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		String mkt = secbase.getCacheByKey(book.getSecCode()).getC_MKT_CODE();
		// The mode comes from the portfolio, security variety and market, taken from the cached
		// security record.
		cbjzMode = actParams.getCbjzfssz(book.getPort(), book.getSecVarCode(), mkt);
		// This mode prices close and delivery through FifoService; the other branch prices them
		// from the average or per-trade cost pools.
		if (cbjzMode.equals("QH_XJXCJS")) {
			// 生成SecTradeEntity表示的平仓/交割数据
			SecTradeEntity entityPc = buildFifoEntity(book, "PC");
			SecTradeEntity entityJg = buildFifoEntity(book, "JG");
			// fifoResult starts as an empty result, but it is read only when delivery lots exist,
			// after calcFifoCost has replaced it.
			ArithResult fifoResult = new ArithResult();
			ArithResult fifoPcResult = null;
			// 执行平仓/交割
			FifoService fifoService = new FifoService(book.getPort(), book.getTradeDate(), conn, actParams);
			// Close is priced before delivery, on the same FifoService instance.
			if (closeTradeAmount != 0) {
				fifoPcResult = fifoService.calcFifoCost(entityPc, "QHJY");
			}
			if (deliveryTradeAmount != 0) {
				fifoResult = fifoService.calcFifoCost(entityJg, "QHJY");
			}
			// Close reads its own result, and delivery reads fifoResult.
			if (closeTradeAmount != 0 && fifoPcResult != null) {
				closeOrigCost = fifoPcResult.getOrigMoney();
				closePortCost = fifoPcResult.getPortMoney();
			}
			if (deliveryTradeAmount != 0 && fifoResult != null) {
				deliveryOrigCost = fifoResult.getOrigMoney();
				deliveryPortCost = fifoResult.getPortMoney();
			}

		} else {
			// Close cost is chosen by precedence: amount-ratio mode first, then per-trade mode
			// when AO_QH_PCCYMXSF is "1", else the plain average.
			if (closeTradeAmount != 0) {
				if ("CBJZ_JSFF_SLBL".equals(actParams.actSummaryParams.get("AO_QH_CBJZ_001"))) {// 如果成本结转选择今日成交数量占比
					String qhblwsParaValue = actParams.actSummaryParams.get("AO_QH_CBJZ_002");
					// Parsed through Double, so "4" and "4.0" both give 4; empty or missing gives
					// 0.
					int qhblws = Double.valueOf(StringUtil.IsNullOrEmptyT(qhblwsParaValue) ? "0" : qhblwsParaValue).intValue();
					// The ratio used here includes today's delivery lots read from the trade
					// table, not only the close lots.
					closeOrigCost = calcCloseCostBySLBL(conn, book, closeTradeAmount, lastStockAmount, lastStockOrigCost, todayOpenAmount,
							todayOpenOrigCost, qhblws);// 计算平仓原币成本
					closePortCost = calcCloseCostBySLBL(conn, book, closeTradeAmount, lastStockAmount, lastStockPortCost, todayOpenAmount,
							todayOpenPortCost, qhblws);// 计算平仓本币成本
				} else if ("1".equals(actParams.actSummaryParams.get("AO_QH_PCCYMXSF"))) {// 按平仓明细逐笔进行成本结转
					// Charges each close trade in turn against a shrinking pool; see
					// calcCloseCostMX.
					closeOrigCost = calcCloseCostMX(conn, book, lastStockAmount, lastStockOrigCost, todayOpenAmount, todayOpenOrigCost);// 计算平仓原币成本
					closePortCost = calcCloseCostMX(conn, book, lastStockAmount, lastStockPortCost, todayOpenAmount, todayOpenPortCost);// 计算平仓本币成本
				} else {
					// 原币平仓成本
					closeOrigCost = calcCloseCost(closeTradeAmount, lastStockAmount, lastStockOrigCost, todayOpenAmount, todayOpenOrigCost, point);
					// 本币平仓成本
					closePortCost = calcCloseCost(closeTradeAmount, lastStockAmount, lastStockPortCost, todayOpenAmount, todayOpenPortCost, point);
				}
			}
			// When both legs occur, delivery is priced against the pool left after the close.
			// Example: 10 lots costing 1000 with no opens; closing 4 costs 400, leaving 6 lots and
			// 600, so delivering 3 costs 300.
			if (deliveryTradeAmount != 0 && closeTradeAmount != 0) {
				lastStockOrigCost -= closeOrigCost;
				lastStockPortCost -= closePortCost;
				lastStockAmount -= closeTradeAmount;
			}
			// Delivery always uses the average-cost formula in this branch, whatever the close
			// mode.
			if (deliveryTradeAmount != 0) {
				// 原币交割成本
				deliveryOrigCost = calcCloseCost(deliveryTradeAmount, lastStockAmount, lastStockOrigCost, todayOpenAmount, todayOpenOrigCost, point);
				// 本币交割成本
				deliveryPortCost = calcCloseCost(deliveryTradeAmount, lastStockAmount, lastStockPortCost, todayOpenAmount, todayOpenPortCost, point);
			}
		}
		// 设置期货台账成本
		book.setOpenOrigCost(openOrigCost);
		// calcStockCost reads these six costs back from the book to build the end-of-day cost.
		book.setOpenPortCost(openPortCost);
		book.setCloseOrigCost(closeOrigCost);
		book.setClosePortCost(closePortCost);
		book.setDeliveryOrigCost(deliveryOrigCost);
		book.setDeliveryPortCost(deliveryPortCost);
	}

	/**
	 * Maps a book onto a SecTradeEntity for FifoService: "PC" takes the close amount and money,
	 * any other type takes the delivery amount and money, and the trade channel goes into the
	 * invest-class field.
	 */
	private SecTradeEntity buildFifoEntity(FuturesBook book, String tradeType) {
		SecTradeEntity entityPojo = new SecTradeEntity();
		entityPojo.setPortCode(book.getPort());
		entityPojo.setAccDate(book.getTradeDate());
		entityPojo.setSecCode(book.getSecCode());
		entityPojo.setTradeAttribute(book.getTradeAttribute());
		entityPojo.setInvestClass(book.getTradeChannel());
		entityPojo.setJysl(tradeType.equals("PC") ? book.getCloseTradeAmount() : book.getDeliveryTradeAmount());
		entityPojo.setJyje(tradeType.equals("PC") ? book.getCloseTradeMoney() : book.getDeliveryTradeMoney());
		return entityPojo;
	}

	/**
	 * 逐笔结转
	 *
	 * @param conn
	 * @param book
	 * @param lastStockAmount
	 * @param lastStockCost
	 * @param todayOpenAmount
	 * @param toadyOpenCost
	 * @return
	 */
	private double calcCloseCostMX(Connection conn, FuturesBook book, double lastStockAmount, double lastStockCost, double todayOpenAmount, double toadyOpenCost) {
		// Walks the day's close trades in C_IDEN order, charging each one the current average of
		// the remaining pool times its lots, rounded to 2 places, then shrinking the pool.
		// Example: 3 lots costing 100.00 with closes of 1 and 2 lots: the first costs 33.33,
		// leaving 66.67 over 2 lots, and the second costs 66.67, so the total is 100.00 and the
		// last trade absorbs the rounding.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		int N_TD_AMOUNT = 0;
		// Amounts are held as int, so pool and trade lots are truncated to whole numbers.
		int lastStockAmount_REMAIND = 0;
		double N_TD_MONEY = 0.0;
		double lastStockCost_REMAIND = 0.0;
		double closeCost = 0;
		try {
			lastStockCost_REMAIND = YssD.add(lastStockCost, toadyOpenCost);
			lastStockAmount_REMAIND = (int) YssD.add(lastStockAmount, todayOpenAmount);
			sqlBuffer.append(" select N_TD_AMOUNT  from T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" where D_TRADE = ? ");
			// Filters on the literal type 'QHJY' and deal code 'QHJY_PC', not on the c_td_type and
			// PC_CODE fields.
			sqlBuffer.append(" AND C_TD_TYPE = 'QHJY' and C_DT_CODE = 'QHJY_PC' and C_PORT_CODE = ?");
			sqlBuffer.append("AND C_DTA_CODE = ?  and c_sec_code=? and N_CHECK_STATE = 1 and C_TD_CHAN_CODE=? ORDER BY C_IDEN ");
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setDate(1, YssFun.toSqlDate(book.getTradeDate()));
			pst.setString(2, book.getPort());
			pst.setString(3, book.getTradeAttribute());
			pst.setString(4, book.getSecCode());
			pst.setString(5, book.getTradeChannel());
			rs = pst.executeQuery();
			while (rs.next()) {
				N_TD_AMOUNT = (int) rs.getDouble("N_TD_AMOUNT");
				N_TD_MONEY = YssD.round(YssD.mul(YssD.div(lastStockCost_REMAIND, lastStockAmount_REMAIND), N_TD_AMOUNT), 2);
				// 暂存库存余额
				lastStockCost_REMAIND = YssD.sub(lastStockCost_REMAIND, N_TD_MONEY);
				// 暂存库存余额
				lastStockAmount_REMAIND -= N_TD_AMOUNT;
				// 逐笔成本累加
				closeCost = YssD.add(closeCost, N_TD_MONEY);
			}
		} catch (Exception e) {
			// Any failure is logged and not rethrown; the method returns the cost summed from the
			// trades read before the failure.
			logger.log("获取台账明细时失败!", e);
		} finally {
			try {
				DBUtils.cleanUp(rs, pst);
			} catch (Exception e) {
				logger.log("获取台账明细时失败!", e);
			}
		}
		return closeCost;
	}

	/**
	 * 计算平仓成本(按昨日成本方式平仓)
	 * <p>
	 * 返回0表示平仓无成本
	 *
	 * @param closeTradeAmount,当日平仓数量
	 * @param lastStockAmount,昨日数量
	 * @param lastStockCost,昨日成本
	 * @param todayOpenAmount,当日开仓数量
	 * @param toadyOpenCost,当日开仓成本
	 * @return
	 */
	private double calcCloseCost(double closeTradeAmount, double lastStockAmount, double lastStockCost,
								 double todayOpenAmount, double toadyOpenCost, int point) {
		// The pool is yesterday's stock plus today's opens; the result is close lots times pool
		// cost over pool lots, rounded to 2 places.
		double stockAmount = YssD.add(lastStockAmount, todayOpenAmount);
		// An empty pool returns 0, which also avoids dividing by zero.
		if (stockAmount == 0) {
			return 0.0;
		}
		double closeCost = 0;
		double stockCost = YssD.add(lastStockCost, toadyOpenCost);
		BigDecimal dcloseTradeAmount = BigDecimal.valueOf(closeTradeAmount);
		BigDecimal dstockCost = BigDecimal.valueOf(stockCost);
		BigDecimal dstockAmount = BigDecimal.valueOf(stockAmount);
		// With point 0, the per-lot average keeps 30 digits before multiplying. Example: a pool of
		// 3 lots costing 1000 and a close of 1 lot gives 333.33, while point 1 rounds the average
		// to 333.3 first and gives 333.30.
		if (point == 0) {
			closeCost = YssD.round(YssD.mulDD(dcloseTradeAmount, YssD.divD(dstockCost, dstockAmount, 30)), 2);
		} else {
			closeCost = YssD.round(YssD.mulD(dcloseTradeAmount, YssD.roundD(YssD.divD(dstockCost, dstockAmount), point)).doubleValue(), 2);
		}
		return closeCost;
	}

	/**
	 * 计算平仓成本(按数量比例)
	 * <p>
	 * 返回0表示平仓无成本
	 *
	 * @param closeTradeAmount,当日平仓数量
	 * @param lastStockAmount,昨日数量
	 * @param lastStockCost,昨日成本
	 * @param todayOpenAmount,当日开仓数量
	 * @param toadyOpenCost,当日开仓成本
	 * @return
	 */
	private double calcCloseCostBySLBL(Connection conn, FuturesBook book, double closeTradeAmount, double lastStockAmount, double lastStockCost,
									   double todayOpenAmount, double toadyOpenCost, int point) {
		// An empty pool returns 0 before the delivery query runs.
		if (YssD.add(lastStockAmount, todayOpenAmount) == 0) {
			return 0.0;
		}
		double closeCost = 0;
		double todayJGAmount = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Sums today's delivery lots (literal deal code 'QHJY_JG') so the ratio below covers close
		// plus delivery.
		sqlBuffer.append(" select N_TD_AMOUNT  from T_D_AC_TRADE_IVT ");
		sqlBuffer.append(" where D_TRADE = ? ");
		sqlBuffer.append(" AND C_TD_TYPE = 'QHJY' and C_DT_CODE = 'QHJY_JG' and C_PORT_CODE = ?");
		sqlBuffer.append("AND C_DTA_CODE = ?  and c_sec_code=? and N_CHECK_STATE = 1 and C_TD_CHAN_CODE=? ORDER BY C_IDEN ");
		try {
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setDate(1, YssFun.toSqlDate(book.getTradeDate()));
			pst.setString(2, book.getPort());
			pst.setString(3, book.getTradeAttribute());
			pst.setString(4, book.getSecCode());
			pst.setString(5, book.getTradeChannel());
			rs = pst.executeQuery();
			while (rs.next()) {
				todayJGAmount = YssD.add(todayJGAmount, rs.getDouble("N_TD_AMOUNT"));
			}
		} catch (Exception e) {
			logger.log("获取台账明细时失败!", e);
		} finally {
			try {
				DBUtils.cleanUp(rs, pst);
			} catch (Exception e) {
				logger.log("获取台账明细时失败!", e);
			}
		}
		// Cost is pool cost times (close + delivery lots) / pool lots. Example: a pool of 10 lots
		// costing 1000 with 3 closed and 2 delivered gives 1000 x 0.5 = 500.00; for a ratio of
		// 1/3, point 2 gives 0.33 x 1000 = 330.00.
		BigDecimal cost = BigDecimal.valueOf(YssD.add(lastStockCost, toadyOpenCost));
		BigDecimal tradeAndJg = BigDecimal.valueOf(YssD.add(closeTradeAmount, todayJGAmount));
		BigDecimal amount = BigDecimal.valueOf(YssD.add(lastStockAmount, todayOpenAmount));
		if (point == 0) {
			closeCost = YssD.round(YssD.mulD(cost, YssD.divD(tradeAndJg, amount)).doubleValue(), 2);
		} else {
			closeCost = YssD.round(YssD.mulD(cost, YssD.roundD(YssD.divD(tradeAndJg, amount), point)).doubleValue(), 2);
		}
		return closeCost;
	}

	/**
	 * 计算物理平仓/交割后的库存成本
	 * <p>
	 * 更新传入的book参数
	 *
	 * @param book,期货台账当前对象,用于存放平仓信息
	 * @param lastBookStockAmount,昨日库存数量
	 * @param lastBookStockOrigCost,昨日原币库存成本
	 * @param lastBookStockPortCost,昨日本币库存成本
	 */
	public void calcStockCost(FuturesBook book, double lastBookStockAmount, double lastBookStockOrigCost,
							  double lastBookStockPortCost) {
		// End-of-day stock is yesterday's stock plus opens minus closes and deliveries, computed
		// the same way for lots, original cost and base cost. Example: 10 lots + 2 - 3 = 9 lots;
		// cost 1000 + 260 - 315 = 945. createTodayGzzzBooks calls this on a new book with no trade
		// or cost fields set, carrying yesterday's stock forward.
		double todayStockAmount = calcTodayStock(lastBookStockAmount, book.getOpenTradeAmount(),
				book.getCloseTradeAmount(), book.getDeliveryTradeAmount());// 今日库存数量

		double todayStockOrigCost = calcTodayStock(lastBookStockOrigCost, book.getOpenOrigCost(), book.getCloseOrigCost(),
				book.getDeliveryOrigCost());// 今日库存原币成本

		double todayStockPortCost = calcTodayStock(lastBookStockPortCost, book.getOpenPortCost(), book.getClosePortCost(),
				book.getDeliveryPortCost());// 今日库存本币成本

		// 设置库存数据
		book.setStockAmount(todayStockAmount);
		book.setStockOrigCost(todayStockOrigCost);
		book.setStockPortCost(todayStockPortCost);
	}

	/**
	 * @param todayOpen 当日开仓数量/成本
	 * @param todayClose 当日平仓数量/成本
	 * @param todayDelivery 当日交割数量/成本
	 * @param lastBookStock 昨日库存数量/成本
	 * @return 日末库存数量/成本
	 */
	private double calcTodayStock(double lastBookStock, double todayOpen, double todayClose, double todayDelivery) {
		// Computes (last + open) - (close + delivery) through YssD.
		return YssD.sub(YssD.add(lastBookStock, todayOpen), YssD.add(todayClose, todayDelivery));
	}

	/**
	 * 计算当日库存原币/本币估值
	 * <p>
	 * 更新传入的book参数
	 *
	 * @param book,期货台账当前对象,用于存放平仓信息
	 * @param lastBookStockOrigValue,昨日原币库存估值
	 * @param lastBookStockPortValue,昨日本币库存估值
	 */
	public void calcStockValue(FuturesBook book, double lastBookStockOrigValue, double lastBookStockPortValue) {
		// Stock value accumulates the daily changes: yesterday's value plus today's change.
		// Example: 200 + 50 = 250, or 200 + 0 when the change is zero.
		double todayStockOrigValue = YssD.add(lastBookStockOrigValue, book.getDrsyOrig());// 今日库存原币估值
		double todayStockPortValue = YssD.add(lastBookStockPortValue, book.getDrsyPort());// 今日库存本币估值
		// 设置库存估值
		book.setStockOrigValue(todayStockOrigValue);
		book.setStockPortValue(todayStockPortValue);
	}

	/**
	 * 计算当日收益原币
	 *
	 * @param mp,验价
	 * @param contractMultipler,每手乘数
	 * @return
	 */
	public double calcDrsyOrig(String tdType, String tdAttr, double todayStockAmount, double mp, double contractMultipler,
							   double todayStockOrigCost, double lastStockOrigValue) {
		// Returns lots x price x multiplier - (stock cost + yesterday's value). For the three sell
		// attributes, lots and cost are negated first. Example: 2 lots at 105 with multiplier 10
		// and cost 2000, yesterday's value 50: a buy gives 2100 - 2050 = 50, and a sell gives
		// -2100 - (-2000 + 50) = -150.
		double drsy = 0.0;
		// Without a price or multiplier, the change is 0 and the stock value stays at yesterday's
		// figure.
		if (mp == 0 || contractMultipler == 0) {
			return 0;
		} else {
			if (tdAttr.equals(TradeMarksConsts.TL_SELL) || tdAttr.equals(TradeMarksConsts.TB_SELL) || tdAttr.equals(TradeMarksConsts.TJ_SELL)) {// 卖出
				todayStockAmount = -todayStockAmount;
				todayStockOrigCost = -todayStockOrigCost;
			}
			// Type "XHJY" values each unit at price alone, so the multiplier is forced to 1.
			if (tdType.equals("XHJY")) {
				contractMultipler = 1;
			}
			drsy = YssD.sub(YssD.mul(todayStockAmount, mp, contractMultipler), YssD.add(todayStockOrigCost, lastStockOrigValue));

			return drsy;
		}
	}

	/**
	 * 计算当日收益本币
	 *
	 * @param mp,验价
	 * @param contractMultipler,每手乘数
	 * @param er,汇率
	 * @return
	 */
	public double calcDrsyPort(String tdType, String tdAttr, String drsyPortAlgo, double todayStockAmount, double mp,
							   double contractMultipler, double er, double todayStockOrigCost, double todayStockPortCost, double lastStockPortValue,
							   FuturesBook lastBook) {
		// A zero multiplier returns 0 before any other branch, even when a previous book exists.
		double drsy = 0.0;
		if (contractMultipler == 0) {
			return 0.0;
		}
		// Sells negate lots and both costs, mirroring calcDrsyOrig, so the base-currency change
		// has the same sign convention.
		if (tdAttr.equals(TradeMarksConsts.TL_SELL) || tdAttr.equals(TradeMarksConsts.TB_SELL) || tdAttr.equals(TradeMarksConsts.TJ_SELL)) {// 卖出为负数
			todayStockAmount = -todayStockAmount;
			todayStockOrigCost = -todayStockOrigCost;
			todayStockPortCost = -todayStockPortCost;
		}
		// Without a price, the change is yesterday's original-currency value re-translated at
		// today's rate minus yesterday's base value, and 0 when there is no previous book.
		// Example: an original value of 100 at rate 7.2 with a base value of 710 gives 720 - 710 =
		// 10.
		if (mp == 0) {
			if (lastBook != null) {
				drsy = YssD.sub(YssD.round(YssD.mul(lastBook.getStockOrigValue(), er), 2), lastStockPortValue);
				drsy = YssD.round(drsy, 2);
			}
			return drsy;
		} else {
			if (tdType.equals("XHJY")) {
				contractMultipler = 1;
			}
			// Value-first formula: (lots x price x multiplier - original cost) x rate, rounded,
			// minus yesterday's base value. Example: 2 x 105 x 10 = 2100, minus cost 2000, times 7
			// is 700; minus 300 gives 400. The other formula uses base cost instead: 2100 x 7 =
			// 14700, minus (14100 + 300) = 300.
			if (drsyPortAlgo != null && drsyPortAlgo.equals(QH_GZYE_CODE)) {
				double todayStockGzzzOrigMoney = YssD.sub(YssD.mul(todayStockAmount, mp, contractMultipler), todayStockOrigCost);// 今日库存按估值确认的原币金额
				drsy = YssD.sub(YssD.round(YssD.mul(todayStockGzzzOrigMoney, er), 2), lastStockPortValue);// 今日库存按估值确认的原币金额*汇率-昨日库存本币估值
			} else {
				drsy = YssD.sub(YssD.mul(todayStockAmount, mp, contractMultipler, er), YssD.add(todayStockPortCost, lastStockPortValue));// 验价*每手乘数*库存数量*汇率-(库存本币成本+昨日库存本币估值)
			}
			// Both price branches round the result to 2 places.
			drsy = YssD.round(drsy, 2);
		}
		return drsy;
	}

	/**
	 * 计算当日平仓收益
	 *
	 * @param book,期货台账当前对象
	 * @param lastStockAmount,昨日库存数量
	 * @param contractMultipler,每手乘数
	 * @param er,汇率
	 * @param conn
	 */
	private void calcPcsy(FuturesBook book, double lastStockAmount, double contractMultipler, double er, Connection conn) {
		// Books with neither close nor delivery lots keep the close income the aggregation query
		// set to 0.
		if (book.getCloseTradeAmount() == 0 && book.getDeliveryTradeAmount() == 0) {
			// 无平仓和交割则不计算平仓收益
			return;
		}
		if (book.getC_td_type().equals("XHJY")) {
			contractMultipler = 1;
		}
		double pcsyOrig = 0.0;
		double pcsyPort = 0.0;
		/** 计算方式:
		 *  平仓金额-本期平仓合约份数*本期最晚期末估值
		 *  +本期最晚期末估值*本期开仓合约份数-期货台账.[本期开仓原币成本]
		 *  +期货台账.[本期交割原币金额]-本期交割合约份数*本期最晚期末估值
		 *  +（本期最晚期末估值-上期最晚期末估值）*上期库存份数*特征系数
		 */
		double onePart = YssD.round(YssD.sub(book.getCloseTradeMoney(), YssD.mul((0 == book.getMp()) ? book.getLastMp() : book.getMp(), book.getCloseTradeAmount(), contractMultipler)), 2);
		double secondPart = YssD.round(YssD.sub(YssD.mul((0 == book.getMp()) ? book.getLastMp() : book.getMp(), book.getOpenTradeAmount(), contractMultipler), book.getOpenTradeMoney()), 2);
		double thirdPart = YssD.round(YssD.sub(book.getDeliveryTradeMoney(), YssD.mul((0 == book.getMp()) ? book.getLastMp() : book.getMp(), book.getDeliveryTradeAmount(), contractMultipler)), 2);
		double fourthPart = YssD.round(YssD.mul(YssD.sub((0 == book.getMp()) ? book.getLastMp() : book.getMp(), book.getLastMp()), lastStockAmount, contractMultipler), 2);
		String tdAttr = book.getTradeAttribute();
		double sum = 0.0;
		// In the example, the sum is -30 + 100 + 0 + 150 = 220 before any sign change.
		sum = YssD.add(YssD.add(onePart, secondPart, thirdPart), fourthPart);
		// Sells flip the whole sum after it is added up, not each part separately.
		if (tdAttr.equals(TradeMarksConsts.TL_SELL) || tdAttr.equals(TradeMarksConsts.TB_SELL) || tdAttr.equals(TradeMarksConsts.TJ_SELL)) {// 卖出为负数
			sum = -sum;
		}
		// The day's valuation change is subtracted, so close income is what remains of the total
		// after drsyOrig; the base figure is that result times the rate, rounded to 2 places.
		pcsyOrig = YssD.sub(sum, book.getDrsyOrig());
		pcsyPort = YssD.round(YssD.mul(pcsyOrig, er), 2);
		book.setPcsyOrig(pcsyOrig);
		book.setPcsyPort(pcsyPort);
	}

	/**
	 * 查询期货交易并构造期货台账对象列表
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public List<FuturesBook> queryFuturesTradeAndInitBooks(Connection conn, String port, Date accDate) throws SQLException {

		// 台账来自三处:期货开仓,期货平仓,期货交割,生成期货台账对象列表
		StringBuffer sqlBuffer = new StringBuffer();
		// The outer query adds constant zero columns, C_IDEN '0', and the bound portfolio and
		// date, so toBean finds every column it reads; the computed columns are filled in later by
		// handleFuturesBook.
		sqlBuffer.append(" SELECT A.*, S.C_SEC_VAR_CODE,'0' C_IDEN, ? C_PORT_CODE, ? D_TRADE, ");
		sqlBuffer.append(" 0 N_OPEN_ORIG_COST, 0 N_OPEN_PORT_COST, "
				+ " 0 N_CLOSE_ORIG_COST , 0 N_CLOSE_PORT_COST, 0 N_CLOSE_ORIG_VALUE, 0 N_CLOSE_PORT_VALUE, "
				+ " 0 N_DELIVERY_ORIG_COST, 0 N_DELIVERY_PORT_COST, 0 N_DELIVERY_ORIG_VALUE,0 N_DELIVERY_PORT_VALUE,");
		sqlBuffer.append(" 0 N_STOCK_AMOUNT, 0 N_STOCK_ORIG_COST, 0 N_STOCK_PORT_COST, 0 N_STOCK_ORIG_VALUE, "
				+ "0 N_STOCK_PORT_VALUE, 0 N_ORIG_PCSY, 0 N_PORT_PCSY, 0 N_ORIG_DRSY, 0 N_PORT_DRSY, 0 N_MP, 0 N_LAST_MP");

		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_TD_TYPE,A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE,");
		// DECODE yields null for rows with other deal codes, and SUM skips nulls; a group with no
		// rows of a code sums to null, which getDouble reads as 0.
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + KC_CODE + "',A.N_TD_AMOUNT)) N_OPEN_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + KC_CODE + "',A.N_TD_MONEY)) N_OPEN_TD_MONEY, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + KC_CODE + "',A.N_FEE_MONEY)) N_OPEN_TD_FEE, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + PC_CODE + "',A.N_TD_AMOUNT)) N_CLOSE_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + PC_CODE + "',A.N_TD_MONEY)) N_CLOSE_TD_MONEY, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + PC_CODE + "',A.N_FEE_MONEY)) N_CLOSE_TD_FEE, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + JG_CODE + "',A.N_TD_AMOUNT)) N_DELIVERY_TD_AMOUNT, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + JG_CODE + "',A.N_TD_MONEY)) N_DELIVERY_TD_MONEY, ");
		sqlBuffer.append(" SUM(DECODE (C_DT_CODE,'" + JG_CODE + "',A.N_FEE_MONEY)) N_DELIVERY_TD_FEE ");
		sqlBuffer.append(" FROM (");
		// Trades come from both T_D_AC_TRADE_IVT and t_d_ac_trade_ex, each with its fees totalled
		// per related trade id; only checked rows of the portfolio, date and trade type are used.
		sqlBuffer.append(" SELECT A.C_TD_TYPE,A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DT_CODE, A.N_TD_AMOUNT, A.N_TD_MONEY, NVL(B.N_FEE_MONEY,0) AS N_FEE_MONEY");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE ) B ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA");
		// Securities whose variety code is 'XH_SP' or 'XH_JQ' are left out of both sources.
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND B.C_SEC_VAR_CODE NOT IN ('XH_SP', 'XH_JQ') ");
		sqlBuffer.append(" UNION ALL ");
		sqlBuffer.append(" SELECT A.C_TD_TYPE,A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE, A.C_DT_CODE, A.N_TD_AMOUNT, A.N_TD_MONEY, NVL(B.N_FEE_MONEY,0) AS N_FEE_MONEY");
		sqlBuffer.append(" FROM t_d_ac_trade_ex A ");
		sqlBuffer.append(" LEFT JOIN (select C_SEC_CODE, C_SEC_VAR_CODE from T_P_SV_SEC_BASE ) B ON A.C_SEC_CODE = B.C_SEC_CODE ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM t_d_ac_trade_ex_fee GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 AND B.C_SEC_VAR_CODE NOT IN ('XH_SP', 'XH_JQ') ");
		sqlBuffer.append(" ) A");
		// One book per trade type, security, trade attribute and channel; the security's variety
		// code is joined on afterwards.
		sqlBuffer.append(" GROUP BY A.C_TD_TYPE ,A.C_SEC_CODE, A.C_DTA_CODE, A.C_TD_CHAN_CODE ) A");
		sqlBuffer.append(" left join t_p_sv_sec_base s on a.c_sec_code = s.c_sec_code");

		// Bind order follows the placeholders: the outer port and date, then port, date and type
		// for each union branch.
		Object[] params = {port, accDate, port, accDate, c_td_type, port, accDate, c_td_type};

		return query(conn, sqlBuffer.toString(), params);
	}

	/**
	 * 插入期货台账到数据库
	 *
	 * @param conn
	 * @param futuresBooks
	 * @throws SQLException
	 */
	public int insert(Connection conn, List<FuturesBook> futuresBooks) throws SQLException {

		// Returns 0 without writing anything when there is no connection or no book.
		int insertCount = 0;
		List<FuturesBook> sumList = null;

		if (conn == null || futuresBooks == null || futuresBooks.isEmpty()) {
			return 0;
		}
		// Builds one summary row per portfolio, security, date and attribute, with channel "*" and
		// C_IDEN_SUB "[root]". Each entry copies book i and adds every later match, so the first
		// occurrence of a key holds the full total. Example: channels with 2 and 3 open lots give
		// entries of 5 and 3, and the dedupe below keeps 5.
		sumList = new ArrayList<FuturesBook>();
		FuturesBook temp = null;
		for (int i = 0; i < futuresBooks.size(); i++) {
			FuturesBook first = futuresBooks.get(i);
			temp = new FuturesBook();

			temp.setId(first.getId());

			temp.setC_td_type(first.getC_td_type());
			temp.setPort(first.getPort());
			temp.setTradeDate(first.getTradeDate());
			temp.setSecCode(first.getSecCode());
			temp.setTradeAttribute(first.getTradeAttribute());
			temp.setTradeChannel("*");
			temp.setOpenTradeAmount(first.getOpenTradeAmount());
			temp.setOpenTradeMoney(first.getOpenTradeMoney());
			temp.setOpenTradeFee(first.getOpenTradeFee());
			temp.setCloseTradeAmount(first.getCloseTradeAmount());
			temp.setCloseTradeMoney(first.getCloseTradeMoney());
			temp.setCloseTradeFee(first.getCloseTradeFee());
			temp.setDeliveryTradeAmount(first.getDeliveryTradeAmount());
			temp.setDeliveryTradeMoney(first.getDeliveryTradeMoney());
			temp.setDeliveryTradeFee(first.getDeliveryTradeFee());
			temp.setOpenOrigCost(first.getOpenOrigCost());
			temp.setOpenPortCost(first.getOpenPortCost());
			temp.setCloseOrigCost(first.getCloseOrigCost());
			temp.setClosePortCost(first.getClosePortCost());
			temp.setDeliveryOrigCost(first.getDeliveryOrigCost());
			temp.setDeliveryPortCost(first.getDeliveryPortCost());
			temp.setStockAmount(first.getStockAmount());
			temp.setStockOrigCost(first.getStockOrigCost());
			temp.setStockPortCost(first.getStockPortCost());
			temp.setStockOrigValue(first.getStockOrigValue());
			temp.setStockPortValue(first.getStockPortValue());
			temp.setPcsyOrig(first.getPcsyOrig());
			temp.setPcsyPort(first.getPcsyPort());
			temp.setDrsyOrig(first.getDrsyOrig());
			temp.setDrsyPort(first.getDrsyPort());
			temp.setMp(first.getMp());
			temp.setLastMp(first.getLastMp());
			// Prices are copied from the first book only; the loop below adds the money and lot
			// columns but not the prices.
			temp.setC_IDEN_SUB("[root]");

			// Only books after i are added, which is why later occurrences of a key hold partial
			// totals.
			for (int j = futuresBooks.size() - 1; j > i; j--) {

				FuturesBook second = futuresBooks.get(j);
				if (first.getPort().equals(second.getPort())
						&& first.getSecCode().equals(second.getSecCode())
						&& first.getTradeDate().equals(second.getTradeDate())
						&& first.getTradeAttribute().equals(second.getTradeAttribute())) {

					temp.setOpenTradeAmount(temp.getOpenTradeAmount() + second.getOpenTradeAmount());
					temp.setOpenTradeMoney(temp.getOpenTradeMoney() + second.getOpenTradeMoney());
					temp.setOpenTradeFee(temp.getOpenTradeFee() + second.getOpenTradeFee());
					temp.setCloseTradeAmount(temp.getCloseTradeAmount() + second.getCloseTradeAmount());
					temp.setCloseTradeMoney(temp.getCloseTradeMoney() + second.getCloseTradeMoney());
					temp.setCloseTradeFee(temp.getCloseTradeFee() + second.getCloseTradeFee());
					temp.setDeliveryTradeAmount(temp.getDeliveryTradeAmount() + second.getDeliveryTradeAmount());
					temp.setDeliveryTradeMoney(temp.getDeliveryTradeMoney() + second.getDeliveryTradeMoney());
					temp.setDeliveryTradeFee(temp.getDeliveryTradeFee() + second.getDeliveryTradeFee());
					temp.setOpenOrigCost(temp.getOpenOrigCost() + second.getOpenOrigCost());
					temp.setOpenPortCost(temp.getOpenPortCost() + second.getOpenPortCost());
					temp.setCloseOrigCost(temp.getCloseOrigCost() + second.getCloseOrigCost());
					temp.setClosePortCost(temp.getClosePortCost() + second.getClosePortCost());
					temp.setDeliveryOrigCost(temp.getDeliveryOrigCost() + second.getDeliveryOrigCost());
					temp.setDeliveryPortCost(temp.getDeliveryPortCost() + second.getDeliveryPortCost());
					temp.setStockAmount(temp.getStockAmount() + second.getStockAmount());
					temp.setStockOrigCost(temp.getStockOrigCost() + second.getStockOrigCost());
					temp.setStockPortCost(temp.getStockPortCost() + second.getStockPortCost());
					temp.setStockOrigValue(temp.getStockOrigValue() + second.getStockOrigValue());
					temp.setStockPortValue(temp.getStockPortValue() + second.getStockPortValue());
					temp.setPcsyOrig(temp.getPcsyOrig() + second.getPcsyOrig());
					temp.setPcsyPort(temp.getPcsyPort() + second.getPcsyPort());
					temp.setDrsyOrig(temp.getDrsyOrig() + second.getDrsyOrig());
					temp.setDrsyPort(temp.getDrsyPort() + second.getDrsyPort());
				}
			}
			sumList.add(temp);
		}

		// For each kept entry, later entries with the same key are removed, counting j down so
		// removals do not shift the indices still to visit; the first, fully summed entry
		// survives.
		if (sumList.size() > 1) {
			for (int i = 0; i < sumList.size(); i++) {
				for (int j = sumList.size() - 1; j > i; j--) {
					FuturesBook first = sumList.get(i);
					FuturesBook second = sumList.get(j);
					if (first.getPort().equals(second.getPort())
							&& first.getSecCode().equals(second.getSecCode())
							&& first.getTradeDate().equals(second.getTradeDate())
							&& first.getTradeAttribute().equals(second.getTradeAttribute())) {
						sumList.remove(j);
					}
				}
			}
		}

		PreparedStatement pst = null;
		try {
			for (int i = 0; i < sumList.size(); i++) {
				FuturesBook sumListI = sumList.get(i);
				// Gives each summary row a sequence id, and gives its matching detail rows new ids
				// plus a C_IDEN_SUB pointing at it; the detail rows from the aggregation query
				// carry C_IDEN '0' until this runs.
				setFutureBookId(sumListI, futuresBooks, pst, conn);
			}
			// Summary rows go first, then every detail row, in a single batch.
			List<FuturesBook> qhBooks = new ArrayList<FuturesBook>();
			qhBooks.addAll(sumList);
			qhBooks.addAll(futuresBooks);

			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" INSERT INTO T_D_AC_FUTURES ");
			sqlBuffer.append("(C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE,  ");
			sqlBuffer.append(" N_OPEN_TD_AMOUNT, N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, N_DELIVERY_TD_FEE, ");
			sqlBuffer.append(" N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
			sqlBuffer.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP,c_td_type,C_IDEN_SUB)");
			sqlBuffer.append(" VALUES ");
			// 34 placeholders, one per listed column, filled in the same order by the setters
			// below.
			sqlBuffer.append(" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			pst = conn.prepareStatement(sqlBuffer.toString());

			for (FuturesBook book : qhBooks) {
				int i = 1;
				pst.setString(i++, book.getId());
				pst.setString(i++, book.getPort());
				pst.setDate(i++, YssFun.toSqlDate(book.getTradeDate()));
				pst.setString(i++, book.getSecCode());
				pst.setString(i++, book.getTradeAttribute());
				pst.setString(i++, book.getTradeChannel());
				pst.setDouble(i++, book.getOpenTradeAmount());
				pst.setDouble(i++, book.getOpenTradeMoney());
				pst.setDouble(i++, book.getOpenTradeFee());
				pst.setDouble(i++, book.getCloseTradeAmount());
				pst.setDouble(i++, book.getCloseTradeMoney());
				pst.setDouble(i++, book.getCloseTradeFee());
				pst.setDouble(i++, book.getDeliveryTradeAmount());
				pst.setDouble(i++, book.getDeliveryTradeMoney());
				pst.setDouble(i++, book.getDeliveryTradeFee());
				pst.setDouble(i++, book.getOpenOrigCost());
				pst.setDouble(i++, book.getOpenPortCost());
				pst.setDouble(i++, book.getCloseOrigCost());
				pst.setDouble(i++, book.getClosePortCost());
				pst.setDouble(i++, book.getDeliveryOrigCost());
				pst.setDouble(i++, book.getDeliveryPortCost());
				pst.setDouble(i++, book.getStockAmount());
				pst.setDouble(i++, book.getStockOrigCost());
				pst.setDouble(i++, book.getStockPortCost());
				pst.setDouble(i++, book.getStockOrigValue());
				pst.setDouble(i++, book.getStockPortValue());
				pst.setDouble(i++, book.getPcsyOrig());
				pst.setDouble(i++, book.getPcsyPort());
				pst.setDouble(i++, book.getDrsyOrig());
				pst.setDouble(i++, book.getDrsyPort());
				pst.setDouble(i++, book.getMp());
				pst.setDouble(i++, book.getLastMp());
				pst.setString(i++, book.getC_td_type());
				pst.setString(i++, book.getC_IDEN_SUB());
				pst.addBatch();
			}
			// executeBatch returns one count per batched row, so this is the number of summary
			// plus detail rows sent.
			insertCount = pst.executeBatch().length;
			pst.clearBatch();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
		return insertCount;
	}

	/**
	 * Fetches one sequence value for the summary row, then re-executes the same sequence query for
	 * each detail row matching its portfolio, security, date and attribute, setting that row's
	 * parent link and its own id. The statement is created and closed here, and reassigning the
	 * parameter does not affect the caller's variable.
	 */
	private void setFutureBookId(FuturesBook sumListI, List<FuturesBook> futuresBooks, PreparedStatement pst, Connection con) throws SQLException {
		ResultSet rs = null;
		try {
			String SEQU_VAL_SQL = "select SEQU_D_AC_FUTURES.NEXTVAL as A from dual";

			pst = con.prepareStatement(SEQU_VAL_SQL);
			rs = pst.executeQuery();
			String SEQU_VAL = null;
			if (rs.next()) {

				SEQU_VAL = rs.getString("A");
			}
			sumListI.setId(SEQU_VAL);
			for (int j = 0; j < futuresBooks.size(); j++) {
				if (sumListI.getPort().equals(futuresBooks.get(j).getPort())
						&& sumListI.getSecCode().equals(futuresBooks.get(j).getSecCode())
						&& sumListI.getTradeDate().equals(futuresBooks.get(j).getTradeDate())
						&& sumListI.getTradeAttribute().equals(futuresBooks.get(j).getTradeAttribute())) {
					futuresBooks.get(j).setC_IDEN_SUB(SEQU_VAL);
					rs = pst.executeQuery();
					String SEQU_VAL_SUB = null;
					if (rs.next()) {
						SEQU_VAL_SUB = rs.getString("A");
					}
					futuresBooks.get(j).setId(SEQU_VAL_SUB);
				}
			}
		} catch (SQLException ex) {
			logger.log(ex.getMessage(), ex);
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 获取最近的一天期货台账
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public List<FuturesBook> queryLastFuturesBooks(Connection conn, String port, Date tradeDate) throws SQLException {

		// Any null argument returns null; otherwise finds the latest earlier date with non-summary
		// rows for the portfolio, of any trade type, and loads every non-summary row of that day.
		if (conn == null || port == null || tradeDate == null) {
			return null;
		}

		ResultSet rs = null;
		PreparedStatement pst = null;

		try {
			// NVL keeps rows whose C_IDEN_SUB is null, which a plain "<> '[root]'" would drop;
			// ROWNUM = 1 on the date-descending subquery picks the latest date.
			String sql = "SELECT D_TRADE FROM (SELECT D_TRADE FROM T_D_AC_FUTURES WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_PORT_CODE = ? AND D_TRADE < ? ORDER BY D_TRADE DESC) WHERE ROWNUM = 1";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(tradeDate));
			rs = pst.executeQuery();

			if (!rs.next()) {
				// No earlier ledger day returns null rather than an empty list.
				return null;
			}
			Date dLastDate = rs.getDate("D_TRADE");

			sql = " SELECT f.*,s.c_sec_var_code FROM T_D_AC_FUTURES F left join t_p_sv_sec_base s on f.c_sec_code = s.c_sec_code WHERE NVL(F.C_IDEN_SUB,' ') <> '[root]' AND F.C_PORT_CODE = ? AND F.D_TRADE = ? ";
			Object[] params = {port, dLastDate};

			return query(conn, sql, params);

		} catch (Exception ex) {

			// Any failure, SQL or not, comes back wrapped in a SQLException.
			throw new SQLException(ex);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取指定日期期货台账
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public List<FuturesBook> queryFuturesBooks(Connection conn, String port, Date tradeDate) throws SQLException {

		// Returns the non-summary rows for exactly this date across all trade types, or null when
		// there are none.
		if (conn == null || port == null || tradeDate == null) {
			return null;
		}

		String sql = " SELECT f.*,s.c_sec_var_code FROM T_D_AC_FUTURES f left join t_p_sv_sec_base s on f.c_sec_code = s.c_sec_code WHERE NVL(F.C_IDEN_SUB,' ') <> '[root]' AND F.C_PORT_CODE = ? AND D_TRADE = ?  ";
		Object[] params = {port, tradeDate};

		List<FuturesBook> books = query(conn, sql, params);

		return books;
	}

	/**
	 * 获取指定台账
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public FuturesBook queryFuturesBook(Connection conn, String port, Date tradeDate, String secCode, String tradeAttribute, String tradeChannel) throws SQLException {

		// Exact-date lookup for one key; if several rows match, the first returned is used and the
		// rest are ignored.
		if (conn == null || port == null || tradeDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return null;
		}
		FuturesBook book = null;
		String sql = " SELECT f.*,s.c_sec_var_code FROM T_D_AC_FUTURES f left join t_p_sv_sec_base s on f.c_sec_code = s.c_sec_code WHERE NVL(F.C_IDEN_SUB,' ') <> '[root]' AND F.C_PORT_CODE = ? AND F.D_TRADE = ? AND F.C_TD_TYPE = ? AND F.C_SEC_CODE = ? AND F.C_DTA_CODE = ? AND F.C_TD_CHAN_CODE = ?";
		Object[] params = {port, tradeDate, c_td_type, secCode, tradeAttribute, tradeChannel};

		List<FuturesBook> books = query(conn, sql, params);

		if (books != null && !books.isEmpty()) {
			book = books.get(0);
		}

		return book;
	}

	/**
	 * 获取最近一天的期货台账
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public FuturesBook queryLastFuturesBook(Connection conn, String port, Date tradeDate, String secCode,
											String tradeAttribute, String tradeChannel) throws SQLException {

		// The date-descending order makes the first row the latest on or before tradeDate; every
		// earlier matching row is loaded too, but only the first is used.
		if (conn == null || port == null || tradeDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return null;
		}
		FuturesBook book = null;
		String sql = " SELECT f.*,s.c_sec_var_code FROM T_D_AC_FUTURES f left join t_p_sv_sec_base s on f.c_sec_code = s.c_sec_code WHERE NVL(F.C_IDEN_SUB,' ') <> '[root]' AND F.C_PORT_CODE = ? AND F.D_TRADE <= ? AND F.C_TD_TYPE = ? AND F.C_SEC_CODE = ? AND F.C_DTA_CODE = ? AND F.C_TD_CHAN_CODE = ? ORDER BY F.D_TRADE DESC";
		Object[] params = {port, tradeDate, c_td_type, secCode, tradeAttribute, tradeChannel};

		List<FuturesBook> books = query(conn, sql, params);

		if (books != null && !books.isEmpty()) {
			book = books.get(0);
		}

		return book;
	}

	/**
	 * 判断期货台账对应渠道下是否存在持仓证券
	 *
	 * @param port
	 * @param tradeDate
	 * @param tradeChannel
	 * @return
	 * @throws Exception
	 */
	public boolean isExistsBookByChanNo(Connection conn, String port, Date tradeDate, List<String> tradeChannel) throws Exception {

		// True when any ledger row of type 'QHJY' on the date, in one of the listed channels, has
		// positive stock; the list is bound as an Oracle table collection through OraDbTool.
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExists = false;
		if (conn == null || port == null || tradeDate == null || tradeChannel == null) {
			return false;
		}
		String[] arrList = new String[tradeChannel.size()];
		arrList = tradeChannel.toArray(arrList);
		try {

			// Summary rows are not excluded here, but their channel is "*", so they match only if
			// "*" is in the list.
			String sql = " SELECT COUNT(*) AS SL FROM T_D_AC_FUTURES WHERE  C_TD_TYPE = 'QHJY' AND  C_PORT_CODE = ? AND D_TRADE = ? AND C_TD_CHAN_CODE in (select * from table(?)) AND N_STOCK_AMOUNT > 0 ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(tradeDate));
			pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(arrList, conn));

			rs = pst.executeQuery();

			while (rs.next()) {
				if (rs.getInt("SL") != 0) {
					isExists = true;
				}
			}
			return isExists;

		} catch (SQLException e) {
			logger.log("查询期货台账对应渠道下是否存在持仓证券时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 查询昨日库存估值
	 *
	 * @param port
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public ArithResult queryLastStockValue(Connection conn, String port, Date tradeDate, String secCode,
										   String tradeAttribute) throws SQLException {

		// Two steps: find the latest earlier date for this trade type, security and attribute
		// across channels, then sum that day's stock amount and values over all channels. No
		// earlier date gives an all-zero result.
		ArithResult lastStockValue = null;
		if (conn == null || port == null || tradeDate == null || secCode == null || tradeAttribute == null) {
			return null;
		}

		StringBuffer sqlBuffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		try {
			sqlBuffer.append("SELECT * FROM (");
			sqlBuffer.append(" SELECT D_TRADE FROM T_D_AC_FUTURES WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_PORT_CODE = ? AND D_TRADE < ? AND C_TD_TYPE = ? AND C_SEC_CODE = ? AND C_DTA_CODE = ? ");
			sqlBuffer.append(" ORDER BY D_TRADE DESC ) WHERE ROWNUM = 1");
			Object[] params1 = {port, tradeDate, c_td_type, secCode, tradeAttribute};
			pst1 = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params1);

			rs1 = pst1.executeQuery();
			if (rs1.next()) {
				Date lastDate = rs1.getDate("D_TRADE");

				// The buffer is cleared and reused for the second query; the sum query does not
				// filter on trade type.
				sqlBuffer.setLength(0);
				sqlBuffer.append(" SELECT SUM(N_STOCK_AMOUNT) N_AMOUNT, SUM(N_STOCK_ORIG_VALUE) N_ORIG_MONEY, SUM(N_STOCK_PORT_VALUE) N_PORT_MONEY");
				sqlBuffer.append(" FROM T_D_AC_FUTURES ");
				sqlBuffer.append(" WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_PORT_CODE = ? AND D_TRADE =? AND C_SEC_CODE = ? AND C_DTA_CODE = ? ");

				Object[] params = {port, lastDate, secCode, tradeAttribute};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

				rs = pst.executeQuery();
				if (rs.next()) {
					lastStockValue = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
				}

			} else {
				// Slot order in the result is amount, original money, base money.
				lastStockValue = new ArithResult(0.0, 0.0, 0.0);
			}
		} catch (SQLException e) {
			logger.log("查询期货昨日库存估值增值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
		return lastStockValue;
	}

	/**
	 * 查询期货台账昨日库存成本
	 *
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @return
	 * @throws SQLException
	 */
	public ArithResult queryLastStockCost(Connection conn, String port, Date accDate, String secCode,
										  String tradeAttribute) throws SQLException {

		// Same two-step shape as queryLastStockValue, summing stock costs instead of values; no
		// earlier date gives an all-zero result.
		ArithResult todayStockCost = null;
		if (conn == null || port == null || accDate == null || secCode == null || tradeAttribute == null) {
			return null;
		}

		StringBuffer sqlBuffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;

		try {
			sqlBuffer.append("SELECT * FROM (");
			sqlBuffer.append(" SELECT D_TRADE FROM T_D_AC_FUTURES WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_PORT_CODE = ? AND D_TRADE < ? AND C_TD_TYPE = ? AND C_SEC_CODE = ? AND C_DTA_CODE = ? ");
			sqlBuffer.append(" ORDER BY D_TRADE DESC ) WHERE ROWNUM = 1");
			Object[] params1 = {port, accDate, c_td_type, secCode, tradeAttribute};
			pst1 = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params1);

			rs1 = pst1.executeQuery();
			if (rs1.next()) {
				Date lastDate = rs1.getDate("D_TRADE");

				sqlBuffer.setLength(0);
				sqlBuffer.append(" SELECT SUM(N_STOCK_AMOUNT) N_AMOUNT, SUM(N_STOCK_ORIG_COST) N_ORIG_MONEY, SUM(N_STOCK_PORT_COST) N_PORT_MONEY");
				sqlBuffer.append(" FROM T_D_AC_FUTURES ");
				sqlBuffer.append(" WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_PORT_CODE = ? AND D_TRADE =? AND C_SEC_CODE = ? AND C_DTA_CODE = ? ");

				Object[] params = {port, lastDate, secCode, tradeAttribute};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

				rs = pst.executeQuery();
				if (rs.next()) {
					todayStockCost = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
				}

			} else {
				todayStockCost = new ArithResult(0.0, 0.0, 0.0);
			}
		} catch (SQLException e) {
			logger.log("查询期货合约昨日库存成本时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
		}
		return todayStockCost;
	}

	/**
	 * 查询期货台账今日开仓成本
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @return
	 * @throws SQLException
	 */
	public ArithResult queryTodayOpenCost(Connection conn, String port, Date accDate, String secCode,
										  String tradeAttribute) throws SQLException {

		// Sums today's KC_CODE trades from T_D_AC_TRADE_IVT only; base money is always 0, and a
		// day without opens gives zeros, because the aggregate still returns a row.
		ArithResult todayStockCost = null;
		if (conn == null || port == null || accDate == null || secCode == null || tradeAttribute == null) {
			return null;
		}

		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(N_TD_AMOUNT) N_AMOUNT, SUM(N_TD_MONEY) N_ORIG_MONEY, 0 N_PORT_MONEY");
		sqlBuffer.append(" FROM T_D_AC_TRADE_IVT  A");
		sqlBuffer.append(" WHERE  A.C_TD_TYPE = ? AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_SEC_CODE = ? AND A.C_DTA_CODE = ? AND A.C_DT_CODE = '" + KC_CODE + "' AND A.N_CHECK_STATE = 1 ");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = {c_td_type, port, accDate, secCode, tradeAttribute};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (rs.next()) {
				todayStockCost = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
			}
		} catch (SQLException e) {
			logger.log("查询期货合约今日开仓成本时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return todayStockCost;
	}

	/**
	 * 从监控中心持仓数据接口原始表中根据合约 渠道 交易市场 买卖标志 投机套保标志 获取交易保证金
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @param cs
	 * @return
	 * @throws SQLException
	 */
	public double queryBzjFromHoldData(Connection conn, String port, Date accDate, String secCode,
									   String tradeAttribute, String tradeChannel, String cs) throws SQLException {
		// Sums the margin column of hold data for the date, channel, security and portfolio,
		// matched on buy/sell flag and, depending on cs, hedge flag; no matching rows give 0.
		double bzj = 0.0;
		if (conn == null || accDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return bzj;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(TD.JYBZJ) AS JYBZJ  FROM T_D_OD_HOLDDATA TD WHERE ");
		// For cs values QH_TJ, QH_TB and QH_TL, the hedge flag may be any of 'H', 'A' or 'S', and
		// no hedge bind is used; otherwise one hedge flag is bound.
		if ("QH_TJ".equals(cs) || "QH_TB".equals(cs) || "QH_TL".equals(cs)) {
			sqlBuffer.append(" TD.MMBZ = ? AND TD.TJTBBZ in('H','A','S'  ) AND ");
		} else {
			sqlBuffer.append(" TD.MMBZ = ? AND TD.TJTBBZ  = ? AND ");
		}
		sqlBuffer.append(" TD.RQ = ? AND EXISTS (SELECT 1 FROM ");
		sqlBuffer.append(" T_P_AB_PORT_RELA T,T_P_SV_SEC_BASE TP WHERE ");
		sqlBuffer.append(" T.C_RELA_CODE = ? AND T.c_rela_type = 'RELA_QHGS' AND T.C_CA_CODE=TD.KHNBZJZH ");
		sqlBuffer.append(" AND TP.C_SEC_CODE = ? AND UPPER(TP.C_SEC_MKT_CODE) = UPPER(TD.HYPZ) ");
		// Single-letter exchange flags are turned into market codes for comparison with the
		// security's market; any other letter is compared as it stands.
		sqlBuffer.append(" AND (CASE WHEN TD.JYSTYBZ = 'S' THEN 'XSGE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'Z' THEN 'XZCE' WHEN TD.JYSTYBZ = 'D' ");
		sqlBuffer.append(" THEN 'XDCE' WHEN TD.JYSTYBZ = 'J' THEN 'CCFX' WHEN TD.JYSTYBZ = 'N' THEN 'SINE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'N' THEN 'CCFX' ELSE TD.JYSTYBZ END) = TP.C_MKT_CODE) ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_P_AB_PORT_RELA TPAB WHERE TPAB.C_RELA_CODE = TD.JYBM ");
		sqlBuffer.append(" AND TPAB.C_PORT_CODE = ? )");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String tjtbbz = null;
			// The first two characters pick the hedge flag: TB gives H, TL gives A, TJ gives S.
			// Other prefixes leave it null, which "= ?" never matches, so the sum is 0. An
			// attribute shorter than two characters throws StringIndexOutOfBoundsException.
			String subTdAttribute = tradeAttribute.substring(0, 2);
			if (subTdAttribute.equals("TB")) {
				tjtbbz = "H";
			} else if (subTdAttribute.equals("TL")) {
				tjtbbz = "A";
			} else if (subTdAttribute.equals("TJ")) {
				tjtbbz = "S";
			}
			// The buy/sell flag is "B" only when the text from index 3 onward is exactly "BUY", so
			// "TB_BUY" gives "B" and "TB_SELL" gives "S"; anything shorter than 3 characters gives
			// "S".
			Object[] params = {tradeAttribute.length() < 3 || !tradeAttribute.substring(3).equals("BUY") ? "S" : "B", tjtbbz, accDate, tradeChannel, secCode, port};
			// This parameter list drops the hedge flag so that it lines up with the placeholders
			// of the multi-flag query.
			if ("QH_TJ".equals(cs) || "QH_TB".equals(cs) || "QH_TL".equals(cs)) {
				Object[] params1 = {tradeAttribute.length() < 3 || !tradeAttribute.substring(3).equals("BUY") ? "S" : "B", accDate, tradeChannel, secCode, port};
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params1);
			} else {
				pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			}

			rs = pst.executeQuery();
			if (rs.next()) {
				bzj = rs.getDouble("JYBZJ");
			}
		} catch (SQLException e) {
			logger.log("从监控中心持仓数据接口原始表中根据合约 渠道 交易市场 买卖标志 投机套保标志 获取交易保证金时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bzj;
	}

	/**
	 * 判断当日是否已导入期货持仓文件
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public boolean hasReadHoldDataFile(Connection conn, String port, Date accDate, String secCode,
									   String tradeAttribute, String tradeChannel) throws SQLException {
		// Only accDate reaches the query; the other arguments are only checked for null. The
		// method returns true when any import log row for the hold-data item exists that day.
		if (conn == null || accDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return false;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT 1 FROM T_S_BIZ_LOG WHERE C_FUN_CODE='dataImportImpl' AND C_ITEM_CODE='INFI_ZX_HOLDDATA_QH' AND D_TRADE=? AND 1=1 ");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = {accDate};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (!rs.next()) {
				return false;
			}
		} catch (SQLException e) {
			logger.log("获取是否读取期货持仓文件状态时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return true;
	}

	/**
	 * 从标准合约结算明细表DBF中根据合约 渠道 交易市场 买卖标志 投机套保标志 获取交易保证金
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public double queryBzjFromSettDetail(Connection conn, Date accDate, String port, String secCode, String tradeAttribute, String tradeChannel)
			throws SQLException {
		// Sums MARGIN for the date where the trimmed, upper-cased instrument id equals the
		// security's market code, the participant id equals the channel, and the client id is
		// related to the portfolio; tradeAttribute is only checked for null.
		double bzj = 0.0;
		if (conn == null || accDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return bzj;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT sum(TD.MARGIN) as MARGIN FROM T_D_OD_QH_SETTDETAIL TD WHERE TD.D_DATE = ? ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_P_AB_PORT_RELA TPAB, ");
		sqlBuffer.append(" T_P_SV_SEC_BASE TPSV WHERE UPPER(TRIM(TD.INSTRID)) = TPSV.C_SEC_MKT_CODE ");
		sqlBuffer.append(" AND TRIM(TD.PARTID) = ? ");
		sqlBuffer.append(" AND TPSV.C_SEC_CODE = ? AND TPSV.N_CHECK_STATE = 1 AND ");
		sqlBuffer.append(" TPAB.C_RELA_CODE = TRIM(TD.CLIENTID) AND TPAB.C_PORT_CODE = ? ) ");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = {accDate, tradeChannel, secCode, port};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (rs.next()) {
				bzj = rs.getDouble("MARGIN");
			}
		} catch (SQLException e) {
			logger.log("从标准合约结算明细表DBF中根据合约 渠道 交易市场 买卖标志 投机套保标志 获取交易保证金时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bzj;
	}

	/**
	 * Returns the single fund-transfer setting row, of business type ZJHH_QHBZJ, for the
	 * portfolio, date, channel and variety (or a blank variety) whose bail account is a CNY
	 * account of type ACC_TD_BAIL, or null when none matches.
	 */
	public FundTransSet queryFundTransSetList(Connection conn, String port, Date accDate, String tradeChannel, String secvarCode)
			throws YssException, SQLException {
		List<FundTransSet> pojoList = null;
		StringBuffer bufSql = null;
		try {
			bufSql = new StringBuffer();
			pojoList = new ArrayList<>();
			bufSql.append(" SELECT * FROM(SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			bufSql.append(" AND A.N_CHECK_STATE = 1 AND ");
			bufSql.append(" A.C_BUSI_TYPE = ? AND A.C_TD_CHAN_CODE = ? ");
			bufSql.append(" and exists (SELECT 1 from t_p_bi_cash_acc B where  A.C_CA_CODE_BAIL=b.c_ca_code and  B.c_Dc_Code='CNY' and B.c_Dv_Acc_Type like 'ACC_TD_BAIL%')");
			bufSql.append(" AND (A.C_SEC_VAR_CODE = ? OR TRIM(A.C_SEC_VAR_CODE) IS NULL) ");
			bufSql.append(" ORDER BY C_SEC_VAR_CODE DESC) WHERE ROWNUM=1 ");

			Object[] sqlParams = {port, accDate, "ZJHH_QHBZJ", tradeChannel, secvarCode};
			pojoList = QueryRunner.query(conn, bufSql.toString(), sqlParams, new FundTransSetSqlBuilder(), FundTransSet.class);
		} catch (SQLException e) {
			logger.log("获取资金汇划参数时失败!", e);
			throw e;
		}
		if (pojoList != null && pojoList.size() > 0) {
			return pojoList.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Overwrites the given security's N_RATE and N_PRICE_ISSUE with the latest bail-adjustment row
	 * starting on or before accDate; without such a row the security is left unchanged, and a null
	 * security returns at once.
	 */
	public void setDepositAdjust(Connection conn, SecBase secBase, Date accDate) throws SQLException {
		if (secBase == null) {
			return;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT N_RATE,N_PRICE_ISSUE FROM (SELECT * FROM T_P_SV_SEC_BASE_BAIL T WHERE ");
		sqlBuffer.append(" T.C_SEC_CODE = ? AND T.D_START <= ? ORDER BY T.D_START DESC ) WHERE ROWNUM=1 ");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = {secBase.getC_SEC_CODE(), accDate};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (rs.next()) {
				secBase.setN_RATE(rs.getBigDecimal("N_RATE"));
				secBase.setN_PRICE_ISSUE(rs.getBigDecimal("N_PRICE_ISSUE"));
			}
		} catch (SQLException e) {
			logger.log("获取保证金调整信息 如有 则更新证券基本信息保证金率 及固定保证金时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 删除期货台账
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @return
	 * @throws SQLException
	 */
	public int delete(Connection conn, String port, Date tradeDate) throws SQLException {

		// Removes every row of this trade type for the portfolio and date, summary rows included,
		// and returns the number deleted.
		int deleteCount = 0;
		// 1.删除期货台账
		String sql = " DELETE FROM T_D_AC_FUTURES WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_TD_TYPE = ? ";
		deleteCount = QueryRunner.update(conn, sql, new Object[]{port, tradeDate, c_td_type});

		return deleteCount;
	}

	/**
	 * 查询数据
	 *
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public List<FuturesBook> query(Connection conn, String sql, Object[] params) throws SQLException {

		// Any null argument returns null, and so does a query with no rows, so callers test for
		// null rather than for an empty list.
		if (conn == null || sql == null || params == null) {
			return null;
		}
		ArrayList<FuturesBook> books = null;

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sql, params);

			rs = pst.executeQuery();
			while (rs.next()) {
				if (books == null) {
					books = new ArrayList<>();
				}
				// toBean reads C_SEC_VAR_CODE, so every SQL passed to this method must select that
				// column.
				books.add(toBean(rs));
			}
		} catch (SQLException e) {
			logger.log("期货台账的查询持久化实现时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		if (books != null) {
			books.trimToSize();
		}
		return books;
	}

	/**
	 * Maps one result row onto a book. C_IDEN_SUB is not read, so books loaded through query carry
	 * no parent link.
	 */
	private FuturesBook toBean(ResultSet rs) throws SQLException {

		if (rs == null) {
			return null;
		}
		FuturesBook book = new FuturesBook();
		book.setId(rs.getString("C_IDEN"));
		book.setPort(rs.getString("C_PORT_CODE"));
		book.setTradeDate(rs.getDate("D_TRADE"));
		// 以下为台账平仓信息
		book.setSecCode(rs.getString("C_SEC_CODE"));
		book.setSecVarCode(rs.getString("C_SEC_VAR_CODE"));
		book.setTradeAttribute(rs.getString("C_DTA_CODE"));
		book.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
		book.setOpenTradeAmount(rs.getDouble("N_OPEN_TD_AMOUNT"));
		book.setOpenTradeMoney(rs.getDouble("N_OPEN_TD_MONEY"));
		book.setOpenTradeFee(rs.getDouble("N_OPEN_TD_FEE"));
		book.setCloseTradeAmount(rs.getDouble("N_CLOSE_TD_AMOUNT"));
		book.setCloseTradeMoney(rs.getDouble("N_CLOSE_TD_MONEY"));
		book.setCloseTradeFee(rs.getDouble("N_CLOSE_TD_FEE"));
		book.setDeliveryTradeAmount(rs.getDouble("N_DELIVERY_TD_AMOUNT"));
		book.setDeliveryTradeMoney(rs.getDouble("N_DELIVERY_TD_MONEY"));
		book.setDeliveryTradeFee(rs.getDouble("N_DELIVERY_TD_FEE"));
		book.setOpenOrigCost(rs.getDouble("N_OPEN_ORIG_COST"));
		book.setOpenPortCost(rs.getDouble("N_OPEN_PORT_COST"));
		book.setCloseOrigCost(rs.getDouble("N_CLOSE_ORIG_COST"));
		book.setClosePortCost(rs.getDouble("N_CLOSE_PORT_COST"));
		book.setDeliveryOrigCost(rs.getDouble("N_DELIVERY_ORIG_COST"));
		book.setDeliveryPortCost(rs.getDouble("N_DELIVERY_PORT_COST"));
		book.setStockAmount(rs.getDouble("N_STOCK_AMOUNT"));
		book.setStockOrigCost(rs.getDouble("N_STOCK_ORIG_COST"));
		book.setStockPortCost(rs.getDouble("N_STOCK_PORT_COST"));
		book.setStockOrigValue(rs.getDouble("N_STOCK_ORIG_VALUE"));
		book.setStockPortValue(rs.getDouble("N_STOCK_PORT_VALUE"));
		book.setPcsyOrig(rs.getDouble("N_ORIG_PCSY"));
		book.setPcsyPort(rs.getDouble("N_PORT_PCSY"));
		book.setDrsyOrig(rs.getDouble("N_ORIG_DRSY"));
		book.setDrsyPort(rs.getDouble("N_PORT_DRSY"));
		book.setMp(rs.getDouble("N_MP"));
		book.setLastMp(rs.getDouble("N_LAST_MP"));
		book.setC_td_type(rs.getString("c_td_type"));
		return book;
	}

	/**
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param lastFuturesBooks,上一日期货台账
	 * @param todayTradeBooks,今日期货交易
	 * @return
	 * @throws SQLException
	 */
	public List<FuturesBook> createTodayGzzzBooks(Connection conn, String port, Date accDate,
												  List<FuturesBook> lastFuturesBooks, List<FuturesBook> todayTradeBooks, String gzParam,
												  HashMap<String, String> erExpressions) throws SQLException {

		// Returns null when any required argument is null or there are no previous books.
		List<FuturesBook> todayGzzzBooks = null;
		if (conn == null || port == null || accDate == null || lastFuturesBooks == null && todayTradeBooks == null) {
			return null;
		}
		if (lastFuturesBooks == null) {
			return null;
		}
		try {
			// For each previous book with no trade today, this loop builds an in-memory
			// carry-forward book for accDate; nothing is written to the database here.
			for (FuturesBook lastBook : lastFuturesBooks) {

				// 查询今日是否有交易
				boolean isHasTradeToday = false;
				if (todayTradeBooks != null) {
					for (FuturesBook todayTradeBook : todayTradeBooks) {
						boolean isSameSec = todayTradeBook.getSecCode().equals(lastBook.getSecCode());
						boolean isSameTdAttr = todayTradeBook.getTradeAttribute().equals(lastBook.getTradeAttribute());
						boolean isSameTdChan = todayTradeBook.getTradeChannel().equals(lastBook.getTradeChannel());
						boolean isSameTdType = todayTradeBook.getC_td_type().equals(lastBook.getC_td_type());
						// The assignment stores each comparison, so the flag ends true only when
						// the loop breaks on a book matching security, attribute, channel and
						// trade type.
						if (isHasTradeToday = isSameSec && isSameTdAttr && isSameTdChan && isSameTdType) {
							break;
						}
					}
				}
				if (isHasTradeToday) {
					continue;// 有交易则明细台账已经产生
				}
				// 如果本期有验价则再增一条明细台账(增值明细台账)
				AdmValueMP admValueMp = new AdmValueMP();
				admValueMp.setDbConn(conn);
				HashMap<String, ValPlan> valueMethods = admValueMp.queryValueMethods(port, accDate);
				double valueMp = SecMpHandler.getInstance().getMpOnValueMethod(conn, lastBook.getSecCode(), accDate, null,
						null, valueMethods);
				SecBase sec = ActUtil.getSecBase(lastBook.getSecCode());
				// A book is produced when there is a price or the currency has a rate expression.
				// With price 0 but a rate, calcDrsyOrig returns 0 and calcDrsyPort re-translates
				// yesterday's value.
				if (valueMp == 0 && erExpressions.get(sec.getC_DC_CODE()) == null) {
					continue;// 本期无验价且无汇率则不产生估值台账
				} else {
					// 生成增值明细台账
					if (todayGzzzBooks == null) {
						todayGzzzBooks = new ArrayList<FuturesBook>();
					}
					FuturesBook todayDetailBook = new FuturesBook();
					todayDetailBook.setC_td_type(lastBook.getC_td_type());
					todayDetailBook.setPort(lastBook.getPort());
					todayDetailBook.setTradeDate(accDate);
					todayDetailBook.setSecCode(lastBook.getSecCode());
					todayDetailBook.setSecVarCode(lastBook.getSecVarCode());
					todayDetailBook.setTradeAttribute(lastBook.getTradeAttribute());
					todayDetailBook.setTradeChannel(lastBook.getTradeChannel());
					// 当日库存数量、成本
					calcStockCost(todayDetailBook, lastBook.getStockAmount(), lastBook.getStockOrigCost(), lastBook.getStockPortCost());
					// 验价
					todayDetailBook.setMp(valueMp);// 验价
					// The previous book's price becomes this book's last price.
					todayDetailBook.setLastMp(lastBook.getMp());// 上一日验价
					double contractMultipler = Double.valueOf(sec.getN_FV_ISSUE());// 每手乘数
					// 当日收益原币
					double drsyOrig = calcDrsyOrig(todayDetailBook.getC_td_type(), todayDetailBook.getTradeAttribute(), todayDetailBook.getStockAmount(), valueMp, contractMultipler,
							lastBook.getStockOrigCost(), lastBook.getStockOrigValue());
					// A currency without an expression uses rate 1.
					double er = erExpressions.get(sec.getC_DC_CODE()) != null ? ComputeUtil.calcErExpr(erExpressions.get(sec.getC_DC_CODE())) : 1;
					// 当日收益本币
					double drsyPort = calcDrsyPort(todayDetailBook.getC_td_type(), todayDetailBook.getTradeAttribute(), gzParam, todayDetailBook.getStockAmount(), valueMp,
							contractMultipler, er, lastBook.getStockOrigCost(), lastBook.getStockPortCost(), lastBook.getStockPortValue(), lastBook);
					todayDetailBook.setDrsyOrig(drsyOrig);
					todayDetailBook.setDrsyPort(drsyPort);
					// 当日库存原币、本币估值
					calcStockValue(todayDetailBook, lastBook.getStockOrigValue(), lastBook.getStockPortValue());
					todayGzzzBooks.add(todayDetailBook);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown.
			logger.log("创建当日期货估值增值台账时失败!", e);
			// Every failure is rethrown wrapped in a SQLException.
			throw new SQLException(e);
		}
		return todayGzzzBooks;
	}

	/**
	 * 查询期货台账的收益原币之和与收益本币之和
	 *
	 * @param conn
	 * @param port
	 * @param tradeDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public ArithResult queryFuturesBookDRSY(Connection conn, String port, Date tradeDate, String secCode,
											String tradeAttribute, String tradeChannel) throws SQLException {

		// Sums the daily original and base changes over every non-summary row dated on or before
		// tradeDate for the key, i.e. the running total; the amount slot is always 0.
		ArithResult lastStockValue = null;
		if (conn == null || port == null || tradeDate == null || secCode == null || tradeAttribute == null
				|| tradeChannel == null) {
			return null;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;

		String sql = " SELECT sum(N_ORIG_DRSY) AS N_ORIG_DRSY,sum(N_PORT_DRSY) AS N_PORT_DRSY FROM T_D_AC_FUTURES WHERE NVL(C_IDEN_SUB,' ') <> '[root]' AND C_TD_TYPE = ? AND C_PORT_CODE = ? AND D_TRADE <= ? AND C_SEC_CODE = ? AND C_DTA_CODE = ? AND C_TD_CHAN_CODE = ? ORDER BY D_TRADE DESC";

		try {

			Object[] params = {c_td_type, port, tradeDate, secCode, tradeAttribute, tradeChannel};
			pst = QueryRunner.preparedStatement(conn, sql.toString(), params);

			rs = pst.executeQuery();

			if (rs.next()) {
				lastStockValue = new ArithResult(0.0, rs.getDouble("N_ORIG_DRSY"), rs.getDouble("N_PORT_DRSY"));
			}
		} catch (SQLException e) {
			logger.log("查询期货台账的收益原币之和与收益本币之和时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return lastStockValue;
	}

	/**
	 * 获取资金汇划设置
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param keyvalue,以逗号分隔的"渠道|品种"列表
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, String> queryFundTransSetMap(Connection conn, String port, Date accDate, String keyvalue)
			throws Exception {

		// keyvalue holds "channel|variety" pairs separated by commas. Each pair is queried with
		// the same statement, and the map value is the settlement account, then splitMark, then
		// the bail account.
		StringBuffer bufSql = null;
		HashMap<String, String> settMap = new HashMap<String, String>();
		PreparedStatement pst = null;
		ResultSet rsResultSet = null;
		// Splitting happens outside the try, so a null keyvalue throws NullPointerException to the
		// caller.
		String[] keys = keyvalue.split(",");
		String tradeChannel = "";
		String secvarCode = "";
		try {
			bufSql = new StringBuffer();

			bufSql.append(" SELECT * FROM(SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			bufSql.append(" AND A.N_CHECK_STATE = 1 AND ");
			bufSql.append(" A.C_BUSI_TYPE = ? AND A.C_TD_CHAN_CODE =? ");
			bufSql.append(" AND (A.C_SEC_VAR_CODE = ? OR TRIM(A.C_SEC_VAR_CODE) IS NULL) ");
			bufSql.append(" ORDER BY C_SEC_VAR_CODE DESC) WHERE ROWNUM=1 ");
			pst = conn.prepareStatement(bufSql.toString());

			// A pair without "|" throws inside the try; the error is logged and the map built so
			// far is returned.
			for (String key : keys) {
				tradeChannel = key.split("\\|")[0];
				secvarCode = key.split("\\|")[1];
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, "ZJHH_QHBZJ");
				pst.setString(4, tradeChannel);
				pst.setString(5, secvarCode);
				rsResultSet = pst.executeQuery();
				while (rsResultSet.next()) {
					settMap.put(key,
							rsResultSet.getString("C_CA_CODE_SETT") + VocabularyConsts.splitMark + rsResultSet.getString("C_CA_CODE_BAIL"));
				}
				pst.clearParameters();
			}
			return settMap;
		} catch (Exception e) {
			logger.log("获取资金汇划设置时失败!", e);
		} finally {
			DbFun.closeResultSetFinal(rsResultSet);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(bufSql);
		}
		return settMap;
	}

	/**
	 * Collects due-account money from T_D_AC_CASH for both due-account columns. Accounts already
	 * in bailCaMap keep their values, only the first row per new account is stored, and the passed
	 * map itself is returned.
	 */
	public HashMap<String, Double> queryQDIIListForBail(Connection conn, String port, Date accDate, HashMap<String, Double> bailCaMap) throws YssException, SQLException {
		StringBuffer bufSql = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql.append(" SELECT A.C_CA_CODE_SETT_DUE AS C_CA_CODE, A.N_TD_MONEY FROM T_D_AC_CASH A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1  ");
			bufSql.append("	AND A.C_DATA_IDF <> 'S' AND A.C_DV_TYPE_SUB IN ('ZJHH_HB', 'ZJHH_BZJTZ') ");

			bufSql.append(" UNION ALL ");

			bufSql.append(" SELECT A.C_CA_CODE_SETT_DUE_I AS C_CA_CODE, A.N_TD_MONEY FROM T_D_AC_CASH A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1  ");
			bufSql.append("	AND A.C_DATA_IDF <> 'S' AND A.C_DV_TYPE_SUB IN ('ZJHH_HB', 'ZJHH_BZJTZ') ");

			Object[] sqlParams = {port, accDate, port, accDate};
			pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);

			rs = pst.executeQuery();

			while (rs.next()) {
				if (bailCaMap.containsKey(rs.getString("C_CA_CODE"))) {
					continue;
				}
				bailCaMap.put(rs.getString("C_CA_CODE"), rs.getDouble("N_TD_MONEY"));
			}
			return bailCaMap;
		} catch (SQLException e) {
			logger.log("查询境外期货保证金调整流水出错!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Translates each checked open trade (literal type 'QHJY', deal code 'QHJY_KC') at the rate
	 * and rounds it to 2 places before adding, so the total can differ from translating the sum;
	 * failures are rethrown.
	 */
	public double calOpenCostMX(Connection conn, FuturesBook book, double er) throws Exception {
		double openPortCost = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		try {
			sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT N_TD_MONEY  FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE D_TRADE = ? ");
			sqlBuffer.append(" AND C_TD_TYPE = 'QHJY' and C_DT_CODE = 'QHJY_KC' and C_PORT_CODE = ?");
			sqlBuffer.append("AND C_DTA_CODE = ?  and C_SEC_CODE=? and N_CHECK_STATE = 1 and C_TD_CHAN_CODE=? order by c_iden");

			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setDate(1, YssFun.toSqlDate(book.getTradeDate()));
			pst.setString(2, book.getPort());
			pst.setString(3, book.getTradeAttribute());
			pst.setString(4, book.getSecCode());
			pst.setString(5, book.getTradeChannel());
			rs = pst.executeQuery();
			while (rs.next()) {
				openPortCost += YssD.round(YssD.mul(rs.getDouble("N_TD_MONEY"), er), 2);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return openPortCost;
	}

	public boolean isExistsBookByChanNo(Connection conn, String port, Date tradeDate, String tradeChannel) throws SQLException {

		// Single-channel form of the list-based check: true when any 'QHJY' row for the portfolio,
		// date and channel has positive stock.
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExists = false;
		if (conn == null || port == null || tradeDate == null || tradeChannel == null) {
			return false;
		}
		try {

			String sql = " SELECT COUNT(*) AS SL FROM T_D_AC_FUTURES WHERE  C_TD_TYPE = 'QHJY' AND  C_PORT_CODE = ? AND D_TRADE = ? AND C_TD_CHAN_CODE = ? AND N_STOCK_AMOUNT > 0 ";
			Object[] params = {port, tradeDate, tradeChannel};
			pst = QueryRunner.preparedStatement(conn, sql, params);

			rs = pst.executeQuery();

			while (rs.next()) {
				if (rs.getInt("SL") != 0) {
					isExists = true;
				}
			}
			return isExists;

		} catch (SQLException e) {
			logger.log("查询期货台账对应渠道下是否存在持仓证券时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	public HashMap<String, List<String>> queryFundTransSetListForBail(Connection conn, String port, Date accDate)
			throws YssException, SQLException {
		// Groups channel codes under the key bail account + splitMark + settlement account, for
		// every ZJHH_QHBZJ setting valid on the date; a channel appears once for each row that
		// lists it.
		HashMap<String, List<String>> fundTransSetMap = new HashMap<String, List<String>>();
		List<String> pojoList = null;
		StringBuffer bufSql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			bufSql = new StringBuffer();

			bufSql.append(" SELECT * FROM(SELECT * FROM V_P_CO_CASH_SETT A ");
			bufSql.append(" WHERE A.C_PORT_CODE = ? AND  ");
			bufSql.append(" ? BETWEEN A.D_BEGIN AND A.D_END ");
			bufSql.append(" AND A.N_CHECK_STATE = 1 AND ");
			bufSql.append(" A.C_BUSI_TYPE = ?) ");

			Object[] sqlParams = {port, accDate, "ZJHH_QHBZJ"};
			pst = QueryRunner.preparedStatement(conn, bufSql.toString(), sqlParams);

			rs = pst.executeQuery();

			while (rs.next()) {
				if (fundTransSetMap.containsKey(rs.getString("C_CA_CODE_BAIL") + VocabularyConsts.splitMark
						+ rs.getString("C_CA_CODE_SETT"))) {
					pojoList = fundTransSetMap.get(rs.getString("C_CA_CODE_BAIL") + VocabularyConsts.splitMark
							+ rs.getString("C_CA_CODE_SETT"));
					pojoList.add(rs.getString("C_TD_CHAN_CODE"));
				} else {
					pojoList = new ArrayList<String>();
					pojoList.add(rs.getString("C_TD_CHAN_CODE"));
					fundTransSetMap.put(rs.getString("C_CA_CODE_BAIL") + VocabularyConsts.splitMark + rs.getString("C_CA_CODE_SETT"), pojoList);
				}
			}
			return fundTransSetMap;
		} catch (SQLException e) {
			logger.log("获取资金汇划参数时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(bufSql);
		}
	}

	/**
	 * 判断中金所结算明细表中是否存在当日数据
	 *
	 * @param conn
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public boolean isBzjFromSettDetail(Connection conn, Date accDate) throws SQLException {
		// True when the settlement detail table holds any row for the date.
		boolean result = false;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT 1 FROM T_D_OD_QH_SETTDETAIL TD WHERE TD.D_DATE = ? ");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), new Object[]{accDate});
			rs = pst.executeQuery();
			if (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			logger.log("查询中金所接口原始表是否存在当日数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 从监控中心持仓数据接口原始表中根据合约 渠道 交易市场 买卖标志 获取交易保证金
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeAttribute
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public double queryBzjFromHoldData(Connection conn, String port, Date accDate, String secCode,
									   String tradeAttribute, String tradeChannel) throws SQLException {
		// Same margin lookup as the seven-argument form, but without a hedge-flag filter, and the
		// security's market code is compared without being upper-cased.
		double bzj = 0;
		if (conn == null || accDate == null || secCode == null || tradeAttribute == null || tradeChannel == null) {
			return bzj;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT sum(TD.JYBZJ) as JYBZJ FROM T_D_OD_HOLDDATA TD WHERE ");
		sqlBuffer.append(" TD.MMBZ = ? AND ");
		sqlBuffer.append(" TD.RQ = ? AND EXISTS (SELECT 1 FROM ");
		sqlBuffer.append(" T_P_AB_PORT_RELA T,T_P_SV_SEC_BASE TP WHERE ");
		sqlBuffer.append(" T.C_RELA_CODE = ? AND T.c_rela_type = 'RELA_QHGS' AND T.C_CA_CODE=TD.KHNBZJZH ");
		sqlBuffer.append(" AND TP.C_SEC_CODE = ? AND TP.C_SEC_MKT_CODE = UPPER(TD.HYPZ) ");
		sqlBuffer.append(" AND (CASE WHEN TD.JYSTYBZ = 'S' THEN 'XSGE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'Z' THEN 'XZCE' WHEN TD.JYSTYBZ = 'D' ");
		sqlBuffer.append(" THEN 'XDCE' WHEN TD.JYSTYBZ = 'J' THEN 'CCFX' WHEN TD.JYSTYBZ = 'N' THEN 'SINE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'N' THEN 'CCFX' ELSE TD.JYSTYBZ END) = TP.C_MKT_CODE) ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_P_AB_PORT_RELA TPAB WHERE TPAB.C_RELA_CODE = TD.JYBM ");
		sqlBuffer.append(" AND TPAB.C_PORT_CODE = ? )");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Same buy/sell rule: "B" only when the text from index 3 onward is exactly "BUY".
			Object[] params = {tradeAttribute.length() < 3 || !tradeAttribute.substring(3).equals("BUY") ? "S" : "B",
					accDate, tradeChannel, secCode, port};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (rs.next()) {
				bzj = rs.getDouble("JYBZJ");
			}
		} catch (SQLException e) {
			logger.log("从监控中心持仓数据接口原始表中根据合约 渠道 交易市场 买卖标志 投机套保标志 获取交易保证金时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bzj;
	}

	/**
	 * 根据证券 渠道 获取保证金（监控中心数据源）
	 *
	 * @param conn
	 * @param port
	 * @param accDate
	 * @param secCode
	 * @param tradeChannel
	 * @return
	 * @throws SQLException
	 */
	public double queryBzjForUnOpen(Connection conn, String port, Date accDate, String secCode, String tradeChannel) throws SQLException {
		// Drops both the buy/sell and hedge filters, so margin for every direction of the security
		// under this channel and portfolio is summed; no match gives 0.
		double bzj = 0;
		if (conn == null || accDate == null || secCode == null || tradeChannel == null) {
			return bzj;
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT sum(TD.JYBZJ) as JYBZJ FROM T_D_OD_HOLDDATA TD WHERE ");
		sqlBuffer.append(" TD.RQ = ? AND EXISTS (SELECT 1 FROM ");
		sqlBuffer.append(" T_P_AB_PORT_RELA T,T_P_SV_SEC_BASE TP WHERE ");
		sqlBuffer.append(" T.C_RELA_CODE = ? AND T.c_rela_type = 'RELA_QHGS' AND T.C_CA_CODE=TD.KHNBZJZH ");
		sqlBuffer.append(" AND TP.C_SEC_CODE = ? AND TP.C_SEC_MKT_CODE = UPPER(TD.HYPZ) ");
		sqlBuffer.append(" AND (CASE WHEN TD.JYSTYBZ = 'S' THEN 'XSGE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'Z' THEN 'XZCE' WHEN TD.JYSTYBZ = 'D' ");
		sqlBuffer.append(" THEN 'XDCE' WHEN TD.JYSTYBZ = 'J' THEN 'CCFX' WHEN TD.JYSTYBZ = 'N' THEN 'SINE' ");
		sqlBuffer.append(" WHEN TD.JYSTYBZ = 'N' THEN 'CCFX' ELSE TD.JYSTYBZ END) = TP.C_MKT_CODE) ");
		sqlBuffer.append(" AND EXISTS (SELECT 1 FROM T_P_AB_PORT_RELA TPAB WHERE TPAB.C_RELA_CODE = TD.JYBM ");
		sqlBuffer.append(" AND TPAB.C_PORT_CODE = ? )");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			Object[] params = {accDate, tradeChannel, secCode, port};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			if (rs.next()) {
				bzj = rs.getDouble("JYBZJ");
			}
		} catch (SQLException e) {
			logger.log("从标准合约结算明细表DBF中根据合约 渠道 获取交易保证金(监控中心模式)时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return bzj;
	}
}
