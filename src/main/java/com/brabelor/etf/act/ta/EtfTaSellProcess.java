/*
 * Turns one day's confirmed ETF subscription and redemption data for a portfolio into accounting
 * vouchers and queued T+1 settlement rows. businessOper drives the run in a fixed order. It first
 * obtains the cash-difference figures, either by reading stored ones or by computing them between
 * temporary VAT voucher passes. It then builds the purchase voucher and the redemption voucher,
 * with extra SGEX vouchers when the ETF type is ETF_HJ, and finally writes the queued settlement
 * rows. Each voucher is a list of RecordPojo lines from the create* helpers, closed by SSZB,
 * SSZB_FETZ and SYPZJ lines derived from running totals, and inserted under the next value of the
 * inherited maxVoucherNum. State passes between these steps in the fields cashDiffPojo, sszbFetz,
 * cashDiffTaTrade and mustReplTaTrade, so setEtfSetting and setDbConn must be called before
 * businessOper.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.cache.DvaItemCache;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.XmlElementClone;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.process.BizProcess;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.cashDiff.EtfCashDiffDAO;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfCashDifferencePojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepValueDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EtfTaSellProcess extends AbEntityOper {
	/**
	 * DAO that reads summed TA confirmation rows and deletes and inserts settlement rows; it has
	 * no connection until setDbConn runs.
	 */
	private EtfTaDAO taDAO = null;
	/**
	 * Supplies the share totals, asset value, WSX total and replacement-money sums that size the
	 * voucher lines.
	 */
	private EtfTaLogic taLogic = null;
	/**
	 * ETF parameters injected through setEtfSetting; nearly every method dereferences it, so it
	 * must be set before businessOper.
	 */
	private Etf etfSetting = null;
	/**
	 * Cash-difference data chosen in businessOper; the builders read its unit cash difference,
	 * asset net value and total WSX, and use zero for each when it is still null.
	 */
	private EtfCashDifferencePojo cashDiffPojo = null;
	/**
	 * Share figure from taLogic.statsFetz, set in businessOper and used as the numerator in
	 * createSszbFetzRecord; it stays 0 until businessOper reaches that step.
	 */
	double sszbFetz = 0;
	/**
	 * Settlement rows queued by the two cash-difference builders and written in one batch by
	 * insertTaSettleRecords.
	 */
	private List<SellEtf> cashDiffTaTrade = new ArrayList<SellEtf>();
	/**
	 * At most one queued must-replace settlement row; each new assignment replaces the previous
	 * one, and insertTaSettleRecords writes whatever is left at the end.
	 */
	private SellEtf mustReplTaTrade = null;
	/**
	 * Reads per-variety unit cash differences for the gold path in createHjCashDiffRecord.
	 */
	private EtfCashDiffDAO etfCashDiffDao = null;

	/**
	 * Creates the helpers without connections, so setDbConn has to run before any database work.
	 */
	public EtfTaSellProcess(String port, Date accDate) {
		super(port, accDate);
		this.taDAO = new EtfTaDAO();
		taLogic = new EtfTaLogic();
		this.etfCashDiffDao = new EtfCashDiffDAO();
	}

	/**
	 * Passes one connection to the base class and all three helpers, so every read and write in a
	 * run goes through the same connection.
	 */
	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
		this.taDAO.setDbConn(conn);
		this.taLogic.setDbConn(conn);
		this.etfCashDiffDao.setDbConn(conn);
	}

	/**
	 * Runs the whole TA step for the day: cash difference, statistics, purchase vouchers,
	 * redemption vouchers, settlement rows and the optional securities-agent step, and returns the
	 * last voucher number used.
	 */
	public int businessOper(int maxVoucher, String confirmMode) throws Exception {

		// Seeds the inherited counter; every voucher built later pre-increments it, and the final
		// value is returned, equal to maxVoucher when no step numbers a voucher.
		maxVoucherNum = maxVoucher;

		// The cash-difference process shares this run's log, parameters and connection; it is used
		// again after purchase and redemption for the ZQTZ GYBD steps when N_CONFIRM is 0.
		EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(port,
				accDate);
		cashDiffProcess.setDetailLog(detailLog);
		cashDiffProcess.actParams = actParams;
		cashDiffProcess.setDbConn(getDbConn());

		// TA清算 ,计算申赎现金差额
		if (((etfSetting.getN_CONFIRM() != 0)
				&& !etfSetting.getC_RTGS_WAY().equals(VocabularyConsts.ZHEN))
				|| confirmMode.equals(VocabularyConsts.ETFXS_T1MODE)) {
			// This branch runs when the ETF confirms after a lag and C_RTGS_WAY is not ZHEN, or
			// when confirmMode is the T1 mode; the figures then already exist and are only read.
			// tradeDate is N_CONFIRM working days before accDate on the ETF's market, so N_CONFIRM
			// 1 gives the previous working day.
			Date tradeDate = HolidaysAide.getTargetDateOnMkt(accDate,
					etfSetting.getC_MKT_CODE(), -etfSetting.getN_CONFIRM(),
					"DATETYPE_WORK");
			// Loads the stored post-confirmation cash difference for that trade date; a null
			// result leaves cashDiffPojo null, which turns every cash-difference line into zero.
			cashDiffPojo = cashDiffProcess.getCashDiffDAO().query(
					etfSetting.getC_TRADE_CODE(), tradeDate,
					TradeMarksConsts.XJCE_AFTER_CONFIRM);
		} else {
			// Otherwise the difference is computed today, and the shared voucher counter is handed
			// to the cash-difference process before any of its vouchers are numbered.
			cashDiffProcess.setVoucherNum(maxVoucherNum);
			cashDiffProcess.setVoucherNum(maxVoucherNum);
			// Runs the VAT businesses ahead of the calculation and advances maxVoucherNum; the
			// temporary-table rows they leave are deleted again once the calculation is done.
			createVatVoucher(getDbConn(), port, accDate);
			// Gold ETFs compute and store their figures in one call; other types compute first and
			// then replace the stored row through deleteAndInsert.
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ)) {
				cashDiffPojo = cashDiffProcess.calcAndInsertCashDiffHj();
			} else {
				cashDiffPojo = cashDiffProcess.calcCashDiffBeforeTa();
				cashDiffProcess.deleteAndInsert(cashDiffPojo);
			}
			deleteVatVoucher(getDbConn(), port, accDate, true);
			// Takes back the counter after the VAT step and the cash-difference process have both
			// used numbers.
			maxVoucherNum = cashDiffProcess.getVoucherNum();
		}

		// 统计非ETF资产净值和份额 [前一天的份额]
		sszbFetz = taLogic.statsFetz(port, accDate);

		// 黄金品种ETF申购处理
		if (VocabularyConsts.ETF_HJ.equals(etfSetting.getC_ETF_TYPE())) {
			// The SGEX gold purchase voucher is built before the general purchase voucher, and
			// both advance maxVoucherNum.
			etfHjTaPurchase();
		}

		// 申购凭证生成
		etfTaPurchase(confirmMode);

		// For same-day confirmation the day's ZQTZ GYBD data is deleted between the purchase and
		// redemption vouchers and rebuilt after redemption.
		if (etfSetting.getN_CONFIRM() == 0)
			cashDiffProcess.deleteDayZqtzGybd();

		// 黄金品种ETF赎回处理
		if (VocabularyConsts.ETF_HJ.equals(etfSetting.getC_ETF_TYPE())) {
			etfHjTaRedeem();
		}

		// 赎回凭证生成
		etfTaRedeem(confirmMode);

		if (etfSetting.getN_CONFIRM() == 0) {
			// Hands the counter to the process so the rebuilt vouchers continue the numbering,
			// then stores the value it returns.
			cashDiffProcess.setVoucherNum(maxVoucherNum);
			maxVoucherNum = cashDiffProcess.createDayZqtzGybd();
		}

		// Settlement rows are written only after purchase and redemption have both queued theirs.
		this.insertTaSettleRecords(confirmMode);
		// 参数AO_TA_XS_ETFBPPZ为加时生成证券代理凭证
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ") != null
				&& actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ")
						.equalsIgnoreCase(VocabularyConsts.JIA)) {
			// When AO_TA_XS_ETFBPPZ equals JIA (case ignored), a securities-agent process gets the
			// same connection, parameters, business element and ETF setting and continues
			// numbering from the current counter.
			EtfTaSecAgentProcess taSecAgentProcess = new EtfTaSecAgentProcess(
					port, accDate);
			taSecAgentProcess.setDbConn(getDbConn());
			taSecAgentProcess.actParams = this.actParams;
			taSecAgentProcess.businessElement = this.businessElement;
			taSecAgentProcess.setEtfSetting(etfSetting);
			maxVoucherNum = taSecAgentProcess.businessOper(maxVoucherNum);
		}

		return maxVoucherNum;

	}

	// 黄金品种凭证产生,现金差额
	private RecordPojo createHjCashDiffRecord(SellEtf taMainRecord,
			List<SellEtf> stockTradeRecords, String tradeMode,
			String cashDiffSummary) throws Exception {

		// Builds the gold cash-difference line and, when it is nonzero, queues a settlement row.
		// Each component's trade amount is divided by 1000 and multiplied by the unit difference
		// stored for its variety, so 3000 of Au9995 SGEX at a unit difference of 12.5 adds 3 ×
		// 12.5 = 37.5. Trades with any other security code add nothing. A listed code with no
		// entry in the map for the trade date makes get return null and the call fails.
		double cashDiff = 0;
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日

		// 获取现金差额
		HashMap<String, EtfCashDifferencePojo> cashDiffPojoMap = etfCashDiffDao.queryHjETFXJCE(
				etfSetting.getC_TRADE_CODE(),
				tradeDate);

		for (SellEtf sellEtf : stockTradeRecords) {

			// 成交数量除以1000折算
			double skep = YssD.div(Double.parseDouble(sellEtf.getN_TD_AMOUNT()), 1000);

			if(sellEtf.getC_SEC_CODE().equals("Au9995 SGEX")){
				cashDiff = YssD.add(cashDiff, YssD
						.mul(cashDiffPojoMap.get("Au9995 SGEX").getUnitCashDifference(), skep));
			}
			else if(sellEtf.getC_SEC_CODE().equals("Au9999 SGEX")){
				cashDiff = YssD.add(cashDiff, YssD
						.mul(cashDiffPojoMap.get("Au9999 SGEX").getUnitCashDifference(), skep));
			}
		}
		
		// The main record is switched to the SGEX market before the accounting entity is built
		// from it, and the change stays on the object the caller holds.
		taMainRecord.setC_MKT_CODE("SGEX");
		AccountingEntity xjceEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		// Direction starts at 1 and becomes N_WAY_J for purchase or N_WAY_D for redemption; the
		// same value later multiplies the settlement money.
		int way = 1;

		if (TradeMarksConsts.ETFXS_SG.equals(tradeMode)) {
			way = VocabularyConsts.N_WAY_J;
		} else if (TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
			way = VocabularyConsts.N_WAY_D;
		}

		// The line is created even when the difference is zero, so a voucher on this path always
		// has a ZQQSK_XJCE entry.
		RecordPojo cashDiffRecord = VoucherHelper.createRecord(xjceEntity,
				AccountItems.ZQQSK_XJCE.name(), 0d, cashDiff, cashDiff, way,
				cashDiffSummary);

		if (0d != cashDiff) {
			SellEtf tatrade = null;
			// With AO_TA_XS_ETFXJCEFKJZ equal to ZHEN the settlement row uses separate purchase
			// and redemption marks, otherwise the single ETFXS_XJCE mark; both look up SGEX
			// settlement settings.
			if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ") != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ")
							.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
				String taTradeMode = "";
				if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
					taTradeMode = TradeMarksConsts.ETFXS_SGXJCE;
				} else {
					taTradeMode = TradeMarksConsts.ETFXS_SHXJCE;
				}
				tatrade = initTaSettleRecord(getDbConn(), port, accDate,
						tradeDate, tradeMode, VocabularyConsts.JZLX_XJCE,
						taTradeMode, cashDiff, "SGEX");

			} else
				tatrade = initTaSettleRecord(getDbConn(), port, accDate,
						tradeDate, tradeMode, VocabularyConsts.JZLX_XJCE,
						TradeMarksConsts.ETFXS_XJCE, cashDiff, "SGEX");
			// The trade and settlement money of the row are both cashDiff multiplied by way.
			tatrade.setN_TD_MONEY(String.valueOf(cashDiff * way));
			tatrade.setN_SETT_MONEY(tatrade.getN_TD_MONEY());
			tatrade.setC_MKT_CODE("SGEX");
			cashDiffTaTrade.add(tatrade);
		}

		return cashDiffRecord;
	}

	// 申购部分的总凭证
	private void etfTaPurchase(String confirmMode) throws Exception {

		// Gathers the purchase confirmation data and chooses a voucher builder. Only the first
		// summary row is used as the main record, and a null or empty result ends the method
		// without a voucher.
		List<SellEtf> moneyReplaceRecords = new ArrayList<SellEtf>();
		List<SellEtf> moneyReplaceKSRecords = new ArrayList<SellEtf>();
		List<SellEtf> stockTradeRecords = new ArrayList<SellEtf>();
		List<SellEtf> taMainRecords = null;// 总的成交数量

		// Gold ETFs read the main row by market code, all others by confirmMode.
		if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ)) {
			taMainRecords = taDAO.sumTaConfirmDataForHJ(port, accDate,
					TradeMarksConsts.ETFXS_SG, TradeMarksConsts.ETFXS_MAIN,
					etfSetting.getC_MKT_CODE());
		}

		else {
			taMainRecords = taDAO.sumTaConfirmData(port, accDate,
					TradeMarksConsts.ETFXS_SG, TradeMarksConsts.ETFXS_MAIN,
					confirmMode);
		}
		if (taMainRecords == null || taMainRecords.isEmpty())
			return;
		SellEtf taMainRecord = taMainRecords.get(0);// 得到申购确认的数据

		// Replacement rows for the ETF's own market and cross-market rows are read separately, and
		// each list feeds its own voucher line.
		moneyReplaceRecords.addAll(taDAO.sumTaConfirmData(port, accDate,
				TradeMarksConsts.ETFXS_SGTD, TradeMarksConsts.ETFXS_SKEP,
				confirmMode, etfSetting.getC_MKT_CODE()));
		moneyReplaceKSRecords.addAll(taDAO.sumTaConfirmData(port, accDate,
				TradeMarksConsts.ETFXS_SGTD_KS, TradeMarksConsts.ETFXS_SKEP,
				confirmMode));

		// The component query covers all three purchase marks at once, passed as one comma-joined
		// string.
		String tradeMode = TradeMarksConsts.ETFXS_SG + ','
				+ TradeMarksConsts.ETFXS_SGTD + ','
				+ TradeMarksConsts.ETFXS_SGTD_KS;
		stockTradeRecords.addAll(taDAO.sumTaGpGHConfirmData(port, accDate,
				tradeMode, TradeMarksConsts.ETFXS_SKEP, confirmMode));
		// Sorts by SellEtf's natural ordering, which fixes the order of the per-security lines.
		Collections.sort(stockTradeRecords);
		// KJ, HK and HJ ETFs always take the confirmation builder, which receives no component
		// list; the others get a voucher only when at least one detail list has rows.
		if (taMainRecord != null
				&& (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
						|| etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_HK) || etfSetting
						.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ))) {
			etfTaPurchaseKjConfirm(taMainRecord, moneyReplaceRecords,
					moneyReplaceKSRecords, confirmMode);
		} else if (taMainRecord != null
				&& (moneyReplaceRecords.size() > 0
						|| stockTradeRecords.size() > 0 || moneyReplaceKSRecords
						.size() > 0))
			etfTaPurchase(taMainRecord, moneyReplaceRecords, stockTradeRecords,
					moneyReplaceKSRecords, confirmMode);

	}

	// 跨境ETF申购凭证生成
	private void etfTaPurchaseKjConfirm(SellEtf taMainRecord,
			List<SellEtf> moneyReplaceRecords,
			List<SellEtf> moneyReplaceKSRecords, String confirmMode)
			throws Exception {

		MakeUpBookDAO makeUpDAO = new MakeUpBookDAO();
		makeUpDAO.setDbConn(getDbConn());

		// Builds the purchase-confirmation voucher for KJ, HK and HJ ETFs from replacement money,
		// cash difference and refundable replacement lines, with no per-security cost lines.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "ETF申购确认");
		String cashDiffSummary = VoucherHelper.buildSummary(accDate,
				"ETF申购确认_申购现金差额");
		String rtnMoneySummary = VoucherHelper.buildSummary(accDate,
				"ETF申购确认_申购可退替代款");

		RecordPojo moneyReplRecord = null;
		// 深市跨境ETF按日间、日终交收分别生成现金替代
		if (VocabularyConsts.ETF_KJ.equals(etfSetting.getC_ETF_TYPE())
				&& etfSetting.getC_MKT_CODE().equals(VocabularyConsts.SZJYS)) {
			// A KJ ETF on SZJYS gets two replacement lines, one per settlement way (RJJS and
			// RZJS), each re-queried from the database; a line whose sum is zero is dropped.
			String moneyReplSummaryRJ = VoucherHelper.buildSummary(accDate,
					"ETF申购确认_申购现金替代", "日间交收");
			String moneyReplSummaryRZ = VoucherHelper.buildSummary(accDate,
					"ETF申购确认_申购现金替代", "日终交收");
			RecordPojo moneyReplRecordRTGS = createMoneyReplRecord(
					taMainRecord, moneyReplSummaryRJ, TradeMarksConsts.ETFXS_SG,
					confirmMode, VocabularyConsts.RTGS_RJJS);
			RecordPojo moneyReplRecordZB = createMoneyReplRecord(taMainRecord,
					moneyReplSummaryRZ, TradeMarksConsts.ETFXS_SG, confirmMode,
					VocabularyConsts.RTGS_RZJS);
			if (moneyReplRecordRTGS != null) {
				records.add(moneyReplRecordRTGS);
			}
			if (moneyReplRecordZB != null) {
				records.add(moneyReplRecordZB);
			}
		} else {
			// Other ETFs sum the replacement rows passed in and add one line only if the sum is
			// nonzero.
			String moneyReplSummary = VoucherHelper.buildSummary(accDate,
					"ETF申购确认_申购现金替代");
			moneyReplRecord = createMoneyReplRecord(taMainRecord,
					moneyReplaceRecords, moneyReplSummary,
					TradeMarksConsts.ETFXS_SG, confirmMode);
			if (moneyReplRecord != null) {
				records.add(moneyReplRecord);
			} 
		}
		// 现金差额、可退替代款
		RecordPojo cashDiffRecord = createCashDiffRecord(taMainRecord,
				cashDiffSummary, TradeMarksConsts.ETFXS_SG, confirmMode);
		// Both lines are added without a null check; each builder creates its record in every
		// branch, even for a zero amount.
		RecordPojo rtnReplMoneyRecord = createKjRtnReplMoneyRecord(taMainRecord,
				rtnMoneySummary, TradeMarksConsts.ETFXS_SG, confirmMode);
		records.add(cashDiffRecord);
		records.add(rtnReplMoneyRecord);

		// purchaseAssetValue is the addUpPM total of the lines gathered so far and sizes the SSZB,
		// SSZB_FETZ and SYPZJ_WSX lines, so it must be taken before those lines join the list.
		double purchaseAssetValue = VoucherHelper.addUpPM(records);

		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				purchaseAssetValue, TradeMarksConsts.ETFXS_SG, baseSummary);

		double assetValue = 0, totalWsx = 0;
		// With a confirmation lag the asset value and WSX total are recomputed for the trade date;
		// with same-day confirmation they come from cashDiffPojo, or are zero when it is null.
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, actParams);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);
		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		// Added last because it totals every line already in the list, including the capital and
		// adjustment lines.
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		// The pre-increment reserves the next number for this voucher, so the field then holds the
		// last number used.
		++maxVoucherNum;
		VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
				maxVoucherNum, TradeMarksConsts.ETFXS_XS,
				AccountTypes.ETFXS.name(), records, actParams.actLevel,
				actKmConfigList);
	}

	// 黄金品种申购
	private void etfHjTaPurchase() throws Exception {

		// Builds the gold purchase voucher from SGEX-market rows; the main row and at least one
		// component row must both exist, otherwise nothing is written.
		List<SellEtf> stockTradeRecords = new ArrayList<SellEtf>();
		List<SellEtf> taMainRecords = new ArrayList<SellEtf>();// 总的成交数量
		taMainRecords = taDAO.sumTaConfirmDataForHJ(port, accDate,
				TradeMarksConsts.ETFXS_SG, TradeMarksConsts.ETFXS_MAIN,
				"SGEX");
		if (taMainRecords == null || taMainRecords.isEmpty())
			return;
		SellEtf taMainRecord = null;

		taMainRecord = taMainRecords.get(0);// 得到申购确认的数据

		// 得到成分成交
		stockTradeRecords.addAll(taDAO.sumTaConfirmDataForHJ(port, accDate,
				TradeMarksConsts.ETFXS_SG, TradeMarksConsts.ETFXS_SKEP,
				"SGEX"));
		Collections.sort(stockTradeRecords);

		if (taMainRecord != null && stockTradeRecords.size() > 0) {
			etfHjTaPurchaseBusiness(taMainRecord, stockTradeRecords);
		}
	}

	// 黄金品种申购业务
	private void etfHjTaPurchaseBusiness(SellEtf taMainRecord,
			List<SellEtf> stockTradeRecords) throws Exception {

		// Builds the gold purchase voucher: component cost at the basket value price, the gold
		// cash difference, then the SSZB, SSZB_FETZ and SYPZJ lines.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "金交所申购凭证");
		String cashDiffSummary = VoucherHelper.buildSummary(accDate,
				"金交所申购现金差额");

		// Basket values are read for the main row's trade date, not for accDate.
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String, SkepValuePojo> skepValue = skepValueDAO
				.queryStockBasketValue(etfSetting.getC_TRADE_CODE(),
						YssFun.toDate(taMainRecord.getD_TRADE()));

		// 证券投资成本
		List<RecordPojo> stockCostRecords = createBuySecCostRecord(
				stockTradeRecords, skepValue);

		// 现金差额
		RecordPojo cashDiffRecord = createHjCashDiffRecord(taMainRecord,
				stockTradeRecords, TradeMarksConsts.ETFXS_SG, cashDiffSummary);

		if (null != stockCostRecords) { // 证券投资
			records.addAll(stockCostRecords);
		}
		records.add(cashDiffRecord);

		double purchaseAssetValue = VoucherHelper.addUpPM(records);

		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				purchaseAssetValue, TradeMarksConsts.ETFXS_SG, baseSummary);

		// 净兑换资金净值
		double assetValue = 0, totalWsx = 0;
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			// The WSX total is computed with null parameters here, while the general purchase path
			// passes actParams.
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, null);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);
		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		++maxVoucherNum;
		VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
				maxVoucherNum, TradeMarksConsts.ETFXS_XS,
				AccountTypes.ETFXS.name(), records, actParams.actLevel,
				actKmConfigList);

	}

	// 申购的凭证
	private void etfTaPurchase(SellEtf taMainRecord,
			List<SellEtf> moneyReplaceRecords,
			List<SellEtf> stockTradeRecords,
			List<SellEtf> moneyReplaceKSRecords, String confirmMode)
			throws Exception {

		// Builds the general purchase voucher. Lines are gathered in a fixed order: security
		// costs, bond interest, cross-market replacement, replacement, must-replace, cash
		// difference and refundable replacement, then the capital and adjustment lines; null
		// results are skipped.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "ETF申购");
		String moneyReplSummary = VoucherHelper.buildSummary(accDate,
				"ETF申购可以现金替代");
		String mustMoneyReplSummary = VoucherHelper.buildSummary(accDate,
				"ETF申购必须现金替代");
		String cashDiffSummary = VoucherHelper.buildSummary(accDate,
				"ETF申购现金差额");
		String moneyReplKSSummary = VoucherHelper.buildSummary(accDate,
				"ETF申购现金替代_跨市");
		String rtnMoneySummary = VoucherHelper.buildSummary(accDate, "ETF申购可退替代款");

		// Basket values for the trade date price both the cost lines and the bond interest lines.
		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		HashMap<String, SkepValuePojo> skepValue = skepValueDAO
				.queryStockBasketValue(etfSetting.getC_TRADE_CODE(),
						YssFun.toDate(taMainRecord.getD_TRADE()));

		// 证券投资成本
		List<RecordPojo> stockCostRecords = createBuySecCostRecord(
				stockTradeRecords, skepValue);
		// 债券应收利息
		List<RecordPojo> zqYslxRecodes = createZqYslxRecord(stockTradeRecords,
				skepValue, TradeMarksConsts.ETFXS_SG);
		// 得到必须现金替代
		RecordPojo mustMoneyReplRecord = createMustMoneyReplRecord(
				taMainRecord, mustMoneyReplSummary, TradeMarksConsts.ETFXS_SG);
		// 得到可现金替代款
		RecordPojo moneyReplRecord = createMoneyReplRecord(taMainRecord,
				moneyReplaceRecords, moneyReplSummary,
				TradeMarksConsts.ETFXS_SG, confirmMode);
		// 跨市现金替代
		RecordPojo moneyReplKSRecord = createMoneyReplKSRecord(taMainRecord,
				moneyReplaceKSRecords, moneyReplKSSummary,
				TradeMarksConsts.ETFXS_SG, confirmMode);
		// 现金差额
		RecordPojo cashDiffRecord = createCashDiffRecord(taMainRecord,
				cashDiffSummary, TradeMarksConsts.ETFXS_SG, confirmMode);

		// Refundable replacement is summed by the main row's confirmation date, giving one line
		// per market, or null when nothing is found.
		List<RecordPojo> rtnRelaceRecordList = createRtnReplMoneyRecord(
				taMainRecord, rtnMoneySummary, TradeMarksConsts.ETFXS_SG,
				confirmMode);

		if (null != stockCostRecords) { // 证券投资
			records.addAll(stockCostRecords);
		}
		if (null != zqYslxRecodes) {
			records.addAll(zqYslxRecodes);
		}
		if (null != moneyReplKSRecord) { // 跨市现金替代
			records.add(moneyReplKSRecord);
		}
		if (null != moneyReplRecord) { // 现金替代
			records.add(moneyReplRecord);
		}

		if (null != mustMoneyReplRecord) { // 必须现金替代
			records.add(mustMoneyReplRecord);
		}

		if (null != cashDiffRecord) { // 现金差额
			records.add(cashDiffRecord);
		}

		if (null != rtnRelaceRecordList) { // 申购可退替代款
			records.addAll(rtnRelaceRecordList);
		}

		// The capital and adjustment lines below are sized from this total, so every asset line
		// must already be in the list.
		double purchaseAssetValue = VoucherHelper.addUpPM(records);

		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				purchaseAssetValue, TradeMarksConsts.ETFXS_SG, baseSummary);

		double assetValue = 0, totalWsx = 0;
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, actParams);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);

		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, purchaseAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		++maxVoucherNum;

		// T1-mode vouchers are written under the ETFXS_XST1 mark and all others under ETFXS_XS.
		if (confirmMode.equals(VocabularyConsts.ETFXS_T1MODE))
			VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
					maxVoucherNum, TradeMarksConsts.ETFXS_XST1,
					AccountTypes.ETFXS.name(), records, actParams.actLevel,
					actKmConfigList);
		else
			VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
					maxVoucherNum, TradeMarksConsts.ETFXS_XS,
					AccountTypes.ETFXS.name(), records, actParams.actLevel,
					actKmConfigList);
	}

	// 黄金品种赎回
	public void etfHjTaRedeem() throws Exception {

		// Redemption counterpart of etfHjTaPurchase, driven by the SGEX-market ETFXS_SH rows.
		List<SellEtf> stockTradeRecords = new ArrayList<SellEtf>();

		List<SellEtf> taMainRecords = taDAO.sumTaConfirmDataForHJ(port,
				accDate, TradeMarksConsts.ETFXS_SH,
				TradeMarksConsts.ETFXS_MAIN, "SGEX");// 获得总的确认的成交数量
		if (taMainRecords == null || taMainRecords.isEmpty())
			return;

		SellEtf taMainRecord = taMainRecords.get(0);// 得到赎回确认的数据

		// 得到成分成交
		stockTradeRecords.addAll(taDAO.sumTaConfirmDataForHJ(port, accDate,
				TradeMarksConsts.ETFXS_SH, TradeMarksConsts.ETFXS_SKEP,
				"SGEX"));
		Collections.sort(stockTradeRecords);

		if (taMainRecord != null && stockTradeRecords.size() > 0) {
			etfHjTaRedeemBusiness(taMainRecord, stockTradeRecords);
		}

	}

	// 黄金品种赎回业务
	public void etfHjTaRedeemBusiness(SellEtf taMainRecord,
			List<SellEtf> stockTradeRecords) throws Exception {

		// Builds the gold redemption voucher: weighted sell cost and fair-value lines from
		// JqsfOper, their GYBD and CJSR pair, the gold cash difference and, for same-day
		// confirmation, a balancing CJSR line per component valued on accDate.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "金交所赎回凭证");
		String cashDiffSummary = VoucherHelper.buildSummary(accDate,
				"金交所赎回现金差额");

		// 证券投资成本:金额成本卖出在途证券价差 单位成本卖出在途证券价差
		List<RecordPojo> sellCostRecords = createSellSecCostRecord(stockTradeRecords);
		List<RecordPojo> sellIVRecords = createSellSecIVRecord(stockTradeRecords);

		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());
		// 成交日的成本
		List<RecordPojo> sellCjsrRecords = new ArrayList<RecordPojo>();
		if (etfSetting.getN_CONFIRM() == 0) {// 只有当天确认的ETF才操作估值表
			HashMap<String, SkepValuePojo> skepValue = skepValueDAO
					.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), accDate);
			// With a confirmation lag sellCjsrRecords stays empty and is never added below.
			sellCjsrRecords = createCjsrRecord(stockTradeRecords, skepValue, sellCostRecords,sellIVRecords);
		}

		if (null != sellIVRecords) {
			Map<String, List<RecordPojo>> gybdCjsrRecordMap = createGybdRecords(sellIVRecords);
			// Fair-value reversal and price-difference income are added before the cost lines. If
			// sellIVRecords is null, no fair-value lines are added.
			records.addAll(gybdCjsrRecordMap.get("GYBD"));
			records.addAll(gybdCjsrRecordMap.get("CJSR"));
		}

		// 现金差额
		RecordPojo cashDiffRecord = createHjCashDiffRecord(taMainRecord,
				stockTradeRecords, TradeMarksConsts.ETFXS_SH, cashDiffSummary);

		if (null != sellCostRecords) {
			records.addAll(sellCostRecords);
		}
		if (null != sellIVRecords) {
			records.addAll(sellIVRecords);
		}
		if (etfSetting.getN_CONFIRM() == 0) {
			records.addAll(sellCjsrRecords);
		}

		records.add(cashDiffRecord);

		// The total is negated, so lines summing to -500 give a redeem value of 500 for the
		// capital lines.
		double redeemAssetValue = -VoucherHelper.addUpPM(records);

		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				redeemAssetValue, TradeMarksConsts.ETFXS_SH, baseSummary);

		// 净兑换资金净值
		double assetValue = 0, totalWsx = 0;
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, null);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);
		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		++maxVoucherNum;
		VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
				maxVoucherNum, TradeMarksConsts.ETFXS_XS,
				AccountTypes.ETFXS.name(), records, actParams.actLevel,
				actKmConfigList);

	}

	// 赎回部分的总的凭证
	private void etfTaRedeem(String confirmMode) throws Exception {

		// Gathers redemption confirmation data. KJ ETFs read the main row through
		// sumTaConfirmDataForKJ, HJ ETFs by market code and all others by confirmMode; as with
		// purchase, only the first row is used.
		List<SellEtf> moneyReplaceRecords = new ArrayList<SellEtf>();
		List<SellEtf> moneyReplaceKSRecords = new ArrayList<SellEtf>();
		List<SellEtf> stockTradeRecords = new ArrayList<SellEtf>();

		List<SellEtf> taMainRecords = null;
		if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) {
			taMainRecords = taDAO.sumTaConfirmDataForKJ(port, accDate,
					TradeMarksConsts.ETFXS_SH, TradeMarksConsts.ETFXS_MAIN);
		} else if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ)) {
			taMainRecords = taDAO.sumTaConfirmDataForHJ(port, accDate,
					TradeMarksConsts.ETFXS_SH, TradeMarksConsts.ETFXS_MAIN,
					etfSetting.getC_MKT_CODE());
		} else {
			taMainRecords = taDAO.sumTaConfirmData(port, accDate,
					TradeMarksConsts.ETFXS_SH, TradeMarksConsts.ETFXS_MAIN,
					confirmMode);
		}

		if (taMainRecords == null || taMainRecords.isEmpty())
			return;

		SellEtf taMainRecord = taMainRecords.get(0);// 得到赎回确认的数据

		moneyReplaceRecords.addAll(taDAO.sumTaConfirmData(port, accDate,
				TradeMarksConsts.ETFXS_SHTD, TradeMarksConsts.ETFXS_SKEP,
				confirmMode, etfSetting.getC_MKT_CODE()));
		moneyReplaceKSRecords.addAll(taDAO.sumTaConfirmData(port, accDate,
				TradeMarksConsts.ETFXS_SHTD_KS, TradeMarksConsts.ETFXS_SKEP,
				confirmMode));
		// Components come only from the ETFXS_SH mark, whereas purchase joins three marks.
		stockTradeRecords.addAll(taDAO.sumTaConfirmData(port, accDate,
				TradeMarksConsts.ETFXS_SH, TradeMarksConsts.ETFXS_SKEP,
				confirmMode));

		Collections.sort(stockTradeRecords);
		// 跨境、港股、黄金ETF走赎回确认流程
		if (taMainRecord != null
				&& (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
						|| etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_HK) || etfSetting
						.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ))) {
			// KJ, HK and HJ take the confirmation builder, which needs only the main row.
			etfTaRedeemConfirm(taMainRecord, confirmMode);
		} else if (taMainRecord != null
				&& (moneyReplaceRecords.size() > 0
						|| stockTradeRecords.size() > 0 || moneyReplaceKSRecords
						.size() > 0)) {
			etfTaRedeem(taMainRecord, moneyReplaceRecords, stockTradeRecords,
					moneyReplaceKSRecords, confirmMode);
		}
	}

	// 跨境ETF赎回
	private void etfTaRedeemConfirm(SellEtf taMainRecord, String confirmMode)
			throws Exception {

		// Builds the redemption-confirmation voucher: refundable replacement, an optional
		// must-replace line, the cash difference, then the capital and adjustment lines.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "ETF赎回确认");
		// An empty summary is passed on; createKjRtnReplMoneyRecord replaces it for redemption
		// unless AO_ETFJJ_SHPZMB holds a value other than 1, 2 or 3.
		String moneyReplSummary = "";
		String cashDiffSummary = VoucherHelper.buildSummary(accDate,
				"ETF赎回确认_赎回现金差额");
		String moneyMustReplSummary = VoucherHelper.buildSummary(accDate,
				"ETF赎回确认_赎回必须现金替代");
		RecordPojo moneyReplRecord = createKjRtnReplMoneyRecord(taMainRecord,
				moneyReplSummary, TradeMarksConsts.ETFXS_SH, confirmMode);
		records.add(moneyReplRecord);
		// 参数未配置或不为3时生成必须现金替代
		if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") == null
				|| !actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
						.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3)) {
			// The must-replace line is left out for gold ETFs and when AO_ETFJJ_SHPZMB is 3; in
			// that case, for non-gold ETFs, createKjRtnReplMoneyRecord has already added the
			// must-replace amount to the refundable line.
			RecordPojo moneyMustReplRecord = createMustMoneyReplRecord(
					taMainRecord, moneyMustReplSummary,
					TradeMarksConsts.ETFXS_SH);
			// 黄金品种ETF赎回,不存在必须现金替代
			if (moneyMustReplRecord != null
					&& !VocabularyConsts.ETF_HJ.equals(etfSetting
							.getC_ETF_TYPE())) {
				records.add(moneyMustReplRecord);
			}
		}

		// 应收赎回款-现金差额
		RecordPojo cashDiffRecord = createCashDiffRecord(taMainRecord,
				cashDiffSummary, TradeMarksConsts.ETFXS_SH, confirmMode);
		records.add(cashDiffRecord);

		// Negated like the gold path, so the capital lines receive the outgoing amount with its
		// sign reversed.
		double redeemAssetValue = -VoucherHelper.addUpPM(records);

		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				redeemAssetValue, TradeMarksConsts.ETFXS_SH, baseSummary);

		// 净兑换资金净值
		double assetValue = 0, totalWsx = 0;
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, null);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);
		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		++maxVoucherNum;

		VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
				maxVoucherNum, TradeMarksConsts.ETFXS_XS,
				AccountTypes.ETFXS.name(), records, actParams.actLevel,
				actKmConfigList);
	}

	// 非跨境ETF赎回
	private void etfTaRedeem(SellEtf taMainRecord,
			List<SellEtf> moneyReplaceRecords,
			List<SellEtf> stockTradeRecords,
			List<SellEtf> moneyReplaceKSRecords, String confirmMode)
			throws Exception {

		// Builds the general redemption voucher: sell cost and fair-value carry-over from
		// JqsfOper, bond interest, optional balancing CJSR lines, replacement, refundable
		// replacement, cross-market replacement and cash difference, then the capital and
		// adjustment lines.
		List<RecordPojo> records = new ArrayList<RecordPojo>();
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());// 交易日
		String baseSummary = VoucherHelper.buildSummary(accDate, "ETF赎回");
		String moneyReplSummary = VoucherHelper.buildSummary(accDate,
				"ETF赎回现金替代");
		String cashDiffSummary = VoucherHelper.buildSummary(accDate, "ETF赎回现金差额");
		String moneyReplKSSummary = VoucherHelper.buildSummary(accDate,
				"ETF赎回现金替代_跨市");
		String rtnMoneySummary = VoucherHelper.buildSummary(accDate,
				"ETF赎回确认_赎回可退替代款");// 通过参数配置会选择显示

		SkepValueDAO skepValueDAO = new SkepValueDAO(getDbConn());

		// Basket values on accDate drive the bond interest and, for same-day confirmation, the
		// CJSR lines.
		HashMap<String, SkepValuePojo> skepValue = skepValueDAO
				.queryStockBasketValue(etfSetting.getC_TRADE_CODE(), accDate);

		// 证券投资成本:金额成本卖出在途证券价差 单位成本卖出在途证券价差
		List<RecordPojo> sellCostRecords = createSellSecCostRecord(stockTradeRecords);
		// 卖出在途证券价差结转的公允变动
		List<RecordPojo> sellIVRecords = createSellSecIVRecord(stockTradeRecords);
		// 债券应收利息
		List<RecordPojo> zqYslxRecodes = createZqYslxRecord(stockTradeRecords, skepValue,TradeMarksConsts.ETFXS_SH);
		// 成交日的成本
		List<RecordPojo> sellCjsrRecords = new ArrayList<RecordPojo>();
		// 债券ETF且参数AO_TA_XS_ETFZQQXJ为真时不生成差价收入
		if (actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ") != null
				&& etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ)
				&& VocabularyConsts.ZHEN.equals(actParams.actSummaryParams
						.get("AO_TA_XS_ETFZQQXJ"))) {
			// A null list is skipped during assembly, so no balancing CJSR lines appear for a bond
			// ETF with this setting.
			sellCjsrRecords = null;
		} else if (etfSetting.getN_CONFIRM() == 0) {// 只有当天确认的ETF才操作估值表
			// Same-day confirmation values the components on accDate.
			sellCjsrRecords = createCjsrRecord(stockTradeRecords, skepValue,
					sellCostRecords, sellIVRecords);
		} else if (actParams.actSummaryParams.get("AO_TA_XS_ETFSHCJSR") != null
				&& actParams.actSummaryParams.get("AO_TA_XS_ETFSHCJSR")
						.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			// With a lag, AO_TA_XS_ETFSHCJSR equal to ZHEN (case ignored) values them on the trade
			// date instead; with neither setting the list stays empty.
			HashMap<String, SkepValuePojo> skepValueTrade = skepValueDAO
					.queryStockBasketValue(etfSetting.getC_TRADE_CODE(),
							tradeDate);
			sellCjsrRecords = createCjsrRecord(stockTradeRecords,
					skepValueTrade, sellCostRecords, sellIVRecords);
		}

		// The reversal pair goes in first; createGybdRecords fills both keys whenever its input is
		// non-null, so both gets return lists.
		if (null != sellIVRecords) {
			Map<String, List<RecordPojo>> gybdCjsrRecordMap = createGybdRecords(sellIVRecords);
			records.addAll(gybdCjsrRecordMap.get("GYBD"));
			records.addAll(gybdCjsrRecordMap.get("CJSR"));
		}

		// 得到可现金替代款
		RecordPojo moneyReplRecord = createMoneyReplRecord(taMainRecord,
				moneyReplaceRecords, moneyReplSummary,
				TradeMarksConsts.ETFXS_SH, confirmMode);
		// 跨市现金替代
		RecordPojo moneyReplKSRecord = createMoneyReplKSRecord(taMainRecord,
				moneyReplaceKSRecords, moneyReplKSSummary,
				TradeMarksConsts.ETFXS_SH, confirmMode);
		List<RecordPojo> rtnRelaceRecordList = createRtnReplMoneyRecord(
				taMainRecord, rtnMoneySummary, TradeMarksConsts.ETFXS_SH,
				confirmMode);
		// 现金差额
		RecordPojo cashDiffRecord = createCashDiffRecord(taMainRecord,
				cashDiffSummary, TradeMarksConsts.ETFXS_SH, confirmMode);

		if (null != sellCostRecords) { // 证券投资
			records.addAll(sellCostRecords);
		}
		if (null != sellIVRecords) {// 卖出在途证券价差结转的公允变动
			records.addAll(sellIVRecords);
		}
		if (null != zqYslxRecodes) {
			records.addAll(zqYslxRecodes);
		}
		if (null != sellCjsrRecords) {
			records.addAll(sellCjsrRecords);
		}
		if (null != moneyReplRecord) { // 现金替代
			records.add(moneyReplRecord);
		}
		if (null != rtnRelaceRecordList) { // 可退替代款
			records.addAll(rtnRelaceRecordList);
		}
		if (null != moneyReplKSRecord) { // 跨市现金替代
			records.add(moneyReplKSRecord);
		}
		if (null != cashDiffRecord) { // 应收赎回款-现金差额
			records.add(cashDiffRecord);
		}
		// Lines summing to -2000 give 2000 as the redeem value.
		double redeemAssetValue = -VoucherHelper.addUpPM(records);
		// 生成实占资本
		RecordPojo sszbRecord = createsszbRecord(taMainRecord,
				redeemAssetValue, TradeMarksConsts.ETFXS_SH, baseSummary);

		// 净兑换资金净值
		double assetValue = 0, totalWsx = 0;
		if (etfSetting.getN_CONFIRM() > 0) {
			assetValue = taLogic.statsAssetValue(port, tradeDate);
			totalWsx = taLogic.statsTotalWsxParam(port, tradeDate, null);
		} else {
			assetValue = cashDiffPojo != null ? cashDiffPojo.getAssetNetValue()
					: 0;
			totalWsx = cashDiffPojo != null ? cashDiffPojo.getTotalWsx() : 0;
		}

		RecordPojo sszbFetzRecord = createSszbFetzRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);
		RecordPojo sypzjWsxRecord = createSypzjWsxRecord(taMainRecord,
				assetValue, totalWsx, redeemAssetValue, baseSummary);

		records.add(sszbRecord);
		records.add(sszbFetzRecord);
		records.add(sypzjWsxRecord);
		RecordPojo sypzjYsxRecord = createSypzjYsxRecord(taMainRecord, records,
				baseSummary);
		records.add(sypzjYsxRecord);

		++maxVoucherNum;
		if (confirmMode.equals(VocabularyConsts.ETFXS_T1MODE))
			VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
					maxVoucherNum, TradeMarksConsts.ETFXS_XST1,
					AccountTypes.ETFXS.name(), records, actParams.actLevel,
					actKmConfigList);
		else
			VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
					maxVoucherNum, TradeMarksConsts.ETFXS_XS,
					AccountTypes.ETFXS.name(), records, actParams.actLevel,
					actKmConfigList);
	}

	private List<RecordPojo> createRtnReplMoneyRecord(SellEtf taMainRecord,
			String rtnMoneySummary, String tradeMode, String confirmMode)
			throws Exception {

		// Builds one refundable-replacement line per row returned by sumRtnReplaceMoneyFull for
		// the confirmation date, or returns null when no rows come back. Each line gets a fresh
		// entity carrying that row's own market, so rtnReplMoneyEntity does not reach the records.
		AccountingEntity rtnReplMoneyEntity = EtfPojoConstructor
				.createAccEntity(taMainRecord, accDate, AccountTypes.ETFXS
						.name());
		rtnReplMoneyEntity.setMarket(etfSetting.getC_MKT_CODE());
		rtnReplMoneyEntity.setSellMode(tradeMode);

		List<RecordPojo> rtnRelaceRecordList = null;
		List<Object[]> rtnRelaceMoneyList = taLogic.sumRtnReplaceMoneyFull(port, YssFun
				.toDate(taMainRecord.getD_CONFIRM()), tradeMode,
				confirmMode);

		// With AO_ETFJJ_SHPZMB set, not 1 and a non-purchase mode: value 2 on redemption gives
		// ZQQSK_KTSHK, value 3 on redemption gives ZQQSK_YTTD, and any other case keeps the
		// single-space item. A missing or 1 value, or a purchase, uses ZQQSK_KTTD.
		String actItem = " ";
		// 按参数AO_ETFJJ_SHPZMB选择赎回可退替代款科目
		if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
				&& !actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
						.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_1)
				&& !tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
			if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
					&& actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
							.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_2)
					&& tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				actItem = AccountItems.ZQQSK_KTSHK.name();

				if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
					rtnMoneySummary = VoucherHelper.buildSummary(accDate,
							"ETF赎回确认_可退赎回款");
				}
			} else if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
					&& actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
							.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3)
					&& tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				actItem = AccountItems.ZQQSK_YTTD.name();

				if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
					rtnMoneySummary = VoucherHelper.buildSummary(accDate,
							"ETF赎回确认_应付赎回款");
				}
			}
		} else {
			actItem = AccountItems.ZQQSK_KTTD.name();
			if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				rtnMoneySummary = VoucherHelper.buildSummary(accDate,
						"ETF赎回确认_可退替代款");
			}
		}

		// 申赎可退替代
		if (rtnRelaceMoneyList != null && rtnRelaceMoneyList.size() > 0) {
			// 可退替代款 0为金额，1为市场
			rtnRelaceRecordList = new ArrayList<RecordPojo>();
			// Each row holds the amount at index 0 and the market code at index 1; null or empty
			// rows are skipped. Redemption amounts are negated, so 800.00 becomes -800.00, and
			// every line uses N_WAY_D.
			for (Object[] o : rtnRelaceMoneyList) {
				if (null != o && o.length > 0) {
					double rtnRelaceMoney = (Double) o[0];
					if (TradeMarksConsts.ETFXS_SH.equals(tradeMode)) {
						rtnRelaceMoney = YssD.mul(rtnRelaceMoney, -1);
					}

					AccountingEntity rtnRelaceEntity = EtfPojoConstructor
							.createAccEntity(taMainRecord, accDate,
									AccountTypes.ETFXS.name());
					rtnRelaceEntity.setMarket((String) o[1]);
					RecordPojo rtnReplMoneyRecord = VoucherHelper.createRecord(
							rtnRelaceEntity, actItem, 0d, rtnRelaceMoney,
							rtnRelaceMoney, VocabularyConsts.N_WAY_D,
							rtnMoneySummary);

					rtnRelaceRecordList.add(rtnReplMoneyRecord);
				}
			}
			return rtnRelaceRecordList;
		}
		return rtnRelaceRecordList;
	}

	// 可现金替代款
	private RecordPojo createKjRtnReplMoneyRecord(SellEtf taMainRecord,
			String rtnMoneySummary, String tradeMode, String confirmMode)
			throws Exception {
		// Builds one refundable-replacement line whose amount depends on the unit supply mode, the
		// ETF type and AO_ETFJJ_SHPZMB; a record is returned in every case, even for zero.
		Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());

		AccountingEntity rtnReplMoneyEntity = EtfPojoConstructor
				.createAccEntity(taMainRecord, accDate, AccountTypes.ETFXS
						.name());
		rtnReplMoneyEntity.setMarket(etfSetting.getC_MKT_CODE());
		rtnReplMoneyEntity.setSellMode(tradeMode);

		double rtnRelaceMoney = 0;
		// Only the first EtfStd entry is consulted; an empty list makes get(0) throw.
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		EtfStd etfStd = (EtfStd) etfStdList.get(0);
		List<Object[]> rtnRelaceMoneyList = null;

		// In DWLZ mode the amount is the skep count times the unit refundable money rounded to 2
		// places: 5 × 1234.57 (from 1234.567) = 6172.85. Redemptions then add the must-replace
		// amount.
		if (etfStd.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {
			rtnRelaceMoney = YssD.mul(Double.parseDouble(taMainRecord
					.getN_SKEP_AMOUNT()), YssD.round(taLogic
					.sumUnitRtnReplaceMoney(port, tradeDate, tradeMode), 2));

			if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				double mustMoneyRepl = taLogic.calcMustMoneyRepl(etfSetting,
						YssFun.toDate(taMainRecord.getD_TRADE()), YssFun
								.toDouble(taMainRecord.getN_SKEP_AMOUNT()));
				rtnRelaceMoney = YssD.add(rtnRelaceMoney, mustMoneyRepl);
			}

		} else if (VocabularyConsts.ETF_HJ.equals(etfSetting.getC_ETF_TYPE())) {
			// Gold ETFs take the first row's amount rounded to 2 places, always queried in T0 mode
			// whatever confirmMode is; a null list leaves 0.
			rtnRelaceMoneyList = taLogic.sumRtnReplaceMoneyFull(port,
					tradeDate, tradeMode, VocabularyConsts.ETFXS_T0MODE);
			if (rtnRelaceMoneyList != null) {
				rtnRelaceMoney = YssD
						.round(((Double) rtnRelaceMoneyList.get(0)[0])
								.doubleValue(), 2);
			}
		} else {

			if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
					&& actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
							.equalsIgnoreCase(
									VocabularyConsts.ETFXS_SHPZMB_3)) {
				// With AO_ETFJJ_SHPZMB equal to 3 the amount is summed by the main row's channel
				// code and, for redemption, raised by the must-replace money; a nonzero
				// must-replace amount on a KJ or HK ETF also queues mustReplTaTrade.
				rtnRelaceMoney = YssD.round(taLogic.sumRtnReplaceMoney(port,
						tradeDate, tradeMode, taMainRecord
								.getC_TD_CHAN_CODE_OS()), 2);
				if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
					double mustMoneyRepl = taLogic.calcMustMoneyRepl(
							etfSetting, YssFun.toDate(taMainRecord
									.getD_TRADE()), YssFun
									.toDouble(taMainRecord.getN_SKEP_AMOUNT()));
					rtnRelaceMoney = YssD.add(rtnRelaceMoney, mustMoneyRepl);
					if (0D != mustMoneyRepl
							&& (etfSetting.getC_ETF_TYPE().equals(
									VocabularyConsts.ETF_KJ) || etfSetting
									.getC_ETF_TYPE().equals(
											VocabularyConsts.ETF_HK))) {
						mustReplTaTrade = initTaSettleRecord(getDbConn(), port,
								accDate, YssFun.toDate(taMainRecord
										.getD_TRADE()),
								TradeMarksConsts.ETFXS_SH,
								VocabularyConsts.JZLX_XJTD,
								TradeMarksConsts.ETFXS_SHTD, mustMoneyRepl);
						mustReplTaTrade.setN_TD_MONEY(String
								.valueOf(mustMoneyRepl));
						mustReplTaTrade.setN_SETT_MONEY(mustReplTaTrade
								.getN_TD_MONEY());
					}
				}
			} else {
				// Any other parameter value uses the same rounded sum without the must-replace
				// part.
				rtnRelaceMoney = YssD.round(taLogic.sumRtnReplaceMoney(port,
						tradeDate, tradeMode, taMainRecord
								.getC_TD_CHAN_CODE_OS()), 2);
			}

		}

		// Same item selection as createRtnReplMoneyRecord, except that unmatched cases keep an
		// empty string instead of a single space.
		String actItem = "";

		// 按参数AO_ETFJJ_SHPZMB选择赎回可退替代款科目
		if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
				&& !actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
						.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_1)
				&& !tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
			if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
					&& actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
							.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_2)
					&& tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				actItem = AccountItems.ZQQSK_KTSHK.name();
				if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
					rtnMoneySummary = VoucherHelper.buildSummary(accDate,
							"ETF赎回确认_可退赎回款");
				}
			} else if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") != null
					&& actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB")
							.equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3)
					&& tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				actItem = AccountItems.ZQQSK_YTTD.name();
				if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
					rtnMoneySummary = VoucherHelper.buildSummary(accDate,
							"ETF赎回确认_应付赎回款");
				}
			}
		} else {
			actItem = AccountItems.ZQQSK_KTTD.name();
			if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
				rtnMoneySummary = VoucherHelper.buildSummary(accDate,
						"ETF赎回确认_可退替代款");
			}
		}

		// The line's entity is rebuilt with the ETF's market, so rtnReplMoneyEntity above does not
		// reach the record.
		AccountingEntity rtnRelaceEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		rtnRelaceEntity.setMarket(etfSetting.getC_MKT_CODE());

		RecordPojo rtnReplMoneyRecord = VoucherHelper.createRecord(
				rtnRelaceEntity, actItem, 0d, rtnRelaceMoney, rtnRelaceMoney,
				VocabularyConsts.N_WAY_D, rtnMoneySummary);

		return rtnReplMoneyRecord;
	}

	private RecordPojo createMustMoneyReplRecord(SellEtf taMainRecord,
			String mustMoneyReplSummary, String tradeMode) throws Exception {
		// 必须现金替代
		RecordPojo mustMoneyReplRecord = null;

		// Returns null for a KJ ETF in DWLZ mode, where createKjRtnReplMoneyRecord adds the
		// must-replace amount to the redemption refundable line, and also returns null when the
		// amount is zero.
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		EtfStd etfStdSetting = (EtfStd) etfStdList.get(0);

		if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
				&& etfStdSetting.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_DWLZ)) {
			return mustMoneyReplRecord;
		}

		// The amount comes from calcMustMoneyRepl for the main row's trade date and skep amount.
		double mustMoneyRepl = taLogic.calcMustMoneyRepl(etfSetting, YssFun
				.toDate(taMainRecord.getD_TRADE()), YssFun
				.toDouble(taMainRecord.getN_SKEP_AMOUNT()));

		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
				: VocabularyConsts.N_WAY_D;
		if (0d != mustMoneyRepl) {
			AccountingEntity mustAccEntity = EtfPojoConstructor
					.createAccEntity(taMainRecord, accDate, AccountTypes.ETFXS
							.name());
			mustMoneyReplRecord = VoucherHelper.createRecord(mustAccEntity,
					AccountItems.ZQQSK_XJTD.name(), 0d, mustMoneyRepl,
					mustMoneyRepl, way, mustMoneyReplSummary);

			// For KJ and HK ETFs a settlement row is also queued, always with the ETFXS_SH sell
			// mode and ETFXS_SHTD mark whatever tradeMode was passed; it overwrites any row queued
			// earlier.
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
					|| etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)) {
				mustReplTaTrade = initTaSettleRecord(getDbConn(), port,
						accDate, YssFun.toDate(taMainRecord.getD_TRADE()),
						TradeMarksConsts.ETFXS_SH,
						VocabularyConsts.JZLX_XJTD,
						TradeMarksConsts.ETFXS_SHTD, mustMoneyRepl);
				mustReplTaTrade.setN_TD_MONEY(String.valueOf(mustMoneyRepl));
				mustReplTaTrade.setN_SETT_MONEY(mustReplTaTrade
						.getN_TD_MONEY());
			}

		}
		return mustMoneyReplRecord;
	}

	// 得到现金替代（跨市）
	private RecordPojo createMoneyReplKSRecord(SellEtf taMainRecord,
			List<SellEtf> moneyReplaceKSRecords, String moneyReplKSSummary,
			String tradeMode, String confirmMode) {
		// Sums the cross-market replacement rows and returns null when the sum is zero; direction
		// is N_WAY_J for purchase and N_WAY_D otherwise.
		double moneyReplKS = taLogic.sumMoneyRepl(moneyReplaceKSRecords);
		RecordPojo moneyReplKSRecord = null;
		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
				: VocabularyConsts.N_WAY_D;
		if (0 != moneyReplKS) {
			AccountingEntity moneyReplKSAccEntity = EtfPojoConstructor
					.createAccEntity(taMainRecord, accDate, AccountTypes.ETFXS
							.name());

			if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC") != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC")
							.equals(VocabularyConsts.ZHEN)) {
				// 参数为真时取ETF所在市场
				moneyReplKSAccEntity.setMarket(etfSetting.getC_MKT_CODE());
			} else {
				// Otherwise the market is taken from the first cross-market row.
				moneyReplKSAccEntity.setMarket(moneyReplaceKSRecords.get(0)
						.getC_MKT_CODE());
			}

			moneyReplKSRecord = VoucherHelper.createRecord(
					moneyReplKSAccEntity, AccountItems.ZQQSK_XJTD_KS.name(),
					0d, moneyReplKS, moneyReplKS, way, moneyReplKSSummary);

		}
		return moneyReplKSRecord;
	}

	private RecordPojo createCashDiffRecord(SellEtf taMainRecord,
			String cashDiffSummary, String tradeMode, String confirmMode)
			throws Exception {

		// The cash difference is the unit difference times the main row's skep amount, rounded to
		// 2 places: 1.234 × 10 = 12.34. A null cashDiffPojo gives zero, yet the line is still
		// returned and added.
		double unitCashDiff = cashDiffPojo != null ? cashDiffPojo
				.getUnitCashDifference() : 0d;
		double cashDiff = YssD.round(YssD.mul(unitCashDiff, YssFun
				.toDouble(taMainRecord.getN_SKEP_AMOUNT())), 2);

		AccountingEntity xjceEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
				: VocabularyConsts.N_WAY_D;

		RecordPojo cashDiffRecord = VoucherHelper.createRecord(xjceEntity,
				AccountItems.ZQQSK_XJCE.name(), 0d, cashDiff, cashDiff, way,
				cashDiffSummary);

		// Nonzero amounts also queue a settlement row, with separate purchase and redemption marks
		// when AO_TA_XS_ETFXJCEFKJZ is ZHEN.
		if (0d != cashDiff) {
			SellEtf tatrade = null;
			if (actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ") != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ")
							.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
				String taTradeMode = "";
				if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
					taTradeMode = TradeMarksConsts.ETFXS_SGXJCE;
				} else {
					taTradeMode = TradeMarksConsts.ETFXS_SHXJCE;
				}
				tatrade = initTaSettleRecord(getDbConn(), port, accDate,
						YssFun.toDate(taMainRecord.getD_TRADE()), tradeMode,
						VocabularyConsts.JZLX_XJCE, taTradeMode, cashDiff);

			} else
				tatrade = initTaSettleRecord(getDbConn(), port, accDate,
						YssFun.toDate(taMainRecord.getD_TRADE()), tradeMode,
						VocabularyConsts.JZLX_XJCE,
						TradeMarksConsts.ETFXS_XJCE, cashDiff);

			// The settlement amount keeps its sign for purchase and is negated for redemption, so
			// 12.34 becomes -12.34; the voucher line was built earlier from the unsigned value, so
			// only the queued row changes.
			cashDiff = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? cashDiff
					: YssD.mul(cashDiff, -1);

			tatrade.setN_TD_MONEY(String.valueOf(cashDiff));
			tatrade.setN_SETT_MONEY(tatrade.getN_TD_MONEY());
			// In RTGS mode the queued row settles by RJJS.
			if (confirmMode.equals(VocabularyConsts.ETFXS_RTGSMODE)) {
				tatrade.setC_SETT_WAY(VocabularyConsts.RTGS_RJJS);
			}
			cashDiffTaTrade.add(tatrade);
		}
		return cashDiffRecord;
	}

	private RecordPojo createSypzjYsxRecord(SellEtf taMainRecord,
			List<RecordPojo> records, String baseSummary) {

		// 申购取汇总值，赎回取相反数
		double ysxOM = taMainRecord.getC_DT_CODE().equals(
				TradeMarksConsts.ETFXS_SG) ? VoucherHelper.addUpOM(records)
				: -VoucherHelper.addUpOM(records);
        // The port total follows the same rule as the original-money total over the same list, so
        // the caller must add every other line first: if the lines sum to 420.50, a purchase books
        // 420.50 and a redemption -420.50.
        double ysxPM = taMainRecord.getC_DT_CODE().equals(
                TradeMarksConsts.ETFXS_SG) ? VoucherHelper.addUpPM(records)
                : -VoucherHelper.addUpPM(records);
		// Purchase or redemption is decided from the main row's C_DT_CODE, not from a mode
		// argument.
		int way = taMainRecord.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_D
				: VocabularyConsts.N_WAY_J;
		
		AccountingEntity ysxSypzjEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());

		RecordPojo sypzjYsxRecord = VoucherHelper.createRecord(ysxSypzjEntity,
				AccountItems.SYPZJ_YSX.name(), 0d, ysxOM, ysxPM,  way,
				baseSummary);

		return sypzjYsxRecord;

	}

	private RecordPojo createSypzjWsxRecord(SellEtf taMainRecord,
			double assetValue, double totalWsx, double purchaseAssetValue,
			String baseSummary) {

		// Scales the value by the WSX share of the asset value and rounds to 2 places: totalWsx
		// 50, assetValue 1000 and value 200 give 50 / 1000 × 200 = 10.00.
		AccountingEntity wsxSypzjEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		// Direction comes from the main row's C_DT_CODE: N_WAY_D for purchase, N_WAY_J otherwise.
		int way = taMainRecord.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_D
				: VocabularyConsts.N_WAY_J;

		double wsxSypzjPort = YssD.round(YssD.mul(YssD
				.div(totalWsx, assetValue), purchaseAssetValue), 2);
		RecordPojo sypzjWsxRecord = VoucherHelper.createRecord(wsxSypzjEntity,
				AccountItems.SYPZJ_WSX.name(), 0d, wsxSypzjPort, wsxSypzjPort,
				way, baseSummary);

		return sypzjWsxRecord;

	}

	// 份额调整 = 非ETF份额 / 资产净值 * 申赎资产值
	private RecordPojo createSszbFetzRecord(SellEtf taMainRecord,
			double assetValue, double totalWsx, double purchaseAssetValue,
			String baseSummary) {

		AccountingEntity sszbFetzEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		int way = taMainRecord.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_D
				: VocabularyConsts.N_WAY_J;
		// Uses the sszbFetz field set in businessOper: with 400, an asset value of 1000 and a
		// value of 250 the line is 400 / 1000 × 250 = 100.00.
		double sszbFetzPortMoney = YssD.round(YssD.mul(YssD.div(sszbFetz,
				assetValue), purchaseAssetValue), 2);
		RecordPojo sszbFetzRecord = VoucherHelper.createRecord(sszbFetzEntity,
				AccountItems.SSZB_FETZ.name(), 0d, sszbFetzPortMoney,
				sszbFetzPortMoney, way, baseSummary);

		return sszbFetzRecord;
	}

	private RecordPojo createsszbRecord(SellEtf taMainRecord,
			double purchaseAssetValue, String tradeMode, String baseSummary)
			throws YssException, SQLException {

		// 生成实占资本
		double sszb = 0;// 实占资本-会计核算
		// Works out the SSZB amount and quantity. Both are the main row's trade amount unless the
		// previous day's share quantity and share amount differ and the ETF confirms the same day;
		// then AO_ETFJJ_SSZBSF decides how they are derived.
		RecordPojo sszbRecord = null;// 实占资本
		double sszbsl = 0;
		// 昨日实占份额数量与金额不一致且当天确认时按参数计算实占资本，否则取确认数量
		double zrsszbsl = 0;// 实占份额数量
		// Previous-day share figures are read for accDate minus one calendar day, with flag 0 for
		// the quantity and 1 for the amount.
		zrsszbsl = AdmTempAssetStats.statsAssetShare(getDbConn(), taMainRecord
				.getC_PORT_CODE(), "", YssFun.addDay(accDate, -1), "0");// 取实占份额数量
		double sszbje = AdmTempAssetStats.statsAssetShare(getDbConn(),
				taMainRecord.getC_PORT_CODE(), "",
				YssFun.addDay(accDate, -1), "1");// 取实占份额金额
		if (zrsszbsl != sszbje) {// 实占份额数量与金额不一致
			if (etfSetting.getN_CONFIRM() == 0) {

					// For a value other than 1: value 2 prices the trade amount at yesterday's
					// amount per share, so 1200 / 1000 × 500 = 600.00; any other value leaves both
					// amount and quantity at 0.
					if (actParams.actSummaryParams.get("AO_ETFJJ_SSZBSF") != null
							&& !actParams.actSummaryParams.get(
									"AO_ETFJJ_SSZBSF").equalsIgnoreCase(
									VocabularyConsts.ETFXS_SSZBSF_1)) {
						if (actParams.actSummaryParams.get("AO_ETFJJ_SSZBSF") != null
								&& actParams.actSummaryParams.get(
										"AO_ETFJJ_SSZBSF").equalsIgnoreCase(
										VocabularyConsts.ETFXS_SSZBSF_2)) {
							sszbsl = YssFun.toDouble(taMainRecord
									.getN_TD_AMOUNT());
							sszb = YssD
									.round(
											YssD.mulDD(YssD.divD(
													new BigDecimal(sszbje),
													new BigDecimal(zrsszbsl)),
													new BigDecimal(sszbsl)), 2);
						}
					} else {
						// A missing or 1 value scales yesterday's share amount by the purchase
						// value over the cashDiffPojo net asset value: 1200 / 6000 × 3000 =
						// 600.00, while the quantity is the trade amount.
						sszbsl = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
						// 净兑换资金净值
						double assetValue = cashDiffPojo != null ? cashDiffPojo
								.getAssetNetValue()
								: 0;
						sszb = YssD
								.round(
										YssD.mulDD(
												YssD.divD(new BigDecimal(sszbje), new BigDecimal(assetValue)),
												new BigDecimal(purchaseAssetValue)), 2);

					}
			} else {
				// With a confirmation lag the trade amount is used for both amount and quantity.
				sszb = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
				sszbsl = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
			}

		} else {
			sszb = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
			sszbsl = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
		}

		AccountingEntity sszbEntity = EtfPojoConstructor.createAccEntity(
				taMainRecord, accDate, AccountTypes.ETFXS.name());
		// When C_KF_CW is ZHEN the entity carries the share class code, or Blank when none is set.
		if (VocabularyConsts.ZHEN.equals(etfSetting.getC_KF_CW())) {
			sszbEntity
					.setClassPort(etfSetting.getC_SF_CODE() == null ? VocabularyConsts.Blank
							: etfSetting.getC_SF_CODE());
		}

		// Capital uses N_WAY_D for purchase and N_WAY_J for redemption, the reverse of the asset
		// lines.
		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_D
				: VocabularyConsts.N_WAY_J;

		sszbRecord = VoucherHelper.createRecord(sszbEntity,
				AccountItems.SSZB.name(), sszbsl, sszb, sszb, way, baseSummary);
		return sszbRecord;
	}

	// 得到现金替代
	private RecordPojo createMoneyReplRecord(SellEtf taMainRecord,
			List<SellEtf> moneyReplaceRecords, String moneyReplSummary,
			String tradeMode, String confirmMode) throws SQLException,
			YssException {

		// Sums the replacement rows, takes out the must-replace money on purchase for BSC, KSC and
		// ZQ ETFs, and returns null when the result is zero.
		RecordPojo moneyReplRecord = null;
		double moneyRepl = taLogic.sumMoneyRepl(moneyReplaceRecords);
		// 申购时从现金替代款中扣除必须现金替代款
		if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)
				&& (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_BSC)
				|| etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KSC) 
				|| etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_ZQ))) {
				double mustMoneyRepl = taLogic.calcMustMoneyRepl(etfSetting,
						YssFun.toDate(taMainRecord.getD_TRADE()), YssFun
								.toDouble(taMainRecord.getN_SKEP_AMOUNT()));
				// The subtraction only happens when the sum is nonzero, so an empty list never
				// yields a negative line: 10000 - 3000 = 7000, but 0 stays 0.
				if(moneyRepl!=0){
					moneyRepl = YssD.sub(moneyRepl, mustMoneyRepl);
				}
				
		}

		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
				: VocabularyConsts.N_WAY_D;
		if (0d != moneyRepl) {

			AccountingEntity mustAccEntity = EtfPojoConstructor.createAccEntity(
					taMainRecord, accDate, AccountTypes.ETFXS.name());

			// The cash account and its type come from the first row; with no rows they are not set
			// here.
			if (moneyReplaceRecords != null
					&& moneyReplaceRecords.size() != 0) {
				mustAccEntity
						.setCashAccount(moneyReplaceRecords.get(0).getC_CA_CODE());
				mustAccEntity.setCaType(ActUtil.getCashAccountType(mustAccEntity
						.getCashAccount()));
			}
			// 黄金ETF计入货币资金
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ)) {
				// Gold ETFs book this amount to HBZJ, all others to ZQQSK_XJTD.
				moneyReplRecord = VoucherHelper.createRecord(mustAccEntity,
						AccountItems.HBZJ.name(), 0d, moneyRepl, moneyRepl,
						way, moneyReplSummary);
			} else {
				moneyReplRecord = VoucherHelper.createRecord(mustAccEntity,
						AccountItems.ZQQSK_XJTD.name(), 0d, moneyRepl,
						moneyRepl, way, moneyReplSummary);
			}
		}

		return moneyReplRecord;

	}

	private RecordPojo createMoneyReplRecord(SellEtf taMainRecord,
			String moneyReplSummary, String tradeMode, String confirmMode,
			String settway) throws SQLException, YssException {

		// Used by the SZJYS KJ path: re-queries purchase replacement rows for one settlement way,
		// always with the ETFXS_SGTD mark, and returns null when they sum to zero.
		RecordPojo moneyReplRecord = null;

		List<SellEtf> sumTaConfirmData = taDAO.sumTaConfirmDataWithSettway(
				port, accDate, TradeMarksConsts.ETFXS_SGTD,
				TradeMarksConsts.ETFXS_SKEP, confirmMode, settway);

		double moneyRepl = taLogic.sumMoneyRepl(sumTaConfirmData);

		int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
				: VocabularyConsts.N_WAY_D;
		if (0d != moneyRepl) {

			AccountingEntity moneyreplEntity = EtfPojoConstructor
					.createAccEntity(taMainRecord, accDate, AccountTypes.ETFXS
							.name());
			moneyReplRecord = VoucherHelper.createRecord(moneyreplEntity,
					AccountItems.ZQQSK_XJTD.name(), 0d, moneyRepl, moneyRepl,
					way, moneyReplSummary);
		}

		return moneyReplRecord;

	}

	// 将卖出证券的估值增值拆为公允变动（反向冲回）和差价收入两组分录
	private Map<String, List<RecordPojo>> createGybdRecords(
			List<RecordPojo> sellIVRecords) {
		// Null input gives null, so callers check for null before reading the map.
		if (null == sellIVRecords) {
			return null;
		}
		Map<String, List<RecordPojo>> gybdCjsrRecordMap = new HashMap<String, List<RecordPojo>>();

		List<RecordPojo> gybdRecords = new ArrayList<RecordPojo>();
		List<RecordPojo> cjsrRecords = new ArrayList<RecordPojo>();

		// For each fair-value line a GYBD line with negated amounts and a TZSY_CJSR line with the
		// same amounts are built, both N_WAY_D and reusing its entity: original 30 gives GYBD -30
		// and CJSR 30.
		for (RecordPojo eachIVRecord : sellIVRecords) {
			AccountingEntity accEntity = eachIVRecord.getAccEntity();
			double om = eachIVRecord.getOrigMoney();
			double pm = eachIVRecord.getPortMoney();

			String gybdSummary = VoucherHelper.buildSummary(accDate, "公允变动",
					accEntity.getSecCode());
			RecordPojo gybdRecd = VoucherHelper.createRecord(accEntity,
					AccountItems.GYBD.name(), 0d, -om, -pm, VocabularyConsts.N_WAY_D,
					gybdSummary);
			gybdRecords.add(gybdRecd);

			String cjsrSummary = VoucherHelper.buildSummary(accDate, "差价收入",
					accEntity.getSecCode());
			RecordPojo cjsrRecd = VoucherHelper.createRecord(accEntity,
					AccountItems.TZSY_CJSR.name(), 0d, om, pm, VocabularyConsts.N_WAY_D,
					cjsrSummary);
			cjsrRecords.add(cjsrRecd);
		}

		gybdCjsrRecordMap.put("GYBD", gybdRecords);
		gybdCjsrRecordMap.put("CJSR", cjsrRecords);

		return gybdCjsrRecordMap;
	}

	// 产生成交日的市值调整
	private List<RecordPojo> createCjsrRecord(List<SellEtf> stockTradeRecords,
			HashMap<String, SkepValuePojo> skepValue, List<RecordPojo> sellCostRecords,List<RecordPojo> sellIVRecords) {

		// Builds a balancing TZSY_CJSR line per component equal to market value minus the carried
		// cost and fair value.
		List<RecordPojo> cjsrRecords = new ArrayList<RecordPojo>();
		SkepValuePojo eachSkepValue = null;
		
		//成本和公允变动
		Map<String,Double> sellCostMap = new HashMap<String, Double>();
		Map<String,Double> sellIVMap = new HashMap<String, Double>();
		// Cost and fair value are keyed by security code; a repeated code keeps the last value and
		// a missing code counts as 0.
		if (null != sellCostRecords) {
			for (RecordPojo rp:sellCostRecords) {
				sellCostMap.put(rp.getAccEntity().getSecCode(), rp.getOrigMoney());
			}
		}
		if (null != sellIVRecords) {
			for (RecordPojo rp:sellIVRecords) {
				sellIVMap.put(rp.getAccEntity().getSecCode(), rp.getOrigMoney());
			}
		}

		for (SellEtf eachStockTrade : stockTradeRecords) {
			double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());// 成交数量
			// eachSkepValue is declared outside the loop and only updated when the map is
			// non-null, so with a null map every trade is valued at 0.
			if (null != skepValue){
				eachSkepValue = skepValue.get(eachStockTrade.getC_SEC_CODE());
			}
			
			double szValue = YssD
					.mul(amount,
							eachSkepValue != null ? eachSkepValue
									.getValuePrice() : 0d);// 市值
			double cbValue = sellCostMap.get(eachStockTrade.getC_SEC_CODE()) != null ? sellCostMap.get(eachStockTrade.getC_SEC_CODE()) : 0d;
			double gzValue = sellIVMap.get(eachStockTrade.getC_SEC_CODE()) != null ? sellIVMap.get(eachStockTrade.getC_SEC_CODE()) : 0d;
			// 差价收入 =市值-结转本金（成本）-公允变动
			double cjsrValueOrig = YssD.sub(YssD.sub(szValue, cbValue), gzValue);
			// Example: 100 units at 10.00 give 1000; with a cost of 800 and a fair value of 50 the
			// line is 1000 - 800 - 50 = 150.
			String erExpr = actParams.eRExpressions.get(eachStockTrade
					.getC_DC_CODE());
			double cjsrValuePort = erExpr != null ? ComputeUtil
					.calcPortMoneyBaseErExpr(cjsrValueOrig, erExpr)
					.doubleValue() : 0d;

			// Lines with zero port value are skipped, which also happens whenever no exchange-rate
			// expression exists for the trade's currency.
			if (cjsrValuePort == 0d) {
				continue;
			}

			String summary = VoucherHelper.buildSummary(accDate, "差价收入(轧差)",
					eachStockTrade.getC_SEC_CODE());
			AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(
					eachStockTrade, accDate, AccountTypes.ETFXS.name());

			RecordPojo eachRecord = VoucherHelper.createRecord(accEntity,
					AccountItems.TZSY_CJSR.name(), 0d, cjsrValueOrig,
					cjsrValuePort, VocabularyConsts.N_WAY_D, summary);
			cjsrRecords.add(eachRecord);
		}

		return cjsrRecords;
	}

	// 证券投资成本,申购ETF分录生成
	private List<RecordPojo> createBuySecCostRecord(
			List<SellEtf> stockTradeRecords,
			HashMap<String, SkepValuePojo> skepValue) {
		// Returns null only for a null list; otherwise every component is priced and zero-cost
		// ones are left out.
		if (null == stockTradeRecords) {
			return null;
		}

		List<RecordPojo> secCostRecords = new ArrayList<RecordPojo>();
		// Each component's cost is its trade amount times the basket value price for its code,
		// with missing values priced at 0.
		for (SellEtf eachStockTrade : stockTradeRecords) {
			AccountingEntity costAccEntity = EtfPojoConstructor
					.createAccEntity(eachStockTrade, accDate, AccountTypes.ETFXS
							.name());
			double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
			SkepValuePojo eachSkepValue = null;
			if (null != skepValue)
				eachSkepValue = skepValue
						.get(eachStockTrade.getC_SEC_CODE());
			double cost = YssD
					.mul(amount,
							eachSkepValue != null ? eachSkepValue
									.getValuePrice() : 0d);
			// 组合汇率设置
			String erExpr = actParams.eRExpressions.get(eachStockTrade
					.getC_DC_CODE());
			double portCost = erExpr != null ? ComputeUtil
					.calcPortMoneyBaseErExpr(cost, erExpr).doubleValue() : 0d;

			// Zero-cost components are skipped; a nonzero cost with no exchange-rate expression
			// still gets a line with port cost 0.
			if (cost == 0d) {
				continue;
			}

			String summary = VoucherHelper.buildSummary(accDate, "证券投资成本",
					eachStockTrade.getC_SEC_CODE());

			RecordPojo eachRecord = VoucherHelper.createRecord(costAccEntity,
					AccountItems.ZQTZ_CB.name(), amount, cost, portCost,
					VocabularyConsts.N_WAY_J, summary);
			secCostRecords.add(eachRecord);
		}

		return secCostRecords;
	}

	private List<RecordPojo> createSellSecCostRecord(
			List<SellEtf> stockTradeRecords) throws Exception {
		if (null == stockTradeRecords) {
			return null;
		}
		// JqsfOper.mccbOper returns one weighted cost result per trade, matched by position to
		// stockTradeRecords, so this method and createSellSecIVRecord must receive the list in the
		// same order.
		List<Object> weightResult = null;
		JqsfOper jqsfOper = new JqsfOper(port, accDate);
		jqsfOper.initVariable(businessElement, entityElement, actParams);

		jqsfOper.setDbConn(getDbConn());
		List<SecTradeEntity> secTradePojos = EtfPojoConstructor
				.createSecTradeEntity(stockTradeRecords);
		weightResult = jqsfOper.mccbOper(secTradePojos);
		// A null or empty result gives null, so no cost lines appear.
		if (weightResult == null || weightResult.isEmpty()){
			return null;
		}
		List<RecordPojo> secSellCostRecords = new ArrayList<RecordPojo>();
		int size = stockTradeRecords.size();

		for (int i = 0; i < size; i++) {
			SellEtf eachStockTrade = (SellEtf) stockTradeRecords.get(i);
			AccountingEntity costAccEntity = EtfPojoConstructor
					.createAccEntity(eachStockTrade, accDate, AccountTypes.ETFXS
							.name());
			double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
			ArithResult sellCost = (ArithResult) weightResult.get(i);
			// A missing result is logged with the security code for the user to check.
			if(sellCost == null){
				ETFLogUtils.addCodeErrorLog("证券："+eachStockTrade.getC_SEC_CODE() + " 缺少历史库存信息，请核对！！！", detailLog);
			}
		
			String summary = VoucherHelper.buildSummary(accDate, "证券投资成本",
					eachStockTrade.getC_SEC_CODE());

			RecordPojo eachRecord = VoucherHelper.createRecord(costAccEntity,
					AccountItems.ZQTZ_CB.name(), amount, sellCost
							.getOrigMoney(), sellCost.getPortMoney(),
					VocabularyConsts.N_WAY_D, summary);
			secSellCostRecords.add(eachRecord);
		}

		return secSellCostRecords;
	}

	private List<RecordPojo> createSellSecIVRecord(
			List<SellEtf> stockTradeRecords) throws Exception {
		if (null == stockTradeRecords) {
			return null;
		}
		// Same positional matching as createSellSecCostRecord but through zqtzGybdOper; a null
		// result list gives null, and a null element yields a ZQTZ_GYBD line with zero amounts.
		List<Object> weightResult = null;// 公允变动计算的结果
		JqsfOper jqsfOper = new JqsfOper(port, accDate);
		jqsfOper.initVariable(businessElement, entityElement, actParams);

		jqsfOper.setDbConn(getDbConn());
		List<SecTradeEntity> secTradePojos = EtfPojoConstructor
				.createSecTradeEntity(stockTradeRecords);
		weightResult = jqsfOper.zqtzGybdOper(secTradePojos);

		if (weightResult == null)
			return null;
		List<RecordPojo> secSellCostRecords = new ArrayList<RecordPojo>();
		int size = stockTradeRecords.size();

		for (int i = 0; i < size; i++) {
			SellEtf eachStockTrade = (SellEtf) stockTradeRecords.get(i);
			AccountingEntity costAccEntity = EtfPojoConstructor
					.createAccEntity(eachStockTrade, accDate, AccountTypes.ETFXS
							.name());
			ArithResult sellCost = (ArithResult) weightResult.get(i);
			String summary = VoucherHelper.buildSummary(accDate, "估值增值",
					eachStockTrade.getC_SEC_CODE());
			RecordPojo eachRecord = VoucherHelper
					.createRecord(
							costAccEntity,
							AccountItems.ZQTZ_GYBD.name(),
							0d,
							sellCost == null ? 0 : sellCost.getOrigMoney(),
							sellCost == null ? 0 : sellCost.getPortMoney(),
							VocabularyConsts.N_WAY_D, summary);
			secSellCostRecords.add(eachRecord);
		}

		return secSellCostRecords;
	}

	private List<RecordPojo> createZqYslxRecord(
			List<SellEtf> stockTradeRecords,
			HashMap<String, SkepValuePojo> skepValue, String tradeMode)
			throws Exception {
		// Returns null when either the trades or the basket values are missing.
		if (null == stockTradeRecords || null == skepValue) {
			return null;
		}

		List<RecordPojo> zqYslxRecords = new ArrayList<RecordPojo>();
		for (SellEtf eachStockTrade : stockTradeRecords) {
			AccountingEntity costAccEntity = EtfPojoConstructor
					.createAccEntity(eachStockTrade, accDate, AccountTypes.ETFXS
							.name());

			double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
			SkepValuePojo eachSkepValue = null;
			if (null != skepValue)
				eachSkepValue = skepValue.get(eachStockTrade.getC_SEC_CODE());
			String erExpr = actParams.eRExpressions.get(eachStockTrade
					.getC_DC_CODE());
			// Interest is the trade amount times the per-hundred interest, rounded to 2 places:
			// 200 × 1.2345 = 246.90; zero amounts are skipped.
			double zqyslxcost = YssD.round(YssD.mul(amount,
					eachSkepValue != null ? eachSkepValue
							.getPerHundredInterest() : 0), 2);
			double zqyslxportCost = erExpr != null ? ComputeUtil
					.calcPortMoneyBaseErExpr(zqyslxcost, erExpr).doubleValue()
					: 0;
			
			if (zqyslxcost == 0d){
				continue;
			}
			// N_WAY_J for purchase, N_WAY_D otherwise.
			int way = tradeMode.equals(TradeMarksConsts.ETFXS_SG) ? VocabularyConsts.N_WAY_J
					: VocabularyConsts.N_WAY_D;
			
			String zqyslxsummary = VoucherHelper.buildSummary(accDate,
					"债券应收利息", eachStockTrade.getC_SEC_CODE());
			RecordPojo zqyslxeachRecord = VoucherHelper.createRecord(
					costAccEntity, AccountItems.YSLX_ZQ.name(), 0d, zqyslxcost,
					zqyslxportCost, way, zqyslxsummary);
			zqYslxRecords.add(zqyslxeachRecord);

		}

		return zqYslxRecords;
	}

	/**
	 * ETF可退替代款估值增值凭证
	 * 
	 * 节假日且参数AO_TA_XS_ETFKTTDGZ未配置或为加时不生成
	 */
	public int rtnMoneyIVVoucherProcess(int voucherNum) throws Exception {
		// Loads the ETF setting into a local variable and returns voucherNum unchanged for RQFII
		// ETFs or when no setting exists; rtnMoneyIVVoucherByType reads the instance field
		// instead, so setEtfSetting must have been called too.
		RemainBookDAO remainDAO = new RemainBookDAO();
		remainDAO.setDbConn(getDbConn());
		Etf etfSetting = null;
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDbConn(getDbConn());
		paramDAO.setDetailLog(this.detailLog);
		etfSetting = paramDAO.queryEtfSetting(port, accDate);
		if (null != etfSetting) {
			if (VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())) {
				return voucherNum;
			}
		} else {
			return voucherNum;
		}

		// The portfolio's currency and holiday calendar come from the PORT cache.
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);
		Port portBean = portCache.getCacheByKey(port);

		String portCury = portBean.getC_DC_CODE();

		if (HolidaysAide.isHoliday(accDate, portBean.getC_HDAY_CODE())
				&& (actParams.actSummaryParams.get("AO_TA_XS_ETFKTTDGZ") == null || actParams.actSummaryParams
						.get("AO_TA_XS_ETFKTTDGZ").equalsIgnoreCase(
								VocabularyConsts.JIA))) {
			return voucherNum;
		} else {
			// The single-space mode goes through judgeWay, which returns 0 for any mode other than
			// the purchase and redemption marks.
			voucherNum = rtnMoneyIVVoucherByType(voucherNum, " ", portCury);
		}

		return voucherNum;
	}

	// 获取可替代款
	private int rtnMoneyIVVoucherByType(int voucherNum, String tradeMode,
			String portCury) throws Exception {
		// Books the day's change in valuation of refundable replacement money as a two-line
		// voucher: today's computed value less the existing ZQQSK_KTTD_GYBD balance.
		RemainBookDAO remainDAO = new RemainBookDAO();
		remainDAO.setDbConn(getDbConn());
		String summary = "("
				+ YssFun.formatDate(this.accDate)
				+ ")"
				+ "[ETF可退替代款估值增值]";

		int tradeWay = judgeWay(tradeMode);
		double kttdkIv = 0; // 估值增值额=增值-减值

		// KJ ETFs add the figures for direction 1 and direction -1; others use the way from
		// judgeWay.
		if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) {
			kttdkIv = remainDAO.calcDayRtnMoneyIV(port, accDate, 1)
					+ remainDAO.calcDayRtnMoneyIV(port, accDate, -1);
		} else {
			kttdkIv = remainDAO.calcDayRtnMoneyIV(port, accDate, tradeWay);
		}

		ArithResult ivBalanceResult = null;
		// Way 0 reads the balance across all modes; otherwise it is filtered by C_DS_CODE equal to
		// tradeMode.
		if (tradeWay == 0) {
			ivBalanceResult = AdmStockStats.statsActItemBalance(getDbConn(),
					this.port, null, accDate,
					AccountItems.ZQQSK_KTTD_GYBD.name(), null);
		} else {
			ivBalanceResult = AdmStockStats.statsActItemBalance(getDbConn(),
					this.port, null, accDate,
					AccountItems.ZQQSK_KTTD_GYBD.name(),
					" AND C_DS_CODE = '" + tradeMode + "' ");
		}

		double ivBalance = ivBalanceResult != null ? ivBalanceResult
				.getPortMoney() : 0;
		kttdkIv = YssD.sub(kttdkIv, ivBalance);

		// No voucher when the change is zero, and the number stays as passed in.
		if (kttdkIv == 0)
			return voucherNum;
		// 取绝对值，方向由正负决定
		int way = kttdkIv > 0 ? 1 : -1;
		// Example: a value of 150 against a balance of 200 gives -50, so way is -1, gybd is -50
		// and the ZQQSK_KTTD_GYBD amount is 50.
		double gybd = kttdkIv;
		kttdkIv = kttdkIv * way;

		// 可退替代款估值增值科目
		AccountingEntity kttdkIVAccEntity = new AccountingEntity(port, accDate,
				this.businessElement.getAccountType().name());
		kttdkIVAccEntity.setCury(portCury);

		// ZQ ETFs get variety ZQ, all others GP.
		String secVariety = VocabularyConsts.ETF_ZQ.equals(etfSetting
				.getC_ETF_TYPE()) ? "ZQ" : "GP";
		kttdkIVAccEntity.setSecVariety(secVariety);
		kttdkIVAccEntity.setSellMode(tradeMode);

		RecordPojo kttdkIVRecord = VoucherHelper
				.createRecord(kttdkIVAccEntity,
						AccountItems.ZQQSK_KTTD_GYBD.name(), 0, kttdkIv,
						kttdkIv, way, summary);

		// 公允变动科目
		AccountingEntity kttdkGybdAccEntity = new AccountingEntity(port,
				accDate, this.businessElement.getAccountType().name());
		kttdkGybdAccEntity.setCury(portCury);
		kttdkGybdAccEntity.setSellMode(tradeMode);
		kttdkGybdAccEntity.setMarket(etfSetting.getC_MKT_CODE());

		RecordPojo kttdkGybdRecord = VoucherHelper.createRecord(
				kttdkGybdAccEntity, AccountItems.GYBD_KTTD.name(), 0, gybd,
				gybd, VocabularyConsts.N_WAY_D, summary);

		// The number advances only when a voucher is written, under the ZCGZ_ZQKC mark and the
		// ZCGZ_ZQ account type.
		voucherNum++;

		List<RecordPojo> records = new ArrayList<RecordPojo>();
		records.add(kttdkIVRecord);
		records.add(kttdkGybdRecord);

		VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
				voucherNum, TradeMarksConsts.ZCGZ_ZQKC,
				AccountTypes.ZCGZ_ZQ.name(), records, actParams.actLevel,
				actKmConfigList);

		return voucherNum;
	}

	private int judgeWay(String tradeMode) {
		// Maps the purchase mark to 1, the redemption mark to -1 and any other value to 0.
		int way = 0;
		if (tradeMode.equals(TradeMarksConsts.ETFXS_SG)) {
			way = 1;
		} else if (tradeMode.equals(TradeMarksConsts.ETFXS_SH)) {
			way = -1;
		}

		return way;
	}

	// 插入T+1资金交收表
	private void insertTaSettleRecords(String confirmMode) throws SQLException {

		// Existing rows for the three cash-difference marks on this date and confirmMode are
		// deleted before the batch insert, so a rerun does not duplicate them; nothing is deleted
		// when the queue is empty.
		if (null != cashDiffTaTrade && !cashDiffTaTrade.isEmpty()) {
			taDAO
					.delete(port, accDate, TradeMarksConsts.ETFXS_XJCE,
							TradeMarksConsts.ETFXS_MAIN,
							VocabularyConsts.Z, confirmMode);
			taDAO.delete(port, accDate, TradeMarksConsts.ETFXS_SGXJCE,
					TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,
					confirmMode);
			taDAO
					.delete(port, accDate, TradeMarksConsts.ETFXS_SHXJCE,
							TradeMarksConsts.ETFXS_MAIN,
							VocabularyConsts.Z, confirmMode);
			taDAO.batchInsert(cashDiffTaTrade);
		}

		// For HK and KJ ETFs existing ETFXS_SHTD rows are deleted first; other types insert
		// without deleting.
		if (null != mustReplTaTrade) {
			if (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK)
					|| etfSetting.getC_ETF_TYPE().equals(
							VocabularyConsts.ETF_KJ)) {
				taDAO.delete(port, accDate, TradeMarksConsts.ETFXS_SHTD,
						TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,
						confirmMode);
			}
			taDAO.insert(mustReplTaTrade);

		}

	}

	// 构造T+1交收表
	public SellEtf initTaSettleRecord(Connection conn, String port,
			Date accDate, Date tradeDate, String sellMode, String settleType,
			String taTradeMode, double cashDiff, String... mktCode)
			throws Exception {

		// Builds one settlement row template with zero amounts, and callers then fill in the
		// money. The mktCode varargs narrow the settlement-setting lookup, as the gold path does
		// with SGEX.
		SellEtf cashDiffTaRecord = null;
		EtfParamDAO paramDAO = new EtfParamDAO();
		paramDAO.setDetailLog(detailLog);
		paramDAO.setDbConn(conn);
		EtfJz etfSettleSetting = null;

		Map<String, EtfJz> etfJzSettingMap = paramDAO.queryEtfSettleSetting(
				port, accDate, sellMode, settleType, mktCode);

		// 资金流入取FUND_IN，流出取FUND_OUT，未设置方式时取FUND
		if (cashDiff > 0) {
			// A zero amount counts as an outflow; FUND is the fallback when the direction-specific
			// entry is missing or its C_WAY is blank.
			etfSettleSetting = (EtfJz) etfJzSettingMap.get("FUND_IN");
			if (etfSettleSetting == null
					|| StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY()
							.trim())) {
				etfSettleSetting = (EtfJz) etfJzSettingMap.get("FUND");
			}
		} else {
			etfSettleSetting = (EtfJz) etfJzSettingMap.get("FUND_OUT");
			if (etfSettleSetting == null
					|| StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY()
							.trim())) {
				etfSettleSetting = (EtfJz) etfJzSettingMap.get("FUND");
			}
		}

		String settleCa = null;
		Date settleDate = null;
		// The settlement date is N_SETT working days after the trade date on the setting's holiday
		// calendar; without any setting it is accDate and the cash account is Blank.
		if (etfSettleSetting != null) {
			settleCa = etfSettleSetting.getC_CA_CODE();
			String hdayCode = etfSettleSetting.getC_HDAY_CODE();
			int days = etfSettleSetting.getN_SETT();
			settleDate = HolidaysAide.getTargetDateOnHoliday(tradeDate,
					hdayCode, days, "DATETYPE_WORK");
		} else {
			settleDate = accDate;
			settleCa = VocabularyConsts.Blank;
		}

		// The market always comes from the ETF setting, even when mktCode was supplied; the gold
		// callers set SGEX on the row afterwards.
		cashDiffTaRecord = EtfPojoConstructor.createTaMainRecord(0d, 0d, 0d,
				port, taTradeMode, tradeDate, accDate, settleDate, settleCa,
				etfSetting.getC_MKT_CODE());

		return cashDiffTaRecord;
	}

	public void setEtfSetting(Etf etfSetting) {
		this.etfSetting = etfSetting;
	}

	// 生成临时增值税凭证
	public void createVatVoucher(Connection connection, String portCode,
			Date actDate) throws Exception {

		// Runs each VAT business in the fixed order from getHisVatItem, numbering vouchers onward
		// from maxVoucherNum.
		LinkedHashMap<ActDvaItem, String> busiItemMap = getHisVatItem();
		Account_Config_Analyze cfgUtil = Account_Config_Analyze.newInstance();
		int num = 0;
		try {
			// 确保临时表中没有遗留的数据
			deleteVatVoucher(connection, portCode, actDate, false);
			// Both the checked rows in T_D_AI_ACT_VAL and the temporary rows in R_D_AI_ACT_VAL are
			// cleared before any business runs.
			deleteVatVoucher(connection, portCode, actDate, true);
			num = maxVoucherNum;
			BizProcess bizProcess = null;
			for (ActDvaItem actDvaItem : busiItemMap.keySet()) {
				String c_Dva_Item_Code = actDvaItem.getDvaItemCode();
				Business curBizElement = cfgUtil
						.getAppointedBusiness(c_Dva_Item_Code);
				// Codes with no configured business are skipped.
				if (curBizElement == null) {
					continue;
				}
				// When isIsSameAs names another business, that configuration is cloned and given
				// the current code, so the copy runs under this item.
				if (curBizElement.isIsSameAs() != null
						&& curBizElement.isIsSameAs().trim().length() != 0) {
					Business sameAsBizElementFileCfg = cfgUtil
							.getAppointedBusiness(curBizElement.isIsSameAs());
					curBizElement = XmlElementClone
							.cloneBusiness(sameAsBizElementFileCfg);
					curBizElement.setBusinessCode(BusinessCodes
							.fromValue(c_Dva_Item_Code));
				}
				bizProcess = new BizProcess();
				bizProcess.setDbConn(connection);
				bizProcess.init(portCode, actDate, curBizElement, actParams,
						null, this.detailLog);
				// Configured businesses use bizAutoProcess and the others bizCustomProcess; each
				// returns the updated voucher number.
				if (curBizElement.isIsConfigure()) {
					num = bizProcess.bizAutoProcess(num);
				} else {
					num = bizProcess.bizCustomProcess(num);
				}
			}

		} catch (Exception ex) {
			logger.log("核算产生临时增值税凭证错误");
			ETFLogUtils.addCodeErrorLog("核算产生临时增值税凭证错误 " + ex.getMessage(),
					detailLog);
			throw ex;
		} finally {
			// The finally block writes num back even when a business throws, so numbers already
			// used stay counted.
			maxVoucherNum = num;
		}
	}

	private List<String> getDtCodes() {
		// The same twelve VAT codes, in the same order, as getHisVatItem; the two lists must stay
		// in step so deletion covers every business that createVatVoucher runs.
		List<String> dtCodeList = new ArrayList<String>();
		dtCodeList.add(BusinessCodes.VATJT_VALUATION.name());
		dtCodeList.add(BusinessCodes.VATJT_INCOME.name());
		dtCodeList.add(BusinessCodes.VATJT_OUTPUT.name());
		dtCodeList.add(BusinessCodes.VATJT_SURTAXBOOK.name());
		dtCodeList.add(BusinessCodes.VATJT_SETTBOOK.name());
		dtCodeList.add(BusinessCodes.VATJT_SETT.name());
		dtCodeList.add(BusinessCodes.VATJT_SURTAXSETT.name());
		dtCodeList.add(BusinessCodes.VATJT_TRANS.name());
		dtCodeList.add(BusinessCodes.VATJT_SURTAXA.name());
		dtCodeList.add(BusinessCodes.VATJT_UNSTAND.name());
		dtCodeList.add(BusinessCodes.VATJT_BZZH.name());
		dtCodeList.add(BusinessCodes.VATJT_CHARGEAGAINST.name());
		return dtCodeList;
	}

	/**
	 * 删除当日增值税凭证，isTemp为真时删除临时表中的数据
	 * 
	 * @throws Exception
	 */
	public void deleteVatVoucher(Connection conn, String port, Date accDate,
			boolean isTemp) throws Exception {
		String sql = null;
		List<String> actTypes = getDtCodes();
		PreparedStatement pst = null;
		int[] updateCounts = null;
		// The permanent-table delete is limited to N_CHECK_STATE 1 and C_DATA_IDF 'Z'; the
		// temporary-table delete removes every row for the portfolio, date and code.
		if (!isTemp) {
			sql = "DELETE FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 "
					+ "AND C_PORT_CODE = ? AND D_TRADE = ? AND C_DATA_IDF = 'Z' AND C_DT_CODE = ? ";
		} else {
			sql = "DELETE FROM R_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_TRADE = ? "
					+ " AND C_DT_CODE = ? ";
		}
		try {
			pst = conn.prepareStatement(sql);
			// One batched delete per VAT code, all with the same portfolio and date.
			for (String dtCode : actTypes) {
				pst.setString(1, port);
				pst.setDate(2, YssFun.toSqlDate(accDate));
				pst.setString(3, dtCode);
				pst.addBatch();
			}
			updateCounts = pst.executeBatch();
			pst.clearBatch();
		} catch (SQLException e) {
			logger.log("删除临时表中增值税凭证数据失败", e);
			ETFLogUtils.addCodeErrorLog("删除临时表中增值税凭证数据失败:"
					+ e.getMessage(), detailLog);
			throw e;
		} finally {
			// The statement is closed in every case; SQL errors are logged and rethrown.
			DbFun.closeStatementFinal(pst);
		}
	}

	// 获取增值税业务类型
	private LinkedHashMap<ActDvaItem, String> getHisVatItem() {
		// Values are empty strings; only the keys and their insertion order matter to
		// createVatVoucher.
		LinkedHashMap<ActDvaItem, String> dvaItemMap = new LinkedHashMap<ActDvaItem, String>();
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_VALUATION.name()),
				"");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_INCOME.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_OUTPUT.name()), "");
		dvaItemMap.put(
				buildActDvaItem(BusinessCodes.VATJT_SURTAXBOOK.name()), "");
		dvaItemMap
				.put(buildActDvaItem(BusinessCodes.VATJT_SETTBOOK.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_SETT.name()), "");
		dvaItemMap.put(
				buildActDvaItem(BusinessCodes.VATJT_SURTAXSETT.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_TRANS.name()), "");
		dvaItemMap
				.put(buildActDvaItem(BusinessCodes.VATJT_SURTAXA.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_UNSTAND.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_BZZH.name()), "");
		dvaItemMap.put(buildActDvaItem(BusinessCodes.VATJT_CHARGEAGAINST
				.name()), "");
		return dvaItemMap;
	}

	// 根据业务代码构造ActDvaItem对象
	private ActDvaItem buildActDvaItem(String dvaItemCode) {
		// Looks up the code in the DVAITEM cache and copies its C_DVA_ITEM_CODE onto a new
		// ActDvaItem.
		DvaItemCache dvaItemCache = (DvaItemCache) CacheManager.getInstance()
				.getCache(CacheGroup.DVAITEM);
		ActDvaItem actDvaItem = new ActDvaItem();
		actDvaItem.setDvaItemCode(dvaItemCache.getCacheByKey(dvaItemCode)
				.getC_DVA_ITEM_CODE());
		return actDvaItem;
	}
}
