/*
 * Builds and saves carry-forward voucher entries for one portfolio (port) on one accounting date
 * (accDate). Profit-and-loss items are carried into current-year profit by syjzOper, and equity
 * items into undistributed or payable profit by qyjzOper and syzfeOper. Balances are summed from
 * T_D_AI_ACT_VAL, R_D_AI_ACT_VAL and the T_D_AI_STOCK snapshot by statsActItems. They are then
 * turned into SyjzEntity rows carrying a SingleActResultBean (item, way, money, order) and a
 * voucher number. Each row is written through saveData. The inherited maxVoucherNum is the shared
 * counter: every builder advances it once per voucher it opens, and the entry points return it so
 * the caller can continue numbering. syjzOper must fill isClassPort, detailsNetWorth, detailsShare
 * and the proportion maps before its class-split builders run, because clsCalculateIncome and
 * getNetProportion read those fields.
 */
package com.brabelor.dayf.act.businessOper.oper.syjz;

import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.dao.PortDAO;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import dataservice.comm.pojo.PortCls;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.entity.SyjzEntity;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettDao;
import com.brabelor.para.aa.portclsdaysett.dao.PortClsDaySettSqlBuilder;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;
import java.util.Calendar;
import java.util.Iterator;
import com.brabelor.algo.core.JythonFactory;
import com.brabelor.ams.aval.support.pojo.AdvAlgo;
import com.brabelor.ams.aval.support.service.IAdvAlgoService;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.util.StringUtil;
import java.util.LinkedHashMap;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.actProvider.statistic.asset.ActStatistic;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStatsHbjj;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.util.PojoUtils;
import dataservice.comm.pojo.Dai;
import java.text.DecimalFormat;
import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.para.aa.portcls.dao.PortClsSqlBuilder;

/**
 * port, accDate, maxVoucherNum, actParams, businessElement, actKmConfigList, logger and
 * getDbConn() come from AbEntityOper; every query and entry here is scoped to the port and accDate
 * given to the constructor.
 */
public class SyjzEntityOper extends AbEntityOper {

	/**
	 * Only stores port and date in the base class; the class-split fields stay null or false until
	 * syjzOper fills them.
	 */
	public SyjzEntityOper(String port, Date accDate) {
		super(port, accDate);
	}

	// 分级产品，每个分级对象的净值
	private HashMap<String, Double> detailsNetWorth = null;
	// 分级产品，每个分级对象的份额
	private HashMap<String, Double> detailsShare = null;
	// 根据算法计算出的比例
	private HashMap<String, Double> algorithmProportion = null;

	// 是否配置分级对象， 根据此标志判断产品是否为分级产品
	private boolean isClassPort = false;

	// 是否配置合格投资者，根据此标志判断是否为RQFII产品
	private boolean isClassPort_Rqfii = false;

	// 存储合格投资者根据算法计算的收益分配比例
	private HashMap<String, Double> clsPortProportion_Rqfii = null;

	// 标识期末权益类科目是否已经计算
	public boolean flagStats = false;

	// 计算分级对象净值时，期末权益类科目已经计算的标志
	public boolean flagStatsJZSY = false;

	// 分级产品收入减支出
	private double srMinusZc = 0;

	// 结转时使用的贷方科目代码
	private String jzDaiCode = "";

	/**
	 * 实现净值损益业务分级提成的业务处理<br>
	 *
	 * @param maxNum
	 * @return 凭证的最大编号
	 * @throws Exception
	 */
	public int syjzOper(int maxNum) throws Exception {
		// Builders increment maxVoucherNum before stamping a voucher, so seeding it from the
		// caller keeps numbering continuous across operations on the same day.
		this.maxVoucherNum = maxNum;
		// 重置按算法计算的比例
		this.algorithmProportion = null;

		// 如果该组合存在分级对象，则计算各分级对象的净值、份额，计算净值时使用。
		if (ActUtil.isClssPortWDQ(this.port, this.accDate)) {
			// The three loaders run in this order because getDetailsDividends subtracts from the
			// net values that getDetailsNetWorth just stored, and getNetProportion later reads
			// both detailsNetWorth (JZ) and detailsShare (FE).
			this.isClassPort = true;
			// 计算分级对象净值、份额
			this.getDetailsNetWorth();
			this.getDetailsShare();
			this.getDetailsDividends();
		}
		// 如果配置了合格投资者,则按算法计算各合格投资者的收益分配比例
		if (ActUtil.isClssPort_RqfiiWDQ(this.port, this.accDate)) {
			// The algorithm map built by calcClsPortProportion_Algorithm receives srMinusZc and
			// jzDaiCode. At this point they still hold their initial values, or the values left by
			// an earlier call on this instance.
			this.isClassPort_Rqfii = true;
			// 计算合格投资者比例
			this.clsPortProportion_Rqfii = this
					.calcClsPortProportion_Algorithm(this.accDate);
		}

		// 券商TA的判断
		boolean isZqtData = this.isZqtData();
		// Any checked T_D_AC_SELL_TA_ZQT row for this port and date sends the run down the
		// A/B-class path only; none of the class-split or plain carry-forwards below run then.
		if (isZqtData) {
			this.saveData(this.syjzZqtYsxOper()); // 券商TA已实现净值损益
			this.saveData(this.syjzZqtWsxOper()); // 券商TA未实现净值损益
		} else {
			// Evaluated only in the non-ZQT branch; it reads the class rows through PortDAO and is
			// false when any class uses SYFP_BF or no class exists.
			boolean isFjjz = this.isFjjz(this.port);
			// The class-split path needs both a class configuration and isFjjz true, or a
			// qualified-investor configuration on its own; a class port with an SYFP_BF class
			// falls through to the plain three-step carry-forward.
			if ((this.isClassPort && isFjjz) || this.isClassPort_Rqfii) { // 判断该组合是否存在分级份额或合格投资者份额

				// 1.计算“期末所有者权益（未实现）”科目金额/分级产品（2.1）
				this.jzDaiCode = AccountItems.BNLR_WSX.name();
				// algorithmProportion was reset at the top and is only computed lazily inside
				// clsCalculateIncome on first need. The jzDaiCode in effect at that first
				// computation is therefore the one passed to the algorithms for the rest of this
				// call.
				this.saveData(this.fjSyjzGybdOper());

				// 2.计算“期末本年利润（未实现）”科目金额/分级产品（2.2）
				this.jzDaiCode = AccountItems.BNLR_YSX.name();
				// jzDaiCode switches to BNLR_YSX before the income/expense step so that, if the
				// proportions have not yet been computed, the algorithm sees this target item.
				this.saveData(this.fjSyjzSrAndZcOper());

				// 3.计算某份额“期末证券清算款”科目金额（分级产品 2.3）
				this.jzDaiCode = "";
				// Clearing jzDaiCode means any proportion computed for the ZCJZSS step passes an
				// empty code to the algorithm.
				this.saveData(this.fjSyjzJzssOper());
			} else {
				// 结转收入类科目
				this.saveData(this.syjzSrOper());
				// 结转支出类科目
				this.saveData(this.syjzZcOper());
				// 结转公允价值变动类科目
				this.saveData(this.syjzGybdOper());
			}
		}

		// 返回凭证的最大编号
		return maxVoucherNum;
	}

	/*
	 * 判断是否为分级产品的收益分配：
	 * 先获取组合下所有的分级信息，如果有一个分级信息的收益分配方式为SYFP_BF，
	 * 则判断为非分级产品，否则为分级产品
	 */
	private boolean isFjjz(String port) throws SQLException {
		// Defaults to false, so a port with no classes is treated as not class-split.
		boolean isFjjz = false;
		PortDAO portDAO = new PortDAO(this.getDbConn());
		// PortDAO reads through the current connection; the list order decides nothing because one
		// SYFP_BF class anywhere forces the result to false.
		List<PortCls> clsPortList = portDAO.queryPortCls(port);

		if (clsPortList == null || clsPortList.isEmpty())
			return isFjjz;

		// The loop stops at the first SYFP_BF class. For modes [SYFP_JZ, SYFP_BF] the result is
		// true after the first and false after the second, so only a list with no SYFP_BF (null
		// modes included) yields true.
		for (PortCls clsPort : clsPortList) {
			String syfpMode = clsPort.getC_DV_INC_DIS();
			if (syfpMode != null && syfpMode.equals(VocabularyConsts.SYFP_BF)) {
				isFjjz = false;
			} else
				isFjjz = true;

			if (isFjjz == false)
				break;
		}
		// The value reflects the last class examined, which is either the breaking SYFP_BF class
		// (false) or the final class (true).
		return isFjjz;
	}

	/**
	 * 计算每个分级对象的净值，并将结果存储到内存中。
	 *
	 * @throws SQLException
	 * @throws YssException
	 */
	public void getDetailsNetWorth() throws SQLException, YssException {
		// 前一日权益类科目（不含当日统计的实收资本、平准金科目）和当日实收资本、平准金科目
		List<String> allQyItems = this.getQyItems();
		// Share capital, share adjustment and the two income-equalisation items are taken at
		// today's balance, because subscriptions and redemptions of the day change them.
		List<String> jrItems = new ArrayList();
		jrItems.add(AccountItems.SSZB.name());
		jrItems.add(AccountItems.SSZB_FETZ.name());
		jrItems.add(AccountItems.SYPZJ_WSX.name());
		jrItems.add(AccountItems.SYPZJ_YSX.name());
		// removeAll edits the list returned by getQyItems in place, and zrItems is that same list,
		// so the four today items are counted only once.
		allQyItems.removeAll(jrItems);
		List<String> zrItems = allQyItems;
		// Prior-day balances come from accDate minus one natural day, summed per class by
		// calcEveryClsPortSumItems.
		HashMap<String, Double> zrNumerator = this.calcEveryClsPortSumItems(
				zrItems, YssFun.addDay(this.accDate, -1), false);
		// 期末权益类科目已经计算过时，同时设置净值损益的标志
		if (flagStats) {
			flagStatsJZSY = true;
		}

		// isAmount false: the map holds port-currency money per class, not quantities.
		HashMap<String, Double> jrNumerator = this.calcEveryClsPortSumItems(
				jrItems, this.accDate, false);

		// 对计算的结果进行整理，算出每个分级对象的净值存放在内存中
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		// Only leaf class codes under the root get a net value; summed rows for parent or blank
		// codes are ignored here.
		ArrayList<String> detailsCode = (ArrayList<String>) fjcp
				.getDetailsPortClsCode("[root]", null, this.getDbConn());
		if (detailsCode != null) {
			// detailsNetWorth is created only when at least one leaf exists. Each leaf adds every
			// map entry whose key equals it ignoring case, and the entry key is stored as the
			// query returned it. Example: leaf A with prior 1000 and today 200 ends at 1200.
			for (String clsCode : detailsCode) {
				if (detailsNetWorth == null)
					detailsNetWorth = new HashMap<String, Double>();
				// ***前一日权益类余额***
				if (zrNumerator != null) {
					for (Map.Entry<String, Double> entry : zrNumerator.entrySet()) {
						if (clsCode.equalsIgnoreCase(entry.getKey())) {
							String key = entry.getKey();
							Double value = entry.getValue();

							if (detailsNetWorth.containsKey(key))
								detailsNetWorth.put(key, YssD.add(value,
										detailsNetWorth.get(key)));
							else
								detailsNetWorth.put(key, value);
						}
					}
				}

				// ***当日科目余额***
				if (jrNumerator != null) {
					for (Map.Entry<String, Double> entry : jrNumerator.entrySet()) {
						if (clsCode.equalsIgnoreCase(entry.getKey())) {
							String key = entry.getKey();
							Double value = entry.getValue();

							if (detailsNetWorth.containsKey(key))
								detailsNetWorth.put(key, YssD.add(value,
										detailsNetWorth.get(key)));
							else
								detailsNetWorth.put(key, value);
						}
					}
				}
			}
		}

	}

	/**
	 * 取每个分级对象当日实收资本科目的数量，计算结果为每个分级对象的份额
	 *
	 * @throws SQLException
	 * @throws YssException
	 */
	private void getDetailsShare() throws SQLException, YssException {
		// isAmount true, so each value is the signed N_AMOUNT of SSZB at accDate, i.e. the class's
		// units rather than money.
		HashMap<String, Double> jrNumerator = this
				.calcEveryClsPortSumItems(Collections
						.singletonList(AccountItems.SSZB.name()), this.accDate,
						true);

		// 对计算的结果进行整理，算出每个分级对象的份额存放在内存中
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> detailsCode = (ArrayList<String>) fjcp
				.getDetailsPortClsCode("[root]", null, this.getDbConn());
		if (detailsCode != null) {
			// Keys not matching a leaf code are dropped, and a leaf with no SSZB row has no entry,
			// which getNetProportion treats as contributing nothing.
			for (String clsCode : detailsCode) {
				if (detailsShare == null)
					detailsShare = new HashMap<String, Double>();
				// ***当日实收资本数量***
				if (jrNumerator != null) {
					for (Map.Entry<String, Double> entry : jrNumerator.entrySet()) {
						if (clsCode.equalsIgnoreCase(entry.getKey())) {
							String key = entry.getKey();
							Double value = entry.getValue();

							if (detailsShare.containsKey(key))
								detailsShare.put(key, YssD.add(value,
										detailsShare.get(key)));
							else
								detailsShare.put(key, value);
						}
					}
				}
			}
		}
	}

	/**
	 * 参数AO_QT_JZSY_FJ_001开启时，从分级对象的净值中扣除TA分红应付利润
	 *
	 * @throws Exception
	 */
	private void getDetailsDividends() throws Exception {
		// Runs only when AO_QT_JZSY_FJ_001 equals ZHEN ignoring case; a missing parameter skips
		// the dividend deduction.
		if (this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_001") == null
				|| !this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_001")
						.equalsIgnoreCase(VocabularyConsts.ZHEN))
			return;
		// Per-class signed total of today's TA dividend YFK_LR postings, or null when there are
		// none.
		HashMap<String, Double> yflr = this.getTaFhYfkLr();

		if (detailsNetWorth == null || yflr == null)
			return;

		// 计算调整数
		HashMap<String, Double> mapClsProfit = null;
		// 循环每个分级组合，计算其收益，并加减到净值上。
		for (Map.Entry<String, Double> entry : yflr.entrySet()) {
			String key = entry.getKey();
			Double value = entry.getValue();

			if (detailsNetWorth.containsKey(key))
				detailsNetWorth.put(key, YssD.add(-1 * value, detailsNetWorth
						.get(key)));
			else {
				// 不在净值中的代码，按收益分配方式分摊到各分级对象
				HashMap<String, Double> clsIncome = this.clsCalculateIncome(
						"[root]", mapClsProfit, value);
				if (clsIncome != null) {
					for (Map.Entry<String, Double> clsEntry : clsIncome.entrySet()) {
						String clsKey = clsEntry.getKey();
						Double clsValue = clsEntry.getValue();

						if (detailsNetWorth.containsKey(clsKey))
							detailsNetWorth.put(clsKey, YssD.add(-1 * clsValue,
									detailsNetWorth.get(clsKey)));

					}
				}
			}
		}
	}

	/**
	 * 取分级对象净值比例或者份额比例 如果分级对象编码为合并单元，则计算的是分级单元的净值比例或者份额比例
	 *
	 * @return 净值比例或者份额比例
	 * @throws SQLException
	 */
	public double getNetProportion(String clsCode, String strType)
			throws SQLException {
		// clsCode为合并单元或者份额 strType =JZ 净值，FE 份额
		double douNetpro = 0;
		// The numerator collects clsCode's own subtree and the denominator collects its siblings'
		// subtrees; the result is numerator / (numerator + denominator).
		double douMolecular = 0; // 计算结果的分子
		double douDenominator = 0; // 计算结果的分母
		// An empty or null class code yields 0, so clsCalculateIncome allocates nothing to it
		// through this path.
		if (clsCode == null || "".equalsIgnoreCase(clsCode))
			return douNetpro;
		ArrayList<String> listParentNode = null;
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		// getNode with true returns parents; no parent means the class sits directly under the
		// root.
		listParentNode = (ArrayList<String>) fjcp.getNode(clsCode, true, this
				.getDbConn());
		if (listParentNode == null) {
			listParentNode = new ArrayList<String>();
			listParentNode.add("[root]");
		}
		// Siblings are only defined for a single parent. With two or more parents the method logs
		// and returns 0.
		if (listParentNode.size() == 1) {
			ArrayList<String> listChildNodes;
			ArrayList<String> listClsCode;
			// The children of the parent are the class itself plus its siblings; each is expanded
			// to its leaf codes before summing.
			listChildNodes = (ArrayList<String>) fjcp.getNode(listParentNode
					.get(0), false, this.getDbConn());
			if (listChildNodes != null) {
				// Example with JZ: siblings A (leaves net 600) and B (net 400). Asking for A gives
				// 600 / (600 + 400) = 0.6; asking for B gives 0.4.
				for (String strCode : listChildNodes) {
					listClsCode = (ArrayList<String>) fjcp
							.getDetailsPortClsCode(strCode, null, this
									.getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							if (clsCode.equalsIgnoreCase(strCode)) { // 如果分级代码是分级组合，则计算时是分子
								if ("JZ".equalsIgnoreCase(strType)) {
									if (detailsNetWorth != null
											&& detailsNetWorth.containsKey(code))
										douMolecular += detailsNetWorth
												.get(code);
								} else if ("FE".equalsIgnoreCase(strType)) {
									if (detailsShare != null
											&& detailsShare.containsKey(code))
										douMolecular += detailsShare.get(code);
								}
							} else { // 否则为分母
								if ("JZ".equalsIgnoreCase(strType)) {
									if (detailsNetWorth != null
											&& detailsNetWorth.containsKey(code))
										douDenominator += detailsNetWorth
												.get(code);
								} else if ("FE".equalsIgnoreCase(strType)) {
									if (detailsShare != null
											&& detailsShare.containsKey(code))
										douDenominator += detailsShare.get(code);
								}
							}
						}
					} else { // 如果strCode无明细分级代码，直接按其本身计算
						if (clsCode.equalsIgnoreCase(strCode)) { // 如果分级代码是分级组合，则计算时是分子
							if ("JZ".equalsIgnoreCase(strType)) {
								if (detailsNetWorth != null
										&& detailsNetWorth.containsKey(strCode))
									douMolecular += detailsNetWorth.get(strCode);
							} else if ("FE".equalsIgnoreCase(strType)
									&& detailsShare != null
									&& detailsShare.containsKey(strCode))
								douMolecular += detailsShare.get(strCode);
						} else { // 否则为分母
							if ("JZ".equalsIgnoreCase(strType)) {
								if (detailsNetWorth != null
										&& detailsNetWorth.containsKey(strCode))
									douDenominator += detailsNetWorth
											.get(strCode);
							} else if ("FE".equalsIgnoreCase(strType)
									&& detailsShare != null
									&& detailsShare.containsKey(strCode))
								douDenominator += detailsShare.get(strCode);
						}
					}
				}
			}

			// 最后取比例
			if (douMolecular + douDenominator != 0)
				douNetpro = YssD.div(douMolecular, (douMolecular + douDenominator));
		} else {
			Logger logger = LogManager.getLogger(getClass());
			logger.log("分级组合[" + clsCode + "]存在多个父级");
		}

