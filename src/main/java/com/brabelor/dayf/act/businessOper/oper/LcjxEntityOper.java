/*
 * Computes, for one portfolio and accrual date, each holding's daily accrued interest and, for
 * some investment classes, the daily yzj amount and interest income, then saves one ZqyzjTxjg
 * record per processed row. queryFinManInterest is the entry point. It loads holding rows through
 * queryFinMan and pulls batch balances through the ZqjyOper and ZqjxEntityOper helpers it creates.
 * It prices each row with standardAssets or nonStandardAssets, and for the KGCSL and CYDQL classes
 * it calls calcYzj, which picks straight-line, daily-growth, rmyh or jtyh logic and keeps the
 * fact-rate table current. The txjg field is shared state: the loop creates it per row, and
 * calcYzj and its helpers fill it before the loop adds it to the batch. initForBeforeOper must run
 * first, because actParams is read throughout.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.otcTrade.service.impl.OtcTradeDataService;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.dao.PortDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.zqyzjTxjg.pojo.ZqyzjTxjg;
import com.brabelor.para.ab.zqyzjTxjg.service.impl.ZqyzjTxjgService;
import com.brabelor.para.ao.bondamortize.pojo.BondAmortize;
import com.brabelor.para.ao.bondamortize.service.impl.BondAmortizeService;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.adm.AdmFiFullPrice;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.adm.AdmRmyhFactRate;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.func.interest.adm.AdmInterestAccrual;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.LogedException;

import java.math.BigDecimal;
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
 * 计算理财业务应计利息类
 * 
 */
public class LcjxEntityOper extends AbEntityOper {

	/**
	 * port and accDate are kept by the base class and act as the portfolio code and accrual date
	 * for every query and calculation below.
	 */
	public LcjxEntityOper(String port, Date accDate) {
		super(port, accDate);

	}

	/**
	 * Must be called before queryFinManInterest, which reads actParams.actLevel and
	 * actParams.actSummaryParams and copies actParams onto both helper opers.
	 */
	public void initForBeforeOper(Business businessElement, AdmPortActParams actParams) {
		super.businessElement = businessElement;
		super.actParams = actParams;
	}

	/**
	 * Set only by queryFinManInterest; calcYzj, insertFactRateEqualsZero and reCalculateFactRate
	 * call through it, so they rely on queryFinManInterest having created it first.
	 */
	private ZqjyOper zqjyOper = null;
	/**
	 * Shares the connection and actParams of this object; it builds trade entities, group keys and
	 * the yzj balance for the loop.
	 */
	private ZqjxEntityOper zqjxEntityOper = null;
	/**
	 * Record for the row currently in the loop: a new one is made per row, filled by calcYzj,
	 * calcRmyhYzj and calcJtyhYzj, added to the batch, then reset to null so a later standalone
	 * calcYzj call makes its own.
	 */
	private ZqyzjTxjg txjg = null;
	/**
	 * 计算理财业务应计利息
	 * 
	 * @throws Exception
	 */
	public List<ZqjxEntity> queryFinManInterest() throws Exception {
		// Stays null when queryFinMan finds no rows, so callers get null rather than an empty list
		// in that case.
		List<ZqjxEntity> jxPojos = null;
	
		try {
			// 查询需要计息的理财产品信息
			jxPojos = queryFinMan();
			// Nothing to accrue: no helpers are created and nothing is saved.
			if (jxPojos == null || jxPojos.isEmpty()) {
				return null;
			}
			// Both helpers are bound to this object's connection so their balance queries see the
			// same data as the rest of this method.
			zqjyOper = new ZqjyOper(port, accDate);
			zqjyOper.actParams = actParams;
			zqjyOper.setDbConn(getDbConn());
			zqjxEntityOper = new ZqjxEntityOper(port, accDate);
			zqjxEntityOper.actParams = actParams;
			zqjxEntityOper.setDbConn(getDbConn());
			// 查询资产估值科目
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);

			// The ZQTZ_CB level settings decide which fields group the cost balances, so the keys
			// of zqtzcbMap follow those fields.
			GroupCondition groupCondition = getGroupCondition(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			Map<String, Double> zqtzcbMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.ZQTZ_CB.name(), null, "LC", groupCondition);
			
			//查询预计减值损失
			Map<String, Double> yzjBalanceMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.ZQTZ_YZJ.name(), null, "LC", groupCondition);

			// Interest balances use their own level settings, so yslxMap may be keyed more
			// coarsely or finely than the cost map.
			groupCondition = getGroupCondition(actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
			Map<String, Double> yslxMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.YSLX_ZQ.name(), null, "LC", groupCondition);

