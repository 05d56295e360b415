/*
 * Books ETF purchase equity entitlements for four kinds of security equity events (DJPX_FHPX,
 * ZQSP_SG, ZQSP_PG and ZQSP_SUOG) against the purchase main-book records they affect. bookProcess
 * gives both DAOs the database connection and works out two dates: the confirmation trade date and
 * the earliest make-up trade date. It loads one equity map per event type, each keyed by security
 * code, and merges the keys into one code list. createSkepEquityBook then fetches the main-book
 * rows for those codes, and createSkepEquity prices every matching pair into four amounts. Rows
 * with any non-zero amount are inserted, and insertEquityBook then runs for the portfolio and
 * trade date.
 */
package com.brabelor.etf.act.book.equity.impl;

import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.etf.act.book.equity.AbPurchaseEquityBook;
import com.brabelor.etf.act.book.main.MainBookDAO;
import com.brabelor.etf.act.book.makeUp.MULogic;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited state set before bookProcess runs: equityBookDAO, etfSetting, accDate, port,
 * skepValue and detailLog.
 */
public class YfdKjEquityBookProcess extends AbPurchaseEquityBook{
	@Override
	public void bookProcess() throws Exception {
		// The shared DAO gets the connection here because every equity query below goes through
		// it.
		equityBookDAO.setDbConn(this.getDbConn());
		MainBookDAO mainBookDAO = new MainBookDAO();
		mainBookDAO.setDetailLog(detailLog);
		mainBookDAO.setDbConn(this.getDbConn());
		
		// Moves accDate back N_CONFIRM working days on the market calendar; the result is used
		// only by the final insertEquityBook call.
		Date tradeDate = HolidaysAide.getWorkDay(accDate, -etfSetting.getN_CONFIRM(), etfSetting.getC_MKT_CODE());
		
		MULogic muLogic = new MULogic();
		muLogic.setDetailLog(detailLog);
		List<EtfStd> etfStdList = etfSetting.getEtfStdList();
		// Only the first EtfStd setting is read; an empty list makes get(0) throw before any query
		// runs.
		EtfStd etfStdSetting = etfStdList.get(0);
		// This earliest make-up trade date is the lower bound for all four equity queries and for
		// the main-book lookup.
		Date remoteTradeDate = muLogic.inferMUMinTradeDate(accDate,
				etfStdSetting.getN_BEGIN(), etfStdSetting.getC_HDAY_CODE());
		//查询分红派息信息
		HashMap<String, SecEqu> fhpxEquity = this.equityBookDAO.queryYfdKjSecEquity(TradeMarksConsts.DJPX_FHPX,accDate,remoteTradeDate);
		//查询 ZQSP_SG 权益信息
		HashMap<String, SecEqu> sgEquity = this.equityBookDAO.queryYfdKjSecEquity(TradeMarksConsts.ZQSP_SG,accDate,remoteTradeDate);
		//查询 ZQSP_PG 权益信息
		HashMap<String, SecEqu> pgEquity = this.equityBookDAO.queryYfdKjSecEquity(TradeMarksConsts.ZQSP_PG,accDate,remoteTradeDate);
		//查询 ZQSP_SUOG 权益信息
		HashMap<String, SecEqu> hksgEquity = equityBookDAO.queryYfdKjSecEquity(TradeMarksConsts.ZQSP_SUOG,accDate,remoteTradeDate);
		
		// Returns early only when every map is null; empty maps still go through the rest of the
		// method.
		if(fhpxEquity==null&&sgEquity==null&&pgEquity==null&&hksgEquity==null){
			return;
		}
		// Codes are deduplicated with contains, so each code appears once, in first-seen order:
		// FHPX codes, then SG, PG and SUOG.
		List<String> secCode = new ArrayList<String>();
		if(fhpxEquity!=null){
			for(Map.Entry<String, SecEqu> fh :fhpxEquity.entrySet()){
				secCode.add(fh.getKey());
			}
		}
		if(sgEquity!=null){
			for(Map.Entry<String, SecEqu> sg :sgEquity.entrySet()){
				if(!secCode.contains(sg.getKey())){
					secCode.add(sg.getKey());
				}
			}
		}
		if(pgEquity!=null){
			for(Map.Entry<String, SecEqu> pg :pgEquity.entrySet()){
				if(!secCode.contains(pg.getKey())){
					secCode.add(pg.getKey());				}
			}
		}
		if(hksgEquity!=null){
			for(Map.Entry<String, SecEqu> suogu :hksgEquity.entrySet()){
				if(!secCode.contains(suogu.getKey())){
					secCode.add(suogu.getKey());
				}
			}
		}
				
		List<EtfEquityBookPojo> etfSkepEquityBookPojos = createSkepEquityBook(fhpxEquity,sgEquity,pgEquity,hksgEquity,secCode,mainBookDAO,remoteTradeDate);
		
		// createSkepEquityBook returns null when no main-book rows exist, so nothing is written in
		// that case.
		if(etfSkepEquityBookPojos!=null && !etfSkepEquityBookPojos.isEmpty()){
			equityBookDAO.insertSkepEquityBook(etfSkepEquityBookPojos);
			equityBookDAO.insertEquityBook(port,tradeDate);
		}
	}

