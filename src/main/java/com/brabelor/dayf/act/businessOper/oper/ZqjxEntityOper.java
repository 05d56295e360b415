/*
 * Computes, for one port and accounting date, each candidate bond's daily interest amount and
 * premium/discount amortization per investment class, and hands the amounts back as keywords on
 * ZqjxEntity objects. zqjxOper drives the work. It queries candidate bonds, loads batch balances
 * through ZqjyOper and AdmStockStats, and nets out unsettled or same-day trades. It then picks an
 * interest formula by market and parameters, and for the KGCSL, CYDQL and YSDKL classes derives
 * amortization by a straight-line or effective-rate method backed by stored FiFactRateBean rows.
 * Bonds whose cost method is QH_XJXCJS also pass through a lot-level path that restores, deletes
 * and rewrites rows in T_D_AI_FIFOBAL_DETAIL and T_R_FR_FIFOBALSTA. The zqjyOper and txjg fields
 * carry state between these methods, so the helpers depend on the order in which the main loop
 * calls them.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ab.zqyzjTxjg.pojo.ZqyzjTxjg;
import com.brabelor.para.ab.zqyzjTxjg.service.impl.ZqyzjTxjgService;
import com.brabelor.para.ao.bondamortize.pojo.BondAmortize;
import com.brabelor.para.ao.bondamortize.service.impl.BondAmortizeService;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.adm.AdmFiFullPrice;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmRmyhFactRate;
import com.brabelor.pub.func.fi.adm.FidcProcessor;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiFactRateFactorBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;
import dataservice.service.ISecBaseInfoDataService;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.LogedException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Inherits port, accDate, actParams, logger, detailLog, businessElement, setEntity and getDbConn
 * from AbEntityOper; every query and write here goes through the connection returned by getDbConn.
 */
public class ZqjxEntityOper extends AbEntityOper
{
	/**
	 * Only stores the port and accounting date in AbEntityOper; zqjyOper and txjg stay null until
	 * zqjxOper, batchCalcSlAndYslxBalance or calcYzj create them.
	 */
	public ZqjxEntityOper(String port, Date accDate)
	{
		super(port, accDate);
	}
	
	/**
	 * Shared ZqjyOper helper for balance statistics, trade lookups and bond info. zqjxOper creates
	 * it with actParams, but updateFactRate, reCalculateFactRate, updateFiFoFactRate,
	 * reCalculateFiFoFactRate and xjxcdelete replace it with instances built without actParams,
	 * which is why the main loop reassigns actParams on every bond.
	 */
	private ZqjyOper zqjyOper = null;
	/**
	 * Each acquire method runs zqjxOper for one investment class constant. The result is null when
	 * no candidate bond exists or the ZQTZ_CB level is missing; otherwise it is the candidate list
	 * minus the bonds the loop removed.
	 */
	public List<ZqjxEntity> acquireJyl() throws Exception{
		return zqjxOper(TradeMarksConsts.JYL);
	}
	
	public List<ZqjxEntity> acquireKgcs() throws Exception{
		return zqjxOper(TradeMarksConsts.KGCSL);
	}
	
	public List<ZqjxEntity> acquireCydq() throws Exception{
		return zqjxOper(TradeMarksConsts.CYDQL);
	}
	/**
	 * ZqyzjTxjg record for the bond being processed. zqjxOper creates it per bond, and calcYzj,
	 * calcRmyhYzj and calcJtyhYzj fill its rate, face value and present-value fields. The loop
	 * then queues it for saving and sets it back to null.
	 */
	private ZqyzjTxjg txjg = null;
	public List<ZqjxEntity> acquireYsdk() throws Exception{
		return zqjxOper(TradeMarksConsts.YSDKL);
	}

