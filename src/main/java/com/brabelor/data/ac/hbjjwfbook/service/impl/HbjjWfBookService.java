/*
 * Builds and stores a daily per-group book for one port in table T_R_FR_HBJJ_WF_BOOK over a date
 * range. gernerateBook walks each day, finds the latest stored book date, and calls
 * buildHbjjWfBook for each day still missing, using the previous day's rows as each group's
 * lastBook. buildHbjjWfBook takes the port's daily totals (BRSY income, the accrued fee from
 * accrualFunc and a fee computed by a Jython algorithm) and splits them across groups by share
 * balance over net asset value. The last group in order takes the remainder, so group rows add up
 * to the total, and a second pass spreads the day's fee payments across groups. The fields c_Port,
 * d_Start and d_End are set by gernerateBook and read by the build, so concurrent calls on one
 * instance would share them; most helper queries open and release their own pooled connection.
 */
package com.brabelor.data.ac.hbjjwfbook.service.impl;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.hbjjwfbook.dao.HbjjWfBookDao;
import com.brabelor.data.ac.hbjjwfbook.dao.HbjjWfBookSqlbuilder;
import com.brabelor.data.ac.hbjjwfbook.pojo.HbjjWfBook;
import com.brabelor.data.ac.hbjjwfbook.service.IHbjjWfBookService;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.para.ao.invefee.dao.InveFeeSqlBuilder;
import com.brabelor.para.ao.invefee.dao.InveParaDao;
import com.brabelor.para.ao.invefee.dao.InveParaSqlBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Generates the book rows and exposes the queries that read them back; extends ServiceBus, whose
 * inherited dao field is pointed at the same DAO in the constructor.
 */
public class HbjjWfBookService extends ServiceBus<HbjjWfBookService> implements IHbjjWfBookService {



    /**
     * @Fields bjjWfBookDao : 未分配利润账簿数据访问
     */
    private HbjjWfBookDao bjjWfBookDao = null;
    /**
     * Inclusive date range parsed from D_BEGIN and D_END in gernerateBook; not read anywhere else
     * in this class.
     */
    private Date d_Start, d_End;
    /**
     * Port code from ARRAY_C_PORT_CODE; buildHbjjWfBook and several of its steps read this field
     * rather than their port argument, so both must hold the same value, which gernerateBook
     * ensures by passing c_Port.
     */
    private String c_Port = "";
    public AdmPortActParams actParams = null;

    public HbjjWfBookService() {
	// The DAO is built over the shared pool and handles loadNewConnection, delete and insert for
	// the book table.
	bjjWfBookDao = new HbjjWfBookDao(DbPoolFactory.getInstance().getPool(), new HbjjWfBookSqlbuilder());
	// Assigns the same DAO to the inherited dao field, so ServiceBus operations and this class
	// work on one table through one object.
	dao = bjjWfBookDao;
    }

