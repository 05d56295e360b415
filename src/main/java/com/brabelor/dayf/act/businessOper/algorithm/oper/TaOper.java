/*
 * Computes per-entity TA accounting amounts: the unrealized SYPZJ_WSX amount, SSZB paid-in
 * capital, its SSZB_FETZ adjustment and the LRFP_WFP_YSX balance. It also rewrites the currency,
 * class-portfolio code, fee code, cash account, sell mode or direction that each TaEntity carries
 * into posting. The calc methods read account balances by combining stock-table rows at a stock
 * date with act-table and temp act-table rows bound to that stock date and the sale date. They
 * then scale those balances by net-asset-value ratios and by sale money converted through
 * exchange-rate expressions, with nearly every branch chosen by string parameters in
 * actParams.actSummaryParams. The port, accDate, actParams, logger and connection used throughout
 * are inherited. calcSszb stores each entity's port-currency capital with setSszbSy, and
 * calcSypzjWsx subtracts getSszbSy on its isFjSypzj path, so capital has to be computed on the
 * same entities first for that deduction to use a computed value.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.cache.CaCache;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.TaEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.SingleActResultBean;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.port.impl.EquityStatistic;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.platform.support.dataservice.service.IPortDataService;

import dataservice.comm.pojo.PortCls;
import dataservice.service.IClsPortDataService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TA业务算法操作类
 *
 */