	private List<EtfEquityBookPojo> createSkepEquityBook(HashMap<String, SecEqu> fhpxEquity,HashMap<String, SecEqu> sgEquity,
			HashMap<String, SecEqu> pgEquity,HashMap<String, SecEqu> hksgEquity,List<String> secCode,
			MainBookDAO mainBookDAO,Date remoteTradeDate) throws Exception {
		List<EtfEquityBookPojo> allEquityBooks = new ArrayList<EtfEquityBookPojo>();
		//查询表头证券
		HashMap<String, EtfMainBookPojo> skepMainBook = mainBookDAO.querySkepMainBook(port,accDate,secCode,remoteTradeDate);
		// Null here, rather than an empty list, tells bookProcess to skip both inserts.
		if(skepMainBook.isEmpty()) {
			return null;
		}
		List<EtfEquityBookPojo> etfEquityBookFHPX;
		if(fhpxEquity!=null){
			// Each event type is priced separately against the same main-book map, and the results
			// are appended in the fixed order FHPX, SG, PG, SUOG.
			etfEquityBookFHPX = createSkepEquity(skepMainBook,fhpxEquity,TradeMarksConsts.DJPX_FHPX,skepValue);
			if(etfEquityBookFHPX != null){
				allEquityBooks.addAll(etfEquityBookFHPX);
			}
		}
		List<EtfEquityBookPojo> sgEquityBook;
		if(sgEquity!=null){
			sgEquityBook = createSkepEquity(skepMainBook,sgEquity,TradeMarksConsts.ZQSP_SG,skepValue);
			if(sgEquityBook != null){
				allEquityBooks.addAll(sgEquityBook);
			}
		}
		List<EtfEquityBookPojo> pgEquityBook;
		if(pgEquity!=null){
			pgEquityBook = createSkepEquity(skepMainBook,pgEquity,TradeMarksConsts.ZQSP_PG,skepValue);
			if(pgEquityBook != null){
				allEquityBooks.addAll(pgEquityBook);
			}
		}
		List<EtfEquityBookPojo> hksgEquityBook;
		if(hksgEquity!=null){
			hksgEquityBook = createSkepEquity(skepMainBook,hksgEquity,TradeMarksConsts.ZQSP_SUOG,skepValue);
			if(hksgEquityBook != null){
				allEquityBooks.addAll(hksgEquityBook);
			}
		}
		// Can be empty when no pair matched or every amount was zero; the caller's isEmpty check
		// then skips the inserts.
		return allEquityBooks;
	}

