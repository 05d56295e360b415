/*
 * Builds a cash position forecast for one portfolio and date from holdings, trade and settlement
 * tables, then turns the figures into CashBrowHa rows. queryBookXjBSCN gathers opening cash and
 * reserve balances into per-item maps and returns a grand total. getAllMainData feeds that total
 * to queryBookBSCN, which computes every item of the BSCN column. queryBookBSCW, queryBookJJCN and
 * queryBookJJCW then read bscnMap and override only some items for their own columns. Most items
 * prefer a manual figure from T_D_AI_CASH_POSITION_PARA and otherwise run SQL assembled from
 * CashBrowHaSqlBuilder.getQueryCond parts. The getCashBrow* methods build rows using itemMap
 * entries in the "name,order" form that genCashBookItem produces.
 */
package com.brabelor.data.ac.cashbrowha.dao;

import com.brabelor.data.ac.cashbrowha.pojo.CashBrowHa;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods that call loadNewConnection release that connection in their finally block. Most helpers
 * that take a Connection argument close only their own statement and result set, and leave the
 * connection to the caller.
 */
public class CashBrowHaDao extends GeneralDao {
	CashBrowHa cashbrowSample = new CashBrowHa();

	public CashBrowHaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder must be a CashBrowHaSqlBuilder, or this cast throws ClassCastException.
		// getAllData and genCashBookItem later cast sqlbuilder again to reach getQuerySql and
		// getSqlForItem.
		this.sqlbuilder = (CashBrowHaSqlBuilder) sqlBuilder;
	}

	/**
	 * Fills CashMap with one inner map per CashBrowHaItem code and returns the total that includes
	 * the two HK connect reserves. Steps run in a fixed order on one connection, and each running
	 * total below covers only the items loaded before it, so moving a step changes which totals
	 * include it.
	 */
	public BigDecimal queryBookXjBSCN(String portCode, String date, HashMap<String, HashMap<String, BigDecimal>> CashMap) throws YssException {
		Date queryDate = YssFun.toDate(date);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Holds every item loaded so far, keyed by its display label. LinkedHashMap keeps
		// insertion order. If two sources produce the same label, putAll keeps only the later
		// value, so the totals count that label once.
		HashMap<String, BigDecimal> allCashMap = new LinkedHashMap<String, BigDecimal>();
		List<String> removeList = new ArrayList<String>();
		HashMap<String, BigDecimal> tempMap = new HashMap<String, BigDecimal>();
		// Starts at zero and has only ystchjGgt added to it, so the returned value equals that
		// final total.
		BigDecimal ggthj = BigDecimal.valueOf(0);
		try {
			conn = loadNewConnection();
			tempMap.clear();
			// tempMap now refers to the helper's own map. The clear() at the start of the next
			// step empties that same object, so CashMap must receive a clone; storing the map
			// itself would leave it empty.
			tempMap = queryYhck(portCode, conn, queryDate);
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				// An entry is made only for a non-empty result. Each queryYhck key is the
				// java.sql.Date text of the query date followed by the deposit account name.
				CashMap.put(CashBrowHaItem.YHCK.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			// For XSHG and XSHE, queryBfjHS returns exactly one entry, because its SQL aggregates
			// to a single row. QSBFJ_SH and QSBFJ_SZ are therefore stored even when the balance is
			// zero.
			tempMap = queryBfjHS(portCode, conn, queryDate, "XSHG");
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QSBFJ_SH.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			tempMap = queryBfjHS(portCode, conn, queryDate, "XSHE");
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QSBFJ_SZ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			// queryBfj has one entry per reserve account that passes its non-zero filter. QTBFJ is
			// stored only when at least one such account exists.
			tempMap = queryBfj(portCode, conn, queryDate);
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QTBFJ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			// From here each step puts a single fixed label, so XJTDK, XJCE, XJCE_JJS and the
			// three subtotal items always appear in CashMap, zero or not.
			tempMap.put("现金替代款", queryXjtdk(portCode, conn, queryDate));
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.XJTDK.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			// getTradeData returns a decimal string, "0.0" when no row matches, and new BigDecimal
			// parses it. Passing false selects the isJw=false rounding branch in getJKJE.
			tempMap.put("现金差额",
					new BigDecimal(getTradeData(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XJCE"), false)));
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.XJCE.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			tempMap.put("现金差额-金交所",
					new BigDecimal(getTradeData(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XJCE_JJS"), false)));
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.XJCE_JJS.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			// jjsMoney adds the "现金差额-金交所" item and every label containing "清算备付金_金交所". Only
			// reserve account names from queryBfj can match that pattern. Example: 200 + 300 gives
			// 500.
			BigDecimal jjsMoney = BigDecimal.ZERO;
			for (String a : allCashMap.keySet()) {
				if (a.equals("现金差额-金交所") || a.matches("(.*)清算备付金_金交所(.*)")) {
					jjsMoney = jjsMoney.add(allCashMap.get(a));
				}
				// Zero-valued labels are noted for removal. The same label can be added once per
				// loop, and a repeat is harmless because Map.remove ignores keys already gone.
				if (allCashMap.get(a).compareTo(BigDecimal.ZERO) == 0) {
					removeList.add(a);
				}
			}
			tempMap.clear();
			tempMap.put("清算备付金_金交所 小计", jjsMoney);
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QSBFJ_JJS_XJ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			// Skips the subtotal that was just added, so the exchange items it summarises are
			// counted once rather than twice. Example: deposits 1,000, SH reserve 400, "现金差额-金交所"
			// 100 and subtotal 100 give ystchj = 1,500.
			BigDecimal ystchj = BigDecimal.ZERO;
			for (String a : allCashMap.keySet()) {
				if (!a.equals("清算备付金_金交所 小计")) {
					ystchj = ystchj.add(allCashMap.get(a));
				}
				if (allCashMap.get(a).compareTo(BigDecimal.ZERO) == 0) {
					removeList.add(a);
				}
			}
			tempMap.clear();
			tempMap.put("以上头寸合计", ystchj);
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.YSTCHJ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			// The HKCG and HKCS reserves are loaded after ystchj, so they stay out of "以上头寸合计" but
			// enter the next total.
			tempMap = queryBfjGG(portCode, conn, queryDate, "HKCG");
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QSBFJ_GGT.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			tempMap.clear();
			tempMap = queryBfjGG(portCode, conn, queryDate, "HKCS");
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.QSBFJ_SGT.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			BigDecimal ystchjGgt = BigDecimal.valueOf(0);
			for (String a : allCashMap.keySet()) {
				// Excludes both earlier subtotals. Continuing the example, HKCG 250 and HKCS 50
				// raise 1,500 to 1,800.
				if (!a.equals("清算备付金_金交所 小计") && ! a.equals("以上头寸合计")) {
					ystchjGgt = ystchjGgt.add(allCashMap.get(a));
				}
				if (allCashMap.get(a).compareTo(BigDecimal.ZERO) == 0) {
					removeList.add(a);
				}
			}
			// drop zero-balance entries collected above
			for (String removeKey : removeList) {
				allCashMap.remove(removeKey);
			}
			tempMap.clear();
			tempMap.put("以上头寸合计（港股通）", ystchjGgt);
			ggthj = ggthj.add(ystchjGgt);
			allCashMap.putAll(tempMap);
			if (!tempMap.isEmpty()) {
				CashMap.put(CashBrowHaItem.YSTCHJ_GGT.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
			}
			return ggthj;
		} catch (Exception ex) {
			// Any exception, checked or not, is wrapped in BusinessException with its message
			// appended. The finally block still releases the connection.
			throw new BusinessException("根据组合代码获取头寸预测表出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Calls the four column builders in a fixed order. queryBookBSCN must run first, because the
	 * other three read its bscnMap keys and fail on a missing one. ggthj from queryBookXjBSCN is
	 * the starting amount in every column's totals.
	 */
	public void getAllMainData(String portCode, String date, List<BasePojo> cashBrowMainList, BigDecimal ggthj,HashMap<String, String> itemMap)
			throws IllegalAccessException, InvocationTargetException {
		HashMap<String, BigDecimal> bscwMap = new LinkedHashMap<String, BigDecimal>();
		HashMap<String, BigDecimal> bscnMap = new LinkedHashMap<String, BigDecimal>();
		HashMap<String, BigDecimal> jjcnMap = new LinkedHashMap<String, BigDecimal>();
		HashMap<String, BigDecimal> jjcwMap = new LinkedHashMap<String, BigDecimal>();
		try {
			queryBookBSCN(portCode, date, bscnMap,ggthj);

			queryBookBSCW(portCode, date, bscnMap, bscwMap,ggthj);

			queryBookJJCN(portCode, date, bscnMap, jjcnMap,ggthj);

			queryBookJJCW(portCode, date, bscnMap, jjcwMap,ggthj);
			
			// Rows are built only when bscnMap holds entries. getCashBrowMain walks bscnMap keys,
			// so an item missing there gets no row in any column.
			if(bscnMap.isEmpty()){
				return;
			} else {
				getCashBrowMain(portCode,date,cashBrowMainList,bscnMap,bscwMap,jjcnMap,jjcwMap,itemMap);
			}

		} catch (YssException e) {
			// Only a YssException is logged and swallowed here. It can only come from the
			// builders, which run before getCashBrowMain, so cashBrowMainList is left as the
			// caller passed it.
			logger.log("数据查询错误！", e);
		}
	}

	/**
	 * Puts every BSCN item into allDateMap: today's added (JRTCZJ_*) and subtracted (JRTCJS_*)
	 * items, the next day's added (XJYRTCZJ_*) and subtracted (XJYRTCJS_*) items, their four
	 * totals, JRTCHJ_HSY and JRTCHJ_TZY. Arithmetic is done in double, and each value is stored
	 * through BigDecimal.valueOf.
	 */
	public void queryBookBSCN(String portCode, String date, HashMap<String, BigDecimal> allDateMap,BigDecimal ggthj) throws YssException {
		Date queryDate = YssFun.toDate(date);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			HashMap<String, Double> paramsToday = new HashMap<>();
			// Two manual lookups are made. paramsToday is keyed on queryDate and paramsTomorrow on
			// queryDate plus one calendar day. getParams opens a separate connection for each
			// call.
			paramsToday = getParams(portCode, queryDate);
			HashMap<String, Double> paramsTomorrow = new HashMap<>();
			paramsTomorrow = getParams(portCode, YssFun.addDay(queryDate, 1));
			double ystchjGgt = ggthj.doubleValue();
			

			double jrtczj = 0d;
				double jrzjSgshjjfezj = 0d;
				// This pattern repeats for each item. A manual figure wins whenever its project
				// code is present, even when it is zero, and a query runs only when the code is
				// absent.
				if (paramsToday != null && paramsToday.containsKey("SGSHJJFEZJ")) {
					jrzjSgshjjfezj = paramsToday.get("SGSHJJFEZJ");
				} else {
					// A days offset of 0 means querySgshjjfezj returns the raw net amount, with no
					// zero cap.
					String JRZJ_SGSHJJFEZJ = querySgshjjfezj(portCode, conn, queryDate, 0);
					jrzjSgshjjfezj = Double.parseDouble(JRZJ_SGSHJJFEZJ);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_SGSHJJFEZJ.toString(), BigDecimal.valueOf(jrzjSgshjjfezj));
				double jrzjYhjzqMc = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJZQ_MC")) {
					jrzjYhjzqMc = paramsToday.get("YHJZQ_MC");
				} else {
					String JRZJ_YHJZQ_MC = getTradeData(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJZQ_MC"),
							false);
					jrzjYhjzqMc = Double.parseDouble(JRZJ_YHJZQ_MC);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_YHJZQ_MC.toString(), BigDecimal.valueOf(jrzjYhjzqMc));
				double jrzjYhjhgRqdq = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJHG_RQDQ")) {
					jrzjYhjhgRqdq = paramsToday.get("YHJHG_RQDQ");
				} else {
					String JRZJ_YHJHG_RQDQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJHG_RQDQ"), false);
					jrzjYhjhgRqdq = Double.parseDouble(JRZJ_YHJHG_RQDQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_YHJHG_RQDQ.toString(), BigDecimal.valueOf(jrzjYhjhgRqdq));
				double jrzjYhjhgRz = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJHG_RZ")) {
					jrzjYhjhgRz = paramsToday.get("YHJHG_RZ");
				} else {
					String JRZJ_YHJHG_RZ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJHG_RZ"), false);
					jrzjYhjhgRz = Double.parseDouble(JRZJ_YHJHG_RZ);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_YHJHG_RZ.toString(), BigDecimal.valueOf(jrzjYhjhgRz));
				double jrzjJyshgRqdq = 0d;
				if (paramsToday != null && paramsToday.containsKey("JYSHG_RQDQ")) {
					jrzjJyshgRqdq = paramsToday.get("JYSHG_RQDQ");
				} else {
					String JRZJ_JYSHG_RQDQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_JYSHG_RQDQ"), false);
					jrzjJyshgRqdq = Double.parseDouble(JRZJ_JYSHG_RQDQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RQDQ.toString(), BigDecimal.valueOf(jrzjJyshgRqdq));
				double jrzjJyshgRz = 0d;
				if (paramsToday != null && paramsToday.containsKey("JYSHG_RZ")) {
					jrzjJyshgRz = paramsToday.get("JYSHG_RZ");
				} else {
					String JRZJ_JYSHG_RZ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_JYSHG_RZ"), false);
					jrzjJyshgRz = Double.parseDouble(JRZJ_JYSHG_RZ);
				}
				allDateMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RZ.toString(), BigDecimal.valueOf(jrzjJyshgRz));
				// Example: SGSHJJFEZJ 100, YHJHG_RQDQ 50 and JYSHG_RQDQ 20, with the rest zero,
				// give jrtczj = 170.
				jrtczj = jrzjSgshjjfezj + jrzjYhjzqMc + jrzjYhjhgRqdq + jrzjYhjhgRz + jrzjJyshgRqdq + jrzjJyshgRz;
				allDateMap.put(CashBrowHaItem.JRTCZJ.toString(), BigDecimal.valueOf(jrtczj));

			double jrtcjs = 0d;
				double jrjsYhjzqMr = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJZQ_MR")) {
					jrjsYhjzqMr = paramsToday.get("YHJZQ_MR");
				} else {
					String JRJS_YHJZQ_MR = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_YHJZQ_MR"), false);
					jrjsYhjzqMr = Double.parseDouble(JRJS_YHJZQ_MR);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_YHJZQ_MR.toString(), BigDecimal.valueOf(jrjsYhjzqMr));
				double jrjsYhjhgRzdq = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJHG_RZDQ")) {
					jrjsYhjhgRzdq = paramsToday.get("YHJHG_RZDQ");
				} else {
					String JRJS_YHJHG_RZDQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_YHJHG_RZDQ"), false);
					jrjsYhjhgRzdq = Double.parseDouble(JRJS_YHJHG_RZDQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_YHJHG_RZDQ.toString(), BigDecimal.valueOf(jrjsYhjhgRzdq));
				double jrjsYhjhgRq = 0d;
				if (paramsToday != null && paramsToday.containsKey("YHJHG_RQ")) {
					jrjsYhjhgRq = paramsToday.get("YHJHG_RQ");
				} else {
					String JRJS_YHJHG_RQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_YHJHG_RQ"), false);
					jrjsYhjhgRq = Double.parseDouble(JRJS_YHJHG_RQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_YHJHG_RQ.toString(), BigDecimal.valueOf(jrjsYhjhgRq));
				double jrjsJyshgRzdq = 0d;
				if (paramsToday != null && paramsToday.containsKey("JYSHG_RZDQ")) {
					jrjsJyshgRzdq = paramsToday.get("JYSHG_RZDQ");
				} else {
					String JRJS_JYSHG_RZDQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_JYSHG_RZDQ"), false);
					jrjsJyshgRzdq = Double.parseDouble(JRJS_JYSHG_RZDQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_JYSHG_RZDQ.toString(), BigDecimal.valueOf(jrjsJyshgRzdq));
				double jrjsJyshgRq = 0d;
				if (paramsToday != null && paramsToday.containsKey("JYSHG_RQ")) {
					jrjsJyshgRq = paramsToday.get("JYSHG_RQ");
				} else {
					String JRJS_JYSHG_RQ = getTradeData(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_JYSHG_RQ"), false);
					jrjsJyshgRq = Double.parseDouble(JRJS_JYSHG_RQ);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_JYSHG_RQ.toString(), BigDecimal.valueOf(jrjsJyshgRq));
				double yftdk = 0;
				if (paramsToday != null && paramsToday.containsKey("YFTDK")) {
					yftdk = paramsToday.get("YFTDK");
				} else {
					// queryYftdk reads ETF settlements on queryDate itself. Its value joins the
					// subtracted side.
					String YFTDK = queryYftdk(portCode, conn, queryDate);
					yftdk = Double.parseDouble(YFTDK);
				}
				allDateMap.put(CashBrowHaItem.JRTCJS_YFTDK.toString(), BigDecimal.valueOf(yftdk));
				// Example: YHJZQ_MR 40 and YFTDK 20, with the rest zero, give jrtcjs = 60.
				jrtcjs = jrjsYhjzqMr + jrjsYhjhgRzdq + jrjsYhjhgRq + jrjsJyshgRzdq + jrjsJyshgRq + yftdk;
				allDateMap.put(CashBrowHaItem.JRTCJS.toString(), BigDecimal.valueOf(jrtcjs));

			double xjyrtczj = 0d;
				double xrzjSgshjjfezj = 0d;
				if (paramsTomorrow != null && paramsTomorrow.containsKey("SGSHJJFEZJ")) {
					xrzjSgshjjfezj = paramsTomorrow.get("SGSHJJFEZJ");
				} else {
					// With days = 1, a positive queried total comes back as "0". A manual
					// paramsTomorrow figure is used as given, and a positive one is only capped
					// later in queryBookBSCW.
					String XRZJ_SGSHJJFEZJ = querySgshjjfezj(portCode, conn, queryDate, 1);
					xrzjSgshjjfezj = Double.parseDouble(XRZJ_SGSHJJFEZJ);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString(), BigDecimal.valueOf(xrzjSgshjjfezj));
				// In this column the next day's YHJZQ_MC, YHJHG_RQDQ and YHJHG_RZ are fixed at
				// zero. queryBookJJCN queries them for its own column.
				double xrzjYhjzqMc = 0d;
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_YHJZQ_MC.toString(), BigDecimal.valueOf(xrzjYhjzqMc));
				double xrzjYhjhgRqdq = 0d;
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_YHJHG_RQDQ.toString(), BigDecimal.valueOf(xrzjYhjhgRqdq));
				double yhjhgRz = 0d;
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_YHJHG_RZ.toString(), BigDecimal.valueOf(yhjhgRz));
				double xrzjXjce = 0d;
				// One XJCE figure feeds both sides by sign. A positive value becomes the added
				// item, and the subtracted side falls back to its own query. A negative value
				// fills the subtracted side instead. Example: XJCE = 500 gives xrzjXjce = 500
				// while xrjsXjce comes from n_XRJS_XJCE. XJCE = 0 sends both sides to their
				// queries.
				if (paramsTomorrow != null && paramsTomorrow.containsKey("XJCE") && paramsTomorrow.get("XJCE") > 0d) {
					xrzjXjce = paramsTomorrow.get("XJCE");
				} else {
					// getTradeDataWithMkt with days 1 matches the date column against
					// GETDAY_MKT(C_MKT_CODE, queryDate, 1, 'W'), so each row is judged against its
					// own market's calendar.
					String XRZJ_XJCE = getTradeDataWithMkt(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XRZJ_XJCE"), 1, false);
					xrzjXjce = Double.parseDouble(XRZJ_XJCE);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_XJCE.toString(), BigDecimal.valueOf(xrzjXjce));
				double xrzjXjceJjs = 0d;
				if (paramsTomorrow != null && paramsTomorrow.containsKey("XJCE_JJS") && paramsTomorrow.get("XJCE_JJS") > 0d) {
					xrzjXjceJjs = paramsTomorrow.get("XJCE_JJS");
				} else {
					String XRZJ_XJCE_JJS = getTradeDataWithMkt(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XRZJ_XJCE_JJS"), 1, false);
					xrzjXjceJjs = Double.parseDouble(XRZJ_XJCE_JJS);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCZJ_XJCEJJS.toString(), BigDecimal.valueOf(xrzjXjceJjs));
				xjyrtczj = xrzjSgshjjfezj + xrzjYhjzqMc + xrzjYhjhgRqdq + yhjhgRz + xrzjXjce + xrzjXjceJjs;
				allDateMap.put(CashBrowHaItem.XJYRTCZJ.toString(), BigDecimal.valueOf(xjyrtczj));

			double xjyrtcjs = 0d;
				double xrjsYhjhgRzdq = 0d;
				// Without a manual figure, the next day's YHJHG_RZDQ reuses today's condition
				// n_JRJS_YHJHG_RZDQ, shifted one day through getTradeDataWithMkt.
				if (paramsTomorrow != null && paramsTomorrow.containsKey("YHJHG_RZDQ")) {
					xrjsYhjhgRzdq = paramsTomorrow.get("YHJHG_RZDQ");
				} else {
					String XRJS_YHJHG_RZDQ = getTradeDataWithMkt(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_YHJHG_RZDQ"), 1, false);
					xrjsYhjhgRzdq = Double.parseDouble(XRJS_YHJHG_RZDQ);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCJS_YHJHG_RZDQ.toString(), BigDecimal.valueOf(xrjsYhjhgRzdq));
				// In this column the next day's JYSHG_RZDQ and JYSHG_RQ are zero. queryBookBSCW
				// supplies values for BSCW.
				double xrjsJyshgRzdq = 0d;
				allDateMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RZDQ.toString(), BigDecimal.valueOf(xrjsJyshgRzdq));
				double xrjsJyshgRq = 0d;
				allDateMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RQ.toString(), BigDecimal.valueOf(xrjsJyshgRq));
				double xrjsXjce = 0d;
				if (paramsTomorrow != null && paramsTomorrow.containsKey("XJCE") && paramsTomorrow.get("XJCE") < 0d) {
					xrjsXjce = paramsTomorrow.get("XJCE");
				} else {
					String XRJS_XJCE = getTradeDataWithMkt(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XRJS_XJCE"), 1, false);
					xrjsXjce = Double.parseDouble(XRJS_XJCE);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCJS_XJCE.toString(), BigDecimal.valueOf(xrjsXjce));
				double xrjsXjceJjs = 0d;
				if (paramsTomorrow != null && paramsTomorrow.containsKey("XJCE_JJS") && paramsTomorrow.get("XJCE_JJS") < 0d) {
					xrjsXjceJjs = paramsTomorrow.get("XJCE_JJS");
				} else {
					String XRJS_XJCE_JJS = getTradeDataWithMkt(portCode, queryDate, conn,
							CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XRJS_XJCE_JJS"), 1, false);
					xrjsXjceJjs = Double.parseDouble(XRJS_XJCE_JJS);
				}
				allDateMap.put(CashBrowHaItem.XJYRTCJS_XJCEJJS.toString(), BigDecimal.valueOf(xrjsXjceJjs));
				xjyrtcjs = xrjsYhjhgRzdq + xrjsXjce + xrjsXjceJjs + xrjsJyshgRzdq + xrjsJyshgRq;
				allDateMap.put(CashBrowHaItem.XJYRTCJS.toString(), BigDecimal.valueOf(xjyrtcjs));

			// Example: ggthj 1,800, today +170 and -60, next day +500 and -40 give jrtchjHsy =
			// 2,370.
			double jrtchjHsy = ystchjGgt + jrtczj - jrtcjs + xjyrtczj - xjyrtcjs;
			allDateMap.put(CashBrowHaItem.JRTCHJ_HSY.toString(), BigDecimal.valueOf(jrtchjHsy));
			// Today's DCZQ is the sum of n_JRZQ_DCDQ and n_JRZJ_ZQDQ results. Neither has a manual
			// override.
			double jrzjDczq = 0d;
			String JRZQ_DCDQ = getTradeData(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZQ_DCDQ"), false);
			double jrzqDcdq = Double.parseDouble(JRZQ_DCDQ);
			allDateMap.put(CashBrowHaItem.JRTCZJ_DCZQ_DC.toString(), BigDecimal.valueOf(jrzqDcdq));
			String JRZJ_ZQDQ = getTradeData(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_ZQDQ"), false);
			double jrzjZqdq = Double.parseDouble(JRZJ_ZQDQ);
			allDateMap.put(CashBrowHaItem.JRTCZJ_DCZQ_ZQ.toString(), BigDecimal.valueOf(jrzjZqdq));
			jrzjDczq = jrzqDcdq + jrzjZqdq;
			allDateMap.put(CashBrowHaItem.JRTCZJ_DCZQ.toString(), BigDecimal.valueOf(jrzjDczq));
			// The next day's DCZQ parts are zero in this column. queryBookJJCN queries them for
			// JJCN.
			double xrzjDczq = 0d;
			double xrzjDcdq = 0d;
			allDateMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ_DC.toString(), BigDecimal.valueOf(xrzjDcdq));
			double xrzjZqdq = 0d;
			allDateMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ_ZQ.toString(), BigDecimal.valueOf(xrzjZqdq));
			xrzjDczq = xrzjDcdq + xrzjZqdq;
			allDateMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ.toString(), BigDecimal.valueOf(xrzjDczq));
			// Continuing the example, a today DCZQ of 300 gives jrtchjTzy = 2,370 + 300 + 0 =
			// 2,670.
			double jrtchjTzy = jrtchjHsy + jrzjDczq + xrzjDczq;
			allDateMap.put(CashBrowHaItem.JRTCHJ_TZY.toString(), BigDecimal.valueOf(jrtchjTzy));
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取头寸预测表出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Puts only the BSCW values that differ from BSCN. Today's JYSHG items become zero, the next
	 * day's SGSHJJFEZJ is capped at zero, and the next day's JYSHG outflows come from today's
	 * data. All other inputs are read from bscnMap. Any key not put here falls back to its BSCN
	 * value in getCashBrowMain.
	 */
	public void queryBookBSCW(String portCode, String date, HashMap<String, BigDecimal> bscnMap, HashMap<String, BigDecimal> bscwMap,BigDecimal ggthj)
			throws IllegalAccessException, InvocationTargetException, YssException {
		BigDecimal shshjjfezj = BigDecimal.ZERO;
		Date queryDate = YssFun.toDate(date);
		Connection conn = null;
		try {
			conn = loadNewConnection();
			HashMap<String, Double> paramsToday = new HashMap<>();
			paramsToday = getParams(portCode, queryDate);
			bscwMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RQDQ.toString(), BigDecimal.ZERO);
			bscwMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RZ.toString(), BigDecimal.ZERO);
			bscwMap.put(CashBrowHaItem.JRTCJS_JYSHG_RZDQ.toString(), BigDecimal.ZERO);
			bscwMap.put(CashBrowHaItem.JRTCJS_JYSHG_RQ.toString(), BigDecimal.ZERO);
			shshjjfezj = bscnMap.get("XJYRTCZJ_SGSHJJFEZJ");
			// compareTo returning 1 means strictly positive, so 300 becomes 0 while -300 stays
			// -300.
			bscwMap.put(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString(),
					shshjjfezj.compareTo(BigDecimal.ZERO) == 1 ? BigDecimal.ZERO : shshjjfezj);
			double xrjsJyshgRzdq = 0d;
			// Reads paramsToday and, failing that, queries with days 0. The next-day JYSHG_RZDQ in
			// this column therefore takes today's figure.
			if (paramsToday != null && paramsToday.containsKey("JYSHG_RZDQ")) {
				xrjsJyshgRzdq = paramsToday.get("JYSHG_RZDQ");
			} else {
				String XRJS_JYSHG_RZDQ = getTradeDataWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_JYSHG_RZDQ"), 0, false);
				xrjsJyshgRzdq = Double.parseDouble(XRJS_JYSHG_RZDQ);
			}
			bscwMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RZDQ.toString(), BigDecimal.valueOf(xrjsJyshgRzdq));
			double xrjsJyshgRq = 0d;
			if (paramsToday != null && paramsToday.containsKey("JYSHG_RQ")) {
				xrjsJyshgRq = paramsToday.get("JYSHG_RQ");
			} else {
				String XRJS_JYSHG_RQ = getTradeDataWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_JYSHG_RQ"), 0, false);
				xrjsJyshgRq = Double.parseDouble(XRJS_JYSHG_RQ);
			}
			bscwMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RQ.toString(), BigDecimal.valueOf(xrjsJyshgRq));

			// Totals are rebuilt from bscnMap values plus the BSCW overrides. The zeroed JYSHG
			// items drop out, so today's JYSHG amounts in BSCN do not count here.
			double jrtczj = bscnMap.get(CashBrowHaItem.JRTCZJ_SGSHJJFEZJ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCZJ_YHJZQ_MC.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.JRTCZJ_YHJHG_RQDQ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCZJ_YHJHG_RZ.toString()).doubleValue()
					+ bscwMap.get(CashBrowHaItem.JRTCZJ_JYSHG_RQDQ.toString()).doubleValue() + bscwMap.get(CashBrowHaItem.JRTCZJ_JYSHG_RZ.toString()).doubleValue();
			double jrtcjs = bscnMap.get(CashBrowHaItem.JRTCJS_YHJZQ_MR.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCJS_YHJHG_RZDQ.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.JRTCJS_YHJHG_RQ.toString()).doubleValue() + bscwMap.get(CashBrowHaItem.JRTCJS_JYSHG_RZDQ.toString()).doubleValue()
					+ bscwMap.get(CashBrowHaItem.JRTCJS_JYSHG_RQ.toString()).doubleValue();
			double xjyrtczj = bscwMap.get(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJZQ_MC.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RQDQ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RZ.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCE.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCEJJS.toString()).doubleValue();
			double xjyrtcjs = bscwMap.get(CashBrowHaItem.XJYRTCJS_JYSHG_RQ.toString()).doubleValue() + bscwMap.get(CashBrowHaItem.XJYRTCJS_JYSHG_RZDQ.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCJS_XJCE.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCJS_XJCEJJS.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCJS_YHJHG_RZDQ.toString()).doubleValue();
			// Same formula as in queryBookBSCN, starting from ggthj and applied to the mixed
			// inputs.
			double jrtchjHsy = ggthj.doubleValue() + jrtczj - jrtcjs + xjyrtczj - xjyrtcjs;
			
			bscwMap.put(CashBrowHaItem.JRTCHJ_HSY.toString(), BigDecimal.valueOf(jrtchjHsy));
			// DCZQ amounts come unchanged from bscnMap, and the next-day part there is always
			// zero.
			double jrtchjTzy = jrtchjHsy + bscnMap.get(CashBrowHaItem.JRTCZJ_DCZQ.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_DCZQ.toString()).doubleValue(); 
			bscwMap.put(CashBrowHaItem.JRTCHJ_TZY.toString(), BigDecimal.valueOf(jrtchjTzy));
			bscwMap.put(CashBrowHaItem.JRTCZJ.toString(), BigDecimal.valueOf(jrtczj));
			bscwMap.put(CashBrowHaItem.JRTCJS.toString(), BigDecimal.valueOf(jrtcjs));
			bscwMap.put(CashBrowHaItem.XJYRTCZJ.toString(), BigDecimal.valueOf(xjyrtczj));
			bscwMap.put(CashBrowHaItem.XJYRTCJS.toString(), BigDecimal.valueOf(xjyrtcjs));
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取头寸预测表出错!" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * Puts the JJCN values. The next day's YHJZQ_MC, YHJHG_RQDQ, YHJHG_RZ and both DCZQ parts are
	 * filled from manual figures or queries, where queryBookBSCN held them at zero. Today's totals
	 * and the next day's subtracted total are reused from bscnMap. Keys not put here fall back to
	 * BSCN in getCashBrowMain.
	 */
	public void queryBookJJCN(String portCode, String date, HashMap<String, BigDecimal> bscnMap, HashMap<String, BigDecimal> jjcnMap,BigDecimal ggthj)
			throws YssException, IllegalAccessException, InvocationTargetException {
		Date queryDate = YssFun.toDate(date);
		Connection conn = null;
		try {
			conn = loadNewConnection();
			HashMap<String, Double> paramsTomorrow = new HashMap<>();
			paramsTomorrow = getParams(portCode, YssFun.addDay(queryDate, 1));

			double xrzjYhjzqMc = 0d;
			// Uses the next-day manual figure if present. Otherwise today's n_JRZJ_* condition
			// runs with a one-day market shift.
			if (paramsTomorrow != null && paramsTomorrow.containsKey("YHJZQ_MC")) {
				xrzjYhjzqMc = paramsTomorrow.get("YHJZQ_MC");
			} else {
				String XRZJ_YHJZQ_MC = getTradeDataWithMkt(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJZQ_MC"),
						1, false);
				xrzjYhjzqMc = Double.parseDouble(XRZJ_YHJZQ_MC);
			}
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_YHJZQ_MC.toString(), BigDecimal.valueOf(xrzjYhjzqMc));
			double xrzjYhjhgRqdq = 0d;
			if (paramsTomorrow != null && paramsTomorrow.containsKey("YHJHG_RQDQ")) {
				xrzjYhjhgRqdq = paramsTomorrow.get("YHJHG_RQDQ");
			} else {
				String XRZJ_YHJHG_RQDQ = getTradeDataWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJHG_RQDQ"), 1, false);
				xrzjYhjhgRqdq = Double.parseDouble(XRZJ_YHJHG_RQDQ);
			}
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_YHJHG_RQDQ.toString(), BigDecimal.valueOf(xrzjYhjhgRqdq));
			double yhjhgRz = 0d;
			if (paramsTomorrow != null && paramsTomorrow.containsKey("YHJHG_RZ")) {
				yhjhgRz = paramsTomorrow.get("YHJHG_RZ");
			} else {
				String XRZJ_YHJHG_RZ = getTradeDataWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJHG_RZ"), 1, false);
				yhjhgRz = Double.parseDouble(XRZJ_YHJHG_RZ);
			}
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_YHJHG_RZ.toString(), BigDecimal.valueOf(yhjhgRz));

			// The next day's DCZQ parts always come from queries with a one-day shift. No manual
			// override is consulted.
			String XRZJ_DCDQ = getTradeDataWithMkt(portCode, queryDate, conn,
					CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZQ_DCDQ"), 1, false);
			double xrzjDcdq = Double.parseDouble(XRZJ_DCDQ);
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ_DC.toString(), BigDecimal.valueOf(xrzjDcdq));
			String XRZJ_ZQDQ = getTradeDataWithMkt(portCode, queryDate, conn,
					CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_ZQDQ"), 1, false);
			double xrzjZqdq = Double.parseDouble(XRZJ_ZQDQ);
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ_ZQ.toString(), BigDecimal.valueOf(xrzjZqdq));

			// Next-day SGSHJJFEZJ, XJCE and XJCE_JJS come from bscnMap, and the three bank items
			// come from this column. Example: -100 + 30 + 20 + 0 + 500 + 0 = 450.
			double xjyrtczj = bscnMap.get(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString()).doubleValue() + jjcnMap.get(CashBrowHaItem.XJYRTCZJ_YHJZQ_MC.toString()).doubleValue()
					+ jjcnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RQDQ.toString()).doubleValue() + jjcnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RZ.toString()).doubleValue()
					+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCE.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCEJJS.toString()).doubleValue();
			double xrzjDczq = xrzjDcdq + xrzjZqdq;
			// Example: ggthj 1,800, BSCN today +170 and -60, xjyrtczj 450 and BSCN next-day
			// outflow 40 give 2,320.
			double jrtchjHsy = ggthj.doubleValue() + bscnMap.get(CashBrowHaItem.JRTCZJ.toString()).doubleValue() - bscnMap.get(CashBrowHaItem.JRTCJS.toString()).doubleValue() + xjyrtczj
					- bscnMap.get(CashBrowHaItem.XJYRTCJS.toString()).doubleValue();
			double jrtchjTzy = jrtchjHsy + bscnMap.get(CashBrowHaItem.JRTCZJ_DCZQ.toString()).doubleValue() + xrzjDczq;
			// Only these four totals are stored. JRTCZJ, JRTCJS and XJYRTCJS keep their BSCN
			// values in the JJCN column.
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ.toString(), BigDecimal.valueOf(xjyrtczj));
			jjcnMap.put(CashBrowHaItem.XJYRTCZJ_DCZQ.toString(), BigDecimal.valueOf(xrzjDczq));
			jjcnMap.put(CashBrowHaItem.JRTCHJ_HSY.toString(), BigDecimal.valueOf(jrtchjHsy));
			jjcnMap.put(CashBrowHaItem.JRTCHJ_TZY.toString(), BigDecimal.valueOf(jrtchjTzy));
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取头寸预测表出错!" + ex.getMessage(), ex);
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * Pure arithmetic with no database access. Starting from ggthj, it rebuilds the totals from
	 * bscnMap after zeroing eight items for the JJCW column. A missing bscnMap key throws
	 * NullPointerException, which is not caught here.
	 */
	public void queryBookJJCW(String portCode, String date, HashMap<String, BigDecimal> bscnMap, HashMap<String, BigDecimal> jjcwMap,BigDecimal ggthj)
			throws IllegalAccessException, InvocationTargetException {
		// These eight overrides are always zero, whatever the data. They cover today's JYSHG
		// items, the next day's SGSHJJFEZJ, and the next day's YHJHG_RZDQ and JYSHG outflows.
		jjcwMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RQDQ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.JRTCZJ_JYSHG_RZ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.JRTCJS_JYSHG_RZDQ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.JRTCJS_JYSHG_RQ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.XJYRTCJS_YHJHG_RZDQ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RZDQ.toString(), BigDecimal.ZERO);
		jjcwMap.put(CashBrowHaItem.XJYRTCJS_JYSHG_RQ.toString(), BigDecimal.ZERO);

		double jrtczj = bscnMap.get(CashBrowHaItem.JRTCZJ_SGSHJJFEZJ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCZJ_YHJZQ_MC.toString()).doubleValue()
				+ bscnMap.get(CashBrowHaItem.JRTCZJ_YHJHG_RQDQ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCZJ_YHJHG_RZ.toString()).doubleValue()
				+ jjcwMap.get(CashBrowHaItem.JRTCZJ_JYSHG_RQDQ.toString()).doubleValue() + jjcwMap.get(CashBrowHaItem.JRTCZJ_JYSHG_RZ.toString()).doubleValue();
		double jrtcjs = bscnMap.get(CashBrowHaItem.JRTCJS_YHJZQ_MR.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.JRTCJS_YHJHG_RZDQ.toString()).doubleValue()
				+ bscnMap.get(CashBrowHaItem.JRTCJS_YHJHG_RQ.toString()).doubleValue() + jjcwMap.get(CashBrowHaItem.JRTCJS_JYSHG_RZDQ.toString()).doubleValue()
				+ jjcwMap.get(CashBrowHaItem.JRTCJS_JYSHG_RQ.toString()).doubleValue();
		double xjyrtczj = jjcwMap.get(CashBrowHaItem.XJYRTCZJ_SGSHJJFEZJ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJZQ_MC.toString()).doubleValue()
				+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RQDQ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_YHJHG_RZ.toString()).doubleValue()
				+ bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCE.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_XJCEJJS.toString()).doubleValue();
		double xjyrtcjs = jjcwMap.get(CashBrowHaItem.XJYRTCJS_JYSHG_RQ.toString()).doubleValue() + jjcwMap.get(CashBrowHaItem.XJYRTCJS_JYSHG_RZDQ.toString()).doubleValue()
				+ bscnMap.get(CashBrowHaItem.XJYRTCJS_XJCE.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCJS_XJCEJJS.toString()).doubleValue()
				+ jjcwMap.get(CashBrowHaItem.XJYRTCJS_YHJHG_RZDQ.toString()).doubleValue();

		// Example: if BSCN holds next-day SGSHJJFEZJ -100 and next-day YHJHG_RZDQ 40, JJCW's
		// next-day added total rises by 100 and its subtracted total falls by 40 relative to BSCN.
		double jrtchjHsy = ggthj.doubleValue() + jrtczj - jrtcjs + xjyrtczj - xjyrtcjs;
		// DCZQ is taken from bscnMap, so the next-day DCZQ here is zero, as it is in BSCN.
		double jrtchjTzy = jrtchjHsy + bscnMap.get(CashBrowHaItem.JRTCZJ_DCZQ.toString()).doubleValue() + bscnMap.get(CashBrowHaItem.XJYRTCZJ_DCZQ.toString()).doubleValue();

		jjcwMap.put(CashBrowHaItem.JRTCZJ.toString(), BigDecimal.valueOf(jrtczj));
		jjcwMap.put(CashBrowHaItem.JRTCJS.toString(), BigDecimal.valueOf(jrtcjs));
		jjcwMap.put(CashBrowHaItem.XJYRTCZJ.toString(), BigDecimal.valueOf(xjyrtczj));
		jjcwMap.put(CashBrowHaItem.XJYRTCJS.toString(), BigDecimal.valueOf(xjyrtcjs));
		jjcwMap.put(CashBrowHaItem.JRTCHJ_HSY.toString(), BigDecimal.valueOf(jrtchjHsy));
		jjcwMap.put(CashBrowHaItem.JRTCHJ_TZY.toString(), BigDecimal.valueOf(jrtchjTzy));
	}

	/**
	 * Collects the detail items for each day offset from 0 to days inclusive (days + 1 passes).
	 * Each pass appends one row per detail entry to cashBrowDqList through getCashBrowDq. dqMap is
	 * the caller's scratch map and is cleared at the start of every pass, so on return it holds
	 * only the last pass.
	 */
	public List<HashMap<String, String>> queryBookDqBSCN(String portCode, String date, int days,
			HashMap<String, HashMap<String, BigDecimal>> dqMap, List<BasePojo> cashBrowDqList, HashMap<String, String> itemMap) throws YssException {
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, BigDecimal> tempMap = new HashMap<String, BigDecimal>();
		Date queryDate = YssFun.toDate(date);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			for (int i = 0; i <= days; i++) {
				dqMap.clear();
				tempMap.clear();
				// With an empty queryColumn, each key is "<date> <label>". The label passed last
				// also decides, inside getTradeDataMapWithMkt, whether the amount is negated.
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRZJ_YHJZQ_MC"), "", i, false, "债券卖出");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_ZQMC.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "n_JRJS_YHJZQ_MR"), "", i, false, "债券买入");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_ZQMR.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				// The repo items pass condition codes without the n_ prefix, each paired with its
				// own label.
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "YHJHG_RQ"), "", i, false, "银行间回购-融券");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_YHJHG_RQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "YHJHG_RQDQ"), "", i, false, "银行间回购-融券到期");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_YHJHG_RQDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "JYSHG_RQ"), "", i, false, "交易所回购-融券");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_JYSHG_RQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "JYSHG_RQDQ"), "", i, false, "交易所回购-融券到期");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_JYSHG_RQDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "YHJHG_RZ"), "", i, false, "银行间回购-融资");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_YHJHG_RZ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "YHJHG_RZDQ"), "", i, false, "银行间回购-融资到期");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_YHJHG_RZDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "JYSHG_RZ"), "", i, false, "交易所回购-融资");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_JYSHG_RZ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn,
						CashBrowHaSqlBuilder.getQueryCond(portCode, "JYSHG_RZDQ"), "", i, false, "交易所回购-融资到期");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_JYSHG_RZDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				// The deposit and bond maturity maps are keyed per security code rather than per
				// label.
				tempMap = getTradeDataMapDC(portCode, queryDate, conn, i, false);
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_CDBH_DCDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapZQ(portCode, queryDate, conn, i, false);
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_ZQDM_ZQDQ.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XJCE"), "", i, false, "现金差额");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_XJCE.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				tempMap.clear();
				tempMap = getTradeDataMapWithMkt(portCode, queryDate, conn, CashBrowHaSqlBuilder.getQueryCond(portCode, "n_XJCE_JJS"), "", i, false, "现金差额金交所");
				if (tempMap.size() > 0) {
					dqMap.put(CashBrowHaItem.TR_XJCE_JJS.toString(), (HashMap<String, BigDecimal>) tempMap.clone());
				}
				// A pass with no detail at all adds no rows.
				if(!dqMap.isEmpty()){
					getCashBrowDq(portCode,date,cashBrowDqList,dqMap,itemMap);
				}
				
			}
			
			// Adds the "BZ" row with all four amounts zero, only when some detail row exists.
			// itemMap must contain "BZ"; otherwise the lookup fails and the error is wrapped in
			// BusinessException.
			if(cashBrowDqList.size() > 0){
				CashBrowHa cashBrow = new CashBrowHa();
				cashBrow.setC_PORT_CODE(portCode);
				cashBrow.setD_DATE(date);
				cashBrow.setC_XMDM("BZ");
				cashBrow.setC_XMMC("备注");
				cashBrow.setN_BSXCN(BigDecimal.ZERO);
				cashBrow.setN_BSXCW(BigDecimal.ZERO);
				cashBrow.setN_JJXCN(BigDecimal.ZERO);
				cashBrow.setN_JJXCW(BigDecimal.ZERO);
				cashBrow.setN_ORDER(new BigDecimal(itemMap.get("BZ").split(",")[1]));
				cashBrow.setModifier(ContextFactory.getContext().getUserCode());
				cashBrow.setModifyDate(YssFun.formatDatetime(new Date()));
				cashBrowDqList.add(cashBrow);
			}
			
			return dataList;
		} catch (Exception ex) {
			throw new BusinessException("根据组合代码获取头寸预测表出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * querCond needs at least four parts: [0] the FROM clause, which must alias a table as a
	 * because of a.C_PORT_CODE; [1] the expression to sum; [2] extra conditions, empty or starting
	 * with AND; [3] the date column compared with begDate. Only the date and the port code are
	 * bound. The other parts are concatenated into the SQL text.
	 */
	public static String getTradeData(String portCode ,Date begDate, Connection con, String[] querCond, boolean isJw )throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";
		
		try {
			querySql = "SELECT NVL(SUM(" + querCond[1] + "),0) AS MONEYINALL," 
					+ querCond[3] + " AS D_SETT_FACT FROM "
					+ querCond[0]
					+ " WHERE  " + querCond[3]
					+ " = ? AND a.C_PORT_CODE = ? " + querCond[2]
					+ " GROUP BY " + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			// Filtering on one date and grouping by that date column leaves at most one row. ye
			// stays "0.0" when no row matches.
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * Same layout as getTradeData, but the date column must equal GETDAY_MKT(C_MKT_CODE, begDate,
	 * days, 'W'). days is written into the SQL as a literal number.
	 */
	public static String getTradeDataWithMkt(String portCode, Date begDate, Connection con, String[] querCond, int days, boolean isJw) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		String ye = "0.0";

		try {
			querySql = "SELECT NVL(SUM(" + querCond[1] + "),0) AS MONEYINALL,"
					+ querCond[3] + " AS D_SETT_FACT FROM "
					+ querCond[0]
					+ " WHERE  " + querCond[3] + " = GETDAY_MKT(C_MKT_CODE, ?, " + days + ", 'W') AND a.C_PORT_CODE = ? " + querCond[2]
					+ " GROUP BY " + querCond[3];
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * Returns a map of label to amount instead of one string. It optionally groups by queryColumn,
	 * uses the 'D' flag in GETDAY_MKT, and filters an unqualified C_PORT_CODE. isJw is not used
	 * for rounding here.
	 */
	public static HashMap<String, BigDecimal> getTradeDataMapWithMkt(String portCode, Date begDate, Connection con, String[] querCond, String queryColumn,
			int days, boolean isJw, String detail) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();

		try {
			String addColumn = "";
			// A non-empty queryColumn is added to both the select list and the GROUP BY, giving
			// one row per value of that column.
			if (queryColumn.trim() != null && !"".equals(queryColumn)) {
				addColumn = "," + queryColumn;
			}
			querySql = "SELECT NVL(SUM(" + querCond[1] + "),0) AS MONEYINALL,"
					+ querCond[3] + " AS D_SETT_FACT " + addColumn + " FROM "
					+ querCond[0]
					+ " WHERE  " + querCond[3] + " = GETDAY_MKT(C_MKT_CODE, ?, " + days + ", 'D') AND C_PORT_CODE = ? " + querCond[2]
					+ " GROUP BY " + querCond[3] + addColumn ;
			pst = con.prepareStatement(querySql);
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				// outflow items are stored with a negated amount
				if(queryColumn.trim() != null && !"".equals(queryColumn)){
					// Example: a MONEYINALL of 1,000 with the label "债券买入" is stored as -1000.0.
					// The key's date is begDate plus days calendar days via YssFun.addDay,
					// independent of the market-day function in the WHERE clause.
					if("银行间回购-融资到期".equals(detail) || "交易所回购-融资到期".equals(detail) || "债券买入".equals(detail) || "银行间回购-融券".equals(detail) || "交易所回购-融券".equals(detail)){
						yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + "["+rs.getString(queryColumn)+"]" + detail, BigDecimal.valueOf(0.0-rs.getDouble("MONEYINALL")));
					} else{
						yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + "["+rs.getString(queryColumn)+"]" + detail, BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
					}
				} else{
					if("银行间回购-融资到期".equals(detail) || "交易所回购-融资到期".equals(detail) || "债券买入".equals(detail) || "银行间回购-融券".equals(detail) || "交易所回购-融券".equals(detail)){
						yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + " " + detail, BigDecimal.valueOf(0.0-rs.getDouble("MONEYINALL")));
					} else{
						yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + " " + detail, BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
					}
				}
				
			}
			return yeMap;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * Rounds to two places with YssFun.roundIt and picks its third argument by sign. With isJw
	 * false, amounts of zero or more pass false and negatives pass true; isJw true swaps them.
	 * Zero counts as non-negative. The result goes through new BigDecimal(...).toString().
	 */
	public static String getJKJE(double money, boolean isJw) {
		String ye = "0.0";
		if (isJw) {
			if (money >= 0) {
				ye = new BigDecimal(YssFun.roundIt(money, 2,true)).toString();
			} else {
				ye = new BigDecimal(YssFun.roundIt(money, 2,false)).toString();
			}
		} else {
			if (money >= 0) {
				ye = new BigDecimal(YssFun.roundIt(money, 2,false)).toString();
			} else {
				ye = new BigDecimal(YssFun.roundIt(money, 2,true)).toString();
			}
		}
		return ye;

	}

	/**
	 * Returns savings-account (ACC_SAV) balances under HBZJ for the stock date given by
	 * GETDAY_hday(portfolio holiday code, date, -1, 'W'). Only portfolios with n_check_state = 1
	 * join.
	 */
	public HashMap<String, BigDecimal> queryYhck(String portCode, Connection con, Date date) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();
		try {
			sql = " select NVL(SUM(stock.N_PORT_MONEY), 0) as MONEYINALL, stock.C_CA_CODE, acc.C_CA_NAME "
					+ "  from T_D_AI_STOCK stock join (select c_hday_code,C_PORT_CODE from t_p_ab_port where n_check_state =1)port "
					+ " on port.C_PORT_CODE = stock.C_PORT_CODE "
					+ "   left join T_P_BI_CASH_ACC acc "
					+ "  on stock.C_CA_CODE = acc.C_CA_CODE "
					+ " where stock.C_DAI_CODE = 'HBZJ' "
					+ "   and stock.C_DV_ACC_TYPE = 'ACC_SAV' "
					+ "   and stock.D_STOCK = GETDAY_hday(c_hday_code, ?, -1, 'W') "
					+ "   and stock.C_PORT_CODE = ? "
					+ "group by stock.C_CA_CODE,acc.C_CA_NAME"
					;
			pst = con.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Each key is the java.sql.Date text of date followed by the account name, so the
				// same account on different query dates yields different labels.
				yeMap.put(YssFun.toSqlDate(date) + rs.getString("C_CA_NAME"), BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new BusinessException("获取银行存款出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

	}
	public HashMap<String, BigDecimal> queryBfjHS(String portCode, Connection con, Date date, String mkt) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();
		String accountType = "";
		String accountTypeName = "";
		// Maps the market code to a fixed account type and label. Any other market returns an
		// empty map without touching the database.
		if (mkt.equals("XSHG")) {
			accountType = "ACC_EX_RES_CG";
			accountTypeName = "清算备付金_上海";
		} else if (mkt.equals("XSHE")) {
			accountType = "ACC_EX_RES_CS";
			accountTypeName = "清算备付金_深圳";
		} else {
			return yeMap;
		}
		try {
			// The outer sum adds two single-row parts: the portfolio's non-zero HBZJ balance of
			// that account type, and ZQQSK balances for the market on its GETDAY_MKT date.
			// Example: 400 + 50 gives 450.
			sql = " select NVL(SUM(N_PORT_MONEY),0) as MONEYINALL from( "
					+ "select NVL(SUM(N_PORT_MONEY),0) as N_PORT_MONEY "
					+ "  from T_D_AI_STOCK stock join (select c_hday_code,C_PORT_CODE from t_p_ab_port where n_check_state =1)port "
					+ " on port.C_PORT_CODE = stock.C_PORT_CODE "
					+ "  where (C_DAI_CODE = 'HBZJ' and C_DV_ACC_TYPE = '" + accountType + "' and"
					+ "        N_PORT_MONEY <> 0)"
					+ "    and D_STOCK = GETDAY_hday(c_hday_code, ?, -1, 'W') and stock.C_PORT_CODE = ?"
					+ " union all"
					+ " select NVL(SUM(N_PORT_MONEY),0)as N_PORT_MONEY"
					+ "   from T_D_AI_STOCK"
					+ "  where (C_DAI_CODE = 'ZQQSK' and C_MKT_CODE = '" + mkt + "')"
					+ "    and D_STOCK = GETDAY_MKT(C_MKT_CODE, ?, -1, 'W') and C_PORT_CODE = ?)"
					;
			// Four placeholders, date and port twice, in the order of the two union branches.
			pst = con.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				yeMap.put(accountTypeName, BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new BusinessException("获取备付金账户-沪深数据出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * Returns one non-zero ACC_EX_RES reserve balance per cash account, keyed by the account name
	 * alone. Two accounts with the same name overwrite each other.
	 */
	public HashMap<String, BigDecimal> queryBfj(String portCode, Connection con, Date date) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();
		try {
			sql = " select stock.N_PORT_MONEY, stock.C_CA_CODE, acc.C_CA_NAME  "
					+ " from (select NVL(SUM(N_PORT_MONEY), 0) as N_PORT_MONEY, C_CA_CODE "
					+ "          from T_D_AI_STOCK st join (select c_hday_code,C_PORT_CODE from t_p_ab_port where n_check_state =1)port "
					+ " on port.C_PORT_CODE = st.C_PORT_CODE "
					+ "          where (C_DAI_CODE = 'HBZJ' and C_DV_ACC_TYPE = 'ACC_EX_RES' and "
					+ "               N_PORT_MONEY <> 0) "
					+ "           and D_STOCK = GETDAY_hday(c_hday_code, ?, -1, 'W') "
					+ "           and st.C_PORT_CODE = ? "
					+ "         group by C_CA_CODE) stock "
					+ "  left join T_P_BI_CASH_ACC acc "
					+ "    on stock.C_CA_CODE = acc.C_CA_CODE";
			pst = con.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				yeMap.put(rs.getString("C_CA_NAME"), BigDecimal.valueOf(rs.getDouble("N_PORT_MONEY")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new BusinessException("获取备付金账户出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Adds the non-zero HBZJ balance of the GGT or SGT reserve account to the ZQQSK_SQK and ZQQSK
	 * balances of that market. Only rows whose security variety is GP_GP or blank count. Any
	 * market other than HKCG or HKCS returns an empty map.
	 */
	public HashMap<String, BigDecimal> queryBfjGG(String portCode, Connection con, Date date, String mkt) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();
		String accountType = "";
		String accountTypeName = "";
		if (mkt.equals("HKCG")) {
			accountType = "ACC_EX_RES_GGT";
			accountTypeName = "清算备付金_沪港通";
		} else if (mkt.equals("HKCS")) {
			accountType = "ACC_EX_RES_SGT";
			accountTypeName = "清算备付金_深港通";
		} else {
			return yeMap;
		}
		try {
			sql = " select sum(money1) + sum(money2) as MONEYINALL from( "
					+ "select NVL(SUM(N_PORT_MONEY),0) as money1 ,0 as money2 "
					+ "from T_D_AI_STOCK stock "
					+ " join (select c_hday_code,C_PORT_CODE from t_p_ab_port where n_check_state =1)port "
					+ " on port.C_PORT_CODE = stock.C_PORT_CODE "
					+ " where C_DV_ACC_TYPE = '" + accountType + "'"
					+ " and C_DAI_CODE = 'HBZJ' and N_PORT_MONEY <> 0"
					+ " and D_STOCK = GETDAY_hday(c_hday_code, ?, -1, 'W') and stock.C_PORT_CODE = ?"
					+ " union all"
					+ " select 0 as money1, NVL(SUM(N_PORT_MONEY), 0) as money2 "
					+ " from T_D_AI_STOCK "
					+ " where C_MKT_CODE =  '" + mkt + "' "
					+ " and C_DAI_CODE in ('ZQQSK_SQK','ZQQSK') "
					+ " and ( C_SEC_VAR_CODE = 'GP_GP' or trim(C_SEC_VAR_CODE) is null )  "
					+ " and D_STOCK = GETDAY_MKT(C_MKT_CODE, ?, -1, 'W') "
					+ " and C_PORT_CODE = ? " + ")";
			pst = con.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				yeMap.put(accountTypeName, BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new BusinessException("获取深港通、沪港通清算备付金出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

	/**
	 * The SQL has three union-all branches over rows with N_CHECK_STATE = 1 for the port and the
	 * exact fact settlement date. The first takes SHTD settle-due money as money1, the second SGTD
	 * settle-due money as money2, and the third ETF_TA settle money as money3.
	 */
	public BigDecimal queryXjtdk(String portCode, Connection conn, Date date) {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		BigDecimal zj = BigDecimal.ZERO;
		try {
			sql = " select money1 - money2 + money3 as MONEYINALL " + "  from (select sum(nvl(N_SETT_MONEY_DUE, 0)) as money1,"
					+ "                0 as money2, " + "               0 as money3 " + "          from T_D_AC_TRADE_ETF "
					+ "         where C_PORT_CODE = ? " + "           and D_SETT_FACT = ? "
					+ "           and C_DT_CODE in ('CNSS_SHTD_KS', 'CNSS_SHTD') " + "           and N_CHECK_STATE = 1 " + "        union all "
					+ "        select 0 as money1, " + "               sum(nvl(N_SETT_MONEY_DUE, 0)) as money2, " + "               0 as money3 "
					+ "          from T_D_AC_TRADE_ETF " + "         where C_PORT_CODE = ? " + "           and D_SETT_FACT = ? "
					+ "           and C_DT_CODE in ('CNSS_SGTD_KS', 'CNSS_SGTD') " + "           and N_CHECK_STATE = 1 " + "        union all "
					+ "        select 0 as money1, 0 as money2, sum(nvl(N_SETT_MONEY, 0)) " + "          from T_D_AC_ETF_TA "
					+ "         where C_PORT_CODE = ? " + "           and D_SETT_FACT = ? " + "           and N_CHECK_STATE = 1)";
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(date));
			pst.setString(5, portCode);
			pst.setDate(6, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// The loop assigns MONEYINALL from each row it reads, and zj stays zero when there are
			// none.
			while (rs.next()) {
				zj = BigDecimal.valueOf(rs.getDouble("MONEYINALL"));
			}
			return zj;
		} catch (Exception ex) {
			throw new BusinessException("获取现金替代款资金出错!" + ex.getMessage(), ex);
		}
	}

	/**
	 * Subscription money minus redemption money minus redemption fees, each settling on the date
	 * shifted by days on the portfolio's holiday calendar.
	 */
	public String querySgshjjfezj(String portCode, Connection con, Date date, int days) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		String zj = "";
		try {
			sql = " select sum(money1)-sum(money2)-sum(money3) as MONEYINALL "
					+ "from ( "
					+ "select SUM(NVL(N_SETT_MONEY,0)) as money1,0 as money2,0 as money3 "
					+ "from T_D_AC_SELL_TA ta  join T_P_AB_PORT port  on ta.c_port_code = port.c_port_code "
					+ "where ta.D_SETT = GETDAY_HDAY(port.C_HDAY_CODE, ?, ?, 'W') and ta.C_PORT_CODE = ? "
					+ "and ta.C_DS_CODE in ('TAXS_SG','TAXS_ZR') "
					+ "and ta.N_CHECK_STATE = 1 "
					+ "union all "
					+ "select 0 as money1,SUM(NVL(N_SETT_MONEY,0)) as money2,0 as money3 "
					+ "from T_D_AC_SELL_TA ta  join T_P_AB_PORT port  on ta.c_port_code = port.c_port_code "
					+ "where ta.D_SETT = GETDAY_HDAY(port.C_HDAY_CODE, ?, ?, 'W') "
					+ "and ta.C_PORT_CODE = ? and ta.C_DS_CODE in ('TAXS_SH','TAXS_ZC','TAXS_FHXJ') "
					+ "and ta.N_CHECK_STATE = 1 "
					+ "union all "
					+ "select 0 as money1,0 as money2,SUM(NVL(fee.N_FEE_MONEY,0)) as money3 "
					+ "from T_D_AC_SELL_TA ta  join T_P_AB_PORT port  on ta.c_port_code = port.c_port_code "
					+ "left join T_D_AC_SELL_TA_FEE fee on ta.c_iden = fee.c_iden_rela "
					+ "and fee.c_fee_code in ('XSL_SHF','XSL_BCF','XSL_ZCF')"
					+ " where ta.D_SETT = GETDAY_HDAY(port.C_HDAY_CODE, ?, ?, 'W') "
					+ "and ta.C_PORT_CODE = ?"
					+ " and ta.C_DS_CODE in ('TAXS_SH','TAXS_ZC','TAXS_FHXJ') "
					+ "and ta.N_CHECK_STATE = 1" + ") ";

			// The date, days and port triple is bound once per union branch. The nine positions
			// must stay aligned with the placeholders in branch order.
			pst = con.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setString(2, String.valueOf(days));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(date));
			pst.setString(5, String.valueOf(days));
			pst.setString(6, portCode);
			pst.setDate(7, YssFun.toSqlDate(date));
			pst.setString(8, String.valueOf(days));
			pst.setString(9, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				// For the next day (days == 1), a net positive amount is reported as "0", so only
				// a net outflow passes through. Example: +300 gives "0", while -300 gives
				// "-300.0".
				if (days == 1 && rs.getDouble("MONEYINALL") > 0d) {
					zj = "0";
				} else {
					zj = BigDecimal.valueOf(rs.getDouble("MONEYINALL")).toString();
				}
			}
			return zj;
		} catch (Exception ex) {
			throw new BusinessException("获取申购赎回基金份额资金出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Subtracts ETFXS_SGTBK settlements from ETFXS_SHTBK settlements on the exact fact settlement
	 * date. A SQL null from empty sums reads as 0 through getDouble.
	 */
	public String queryYftdk(String portCode, Connection con, Date date) throws SQLException {
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		String zj = "";
		try {
			sql = " select sum(money1)-sum(money2) as MONEYINALL "
					+ "from ( "
					+ "select SUM(NVL(N_SETT_MONEY,0)) as money1, 0 as money2"
					+ " from T_D_AC_ETF_TA where C_PORT_CODE = ? and D_SETT_FACT = ?"
					+ " and C_DT_CODE = 'ETFXS_SHTBK' and N_CHECK_STATE = 1 " 
					+ "union all " 
					+ "select 0 as money1, SUM(NVL(N_SETT_MONEY,0)) as money2"
					+ " from T_D_AC_ETF_TA where C_PORT_CODE = ? and D_SETT_FACT = ?"
					+ " and C_DT_CODE = 'ETFXS_SGTBK' and N_CHECK_STATE = 1" + ")";
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			while (rs.next()) {
				zj = BigDecimal.valueOf(rs.getDouble("MONEYINALL")).toString();
			}
			return zj;
		} catch (Exception ex) {
			throw new BusinessException("获取应付替代款出错!" + ex.getMessage(), ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}

	/**
	 * Returns, per deposit security, matured CKTZ_SQ money including interest, minus the CKTZ_ZQ
	 * child amounts linked through c_iden_sub. Keys are "<date>[code]" followed by the deposit
	 * label.
	 */
	public static HashMap<String, BigDecimal> getTradeDataMapDC(String portCode, Date begDate, Connection con, int days, boolean isJw) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();

		try {
			// Example of money1: due 1,000,000, N_RATE_ZQ 0.03, n_amount_hd 360, and fact minus
			// due plus one = 31 give 1,000,000 + 1,000,000 × 0.03 / 360 × 31 = 1,002,583.33.
			querySql = " select sum(money1)-sum(money2) as MONEYINALL,c_sec_code "
					+ "from ( "
					+ "select NVL(sum(N_SETT_MONEY_DUE + N_SETT_MONEY_DUE * N_RATE_ZQ / sec.n_amount_hd * (D_SETT_FACT - D_SETT_DUE + 1))"
					+ ",0) as money1" 
					+ ", 0 as money2"
					+ ",dep.c_sec_code from T_D_AC_TRADE_DEP dep left join T_P_SV_SEC_BASE sec on dep.c_sec_code = sec.c_sec_code"
					+ " where dep.c_dv_type_sub = 'CKTZ_SQ' "
					+ "and dep.C_PORT_CODE = ? "
					+ "and D_SETT_FACT = GETDAY_MKT(C_MKT_CODE, ?, ?, 'W') "
					+ "and dep.n_check_state = 1 " + " group by dep.c_sec_code "
					+ "union " + "select 0 as money1," + "NVL(sum(dep.N_TD_MONEY + dep.n_income),0) as money2," + "dep.c_sec_code "
					+ "from T_D_AC_TRADE_DEP root " + "left join T_D_AC_TRADE_DEP dep on root.c_iden = dep.c_iden_sub "
					+ "left join T_P_SV_SEC_BASE sec on dep.c_sec_code = sec.c_sec_code " 
					+ "where root.c_dv_type_sub = 'CKTZ_SQ' " 
					+ "and dep.c_dv_type_sub = 'CKTZ_ZQ' " 
					+ "and root.C_PORT_CODE = ? " 
					+ "and root.D_SETT_FACT = GETDAY_MKT(C_MKT_CODE, ?, ?, 'W') " 
					+ "and dep.n_check_state = 1 " + "group by dep.c_sec_code " + ") group by c_sec_code";
			// Port, date and days are bound once per branch in that order. days is bound as a
			// string.
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setString(3, String.valueOf(days));
			
			pst.setString(4, portCode);
			pst.setDate(5, YssFun.toSqlDate(begDate));
			pst.setString(6, String.valueOf(days));
			rs = pst.executeQuery();
			while (rs.next()) {
				yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + "["+rs.getString("c_sec_code")+"]" + "定存到期", BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new YssException("查询定存到期数据出错", ex);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
	}
	
	/**
	 * Returns the face value (n_Fv_Issue × n_amount) of ZQTZ_CB bond holdings on begDate whose
	 * D_AI_END equals the shifted market day, one entry per security. Example: 100 × 5,000 =
	 * 500,000.
	 */
	public static HashMap<String, BigDecimal> getTradeDataMapZQ(String portCode, Date begDate, Connection con, int days, boolean isJw) throws YssException,
			SQLException {
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		HashMap<String, BigDecimal> yeMap = new HashMap<String, BigDecimal>();

		try {
			querySql = " select sum(nvl(sec.n_Fv_Issue, 0) * nvl(stock.n_amount, 0))as MONEYINALL, sec.C_SEC_CODE "
					+ "   from T_D_AI_STOCK stock " + "  join T_P_SV_SEC_BASE sec " + "    on stock.C_SEC_CODE = sec.C_SEC_CODE "
					+ "   and sec.n_check_state = 1 and sec.C_SEC_VAR_CODE like 'ZQ_%' " + " where stock.C_DAI_CODE = 'ZQTZ_CB' "
					+ "   and stock.C_PORT_CODE = ? " + "   and stock.d_stock = ? "
					+ "   and sec.D_AI_END = GETDAY_MKT(sec.C_MKT_CODE, ?, ?, 'W') group by sec.C_SEC_CODE";
			pst = con.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(begDate));
			pst.setDate(3, YssFun.toSqlDate(begDate));
			pst.setString(4, String.valueOf(days));
			rs = pst.executeQuery();
			while (rs.next()) {
				yeMap.put(YssFun.toSqlDate(YssFun.addDay(begDate, days)) + "["+rs.getString("c_sec_code")+"]" + "债券到期", BigDecimal.valueOf(rs.getDouble("MONEYINALL")));
			}
			return yeMap;
		} catch (Exception ex) {
			throw new YssException("查询定存到期数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}


	/**
	 * Replaces the whole T_P_CASH_BROW_PH_PARA table: every row is deleted, then one row is
	 * batch-inserted per map. Each map must hold Strings under C_PORT_CODE, C_PORT_NAME_ST and
	 * DateCount, or the cast fails and DataAccessException is thrown.
	 */
	public void updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception {

		Connection conn = null;
		PreparedStatement deletePst = null;
		PreparedStatement insertPst = null;

		String deleteSql = " delete from T_P_CASH_BROW_PH_PARA ";

		String insertSql = " insert into T_P_CASH_BROW_PH_PARA(C_IDEN,C_PORT_CODE,C_PORT_NAME_ST,DATECOUNT) values(SEQU_P_CASH_BROW_PH_PARA.NEXTVAL,?,?,?) ";

		try {
			conn = loadNewConnection();
			deletePst = conn.prepareStatement(deleteSql);
			insertPst = conn.prepareStatement(insertSql);
			// executeUpdate returns the number of deleted rows, which may be zero. Inserts still
			// run when the table was empty.
			int i = deletePst.executeUpdate();
			if (i >= 0) {
				for (HashMap<String, Object> datePara : forecastDatePara) {
					insertPst.setString(1, (String) datePara.get("C_PORT_CODE"));
					insertPst.setString(2, (String) datePara.get("C_PORT_NAME_ST"));
					insertPst.setString(3, (String) datePara.get("DateCount"));
					insertPst.addBatch();
				}
				insertPst.executeBatch();
			}
		} catch (Exception e) {
			throw new DataAccessException("更新失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(deletePst);
			DbFun.closeStatementFinal(insertPst);
			releaseConnection(conn);
		}

	}

	/**
	 * Expands a setting stored for a checked group into one row per checked member portfolio,
	 * unless that portfolio has its own setting. Rows whose code is not a checked group pass
	 * through unchanged.
	 */
	public List<ForecastDatePara> queryForecastDatePara() throws Exception {
		ResultSet resultSet = null;
		List<ForecastDatePara> res = null;
		Connection conn = null;
		PreparedStatement pst = null;
		// Example: group G (5 days) with members P1 and P2, plus P1's own row (3 days), yields P2
		// with 5 days and P1 with 3 days.
		String querySql = 
				" select d.c_port_code,a.C_PORT_NAME_ST,a.datecount from T_P_CASH_BROW_PH_PARA a " +
				" left join (select b.c_group_code, c.c_port_code from T_P_AB_GROUP b left join " +
				"T_P_AB_GROUP_RELA c  on b.c_group_code = c.c_group_code " +
				"where b.n_check_state = 1 and c.n_check_state = 1) d"+
				"  on d.c_group_code = a.c_port_code" +
				" where d.C_PORT_CODE is not null  and NOT EXISTS (select 1 from T_P_CASH_BROW_PH_PARA PARA " +
				"where PARA.C_PORT_CODE = d.C_PORT_CODE) "+

				" union all select c_port_code,C_PORT_NAME_ST,datecount from T_P_CASH_BROW_PH_PARA a " +
				" where NOT EXISTS (SELECT 1 from T_P_AB_GROUP b where a.c_port_code = b.c_group_code " +
				" and b.n_check_state = 1) " ;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(querySql);
			resultSet = pst.executeQuery();
			res = new ArrayList<ForecastDatePara>();
			while (resultSet.next()) {
				ForecastDatePara forecastDatePara = new ForecastDatePara();
				forecastDatePara.setC_PORT_CODE(resultSet.getString("C_PORT_CODE"));
				forecastDatePara.setC_PORT_NAME_ST(resultSet.getString("C_PORT_NAME_ST"));
				forecastDatePara.setDateCount(resultSet.getString("DATECOUNT"));
				res.add(forecastDatePara);
			}
			return res;
		} catch (Exception e) {
			throw new DataAccessException("查询失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Maps each C_CASH_PROJECT to its N_MONEY for the port on the exact date, using its own
	 * connection. A repeated project code keeps the last row read.
	 */
	public HashMap<String, Double> getParams(String portCode, Date queryDate) throws SQLException {
		HashMap<String, Double> params = new HashMap<String, Double>();
		ResultSet resultSet = null;
		Connection conn = null;
		PreparedStatement pst = null;
		String querySql = "";
		try {
			conn = loadNewConnection();
			querySql = "select C_CASH_PROJECT,N_MONEY from T_D_AI_CASH_POSITION_PARA " + "where C_PORT_CODE = ? " + "and D_CASH_DATE = ?";
			pst = conn.prepareStatement(querySql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(queryDate));
			resultSet = pst.executeQuery();

			while (resultSet.next()) {
				params.put(resultSet.getString("C_CASH_PROJECT"), resultSet.getDouble("N_MONEY"));
			}
			return params;
		} catch (Exception e) {
			throw new DataAccessException("查询资金流设置失败：" + e.getMessage(), e);
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Deletes the stored forecast rows for one portfolio and date. An SQLException is logged and
	 * rethrown unchanged.
	 */
	public void deleteData(String portCode, String begDate) throws YssException, SQLException {
		Connection conn = null;
		PreparedStatement pst = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" DELETE FROM T_D_AI_CASH_BROWHA A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? ");
		sqlBuffer.append(" AND A.D_CASH_DATE =? ");
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(YssFun.toDate(begDate)));
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * Joins entries whose value is neither null, empty nor "0" as "key,value;". The result then
	 * goes through StringUtil.delLastSplitMark with ";". Example: {A=5, B=0, C=7} gives A,5 and
	 * C,7 in HashMap order.
	 */
	public String getElementStr(HashMap<String, String> bcMap) throws YssException {
		String reStr = "";
		try {
			if (bcMap.isEmpty()) {
				return reStr;
			}
			for (Map.Entry<String, String> entry : bcMap.entrySet()) {
				if (!StringUtil.IsNullOrEmpty(entry.getValue()) && !"0".equals(entry.getValue())) {
					reStr += entry.getKey() + ',' + entry.getValue() + ';';
				}
			}
			if (!StringUtil.IsNullOrEmpty(reStr)) {
				reStr = StringUtil.delLastSplitMark(reStr, ";");
			}
			return reStr;
		} catch (Exception ex) {
			throw new BusinessException("处理字段值出错!" + ex.getMessage(), ex);
		}
	}

	public List<BasePojo> getAllData(String portCode, String date) throws IllegalAccessException, InvocationTargetException {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(this.dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			sql = ((CashBrowHaSqlBuilder) sqlbuilder).getQuerySql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(date));
			rs = pstmt.executeQuery();
			// The instance is created only to read the property descriptors once. The same
			// descriptors are reused for every row.
			BasePojo pojo = CashBrowHa.class.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, CashBrowHa.class, props);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Maps each item code to "name,order", with the order written from a Double. Example: order 3
	 * becomes "name,3.0". Callers split on ",", so an item name containing a comma would shift the
	 * fields.
	 */
	public HashMap<String, String> genCashBookItem() throws YssException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		HashMap<String, String> orderMap = new HashMap<String, String>();
		try {
			conn = loadNewConnection();
			sql = ((CashBrowHaSqlBuilder) sqlbuilder).getSqlForItem();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				orderMap.put(rs.getString("C_XMDM"), rs.getString("C_XMMC") + "," + Double.valueOf(rs.getDouble("N_ORDER")).toString());
			}
			return orderMap;
		} catch (Exception ex) {
			throw new BusinessException("获取头寸预测表项目出错!" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Makes one row per non-zero entry of each item map and puts the same amount in all four
	 * columns. A code missing from itemMap stops processing; the error is logged, and rows added
	 * before it stay in the list.
	 */
	public void getCashBrowXjzh(String portCode, String date,List<BasePojo> cashBrowList, HashMap<String, HashMap<String, BigDecimal>> xjzhMap,
			HashMap<String, String> itemMap) {
		try {
			Iterator<Map.Entry<String, HashMap<String, BigDecimal>>> iterXjzh = xjzhMap.entrySet().iterator();
			while(iterXjzh.hasNext()){
				Map.Entry<String, HashMap<String, BigDecimal>> entry = iterXjzh.next();
				String xmdm = entry.getKey();
				HashMap<String, BigDecimal> cashMap = entry.getValue();
				 if(!cashMap.isEmpty()){
					 for(String key : cashMap.keySet()){
						 if(cashMap.get(key).compareTo(BigDecimal.ZERO) == 0){
							 continue;
						 }
						 CashBrowHa cashBrow = new CashBrowHa();
							cashBrow.setC_PORT_CODE(portCode);
							cashBrow.setD_DATE(date);
							cashBrow.setC_XMDM(xmdm);
							cashBrow.setC_XMMC(key);
							cashBrow.setN_BSXCN(cashMap.get(key));
							cashBrow.setN_BSXCW(cashMap.get(key));
							cashBrow.setN_JJXCN(cashMap.get(key));
							cashBrow.setN_JJXCW(cashMap.get(key));
							cashBrow.setN_ORDER(new BigDecimal(itemMap.get(xmdm).split(",")[1]));
							cashBrow.setModifier(ContextFactory.getContext().getUserCode());
							cashBrow.setModifyDate(YssFun.formatDatetime(new Date()));
							cashBrowList.add(cashBrow);
					 }
				 }
			}
		} catch (Exception ex) {
			logger.log("处理头寸预测表数据失败!", ex);
		}
	}

	/**
	 * Makes one row per bscnMap key. Each other column takes its own map's value when it has that
	 * key, and otherwise repeats the BSCN value.
	 */
	public void getCashBrowMain(String portCode, String date, List<BasePojo> cashBrowList, HashMap<String, BigDecimal> bscnMap,
			HashMap<String, BigDecimal> bscwMap, HashMap<String, BigDecimal> jjcnMap, HashMap<String, BigDecimal> jjcwMap,
			HashMap<String, String> itemMap) {
		try {
			Iterator<Map.Entry<String, BigDecimal>> iterBscn = bscnMap.entrySet().iterator();
			while (iterBscn.hasNext()) {
				Map.Entry<String, BigDecimal> entry = iterBscn.next();
				String xmdm = entry.getKey();
				CashBrowHa cashBrow = new CashBrowHa();
				cashBrow.setC_PORT_CODE(portCode);
				cashBrow.setD_DATE(date);
				cashBrow.setC_XMDM(xmdm);
				cashBrow.setC_XMMC(itemMap.get(xmdm).split(",")[0]);
				cashBrow.setN_BSXCN(entry.getValue());
				if (bscwMap.containsKey(xmdm)) {
					cashBrow.setN_BSXCW(bscwMap.get(xmdm));
				} else {
					cashBrow.setN_BSXCW(entry.getValue());
				}
				if (jjcnMap.containsKey(xmdm)) {
					cashBrow.setN_JJXCN(jjcnMap.get(xmdm));
				} else {
					cashBrow.setN_JJXCN(entry.getValue());
				}
				if (jjcwMap.containsKey(xmdm)) {
					cashBrow.setN_JJXCW(jjcwMap.get(xmdm));
				} else {
					cashBrow.setN_JJXCW(entry.getValue());
				}
				cashBrow.setN_ORDER(new BigDecimal(itemMap.get(xmdm).split(",")[1]));
				cashBrow.setModifier(ContextFactory.getContext().getUserCode());
				cashBrow.setModifyDate(YssFun.formatDatetime(new Date()));
				cashBrowList.add(cashBrow);
			}
		} catch (Exception ex) {
			logger.log("处理头寸预测表数据失败!", ex);
		}
	}
	
	/**
	 * Works like getCashBrowXjzh but keeps zero amounts, so every detail entry gets a row.
	 */
	public void getCashBrowDq(String portCode,String date, List<BasePojo> cashBrowDqList,
			HashMap<String, HashMap<String, BigDecimal>> dqMap, HashMap<String, String> itemMap) {
		try {
			Iterator<Map.Entry<String, HashMap<String, BigDecimal>>> iterdq = dqMap.entrySet().iterator();
			while (iterdq.hasNext()) {
				Map.Entry<String, HashMap<String, BigDecimal>> entry = iterdq.next();
				String xmdm = entry.getKey();
				HashMap<String, BigDecimal> cashMap = entry.getValue();
				if (!cashMap.isEmpty()) {
					for (String key : cashMap.keySet()) {
						CashBrowHa cashBrow = new CashBrowHa();
						cashBrow.setC_PORT_CODE(portCode);
						cashBrow.setD_DATE(date);
						cashBrow.setC_XMDM(xmdm);
						cashBrow.setC_XMMC(key);
						cashBrow.setN_BSXCN(cashMap.get(key));
						cashBrow.setN_BSXCW(cashMap.get(key));
						cashBrow.setN_JJXCN(cashMap.get(key));
						cashBrow.setN_JJXCW(cashMap.get(key));
						cashBrow.setN_ORDER(new BigDecimal(itemMap.get(xmdm).split(",")[1]));
						cashBrow.setModifier(ContextFactory.getContext().getUserCode());
						cashBrow.setModifyDate(YssFun.formatDatetime(new Date()));
						cashBrowDqList.add(cashBrow);
					}
				}
			}
		} catch (Exception ex) {
			logger.log("处理头寸预测表数据失败!", ex);
		}
	}
	
	
}