public class TaOper extends AbAlgorithmOper {
	/**
	 * Only forwards the portfolio code and accounting date; the methods below read them as the
	 * inherited port and accDate.
	 */
	public TaOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 计算损益平准金_未实现
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<Object> calcSypzjWsx(List<TaEntity> entityList) throws Exception {
		// Holds one Double per entity, in input order. The dividend-adjustment shortcut and the
		// normal path each add exactly one value, and a SQLException is rethrown instead of adding
		// one. For a null or empty list this list is dropped and null is returned.
		List<Object> result = new ArrayList<Object>();
		if (entityList != null && !entityList.isEmpty()) {
			// Base account set for the generic path: GYBD, ZBGJ and their ZZS_CD items, SYPZJ_WSX,
			// LRFP_WFP_WSX, BNLR_WSX, GYBD_KTTD and ZZSF_ZG. On the isFjSypzj path its balance is
			// the numerator of the ratio that spreads the sale money, and in the summary query it
			// is the filtered item list.
			ArrayList<String> items = new ArrayList<String>();
			items.add(AccountItems.GYBD.name());
			items.add(AccountItems.ZBGJ_ZZS_CD.name());
			items.add(AccountItems.ZBGJ.name());
			items.add(AccountItems.GYBD_ZZS_CD.name());
			//损益平准金_未实现
			items.add(AccountItems.SYPZJ_WSX.name());
			items.add(AccountItems.LRFP_WFP_WSX.name());
			//本年利润_未实现
			items.add(AccountItems.BNLR_WSX.name());
			items.add(AccountItems.GYBD_KTTD.name());
			// 参数为否时不统计 GYBD_KTTD 科目
			if (actParams != null && actParams.actSummaryParams != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ") != null
					&& VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZSYPZJ"))) {
				items.remove(AccountItems.GYBD_KTTD.name());
			}
			// ZZSF_ZG enters with its sign flipped: the summary query below negates its
			// N_PORT_MONEY, so a ZZSF_ZG balance of 30 lowers the summed total by 30.
			items.add(AccountItems.ZZSF_ZG.name());
			
			String sql = "";
			java.sql.Date stockDate = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			// The portfolio currency is only the starting value of clsPortCurType; the class
			// branch overwrites it from the class portfolio, and it is not reset between entities.
			String portCurType = portCache.getCacheByKey(port).getC_DC_CODE();
			String clsPortCurType = portCurType;
			// AO_TA_SYPZJ_WSXZJZB is read once. JIA lets a USD class take the PCT_FEE branch, and
			// ZHEN together with USD is the one combination that falls through to the final zero
			// result.
			String wsxjzzb = actParams.actSummaryParams.get("AO_TA_SYPZJ_WSXZJZB");
			
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(getDbConn());
			
			// Queried once for port and accDate; a C_KF_CW_MODE of HSMS_YFD_MODE triggers the fee
			// deduction from sale money inside the loop.
			Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
			
			// Copied after the GYBD_KTTD decision, so the snapshot already reflects that parameter
			// for every entity.
			ArrayList<String> baseItems = new ArrayList<String>(items);
			for (TaEntity taPojo : entityList) {
				items.clear();
				items.addAll(baseItems);
				// Starts at zero for each entity; every branch that cannot form a ratio leaves
				// this zero in the result.
				double wsxSypzj = 0;
				// 分红调整且份额为0时，结果为0
				if (taPojo.getActKeyWords() != null
						&& "TAXS_FHTZ".equals(taPojo.getActKeyWords().getKeyWord("FHTZ"))
						&& taPojo.getTotalAmount() != null && taPojo.getTotalAmount().doubleValue() == 0) {
					// A dividend adjustment (FHTZ keyword TAXS_FHTZ) with a zero total amount adds
					// 0 and skips the stock-date lookup and all queries for this entity.
					result.add(wsxSypzj);
					continue;
				}
				
				// The stock date for the balance queries comes from getLastStockDate for the sale
				// date; when that returns null, getStockDateWhenNoStock supplies one.
				stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, taPojo.getSellDate());
				if (stockDate == null) {
					stockDate = AdmStockStats.getStockDateWhenNoStock(port, taPojo.getSellDate());
				}
				// HSMS_YFD_MODE 模式下，销售金额扣除归资产的费用
				if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
					// Changes the entity itself: TAXS_SG loses XSL_SGFGZC and TAXS_ZR loses
					// XSL_BCFGZC, and a null fee info counts as 0. Later methods on the same
					// entity see the reduced money; for example, 1000 with a fee of 5 becomes 995.
					if ("TAXS_SG".equals(taPojo.getSellMode())) {
						taPojo.setTotalMoney(taPojo.getTotalMoney() - (taPojo.getFeeInfo() == null ? 0 : taPojo.getFeeInfo().getFee("XSL_SGFGZC")));
					} else if ("TAXS_ZR".equals(taPojo.getSellMode())) {
						taPojo.setTotalMoney(taPojo.getTotalMoney() - (taPojo.getFeeInfo() == null ? 0 : taPojo.getFeeInfo().getFee("XSL_BCFGZC")));
					}
				}
				// Created per entity with the stock date. Only the class branch uses it, to find
				// the top class code and its detail classes.
				FjcpOper fjcp = new FjcpOper(port, stockDate);
				try {
					// isFjSypzj path for the SG, SH, ZR, ZC and FHTZ sell modes. The result is the
					// sale money in port currency, less capital, times the base balance divided by
					// a broader balance, rounded to 2 places.
					if (taPojo.isFjSypzj() &&
							(taPojo.getSellMode().equals(TradeMarksConsts.TA_SG) || taPojo.getSellMode().equals(TradeMarksConsts.TA_SH) ||
							taPojo.getSellMode().equals(TradeMarksConsts.TA_ZR) || taPojo.getSellMode().equals(TradeMarksConsts.TA_ZC) ||
							taPojo.getSellMode().equals(TradeMarksConsts.TA_FHTZ))) { // 交易方式为申购、赎回、转入、转出、分红调整
						// Numerator: the base item balance for the entity's own class, queried
						// from the stock date.
						double wsxMoney = getWfplr(taPojo, items, stockDate);
						// The shared items list is cleared and refilled here; it is restored to
						// the account set built before the loop at the start of each entity.
						items.clear();
						items.add(AccountItems.SYPZJ_WSX.name()); // 	损益平准金_未实现
						items.add(AccountItems.SYPZJ_YSX.name()); //	损益平准金_已实现
						items.add(AccountItems.LRFP_WFP_WSX.name());
						items.add(AccountItems.LRFP_WFP_YSX.name());
						items.add(AccountItems.BNLR_WSX.name()); // 	本年利润_未实现
						items.add(AccountItems.BNLR_YSX.name()); // 	本年利润_已实现
						// Denominator part one: realized and unrealized SYPZJ, LRFP_WFP and BNLR
						// balances, queried with the sale date passed where the stock date
						// normally goes.
						double wsxAll = getWfplr(taPojo, items, taPojo.getSellDate());
						// A zero total gives zero, which also keeps the division below from
						// running on it.
						if (wsxAll == 0) {
							wsxSypzj = 0;
						} else {
							items.clear();
							items.addAll(getSyItems()); //	获取所有损益类的核算项目
							// Adds every KC_SY item balance from the stock date to the
							// denominator.
							wsxAll = wsxAll + getWfplr(taPojo, items, stockDate);
							String erExpr = actParams.eRExpressions.get(taPojo.getCury());
							erExpr = erExpr != null ? erExpr : "1";
							
							// The sale money is converted with the stored expression for the sale
							// currency, defaulting to 1. It is then reduced by getSszbSy, the
							// port-currency capital that calcSszb stores with setSszbSy.
							double sellMoney = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalMoney(), erExpr);
							sellMoney = YssD.sub(sellMoney, taPojo.getSszbSy());
							// Example: sale money 1000 less capital 800 leaves 200; a numerator of
							// 30 over a denominator of 120 gives 200 × 0.25 = 50.00.
							wsxSypzj = YssFun.roundIt(YssD.mul(sellMoney, YssD.div(wsxMoney, wsxAll)), 2);
						}
					} else {
						// paraClassPort stays a single code for binding into the detail query,
						// while classPort is turned into a quoted SQL list further down.
						String paraClassPort = taPojo.getClassPort();
						String classPort = taPojo.getClassPort();
						String clsPortCodeParam = actParams.actSummaryParams.get("AO_TA_FJCL_AADWJZSG");
						// When AO_TA_FJCL_AADWJZSG is non-blank and the class portfolio's
						// D_TO_LIST equals the sale date, the parameter's class code replaces the
						// entity's class for both the binding and the list.
						if (!"".equals(clsPortCodeParam.trim())) {
							IClsPortDataService clsPortService = (IClsPortDataService) YssServiceFactory
									.getInstance().createService(IClsPortDataService.class);
							PortCls portCls = (PortCls) clsPortService
									.getDataByCode(port + "/t" + taPojo.getClassPort());
							if (portCls != null && taPojo.getSellDate().equals(portCls.getD_TO_LIST())) {
								paraClassPort = clsPortCodeParam;
								classPort = clsPortCodeParam;
							}
						}
						// Both lookups use the possibly substituted code. Class currency, class
						// type and C_ALGO_CODE decide which of the three branches below runs.
						PortCls portCls = portClsCache.getCacheByPortAndPortCls(port, classPort);
						PortCls clsPortPojo = portClsCache.getCacheByPortAndPortCls(port, classPort);
						clsPortCurType = clsPortPojo.getC_DC_CODE();
						String clsType = clsPortPojo.getC_DV_PORT_CLS_TYPE();
						String strTopCode = "";
						String cglgocode = clsPortPojo.getC_ALGO_CODE();//选择的算法类型
						// Builds a quoted list of the top class and all its detail classes; for
						// example, top A with details B and C gives 'A','B','C'. The list is
						// concatenated into the SQL text, not bound as a parameter.
						if (!StringUtil.IsNullOrEmptyT(classPort)) {
							// 取上级组合代码
							strTopCode = fjcp.getTopPortClsCode(classPort, "", this.getDbConn());
							// 取上级组合下的所有分级组合代码
							ArrayList<String> listClsCode =
	                                (ArrayList<String>) fjcp.getDetailsPortClsCode(strTopCode, null, this.getDbConn());
							StringBuffer buf = new StringBuffer();
							buf.append("'" + strTopCode + "',");
							for (String clsCode : listClsCode) {
		                        buf.append("'" + clsCode + "',");
		                    }
		                    //去除多余的","
		                    StringUtil.delLastSplitMark(buf, ",");
		                    classPort = buf.toString();
						}
						// The PCT_FEE branch needs a top code, class type PCT_FEE, algorithm
						// FJCP_SCBZFJSYFP, and either a non-USD class currency or USD with the WSX
						// parameter JIA.
						if (!StringUtil.IsNullOrEmpty(strTopCode) && "PCT_FEE".equals(clsType)
								&& (!"USD".equals(clsPortCurType)
										|| ("USD".equals(clsPortCurType) && VocabularyConsts.JIA.equalsIgnoreCase(wsxjzzb)))
								&& "FJCP_SCBZFJSYFP".equals(cglgocode)) {
							// Numerator items for the whole class family; the four-argument
							// getWfplr sums them across every code in the quoted list.
							items.clear();
						    items.add(AccountItems.SYPZJ_WSX.name());
						    items.add(AccountItems.LRFP_WFP_WSX.name());
						    items.add(AccountItems.BNLR_WSX.name());
						    items.add(AccountItems.ZBGJ.name());
						    items.add(AccountItems.SYPZJ_WSX.name());
	
						    double wsxAll = getWfplr(taPojo, items, stockDate, classPort);
						    if (wsxAll != 0) {
								items.clear();
								items.addAll(getSyItems());
								// Adds KC_SY balances for the same class list. A zero numerator
								// skips all of this and leaves 0.
								wsxAll = wsxAll + getWfplr(taPojo, items, stockDate, classPort);
								items.clear();
								items.add(AccountItems.SYPZJ_WSX.name());
	
								// 各分级组合资产净值之和
	                            double zcjz = 0;
	                            // Strips the quotes and removes duplicates through a HashSet, so a
	                            // code that appears twice is counted once; for example,
	                            // 'A','B','A' sums the net values of A and B only.
	                            String[] clsPorts = classPort.replaceAll("'", "").split(",");
	                            String[] uniqueClsPorts = new HashSet<String>(Arrays.asList(clsPorts)).toArray(new String[0]);
	                            for (String clsPortCode : uniqueClsPorts) {
	                                // Each class's net value comes from getZcjz on the sale date,
	                                // so a class with zero net value adds 1 rather than 0.
	                                zcjz += getZcjz(this.getDbConn(), port, clsPortCode, taPojo.getSellDate());
	                            }
	                            String erExpr = null;
								// getZcjz never returns 0, but the sum can still be negative; any
								// total that is not positive gives 0.
								if (zcjz <= 0) {
									wsxSypzj = 0;
								} else {
									// When AO_TAJS_008 equals AO_TAJS_006_002, rates come from the
									// accounting date; any other value takes them from the sale
									// date. A missing expression means 1.
									String fqylhljzr = actParams.actSummaryParams.get("AO_TAJS_008");

									if ("AO_TAJS_006_002".equals(fqylhljzr)) {
										erExpr = (String) actParams.getExchangeRateExpressions(this.accDate)
												.get(taPojo.getCury());
									} else {
										erExpr = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate())
												.get(taPojo.getCury());
									}
	                                erExpr = erExpr != null ? erExpr : "1";
	                                double sellMoney = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalMoney(), erExpr);
	                                // Example: sale money 1000, balance 50 and net value 10000
	                                // give 1000 × 0.005 = 5.00.
	                                wsxSypzj = YssFun.roundIt(YssD.mul(sellMoney, YssD.div(wsxAll, zcjz)), 2);
	                            }
								
								// Unless AO_TAJS_007 is hzhs, the value above is replaced by a sum
								// over the sale detail rows returned by one of three queries.
								String hbhssypzj = actParams.actSummaryParams.get("AO_TAJS_007");
								if (!"hzhs".equals(hbhssypzj)) {
									
									PreparedStatement pst1 = null;
									ResultSet rs1 = null;
									
									String sql1 = null;
									// The query is chosen by trade mode: SG and ZR, SH and ZC, or
									// anything else. All three take the same eight parameters in
									// the same order.
									if ("TAXS_SG".equalsIgnoreCase(taPojo.getTradeMode())
											|| "TAXS_ZR".equalsIgnoreCase(taPojo.getTradeMode())) {
										sql1 = StockStatsSqlWrapper.getacquireSgAndZr();
									} else if ("TAXS_SH".equalsIgnoreCase(taPojo.getTradeMode())
											|| "TAXS_ZC".equalsIgnoreCase(taPojo.getTradeMode())) {
										sql1 = StockStatsSqlWrapper.getacquireSgAndZr1();
									} else {
										sql1 = StockStatsSqlWrapper.getacquireSgAndZr2();
									}
									
									pst1 = getDbConn().prepareStatement(sql1);
									pst1.setString(1, port);
									pst1.setString(2, taPojo.getTradeMode());
									pst1.setDate(3, YssFun.toSqlDate(taPojo.getConfirmDate()));
									pst1.setDate(4, YssFun.toSqlDate(taPojo.getSellDate()));
									pst1.setDate(5, YssFun.toSqlDate(taPojo.getSettDate()));
									pst1.setString(6, taPojo.getCury());
									pst1.setString(7, taPojo.getCashAccount());
									// Bound with paraClassPort, the single class code, rather than
									// the quoted family list.
									pst1.setString(8, paraClassPort);
									rs1 = pst1.executeQuery();
									double dbxsje = 0;
									double wsxSypz = 0;
									// Reset so that only the per-row amounts form the result; no
									// rows gives 0.
									wsxSypzj = 0;
								
									while (rs1.next()) {
										// For the SH and ZC sell modes, the row money has XSL_SHF
										// and XSL_SHFGZC subtracted and then added back before
										// conversion with erExpr, reading the entity's fee info.
										// Both paths round to 2 places.
										if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode())
												|| "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())) {
											dbxsje = YssD.round(ComputeUtil.calcPortMoneyBaseErExpr(YssD.sub(rs1.getDouble("N_SELL_MONEY"),YssD.add(taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF), taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC)))+taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF)+taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC), erExpr).doubleValue(), 2);
										} else {
											dbxsje = YssD.round(ComputeUtil
													.calcPortMoneyBaseErExpr(rs1.getDouble("N_SELL_MONEY"), erExpr)
													.doubleValue(), 2);
										}

										if (classPort != null && !ActUtil.isClssPort_Innovation(port)
												&& !VocabularyConsts.Blank.equalsIgnoreCase(classPort)
												&& !ActUtil.isClssPort_Curry(port)) {
											wsxSypz = YssD.round(YssD.mul(YssD.div(wsxAll, zcjz), dbxsje), 2);
										} else {
											wsxSypz = YssD.round(YssD.mul(YssD.div(wsxAll, zcjz), dbxsje), 2);
										}

										// Each row adds round(balance ÷ net value × row money, 2).
										// For example, rows of 400 and 600 with a ratio of 0.005
										// add 2.00 and 3.00.
										wsxSypzj += wsxSypz;

									}
									// Closes the detail query's result set and statement. These
									// are separate from rs and pst, which the outer finally
									// closes.
									DBUtils.cleanUp(rs1, pst1);
								}
							} else {
								// A zero numerator in the PCT_FEE branch gives 0.
								wsxSypzj = 0;
							}
	
						} else if (StringUtil.IsNullOrEmpty(strTopCode) || !"PCT_FEE".equals(clsType)
								|| !"USD".equals(clsPortCurType)
								|| !VocabularyConsts.ZHEN.equalsIgnoreCase(wsxjzzb)
								|| !"FJCP_SCBZFJSYFP".equals(cglgocode)) {
							// Reached whenever the PCT_FEE test fails. The else-if is false only
							// for a PCT_FEE top-class family in USD with the WSX parameter ZHEN
							// and algorithm FJCP_SCBZFJSYFP. A null class becomes the quoted blank
							// ' ' so it can be concatenated into an IN clause.
							if (classPort == null) {
								classPort = "' '";
							}
							
							String andClause = "";
							// Drops the class filter when income distribution is SYFP_BF on an
							// innovation, curry or chhk portfolio, or when the class is Blank or
							// empty. Because && binds before ||, the blank and empty tests apply
							// on their own. Otherwise the query filters by the class list.
							if (VocabularyConsts.SYFP_BF.equalsIgnoreCase(portCls.getC_DV_INC_DIS())
									&& (ActUtil.isClssPort_Innovation(port) || ActUtil.isClssPort_Curry(port) || ActUtil.isClssPort_Chhk(port)) ||
											classPort.equalsIgnoreCase(VocabularyConsts.Blank) || StringUtil.IsNullOrEmptyT(classPort)) {
								classPort = " ";
								andClause = new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items)).append(")").toString();
							} else {
								andClause = new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items)).append(")")
										.append(" AND A.C_PORT_CLS_CODE IN (").append(classPort).append(")").toString();
							}
							
							// Each inner query is grouped by C_DAI_CODE, and the outer SELECT
							// below sums all of them into a single row across the stock, act and
							// temp act sources.
							GroupCondition groupCondition = new GroupCondition();
							groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
							String stockSql = StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition, andClause);
							String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition, andClause);
							String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition,
									andClause);
							StringBuffer buff = new StringBuffer();
							// ZZSF_ZG rows count as negative; for example, SYPZJ_WSX 100 and
							// ZZSF_ZG 30 give an N_PORT_MONEY of 70.
							buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, " +
									   "SUM(CASE WHEN C_DAI_CODE = 'ZZSF_ZG' THEN -N_PORT_MONEY ELSE N_PORT_MONEY END) AS N_PORT_MONEY");
							buff.append(" FROM ( ").append(stockSql).append(" UNION ALL ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
							sql = buff.toString();
							pst = this.getDbConn().prepareStatement(sql);
							// Placeholders follow the three unioned queries: port and stock date
							// for the stock part, then port, stock date and sale date for each act
							// part. getWfplr and calcLrfpWfpYsx bind in the same order.
							pst.setString(1, port);
							pst.setDate(2, stockDate);
							pst.setString(3, port);
							pst.setDate(4, stockDate);
							pst.setDate(5, YssFun.toSqlDate(taPojo.getSellDate()));
							pst.setString(6, port);
							pst.setDate(7, stockDate);
							pst.setDate(8, YssFun.toSqlDate(taPojo.getSellDate()));
							
							rs = pst.executeQuery();
							// The rate date is chosen as in the PCT_FEE branch, and a missing
							// expression defaults to 1.
							String erExpr = null;
							String fqylhljzr = actParams.actSummaryParams.get("AO_TAJS_008");
							if ("AO_TAJS_006_002".equals(fqylhljzr)) {
								erExpr = (String) actParams.getExchangeRateExpressions(this.accDate).get(taPojo.getCury());
							} else {
								erExpr = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
							}
							erExpr = erExpr != null ? erExpr : "1";
							double sellMoney = 0;
							String strXsjs = actParams.actSummaryParams.get("AO_TAJS_001");
							String hbhssypzj = actParams.actSummaryParams.get("AO_TAJS_007");
							// With hzhs, the sale money is formed once from the entity and
							// multiplied by the aggregate ratio; other values use the sale detail
							// rows in the else part.
							if ("hzhs".equalsIgnoreCase(hbhssypzj)) {
								// AO_TAJS_001_001 uses the entity's total money. Curry class
								// portfolios take it by sell mode; all others convert it directly
								// without rounding.
								if ("AO_TAJS_001_001".equalsIgnoreCase(strXsjs)) {
									if (ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
										// Curry class: SG and ZR convert and round the total
										// money. SH and ZC round three parts separately (the
										// converted money net of XSL_SHF and XSL_SHFGZC, and each
										// of those two fees) and then add them. Any other sell
										// mode leaves sellMoney at 0.
										if ("TAXS_SG".equalsIgnoreCase(taPojo.getSellMode())
												|| "TAXS_ZR".equalsIgnoreCase(taPojo.getSellMode())) {
											sellMoney = YssD.round(ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalMoney(), erExpr).doubleValue(), 2);
										} else if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode())
												|| "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())) {
											sellMoney = YssD
													.round(ComputeUtil
															.calcPortMoneyBaseErExpr(YssD.sub(taPojo.getTotalMoney(), YssD
																	.add(taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF),
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC))),
																	erExpr)
															.doubleValue(), 2)
													+ (YssD.round(
															ComputeUtil
																	.calcPortMoneyBaseErExpr(
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF), erExpr)
																	.doubleValue(),
															2))
													+ (YssD.round(
															ComputeUtil
																	.calcPortMoneyBaseErExpr(
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																			erExpr)
																	.doubleValue(),
															2));

										}
									
									} else {
										sellMoney = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalMoney(), erExpr);
									}
								
								} else if ("AO_TAJS_001_002".equalsIgnoreCase(strXsjs)) {
									// AO_TAJS_001_002: jzje is built according to AO_TAJS_005
									// (total money, or settle money plus fees), with rates picked
									// by AO_TAJS_006 or AO_TAJS_008. An unmatched AO_TAJS_005
									// leaves it at 0.
									String strShjz = actParams.actSummaryParams.get("AO_TAJS_005");
									String strhljz = actParams.actSummaryParams.get("AO_TAJS_006");
									String strhljz2 = actParams.actSummaryParams.get("AO_TAJS_008");
									// erExpr2 comes from the sale date and, unlike erExpr, gets no
									// default of 1.
									String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate()).get(taPojo.getCury());
									double jzje = 0;
									// Total money is converted with sale-date rates when
									// AO_TAJS_006 is AO_TAJS_006_001, and with erExpr otherwise.
									if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
										jzje = taPojo.getTotalMoney();
										if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
											jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);	
										} else {
											jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);										
										}										
									} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
										// Settle money plus fees; here the rate choice follows
										// AO_TAJS_008 instead of AO_TAJS_006.
										double fy1 = 0;

										if (taPojo.getFeeInfo() != null) {
											// fy1 sums six fees: SHF, ZCF, WYF, BCF, HDSGF and
											// HDZCF. jzje then adds the converted settle money,
											// fy1, YYL_YJBCF and the SHFGZC, WYFGZC and BCFGZC
											// fees; for example, settle money 990, fy1 of 8 and
											// other fees of 2 total 1000 before conversion.
											fy1 =  taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF)
													+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_ZCF)
													+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYF)
													+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCF)
													+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_HDSGF)
													+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_HDZCF);
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(),
														erExpr2)
														+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr2)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.YYL_YJBCF),
																erExpr2)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																erExpr2)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYFGZC),
																erExpr2)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCFGZC),
																erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(),
														erExpr)
														+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.YYL_YJBCF),
																erExpr)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																erExpr)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYFGZC),
																erExpr)
														+ ComputeUtil.calcPortMoneyBaseErExpr(
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCFGZC),
																erExpr);
											}

										} else {
											// Without fee info, only the settle money is
											// converted.
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);
											}
										}
									}
									// Curry class portfolios again take the money by sell mode, as
									// in the AO_TAJS_001_001 branch; all others use jzje.
									if (ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)) {
										if ("TAXS_SG".equalsIgnoreCase(taPojo.getSellMode())
												|| "TAXS_ZR".equalsIgnoreCase(taPojo.getSellMode())) {
											sellMoney = YssD.round(ComputeUtil.calcPortMoneyBaseErExpr(
													taPojo.getTotalMoney(), erExpr).doubleValue(), 2);
										} else if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode())
												|| "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())) {
											sellMoney = YssD
													.round(ComputeUtil
															.calcPortMoneyBaseErExpr(YssD.sub(taPojo.getTotalMoney(), YssD
																	.add(taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF),
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC))),
																	erExpr)
															.doubleValue(), 2)
													+ (YssD.round(
															ComputeUtil
																	.calcPortMoneyBaseErExpr(
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF),
																			erExpr)
																	.doubleValue(),
															2))
													+ (YssD.round(
															ComputeUtil
																	.calcPortMoneyBaseErExpr(
																			taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																			erExpr)
																	.doubleValue(),
															2));

										}

									} else {
										sellMoney = jzje;
									}
								}
							
								// The single summed row gives round(N_PORT_MONEY ÷ net value ×
								// sellMoney, 2). When the class test passes, the denominator is
								// the summed net value of the top class's detail classes;
								// otherwise it is the whole portfolio's. Neither denominator is 0,
								// since both helpers turn 0 into 1.
								while (rs.next()) {
									if (classPort != null && (!ActUtil.isClssPort_Innovation(port)
											|| !VocabularyConsts.SYFP_BF.equalsIgnoreCase(portCls.getC_DV_INC_DIS()))
											&& !classPort.equalsIgnoreCase(VocabularyConsts.Blank)
											&& !ActUtil.isClssPort_Curry(port)) {
										wsxSypzj = YssD.round(
												YssD.mul(YssD.div(rs.getDouble("N_PORT_MONEY"), getTopClsZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate())), sellMoney), 2);
									} else {
										wsxSypzj = YssD.round(
												YssD.mul(YssD.div(rs.getDouble("N_PORT_MONEY"), getZcjz(this.getDbConn(), port, "", taPojo.getSellDate())), sellMoney), 2);
									}
								}
							} else {

								// Without hzhs, the aggregate ratio is computed first and then
								// applied to each sale detail row, and the products are summed.
								PreparedStatement pst1 = null;
								ResultSet rs1 = null;
								double wsxzczb = 0;
								String sql1 = null;
								// Same denominator choice as the hzhs path, but without the
								// SYFP_BF test. For example, a balance of 50 over a net value of
								// 10000 gives a ratio of 0.005.
								while (rs.next()) {
									if (classPort != null && !ActUtil.isClssPort_Innovation(port)
											&& !classPort.equalsIgnoreCase(VocabularyConsts.Blank)
											&& !ActUtil.isClssPort_Curry(port)) {
										wsxzczb = YssD.div(rs.getDouble("N_PORT_MONEY"), getTopClsZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate()));
									} else {
										wsxzczb = YssD.div(rs.getDouble("N_PORT_MONEY"), getZcjz(this.getDbConn(), port, "", taPojo.getSellDate()));
									}
								}
								// Same three-way query choice as in the PCT_FEE branch.
								if ("TAXS_SG".equalsIgnoreCase(taPojo.getTradeMode())
										|| "TAXS_ZR".equalsIgnoreCase(taPojo.getTradeMode())) {
									sql1 = StockStatsSqlWrapper.getacquireSgAndZr();
								} else if ("TAXS_SH".equalsIgnoreCase(taPojo.getTradeMode())
										|| "TAXS_ZC".equalsIgnoreCase(taPojo.getTradeMode())) {
									sql1 = StockStatsSqlWrapper.getacquireSgAndZr1();
								} else {
									sql1 = StockStatsSqlWrapper.getacquireSgAndZr2();
								}
								pst1 = getDbConn().prepareStatement(sql1);
								pst1.setString(1, port);
								pst1.setString(2, taPojo.getTradeMode());
								pst1.setDate(3, YssFun.toSqlDate(taPojo.getConfirmDate()));
								pst1.setDate(4, YssFun.toSqlDate(taPojo.getSellDate()));
								pst1.setDate(5, YssFun.toSqlDate(taPojo.getSettDate()));
								pst1.setString(6, taPojo.getCury());
								pst1.setString(7, taPojo.getCashAccount());
								// Binds the entity's original class code, even when
								// AO_TA_FJCL_AADWJZSG substituted another code above.
								pst1.setString(8, taPojo.getClassPort());
								rs1 = pst1.executeQuery();
								double dbxsje = 0;
								double wsxSypz = 0;
 
								while (rs1.next()) {
									if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode())
											|| "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())) {
										dbxsje = YssD.round(ComputeUtil
												.calcPortMoneyBaseErExpr(YssD.sub(rs1.getDouble("N_SELL_MONEY"),
														YssD.add(taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF),
																taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC)))
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
														erExpr).doubleValue(), 2);
									} else {
										dbxsje = YssD.round(
												ComputeUtil
														.calcPortMoneyBaseErExpr(rs1.getDouble("N_SELL_MONEY"), erExpr)
														.doubleValue(),
												2);
									}

									if (classPort != null && !ActUtil.isClssPort_Innovation(port)
											&& !classPort.equalsIgnoreCase(VocabularyConsts.Blank)
											&& !ActUtil.isClssPort_Curry(port)) {
										wsxSypz = YssD.round(YssD.mul(wsxzczb, dbxsje), 2);
									} else {
										wsxSypz = YssD.round(YssD.mul(wsxzczb, dbxsje), 2);
									}

									// Adds round(ratio × row money, 2) for each row; for example,
									// a ratio of 0.005 on rows of 400 and 600 gives 5.00.
									wsxSypzj += wsxSypz;

								}

								DBUtils.cleanUp(rs1, pst1);
							}
						} else {
							// A USD PCT_FEE family with the WSX parameter ZHEN gives 0.
							wsxSypzj = 0;
						}
					}


					// Exactly one value per entity reaches the list here.
					result.add(wsxSypzj);
				} catch (SQLException e) {
					logger.log("核算TA业务算法处理类：计算损益平准金_未实现失败", e);
					throw e;
				} finally {
					// Closes rs and pst, the summary query's result set and statement, after each
					// entity.
					DBUtils.cleanUp(rs, pst);
				}
			}
			return result;
		}

		// Returns null, not an empty list, for null or empty input.
		return null;
	}
	/**
	 * Four-argument variant: classPort has to be a ready quoted, comma-separated list such as
	 * 'A','B', because it is pasted into the IN clause. Returns the N_PORT_MONEY of the last row
	 * read, or 0 when the query returns none; a SQLException is logged and rethrown.
	 */
	public double getWfplr(TaEntity taPojo, ArrayList<String> items, Date stockDate, String classPort)
            throws Exception {
        String sql = "";
        PreparedStatement pst = null;
        ResultSet rs = null;
        double result = 0;
        try {
            sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, new StringBuilder(" AND A.C_DAI_CODE IN (")
                    .append(SqlWrapper.sqlFieldsCondition(items)).append(") AND A.C_PORT_CLS_CODE IN (")
                    .append(classPort).append(")").toString());
            pst = this.getDbConn().prepareStatement(sql);
            // Binding order: port and stock date, then port, stock date and sale date twice,
            // matching the three unioned sources.
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(stockDate));
            pst.setString(3, port);
            pst.setDate(4, YssFun.toSqlDate(stockDate));
            pst.setDate(5, YssFun.toSqlDate(taPojo.getSellDate()));
            pst.setString(6, port);
            pst.setDate(7, YssFun.toSqlDate(stockDate));
            pst.setDate(8, YssFun.toSqlDate(taPojo.getSellDate()));
            rs = pst.executeQuery();
            // If several rows come back, only the last one's value is kept.
            while (rs.next()) {
            	result = (rs.getDouble("N_PORT_MONEY"));
            }
            return result;
        } catch (SQLException e) {
            logger.log("计算损益、未分配利润金额", e);
            throw e;
        } finally {
            // Both are closed in finally, even when the query fails, and the references are
            // cleared afterwards.
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
                rs = null;
            }
            if (pst != null) {
                DbFun.closeStatementFinal(pst);
                pst = null;
            }
        }
    }

	/**
	 * 计算实收资本
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<Object> calcSszb(List<TaEntity> entityList) throws Exception {
		// Null for null or empty input. The detail path gives one ArithResult per entity; the
		// per-entity path does the same as long as AO_TAJS_001 holds one of its two known values.
		List<Object> result = null;
		if ((entityList != null) && (!entityList.isEmpty())) {
			
			// Detail query: checked sale rows for a port, class, confirm date and sale mode, each
			// joined with its fees pivoted by DECODE into one column per fee code. Placeholders 1
			// to 4 filter the fee subquery and 5 to 8 filter the sale rows, with identical values.
			// Sales without fees get NULL fee columns, which getDouble reads as 0.
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT C_PORT_CLS_CODE,D_SELL,D_CONFIRM,D_SETT,C_DS_CODE,N_SELL_MONEY,N_SETT_MONEY, N_SELL_AMOUNT, ");
			sb.append("       XSL_SHF,XSL_SHFGZC,XSL_ZCF,XSL_WYF,XSL_WYFGZC,XSL_BCF,XSL_BCFGZC, XSL_HDSGF,XSL_HDZCF,YYL_YJBCF ");
			sb.append("  FROM T_D_AC_SELL_TA A ");
			sb.append("          LEFT JOIN (SELECT c_IDEN_RELA, SUM(DECODE(C_FEE_CODE, 'XSL_SHF', N_FEE_MONEY)) XSL_SHF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_SHFGZC', N_FEE_MONEY)) XSL_SHFGZC, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_ZCF', N_FEE_MONEY)) XSL_ZCF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_WYF', N_FEE_MONEY)) XSL_WYF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_WYFGZC', N_FEE_MONEY)) XSL_WYFGZC, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_BCF', N_FEE_MONEY)) XSL_BCF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_BCFGZC', N_FEE_MONEY)) XSL_BCFGZC, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_HDSGF', N_FEE_MONEY)) XSL_HDSGF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'XSL_HDZCF', N_FEE_MONEY)) XSL_HDZCF, ");
			sb.append("                           SUM(DECODE(C_FEE_CODE, 'YYL_YJBCF', N_FEE_MONEY)) YYL_YJBCF ");
			sb.append("                      FROM T_D_AC_SELL_TA_FEE A ");
			sb.append("                     WHERE EXISTS (SELECT C_IDEN FROM T_D_AC_SELL_TA B ");
			sb.append("                             WHERE B.C_PORT_CODE = ? and B.C_PORT_CLS_CODE = ? AND B.D_CONFIRM = ? AND B.C_DS_CODE = ? ");
			sb.append("                               AND B.N_CHECK_STATE = 1 AND A.c_IDEN_RELA = B.C_IDEN) ");
			sb.append("                     GROUP BY c_IDEN_RELA) B  ON B.c_IDEN_RELA = A.C_IDEN ");
			sb.append("         WHERE A.C_PORT_CODE = ? and C_PORT_CLS_CODE = ? AND A.D_CONFIRM = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1 ");
			
			// An AO_TAJS_007 of hshmxhz selects the per-detail-row path; any other value,
			// including null, uses the per-entity path.
			String hbhs = actParams.actSummaryParams.get("AO_TAJS_007");
			ArrayList<String> items = new ArrayList<String>();
			items.add(AccountItems.SSZB.name());// 实收资本
			items.add(AccountItems.SSZB_FETZ.name());
			
			// 按照科目统计实收资本
			GroupCondition groupCondition = new GroupCondition();
			groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
			String sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition,
					new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items))
							.append(") AND A.C_PORT_CLS_CODE = ?").toString());
			
			result = new ArrayList<Object>();
			java.sql.Date stockDate = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			DecimalFormat df = new DecimalFormat("######0.00");
			String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
			String strSszbYb = actParams.actSummaryParams.get("AO_TAJS_010");
			// A missing AO_TAJS_010 defaults to AO_TAJS_010_001.
			if (StringUtil.IsNullOrEmpty(strSszbYb)) {
				strSszbYb = "AO_TAJS_010_001";
			}
			String strXsjs = actParams.actSummaryParams.get("AO_TAJS_001");
			
			// Used for share statistics (statsAssetShare) when portfolio or class totals replace
			// the booked balances.
			StockStatsDAO assetStatsDAO = new StockStatsDAO();
			assetStatsDAO.setDbConn(getDbConn());
			
			// 按销售明细逐笔汇总
			if (hbhs != null && hbhs.equals("hshmxhz")) {
				// For each entity, sums origin and port capital over every matching sale detail
				// row.
				for (TaEntity taPojo : entityList) {
					double originSszb = 0;
					double portSszb = 0;
					double originMoney = 0;
					double portMoney = 0;
					double sszbAmount = 0;
					double fetzMoney = 0;
					PreparedStatement pst1 = null;
					ResultSet rs1 = null;
					 
					try {
						
						String sql1 = sb.toString();
						pst1 = getDbConn().prepareStatement(sql1);
						
						pst1.setString(1, port);
						// A null class is bound as Blank in both halves of the query.
						pst1.setString(2, taPojo.getClassPort() != null ? taPojo.getClassPort() : VocabularyConsts.Blank);
						pst1.setDate(3, YssFun.toSqlDate(taPojo.getConfirmDate()));
						// A TAXS_FHTZ trade mode with a different sell mode is looked up by trade
						// mode; every other case is looked up by sell mode.
						if (taPojo.getTradeMode().equals("TAXS_FHTZ") && !taPojo.getSellMode().equals("TAXS_FHTZ")) {
							pst1.setString(4, taPojo.getTradeMode());
						} else {
							pst1.setString(4, taPojo.getSellMode());
						}
						pst1.setString(5, port);
						pst1.setString(6, taPojo.getClassPort() != null ? taPojo.getClassPort() : VocabularyConsts.Blank);
						pst1.setDate(7, YssFun.toSqlDate(taPojo.getConfirmDate()));
						if (taPojo.getTradeMode().equals("TAXS_FHTZ") && !taPojo.getSellMode().equals("TAXS_FHTZ")) {
							pst1.setString(8, taPojo.getTradeMode());
						} else {
							pst1.setString(8, taPojo.getSellMode());
						}
						// The detail rows are read into the shared rs and the balance query below
						// into rs1. The finally closes rs with pst1 and rs1 with pst.
						rs = pst1.executeQuery();
						AssetStatsService asstservice = new AssetStatsService();
						asstservice.setDbConn(this.getDbConn());
						IPortDataService portDSV = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
						// Portfolio record from the data service, used for its currency code in
						// the AO_TAJS_002_004 case and for AO_TAJS_009.
						Port portPojo = (Port) portDSV.getDataByCode(taPojo.getPortCode());
						
						stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, taPojo.getSellDate());
						if (stockDate == null) {
							stockDate = AdmStockStats.getStockDateWhenNoStock(port, taPojo.getSellDate());
						}
						
						String erExpr = actParams.eRExpressions.get(taPojo.getCury());
						erExpr = erExpr != null ? erExpr : "1";
						
						// 基金成立时的份额面值
						double sellPrice = taPojo.getClassPort() != null ? getSellPrice(this.getDbConn(), port, taPojo.getClassPort()) : getSellPrice(this.getDbConn(), port);
						if (0.0 == sellPrice && taPojo.getClassPort() != null) {
							sellPrice = getSellPrice(this.getDbConn(), port);
						}
						sellPrice = 0.0 == sellPrice ? 1 : sellPrice;
						
						String classPort = taPojo.getClassPort() != null ? taPojo.getClassPort() : VocabularyConsts.Blank;
						pst = getDbConn().prepareStatement(sql);
						pst.setString(1, port);
						pst.setDate(2, stockDate);
						pst.setString(3, classPort);
						pst.setString(4, port);
						pst.setDate(5, stockDate);
						pst.setDate(6, YssFun.toSqlDate(taPojo.getSellDate()));
						pst.setString(7, classPort);
						pst.setString(8, port);
						pst.setDate(9, stockDate);
						pst.setDate(10, YssFun.toSqlDate(taPojo.getSellDate()));
						pst.setString(11, classPort);
						
						// Capital balances: SSZB fills the share amount, origin money and port
						// money, and SSZB_FETZ fills fetzMoney. Items with no row stay at 0.
						rs1 = pst.executeQuery();
						
						while (rs1.next()) {
							if (rs1.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB.name())) {
								sszbAmount = rs1.getDouble("N_AMOUNT");
								originMoney = rs1.getDouble("N_ORIG_MONEY");
								portMoney = rs1.getDouble("N_PORT_MONEY");
							} else if (rs1.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB_FETZ.name())) {
								fetzMoney = rs1.getDouble("N_PORT_MONEY");
							}
						}
						while (rs.next()) {
							double originSszbt = 0;
							double portSszbt = 0;
							// AO_TAJS_001_001 (sale money): the capital for each row depends on
							// the value per share already booked.
							if ("AO_TAJS_001_001".equalsIgnoreCase(strXsjs)) {//销售金额
								
								// mzSszb is origin money per share, computed before sszbAmount is
								// scaled by the face value; for example, 1000 over 1000 shares
								// gives 1.
								double mzSszb = YssD.div(originMoney, sszbAmount);
								sszbAmount = YssD.mul(sszbAmount, sellPrice);
								
								// The CXFJ_SSZB_1 value of AO_TA_HS_JSSSZBCXFJ blanks classPort,
								// which can route the net value below to the portfolio total.
								if ("CXFJ_SSZB_1".equals(actParams.actSummaryParams.get("AO_TA_HS_JSSSZBCXFJ"))) 
									classPort = VocabularyConsts.Blank;
								
								// At exactly 1 per share, capital equals the row's share count.
								if (mzSszb == 1) {
									originSszbt = rs.getDouble("N_SELL_AMOUNT");
								} else if (("AO_TAJS_010_001".equalsIgnoreCase(strSszbYb) && fetzMoney == 0 && originMoney != sszbAmount) || "AO_TAJS_010_002".equalsIgnoreCase(strSszbYb)) {
									// Ratio method: under AO_TAJS_010_001 only when there is no
									// FETZ balance and origin money differs from the scaled
									// shares; under AO_TAJS_010_002 always.
									double zcjz = 0;
									// Net value source: getFrZcjz for isFjSypzj sales; the class
									// figure for non-innovation classes; otherwise the portfolio
									// figure, with origin money replaced by the portfolio's total
									// share money.
									if (taPojo.isFjSypzj() &&
											(taPojo.getSellMode().equals(TradeMarksConsts.TA_SG) || taPojo.getSellMode().equals(TradeMarksConsts.TA_SH) ||
											taPojo.getSellMode().equals(TradeMarksConsts.TA_ZR) || taPojo.getSellMode().equals(TradeMarksConsts.TA_ZC) ||
											taPojo.getSellMode().equals(TradeMarksConsts.TA_FHTZ))) { // 交易方式为申购、赎回、转入、转出、分红调整
										zcjz = getFrZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
									} else if ((!taPojo.getSellMode().equals(TradeMarksConsts.TA_SG) && !taPojo.getSellMode().equals(TradeMarksConsts.TA_SH))
											|| classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
										if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
											zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
										} else {
											classPort = VocabularyConsts.Blank;
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
											originMoney = totalSszb.getOrigMoney();
											zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());
										}
									} else {
										zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
									}										
									// Net value is turned into the sale currency by wrapping the
									// expression as a reciprocal; for example, an expression of 7
									// becomes 1/(7).
									zcjz = ComputeUtil.calcPortMoneyBaseErExpr(zcjz, "1/(" + erExpr + ")");
									// Example: origin money 800 over a net value of 1000, times
									// 500 shares, gives 400.00.
									originSszbt = YssD.round(YssD.mul(YssD.div(originMoney, zcjz), rs.getDouble("N_SELL_AMOUNT")), 2);
								} else if ("AO_TAJS_010_001".equalsIgnoreCase(strSszbYb) || "AO_TAJS_010_003".equalsIgnoreCase(strSszbYb)) {
									// Otherwise AO_TAJS_010_001 or AO_TAJS_010_003 gives shares ×
									// face value; any other value leaves the row's capital at 0.
									originSszbt = YssD.mul(rs.getDouble("N_SELL_AMOUNT"), sellPrice);
								}
								// AO_TA_SSZB: TA_HLFE converts origin capital with erExpr. TA_DWFE
								// takes shares × the class's latest AE_CL unit value and stays at
								// 0 without a class. Any other value copies the origin figure.
								if ("TA_HLFE".equalsIgnoreCase(strSszb)) {
									portSszbt = ComputeUtil.calcPortMoneyBaseErExpr(originSszbt, erExpr);
								} else if ("TA_DWFE".equalsIgnoreCase(strSszb)) {
									EquityStatistic eq = new EquityStatistic();
									eq.setDbConn(this.getDbConn());
									PortParameter portParameter = new PortParameter();
									portParameter.setDbConn(this.getDbConn());					
									if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
										PortCls portCls = portParameter.queryPortCls(port, taPojo.getClassPort());
										portSszbt = YssD.mul(new BigDecimal(rs.getDouble("N_SELL_AMOUNT")), new BigDecimal(eq.queryLatestEquitys(port, portCls.getC_PORT_CLS_CODE(), "AE_CL", accDate)));
									}
								} else {
									portSszbt = originSszbt;
								}
								originSszb += originSszbt;
								portSszb += portSszbt;
							} else if ("AO_TAJS_001_002".equalsIgnoreCase(strXsjs)) {//复权金额
								
								// AO_TAJS_001_002 (restated money): starts from the latest unit
								// values, then follows AO_TAJS_002 to AO_TAJS_006 and AO_TAJS_008.
								String strSgbb = actParams.actSummaryParams.get("AO_TAJS_002");
								String strSgyb = actParams.actSummaryParams.get("AO_TAJS_003");
								String strShsf = actParams.actSummaryParams.get("AO_TAJS_004");
								String strShjz = actParams.actSummaryParams.get("AO_TAJS_005");
								String strhljz = actParams.actSummaryParams.get("AO_TAJS_006");
								String strhljz2 = actParams.actSummaryParams.get("AO_TAJS_008");
								double dwcb = 0;
								EquityStatistic eq = new EquityStatistic();
								eq.setDbConn(this.getDbConn());
								PortParameter portParameter = new PortParameter();
								portParameter.setDbConn(this.getDbConn());
								
								// dwcb is the latest AE_CL unit value at accDate for the class, or
								// for the entity's empty class code when it has none.
								if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
									PortCls portCls = portParameter.queryPortCls(port, taPojo.getClassPort());
									dwcb = eq.queryLatestEquitys(port, portCls.getC_PORT_CLS_CODE(), "AE_CL", accDate);
								} else {
									dwcb = eq.queryLatestEquitys(port, taPojo.getClassPort(), "AE_CL", accDate);
								}	
								// dwcb_yb is the latest AE_YBCL value for the class, falling back
								// to the blank class and then to 1.
								double dwcb_yb = 0;
								if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
									dwcb_yb = eq.queryLatestEquitys(port, taPojo.getClassPort(), "AE_YBCL", accDate);
								}
								if (StringUtil.IsNullOrEmptyT(taPojo.getClassPort()) || dwcb_yb == 0) {
									dwcb_yb = eq.queryLatestEquitys(port, " ", "AE_YBCL", accDate);
								} 
								dwcb_yb = dwcb_yb == 0 ? 1 : dwcb_yb;
								String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate())
										.get(taPojo.getCury());
								
								// Sale modes other than SG, ZR and FHTZ: only SH, ZC and YJBC are
								// handled here, and any other mode leaves the row at 0.
								if (!"TAXS_SG".equalsIgnoreCase(taPojo.getSellMode()) && !"TAXS_ZR".equalsIgnoreCase(taPojo.getSellMode())
										&& !"TAXS_FHTZ".equalsIgnoreCase(taPojo.getSellMode())) {
									if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode()) || "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())
											|| "TAXS_YJBC".equalsIgnoreCase(taPojo.getSellMode())) {//赎回
										// AO_TAJS_004_001: port capital starts as shares × dwcb
										// and may be replaced according to AO_TAJS_002.
										if ("AO_TAJS_004_001".equalsIgnoreCase(strShsf)) {										
											portSszbt = YssD.mul(rs.getDouble("N_SELL_AMOUNT"), dwcb);
											// AO_TAJS_002_002 converts it with sale-date rates
											// under AO_TAJS_006_001, and with erExpr otherwise.
											if ("AO_TAJS_002_002".equalsIgnoreCase(strSgbb)) {
												if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
													portSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, erExpr2);
												} else {
													portSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, erExpr);
												}
											} else if ("AO_TAJS_002_003".equalsIgnoreCase(strSgbb)) {
												// AO_TAJS_002_003: port capital = capital port
												// balance ÷ net value × jzje. The portfolio totals
												// are used when the class is blank or the portfolio
												// is innovation-type.
												double zcjz = 0;
												double jzje = 0;
												if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
													zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
												} else {
													classPort = VocabularyConsts.Blank;
													ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
													portMoney = totalSszb.getPortMoney();
													zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
												}											
												
												if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
													jzje = rs.getDouble("N_SELL_MONEY");
													if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
													} else {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
													}										
												} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
													double fy1 = 0;
													// Here jzje comes from the detail row's N_SETT_MONEY
													// and fee columns, but the fees are added only when
													// the entity carries fee info.
													if (taPojo.getFeeInfo() != null) {
														fy1 = rs.getDouble("XSL_SHF") + rs.getDouble("XSL_ZCF")
																+ rs.getDouble("XSL_WYF") + rs.getDouble("XSL_BCF")
																+ rs.getDouble("XSL_HDSGF") + rs.getDouble("XSL_HDZCF");
														if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(rs.getDouble("N_SETT_MONEY"),
																	erExpr2)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr2)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("YYL_YJBCF"), erExpr2)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_SHFGZC"), erExpr2)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_WYFGZC"), erExpr2)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_BCFGZC"), erExpr2);
														} else {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(rs.getDouble("N_SETT_MONEY"),
																	erExpr)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("YYL_YJBCF"), erExpr)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_SHFGZC"), erExpr)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_WYFGZC"), erExpr)
																	+ ComputeUtil.calcPortMoneyBaseErExpr(
																			rs.getDouble("XSL_BCFGZC"), erExpr);
														}								
													}
												}
												// Example: port balance 900, net value 1000 and jzje
												// 500 give 450.00.
												portSszbt = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);
											} else if ("AO_TAJS_002_004".equalsIgnoreCase(strSgbb)) {
												// AO_TAJS_002_004 recomputes only when the sale
												// currency differs from the portfolio's; otherwise
												// shares × dwcb stands. It takes N_SELL_MONEY from
												// the row but settle money from the entity.
												if (!taPojo.getCury().equals(portPojo.getC_DC_CODE())) {
													double zcjz = 0;
													double jzje = 0;
													if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
														zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
													} else {
														classPort = VocabularyConsts.Blank;
														ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
														portMoney = totalSszb.getPortMoney();
														zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
													}											
													
													if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
														jzje = rs.getDouble("N_SELL_MONEY");
														if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
														} else {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
														}										
													} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
														if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
														} else {
															jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);
														}
													}
													portSszbt = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);	
												}
											} else if ("AO_TAJS_002_004".equalsIgnoreCase(strSgbb)
													&& !taPojo.getCury().equals(portPojo.getC_DC_CODE())) {
												double zcjz = 0;
												double jzje = 0;
												if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
													zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
												} else {
													classPort = VocabularyConsts.Blank;
													ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
													portMoney = totalSszb.getPortMoney();
													zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
												}											
												
												if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
													jzje = taPojo.getTotalMoney();
													if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
													} else {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
													}										
												} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
													if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
													} else {
														jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);
													}
												}
												portSszbt = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);	
											}
											
											// When AO_TAJS_009 equals 1, erExpr switches to the
											// portfolio currency's expression, and the new value
											// stays for the later rows of this entity.
											if ("1".equals(actParams.actSummaryParams.get("AO_TAJS_009"))) {
												erExpr = actParams.eRExpressions.get(portPojo.getC_DC_CODE());
												erExpr = erExpr != null ? erExpr : "1";
											}
											// Origin capital defaults to port capital converted
											// with the reciprocal expression. AO_TAJS_003 may then
											// replace it: 002 copies port capital, 003 uses shares
											// × dwcb, and 004 uses shares × dwcb_yb in BigDecimal.
											originSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, "1/(" + erExpr + ")");
											if ("AO_TAJS_003_002".equalsIgnoreCase(strSgyb)) {
												originSszbt = portSszbt;
											} else if ("AO_TAJS_003_003".equalsIgnoreCase(strSgyb)) {
												originSszbt = YssD.mul(rs.getDouble("N_SELL_AMOUNT"), dwcb);
											} else if ("AO_TAJS_003_004".equalsIgnoreCase(strSgyb)) {
												originSszbt = YssD.mul(rs.getBigDecimal("N_SELL_AMOUNT"), new BigDecimal(String.valueOf(dwcb_yb)));
											}
										} else if ("AO_TAJS_004_002".equalsIgnoreCase(strShsf)) {
											// AO_TAJS_004_002: share statistics of the class at
											// the confirm date. Selling the whole holding takes
											// both balances; otherwise the share is pro rata, so
											// 1000 shares with port money 1200 and 250 sold give
											// 300.00.
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getClassPort(), taPojo.getConfirmDate());
											if (totalSszb.getAmount().compareTo(rs.getBigDecimal("N_SELL_AMOUNT")) == 0) {
												portSszbt = totalSszb.getPortMoney();
												originSszbt = totalSszb.getOrigMoney();
											} else {
												portSszbt = YssD.round(YssD.mul(YssD.div(totalSszb.getPortMoney(), totalSszb.getAmount().doubleValue()), rs.getDouble("N_SELL_AMOUNT")), 2);	
												originSszbt = YssD.round(YssD.mul(YssD.div(totalSszb.getOrigMoney(), totalSszb.getAmount().doubleValue()), rs.getDouble("N_SELL_AMOUNT")), 2);
											}
										} else if ("AO_TAJS_004_003".equalsIgnoreCase(strShsf)) {
											// 取确认日前一日的份额
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getClassPort(), YssFun.addDay(taPojo.getConfirmDate(), -1));
											// Same whole-or-pro-rata split as AO_TAJS_004_002.
											// BigDecimal compareTo treats 1000 and 1000.00 as
											// equal, so scale does not matter.
											if (totalSszb.getAmount().compareTo(rs.getBigDecimal("N_SELL_AMOUNT")) == 0) {
												portSszbt = totalSszb.getPortMoney();
												originSszbt = totalSszb.getOrigMoney();
											} else {
												portSszbt = YssD.round(YssD.mul(YssD.div(totalSszb.getPortMoney(), totalSszb.getAmount().doubleValue()), rs.getDouble("N_SELL_AMOUNT")), 2);	
												originSszbt = YssD.round(YssD.mul(YssD.div(totalSszb.getOrigMoney(), totalSszb.getAmount().doubleValue()), rs.getDouble("N_SELL_AMOUNT")), 2);
											} 
										}
									}
								} else {//申购
									// Subscription side (SG, ZR, FHTZ): port capital =
									// round(shares × dwcb, 2), for example 500 × 1.2 = 600.00,
									// then adjusted according to AO_TAJS_002 as on the redemption
									// side.
									portSszbt = YssD.round(YssD.mul(rs.getDouble("N_SELL_AMOUNT"), dwcb), 2);
									if ("AO_TAJS_002_002".equalsIgnoreCase(strSgbb)) {
										if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
											portSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, erExpr2);
										} else {
											portSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, erExpr);
										}
									} else if ("AO_TAJS_002_003".equalsIgnoreCase(strSgbb)) {
										double zcjz = 0;
										double jzje = 0;
										if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
											zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
										} else {
											classPort = VocabularyConsts.Blank;
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
											portMoney = totalSszb.getPortMoney();
											zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
										}												
										
										if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
											jzje = taPojo.getTotalMoney();
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
											}										
										} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);
											}
										}
										portSszbt = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);	
									}
									
									if ("1".equals(actParams.actSummaryParams.get("AO_TAJS_009"))) {
										erExpr = actParams.eRExpressions.get(portPojo.getC_DC_CODE());
										erExpr = erExpr != null ? erExpr : "1";
									}
									originSszbt = ComputeUtil.calcPortMoneyBaseErExpr(portSszbt, "1/(" + erExpr + ")");
									if ("AO_TAJS_003_002".equalsIgnoreCase(strSgyb)) {
										originSszbt = portSszbt;
									} else if ("AO_TAJS_003_003".equalsIgnoreCase(strSgyb)) {
										originSszbt = YssD.mul(rs.getDouble("N_SELL_AMOUNT"), dwcb);
									} else if ("AO_TAJS_003_004".equalsIgnoreCase(strSgyb)) {
										originSszbt = YssD.mul(rs.getBigDecimal("N_SELL_AMOUNT"), new BigDecimal(String.valueOf(dwcb_yb)));
									}
								}
								originSszb += originSszbt;
								portSszb += portSszbt;
							}
							// The running port total is stored after every row, so getSszbSy holds
							// the entity's full port capital once the loop finishes.
							taPojo.setSszbSy(portSszb);
						}
						// Amount 0 with the two totals; an entity with no detail rows gives 0 and
						// 0.
						result.add(new ArithResult(0, originSszb, portSszb));
					} catch (SQLException e) {
						logger.log(e.getMessage());
						throw e;
					} finally {
						// Each pair is closed in finally: rs holds the detail rows and rs1 the
						// balances.
						DBUtils.cleanUp(rs, pst1);
						DBUtils.cleanUp(rs1, pst);
					}
				}
				
				// Returns here, so the per-entity path below never runs in detail mode.
				return result;
			}
			// Per-entity path: the same formulas, driven by the entity's total amount and money
			// instead of detail rows.
			for (TaEntity taPojo : entityList) {
				double originSszb = 0;
				double portSszb = 0;
				double originMoney = 0;
				double portMoney = 0;
				double sszbAmount = 0;
				double fetzMoney = 0;
				// Portfolio record fetched for each entity; its currency code decides the
				// AO_TAJS_002_004 case and the AO_TAJS_009 switch.
				IPortDataService portDSV = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
				Port portPojo = (Port) portDSV.getDataByCode(taPojo.getPortCode());
				
				stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, taPojo.getSellDate());
				if (stockDate == null) {
					stockDate = AdmStockStats.getStockDateWhenNoStock(port, taPojo.getSellDate());
				}
				try {
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr : "1";
					// 基金成立时的份额面值
					double sellPrice = taPojo.getClassPort() != null ? getSellPrice(this.getDbConn(), port, taPojo.getClassPort()) : getSellPrice(this.getDbConn(), port);
					
					if (0.0 == sellPrice && taPojo.getClassPort() != null) {
						sellPrice = getSellPrice(this.getDbConn(), port);
					}
					sellPrice = 0 == sellPrice ? 1 : sellPrice;
					
					String classPort = taPojo.getClassPort() != null ? taPojo.getClassPort() : VocabularyConsts.Blank;
					pst = getDbConn().prepareStatement(sql);
					pst.setString(1, port);
					pst.setDate(2, stockDate);
					pst.setString(3, classPort);
					pst.setString(4, port);
					pst.setDate(5, stockDate);
					pst.setDate(6, YssFun.toSqlDate(taPojo.getSellDate()));
					pst.setString(7, classPort);
					pst.setString(8, port);
					pst.setDate(9, stockDate);
					pst.setDate(10, YssFun.toSqlDate(taPojo.getSellDate()));
					pst.setString(11, classPort);
					
					rs = pst.executeQuery();
					while (rs.next()) {
						// 根据科目代码设置科目余额
						if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB.name())) {
							sszbAmount = rs.getDouble("N_AMOUNT");
							originMoney = rs.getDouble("N_ORIG_MONEY");
							portMoney = rs.getDouble("N_PORT_MONEY");
						} else if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB_FETZ.name())) {
							fetzMoney = rs.getDouble("N_PORT_MONEY");
						}
					}
					if ("AO_TAJS_001_001".equalsIgnoreCase(strXsjs)) {//销售金额
						
						// ETF setting read for each entity; HSMS_YFD_MODE changes the ZR and ZC
						// result below.
						EtfParamDAO paramDAO = new EtfParamDAO();
						paramDAO.setDbConn(getDbConn());
						Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
						// Here only innovation portfolios honour CXFJ_SSZB_1, unlike the detail
						// path.
						if (ActUtil.isClssPort_Innovation(port)) {
							if ("CXFJ_SSZB_1".equals(actParams.actSummaryParams.get("AO_TA_HS_JSSSZBCXFJ"))) classPort = VocabularyConsts.Blank;
						}
						
						// Per-share value defaults to the face value when no shares are booked,
						// which keeps the division from running on zero; origin 1000 over 1000
						// shares gives 1.
						double mzSszb = sellPrice;
						if (sszbAmount != 0) mzSszb = YssD.div(originMoney, sszbAmount);
						 
						sszbAmount = YssD.mul(sszbAmount, sellPrice);
						// At exactly 1, the entity's total amount becomes the capital.
						if (mzSszb == 1) {//实收资本 = 份额*面值
							originSszb = taPojo.getTotalAmount().doubleValue();
						}
						else {
							// Same ratio-method test as the detail path, but the ratio scales
							// total money rather than shares.
							if (("AO_TAJS_010_001".equalsIgnoreCase(strSszbYb) && fetzMoney == 0 && originMoney != sszbAmount) || "AO_TAJS_010_002".equalsIgnoreCase(strSszbYb)) {
								double zcjz = 0;
								// Net value source: getFrZcjz for isFjSypzj sales; the class value
								// for non-innovation classes; portfolio figures for a blank class;
								// and for an innovation class, that class's share money with
								// getFrZcjz.
								if (taPojo.isFjSypzj() &&
										(taPojo.getSellMode().equals(TradeMarksConsts.TA_SG) || taPojo.getSellMode().equals(TradeMarksConsts.TA_SH) ||
										taPojo.getSellMode().equals(TradeMarksConsts.TA_ZR) || taPojo.getSellMode().equals(TradeMarksConsts.TA_ZC) ||
										taPojo.getSellMode().equals(TradeMarksConsts.TA_FHTZ))) { // 交易方式为申购、赎回、转入、转出、分红调整
									zcjz = getFrZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
								} else if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
									zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
								} else if (classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
									classPort = VocabularyConsts.Blank;
									ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
									originMoney = totalSszb.getOrigMoney();
									zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());
								} else {
									ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, classPort, taPojo.getSellDate());
									originMoney = totalSszb.getOrigMoney();
									zcjz = getFrZcjz(this.getDbConn(), port, classPort, taPojo.getSellDate());
								}
								
								zcjz = ComputeUtil.calcPortMoneyBaseErExpr(zcjz, "1/(" + erExpr + ")");
								// Example: origin money 800, a net value of 1000 after conversion
								// and total money of 600 give 480.00.
								originSszb = YssD.round(YssD.mul(YssD.div(originMoney, zcjz), taPojo.getTotalMoney()), 2);
							} else if ("AO_TAJS_010_001".equalsIgnoreCase(strSszbYb) || "AO_TAJS_010_003".equalsIgnoreCase(strSszbYb)) {
								// Face value comes from the last AE_CL N_EQU_MONEY row of the
								// portfolio. When that is 0, a non-empty SV_ZB_JHDWMZ is parsed
								// with Double.valueOf; otherwise capital stays at 0.
								String mzSszbCS = actParams.actSummaryParams.get("SV_ZB_JHDWMZ");
								double mzSszbQY = getDwcb(mzSszb);
								if (mzSszbQY != 0) {
									originSszb = YssD.mul(taPojo.getTotalAmount().doubleValue(), mzSszbQY);
								} else if (mzSszbCS != null && !mzSszbCS.equals("") && Double.valueOf(mzSszbCS) != 0) {
									originSszb = YssD.mul(taPojo.getTotalAmount().doubleValue(), Double.valueOf(mzSszbCS).doubleValue());
								}
							}
							// In HSMS_YFD_MODE, ZR and ZC sales replace the figure with origin
							// money per scaled share times total amount; for example, 1200 over
							// 1000 shares times 100 gives 120.
							if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE()) && 
									("TAXS_ZR".equals(taPojo.getSellMode()) || "TAXS_ZC".equals(taPojo.getSellMode()))) {
								originSszb = YssD.mul(YssD.div(originMoney, sszbAmount), taPojo.getTotalAmount().doubleValue());
							}
						}
						// Port capital follows AO_TA_SSZB: converted for TA_HLFE, unit value ×
						// amount for TA_DWFE with a class, and otherwise a copy.
						if ("TA_HLFE".equalsIgnoreCase(strSszb)) {
							portSszb = ComputeUtil.calcPortMoneyBaseErExpr(originSszb, erExpr);
						} else if ("TA_DWFE".equalsIgnoreCase(strSszb)) {
							EquityStatistic eq = new EquityStatistic();
							eq.setDbConn(this.getDbConn());
							PortParameter portParameter = new PortParameter();
							portParameter.setDbConn(this.getDbConn());
							if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
								PortCls portCls = portParameter.queryPortCls(port, taPojo.getClassPort());
								portSszb = YssD.mul(taPojo.getTotalAmount(), new BigDecimal(eq.queryLatestEquitys(port, portCls.getC_PORT_CLS_CODE(), "AE_CL", accDate)));
							}
						} else {
							portSszb = originSszb;
						}
						// A result is added only in the two known AO_TAJS_001 branches; any other
						// value adds nothing for this entity and shortens the list.
						result.add(new ArithResult(0, originSszb, portSszb));
					} else if ("AO_TAJS_001_002".equalsIgnoreCase(strXsjs)) {//复权金额
						
						String strSgbb = actParams.actSummaryParams.get("AO_TAJS_002");
						String strSgyb = actParams.actSummaryParams.get("AO_TAJS_003");
						String strShsf = actParams.actSummaryParams.get("AO_TAJS_004");
						String strShjz = actParams.actSummaryParams.get("AO_TAJS_005");
						String strhljz = actParams.actSummaryParams.get("AO_TAJS_006");
						String strhljz2 = actParams.actSummaryParams.get("AO_TAJS_008");
						
						double dwcb = 0;
						EquityStatistic eq = new EquityStatistic();
						eq.setDbConn(this.getDbConn());
						PortParameter portParameter = new PortParameter();
						portParameter.setDbConn(this.getDbConn());
						
						if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
							PortCls portCls = portParameter.queryPortCls(port, taPojo.getClassPort());
							dwcb = eq.queryLatestEquitys(port, portCls.getC_PORT_CLS_CODE(), "AE_CL", accDate);
						} else {
							dwcb = eq.queryLatestEquitys(port, taPojo.getClassPort(), "AE_CL", accDate);
						}	
						double dwcb_yb = 0;
						if (!StringUtil.IsNullOrEmptyT(taPojo.getClassPort())) {
							dwcb_yb = eq.queryLatestEquitys(port, taPojo.getClassPort(), "AE_YBCL", accDate);
						}
						
						if (StringUtil.IsNullOrEmptyT(taPojo.getClassPort()) || dwcb_yb == 0) {
							dwcb_yb = eq.queryLatestEquitys(port, " ", "AE_YBCL", accDate);
						}  
						dwcb_yb = dwcb_yb == 0 ? 1 : dwcb_yb;
						
						String erExpr2 = (String) actParams.getExchangeRateExpressions(taPojo.getSellDate())
								.get(taPojo.getCury());
						
						// Redemption side, as in the detail path, with the entity's total amount
						// and money in place of row columns.
						if (!"TAXS_SG".equalsIgnoreCase(taPojo.getSellMode()) && !"TAXS_ZR".equalsIgnoreCase(taPojo.getSellMode())
								&& !"TAXS_FHTZ".equalsIgnoreCase(taPojo.getSellMode())) {
							if ("TAXS_SH".equalsIgnoreCase(taPojo.getSellMode()) || "TAXS_ZC".equalsIgnoreCase(taPojo.getSellMode())
									|| "TAXS_YJBC".equalsIgnoreCase(taPojo.getSellMode())) {//赎回
								if ("AO_TAJS_004_001".equalsIgnoreCase(strShsf)) {										
									// Port capital = total amount × dwcb, unrounded here, unlike
									// the subscription side.
									portSszb = YssD.mul(taPojo.getTotalAmount().doubleValue(), dwcb);
									if ("AO_TAJS_002_002".equalsIgnoreCase(strSgbb)) {
										if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
											portSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, erExpr2);
										} else {
											portSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, erExpr);
										}
									} else if ("AO_TAJS_002_003".equalsIgnoreCase(strSgbb)) {
										double zcjz = 0;
										double jzje = 0;
										if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
											zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
										} else {
											classPort = VocabularyConsts.Blank;
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
											portMoney = totalSszb.getPortMoney();
											zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
										}										
										
										if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
											jzje = taPojo.getTotalMoney();
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
											}										
										} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
											double fy1 = 0;
											if (taPojo.getFeeInfo() != null) {
												fy1 =  taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_ZCF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_HDSGF)
														+ taPojo.getFeeInfo().getFee(FeeConsts.XSL_HDZCF);
												if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(),
															erExpr2)
															+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr2)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.YYL_YJBCF),
																	erExpr2)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																	erExpr2)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYFGZC),
																	erExpr2)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCFGZC),
																	erExpr2);
												} else {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(),
															erExpr)
															+ ComputeUtil.calcPortMoneyBaseErExpr(fy1, erExpr)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.YYL_YJBCF),
																	erExpr)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_SHFGZC),
																	erExpr)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_WYFGZC),
																	erExpr)
															+ ComputeUtil.calcPortMoneyBaseErExpr(
																	taPojo.getFeeInfo().getFee(FeeConsts.XSL_BCFGZC),
																	erExpr);
												}								
											}
										}
										portSszb = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);
									} else if ("AO_TAJS_002_004".equalsIgnoreCase(strSgbb)) {
										if (!taPojo.getCury().equals(portPojo.getC_DC_CODE())) {
											double zcjz = 0;
											double jzje = 0;
											if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
												zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
											} else {
												classPort = VocabularyConsts.Blank;
												ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
												portMoney = totalSszb.getPortMoney();
												zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
											}										
											
											if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
												jzje = taPojo.getTotalMoney();
												if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
												} else {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
												}										
											} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
												if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
												} else {
													jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);			
												}
											}
											portSszb = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);	
										}
									} else if ("AO_TAJS_002_004".equalsIgnoreCase(strSgbb)
											&& !taPojo.getCury().equals(portPojo.getC_DC_CODE())) {
										double zcjz = 0;
										double jzje = 0;
										if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
											zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
										} else {
											classPort = VocabularyConsts.Blank;
											ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
											portMoney = totalSszb.getPortMoney();
											zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
										}										
										
										if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
											jzje = taPojo.getTotalMoney();
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
											}										
										} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
											if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
											} else {
												jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);			
											}
										}
										portSszb = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);	
									}
									
									if ("1".equals(actParams.actSummaryParams.get("AO_TAJS_009"))) {
										erExpr = actParams.eRExpressions.get(portPojo.getC_DC_CODE());
										erExpr = erExpr != null ? erExpr : "1";
									}
									originSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, "1/(" + erExpr + ")");
									if ("AO_TAJS_003_002".equalsIgnoreCase(strSgyb)) {
										originSszb = portSszb;
									} else if ("AO_TAJS_003_003".equalsIgnoreCase(strSgyb)) {
										originSszb = YssD.mul(taPojo.getTotalAmount().doubleValue(), dwcb);
									} else if ("AO_TAJS_003_004".equalsIgnoreCase(strSgyb)) {
										originSszb = YssD.mul(taPojo.getTotalAmount(), new BigDecimal(String.valueOf(dwcb_yb)));
									}
								} else if ("AO_TAJS_004_002".equalsIgnoreCase(strShsf)) {
									// AO_TAJS_004_002 here uses portfolio-wide share statistics at
									// the sale date and scales total money by total amount over
									// the port and origin balances.
									ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
									portSszb = YssD.round(YssD.mul(YssD.div(taPojo.getTotalAmount().doubleValue(), totalSszb.getPortMoney()), taPojo.getTotalMoney()), 2);	
									originSszb = YssD.round(YssD.mul(YssD.div(taPojo.getTotalAmount().doubleValue(), totalSszb.getOrigMoney()), taPojo.getTotalMoney()), 2);
								}
							}
						} else {//申购
							// The subscription side rounds amount × dwcb to 2 places before the
							// AO_TAJS_002 choice.
							portSszb = YssD.round(YssD.mul(taPojo.getTotalAmount().doubleValue(), dwcb), 2);
							if ("AO_TAJS_002_002".equalsIgnoreCase(strSgbb)) {
								if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
									portSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, erExpr2);
								} else {
									portSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, erExpr);
								}
							} else if ("AO_TAJS_002_003".equalsIgnoreCase(strSgbb)) {
								double zcjz = 0;
								if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
									zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
								} else {
									classPort = VocabularyConsts.Blank;
									ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
									portMoney = totalSszb.getPortMoney();
									zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
								}											
								// AO_TAJS_002_003 on the subscription side multiplies by total
								// money directly, without the AO_TAJS_005 choice.
								portSszb = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), taPojo.getTotalMoney()), 2);
							} else if ("AO_TAJS_002_004".equalsIgnoreCase(strSgbb)
									&& !taPojo.getCury().equals(portPojo.getC_DC_CODE())) {
								double zcjz = 0;
								double jzje = 0;
								if (!ActUtil.isClssPort_Innovation(port) && !classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
									zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
								} else {
									classPort = VocabularyConsts.Blank;
									ArithResult totalSszb = assetStatsDAO.statsAssetShare(port, taPojo.getSellDate());
									portMoney = totalSszb.getPortMoney();
									zcjz = getZcjz(this.getDbConn(), port, null, taPojo.getSellDate());										
								}										
								
								if ("AO_TAJS_005_001".equalsIgnoreCase(strShjz)) {
									jzje = taPojo.getTotalMoney();
									if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz)) {
										jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr2);
									} else {
										jzje = ComputeUtil.calcPortMoneyBaseErExpr(jzje, erExpr);
									}										
								} else if ("AO_TAJS_005_002".equalsIgnoreCase(strShjz)) {
									if ("AO_TAJS_006_001".equalsIgnoreCase(strhljz2)) {
										jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr2);
									} else {
										jzje = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalSettleMoney(), erExpr);
									}
								}
								portSszb = YssD.round(YssD.mul(YssD.div(portMoney, zcjz), jzje), 2);
							}
							
							if ("1".equals(actParams.actSummaryParams.get("AO_TAJS_009"))) {
								erExpr = actParams.eRExpressions.get(portPojo.getC_DC_CODE());
								erExpr = erExpr != null ? erExpr : "1";
							}
							originSszb = ComputeUtil.calcPortMoneyBaseErExpr(portSszb, "1/(" + erExpr + ")");
							if ("AO_TAJS_003_002".equalsIgnoreCase(strSgyb)) {
								originSszb = portSszb;
							} else if ("AO_TAJS_003_003".equalsIgnoreCase(strSgyb)) {
								originSszb = YssD.mul(taPojo.getTotalAmount().doubleValue(), dwcb);
							} else if ("AO_TAJS_003_004".equalsIgnoreCase(strSgyb)) {
								originSszb = YssD.mul(taPojo.getTotalAmount(), new BigDecimal(String.valueOf(dwcb_yb)));
							}
						}
						result.add(new ArithResult(0, originSszb, portSszb));
					}
					// Stored for every entity, even when no result was added.
					taPojo.setSszbSy(portSszb);
				} catch (SQLException e) {
					logger.log("核算TA业务算法处理类：计算实收资本失败", e);
					throw e;
				} finally {
					// Closes this entity's balance query.
					DBUtils.cleanUp(rs, pst);
				}
			}
			return result;
		}

		return null;
	}
	
	/**
	 * Reads N_EQU_MONEY of the checked AE_CL rows for the portfolio. With several rows, the last
	 * one returned wins, since the query has no ORDER BY. A SQLException is printed and 0 is
	 * returned.
	 */
	private double getDwcb(double mzSszb) {
		StringBuffer buf = new StringBuffer();
        double mzSszbQy = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            buf.append(" SELECT N_EQU_MONEY FROM T_P_AB_ASS_EQU A WHERE A.C_PORT_CODE = ?"
                    + " AND A.C_DS_CODE = 'AE_CL' AND a.n_check_state=1 ");
            pst = this.getDbConn().prepareStatement(buf.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();
            while (rs.next()) {
            	mzSszbQy = rs.getDouble("N_EQU_MONEY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return mzSszbQy;
	}
	
	/**
	 * 计算实收资本_份额调增
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<Object> calcFetz(List<TaEntity> entityList) throws Exception {
		// Null for null or empty input, else one ArithResult per entity in input order.
		List<Object> result = null;
		if ((entityList != null) && (!entityList.isEmpty())) {
			
			ArrayList<String> items = new ArrayList<String>();
			items.add(AccountItems.SSZB.name());// 实收资本
			items.add(AccountItems.SSZB_FETZ.name());
			
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(getDbConn());
			Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
			
			// HSMS_YFD_MODE drops the class filter. The binding below skips the three class
			// parameters under the same test, leaving 8 placeholders instead of 11.
			String includeClassPort = "AND A.C_PORT_CLS_CODE = ?";
			if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
				includeClassPort = "";
			}
			
			GroupCondition groupCondition = new GroupCondition();
			groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
			String sql = StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition,
					new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items)).append(")").append(includeClassPort).toString());
			
			result = new ArrayList<Object>();
			java.sql.Date stockDate = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
			for (TaEntity taPojo : entityList) {
				double originfetz = 0;
				double portfetz = 0;
				double sszbAmount = 0;
				double fetzMoney = 0;
				double originMoney = 0;
				
				stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, taPojo.getSellDate());
				if (stockDate == null) {
					stockDate = AdmStockStats.getStockDateWhenNoStock(port, taPojo.getSellDate());
				}
				try {
					String erExpr = actParams.eRExpressions.get(taPojo.getCury());
					erExpr = erExpr != null ? erExpr : "1";
					// Sale money in port currency, using the sale currency's expression with a
					// default of 1.
					double sellMoney = ComputeUtil.calcPortMoneyBaseErExpr(taPojo.getTotalMoney(), erExpr);
					
					// 基金成立时的份额面值
					double sellPrice = taPojo.getClassPort() != null ? getSellPrice(this.getDbConn(), port, taPojo.getClassPort()) : getSellPrice(this.getDbConn(), port);
					sellPrice = 0.0 == sellPrice ? 1 : sellPrice;
					
					String classPort = taPojo.getClassPort() != null ? taPojo.getClassPort() : VocabularyConsts.Blank;
					
					pst = getDbConn().prepareStatement(sql);
					// A running index keeps placeholder positions right whether or not the class
					// parameters are present.
					int index = 1;
					pst.setString(index++, port);
					pst.setDate(index++, stockDate);
					if (etfSetting == null || !"HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
						pst.setString(index++, classPort);
					}
					pst.setString(index++, port);
					pst.setDate(index++, stockDate);
					pst.setDate(index++, YssFun.toSqlDate(taPojo.getSellDate()));
					if (etfSetting == null || !"HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
						pst.setString(index++, classPort);
					}
					pst.setString(index++, port);
					pst.setDate(index++, stockDate);
					pst.setDate(index++, YssFun.toSqlDate(taPojo.getSellDate()));
					if (etfSetting == null || !"HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
						pst.setString(index++, classPort);
					}
					
					rs = pst.executeQuery();
					// SSZB supplies the share amount and origin money; SSZB_FETZ supplies its port
					// money.
					while (rs.next()) {
						if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB.name())) {
							sszbAmount = rs.getDouble("N_AMOUNT");
							originMoney = rs.getDouble("N_ORIG_MONEY");
						} else if (rs.getString("C_DAI_CODE").equalsIgnoreCase(AccountItems.SSZB_FETZ.name())) {
                            fetzMoney = rs.getDouble("N_PORT_MONEY");
                        }
					}
					
					sszbAmount = YssD.mul(sszbAmount, sellPrice);
					// FETZ applies only when its balance is non-zero and origin money exactly
					// equals shares × face value; anything else gives 0.
					if (fetzMoney != 0 && originMoney == sszbAmount) {
                        double zcjz = 0;
						// HSMS mode uses the portfolio-wide net value, and other modes use the
						// class's.
						if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
							zcjz = getZcjz(this.getDbConn(), port, " ", taPojo.getSellDate());
						} else {
							zcjz = getZcjz(this.getDbConn(), port, taPojo.getClassPort(), taPojo.getSellDate());
						}
                        zcjz = ComputeUtil.calcPortMoneyBaseErExpr(zcjz, "1/(" + erExpr + ")");
						// HSMS mode: (FETZ + origin) ÷ net value × sale money for SG, ZR, SH and
						// ZC, and 0 for other modes; for example, 50 + 1000 over 1050 times 2100
						// gives 2100.00. Otherwise FETZ ÷ net value × sale money, so 50 over 1050
						// times 2100 gives 100.00.
						if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
							if ("TAXS_SG".equals(taPojo.getSellMode())) {
								originfetz = YssD.round(YssD.mul(YssD.div(fetzMoney + originMoney, zcjz), sellMoney), 2);
							} else if ("TAXS_ZR".equals(taPojo.getSellMode())) {
								originfetz = YssD.round(YssD.mul(YssD.div(fetzMoney + originMoney, zcjz), sellMoney), 2);
							} else if ("TAXS_SH".equals(taPojo.getSellMode())) {
								originfetz = YssD.round(YssD.mul(YssD.div(fetzMoney + originMoney, zcjz), sellMoney), 2);
							} else if ("TAXS_ZC".equals(taPojo.getSellMode())) {
								originfetz = YssD.round(YssD.mul(YssD.div(fetzMoney + originMoney, zcjz), sellMoney), 2);
							}
						} else {
							originfetz = YssD.round(YssD.mul(YssD.div(fetzMoney, zcjz), sellMoney), 2);
						}
					} else {
						originfetz = 0;
					}
					
					// Port amount is converted only for TA_HLFE; otherwise it equals the origin
					// amount.
					if ("TA_HLFE".equalsIgnoreCase(strSszb)) {
						portfetz = ComputeUtil.calcPortMoneyBaseErExpr(originfetz, erExpr);
					} else {
						portfetz = originfetz;
					}
					
					// Amount 0 with the origin and port FETZ values.
					result.add(new ArithResult(0, originfetz, portfetz));
				} catch (SQLException e) {
					logger.log(e.getMessage());
					throw e;
				} finally {
					if (rs != null) {
						DbFun.closeResultSetFinal(rs);
					}
					if (pst != null) {
						DbFun.closeStatementFinal(pst);
					}
				}
			}
			
			return result;
		}
		return null;
	}
	
	/**
	 * 判断各笔是否存在份额调增金额
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<Object> hasFetz(List<TaEntity> entityList) throws Exception {
		// Flags each entity whose FETZ origin amount is non-zero, in calcFetz order. Returns an
		// empty list, not null, for null or empty input.
		List<Object> result = new ArrayList<Object>();
		List<Object> fetzList = calcFetz(entityList);
		if (fetzList != null && fetzList.size() > 0) {
			for (Object item : fetzList) {
				ArithResult ar = (ArithResult) item;
				if (ar.getOrigMoney() == 0) {
					result.add(false);
				} else {
					result.add(true);
				}
			}
			return result;
		}
		return result;
	}
	
	/**
	 * 获取指定基金组合的资产净值，为0时返回1
	 * @param conn
	 * @param port
	 * @param classPort
	 * @param sellDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double getZcjz(Connection conn, String port, String classPort, Date sellDate) throws SQLException, YssException {
		// Portfolio net value when classPort is null or blank after trimming, class net value
		// otherwise. A result of 0 becomes 1 so callers can divide; a class with no assets yields
		// 1.
		double zcjz = 1;
		if (classPort == null || classPort.trim().length() == 0) {
			zcjz = AdmTempAssetStats.statsAssetNetValue(conn, port, sellDate);
		} else {
			zcjz = AdmTempAssetStats.statsAssetNetValue(conn, port, classPort, sellDate);
		}
		zcjz = (zcjz == 0 ? 1 : zcjz);
		return zcjz;
	}
	
	/**
	 * 获取指定基金组合的资产净值，为0时返回1
	 * @param conn
	 * @param port
	 * @param classPort
	 * @param sellDate
	 * @return
	 * @throws SQLException
	 * @throws YssException 
	 */
	public double getFrZcjz(Connection conn, String port, String classPort, Date sellDate) throws SQLException, YssException {
		// Same as getZcjz, except that the class case uses aststatNetValue.
		double zcjz = 1;
		if (classPort == null || classPort.trim().length() == 0) {
			zcjz = AdmTempAssetStats.statsAssetNetValue(conn, port, sellDate);
		} else {
			zcjz = AdmTempAssetStats.aststatNetValue(conn, port, classPort, sellDate);
		}
		zcjz = (zcjz == 0 ? 1 : zcjz);
		return zcjz;
	}
	
	/** 取上级组合下所有分级组合的资产净值之和 */
	public double getTopClsZcjz(Connection conn, String port, String classPort, Date sellDate) throws SQLException, YssException {
		// Finds the top class of classPort and sums getZcjz over its detail classes. Each zero
		// term is already 1, so three empty classes give 3; a null list or zero sum gives 1.
		double douzcjz = 0;
		// Built with accDate, while calcSypzjWsx builds its FjcpOper with the stock date.
		FjcpOper fjcp = new FjcpOper(port, this.accDate);
		//由分级组合代码取对应的上级组合
		String strTopCode = fjcp.getTopPortClsCode(classPort, "", conn);
		//由上级组合，取对应的所有分级组合
		ArrayList<String> listClsCode =
                (ArrayList<String>) fjcp.getDetailsPortClsCode(strTopCode, null, conn);
		
		if (listClsCode != null) {
			for (String code : listClsCode) {
				douzcjz += getZcjz(conn, port, code, sellDate);
			}
		}
		douzcjz = (douzcjz == 0 ? 1 : douzcjz);
		return douzcjz;			
	}
	
	/**
	 * 获取基金成立时的销售价格
	 * @param conn
	 * @param port
	 * @param classPort
	 * @return
	 * @throws SQLException
	 */
	public double getSellPrice(Connection conn, String port, String classPort) throws SQLException {
		// Returns N_UNIT_MONEY_AT of the earliest checked AE_CL row for the class, ordered by
		// D_EXR ascending. Gives 0 when there is no row, or when both codes are null.
		double sellPrice = 0.0;
		if (port == null && classPort == null) {
			return 0.0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String classPortSql = " SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? " 
									+ "AND C_PORT_CLS_CODE = ? AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR ASC ";
			pst = QueryRunner.preparedStatement(conn, classPortSql, port, classPort);
			rs = pst.executeQuery();
			if (rs.next()) {
				sellPrice = rs.getDouble("N_UNIT_MONEY_AT");
			}
		} catch (SQLException e) {
			logger.log("核算TA业务算法处理类：获取基金成立时的销售价格", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sellPrice;
	}
	
	/**
	 * 获取基金成立时的销售价格
	 * @param conn
	 * @param port
	 * @return
	 * @throws SQLException
	 */
	public double getSellPrice(Connection conn, String port) throws SQLException {
		// Earliest checked AE_CL price across all classes of the portfolio; 0 for a null port or
		// no rows.
		double sellPrice = 0.0;
		if (port == null) {
			return 0.0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String portSql = " SELECT N_UNIT_MONEY_AT FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? " 
									+ " AND C_DS_CODE = 'AE_CL' AND N_CHECK_STATE = 1 ORDER BY D_EXR ASC ";
			pst = QueryRunner.preparedStatement(conn, portSql, port);
			rs = pst.executeQuery();
			if (rs.next()) {
				sellPrice = rs.getDouble("N_UNIT_MONEY_AT");
			}
		} catch (SQLException e) {
			logger.log("核算TA业务算法处理类：获取基金成立时的销售价格", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sellPrice;
	}
	
	/**
	 * 实收资本、应付款利润科目按 TA_QZ / TA_QJ 设置方向
	 * @param entityList
	 */
	public List<TaEntity> changQzQjWay(List<TaEntity> entityList) {
		// SSZB and YFK_LR results get direction -1 for TA_QZ and 1 for TA_QJ; other items and
		// modes keep their direction. Every result has to be a SingleActResultBean, or the cast
		// throws ClassCastException.
		for (TaEntity onePojo : entityList) {
			SingleActResultBean singleARBean = (SingleActResultBean) onePojo.getActResult();
			//实收资本科目的处理逻辑
			if (singleARBean.getAccountItem().equalsIgnoreCase(AccountItems.SSZB.name())) {
				if (onePojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QZ)) {
					singleARBean.setWay(-1);
				} else if (onePojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QJ)) {
					singleARBean.setWay(1);
				}
			} else if (singleARBean.getAccountItem().equalsIgnoreCase(AccountItems.YFK_LR.name())) {
				if (onePojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QZ)) {
					singleARBean.setWay(-1);
				} else if (onePojo.getSellMode().equalsIgnoreCase(TradeMarksConsts.TA_QJ)) {
					singleARBean.setWay(1);
				}
			}
		}
		return entityList;
	}
	
	/**
	 * 科目数量置为0
	 * @param entityList
	 */
	public List<TaEntity> setFecfAmountNull(List<TaEntity> entityList) {
		// Currency is set by setCuryByQDParam first; then every result amount becomes 0.0, with
		// money left untouched.
		setCuryByQDParam(entityList);
		for (TaEntity onePojo : entityList) {
			SingleActResultBean singleARBean = (SingleActResultBean) onePojo.getActResult();
			singleARBean.setAmount(0.0);
		}
		return entityList;
	}
	
	/**
	 * 科目数量取正数
	 * @param entityList
	 * @return 
	 */
	public List<TaEntity> setFecfAmountPositive(List<TaEntity> entityList) {
		// Takes the absolute value of each amount, after the same currency step.
		setCuryByQDParam(entityList);
		for (TaEntity onePojo : entityList) {
			SingleActResultBean singleARBean = (SingleActResultBean) onePojo.getActResult();
			singleARBean.setAmount(singleARBean.getAmount().abs());
		}
		return entityList;
	}
	
	/** 
	 * 改为输出科目正数
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setFetzResultPositive(List<TaEntity> entityList) {
        // Makes amount, origin money and port money non-negative. For SSZB_FETZ and LRFP_WFP_YSX
        // results, the class becomes a single space when its income distribution is SYFP_BF.
        setCuryByQDParam(entityList);
        for (TaEntity onePojo : entityList) {
            SingleActResultBean singleARBean = (SingleActResultBean) onePojo.getActResult();
            singleARBean.setAmount(singleARBean.getAmount().abs());
            singleARBean.setOriginMoney(Math.abs(singleARBean.getOriginMoney()));
            singleARBean.setPortMoney(Math.abs(singleARBean.getPortMoney()));
            if (AccountItems.SSZB_FETZ.toString().equals(singleARBean.getAccountItem())
            || AccountItems.LRFP_WFP_YSX.toString().equals(singleARBean.getAccountItem())) {
            	PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            	PortCls portCls = portClsCache.getCacheByPortAndPortCls(onePojo.getPortCode(), onePojo.getClassPort());
            	if (portCls != null && VocabularyConsts.SYFP_BF.equals(portCls.getC_DV_INC_DIS())) {
            		onePojo.setClassPort(" ");
            	}
            }
        }
        return entityList;
	}
	
	/**
	 * 设置科目金额的币种与交易组合的货币代码相同
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setPortCury(List<TaEntity> entityList) throws Exception {
		// Order of steps: sell-mode rewrite, currency, optional class blanking, then setClsPort.
		// Restated mode (AO_TAJS_001_002) hands currency to setCuryByQDParam; otherwise every
		// entity gets the portfolio currency unless AO_TA_SSZB is TA_HLFE.
		String sszbFj = actParams.actSummaryParams.get("AO_TA_HS_SSZBFJ");
		String jsfs = actParams.actSummaryParams.get("AO_TAJS_001");
		
		setSellModeParam(entityList);
		
		if ("AO_TAJS_001_002".equalsIgnoreCase(jsfs)) {
			setCuryByQDParam(entityList);
		} else {		
			
			String strSszb = actParams.actSummaryParams.get("AO_TA_SSZB");
			
			if (!"TA_HLFE".equalsIgnoreCase(strSszb)) {
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portbean = portCache.getCacheByKey(port);
				// On a cache miss, the record comes from the data service and the cache is asked
				// to refresh.
				if (portbean == null) {
					IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
							.createService(IPortDataService.class);
					portbean = (Port) portDataService.getDataByCode(port);
					portCache.update(new CacheRefreshInfo());
				}
				for (TaEntity onePojo : entityList) {
					onePojo.setCury(portbean.getC_DC_CODE());
				}
			}
		}
		
		// An AO_TA_HS_SSZBFJ of ZHEN blanks the class of every entity.
		for (TaEntity onePojo : entityList) {
			if (!StringUtil.IsNullOrEmptyT(sszbFj) && VocabularyConsts.ZHEN.equalsIgnoreCase(sszbFj))
				onePojo.setClassPort(VocabularyConsts.Blank);	
		}
		
		setClsPort(entityList);
		
		return entityList;
	}
	
	/**
	 * 损益平准金、应付款利润、利润分配科目在收益分配方式为 SYFP_BF 时清空分级
	 * @param entityList
	 * @return 
	 * @throws Exception 
	 */
	public List<TaEntity> setClsPort(List<TaEntity> entityList) throws Exception {
		// Only SingleActResultBean results for SYPZJ_WSX, SYPZJ_YSX, YFK_LR and LRFP_YFLR are
		// touched. Their class becomes a single space when the cached class has SYFP_BF income
		// distribution.
		for (TaEntity taEntity : entityList) {
			if (taEntity.getActResult() instanceof SingleActResultBean) {
				SingleActResultBean singleARBean = (SingleActResultBean) taEntity.getActResult();
				if (AccountItems.SYPZJ_WSX.toString().equals(singleARBean.getAccountItem())
						|| AccountItems.SYPZJ_YSX.toString().equals(singleARBean.getAccountItem())
						|| AccountItems.YFK_LR.toString().equals(singleARBean.getAccountItem())
						|| AccountItems.LRFP_YFLR.toString().equals(singleARBean.getAccountItem())) {
					PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
					PortCls portCls = portClsCache.getCacheByPortAndPortCls(taEntity.getPortCode(),
							taEntity.getClassPort());
					if (portCls != null && VocabularyConsts.SYFP_BF.equals(portCls.getC_DV_INC_DIS()))
						taEntity.setClassPort(" ");
				}
			}
		}
		return entityList;
	}
	
	/**
	 * 设置原币金额和本位币金额相同
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setOriginalMoney(List<TaEntity> entityList) {
		// Copies port money into origin money for every result; every result has to be a
		// SingleActResultBean.
		for (TaEntity onePojo : entityList) {
			SingleActResultBean singleARBean = (SingleActResultBean) onePojo.getActResult();
			singleARBean.setOriginMoney(singleARBean.getPortMoney());
		}
		return entityList;
	}
	
	/**
	 * 设置原币金额和本位币金额相同，并设置科目货币代码为交易组合的货币代码
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setOriginalMoneyCury(List<TaEntity> entityList) throws Exception {
		// Currency and class are settled first, then the money is copied; setClsPort runs again
		// after the copy.
		entityList = setPortCury(entityList);
		entityList = setOriginalMoney(entityList);
		setClsPort(entityList);
	    return entityList;
	}
	
	/**
	 * 参数为真时，非 PCT_FEE、PCT_FEE_BOC 类型的分级代码设置为空
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setPortClsByParam(List<TaEntity> entityList) throws Exception {
		// An AO_TA_HS_QFFJ of ZHEN blanks classes whose type is neither PCT_FEE nor PCT_FEE_BOC,
		// as well as entities with no class. Classes missing from the cache keep their code.
		setCuryByQDParam(entityList);
		String fjlrIsFj = actParams.actSummaryParams.get("AO_TA_HS_QFFJ");
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		if (!StringUtil.IsNullOrEmptyT(fjlrIsFj) && VocabularyConsts.ZHEN.equalsIgnoreCase(fjlrIsFj)) {
			for (TaEntity taEntity : entityList) {
				if (!StringUtil.IsNullOrEmptyT(taEntity.getClassPort())) {
					PortCls portCls = portClsCache.getCacheByPortAndPortCls(taEntity.getPortCode(), taEntity.getClassPort());
					if (portCls != null && 
							(!VocabularyConsts.PCT_FEE.equals(portCls.getC_DV_PORT_CLS_TYPE()) 
							&& !VocabularyConsts.PCT_FEE_BOC.equals(portCls.getC_DV_PORT_CLS_TYPE()))) {
						taEntity.setClassPort(VocabularyConsts.Blank);
					}
				} else {
					taEntity.setClassPort(VocabularyConsts.Blank);
				}
			}
			return entityList;
		}
		return entityList;
	}
	
	/**
	 * 参数为真时，损益平准金科目的交易方式 TAXS_ZR、TAXS_ZC 按 TAXS_SG、TAXS_SH 处理
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setSellModeParam(List<TaEntity> entityList) throws Exception {
		// An AO_TA_SYPZJ_ZRZC of ZHEN maps ZR to SG and ZC to SH, for SYPZJ_YSX and SYPZJ_WSX
		// results only.
		String zrzc = actParams.actSummaryParams.get("AO_TA_SYPZJ_ZRZC");
		if (!StringUtil.IsNullOrEmptyT(zrzc) && VocabularyConsts.ZHEN.equalsIgnoreCase(zrzc)) {
			for (TaEntity taEntity : entityList) {
				if (taEntity.getActResult() instanceof SingleActResultBean) {
					SingleActResultBean actResult = (SingleActResultBean) taEntity
							.getActResult();
					if (actResult != null
							&& ("SYPZJ_YSX".equals(actResult
									.getAccountItem()) || "SYPZJ_WSX"
									.equals(actResult.getAccountItem()))) {
						if ("TAXS_ZR".equalsIgnoreCase(taEntity.getSellMode())) {
							taEntity.setSellMode("TAXS_SG");
						} else if ("TAXS_ZC".equalsIgnoreCase(taEntity.getSellMode())) {
							taEntity.setSellMode("TAXS_SH");
						}
					}
				}
			}
			return entityList; 
		}
		return entityList;
	}
	
	/**
	 * 设置费用代码为 YYL_YJBCF
	 * @param entityList
	 * @return 
	 */
	public List<TaEntity> setFeeCodeAsYjbcf(List<TaEntity> entityList) {
		// Every entity gets the fee code YYL_YJBCF.
		for (TaEntity onePojo : entityList) {
			onePojo.setFeeCode("YYL_YJBCF");
		}
		return entityList;
	}
	
	/**
	 * 获取实收资本科目数量
	 * @param entityList
	 * @return
	 * @throws Exception
	 */
	public List<Object> getFecfItemAmount(List<TaEntity> entityList) throws Exception {
		// The entity list is not read. Returns one rounded SSZB share amount per balance-map entry
		// at accDate, in the map's iteration order, with a null value read as 0.
		List<Object> result = new ArrayList<Object>();
		Map<String, ArithResult> arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null,
				accDate, AccountItems.SSZB.name(), null, null);
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<String, ArithResult> temp = iterator.next();
			double itemAmount = YssD.round(temp.getValue() == null ? 0 : temp.getValue().getAmount().doubleValue(), 2);
			result.add(itemAmount);
        }
		return result;
	}
	
	
	/**
	 * 获取实收资本科目原币余额
	 * @param entityList
	 * @return
	 * @throws Exception
	 */
	public List<Object> getFecfItemMoney(List<TaEntity> entityList) throws Exception {
		// Same as getFecfItemAmount, but with origin money.
		List<Object> result = new ArrayList<Object>();
		Map<String, ArithResult> arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null,
				accDate, AccountItems.SSZB.name(), null, null);
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<String, ArithResult> temp = iterator.next();
			double itemMoney = YssD.round(temp.getValue() == null ? 0 : temp.getValue().getOrigMoney(), 2);
			result.add(itemMoney);
        }
		return result;
	}
	
	/**
	 * 获取业务生成的实收资本金额
	 * @param entityList
	 * @return
	 * @throws Exception
	 */
	public List<Object> getFecfSszbMoney(List<TaEntity> entityList) throws Exception {
		// Nested loops: for each SSZB balance entry, one value per entity, so the list holds
		// entries × entities values.
		List<Object> result = new ArrayList<Object>();
		Map<String, ArithResult> arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null,
				accDate, AccountItems.SSZB.name(), null, null);
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<String, ArithResult> temp = iterator.next();
			double itemAmount = YssD.round(temp.getValue() == null ? 0 : temp.getValue().getAmount().doubleValue(), 2);
			double itemMoney = YssD.round(temp.getValue() == null ? 0 : temp.getValue().getOrigMoney(), 2);
			for (TaEntity taEntity : entityList) {
				double sszbMoney = 0;
				String erExpr = actParams.eRExpressions.get(taEntity.getCury());
				erExpr = erExpr != null ? erExpr : "1";
				double sellMoney = ComputeUtil.calcPortMoneyBaseErExpr(taEntity.getTotalMoney(), erExpr);
				double sellAmount = taEntity.getTotalAmount().doubleValue();
				// With zero sale money, the value is balance amount ÷ sale amount × balance money,
				// rounded; for example, 1000 ÷ 500 × 1200 = 2400.00, and a zero balance amount
				// gives 0. Otherwise it is the converted sale money.
				if (sellMoney == 0) {
					sszbMoney = itemAmount == 0 ? 0 : YssD.round(YssD.mul(YssD.div(itemAmount, sellAmount), itemMoney), 2);
				} else {
					sszbMoney = sellMoney;
				}
				result.add(sszbMoney);
			}
        }
		return result;
	}
	
	/**
	 * Three-argument variant: quotes the entity's own class code for the IN clause. Otherwise it
	 * works like the four-argument variant, returning the last row's N_PORT_MONEY or 0.
	 */
	public double getWfplr(TaEntity taPojo, ArrayList<String> items, Date stockDate) throws Exception {
        String sql = "";
        PreparedStatement pst = null;
        ResultSet rs = null;
        double result = 0;
        try {
        	String classPort = taPojo.getClassPort();
			// A null class and a Blank class both become the single space, giving one quoted code.
			if (classPort == null || classPort.equalsIgnoreCase(VocabularyConsts.Blank)) {
				// 外层加引号后为 ' '
				classPort = " ";
			}
            sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, new StringBuilder(" AND A.C_DAI_CODE IN (")
                    .append(SqlWrapper.sqlFieldsCondition(items)).append(") AND A.C_PORT_CLS_CODE IN (")
                    .append("'" + classPort + "'").append(")").toString());
            pst = this.getDbConn().prepareStatement(sql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(stockDate));
            pst.setString(3, port);
            pst.setDate(4, YssFun.toSqlDate(stockDate));
            pst.setDate(5, YssFun.toSqlDate(taPojo.getSellDate()));
            pst.setString(6, port);
            pst.setDate(7, YssFun.toSqlDate(stockDate));
            pst.setDate(8, YssFun.toSqlDate(taPojo.getSellDate()));
            rs = pst.executeQuery();
            
            while (rs.next()) {
            	result = (rs.getDouble("N_PORT_MONEY"));
            }
            return result;
        } catch (SQLException e) {
            logger.log("计算损益、未分配利润金额", e);
            throw e;
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }
	
	/**
	 * 获取所有损益类的核算项目
	 * @return
	 * @throws SQLException
	 */
	private List<String> getSyItems() throws SQLException {
		// Codes of every item whose C_DV_KM_CLS is KC_SY. The list is created on the first row, so
		// no rows give null rather than an empty list.
		List<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			String sql = "SELECT A.C_DAI_CODE FROM　T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_SY' ";
			pst = this.getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();

			while (rs.next()) {
				if (null == actItems) {
					actItems = new ArrayList<String>();
				}

				actItems.add(rs.getString("C_DAI_CODE"));
			}
			
		} catch (SQLException e) {
			logger.log("根据损益类 获取所有的核算项目时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return actItems;
	}
	
	/**
	 * 复权金额方式下，按参数设置科目币种，并对现金分红的原币金额按汇率折算
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setCuryByQDParam(List<TaEntity> entityList) {
		
		// Acts only in restated mode (AO_TAJS_001_002); in other modes the list is returned
		// unchanged.
		String jsfs = actParams.actSummaryParams.get("AO_TAJS_001");
		if ("AO_TAJS_001_002".equalsIgnoreCase(jsfs)) {
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portbean = portCache.getCacheByKey(port);
			PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			if (portbean == null) {
				IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance()
						.createService(IPortDataService.class);
				portbean = (Port) portDataService.getDataByCode(port);
				portCache.update(new CacheRefreshInfo());
			}
			// 参数为1时，全部按组合货币处理
			if ("1".equals(actParams.actSummaryParams.get("AO_TAJS_009"))) {
				for (TaEntity onePojo : entityList) {
					onePojo.setCury(portbean.getC_DC_CODE());
				}
				// Returning here skips the class-type rule and the TAXS_FH conversion.
				return entityList;
			}
			for (TaEntity onePojo : entityList) {
				String accountItem = "";
				if (onePojo.getActResult() instanceof SingleActResultBean) {
					accountItem = ((SingleActResultBean) onePojo.getActResult()).getAccountItem();
					// SYPZJ_WSX, SYPZJ_YSX, LRFP_YFLR and LRFP_WFP_YSX take the portfolio currency
					// unless the class is cached with type PCT_FEE or PCT_FEE_BOC; && binds before
					// || in the test.
					if (accountItem.equals(AccountItems.SYPZJ_WSX.name())
							|| accountItem.equals(AccountItems.SYPZJ_YSX.name())
							|| accountItem.equals(AccountItems.LRFP_YFLR.name())
							|| accountItem.equals(AccountItems.LRFP_WFP_YSX.name())) {//损益 利润
						
						PortCls portClsBean = portClsCache.getCacheByPortAndPortCls(port, onePojo.getClassPort());
						
						if (StringUtil.IsNullOrEmptyT(onePojo.getClassPort()) || portClsBean == null
								|| !portClsBean.getC_DV_PORT_CLS_TYPE().equals(VocabularyConsts.PCT_FEE)
								&& !portClsBean.getC_DV_PORT_CLS_TYPE().equals(VocabularyConsts.PCT_FEE_BOC)) {
							onePojo.setCury(portbean.getC_DC_CODE());
						}
					}
					
					SingleActResultBean actResult = (SingleActResultBean) onePojo.getActResult();
					// The first YFK_LR result ends the whole method, so entities after it are left
					// unchanged.
					if (actResult != null && "YFK_LR".equals(actResult.getAccountItem())) {
						return entityList;
					}
					
					// 现金分红的原币金额按汇率折算
					if ("TAXS_FH".equals(onePojo.getTradeMode())) {
						// For the cash-dividend trade mode, origin money is converted at the rate
						// for accDate or the sale date (chosen by AO_TAJS_008) and rounded to 2
						// places. A SQLException is logged, and the money is left as it was.
						String erExpr = null;
						String fqylhljzr = actParams.actSummaryParams.get("AO_TAJS_008");
						try {
							if ("AO_TAJS_006_002".equals(fqylhljzr)) {
								erExpr = (String) actParams.getExchangeRateExpressions(this.accDate)
										.get(onePojo.getCury());
							} else {
								erExpr = (String) actParams.getExchangeRateExpressions(onePojo.getSellDate())
										.get(onePojo.getCury());
							}
							erExpr = erExpr != null ? erExpr : "1";
							double totalMoney = YssD.round(ComputeUtil.calcPortMoneyBaseErExpr(actResult.getOriginMoney(), erExpr)
									.doubleValue(), 2);

							actResult.setOriginMoney(totalMoney);
							onePojo.setActResult(actResult);
						} catch (SQLException e) {
							logger.log(e.getMessage());
						}
					}
				}
			}
			return entityList;
		}
		return entityList;
	}
	
	/**
	 * 参数为真时，分级代码设置为空
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setPortClsBlankByParam(List<TaEntity> entityList) throws Exception {
		// An AO_TA_HS_SHFGZCFJ of ZHEN blanks the class of every entity; otherwise nothing
		// changes.
		String fjshfgzc = actParams.actSummaryParams.get("AO_TA_HS_SHFGZCFJ");
		if (!StringUtil.IsNullOrEmptyT(fjshfgzc)
				&& VocabularyConsts.ZHEN.equalsIgnoreCase(fjshfgzc)) {
			for (TaEntity taEntity : entityList) {
				taEntity.setClassPort(VocabularyConsts.Blank);
			}
			return entityList;
		}
		return entityList;
	}
	
	/**
	 * TA业务算法处理类：按参数设置现金账户
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<TaEntity> setCashAccount(List<TaEntity> entityList) throws Exception {
		// A non-blank AO_TA_CL_MJQLXJXJZH becomes every entity's cash account, with the account
		// type taken from the CA cache.
		String cashAccount = actParams.actSummaryParams.get("AO_TA_CL_MJQLXJXJZH");
		if (!StringUtil.IsNullOrEmptyT(cashAccount)) {
			CaCache caCache = (CaCache) CacheManager.getInstance().getCache(CacheGroup.CA);
			String caType = caCache.getCacheByKey(cashAccount).getC_DV_ACC_TYPE();
			for (TaEntity onePojo : entityList) {
				onePojo.setCashAccount(cashAccount);
				onePojo.setCaType(caType);
			}
			return entityList;
		}
		return entityList;
	}
	
	/**
	 * 设置费用代码为 QTL_QT
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setFeeCodeQt(List<TaEntity> entityList) {
		// Every entity gets fee code QTL_QT.
		for (TaEntity onePojo : entityList) {
			onePojo.setFeeCode(FeeConsts.QTL_QT);
		}
		return entityList;
	}
	
	/**
	 * 设置费用代码为 QTL_DFDX
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setFeeCodeDfdx(List<TaEntity> entityList) {
		// Every entity gets fee code QTL_DFDX.
		for (TaEntity onePojo : entityList) {
			onePojo.setFeeCode(FeeConsts.QTL_DFDX);
		}
		return entityList;
	}
	
	/**
	 * 设置费用代码为 QTL_YSCK
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setFeeCodeYsck(List<TaEntity> entityList) {
		// Every entity gets fee code QTL_YSCK.
		for (TaEntity onePojo : entityList) {
			onePojo.setFeeCode(FeeConsts.QTL_YSCK);
		}
		return entityList;
	}
	
	/**
	 * 设置费用代码为 QTL_HKF
	 * @param entityList
	 * @return
	 */
	public List<TaEntity> setFeeCodeHhf(List<TaEntity> entityList) {
		// Every entity gets fee code QTL_HKF.
		for (TaEntity onePojo : entityList) {
			onePojo.setFeeCode(FeeConsts.QTL_HKF);
		}
		return entityList;
	}
	
	/**
	 * Fixed values: account type ACC_SAV and cash account 01 for every entity.
	 */
	public List<TaEntity> setActCountInfo(List<TaEntity> entityList) {
		for (TaEntity onePojo : entityList) {
			onePojo.setCaType("ACC_SAV");
			onePojo.setCashAccount("01");
		}
		return entityList;
	}
	
	/**
	 * Every entity's sell mode becomes TAXS_SH, whatever it was before.
	 */
	public List<TaEntity> setXsfs(List<TaEntity> entityList) {
		for (TaEntity onePojo : entityList) {
			onePojo.setSellMode("TAXS_SH");
		}
		return entityList;
	}
	/**
	 * 判断确认日是否存在未分级的已审核TA销售数据
	 * @param portCode
	 * @param confirmDate
	 * @return
	 * @throws Exception
	 */
	public boolean isCls(String portCode, Date confirmDate) throws Exception {
		// True when any checked sale confirmed on that day has a null or single-space class code.
		// Query errors are rethrown after the finally closes the resources.
		boolean bool = false;
		StringBuffer sb = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		try {
			sb.append(" SELECT 1 FROM T_D_AC_SELL_TA a where  C_PORT_CODE = ? and N_CHECK_STATE = 1  AND D_CONFIRM = ? ");
			sb.append(" AND ( a.C_PORT_CLS_CODE is null or a.C_PORT_CLS_CODE = ' ') ");
			pst = this.getDbConn().prepareStatement(sb.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(confirmDate));
			resultSet = pst.executeQuery();
			if (resultSet.next()) {
				bool = true;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (resultSet != null) {
				DbFun.closeResultSetFinal(resultSet);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return bool;
	}
	
	/** 
	 * 计算利润分配_未分配_已实现
	 * @param entityList
	 * @return
	 * @throws Exception 
	 */
	public List<Object> calcLrfpWfpYsx(List<TaEntity> entityList) throws Exception {
		// One LRFP_WFP_YSX port balance per entity, summed over the detail classes of the entity's
		// top class; null for null or empty input.
		List<Object> result = new ArrayList<Object>();
		if (entityList != null && !entityList.isEmpty()) {
			ArrayList<String> items = new ArrayList<String>();
			items.add(AccountItems.LRFP_WFP_YSX.name());
			String sql = "";
			java.sql.Date stockDate = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			for (TaEntity taPojo : entityList) {
				double lrfpWfpYsx = 0;
				stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, taPojo.getSellDate());
				if (stockDate == null) {
					stockDate = AdmStockStats.getStockDateWhenNoStock(port, taPojo.getSellDate());
				}
				FjcpOper fjcp = new FjcpOper(port, stockDate);
				try {
					String classPort = taPojo.getClassPort();
					// The list holds the detail classes only, not the top code itself, unlike the
					// SYPZJ_WSX class branch.
					if (!StringUtil.IsNullOrEmptyT(classPort)) {
						// 取上级组合代码
						String strTopCode = fjcp.getTopPortClsCode(classPort, "", this.getDbConn());
						// 取上级组合下的所有分级组合代码
						ArrayList<String> listClsCode =
                                (ArrayList<String>) fjcp.getDetailsPortClsCode(strTopCode, null, this.getDbConn());
						StringBuffer buf = new StringBuffer();
						for (String clsCode : listClsCode) {
	                        buf.append("'" + clsCode + "',");
	                    }
	                    //去除多余的","
	                    StringUtil.delLastSplitMark(buf, ",");
	                    classPort = buf.toString();						
					}
					// Innovation and curry portfolios, a null class and a Blank class all use the
					// quoted blank ' '.
					if (classPort == null || ActUtil.isClssPort_Innovation(port) || classPort.equalsIgnoreCase(VocabularyConsts.Blank) || ActUtil.isClssPort_Curry(port)) {
						classPort = "' '";
					}
					sql = StockStatsSqlWrapper.getCommonStockStatsSql(null,
							new StringBuilder(" AND A.C_DAI_CODE IN (").append(SqlWrapper.sqlFieldsCondition(items))
									.append(") AND A.C_PORT_CLS_CODE IN (").append(classPort).append(")").toString());
					pst = this.getDbConn().prepareStatement(sql);
					pst.setString(1, port);
					pst.setDate(2, stockDate);
					pst.setString(3, port);
					pst.setDate(4, stockDate);
					pst.setDate(5, YssFun.toSqlDate(taPojo.getSellDate()));
					pst.setString(6, port);
					pst.setDate(7, stockDate);
					pst.setDate(8, YssFun.toSqlDate(taPojo.getSellDate()));
					rs = pst.executeQuery();
					// If several rows come back, the last row's port money is kept.
					while (rs.next()) {
						lrfpWfpYsx = rs.getDouble("N_PORT_MONEY");
					}
					result.add(lrfpWfpYsx);
				} catch (Exception e) {
					logger.log(e.getMessage());
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 参数为真时，分级代码设置为空
	 * @param entityList
	 * @return 
	 * @throws Exception 
	 */
	public List<TaEntity> setPortClsZcfzByParam(List<TaEntity> entityList) throws Exception {
		// An AO_TA_HS_ZCFZSFFJ of ZHEN blanks every class; otherwise nothing changes.
		String fjshfgzc = actParams.actSummaryParams.get("AO_TA_HS_ZCFZSFFJ");
		if (!StringUtil.IsNullOrEmptyT(fjshfgzc) && VocabularyConsts.ZHEN.equalsIgnoreCase(fjshfgzc)) {
			for (TaEntity taEntity : entityList) {
				taEntity.setClassPort(VocabularyConsts.Blank);
			}
			return entityList;
		}
		return entityList;
	}
	
	/**
	 * Single-element list: 1 when the ETF setting is in HSMS_YFD_MODE and 0 otherwise, whatever
	 * the number of entities. Null for null or empty input.
	 */
	public List<Integer> cwTahsms(List<TaEntity> entityList) throws Exception {
		List<Integer> result = null;
		if ((entityList != null) && (!entityList.isEmpty())) {
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(getDbConn());
			Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
			result = new ArrayList<Integer>();
			if (etfSetting != null && "HSMS_YFD_MODE".equals(etfSetting.getC_KF_CW_MODE())) {
				result.add(1);
			}
			else {
				result.add(0);
			}
			return result;
		}
		return null;
	}
}
