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

/**
 * 说明： 分级产品资产估值 类
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
	private String port = null;// 处理的组合代码
	private Date assetStatsDate = null;// 处理的业务日期
	private Port portPojo = null;// 组合对象，用于判断花博分级组合

	private String clsPort = null;

	public void setClsPort(String clsPort) {
		this.clsPort = clsPort;
	}

	private List<PortCls> clsPortLis = null;// 存放分级组合集合

	public HashMap<String, String> eRExpressions = new HashMap<String, String>();

	public AdmTotalItemStatsCls(Connection conn) {
		super(conn);
	}

	@Override
	public void assetStats(String port, Date assetStatsDate) throws Exception {
		this.port = port;
		this.assetStatsDate = assetStatsDate;
		try {
			if (ActUtil.isClssPort(port)) {
				FjcpOper fjcp = new FjcpOper(port, assetStatsDate);
				// 获取模型配置信息，组合群与普通组合分别处理
				if(isGroupPort(port)){
					getActSummaryParams_Group(port, assetStatsDate);
				}else{
					getActSummaryParams(port, assetStatsDate);
				}

				PortCache portCache = (PortCache) CacheManager.getInstance()
						.getCache(CacheGroup.PORT);
				// Without the port cache portPojo cannot be set, so the run stops with an error
				// log.
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				portPojo = portCache.getCacheByKey(port);

				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				clsPortLis = portParameter.queryPortCls(port,assetStatsDate);
				PortCls benPort = null;
				Iterator<PortCls> clsPort = clsPortLis.iterator();
				while (clsPort.hasNext()) {
					benPort = clsPort.next();
					// 一些组合群中的分级组合不参与自动日报 过滤掉
					if (fjcp.getNode(benPort.getC_PORT_CLS_CODE(),false,conn) != null) {
						clsPort.remove();
					}
				}
				List<PortCls> portClsList_temp = new ArrayList<PortCls>();
				for (PortCls pc : clsPortLis) {
					// Keeps a class only if it is listed on or before the statistics date and
					// liquidated on or after it. Both boundary days count as active.
					if (!(pc.getD_TO_LIST().after(assetStatsDate))
							&& !(pc.getD_LIQUID_DATE().before(assetStatsDate))) {
						// 剔除尚未上市或已清算的分级组合
						portClsList_temp.add(pc);
					}
				}
				// From here on clsPortLis holds only classes that are active on assetStatsDate and
				// not handled by a FjcpOper node.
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
		// Only class portfolios get per-class share capital rows.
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
			// The seven parameters must follow the placeholder order: three select literals first,
			// then port, date and DAI code for the WHERE clause.
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);
			try {
				pst = conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);// 净值类型
				pst.setString(2, AccountItems.SSZB.name());// 项目代码
				pst.setString(3, "实收资本");// 项目名称
				// Share capital rows use subject code 811, while asset net value rows use "841_"
				// plus the class code.
				pst.setString(4, "811");// 科目代码
				pst.setString(5, port);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.SSZB.name());
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				setPortClsNAV(pojoList, AssetItemsConsts.SSZB);
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-实收资本_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：实收资本_分级组合指标计算出错", e);
				throw e;
			} finally {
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
		// An ETF class portfolio that isisKfcwETF accepts produces no asset net value class rows.
		if (ActUtil.isBelongTo(port, "CLS_ETF")
				&& ActUtil.isKfcwETF(conn, port, assetStatsDate)) {
			return;
		}
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORTCLS);
		Map<String, Double> protMvMap = null;// 分级组合代码_本位币市值
		double ysgjTotalMoney = 0;
		ArithResult arithResult = AdmStockStats.statsActItemBalance(conn,port, "", assetStatsDate,"YSGJ_GYBD", "");//应收股金
		ArithResult arithResultfirst = AdmStockStats.statsActItemBalance(conn,port, "", YssFun.addDay(assetStatsDate,-1), "YSGJ_GYBD", "");//前一日应收股金
		// Receivable share capital is taken as the day's change, not a balance: today's YSGJ_GYBD
		// balance minus yesterday's. For example, 1500.00 today and 1200.00 yesterday give 300.00
		// to spread across the classes.
		ysgjTotalMoney = arithResult.getPortMoney()-arithResultfirst.getPortMoney();
		// statsParams must have been loaded by assetStatsIndex before this method runs.
		if(null == statsParams){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		// When SV_ZB_WFZJZC is ZHEN, receivable share capital is ignored completely and nothing is
		// split or deducted.
		if (statsParams.get("SV_ZB_WFZJZC") != null&& statsParams.get("SV_ZB_WFZJZC")
				.equals(VocabularyConsts.ZHEN)) {
			ysgjTotalMoney = 0;
		}

		double netProportion = 0;// 存放每个分级组合对应的净值比例，默认为0
		SyjzEntityOper syjzOper = null;
		// Net proportions per class are only needed to split receivable share capital, so they are
		// loaded only when there is a nonzero amount to split.
		if (ysgjTotalMoney != 0) {
			syjzOper = new SyjzEntityOper(port, assetStatsDate);
			syjzOper.setDbConn(conn);
			syjzOper.flagStats = true;
			syjzOper.getDetailsNetWorth();// 获取组合每个分级组合的净值比例
		}
		// && binds tighter than ||. The first branch runs for a CLS_HB portfolio, an innovation
		// class portfolio, or a non-class portfolio. All others go to the else branch.
		if (portPojo != null
					&& ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)
				|| ActUtil.isClssPort_Innovation(port) || !ActUtil.isClssPort(port)) {
			// 非花博的创新分级产品
			if ((portPojo == null
					|| !ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB))
					&& ActUtil.isClssPort_Innovation(port) && ActUtil.isClssPort(port)) {
				List<AssetStatsPojo> pojoList = null;
				AssetStatsPojo onePojo = null;
				protMvMap = getZcjzBbszFromStock();// 分级组合代码_本位币市值

				double zcjz = 0;

				if (protMvMap != null) {
					Iterator<Map.Entry<String, Double>> iter = protMvMap.entrySet()
							.iterator();
					StringBuffer portClsCodes = new StringBuffer();
					while (iter.hasNext()) {
						portClsCodes.append(iter.next().getKey()).append(",");
					}
					// Drops the trailing comma, so "A,B," becomes "A,B" for the share capital
					// query.
					String portClasCodesStr = portClsCodes.toString().substring(0, portClsCodes.length() - 1);
					AssetStatsReportDAO rDao = new AssetStatsReportDAO(conn);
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
						n_port_mv = entity.getValue();

						PortCls clsPortPojo = portClsCache
								.getCacheByPortAndPortCls(port,
										entity.getKey());
						if (clsPortPojo == null) {
							throw new YssException("未找到分级组合[" + port + "_"
									+ entity.getKey() + "]");
						}

						if (ActUtil.isClssPort_Innovation(port)) {
							// 资产净值 = 分级组合关联算法的计算结果 * 该分级组合的实收资本
							PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortPojo.getC_PORT_CLS_CODE());
							String algorithmCode = clsPort.getC_ALGO_CODE(); //该分级组合关联的算法编号
							
							// A class with no share capital row counts as 0, which makes its asset
							// net value 0.
							double sszb_cls = sszbClsMap.get(clsPort.getC_PORT_CLS_CODE()) == null? 0: sszbClsMap.get(clsPort.getC_PORT_CLS_CODE());//该分级组合对应的实收资本
							
							if(algorithmCode != null && !"".equals(algorithmCode.trim())){
								HashMap<String, Object> algoParam = new HashMap<String, Object>();
							    algoParam.put("assetNet", clsPort);
							    algoParam.put("clsPort", clsPort);
							    algoParam.put("portCode", port);
							    algoParam.put("actDate", assetStatsDate);
							    algoParam.put("portCode4Grade", clsPort.getC_PORT_CLS_CODE());
								// Asset net value is the algorithm result times the class's share
								// capital. For example, 1.05 × 1,000,000 gives 1,050,000.
								zcjz = jythonService.executeAlgo(algorithmCode, algoParam, conn)*sszb_cls;
							}
							n_port_mv = zcjz;
						}

						// Cost is always derived as market value minus appreciation. Here
						// appreciation is 0, so cost equals market value.
						n_port_cost = n_port_mv - n_port_iv;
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
							// The subject code carries the class code, so each class gets its own
							// row key.
							onePojo.setKmCode("841_" + entity.getKey());
							onePojo.setKmName(" ");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							pojoList.add(onePojo);
						} catch (Exception e) {
						}
					}// end while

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
					// Returning here skips the other-class branch entirely.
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
			protMvMap = getZcjzBbszFromStock();

			if (protMvMap != null) {
				double totalMoney = 0;// 一个上级组合所有分级组合的本位币市值之和
				double ysgjMoney = 0;// 应收股金
				double ysgjMoneyGc = 0;
				for (Map.Entry<String, Double> entry : protMvMap.entrySet()) {
					totalMoney += entry.getValue();// 增加分级组合对应市值
				}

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
					if (clsPortPojo == null
							|| clsPortPojo.getC_PORT_CODE()
									.equalsIgnoreCase("")) {
						throw new YssException("未找到分级组合[" + port + "_"
								+ entity.getKey() + "]");
					}

					// The entry from clsPortLis, which was filtered by listing and liquidation
					// dates, replaces the cached one when the codes match. Its D_TO_LIST is used
					// below.
					for (PortCls pc : clsPortLis) {
						if (pc.getC_PORT_CLS_CODE().equals(
								entity.getKey())) {
							clsPortPojo = pc;
						}
					}

					buildDate = clsPortPojo.getD_TO_LIST(); // 上市日期
					objAry = null;
					// Appreciation is taken only after the listing day. On the listing day itself
					// objAry stays null and appreciation starts at 0.
					if (YssFun.dateDiff(buildDate, assetStatsDate) > 0) { // 上市日之后才取估增，首日不取
						// With a single class the lookups are called with false, and with several
						// classes with true.
						if (protMvMap.size() == 1) {
							objAry = getGzzzFromAsset(entity.getKey(), false);
						} else {
							objAry = getGzzzFromAsset(entity.getKey(), true);
						}
					}

					// With no appreciation record, the accrual window for getGzzzFromAct shrinks
					// to the statistics date alone.
					if (objAry == null) {
						beginDate = assetStatsDate;
						endDate = assetStatsDate;
						n_port_iv = 0;
					} else {
						beginDate = (Date) objAry[0];
						endDate = (Date) objAry[1];
						n_port_iv = (Double) objAry[2];
					}

					// This check matches the one that built syjzOper, so getNetProportion is only
					// called once the proportions have been loaded.
					if (ysgjTotalMoney != 0) {
						netProportion = syjzOper.getNetProportion(	entity.getKey(), "JZ");
						// Every class but the last gets its proportion rounded to 2 decimals, and
						// the last takes the remainder, so the parts always add up to
						// ysgjTotalMoney. For example, 100.00 at one third each gives 33.33,
						// 33.33, then 33.34.
						if (iter.hasNext()) {// 不是最后一个元素
							ysgjMoney = YssD.round(	ysgjTotalMoney * netProportion,2);
							ysgjMoneyGc += ysgjMoney;
						} else { // 是最后一个元素，取轧差
							ysgjMoney = ysgjTotalMoney - ysgjMoneyGc;
						}
					}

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

					n_port_cost = n_port_mv - n_port_iv;
					// 成本、估增、市值全为0时不生成记录
					try {
						// The list is created before the all-zero check, so it is non-null
						// whenever the map had entries, even if every row is skipped.
						if (pojoList == null) {
							pojoList = new ArrayList<AssetStatsPojo>();
						}
						// A row whose cost, appreciation and market value are all 0 is not
						// written.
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

				try {
					setZCJZPortClsNAV(pojoList, AssetItemsConsts.ZCJZ);
					saveAssetStatsData(pojoList);
				} catch (DataAccessException e) {
				} catch (Exception e) {
				}
				logger.debug("插入合计项-资产净值_分级组合"
						+ (null == pojoList ? 0 : pojoList.size())
						+ "条记录");
				return;
			}
		}
	}
}