		return douNetpro;
	}

	/**
	 * 取分级对象按算法计算出的比例
	 *
	 * @return 按算法计算出的比例
	 * @throws Exception
	 */
	private double getAlgorithmProportion(String clsCode) throws Exception {

		// Reads only the cached algorithmProportion map; it never computes it, so callers must
		// fill the map first, as clsCalculateIncome does.
		double douAlgorithmPro = 0;

		if (clsCode == null || "".equalsIgnoreCase(clsCode))
			return douAlgorithmPro;

		// A class missing from the map, or a null map, yields 0.
		if (this.algorithmProportion != null
				&& this.algorithmProportion.containsKey(clsCode))
			douAlgorithmPro = this.algorithmProportion.get(clsCode);

		return douAlgorithmPro;
	}

	/**
	 * 递归算出每个分级对象的收益
	 *
	 * @param strCode
	 *            分级代码，第一次调用时为“[root]”
	 * @param mapReturnVal
	 *            收益金额，为了能跨对象递归，作为参数传入，第一次调用时为 null
	 * @param douTotalInc
	 *            收益金额
	 * @return HashMap<String, Double> 每个分级代码对应的收益
	 * @throws Exception
	 */
	private HashMap<String, Double> clsCalculateIncome(String strCode,
			HashMap<String, Double> mapReturnVal, double douTotalInc)
			throws Exception {

		// The method allocates douTotalInc down the class tree. Each child's share depends on its
		// SYFP_* mode, the last child of a level takes the remainder, and results accumulate in
		// mapReturnVal keyed by class code.
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		double douInc = 0;

		double doutempInc = 0;
		// doutempTota keeps the level's original total for computing every child's share, while
		// douTotalInc is overwritten per child and doutempDet is reduced by siblings' rounded
		// shares.
		double doutempTota = douTotalInc;
		double doutempDet = douTotalInc;
		int i = 0;

		// 首个分级对象为PCT_FEE类型且算法为FJCP_SCBZFJSYFP时，子节点不再递归计算
		boolean flag = false;
		// flag reads only the first cached class of the port: a PCT_FEE class using
		// FJCP_SCBZFJSYFP stops recursion, and every child at each level is then treated as a
		// leaf.
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);
		List<PortCls> portcls = portClsCache.getCashListByPort(this.port);
		if (portcls != null && portcls.size() > 0) {
			PortCls cls = portcls.get(0);
			if (cls.getC_DV_PORT_CLS_TYPE().equalsIgnoreCase("PCT_FEE")
					&& cls.getC_ALGO_CODE().equals("FJCP_SCBZFJSYFP")) {
				flag = true;
			}
		}

		// getNode with false returns children; a null list means strCode is a leaf and receives
		// the whole amount in the else branch at the end.
		ArrayList<String> listChild = (ArrayList<String>) fjcp.getNode(strCode,
				false, this.getDbConn());
		if (listChild != null) {
			// Computed once per syjzOper run (the field is reset there) and reused by every later
			// allocation in the same run.
			if (this.algorithmProportion == null)
				this.algorithmProportion = this
						.calcClsPortProportion_Algorithm(this.accDate);
			for (String code : listChild) {
				i++;

				ArrayList<String> strTempCode = (ArrayList<String>) fjcp
						.getNode(code, false, this.getDbConn());
				// Children that have their own children are recursed with their rounded share,
				// unless flag forces leaf treatment.
				if (!flag && strTempCode != null) {
					// The last child gets the total minus the rounded shares of all its siblings,
					// so rounding differences land on it. Example: 100.00 split by JZ thirds gives
					// 33.33, 33.33 and 100.00 - 66.66 = 33.34.
					if (listChild.size() == i) {
						// 计算根下的最后一个类
						douTotalInc = doutempTota;
						for (String tempCode : listChild) { // 把之前的根下面的类算好，然后减掉数递给下面的类计算
							if (!code.equalsIgnoreCase(tempCode)) { // 把现在循环的给排斥掉
								if ("SYFP_JZ".equalsIgnoreCase(this
										.getIncomeAlgorithm(tempCode))) {
									doutempInc = doutempTota
											* this.getNetProportion(tempCode,
													"JZ");
								} else if ("SYFP_FE"
										.equalsIgnoreCase(this
												.getIncomeAlgorithm(tempCode))) {
									doutempInc = doutempTota
											* this.getNetProportion(tempCode,
													"FE");
								} else if ("SYFP_GSJE"
										.equalsIgnoreCase(this
												.getIncomeAlgorithm(tempCode))) {
									// Under SYFP_GSJE the sibling's stored value is an amount,
									// subtracted as-is without multiplying by the total.
									doutempInc = this
											.getAlgorithmProportion(tempCode);
								} else {
									// Any mode other than JZ, FE or GSJE, including an empty one
									// from getIncomeAlgorithm, multiplies the total by the
									// algorithm proportion.
									doutempInc = doutempTota
											* this
													.getAlgorithmProportion(tempCode);
								}
								douTotalInc = douTotalInc
										- YssD.round(doutempInc, 2);
							}
						}
					} else { // 不是最后一个
						if ("SYFP_JZ".equalsIgnoreCase(this
								.getIncomeAlgorithm(code))) {
							douTotalInc = doutempTota
									* this.getNetProportion(code, "JZ");
						} else if ("SYFP_FE".equalsIgnoreCase(this
								.getIncomeAlgorithm(code))) {
							douTotalInc = doutempTota
									* this.getNetProportion(code, "FE");
						} else if ("SYFP_GSJE".equalsIgnoreCase(this
								.getIncomeAlgorithm(code))) {
							// Under SYFP_GSJE the stored value is this child's amount, and it is
							// passed to the recursion below.
							douTotalInc = this.getAlgorithmProportion(code);
						} else {
							douTotalInc = doutempTota
									* this.getAlgorithmProportion(code);
						}
					}
					// 把这一级的保留两位，然后减掉去下面的取计算
					mapReturnVal = this.clsCalculateIncome(code,
							mapReturnVal, YssD.round(douTotalInc, 2));

				} else {
					// With flag set, the last child is stored directly as the remainder of the
					// level, with no recursion into its children.
					if (flag && listChild.size() == i) {
						for (String tempCode : listChild) { // 把之前的根下面的类算好，然后减掉数递给下面的类计算
							if (!code.equalsIgnoreCase(tempCode)) { // 把现在循环的给排斥掉
								if ("SYFP_JZ".equalsIgnoreCase(this
										.getIncomeAlgorithm(tempCode))) {
									doutempInc = doutempTota
											* this.getNetProportion(tempCode,
													"JZ");
								} else if ("SYFP_FE"
										.equalsIgnoreCase(this
												.getIncomeAlgorithm(tempCode))) {
									doutempInc = doutempTota
											* this.getNetProportion(tempCode,
													"FE");
								} else if ("SYFP_GSJE"
										.equalsIgnoreCase(this
												.getIncomeAlgorithm(tempCode))) {
									doutempInc = this
											.getAlgorithmProportion(tempCode);
								} else {
									doutempInc = doutempTota
											* this
													.getAlgorithmProportion(tempCode);
								}
								// doutempDet starts at the full level total, so after this loop it
								// is total minus every other sibling's rounded share.
								doutempDet = doutempDet
										- YssD.round(doutempInc, 2);
							}
						}
						if (mapReturnVal == null)
							mapReturnVal = new HashMap<String, Double>();
						mapReturnVal.put(code, YssD.round(doutempDet, 2));

					} else {
						// Leaf-level last child: same remainder rule as above, using YssD.mul for
						// the products.
						if (listChild.size() == i) {
							// 计算根下的最后一个类
							for (String tempCode : listChild) { // 把之前的根下面的类算好，然后减掉数递给下面的类计算
								if (!code.equalsIgnoreCase(tempCode)) { // 把现在循环的给排斥掉
									if ("SYFP_JZ"
											.equalsIgnoreCase(this
													.getIncomeAlgorithm(tempCode))) {
										doutempInc = YssD
												.mul(doutempTota, this
														.getNetProportion(
																tempCode, "JZ"));
									} else if ("SYFP_FE"
											.equalsIgnoreCase(this
													.getIncomeAlgorithm(tempCode))) {
										doutempInc = YssD
												.mul(doutempTota, this
														.getNetProportion(
																tempCode, "FE"));
									} else if ("SYFP_GSJE"
											.equalsIgnoreCase(this
													.getIncomeAlgorithm(tempCode))) {
										doutempInc = this
												.getAlgorithmProportion(tempCode);
									} else {
										doutempInc = YssD
												.mul(doutempTota, this
														.getAlgorithmProportion(tempCode));
									}
									doutempDet = doutempDet
											- YssD.round(doutempInc, 2);
								}
							}
							if (mapReturnVal == null)
								mapReturnVal = new HashMap<String, Double>();
							mapReturnVal.put(code, YssD.round(doutempDet, 2));

						} else {
							// A non-last leaf gets its own share rounded to two decimals; the
							// remainder rule applies only to the last child.
							if ("SYFP_JZ".equalsIgnoreCase(this
									.getIncomeAlgorithm(code))) {
								douInc = doutempTota
										* this.getNetProportion(code, "JZ");
							} else if ("SYFP_FE".equalsIgnoreCase(this
									.getIncomeAlgorithm(code))) {
								douInc = doutempTota
										* this.getNetProportion(code, "FE");
							} else if ("SYFP_GSJE".equalsIgnoreCase(this
									.getIncomeAlgorithm(code))) {
								douInc = this.getAlgorithmProportion(code);
							} else {
								douInc = doutempTota
										* this.getAlgorithmProportion(code);
							}
							if (mapReturnVal == null)
								mapReturnVal = new HashMap<String, Double>();
							// put replaces any earlier value for the same code, so a code reached
							// twice keeps the later amount.
							mapReturnVal.put(code, YssD.round(douInc, 2));
						}
					}

				}

			}

		} else {
			// When strCode has no children it receives the whole amount passed in; callers
			// recursing from a parent have already rounded that amount.
			if (mapReturnVal == null)
				mapReturnVal = new HashMap<String, Double>();
			mapReturnVal.put(strCode, douTotalInc);
		}

		return mapReturnVal;
	}

	/**
	 * 取分级信息中的收益分配方案
	 *
	 * @param strClsCode
	 *            分级代码
	 * @return 收益分配方案
	 * @throws SQLException
	 */
	private String getIncomeAlgorithm(String strClsCode) throws SQLException {

		// Returns "" when no checked class row for this port and code is listed on accDate, which
		// sends clsCalculateIncome to the algorithm-proportion branch.
		String strIncalg = "";

		PreparedStatement pst = null;
		ResultSet rs = null;

		String strsql = "";

		try {
			// C_DV_INC_DIS is aliased as C_ALGO_CODE, so the value read back is the
			// income-distribution mode (e.g. SYFP_JZ), not an algorithm code.
			strsql = "SELECT C_DV_INC_DIS AS C_ALGO_CODE "
					+ "FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  "
					+ "AND A.C_PORT_CLS_CODE = ? "
					+ "AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			pst = this.getDbConn().prepareStatement(strsql);

			pst.setString(1, this.port);
			pst.setString(2, strClsCode);
			pst.setDate(3, YssFun.toSqlDate(this.accDate));

			rs = pst.executeQuery();
			if (rs.next()) {
				strIncalg = rs.getString("C_ALGO_CODE");
			}
		} catch (SQLException ex) {
			logger.log("损益结转业务处理：获取收益计算公式失败", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return strIncalg;
	}

    /**
     * 损益结转凭证处理类
     *
     */
    /**
     * 根据参数及组合属性生成结转凭证
     * @param maxNum 当前最大凭证号
     * @return 处理后的最大凭证号
     */
    public int qyjzOper(int maxNum) throws Exception {
        // The counter is seeded from the caller; each commonQyjz call below that finds balances
        // opens one new voucher.
        maxVoucherNum = maxNum;
        // 判断业务日期是否为本年最后一天
        boolean isEndYear = DateUtil.isLastNatureDayOnYear(accDate);
        // 判断组合是否属于货币基金
        boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
        boolean isJzzLrfp = false;
        boolean isLrzYflr = false;
        boolean isZbgjsfjz = true;
        // Default mode SYJZ_PL_SY. The parameter maps JIA to SYJZ_PL_SY and ZHEN to SYJZ_PL_NM,
        // and any other value is used verbatim.
        String isSypzjAnjz = "SYJZ_PL_SY";
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_SYPZJ") != null) {
            String isSypzjAnjzOld = this.actParams.actSummaryParams.get("AO_QT_JZSY_SYPZJ");
            if (isSypzjAnjzOld.equalsIgnoreCase(VocabularyConsts.JIA)) {
                isSypzjAnjz = "SYJZ_PL_SY";
            } else if (isSypzjAnjzOld.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
                isSypzjAnjz = "SYJZ_PL_NM";
            } else {
                isSypzjAnjz = isSypzjAnjzOld;
            }
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_001") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_001").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
            // AO_QT_JZSY_001 = ZHEN forces the current-year profit carry-forward below even
            // outside year end.
            isJzzLrfp = true;
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_003") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_003").equalsIgnoreCase(VocabularyConsts.ZHEN)) {
            isLrzYflr = true;
        }
        if (this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_004") != null &&
                this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_004").equalsIgnoreCase(VocabularyConsts.JIA)) {
            // Capital-reserve carry-forward is on unless AO_QT_JZSY_FJ_004 is explicitly JIA.
            isZbgjsfjz = false;
        }
        // 根据配置参数生成收益平准金结转凭证
        if ("SYJZ_PL_SY".equals(isSypzjAnjz) ||
                "SYJZ_PL_NM".equals(isSypzjAnjz) && isEndYear) {

            // && binds before ||, so SYJZ_PL_SY carries every run, SYJZ_PL_NM only on the last
            // natural day of the year, and any other value never.
            saveData(qyjzSypzjYsx());
            saveData(qyjzSypzjWsx());
        }
        // 根据配置参数生成资本公积结转凭证
        if (isZbgjsfjz) {
            // ZBGJ and ZBGJ_ZZS_CD balances both go to LRFP_WFP_WSX in one voucher per run with
            // balances.
            saveData(qyjzZbgj());
        }
        // 满足结转条件时生成本年利润等结转凭证
        if (isHbjj || isEndYear || isClassPort || isJzzLrfp || isLrzYflr) {
            // 生成本年利润结转凭证
            saveData(qyjzBnlrYsx());
            // This block runs for money-market funds, at year end, for class ports, or when either
            // profit flag is set. isClassPort is set only by syjzOper, so it is false unless
            // syjzOper ran first on this instance.
            saveData(qyjzBnlrWsx());
            // Moves undistributed profit from a zero-share class to a class holding shares; it
            // returns null or an empty list when there is nothing to move.
            saveData(qyjzLrjzJzss());
            // 根据组合属性分类生成利润分配科目结转凭证
            if (isHbjj || isLrzYflr) {
                // Chains undistributed unrealised and realised profit into LRFP_YFLR, then
                // LRFP_YFLR into YFK_LR. The order matters because each step reads balances that
                // include the entries already saved.
                saveData(qyjzLrfpWfpWsx());
                saveData(hbjjQyjzLrfpWfpYsx());
                saveData(hbjjQyjzLrfpYflr());
            }
            // 根据配置参数生成利润分配科目结转凭证
            if (isHbjj) {
                // HB_JZ_FEJZ_001 picks the share carry-forward mode; HB_MONTH and HB_ZDY are
                // excluded here, and HB_ZDY is handled by the next branch.
                String jzMode = this.actParams.actSummaryParams.get("HB_JZ_FEJZ_001");
                if (this.actParams.actSummaryParams.get("HB_JZ_FEJZ_002").equals(VocabularyConsts.JIA) &&
                        !jzMode.equals(ParamsConsts.HB_MONTH) &&
                        !jzMode.equals(ParamsConsts.HB_ZDY)) {
                    // The port object supplies the holiday calendar; on a cache miss it is loaded
                    // through IPortDataService and the cache refreshed.
                    PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
                    Port portObject = portCache.getCacheByKey(port);
                    if (portObject == null) {
                        IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
                        portObject = (Port) portDataService.getDataByCode(port);
                        portCache.update(new CacheRefreshInfo());
                    }
                    boolean isHoliday = HolidaysAide.isHoliday(accDate, portObject.getC_HDAY_CODE());
                    Date minus1NatureDay = YssFun.addDay(accDate, -1);
                    // The carry-forward is skipped only when accDate is a holiday in the port's
                    // calendar and HB_JZ_FEJZ_003 is ZHEN.
                    if (!isHoliday || !this.actParams.actSummaryParams.get("HB_JZ_FEJZ_003").equals(VocabularyConsts.ZHEN)) {
                        // T+0 converts today's YFK_LR balance into shares.
                        if (jzMode.equals(ParamsConsts.HB_DAYT0)) {
                            saveData(hbjjYflrQyjz(accDate));
                        } else if (jzMode.equals(ParamsConsts.HB_DAYT1)) {
                            if (!isHbjj && !isClassPort) {
                                saveData(hbjjYflrQyjz(minus1NatureDay));
                            }
                        } else if (jzMode.equals(ParamsConsts.HB_YZQM)) {
                            // YZQM keeps only classes that have a YZR day setting for accDate;
                            // other classes' entries are dropped before saving.
                            PortClsDaySettDao portClsDaySettDao = new PortClsDaySettDao(
                                    DbPoolFactory.getInstance().getPool(),
                                    new PortClsDaySettSqlBuilder());
                            List<PortClsDaySett> portClsDaySetts = portClsDaySettDao.queryPojos(this.port, "YZR", this.accDate);
                            if (portClsDaySetts != null) {
                                List<String> codes = new ArrayList<>();
                                for (PortClsDaySett portClsDaySett : portClsDaySetts) {
                                    codes.add(portClsDaySett.getC_PORT_CLS_CODE());
                                }
                                List<SyjzEntity> syjzEntitys = hbjjYflrQyjz(accDate);
                                // 只保留当日设置了结转的分级组合的凭证
                                Iterator<SyjzEntity> it = syjzEntitys.iterator();
                                while (it.hasNext()) {
                                    SyjzEntity pojo = it.next();
                                    // Entries are matched by their class code, including the
                                    // SSZB_FETZ copy added by hbjjYflrQyjz.
                                    if (!codes.contains(pojo.getClassPort())) {
                                        it.remove();
                                    }
                                }
                                saveData(syjzEntitys);
                            }
                        }
                    }
                    // 根据配置参数生成自定义组合配置日期利润分配科目结转凭证
                } else if (this.actParams.actSummaryParams.get("HB_JZ_FEJZ_002").equals(VocabularyConsts.JIA) &&
                        jzMode.equals(ParamsConsts.HB_ZDY)) {
                    // 获取每月结转日
                    int jzts = Integer.parseInt(this.actParams.actSummaryParams.get("HB_JZ_FEJZ_004")
                            .substring(6));
                    // 结转日不超过月末天数
                    int ymrq = YssFun.getDay(YssFun.endOfDate(this.accDate));
                    // The day of month is parsed from the seventh character of HB_JZ_FEJZ_004
                    // onward; a day past month end is clamped, e.g. 31 in a 30-day month becomes
                    // 30.
                    if (jzts > ymrq) {
                        jzts = ymrq;
                    }
                    // 获取业务日期
                    Calendar time = Calendar.getInstance();
                    // Uses accDate's year and month with the configured day, then moves it forward
                    // to the next working day in the CN calendar if it falls on a holiday.
                    time.setTime(accDate);
                    // 设置日期中的天
                    time.set(Calendar.DATE, jzts);
                    Date date = time.getTime();
                    // 判断设置的日期是否为节假日
                    if (HolidaysAide.isHoliday(date, "CN")) {
                        // 若为非工作日则调整到之后的工作日
                        date = HolidaysAide.getTargetDateOnHoliday(date, "CN", 1, "DATETYPE_WORK");
                    }
                    // On the adjusted carry-forward day, the balances counted are those of the
                    // previous CN working day before accDate.
                    if (YssFun.dateDiff(date, accDate) == 0) {
                        date = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
                        saveData(hbjjYflrQyjz(date));
                    } else {
                        // Otherwise it checks last month's date: if that date was a holiday whose
                        // next working day is accDate (e.g. the 30th rolled over into this month),
                        // the carry-forward for it runs today.
                        date = YssFun.addMonth(date, -1);
                        if (HolidaysAide.isHoliday(date, "CN")) {
                            date = HolidaysAide.getTargetDateOnHoliday(date, "CN", 1, "DATETYPE_WORK");
                            if (YssFun.dateDiff(date, accDate) == 0) {
                                date = HolidaysAide.getTargetDateOnHoliday(accDate, "CN", -1, "DATETYPE_WORK");
                                saveData(hbjjYflrQyjz(date));
                            }
                        }
                    }

                }
            }
        }
        return maxVoucherNum;
    }

    /**
     * 损益结转:结转收入
     */
    private List<SyjzEntity> syjzSrOper() throws Exception {
        // Income items (N_FUND_WAY -1) are posted with way 1 and offset in one BNLR_YSX line with
        // way -1 and the summed port money.
        List<String> srSyItems = getYsxSyItems(-1);
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        return commonSyjz(-1, srSyItems, 1, AccountItems.BNLR_YSX.name(), -1, pzly);
    }

    /**
     * 损益结转:结转支出
     */
    private List<SyjzEntity> syjzZcOper() throws Exception {
        // Expense items (N_FUND_WAY 1) are posted with way -1 and offset in one BNLR_YSX line with
        // way 1.
        List<String> zcSyItems = getYsxSyItems(1);
        String pzly = TradeMarksConsts.SYJZ_JZZC;
        return commonSyjz(1, zcSyItems, -1, AccountItems.BNLR_YSX.name(), 1, pzly);
    }

    /**
     * 损益结转:结转公允价值变动
     */
    private List<SyjzEntity> syjzGybdOper() throws Exception {
        // The three GYBD items are carried with way 1, and ZZSF_ZG with way -1 is subtracted from
        // the total before the BNLR_WSX offset.
        List<String> gybdItems = new ArrayList<String>();
        gybdItems.add(AccountItems.GYBD.name());
        gybdItems.add(AccountItems.GYBD_KTTD.name());
        gybdItems.add(AccountItems.GYBD_ZZS_CD.name());
        List<String> zzsfItems = new ArrayList<String>();
        zzsfItems.add(AccountItems.ZZSF_ZG.name());
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        return commonSyjz(-1, gybdItems, 1,
                zzsfItems, -1, AccountItems.BNLR_WSX.name(), -1, pzly);
    }

    /**
     * 损益结转:收益平准金未实现部分结转至未分配利润未实现
     */
    private List<SyjzEntity> syjzZqtQmjzOper() throws Exception {
        // Returns null when today is not a configured open day, or when the A class has no
        // SYPZJ_WSX balance.
        List<SyjzEntity> pojos = null;
        List<String> gybdItems = new ArrayList<String>();
        gybdItems.add(AccountItems.SYPZJ_WSX.name());
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        boolean flag = getZqtKfr();
        if (flag) {
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portObject = portCache.getCacheByKey(port);
            PortParameter paramAPI = new PortParameter();
            paramAPI.setDbConn(getDbConn());
            // PORT_A marks the class whose unrealised equalisation balance is carried; its code
            // filters the statistics.
            PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
            if (portObject == null) {
                portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
                portObject = (Port) portDataService.getDataByCode(port);
                portCache.update(new CacheRefreshInfo());
            }
            String portCury = portObject.getC_DC_CODE();
            pojos = statsActItems(gybdItems, -1, accDate, portA.getC_PORT_CLS_CODE());
            if (null != pojos && pojos.size() > 0) {
                // One voucher holds every SYPZJ_WSX line plus the single LRFP_WFP_WSX offset for
                // the summed port money.
                maxVoucherNum++;
                int i = 1;
                double sum = 0;
                for (SyjzEntity onePojo : pojos) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            1,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    sum += onePojo.getPortMoney();
                }
                SyjzEntity syjzPojo = new SyjzEntity();
                buildBaseInfo(syjzPojo);
                syjzPojo.setCury(portCury);
                syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
                // 填充凭证对象的会计处理结果信息
                syjzPojo.setActResult(buildActResult(AccountItems.LRFP_WFP_WSX.name(),
                        -1,
                        sum,
                        sum,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                pojos.add(syjzPojo);
            }
        }
        return pojos;
    }

    /**
     * 损益结转:已实现损益项目结转至本年利润已实现，按A、B级分别生成
     */
    private List<SyjzEntity> syjzZqtYsxOper() throws Exception {
        // Realised items are split between classes A and B. A receives the ZQT sales amount, and B
        // receives whatever remains of income minus expenses.
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject;
        ArrayList<SyjzEntity> pojos = new ArrayList<SyjzEntity>();
        List<SyjzEntity> pojos1;
        List<SyjzEntity> pojos2;
        pojos1 = null;
        pojos2 = null;
        portObject = portCache.getCacheByKey(port);

        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        // Both class lookups run before any statistics, so getC_PORT_CLS_CODE on them is used for
        // the offsets below.
        PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
        PortCls portB = paramAPI.queryPortClsByDvportCls(port, "PORT_B");

        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        pojos1 = statsActItems(getYsxSyItems(-1), 1, accDate);
        pojos2 = statsActItems(getYsxSyItems(1), 1, accDate);
        int i = 1;
        double gcmenoy = 0;
        // A new voucher is opened only when income rows exist. Without income, no entries are
        // produced at all, expenses included.
        if (pojos1 != null) {
            maxVoucherNum++;
            for (SyjzEntity onePojo : pojos1) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy += onePojo.getPortMoney();
                pojos.add(onePojo);
            }
        }
        // Expense rows join only after at least one income row was added, and they reduce gcmenoy.
        if (pojos.size() > 0 && pojos2 != null) {
            for (SyjzEntity onePojo : pojos2) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        -1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy -= onePojo.getPortMoney();
                pojos.add(onePojo);
            }
        }
        // Example: income 1000 and expense 300 give gcmenoy 700. With a ZQT sum of 250, A's
        // BNLR_YSX line is 250 and B's is 700 - 250 = 450.
        if (pojos.size() > 0) {
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            double sum = getZqtYsxmoney();
            syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX.name(),
                    -1,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            gcmenoy -= sum;
            // 分录卖出类型
            syjzPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
            syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
            pojos.add(syjzPojo);

            SyjzEntity gcPojo = new SyjzEntity();
            buildBaseInfo(gcPojo);
            gcPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            gcPojo.setActResult(buildActResult(AccountItems.BNLR_YSX.name(),
                    -1,
                    gcmenoy,
                    gcmenoy,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(gcPojo, maxVoucherNum, pzly, null);
            // 分录卖出类型
            gcPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
            gcPojo.setClassPort(portB.getC_PORT_CLS_CODE());
            pojos.add(gcPojo);
        }
        return pojos;
    }

    /**
     * 损益结转:公允价值变动结转至本年利润未实现，按A、B级分别生成
     */
    private List<SyjzEntity> syjzZqtWsxOper() throws Exception {
        // Same A/B split for GYBD only. A gets getZqtWsxmoney and B gets the GYBD total minus that
        // figure.
        ArrayList<SyjzEntity> pojos = new ArrayList<SyjzEntity>();
        String pzly = TradeMarksConsts.SYJZ_JZSR;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        List<SyjzEntity> pojos1 = null;
        Port portObject;
        portObject = portCache.getCacheByKey(port);
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");
        PortCls portB = paramAPI.queryPortClsByDvportCls(port, "PORT_B");

        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        List<String> Items = new ArrayList<String>();
        Items.add(AccountItems.GYBD.name());
        pojos1 = statsActItems(Items, -1, accDate);
        // No GYBD balance returns the empty list without opening a voucher.
        if (null != pojos1 && pojos1.size() > 0) {
            maxVoucherNum++;
            int i = 1;
            double gcmenoy = 0;
            for (SyjzEntity onePojo : pojos1) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        1,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                gcmenoy += onePojo.getPortMoney();
                pojos.add(onePojo);
            }
            if (pojos.size() > 0) {
                SyjzEntity syjzPojo = new SyjzEntity();
                buildBaseInfo(syjzPojo);
                syjzPojo.setCury(portCury);
                // 填充凭证对象的会计处理结果信息
                double sum = getZqtWsxmoney();
                syjzPojo.setActResult(buildActResult(AccountItems.BNLR_WSX.name(),
                        -1,
                        sum,
                        sum,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                // Example: GYBD 800 and an A amount of 300 leave 500 for B's BNLR_WSX line.
                gcmenoy -= sum;
                // 分录卖出类型
                syjzPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
                syjzPojo.setClassPort(portA.getC_PORT_CLS_CODE());
                pojos.add(syjzPojo);
                SyjzEntity gcPojo = new SyjzEntity();
                buildBaseInfo(gcPojo);
                gcPojo.setCury(portCury);
                // 填充凭证对象的会计处理结果信息
                gcPojo.setActResult(buildActResult(AccountItems.BNLR_WSX.name(),
                        -1,
                        gcmenoy,
                        gcmenoy,
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(gcPojo, maxVoucherNum, pzly, null);
                // 分录卖出类型
                gcPojo.setSellMode(BusinessCodes.TAXS_ZR.name());
                gcPojo.setClassPort(portB.getC_PORT_CLS_CODE());
                pojos.add(gcPojo);
            }
        } else {
            return pojos;
        }
        return pojos;
    }

    /**
     * 公共损益结转处理
     *
     * @param statsWay     统计的会计科目方向
     * @param syItems      结转项目集合
     * @param syWay        结转项目方向
     * @param syItemList   另一组结转项目集合，其金额从结转合计中扣减
     * @param syItemListWay 另一组结转项目方向
     * @param qyItem       结转对方科目代码
     * @param qyWay        结转对方科目方向
     * @param pzly         凭证来源
     */
    private List<SyjzEntity> commonSyjz(int statsWay, List<String> syItems, int syWay, List<String> syItemList, int syItemListWay, String qyItem, int qyWay,
                                        String pzly) throws Exception {
        //总的list
        List<SyjzEntity> resultList = new ArrayList<SyjzEntity>();
        // pojos are the items to carry; pojoList is a second group whose money is subtracted from
        // the offset, e.g. GYBD 500 with ZZSF_ZG 20 gives a BNLR_WSX line of 480.
        List<SyjzEntity> pojos = null;
        List<SyjzEntity> pojoList = null;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        pojos = statsActItems(syItems, statsWay, accDate);
        pojoList = statsActItems(syItemList, statsWay, accDate);
        // One voucher covers both groups, opened when either has rows; with no rows at all an
        // empty list is returned.
        if ((pojos != null && pojos.size() > 0) || (pojoList != null && pojoList.size() > 0)) {
            maxVoucherNum++;
            int i = 1;
            double sum = 0;
            if (pojos != null && pojos.size() > 0) {
                for (SyjzEntity onePojo : pojos) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            syWay,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    sum += onePojo.getPortMoney();
                }
            }
            if (pojoList != null && pojoList.size() > 0) {
                for (SyjzEntity onePojo : pojoList) {
                    // 填充凭证对象的会计处理结果信息
                    onePojo.setActResult(buildActResult(onePojo.getActItem(),
                            syItemListWay,
                            onePojo.getOrigMoney(),
                            onePojo.getPortMoney(),
                            i++));
                    // 填充凭证对象的凭证处理结果信息
                    buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                    // YssD.sub is used for the deducted group, while the primary group is summed
                    // with plain double addition.
                    sum = YssD.sub(sum, onePojo.getPortMoney());
                }
            }
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            syjzPojo.setActResult(buildActResult(qyItem,
                    qyWay,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            //获取resultList
            if (pojos != null && !pojos.isEmpty()) {
                resultList.addAll(pojos);
            }
            if (pojoList != null && !pojoList.isEmpty()) {
                resultList.addAll(pojoList);
            }
            // The offset is appended after both groups, giving it the highest order number in the
            // voucher.
            if (resultList != null && !resultList.isEmpty()) {
                resultList.add(syjzPojo);
            }
        }
        return resultList;
    }

    /**
     * 公共损益结转处理
     *
     * @param statsWay 统计的会计科目方向
     * @param syItems  结转项目集合
     * @param syWay    结转项目方向
     * @param qyItem   结转对方科目代码
     * @param qyWay    结转对方科目方向
     * @param pzly     凭证来源
     */
    private List<SyjzEntity> commonSyjz(int statsWay, List<String> syItems, int syWay, String qyItem, int qyWay,
                                        String pzly) throws Exception {
        // Returns null when the items have no balance; otherwise it returns the stats list with
        // one offset line appended.
        List<SyjzEntity> pojos = null;
        IPortDataService portDataService;
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
        pojos = statsActItems(syItems, statsWay, accDate);
        if (null != pojos && pojos.size() > 0) {
            maxVoucherNum++;
            int i = 1;
            double sum = 0;
            for (SyjzEntity onePojo : pojos) {
                // 填充凭证对象的会计处理结果信息
                onePojo.setActResult(buildActResult(onePojo.getActItem(),
                        syWay,
                        onePojo.getOrigMoney(),
                        onePojo.getPortMoney(),
                        i++));
                // 填充凭证对象的凭证处理结果信息
                buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // The offset carries the plain sum of port money; the per-line way (syWay) is not
                // applied to that sum.
                sum += onePojo.getPortMoney();
            }
            SyjzEntity syjzPojo = new SyjzEntity();
            buildBaseInfo(syjzPojo);
            syjzPojo.setCury(portCury);
            // 填充凭证对象的会计处理结果信息
            syjzPojo.setActResult(buildActResult(qyItem,
                    qyWay,
                    sum,
                    sum,
                    i++));
            // 填充凭证对象的凭证处理结果信息
            buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
            pojos.add(syjzPojo);
        }
        return pojos;
    }
	
	/**
	 * 结转收入与支出操作
	 *
	 * 
	 */
	private List<SyjzEntity> fjSyjzSrAndZcOper() throws Exception {
		
		List<SyjzEntity> pojos = null;
		List<String> items = null;
		String pzly = null;
		List<SyjzEntity> srPojos = null;
		List<SyjzEntity> srWsxPojos = null;
		List<SyjzEntity> zcPojos = null;
		List<SyjzEntity> zcWsxPojos = null;
		List<SyjzEntity> srTruePojos = null;
		List<SyjzEntity> srFalsePojos = null;
		List<SyjzEntity> srWsxTruePojos = null;
		List<SyjzEntity> srWsxFalsePojos = null;
		List<SyjzEntity> zcTruePojos = null;
		List<SyjzEntity> zcFalsePojos = null;
		List<SyjzEntity> zcWsxTruePojos = null;
		List<SyjzEntity> zcWsxFalsePojos = null;
		FjcpOper fjcp = new FjcpOper(port, accDate);
		// Same check as in clsCalculateIncome; when set, every classed income and expense row is
		// handled as a direct class row.
		boolean flag=false;
		PortClsCache portClsCache=(PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		List<PortCls> portcls=portClsCache.getCashListByPort(port);
		if(portcls!=null && portcls.size()>0){
			PortCls cls=portcls.get(0);
			if(cls.getC_DV_PORT_CLS_TYPE().equalsIgnoreCase("PCT_FEE") && cls.getC_ALGO_CODE().equals("FJCP_SCBZFJSYFP")){
				flag=true;
			}
		}
		
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portObject = portCache.getCacheByKey(port);
		if(portObject==null){
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			portObject = (Port) portDataService.getDataByCode(port);
			portCache.update(new CacheRefreshInfo());
		}
		
		String portCury=portObject.getC_DC_CODE();
		
		// 生成结转收入所需查询条目
		items = getYsxSyItems(-1);
		srPojos = statsActItems(items, -1, accDate);
		items.clear();
		
		// 生成结转收入(未实现)所需查询条目
		items = getWsxSyItems(-1);
		srWsxPojos = statsActItems(items, -1, accDate);
		items.clear();
		
		// 生成结转支出所需查询条目
		items = getYsxSyItems(1);
		zcPojos = statsActItems(items, 1, accDate);
		
		items.clear();
		
		// 生成结转支出(未实现)所需查询条目
		items = getWsxSyItems(1);
		zcWsxPojos = statsActItems(items, 1, accDate);
		
		// Partition: a row with a class code that has no children goes to the true list (carried
		// per class). A blank class, or a class with children, goes to the false list (allocated
		// across classes).
		if (srPojos != null) {
			for (SyjzEntity onePojo : srPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if(!flag){
						if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
							if (srTruePojos == null) {
								srTruePojos = new ArrayList<SyjzEntity>();
							}
							srTruePojos.add(onePojo);
						} else {
							if (srFalsePojos == null) {
								srFalsePojos = new ArrayList<SyjzEntity>();
							}
							
							srFalsePojos.add(onePojo);
						}
					}else{
						if (srTruePojos == null) {
							srTruePojos = new ArrayList<SyjzEntity>();
						}
						srTruePojos.add(onePojo);
					}
				} else {
					if (srFalsePojos == null) {
						srFalsePojos = new ArrayList<SyjzEntity>();
					}
					
					srFalsePojos.add(onePojo);
				}
			}
		}

		// The unrealised lists ignore flag and always use the child check.
		if (srWsxPojos != null) {
			for (SyjzEntity onePojo : srWsxPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
						if (srWsxTruePojos == null) {
							srWsxTruePojos = new ArrayList<SyjzEntity>();
						}
						srWsxTruePojos.add(onePojo);
					} else {
						if (srWsxFalsePojos == null) {
							srWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						srWsxFalsePojos.add(onePojo);
					}
				} else {
					if (srWsxFalsePojos == null) {
						srWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					srWsxFalsePojos.add(onePojo);
				}
			}
		}
		
		if (zcPojos != null) {
			for (SyjzEntity onePojo : zcPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if(!flag){
						if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
							if (zcTruePojos == null) {
								zcTruePojos = new ArrayList<SyjzEntity>();
							}
							zcTruePojos.add(onePojo);
						} else {
							if (zcFalsePojos == null) {
								zcFalsePojos = new ArrayList<SyjzEntity>();
							}
							
							zcFalsePojos.add(onePojo);
						}
					}else{
						if (zcTruePojos == null) {
							zcTruePojos = new ArrayList<SyjzEntity>();
						}
						zcTruePojos.add(onePojo);
					}
				} else {
					if (zcFalsePojos == null) {
						zcFalsePojos = new ArrayList<SyjzEntity>();
					}
					zcFalsePojos.add(onePojo);
				}
			}
		}
		
		if (zcWsxPojos != null) {
			for (SyjzEntity onePojo : zcWsxPojos) {
				if (onePojo.getClassPort().trim().length() != 0) {
					if (fjcp.getNode(onePojo.getClassPort(), false,getDbConn()) == null) {
						if (zcWsxTruePojos == null) {
							zcWsxTruePojos = new ArrayList<SyjzEntity>();
						}
						zcWsxTruePojos.add(onePojo);
					} else {
						if (zcWsxFalsePojos == null) {
							zcWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						
						zcWsxFalsePojos.add(onePojo);
					}
				} else {
					if (zcWsxFalsePojos == null) {
						zcWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					
					zcWsxFalsePojos.add(onePojo);
				}
			}
		}
		
		// 生成真实分级子组合的结转收入调账预览
		pzly = TradeMarksConsts.SYJZ_JZSR;
		// True lists carry their own voucher per list through commonFjSyjzTrueClsPort; income
		// offsets post BNLR_YSX with way -1.
		if (srTruePojos != null) {
			srTruePojos = commonFjSyjzTrueClsPort(srTruePojos, 1,
					AccountItems.BNLR_YSX.name(), -1, pzly);
		}
		
		if (srWsxTruePojos != null) {
			srWsxTruePojos = commonFjSyjzTrueClsPort(srWsxTruePojos, 1,
					AccountItems.BNLR_YSX.name(), -1, pzly);
		}
		
		// 生成真实分级子组合的结转支出调账预览
		pzly = TradeMarksConsts.SYJZ_JZZC;
		if (zcTruePojos != null) {
			zcTruePojos = commonFjSyjzTrueClsPort(zcTruePojos, -1,
					AccountItems.BNLR_YSX.name(), 1, pzly);
		}
		
		if (zcWsxTruePojos != null) {
			zcWsxTruePojos = commonFjSyjzTrueClsPort(zcWsxTruePojos, -1,
					AccountItems.BNLR_YSX.name(), 1, pzly);
		}
		
		// 生成虚拟分级子组合的结转收入/支出调账预览
		if ( actParams.actSummaryParams.get("AO_QT_JZSY_FJ_002") != null &&
				actParams.actSummaryParams.get("AO_QT_JZSY_FJ_002").equalsIgnoreCase(VocabularyConsts.ZHEN)
				|| isClassPort_Rqfii
		   ) {
			// This block runs when AO_QT_JZSY_FJ_002 is ZHEN or for qualified-investor ports.
			// Otherwise the false lists go through commonFjSyjzFalseClsPort in the else branch
			// further down.
			double srSum = 0;
			double zcSum = 0;
			int i = 0;
			pzly = TradeMarksConsts.SYJZ_JZZC;
			
			// One voucher is shared by realised false-list income, expenses and the allocation
			// lines appended below.
			if(srFalsePojos!=null ||
				zcFalsePojos!=null){
				maxVoucherNum++;
			}
			
			if (srFalsePojos != null) {
				for (SyjzEntity onePojo : srFalsePojos) {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),
							1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
							i++));
					buildVoucherInfo(onePojo, maxVoucherNum,
							pzly, null);
					
					srSum = YssD.add(srSum, onePojo.getPortMoney());
					
				}
			}
			
			
			if (zcFalsePojos != null) {
				for (SyjzEntity onePojo : zcFalsePojos) {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),
							-1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
							i++));
					buildVoucherInfo(onePojo, maxVoucherNum,
							pzly, null);
					zcSum = YssD.add(zcSum, onePojo.getPortMoney());
					
				}
			}
			
					
			// 按各分级份额把收支差额分配到各分级子组合
			if (detailsNetWorth!=null && detailsShare!=null && !isClassPort_Rqfii) {
				
				HashMap<String, Double> mapClsIncome=null;
				
				 // srMinusZc is a field, so the rounded difference also becomes the sum argument
				 // for any later algorithm proportion computation.
				 srMinusZc = YssD.round(YssD.sub(srSum, zcSum), 2);
				
				// A positive net income is credited (way -1) to the classes, and a loss or zero is
				// debited (way 1). Example: income 800 and expense 300 give 500 allocated as
				// credits.
				int way = srMinusZc <= 0 ? 1 : -1;
				srMinusZc=Math.abs(srMinusZc);
				// Allocation starts at the root with a fresh map, so every leaf or remainder class
				// gets one BNLR_YSX line.
				HashMap<String, Double> clsIncome = clsCalculateIncome("[root]", mapClsIncome, srMinusZc);
				PortParameter portParam=new PortParameter();
				portParam.setDbConn(getDbConn());
				
				for (Map.Entry<String, Double> entry : clsIncome
						.entrySet()) {
					String clsPort = entry.getKey();
					double portMoney = entry.getValue();
					SyjzEntity syjzPojo = new SyjzEntity();
					
					buildBaseInfo(syjzPojo);
					syjzPojo.setClassPort(clsPort);
					syjzPojo.setCury(portCury);
					syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
							.name(), way, portMoney, portMoney, i++));
					buildVoucherInfo(syjzPojo,
							maxVoucherNum, pzly, null);
					
					if (zcFalsePojos == null) {
						zcFalsePojos = new ArrayList<SyjzEntity>();
					}
					// Allocation lines are appended to zcFalsePojos so the merge at the end saves
					// them with the same voucher.
					zcFalsePojos.add(syjzPojo);
				}
				
				
			}else if(clsPortProportion_Rqfii!=null
					&&isClassPort_Rqfii
					){
				// way is recomputed for each class from its own adjustment, so this initial value
				// is overwritten.
				int way = srSum-zcSum <= 0 ? 1 : -1;
				Double money;
				int size=0;
				double sumExceptLastOne=0;//除最后一个以外的其他数据加总
				double fqNav=0;//父级组合的利润分配总和
				double fqfjNav=0;//子级组合分配的利润分配数
				HashMap<String, Object> map =null;
				if(map==null) {
					map = new HashMap<String, Object>();
				}
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(accDate));
				map.put("endDate", YssFun.toSqlDate(accDate));
				// fqNav comes from the algorithm named by SV_ZB_FQJZ_001. An unset name, an
				// unknown algorithm or a zero result produces no qualified-investor lines.
				if(actParams.actSummaryParams.get("SV_ZB_FQJZ_001")!=null&&
						!"".equals(actParams.actSummaryParams.get("SV_ZB_FQJZ_001").trim())){
					IAdvAlgoService advAlgoService = (IAdvAlgoService) YssServiceFactory
							.getInstance()
							.createService(IAdvAlgoService.class);
					AdvAlgo ben = advAlgoService.getAdvAlgo(actParams.actSummaryParams.get("SV_ZB_FQJZ_001"));
					if(ben!=null){
						IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
						map.put("portCode", port);
						map.put("actDate", accDate);
						fqNav=factory
								.executeAlgo(ben.getC_ALGO_CODE(), map, getDbConn());
					}
				}
				/*
				 * 这里需要遍历子组合，并把对应份额比例*父基金净利润换成子基金利润
				 * 作为参与计算的净利润
				 * 1.遍历子组合
				 * 2.父基金利润*子组合比例=子基金利润
				 * */
				if(fqNav!=0){
				
					// The proportion map is ordered by C_DV_NETTING, so the last class in that
					// order receives fqNav minus the others' rounded targets.
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii
							.entrySet()) {
						size++;
						String clsPort = entry.getKey();
						 money = entry.getValue();
						SyjzEntity syjzPojo = new SyjzEntity();
						buildBaseInfo(syjzPojo);
						syjzPojo.setClassPort(clsPort);
						syjzPojo.setCury(portCury);
						double portMoney=0;
						double qyMoney=0;
						List<String> jrItems = new ArrayList<>();
						jrItems.add(AccountItems.SSZB.name());
						jrItems.add(AccountItems.SSZB_FETZ.name());
						jrItems.add(AccountItems.SYPZJ_WSX.name());
						jrItems.add(AccountItems.SYPZJ_YSX.name());
						jrItems.add(AccountItems.BNLR_WSX.name());
						jrItems.add(AccountItems.BNLR_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_WSX.name());
						// Today's equity totals are queried once per class, and only the entry
						// whose key equals this class exactly is used; no match leaves qyMoney at
						// 0.
						HashMap<String, Double> jrNumerator = calcEveryClsPortSumItems(
								jrItems, accDate, false);
						if (jrNumerator != null) {
							for (Map.Entry<String, Double> entryQy : jrNumerator
									.entrySet()) {
								if (entry.getKey().equals(entryQy.getKey())) {
									qyMoney = entryQy.getValue();
								}
							}
						}
						/*
						 * 最后一个子组合取父级利润减去其他子组合之和，避免四舍五入产生误差
						 */
						if(clsPortProportion_Rqfii.size()!=size){
							// Example: fqNav 1000 with proportions 0.6 and 0.4 gives 600 for the
							// first class and 1000 - 600 = 400 for the last.
							fqfjNav=YssFun.roundIt(fqNav * money.doubleValue(), 2);
							sumExceptLastOne=YssD.add(sumExceptLastOne,fqfjNav);
						}else{
							fqfjNav=YssD.add(fqNav,-sumExceptLastOne);
						}
						// 子组合应分利润减去其已有权益即为调整金额
						portMoney=fqfjNav-qyMoney;
						way = portMoney <= 0 ? 1 : -1;
						portMoney=Math.abs(portMoney);
						syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
								.name(), way, portMoney, portMoney, i++));
						buildVoucherInfo(syjzPojo, maxVoucherNum,
								pzly, null);
						if (zcFalsePojos == null) {
							zcFalsePojos = new ArrayList<SyjzEntity>();
						}
						zcFalsePojos.add(syjzPojo);
					}
				}
			}
			
			// Resets the sums and order counter so the unrealised lines start a separate voucher.
			srSum = 0;
			zcSum = 0;
			i = 0;
			pzly=TradeMarksConsts.SYJZ_JZZC;
			
			
			if(srWsxFalsePojos!=null ||
				zcWsxFalsePojos!=null
					){
				maxVoucherNum++;
			}
			
			
		if (srWsxFalsePojos != null) {
			for (SyjzEntity onePojo : srWsxFalsePojos) {
				onePojo.setActResult(buildActResult(onePojo.getActItem(),
						1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
						i++));
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				
				srSum = YssD.add(srSum, onePojo.getPortMoney());
				
			}
		}
		
		
		if (zcWsxFalsePojos != null) {
			for (SyjzEntity onePojo : zcWsxFalsePojos) {
				onePojo.setActResult(buildActResult(onePojo.getActItem(),
						-1, onePojo.getOrigMoney(), onePojo.getPortMoney(),
						i++));
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				zcSum = YssD.add(zcSum, onePojo.getPortMoney());
				
			}
		}
			
		
		// 按各分级份额把收支差额分配到各分级子组合
		if (detailsNetWorth!=null && detailsShare!=null && !isClassPort_Rqfii
				   ) {
				
				HashMap<String, Double> mapClsIncome=null;
				
				// The unrealised difference is not rounded before allocation; clsCalculateIncome
				// rounds each class share.
				srMinusZc = srSum - zcSum;
				int way = srMinusZc <= 0 ? 1 : -1;
				srMinusZc=Math.abs(srMinusZc);
				HashMap<String, Double> clsIncome = clsCalculateIncome("[root]", mapClsIncome, srMinusZc);
				PortParameter portParam=new PortParameter();
				portParam.setDbConn(getDbConn());
				
				for (Map.Entry<String, Double> entry : clsIncome
						.entrySet()) {
					String clsPort = entry.getKey();
					double portMoney= entry.getValue();
					
					
					
					SyjzEntity syjzPojo = new SyjzEntity();
					buildBaseInfo(syjzPojo);
					syjzPojo.setClassPort(clsPort);
					syjzPojo.setCury(portCury);
					syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
							.name(), way, portMoney, portMoney, i++));
					buildVoucherInfo(syjzPojo,
							maxVoucherNum, pzly, null);
					
					if (zcWsxFalsePojos == null) {
						zcWsxFalsePojos = new ArrayList<SyjzEntity>();
					}
					zcWsxFalsePojos.add(syjzPojo);
				}
				
				
			}else if(clsPortProportion_Rqfii!=null
					&&isClassPort_Rqfii
					){
				int way = srSum-zcSum <= 0 ? 1 : -1;
				Double money;
				int size=0;
				double sumExceptLastOne=0;//除最后一个以外的其他数据加总
				double fqNav=0;//父级组合的利润分配总和
				double fqfjNav=0;//子级组合分配的利润分配数
				HashMap<String, Object> map =null;
				if(map==null) {
					map = new HashMap<String, Object>();
				}
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(accDate));
				map.put("endDate", YssFun.toSqlDate(accDate));
				if(actParams.actSummaryParams.get("SV_ZB_FQJZ_001")!=null&&
						!"".equals(actParams.actSummaryParams.get("SV_ZB_FQJZ_001").trim())){
					// This pass looks the algorithm up in the ALGO cache and runs it with
					// JythonFactory, instead of going through IAdvAlgoService and
					// IJythonFactoryWrap as the realised pass does.
					BaseCache<AdvAlgo> algoCache = (BaseCache<AdvAlgo>)CacheManager.getInstance().getCache(CacheGroup.ALGO);
					AdvAlgo ben = algoCache.getCacheByKey(actParams.actSummaryParams.get("SV_ZB_FQJZ_001"));
					if(ben!=null){
						JythonFactory algoFactory = JythonFactory.getInstance();
						map.put("portCode", port);
						map.put("actDate", accDate);
						fqNav=algoFactory
								.executeAlgo(ben.getC_ALGO_CODE(), map, getDbConn());
					}
				}
				/*
				 * 这里需要遍历子组合，并把对应份额比例*父基金净利润换成子基金利润
				 * 作为参与计算的净利润
				 * 1.遍历子组合
				 * 2.父基金利润*子组合比例=子基金利润
				 * */
				if(fqNav!=0){
				
					for (Map.Entry<String, Double> entry : clsPortProportion_Rqfii
							.entrySet()) {
						size++;
						String clsPort = entry.getKey();
						 money = entry.getValue();
						SyjzEntity syjzPojo = new SyjzEntity();
						buildBaseInfo(syjzPojo);
						syjzPojo.setClassPort(clsPort);
						syjzPojo.setCury(portCury);
						double portMoney=0;
						double qyMoney=0;
						List<String> jrItems = new ArrayList<>();
						jrItems.add(AccountItems.SSZB.name());
						jrItems.add(AccountItems.SSZB_FETZ.name());
						jrItems.add(AccountItems.SYPZJ_WSX.name());
						jrItems.add(AccountItems.SYPZJ_YSX.name());
						jrItems.add(AccountItems.BNLR_WSX.name());
						jrItems.add(AccountItems.BNLR_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_YSX.name());
						jrItems.add(AccountItems.LRFP_WFP_WSX.name());
						HashMap<String, Double> jrNumerator = calcEveryClsPortSumItems(
								jrItems, accDate, false);
						if (jrNumerator != null) {
							for (Map.Entry<String, Double> entryQy : jrNumerator
									.entrySet()) {
								if (entry.getKey().equals(entryQy.getKey())) {
									qyMoney = entryQy.getValue();
								}
							}
						}
						/*
						 * 最后一个子组合取父级利润减去其他子组合之和，避免四舍五入产生误差
						 */
						if(clsPortProportion_Rqfii.size()!=size){
							fqfjNav=YssFun.roundIt(fqNav * money.doubleValue(), 2);
							sumExceptLastOne=YssD.add(sumExceptLastOne,fqfjNav);
						}else{
							fqfjNav=YssD.add(fqNav,-sumExceptLastOne);
						}
						// 子组合应分利润减去其已有权益即为调整金额
						portMoney=fqfjNav-qyMoney;
						way = portMoney <= 0 ? 1 : -1;
						portMoney=Math.abs(portMoney);
						syjzPojo.setActResult(buildActResult(AccountItems.BNLR_YSX
								.name(), way, portMoney, portMoney, i++));
						buildVoucherInfo(syjzPojo, maxVoucherNum,
								pzly, null);
						if (zcWsxFalsePojos == null) {
							zcWsxFalsePojos = new ArrayList<SyjzEntity>();
						}
						zcWsxFalsePojos.add(syjzPojo);
					}
				}
			}
		}else {
			
			// 生成非真实分级子组合的结转收入调账预览
			pzly=TradeMarksConsts.SYJZ_JZSR;
			// Without the option, each false list is summed and allocated by clsCalculateIncome in
			// its own voucher.
			if (srFalsePojos != null) {
				srFalsePojos = commonFjSyjzFalseClsPort(srFalsePojos, 1,
						AccountItems.BNLR_YSX.name(), -1, pzly);
			}
			
			if (srWsxFalsePojos != null) {
				srWsxFalsePojos = commonFjSyjzFalseClsPort(srWsxFalsePojos, 1,
						AccountItems.BNLR_YSX.name(), -1, pzly);
			}
			
			// 生成非真实分级子组合的结转支出调账预览
			pzly=TradeMarksConsts.SYJZ_JZZC;
			if (zcFalsePojos != null) {
				zcFalsePojos = commonFjSyjzFalseClsPort(zcFalsePojos, -1,
						AccountItems.BNLR_YSX.name(), 1, pzly);
			}
			
			if (zcWsxFalsePojos != null) {
				zcWsxFalsePojos = commonFjSyjzFalseClsPort(zcWsxFalsePojos, -1,
						AccountItems.BNLR_YSX.name(), 1, pzly);
			}
		}
		
		// 合并所有结转结果
		if (pojos == null) {
			pojos = new ArrayList<SyjzEntity>();
			if (srTruePojos != null) {
				pojos.addAll(srTruePojos);
			}
			
			if (srWsxTruePojos != null) {
				pojos.addAll(srWsxTruePojos);
			}
			
			if (zcTruePojos != null) {
				pojos.addAll(zcTruePojos);
			}
			
			if (zcWsxTruePojos != null) {
				pojos.addAll(zcWsxTruePojos);
			}
			
			if (srFalsePojos != null) {
				pojos.addAll(srFalsePojos);
			}
			
			if (srWsxFalsePojos != null) {
				pojos.addAll(srWsxFalsePojos);
			}
			
			if (zcFalsePojos != null) {
				pojos.addAll(zcFalsePojos);
			}
			
			if (zcWsxFalsePojos != null) {
				pojos.addAll(zcWsxFalsePojos);
			}
			
		}

		return pojos;
	}

    /**
     * GYBD 类损益科目结转,含增值税返调账科目
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> fjSyjzGybdOper() throws Exception {
        // GYBD items carry with way 1; ZZSF_ZG reduces each class's offset and is posted with way
        // -1.
        List<String> syItems = new ArrayList<String>();// 损益科目
        syItems.add(AccountItems.GYBD.name());
        syItems.add(AccountItems.GYBD_KTTD.name());
        syItems.add(AccountItems.GYBD_ZZS_CD.name());

        List<String> zzsfItems = new ArrayList<String>();// 增值税返损益科目
        zzsfItems.add(AccountItems.ZZSF_ZG.name());

        String pzly = TradeMarksConsts.SYJZ_JZSR;

        return commonFjSyjz(-1, syItems, 1, zzsfItems, -1, AccountItems.BNLR_WSX.name(), -1, pzly);
    }

    /**
     * ZCJZSS 损益科目结转,不含增值税返调账科目
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> fjSyjzJzssOper() throws Exception {
        // ZCJZSS is an expense item, posted with way -1 and offset on BNLR_WSX with way 1.
        List<String> syItems = new ArrayList<String>();// 损益科目
        syItems.add(AccountItems.ZCJZSS.name());

        String pzly = TradeMarksConsts.SYJZ_JZZC;

        return commonFjSyjz(1, syItems, -1, AccountItems.BNLR_WSX.name(), 1, pzly);
    }

    /**
     * 无增值税返调账处理
     *
     * @param statsWay   损益科目余额统计方式
     * @param syItems    损益科目
     * @param syWay      损益科目余额符号
     * @param qyItem     损益结转对冲科目
     * @param qyWay      损益结转对冲科目余额符号
     * @param pzly       凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjz(int statsWay, List<String> syItems, int syWay, String qyItem, int qyWay,
                                          String pzly) throws Exception {
        ArrayList<SyjzEntity> pojos = null;

        List<SyjzEntity> syPojos = null;// 检测损益项目组合
        FjcpOper fjcp = new FjcpOper(port, accDate);

        // Rows are split as in fjSyjzSrAndZcOper: a blank class or a class with children is
        // allocated, and a childless class is carried per class.
        syPojos = this.statsActItems(syItems, statsWay, accDate);
        List<SyjzEntity> syTruePojos = null;
        List<SyjzEntity> syFalsePojos = null;

        if (syPojos != null) {
            for (SyjzEntity onePojo : syPojos) {
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (syFalsePojos == null) {
                        syFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    syFalsePojos.add(onePojo);
                } else {
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (syTruePojos == null) {
                            syTruePojos = new ArrayList<SyjzEntity>();
                        }
                        syTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (syFalsePojos == null) {
                            syFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        syFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // Both helpers accept null. Each returns null without opening a voucher, so the merged
        // list may be empty.
        syTruePojos = this.commonFjSyjzTrueClsPort(syTruePojos, syWay, qyItem, qyWay, pzly);
        syFalsePojos = this.commonFjSyjzFalseClsPort(syFalsePojos, syWay, qyItem, qyWay, pzly);

        // pojos is null at this point, so a new list is always returned, with true rows before
        // false rows.
        if (pojos == null) {
            pojos = new ArrayList<SyjzEntity>();

            if (syTruePojos != null) {
                pojos.addAll(syTruePojos);
            }
            if (syFalsePojos != null) {
                pojos.addAll(syFalsePojos);
            }
        }

        return pojos;
    }

    /**
     * 有增值税返调账处理
     *
     * @param statsWay           损益科目余额统计方式
     * @param syItems            损益科目
     * @param syWay              损益科目余额符号
     * @param zzsItemList        增值税返调账科目
     * @param zzsItemListWay     增值税返调账科目余额符号
     * @param qyItem             损益结转对冲科目
     * @param qyWay              损益结转对冲科目余额符号
     * @param pzly               凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjz(int statsWay, List<String> syItems, int syWay, List<String> zzsItemList,
                                          int zzsItemListWay,String qyItem, int qyWay, String pzly) throws Exception {
        ArrayList<SyjzEntity> pojos = null;

        List<SyjzEntity> syPojos = null;// 检测损益项目组合
        FjcpOper fjcp = new FjcpOper(port, accDate);

        syPojos = this.statsActItems(syItems, statsWay, accDate);
        List<SyjzEntity> syTruePojos = null;
        List<SyjzEntity> syFalsePojos = null;

        if (syPojos != null) {
            for (SyjzEntity onePojo : syPojos) {
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (syFalsePojos == null) {
                        syFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    syFalsePojos.add(onePojo);
                } else {
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (syTruePojos == null) {
                            syTruePojos = new ArrayList<SyjzEntity>();
                        }
                        syTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (syFalsePojos == null) {
                            syFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        syFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // 增值税返调账
        List<SyjzEntity> zzsTruePojos = null;
        List<SyjzEntity> zzsFalsePojos = null;

        // The deduction items are split by the same child rule, so a class's deduction meets its
        // own income in the matching helper.
        List<SyjzEntity> zzsPojos = this.statsActItems(zzsItemList, zzsItemListWay, accDate);
        if (zzsPojos != null) {
            for (SyjzEntity onePojo : zzsPojos) {
                if (onePojo.getClassPort().trim().length() == 0) {
                    if (zzsFalsePojos == null) {
                        zzsFalsePojos = new ArrayList<SyjzEntity>();
                    }
                    zzsFalsePojos.add(onePojo);
                } else {
                    if (fjcp.getNode(onePojo.getClassPort(), false, this.getDbConn()) == null) {// 无二级以上占比情况
                        if (zzsTruePojos == null) {
                            zzsTruePojos = new ArrayList<SyjzEntity>();
                        }
                        zzsTruePojos.add(onePojo);
                    } else {// 有二级以上占比情况
                        if (zzsFalsePojos == null) {
                            zzsFalsePojos = new ArrayList<SyjzEntity>();
                        }
                        zzsFalsePojos.add(onePojo);
                    }
                }
            }
        }

        // These with-deduction helpers advance maxVoucherNum on entry. The true variant rolls it
        // back when nothing is found; the false variant does not.
        syTruePojos = this.commonFjSyjzTrueClsPort(syTruePojos, syWay, zzsTruePojos, zzsItemListWay, qyItem, qyWay,
                pzly);
        syFalsePojos = this.commonFjSyjzFalseClsPort(syFalsePojos, syWay, zzsFalsePojos, zzsItemListWay, qyItem, qyWay,
                pzly);

        if (pojos == null) {
            pojos = new ArrayList<SyjzEntity>();

            if (syTruePojos != null) {
                pojos.addAll(syTruePojos);
            }
            if (syFalsePojos != null) {
                pojos.addAll(syFalsePojos);
            }
        }

        return pojos;
    }

    /**
     * 无增值税返调账,按组别合计结转
     *
     * @param syTruePojos 原需做结转的损益科目
     * @param syWay       损益科目余额符号
     * @param qyItem      损益结转科目
     * @param qyWay       损益结转对冲科目余额符号
     * @param pzly        凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzTrueClsPort(List<SyjzEntity> syTruePojos, int syWay, String qyItem, int qyWay,
                                                     String pzly) throws Exception {

        // The port object supplies the currency for the offset lines; a cache miss loads it
        // through IPortDataService.
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        // A null list returns null and leaves maxVoucherNum unchanged.
        if (syTruePojos != null) {
            maxVoucherNum++;
            SyjzEntity syjzPojo = null;
            int i = 1;

            HashMap<String, Double> clsPortSumMoney = null;
            Double money = null;

            PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            PortCls portCls = null;// 组合组别对象
            FjcpOper fjcp = new FjcpOper(port, accDate);// fjcp服务对象
            String topVirualClsCode = "";
            String clsCode = "";
            boolean isDetailCls = false;// 是否为明细组别

            for (SyjzEntity onePojo : syTruePojos) {
                topVirualClsCode = onePojo.getClassPort();
                isDetailCls = false;

                // A PCT_FEE class with a parent is summed under its top class. For example,
                // children A1 and A2 of A produce one offset line for A.
                portCls = portClsCache.getCacheByPortAndPortCls(port, onePojo.getClassPort());
                if (portCls != null && !StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE_P()) && VocabularyConsts.PCT_FEE
                        .equals(portCls.getC_DV_PORT_CLS_TYPE())) { // 明细组别按顶层组别合计
                    topVirualClsCode = fjcp.getTopPortClsCode(onePojo.getClassPort(), "", this.getDbConn());
                    isDetailCls = true;
                }

                onePojo.setActResult(buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                // =============================相同组别组合合计===================================
                if (clsPortSumMoney == null) {
                    // LinkedHashMap keeps offset lines in the order their classes first appear.
                    clsPortSumMoney = new LinkedHashMap<String, Double>();
                }

                clsCode = isDetailCls ? topVirualClsCode : onePojo.getClassPort();
                if (clsPortSumMoney.containsKey(clsCode)) {
                    money = clsPortSumMoney.get(clsCode);
                    money = money + onePojo.getPortMoney();
                    clsPortSumMoney.put(clsCode, money);
                } else {
                    clsPortSumMoney.put(clsCode, onePojo.getPortMoney());
                }

            }

            // 合并组别信息
            for (Map.Entry<String, Double> entry : clsPortSumMoney.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                syjzPojo = new SyjzEntity();
                this.buildBaseInfo(syjzPojo);

                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                // actItem is set before buildVoucherInfo so the description can name qyItem
                // without reading the action result.
                syjzPojo.setActItem(qyItem);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);

                syTruePojos.add(syjzPojo);
            }

            return syTruePojos;
        }
        return syTruePojos;
    }

    /**
     * 有增值税返调账,按组别合计结转
     *
     * @param syTruePojos    原需做结转的损益科目
     * @param syWay          损益科目余额符号
     * @param zzsTruePojos   损益返调增值税科目
     * @param zzsItemListWay 增值税返调账科目余额符号
     * @param qyItem         损益结转科目
     * @param qyWay          损益结转对冲科目余额符号
     * @param pzly           凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzTrueClsPort(List<SyjzEntity> syTruePojos, int syWay,
                                                     List<SyjzEntity> zzsTruePojos, int zzsItemListWay, String qyItem, int qyWay, String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        List<SyjzEntity> recordList = new ArrayList<SyjzEntity>();

        // Classes are keyed by their own code here, with no roll-up to a top class.
        HashMap<String, Double> clsPortSumMoney = new HashMap<String, Double>();// 记录组合+组别本期收益
        maxVoucherNum++;
        int i = 1;
        if (syTruePojos != null) {
            for (SyjzEntity onePojo : syTruePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // =============================相同组别组合合计===================================
                if (clsPortSumMoney == null) {
                    clsPortSumMoney = new LinkedHashMap<String, Double>();
                }
                Double money = null;
                if (clsPortSumMoney.containsKey(onePojo.getClassPort())) {
                    money = clsPortSumMoney.get(onePojo.getClassPort());
                    money = YssD.add(money, onePojo.getPortMoney());
                    clsPortSumMoney.put(onePojo.getClassPort(), money);
                } else {
                    clsPortSumMoney.put(onePojo.getClassPort(), onePojo.getPortMoney());
                }

                recordList.add(onePojo);
            }
        }

        if (zzsTruePojos != null) {
            for (SyjzEntity onePojo : zzsTruePojos) {
                onePojo.setActResult(this.buildActResult(onePojo.getActItem(), zzsItemListWay,onePojo.getOrigMoney(),
                        onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                Double money = null;
                // Deduction money reduces the class total. Example: A with GYBD 300 and ZZSF_ZG 10
                // gets an offset of 290; a class with only a deduction of 10 gets -10.
                if (clsPortSumMoney.containsKey(onePojo.getClassPort())) {
                    money = clsPortSumMoney.get(onePojo.getClassPort());
                    money = YssD.sub(money, onePojo.getPortMoney());
                    clsPortSumMoney.put(onePojo.getClassPort(), money);
                } else {
                    // 增值税返调账金额冲减收益
                    clsPortSumMoney.put(onePojo.getClassPort(), YssD.sub(0.0, onePojo.getPortMoney()));
                }

                recordList.add(onePojo);
            }
        }

        if (!clsPortSumMoney.isEmpty()) {
            for (Map.Entry<String, Double> entry : clsPortSumMoney.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                SyjzEntity syjzPojo = new SyjzEntity();
                // 构建基础信息
                this.buildBaseInfo(syjzPojo);
                // 自定义信息
                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                syjzPojo.setActItem(qyItem);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);

                recordList.add(syjzPojo);
            }
        } else {
            // No rows on either side returns the voucher number consumed above.
            maxVoucherNum = maxVoucherNum - 1;
            return recordList;
        }

        return recordList;
    }

    /**
     * 无增值税返调账,收益合计按组别分配后结转
     *
     * @param syFalsePojos 原需做结转的损益科目
     * @param syWay        损益科目余额符号
     * @param qyItem       损益结转科目
     * @param qyWay        损益结转科目余额符号
     * @param pzly         凭证来源
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzFalseClsPort(List<SyjzEntity> syFalsePojos, int syWay, String qyItem, int qyWay,
                                                      String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        // A null list returns null without opening a voucher.
        if (syFalsePojos != null) {
            double srSum = 0;// 本期收益合计
            maxVoucherNum++;
            int i = 1;
            for (SyjzEntity onePojo : syFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);

                srSum = YssD.add(srSum, onePojo.getPortMoney());
            }
            // When the lines cancel to zero, the carried lines keep their voucher number but no
            // offset is produced.
            if (srSum != 0) {
                HashMap<String, Double> mapClsIncome = null;
                HashMap<String, Double> clsIncome = this.clsCalculateIncome("[root]", mapClsIncome, srSum);
                for (Map.Entry<String, Double> entry : clsIncome.entrySet()) {
                    String clsPort = entry.getKey();
                    double portMoney = entry.getValue();
                    SyjzEntity syjzPojo = new SyjzEntity();
                    // 构建基础信息
                    this.buildBaseInfo(syjzPojo);
                    syjzPojo.setClassPort(clsPort);
                    syjzPojo.setCury(portCury);
                    syjzPojo.setActItem(qyItem);
                    // The description is built before the action result is set, which works
                    // because actItem was assigned on the line above.
                    this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                    syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));

                    syFalsePojos.add(syjzPojo);
                }
            }
        } else {
            return syFalsePojos;
        }

        return syFalsePojos;
    }

    /**
     * 有增值税返调账,收益合计按组别分配后结转
     *
     * @param syFalsePojos        原需做结转的损益科目
     * @param syWay               损益科目余额符号
     * @param zzsFalsePojos       损益返调增值税科目
     * @param zzsItemListWay      增值税返调账科目余额符号
     * @param qyItem              损益结转对冲科目
     * @param qyWay               损益结转对冲科目余额符号
     * @param pzly                凭证来源
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> commonFjSyjzFalseClsPort(List<SyjzEntity> syFalsePojos, int syWay,
                                                      List<SyjzEntity> zzsFalsePojos, int zzsItemListWay, String qyItem, int qyWay, String pzly) throws Exception {
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE(); // 获取组合币种

        List<SyjzEntity> recordList = new ArrayList<SyjzEntity>();
        double srSum = 0;// 本期收益合计
        // maxVoucherNum is advanced before either list is checked.
        maxVoucherNum++;
        int i = 1;
        if (syFalsePojos != null) {
            for (SyjzEntity onePojo : syFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), syWay, onePojo.getOrigMoney(),onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                srSum = YssD.add(srSum, onePojo.getPortMoney());

                recordList.add(onePojo);
            }
        }

        if (zzsFalsePojos != null) {
            for (SyjzEntity onePojo : zzsFalsePojos) {
                onePojo.setActResult(this
                        .buildActResult(onePojo.getActItem(), zzsItemListWay,onePojo.getOrigMoney(), onePojo.getPortMoney(), i++));
                this.buildVoucherInfo(onePojo, maxVoucherNum, pzly, null);
                // Deduction rows reduce the total before allocation, e.g. 500 income less 20
                // deduction allocates 480.
                srSum = YssD.sub(srSum, onePojo.getPortMoney());

                recordList.add(onePojo);
            }
        }

        if (srSum != 0) {
            HashMap<String, Double> mapClsIncome = null;
            HashMap<String, Double> clsIncome = this.clsCalculateIncome("[root]", mapClsIncome, srSum);
            for (Map.Entry<String, Double> entry : clsIncome.entrySet()) {
                String clsPort = entry.getKey();
                double portMoney = entry.getValue();
                SyjzEntity syjzPojo = new SyjzEntity();
                // 构建基础信息
                this.buildBaseInfo(syjzPojo);
                syjzPojo.setClassPort(clsPort);
                syjzPojo.setCury(portCury);
                syjzPojo.setActItem(qyItem);
                this.buildVoucherInfo(syjzPojo, maxVoucherNum, pzly, null);
                syjzPojo.setActResult(this.buildActResult(qyItem, qyWay, portMoney, portMoney, i++));

                recordList.add(syjzPojo);
            }
        } else {
            return recordList;
        }

        return recordList;
    }

    /**
     * SYPZJ_YSX 余额结转至 LRFP_WFP_YSX
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> qyjzSypzjYsx() throws Exception {
        // SYPZJ items may be posted by inflow and outflow direction when their N_VAR_DS level
        // setting is 1; see commonQyjz.
        return this.commonQyjz(-1, AccountItems.SYPZJ_YSX.name(), AccountItems.LRFP_WFP_YSX.name(), accDate);
    }

    /**
     * SYPZJ_WSX 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzSypzjWsx() throws Exception {
        // Unrealised equalisation goes to undistributed unrealised profit under the same direction
        // rule.
        return this.commonQyjz(-1, AccountItems.SYPZJ_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * BNLR_YSX 余额结转至 LRFP_WFP_YSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzBnlrYsx() throws Exception {
        // BNLR balances may flip sign by line when AO_QT_JZSY_BNLRFX is JZSY_KMYE.
        return this.commonQyjz(-1, AccountItems.BNLR_YSX.name(), AccountItems.LRFP_WFP_YSX.name(), accDate);
    }

    /**
     * BNLR_WSX 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzBnlrWsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * ZBGJ、ZBGJ_ZZS_CD 余额结转至 LRFP_WFP_WSX
     *
     * @return
     */
    private List<SyjzEntity> qyjzZbgj() throws Exception {
        List<String> daiItems = new ArrayList<String>();
        daiItems.add(AccountItems.ZBGJ.name());
        daiItems.add(AccountItems.ZBGJ_ZZS_CD.name());

        // The list variant debits every balance and credits dfItem per class and sell mode,
        // without direction rules or top-class roll-up.
        return this.commonQyjz(-1, daiItems, AccountItems.LRFP_WFP_WSX.name(), accDate);
    }

    /**
     * LRFP_WFP_WSX 余额结转至 LRFP_YFLR
     */
    private List<SyjzEntity> qyjzLrfpWfpWsx() throws Exception {
        // Runs only for money-market funds or when AO_QT_JZSY_003 is set; the order in qyjzOper
        // feeds LRFP_YFLR before it is moved to YFK_LR.
        return this.commonQyjz(-1, AccountItems.LRFP_WFP_WSX.name(), AccountItems.LRFP_YFLR.name(), accDate);
    }

    /**
     * LRFP_WFP_YSX 余额结转至 LRFP_YFLR
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> hbjjQyjzLrfpWfpYsx() throws Exception {
        return this.commonQyjz(-1, AccountItems.LRFP_WFP_YSX.name(), AccountItems.LRFP_YFLR.name(), accDate);
    }

    /**
     * LRFP_YFLR 余额结转至 YFK_LR
     *
     * @return
     * @throws Exception
     */
    private List<SyjzEntity> hbjjQyjzLrfpYflr() throws Exception {
        // Last link of the chain, from LRFP_YFLR into payable profit.
        return this.commonQyjz(-1, AccountItems.LRFP_YFLR.name(), AccountItems.YFK_LR.name(), accDate);

    }
	
	/**
	 * YFK_LR balances at statsDate are converted into SSZB. The SSZB quantity is derived from an
	 * equity value, and any difference goes to SSZB_FETZ.
	 */
	private List<SyjzEntity> hbjjYflrQyjz(Date statsDate) throws Exception {
		// 【每日损益结转】主表记账逻辑
		List<SyjzEntity> pojos = commonQyjz(-1,
				AccountItems.YFK_LR.name(), AccountItems.SSZB.name(),statsDate);
		
		AdmTotalItemStatsHbjj admTotalItemStatsHbjj = new AdmTotalItemStatsHbjj(getDbConn());
		admTotalItemStatsHbjj.getFaceValue(this.port, this.accDate);
		
		List<String> items=new ArrayList<String>();
		items.add(AccountItems.SSZB_FETZ.name());
		// Only the last SSZB_FETZ row's port money is kept as adj_balance; its non-zero value
		// triggers the split below.
		List<SyjzEntity> fetzPojos = statsActItems(
				items, 1, statsDate);

		double adj_balance = 0;
		double income = 0;
		
		if(fetzPojos != null)
		{
			for (SyjzEntity onePojo : fetzPojos) {
				adj_balance = onePojo.getPortMoney();
			}
		}
		if (pojos != null) {
			ActStatistic actAPI = new ActStatistic();
			actAPI.setDbConn(getDbConn());
			
			for (SyjzEntity onePojo : pojos) {
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				// income is the port money of the last YFK_LR line, i.e. a debit line of the
				// voucher.
				if(actResult.getAccountItem().equals(AccountItems.YFK_LR.name()))
				{
					income = actResult.getPortMoney();
				}
			}

			SyjzEntity copyEntity=null;
			for (SyjzEntity onePojo : pojos) {
				SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
				
				
				
				// Under T+1 every line, the SSZB credit included, adds the previous-day TAXS_SH
				// YFK_LR accrual.
				if(ParamsConsts.HB_DAYT1.equals(actParams.actSummaryParams.get("HB_JZ_FEJZ_001")))//将税金取数为上一日
				{
					double shYflr=actAPI.accrualFunc(port, YssFun.addDay(accDate,-1), accDate, onePojo.getClassPort(),
							AccountItems.YFK_LR.name(), "2", null, " AND C_DVA_ITEM_CODE = 'TAXS' AND C_DT_CODE = 'TAXS_SH' ");
					
					actResult.setPortMoney(YssD.add(actResult.getPortMoney(),shYflr));
					actResult.setOriginMoney(YssD.add(actResult.getOriginMoney(),shYflr));
				}
				
				if(actResult.getAccountItem().equals(AccountItems.SSZB.name()))
				{
					// Amount = original money / getCpqxxx, formatted to two decimals. Example:
					// 1000 / 1.0 = 1000.00; with no AE_CL row the divisor is 1.
					actResult.setAmount(Double.parseDouble(new DecimalFormat("######0.00").format(actResult.getOriginMoney()
							/getCpqxxx(port, this.accDate))));
					
					// When an adjustment balance exists, the SSZB money becomes the amount, and a
					// copy on SSZB_FETZ carries income minus that amount. Example: income 1005.00
					// and amount 1000.00 give 5.00.
					if(adj_balance != 0)
					{
						actResult.setOriginMoney(actResult.getAmount().doubleValue());
						actResult.setPortMoney(actResult.getAmount().doubleValue());
						copyEntity = new SyjzEntity();
						PojoUtils.Bean2Bean(copyEntity, onePojo);
						SingleActResultBean result = new SingleActResultBean();
						PojoUtils.Bean2Bean(result, copyEntity.getActResult());
						result.setAmount(0.0);
						result.setOriginMoney(YssD.sub(income,actResult.getOriginMoney()));
						result.setPortMoney(YssD.sub(income,actResult.getOriginMoney()));
						result.setAccountItem(AccountItems.SSZB_FETZ.name());
						copyEntity.setActResult(result);
						buildVoucherInfo(copyEntity, copyEntity.getVoucherNum(),copyEntity.getTradeMode(),null);
					}
				}
			}
			// Only one copy is added; if several SSZB lines existed, the copy of the last one is
			// kept.
			if(copyEntity!=null)
				pojos.add(copyEntity);
			return pojos;
		} else {
			return pojos;
		}
	}
	
	/**
	 * @Title: getCpqxxx
	 * @Description: 获取产品权益信息
	 */
	private double getCpqxxx(String port, Date date) throws Exception{
		// Returns the newest checked AE_CL equity value on or before date, using Oracle's rownum
		// over a descending sort, or 1 when there is none.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// 这里只取C_DS_CODE = 'AE_CL'，按日期倒序取最近一条
			sql = "  select N_EQU_MONEY from (select N_EQU_MONEY from T_P_AB_ASS_EQU "
					+ " where C_PORT_CODE=?" + " and D_EXR <= ?"
					+ " and C_DS_CODE = 'AE_CL'" + " and N_CHECK_STATE = 1"
					+ " order by D_EXR desc)" + " where rownum <=1";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(date));
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getDouble(1);
			}
		} catch (Exception e) {
			logger.log("获取产品权益信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			if (pst != null) {
				pst.clearBatch();
			}
			DBUtils.cleanUp(pst);
		}
		return 1;
	}
	
	/**
	 * Each balance is debited and offset by dfItem credits grouped by class, way and sell mode;
	 * statsDate may differ from accDate (see hbjjYflrQyjz).
	 */
	private List<SyjzEntity> commonQyjz(int statsWay, String jfItem,
			String dfItem, Date statsDate) throws Exception {
		List<String> items = new ArrayList<String>();
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject=portCache.getCacheByKey(port);
        
        PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
        FjcpOper fjcp=new FjcpOper(port, statsDate);
        if(portObject == null)
        {
            IPortDataService portDataService = YssServiceFactory.getInstance()
    				.createService(IPortDataService.class);
            portObject = portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        
        String portCury = portObject.getC_DC_CODE();

		List<SyjzEntity> jfPojos = null;

		items.add(jfItem);
		
		
		jfPojos = statsActItems(
				items, statsWay, statsDate);
		
        
		int i = 1;
		// All equity lines use the SYJZ_JZQY source, which buildVoucherInfo labels as an equity
		// carry-forward.
		String pzly=TradeMarksConsts.SYJZ_JZQY;
		if (jfPojos != null && jfPojos.size() > 0) {
			HashMap<String,Double[]> sumMoney = null;
			maxVoucherNum++;
			for (SyjzEntity onePojo : jfPojos) {
				boolean isDetailCls=false;
				String topVirualClsCode=onePojo.getClassPort();
				PortCls portCls=portClsCache.getCacheByPortAndPortCls(port, onePojo.getClassPort());
				// A PCT_FEE class with a parent is grouped under its top class, as in
				// commonFjSyjzTrueClsPort.
				if(portCls!=null && !StringUtil.IsNullOrEmpty(portCls.getC_PORT_CLS_CODE_P())
						&& VocabularyConsts.PCT_FEE.equals(portCls.getC_DV_PORT_CLS_TYPE())){
					topVirualClsCode=fjcp.getTopPortClsCode(onePojo.getClassPort(), "", getDbConn());
					isDetailCls=true;
				}
				int way = 1;
				// The direction rule applies only to SYPZJ items whose level configuration has
				// N_VAR_DS equal to 1.
				if (statsWay == -1 && jfItem.startsWith("SYPZJ")
						&& actParams.getActLevel().get(jfItem) != null
						&& 1 == ((HashMap<String, Integer>) actParams
								.getActLevel().get(jfItem)).get("N_VAR_DS")) {// 按照出入账方向记账
					// Subscriptions and transfers in are debited; redemptions, ETF redemptions,
					// transfers out and TA_YJBC are credited with negated money, and way -1 puts
					// them in their own group.
					if (onePojo.getSellMode()
							.equals(TradeMarksConsts.TA_SG)
							|| onePojo.getSellMode()
									.equals(TradeMarksConsts.TA_ZR)) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					} else if (onePojo.getSellMode().equals(
							TradeMarksConsts.TA_SH)
							|| onePojo.getSellMode().equals(TradeMarksConsts.ETFXS_SH)
							|| onePojo.getSellMode().equals(
									TradeMarksConsts.TA_ZC)
							|| TradeMarksConsts.TA_YJBC.equals(onePojo
									.getSellMode())) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),-1,
								-onePojo.getOrigMoney(),-onePojo.getPortMoney(),i++));
						way = -1;
					} else {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					}
				} else if (jfItem.startsWith("BNLR") 
						&& actParams.actSummaryParams.get("AO_QT_JZSY_BNLRFX") != null
						&& "JZSY_KMYE".equals(actParams.actSummaryParams
								.get("AO_QT_JZSY_BNLRFX"))) {
					// In the JZSY_KMYE mode a negative balance is credited with its absolute
					// value; way stays 1, so grouping is unchanged.
					if (onePojo.getOrigMoney() >= 0) {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
								onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
					} else {
						onePojo.setActResult(buildActResult(onePojo.getActItem(),-1,-onePojo.getOrigMoney(), -onePojo.getPortMoney(),i++));
					}
				} else {
					onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
							onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
				}
				buildVoucherInfo(onePojo, maxVoucherNum,
						pzly, null);
				
				// 以下sumMoney代码为处理金额按账户分类和账户类型(way: 1借，-1贷)合并处理
				if (sumMoney == null) {
					sumMoney = new LinkedHashMap<String, Double[]>();
				}
				Double[] money = null;
				// The key is class + splitMark + way + sell mode. The loop below splits it on '|',
				// so strArray[1] begins with "1" or "-1".
				String clsCode=isDetailCls ? topVirualClsCode:onePojo.getClassPort();
				if (sumMoney.containsKey(clsCode + VocabularyConsts.splitMark
						+ way + onePojo.getSellMode())) {
					money = sumMoney.get(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode());
					money[0] = money[0] + onePojo.getOrigMoney();
					money[1] = money[1] + onePojo.getPortMoney();
					sumMoney.put(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				} else {
					money = new Double[2];
					money[0] = onePojo.getOrigMoney();
					money[1] = onePojo.getPortMoney();
					sumMoney.put(clsCode
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				}
			}
			for (Map.Entry<String, Double[]> entry : sumMoney.entrySet()) {
				String[] strArray = entry.getKey().split("\\|");
				// 每一条记录的分类信息
				String clsPort = strArray[0];
				Double[] money = entry.getValue();
				double origMoney = money[0];
				double portMoney = money[1];
				
				SyjzEntity syjzPojo = new SyjzEntity();
				buildBaseInfo(syjzPojo);
				syjzPojo.setClassPort(clsPort);
				syjzPojo.setCury(portCury);
				if (statsWay == -1 && jfItem.startsWith("SYPZJ")
						&& actParams.getActLevel().get(jfItem) != null
						&& 1 == ((HashMap<String, Integer>) actParams
								.getActLevel().get(jfItem)).get("N_VAR_DS")) {// 按照出入账方向记账
					// A debit group gets a dfItem credit for the same money, and a credit group
					// (key starting "-1") gets a dfItem debit with negated, hence positive, money.
					if (strArray[1].startsWith("1")) {
						syjzPojo.setActResult(buildActResult(dfItem,-1,
								origMoney, portMoney,i++));
					} else if (strArray[1].startsWith("-1")) {
						syjzPojo.setActResult(buildActResult(dfItem,1,
								-origMoney, -portMoney,i++));
					}
				} else {
					// Outside the direction rule, every group is credited to dfItem with its
					// summed money.
					syjzPojo.setActResult(buildActResult(dfItem,-1,
							origMoney, portMoney,i++));
				}
				buildVoucherInfo(syjzPojo, maxVoucherNum,
						pzly, null);
				jfPojos.add(syjzPojo);
			}
			return jfPojos;
		} else {
			return jfPojos;
		}
	}
	
	
	/**
	 * Unlike the single-item variant, every balance is debited with way 1 and grouped by its own
	 * class code, without top-class roll-up.
	 */
	private List<SyjzEntity> commonQyjz(int statsWay, List<String> items,
			String dfItem, Date statsDate) throws Exception {
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portObject=portCache.getCacheByKey(port);
        if(portObject == null) {
            IPortDataService portDataService = YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = portDataService.getDataByCode(port);
            portCache.update(new CacheRefreshInfo());
        }
        String portCury = portObject.getC_DC_CODE();
		List<SyjzEntity> jfPojos = null;
		jfPojos = statsActItems(items, statsWay, statsDate);
		int i = 1, way = 1;
		String pzly=TradeMarksConsts.SYJZ_JZQY;
		if (jfPojos != null && jfPojos.size() > 0) {
			HashMap<String,Double[]> sumMoney = null;
			maxVoucherNum++;
			for (SyjzEntity onePojo : jfPojos) {
				
				onePojo.setActResult(buildActResult(onePojo.getActItem(),1,
						onePojo.getOrigMoney(), onePojo.getPortMoney(),i++));
				
				buildVoucherInfo(onePojo, maxVoucherNum,pzly, null);
				
				// 以下sumMoney代码为处理金额按账户分类和账户类型(way: 1借，-1贷)合并处理
				if(sumMoney == null)
				{
					sumMoney = new LinkedHashMap<String, Double[]>();
				}
				Double[] money = null;
				if (sumMoney.containsKey(onePojo.getClassPort()+ VocabularyConsts.splitMark
						+ way + onePojo.getSellMode())) {
					money = sumMoney.get(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode());
					money[0] = money[0] + onePojo.getOrigMoney();
					money[1] = money[1] + onePojo.getPortMoney();
					sumMoney.put(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				} else {
					money = new Double[2];
					money[0] = onePojo.getOrigMoney();
					money[1] = onePojo.getPortMoney();
					sumMoney.put(onePojo.getClassPort()
							+ VocabularyConsts.splitMark + way
							+ onePojo.getSellMode(), money);
				}
			}
			for (Map.Entry<String, Double[]> entry : sumMoney.entrySet()) {
				String[] strArray = entry.getKey().split("\\|");
				// 每一条记录的分类信息
				String clsPort = strArray[0];
				Double[] money = entry.getValue();
				double origMoney = money[0];
				double portMoney = money[1];
				
				SyjzEntity syjzPojo = new SyjzEntity();
				buildBaseInfo(syjzPojo);				
				syjzPojo.setClassPort(clsPort);
				syjzPojo.setCury(portCury);
				syjzPojo.setActResult(buildActResult(dfItem,-1,origMoney, portMoney,i++));
				buildVoucherInfo(syjzPojo, maxVoucherNum,pzly, null);
				jfPojos.add(syjzPojo);
			}
			return jfPojos;
		} else {
			return jfPojos;
		}

	}
	
	
	/**
	 * order is the line's position within the voucher; callers pass an incrementing counter.
	 */
	private SingleActResultBean buildActResult(String actItem, int way,
			double origMoney, double portMoney,int order) {
		SingleActResultBean result = new SingleActResultBean();
		result.setAccountItem(actItem);
		result.setWay(way);
		result.setOriginMoney(origMoney);
		result.setPortMoney(portMoney);
		result.setOrder(order);
		return result;
	}
	
	/**
	 * The description is "(date)[item name][label]". The label is chosen by whether tradeMode is
	 * SYJZ_JZQY, unless a summary is given.
	 */
	private void buildVoucherInfo(SyjzEntity pojo,int voucherNum, String tradeMode, String summary) {
		if (pojo != null) {
			pojo.setVoucherNum(voucherNum);
			pojo.setTradeMode(tradeMode);
			String temp = tradeMode.equalsIgnoreCase(TradeMarksConsts.SYJZ_JZQY) ? "权益结转"
					: "损益结转";
			String actItem=pojo.getActItem();
			// An entry without actItem falls back to its action result's item, so offset lines
			// built with only a result still get a name.
			if(actItem==null){
				SingleActResultBean actResult=(SingleActResultBean) pojo.getActResult();
				actItem= actResult!=null ? actResult.getAccountItem():null;
			}
			Dai actItemBean=null;
			try {
				actItemBean=ActUtil.getActItem(actItem);
				
			} catch (Exception e) {
				logger.log("损益结转业务处理：完善凭证信息失败", e);
			}
			String actItemName=actItemBean!=null ? actItemBean.getC_DAI_NAME() : null;
			pojo.setDesc(summary == null ? (new StringBuilder().append('(')
					.append(YssFun.formatDate(accDate)).append(')').append('[')
					.append(actItemName).append(']').append('[')
					.append(temp).append(']')).toString() : summary);
		}
	}
	
	/**
	 * accType is written with name() here, while setEntity uses value() for rows read from the
	 * database.
	 */
	private void buildBaseInfo(SyjzEntity pojo){
		if(pojo!=null){
			pojo.setID("0");
			pojo.setPortCode(port);
			pojo.setAccDate(accDate);
			pojo.setAccType(businessElement.getAccountType().name());
		}
	}
	
	/**
	 * 根据日期和表查询一批核算项目的余额
	 * @param items 核算项目
	 * @param itemsWay 核算项目方向
	 * @param statsDate 统计余额的日期
	 * */
	@SuppressWarnings("unused")
	private List<SyjzEntity> statsActItems(List<String> items, int itemsWay, Date statsDate) throws Exception {
		// Returns one entry per distinct dimension combination with a non-zero balance, or null
		// when the item list is empty, statsDate is null, or every balance is zero.
		String whereSql = "";
		String sql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SyjzEntity> entityList = null;
		Date lastStockDate = null;
		if (items == null || items.isEmpty() || statsDate == null) {
			return null;
		}
		// Balances start from the stock snapshot at lastStockDate and add postings after it up to
		// statsDate.
		lastStockDate = AdmStockStats
				.getStatsStockDate(getDbConn(), port,
						statsDate);
		
		// 组合查询条件SQL语句
		if (items.size() != 1) {
			
			StringBuffer inClause=new StringBuffer();
			for(int i=0;i<items.size();i++){
				inClause.append("?,");
			}
			// Replaces the trailing comma with a space, e.g. three items give "?,?,? ".
			inClause.replace(inClause.lastIndexOf(","), inClause.length(), " ");
			whereSql = " AND A.C_DAI_CODE IN ("+ inClause.toString()+")";
		} else {
			whereSql = " AND A.C_DAI_CODE = ?";
		}
		
		// 组合余额查询SQL语句
		sql = getBaseQuerySql()+",SUM(A.N_ORIG_MONEY * B.N_FUND_WAY ) AS ORIG_MONEY,SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS PORT_MONEY FROM "
			+ "(" + getBaseQuerySql()+",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY" +
			" FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 "
			+ whereSql
			+ " UNION ALL "
			+ getBaseQuerySql()+",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY" +
			" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ?  AND A.D_CHK_ACC <= ?  "
			+ whereSql
			+ " UNION ALL "
			+ getBaseQuerySql()+",A.N_ORIG_MONEY,A.N_PORT_MONEY " +
			" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
			+ whereSql
			+ ") A " +
			" JOIN (SELECT   C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE " + getGroupBySql()+ 
			" ORDER BY A.C_PORT_CLS_CODE";
		try{
			pst = getDbConn().prepareStatement(sql);
			// Binding order follows the three UNION branches: port and two dates then items for
			// T_D_AI_ACT_VAL; port, date and items for R_D_AI_ACT_VAL; port, stock date and items
			// for T_D_AI_STOCK.
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(lastStockDate));
			pst.setDate(3, YssFun.toSqlDate(statsDate));
			int i=4;
			for(String item : items){
				pst.setString(i++, item);
			}
			pst.setString(i++,this.port);
			pst.setDate(i++, YssFun.toSqlDate(statsDate));
			for(String item : items){
				pst.setString(i++, item);
			}
			pst.setString(i++,this.port);
			pst.setDate(i++, YssFun.toSqlDate(lastStockDate));
			for(String item : items){
				pst.setString(i++, item);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				if (entityList == null) {
					entityList = new ArrayList<SyjzEntity>();
				}
				SyjzEntity syjzPojo = new SyjzEntity();
				this.setEntity(rs, syjzPojo);
				
				// A row that is zero in both original and port money is skipped, so netted-out
				// combinations produce no line.
				if(syjzPojo.getOrigMoney() == 0 && syjzPojo.getPortMoney() == 0)
					continue;
				
				entityList.add(syjzPojo);
			}
			return entityList;
		} catch (SQLException e) {
			logger.log("损益结转业务处理：统计一批核算项目的余额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 统计指定分级组合下一批核算项目的余额
	 * @param list 核算项目代码集合
	 * @param meth 项目方向
	 * @param statsDate 统计数据的日期
	 * @param clsPort 分级组合代码
	 * @return 余额不为零的统计结果，无数据时为 null
	 * @throws Exception 
	 */
	private List<SyjzEntity> statsActItems(List<String> list, int meth, Date statsDate, String clsPort) throws Exception {
		// Same statistics as the other overload, restricted to one class code in every branch.
		String sWay = "";
		String sql = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<SyjzEntity> resultList = null;
		Date statsStockDate = null;

		if (list == null || list.isEmpty() || statsDate == null)
			return null;

		statsStockDate = AdmStockStats.getStatsStockDate(this.getDbConn(),
				this.port, statsDate);

		if (list.size() != 1) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				sb.append("?,");
			}

			sb.replace(sb.lastIndexOf(","), sb.length(), " ");

			sWay = new StringBuilder(" AND A.C_DAI_CODE IN (").append(
					sb.toString()).append(")").toString();
		} else {
			sWay = " AND A.C_DAI_CODE = ?";
		}

		// 按当前日期与统计估值表的估值表日期进行分段统计
		sql = new StringBuilder(this.getBaseQuerySql())
		.append(
				",SUM(A.N_ORIG_MONEY * B.N_FUND_WAY ) AS ORIG_MONEY,"
						+ "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS PORT_MONEY FROM ")
				.append("(")
				.append(this.getBaseQuerySql())
				.append(
						",A.N_ORIG_MONEY * A.N_WAY AS N_ORIG_MONEY,"
								+ "A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY"
								+ " FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = "
								+ "? AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? "
								+ "AND A.N_CHECK_STATE = 1 ")
								.append(sWay)

								.append(" UNION ALL ").append(this.getBaseQuerySql()).append(
										",A.N_ORIG_MONEY * A.N_WAY AS "
												+ "N_ORIG_MONEY,A.N_PORT_MONEY * A.N_WAY AS N_PORT_MONEY")
												.append(
														" FROM R_D_AI_ACT_VAL A WHERE A.C_PORT_CODE = ? "
																+ " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC <= ?  ").append(sWay)

																.append(" UNION ALL ")
																.append(this.getBaseQuerySql())
																.append(",A.N_ORIG_MONEY,A.N_PORT_MONEY ").append(
																		" FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' "
																				+ "and A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? AND A.D_STOCK = ? ")
																				.append(sWay)
																				.append(") A ")
																				.append(
																						" JOIN (SELECT   C_DAI_CODE, N_FUND_WAY FROM "
																								+ "T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE ")
																								.append(this.getGroupBySql())
																								.append(" ORDER BY A.C_PORT_CLS_CODE")


																								.toString();

		try {

			pst = this.getDbConn().prepareStatement(sql);

			// Each branch binds port then clsPort before its dates and items.
			pst.setString(1, this.port);
			pst.setString(2, clsPort);
			pst.setDate(3, YssFun.toSqlDate(statsStockDate));
			pst.setDate(4, YssFun.toSqlDate(statsDate));
			int index = 5;

			for (String item : list) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			pst.setString(index++, clsPort);
			pst.setDate(index++, YssFun.toSqlDate(statsDate));

			for (String item : list) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			pst.setString(index++, clsPort);
			pst.setDate(index++, YssFun.toSqlDate(statsStockDate));

			for (String item : list) {
				pst.setString(index++, item);
			}

			rs = pst.executeQuery();

			while (rs.next()) {
				if (resultList == null)
					resultList = new ArrayList<SyjzEntity>();

				SyjzEntity syjzPojo = new SyjzEntity();

				setEntity(rs, syjzPojo);

				// Zero rows are dropped, and null is returned when nothing remains.
				if (syjzPojo.getOrigMoney() == 0 && syjzPojo.getPortMoney() == 0)
					continue;

				resultList.add(syjzPojo);
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：统计一批核算项目的余额失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return resultList;
	}

	/**
	 * These columns must match getGroupBySql and the names setEntity reads.
	 */
	private String getBaseQuerySql() {
		String sql = "SELECT A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, "
			+ "A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, "
			+ "A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, "
			+ "A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE ,A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";

		return sql;
	}

	private String getGroupBySql() {
		String sql = "GROUP BY A.C_DTA_CODE, A.C_DV_ISSUE_MODE, "
			+ "A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, "
			+ "A.C_FEE_CODE, A.C_NET_CODE, A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE ,A.C_DS_CODE, A.C_TD_CHAN_CODE , A.C_DC_CODE ";

		return sql;
	}

	/**
	 * 计算分级基金中各个分级组合指定核算项目统计结果之和
	 * 
	 * @param actItems
	 *            核算项目
	 * @param markDate
	 *            统计的日期
	 * @param isAmount
	 *            为 true 时统计数量，否则统计金额
	 * @throws SQLException
	 * @throws YssException
	 */
	private HashMap<String, Double> calcEveryClsPortSumItems(
			List<String> actItems, Date markDate, boolean isAmount)
			throws YssException, SQLException {

		// Returns port money (or amount when isAmount is true) per class code, or null when no
		// rows are found or the input is empty.
		LinkedHashMap<String, Double> sumItems = null;

		if (actItems == null || actItems.isEmpty() || markDate == null)
			return null;

		StringBuffer buff = new StringBuffer();

		for (String item : actItems) {
			buff.append("?,");
		}

		// Turns "?,?," into "(?,? )" with one placeholder per item.
		buff.replace(buff.lastIndexOf(","), buff.length(), VocabularyConsts.Blank);
		buff.insert(0, "(");
		buff.append(")");

		String inClause = buff.toString();
		// SYJZ_JZSY postings are excluded only when both flagStats and flagStatsJZSY are set.
		String addClause = (this.flagStats && this.flagStatsJZSY)?" AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') ":"";

		Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(),
				this.port, markDate);

		// Without a prior snapshot, the fallback stock date from AdmStockStats bounds the postings
		// instead.
		if (stockDate == null)
			stockDate = AdmStockStats.getStockDateWhenNoStock(this.port,
					markDate);

		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			// Blank class code ' ' is excluded. Here R_D_AI_ACT_VAL has a lower bound of the stock
			// date, unlike statsActItems.
			String sql = new StringBuilder(
					" SELECT C_PORT_CLS_CODE,SUM(A.N_PORT_MONEY) AS "
							+ "MONEY,SUM(A.N_AMOUNT) AS AMOUNT FROM (SELECT A.C_PORT_CLS_CODE,"
							+ " A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT FROM"
							+ " T_D_AI_ACT_VAL A,T_S_DAI_ITEM B  WHERE A.C_DAI_CODE = B.C_DAI_CODE"
							+ " AND    C_PORT_CODE = ? AND C_PORT_CLS_CODE != ' '"
							+ " AND N_CHECK_STATE = 1 AND A.C_DAI_CODE IN ")
					.append(inClause)
					.append(addClause)
					.append(" AND D_CHK_ACC > ?")
					.append(" AND D_CHK_ACC <= ?")

					.append(" UNION ALL")
					.append(
							" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY "
									+ " AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT")
					.append(
							" FROM R_D_AI_ACT_VAL A ,T_S_DAI_ITEM B ")
					.append(
							" WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ?").append(
									" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_PORT_CLS_CODE != ' '")
									.append(" AND A.C_DAI_CODE IN ").append(inClause)
									.append(
											" UNION ALL")
											.append(
													" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * B.N_FUND_WAY,A.N_AMOUNT * B.N_FUND_WAY  ")
													.append(
															" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B ")
															.append(
																	" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE").append(
																			" AND C_PORT_CODE = ?")
																			.append(
																					" AND C_PORT_CLS_CODE != ' '")
																					.append(" AND A.C_DAI_CODE IN ")
																					.append(inClause).append(
																							" AND D_STOCK = ? ").append(
																									"\t) A ").append(
																											" GROUP BY C_PORT_CLS_CODE\tORDER BY C_PORT_CLS_CODE")
																											.toString();

			pst = this.getDbConn().prepareStatement(sql);

			// 参数顺序与 SQL 中各占位符的出现顺序一致
			int index = 1;
			// As in statsActItems, the port is bound first in each of the three branches.
			pst.setString(index++, this.port);
			for (String item : actItems) {
				pst.setString(index++, item);
			}
			// The T_D_AI_ACT_VAL branch places its item list before the two dates, while the
			// R_D_AI_ACT_VAL branch puts the dates first; the binding mirrors that.
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(markDate));

			pst.setString(index++, this.port);
			pst.setDate(index++, YssFun.toSqlDate(stockDate));
			pst.setDate(index++, YssFun.toSqlDate(markDate));
			for (String item : actItems) {
				pst.setString(index++, item);
			}

			pst.setString(index++, this.port);
			for (String item : actItems) {
				pst.setString(index++, item);
			}
			pst.setDate(index++, YssFun.toSqlDate(stockDate));

			rs = pst.executeQuery();

			while (rs.next()) {
				if (sumItems == null)
					sumItems = new LinkedHashMap<String, Double>();

				// A LinkedHashMap ordered by class code; a class appears only if the query
				// returned it.
				if (!isAmount) {
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("MONEY"));
				} else {
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), rs
							.getDouble("AMOUNT"));
				}
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：计算分级基金中各个分级组合指定核算项目临时库存统计之和失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return sumItems;
	}

	/**
	 * 计算分级基金中各个分级的占比
	 * 通过各个分级所采用的算法，来计算各个分级所占有的比例。
	 * 
	 * @param markDate
	 * @return
	 * @throws Exception
	 */
	public LinkedHashMap<String, Double> calcClsPortProportion_Algorithm(
			Date markDate) throws Exception {

		// Returns class code to proportion in C_DV_NETTING order. The qualified-investor
		// allocation in fjSyjzSrAndZcOper relies on that order to pick its last class.
		LinkedHashMap<String, Double> sumItems = new LinkedHashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;

		Double proportion = 0.0;
		StringBuffer buf = new StringBuffer();
		HashMap<String, Object> map = new HashMap<String, Object>();
		double fqNav = 0;
		String algoCode = null;
		HashMap<String, Double> algoResultMap = null;

		try {
			// Lazy parameter setup allows the method to run even before actParams has been loaded.
			if (this.actParams == null)
				this.actParams = new AdmPortActParams(this.port, this.accDate);

			if (this.actParams.actSummaryParams == null) {
				actParams.setDbConn(this.getDbConn());
				actParams.initActParams();
			}

			algoCode = this.actParams.actSummaryParams.
				get("SV_ZB_FQJZ_001");

			// fqNav stays 0 when SV_ZB_FQJZ_001 is unset or blank, and is passed to the class
			// algorithms as is.
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCode", this.port);
				map.put("actDate", YssFun.toSqlDate(this.accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(this.accDate));
				map.put("endDate", YssFun.toSqlDate(this.accDate));

				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
					getInstance().createService(IJythonFactoryWrap.class);
				// 用算法计算分级基金的当前净值
				fqNav = factory.executeAlgo(algoCode, map, this.getDbConn());
			}

			map.clear();

			/**
			 * 所有分级组合采用同一个算法时，只通过算法运算一次，
			 * 然后将算出来的结果分别返回给各个分级组合使用
			 */
			boolean flag = false;
			// When every active class shares one algorithm, it runs once through enhancedPerform,
			// and its map result supplies each class's value.
			algoCode = this.isSameAlgoCode(markDate);
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCls", this.port);// 通过分级组合采用的算法，来查询其占有的占比。
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", ActUtil.getPort(port).getC_HDAY_CODE());
				// The algorithm receives srMinusZc and jzDaiCode as they stand at call time, so
				// results depend on which syjzOper step first triggers this method.
				map.put("sum", srMinusZc);
				map.put("fqNav", fqNav);
				map.put("portCode4Grade", this.getPort4Grade());
				map.put("portCode", this.port);
				map.put("jzDaiCode",this.jzDaiCode);
				map.put("actDate", this.accDate);

				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
					getInstance().createService(IJythonFactoryWrap.class);
				
				Object algoResult = factory.enhancedPerform(algoCode, map, this.getDbConn());
				algoResultMap = JythonTypeProcess.toMapString_Double(algoResult);
				if (algoResultMap != null) {
					flag = true;
				}
			}

			map.clear();

			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,")
				.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ")
				.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE")
				.append(
				" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE")
				.append(
				" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1")
				.append(" and ? between a.d_to_list " +
						"and a.d_off_list) ORDER BY C_DV_NETTING ");

			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));

			rs = pst.executeQuery();
			// In the shared-algorithm case values are stored raw, and a class missing from the
			// result gets null; per-class algorithms below store absolute values.
			if (flag) {
				while (rs.next()) {
					String portClsCode = rs
					.getString("C_PORT_CLS_CODE");
					sumItems.put(portClsCode, algoResultMap.get(portClsCode));
				}
				return sumItems;
			}
			while (rs.next()) {
				String eachAlgoCode = rs
				.getString("C_ALGO_CODE");

				// A class with a blank algorithm code gets 0.0; every other class runs its own
				// algorithm.
				if (StringUtil.IsNullOrEmpty(eachAlgoCode)
						|| YssFun.trim(eachAlgoCode).length() == 0) {
					// A class with a blank algorithm code gets 0.0, so the default branch of
					// clsCalculateIncome gives it nothing.
					proportion = 0.0;
					sumItems.put(rs
							.getString("C_PORT_CLS_CODE"),
							Math.abs(proportion));
				} else {
					map.put("portCls", rs
						.getString("C_PORT_CLS_CODE"));// 通过分级组合采用的算法，来查询其占有的占比。
					map.put("dataType", "0");
					map.put("c_HDAY_CODE", rs.getString("c_HDAY_CODE"));
					map.put("fqNav", fqNav);
					map.put("sum", this.srMinusZc);
					/**
					 * portCode:组合代码; actDate:估值业务时的估值日期
					 */
					map.put("portCode", this.port); 
					map.put("actDate", this.accDate);
					map.put("portCode4Grade", rs.getString("C_PORT_CLS_CODE"));
					
					IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.
						getInstance().createService(IJythonFactoryWrap.class);
					proportion = factory.executeAlgo(eachAlgoCode, map,
							this.getDbConn());

					sumItems
							.put(
									rs
											.getString("C_PORT_CLS_CODE"),
									Math.abs(proportion));
				}
			}

		} catch (Exception e) {
			logger.log("损益结转业务处理：计算分级产品各分级组合占比失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sumItems;
	}

	/**
	 * 判断所有分级组合采用的是否是同一个算法
	 * 
	 * @return 算法编码，或者null
	 * @throws SQLException
	 *             查询数据库失败后抛出
	 */
	private String isSameAlgoCode(Date markDate) throws SQLException {
		String algoCode = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			// The inner query yields one row per distinct code, and COUNT(*) OVER () attaches that
			// row count to every row. Example: codes X, X, Y give two rows, each with NUM 2.
			buf.append(" SELECT  C_ALGO_CODE, COUNT (*) OVER () NUM FROM  ( ");
			buf.append(" SELECT A.C_ALGO_CODE")
				.append(" FROM T_P_AA_PORT_CLS A ")
				.append(" LEFT JOIN (SELECT * FROM V_P_AB_INVE_FEE")
				.append(" WHERE N_CHECK_STATE = 1) B ON A.C_PORT_CODE = B.C_PORT_CODE")
				.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST")
				.append(" GROUP BY A.C_ALGO_CODE)  ")
				.append(" GROUP BY C_ALGO_CODE  ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// Only the first row is read: NUM is the number of distinct algorithms, so a value of
			// 1 returns that row's code and anything else returns null.
			if (rs.next()) {
				// 查询所有分级组合后进行算法分组，如果分组后的条数为1，
				// 说明这些分级组合采用的都是同一个算法，否则说明这些分级采用的不是同一个算法
				algoCode = (rs.getInt("NUM") == 1 ? rs
						.getString("C_ALGO_CODE") : null);
			}
		} catch (SQLException e) {
			logger.log("损益结转业务处理：判断所有分级组合采用的是否是同一个算法收益分配公式失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return algoCode;
	}

	@Override
	public void setEntity(ResultSet rs, BaseEntity pojo) {

		// Rows are read by the column names from getBaseQuerySql plus ORIG_MONEY and PORT_MONEY; a
		// null argument leaves the entity untouched.
		if (rs == null || pojo == null)
			return;

		SyjzEntity syjzPojo = (SyjzEntity) pojo;

		try {
			syjzPojo.setID("0");
			syjzPojo.setPortCode(this.port);
			syjzPojo.setAccDate(this.accDate);
			syjzPojo.setAccType(this.businessElement.getAccountType().value());
			syjzPojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
			syjzPojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
			syjzPojo.setVarDur(rs.getString("C_DV_VAR_DUR"));
			syjzPojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
			syjzPojo.setClassPort(rs.getString("C_PORT_CLS_CODE"));
			syjzPojo.setActItem(rs.getString("C_DAI_CODE"));
			syjzPojo.setCashAccount(rs.getString("C_CA_CODE"));
			syjzPojo.setSecCode(rs.getString("C_SEC_CODE"));
			syjzPojo.setFeeCode(rs.getString("C_FEE_CODE"));
			syjzPojo.setNetCode(rs.getString("C_NET_CODE"));
			syjzPojo.setMarket(rs.getString("C_MKT_CODE"));
			syjzPojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
			syjzPojo.setCaType(rs.getString("C_DV_ACC_TYPE"));
			syjzPojo.setFeeType(rs.getString("C_DV_FEE_TYPE"));
			syjzPojo.setSellMode(rs.getString("C_DS_CODE"));
			syjzPojo.setTradeChannel(rs.getString("C_TD_CHAN_CODE"));
			syjzPojo.setCury(rs.getString("C_DC_CODE"));
			syjzPojo.setOrigMoney(rs.getDouble("ORIG_MONEY"));
			syjzPojo.setPortMoney(rs.getDouble("PORT_MONEY"));
		} catch (SQLException e) {
			logger.log("损益结转业务处理：解析结果集转换为对象失败", e);
		}
	}
		
	/**
	 * 将生成的分录存入到数据库中
	 * 
	 * @param pojos
	 * @throws Exception
	 */
	private void saveData(List<SyjzEntity> pojos) throws Exception {
		// Each entry is saved on its own, with the account item taken from its action result; the
		// one-element list is reused.
		List<BaseEntity> list = new ArrayList<BaseEntity>();

		if (pojos != null) {
			for (SyjzEntity onePojo : pojos) {
				list.clear();

				list.add(onePojo);

				ActSave.saveActData(this.getDbConn(), list, ((SingleActResultBean) onePojo.getActResult()).getAccountItem(), this.accDate, this.actParams.actLevel, this.actKmConfigList);
			}
		}
	}

	/**
	 * Builds profit-and-loss carry-forward entries for one portfolio (port) on one accounting date
	 * (accDate), reading through the connection from getDbConn().
	 */
	// 已实现损益项目（损益类）
	private List<String> getYsxSyItems(int fundWay) throws SQLException {

		// Realised P&L items for the given fund way, excluding GYBD, GYBD_KTTD and the four
		// unrealised codes; returns null when none match.
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = ? "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/ AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD' AND C_DAI_CODE NOT IN ('GYBD_ZZS_CD', 'ZZSF_ZG', 'YYSF_ZQ_WSX', 'YYSF_ZQ_WSX_XXS')";

			pst = getDbConn().prepareStatement(sql);
			pst.setInt(1, fundWay);
			rs = pst.executeQuery();

			while (rs.next()) {

				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询已实现损益项目失败", e);
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 未实现损益科目
	private List<String> getWsxSyItems(int fundWay) throws SQLException {

		// Returns only those of the four unrealised codes that have the given fund way, or null.
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = ? "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/ AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD' AND C_DAI_CODE IN ('GYBD_ZZS_CD', 'ZZSF_ZG', 'YYSF_ZQ_WSX', 'YYSF_ZQ_WSX_XXS')";
			pst = getDbConn().prepareStatement(sql);
			pst.setInt(1, fundWay);
			rs = pst.executeQuery();

			while (rs.next()) {

				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			e.printStackTrace();
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 权益项目
	private List<String> getQyItems() throws SQLException {

		// Equity items except ZBGJ, ZBGJ_ZZS_CD and LRFP_YFTDXTJHLY; getDetailsNetWorth then
		// removes its four today items from this list.
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A "
					+ "WHERE A.C_DV_KM_CLS = 'KC_QY' AND A.C_DAI_CODE not in ('ZBGJ', 'ZBGJ_ZZS_CD', 'LRFP_YFTDXTJHLY') "
					+ "/*AND A.C_DAI_TYPE != '[root]'*/";
			pst = getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();

			while (rs.next()) {

				if (actItems == null) {

					actItems = new ArrayList<>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询权益项目失败", e);
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	// 获取组合当日ta分红凭证计算出的是应付利润发生额 ，返回分级结果值 key:C_PORT_CLS_CODE value
	// N_PORT_MONEY
	private HashMap<String, Double> getTaFhYfkLr() throws SQLException {
		HashMap<String, Double> fhYfkLr = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		// Today's TA dividend YFK_LR postings per class. Each is signed by N_WAY and by YFK_LR's
		// fund way, taken from a single joined T_S_DAI_ITEM row.
		String sql = "  SELECT   SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY, "
				+ "C_PORT_CLS_CODE  FROM   ( "
				+ "SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL A WHERE   "
				+ "    A.C_PORT_CODE = ? "
				+ " AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = 'YFK_LR' AND A.C_DT_CODE = 'TAXS_FH' UNION ALL "
				+ " SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL A WHERE  "
				+ "     A.C_PORT_CODE = ? "
				+ " AND A.D_CHK_ACC = ? AND A.C_DAI_CODE = 'YFK_LR' AND A.C_DT_CODE = 'TAXS_FH' ) A,T_S_DAI_ITEM B "
				+ " WHERE B.C_DAI_CODE = 'YFK_LR' GROUP BY   C_PORT_CLS_CODE";

		try {

			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {

				if (fhYfkLr == null) {
					fhYfkLr = new HashMap<String, Double>();
				}
				fhYfkLr.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MONEY"));
			}

			return fhYfkLr;
		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询组合当日TA分红凭证计算出的是应付利润发生额失败", e);
			// A query failure is logged and rethrown.
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	public List<PortCls> queryFjSyfpInfo(String portCode, Date actDate) throws SQLException, YssException {
		// D_OFF_LIST is exclusive here, unlike the BETWEEN used by the other class queries; only
		// classes with positive N_Year_Income and an income algorithm are returned.
		StringBuffer sqlBuffer = new StringBuffer();
		List<PortCls> portClsList = null;
		sqlBuffer.append(" SELECT * FROM T_P_AA_PORT_CLS ");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TO_LIST <= ? AND D_OFF_LIST > ? AND N_CHECK_STATE = 1 ");
		sqlBuffer.append(" and N_Year_Income > 0 and trim(C_Algo_Code_I) is not null ");
		Object[] params = { portCode, actDate, actDate };
		portClsList = QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new PortClsSqlBuilder(), PortCls.class);
		return portClsList;
	}

	public synchronized List<SyjzEntity> acquireJzsy() throws Exception {

		// synchronized serialises calls on this instance only.
		List<SyjzEntity> syjzEntityList = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<PortCls> portClsList = null;
		HashMap<String, Object> map = null;
		double money = 0;

		try {
			syjzEntityList = new ArrayList<SyjzEntity>();
			portClsList = queryFjSyfpInfo(port, accDate);
			// Returns null rather than an empty list when no class qualifies.
			if (portClsList == null || portClsList.isEmpty()) {
				return null;
			}

			for (PortCls portCls : portClsList) {
				if (map == null) {
					map = new HashMap<String, Object>();
				}
				// The same map is reused for every class, and each run overwrites the four keys
				// before executing that class's C_ALGO_CODE_I.
				map.put("portCls", portCls);
				map.put("portCode4Grade", portCls.getC_PORT_CLS_CODE());
				map.put("portCode", port);
				map.put("actDate", accDate);
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);

				// The algorithm result is rounded to two decimals and stored as original money
				// with the class's own currency.
				money = YssFun.roundIt(factory.executeAlgo(portCls.getC_ALGO_CODE_I(), map, getDbConn()), 2);

				SyjzEntity syjzPojo = new SyjzEntity();
				syjzPojo.setCury(portCls.getC_DC_CODE());
				syjzPojo.setOrigMoney(money);
				syjzPojo.setClassPort(portCls.getC_PORT_CLS_CODE());
				syjzPojo.setID(portCls.getId());
				syjzPojo.setPortCode(port);
				syjzPojo.setAccDate(accDate);
				syjzPojo.setAccType(businessElement.getAccountType().value());
				syjzPojo.setTradeMode(businessElement.getBusinessCode().value());
				syjzEntityList.add(syjzPojo);
			}

			return syjzEntityList;
		} catch (Exception e) {

			logger.log("损益结转业务处理：资产估值_应付投资者收益处理失败", e);
			throw e;
		} finally {

			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * @desc 汇总组合当日资券通销售数据中的n_gd_money、n_drcesy_money、n_qy_money
	 * @throws SQLException
	 * 
	 */
	private double getZqtYsxmoney() throws SQLException {

		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		double allMoney = 0;

		double xzgdsy = 0;
		double sxcesy = 0;
		double xzqy = 0;

		try {

			// The GROUP BY on port and date gives at most one row; with none, all three values
			// stay 0.
			buf.append(" select sum(n_gd_money) as n_gd_money,sum(n_drcesy_money) as n_drcesy_money,sum(n_qy_money) as n_qy_money ");
			buf.append(" from T_D_AC_SELL_TA_ZQT t ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			buf.append(" group by c_port_code,d_trade ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			while (rs.next()) {

				xzgdsy = rs.getDouble("n_gd_money");
				sxcesy = rs.getDouble("n_drcesy_money");
				xzqy = rs.getDouble("n_qy_money");
			}

		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询资券通销售数据失败", e);
			throw e;

		} finally {

			DBUtils.cleanUp(rs, pst);
		}

		allMoney = xzgdsy + sxcesy + xzqy;
		
		return YssD.round(allMoney, 2);
	}

	private double getZqtWsxmoney() throws Exception {

		// A-class unrealised figure = market value of its ZQT holdings minus its share money and
		// its SYPZJ_WSX, LRFP_WFP_WSX and BNLR_WSX balances.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<SyjzEntity> pojos = null;
		double allMoney = 0;

		double zqye = 0;
		String zqdm = " ";
		double mp = 0;
		double gpsz = 0;
		double kmye = 0;

		try {
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(getDbConn());
			PortCls portA = paramAPI.queryPortClsByDvportCls(port, "PORT_A");

			buf.append(" select c_sec_code,n_sec_money as n_sec_money ");
			buf.append(" from T_D_AC_SELL_TA_ZQT t  ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.c_port_cls_code = ?  ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setString(2, portA.getC_PORT_CLS_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();

			// Example: 10000 units at a valuation price of 1.5 add 15000. With share money 12000
			// and balances of 1000, the result is 2000.
			while (rs.next()) {
				zqye = rs.getDouble("n_sec_money");
				zqdm = rs.getString("c_sec_code");

				// 获取证券估值价
				mp = SecMpHandler.getInstance().getValPrMP(getDbConn(), zqdm, accDate, port);

				// 股票市值
				gpsz += zqye * mp;
			}

			AssetStatsService assetStatsSvc = new AssetStatsService();
			assetStatsSvc.setDbConn(getDbConn());
			double sszb = assetStatsSvc.assetShareMoney(port, portA.getC_PORT_CLS_CODE(), accDate);
			kmye = sszb;
			List<String> Items = new ArrayList<String>();
			Items.add(AccountItems.SYPZJ_WSX.name());
			Items.add(AccountItems.LRFP_WFP_WSX.name());
			Items.add(AccountItems.BNLR_WSX.name());
			pojos = statsActItems(Items, -1, accDate, portA.getC_PORT_CLS_CODE());
			if (pojos != null) {

				for (SyjzEntity onePojo : pojos) {
					// Original money, not port money, is added for these balances.
					kmye += onePojo.getOrigMoney();
				}
			}

		} catch (SQLException e) {

			logger.log("损益结转业务处理：查询资券通销售数据失败", e);
			throw e;

		} finally {

			DBUtils.cleanUp(rs, pst);
		}

		allMoney = gpsz - kmye;
		
		return YssD.round(allMoney, 2);
	}


	// 资券通业务 判断当天是否是开放日
	private boolean getZqtKfr() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;
		try {
			// True only when a ZQT row on accDate falls inside an active KFR day range of its own
			// class.
			buf.append(" select '1' from T_D_AC_SELL_TA_ZQT A JOIN ");
			buf.append(" (SELECT * FROM T_P_AA_PORT_CLS_DAY ");
			buf.append(" where c_dv_date_type = 'KFR' ");
			buf.append(" and n_check_state = 1) B ");
			buf.append(" ON A.D_TRADE BETWEEN B.D_TO_LIST AND B.D_OFF_LIST ");
			buf.append(" AND A.C_PORT_CODE = B.C_PORT_CODE ");
			buf.append(" AND A.C_PORT_CLS_CODE = B.C_PORT_CLS_CODE ");
			buf.append(" where A.c_port_code = ? ");
			buf.append(" and A.d_trade = ? ");
			buf.append(" and A.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：" + " 资券通业务--判断当天开放日是否配置失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return isExist;
	}

	// 资券通业务 判断是否是资券通业务数据
	private boolean isZqtData() throws Exception {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;
		try {
			// Any checked ZQT row for the port and date makes the whole day use the A/B-class path
			// in syjzOper.
			buf.append(" select '1' from T_D_AC_SELL_TA_ZQT t ");
			buf.append(" where t.c_port_code = ? ");
			buf.append(" and t.d_trade = ? ");
			buf.append(" and t.n_check_state = 1 ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}

		} catch (SQLException e) {
			logger.log("损益结转业务处理：" + "资券通业务--判断是否是资券通业务数据失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return isExist;
	}

	// 权益结转业务结转所得
	private List<SyjzEntity> qyjzLrjzJzss() throws Exception {
		// Undistributed profit of a class with zero shares is moved to a class with shares, within
		// one voucher.
		List<SyjzEntity> jfItems = null, jfPojos = new ArrayList<SyjzEntity>(), jfTempPojos = null;
		List<String> items = new ArrayList<String>();
		String pzly = null;
		AssetStatsService assetDao = new AssetStatsService();
		assetDao.setDbConn(getDbConn());

		// 查询分级信息
		PortDAO portDAO = new PortDAO(getDbConn());
		List<PortCls> clsPortList = portDAO.queryPortCls(port);

		if (clsPortList == null) {
			return null;
		}

		// AO_QT_JZSY_JZZYX set to JIA turns the transfer off.
		if (actParams.actSummaryParams.get("AO_QT_JZSY_JZZYX") != null
				&& actParams.actSummaryParams.get("AO_QT_JZSY_JZZYX").equalsIgnoreCase(VocabularyConsts.JIA)) {
			return null;
		}

		PortCls clsPortOut = null, clsPortIn = null;
		// Each class overwrites the previous choice, so with several zero-share classes only the
		// last one listed is used, and likewise for share-holding classes.
		for (PortCls portCls : clsPortList) {
			double sszb = assetDao.assetShare(port, portCls.getC_PORT_CLS_CODE(), accDate);

			// 份额等于 0 结平分级列出分级
			if (sszb == 0) {
				clsPortOut = portCls;
			} else {
				clsPortIn = portCls;
			}
		}

		// Both a zero-share class and a share-holding class are needed; otherwise nothing is
		// moved.
		if (clsPortOut == null || clsPortIn == null) {
			return null;
		}

		items.add(AccountItems.LRFP_WFP_YSX.name());
		items.add(AccountItems.LRFP_WFP_WSX.name());
		jfItems = statsActItems(items, -1, accDate, clsPortOut.getC_PORT_CLS_CODE());
		if (jfItems == null) {
			return jfPojos;
		}

		int i = 1;

		pzly = TradeMarksConsts.SYJZ_JZQY;
		jfTempPojos = new ArrayList<SyjzEntity>();
		for (SyjzEntity entity : jfItems) {

			// All out-class items share one new voucher number.
			if (i == 1)
				maxVoucherNum++;

			// Example: class A holds 30 of undistributed profit and B holds shares. A's 30 is
			// debited here, and the loop below credits the same 30 to B.
			entity.setActResult(buildActResult(entity.getActItem(), 1, entity.getOrigMoney(), entity.getPortMoney(),
					i++));
			buildVoucherInfo(entity, maxVoucherNum, pzly, null);
			jfPojos.add(entity);
			jfTempPojos.add(entity);
		}

		for (SyjzEntity entity : jfTempPojos) {

			SyjzEntity syjzEntity = new SyjzEntity();
			buildBaseInfo(syjzEntity);
			syjzEntity.setClassPort(clsPortIn.getC_PORT_CLS_CODE());
			syjzEntity.setCury(clsPortIn.getC_DC_CODE());

			syjzEntity.setActResult(buildActResult(entity.getActItem(), -1, entity.getOrigMoney(),
					entity.getPortMoney(), i++));
			// Reuses the same voucher number, so every in-class entry goes into the voucher of the
			// out-class entries.
			buildVoucherInfo(syjzEntity, maxVoucherNum, pzly, null);
			jfPojos.add(syjzEntity);
		}

		return jfPojos;
	}

	/**
	 * 取得母基金中子基金
	 *
	 * @return 按C_DV_NETTING排序后最后一条分级组合代码
	 * @throws SQLException
	 */
	private String getPort4Grade() throws SQLException {
		// Returns the code of the last active class in C_DV_NETTING order; a query failure is
		// logged and null returned.
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portClsCode = null;
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,");
			buf.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ");
			buf.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE");
			buf.append(" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 and ? between a.d_to_list and a.d_off_list) ORDER BY C_DV_NETTING ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				portClsCode = rs.getString("C_PORT_CLS_CODE");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return portClsCode;
	}

    public int syzfeOper(int maxVoucherNum) throws Exception {
        // The counter is seeded from the caller and returned after the optional T+1 carry-forward.
        this.maxVoucherNum = maxVoucherNum;

        String jzMode = actParams.actSummaryParams.get("HB_JZ_FEJZ_001");
        PortCache portCache = (PortCache) CacheManager.getInstance().
                getCache(CacheGroup.PORT);
        Port portObject = portCache.getCacheByKey(port);
        if (portObject == null) {
            IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
            portObject = (Port) portDataService.getDataByCode(port);
            //拉取一下缓存
            portCache.update(new CacheRefreshInfo());
        }
        PortParameter paramAPI = new PortParameter();
        paramAPI.setDbConn(getDbConn());
        paramAPI.queryPortCls(port);
        // 当前结转日期是否为节假日
        boolean isHoliday = HolidaysAide.isHoliday(accDate, portObject.getC_HDAY_CODE());
        //获取前一自然日
        Date minus1NatureDay = YssFun.addDay(accDate, -1);
        // 货币基金按T+1模式结转时，处理前一自然日的数据
        boolean isHbjj = ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB);
        // Only money-market funds in T+1 mode run this; the previous natural day is used unless
        // accDate is a holiday and HB_JZ_FEJZ_003 is ZHEN.
        if (isHbjj && jzMode.equals(ParamsConsts.HB_DAYT1) && !(isHoliday && actParams.actSummaryParams.get("HB_JZ_FEJZ_003").equals(VocabularyConsts.ZHEN))) {
            saveData(hbjjYflrQyjz(minus1NatureDay));
        }
        return this.maxVoucherNum;
    }

}