			// Each value is a two-slot array, [0] the quantity balance and [1] the interest
			// balance, keyed by the bond trade key read back in the KGCSL/CYDQL branch.
			Map<String, double[]> slAndYslxMap = zqjxEntityOper.batchCalcSlAndYslxBalance(jxPojos, null, zqtzcbMap, yslxMap, null);
			PortDAO portDAO = new PortDAO(getDbConn());
			Port port = portDAO.queryPort(this.port);
			// The portfolio build date is the lower bound for catch-up interest on subscriptions
			// confirmed today.
			Date clrq = YssFun.toDate(port.getD_BUILD());
			// 查询当日确认的场外交易的成交日期
			OtcTradeDataService otcService = new OtcTradeDataService();
			// Maps security code to trade date for OTC trades confirmed on accDate; looked up with
			// the per-hundred pojo's security code.
			Map<String, Date> otc = otcService.queryTradbyQrdate(this.port, accDate);
			Iterator<ZqjxEntity> iterator = jxPojos.iterator();
			List<ZqyzjTxjg> txjgList = new ArrayList<ZqyzjTxjg>();
			// Rows are removed through the iterator, so the list returned to the caller only keeps
			// rows that were not dropped.
			while (iterator.hasNext()) {
				ZqjxEntity onePojo = iterator.next();
				// 放置keyWords到当前债券计息实体中
				if (onePojo.getActKeyWords() == null) {
					onePojo.setActKeyWords(new KeyWordBean());
				}
				double dayYslx = 0;
				// 根据理财产品买入实体生成对应的估值条件bean
				SecStatsCondition statsCondition = buildSecStatsConditioin(onePojo);
				// 获取债券基础信息
				SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
				SecBase benSecBase = secCache.getCacheByKey(onePojo.getSecCode());
				// 只处理未到计息截止日的产品，其余移出计息列表
				if (benSecBase == null || YssFun.dateDiff(YssFun.toDate(benSecBase.getD_AI_END()), accDate) > 0) {
					iterator.remove();
					continue;
				}
				
				// The row is skipped but not removed, so it stays in the returned list with an
				// empty keyword bean and gets no txjg record.
				if ("PORT_A".equals(benSecBase.getC_SEC_VAR_CLS()) && VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ"))) {
					continue;
				}
				
				// A blank C_DV_RTA selects pricing from the per-hundred interest table; any value
				// goes to the rate-based nonStandardAssets.
				if (benSecBase.getC_DV_RTA() == null || benSecBase.getC_DV_RTA().trim().length() == 0) {// 标准债计息
					// The per-hundred values come from a LEFT JOIN, and JDBC getDouble gives 0 for
					// NULL, so a security with no per-hundred row for the day ends up with zero
					// due interest and is dropped here.
					if (onePojo.getPerHundredInterestPojo() == null) {
						iterator.remove();
						continue;
					} else {
						double perHundredInterest = onePojo.getPerHundredInterestPojo().getAfterTaxInterestDue();
						if (perHundredInterest == 0) {
							iterator.remove();
							continue;
						}
					}
					// standardAssets reads the per-hundred pojo again, which is why the null and
					// zero checks above must come first.
					dayYslx = standardAssets(onePojo, statsCondition, benSecBase);
				} else {// 非标准债计息
					dayYslx = nonStandardAssets(benSecBase, statsCondition, onePojo);
				}

				// The flag comes from join D in queryFinMan; null or blank is treated as BT_N,
				// which disables the catch-up below.
				String isBtsy = onePojo.getFiHistoryPayPojo().getC_SGQJSY();// 是否收益
				isBtsy = (isBtsy == null || YssFun.trim(isBtsy).length() == 0) ? "BT_N" : isBtsy;
				// 获取当期的成交日期
				Date sqrq = otc.get(onePojo.getPerHundredInterestPojo().getSecCode());
				// Catch-up for a subscription confirmed today when the flag is BT_Y. If the trade
				// date is on or after the build date and is not accDate, the day's amount is
				// scaled by days since the accrual start plus one when the accrual start is on or
				// after the trade date (start 3 days before accDate gives 4), else by days since
				// the trade date (5 days gives 5). A trade date before the build date scales by
				// days from the trade date to the build date.
				if (sqrq != null && isBtsy.equals("BT_Y")) {
					// 债券的起息日
					Date qxrq = YssFun.toDate(benSecBase.getD_AI_BEGIN());
					// 成交日期不早于组合的成立日期
					if (sqrq != null && YssFun.dateDiff(clrq, sqrq) >= 0) {
						if (sqrq.compareTo(accDate) != 0) {
							if (YssFun.dateDiff(sqrq, qxrq) >= 0) {
								dayYslx = YssD.mul(dayYslx, YssFun.dateDiff(qxrq, accDate) + 1);
							} else {
								dayYslx = YssD.mul(dayYslx, YssFun.dateDiff(sqrq, accDate));
							}
						}
					} else {// 成交日期早于组合的成立日期
						dayYslx = YssD.mul(dayYslx, YssFun.dateDiff(sqrq, clrq));
					}
				}
				// 获取债券信息
				SecBase secInfo = secCache.getCacheByKey(onePojo.getSecCode());
				if (secInfo == null) {
					logger.debug("核算理财业务计息处理类： secInfo 没有获取到，请检查！！！");
				}
				// 转换为债券交易实体
				SecTradeEntity secTradePojo = zqjxEntityOper.convertToSecTradeEntity(onePojo);

				String investClass = onePojo.getInvestClass();
				// The record starts with fact rate "0"; calcYzj overwrites it only when it reaches
				// the fact-rate path.
				txjg = new ZqyzjTxjg();
				txjg.setN_FACT_RATE(String.valueOf(0));//设置实际利率为0，如果有则底层反填
				/**
				 * 固定利率和浮动利率债要计算预计减值损失
				 */
				if (investClass.equals(TradeMarksConsts.JYL) 
					|| investClass.equals(TradeMarksConsts.YSDKL)
					|| (!(VocabularyConsts.FIXED.equals(secInfo.getC_DV_PI_MOD()) 
						|| VocabularyConsts.FLOAT.equals(secInfo.getC_DV_PI_MOD()))
						|| secTradePojo.getSecVariety().startsWith("JJ"))) {
					// Classes JYL and YSDKL, securities whose pay mode is neither FIXED nor FLOAT,
					// and JJ varieties take the day's interest as both yslx and lxsr with no yzj.
					// Removing a zero row here does not skip the record fill after the branches,
					// so a txjg entry is still built for it.
					if (dayYslx == 0) {
						iterator.remove();
					} else {
						onePojo.getActKeyWords().putKeyWord("yslx", dayYslx);
						onePojo.getActKeyWords().putKeyWord("lxsr", dayYslx);
					}

				} else if (investClass.equals(TradeMarksConsts.KGCSL) || investClass.equals(TradeMarksConsts.CYDQL)) {
					
					// 取出数量余额和应收利息余额
					double[] slAndYslx = slAndYslxMap.get(zqjyOper.getBondTradeKey(secTradePojo));
					// Slot order follows batchCalcSlAndYslxBalance: quantity first, interest
					// balance second.
					double slBalance = slAndYslx[0];
					double yslxBalance = slAndYslx[1];
					// The account mode is resolved from the asset valuation settings by market,
					// variety, accrual mode, class and code, and is passed on to calcYzjBalance.
					String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams, onePojo.getMarket(), onePojo.getSecVariety(),
							(secInfo == null) ? null : secInfo.getC_DV_AI_MOD(), onePojo.getInvestClass(), onePojo.getSecCode());

					if (investClass.equals(TradeMarksConsts.KGCSL) || investClass.equals(TradeMarksConsts.CYDQL)) {

						// Same summary parameter that calcYzj reads as tycbfParam; here only its
						// CB_JJ value matters.
						String cbjj = actParams.actSummaryParams.get("AO_FB_TYF_001");
						if (secInfo != null) {
							dayYslx = (secInfo.getC_DV_AI_MOD().equals("FI_DC") && "CB_JJ".equals(cbjj)) ? 0 : dayYslx;// 到期一次付息且参数为CB_JJ时当日应收利息为0
							yslxBalance = secInfo.getC_DV_AI_MOD().equals("FI_DC") ? 0 : yslxBalance;// 到期一次付息时不计应收利息余额

						}
						/**
						 * 到期一次付息的债券在到期日冲回应收利息余额
						 */
						Date bondEndDate = YssFun.toDate(secInfo.getD_AI_END());
						// On the accrual end date of an FI_DC security, the day's amount is set to
						// the negated interest balance.
						if ("FI_DC".equals(secInfo.getC_DV_AI_MOD()) && YssFun.dateDiff(bondEndDate, accDate) == 0) {
							dayYslx = -yslxBalance;
						}

					}

					// A row with no quantity, no interest balance and no interest today has
					// nothing to post, so it is dropped and, unlike the other removals, skips the
					// record fill.
					if (slBalance == 0 && yslxBalance == 0 && dayYslx == 0) {
						iterator.remove();
						continue;
					}

					double dayYzj = 0;
					double dayLxsr = 0;
					// 获取预计减值损失余额
					double yzjBalance = zqjxEntityOper.calcYzjBalance(statsCondition, secTradePojo, actMode);
					txjg.setN_PREMIUM(BigDecimal.valueOf(yzjBalance));
					if (yzjBalance == 0) {
						dayYzj = 0;
					} else {
						// flag becomes true only when the grouped cost balance is 0 (a missing key
						// counts as 0) and no unsettled trade exists for the security and class.
						boolean flag = false;
						if (0 == (zqtzcbMap.get(zqjxEntityOper.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), secTradePojo))!= null?zqtzcbMap.get(zqjxEntityOper.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), secTradePojo)):0)) {// 债券成本为0
							// 查询是否存在未结算的交易
							boolean wjsjy = zqjyOper.getUnSettledTrade(this.port, accDate, secTradePojo.getSecCode(), zqjyOper.getBondTradeModes(-1), investClass);
							if (!wjsjy) {
								flag = true;// 没有未结算的业务
							}
						}
						// 按证券代码、投资分类、发行方式、交易属性、证券品种拼接分组键
						String groupcond = onePojo.getSecCode() + onePojo.getInvestClass() 
											+ onePojo.getIssueMode() + onePojo.getTradeAttribute()
											+ onePojo.getSecVariety() ;
						
						// 成本为0且无未结算交易时，直接取预计减值损失余额
						if(zqtzcbMap.containsKey(groupcond) && zqtzcbMap.get(groupcond)==0 
								&& yzjBalanceMap.get(groupcond)!=null && flag){
							// With zero cost and nothing unsettled, the whole remaining yzj
							// balance is taken on this day.
							dayYzj = yzjBalanceMap.get(groupcond);
							
						}
						else {

							// A live quantity without the zero-cost case gets a fresh calculation
							// with no adjustment amount.
							if (0 != slBalance && !flag) {
								dayYzj = calcYzj(onePojo, secTradePojo, slBalance, yslxBalance, yzjBalance, dayYslx, 0);
							} else {
								
								// Quantity is zero, or the zero-cost case did not match a map key:
								// the day's amount defaults to the ZQTZ_YZJ balance from
								// zqjyOper's stats.
								String[] actYzjItems = { AccountItems.ZQTZ_YZJ.name() };
								double[] yzjDayBalance = zqjyOper.statsBondActItemsStock(statsCondition, accDate, actYzjItems);
								// 次日为节假日时重新计算预计减值损失
								if (0 != yzjBalance && HolidaysAide.isHoliday(YssFun.addDay(accDate, 1), HolidaysAide.getHolidaysCode(onePojo.getMarket()))) {
									dayYzj = calcYzj(onePojo, secTradePojo, slBalance, yslxBalance, yzjBalance, dayYslx, 0);
								} else {
									dayYzj = yzjDayBalance != null ? yzjDayBalance[0] : 0;
								}
							}
						}
					}

					// Interest income is the day's interest less yzj, rounded to 2 places: 100.00
					// interest and 12.34 yzj give 87.66.
					dayLxsr = YssD.round(YssD.sub(dayYslx, dayYzj), 2);// dayYslx - dayYzj;

					// N_VCH_INCOME is filled by calcRmyhYzj or calcJtyhYzj when calcYzj reached
					// them, so the amortisation below depends on that earlier step.
					txjg.setN_VCH_INT(BigDecimal.valueOf(dayYslx));
					// 摊余成本
					txjg.setN_VCH_AMORT(txjg.getN_VCH_INCOME().subtract(txjg.getN_VCH_INT()));

					// A row with all three amounts zero is dropped from the list but still falls
					// through to the record fill below.
					if (dayYslx == 0 && dayYzj == 0 && dayLxsr == 0) {
						iterator.remove();
					} else {
						onePojo.getActKeyWords().putKeyWord("yslx", dayYslx);
						onePojo.getActKeyWords().putKeyWord("lxsr", dayLxsr);
						onePojo.getActKeyWords().putKeyWord("yzj", dayYzj);
					}
				}

				// Fields common to every row that reaches this point, including rows removed in
				// the branches above, are filled before the record joins the batch.
				txjg.setC_PORT_CODE(onePojo.getPortCode());
				txjg.setC_SEC_CODE(onePojo.getSecCode());
				txjg.setD_TRADE(accDate);
				txjg.setC_DV_INVEST_CLS(onePojo.getInvestClass());
				txjg.setC_DV_ISSUE_MODE(onePojo.getIssueMode());
				txjg.setC_DTA_CODE(onePojo.getTradeAttribute());
				// A blank accrual expression is stored as a single space.
				txjg.setC_DV_AI_EXPR((StringUtil.IsNullOrEmpty(secInfo.getC_DV_AI_EXPR())?" ":secInfo.getC_DV_AI_EXPR()));
				txjg.setD_END_DATE(YssFun.toSqlDate(secInfo.getD_AI_END()));
				// Income and amortisation are rounded to 2 places only at this point, after the
				// amortisation was derived from the unrounded income.
				txjg.setN_VCH_INCOME(BigDecimal.valueOf(YssD.round(txjg.getN_VCH_INCOME(),2)));
				txjg.setN_VCH_AMORT(BigDecimal.valueOf(YssD.round(txjg.getN_VCH_AMORT(),2)));

				txjgList.add(txjg);
				// Cleared so the next row, or a later standalone calcYzj call, cannot write into
				// this record.
				txjg = null;
			}
			
			// 保存到对应的表里
			if (txjgList.size() != 0) {
				ZqyzjTxjgService zqyzjTxjgService = new ZqyzjTxjgService();
				zqyzjTxjgService.deleteBondAmortize(txjgList,getDbConn());
				zqyzjTxjgService.saveBondAmortize(txjgList,getDbConn());
			}
		} catch (Exception ex) {
			// The error is logged with context and rethrown, so the caller sees the original
			// exception and nothing after the failure is saved.
			logger.log("核算理财业务计息处理类： 计提理财利息出错", ex);
			throw ex;
		}
		return jxPojos;
	}

	/**
	 * 计算预计减值
	 * 
	 * @param jxPojo
	 *            计息实体
	 * @param secTradePojo
	 *            债券交易实体
	 * @param slBalance
	 *            数量余额
	 * @param yslxBalance
	 *            应计利息余额
	 * @param yzjBalance
	 *            预估价值余额
	 * @param dayYslx
	 *            当日利息金额
	 * @param jzzbThreeBalance
	 *            计入预计减值余额的调整额
	 * @return 计算出来的预估价值
	 * @throws Exception
	 * @throws YssException
	 */
	public double calcYzj(ZqjxEntity jxPojo, SecTradeEntity secTradePojo, double slBalance, double yslxBalance, double yzjBalance, double dayYslx, double jzzbThreeBalance) throws Exception, YssException {
		// Result is 0 without security data, the whole previous balance on the adjusted end date,
		// a straight-line share under CB_ZX, and otherwise a fact-rate based amount.
		double dayYzj = 0; 

		// 获取债券相关信息
		SecBase secBase = zqjyOper.getFiInfo(jxPojo.getSecCode());
		
		// Creating the record here lets this public method be called outside the loop, where txjg
		// has been reset to null.
		if(txjg == null){
			txjg = new ZqyzjTxjg();
		}
		
		if (secBase == null) {
			return dayYzj;
		}
		// With no accrual end date, only the face rate is recorded and no amount is computed.
		if (secBase.getD_AI_END().isEmpty()) {
			txjg.setN_FACE_RATE(secBase.getN_FV_IR());
			return dayYzj;
		}

		Date bondEndDate = YssFun.toDate(secBase.getD_AI_END());// 债券到期日
		// When the security has a right flag and a D_END, a matched amortisation plan can move the
		// end date: TX_DATE_ISSUE uses D_END, and TX_DATE_ISSUE_SUB1 uses the day before D_END,
		// each only while that date is not before accDate.
		if (!StringUtil.IsNullOrEmpty(secBase.getC_DV_RIGHT()) && !StringUtil.IsNullOrEmpty(secBase.getD_END())) {
			// 按匹配的摊销计划的摊销方式调整摊销截止日
			BondAmortizeService bondAmortizeService  = new BondAmortizeService();
			BondAmortize bondAmortize = bondAmortizeService.getMatchedPlan(port, accDate, secTradePojo.getSecCode(), getDbConn()); 
			if (bondAmortize!=null && VocabularyConsts.TX_DATE_ISSUE.equals(bondAmortize.getC_AMORTIZE_MODE())
					&& YssFun.dateDiff(accDate, YssFun.toDate(secBase.getD_END())) >= 0 ) {
				bondEndDate = YssFun.toDate(secBase.getD_END());
			}
			if (bondAmortize!=null && VocabularyConsts.TX_DATE_ISSUE_SUB1.equals(bondAmortize.getC_AMORTIZE_MODE())
					&& YssFun.dateDiff(accDate,YssFun.addDay(YssFun.toDate(secBase.getD_END()), -1)) >= 0) {
				bondEndDate =  YssFun.addDay(YssFun.toDate(secBase.getD_END()), -1);
			}
		}

		// 如果当前计息日为到期日，则预计减值损失为上一日的预计减值损失余额
		if (YssFun.dateDiff(bondEndDate, accDate) == 0) {
			dayYzj = yzjBalance;
		} else {
			String tycbfParam = actParams.actSummaryParams.get("AO_FB_TYF_001");
			// CB_ZX spreads the balance evenly over the days left; the fact-rate table is not
			// touched on this path.
			if (tycbfParam.equals("CB_ZX")) {// 按剩余天数平均摊销
				dayYzj = calcYzjWhenZxf(accDate, bondEndDate, dayYslx, yzjBalance, secBase.getC_DV_AI_EXPR());
			} else {
				// 计息实体没有付息信息时取最近一期的历史付息信息
				FiPay fiPay = (jxPojo.getFiHistoryPayPojo() != null) ? jxPojo.getFiHistoryPayPojo() : AdmFiHistoryPay.getLastHistoryPay(getDbConn(), jxPojo.getSecCode());
				// Remaining principal from the pay record is preferred; the issue face value is
				// used only when no pay record exists.
				double faceValue = (fiPay != null) ? fiPay.getN_REM_COR().doubleValue() : YssFun.toDouble(secBase.getN_FV_ISSUE());
				// Only CB_JQ selects PBOC_FA; every other value except CB_ZX, which returned
				// above, selects BCOC_FA.
				String factRateType = tycbfParam.equals("CB_JQ") ? "PBOC_FA" : "BCOC_FA";

				// 有调整额时，上一日的实际利率另存一份，当日实际利率重置为0
				if (factRateType.equalsIgnoreCase("BCOC_FA") && jzzbThreeBalance != 0) {
					FiFactRateBean lastFactRate = AdmFactRate.queryLastFiFactRate(getDbConn(), port, secTradePojo.getSecCode(), YssFun.addDay(accDate, -1),
							secTradePojo.getInvestClass(), secTradePojo.getIssueMode(), secTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
					if (lastFactRate != null) {
						lastFactRate.setActItem(AccountItems.ZQTZ_GYBD.name());
						// Each save is preceded by a delete of the same bean, so the write
						// replaces any stored row for it.
						AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
						AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
						
						lastFactRate.setActItem(AccountItems.ZQTZ_CB.name());
						lastFactRate.setTradeDate(accDate);
						lastFactRate.setChangeDate(accDate);
						lastFactRate.setOvDscBalance(0.00);
						lastFactRate.setFactRate(0.00);
						AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
						AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
					}
				}
				// The returned bean feeds both the record fields below and the jtyh or
				// daily-growth calculation.
				FiFactRateBean factRateInfo = updateFactRate(jxPojo, slBalance, yslxBalance, yzjBalance, factRateType);
				
				txjg.setN_FACT_RATE(String.valueOf(factRateInfo.getFactRate()));
				txjg.setC_DV_EXPR_TYPE(factRateInfo.getExpressinType());
				txjg.setD_CHANGE(factRateInfo.getChangeDate());
				// Total face value is the unit face value times the quantity balance; calcJtyhYzj
				// later adds the premium to it.
				txjg.setN_FACE_VALUE(BigDecimal.valueOf(faceValue * slBalance));
				txjg.setN_INT_ACCR(BigDecimal.valueOf(yslxBalance));
			
				// LC varieties read the daily-method switch from the AO_FB parameter, and all
				// others from the AO_ZQ one.
				String tycbMrtxSf = actParams.actSummaryParams.get("AO_ZQ_TYF_MRTXSF");
				if (jxPojo.getSecVariety().startsWith("LC")) {
					tycbMrtxSf = actParams.actSummaryParams.get("AO_FB_TYF_MRTXSF");
				}
				// ZQ_TYFALGO_RZZL uses the daily-growth calculation for both rate types; otherwise
				// the rate type picks rmyh or jtyh.
				if ("ZQ_TYFALGO_RZZL".equals(tycbMrtxSf)) {
					dayYzj = calcSyqjrzzl(faceValue, slBalance, yzjBalance, yslxBalance, dayYslx, factRateInfo, tycbfParam);
				} else {
					// The coupon rate follows the same preference as faceValue: pay record first,
					// issue rate otherwise.
					double couponRate = (fiPay != null) ? fiPay.getN_COUP_RATE().doubleValue() : secBase.getN_FV_IR().doubleValue();
					if (factRateType.equalsIgnoreCase("PBOC_FA")) {
						dayYzj = calcRmyhYzj(secTradePojo, faceValue, dayYslx, slBalance, yslxBalance, yzjBalance);
					} else if (factRateType.equalsIgnoreCase("BCOC_FA")) {
						// 调整额并入预计减值余额后计算
						yzjBalance = YssD.add(yzjBalance, jzzbThreeBalance);
						dayYzj = calcJtyhYzj(secTradePojo, faceValue, couponRate, dayYslx, slBalance, yslxBalance, yzjBalance, factRateInfo, secBase);
					}
				}
			}
		}
		// The face rate is recorded for every path that reaches here, since a missing security
		// returned earlier.
		if(secBase != null){
			txjg.setN_FACE_RATE(secBase.getN_FV_IR());
		}
		return dayYzj;
	}

	/**
	 * 接口式债券实际利率法预计减值损失
	 * 
	 * @param pojo
	 *            债券交易实体
	 * @param faceValue
	 *            面值
	 * @param dayYslx
	 *            当日应计利息
	 * @param slBalance
	 *            数量余额
	 * @param yslxBalance
	 *            当日应计利息余额
	 * @param yzjBalance
	 *            上一日预计减值余额
	 * @return 成交数量对应的预计减值损失
	 * @throws Exception
	 */
	public double calcRmyhYzj(SecTradeEntity pojo, double faceValue, double dayYslx, double slBalance, double yslxBalance, double yzjBalance) throws Exception {
		// The rmyh method takes interest income as the change in present value at full price, and
		// yzj as the day's interest minus that income.
		double lxsr = 0;
		double yzj = 0;

		AdmFiFullPrice admFullPrice = new AdmFiFullPrice();
		admFullPrice.setConnection(getDbConn());
		admFullPrice.setActParams(actParams);

		// 根据当前债券买入信息构建“实际利率”bean
		FiFactRateBean factRateBean = AdmFactRate.buildFiFactRateBaseBean(port, pojo.getSecCode(), pojo.getInvestClass(), pojo.getIssueMode(), pojo.getTradeAttribute(),
				accDate, accDate, null);

		FiFactRateFactorBean factRateFactor = AdmFactRate.buildFiFactRateFactor(getDbConn(), factRateBean, yzjBalance, slBalance, yslxBalance);

		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// D_END is written back onto the SecBase object returned by the cache, not onto a local
		// copy made here.
		SecBase secInfo = secCache.getCacheByKey(factRateFactor.getSecCode());
		
		// 未设置截止日期时取计息截止日的次日
		if(secInfo.getD_END() == null || "".equals(secInfo.getD_END())){
			secInfo.setD_END(YssFun.formatDate(YssFun.addDay(YssFun.toDate(secInfo.getD_AI_END()), 1), "yyyy-MM-dd"));
		}
		// If D_END is still empty, accDate is used so the date parsing below has a value.
		if(StringUtil.IsNullOrEmpty(secInfo.getD_END())){
			secInfo.setD_END(YssFun.formatDate(accDate, "yyyy-MM-dd"));
		}

		// 按匹配的摊销计划的摊销方式调整债券截止日
		if (!StringUtil.IsNullOrEmpty(secInfo.getC_DV_RIGHT()) && YssFun.dateDiff(factRateFactor.getTradeDate(), YssFun.toDate(secInfo.getD_END())) >= 0) {
			BondAmortizeService bondAmortizeService  = new BondAmortizeService();
			BondAmortize bondAmortize = bondAmortizeService.getMatchedPlan(factRateBean.getPort(), factRateBean.getTradeDate(), factRateBean.getSecCode(), getDbConn());
			if (bondAmortize!=null && VocabularyConsts.TX_DATE_ISSUE.equals(bondAmortize.getC_AMORTIZE_MODE())) {
				factRateFactor.setBondEndDate(YssFun.toDate(secInfo.getD_END()));
			}
		}

		// 计算出单价
		double fullPrice = admFullPrice.calcFullPrice(factRateFactor);

		// When AO_ZQ_TYF_JQZRQJ is "1", the opening value uses cost instead of face. Amount 1000,
		// unit face 100 and cost 98000 give a discount of 2000, so face 100000 becomes 98000
		// before yzj and interest balances are added.
		if ("1".equals(actParams.actSummaryParams.get("AO_ZQ_TYF_JQZRQJ"))) {
			// With no earlier snapshot date, a fallback stock date for the no-stock case is used.
			Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), port, factRateFactor.getTradeDate());
			if (stockDate == null) {
				stockDate = AdmStockStats.getStockDateWhenNoStock(port, factRateFactor.getTradeDate());
			}
			ArithResult cb = statsCb(port, stockDate, factRateFactor.getTradeDate(), factRateFactor.getSecCode(), factRateFactor.getInvestClass());
			double cbMoney = cb.getPortMoney();
			double cbAmount = cb.getAmount().doubleValue();
			double result = YssD.sub(YssD.mul(cbAmount, faceValue), cbMoney);
			lxsr = YssD.sub(YssD.round(fullPrice * slBalance, 2), (yzjBalance + ((faceValue * slBalance) - result) + yslxBalance));
			if(txjg != null){
				txjg.setN_PV_LAST(BigDecimal.valueOf(yzjBalance + ((faceValue * slBalance) - result) + yslxBalance));
				txjg.setN_PV_TODAY(BigDecimal.valueOf(YssD.round(fullPrice * slBalance, 2)));
			}
			
		} else {
			// Opening value is yzj balance plus total face plus interest balance; income is the
			// rounded price value minus it.
			lxsr = YssD.sub(YssD.round(fullPrice * slBalance, 2), (yzjBalance + (faceValue * slBalance) + yslxBalance));
			if(txjg != null){
				txjg.setN_PV_LAST(BigDecimal.valueOf(yzjBalance + (faceValue * slBalance) + yslxBalance));
				txjg.setN_PV_TODAY(BigDecimal.valueOf(YssD.round(fullPrice * slBalance, 2)));
			}
		}
		// The day's interest of 50 with income of 45 gives yzj 5.
		yzj = YssD.sub(dayYslx, lxsr);
		
		/**
		 * 当前的预计减值损失绝对值大于上一日的预计减值损失余额时，取上一日的余额，多出部分计入利息收入
		 */ 
		if(((actParams.actSummaryParams.get("AO_FB_TYF_001_004").equals(VocabularyConsts.ZHEN) && pojo.getSecVariety().startsWith("ZQ")) ||
				(actParams.actSummaryParams.get("AO_FB_TYF_001_004").equals(VocabularyConsts.ZHEN) && pojo.getSecVariety().startsWith("LC")))&&
				Math.abs(yzj) > Math.abs(yzjBalance)) {
			yzj = yzjBalance;
			lxsr = dayYslx - yzj;
		}
		yzj = YssD.round(yzj, 2);
		if(txjg != null){
			// Income is today's present value minus the opening value, both set just above
			// whenever txjg is non-null.
			txjg.setN_VCH_INCOME(txjg.getN_PV_TODAY().subtract(txjg.getN_PV_LAST()));
		}
		
		return yzj;
	}

	/**
	 * 按实际利率计算预计减值损失
	 * 
	 * @param pojo
	 *            债券交易实体
	 * @param faceValue
	 *            面值
	 * @param couponRate
	 *            票面利率
	 * @param dayYslx
	 *            当日应计利息
	 * @param slBalance
	 *            数量余额
	 * @param yslxBalance
	 *            当日应计利息余额
	 * @param yzjBalance
	 *            上一日预计减值余额
	 * @param factRateInfo
	 *            当前债券的实际利率
	 * @param secBase
	 *            债券基础信息
	 * @return 成交数量对应的预计减值损失
	 * @throws Exception
	 */
	public double calcJtyhYzj(SecTradeEntity pojo, double faceValue, double couponRate, double dayYslx, double slBalance, double yslxBalance, double yzjBalance, FiFactRateBean factRateInfo,
			SecBase secBase) throws Exception {
		// Two modes: compounding the stored rate over N days since the last rate change, or one
		// day of the rate applied to the opening amortised amount.
		double yzj = 0;
		double factRate = 0;
		// factRate defaults to 0 when no rate bean is given; the compound branch below reads the
		// bean directly instead.
		if (factRateInfo != null) {
			factRate = factRateInfo.getFactRate();
		}

		// The compound form is used when AO_FB_TYF_001_001 equals ZHEN for a ZQ or LC variety.
		if ((VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FB_TYF_001_001")) && pojo.getSecVariety().startsWith("ZQ")) || (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FB_TYF_001_001")) && pojo.getSecVariety().startsWith("LC"))) {
			int N = calcN(factRateInfo.getAlgorithmCode(), factRateInfo.getChangeDate(), accDate);
			// The formula divides by the rate, so a zero rate is logged to the error table and
			// stops the run with LogedException.
			if (0 == factRateInfo.getFactRate()) {// 实际利率为0时记录错误日志并中止计算
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
				infoPlaceHolder.setPortCode(factRateInfo.getPort());
				infoPlaceHolder.setCommMsg("日期:" + factRateInfo.getTradeDate() + "," + factRateInfo.getSecCode() + "的实际利率为" + factRateInfo.getFactRate());
				logInfoBuilder.buildCommonInfo(CommInfoType.DEFAULT_ERROR, infoPlaceHolder);
				detailLog.createErrorInfoTableLog(logInfoBuilder, null);
				throw new LogedException();
			}
			// For rate 0.0001, N 1, stored balance -1000, face total 100000 and coupon 3: one is
			// -1000.10, two is about 1.78, their rounded sum is -998.32, and a yzj balance of
			// -1000 gives yzj -1.68.
			double one = factRateInfo.getOvDscBalance() * Math.pow(1 + factRateInfo.getFactRate(), N);
			double two = faceValue * slBalance * (factRateInfo.getFactRate() - (couponRate / 100 / 365)) * (Math.pow(1 + factRateInfo.getFactRate(), N) - 1) / factRateInfo.getFactRate();

			yzj = yzjBalance - YssD.round(one + two, 2);

		} else {
			// For FI_DC securities with AO_ZQ_TYF_TXZJG set to ZHEN, the issue price replaces the
			// face value in the base.
			if ("FI_DC".equals(secBase.getC_DV_AI_MOD()) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get(ParamsConsts.AO_ZQ_TYF_TXZJG))) {// 到期一次付息时用发行价代替面值
				faceValue = secBase.getN_PRICE_ISSUE().doubleValue();
			}

			// The base includes the interest balance only when the ZQ or LC specific switch is
			// set. Balance -500, face total 100000 and rate 0.0001 give 99500 × 0.0001 = 9.95, so
			// 12 of interest gives yzj 2.05.
			if ((VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_ZQJX_HS_YZJ")) && pojo.getSecVariety().startsWith("ZQ"))
					|| (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FBJX_HS_YZJ")) && pojo.getSecVariety().startsWith("LC"))) {// 计算基数含应计利息余额
				yzj = dayYslx - YssD.round(((yzjBalance + (faceValue * slBalance) + yslxBalance) * factRate), 2);
			} else {
				yzj = dayYslx - YssD.round(((yzjBalance + (faceValue * slBalance)) * factRate), 2);
			}
		}

		// 预计减值损失绝对值不超过上一日余额
		if (((VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FB_TYF_001_004")) && pojo.getSecVariety().startsWith("ZQ"))
				|| (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FB_TYF_001_004")) && pojo.getSecVariety().startsWith("LC")))
				&& Math.abs(yzj) > Math.abs(yzjBalance)) {
			yzj = yzjBalance;
		}

		yzj = YssD.round(yzj, 2);
		if (txjg != null) {
			// Opening amortised amount is N_FACE_VALUE plus N_PREMIUM, both set before this call,
			// and income is that amount times the stored fact-rate string.
			txjg.setN_AMORT_LAST(txjg.getN_FACE_VALUE().add(txjg.getN_PREMIUM()));
			txjg.setN_VCH_INCOME(txjg.getN_AMORT_LAST().multiply(new BigDecimal(txjg.getN_FACT_RATE())));
		}

		return yzj;
	}

	/**
	 * 按日增长率计算预计减值损失
	 * 
	 * @param faceValue
	 *            面值
	 * @param slBalance
	 *            数量余额
	 * @param yzjBalance
	 *            预计减值损失余额
	 * @param yslxBalance
	 *            应计利息余额
	 * @param dayYslx
	 *            当日应计利息
	 * @param factRateBean
	 *            实际收益率信息
	 * @param tycbfParam
	 *            系统参数：摊余成本费计提
	 * @return 预计减值损失
	 * @throws Exception
	 */
	private double calcSyqjrzzl(double faceValue, double slBalance, double yzjBalance, double yslxBalance, double dayYslx, FiFactRateBean factRateBean, String tycbfParam) throws Exception {
		// Interest income is the amortised amount grown by one day's rate, rounded, minus the
		// amount itself, and yzj is the day's interest minus that income; the result is not
		// rounded here.
		double dayYzj = 0;
		double lxsr = 0;
		// 摊余成本=面值*数量余额+预计减值损失余额+应计利息余额
		double txqqj = (faceValue * slBalance) + yzjBalance + yslxBalance;
		double rzzl = 1;

		FiFactRateFactorBean factRateFactor = AdmFactRate.buildFiFactRateFactor(getDbConn(), factRateBean, yzjBalance, slBalance, yslxBalance);
		// LC varieties read AO_FB_TYF_JQLV instead of AO_ZQ_TYF_JQTLV.
		String jqtlv = actParams.actSummaryParams.get("AO_ZQ_TYF_JQTLV");
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(factRateBean.getSecCode());
		if (secInfo.getC_SEC_VAR_CODE().startsWith("LC")) {
			jqtlv = actParams.actSummaryParams.get("AO_FB_TYF_JQLV");
		}
		// Under CB_JQ with switch "0", the annual rate becomes a daily factor (1+r)^(1/yearDays):
		// 0.0365 over 365 days gives about 1.0000982. Otherwise the stored rate is used as a
		// one-day growth rate.
		if ("CB_JQ".equals(tycbfParam) && "0".equals(jqtlv)) {
			AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
			int yearDays = rmyhFR.calcYearDays(factRateFactor, getDbConn());
			rzzl = YssD.powD(new BigDecimal(1 + factRateBean.getFactRate()), new BigDecimal(1.00 / yearDays));
		} else {
			rzzl = 1 + factRateBean.getFactRate();
		}

		// Amount 100000 and growth 1.0001 give income 10.00, so 12 of interest makes yzj 2.
		lxsr = YssD.round((txqqj * rzzl), 2) - txqqj;
		dayYzj = YssD.sub(dayYslx, lxsr);
		return dayYzj;
	}

	/**
	 * 按剩余天数平均摊销预计减值损失余额
	 * 
	 * @param accrualDate
	 *            计息日期
	 * @param bondEndDate
	 *            债券付息截止日期
	 * @param dayYslx
	 *            当日应计利息
	 * @param yzjBalance
	 *            预计减值损失余额
	 * @param strExpr
	 *            计息表达式
	 * @return 当日摊销额
	 * @throws SQLException异常
	 * @throws YssException自定义异常
	 */
	private double calcYzjWhenZxf(Date accrualDate, Date bondEndDate, double dayYslx, double yzjBalance, String strExpr) throws SQLException, YssException {
		double yzj = 0;
		// dayYslx在这里不需要
		double days = YssFun.dateDiff(accrualDate, bondEndDate) + 1.0;

		// Under A_365F each 29 February in the range is taken out of the day count.
		if (VocabularyConsts.FI_A_365F.equalsIgnoreCase(strExpr)) {
			days -= AdmFactRate.calcTimes2And29(accrualDate, bondEndDate);
		}

		yzj = YssD.round(YssD.div(yzjBalance, days), 2);
		return yzj;
	}

	/**
	 * 更新实际收益率
	 * 
	 * @param pojo
	 *            计息实体
	 * @param slBalance
	 *            当前债券的数量余额
	 * @param yslxBalance
	 *            应计利息余额
	 * @param yzjBalance
	 *            预计减值损失余额
	 * @param factRateType
	 *            实际收益率的类型
	 * @return 实际收益率
	 * @throws Exception
	 */
	private FiFactRateBean updateFactRate(ZqjxEntity pojo, double slBalance, double yslxBalance, double yzjBalance, String factRateType) throws Exception {
		// Finds the latest ZQTZ_CB rate for the holding as of accDate, inserts a zero-rate record
		// if none exists, and recalculates only when accDate is on or after the accrual start
		// date.
		FiFactRateBean lastFactRateInfo = null;

		// 查询当前的实际收益率
		lastFactRateInfo = AdmFactRate.queryLastFiFactRate(getDbConn(), pojo.getPortCode(), pojo.getSecCode(), accDate, pojo.getInvestClass(), pojo.getIssueMode(), pojo.getTradeAttribute(),
				AccountItems.ZQTZ_CB.name());

		if (lastFactRateInfo == null) {// 保存一个新的利率，初始值为0
			lastFactRateInfo = insertFactRateEqualsZero(pojo, yzjBalance, accDate, accDate);
		}

		// 判断是否需要更新利率
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
		// Before the accrual start date the stored or new zero rate is returned unchanged.
		if (secInfo != null && YssFun.dateDiff(YssFun.toDate(secInfo.getD_AI_BEGIN(), "yyyy-MM-dd"), accDate) >= 0) {// 当前需要计算利息的日期不能小于债券的起息日
			lastFactRateInfo = reCalculateFactRate(pojo, factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);
		}
		return lastFactRateInfo;
	}

	/**
	 * 插入一条利率为零的实际收益率记录
	 * 
	 * @param buyTradePojo
	 *            债券买入交易
	 * @param yzj
	 *            当前的预计减值损失
	 * @param tradeDate
	 *            交易日期
	 * @param changeDate
	 *            修改日期
	 * @return 利率为零的实际收益率记录
	 * @throws Exception
	 */
	private FiFactRateBean insertFactRateEqualsZero(ZqjxEntity buyTradePojo, double yzj, Date tradeDate, Date changeDate) throws Exception {
		// Only CB_JQ and CB_JJ map to a rate type; any other value leaves the type blank.
		String param = actParams.actSummaryParams.get("AO_FB_TYF_001");
		String factRateType = VocabularyConsts.Blank;
		if (param.equals("CB_JQ")) {
			factRateType = "PBOC_FA";
		} else if (param.equals("CB_JJ")) {
			factRateType = "BCOC_FA";
		}

		FiFactRateBean factRatePojo = null;
		// 先查询当前的收益率
		factRatePojo = AdmFactRate.queryUniqueFiFactRate(getDbConn(), port, buyTradePojo.getSecCode(), tradeDate, changeDate, buyTradePojo.getInvestClass(), buyTradePojo.getIssueMode(),
				buyTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());

		// An existing record for the same trade and change date gets yzj added to its balance and
		// its rate reset to 0, and is deleted so the save below replaces it.
		if (factRatePojo != null) {
			// 不为空，把预计减值损失加上
			factRatePojo.setOvDscBalance(YssD.add(factRatePojo.getOvDscBalance(), yzj));
			factRatePojo.setFactRate(0);
			AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
		} else {
			factRatePojo = new FiFactRateBean();
			factRatePojo.setPort(port);
			factRatePojo.setSecCode(buyTradePojo.getSecCode());
			factRatePojo.setTradeDate(tradeDate);
			factRatePojo.setChangeDate(changeDate);
			factRatePojo.setInvestClass(buyTradePojo.getInvestClass());
			factRatePojo.setIssueMode(buyTradePojo.getIssueMode());
			factRatePojo.setTradeAttribute(buyTradePojo.getTradeAttribute());
			factRatePojo.setExpressinType(factRateType);

			SecBase secBase = zqjyOper.getFiInfo(buyTradePojo.getSecCode());
			// The accrual expression is saved as the algorithm code, which calcJtyhYzj later
			// passes to calcN.
			factRatePojo.setAlgorithmCode(secBase.getC_DV_AI_EXPR());
			factRatePojo.setFactRate(0);
			factRatePojo.setOvDscBalance(yzj);
			factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
		}

		// Both cases end with the same save, so the caller always gets a stored record with rate
		// 0.
		AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
		return factRatePojo;
	}

	/**
	 * 
	 * @param pojo
	 *            债券买入交易数据
	 * @param factRateType
	 *            实际收益率的类型：BCOC_FA 或 PBOC_FA
	 * @param lastFactRateInfo
	 *            上一次更新的实际收益率信息
	 * @param slBalance
	 *            当前的数量余额
	 * @param yslxBalance
	 *            应计利息余额
	 * @param yzjBalance
	 *            预计减值损失余额
	 * @return 计算最新的实际收益率
	 * @throws Exception
	 */
	private FiFactRateBean reCalculateFactRate(ZqjxEntity pojo, String factRateType, FiFactRateBean lastFactRateInfo, double slBalance, double yslxBalance, double yzjBalance) throws Exception {
		// Java binds && tighter than ||, so an interest adjustment on accDate alone triggers
		// regeneration. A principal adjustment does so only when the ZQ or LC switch is ZHEN.
		FiFactRateBean fiFactRate = lastFactRateInfo;
		// 本金或利率调整时重新计算实际收益率
		if (((VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_ZQ_TYF_SJLVCS")) && pojo.getSecVariety().startsWith("ZQ"))
				|| (VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_FB_TYF_SJLVCS")) && pojo.getSecVariety().startsWith("LC")))
				&& zqjyOper.isAdjustRemCor(pojo.getSecCode(), accDate) || zqjyOper.isAdjustInterest(pojo.getSecCode(), accDate)) {
			// The dates are set on the previous bean before generation, so the regenerated rate is
			// dated accDate.
			lastFactRateInfo.setTradeDate(accDate);
			lastFactRateInfo.setChangeDate(accDate);

			fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);
			AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
			AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
		} else if (lastFactRateInfo != null && YssFun.dateDiff(lastFactRateInfo.getChangeDate(), accDate) == 0
				&& lastFactRateInfo.getFactRate() == 0) {// 当日更新的实际收益率为0时重新计算
			fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);

			AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
			AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
		}

		// With neither case met, the stored rate is returned unchanged.
		return fiFactRate;
	}

	/**
	 * 统计原始币种成本
	 * 
	 * @param port
	 *            组合
	 * @param stockDate
	 *            库存日期
	 * @param tradeDate
	 *            当前日
	 * @param secCode
	 *            债券代码
	 * @param invClass
	 *            投资分类
	 * @return 根据条件统计出来的数量、原币成本、本币成本，封装为ArithResult中
	 * @throws SQLException
	 *             异常
	 */
	public ArithResult statsCb(String port, Date stockDate, Date tradeDate, String secCode, String invClass) throws SQLException {
		// Returns null for a missing port or trade date, or when no row matches; otherwise the
		// last row read wins.
		ArithResult result = null;
		if (port == null || tradeDate == null) {
			return result;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;

		// 拼入条件的值转义单引号
		String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null,
				" AND A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_CODE = '" + String.valueOf(secCode).replace("'", "''")
						+ "' AND A.C_DV_INVEST_CLS ='" + String.valueOf(invClass).replace("'", "''") + "' ");
		try {
			pst = getDbConn().prepareStatement(sql);

			// The eight placeholders come in three groups from the wrapper's SQL: port and stock
			// date, then port, stock date and trade date twice.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));
			pst.setDate(5, YssFun.toSqlDate(tradeDate));

			pst.setString(6, port);
			pst.setDate(7, YssFun.toSqlDate(stockDate));
			pst.setDate(8, YssFun.toSqlDate(tradeDate));

			rs = pst.executeQuery();
			while (rs.next()) {
				result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
			}
		} catch (SQLException e) {
			logger.log(e.getMessage());
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}

	/**
	 * 接口式债券实际利率法计算天数
	 * 
	 * @param accrualFormula  计息公式
	 * @param beginDate       起始日期
	 * @param endDate         结束日期
	 * @return               N：天数
	 */
	private int calcN(String accrualFormula, Date beginDate, Date endDate) {
		// N counts days from the last rate change to accDate inclusive; any null input gives 0.
		int N = 0;
		if (accrualFormula == null || beginDate == null || endDate == null) {
			return N;
		} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360)) {
			// 30/360 counts 30-day months and 360-day years: the 15th to the 20th of the same
			// month gives 6.
			N = 360 * (YssFun.getYear(endDate) - YssFun.getYear(beginDate)) + 30 * (YssFun.getMonth(endDate) - YssFun.getMonth(beginDate)) + (YssFun.getDay(endDate) - YssFun.getDay(beginDate) + 1);
		} else if (accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365F)) {
			// A_365F uses inclusive actual days minus each 29 February in the range.
			N = YssFun.dateDiff(beginDate, endDate) + 1 - AdmFactRate.calcTimes2And29(beginDate, endDate);
		} else {
			N = YssFun.dateDiff(beginDate, endDate) + 1;
		}
		return N;
	}

	/**
	 * 取出需要计提利息的理财产品
	 */
	private List<ZqjxEntity> queryFinMan() throws Exception {
		// Holding keys come from the union of the stock snapshot, act table and temp act table
		// ZQTZ_CB rows, grouped by the seven fields below. They are then joined to variety,
		// security, per-hundred, pay-period and subscription data.
		ArrayList<ZqjxEntity> zqjxPojos = null;

		PreparedStatement pst = null;
		ResultSet rs = null;

		GroupCondition groupCondition = new GroupCondition();
		groupCondition.addFields(new FieldAnnotation.ActTableField[] { FieldAnnotation.ActTableField.C_SEC_CODE, FieldAnnotation.ActTableField.C_SEC_VAR_CODE, FieldAnnotation.ActTableField.C_MKT_CODE, //
				FieldAnnotation.ActTableField.C_DC_CODE, FieldAnnotation.ActTableField.C_DV_INVEST_CLS, FieldAnnotation.ActTableField.C_DV_ISSUE_MODE, FieldAnnotation.ActTableField.C_DTA_CODE });

		String fieldString = SqlWrapper.sqlFields(groupCondition.getConditions());

		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, A.*,B.N_INCOME_PT,B.N_INCOME_AT,B.N_INCOME_PT_DUE,B.N_INCOME_AT_DUE,C.N_COUP_RATE,C.N_REM_COR,C.D_END,C.D_BEGIN,D.C_SGQJSY FROM");
		buff.append(" ( SELECT ").append(fieldString).append(" FROM ");
		buff.append(" (");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition, "AND A.C_DAI_CODE = 'ZQTZ_CB'"));
		buff.append("  )");
		buff.append(" GROUP BY ").append(fieldString);
		buff.append(" ) A");
		// Only varieties whose DA code starts with LC or JJ, and which pass the name filter, are
		// kept.
		buff.append(" JOIN ( SELECT C_SEC_VAR_CODE,C_DA_CODE,c_SEC_var_name FROM V_S_DA_SEC_VAR WHERE (c_SEC_var_name not LIKE '%货币%' OR c_SEC_var_name LIKE '%交易货币') and (C_DA_CODE LIKE 'LC%' OR C_DA_CODE LIKE 'JJ%') ) A1 ");
		buff.append(" ON A.C_SEC_VAR_CODE = A1.C_SEC_VAR_CODE ");
		// Securities with pay mode MGAINS are excluded.
		buff.append(" join (SELECT C_SEC_CODE,c_dv_PI_mod FROM t_p_sv_sec_base WHERE c_dv_PI_mod <>'MGAINS') A2 ");
		buff.append(" ON A.C_SEC_CODE = A2.C_SEC_CODE ");
		buff.append("LEFT JOIN (SELECT C_SEC_CODE,N_INCOME_PT,");// 当日的百元利息
		buff.append(" N_INCOME_AT,N_INCOME_PT_DUE,N_INCOME_AT_DUE FROM T_D_SV_FI_INCOME WHERE N_CHECK_STATE = 1 ");
		buff.append(" AND D_INCOME = ?)B ON A.C_SEC_CODE = B.C_SEC_CODE");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_MKT_CODE, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END ");
		buff.append(" FROM (SELECT C_SEC_CODE,C_MKT_CODE,N_COUP_RATE,N_REM_COR,D_BEGIN,D_END, ");
		// For each pay period covering accDate, the row with the latest adjustment date is kept.
		buff.append(" DENSE_RANK() OVER(PARTITION BY C_SEC_CODE, C_MKT_CODE, D_BEGIN, D_END ORDER BY D_ADJ DESC) AS N_NUM ");
		buff.append(" FROM T_D_SV_FI_PAY P WHERE D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) WHERE N_NUM = 1 ");
		buff.append(" ) C ON A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE");
		buff.append(" left join (select distinct c_sgqjsy,C_SEC_CODE,C_MKT_CODE,c_sec_var_code from t_d_ac_trade_sale where c_dt_code='CWSS_SGQR' and c_port_code = ?");
		// D is joined on A's code, so the subscription flag does not depend on a per-hundred
		// interest row existing for the day.
		buff.append(" and d_trade = ?  AND N_CHECK_STATE = 1 ) D ON  D.C_SEC_CODE = A.C_SEC_CODE AND D.C_MKT_CODE=A.C_MKT_CODE AND D.C_SEC_VAR_CODE=A.C_SEC_VAR_CODE"); // 当日申购确认的收益标志

		String sql = buff.toString();

		   // Snapshot date of the stock table used by the first three placeholder groups.
		   Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);// 快照表日期
			try {
				pst = getDbConn().prepareStatement(sql);
				int i = 1;
				// Thirteen placeholders in SQL order: port, stock date; port, stock date, accDate;
				// port, stock date, accDate; then income date, period start bound, period end
				// bound, and port and trade date for join D.
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				pst.setString(i++, port);
			    pst.setDate(i++, YssFun.toSqlDate(stockDate));
			    pst.setDate(i++, YssFun.toSqlDate(accDate));
			    pst.setDate(i++, YssFun.toSqlDate(accDate));
			    pst.setDate(i++, YssFun.toSqlDate(accDate));
			    pst.setDate(i++, YssFun.toSqlDate(accDate));
			    pst.setString(i++, port);
			    pst.setDate(i++, YssFun.toSqlDate(accDate));	
			rs = pst.executeQuery();
			while (rs.next()) {
				if (zqjxPojos == null) {
					zqjxPojos = new ArrayList<ZqjxEntity>();
				}

				ZqjxEntity onePojo = new ZqjxEntity();
				// Base-class mapping runs first; the explicit setters then fix the key fields from
				// the grouped columns.
				super.setEntity(rs, onePojo);

				onePojo.setSecCode(rs.getString("C_SEC_CODE"));
				onePojo.setMarket(rs.getString("C_MKT_CODE"));
				onePojo.setCury(rs.getString("C_DC_CODE"));
				onePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				onePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				onePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				onePojo.setTradeAttribute(rs.getString("C_DTA_CODE"));

				FiPay fiHistoryPay = new FiPay();
				onePojo.setFiHistoryPayPojo(fiHistoryPay);
				// Formatting with four decimals trims the value, so 3.456789 becomes 3.4568.
				fiHistoryPay.setN_COUP_RATE((YssFun.toDecimal(YssFun.formatNumber(rs.getDouble("N_COUP_RATE"), "#,##0.####"))));// 精度处理
				fiHistoryPay.setN_REM_COR(YssFun.toDecimal(YssFun.formatNumber(rs.getDouble("N_REM_COR"), "#,##0.####"))); // 精度处理
				fiHistoryPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
				fiHistoryPay.setD_BEGIN(YssFun.formatDate(rs.getDate("D_BEGIN")));

				fiHistoryPay.setC_SGQJSY(rs.getString("C_SGQJSY"));

				// 当日的百元利息
				FiPerHundredInterestBean hundredInterest = new FiPerHundredInterestBean();
				onePojo.setPerHundredInterestPojo(hundredInterest);

				// The after-tax due value set here is the one queryFinManInterest tests for zero.
				hundredInterest.setAccrualDate(accDate);
				hundredInterest.setSecCode(rs.getString("C_SEC_CODE"));
				hundredInterest.setBeforeTaxInterestDue(rs.getDouble("N_INCOME_PT_DUE"));
				hundredInterest.setAfterTaxInterestDue(rs.getDouble("N_INCOME_AT_DUE"));

				hundredInterest.setBeforeTaxInterest(rs.getDouble("N_INCOME_PT"));
				hundredInterest.setAfterTaxInterest(rs.getDouble("N_INCOME_AT"));
				zqjxPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("核算理财业务计息处理类： 获取需要计息的理财产品信息出错", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return zqjxPojos;
	}
	

	/**
	 * 根据理财产品的买入结果，组装用于统计库存等的条件
	 * 
	 * @return
	 */
	private SecStatsCondition buildSecStatsConditioin(ZqjxEntity tradePojo) {
		// Null fields become blank so the stats queries never receive null conditions.
		if (tradePojo == null) {
			return null;
		}
		SecStatsCondition statsCondition = new SecStatsCondition();
		statsCondition.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		statsCondition.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		statsCondition.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
		statsCondition.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		statsCondition.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		statsCondition.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		statsCondition.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
		return statsCondition;
	}

	/**
	 * 统计某个日期特定债券的指定类型科目余额
	 * 
	 * @param statsCondition
	 *            统计条件
	 * @param statsDate
	 *            统计日期
	 * @param actItems
	 *            想要统计的科目名称
	 * @return 根据不同科目汇总的科目余额
	 * @throws SQLException
	 *             异常
	 * @throws YssException
	 *             自定义异常
	 */
	public double[] statsBondActItemsStock(SecStatsCondition statsCondition, Date statsDate, String[] actItems) throws SQLException, YssException {
		// Results follow the order of actItems; ZQTZ_CB yields the quantity, every other item the
		// original-currency money, and a missing result gives 0.
		double[] balanceItems = new double[actItems.length];
		for (int i = 0; i < actItems.length; i++) {
			String actItem = actItems[i];
			ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, null, statsDate, actItem, statsCondition, actParams.actLevel.get(actItem));
			double balance = 0;
			if (actItem.equals(AccountItems.ZQTZ_CB.name())) {
				balance = (result != null) ? result.getAmount().doubleValue() : 0;
			} else {
				balance = (result != null) ? result.getOrigMoney() : 0;
			}
			balanceItems[i] = balance;
		}
		return balanceItems;
	}

	// 查询最近一次买入/申购的成本日期和成本金额
	private Object[] getHoldDate(String port, Date hsDate, String secCode) throws Exception {
		// Buy, subscription and CWSS_QR cost rows are grouped by amount in both act tables, so
		// each distinct amount comes with its latest date. Only the first returned row is read,
		// and the query has no ORDER BY.
		ResultSet rs = null;
		PreparedStatement pst = null;
		Object[] o = null;

		try {
			StringBuffer buf = new StringBuffer();
			buf.append(" select Max(d_chK_ACC) as d_acc,b.n_orig_money");
			buf.append(" from  R_D_AI_ACT_VAL b");
			buf.append("  WHERE b.C_DAI_CODE = 'ZQTZ_CB'");
			buf.append(" AND b.C_PORT_CODE = ? AND b.D_CHK_ACC <= ? and b.c_sec_code= ?  and "
					+ " (b.c_dt_code like '%BUY' OR b.c_dt_code like '%SG' OR b.c_dt_code = 'CWSS_QR') ");
			buf.append(" group by b.n_orig_money ");
			buf.append(" union all");
			buf.append("  select  Max(D_CHK_ACC),a.n_orig_money");
			buf.append("   from T_D_AI_ACT_VAL a");
			buf.append("  WHERE A.C_DAI_CODE = 'ZQTZ_CB'");
			buf.append(" AND A.C_PORT_CODE = ? AND A.D_CHK_ACC <= ? and a.c_sec_code= ?  and a.n_check_state=1"
					+ " and  (a.c_dt_code like '%BUY' OR a.c_dt_code like '%SG' OR a.c_dt_code = 'CWSS_QR') ");
			buf.append(" group by a.n_orig_money");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(hsDate));
			pst.setString(3, secCode);
			pst.setString(4, port);
			pst.setDate(5, YssFun.toSqlDate(hsDate));
			pst.setString(6, secCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				o = new Object[2];
				o[0] = rs.getDate("d_acc");
				o[1] = rs.getDouble("n_orig_money");
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return o;
	}

	/**
	 * 非标准债计息
	 * 
	 * @param benSecBase
	 * @param statsCondition
	 * @param onePojo
	 * @return
	 * @throws Exception
	 */
	private double nonStandardAssets(SecBase benSecBase, SecStatsCondition statsCondition, ZqjxEntity onePojo) throws Exception {
		// Without a cost row there is no principal or start date, so the day's interest is 0.
		double dayYslx = 0;
		Object[] obj = getHoldDate(port, accDate, benSecBase.getC_SEC_CODE()); // 返回成本时间，成本金额
		if (obj == null) {
			return dayYslx;
		}
		double tzbj = (Double) obj[1];
		Date d = (Date) obj[0];

		// 算持有天数
		int sjday = YssFun.dateDiff(d, accDate) + 1;
		double Actefdays = AdmInterestAccrual.getYearDays(benSecBase.getC_DV_AI_EXPR(), YssFun.toDate(benSecBase
				.getD_AI_BEGIN()), YssFun.toDate(benSecBase.getD_AI_END()));

		String[] actItems = { AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name() };
		double[] currentDayBalance = statsBondActItemsStock(statsCondition, accDate, actItems); // 算当天的余额

		// The quantity balance replaces the principal when the settle setting is LC_SL.
		double slBalance = (currentDayBalance != null) ? currentDayBalance[0] : 0d;

		// Spread type: issue rate 3 percent, reference rate 0.02 and factor 0.5 give 0.03 + 0.01 =
		// 0.04 before limits.
		if (benSecBase.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_BASE)) {// 利差式

			double interRate = adjInterRate(benSecBase, d);
			double rate = YssD.add((YssFun.toDouble(benSecBase.getN_FV_IR().toString()) / 100), YssD.mul(interRate, YssFun
					.toDouble(benSecBase.getN_BLXS().toString())));

			rate = rateChange(benSecBase, rate);
			// Only the FI_A_365 expression produces an amount; any other expression leaves 0.
			if (benSecBase.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_365)) {
				if (benSecBase.getC_CREDIT_RATING().equals(VocabularyConsts.MRGC)) {

					// Cumulative interest to today minus cumulative to yesterday, each unrounded,
					// so the result is one day's interest rounded to 2 places.
					dayYslx = YssD.round(
							YssD.sub(YssD.mul(YssD.div(YssD.mul(tzbj, rate), Actefdays), sjday), // 到本天的金额
									YssD.mul(YssD.div(YssD.mul(tzbj, rate), Actefdays), sjday - 1)), // 到上一天的金额
							2);
					if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						dayYslx = YssD.round(
								YssD.sub(YssD.mul(YssD.div(YssD.mul(slBalance, rate), Actefdays), sjday), // 到本天的金额
										YssD.mul(YssD.div(YssD.mul(slBalance, rate), Actefdays), sjday - 1)), // 到上一天的金额
								2);
					} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						// 按金额计提时沿用投资本金的计算结果
					}
				} else {
					// One day's interest directly: principal times rate divided by the year days.
					dayYslx = YssD.round(YssD.div(YssD.mul(tzbj, rate), Actefdays), 2);
					if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						dayYslx = YssD.round(YssD.div(YssD.mul(slBalance, rate), Actefdays), 2);
					} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						// 按金额计提时沿用投资本金的计算结果
					}
				}
			}

		} else if (benSecBase.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_LIKED)) { // 连接式
			// Linked type: (3 percent + 0.02) × 0.5 gives 0.025 before limits.
			double interRate = adjInterRate(benSecBase, d);
			double rate = YssD.mul(YssD.add(YssFun.toDouble(benSecBase.getN_FV_IR().toString()) / 100, interRate), YssFun
					.toDouble(benSecBase.getN_BLXS().toString()));

			rate = rateChange(benSecBase, rate);

			if (benSecBase.getC_DV_AI_EXPR().equals(VocabularyConsts.FI_A_365)) {
				if (benSecBase.getC_CREDIT_RATING().equals(VocabularyConsts.MRGC)) {
					dayYslx = YssD.round(
							YssD.sub(YssD.mul(YssD.div(YssD.mul(tzbj, rate), Actefdays), sjday), // 到本天的金额
									YssD.mul(YssD.div(YssD.mul(tzbj, rate), Actefdays), sjday - 1)), // 到上一天的金额
							2);
					if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						dayYslx = YssD.round(
								YssD.sub(YssD.mul(YssD.div(YssD.mul(slBalance, rate), Actefdays), sjday), // 到本天的金额
										YssD.mul(YssD.div(YssD.mul(slBalance, rate), Actefdays), sjday - 1)), // 到上一天的金额
								2);
					} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						// 按金额计提时沿用投资本金的计算结果
					}
				} else {
					// This branch uses the combined rate, after the rate limits.
					dayYslx = YssD.round(YssD.div(YssD.mul(tzbj, rate), Actefdays), 2);
					if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						dayYslx = YssD.round(YssD.div(YssD.mul(slBalance, rate), Actefdays), 2);
					} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
						// 按金额计提时沿用投资本金的计算结果
					}
				}

			}

		}

		return dayYslx;

	}

	/**
	 * 标准债计息
	 * 
	 * @param onePojo
	 * @param statsCondition
	 * @param benSecBase
	 * @return
	 * @throws Exception
	 */
	private double standardAssets(ZqjxEntity onePojo, SecStatsCondition statsCondition, SecBase benSecBase) throws Exception {
		// Picks one of five per-hundred methods, by period start and credit rating. Each
		// multiplies by the quantity, or by the cost money when the settle setting is LC_JE.
		double dayYslx = 0;

		double perHundredInterest = onePojo.getPerHundredInterestPojo().getAfterTaxInterestDue();
		String[] actItems = { AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name() };

		double[] currentDayBalance = statsBondActItemsStock(statsCondition, accDate, actItems);
		// Read again only for its port money, the base for LC_JE settlement.
		ArithResult result = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, AccountItems.ZQTZ_CB.name(), statsCondition, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));

		double jeBalance = result.getPortMoney();

		double slBalance = (currentDayBalance != null) ? currentDayBalance[0] : 0d;
		double yslxBalance = (currentDayBalance != null) ? currentDayBalance[1] : 0d;

		// Sum of this period's interest income booked before accDate, used by the QJMRYEGC method.
		double qjlxBalance = calQJHistoryLx(benSecBase.getC_SEC_CODE(), accDate);// 本期已计提的利息

		// Yesterday's per-hundred interest; a null list means none and selects the first method.
		List<FiPerHundredInterestBean> periodFiHundInterest = AdmFiPerHundredInterest.getPeriodFiHundInt(
				getDbConn(), onePojo.getSecCode(), YssFun.addDay(accDate, -1), YssFun.addDay(accDate, -1));

		// 当日为付息期起始日，或上一日没有百元利息时，按当日百元利息计算
		if ((!StringUtil.IsNullOrEmpty(onePojo.getFiHistoryPayPojo().getD_BEGIN())
				&& YssFun.dateDiff(accDate, YssFun.toDate(onePojo.getFiHistoryPayPojo().getD_BEGIN())) == 0)
				|| (periodFiHundInterest == null)
		) {
			// On the first day of a pay period, or with no previous value, the cumulative
			// per-hundred amount is taken in full.
			dayYslx = YssD.round(YssD.mul(perHundredInterest, slBalance), 2);
			if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				// Do nothing
			} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				dayYslx = YssD.round(YssD.mul(perHundredInterest, jeBalance), 2);
			}

		} else if (VocabularyConsts.JXRGC.equals(benSecBase.getC_CREDIT_RATING())
				|| VocabularyConsts.DQRGC.equals(benSecBase.getC_CREDIT_RATING())) {

			// The pay period covering accDate gives the period end date for the JXRGC true-up.
			FiPay fiPay = AdmFiHistoryPay.getUniqueHistoryPay(getDbConn(), statsCondition.getSecCode(), accDate);

			if (VocabularyConsts.JXRGC.equals(benSecBase.getC_CREDIT_RATING()) 
					&& (YssFun.dateDiff(accDate, YssFun.toDate(fiPay.getD_END())) == 0)) {// 付息期截止日
				// On the period end, JXRGC books the cumulative amount minus the balance already
				// accrued, so the period closes exactly.
				dayYslx = YssD.round(YssD.sub(YssD.mul(perHundredInterest, slBalance), yslxBalance), 2);
			} else {
				// Otherwise the previous day's per-hundred value times the quantity is booked.
				dayYslx = YssD.round(YssD.mul(periodFiHundInterest.get(0).getAfterTaxInterestDue(), slBalance), 2);
			}

			if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				// Do nothing
			} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				if (VocabularyConsts.JXRGC.equals(benSecBase.getC_CREDIT_RATING()) 
						&& (YssFun.dateDiff(accDate, YssFun.toDate(fiPay.getD_END())) == 0)) {// 付息期截止日
					dayYslx = YssD.round(YssD.sub(YssD.mul(perHundredInterest, jeBalance), yslxBalance), 2);
				} else {
					dayYslx = YssD.round(YssD.mul(periodFiHundInterest.get(0).getAfterTaxInterestDue(), jeBalance), 2);
				}

			}

		} else if (VocabularyConsts.MRYEGC.equals(benSecBase.getC_CREDIT_RATING())) {

			// 按应计利息余额的计算方法 dayYslx = currentDayBalance - previousDayBalance
			dayYslx = YssD.round(YssD.sub(YssD.mul(perHundredInterest, slBalance), yslxBalance), 2);

			// Per-hundred 1.2345 on 10000 units gives 12345.00, so a balance of 12300.00 yields
			// 45.00 for the day.
			if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {

				// Do nothing

			} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				dayYslx = YssD.round(YssD.sub(YssD.mul(perHundredInterest, jeBalance), yslxBalance), 2);

			}

		} else if (VocabularyConsts.QJMRYEGC.equals(benSecBase.getC_CREDIT_RATING())) {
			// 当期累计利息减去本期已计提的利息
			dayYslx = YssD.round(YssD.mul(perHundredInterest, slBalance), 2) - qjlxBalance;

			if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				// Do nothing
			} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				dayYslx = YssD.round(YssD.mul(perHundredInterest, jeBalance), 2) - qjlxBalance;
			}

		} else {// 当日百元利息与上一日百元利息之差
			// With a numeric AO_JJ_LCSY_MRGSBLWS, each day's cumulative product is rounded to that
			// many places before the difference is taken and rounded to 2.
			if (YssFun.isNumeric(actParams.actSummaryParams.get("AO_JJ_LCSY_MRGSBLWS"))) {// 按参数指定的小数位数保留中间结果
				int blws = YssFun.toDecimal(actParams.actSummaryParams.get("AO_JJ_LCSY_MRGSBLWS")).intValue();
				dayYslx = YssD.round(YssD.sub(
						YssD.round(YssD.mul(perHundredInterest, slBalance), blws),
						YssD.round(YssD.mul(periodFiHundInterest.get(0).getAfterTaxInterestDue(), slBalance), blws)), 2);

			} else {
				dayYslx = YssD.round(YssD.mul(YssD.sub(perHundredInterest, periodFiHundInterest.get(0).getAfterTaxInterestDue()), slBalance), 2);
			}
			if (VocabularyConsts.LC_SL.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				// Do nothing
			} else if (VocabularyConsts.LC_JE.equals(benSecBase.getC_JTJZ4STD_SETT())) {
				// For LC_JE each product is rounded to 2 places before subtracting, and the
				// difference is not rounded again.
				dayYslx = YssD.sub(YssD.round(YssD.mul(perHundredInterest, jeBalance), 2), YssD.round(YssD.mul(
						periodFiHundInterest.get(0).getAfterTaxInterestDue(), jeBalance), 2));

			}
		}
		return dayYslx;

	}

	private double calQJHistoryLx(String c_sec_code, Date accDate) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		double qjlxBalance = 0.0;

		try {
			StringBuffer buff = new StringBuffer();
			// Sums LXSR_ZQ RCJT_JJSY amounts from the start of the pay period containing accDate
			// up to the day before; an empty sum reads as 0.
			buff.append(" select sum(nvl(trim(n_orig_money),0)) as qjlxBalance from T_D_AI_ACT_VAL where ");
			// 本付息期起始日至上一日已计提的利息收入
			buff.append(" D_CHK_ACC >= (select D_BEGIN from T_D_SV_FI_PAY where (? between D_BEGIN AND D_END) and c_sec_code = ?) ");
			buff.append(" and D_CHK_ACC < ? and c_sec_code = ? and c_port_code = ? AND C_DVA_ITEM_CODE = 'RCJT_JJSY' and C_DAI_CODE ='LXSR_ZQ' ");
			pst = getDbConn().prepareStatement(buff.toString());
			pst.setDate(1, YssFun.toSqlDate(accDate));
			pst.setString(2, c_sec_code);
	
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, c_sec_code);
			pst.setString(5, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				qjlxBalance = rs.getDouble("qjlxBalance");
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return qjlxBalance;

	}

	/**
	 * 从价格行情表取基础利率
	 * 
	 * @throws Exception
	 */
	private double adjInterRate(SecBase sec, Date d) throws Exception {
		// Returns the latest checked price on or before d for the reference code, used directly as
		// a rate next to N_FV_IR/100; no code or no row gives 0.
		ResultSet rs = null;
		PreparedStatement pst = null;

		double interRate = 0;// 基础利率
		StringBuffer buf = new StringBuffer();

		// 基础利率编码未设置时直接返回0
		if (StringUtil.IsNullOrEmpty(sec.getC_EXPR_CODE())) {
			return interRate;
		}
		try {

			buf.append(" select k.n_price_new as n_price_new ,d_mkt,k.c_sec_code ");
			buf.append(" from T_D_MP_SEC_MKT k where k.d_mkt< =? and k.c_sec_code=? and k.n_check_state = 1 order By k.d_mkt desc");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setDate(1, YssFun.toSqlDate(d));
			pst.setString(2, sec.getC_EXPR_CODE());
			rs = pst.executeQuery();
			if (rs.next()) {
				interRate = rs.getDouble("n_price_new");

			}

		} catch (Exception e) {
			throw e;
		} finally {// 关闭游标
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		return interRate;
	}

	/**
	 * 统计区间内应收利息的发生额
	 */
	public double financialMoney(String port, Date hsDate, String secCode, Date holdDate, Date accDate) throws Exception {
		// Sums YSLX_ZQ movements for the security from a start date up to accDate, exclusive. The
		// start is holdDate when it is later than hsDate or hsDate is null, otherwise hsDate.
		ResultSet rs = null;
		PreparedStatement pst = null;
		double lsjtje = 0d;
		StringBuffer buf = new StringBuffer();

		try {
			buf.append("  select Sum(a.n_orig_money) as n_orig_money ");
			buf.append("   from T_D_AI_ACT_VAL a");
			buf.append("  WHERE A.C_DAI_CODE = 'YSLX_ZQ'");
			buf.append("   AND A.C_PORT_CODE = ?");
			buf.append("   and a.c_sec_code= ?  and a.n_check_state=1");
			buf.append("  AND A.d_chk_acc>=?");
			buf.append("  AND A.D_CHK_ACC < ?");
			pst = getDbConn().prepareStatement(buf.toString());

			pst.setString(1, port);
			pst.setString(2, secCode);
			if (hsDate != null) {

				// With hsDate 10 days before and holdDate 3 days before accDate, the sum covers
				// the last 3 days.
				if (YssFun.dateDiff(hsDate, holdDate) > 0) {
					pst.setDate(3, YssFun.toSqlDate(holdDate));
					pst.setDate(4, YssFun.toSqlDate(accDate));
				} else {
					pst.setDate(3, YssFun.toSqlDate(hsDate));
					pst.setDate(4, YssFun.toSqlDate(accDate));
				}
			} else {
				pst.setDate(3, YssFun.toSqlDate(holdDate));
				pst.setDate(4, YssFun.toSqlDate(accDate));
			}

			rs = pst.executeQuery();

			while (rs.next()) {
				lsjtje = rs.getDouble("n_orig_money");
			}

		} catch (Exception ex) {
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}

		return lsjtje;

	}

	// 按利率上下限调整利率
	private double rateChange(SecBase benSecBase, double racalcula){
		// A limit of 0 means unset. With both set, the rate is clamped: limits 0.02 and 0.05 turn
		// 0.06 into 0.05. With only the upper limit, only a cap applies; with only the lower, only
		// a floor.
		if ( YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString()) != 0
				&& YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString()) != 0) {// 同时设置了上下限
			if (racalcula <= YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString())
					&& racalcula >= YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString())) {
				return racalcula;
			} else {
				if (racalcula >= YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString())) {
					racalcula = YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString());
				} else if (racalcula <= YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString())) {
					racalcula = YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString());
				}
			}
		}

		if (YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString()) != 0
				&& YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString()) == 0) {
			if (racalcula >= YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString())) {
				racalcula = YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString());
			}

		}
		if (YssFun.toDouble(benSecBase.getN_UPPER_LIMIT().toString()) == 0
				&& YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString()) != 0) {
			if (racalcula <= YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString())) {
				racalcula = YssFun.toDouble(benSecBase.getN_LOWER_LIMIT().toString());
			}
		}

		return racalcula; 

	}

	/**
	 * Adds grouping fields in a fixed order for each nonzero level flag; all six keys must be
	 * present, since each value is unboxed and compared to 0.
	 */
	private GroupCondition getGroupCondition(HashMap<String, Integer> itemLevel) throws SQLException, YssException {
		GroupCondition groupCondition = new GroupCondition();
		// 债券代码
		if (itemLevel.get("N_CODE_SEC") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
		}

		// 投资分类
		if (itemLevel.get("N_VAR_INV") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
		}

		// 发行方式
		if (itemLevel.get("N_ISSUE") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
		}

		// 交易属性
		if (itemLevel.get("N_CODE_DTA") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
		}

		// 期限
		if (itemLevel.get("N_CODE_DUR") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
		}

		// 证券品种（资产类型）
		if (itemLevel.get("N_VAR_SEC") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
		}
		return groupCondition;
	}
	/**
	 * 获取某债券的当日利率（百分比）
	 */
	public double getLinkedRate(SecBase secBase, Date date) throws Exception {
		// Same spread or linked rate as nonStandardAssets, with limits applied, but dated from the
		// cost row found for date and returned as a percentage: 0.04 becomes 4.0. A C_DV_RTA of
		// neither type starts from 0 before the limits.
		double rate = 0d;
		Object[] obj = getHoldDate(port, date, secBase.getC_SEC_CODE()); // 返回成本时间，成本金额
		if (obj == null) {
			return 0D;
		}
		Date d = (Date) obj[0];
		double interRate = adjInterRate(secBase, d);
		if (secBase.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_BASE)) {// 利差式
			rate = YssD.add((YssFun.toDouble(secBase.getN_FV_IR().toString()) / 100), YssD.mul(interRate, YssFun
					.toDouble(secBase.getN_BLXS().toString())));
		} else if (secBase.getC_DV_RTA().equals(VocabularyConsts.RTA_FLOAT_LIKED)) { // 连接式
			rate = YssD.mul(YssD.add(YssFun.toDouble(secBase.getN_FV_IR().toString()) / 100, interRate), YssFun
					.toDouble(secBase.getN_BLXS().toString()));
		}
		rate = rateChange(secBase, rate);

		return rate * 100;

	}
}
