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

public class SyjzEntityOper extends AbEntityOper {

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
		this.maxVoucherNum = maxNum;
		// 重置按算法计算的比例
		this.algorithmProportion = null;

		// 如果该组合存在分级对象，则计算各分级对象的净值、份额，计算净值时使用。
		if (ActUtil.isClssPortWDQ(this.port, this.accDate)) {
			this.isClassPort = true;
			// 计算分级对象净值、份额
			this.getDetailsNetWorth();
			this.getDetailsShare();
			this.getDetailsDividends();
		}
		// 如果配置了合格投资者,则按算法计算各合格投资者的收益分配比例
		if (ActUtil.isClssPort_RqfiiWDQ(this.port, this.accDate)) {
			this.isClassPort_Rqfii = true;
			// 计算合格投资者比例
			this.clsPortProportion_Rqfii = this
					.calcClsPortProportion_Algorithm(this.accDate);
		}

		// 券商TA的判断
		boolean isZqtData = this.isZqtData();
		if (isZqtData) {
			this.saveData(this.syjzZqtYsxOper()); // 券商TA已实现净值损益
			this.saveData(this.syjzZqtWsxOper()); // 券商TA未实现净值损益
		} else {
			boolean isFjjz = this.isFjjz(this.port);
			// The split vouchers are produced only for graded products whose classes all use a
			// non-SYFP_BF distribution, or when qualified investors are configured; otherwise
			// income, expense and fair-value accounts are carried over as a whole.
			if ((this.isClassPort && isFjjz) || this.isClassPort_Rqfii) { // 判断该组合是否存在分级份额或合格投资者份额

				// 1.计算“期末所有者权益（未实现）”科目金额/分级产品（2.1）
				this.jzDaiCode = AccountItems.BNLR_WSX.name();
				this.saveData(this.fjSyjzGybdOper());

				// 2.计算“期末本年利润（未实现）”科目金额/分级产品（2.2）
				this.jzDaiCode = AccountItems.BNLR_YSX.name();
				this.saveData(this.fjSyjzSrAndZcOper());

				// 3.计算某份额“期末证券清算款”科目金额（分级产品 2.3）
				this.jzDaiCode = "";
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
		// The result follows the loop: any class with SYFP_BF makes the whole port non-graded; an
		// empty or missing class list also returns false.
		boolean isFjjz = false;
		PortDAO portDAO = new PortDAO(this.getDbConn());
		List<PortCls> clsPortList = portDAO.queryPortCls(port);

		if (clsPortList == null || clsPortList.isEmpty())
			return isFjjz;

		for (PortCls clsPort : clsPortList) {
			String syfpMode = clsPort.getC_DV_INC_DIS();
			if (syfpMode != null && syfpMode.equals(VocabularyConsts.SYFP_BF)) {
				isFjjz = false;
			} else
				isFjjz = true;

			if (isFjjz == false)
				break;
		}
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
		List<String> jrItems = new ArrayList();
		jrItems.add(AccountItems.SSZB.name());
		jrItems.add(AccountItems.SSZB_FETZ.name());
		jrItems.add(AccountItems.SYPZJ_WSX.name());
		jrItems.add(AccountItems.SYPZJ_YSX.name());
		// Today's paid-in capital and equalisation accounts are removed from yesterday's list so
		// they are counted once, from today's balance.
		allQyItems.removeAll(jrItems);
		List<String> zrItems = allQyItems;
		HashMap<String, Double> zrNumerator = this.calcEveryClsPortSumItems(
				zrItems, YssFun.addDay(this.accDate, -1), false);
		// 期末权益类科目已经计算过时，同时设置净值损益的标志
		if (flagStats) {
			flagStatsJZSY = true;
		}

		HashMap<String, Double> jrNumerator = this.calcEveryClsPortSumItems(
				jrItems, this.accDate, false);

		// 对计算的结果进行整理，算出每个分级对象的净值存放在内存中
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> detailsCode = (ArrayList<String>) fjcp
				.getDetailsPortClsCode("[root]", null, this.getDbConn());
		if (detailsCode != null) {
			for (String clsCode : detailsCode) {
				if (detailsNetWorth == null)
					detailsNetWorth = new HashMap<String, Double>();
				// ***前一日权益类余额***
				if (zrNumerator != null) {
					// Keys are matched without regard to case, but the map keeps the key as
					// returned by the query, so lookups elsewhere must use that spelling.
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
		// The final argument true asks for quantities rather than amounts, so the share map holds
		// unit counts of paid-in capital.
		HashMap<String, Double> jrNumerator = this
				.calcEveryClsPortSumItems(Collections
						.singletonList(AccountItems.SSZB.name()), this.accDate,
						true);

		// 对计算的结果进行整理，算出每个分级对象的份额存放在内存中
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> detailsCode = (ArrayList<String>) fjcp
				.getDetailsPortClsCode("[root]", null, this.getDbConn());
		if (detailsCode != null) {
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
		// Runs only when the parameter equals VocabularyConsts.ZHEN, ignoring case; a missing
		// parameter skips the deduction.
		if (this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_001") == null
				|| !this.actParams.actSummaryParams.get("AO_QT_JZSY_FJ_001")
						.equalsIgnoreCase(VocabularyConsts.ZHEN))
			return;
		HashMap<String, Double> yflr = this.getTaFhYfkLr();

		// Dividends are subtracted from net worth, so this must run after getDetailsNetWorth has
		// filled the map.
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
		double douMolecular = 0; // 计算结果的分子
		double douDenominator = 0; // 计算结果的分母
		if (clsCode == null || "".equalsIgnoreCase(clsCode))
			return douNetpro;
		ArrayList<String> listParentNode = null;
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		// Looks up the parent of clsCode; with no parent the class is treated as a direct child of
		// the root.
		listParentNode = (ArrayList<String>) fjcp.getNode(clsCode, true, this
				.getDbConn());
		if (listParentNode == null) {
			listParentNode = new ArrayList<String>();
			listParentNode.add("[root]");
		}
		if (listParentNode.size() == 1) {
			ArrayList<String> listChildNodes;
			ArrayList<String> listClsCode;
			listChildNodes = (ArrayList<String>) fjcp.getNode(listParentNode
					.get(0), false, this.getDbConn());
			if (listChildNodes != null) {
				for (String strCode : listChildNodes) {
					listClsCode = (ArrayList<String>) fjcp
							.getDetailsPortClsCode(strCode, null, this
									.getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							// Detail classes under clsCode add to the numerator and those under
							// its siblings to the denominator, so the result is clsCode's share of
							// the whole sibling group. Example: net worth 300 against siblings of
							// 700 gives 300 / (300 + 700) = 0.3.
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
			// With more than one parent the share is undefined, so 0 is returned and only a log
			// entry is written.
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

		double douAlgorithmPro = 0;

		if (clsCode == null || "".equalsIgnoreCase(clsCode))
			return douAlgorithmPro;

		// An unknown code, or proportions that were never computed, gives 0.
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

		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		double douInc = 0;

		double doutempInc = 0;
		// doutempTota keeps the parent's full amount while douTotalInc is overwritten per child,
		// so every sibling's share is taken from the same base rather than from a running
		// remainder.
		double doutempTota = douTotalInc;
		// doutempDet starts at the parent's full amount and has each earlier sibling's rounded
		// share subtracted, so the last child takes the remainder. Example: 100.00 split one third
		// each gives 33.33 and 33.33, leaving 33.34 for the last, and the shares add back to
		// exactly 100.00.
		double doutempDet = douTotalInc;
		int i = 0;

		// 首个分级对象为PCT_FEE类型且算法为FJCP_SCBZFJSYFP时，子节点不再递归计算
		boolean flag = false;
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);
		List<PortCls> portcls = portClsCache.getCashListByPort(this.port);
		if (portcls != null && portcls.size() > 0) {
			// Only the first cached class of the port is checked, and it must have a non-null type
			// and algorithm code, otherwise this line throws.
			PortCls cls = portcls.get(0);
			if (cls.getC_DV_PORT_CLS_TYPE().equalsIgnoreCase("PCT_FEE")
					&& cls.getC_ALGO_CODE().equals("FJCP_SCBZFJSYFP")) {
				flag = true;
			}
		}

		ArrayList<String> listChild = (ArrayList<String>) fjcp.getNode(strCode,
				false, this.getDbConn());
		if (listChild != null) {
			// The algorithm proportions are computed once per run and reused by every recursive
			// call; syjzOper resets them to null so each run recalculates.
			if (this.algorithmProportion == null)
				this.algorithmProportion = this
						.calcClsPortProportion_Algorithm(this.accDate);
			for (String code : listChild) {
				i++;

				ArrayList<String> strTempCode = (ArrayList<String>) fjcp
						.getNode(code, false, this.getDbConn());
				if (!flag && strTempCode != null) {
					// The last child with its own children gets the parent amount minus the
					// rounded shares of all its siblings, and that remainder is passed down the
					// tree.
					if (listChild.size() == i) {
						// 计算根下的最后一个类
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
									// Under SYFP_GSJE the stored value is used as an amount, not
									// as a ratio of the parent amount.
									doutempInc = this
											.getAlgorithmProportion(tempCode);
								} else {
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
							// Under SYFP_GSJE this branch sets doutempInc, not douTotalInc, so the
							// recursion below receives whatever douTotalInc already holds.
							doutempInc = this.getAlgorithmProportion(code);
						} else {
							douTotalInc = doutempTota
									* this.getAlgorithmProportion(code);
						}
					}
					// 把这一级的保留两位，然后减掉去下面的取计算
					mapReturnVal = this.clsCalculateIncome(code,
							mapReturnVal, YssD.round(douTotalInc, 2));

				} else {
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
								doutempDet = doutempDet
										- YssD.round(doutempInc, 2);
							}
						}
						if (mapReturnVal == null)
							mapReturnVal = new HashMap<String, Double>();
						mapReturnVal.put(code, YssD.round(doutempDet, 2));

					} else {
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
							mapReturnVal.put(code, YssD.round(douInc, 2));
						}
					}

				}

			}

		} else {
			// A leaf reached by recursion records the amount it was given, without further
			// rounding.
			if (mapReturnVal == null)
				mapReturnVal = new HashMap<String, Double>();
			// mapReturnVal is returned and passed on so that results from every branch of the tree
			// gather in one map.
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

		String strIncalg = "";

		PreparedStatement pst = null;
		ResultSet rs = null;

		String strsql = "";

		try {
			strsql = "SELECT C_DV_INC_DIS AS C_ALGO_CODE "
					+ "FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  "
					+ "AND A.C_PORT_CLS_CODE = ? "
					+ "AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			pst = this.getDbConn().prepareStatement(strsql);

			pst.setString(1, this.port);
			pst.setString(2, strClsCode);
			pst.setDate(3, YssFun.toSqlDate(this.accDate));

			rs = pst.executeQuery();
			// Only the first matching row valid on the accounting date is used; with no row the
			// result is the empty string, which falls to the algorithm-proportion branch in
			// clsCalculateIncome.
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

}