	/**
	 * 按投资分类计算债券当日计提利息及溢折价摊销
	 * @param investClass 投资分类
	 * @return 需计息的债券
	 * @throws Exception 
	 */
	private List<ZqjxEntity> zqjxOper(String investClass) throws Exception {
		List<ZqjxEntity> jxPojos = null;
		// A fresh helper per run that shares this object's actParams and connection;
		// batchCalcSlAndYslxBalance and batchFiFoDetailDataInfo read it through the field, so it
		// must exist before they run.
		zqjyOper = new ZqjyOper(super.port, super.accDate);
		zqjyOper.actParams = super.actParams;
		zqjyOper.setDbConn(getDbConn());
		// Candidate bonds exclude those that getIsFc flags; acquireFc reads that opposite set.
		jxPojos = queryMaybeAccrualInterestBonds(investClass);
		// Callers receive null instead of an empty list when nothing qualifies.
		if(jxPojos == null || jxPojos.isEmpty()){
			return null;
		}else{
			// Each account item is grouped at its own configured level. The ZQTZ_CB and ZQTZ_YZJ
			// maps share the ZQTZ_CB grouping and YSLX_ZQ gets its own, so every later lookup must
			// build its key with getGroupKey at the same item's level.
			GroupCondition groupCondition = getGroupCondition(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			Map<String,Double> zqtzcbMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.ZQTZ_CB.name(), investClass, "ZQ", groupCondition);
			Map<String,Double> yzjBalanceMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.ZQTZ_YZJ.name(), investClass, "ZQ", groupCondition);
			groupCondition = getGroupCondition(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
			Map<String,Double> yslxMap = zqjyOper.batchStatsBondActItemsStock(accDate, AccountItems.YSLX_ZQ.name(), investClass, "ZQ", groupCondition);
			ZqjxEntity onePojo;
			SecTradeEntity secTradePojo;
			double dayYslx;
			double slBalance;
			double yslxBalance;
			double perHundredInterest;
			Iterator<ZqjxEntity> iterator = jxPojos.iterator();
			// Interest settings are loaded once and reused for every bond's actMode and
			// interestMode lookups and by both batch helpers.
			final HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
			// slAndYslxMap holds, per getBondTradeKey, the quantity and yslx balances net of
			// unsettled or same-day trades plus the sold yslx. xjxcMainAndDetailMap carries the
			// Main and Detail maps that getZqjxDetailData reads for QH_XJXCJS bonds.
			Map<String,double[]> slAndYslxMap = batchCalcSlAndYslxBalance(jxPojos, fiActParams, zqtzcbMap, yslxMap,investClass);
			Map<String, Object> xjxcMainAndDetailMap = batchFiFoDetailDataInfo(jxPojos, fiActParams, zqtzcbMap, yslxMap, investClass);
			CacheManager cacheManager = CacheManager.getInstance();
			SecBaseCache secCache;
			secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
			// JZZB is also grouped by C_FEE_CODE, so its keys end with a fee code; the loop
			// appends VocabularyConsts.JZZB_JZJD_THR to a bond's group key to read just that
			// component's balance.
			groupCondition = getGroupCondition(super.actParams.actLevel.get(AccountItems.JZZB.name()));
			groupCondition.addField(FieldNameConstants.C_FEE_CODE);
			Map<String, ArithResult> jzzbMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null, accDate, AccountItems.JZZB.name(), null, groupCondition);
			// fidcOper gathers each non-JYL bond's netted quantity through putInterestAmount and
			// produces its incomes once, after the loop.
			FidcProcessor fidcOper = new FidcProcessor(super.port, super.accDate,getDbConn());
			List<ZqyzjTxjg> txjgList = new ArrayList<ZqyzjTxjg>();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn((getDbConn()));
			// para is the port's AO_ZQ_HS_YZJ setting and MKTZWC the AO_ZQJX_MKTZWC summary
			// parameter; both are read once and steer the per-bond branches below.
			String para = portParameter.queryStatsParamDefault(port, " ", "AO_ZQ_HS_YZJ", accDate);
			String MKTZWC = super.actParams.actSummaryParams.get("AO_ZQJX_MKTZWC");

			while(iterator.hasNext())
			{
				boolean isGetLastYe = false;
				// Reassigned on every bond because helpers called further down can swap zqjyOper
				// for an instance created without actParams.
				zqjyOper.actParams = super.actParams;
				onePojo = iterator.next();
				// A bond gains keywords only when an amount is kept. A bond that leaves the loop
				// early with continue, without being removed, is returned with this empty
				// KeyWordBean.
				onePojo.setActKeyWords(new KeyWordBean());
				try{
					SecBase secInfo = secCache.getCacheByKey(onePojo.getSecCode());
					// actMode and interestMode are resolved from the same settings by market,
					// variety, the security's C_DV_AI_MOD (null when the cache has no entry),
					// investment class and code.
					String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams,
							onePojo.getMarket(), onePojo.getSecVariety(),
							secInfo == null ? null : secInfo.getC_DV_AI_MOD(), onePojo.getInvestClass(), onePojo.getSecCode());
					String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiActParams,
							onePojo.getMarket(), onePojo.getSecVariety(),
							secInfo == null ? null : secInfo.getC_DV_AI_MOD(), onePojo.getInvestClass(), onePojo.getSecCode());
					
					// A new record per bond. It is filled and queued only for KGCSL, CYDQL or
					// YSDKL bonds that reach the end of the loop body, because every JYL path
					// continues earlier.
					txjg = new ZqyzjTxjg();
					// JYL bonds whose interest mode equals VocabularyConsts.INTEREST_MODE_UN,
					// ignoring case, get no accrual and leave the result.
					if (investClass.equals(TradeMarksConsts.JYL) &&
							interestMode.equalsIgnoreCase(VocabularyConsts.INTEREST_MODE_UN)) {
						iterator.remove();
						continue;
					}
					// Bonds outside their accrual window, as judged by isDayEnd, are skipped but
					// stay in the returned list.
					if (isDayEnd(onePojo.getSecCode())) {
						continue;
					}
					dayYslx= 0;
					final SecStatsCondition statsCondition = buildSecStatsConditioin(onePojo);
					secTradePojo = convertToSecTradeEntity(onePojo);
					// Without a per-hundred-interest bean the amount cannot be computed, so the
					// bond is dropped; queryMaybeAccrualInterestBonds attaches one to every row it
					// builds.
					if(onePojo.getPerHundredInterestPojo() == null) {
						iterator.remove();
						continue;
					}

					// zqjyOper picks one figure from the per-hundred bean according to
					// interestMode.
					perHundredInterest = zqjyOper.choosePerHundredInterest(onePojo.getPerHundredInterestPojo(), interestMode);
					// Index 0 is the bond's ZQTZ_CB balance and index 1 its YSLX_ZQ balance, each
					// read at that item's grouping level; a missing key counts as 0.
					final double[] currentDayBalance = new double[]{
							zqtzcbMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), onePojo)) == null ? 0d : zqtzcbMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), onePojo)),
									yslxMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), onePojo)) == null ? 0d : yslxMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), onePojo))
					};
					// Every bond has an entry, since batchCalcSlAndYslxBalance was fed this same
					// list and keys by the same getBondTradeKey. Index 0 is the netted quantity, 1
					// the netted yslx balance and 2 the sold yslx.
					double[] slAndYslx = slAndYslxMap.get(this.zqjyOper.getBondTradeKey(secTradePojo));
					slBalance = slAndYslx[0];
					// Only non-JYL bonds feed fidcOper, with the netted quantity.
					if(!TradeMarksConsts.JYL.equals(investClass)){
						fidcOper.putInterestAmount(secTradePojo, slBalance);
					}
					yslxBalance = slAndYslx[1];
					//当日卖出的应收利息
					double drMcShlxHZ = slAndYslx[2];
					// The first matching branch sets dayYslx. SHJYS or SZJYS bonds use
					// calcYslxWhenShyjsOrSzjys. Other non-YHJ markets use calcYslx when
					// AO_ZQJX_MKTZWC is ZHEN. Next, a bond whose ZQTZ_CB balance nets to nonzero
					// with the penultimate amount but to zero with the last one reverses its
					// remaining yslx. Then JYL bonds with FI_A_A_SP use specialCalYslx, and the
					// rest use calcYslx.
					if(onePojo.getMarket() != null && (onePojo.getMarket().equals(VocabularyConsts.SHJYS) || onePojo.getMarket().equals(VocabularyConsts.SZJYS)))
					{
						//上海交易所和深圳交易所特别处理
						dayYslx = calcYslxWhenShyjsOrSzjys(perHundredInterest, slBalance, yslxBalance, statsCondition,currentDayBalance);
					}else if((onePojo.getMarket() != null && !onePojo.getMarket().equals(VocabularyConsts.YHJ) && VocabularyConsts.ZHEN.equals(MKTZWC)))
					{
						dayYslx = calcYslx(perHundredInterest, slBalance, yslxBalance);
					}else if (YssD.add(currentDayBalance[0], this.zqjyOper.getPenultJxrAmount(this.port, this.accDate, secTradePojo.getSecCode(), investClass)) != 0 && YssD.add(currentDayBalance[0], this.zqjyOper.getLastJxrAmount(this.port, this.accDate, secTradePojo.getSecCode(), investClass)) == 0){
						//冲回剩余的应收利息
						dayYslx = -(YssD.sub(yslxBalance, drMcShlxHZ));
					}else if (investClass.equals(TradeMarksConsts.JYL) && VocabularyConsts.FI_A_A_SP.equals(secInfo.getC_DV_AI_EXPR())){
						// Reached only by JYL bonds whose C_DV_AI_EXPR is FI_A_A_SP, and only when
						// none of the earlier branches matched.
						dayYslx = this.specialCalYslx(secInfo, onePojo, slBalance);
					}else{
						dayYslx = calcYslx(perHundredInterest, slBalance, yslxBalance);
					}
					
					// For JYL the whole dayYslx goes to both yslx and lxsr, with no amortization.
					// A zero amount drops the bond, and continue skips the ZqyzjTxjg record either
					// way.
					if(investClass.equals(TradeMarksConsts.JYL))
					{
						if(dayYslx == 0){
							iterator.remove();
							continue;
						}else{
							onePojo.getActKeyWords().putKeyWord("yslx", dayYslx);
							onePojo.getActKeyWords().putKeyWord("lxsr", dayYslx);

							// QH_XJXCJS bonds also spread the day's interest over their lots.
							// xjxcdelete first undoes lot rows written earlier today, so running
							// the same date again does not add the amounts twice.
							if(this.actParams.getCbjzfssz(port, onePojo.getSecVariety(),onePojo.getMarket()).equals("QH_XJXCJS")){
								this.xjxcdelete(investClass, onePojo.getSecCode());
								// Per-unit interest: dayYslx 123 over a quantity of 10000 gives
								// 0.0123; a zero quantity divides by 1 instead.
								double single = YssD.div(dayYslx, (slBalance == 0 ? 1 :slBalance));
								this.getZqjxDetailData(onePojo,single,xjxcMainAndDetailMap);
							}
							continue;
						}
					}else if (investClass.equals(TradeMarksConsts.KGCSL) || investClass.equals(TradeMarksConsts.CYDQL) || investClass.equals(TradeMarksConsts.YSDKL))
					{
						// A bond with no quantity, no yslx balance and no interest has nothing to
						// post and leaves the result.
						if(slBalance == 0 && yslxBalance == 0 && dayYslx == 0){
							iterator.remove();
							continue;
						}else{
							if(investClass.equals(TradeMarksConsts.KGCSL) || investClass.equals(TradeMarksConsts.CYDQL)){
								String cbjj = super.actParams.actSummaryParams.get("AO_ZQ_TYF_001");
								// For KGCSL and CYDQL, a bond whose C_DV_AI_MOD is FI_DC is
								// treated as holding no yslx balance, and with interest mode UN it
								// also accrues nothing.
								yslxBalance = secInfo != null ? ("FI_DC".equals(secInfo.getC_DV_AI_MOD()) ? 0 : yslxBalance) : yslxBalance;

								if(secInfo != null && "FI_DC".equals(secInfo.getC_DV_AI_MOD()) && VocabularyConsts.INTEREST_MODE_UN.equalsIgnoreCase(interestMode)){
									dayYslx = 0;
								}
								// When accDate equals D_AI_END, an FI_DC bond's dayYslx becomes
								// the negative of yslxBalance as adjusted above.
								Date bondEndDate = YssFun.toDate(secInfo.getD_AI_END());
								if("FI_DC".equals(secInfo.getC_DV_AI_MOD()) && YssFun.dateDiff(bondEndDate, accDate) == 0){
									dayYslx = (-yslxBalance);
								}
							}
							// Checked again because the FI_DC adjustments above can zero all three
							// amounts.
							if(slBalance == 0 && yslxBalance == 0 && dayYslx == 0){
								iterator.remove();
								continue;
							}
							
							// A CYDQL FI_DC bond posts no interest when the port's AO_ZQ_HS_YZJ
							// setting is ZQJX_YZJ_LXSR.
							if("FI_DC".equals(secInfo.getC_DV_AI_MOD()) &&"ZQJX_YZJ_LXSR".equals(para) && TradeMarksConsts.CYDQL.equals(investClass)){
								dayYslx = 0;
							}
							//计算应摊金额
							double dayYzj = 0;
							double dayLxsr = 0;
							double dayYzjYe = 0;
							double dayCjsr = 0;
							
							// QH_XJXCJS bonds compute amortization per lot. getZqjxDetailData
							// writes each lot's amounts, and sumYzjDetalil then adds up today's
							// lot amortization for this business, in place of the bond-level
							// calculation in the else branch.
							if(this.actParams.getCbjzfssz(port, onePojo.getSecVariety(),onePojo.getMarket()).equals("QH_XJXCJS")){
								this.xjxcdelete(investClass, onePojo.getSecCode());
								// Same per-unit rule as the JYL path: a zero quantity divides by
								// 1.
								double singleLx = YssD.div(dayYslx, (slBalance == 0 ? 1 :slBalance));
								this.getZqjxDetailData(onePojo,singleLx,xjxcMainAndDetailMap);//单位利息 + 明细数据
								//获取所有应摊
								dayYzj = this.sumYzjDetalil(onePojo);
							}else{
								// The yzj balance is recomputed per bond with unsettled or
								// same-day trades netted out, rather than taken from
								// yzjBalanceMap.
								double yzjBalance = calcYzjBalance(statsCondition, secTradePojo, actMode);
								// The group key plus VocabularyConsts.JZZB_JZJD_THR selects that
								// component of JZZB; its original-currency amount, or 0 when
								// absent, is passed to calcYzj.
								final String jzzbKeyThree = getGroupKey(super.actParams.actLevel.get(AccountItems.JZZB.name()), secTradePojo) + VocabularyConsts.JZZB_JZJD_THR;
								final double jzzbThreeBalance = jzzbMap.get(jzzbKeyThree) != null ? jzzbMap.get(jzzbKeyThree).getOrigMoney() : 0;
								// The record keeps the netted yzj balance; calcJtyhYzj later adds
								// it to the face value to get N_AMORT_LAST.
								txjg.setN_PREMIUM(BigDecimal.valueOf(yzjBalance));

								// Nothing is amortized when the balance is zero, whatever else
								// holds.
								if (yzjBalance == 0)  {
                                    dayYzj = 0;
                                } else {
									// isGetLastYe is set when the security has a C_DV_RIGHT other
									// than NULLRIGHT and tomorrow, formatted as yyyy-MM-dd, equals
									// its D_END.
									Date afterDay = YssFun.addDay(accDate, 1);//第二天日期
									SecBase secBase = zqjyOper.getFiInfo(secTradePojo.getSecCode());
									if (!"NULLRIGHT".equals(secBase.getC_DV_RIGHT()) && DateUtil.dateToString(afterDay, "yyyy-MM-dd").equals(secBase.getD_END())) {
										isGetLastYe = true;
									}

									// flag becomes true when the bond's ZQTZ_CB balance is 0 and
									// no trade of the sell modes (getBondTradeModes(-1)) is
									// waiting to settle.
									boolean flag = false;
									if (0.0 == (zqtzcbMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()),secTradePojo))!= null ? zqtzcbMap.get(getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()),secTradePojo)) : 0)) {
										boolean wjsjy = this.zqjyOper.getUnSettledTrade(this.port, this.accDate, secTradePojo.getSecCode(),this.zqjyOper.getBondTradeModes(-1), investClass);
										if (!wjsjy){
											flag = true;
										}
									}									
									// Built in the same order as getGroupKey (code, class, issue
									// mode, attribute, variety), so it matches the map keys when
									// all five ZQTZ_CB level flags are set.
									String groupcond = onePojo.getSecCode()+onePojo.getInvestClass()+onePojo.getIssueMode()+onePojo.getTradeAttribute()+onePojo.getSecVariety();
									// With no quantity held, no pending sell and a yzj balance
									// recorded, the whole remaining balance from yzjBalanceMap is
									// amortized today.
									if (zqtzcbMap.containsKey(groupcond) && zqtzcbMap.get(groupcond) == 0.0 && yzjBalanceMap.get(groupcond) != null && flag) {
										dayYzj = yzjBalanceMap.get(groupcond);
									} else if (0.0 != slBalance && !flag && !isGetLastYe) {
										// Usual case: quantity held, no flag, not the day before
										// D_END, so calcYzj derives today's amount.
										dayYzj = calcYzj(onePojo, secTradePojo, slBalance, yslxBalance, yzjBalance, dayYslx, jzzbThreeBalance);
									} else {
										String[] actYzjItems = new String[]{AccountItems.ZQTZ_YZJ.name()};
										// The remaining cases read the ZQTZ_YZJ stock balance for
										// the bond's statistics condition.
										double[] yzjDayBalance = zqjyOper.statsBondActItemsStock(statsCondition, accDate, actYzjItems);
										if (isGetLastYe) {
											// On the day before D_END the stock balance is kept
											// aside as dayYzjYe while calcYzj still computes
											// dayYzj; the difference is posted as cjsr below.
											dayYzjYe = yzjDayBalance != null ? yzjDayBalance[0] : 0;
											dayYzj = calcYzj(onePojo, secTradePojo, slBalance, yslxBalance, yzjBalance, dayYslx, jzzbThreeBalance);
										}else if(0.0 != yzjBalance && HolidaysAide.isHoliday(YssFun.addDay(accDate, 1), HolidaysAide.getHolidaysCode(onePojo.getMarket()))){//下一日为假日
											// If tomorrow is a holiday in the market's calendar
											// and a balance remains, calcYzj still runs instead of
											// taking the stock balance.
											dayYzj = calcYzj(onePojo, secTradePojo, slBalance, yslxBalance, yzjBalance, dayYslx, jzzbThreeBalance);
										}else{
											// Otherwise today's amount is the full stock balance,
											// or 0 when no statistics were returned.
											dayYzj = yzjDayBalance != null ? yzjDayBalance[0] : 0;
										}
									}
								}
							}
							// Interest income is the interest left after amortization, rounded to
							// 2 places: dayYslx 123.45 and dayYzj 20.10 give 103.35.
							dayLxsr = YssD.round(YssD.sub(dayYslx, dayYzj), 2);
							
							// N_VCH_AMORT is N_VCH_INCOME, set inside calcRmyhYzj or calcJtyhYzj,
							// minus the interest just stored.
							txjg.setN_VCH_INT(BigDecimal.valueOf(dayYslx));
							txjg.setN_VCH_AMORT(txjg.getN_VCH_INCOME().subtract(txjg.getN_VCH_INT()));
							// A bond with nothing to post leaves the result, but its ZqyzjTxjg
							// record below is still filled and queued.
							if(dayYslx == 0 && dayYzj == 0 && dayLxsr == 0)
							{
								iterator.remove();
							}else{
								onePojo.getActKeyWords().putKeyWord("yslx", dayYslx);
								onePojo.getActKeyWords().putKeyWord("lxsr", dayLxsr);
								// On the day before D_END the yzj keyword carries the stock
								// balance and cjsr the gap: dayYzj 30.00 against a balance of
								// 25.00 posts yzj 25.00 and cjsr 5.00.
								if(isGetLastYe)
								{
									dayCjsr = YssD.round(YssD.sub(dayYzj, dayYzjYe), 2);
									onePojo.getActKeyWords().putKeyWord("yzj", dayYzjYe);
									onePojo.getActKeyWords().putKeyWord("cjsr", dayCjsr);
								}else
								{
									onePojo.getActKeyWords().putKeyWord("yzj", dayYzj);
									onePojo.getActKeyWords().putKeyWord("cjsr", 0);
								}
							}
						}
					}
					// Reached only by KGCSL, CYDQL and YSDKL bonds, since every JYL path continues
					// earlier.
					txjg.setC_PORT_CODE(onePojo.getPortCode());
					txjg.setC_SEC_CODE(onePojo.getSecCode());
					txjg.setD_TRADE(accDate);
					txjg.setC_DV_INVEST_CLS(onePojo.getInvestClass());
					txjg.setC_DV_ISSUE_MODE(onePojo.getIssueMode());
					txjg.setC_DTA_CODE(onePojo.getTradeAttribute());
					// A blank C_DV_AI_EXPR is stored as a single space.
					txjg.setC_DV_AI_EXPR(StringUtil.IsNullOrEmpty(secInfo.getC_DV_AI_EXPR()) ? " " : secInfo.getC_DV_AI_EXPR());
					txjg.setD_END_DATE(YssFun.toSqlDate(secInfo.getD_AI_END()));
					// Income and amortization are rounded to 2 places only here, after all
					// calculations used the unrounded values.
					txjg.setN_VCH_INCOME(BigDecimal.valueOf(YssD.round(txjg.getN_VCH_INCOME(),2)));
					txjg.setN_VCH_AMORT(BigDecimal.valueOf(YssD.round(txjg.getN_VCH_AMORT(),2)));
					// The fact rate stored with the record is set to zero here, after calcJtyhYzj
					// has already used the value calcYzj wrote.
					txjg.setN_FACT_RATE(String.valueOf(BigDecimal.ZERO));
					txjgList.add(txjg);
					// Cleared so the next bond starts fresh, and so a calcYzj call outside this
					// loop builds its own record.
					txjg = null;
				}catch(Exception e){
					// A failure for one bond is logged with its code and rethrown, ending the run
					// before fidcOper and the ZqyzjTxjg records are written.
					logger.log(onePojo.getSecCode() + "根据传入日期删除汇集、调尾相关凭证失败", e);
					throw e;
				}
			}
			// Runs once, after every non-JYL bond has been registered.
			fidcOper.generateFidcIncomes();
			// deleteBondAmortize is called with the same list before saveBondAmortize, and only
			// when at least one record was queued.
			if(txjgList.size() != 0){
				ZqyzjTxjgService zqyzjTxjgService = new ZqyzjTxjgService();
				zqyzjTxjgService.deleteBondAmortize(txjgList, this.getDbConn());
				zqyzjTxjgService.saveBondAmortize(txjgList, this.getDbConn());
			}
			// The returned list has lost every bond removed above; the rest carry their amounts in
			// their KeyWordBean.
			return jxPojos;
		}	
	}
	
	/**
	 * 判断债券在业务日期是否已无需计息：
	 * 最大兑付日期不等于计息截止日且早于业务日期，或业务日期不在计息起止日期之间
	 * @param secCode 证券代码
	 * @return
	 * @throws Exception 
	 */
	private boolean isDayEnd(String secCode) throws Exception {
		// Reads the security through ISecBaseInfoDataService rather than SecBaseCache. The
		// payment-date test runs only when getFiPayMaxDate returns a date, and the accrual-window
		// test only when the security is found.
		ISecBaseInfoDataService secService = (ISecBaseInfoDataService)YssServiceFactory.getInstance().createService(ISecBaseInfoDataService.class);
		SecBase secBase = (SecBase)secService.getDataByCode(secCode);
		Date maxDate = zqjyOper.getFiPayMaxDate(secCode);
		if (maxDate != null && YssFun.dateDiff(YssFun.toDate(secBase.getD_AI_END()), maxDate) != 0 && YssFun.dateDiff(maxDate, accDate)> 0) {
			return true;
		}
		if (secBase != null
				&& (YssFun.dateDiff(YssFun.toDate(secBase.getD_AI_END()), accDate) > 0
						|| YssFun.dateDiff(YssFun.toDate(secBase.getD_AI_BEGIN()), accDate) < 0)) {
			return true;
		}
		return false;
	}
	//计算当日应摊溢折价
	public double calcYzj(ZqjxEntity jxPojo,
			final SecTradeEntity secTradePojo, double slBalance,
			double yslxBalance, double yzjBalance, double dayYslx,double jzzbThreeBalance) throws Exception,
			YssException {
		// Returns today's amortization for one bond. The end date is D_AI_END unless a matched
		// BondAmortize plan moves it to D_END or the day before. On that end date the whole
		// balance is amortized. Under AO_ZQ_TYF_001 = CB_ZX it is spread evenly; otherwise an
		// effective rate from updateFactRate drives calcSyqjrzzl, calcRmyhYzj or calcJtyhYzj. An
		// unknown security or an empty D_AI_END yields 0.
		double dayYzj = 0;
		SecBase secBase = zqjyOper.getFiInfo(jxPojo.getSecCode());
		// calcYzj is public and writes into txjg, so it makes a record when none is pending, for
		// example when called outside the main loop.
		if (txjg == null) {
			txjg = new ZqyzjTxjg();
		}
		if (secBase != null) {
			if (!secBase.getD_AI_END().isEmpty()) {
				Date bondEndDate = YssFun.toDate(secBase.getD_AI_END());
				// Only a security with a C_DV_RIGHT other than NULLRIGHT and a D_END can move the
				// amortization end date.
				if (StringUtil.IsNullOrEmpty(secBase.getC_DV_RIGHT())
						|| "NULLRIGHT".equals(secBase.getC_DV_RIGHT())
						|| StringUtil.IsNullOrEmpty(secBase.getD_END())) {
				} else {
					BondAmortizeService bondAmortizeService = new BondAmortizeService();
					BondAmortize bondAmortize = bondAmortizeService.getMatchedPlan(
							this.port, this.accDate,secTradePojo.getSecCode(),this.getDbConn());
					// TX_DATE_ISSUE ends amortization on D_END itself, provided accDate is not
					// after it.
					if (bondAmortize != null
							&& VocabularyConsts.TX_DATE_ISSUE
									.equals(bondAmortize.getC_AMORTIZE_MODE())
							&& YssFun.dateDiff(accDate,
									YssFun.toDate(secBase.getD_END())) >= 0) {
						bondEndDate = YssFun.toDate(secBase.getD_END());
					}
					// TX_DATE_ISSUE_SUB1 ends it one day before D_END, provided accDate is not
					// after that day.
					if (bondAmortize != null
							&& VocabularyConsts.TX_DATE_ISSUE_SUB1
									.equals(bondAmortize.getC_AMORTIZE_MODE())
							&& YssFun.dateDiff(
									accDate,
									YssFun.addDay(
											YssFun.toDate(secBase.getD_END()),
											-1)) >= 0) {
						bondEndDate = YssFun.addDay(
								YssFun.toDate(secBase.getD_END()), -1);
					}
				}
				// 业务日期为摊销结束日时，摊完全部余额
				if (YssFun.dateDiff(bondEndDate, accDate) == 0) {
					dayYzj = yzjBalance;
				} else {
					// CB_ZX spreads the remaining balance evenly over the days left; any other
					// value uses an effective rate.
					final String tycbfParam = super.actParams.actSummaryParams.get("AO_ZQ_TYF_001");
					if (tycbfParam.equals("CB_ZX")) {
						dayYzj = calcYzjWhenZxf(accDate, bondEndDate,
								dayYslx, yzjBalance, secBase.getC_DV_AI_EXPR());
					} else {
						// Face value per unit comes from the pojo's payment record, else the last
						// historical payment, else the issue face value N_FV_ISSUE.
						FiPay fiPay = jxPojo.getFiHistoryPayPojo() != null ? jxPojo
								.getFiHistoryPayPojo() : AdmFiHistoryPay.getLastHistoryPay(getDbConn(),
								jxPojo.getSecCode());
						final double faceValue = fiPay != null ? fiPay.getN_REM_COR()
								.doubleValue() : YssFun.toDouble(secBase.getN_FV_ISSUE());
						// 人民银行需要全价算法，匹配买入实际利率。
						// 交行获取计算的实际利率，计算应摊
						String factRateType = tycbfParam.equals("CB_JQ") ? "PBOC_FA" : "BCOC_FA";
						// CB_JQ selects PBOC_FA and every other value selects BCOC_FA. Under
						// BCOC_FA with a nonzero JZZB component, yesterday's rate row is saved
						// again under ZQTZ_GYBD, then rewritten as today's ZQTZ_CB row with zero
						// balance and zero rate. That lets reCalculateFactRate's
						// zero-rate-changed-today rule regenerate it, if queryLastFiFactRate
						// returns that row.
						if(factRateType.equalsIgnoreCase("BCOC_FA") && jzzbThreeBalance != 0){
							FiFactRateBean lastFactRate = AdmFactRate.queryLastFiFactRate(getDbConn(), port, secTradePojo.getSecCode(), YssFun.addDay(accDate,-1), secTradePojo.getInvestClass(), 
									   secTradePojo.getIssueMode(), secTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
							if(lastFactRate != null){
								lastFactRate.setActItem(AccountItems.ZQTZ_GYBD.name());
								AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
								AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
								lastFactRate.setActItem(AccountItems.ZQTZ_CB.name());
								lastFactRate.setTradeDate(accDate);
								lastFactRate.setChangeDate(accDate);
								lastFactRate.setOvDscBalance(0);
								lastFactRate.setFactRate(0);
								AdmFactRate.deleteFactRate(getDbConn(), lastFactRate);
								AdmFactRate.saveFactRate(getDbConn(), lastFactRate);
							}
						}
						FiFactRateBean factRateInfo = updateFactRate(jxPojo,
								slBalance, yslxBalance, yzjBalance, factRateType);
						// For QH_XJXCJS bonds the lot-level rate replaces the bond-level one and
						// is put into the factRateInfo keyword, which getZqjxDetailData stores
						// with each lot row.
						if(this.actParams.getCbjzfssz(port, jxPojo.getSecVariety(), jxPojo.getMarket()).equals("QH_XJXCJS")){
							factRateInfo = updateFiFoFactRate(jxPojo, slBalance, yslxBalance, yzjBalance, factRateType);
							KeyWordBean keyWords = jxPojo.getActKeyWords();
							if(keyWords == null){
								keyWords = new KeyWordBean();	
							}
							keyWords.putKeyWord("factRateInfo", factRateInfo.getFactRate());
						}
						// Varieties starting with LC take the daily method from AO_FB_TYF_MRTXSF
						// instead of AO_ZQ_TYF_MRTXSF.
						String tycbMrtxSf = super.actParams.actSummaryParams.get("AO_ZQ_TYF_MRTXSF");
						if(jxPojo.getSecVariety().startsWith("LC")){
							tycbMrtxSf = super.actParams.actSummaryParams.get("AO_FB_TYF_MRTXSF");
						}

						// The record gets the rate and a face value of per-unit face times
						// quantity: 100 x 1000 gives 100000.
						txjg.setN_FACT_RATE(String.valueOf(factRateInfo.getFactRate()));
						txjg.setC_DV_EXPR_TYPE(factRateInfo.getExpressinType());
						txjg.setD_CHANGE(factRateInfo.getChangeDate());
						txjg.setN_FACE_VALUE(BigDecimal.valueOf(faceValue * slBalance));
						txjg.setN_INT_ACCR(BigDecimal.valueOf(yslxBalance));

						// ZQ_TYFALGO_RZZL uses the daily growth method; otherwise the rate type
						// picks the PBOC_FA or BCOC_FA formula.
						if ("ZQ_TYFALGO_RZZL".equals(tycbMrtxSf)) {
							dayYzj = calcSyqjrzzl(faceValue, slBalance, yzjBalance, yslxBalance,dayYslx, factRateInfo,tycbfParam);
						} else {
							// The coupon rate comes from the payment record when present, else
							// from the security's N_FV_IR.
							double couponRate = fiPay != null ? fiPay
									.getN_COUP_RATE().doubleValue() : secBase
									.getN_FV_IR().doubleValue();
							// 按人民银行或交行摊余成本法计算应摊
							if (factRateType
									.equalsIgnoreCase("PBOC_FA")) {
								dayYzj = calcRmyhYzj(secTradePojo, faceValue,
										dayYslx, slBalance, yslxBalance,
										yzjBalance);
							} else if (factRateType
									.equalsIgnoreCase("BCOC_FA")) {
								// For BCOC_FA the JZZB component is added to the yzj balance
								// before the formula runs.
								yzjBalance = YssD.add(yzjBalance, jzzbThreeBalance);
								dayYzj = calcJtyhYzj(secTradePojo, faceValue,
										couponRate, dayYslx, slBalance,
										yslxBalance, yzjBalance, factRateInfo,
										secBase);
							}
						}
					}
				}
			}
		}
		// The coupon rate N_FV_IR is recorded whenever the security was found, even when no
		// amortization was computed.
		if(secBase != null){
			txjg.setN_FACE_RATE(secBase.getN_FV_IR());
		}
		return dayYzj;
	}

	/**
	 * 按票面利率除以计息天数乘以数量计算每日利息
	 * @param secInfo
	 * @param onePojo
	 * @param slBalance
	 * @return
	 */
	private double specialCalYslx(SecBase secInfo,ZqjxEntity onePojo,double slBalance) {
		// Daily interest is the payment record's coupon rate divided by the security's N_JXTS,
		// times the quantity, rounded to 2 places: rate 3.65, 365 and 1000 units give 10.00. An
		// N_JXTS of 0 gives 0 and avoids dividing by zero.
		double mrlx;
		double pmll;
		int jxts = secInfo.getN_JXTS();
		if (jxts == 0){
			mrlx = 0;
		}else {
			pmll = onePojo.getFiHistoryPayPojo().getN_COUP_RATE().doubleValue();
			mrlx = YssD.round(YssD.mul(YssD.div(pmll,(jxts/1.0)),slBalance),2);
		}
		return mrlx;
	}

	/**
	 * 按日增长率计算溢折价摊销
	 * 期初价值 = 面值 + 溢折价余额 + 应收利息余额，利息收入 = 期初价值 * 日增长率 - 期初价值
	 * @throws Exception 
	 */
	private double calcSyqjrzzl(double faceValue, double slBalance,
			double yzjBalance, double yslxBalance,double dayYslx,FiFactRateBean factRateBean,String tycbfParam) throws Exception{
		// The opening value is face times quantity plus the yzj and yslx balances, e.g. 100 x 1000
		// + 500 + 200 = 100700. With a growth factor of 1.0001, income is round(100700 x 1.0001,
		// 2) - 100700 = 10.07, and a dayYslx of 15 leaves 4.93 as amortization.
		double dayYzj = 0;
		double lxsr = 0;//利息收入
		double txqqj = faceValue * slBalance + yzjBalance + yslxBalance;
		double rzzl = 1.0;
		FiFactRateFactorBean factRateFactor = AdmFactRate.buildFiFactRateFactor(getDbConn(), factRateBean, yzjBalance, slBalance, yslxBalance);
		// Rate handling follows AO_ZQ_TYF_JQTLV, or AO_FB_TYF_JQLV for LC varieties.
		String jqtlv = super.actParams.actSummaryParams.get("AO_ZQ_TYF_JQTLV");
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(factRateBean.getSecCode());
		if(secInfo.getC_SEC_VAR_CODE().startsWith("LC")){
			jqtlv = super.actParams.actSummaryParams.get("AO_FB_TYF_JQLV");
		}
		// Under CB_JQ with that parameter at 0, the factor is (1 + rate) raised to 1/yearDays,
		// with yearDays from AdmRmyhFactRate; otherwise it is 1 + rate directly.
		if("CB_JQ".equals(tycbfParam) &&  "0".equals(jqtlv)){
			AdmRmyhFactRate rmyhFR = new AdmRmyhFactRate();
			int yearDays = rmyhFR.calcYearDays(factRateFactor, this.getDbConn());
			rzzl = YssD.powD(new BigDecimal(1 + factRateBean.getFactRate()),new BigDecimal(1.0 / yearDays));
		}else{
			rzzl = 1 + factRateBean.getFactRate();
		}
		lxsr = YssD.round((txqqj * rzzl), 2) - txqqj; 
		dayYzj = YssD.sub(dayYslx, lxsr);
		return dayYzj;

	}

	/**
	 * 上海、深圳交易所债券的当日应收利息
	 * @param currentDayBalance 当日数量及应收利息余额
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcYslxWhenShyjsOrSzjys(double perHundredInterest,
			double slBalance, double yslxBalance,
			final SecStatsCondition statsCondition, double[] currentDayBalance)
					throws SQLException, YssException {
		// Interest due is per-hundred interest times quantity, rounded to 2 places, minus the
		// rounded yslx balance already held. With AO_ZQ_TYF_HS_JX set to ZHEN, or no ZQTZ_CB
		// balance today, the current-day balances are used; otherwise the netted slBalance and
		// yslxBalance are.
		double yslx = 0;
		final String param = super.actParams.actSummaryParams.get("AO_ZQ_TYF_HS_JX");
		if((param != null && param.equals(VocabularyConsts.ZHEN)) || currentDayBalance[0] == 0)
		{
			//按当日余额计算
			double currentDaySlBalance = currentDayBalance != null ? currentDayBalance[0] : 0;
			double currentDayYslxBalance = currentDayBalance != null ? currentDayBalance[1] : 0;
			// For example, 0.0123 on 10000 units gives 123.00; with 100.00 already held the result
			// is 23.00.
			yslx = YssD.round(YssD.mul(perHundredInterest, currentDaySlBalance),2) - YssD.round(currentDayYslxBalance, 2);
		}
		else
		{
			yslx = YssD.round(YssD.mul(perHundredInterest, slBalance),2) - YssD.round(yslxBalance, 2);
		}
		return yslx;
	}

	/**
	 * Same formula on the netted balances, rounded once more so the difference stays at 2 places:
	 * 0.0123 x 10000 = 123.00, minus a held 100.004 rounded to 100.00, gives 23.00.
	 */
	public double calcYslx(double perHundredInterest,
			double slBalance, double yslxBalance)
	{
		double yslx = YssD.round(YssD.mul(perHundredInterest, slBalance),2) - YssD.round(yslxBalance, 2);
		yslx =YssD.round(yslx,2);
		return yslx;
	}

	/**
	 * Single-bond form of batchCalcSlAndYslxBalance that returns only quantity and yslx. SHJYS
	 * bonds, SZJYS bonds other than ZQ_GSZ, and SZJYS ZQ_GSZ bonds when CO_M2_CS_GSZ_ZQ is JIA
	 * subtract today's trades (buys by mode 2, sells by mode -1). Every other bond subtracts
	 * unsettled trades (buys by mode 1). A balance of 10000 with 2000 bought and 500 sold nets to
	 * 8500.
	 */
	private double[] calcSlAndYslxBalance(final SecStatsCondition statsCondition, SecTradeEntity secTradePojo, String actMode, double[] currentDayBalance) throws Exception
	{
		double[] slAndYslxBalance = new double[2];
		final String[] actItems = new String[]{AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name()};
		double currentDaySlBalance = currentDayBalance != null ? currentDayBalance[0] : 0;
		double currentDayYslxBalance = currentDayBalance != null ? currentDayBalance[1] : 0;
		if(!(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ"))
				|| (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") && super.actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ").equals(VocabularyConsts.JIA))))
		{
			final List<SecTradeEntity> unSettledBuyTrade = zqjyOper.getBondUnSettledTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(1));
			final List<SecTradeEntity> unSettledSellTrade = zqjyOper.getBondUnSettledTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(-1));
			double[] inSum = zqjyOper.sumBondUnAcceptedTrade(unSettledBuyTrade, actMode, actItems);
			double[] outSum = zqjyOper.sumBondUnAcceptedTrade(unSettledSellTrade, actMode, actItems);
			double unSettledSl = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
			double unSettledYslx = (inSum!=null ? inSum[1]:0) - (outSum!=null ? outSum[1]:0);
			slAndYslxBalance[0] = YssD.sub(currentDaySlBalance, unSettledSl);
			slAndYslxBalance[1] = YssD.sub(currentDayYslxBalance, unSettledYslx);
		}
		else
		{
			final List<SecTradeEntity> currentDayBuyTrade = zqjyOper.getBondCurrentDayTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(2));
			final List<SecTradeEntity> currentDaySellTrade = zqjyOper.getBondCurrentDayTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(-1));
			double[] inSum = zqjyOper.sumBondUnAcceptedTrade(currentDayBuyTrade, actMode, actItems);
			double[] outSum = zqjyOper.sumBondUnAcceptedTrade(currentDaySellTrade, actMode, actItems);
			double currentDaySl = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
			double currentDayYslx = (inSum!=null ? inSum[1]:0) - (outSum!=null ? outSum[1]:0);
			slAndYslxBalance[0] = YssD.sub(currentDaySlBalance, currentDaySl);
			slAndYslxBalance[1] = YssD.sub(currentDayYslxBalance, currentDayYslx);
		}
		return slAndYslxBalance;
	}

	/**
	 * Returns the ZQTZ_YZJ balance with trades netted out by the same market split as
	 * calcSlAndYslxBalance, with buys by mode 1 in both branches and the extra true argument
	 * passed to sumBondUnAcceptedTrade. A missing balance counts as 0.
	 */
	public double calcYzjBalance(final SecStatsCondition statsCondition, SecTradeEntity secTradePojo, String actMode) throws Exception{
		double yzjBalance = 0;
		final String[] actItems = new String[]{AccountItems.ZQTZ_YZJ.name()};
		double[] currentDayBalance = zqjyOper.statsBondActItemsStock(statsCondition, accDate, actItems);
		double currentDayYzjBalance = currentDayBalance != null ? currentDayBalance[0] : 0;
		if(!(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ"))
				|| (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") && super.actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ").equals(VocabularyConsts.JIA))))
		{
			final List<SecTradeEntity> unSettledBuyTrade = zqjyOper.getBondUnSettledTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(1));
			final List<SecTradeEntity> unSettledSellTrade = zqjyOper.getBondUnSettledTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(-1));
			double[] inSum = zqjyOper.sumBondUnAcceptedTrade(unSettledBuyTrade, actMode, actItems, true);
			double[] outSum = zqjyOper.sumBondUnAcceptedTrade(unSettledSellTrade, actMode, actItems,  true);
			double unSettledYzj = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
			yzjBalance = YssD.sub(currentDayYzjBalance, unSettledYzj);
		}
		else
		{
			final List<SecTradeEntity> currentDayBuyTrade = zqjyOper.getBondCurrentDayTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(1));
			final List<SecTradeEntity> currentDaySellTrade = zqjyOper.getBondCurrentDayTrade(port, accDate, secTradePojo, zqjyOper.getBondTradeModes(-1));
			double[] inSum = zqjyOper.sumBondUnAcceptedTrade(currentDayBuyTrade, actMode, actItems, true);
			double[] outSum = zqjyOper.sumBondUnAcceptedTrade(currentDaySellTrade, actMode, actItems,  true);
			double currentDayYzj = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
			yzjBalance = YssD.sub(currentDayYzjBalance, currentDayYzj);
		}
		return yzjBalance;
	}

	/**
	 * Straight-line amortization: the balance divided by the days left including accrualDate,
	 * rounded to 2 places. If YssFun.dateDiff returns 9, days is 10 and a balance of 1000 gives
	 * 100.00. Under FI_A_365F the count from AdmFactRate.calcTimes2And29 for that span is first
	 * subtracted from days. dayYslx is not used.
	 */
	private double calcYzjWhenZxf(Date accrualDate, Date bondEndDate,
			double dayYslx, double yzjBalance, String strExpr) throws SQLException, YssException {
		double yzj = 0;
		double days = YssFun.dateDiff(accrualDate, bondEndDate) + 1;
		if(VocabularyConsts.FI_A_365F.equalsIgnoreCase(strExpr))
		{
			days = days - AdmFactRate.calcTimes2And29(accrualDate, bondEndDate);
		}
		yzj = YssD.round(YssD.div(yzjBalance, days), 2);
		return yzj;
	}

	//摊余逻辑
	private FiFactRateBean updateFactRate(ZqjxEntity pojo, double slBalance, double yslxBalance, double yzjBalance, String factRateType) throws Exception
	{
		// Returns the rate row to use today. With no row yet, a zero-rate row carrying the yzj
		// balance is inserted first. Once accDate has reached D_AI_BEGIN, the row goes through
		// reCalculateFactRate, which may regenerate and save it.
		FiFactRateBean lastFactRateInfo =null;
		lastFactRateInfo = AdmFactRate.queryLastFiFactRate(getDbConn(), pojo.getPortCode(), pojo.getSecCode(), accDate, pojo.getInvestClass(), pojo.getIssueMode(), pojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
		if (lastFactRateInfo == null)
		{
			// insertFactRateEqualsZero calls zqjyOper.getFiInfo, so a helper on the current
			// connection is set up first.
			zqjyOper = new ZqjyOper(port, accDate);
			zqjyOper.setDbConn(getDbConn());
			lastFactRateInfo = insertFactRateEqualsZero(pojo, yzjBalance, accDate, accDate);
		}
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
		if(secInfo != null && YssFun.dateDiff(YssFun.toDate(secInfo.getD_AI_BEGIN(), "yyyy-MM-dd"), accDate) >= 0){
			lastFactRateInfo = reCalculateFactRate(pojo, factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);
		}
		return lastFactRateInfo;
	}
	
	/**
	 * 按需重新计算实际利率
	 */
	private FiFactRateBean reCalculateFactRate(
			ZqjxEntity pojo, String factRateType,
			FiFactRateBean lastFactRateInfo, double slBalance,
			double yslxBalance, double yzjBalance) throws Exception {
		// Regenerates and re-saves the rate in the cases below, each time deleting the old row
		// before saving the new one.
		FiFactRateBean fiFactRate = lastFactRateInfo;
		zqjyOper = new ZqjyOper(port, accDate);
		zqjyOper.setDbConn(getDbConn());
		// By Java precedence this reads: (the variety's SJLVCS parameter is ZHEN and
		// isAdjustRemCor holds today) or isAdjustInterest holds today, the latter regardless of
		// parameters. The row is then re-dated to accDate and regenerated from today's balances.
		if (((VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_ZQ_TYF_SJLVCS")) && pojo.getSecVariety().startsWith("ZQ")) 
				|| (VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_FB_TYF_SJLVCS")) && pojo.getSecVariety().startsWith("LC")))
				&& zqjyOper.isAdjustRemCor(pojo.getSecCode(), accDate) || zqjyOper.isAdjustInterest(pojo.getSecCode(), accDate)) {
			lastFactRateInfo.setTradeDate(accDate);
			lastFactRateInfo.setChangeDate(accDate);
			fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);
			AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
			AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
		}else{
			// 变更日期为当日且实际利率为0时重新生成实际利率
			if (lastFactRateInfo != null
					&& YssFun.dateDiff(lastFactRateInfo.getChangeDate(),accDate) == 0 && lastFactRateInfo.getFactRate() == 0) {
				// A row changed today whose rate is still 0, such as one just made by
				// insertFactRateEqualsZero or by calcYzj's JZZB reset, is regenerated.
				fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo,slBalance, yslxBalance, yzjBalance);
				AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
				AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
			}
			// Under BCOC_FA with AO_ZQ_TYF_001_001 at ZHEN, a sell settling today, found by
			// getMcDate, re-dates the row to that sale's trade date, with today as change date and
			// the current yzj balance.
			if(factRateType.equalsIgnoreCase("BCOC_FA") && super.actParams.actSummaryParams.get("AO_ZQ_TYF_001_001").equals(VocabularyConsts.ZHEN)){
				Date tradeDate = this.getMcDate(pojo.getSecCode());
				if(tradeDate != null){
					fiFactRate.setTradeDate(tradeDate);
					fiFactRate.setChangeDate(accDate);
					fiFactRate.setOvDscBalance(yzjBalance);
					AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
					AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
				}
			}
		}
		return fiFactRate;
	}

	/**
	 * 人民银行摊余成本法计算应摊
	 * @param faceValue
	 * @param dayYslx
	 * @throws Exception 
	 */
	public double calcRmyhYzj(SecTradeEntity pojo, double faceValue, double dayYslx, double slBalance, double yslxBalance, double yzjBalance) throws Exception
	{
		// Income is today's full-price value of the position minus yesterday's carried value, and
		// amortization is dayYslx minus that income. For example, full price 100.5 on 1000 units
		// gives 100500.00. Against 300 + 100000 + 150 carried, that is 50 of income, and a dayYslx
		// of 60 leaves 10 of amortization.
		double lxsr = 0;
		double yzj = 0;
		AdmFiFullPrice admFullPrice = new AdmFiFullPrice();
		admFullPrice.setConnection(getDbConn());
		admFullPrice.setActParams(super.actParams);
		FiFactRateBean factRateBean = AdmFactRate.buildFiFactRateBaseBean(this.port, pojo.getSecCode(), pojo.getInvestClass(), pojo.getIssueMode(), pojo.getTradeAttribute(), this.accDate, this.accDate, null);
		FiFactRateFactorBean factRateFactor = AdmFactRate.buildFiFactRateFactor(getDbConn(), factRateBean, yzjBalance, slBalance, yslxBalance);
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(factRateFactor.getSecCode());
		// A missing D_END defaults to the day after D_AI_END, and the next check falls back to
		// accDate if it is still empty; the change is made on the object returned by SecBaseCache.
		if((secInfo.getD_END() == null || "".equals(secInfo.getD_END()))){
			secInfo.setD_END(YssFun.formatDate(YssFun.addDay(YssFun.toDate(secInfo.getD_AI_END()), 1),"yyyy-MM-dd"));
		}
		if (StringUtil.IsNullOrEmpty(secInfo.getD_END())) {
          secInfo.setD_END(YssFun.formatDate(accDate,"yyyy-MM-dd"));
        }
		// With a right set and a trade date not after D_END, a TX_DATE_ISSUE plan makes D_END the
		// end date used by calcFullPrice.
		if(!StringUtil.IsNullOrEmpty(secInfo.getC_DV_RIGHT()) && YssFun.dateDiff(factRateFactor.getTradeDate(), YssFun.toDate(secInfo.getD_END())) >= 0)
		{
			BondAmortizeService bondAmortizeService = new BondAmortizeService();
			BondAmortize bondAmortize = bondAmortizeService.getMatchedPlan(factRateBean.getPort(), factRateBean.getTradeDate(), factRateBean.getSecCode(),this.getDbConn());
			if(bondAmortize != null && VocabularyConsts.TX_DATE_ISSUE.equals(bondAmortize.getC_AMORTIZE_MODE()))
			{
				factRateFactor.setBondEndDate(YssFun.toDate(secInfo.getD_END()));
			}
		}
		double fullPrice = admFullPrice.calcFullPrice(factRateFactor);
		// AO_ZQ_TYF_JQZRQJ 决定人民银行法上日价值的计算方式
		if ("1".equals(super.actParams.actSummaryParams.get("AO_ZQ_TYF_JQZRQJ"))) {
			// When AO_ZQ_TYF_JQZRQJ is 1, the carried value reduces face x quantity by result =
			// stock quantity x face - stock money. Without a last stock date, AdmStockStats
			// supplies one for the no-stock case.
			Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), this.port, factRateFactor.getTradeDate());
			if(stockDate == null){
				stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, factRateFactor.getTradeDate());
			}
			ArithResult cb = statsCb(this.port, stockDate, factRateFactor.getTradeDate(), factRateFactor.getSecCode(), factRateFactor.getInvestClass());
			double cbMoney = cb != null ? cb.getPortMoney() : 0;//库存金额
			double cbAmount = cb != null ? cb.getAmount().doubleValue() : 0;//库存数量
			double result = YssD.sub(YssD.mul(cbAmount, faceValue), cbMoney);//数量*面额 - 库存金额
			lxsr = YssD.sub(YssD.round(fullPrice * slBalance, 2), (yzjBalance + (faceValue * slBalance - result) + yslxBalance));
			if(txjg!=null){
				txjg.setN_PV_LAST(BigDecimal.valueOf(yzjBalance + (faceValue * slBalance - result) + yslxBalance));
				txjg.setN_PV_TODAY(BigDecimal.valueOf(YssD.round(fullPrice * slBalance, 2)));
			}
		}else{
			lxsr = YssD.sub(YssD.round(fullPrice * slBalance, 2), (yzjBalance + faceValue * slBalance + yslxBalance));
			if(txjg!=null){
				txjg.setN_PV_LAST(BigDecimal.valueOf(yzjBalance + faceValue * slBalance + yslxBalance));
				txjg.setN_PV_TODAY(BigDecimal.valueOf(YssD.round(fullPrice * slBalance, 2)));
			}
		}
		yzj = YssD.sub(dayYslx, lxsr);
		// When the variety's 001_004 parameter is ZHEN, amortization is capped at the yzj balance
		// in absolute value, and income is adjusted to match: a computed -620 against a balance of
		// -600 becomes -600.
		if(((super.actParams.actSummaryParams.get("AO_ZQ_TYF_001_004").equals(VocabularyConsts.ZHEN)&&pojo.getSecVariety().startsWith("ZQ"))||super.actParams.actSummaryParams.get("AO_FB_TYF_001_004").equals(VocabularyConsts.ZHEN)&&pojo.getSecVariety().startsWith("LC"))&&Math.abs(yzj) > Math.abs(yzjBalance)){
			yzj = yzjBalance;
			lxsr = dayYslx - yzj;
		}
		yzj = YssD.round(yzj, 2);
		if(txjg!=null){
			// N_VCH_INCOME is the change in present value, today's minus last; zqjxOper later
			// subtracts the interest from it.
			txjg.setN_VCH_INCOME(txjg.getN_PV_TODAY().subtract(txjg.getN_PV_LAST()));
		}
		return yzj; 
	}

	/**
	 * Picks one of three formulas by parameter, then applies the same cap as calcRmyhYzj. With
	 * AO_ZQ_TYF_001_001 (or AO_FB_TYF_001_001 for LC) at ZHEN, the balance is compounded over N
	 * days from the rate's change date. one grows the stored balance, two adds face x quantity x
	 * (rate - coupon/100/365) over the same span, and the result is the current balance minus
	 * their rounded sum.
	 */
	public double calcJtyhYzj(SecTradeEntity pojo, double faceValue,
			double couponRate, double dayYslx, double slBalance,
			double yslxBalance, double yzjBalance, FiFactRateBean factRateInfo, SecBase secBase) throws Exception {
		double yzj = 0;
		double factRate = 0;
		if(factRateInfo != null){
			factRate = factRateInfo.getFactRate();
		}
		if((VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_ZQ_TYF_001_001")) && pojo.getSecVariety().startsWith("ZQ") ) ||
				(VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_FB_TYF_001_001")) && pojo.getSecVariety().startsWith("LC"))){
			// N is counted by the rate's algorithm code from its change date to accDate inclusive,
			// as calcN does.
			int N = calcN(factRateInfo.getAlgorithmCode(), factRateInfo.getChangeDate(), accDate);
			// A zero rate is written to detailLog and stops the run with LogedException, since two
			// divides by the rate.
			if(0.0 == factRateInfo.getFactRate()){
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
				infoPlaceHolder.setPortCode(factRateInfo.getPort());
				infoPlaceHolder.setCommMsg("日期:" + factRateInfo.getTradeDate() + "," + factRateInfo.getSecCode() + "的实际利率为" + factRateInfo.getFactRate());
				logInfoBuilder.buildCommonInfo(CommInfoType.DEFAULT_ERROR, infoPlaceHolder);
				detailLog.createErrorInfoTableLog(logInfoBuilder, null);
				throw new LogedException();
			}
			// Example: N 1, rate 0.0001 and a stored balance of 500 give one = 500.05. With coupon
			// 3.65, rate minus 3.65/100/365 is 0, so two is 0 and yzj = yzjBalance - 500.05.
			double one = factRateInfo.getOvDscBalance()
					* Math.pow(1 + factRateInfo.getFactRate(), N);
			double two = faceValue * slBalance
					* (factRateInfo.getFactRate() - couponRate / 100.00 / 365.00)
					* (Math.pow(1 + factRateInfo.getFactRate(), N) - 1)
					/ factRateInfo.getFactRate();
			yzj = yzjBalance - YssD.round(one + two, 2);
		}else if((VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_ZQJX_HS_YZJ")) && pojo.getSecVariety().startsWith("ZQ")) ||
				VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_FBJX_HS_YZJ")) && pojo.getSecVariety().startsWith("LC"))
		{
			// With AO_ZQJX_HS_YZJ (or AO_FBJX_HS_YZJ for LC) at ZHEN, the yslx balance joins the
			// base: (500 + 100000 + 200) x 0.0001 = 10.07, so a dayYslx of 15 amortizes 4.93.
			yzj = dayYslx - YssD.round((yzjBalance + faceValue * slBalance + yslxBalance) * factRate, 2);
		}else
		{
			// The default base excludes yslx: (500 + 100000) x 0.0001 = 10.05, leaving 4.95 of a
			// 15 dayYslx.
			yzj = dayYslx - YssD.round((yzjBalance + faceValue * slBalance) * factRate, 2);
		}
		if((VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_ZQ_TYF_001_004"))&&pojo.getSecVariety().startsWith("ZQ"))
				|| (VocabularyConsts.ZHEN.equals(super.actParams.actSummaryParams.get("AO_FB_TYF_001_004"))&&pojo.getSecVariety().startsWith("LC"))) 
		{
			if(Math.abs(yzj) > Math.abs(yzjBalance))
			{
				yzj = yzjBalance;
			}
		}
		yzj = YssD.round(yzj, 2);
		if(txjg !=null){
			// N_AMORT_LAST is face value plus the N_PREMIUM set by the main loop, and N_VCH_INCOME
			// is that times the N_FACT_RATE calcYzj stored, so both must be set on txjg before
			// this runs.
			txjg.setN_AMORT_LAST(txjg.getN_FACE_VALUE().add(txjg.getN_PREMIUM()));
			txjg.setN_VCH_INCOME(txjg.getN_AMORT_LAST().multiply(new BigDecimal(txjg.getN_FACT_RATE())));
		}
		return yzj;
	}
	/**
	 * Returns the trade date of the earliest checked ZQJY_SELL trade of this port and bond whose
	 * settlement day equals accDate, or null when there is none.
	 */
	private Date getMcDate(String secCode) throws Exception {
		Date tradeDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
				StringBuffer sb = new StringBuffer();
				sb.append(" SELECT D_TRADE FROM T_D_AC_TRADE_IVT T ");
				sb.append(" WHERE T.C_TD_TYPE = 'ZQJY' ");
				sb.append(" AND T.C_DT_CODE = 'ZQJY_SELL' ");
				sb.append(" AND T.N_CHECK_STATE = 1 ");
				sb.append(" AND T.C_PORT_CODE = ? ");
				sb.append(" AND T.C_SEC_CODE = ? ");
				// The settlement day is D_SETT_DUE for XCFE trades and D_TRADE + 1 for XSHG and
				// XSHE; any other market yields NULL and never matches.
				sb.append(" AND (CASE WHEN T.C_MKT_CODE = 'XCFE' THEN T.D_SETT_DUE ");
				sb.append(" WHEN T.C_MKT_CODE IN ('XSHG', 'XSHE') THEN T.D_TRADE + 1 END) = ? ");
				sb.append(" ORDER BY T.D_TRADE ");
				pst = this.getDbConn().prepareStatement(sb.toString());
				pst.setString(1, this.port);
				pst.setString(2, secCode);
				pst.setDate(3, DbFun.sqlDate(this.accDate));
				rs = pst.executeQuery();
				if(rs.next())
				{
					tradeDate = rs.getDate(1);
				}
			} catch (SQLException e)
			{
				logger.log(e.getMessage());
				throw e;
			}finally
			{
				DBUtils.cleanUp(rs, pst);
			}
		return tradeDate;
	}
	/**
	 * 按计息公式计算起止日期之间的天数
	 * @param accrualFormula
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	private int calcN(String accrualFormula, Date beginDate, Date endDate)
	{
		// Returns 0 when any argument is null. Under FI_30_360 every month counts 30 days and the
		// end day is included: 15 Jan to 10 Mar of the same year gives 30 x 2 + (10 - 15 + 1) =
		// 56.
		int N = 0;
		if(accrualFormula != null && beginDate != null && endDate != null)
		{
			if(accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_30_360))
			{
				N = 360 * (YssFun.getYear(endDate) - YssFun.getYear(beginDate)) + 30 * (YssFun.getMonth(endDate) - YssFun.getMonth(beginDate)) + (YssFun.getDay(endDate) - YssFun.getDay(beginDate) + 1);
			}else if(accrualFormula.equalsIgnoreCase(VocabularyConsts.FI_A_365F))
			{
				// FI_A_365F counts calendar days inclusive, minus calcTimes2And29's count for the
				// span; any other code counts plain inclusive days.
				N = YssFun.dateDiff(beginDate, endDate) + 1 - AdmFactRate.calcTimes2And29(beginDate, endDate);
			}else
			{
				N = YssFun.dateDiff(beginDate, endDate) + 1;
			}
		}
		return N;
	}

	/**
	 * Copies a pojo's seven grouping fields into a statistics condition, replacing null with
	 * VocabularyConsts.Blank; a null pojo gives null.
	 */
	private SecStatsCondition buildSecStatsConditioin(ZqjxEntity tradePojo){
		if(tradePojo == null){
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
	 * Same copy into a SecTradeEntity. Because market and variety are never null afterwards, the
	 * market tests in the batch helpers can call equals on them directly.
	 */
	public SecTradeEntity convertToSecTradeEntity(ZqjxEntity tradePojo){
		if(tradePojo == null){
			return null;
		}
		SecTradeEntity tradeEntity = new SecTradeEntity();
		tradeEntity.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		tradeEntity.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		tradeEntity.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
		tradeEntity.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		tradeEntity.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		tradeEntity.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		tradeEntity.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
		return tradeEntity;
	}

	/**
	 * Runs one query for every bond with a ZQTZ_CB position in stock, posted or temporary account
	 * rows, or with any checked ZQJY trade up to accDate, grouped by seven fields. It then joins
	 * bond varieties, today's per-hundred income, the current payment period and T_D_MP_SEC_TQDF
	 * dates. Rows of the requested class whose D_JZ_DATE is empty or not before accDate become
	 * ZqjxEntity objects.
	 */
	private List<ZqjxEntity> queryMaybeAccrualInterestBonds(String investClass)
			throws SQLException, YssException {
		ArrayList<ZqjxEntity> zqjxPojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String gybdSql = "";
		String date = YssFun.formatDate(accDate,"MMdd");
		// Only on 29 Feb and only for CYDQL, an extra join drops bonds whose C_DV_AI_EXPR is
		// FI_A_365F.
		if(date.equals("0229")&& investClass.equals(TradeMarksConsts.CYDQL)){
			gybdSql = getcydqlSql();
		}
		GroupCondition groupCondition = new GroupCondition();
		groupCondition.addFields(new FieldAnnotation.ActTableField[]{FieldAnnotation.ActTableField.C_SEC_CODE,
				FieldAnnotation.ActTableField.C_SEC_VAR_CODE, FieldAnnotation.ActTableField.C_MKT_CODE,
				FieldAnnotation.ActTableField.C_DC_CODE, FieldAnnotation.ActTableField.C_DV_INVEST_CLS,
				FieldAnnotation.ActTableField.C_DV_ISSUE_MODE, FieldAnnotation.ActTableField.C_DTA_CODE});
		String fieldString = SqlWrapper.sqlFields(groupCondition.getConditions());

		final StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, A.*,B.N_INCOME_PT,B.N_INCOME_AT,B.N_INCOME_PT_DUE,B.N_INCOME_AT_DUE,C.N_COUP_RATE,C.N_REM_COR,C.D_END, D.D_JZ_DATE FROM");
		// 统计核算数据
		buff.append(" ( SELECT ").append(fieldString).append(" FROM ");
		buff.append("  (");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.ZQTZ_CB.name() + "'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.ZQTZ_CB.name() + "'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.ZQTZ_CB.name() + "'"));
		buff.append(" UNION ALL");
		// 统计交易数据
		buff.append(" SELECT 0 N_AMOUNT,0 N_ORIG_MONEY,0 N_PORT_MONEY,")
				.append(" DECODE (?,1,A.C_SEC_CODE,0,' ') C_SEC_CODE,");
		// Trade rows contribute zero amounts and serve only to make a bond appear; each DECODE
		// keeps a field when its level flag is 1 and puts a blank when it is 0.
		buff.append(" DECODE (?,1,SEC.C_SEC_VAR_CODE,0,' ') C_SEC_VAR_CODE,").append(" DECODE (?,1,SEC.C_MKT_CODE,0,' ') C_MKT_CODE,")
				.append(" C_DC_CODE,").append(" DECODE (?,1,A.C_DV_INVEST_CLS,0,' ') C_DV_INVEST_CLS,")
				.append(" DECODE (?,1,A.C_DV_ISSUE_MODE,0,' ') C_DV_ISSUE_MODE,").append(" DECODE (?,1,A.C_DTA_CODE,0,' ') C_DTA_CODE");
		buff.append(" FROM T_D_AC_TRADE_IVT A ");
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		buff.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
				.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? AND A.D_TRADE <= ? AND A.C_TD_TYPE = 'ZQJY'");

		buff.append("  )");
		buff.append(" GROUP BY ").append(fieldString);
		buff.append(" ) A");
		// 仅取债券信息
		buff.append(" JOIN ( SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'ZQ%') A1 ON A.C_SEC_VAR_CODE = A1.C_SEC_VAR_CODE");
		// 2月29日持有到期类排除A/365F计息的债券
		buff.append(gybdSql);
		// 获取利息信息
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE,N_INCOME_PT,N_INCOME_AT,N_INCOME_PT_DUE,N_INCOME_AT_DUE FROM T_D_SV_FI_INCOME WHERE N_CHECK_STATE = 1 AND D_INCOME = ?)B ON A.C_SEC_CODE = B.C_SEC_CODE");
		// 获取派息信息
		buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_MKT_CODE, N_COUP_RATE, N_REM_COR, D_BEGIN, D_END ");
		buff.append(" FROM (SELECT C_SEC_CODE,C_MKT_CODE,N_COUP_RATE,N_REM_COR,D_BEGIN,D_END, ");
		// Among payment rows covering accDate, only the one with the latest D_ADJ per code, market
		// and period is joined.
		buff.append(" DENSE_RANK() OVER(PARTITION BY C_SEC_CODE, C_MKT_CODE, D_BEGIN, D_END ORDER BY D_ADJ DESC) AS N_NUM ");
		buff.append(" FROM T_D_SV_FI_PAY P WHERE D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) WHERE N_NUM = 1 ");
		buff.append(" ) C ON A.C_SEC_CODE = C.C_SEC_CODE AND A.C_MKT_CODE = C.C_MKT_CODE");
		buff.append(" LEFT JOIN (SELECT DISTINCT T.C_SEC_CODE,T.D_JZ_DATE,T.D_DF_DATE FROM T_D_MP_SEC_TQDF T WHERE T.N_CHECK_STATE = 1) D ON A.C_SEC_CODE = D.C_SEC_CODE ");
		// 取投资分类
		buff.append(" WHERE  A.C_DV_INVEST_CLS = ? AND (TRIM(D.D_JZ_DATE) IS NULL OR D.D_JZ_DATE >= ?) ");
		final String sql = buff.toString();
		// The stock snapshot date and its year-month come from AdmStockStats; a year-month
		// containing 00 makes the first two fragments use the day before the stock date.
		final Object[] statsDateAndYearMonth = AdmStockStats.getStatsStockDateAndYearMonth(this.getDbConn(), port, accDate);
		final java.sql.Date stockDate = (java.sql.Date) statsDateAndYearMonth[1];
		final String yearMonth = (String) statsDateAndYearMonth[0];
		final HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		boolean isFc = false;
		try {
			pst = getDbConn().prepareStatement(sql);
			int i=1;
			// Values are bound strictly in placeholder order. The first eight belong to the three
			// StockStatsSqlWrapper fragments, then come six level flags for the DECODEs, then the
			// port and accDate for trades. After those come accDate for income, payment start and
			// payment end, then the class, and finally accDate for D_JZ_DATE.
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) {
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1)));
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
			}
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) {
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1)));
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
			}
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			//判断核算层级
			HashMap<String, Integer> level = super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
			// Without a ZQTZ_CB level nothing can be grouped, so null is returned before the query
			// runs.
			if(level == null){
				return null;
			}
			// Each flag is unboxed, so a missing level key throws NullPointerException.
			pst.setInt(i++, level.get("N_CODE_SEC"));
			pst.setInt(i++, level.get("N_VAR_SEC"));
			pst.setInt(i++, level.get("N_MKT"));
			pst.setInt(i++, level.get("N_VAR_INV"));
			pst.setInt(i++, level.get("N_ISSUE"));
			pst.setInt(i++, level.get("N_CODE_DTA"));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, investClass);
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			SecBase secInfo;
			while (rs.next()) {
				secInfo = secCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				// Bonds flagged by getIsFc are left out; acquireFc builds that set.
				isFc = FiParaHandler.getInstance().getIsFc( fiActSettings, rs.getString("C_MKT_CODE"), rs.getString("C_SEC_VAR_CODE"), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), rs.getString("C_DV_INVEST_CLS"), rs.getString("C_SEC_CODE"));
				if(isFc)
				{
					continue;
				}
				// The list is created lazily, so a query with no kept rows returns null.
				if (zqjxPojos == null)
					zqjxPojos = new ArrayList<ZqjxEntity>();
				final ZqjxEntity onePojo = new ZqjxEntity();
				super.setEntity(rs, onePojo);
				onePojo.setSecCode(rs.getString("C_SEC_CODE"));
				// A field is taken from the row only when its level flag is 1; otherwise the pojo
				// keeps what setEntity assigned.
				if (level.get("N_MKT") == 1) {
					onePojo.setMarket(rs.getString("C_MKT_CODE"));
				}
				onePojo.setCury(rs.getString("C_DC_CODE"));
				if (level.get("N_VAR_SEC") == 1) {
					onePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if (level.get("N_VAR_INV") == 1) {
					onePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if (level.get("N_ISSUE") == 1) {
					onePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if (level.get("N_CODE_DTA") == 1) {
					onePojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				// Every row gets a payment record, even when no payment period matched; coupon
				// rate and remaining principal pass through a format with at most four decimals.
				final FiPay fiHistoryPay = new FiPay();
				onePojo.setFiHistoryPayPojo(fiHistoryPay);
				fiHistoryPay.setN_COUP_RATE(YssFun.toDecimal(YssFun.formatNumber(rs.getDouble("N_COUP_RATE"),
						"#,##0.####")));
				fiHistoryPay.setN_REM_COR(YssFun.toDecimal(YssFun.formatNumber(rs.getDouble("N_REM_COR"),
						"#,##0.####")));
				fiHistoryPay.setD_END(YssFun.formatDate(rs.getDate("D_END")));
				
				// Per-hundred fields come from T_D_SV_FI_INCOME for accDate; getDouble turns SQL
				// NULL into 0.
				final FiPerHundredInterestBean hundredInterest = new FiPerHundredInterestBean();
				onePojo.setPerHundredInterestPojo(hundredInterest);
				hundredInterest.setAccrualDate(accDate);
				hundredInterest.setSecCode(rs.getString("C_SEC_CODE"));
				hundredInterest.setBeforeTaxInterestDue(rs.getDouble("N_INCOME_PT_DUE"));
				hundredInterest.setAfterTaxInterestDue(rs.getDouble("N_INCOME_AT_DUE"));
				hundredInterest.setBeforeTaxInterest(rs.getDouble("N_INCOME_PT"));
				hundredInterest.setAfterTaxInterest(rs.getDouble("N_INCOME_AT"));
				zqjxPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("核算债券计息业务处理类：根据投资分类临时统计需要计息的债券信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return zqjxPojos;
	}
	/**
	 * 关联非A/365F计息的债券
	 * @return
	 */
	private String getcydqlSql() {
		// Returns a join fragment placed after the variety join, so that only ZQ% securities whose
		// C_DV_AI_EXPR is not FI_A_365F remain; the constant is concatenated into the SQL text
		// rather than bound.
		StringBuffer buff = new StringBuffer();
        buff.append(" JOIN (SELECT C_SEC_CODE,C_DV_AI_EXPR FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE ");
		buff.append(" LIKE 'ZQ%'  AND C_DV_AI_EXPR != '" + VocabularyConsts.FI_A_365F + "') "+" A2 ON A.C_SEC_CODE = A2.C_SEC_CODE ");
		return buff.toString();
	}

	/**
	 * 生成实际利率为0的记录
	 * @param yzj
	 * @return 保存后的实际利率记录
	 * @throws Exception 
	 */
	private FiFactRateBean insertFactRateEqualsZero(ZqjxEntity buyTradePojo, double yzj,Date tradeDate,Date changeDate) throws Exception {
		// CB_JQ maps to PBOC_FA, CB_JJ to BCOC_FA, and any other value to Blank.
		final String param = super.actParams.actSummaryParams.get("AO_ZQ_TYF_001") ;
		String factRateType = VocabularyConsts.Blank;
		if(param.equals("CB_JQ")){
			factRateType = "PBOC_FA";
		}else if(param.equals("CB_JJ")){
			factRateType = "BCOC_FA";
		}
		FiFactRateBean factRatePojo = null;
		factRatePojo = AdmFactRate.queryUniqueFiFactRate(getDbConn(), port, buyTradePojo.getSecCode(), tradeDate, changeDate, buyTradePojo.getInvestClass(), 
				buyTradePojo.getIssueMode(), buyTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
		// An existing row for this trade and change date gets yzj added to its balance and a zero
		// rate: 500 already stored plus 200 gives 700. The old row is deleted so the save below
		// writes the new state.
		if(factRatePojo != null){
			factRatePojo.setOvDscBalance(YssD.add(factRatePojo.getOvDscBalance(), yzj));
			factRatePojo.setFactRate(0);
			AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
		}else{
			// Otherwise a fresh ZQTZ_CB row is built with a zero rate, the yzj as balance, and the
			// security's C_DV_AI_EXPR as algorithm code.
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
			factRatePojo.setAlgorithmCode(secBase.getC_DV_AI_EXPR());
			factRatePojo.setFactRate(0.0);
			factRatePojo.setOvDscBalance(yzj);
			factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
		}
		AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
		return factRatePojo;
	}

	/**
	 * Adds a grouping field for each nonzero level flag among code, class, issue mode, attribute,
	 * duration and variety. All six keys must be present in itemLevel, since unboxing a missing
	 * one throws NullPointerException.
	 */
	private GroupCondition getGroupCondition(HashMap<String, Integer> itemLevel) throws SQLException, YssException
	{
		final GroupCondition groupCondition = new GroupCondition();
		if (itemLevel.get("N_CODE_SEC") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
		}
		if (itemLevel.get("N_VAR_INV") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
		}
		if (itemLevel.get("N_ISSUE") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
		}
		if (itemLevel.get("N_CODE_DTA") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
		}
		if (itemLevel.get("N_CODE_DUR") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
		}
		if (itemLevel.get("N_VAR_SEC") != 0)
		{
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
		}

		return groupCondition;
	}

	/**
	 * Concatenates, without separators, the code, class, issue mode, attribute and variety whose
	 * level flags are nonzero, in that order; with only code S1, class C1 and variety V1 flagged
	 * the key is S1C1V1. N_CODE_DUR is not consulted. Lookups in the zqjxOper maps use these keys.
	 */
	public String getGroupKey(HashMap<String, Integer> itemLevel, ZqjxEntity zqjx)
	{
		final StringBuffer buff = new StringBuffer();
		if (itemLevel.get("N_CODE_SEC") != 0)
		{
			buff.append(zqjx.getSecCode());
		}
		if (itemLevel.get("N_VAR_INV") != 0)
		{
			buff.append(zqjx.getInvestClass());
		}
		if (itemLevel.get("N_ISSUE") != 0)
		{
			buff.append(zqjx.getIssueMode());
		}
		if (itemLevel.get("N_CODE_DTA") != 0)
		{
			buff.append(zqjx.getTradeAttribute());
		}
		if (itemLevel.get("N_VAR_SEC") != 0)
		{
			buff.append(zqjx.getSecVariety());
		}

		return buff.toString();
	}
	/**
	 * Same key built from a SecTradeEntity, whose fields convertToSecTradeEntity has already
	 * turned from null into Blank.
	 */
	public String getGroupKey(HashMap<String, Integer> itemLevel, SecTradeEntity zqjx)
	{
		final StringBuffer buff = new StringBuffer();
		if (itemLevel.get("N_CODE_SEC") != 0)
		{
			buff.append(zqjx.getSecCode());
		}
		if (itemLevel.get("N_VAR_INV") != 0)
		{
			buff.append(zqjx.getInvestClass());
		}
		if (itemLevel.get("N_ISSUE") != 0)
		{
			buff.append(zqjx.getIssueMode());
		}
		if (itemLevel.get("N_CODE_DTA") != 0)
		{
			buff.append(zqjx.getTradeAttribute());
		}
		if (itemLevel.get("N_VAR_SEC") != 0)
		{
			buff.append(zqjx.getSecVariety());
		}
		return buff.toString();
	}

	/**
	 * 批量计算扣除未交收(或当日)交易后的数量余额、应收利息余额及卖出应收利息
	 * @param jxPojos
	 * @param fiActParams
	 * @param zqtzcbMap
	 * @param yslxMap
	 * @param investClass
	 * @return
	 * @throws Exception
	 */
	public Map<String, double[]> batchCalcSlAndYslxBalance(
			List<ZqjxEntity> jxPojos, HashMap<String, FiAct> fiActParams,
			Map<String, Double> zqtzcbMap, Map<String, Double> yslxMap,
			String investClass) throws Exception
	{
		// Builds a helper if none exists, since this method is public and may run before zqjxOper
		// has set one.
		if(zqjyOper == null)
		{
			zqjyOper = new ZqjyOper(port, accDate);
			zqjyOper.actParams = super.actParams;
			zqjyOper.setDbConn(getDbConn());
		}

		Map<String, double[]> resultMap = new HashMap<String, double[]>();
		final String[] actItems = new String[]{AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name()};
		List<SecTradeEntity> notDVPList = new ArrayList<SecTradeEntity>();
		List<SecTradeEntity> otherList = new ArrayList<SecTradeEntity>();
		// Bonds are split by the same market rule as calcSlAndYslxBalance: notDVPList nets out
		// today's trades and otherList nets out unsettled ones.
		for(ZqjxEntity jxpojo : jxPojos)
		{
			SecTradeEntity secTradePojo = convertToSecTradeEntity(jxpojo);
			if(!(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ"))
					|| (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") && super.actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ").equals(VocabularyConsts.JIA))))
			{
				otherList.add(secTradePojo);
			}
			else
			{
				notDVPList.add(secTradePojo);
			}
		}
		HashMap<String, Integer> level = super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
		if(notDVPList.size() > 0)
		{
			// Trades are fetched once per list and keyed by getBondTradeKey, so each bond's lookup
			// is a map get; a null sum counts as 0.
			Map<String, List<SecTradeEntity>> currentDayBuyTrade = zqjyOper.getBondCurrentDayTradeList(port, accDate, notDVPList, zqjyOper.getBondTradeModes(2),investClass,level);
			Map<String, List<SecTradeEntity>> currentDaySellTrade = zqjyOper.getBondCurrentDayTradeList(port, accDate, notDVPList, zqjyOper.getBondTradeModes(-1),investClass,level);
			double[] inSum,outSum;
			CacheManager cacheManager = CacheManager.getInstance();
			SecBaseCache secCache  = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
			for(SecTradeEntity entity : notDVPList)
			{
				// Index 0 is the quantity and 1 the yslx balance, both net of today's trades, and
				// 2 the yslx of today's sells alone. A balance of 10000 with 2000 bought and 500
				// sold gives 8500.
				double[] slAndYslxBalance = new double[3];
				String key = this.zqjyOper.getBondTradeKey(entity);
				SecBase secInfo = secCache.getCacheByKey(entity.getSecCode());
				String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams,
						entity.getMarket(), entity.getSecVariety(),
						secInfo == null ? null : secInfo.getC_DV_AI_MOD(), entity.getInvestClass(), entity.getSecCode());
				inSum = zqjyOper.sumBondUnAcceptedTrade(currentDayBuyTrade.get(key), actMode, actItems);
				outSum = zqjyOper.sumBondUnAcceptedTrade(currentDaySellTrade.get(key), actMode, actItems);
				double currentDaySl = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
				double currentDayYslx = (inSum!=null ? inSum[1]:0) - (outSum!=null ? outSum[1]:0);
				double currentDaySlBalance =  zqtzcbMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) : 0 ;
				double currentDayYslxBalance =  yslxMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), entity)) != null ? yslxMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), entity)) : 0 ;
				slAndYslxBalance[0] = YssD.sub(currentDaySlBalance, currentDaySl);
				slAndYslxBalance[1] = YssD.sub(currentDayYslxBalance, currentDayYslx);
				// Index 2 feeds the reversal branch of zqjxOper as drMcShlxHZ.
				slAndYslxBalance[2] = outSum!=null? outSum[1]:0;
				resultMap.put(key, slAndYslxBalance);
			}
		}
		// Same computation for the other markets, using unsettled buys (mode 1) and sells.
		if(otherList.size() > 0){
			Map<String, List<SecTradeEntity>> unSettledBuyTrade = zqjyOper.getBondUnSettledTradeList(port, accDate, otherList, zqjyOper.getBondTradeModes(1) ,investClass,level);
			Map<String, List<SecTradeEntity>> unSettledSellTrade = zqjyOper.getBondUnSettledTradeList(port, accDate, otherList, zqjyOper.getBondTradeModes(-1) ,investClass,level);
			double[] inSum,outSum;
			CacheManager cacheManager = CacheManager.getInstance();
			SecBaseCache secCache  = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
			for(SecTradeEntity entity : otherList)
			{
				double[] slAndYslxBalance = new double[3];
				String key = this.zqjyOper.getBondTradeKey(entity);
				SecBase secInfo = secCache.getCacheByKey(entity.getSecCode());
				String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams,
						entity.getMarket(), entity.getSecVariety(),
						secInfo == null ? null : secInfo.getC_DV_AI_MOD(), entity.getInvestClass(), entity.getSecCode());
				inSum = zqjyOper.sumBondUnAcceptedTrade(unSettledBuyTrade.get(key), actMode, actItems);
				outSum = zqjyOper.sumBondUnAcceptedTrade(unSettledSellTrade.get(key), actMode, actItems);
				double unSettledSl = (inSum!=null ? inSum[0] : 0) - (outSum!=null ? outSum[0]:0);
				double unSettledYslx = (inSum!=null ? inSum[1]:0) - (outSum!=null ? outSum[1]:0);
				double currentDaySlBalance =  zqtzcbMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) : 0 ;
				double currentDayYslxBalance =  yslxMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), entity)) != null ? yslxMap.get(this.getGroupKey(super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), entity)) : 0 ;
				slAndYslxBalance[0] = YssD.sub(currentDaySlBalance, unSettledSl);
				slAndYslxBalance[1] = YssD.sub(currentDayYslxBalance, unSettledYslx);
				slAndYslxBalance[2] = outSum!=null? outSum[1]:0;
				resultMap.put(key, slAndYslxBalance);
			}
		}
		return resultMap;
	}
	
	/**
	 * Cost stock for one bond and class. Returns the last row, or null if none. SQL errors are
	 * logged and rethrown.
	 */
	public ArithResult statsCb(String port,Date stockDate,Date tradeDate,String secCode,String invClass) throws SQLException
	{
		ArithResult result = null;
		if (port != null && tradeDate != null)
		{
			PreparedStatement pst = null;
			ResultSet rs = null;

			// secCode and invClass are written into the SQL text through escapeSqlLiteral while
			// port and dates are bound; the eight bindings must follow the placeholder order of
			// getCommonStockStatsSql.
			final String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null,
					 new StringBuilder(" AND A.C_DAI_CODE = 'ZQTZ_CB' AND A.C_SEC_CODE = '").append(escapeSqlLiteral(secCode)).append("' AND A.C_DV_INVEST_CLS ='").append(escapeSqlLiteral(invClass)).append("' ").toString());
			try
			{
				pst = getDbConn().prepareStatement(sql);
				pst.setString(1, port);
				pst.setDate(2,  YssFun.toSqlDate(stockDate));
				pst.setString(3, port);
				pst.setDate(4, YssFun.toSqlDate(stockDate));
				pst.setDate(5, YssFun.toSqlDate(tradeDate));
				pst.setString(6, port);
				pst.setDate(7, YssFun.toSqlDate(stockDate));
				pst.setDate(8, YssFun.toSqlDate(tradeDate));
				rs = pst.executeQuery();
				while (rs.next())
				{
					result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
				}
			} catch (SQLException e)
			{
				logger.log(e.getMessage());
				throw e;
			} finally
			{
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
			}
		}
		return result;
	}

	/**
	 * Doubles each single quote so the value stays inside its literal: O'K becomes O''K. A null
	 * value becomes the text null.
	 */
	private static String escapeSqlLiteral(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Lists the bonds that getIsFc flags and that still carry a nonzero YSLX_ZQ balance in port
	 * currency, and puts that balance into each pojo's yslx keyword without going through
	 * zqjxOper. Returns null when the YSLX_ZQ level is missing or nothing qualifies.
	 */
	public List<ZqjxEntity> acquireFc() throws Exception {
		List<ZqjxEntity> zqjxPojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		final HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);//取参数
		GroupCondition groupCondition = new GroupCondition();
		groupCondition.addFields(new FieldAnnotation.ActTableField[]{FieldAnnotation.ActTableField.C_SEC_CODE,
				FieldAnnotation.ActTableField.C_SEC_VAR_CODE, FieldAnnotation.ActTableField.C_MKT_CODE,
				FieldAnnotation.ActTableField.C_DC_CODE, FieldAnnotation.ActTableField.C_DV_INVEST_CLS,
				FieldAnnotation.ActTableField.C_DV_ISSUE_MODE, FieldAnnotation.ActTableField.C_DTA_CODE});
		String fieldString = SqlWrapper.sqlFields(groupCondition.getConditions());

		final StringBuffer buff = new StringBuffer();
		buff.append(" SELECT 0 AS ID, A.* FROM");
		// 统计核算数据
		buff.append(" ( SELECT ").append(fieldString).append(",sum(N_PORT_MONEY) as N_PORT_MONEY,sum(N_ORIG_MONEY) as N_ORIG_MONEY FROM ");
		// Unlike the candidate query, money columns are summed here and no trade rows are added,
		// so only bonds with a posted YSLX_ZQ balance appear.
		buff.append("  (");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.YSLX_ZQ.name() + "'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.YSLX_ZQ.name() + "'"));
		buff.append(" UNION ALL");
		buff.append(StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition,
		        "AND A.C_DAI_CODE = '" + AccountItems.YSLX_ZQ.name() + "'"));
		buff.append("  )");
		buff.append(" GROUP BY ").append(fieldString);
		buff.append(" ) A");
		// 仅取债券信息
		buff.append(" JOIN ( SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR WHERE C_DA_CODE LIKE 'ZQ%') A1 ON A.C_SEC_VAR_CODE = A1.C_SEC_VAR_CODE");
		// Rows whose summed N_PORT_MONEY is zero are dropped.
		buff.append(" WHERE N_PORT_MONEY<>0");
		final String sql = buff.toString();
		final Object[] statsDateAndYearMonth = AdmStockStats.getStatsStockDateAndYearMonth(this.getDbConn(), port, accDate);
		final java.sql.Date stockDate = (java.sql.Date) statsDateAndYearMonth[1];
		final String yearMonth = (String) statsDateAndYearMonth[0];
		HashMap<String, Integer> level;
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		boolean isFc = false;
		try {
			//判断核算层级
			level = super.actParams.actLevel.get(AccountItems.YSLX_ZQ.name());
			if(level == null){
				return null;
			}
			pst = getDbConn().prepareStatement(sql);
			int i=1;
			// Bindings follow the same year-month rule as queryMaybeAccrualInterestBonds and cover
			// only the three stock fragments.
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) {
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1)));
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
			}
			pst.setString(i++, port);
			if (yearMonth != null && yearMonth.contains("00")) {
				pst.setDate(i++, YssFun.toSqlDate(YssFun.addDay(stockDate, -1)));
			} else {
				pst.setDate(i++, YssFun.toSqlDate(stockDate));
			}
			pst.setDate(i++, YssFun.toSqlDate(accDate));
			pst.setString(i++, port);
			pst.setDate(i++, YssFun.toSqlDate(stockDate));
			pst.setDate(i++, YssFun.toSqlDate(accDate));

			rs = pst.executeQuery();
			SecBase secInfo;
			while (rs.next()) {
				secInfo = secCache.getCacheByKey(rs.getString("C_SEC_CODE"));
				isFc = FiParaHandler.getInstance().getIsFc( fiActSettings, rs.getString("C_MKT_CODE"), rs.getString("C_SEC_VAR_CODE"), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), rs.getString("C_DV_INVEST_CLS"), rs.getString("C_SEC_CODE"));
				// Only getIsFc bonds are kept, the opposite of queryMaybeAccrualInterestBonds.
				if(!isFc)
				{
					continue;
				}
				if (zqjxPojos == null)
					zqjxPojos = new ArrayList<ZqjxEntity>();
				final ZqjxEntity onePojo = new ZqjxEntity();
				super.setEntity(rs, onePojo);
				onePojo.setSecCode(rs.getString("C_SEC_CODE"));
				if (level.get("N_MKT") == 1) {
					onePojo.setMarket(rs.getString("C_MKT_CODE"));
				}
				onePojo.setCury(rs.getString("C_DC_CODE"));
				if (level.get("N_VAR_SEC") == 1) {
					onePojo.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if (level.get("N_VAR_INV") == 1) {
					onePojo.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if (level.get("N_ISSUE") == 1) {
					onePojo.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if (level.get("N_CODE_DTA") == 1) {
					onePojo.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				// Empty payment and per-hundred beans are attached so the pojo has the same shape
				// as a regular candidate.
				final FiPay fiHistoryPay = new FiPay();
				onePojo.setFiHistoryPayPojo(fiHistoryPay);
				
				final FiPerHundredInterestBean hundredInterest = new FiPerHundredInterestBean();
				onePojo.setPerHundredInterestPojo(hundredInterest);
				onePojo.setActKeyWords(new KeyWordBean());
				onePojo.getActKeyWords().putKeyWord("yslx", rs.getDouble("N_PORT_MONEY"));
				
				zqjxPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("核算债券计息业务-反冲债券利息处理类：根据投资分类临时统计需要计息的债券信息失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return zqjxPojos;
	}
	
	/**
	 * Spreads one bond's daily interest, and for KGCSL, CYDQL and YSDKL its amortization, over its
	 * lots in T_R_FR_FIFOBALSTA. It inserts one detail row per lot and updates each lot's
	 * balances, reading lots in trade order. It expects xjxcdelete to have undone today's earlier
	 * rows first.
	 */
	public void getZqjxDetailData(ZqjxEntity zqjxEnity, double singlLx, Map<String, Object> xjxcMainAndDetailMap) throws SQLException{
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		String sql = "";
		ZqjyOper zqjyOper = new ZqjyOper(port, accDate);
		zqjyOper.actParams = super.actParams;
		zqjyOper.setDbConn(getDbConn());
		LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
		// Main and Detail come from batchFiFoDetailDataInfo, which puts both keys into its map
		// whenever it finds a QH_XJXCJS bond, so they are present when this runs for such a bond.
		Map<String, String> noInterestTrade = (Map<String, String>) xjxcMainAndDetailMap.get("Main");
		Map<String, List<FifoSubData>> allRelaDetailMap = (Map<String, List<FifoSubData>>) xjxcMainAndDetailMap.get("Detail");
		try{
			//查询主数据
			buf.append(" SELECT * FROM (");
			buf.append(" select A.C_IDEN,A.C_PORT_CODE,A.C_SEC_CODE,A.D_TRADE,A.C_TD_NO,A.C_DT_CODE,A.N_MOUNT_BAL,A.N_COST_BAL,A.N_INCOME_BAL, ");
			buf.append(" A.N_OD_BAL,A.N_PORT_IV_BAL,A.N_FACT_RATE,A.N_TRADE_FACT_RATE,A.D_SELL_NULL,A.C_DATA_IDF,A.C_DV_ISSUE_MODE, ");
			buf.append(" A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.N_MOUNT,A.N_COST,A.N_INCOME,A.N_YZJ,A.N_PORT_IV");
			// Lots are joined to their trades in T_D_AC_TRADE_IVT or T_D_AC_TRADE_SE settled by
			// accDate, so lots whose trade settles later are excluded.
			buf.append(" FROM T_R_FR_FIFOBALSTA A JOIN T_D_AC_TRADE_IVT B ON A.C_TD_NO = B.C_IDEN AND B.D_SETT_DUE <= ? WHERE A.c_port_code = ? and A.d_trade <= ? /*and A.d_sell_null >= ?*/ ");
			buf.append(" /*and A.n_mount_bal <> 0*/  and A.c_sec_code = ? and A.C_DV_ISSUE_MODE = ? and A.C_DV_INVEST_CLS = ? and A.C_DTA_CODE = ? AND A.N_CHECK_STATE = 1");
			buf.append(" UNION ALL");
			buf.append(" SELECT A.C_IDEN,A.C_PORT_CODE,A.C_SEC_CODE,A.D_TRADE,A.C_TD_NO,A.C_DT_CODE,A.N_MOUNT_BAL,A.N_COST_BAL,A.N_INCOME_BAL, ");
			buf.append(" A.N_OD_BAL,A.N_PORT_IV_BAL,A.N_FACT_RATE,A.N_TRADE_FACT_RATE,A.D_SELL_NULL,A.C_DATA_IDF,A.C_DV_ISSUE_MODE, ");
			buf.append(" A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.N_MOUNT,A.N_COST,A.N_INCOME,A.N_YZJ,A.N_PORT_IV");
			buf.append(" FROM T_R_FR_FIFOBALSTA A JOIN T_D_AC_TRADE_SE C ON A.C_TD_NO = C.C_IDEN AND C.D_SETT_DUE <= ? WHERE A.C_PORT_CODE = ? AND A.D_TRADE <= ? ");
			buf.append(" AND C.N_CHECK_STATE = 1 AND A.C_SEC_CODE = ? AND A.C_DV_ISSUE_MODE = ? AND A.C_DV_INVEST_CLS = ? AND A.C_DTA_CODE = ? AND A.N_CHECK_STATE = 1");
			buf.append(" ) D order by D.d_trade, D.c_td_no asc ");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			// Fourteen values, one set of seven per union branch: settlement date, port, trade
			// date, code, issue mode, class and attribute.
			Object[] paramsList = new Object[] { 
					accDate
					,port
					,accDate
					,zqjxEnity.getSecCode()
					,zqjxEnity.getIssueMode()
					,zqjxEnity.getInvestClass()
					,zqjxEnity.getTradeAttribute()
					,accDate
					,port
					,accDate
					,zqjxEnity.getSecCode()
					,zqjxEnity.getIssueMode()
					,zqjxEnity.getInvestClass()
					,zqjxEnity.getTradeAttribute()
			};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()){
				BeanProcessor beanProcessor=new BeanProcessor();
				FifoBalStc balstc = (FifoBalStc) beanProcessor.toBean(rs,FifoBalStc.class);
				mainDataList.add(balstc);
			}
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			// Without lots there is nothing to spread, so the method logs and returns.
			if(mainDataList.size()==0){
				logger.log("处理计提债券利息业务,未找到可冲减的主数据, mainDataList.size() == 0");
				return;
			}
			//插入数据
			StringBuffer insertbuff = new StringBuffer();
			insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
			insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_TRADE_FACT_RATE,");
			insertbuff.append(" N_ORDER ,");
			insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
			// The id comes from the sequence and N_ORDER from T_S_DVA_ITEM for this business code;
			// deleteDetailData and updateMainAmountbal later select rows from that N_ORDER onward.
			insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
			pstmt = getDbConn().prepareStatement(insertbuff.toString());
			
			SecTradeEntity secTradePojo = convertToSecTradeEntity(zqjxEnity);
			final SecStatsCondition statsCondition = buildSecStatsConditioin(zqjxEnity);
			final String[] actItems = new String[]{AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name()};
			// The bond's ZQTZ_CB and YSLX_ZQ balances give a yslx per unit to 15 places, used to
			// split the yslx balance over lots.
			double[] lastDayBalance = zqjyOper.statsBondActItemsStock(statsCondition, accDate, actItems);
			double perHundredInterest = 0.00;
			if (lastDayBalance[0] != 0) {
				perHundredInterest = YssD.div(lastDayBalance[1], lastDayBalance[0], 15);
			} 
			//分摊到明细数据以及更新主数据
			for(FifoBalStc tmp : mainDataList){
				pstmt.setString(1, tmp.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(accDate));
				// Each detail row has no trade number and zero quantity and cost; it records only
				// income and amortization.
				pstmt.setString(3, null);
				pstmt.setString(4, businessElement.getBusinessCode().name());
				pstmt.setBigDecimal(5, BigDecimal.ZERO);
				pstmt.setBigDecimal(6, BigDecimal.ZERO);
				BigDecimal factrate = BigDecimal.ZERO;
				BigDecimal dayYslx = BigDecimal.ZERO;
				BigDecimal YZJ = BigDecimal.ZERO;
				
				// The pojo's ID temporarily becomes the lot's trade number, so updateFiFoFactRate,
				// reached through calcYzj, reads and writes that lot's rate; it is restored after
				// the lot.
				String id = zqjxEnity.getID();
				zqjxEnity.setID(tmp.getC_TD_NO());
				secTradePojo.setID(tmp.getC_TD_NO());
				
				// JYL lots only take quantity x per-unit interest: 500 units at 0.0123 give 6.15.
				if(!TradeMarksConsts.KGCSL.equals(zqjxEnity.getInvestClass()) && !TradeMarksConsts.CYDQL.equals(zqjxEnity.getInvestClass()) && !TradeMarksConsts.YSDKL.equals(zqjxEnity.getInvestClass())){
					dayYslx = BigDecimal.valueOf(YssD.round(YssD.mul(tmp.getN_MOUNT_BAL().doubleValue(), singlLx), 2));
					pstmt.setBigDecimal(7, dayYslx);
				}else{
					double lastYslxBal = 0;
					double[] lxAndYzjBalance = new double[]{  
							tmp.getN_MOUNT_BAL().doubleValue(),
							lastYslxBal,
							tmp.getN_OD_BAL().doubleValue()
					};
					// For the other classes, the per-unit yslx includes this lot's interest for
					// today before the lot's yslx balance is derived; with no ZQTZ_CB balance the
					// lot's own N_INCOME_BAL is used instead.
					double yslxye = YssD.add(BigDecimal.valueOf(lastDayBalance[1]), BigDecimal.valueOf(YssD.round(YssD.mul(lxAndYzjBalance[0], singlLx), 2)));
					perHundredInterest = YssD.div(yslxye, lastDayBalance[0], 15);
					//按每百元利息计算分笔应收利息余额
					if(lastDayBalance[0]!=0.0){
						lastYslxBal = YssD.round(YssD.mul(tmp.getN_MOUNT_BAL().doubleValue(), perHundredInterest), 2);
					}else{
						lastYslxBal =  tmp.getN_INCOME_BAL().doubleValue();
					}
					lxAndYzjBalance = new double[]{
							tmp.getN_MOUNT_BAL().doubleValue(),
							lastYslxBal,
							tmp.getN_OD_BAL().doubleValue()
					};
					// Lots whose trade number is a key of Main get no row.
					if(noInterestTrade.containsKey(tmp.getC_TD_NO())){
						continue;
					}else if(allRelaDetailMap.containsKey(tmp.getC_IDEN())){
						//加回关联的明细数据
						List<FifoSubData> dataList = allRelaDetailMap.get(tmp.getC_IDEN()); 
						// Detail rows related to this lot are added back to its quantity, yslx and
						// yzj before the interest is computed.
						for(FifoSubData detail : dataList){
							lxAndYzjBalance[0] = YssD.add(lxAndYzjBalance[0], detail.getN_MOUNT().doubleValue());
							lxAndYzjBalance[1] = YssD.add(lxAndYzjBalance[1], detail.getN_INCOME().doubleValue());
							lxAndYzjBalance[2] = YssD.add(lxAndYzjBalance[2], detail.getN_YZJ().doubleValue());
						}
					}
					dayYslx = BigDecimal.valueOf(YssD.round(YssD.mul(lxAndYzjBalance[0], singlLx), 2));
					// A lot with nothing left in quantity, yslx or yzj gets no row.
					if(lxAndYzjBalance[0] == 0 && lxAndYzjBalance[1] == 0 && lxAndYzjBalance[2] == 0){
						continue;
					}else{
						pstmt.setBigDecimal(7, dayYslx);
						// The JZZB balance is fetched again for each lot and passed to calcYzj as
						// in zqjxOper.
						GroupCondition groupCondition = getGroupCondition(super.actParams.actLevel.get(AccountItems.JZZB.name()));
						groupCondition.addField(FieldNameConstants.C_FEE_CODE);
						Map<String, ArithResult> jzzbMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null, accDate, AccountItems.JZZB.name(), null, groupCondition);
						final String jzzbKeyThree = getGroupKey(super.actParams.actLevel.get(AccountItems.JZZB.name()), secTradePojo) + VocabularyConsts.JZZB_JZJD_THR;
						final double jzzbThreeBalance = jzzbMap.get(jzzbKeyThree) != null ? jzzbMap.get(jzzbKeyThree).getOrigMoney() : 0;
						//计算应摊
						if(lxAndYzjBalance[2] != 0){
							// calcYzj runs with the lot's balances; the factRateInfo keyword it
							// sets on the QH_XJXCJS path becomes the row's rate.
							double dayYzj = calcYzj(zqjxEnity, secTradePojo, lxAndYzjBalance[0], lxAndYzjBalance[1], lxAndYzjBalance[2], dayYslx.doubleValue(), jzzbThreeBalance);
							KeyWordBean keyWords = zqjxEnity.getActKeyWords();
							if(keyWords.containsKeyWord("factRateInfo")){
								factrate = BigDecimal.valueOf(((Double)keyWords.getKeyWord("factRateInfo")).doubleValue());
							}
							YZJ = BigDecimal.valueOf(dayYzj);
						}
					}
				}
				zqjxEnity.setID(id);
				pstmt.setBigDecimal(8, YssD.roundD(YZJ, 2));
				pstmt.setBigDecimal(9, BigDecimal.ZERO);
				pstmt.setBigDecimal(10, YssD.roundD(tmp.getN_MOUNT_BAL(), 2));
				pstmt.setBigDecimal(11, YssD.roundD(tmp.getN_COST_BAL(), 2));
				// The lot's yslx grows by the day's interest and its yzj shrinks by the
				// amortization, e.g. 100.00 + 6.15 = 106.15 and 500 - 4.93 = 495.07;
				// updateMainAmountbal reverses these moves.
				BigDecimal lxbal = YssD.roundD(YssD.addD(tmp.getN_INCOME_BAL(), dayYslx), 2);
				pstmt.setBigDecimal(12, YssD.roundD(lxbal, 2));
				BigDecimal yzjbal = YssD.subD(tmp.getN_OD_BAL(), YZJ);
				pstmt.setBigDecimal(13, YssD.roundD(yzjbal, 2));
				pstmt.setBigDecimal(14, YssD.roundD(tmp.getN_PORT_IV_BAL(), 2));
				pstmt.setBigDecimal(15, factrate);
				pstmt.setString(16, businessElement.getBusinessCode().name());
				pstmt.setString(17, tmp.getC_IDEN());
				pstmt.setString(18, tmp.getC_SEC_CODE());
				pstmt.setString(19, tmp.getC_DTA_CODE());
				pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
				pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
				pstmt.setInt(22, 1);
				pstmt.setString(23, ContextFactory.getContext().getUserCode());
				pstmt.setString(24, YssFun.formatDatetime(new Date()));
				pstmt.setString(25, ContextFactory.getContext().getUserCode());//审核人
				pstmt.setString(26, YssFun.formatDatetime(new Date()));//审核时间
				// Detail rows written here carry the data flag Z, which deleteDetailData filters
				// on.
				pstmt.setString(27,  "Z");
				pstmt.addBatch();
				//更新主数据
				StringBuffer stringBuff = new StringBuffer();
				// Each lot is updated at once, while the detail inserts are batched.
				stringBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
				stringBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?,C.N_FACT_RATE = ?");
				stringBuff.append(" ,C.N_TRADE_FACT_RATE = ?");
				stringBuff.append(" WHERE C.C_IDEN = ?");
				pst = getDbConn().prepareStatement(stringBuff.toString());
				pst.setBigDecimal(1, tmp.getN_MOUNT_BAL());
				pst.setBigDecimal(2, tmp.getN_COST_BAL());
				pst.setBigDecimal(3, lxbal);
				pst.setBigDecimal(4, yzjbal);
				pst.setBigDecimal(5, tmp.getN_PORT_IV_BAL());
				pst.setBigDecimal(6, factrate);
				pst.setBigDecimal(7, factrate);
				pst.setString(8, tmp.getC_IDEN());
				pst.executeUpdate();
				pst.close();
			}
			// The detail batch is sent once, after all lots have been handled.
			pstmt.executeBatch();
			pstmt.clearBatch();
		}catch(Exception e){
			// Any exception here is passed on to the caller.
			throw new DataAccessException("先进先出计息分摊处理异常：" + e.getMessage(), e);
		}finally {
			StringUtil.clearStringBuffer(buf);
			DBUtils.cleanUp(rs, pst);
			DbFun.closeStatementFinal(pstmt);
		}
		
	}
	
	/***
	 * 查询最近一日的计息明细子数据
	 * @param investcls
	 * @param issuemode
	 * @param dtcode
	 */
	public FifoSubData Getrecentdetaildata(String port, Date accDate, String investcls, String issuemode,
			String dtcode, String dtacode) {
		// Returns a detail row for this port, class, attribute, business code and issue mode on
		// the latest date found. That date is the highest D_TRADE not after accDate among rows
		// carrying the highest N_ORDER up to accDate. When several rows share that date, the last
		// one read wins. The port and accDate parameters shadow the fields. Errors are printed and
		// logged, and whatever was read before the error is returned.
		FifoSubData subdata = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try{
			buf.append(" select ");
			buf.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			buf.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			buf.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			buf.append(" N_ORDER ,C_RElA_CODE,C_SEC_CODE,N_TRADE_FACT_RATE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_DTA_CODE");
			buf.append(" From T_D_AI_FIFOBAL_DETAIL A where a.c_port_code = ? ");
			buf.append(" and a.c_dv_invest_cls = ? and a.c_dta_code = ? and a.c_dt_code=? and a.c_dv_issue_mode = ? ");
			buf.append(" and a.d_trade =(select max(d_trade) as d_trade From T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" where a.c_port_code = ? and a.c_dv_invest_cls = ? and a.c_dta_code = ? ");
			buf.append(" and a.c_dv_issue_mode = ?  and a.c_dt_code= ? and a.d_trade<= ? ");
			buf.append(" and n_order =(select max(n_order)as n_order From T_D_AI_FIFOBAL_DETAIL A where a.c_port_code = ? ");
			buf.append(" and a.c_dv_invest_cls = ? and a.c_dta_code = ? and a.c_dv_issue_mode = ?");
			buf.append(" and a.c_dt_code=? and a.d_trade<= ?))");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			// Seventeen values: five for the outer filter, six for the date subquery and six for
			// the order subquery.
			Object[] paramsList = new Object[] { 
					port
					,investcls
					,dtacode
					,dtcode
					,issuemode
					,port
					,investcls
					,dtacode
					,issuemode
					,dtcode
					,accDate
					,port
					,investcls
					,dtacode
					,issuemode
					,dtcode
					,accDate
			};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()){
				BeanProcessor beanProcessor=new BeanProcessor();
				subdata = (FifoSubData) beanProcessor.toBean(rs, FifoSubData.class);
			}
			return subdata;
		
		}catch(Exception e){
			e.printStackTrace();
			logger.log(" 获取最近一日的计息明细子数据失败!");
			
		}finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
		return subdata;
	}	
	
	public void xjxcdelete(String tzfl, String secCode) throws Exception{
		try{
			// Order matters: updateMainAmountbal reads today's detail rows to restore lot
			// balances, so deleting them first would leave nothing to restore from.
			// zqjyOper.deleteAllDetailData then runs on a fresh helper.
			this.updateMainAmountbal(tzfl, secCode);//还原主数据
			this.deleteDetailData(tzfl, secCode);//先删除当日的计息数据
			zqjyOper = new ZqjyOper(port, accDate);
			zqjyOper.setDbConn(getDbConn());
			zqjyOper.deleteAllDetailData(super.businessElement.getBusinessCode().name(), tzfl, secCode);
		}catch(Exception e){
			throw new DataAccessException("先进先出计息公共处理删除逻辑：" + e.getMessage(), e);
		}
	}
	/***
	 * 同一债券在当日重复计息时，先按明细子数据还原主数据里的余额
	 */
	public void updateMainAmountbal(String tzfl, String secCode){
		// For each detail row from today at or after this business's N_ORDER, and each row after
		// accDate, undoes its effect on the lot in T_R_FR_FIFOBALSTA that its C_RElA_CODE names.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		ResultSet rs = null;
		PreparedStatement pstmt=null;
		try{
			List<FifoSubData> sublist = new ArrayList<FifoSubData>();
			buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
			buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
			buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
			buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_SEC_CODE = ? and a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?) ");
			buf.append(" AND A.C_DV_INVEST_CLS = ? ");
			buf.append(" UNION ALL");
			buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
			buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE,");
			buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
			buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
			buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? AND B.C_SEC_CODE = ? AND B.C_DV_INVEST_CLS = ?");
	        sql = buf.toString();
	        pst = getDbConn().prepareStatement(sql);
	        Object[] paramsList = new Object[] {
	        		port,
	        		accDate,
	        		secCode,
	        		businessElement.getBusinessCode().name(),
	        		tzfl,
	        		port,
	        		accDate,
	        		secCode,
	        		tzfl
	        };
	        QueryRunner.setPreStatementParams(pst, paramsList);
	        rs = pst.executeQuery();
	        while (rs.next()) {
	        	BeanProcessor beanProcessor=new BeanProcessor();
		        FifoSubData subdata = (FifoSubData) beanProcessor.toBean(rs, FifoSubData.class);
		        sublist.add(subdata);
	        }
	        StringUtil.clearStringBuffer(buf);
	        DbFun.closeResultSetFinal(rs);
	        DbFun.closeStatementFinal(pst);
	        
			StringBuffer uptbuff = new StringBuffer();
			uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
			uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
			uptbuff.append(" WHERE C.C_IDEN = ? ");
	        pstmt = getDbConn().prepareStatement(uptbuff.toString());
	        // Each detail row rereads its lot and sends its update before the next row, so several
	        // details on one lot add up correctly.
	        for(FifoSubData detaildata : sublist){
	        	StringBuffer strbuff = new StringBuffer();
	    		strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
	    		strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
	    		strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
	    		strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? ");
	    		sql = strbuff.toString();
	    		pst = getDbConn().prepareStatement(sql);
	    		Object[] paramsList1 = new Object[]{
	    				port,
		        		detaildata.getC_RElA_CODE()
	    		};
	    		QueryRunner.setPreStatementParams(pst, paramsList1);
	    		rs = pst.executeQuery();
	    		while(rs.next()){
	    			BigDecimal amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
		    		BigDecimal costbal =  BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
		    		BigDecimal lxbal =  BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
		    		BigDecimal yzjbal =  BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
		    		BigDecimal gzbal =  BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
		    		//还原
		    		//SELL、DF数据需递增
		    		if(detaildata.getC_DT_CODE().equals("ZQJY_SELL") 
		    				|| detaildata.getC_DT_CODE().equals("ZQJY_DF")){
		    			// ZQJY_SELL and ZQJY_DF rows took amounts out of the lot, so all five are
		    			// added back.
		    			amountbal = YssD.addD(amountbal, detaildata.getN_MOUNT());
				   		costbal = YssD.addD(costbal, detaildata.getN_COST());
				   		lxbal = YssD.addD(lxbal, detaildata.getN_INCOME());
				   		yzjbal = YssD.addD(yzjbal, detaildata.getN_YZJ());
				   		gzbal = YssD.addD(gzbal,detaildata.getN_PORT_IV());
				   	}
		    		
		    		//RCJT、ZCGZ递减
		    		if(detaildata.getC_DT_CODE().equals("RCJT_ZQLX") 
		    				|| detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")){
		    			// RCJT_ZQLX and ZCGZ_ZQKC rows are subtracted except for yzj, which
		    			// getZqjxDetailData lowered and is therefore added: income 6.15 and yzj
		    			// 4.93 turn 106.15 and 495.07 back into 100.00 and 500.00.
		    			amountbal = YssD.subD(amountbal, detaildata.getN_MOUNT());
				   		costbal = YssD.subD(costbal, detaildata.getN_COST());
				   		lxbal = YssD.subD(lxbal, detaildata.getN_INCOME());
				   		yzjbal = YssD.addD(yzjbal, detaildata.getN_YZJ());
				   		gzbal = YssD.subD(gzbal,detaildata.getN_PORT_IV());
				   	}
		    		
		    		//DJPX_FHPX 数量递增、利息递减
		    		if(detaildata.getC_DT_CODE().equals("DJPX_FHPX")){
			    		// DJPX_FHPX adds the quantity back and takes the income out.
			    		amountbal = YssD.addD(amountbal, detaildata.getN_MOUNT());
				   		lxbal = YssD.subD(lxbal, detaildata.getN_INCOME());
				   		
				   	}
		    		if(detaildata.getC_DT_CODE().equals("ZQJY_HBFX")){
			    		// ZQJY_HBFX takes quantity and cost out and adds yzj back.
			    		amountbal = YssD.subD(amountbal, detaildata.getN_MOUNT());
				   		costbal = YssD.subD(costbal, detaildata.getN_COST());
				   		yzjbal = YssD.addD(yzjbal, detaildata.getN_YZJ());
				   	}
		    		
		    		//主数据更新
		    		pstmt.setBigDecimal(1, amountbal);
		    		pstmt.setBigDecimal(2, costbal);
		    		pstmt.setBigDecimal(3, lxbal);
		    		pstmt.setBigDecimal(4, yzjbal);
		    		pstmt.setBigDecimal(5, gzbal);
		    		pstmt.setString(6, rs.getString("C_IDEN"));
			    	pstmt.addBatch();
	    		}
	    		if(pstmt !=null){
			    	pstmt.executeBatch();
			    	pstmt.clearBatch();
		    	}
	    			
	    		StringUtil.clearStringBuffer(strbuff);
	    		StringUtil.clearStringBuffer(uptbuff);
	    		DbFun.closeResultSetFinal(rs);
	    		DbFun.closeStatementFinal(pst);
	        }
		} catch (SQLException e) {
			throw new DataAccessException("先进先出还原主数据异常：" + e.getMessage(), e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pstmt);
		}
	}

	/***
	 * 删除业务日期当日本业务及之后顺序的计息明细数据
	 * @param tzfl 投资分类
	 * @param secCode 债券代码
	 * @throws SQLException
	 */
	public void deleteDetailData(String tzfl, String secCode) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		try{
			// Removes today's detail rows of this bond and class that carry flag Z, from this
			// business's N_ORDER onward, so rows written by earlier businesses today stay.
			buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? AND A.C_SEC_CODE = ?");
			buf.append(" AND A.C_DATA_IDF ='" + "Z" + "' ");
			buf.append(" and a.N_ORDER >=(SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ? ) ");
			buf.append(" AND A.C_DV_INVEST_CLS = ? ");
			sql = buf.toString();
	        pst = getDbConn().prepareStatement(sql);
	        Object[] paramsList = new Object[] {
	        		accDate,
	        		port,
	        		secCode,
	        		businessElement.getBusinessCode().name(),
	        		tzfl
	        };
	        QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
		}catch(Exception e){
			throw new DataAccessException("删除当日计息明细数据异常：" + e.getMessage(), e);
		}finally{
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 汇总当日本业务计息明细的应摊金额
	 * @return
	 */
	public double sumYzjDetalil(ZqjxEntity zqjxentity){
		ResultSet rs = null;
		PreparedStatement pst = null;
		String sql = "";
		double yzj = 0.00;
		final StringBuffer buf = new StringBuffer();
		try{
			// Sums N_YZJ over today's detail rows of this business for the pojo's code, class,
			// attribute and issue mode; with no rows the result stays 0.
			buf.append("SELECT SUM(N_YZJ) AS N_YZJ from T_D_AI_FIFOBAL_DETAIL WHERE C_PORT_CODE = ? AND D_TRADE = ? AND ");
			buf.append(" C_DV_INVEST_CLS=? AND C_DTA_CODE= ? AND C_DV_ISSUE_MODE= ? AND C_DT_CODE = ?  AND C_SEC_CODE = ? GROUP BY C_PORT_CODE,C_SEC_CODE");
			sql = buf.toString();
			pst = getDbConn().prepareStatement(sql);
			Object[] paramsList = new Object[] { 
					port, 
					accDate,
					zqjxentity.getInvestClass(),
					zqjxentity.getTradeAttribute(),
					zqjxentity.getIssueMode(),
					businessElement.getBusinessCode().name(),
					zqjxentity.getSecCode()
			};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while (rs.next()) {
				yzj = rs.getBigDecimal("N_YZJ").doubleValue();
			}
			StringUtil.clearStringBuffer(buf);
		}catch(Exception e){
			throw new DataAccessException("先进先出公共处理汇总对应字段的值异常：" + e.getMessage(), e);
		}finally {
			DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
		}
		return yzj;
	}
	

	/**
	 * 先进先出方式下的实际利率处理，参照updateFactRate方法
	 * @return
	 * @throws Exception 
	 */
	public FiFactRateBean updateFiFoFactRate(
			ZqjxEntity pojo, double slBalance, 
			double yslxBalance, double yzjBalance,
			String factRateType
			) throws Exception{

		FiFactRateBean lastFactRateInfo =null;
		// Lot-level counterpart of updateFactRate. Rates are keyed by pojo.getID(), which
		// getZqjxDetailData sets to the lot's trade number, and recalculation also needs the row's
		// data flag to be VocabularyConsts.Z or S.
		lastFactRateInfo = AdmFactRate.queryLastFiFoFactRate(getDbConn(), pojo.getPortCode(), pojo.getSecCode(), accDate, pojo.getInvestClass(), pojo.getIssueMode(), 
				pojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name(), pojo.getID());
		if (lastFactRateInfo == null)
		{
			zqjyOper = new ZqjyOper(port, accDate);
			zqjyOper.setDbConn(getDbConn());
			lastFactRateInfo = this.insertFiFoFactRateEqualsZero(pojo, yzjBalance, accDate, accDate);
		}
		CacheManager cacheManager = CacheManager.getInstance();
		SecBaseCache secCache = (SecBaseCache) cacheManager.getCache(CacheGroup.SECBASE);
		SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
		if(secInfo != null && YssFun.dateDiff(YssFun.toDate(secInfo.getD_AI_BEGIN(), "yyyy-MM-dd"), accDate) >= 0 
				&& (VocabularyConsts.Z.equals(lastFactRateInfo.getC_DATA_IDF()) || VocabularyConsts.S.equals(lastFactRateInfo.getC_DATA_IDF()))){
			lastFactRateInfo = reCalculateFiFoFactRate(pojo,factRateType,lastFactRateInfo,slBalance,yslxBalance ,yzjBalance);
		}
		return lastFactRateInfo;
	}
	/**
	 * 生成先进先出方式下实际利率为0的记录
	 * @param buyTradePojo
	 * @param yzj
	 * @return
	 * @throws Exception 
	 */
	private FiFactRateBean insertFiFoFactRateEqualsZero(ZqjxEntity buyTradePojo,
			double yzj,Date tradeDate,Date changeDate) throws Exception {
		// Works like insertFactRateEqualsZero, but deletes and saves through the FIFO rate methods
		// keyed by the pojo ID.
		final String param = super.actParams.actSummaryParams.get("AO_ZQ_TYF_001") ;
		String factRateType = VocabularyConsts.Blank;
		if(param.equals("CB_JQ")){
			factRateType = "PBOC_FA";
		}else if(param.equals("CB_JJ")){
			factRateType = "BCOC_FA";
		}
		FiFactRateBean factRatePojo = null;
		factRatePojo = AdmFactRate.queryUniqueFiFoFactRate(getDbConn(), port, buyTradePojo.getSecCode(), tradeDate, changeDate, buyTradePojo.getInvestClass(), 
				buyTradePojo.getIssueMode(), buyTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
		//已存在记录时累加溢折价余额
		if(factRatePojo != null){
			factRatePojo.setOvDscBalance(YssD.add(factRatePojo.getOvDscBalance(), yzj));
			factRatePojo.setFactRate(0);
			AdmFactRate.deleteFiFoFactRate(getDbConn(), factRatePojo, buyTradePojo.getID());
		}else{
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
			factRatePojo.setAlgorithmCode(secBase.getC_DV_AI_EXPR());
			factRatePojo.setFactRate(0.0);
			factRatePojo.setOvDscBalance(yzj);
			factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
		}
		// Without an ID nothing is saved, and the bean is returned as built.
		if(!StringUtil.IsNullOrEmpty(buyTradePojo.getID())){
			AdmFactRate.saveFiFoFactRate(getDbConn(), factRatePojo, buyTradePojo.getID());
		}
		return factRatePojo;
	}
	/**
	 * 先进先出方式下按需重新计算实际利率
	 * @return
	 * @throws Exception
	 */
	private FiFactRateBean reCalculateFiFoFactRate(
			ZqjxEntity pojo, String factRateType,
			FiFactRateBean lastFactRateInfo, double slBalance,
			double yslxBalance, double yzjBalance) throws Exception {
		// Unlike reCalculateFactRate, the principal test compares AO_ZQ_TYF_SJLVCS with "1" for
		// every variety and there is no sell-date step; by precedence, an interest adjustment
		// today triggers regeneration on its own.
		FiFactRateBean fiFactRate = lastFactRateInfo;
		zqjyOper = new ZqjyOper(port, accDate);
		zqjyOper.setDbConn(getDbConn());
		if ("1".equals(super.actParams.actSummaryParams
				.get("AO_ZQ_TYF_SJLVCS"))
				&& zqjyOper.isAdjustRemCor(pojo.getSecCode(), accDate) || zqjyOper
						.isAdjustInterest(pojo.getSecCode(), accDate)) {
			lastFactRateInfo.setTradeDate(accDate);
			lastFactRateInfo.setChangeDate(accDate);
			fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo, slBalance, yslxBalance, yzjBalance);
			AdmFactRate.deleteFiFoFactRate(getDbConn(), fiFactRate, pojo.getID());
			AdmFactRate.saveFiFoFactRate(getDbConn(), fiFactRate, pojo.getID());
		} else {
			// 变更日期为当日且实际利率为0时重新生成实际利率
			if (lastFactRateInfo != null
					&& YssFun.dateDiff(lastFactRateInfo.getChangeDate(), accDate) == 0
					&& lastFactRateInfo.getFactRate() == 0) {
				fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(), factRateType, lastFactRateInfo,
						slBalance, yslxBalance, yzjBalance);
				AdmFactRate.deleteFiFoFactRate(getDbConn(), fiFactRate, pojo.getID());
				AdmFactRate.saveFiFoFactRate(getDbConn(), fiFactRate, pojo.getID());
			}
		}
		return fiFactRate;
	}
	/**
	 * 按关联主数据查询最近的先进先出实际利率
	 * @param conn 
	 */
	public FiFactRateBean queryLastFiFoFactRateByMainData(Connection conn, String port, String secCode, Date tradeDate, String investClass, String issueMode, 
			String tradeAttribute, String actItem,String relaId) throws SQLException
	{
		FiFactRateBean factRateInfo = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Takes the first row ordered by D_CHANGE and then D_TRADE, both descending, which is the
		// latest rate changed on or before tradeDate for the related lot. Only N_FACT_RATE is
		// filled, and null is returned when no row exists.
		final String sql = "SELECT N_FACT_RATE FROM T_D_SV_FIFO_FACTRATE "
				+ " WHERE C_PORT_CODE = ? "
				+ " AND C_SEC_CODE = ? AND D_CHANGE <= ? AND C_DV_INVEST_CLS = ? AND C_DV_ISSUE_MODE = ? "
				+ " AND C_DTA_CODE = ? "
				+ " AND C_DAI_CODE = ? "
				+ " AND C_RELA_CODE = ? AND N_CHECK_STATE = 1 ORDER BY D_CHANGE DESC,D_TRADE DESC";
		try
		{
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, YssFun.toSqlDate(tradeDate));
			pst.setString(4, investClass);
			pst.setString(5, issueMode);

			pst.setString(6, tradeAttribute);
			pst.setString(7, actItem);
			pst.setString(8, relaId);
			rs = pst.executeQuery();
			if(rs.next())
			{
				factRateInfo = new FiFactRateBean();
				factRateInfo.setFactRate(rs.getDouble("N_FACT_RATE"));
			}
		} catch (SQLException e)
		{
			throw e;
		} finally
		{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return factRateInfo;
	}
	/**
	 * 先进先出方式下业务日期需计息债券的主数据及明细子数据
	 * @param jxPojos
	 * @param fiActParams
	 * @param zqtzcbMap
	 * @param yslxMap
	 * @param investClass
	 * @return
	 * @throws Exception
	 */
	private Map<String,Object> batchFiFoDetailDataInfo(List<ZqjxEntity> jxPojos,
			HashMap<String, FiAct> fiActParams,
			Map<String, Double> zqtzcbMap, Map<String, Double> yslxMap,
			String investClass) throws Exception
	{
		// Builds the maps that getZqjxDetailData reads. Main holds buy trades keyed by trade
		// number: today's buys for exchange bonds and unsettled buys for the rest. Detail maps lot
		// ids to the related sell detail rows from getMatchXjXcDetailTrade. Bonds not using
		// QH_XJXCJS are skipped, and with none left the map stays empty.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		List<SecTradeEntity> notDVPList = new ArrayList<SecTradeEntity>();
		List<SecTradeEntity> otherList = new ArrayList<SecTradeEntity>();
		//排除不为先进先出的债券数据
		for(ZqjxEntity jxpojo : jxPojos)
		{
			if(!this.actParams.getCbjzfssz(port, jxpojo.getSecVariety(), jxpojo.getMarket()).equals("QH_XJXCJS"))
			{
				continue;
			}
			SecTradeEntity secTradePojo = convertToSecTradeEntity(jxpojo);
			// Same market split as batchCalcSlAndYslxBalance.
			if(!(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ"))
					|| (secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") && super.actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ").equals(VocabularyConsts.JIA))))
			{
				otherList.add(secTradePojo);
			}
			else
			{
				notDVPList.add(secTradePojo);
			}
		}
		if(notDVPList.size() > 0)
		{
			Map<String, String> currentDayBuyTrade = zqjyOper.getBondCurrentDayTradeByXjXc(port, accDate, notDVPList, zqjyOper.getBondTradeModes(2),investClass);
			Map<String, String> currentDaySellTrade = zqjyOper.getBondCurrentDayTradeByXjXc(port, accDate, notDVPList, zqjyOper.getBondTradeModes(-1),investClass);  
			Map<String, List<FifoSubData>> currentDayDetailTrade = zqjyOper.getMatchXjXcDetailTrade(currentDaySellTrade,investClass);
			resultMap.put("Main", currentDayBuyTrade);
			resultMap.put("Detail", currentDayDetailTrade);
		}
		if(otherList.size() > 0){
			Map<String, String> unSettledBuyTrade = zqjyOper.getBondUnSettledTradeByXjXc(port, accDate, otherList, zqjyOper.getBondTradeModes(1),investClass);
			Map<String, String> unSettledSellTrade = zqjyOper.getBondUnSettledTradeByXjXc(port, accDate, otherList, zqjyOper.getBondTradeModes(-1),investClass);
			Map<String, List<FifoSubData>> currentDayDetailTrade = zqjyOper.getMatchXjXcDetailTrade(unSettledSellTrade,investClass);
			//合并主数据
			if(resultMap.containsKey("Main")){
				for(Map.Entry<String, String> entry : unSettledBuyTrade.entrySet()){
					((Map<String, String>)resultMap.get("Main")).put(entry.getKey(), entry.getValue());
				}
			}else{
				resultMap.put("Main", unSettledBuyTrade);
			}
			//合并明细子数据
			if(resultMap.containsKey("Detail")){
				for(Map.Entry<String, List<FifoSubData>> entry : currentDayDetailTrade.entrySet()){
					((Map<String, List<FifoSubData>>)resultMap.get("Detail")).put(entry.getKey(), entry.getValue());
				}
			}else{
				resultMap.put("Detail", currentDayDetailTrade);
			}
			return resultMap;
		}
		return resultMap;
	}
	
}
