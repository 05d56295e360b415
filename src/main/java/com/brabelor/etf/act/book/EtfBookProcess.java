/*
 * Books one day's ETF ledgers for a portfolio, choosing each processor from the ETF type, market,
 * the first standard row's supply mode, the RTGS mode and summary parameters. bookProcess builds
 * the main, equity and remain processors through the three factories and gives each the shared
 * connection and detail log. It then clears existing rows, books main, remain and equity, and
 * checks opening prices. Next it books one make-up processor per non-holiday standard row, and
 * finally clears and rebooks the remain ledger. The tradeDate field, set through setTradeDate
 * before bookProcess, feeds only the RQFII main and equity processors. afterBookProcess is a
 * separate step that acts only for one ETF type and supply mode.
 */
package com.brabelor.etf.act.book;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.etf.act.ETFLogUtils;
import com.brabelor.etf.act.book.equity.EquityBookDAO;
import com.brabelor.etf.act.book.equity.RqfiiEquityBookProcess;
import com.brabelor.etf.act.book.equity.impl.EquityBookProcess;
import com.brabelor.etf.act.book.equity.impl.KjEquityBookProcess;
import com.brabelor.etf.act.book.equity.impl.YfdKjEquityBookProcess;
import com.brabelor.etf.act.book.equity.impl.ZqEquityBookProcess;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.main.impl.KjTZMainBookProcess;
import com.brabelor.etf.act.book.main.impl.RqfiiMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ShBscMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ShHjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ShHzMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ShKjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ShKscMainBookProcess;
import com.brabelor.etf.act.book.main.impl.SzBscMainBookProcess;
import com.brabelor.etf.act.book.main.impl.SzHjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.SzKscMainBookProcess;
import com.brabelor.etf.act.book.main.impl.YfdShKjMainBookProcess;
import com.brabelor.etf.act.book.main.impl.ZqEtfMainBookProcess;
import com.brabelor.etf.act.book.makeUp.MakeUpBookDAO;
import com.brabelor.etf.act.book.makeUp.impl.GgtJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.HjZcJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.HjZdjyJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.HzZcJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.JqpjMUPKscProcess;
import com.brabelor.etf.act.book.makeUp.impl.JqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.JqpjZqMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.RqfiiJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.XdxbMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.YfdMuProcess;
import com.brabelor.etf.act.book.makeUp.impl.ZcJqpjMUProcess;
import com.brabelor.etf.act.book.makeUp.impl.ZcJqpjMUProcessHA;
import com.brabelor.etf.act.book.makeUp.impl.ZdjyJqpjMUProcess;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.book.remain.impl.RemainBookProcess;
import com.brabelor.etf.act.book.remain.impl.YfdShKjRemainBookProcess;
import com.brabelor.etf.act.bookDetail.EtfBookDetailDao;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.data.etfbook.dao.EtfBookDao;
import com.brabelor.etf.data.etfbook.dao.EtfBookSqlBuilder;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.pub.util.HolidaysAide;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Extends BaseAct so it shares getDbConn, detailLog and logger with the processors it builds;
 * every processor is cast to BaseAct for wiring, so each factory product and make-up class must be
 * a BaseAct.
 */
public class EtfBookProcess extends BaseAct {

