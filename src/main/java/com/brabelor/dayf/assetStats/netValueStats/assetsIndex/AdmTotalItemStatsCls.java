/*
 * Computes the per-share-class total items of the net value statistics table for one portfolio and
 * one day, and stores them through saveAssetStatsData. assetStats must run first: it records port
 * and date, loads the summary parameters and builds clsPortLis, the classes listed and not
 * liquidated on that day. Each *Oper method then builds AssetStatsPojo rows, either from SQL
 * shaped for setEntity or by hand. It may overwrite values with configured Jython algorithms, then
 * rounds them through StatsUtil and saves them. Many methods read rows that earlier methods saved
 * to T_R_FR_ASTSTAT for the same day, so call order matters. The class-specific methods also need
 * setClsPort.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.businessOper.oper.syjz.SyjzEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.IndexPojo;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.framework.api.util.StringUtil;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.text.DecimalFormat;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.pub.func.algo.Act_Algorithm;
import java.util.Collections;
import java.util.Comparator;
import org.wltea.expression.ExpressionEvaluator;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.algo.core.JythonFactory;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import java.util.Set;
import java.util.TreeSet;
import com.brabelor.framework.api.database.DbFun;

/**
 * 说明： 分级产品资产估值 类
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
	/**
	 * Set only by assetStats. Every query in this class binds it as the portfolio code, so
	 * assetStats must run before any *Oper method; otherwise they bind null.
	 */
	private String port = null;// 处理的组合代码
	/**
	 * Also set only by assetStats. Most methods convert it with YssFun.toSqlDate before binding
	 * it, and all the Calendar period arithmetic starts from it.
	 */
	private Date assetStatsDate = null;// 处理的业务日期
	/**
	 * Stays null when the port cache has no entry for the code. zcjzOper tests it for null before
	 * its CLS_HB check. jzzzzlOper, jzyzzlOper and jzjdzzlOper reload it and put an empty Port in
	 * its place when the lookup fails.
	 */
	private Port portPojo = null;// 组合对象，用于判断花博分级组合

	/**
	 * The single class code used by zcdwjzOper, ncdwjzOper, byysxsyOper, bnysxsyOper and
	 * calcJzzzl. Each of these calls equals on it for every class in the list and skips the
	 * classes that differ. bqlrYsxOper, bqlrWsxOper and lrfpWsxOper bind it directly as the class
	 * filter of their stock queries, so it must be set before any of these run.
	 */
	private String clsPort = null;

	/**
	 * Accepts any code without checking it. A code that matches no class in clsPortLis makes the
	 * class-filtered methods finish without writing rows.
	 */
	public void setClsPort(String clsPort) {
		this.clsPort = clsPort;
	}

	/**
	 * Null until assetStats runs for a graded portfolio, and never assigned for other ports.
	 * setEntity indexes it by class code to find class names. zrdwjzOper, qcdwjzOper, rjzzzlOper,
	 * the xnfj* methods and others iterate it, so they need assetStats to have run on a graded
	 * port first.
	 */
	private List<PortCls> clsPortLis = null;// 存放分级组合集合

	/**
	 * Maps a currency code to its rate expression and is filled by getExchangeRateExpressions from
	 * the valuation price table. Entries are only ever added, so repeated loads on one instance
	 * overwrite matching codes and keep the others.
	 */
	public HashMap<String, String> eRExpressions = new HashMap<String, String>();

	/**
	 * The connection is handed to AbAssetStats, and every query, update and save in this class
	 * runs on it. Statements are closed inside each method; the connection itself is never closed
	 * here.
	 */
	public AdmTotalItemStatsCls(Connection conn) {
		super(conn);
	}

	/**
	 * Prepares the state that every later method relies on. It loads the summary parameters
	 * through the group or the plain loader, depending on isGroupPort, caches the Port record and
	 * builds the filtered class list. For a port that is not graded, only port and date are stored
	 * and clsPortLis stays null.
	 */
	@Override
	public void assetStats(String port, Date assetStatsDate) throws Exception {
		this.port = port;
		this.assetStatsDate = assetStatsDate;
		// Only SQLException is caught here, and it is logged and rethrown. A YssException from the
		// cache check, or any other failure, propagates without this log entry.
		try {
			if (ActUtil.isClssPort(port)) {
				FjcpOper fjcp = new FjcpOper(port, assetStatsDate);
				// 获取模型配置信息，组合群与普通组合分别处理
				if(isGroupPort(port)){
					getActSummaryParams_Group(port, assetStatsDate);
				}else{
					getActSummaryParams(port, assetStatsDate);
				}

				// The port cache is required. Without it an error row is written to the detail log
				// and the run stops, rather than continuing with a null portPojo.
				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				// getCacheByKey may return null for a code that is not cached. portPojo then stays
				// null, and zcjzOper's branch condition handles that case before it reads the
				// portfolio code.
				portPojo = portCache.getCacheByKey(port);

				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				// The raw class list for the day. The next two passes narrow it: first by removing
				// classes in place, then by replacing the list with a filtered copy.
				clsPortLis = portParameter.queryPortCls(port,assetStatsDate);
				PortCls benPort = null;
				// An explicit Iterator is used so classes can be removed while the list is
				// traversed. Removing through the list inside a for-each loop would throw
				// ConcurrentModificationException.
				Iterator<PortCls> clsPort = clsPortLis.iterator();
				while (clsPort.hasNext()) {
					benPort = clsPort.next();
					// 一些组合群中的分级组合不参与自动日报 过滤掉
					if (fjcp.getNode(benPort.getC_PORT_CLS_CODE(),false,conn) != null) {
						clsPort.remove();
					}
				}
				// Keeps a class when its listing day is on or before the statistics day and its
				// liquidation day is on or after it. Date.after and Date.before both return false
				// for equal dates, so both bounds are inclusive. A class listed one day after the
				// statistics day is dropped, and one listed that same day is kept.
				List<PortCls> portClsList_temp = new ArrayList<PortCls>();
				for (PortCls pc : clsPortLis) {
					if (!(pc.getD_TO_LIST().after(assetStatsDate))
							&& !(pc.getD_LIQUID_DATE().before(assetStatsDate))) {
						// 剔除尚未上市或已清算的分级组合
						portClsList_temp.add(pc);
					}
				}
				clsPortLis = portClsList_temp;
			}
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：处理分级组合指标计算出错", e);
			throw e;
		}
	}

	/**
	 * 合计项：实收资本_分级组合
	 *
	 * @throws Exception
	 */
	public void qyItemOper() throws Exception {
		// Writes the SSZB total row of every class. It sums the stock rows of DAI code SSZB for
		// the port and day per class, signing each by N_FUND_WAY, and stores the result as TOTAL
		// rows under account code 811. Ports that are not graded write nothing.
		if (ActUtil.isClssPort(port)) {
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;

			// 按分级组合汇总实收资本
			String commonAssetSql = " SELECT C_PORT_CODE, "// 组合代码
					+ "C_PORT_CLS_CODE, "// 分级组合代码
					+ "? C_NAV_TYPE, "// 净值类型
					+ "0 N_WAY, " // 方向
					+ "0 N_VA_PRICE, "// 估值单价
					+ "0 N_VA_RATE , "// 估值汇率, 原币转本位币转换率
					+ "NVL(SUM(N_AMOUNT), 0) N_AMOUNT, "// 库存数量
					+ "NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, "// 原币成本
					+ "NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, "// 原币市值
					+ "0 N_ORIG_IV, "// 原币估增
					+ "NVL(SUM(N_PORT_COST), 0) N_PORT_COST, "// 组合成本
					+ "NVL(SUM(N_PORT_MV), 0) N_PORT_MV, "// 组合市值
					+ "0 N_PORT_IV, "// 组合估增
					+ "? C_KEY_CODE, " // 项目代码
					+ "? C_KEY_NAME, "// 项目名称
					+ "? C_KM_CODE, "// 科目代码
					+ "' ' C_KM_NAME, "// 科目名称
					+ "' ' C_DV_KM_CLS, "// 估值科目类别
					+ "' ' C_DC_CODE, "// 币种代码
					+ "C_DAI_CODE " // 业务名称代码
					+ "  FROM (SELECT A.C_PORT_CODE, "
					+ "  A.C_PORT_CLS_CODE, "
					+ " A.C_DAI_CODE, "
					+ " NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT, "// 库存数量
					+ " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST, "
					+ " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV, "
					+ " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST, "
					+ " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV "
					+ "FROM T_D_AI_STOCK A "
					+ " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
					+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
					+ " AND A.D_STOCK =  ? "
					+ " AND A.C_DAI_CODE = ? "
					+ " AND A.C_PORT_CLS_CODE != ' ' ) "
					+ " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
			// The SQL above takes seven values. Nav type, key code, key name and account code go
			// into the select list; port, day and DAI code go into the WHERE clause. Stock rows
			// with a blank class code, or with a year-month code ending in "00", are left out, and
			// the results are grouped per class and DAI code.
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);
			try {
				pst = conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);// 净值类型
				pst.setString(2, AccountItems.SSZB.name());// 项目代码
				pst.setString(3, "实收资本");// 项目名称
				pst.setString(4, "811");// 科目代码
				pst.setString(5, port);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.SSZB.name());
				rs = pst.executeQuery();
				// setEntity appends the class code to the account code, so account 811 and class A
				// become 811_A. Later lookups with SUBSTR(C_KM_CODE,5) rely on that layout to
				// recover the class.
				pojoList = setEntity(rs);
				// Adds zero rows for active classes that have no stock rows, then applies any
				// SSZBCLS index algorithm configured for a class.
				setPortClsNAV(pojoList, AssetItemsConsts.SSZB);
				// jrdwjzOper, kfpsyOper, dwKfpsyOper and zcjzOper later read these SSZB rows, so
				// they must be saved before those methods run for the same day.
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-实收资本_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：实收资本_分级组合指标计算出错", e);
				throw e;
			} finally {
				// Closes the result set and the statement on every path, including after the
				// rethrow.
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 合计项：资产净值_分级组合
	 *
	 * @throws Exception
	 */
	public void zcjzOper() throws Exception {
		// Ports in the CLS_ETF group for which isKfcwETF returns true leave before any balance
		// query runs.
		if (ActUtil.isBelongTo(port, "CLS_ETF")
				&& ActUtil.isKfcwETF(conn, port, assetStatsDate)) {
			return;
		}
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);
		Map<String, Double> protMvMap = null;// 分级组合代码_本位币市值
		double ysgjTotalMoney = 0;
		// Reads the YSGJ_GYBD item balance on the statistics day and on the calendar day before.
		// The difference is the day's change, which the else branch spreads over the classes. For
		// example, 1,500 today and 1,200 yesterday give 300.
		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,port, "", assetStatsDate,"YSGJ_GYBD", "");//应收股金
		ArithResult arithResultfirst = AdmStockStats.statsActItemBalance(conn,port, "", YssFun.addDay(assetStatsDate,-1), "YSGJ_GYBD", "");//前一日应收股金
		ysgjTotalMoney = arithResult.getPortMoney()-arithResultfirst.getPortMoney();
		// The null check comes after the two balance queries, so those queries still run when the
		// parameters are missing.
		if(null == statsParams){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// Setting SV_ZB_WFZJZC to ZHEN zeroes the change. That also skips building SyjzEntityOper
		// and the per-class deduction further down.
		if (statsParams.get("SV_ZB_WFZJZC") != null&& statsParams.get("SV_ZB_WFZJZC")
				.equals(VocabularyConsts.ZHEN)) {
			ysgjTotalMoney = 0;
		}

		double netProportion = 0;// 存放每个分级组合对应的净值比例，默认为0
		SyjzEntityOper syjzOper = null;
		// SyjzEntityOper is built only for a non-zero change, and its only use below is guarded by
		// the same test, so it is never dereferenced while null.
		if (ysgjTotalMoney != 0) {
			syjzOper = new SyjzEntityOper(port, assetStatsDate);
			syjzOper.setDbConn(conn);
			syjzOper.flagStats = true;
			syjzOper.getDetailsNetWorth();// 获取组合每个分级组合的净值比例
		}
		// && binds tighter than ||, so this branch is taken for CLS_HB members, for innovation
		// ports, and for ports that are not graded. Every other graded port goes to the else
		// branch. Inside this branch, only an innovation graded port outside CLS_HB does any work;
		// the other cases save nothing.
		if (portPojo != null
					&& ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)
				|| ActUtil.isClssPort_Innovation(port) || !ActUtil.isClssPort(port)) {
			// 非花博的创新分级产品
			if ((portPojo == null
					|| !ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB))
					&& ActUtil.isClssPort_Innovation(port) && ActUtil.isClssPort(port)) {
				List<AssetStatsPojo> pojoList = null;
				AssetStatsPojo onePojo = null;
				// Null when the stock table has no KC_QY rows for the port and day. The method
				// then ends without saving anything.
				protMvMap = getZcjzBbszFromStock();// 分级组合代码_本位币市值

				double zcjz = 0;

				if (protMvMap != null) {
					Iterator<Map.Entry<String, Double>> iter = protMvMap.entrySet()
							.iterator();
					// Joins the class codes as "A,B," and then drops the final comma to give
					// "A,B". A non-null map always has at least one entry, so the substring never
					// runs on an empty buffer.
					StringBuffer portClsCodes = new StringBuffer();
					while (iter.hasNext()) {
						portClsCodes.append(iter.next().getKey()).append(",");
					}
					String portClasCodesStr = portClsCodes.toString().substring(0, portClsCodes.length() - 1);
					AssetStatsReportDAO rDao = new AssetStatsReportDAO(conn);
					// Reads the SSZB totals already saved for those classes, so qyItemOper must
					// have run for the day. A class without a saved total maps to null and is
					// treated as zero below.
					Map<String, Double> sszbClsMap = rDao.queryFullTotalItem(port, portClasCodesStr, assetStatsDate,
							"TOTAL", "SSZB");
					iter = null;
					iter = protMvMap.entrySet().iterator();
					IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance()
							.createService(IJythonFactoryWrap.class);
					while (iter.hasNext()) {
						double n_port_cost = 0;// 组合成本
						double n_port_mv = 0;// 组合市值
						double n_port_iv = 0;// 组合估增

						Map.Entry<String, Double> entity = iter.next();
						// Starts from the stock sum of the class. In this branch it is replaced by
						// the algorithm value whenever the class has an algorithm code.
						n_port_mv = entity.getValue();

						PortCls clsPortPojo = portClsCache
								.getCacheByPortAndPortCls(port,
										entity.getKey());
						// A class that appears in stock but not in the class cache stops the whole
						// method, instead of being skipped.
						if (clsPortPojo == null) {
							throw new YssException("未找到分级组合[" + port + "_"
									+ entity.getKey() + "]");
						}

						// The enclosing condition already required an innovation port, so this
						// test holds for every class that reaches it.
						if (ActUtil.isClssPort_Innovation(port)) {
							// 资产净值 = 分级组合关联算法的计算结果 * 该分级组合的实收资本
							PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortPojo.getC_PORT_CLS_CODE());
							String algorithmCode = clsPort.getC_ALGO_CODE(); //该分级组合关联的算法编号
							
							double sszb_cls = sszbClsMap.get(clsPort.getC_PORT_CLS_CODE()) == null? 0: sszbClsMap.get(clsPort.getC_PORT_CLS_CODE());//该分级组合对应的实收资本
							
							if(algorithmCode != null && !"".equals(algorithmCode.trim())){
								HashMap<String, Object> algoParam = new HashMap<String, Object>();
							    algoParam.put("assetNet", clsPort);
							    algoParam.put("clsPort", clsPort);
							    algoParam.put("portCode", port);
							    algoParam.put("actDate", assetStatsDate);
							    algoParam.put("portCode4Grade", clsPort.getC_PORT_CLS_CODE());
								// For example, an algorithm result of 1.05 and an SSZB of
								// 1,000,000 give 1,050,000; a missing SSZB makes the product zero.
								// The same class object is passed under both the assetNet key and
								// the clsPort key.
								zcjz = jythonService.executeAlgo(algorithmCode, algoParam, conn)*sszb_cls;
							}
							n_port_mv = zcjz;
						}

						// n_port_iv stays zero in this branch, so the cost always equals the
						// market value.
						n_port_cost = n_port_mv - n_port_iv;
						// Any exception while building a row is caught and discarded. That class
						// then has no row in the list that is saved.
						try {
							if (pojoList == null) {
								pojoList = new ArrayList<AssetStatsPojo>();
							}
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0.0);
							onePojo.setValueRate(0.0);
							onePojo.setAmount(0.0);
							onePojo.setOrigCost(0.0);
							onePojo.setOrigMarketValue(0.0);
							onePojo.setOrigIncreaseValue(0.0);
							onePojo.setPortCost(n_port_cost);
							onePojo.setPortMarketValue(n_port_mv);
							onePojo.setPortIncreaseValue(n_port_iv);
							onePojo.setKeyCode(AssetItemsConsts.ZCJZ);
							onePojo.setKeyName("－－资产净值其中[" + entity.getKey()
									+ "][" + clsPortPojo.getC_PORT_CLS_NAME()
									+ "]");
							// The 841_<class> account code lets later SQL recover the class with
							// SUBSTR(C_KM_CODE,5), as jrdwjzOper, kfpsyOper and sxsy_kfpsyOper do.
							onePojo.setKmCode("841_" + entity.getKey());
							onePojo.setKmName(" ");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							pojoList.add(onePojo);
						} catch (Exception e) {
						}
					}// end while

					try {
						// Adds rows for active classes missing from the list and applies ZCJZCLS
						// algorithms, which also set each row's cost. Failures here and in the
						// save are logged but not rethrown.
						setZCJZPortClsNAV(pojoList, AssetItemsConsts.ZCJZ);
						saveAssetStatsData(pojoList);
					} catch (DataAccessException e) {
						logger.log("统计分析_指标计算：资产净值_分级组合指标计算出错", e);
					} catch (Exception e) {
						logger.log("统计分析_指标计算：资产净值_分级组合指标计算出错", e);
					}
					logger.debug("插入合计项-资产净值_分级组合"
							+ (null == pojoList ? 0 : pojoList.size())
							+ "条记录");
					// The return is inside the non-null map block. A null map ends the method the
					// same way, by reaching the end of the branch.
					return;
				}
			}
		} // 其他分级组合
		else {
			List<AssetStatsPojo> pojoList = null;
			AssetStatsPojo onePojo = null;
			Date beginDate = null;// 开始估值日期
			Date endDate = null; // 结束估值日期
			Date buildDate = null;// 上市日期
			Object[] objAry = null;// 存放开始估值日期，结束估值日期，估增
			// The same KC_QY stock sums as in the innovation branch. This branch then adds the
			// valuation increase and the YSGJ deduction for each class.
			protMvMap = getZcjzBbszFromStock();

			if (protMvMap != null) {
				double totalMoney = 0;// 一个上级组合所有分级组合的本位币市值之和
				double ysgjMoney = 0;// 应收股金
				double ysgjMoneyGc = 0;
				for (Map.Entry<String, Double> entry : protMvMap.entrySet()) {
					totalMoney += entry.getValue();// 增加分级组合对应市值
				}

				// HashMap iteration order decides which class comes last, and the last class
				// absorbs the rounding remainder of the YSGJ split below.
				Iterator<Map.Entry<String, Double>> iter = protMvMap.entrySet()
						.iterator();
				while (iter.hasNext()) {
					double n_port_cost = 0;// 组合成本
					double n_port_mv = 0;// 组合市值
					double n_port_iv = 0;// 组合估增

					Map.Entry<String, Double> entity = iter.next();
					n_port_mv = entity.getValue();
					PortCls clsPortPojo = portClsCache
							.getCacheByPortAndPortCls(port,
									entity.getKey());
					// A blank portfolio code on the cached class is treated like a missing class
					// and stops the method.
					if (clsPortPojo == null
							|| clsPortPojo.getC_PORT_CODE()
									.equalsIgnoreCase("")) {
						throw new YssException("未找到分级组合[" + port + "_"
								+ entity.getKey() + "]");
					}

					// Prefers the entry from clsPortLis with the same code, so the listing day
					// used below comes from the filtered list. If the class is not in that list,
					// the cached object is kept.
					for (PortCls pc : clsPortLis) {
						if (pc.getC_PORT_CLS_CODE().equals(
								entity.getKey())) {
							clsPortPojo = pc;
						}
					}

					buildDate = clsPortPojo.getD_TO_LIST(); // 上市日期
					objAry = null;
					// dateDiff is positive only after the listing day. On the listing day itself
					// no earlier increase is fetched, and the increase period shrinks to the
					// statistics day alone.
					if (YssFun.dateDiff(buildDate, assetStatsDate) > 0) { // 上市日之后才取估增，首日不取
						// With a single class, the lookup may fall back to port-level rows; with
						// several classes, only this class's own rows count.
						if (protMvMap.size() == 1) {
							objAry = getGzzzFromAsset(entity.getKey(), false);
						} else {
							objAry = getGzzzFromAsset(entity.getKey(), true);
						}
					}

					// Without an earlier balance, the increase period is just the statistics day
					// and the carried balance is zero.
					if (objAry == null) {
						beginDate = assetStatsDate;
						endDate = assetStatsDate;
						n_port_iv = 0;
					} else {
						beginDate = (Date) objAry[0];
						endDate = (Date) objAry[1];
						n_port_iv = (Double) objAry[2];
					}

					// Every class except the last gets the change times its net proportion,
					// rounded to two decimals. The last class gets whatever remains, so the parts
					// always add up exactly to the total. For example, 100.00 split by 0.333,
					// 0.333 and 0.334 gives 33.30, 33.30 and 33.40.
					if (ysgjTotalMoney != 0) {
						// "JZ" selects which proportion SyjzEntityOper returns. The value is only
						// available because getDetailsNetWorth ran when the object was built
						// above.
						netProportion = syjzOper.getNetProportion(	entity.getKey(), "JZ");
						if (iter.hasNext()) {// 不是最后一个元素
							ysgjMoney = YssD.round(	ysgjTotalMoney * netProportion,2);
							ysgjMoneyGc += ysgjMoney;
						} else { // 是最后一个元素，取轧差
							ysgjMoney = ysgjTotalMoney - ysgjMoneyGc;
						}
					}

					// The movement of the valuation increase between the two dates, added to the
					// carried balance. For a single class the query again runs at port level.
					double gzfse = 0;// 估值增值发生额
					if (protMvMap.size() == 1) {
						gzfse = getGzzzFromAct(beginDate, endDate, entity.getKey(), false);
					} else {
						gzfse = getGzzzFromAct(beginDate, endDate,	entity.getKey(), true);
					}
					// 参数SV_ZB_ZCJZGZYSB_FJ未设置或为JIA时，组合估增扣除应收股金
					if (null == statsParams.get("SV_ZB_ZCJZGZYSB_FJ") || statsParams.get("SV_ZB_ZCJZGZYSB_FJ").equals(VocabularyConsts.JIA))
						n_port_iv = n_port_iv + gzfse - ysgjMoney;
					else
						n_port_iv += gzfse;

					// The cost is derived rather than queried: a market value of 1,000 with an
					// increase of 120 gives a cost of 880.
					n_port_cost = n_port_mv - n_port_iv;
					// 成本、估增、市值全为0时不生成记录
					try {
						// The list is created before the zero test, so it is non-null even when
						// every class is skipped, and an empty list then reaches the save call.
						if (pojoList == null) {
							pojoList = new ArrayList<AssetStatsPojo>();
						}
						// Rows whose cost, increase and value are all zero are not written.
						// continue inside the try still moves the while loop to the next entry.
						if (0 == n_port_cost && 0 == n_port_iv && 0 == n_port_mv) {
							continue;
						}

						onePojo = new AssetStatsPojo();
						onePojo.setAssetStatsDate(assetStatsDate);
						onePojo.setPort(port);
						onePojo.setType(AssetItemsConsts.TOTAL);
						onePojo.setWay(0);
						onePojo.setValuePrice(0.0);
						onePojo.setValueRate(0.0);
						onePojo.setAmount(0.0);
						onePojo.setOrigCost(0.0);
						onePojo.setOrigMarketValue(0.0);
						onePojo.setOrigIncreaseValue(0.0);
						onePojo.setPortCost(n_port_cost);
						onePojo.setPortMarketValue(n_port_mv);
						onePojo.setPortIncreaseValue(n_port_iv);
						onePojo.setKeyCode(AssetItemsConsts.ZCJZ);
						onePojo.setKeyName("－－资产净值其中["
								+ entity.getKey() + "]["
								+ clsPortPojo.getC_PORT_CLS_NAME() + "]");
						onePojo.setKmCode("841_" + entity.getKey());
						onePojo.setKmName(" ");
						onePojo.setKmClass(" ");
						onePojo.setCury(" ");
						pojoList.add(onePojo);
					} catch (Exception e) {
					}
				}// end while

				// The same post-processing as in the innovation branch: active classes that are
				// missing get placeholders, and ZCJZCLS algorithms may override both values and
				// costs.
				try {
					setZCJZPortClsNAV(pojoList, AssetItemsConsts.ZCJZ);
					saveAssetStatsData(pojoList);
				} catch (DataAccessException e) {
					logger.log("统计分析_指标计算：资产净值_分级组合指标计算出错", e);
				} catch (Exception e) {
					logger.log("统计分析_指标计算：资产净值_分级组合指标计算出错", e);
				}
				logger.debug("插入合计项-资产净值_分级组合"
						+ (null == pojoList ? 0 : pojoList.size())
						+ "条记录");
				return;
			}
		}
	}

    /**
     * <li>统计分析-指标计算：从库存表中获取分级组合本位币市值</li>
     * <p>
     */
    private Map<String, Double> getZcjzBbszFromStock() throws SQLException {
        // Sums N_PORT_MONEY times N_FUND_WAY over the KC_QY stock rows of each class for the port
        // and day. It returns null rather than an empty map when there are no rows, and zcjzOper
        // relies on that null to skip saving.
        Map<String, Double> protMvMap = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
        // Blank class codes are excluded, so port-level stock rows never form an entry. Year-month
        // codes ending in "00" are filtered out here as in the other stock queries.
        String zcjzBbszSql = "SELECT A.C_PORT_CODE,A.C_PORT_CLS_CODE,NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY),0) N_PORT_MV FROM T_D_AI_STOCK A " +
                " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  " +
                " where substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? " +
                " AND A.D_STOCK = ? AND A.C_DV_KM_CLS = ? " +
                " AND A.C_PORT_CLS_CODE != ' ' GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE ";
        try {
            pst = conn.prepareStatement(zcjzBbszSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            pst.setString(3, "KC_QY");//需要查询权益部分的比例
            rs = pst.executeQuery();
            while (rs.next()) {
                if (protMvMap == null) {
                    protMvMap = new HashMap<String, Double>();
                }
                protMvMap.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MV"));
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：从库存表中获取分级组合本位币市值出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return protMvMap;
    }

    /**
     * <li>统计分析-指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额</li>
     * <p>
     */
    private Object[] getGzzzFromAsset(String clsPort, boolean flag) throws SQLException {
        // Returns {beginDate, statistics day, carried increase}. It finds the latest TOTAL ZCJZ
        // row before the day and starts the period on the following day. With a row on day D-3
        // holding 50, the result is {D-2, D, 50}. Without any row, the begin day is the statistics
        // day and the balance is 0.
        Object[] objLis = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
        Date beginDate = null;
        try {
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            double n_port_iv = 0d;
            // 查询小于资产统计日期最近一天有资产净值估值增值值的日期
            String zcjzBbgzzzClsSql = "SELECT D_ASTSTAT,N_PORT_IV FROM (SELECT A.D_ASTSTAT AS D_ASTSTAT,"//
                    + "N_PORT_IV AS N_PORT_IV FROM T_R_FR_ASTSTAT A "//
                    // 从c_km_code中截取分级组合代码
                    + " WHERE A.C_PORT_CODE = ? AND SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) =? AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? ORDER BY A.D_ASTSTAT DESC"//
                    + ") WHERE D_ASTSTAT IS NOT NULL AND ROWNUM = 1";
            // The same lookup without a class filter. It is used only as a fallback when a single
            // class has no rows of its own.
            String zcjzBbgzzzSql = "SELECT D_ASTSTAT,N_PORT_IV FROM (SELECT A.D_ASTSTAT AS D_ASTSTAT,"//
                    + "N_PORT_IV AS N_PORT_IV FROM T_R_FR_ASTSTAT A "//
                    + " WHERE A.C_PORT_CODE = ? " + " AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? ORDER BY A.D_ASTSTAT DESC"//
                    + ") WHERE D_ASTSTAT IS NOT NULL AND ROWNUM = 1";
            // flag true means the port has several classes, so only this class's own rows are
            // considered.
            if (flag) {
                try {
                    pst = conn.prepareStatement(zcjzBbgzzzClsSql);
                    pst.setString(1, port);
                    pst.setString(2, clsPort);
                    pst.setDate(3, sqlAssetStatsDate);
                    pst.setString(4, AssetItemsConsts.TOTAL);
                    pst.setString(5, AssetItemsConsts.ZCJZ);
                    rs = pst.executeQuery();
                    if (rs.next()) {
                        // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                        beginDate = YssFun.addDay(rs.getDate("D_ASTSTAT"), 1);
                        n_port_iv = rs.getDouble("N_PORT_IV");
                    } else {
                        beginDate = assetStatsDate;
                        n_port_iv = 0.0;
                    }
                    objLis = new Object[]{beginDate, assetStatsDate, n_port_iv};
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            } else {
                // flag false means a single class: this class's rows are tried first, then any
                // ZCJZ row of the port.
                try {
                    pst = conn.prepareStatement(zcjzBbgzzzClsSql);
                    pst.setString(1, port);
                    pst.setString(2, clsPort);
                    pst.setDate(3, sqlAssetStatsDate);
                    pst.setString(4, AssetItemsConsts.TOTAL);
                    pst.setString(5, AssetItemsConsts.ZCJZ);
                    rs = pst.executeQuery();
                    if (rs.next()) {
                        // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                        beginDate = YssFun.addDay(rs.getDate("D_ASTSTAT"), 1);
                        n_port_iv = rs.getDouble("N_PORT_IV");
                    } else {
                        // The nested statement has its own cleanup, so the outer result set stays
                        // open until the outer finally runs.
                        PreparedStatement pst1 = null;
                        ResultSet rs1 = null;
                        // 按分级组合查不到时，按组合查询小于资产统计日期最近一天有资产净值估值增值值的日期
                        try {
                            pst1 = conn.prepareStatement(zcjzBbgzzzSql);
                            pst1.setString(1, port);
                            pst1.setDate(2, sqlAssetStatsDate);
                            pst1.setString(3, AssetItemsConsts.TOTAL);
                            pst1.setString(4, AssetItemsConsts.ZCJZ);
                            rs1 = pst1.executeQuery();
                            if (rs1.next()) {
                                // 资产净值估值增值余额统计起始日期为资产净值有值的最近一天的下一天
                                beginDate = YssFun.addDay(rs1.getDate("D_ASTSTAT"), 1);
                                n_port_iv = rs1.getDouble("N_PORT_IV");
                            } else {
                                beginDate = assetStatsDate;
                                n_port_iv = 0.0;
                            }
                        } catch (SQLException e) {
                            logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                            throw e;
                        } finally {
                            DBUtils.cleanUp(rs1, pst1);
                        }
                    }
                    objLis = new Object[]{beginDate, assetStatsDate, n_port_iv};
                } catch (SQLException e) {
                    logger.log("统计分析_指标计算：从净值表中获取小于当前日期的最近一天的资产净值的估值增值余额出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
        return objLis;
    }

    /**
     * <li>统计分析-指标计算：从核算查询表中获取分级组合本位币估值增值发生额</li>
     * <p>
     */
    private Double getGzzzFromAct(Date beginDate, Date endDate, String clsPort, boolean flag) throws SQLException {
        // Sums N_PORT_MONEY times N_WAY times N_FUND_WAY for BNLR_WSX entries with item SYJZ_JZSY
        // and type SYJZ_JZSR, between the two dates inclusive. Returns 0 when nothing matches.
        double n_port_iv = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        // index counts the placeholders, so one block of binding code fits both statements: six
        // values without a class filter, seven with one.
        int index = 1;
        String zcjzActSql = "SELECT SUM(A.N_PORT_MONEY * A.N_WAY*B.N_FUND_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A " +
                " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ";
        // flag adds the class filter and groups by class. Without it, the movements of the whole
        // port are summed.
        if (flag) {
            zcjzActSql += "WHERE A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                    "AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
                    "AND A.C_DAI_CODE = ? " + "AND A.C_DVA_ITEM_CODE = ? AND A.C_DT_CODE = ? " +
                    "GROUP BY A.C_PORT_CODE,A.C_PORT_CLS_CODE";
        } else {
            zcjzActSql += "WHERE A.C_PORT_CODE = ? " +
                    "AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? " +
                    "AND A.C_DAI_CODE = ? " + "AND A.C_DVA_ITEM_CODE = ? AND A.C_DT_CODE = ? " +
                    "GROUP BY A.C_PORT_CODE";
        }
        try {
            pst = conn.prepareStatement(zcjzActSql);
            pst.setString(index++, port);
            if (flag) {
                pst.setString(index++, clsPort);
            }
            pst.setDate(index++, YssFun.toSqlDate(beginDate));
            pst.setDate(index++, YssFun.toSqlDate(endDate));
            pst.setString(index++, AccountItems.BNLR_WSX.name());
            pst.setString(index++, TradeMarksConsts.SYJZ_JZSY);
            pst.setString(index++, TradeMarksConsts.SYJZ_JZSR);
            rs = pst.executeQuery();
            if (rs.next()) {
                n_port_iv = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算：根据开发日期、结束日期、分级组合代码获取在开始日期和结束日期时间段内的该分级组合的估值增值发生额出错",
                    e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return n_port_iv;
    }

    /**
     * <li>统计分析-指标计算：计算分级组合的费前资产净值并保存</li>
     * <p>
     */
    public void fqfjzcjzOper() throws Exception {
        // Writes FQZCJZ rows under account code 840 for RQFII graded ports. There is one row per
        // approved class whose listing window contains the day, and its value comes from the
        // algorithm configured in SV_ZB_FQJZ_002.
        if (ActUtil.isClssPort_Rqfii(port)) {
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
            double fqjz = 0d; // 费前净值
            if (ActUtil.isClssPort_Rqfii(port)) {
                // All values in this SQL are zero; it only supplies one row per class in the shape
                // setEntity reads. Six values are bound: nav type, key code, key name, account
                // code, port and day.
                String commonAssetSql = "SELECT C_PORT_CODE,C_PORT_CLS_CODE,"
                        + "? C_NAV_TYPE,"
                        + "0 N_WAY,"
                        + "0 N_VA_PRICE,0 N_VA_RATE ,"
                        + "0 N_AMOUNT,"
                        + "0 N_ORIG_COST,0 N_ORIG_MV ,0 N_ORIG_IV,"
                        + "0 N_PORT_COST,0 N_PORT_MV,0 N_PORT_IV,"
                        + "? C_KEY_CODE,"
                        + "? C_KEY_NAME,"
                        + "? C_KM_CODE,"
                        + "' ' C_KM_NAME,"
                        + "' ' C_DV_KM_CLS,"
                        + "' ' C_DC_CODE"
                        + " FROM"
                        + " T_P_AA_PORT_CLS A"
                        + " WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
                        + " AND ? between A.d_to_list and A.d_off_list ";
                PreparedStatement pst = null;
                try {
                    pst = conn.prepareStatement(commonAssetSql);
                    pst.setString(1, AssetItemsConsts.TOTAL);
                    pst.setString(2, AssetItemsConsts.FQZCJZ);
                    pst.setString(3, "费前资产净值");
                    pst.setString(4, "840");
                    pst.setString(5, port);
                    pst.setDate(6, YssFun.toSqlDate(assetStatsDate));
                    rs = pst.executeQuery();
                    // setEntity keeps these rows even though every number is zero, because its
                    // zero filter applies only to TOTAL_ALL rows.
                    pojoList = setEntity(rs);
                    IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(
                            IJythonFactoryWrap.class);
                    for (AssetStatsPojo pojo : pojoList) {
                        String clsPortCode = "";
                        String algorithmCode = "";
                        // Recovers the class code from the 840_<class> account code that setEntity
                        // produced.
                        clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
                        HashMap<String, Object> map = null;
                        if (map == null) {
                            map = new HashMap<String, Object>();
                        }
                        map.put("portCode", port);
                        map.put("portCls", clsPortCode);
                        map.put("actDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        map.put("startDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        map.put("endDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
                        if (statsParams == null) {
                            detailLog.setBusiItemName("净值统计表");
                            detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        // Without an algorithm code the rows are still saved, with zero cost and
                        // zero market value.
                        algorithmCode = statsParams.get("SV_ZB_FQJZ_002");//费前RQFII
                        if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
                            fqjz = jythonService.executeAlgo(algorithmCode, map, conn);
                            pojo.setPortCost(fqjz);
                            pojo.setPortMarketValue(fqjz);
                        }
                    }
                    saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-资产净值_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                } catch (YssException e) {
                    logger.log("统计分析_指标计算：资产净值_分级组合计算出错", e);
                    throw e;
                } finally {
                    DBUtils.cleanUp(rs, pst);
                }
            }
        }
    }
	
	/**
	 * 统计数据执行操作
	 * @throws Exception 
	 */
	public void zrdwjzOper() throws Exception {
		// Writes ZRDWJZ rows under account code 902 for each class in clsPortLis. The value is the
		// previous day's DWJZ or, on a listing day with no previous value, the same day's QCDWJZ.
		// Curry-type graded ports and ports that are not graded are skipped.
		if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
			// clsPortLis must be non-null here, which is true only after assetStats has run on a
			// graded port.
			if(clsPortLis.size() > 0){
				ResultSet rs = null;
				PreparedStatement pst = null;
				List<AssetStatsPojo> pojoList = null;
				String insertZrdwjzSql = "";//从昨日单位净值中取值插入科目
				String holidaysCode = null;
					
				try{
					if(this.statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					//拨零位数
					String blws = (this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0) ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
					//进位方式
					String jwfs = (this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0) ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
					//昨日单位净值取值方式
					String qzfs = this.statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
					PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
					if(null == portCache)
					{
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					// The holiday calendar code is null when the port is not cached, and
					// HolidaysAide then receives null.
					Port portInfo = portCache.getCacheByKey(this.port);
					if(portInfo != null){
						holidaysCode = portInfo.getC_HDAY_CODE();
					}
					if (clsPortLis.isEmpty()) {
						return;
					}
					
					// The fallback day for classes whose previous-day query produces no list. It
					// is looked up once for the whole port.
					Date lastStockDate = AdmStockStats.getLastFrAststatDate(conn, port,assetStatsDate);
					
					for(PortCls portCls:this.clsPortLis){
						//判断组合是否已建立
						Date buildDate = portCls.getD_TO_LIST();
						// Class-level parameter keys are the parameter name, a tab character and
						// the class code.
						String qzfsCls = this.statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ + "\t" + portCls.getC_PORT_CLS_CODE());
						qzfs = qzfsCls == null ? qzfs : qzfsCls;
						Date lastDay = null;
						// ZRDWJZ_NATURAL takes the previous calendar day. Any other value,
						// including null, takes the previous working day of the holiday calendar.
						if("ZRDWJZ_NATURAL".equals(qzfs)){
							lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
						}else{
							lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
						}
						// Reads the DWJZ TOTAL_ALL value saved for the class on that previous day;
						// a missing value reads as 0.
						Map<String,Double> zrDwjzValueMap = AdmTempAssetStats.getPortClsTotalItemValue(conn, this.port, portCls.getC_PORT_CLS_CODE(), lastDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
						
						double zrDwjzValue = zrDwjzValueMap.get(portCls.getC_PORT_CLS_CODE())==null?0:zrDwjzValueMap.get(portCls.getC_PORT_CLS_CODE());
						// On the listing day with no previous value, the row comes from today's
						// QCDWJZ and uses its N_VA_RATE, so qcdwjzOper must already have saved it.
						// Otherwise the previous day's DWJZ row is copied, taking the value from
						// its C_KM_NAME text.
						if(0 == zrDwjzValue && YssFun.dateDiff(YssFun.toSqlDate(this.assetStatsDate), buildDate) == 0){
							lastDay = YssFun.toSqlDate(this.assetStatsDate);
							// SUBSTR(C_KM_CODE,5) assumes a three-character account prefix
							// followed by an underscore, so 900_A yields A.
							insertZrdwjzSql = " SELECT C_PORT_CODE,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, ? C_NAV_TYPE,0 N_WAY, 0 N_VA_PRICE,NVL(A.N_VA_RATE,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV ,  0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(A.N_VA_RATE,0) C_KM_NAME, ' ' C_DV_KM_CLS,' ' C_DC_CODE " + 
											" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'QCDWJZ' AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
						} else {
							insertZrdwjzSql = " SELECT C_PORT_CODE,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, ? C_NAV_TYPE,0 N_WAY, 0 N_VA_PRICE,NVL(A.C_KM_NAME,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV ,  0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(A.C_KM_NAME,0) C_KM_NAME, ' ' C_DV_KM_CLS,' ' C_DC_CODE " + 
											" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
						}
						
						// Class-level precision and rounding settings override the port-level ones
						// when they are non-blank.
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, portCls.getC_PORT_CLS_CODE(), blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, portCls.getC_PORT_CLS_CODE(), jwfs);
						
						pst = conn.prepareStatement(insertZrdwjzSql);
						pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
						pst.setString(2, AssetItemsConsts.ZRDWJZ); //C_KEY_CODE
						pst.setString(3, "昨日单位净值");//C_KEY_NAME
						pst.setString(4, "902");//C_KM_CODE
						pst.setString(5, this.port);
						pst.setDate(6, YssFun.toSqlDate(lastDay));
						pst.setString(7, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						// setEntity turns the account code into 902_<class>. It keeps the row only
						// when the value text is a non-zero number or not numeric at all.
						pojoList = setEntity(rs);
						
						//拨零和进位
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blwscls), jwfscls, "");
						// Only a non-empty list is saved. An empty result writes nothing for this
						// class.
						if(pojoList != null && pojoList.size() >0){
							saveAssetStatsData(pojoList);
						}
						DBUtils.cleanUp(rs, pst);
						
						
						//如果昨日没有净值数据
						//前一天净值不存在，需要取前一交易日的净值
						if(pojoList == null && lastStockDate != null){
							pst = conn.prepareStatement(insertZrdwjzSql);
							pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
							pst.setString(2, AssetItemsConsts.ZRDWJZ); //C_KEY_CODE
							pst.setString(3, "昨日单位净值");//C_KEY_NAME
							pst.setString(4, "902");//C_KM_CODE
							pst.setString(5, this.port);
							
							// The same statement, bound to the fallback day instead of the
							// previous day.
							pst.setDate(6, YssFun.toSqlDate(lastStockDate));
							pst.setString(7, portCls.getC_PORT_CLS_CODE());
							
							rs = pst.executeQuery();
							
							pojoList = setEntity(rs);
							
							pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blwscls), jwfscls, "");
							saveAssetStatsData(pojoList);
							DBUtils.cleanUp(rs, pst);
							
							logger.debug("插入合计项-昨日单位净值"+(pojoList == null ? 0 : pojoList.size())+"条记录");
						}
					}
					
					// Logs the count of the last class's list only, not the total written.
					logger.debug("插入合计项-昨日单位净值_分级组合"+(pojoList == null ? 0 : pojoList.size())+"条记录");
				}catch(SQLException e){
					logger.log("统计分析_指标计算：昨日单位净值_分级组合计算出错",e);
					throw e;
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
	}

	
	/**
	 * 统计数据执行操作
	 * @throws Exception 
	 */
	public void jrdwjzOper() throws Exception {
		// Writes DWJZ rows under account 901 for every active class. Configured algorithms,
		// multi-currency conversion and shared-class copying may then adjust them. The class ZCJZ
		// and SSZB rows for the day must already be saved.
		if(ActUtil.isClssPort(port)){
			if(ActUtil.isBelongTo(port, "CLS_ETF") && ActUtil.isKfcwETF(conn, port, assetStatsDate)){
				return;
			}
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
				
			if(this.statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
				
			// The parameter defaults to "0". With that default, a class without SSZB reports its
			// ZCJZ itself instead of 1.
			String dwjzValue = (this.statsParams.get(ParamsConsts.SV_ZB_FELDWJZY)==null)?"0":this.statsParams.get(ParamsConsts.SV_ZB_FELDWJZY);
			// 只把比较结果写入SQL，参数值本身不拼接
			String dwjzFlag = "1".equals(dwjzValue) ? "1" : "0";
			
			
			// For each class, the unit value is the sum of ZCJZ market value divided by the sum of
			// SSZB amount. DECODE maps a zero amount to 1, so a class with one SSZB row always
			// takes the first CASE branch; for example, 1,050,000 over 1,000,000 gives 1.05. The
			// same expression fills both N_VA_RATE and C_KM_NAME.
			String commonAssetSql = " SELECT AA.C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "+
				    		  	  " CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ)/SUM(SSZB) "+
				    		  	  " WHEN '"+dwjzFlag+"' = '1' THEN 1 "+
				    		  	  " ELSE SUM(ZCJZ) END AS N_VA_RATE ,"+
				    		  	  " 0 N_AMOUNT,"+
				    		  	  " 0 N_ORIG_COST,"+
				    		  	  " 0 N_ORIG_MV ,"+
				    		  	  " 0 N_ORIG_IV,"+
				    		  	  " 0 N_PORT_COST,"+
				    		  	  " 0 N_PORT_MV ,"+
				    		  	  " 0 N_PORT_IV,"+
				    		  	  " ? C_KEY_CODE,"+
				    		  	  " ? C_KEY_NAME,"+
				    		  	  " ? C_KM_CODE,"+
				    		  	  " CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ)/SUM(SSZB) "+
				    		  	  " WHEN '"+dwjzFlag+"' = '1' THEN 1 "+
				    		  	  " ELSE SUM(ZCJZ) END AS C_KM_NAME,"+
				    		  	  " ' ' C_DV_KM_CLS,"+
				    		  	  " ' ' C_DC_CODE "+
				    		  	  " FROM "+
				    		  	  " ( SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV AS ZCJZ,0 AS SSZB FROM T_R_FR_ASTSTAT A  "+
				    		 	  " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0"+
				    		 	  " UNION ALL "+ 
				    		 	  " SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ,DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A "+
				    		 	  " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0) AA" +
				    		 	  " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
				//拨零位数
				String blws=(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null)&&(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0)?
						 this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";	

				//进位方式
				String jwfs=(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null)&&(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0)?
						 this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
				
				PreparedStatement pst = null;
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
				try{
					// Eight values are bound: nav type, key code, key name and account code, then
					// port and day for the ZCJZ part, and port and day again for the SSZB part.
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
					pst.setString(2, AssetItemsConsts.DWJZ); //C_KEY_CODE
					pst.setString(3, "今日单位净值");//C_KEY_NAME
					pst.setString(4, "901");//C_KM_CODE
					pst.setString(5, port);//经分组合代码
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, port);
					pst.setDate(8, sqlAssetStatsDate);
					
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					// Closed right after mapping, so that pst can be reused for the update
					// statement below.
					DBUtils.cleanUp(rs, pst);
					// Innovation ports only: fills placeholders when nothing was found, and
					// applies each class's own algorithm.
					setInnoClsNAV(pojoList);
					// May return a different list for Curry ports. The rest of the method works on
					// the returned list.
					pojoList = setMultiCurrencyNAV(pojoList);
					// Appends zero-valued DWJZ rows for classes in the day's class list that have
					// no row yet.
					getAllPortCls(pojoList);
					// Keeps the first row of each class active on the day, ordered by
					// C_DV_PORT_CLS. This list is the one processed below and used for the update.
					List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
					PortParameter portParam = new PortParameter();
					IndexManage indexManage = null;
					List<AssetStatsPojo> tempAssets = null;
					// Maps an algorithm code to a map of class code to result. One run of an
					// algorithm can fill results for several classes through IndexPojo.getResults,
					// and later classes with the same algorithm reuse those results instead of
					// running it again.
					Map<String, HashMap<String, Double>> algoResults= new HashMap<String, HashMap<String, Double>>();	
					IJythonFactoryWrap jythonService =
						(IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
					for (AssetStatsPojo pojo : pojoLast) {
						tempAssets = new ArrayList<AssetStatsPojo>();
						String clsPortCode = "";
						double douDwjz = 0;
						clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						portParam.setDbConn(conn);
						// The DWJZCLS index configuration of the class supplies the data source.
						// Without one, the value from the SQL stands.
						indexManage = portParam.queryIndexManage(port, clsPortCode, "DWJZCLS");
						String algorithmCode = null;
						if (indexManage != null) {
							algorithmCode = indexManage.getC_DATA_SOURCE();
						}
						if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
							if (algoResults.get(algorithmCode) != null
									&& algoResults.get(algorithmCode).containsKey(clsPortCode)) {
								douDwjz = algoResults.get(algorithmCode).get(clsPortCode);
							} else if (indexManage.getC_DATA_TYPE().equals("ALGO_FIX")) {
								douDwjz = Double.valueOf(algorithmCode);
							} else {
								HashMap<String, Object> map = new HashMap<String, Object>();
								IndexPojo indexPojo = new IndexPojo();
								indexPojo.setC_PORT_CLS_CODE(clsPortCode);
								indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
								map.put("portCode", port);
								map.put("actDate", assetStatsDate);
								map.put("index", indexPojo);
								// The returned value is this class's result. The results map read
								// from indexPojo afterwards serves the other classes.
								douDwjz = jythonService.executeAlgo(algorithmCode, map, conn);
								algoResults.put(algorithmCode, indexPojo.getResults());
							}
							pojo.setValueRate(douDwjz);
						}
						tempAssets.add(pojo);
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, clsPortCode, blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, clsPortCode, jwfs);
						// Rounds one class at a time so that each class uses its own precision and
						// rounding settings.
						tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets, YssFun.toInt(blwscls), jwfscls, "");
						List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
						if (tempAssets != null) {
							for (AssetStatsPojo assetPojo : tempAssets) {
								// Only rows whose rounded text is a non-zero number are saved, so
								// a zero unit value writes nothing for that class.
								if (YssFun.isNumeric(assetPojo.getKmName())) {
									if (0d != YssFun.toNumber(assetPojo.getKmName())) {
										lstList.add(assetPojo);
									}
								}
							}
						}
						saveAssetStatsData(lstList);
					}
					
					PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

					// One UPDATE statement is prepared once and reused for every class that
					// qualifies.
					pst = conn.prepareStatement(getUpdateDwjzSql());
					for (AssetStatsPojo pojo : pojoLast) {
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port,  clsPortCode);
						// The class-level SV_ZB_FJFESK names another class. "default" means there
						// is none, and the class then keeps its own value.
						String thclsPort = getClsParam(ParamsConsts.SV_ZB_FJFESK, clsPortCode, "default");
						if(thclsPort!=null&&!"default".equals(thclsPort)){
							PortCls thCls = portClsCache.getCacheByPortAndPortCls(port,  thclsPort);
							// When both classes have income distribution type SYFP_JZ, this
							// class's DWJZ text and rate are overwritten by the other class's. The
							// UPDATE only applies if this class's SSZB amount is 0 on the day.
							if("SYFP_JZ".equals(thCls.getC_DV_INC_DIS())&&"SYFP_JZ".equals(clsPort.getC_DV_INC_DIS())){
								// Eleven values in statement order: source port, class, day and
								// key; target port, class, day and key; then day, port and class
								// for the SSZB existence check.
								int idx = 1;
								pst.setString(idx++, port);
								pst.setString(idx++, thclsPort);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, AssetItemsConsts.DWJZ);
								pst.setString(idx++, port);
								pst.setString(idx++, clsPortCode);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, AssetItemsConsts.DWJZ);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, port);
								pst.setString(idx++, clsPortCode);
								pst.executeUpdate();
							}
						}
						
					}
				  
					logger.debug("插入合计项-单位净值_分级组合"+(pojoLast == null ? 0 : pojoLast.size())+"条记录");
				
				}
				catch(SQLException e){
					logger.log("统计分析_指标计算：单位净值_分级组合计算出错",e);
					throw e;
				}
				finally{
					DBUtils.cleanUp(rs, pst);
				}
		}
	}
	
	/**
	 * 获取实收资本单位净值更新语句
	 * @return
	 */
	public String getUpdateDwjzSql(){
		// Copies C_KM_NAME and N_VA_RATE from one class's TOTAL_ALL row to another class's row
		// with the same key and day. It does so only if the target class's TOTAL SSZB row has
		// N_AMOUNT 0. The key code is a parameter, so jrdwjzOper uses the statement for DWJZ and
		// ljdwjzOper for LJDWJZ. Classes are read from the account code starting at its fifth
		// character.
		String insertSql = "UPDATE T_R_FR_ASTSTAT                " +
			       "  SET (C_KM_NAME,N_VA_RATE) =                   " +
			       "      (SELECT C_KM_NAME,N_VA_RATE          " +
			       "         FROM T_R_FR_ASTSTAT         " +
			       "        WHERE C_PORT_CODE = ?           " +
			       "          AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?           " +
			       "          AND D_ASTSTAT = ?           " +
			       "          AND C_NAV_TYPE = 'TOTAL_ALL'           " +
			       "          AND C_KEY_CODE = ?) " +
			       "WHERE C_PORT_CODE = ?   " +
			       "  AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?   " +
			       "  AND D_ASTSTAT = ?   " +
			       "  AND C_NAV_TYPE = 'TOTAL_ALL'   " +
			       "  AND C_KEY_CODE = ?   " +
			       "  AND EXISTS (SELECT 1 FROM T_R_FR_ASTSTAT                " +
			       "               WHERE D_ASTSTAT = ?                  " +
			       "                 AND C_PORT_CODE = ?                  " +
			       "                 AND nvl(SUBSTR(C_KM_CODE, 5), ' ') = ?                  " +
			       "                 AND C_NAV_TYPE = 'TOTAL'                  " +
			       "                 AND C_KEY_CODE = 'SSZB'                  " +
			       "                 AND N_AMOUNT = 0)" ;
		return insertSql;
	}
	/**
	 * 获取分级组合的综合参数
	 * @param param
	 * @param clsPortCode
	 * @param defaltValue
	 */
	public String getClsParam(String param , String clsPortCode ,String defaltValue){
		
		 // When statsParams is null, the error is written to the detail log and to the logger; it
		 // is not thrown to the caller.
		 if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			 try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}	
		 }
		 
		 // Looks up "param<TAB>class" and falls back to the given default when the value is absent
		 // or blank. For example, a stored value of "4" for SV_JD_DWJZ_001 and class A returns
		 // "4", while a value of spaces only returns the default.
		 String  value = (statsParams.get(param+"\t"+clsPortCode)!= null && statsParams.get(param+"\t"+clsPortCode).trim().length()>0 ) ?
				 statsParams.get(param+"\t"+clsPortCode):defaltValue;
		
		return value;
	}
	/**
	 * 给组合中定义但尚无数据的组合分类补充记录
	 * @param pojoList
	 * @throws SQLException 
	 */
	private void getAllPortCls(List<AssetStatsPojo> pojoList) throws SQLException{
		//组合中所有的组合分类
		PortParameter portSvc = new PortParameter();
		// Compares against every class the day's query returns, so classes outside clsPortLis can
		// also get rows here.
		portSvc.setDbConn(conn);
		List<PortCls> allCls = portSvc.queryPortCls(port, assetStatsDate);
		//得到未设置数据的组合分类
		List<PortCls> clsList = new ArrayList<PortCls>();
		for(PortCls portCls  : allCls ){
			boolean hasValue = false;
			for (AssetStatsPojo statsPojo : pojoList){
				// Matches on the text after the first underscore of the account code, so 901_A
				// matches class A.
				if(statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1).equals(portCls.getC_PORT_CLS_CODE())){
					hasValue = true;
					break;
				}
			}
			if(hasValue == false){
				clsList.add(portCls);
			}
		}	
		// Appends to the caller's list in place; nothing is returned.
		setAssetStatsByPortCls(pojoList, clsList);
	}
	/**
	 * 给组合分类补充默认的单位净值记录
	 * @param pojoList
	 * @param clsList
	 */
	private void setAssetStatsByPortCls(List<AssetStatsPojo> pojoList, List<PortCls> clsList){
		// Appends one TOTAL_ALL DWJZ row per class, with account code 901_<class>, zero amounts
		// and "0" as the value text.
		AssetStatsPojo onePojo = null;
		for(PortCls portCls : clsList){
			onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(assetStatsDate);
			onePojo.setPort(port);
			onePojo.setType("TOTAL_ALL");
			onePojo.setWay(0);
			onePojo.setValuePrice((double)0);
			onePojo.setValueRate((double)0);
			onePojo.setAmount((double)0);
			onePojo.setOrigCost((double)0);
			onePojo.setOrigMarketValue((double)0);
			onePojo.setOrigIncreaseValue((double)0);
			onePojo.setPortCost((double)0);
			onePojo.setPortMarketValue((double)0);
			onePojo.setPortIncreaseValue((double)0);
			onePojo.setKeyCode("DWJZ");
			onePojo.setKeyName("－－单位净值其中["+portCls.getC_PORT_CLS_CODE()+"]["+portCls.getC_PORT_CLS_NAME()+"]");
			onePojo.setKmCode("901"+"_"+portCls.getC_PORT_CLS_CODE());
			onePojo.setKmClass(" ");
			onePojo.setKmName("0");
			onePojo.setCury(" ");
			pojoList.add(onePojo);
		}
	}
 
	
	/**
	 * 按分级组合清算日期给缺少数据的分级组合补默认值，再按指标算法计算各分级组合的值
	 * @param pojoList
	 * @param indexCode
	 * @throws Exception 
	 */
	private void setPortClsNAV(List<AssetStatsPojo> pojoList , String indexCode) throws Exception{
		// A null list is left untouched and no algorithm runs.
		if(pojoList == null){
			return;
		}
		AssetStatsPojo onePojo = null;
		
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		//得到清算日期到期的分级组合
		List<PortCls> protClsList = portParameter.queryPortClsByLiquid(port,assetStatsDate);
		for (PortCls portCls :  protClsList){
			if(portCls.getD_TO_LIST().after(assetStatsDate) || portCls.getD_LIQUID_DATE().before(assetStatsDate)){
				continue;
			}
			//组合分类没有1条数据
			 boolean flag = false;
			 for(AssetStatsPojo statsPojo : pojoList){
				 String portClsCode = statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1);
				 if(portClsCode.equals(portCls.getC_PORT_CLS_CODE())){
					 flag = true;
					 break;
				 }
			 }
			 if(flag == true){
				 continue;
			 }else{
				 onePojo = new AssetStatsPojo();
				 onePojo.setAssetStatsDate(assetStatsDate);
				 onePojo.setPort(port);
				 // ZCJZ and SSZB placeholders are TOTAL rows; all other indexes get TOTAL_ALL.
				 // TOTAL rows get a blank value text and TOTAL_ALL rows get "0".
				 if(indexCode.equals("ZCJZ") || indexCode.equals("SSZB")){
					 onePojo.setType("TOTAL");
				 }else{
					 onePojo.setType("TOTAL_ALL");
				 }
				 onePojo.setWay(0);
				 onePojo.setValuePrice((double)0);
				 onePojo.setValueRate((double)0);
				 onePojo.setAmount((double)0);
				 onePojo.setOrigCost((double)0);
				 onePojo.setOrigMarketValue((double)0);
				 onePojo.setOrigIncreaseValue((double)0);
				 onePojo.setPortCost((double)0);
				 onePojo.setPortMarketValue((double)0);
				 onePojo.setPortIncreaseValue((double)0);
				 
				 String tempString = "";
				 String kmString = "";
				 onePojo.setKeyCode(indexCode);
				 // The prefixes 841, 901, 904 and 811 match the account codes the calculating
				 // methods use. Any other index code gives an empty prefix, which produces
				 // _<class>.
				 if(indexCode.equals("ZCJZ")){
					 tempString = "资产净值";
					 kmString = "841";
				 }else if(indexCode.equals("DWJZ")){
					 tempString = "单位净值";
					 kmString = "901";
				 }else if(indexCode.equals("LJDWJZ")){
					 tempString = "累积单位净值";
					 kmString = "904";
				 }else if(indexCode.equals("SSZB")){
					 tempString = "实收资本";
					 kmString = "811";
				 }
				 onePojo.setKeyName("－－"+tempString+"其中["+portCls.getC_PORT_CLS_CODE()+"]["+portCls.getC_PORT_CLS_NAME()+"]");
				 onePojo.setKmCode(kmString+"_"+portCls.getC_PORT_CLS_CODE());
				 onePojo.setKmClass(" ");
				 if(onePojo.getType().equals("TOTAL")){
					 onePojo.setKmName(" ");
				 }else{
					 onePojo.setKmName("0");
				 }
				 onePojo.setCury(" ");
				 pojoList.add(onePojo);
			 }
		}
		// The sorted list holds one row per active class, and the algorithm results are written to
		// those rows.
		List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		IndexManage indexManage = null;
		//同种指标 同种算法 属于同一算法核算，同一算法核算时 针对组合分类 只需要算1次
		Map<String, HashMap<String, Double>> algoResults = new HashMap<String, HashMap<String, Double>>();
		IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
		
		for(AssetStatsPojo pojo : pojoLast){
			String clsPortCode = "";
			double calcResult = 0;
			clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
			//获取指标管理信息
			
			if(indexCode.equals(AssetItemsConsts.ZCJZ)){
				indexCode = "ZCJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.DWJZ)){
				indexCode = "DWJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.LJDWJZ)){
				indexCode = "LJDWJZCLS";
			}else if(indexCode.equals(AssetItemsConsts.SSZB)){
				indexCode = "SSZBCLS";
			}
			
			indexManage = portParam.queryIndexManage(port, clsPortCode, indexCode);
			
			String algorithmCode =  null;
			if (indexManage != null) {
				algorithmCode = indexManage.getC_DATA_SOURCE();
			}
			//当前算法不在已有的列表里 计算
			if(algorithmCode != null && !"".equals(algorithmCode.trim())){
				// Reuses the result cached from an earlier run of the same algorithm for this
				// class.
				if(algoResults.get(algorithmCode) != null && algoResults.get(algorithmCode).containsKey(clsPortCode)){
					calcResult = algoResults.get(algorithmCode).get(clsPortCode);
				}else{
					HashMap<String, Object> map = new HashMap<String, Object>();
					AssetStatsPojo aStatsPojo = new AssetStatsPojo();
					IndexPojo indexPojo = new IndexPojo();
					indexPojo.setC_PORT_CLS_CODE(clsPortCode);
					indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
					
					map.put("portCode", port);
					map.put("actDate", assetStatsDate);
					map.put("index", indexPojo);
					// The algorithm may fill aStatsPojo. If it sets a key code, that object
					// replaces the original row in pojoList.
					map.put("aStatsPojo", aStatsPojo);
					
					//执行数据源算法
					calcResult= jythonService.executeAlgo(algorithmCode, map, conn);
					algoResults.put(algorithmCode, indexPojo.getResults());
					
					//处理aStatsPojo
					if(map.containsKey("aStatsPojo") && (map.get("aStatsPojo") != null) ){
						aStatsPojo = (AssetStatsPojo) map.get("aStatsPojo");
						if(!StringUtil.IsNullOrEmptyT(aStatsPojo.getKeyCode())){
							//算法返回了记录时以其替换原记录
							pojoList.remove(pojo);
							pojoList.add(aStatsPojo);
						}
					}
				}
				// TOTAL_ALL rows carry the result as their rate and value text, with the market
				// value zeroed. TOTAL rows carry it as their market value, with the rate zeroed.
				if(pojo.getType().equals("TOTAL_ALL")){
					pojo.setValueRate(calcResult);
					pojo.setPortMarketValue((double)0);
					pojo.setKmName(calcResult+"");
				}else{
					pojo.setPortMarketValue(calcResult);
					pojo.setValueRate((double)0);
				}
				
			}
		}
	}
	/**
	 * 各组合分类的 期初单位净值
	 * @throws Exception 
	 */
	public void qcdwjzOper() throws Exception{
		//判断是否为分级组合  ，如果是分级母组合下的币种 不核算单位净值、实收等复权数据 
		if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
			// Writes QCDWJZ rows under account 900 for each class in clsPortLis. The value is the
			// previous year-end DWJZ of the class or of the port, depending on SV_ZB_FJQCDWJZ,
			// with fallbacks for classes listed this year.
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo>  pojoList = null;
			try {
				double value = 0D;
				//上年年末日期  用于查询期初
				Calendar cale = Calendar.getInstance();
				// Going back one year and then setting the day of year to that year's maximum
				// gives the last day of the previous year, whatever the statistics day is and
				// whether or not that year was a leap year.
				cale.setTime(assetStatsDate);
				cale.add(Calendar.YEAR, -1);
				cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
				Date lastYearEndDay = cale.getTime();
				
				if (statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");	
				}
				//不管是什么计算 方式(FJQCDWJZ_MJ  FJQCDWJZ_FJ) 单位净值的保留位数一致
				//获取单位净值并且插入数据库
				String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0 ? 
						statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
				
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0) ? 
						statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
				
				String qcdwjzSql = 
					"   SELECT ? C_PORT_CODE," +//组合
					"          ? C_PORT_CLS_CODE," +
					"          ? C_NAV_TYPE," +
					"          0 N_WAY," +
					"          0 N_VA_PRICE," +
					"          ? N_VA_RATE, " +
					"          0 N_AMOUNT,  " +
					"          0 N_ORIG_COST," +
					"          0 N_ORIG_MV," +
					"          0 N_ORIG_IV, " +
					"          0 AS N_PORT_COST ," +
					"          0 AS N_PORT_MV ,   " +
					"          0 N_PORT_IV," +
					"          ? C_KEY_CODE," +
					"          ? C_KEY_NAME," +
					"          ? C_KM_CODE ," +
					"          ? AS C_KM_NAME ," +
					"          ' ' AS C_DV_KM_CLS ," +
					"          ' ' AS C_DC_CODE " +
					"     FROM DUAL ";
				
				//将期初单位净值 分别插入到各组合分类中
				for(PortCls clsPort : this.clsPortLis ){
					try{
						Date buildDate = clsPort.getD_TO_LIST();//建仓日
						
						//优先取该组合分类的期初单位净值计算方式，没有则取综合参数中的设置
						if (statsParams == null) {
							detailLog.setBusiItemName("净值统计表");
							detailLog.createErrorTableLog("核算综合参数map为空");
							try {
								throw new YssException("核算综合参数map为空");
							} catch (YssException e) {
								e.printStackTrace();
							}
						}
						// The class-level SV_ZB_FJQCDWJZ wins when it is non-blank. Otherwise the
						// port-level value applies; it may be null, which selects the class
						// branch.
						String qzfs = (statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE())!= null 
								&& statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE()).trim().length()>0 ? 
								statsParams.get("SV_ZB_FJQCDWJZ"+"\t"+clsPort.getC_PORT_CLS_CODE()) : statsParams.get(ParamsConsts.SV_ZB_FJQCDWJZ));
						
						// FJQCDWJZ_MJ reads the port's own DWJZ with no class code; every other
						// value reads the class's DWJZ.
						if ("FJQCDWJZ_MJ".equals(qzfs)) { // 混合组：取组合上年年末单位净值
							value = AdmTempAssetStats.getTotalItemValue(conn,port,lastYearEndDay,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						}else{ // 分级组：取该分级组合上年年末单位净值
							value = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(), lastYearEndDay,AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						}
						//上年无数据且建仓日晚于上年年末时，取建仓日的期初值，仍为0则默认为1
						if ((0 == value) && (YssFun.dateDiff(lastYearEndDay, buildDate) > 0)) {
							value = AdmTempAssetStats.getAssEquValue(conn,port,clsPort.getC_PORT_CLS_CODE(),buildDate,TradeMarksConsts.AE_QC);
							if(BigDecimal.ZERO.compareTo(BigDecimal.valueOf(value))==0){
								value = 1D;
							}
						}
						
						//某个分级组合  末位尾差处理
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001 ,clsPort.getC_PORT_CLS_CODE() , blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002 ,clsPort.getC_PORT_CLS_CODE() , jwfs);
						
						// Selecting bound values from DUAL produces one row in the column shape
						// setEntity reads. A number computed in Java therefore passes through the
						// same mapping, rounding and save path as queried rows.
						pst = conn.prepareStatement(qcdwjzSql);
						pst.setString(1, port);
						pst.setString(2, clsPort.getC_PORT_CLS_CODE());
						pst.setString(3, AssetItemsConsts.TOTAL_ALL);
						pst.setDouble(4, value);
						pst.setString(5, AssetItemsConsts.QCDWJZ);
						pst.setString(6, "期初单位净值");
						pst.setString(7, "900");
						// The value text is String.valueOf(value); the rounding step below
						// replaces it with the formatted value.
						pst.setString(8, String.valueOf(value));
						rs = pst.executeQuery();
						pojoList = setEntity(rs);
						
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
								// 单位净值小数位
								YssFun.toInt(blwscls),
								// 进位方式
								jwfscls, "");
						
						// 保存到数据库
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期初单位净值_分级组合_"+clsPort.getC_PORT_CLS_CODE()+(pojoList == null ? 0 : pojoList.size())+"条记录");
					}catch(SQLException e){
						logger.log("统计分析_指标计算：期初单位净值_分级组合计算出错", e);
						throw e;
					}finally{
						DBUtils.cleanUp(rs, pst);
					}
				}
			}catch(SQLException ex){
				throw ex;
			}catch(YssException ex){
				throw ex;
			}
		}
	}

	/**
	 * 
	 * @ClassName: AdmTotalItemStatsCls
	 * @Description: 资产统计分析-统计指标计算-合计项
	 *
	 */
	/**
	 * 
	 * @Title: ljpxjeOper
	 * @Description: 累计派现金额/以前分红累计派现金额
	 * @throws Exception
	 */
		public void ljpxjeOper() throws Exception{
			// Writes LJPXJE rows under account 903 for each class. The values are the sums of
			// N_UNIT_MONEY_AT and N_UNIT_MONEY_PT over AE_FH equity records with ex-date up to the
			// day, rounded by the SV_JD_LJPXJE settings.
			if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
				ResultSet rs = null;
				PreparedStatement pst = null;
				ResultSet rs1 = null;
				PreparedStatement pst1 = null;
				List<AssetStatsPojo> pojoList = null;
				try{
					//1、从T_P_AB_ASS_EQU表取分红派现的累计金额
					String insertLjpxjeSql = " SELECT C_PORT_CODE,C_PORT_CLS_CODE,? C_NAV_TYPE,0 N_WAY,0 N_VA_PRICE,NVL(SUM(N_UNIT_MONEY_AT),0) N_VA_RATE, 0 N_AMOUNT,  0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 AS N_PORT_COST , 0 AS N_PORT_MV ,   0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(SUM(N_UNIT_MONEY_PT),0) AS C_KM_NAME ,' ' AS C_DV_KM_CLS ,' ' AS C_DC_CODE  FROM T_P_AB_ASS_EQU A   WHERE C_PORT_CODE = ?  AND D_EXR <= ? AND C_PORT_CLS_CODE != ' ' AND C_DS_CODE = 'AE_FH'   "
							  + "and not exists (select 1 from t_r_fr_aststat a join t_p_aa_port_cls b on b.C_PORT_CLS_CODE=substr(C_KM_CODE, instr(C_KM_CODE, '_') + 1, length(C_KM_CODE))   "
							  + "where a.C_KEY_CODE = 'LJPXJE' and a.c_port_code = ? AND A.D_ASTSTAT = ? AND INSTR(A.C_KM_CODE, '_') != 0) "
							  + "GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					// The NOT EXISTS check is not correlated with the outer rows. If any LJPXJE
					// class row already exists for the port and day, the query returns nothing.
					// Eight values are bound, with port and day each bound twice.
					pst = conn.prepareStatement(insertLjpxjeSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.LJPXJE);
					pst.setString(3, "累计派现金额");
					pst.setString(4, "903");
					pst.setString(5, port);
					pst.setDate(6, YssFun.toSqlDate(assetStatsDate));
					pst.setString(7, port);
					pst.setDate(8, YssFun.toSqlDate(assetStatsDate));

					rs = pst.executeQuery();
					//2、合并组合群下组合与【累计派现金额】的数据
					// 按查询结果组装数据
					pojoList = setEntity(rs);
					// With no dividend rows, every class listed on the day whose parent is not
					// [root] gets a zero row, under the same existing-row guard.
					if (pojoList == null || pojoList.isEmpty()) {
						
						//组合群下所有组合信息，无累计金额数据，补足0数据
						String insertLjpxjeSql1 = " SELECT C_PORT_CODE,C_PORT_CLS_CODE,? C_NAV_TYPE,0 N_WAY,0 N_VA_PRICE,0 N_VA_RATE, 0 N_AMOUNT,  0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 AS N_PORT_COST , 0 AS N_PORT_MV ,   0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,0  C_KM_NAME ,' '  C_DV_KM_CLS ,' '  C_DC_CODE  from t_p_aa_port_cls where c_port_code = ? AND ? between d_to_list AND d_off_list AND C_PORT_CLS_CODE != ' ' and C_PORT_CLS_CODE_P !='[root]'   "
								  + "and not exists (select 1 from t_r_fr_aststat a join t_p_aa_port_cls b on b.C_PORT_CLS_CODE=substr(C_KM_CODE, instr(C_KM_CODE, '_') + 1, length(C_KM_CODE))   "
								  + "where a.C_KEY_CODE = 'LJPXJE' and a.c_port_code = ? AND A.D_ASTSTAT = ? AND INSTR(A.C_KM_CODE, '_') != 0) ";
						pst1 = conn.prepareStatement(insertLjpxjeSql1);
						pst1.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst1.setString(2, AssetItemsConsts.LJPXJE);
						pst1.setString(3, "累计派现金额");
						pst1.setString(4, "903");
						pst1.setString(5, port);
						pst1.setDate(6, YssFun.toSqlDate(assetStatsDate));
						pst1.setString(7, port);
						pst1.setDate(8, YssFun.toSqlDate(assetStatsDate));

						rs1 = pst1.executeQuery();
						pojoList = setEntity(rs1);
					}
					
					//【累计派现金额】数据统一设置小数位数保存
					String blws = statsParams.get("SV_JD_LJPXJE") != null
							&& statsParams.get("SV_JD_LJPXJE").trim().length() > 0 ? statsParams
							.get("SV_JD_LJPXJE") : "0";
					//3、统计指标设置，获取小数位,单独设置小数位置控制
					for (PortCls portCls : clsPortLis) {
						
						// The port-level and class-level precisions both default to "0", which
						// here means the value is left unrounded.
						String blwsCls = statsParams.get("SV_JD_LJPXJE\t"
								+ portCls.getC_PORT_CLS_CODE()) != null
								&& statsParams.get("SV_JD_LJPXJE\t"
										+ portCls.getC_PORT_CLS_CODE()).trim()
										.length() > 0 ? statsParams
								.get("SV_JD_LJPXJE\t"
										+ portCls.getC_PORT_CLS_CODE()) : "0";
								
								// Rows are matched to classes by the class code that setEntity
								// stored in portCls.
								for (AssetStatsPojo assetStatsPojo : pojoList) {
									// A non-zero class setting wins; otherwise a non-zero port
									// setting applies; with both at "0" the row keeps its queried
									// value. The format is "#0." followed by n zeros, so n = 2
									// gives "#0.00" and 3.14159 becomes 3.14.
									if (portCls.getC_PORT_CLS_CODE().equals(assetStatsPojo.getPortCls())) {
										// 处理精度问题
										if (!"0".equals(blwsCls) && blwsCls.trim().length() > 0) {
											String strformat = "#0.";
											for (int i = 0; i < YssFun.toInt(blwsCls); i++) {
												strformat += "0";
											}
											//按统计指标设置小数位保留
											double value = YssFun.roundIt(assetStatsPojo.getValueRate(), YssFun.toInt(blwsCls), false);
											String formatValue = YssFun.formatNumber(value, strformat);
											assetStatsPojo.setValueRate(value);
											assetStatsPojo.setKmName(formatValue);
										}else{
											//默认小数位处理
											if (!"0".equals(blws)) {
												String strformat = "#0.";
												for (int i = 0; i < YssFun.toInt(blws); i++) {
													strformat += "0";
												}
												//按统计指标设置小数位保留
												double value = YssFun.roundIt(assetStatsPojo.getValueRate(), YssFun
														.toInt(blws), false);
												String formatValue = YssFun.formatNumber(value, strformat);
												assetStatsPojo.setValueRate(value);
												assetStatsPojo.setKmName(formatValue);
											}
										}
									}
								}
					}
					//4、保存到数据库
					this.saveAssetStatsData(pojoList);
					logger.debug("插入合计项-累计派现金额_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}catch (SQLException e) {
					logger.log("统计分析_指标计算：累计派现金额_分级组合计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
		}

	/**
	 * 合计项统计类
	 */
	
	public void ljdwjzOper() throws Exception{//累计单位净值
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		//获取开始时间
		String strSql = "SELECT D_ENABLE FROM V_P_AO_INDEX t WHERE t.C_PORT_CODE = ? AND t.C_PORT_CLS_CODE = ? AND t.C_INDEX_CODE = 'LJDWJZ' AND t.N_CHECK_STATE = 1 ";
		
		// Innovation ports need SV_ZB_LJDWJZ set to ZHEN. With the default JIA they return before
		// any query runs.
		String isSCLJDWJZ = VocabularyConsts.JIA;
		// 创新型分级组合仅在参数 SV_ZB_LJDWJZ 为"是"时处理累计单位净值
		if (statsParams.get("SV_ZB_LJDWJZ") != null && statsParams.get("SV_ZB_LJDWJZ").equals(VocabularyConsts.ZHEN)) {
			isSCLJDWJZ = VocabularyConsts.ZHEN;
		}
		
		// This check reads statsParams, so for innovation ports the parameter map must already be
		// loaded.
		if (ActUtil.isClssPort_Innovation(port) && isSCLJDWJZ.equals(VocabularyConsts.JIA)) {
			return;
		}
		
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo> assetPojos = null;
			List<AssetStatsPojo> assetPojosblws = null;
			AssetStatsPojo onePojo = null;
			double douLjdwjz = 0d;
			try{
				if(statsParams==null){
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
					
				// Port-level defaults of "8" places and JW_ROUND, which class-level settings may
				// override further down.
				String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null || statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() <= 0) ? "8" : statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null || statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()<= 0) ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_DWJZ_002);
		
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				for (PortCls portClsPojo : protClsList) {
					// The portfolio build day is the default start day. An approved LJDWJZ index
					// row with an enable day overrides it, and with several such rows the last one
					// read wins.
					Port portTemp = portCache.getCacheByKey(port);
					Date startDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
					
					Date qyrq = startDate;
					pst1 = conn.prepareStatement(strSql);
					pst1.setString(1, port);
					pst1.setString(2, portClsPojo.getC_PORT_CLS_CODE());
					rs1 = pst1.executeQuery();
					while(rs1.next()){
						qyrq = rs1.getDate("D_ENABLE");//取启用日
					}
					DBUtils.cleanUp(rs1, pst1);
					//获取当日单位净值
					douLjdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					//获取启用日到当前日期的分红信息
					LinkedHashMap<Date,Double> fhPojos = this.queryAssetEquity(qyrq, assetStatsDate, TradeMarksConsts.AE_FH,portClsPojo.getC_PORT_CLS_CODE());
					//获取启用日到当前日期的折算信息
					LinkedHashMap<Date,Double> zsPojos = this.queryAssetEquity(qyrq, assetStatsDate, TradeMarksConsts.AE_CF,portClsPojo.getC_PORT_CLS_CODE());
					// Both maps cover ex-dates after the start day, up to and including today, in
					// ascending order. Each map is null when it has no entries.
					if(zsPojos != null){//存在折算
						if(fhPojos != null){//存在折算，也存在分红
							//将折算记录按倒序编号放入 zsMap
							LinkedHashMap<Integer,Map.Entry<Date,Double>> zsMap = new LinkedHashMap<Integer,Map.Entry<Date,Double>>();
							for(int i = zsPojos.size() - 1;i>=0;i--){
								for(Map.Entry<Date,Double> zsEntry:zsPojos.entrySet()){
									zsMap.put(i, zsEntry);
									i--;
								}
							}
							
							// Walks from the newest split back to the oldest. On the first pass,
							// dividends after the newest split are added directly to the value.
							// For each split, dividends on or before its date and after the next
							// older split are summed into ljfh; for the oldest split, all earlier
							// dividends count. The value then becomes value × (1 + rate) + ljfh.
							for(int i=0;i<zsPojos.size();i++){//按期次循环折算记录
								Date zsDate = zsMap.get(i).getKey();//折算日期
								double zsRate = zsMap.get(i).getValue();//折算比率
								double ljfh = 0d;
								for(Map.Entry<Date,Double> fhentry:fhPojos.entrySet()){
									if(i == 0 && fhentry.getKey().after(zsDate)){//第一个期次且分红日期在该期折算日期之后的分红
										douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
									}
									if(i+1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i+1).getKey()) && (fhentry.getKey().before(zsDate) || fhentry.getKey().equals(zsDate))){
										//(非最后一期 且 分红日期在下一期次的折算日期之后 且 分红日期小于(等于)当期折算日期) 的分红
										ljfh = YssD.add(ljfh, fhentry.getValue());
									}else if(( fhentry.getKey().before(zsDate) || fhentry.getKey().equals(zsDate)) && (i+1) == zsPojos.size()){
										//最后一期 且 分红日期小于(等于)当期折算日期的分红
										ljfh = YssD.add(ljfh, fhentry.getValue());
									}		
								}
								// Example: DWJZ 1.20, one split with rate 0.5, a dividend of 0.10
								// after it and one of 0.05 before it. 1.20 + 0.10 = 1.30, then
								// 1.30 × 1.5 + 0.05 = 2.00.
								douLjdwjz = YssD.add(YssD.mul(douLjdwjz,YssD.add(1,zsRate)),ljfh);
							}
						}else if(zsPojos != null){//存在折算，不存在分红
							// Splits only: each one multiplies the value by one plus its rate, so
							// 1.20 with rate 0.5 becomes 1.80.
							for(Map.Entry<Date,Double> zsentry : zsPojos.entrySet()){
								douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1, zsentry.getValue()));
							}
						}
					}else if(fhPojos != null){//不存在折算，存在分红
						// Dividends only: each one is added, so 1.20 with dividends of 0.10 and
						// 0.05 becomes 1.35.
						for(Map.Entry<Date,Double> fhentry:fhPojos.entrySet()){
							douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
						}
					}
					
					// A zero result writes no row for the class.
					if(0 ==douLjdwjz)continue;
					
					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					onePojo.setValueRate(douLjdwjz);
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.LJDWJZ);
					onePojo.setKeyName("－－累计单位净值其中["+portClsPojo.getC_PORT_CLS_CODE()+"]["+portClsPojo.getC_PORT_CLS_NAME()+"]");
					onePojo.setKmCode("904_"+portClsPojo.getC_PORT_CLS_CODE());
					onePojo.setKmName(douLjdwjz + "");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");	
					
					if (assetPojos == null) {
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					if (assetPojosblws == null) {
						assetPojosblws = new ArrayList<AssetStatsPojo>();
					}
					
					// A one-element list is rounded with the class's own settings. Its single row
					// is moved to assetPojos, and the temporary list is cleared for the next
					// class.
					assetPojosblws.add(onePojo);
					//获取分级的累计单位净值保留位数和进位方式参数
					String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, portClsPojo.getC_PORT_CLS_CODE(), blws);
					String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, portClsPojo.getC_PORT_CLS_CODE(), jwfs);
					assetPojosblws = StatsUtil.convertTotalAllAssetPojos(assetPojosblws, YssFun.toInt(blwscls),jwfscls, "");
					assetPojos.add(assetPojosblws.get(0));
					assetPojosblws.clear();
				}
				
				// No class produced a value, so nothing is saved and no update runs.
				if(assetPojos == null) return;
				// Adds zero LJDWJZ rows for active classes missing here and applies LJDWJZCLS
				// algorithms before saving.
				setPortClsNAV(assetPojos, AssetItemsConsts.LJDWJZ);
				
				saveAssetStatsData(assetPojos);
				
				PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

				// Reuses the DWJZ copy statement with the LJDWJZ key, under the same SYFP_JZ and
				// zero-SSZB conditions as in jrdwjzOper.
				if(assetPojos != null){
					//获取分级组合的更新累计单位净值的sql语句
					pst = conn.prepareStatement(getUpdateDwjzSql());
					for(AssetStatsPojo pojo:assetPojos){
						// 当前分级组合代码（904_分级组合代码）
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
						
						PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortCode);

						String thclsPort = this.getClsParam(ParamsConsts.SV_ZB_FJFESK, clsPortCode, "default");
						if( thclsPort != null && !"default".equals(thclsPort) ){
							PortCls thCls = portClsCache.getCacheByPortAndPortCls(port, thclsPort);

							// 两个分级的收益分配方式均为 SYFP_JZ 时更新累计单位净值
							if("SYFP_JZ".equals(thCls.getC_DV_INC_DIS())
									&& "SYFP_JZ".equals(clsPort.getC_DV_INC_DIS())){
								int index = 1;
								pst.setString(index++, port);
								pst.setString(index++, thclsPort);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, AssetItemsConsts.LJDWJZ);
								pst.setString(index++, port);
								pst.setString(index++, clsPortCode);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, AssetItemsConsts.LJDWJZ);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, port);
								pst.setString(index++, clsPortCode);
								pst.executeUpdate();
							}
						}
					}
				}
				logger.debug("插入合计项-累计单位净值_分级组合" + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");

			}catch(SQLException e){
				logger.log("统计分析_指标计算：累计单位净值_分级组合计算出错",e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}

		}else{
			// Curry-type graded ports copy today's DWJZ of each class as the LJDWJZ value text,
			// keep a zero rate, and round every row with the port-level settings only.
			if(ActUtil.isClssPort_Curry(port)&&ActUtil.isClssPort(port)){
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				double douLjdwjz = 0d;

				String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null ||	statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() <= 0) ? "8" : statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null ||	statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() <= 0) ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_DWJZ_002);
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				List<AssetStatsPojo> assetPojosblws = new ArrayList<AssetStatsPojo>();
				for(PortCls portClsPojo : protClsList){
					
					douLjdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					if(0 == douLjdwjz)continue;

					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					onePojo.setValueRate(0);
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.LJDWJZ);
					onePojo.setKeyName("－－累计单位净值其中["+portClsPojo.getC_PORT_CLS_CODE()+"]["+portClsPojo.getC_PORT_CLS_NAME()+"]");
					onePojo.setKmCode("904_"+portClsPojo.getC_PORT_CLS_CODE());
					onePojo.setKmName(douLjdwjz + "");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");	
					
					if (assetPojos == null) {
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					assetPojos.add(onePojo);
				}
				
				setPortClsNAV(assetPojos, AssetItemsConsts.LJDWJZ);
				assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws),jwfs, "");
				saveAssetStatsData(assetPojos);
				logger.debug("插入合计项-累计单位净值_分级组合" + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");
			}
		}
	
	}

    /**
     * 日净值增长率统计
     */
    public void rjzzzlOper() throws SQLException, YssException {
        // 仅处理分级组合，排除 isClssPort_Curry 类型的组合
        if (!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
            // Writes RJZZZL rows under account 910 for each class in clsPortLis. The value is
            // today's adjusted unit value against the base day's, plus today's dividend, expressed
            // as a percentage.
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                // 查询公共信息部分SQL
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE "
                        + ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                        + ", 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV "
                        + ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
                PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                // 遍历各个分级组合

                for (PortCls clsPort : this.clsPortLis) {

                    // The holiday calendar comes from the class's own portfolio code in the port
                    // cache.
                    String holidayCode = portCache.getCacheByKey(clsPort.getC_PORT_CODE()).getC_HDAY_CODE();

                    // 计算基期日期

                    Date baseDate = null;
                    String baseDateType = null;
                    // Defaults to the working-day mode. A value matching neither mode leaves
                    // baseDate null.
                    baseDateType = statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS) == null
                            || statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS).trim().length() <= 0 ? ParamsConsts.SV_ZB_RJZZZLJSFS_001
                            : statsParams.get(ParamsConsts.SV_ZB_RJZZZLJSFS);
                    // 工作日：取统计日期的前一工作日
                    if (ParamsConsts.SV_ZB_RJZZZLJSFS_001.equals(baseDateType)) {
                        baseDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate, holidayCode, -1,
                                "DATETYPE_WORK");
                    }
                    // 自然日：取统计日期的前一自然日
                    else if (ParamsConsts.SV_ZB_RJZZZLJSFS_002.equals(baseDateType)) {
                        baseDate = HolidaysAide.getTargetDateOnHoliday(this.assetStatsDate, holidayCode, -1,
                                "DATETYPE_NATURE");
                    }

                    double jrdwjz = 0.00d;
                    double zrdwjz = 0.00d;
                    String dwjzblws = null;
                    String dwjzjwfs = null;
                    String fjblws = null;

                    PortParameter parater = new PortParameter();
                    parater.setDbConn(conn);
                    if (statsParams == null) {
                        detailLog.setBusiItemName("净值统计表");
                        detailLog.createErrorTableLog("核算综合参数map为空");
                        try {
                            throw new YssException("核算综合参数map为空");
                        } catch (YssException e) {
                            e.printStackTrace();
                        }
                    }

                    // 日净值增长率 单位净值保留位数
                    fjblws = parater.queryStatsParam(port, clsPort.getC_PORT_CLS_CODE(),
                            ParamsConsts.SV_JD_JZRZZ_003, assetStatsDate);

                    // A class-level precision from queryStatsParam wins over the port-level
                    // SV_JD_JZRZZ_003. Whether any precision is set decides which pair of lookups
                    // runs below.
                    dwjzblws = fjblws != null && fjblws.trim().length() > 0 ? fjblws
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_003);

                    // SV_JD_JZRZZ_004 日净值增长率 单位净值舍入方式
                    dwjzjwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_004) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_004).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_004);
                    // 设置了单位净值保留位数时，按保留位数处理当日与前日单位净值
                    if (dwjzblws != null && dwjzblws.trim().length() != 0) {
                        // 当天单位净值合计
                        jrdwjz = AdmTempAssetStats.getJrdwjzValue1(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate);
                        // 合计单位净值
                        jrdwjz = StatsUtil.convertTotalDwjz(jrdwjz, YssFun.toInt(dwjzblws), dwjzjwfs);
                        // 前日单位净值合计
                        zrdwjz = AdmTempAssetStats.getZrdwjzValue1(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate);
                        zrdwjz = StatsUtil.convertTotalDwjz(zrdwjz, YssFun.toInt(dwjzblws), dwjzjwfs);
                    }
                    // 未设置保留位数时取合计项单位净值
                    else {
                        // 当日及基期单位净值合计
                        jrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        // Only this branch uses baseDate. The rounded branch above reads its
                        // previous value through getZrdwjzValue1 from the statistics day instead.
                        zrdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, clsPort.getC_PORT_CLS_CODE(),
                                baseDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    }

                    double brfhje = 0.0; // 本日分红金额
                    // 当日起迄单位净值 = 当日单位净值 ×（1 ＋ 当日AE_CF权益值）
                    double jrzsqdwjz = 0.0;
                    double brcfje = 0.0; // 本日AE_CF权益值

                    // 本日分红金额
                    brfhje = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,
                            "AE_FH");
                    // 本日AE_CF权益值
                    brcfje = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,
                            "AE_CF");

                    // Today's value scaled by today's AE_CF equity value; for example, 1.10 with
                    // 0.1 gives 1.21.
                    jrzsqdwjz = YssD.mul(jrdwjz, YssD.add(1.0, brcfje));
                    // Nothing is written when both unit values and the dividend are zero.
                    if (zrdwjz == 0 && jrdwjz == 0 && brfhje == 0) // 经济业务无变化，无需统计
                        continue;
                    PreparedStatement pst = null;
                    // 日净值增长率折保留位数
                    // SV_JD_JZRZZ_001 日净值增长率 净值折保留位数
                    String blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() <= 0 ? "2"
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
                    // SV_JD_JZRZZ_002 日净值增长率 净值折舍入方式
                    String jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) == null
                            || statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                            : statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);

                    try {
                        // 日净值增长率 = (今日起讫单位净值 - 起始日单位净值 + 本日分红金额) / 起始日单位净值 × 100
                        double rzjzzl = 0.0d;
                        // Reports 0 on the listing day when there is no previous value, and also
                        // when the unscaled change plus the dividend is zero.
                        if ((zrdwjz == 0
                                && YssFun.dateDiff(clsPort.getD_TO_LIST(), assetStatsDate) == 0)
                                || jrdwjz - zrdwjz + brfhje == 0) {
                            rzjzzl = 0.0d;
                        } else {
                            // 起始日单位净值默认为1
                            zrdwjz = zrdwjz == 0 ? 1.0 : zrdwjz;
                            // A zero previous value is replaced by 1 here. Example: previous 1.00,
                            // adjusted today 1.02 and dividend 0.01 give (1.02 − 1.00 + 0.01) /
                            // 1.00 × 100 = 3.
                            rzjzzl = YssD.mul(YssD.div(jrzsqdwjz - zrdwjz + brfhje, zrdwjz), 100.0);
                        }

                        pst = conn.prepareStatement(commonAssetSql);
                        pst.setString(1, port);
                        pst.setString(2, clsPort.getC_PORT_CLS_CODE());
                        pst.setString(3, AssetItemsConsts.TOTAL_ALL);
                        pst.setDouble(4, rzjzzl);
                        pst.setString(5, AssetItemsConsts.RJZZZL);
                        pst.setString(6, "日净值增长率");
                        pst.setString(7, "910");
                        // The value text carries a percent sign, and convertTotalAllAssetPojos is
                        // given "%" as the suffix to keep.
                        pst.setString(8, rzjzzl + "%");

                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        // 日净值增长率舍入规则
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                        // 批量插入数据
                        saveAssetStatsData(pojoList);
                        logger.debug(
                                "插入合计项-日净值增长率_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                    } catch (SQLException e) {
                        logger.log("统计分析_指标计算：日净值增长率_分级组合计算出错", e);
                        throw e;
                    } catch (Exception e) {
                        // Failures other than SQLException are logged and the loop moves on to the
                        // next class. A SQLException ends the whole method.
                        logger.log("统计分析_指标计算：日净值增长率_分级组合计算出错", e);
                    } finally {
                        DBUtils.cleanUp(rs, pst);
                    }
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }

    }

    /**
     * 本期净值增长率统计
     */
    public void bqjzzzl() throws Exception {
        // Writes BQJZZZL rows under account 911 for each class from calcBqjzzzl. The period starts
        // on the first day of the year, or on the portfolio build day if that is later.
        if (!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
            List<AssetStatsPojo> assetPojos = null;
            AssetStatsPojo onePojo = null;
            try {
                if (statsParams == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }

                // 本期净值增长率分级组合值舍入规则
                // SV_JD_JZZZ_001 本期净值增长率 本期净值增长率分级组合值保留位数
                String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) == null
                        || statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() <= 0 ? "2"
                        : statsParams.get(ParamsConsts.SV_JD_JZZZ_001);
                // SV_JD_JZZZ_002 本期净值增长率 净值折舍入方式
                String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) == null
                        || statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND
                        : statsParams.get(ParamsConsts.SV_JD_JZZZ_002);

                // 年的第一天
                Calendar cale = Calendar.getInstance();
                cale.setTime(assetStatsDate);
                // Month 0 is January in Calendar, so this sets the first day of the statistics
                // year while keeping the time of day.
                cale.set(cale.get(Calendar.YEAR), 0, 1); // 当年第一天
                Date beginPeriodDate = cale.getTime(); // 期初日期

                PortCache portCache = (PortCache) CacheManager.getInstance()
                        .getCache(CacheGroup.PORT);

                if (portCache == null) {
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("缓存获取失败");
                    throw new YssException("缓存获取失败");
                }
                Port portTemp = portCache.getCacheByKey(port);

                // A positive difference means the build day is later than the start of the year,
                // so the build day becomes the period start.
                if (YssFun.dateDiff(beginPeriodDate,
                        YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()))) > 0) {
                    beginPeriodDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
                }

                // 计算净值增长率，返回 分级组合代码 -> 净值增长率
                LinkedHashMap<String, Double> bqjzzzl = calcBqjzzzl(beginPeriodDate);

                if (bqjzzzl != null && !bqjzzzl.isEmpty()) {
                    for (Map.Entry<String, Double> entry : bqjzzzl.entrySet()) {

                        String strClsName = " ";
                        // The class name comes from clsPortLis. A class returned by calcBqjzzzl
                        // but absent from that list is labelled with a blank name.
                        for (PortCls portClsPojo : this.clsPortLis) {
                            if (portClsPojo != null
                                    && entry.getKey().equals(portClsPojo.getC_PORT_CLS_CODE())) {
                                strClsName = portClsPojo.getC_PORT_CLS_NAME();
                                break;
                            }
                        }

                        if (assetPojos == null) {
                            assetPojos = new ArrayList<AssetStatsPojo>();
                        }
                        onePojo = new AssetStatsPojo();
                        onePojo.setAssetStatsDate(assetStatsDate);
                        onePojo.setPort(port);
                        onePojo.setType(AssetItemsConsts.TOTAL_ALL);
                        onePojo.setWay(0);
                        onePojo.setValuePrice(0.0);
                        // The stored rate and the text both hold the growth times 100, so 0.2545
                        // becomes 25.45 before rounding.
                        onePojo.setValueRate(YssD.mul(entry.getValue(), 100.0));
                        onePojo.setAmount(0.0);
                        onePojo.setOrigCost(0.0);
                        onePojo.setOrigMarketValue(0.0);
                        onePojo.setOrigIncreaseValue(0.0);
                        onePojo.setPortCost(0.0);
                        onePojo.setPortMarketValue(0.0);
                        onePojo.setPortIncreaseValue(0.0);

                        onePojo.setKeyCode(AssetItemsConsts.BQJZZZL);
                        onePojo.setKeyName(
                                "－－本期净值增长率其中[" + entry.getKey() + "][" + strClsName + "]");
                        onePojo.setKmCode("911_" + entry.getKey());
                        onePojo.setKmName((YssD.mul(entry.getValue(), 100.0)) + "%");
                        onePojo.setKmClass(" ");
                        onePojo.setCury(" ");
                        assetPojos.add(onePojo);
                    }
                }

                // 本期净值增长率舍入规则
                assetPojos = StatsUtil.convertTotalAllAssetPojos(
                        assetPojos, YssFun.toInt(blws), jwfs, "%");
                
                // 批量插入数据
                saveAssetStatsData(assetPojos);
                logger.debug("插入合计项-本期净值增长率_分级组合"
                        + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");

            } catch (SQLException e) {
                // SQLExceptions are only logged, and the method still returns normally.
                logger.log("统计分析_指标计算：本期净值增长率_分级组合计算出错", e);
            }
        }
    }

    /**
     * 计算净值增长率：
     *
     * 指标算法：本期净值增长率 = ∏(各期增长率) × ∏(期间内AE_CF权益值) − 1
     *
     * @param beginPeriodDate
     *            期初日期
     * @return 分级组合代码 -> 净值增长率
     * @throws Exception
     */
    private LinkedHashMap<String, Double> calcBqjzzzl(Date beginPeriodDate) throws Exception {

        // Returns class code to growth for classes listed and not delisted on the day. Growth is a
        // chain of sub-period ratios split at each dividend, multiplied by one plus each AE_CF
        // value, minus 1.
        LinkedHashMap<String, Double> jzzzlMap = null;

        double scCqhDwjz = 0.0; // 上次除权后单位净值

        try {
            PortParameter portParameter = new PortParameter();
            portParameter.setDbConn(conn);
            List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);

            // 取当天在上市下市区间内的分级组合
            List<PortCls> portClsList_temp = new ArrayList<PortCls>();
            for (PortCls pc : protClsList) {
                if (!pc.getD_TO_LIST().after(assetStatsDate) && !pc.getD_OFF_LIST().before(assetStatsDate)) {
                    portClsList_temp.add(pc);
                }
            }
            protClsList = portClsList_temp;

            jzzzlMap = new LinkedHashMap<String, Double>();

            for (PortCls portClsPojo : protClsList) {
                double zzl = 0.0; // 各期的增长率
                /**
                 * 期间内的分红
                 */
                LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(beginPeriodDate,
                        assetStatsDate, TradeMarksConsts.AE_FH, portClsPojo.getC_PORT_CLS_CODE());

                /**
                 * 获取期初单位净值
                 */
                double beginPeriodUnitValue = 0.00d;

                // A class listed after the period start reads its QCDWJZ on the listing day;
                // otherwise it reads it on the period start.
                if (beginPeriodDate.before(portClsPojo.getD_TO_LIST())) {
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            portClsPojo.getD_TO_LIST(), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
                } else {
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            beginPeriodDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
                }

                // 没有期初单位净值时取上年末单位净值
                if (0.0 == beginPeriodUnitValue) {
                    // Falls back to the previous year's DWJZ on the last day of December, built
                    // from the year number as text. If that is also zero, the start value becomes
                    // 1.
                    String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
                    beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            YssFun.toDate(lastYear + "-12-31"), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                }

                // 仍为0时取1
                beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1 : beginPeriodUnitValue;
                // With dividends the ratio is chained: the value before the first dividend over
                // the start value, then the value before each later dividend over the previous
                // ex-dividend value, then today's value over the last ex-dividend value. Example:
                // start 1.00, 1.20 before a 0.10 dividend, today 1.15 give 1.20 × 1.15 / 1.10 ≈
                // 1.2545, reported as 0.2545.
                if (fhPojos != null) {
                    int count = 0;
                    double ScCqjz = 0.0;
                    for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
                        // 求某期的增长率
                        // 某期的增长率等于（除权前该期期末单位净值－该期上次除权后单位净值）/上次除权后单位净值

                        count++;
                        Date fhDate = entry.getKey();

                        // The pre-dividend value is read on the calendar day before the ex-date.
                        double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                                YssFun.addDay(fhDate, -1), AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        // 某期期间内第一次分红（各期增长率 = 除权前该期期末单位净值/期初单位净值）
                        if (count == 1) {
                            zzl = beforeFhNetValue / beginPeriodUnitValue;
                            // The ex-dividend value is the pre-dividend value minus the dividend
                            // per unit; it becomes the divisor of the next sub-period.
                            scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);

                        } else {
                            // 1、若期间内发生一次分红，某期的增长率等于（除权前该期期末单位净值－该期上次除权后单位净值）/上次除权后单位净值。
                            // 某期期间内第二次以上发生分红（增长率=前期增长率* 除权前该期期末单位净值/上次除权后单位净值）
                            // 2、除权后单位净值 = 分红日单位净值－分红日分红每份额派息金额（既：分级组合在分红日收盘后的每份额实际派息金额）
                            zzl = (zzl * beforeFhNetValue) / scCqhDwjz;
                            scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
                        }
                        ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
                    }
                    // 最后一期（增长率 = 前期增长率*期末单位净值/上次除权后单位净值）
                    double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    // A zero last ex-dividend value is treated as 1 so that the final division
                    // never divides by zero.
                    ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
                    zzl = zzl * curNetValue / ScCqjz;

                } else {
                    double curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(),
                            assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                    // Without dividends, the ratio is simply today's value over the start value.
                    zzl = curNetValue / beginPeriodUnitValue;
                }

                // 处理期间内AE_CF权益的影响
                LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_CF,
                        portClsPojo.getC_PORT_CLS_CODE());

                // Each AE_CF record in the period multiplies the ratio by one plus its value.
                if (cfPojos != null) {
                    for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
                        // Each AE_CF value in the period scales the factor by one plus its value.
                        zzl *= (1 + entry.getValue());
                    }
                }
                
                // A zero ratio, for example when today's value is missing, leaves the class out of
                // the map instead of reporting −1.
                if (0.0 != zzl) {
                    /** 减去之前的期初的1 **/
                    zzl = zzl - 1;                   
                    jzzzlMap.put(portClsPojo.getC_PORT_CLS_CODE(), zzl);
                }
            }
        } catch (SQLException ex) {
            // SQLExceptions are logged and the classes computed so far are returned.
            logger.log("统计分析_指标计算：计算净值增长率出错", ex);
        }
        return jzzzlMap;
    }

	public void sxsyOper() throws Exception {
		// Writes SXSY rows under account 920 for each class in the day's class list, choosing the
		// calculation mode from SV_ZB_JSFS_SXSY and the profit-payable handling from
		// SV_ZB_SXSY_YFLR.
		PortParameter paramAPI = new PortParameter();
		paramAPI.setDbConn(conn);
		List<PortCls> protClsList = paramAPI.queryPortCls(port, assetStatsDate);
		// A class whose SV_ZB_FJSXSYSZ is "1" is passed to sxsy_kfpsyOper before the port-type
		// checks below; that method repeats those checks itself.
		for (PortCls portClsPojo : protClsList) {
			// 是否逐级计算实现收益
			if (paramAPI.queryStatsParam(port, portClsPojo.getC_PORT_CLS_CODE(), "SV_ZB_FJSXSYSZ", assetStatsDate)
					.equals("1")) {
				sxsy_kfpsyOper(portClsPojo.getC_PORT_CLS_CODE());
				continue;
			}
			
			if (ActUtil.isClssPort_Curry(port)
					|| ActUtil.isClssPort_Innovation(port)) {
				continue;
			}
			if (!ActUtil.isClssPort(port)) {
				continue;
			}

			PreparedStatement pst = null;
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
			String sql = null;
			String sxsySql = null;
			String cons = " ";
			// The optional extra UNION ALL branch for profit payable. It is a single space when
			// SV_ZB_SXSY_YFLR has none of the three known values.
			cons = getYflr() ;

			String commonSql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_MONEY),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
					+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_MONEY),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ";
			try {
				// JSFS_DQYE uses stock balances on the day: the SYPZ_YSX, BNLR_YSX and
				// LRFP_WFP_YSX items, plus every KC_SY item whose DAI code does not start with
				// GYBD, each signed by N_FUND_WAY.
				if ("JSFS_DQYE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
					sxsySql = " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY  "
							+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
							+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
							+" AND A.C_PORT_CLS_CODE =? AND A.C_DAI_CODE IN ('SYPZ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+" AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
							+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY "
							+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B "
							+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
							+" AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_PORT_CLS_CODE =? AND A.C_DV_KM_CLS = 'KC_SY' AND A.C_DAI_CODE = B.C_DAI_CODE ";
					sql = commonSql + "(" + sxsySql + cons + " )" + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					pst = conn.prepareStatement(sql);

					java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.SXSY);
					pst.setString(3, "实现收益");
					pst.setString(4, "920");
					pst.setString(5, this.port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7,  portClsPojo.getC_PORT_CLS_CODE());
					pst.setString(8, this.port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, portClsPojo.getC_PORT_CLS_CODE());
					// The extra branch's placeholders follow the first ten. YFLR_DFFSE and
					// YFLR_LJFSE take four values (port, day, day, class), YFLR_KMYE takes three
					// (port, day, class), and any other value takes none.
					if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR")) || "YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(11, this.port);
						pst.setDate(12, sqlAssetStatsDate);
						pst.setDate(13, sqlAssetStatsDate);
						pst.setString(14, portClsPojo.getC_PORT_CLS_CODE());
					} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(11, port);
						pst.setDate(12, sqlAssetStatsDate);
						pst.setString(13, portClsPojo.getC_PORT_CLS_CODE());
					}
					rs = pst.executeQuery();
				} else if ("JSFS_DNLJFSE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
					sxsySql = " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
							+ " FROM T_D_AI_ACT_VAL A "
							+ "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00'  "
							+ " AND A.C_DAI_CODE IN ('SYPZ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+ " AND A.C_DVA_ITEM_CODE IN ('SYJZ_JZSY','SYJZ_JZQY') AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
							+ " AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ?  "
							+ " UNION ALL  "
							+ " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
							+ " FROM T_D_AI_ACT_VAL A "
							+ "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00'  "
							+ " AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_DV_KM_CLS = 'KC_SY'  "
							+ " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY','SYJZ_JZQY','SYJZ_SYFP','SYJZ_SYJZ')  "
							+ " AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1   "
							+ " AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
					
					sql = commonSql + "(" + sxsySql + cons + " )" + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					pst = conn.prepareStatement(sql);

					java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.SXSY);
					pst.setString(3, "实现收益");
					pst.setString(4, "920");
					pst.setString(5, this.port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setDate(7, sqlAssetStatsDate);
					pst.setString(8,  portClsPojo.getC_PORT_CLS_CODE());
					pst.setString(9, this.port);
					pst.setDate(10, sqlAssetStatsDate);
					pst.setDate(11, sqlAssetStatsDate);
					pst.setString(12, portClsPojo.getC_PORT_CLS_CODE());
					// The same optional binding as in the other mode, shifted by this mode's two
					// extra date placeholders.
					if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR")) || "YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(13, this.port);
						pst.setDate(14, sqlAssetStatsDate);
						pst.setDate(15, sqlAssetStatsDate);
						pst.setString(16, portClsPojo.getC_PORT_CLS_CODE());
					} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(13, port);
						pst.setDate(14, sqlAssetStatsDate);
						pst.setString(15, portClsPojo.getC_PORT_CLS_CODE());
					}
					rs = pst.executeQuery();
				}
				// When neither mode is configured no query runs, and an empty list is passed to
				// the save call.
				if (rs != null) {
					pojoList = setEntity(rs);
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-实现收益_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：实现收益_分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	/**
	 * Builds the optional profit-payable branch appended to the SXSY query. Every variant selects
	 * the same three columns, so it fits into the surrounding UNION ALL.
	 */
	private String getYflr(){
		String cons = " ";
		// 应付利润贷方发生额
		if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// YFLR_DFFSE takes this year's LRFP_YFLR entries on the N_WAY −1 side only.
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY  AS N_PORT_MONEY"
					+" FROM T_D_AI_ACT_VAL A "
					+"  JOIN T_S_DAI_ITEM B "
					+" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and  A.N_WAY = '-1'  "
					+" AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
					+" AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
		} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// 应付利润科目余额
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY  AS N_PORT_MONEY  "
					+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
					+" AND A.C_PORT_CLS_CODE = ? AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_DAI_CODE = B.C_DAI_CODE";
		} else if ("YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// 累计发生额
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
					+" FROM T_D_AI_ACT_VAL A "
					+"  JOIN T_S_DAI_ITEM B "
					+" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
					+" WHERE substr(a.c_year_month,-2,2) <> '00'  "
					+" AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
					+" AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
		}
		// The returned text is inserted verbatim between the main query and its closing
		// parenthesis, so its placeholders must be bound right after the main ones.
		return cons;
	}

	

	/**
	 * 取得可分配收益数据
	 * 
	 * @throws Exception
	 */
	public void kfpsyOper() throws Exception {
		// Writes KFPSY rows under account 921 for graded ports other than Curry and innovation
		// types. The unrealized items are then subtracted in beforeKfpsySaveOper.
		if (ActUtil.isClssPort_Curry(port)
				|| ActUtil.isClssPort_Innovation(port)) {
			return;
		}
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;
		List<AssetStatsPojo> pojoList3 = null;
		// Computed per root class: ZCJZ market value, minus SSZB cost, minus SSZB_FETZ stock.
		// Child classes are rolled into their parent through C_PORT_CLS_CODE_P. Positive
		// GYBD_ZZS_CD and ZBGJ_ZZS_CD balances are subtracted too, while negative ones count as 0.
		// The final join keeps only classes whose parent is [root] or blank. Example: 1,200,000 −
		// 1,000,000 − 5,000 = 195,000.
		String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
				+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ("
				+" select A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.N_PORT_COST from ("
				+" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV as N_PORT_COST FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+" AND A.C_NAV_TYPE = 'TOTAL' "
				+" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0 "
				+" UNION ALL  "
				+" select B.C_PORT_CODE,NVL(CLSB.C_PORT_CLS_CODE_P, B.C_PORT_CLS_CODE) as C_PORT_CLS_CODE,sum(B.N_PORT_COST)as N_PORT_COST from ( "
				+" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_COST * (-1) AS N_PORT_COST FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? "
				+" AND A.C_NAV_TYPE = 'TOTAL' "
				+" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 "
				+" UNION ALL"
				+" SELECT C_PORT_CODE,C_PORT_CLS_CODE,N_PORT_MONEY*(-1) AS N_PORT_COST FROM T_D_AI_STOCK A "
				+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
				+" AND C_PORT_CLS_CODE != ' ' AND C_DAI_CODE = 'SSZB_FETZ'  )"
				+"B LEFT JOIN ("
				+" SELECT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P FROM T_P_AA_PORT_CLS A"
				+" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ? "
				+" AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST AND C_PORT_CLS_CODE_P != '[root]' ORDER BY C_DV_NETTING,c_dv_port_cls ) CLSB"
				+" on B.C_PORT_CLS_CODE = CLSB.C_PORT_CLS_CODE GROUP BY B.C_PORT_CODE,NVL(CLSB.C_PORT_CLS_CODE_P, B.C_PORT_CLS_CODE) "
				+" UNION ALL "
				+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE, CASE WHEN A.N_PORT_MONEY*B.N_FUND_WAY < 0 THEN 0 ELSE A.N_PORT_MONEY*B.N_FUND_WAY * (-1) END N_PORT_COST"
				+" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B "
				+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
				+" AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('GYBD_ZZS_CD', 'ZBGJ_ZZS_CD') AND A.C_DAI_CODE = B.C_DAI_CODE) "
				+" A JOIN (SELECT C_PORT_CLS_CODE FROM T_P_AA_PORT_CLS A"
				+" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ? "
				+" AND (A.C_PORT_CLS_CODE_P = '[root]' or trim(A.C_PORT_CLS_CODE_P)='') AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ORDER BY C_DV_NETTING,c_dv_port_cls ) cls on A.C_PORT_CLS_CODE = CLS.C_PORT_CLS_CODE)"
				+" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
		
		try {
			// Sixteen values: the four labels, then port and day for each of the six parts.
			pst = conn.prepareStatement(kfpsySql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.KFPSY);
			pst.setString(3, "可分配收益");
			pst.setString(4, "921");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, port);				
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);				
			pst.setString(13, port);
			pst.setDate(14, sqlAssetStatsDate);
			pst.setString(15, port);
			pst.setDate(16, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setEntity(rs);
			DBUtils.cleanUp(rs, pst);
			
			// The per-class sum of the unrealized items SYPZJ_WSX, BNLR_WSX, LRFP_WFP_WSX,
			// ZQTZ_GYBD and YSGJ_GYBD. It uses the same row shape so its value text can be
			// compared.
			String wsxsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
					+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ("
					+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE, A.N_PORT_MONEY*B.N_FUND_WAY AS N_PORT_COST"
					+" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
					+" AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('SYPZJ_WSX','BNLR_WSX','LRFP_WFP_WSX','ZQTZ_GYBD','YSGJ_GYBD')"
					+" AND A.C_DAI_CODE = B.C_DAI_CODE) " 
					+" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";

			pst = conn.prepareStatement(wsxsySql);				
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.KFPSY);
			pst.setString(3, "可分配收益");
			pst.setString(4, "921");
			
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList3 = setEntity(rs);
			
			// Matches unrealized rows to KFPSY rows by key name, which embeds both the class code
			// and the class name.
			pojoList2 = beforeKfpsySaveOper(pojoList, pojoList3);

			saveAssetStatsData(pojoList2);
			logger.debug("插入合计项-可分配收益_分级组合" + (pojoList2 == null ? 0 : pojoList2.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：可分配收益_分级组合计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * "KFPSY"可分配收益计算口径处理
	 * 
	 * @param pojoList
	 */
	public List<AssetStatsPojo> beforeKfpsySaveOper(
			List<AssetStatsPojo> pojoList, List<AssetStatsPojo> pojoList3) {
		// Returns the rows with their values recomputed, or an empty list when pojoList is null.
		// The rows are the caller's own objects, modified in place.
		List<AssetStatsPojo> pojoList2 = null;
		try {
			pojoList2 = new ArrayList<AssetStatsPojo>();
			// 可分配收益计算口径：当年负出时是否处理
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			// 单位可分配收益
			if (pojoList != null) {
				// Formats up to five decimals with no trailing zeros, so 175000.123456 becomes
				// 175000.12346.
				DecimalFormat df = new DecimalFormat("#.#####");
				for (AssetStatsPojo assetStatsPojo : pojoList) {
					String portClsCode = "";
					if (null != assetStatsPojo.getKmCode()
							&& -1 != assetStatsPojo.getKmCode().indexOf("_")) {
						portClsCode = assetStatsPojo.getKmCode().substring(
								assetStatsPojo.getKmCode().indexOf("_") + 1,
								assetStatsPojo.getKmCode().length());
					}
					double kfpsy = 0;
					// SV_ZB_KFPSY set to "1" zeroes negative results. SV_ZB_KFPSYJF set to "0"
					// ignores negative unrealized items.
					String valueP = parameter.queryStatsParam(port,
							portClsCode, "SV_ZB_KFPSY",
							assetStatsDate);
					String valueP2 = parameter.queryStatsParam(port,
							portClsCode, "SV_ZB_KFPSYJF",
							assetStatsDate);
					// Each matching unrealized value is subtracted, except a negative one when
					// SV_ZB_KFPSYJF is "0". Example: 195,000 with unrealized 20,000 gives 175,000;
					// an unrealized −3,000 is ignored under that setting.
					if (pojoList3 != null) {
						for (AssetStatsPojo assetStatsPojo3 : pojoList3) {
							if (assetStatsPojo.getKeyName().equals(
									assetStatsPojo3.getKeyName())) {
								if (Double.parseDouble(assetStatsPojo3
										.getKmName()) < 0
										&& valueP2.equals("0")) {
								} else
									kfpsy = kfpsy - Double
											.parseDouble(assetStatsPojo3
													.getKmName());
							}
						}
					}
					// The row's own value text is added last, so the result is the value minus the
					// unrealized items that were counted.
					kfpsy = kfpsy + Double.parseDouble(assetStatsPojo.getKmName());
					// 可分配收益计算口径：当年负处理为"1"且计算结果小于0时，单位可分配数据置零
					if (!StringUtil.IsNullOrEmptyT(valueP)
							&& valueP.equals("1") && kfpsy < 0) {
						assetStatsPojo.setKmName("0.00");
						assetStatsPojo.setValueRate(0.0);
					} else {
						// KFPSY rows store the rate rounded to four decimals. Other keys, such as
						// DWKFPSY, keep the unrounded result.
						if (assetStatsPojo.getKeyCode().equals("KFPSY")) {
							assetStatsPojo.setKmName(StatsUtil
									.buildValue(df.format(kfpsy)));
							assetStatsPojo.setValueRate(YssD.round(kfpsy, 4));
						} else {
							assetStatsPojo.setKmName(StatsUtil.buildValue(df
									.format(kfpsy)));
							assetStatsPojo.setValueRate(kfpsy);
						}
					}
					pojoList2.add(assetStatsPojo);
				}

				return pojoList2;
			}
		} catch (Exception e) {
			// Any failure is logged, and the rows processed so far are returned.
			logger.log("统计分析_指标计算：可分配收益保存前验证出错", e);
		}
		return pojoList2;
	}

	/**
	 * DWKFPSY
	 * 
	 * @throws Exception
	 */
	public void dwKfpsyOper() throws Exception {
		// Writes DWKFPSY rows under account 922 for each root class: the day's KFPSY rate over the
		// SSZB amount, with child-class SSZB rolled into the parent. The same port types as in
		// kfpsyOper are excluded.
		if (!(ActUtil.isClssPort_Curry(port) || ActUtil.isClssPort_Innovation(port) || !ActUtil.isClssPort(port))) {

			PreparedStatement pst = null;
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			List<AssetStatsPojo> pojoList2 = null;

			if (statsParams == null) {
				String errorDesc = "核算综合参数map为空";
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog(errorDesc);
				throw new YssException(errorDesc);
			}
			// Defaults to two places and JW_ROUND; SV_JD_DWSY_001 and SV_JD_DWSY_002 replace them
			// when non-blank.
			String blws = "2";
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_DWSY_001) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_001).trim().length() > 0) {
				blws = statsParams.get(ParamsConsts.SV_JD_DWSY_001);
			}
			if (statsParams.get(ParamsConsts.SV_JD_DWSY_002) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_002).trim().length() > 0) {
				jwfs = statsParams.get(ParamsConsts.SV_JD_DWSY_002);
			}

			// DECODE turns a zero SSZB amount into 1, and HAVING drops classes whose SSZB sum is
			// 0, for example a class with no SSZB row at all. Example: 195,000 over 1,000,000
			// gives 0.195.
			String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, "
					+ "0 N_VA_PRICE, SUM(KFPSY)/SUM(SSZB) N_VA_RATE , "
					+ "0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, "
					+ "0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, "
					+ "? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, "
					+ "SUM(KFPSY)/SUM(SSZB) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
					+ "FROM ( "
					+ "SELECT  C_PORT_CODE, SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE,"
					+ "N_VA_RATE AS KFPSY,0 AS SSZB "
					+ "FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL' "
					+ "AND A.C_KEY_CODE = 'KFPSY' AND INSTR(A.C_KM_CODE,'_') > 0 "
					
					+ " UNION ALL "
					+ " select B.C_PORT_CODE, NVL(CLSB.C_PORT_CLS_CODE_P,B.C_PORT_CLS_CODE) as C_PORT_CLS_CODE,SUM(KFPSY),"
					+ "sum(SSZB)as SSZB from ( "
					+ "  SELECT  C_PORT_CODE, SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS KFPSY,"
					+ "DECODE(A.N_AMOUNT,0,1,A.N_AMOUNT) AS SSZB "
					+ "FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?"
					+ " AND A.C_NAV_TYPE = 'TOTAL' "
					+ "AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0) B "
					+ "LEFT join (SELECT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 "
					+ "AND A.C_PORT_CODE = ? AND ? "
					+ "BETWEEN A.D_TO_LIST AND A.D_OFF_LIST "
					+ " and C_PORT_CLS_CODE_P != '[root]' ORDER BY C_DV_NETTING, c_dv_port_cls) CLSB  on B.C_PORT_CLS_CODE = "
					+ "CLSB.C_PORT_CLS_CODE GROUP BY B.C_PORT_CODE, NVL(CLSB.C_PORT_CLS_CODE_P,B.C_PORT_CLS_CODE)) "

					+ " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE "
					+ " HAVING SUM(SSZB)<>0 ";
			try {
				// Ten values: the four labels, then port and day for the KFPSY part, for the SSZB
				// part and for the class table filter.
				pst = conn.prepareStatement(kfpsySql);
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.DWKFPSY);
				pst.setString(3, "单位可分配收益");
				pst.setString(4, "922");
				pst.setString(5, port);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, port);
				pst.setDate(8, sqlAssetStatsDate);
				pst.setString(9, port);
				pst.setDate(10, sqlAssetStatsDate);
				rs = pst.executeQuery();

				// 封装资产统计对象
				pojoList = this.setEntity(rs);
				// With no unrealized list, the value is re-read from the row text. Because the key
				// is DWKFPSY, the rate is not rounded to four places there, and SV_ZB_KFPSY may
				// still zero negative values.
				pojoList2 = beforeKfpsySaveOper(pojoList, null);
				// 构造合计项
				pojoList2 = StatsUtil.convertTotalAllAssetPojos(pojoList2,
						YssFun.toInt(blws), jwfs, "");

				saveAssetStatsData(pojoList2);
				logger.debug("插入合计项-单位可分配收益_分级组合"
						+ (pojoList2 == null ? 0 : pojoList2.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：单位可分配收益_分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	 /**
	  * Returns ex-date mapped to N_UNIT_MONEY_AT for the approved equity records of one class and
	  * type, with ex-date after beginDate and on or before endDate, in ascending order. Returns
	  * null when none match. A repeated ex-date keeps its first position but takes the last value
	  * read.
	  */
	 public LinkedHashMap<Date, Double> queryAssetEquity(Date beginDate, Date endDate,String qyType ,String portCls)
			 throws SQLException, YssException{
		 LinkedHashMap<Date, Double> qyInfo = null;
		 PreparedStatement pst = null;
		 ResultSet rs = null;
		 String sql = "";
		 try {
			 sql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1"
					+ " AND D_EXR > ? AND D_EXR <= ? "
					+ " AND C_PORT_CODE = ? " 
					+ " AND C_DS_CODE = ? AND C_PORT_CLS_CODE = ? ORDER BY D_EXR ASC";
			 pst = conn.prepareStatement(sql);
			 pst.setDate(1, YssFun.toSqlDate(beginDate));
			 pst.setDate(2, YssFun.toSqlDate(endDate));
			 pst.setString(3, port);
			 pst.setString(4, qyType);
			 pst.setString(5, portCls);
			 rs = pst.executeQuery();
			 while (rs.next()){
				 if (qyInfo == null){
					 qyInfo = new LinkedHashMap<Date, Double>();
				 }
				 qyInfo.put(rs.getDate("D_EXR"),rs.getDouble("N_UNIT_MONEY_AT"));
			 }
			 return qyInfo;
		 }catch (SQLException e) {
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		 
	 }

	/**
	 * 构建资产统计对象
	 * 
	 * @param rs
	 * @return 资产统计对象
	 * @throws Exception
	 */
	private List<AssetStatsPojo> setEntity(ResultSet rs) throws Exception {
		// Maps each row by fixed column names (C_NAV_TYPE, C_KEY_CODE, C_KEY_NAME, C_KM_NAME,
		// C_KM_CODE, C_PORT_CLS_CODE and the N_* amounts). Every SQL passed here must therefore
		// select those aliases. clsPortLis must be non-null, because it is indexed first.
		List<AssetStatsPojo> assetPojos = new ArrayList<AssetStatsPojo>(); // 资产项目统计对象集
		

		AssetStatsPojo onePojo = null; // 单行统计对象

		String clsPortCode = "";
		PortCls clsPort = null;
		// 按分级组合代码索引分级组合信息
		HashMap<String, PortCls> map = new HashMap<String, PortCls>();

		for (int i = 0; i < clsPortLis.size(); i++) {
			map.put(clsPortLis.get(i).getC_PORT_CLS_CODE(), clsPortLis.get(i));
		}

		try {
			while (rs.next()) {
				String kmName = rs.getString("C_KM_NAME");
				String type = rs.getString("C_NAV_TYPE");
				String keyCode = rs.getString("C_KEY_CODE");
				//单位净值，可分配收益 ，让为0也入库
				if ((!AssetItemsConsts.TOTAL_ALL.equals(type) || AssetItemsConsts.DWJZ.equals(keyCode) || AssetItemsConsts.DWKFPSY.equals(keyCode)
						|| AssetItemsConsts.LJPXJE.equals(keyCode) || AssetItemsConsts.RJZZZL.equals(keyCode))
						|| !(YssFun.isNumeric(kmName) && 0D == YssFun.toNumber(kmName)))  {

					// Reached for every row that is not TOTAL_ALL, for DWJZ, DWKFPSY, LJPXJE and
					// RJZZZL rows, and for other TOTAL_ALL rows whose value text is not a numeric
					// zero. A TOTAL_ALL KFPSY row with text 0, for instance, is dropped.
					onePojo = new AssetStatsPojo();
					clsPortCode = rs.getString("C_PORT_CLS_CODE");
					// Class names come from clsPortLis first and from the class cache otherwise. A
					// class unknown to both gets an empty name in its key name.
					clsPort = map.get(clsPortCode);
					if (clsPort == null) {
						PortClsCache portClsCache = (PortClsCache) CacheManager
								.getInstance().getCache(CacheGroup.PORTCLS);
						clsPort = portClsCache.getCacheByPortAndPortCls(port,
								clsPortCode);
					}

					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(type);
					onePojo.setWay(rs.getInt("N_WAY"));
					onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
					onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
					onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
					onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
					onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
					onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
					onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
					onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
					onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
					onePojo.setKeyCode(keyCode);
					onePojo.setPortCls(clsPortCode);
					onePojo.setPortCls(clsPortCode);
					// The key name is the prefix dashes and the queried key name, followed by the
					// class code and the class name, each in square brackets.
					onePojo.setKeyName(new StringBuilder("－－")
							.append(rs.getString("C_KEY_NAME")).append("其中[")
							.append(clsPortCode).append("][")
							.append(clsPort!=null ? clsPort.getC_PORT_CLS_NAME() : "")
							.append("]").toString());
					// The account code becomes <C_KM_CODE>_<class>. A null C_KM_CODE turns into
					// the text "null" through String.valueOf.
					onePojo.setKmCode(new StringBuilder(String.valueOf(rs.getString("C_KM_CODE")))
							.append("_").append(clsPortCode).toString());
					onePojo.setKmName(StatsUtil.buildValue(kmName));
					onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
					onePojo.setCury(rs.getString("C_DC_CODE"));
					assetPojos.add(onePojo);
				}
			}
			return assetPojos;
		} catch (SQLException e) {
			// A SQLException while reading is logged, and the rows read so far are returned; the
			// method never returns null.
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}

	/**
	 * 设置创新型组合分级净值
	 * 
	 * @param pojoList
	 * @throws Exception
	 */
	private void setInnoClsNAV(List<AssetStatsPojo> pojoList) throws Exception {
		// Innovation ports only. If no rows exist, one zero DWJZ row is added per class listed and
		// not delisted on the day. Then each row's class algorithm, taken from C_ALGO_CODE,
		// replaces its rate.
		AssetStatsPojo onePojo = null;
		if (!ActUtil.isClssPort_Innovation(port)) {
			return;
		}

		if (pojoList.size() == 0) { // 列表为空时，按当日有效的分级组合补充单位净值记录
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);

			List<PortCls> protClsList = portParameter.queryPortCls(port,
					assetStatsDate);
			List<PortCls> portClsList_temp = new ArrayList<PortCls>();
			for (PortCls pc : protClsList) {
				if (!pc.getD_TO_LIST().after(assetStatsDate)
						&& !pc.getD_OFF_LIST().before(assetStatsDate)) {
					portClsList_temp.add(pc);
				}
			}
			protClsList = portClsList_temp;

			for (PortCls portCls : protClsList) {
				onePojo = new AssetStatsPojo();

				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType("TOTAL_ALL");
				onePojo.setWay(0);
				onePojo.setValuePrice(0D);
				onePojo.setValueRate(0D);
				onePojo.setAmount(0D);
				onePojo.setOrigCost(0D);
				onePojo.setOrigMarketValue(0D);
				onePojo.setOrigIncreaseValue(0D);
				onePojo.setPortCost(0D);
				onePojo.setPortMarketValue(0D);
				onePojo.setPortIncreaseValue(0D);
				onePojo.setKeyCode("DWJZ");
				onePojo.setKeyName(new StringBuilder("－－单位净值")
						.append("其中[")
						.append(portCls.getC_PORT_CLS_CODE())
						.append("][")
						.append(portCls.getC_PORT_CLS_NAME()).append("]")
						.toString());
				onePojo.setKmCode(new StringBuilder("901_")
						.append(portCls.getC_PORT_CLS_CODE()).toString());
				onePojo.setKmClass(" ");
				onePojo.setKmName("0");
				onePojo.setCury(" ");

				pojoList.add(onePojo);
			}
		}

		// 按分级组合配置的算法计算单位净值
		IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
				.getInstance().createService(IJythonFactoryWrap.class);
		double douDwjz = 0D;
		String algorithmCode;
		String clsPortCode;
		PortCls clsPort;
		for (AssetStatsPojo pojo : pojoList) {
			clsPortCode = "";
			douDwjz = 0D;

			clsPortCode = pojo.getKmCode().substring(
					pojo.getKmCode().indexOf("_") + 1);

			PortClsCache portClsCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);
			// The class must be in the cache. Its own algorithm code, not an index configuration,
			// decides whether the rate is replaced.
			clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortCode);
			algorithmCode = clsPort.getC_ALGO_CODE();
			if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
				HashMap<String, Object> algoParam = new HashMap<String, Object>();
				algoParam.put("clsPort", clsPort);
				algoParam.put("portCode", port);
				algoParam.put("actDate", pojo.getAssetStatsDate());
				algoParam.put("portCode4Grade", clsPort.getC_PORT_CLS_CODE());
				// The row's date, not the field, is passed as actDate; for rows built in this
				// class the two are the same.
				douDwjz = jythonService.executeAlgo(algorithmCode, algoParam,
						conn);
				pojo.setValueRate(douDwjz);
			}
		}

	}

	/**
	 * 统计分析-指标计算：分级基金的净值、单位净值统计。
	 * 业务逻辑：
	 * 1、获得综合参数--单位净值 ，统计小数位数。
	 * 2、分级表查询存在分级代码的基金
	 */
	/**
	 * 通过分级表计算各个分级基金净值
	 * @return 分级代码与分级净值的映射
	 * @throws SQLException
	 */

	private Map<String, Double> getInnoFjJz() throws SQLException {
		Map<String, Double> protMvMap = null;
		PreparedStatement pst = null, pstTemp = null;
		ResultSet rs = null, rsTemp = null;
		String sql = "";
		String algorithmCode = "";//算法代码
		double douFjJz = 0;
		double douFjNAV = 0;
		double douZjz = 0;
		double douSumFjJz = 0;
		double douSsZb = 0;
		try {
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw (new YssException("核算综合参数map为空"));
			}
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null
					|| statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
					.length() <= 0 ? "8"
					: statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
			int intblws = YssFun.toInt(blws);
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null
					|| statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
					.length() <= 0 ? VocabularyConsts.JW_ROUND : statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002);
			Act_Algorithm actAlg = new Act_Algorithm();
			sql =
					" SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,B.NROW FROM T_P_AA_PORT_CLS A LEFT JOIN (SELECT COUNT(C.C_PORT_CLS_CODE) AS NROW  FROM T_P_AA_PORT_CLS C WHERE C.N_CHECK_STATE = 1 AND C.C_PORT_CODE = ?) B ON 1 = 1 WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ?  ORDER BY A.C_DV_NETTING,A.C_PORT_CLS_CODE ";
			actAlg.setCon(conn);
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, port); 
			rs = pst.executeQuery();
			IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
		
			while(rs.next()){  
				if (protMvMap == null) {
					protMvMap = new HashMap<String, Double>();
				} 
				Map<String, Object> map = null;
				if(rs.getRow()==rs.getInt("NROW")){
					douZjz = actAlg.getAssetsValue(port,assetStatsDate," ");//取总基金的资产净值
					douFjJz = YssD.add(douZjz, -douSumFjJz);
				}else{   // 取分级净值
					algorithmCode = rs.getString("C_ALGO_CODE"); //算法代码
					if (map == null) {
						map = new HashMap<String, Object>();
					}
					map.put("portCode", port);// 加入相关参数到map中
					map.put("portCls", rs.getString("C_PORT_CLS_CODE"));//分级代码
					map.put("actDate", assetStatsDate);
				    if (algorithmCode != null && !"".equals(algorithmCode.trim())) {//调用计算分级单位净值的算法代码
				    	douFjNAV = jythonService.executeAlgo(algorithmCode, (HashMap) map,conn);
						  
						sql =  "SELECT NVL(A.N_SHARE_NET,0) AS N_SHARE_NET FROM T_P_AA_PORT_CLS_SUB  A WHERE A.N_CHECK_STATE =1 AND  A.C_DV_PORT_CLS_DAY = 'DAY_TYPE_CONV' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE= ? AND A.D_OPEN_DAY = ? ";
						pstTemp = conn.prepareStatement(sql);
						pstTemp.setString(1,port);		
						pstTemp.setString(2,rs.getString("C_PORT_CLS_CODE") );
						pstTemp.setDate(3,YssFun.toSqlDate(assetStatsDate));
						rsTemp = pstTemp.executeQuery();
						if(rsTemp.next()){
							douFjNAV= rsTemp.getDouble("N_SHARE_NET");
						}
						DBUtils.cleanUp(rsTemp, pstTemp);
						 
						douSsZb = AdmTempAssetStats.getTotalItemValue(conn, port,
								rs.getString("C_PORT_CLS_CODE"), assetStatsDate,
								AssetItemsConsts.TOTAL, "SSZB");
					    if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) { //截断
							 douFjNAV = YssFun.roundIt(douFjNAV, intblws, true);
						} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {//直舍非入
							if (douFjNAV < 0) {
								douFjNAV = YssFun.roundIt(douFjNAV, intblws, false);
							} else {
								douFjNAV = YssFun.roundIt(douFjNAV, intblws, true);
							}
						} else { //其他情况都按四舍五入处理
							douFjNAV = YssFun.roundIt(douFjNAV, intblws, false);
						}
						douFjJz = YssFun.roundIt(YssD.mul(douFjNAV,douSsZb) ,2);// 核算币金额保留两位小数
				    }
					douSumFjJz += douFjJz;
				} 
				protMvMap.put(rs.getString("C_PORT_CLS_CODE"), douFjJz); 
			}
		}catch (Exception e) {
			logger.log("统计分析_指标计算：根据分级参数中配置的单位净值算法计算各个分级的净值出错",e);
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return protMvMap;
	}
	/**
	 * 处理多币种分级的单位净值：按分级币种的汇率调用分级算法或换算单位净值
	 * @param pojoList
	 * @return List<AssetStatsPojo> 包含多币种的单位净值
	 * @throws Exception
	 */
	private List<AssetStatsPojo> setMultiCurrencyNAV(List<AssetStatsPojo> pojoList) throws Exception {
		// For Curry ports, runs each PCFT_FORE_CUR class's algorithm with the class currency rate.
		// Then, for graded non-RQFII ports, including Curry ones, classes whose currency differs
		// from the port's get their value converted by the rate: by division when they have no
		// algorithm, otherwise by their algorithm.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		if (ActUtil.isClssPort_Curry(port)) {//多币种基金都应该做换汇
			// Loads the rate expressions for the day first; every rate below is evaluated from
			// them.
			getExchangeRateExpressions();
			if (pojoList != null) {
				IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
						.getInstance().createService(IJythonFactoryWrap.class);
				for (AssetStatsPojo pojo : pojoList) {
					Map<String, Object> map = null;
					String clsPortCode = "";
					String algorithmCode = "";
					String clsLevel = "";
					double clsRate = 0;
					double douDwjz = 0;
					clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
					try {
						sql = " SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DC_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
						pst = conn.prepareStatement(sql);
						pst.setString(1, port);
						pst.setString(2, clsPortCode);
						rs = pst.executeQuery();
						if (rs.next()) {
							algorithmCode = rs.getString("C_ALGO_CODE"); // 算法代码
							clsLevel = rs.getString("C_DV_PORT_CLS_LEVEL"); // 分级级别
							// calcErExpr evaluates the expression of the class currency. A
							// currency without an expression passes null.
							clsRate = ComputeUtil.calcErExpr(eRExpressions.get(rs.getString("C_DC_CODE")));
						}
						// Only foreign-currency classes are recomputed in this stage. clsLevel
						// stays empty when the class row is missing, so such rows are skipped.
						if (clsLevel.equalsIgnoreCase("PCFT_FORE_CUR")) {
							if (map == null) {
								map = new HashMap<String, Object>();
							}
							DBUtils.cleanUp(rs, pst);
							map.put("portCode", port);
							map.put("portCls", clsPortCode);
							map.put("actDate", pojo.getAssetStatsDate());
							map.put("C_CURRENCYRATE", clsRate);
							if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
								douDwjz = jythonService.executeAlgo(algorithmCode,(HashMap) map,conn);
								pojo.setValueRate(douDwjz);
							}
						}
					} catch (SQLException e) {
						logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} else {
				// With no list, one row per approved class is built. The class currency stands in
				// as the class code and the algorithm code is carried in the value text. A
				// currency without a rate expression stops the method.
				try {
					String commonAssetSql = " SELECT C_PORT_CODE, "
							+ "C_DC_CODE AS C_PORT_CLS_CODE, "
							+ "'TOTAL_ALL' C_NAV_TYPE, "
							+ "0 N_WAY, "
							+ "0 N_VA_PRICE, "
							+ "0 N_VA_RATE , "
							+ "0 N_AMOUNT, "
							+ "0 N_ORIG_COST, "
							+ "0 N_ORIG_MV , "
							+ "0 N_ORIG_IV, "
							+ "0 N_PORT_COST, "
							+ "0 N_PORT_MV , "
							+ "0 N_PORT_IV, "
							+ "'DWJZ' C_KEY_CODE, "
							+ "'单位净值' C_KEY_NAME, "
							+ "'901' C_KM_CODE, "
							+ "C_ALGO_CODE AS C_KM_NAME, "
							+ "' ' C_DV_KM_CLS, "
							+ "' ' C_DC_CODE  FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? ";
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, port);
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
					for (AssetStatsPojo pojo : pojoList) {
						Map<String, Object> map = null;
						double douDwjz = 0;
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						if (eRExpressions.get(clsPortCode) == null) {
							throw (new YssException("请先设置币种["+clsPortCode+"]的汇率!"));
						}
						if (map == null) {
							map = new HashMap<String, Object>();
						}
						DBUtils.cleanUp(rs, pst);
						map.put("portCode", port);
						map.put("actDate", pojo.getAssetStatsDate());
						map.put("C_CURRENCYRATE",ExpressionEvaluator.evaluate(eRExpressions.get(clsPortCode)));
						if (pojo.getKmName() != null && !"".equals(pojo.getKmName().trim())) {
							douDwjz = factory.executeAlgo(pojo.getKmName(),(HashMap) map,conn);
							pojo.setValueRate(douDwjz);
							pojo.setKmName(douDwjz + "");
						}
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
		// Applies to every graded port that is not RQFII, including Curry ports already handled
		// above.
		if (ActUtil.isClssPort(port) && !ActUtil.isClssPort_Rqfii(port)) {
			getExchangeRateExpressions();
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if (portCache == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw (new YssException("缓存获取失败"));
			}
			Port portTemp = portCache.getCacheByKey(port);
			String strCury = portTemp.getC_DC_CODE();
			for (AssetStatsPojo pojo : pojoList) {
				HashMap<String, Object> map = null;
				String algorithmCode = "";// 算法代码
				String strCuryCls = "";
				double clsRate = 0;
				double douDwjz = 0;
				String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
				try {
					sql = " SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DC_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
					pst = conn.prepareStatement(sql);
					pst.setString(1, port);
					pst.setString(2, clsPortCode);
					rs = pst.executeQuery();
					if (rs.next()) {
						algorithmCode = rs.getString("C_ALGO_CODE"); // 算法代码
						strCuryCls = rs.getString("C_DC_CODE");
					}
					DBUtils.cleanUp(rs, pst);
					// Classes in the port's own currency, or with a blank currency, keep their
					// value.
					if (strCuryCls.equalsIgnoreCase(strCury)) {
						continue;
					}   //仅处理分级币种与组合币种不同的分级
					if (strCuryCls.equalsIgnoreCase("")) {
						continue;
					}
					clsRate = ComputeUtil.calcErExpr(eRExpressions.get(strCuryCls));
					// A zero rate leaves the value unchanged. Without an algorithm, the value is
					// divided by the rate, so 7.10 at rate 7.1 becomes 1.00. With an algorithm,
					// its result replaces the value.
					if (clsRate != 0) {
						if ("".equalsIgnoreCase(algorithmCode) || algorithmCode==null) {
							pojo.setValueRate(pojo.getValueRate()/clsRate);
							continue;
						}
						if (map == null) {
							map = new HashMap<String, Object>();
						}
						map.put("portCode", port);// 加入相关参数到map中
						map.put("portCls", clsPortCode);
						map.put("actDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
						map.put("C_CURRENCYRATE", clsRate);
						map.put("portCode4Grade", clsPortCode);
						if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
							IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
							douDwjz = factory.executeAlgo(algorithmCode,(HashMap) map,conn);
							pojo.setValueRate(douDwjz);
						}
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
			return pojoList;
		}
		return pojoList;
	}
	// 获取汇率表达式
	private void getExchangeRateExpressions() throws SQLException {
		// Loads every rate-type ('R') price with a blank market for the port and day into
		// eRExpressions, keyed by C_VAL_PR_CODE. Failures are logged, and the map keeps whatever
		// it already held.
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = " SELECT C_VAL_PR_CODE, C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_PR_TYPE = 'R' AND C_MKT_CODE=' '";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(assetStatsDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				eRExpressions.put(rs.getString("C_VAL_PR_CODE"), rs.getString("C_RATE_EXPR"));
			}
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：获取汇率表达式出错",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 将分级后的分析统计表的列表按分级编号进行排序
	 * @throws SQLException
	 */
	private List<AssetStatsPojo> sortListByPortCls(List<AssetStatsPojo> pojoList)
			throws SQLException {// 根据分级编号对pojoList排序
		// Returns one row per class active on the day, ordered by C_DV_PORT_CLS. Active means
		// listed on or before the day and liquidated on or after it.
		AssetStatsPojo onePojo = null;
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		List<PortCls> portClsList_temp = portParameter.queryPortClsByLiquid(
				port, assetStatsDate);
		List<PortCls> protClsList = new ArrayList<PortCls>();
		for (PortCls pc : portClsList_temp) {
			if (!pc.getD_TO_LIST().after(assetStatsDate)
					&& !pc.getD_LIQUID_DATE().before(assetStatsDate)) {
				protClsList.add(pc);
			}
		}

		// 处理当前合计列表为空的情况
		if (pojoList.size() == 0) {
			// An empty input list receives zero DWJZ placeholder rows for the active classes. This
			// is the only case in which the input list is modified.
			for (PortCls portCls : protClsList) {
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType("TOTAL_ALL");
				onePojo.setWay(0);
				onePojo.setValuePrice(0);
				onePojo.setValueRate(0);
				onePojo.setAmount(0);
				onePojo.setOrigCost(0);
				onePojo.setOrigMarketValue(0);
				onePojo.setOrigIncreaseValue(0);
				onePojo.setPortCost(0);
				onePojo.setPortMarketValue(0);
				onePojo.setPortIncreaseValue(0);
				onePojo.setKeyCode("DWJZ");
				onePojo.setKeyName("－－单位净值其中["
						+ portCls.getC_PORT_CLS_CODE() + "]["+portCls.getC_PORT_CLS_NAME()+"]");
				onePojo.setKmCode("901_" + portCls.getC_PORT_CLS_CODE());
				onePojo.setKmClass(" ");
				onePojo.setKmName("0");
				onePojo.setCury(" ");
				pojoList.add(onePojo);
			}
		}
		// 对分级集合进行排序
		Collections.sort(protClsList, new Comparator<PortCls>() {
			@Override
			public int compare(PortCls fristPortCls, PortCls secondPortCls) {
				// Orders classes by the compareTo of their C_DV_PORT_CLS values.
				int flag = fristPortCls.getC_DV_PORT_CLS().compareTo(
						secondPortCls.getC_DV_PORT_CLS());
				return flag;
			}
		});

		// 每个分级只取第一条匹配的记录
		List<AssetStatsPojo> lastAStatsPojos = new ArrayList<AssetStatsPojo>();
		// Rows of classes that are not active on the day are left out of the result, as are
		// further rows of the same class after the first.
		for (PortCls portCls : protClsList) {
			for (AssetStatsPojo assetPojo : pojoList) {
				String clsPortCode = assetPojo.getKmCode().substring(
						assetPojo.getKmCode().indexOf("_") + 1);
				if (portCls.getC_PORT_CLS_CODE().equals(clsPortCode)) {
					lastAStatsPojos.add(assetPojo);
					break;
				}
			}
		}

		return lastAStatsPojos;
	}

	/**
	 * 损益平准金-已实现-合计项
	 * @throws SQLException
	 */
	public void sypzjYsxOper() throws SQLException {
		
		// Writes SYPZJ_YSX rows under account 821: the stock balances of that DAI code per class,
		// signed by N_FUND_WAY, as TOTAL rows whose cost equals their market value.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		ResultSet rs = null;
		
		List<AssetStatsPojo> pojoList = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		try {
			// setEntity ignores the selected columns it does not read; only the aliased names it
			// looks up matter.
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append(" SELECT 0 AS N_AMOUNT,SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			sb.append(" C_PORT_CLS_CODE ");
			sb.append("  FROM T_D_AI_STOCK A ");
			sb.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");//使用权益权重控制正负
			sb.append(" WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? ");
			sb.append(" AND A.C_PORT_CLS_CODE != ' ' ");
			sb.append(" GROUP BY C_PORT_CLS_CODE");
			sb.append(" ) A");
		
			String insertYsxSql = sb.toString();
			
			logger.debug(insertYsxSql);

			pst = conn.prepareStatement(insertYsxSql);
						
			// Nine values: day, port, nav type, key code, key name and account code, then port,
			// day and DAI code for the inner query.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_YSX.name());
			pst.setString(5, "损益平准金-已实现");
			pst.setString(6, "821");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_YSX.name());
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金已实现").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			// Every failure, including SQLException, is logged and swallowed, so callers never see
			// an error from this method.
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}
	
	/**
	 * 损益平准金-未实现-合计项
	 * @throws SQLException
	 */
	public void sypzjWsxOper() throws SQLException {
		// The same as sypzjYsxOper for the SYPZJ_WSX item under account 822.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		ResultSet rs = null;
		
		List<AssetStatsPojo> pojoList = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		try {
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append(" SELECT 0 AS N_AMOUNT,SUM(A.N_PORT_MONEY* B.N_FUND_WAY) AS N_PORT_COST,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MV , 0 AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			sb.append(" C_PORT_CLS_CODE ");
			sb.append(" FROM T_D_AI_STOCK A ");
			sb.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ");//使用权益权重控制正负
			sb.append(" WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = ? ");
			sb.append(" AND A.C_PORT_CLS_CODE != ' ' ");
			sb.append(" GROUP BY C_PORT_CLS_CODE");
			sb.append(" ) A");
			
			String insertWsxSql = sb.toString();
			
			logger.debug(insertWsxSql);

			pst = conn.prepareStatement(insertWsxSql);
						
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ_WSX.name());
			pst.setString(5, "损益平准金-未实现");
			pst.setString(6, "822");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AccountItems.SYPZJ_WSX.name());
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金未实现").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}
	
	/**
	 * 损益平准金-合计项 (根据损益平准金-已实现、损益平准金-未实现生成)
	 * @throws SQLException
	 */
	public void sypzjOper() throws SQLException {
		// Writes SYPZJ rows under account 820 by adding up, per class, the day's saved TOTAL rows
		// with key code SYPZ_YSX or SYPZ_WSX. The class is the text after the first underscore of
		// the account code.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		List<AssetStatsPojo> pojoList = null;
		
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer(); 
		
		try {
			sb.append(" SELECT 1,");
			sb.append(" ? AS D_ASTSTAT,");
			sb.append(" ? AS C_PORT_CODE,");
			sb.append(" A.C_PORT_CLS_CODE AS C_PORT_CLS_CODE, ");
			sb.append(" ? AS C_NAV_TYPE,");
			sb.append(" 0 N_WAY,");
			sb.append(" 0 N_VA_PRICE,");
			sb.append(" 0 N_VA_RATE,");
			sb.append(" NVL(A.N_AMOUNT,0) N_AMOUNT,");
			sb.append(" 0 N_ORIG_COST,");
			sb.append(" 0 N_ORIG_MV,");
			sb.append(" 0 N_ORIG_IV,");
			sb.append(" NVL(A.N_PORT_COST,0) N_PORT_COST,");
			sb.append(" NVL(A.N_PORT_MV,0) N_PORT_MV ,");
			sb.append(" NVL(A.N_PORT_IV,0) N_PORT_IV,");
			sb.append(" ? C_KEY_CODE,");
			sb.append(" ? C_KEY_NAME,");
			sb.append(" ? C_KM_CODE,");
			sb.append(" ' ' C_KM_NAME,");
			sb.append(" ' ' C_DV_KM_CLS,");
			sb.append(" ' ' C_DC_CODE,");
			sb.append(" ' ' C_SEC_CODE,");
			sb.append(" ' ' C_SEC_VAR_CODE,");
			sb.append(" ' ' C_MKT_CODE,");
			sb.append(" ' ' C_DTA_CODE,");
			sb.append(" ' ' C_DV_ISSUE_MODE,");
			sb.append(" ' ' C_DV_VAR_DUR,");
			sb.append(" ' ' C_DV_INVEST_CLS,");
			sb.append(" ' ' C_DAI_CODE,");
			sb.append(" ' ' C_CA_CODE,");
			sb.append(" ' ' C_FEE_CODE,");
			sb.append(" ' ' C_NET_CODE,");
			sb.append(" ' ' C_DV_ACC_TYPE,");
			sb.append(" ' ' C_DV_FEE_TYPE,");
			sb.append(" ' ' C_DS_CODE,");
			sb.append(" ' ' C_TD_CHAN_CODE,");
			sb.append(" ' ' C_SUSPENSION,");
			sb.append(" ' ' AS C_RT_IF,");
			sb.append(" NVL(A.N_CLOSE_PORT_MV,0) N_CLOSE_PORT_MV ,");
			sb.append(" NVL(A.N_COST_PORT_MV,0) N_COST_PORT_MV,");
			sb.append(" NVL(A.N_BUY_PORT_MV,0) N_BUY_PORT_MV ,");
			sb.append(" NVL(A.N_SELL_PORT_MV,0) N_SELL_PORT_MV");
			
			sb.append(" FROM ");
			sb.append(" ( ");
			sb.append(" SELECT 0 AS N_AMOUNT,NVL(SUM(N_PORT_COST),0) AS N_PORT_COST, NVL(SUM(N_PORT_MV),0) AS N_PORT_MV,NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,");
			sb.append(" 0 AS N_CLOSE_PORT_MV, ");
			sb.append(" 0 AS N_COST_PORT_MV, ");
			sb.append(" 0 AS N_BUY_PORT_MV, ");
			sb.append(" 0 AS N_SELL_PORT_MV, ");
			sb.append(" SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE,'_')+1) AS C_PORT_CLS_CODE ");
			sb.append(" FROM  T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND (A.C_KEY_CODE = 'SYPZ_YSX' OR A.C_KEY_CODE = 'SYPZ_WSX') AND INSTR(A.C_KM_CODE, '_') > 0 ");
			sb.append(" GROUP BY SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE,'_')+1) ");
			sb.append(" ) A");
		
			String insertSypzjSql = sb.toString();
			
			logger.debug(insertSypzjSql);

			pst = conn.prepareStatement(insertSypzjSql);
						
			// Eight values: day, port, nav type, key code, key name and account code, then port
			// and day of the rows being summed.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AccountItems.SYPZJ.name());
			pst.setString(5, "损益平准金");
			pst.setString(6, "820");
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			
			rs = pst.executeQuery();

			pojoList = setEntity(rs);

			saveAssetStatsData(pojoList);
			
			logger.debug(new StringBuilder("插入合计项-分级损益平准金").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());

		} catch (Exception e) {
			// Failures are printed to standard error only, not logged.
			e.printStackTrace();
		} finally {
			DBUtils.cleanUp(rs, pst);
			
			StringUtil.clearStringBuffer(sb);
		}
	}

    /**
     * Computes per-share-class indicators for graded portfolios. port, assetStatsDate, clsPort and
     * clsPortLis must be set before any *Oper method runs. Only entries of clsPortLis whose class code
     * equals clsPort are processed, so a non-matching clsPort writes nothing.
     */
    //***********************************************************分级指标计算************************************************************************************
    /**
     * 周初单位净值
     * @throws SQLException
     */
    public void zcdwjzOper() throws SQLException{
        //仅计算分级组合，排除 isClssPort_Curry 类组合
        if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
            // Writes ZCDWJZ rows under account 904 for the class named by clsPort. The value is
            // the DWJZ on the listing day if the class was listed after the first day of the
            // current week; otherwise it is the DWJZ on the previous week's Friday.
            ResultSet rs = null;
            PreparedStatement pst = null;
            List<AssetStatsPojo> pojoList = null;
            double zcdwjz = 0;
            Date jzDate = null;
            try {
                //***********************************************************计算周初单位净值************************************************************************************
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV " +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM DUAL ";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        if (statsParams == null) {
                            this.detailLog.setBusiItemName("净值统计表");
                            this.detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
                        String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
                        Calendar cale = Calendar.getInstance();
                        // Takes the day before the statistics day, steps back one week, then moves
                        // to day 6 (Friday) of that week. For a Wednesday this gives the Friday
                        // five days earlier. Setting DAY_OF_WEEK stays within the Calendar week,
                        // so the result depends on the locale's first day of week.
                        Date date = YssFun.addDate(this.assetStatsDate,-1,Calendar.DATE);//获取前一天
                        cale.setTime(date);
                        cale.add(cale.WEEK_OF_YEAR,-1);
                        cale.set(cale.DAY_OF_WEEK,6);
                        Date lastFriday = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        //如果分级成立时间大于该周第一个自然日，取分级成立日期的单位值
                        //否则，获取上周五的单位净值数据
                        Date firstDayOfWeek = DateUtil.getFirstNatureDayOnWeek(this.assetStatsDate);
                        // A positive difference means the listing day falls after the first
                        // natural day of the week.
                        if(YssFun.dateDiff(firstDayOfWeek,buildDate) > 0){
                            jzDate = buildDate;
                            zcdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), buildDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }else{
                            jzDate = lastFriday;
                            zcdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), lastFriday, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }
                        String insertQcdwjzSql = commonAssetSql;
                        pst = this.conn.prepareStatement(insertQcdwjzSql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        // The value is bound as the rate and the base day as the value text, so
                        // the saved row records which day the value came from.
                        pst.setDouble(4, zcdwjz);
                        pst.setString(5, AssetItemsConsts.ZCDWJZ);
                        pst.setString(6, "周初单位净值");
                        pst.setString(7, "904");
                        pst.setDate(8,YssFun.toSqlDate(jzDate));
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (Exception e){
                // Every failure is logged and swallowed, including the YssException raised for
                // missing parameters.
                logger.log("统计分析_指标计算：分级周初单位净值_分级组合计算出错",e);
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 年初单位净值
     * @throws SQLException
     */
    public void ncdwjzOper() throws SQLException{
        //仅计算分级组合，排除 isClssPort_Curry 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && ActUtil.isClssPort(this.port)){
            // Writes NCDWJZ rows under account 905 for the class named by clsPort. The value is
            // the DWJZ on the last day of the previous year, or on the listing day if the class
            // was listed later than that.
            ResultSet rs = null;
            PreparedStatement pst = null;
            List<AssetStatsPojo> pojoList = null;
            double ncdwjz = 0;
            Date jzDate = null;
            try {
                //***********************************************************计算年初单位净值************************************************************************************
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV " +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM DUAL ";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        if (statsParams == null) {
                            this.detailLog.setBusiItemName("净值统计表");
                            this.detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
                        String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        cale.add(Calendar.YEAR,-1);
                        cale.set(Calendar.DAY_OF_YEAR,cale.getActualMaximum(Calendar.DAY_OF_YEAR));
                        Date lastYearEndDay = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        //按组合分级成立日期与上年末的比较结果确定基准日期
                        if(YssFun.dateDiff(lastYearEndDay,buildDate) > 0){
                            // A listing after the previous year end means the class has no
                            // year-end value, so its listing-day value becomes the base.
                            jzDate = buildDate;
                            ncdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), buildDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }else{
                            jzDate = lastYearEndDay;
                            ncdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), lastYearEndDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }
                        String insertQcdwjzSql = commonAssetSql;
                        pst = this.conn.prepareStatement(insertQcdwjzSql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setDouble(4, ncdwjz);
                        pst.setString(5, AssetItemsConsts.NCDWJZ);
                        pst.setString(6, "年初单位净值");
                        pst.setString(7, "905");
                        pst.setDate(8,YssFun.toSqlDate(jzDate));
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (Exception e){
                logger.log("统计分析_指标计算：分级年初单位净值_分级组合计算出错",e);
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 本月已实现收益
     * @throws SQLException
     */
    public void byysxsyOper() throws Exception{
        //仅计算分级组合，排除 isClssPort_Curry、isClssPort_Innovation 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && !ActUtil.isClssPort_Innovation(this.port) && ActUtil.isClssPort(this.port)){
            //本月已实现收益为以下三部分 UNION ALL 的合计
            PreparedStatement pst = null;
            // Writes BYYSXSY rows under account 918 for the class named by clsPort. The value is
            // three sums of checked movements from the first of the month, or from the listing day
            // for a class listed this month, through the statistics day inclusive.
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                // The parts are: minus the N_WAY-signed SYPZJ_YSX movements; plus KC_SY movements
                // where N_FUND_WAY and N_WAY are both −1; minus KC_SY movements where both are 1.
                // SYJZ_JZSY items are excluded throughout. Example: 10,000 in the second part and
                // 3,000 in the third give 7,000, plus the first part.
                String byysxsySql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV" +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM ( " +
                        "   SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM ( " +
                        "    SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE " +
                        " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? " +
                        " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ? " +
                        " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1 " +
                        " AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 " +
                        " AND A.N_WAY = 1 AND A.C_DAI_CODE = B.C_DAI_CODE  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        " ))";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        Date beginMonthDate = null;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        cale.set(Calendar.DAY_OF_MONTH,1);
                        beginMonthDate = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        // cale1 gives the last day of the previous month. A listing day after it
                        // moves the period start to the listing day.
                        Calendar cale1 = Calendar.getInstance();
                        cale1.setTime(this.assetStatsDate);
                        cale1.add(Calendar.MONTH, -1);
                        cale1.set(Calendar.DAY_OF_MONTH,cale1.getActualMaximum(Calendar.DAY_OF_MONTH));
                        Date lastMonthEndDay =  cale1.getTime();
                        YssFun.formatDate(lastMonthEndDay);
                        if(YssFun.dateDiff(lastMonthEndDay,buildDate) > 0){
                            beginMonthDate = buildDate;
                        }
                        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                        java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginMonthDate);
                        // Eighteen values: port, class and the four labels, then port, class,
                        // start day and end day for each of the three parts.
                        pst = this.conn.prepareStatement(byysxsySql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setString(4, AssetItemsConsts.BYYSXSY);
                        pst.setString(5, "本月已实现收益");
                        pst.setString(6, "918");
                        pst.setString(7,this.port);
                        pst.setString(8,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(9, sqlStatsDate);
                        pst.setDate(10,sqlAssetStatsDate);
                        pst.setString(11,this.port);
                        pst.setString(12,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(13, sqlStatsDate);
                        pst.setDate(14,sqlAssetStatsDate);
                        pst.setString(15,this.port);
                        pst.setString(16,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(17, sqlStatsDate);
                        pst.setDate(18,sqlAssetStatsDate);
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (SQLException e){
                logger.log("统计分析_指标计算：分级本月已实现收益_分级组合计算出错",e);
                throw e;
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 本年已实现收益
     * @throws SQLException
     */
    public void bnysxsyOper() throws Exception{
        //仅计算分级组合，排除 isClssPort_Curry、isClssPort_Innovation 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && !ActUtil.isClssPort_Innovation(this.port) && ActUtil.isClssPort(this.port)){
            // The same as byysxsyOper, counted from the first day of the year, or from the listing
            // day if the class was listed after the previous year end. It uses key BNYSXSY and
            // account 919.
            PreparedStatement pst = null;
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                String bnysxsySql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV" +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV" +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM ( " +
                        "   SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM ( " +
                        "    SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE " +
                        "      AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? " +
                        " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ? " +
                        " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1 " +
                        " AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 " +
                        " AND A.N_WAY = 1 AND A.C_DAI_CODE = B.C_DAI_CODE  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        " ))";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        Date beginYearDate = null;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        cale.set(cale.get(Calendar.YEAR),0,1);
                        beginYearDate = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        Calendar cale1 = Calendar.getInstance();
                        cale1.setTime(this.assetStatsDate);
                        cale1.add(Calendar.YEAR, -1);
                        cale1.set(Calendar.DAY_OF_YEAR,cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
                        Date lastYearEndDay =  cale1.getTime();
                        if(YssFun.dateDiff(lastYearEndDay,buildDate) > 0){
                            beginYearDate = buildDate;
                        }
                        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                        java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
                        pst = this.conn.prepareStatement(bnysxsySql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setString(4, AssetItemsConsts.BNYSXSY);
                        pst.setString(5, "本年已实现收益");
                        pst.setString(6, "919");
                        pst.setString(7,this.port);
                        pst.setString(8,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(9, sqlStatsDate);
                        pst.setDate(10,sqlAssetStatsDate);
                        pst.setString(11,this.port);
                        pst.setString(12,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(13, sqlStatsDate);
                        pst.setDate(14,sqlAssetStatsDate);
                        pst.setString(15,this.port);
                        pst.setString(16,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(17, sqlStatsDate);
                        pst.setDate(18,sqlAssetStatsDate);
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (SQLException e){
                logger.log("统计分析_指标计算：分级本年已实现收益_分级组合计算出错",e);
                throw e;
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

	
	/**
	 * 周净值增长率
	 */
	public void jzzzzlOper() throws Exception{
		//1、判断是否是分级子组合
		if (ActUtil.isClssPort_Curry(port) == false) {
			//2、判断是否是总组合
			if (ActUtil.isClssPort(port) == true) {
				//3、组合相应的资产统计数据,
				List<AssetStatsPojo> assetPojos = null;
				// Writes ZJZZZL rows under account 913 from calcJzzzl, which returns the class
				// named by clsPort only.
				AssetStatsPojo onePojo = null;
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				try {
				 	//获取计算综合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					portPojo = portCache.getCacheByKey(port);
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					// 统计日前一天所在周的上一周的星期五
					Calendar cale = Calendar.getInstance();
				    Date date = YssFun.addDate(assetStatsDate,-1,Calendar.DATE);
				    cale.setTime(date);
				    cale.add(Calendar.WEEK_OF_YEAR, -1);  
				    cale.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);  
				    Date lastFriday = cale.getTime();
				    // 开始计算日期：建账不满7天取建账日，否则取上周五
				    Date beginDate =null;
				    // A statistics day zero to six days after the build day uses the build day as
				    // the start. Any other day uses the previous week's Friday, computed as in
				    // zcdwjzOper but with Calendar.FRIDAY.
				    if(YssFun.dateDiff(buildDate, sqlAssetStatsDate)>=0&&YssFun.dateDiff(buildDate, sqlAssetStatsDate)<=6)
				    	beginDate = buildDate;
				    else
				    	beginDate = lastFriday;
					
					// Returns at most one entry, for clsPort.
					LinkedHashMap<String, Double> jzzzzl = calcJzzzl(beginDate);
					if(jzzzzl!=null&&!jzzzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzzzzl.entrySet()){
							String strClsName = " ";
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							// The rate and the text both hold the growth times 100, and the text
							// carries a percent sign.
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.ZJZZZL);
							onePojo.setKeyName("－－净值周增长率其中["+entry.getKey()+"]["+strClsName+"]");
							onePojo.setKmCode("913_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					// SQLExceptions are only logged; other exceptions propagate.
					logger.log("统计分析_指标计算：周净值增长率_分级组合计算出错", e);
				}	
			}
		}	
	}
	
	/**
	 * 月净值增长率
	 */
	public void jzyzzlOper() throws Exception{
		// Writes JZYZZL rows under account 914 from calcJzzzl. The period starts on the last day
		// of the previous month, or on the build day if that is later.
		if (ActUtil.isClssPort_Curry(port) == false) {
			if(ActUtil.isClssPort(port) == true){
				
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				try {
					// 获取计算合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					// 获取缓存
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					//获取组合 ,获取组合建账日
					portPojo = portCache.getCacheByKey(port);
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					Calendar cale = Calendar.getInstance();
				    cale.setTime(assetStatsDate);
				    cale.add(Calendar.MONTH, -1);//取当前日期的前一个月.  
				    cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));  //设置为前一个月的最后一天
				    Date lastMonthEndDay = cale.getTime();
				    // 开始计算日期：建账日晚于上月末取建账日，否则取上月末
				    Date beginDate =null;
				    // A positive difference means the build day falls after the previous month
				    // end.
				    if(YssFun.dateDiff(lastMonthEndDay,buildDate)>0)
				    	beginDate = buildDate;
				    else
				    	beginDate = lastMonthEndDay;
					
					LinkedHashMap<String, Double> jzyzzl = calcJzzzl(beginDate);
					if(jzyzzl!=null&&!jzyzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzyzzl.entrySet()){
							String strClsName = " ";
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.JZYZZL);
							onePojo.setKeyName("－－净值月增长率其中["+entry.getKey()+"]["+strClsName+"]");
							onePojo.setKmCode("914_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：月净值增长率_分级组合计算出错", e);
				}	
			}
		}
		
		
	}
	
	/**
	 * 季净值增长率
	 */
	public void jzjdzzlOper() throws Exception{
		// Writes JZJDZZL rows under account 915 from calcJzzzl. The period starts on the last day
		// of the previous quarter, or on the build day when that is not earlier.
		if (ActUtil.isClssPort_Curry(port) == false) {
			if(ActUtil.isClssPort(port) == true){
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				try {
					// 获取计算合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					// 获取缓存
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					//获取组合 ,获取组合建账日
					portPojo = portCache.getCacheByKey(port);
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					Date beginPeriodDate=null;//上季度末日期
					// 开始计算日期
				    Date beginDate =null;
					Calendar cale = Calendar.getInstance();
				    cale.setTime(assetStatsDate);
				    int thisYear=cale.get(Calendar.YEAR); //获取当前年份
					int month=cale.get(Calendar.MONTH) + 1;//获取当前月份(1-12)
					// Months 1–3 use December of the previous year, 4–6 use March, 7–9 use June
					// and 10–12 use September. getLastNatureDayOnMonth turns the first of that
					// month into its last day.
					if (month > 0 && month < 4) {// 第一季度
						String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate,-1)));
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(lastYear+"-12-01"));
					}
					if (month > 3 && month < 7) {// 第二季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-03-01"));
					}
					if (month > 6 && month < 10) {// 第三季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-06-01"));
					}
					if (month > 9 && month < 13) {// 第四季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-09-01"));
					}
				    // The quarter end is used only when the build day is strictly earlier than it;
				    // an equal or later build day is used itself.
				    if(YssFun.dateDiff(beginPeriodDate,buildDate)<=0&&(YssFun.dateDiff(beginPeriodDate,buildDate)!=0))
				    	beginDate =beginPeriodDate;
				    else
				    	beginDate =buildDate;
					
					LinkedHashMap<String, Double> jzjdzzl = calcJzzzl(beginDate);
					if(jzjdzzl!=null&&!jzjdzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzjdzzl.entrySet()){
							String strClsName = " ";
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.JZJDZZL);
							onePojo.setKeyName("－－净值季度增长率其中["+entry.getKey()+"]["+strClsName+"]");
							onePojo.setKmCode("915_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：季度净值增长率_分级组合计算出错", e);
				}	
			}
		}
	}
	
	/**
	 * 净值年增长率_分级组合
	 * */
	public void jznzzlOper() throws Exception {
		// Writes JZNZZL rows under account 916 from calcBqjzzzl for all active classes. The period
		// starts on the last day of the previous year, or on the portfolio build day if that is
		// later.
		if(ActUtil.isClssPort_Curry(port)){
			return;
		}
		if(!ActUtil.isClssPort(port)){
			return;
		}
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			//如果核算综合参数map为空
			if(statsParams==null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length()>0?
					statsParams.get(ParamsConsts.SV_JD_JZZZ_001):"2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length()>0?
					statsParams.get(ParamsConsts.SV_JD_JZZZ_002):VocabularyConsts.JW_ROUND;
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			cale.set(cale.get(Calendar.YEAR),0,1);
			// The first of January, moved back one day on the next line, gives the last day of the
			// previous year.
			Date beginPeriodDate = cale.getTime();
			//期初日期取上年末
			beginPeriodDate = YssFun.addDay(beginPeriodDate, -1);
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			if(portCache==null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			Port portTemp =portCache.getCacheByKey(this.port);
			//组合成立日晚于期初日期时，以成立日为期初
			if(YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()))) > 0){
				beginPeriodDate =  YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
			}
			
			//计算净值增长率
			LinkedHashMap<String,Double> jznzzl = calcBqjzzzl(beginPeriodDate);
			// Unlike the week, month and quarter methods, this one covers every active class, not
			// only clsPort.
			if(jznzzl !=null && !jznzzl.isEmpty()){
				String strClsName = " ";
				for (Map.Entry<String,Double> entry : jznzzl.entrySet()) {
					strClsName = " ";
					for(PortCls portClsPojo : clsPortLis){
						if(portClsPojo!=null && entry.getKey().equals(portClsPojo.getC_PORT_CLS_CODE())){
							strClsName = portClsPojo.getC_PORT_CLS_NAME();
							break;
						}
					}
					if(assetPojos==null){
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);//日期
					onePojo.setPort(port);//组合代码
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					onePojo.setValueRate(YssD.mul(entry.getValue(), 100));
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.JZNZZL);
					onePojo.setKeyName("－－净值年增长率其中["+entry.getKey()+"]["+strClsName+"]");
					onePojo.setKmCode("916_"+entry.getKey());
					onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");
					assetPojos.add(onePojo);
				}
			}
			//按保留位数与进位方式处理
			assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
			//插入指标信息到基础统计表
			saveAssetStatsData(assetPojos);
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：净值年增长率_分级组合计算出错", e);
		} 
	
	}
	
	/**
	 * 按分红除权连乘计算分级的净值增长率
	 * @param beginDate 期初日期
	 * @return key为产品分级代码，value为增长率
	 * @throws SQLException 
	 * @throws YssException 
	 * */
	private LinkedHashMap<String,Double> calcJzzzl(Date beginDate) throws SQLException ,YssException{
		
		// Uses the same chained ratio as calcBqjzzzl, but only for the class named by clsPort,
		// starting from its DWJZ on beginDate. Returns class code to growth, or an empty map.
		double zzl   = 0.0;
		double scCqhDwjz = 0.0;//上次除权后单位净值
		
		LinkedHashMap<String,Double> jzzzlMap = null;
		try {
			
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> protClsList = portParameter.queryPortCls(this.port, assetStatsDate);
			//按上市日与退市日过滤分级
		    List<PortCls> portClsList_temp = new ArrayList<PortCls>();
			for (PortCls pc : protClsList) {
				if (!pc.getD_TO_LIST().after(assetStatsDate) && !pc.getD_OFF_LIST().before(assetStatsDate)) {
					portClsList_temp.add(pc);
				}
			}
			protClsList = portClsList_temp;
		
			jzzzlMap = new LinkedHashMap<String,Double>();
			for(PortCls portClsPojo : protClsList){
				if(clsPort.equals(portClsPojo.getC_PORT_CLS_CODE())){
					double beginUnitValue =AdmTempAssetStats.getTotalItemValue(conn
							, port, portClsPojo.getC_PORT_CLS_CODE(), beginDate
							, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					//期初单位净值取不到时，取上年末的单位净值
					if(0 == beginUnitValue){
						// A zero start value falls back to the previous year's last DWJZ, and then
						// to 1.
						String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
						beginUnitValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, portClsPojo.getC_PORT_CLS_CODE(), YssFun.toDate(lastYear+"-12-31")
								, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					}
					beginUnitValue = beginUnitValue==0?1:beginUnitValue;
					LinkedHashMap<Date,Double> fhPojos = queryAssetEquity(beginDate, assetStatsDate, 
							TradeMarksConsts.AE_FH, portClsPojo.getC_PORT_CLS_CODE());//根据分级取得分红的单位份额与日期
					if(fhPojos!=null){
						int count = 0;
						double ScCqjz = 0.0;
						for (Map.Entry<Date,Double> entry : fhPojos.entrySet()) {
							count ++;
							//分红发生日之前的单位净值
							Date fhDate = entry.getKey();
							double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn
									, port, portClsPojo.getC_PORT_CLS_CODE(), YssFun.addDay(fhDate, -1)
									, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
							// A missing pre-dividend value is taken as 1.
							beforeFhNetValue = beforeFhNetValue==0?1:beforeFhNetValue;
							if(count == 1){//第一次分红：分红前单位净值 / 期初单位净值
								zzl = beforeFhNetValue / beginUnitValue;
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}else{//否则乘以本次分红前单位净值 / 上次除权后单位净值
								zzl = zzl * beforeFhNetValue / scCqhDwjz;
								//记录本次除权后单位净值
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}
							ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
							ScCqjz = ScCqjz==0?1:ScCqjz;
						}
						//有分红时，再乘以统计日单位净值 / 最后一次除权后单位净值
						double curNetValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate
								, AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						// The final sub-period divides by the ex-dividend value of the last
						// dividend. Example: start 1.00, 1.20 before a 0.10 dividend and 1.15
						// today give 1.2 × 1.15 / 1.1 ≈ 1.2545.
						zzl = zzl * curNetValue / (scCqhDwjz);
					}else{//没有分红时，直接用统计日的单位净值 / 期初单位净值
						double curNetValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate
								, AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						zzl = curNetValue / beginUnitValue;
					}
					
					//按此时间段AE_CF类型的权益数据逐项调整增长率
					LinkedHashMap<Date,Double> cfPojos = queryAssetEquity(beginDate, assetStatsDate,
							TradeMarksConsts.AE_CF, portClsPojo.getC_PORT_CLS_CODE());
					if(cfPojos!=null){//乘以（1+权益值）
						for (Map.Entry<Date,Double> entry : cfPojos.entrySet()) {
							zzl *= (1+entry.getValue());
						}
					}
					//最终要减去1
					if(0 == zzl){
						continue;
					}
					// A zero ratio skips the class, so only computed classes have the 1 subtracted
					// and enter the map.
					zzl = zzl -1;
					//放入分级代码 - 增长率的Map
					jzzzlMap.put(portClsPojo.getC_PORT_CLS_CODE(), zzl);
				}
			}
			
		} catch (SQLException e) {
			// Errors are logged by message only, and the map built so far is returned.
			logger.log("SQL错误:"+ e.getMessage());
		} catch (YssException e) {
			logger.log("计算净值增长率错误:"+ e.getMessage());
		}
		return jzzzlMap;
		
	}
	
	/**
	 * 实现收益_分级组合
	 * */
	public void sxsy_kfpsyOper(String clsPortCode) throws Exception {
		// Writes the SXSY row under account 920 for one class. The value is its ZCJZ minus SSZB,
		// minus SSZB_FETZ stock, minus the positive balances of the unrealized items, with
		// negative balances counting as 0. The row then passes through beforeKfpsySaveOper.
		if(ActUtil.isClssPort_Curry(port)){
			return;
		}
		if(ActUtil.isClssPort_Innovation(port)){
			return;
		}
		if(!ActUtil.isClssPort(port)){
			return;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;
		
		//实现收益 = 分级资产净值 - 分级实收资本 - 份额调整 - 各项未实现部分
		String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
			+ "ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, "
			+ "0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? "
			+ "C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
			+ "FROM (SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV as N_PORT_COST "
			+ "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  "
			+ "AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' "
			+ "AND INSTR(A.C_KM_CODE,'_') > 0 " //过滤掉总计项，只取来自分级组合的分级合计项目数据。
			+ " UNION ALL "
			+ " SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_COST * (-1) AS N_PORT_COST "
			+ "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? "
			+ " AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  "
			+ "AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 " //过滤掉总计项，只取来自分级组合的分级合计项目数据。
			+ " UNION ALL SELECT C_PORT_CODE,C_PORT_CLS_CODE,N_PORT_MONEY*(-1) AS N_PORT_COST "
			+ "FROM T_D_AI_STOCK A  WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? "
			+ "AND D_STOCK = ?  "
			+ "AND C_PORT_CLS_CODE != ' ' AND C_DAI_CODE = 'SSZB_FETZ' "
			
			+ " UNION ALL "
			
			+ " SELECT  C_PORT_CODE,C_PORT_CLS_CODE, "
			+ "CASE WHEN A.N_PORT_MONEY*B.N_FUND_WAY < 0 THEN 0 ELSE "
			+ "A.N_PORT_MONEY*B.N_FUND_WAY * (-1) END N_PORT_COST "
			+ "FROM T_D_AI_STOCK A,T_S_DAI_ITEM B  "
			+ "WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ?  "
			+ "AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('SYPZJ_WSX','BNLR_WSX',"
			+ "'LRFP_WFP_WSX','ZQTZ_GYBD','YSGJ_GYBD') AND A.C_DAI_CODE = B.C_DAI_CODE)  "
			
			+ " WHERE C_PORT_CLS_CODE =? GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
		
		// Thirteen values: the four labels, port and day for each of the four parts, and the class
		// code for the outer filter.
		try {
			pst = conn.prepareStatement(kfpsySql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.SXSY);
			pst.setString(3, "实现收益");
			pst.setString(4, "920");
			
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);
			
			pst.setString(13, clsPortCode);//分级代码
			rs = pst.executeQuery();
			pojoList = setEntity(rs);
			// No unrealized list is passed, so only the SV_ZB_KFPSY zeroing of negative results
			// applies.
			pojoList2 = beforeKfpsySaveOper(pojoList, null);
			saveAssetStatsData(pojoList2);
			logger.debug("插入合计项-实现收益_分级组合"+(null==pojoList2?0:pojoList2.size())+"条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：实现收益_分级组合计算出错", e);
			throw e;
		}finally{
			// 清理资源
			DBUtils.cleanUp(rs,pst);
		}

	}
	
	
	/**
	 * 最近一年分级净值增长率
	 * @throws Exception 
	 */
	public void zjynjzzzlCls() throws Exception{
		//判断当前组合是否为分级组合
		if(ActUtil.isClssPort(port)){
			// Writes ZJYNJZZZL rows under account 9997 for classes of the port that have a
			// ZJYNJZZZLCLS index. The value is today's DWJZ over the start day's, times one factor
			// per dividend, minus 1.
			String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			// Returns four kinds of DWJZ rows, tagged by numm: 1 on each ex-date, with the
			// per-unit dividend N_UNIT_MONEY_PT; 2 on the day before each ex-date; 3 on the start
			// day; 4 on the statistics day. Ordering by day puts each type 2 row before its type 1
			// row.
			String mwfsy = 	"select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901_'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901_'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
			PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			// Takes every class of the port from the cache, not only those active on the day; the
			// index check below filters them.
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			ResultSet rs = null;
			ResultSet rs1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			
			// 保留位数
			String blws = "2";
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0){
				blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
			}
			// 进位方式
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0){
				jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
			}
			List<AssetStatsPojo> pojoList = null;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			IndexManage indexManage = null;
		 for(PortCls cls : clsPorts){ //按分级循环处理
			try {
				indexManage = portParam.queryIndexManager(port,cls.getC_PORT_CLS_CODE(),"ZJYNJZZZLCLS");
				//未设置该分级的指标管理时跳过
				if(indexManage == null){
					continue;
				}
				// The period starts on the day after the same date one year earlier, or on the
				// listing day if that is later.
				Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
				Date buildDate = cls.getD_TO_LIST();//成立日期取对应分级
		    	if(YssFun.dateDiff(startDay,buildDate) > 0){//前一个日期应该<=后一个日期
		    		startDay = buildDate;
		    	}
				double zjyljjzzl    = 0D;//最近一年累计净值增长率
				double zjynjjzzlq;//最近一年分级净值增长率
				double fhqytjz;//分红前一天数
				double qc = 1;//期初数
				double qm = 1;//期末数
				double zjyljjzzlbfb = 0D;//用于显示的最近一年累计净值增长率百分比
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setString(2,cls.getC_PORT_CLS_CODE());
				pst1.setDate(3, YssFun.toSqlDate(startDay));	
				pst1.setDate(4,sqlAssetStatsDate);
				pst1.setString(5,cls.getC_PORT_CLS_CODE());
				pst1.setString(6,port);
				pst1.setString(7,cls.getC_PORT_CLS_CODE());
				pst1.setDate(8,YssFun.toSqlDate(startDay));
				pst1.setDate(9,sqlAssetStatsDate);
				pst1.setString(10,cls.getC_PORT_CLS_CODE());
				pst1.setString(11,port);
				pst1.setString(12,cls.getC_PORT_CLS_CODE());
				pst1.setDate(13,YssFun.toSqlDate(startDay));
				pst1.setString(14,port);
				pst1.setString(15,cls.getC_PORT_CLS_CODE());
				pst1.setDate(16,sqlAssetStatsDate);
				rs1 = pst1.executeQuery();
				zjynjjzzlq = 1;//最近一年分级净值增长率
				fhqytjz = 0.00;
				// A type 2 row stores the pre-dividend value. The type 1 row that follows
				// multiplies the factor by the ex-date value over (pre-dividend value − dividend).
				// Missing start or end rows leave qc or qm at 1.
				while(rs1.next()){
					if(rs1.getInt("NUMM") == 2){
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 1){
						zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME"))  /  (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")));
					}else if(rs1.getInt("NUMM") == 3){
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 4){
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				/*最近一年分级净值增长率=（期末数/期初数）*各分红日的调整系数-1
				 */
				zjyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc), zjynjjzzlq),1.00);
				// Example: start 1.00, pre-dividend 1.20, dividend 0.10 and ex-date value 1.10
				// give a factor of 1; with 1.15 today the growth is 0.15. The stored rate stays a
				// ratio, while the text shows the percentage with up to eight decimals before
				// rounding.
				zjyljjzzlbfb = YssD.mul(zjyljjzzl, 100);//数据统计显示出的累计净值增长率的百分比,但是入库表中还是原始数.
				
				// Seven values: class, nav type, rate, key code, key name, account code and text.
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, cls.getC_PORT_CLS_CODE());
				pst.setString(2, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(3, zjyljjzzl);
				pst.setString(4, AssetItemsConsts.ZJYNJZZZL);
				pst.setString(5, "最近一年分级净值增长率");
				pst.setString(6, "9997");
				//以百分比形式显示
				pst.setString(7,YssFun.formatNumber(zjyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();//执行
				
				pojoList = setEntity(rs);
				
				//转换保留位数，进位方式，末尾加"%"
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);//统计表入库
				
				logger.debug(new StringBuilder("插入合计项-最近一年分级净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
				
			} catch (SQLException e) {
				// SQLExceptions are logged and rethrown, which ends the loop; the finally block
				// still closes both statements of the class.
				logger.log("统计分析_指标计算(货币类)：最近一年分级净值增长率计算出错", e);
				throw(e);
			} finally {
				DBUtils.cleanUp(rs,pst);
				DBUtils.cleanUp(rs1,pst1);
			}
		}
		}
	}
	
	/**
	 * 今年以来分级净值增长率
	 * @throws Exception 
	 */
	public void jnyljzzzlCls() throws Exception{
		//判断当前组合是否为分级组合
		if(ActUtil.isClssPort(port)){
			// Same as zjynjzzzlCls, except the period starts on the first day of the statistics
			// year, or on the listing day if that is later. It uses key JNYLJZZZL, account 9998
			// and index JNYLJZZZLCLS.
			String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			String mwfsy = 	"select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901_'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901_'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
			PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			ResultSet rs = null;
			ResultSet rs1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = "2";
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0){
				blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
			}
			// 进位方式
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0){
				jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
			}
			List<AssetStatsPojo> pojoList = null;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			IndexManage indexManage = null;
		 for(PortCls cls : clsPorts){ //按分级循环处理
			try {
				indexManage = portParam.queryIndexManager(port,cls.getC_PORT_CLS_CODE(),"JNYLJZZZLCLS");
				//未设置该分级的指标管理时跳过
				if(indexManage == null){
					continue;
				}
				Date buildDate = cls.getD_TO_LIST();//成立日期取对应分级
		    	// The start day is parsed from "<year>-1-1" text.
		    	Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate) + "-1-1");
		    	if(YssFun.dateDiff(startDay,buildDate) > 0){//前一个日期应该<=后一个日期
		    		startDay = buildDate;
		    	}
				double jnyljjzzl    = 0D;//今年以来累计净值增长率
				double zjynjjzzlq;//分红调整系数
				double fhqytjz;//分红前一天数
				double qc = 1;//期初数
				double qm = 1;//期末数
				double jnyljjzzlbfb = 0D;//用于显示的今年以来累计净值增长率百分比
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setString(2,cls.getC_PORT_CLS_CODE());
				pst1.setDate(3, YssFun.toSqlDate(startDay));	
				pst1.setDate(4,sqlAssetStatsDate);
				pst1.setString(5,cls.getC_PORT_CLS_CODE());
				pst1.setString(6,port);
				pst1.setString(7,cls.getC_PORT_CLS_CODE());
				pst1.setDate(8,YssFun.toSqlDate(startDay));
				pst1.setDate(9,sqlAssetStatsDate);
				pst1.setString(10,cls.getC_PORT_CLS_CODE());
				pst1.setString(11,port);
				pst1.setString(12,cls.getC_PORT_CLS_CODE());
				pst1.setDate(13,YssFun.toSqlDate(startDay));
				pst1.setString(14,port);
				pst1.setString(15,cls.getC_PORT_CLS_CODE());
				pst1.setDate(16,sqlAssetStatsDate);
				rs1 = pst1.executeQuery();
				
				zjynjjzzlq = 1;//分红调整系数
				fhqytjz = 0.00;
				while(rs1.next()){
					if(rs1.getInt("NUMM") == 2){
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 1){
						zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME"))  /  (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")));
					}else if(rs1.getInt("NUMM") == 3){
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 4){
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				/*今年以来分级净值增长率=（期末数/期初数）*各分红日的调整系数-1
				 */
				jnyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc), zjynjjzzlq),1.00);
				jnyljjzzlbfb = YssD.mul(jnyljjzzl, 100);//数据统计显示出的累计净值增长率的百分比,但是入库表中还是原始数.
				
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, cls.getC_PORT_CLS_CODE());
				pst.setString(2, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(3, jnyljjzzl);
				pst.setString(4, AssetItemsConsts.JNYLJZZZL);
				pst.setString(5, "今年以来分级净值增长率");
				pst.setString(6, "9998");
				//以百分比形式显示
				pst.setString(7,YssFun.formatNumber(jnyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();//执行
				
				pojoList = setEntity(rs);
				
				//转换保留位数，进位方式，末尾加"%"
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);//统计表入库
				
				logger.debug(new StringBuilder("插入合计项-今年以来分级净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
				
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：今年以来分级净值增长率计算出错", e);
				throw(e);
			} finally {
				DBUtils.cleanUp(rs,pst);
				DBUtils.cleanUp(rs1,pst1);
			}
		}
		}
	}
	
	/**
	 * 成立以来分级净值增长率
	 */
	public void clyljzzzlCls() throws Exception {
		// Same calculation as zjynjzzzlCls over the whole life of the class, starting from its
		// listing day. It uses key CLYLJZZZL, account 9999 and index CLYLJZZZLCLS.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		String insertSql =
			" SELECT ? C_PORT_CLS_CODE," +
			"        ? C_NAV_TYPE," +
			"        0 N_WAY," +
			"        0 N_VA_PRICE," +
			"        ? N_VA_RATE ," +
			"        0 N_AMOUNT," +
			"        0 N_ORIG_COST," +
			"        0 N_ORIG_MV," +
			"        0 N_ORIG_IV," +
			"        0 AS N_PORT_COST," +
			"        0 AS N_PORT_MV," +
			"        0 N_PORT_IV," +
			"        ? C_KEY_CODE," +
			"        ? C_KEY_NAME," +
			"        ? C_KM_CODE," +
			"        ? C_KM_NAME," +
			"        ' ' C_DV_KM_CLS," +
			"        ' ' C_DC_CODE " +
			" FROM DUAL";
		
		 String mwfsy =
				" select * from \n" +
				"( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm \n" +
				"          from t_r_fr_aststat fr \n" +
				"join \n" +
				"(select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ \n" +
				" where c_port_code = ? and  c_port_cls_code = ?  and c_ds_code = 'AE_FH' and d_exr between ? and ? \n" +
				") equ \n" +
				"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr \n" +
				"where fr.c_key_code = 'DWJZ' and \n" +
				"c_km_code = '901_'||? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm \n" +
				"              from t_r_fr_aststat fr \n" +
				"join \n" +
				"(select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ \n" +
				" where c_port_code = ? and c_port_cls_code = ?   and c_ds_code = 'AE_FH' and d_exr between ? and ? \n" +
				") equ \n" +
				"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) \n" +
				"where fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901_'||? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr \n" +
				"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901_'||? and d_aststat = ? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr \n" +
				"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
		
				 
			PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			
			PreparedStatement pst = null, pst1 = null;
			ResultSet rs = null,rs1 = null;
			List<AssetStatsPojo> pojoList = null;
			double qc = 1,qm = 1;
		    double clyljjzzl =0;
			double zjynjjzzlq = 1;
			double fhqytjz = 0;
			IndexManage  indexManage = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			String blws = (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_JZRZZ_001)  : "2";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			for (PortCls cls : clsPorts) {
				try {
					indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(),"CLYLJZZZLCLS");
					if(indexManage==null) continue;
				    Date  startDay =cls.getD_TO_LIST();
					pst1 = conn.prepareStatement(mwfsy);
					pst1.setString(1, port); 
					pst1.setString(2, cls.getC_PORT_CLS_CODE());
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					pst1.setString(5, cls.getC_PORT_CLS_CODE()); 
					pst1.setString(6, port); 
					pst1.setString(7, cls.getC_PORT_CLS_CODE());
					pst1.setDate(8, YssFun.toSqlDate(startDay));
					pst1.setDate(9, sqlAssetStatsDate);
					pst1.setString(10, cls.getC_PORT_CLS_CODE()); 
					pst1.setString(11, port); 
					pst1.setString(12, cls.getC_PORT_CLS_CODE());
					pst1.setDate(13, YssFun.toSqlDate(startDay));  
					pst1.setString(14, port); 
					pst1.setString(15, cls.getC_PORT_CLS_CODE());
					pst1.setDate(16, sqlAssetStatsDate); 
					rs1 = pst1.executeQuery();
					// The accumulators are declared outside the loop, so they are reset here for
					// each class.
					qc =1;qm=1;
					 clyljjzzl =0;
						 zjynjjzzlq = 1;
						 fhqytjz =0;
					while (rs1.next()) {
						if (rs1.getInt("NUMM") == 2) {
							fhqytjz = YssFun.toDouble(rs1.getString(
									"C_KM_NAME"));
							continue;
						}
						if (rs1.getInt("NUMM") == 1) {
							zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME")) / (fhqytjz
									- rs1.getDouble("N_UNIT_MONEY_PT")));
							continue ;
						} 
						if (rs1.getInt("NUMM") == 3) {
							 qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
							continue ;
						} 
						if (rs1.getInt("NUMM") == 4) {
							qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
							continue ;
						}
					} 

					clyljjzzl = YssD.sub(YssD.mul(YssD.div(qm,qc), zjynjjzzlq), 1.0);//已扣除分级基金的累计分红得出的累计净值增长率
					
					double clyljjzzlbfb=YssD.mul(clyljjzzl, 100.0);
					pst = conn.prepareStatement(insertSql);

					pst.setString(1, cls.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, clyljjzzl);
					pst.setString(4, AssetItemsConsts.CLYLJZZZL);
					pst.setString(5, "成立以来分级净值增长率");
					pst.setString(6, "9999");
					pst.setString(7, YssFun.formatNumber(clyljjzzlbfb, "#.########")+"%");//加个百分比
					
					rs = pst.executeQuery();
					pojoList = this.setEntity(rs);
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);	
					logger.debug("插入合计项-成立以来分级净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：成立以来分级净值增长率计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
				
			}
		
	}
	
	/**
	 * Writes XNFJZCJZ rows under account 1603 for each class in clsPortLis, taken from the day's
	 * class ZCJZ rows. Only classes with an approved XNFJZCJZ index are included.
	 */
	public void xnfjzcjzOper() throws SQLException {
		// When the class has no KFR class-day record covering the day, that day's fee from
		// T_D_AI_INVEFEE is subtracted; otherwise the ZCJZ value is used as it is. Example:
		// 1,000,000 with a 2,000 fee and no KFR record gives 998,000. The key-name test keeps only
		// class rows, and NOT EXISTS skips classes that already have the row.
		String selectSql =
			"select AST.C_PORT_CODE," +
			"             CLS.C_PORT_CLS_NAME," +
			"             CLS.C_PORT_CLS_CODE," +
			"             'TOTAL_ALL' C_NAV_TYPE," +
			"             'XNFJZCJZ' C_KEY_CODE," +
			"             '虚拟分级资产净值其中'||AST.C_PORT_CLS_CODE C_KEY_NAME," +
			"             '1603_'||CLS.C_PORT_CLS_CODE C_KM_CODE," +
			" case when a.d_to_list is null then NVL(AST.N_PORT_MV, 0) - NVL(FEE.N_MONEY, 0) else NVL(AST.N_PORT_MV, 0) end as N_PORT_MV " +
			"        from T_R_FR_ASTSTAT AST " +		
	        "        left join T_D_AI_INVEFEE FEE" +
	        "          on AST.C_PORT_CODE = FEE.C_PORT_CODE" +
	        "         and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = FEE.C_PORT_CLS_CODE" +
	        "         and AST.D_ASTSTAT = FEE.D_DATE" +
	        "        left join T_P_AA_PORT_CLS CLS" +
	        "          on AST.C_PORT_CODE = CLS.C_PORT_CODE" +
	        "         and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = CLS.C_PORT_CLS_CODE" +
	        "        left join T_P_AO_INDEX IDX" +
	        "          on CLS.C_PORT_CLS_CODE = IDX.C_PORT_CLS_CODE  left join T_P_AA_PORT_CLS_DAY a on AST.C_PORT_CODE = a.C_PORT_CODE and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = a.c_port_cls_code and ? between a.d_to_list and a.d_off_list and a.c_dv_date_type = 'KFR' and a.n_check_state = 1" +
	        "       where AST.C_KEY_CODE = 'ZCJZ'" +	
	        "         and AST.C_PORT_CODE = ?  and substr(AST.C_KEY_NAME, 3, 6) = '资产净值其中'" +	
	        "         and D_ASTSTAT = ?" +	
	        "         and IDX.C_INDEX_CODE = 'XNFJZCJZ' AND IDX.N_CHECK_STATE = 1" +
	        "          and CLS.C_PORT_CLS_CODE = ?" +
	        "          and not exists(select 1 from T_R_FR_ASTSTAT where D_ASTSTAT = ? and C_KEY_CODE = 'XNFJZCJZ' and C_NAV_TYPE = 'TOTAL_ALL' and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ?)";
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		AssetStatsPojo onePojo =null;
		boolean bRes =true;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			for(PortCls clsPort:clsPortLis){
				// Six values: the day for the KFR window, port, day and class, then day and class
				// for the existing-row check.
				pst = conn.prepareStatement(selectSql);
				pst.setDate(1,YssFun.toSqlDate(assetStatsDate));
				pst.setString(2,port);
				pst.setDate(3,YssFun.toSqlDate(assetStatsDate));
				pst.setString(4,clsPort.getC_PORT_CLS_CODE());
				pst.setDate(5,YssFun.toSqlDate(assetStatsDate));
				pst.setString(6,clsPort.getC_PORT_CLS_CODE());
				rs = pst.executeQuery();
				while(rs.next()){
					onePojo = new AssetStatsPojo();
					onePojo.setPortCls(rs.getString("C_PORT_CLS_CODE"));
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType("TOTAL_ALL");
					onePojo.setWay(0);
					onePojo.setValuePrice(0.0);
					onePojo.setValueRate(0.0);
					onePojo.setAmount(0.0);
					onePojo.setOrigCost(0.0);
					onePojo.setOrigMarketValue(0.0);
					onePojo.setOrigIncreaseValue(0.0);
					onePojo.setPortCost(0.0);
					onePojo.setPortMarketValue(0.0);
					onePojo.setPortIncreaseValue(0.0);
					onePojo.setKeyCode("XNFJZCJZ");
					onePojo.setKeyName("虚拟分级资产净值");
					onePojo.setKeyName("－－虚拟资产净值其中[" + rs.getString("C_PORT_CLS_CODE") + "]" + "[" + rs.getString("C_PORT_CLS_NAME") + "]");
					onePojo.setKmCode(rs.getString("C_KM_CODE"));
					onePojo.setKmClass(" ");
					// The amount is kept as the value text with a zero rate; xnfjdwjzOper reads it
					// back later with to_number.
					onePojo.setKmName(rs.getString("N_PORT_MV")); 
					onePojo.setCury(" ");
					pojoList.add(onePojo);
				}
			}
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟分级资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			// Failures are printed only; the method does not rethrow them.
			e.printStackTrace();
		}  finally {
			DBUtils.cleanUp(rs, pst);
		}
		
	}
	
	/**
	 * 虚拟分级单位净值
	 * @throws SQLException
	 */
	public void xnfjdwjzOper() throws Exception {
		// Writes XNFJDWJZ rows under account 1604 for each class: the XNFJZCJZ value over the SSZB
		// amount. A zero amount and a zero sum are both replaced by 1. Example: 998,000 over
		// 1,000,000 gives 0.998.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		// SUBSTR(C_KM_CODE,6) matches the four-character 1603 prefix, while SSZB rows use position
		// 5 for 811. NOT EXISTS skips classes that already have the row for the day.
		String commonAssetSql = 
			" SELECT AA.C_PORT_CODE," +
			"        C_PORT_CLS_CODE," +
			"        ? C_NAV_TYPE," +//TOTAL_ALL
			"        0 N_WAY," +
			"        0 N_VA_PRICE," +
			"        SUM(ZCJZ) / DECODE(SUM(SSZB), 0, 1, SUM(SSZB)) as N_VA_RATE ," +			
			"        0 N_AMOUNT," +
			"        0 N_ORIG_COST," +
			"        0 N_ORIG_MV ," +
			"        0 N_ORIG_IV," +
			"        0 N_PORT_COST," +
			"        0 N_PORT_MV ," +
			"        0 N_PORT_IV," +
			"        ? C_KEY_CODE,"+ //XNFJDWJZ
			"        ? C_KEY_NAME," +//虚拟分级单位净值
			"        ? C_KM_CODE," +
			"        SUM(ZCJZ)/DECODE(SUM(SSZB),0,1,SUM(SSZB)) as C_KM_NAME," +
			"        ' ' C_DV_KM_CLS," +
			"        ' ' C_DC_CODE " +
			" FROM ( " +
			" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,6) AS C_PORT_CLS_CODE, NVL(to_number(C_KM_NAME),0) AS ZCJZ, 0 AS SSZB " +
			" FROM T_R_FR_ASTSTAT A " +
			"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +		
			" AND A.C_NAV_TYPE = 'TOTAL_ALL' "+		
			" AND A.C_KEY_CODE = 'XNFJZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0 " +
			" and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? " +
			" UNION ALL " +
			" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ,DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB " +
			" FROM T_R_FR_ASTSTAT A " +
			" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +  
			" AND A.C_NAV_TYPE = 'TOTAL' "+
			" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 " +
			" and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? " +
			" ) AA " +
			" where not exists(select 1 from T_R_FR_ASTSTAT where C_PORT_CODE = ? and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ? and D_ASTSTAT = ? and C_KEY_CODE = 'XNFJDWJZ') "+
			" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
			
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo> pojoList = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_DWJZ_001)  : "8";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
			try {
				List<AssetStatsPojo> tempAssets = new ArrayList<AssetStatsPojo>();
				for(PortCls pojo:clsPortLis){
					// Thirteen values: the four labels; port, day and class for each part; then
					// port, class and day for the existing-row check.
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.XNFJDWJZ);
				    pst.setString(3, "虚拟分级单位净值");
					pst.setString(4, "1604");
					pst.setString(5, port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, pojo.getC_PORT_CLS_CODE());
					pst.setString(8, port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, pojo.getC_PORT_CLS_CODE());
					pst.setString(11, port);
					pst.setString(12, pojo.getC_PORT_CLS_CODE());
					pst.setDate(13, sqlAssetStatsDate);
					rs = pst.executeQuery();
					pojoList = this.setEntity(rs);
					// Only the first row for each class is kept.
					if (pojoList.size() > 0)
						tempAssets.add(pojoList.get(0));
				}
				tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets, YssFun.toInt(blws), jwfs, "");
				List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
				if (tempAssets != null) {
					for(AssetStatsPojo assetPojo : tempAssets){
						// Rows whose rounded text is zero or not numeric are not saved.
						if (YssFun.isNumeric(assetPojo.getKmName()) && 0d != YssFun.toNumber(assetPojo.getKmName()))
							lstList.add(assetPojo);
					}
				}
				saveAssetStatsData(lstList);	
				logger.debug("插入合计项-虚拟分级单位净值" + (lstList == null ? 0 : lstList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：虚拟分级单位净值计算出错",  e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	
	/**
	 * 计算虚拟分级累计单位净值<br/>
	 * 虚拟分级累计单位净值=资产净值+累计派现金额
	 * @throws Exception
	 */
	public void xnfjljdwjzOper() throws Exception{
		// Writes XNFJLJDWJZ rows under account 1605 for each class: the day's XNFJDWJZ text plus
		// its LJPXJE text, so 0.998 plus 0.05 gives 1.048. Classes that already have the row are
		// skipped.
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			//获取指标值取数SQL，初始化资产指标对象和集合
			String commonAssetSql=" SELECT AA.C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, SUM(ZCJZ) + SUM(PXJE) as N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, SUM(ZCJZ) + SUM(PXJE) as C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM  ( SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,6) AS C_PORT_CLS_CODE, NVL(to_number(C_KM_NAME),0) AS ZCJZ, 0 AS PXJE FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'XNFJDWJZ' AND INSTR(A.C_KM_CODE,'_') > 0  and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ?  UNION ALL  SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ, NVL(to_number(C_KM_NAME), 0) AS PXJE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'LJPXJE' AND INSTR(A.C_KM_CODE,'_') > 0 and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? ) AA  where not exists(select 1 from T_R_FR_ASTSTAT where C_PORT_CODE = ? and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ? and D_ASTSTAT = ? and C_KEY_CODE = 'XNFJLJDWJZ')  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0)?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0)?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
			try
			{
				List<AssetStatsPojo> tempAssets = new ArrayList<AssetStatsPojo>();
				List<AssetStatsPojo> pojoList = null;
				for(PortCls pojo : clsPortLis){
					// Thirteen values, in the same layout as in xnfjdwjzOper.
					pst=conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.XNFJLJDWJZ);
					pst.setString(3, "虚拟分级累计单位净值");
					pst.setString(4, "1605");
					pst.setString(5, port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, pojo.getC_PORT_CLS_CODE());
					
					
					pst.setString(8, port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, pojo.getC_PORT_CLS_CODE());
					
					pst.setString(11, port);
					pst.setString(12, pojo.getC_PORT_CLS_CODE());
					pst.setDate(13, sqlAssetStatsDate);
					
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					//同一张数据共享库存表，分级累计单位净值应只记一条数据，不应为多条
					if(pojoList.size()>0)
					tempAssets.add(pojoList.get(0));
				}
				tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets,YssFun.toInt(blws),jwfs,"");
				List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
				if(tempAssets!=null){
					for(AssetStatsPojo assetPojo : tempAssets){
						if( YssFun.isNumeric(assetPojo.getKmName()) && 0 != YssFun.toNumber(assetPojo.getKmName())){
							lstList.add(assetPojo);
						}
					}
				}
				
				this.saveAssetStatsData(lstList);
				logger.debug("插入合计项-虚拟分级累计单位净值"+(lstList==null?0:lstList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：虚拟分级累计单位净值计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	
	
	
	/**
	 * 设置资产净值分级指标(包含了资产净值、实收资本等)
	 * @param pojoList
	 * @param indexCode
	 * @throws Exception
	 */
	private void setZCJZPortClsNAV(List<AssetStatsPojo> pojoList, String indexCode) throws Exception {
		// Completes the ZCJZ rows. It adds placeholders for active classes missing from the list,
		// then applies ZCJZCLS algorithms and derives each TOTAL row's cost so that the root-class
		// costs add up to the port's total ZCJZ cost.
		if (pojoList == null) {
			return;
		}
		AssetStatsPojo onePojo = null;
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		//查询组合分级
		List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);
		//当前资产净值成本总值
		Double zcjzCbTotal = queryZCJZCBTotal(port, assetStatsDate);
		// Root classes have the parent [root]. rootWithLeaf collects the parent codes of all other
		// classes, which are the classes that have children.
		List<String> rootPortClsList = new ArrayList<>();
		//有子级的分级代码（非root分级的父级代码）
		Set<String> rootWithLeaf = new TreeSet<>();
 		// Built from every class of the day, including inactive ones.
 		for(PortCls portCls : protClsList){
			if("[root]".equals(portCls.getC_PORT_CLS_CODE_P())){
				rootPortClsList.add(portCls.getC_PORT_CLS_CODE());
			}else{
				rootWithLeaf.add(portCls.getC_PORT_CLS_CODE_P());
			}
		}
		//根据分级求资产净值数据
		for(PortCls portCls : protClsList){
			//不在上市期间内的分级则过滤掉
			if (portCls.getD_TO_LIST().after(assetStatsDate) || portCls.getD_OFF_LIST().before(assetStatsDate)) {
				continue;
			}
			boolean flag = false;// 是否存在
			for(AssetStatsPojo statsPojo : pojoList){
				String portClsCode = statsPojo.getKmCode().substring(statsPojo.getKmCode().indexOf("_")+1);
				if (portClsCode.equals(portCls.getC_PORT_CLS_CODE())) {
					flag = true;
					break;
				}
			}
			//存在这个分级，则不再新增
			if (flag) {
				// A class already present in pojoList gets no placeholder row; later classes are
				// still checked.
				continue;
			}
			// Only ZCJZ and SSZB placeholders are TOTAL rows. Only ZCJZ gets a label and the 841
			// prefix, so any other code gives an empty label and _<class>.
			onePojo = new AssetStatsPojo();
			onePojo.setAssetStatsDate(assetStatsDate);
			onePojo.setPort(port);
			//除指标为实收资本，还有资产净值之外，其他的都写为TOTAL_ALL
			if(!indexCode.equals("ZCJZ") && !indexCode.equals("SSZB") ){
				onePojo.setType("TOTAL_ALL");
			}else{
				onePojo.setType("TOTAL");
			}
			onePojo.setWay(0);
			onePojo.setValuePrice(0.0);
			onePojo.setValueRate(0.0);
			onePojo.setAmount(0.0);
			//成本
			onePojo.setOrigCost(0.0);
			//市值
			onePojo.setOrigMarketValue(0.0);
			//增值
			onePojo.setOrigIncreaseValue(0.0);
			// 估值成本
			onePojo.setPortCost(0.0);
			// 估值市值
			onePojo.setPortMarketValue(0.0);
			// 估值增值
			onePojo.setPortIncreaseValue(0.0);
			onePojo.setKeyCode(indexCode);
			String s = "";
			String kmString = "";
			if (indexCode.equals("ZCJZ")) {
				s = "资产净值";
				kmString ="841";
			}
			onePojo.setKeyName("－－" + s + "其中[" + portCls.getC_PORT_CLS_CODE() + "][" + portCls.getC_PORT_CLS_NAME() + "]");
			onePojo.setKmCode(kmString+"_"+portCls.getC_PORT_CLS_CODE());
			onePojo.setKmClass(" ");
			//TOTAL类型科目名称为空，其他默认值是0
			if(onePojo.getType().equals("TOTAL")){
				onePojo.setKmName(" ");
			}else{
				onePojo.setKmName("0");
			}
			
			onePojo.setCury(" ");
			pojoList.add(onePojo);
		}
		//按分级代码排序
		List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		IndexManage indexManage = null;
		Map<String, HashMap<String, Double>> algoResults = new HashMap<String, HashMap<String, Double>>();
		// An index loop is used because the last position decides which row receives the remaining
		// cost.
		for (int i = 0; i < pojoLast.size(); i++) {
			AssetStatsPojo pojo = pojoLast.get(i);
			String clsPortCode = "";
			double calcResult = 0;
			double costResult = 0;
			clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
			// The rename to ZCJZCLS happens once; later iterations see the new code and leave it
			// unchanged.
			if (indexCode.equals(AssetItemsConsts.ZCJZ)) {
				indexCode = "ZCJZCLS";
			}
			//查询是否有配置算法
			indexManage = portParam.queryIndexManage(port, clsPortCode, indexCode);
			String algorithmCode = null;
			if ( indexManage != null) {
				algorithmCode = indexManage.getC_DATA_SOURCE();
			}
			// Classes without an algorithm keep their values and are not subtracted from the
			// remaining cost.
			if (algorithmCode == null || "".equals(algorithmCode.trim())) {
				continue;
			}
			if (algoResults.get(algorithmCode)!=null && algoResults.get(algorithmCode).containsKey(clsPortCode)) {
				calcResult = algoResults.get(algorithmCode).get(clsPortCode);
			}else{
				HashMap<String, Object> map = new HashMap<String, Object>();
				IndexPojo indexPojo = new IndexPojo();
				indexPojo.setC_PORT_CLS_CODE(clsPortCode);
				indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
				map.put("portCode", port);
				map.put("actDate", assetStatsDate);
				map.put("index", indexPojo);
				// This path calls JythonFactory directly, rather than the IJythonFactoryWrap
				// service the other methods use.
				JythonFactory algoFactory = JythonFactory.getInstance();
				calcResult = algoFactory.executeAlgo(algorithmCode, map, conn);
				algoResults.put(algorithmCode, indexPojo.getResults());
			}
			if (pojo.getType().equals("TOTAL_ALL")) {
				pojo.setValueRate(calcResult);
				pojo.setPortMarketValue(0.0);
				pojo.setKmName(calcResult+"");
			}else{
				//最后一个无子级的根分级，成本取资产净值成本总值减去其他根分级成本后的余额
				if(i==(pojoLast.size()-1) && !rootWithLeaf.contains(clsPortCode) && rootPortClsList.contains(clsPortCode)){
					// When the last sorted row is a root class without children, its cost is set
					// to whatever remains of the port's total cost.
					pojo.setPortCost(zcjzCbTotal);
				}else{
					// Otherwise the cost is the result minus the increase, and a root class's cost
					// is taken off the remainder. Example: a total of 1,000,000 and root A costing
					// 600,000 leave 400,000 for a last root B.
					costResult = calcResult - pojo.getPortIncreaseValue();
					pojo.setPortCost(costResult);
					if(rootPortClsList.contains(clsPortCode)){
						zcjzCbTotal = zcjzCbTotal - costResult;
					}
				}
				
				pojo.setPortMarketValue(calcResult);
				pojo.setValueRate(0.0);
			}
		}
	}
	
	
	/**
	 * Returns the cost of the port's row whose key name equals the fixed text in the query.
	 * Returns null when there is no such row or the query fails. QueryRunner binds the array
	 * values in order: day, then port.
	 */
	public Double queryZCJZCBTotal(String port ,Date assetStatsDate) throws SQLException{
		ResultSet rs = null;
		PreparedStatement pst =	null;		
		String sql = "select a.n_port_cost  from T_R_FR_ASTSTAT a  where a.d_aststat = ? and a.c_port_code = ? and a.c_key_name = '资产净值'";
		try{
			Object[] params = {assetStatsDate,port};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			if(rs.next()){
				return new Double(rs.getString("n_port_cost"));
			}
		}catch(SQLException e){
			logger.log("查找当前资产净值成本总值出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return null;
	}
	
	
	
	/**
	 * 统计本期利润-已实现（分级组合）
	 * @throws Exception 
	 */
	public void bqlrYsxOper() throws Exception{
		// Writes BNLR_YSX rows under account 823 from stock balances filtered by the class code in
		// clsPort rather than by port, grouped by class and DAI code.
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			String commonAssetSql=" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE   FROM (SELECT A.C_PORT_CODE,   A.C_PORT_CLS_CODE,  A.C_DAI_CODE,  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV FROM T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ?  AND A.D_STOCK =  ?  AND A.C_DAI_CODE = ?  AND A.C_PORT_CLS_CODE != ' ' )  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			try
			{
				// Seven values: the four labels, then clsPort, day and DAI code.
				pst=conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.BNLR_YSX.name());
				pst.setString(3, "本期利润-已实现");
				pst.setString(4, "823");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.BNLR_YSX.name());
				
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				this.saveAssetStatsData(pojoList);
				logger.debug("插入合计项-本期利润-已实现_分级组合"+(pojoList==null?0:pojoList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：本期利润-已实现_分级组合指标计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	}
	
	
	
	/**
	 * 统计本期利润-未实现（分级组合）
	 * @throws Exception 
	 */
	public void bqlrWsxOper() throws Exception{
		// The same as bqlrYsxOper for BNLR_WSX under account 824.
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			String commonAssetSql=" SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE   FROM (SELECT A.C_PORT_CODE,   A.C_PORT_CLS_CODE,  A.C_DAI_CODE,  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST,  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST,  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV FROM T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE  WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ?  AND A.D_STOCK =  ?  AND A.C_DAI_CODE = ?  AND A.C_PORT_CLS_CODE != ' ' )  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			try
			{
				pst=conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.BNLR_WSX.name());
				pst.setString(3, "本期利润-未实现");
				pst.setString(4, "824");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.BNLR_WSX.name());
				
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				this.saveAssetStatsData(pojoList);
				logger.debug("插入合计项-本期利润-未实现_分级组合"+(pojoList==null?0:pojoList.size())+"条记录");	
			}
			catch (SQLException e){
				logger.log("统计分析_指标计算：本期利润-未实现_分级组合指标计算出错",e);
				throw e;
			}
			finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	}


	/**
	 * 分级组合未分配利润-未实现
	 * @throws Exception 
	 */
	public void lrfpWsxOper() throws Exception {
		// The same shape for LRFP_WFP_WSX under account 825, also filtered by clsPort.
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			//从证券库存表计算
			String commonAssetSql =
					 " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE " +
					 ", NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV" +
					 ", 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV" +
					 ", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE  ";
					 
					 
			 commonAssetSql += " FROM (";
			 commonAssetSql += "SELECT A.C_PORT_CODE,  " +
					 " A.C_PORT_CLS_CODE, " +
					 
					 " A.C_DAI_CODE, " +
					 
					 " NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT, " +
					 " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST, " +
					 " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV, " +
					 " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST, " +
					 " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV" +
					 " FROM T_D_AI_STOCK A " +
					 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B" +
					 " ON A.C_DAI_CODE = B.C_DAI_CODE " +
					 " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ? " + 
					 " AND A.D_STOCK =  ? " + 
					 " AND A.C_DAI_CODE = ? ";
			 	commonAssetSql += " AND A.C_PORT_CLS_CODE != ' ' ";
			 	commonAssetSql += ")  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
					 
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			try{
				pst = conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.LRFP_WFP_WSX.name());
				pst.setString(3, "未分配利润-未实现");
				pst.setString(4, "825");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.LRFP_WFP_WSX.name());
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-未分配利润-未实现_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			}catch(SQLException e){
				logger.log("统计分析_指标计算：未分配利润-未实现_分级组合指标计算出错", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 分级组合累计净值增长率
	 */
	public void ljjzzzlFjOper() throws SQLException, YssException{
		
		if(ActUtil.isClssPort(port)){
			// Writes LJJZZZL rows under account 912 for each class in clsPortLis from calcLjjzzzl,
			// starting on the listing day. Does nothing when the list is empty.
			if(clsPortLis.isEmpty()) return;
			String commonSelectSql = 
					 " SELECT 1, ? D_ASTSTAT, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
					 ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
					 ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV" +
					 ", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS" +
					 ", ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE" +
					 ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS" +
					 ", ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE" +
					 ", ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF" +
					 " FROM DUAL";
			if (statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			//单位净值保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) : "2" ;
			String jwfs = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) : VocabularyConsts.JW_ROUND;
			PreparedStatement pst = null;
			ResultSet rs = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null; 
			try {
				for (PortCls clsPort : clsPortLis) {
					// Formatting and then parsing the listing day drops any time-of-day part.
					Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(clsPort.getD_TO_LIST()));
					//计算累计净值增长率
					double ljjzzzl = calcLjjzzzl(conn, beginPeriodDate, clsPort);
					pst = conn.prepareStatement(commonSelectSql);
					pst.setDate(1, sqlAssetStatsDate);
					pst.setString(2, clsPort.getC_PORT_CLS_CODE());
					pst.setString(3, AssetItemsConsts.TOTAL_ALL);
					// The rate and the text both hold the growth times 100.
					pst.setDouble(4, YssD.mul(ljjzzzl,100.0));
					pst.setString(5, AssetItemsConsts.LJJZZZL);
					pst.setString(6, "分级累计净值增长率");
					pst.setString(7, "912");
					pst.setString(8, YssD.mul(ljjzzzl,100.0) + "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					//保留位数，交位方式
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-分级累计净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (Exception e) {
				// Any failure ends the loop, is recorded as a warning and logged, and is not
				// rethrown.
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("分级累计净值增长率计算出错" + e.getMessage());
				logger.log("统计分析_指标计算：分级累计净值增长率计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}	
	}

	/**
	 * 功能描述：计算累计净值增长率
	 * @param conn
	 * @param beginPeriodDate
	 * @param clsPort
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcLjjzzzl(Connection conn, Date beginPeriodDate, PortCls clsPort) throws SQLException, YssException {
		// Returns the cumulative growth since beginPeriodDate: ratios chained at each dividend,
		// times one plus each AE_CF value, minus 1.
		double zzl = 0;
		double scCqhDwjz = 0;
		try {
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_FH, clsPort.getC_PORT_CLS_CODE());
			
			// The start value is the AE_QC equity value on the start day, or 1 when there is none.
			double beginPeriodUnitValue = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), beginPeriodDate, TradeMarksConsts.AE_QC);
			beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1 : beginPeriodUnitValue;
			String qzfs =  statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if(fhPojos != null){
				int count = 0;//分红次数
				double ScCqjz = 0;
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portInfo = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					//按自然日取分红前一天
					Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate, portInfo.getC_HDAY_CODE(), -1, "DATETYPE_NATURE");
					// The day before each ex-date is a natural day by default, and a working day
					// when SV_ZB_ZRDWJZ is ZRDWJZ_WORKDAY.
					if("ZRDWJZ_WORKDAY".equals(qzfs)){
						//工作日
						preDay = HolidaysAide.getTargetDateOnHoliday(fhDate, portInfo.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
						
					}
					//昨日单位净值
					 double beforeFhNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), preDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					 // getTotalItemValue filters by class only. A missing value is taken as 1.
					 beforeFhNetValue = beforeFhNetValue == 0 ? 1 :beforeFhNetValue;
					 //第一次分红时，上次分红前单位净值就是期初单位净值
					 if(count == 1){
						 zzl = beforeFhNetValue / beginPeriodUnitValue;
						 scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
					 }else{
						 zzl = YssD.div(zzl * beforeFhNetValue, scCqhDwjz);
						 scCqhDwjz = beforeFhNetValue -  fhPojos.get(fhDate);
					 }	
					 ScCqjz = beforeFhNetValue - fhPojos.get(fhDate); 
				}
				
				//当期单位净值
				double curNetValue = 0;
				// isAststat_One is inherited. When it is set, today's value is read at port level
				// with a blank class code.
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ, isAststat_One);
				}else{
					curNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
				// Example: start 1.00, 1.20 before a 0.10 dividend and 1.15 today give 1.2 × 1.15
				// / 1.10 ≈ 1.2545, returned as 0.2545.
				zzl = YssD.div(zzl * curNetValue, ScCqjz);
			}else{
				//【净值增长相关指标=当前净值/期初单位净值】
				double curNetValue = 0;
				//区间内没有分红时间
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ, isAststat_One);
				}else{
					curNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				// Without dividends, the ratio is today's value over the start value, so 1.30 over
				// 1.00 returns 0.30.
				zzl = YssD.div(curNetValue, beginPeriodUnitValue);
			}
			
			//份额变动
			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_CF, clsPort.getC_PORT_CLS_CODE());
			if(cfPojos != null){
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					zzl *= (1 + entry.getValue());
				}
			}
		} catch (SQLException ex) {
			// Failures are recorded as warnings and rethrown.
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错" + ex.getMessage());
			throw ex;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错" + ex.getMessage());
			throw ex;
		}
		zzl = zzl - 1;
		return zzl;
	}
	
	/**
	 * 功能描述：查询资产权益的基本信息
	 * @param conn 数据库连接
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param qyType 权益类型
	 * @return 资产权益信息
	 * @throws SQLException 
	 */
	public LinkedHashMap<Date, Double> queryAssetEquity(final Connection conn,Date beginDate,Date endDate,String qyType)throws SQLException, YssException{
		// Returns ex-date mapped to N_UNIT_MONEY_AT for approved records of the clsPort class and
		// the given type, with ex-date after beginDate and up to endDate, in ascending order.
		// Returns null when nothing matches.
		LinkedHashMap<Date, Double> qyInfo = null;
		PreparedStatement pst = null;
    	ResultSet rs = null;
		StringBuffer strsql = null;
		try {
			strsql = new StringBuffer();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			strsql.append("SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ");
			//如果是基准结果币种查询分级组合号
			if(ActUtil.isClssPort_Curry(port)){
				List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);
				PortCls  portls = null;
				for (PortCls portCls : protClsList) {
					if("PCFT_BASE_CUR".equals(portCls.getC_DV_PORT_CLS_LEVEL())){
						portls = portCls;
					}
				}
				strsql.append("AND C_PORT_CLS_CODE ='").append(portls.getC_DV_PORT_CLS() == null ? ' ' : portls.getC_PORT_CLS_CODE()).append("' ");
			}
			strsql.append(" AND D_EXR > ? AND D_EXR <= ?  ");
			strsql.append(" AND C_PORT_CLS_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ");
			pst = conn.prepareStatement(strsql.toString());
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, clsPort);
			pst.setString(4, qyType);
			
			rs = pst.executeQuery();
			while(rs.next()){
				if(qyInfo == null){
					qyInfo = new LinkedHashMap<Date, Double>();
				}
				qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
			}
			return qyInfo;
		}catch(SQLException e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 功能描述：计算合计项的值
	 * @param conn 数据库连接
	 * @param clsPort 分级组合号
	 * @param statsDate 统计日期
 	 * @param navType 合计项类型
	 * @param keyCode 合计项字段代码
	 * @return double 指标值
	 * @throws SQLException
	 */
	public double getTotalItemValue(final Connection conn,String clsPort, Date statsDate, String navType, String keyCode) throws SQLException {
		// Returns the value of one class row on a day. SSZB reads N_AMOUNT; otherwise TOTAL_ALL
		// rows read N_VA_RATE and others read N_PORT_MV, and ZCJZ on CLS_HB ports reads
		// N_PORT_COST. Returns 0 when any argument or the port field is null.
		double value = 0;
		if(conn == null || port == null || statsDate == null || keyCode == null || clsPort == null) return value;
		String sql = null;
		
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB) && keyCode.equals(AssetItemsConsts.ZCJZ)){//获取资产净值
			// Rows are matched by the class after the first underscore of the account code, the
			// day, the nav type and the key code only.
			sql = "SELECT  A.N_PORT_COST AS N_PORT_MV,N_AMOUNT FROM T_R_FR_ASTSTAT A"
					+ " WHERE substr(A.C_KM_CODE,instr(A.C_KM_CODE,'_')+1,length(A.C_KM_CODE)) = ?"
					+ " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') != 0";
		}else{
			//TOTAL_ALL 取 N_VA_RATE，其他取市值
			sql = "SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' "
					+ " THEN A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV,N_AMOUNT FROM T_R_FR_ASTSTAT A"
					+ " WHERE substr(A.C_KM_CODE,instr(A.C_KM_CODE,'_')+1,length(A.C_KM_CODE)) = ?"
					+ " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') != 0";
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, clsPort);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			pst.setString(3, navType);
			pst.setString(4, keyCode);
			rs = pst.executeQuery();
			// With several matching rows the last one read wins; with none, the value stays 0.
			while (rs.next()) {
				if("SSZB".equals(keyCode)){//取分级组合总的份额
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MV");
				}
			}
		} catch (SQLException e) {
			//查询出错时返回已取得的值
		} finally {
			// A SQLException is swallowed, and the value read so far, normally 0, is returned.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}
}
