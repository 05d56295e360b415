/*
 * Gathers bond trades for one portfolio (port) and accounting date (accDate) by business code and
 * prepares them for posting. Each public acquire method queries trades through InvestTradeDAO,
 * then attaches fees, keyword flags or a per-trade base amount. Buys and sells store that amount
 * with setSqQsk, and updateYzj writes it back to T_D_AC_TRADE_IVT. For sells the amount comes from
 * three stock balances and a day-by-day amortisation total computed by
 * calcYzjFromTradeDateToSettleDate. When the cost carry-forward setting for a variety and market
 * is QH_XJXCJS, xjxcdatahandle rolls back and deletes the day's FIFO detail rows, then rebuilds
 * them against T_R_FR_FIFOBALSTA.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.ZqjyOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.fina.report.fifobalstc.pojo.FifoBalStc;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.adm.AdmFactRate;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.adm.FidcProcessor;
import com.brabelor.pub.func.fi.pojo.FiFactRateBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 核算债券交易业务处理类。
 */
public class ZqjyTradeOper extends AbEntityOper {
	
	/**
	 * 交易市场的分类
	 * 	FTM:交易所 （Exchange Trade Market）
	 * 	OTC:银行间（OTC markets）
	 */
	enum MarketType {
		/**
		 * These names are compared with Mkt.getC_DV_MKT_TYPE() in isFeeIntoCost and passed as the
		 * mktType filter of the three-argument acquireTradeDataOnClass. The constant names must
		 * therefore match the market-type codes stored for each market.
		 */
		FTM,
		OTC
	}
	
	/**
	 * 构造器。
	 */
	public ZqjyTradeOper(String port, Date accDate) {
		// The base class stores port and accDate here. The zqjyOper field initialiser below runs
		// after this super call returns, so it is built with both values already set.
		super(port, accDate);
	}
	
	/**
	 * Shared helper for cost, income and stock statistics. The initialiser gives it no connection
	 * or actParams, so callers set both before use. xjxcdatahandle replaces the instance with a
	 * new one for each trade it handles.
	 */
	private ZqjyOper zqjyOper = new ZqjyOper(port, accDate);
	/**
	 * Starts as an empty map and is reloaded at the start of sellAttachedProcess.
	 * calcYzjFromTradeDateToSettleDate and getDetailData read whatever was loaded last, so before
	 * any sell run they see the empty map.
	 */
	HashMap<String, FiAct> fiActParam = new HashMap<String, FiAct>();
	
	/**
	 * 债券卖出业务处理。
	 * 
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqJyl() 
		throws Exception {
		//不区分买入方式
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.JYL, this.getSimilarTradeModes(businessElement.getBusinessCode().name()));
		
		// Trades are ordered by due settlement date before the FIFO step and the income
		// adjustment. The running balances below are then consumed in settlement order.
		Collections.sort(zqTradePojos, new Comparator<SecTradeEntity>(){
			public int compare(SecTradeEntity o1, SecTradeEntity o2) {
				Date DueSettleDate1 = o1.getDueSettleDate();
				Date DueSettleDate2 = o2.getDueSettleDate();
				// dateDiff(a, b) counts days from a to b, as its use as the day count in
				// calcYzjFromTradeDateToSettleDate shows. A negative result means o1 settles
				// later, so it is placed after o2. The list ends up earliest settlement first, and
				// Collections.sort keeps equal dates in query order.
				if(YssFun.dateDiff(DueSettleDate1, DueSettleDate2) == 0){
					return 0;
				}
				if(YssFun.dateDiff(DueSettleDate1, DueSettleDate2) < 0){
					return 1;
				}
				return -1;
			}
		});
		// Tags every trade with the keyword jysclx, the market type looked up from T_P_BI_MKT,
		// before FIFO handling reads the trades.
		addJYSCLX(zqTradePojos);
		 // Rebuilds FIFO detail rows for the JYL class. Every business code runs this step before
		 // the sell-only income adjustment.
		 xjxcdatahandle(zqTradePojos,TradeMarksConsts.JYL);
		
		// Only ZQJY_SELL trades go through the balance walk below. Any other business code returns
		// the sorted, tagged list as it is.
		if (businessElement.getBusinessCode().name().equals(TradeMarksConsts.ZQJY_SELL)) {

			// The grouping fields come from the configured account level. The resulting map is
			// read back with getGroupKey using the same level map, so both must pick fields from
			// the same level settings.
			GroupCondition groupCondition = getGroupCondition(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			/* 债券投资-成本帐户*/
			Map<String, Double> zqtzcbMap = zqjyOper.batchStatsBondActItemsStock(
					accDate, AccountItems.ZQTZ_CB.name(), TradeMarksConsts.JYL, 
					"ZQ", groupCondition);
			
			// Builds a separate grouping for the YSLX_ZQ item because its account level can differ
			// from ZQTZ_CB's.
			groupCondition = getGroupCondition(actParams.actLevel.get(AccountItems.YSLX_ZQ.name()));
			 /*应收利息-债券帐户*/
			Map<String, Double> yslxMap = zqjyOper.batchStatsBondActItemsStock(
					accDate, AccountItems.YSLX_ZQ.name(), TradeMarksConsts.JYL, 
					"ZQ", groupCondition);
			