	/**
	 * 记账处理
	 * @param beforeSkepValue 
	 * @param rtgsMode  处理标识，可为空
	 */
	@SuppressWarnings("unchecked")
	public void bookProcess(String port, Date accDate, Etf etfSetting, HashMap<String, SkepValuePojo> skepValue,HashMap<String, SkepValuePojo> beforeSkepValue,AdmPortActParams actParams,String rtgsMode) throws Exception{
		
		// A null main processor ends the run before anything is deleted; only mainBookFactory can
		// return null (e.g. a bond ETF whose AO_TA_XS_ETFZQQXJ is neither ZHEN nor JIA), while the
		// equity and remain factories always return an instance.
		IBookProcess mainBookProcess = mainBookFactory(etfSetting,actParams,rtgsMode);
		IBookProcess equityBookProcess = equityBookFactory(etfSetting,actParams) ;
		// Reassigned for each standard row in the loop below; it stays null if no row matches a
		// branch.
		IBookProcess 		makeUpBookProcess = null;
		IBookProcess remainBookProcess = remainBookFactory(etfSetting,actParams) ;
		if(null == mainBookProcess) {
			return;
		}
		// This local tradeDate is separate from the tradeDate field; the factories above read the
		// field, which only setTradeDate assigns, and without it the RQFII books take this one.
		Date tradeDate = null;
		// Parameter absent or ETF_TZRQ_QR: the trade date is accDate. ETF_TZRQ_SH: the trade date
		// is taken N_CONFIRM working days back from accDate on the ETF's market calendar. Any
		// other value leaves it null.
		if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ") != null
				&& !actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_QR")){
			if(actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ") != null
					&& actParams.actSummaryParams.get("AO_TA_XS_ETFTZPZRQ").equalsIgnoreCase("ETF_TZRQ_SH")){
				// 按确认天数向前取工作日作为交易日期
				tradeDate = HolidaysAide.getWorkDay(accDate, 
						-1 * etfSetting.getN_CONFIRM(), etfSetting.getC_MKT_CODE());
			}
		} else{
			tradeDate = accDate;
		}
		// Runs only when setTradeDate was never called; in that case both factories passed null
		// into the RQFII processors, so the locally derived date replaces it. The equity cast
		// holds because the RQFII main processor is only built for the RQFII type, and for that
		// type equityBookFactory returns RqfiiEquityBookProcess.
		if (getTradeDate() == null && mainBookProcess instanceof RqfiiMainBookProcess) {
			((RqfiiMainBookProcess) mainBookProcess).setTradeDate(tradeDate);
			((RqfiiEquityBookProcess) equityBookProcess).setTradeDate(tradeDate);
		}
		
		//设置基本参数
		BaseAct baseAct = null;
		baseAct = (BaseAct) mainBookProcess;
		baseAct.setDbConn(getDbConn());
		baseAct.setDetailLog(detailLog);
		// The main processor receives beforeSkepValue, while the equity, remain and make-up
		// processors receive skepValue; the connection and detail log are set before
		// setUpBizParams.
		mainBookProcess.setUpBizParams(port, accDate, etfSetting, beforeSkepValue,actParams,rtgsMode);
		
		baseAct = (BaseAct) equityBookProcess;
		baseAct.setDbConn(getDbConn());
		baseAct.setDetailLog(detailLog);
		equityBookProcess.setUpBizParams(port, accDate, etfSetting, skepValue,actParams,rtgsMode);

		baseAct = (BaseAct) remainBookProcess;
		baseAct.setDetailLog(detailLog);
		baseAct.setDbConn(getDbConn());
		remainBookProcess.setUpBizParams(port, accDate, etfSetting, skepValue,actParams,rtgsMode);
		
		//删除数据
		RemainBookDAO remainBookDAO = new RemainBookDAO(getDbConn());
		
		// Existing rows are cleared before any booking, so a rerun for the same port and day does
		// not add duplicates; the remain, make-up and equity rows are keyed by accDate, and the
		// main rows by the trade date.
		remainBookDAO.delete(port,accDate,rtgsMode);
		remainBookDAO.deleteUnitSkepBook(port, accDate);
	
		MakeUpBookDAO makeUpBookDAO = new MakeUpBookDAO(getDbConn());
		makeUpBookDAO.delete(port,accDate,rtgsMode);
		makeUpBookDAO.deleteUnitSkepBook(port,accDate);
		
		EquityBookDAO equityBookDAO = new EquityBookDAO(getDbConn());
		equityBookDAO.delete(port,accDate,rtgsMode);
		equityBookDAO.deleteUnitSkepBook(port,accDate);
		
		//删除数据
		MainBookDAO mainBookDao = new MainBookDAO(getDbConn());
		mainBookDao.setDetailLog(detailLog);
		// Uses the local trade date, which differs from accDate under the ETF_TZRQ_SH setting and
		// is null under an unrecognised setting.
		mainBookDao.delete(port, tradeDate,rtgsMode);	
		mainBookDao.deleteUnitSkepBook(port, tradeDate);
		
