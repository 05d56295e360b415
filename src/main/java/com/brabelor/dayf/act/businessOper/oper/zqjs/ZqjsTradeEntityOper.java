/*
 * Collects, for one portfolio (port) and accounting date (accDate), the trades that settle on that
 * date and turns each row into an AccountingEntity or SecTradeEntity carrying amounts and keyword
 * flags. queryZqjs concatenates several SQL readers, nets some HKCS/HKCG rows in jsJeHandle, then
 * sets isYSK and isZQQSK; each reader signs qsk and N_SETT_MONEY_DUE with +1 or -1 through
 * getQskWay or its own rules. The SecTradeEntity methods delegate to DjpxBusinessOper or
 * InvestTradeDAO and then tag the results. Switches come from actParams.actSummaryParams, and
 * getWhereSql and setPstmtValue must be driven by one map so placeholders and bound values line
 * up.
 */
package com.brabelor.dayf.act.businessOper.oper.zqjs;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.cache.MktCache;
import com.brabelor.data.ac.gzqh.pojo.Gzqh;
import com.brabelor.dayf.act.businessOper.algorithm.oper.DjpxOper;
import com.brabelor.dayf.act.businessOper.dao.InvestTradeDAO;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.DjpxBusinessOper;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 证券交收的业务处理类。封装证券结算的交易数据。
 */
public class ZqjsTradeEntityOper extends AbEntityOper {
    /**
     * Every query below filters on the inherited port and accDate fields, so an instance reads
     * data for the one portfolio and date given here.
     */
    public ZqjsTradeEntityOper(String cPortCode, Date dAccDate) {
        super(cPortCode, dAccDate);
    }