	private List<EtfEquityBookPojo> createSkepEquity(
			HashMap<String, EtfMainBookPojo> etfMainBookPojos,
			HashMap<String, SecEqu> equity, String equityType,
			HashMap<String, SkepValuePojo> skepValue) throws Exception {
		List<EtfEquityBookPojo> allEtfEquityBookPojo = new ArrayList<EtfEquityBookPojo>();
		// Every equity entry is compared with every main-book entry, so one equity code can
		// produce rows for several main-book records.
		for(Map.Entry<String, SecEqu> equityEntry : equity.entrySet()){
			for(Map.Entry<String, EtfMainBookPojo> mainEquity : etfMainBookPojos.entrySet()){
				String mainSecCode = mainEquity.getKey();
				String secCode = equityEntry.getKey();
				SecEqu equ = equityEntry.getValue();
				EtfMainBookPojo etfMainBookPojo = mainEquity.getValue();
				// A main-book key matches when it begins with the equity code. The day difference
				// that dateDiff gives between the record's trade date and the ex-right date must
				// also be at least N_CONFIRM.
				if(mainSecCode.startsWith(secCode)
						&& YssFun.dateDiff(etfMainBookPojo.getTradeDate(),YssFun.toDate(equ.getD_EXR())) >= etfSetting
								.getN_CONFIRM()) {
					// 当前记录的权益类型
					String bookEquityType = equityType;
					// The equity ratio arrives as a string and is parsed per pair.
					double ratio = YssFun.toDouble(equ.getN_EQU_RATIO_AT());
					// 组合
					double componentStockAmount = etfMainBookPojo.getReplaceAmount();
					//汇率
					double rate= 0.0;
					// When skepValue has no entry for the code, the rate stays 0, so every
					// rate-converted amount below comes out as 0.
					if(skepValue.containsKey(secCode)){
						rate = ComputeUtil.calcErExpr(skepValue.get(secCode).getMainRateExpr());
					}
					double[] equityMoney = new double[4];
					// For dividends the pre- and post-conversion pairs use the same formula.
					// Example: amount 1000, ratio 0.5 and rate 2 give 500 and 1000 in both pairs.
					if(equityType.equals(TradeMarksConsts.DJPX_FHPX)){//分红派息
						equityMoney[0] = YssD.round(YssD.mulDD(BigDecimal.valueOf(componentStockAmount),BigDecimal.valueOf(ratio)),30);
						equityMoney[1] = YssD.round(YssD.mulDD(BigDecimal.valueOf(equityMoney[0]),BigDecimal.valueOf(rate)),30);
						equityMoney[2] = YssD.round(YssD.mulDD(BigDecimal.valueOf(componentStockAmount),BigDecimal.valueOf(ratio)),30);
						equityMoney[3] = YssD.round(YssD.mulDD(BigDecimal.valueOf(equityMoney[2]),BigDecimal.valueOf(rate)),30);
					}else if (equityType.equals(TradeMarksConsts.ZQSP_SG)){
						// With no distinct tag code the amount is shares times ratio, rounded to
						// whole units, and no rate is applied. Example: 1000 times 0.15 gives 150
						// in all four slots.
						if(equ.getC_SEC_CODE().equals(equ.getC_SEC_CODE_TAG()) || StringUtil.IsNullOrEmptyT(equ.getC_SEC_CODE_TAG())){//无不同的TAG证券代码
							//组合现金替代_折算前_原币
							equityMoney[0] = YssD.round(YssD.mul(componentStockAmount,ratio),0);
							//组合现金替代_折算后_券商
							equityMoney[1] = equityMoney[0];
							//现金差额_折算前_原币
							equityMoney[2] = YssD.round(YssD.mul(componentStockAmount,ratio),0);
							//现金差额_折算后_券商
							equityMoney[3] = equityMoney[2];
						}else{//有不同的TAG证券代码
							// The entitlement is valued at the tag security's close on accDate.
							// Example: 1000, ratio 0.1 and close 8 give 800, and rate 2 gives
							// 1600.
							if( !equ.getC_SEC_CODE().equals(equ.getC_SEC_CODE_TAG())){
								double qzMp = 0.0;
								//TAG证券收盘价
								qzMp = SecMpHandler.getInstance().getSecMP(getDbConn(), equ.getC_SEC_CODE_TAG(), accDate, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_IN);
								//组合现金替代_折算前_原币
								equityMoney[0] = YssD.round(YssD.mul(componentStockAmount,ratio,qzMp), 2);
								//TAG证券收盘价*汇率
								double value = YssD.round(YssD.mul(qzMp,rate), 2);
								//组合现金替代_折算后_券商
								equityMoney[1] = YssD.round(YssD.mul(componentStockAmount,ratio,value), 2);
								//现金差额_折算前_原币
								equityMoney[2] = YssD.round(YssD.mul(componentStockAmount,ratio,qzMp), 2);
								//现金差额_折算后_券商
								equityMoney[3] = YssD.round(YssD.mul(equityMoney[2],rate), 2);
								// Rows valued through a different tag security are booked under
								// ZQSP_SG_ATOB instead of the incoming type.
								bookEquityType = TradeMarksConsts.ZQSP_SG_ATOB;
							}
						}
					}else if (equityType.equals(TradeMarksConsts.ZQSP_PG)){
						String tagSec = equ.getC_SEC_CODE_TAG();
						// Without a distinct tag the value per entitled share is the valuation
						// price minus the placing price, and it can be negative. Example: 1000
						// times 0.3 times (12 minus 10) gives 600 at four decimals.
						if(StringUtil.IsNullOrEmptyT(tagSec) || equ.getC_SEC_CODE().equals(tagSec)){//无不同的TAG证券代码
							// The valuation price stays 0 when secCode is absent from skepValue,
							// like the rate lookup above.
							double drspPrice = skepValue.containsKey(secCode) ? skepValue.get(secCode).getValuePrice() : 0.0;
							//配股价格
							double pgPrice = YssFun.toDouble(equ.getN_PRICE_PLAC());
							//组合现金替代_折算前_原币
							equityMoney[0] = YssD.round(YssD.mul(componentStockAmount,ratio,YssD.sub(drspPrice,pgPrice)), 4);
							//(估值价格-配股价格)*汇率
							double value = YssD.round(YssD.mul(YssD.sub(drspPrice,pgPrice),rate), 30);
							//组合现金替代_折算后_券商
							equityMoney[1] = YssD.round(YssD.mul(componentStockAmount,ratio,value), 6);
							//现金差额_折算前_原币
							equityMoney[2] = YssD.round(YssD.mul(componentStockAmount,ratio,YssD.sub(drspPrice,pgPrice)), 4);
							//现金差额_折算后_券商
							equityMoney[3] = YssD.round(YssD.mul(componentStockAmount,ratio,value), 6);
						}else {//有不同的TAG证券代码
							if((!StringUtil.IsNullOrEmptyT(tagSec)) && !equ.getC_SEC_CODE().equals(tagSec)){
								double tagPrice = 0.0;
								//TAG证券收盘价
								tagPrice = SecMpHandler.getInstance().getSecMP(getDbConn(), tagSec, accDate, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_IN);
								// A zero tag close falls back to the valuation-minus-placing
								// spread, but only when that spread is positive. Otherwise the
								// price stays 0 and all four amounts become 0, so the row is
								// skipped.
								if(tagPrice==0){
									double drspPrice = skepValue.containsKey(secCode) ? skepValue.get(secCode).getValuePrice() : 0.0;
									//配股价格
									double pgPrice = YssFun.toDouble(equ.getN_PRICE_PLAC());
									if(drspPrice>pgPrice){
										tagPrice = YssD.sub(drspPrice,pgPrice);
									}
								}
								//组合现金替代_折算前_原币
								equityMoney[0] = YssD.round(YssD.mul(componentStockAmount,ratio,tagPrice), 4);
								//TAG证券价格*汇率
								double value = YssD.round(YssD.mul(tagPrice,rate), 30);
								//组合现金替代_折算后_券商
								equityMoney[1] = YssD.round(YssD.mul(componentStockAmount,ratio,value), 6);
								//现金差额_折算前_原币
								equityMoney[2] = YssD.round(YssD.mul(componentStockAmount,ratio,tagPrice), 4);
								//现金差额_折算后_券商
								equityMoney[3] = YssD.round(YssD.mul(componentStockAmount,ratio,value), 6);
							}
						}
					}else if (equityType.equals(TradeMarksConsts.ZQSP_SUOG)){
						//组合现金替代_折算前_原币
						equityMoney[0] = YssD.round(YssD.mul(componentStockAmount,ratio),0);
						//组合现金替代_折算后_券商
						equityMoney[1] = equityMoney[0];
						//现金差额_折算前_原币
						equityMoney[2] = YssD.round(YssD.mul(componentStockAmount,ratio),0);
						//现金差额_折算后_券商
						equityMoney[3] = equityMoney[2];
					}
					// All-zero rows are skipped, and continue moves on to the next main-book
					// entry.
					if(equityMoney[0]==0&&equityMoney[1]==0&&equityMoney[2]==0&&equityMoney[3]==0){
						continue;
					}
					// Rows are linked to the main book by its relate number.
					EtfEquityBookPojo equityBook = new EtfEquityBookPojo();
					equityBook.setRelateNum(etfMainBookPojo.getRelateNum()); //关联号
					// The ex-right date written is accDate, not the equity record's D_EXR.
					equityBook.setExRightDate(accDate); //除权日
					equityBook.setEquityType(bookEquityType); //权益类型
					equityBook.setExchangeRate(rate); //汇率
					equityBook.setReplaceAmountOrigEquity(equityMoney[0]); //组合现金替代_折算前_原币
					equityBook.setReplaceAmountPortEquity(equityMoney[1]); //组合现金替代_折算后_券商
					equityBook.setRemainAmountOrigEquity(equityMoney[2]); //现金差额_折算前_原币
					equityBook.setRemainAmountPortEquity(equityMoney[3]); //现金差额_折算后_券商
					allEtfEquityBookPojo.add(equityBook);
				}
			}
		}
		return allEtfEquityBookPojo;
	}
}