    /**
     * The method is <code>gernerateBook(生成未分配利润账簿)</code>.
     *
     * @throws Exception
     */
    @Override
    public String gernerateBook(HashMap<String, Object> paraMap)
	    throws Exception {

	// A single connection is opened for the whole range and passed to buildHbjjWfBook for the
	// statistics calls; every exception, including a date parse failure, ends in "Fail" with no
	// detail, and the finally block releases the connection in both outcomes.
	Connection conn = null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    // 参数初始化
	    c_Port = (String) paraMap.get("ARRAY_C_PORT_CODE");
	    // YssFun.dateDiff(a, b) is used as b minus a in days throughout, so the loop below runs
	    // while accdate is on or before d_End; a range of 3 to 5 gives three iterations.
	    d_Start = YssFun.toDate((String) paraMap.get("D_BEGIN"));
	    d_End = YssFun.toDate((String) paraMap.get("D_END"));
	    Date accdate = d_Start;
	    while (YssFun.dateDiff(accdate, d_End) >= 0) {
		// 获取上一账簿日期
		Date lastBookDate = getLastDate(c_Port, accdate);
		if (lastBookDate != null) {
		    // 日间账簿生成
		    int days = YssFun.dateDiff(lastBookDate, accdate);
		    // 以历史账簿为基础，由上一账簿日期的下一天开始逐日生成
		    for (int i = 0; i < days; i++) {
			// Each built day reads the stored rows of the day before it as lastBook, so days must
			// be built strictly in date order.
			Date bookDate = YssFun.addDay(lastBookDate, 1);
			List<HbjjWfBook> hbjjWfBookList = buildHbjjWfBook(
				c_Port, bookDate, lastBookDate, conn);
			// Deleting the day's rows first makes a rerun for that date replace its rows rather
			// than add to them.
			bjjWfBookDao.delete(bookDate, c_Port);
			bjjWfBookDao.insert(hbjjWfBookList);
			// Advanced only after the insert, so the next iteration's queryAllHbjjWfBooks sees the
			// rows just written as its previous day.
			lastBookDate = YssFun.addDay(lastBookDate, 1);
		    }
		} else {
		    // Without any earlier book, the first day to build is the earliest initial or
		    // subscription confirmation on or before accdate, or the port build date from the
		    // cache when there is none.
		    Date firstGroupDate = queryPortMinDateWithGgoupIn(c_Port,
			    accdate);
		    // Only that first date is built here, with a null lastBookDate so previous balances
		    // start from blank rows; the days after it are then filled by the branch above on
		    // later iterations of the loop.
		    if (YssFun.dateDiff(firstGroupDate, accdate) >= 0) {
			List<HbjjWfBook> hbjjWfBookList = buildHbjjWfBook(
				c_Port, firstGroupDate, null, conn);
			bjjWfBookDao.delete(firstGroupDate, c_Port);
			bjjWfBookDao.insert(hbjjWfBookList);
		    }
		}
		// Moving one day at a time means the lookup above runs once per calendar day in the range,
		// even when the gap filling has already built that day.
		accdate = YssFun.addDay(accdate, 1);
	    }

	} catch (Exception ex) {
	    // Any failure in any day stops the loop; days processed before it have already gone
	    // through delete and insert.
	    return "Fail";
	} finally {
	    DbFun.releaseConnection(conn);
	}
	return "Success";
    }

    /**
     * 生成账簿数据
     *
     * @param port
     * @param bookDate
     * @param lastBookDate
     * @param conn
     * @return
     * @throws Exception
     */
    private List<HbjjWfBook> buildHbjjWfBook(String port, Date bookDate,
	    Date lastBookDate, Connection conn) throws Exception {
	// Returns one row per group, in the order of the second pass, followed by one total row with
	// group code " "; lastBookDate null means the previous rows are blank rows built from the
	// transaction tables instead of stored rows.
	List<HbjjWfBook> hbjjWfBooks = new ArrayList<HbjjWfBook>();
	Date currBookDate = bookDate;
	// 参数 HB_JZ_FEJZ_001 是否为 HB_DAYT0
	boolean isSyzfe = false;
	// 当日是否存在结转凭证
	boolean isQyjzToday = false;
	// 合计字段
	BigDecimal todayBrlr = BigDecimal.ZERO;
	// Running sums of the group rows; todayBrlr, todayBryjbc and todayglf hold what has been
	// allocated so far, so the last group can take the remainder of each total.
	BigDecimal todayBryjbc = BigDecimal.ZERO;
	BigDecimal todaySszbYe = BigDecimal.ZERO;
	BigDecimal todayWfplr = BigDecimal.ZERO;
	BigDecimal todayWzfYjbc = BigDecimal.ZERO;
	BigDecimal todayDryfsy = BigDecimal.ZERO;
	BigDecimal todayLjYfsy = BigDecimal.ZERO;
	BigDecimal todayTczzlr = BigDecimal.ZERO;
	// The fee amounts use double and YssD double helpers, while the other amounts use BigDecimal.
	double todayglf = 0.0;
	double glf = 0.0;
	double todayljglf = 0.0;
	ActStatistic assetAPI = new ActStatistic();
	assetAPI.setDbConn(conn);
	// 查询本功能配置的费用代码
	String feecode = queryfeecode(c_Port);
	if (feecode.isEmpty()) {
	   feecode = "YYL_YJBCF";
	}
	// Fixed fee code handed to acquireYyszJtglf, separate from the configurable feecode used for
	// accruals and payments.
	String cfeecode = "YYL_GLF";

	// Port-wide accrued fee for the day: the N_PORT_MONEY sum on item YFK_YYF with direction -1
	// from the previous day to currBookDate for feecode, with no class filter because the grade
	// argument is empty.
	double todayYjbcFse = accrualFunc(c_Port, YssFun.addDay(currBookDate, -1),
		currBookDate, "", "YFK_YYF", -1, "N_PORT_MONEY",
		feecode);

	// The Jython service is created once per day and passed to acquireYyszJtglf.
	IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance()
		.createService(IJythonFactoryWrap.class);
	// 调用计算公式计算管理费
	glf = acquireYyszJtglf(port, bookDate, cfeecode, jythonService);
	glf = YssD.round(glf, 2);

	// 本日收益
	double brsy = AdmTempAssetStats.getTotalItemValue(conn, c_Port,
		currBookDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.BRSY);

	// 当日支付的应计费用合计
	double todayPayYjbcf = sumPayYjbcf(c_Port, currBookDate);

	// 计算参数
	BigDecimal todayTotalPayYjbc = BigDecimal.valueOf(todayPayYjbcf);
	// remainPayYjbc starts at the full payment total; new BigDecimal(double) keeps the exact
	// binary value of the double, unlike BigDecimal.valueOf which uses its shortest decimal
	// string.
	BigDecimal remainPayYjbc = new BigDecimal(todayTotalPayYjbc.doubleValue());
	// 当日是否存在结转凭证
	isQyjzToday = queryVchIsQyjzyeAndSscb(c_Port, currBookDate);

	// Returns " " when the port has no active value for HB_JZ_FEJZ_001, which leaves isSyzfe
	// false.
	String isAutoCalc = queryPortActParams(c_Port, currBookDate,
		"HB_JZ_FEJZ_001");

	// isSyzfe decides whether today's DRYFSY is also moved by the voucher, on top of the previous
	// LJYFSY, in the SSZBYE, WFPLR and LJYFSY calculations.
	if (isAutoCalc.equals("HB_DAYT0")) {
	    isSyzfe = true;
	}

	// 获取以往的所有分组信息
	HashMap<String, HbjjWfBook> allWfBookMap = null;
	// 若上一次未生成日间账簿，则以当日之前有业务的所有组合代码作为上日账簿
	if (lastBookDate == null) {
	    // 获取当日之前有业务的所有组合代码
	    List<String> allPortGroupCodes = queryPortGroupCodesFromBook(
		    c_Port, bookDate);
	    // On the first book, every group with a checked TA or add/withdraw record before bookDate
	    // gets a blank previous row that holds only its code and the prior date; other fields keep
	    // HbjjWfBook's defaults.
	    allWfBookMap = new LinkedHashMap<String, HbjjWfBook>();
	    for (String groupCode : allPortGroupCodes) {
		HbjjWfBook lastBook = new HbjjWfBook();
		lastBook.setC_SELL_GROUP_CODE(groupCode);
		lastBook.setD_DATE(YssFun.addDay(bookDate, -1));
		allWfBookMap.put(groupCode, lastBook);
	    }
	} else {
	    // The stored rows of lastBookDate, keyed by group code, without the total row, whose blank
	    // code the query filters out.
	    allWfBookMap = queryAllHbjjWfBooks(port, lastBookDate);
	}
	// 查询当日新增加的组合,为allBooks添加新增加的组合的账簿
	List<String> todayGroupCodes = queryPortGroupCodesToday(port, bookDate);

	if (todayGroupCodes != null) {
	    for (String groupCode : todayGroupCodes) {
		// Groups whose first activity is on bookDate and are not already keyed get a blank
		// previous row with D_QUIT 9998-12-31, so the D_QUIT rule further down has a date to
		// compare against.
		if (!allWfBookMap.containsKey(groupCode)) {
		    HbjjWfBook lastBook = new HbjjWfBook();
		    lastBook.setC_SELL_GROUP_CODE(groupCode);
		    lastBook.setD_DATE(YssFun.addDay(bookDate, -1));
		    lastBook.setD_ENTER(YssFun.addDay(bookDate, -1));
		    lastBook.setD_QUIT(YssFun.toDate("9998-12-31"));
		    allWfBookMap.put(groupCode, lastBook);
		}
	    }
	}
	// 按组合代码排序
	List<String> groupBookList = sortGroupBookList(allWfBookMap);
	// 遍历拼成各个字段的值
	for (int i = 0; i < groupBookList.size(); i++) {
	    String portGroupCode = groupBookList.get(i);
	    HbjjWfBook lastBook = allWfBookMap.get(portGroupCode);
	    HbjjWfBook hbjjWfBook = new HbjjWfBook();
	    hbjjWfBook.setC_PORT_CODE(c_Port);
	    hbjjWfBook.setD_DATE(currBookDate);
	    hbjjWfBook.setC_SELL_GROUP_CODE(portGroupCode);
	    // 本日利润、本日应计费用，最后一条记录取总额与已分摊合计的差值
	    if (i == groupBookList.size() - 1) {
		hbjjWfBook.setN_BRLR(YssD.roundD(BigDecimal.valueOf(brsy)
			.subtract(todayBrlr), 2));
	    } else {
		// Non-last groups get brsy times (today's net shares plus previous SSZBYE) over total net
		// asset value, rounded to 2 places.
		BigDecimal groupBrlr = calcBrlrAmonutBalance(c_Port,
			portGroupCode, currBookDate, lastBook, conn);
		hbjjWfBook.setN_BRLR(YssD.roundD(groupBrlr, 2));
	    }

	    if (i == groupBookList.size() - 1) {
		// Same remainder rule for the accrued fee: the last group gets todayYjbcFse minus the
		// BRYJBC already allocated.
		hbjjWfBook.setN_BRYJBC(YssD.roundD(BigDecimal.valueOf(
			todayYjbcFse).subtract(todayBryjbc), 2));
	    } else {
		BigDecimal groupBrjcbc = calcBryjbcBalance(c_Port,
			portGroupCode, currBookDate, lastBook, hbjjWfBook,
			conn, feecode);
		hbjjWfBook.setN_BRYJBC(YssD.roundD(groupBrjcbc, 2));
	    }
	    //管理费
	    if (i == groupBookList.size() - 1) {
		// Same remainder rule for the Jython fee; the other groups get glf times their share
		// balance over net asset value.
		hbjjWfBook.setN_GLF(YssD.round(YssD.sub(glf, todayglf),2));
	    } else {
		double groupglf = calcglfAmonutBalance(c_Port,
			portGroupCode, currBookDate, lastBook, glf, conn);
		hbjjWfBook.setN_GLF(YssD.round(groupglf,2));
	    }

	    // 当日盈余收益(不是统计字段)
	    hbjjWfBook.setN_DRYFSY(YssD.subD(hbjjWfBook.getN_BRLR(),
		    hbjjWfBook.getN_BRYJBC(),
		    BigDecimal.valueOf(hbjjWfBook.getN_GLF())));
	    // 首赎总份额余额
	    BigDecimal groupSszb = calcSszbAmonutBalance(c_Port, portGroupCode,
		    currBookDate, lastBook, hbjjWfBook, isQyjzToday, isSyzfe);
	    hbjjWfBook.setN_SSZBYE(YssD.roundD(groupSszb, 2));
	    // 未分配利润余额
	    BigDecimal groupWfplr = calcWfplrBalance(c_Port, portGroupCode,
		    currBookDate, lastBook, hbjjWfBook, isQyjzToday, isSyzfe);
	    // WFPLR carries forward from lastBook; with a voucher, the amount that SSZBYE just
	    // absorbed is taken out again here.
	    hbjjWfBook.setN_WFPLR(YssD.roundD(groupWfplr, 2));
	    // 累计盈余收益(不是统计字段)
	    BigDecimal groupLjyfsy = calcLjyfsyBalance(c_Port, portGroupCode,
		    currBookDate, lastBook, hbjjWfBook, isQyjzToday, isSyzfe);
	    hbjjWfBook.setN_LJYFSY(YssD.roundD(groupLjyfsy, 2));
	    // 投入赎回留存收益
	    BigDecimal groupTczzlr = calcTczzlrBalance(c_Port, portGroupCode,
		    currBookDate, hbjjWfBook);
	    // Non-zero only for groups whose SSZBYE is now zero, so it must come after SSZBYE is set.
	    hbjjWfBook.setN_TCZZLR(YssD.roundD(groupTczzlr, 2));
	    //管理费 累计  此处累计上一次的累计，加上今天的
	    hbjjWfBook.setN_LJGLF(YssD.round(YssD.add(hbjjWfBook.getN_GLF(), lastBook.getN_LJGLF()), 2));


	    // 首次入组日/末次退组日
	    Date fristInDate = firstInDateOfGroup(c_Port, portGroupCode);
	    hbjjWfBook.setD_ENTER(fristInDate);
	    // Latest date up to bookDate where a stored row of the group had SSZBYE 0, or null when
	    // none; rows already stored for bookDate by an earlier run are still there at this point,
	    // since gernerateBook deletes them only after the build.
	    Date lastQuitDate = lastQuitDateOfGroup(portGroupCode, bookDate);
	    // 份额为零且上次退组日不早于末次退组日时，沿用上次退组日
	    if (hbjjWfBook.getN_SSZBYE().compareTo(BigDecimal.ZERO) == 0
		    && YssFun.dateDiff(lastBook.getD_QUIT(), lastQuitDate) >= 0) {
		hbjjWfBook.setD_QUIT(lastBook.getD_QUIT());
	    } else {
		hbjjWfBook.setD_QUIT(lastQuitDate);
	    }
	    // 合计字段计算
	    todayBrlr = todayBrlr.add(hbjjWfBook.getN_BRLR());
	    todayBryjbc = todayBryjbc.add(hbjjWfBook.getN_BRYJBC());
	    todaySszbYe = todaySszbYe.add(hbjjWfBook.getN_SSZBYE());
	    todayWfplr = todayWfplr.add(hbjjWfBook.getN_WFPLR());
	    todayWzfYjbc = todayWzfYjbc.add(hbjjWfBook.getN_WZFYJBC());
	    todayDryfsy = todayDryfsy.add(hbjjWfBook.getN_DRYFSY());
	    todayLjYfsy = todayLjYfsy.add(hbjjWfBook.getN_LJYFSY());
	    todayTczzlr = todayTczzlr.add(hbjjWfBook.getN_TCZZLR());
	    todayglf = YssD.add(todayglf, hbjjWfBook.getN_GLF());
	    todayljglf = YssD.add(todayljglf, hbjjWfBook.getN_LJGLF());
	    hbjjWfBooks.add(hbjjWfBook);
	}
	// 在组合退组的情况下，未支付应计提的计算
	BigDecimal functionGroupPayedMoney = BigDecimal.ZERO;
	// 按首赎总份额余额升序排序
	hbjjWfBooks = YssFun.getSortPojoList(hbjjWfBooks, "n_SSZBYE",
		VocabularyConsts.ASC);
	for (int i = 0; i < hbjjWfBooks.size(); i++) {
	    HbjjWfBook hbjjWfBook = hbjjWfBooks.get(i);
	    HbjjWfBook lastBook = allWfBookMap.get(hbjjWfBook
		    .getC_SELL_GROUP_CODE());
	    // 未支应计费用，最后一条记录取剩余未分摊的支付金额
	    if (i == hbjjWfBooks.size() - 1) {
		BigDecimal groupWzfYjbc = YssD.subD(
			YssD.addD(lastBook.getN_WZFYJBC(), hbjjWfBook.getN_BRYJBC()),
			YssD.subD(
				remainPayYjbc,
				functionGroupPayedMoney == null ? BigDecimal.ZERO
					: functionGroupPayedMoney));
		hbjjWfBook.setN_WZFYJBC(YssD.roundD(groupWzfYjbc, 2));
	    } else {
		// The returned map carries the updated payment pool and allocation; the zero-balance
		// branch returns no functionGroupPayedMoney entry, so the value can become null, which
		// both this method and calcWzfYjbcBalance treat as zero.
		HashMap<String, BigDecimal> resultMap = calcWzfYjbcBalance(
			c_Port, hbjjWfBook.getC_SELL_GROUP_CODE(),
			currBookDate, lastBook, hbjjWfBook, remainPayYjbc,
			functionGroupPayedMoney, conn);
		BigDecimal groupWzfYjbc = resultMap.get("result");
		remainPayYjbc = resultMap.get("remainPayYjbc");
		functionGroupPayedMoney = resultMap
			.get("functionGroupPayedMoney");
		hbjjWfBook.setN_WZFYJBC(YssD.roundD(groupWzfYjbc, 2));
	    }
	    // 当日合计金额
	    todayWzfYjbc = todayWzfYjbc.add(hbjjWfBook.getN_WZFYJBC());
	}
	// 从估值服务获取数据
	AssetReportStatistic assetReportService = new AssetReportStatistic();
	assetReportService.setDbConn(conn);
	// 总首赎总份额余额
	double sszb = assetReportService.sszbAmount(port, currBookDate);
	BigDecimal SszbYe = YssD.roundD(BigDecimal.valueOf(sszb), 2);
	// 总本日收益
	double sumBrsy = AdmTempAssetStats.getTotalItemValue(conn, port,
		currBookDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.BRSY);
	BigDecimal sumBrsys = YssD.roundD(BigDecimal.valueOf(sumBrsy), 2);
	BigDecimal sumYjbcFse = YssD.roundD(BigDecimal.valueOf(todayYjbcFse), 2);
	// 合计字段
	HbjjWfBook hbjjWfBook = new HbjjWfBook();
	hbjjWfBook.setC_PORT_CODE(c_Port);
	hbjjWfBook.setD_DATE(currBookDate);
	// The single-space group code marks the total row; queryAllHbjjWfBooks drops it, since it
	// reads with trim(c_sell_group_code) is not null.
	hbjjWfBook.setC_SELL_GROUP_CODE(" ");
	hbjjWfBook.setN_BRLR(sumBrsys);
	hbjjWfBook.setN_BRYJBC(sumYjbcFse);
	hbjjWfBook.setN_SSZBYE(SszbYe);
	hbjjWfBook.setN_WFPLR(todayWfplr);
	hbjjWfBook.setN_WZFYJBC(todayWzfYjbc);
	hbjjWfBook.setN_DRYFSY(todayDryfsy);
	hbjjWfBook.setN_LJYFSY(todayLjYfsy);
	hbjjWfBook.setN_TCZZLR(todayTczzlr);
	// 管理费
	hbjjWfBook.setN_GLF(glf);
	// 管理费累计
	hbjjWfBook.setN_LJGLF(todayljglf);
	// The total row uses 9998-12-31 for both enter and quit dates.
	hbjjWfBook.setD_ENTER(YssFun.toDate("9998-12-31"));
	hbjjWfBook.setD_QUIT(YssFun.toDate("9998-12-31"));
	hbjjWfBooks.add(hbjjWfBook);
	return hbjjWfBooks;
    }

    /**
     * 根据组合代码,功能菜单,获取费用代码
     */
    private String queryfeecode(String portCode) {

	// Takes C_FIELD_VALUE from the first matching row for function hbjjWfBook with C_FIELD_CODE
	// equal to the port code; returns "" when no row matches or when the query fails, and the
	// failure is only logged.
	ResultSet rs = null;
	String str = ("");
	String feecode = "";
	PreparedStatement pst = null;
	Connection conn = null;
	try {
	    StringBuffer buff = new StringBuffer();
	    buff.append(" select C_FIELD_VALUE from T_P_BI_IESETT where C_FUN_CODE = 'hbjjWfBook' and C_FIELD_CODE = ? ");

	    str = buff.toString();
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(str);
	    pst.setString(1, portCode);

	    rs = pst.executeQuery();
	    if (rs.next()) {
		feecode = rs.getString("C_FIELD_VALUE");
	    }
	} catch (SQLException e) {
	    logger.log("根据组合代码,功能菜单,获取费用代码失败!", e);
	    return feecode;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);

	}
	return feecode;

    }

    /**
     * 按组合首赎总份额余额占资产净值的比例分摊管理费
     *
     * @param port
     * @param portGroupCode
     * @param currBookDate
     * @param lastBook
     * @param glf
     * @param conn
     * @return
     * @throws Exception
     */
    private double calcglfAmonutBalance(String port, String portGroupCode,
	    Date currBookDate, HbjjWfBook lastBook, double glf, Connection conn)
		    throws Exception {
	// For example, glf 100, a share balance of 2,000 (today's net TA and add/withdraw shares plus
	// previous SSZBYE) and net asset value 10,000 give 20; the result is not rounded here, and 0
	// is returned when the net asset value is 0.
	double result = 0;
	// 当日TA申赎净份额
	double TaAmount = sumGroupCodeTaAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeTaAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 当日追加提取净份额
	double ZjAmount = sumGroupCodeZjAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeZjAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 首赎总份额余额
	double sszbye = YssD.add(TaAmount, ZjAmount, lastBook.getN_SSZBYE().doubleValue());
	// 总资产净值
	double zcjz = AdmTempAssetStats.getTotalItemValue(conn, port,
		currBookDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
	// A zero net asset value returns 0 rather than dividing; any remainder then goes to the last
	// group.
	if (zcjz == 0) {
	    return result;
	}
	// 按比例分摊管理费
	result = YssD.mul(glf, YssD.div(sszbye, zcjz));
	return result;
    }

    /**
     * 通过计算公式计算管理费
     */
    private double acquireYyszJtglf(String port, Date bookDate,
	    String feecode, IJythonFactoryWrap jythonService) throws Exception {
	// 接收公式计算后的管理费
	double glf = 0;
	HashMap<String, Object> map = null;
	List<InveFee> inveFeeList = null;
	// 获取连接
	Connection conn = null;
	// This connection is used for the settings query and for every algorithm run, and is released
	// in the finally block.
	conn = bjjWfBookDao.loadNewConnection();
	// 从V_P_AB_INVE_FEE中获取对应组合的费用设置
	inveFeeList = queryAlgocode(port, bookDate, feecode, conn);
	if (inveFeeList != null && (!inveFeeList.isEmpty())) {
	    for (InveFee invefee : inveFeeList) {
		// 根据ID获取关联的费用参数
		invefee.setParaList(GetInveParaById(invefee.getId(), bookDate));
	    }
	}
	try {
	    // 调用Jython计算费用
	    if (inveFeeList != null && !inveFeeList.isEmpty()) {
		for (InveFee inveFee : inveFeeList) {
		    if (map == null) {
			// One map is reused for all settings, so parameter entries put for earlier settings
			// remain visible to later algorithms unless a later one uses the same code.
			map = new HashMap<String, Object>();
		    }
		    map.put("portCode", port);
		    map.put("actDate", YssFun.toSqlDate(bookDate));
		    map.put("inveFee", inveFee);
		    if (inveFee.getParaList() != null) {
			for (InvePara para : inveFee.getParaList()) {
			    // Parameters are keyed by their C_PARA_CODE next to the fixed keys portCode,
			    // actDate and inveFee.
			    map.put(para.getC_PARA_CODE(), para);
			}
		    }
		    if (inveFee.getC_ALGO_CODE() != null
			    && !"".equals(inveFee.getC_ALGO_CODE().trim())) {
			glf = jythonService.executeAlgo(
				inveFee.getC_ALGO_CODE(), map, conn);
		    }
		}
		return glf;
	    }
	} catch (Exception e) {
	    // An algorithm failure is logged, and the fee computed so far, possibly 0, is returned.
	    logger.log("费用计算失败", e);
	    return glf;
	} finally {
	    DbFun.releaseConnection(conn);
	}
	return glf;
    }

    /**
     * Builds a new InveParaDao on the shared pool each call and returns the parameters linked to
     * the id for the given date.
     */
    private List<InvePara> GetInveParaById(String id, Date bookDate)
	    throws SQLException, YssException {
	List<InvePara> paras = new ArrayList<InvePara>();
	paras = new InveParaDao(DbPoolFactory.getInstance().getPool(),
		new InveParaSqlBuilder()).queryByRelaId(id, bookDate);
	return paras;
    }

    /**
     * Returns checked settings for the port and fee code that are active on bookDate, have C_ZZPZ
     * 0 and are not linked in T_P_AO_VCH_RELA, ordered by N_NUM; returns null when the query
     * fails, and the failure is logged.
     */
    private List<InveFee> queryAlgocode(String port, Date bookDate,
	    String feecode, Connection conn) {
	ResultSet rs = null;
	PreparedStatement pst = null;
	StringBuffer sqlBuffer = new StringBuffer();
	sqlBuffer.append(" SELECT * FROM V_P_AB_INVE_FEE ");
	sqlBuffer
		.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 ");
	sqlBuffer.append(" AND C_FEE_CODE = ? AND C_ZZPZ = 0 ");
	sqlBuffer
		.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA ) order by N_NUM  ");
	List<InveFee> inveFeeList = null;
	try {
	    pst = conn.prepareStatement(sqlBuffer.toString());
	    // The values follow the placeholder order: port, the date for D_BEGIN, the date for D_END,
	    // then the fee code.
	    Object[] params = { port, bookDate, bookDate, feecode };
	    inveFeeList = QueryRunner.query(conn, sqlBuffer.toString(), params,
		    new InveFeeSqlBuilder(), InveFee.class);
	} catch (SQLException e) {
	    logger.log("根据组合代码,日期,运营品质种,获取费用代码失败!", e);
	    return inveFeeList;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	}
	return inveFeeList;

    }

    /**
     * 根据组合代码，期间，分级组合，核算项，方向，费用代码获取发生额
     *
     * @param portCode
     * @param startDate
     * @param endDate
     * @param productgrade
     * @param actDaiCode
     * @param way
     * @param balanceType
     * @param feecode
     * @return
     */
    private double accrualFunc(String portCode, Date startDate, Date endDate,
	    String productgrade, String actDaiCode, int way, String balanceType,
	    String feecode) {
	// Sums amount, original money and port money from the statistics table SQL for the port, date
	// range, item, direction and fee code, and returns the one column chosen by balanceType.
	ResultSet rs = null;
	String str = ("");
	String strCond = ("");
	double value = 0.0;
	PreparedStatement pst = null;
	Connection conn = null;
	// The class filter and its bound value are added under the same test, which keeps the
	// placeholder indexes aligned.
	if (!StringUtil.IsNullOrEmpty(productgrade)) {
	    strCond += " AND A.C_PORT_CLS_CODE = ? ";
	}
	// 根据费用代码过滤
	strCond += " AND A.C_DAI_CODE = ? AND A.N_WAY = ?  AND A.C_FEE_CODE = ? ";

	try {
	    // The statistics SQL wraps strCond; the binding below places port, start date and end date
	    // before the placeholders of strCond.
	    String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null,
		    strCond);
	    StringBuffer buff = new StringBuffer();
	    buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
	    buff.append(" FROM ( ").append(actSql).append(" ) A");

	    str = buff.toString();
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(str);
	    int index = 1;
	    pst.setString(index++, portCode);
	    pst.setDate(index++, YssFun.toSqlDate(startDate));
	    pst.setDate(index++, YssFun.toSqlDate(endDate));
	    if (!StringUtil.IsNullOrEmpty(productgrade)) {
		pst.setString(index++, productgrade);
	    }
	    pst.setString(index++, actDaiCode);
	    pst.setInt(index++, way);
	    pst.setString(index++, feecode);
	    rs = pst.executeQuery();
	    if (rs.next()) {
		// balanceType "1" reads original money, "0" reads amount, and any other value, such as the
		// callers' "N_PORT_MONEY", reads port money; a SUM over no rows is SQL NULL, which
		// getDouble returns as 0.
		if ("1".equals(balanceType)) {
		    value = rs.getDouble("N_ORIG_MONEY");
		} else if ("0".equals(balanceType)) {
		    value = rs.getDouble("N_AMOUNT");
		} else {
		    value = rs.getDouble("N_PORT_MONEY");
		}
	    }
	} catch (SQLException e) {
	    // A SQL failure is logged and yields 0, so the day's accrual and its split become 0.
	    logger.log("根据组合代码，期间列表，分级组合 ，核算项，方向 核算元素获取发生额时失败!", e);
	    return value;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return value;

    }

    private List<String> sortGroupBookList(HashMap<String, HbjjWfBook> allWfBookMap) {
	// Copies the map values, sorts them by group code ascending and returns only the codes; the
	// codes are unique because they are the map keys.
	List<HbjjWfBook> bookList = new ArrayList<HbjjWfBook>();
	List<String> groupCodes = new ArrayList<String>();
	for (HbjjWfBook hbjjWfBook : allWfBookMap.values()) {
	    bookList.add(hbjjWfBook);
	}
	bookList = YssFun.getSortPojoList(bookList, "c_SELL_GROUP_CODE",
		VocabularyConsts.ASC);
	for (HbjjWfBook hbjjWfBook : bookList) {
	    groupCodes.add(hbjjWfBook.getC_SELL_GROUP_CODE());
	}
	return groupCodes;
    }

    private HashMap<String, BigDecimal> calcWzfYjbcBalance(String port,
	    String portGroupCode, Date currBookDate, HbjjWfBook lastBook,
	    HbjjWfBook hbjjWfBook, BigDecimal remainPayYjbc,
	    BigDecimal functionGroupPayedMoney, Connection conn)
		    throws SQLException, Exception {
	// Returns a map with "result" (the group's WZFYJBC) and "remainPayYjbc", plus
	// "functionGroupPayedMoney" only in the proportional case.
	BigDecimal result = BigDecimal.ZERO;
	HashMap<String, BigDecimal> resultMap = new HashMap<String, BigDecimal>();
	resultMap.put("result", result);
	resultMap.put("remainPayYjbc", remainPayYjbc);
	// 从估值服务获取数据
	AssetReportStatistic assetReportService = new AssetReportStatistic();
	assetReportService.setDbConn(conn);
	AssetStatsService assetStatsService = new AssetStatsService();
	assetStatsService.setDbConn(conn);
	// 首赎总份额余额为零时，用剩余支付金额直接冲减上日未支付应计费用
	if (hbjjWfBook.getN_SSZBYE().compareTo(BigDecimal.ZERO) == 0) {
	    // BigDecimal.compareTo returns -1, 0 or 1; for example, pool 10 against previous unpaid 4
	    // leaves result 0 and pool 6, and pool 3 against 4 gives result 1 and pool 0, as does an
	    // equal pool.
	    if (remainPayYjbc.compareTo(lastBook.getN_WZFYJBC()) == 1) {
		remainPayYjbc = remainPayYjbc.subtract(lastBook.getN_WZFYJBC());
		resultMap.put("remainPayYjbc", remainPayYjbc);
		return resultMap;
	    } else {
		BigDecimal wzfYjbc = lastBook.getN_WZFYJBC().subtract(
			remainPayYjbc);
		remainPayYjbc = BigDecimal.ZERO;
		resultMap.put("result", wzfYjbc);
		resultMap.put("remainPayYjbc", remainPayYjbc);
		logger.log(lastBook.getN_WZFYJBC() + "--");
		return resultMap;
	    }
	}
	// 上日未支付应计费用
	BigDecimal lastWzfyjbc = lastBook.getN_WZFYJBC();
	// 本日应计费用
	BigDecimal yjbc = hbjjWfBook.getN_BRYJBC();
	// 首赎总份额余额
	BigDecimal sszbye = hbjjWfBook.getN_SSZBYE();
	// 总资产净值
	BigDecimal zcjz = BigDecimal.valueOf(AdmTempAssetStats
		.getTotalItemValue(conn, port, currBookDate, "TOTAL", "ZCJZ"));
	// For example, previous unpaid 5, BRYJBC 2, share 2,000 over net asset value 10,000 and pool
	// 10 give 7 - 0.2 × 10 = 5.
	result = YssD
		.subD(YssD.addD(lastWzfyjbc, yjbc), YssD.mulD(
			YssD.divD(sszbye, zcjz), remainPayYjbc));
	// 已分摊的支付金额合计
	functionGroupPayedMoney = YssD.addD(
		functionGroupPayedMoney == null ? BigDecimal.ZERO
			: functionGroupPayedMoney,
			YssD.mulD(YssD.divD(sszbye, zcjz), remainPayYjbc));
	// 返回剩余支付金额、已分摊支付金额及本组合未支付应计费用
	resultMap.put("remainPayYjbc", remainPayYjbc);
	resultMap.put("functionGroupPayedMoney", functionGroupPayedMoney);
	resultMap.put("result", result);
	return resultMap;
    }

    private double sumPayYjbcf(String port, Date currBookDate)
	    throws SQLException {
	// Sums n_money_cop for item YYSZ, the port's fee code and the trade date; nvl makes the result
	// 0 when nothing matches, and SQL errors are rethrown.
	double result = 0;
	String sql = "select nvl(sum(a.n_money_cop),0) as n_money_cop from T_D_AC_TRADE_SETT a "
		+ " where  a.c_ie_code = 'YYSZ' and c_fee_code = ? "
		+ "AND a.d_trade = ? and A.C_PORT_CODE =? ";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(sql);
	    // Looks up the fee code again with the same default as buildHbjjWfBook; this opens a
	    // second connection while this one is still held.
	    String feecode = queryfeecode(port);
	    if (feecode.isEmpty()) {
		feecode = "YYL_YJBCF";
	    }
	    pst.setString(1, feecode);
	    pst.setDate(2, YssFun.toSqlDate(currBookDate));
	    pst.setString(3, port);
	    rs = pst.executeQuery();
	    while (rs.next()) {
		result = rs.getDouble("n_money_cop");
	    }
	    return result;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * 查询组合在日间账簿中最后退组日期
     *
     * @return
     * @throws SQLException
     */
    private Date lastQuitDateOfGroup(String portGroupCode, Date markDate)
	    throws SQLException {
	// Finds the latest book date up to markDate where the group's SSZBYE was 0, across all ports;
	// when no row matches, the outer query returns no row and the result is null, because NVL
	// applies only to a row's value.
	Date date = null;
	String getSql = " SELECT NVL(D_DATE, TO_DATE('9998-12-31', 'yyyy-mm-dd')) AS D_DATE  \tFROM (SELECT D_DATE  \t\t\tFROM  T_R_FR_HBJJ_WF_BOOK A \t\t\t\t\t\t\t\t  \t\tWHERE A.N_SSZBYE = 0 \t\t\t\t\t\t\t\t\t\t\t  \t\t\tAND A.C_SELL_GROUP_CODE = ? \t\t\t\t\t\t\t\t  \t\t\tAND A.D_DATE <= ? \t\t\t\t\t\t\t\t\t\t\t  \t\tORDER BY D_DATE DESC) \t\t\t\t\t\t\t\t\t\t\t  WHERE ROWNUM = 1                                                       ";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (portGroupCode == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(getSql);
	    pst.setString(1, portGroupCode);
	    pst.setDate(2, YssFun.toSqlDate(markDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		date = rs.getDate("d_date");
	    }
	    return date;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * 组合业务最小日期
     *
     * @return
     */
    private Date firstInDateOfGroup(String port, String portGroupCode)
	    throws SQLException {
	// Each branch takes its own minimum with a 9998-12-31 default, so the outer min gives the
	// earliest initial or subscription confirmation or add-money settlement, or 9998-12-31 when
	// the group has neither.
	Date date = null;
	StringBuffer sql = new StringBuffer();
	sql.append(" select min(d_confirm) as d_confirm from ( ")
	.append(" select nvl(min(d_confirm),to_date('9998-12-31','yyyy-mm-dd')) as d_confirm ")
	.append("  from T_D_AC_SELL_TA ")
	.append("  where c_port_code = ? and c_sell_group_code = ? ")
	.append(" and c_ds_code in ('TAXS_JJCL','TAXS_SG') and n_check_state = 1 ")
	.append(" union select nvl(min(d_sett_due),to_date('9998-12-31','yyyy-mm-dd')) as d_confirm ")
	.append("  from T_D_AC_TRADE_ZJZJ ")
	.append("  where c_port_code = ? and c_sell_group_code = ? ")
	.append(" and c_td_type = 'ZJZJTQ_ZJ' and n_check_state = 1 ")
	.append(" ) ");

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (portGroupCode == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(sql.toString());
	    pst.setString(1, port);
	    pst.setString(2, portGroupCode);
	    pst.setString(3, port);
	    pst.setString(4, portGroupCode);
	    rs = pst.executeQuery();
	    if (rs.next()) {
		date = rs.getDate("d_confirm");
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return date;
    }

    /**
     * 本日应计费用
     *
     * @param port
     * @param portGroupCode
     * @param currBookDate
     * @param lastBook
     * @param hbjjWfBook
     * @param conn
     * @param feecode
     * @return
     * @throws Exception
     */
    private BigDecimal calcBryjbcBalance(String port, String portGroupCode,
	    Date currBookDate, HbjjWfBook lastBook, HbjjWfBook hbjjWfBook,
	    Connection conn, String feecode) throws Exception {
	// Recomputes the port accrual each call and splits it as fee times share balance over the net
	// asset value from assetNetValue, a different source from the other splits; for example, 50 ×
	// 3,000 / 10,000 = 15.00.
	BigDecimal result = BigDecimal.ZERO;
	// 从估值服务获取数据
	ActStatistic assetAPI = new ActStatistic();
	assetAPI.setDbConn(conn);
	AssetStatsService assetStatsService = new AssetStatsService();
	assetStatsService.setDbConn(conn);
	// 本日应计费用总额
	double yjbcfse = accrualFunc(port, YssFun.addDay(currBookDate, -1),
		currBookDate, "", "YFK_YYF", -1, "N_PORT_MONEY",
		feecode);
	// 总资产净值
	double zcjz = assetStatsService.assetNetValue(port, currBookDate);
	// A zero net asset value returns 0, and the fee then falls to the last group through the
	// remainder rule.
	if (zcjz == 0) {
	    return result;
	}
	// 当日TA申赎净份额
	double TaAmount = sumGroupCodeTaAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeTaAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 当日追加提取净份额
	double ZjAmount = sumGroupCodeZjAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeZjAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 首赎总份额余额
	BigDecimal sszbye = BigDecimal.valueOf(TaAmount + ZjAmount).add(
		lastBook.getN_SSZBYE());
	// 计算本期应计费用
	result = YssD.divD(YssD.mulD(BigDecimal.valueOf(yjbcfse), sszbye),
		BigDecimal.valueOf(zcjz));
	result = YssD.roundD(result, 2);
	return result;
    }

    /**
     * 未分配利润余额：上日未分配利润 + 本日利润 - 组合确认日分红金额及追加资金差额
     *
     * @param port
     * @param groupCode
     * @param confirmDate
     * @param lastBook
     * @param hbjjWfBook
     * @return
     * @throws Exception
     */
    private BigDecimal calcWfplrBalance(String port, String groupCode,
	    Date confirmDate, HbjjWfBook lastBook, HbjjWfBook hbjjWfBook,
	    boolean isVch, boolean isSyzfe) throws Exception {
	// For example, previous WFPLR 100 plus BRLR 10, with a voucher, isSyzfe true, previous LJYFSY
	// 30 and DRYFSY 8, gives 72, and without isSyzfe it gives 80; the dividend and add-money
	// difference is then subtracted in every case.
	BigDecimal result = BigDecimal.ZERO;
	result = lastBook.getN_WFPLR().add(hbjjWfBook.getN_BRLR());
	if (isSyzfe && isVch) {
	    result = result.subtract(lastBook.getN_LJYFSY()).subtract(
		    hbjjWfBook.getN_DRYFSY());
	}
	if (!isSyzfe && isVch) {
	    result = result.subtract(lastBook.getN_LJYFSY());
	}
	// 组合确认日的分红金额及追加资金差额
	double TaAmount = sumGroupCodeTaMoney(port, groupCode, confirmDate)
		+ sumGroupCodeZjZjMoney(port, groupCode, confirmDate);
	// 减去上述金额
	result = result.subtract(BigDecimal.valueOf(TaAmount));
	return result;
    }

    /**
     * 累计盈余收益 lastBook.累计 + hbjjWfBook.当日盈余收益 - 组合确认日分红金额及追加资金差额
     */
    private BigDecimal calcLjyfsyBalance(String port, String groupCode,
	    Date confirmDate, HbjjWfBook lastBook, HbjjWfBook hbjjWfBook,
	    boolean isVch, boolean isSyzfe) throws Exception {
	// With a voucher and isSyzfe true, the carried and daily parts cancel and only the minus of
	// the dividend and add-money difference remains; with isSyzfe false, only today's DRYFSY stays
	// before that subtraction.
	BigDecimal result = BigDecimal.ZERO;
	result = lastBook.getN_LJYFSY().add(hbjjWfBook.getN_DRYFSY());
	if (isSyzfe && isVch) {
	    result = result.subtract(lastBook.getN_LJYFSY()).subtract(
		    hbjjWfBook.getN_DRYFSY());
	}
	if (!isSyzfe && isVch) {
	    result = result.subtract(lastBook.getN_LJYFSY());
	}
	// 组合确认日的分红金额及追加资金差额
	double TaAmount = sumGroupCodeTaMoney(port, groupCode, confirmDate)
		+ sumGroupCodeZjZjMoney(port, groupCode, confirmDate);
	result = result.subtract(BigDecimal.valueOf(TaAmount));
	return result;
    }

    /**
     * 首赎总份额余额为零时：投入赎回留存收益 = 当日追加资金差额
     */
    private BigDecimal calcTczzlrBalance(String port, String groupCode,
	    Date confirmDate, HbjjWfBook hbjjWfBook) throws Exception {
	// Returns the add-money minus confirmed shares for the settlement date, only for groups whose
	// SSZBYE is zero; other groups get 0.
	BigDecimal result = BigDecimal.ZERO;
	if (hbjjWfBook.getN_SSZBYE().compareTo(BigDecimal.ZERO) == 0)
	    return BigDecimal.valueOf(sumGroupCodeZjZjMoney(port, groupCode,
		    confirmDate));
	return result;
    }

    /**
     * 组合确认日的分红金额
     *
     * @param port
     * @param groupCode
     * @param confirmDate
     * @return
     * @throws SQLException
     */
    private double sumGroupCodeTaMoney(String port, String groupCode,
	    Date confirmDate) throws SQLException {
	// Sums checked dividend money of types TAXS_FHXJ and TAXS_FHTZ confirmed on the date; returns
	// 0 for null arguments or when nothing matches, since the NULL sum reads as 0.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	double money = 0;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null)
	    return money;
	buffer.append("select sum(n_sell_money) as n_sell_money from T_D_AC_SELL_TA a ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and d_confirm = ? ");
	buffer.append(" and c_ds_code in ('TAXS_FHXJ','TAXS_FHTZ') and n_check_state = 1 ");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    while (rs.next())
		money = rs.getDouble("n_sell_money");
	    return money;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * 组合确认日赎回金额与赎回份额之差
     *
     * @param port
     * @param groupCode
     * @param confirmDate
     * @return
     * @throws SQLException
     */
    private double sumGroupCodeTaIncome(String port, String groupCode,
	    Date confirmDate) throws SQLException {
	// Returns redemption money minus redeemed shares for TAXS_SH confirmed on the date, or 0 for
	// null arguments.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	double sellMoney = 0;
	double sellAmount = 0;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null)
	    return sellMoney;
	buffer.append("select sum(N_SELL_MONEY) as N_SELL_MONEY, SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT from T_D_AC_SELL_TA a ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and d_confirm = ? ");
	buffer.append(" and c_ds_code in ('TAXS_SH') and n_check_state = 1 ");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		sellMoney = rs.getDouble("N_SELL_MONEY");
		sellAmount = rs.getDouble("N_SELL_AMOUNT");
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return sellMoney - sellAmount;
    }

    /**
     * 组合结算日追加资金的金额与确认份额之差
     *
     * @param port
     * @param groupCode
     * @param confirmDate
     * @return
     * @throws SQLException
     */
    private double sumGroupCodeZjZjMoney(String port, String groupCode,
	    Date confirmDate) throws SQLException {
	// Returns checked add money minus confirmed shares for type ZJZJTQ_ZJ settled on the date, or
	// 0 for null arguments or when nothing matches.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	double money = 0;
	double amount = 0;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null)
	    return money;
	buffer.append("select sum(N_TD_MONEY) as N_TD_MONEY, SUM(N_QR_AMOUNT) AS N_QR_AMOUNT from T_D_AC_TRADE_ZJZJ a ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and d_SETT_DUE = ? ");
	buffer.append(" and c_td_type = 'ZJZJTQ_ZJ' and n_check_state = 1 ");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		money = rs.getDouble("N_TD_MONEY");
		amount = rs.getDouble("N_QR_AMOUNT");
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return money - amount;
    }

    /**
     * 按组合首赎总份额余额占资产净值的比例分摊本日收益
     *
     * @param port
     * @param portGroupCode
     * @param currBookDate
     * @param lastBook
     * @param conn
     * @return
     * @throws Exception
     */
    private BigDecimal calcBrlrAmonutBalance(String port,
	    String portGroupCode, Date currBookDate, HbjjWfBook lastBook,
	    Connection conn) throws Exception {
	// For example, brsy 100, previous SSZBYE 2,000 plus today's net 500, and net asset value
	// 10,000 give 25; the result is unrounded, and the caller rounds it to 2 places.
	BigDecimal result = BigDecimal.ZERO;
	// 当日TA申赎净份额
	double TaAmount = sumGroupCodeTaAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeTaAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 当日追加提取净份额
	double ZjAmount = sumGroupCodeZjAsshare(port, portGroupCode,
		currBookDate, "mode3")
		- sumGroupCodeZjAsshare(port, portGroupCode, currBookDate,
			"mode4");
	// 首赎总份额余额
	BigDecimal sszbye = BigDecimal.valueOf(TaAmount + ZjAmount).add(
		lastBook.getN_SSZBYE());
	// 本日收益
	double brsy = AdmTempAssetStats.getTotalItemValue(conn, port,
		currBookDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.BRSY);
	// 总资产净值
	double zcjz = AdmTempAssetStats.getTotalItemValue(conn, port,
		currBookDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
	// A zero net asset value gives 0 rather than a division.
	if (zcjz == 0) {
	    return result;
	}
	// 按比例分摊本日收益
	result = YssD.mulD(new BigDecimal(brsy),
		YssD.divD(sszbye, new BigDecimal(zcjz)));
	return result;
    }

    /**
     * 首赎总份额余额：截至确认日的TA净份额与追加提取净份额之和，存在结转凭证时加上累计盈余收益；
     * 当日赎回确认份额等于上日余额时为零。
     *
     * @param port
     * @param groupCode
     * @param confirmDate
     * @param lastBook
     * @param hbjjWfBook
     * @return
     * @throws Exception
     */
    public BigDecimal calcSszbAmonutBalance(String port, String groupCode,
	    Date confirmDate, HbjjWfBook lastBook, HbjjWfBook hbjjWfBook,
	    boolean isQyjz, boolean isSyzfe) throws Exception {
	// For example, 5,000 shares in minus 1,200 out gives 3,800; with a voucher, previous LJYFSY 30
	// is added, and today's DRYFSY 8 too when isSyzfe is true, giving 3,838.
	BigDecimal result = BigDecimal.ZERO;
	// Redeeming exactly the previous balance today sets the balance to 0 and skips the cumulative
	// sum, so that group's WFPLR, LJYFSY and TCZZLR steps see a zero balance.
	if (isGroupShqrAll(port, groupCode, confirmDate, lastBook)) {
	    return result;
	}
	// 截至确认日TA净份额
	double TaAmount = sumGroupCodeTaAsshare(port, groupCode, confirmDate,
		"mode1")
		- sumGroupCodeTaAsshare(port, groupCode, confirmDate, "mode2");
	// 截至确认日追加提取净份额
	double ZjAmount = sumGroupCodeZjAsshare(port, groupCode, confirmDate,
		"mode1")
		- sumGroupCodeZjAsshare(port, groupCode, confirmDate, "mode2");
	result = BigDecimal.valueOf(TaAmount + ZjAmount);
	if (isSyzfe && isQyjz) {
	    result = result.add(lastBook.getN_LJYFSY()).add(
		    hbjjWfBook.getN_DRYFSY());
	}
	if (!isSyzfe && isQyjz) {
	    result = result.add(lastBook.getN_LJYFSY());
	}
	return result;
    }

    /**
     * 当日是否存在结转凭证
     *
     * @param port
     * @return
     * @throws SQLException
     */
    private boolean queryVchIsQyjzyeAndSscb(String port, Date confirmDate)
	    throws Exception {
	// Returns true when any checked SYJZ_JZQY row on item SSZB exists for the port with d_chk_acc
	// equal to the date; returns false for null arguments.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	boolean isVch = false;
	StringBuffer buffer = new StringBuffer();
	if (port == null || confirmDate == null)
	    return isVch;
	buffer.append(" select c_port_code from t_d_ai_act_val a where a.c_dt_code = 'SYJZ_JZQY' and a.c_dai_code = 'SSZB' ");
	buffer.append(" and a.c_port_code = ? and a.d_chk_acc = ? and n_check_state = 1");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    if (rs.next()) {
		isVch = true;
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return isVch;
    }

    /**
     * 获取组合在指定日期生效的核算参数值
     */
    private String queryPortActParams(String port, Date confirmDate,
	    String paraCode) throws Exception {
	// When several active rows match, the last row read wins; a null argument or no match gives "
	// ".
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	String paraValue = " ";
	StringBuffer buffer = new StringBuffer();
	if (port == null || confirmDate == null || paraCode == null)
	    return paraValue;
	buffer.append(" select c_dv_params_value from V_P_AO_PARAMS where c_port_code = ? and ? between d_begin and d_end and c_dsp_code = ? and n_check_state = 1");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(confirmDate));
	    pst.setString(3, paraCode);
	    rs = pst.executeQuery();
	    while (rs.next()) {
		paraValue = rs.getString("c_dv_params_value");
	    }
	    return paraValue;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * 当日赎回确认份额是否等于上日首赎总份额余额，相等则首赎总份额余额为零
     */
    public boolean isGroupShqrAll(String port, String groupCode,
	    Date confirmDate, HbjjWfBook lastBook) throws Exception {
	// Compares today's checked TAXS_SH share sum with previous SSZBYE using compareTo, which
	// ignores scale, so 1000.0 matches 1000.00; no rows, a null argument or a null previous
	// balance gives false.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	boolean isShqr = false;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null
		|| lastBook == null)
	    return isShqr;
	buffer.append("select sum(n_sell_amount) as n_sell_amount  ");
	buffer.append("from T_D_AC_SELL_TA a ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and d_confirm = ? ");
	buffer.append("and a.c_ds_code in ('TAXS_SH') and n_check_state = 1 ");
	buffer.append(" group by d_confirm ");
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    if (rs.next() && lastBook.getN_SSZBYE() != null
		    && BigDecimal.valueOf(rs.getDouble("n_sell_amount"))
			    .compareTo(lastBook.getN_SSZBYE()) == 0) {
		isShqr = true;
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return isShqr;
    }

    /**
     * 按模式汇总组合的TA份额：mode1/mode2 为截至确认日的申购类/赎回类份额，
     * mode3/mode4 为确认日当天的申购类/赎回类份额
     */
    public double sumGroupCodeTaAsshare(String port, String groupCode,
	    Date confirmDate, String mode) throws Exception {
	// Callers form net shares as mode1 minus mode2 for the cumulative balance, and mode3 minus
	// mode4 for today's movement.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	double asshare = 0;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null
		|| mode == null)
	    return asshare;
	buffer.append("select sum(n_sell_amount) as n_sell_amount from T_D_AC_SELL_TA a ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and n_check_state = 1 ");
	// mode1 and mode3 share one type list and mode2 and mode4 the other; only the date comparison
	// differs, and every mode binds the date as the third parameter.
	if (mode.equals("mode1")) {
	    buffer.append(" and d_confirm <= ? ");
	    buffer.append("and c_ds_code in ('TAXS_JJCL','TAXS_ZR','TAXS_FHTZ','TAXS_QZ','TAXS_SG') ");
	} else if (mode.equals("mode2")) {
	    buffer.append(" and d_confirm <= ? ");
	    buffer.append("and c_ds_code in ('TAXS_SH','TAXS_ZC','TAXS_QJ') ");
	} else if (mode.equals("mode3")) {
	    buffer.append(" and d_confirm = ? ");
	    buffer.append("and c_ds_code in ('TAXS_JJCL','TAXS_ZR','TAXS_FHTZ','TAXS_QZ','TAXS_SG') ");
	} else if (mode.equals("mode4")) {
	    buffer.append(" and d_confirm = ? ");
	    buffer.append("and c_ds_code in ('TAXS_SH','TAXS_ZC','TAXS_QJ') ");
	}
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		asshare = rs.getDouble("n_sell_amount");
	    }
	    return asshare;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * 按模式汇总组合的追加提取份额：mode1/mode2 为截至结算日的追加/提取份额，
     * mode3/mode4 为结算日当天的追加/提取份额
     */
    public double sumGroupCodeZjAsshare(String port, String groupCode,
	    Date confirmDate, String mode) throws Exception {
	// Same mode scheme as sumGroupCodeTaAsshare, over add (ZJZJTQ_ZJ) and withdraw (ZJZJTQ_TQ)
	// records by settlement date; a NULL sum reads as 0.
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	double asshare = 0;
	StringBuffer buffer = new StringBuffer();
	if (port == null || groupCode == null || confirmDate == null
		|| mode == null)
	    return asshare;
	buffer.append(" select sum(n_qr_amount) as n_qr_amount from T_D_AC_TRADE_ZJZJ ");
	buffer.append(" where c_port_code = ? and c_sell_group_code = ? and n_check_state = 1 ");
	if ("mode1".equals(mode)) {
	    buffer.append(" and d_sett_due <= ? ");
	    buffer.append("and c_td_type = 'ZJZJTQ_ZJ' ");
	} else if ("mode2".equals(mode)) {
	    buffer.append(" and d_sett_due <= ? ");
	    buffer.append("and c_td_type = 'ZJZJTQ_TQ' ");
	} else if ("mode3".equals(mode)) {
	    buffer.append(" and d_sett_due = ? ");
	    buffer.append("and c_td_type = 'ZJZJTQ_ZJ' ");
	} else if ("mode4".equals(mode)) {
	    buffer.append(" and d_sett_due = ? ");
	    buffer.append("and c_td_type = 'ZJZJTQ_TQ' ");
	}

	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(confirmDate));
	    rs = pst.executeQuery();
	    if (rs.next()) {
		asshare = rs.getDouble("n_qr_amount");
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return asshare;
    }

    /**
     * The method is <code>getLastDate</code>.
     *
     * @param port
     *            String
     * @param businessDate
     *            Date
     * @param groupCode
     *            String
     * @throws Exception
     * @return java.util.Date
     */
    public Date getLastDate(String port, Date businessDate, String groupCode)
	    throws Exception {
	// 上一账簿日期
	java.sql.Date lastDate = null;
	// Latest stored date before businessDate for one port and group, or null when none or when an
	// argument is null.
	String getStockDateSql = " SELECT D_DATE FROM ( SELECT D_DATE "
		+ "from T_R_FR_HBJJ_WF_BOOK where c_port_code = ? and "
		+ "c_sell_group_code = ? and d_date < ? " + "ORDER BY D_DATE "
		+ "DESC ) WHERE ROWNUM = 1 ";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || businessDate == null || groupCode == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(getStockDateSql);
	    pst.setString(1, port);
	    pst.setString(2, groupCode);
	    pst.setDate(3, YssFun.toSqlDate(businessDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		lastDate = rs.getDate("d_date");
	    }
	    return lastDate;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * The method is <code>getLastDate</code>.
     *
     * @param port
     *            String
     * @param businessDate
     *            Date
     * @throws Exception
     * @return java.util.Date
     */
    public Date getLastDate(String port, Date businessDate) throws Exception {
	// 上一账簿日期
	java.sql.Date lastDate = null;
	// Latest stored date before businessDate for the port across all groups, total row included;
	// gernerateBook uses it to find the gap to fill.
	String getStockDateSql = "SELECT d_date FROM ( select d_date "
		+ "from T_R_FR_HBJJ_WF_BOOK where c_port_code = ? "
		+ "and d_date < ? " + "ORDER BY d_date DESC ) "
		+ "WHERE ROWNUM = 1";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || businessDate == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(getStockDateSql);
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(businessDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		lastDate = rs.getDate("d_date");
	    }
	    return lastDate;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * queryPortGroupCodesFromBook：获取某组合在某天之前在sellta,trade_zjzj中的所有组合代码
     * 
     * @param port
     *            String
     * @param businessDate
     *            Date
     * @throws Exception
     * @return java.util.List<String>
     */
    public List<String> queryPortGroupCodesFromBook(String port,
	    Date businessDate) throws Exception {
	// Reads codes from the TA and add/withdraw transaction tables dated before businessDate, not
	// from the book table; UNION removes duplicates, and the result is an empty list when none
	// match.
	List<String> portGroupCodes = new ArrayList<String>();
	String getStockDateSql = "select distinct c_sell_group_code from t_d_Ac_Sell_Ta where c_port_code = ? and "
		+ "d_confirm < ? and n_check_state = 1 union select distinct c_sell_group_code "
		+ "from T_D_AC_TRADE_ZJZJ where c_port_code = ? and d_sett_due"
		+ " < ? and c_td_type in ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ') "
		+ "and n_check_state = 1";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || businessDate == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(getStockDateSql);
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(businessDate));
	    pst.setString(3, port);
	    pst.setDate(4, YssFun.toSqlDate(businessDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		portGroupCodes.add(rs.getString("c_sell_group_code"));
	    }
	    return portGroupCodes;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * queryPortGroupCodesToday：获取某组合当天首次出现在业务中的组合代码
     *
     * @param port
     *            String
     * @param businessDate
     *            Date
     * @throws Exception
     * @return java.util.List<String>
     */
    public List<String> queryPortGroupCodesToday(String port, Date businessDate)
	    throws Exception {
	List<String> portGroupCodes = new ArrayList<String>();
	StringBuffer sql = new StringBuffer();
	// The groupcodes subquery holds every code active before the date, and the outer query keeps
	// only codes active on the date that are not in it, that is, groups first seen that day.
	sql.append(" with groupcodes as ( ")
	.append(" select distinct c_sell_group_code from t_d_Ac_Sell_Ta ")
	.append("  where c_port_code = ? and d_confirm < ? and n_check_state = 1 ")
	.append(" union select distinct c_sell_group_code from T_D_AC_TRADE_ZJZJ ")
	.append("  where c_port_code = ? and d_sett_due < ? and c_td_type in ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ') and n_check_state = 1 ")
	.append("  ) ")
	.append(" select ta.c_sell_group_code from t_d_Ac_Sell_Ta ta ")
	.append("  where c_port_code = ? and d_confirm = ? and n_check_state = 1 ")
	.append(" and ta.c_sell_group_code not in (select c_sell_group_code from groupcodes) ")
	.append(" union select distinct c_sell_group_code from T_D_AC_TRADE_ZJZJ zj ")
	.append("  where zj.c_port_code = ? and d_sett_due = ? and c_td_type in ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ') and n_check_state = 1  ")
	.append(" and zj.c_sell_group_code not in (select c_sell_group_code from groupcodes)");
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || businessDate == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(sql.toString());
	    // Eight parameters bound as four port and date pairs, in the order of the subquery, then
	    // the TA branch, then the add/withdraw branch.
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(businessDate));
	    pst.setString(3, port);
	    pst.setDate(4, YssFun.toSqlDate(businessDate));
	    pst.setString(5, port);
	    pst.setDate(6, YssFun.toSqlDate(businessDate));
	    pst.setString(7, port);
	    pst.setDate(8, YssFun.toSqlDate(businessDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		portGroupCodes.add(rs.getString("c_sell_group_code"));
	    }
	    return portGroupCodes;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * queryHbjjWfBooks：获取组合某天的账簿数据
     *
     * @param port
     *            String
     * @param bookDate
     *            Date
     * @throws Exception
     * @return java.util.List<HbjjWfBook>
     */
    public List<HbjjWfBook> queryHbjjWfBooks(String port, Date bookDate)
	    throws Exception {
	// Reads a subset of columns, so DRYFSY, LJYFSY, TCZZLR, GLF and LJGLF stay at their defaults;
	// the total row is included, and the result is empty when no row matches.
	List<HbjjWfBook> hbjjWfBooks = new ArrayList<HbjjWfBook>();
	StringBuffer buffer = new StringBuffer();
	buffer.append(" select c_port_code, d_date , c_sell_group_code, n_sszbye, n_wfplr, ");
	buffer.append(" n_brlr, n_wzfyjbc , n_bryjbc, d_enter , d_quit ");
	buffer.append(" from T_R_FR_HBJJ_WF_BOOK where c_port_code = ? and d_date = ? ");
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || bookDate == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(bookDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		HbjjWfBook hbjjWfBook = new HbjjWfBook();
		hbjjWfBook.setC_PORT_CODE(rs.getString("c_port_code"));
		hbjjWfBook.setD_DATE(rs.getDate("d_date"));
		hbjjWfBook.setC_SELL_GROUP_CODE(rs.getString("c_sell_group_code"));
		hbjjWfBook.setN_SSZBYE(rs.getBigDecimal("n_sszbye"));
		hbjjWfBook.setN_WFPLR(rs.getBigDecimal("n_wfplr"));
		hbjjWfBook.setN_BRLR(rs.getBigDecimal("n_brlr"));
		hbjjWfBook.setN_WZFYJBC(rs.getBigDecimal("n_wzfyjbc"));
		hbjjWfBook.setN_BRYJBC(rs.getBigDecimal("n_bryjbc"));
		hbjjWfBook.setD_ENTER(rs.getDate("d_enter"));
		hbjjWfBook.setD_QUIT(rs.getDate("d_quit"));
		hbjjWfBooks.add(hbjjWfBook);
	    }
	    return hbjjWfBooks;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * queryHbjjWfBooks：获取组合某天某分组的账簿数据
     *
     * @param port
     *            String
     * @param bookDate
     *            Date
     * @param groupCode
     *            String
     * @throws Exception
     * @return HbjjWfBook
     */
    public HbjjWfBook queryHbjjWfBooks(String port, Date bookDate,
	    String groupCode) throws Exception {
	// Returns a blank object, not null, when no row matches; null is returned only for a null
	// argument.
	HbjjWfBook hbjjWfBook = new HbjjWfBook();
	StringBuffer buffer = new StringBuffer();
	buffer.append(" select c_port_code, d_date , c_sell_group_code, n_sszbye, n_wfplr, ");
	buffer.append(" n_brlr, n_wzfyjbc , n_bryjbc, d_enter , d_quit ");
	buffer.append(" from T_R_FR_HBJJ_WF_BOOK where c_port_code = ? and d_date = ? and c_sell_group_code = ? ");
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || bookDate == null || groupCode == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(bookDate));
	    pst.setString(3, groupCode);
	    rs = pst.executeQuery();
	    if (rs.next()) {
		hbjjWfBook.setC_PORT_CODE(rs.getString("c_port_code"));
		hbjjWfBook.setD_DATE(rs.getDate("d_date"));
		hbjjWfBook.setC_SELL_GROUP_CODE(rs.getString("c_sell_group_code"));
		hbjjWfBook.setN_SSZBYE(rs.getBigDecimal("n_sszbye"));
		hbjjWfBook.setN_WFPLR(rs.getBigDecimal("n_wfplr"));
		hbjjWfBook.setN_BRLR(rs.getBigDecimal("n_brlr"));
		hbjjWfBook.setN_WZFYJBC(rs.getBigDecimal("n_wzfyjbc"));
		hbjjWfBook.setN_BRYJBC(rs.getBigDecimal("n_bryjbc"));
		hbjjWfBook.setD_ENTER(rs.getDate("d_enter"));
		hbjjWfBook.setD_QUIT(rs.getDate("d_quit"));
	    }
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
	return hbjjWfBook;
    }

    /**
     * queryAllHbjjWfBooks：获取组合某天各分组的账簿数据
     *
     * @param port
     *            String
     * @param bookDate
     *            Date
     * @throws Exception
     * @return HashMap<String, HbjjWfBook>
     */
    public HashMap<String, HbjjWfBook> queryAllHbjjWfBooks(String port,
	    Date bookDate) throws Exception {
	// Reads every column, including LJYFSY, GLF and LJGLF, which buildHbjjWfBook carries forward;
	// insertion order follows n_sszbye and then group code, although buildHbjjWfBook re-sorts by
	// code.
	LinkedHashMap<String, HbjjWfBook> allBookMap = new LinkedHashMap<String, HbjjWfBook>();
	StringBuffer buffer = new StringBuffer();
	buffer.append(" select * ");
	// trim(c_sell_group_code) is not null leaves out the total row, whose code is a single space,
	// because Oracle treats the trimmed empty string as NULL.
	buffer.append(" from T_R_FR_HBJJ_WF_BOOK where c_port_code = ? and d_date = ? and trim(c_sell_group_code) is not null order by n_sszbye ,c_sell_group_code ");
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (port == null || bookDate == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, port);
	    pst.setDate(2, YssFun.toSqlDate(bookDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		HbjjWfBook hbjjWfBook = new HbjjWfBook();
		hbjjWfBook.setC_PORT_CODE(rs.getString("c_port_code"));
		hbjjWfBook.setD_DATE(rs.getDate("d_date"));
		hbjjWfBook.setC_SELL_GROUP_CODE(rs.getString("c_sell_group_code"));
		hbjjWfBook.setN_SSZBYE(rs.getBigDecimal("n_sszbye"));
		hbjjWfBook.setN_WFPLR(rs.getBigDecimal("n_wfplr"));
		hbjjWfBook.setN_BRLR(rs.getBigDecimal("n_brlr"));
		hbjjWfBook.setN_WZFYJBC(rs.getBigDecimal("n_wzfyjbc"));
		hbjjWfBook.setN_BRYJBC(rs.getBigDecimal("n_bryjbc"));
		hbjjWfBook.setN_DRYFSY(rs.getBigDecimal("n_dryfsy"));
		hbjjWfBook.setN_LJYFSY(rs.getBigDecimal("n_ljyfsy"));
		hbjjWfBook.setN_TCZZLR(rs.getBigDecimal("n_tczzlr"));
		hbjjWfBook.setD_ENTER(rs.getDate("d_enter"));
		hbjjWfBook.setD_QUIT(rs.getDate("d_quit"));
		//管理费
		hbjjWfBook.setN_GLF(rs.getDouble("N_GLF"));
		//管理费累计
		hbjjWfBook.setN_LJGLF(rs.getDouble("N_LJGLF"));
		if (hbjjWfBook == null
			|| hbjjWfBook.getC_SELL_GROUP_CODE().trim().length() == 0)
		    continue;
		allBookMap.put(hbjjWfBook.getC_SELL_GROUP_CODE(), hbjjWfBook);
	    }
	    return allBookMap;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }

    /**
     * queryPortMinDateWithGgoupIn：查询组合截至某日最早的建仓/申购确认日期，无则取组合成立日
     *
     * @param portCode
     *            String
     * @param markDate
     *            Date
     * @throws SQLException
     * @throws YssException
     * @return java.util.Date
     */
    private Date queryPortMinDateWithGgoupIn(String portCode, Date markDate)
	    throws SQLException, YssException {
	// Returns the earliest checked TAXS_JJCL or TAXS_SG confirmation on or before markDate among
	// rows with a non-blank group code; MIN gives one row with NULL when nothing matches.
	Date date = null;
	String getSql = "select min(d_confirm) as d_confirm from T_D_AC_SELL_TA  "
		+ "where c_port_code = ? and d_confirm <= ? and trim(c_sell_group_code) is not null and c_ds_code in ('TAXS_JJCL','TAXS_SG') and n_check_state = 1 ";

	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	if (portCode == null)
	    return null;
	try {
	    conn = bjjWfBookDao.loadNewConnection();
	    pst = conn.prepareStatement(getSql);
	    pst.setString(1, portCode);
	    pst.setDate(2, YssFun.toSqlDate(markDate));
	    rs = pst.executeQuery();
	    while (rs.next()) {
		date = rs.getDate("d_confirm");
	    }
	    // With no such confirmation, falls back to the port's build date from the port cache, and
	    // returns null when the port is not cached.
	    if (date == null) {
		PortCache portCache = ((PortCache) CacheManager.getInstance()
			.getCache(CacheGroup.PORT));
		Port portbean = portCache.getCacheByKey(portCode);
		if (portbean != null) {
		    date = YssFun.toDate(YssFun.formatDate(portbean.getD_BUILD()));
		}
	    }
	    return date;
	} catch (SQLException e) {
	    throw e;
	} finally {
	    DbFun.closeResultSetFinal(rs);
	    DbFun.closeStatementFinal(pst);
	    DbFun.releaseConnection(conn);
	}
    }
}
