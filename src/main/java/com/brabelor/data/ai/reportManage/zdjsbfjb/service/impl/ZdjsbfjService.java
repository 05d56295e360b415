/*
 * Builds a per-portfolio report, stores it, and returns it; the report derives reserve amounts
 * (N_JSBFJ, N_JZCE) and their difference from each portfolio's accumulated net buy amounts, split
 * into Shanghai (XSHG) and Shenzhen (XSHE) fields. queryByCondition drives doReportOper, which
 * loads the first parameter row and calls initParas to copy dates and modes into member fields. It
 * then processes one portfolio at a time: it deletes the old rows, inserts a master row, and
 * inserts the sub row that generateReportDate computes from those fields. In SHOW_HZ mode, related
 * portfolios are stored as blank sub rows. Their computed values are then summed into their
 * aggregate portfolio's row by addToHzPort and persisted with updateById.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.service.impl;

import com.brabelor.cache.PortCache;
import com.brabelor.data.ai.reportManage.zdjsbfjb.dao.ZdjsbfjDao;
import com.brabelor.data.ai.reportManage.zdjsbfjb.dao.ZdjsbfjSqlBuilder;
import com.brabelor.data.ai.reportManage.zdjsbfjb.pojo.Zdjsbfj;
import com.brabelor.data.ai.reportManage.zdjsbfjb.service.IZdjsbfjService;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao.ZdjsbfjParaDao;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.dao.ZdjsbfjParaSqlBuilder;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbPara.pojo.ZdjsbfjRelaPortPara;
import com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.pojo.ZdjsbfjParaSub;
import com.brabelor.data.ai.reportManage.zdjsbfjbSub.dao.ZdjsbfjSubDao;
import com.brabelor.data.ai.reportManage.zdjsbfjbSub.dao.ZdjsbfjSubSqlBuilder;
import com.brabelor.data.ai.reportManage.zdjsbfjbSub.pojo.ZdjsbfjSub;
import com.brabelor.dayf.actProvider.accrcashs.service.AccrCashsApiService;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZdjsbfjService extends ServiceBus<IZdjsbfjService> implements IZdjsbfjService {
	private ZdjsbfjDao zdjsbfjDao = null;
	private ZdjsbfjSubDao zdjsbfjSubDao = null;
	private ZdjsbfjParaDao zdjsbfjParaDao = null;
	/**
	 * Report dates and modes are written by initParas on each report run and read by
	 * generateReportDate, so initParas must run before any sub row is computed.
	 */
	private String startDate = null;
	private String endDate = null;
	private String s_startDate = null;
	private String s_endDate = null;
	private String calcMode = null; // 计算方式
	private String s_mkt = null;
	private String s_sec = null;
	BigDecimal adustMoney = BigDecimal.ZERO;
	private String jzzdjsbfjqsMode = null;
	private String yszdjsbfjqsMode = null;

	/**
	 * All three DAOs share one pool; zdjsbfjDao is also set as the base dao, so loadNewConnection
	 * and releaseConnection in doReportOper go through it.
	 */
	public ZdjsbfjService() throws Exception {
		zdjsbfjDao = new ZdjsbfjDao(DbPoolFactory.getInstance().getPool(), new ZdjsbfjSqlBuilder());
		this.dao = zdjsbfjDao;
		zdjsbfjSubDao = new ZdjsbfjSubDao(DbPoolFactory.getInstance().getPool(), new ZdjsbfjSubSqlBuilder());
		zdjsbfjParaDao = new ZdjsbfjParaDao(DbPoolFactory.getInstance().getPool(), new ZdjsbfjParaSqlBuilder());
	}

	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
		QueryRes queryRes = new QueryRes();
		List<BasePojo> dataList = null;
		int recCount = 0;
		try {
			dataList = this.doReportOper(paraMap, page);
			recCount = zdjsbfjDao.getTotalPortNum(paraMap.get("ARRAY_C_PORT_CODE").toString().split(","));
			if (dataList != null && dataList.size() > 0) {
				queryRes.setDataList(dataList);
				// Paging data is attached only when rows came back; a caller without a page gets a
				// fresh one with no total set.
				if (page == null) {
					page = new PageInation();
				} else {
					page.setTotalNum(recCount);
				}
				queryRes.setPage(page);
			}
			this.setShowConvertAssemble(queryRes);
			queryRes.setOperRes("Success");
			this.fillResultObject(queryRes, dataList, recCount, page, menuId);
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			queryRes.setOperRes("Fault");
		}
		return queryRes;
	}

	/**
	 * 把产生报表需要的参数赋值给成员变量
	 * 
	 * @param paraMap
	 * @param zdjsbfjPara
	 * @throws YssException
	 */
	private void initParas(HashMap<String, Object> paraMap, ZdjsbfjPara zdjsbfjPara) throws YssException {
		// The four date keys are required, because toString on a missing value throws. Market and
		// security filters default to an empty string when absent.
		startDate = paraMap.get("D_BEGIN").toString();
		endDate = paraMap.get("D_END").toString();
		s_startDate = paraMap.get("D_START_STANDARD").toString();
		s_endDate = paraMap.get("D_END_STANDARD").toString();
		calcMode = zdjsbfjPara.getC_STATS_MOD();
		s_mkt = paraMap.containsKey("C_MKT_CODE") ? paraMap.get("C_MKT_CODE").toString() : "";
		s_sec = paraMap.containsKey("C_SEC_VAR_CODE") ? paraMap.get("C_SEC_VAR_CODE").toString() : "";
		jzzdjsbfjqsMode = zdjsbfjPara.getC_JZZDJSBFJQS_MOD();
		yszdjsbfjqsMode = zdjsbfjPara.getC_YSZDJSBFJQS_MOD();
	}

	/**
	 * 报表处理 利用组合、起始日期、截止日期、指定日期去查询
	 */
	private List<BasePojo> doReportOper(HashMap<String, Object> paraMap, PageInation page) throws YssException {
		Zdjsbfj zdjsbfj = null;
		Connection conn = null;
		String ports = null; // 组合代码
		List<BasePojo> zdjsbfjList = new ArrayList<BasePojo>();
		List<ZdjsbfjSub> zdjsbfjSubList = new ArrayList<ZdjsbfjSub>();
		try {
			ports = (String) paraMap.get("ARRAY_C_PORT_CODE");
			// A null or empty portfolio list returns before any connection is opened.
			if (ports == null || ports.equals("")) {
				return zdjsbfjList;
			}
			String showType = (String) paraMap.get("SHOWTYPE");
			conn = dao.loadNewConnection();
			List<BasePojo> zdjsbfjParaList = zdjsbfjParaDao.queryPara(conn);
			if (zdjsbfjParaList != null && zdjsbfjParaList.size() > 0) {
				Map<String, String> relaPortMap = new HashMap<String, String>();
				Map<String, ZdjsbfjSub> relaZdjsbfjSubMap = new HashMap<String, ZdjsbfjSub>();
				Map<String, Object> hzPortMap = new HashMap<String, Object>();
				// Example: a rela row with C_PORT_CODE P1 and C_PORT_CODE_RELA "A|B" gives
				// relaPortMap {A→P1, B→P1} and hzPortMap {P1→null}. A related code listed under
				// two aggregates keeps the last one put.
				if ("SHOW_HZ".equals(showType)) {
					List<BasePojo> relaPortList = zdjsbfjParaDao.queryRelaPortPara(conn);
					for (int i = 0; i < relaPortList.size(); i++) {
						ZdjsbfjRelaPortPara pojo = (ZdjsbfjRelaPortPara) relaPortList.get(i);
						String[] relaPojo = pojo.getC_PORT_CODE_RELA().split("\\|");
						for (int j = 0; j < relaPojo.length; j++) {
							relaPortMap.put(relaPojo[j], pojo.getC_PORT_CODE());
						}
						hzPortMap.put(pojo.getC_PORT_CODE(), null);
					}
				}
				// Only the first parameter row drives the run; any further rows are ignored.
				ZdjsbfjPara zdjsbfjPara = (ZdjsbfjPara) zdjsbfjParaList.get(0);
				this.initParas(paraMap, zdjsbfjPara);
				// 循环组合
				String[] portCodes = ports.split(",");
				List<String> portList = zdjsbfjDao.filterPortCodes(portCodes, page, conn);
				for (String port : portList) {
					// Filtered entries may carry extra comma-separated parts; only the first is
					// the portfolio code, and the full entry is restored at the end of the loop.
					String[] portCode = port.split(",");
					// 生成主子报表的数据
					zdjsbfj = new Zdjsbfj();
					zdjsbfj.setC_PORT_CODE(portCode[0]);
					zdjsbfj.setD_START_DATE(YssFun.toDate(YssFun.formatDate(startDate, "yyyy-MM-dd HH:mm:ss")));
					zdjsbfj.setD_END_DATE(YssFun.toDate(YssFun.formatDate(endDate, "yyyy-MM-dd HH:mm:ss")));
					zdjsbfj.setD_START_STANDARD(YssFun.toDate(YssFun.formatDate(s_startDate, "yyyy-MM-dd HH:mm:ss")));
					zdjsbfj.setD_END_STANDARD(YssFun.toDate(YssFun.formatDate(s_endDate, "yyyy-MM-dd HH:mm:ss")));
					zdjsbfjSubList = this.generateReportDate(portCode[0], zdjsbfjPara, conn);
					// The related portfolio's real figures are kept aside for aggregation, and the
					// row stored for it is blank apart from its C_WTR_CODE.
					if ("SHOW_HZ".equals(showType) && relaPortMap.containsKey(portCode[0])) {
						// generateReportDate returns null when there are no parameter rows. That
						// case fails here and is caught by the outer handler.
						ZdjsbfjSub zdjsbfjSub = zdjsbfjSubList.get(0);
						relaZdjsbfjSubMap.put(portCode[0], zdjsbfjSub);
						zdjsbfjSubList = this.generateZeroReportData();
						zdjsbfjSubList.get(0).setC_WTR_CODE(zdjsbfjSub.getC_WTR_CODE());
					}
					// 入库前先删除数据
					zdjsbfjDao.deleteZdjsbfj(portCode[0], startDate, endDate, s_startDate, s_endDate, conn);
					String id = zdjsbfjDao.insertReturnId(zdjsbfj, conn);
					for (ZdjsbfjSub sub : zdjsbfjSubList) {
						sub.setC_IDEN_RELA(id);
						zdjsbfjSubDao.insert(sub, conn);
						// Marks that the aggregate portfolio got a sub row in this run; the later
						// pass skips aggregates still mapped to null.
						if (hzPortMap.containsKey(portCode[0])) {
							hzPortMap.put(portCode[0], sub);
						}
					}
					zdjsbfj.setC_PORT_CODE(port);
					zdjsbfj.setZdjsbfjSubList(zdjsbfjSubList);
					zdjsbfjList.add(zdjsbfj);
				}
				// Aggregation waits until every portfolio is processed, so related portfolios
				// listed after their aggregate are still counted. Only related portfolios present
				// in this page's list are summed.
				if ("SHOW_HZ".equals(showType)) {
					if (hzPortMap.size() > 0 && relaZdjsbfjSubMap.size() > 0) {
						for (int i = 0; i < zdjsbfjList.size(); i++) {
							Zdjsbfj pojo = (Zdjsbfj) zdjsbfjList.get(i);
							String[] portCode = pojo.getC_PORT_CODE().split(",");
							if (hzPortMap.containsKey(portCode[0]) && hzPortMap.get(portCode[0]) != null) {
								for (String subPortCode : relaZdjsbfjSubMap.keySet()) {
									if (portCode[0].equals(relaPortMap.get(subPortCode))) {
										// The in-memory sub object is the one just inserted, so
										// adding into it changes the returned data. The update
										// that follows then stores the sums.
										this.addToHzPort((ZdjsbfjSub) pojo.getZdjsbfjSubList().get(0), relaZdjsbfjSubMap.get(subPortCode));
									}
								}
							}
							zdjsbfjSubDao.updateById((ZdjsbfjSub) pojo.getZdjsbfjSubList().get(0));
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.log("报表处理出错！", ex);
			throw new YssException(ex.getMessage());
		} finally {
			// Runs on success and on failure, so the connection is never left open by this method.
			dao.releaseConnection(conn);
		}
		return zdjsbfjList;
	}

	/**
	 * Adds 18 amount fields of the second row into the first, in place; the second row and
	 * C_WTR_CODE are left untouched.
	 */
	private void addToHzPort(ZdjsbfjSub zdjsbfjSub1, ZdjsbfjSub zdjsbfjSub2) {
		zdjsbfjSub1.setN_ADJUST_MONEY(YssD.addD(zdjsbfjSub1.getN_ADJUST_MONEY(), zdjsbfjSub2.getN_ADJUST_MONEY()));
		zdjsbfjSub1.setN_ADJUST_MONEYSJS(YssD.addD(zdjsbfjSub1.getN_ADJUST_MONEYSJS(), zdjsbfjSub2.getN_ADJUST_MONEYSJS()));
		zdjsbfjSub1.setN_JSBFJ(YssD.addD(zdjsbfjSub1.getN_JSBFJ(), zdjsbfjSub2.getN_JSBFJ()));
		zdjsbfjSub1.setN_JSBFJ_SJS(YssD.addD(zdjsbfjSub1.getN_JSBFJ_SJS(), zdjsbfjSub2.getN_JSBFJ_SJS()));
		zdjsbfjSub1.setN_JZCE(YssD.addD(zdjsbfjSub1.getN_JZCE(), zdjsbfjSub2.getN_JZCE()));
		zdjsbfjSub1.setN_JZCE_SJS(YssD.addD(zdjsbfjSub1.getN_JZCE_SJS(), zdjsbfjSub2.getN_JZCE_SJS()));
		zdjsbfjSub1.setN_MRZQ_GP(YssD.addD(zdjsbfjSub1.getN_MRZQ_GP(), zdjsbfjSub2.getN_MRZQ_GP()));
		zdjsbfjSub1.setN_MRZQ_GPSJS(YssD.addD(zdjsbfjSub1.getN_MRZQ_GPSJS(), zdjsbfjSub2.getN_MRZQ_GPSJS()));
		zdjsbfjSub1.setN_MRZQ_HG(YssD.addD(zdjsbfjSub1.getN_MRZQ_HG(), zdjsbfjSub2.getN_MRZQ_HG()));
		zdjsbfjSub1.setN_MRZQ_HGSJS(YssD.addD(zdjsbfjSub1.getN_MRZQ_HGSJS(), zdjsbfjSub2.getN_MRZQ_HGSJS()));
		zdjsbfjSub1.setN_MRZQ_JJ(YssD.addD(zdjsbfjSub1.getN_MRZQ_JJ(), zdjsbfjSub2.getN_MRZQ_JJ()));
		zdjsbfjSub1.setN_MRZQ_JJSJS(YssD.addD(zdjsbfjSub1.getN_MRZQ_JJSJS(), zdjsbfjSub2.getN_MRZQ_JJSJS()));
		zdjsbfjSub1.setN_MRZQ_QZ(YssD.addD(zdjsbfjSub1.getN_MRZQ_QZ(), zdjsbfjSub2.getN_MRZQ_QZ()));
		zdjsbfjSub1.setN_MRZQ_QZSJS(YssD.addD(zdjsbfjSub1.getN_MRZQ_QZSJS(), zdjsbfjSub2.getN_MRZQ_QZSJS()));
		zdjsbfjSub1.setN_MRZQ_ZQ(YssD.addD(zdjsbfjSub1.getN_MRZQ_ZQ(), zdjsbfjSub2.getN_MRZQ_ZQ()));
		zdjsbfjSub1.setN_MRZQ_ZQSJS(YssD.addD(zdjsbfjSub1.getN_MRZQ_ZQSJS(), zdjsbfjSub2.getN_MRZQ_ZQSJS()));
		zdjsbfjSub1.setN_MRHZ(YssD.addD(zdjsbfjSub1.getN_MRHZ(), zdjsbfjSub2.getN_MRHZ()));
		zdjsbfjSub1.setN_MRHZ_SJS(YssD.addD(zdjsbfjSub1.getN_MRHZ_SJS(), zdjsbfjSub2.getN_MRHZ_SJS()));
	}

	/**
	 * Returns one new sub row with its fields at the class defaults; callers fill C_IDEN_RELA and
	 * C_WTR_CODE.
	 */
	private List<ZdjsbfjSub> generateZeroReportData() {
		List<ZdjsbfjSub> zdjsbfjSubList = new ArrayList<ZdjsbfjSub>();
		ZdjsbfjSub zdjsbfjSub = new ZdjsbfjSub();
		zdjsbfjSubList.add(zdjsbfjSub);
		return zdjsbfjSubList;
	}

	/**
	 * 产生报表数据
	 * 
	 * @param zdjsbfjPara
	 * @return
	 * @throws YssException
	 */
	private List<ZdjsbfjSub> generateReportDate(String portCode, ZdjsbfjPara zdjsbfjPara, Connection conn) throws YssException {
		AccrCashsApiService accrCashsApiService = new AccrCashsApiService();
		accrCashsApiService.setDbConn(conn);
		ZdjsbfjSub zdjsbfjSub = null;
		ZdjsbfjSub zdjsbfjSubRound = null;
		List<ZdjsbfjSub> zdjsbfjSubList = null;
		String mktCode = null;
		int days = 0;
		int days_jz = 0;
		HashMap<String, BigDecimal> mrInfo = null; // 累积净买入额（计算调整金额用）
		HashMap<String, BigDecimal> mrjzInfo = null; // 累积净买入额（计算净值用）
		List<ZdjsbfjParaSub> zdjsbfjParaRela = zdjsbfjPara.getZdjsbfjParaRela();
		if (zdjsbfjParaRela.size() == 0) {
			return null;
		}
		zdjsbfjSubList = new ArrayList<ZdjsbfjSub>();
		zdjsbfjSub = new ZdjsbfjSub();
		boolean isCalSh = false; // 沪市是否已取科目余额
		boolean isCalSz = false; // 深市是否已取科目余额
		boolean isYSCalSh = false; // 沪市是否已取科目余额
		boolean isYSCalSz = false; // 深市是否已取科目余额
		// The day count for the report period starts at the portfolio build date when that date
		// falls inside the period. Buy amounts are still queried from startDate.
		String tradeDateBegin = startDate;
		// Month-end of the standard end date, used as the as-of date for the YSZDBFJ lookups.
		Date s_endDate_ym = this.getMonthEnd(s_endDate);
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portBean = portCache.getCacheByKey(portCode);
		if (portBean != null) {
			java.util.Date portBuildDate = YssFun.toDate(YssFun.formatDate(portBean.getD_BUILD()));
			if (YssFun.dateDiff(YssFun.toDate(startDate), portBuildDate) > 0 && YssFun.dateDiff(portBuildDate, YssFun.toDate(endDate)) > 0) {
				tradeDateBegin = YssFun.formatDate(portBuildDate, "yyyy-MM-dd");
			}
		}
		try {
			for (ZdjsbfjParaSub zdjsbfjParaSub : zdjsbfjParaRela) {
				BigDecimal jsbfj = BigDecimal.ZERO; // 结算备付金
				BigDecimal jzce = BigDecimal.ZERO;
				BigDecimal ratio = BigDecimal.ZERO;
				BigDecimal mrSum = BigDecimal.ZERO;
				BigDecimal mrJzSum = BigDecimal.ZERO;
				mktCode = zdjsbfjParaSub.getC_MKT_CODE();
				ratio = zdjsbfjParaSub.getN_RATIO_ZDJSBFJ();
				// 根据参数算日期
				if (calcMode.equals("DT_WORKDAY")) {
					// Working days are counted per market, so XSHG and XSHE rows can divide by
					// different counts; natural days ignore the market.
					days = HolidaysAide.getWorkDaysContainBeginDate(YssFun.toDate(tradeDateBegin), YssFun.toDate(endDate), mktCode);
					days_jz = HolidaysAide.getWorkDaysContainBeginDate(YssFun.toDate(s_startDate), YssFun.toDate(s_endDate), mktCode);
				} else {
					days = zdjsbfjDao.getNaturalDays(YssFun.toDate(tradeDateBegin), YssFun.toDate(endDate));
					days_jz = zdjsbfjDao.getNaturalDays(YssFun.toDate(s_startDate), YssFun.toDate(s_endDate));
				}
				// A zero day count stops the whole loop rather than skipping one row. Later
				// markets stay unfilled, and the division below never sees zero.
				if (days == 0 || days_jz == 0) {
					break;
				}
				// 累积净买入额
				mrInfo = new HashMap<String, BigDecimal>();
				// The first map covers the report period and feeds the reserve; the second covers
				// the standard period and feeds the net-value amount.
				mrInfo = zdjsbfjDao.calcMrJe(portCode, mktCode, zdjsbfjParaSub.getC_SEC_VAR_CODE(), startDate, endDate, s_mkt, s_sec, conn);
				mrjzInfo = new HashMap<String, BigDecimal>();
				mrjzInfo = zdjsbfjDao.calcMrJe(portCode, mktCode, zdjsbfjParaSub.getC_SEC_VAR_CODE(), s_startDate, s_endDate, s_mkt, s_sec, conn);
				/** 填充主从报：主证（沪；深） **/
				if ("XSHG".equals(mktCode)) {
					if (mrInfo.containsKey("GPJY_BUY")) {
						// Each XSHG row replaces these buy fields rather than adding to them, so
						// with several XSHG rows the last one's amounts remain.
						zdjsbfjSub.setN_MRZQ_GP(YssD.roundD(mrInfo.get("GPJY_BUY"), 2));
					}
					if (mrInfo.containsKey("ZQJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_ZQ(YssD.roundD(mrInfo.get("ZQJY_BUY"), 2));
					}
					if (mrInfo.containsKey("JJJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_JJ(YssD.roundD(mrInfo.get("JJJY_BUY"), 2));
					}
					if (mrInfo.containsKey("QZJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_QZ(YssD.roundD(mrInfo.get("QZJY_BUY"), 2));
					}
					if (mrInfo.containsKey("HGJY_NHG")) {
						zdjsbfjSub.setN_MRZQ_HG(YssD.roundD(mrInfo.get("HGJY_NHG"), 2));
					}
					// Balance mode reads the stored value once per market; the flag stops repeated
					// rows from re-reading it.
					if ("ZJHH_KMYE".equals(yszdjsbfjqsMode)) {
						if (!isYSCalSh) {
							zdjsbfjSub.setN_JSBFJ(zdjsbfjDao.getYszdbfj(portCode, "YSZDBFJ_SH", s_endDate_ym, conn));
							isYSCalSh = true;
						}
					} else {
						// 计算沪市结算备付金
						mrSum = this.getSum(mrInfo);
						// BigDecimal.equals compares scale too, so a sum of 0.00 still takes this
						// branch and adds zero.
						if (!mrSum.equals(BigDecimal.ZERO)) {
							jsbfj = zdjsbfjSub.getN_JSBFJ();
							// The result is added as sum × ratio ÷ days ÷ 100. Example: 1,000,000
							// × 20 ÷ 20 ÷ 100 = 10,000, added to the running N_JSBFJ.
							jsbfj = YssD.addD(jsbfj, YssD.divD(YssD.divD(YssD.mulD(mrSum, ratio), new BigDecimal(days)), new BigDecimal(100)));
							zdjsbfjSub.setN_JSBFJ(jsbfj);
						}
					}
					if ("ZJHH_KMYE".equals(jzzdjsbfjqsMode)) {
						if (!isCalSh) {
							// Takes the balance of the ACC_LOW_EX_RES_CG account type as of
							// endDate in place of the computed value.
							jzce = new BigDecimal(AdmStockStats.statsActItemBalance(conn, portCode, null, YssFun.toDate(endDate), "HBZJ", " AND a.C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CG' ").getPortMoney());
							zdjsbfjSub.setN_JZCE(jzce);
							isCalSh = true;
						}
					} else {
						// 计算沪市净值存入额
						mrJzSum = this.getSum(mrjzInfo);
						if (!mrJzSum.equals(BigDecimal.ZERO)) {
							jzce = zdjsbfjSub.getN_JZCE();
							jzce = YssD.addD(jzce, YssD.divD(YssD.divD(YssD.mulD(mrJzSum, ratio), new BigDecimal(days_jz)), new BigDecimal(100)));
							zdjsbfjSub.setN_JZCE(jzce);
						}
					}
					// Recomputed after each XSHG row from the two rounded totals. Example:
					// 10,000.456 and 8,000.004 give 10,000.46 − 8,000.00 = 2,000.46.
					zdjsbfjSub.setN_ADJUST_MONEY(YssD.subD(YssD.roundD(zdjsbfjSub.getN_JSBFJ(), 2), YssD.roundD(zdjsbfjSub.getN_JZCE(), 2)));
				} else if ("XSHE".equals(mktCode)) {
					if (mrInfo.containsKey("GPJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_GPSJS(YssD.roundD(mrInfo.get("GPJY_BUY"), 2));
					}
					if (mrInfo.containsKey("ZQJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_ZQSJS(YssD.roundD(mrInfo.get("ZQJY_BUY"), 2));
					}
					if (mrInfo.containsKey("JJJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_JJSJS(YssD.roundD(mrInfo.get("JJJY_BUY"), 2));
					}
					if (mrInfo.containsKey("QZJY_BUY")) {
						zdjsbfjSub.setN_MRZQ_QZSJS(YssD.roundD(mrInfo.get("QZJY_BUY"), 2));
					}
					if (mrInfo.containsKey("HGJY_NHG")) {
						zdjsbfjSub.setN_MRZQ_HGSJS(YssD.roundD(mrInfo.get("HGJY_NHG"), 2));
					}
					// Shenzhen mirrors the Shanghai branch, using the YSZDBFJ_SZ key and the SJS
					// fields.
					if ("ZJHH_KMYE".equals(yszdjsbfjqsMode)) {
						if (!isYSCalSz) {
							jsbfj = new BigDecimal(AdmStockStats.statsActItemBalance(conn, portCode, null, YssFun.toDate(endDate), "HBZJ", " AND a.C_DV_ACC_TYPE = 'ACC_EX_RES_CS' ").getPortMoney());
							zdjsbfjSub.setN_JSBFJ_SJS(zdjsbfjDao.getYszdbfj(portCode, "YSZDBFJ_SZ", s_endDate_ym, conn));
							isYSCalSz = true;
						}
					} else {
						// 计算深市结算备付金
						mrSum = this.getSum(mrInfo);
						if (!mrSum.equals(BigDecimal.ZERO)) {
							jsbfj = zdjsbfjSub.getN_JSBFJ_SJS();
							jsbfj = YssD.addD(jsbfj, YssD.divD(YssD.divD(YssD.mulD(mrSum, ratio), new BigDecimal(days)), new BigDecimal(100)));
							zdjsbfjSub.setN_JSBFJ_SJS(jsbfj);
						}
					}
					if ("ZJHH_KMYE".equals(jzzdjsbfjqsMode)) {
						if (!isCalSz) {
							// Shenzhen balance mode reads the ACC_LOW_EX_RES_CS account type as of
							// endDate.
							jzce = new BigDecimal(AdmStockStats.statsActItemBalance(conn, portCode, null, YssFun.toDate(endDate), "HBZJ", " AND a.C_DV_ACC_TYPE = 'ACC_LOW_EX_RES_CS' ").getPortMoney());
							zdjsbfjSub.setN_JZCE_SJS(jzce);
							isCalSz = true;
						}
					} else {
						// 计算深市净值存入额
						mrJzSum = this.getSum(mrjzInfo);
						if (!mrJzSum.equals(BigDecimal.ZERO)) {
							jzce = zdjsbfjSub.getN_JZCE_SJS();
							jzce = YssD.addD(jzce, YssD.divD(YssD.divD(YssD.mulD(mrJzSum, ratio), new BigDecimal(days_jz)), new BigDecimal(100)));
							zdjsbfjSub.setN_JZCE_SJS(jzce);
						}
					}
					// Same difference as for Shanghai, taken from the rounded SJS totals.
					zdjsbfjSub.setN_ADJUST_MONEYSJS(YssD.subD(YssD.roundD(zdjsbfjSub.getN_JSBFJ_SJS(), 2), YssD.roundD(zdjsbfjSub.getN_JZCE_SJS(), 2)));
				}
			}
			// The running totals are rounded to two places only now, after all parameter rows have
			// been added; the adjust amounts were already taken from rounded values.
			BigDecimal jsbfjRound = BigDecimal.ZERO; // 四舍五入
			BigDecimal jzceRound = BigDecimal.ZERO; // 四舍五入
			BigDecimal jsbfj_sjs = BigDecimal.ZERO; // 深市结算备付金
			BigDecimal jzce_sjs = BigDecimal.ZERO;
			jsbfjRound = zdjsbfjSub.getN_JSBFJ();
			jzceRound = zdjsbfjSub.getN_JZCE();
			jsbfj_sjs = zdjsbfjSub.getN_JSBFJ_SJS();
			jzce_sjs = zdjsbfjSub.getN_JZCE_SJS();
			zdjsbfjSub.setN_JSBFJ(YssD.roundD(jsbfjRound, 2));
			zdjsbfjSub.setN_JZCE(YssD.roundD(jzceRound, 2));
			zdjsbfjSub.setN_JSBFJ_SJS(YssD.roundD(jsbfj_sjs, 2));
			zdjsbfjSub.setN_JZCE_SJS(YssD.roundD(jzce_sjs, 2));
			// The buy total is the sum of the five buy fields. Example: GP 100 + HG 200 + JJ 0 +
			// QZ 0 + ZQ 50 = 350.
			zdjsbfjSub.setN_MRHZ(YssD.addD(YssD.addD(YssD.addD(zdjsbfjSub.getN_MRZQ_GP(), zdjsbfjSub.getN_MRZQ_HG()), YssD.addD(zdjsbfjSub.getN_MRZQ_JJ(), zdjsbfjSub.getN_MRZQ_QZ())), zdjsbfjSub.getN_MRZQ_ZQ()));
			zdjsbfjSub.setN_MRHZ_SJS(YssD.addD(YssD.addD(YssD.addD(zdjsbfjSub.getN_MRZQ_GPSJS(), zdjsbfjSub.getN_MRZQ_HGSJS()), YssD.addD(zdjsbfjSub.getN_MRZQ_JJSJS(), zdjsbfjSub.getN_MRZQ_QZSJS())), zdjsbfjSub.getN_MRZQ_ZQSJS()));
			zdjsbfjSub.setC_WTR_CODE(zdjsbfjDao.getWtrCode(portCode, conn));
			zdjsbfjSubList.add(zdjsbfjSub);
		} catch (Exception e) {
			logger.log("查询出错", e);
			throw new YssException(e.getMessage());
		}
		return zdjsbfjSubList;
	}

	/**
	 * 取得结算备付金业务的结算现金账户
	 * 
	 * @param portCode
	 * @param s_endDate_ym
	 * @param mktCode
	 * @param conn
	 * @return
	 */
	private String getAccCash(String portCode, Date s_endDate_ym, String mktCode, Connection conn) {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String sql = "";
		String accCash = "";
		try {
			sql = " SELECT MAX(T.C_CA_CODE_SETT) AS C_CA_CODE_SETT " + " FROM T_P_CO_CASH_SETT T " + " WHERE T.C_PORT_CODE = ? " + " AND T.C_MKT_CODE = ? " + " AND T.C_BUSI_TYPE ='ZJHH_JSBFJ' " + " AND ? BETWEEN T.D_BEGIN AND T.D_END ";
			pstm = conn.prepareStatement(sql);
			pstm.setString(1, portCode);
			pstm.setString(2, mktCode);
			pstm.setDate(3, DbFun.sqlDate(s_endDate_ym));
			rs = pstm.executeQuery();
			while (rs.next()) {
				accCash = rs.getString("C_CA_CODE_SETT");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstm);
		}
		return accCash;
	}

	/**
	 * 获取月的最后一天
	 * 
	 * @param s_endDate2
	 * @return
	 * @throws YssException
	 */
	private Date getMonthEnd(String s_endDate2) throws YssException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = null;
		try {
			date = sdf.parse(s_endDate2);
		} catch (ParseException e) {
			throw new YssException(e.getMessage());
		}
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		instance.add(Calendar.MONTH, 1);
		instance.set(Calendar.DAY_OF_MONTH, 0);
		Date dateYM = instance.getTime();
		return dateYM;
	}

	/**
	 * 计算合计值
	 * 
	 * @param paraMap
	 * @return
	 */
	private BigDecimal getSum(HashMap<String, BigDecimal> paraMap) {
		BigDecimal mrSum = BigDecimal.ZERO;
		if (paraMap.containsKey("GPJY_BUY")) {
			mrSum = YssD.addD(mrSum, paraMap.get("GPJY_BUY"));
		}
		if (paraMap.containsKey("ZQJY_BUY")) {
			mrSum = YssD.addD(mrSum, paraMap.get("ZQJY_BUY"));
		}
		if (paraMap.containsKey("JJJY_BUY")) {
			mrSum = YssD.addD(mrSum, paraMap.get("JJJY_BUY"));
		}
		if (paraMap.containsKey("QZJY_BUY")) {
			mrSum = YssD.addD(mrSum, paraMap.get("QZJY_BUY"));
		}
		if (paraMap.containsKey("HGJY_NHG")) {
			mrSum = YssD.addD(mrSum, paraMap.get("HGJY_NHG"));
		}
		return mrSum;
	}

	@Override
	public String dozjhbInsert(List<Zdjsbfj> pojoList) {
		try {
			if(pojoList != null){
				zdjsbfjDao.dozjhbInsert(pojoList);
			}
		} catch (Exception ex) {
			return "Fail";
		}
		return "Success";
	}
}
