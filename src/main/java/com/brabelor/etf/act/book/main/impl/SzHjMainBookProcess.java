/*
 * Builds Shenzhen mixed-mode main-agreement records for purchases and redemptions and inserts
 * them. For each trade mode the code loads three inputs: the TA records for the XSHE market, the
 * constituent stocks for the accounting date, and a fund-level component record for the basket
 * date. Every constituent with a nonzero quantity is paired with every TA record.
 * generateBookEntity prices each pair, and buildEtfMainBook merges the results by the configured
 * book mode. Purchase replacement money comes from the fund-level record, and the refund subtracts
 * the current value price times the exchange rate from it.
 */
package com.brabelor.etf.act.book.main.impl;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.etf.act.book.main.AbPurchaseMainBook;
import com.brabelor.etf.act.book.main.MainBookMerge;
import com.brabelor.etf.act.book.main.MainBookUtils;
import com.brabelor.etf.act.pojo.EtfComponentStockPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.SkepValuePojo;
import com.brabelor.etf.act.skep.SkepDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 深圳混合申购主数据生成
 * 
 */
public class SzHjMainBookProcess extends AbPurchaseMainBook {

    @Override
    protected List<EtfMainBookPojo> createMainBook(String tradeMode, Map<String, Object> beforeMainBookMap) throws Exception {

        List<EtfMainBookPojo> list = new ArrayList<EtfMainBookPojo>();
        // TA records are filtered by portfolio, accounting date, trade mode, the main record type
        // and the XSHE market; an empty result returns null rather than an empty list.
        List<SellEtf> etfTaMainRecord = etfTaDAO.queryHjTaSellDataStock(port, accDate, tradeMode, TradeMarksConsts.ETFXS_MAIN, "XSHE");
        if (etfTaMainRecord == null || etfTaMainRecord.isEmpty()) {
            return null;
        }

        String tradeCode = etfSetting.getC_TRADE_CODE();
        SkepDAO skepDao = new SkepDAO(getDbConn());
        // Only the fund-level record is read for skepDate, the component-stock date the DAO
        // returns for accDate; the per-stock map is read for accDate itself.
        Date skepDate = skepDao.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(), accDate);
        Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(tradeCode, accDate);
        EtfComponentStockPojo etfComponentStockPojo = skepDao.queryHjComponentStockPojo(tradeCode, skepDate);
        // A null constituent map returns null only after the fund-level record has already been
        // queried.
        if (componentStockMap == null) {
            return null;
        }
        for (EtfComponentStockPojo constituteStock : componentStockMap.values()) {
            // A zero constituent quantity would give zero replacement quantity for every TA
            // record, so the stock is skipped early.
            if (constituteStock.getSecAmount() == 0) {
                continue;
            }
            list.addAll(buildEtfMainBook(constituteStock, etfTaMainRecord, etfComponentStockPojo));
        }
        return list;
    }

    @Override
    public void bookProcess() throws Exception {
        // 申购主协议生成
        List<EtfMainBookPojo> sgList = createMainBook(TradeMarksConsts.ETFXS_SG);
        // 赎回主协议生成
        List<EtfMainBookPojo> shList = createMainBook(TradeMarksConsts.ETFXS_SH);
        //记账
        mainBookDAO.insert(sgList);
        mainBookDAO.insert(shList);
    }
    
    /**
     * Follows the same steps as the overriding createMainBook, but takes only the trade mode.
     */
    private List<EtfMainBookPojo> createMainBook(String tradeMode) throws Exception {
        List<EtfMainBookPojo> list = new ArrayList<EtfMainBookPojo>();
        List<SellEtf> etfTaMainRecord = etfTaDAO.queryHjTaSellDataStock(port, accDate, tradeMode, TradeMarksConsts.ETFXS_MAIN, "XSHE");
        if (etfTaMainRecord == null || etfTaMainRecord.isEmpty()) {
            return null;
        }
        String tradeCode = etfSetting.getC_TRADE_CODE();
        SkepDAO skepDao = new SkepDAO(getDbConn());
        Date skepDate = skepDao.queryRecentComponentStockDate(etfSetting.getC_TRADE_CODE(), accDate);
        Map<String, EtfComponentStockPojo> componentStockMap = skepDao.queryHJConstituentStock(tradeCode, accDate);
        EtfComponentStockPojo etfComponentStockPojo = skepDao.queryHjComponentStockPojo(tradeCode, skepDate);
        if (componentStockMap == null) {
            return null;
        }
        for (EtfComponentStockPojo constituteStock : componentStockMap.values()) {
            if (constituteStock.getSecAmount() == 0) {
                continue;
            }
            list.addAll(buildEtfMainBook(constituteStock, etfTaMainRecord, etfComponentStockPojo));
        }
        return list;
    }

    /**
     * 主表按股东或证券代码合并记账 详细合并模式参照合并用常量设置标度
     *
     * @param constituteStock
     * @param etfTaMainRecord
     * @param etfComponentStockPojo
     */
    private List<EtfMainBookPojo> buildEtfMainBook(EtfComponentStockPojo constituteStock, List<SellEtf> etfTaMainRecord, EtfComponentStockPojo etfComponentStockPojo)
            throws Exception {
        List<EtfMainBookPojo> detailBookListHj = new ArrayList<EtfMainBookPojo>();
        // Every TA record is paired with this one constituent, so the detail list holds one record
        // per TA entry with a nonzero basket quantity.
        for (SellEtf taData : etfTaMainRecord) {
            EtfMainBookPojo detailBook = generateBookEntity(constituteStock, taData, etfComponentStockPojo);
            if (detailBook != null) {
                detailBookListHj.add(detailBook);
            }
        }
        List<EtfMainBookPojo> mainBooksHj = null;
        List<EtfMainBookPojo> mainBooks = new ArrayList<EtfMainBookPojo>();
		// An empty detail list returns an empty list without calling the merger.
		if (detailBookListHj != null && detailBookListHj.size() > 0) {
			// When no book mode is configured, the merge uses the TZXSMS_GP_GDDM_CJBH structure.
			if (StringUtil.IsNullOrEmptyT(etfSetting.getC_DV_BOOK_MODE())) {
				mainBooksHj = MainBookMerge.mergeByBookStructure(VocabularyConsts.TZXSMS_GP_GDDM_CJBH, detailBookListHj);
			} else {
				mainBooksHj = MainBookMerge.mergeByBookStructure(etfSetting.getC_DV_BOOK_MODE(), detailBookListHj);
			}
			mainBooks.addAll(mainBooksHj);
		}
        return mainBooks;
    }

    private EtfMainBookPojo generateBookEntity(EtfComponentStockPojo constituteStock, SellEtf taData, EtfComponentStockPojo etfComponentStockPojo)
            throws Exception {
        EtfMainBookPojo mainBook = new EtfMainBookPojo();
        // The trade date is parsed from the TA confirmation date in yyyy-MM-dd form, not taken
        // from accDate.
        Date confirmDate = DateUtil.stringtoDate(taData.getD_CONFIRM(), "yyyy-MM-dd");
        mainBook.setTradeDate(confirmDate);
        // A component with no valuation entry for the day is priced at 0 (rate 1), so its refund
        // equals the full replacement money.
        SkepValuePojo skepValuePojoTheDay = skepValue == null ? null : skepValue.get(constituteStock.getSecCode());
        double marketPrice = skepValuePojoTheDay == null ? 0 : skepValuePojoTheDay.getValuePrice();
        //汇率
        double rate = ComputeUtil.calcErExpr(skepValuePojoTheDay == null ? "1" : skepValuePojoTheDay.getMakeUpRateExpr());
        mainBook.setExchangeRate(rate);
        MainBookUtils.setBook(mainBook, taData);
        MainBookUtils.setBook(mainBook, constituteStock);
        mainBook.setMarket(taData.getC_MKT_CODE());
        // Direction is 1 for purchase TA records and -1 for any other code, booked with the
        // BPFS_ZC_JQPJ_HJ mode and the ETF_SQ mark.
        MainBookUtils.setBook(mainBook, VocabularyConsts.BPFS_ZC_JQPJ_HJ, taData.getC_DT_CODE().equals(TradeMarksConsts.ETFXS_SG) ? 1 : -1, TradeMarksConsts.ETF_SQ);
        // 篮子数量
        double basketAmount = YssFun.toDouble(taData.getN_SKEP_AMOUNT());
        // 替代数量 = 篮子数量*成分股数量
        double amount = YssD.mul(basketAmount, constituteStock.getSecAmount());
        // Zero baskets on the TA record give zero quantity, so no record is produced.
        if (amount == 0) {
            return null;
        }

        // 替代原始金额
        double replaceOrigMoney = 0;
        // 替代应付/应收金额
        double replaceMoney = 0 ;
        // 应返/应补原始金额
        double returnOrigMoney = 0;
        // 应返/应补金额
        double returnPortMoney = 0;
        if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SG)) {
        	// 申购替代应付金额 = 篮子数量*成分股替代金额
        	replaceMoney = YssD.round(YssD.mul(basketAmount, etfComponentStockPojo.getBuyReplaceMoney()), 2);
        } else if (taData.getC_DT_CODE().equalsIgnoreCase(TradeMarksConsts.ETFXS_SH)) {
        	 // Redemptions book no replacement money, so their refund is the negative of quantity
        	 // times price times rate.
        	 replaceMoney = 0;
        }
        replaceOrigMoney = replaceMoney;// 非申购都是0
        // Unlike the replacement money, this result is not rounded. Example: 1500.00 - 300 x 4.80
        // x 1 = 60.00 for 3 baskets of a 100-share constituent.
        returnPortMoney = YssD.sub(replaceMoney, YssD.mul(amount, marketPrice,rate));
        returnOrigMoney = returnPortMoney;
        MainBookUtils.setBook(mainBook, basketAmount, amount, replaceOrigMoney, replaceMoney, returnOrigMoney, returnPortMoney, marketPrice,rate);
        // Settlement number, seat, holder account and trade number are copied from the TA record
        // after all setBook calls, so the record keeps these values.
        mainBook.setSettCode(taData.getC_SETT_NO_OS());
        mainBook.setChanCode(taData.getC_SEAT_CODE_OS());
        mainBook.setStockHolderAccount(taData.getC_TD_CHAN_CODE_OS());
        mainBook.setTradeNum(taData.getC_TD_NO());
        return mainBook;
    }
    
}