    /**
     * @return 证券交收的证券交易数据的列表
     * @throws Exception
     */
    public List<AccountingEntity> queryZqjs() throws Exception {
        // Results are appended in a fixed order: investment trades in two type groups, option
        // exercises, warrant exercises, repos, interbank lending, conversions and short sales.
        // Each reader returns null when it finds no rows, which is why every addAll is guarded.
        List<AccountingEntity> list = new ArrayList<>();
        HashMap<String, Object> paraMap = new HashMap<>();
        // The keys in paraMap drive both getWhereSql and setPstmtValue. hzFlag "false" adds the
        // filter on C_DV_STATE being other than 'YHZ' or null, and also makes queryInvestTrade
        // hand its rows to ActUtil.updateTradeState once they are read.
        paraMap.put("C_PORT_CODE", port);//获取组合。
        paraMap.put("D_SETT_FACT", accDate);//按实际结算日期为“Y日”的条件去查
        paraMap.put("hzFlag", "false");//只抽取“未核算”的业务。防止重复核算
        // queryInvestTrade looks only at element 0 of this array: because it is "JJJY", same-day
        // trades of this whole first group are dropped when AO_QT_DRJSGZ equals
        // VocabularyConsts.JIA. The second call starts with "GPJY", so that check never applies to
        // it and only the ParamsConsts.AO_QT_DRJSGZ "0" rule can drop its same-day trades.
        paraMap.put("C_TD_TYPE", new String[]{"JJJY", "ZQJY", "ZRT", "QQJY"});
        // getWhereSql turns C_DT_CODE into a NOT IN filter, so these five transaction codes are
        // excluded from both investment-trade calls, on top of the fixed exclusion list inside
        // queryInvestTrade.
        paraMap.put("C_DT_CODE", new String[]{"GPJY_ZR", "ZQJY_ZR", "RZRQ_RZMR", "RZRQ_RQHQ", "JJJY_HBFX"});

        List<AccountingEntity> zqJjTradePojos = queryInvestTrade(paraMap);
        if (zqJjTradePojos != null) list.addAll(zqJjTradePojos);// 添加到交收列表中

        // Only C_TD_TYPE is replaced; port, date, hzFlag and the exclusion list carry over from
        // the first call, so the second group is filtered and passed to the state update in the
        // same way.
        paraMap.put("C_TD_TYPE", new String[]{"GPJY", "QZJY", "RZRQ"});
        List<AccountingEntity> gpQzQqRzrqTradePojos = queryInvestTrade(paraMap);
        if (gpQzQqRzrqTradePojos != null) list.addAll(gpQzQqRzrqTradePojos);
        // 期权行权交易
        List<AccountingEntity> qqxqTradePojos = getQqxqSettleData();
        if (qqxqTradePojos != null) list.addAll(qqxqTradePojos);
        // 权证行权交易
        List<AccountingEntity> qzxqTradePojos = getQzxqSettleData();
        if (qzxqTradePojos != null) list.addAll(qzxqTradePojos);
        // 回购交易
        List<AccountingEntity> hgjyTradePojos = getHgjySettleData();
        if (hgjyTradePojos != null) list.addAll(hgjyTradePojos);
        // 同业拆借交易
        List<AccountingEntity> cjjyTradePojos = getCjjySettleData();
        if (cjjyTradePojos != null) list.addAll(cjjyTradePojos);
        // 债转股
        List<AccountingEntity> zzgTradePojos = getZzgSettleData();
        if (zzgTradePojos != null) {
            list.addAll(zzgTradePojos);
        }

        //证券结算-卖空业务处理
        List<AccountingEntity> mkTradePojos = getMkSettleData();
        if (mkTradePojos != null)
            list.addAll(mkTradePojos);
        //处理集合中的港股通业务，主要是对于净应付、净应收业务的合并处理。
        list = jsJeHandle(list);
        String AO_ZQ_HS_FJYSZD = actParams.actSummaryParams.get("AO_ZQ_HS_FJYSZD");

        String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
        // The key read here is AO_JJ_TRADE_LCJYZQK; its values JJ_QSK_QSK, JJ_QSK_JSR and
        // JJ_QSK_QTYS select the JJJY branches below, and null is handled like JJ_QSK_QSK.
        String AO_JJ_TRADE_SFQFZQK = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
        // mkt is looked up for every entity but dereferenced only when an FTM comparison is
        // evaluated: for the seven codes when AO_ZQ_HS_FJYSZD is "ZQ_QSK_QTYS", and for JJJY rows
        // under JJ_QSK_QTYS.
        MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
        if (list != null) {
            List<String> dtList = new ArrayList<>();
            dtList.add("ZQJY_BUY");
            dtList.add("ZQJY_SELL");
            dtList.add("ZQJY_HS");
            dtList.add("ZQJY_PZZQ");
            dtList.add("ZQJY_FXMC");
            dtList.add("HGJY_NHG");
            dtList.add("HGJY_ZHG");
            for (AccountingEntity accountingEntity : list) {
                Mkt mkt = mktCache.getCacheByKey(accountingEntity.getMarket());
                KeyWordBean keyWords = accountingEntity.getActKeyWords();
                if (keyWords == null) {
                    keyWords = new KeyWordBean();
                }
                boolean isYSK = false;
                boolean isZQQSK = false;
                // isFT0 stays true when either date is missing, so such a row counts as settling
                // on a different day from its trade. Example: trade and settle on the same date
                // give dayDiff 0 and isFT0 false.
                boolean isFT0 = true;//交易日与实际结算日是否不同
                if (accountingEntity.getdTrade() != null && accountingEntity.getdSettFact() != null)
                    isFT0 = (DateUtil.dayDiff(accountingEntity.getdTrade(), accountingEntity.getdSettFact()) != 0);
                // For these seven codes only isYSK is decided; isZQQSK keeps the value jsJeHandle
                // wrote. Example: a ZQJY_SELL traded one day and settled the next, on a market
                // whose type is not FTM, with AO_ZQ_HS_FJYSZD set to "ZQ_QSK_QTYS", gets isYSK
                // true; the same trade on an FTM market gets false.
                if (dtList.contains(accountingEntity.getcDtCode())) {
                    if ("ZQ_QSK_QTYS".equals(AO_ZQ_HS_FJYSZD) && !VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE()) && isFT0) {
                        keyWords.putKeyWord("isYSK", true);
                        accountingEntity.setActKeyWords(keyWords);
                    } else {
                        keyWords.putKeyWord("isYSK", false);
                        accountingEntity.setActKeyWords(keyWords);
                    }
                } else if (accountingEntity.getcDtCode() != null && accountingEntity.getcDtCode().startsWith("JJJY")) {
                    if (accountingEntity.getdTrade() != null && accountingEntity.getdSettFact() != null
                            && YssFun.dateDiff(accountingEntity.getdTrade(), accountingEntity.getdSettFact()) == 0) {
                        if (VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)) {
                            isZQQSK = true;
                            isYSK = false;
                        }
                    } else if (AO_JJ_TRADE_SFQFZQK == null || ("JJ_QSK_QSK").equals(AO_JJ_TRADE_SFQFZQK)) {
                        isZQQSK = true;
                    } else if (("JJ_QSK_JSR").equals(AO_JJ_TRADE_SFQFZQK)) {
                        try {
                            // The next work day after the trade date on the row's market decides
                            // the flag: settling exactly on it gives isZQQSK true, any other
                            // settle date gives false. Example: trade on a Friday with Monday as
                            // the next work day, settled Monday, gives true; settled Tuesday gives
                            // false. A YssException from the lookup leaves isZQQSK at false.
                            Date nextWorkDay = HolidaysAide.getTargetDateOnMkt(accountingEntity.getdTrade(), accountingEntity.getMarket(), 1, "DATETYPE_WORK");
                            if (nextWorkDay != null && accountingEntity.getdSettFact() != null && YssFun.dateDiff(nextWorkDay, accountingEntity.getdSettFact()) == 0) {
                                isZQQSK = true;
                            } else {
                                isZQQSK = false;
                            }
                        } catch (YssException e) {
                        }

                    } else if (("JJ_QSK_QTYS").equals(AO_JJ_TRADE_SFQFZQK)) {
                        // Under JJ_QSK_QTYS a non-FTM market moves the row to isYSK true with
                        // isZQQSK false; an FTM market gets isZQQSK true and isYSK false.
                        if (!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
                            isYSK = true;
                            isZQQSK = false;
                        } else {
                            isZQQSK = true;
                        }
                    }
                    keyWords.putKeyWord("isYSK", isYSK);
                    keyWords.putKeyWord("isZQQSK", isZQQSK);
                }
                // Ensures isYSK exists on every entity leaving this loop; entities outside the
                // seven codes and the JJJY branch get false unless a reader already stored a
                // value.
                if (!keyWords.containsKeyWord("isYSK"))
                    keyWords.putKeyWord("isYSK", isYSK);
                // JJJY_HBFX rows additionally record their code as sellMode and have the C_DT_CODE
                // keyword pinned to that code.
                if (TradeMarksConsts.JJJY_HBFX.equals(accountingEntity.getcDtCode())) {
                    accountingEntity.setSellMode(accountingEntity.getcDtCode());
                    keyWords.putKeyWord("C_DT_CODE", TradeMarksConsts.JJJY_HBFX);
                }
            }
            return list;
        }
        return list;
    }

    /**
     * 处理集合中的港股通业务，主要是对于净应付、净应收业务的合并处理。
     *
     * @param pojoList
     * @return
     */
    private List<AccountingEntity> jsJeHandle(List<AccountingEntity> pojoList) {
        // Pass-through rows go straight to returnPojos; HK rows whose desc is JYF or JYS under
        // HKCONN_QSK_JSR are parked in tempPojos and later folded per key through tempPojoMap.
        List<AccountingEntity> tempPojos = new ArrayList<>();
        List<AccountingEntity> returnPojos = new ArrayList<>();
        HashMap<String, AccountingEntity> tempPojoMap = new HashMap<>();
        // AO_GP_HKCONN_QSK decides HK handling: HKCONN_QSK_JSR parks JYF/JYS rows for netting and
        // sets true on the rest, HKCONN_QSK_QSK1 sets isZQQSK false, and any other value, null
        // included, sets true.
        String gpHkconnQskParam = actParams.actSummaryParams.get("AO_GP_HKCONN_QSK");//港股通业务中 清算款科目如何处理
        MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

        for (AccountingEntity tempPojo : pojoList) {
            Mkt mkt = mktCache.getCacheByKey(tempPojo.getMarket());
            // HKCS is compared case-sensitively and HKCG case-insensitively. Every row outside
            // those markets gets isZQQSK true here, overriding what queryInvestTrade computed,
            // which is why queryZqjs recomputes the JJJY cases afterwards.
            if (!VocabularyConsts.HKCS.equals(tempPojo.getMarket()) && !VocabularyConsts.HKCG.equalsIgnoreCase(tempPojo.getMarket())) {
                tempPojo.getActKeyWords().putKeyWord("isZQQSK", true);
                returnPojos.add(tempPojo);
            } else {
                if (("HKCONN_QSK_JSR").equals(gpHkconnQskParam)) {
                    // Parked rows keep whatever isZQQSK they already carry; only when none is
                    // present does the fallback block below fill it in.
                    if (("JYF").equals(tempPojo.getDesc()) || ("JYS").equals(tempPojo.getDesc())) {
                        tempPojos.add(tempPojo);
                    } else {
                        tempPojo.getActKeyWords().putKeyWord("isZQQSK", true);
                        returnPojos.add(tempPojo);
                    }
                } else if (("HKCONN_QSK_QSK1").equals(gpHkconnQskParam)) {
                    tempPojo.getActKeyWords().putKeyWord("isZQQSK", false);
                    returnPojos.add(tempPojo);
                } else {
                    tempPojo.getActKeyWords().putKeyWord("isZQQSK", true);
                    returnPojos.add(tempPojo);
                }
            }
            // Only parked rows can reach this with the key missing, because every other branch has
            // just written isZQQSK. The fallback starts from isZQQSK true and isYSK false and
            // reads settMode from setEntitySec: under JJ_QSK_JSR "1" keeps true, "-1" gives false,
            // and "0" keeps the default.
            if (!tempPojo.getActKeyWords().containsKeyWord("isZQQSK")) {
                boolean isZQQSK = true;
                boolean isYSK = false;
                String jjTradesFqfzqkPara = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
                if (jjTradesFqfzqkPara == null || "JJ_QSK_QSK".equals(jjTradesFqfzqkPara)) {
                    isZQQSK = true;
                } else if ("JJ_QSK_JSR".equals(jjTradesFqfzqkPara)) {
                    if (tempPojo.getSettMode().equals("1")) {
                        isZQQSK = true;
                    } else if (tempPojo.getSettMode().equals("-1")) {
                        isZQQSK = false;
                    }
                } else if ("JJ_QSK_QTYS".equals(jjTradesFqfzqkPara) && tempPojo.getcDtCode().startsWith("JJJY")) {
                    // The JJ_QSK_QTYS split applies only to JJJY codes: non-FTM markets give isYSK
                    // true with isZQQSK false, FTM markets keep isZQQSK true.
                    if (!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
                        isZQQSK = false;
                        isYSK = true;
                    } else {
                        isZQQSK = true;
                    }
                }
                tempPojo.getActKeyWords().putKeyWord("isZQQSK", isZQQSK);
                tempPojo.getActKeyWords().putKeyWord("isYSK", isYSK);
            }
        }

        // Rows sharing port, market, cash account and desc, joined with tabs, collapse into one
        // entity. Example: two JYF rows for the same account with N_SETT_MONEY_DUE -100 and -50
        // become one row of -150. A group holding a single row never passes through
        // mergeAccountingEntity, so it keeps its own secCode and C_DT_CODE keyword.
        for (AccountingEntity tempPojo : tempPojos) {
            String sKeyTemp = tempPojo.getPortCode() + "\t" + tempPojo.getMarket() + "\t" + tempPojo.getCashAccount() + "\t" + tempPojo.getDesc();
            if (tempPojoMap.get(sKeyTemp) == null) tempPojoMap.put(sKeyTemp, tempPojo);
            else {
                AccountingEntity currPojo = tempPojoMap.get(sKeyTemp);
                currPojo = mergeAccountingEntity(currPojo, tempPojo);
                tempPojoMap.put(sKeyTemp, currPojo);
            }
        }
        // Merged rows are appended after all pass-through rows, in HashMap iteration order, so
        // their relative order is not defined.
        Iterator<AccountingEntity> itRoots = tempPojoMap.values().iterator();
        while (itRoots.hasNext()) {
            AccountingEntity pojo = itRoots.next();
            returnPojos.add(pojo);
        }
        return returnPojos;
    }

    /**
     * Returns temPojo after folding currPojo into it: the ID of the first row in the group is
     * kept, secCode becomes one literal for JYF and the other for anything else, the already
     * signed N_SETT_MONEY_DUE and qsk values are added, and C_DT_CODE becomes GPJY. The double
     * casts need both keywords on both entities; setEntitySec stores them for every
     * queryInvestTrade row. Example: qsk 200 and 300 give 500.
     */
    private AccountingEntity mergeAccountingEntity(AccountingEntity currPojo, AccountingEntity temPojo) {
        temPojo.setID(currPojo.getID());
        temPojo.setSecCode(("JYF").equals(temPojo.getDesc()) ? "净应付" : "净应收");
        double n_sett_money_due = (double) currPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") + (double) temPojo.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE");
        temPojo.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", n_sett_money_due);
        double qsk = (double) currPojo.getActKeyWords().getKeyWord("qsk") + (double) temPojo.getActKeyWords().getKeyWord("qsk");
        temPojo.getActKeyWords().putKeyWord("qsk", qsk);
        temPojo.getActKeyWords().putKeyWord("C_DT_CODE", "GPJY");
        return temPojo;
    }

    /**
     * 证券交收：结算日期早于交易日期的交易
     *
     * @return
     * @throws Exception
     */
    public List<AccountingEntity> queryZqjsSettDateBeforTradeDate() throws Exception {
        // Same map shape as queryZqjs but with two trade types and four excluded codes, and it
        // reads rows whose settle date falls before the trade date. No netting or flag pass
        // follows, so the entities carry only what setEntity and the sign step give them.
        List<AccountingEntity> list = new ArrayList<>();
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("C_PORT_CODE", port);
        paraMap.put("D_SETT_FACT", accDate);
        paraMap.put("hzFlag", "false");
        paraMap.put("C_TD_TYPE", new String[]{"JJJY", "ZQJY"});
        paraMap.put("C_DT_CODE", new String[]{"GPJY_ZR", "ZQJY_ZR", "RZRQ_RZMR", "RZRQ_RQHQ"});

        List<AccountingEntity> zqJjTradePojos = queryInvestTradeSettDateBeforeTradeDate(paraMap);
        if (zqJjTradePojos != null)
            list.addAll(zqJjTradePojos);
        return list;
    }

    /**
     * 资金调拨类交易明细 股票交易、基金交易、债券交易等
     *
     * @param paraMap 查询条件
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> queryInvestTrade(HashMap<String, Object> paraMap) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        // whereBuf is appended after the fixed clauses, which hold no placeholders, so
        // setPstmtValue can start binding at index 1 and must bind in the order getWhereSql wrote
        // the markers.
        StringBuffer sqlBuf = new StringBuffer();
        StringBuffer whereBuf = new StringBuffer();
        String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
        getWhereSql(whereBuf, paraMap);

        sqlBuf.append("SELECT A.C_IDEN, A.C_TD_TYPE,A.D_TRADE, A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS, ");
        sqlBuf.append("NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE, ");
        // C_AUX_SIGN is 'T1' when the actual settle date equals the date GETDAY_MKT returns for
        // the market, the trade date, offset 1 and 'W', and 'TN' otherwise; the HK branch below
        // reads it under HKCONN_QSK_JSR.
        sqlBuf.append(" A.C_DESC, DECODE(GETDAY_MKT(A.C_MKT_CODE,A.D_TRADE,1,'W'),A.D_SETT_FACT,'T1','TN') AS C_AUX_SIGN,");
        // A null or zero actual settle amount falls back to the due amount. Example: due 1000 and
        // actual 0 give 1000, which setEntitySec stores as qsk. The actual cash account likewise
        // falls back to the due account, and the joined account rows supply the currencies, or a
        // single space when no account matches.
        sqlBuf.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.N_SETT_MONEY_DUE,(CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END) AS N_SETT_MONEY_FACT,");
        sqlBuf.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT,SEC.C_MKT_CODE ,A.D_TRADE,A.D_SETT_FACT");
        sqlBuf.append(" FROM T_D_AC_TRADE_IVT A");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        // The inner join keeps only trades whose security has a checked base row and whose trade
        // date is on or before its delisting date; trades on securities without such a row are not
        // returned.
        sqlBuf.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,D_TO_LIST,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuf.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE AND A.D_TRADE <= SEC.D_OFF_LIST");
        // Casting C_TD_TYPE to String[] and reading element 0 needs a non-empty array. The strict
        // comparison drops same-day trades only for a group led by "JJJY" when AO_QT_DRJSGZ equals
        // VocabularyConsts.JIA; every other case keeps them.
        if (paraMap != null && paraMap.containsKey("C_TD_TYPE") && (((String[]) paraMap.get("C_TD_TYPE"))[0].equals("JJJY")) && (VocabularyConsts.JIA.equals(AO_QT_DRJSGZ))) {
            sqlBuf.append(" WHERE A.D_TRADE < A.D_SETT_FACT AND A.N_CHECK_STATE = 1");
        } else {
            sqlBuf.append(" WHERE A.D_TRADE <= A.D_SETT_FACT AND A.N_CHECK_STATE = 1");
        }
        sqlBuf.append(" AND A.C_DT_CODE NOT IN ('ZQJY_YMR','ZQJY_YMC','ZQJY_YMR_JG','ZQJY_YMR_JS','RZRQ_DBHC','RZRQ_DBHR','ZQJY_HBFX','ZQJY_DF','JJJY_DF','ZQJY_TQDF','JJJY_SG','JJJY_SH','GPJY_JZZB','ZQJY_JZZB','JJJY_JZZB')");
        sqlBuf.append(whereBuf.toString());
        // A value of "0" drops same-day trades for every group, independently of the JIA check
        // above.
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuf.append(" AND A.D_TRADE <> A.D_SETT_FACT ");
        }
        // 资金调拨的方向
        int qskWay = 1;
        try {
            String gpHkconnQskParam = actParams.actSummaryParams.get("AO_GP_HKCONN_QSK");//港股通业务中 清算款科目如何处理
            String jjTradesFqfzqkPara = actParams.actSummaryParams.get("AO_JJ_TRADE_LCJYZQK");
            MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);

            pst = getDbConn().prepareStatement(sqlBuf.toString());
            setPstmtValue(pst, paraMap, 1);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                // setEntitySec is used here rather than setEntity because the flag logic below and
                // in jsJeHandle needs dTrade, dSettFact and the JJJY settMode.
                setEntitySec(rs, oneEntity);
                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByFactCA(rs, oneEntity);
                // Both qsk and N_SETT_MONEY_DUE are multiplied by the same sign. Example: a GPJY
                // row whose code equals TradeMarksConsts.GPJY_SELL with actual amount 5000 gets -1
                // from getQskWay, so qsk becomes -5000.
                qskWay = getQskWay(rs.getString("C_TD_TYPE"), (String) oneEntity.getActKeyWords().getKeyWord("C_DT_CODE"), oneEntity.getTdAttr());
                // 乘以资金调拨的方向
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                oneEntity.setTradeMode(businessElement.getBusinessCode().name());
                oneEntity.setDesc(rs.getString("C_DESC"));
                // Defaults for every row are isZQQSK true and isYSK false, and the ZHEN branch for
                // same-day JJJY rows yields the same pair. Other JJJY rows follow
                // AO_JJ_TRADE_LCJYZQK: null or JJ_QSK_QSK keeps true, JJ_QSK_JSR compares with the
                // next market work day, JJ_QSK_QTYS moves non-FTM rows to isYSK, and any other
                // value keeps the defaults.
                boolean isZQQSK = true;
                boolean isYSK = false;
                if (oneEntity.getcDtCode() != null && oneEntity.getcDtCode().startsWith("JJJY")) {//基金交易
                    Mkt mkt = mktCache.getCacheByKey(oneEntity.getMarket());
                    if (oneEntity.getdTrade() != null && oneEntity.getdSettFact() != null && (YssFun.dateDiff(oneEntity.getdTrade(), oneEntity.getdSettFact()) == 0)) {
                        if (VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)) {
                            isZQQSK = true;
                            isYSK = false;
                        }
                    } else {
                        if (jjTradesFqfzqkPara != null && !("JJ_QSK_QSK").equals(jjTradesFqfzqkPara)) {
                            if (("JJ_QSK_JSR").equals(jjTradesFqfzqkPara)) {
                                try {
                                    // Example: trade on a Thursday with Friday as the next work
                                    // day, settled Friday, keeps isZQQSK true; settled the
                                    // following Monday gives false. A YssException from the lookup
                                    // keeps the true default.
                                    Date nextWorkDay = HolidaysAide.getTargetDateOnMkt(oneEntity.getdTrade(), oneEntity.getMarket(), 1, "DATETYPE_WORK");
                                    if (nextWorkDay != null && oneEntity.getdSettFact() != null && YssFun.dateDiff(nextWorkDay, oneEntity.getdSettFact()) == 0) {
                                        isZQQSK = true;
                                    } else {
                                        isZQQSK = false;
                                    }
                                } catch (YssException e) {
                                }
                            } else if (("JJ_QSK_QTYS").equals(jjTradesFqfzqkPara)) {
                                if (!VocabularyConsts.FTM.equalsIgnoreCase(mkt.getC_DV_MKT_TYPE())) {
                                    isYSK = true;
                                    isZQQSK = false;
                                } else {
                                    isZQQSK = true;
                                }
                            }
                        } else {
                            isZQQSK = true;
                        }
                    }
                } else if (oneEntity.getcDtCode() != null && oneEntity.getcDtCode().startsWith("GPJY") && (VocabularyConsts.HKCS.equals(rs.getString("C_MKT_CODE")) || VocabularyConsts.HKCG.equalsIgnoreCase(rs.getString("C_MKT_CODE")))) {
                    // GPJY rows on HKCS (case-sensitive) or HKCG (case-insensitive): under
                    // HKCONN_QSK_JSR only 'T1' rows keep isZQQSK true, under HKCONN_QSK_QSK1 all
                    // become false, otherwise the default true stays. jsJeHandle later rewrites
                    // these values, except for the JYF/JYS rows it parks.
                    if (("HKCONN_QSK_JSR").equals(gpHkconnQskParam)) {
                        if ("T1".equals(rs.getString("C_AUX_SIGN"))) {
                            isZQQSK = true;
                        } else {
                            isZQQSK = false;
                        }
                    } else if (("HKCONN_QSK_QSK1").equals(gpHkconnQskParam)) {
                        isZQQSK = false;
                    }
                }
                oneEntity.getActKeyWords().putKeyWord("isZQQSK", isZQQSK);
                oneEntity.getActKeyWords().putKeyWord("isYSK", isYSK);
                // list exists here because it is created on the first row; a query with no rows
                // leaves it null and the method returns null.
                list.add(oneEntity);
                // Resetting after each row means no sign carries into the next row, although
                // getQskWay recomputes it anyway.
                qskWay = 1;
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：股票交易，债券交易，基金交易，权证交易结算处理出错", e);
            throw e;
        } finally {
            // Runs on success and failure alike; a SQLException is logged and rethrown, so nothing
            // after the try block, including the state update, happens on failure.
            DBUtils.cleanUp(rs, pst);
        }
        // 设置确认状态
        if (list != null) {
            list.trimToSize();
            // Only under hzFlag "false" are the read rows handed to ActUtil.updateTradeState for
            // T_D_AC_TRADE_IVT, on the same connection and after the result set is closed.
            if (paraMap != null && "false".equals(paraMap.get("hzFlag"))) {
                ActUtil.updateTradeState(getDbConn(), list, "T_D_AC_TRADE_IVT");
            }
        }
        return list;
    }

    /**
     * 查询结算日期早于交易日期的交易流水
     *
     * @param paraMap
     * @return
     * @throws SQLException
     */
    private List<AccountingEntity> queryInvestTradeSettDateBeforeTradeDate(HashMap<String, Object> paraMap) throws SQLException {
        // Differs from queryInvestTrade: it selects rows whose trade date is after the actual
        // settle date, uses setEntity so no trade date, settle date or settMode is set, and stores
        // no isZQQSK or isYSK flags. The inner join on SECC requires the trade date to lie between
        // listing and delisting; SEC is joined on the same condition.
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer sqlBuf = new StringBuffer();
        StringBuffer whereBuf = new StringBuffer();
        getWhereSql(whereBuf, paraMap);

        sqlBuf.append("SELECT A.C_IDEN, A.C_TD_TYPE,A.D_TRADE, A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS, ");
        sqlBuf.append("NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE, ");
        sqlBuf.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.N_SETT_MONEY_DUE,(CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END) AS N_SETT_MONEY_FACT,");
        sqlBuf.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT,SEC.C_MKT_CODE");
        sqlBuf.append(" FROM T_D_AC_TRADE_IVT A");
        sqlBuf.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,D_TO_LIST,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuf.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE AND A.D_TRADE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuf.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,D_TO_LIST,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SECC");
        sqlBuf.append("     ON A.C_SEC_CODE = SECC.C_SEC_CODE AND A.D_TRADE BETWEEN SECC.D_TO_LIST AND SECC.D_OFF_LIST");
        // No AO_QT_DRJSGZ handling is needed because the strict comparison already leaves out
        // same-day trades.
        sqlBuf.append(" WHERE A.D_TRADE > A.D_SETT_FACT AND A.N_CHECK_STATE = 1");
        // This fixed exclusion list is shorter than the one in queryInvestTrade: ZQJY_TQDF and the
        // JZZB codes are not excluded here.
        sqlBuf.append(" AND A.C_DT_CODE NOT IN ('ZQJY_YMR','ZQJY_YMC','ZQJY_YMR_JG','ZQJY_YMR_JS','RZRQ_DBHC','RZRQ_DBHR','ZQJY_HBFX','ZQJY_DF','JJJY_DF','JJJY_SG','JJJY_SH')");
        sqlBuf.append(whereBuf.toString());

        // 资金调拨的方向
        int qskWay = 1;
        try {
            pst = getDbConn().prepareStatement(sqlBuf.toString());
            setPstmtValue(pst, paraMap, 1);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByFactCA(rs, oneEntity);
                qskWay = getQskWay(rs.getString("C_TD_TYPE"), (String) oneEntity.getActKeyWords().getKeyWord("C_DT_CODE"), oneEntity.getTdAttr());
                // 乘以资金调拨的方向
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                oneEntity.setTradeMode(businessElement.getBusinessCode().name());
                list.add(oneEntity);
                qskWay = 1;
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：查询结算日期小于交易日期的交易流水出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // 设置确认状态
        if (list != null) {
            list.trimToSize();
            // Same rule as in queryInvestTrade: rows read under hzFlag "false" go to
            // ActUtil.updateTradeState for T_D_AC_TRADE_IVT.
            if (paraMap != null && "false".equals(paraMap.get("hzFlag"))) {
                ActUtil.updateTradeState(getDbConn(), list, "T_D_AC_TRADE_IVT");
            }
        }
        return list;
    }


    /**
     * 查询非固定收益品种的特殊分红派息结算数据
     *
     * @return List<SecTradeEntity>
     * @throws Exception
     */
    public List<SecTradeEntity> querySpecialFhpxJsWhenVarIsNotFi() throws Exception {
        // The helper receives the same port and date, the business and entity elements, this
        // connection and actParams before it queries, so it reads through the same connection with
        // the same settings.
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        // 初始化变量
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.querySpecialFhpxJsWhenVarIsNotFi();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                // Each result gets cdsCode DJPX_FHPX when it has none, the C_DT_CODE keyword
                // DJPX_FHPX and, when factIncomeMoney is 0, the value of jyje. Example:
                // factIncomeMoney 0 and jyje 1200 give 1200. A null or empty helper result yields
                // an empty list rather than null.
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())) secTradeEntity.setCdsCode(TradeMarksConsts.DJPX_FHPX);
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHPX);
                if (secTradeEntity.getFactIncomeMoney() == 0) {
                    secTradeEntity.setFactIncomeMoney(secTradeEntity.getJyje());
                }
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * 期权行权的数据
     *
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> getQqxqSettleData() throws Exception {
        PreparedStatement qzxqPst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buffer = new StringBuffer();

        // Reads QQXQ rows from T_D_AC_TRADE_EX settling on accDate, leaving out the QQ_QH_SP
        // variety; the inner join drops rows without a checked security base row.
        buffer
                .append(" SELECT A.C_IDEN, A.C_DT_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,A.C_DV_INVEST_CLS,A.D_TRADE , ");
        buffer.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE , ");
        buffer.append(" SUM(A.N_SETT_MONEY_FACT) AS N_SETT_MONEY_FACT, A.C_CA_CODE_SETT_DUE,B.C_MKT_CODE,B.C_DV_VAR_DUR ");
        buffer
                .append(" FROM T_D_AC_TRADE_EX A JOIN ");
        buffer
                .append(" (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DC_CODE,C_DV_VAR_DUR FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE ");
        // The first placeholder is the settle date and the second the port, matching the setDate
        // and setString calls below.
        buffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");

        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buffer.append(" AND A.D_TRADE < A.D_SETT_FACT ");
        } else {
            buffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }

        buffer.append(" AND A.N_CHECK_STATE=1 ");
        buffer.append(" AND  A.C_TD_TYPE = 'QQXQ' ");
        buffer.append(" AND B.C_SEC_VAR_CODE != 'QQ_QH_SP'");
        // C_IDEN is part of the grouping, so each trade id keeps its own row; the sums only
        // combine rows that share every grouped column.
        buffer
                .append(" GROUP BY A.C_IDEN, A.C_SEC_CODE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,B.C_MKT_CODE,A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_DV_VAR_DUR, A.D_TRADE ");
        // 资金调拨的方向
        int qskWay = 1;
        try {
            qzxqPst = this.getDbConn().prepareStatement(buffer.toString());
            qzxqPst.setDate(1, YssFun.toSqlDate(accDate));
            qzxqPst.setString(2, port);

            rs = qzxqPst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByDueCA(rs, oneEntity);
                // 根据交易属性和看涨看跌确认资金调拨的方向的正负
                if (rs.getString("C_DTA_CODE").endsWith("BUY")) {// 买入业务
                    // Sign by trade attribute and option kind: an attribute ending in BUY gives +1
                    // for QQT_CALL and -1 otherwise; any other attribute gives -1 for QQT_CALL and
                    // +1 otherwise. Example: a sell on a non-call option with due amount 800 gives
                    // +800.
                    if (rs.getString("C_DV_VAR_DUR").equals(VocabularyConsts.QQT_CALL)) {
                        qskWay = 1;
                    } else {
                        qskWay = -1;
                    }
                } else {// 卖出业务
                    if (rs.getString("C_DV_VAR_DUR").equals(VocabularyConsts.QQT_CALL)) {
                        qskWay = -1;
                    } else {
                        qskWay = 1;
                    }
                }
                // Both keywords come from the summed due amount, replacing the actual amount
                // setEntity stored as qsk.
                oneEntity.getActKeyWords().putKeyWord("qsk", rs.getDouble("N_SETT_MONEY_DUE") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", rs.getDouble("N_SETT_MONEY_DUE") * qskWay);
                // issueMode is overwritten with a single space for every exercise row.
                oneEntity.setIssueMode(" ");
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：期权行权结算处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, qzxqPst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * 权证行权的数据。和期权行权的数据结构类似。
     *
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> getQzxqSettleData() throws Exception {
        PreparedStatement qzxqPst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buffer = new StringBuffer();

        buffer
                .append(" SELECT A.C_IDEN, A.C_DT_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,A.C_DV_INVEST_CLS,A.D_TRADE ,A.C_DV_SETT,");
        buffer.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE , ");
        buffer.append(" SUM(A.N_SETT_MONEY_FACT) AS N_SETT_MONEY_FACT, A.C_CA_CODE_SETT_DUE,B.C_MKT_CODE,B.C_DV_PI_MOD");
        buffer.append(" FROM T_D_AC_TRADE_EX A");
        // The left join keeps exercise rows whose security has no checked base row; their variety,
        // market and currency are then null.
        buffer
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD, C_DC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE");
        buffer.append(" WHERE A.D_SETT_FACT = ?  AND A.C_PORT_CODE = ? ");

        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buffer.append(" AND A.D_TRADE < A.D_SETT_FACT ");
        } else {
            buffer.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }

        buffer.append(" AND A.N_CHECK_STATE=1");
        buffer.append(" AND  A.C_TD_TYPE = 'QZXQ' ");
        buffer
                .append(" GROUP BY A.C_IDEN, A.C_SEC_CODE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_DC_CODE,B.C_MKT_CODE,A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_DV_PI_MOD,A.D_TRADE,A.C_DV_SETT");
        // 资金调拨的方向
        int qskWay = 1;
        try {
            qzxqPst = this.getDbConn().prepareStatement(buffer.toString());
            qzxqPst.setDate(1, YssFun.toSqlDate(accDate));
            qzxqPst.setString(2, port);

            rs = qzxqPst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);

                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByDueCA(rs, oneEntity);
                // 根据结算方式确认资金调拨的方向的正负
                if (rs.getString("C_DV_SETT").equals(TradeMarksConsts.QZ_SQGF)) {
                    // Sign by settlement type: QZ_SQGF gives +1 for QZXQ_FQXQ and -1 when
                    // C_DV_PI_MOD is QZXQ_QZXQ; QZ_XJJS gives -1. Unlike the option reader, the
                    // amounts come from the keywords setEntity stored, so qsk is signed from the
                    // actual amount. Example: QZ_XJJS with actual amount 600 gives qsk -600.
                    if (rs.getString("C_DT_CODE").equals("QZXQ_FQXQ")) {
                        qskWay = 1;
                    } else if (rs.getString("C_DV_PI_MOD").equals("QZXQ_QZXQ")) {
                        qskWay = -1;
                    }
                } else if (rs.getString("C_DV_SETT").equals(TradeMarksConsts.QZ_XJJS)) {
                    qskWay = -1;
                }
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                        (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                oneEntity.setIssueMode(" ");
                // The assist currency that setCashAccountByDueCA took from the security currency
                // is replaced by the portfolio currency.
                oneEntity.setAssistCury(ActUtil.getPortCury(port));
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：权证行权结算处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, qzxqPst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * 回购交易实际的数据
     *
     * @return
     * @throws SQLException
     */
    private List<AccountingEntity> getHgjySettleData() throws SQLException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buff = new StringBuffer();

        // Both amount columns are the summed due amount with nulls as 0, and the due account and
        // trade currency double as the actual ones, so setCashAccountByFactCA records identical
        // due and actual values.
        buff.append(" SELECT A.C_IDEN,A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS, A.C_DV_TYPE_SUB,A.D_SETT_FACT, ");
        buff
                .append(" A.D_TRADE,  A.C_DV_ISSUE_MODE,A.C_DTA_CODE,SUM(NVL(A.N_SETT_MONEY_DUE,0)) AS N_SETT_MONEY_DUE,SUM(NVL(A.N_SETT_MONEY_DUE,0)) AS N_SETT_MONEY_FACT, ");
        buff
                .append(" A.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_DUE, A.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_FACT, A.C_DC_CODE AS C_DC_CODE_DUE, A.C_DC_CODE AS C_DC_CODE_FACT, SEC.C_MKT_CODE ");
        buff
                .append(" FROM T_D_AC_TRADE_IVT A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE ");
        buff.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
        buff.append(" WHERE A.D_SETT_FACT = ? ");
        // Repos are read without hzFlag filtering or updateTradeState, so the state column does
        // not limit them.
        buff.append(" AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'HGJY' ");

        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buff.append(" AND A.D_TRADE < A.D_SETT_FACT ");
        } else {
            buff.append(" AND A.D_TRADE <= A.D_SETT_FACT ");
        }

        buff
                .append(" GROUP BY A.C_IDEN,A.C_SEC_CODE,A.C_DT_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE, ");
        buff.append(" A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_DV_TYPE_SUB, ");
        buff.append(" A.D_TRADE,A.D_SETT_FACT");

        int qskWay = 1;
        try {
            pst = this.getDbConn().prepareStatement(buff.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();

                setEntity(rs, oneEntity);

                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByFactCA(rs, oneEntity);

                String dvType = rs.getString("C_DV_TYPE_SUB");// 回购交易的子类型

                // Sign by code and subtype: ZHG gives -1 for HGJY_SQ or HGJY_ZR and +1 otherwise;
                // NHG reverses this. Example: an NHG row of subtype HGJY_SQ with 10000 gives
                // +10000.
                if (rs.getString("C_DT_CODE").equalsIgnoreCase(TradeMarksConsts.ZHG)) {
                    if (dvType.equals(TradeMarksConsts.HGJY_SQ) || dvType.equals(TradeMarksConsts.HGJY_ZR)) {
                        qskWay = -1;
                    } else {
                        qskWay = 1;
                    }
                } else if (rs.getString("C_DT_CODE").equalsIgnoreCase(TradeMarksConsts.NHG)) {
                    if (dvType.equals(TradeMarksConsts.HGJY_SQ) || dvType.equals(TradeMarksConsts.HGJY_ZR)) {
                        qskWay = 1;
                    } else {
                        qskWay = -1;
                    }
                }
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                        (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：回购交易实际结算处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * 查询同业拆借交易业务。
     *
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> getCjjySettleData() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buffer = new StringBuffer();

        buffer
                .append(" SELECT A.C_IDEN,A.C_DV_TYPE_SUB,A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.D_TRADE, ");
        buffer
                .append(" A.C_DTA_CODE,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_FACT,SUM(A.N_INCOME) AS N_INCOME ,A.C_CA_CODE_SETT_DUE ,SEC.C_MKT_CODE ");
        buffer
                .append(" ,A.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_FACT, A.C_DC_CODE AS C_DC_CODE_FACT, A.C_DC_CODE AS C_DC_CODE_DUE ");
        buffer.append(" FROM T_D_AC_TRADE_IVT A ");
        buffer
                .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ");
        buffer.append(" 	 ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
        // Unless AO_QT_DRJSGZ is "0", no date order is required, so any CJJY row settling on
        // accDate is read whatever its trade date; the CJJY_DQ subtype is always left out.
        buffer.append(" WHERE A.D_SETT_FACT = ? AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 ");
        buffer.append(" AND A.C_TD_TYPE ='CJJY'  ");
        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buffer.append("  AND A.D_TRADE <> A.D_SETT_FACT ");
        }
        buffer.append(" AND A.C_DV_TYPE_SUB <> 'CJJY_DQ'  ");
        buffer.append(" GROUP BY A.C_IDEN,A.C_DV_TYPE_SUB,A.C_SEC_CODE,A.C_DT_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.D_TRADE ");

        int qskWay = 1;
        try {
            pst = this.getDbConn().prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);

            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);

                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByFactCA(rs, oneEntity);

                // Sign by code and subtype: TYCR gives +1 for CJJY_ZQ and -1 otherwise; TYCC
                // reverses this. Example: a TYCC row of subtype CJJY_ZQ with 2000 gives -2000.
                if (oneEntity.getcDtCode().equalsIgnoreCase(TradeMarksConsts.TYCR)) {
                    if (rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CJJY_ZQ)) {
                        qskWay = 1;
                    } else {
                        qskWay = -1;
                    }

                } else if (oneEntity.getcDtCode().equalsIgnoreCase(TradeMarksConsts.TYCC)) {
                    if (rs.getString("C_DV_TYPE_SUB").equals(TradeMarksConsts.CJJY_ZQ)) {
                        qskWay = -1;
                    } else {
                        qskWay = 1;
                    }
                }
                if ("CJJY_CR".equalsIgnoreCase(rs.getString("C_DT_CODE"))) {
                    oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                    oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                            (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                } else {
                    oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                    oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                            (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                }
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：同业拆借交易实际结算处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }



    /**
     * 查询申购日与申购结算日不同的申购交易业务（新股新债申购、场外申购认购）
     *
     * @return
     */
    public List<AccountingEntity> querySgjsWhenSgrUnEqualSgjsr() throws Exception {
        // Both readers return unsigned amounts; initSG_ZQQSKCondition runs once over the combined
        // list and sets exactly one of isZQQSK_SQK, isZQQSK and isYSK_QTK true on each entity that
        // has a transaction code.
        List<AccountingEntity> list = new ArrayList<>();

        // 1.新股、新债申购交易
        List<AccountingEntity> xgxzTradePojos = getXgXzSettleData();
        if (xgxzTradePojos != null) list.addAll(xgxzTradePojos);

        // 2.场外申购、认购交易
        List<AccountingEntity> cwsgTradePojos = getCwsgSettleData();
        if (cwsgTradePojos != null) list.addAll(cwsgTradePojos);

        // 初始化申购实际结算时 是否确认清算款条件
        initSG_ZQQSKCondition(list);
        return list;
    }


    /**
     * 获取T_D_AC_TRADE_IPO表中新股、新债申购的结算交易数据
     *
     * @return List
     * @throws SQLException
     */
    private List<AccountingEntity> getXgXzSettleData() throws SQLException {
        ArrayList<AccountingEntity> list = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // N_TD_MONEY serves as trade, due and actual settle money, and rows are matched on
            // D_SETT_DUE rather than D_SETT_FACT.
            sqlBuffer.append(" SELECT A.C_IDEN,A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_MONEY AS N_SETT_MONEY_DUE,A.N_TD_MONEY AS N_SETT_MONEY_FACT,A.C_CA_CODE_SETT_DUE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer
                    .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE IN ('XZSG','XGSG') "); // 新股新债申购类
            sqlBuffer.append(" AND A.C_DT_CODE IN ('XZSG_SQ','XGSG_SQ') "); // 申购交易
            // Binds go port first and date second, the reverse of most readers here. Same-day
            // subscriptions are left out, and the next clause drops zero amounts.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            sqlBuffer.append(" AND A.N_TD_MONEY != 0"); // 交易金额为0的不核算
            // A subscription is skipped when a checked XZSG_ZZ row of the same portfolio points to
            // it through C_IDEN_SUB and is dated on or before the due settle date.
            sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_TRADE <= a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_ZZ')");
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                setCashAccountByDueCA(rs, oneEntity);
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null)
            list.trimToSize();
        return list;
    }

    /**
     * 获取T_D_AC_TRADE_SALE表中的申购业务相关数据的结算交易数据
     *
     * @return List
     * @throws SQLException
     */
    private List<AccountingEntity> getCwsgSettleData() throws SQLException {
        ArrayList<AccountingEntity> list = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        try {
            sqlBuffer
                    .append(" SELECT A.C_IDEN,A.C_DT_CODE,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY AS N_SETT_MONEY_DUE,A.N_TD_MONEY AS N_SETT_MONEY_FACT,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
            sqlBuffer
                    .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
            sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
            sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
            // The business code decides the filter: CWSS_KSGSQ selects the CWSS_KSSG subtype with
            // code CWSS_KSGSQ; any other business code selects the CWSS_SG or CWSS_RG subtypes
            // with code CWSS_SGSQ or CWSS_RGSQ. The constants are inlined through
            // SqlWrapper.quoteStr while port and date stay bound.
            if ("CWSS_KSGSQ".equals(businessElement.getBusinessCode().name())) {
                sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSGSQ));
            } else {
                sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG)).append(
                        " OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
                sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGSQ)).append(
                        " OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGSQ)).append(")");
            }
            sqlBuffer
                    .append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                setCashAccountByDueCA(rs, oneEntity);
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log(e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null)
            list.trimToSize();
        return list;
    }

    /**
     * 查询现金对价结算数据
     *
     * @return
     */
    public List<SecTradeEntity> queryXjdjJs() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();

        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        // Each returned row is tagged with C_DT_CODE DJPX_XJDJ; no cdsCode default or amount
        // fallback is applied.
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryXjdjJs();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_XJDJ);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Same delegation as querySpecialFhpxJsWhenVarIsNotFi, with cdsCode defaulted and C_DT_CODE
     * set to DJPX_FHPX, but without the factIncomeMoney fallback.
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFi() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryFhpxJsWhenVarIsNotFi();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())) secTradeEntity.setCdsCode(TradeMarksConsts.DJPX_FHPX);
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHPX);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Uses the helper's query for rows settling before their trade date and tags them the same way
     * as queryFhpxJsWhenVarIsNotFi.
     */
    public List<SecTradeEntity> queryFhpxJsWhenVarIsNotFiSettDateBeforeTradeDate() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryFhpxJsWhenVarIsNotFiSettDateBeforeTradeDate();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())) secTradeEntity.setCdsCode(TradeMarksConsts.DJPX_FHPX);
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHPX);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Besides the DJPX_FHPX tagging, each row gets isOneDay, and DjpxOper then sets the settlement
     * flags on the whole list in place before it is returned.
     */
    public List<SecTradeEntity> queryFiFhpxJs() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryFiFhpxJs();
        Boolean isOneDay = false;
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())) secTradeEntity.setCdsCode(TradeMarksConsts.DJPX_FHPX);
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHPX);
                isOneDay = false;
                // isOneDay is reset for each row and becomes true only when the work-day count
                // from the trade date to the due settle date, not counting the start date, is
                // exactly 1. Example: dates one market work day apart give true; two work days
                // apart give false.
                if (HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(), secTradeEntity.getDueSettFact(), secTradeEntity.getMarket()) == 1) {
                    isOneDay = true;
                }
                KeyWordBean keyWords = secTradeEntity.getActKeyWords();
                if (keyWords == null)
                    keyWords = new KeyWordBean();
                keyWords.putKeyWord("isOneDay", isOneDay);
                secTradeEntity.setActKeyWords(keyWords);
            }
            // 交收冲减的科目与除息日所记的相同（isZQQSK、isZQQSK_SQK、isYSK_QTK）
            DjpxOper djpxCondition = new DjpxOper(port, accDate);
            djpxCondition.initVariable(businessElement, entityElement, actParams);
            djpxCondition.init_DJPX_FHPXConditionOper(xjdjTradePojos);
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Tags settle-before-trade rows from the helper with DJPX_FHPX; unlike queryFiFhpxJs it
     * computes no isOneDay and runs no DjpxOper step.
     */
    public List<SecTradeEntity> queryFiFhpxJsBeforeTradeDate() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryFiFhpxJsBeforeTradeDate();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())) secTradeEntity.setCdsCode(TradeMarksConsts.DJPX_FHPX);
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHPX);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Tags each helper row with C_DT_CODE DJPX_FHTQSY and leaves cdsCode as the helper set it.
     */
    public List<SecTradeEntity> queryFhtqsySett() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        djpxOper.actParams = this.actParams;
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryFhtqsySett();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_FHTQSY);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * Tags each helper row with C_DT_CODE DJPX_HLBS and leaves cdsCode as the helper set it.
     */
    public List<SecTradeEntity> queryHlbsJs() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        DjpxBusinessOper djpxOper = new DjpxBusinessOper(port, accDate);
        djpxOper.initVariable(businessElement, entityElement);
        djpxOper.setDbConn(getDbConn());
        List<SecTradeEntity> xjdjTradePojos = djpxOper.queryHlbsJs();
        if (xjdjTradePojos != null && !xjdjTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : xjdjTradePojos) {
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.DJPX_HLBS);
            }
            tradePojos.addAll(xjdjTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * 证券转换-债转股的结算数据
     *
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> getZzgSettleData() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buff = new StringBuffer();
        // The outer select adjusts amounts by fee per subtype through decode: ZQZH_ZZG subtracts
        // the fee, treating null as 0, ZQZH_ZTG adds it, and other subtypes keep the amount.
        // Example: ZQZH_ZZG with due 10000 and fee 30 gives 9970.
        buff.append(" SELECT C_IDEN,C_DT_CODE,C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,C_DTA_CODE, ");
        buff.append(" decode(C_DV_TYPE_SUB,'ZQZH_ZTG',N_SETT_MONEY_FACT+N_FEE_MONEY,'ZQZH_ZZG',N_SETT_MONEY_FACT-NVL(N_FEE_MONEY,0),N_SETT_MONEY_FACT) as N_SETT_MONEY_FACT, ");
        buff.append(" decode(C_DV_TYPE_SUB,'ZQZH_ZTG',N_SETT_MONEY_DUE+N_FEE_MONEY,'ZQZH_ZZG',N_SETT_MONEY_DUE-NVL(N_FEE_MONEY,0),N_SETT_MONEY_DUE) as N_SETT_MONEY_DUE, ");
        buff.append(" decode(C_DV_TYPE_SUB,'ZQZH_ZTG',N_SETT_MONEY_DUE+N_FEE_MONEY,N_SETT_MONEY_DUE) as N_SETT_MONEY_DUE, ");
        buff.append(" C_CA_CODE_SETT_DUE,C_MKT_CODE,C_CA_CODE_SETT_DUE,C_CA_CODE_SETT_FACT,C_DC_CODE_DUE,C_DC_CODE_FACT,C_DV_TYPE_SUB, D_TRADE, D_SETT_FACT from ( ");
        // The inner query returns a single space as C_IDEN and leaves it out of the grouping, so
        // rows sharing security, account, code, dates and the other grouped columns are summed
        // into one row.
        buff.append(" SELECT ' ' AS C_IDEN, A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE, A.D_TRADE,");
        buff.append("A.C_DTA_CODE,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_FACT,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE,SEC.C_MKT_CODE");
        buff.append(" ,A.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_FACT, A.C_DC_CODE AS C_DC_CODE_DUE, A.C_DC_CODE AS C_DC_CODE_FACT, SUM(FEE.N_FEE_MONEY) AS N_FEE_MONEY,C_DV_TYPE_SUB,D_SETT_FACT ");
        // Fees are summed per related trade id, leaving out fee code ZQL_YHZCF, before the join.
        buff.append(" FROM T_D_AC_TRADE_SE A LEFT JOIN (SELECT SUM(N_FEE_MONEY) as N_FEE_MONEY,C_IDEN_RELA FROM T_D_AC_TRADE_SE_FEE WHERE C_FEE_CODE != 'ZQL_YHZCF' GROUP BY C_IDEN_RELA) FEE ON A.C_IDEN=FEE.C_IDEN_RELA ");
        buff.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        buff.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // Conversions are matched on the due settle date, not the actual one; the date is bound
        // first and the port second.
        buff.append(" WHERE A.D_SETT_DUE = ?  AND A.C_PORT_CODE = ? ");
        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buff.append(" AND A.D_TRADE < A.D_SETT_DUE ");
        } else {
            buff.append(" AND A.D_TRADE <= A.D_SETT_DUE ");
        }
        buff.append(" AND A.N_CHECK_STATE = 1");
        buff.append(" AND A.C_TD_TYPE ='ZQZH' AND A.C_DV_TYPE_SUB in ('ZQZH_ZZG') ");
        buff.append(" GROUP BY A.C_SEC_CODE,A.C_DT_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_DV_TYPE_SUB,A.D_TRADE");
        buff.append(" ,A.d_Sett_Fact)");
        try {
            pst = this.getDbConn().prepareStatement(buff.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                // 根据不同的交易类型去设置资金调拨的现金账户与币种
                setCashAccountByFactCA(rs, oneEntity);
                if (!"ZQZH_ZTG".equals(rs.getString("C_CA_CODE_SETT_FACT"))) {
                    oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * -1.0);
                    oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                            (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * -1.0);
                }
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：证券转换-债转股结算处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * 封装交易实体，并带出交易日期、实际结算日期及基金交易的结算模式
     *
     * @param rs
     * @param ent
     */
    public void setEntitySec(ResultSet rs, BaseEntity ent) {
        // Besides the fields setEntity copies, it stores dTrade and dSettFact and, for JJJY codes,
        // settMode: "0" for same-day settlement, "1" when the settle date is the next market work
        // day, "-1" otherwise. Example: trade on a Friday with Monday as the next work day,
        // settled Monday, gives "1". A SQLException is logged and not rethrown, leaving the entity
        // with the fields set so far.
        AccountingEntity secTradeEnt = (AccountingEntity) ent;
        if (rs != null && ent != null) {
            try {
                secTradeEnt.setID(rs.getString("C_IDEN"));
                secTradeEnt.setPortCode(port);
                secTradeEnt.setAccDate(accDate);
                // jydate is set only for business code JYJS_ZQJS and only when the result set has
                // a D_TRADE column, which isFindColumn checks.
                if (businessElement.getBusinessCode().value().equals("JYJS_ZQJS") && isFindColumn(rs, "D_TRADE")) {
                    secTradeEnt.setJydate(rs.getDate("D_TRADE"));
                }
                secTradeEnt.setAccType(businessElement.getAccountType().value());
                secTradeEnt.setTradeMode(businessElement.getBusinessCode().name());
                secTradeEnt.setSecCode(rs.getString("C_SEC_CODE"));
                secTradeEnt.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secTradeEnt.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
                secTradeEnt.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                secTradeEnt.setTdAttr(rs.getString("C_DTA_CODE"));
                secTradeEnt.setCury(rs.getString("C_DC_CODE"));
                secTradeEnt.setMarket(rs.getString("C_MKT_CODE"));
                secTradeEnt.setcDtCode(rs.getString("C_DT_CODE"));
                secTradeEnt.setdTrade(rs.getDate("D_TRADE"));
                secTradeEnt.setdSettFact(rs.getDate("D_SETT_FACT"));
                if (secTradeEnt.getActKeyWords() == null) {
                    secTradeEnt.setActKeyWords(new KeyWordBean());
                }
                // qsk starts as the unsigned actual settle amount and N_SETT_MONEY_DUE as the
                // unsigned due amount; callers apply the sign afterwards.
                secTradeEnt.getActKeyWords().putKeyWord("qsk", rs.getDouble("N_SETT_MONEY_FACT"));
                secTradeEnt.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", rs.getDouble("N_SETT_MONEY_DUE"));
                secTradeEnt.getActKeyWords().putKeyWord("C_DT_CODE", rs.getString("C_DT_CODE"));
                // 基金交易：0 当日结算，1 下一工作日结算，-1 其他
                if (secTradeEnt.getcDtCode() != null && secTradeEnt.getcDtCode().startsWith("JJJY")) {
                    if (secTradeEnt.getdTrade() != null && secTradeEnt.getdSettFact() != null
                            && YssFun.dateDiff(secTradeEnt.getdTrade(), secTradeEnt.getdSettFact()) == 0) {
                        secTradeEnt.setSettMode("0");
                    } else {
                        try {
                            // A YssException from the work-day lookup leaves settMode unset for
                            // that row.
                            Date nextWorkDay = HolidaysAide.getTargetDateOnMkt(secTradeEnt.getdTrade(),
                                    secTradeEnt.getMarket(), 1, "DATETYPE_WORK");
                            if (nextWorkDay != null && secTradeEnt.getdSettFact() != null
                                    && YssFun.dateDiff(nextWorkDay, secTradeEnt.getdSettFact()) == 0) {
                                secTradeEnt.setSettMode("1");
                            } else {
                                secTradeEnt.setSettMode("-1");
                            }
                        } catch (YssException e) {
                        }
                    }
                }
            } catch (SQLException e) {
                logger.log("证券结算业务核算处理：封装交易结算业务实体对象出错", e);
            }
        }
    }

    @Override
    public void setEntity(ResultSet rs, BaseEntity ent) {
        // Copies the common fields of the current row, creates the keyword bean when missing and
        // stores qsk, N_SETT_MONEY_DUE and C_DT_CODE; it sets no dates, so readers that need them
        // use setEntitySec. A SQLException is logged and not rethrown.
        AccountingEntity secTradeEnt = (AccountingEntity) ent;
        if (rs != null && ent != null) {
            try {
                secTradeEnt.setID(rs.getString("C_IDEN"));
                secTradeEnt.setPortCode(port);
                secTradeEnt.setAccDate(accDate);
                if (businessElement.getBusinessCode().value().equals("JYJS_ZQJS") && isFindColumn(rs, "D_TRADE")) {
                    secTradeEnt.setJydate(rs.getDate("D_TRADE"));
                }
                secTradeEnt.setAccType(businessElement.getAccountType().value());
                secTradeEnt.setTradeMode(businessElement.getBusinessCode().name());
                secTradeEnt.setSecCode(rs.getString("C_SEC_CODE"));
                secTradeEnt.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
                secTradeEnt.setInvestClass(rs.getString("C_DV_INVEST_ClS"));
                secTradeEnt.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
                secTradeEnt.setTdAttr(rs.getString("C_DTA_CODE"));
                secTradeEnt.setCury(rs.getString("C_DC_CODE"));
                secTradeEnt.setMarket(rs.getString("C_MKT_CODE"));
                secTradeEnt.setcDtCode(rs.getString("C_DT_CODE"));
                if (secTradeEnt.getActKeyWords() == null) {
                    secTradeEnt.setActKeyWords(new KeyWordBean());
                }
                secTradeEnt.getActKeyWords().putKeyWord("qsk", rs.getDouble("N_SETT_MONEY_FACT"));
                secTradeEnt.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE", rs.getDouble("N_SETT_MONEY_DUE"));
                secTradeEnt.getActKeyWords().putKeyWord("C_DT_CODE", rs.getString("C_DT_CODE"));
            } catch (SQLException e) {
                logger.log("证券结算业务核算处理：封装交易结算业务实体对象出错", e);
            }
        }
    }

    /**
     * 结果集中是否存在该列
     */
    private boolean isFindColumn(ResultSet rs, String columnName) throws SQLException {
        // findColumn throws when the column is absent; that is caught and reported as false, so
        // callers can probe columns that only some queries select.
        boolean flag = false;
        try {
            if (rs.findColumn(columnName) > 0) {
                flag = true;
            }
        } catch (SQLException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 按应结算现金账户设置资金调拨的现金账户与币种
     */
    private void setCashAccountByDueCA(ResultSet rs, AccountingEntity accountingEntity) throws SQLException {
        // The cash account comes from the due account and the assist currency from C_DC_CODE;
        // caType changes only when ActUtil resolves a type, otherwise any earlier value stays.
        accountingEntity.setCashAccount(rs.getString("C_CA_CODE_SETT_DUE"));
        accountingEntity.setAssistCury(rs.getString("C_DC_CODE"));
        String caType = ActUtil.getCashAccountType(accountingEntity.getCashAccount());
        if (caType != null) {
            accountingEntity.setCaType(caType);
        }
    }

    /**
     * 按实际结算现金账户设置资金调拨的现金账户与币种，应结算账户与币种记入关键字
     */
    private void setCashAccountByFactCA(ResultSet rs, AccountingEntity accountingEntity) throws SQLException {
        // Needs actKeyWords already present, so it must run after setEntity or setEntitySec. The
        // actual account and currency drive the entity, while the due account and currency are
        // kept as keywords.
        accountingEntity.setCashAccount(rs.getString("C_CA_CODE_SETT_FACT"));
        accountingEntity.setAssistCury(rs.getString("C_DC_CODE_FACT"));
        String caType = ActUtil.getCashAccountType(accountingEntity.getCashAccount());
        if (caType != null) {
            accountingEntity.setCaType(caType);
        }
        accountingEntity.getActKeyWords().putKeyWord("C_CA_CODE_SETT_DUE", rs.getString("C_CA_CODE_SETT_DUE"));
        accountingEntity.getActKeyWords().putKeyWord("C_DC_CODE_DUE", rs.getString("C_DC_CODE_DUE"));
    }

    /**
     * 根据交易类型、交易方式和交易属性确认资金调拨的方向
     *
     * @return 1 或 -1
     */
    private int getQskWay(String tradeType, String tradeMode, String tradeDtaCode) {
        // Returns -1 or +1. For GPJY, JJJY, ZQJY, QZJY and RZRQ the sign is -1 when tradeMode,
        // which callers pass as the row's C_DT_CODE, matches one of the listed constants, and +1
        // otherwise. Among the other types only QQJY and ZRT can give -1; every remaining type
        // gives +1.
        int qskWay = 1;
        if (!"GPJY".equals(tradeType) && !"JJJY".equals(tradeType) && !"ZQJY".equals(tradeType)
                && !"QZJY".equals(tradeType) && !"RZRQ".equals(tradeType)) {
            if ("QQJY".equals(tradeType)) {
                // Since && binds tighter than ||, this reads as QQJY_KC with one of the TL, TB,
                // TJ, FBD or BD SELL attributes, or QQJY_PC with one of the TL, TB, TJ or FBD BUY
                // attributes. Example: QQJY_PC with TradeMarksConsts.TB_BUY gives -1; QQJY_KC with
                // the same attribute gives +1.
                if (tradeMode.equals(TradeMarksConsts.QQJY_KC)
                        && (tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TL_SELL)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TB_SELL)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TJ_SELL)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.FBD_SELL)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.BD_SELL))
                        || tradeMode.equals(TradeMarksConsts.QQJY_PC)
                        && (tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TL_BUY)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TB_BUY)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.TJ_BUY)
                        || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.FBD_BUY))) {
                    qskWay = -1;
                }
            } else if ("ZRT".equals(tradeType) && (tradeMode.equals(TradeMarksConsts.ZRT_ZJDQ)
                    || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.ZRT_ZQDQ)
                    || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.ZRT_ZQQBJE)
                    || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.ZRT_ZQBFJE)
                    || tradeDtaCode.equalsIgnoreCase(TradeMarksConsts.ZRT_ZQBFDQ)
                    || tradeMode.equals(TradeMarksConsts.ZRT_ZQQBDQ))) {
                // ZRT gives -1 when the mode equals ZRT_ZJDQ or ZRT_ZQQBDQ, or when the attribute
                // matches one of the four other ZRT constants, compared case-insensitively.
                qskWay = -1;
            }
        } else if (tradeMode.equals(TradeMarksConsts.GPJY_SELL) || tradeMode.equals(TradeMarksConsts.ZQJY_SELL)
                || tradeMode.equals(TradeMarksConsts.JJJY_SELL) || tradeMode.equals(TradeMarksConsts.JJJY_SH)
                || tradeMode.equals(TradeMarksConsts.JJJY_DF) || tradeMode.equals(TradeMarksConsts.QZJY_SELL)
                || tradeMode.equals(TradeMarksConsts.ZQJY_CX) || tradeMode.equals(TradeMarksConsts.ZQJY_HS)
                || tradeMode.equals(TradeMarksConsts.ZQJY_DF) || tradeMode.equals(TradeMarksConsts.ZQJY_CQ)
                || tradeMode.equals(TradeMarksConsts.RZRQ_RZMC) || tradeMode.equals(TradeMarksConsts.RZRQ_MC)
                || tradeMode.equals(TradeMarksConsts.RZRQ_RQMC) || tradeMode.equals(TradeMarksConsts.JJJY_DF)
                || tradeMode.equals(TradeMarksConsts.ZQJY_SH) || tradeMode.equals(TradeMarksConsts.GPJY_YYSG)) {
            // Example: ZQJY with a code equal to TradeMarksConsts.ZQJY_SELL gives -1, and a ZQJY
            // code not in the list gives +1. tradeMode is dereferenced for these types, so it must
            // not be null.
            qskWay = -1;
        }
        return qskWay;
    }

    /**
     * 按查询条件拼接 where 子句，占位符顺序与 setPstmtValue 一致
     */
    public void getWhereSql(StringBuffer whereBuf, Map<String, Object> paraMap) {
        // Each clause starts with AND, so the output must follow an existing WHERE. Clauses come
        // in a fixed order: port, settle date, D_TD_BACK, hzFlag, trade types, excluded codes, and
        // setPstmtValue binds in the same order. Example: port, date, four types and five codes
        // use placeholders 1 and 2, then 3 to 6, then 7 to 11.
        if (paraMap != null) {
            if (paraMap.containsKey("C_PORT_CODE")) {
                whereBuf.append(" AND A.C_PORT_CODE = ? ");
            }
            if (paraMap.containsKey("D_SETT_FACT")) {
                whereBuf.append(" AND A.D_SETT_FACT = ? ");
            }
            if (paraMap.containsKey("D_TD_BACK")) {
                whereBuf.append(" AND A.D_TD_BACK = ? ");
            }
            // hzFlag adds no placeholder: "false" in any case selects rows whose state is not
            // 'YHZ' or is null, "true" selects 'YHZ', and any other value adds no filter.
            if (paraMap.containsKey("hzFlag")) {
                if ("false".equalsIgnoreCase((String) paraMap.get("hzFlag"))) {
                    whereBuf.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
                } else if ("true".equalsIgnoreCase((String) paraMap.get("hzFlag"))) {
                    whereBuf.append(" AND A.C_DV_STATE = 'YHZ' ");
                }
            }
            if (paraMap.containsKey("C_TD_TYPE")) {
                String[] ARRAY_C_TD_TYPE = (String[]) paraMap.get("C_TD_TYPE");
                // An empty array adds nothing; otherwise one "?," is written per element and the
                // trailing comma removed, so three types give "IN ( ?,?,?)".
                if (ARRAY_C_TD_TYPE.length > 0) {
                    whereBuf.append(" AND A.C_TD_TYPE IN ( ");
                    for (int i = 0; i < ARRAY_C_TD_TYPE.length; i++) {
                        whereBuf.append("?,");
                    }
                    whereBuf.deleteCharAt(whereBuf.length() - 1);
                    whereBuf.append(") ");
                }
            }
            if (paraMap.containsKey("C_DT_CODE")) {
                String[] ARRAY_C_DT_CODE = (String[]) paraMap.get("C_DT_CODE");
                if (ARRAY_C_DT_CODE.length > 0) {
                    // Unlike C_TD_TYPE, this key produces a NOT IN filter, so its values are
                    // exclusions.
                    whereBuf.append(" AND A.C_DT_CODE NOT IN ( ");
                    for (int i = 0; i < ARRAY_C_DT_CODE.length; i++) {
                        whereBuf.append("?,");
                    }
                    whereBuf.deleteCharAt(whereBuf.length() - 1);
                    whereBuf.append(") ");
                }
            }
        }
    }

    /**
     * position is the first index to bind and advances by one per value. hzFlag needs no bind
     * because getWhereSql inlines its condition; date values must be java.util.Date instances and
     * are converted to java.sql.Date.
     */
    private void setPstmtValue(PreparedStatement pst, HashMap<String, Object> paraMap, int position) throws SQLException {
        if (paraMap != null) {
            if (paraMap.containsKey("C_PORT_CODE")) {
                pst.setString(position++, (String) paraMap.get("C_PORT_CODE"));
            }
            if (paraMap.containsKey("D_SETT_FACT")) {
                java.sql.Date sqlDate = new java.sql.Date(((Date) paraMap.get("D_SETT_FACT")).getTime());
                pst.setDate(position++, sqlDate);
            }
            if (paraMap.containsKey("D_TD_BACK")) {
                java.sql.Date sqlDate = new java.sql.Date(((Date) paraMap.get("D_TD_BACK")).getTime());
                pst.setDate(position++, sqlDate);
            }
            if (paraMap.containsKey("C_TD_TYPE")) {
                String[] ARRAY_C_TD_TYPE = (String[]) paraMap.get("C_TD_TYPE");
                if (ARRAY_C_TD_TYPE.length > 0) {
                    for (int i = 0; i < ARRAY_C_TD_TYPE.length; i++) {
                        pst.setString(position++, ARRAY_C_TD_TYPE[i]);
                    }
                }
            }
            if (paraMap.containsKey("C_DT_CODE")) {
                String[] ARRAY_C_DT_CODE = (String[]) paraMap.get("C_DT_CODE");
                if (ARRAY_C_DT_CODE.length > 0) {
                    for (int i = 0; i < ARRAY_C_DT_CODE.length; i++) {
                        pst.setString(position++, ARRAY_C_DT_CODE[i]);
                    }
                }
            }
        }
    }

    public List<SecTradeEntity> acquireZqYfxJs() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        // Returns the DAO's ZQJY_YMR_JS settlement rows unchanged, or an empty list when the DAO
        // returns null.
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.ZQJY,
                TradeMarksConsts.ZQJY_YMR_JS);
        List<SecTradeEntity> subTradePojos = tradeDAO.querySecTradeSettle(port, accDate, TradeMarksConsts.ZQJY_YMR_JS,
                TradeMarksConsts.ZQJY, actParams);
        if (subTradePojos != null) {
            tradePojos.addAll(subTradePojos);
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireZqYfxJg() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.ZQJY,
                TradeMarksConsts.ZQJY_YMR_JG);
        List<SecTradeEntity> subTradePojos = tradeDAO.querySecTradeSettle(port, accDate, TradeMarksConsts.ZQJY_YMR_JG,
                TradeMarksConsts.ZQJY, actParams);
        // For each settlement row the DAO is asked for the pre-issue trades of the same security,
        // and settleMoneyProcess writes their net amount into the row's price.
        for (SecTradeEntity secEntity : subTradePojos) {
            List<SecTradeEntity> preReleasePojos = tradeDAO.queryBondPrePubTrade(port, accDate, "ZQJY",
                    TradeMarksConsts.JYL, secEntity.getSecCode());
            settleMoneyProcess(preReleasePojos, secEntity);
            tradePojos.add(secEntity);
        }
        return tradePojos;
    }

    /**
     * 预发行买入清算款减去预发行卖出清算款
     */
    private void settleMoneyProcess(List<SecTradeEntity> preReleasePojos, SecTradeEntity subTradePojos) {
        // Sums qsk of ZQJY_YMR rows as buys and of ZQJY_YMC rows as sells, ignores other codes,
        // and stores buys minus sells through YssD.sub as price. Example: buys of 300 and 200 and
        // a sell of 150 give 350; no matching rows give 0.
        double qskBuy = 0.0;
        double qskSell = 0.0;
        for (SecTradeEntity entity : preReleasePojos) {
            if (entity.getTradeDtCode().equals(TradeMarksConsts.ZQJY_YMR)) {
                qskBuy += entity.getQsk();
                continue;
            }
            if (entity.getTradeDtCode().equals(TradeMarksConsts.ZQJY_YMC)) {
                qskSell += entity.getQsk();
            }
        }
        subTradePojos.setPrice(YssD.sub(qskBuy, qskSell));
    }

    /**
     * 证券结算-卖空业务数据
     *
     * @return
     * @throws Exception
     */
    private List<AccountingEntity> getMkSettleData() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer buf = new StringBuffer();
        // Reads ZQMK_SELL and ZQMK_BUY rows from T_D_AC_TRADE_JD settling on the due date; C_IDEN
        // is a single space and not grouped, so rows sharing every grouped column are summed, with
        // the due amount used as both amounts.
        buf.append(" SELECT ' ' AS C_IDEN,A.C_DV_TYPE_SUB,A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,");
        buf.append("  A.D_TRADE,   ");
        buf.append(" A.C_DC_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,SUM(A.N_SETT_MONEY_DUE) ");
        buf.append(" AS N_SETT_MONEY_FACT,SUM(A.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE,SEC.C_MKT_CODE");
        buf.append(" ,A.C_CA_CODE_SETT_DUE ,A.C_CA_CODE_SETT_DUE AS C_CA_CODE_SETT_FACT, A.C_DC_CODE AS C_DC_CODE_DUE,");
        buf.append(" A.C_DC_CODE AS C_DC_CODE_FACT FROM T_D_AC_TRADE_JD A LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE,");
        buf.append(" C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
        buf.append(" WHERE A.D_SETT_DUE = ?  AND A.C_PORT_CODE = ? ");
        if ("0".equals(this.actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            buf.append(" AND A.D_TRADE < A.D_SETT_DUE ");
        } else {
            buf.append(" AND A.D_TRADE <= A.D_SETT_DUE  ");
        }
        buf.append(" AND A.N_CHECK_STATE = 1");
        buf.append(" AND A.C_TD_TYPE ='ZQMK' AND A.C_DT_CODE IN ('ZQMK_SELL','ZQMK_BUY') ");
        buf.append(" GROUP BY A.C_DV_TYPE_SUB,A.C_SEC_CODE,A.C_DT_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
        buf.append(" A.C_CA_CODE_SETT_DUE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE ,A.D_TRADE");
        try {
            pst = this.getDbConn().prepareStatement(buf.toString());
            pst.setDate(1, YssFun.toSqlDate(accDate));
            pst.setString(2, port);
            rs = pst.executeQuery();
            // 资金调拨的方向
            int qskWay = 1;
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                setCashAccountByFactCA(rs, oneEntity);
                // Resets the assist currency to C_DC_CODE after setCashAccountByFactCA; the query
                // aliases the same column as C_DC_CODE_FACT.
                oneEntity.setAssistCury(rs.getString("C_DC_CODE"));
                // ZQMK_SELL gives -1 and ZQMK_BUY +1. Example: a ZQMK_SELL total of 4000 becomes
                // -4000 in both qsk and N_SETT_MONEY_DUE.
                if (rs.getString("C_DT_CODE").equalsIgnoreCase(TradeMarksConsts.ZQMK_SELL)) {
                    qskWay = -1;
                } else if (rs.getString("C_DT_CODE").equalsIgnoreCase(TradeMarksConsts.ZQMK_BUY)) {
                    qskWay = 1;
                }
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                        (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                list.add(oneEntity);
            }
        } catch (SQLException e) {
            logger.log("证券结算业务核算处理：证券结算-卖空业务处理出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * Maps each Gzqh to a SecTradeEntity for this port and date; a null list yields an empty list.
     * The trade date string is parsed as yyyy-MM-dd and a parse failure leaves tradeDate unset;
     * each amount goes through YssD.mul with BigDecimal.ONE.
     */
    private List<SecTradeEntity> setCdEntity(List<Gzqh> wyList) {
        List<SecTradeEntity> entityList = new ArrayList<>();
        if (wyList != null) {
            for (Gzqh entity : wyList) {
                SecTradeEntity secTradeEntity = new SecTradeEntity();
                secTradeEntity.setID(entity.getId());
                secTradeEntity.setPortCode(port);
                secTradeEntity.setAccDate(accDate);
                if (entity.getD_TRADE() != null && !entity.getD_TRADE().equals("")) {
                    try {
                        secTradeEntity.setTradeDate(new SimpleDateFormat("yyyy-MM-dd").parse(entity.getD_TRADE()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                secTradeEntity.setAccType(businessElement.getAccountType().name());
                secTradeEntity.setTradeMode(businessElement.getBusinessCode().name());
                secTradeEntity.setSecCode(entity.getC_SEC_CODE());
                secTradeEntity.setTradeAttribute(entity.getC_DTA_CODE());
                secTradeEntity.setTradeChannel(entity.getC_TD_CHAN_CODE());
                secTradeEntity.setJysl(YssD.mul(BigDecimal.ONE, entity.getN_TD_AMOUNT()));
                secTradeEntity.setJyje(YssD.mul(BigDecimal.ONE, entity.getN_DELIV_MONEY()));
                secTradeEntity.setPrice(YssD.mul(BigDecimal.ONE, entity.getN_CLAIM_MONEY()));
                secTradeEntity.setIncome(YssD.mul(BigDecimal.ONE, entity.getN_FINE_MONEY()));
                secTradeEntity.setInterest(YssD.mul(BigDecimal.ONE, entity.getN_INTEREST()));
                secTradeEntity.setQsk(YssD.mul(BigDecimal.ONE, entity.getN_SETT_PRICE_DUE()));
                entityList.add(secTradeEntity);
            }
            return entityList;
        }
        return entityList;
    }

    public List<SecTradeEntity> acquireZqHbfxJs() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ,
                "JYJS_ZQJS");
        List<SecTradeEntity> zqhbTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.ZQJY_HBFX,
                TradeMarksConsts.ZQJY, actParams);
        Boolean isOneDay = false;
        if (zqhbTradePojos != null && !zqhbTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : zqhbTradePojos) {
                // A trade date later than the due settle date switches the fee code to
                // FeeConsts.QTL_QT. isOneDay follows the same one-work-day rule as in
                // queryFiFhpxJs.
                if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                    secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
                }
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.ZQJY_HBFX);
                isOneDay = false;
                if (HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(),
                        secTradeEntity.getDueSettFact(), secTradeEntity.getMarket()) == 1) {
                    isOneDay = true;
                }
                KeyWordBean keyWords = secTradeEntity.getActKeyWords();
                if (keyWords == null)
                    keyWords = new KeyWordBean();
                keyWords.putKeyWord("isOneDay", isOneDay);
                secTradeEntity.setActKeyWords(keyWords);
            }
            tradePojos.addAll(zqhbTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireZqHbfxJsBJLXFKCL() throws Exception {
        // With AO_ZQ_DQBJLXQF "0" this returns an empty list; otherwise it builds the same
        // ZQJY_HBFX rows as acquireZqHbfxJs.
        if ("0".equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))) {
            return new ArrayList<>();
        }
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ,
                "JYJS_ZQJS");
        List<SecTradeEntity> zqhbTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.ZQJY_HBFX,
                TradeMarksConsts.ZQJY, actParams);
        Boolean isOneDay = false;
        if (zqhbTradePojos != null && !zqhbTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : zqhbTradePojos) {
                if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                    secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
                }
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", TradeMarksConsts.ZQJY_HBFX);
                isOneDay = false;
                if (HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(),
                        secTradeEntity.getDueSettFact(), secTradeEntity.getMarket()) == 1) {
                    isOneDay = true;
                }
                KeyWordBean keyWords = secTradeEntity.getActKeyWords();
                if (keyWords == null)
                    keyWords = new KeyWordBean();
                keyWords.putKeyWord("isOneDay", isOneDay);
                secTradeEntity.setActKeyWords(keyWords);
            }
            tradePojos.addAll(zqhbTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireZqdfJs() throws Exception {
        // AO_ZQ_DQBJLXQF splits work with acquireZqdfJsQFBJLX: "1" empties this method, "0"
        // empties the other, and any other value, null included, lets both return rows.
        if ("1".equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))) {
            return new ArrayList<>();
        }
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ,
                "JYJS_ZQDF");
        List<SecTradeEntity> zqdfTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.ZQJY_DF,
                TradeMarksConsts.ZQJY, actParams);
        // ZQJY_DF and ZQJY_TQDF rows are combined into one list; isEmpty is called on the TQDF
        // result directly, so the DAO has to return a list there rather than null.
        List<SecTradeEntity> zqTqdfTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate,
                TradeMarksConsts.ZQJY_TQDF, TradeMarksConsts.ZQJY, actParams);
        if (!zqTqdfTradePojos.isEmpty()) {
            zqdfTradePojos.addAll(zqTqdfTradePojos);
        }
        Boolean isOneDay = false;
        if (zqdfTradePojos != null && !zqdfTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : zqdfTradePojos) {
                // Only ZQJY_DF rows without a cdsCode get their own trade code as cdsCode;
                // C_DT_CODE is set to each row's own code, so DF and TQDF rows stay
                // distinguishable.
                if (StringUtil.IsNullOrEmptyT(secTradeEntity.getCdsCode())
                        && TradeMarksConsts.ZQJY_DF.equals(secTradeEntity.getTradeDtCode())) {
                    secTradeEntity.setCdsCode(secTradeEntity.getTradeDtCode());
                }
                if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                    secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
                }
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", secTradeEntity.getTradeDtCode());
                isOneDay = false;
                if (HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(),
                        secTradeEntity.getDueSettFact(), secTradeEntity.getMarket()) == 1) {
                    isOneDay = true;
                }
                KeyWordBean keyWords = secTradeEntity.getActKeyWords();
                if (keyWords == null)
                    keyWords = new KeyWordBean();
                keyWords.putKeyWord("isOneDay", isOneDay);
                secTradeEntity.setActKeyWords(keyWords);
            }
            tradePojos.addAll(zqdfTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireZqdfJsQFBJLX() throws Exception {
        if ("0".equals(actParams.actSummaryParams.get("AO_ZQ_DQBJLXQF"))) {
            return new ArrayList<>();
        }
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAOZqhbcf = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.JYJS_ZQ,
                "JYJS_ZQDF");
        List<SecTradeEntity> zqdfTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate, TradeMarksConsts.ZQJY_DF,
                TradeMarksConsts.ZQJY, actParams);
        List<SecTradeEntity> zqTqdfTradePojos = tradeDAOZqhbcf.queryHbDfSettle(port, accDate,
                TradeMarksConsts.ZQJY_TQDF, TradeMarksConsts.ZQJY, actParams);
        if (!zqTqdfTradePojos.isEmpty()) {
            zqdfTradePojos.addAll(zqTqdfTradePojos);
        }
        // Runs the acquireZqdfJs steps except the cdsCode default, and every row also carries the
        // A0_JJ_HS_YXJCBFGZ setting in its keywords, null when unset.
        String A0_JJ_HS_YXJCBFGZ = actParams.actSummaryParams.get("A0_JJ_HS_YXJCBFGZ");
        Boolean isOneDay = false;
        if (zqdfTradePojos != null && !zqdfTradePojos.isEmpty()) {
            for (SecTradeEntity secTradeEntity : zqdfTradePojos) {
                if (secTradeEntity.getTradeDate().after(secTradeEntity.getDueSettFact())) {
                    secTradeEntity.setFeeCode(FeeConsts.QTL_QT);
                }
                secTradeEntity.getActKeyWords().putKeyWord("C_DT_CODE", secTradeEntity.getTradeDtCode());
                isOneDay = false;
                if (HolidaysAide.getWorkDaysNotContainBeginDate(secTradeEntity.getTradeDate(),
                        secTradeEntity.getDueSettFact(), secTradeEntity.getMarket()) == 1) {
                    isOneDay = true;
                }
                KeyWordBean keyWords = secTradeEntity.getActKeyWords();
                if (keyWords == null)
                    keyWords = new KeyWordBean();
                keyWords.putKeyWord("isOneDay", isOneDay);
                keyWords.putKeyWord("A0_JJ_HS_YXJCBFGZ", A0_JJ_HS_YXJCBFGZ);
                secTradeEntity.setActKeyWords(keyWords);
            }
            tradePojos.addAll(zqdfTradePojos);
            return tradePojos;
        }
        return tradePojos;
    }

    public List<SecTradeEntity> acquireYGFY() throws Exception {
        ArrayList<SecTradeEntity> tradePojos = new ArrayList<>();
        InvestTradeDAO tradeDAO = new InvestTradeDAO(getDbConn(), port, accDate, TradeMarksConsts.ZQZH,
                TradeMarksConsts.ZQZH_ZTG);
        List<SecTradeEntity> subTradePojos = tradeDAO.queryYGFY(port, accDate, TradeMarksConsts.ZQZH_ZTG,
                TradeMarksConsts.ZQZH, actParams);
        // Rows are copied into a new list, and attachSeFee is called on that list before it is
        // returned.
        for (SecTradeEntity secEntity : subTradePojos) {
            tradePojos.add(secEntity);
        }
        tradeDAO.attachSeFee(tradePojos);
        return tradePojos;
    }

    /**
     * 基金申购、赎回（JJJY_SG、JJJY_SH）的结算数据
     *
     * @return
     * @throws Exception
     */
    public List<AccountingEntity> queryZqjsForCNSS() throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        ArrayList<AccountingEntity> list = null;
        StringBuffer sqlBuf = new StringBuffer();
        // Reads JJJY_SG and JJJY_SH rows settling on accDate strictly after their trade date,
        // without hzFlag filtering or a state update; the inner join on SECC needs the security
        // listed on the trade date.
        sqlBuf.append("SELECT A.C_IDEN, A.C_TD_TYPE, A.C_DT_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DV_INVEST_CLS, ");
        sqlBuf.append("NVL(D.C_DC_CODE, ' ') AS C_DC_CODE_DUE, NVL(C.C_DC_CODE, ' ') AS C_DC_CODE_FACT, A.C_DC_CODE, ");
        sqlBuf.append(" A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.N_SETT_MONEY_DUE,(CASE WHEN NVL(A.N_SETT_MONEY_FACT,0) = 0 THEN A.N_SETT_MONEY_DUE ELSE A.N_SETT_MONEY_FACT END) AS N_SETT_MONEY_FACT,");
        sqlBuf.append(" A.C_CA_CODE_SETT_DUE, NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) C_CA_CODE_SETT_FACT,SEC.C_MKT_CODE");
        sqlBuf.append(" FROM T_D_AC_TRADE_IVT A");
        sqlBuf.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,D_TO_LIST,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuf.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE AND A.D_TRADE BETWEEN SEC.D_TO_LIST AND SEC.D_OFF_LIST");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC C ON C.C_CA_CODE = NVL(A.C_CA_CODE_SETT_FACT, A.C_CA_CODE_SETT_DUE) ");
        sqlBuf.append(" LEFT JOIN T_P_BI_CASH_ACC D ON D.C_CA_CODE = A.C_CA_CODE_SETT_DUE ");
        sqlBuf.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,D_TO_LIST,D_OFF_LIST FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SECC");
        sqlBuf.append("     ON A.C_SEC_CODE = SECC.C_SEC_CODE AND A.D_TRADE BETWEEN SECC.D_TO_LIST AND SECC.D_OFF_LIST");
        sqlBuf.append(" WHERE A.D_TRADE < A.D_SETT_FACT AND A.N_CHECK_STATE = 1");
        sqlBuf.append(" AND A.C_DT_CODE IN ('JJJY_SG','JJJY_SH')");
        sqlBuf.append(" AND A.C_PORT_CODE = ? ");
        sqlBuf.append(" AND A.D_SETT_FACT = ? ");
        // 资金调拨的方向
        int qskWay = 1;
        try {
            pst = this.getDbConn().prepareStatement(sqlBuf.toString());
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(accDate));
            rs = pst.executeQuery();
            while (rs.next()) {
                if (list == null)
                    list = new ArrayList<>();
                AccountingEntity oneEntity = new AccountingEntity();
                setEntity(rs, oneEntity);
                setCashAccountByFactCA(rs, oneEntity);
                // A code equal to TradeMarksConsts.JJJY_SH gives -1 from getQskWay, and a JJJY
                // code not in its list gives +1. Example: such a JJJY_SH row with actual amount
                // 3000 gets qsk -3000.
                qskWay = getQskWay(rs.getString("C_TD_TYPE"), (String) oneEntity.getActKeyWords().getKeyWord("C_DT_CODE"), oneEntity.getTdAttr());
                oneEntity.getActKeyWords().putKeyWord("qsk", (Double) oneEntity.getActKeyWords().getKeyWord("qsk") * qskWay);
                oneEntity.getActKeyWords().putKeyWord("N_SETT_MONEY_DUE",
                        (Double) oneEntity.getActKeyWords().getKeyWord("N_SETT_MONEY_DUE") * qskWay);
                oneEntity.setTradeMode(businessElement.getBusinessCode().name());
                list.add(oneEntity);
                qskWay = 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        if (list != null) {
            list.trimToSize();
        }
        return list;
    }

    /**
     * 初始化申购实际结算时 是否确认清算款条件
     *
     * @param tradePojos
     */
    private void initSG_ZQQSKCondition(List<AccountingEntity> tradePojos) {
        // Entities without a transaction code are skipped; the others get three flags of which
        // exactly one is true. XGSG_ codes follow AO_ZQ_HS_XGSGMS and AO_ZQ_HS_XGHSXM, CWSS_ and
        // XZSG_ codes take isZQQSK, and anything unmatched falls back to isZQQSK_SQK.
        if (tradePojos != null && !tradePojos.isEmpty()) {
            String AO_ZQ_HS_XZHSXM = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
            String AO_ZQ_HS_XGHSXM = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
            String AO_JJ_CWSS_SGRGHSX = actParams.actSummaryParams.get("AO_JJ_CWSS_SGRGHSX");
            String AO_ZQ_HS_XGSGMS = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            for (AccountingEntity entityPojo : tradePojos) {
                String dtCode = entityPojo.getcDtCode();
                String issueMode = entityPojo.getIssueMode();
                if (StringUtil.IsNullOrEmptyT(dtCode)) {
                    continue;
                }
                KeyWordBean keyWord = null;
                if (entityPojo.getActKeyWords() == null) {
                    keyWord = new KeyWordBean();
                    entityPojo.setActKeyWords(keyWord);
                } else {
                    keyWord = entityPojo.getActKeyWords();
                }
                boolean isZQQSK_SQK = false;
                boolean isZQQSK = false;
                boolean isYSK_QTK = false;
                if (dtCode.startsWith("XGSG_")) {
                    // Example: an XGSG_SQ row under XGYW_YHJSMS with an issue mode starting WSS_WS
                    // gets isZQQSK; the same row with another issue mode under XGYW_QTYSK gets
                    // isYSK_QTK; under XGYW_QSMS it gets isZQQSK_SQK whatever its issue mode.
                    if ("XGYW_QSMS".equals(AO_ZQ_HS_XGSGMS)) {
                        isZQQSK_SQK = true;
                    } else if ("XGYW_YHJSMS".equals(AO_ZQ_HS_XGSGMS)) {
                        if (issueMode != null && issueMode.startsWith("WSS_WS")) {
                            isZQQSK = true;
                        } else if ("XGYW_QTYSK".equals(AO_ZQ_HS_XGHSXM)) {
                            isYSK_QTK = true;
                        } else if ("XGYW_ZQKXG".equals(AO_ZQ_HS_XGHSXM)) {
                            isZQQSK = true;
                        } else if ("XGYW_ZQKFTJY".equals(AO_ZQ_HS_XGHSXM)) {
                            isZQQSK_SQK = true;
                        }
                    }
                } else if (dtCode.startsWith("CWSS_")) {
                    isZQQSK = true;
                } else if (dtCode.startsWith("XZSG_")) {
                    isZQQSK = true;
                }
                // 都未命中时默认按申购款处理
                if (!isZQQSK_SQK && !isZQQSK && !isYSK_QTK) {
                    // Example: an XGSG_SQ row while AO_ZQ_HS_XGSGMS is null matches no branch
                    // above and ends here with isZQQSK_SQK true.
                    isZQQSK_SQK = true;
                }
                // All three flags are written every time, replacing any values the bean already
                // held.
                keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
                keyWord.putKeyWord("isZQQSK", isZQQSK);
                keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
            }
        }
    }
}
