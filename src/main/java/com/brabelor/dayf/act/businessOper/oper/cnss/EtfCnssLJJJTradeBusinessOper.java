/*
 * Turns a port's on-exchange ETF purchase (CNSS_SG) and redemption (CNSS_SH) trades into
 * accounting vouchers, and posts a daily adjustment of refund money against the ETF named by the
 * LJ_YS_001 setting. Each public entry point takes the last voucher number used. It loads main
 * trades and their child trades by trade mark through etfCnssDAO, builds RecordPojo lines per main
 * trade, closes each voucher with a plug line, and returns the raised maxVoucherNum.
 * Cash-difference settlement trades are queued in two instance lists while the main trades are
 * handled, and are inserted afterwards. Behaviour is switched throughout by
 * actParams.actSummaryParams, and setDbConn must run first so that the inherited DAO shares the
 * connection.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss;

import com.brabelor.cache.MktCache;
import com.brabelor.cache.PortCache;
import com.brabelor.data.ac.etfchildtrade.pojo.EtfChildTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.CashAccountHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.actParams.SecurityHandler;
import com.brabelor.dayf.actProvider.actParams.TdSettDaysHandler;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.etf.act.cashDiff.EtfCashDiffDAO;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfCashDifferencePojo;
import com.brabelor.etf.act.ta.EtfTaLogic;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.TdSettCa;
import com.brabelor.uco.support.comm.pojo.TdSettDays;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联接基金 ETF场内申购赎回业务处理
 */
public class EtfCnssLJJJTradeBusinessOper extends EtfCnssTradeBusinessOper {
	/**
	 * Cash-difference settlement trades for purchases. ljjjEtfPurchase queues them, and
	 * executeEtfSG inserts them after its loop over main trades.
	 */
	private List<EtfMainTrade> sgxjceRecords = new ArrayList<EtfMainTrade>();
	/**
	 * Redemption counterpart, queued by ljjjEtfRedeem and inserted at the end of executeEtfSH.
	 */
	private List<EtfMainTrade> shxjceRecords = new ArrayList<EtfMainTrade>();

	/**
	 * The parent stores port and accDate, which methods throughout this class read.
	 */
	public EtfCnssLJJJTradeBusinessOper(String port, Date accDate) {
		super(port, accDate);
	}
	
	/**
	 * The inherited etfCnssDAO is pointed at the same connection, so its queries, deletes and
	 * inserts share the connection the vouchers are written on.
	 */
	public void setDbConn(Connection dbConn){
		super.setDbConn(dbConn);
		etfCnssDAO.setDbConn(dbConn);
	}
	
	/**
	 * Same wiring as the one-argument form, plus the detail log handed to etfCnssDAO.
	 */
	public void setDbConn(Connection dbConn, AccountDetailLog detailLog){
		super.setDbConn(dbConn);
		etfCnssDAO.setDbConn(dbConn);
		etfCnssDAO.setDetailLog(detailLog);
	}
	
	/**
	 * Seeds the shared counter from the caller. ljjjAdjustRepl raises it once per voucher, so a
	 * returned value equal to voucherNum means nothing was posted.
	 */
	public int etfCnssAdjust(int voucherNum) throws Exception {
		maxVoucherNum = voucherNum;
		
		String fbjzMode = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_006);
		boolean anotherFlag = false;
		// If LJ_YS_006 is set to anything but JIA, the run splits into a purchase pass and a
		// redemption pass. If it is null, empty or JIA, one pass runs with an empty trade mark.
		if(!StringUtil.IsNullOrEmptyT(fbjzMode)) {
			if(!fbjzMode.equals(VocabularyConsts.JIA)) {
				anotherFlag = true;
			}
		}
		