			// A local copy of the settings, loaded once for the loop rather than once per trade.
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			
			// Each trade lowers the group's ZQTZ_CB figure by its jysl and the YSLX_ZQ figure by
			// its income, so later trades in the group see what earlier ones left. Example: a
			// group figure of 1000 with sells of 300 then 700 gives 700, then 0 for the second
			// trade.
			for(SecTradeEntity pojo:zqTradePojos){
				// Unboxes the group's current figure, which earlier trades in this loop may
				// already have lowered, and subtracts this trade's jysl.
				Double cbslye = zqtzcbMap.get(getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), pojo)) - pojo.getJysl();
				// May be null when the group has no YSLX_ZQ balance. The null is kept for the test
				// below and only replaced with 0 afterwards.
				Double	yslxye = yslxMap.get(getGroupKey(actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), pojo));
				SecBase secInfo = secCache.getCacheByKey(pojo.getSecCode());
				// The act mode depends on market, variety, the security's accrual mode (null when
				// the security is not cached), investment class and code.
				String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams,pojo.getMarket(), pojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), pojo.getInvestClass(), pojo.getSecCode());
				// A trade whose mode is not NP_ADDTAX leaves both running maps untouched.
				if (!actMode.equalsIgnoreCase(VocabularyConsts.NP_ADDTAX)){
					continue;
				}
				// When this trade brings the group's ZQTZ_CB figure to exactly 0 in market XCFE,
				// with trade date equal to the actual settlement date, its income is replaced by
				// the whole remaining YSLX_ZQ balance. Example: balance 1000, a sell of 1000,
				// remaining interest 85.20 gives income 85.20. The maps are not updated for that
				// trade.
				if(cbslye == 0 && yslxye != null && "XCFE".equals(pojo.getMarket()) && YssFun.dateDiff(pojo.getTradeDate(), pojo.getDueSettFact()) == 0){
					pojo.setIncome(yslxye);
					continue;
				}
				// Stores the reduced figure so the next trade in the same group starts from it.
				zqtzcbMap.put(getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), pojo), cbslye);
				yslxye = yslxye == null ? 0 : yslxye;
				// With a prior balance of 120 and income 45, the next trade in the group sees 75.
				// A missing balance starts from 0, so it would go to -45.
				yslxMap.put(getGroupKey(actParams.actLevel.get(AccountItems.YSLX_ZQ.name()), pojo), yslxye - pojo.getIncome());
			}
			
			// The list is returned in settlement order, with incomes possibly replaced at the
			// line-147 rule.
			return zqTradePojos;
		} else {
			return zqTradePojos;
		}
	}
	/**
	 * 给集合中的每个数据加上数据所属的交易市场类型。
	 * @param zqTradePojos
	 *  债券交易交易对象集合
	 */
	private void addJYSCLX(List<SecTradeEntity>  zqTradePojos){
		// A null list returns at once. An empty list still runs the market query, which then
		// changes nothing.
		if(zqTradePojos ==null) return;
		PreparedStatement pst = null;
		ResultSet rs = null;
		//key-市场代码，value-市场的交易类型。
		HashMap<String,String> map =new HashMap<String,String>();
		
		// Loads every market code with its type, because the trades may span several markets.
		String sql = " SELECT C_MKT_CODE, C_DV_MKT_TYPE FROM T_P_BI_MKT ";
		try {
			pst =	getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("C_MKT_CODE"), rs.getString("C_DV_MKT_TYPE"));
			}
			// A market code missing from T_P_BI_MKT puts a null value under jysclx.
			for (int i = 0; i < zqTradePojos.size(); i++) {
				KeyWordBean keyWords = zqTradePojos.get(i).getActKeyWords();
				keyWords.putKeyWord("jysclx",map.get(zqTradePojos.get(i).getMarket()));
				zqTradePojos.get(i).setActKeyWords(keyWords);				
			}
		} catch (SQLException e) {
			// Only the message is logged. The trades are returned without the jysclx key and the
			// caller carries on.
			logger.log(e.getMessage());
		}
		finally{
			// Closes in the finally block so the statement is released whether the query succeeded
			// or failed.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 债券卖出核算业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqKgcsl() 
		throws Exception {
		// Collects KGCSL trades for the configured business code without a market filter.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.KGCSL, this.getSimilarTradeModes(businessElement.getBusinessCode().name()));
		// Returns early on no data. This variant never calls xjxcdatahandle, so FIFO detail rows
		// are not rebuilt here.
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return zqTradePojos;
		}
		// zqjyOper needs the current connection and actParams before kgcsOrCydqAttachedProcess
		// calls its cost and stock methods.
		zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		// Each trade now carries the base amount from setSqQsk, already written to
		// N_SETT_MONEY_FIRST by updateYzj.
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。(加入交易市场数据区分)   交易所
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireJysZqKgcsl() 
		throws Exception {
		// Same as acquireZqKgcsl, restricted to exchange (FTM) markets by the three-argument
		// overload.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.KGCSL,
				this.getSimilarTradeModes(businessElement.getBusinessCode().name()), MarketType.FTM.toString());
		if (zqTradePojos != null && !zqTradePojos.isEmpty()) {
			// The market-filtered overload does not prepare zqjyOper, unlike the two-argument one.
			// Connection and actParams are therefore set here before the attached process uses it.
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		}
		// Runs the FIFO step even when no trade was found. With an empty list the rollback and
		// deletes are skipped and the loop does nothing.
		xjxcdatahandle(zqTradePojos, TradeMarksConsts.KGCSL);
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。(加入交易市场数据区分)   银行间
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireYhjZqKgcsl() 
		throws Exception {
		// The OTC (interbank) counterpart of acquireJysZqKgcsl, differing only in the market
		// filter passed to the query.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.KGCSL,
				this.getSimilarTradeModes(businessElement.getBusinessCode().name()), MarketType.OTC.toString());
		if (zqTradePojos != null && !zqTradePojos.isEmpty()) {
			// Prepares zqjyOper for the same reason as the exchange variant: the filtered query
			// does not.
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		}
		// The FIFO step uses the KGCSL class for both market filters, so the deletes cover the
		// whole class rather than one market.
		xjxcdatahandle(zqTradePojos, TradeMarksConsts.KGCSL);
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。(加入交易市场数据区分)   交易所
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireJysZqYsdkl() 
		throws Exception {
		// YSDKL trades on exchange markets. Like acquireZqYsdkl it skips the FIFO step.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.YSDKL,
				this.getSimilarTradeModes(businessElement.getBusinessCode().name()), MarketType.FTM.toString());
		// An empty or null result returns before any attached processing or database update.
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return zqTradePojos;
		}
		// Prepares zqjyOper before kgcsOrCydqAttachedProcess, because the filtered query does not
		// set it.
		zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.YSDKL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。(加入交易市场数据区分)   银行间
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireYhjZqYsdkl() 
		throws Exception {
		// The OTC counterpart of acquireJysZqYsdkl, with the same flow.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.YSDKL,
				this.getSimilarTradeModes(businessElement.getBusinessCode().name()), MarketType.OTC.toString());
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return zqTradePojos;
		}
		
		// The same zqjyOper preparation as the exchange variant.
		zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.YSDKL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqCydql() 
		throws Exception {
		// CYDQL trades without a market filter. This is the only variant that also creates fees
		// for the issuing side through creatFxjFee.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.CYDQL, this.getSimilarTradeModes(businessElement.getBusinessCode().name()));
		if (zqTradePojos != null && !zqTradePojos.isEmpty()) {
			// Setting zqjyOper inside the non-empty branch is enough, because the two-argument
			// query has already prepared it as well.
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.CYDQL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
			//按交易费用生成发行机构费用
			zqjyOper.creatFxjFee(zqTradePojos);
		}
		// The market-type keyword is added after the base amount is computed and after the fee
		// step, just before FIFO handling.
		addJYSCLX(zqTradePojos);
		// Always runs, including on an empty list, in which case it only loops over nothing.
		xjxcdatahandle(zqTradePojos, TradeMarksConsts.CYDQL);
		return zqTradePojos;
	}
	
	/**
	 * 债券卖出核算业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqYsdkl() 
		throws Exception {
		// YSDKL trades without a market filter. No FIFO step and no market-type keyword are
		// applied.
		List<SecTradeEntity> zqTradePojos = acquireTradeDataOnClass(TradeMarksConsts.YSDKL, this.getSimilarTradeModes(businessElement.getBusinessCode().name()));
		if (zqTradePojos == null || zqTradePojos.isEmpty()) {
			return zqTradePojos;
		}
		// Prepares zqjyOper again before the attached process, which calls its cost and stock
		// methods.
		zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//执行核算中的一些附加处理（对业务本身有影响的处理）
			this.kgcsOrCydqAttachedProcess(zqTradePojos, TradeMarksConsts.YSDKL, businessElement.getBusinessCode().name());
			//核算完毕以后，将核算基数值填到交易主表中。
			this.updateYzj(zqTradePojos);
		return zqTradePojos;
	}

	/**
	 * 债券买入返售业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqYfxMr()
		throws Exception {
		// Collected into a fresh list so a null DAO result still yields an empty list for
		// attachFee.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		// The DAO is built for ZQJY/ZQJY_YMR regardless of the configured business element, so
		// this method always reads that trade mode.
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate,
				TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_YMR);
		// Queries with JYL as the investment class argument. Only JYL trades of this mode are
		// returned.
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port,
				accDate, TradeMarksConsts.ZQJY_YMR, TradeMarksConsts.ZQJY, 
				TradeMarksConsts.JYL);
		if (subTradePojos != null) {
			tradePojos.addAll(subTradePojos);
		}
		// Fees are attached after the list is assembled, so an empty list attaches nothing.
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 债券卖出返售业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqYfxMc()
		throws Exception {
		// Same shape as acquireZqYfxMr, fixed to trade mode ZQJY_YMC.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate,
				TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_YMC);
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, accDate,
				TradeMarksConsts.ZQJY_YMC, TradeMarksConsts.ZQJY, 
				TradeMarksConsts.JYL);
		if (subTradePojos != null) {
			tradePojos.addAll(subTradePojos);
		}
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 债券买入返售结息业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqYfxJg()
		throws Exception {
		// Same shape, fixed to trade mode ZQJY_YMR_JG with investment class JYL.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate,
				TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_YMR_JG);
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, accDate,
				TradeMarksConsts.ZQJY_YMR_JG, TradeMarksConsts.ZQJY, 
				TradeMarksConsts.JYL);
		if (subTradePojos != null) {
			tradePojos.addAll(subTradePojos);
		}
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 债券买入返售结算业务处理。
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqYfxJs()
		throws Exception {
		// Same shape, fixed to trade mode ZQJY_YMR_JS with investment class JYL.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate,
				TradeMarksConsts.ZQJY, TradeMarksConsts.ZQJY_YMR_JS);
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, accDate,
				TradeMarksConsts.ZQJY_YMR_JS, TradeMarksConsts.ZQJY, 
				TradeMarksConsts.JYL);
		if (subTradePojos != null) {
			tradePojos.addAll(subTradePojos);
		}
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 返回只包含所配置买入方式的列表。
	 * @param configTradeMode
	 *  在交易数据配置中的买入方式。
	 * @return List<String>
	 *  要查询的买入方式。
	 */
	private List<String> getSimilarTradeModes(String configTradeMode)
		throws Exception {
		// Returns a one-element list holding only the given code. The loops over tradeModes
		// therefore run exactly once per call.
		List<String> sameClassTradeModes = new ArrayList<String>();
			sameClassTradeModes.add(configTradeMode);
		return sameClassTradeModes;
	}
	
	/**
	 * 按投资类型和买入方式查询要核算的债券交易数据，并附加费用。
	 * 
	 * @param investClass
	 *  投资类型。
	 * @param tradeModes
	 *  要查询的买入方式。
	 * @return List<SecTradeEntity>
	 *  交易数据（要核算的数据）。
	 */
	private List<SecTradeEntity> acquireTradeDataOnClass(String investClass,
			List<String> tradeModes) 
		throws Exception {
		// subTradePojos is reassigned inside the loop, and each result is appended to tradePojos.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		List<SecTradeEntity> subTradePojos = new ArrayList<SecTradeEntity>();
			// Prepares zqjyOper here, so callers of this overload get a ready helper as a side
			// effect.
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			// Parameter AO_M1_ZQ_BS_001 picks the query. The value ZQ_YHJ_BUY uses querySecTrade;
			// any other value, including null, uses querySecTradeOther.
			String excuteOrder = actParams.actSummaryParams.get("AO_M1_ZQ_BS_001");
		// Account type and business code come from the configured business element, so the DAO
		// scope follows the current step.
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
				businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		for (String tradeMode : tradeModes) {
			if("ZQ_YHJ_BUY".equals(excuteOrder)){
				subTradePojos = tradeDAO.querySecTrade(port, accDate, tradeMode, 
						businessElement.getTradeType().name(), investClass);
			}else{
				subTradePojos = tradeDAO.querySecTradeOther(port, accDate, tradeMode, 
						businessElement.getTradeType().name(), investClass);
			}
			// Trades of mode ZQJY_ZR get their price replaced by the closing market price of the
			// security on accDate.
			if (tradeMode.equals(TradeMarksConsts.ZQJY_ZR)) {
				for (SecTradeEntity onePojo : subTradePojos) {
					onePojo.setPrice(SecMpHandler.getInstance().
							getSecMP(getDbConn(), onePojo.getSecCode(), accDate, 
							VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_IN));
				}
			}
			
			//到期兑付时，交易日晚于实际结算日的，费用代码改为其他费用
			if(tradeMode.equals(TradeMarksConsts.ZQJY_DF)){
				// Covers ZQJY_DF trades whose trade date falls after the actual settlement date.
				for (SecTradeEntity secTradeEntity : subTradePojos) {
					if(secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
						secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
					}
				}
			}
			
			// A null query result adds nothing, and the loop continues with the next mode.
			if (subTradePojos != null) {
				tradePojos.addAll(subTradePojos);
			}
		}
		// Fees are attached once over the combined list after all modes are gathered.
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 按投资类型、买入方式和市场类型（交易所/银行间）查询要核算的债券交易数据。
	 */
	private List<SecTradeEntity> acquireTradeDataOnClass(String investClass,
			List<String> tradeModes, String mktType) 
		throws Exception {
		// Market-filtered variant. Unlike the two-argument overload it neither prepares zqjyOper
		// nor applies the ZQJY_DF fee-code rule.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
				businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		for (String tradeMode : tradeModes) {    
			// mktType is a MarketType name, FTM or OTC, and restricts the query to that market
			// type.
			List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, 
					accDate, tradeMode, businessElement.getTradeType().name(), investClass, mktType);
			// Applies the same ZQJY_ZR closing-price override as the unfiltered overload.
			if (tradeMode.equals(TradeMarksConsts.ZQJY_ZR)) {
				for (SecTradeEntity onePojo : subTradePojos) {
					onePojo.setPrice(SecMpHandler.getInstance().
							getSecMP(getDbConn(), onePojo.getSecCode(), accDate, 
							VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_IN));
				}
			}
			if (subTradePojos != null) {
				tradePojos.addAll(subTradePojos);
			}
		}
		// Fees are attached once to the combined list.
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 买入卖出核算时执行附加处理（生成核算基数）。
	 * @param zqTradePojos
	 *  核算的交易数据。
	 */
	private void kgcsOrCydqAttachedProcess(List<SecTradeEntity> zqTradePojos, 
			String investClass, String tradeMode)
		throws Exception {
		// The tradeMode argument is the business code name. Sell-side codes run the sell process,
		// ZQJY_BUY and ZQJY_FX run the buy process, and any other code leaves the trades
		// untouched.
		if (tradeMode.equals(BusinessCodes.ZQJY_SELL.name()) ||
				tradeMode.equals(BusinessCodes.ZQJY_SH.name()) ||
				tradeMode.equals(BusinessCodes.ZQJY_HS.name()) ||
				tradeMode.equals(BusinessCodes.ZQJY_CQ.name())) {
			// Only ZQJY_SELL is re-sorted. The ZQJY_SH, ZQJY_HS and ZQJY_CQ lists keep the order
			// their query returned.
			if (tradeMode.equals(BusinessCodes.ZQJY_SELL.name())) {
				// Earliest settlement first, by the same dateDiff reasoning as in acquireZqJyl.
				// This fixes the order in which sellAttachedProcess consumes each group's cached
				// balances.
				Collections.sort(zqTradePojos, new Comparator<SecTradeEntity>(){
					public int compare(SecTradeEntity o1, SecTradeEntity o2) {
						Date DueSettleDate1 = o1.getDueSettleDate();
						Date DueSettleDate2 = o2.getDueSettleDate();
						if(YssFun.dateDiff(DueSettleDate1, DueSettleDate2) == 0){
							return 0;
						}
						if(YssFun.dateDiff(DueSettleDate1, DueSettleDate2) < 0){
							return 1;
						}
						return -1;
					}
				});
			}
			// Sells fill sqQsk with the yzj amount to carry over and may persist fact-rate rows.
			sellAttachedProcess(zqTradePojos, investClass);
		} else if (tradeMode.equals(BusinessCodes.ZQJY_BUY.name()) ||
				tradeMode.equals(BusinessCodes.ZQJY_FX.name()))  {
			// Buys fill sqQsk with the yzj amount and save a fact-rate row with rate 0.
			buyAttachedProcess(zqTradePojos, investClass);
		}
	}
	
	/**
	 * 买入环节的附加处理：计算每笔买入的溢折价作为核算基数，
	 * 并保存摊余比例为0的摊余记录。
	 * @param zqTradePojos 买入交易数据
	 * @param investClass 投资类型
	 */
	private void buyAttachedProcess(List<SecTradeEntity> zqTradePojos, String investClass)
	throws Exception{
		// Runs once before the loop, so the ZQTZ_CB fact-rate rows for this portfolio, date and
		// class are cleared before insertFactRateEqualsZero adds to them.
		AdmFactRate.deleteFactRate(getDbConn(), port, accDate, investClass, AccountItems.ZQTZ_CB.name());
		// Each buy is handled on its own, with no balance carried between trades.
		int size = zqTradePojos.size();
		/*买入业务，按行处理*/
		for (int i = 0; i < size; i++) {
			SecTradeEntity tradePojo = zqTradePojos.get(i);
			// Both helpers take a list, so the trade is wrapped as a one-element list and the
			// first result is read.
			double mzcb = (Double) zqjyOper.calcZqMzcb(Collections.singletonList(tradePojo)).get(0);
			double mrcb = (Double) zqjyOper.calcZqMrcb(Collections.singletonList(tradePojo)).get(0);
			// yzj is mrcb minus mzcb. Example: mrcb 10,250 and mzcb 10,000 give yzj 250.
			double yzj = YssD.add(mrcb, -mzcb);
			FeeBean feeInfo = tradePojo.getFeeInfo();
			//费用计入成本时，溢折价加上除交易费用以外的费用
			if (feeInfo != null && isFeeIntoCost(tradePojo, investClass)) {
				yzj=YssD.add(yzj,YssD.sub(feeInfo.getTotalFee(),
						feeInfo.getFee(FeeConsts.YF_JY)));
			}
			
			// sqQsk carries the result to updateYzj, which stores it in N_SETT_MONEY_FIRST.
			tradePojo.setSqQsk(yzj);
			String market = tradePojo.getMarket();
			// Exchange markets (SHJYS, SZJYS) use the next calendar day as the change date, except
			// ZQJY_FX buys, which use the trade date. All other markets use the due settlement
			// date.
			if (market.equals(VocabularyConsts.SHJYS)
					|| market.equals(VocabularyConsts.SZJYS)) {
				// Computed before the branch although only the non-FX exchange case uses it.
				Date changeDate = YssFun.addDay(tradePojo.getTradeDate(), 1);
				if (tradePojo.getTradeDtCode().equals(
						BusinessCodes.ZQJY_FX.name())) {
					insertFactRateEqualsZero(tradePojo, yzj, tradePojo
							.getTradeDate(), tradePojo.getTradeDate());
				} else {
					insertFactRateEqualsZero(tradePojo, yzj, tradePojo
							.getTradeDate(), changeDate);
				} 
			} else {
				// For non-exchange markets the change date is the due settlement date, so the
				// fact-rate row takes effect when the trade settles.
				insertFactRateEqualsZero(tradePojo, yzj, tradePojo
						.getTradeDate(), tradePojo.getDueSettleDate());
			}
		}
	}

	/**
	 * 验证费用是否计入成本。（买入时）
	 * @param tradePojo 交易数据主
	 * @param investClass 投资类型
	 * @return
	 */
	private  boolean isFeeIntoCost(SecTradeEntity tradePojo, String investClass){
		// Fees go into cost by default. Each of the four checks can only turn that off.
		boolean isFeeIntoCost = true;
		MktCache mktCache = (MktCache)CacheManager.getInstance().getCache(CacheGroup.MKT);
		// The market type is read from the MKT cache by the trade's market code.
		Mkt mkt = mktCache.getCacheByKey(tradePojo.getMarket());
		//银行间、可供出售类
		if(mkt.getC_DV_MKT_TYPE().equals(MarketType.OTC.name()) && "0".equals(actParams.actSummaryParams
				.get("AO_M1_ZQ_CB_001"))&& investClass.equals(TradeMarksConsts.KGCSL)){
			// OTC market, class KGCSL and AO_M1_ZQ_CB_001 equal to "0" keep fees out of cost. A
			// market type other than OTC or FTM always keeps fees in.
			isFeeIntoCost = false;
		}
		//交易所、可供出售类
		if(mkt.getC_DV_MKT_TYPE().equals(MarketType.FTM.name()) && "0".equals(actParams.actSummaryParams
				.get("AO_M1_ZQ_CB_002")) && investClass.equals(TradeMarksConsts.KGCSL)){
			// FTM market with class KGCSL is governed by AO_M1_ZQ_CB_002.
			isFeeIntoCost = false;
		}
		//银行间、持有到期类
		if(mkt.getC_DV_MKT_TYPE().equals(MarketType.OTC.name()) && "0".equals(actParams.actSummaryParams
				.get("AO_M1_ZQ_CB_003")) && investClass.equals(TradeMarksConsts.CYDQL)){
			// OTC market with class CYDQL is governed by AO_M1_ZQ_CB_003.
			isFeeIntoCost = false;
		}
		//交易所、持有到期类
		if(mkt.getC_DV_MKT_TYPE().equals(MarketType.FTM.name()) && "0".equals(actParams.actSummaryParams
			.get("AO_M1_ZQ_CB_004")) && investClass.equals(TradeMarksConsts.CYDQL)){
			// FTM market with class CYDQL is governed by AO_M1_ZQ_CB_004. Other investment classes
			// never reach any of the four exclusions.
			isFeeIntoCost = false;
		}
		return isFeeIntoCost;
	}

	/**
	 * 保存摊余比例为0的摊余记录；已有记录时累加摊余金额。
	 * @param buyTradePojo 买入交易
	 * @param yzj 溢折价
	 * @param tradeDate 交易日
	 * @param changeDate 变动日
	 */
	private void insertFactRateEqualsZero(SecTradeEntity buyTradePojo, double yzj,
			Date tradeDate, Date changeDate) throws Exception {
		// AO_ZQ_TYF_001 decides the expression type of a new row: CB_JQ gives PBOC_FA, CB_JJ gives
		// BCOC_FA, anything else leaves Blank.
		String param = actParams.actSummaryParams.get("AO_ZQ_TYF_001");
		// 摊余方式
		String factRateType = VocabularyConsts.Blank;
		if (param.equals("CB_JQ")) {
			factRateType = "PBOC_FA";
		}
		if (param.equals("CB_JJ")) {
			factRateType = "BCOC_FA";
		}
		FiFactRateBean factRatePojo = null;
		// Looks for an existing row with the same security, dates, class, issue mode, attribute
		// and item ZQTZ_CB, so several buys on one change date share one row.
		factRatePojo = AdmFactRate.queryUniqueFiFactRate(getDbConn(), port, buyTradePojo.getSecCode(), 
				buyTradePojo.getTradeDate(), changeDate,  buyTradePojo.getInvestClass(),buyTradePojo.getIssueMode(), buyTradePojo.getTradeAttribute(), AccountItems.ZQTZ_CB.name());
		// Merging adds this trade's yzj to the stored balance. Example: a stored 100 plus a new
		// 250 gives 350. The old row is deleted first so the save below does not create a second
		// copy.
		if (factRatePojo != null){
			factRatePojo.setOvDscBalance(YssD.add(factRatePojo.getOvDscBalance(), yzj));
			factRatePojo.setFactRate(0);
			AdmFactRate.deleteFactRate(getDbConn(), factRatePojo);
		} else {
			// With no existing row, a new one is built from the buy's identifying fields.
			factRatePojo = new FiFactRateBean();
			
			factRatePojo.setPort(port); //组合
			factRatePojo.setSecCode(buyTradePojo.getSecCode()); //证券代码
			factRatePojo.setTradeDate(tradeDate); //交易日
			factRatePojo.setChangeDate(changeDate);  //变动日
			factRatePojo.setInvestClass(buyTradePojo.getInvestClass());//投资类型
			factRatePojo.setIssueMode(buyTradePojo.getIssueMode()); //发行方式
			factRatePojo.setTradeAttribute(buyTradePojo.getTradeAttribute());//交易属性
			factRatePojo.setExpressinType(factRateType); //比例类型
			
			// The algorithm code comes from the security's accrual expression. A single space is
			// used when the security is not found.
			SecBase secBase  = zqjyOper.getFiInfo(buyTradePojo.getSecCode());
			if(secBase != null){
				factRatePojo.setAlgorithmCode(secBase.getC_DV_AI_EXPR());
			} else {
				factRatePojo.setAlgorithmCode(" ");
			}
		
			// Rate 0 records the amount without amortising yet.
			factRatePojo.setFactRate(0);//摊余比例
			factRatePojo.setOvDscBalance(yzj); //摊余金额
			factRatePojo.setActItem(AccountItems.ZQTZ_CB.name());
		}
		// Saves either the merged row or the new one.
		AdmFactRate.saveFactRate(getDbConn(), factRatePojo);
	}

	
	/**
	 * 卖出环节的附加处理：计算每笔卖出应结转的溢折价，作为核算基数写入交易数据。
	 * @param zqTradePojos 卖出交易数据
	 * @param investClass 投资类型
	 */
	private void sellAttachedProcess(List<SecTradeEntity> zqTradePojos, String investClass)
	throws Exception{
		
		// Reloaded on every sell run. The daily loop and getDetailData read this field.
		fiActParam = FiParaHandler.getInstance().queryFiActSettings(this.getDbConn(), this.port, this.accDate);
		
		//同组交易的余额在循环中缓存，避免重复统计
		 HashMap<String, Double> sameStated = new HashMap<String, Double>();
		 // Key = the trade's stats condition. The value is the balance array, mutated in place
		 // after each trade, so only the first trade of a group queries the database.
		 HashMap<String, double[]> sameTradeBalance = new HashMap<String, double[]>();
		 // The order fixes the array indexes used below: 0 is ZQTZ_CB, 1 is YSLX_ZQ and 2 is
		 // ZQTZ_YZJ.
		 String[] actItems = new String[]{AccountItems.ZQTZ_CB.name(), AccountItems.YSLX_ZQ.name(), AccountItems.ZQTZ_YZJ.name()};
		 
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		
		// Collects sell amounts during the loop. Its incomes are produced once after the loop.
		FidcProcessor fidcOper=new FidcProcessor(port,accDate,getDbConn());//FIDC产品的卖出处理
		int size = zqTradePojos.size();		
		for (int i = 0; i < size; i++) {
			SecTradeEntity tradePojo = zqTradePojos.get(i);
			/* 债券投资-成本帐户-成本*/
			SecStatsCondition statsCondition = this.buildSecStatsConditioin(tradePojo, actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			 // Trades with the same grouping fields under the ZQTZ_CB level share this key and
			 // therefore one cached balance.
			 String sameTradeKey = statsCondition.getUniqueCondition();
			 // Adding the formatted due settlement date lets sameStated mark the first trade of
			 // each group and settlement day.
			 String sameTradeWithSettleDateKey = sameTradeKey + YssFun.formatDate(tradePojo.getDueSettleDate());

			// mcSl reduces the cached quantity after the trade's yzj is worked out.
			double mcSl = tradePojo.getJysl();
			double mcYslx, mcYzj ;
			mcYzj = 0.0;
			SecBase secInfo = secCache.getCacheByKey(tradePojo.getSecCode());
			String bondActMode = FiParaHandler.getInstance().getFiActMode(fiActParam,tradePojo.getMarket(), tradePojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), tradePojo.getInvestClass(), tradePojo.getSecCode());
			// mcYslx is the trade's income as adjusted by the act mode. It reduces the cached
			// YSLX_ZQ balance.
			mcYslx = zqjyOper.calcActualIncome(tradePojo.getIncome(), tradePojo.getPrice(), bondActMode);
			//交易日至结算日之间已核算的溢折价
			double lsYzj = 0.0;
			double[] balanceItems = null;
				
			// The first trade of a group fetches stock on accDate. Later trades reuse the array
			// left by earlier ones.
			balanceItems = sameTradeBalance.containsKey(sameTradeKey) ? sameTradeBalance.get(sameTradeKey)
					: zqjyOper.statsBondActItemsStock(statsCondition, accDate, actItems);
			

			// A zero balance at index 2 means nothing to carry over, but quantity and interest are
			// still reduced below.
			if (balanceItems[2] == 0) { //溢折价余额为0时无需结转
				mcYzj = 0.0;
			} else {
				double amountBalance = balanceItems[0]; /* 成本帐户-证券数量 */
				double yslxBalance = balanceItems[1]; /* 应收利息余额 */
				double yzjBalance = balanceItems[2]; /* 溢折价余额 */
				
				//计算时要注意尾差的产生和处理
				String param = actParams.actSummaryParams.get("AO_ZQ_TYF_001");
				double jqRatio = 0.0;
				
				if (!param.equalsIgnoreCase("CB_ZX")) {
					// 摊余方式
					String factRateType = VocabularyConsts.Blank;
					if (param.equals("CB_JQ")) {
						factRateType = "PBOC_FA";
					}
					if (param.equals("CB_JJ")) {
						factRateType = "BCOC_FA";
					}

					double[] stockBalance = null;
					double sumYzjFromTradeDateToSettleDate =0.0;

					// Non-exchange markets work from the current balance net of unsettled buys,
					// and walk from trade date to due settlement.
					if (!tradePojo.getMarket().equals(VocabularyConsts.SHJYS)
							&& !tradePojo.getMarket().equals(VocabularyConsts.SZJYS)) {
						//非交易所：扣除未结算的买入交易
						List<SecTradeEntity> unSettledBuyTrade = zqjyOper.getBondUnSettledTrade(port, accDate,
								tradePojo, zqjyOper.getBondTradeModes(1));
						// wjsItems sums the unsettled buys found for the trade. It is subtracted
						// from stock inside the day walk.
						double[] wjsItems = zqjyOper.sumBondUnAcceptedTrade(unSettledBuyTrade, bondActMode, actItems); //未结算数据项
						stockBalance = new double[]{amountBalance, yslxBalance, yzjBalance};
						// ZQJY_HS trades walk to the day after the end of the latest pay period
						// that started before the trade date. That happens only when the trade
						// date is on or before that end.
						if("ZQJY_HS".equals(tradePojo.getTradeDtCode())){
							Date date = queryMaxPayEndday(tradePojo.getSecCode(), tradePojo.getTradeDate());
							if(YssFun.dateDiff(date, tradePojo.getTradeDate()) <= 0){
								// Unsettled buys are not deducted on this path; a zero array is
								// passed instead.
								sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(
										tradePojo,tradePojo.getTradeDate(), YssFun.addDay(date, 1), stockBalance, new double[] {0, 0, 0},
										factRateType,fidcOper);
								lsYzj = sumYzjFromTradeDateToSettleDate;
							}
						}else if(!tradePojo.getTradeDate().equals(tradePojo.getDueSettleDate()) 							
								&& !sameStated.containsKey(sameTradeWithSettleDateKey)){
							//同组同结算日的交易只计算一次
							sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(
									tradePojo,tradePojo.getTradeDate(), tradePojo
									.getDueSettleDate(), stockBalance, wjsItems, factRateType,fidcOper);
							
							lsYzj = sumYzjFromTradeDateToSettleDate;
						}
					} else {
						// AO_QT_CBJZ_002 set to JZ_ZR uses the previous day's stock, and JZ_DR
						// uses today's. Any other value leaves stockBalance null, so mcYzj stays
						// 0.
						String cbjzff = this.actParams.actSummaryParams.get("AO_QT_CBJZ_002");
						if("JZ_ZR".equals(cbjzff)){
							//上一交易日数据项
							double[] lastDayBalanceItems = zqjyOper.statsBondActItemsStock(statsCondition, YssFun.addDay(accDate, -1), 
									actItems);
							stockBalance = new double[]{lastDayBalanceItems[0], lastDayBalanceItems[1], lastDayBalanceItems[2]}; 
						// A zero previous-day quantity logs error E001 and returns from the whole
						// method. Later trades keep their old sqQsk and FIDC incomes are not
						// generated.
						if(stockBalance[0] == 0.0){
								InfoPlaceHolder placeHolder = new InfoPlaceHolder();
								placeHolder.setSecCode(tradePojo.getSecCode());
								placeHolder.setFunCodeId(FunEnum.bondtrade);
								LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
								logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
								detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList());
								return;
							}
						}else if("JZ_DR".equals(cbjzff)){
							// Today's balances, including any changes booked on accDate.
							stockBalance = new double[]{amountBalance, yslxBalance, yzjBalance};
						}
						// Exchange trades walk only from trade date to the next day. ZQJY_HS
						// trades use the pay-period end instead, as for other markets.
						if("ZQJY_HS".equals(tradePojo.getTradeDtCode())){
							Date date = queryMaxPayEndday(tradePojo.getSecCode(), tradePojo.getTradeDate());
									if(YssFun.dateDiff(date, tradePojo.getTradeDate()) <= 0){
									sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradePojo,tradePojo.getTradeDate(), 
										YssFun.addDay(date, 1), stockBalance, new double[] {0, 0, 0},factRateType,fidcOper);
								} 
						}else{
							sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradePojo,
									tradePojo.getTradeDate(), YssFun.addDay(tradePojo.getTradeDate(), 1),
									stockBalance, new double[] {0, 0, 0},factRateType,fidcOper);
						}
					}
					// The ratio is jysl over stock quantity, applied to stock yzj less the walked
					// amount. Example: quantity 1000, yzj 500, walked 20, sell 300 give ratio 0.3
					// and mcYzj 144.
					if (stockBalance != null) {
						jqRatio = YssD.div(tradePojo.getJysl(), stockBalance[0]);
						mcYzj = YssD.mul(
								YssD.sub(stockBalance[2],
										sumYzjFromTradeDateToSettleDate),
								jqRatio);
					}
					//取到相应的系统参数（比例保留位数）。
					int point = YssFun.toInt(
							actParams.actSummaryParams.get("A0_QT_CBJZ_001"));
					// With A0_QT_CBJZ_001 non-zero and a partial sale, the ratio is rounded to
					// that many places and mcYzj is recomputed as jysl times the rounded ratio. A
					// sale of the whole stock keeps the value from the previous step.
					if (stockBalance != null && point != 0 
							&& stockBalance[0] != tradePojo.getJysl()) {
						jqRatio = YssD.round(jqRatio, point);
						mcYzj = YssD.mul(tradePojo.getJysl(), jqRatio);
					}
					
					// The result is kept to two decimal places.
					mcYzj = YssD.round(mcYzj, 2); 
				} else {
					//按单位溢折价直接计算
					BigDecimal	b = new BigDecimal(amountBalance);
					// A zero quantity is replaced by 1 so the division cannot fail. The whole yzj
					// balance then counts as the per-unit figure.
					amountBalance = b.compareTo(BigDecimal.ZERO)==0 ? 1 : amountBalance;
					jqRatio = YssD.div(yzjBalance, amountBalance);
				    // Example: balance 500 over 1000 units with a sale of 300 gives 0.5 × 300 =
				    // 150.00.
				    mcYzj = YssD.round(YssD.mul(mcSl, jqRatio), 2);
				}
			}
			//更新余额，供同组后续交易使用
			balanceItems[0] = YssD.sub(balanceItems[0], mcSl);
			balanceItems[1] = YssD.sub(balanceItems[1], mcYslx);
			// yzj drops by both the walked amount and the carried-over amount. Example: 500 − 20 −
			// 144 leaves 336.
			balanceItems[2] = YssD.sub(YssD.sub(balanceItems[2], lsYzj), mcYzj);
			sameTradeBalance.put(sameTradeKey, balanceItems);
			// The value is ignored; only the key's presence is tested at the sameStated check.
			sameStated.put(sameTradeWithSettleDateKey, 0.0);
			
			// sqQsk takes the carried-over amount, which updateYzj later stores.
			tradePojo.setSqQsk(mcYzj);
		}
		
		// Runs only when the loop finishes, so an early return at the zero-quantity check skips
		// it.
		fidcOper.generateFidcIncomes(); //生成FIDC卖出收益
	}
	
	
	/**
	 * 计算从起始日期到终止日期之间每日核算的溢折价合计。
	 * @param sellTradePojo 卖出交易
	 * @param tradeDate 起始日期
	 * @param settleDate 终止日期
	 * @param bondStockItems 库存数量、应收利息、溢折价
	 * @param unSettledInItems 未结算的数量、应收利息、溢折价
	 * @param factRateType 摊余方式
	 * @param fidcOper FIDC处理
	 * @return
	 * @throws Exception
	 */
	private double calcYzjFromTradeDateToSettleDate(
			SecTradeEntity sellTradePojo,Date tradeDate, Date settleDate,
			double[] bondStockItems, double[] unSettledInItems,
			String factRateType,FidcProcessor fidcOper) 
		throws Exception {
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
		getCache(CacheGroup.SECBASE);
		
		//影响核算计息方式
		SecBase secInfo = secCache.getCacheByKey(sellTradePojo.getSecCode());
		// The interest mode picks which per-hundred figure choosePerHundredInterest uses in every
		// branch of the day loop.
		String interestMode = 
			FiParaHandler.getInstance().getFiInterestMode(fiActParam,
					sellTradePojo.getMarket(), sellTradePojo.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), sellTradePojo.getInvestClass(), sellTradePojo.getSecCode());		
		
		double faceValue=0.0;
		double couponRate=0.0;
		// Stock is taken net of unsettled items, and a null array counts as zero. Example: stock
		// 1000 with 200 unsettled gives slStock 800.
		double slStock = YssD.sub(bondStockItems != null ? bondStockItems[0] : 0, 
				unSettledInItems != null ? unSettledInItems[0] : 0);
		double yslxStock = YssD.sub(bondStockItems != null ? bondStockItems[1] : 0,
				unSettledInItems != null ? unSettledInItems[1] : 0);
		double yzjStock = YssD.sub(bondStockItems != null ? bondStockItems[2] : 0, 
				unSettledInItems != null ? unSettledInItems[2] : 0);			
		
		// The rows are read by position i in the loop, so position stands for the day offset from
		// the start.
		List<FiPerHundredInterestBean> periodFiHundInterest = AdmFiPerHundredInterest
				.getPeriodFiHundInt(getDbConn(), sellTradePojo.getSecCode(),
						tradeDate, settleDate);
		int pFHISize = periodFiHundInterest.size();
		
		// With at least two rows, the second-to-last row is registered with the FIDC processor for
		// this sell.
		if(periodFiHundInterest != null && !periodFiHundInterest.isEmpty() && 2 <= periodFiHundInterest.size())
			fidcOper.putSellAmount(sellTradePojo, periodFiHundInterest.get(periodFiHundInterest.size()-2) );		
			
			FiFactRateBean fiFactRate = null;
		// QH_XJXCJS reads the fact rate tied to this trade's ID, which getDetailData sets to the
		// FIFO row's number. Other settings read the latest rate for the security.
		if(actParams.getCbjzfssz(port,sellTradePojo.getSecVariety(), sellTradePojo.getMarket()).equals("QH_XJXCJS"))
			fiFactRate = AdmFactRate
			.queryLastFiFoFactRate(getDbConn(),
				port, sellTradePojo.getSecCode(), accDate, 
			sellTradePojo.getInvestClass(), sellTradePojo.getIssueMode(), 
			sellTradePojo.getTradeAttribute(),AccountItems.ZQTZ_CB.name(),sellTradePojo.getID());
		else
		{//因为后面会用到周期内每日现金流
			if(periodFiHundInterest != null && !periodFiHundInterest.isEmpty() && 2 <= periodFiHundInterest.size())
				fidcOper.putSellAmount(sellTradePojo, periodFiHundInterest.get(periodFiHundInterest.size()-2) );
			fiFactRate = AdmFactRate
		.queryLastFiFactRate(getDbConn(),
				port, sellTradePojo.getSecCode(), accDate, 
				sellTradePojo.getInvestClass(), sellTradePojo.getIssueMode(), 
				sellTradePojo.getTradeAttribute(),AccountItems.ZQTZ_CB.name());
		}
		
		// sumYzjFromTradeDateToEveryDate is the returned total. The adjust-date sums feed the
		// remaining balance on a rate-adjustment day.
		double sumYzjFromTradeDateToEveryDate = 0;
		double sumYzjFromTradeDateToAdjustDate = 0;
		double sumYslxFromTradeDateToAjustDate = 0;
		
		SecBase secBase  = zqjyOper.getFiInfo(sellTradePojo.getSecCode());
		// The loop books the whole remaining stock on the bond's accrual end date.
		Date bondEndDate = YssFun.toDate(secBase.getD_AI_END());
		// The number of days walked: tradeDate inclusive to settleDate exclusive. Example: trade
		// on the 10th, settle on the 12th gives 2 days.
		int j = YssFun.dateDiff(tradeDate, settleDate);
		
		for (int i = 0; i < j; i++) {
			double everyDayYzj = 0.0;
			// Each walked day is accDate plus i, while the interest lookups below count from
			// tradeDate.
			Date everyDate = YssFun.addDay(accDate, i);
			// True when an approved XCFE buy of the security settles on this day.
			boolean hasBuyT0 = hasBuyT0(everyDate,sellTradePojo.getSecCode());
			boolean isAdjustRate = zqjyOper.isAdjustInterest(sellTradePojo.getSecCode(), everyDate);
			// When a pay record exists for the day, it supplies face value, coupon rate and
			// whether the day is an adjustment date. Otherwise the previous values stay, starting
			// at 0.
			FiPay fiHistoryPay = AdmFiHistoryPay	
				.getUniqueHistoryPay(getDbConn(), sellTradePojo.getSecCode(), everyDate);
			
			boolean isAdjustInterest = false;
			if(fiHistoryPay!=null){
				faceValue = fiHistoryPay.getN_REM_COR().doubleValue();	
				couponRate = fiHistoryPay.getN_COUP_RATE().doubleValue();
				isAdjustInterest = YssFun.dateDiff(YssFun.toDate(fiHistoryPay.getD_ADJ()), everyDate)==0;
			}		
			// Past the end of the list the current row is null, and the interest used becomes 0.
			FiPerHundredInterestBean currentHundredInterest = periodFiHundInterest != null 
			? (periodFiHundInterest.size() > i? periodFiHundInterest.get(i) : null) : null;
			
			// A fresh helper for each day, because its date fixes the day the yslx and yzj
			// calculations refer to.
			ZqjxEntityOper zqjxOper = new ZqjxEntityOper(port, everyDate);
			zqjxOper.setDbConn(getDbConn());
			zqjxOper.actParams = this.actParams;
			
			// The first day, when it is not a rate-adjustment day.
			if (i == 0 && !isAdjustRate) {//起始日,非利率调整日
				// When a buy settles that day and a rate exists, the rate is regenerated from net
				// stock and re-saved, with a FIFO copy for QH_XJXCJS.
				if (hasBuyT0 && fiFactRate != null
						&& (hasBuyT0 || fiFactRate.getOvDscBalance() == 0.0)) {
					//买入结算日
					fiFactRate.setChangeDate(everyDate);
					
					fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(),
							factRateType, fiFactRate, slStock, yslxStock,
							yzjStock);
					AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
					AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
					if (actParams.getCbjzfssz(port, sellTradePojo.getSecVariety(), 
							sellTradePojo.getMarket()).equals("QH_XJXCJS")) {
						AdmFactRate.deleteFiFoFactRate(getDbConn(), fiFactRate, sellTradePojo.getID());
						AdmFactRate.saveFiFoFactRate(getDbConn(), fiFactRate, sellTradePojo.getID());
					}
				}
				/**
				 * 每日利润 = 当日百元利息 - 前一天百元利息
				 * （每日利息=每日利润 * 当日证券剩余总成本（含本金））
				 */
				
				double perHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0.0;
				double dayYslx = 0.0;
				// A span of more than one day uses today's per-hundred figure minus the one for
				// the day before tradeDate. Example: 1.20 and 1.18 on 1000 units give 1200.00 −
				// 1180.00 = 20.00.
				if(!isAdjustInterest){
					if(YssFun.dateDiff(tradeDate, settleDate)>1){
						//获取交易日前一天的百元利息
						FiPerHundredInterestBean periodFiHundInterest1 = AdmFiPerHundredInterest
						.getUnqiueFiHundInt(getDbConn(), sellTradePojo.getSecCode(),
						DateUtil.nextDay(tradeDate, -1));
						double perHundredInterest11 = periodFiHundInterest1 != null ? zqjyOper.choosePerHundredInterest(periodFiHundInterest1, interestMode) : 0.0;
					dayYslx = YssD.sub(YssD.round(YssD.mul(perHundredInterest, slStock) , 2),
							YssD.round(YssD.mul(perHundredInterest11, slStock) , 2));
					}else					
					dayYslx = zqjxOper.calcYslx(perHundredInterest, slStock, yslxStock);					
				}else
					dayYslx = YssD.round(YssD.mul(perHundredInterest, slStock) , 2);
				
				//若投资类型是可供出售类或持有到期类，且证券为固定贴现，则每日利息为0
				if((TradeMarksConsts.KGCSL.equals(sellTradePojo.getInvestClass())
						||TradeMarksConsts.CYDQL.equals(sellTradePojo.getInvestClass()))
						&& secBase != null){
					// A security with accrual mode FI_DC gets zero interest for these two classes.
					dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0.0 : dayYslx;
				}
				
				// On the bond's end date all remaining yzj is booked at once.
				if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {
					everyDayYzj = yzjStock;
				} else {
				    // BCOC_FA and PBOC_FA pick different daily formulas. A Blank type books 0 for
				    // the day.
				    if (factRateType.equals("BCOC_FA")) {
					everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, 
							couponRate, dayYslx, slStock,yslxStock, yzjStock,fiFactRate,secBase);
				} else if (factRateType.equals("PBOC_FA")) {
					everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, 
							slStock, yslxStock, yzjStock);
						}
				}
				
				// Adds to the running total that a later rate-adjustment day subtracts from stock.
				sumYzjFromTradeDateToAdjustDate = YssD.add(
						sumYzjFromTradeDateToAdjustDate, everyDayYzj);
				sumYslxFromTradeDateToAjustDate = YssD.add(
						sumYslxFromTradeDateToAjustDate, dayYslx);
			} else if (isAdjustRate) {//利率调整日	
				// On a rate-adjustment day the remaining yzj is stock minus what was booked up to
				// that day. A new rate is built from it with zero interest balance.
				double yzjBalanceToAdjustDate = YssD
						.sub(yzjStock, sumYzjFromTradeDateToAdjustDate);
				fiFactRate.setChangeDate(everyDate);
				fiFactRate = AdmFactRate.generateFiFactRate(getDbConn(),
						factRateType, fiFactRate, slStock, 0,
						yzjBalanceToAdjustDate);
				// The rate is saved so the daily formula reads it. After the formula it is
				// deleted, so it does not stay in the table.
				AdmFactRate.saveFactRate(getDbConn(), fiFactRate);
				double perHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0.0;
				// Interest on an adjustment day is the full product of today's figure and stock.
				double dayYslx = YssD.round(YssD.mul(perHundredInterest, slStock), 2);
				
				if(secBase != null){
					dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0.0 : dayYslx; //若证券为固定贴现，则每日利息为0
				}
				
				if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {
					everyDayYzj = yzjStock;
				} else {
					if (factRateType.equals("BCOC_FA")) {
						everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, couponRate,
								dayYslx, slStock, 0, yzjBalanceToAdjustDate,fiFactRate,secBase);
					} else if (factRateType.equals("PBOC_FA")) {
						everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, slStock, 0,
								yzjBalanceToAdjustDate);
					}
				}
				AdmFactRate.deleteFactRate(getDbConn(), fiFactRate);
			} else {
				// The counter starts at the list size and drops on each ordinary day. Once it is
				// spent the row is null, giving 0.
				FiPerHundredInterestBean lastDayHundInterest = null;
				if (pFHISize - 1 >= 0) {
					// Reads position i, the same row used for the current day.
					lastDayHundInterest = periodFiHundInterest != null ? periodFiHundInterest.get(i) : null;
					pFHISize--;
				} else {
				    lastDayHundInterest = null;
				}
				
				/**
				 * 每日利润 = 当日百元利息 - 前一天百元利息
				 * （每日利息=每日利润 * 当日证券剩余总成本（含本金））
				 */
				
				FiPerHundredInterestBean periodFiHundInterest1 = AdmFiPerHundredInterest
				.getUnqiueFiHundInt(getDbConn(), sellTradePojo.getSecCode(),
						DateUtil.nextDay(tradeDate, i - 1));
				// Per-hundred figure for tradeDate plus i − 1, the day before this offset.
				double perHundredInterest11 = periodFiHundInterest1 != null ? zqjyOper.choosePerHundredInterest(periodFiHundInterest1, interestMode) : 0.0;
				
				double currentDayPerHundredInterest = currentHundredInterest != null ? zqjyOper.choosePerHundredInterest(currentHundredInterest, interestMode) : 0.0;				
				double lastDayPerHundredInterest = lastDayHundInterest != null ? zqjyOper.choosePerHundredInterest(lastDayHundInterest, interestMode) : 0.0;
				double dayYslx = 0.0;
				
				if(!isAdjustInterest){
					// Daily interest is the rounded product for today minus that for the day
					// before. Example: 1.22 and 1.20 on 1000 units give 20.00.
					dayYslx = YssD.sub(YssD.round(YssD.mul(currentDayPerHundredInterest, slStock) , 2),
							YssD.round(YssD.mul(perHundredInterest11, slStock) , 2));
				}else
					dayYslx = YssD.round(YssD.mul(currentDayPerHundredInterest, slStock) , 2);
				
				if(secBase != null){
					dayYslx = secBase.getC_DV_AI_MOD().equals("FI_DC") ? 0.0 : dayYslx; //若证券为固定贴现，则每日利息为0
				}
				
				//应计摊余金额
				if (YssFun.dateDiff(bondEndDate, everyDate) == 0) {				
					everyDayYzj = yzjStock;
				} else {
				
					 if (factRateType.equals("BCOC_FA")) {
						// BCOC_FA uses the yzj still unbooked after the previous days of this
						// walk.
						double yzjBalance = YssD
							.sub(yzjStock, sumYzjFromTradeDateToEveryDate);
					everyDayYzj = zqjxOper.calcJtyhYzj(sellTradePojo, faceValue, couponRate,
							dayYslx, slStock, yslxStock , yzjBalance,fiFactRate,secBase);
					} else if (factRateType.equals("PBOC_FA")) {
					// PBOC_FA takes its interest balance from the last-day figure times stock,
					// rounded to two places.
					double rmyhYslxBalance = 
						   YssD.round(YssD.mul(lastDayPerHundredInterest, slStock), 2);
					double yzjBalance = YssD.sub(yzjStock, sumYzjFromTradeDateToEveryDate);
					everyDayYzj = zqjxOper.calcRmyhYzj(sellTradePojo, faceValue, dayYslx, slStock,
							rmyhYslxBalance, yzjBalance);
					 }
				}
				sumYzjFromTradeDateToAdjustDate = YssD.add(
						sumYzjFromTradeDateToAdjustDate, everyDayYzj);
				sumYslxFromTradeDateToAjustDate = YssD.add(
						sumYslxFromTradeDateToAjustDate, dayYslx);
			}
			// Every branch adds its day to the returned total, including adjustment days.
			sumYzjFromTradeDateToEveryDate = YssD.add(everyDayYzj, 
					sumYzjFromTradeDateToEveryDate);
		}
		return sumYzjFromTradeDateToEveryDate;
	}
	
	/**
	 * Counts approved ZQJY_BUY trades of this portfolio and security in market XCFE whose due
	 * settlement date is the given day.
	 */
	private boolean hasBuyT0(Date date,String secCode) throws Exception {
		boolean flag = false;
		PreparedStatement pst = null;
        ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT COUNT(*) RN FROM T_D_AC_TRADE_IVT T ");
			sb.append(" WHERE T.C_TD_TYPE = 'ZQJY' ");
			sb.append(" AND T.C_DT_CODE = 'ZQJY_BUY' ");
			sb.append(" AND T.N_CHECK_STATE = 1 ");
			sb.append(" AND T.C_PORT_CODE = ? ");
			sb.append(" AND T.C_SEC_CODE = ? ");
			sb.append(" AND T.D_SETT_DUE = ? ");
			sb.append(" AND T.C_MKT_CODE = 'XCFE' ");
			pst = this.getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);
			pst.setString(2, secCode);
			// The date is bound as java.sql.Date, so only the calendar day is compared.
			pst.setDate(3, DbFun.sqlDate(date));
			rs = pst.executeQuery();
			if (rs.next()) {
				// Any count above zero means a buy settles that day.
				if (rs.getDouble("RN") > 0) {
					flag = true;
				}
			}
		} catch (SQLException e) {
			// The error is logged with its stack and rethrown, so the caller's day walk stops.
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			// Frees the result set and statement on every path.
			DBUtils.cleanUp(rs, pst);
		}
		return flag;
	}
	
	/**
	 * 根据核算级次，建立交易数据的统计条件
	 * 用于同种条件的计算
	 * @param tradePojo
	 * @param actLevel
	 * @return
	 */
	private SecStatsCondition buildSecStatsConditioin(SecTradeEntity tradePojo, HashMap<String, Integer> actLevel) {
        // Returns null when either input is null.
        if (tradePojo == null || actLevel == null) {
           return null;
        }
        SecStatsCondition statsCondition = new SecStatsCondition();

        // Null fields become Blank, so the unique condition key never holds the text null.
        statsCondition.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
        statsCondition.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
        statsCondition.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
        statsCondition.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
        statsCondition.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
        statsCondition.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
        statsCondition.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());
        statsCondition.setVarietyDue(tradePojo.getVarietyDue() == null ? VocabularyConsts.Blank : tradePojo.getVarietyDue());
        
        // The level map then narrows the condition to the fields the account level groups by.
        return AdmStockStats.modifyStatsConditionByLevel(actLevel, statsCondition);
    }
	
	/**
	 * 核算完毕以后，将核算基数值填到交易主表中。
	 * @param zqTradePojos
	 * @throws SQLException 
	 */
	private void updateYzj(List<SecTradeEntity> zqTradePojos) throws SQLException {
		// Matches by trade ID, portfolio and accDate on the trade date. A trade whose D_TRADE is
		// not accDate is not updated.
		String sql = " UPDATE T_D_AC_TRADE_IVT SET N_SETT_MONEY_FIRST = ? WHERE C_IDEN = ? AND C_TD_TYPE = 'ZQJY' AND C_PORT_CODE = ? AND D_TRADE = ?";
		PreparedStatement pst = null;
		try {
			pst =	getDbConn().prepareStatement(sql);
			for (SecTradeEntity zqTradePojo : zqTradePojos) {
				// The index restarts for each trade, so the four parameters are always bound in
				// placeholder order.
				int i = 0;
				pst.setDouble(++i, zqTradePojo.getSqQsk());
				pst.setString(++i, zqTradePojo.getID());
				pst.setString(++i, port);
				pst.setDate(++i, YssFun.toSqlDate(accDate));
				pst.addBatch();
			}
			// All trades go in one batch. An empty list sends an empty batch.
			pst.executeBatch();
			
		} catch (SQLException e) {
			// Logged and rethrown so the calling acquire method fails and no list is returned.
			logger.log("核算债券交易业务处理类：更新债券买入和卖出溢折价失败", e);
			throw e;
		} finally {
			 DbFun.closeStatementFinal(pst);
		}
	}
	
	
	
	/*******************************************************************
	* 债券还本付息
	******************************************************************/
	
	/**
	 * 债券还本付息处理。
	 * 
	 */
	public List<SecTradeEntity> acquireZqHbfx() 
		throws Exception {
		// The configured business code scopes the DAO. The query itself is fixed to ZQJY_HBFX.
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, 
				accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
			// No investment class is passed, so repayments of every class are returned.
			tradePojos = tradeDAO.querySecTrade(port, accDate, TradeMarksConsts.ZQJY_HBFX, 
					businessElement.getTradeType().name());
			
			Boolean isOneDay = false;
		//交易日晚于实际结算日时，费用代码改为其他费用
		if (tradePojos != null && !tradePojos.isEmpty()) {
			for (SecTradeEntity secTradeEntity : tradePojos) {
				// A trade dated after its actual settlement gets fee code QTL_QT.
				if(secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
					secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
				}
			}
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			// Creates the issuer-side fees for these repayments after the fee codes above are set.
			zqjyOper.creatHbFxjFee(tradePojos);
		}
		
		//是否按比例处理
		Boolean isProportion = false;
		if(tradePojos != null){
			for (SecTradeEntity tradePojo : tradePojos) {
				// Both AO_ZQ_HS_ZQGZ and AO_ZQ_HS_ZQHB must equal ZHEN. The parameters do not
				// change between trades, so every trade gets the same flag.
				if(VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.
						get("AO_ZQ_HS_ZQGZ")) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB"))){
						isProportion = true;
				}
				// A missing keyword bean is created so the flags below can be stored.
				KeyWordBean	keyWords = tradePojo.getActKeyWords();
				if(keyWords == null){
					keyWords = new KeyWordBean();
				}
				keyWords.putKeyWord("isProportion",isProportion);
				//交易日到实际结算日只隔一个工作日
				isOneDay = HolidaysAide.getWorkDaysNotContainBeginDate(tradePojo.getTradeDate(), tradePojo.getDueSettFact(), tradePojo.getMarket())==1;
				keyWords.putKeyWord("isOneDay",isOneDay);
				tradePojo.setActKeyWords(keyWords);
			}
		}
		
		// Rebuilds the FIFO repayment details with the HBFX business code as class.
		xjxcdatahandle(tradePojos, TradeMarksConsts.ZQJY_HBFX);	
				return tradePojos;
	}
	
	
	/**
	 * 债券还本付息，参数要求区分本金利息时不处理。
	 * 
	 * */
	public List<SecTradeEntity> acquireZqHbfxBJLXFKCL() 
	throws Exception {
		
		// Skipped when AO_ZQ_DQBJLXQF is JIA. acquireZqdf below is skipped on ZHEN instead.
		if(VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))){
			return null;
		}
		
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, 
				accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
			// The same query as acquireZqHbfx, without the FIFO step at the end.
			tradePojos = tradeDAO.querySecTrade(port, accDate, TradeMarksConsts.ZQJY_HBFX, 
					businessElement.getTradeType().name());
			
			Boolean isOneDay = false;
		//交易日晚于实际结算日时，费用代码改为其他费用
		if (tradePojos != null && !tradePojos.isEmpty() ) {
			// The same fee-code rule as acquireZqHbfx.
			for (SecTradeEntity secTradeEntity : tradePojos) {
				if(secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
					secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
				}
			}
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			zqjyOper.creatHbFxjFee(tradePojos);
		}else{
			// An empty or null result is returned before any keyword tagging.
			return tradePojos;
		}
		
		//是否按比例处理
		Boolean isProportion = false;
		if(tradePojos != null){
			for (SecTradeEntity tradePojo : tradePojos) {
				if(VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.
						get("AO_ZQ_HS_ZQGZ")) && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB"))){
						isProportion = true;
				}
				KeyWordBean	keyWords = tradePojo.getActKeyWords();
				if(keyWords == null){
					keyWords = new KeyWordBean();
				}
				keyWords.putKeyWord("isProportion",isProportion);
				//交易日到实际结算日只隔一个工作日
				if(HolidaysAide.getWorkDaysNotContainBeginDate(tradePojo.getTradeDate(), tradePojo.getDueSettFact(), tradePojo.getMarket())==1){
					// Here the flag is only ever set to true. Once one trade qualifies, every
					// later trade in the list is tagged true as well.
					isOneDay = true;
				}
				keyWords.putKeyWord("isOneDay",isOneDay);
				tradePojo.setActKeyWords(keyWords);
			}			
		}
					
	// No fees are attached and no FIFO rows are rebuilt in this variant.
	return tradePojos;
	}
	
	

	/**
	 * 债券到期兑付。
	 * 
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqdf() 
		throws Exception {
		// Skipped when AO_ZQ_DQBJLXQF is ZHEN, so with ZHEN or JIA exactly one of acquireZqdf and
		// acquireZqdfBJLXFKCL returns trades.
		if(VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))){
			return null;
		}
		
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
				businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		
		// Queries by the configured business code rather than a fixed trade mode.
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, accDate, 
				businessElement.getBusinessCode().name(), businessElement.getTradeType().name());

		// Shared across the loop. After one trade qualifies, later trades are tagged true as well.
		Boolean isOneDay = false;
		//交易日晚于实际结算日时，费用代码改为其他费用
		if (subTradePojos != null) {
			for (SecTradeEntity secTradeEntity : subTradePojos) {
				// A trade dated after its actual settlement gets fee code QTL_QT.
				if(secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
					secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
				}
				//交易日到实际结算日只隔一个工作日
				if(HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(), secTradeEntity.getDueSettFact(), secTradeEntity.getMarket())==1){
					isOneDay = true;
				}
				KeyWordBean	keyWords = secTradeEntity.getActKeyWords();
				if(keyWords == null){
					keyWords = new KeyWordBean();
				}
				keyWords.putKeyWord("isOneDay",isOneDay);
				secTradeEntity.setActKeyWords(keyWords);
			}
			tradePojos.addAll(subTradePojos);
		}
		// Fees are attached to the copied list after the keywords are set.
		tradeDAO.attachFee(tradePojos);
		// FIFO redemption rows are rebuilt using ZQJY_DF as class.
		xjxcdatahandle(tradePojos, TradeMarksConsts.ZQJY_DF);
		return tradePojos;
	}
	
	
	/**
	 * 债券到期兑付，参数要求区分本金利息时不处理。
	 * 
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqdfBJLXFKCL() 
		throws Exception {
		// The JIA counterpart of acquireZqdf, with the same flow but no FIFO step.
		if(VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))){
			return null;
		}
		
		List<SecTradeEntity> tradePojos = new ArrayList<SecTradeEntity>();
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
				businessElement.getAccountType().name(), businessElement.getBusinessCode().name());

		// Queries by the configured business code, as acquireZqdf does.
		List<SecTradeEntity> subTradePojos = tradeDAO.querySecTrade(port, accDate, 
				businessElement.getBusinessCode().name(), businessElement.getTradeType().name());

		Boolean isOneDay = false;
		//交易日晚于实际结算日时，费用代码改为其他费用
		if (subTradePojos != null) {
			for (SecTradeEntity secTradeEntity : subTradePojos) {
				if(secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())){
					secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
				}
				//交易日到实际结算日只隔一个工作日
				if(HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(), secTradeEntity.getDueSettFact(), secTradeEntity.getMarket())==1){
					// The flag only ever turns true, as in acquireZqdf.
					isOneDay = true;
				}
				KeyWordBean	keyWords = secTradeEntity.getActKeyWords();
				if(keyWords == null){
					keyWords = new KeyWordBean();
				}
				keyWords.putKeyWord("isOneDay",isOneDay);
				secTradeEntity.setActKeyWords(keyWords);
			}
			tradePojos.addAll(subTradePojos);
		}
		// Fees are attached but FIFO rows are left as they are.
		tradeDAO.attachFee(tradePojos);

		return tradePojos;
	}
	
	
	
	/**
	 * 债券到期转移。
	 * 
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireZqdfLcZy() 
		throws Exception {
		// Returns the ZQJY_DF_ZY trades of the configured trade type with fees attached, without
		// any keyword tagging.
		InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
				businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		List<SecTradeEntity>
			tradePojos = tradeDAO.querySecTrade(port, accDate, TradeMarksConsts.ZQJY_DF_ZY, 
					businessElement.getTradeType().name());
		tradeDAO.attachFee(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 查询当日应结算（结算日不等于交易日）的 ZQZH 类交易数据。
	 * 
	 * @return List<SecTradeEntity>	要核算的交易（交易数据）。
	 */
	public List<SecTradeEntity> acquireJyl() 
		throws Exception {
		
	
		// Selects ZQZH trades of one subtype due to settle on accDate whose settlement date
		// differs from the trade date.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,");
		// Uses the main security's market when N_BCK_MONEY exceeds N_SETT_MONEY_DUE, otherwise the
		// counter security's market.
		sqlBuffer.append(" CASE WHEN N_BCK_MONEY>N_SETT_MONEY_DUE THEN SEC.C_MKT_CODE ELSE SEC_I.C_MKT_CODE END AS C_MKT_CODE,");
		sqlBuffer.append(" A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,");
		sqlBuffer.append(" A.N_TD_AMOUNT, A.n_Td_Money_Zc,A.n_Td_Gz_Zc,A.N_TD_GL_ZC,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_SEC_CODE_I AS OPP_C_SEC_CODE,SEC_I.C_SEC_VAR_CODE AS OPP_C_SEC_VAR_CODE,");
		sqlBuffer.append(" SEC_I.C_MKT_CODE AS OPP_C_MKT_CODE,A.C_DC_CODE_I AS OPP_C_DC_CODE,A.C_DV_INVEST_CLS_I AS OPP_C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE_I AS OPP_C_DV_ISSUE_MODE,");
		// N_BCK_MONEY is returned under the name N_TD_MONEY, so consumers read it as the trade
		// amount.
		sqlBuffer.append(" A.C_DTA_CODE_I AS OPP_C_DTA_CODE,A.N_TD_AMOUNT_I AS OPP_N_TD_AMOUNT,A.N_TD_MONEY_I AS OPP_N_TD_MONEY , A.N_TD_DFSY AS N_TD_DFSY ,A.N_BCK_MONEY AS N_TD_MONEY, STOCK.C_DV_ACCOUNT_CODE, A.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SE A");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC_I");
		sqlBuffer.append("     ON A.C_SEC_CODE_I = SEC_I.C_SEC_CODE");
		// The stock join adds C_DV_ACCOUNT_CODE. It must match both the trade's and the base
		// record's security code.
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE,C_DV_ACCOUNT_CODE FROM T_D_MP_PRE_STOCK WHERE N_CHECK_STATE = 1) STOCK "); 
	    sqlBuffer.append(" ON A.C_SEC_CODE = STOCK.C_SEC_CODE AND SEC.C_SEC_CODE = STOCK.C_SEC_CODE ");
		// The trade type is quoted into the SQL text. Subtype, portfolio and date are left as
		// placeholders.
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.ZQZH));
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
		// Only approved rows (N_CHECK_STATE = 1) are read.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1 AND A.d_SETT_DUE <> A.d_TRADE");
		String sql = sqlBuffer.toString();
		InvestTradeDAO
			tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, 
					businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
		// The DAO runs the statement and maps rows to trade entities.
		List<SecTradeEntity>
			subTradePojos = tradeDAO.acquireJyl(sql, port, accDate);
		return subTradePojos;
	}
	
	/**
	 * 返回在指定日期前开始的最近一个付息区间的截止日
	 * @param secCode 证券代码
	 * @param accDate 日期
	 * @return
	 */
	private Date queryMaxPayEndday(String secCode, Date accDate) {
		// Returns D_END of the pay period with the latest D_BEGIN strictly before the given date.
		// Returns null when there is none or the query fails.
		Date date = null;		
		PreparedStatement pst = null;
        ResultSet rs = null;
        // The parameter accDate hides the field of the same name, so the caller's date is the one
        // used.
        String sql = " select D_END from T_D_SV_FI_PAY WHERE C_SEC_CODE = ? AND D_BEGIN < ? ORDER BY D_BEGIN DESC";
        try{
            pst = this.getDbConn().prepareStatement(sql);
            int i = 0;
            pst.setString(++i, secCode);
            pst.setDate(++i, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
	        if(rs.next()){
	        	date = rs.getDate("D_END");
	        }
        }catch(SQLException e){
            // A failed query is logged, and null is returned as if no period were found.
            logger.log(e.getMessage());
            return date;
        }finally{
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
        return date;
	}
	
	/**
	 * 先进先出冲减卖出交易，生成明细数据并更新主数据余额。
	 * */
	public void getDetailData(SecTradeEntity tradeEnity) throws SQLException {
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		String sql = "";
       	// Open FIFO rows are held in query order so the loop consumes the oldest first.
       	LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
       	// Quantity still to be matched. It drops as each row is consumed.
       	BigDecimal amount = new BigDecimal(tradeEnity.getJysl());
       	// Adds up the yzj taken from each row. It replaces sqQsk only when non-zero.
       	double sumDetailYzj = 0.0;
        	try { 
       		buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
       		buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
    		buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
    		// A row is open when it was traded on or before accDate, is not closed before accDate
    		// and still has a quantity.
    		buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? " );
    		buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
		    // Ordered by trade date, then trade number, which fixes the first-in-first-out
		    // sequence.
		    buf.append("  order by d_trade, c_td_no asc ");
		    sql = buf.toString();
		    pst = this.getDbConn().prepareStatement(sql);
		    Object[]  paramsList= {this.port,this.accDate,this.accDate,tradeEnity.getSecCode()
		    		,tradeEnity.getIssueMode(),tradeEnity.getInvestClass(),tradeEnity.getTradeAttribute()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while(rs.next()){
				BeanProcessor beanProcessor = new BeanProcessor();
				 FifoBalStc balstc = (FifoBalStc)beanProcessor.toBean(rs, FifoBalStc.class);
				mainDataList.add(balstc);
			} 
			// With nothing to match the method returns, and the trade keeps its sqQsk.
			if(mainDataList.size()==0){
				logger.log("处理债券卖出业务,未找到可冲减的主数据, mainDataList.size() == 0");
				return;
            }
			// Closed early because pst is reused below for the master-row updates.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			//组合产生的数据
			StringBuffer insertbuff = new  StringBuffer();
          	insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
           	insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE," );
           	insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,"); 
          	insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,"); 
          	insertbuff.append(" N_ORDER ,");
          	insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
          	// The identifier comes from the sequence. N_ORDER is looked up from T_S_DVA_ITEM by
          	// the item code bound at position 16.
          	insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
          	insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
        	pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
        	
        	
        	//加载数据
            zqjyOper.setDbConn(this.getDbConn());
            zqjyOper.actParams = this.actParams;            
            SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
    			getCache(CacheGroup.SECBASE);
            double mclx = 0.0;
            SecBase secInfo = secCache.getCacheByKey(tradeEnity.getSecCode());
			// With a null act mode the interest to split stays 0.
			String actMode = FiParaHandler.getInstance().getFiActMode(fiActParam,tradeEnity.getMarket(), tradeEnity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), tradeEnity.getInvestClass(), tradeEnity.getSecCode());
            if(actMode != null)
            	mclx = zqjyOper.calcActualIncome(tradeEnity.getIncome(), tradeEnity.getPrice(), actMode);
            // 摊余方式
			String param = actParams.actSummaryParams.get("AO_ZQ_TYF_001");
			// AO_ZQ_TYF_001 maps CB_JQ to PBOC_FA and CB_JJ to BCOC_FA. Any other value leaves
			// Blank.
			String factRateType = VocabularyConsts.Blank;
			if (param.equals("CB_JQ")) {
				factRateType = "PBOC_FA";
			}
			if (param.equals("CB_JJ")) {
				factRateType = "BCOC_FA";
			}
			FidcProcessor fidcOper=new FidcProcessor(port,accDate,getDbConn());
            for(FifoBalStc tmp : mainDataList){
            	// The trade ID is saved and replaced by the row's trade number, so the day walk
            	// reads the fact rate stored for that FIFO row.
            	String tempId = tradeEnity.getID();         	
            	tradeEnity.setID(tmp.getC_TD_NO());
            	// A row smaller than the remaining quantity is consumed whole. An equal or larger
            	// row is consumed in part and ends the loop. Example: sell 500 against rows of 300
            	// and 400 takes all of the first, then 200 of the second.
            	if(YssD.sub(amount, tmp.getN_MOUNT_BAL()) > 0){
            		//卖出数量大于该笔余额：整笔冲减
            		BigDecimal Balamount = YssD.subD(amount, tmp.getN_MOUNT_BAL());
            		// What is left to match after this row.
            		amount = Balamount;
            		pstmt.setString(1, tmp.getC_PORT_CODE());
            		pstmt.setDate(2, YssFun.toSqlDate(accDate));
               		// Column C_TD_NO receives the sell trade's own ID, which links the detail row
               		// to the sale.
               		pstmt.setString(3, tempId);
            		pstmt.setString(4, businessElement.getBusinessCode().name());
            		pstmt.setBigDecimal(5, tmp.getN_MOUNT_BAL());//数量
            		pstmt.setBigDecimal(6, tmp.getN_COST_BAL()); //成本
            		// The trade's interest is split by quantity. Example: interest 90 on a sale of
            		// 500 gives the 300-unit row 54.00.
            		double daymclx = YssD.mul(YssD.div(mclx,tradeEnity.getJysl()),tmp.getN_MOUNT_BAL().doubleValue());
            		pstmt.setBigDecimal(7, BigDecimal.valueOf(YssD.round(daymclx, 2)));//利息
            		BigDecimal yzj = BigDecimal.ZERO;
            		double sumYzjFromTradeDateToSettleDate = 0.0;
            		// A row with no OD balance gives 0. Classes KGCSL, CYDQL and YSDKL walk the
            		// days. All other classes carry the whole OD balance.
            		if (tmp.getN_OD_BAL().compareTo(BigDecimal.ZERO) == 0 ){
            			yzj = BigDecimal.ZERO;
            		}else if(TradeMarksConsts.KGCSL.equals(tradeEnity.getInvestClass()) || 
            				TradeMarksConsts.CYDQL.equals(tradeEnity.getInvestClass()) || 
            				TradeMarksConsts.YSDKL.equals(tradeEnity.getInvestClass())){ //可供出售类、持有到期类、应收款项类按摊余计算
            			// The day walk uses this row's own balances as stock, not the group
            			// totals.
            			double[] stockBalance = new double[]{tmp.getN_MOUNT_BAL().doubleValue(),
            					tmp.getN_INCOME_BAL().doubleValue(), tmp.getN_OD_BAL().doubleValue()};
						// Exchange trades walk one day. Other markets walk from trade date to due
						// settlement only when the two differ.
						if (tradeEnity.getMarket().equals(VocabularyConsts.SHJYS)	|| 
								tradeEnity.getMarket().equals(VocabularyConsts.SZJYS)) {
							sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradeEnity, tradeEnity.getTradeDate(),
											YssFun.addDay(tradeEnity.getTradeDate(), 1),
											stockBalance, new double[] {0, 0, 0},factRateType,fidcOper);
						} else {
							if(!tradeEnity.getTradeDate().equals(tradeEnity.getDueSettleDate())){
									sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradeEnity,
											tradeEnity.getTradeDate(), tradeEnity.getDueSettleDate(),
											stockBalance, null,factRateType,fidcOper);
							}
						}
						String blws = actParams.actSummaryParams.get("A0_QT_CBJZ_001");
						double jqRatio = 0.0;
						// A missing or zero A0_QT_CBJZ_001 keeps the ratio unrounded. Otherwise it
						// is rounded to that many places.
						if(StringUtil.IsNullOrEmptyT(blws)||YssFun.toInt(blws)==0){
							//如果没有单独设置系统参数，或者设置为0，就不进行保留位数处理
							jqRatio = YssD.div(YssD.sub(stockBalance[2],sumYzjFromTradeDateToSettleDate),stockBalance[0]);
						}else{
							//取到相应的系统参数。
							jqRatio = YssD.round(YssD.div(YssD.sub(stockBalance[2],sumYzjFromTradeDateToSettleDate),stockBalance[0]),YssFun.toInt(blws));
						}
            			// The row's yzj is its quantity times the per-unit ratio, rounded to two
            			// places. Example: 300 × 0.48 = 144.00.
            			yzj = YssD.roundD(BigDecimal.valueOf(YssD.mul(tmp.getN_MOUNT_BAL().doubleValue(), jqRatio)),2);
            		}else{ //否则直接结转全部溢折价余额
            			yzj = tmp.getN_OD_BAL();
            		}
            		sumDetailYzj += yzj.doubleValue(); //累计冲减的溢折价
            		pstmt.setBigDecimal(8, yzj);
            		pstmt.setBigDecimal(9, tmp.getN_PORT_IV_BAL());
            		// A fully consumed row leaves zero quantity and cost.
            		pstmt.setBigDecimal(10, BigDecimal.ZERO);
            		pstmt.setBigDecimal(11, BigDecimal.ZERO);
            		// The interest left on the row is its balance minus the unrounded share, while
            		// the detail's column 7 holds the rounded share.
            		BigDecimal lxBal = YssD.subD(tmp.getN_INCOME_BAL(),BigDecimal.valueOf(daymclx)); //利息余额
            		pstmt.setBigDecimal(12, lxBal);
            		BigDecimal  yzjBal = YssD.subD(tmp.getN_OD_BAL(),yzj); //溢折价余额
            		pstmt.setBigDecimal(13, yzjBal);
            		pstmt.setBigDecimal(14, BigDecimal.ZERO);
            		pstmt.setBigDecimal(15, BigDecimal.ZERO);
            		pstmt.setString(16, businessElement.getBusinessCode().name());
            		pstmt.setString(17,  tmp.getC_IDEN());
            		pstmt.setString(18, tmp.getC_SEC_CODE());
            		pstmt.setString(19, tmp.getC_DTA_CODE());
            		pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
            		pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
            		pstmt.setInt(22, 1);
            		pstmt.setString(23, ContextFactory.getContext().getUserCode());
            		pstmt.setString(24,  YssFun.formatDatetime(new Date()) );
            		pstmt.setString(25, ContextFactory.getContext().getUserCode());
            		pstmt.setString(26,  YssFun.formatDatetime(new Date()) );
            		// Z marks rows created by this FIFO logic. The delete and rollback methods
            		// select on that mark.
            		pstmt.setString(27, "Z");
            	 	pstmt.addBatch();
            	 		
            	 	// The master row is closed: quantity, cost and fair value go to zero, interest
            	 	// and OD remainders stay, and D_SELL_NULL becomes accDate.
            	 	StringBuffer updateBuff = new StringBuffer();
            	 	updateBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
            	 	updateBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=? ,C.D_SELL_NULL=?");
            	 	updateBuff.append("  WHERE C.C_IDEN = ? ");
            	 	pst = this.getDbConn().prepareStatement(updateBuff.toString());
            	 	pst.setBigDecimal(1, BigDecimal.ZERO);
            	 	pst.setBigDecimal(2, BigDecimal.ZERO);
            	 	pst.setBigDecimal(3, lxBal);
            	 	pst.setBigDecimal(4, yzjBal);
            	 	pst.setBigDecimal(5, BigDecimal.ZERO);
            	 	pst.setDate(6, YssFun.toSqlDate(accDate));
            	 	pst.setString(7, tmp.getC_IDEN());
            	 	pst.executeUpdate();
            	 	pst.close();
            	 	StringUtil.clearStringBuffer(updateBuff);
            	 	// Puts back the trade ID swapped out before the day walk.
            	 	tradeEnity.setID(tempId);
            	 	
				}else{ //该笔余额足够：部分冲减后结束
					// Quantity left on the row after this partial match.
					BigDecimal balAmount = YssD.subD(tmp.getN_MOUNT_BAL(),amount);
					pstmt.setString(1,tmp. getC_PORT_CODE());
					pstmt.setDate(2, YssFun.toSqlDate(accDate));
					pstmt.setString(3, tempId);
					pstmt.setString(4, businessElement.getBusinessCode().name());
					pstmt.setBigDecimal(5, amount);//数量
					// Cost is taken in proportion to quantity. Example: 200 of 400 units with cost
					// 40,800 gives 20,400.00.
					BigDecimal cost =  YssD.roundD(YssD.mulD(YssD.divD(amount,tmp.getN_MOUNT_BAL()),tmp.getN_COST_BAL()),2);  //成本
					pstmt.setBigDecimal(6, cost);
					// The interest share here is left unrounded in the detail row.
					double daymclx = YssD.mul(YssD.div(mclx,tradeEnity.getJysl()),amount.doubleValue());
					BigDecimal LX = BigDecimal.valueOf(daymclx); 
					pstmt.setBigDecimal(7, LX);//利息
            		BigDecimal yzj = BigDecimal.ZERO;
            		double sumYzjFromTradeDateToSettleDate = 0.0;
            		if (tmp.getN_OD_BAL().compareTo(BigDecimal.ZERO) == 0 ){
            			yzj = BigDecimal.ZERO;
            		}else if(TradeMarksConsts.KGCSL.equals(tradeEnity.getInvestClass()) || 
            				 TradeMarksConsts.CYDQL.equals(tradeEnity.getInvestClass())|| 
            				 TradeMarksConsts.YSDKL.equals(tradeEnity.getInvestClass())){ //可供出售类、持有到期类、应收款项类按摊余计算
            			double[] stockBalance = new double[]{tmp.getN_MOUNT_BAL().doubleValue(),
            					tmp.getN_INCOME_BAL().doubleValue(), tmp.getN_OD_BAL().doubleValue()};
						if (tradeEnity.getMarket().equals(VocabularyConsts.SHJYS)	|| 
								tradeEnity.getMarket().equals(VocabularyConsts.SZJYS)) {
								sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradeEnity,
										tradeEnity.getTradeDate(), YssFun
												.addDay(tradeEnity.getTradeDate(), 1),
										stockBalance, new double[] {0, 0, 0},factRateType,fidcOper);
						} else {
							if(!tradeEnity.getTradeDate().equals(tradeEnity.getDueSettleDate())){
								sumYzjFromTradeDateToSettleDate = calcYzjFromTradeDateToSettleDate(tradeEnity,
										tradeEnity.getTradeDate(), tradeEnity.getDueSettleDate(),
										stockBalance, null,factRateType,fidcOper);
							}
						}
						String blws = actParams.actSummaryParams.get("A0_QT_CBJZ_001");
						double jqRatio = 0.0;
						if(StringUtil.IsNullOrEmptyT(blws)||YssFun.toInt(blws)==0){
							//如果没有单独设置系统参数，或者设置为0，就不进行保留位数处理
							jqRatio = YssD.div(YssD.sub(stockBalance[2],sumYzjFromTradeDateToSettleDate),stockBalance[0]);
						}else{
							//取到相应的系统参数。
							jqRatio = YssD.round(YssD.div(YssD.sub(stockBalance[2],sumYzjFromTradeDateToSettleDate),stockBalance[0]),YssFun.toInt(blws));
						}
						yzj = YssD.roundD(BigDecimal.valueOf(YssD.mul(amount.doubleValue(), jqRatio)),2);
            		}else{
            			// Other classes take OD in the same quantity proportion, rounded to two
            			// places.
            			yzj = YssD.roundD(YssD.mulD(YssD.divD(amount,tmp.getN_MOUNT_BAL()),tmp.getN_OD_BAL()),2);
            		}
            		sumDetailYzj += yzj.doubleValue(); //累计冲减的溢折价
            		pstmt.setBigDecimal(8, yzj);
            		// Fair value is taken in proportion too, and the remainder stays on the row.
            		BigDecimal gz =  YssD.roundD(YssD.mulD(YssD.divD(amount,tmp.getN_MOUNT_BAL()),tmp.getN_PORT_IV_BAL()),2);
            		pstmt.setBigDecimal(9,gz );
            		//与该条数据原来的余额进行一次差
            		pstmt.setBigDecimal(10, balAmount );//数量
            		BigDecimal costBal = YssD.roundD(YssD.subD(tmp.getN_COST_BAL(),cost),2);
            		pstmt.setBigDecimal(11,costBal);
            		
            		BigDecimal lxBal = YssD.subD(tmp.getN_INCOME_BAL(),LX); //利息
            		pstmt.setBigDecimal(12,lxBal);
            		BigDecimal  yzjBal = YssD.subD(tmp.getN_OD_BAL(),yzj); //溢折价
            		pstmt.setBigDecimal(13,yzjBal);
            		BigDecimal  gzBal = YssD.subD(tmp.getN_PORT_IV_BAL(),gz); //公允
            		pstmt.setBigDecimal(14,gzBal);       
            		// The row's fact rate is copied to the detail unchanged.
            		pstmt.setBigDecimal(15,tmp.getN_FACT_RATE());
            		pstmt.setString(16, businessElement.getBusinessCode().name());
            		pstmt.setString(17,tmp.getC_IDEN());
            		pstmt.setString(18,tmp.getC_SEC_CODE());
            		pstmt.setString(19,tmp.getC_DTA_CODE());
            		pstmt.setString(20,tmp.getC_DV_ISSUE_MODE());
            		pstmt.setString(21,tmp.getC_DV_INVEST_CLS());
            		pstmt.setInt(22, 1);
            		pstmt.setString(23, ContextFactory.getContext().getUserCode());
            		pstmt.setString(24,  YssFun.formatDatetime(new Date()));
            		pstmt.setString(25, ContextFactory.getContext().getUserCode());
            		pstmt.setString(26,  YssFun.formatDatetime(new Date()));
            		pstmt.setString(27, "Z");
            		pstmt.addBatch();
        		
            		amount = balAmount;
            		// A row matched exactly (remaining 0) also gets D_SELL_NULL set to accDate.
            		int r1 =  balAmount.compareTo(BigDecimal.ZERO);
            		//更新主数据全部剩余
            		StringBuffer stringBuff1 = new StringBuffer();
            		stringBuff1.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
    				stringBuff1.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,C.N_OD_BAL=?,C.N_PORT_IV_BAL=?");
    				if(r1 == 0){
    					//the date literal needs quotes in oracle
    					stringBuff1.append(" ,C.D_SELL_NULL = ");
    					// The date is written into the SQL as a DATE literal rather than bound, so
    					// the placeholder count stays at six.
    					stringBuff1.append(new StringBuilder(" DATE\'").append(DbFun.sqlDate(accDate)).append("\'").toString());
    				}
    				stringBuff1.append(" WHERE C.C_IDEN = ?");
    				pst = this.getDbConn().prepareStatement(stringBuff1.toString());
    				pst.setBigDecimal(1, balAmount);
    				pst.setBigDecimal(2, costBal);
    				pst.setBigDecimal(3, lxBal);
    				pst.setBigDecimal(4, yzjBal);
    				pst.setBigDecimal(5, gzBal);
    				pst.setString(6, tmp.getC_IDEN());
    				pst.executeUpdate();
    				pst.close();
    				StringUtil.clearStringBuffer(stringBuff1);
    				tradeEnity.setID(tempId);
    				// A partial match always ends the loop, because the sale is then fully
    				// covered.
    				break;
				}
			}
            // Detail inserts run as one batch after all master updates, within the same
            // connection.
            pstmt.executeBatch();
            pstmt.clearBatch();
            //核算基数取先进先出明细冲减的溢折价合计
            if(sumDetailYzj != 0){
            	// Zero is not written back, so a trade with no yzj keeps the amount from the sell
            	// process.
            	tradeEnity.setSqQsk(sumDetailYzj);
            }
            
        } catch (Exception e) {
            // Every failure is wrapped so callers only see DataAccessException.
            throw new DataAccessException(new StringBuilder("先进先出公共处理债券卖出业务的子数据生成逻辑异常：").append(e.getMessage()).toString(),e);
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeResultSetFinal(rs);
        	 DbFun.closeStatementFinal(pst);
        	 DbFun.closeStatementFinal(pstmt);
        	 
        }
	}
	//债券到期兑付明细生成规则
	public void getDetailDfData(SecTradeEntity tradeEnity) throws SQLException {
		// Redeems the whole of every open FIFO row matching the trade's security, issue mode,
		// class and attribute.
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
		String sql = "";
       	LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
        	try { 
       		buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
       		buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
    		buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
    		buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? " );
    		buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
		    buf.append("  order by d_trade, c_td_no asc ");
		    sql = buf.toString();
		    pst = this.getDbConn().prepareStatement(sql);
		    Object[]  paramsList= {this.port,this.accDate,this.accDate,tradeEnity.getSecCode()
		    		,tradeEnity.getIssueMode(),tradeEnity.getInvestClass(),tradeEnity.getTradeAttribute()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while(rs.next()){
				BeanProcessor beanProcessor = new BeanProcessor();
				 FifoBalStc balstc = (FifoBalStc)beanProcessor.toBean(rs, FifoBalStc.class);
				mainDataList.add(balstc);
			} 
			DbFun.closeResultSetFinal(rs);
		    DbFun.closeStatementFinal(pst);
			// Nothing to redeem means nothing is written.
			if(mainDataList.size()==0){
				logger.log("处理还本付息业务,未找到可冲减的主数据, mainDataList.size() == 0");
				return;
            }
			//组合产生的数据
			StringBuffer insertbuff = new  StringBuffer();
          	insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
           	insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE," );
           	insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,"); 
          	insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,"); 
          	insertbuff.append(" N_ORDER ,");
          	insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
          	insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
          	insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
        	pstmt = this.getDbConn().prepareStatement(insertbuff.toString());
        	
        	StringBuffer updateBuff = new StringBuffer();
     	 	updateBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
     	 	updateBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=? ");
     	 	updateBuff.append(" ,C.D_SELL_NULL = ");
     	 	// accDate is fixed for the run, so the DATE literal can be built once before the loop.
     	 	updateBuff.append(new StringBuilder(" DATE\'").append(DbFun.sqlDate(accDate)).append("\'").toString());
     	 	updateBuff.append(" ,C.N_FACT_RATE = ? WHERE C.C_IDEN = ? ");
     	 	// One update statement is prepared and reused for every row.
     	 	pst = this.getDbConn().prepareStatement(updateBuff.toString());
        	
        	//全部余额兑付
            for(FifoBalStc tmp : mainDataList){
            	// Each row's full balances go into the detail row, and every remaining balance is
            	// zero.
            	pstmt.setString(1, tmp.getC_PORT_CODE());
            	pstmt.setDate(2, YssFun.toSqlDate(accDate));
            	// C_TD_NO holds the FIFO row's own identifier here, not the trade ID.
            	pstmt.setString(3,tmp.getC_IDEN());
            	pstmt.setString(4, TradeMarksConsts.ZQJY_DF);
            	pstmt.setBigDecimal(5, tmp.getN_MOUNT_BAL());//数量
            	pstmt.setBigDecimal(6, tmp.getN_COST_BAL()); //成本
            	pstmt.setBigDecimal(7, tmp.getN_INCOME_BAL());//利息
            	pstmt.setBigDecimal(8, tmp.getN_OD_BAL());
            	pstmt.setBigDecimal(9,tmp.getN_PORT_IV_BAL());
            	pstmt.setBigDecimal(10, BigDecimal.ZERO);
        		pstmt.setBigDecimal(11, BigDecimal.ZERO);
        		pstmt.setBigDecimal(12, BigDecimal.ZERO);
        		pstmt.setBigDecimal(13, BigDecimal.ZERO);
        		pstmt.setBigDecimal(14, BigDecimal.ZERO);
        		pstmt.setBigDecimal(15, BigDecimal.ZERO);
        		pstmt.setString(16, TradeMarksConsts.ZQJY_DF);
        		pstmt.setString(17, tmp.getC_IDEN());
        		pstmt.setString(18,tmp.getC_SEC_CODE());
        		pstmt.setString(19, tmp.getC_DTA_CODE());
        		pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
        		pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
        		pstmt.setInt(22, 1);
        		pstmt.setString(23, ContextFactory.getContext().getUserCode());
        		pstmt.setString(24,  YssFun.formatDatetime(new Date()) );
        		pstmt.setString(25, ContextFactory.getContext().getUserCode());
        		pstmt.setString(26,  YssFun.formatDatetime(new Date()) );
        		pstmt.setString(27, "Z");
        		pstmt.addBatch();

           		//余额及摊余比例清零
                pst.setBigDecimal(1, BigDecimal.ZERO);
            	pst.setBigDecimal(2, BigDecimal.ZERO);
            	pst.setBigDecimal(3, BigDecimal.ZERO);
            	pst.setBigDecimal(4, BigDecimal.ZERO);
            	pst.setBigDecimal(5, BigDecimal.ZERO);
            	pst.setBigDecimal(6, BigDecimal.ZERO);
            	pst.setString(7, tmp.getC_IDEN());
            	// Closes the row: balances and fact rate go to zero and D_SELL_NULL becomes
            	// accDate.
            	pst.executeUpdate();
            	StringUtil.clearStringBuffer(updateBuff);
			}
            // The inserts run after all master rows are updated.
            pstmt.executeBatch();
            pstmt.clearBatch();
        } catch (Exception e) {
            throw new DataAccessException(new StringBuilder("先进先出公共处理债券兑付业务的子数据生成逻辑异常：").append(e.getMessage()).toString(),e);
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeResultSetFinal(rs);
        	 DbFun.closeStatementFinal(pst);
        	 DbFun.closeStatementFinal(pstmt);
        }
	}
	//债券还本付息明细
	public void gethbfxDetailData(SecTradeEntity tradeEnity) throws SQLException {
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pst = null;
		PreparedStatement pstmt = null;
       	LinkedList<FifoBalStc> mainDataList = new LinkedList<FifoBalStc>();
        try {        
        	//交易数量为0时按金额还本
			boolean money = false;
			// A repayment with zero quantity is handled by amount: the drop in remaining principal
			// is applied to each row.
			if(tradeEnity.getJysl() == 0){
				money = true;
			}        	
        	BigDecimal totalAmount = BigDecimal.ZERO;
			zqjyOper.setDbConn(this.getDbConn());
			zqjyOper.actParams = this.actParams;
			//得到最近的FIPAY信息
			HashMap<String, FiPay> payMap = zqjyOper.querySecFiPayWhenIsHbfx(port, accDate); 
			if(payMap == null){
				return;
			}
 	        buf.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
       		buf.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
    		buf.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV" );
    		buf.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and d_trade <= ? and d_sell_null >= ? ");
    		buf.append(" and n_mount_bal <> 0  and c_sec_code = ? and C_DV_ISSUE_MODE = ? and C_DV_INVEST_CLS = ? and C_DTA_CODE = ? AND N_CHECK_STATE = 1");
		    buf.append(" order by d_trade, c_td_no asc ");
	        pst = this.getDbConn().prepareStatement(buf.toString());
	        Object[]  paramsList= {this.port,this.accDate,this.accDate,tradeEnity.getSecCode()
		    		,tradeEnity.getIssueMode(),tradeEnity.getInvestClass(),tradeEnity.getTradeAttribute()};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			while(rs.next()){
				BeanProcessor beanProcessor = new BeanProcessor();
				 FifoBalStc balstc = (FifoBalStc)beanProcessor.toBean(rs, FifoBalStc.class);
				 //累计所有余额数量，用于按比例分摊
				 totalAmount =  YssD.addD(totalAmount, balstc.getN_MOUNT_BAL());
				mainDataList.add(balstc);
			} 
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			if(mainDataList.size()==0){
				logger.log("处理还本付息业务,未找到可冲减的主数据, mainDataList.size() == 0");
				return;
            }
			//组合产生的数据
			StringBuffer insertbuff = new  StringBuffer();
          	insertbuff.append(" INSERT INTO T_D_AI_FIFOBAL_DETAIL(");
           	insertbuff.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE," );
           	insertbuff.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,"); 
          	insertbuff.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,"); 
          	insertbuff.append(" N_ORDER ,");
          	insertbuff.append(" C_RElA_CODE,C_SEC_CODE,C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_INVEST_CLS,N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF )VALUES");
          	insertbuff.append(" (SEQU_D_AI_FIFOBAL_DETAIL.NEXTVAl,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
          	insertbuff.append(" (SELECT N_ORDER FROM T_S_DVA_ITEM A WHERE A.C_DVA_ITEM_CODE=? ),?,?,?,?,?,?,?,?,?,?,?)");
          	pstmt = this.getDbConn().prepareStatement(insertbuff.toString());

			// Updates the per-row fact rate in amount mode.
			ZqjxEntityOper zqjxOper = new ZqjxEntityOper(port, accDate);
			zqjxOper.setDbConn(this.getDbConn());
			zqjxOper.actParams = this.actParams;
			
			//先加载各系统参数，不要一直读取
			String hbparam = actParams.actSummaryParams.get("AO_ZQ_HS_ZQHB");
			String zqhbyzj = actParams.actSummaryParams
			.get("AO_ZQ_HS_ZQHBYZJ");
			String zqhbgz = actParams.actSummaryParams
			.get("AO_ZQ_HS_ZQGZ");
			
			// Starts as null here and stays null unless AO_ZQ_TYF_001 is CB_JQ or CB_JJ.
			String factRateType = null;
			String param = actParams.actSummaryParams.get("AO_ZQ_TYF_001");
			if (param.equals("CB_JQ")) {
				factRateType = "PBOC_FA";
			}
			if (param.equals("CB_JJ")) {
				factRateType = "BCOC_FA";
			}
			SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().
			getCache(CacheGroup.SECBASE);
			// Uses the trade's security for the face value fallback, which every row shares
			// because the query filters on that security.
			SecBase secBase = secCache.getCacheByKey(tradeEnity.getSecCode());
						
						// Quantity already allocated across rows in quantity mode.
						double sumHbAmount = 0.0;
						for (FifoBalStc tmp : mainDataList) {
							String secCode = tmp.getC_SEC_CODE();
							// Rows whose security has no pay entry for the day are skipped.
							FiPay equity = payMap.get(secCode);
							if(equity==null){
								continue;
							}
							FiPay recentlyFiPay = zqjyOper.querySecRecentlyFiPay(secCode,
									accDate);
							// With no recent pay record, the remaining principal defaults to the
							// issue face value.
							if (recentlyFiPay == null) {
								recentlyFiPay = new FiPay();
								recentlyFiPay
								.setN_REM_COR(BigDecimal
										.valueOf(Double
												.valueOf(secBase
														.getN_FV_ISSUE()).doubleValue()));
							}
									if (money) {
										pstmt.setString(1, tmp.getC_PORT_CODE());
										pstmt.setDate(2, YssFun.toSqlDate(accDate));
										pstmt.setString(3, tmp.getC_IDEN());
										pstmt.setString(4,
												TradeMarksConsts.ZQJY_HBFX);
										pstmt.setBigDecimal(5, BigDecimal.ZERO);
										// The principal repaid per unit is the recent remaining
										// principal minus the new one. Example: 100 to 80 gives
										// 20.
										double hbMoney = YssD.sub(
												Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue(),
												Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue());
										double cost = 0;
										double costbal = 0;
										double yzj = 0;
										double gz = 0;
										if (hbparam != null
												&& hbparam
														.equals(VocabularyConsts.JIA)) {
											// With AO_ZQ_HS_ZQHB set to JIA, cost drops by that
											// amount times the row quantity. Example: 20 × 500 =
											// 10,000.
											cost = YssD.mul(
													YssD.sub(
															Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue(),
															Double.valueOf(String.valueOf(equity.getN_REM_COR())).doubleValue()),
													Double.valueOf(String.valueOf(tmp.getN_MOUNT_BAL())).doubleValue());
											costbal = YssD.sub(
													Double.valueOf(String.valueOf(tmp.getN_COST_BAL())).doubleValue(),
													cost);
										} else if (hbparam != null
												&& hbparam
														.equals(VocabularyConsts.ZHEN)) {
											// With ZHEN, cost drops in proportion to the principal
											// repaid. Example: 20/100 of cost 10,000 gives 2,000.
											// With any other value cost and costbal both stay 0.
											cost = YssD.mul(
													YssD.div(hbMoney,
															Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()),
													Double.valueOf(String.valueOf(tmp.getN_COST_BAL())).doubleValue());
											costbal = YssD.sub(
													Double.valueOf(String.valueOf(tmp.getN_COST_BAL())).doubleValue(),
													cost);
										}
										// OD is reduced in the same proportion only when
										// AO_ZQ_HS_ZQHBYZJ is ZHEN.
										if (zqhbyzj != null
												&& zqhbyzj
														.equals(VocabularyConsts.ZHEN)) {
											yzj = YssD.mul(
													YssD.div(hbMoney,
															Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()),
													Double.valueOf(String.valueOf(tmp.getN_OD_BAL())).doubleValue());
										}
										// Fair value is reduced in the same proportion only when
										// AO_ZQ_HS_ZQGZ is ZHEN.
										if (zqhbgz != null
												&& zqhbgz
														.equals(VocabularyConsts.ZHEN)) {
											gz = YssD.mul(
													YssD.div(hbMoney,
															Double.valueOf(String.valueOf(recentlyFiPay.getN_REM_COR())).doubleValue()),
													Double.valueOf(String.valueOf(tmp.getN_PORT_IV_BAL())).doubleValue());
										}
										pstmt.setBigDecimal(6, YssD.roundD(BigDecimal
												.valueOf(cost),2));
										// Interest is not touched by a repayment, so column 7 is
										// zero and the row's interest balance stays.
										pstmt.setBigDecimal(7, BigDecimal.ZERO);
										pstmt.setBigDecimal(8, BigDecimal
												.valueOf(yzj));
										pstmt.setBigDecimal(9, BigDecimal
												.valueOf(gz));
										// In amount mode the row keeps its full quantity.
										pstmt.setBigDecimal(10, tmp.getN_MOUNT_BAL());
										BigDecimal costBal = YssD.roundD(BigDecimal.valueOf(costbal),2);
										pstmt.setBigDecimal(11, costBal);
										pstmt.setBigDecimal(12, tmp.getN_INCOME_BAL());
										BigDecimal yzjbal = YssD.subD(tmp.getN_OD_BAL(),BigDecimal.valueOf(yzj));
										pstmt.setBigDecimal(13, yzjbal);
										BigDecimal gzbal = YssD.subD(tmp.getN_PORT_IV_BAL(),BigDecimal.valueOf(gz));
										pstmt.setBigDecimal(14, gzbal);
										double cbsl = tmp.getN_COST_BAL().doubleValue();
										double yslx = tmp.getN_INCOME_BAL().doubleValue();
										double yzjlv = tmp.getN_YZJ().doubleValue();
										ZqjxEntity zqjxEnity = transPojoObject(tradeEnity);
										// The fact rate is updated under the FIFO row's trade
										// number, not the repayment's ID.
										zqjxEnity.setID(tmp.getC_TD_NO()); //按该笔先进先出数据的成交编号更新摊余比例
										FiFactRateBean factRateInfo =  zqjxOper
										.updateFiFoFactRate(zqjxEnity, cbsl, yslx, yzjlv,factRateType);
										BigDecimal factrate = BigDecimal.ZERO;
										// Without an updated rate, the latest detail's trade fact
										// rate is used, or zero when none exists.
										if(factRateInfo == null){
											FifoSubData Subdata = zqjxOper.Getrecentdetaildata(port,accDate,tmp.getC_DV_INVEST_CLS(),
													tmp.getC_DV_ISSUE_MODE(),tmp.getC_DT_CODE(),tmp.getC_DTA_CODE());
											factrate = Subdata == null ? BigDecimal.ZERO : Subdata.getN_TRADE_FACT_RATE();
										}else{
											factrate = BigDecimal.valueOf(factRateInfo.getFactRate());
										}
										// The detail row records rate 0. The updated rate goes
										// only to the master row.
										pstmt.setBigDecimal(15,BigDecimal.ZERO);
										pstmt.setString(16, TradeMarksConsts.ZQJY_HBFX);
										pstmt.setString(17, tmp.getC_IDEN());
										pstmt.setString(18, tmp.getC_SEC_CODE());
										pstmt.setString(19, tmp.getC_DTA_CODE());
										pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
										pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
										pstmt.setInt(22, 1);
										pstmt.setString(23, ContextFactory.getContext().getUserCode());
										pstmt.setString(24,  YssFun.formatDatetime(new Date()) );
										pstmt.setString(25, ContextFactory.getContext().getUserCode());
										pstmt.setString(26,  YssFun.formatDatetime(new Date()) );
										pstmt.setString(27, "Z");
										pstmt.addBatch();
										
										// Writes the reduced cost, reduced OD and new fact rate to
										// the master row. Quantity, interest and fair value stay
										// as they were.
										StringBuffer stringBuff = new StringBuffer();
					            		stringBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
					    				stringBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
					    				stringBuff.append(" ,C.N_FACT_RATE = ?");
					    				stringBuff.append(" WHERE C.C_IDEN = ?");
					    				pst = this.getDbConn().prepareStatement(stringBuff.toString());
										pst.setBigDecimal(1, tmp.getN_MOUNT_BAL());
										pst.setBigDecimal(2, costBal);
										pst.setBigDecimal(3, tmp.getN_INCOME_BAL());
										pst.setBigDecimal(4, yzjbal);
										pst.setBigDecimal(5, tmp.getN_PORT_IV_BAL());
										pst.setBigDecimal(6, factrate);
										pst.setString(7, tmp.getC_IDEN());
										pst.executeUpdate();
										pst.close();
										
									}else{
										double hbAmount = 0;
										//按余额比例分摊还本数量，最后处理尾差
										double nettAmount = YssD.sub(tradeEnity.getJysl(),sumHbAmount);
										if(nettAmount <= 0){
											hbAmount = 0;
										}else{
											// Each row's share is its balance over the total.
											// Example: 100 of 300 on a repayment of 100 gives
											// 33.33 before formatting.
											double rate = YssD.div(tmp.getN_MOUNT_BAL(), totalAmount);
											hbAmount = YssD.mul(tradeEnity.getJysl(),rate);
											// Formatted by YssFun.formatValue with JW_TRUNC and 0
											// places before it is added to the allocated total.
											hbAmount = YssFun.formatValue(hbAmount, "JW_TRUNC" ,0);
											sumHbAmount = YssD.add(sumHbAmount,hbAmount);
											double subHbAmount = YssD.sub(tradeEnity.getJysl(),sumHbAmount);
											if(subHbAmount <0){
												hbAmount = YssD.sub(tradeEnity.getJysl(),nettAmount);
											}
										}
										
										pstmt.setString(1, tmp.getC_PORT_CODE());
										pstmt.setDate(2, YssFun.toSqlDate(accDate));
										pstmt.setString(3,tmp.getC_IDEN());
										pstmt.setString(4, TradeMarksConsts.ZQJY_HBFX);
										pstmt.setBigDecimal(5, YssD.roundD(BigDecimal.valueOf(hbAmount),2));
										double cost = 0;
										double costbal = 0;
										double yzj = 0;
										double gz = 0;
										if (hbparam != null
												&& hbparam.equals(VocabularyConsts.JIA)) {
											// With JIA, cost drops by remaining principal times
											// repaid quantity.
											cost = YssD.mul(recentlyFiPay.getN_REM_COR()
													.doubleValue(), hbAmount);
											costbal =  YssD.sub(Double
													.valueOf(
															String.valueOf(tmp
																	.getN_COST_BAL()))
													.doubleValue() , cost);
										} else if (hbparam != null
												&& hbparam.equals(VocabularyConsts.ZHEN)) {
											// With ZHEN, cost drops in proportion to the share of
											// the row's quantity repaid.
											cost = YssD.mul(YssD.div(hbAmount,tmp
													.getN_MOUNT_BAL().doubleValue()), tmp
													.getN_COST_BAL().doubleValue());
											costbal = YssD.sub(tmp
													.getN_COST_BAL().doubleValue() , cost);
										}
										if (zqhbyzj != null
												&& zqhbyzj.equals(VocabularyConsts.ZHEN)) {
											yzj = YssD.mul(YssD.divD(BigDecimal
													.valueOf(hbAmount), tmp.getN_MOUNT_BAL())
													, tmp.getN_OD_BAL());
										}
										if (zqhbgz != null
												&& zqhbgz.equals(VocabularyConsts.ZHEN)) {
											gz = YssD.mul(YssD.divD(BigDecimal.valueOf(hbAmount), tmp
													.getN_MOUNT_BAL()), tmp.getN_PORT_IV_BAL());
										}
										pstmt.setBigDecimal(6 , YssD.roundD
												(BigDecimal.valueOf(cost),2));
										pstmt.setBigDecimal(7, BigDecimal.ZERO);
										pstmt.setBigDecimal(8, BigDecimal.valueOf(yzj));
										pstmt.setBigDecimal(9, BigDecimal.valueOf(gz));
										//更新数量余额
										BigDecimal amountBal = YssD.subD(tmp.getN_MOUNT_BAL(), BigDecimal.valueOf(hbAmount));
										pstmt.setBigDecimal(10, amountBal);
										BigDecimal costBal = YssD.roundD(BigDecimal.valueOf(costbal),2);
										pstmt.setBigDecimal(11, costBal);
										pstmt.setBigDecimal(12, tmp.getN_INCOME_BAL());
										BigDecimal yzjbal = YssD.subD(tmp.getN_OD_BAL(), BigDecimal.valueOf(yzj));
										pstmt.setBigDecimal(13, yzjbal);
										pstmt.setBigDecimal(14, tmp.getN_PORT_IV_BAL());
										pstmt.setBigDecimal(15, BigDecimal.ZERO);
										pstmt.setString(16, TradeMarksConsts.ZQJY_HBFX);
										pstmt.setString(17, tmp.getC_IDEN());
										pstmt.setString(18, tmp.getC_SEC_CODE());
										pstmt.setString(19, tmp.getC_DTA_CODE());
										pstmt.setString(20, tmp.getC_DV_ISSUE_MODE());
										pstmt.setString(21, tmp.getC_DV_INVEST_CLS());
										pstmt.setInt(22, 1);
										pstmt.setString(23, ContextFactory.getContext().getUserCode());
										pstmt.setString(24,  YssFun.formatDatetime(new Date()) );
										pstmt.setString(25, ContextFactory.getContext().getUserCode());
										pstmt.setString(26,  YssFun.formatDatetime(new Date()) );
										pstmt.setString(27, "Z");
										pstmt.addBatch();

										// A row reduced to zero also gets D_SELL_NULL set to
										// accDate.
										int r =   amountBal.compareTo(BigDecimal.ZERO);
										//更新主数据
										StringBuffer stringBuff = new StringBuffer();
					            		stringBuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
					    				stringBuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
					    				if(r == 0){
					    					stringBuff.append(" ,C.D_SELL_NULL = ");
					    					stringBuff.append(new StringBuilder(" DATE\'").append(DbFun.sqlDate(accDate)).append("\'").toString());
					    				}
					    				stringBuff.append(" WHERE C.C_IDEN = ?");
					    				pst = this.getDbConn().prepareStatement(stringBuff.toString());
										pst.setBigDecimal(1, amountBal);
										pst.setBigDecimal(2, costBal);
										pst.setBigDecimal(3, tmp.getN_INCOME_BAL());
										pst.setBigDecimal(4, yzjbal);
										pst.setBigDecimal(5, tmp.getN_PORT_IV_BAL());
										pst.setString(6, tmp.getC_IDEN());
										pst.executeUpdate();
										pst.close();
										// Stops once a row is emptied and the whole repayment
										// quantity has been allocated.
										if(r == 0 && YssD.sub(tradeEnity.getJysl(),sumHbAmount) <= 0){
											break;
										}
									}
							
						}
						
					
			// All detail inserts are sent together after the loop.
			pstmt.executeBatch();
            pstmt.clearBatch();  
        } catch (Exception e) {
        	throw new DataAccessException(new StringBuilder("先进先出公共处理债券还本业务的子数据生成逻辑异常：").append(e.getMessage()).toString(),e);
        	
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeResultSetFinal(rs);
        	 DbFun.closeStatementFinal(pst);
        	 DbFun.closeStatementFinal(pstmt);
        }
	}
	

	/**
	 * 删除当日本业务及之后顺序号的先进先出明细数据
	 */
	public void deleteDetailData(String investClass) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		// The current business code fixes which detail rows count as this step's or later.
		String businessCode = businessElement.getBusinessCode().name();
        try {
        	buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
        	buf.append(" WHERE A.D_TRADE = ? and A.C_PORT_CODE = ? ");
		    buf.append(" AND A.C_DATA_IDF ='Z' ");
		    // Removes the day's rows for this business code and every code with a higher N_ORDER,
		    // so later steps are rebuilt as well.
		    buf.append(" AND A.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ? )");
		    // HBFX is not filtered by class, so repayment rows of every class are removed.
		    if (!TradeMarksConsts.ZQJY_HBFX.equals(businessCode)) {
		    	buf.append(" AND A.C_DV_INVEST_CLS = ? ");
			}
		    sql = buf.toString();
		    pst = this.getDbConn().prepareStatement(sql);
		    Object[]  paramsList= null;
		    // The parameter list must follow the placeholders of the branch taken: three for HBFX,
		    // four otherwise.
		    if (TradeMarksConsts.ZQJY_HBFX.equals(businessCode)) {
		    	paramsList =new Object[]{this.accDate,this.port,businessCode};
		    } else {
		    	paramsList =new Object[]{this.accDate,this.port,businessCode,investClass};
		    }
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException(new StringBuilder("删除当日先进先出明细数据异常：").append(e.getMessage()).toString(),e);
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeStatementFinal(pst);
        }
    
	}
	
	/**
	 * 删除先进先出主数据
	 * */
	public void deleteMainData(String investClass,String secCode) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		String sql = "";
		String businessCode = businessElement.getBusinessCode().name();
        try {
        	buf.append(" DELETE FROM T_R_FR_FIFOBALSTA A ");
		    // Removes master rows from accDate onward for this business code and security. The
		    // class filter is omitted for HBFX.
		    buf.append(" WHERE A.D_TRADE >= ? AND A.C_PORT_CODE = ? AND A.C_DT_CODE = ? AND A.C_SEC_CODE = ?");
		    if (!TradeMarksConsts.ZQJY_HBFX.equals(businessCode)) {
		    	buf.append(" AND A.C_DV_INVEST_CLS = ? ");
			}
		    sql = buf.toString();
		    pst = this.getDbConn().prepareStatement(sql);
		    Object[]  paramsList= null;
		    // 从当前核算日起的数据
		    if (TradeMarksConsts.ZQJY_HBFX.equals(businessCode)) {
		    	// Four parameters for HBFX, five otherwise, matching the placeholders built above.
		    	paramsList =new Object[]{this.accDate,this.port,businessCode,secCode};
		    } else {
		    	paramsList =new Object[]{this.accDate,this.port,businessCode,secCode,investClass};
		    }
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException(new StringBuilder("删除先进先出主数据异常：").append(e.getMessage()).toString(),e);
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeStatementFinal(pst);
        }	
	}
	
	/**
	 * 按待删除的明细数据回滚先进先出主数据的余额
	 * */
	public void updateMainAmountbal(String investClass){
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
        String sql = "";
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        String businessCode = businessElement.getBusinessCode().name();
        try { 
        	List<FifoSubData> sublist = new ArrayList<FifoSubData>();          	
       	 	buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
       	 	buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE," );
       	 	buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
       	 	buf.append(" FROM T_D_AI_FIFOBAL_DETAIL A ");
       	 	// The first part picks today's rows for this business code and later codes.
       	 	buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?");
       	 	buf.append(" AND A.N_ORDER >= (SELECT N_ORDER FROM T_S_DVA_ITEM b WHERE b.C_DVA_ITEM_CODE= ?)");
       	 	if(!TradeMarksConsts.ZQJY_HBFX.equals(businessCode)){
       	 		buf.append(" AND A.C_DV_INVEST_CLS = ? ");
       	 	}
       	 	// The second part adds every row after accDate, whatever the code.
       	 	buf.append(" UNION ALL");
       	 	buf.append(" SELECT C_IDEN,C_PORT_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT,N_COST, ");
       	 	buf.append(" N_INCOME, N_YZJ,N_PORT_IV, N_MOUNT_BAl, N_COST_BAl, N_INCOME_BAl, N_YZJ_BAl, N_PORT_IV_BAl,C_DATA_IDF,N_TRADE_FACT_RATE," );
       	 	buf.append(" N_FACT_RATE, N_ORDER,C_RElA_CODE,C_SEC_CODE, C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
       	 	buf.append(" FROM T_D_AI_FIFOBAL_DETAIL B ");
       	 	buf.append(" WHERE B.C_PORT_CODE = ? AND B.D_TRADE > ? ");
       	 	if(!TradeMarksConsts.ZQJY_HBFX.equals(businessCode)){
       	 		buf.append(" AND B.C_DV_INVEST_CLS = ? ");
       	 	}
            sql = buf.toString();
            pst = this.getDbConn().prepareStatement(sql);
        	Object[]  paramsList= null;
        	// HBFX binds five parameters. Other codes bind seven, with the class repeated for each
        	// part.
        	if(TradeMarksConsts.ZQJY_HBFX.equals(businessCode)){
        		paramsList = new Object[] { this.port,this.accDate,businessCode,this.port,this.accDate};
        	}else{
        		paramsList = new Object[] { this.port,this.accDate,businessCode,investClass,this.port,this.accDate,investClass};
        	}
    		QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            // All rows are loaded before any update, so the statement can be closed and pst
            // reused.
            while(rs.next()){
            //先加载出所有要回写的明细数据
            BeanProcessor beanProcessor = new BeanProcessor();
    		FifoSubData subdata  =(FifoSubData)beanProcessor.toBean(rs, FifoSubData.class);
    		sublist.add(subdata);
            }	
    		StringUtil.clearStringBuffer(buf);
    		DbFun.closeResultSetFinal(rs);
    		DbFun.closeStatementFinal(pst);
            
    		StringBuffer uptbuff = new StringBuffer();
    		uptbuff.append(" UPDATE T_R_FR_FIFOBALSTA C SET C.N_MOUNT_BAL=? ");
    		uptbuff.append(" ,C.N_COST_BAL=?,C.N_INCOME_BAL=?,c.N_OD_BAL=?,c.N_PORT_IV_BAL=?");
    		uptbuff.append(" WHERE C.C_IDEN = ? ");
    		pstmt = this.getDbConn().prepareStatement(uptbuff.toString());
    		for(FifoSubData detaildata : sublist){
    			StringBuffer strbuff = new StringBuffer();
        		strbuff.append(" select C_IDEN,C_PORT_CODE,C_SEC_CODE,D_TRADE,C_TD_NO,C_DT_CODE,N_MOUNT_BAL,N_COST_BAL,N_INCOME_BAL, ");
        		strbuff.append(" N_OD_BAL,N_PORT_IV_BAL,N_FACT_RATE,N_TRADE_FACT_RATE,D_SELL_NULL,C_DATA_IDF,C_DV_ISSUE_MODE, ");
        		strbuff.append(" C_DV_INVEST_CLS,C_DTA_CODE,N_MOUNT,N_COST,N_INCOME,N_YZJ,N_PORT_IV");
        		strbuff.append(" from T_R_FR_FIFOBALSTA where c_port_code = ? and C_IDEN = ? " );
        		sql = strbuff.toString();
        		pst = this.getDbConn().prepareStatement(sql);
        		Object[]  paramsList1= null;
        		// Each detail row points to its master row through C_RElA_CODE.
        		paramsList1 =new Object[]{this.port,detaildata.getC_RElA_CODE()};
    			QueryRunner.setPreStatementParams(pst, paramsList1);
    			rs = pst.executeQuery();
    			while(rs.next()){

            		BigDecimal amountbal = BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL"));
            		BigDecimal costbal = BigDecimal.valueOf(rs.getDouble("N_COST_BAL"));
            		BigDecimal lxbal = BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL"));
            		BigDecimal yzjbal = BigDecimal.valueOf(rs.getDouble("N_OD_BAL"));
            		BigDecimal gzbal = BigDecimal.valueOf(rs.getDouble("N_PORT_IV_BAL"));
            	
            		// Sells, redemptions and repayments took balance from the master row, so their
            		// amounts are added back.
            		if(detaildata.getC_DT_CODE().equals("ZQJY_SELL")||detaildata.getC_DT_CODE().equals("ZQJY_DF")||detaildata.getC_DT_CODE().equals("ZQJY_HBFX")){
            			amountbal = YssD.addD (amountbal, detaildata.getN_MOUNT());
            			costbal =YssD.addD( costbal, detaildata.getN_COST());
            			lxbal = YssD.addD (lxbal, detaildata.getN_INCOME());
            			yzjbal = YssD.addD (yzjbal, detaildata.getN_YZJ());
            			gzbal  = YssD.addD (gzbal, detaildata.getN_PORT_IV());
            		}
            		// RCJT_ZQLX and ZCGZ_ZQKC added to quantity, cost, interest and fair value, so
            		// those are taken back off. Their OD amount is added back.
            		if(detaildata.getC_DT_CODE().equals("RCJT_ZQLX")||detaildata.getC_DT_CODE().equals("ZCGZ_ZQKC")){
            			amountbal = YssD.subD (amountbal, detaildata.getN_MOUNT());
            			costbal =YssD.subD( costbal, detaildata.getN_COST());
            			lxbal = YssD.subD (lxbal, detaildata.getN_INCOME());
            			yzjbal = YssD.addD (yzjbal, detaildata.getN_YZJ());
            			gzbal  = YssD.subD (gzbal, detaildata.getN_PORT_IV());
            		}
            		// DJPX_FHPX gets its quantity added back and its interest taken off. Any other
            		// code rewrites the balances unchanged.
            		if(detaildata.getC_DT_CODE().equals("DJPX_FHPX")){
            			amountbal =YssD.addD (amountbal, detaildata.getN_MOUNT());
            			lxbal = YssD.subD (lxbal, detaildata.getN_INCOME());
            		}
            		pstmt.setBigDecimal(1, amountbal);
                    pstmt.setBigDecimal(2, costbal);
                    pstmt.setBigDecimal(3, lxbal);
                    pstmt.setBigDecimal(4, yzjbal);
                    pstmt.setBigDecimal(5, gzbal);
                    pstmt.setString(6, rs.getString("C_IDEN"));
                    pstmt.addBatch();
    			}
                // Each detail row's update is sent at once, so the next detail sees the updated
                // master balances.
                if(pstmt != null){
                		pstmt.executeBatch();
            	 		pstmt.clearBatch();
                }
                StringUtil.clearStringBuffer(strbuff);
                StringUtil.clearStringBuffer(uptbuff);
     	        DbFun.closeResultSetFinal(rs);
    		}
    		
        } catch (SQLException e) {
        	throw new DataAccessException(new StringBuilder("先进先出主数据余额回滚异常：").append(e.getMessage()).toString(),e);
        }finally {
        	 DbFun.closeResultSetFinal(rs);
        	 DbFun.closeStatementFinal(pst);
        	 DbFun.closeStatementFinal(pstmt);
        }
	}
	
	/**
	 * Rolls back first, then deletes. The rollback reads the detail rows that the two deletes
	 * remove, so swapping the order would lose the amounts to restore.
	 */
	public void xjxcdatahandle(List<SecTradeEntity> result,String investClass ) throws Exception{
		
		// A null or empty list skips the rollback and both deletes.
		if(result != null && !result.isEmpty()){
		//先按明细回滚主表余额，再删除明细
		updateMainAmountbal(investClass);
		
		// Removes the day's rows for this step and every later step.
		this.deleteDetailData(investClass);
		
		// Removes every Z detail row dated after accDate.
		this.deleteAllDetailData(businessElement.getBusinessCode().name(),investClass);
		}
		
		try{
		for(SecTradeEntity temp :result){
			 // A fresh helper for each trade, given only the connection.
			 zqjyOper = new ZqjyOper(port, accDate);
			 zqjyOper.setDbConn(this.getDbConn());
			// Only varieties and markets set to QH_XJXCJS are rebuilt. HBFX, DF and SELL each have
			// their own builder, and other codes build nothing.
			if( actParams.getCbjzfssz(port,temp.getSecVariety(), temp.getMarket()).equals("QH_XJXCJS")){
			if (TradeMarksConsts.ZQJY_HBFX.equals(businessElement.getBusinessCode().name())){

				this.gethbfxDetailData(temp);
			}else if (TradeMarksConsts.ZQJY_DF.equals(businessElement.getBusinessCode().name())){
				this.getDetailDfData(temp);
			}else if (TradeMarksConsts.ZQJY_SELL.equals(businessElement.getBusinessCode().name())){
				//先进先出冲减
				this.getDetailData(temp);
			}
			}
		}
		}catch(Exception e){
			throw new DataAccessException(new StringBuilder("先进先出变动明细公共处理异常：")
					.append(e.getMessage()).toString(),e);
		}
	}
	
    /**
     * Copies the identifying fields into a ZqjxEntity for the fact-rate update in
     * gethbfxDetailData.
     */
    private ZqjxEntity transPojoObject(SecTradeEntity pojo) {
		ZqjxEntity zqjxPojo = new ZqjxEntity();
		zqjxPojo.setID(pojo.getID());
		zqjxPojo.setPortCode(pojo.getPortCode());
		zqjxPojo.setAccDate(pojo.getAccDate());
		zqjxPojo.setSecCode(pojo.getSecCode());
		zqjxPojo.setMarket(pojo.getMarket());
		zqjxPojo.setCury(pojo.getCury());
		zqjxPojo.setSecVariety(pojo.getSecVariety());
		zqjxPojo.setInvestClass(pojo.getInvestClass());
		zqjxPojo.setIssueMode(pojo.getIssueMode());
		zqjxPojo.setTradeAttribute(pojo.getTradeAttribute());
		return zqjxPojo;
	}
	
	
	/**
	 * Counts approved ZQJY_BUY trades of this portfolio and security that settle on their trade
	 * date, matched against the given date.
	 */
	private boolean hasBothBS(Date date,String secCode) throws Exception {
		boolean flag = false;
		PreparedStatement pst = null;
        ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT COUNT(*) RN FROM T_D_AC_TRADE_IVT T ");
			sb.append(" WHERE T.D_TRADE =  T.D_SETT_DUE  ");
			sb.append(" AND T.C_TD_TYPE = 'ZQJY' ");
			sb.append(" AND T.C_DT_CODE = 'ZQJY_BUY' ");
			sb.append(" AND T.N_CHECK_STATE = 1 ");
			sb.append(" AND T.C_PORT_CODE = ? ");
			sb.append(" AND T.C_SEC_CODE = ? ");
			// XSHG and XSHE trades match on the day after their trade date; other markets match on
			// the trade date itself.
			sb.append(" AND (case when t.c_mkt_code in ('XSHG','XSHE') then T.D_TRADE  + 1 else T.D_TRADE end )= ? ");
			pst = this.getDbConn().prepareStatement(sb.toString());
			pst.setString(1, port);
			pst.setString(2, secCode);
			pst.setDate(3, DbFun.sqlDate(date));
			rs = pst.executeQuery();
			if (rs.next()) {
				if (rs.getDouble("RN") > 0) {
					flag = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return flag;
	}
	/**
	 * 删除核算日之后的先进先出明细数据
	 * */
	public void deleteAllDetailData(String businessCode,String investClass) throws SQLException {
		// Removes Z detail rows dated after accDate for this portfolio.
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
        try {  
        	buf.append(" DELETE FROM T_D_AI_FIFOBAL_DETAIL A ");
        	buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE > ?");
		    buf.append(" AND A.C_DATA_IDF ='Z' ");
		    // The class filter applies unless the code is HBFX or DJPX_FHPX.
		    boolean filterInvestClass = !TradeMarksConsts.ZQJY_HBFX.equals(businessCode)&&!TradeMarksConsts.DJPX_FHPX.equals(businessCode);
		    if(filterInvestClass){
		    	buf.append(" AND A.C_DV_INVEST_CLS = ? ");
		    }
			String sql = buf.toString();
			pst = this.getDbConn().prepareStatement(sql);
			Object[]  paramsList= null;
			if(filterInvestClass){
				paramsList = new Object[]{this.port,this.accDate,investClass};
			}else{
				paramsList = new Object[]{this.port,this.accDate};
			}
			QueryRunner.setPreStatementParams(pst, paramsList);
			pst.executeUpdate();
        } catch (Exception e) {
            throw new DataAccessException(new StringBuilder("删除核算日之后的先进先出明细数据异常：").append(e.getMessage()).toString(),e);
        } finally {
        	 StringUtil.clearStringBuffer(buf);
        	 DbFun.closeStatementFinal(pst);
        }
	}

	//组装分组条件
	private GroupCondition getGroupCondition(HashMap<String, Integer> itemLevel) 
		throws SQLException, YssException{
		// Adds a grouping field for each level entry that is non-zero.
		GroupCondition groupCondition = new GroupCondition();
		if (itemLevel.get("N_CODE_SEC") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_CODE);
		}
		if (itemLevel.get("N_VAR_INV") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_INVEST_CLS);
		}
		if (itemLevel.get("N_ISSUE") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_ISSUE_MODE);
		}
		if (itemLevel.get("N_CODE_DTA") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DTA_CODE);
		}
		if (itemLevel.get("N_CODE_DUR") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_DV_VAR_DUR);
		}
		if (itemLevel.get("N_VAR_SEC") != 0) {
			groupCondition.addField(FieldAnnotation.ActTableField.C_SEC_VAR_CODE);
		}
		return groupCondition;
	}
	
	//获取分组键
	public String getGroupKey(HashMap<String, Integer> itemLevel, SecTradeEntity zqjx) {
		// Joins the values without a separator in fixed order. Example: security A1 with class JYL
		// gives A1JYL. Duration is not part of the key.
		StringBuffer buff = new StringBuffer();
		if (itemLevel.get("N_CODE_SEC") != 0) {
			buff.append(zqjx.getSecCode());
		}
		if (itemLevel.get("N_VAR_INV") != 0) {
			buff.append(zqjx.getInvestClass());
		}
		if (itemLevel.get("N_ISSUE") != 0) {
			buff.append(zqjx.getIssueMode());
		}
		if (itemLevel.get("N_CODE_DTA") != 0) {
			buff.append(zqjx.getTradeAttribute());
		}
		if (itemLevel.get("N_VAR_SEC") != 0) {
			buff.append(zqjx.getSecVariety());
		}
		return buff.toString();
	}
}