		//删除台账明细
		EtfBookDetailDao etfBookDetailDao = new EtfBookDetailDao(getDbConn());
		etfBookDetailDao.delete(port,accDate);
		// Booking order is main, then remain, then equity; the make-up books are written only
		// after the opening-price check passes.
		mainBookProcess.bookProcess();
		remainBookProcess.bookProcess();
		equityBookProcess.bookProcess();
		//检查证券行情的开盘价是否已维护
		List<String> listSecCode = makeUpBookDAO.getSechq(port, tradeDate, new ArrayList(skepValue.keySet()));
		if (listSecCode.size() != 0 && listSecCode != null) {
			logger.log("证券：" + listSecCode.toString()
					+ "证券行情的开盘价并未维护，请维护!");
			ETFLogUtils.addCodeErrorLog("证券：" + listSecCode.toString()
					+ "证券行情的开盘价并未维护，请维护!", detailLog);
			throw new YssException("证券：" + listSecCode.toString()
					+ "证券行情的开盘价并未维护，请维护!");
		}
		// Each standard row is booked on its own; a row whose holiday calendar marks accDate as a
		// holiday gets no make-up booking.
		for (Iterator<EtfStd> iter = etfSetting.getEtfStdList().iterator(); iter
				.hasNext();) {
			EtfStd etfStd = iter.next();
			if (!HolidaysAide.isHoliday(accDate, etfStd.getC_HDAY_CODE())) {
				// Fetched for every non-holiday row but applied only under non-RTGS mode, RTGS way
				// ZHEN, a non-RTGS supply type and a blank channel code; the method applies the
				// same gates to its query, otherwise returning a single space that goes unused
				// here.
				String fRtgsBookChanCode = queryFRtgsBookChanCode(etfSetting,
						etfStd, makeUpBookDAO, accDate, rtgsMode);
				//非RTGS
				if (etfSetting.getC_ETF_TYPE() != null
						&& etfStd.getC_DV_SUPPLY_TYPE() != null
						&& VocabularyConsts.FRTGS_MODE.equals(rtgsMode)
						&& etfSetting.getC_RTGS_WAY().equals(
								VocabularyConsts.ZHEN)
						&& etfStd.getC_DV_SUPPLY_TYPE().equals(
								VocabularyConsts.ETFXS_FRTGS)
						&& StringUtil.IsNullOrEmpty(etfStd.getC_TD_CHAN_CODE()
								.trim())) {// 通道代码为空，才需要修改
					// Writes into the EtfStd held by etfSetting, so the filled channel code stays
					// on the setting object for the make-up processor and any later reader.
					etfStd.setC_TD_CHAN_CODE(fRtgsBookChanCode);
				}
				// The first matching branch wins, so the HK/HKCG check for BPFS_ZC_JQPJ must stay
				// ahead of the general BPFS_ZC_JQPJ branch, and the two BPFS_XDXB branches split
				// non-RTGS from RTGS handling. A row that matches no branch gets no make-up
				// booking. Every branch follows the same order: set the row, connection and detail
				// log, then call setUpBizParams, then bookProcess.
				if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_ZDJY_JQPJ)) {
					makeUpBookProcess = new ZdjyJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting, skepValue,
							actParams,rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_ZDJY_JQPJ_HJ)) {
					makeUpBookProcess = new HjZdjyJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_ZC_JQPJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_HK)
						&& etfSetting.getC_MKT_CODE().equals(
								VocabularyConsts.HKCG)) {
					// Applies only to a Hong Kong ETF on the HKCG market; other markets with this
					// supply mode reach the general BPFS_ZC_JQPJ branch further down.
					makeUpBookProcess = new HzZcJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_XDXB)
						&& ((

						VocabularyConsts.FRTGS_MODE.equals(rtgsMode) && (
								StringUtil.IsNullOrEmptyT(etfSetting
										.getC_RTGS_WAY())
										||
										etfSetting.getC_RTGS_WAY().equals(
												VocabularyConsts.JIA))

						|| StringUtil.IsNullOrEmptyT(rtgsMode))
						)) {
					// Taken for non-RTGS mode when the RTGS way is blank or JIA, or whenever
					// IsNullOrEmptyT reports no mode at all.
					makeUpBookProcess = new XdxbMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_JQPJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_BSC)) {
					makeUpBookProcess = new JqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_JQPJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_ZQ)) {
					makeUpBookProcess = new JqpjZqMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_JQPJ)
						&& (VocabularyConsts.FRTGS_MODE.equals(rtgsMode) || StringUtil
								.IsNullOrEmptyT(rtgsMode))
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_KSC)) {
					// For this type the make-up book is written only in non-RTGS or unspecified
					// mode.
					makeUpBookProcess = new JqpjMUPKscProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_ZC_JQPJ)) {
					// ETFQZYFTDK set to SLZB selects the HA variant; both variants take
					// beforeSkepValue through the constructor as well as skepValue through
					// setUpBizParams.
					if (actParams.actSummaryParams
							.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK) != null
							&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams
									.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))) {
						makeUpBookProcess = new ZcJqpjMUProcessHA(beforeSkepValue);		
					} else {
						makeUpBookProcess = new ZcJqpjMUProcess(beforeSkepValue);
					}
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_JQPJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_RQFII)) {
					makeUpBookProcess = new RqfiiJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					((RqfiiJqpjMUProcess) makeUpBookProcess)
							.setTradeDate(tradeDate);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_XDXB)
						&& ((rtgsMode.equals(VocabularyConsts.RTGS_MODE) && etfStd
								.getC_DV_SUPPLY_TYPE().equals(
										VocabularyConsts.ETFXS_RTGS)) || StringUtil.IsNullOrEmptyT(rtgsMode))) {
					makeUpBookProcess = new XdxbMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_DWLZ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_KJ)) {
					// Per-basket DWLZ mode for the KJ type; the factories pick the matching Yfd
					// main, equity and remain processors, but they read only the first row's
					// supply mode.
					makeUpBookProcess = new YfdMuProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_ZC_JQPJ_HJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_HJ)) {
					makeUpBookProcess = new HjZcJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				} else if (etfStd.getC_DV_SUPPLY_MODE().equals(
						VocabularyConsts.BPFS_JQPJ)
						&& etfSetting.getC_ETF_TYPE().equals(
								VocabularyConsts.ETF_HK)) {
					makeUpBookProcess = new GgtJqpjMUProcess();
					makeUpBookProcess.setEtfSdParams(etfStd);
					baseAct = (BaseAct) makeUpBookProcess;
					baseAct.setDbConn(getDbConn());
					baseAct.setDetailLog(detailLog);
					makeUpBookProcess.setUpBizParams(port, accDate, etfSetting,
							skepValue, actParams, rtgsMode);
					makeUpBookProcess.bookProcess();
				}
			}
		}
		//RQFII 回复模式下，剩余台账使用交易日期
		String rqfiiMode =   (String) (actParams
				.getActSummaryParams().get("RQ_ZB_RQFIIMS"));
		// For RQFII in JSJJ_HFMS mode, the remain processor gets the local trade date before its
		// second run. The cast holds because remainBookFactory returns RemainBookProcess for every
		// case except KJ with DWLZ.
		if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())
				&& "JSJJ_HFMS".equals(rqfiiMode)) {
			((RemainBookProcess) remainBookProcess).setTradeDate(tradeDate);				
		}
		
		// The remain book is cleared by accDate and booked again after the make-up books, so the
		// rows from its first run are replaced rather than doubled.
		remainBookDAO.delete(port,accDate,rtgsMode);
		remainBookDAO.deleteUnitSkepBook(port, accDate);
		remainBookProcess.bookProcess();

	}
	
	/**
	 * 主台账的工厂对像
	 * @param etfSetting
	 * @return
	 */
	private IBookProcess mainBookFactory(Etf etfSetting , AdmPortActParams actParams,String rtgsMode) {
		// Returns null when no branch matches. Only the first standard row's supply mode is
		// consulted, even if later rows differ.
		IBookProcess bookProcess = null;
		String etfType = etfSetting.getC_ETF_TYPE();
		String market = etfSetting.getC_MKT_CODE();
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		// An ETF with no standard rows throws IndexOutOfBoundsException here, and the same holds
		// in the other two factories and afterBookProcess.
		EtfStd etfStdSetting = etfStdList.get(0);
		
		if(etfType.equals(VocabularyConsts.ETF_BSC) && market.equals(VocabularyConsts.SHJYS)) {
			bookProcess = new ShBscMainBookProcess();
		} else if(etfType.endsWith(VocabularyConsts.ETF_KSC) && market.equals(VocabularyConsts.SHJYS)) {
			bookProcess = new ShKscMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_BSC) && market.equals(VocabularyConsts.SZJYS)) {
			bookProcess = new SzBscMainBookProcess();
		} else if(etfType.endsWith(VocabularyConsts.ETF_KSC) && market.equals(VocabularyConsts.SZJYS)
				&& (VocabularyConsts.FRTGS_MODE.equals(rtgsMode) || StringUtil.IsNullOrEmptyT(rtgsMode))) {	//非RTGS方式或未指定方式
			bookProcess = new SzKscMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_KSC) && market.equals(VocabularyConsts.SZJYS)
				&& rtgsMode.equals(VocabularyConsts.RTGS_MODE)) {	//RTGS方式
			bookProcess = new SzBscMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_HK) && market.equals(VocabularyConsts.HKCG)) {
			bookProcess = new ShHzMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_HK) && (market.equals(VocabularyConsts.SHJYS) || market.equals(VocabularyConsts.HKCS) || market.equals(VocabularyConsts.SZJYS))) {
			bookProcess = new ShKjMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_ZQ ) && 
				VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ")) ) {
			bookProcess = new ShKjMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_ZQ ) && 
				VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("AO_TA_XS_ETFZQQXJ")) ) {
			bookProcess = new ZqEtfMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_KJ)
				&& !etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {
			// The same ETFQZYFTDK value SLZB that selects ZcJqpjMUProcessHA for make-up books
			// selects KjTZMainBookProcess here for KJ without DWLZ.
			if(actParams.actSummaryParams.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK) != null
					&& VocabularyConsts.ETFXS_ETFQZYFTDK_SLZB.equals(actParams.actSummaryParams
							.get(ParamsConsts.AO_TA_XS_ETFQZYFTDK))) {
				 bookProcess = new KjTZMainBookProcess();
			} else {	
				bookProcess = new ShKjMainBookProcess();
			}	
		} else if(etfType.equals(VocabularyConsts.ETF_KJ)
				&& etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {
			bookProcess = new YfdShKjMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_HJ) && market.equals(VocabularyConsts.SZJYS)) {
			bookProcess = new SzHjMainBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_RQFII)) {
			bookProcess = new RqfiiMainBookProcess();
			/**
			 * 传入交易日期
			 */
			((RqfiiMainBookProcess) bookProcess).setTradeDate(tradeDate);
		} else if(etfType.equals(VocabularyConsts.ETF_HJ) && market.equals(VocabularyConsts.SHJYS)) {
			bookProcess = new ShHjMainBookProcess();
		}
		return bookProcess;
	}
	
	/**
	 * 股票实时估价台账的工厂对像
	 * @param etfSetting
	 * @param actParams 
	 * @return
	 */
	private IBookProcess equityBookFactory(Etf etfSetting, AdmPortActParams actParams) {

		String etfType = etfSetting.getC_ETF_TYPE();
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		EtfStd etfStdSetting = etfStdList.get(0);
		
		// Never returns null: KJ is split on DWLZ, bond and RQFII types get their own processors,
		// and every other type gets EquityBookProcess.
		IBookProcess equityBookProcess = null;
		if(etfType.equals(VocabularyConsts.ETF_KJ)
				&& !etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {
			equityBookProcess = new KjEquityBookProcess();
		}else if(etfType.equals(VocabularyConsts.ETF_KJ)
				&& etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {
			equityBookProcess = new YfdKjEquityBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_ZQ)) {
			equityBookProcess = new ZqEquityBookProcess();
		} else if(etfType.equals(VocabularyConsts.ETF_RQFII)) {
			equityBookProcess = new RqfiiEquityBookProcess();
			/**
			 * 传入交易日期
			 */
			((RqfiiEquityBookProcess) equityBookProcess).setTradeDate(tradeDate);
		}else {
			equityBookProcess = new EquityBookProcess();
		}
		return equityBookProcess;
	}
	
	/**
	 * 剩余证券台账的工厂对像
	 * @param etfSetting
	 * @param actParams 
	 * @return
	 */
	private IBookProcess remainBookFactory(Etf etfSetting, AdmPortActParams actParams) {
		String etfType = etfSetting.getC_ETF_TYPE();
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		EtfStd etfStdSetting = etfStdList.get(0);
		// The per-basket remain processor is returned only for KJ whose first row uses DWLZ; every
		// other case gets RemainBookProcess, which bookProcess relies on when it casts for RQFII.
		IBookProcess remainBookProcess = null;
		if(etfType.equals(VocabularyConsts.ETF_KJ)
				&& etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
			remainBookProcess = new YfdShKjRemainBookProcess();
		}else{
			remainBookProcess = new RemainBookProcess();
		}
		return remainBookProcess;
	}
	
	/**
	 * 根据EtfStd的条件，查询得到，TD_CHAN_CODE
	 * @param etfSetting
	 * @param etfStd
	 * @param makeUpBookDAO
	 * @param accDate
	 * @return
	 * @throws Exception
	 */
	private String queryFRtgsBookChanCode(Etf etfSetting,EtfStd etfStd , MakeUpBookDAO makeUpBookDAO, Date accDate , String rtgsMode) throws Exception {
		List<String> fRtgsBookChanCodeList = null;
		// This single-space default is returned whenever the gating conditions fail or the row
		// already has a channel code.
		String fRtgsBookChanCode=" ";
		if (etfSetting.getC_ETF_TYPE() != null
				&& etfStd.getC_DV_SUPPLY_TYPE() != null
				&& VocabularyConsts.FRTGS_MODE.equals(rtgsMode)
				&& etfSetting.getC_RTGS_WAY().equals(
						VocabularyConsts.ZHEN)
				&& etfStd.getC_DV_SUPPLY_TYPE().equals(
						VocabularyConsts.ETFXS_FRTGS)) {					
			// The query runs only for a code that is blank after trim; otherwise the list stays
			// null and the default is returned.
			if (StringUtil.IsNullOrEmpty(etfStd.getC_TD_CHAN_CODE()
					.trim())) {
		    	fRtgsBookChanCodeList = makeUpBookDAO.getFRtgsBookChanCode(etfStd, accDate);				
			}
			//以“|”拼接查询到的通道代码
			if(fRtgsBookChanCodeList != null){
				StringBuffer buf = new StringBuffer();
				// Each code gets a trailing "|", so codes A and B give "A|B|" before
				// delLastSplitMark is applied with the same separator.
				for (String bookChanCode : fRtgsBookChanCodeList) {
					buf.append(bookChanCode).append("|");
				}
				StringUtil.delLastSplitMark(buf,"|");
				// The result string is taken before the buffer is cleared, so clearing does not
				// affect the returned value.
				fRtgsBookChanCode = buf.toString();
				StringUtil.clearStringBuffer(buf);
				return fRtgsBookChanCode;
			}
		}
		return fRtgsBookChanCode;
	}
	
	/**
	 * 记账后处理：写入并更新单位成本、投资者等台账
	 */
	public void afterBookProcess(String port, Date accDate, Etf etfSetting, AdmPortActParams actParams) {
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		// Acts only for the KJ type whose first standard row uses DWLZ; every other setting
		// returns without writing anything.
		EtfStd etfStdSetting = etfStdList.get(0);
		if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)
				&& etfStdSetting.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)) {  
			// The DAO is built from the pool registered for UcoActivator, yet every call below
			// passes this act's own connection.
			EtfBookDao bookDao = new EtfBookDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new EtfBookSqlBuilder());
			// 更新单位成本台账
			bookDao.insertEtfUnitCostBook(getDbConn(), port, accDate);
			bookDao.insertETFInvBook(getDbConn(), port, accDate);
			//根据参数条件，更新流水和台账
			if(actParams.actSummaryParams.get("AO_TA_KJ_CXJSTKRQ")!=null
					&& actParams.actSummaryParams.get("AO_TA_KJ_CXJSTKRQ").equals(VocabularyConsts.ZHEN)){
				int updateCnt = 0;
				// Update order: the subscription and redemption refund carry-over trade flows come
				// first, then the investor, ETF remain and unit-basket remain books, with each row
				// count logged.
				updateCnt = bookDao.udpateEtfTaTrade(getDbConn(), port, accDate);
				logger.log("本次核算更新申购退补款结转和赎回退补款结转流水，共计【" + updateCnt + "条】数据");
				//更新投资者台账
				updateCnt = 0;
				updateCnt = bookDao.updateETFInvBook(getDbConn(), port, accDate);
				logger.log("本次核算更新投资者台账，共计【" + updateCnt + "条】数据");
				updateCnt = 0;
				updateCnt = bookDao.updateETFBook(getDbConn(), port, accDate);
				logger.log("本次核算更新ETF剩余台账，共计【" + updateCnt + "条】数据");
				updateCnt = 0;
				updateCnt = bookDao.updateETFUnitBook(getDbConn(), port, accDate);
				logger.log("本次核算更新单位篮子剩余台账，共计【" + updateCnt + "条】数据");
			}
		}
	}
	/**
	 * Returns null until setTradeDate is called; bookProcess checks this to decide whether to push
	 * its local trade date into the RQFII processors.
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	/**
	 * Only takes effect if called before bookProcess, because the factories read the field while
	 * building the processors.
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
   /**
    * A caller-supplied trade date used only by the RQFII main and equity books; the make-up and
    * remain books use the date that bookProcess computes locally.
    */
   private Date tradeDate;
  
}