		if(anotherFlag) {
			//申购、赎回分别调整
			ljjjAdjustRepl(TradeMarksConsts.CNSS_SG);
			ljjjAdjustRepl(TradeMarksConsts.CNSS_SH);
		}else {
			ljjjAdjustRepl("");
		}
		return maxVoucherNum;
	}
	
	/**
	 * Posts one voucher per purchase main trade found for accDate and returns the last voucher
	 * number used. If no main trades are found, the input is returned unchanged.
	 */
	public int etfPurchase(int VoucherNum) throws Exception {
		maxVoucherNum = VoucherNum;
		
		String shkjetfParam = VocabularyConsts.AO_KJZZFS_01;
		shkjetfParam = actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007);//跨境增值方式
		
		boolean flag = true;
	 	// Only AO_KJZZFS_02 clears the flag. A null setting fails this equals test, so the DAO is
	 	// then queried with true,true.
	 	if(VocabularyConsts.AO_KJZZFS_02.equals(shkjetfParam)) {
	 		flag = false;
	 	}
		
		List<EtfMainTrade> etfMainRecords = null;
		if(flag){
			etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
					TradeMarksConsts.CNSS_SG, true, true);
		}else{
			etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
				TradeMarksConsts.CNSS_SG, flag, false);
		}
		
		if (etfMainRecords != null && !etfMainRecords.isEmpty()) {
			// The ids let the child trades of the whole batch come back in one query per trade
			// mark, as maps keyed by main trade id.
			List<String> idList = etfCnssDAO.extractIDs(etfMainRecords);
			executeEtfSG(etfMainRecords, idList);
		}
		
		return maxVoucherNum;
	}
	
	/**
	 * Loads three kinds of child trade for the batch: stock legs (CNSS_SG), cash-replacement
	 * children (CNSS_SGTD, CNSS_SGTD_KS) and CNSS_TBK_KS children. It then builds one voucher per
	 * main trade from the lists under its id. A main trade with no children of a kind gets null
	 * for that list.
	 */
	private void executeEtfSG(List<EtfMainTrade> etfMainRecords, List<String> idList) throws Exception{
		HashMap<String, List<EtfChildTrade>> etfStockTradeRecordMap = etfCnssDAO
				.queryEtfCnssChildTrade(port, accDate,
						TradeMarksConsts.CNSS_SG, idList);
		
		HashMap<String, List<EtfChildTrade>> etfMoneyReplRecordMap = null;
		// Under AO_KJZZFS_02, cash replacement is looked up on the business date D_DATE of the
		// first main record instead of accDate. That single date serves every main trade in the
		// batch.
		if(actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007)!=null 
				&& VocabularyConsts.AO_KJZZFS_02.equals(actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007))){//跨境增值方式
			//现金替代款按主交易的业务日期查询
			etfMoneyReplRecordMap = etfCnssDAO
			.queryEtfCnssChildTrade(port, YssFun.toDate(etfMainRecords.get(0).getD_DATE()),
					new String[] { TradeMarksConsts.CNSS_SGTD, TradeMarksConsts.CNSS_SGTD_KS }, idList);
		}else{
			etfMoneyReplRecordMap = etfCnssDAO
					.queryEtfCnssChildTrade(port, accDate,
							new String[] { TradeMarksConsts.CNSS_SGTD, TradeMarksConsts.CNSS_SGTD_KS }, idList);
		}
		
		HashMap<String, List<EtfChildTrade>> returnMoneyRecordMap = etfCnssDAO
				.queryEtfCnssChildTrade(port, accDate,
						TradeMarksConsts.CNSS_TBK_KS, idList);
		
		// A null LJ_YS_001 makes ljjjEtfPurchase return at once, so no purchase voucher is posted.
		String mappingPort = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
		for (EtfMainTrade eachMainRecord : etfMainRecords) {
			List<EtfChildTrade> stockTradeRecords = null;
			if(etfStockTradeRecordMap != null){
				stockTradeRecords = etfStockTradeRecordMap.get(eachMainRecord
						.getId());
			}
			if(stockTradeRecords != null){
				// Sorts in place by EtfChildTrade's natural order. The ETF_5 checks in
				// ljjjEtfPurchase test the first element, so this order decides which security
				// they see.
				Collections.sort(stockTradeRecords);
			}
			List<EtfChildTrade> moneyReplRecords = null;
			if(etfMoneyReplRecordMap != null){
				moneyReplRecords = etfMoneyReplRecordMap.get(eachMainRecord
					.getId());
			}
			List<EtfChildTrade> returnRecords = null;
			if(returnMoneyRecordMap != null){
				returnRecords = returnMoneyRecordMap.get(eachMainRecord
					.getId());
			}
			ljjjEtfPurchase(mappingPort, eachMainRecord, stockTradeRecords,
					moneyReplRecords, returnRecords);
		}
		// Inserting after the loop matters. Each queued trade was preceded by a delete of
		// settlement rows with the same date and mark, so an insert made inside the loop could be
		// removed by a later main trade's delete.
		for (EtfMainTrade record : sgxjceRecords) {
			etfCnssDAO.insertCnssMainRecord(record);
		}
	}

	/**
	 * Redemption twin of etfPurchase, with the same query-flag rule. The parameter shadows the
	 * field, hence the this. prefix.
	 */
	public int etfRedeem(int maxVoucherNum) throws Exception {
		this.maxVoucherNum = maxVoucherNum;
		
		String shkjetfParam = VocabularyConsts.AO_KJZZFS_01;
		shkjetfParam = actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007);//跨境增值方式
		
		boolean flag = true;
	 	if(VocabularyConsts.AO_KJZZFS_02.equals(shkjetfParam)) {
	 		flag = false;
	 	}
	 	
		List<EtfMainTrade> etfMainRecords = null;
		if(flag){
			etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
					TradeMarksConsts.CNSS_SH, true, true);
		}else{
			etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
				TradeMarksConsts.CNSS_SH, flag, false);
		}
		
		if (etfMainRecords != null && !etfMainRecords.isEmpty()) {
			List<String> idList = etfCnssDAO.extractIDs(etfMainRecords);
			executeEtfSH(etfMainRecords, idList);
		}
		return this.maxVoucherNum;
	}
	
	/**
	 * Differs from executeEtfSG in three ways. Cash-replacement children also include
	 * CNSS_SHTD_YG, kstbkMoney builds a per-main-trade map for the batch, and mappingPort is read
	 * only when the port belongs to CLS_LJ. For any other port mappingPort stays null, and
	 * ljjjEtfRedeem returns for every main trade without posting.
	 */
	private void executeEtfSH(List<EtfMainTrade> etfMainRecords, List<String> idList) throws Exception{
		HashMap<String, List<EtfChildTrade>> etfStockTradeRecordMap = etfCnssDAO
				.queryEtfCnssChildTrade(port, accDate,
						TradeMarksConsts.CNSS_SH, idList);
		
		HashMap<String, List<EtfChildTrade>> etfMoneyReplRecordMap = etfCnssDAO
				.queryEtfCnssChildTrade(port, accDate,
						new String[] { TradeMarksConsts.CNSS_SHTD, TradeMarksConsts.CNSS_SHTD_KS,TradeMarksConsts.CNSS_SHTD_YG }, idList);
		
		HashMap<String, List<EtfChildTrade>> returnMoneyRecordMap = etfCnssDAO
				.queryEtfCnssChildTrade(port, accDate,
						TradeMarksConsts.CNSS_TBK_KS, idList);
		
		HashMap<String, Double> ljjjReturnMoneyMap = kstbkMoney(etfMainRecords);
		String mappingPort = null;
		if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
			mappingPort = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
		}
		for (EtfMainTrade eachMainRecord : etfMainRecords) {
			List<EtfChildTrade> stockTradeRecords = null;
			if(etfStockTradeRecordMap != null){
				stockTradeRecords = etfStockTradeRecordMap.get(eachMainRecord
						.getId());
			}
			if(stockTradeRecords != null){
				Collections.sort(stockTradeRecords);
			}
			
			List<EtfChildTrade> moneyReplRecords = null;
			if(etfMoneyReplRecordMap != null){
				moneyReplRecords = etfMoneyReplRecordMap.get(eachMainRecord
					.getId());
			}
			
			List<EtfChildTrade> returnRecords = null;
			if(returnMoneyRecordMap != null){
				returnRecords = returnMoneyRecordMap.get(eachMainRecord
					.getId());
			}
			ljjjEtfRedeem(mappingPort, eachMainRecord, stockTradeRecords,
					moneyReplRecords, ljjjReturnMoneyMap, returnRecords);
		}
		// Deferred until after the loop for the same delete-then-insert reason as in executeEtfSG.
		for (EtfMainTrade record : shxjceRecords) {
			etfCnssDAO.insertCnssMainRecord(record);
		}
	}
	
	/**
	 * Posts one adjustment voucher per entry the DAO returns. Each voucher moves the gap between
	 * N_SETT_MONEY_DUE (receivable refund) and N_TD_MONEY (may-receive refund) into either the
	 * held ETF's cost or price-difference income. Nothing is posted on a holiday of the port's
	 * calendar, when LJ_YS_001 is null, when no cost statistics are found, or when the DAO returns
	 * null. dtCode is CNSS_SG, CNSS_SH or empty, and is passed through to the DAO.
	 */
	private void ljjjAdjustRepl(String dtCode) throws Exception {
		String holidaysCode = "";
		PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// The holiday test below uses this port calendar, not the ETF's market calendar.
		holidaysCode = cache.getCacheByKey(port).getC_HDAY_CODE();
		
		boolean isHoliday = HolidaysAide.isHoliday(accDate, holidaysCode);
		if(isHoliday){
			return;
		}
		
		String mappingPort = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
		// LJ_YS_005 is only handed on to the DAO adjustment queries.
		String fbjzMode = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_005);
		if(mappingPort == null) {
			return;
		}
		
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(this.getDbConn());
		Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
		List<EtfStd> etfStdList = paramDAO.queryEtfMakeUpSettingList(mappingPort, accDate);
		if(etf == null && etfStdList == null) {
			return;
		}
		
		MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
		// ETF_HK settings with market HKCG or HKCS are rewritten to SHJYS or SZJYS. The market
		// cache lookup and the security key below then use the exchange market.
		if(etf.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK) && etf.getC_MKT_CODE().equals(VocabularyConsts.HKCG)){//港股通沪交易所
			etf.setC_MKT_CODE(VocabularyConsts.SHJYS);
		}else if(etf.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK) && etf.getC_MKT_CODE().equals(VocabularyConsts.HKCS)) {//港股通深交易所
			etf.setC_MKT_CODE(VocabularyConsts.SZJYS);
		}
		Mkt mkt = mktCache.getCacheByKey(etf.getC_MKT_CODE());
		
		// Fetches ZQTZ_CB statistics for the ETF holding, keyed as trade code, a space and the
		// market number. When none come back, getLjjjLastSgsh supplies them; with neither, the
		// method stops.
		List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance()
				.statsSecStock(
						this.getDbConn(),
						port,
						accDate,
						etf.getC_TRADE_CODE() + ' ' + mkt.getC_MKT_NO(),
						AccountItems.ZQTZ_CB.name());
		
		if(secStatsPojos == null) {
			secStatsPojos = etfCnssDAO.getLjjjLastSgsh(this.getDbConn(),port, accDate);
		}
		
		if(secStatsPojos == null) {
			return;
		}
		
		// Only the first statistic is used. Its base-currency cost becomes cbMoney, the cost still
		// available to absorb gaps, and the statistic also seeds the accounting entity.
		SecStatsPojo statsPojo = secStatsPojos.get(0);
		double cbMoney = statsPojo.getArithResult().getPortMoney();
		
		// This entity is shared by every line of every adjustment voucher, and setSellMode
		// rewrites it for each entry.
		AccountingEntity replAccEntity = CnssPojoConstructor
				.createAccEntity(
						statsPojo,
						port, accDate, AccountTypes.CNSS.name());
		
		List<EtfMainTrade> etfMainList = null;
		// The first EtfStd row chooses the DAO query. Unit-basket supply (BPFS_DWLZ) uses
		// getljjjAdjustUnitReplInfo with the ETF setting; any other mode uses
		// getljjjAdjustReplInfo with the parameter set and both DAOs.
		if(etfStdList.get(0).getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
			etfMainList = etfCnssDAO.getljjjAdjustUnitReplInfo(
				this.getDbConn(),
				port,
				accDate,
				mappingPort,
				dtCode,fbjzMode,statsPojo,etf);
		} else {
			etfMainList = etfCnssDAO.getljjjAdjustReplInfo(
					this.getDbConn(),
					port,
					accDate,
					mappingPort,
					dtCode,fbjzMode,statsPojo,actParams,etfCnssDAO,paramDAO);
		}
		
		if(etfMainList == null) {
			return;
		}
		
		for(EtfMainTrade etfMain : etfMainList) {
			List<RecordPojo> records = new ArrayList<RecordPojo>();
			RecordPojo replJRecord = null;//借
			RecordPojo kstbRecord = null;//贷
			String summary = null;
			// Both amounts are parsed from the entry's strings. The sell mode set next follows
			// dtCode, and an empty dtCode is not CNSS_SG, so the single pass books with ETFXS_SH.
			double yttbk = YssFun.toDouble(etfMain.getN_SETT_MONEY_DUE());
			double kstbk = YssFun.toDouble(etfMain.getN_TD_MONEY());
			
			//按申购、赎回取账户
			replAccEntity.setSellMode(dtCode.equals(TradeMarksConsts.CNSS_SG) ? TradeMarksConsts.ETFXS_SG : TradeMarksConsts.ETFXS_SH);
			
			//赎回且赎回凭证模板为应收退补款时，只记应收退补款差额
			if(dtCode.equals(TradeMarksConsts.CNSS_SH) && actParams.actSummaryParams.get("LJ_YS_SHPZMB") != null
					&& actParams.actSummaryParams.get("LJ_YS_SHPZMB").equals(VocabularyConsts.LY_YS_SHPZMB_YS)){
				// This net-only path applies to redemptions under template LY_YS_SHPZMB_YS. For
				// example, yttbk 1000.456 and kstbk 800.10 give one debit of 200.36 and no
				// may-receive credit. Otherwise yttbk is debited and kstbk credited, each rounded
				// to 2 places.
				double yttbkgc = YssD.round(YssD.sub(yttbk, kstbk), 2);
				summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", mappingPort, "证券清算款_应收退补款");
				replJRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YSTB.name(), 0, yttbkgc, yttbkgc, VocabularyConsts.N_WAY_J, summary);
			} else {
				summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", mappingPort, "证券清算款_应收退补款");
				replJRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YSTB.name(), 0, YssD.round(yttbk, 2), YssD.round(yttbk, 2), VocabularyConsts.N_WAY_J, summary);
				
				summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", mappingPort, "证券清算款_可收退补款");
				kstbRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD_KS.name(), 0, YssD.round(kstbk, 2), YssD.round(kstbk, 2), VocabularyConsts.N_WAY_D, summary);
			}
			
			RecordPojo cjsrRecord = null;
			// Routes the rounded gap. For CNSS_SG and CNSS_SH, the cost route needs three things:
			// the matching setting (AO_JJ_ETF_SGTBKCJ or AO_JJ_ETF_SHTBKCJ) is null or ZQTZ_ETF,
			// cbMoney is positive, and cbMoney is above the gap. The empty-dtCode pass checks only
			// cbMoney. For example, cbMoney 5000 and gap 200 reduce cost and leave 4800 for the
			// next entry; cbMoney 100 and gap 200 book 200 of income instead.
			double cjsrMoney = YssD.round(YssD.sub(yttbk, kstbk),2);
			String etfSGcj = actParams.actSummaryParams.get("AO_JJ_ETF_SGTBKCJ");
			String etfSHcj = actParams.actSummaryParams.get("AO_JJ_ETF_SHTBKCJ");
			if(TradeMarksConsts.CNSS_SG.equals(dtCode)) {
				if(("ZQTZ_ETF".equals(etfSGcj) || etfSGcj == null) && 0 < cbMoney && cbMoney > cjsrMoney){//冲减投资成本
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "基金投资-成本");
					summary = addSecDesc(summary, mappingPort);
					// For purchases and redemptions the cost line is a negative debit. So yttbk
					// minus the gap on the debit side equals the kstbk credit, up to rounding.
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(), 0, -cjsrMoney, -cjsrMoney, VocabularyConsts.N_WAY_J, summary);
					cbMoney = cbMoney - cjsrMoney;
				} else {
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "投资收益_基金差价收入");
					summary = addSecDesc(summary, mappingPort);
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(), 0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
				}
			}else if(TradeMarksConsts.CNSS_SH.equals(dtCode)) {
				if(("ZQTZ_ETF".equals(etfSHcj) || etfSHcj == null) && 0 < cbMoney && cbMoney > cjsrMoney){//冲减投资成本
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "基金投资-成本");
					summary = addSecDesc(summary, mappingPort);
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(), 0, -cjsrMoney, -cjsrMoney, VocabularyConsts.N_WAY_J, summary);
					cbMoney = cbMoney - cjsrMoney;
				} else {
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "投资收益_基金差价收入");
					summary = addSecDesc(summary, mappingPort);
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(), 0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
				}
			}else{
				if(0 < cbMoney && cbMoney > cjsrMoney){//冲减投资成本
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "基金投资-成本");
					summary = addSecDesc(summary, mappingPort);
					// In the single pass the cost line is a positive credit instead, so kstbk plus
					// the gap on the credit side meets the yttbk debit.
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(), 0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
					cbMoney = cbMoney - cjsrMoney;
				} else {
					summary = VoucherHelper.buildSummary(accDate, "ETF场内申购赎回", "投资收益_基金差价收入");
					summary = addSecDesc(summary, mappingPort);
					cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(), 0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
				}
			}
			
			// kstbRecord stays null on the net-only redemption path and is left out.
			records.add(replJRecord);
			if(kstbRecord != null) {
				records.add(kstbRecord);
			}
			records.add(cjsrRecord);
			
			// The counter is raised before use, so the first voucher gets voucherNum + 1.
			maxVoucherNum++;
			//生成凭证
			VoucherHelper.createAndInsertVoucher(
					this.getDbConn(),
					port,
					accDate,
					maxVoucherNum,
					BusinessCodes.CNSS_TZ.name(),
					AccountTypes.CNSS.name(),
					records,
					actParams.actLevel, actKmConfigList);
		}
	}
	
	/**
	 * 联接基金 ETF场内申购凭证
	 */
	private void ljjjEtfPurchase(String mappingPort, 
			EtfMainTrade etfMainRecord, 
			List<EtfChildTrade> stockTradeRecords, 
			List<EtfChildTrade> moneyReplTradeRecords, 
			List<EtfChildTrade> returnRecords)
			throws Exception {
		// Posts nothing when mappingPort or the main trade is null. ETF settings and EtfStd rows
		// are read for the linked ETF under mappingPort. The first EtfStd row's supply mode steers
		// the refund calculation below, and the fund cost line comes from createFundCostRecord at
		// that ETF's unit price.
		if(mappingPort == null || etfMainRecord == null) {
			return;
		}
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(this.getDbConn());
		Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
		List<EtfStd> etfStdList = paramDAO.queryEtfMakeUpSettingList(mappingPort, accDate);
		
		//变量
		double tdAmount = YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT());	//份额数
		//基金成本记录
		RecordPojo fundCostRecord = createFundCostRecord(etfMainRecord, mappingPort);
		//费用记录
		RecordPojo feeRecord = createFeeRecord(etfMainRecord);
		
		// This is the may-receive line's entity. tdAmount, the main trade's share amount parsed
		// above, scales the refund and cash-difference figures and is the quantity on the cost
		// line.
		AccountingEntity mayGetReplMoneyAccEntity = CnssPojoConstructor
				.createAccEntity(
						etfMainRecord,
						accDate,
						AccountTypes.CNSS.name());
		// With non-unit-basket supply and LJ_YS_KSTBK not LJ_ETFCXJS, the amount comes from
		// getKstbkMoney. Otherwise it is the unit-basket refund summed by EtfTaLogic for the ETF
		// on the trade's D_DATE, times shares over the base amount.
		double mayGetReplOrigMoney = 0.0;//可收替代款原币金额
		double mayGetReplPortMoney = 0.0;//可收替代款基础货币金额
		
		//非单位篮子补票方式且可收退补款计算方式不为LJ_ETFCXJS时
		if(!etfStdList.get(0).getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ) && (actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK) == null || !VocabularyConsts.LJ_ETFCXJS.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK)))){
			mayGetReplOrigMoney = mayGetReplPortMoney = etfCnssDAO.getKstbkMoney(etfMainRecord, TradeMarksConsts.ETFXS_SG);
		}else{
			//可收退补款 = 单位篮子退补款 * 申购份额 / 最小申赎单位
			EtfTaLogic taLogic = new EtfTaLogic();
			taLogic.setDbConn(getDbConn());
			// For example, a unit refund of 1234.567 rounds to 1234.57, and 2,000,000 shares over
			// a base of 1,000,000 give 2469.14. The product itself is not rounded again.
			mayGetReplOrigMoney = mayGetReplPortMoney = YssD.round(taLogic.sumUnitRtnReplaceMoneyBySkep(mappingPort, YssFun.toDate(etfMainRecord.getD_DATE()), TradeMarksConsts.ETFXS_SG),2)*YssD.div(tdAmount, etf.getN_BASE_AMOUNT().doubleValue());
		}
		
		// Only unit-basket supply tags the may-receive line with the purchase sell mode.
		if(etfStdList.get(0).getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
			mayGetReplMoneyAccEntity.setSellMode(TradeMarksConsts.ETFXS_SG);
		}
		
		// LJ_ETFTZYTHJ replaces the amount computed above with the DAO's receivable refund figure.
		if(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK) != null && VocabularyConsts.LJ_ETFTZYTHJ.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK))){
			//可收退补款 = 应收退补款
			mayGetReplOrigMoney = mayGetReplPortMoney = etfCnssDAO.getYstbkMoney(etfMainRecord, TradeMarksConsts.ETFXS_SH);
		}
			
		String recordSummary = VoucherHelper.buildSummary(
				accDate,
				"ETF场内申购",
				"可收退补款");
		RecordPojo mayGetReplMoneyRecord = VoucherHelper.createRecord(
				mayGetReplMoneyAccEntity,
				AccountItems.ZQQSK_YTTD_KS.name(),
				0,
				mayGetReplOrigMoney,
				mayGetReplPortMoney,
				VocabularyConsts.N_WAY_J,
				recordSummary);
		
		List<String> secList = new ArrayList<String>();
		List<RecordPojo> stockCostRecords = new ArrayList<RecordPojo>();
		List<RecordPojo> stockIVRecords = new ArrayList<RecordPojo>();
		List<RecordPojo> ZqYslxRecords = new ArrayList<RecordPojo>();
		HashMap<String, SecBase> secMap = new HashMap<String, SecBase>();
		// Without stock legs, the three lists stay empty and secMap is not queried.
		if (stockTradeRecords != null) {
			secList = etfCnssDAO.extractSecCodes(stockTradeRecords);
			secMap = SecurityHandler.getInstance().querySecurity(getDbConn(),
					secList);
			stockCostRecords = createShareBuyCostRecords(stockTradeRecords,
					secMap);
			stockIVRecords = createShareIVRecords(stockTradeRecords, secMap);
			ZqYslxRecords = createZqYslxRecords(stockTradeRecords, secMap, etfMainRecord);
		}
		
		//公允变动产生的差价收入
		List<RecordPojo> gybdCjsrRecords = null;
		// Each fair-value increment line yields a GYBD and TZSY_CJSR pair, and the pairs use the
		// trade mark's display name in their summaries.
		if (stockIVRecords != null && !stockIVRecords.isEmpty()) {
			gybdCjsrRecords = createGybdCjsrRecords(stockIVRecords, getDtName(etfMainRecord.getC_DT_CODE()));
		}
		
		List<RecordPojo> moneyReplRecords = createMoneyReplRecords(
				etfMainRecord, moneyReplTradeRecords);
		
		RecordPojo yfyjRecord = createYfyjRecord(etfMainRecord);
		
		//证券清算款处理
		RecordPojo zqqskRecord = null;
		List<RecordPojo> voucherRecordsTemp = new ArrayList<RecordPojo>();
		// Clearing money is booked only when both the fee line and the yfyj line exist. With
		// AO_JJ_ETF_GHF equal to ZHEN, it is split into one credit per market from
		// queryEtfCnssSkepFee, each rounded to 2 places and converted by calcPortMoney. Otherwise
		// there is one credit of fee minus yfyj; for example, 50.00 and 10.00 give 40.00.
		if(feeRecord != null && yfyjRecord != null) {
			AccountingEntity zqqskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
					AccountTypes.CNSS.name());
			//证券清算款处理逻辑
			String summary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "证券清算款");
			if(actParams != null && actParams.actSummaryParams.get("AO_JJ_ETF_GHF") != null
					&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_ETF_GHF"))){//证券清算款按市场分别核算
				Map<String, Double> queryEtfCnssSkepFee = etfCnssDAO.queryEtfCnssSkepFee(etfMainRecord, accDate, TradeMarksConsts.CNSS_SG ,false ,false);
				for (Map.Entry<String, Double> entry : queryEtfCnssSkepFee.entrySet()) {
					AccountingEntity accEntityTemp = new AccountingEntity();
					// Each market line works on a clone of zqqskAccEntity, with that entry's key
					// set as its market.
					accEntityTemp = (AccountingEntity) zqqskAccEntity.clone();//克隆方法
					accEntityTemp.setMarket(entry.getKey());
					zqqskRecord = new RecordPojo();
					double calcOrgMoney = YssD.round(Double.valueOf(entry.getValue()), 2);
					double calcPortMoney = calcPortMoney(calcOrgMoney,
							etfMainRecord.getC_DC_CODE());
					zqqskRecord = VoucherHelper.createRecord(accEntityTemp, AccountItems.ZQQSK.name(), 0, calcOrgMoney, calcPortMoney, VocabularyConsts.N_WAY_D, summary);
					voucherRecordsTemp.add(zqqskRecord);
				}
			} else {
				double om = YssD.sub(feeRecord.getOrigMoney(),yfyjRecord.getOrigMoney());
				double pm = YssD.sub(feeRecord.getPortMoney(),yfyjRecord.getPortMoney());
				zqqskRecord = VoucherHelper.createRecord(zqqskAccEntity, AccountItems.ZQQSK.name(), 0, om, pm, VocabularyConsts.N_WAY_D, summary);
				voucherRecordsTemp.add(zqqskRecord);
			}
		}
		
		// 成分基金现金差额
		RecordPojo cashDiffRecord = null;
		EtfCashDiffDAO cashDiffDAO = new EtfCashDiffDAO();
		cashDiffDAO.setDbConn(getDbConn());
		EtfCashDifferencePojo cashDiffPojo = null;
		EtfCashDifferencePojo cashDiffPojo39 = null;
		EtfCashDifferencePojo cashDiffPojo49 = null;
		Date tradeDate = YssFun.toDate(etfMainRecord.getD_TRADE());
		// The cash-difference source depends on N_CONFIRM. With 0, it reads before-confirm figures
		// on the trade date, split into HJ39 and HJ49 figures for ETF_5 when the first stock leg
		// is not 159900 SZ. With 1, it reads the after-confirm figure: on the trade date under
		// AO_KJZZFS_02, on accDate otherwise. Other N_CONFIRM values, or a null etf, leave every
		// source null and skip the cash difference.
		if (etf != null) {

			if (etf.getN_CONFIRM() == 0) {//交易日确认
				if("ETF_5".equals(etf.getC_ETF_TYPE())){
					if(stockTradeRecords != null && stockTradeRecords.size() > 0
							&& !"159900 SZ".equals(stockTradeRecords.get(0).getC_SEC_CODE())){
						//黄金ETF按两个品种分别取现金差额
						cashDiffPojo39 = cashDiffDAO.query(etf.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_HJ39_BEFORE_CONFIRM);
						cashDiffPojo49 = cashDiffDAO.query(etf.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_HJ49_BEFORE_CONFIRM);
					}else{
						cashDiffPojo = cashDiffDAO.query(etf.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_BEFORE_CONFIRM);
					}
				}else{
					cashDiffPojo = cashDiffDAO.query(etf.getC_TRADE_CODE(),
							tradeDate, TradeMarksConsts.XJCE_BEFORE_CONFIRM);
				}
			} else if (etf.getN_CONFIRM() == 1) {//T+1日确认
				if(actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007)!=null 
						&& VocabularyConsts.AO_KJZZFS_02
						.equals(actParams.actSummaryParams.get(ParamsConsts.AO_JJ_ETF_007))){//跨境增值方式
					cashDiffPojo = cashDiffDAO.query(etf.getC_TRADE_CODE(),
							tradeDate, TradeMarksConsts.XJCE_AFTER_CONFIRM);
				}else{
					cashDiffPojo = cashDiffDAO.query(etf.getC_TRADE_CODE(),
							accDate, TradeMarksConsts.XJCE_AFTER_CONFIRM);
				}
				
			}
		}
		
		double cashDiffOrigMoney = 0;
		if (cashDiffPojo != null || cashDiffPojo39 != null || cashDiffPojo49 != null) {
			AccountingEntity cashDiffAccEntity = CnssPojoConstructor
					.createAccEntity(etfMainRecord, accDate,
							AccountTypes.CNSS.name());
			// On the split path, each Au9995 SGEX leg adds amount / 1000 × the HJ39 unit
			// difference, and each Au9999 SGEX leg adds the same with HJ49, booked under market
			// SGEX. Other legs add nothing. For example, 3000 at 12.5 adds 37.50, and only the
			// total is rounded.
			if("ETF_5".equals(etf.getC_ETF_TYPE())
					&& stockTradeRecords != null && stockTradeRecords.size() > 0
					&& !"159900 SZ".equals(stockTradeRecords.get(0).getC_SEC_CODE())){
				cashDiffAccEntity.setMarket("SGEX");
				for (EtfChildTrade record : stockTradeRecords) {
					if("Au9995 SGEX".equals(record.getC_SEC_CODE())){
						cashDiffOrigMoney = YssD.add(cashDiffOrigMoney, YssD.mul(YssD.div(Double.valueOf(record.getN_TD_AMOUNT()).doubleValue(),1000),cashDiffPojo39.getUnitCashDifference()));
					}
					
					if("Au9999 SGEX".equals(record.getC_SEC_CODE())){
						cashDiffOrigMoney = YssD.add(cashDiffOrigMoney, YssD.mul(YssD.div(Double.valueOf(record.getN_TD_AMOUNT()).doubleValue(),1000),cashDiffPojo49.getUnitCashDifference()));
					}
				}
				
				cashDiffOrigMoney = YssD.round(cashDiffOrigMoney, 2);
			}else{
				// On the general path the figure is shares / base amount × unit difference. For
				// example, 2,000,000 / 1,000,000 × 150.123 = 300.246, rounded to 300.25.
				cashDiffOrigMoney = YssD
				.round(YssD.mul(YssD.div(tdAmount, cashDiffPojo.getBaseAmount()),
						cashDiffPojo.getUnitCashDifference()), 2);
			}
			String summary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "现金差额");
			// On purchase the cash difference is a credit, with the same original and base amount.
			cashDiffRecord = VoucherHelper.createRecord(cashDiffAccEntity, AccountItems.ZQQSK_XJCE.name(), 0, cashDiffOrigMoney, cashDiffOrigMoney, VocabularyConsts.N_WAY_D, summary);
			
			//生成结算数据
			if(0 != cashDiffOrigMoney){
				EtfMainTrade cloneRecord = (EtfMainTrade) etfMainRecord.clone();
				if("ETF_5".equals(etf.getC_ETF_TYPE())
						&& stockTradeRecords != null && stockTradeRecords.size() > 0
						&& !"159900 SZ".equals(stockTradeRecords.get(0).getC_SEC_CODE())){
					cloneRecord.setC_MKT_CODE("SGEX");
				}
				EtfMainTrade sgXjceSettleTrade = buildSettleTrade(
						cloneRecord,
						YssFun.toDate(etfMainRecord.getD_DATE()), 
						TradeMarksConsts.CNSS_XJCE_SG, 
						YssD.mul(cashDiffOrigMoney, -1));
				if(sgXjceSettleTrade!=null){
					if(StringUtil.IsNullOrEmptyT(sgXjceSettleTrade.getC_DV_INVEST_CLS())){
						sgXjceSettleTrade.setC_DV_INVEST_CLS(TradeMarksConsts.JYL);//投资分类为空时取默认值
					}
					// Existing rows with the same trade date and mark are deleted now, but the new
					// trade is only queued; executeEtfSG inserts the queue afterwards.
					etfCnssDAO.delete(port, YssFun.toDate(sgXjceSettleTrade.getD_TRADE()), sgXjceSettleTrade.getC_DT_CODE(), VocabularyConsts.Z);
					sgxjceRecords.add(sgXjceSettleTrade);
				}
			}
		}
		
		// The plug computed further down totals every line added here, so adding or removing a
		// line here changes the plug.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		records.add(fundCostRecord);
		records.add(mayGetReplMoneyRecord);
		records.add(feeRecord);
		records.addAll(ZqYslxRecords);
		if (stockCostRecords != null && !stockCostRecords.isEmpty()) {
			records.addAll(stockCostRecords);
		}
		if(stockIVRecords != null && !stockIVRecords.isEmpty()) {
			records.addAll(stockIVRecords);
		}
		if (gybdCjsrRecords != null) {
			records.addAll(gybdCjsrRecords);
		}
		records.add(cashDiffRecord);
		records.addAll(moneyReplRecords);
		if(!voucherRecordsTemp.isEmpty()) {
			records.addAll(voucherRecordsTemp);
		}
		records.add(yfyjRecord);
		
		RecordPojo tzsyRecord = null;
		//证券投资成本采用公式三 参数 AO_JJ_ETF_003 参数值为FORMULA_3
		String cbsf = actParams.actSummaryParams.get("AO_JJ_ETF_003");
		// With AO_JJ_ETF_003 set to FORMULA_3, the computed fund cost is dropped and ZQTZ_CB
		// becomes the plug. Its amount is 0 minus the totals of the remaining lines from addUpOM
		// and addUpPM, times the debit direction constant, and it carries tdAmount as quantity.
		if(!StringUtil.IsNullOrEmptyT(cbsf) && cbsf.equals("FORMULA_3")){
			//基金投资成本按其余分录轧差
			records.remove(fundCostRecord);
			
			AccountingEntity fundCostAccEntity = CnssPojoConstructor
					.createAccEntity(
							etfMainRecord,
							accDate,
							AccountTypes.CNSS.name());
			String summary = VoucherHelper.buildSummary(
					accDate, "基金投资成本");
			
			//借方
			double om =  0 - VoucherHelper.addUpOM(records) * VocabularyConsts.N_WAY_J;
			double pm = 0 - VoucherHelper.addUpPM(records) * VocabularyConsts.N_WAY_J;
			tzsyRecord = VoucherHelper.createRecord(
					fundCostAccEntity,
					AccountItems.ZQTZ_CB.name(),
					tdAmount,
					om,
					pm,
					VocabularyConsts.N_WAY_J, 
					summary);
			records.add(tzsyRecord);
		}else if("ETF_5".equals(etf.getC_ETF_TYPE())
				&& stockTradeRecords != null && stockTradeRecords.size() == 1
				&& "159900 SZ".equals(stockTradeRecords.get(0).getC_SEC_CODE())){
			//基金投资成本按其余分录轧差
			records.remove(fundCostRecord);
			
			// An ETF_5 whose only stock leg is 159900 SZ gets the same fund-cost plug.
			AccountingEntity fundCostAccEntity = CnssPojoConstructor
					.createAccEntity(
							etfMainRecord,
							accDate,
							AccountTypes.CNSS.name());
			String summary = VoucherHelper.buildSummary(
					accDate, "基金投资成本");
			
			//借方
			double om =  0 - VoucherHelper.addUpOM(records) * VocabularyConsts.N_WAY_J;
			double pm = 0 - VoucherHelper.addUpPM(records) * VocabularyConsts.N_WAY_J;
			tzsyRecord = VoucherHelper.createRecord(
					fundCostAccEntity,
					AccountItems.ZQTZ_CB.name(),
					tdAmount,
					om,
					pm,
					VocabularyConsts.N_WAY_J, 
					summary);
			records.add(tzsyRecord);
		}else{
			// Otherwise the computed fund cost stays and TZSY_CJSR is the credit plug. In the
			// ETF_5 split case its entity gets market SGEX, variety XH_SP and the first leg's
			// security code, which addSecDesc then adds to the summary. Every other case uses
			// variety GP_GP.
			AccountingEntity tzsyAccEntity = CnssPojoConstructor
					.createAccEntity(
							etfMainRecord,
							accDate,
							AccountTypes.CNSS.name());
			if("ETF_5".equals(etf.getC_ETF_TYPE())
					&& stockTradeRecords != null && stockTradeRecords.size() > 0
					&& !"159900 SZ".equals(stockTradeRecords.get(0).getC_SEC_CODE())){
				tzsyAccEntity.setMarket("SGEX");
				tzsyAccEntity.setSecVariety("XH_SP");
				tzsyAccEntity.setSecCode(stockTradeRecords.get(0).getC_SEC_CODE());
			}else{
				tzsyAccEntity.setSecVariety("GP_GP");
			}

			double om = 0 - VoucherHelper.addUpOM(records) * VocabularyConsts.N_WAY_D;
			double pm = 0 - VoucherHelper.addUpPM(records) * VocabularyConsts.N_WAY_D;
			String summary = VoucherHelper.buildSummary(
					accDate, "ETF场内申购");
			summary = addSecDesc(summary, tzsyAccEntity.getSecCode());
			tzsyRecord = VoucherHelper.createRecord(
					tzsyAccEntity,
					AccountItems.TZSY_CJSR.name(),
					0,
					om,
					pm,
					VocabularyConsts.N_WAY_D, 
					summary);
			records.add(tzsyRecord);
		}
		
		// The voucher is filed under the trade mark CNSS_SG.
		maxVoucherNum++;
		//生成凭证
		VoucherHelper.createAndInsertVoucher(
				this.getDbConn(),
				port,
				accDate,
				maxVoucherNum,
				TradeMarksConsts.CNSS_SG,
				AccountTypes.CNSS.name(),
				records,
				actParams.actLevel, actKmConfigList);
	}
	
	/**
     * 联接基金 ETF场内赎回凭证
     */
	private void ljjjEtfRedeem(String mappingPort,
			EtfMainTrade etfMainRecord,
			List<EtfChildTrade> stockTradeRecords, 
			List<EtfChildTrade> moneyReplTradeRecords,
			HashMap<String, Double> ljjjReturnMoneyMap,
			List<EtfChildTrade> returnRecords)
					throws Exception {
		// Posts nothing when mappingPort or the main trade is null, or when the ETF setting or
		// EtfStd list is missing. The voucher collects security sell costs, cash replacement,
		// cross-border must-cash replacement, may-receive refund, cash difference, fee, bond cost,
		// interest and clearing lines, plus the fund's own cost and value release, and closes with
		// a TZSY_CJSR plug.
		if(mappingPort == null || etfMainRecord == null) {
			return;
		}
		
		//获取ETF
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(this.getDbConn());
		Etf etfSetting = paramDAO.queryEtfSetting(mappingPort, accDate);
		List<EtfStd> etfStdList = paramDAO.queryEtfMakeUpSettingList(port, accDate);
		if(etfSetting == null || etfStdList == null) {//未找到这只ETF 不处理
			return;
		}
		//变量
		double tdAmount = YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT());	//份额数
		// An ETF_2 on XSHE sets flag, which makes createShareSellCostRecordsForLJJJ price legs on
		// the previous XSHE working day.
		boolean flag = false;
		if("XSHE".equals(etfSetting.getC_MKT_CODE()) && "ETF_2".equals(etfSetting.getC_ETF_TYPE())){
			flag = true;
		}
		List<RecordPojo> stockCostRecords = createShareSellCostRecordsForLJJJ(etfMainRecord, stockTradeRecords, flag);//证券投资成本（卖出）
		List<RecordPojo> moneyReplRecords = createMoneyReplRecords(etfMainRecord, moneyReplTradeRecords);//现金替代
		
		Date tradeDate = YssFun.toDate(etfMainRecord.getD_TRADE());
		
		List<RecordPojo> moneyReplRecordKjs = null;
		// ETF_KJ and ETF_HK settings add a must-cash replacement line. createKjMoneyReplRecords
		// also writes its own settlement trade at once rather than queuing it.
		if(VocabularyConsts.ETF_KJ.equals(etfSetting.getC_ETF_TYPE()) || VocabularyConsts.ETF_HK.equals(etfSetting.getC_ETF_TYPE())) {
			moneyReplRecordKjs = createKjMoneyReplRecords(etfMainRecord, etfSetting);//现金替代 跨境ETF
		}
		
		AccountingEntity mayGetReplMoneyAccEntity = CnssPojoConstructor
				.createAccEntity(
						etfMainRecord,
						accDate,
						AccountTypes.CNSS.name());
		double mayGetReplOrigMoney = 0.0;//可收替代款原币金额
		double mayGetReplPortMoney = 0.0;//可收替代款基础货币金额
		// The unit-basket figure (rounded unit refund × shares / base amount, with ETFXS_SH) is
		// used under template LY_YS_SHPZMB_YS, or when LJ_YS_KSTBK is LJ_ETFCXJS; otherwise
		// getKstbkMoney is used. LJ_ETFTZYTHJ then overrides either result with getYstbkMoney.
		if((actParams.actSummaryParams.get("LJ_YS_SHPZMB") != null
				&& actParams.actSummaryParams.get("LJ_YS_SHPZMB").equals(VocabularyConsts.LY_YS_SHPZMB_YS))
				|| (actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK) != null
				&& VocabularyConsts.LJ_ETFCXJS.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK)))){
			//可收退补款 = 单位篮子退补款 * 赎回份额 / 最小申赎单位
			EtfTaLogic taLogic = new EtfTaLogic();
			taLogic.setDbConn(getDbConn());
			mayGetReplOrigMoney = YssD.round(taLogic.sumUnitRtnReplaceMoneyBySkep(mappingPort, YssFun.toDate(etfMainRecord.getD_DATE()), TradeMarksConsts.ETFXS_SH),2)*YssD.div(tdAmount, etfSetting.getN_BASE_AMOUNT().doubleValue());
			mayGetReplPortMoney = mayGetReplOrigMoney;
		} else {
			mayGetReplOrigMoney = mayGetReplPortMoney = etfCnssDAO.getKstbkMoney(etfMainRecord, TradeMarksConsts.ETFXS_SH);
		}
		if(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK) != null && VocabularyConsts.LJ_ETFTZYTHJ.equals(actParams.actSummaryParams.get(ParamsConsts.LJ_YS_KSTBK))){
			//可收退补款 = 应收退补款
			mayGetReplOrigMoney = mayGetReplPortMoney = etfCnssDAO.getYstbkMoney(etfMainRecord, TradeMarksConsts.ETFXS_SH);
		}
		String recordSummary = "";
		String hskm = "";
		// Under LY_YS_SHPZMB_YS the amount is debited to ZQQSK_YSTB with the redemption sell mode;
		// otherwise it is debited to ZQQSK_YTTD_KS without a sell mode.
		if(VocabularyConsts.LY_YS_SHPZMB_YS.equals(actParams.actSummaryParams.get("LJ_YS_SHPZMB"))){
			recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回", mappingPort, "证券清算款_应收退补款");
			hskm = AccountItems.ZQQSK_YSTB.name();
			mayGetReplMoneyAccEntity.setSellMode(TradeMarksConsts.ETFXS_SH);
		}else {
			recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回", mappingPort, "可收退补款");
			hskm = AccountItems.ZQQSK_YTTD_KS.name();			
		}
		RecordPojo mayGetReplMoneyRecord = VoucherHelper.createRecord(
				mayGetReplMoneyAccEntity,
				hskm,
				0,
				mayGetReplOrigMoney,
				mayGetReplPortMoney,
				VocabularyConsts.N_WAY_J,
				recordSummary);
			
		// 成分基金现金差额
		RecordPojo cashDiffRecord = null;
		EtfCashDiffDAO cashDiffDAO = new EtfCashDiffDAO();
		cashDiffDAO.setDbConn(getDbConn());
		EtfCashDifferencePojo cashDiffPojo = null;
		EtfCashDifferencePojo cashDiffPojo39 = null;
		EtfCashDifferencePojo cashDiffPojo49 = null;
		if (etfSetting != null) {//ETF不为空时
			// Same sources as for purchases, with two differences. The ETF_5 split applies
			// whenever stock legs exist, with no 159900 SZ test, and the after-confirm figure is
			// read on the trade date regardless of AO_JJ_ETF_007.
			if (etfSetting.getN_CONFIRM() == 0) {//交易日确认
				if("ETF_5".equals(etfSetting.getC_ETF_TYPE())){
					if(stockTradeRecords != null && stockTradeRecords.size() > 0){
						//黄金ETF按两个品种分别取现金差额
						cashDiffPojo39 = cashDiffDAO.query(etfSetting.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_HJ39_BEFORE_CONFIRM);
						cashDiffPojo49 = cashDiffDAO.query(etfSetting.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_HJ49_BEFORE_CONFIRM);
					}else{
						cashDiffPojo = cashDiffDAO.query(etfSetting.getC_TRADE_CODE(),
								tradeDate, TradeMarksConsts.XJCE_BEFORE_CONFIRM);
					}
				}else{
					cashDiffPojo = cashDiffDAO.query(etfSetting.getC_TRADE_CODE(),
							tradeDate, TradeMarksConsts.XJCE_BEFORE_CONFIRM);
				}
			} else if (etfSetting.getN_CONFIRM() == 1) {//T+1日确认 获取现金差额数据明细
				cashDiffPojo = cashDiffDAO.query(etfSetting.getC_TRADE_CODE(),
						tradeDate, TradeMarksConsts.XJCE_AFTER_CONFIRM);
			}
		}
		
		double cashDiffOrigMoney = 0;
		if (cashDiffPojo != null || cashDiffPojo39 != null || cashDiffPojo49 != null) {
			AccountingEntity cashDiffAccEntity = CnssPojoConstructor
					.createAccEntity(etfMainRecord, accDate,
							AccountTypes.CNSS.name());
			
			// Same per-leg and per-share formulas as for purchases, with the same SGEX market on
			// the split path.
			if("ETF_5".equals(etfSetting.getC_ETF_TYPE())
					&& stockTradeRecords != null && stockTradeRecords.size() > 0){
				cashDiffAccEntity.setMarket("SGEX");
				for (EtfChildTrade record : stockTradeRecords) {
					if("Au9995 SGEX".equals(record.getC_SEC_CODE())){
						cashDiffOrigMoney = YssD.add(cashDiffOrigMoney, YssD.mul(YssD.div(Double.valueOf(record.getN_TD_AMOUNT()).doubleValue(),1000),cashDiffPojo39.getUnitCashDifference()));
					}
					
					if("Au9999 SGEX".equals(record.getC_SEC_CODE())){
						cashDiffOrigMoney = YssD.add(cashDiffOrigMoney, YssD.mul(YssD.div(Double.valueOf(record.getN_TD_AMOUNT()).doubleValue(),1000),cashDiffPojo49.getUnitCashDifference()));
					}
				}
				
				cashDiffOrigMoney = YssD.round(cashDiffOrigMoney, 2);
			}else{
				cashDiffOrigMoney = YssD
				.round(YssD.mul(YssD.div(tdAmount, cashDiffPojo.getBaseAmount()),
						cashDiffPojo.getUnitCashDifference()), 2);
			}
			
			recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回",
					"现金差额");
			// On redemption the cash difference is a debit. The settlement trade built next keeps
			// its sign under CNSS_XJCE_SH, where purchases negate it, and it is queued for
			// executeEtfSH after the same delete.
			cashDiffRecord = VoucherHelper.createRecord(cashDiffAccEntity,
					AccountItems.ZQQSK_XJCE.name(), 0, cashDiffOrigMoney,
					cashDiffOrigMoney, VocabularyConsts.N_WAY_J,
					recordSummary);
			
			//生成结算数据
			if(0 != cashDiffOrigMoney){
				EtfMainTrade cloneRecord = (EtfMainTrade) etfMainRecord.clone();
				if("ETF_5".equals(etfSetting.getC_ETF_TYPE())
						&& stockTradeRecords != null && stockTradeRecords.size() > 0){
					cloneRecord.setC_MKT_CODE("SGEX");
				}
				EtfMainTrade sgXjceSettleTrade = buildSettleTrade(
						cloneRecord,
						YssFun.toDate(etfMainRecord.getD_DATE()), 
						TradeMarksConsts.CNSS_XJCE_SH, 
						cashDiffOrigMoney);
				if(sgXjceSettleTrade!=null){
					if(StringUtil.IsNullOrEmptyT(sgXjceSettleTrade.getC_DV_INVEST_CLS())){
						sgXjceSettleTrade.setC_DV_INVEST_CLS(TradeMarksConsts.JYL);//投资分类为空时取默认值
					}
					etfCnssDAO.delete(port, YssFun.toDate(sgXjceSettleTrade.getD_TRADE()), sgXjceSettleTrade.getC_DT_CODE(), VocabularyConsts.Z);
					shxjceRecords.add(sgXjceSettleTrade);
				}
			}
		}
		
		//费用记录
		RecordPojo feeRecord = createFeeRecord(etfMainRecord);
		// Security details are fetched only when extractSecCodes returns a list. The bond cost
		// records below credit ZQTZ_CB for bond legs only.
		List<String> secList = etfCnssDAO.extractSecCodes(stockTradeRecords);
		HashMap<String, SecBase> secMap = null;
		if (secList != null) {
			secMap = SecurityHandler.getInstance().querySecurity(getDbConn(),
					secList);
		}
		
		//债券投资成本
		List<RecordPojo> zqtzcbRecords = createShareBuyCostRecordsForZQ(stockTradeRecords, secMap, etfMainRecord, secList);
		//证券应收利息
		List<RecordPojo> ZqYslxRecords = createZqYslxRecords(stockTradeRecords, secMap, etfMainRecord);
		
		RecordPojo yfyjRecord = createYfyjRecord(etfMainRecord);
		
		//证券清算款处理
		RecordPojo zqqskRecord = null;
		List<RecordPojo> voucherRecordsTemp = new ArrayList<RecordPojo>();
		// Clearing money follows the purchase rules: per-market credits under AO_JJ_ETF_GHF =
		// ZHEN, otherwise one credit of fee minus yfyj.
		if(feeRecord != null && yfyjRecord != null) {
			AccountingEntity zqqskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
					AccountTypes.CNSS.name());
			//证券清算款处理逻辑
			String summary = VoucherHelper.buildSummary(accDate, "ETF场内赎回", "证券清算款");
			if(actParams != null && actParams.actSummaryParams.get("AO_JJ_ETF_GHF") != null
					&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_ETF_GHF"))){//证券清算款按市场分别核算
				Map<String, Double> queryEtfCnssSkepFee = etfCnssDAO.queryEtfCnssSkepFee(etfMainRecord, accDate, TradeMarksConsts.CNSS_SG,false,false);
				for (Map.Entry<String, Double> entry : queryEtfCnssSkepFee.entrySet()) {					
					zqqskRecord = new RecordPojo();
					AccountingEntity accEntityTemp = new AccountingEntity();
					accEntityTemp = (AccountingEntity) zqqskAccEntity.clone();//克隆方法
					accEntityTemp.setMarket(entry.getKey());
					double calcOrgMoney = YssD.round(Double.valueOf(entry.getValue()), 2);
					double calcPortMoney = calcPortMoney(calcOrgMoney,
							etfMainRecord.getC_DC_CODE());
					zqqskRecord = VoucherHelper.createRecord(accEntityTemp, AccountItems.ZQQSK.name(), 0, calcOrgMoney, calcPortMoney, VocabularyConsts.N_WAY_D, summary);
					if(zqqskRecord != null) {
						voucherRecordsTemp.add(zqqskRecord);
					}
				}
			} else {
					double om = YssD.sub(feeRecord.getOrigMoney(),yfyjRecord.getOrigMoney());
					double pm = YssD.sub(feeRecord.getPortMoney(),yfyjRecord.getPortMoney());
					//合并为一笔证券清算款
					zqqskRecord = VoucherHelper.createRecord(zqqskAccEntity, AccountItems.ZQQSK.name(), 0, om ,pm, VocabularyConsts.N_WAY_D, summary);
					voucherRecordsTemp.add(zqqskRecord);
			}
		}
		
		// The fund's own cost and fair-value increment are released, and the increment gets its
		// GYBD/TZSY_CJSR pair through a one-item list.
		RecordPojo fundCostRecord = createFundSellCostRecord(etfMainRecord);//基金成本（卖出）
		RecordPojo fundIVRecord = createFundSellIVRecord(etfMainRecord);//基金估值增值（卖出）
		List<RecordPojo> fundIVRecordList = new ArrayList<RecordPojo>();
		fundIVRecordList.add(fundIVRecord);
		//公允变动产生的差价收入
		List<RecordPojo> gybdCjsrRecords = null;
		gybdCjsrRecords = createGybdCjsrRecords(fundIVRecordList, getDtName(etfMainRecord.getC_DT_CODE()));
		
		//把各条凭证数据汇总
		List<RecordPojo> voucherRecords = new ArrayList<RecordPojo>();
	    // Null parts are skipped, and the plug below totals whatever this list holds.
	    if (stockCostRecords !=null) {
			voucherRecords.addAll(stockCostRecords);
		}
	    if (moneyReplRecords != null) {
			voucherRecords.addAll(moneyReplRecords);
		}
	    if (feeRecord != null) {
			voucherRecords.add(feeRecord);
		}
	    if (zqtzcbRecords != null) {
			voucherRecords.addAll(zqtzcbRecords);
		}
	    if (ZqYslxRecords != null) {
			voucherRecords.addAll(ZqYslxRecords);
		}
	    if (cashDiffRecord != null) {
			voucherRecords.add(cashDiffRecord);
		}
	    if (moneyReplRecordKjs != null) {
			voucherRecords.addAll(moneyReplRecordKjs);
		}
	    voucherRecords.add(mayGetReplMoneyRecord);
	    voucherRecords.add(fundCostRecord);
	    voucherRecords.add(fundIVRecord);
	    voucherRecords.addAll(gybdCjsrRecords);
	    
	    if(!voucherRecordsTemp.isEmpty()) {
	    	voucherRecords.addAll(voucherRecordsTemp);
	    }
	    
	    if(yfyjRecord != null) {
	    	voucherRecords.add(yfyjRecord);
	    }
	    
	    // TZSY_CJSR is the plug on every redemption voucher. Its amount is 0 minus the line totals
	    // from addUpOM and addUpPM, times the credit direction constant, so income takes up
	    // whatever the other lines leave.
	    RecordPojo tzsyRecord = null;
		//投资收益按其余分录轧差
		double om = 0 - VoucherHelper.addUpOM(voucherRecords) * VocabularyConsts.N_WAY_D;
		double pm = 0 - VoucherHelper.addUpPM(voucherRecords) * VocabularyConsts.N_WAY_D;
		AccountingEntity tzsyAccEntity = CnssPojoConstructor
		.createAccEntity(
				etfMainRecord,
				accDate,
				AccountTypes.CNSS.name());
		recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回",
		"投资收益");
		tzsyRecord = VoucherHelper.createRecord(tzsyAccEntity,
			AccountItems.TZSY_CJSR.name(), 0, om, pm, VocabularyConsts.N_WAY_D,
			recordSummary);
		voucherRecords.add(tzsyRecord);
		
		// The voucher is filed under the trade mark CNSS_SH.
		maxVoucherNum++;
		//生成凭证
		VoucherHelper.createAndInsertVoucher(this.getDbConn(), port, accDate, maxVoucherNum,
				TradeMarksConsts.CNSS_SH, AccountTypes.CNSS.name(), voucherRecords, actParams.actLevel, actKmConfigList);
	}
	
	//创建基金成本记录
	private RecordPojo createFundCostRecord(EtfMainTrade etfMainRecord, String mappingPort) throws Exception {
			// Values the purchased shares at a unit price of the linked ETF. The price is the DWJZ
			// asset item for mappingPort on the trade date, or NAV divided by shares when that is
			// zero, or the close price when LJ_YS_SGCB is SGCB_LJJJ_2 and a quote exists. Cost is
			// shares × price, rounded to 2 places and debited to ZQTZ_CB with the shares as
			// quantity.
			RecordPojo fundCostRecord = null; 
			EtfParamDAO paramDAO = new EtfParamDAO();
			paramDAO.setDbConn(getDbConn());
			Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
			Date tradeDate = YssFun.toDate(etfMainRecord.getD_TRADE());
			// An ETF_2 on XSHE moves the lookup date back N_CONFIRM working days on that market.
			if(etf.getC_ETF_TYPE().equals("ETF_2") && etf.getC_MKT_CODE().equals("XSHE")) {
				tradeDate = HolidaysAide.getTargetDateOnMkt(
						tradeDate,
						etf.getC_MKT_CODE(),
						-etf.getN_CONFIRM(),
						"DATETYPE_WORK");
			}
			AccountingEntity fundCostAccEntity = CnssPojoConstructor
					.createAccEntity(
							etfMainRecord,
							accDate,
							AccountTypes.CNSS.name());
			double dwjz = 0;
			dwjz = AdmTempAssetStats.getTotalItemValue(getDbConn(), mappingPort, tradeDate, AssetItemsConsts.TOTAL_ALL ,AssetItemsConsts.DWJZ);
			// The fallback reads NAV and shares on accDate. For example, net assets of
			// 1,234,567.89 over 1,000,000 shares give 1.23456789, rounded to 1.2346.
			if(dwjz == 0.0){//未取到单位净值时按资产净值/份额计算
				double assetValue = AdmTempAssetStats
				.statsAssetNetValue(getDbConn(), mappingPort, accDate);

				AssetStatsService assetStatService = new AssetStatsService();
				assetStatService.setDbConn(getDbConn());
				double assetShare = assetStatService.assetShare(mappingPort, accDate);				
				dwjz = YssD.round(YssD.div(assetValue, assetShare),4);
			}
			
			// A single-space default keeps the equals test below from meeting null.
			String sgcbHqMethod = (actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_SGCB) != null) ? actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_SGCB) : " ";
			if(sgcbHqMethod.equals(VocabularyConsts.SGCB_LJJJ_2)){
				//申购成本单价取行情收盘价
				MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
				Mkt mkt = mktCache.getCacheByKey(etf.getC_MKT_CODE());
				SecMkt secmkt = SecMpHandler.getInstance().
                getPrSecMkt("'H'",getDbConn(),mappingPort + " " + mkt.getC_MKT_NO(),
                		tradeDate,port);
				// Without a quote, the unit price found above stays in use.
				if(secmkt!=null){
					dwjz = Double.parseDouble(secmkt.getN_PRICE_CLOSE());
				}
			}
				
			double tdAmount = YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT());	//份额数					
			// For example, 10,000 shares at 1.2345 give 12,345.00, which calcPortMoney then
			// converts by the main trade's currency.
			double fundCostOrigMoney = YssD.round(
					YssD.mul(tdAmount, dwjz),
					2);
			double fundCostPortMoney = calcPortMoney(
					fundCostOrigMoney,
					etfMainRecord.getC_DC_CODE());
			
			String summary = VoucherHelper.buildSummary(accDate, "基金投资成本");
			fundCostRecord = VoucherHelper.createRecord(
					fundCostAccEntity,
					AccountItems.ZQTZ_CB.name(),
					tdAmount,
					fundCostOrigMoney,
					fundCostPortMoney,
					VocabularyConsts.N_WAY_J, 
					summary);	
		
		return fundCostRecord;
	}
	
	//由估值增值记录生成公允变动及差价收入记录
	private List<RecordPojo> createGybdCjsrRecords(
			List<RecordPojo> stockIVRecords,
			String dtName) {
		// For each fair-value increment line, two credits are made on its entity: GYBD with the
		// negated amounts and TZSY_CJSR with the same amounts. For example, 500 gives -500 and
		// 500, so the pair nets to zero on the credit side.
		List<RecordPojo> gybdCjsrRecords = new ArrayList<RecordPojo>();
		for (RecordPojo recordPojo : stockIVRecords) {
			String recordSummary = VoucherHelper.buildSummary(accDate, dtName,
					"公允变动", recordPojo.getAccEntity().getSecCode());
			
			RecordPojo gybdRecord = VoucherHelper.createRecord(
					recordPojo.getAccEntity(),
					AccountItems.GYBD.name(), 
					0,
					YssD.mul(-1, recordPojo.getOrigMoney()),
					YssD.mul(-1, recordPojo.getPortMoney()),
					VocabularyConsts.N_WAY_D,
					recordSummary);
			gybdCjsrRecords.add(gybdRecord);
			
			recordSummary = VoucherHelper.buildSummary(accDate, dtName,
					"差价收入", recordPojo.getAccEntity().getSecCode());
			RecordPojo cjsrRecord = VoucherHelper.createRecord(
					recordPojo.getAccEntity(), 
					AccountItems.TZSY_CJSR.name(), 
					0,
					recordPojo.getOrigMoney(),
					recordPojo.getPortMoney(),
					VocabularyConsts.N_WAY_D,
					recordSummary);
			gybdCjsrRecords.add(cjsrRecord);			
		}				
		return gybdCjsrRecords;
	}
	
	/**
	 * 按主交易计算可收退补款
	 * */
	private HashMap<String, Double> kstbkMoney(
			List<EtfMainTrade> etfMainRecords)
							throws Exception {
		// Records three things per main trade: its id, a brief key of security code, trade mark,
		// trade date and amount joined without separators, and its trade mark. A repeated id keeps
		// the last record's values.
		List<String> mainIdList = new ArrayList<String>();
		HashMap<String, String> briefMainTradeMap = new HashMap<String, String>();//用来记录简要主交易信息
		HashMap<String, String> briefMainTypeMap = new HashMap<String, String>();//记录主交易类型
		for (EtfMainTrade mainTrade : etfMainRecords) {
			mainIdList.add(mainTrade.getId());
			//证券代码+申赎类型+交易日期+份额
			String briefMainTrade = mainTrade.getC_SEC_CODE()
					+ mainTrade.getC_DT_CODE() + mainTrade.getD_TRADE()
					+ mainTrade.getN_TD_AMOUNT();
			String briefMainType = mainTrade.getC_DT_CODE();
			briefMainTradeMap.put(mainTrade.getId(), briefMainTrade);
			briefMainTypeMap.put(mainTrade.getId(), briefMainType);
		}
		return calcKstbkMoney(mainIdList, briefMainTradeMap, briefMainTypeMap);
	}
	
	/**
	 * 可收退补款 = 替代款合计 - 必须现金替代款 - 证券金额合计，赎回时取反
	 */
	private HashMap<String, Double> calcKstbkMoney(
			List<String> mianIdList,
			HashMap<String, String> briefMainTradeMap,
			HashMap<String, String> briefMainTypeMap)
							throws Exception {
		
		// Computes the may-receive refund per main id as replacement total minus must-cash
		// replacement minus security value. For example, 10,000 - 2,000 - 7,500 = 500, which is
		// negated to -500 for CNSS_SH.
		HashMap<String, Double> ksReturnMap = new HashMap<String, Double>();
		for (String mainId : mianIdList) {
			double returnMoney = 0.0d;
			double replMoneySum = etfCnssDAO.replMoneySum(mainId);	//替代款合计
			HashMap<String, Double> replMap = etfCnssDAO.mustReplMoney(mainId, accDate);	//篮子数量及必须现金替代款
			double basketAmount = 0.0d;
			double mustReplMoney = 0.0d;
			// A null or empty replMap leaves basket amount and must-cash replacement at 0, so
			// secSumMoney is asked with basket 0.
			if(replMap != null && !replMap.isEmpty()){
				basketAmount = replMap.get("BASKET");
				mustReplMoney = replMap.get("MUSTREPL");
			}
			double secSumMoney = etfCnssDAO.secSumMoney(basketAmount, mainId, accDate);
			returnMoney = YssD.sub(replMoneySum, mustReplMoney, secSumMoney);
			if(briefMainTypeMap.get(mainId).equals("CNSS_SH")){
				returnMoney *= -1.0;
			}
			ksReturnMap.put(mainId, returnMoney);
		}
		
		return ksReturnMap;
	}
	
	/**
	 * Returns null when there are no stock legs. Otherwise each leg is debited to ZQTZ_CB at
	 * amount × (price + bond interest difference), rounded to 2 places. Legs whose original or
	 * base cost is zero, such as non-bond legs without a price, are skipped. Entities are built in
	 * the same order as the legs, so index i pairs them.
	 */
	private List<RecordPojo> createShareSellCostRecordsForLJJJ(
			EtfMainTrade etfMainRecord, List<EtfChildTrade> stockTradeRecords, boolean isSjsKsc)
			throws Exception {
		if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
			return null;
		}
		
		double zqmbylxc = 0D;//债券每百元利息差
		
		List<RecordPojo> stockCostRecords = new ArrayList<RecordPojo>();
		// 取单位成本并计算证券投资成本记录
		List<String> secCondition = new ArrayList<String>();
		List<String> secList = etfCnssDAO.extractSecCodesAndSecConditionList(
				stockTradeRecords, secCondition);
		HashMap<String, SecBase> secMap = SecurityHandler.getInstance()
				.querySecurity(getDbConn(), secList);
		
		List<AccountingEntity> stockCostAccEntityList = CnssPojoConstructor
				.createAccEntity(stockTradeRecords, secMap,
						accDate, AccountTypes.CNSS.name());
		//深交所跨境ETF取前一工作日的行情
		Date preWorkDay = HolidaysAide.getWorkDay(accDate, -1, "XSHE");
		// The previous XSHE working day is always computed but used only when isSjsKsc is set.
		Date acDate = isSjsKsc ? preWorkDay : accDate;
		
		// LJ_YS_SHCB picks the price method; a single space is passed when it is unset.
		String shcbHqMethod = actParams.actSummaryParams.get("LJ_YS_SHCB") != null ? actParams.actSummaryParams.get("LJ_YS_SHCB") : " ";
	    HashMap<String, Double> secValueMPMap = SecMpHandler.getInstance().batchQuerySecMPonGzhlForLJJJ(
				getDbConn(), secList, etfMainRecord.getC_PORT_CODE(), acDate, shcbHqMethod);
		
		int size = stockTradeRecords.size();
		for (int i = 0; i < size; i++) {
			EtfChildTrade eachStockTrade = stockTradeRecords.get(i);
			AccountingEntity stockCostAccEntity = stockCostAccEntityList.get(i);
			double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
			
			double valueMp = 0;
			if (!secValueMPMap.isEmpty()
					&& secValueMPMap.containsKey(eachStockTrade.getC_SEC_CODE())) {
				valueMp = secValueMPMap.get(eachStockTrade.getC_SEC_CODE());
			}
			SecBase sec = secMap.get(eachStockTrade.getC_SEC_CODE());
			String secVar = sec.getC_SEC_VAR_CODE();
			// Varieties starting with ZQ add the per-hundred interest difference from getMbylxc to
			// the price. Others reset it to 0, so no value carries over from the previous leg.
			if(secVar.startsWith("ZQ")){
				zqmbylxc = getMbylxc(getDbConn(), stockCostAccEntity);
			} else {
				zqmbylxc = 0D;
			}
			
			// For example, 1,000 units at 101.20 plus 0.35 give 101,550.00.
			double origCost = YssD.round(YssD.mul(amount, valueMp + zqmbylxc),
					2);
			double portCost = calcPortMoney(origCost,
					etfMainRecord.getC_DC_CODE());
			if (origCost == 0 || portCost == 0) {
				continue;
			}

			// 生成借方凭证
			String recordSummary = VoucherHelper.buildSummary(accDate, 
					etfMainRecord.getC_SEC_CODE(), "证券投资成本");
			RecordPojo stockCostRecord = VoucherHelper.createRecord(
					stockCostAccEntity, AccountItems.ZQTZ_CB.name(), amount,
					origCost, portCost, VocabularyConsts.N_WAY_J, recordSummary);
			stockCostRecords.add(stockCostRecord);
		}
		return stockCostRecords;
	}
	
	/**
	 * Builds the must-cash replacement line for cross-border redemptions. The amount is the DAO's
	 * figure for the port, trade date and market, scaled by shares / base amount and rounded; for
	 * example, 2,000,000 / 1,000,000 × 3,456.789 = 6,913.58. The line is added only when the
	 * LY_YS_SHPZMB_YS template is not selected, and it is built as a debit for CNSS_SH trades.
	 */
	private List<RecordPojo> createKjMoneyReplRecords(
			EtfMainTrade etfMainRecord, Etf etfSetting)
			throws Exception {
		List<RecordPojo> moneyReplRecords = null;
		if (etfMainRecord != null && etfSetting != null) {

			double shKjBxxjtd = 0;
			shKjBxxjtd = etfCnssDAO.getKJCnssBxxjtd(
					etfMainRecord.getC_PORT_CODE(), etfMainRecord.getD_TRADE(),
					etfMainRecord.getC_MKT_CODE());
			shKjBxxjtd = YssD.round(
					YssD.mul(
							YssD.div(
									Double.parseDouble(etfMainRecord
											.getN_TD_AMOUNT()), etfSetting
											.getN_BASE_AMOUNT().doubleValue()), shKjBxxjtd),
					2);

			EtfMainTrade etfMainRecordClone = (EtfMainTrade) etfMainRecord.clone();
			RecordPojo qskReplRecord = null;
			String mktCode = "";
			if (mktCode.length() > 0)
				etfMainRecordClone.setC_MKT_CODE(mktCode);
			if(actParams.actSummaryParams.get("LJ_YS_SHPZMB") == null 
					|| !actParams.actSummaryParams.get("LJ_YS_SHPZMB").equals(VocabularyConsts.LY_YS_SHPZMB_YS)){//未选择现金替代款转应收退补款
				AccountingEntity zqqskAccEntity = CnssPojoConstructor
						.createAccEntity(
								etfMainRecordClone,
								accDate,
								AccountTypes.CNSS.name());
				
				if(etfMainRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SH)){
					String summaryXjtd = VoucherHelper.buildSummary(accDate,
							"ETF场内赎回", "证券清算款_现金替代款");
					qskReplRecord = VoucherHelper.createRecord(
							zqqskAccEntity,
							AccountItems.ZQQSK_XJTD.name(),
							0,
							shKjBxxjtd,
							shKjBxxjtd,
							VocabularyConsts.N_WAY_J,
							summaryXjtd);
					
				}
				
				if (moneyReplRecords == null) {
					moneyReplRecords = new ArrayList<RecordPojo>();
				}
				moneyReplRecords.add(qskReplRecord);
			}
			
			// A nonzero amount also produces a CNSS_SHTD settlement trade. Its due and actual
			// settlement dates are then replaced using the EtfJz settings.
			if(0 != shKjBxxjtd){
				EtfMainTrade sgXjceSettleTrade = buildSettleTrade(
						etfMainRecord, 
						YssFun.toDate(etfMainRecord.getD_DATE()), 
						TradeMarksConsts.CNSS_SHTD, 
						shKjBxxjtd);
				
				// 取结算方式以及结算日期
				EtfParamDAO paramDAO = new EtfParamDAO();
				paramDAO.setDbConn(getDbConn());
				EtfJz etfSettleSetting = null;
				
				Map<String, EtfJz> etfJzSettingMap = paramDAO
						.queryEtfSettleSetting(port, accDate, TradeMarksConsts.ETFXS_SH,
								VocabularyConsts.JZLX_XJTD, mktCode);
				// A positive amount prefers the FUND_IN setting and a non-positive one prefers
				// FUND_OUT. Either falls back to FUND when the setting is missing or its C_WAY is
				// blank.
				if(shKjBxxjtd > 0){
					etfSettleSetting = etfJzSettingMap.get("FUND_IN");
					if(etfSettleSetting == null || StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY().trim())){
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				}else{
					etfSettleSetting = etfJzSettingMap.get("FUND_OUT");
					if(etfSettleSetting == null || StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY().trim())){
						etfSettleSetting = etfJzSettingMap.get("FUND");
					}
				}
				Date settleDate = null;
				// The settlement date is accDate moved N_SETT working days on the setting's
				// holiday calendar, or accDate itself when no setting is found.
				if(etfSettleSetting != null) {
					String hdayCode = etfSettleSetting.getC_HDAY_CODE();
					int days = etfSettleSetting.getN_SETT();
					settleDate = HolidaysAide.getTargetDateOnHoliday(
							accDate, 
							hdayCode, 
							days, 
							"DATETYPE_WORK");
				} else {
					settleDate = accDate;
				}
				if(sgXjceSettleTrade!=null){
					sgXjceSettleTrade.setD_SETT_DUE(YssFun.formatDate(settleDate));
					sgXjceSettleTrade.setD_SETT_FACT(YssFun.formatDate(settleDate));
					if(StringUtil.IsNullOrEmptyT(sgXjceSettleTrade.getC_DV_INVEST_CLS())){
						sgXjceSettleTrade.setC_DV_INVEST_CLS(TradeMarksConsts.JYL);//投资分类为空时取默认值
					}
					// Unlike the cash-difference trades, this one is written at once through
					// delete-then-insert.
					insertCnssSettleRecord(sgXjceSettleTrade);//转换成结算交易数据
				}
			}
			
		}
		return moneyReplRecords;
	}
	
	/**
	 * Returns null in several cases: a null main record, date or mode, a zero amount, or no
	 * settlement days or settlement cash account found for the market, security variety, mode and
	 * channel. Otherwise the trade is dated tradeDate, settles N_SETT_DAYS working days later on
	 * the market calendar, and uses the account found.
	 */
	private EtfMainTrade buildSettleTrade(EtfMainTrade etfMainRecord,
			Date tradeDate, String tradeMode, double settleMoney) throws Exception {
		if(etfMainRecord == null || tradeDate == null || tradeMode == null || 0 == settleMoney) {
			return null;
		}
		
		EtfMainTrade settleTrade = null;

		// 取结算天数以及结算帐户
		TdSettDays tdSettDays = TdSettDaysHandler.getInstance()
				.acquireTdSettDays(getDbConn(),
						etfMainRecord.getC_MKT_CODE(),
						etfMainRecord.getC_SEC_VAR_CODE(), tradeMode,
						etfMainRecord.getC_TD_CHAN_CODE(),
						etfMainRecord.getC_SEC_CODE(),
						etfMainRecord.getC_SH_ACC_CODE());
		
		TdSettCa tdSettCa = CashAccountHandler.getInstance()
				.acquireTdSettleCa(getDbConn(),
						port,
						etfMainRecord.getC_MKT_CODE(),
						etfMainRecord.getC_DC_CODE(),
						etfMainRecord.getC_SEC_VAR_CODE(), tradeMode,null);

		if (tdSettDays != null && tdSettCa != null) {
			// 取结算日期
			Date settleDate = HolidaysAide.getTargetDateOnMkt(tradeDate,
					etfMainRecord.getC_MKT_CODE(), tdSettDays.getN_SETT_DAYS(),
					"DATETYPE_WORK");
			
			// 取结算帐户
			String settleCa = tdSettCa.getC_CA_CODE();
			
			settleTrade = CnssPojoConstructor.createCnssMainRecord(port,
					tradeMode, settleMoney, tradeDate,
					settleDate, settleCa,
					etfMainRecord.getC_SEC_CODE(),
					etfMainRecord.getC_MKT_CODE());
		}

		return settleTrade;
	}
	
	/**
	 * Ignores a null record. Otherwise it deletes rows for the port, the record's trade date and
	 * trade mark, with VocabularyConsts.Z, and then inserts the record.
	 */
	private void insertCnssSettleRecord(EtfMainTrade settleTrade) throws SQLException, YssException {
		if (settleTrade == null) {
			return;
		}

		//先删除同日同类型的结算数据再插入
		Date tradeDate = YssFun.toDate(settleTrade.getD_TRADE());
		etfCnssDAO.delete(port, tradeDate, settleTrade.getC_DT_CODE(),VocabularyConsts.Z);
		etfCnssDAO.insertCnssMainRecord(settleTrade);
		return;
	}
	
	/**
	 * Sums N_TD_MONEY of the children by trade mark. CNSS_SGTD and CNSS_SHTD go into the plain
	 * total, and CNSS_SGTD_KS and CNSS_SHTD_KS into the cross-market total; other marks, such as
	 * CNSS_SHTD_YG, add nothing. For example, CNSS_SGTD 100 and 50 give 150, and one CNSS_SGTD_KS
	 * of 30 gives 30.
	 */
	private List<RecordPojo> createMoneyReplRecords(
			EtfMainTrade etfMainRecord, List<EtfChildTrade> moneyReplTradeRecords) throws Exception{
		List<RecordPojo> moneyReplRecords = new ArrayList<RecordPojo>();

		// With a null main record or child list, the result is an empty list.
		if (etfMainRecord != null && moneyReplTradeRecords != null) {
			double qskReplOrgiMoney = 0;
			double qskReplPortMoney = 0;
			double qskReplOrgiMoney_ks = 0;
			double qskReplPortMoney_ks = 0;
			
			RecordPojo qskReplRecord = null;
			RecordPojo qskReplRecord_ks = null;

			AccountingEntity zqqskXjtdEntity = CnssPojoConstructor
					.createAccEntity(
							etfMainRecord,
							accDate,
							AccountTypes.CNSS.name());
			
			if(moneyReplTradeRecords != null){
				for (EtfChildTrade eachMoneyReplRecord : moneyReplTradeRecords) {
					if(eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SGTD)){
						double moneyRepl = YssFun.toDouble(eachMoneyReplRecord.getN_TD_MONEY());
						qskReplOrgiMoney = YssD.add(qskReplOrgiMoney, moneyRepl);
						qskReplPortMoney = YssD.add(qskReplPortMoney, calcPortMoney(moneyRepl, etfMainRecord.getC_DC_CODE()));
					}else if(eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SGTD_KS)){
						double moneyRepl_ks = YssFun.toDouble(eachMoneyReplRecord.getN_TD_MONEY());
						qskReplOrgiMoney_ks = YssD.add(qskReplOrgiMoney_ks, moneyRepl_ks);
						qskReplPortMoney_ks = YssD.add(qskReplPortMoney_ks, calcPortMoney(moneyRepl_ks, etfMainRecord.getC_DC_CODE()));
					}else if(eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD)){
						double moneyRepl = YssFun.toDouble(eachMoneyReplRecord.getN_TD_MONEY());
						qskReplOrgiMoney = YssD.add(qskReplOrgiMoney, moneyRepl);
						qskReplPortMoney = YssD.add(qskReplPortMoney, calcPortMoney(moneyRepl, etfMainRecord.getC_DC_CODE()));
					}else if(eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD_KS)){
						double moneyRepl_ks = YssFun.toDouble(eachMoneyReplRecord.getN_TD_MONEY());
						qskReplOrgiMoney_ks = YssD.add(qskReplOrgiMoney_ks, moneyRepl_ks);
						qskReplPortMoney_ks = YssD.add(qskReplPortMoney_ks, calcPortMoney(moneyRepl_ks, etfMainRecord.getC_DC_CODE()));
					}
				}
			}			
	
			EtfMainTrade etfMainRecordClone = (EtfMainTrade) etfMainRecord.clone();
			String mktCode = "";
			if (mktCode.length() > 0)
				etfMainRecordClone.setC_MKT_CODE(mktCode);
			
			AccountingEntity zqqskAccEntityKs = CnssPojoConstructor
					.createAccEntity(
							etfMainRecordClone,
							accDate,
							AccountTypes.CNSS.name());
			
			// A purchase credits both totals, to ZQQSK_XJTD and ZQQSK_XJTD_KS, and a redemption
			// debits them. Both lines are made even when a total is 0.
			if(etfMainRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SG)){
				String summaryXjtd= VoucherHelper.buildSummary(
						accDate, "ETF场内申购", "证券清算款_现金替代款");
				qskReplRecord = VoucherHelper.createRecord(
						zqqskXjtdEntity,
						AccountItems.ZQQSK_XJTD.name(),
						0,
						qskReplOrgiMoney,
						qskReplPortMoney,
						VocabularyConsts.N_WAY_D,
						summaryXjtd);
				String summaryXjtd_ks= VoucherHelper.buildSummary(
						accDate, "ETF场内申购", "证券清算款_现金替代款_跨市场");
				qskReplRecord_ks = VoucherHelper.createRecord(
						zqqskAccEntityKs,
						AccountItems.ZQQSK_XJTD_KS.name(),
						0,
						qskReplOrgiMoney_ks,
						qskReplPortMoney_ks,
						VocabularyConsts.N_WAY_D,
						summaryXjtd_ks);
			}else if(etfMainRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SH)){
				String summaryXjtd= VoucherHelper.buildSummary(
						accDate, "ETF场内赎回", "证券清算款_现金替代款");
				qskReplRecord = VoucherHelper.createRecord(
						zqqskXjtdEntity,
						AccountItems.ZQQSK_XJTD.name(),
						0,
						qskReplOrgiMoney,
						qskReplPortMoney,
						VocabularyConsts.N_WAY_J,
						summaryXjtd);
				String summaryXjtd_ks= VoucherHelper.buildSummary(
						accDate, "ETF场内赎回", "证券清算款_现金替代款_跨市场");
				qskReplRecord_ks = VoucherHelper.createRecord(
						zqqskAccEntityKs,
						AccountItems.ZQQSK_XJTD_KS.name(),
						0,
						qskReplOrgiMoney_ks,
						qskReplPortMoney_ks,
						VocabularyConsts.N_WAY_J,
						summaryXjtd_ks);
			}
			
			moneyReplRecords.add(qskReplRecord);
			moneyReplRecords.add(qskReplRecord_ks);
			
			return moneyReplRecords;
		}
		return moneyReplRecords;
	}

	/**
	 * Returns null when there are no legs. Only legs whose security is found and whose variety
	 * starts with ZQ get a line: amount × close price of the chosen type, not rounded, credited to
	 * ZQTZ_CB.
	 */
	private List<RecordPojo> createShareBuyCostRecordsForZQ(
			List<EtfChildTrade> stockTradeRecords,
			HashMap<String, SecBase> secMap, 
			EtfMainTrade etfMainRecord,
			List<String> secList)
					throws Exception{
		if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
			return null;
		}

		List<RecordPojo> stockCostRecords = new ArrayList<RecordPojo>();
		//取单位成本并计算证券投资成本记录
		List<AccountingEntity> stockCostAccEntityList = CnssPojoConstructor
				.createAccEntity(stockTradeRecords, secMap, accDate,
						AccountTypes.CNSS.name());
		// AO_ETF_GZ_PRICE equal to GZJGTZ_ZZJJ selects PLAT_CS prices; any other value, or none,
		// selects PLAT_BID.
		String gzjgtype = "GZJGTZ_ZZJJ".equals(actParams.actSummaryParams
				.get("AO_ETF_GZ_PRICE")) ? "PLAT_CS" : "PLAT_BID";//估值价格类型

		Map<String, Double> mpMap = SecMpHandler.getInstance().querySecMP(
				getDbConn(),
				secList,
				VocabularyConsts.N_PRICE_CLOSE,
				accDate,
				gzjgtype);
		
		//批量未取到行情的证券逐只重新查询
		double secMp = 0;
		// Securities priced 0 by the batch query are asked again one at a time, and each result is
		// written back into mpMap.
		for (Map.Entry<String, Double> entry : mpMap.entrySet()) {
			if(entry.getValue()==0){
				secMp = SecMpHandler
				.getInstance().querySecMP(
					getDbConn(),
						entry.getKey(),
						VocabularyConsts.N_PRICE_CLOSE,
						accDate,
						gzjgtype);
				mpMap.put(entry.getKey(), secMp);
			}
		}
		
		int size = stockTradeRecords.size();
		for (int i = 0; i < size; i++) {
			
			EtfChildTrade stockTradeRecord = stockTradeRecords.get(i);
			
			SecBase secbase = secMap.get(stockTradeRecord.getC_SEC_CODE());
			if(secbase == null || !secbase.getC_SEC_VAR_CODE().startsWith("ZQ")){//非债券品种或证券信息不存在则不处理
				continue;
			}
			AccountingEntity stockCostAccEntity = stockCostAccEntityList
					.get(i);
			double stockAmount = Double.valueOf(stockTradeRecord
					.getN_TD_AMOUNT());
	
			double hqPrice = mpMap.get(secbase.getC_SEC_CODE());
			// For example, 500 units at 99.8765 give 49,938.25, and calcPortMoney gives the base
			// amount.
			double origCost = hqPrice * stockAmount;
			double portCost = calcPortMoney(origCost, etfMainRecord
					.getC_DC_CODE());
	
			String recordSummary = VoucherHelper.buildSummary(
					accDate, stockTradeRecord.getC_SEC_CODE(), "债券投资成本");
			RecordPojo stockCostRecord = VoucherHelper.createRecord(
					stockCostAccEntity, AccountItems.ZQTZ_CB.name(),
					stockAmount, origCost, portCost, VocabularyConsts.N_WAY_D, recordSummary);
			stockCostRecords.add(stockCostRecord);
		}
	
		return stockCostRecords;
	}
}
