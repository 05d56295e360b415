/*
 * Generates accounting vouchers for ETF CNSS subscription (CNSS_SG) and redemption (CNSS_SH)
 * trades of one portfolio on one valuation date. It also produces the follow-up vouchers for
 * refund and top-up amounts, cash differences and cash replacement. The public etfCnss* entry
 * methods take the next voucher number. They either hand CLS_LJ portfolios to
 * EtfCnssLJJJTradeBusinessOper or run the local path, and return the last number used so the
 * caller can chain the next step. The local paths read main and child trade rows through
 * EtfCnssDAO and turn them into RecordPojo entries with VoucherHelper and CnssPojoConstructor.
 * Most vouchers also get a balancing entry, and each is inserted through
 * VoucherHelper.createAndInsertVoucher. setDbConn must run before any entry method, and the
 * inherited actParams, businessElement and actKmConfigList drive the choice of accounts, formulas
 * and directions.
 */
package com.brabelor.dayf.act.businessOper.oper.cnss;

import com.brabelor.cache.DtTdModeCache;
import com.brabelor.cache.MktCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.etfchildtrade.pojo.EtfChildTrade;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.businessOper.algorithm.oper.JqsfOper;
import com.brabelor.dayf.act.businessOper.dao.DaiPlanDao;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.cnss.etfTbkBook.TbkBookBusinessOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.mp.AdmValueMP;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.actParams.SecurityHandler;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.SecStatsHandler;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsPojo;
import com.brabelor.etf.act.book.remain.RemainBookDAO;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Mkt;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.DttdMode;
import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves one portfolio and date. The inherited maxVoucherNum is the running voucher
 * counter shared by the entry methods and every helper that inserts a voucher. accDate is normally
 * fixed, but the T+S second pass of etfPurchase and etfRedeem reassigns it for a time.
 */
public class EtfCnssTradeBusinessOper extends AbEntityOper {

    /**
     * 操作CNSS业务的DAO
     */
    protected EtfCnssDAO etfCnssDAO = null;

    /**
     * 待摊计划表（原待摊费用表） 操作DAO
     */
    private DaiPlanDao daiPlanDao = null;

    /**
     * 存储公允价值变动的数据
     */
    private List<RecordPojo> stockGybdRecords = new ArrayList<RecordPojo>();

    /**
     * 存储投资收益的数据
     */
    private List<RecordPojo> stockCjsrRecords = new ArrayList<RecordPojo>();

    /**
     * 构造具有两个参数的EtfCnssTradeBusinessOper对象
     *
     * @param port    组合代码
     * @param accDate 估值日期
     */
    public EtfCnssTradeBusinessOper(String port, Date accDate) {
        super(port, accDate);
        // The DAO is created here but has no connection until setDbConn is called, so queries must
        // not be issued from the constructor path.
        etfCnssDAO = new EtfCnssDAO();
    }

    /**
     * 默认数据库连接，设置cnss DAO 连接 创建待摊计划表（原待摊费用表） 操作DAO
     */
    @Override
    public void setDbConn(Connection conn) {
        super.setDbConn(conn);
        // The DAO shares this operator's connection and detail log, so its reads and the voucher
        // inserts made here go through the same Connection object.
        etfCnssDAO.setDbConn(conn);
        etfCnssDAO.setDetailLog(detailLog);

        // daiPlanDao exists only after this call, and notLjjjEtfPurchase uses it in the
        // ETF_RZKM_GP branch. This method must therefore run before any entry method, and calling
        // it again replaces the DAO with one bound to the new connection.
        daiPlanDao = new DaiPlanDao(conn);
    }

    /**
     * 生产凭证入口方法，本类另有多个入口方法
     *
     * @param voucherNum 凭证号
     */
    @Override
    public int businessOper(int voucherNum) throws Exception {
        // 不实现该方法，此类另有多个入口方法
        return voucherNum;
    }


    /**
     * etf申购赎回退补款调整。
     *
     * @param voucherNum 凭证号
     */
    public int etfCnssAdjustRepl(int voucherNum) throws Exception {
        // Each generated voucher pre-increments maxVoucherNum, so after the call it holds the last
        // number actually used. Returning it lets the caller pass it to the next step. With no
        // vouchers the input number comes back unchanged.
        maxVoucherNum = voucherNum;
        // Portfolios of class CLS_LJ are handled entirely by EtfCnssLJJJTradeBusinessOper. The
        // delegate receives this operator's connection, detail log, business element and
        // parameters, and the counter it returns replaces maxVoucherNum.
        if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            EtfCnssLJJJTradeBusinessOper etfCnssLJJJTradeBusinessOper = new EtfCnssLJJJTradeBusinessOper(port, accDate);
            etfCnssLJJJTradeBusinessOper.setDbConn(getDbConn(), detailLog);
            etfCnssLJJJTradeBusinessOper.businessElement = businessElement;
            etfCnssLJJJTradeBusinessOper.actParams = actParams;
            maxVoucherNum = etfCnssLJJJTradeBusinessOper.etfCnssAdjust(maxVoucherNum);
        } else {
            // Read before the book is generated. adjustRepl returns without producing vouchers
            // when this value equals VocabularyConsts.ZHEN.
            String isJsrcl = actParams.actSummaryParams.get("AO_JJ_ETF_TBKCLRQ");
            //生成退补款台账
            TbkBookBusinessOper tbkBook = new TbkBookBusinessOper(port, accDate);
            // The refund book is generated before either adjustment runs, so adjustReplByBook
            // reads rows that this call has just produced. updateDeliveryTbkData runs after the
            // adjustment in both branches.
            tbkBook.generateEtfTbkBook(getDbConn());
            String tbk_tzfs = actParams.actSummaryParams.get("AO_JJ_ETF_TBK_TZFS");
            // AO_JJ_ETF_TBK_TZFS must be present, because equals is called on it. '0' books the
            // adjustment from the main-trade due dates through adjustRepl. Any other value books
            // it from the refund book through adjustReplByBook.
            if(tbk_tzfs.equals("0")){
                //根据主表的补款日期
                adjustRepl(isJsrcl);
            }else {
                //根据台账的补款日期
               adjustReplByBook();
            }
            //台账退补真正的交收日期
            tbkBook.updateDeliveryTbkData();
        }
        return maxVoucherNum;
    }


    /**
     * 根据参数不同调用对应的处理
     *
     * @param voucherNum 凭证号
     */
    public int etfCnssPurchase(int voucherNum) throws Exception {
        // Uses the same delegation rule as etfCnssAdjustRepl, except that the LJ delegate's
        // setDbConn is called without the detail log.
        maxVoucherNum = voucherNum;
        if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            EtfCnssLJJJTradeBusinessOper etfCnssLJJJTradeBusinessOper = new EtfCnssLJJJTradeBusinessOper(port, accDate);
            etfCnssLJJJTradeBusinessOper.setDbConn(getDbConn());
            etfCnssLJJJTradeBusinessOper.businessElement = businessElement;
            etfCnssLJJJTradeBusinessOper.actParams = actParams;
            maxVoucherNum = etfCnssLJJJTradeBusinessOper.etfPurchase(maxVoucherNum);
        } else {
            // etfPurchase inserts its vouchers itself and advances maxVoucherNum as it goes, so
            // the counter already reflects its work when it is returned below.
            etfPurchase();
        }
        return maxVoucherNum;
    }

    /**
     * 根据参数不同调用对应的处理
     *
     * @param voucherNum 凭证号
     */
    public int etfCnssRedeem(int voucherNum) throws Exception {
        // Mirrors etfCnssPurchase for redemptions. The delegate's etfRedeem returns the counter
        // for LJ portfolios, and the local etfRedeem advances maxVoucherNum in place.
        maxVoucherNum = voucherNum;
        if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            EtfCnssLJJJTradeBusinessOper etfCnssLJJJTradeBusinessOper = new EtfCnssLJJJTradeBusinessOper(port, accDate);
            etfCnssLJJJTradeBusinessOper.setDbConn(getDbConn());
            etfCnssLJJJTradeBusinessOper.businessElement = businessElement;
            etfCnssLJJJTradeBusinessOper.actParams = actParams;
            maxVoucherNum = etfCnssLJJJTradeBusinessOper.etfRedeem(maxVoucherNum);
        } else {
            etfRedeem();
        }
        return maxVoucherNum;
    }

    /**
     * Adjusts subscription cash differences. CLS_LJ portfolios get no voucher here, and the
     * counter is returned unchanged for them.
     */
    public int etfCnssAdjustSg(int voucherNum) throws Exception {
        maxVoucherNum = voucherNum;
        if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            adjustCashDif(TradeMarksConsts.CNSS_SG);
        }
        return maxVoucherNum;
    }

    /**
     * Adjusts redemption cash differences through the same adjustCashDif routine, selected by
     * CNSS_SH. CLS_LJ portfolios are skipped.
     */
    public int etfCnssAdjustSh(int voucherNum) throws Exception {
        maxVoucherNum = voucherNum;
        if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            adjustCashDif(TradeMarksConsts.CNSS_SH);
        }
        return maxVoucherNum;
    }

    /**
     * Adjusts redemption cash replacement from the estimate to the actual amount. CLS_LJ
     * portfolios are skipped.
     */
    public int etfCnssAdjustShtd(int voucherNum) throws Exception {
        maxVoucherNum = voucherNum;
        if (!ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            adjustCashReplace();
        }
        return maxVoucherNum;
    }

    /**
     * Settlement runs for every portfolio class, unlike the other entry points. The settle
     * operator receives the connection, the parameters and the account configuration, and the
     * counter it returns is handed back unchanged.
     */
    public int etfCnssSettle(int voucherNum) throws Exception {
        maxVoucherNum = voucherNum;
        EtfCnssSettleBusinessOper settleProcess = new EtfCnssSettleBusinessOper(port, accDate);
        settleProcess.setDbConn(getDbConn());
        settleProcess.actParams = actParams;
        settleProcess.setActKmConfig(actKmConfigList);
        maxVoucherNum = settleProcess.businessOper(maxVoucherNum);
        return maxVoucherNum;
    }

    /**
     * 补退采取分批的方式
     *
     * @throws Exception
     */
    private void adjustRepl(String isJsrcl) throws Exception {
        // Builds one voucher per settle-due CNSS_TBK main trade for accDate. Each voucher puts the
        // due amount on ZQQSK_YTTD on the N_WAY_J side, may add receivable and replacement
        // entries, and books what remains against fund cost or investment income. A null query
        // result means there is nothing to adjust.
        List<EtfMainTrade> tbkList = etfCnssDAO
                .queryEtfCnssSettleMainTrade(port, accDate, TradeMarksConsts.CNSS_TBK, true);
        if (tbkList == null) {
            return;
        }
        // When the refund-date parameter equals ZHEN, no vouchers are produced here. The check
        // follows the query, so the query still runs.
        if (isJsrcl != null && VocabularyConsts.ZHEN.equals(isJsrcl)) {
            return;
        }

        // isFirstHashMap is keyed by security code concatenated with the trade-date string, and
        // ensures the receivable and replacement entries are made once per such pair within this
        // run. secZqtzCbHashMap carries each fund's remaining cost across loop iterations, so
        // later entries for the same security draw on what earlier entries left.
        HashMap<String, Boolean> isFirstHashMap = new HashMap<String, Boolean>();
        HashMap<String, Double> secZqtzCbHashMap = new HashMap<String, Double>();
        for (EtfMainTrade etfMainTrade : tbkList) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo replJRecord = null;
            AccountingEntity replAccEntity = null;
            String summary = null;

            replAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade, accDate,
                    AccountTypes.CNSS.name());
            summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                    "ETF场内申购赎回", "证券清算款_应退补款", etfMainTrade.getC_SEC_CODE());
            // The full due amount N_SETT_MONEY_DUE goes on ZQQSK_YTTD. Original and portfolio
            // money are both the raw due value, with no exchange conversion, and the same holds
            // for every entry of this voucher.
            replJRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD.name(),
                    0.0, YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()),
                    YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()),
                    VocabularyConsts.N_WAY_J, summary);
            // 取得证券代码的分批信息等
            List<EtfMainTrade> mainRecordList = new ArrayList<EtfMainTrade>();
            // Subscription and redemption main trades with the same trade date, security and
            // shareholder account supply the IDs whose child rows give the receivable amount.
            List<EtfMainTrade> sgMainRecordList = etfCnssDAO
                    .queryEtfCnssMainTradeByTradeDay(port, YssFun.toDate(etfMainTrade.getD_TRADE()),
                            TradeMarksConsts.CNSS_SG, etfMainTrade.getC_SEC_CODE(),
                            etfMainTrade.getC_SH_ACC_CODE());
            List<EtfMainTrade> sHMainRecordList = etfCnssDAO
                    .queryEtfCnssMainTradeByTradeDay(port, YssFun.toDate(etfMainTrade.getD_TRADE()),
                            TradeMarksConsts.CNSS_SH, etfMainTrade.getC_SEC_CODE(),
                            etfMainTrade.getC_SH_ACC_CODE());
            // If neither list exists, the method returns at once, which also leaves the remaining
            // tbkList entries without vouchers in this run.
            if ((sgMainRecordList == null) && (sHMainRecordList == null)) {
                return;
            }
            if (sgMainRecordList != null) {
                mainRecordList.addAll(sgMainRecordList);
            }
            if (sHMainRecordList != null) {
                mainRecordList.addAll(sHMainRecordList);
            }
            List<String> relaIdList = etfCnssDAO.extractIDs(mainRecordList);
            // Child rows of type CNSS_TBK_KS for those IDs. Their summed settle money, replMoney,
            // is the amount put on ZQQSK_YTTD_KS.
            HashMap<String, List<EtfChildTrade>> replMap = etfCnssDAO.queryEtfCnssChildTrade(port,
                    YssFun.toDate(etfMainTrade.getD_TRADE()), TradeMarksConsts.CNSS_TBK_KS,
                    relaIdList);
            double qskReplPortMoney = 0;
            String paraValue = actParams.actSummaryParams.get("AO_JJ_ETF_004");
            SecBase secInfo = ActUtil.getSecBase(replAccEntity.getSecCode());
            // qskReplPortMoney stays zero unless three conditions hold: AO_JJ_ETF_004 is
            // ETF_HJ_XJTD_YTTBK, the fund's market code is XSHG and its ETF type is ETF_5. It is
            // then the summed settle money of all subscription and redemption cash-replacement
            // children, including the _KS ones.
            if ("ETF_HJ_XJTD_YTTBK".equals(paraValue)) {
                if (secInfo != null && "XSHG".equals(secInfo.getC_MKT_CODE())
                        && "ETF_5".equals(secInfo.getC_ETF_TYPE())) {
                    HashMap<String, List<EtfChildTrade>> etfMoneyReplRecordMap = etfCnssDAO
                            .queryEtfCnssChildTrade(port,
                                    YssFun.toDate(etfMainTrade.getD_TRADE()), new String[]{
                                            TradeMarksConsts.CNSS_SGTD,
                                            TradeMarksConsts.CNSS_SGTD_KS,
                                            TradeMarksConsts.CNSS_SHTD,
                                            TradeMarksConsts.CNSS_SHTD_KS},
                                    relaIdList);
                    qskReplPortMoney = etfCnssDAO.calcSettMoneyByMap(etfMoneyReplRecordMap);
                }
            }
            double replMoney = etfCnssDAO.calcSettMoneyByMap(replMap);

            RecordPojo kstbRecord = null;
            RecordPojo qskReplRecord = null;
            boolean isFirst = etfCnssDAO.queryEtfCnssTbkIsFirst(port,
                    YssFun.toDate(etfMainTrade.getD_SETT_DUE()), YssFun.toDate(etfMainTrade.getD_TRADE()),
                    TradeMarksConsts.CNSS_TBK, etfMainTrade.getC_SEC_CODE());
            String isGtms = actParams.actSummaryParams.get("CO_MODE_GTMS");
            // CO_MODE_GTMS must be present, since equals is called on it. The receivable and
            // replacement entries are created only in MANAGE_GTMS mode, only when the DAO reports
            // the first refund for this due date, trade date and security, and only once per
            // code/date key. Otherwise the whole due amount flows into the remainder below.
            if (isFirst && isGtms.equals("MANAGE_GTMS")) {
                // 判断补款可收退补款是否只做一次 ， 是否为 "手工管理公司模式"
                if (!isFirstHashMap
                        .containsKey(etfMainTrade.getC_SEC_CODE().concat(etfMainTrade.getD_TRADE()))) {
                    summary = VoucherHelper.buildSummary(
                            YssFun.toDate(etfMainTrade.getD_TRADE()), "ETF场内申购赎回",
                            "证券清算款_可收退补款", etfMainTrade.getC_SEC_CODE());
                    kstbRecord = VoucherHelper.createRecord(replAccEntity,
                            AccountItems.ZQQSK_YTTD_KS.name(), 0.0, replMoney, replMoney,
                            VocabularyConsts.N_WAY_D, summary);
                    summary = VoucherHelper.buildSummary(
                            YssFun.toDate(etfMainTrade.getD_TRADE()), "ETF场内申购赎回",
                            "证券清算款_现金替代款", etfMainTrade.getC_SEC_CODE());
                    qskReplRecord = VoucherHelper.createRecord(replAccEntity,
                            AccountItems.ZQQSK_XJTD.name(), 0.0, qskReplPortMoney,
                            qskReplPortMoney, VocabularyConsts.N_WAY_D, summary);
                    isFirstHashMap.put(etfMainTrade.getC_SEC_CODE().concat(etfMainTrade.getD_TRADE()),
                            isFirst);
                }
            }
            RecordPojo cjsrRecord = null;
            double cjsrMoney = 0.0;
            if (kstbRecord != null) {
                // cjsrMoney is what remains to book. It starts as the due amount, minus replMoney
                // when the receivable entry exists, then minus the replacement amount when that
                // entry exists, rounded to 2 places each time. Example: due 1000.00, receivable
                // 600.00 and replacement 100.00 give 300.00.
                cjsrMoney = YssD.round(
                        YssD.sub(YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), replMoney),
                        2);
            } else {
                cjsrMoney = YssD.round(YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), 2);
            }
            if (qskReplRecord != null) {
                cjsrMoney = YssD.round(YssD.sub(cjsrMoney, qskReplPortMoney), 2);
            }
            double secZqtzCb = 0D;
            // Fund cost comes from the map once a previous entry for the same security has drawn
            // it down. Otherwise it comes from the stock statistics, taking the first row's
            // original money. With no statistics it stays 0, which sends the whole remainder to
            // TZSY_CJSR.
            if (!secZqtzCbHashMap.isEmpty() && secZqtzCbHashMap.containsKey(etfMainTrade.getC_SEC_CODE())) {
                secZqtzCb = secZqtzCbHashMap.get(etfMainTrade.getC_SEC_CODE());
            } else {
                List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
                        accDate, etfMainTrade.getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
                if (secStatsPojos != null && !secStatsPojos.isEmpty()) {
                    secZqtzCb = secStatsPojos.get(0).getArithResult().getOrigMoney();
                    secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb);
                }
            }
            // A blank issue mode or trading attribute is filled with SS or PT on replAccEntity,
            // the entity shared by every record of this voucher.
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getIssueMode())) {
                replAccEntity.setIssueMode("SS");
            }
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getTdAttr())) {
                replAccEntity.setTdAttr("PT");
            }
            //有基金成本时先冲减成本，不足部分计入投资收益
            if (0 < secZqtzCb && secZqtzCb > cjsrMoney) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "基金投资-成本");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - cjsrMoney);
            } else if (0 < secZqtzCb && secZqtzCb < cjsrMoney) {
                secZqtzCb = YssD.round(secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "基金投资-成本");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, secZqtzCb, secZqtzCb, VocabularyConsts.N_WAY_D, summary);
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - secZqtzCb);
                //如果基金成本小于差价收入，就把差额部分的放到投资收益
                records.add(cjsrRecord);
                // The cost entry was added to records just above because cjsrRecord is reused for
                // the income remainder that follows.
                cjsrMoney = YssD.round(cjsrMoney - secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "投资收益_基金差价收入");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "投资收益_基金差价收入");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
            }

            records.add(replJRecord);
            if (kstbRecord != null) {
                records.add(kstbRecord);
            }
            if (qskReplRecord != null) {
                records.add(qskReplRecord);
            }

            records.add(cjsrRecord);

            // One voucher per tbkList entry under business code CNSS_TBK. The records run: an
            // optional cost entry, the due entry, the optional receivable and replacement entries,
            // then the income or cost entry.
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    BusinessCodes.CNSS_TBK.name(), AccountTypes.CNSS.name(), records,
                    actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * Builds one voucher per settled CNSS_SHTD child row for accDate. Each voucher puts the actual
     * replacement on the N_WAY_J side, reverses the matching estimate on N_WAY_D, and books the
     * difference to fund cost or income.
     */
    private void adjustCashReplace() throws Exception {
        String summaryString = "ETF现金替代调整";
        String summary = null;
        double gcMoney = 0;
        List<EtfChildTrade> cashReplaceList = etfCnssDAO
                .queryEtfCnssSettChildTrade(port, accDate, TradeMarksConsts.CNSS_SHTD);
        if (cashReplaceList != null && cashReplaceList.size() > 0) {

            for (EtfChildTrade etfChildTrade : cashReplaceList) {
                // The estimate is looked up by the child's trade date and security code. Rows
                // without an estimate are skipped and consume no voucher number.
                EtfChildTrade cashYgReplace = etfCnssDAO.queryEtfCnssChildTradeBySecCode(port,
                        YssFun.toDate(etfChildTrade.getD_TRADE()), TradeMarksConsts.CNSS_SHTD_YG,
                        etfChildTrade.getC_SEC_CODE());
                if (cashYgReplace == null) {
                    continue;
                }
                SecBase secEtf = ActUtil.getSecBase(etfChildTrade.getC_SEC_CODE());

                AccountingEntity cashReplaceAccEntity = CnssPojoConstructor.createAccEntity(
                        etfChildTrade, secEtf, accDate, AccountTypes.CNSS.name());
                AccountingEntity cashReplaceYgAccEntity = CnssPojoConstructor.createAccEntity(
                        cashYgReplace, secEtf, accDate, AccountTypes.CNSS.name());
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfChildTrade.getD_TRADE()),
                        summaryString, "证券清算款_现金替代", etfChildTrade.getC_SEC_CODE());
                // Amounts are parsed with Double.valueOf and used unchanged as both original and
                // portfolio money, so a non-numeric N_TD_MONEY throws NumberFormatException.
                RecordPojo cashReplaceRecord = VoucherHelper.createRecord(cashReplaceAccEntity,
                        AccountItems.ZQQSK_XJTD.name(), 0.0,
                        Double.valueOf(etfChildTrade.getN_TD_MONEY()),
                        Double.valueOf(etfChildTrade.getN_TD_MONEY()), VocabularyConsts.N_WAY_J,
                        summary);
                summary = VoucherHelper.buildSummary(YssFun.toDate(cashYgReplace.getD_TRADE()),
                        summaryString, "证券清算款_现金替代_预估", cashYgReplace.getC_SEC_CODE());
                RecordPojo cashReplaceYgRecord = VoucherHelper.createRecord(cashReplaceYgAccEntity,
                        AccountItems.ZQQSK_XJTD_YG.name(), 0.0,
                        Double.valueOf(cashYgReplace.getN_TD_MONEY()),
                        Double.valueOf(cashYgReplace.getN_TD_MONEY()), VocabularyConsts.N_WAY_D,
                        summary);
                //查询证券投资成本
                List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
                        accDate, etfChildTrade.getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
                // 重新计算调整后的现金替代差额,改按台账实际收，预估收
                RecordPojo cashDifDRecord = null;
                // gcMoney is the actual amount minus the estimate. For example, actual 1050.00 and
                // estimate 1000.00 give 50.00, and a smaller actual gives a negative difference.
                gcMoney = YssD.sub(
                        Double.valueOf(etfChildTrade.getN_TD_MONEY()).doubleValue(),
                        Double.valueOf(cashYgReplace.getN_TD_MONEY()).doubleValue());

                // A positive holding amount in the first statistics row sends the difference to
                // ZQTZ_CB. No statistics or a zero holding sends it to TZSY_CJSR.
                if (secStatsPojos != null && secStatsPojos.size() > 0 && secStatsPojos.get(0).getArithResult().getAmount().doubleValue() > 0.0D) {
                    summary = VoucherHelper.buildSummary(
                            YssFun.toDate(etfChildTrade.getD_TRADE()), summaryString,
                            "基金投资-成本");
                    summary = addSecDesc(summary, etfChildTrade.getC_SEC_CODE());
                    cashDifDRecord = VoucherHelper.createRecord(cashReplaceAccEntity,
                            AccountItems.ZQTZ_CB.name(), 0.0, gcMoney, gcMoney,
                            VocabularyConsts.N_WAY_D, summary);
                } else {
                    summary = VoucherHelper.buildSummary(
                            YssFun.toDate(etfChildTrade.getD_TRADE()), summaryString,
                            "投资收益_基金差价收入");
                    summary = addSecDesc(summary, etfChildTrade.getC_SEC_CODE());
                    cashDifDRecord = VoucherHelper.createRecord(cashReplaceAccEntity,
                            AccountItems.TZSY_CJSR.name(), 0.0, gcMoney, gcMoney,
                            VocabularyConsts.N_WAY_D, summary);
                }

                cashDifDRecord.setOffsetRecord(true);
                // 整理数据
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                records.add(cashReplaceRecord);
                records.add(cashReplaceYgRecord);
                records.add(cashDifDRecord);
                // 生成凭证
                maxVoucherNum++;

                // Business code CNSS_YGSHTD. The records run: actual, estimate, difference. Each
                // qualifying child row consumes one number from maxVoucherNum.
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                        BusinessCodes.CNSS_YGSHTD.name(), AccountTypes.CNSS.name(), records,
                        actParams.actLevel, actKmConfigList);

            }
        }
    }

    /**
     * <p>
     * 现金差额调整（申购、赎回）生成凭证方法
     * </p>
     *
     * @param dtCode 交易种类字符串 SG-申购 SH-赎回
     * @throws Exception 异常
     */
    private void adjustCashDif(String dtCode) throws Exception {
        String cashDifCode = null;
        String summaryString = null;
        String summary = null;
        double gcMoney = 0;
        String ValCode = null;

        // Only CNSS_SG selects the subscription codes. Any other dtCode takes the redemption
        // codes, so callers pass CNSS_SG or CNSS_SH.
        if (dtCode.equals(TradeMarksConsts.CNSS_SG)) {
            cashDifCode = TradeMarksConsts.CNSS_XJCE_SG;
            ValCode = BusinessCodes.CNSS_SGXJCE.name();
            summaryString = "ETF场内申购";
        } else {
            cashDifCode = TradeMarksConsts.CNSS_XJCE_SH;
            ValCode = BusinessCodes.CNSS_SHXJCE.name();
            summaryString = "ETF场内赎回";
        }

        // 处理现金差额数据
        List<EtfMainTrade> cashDiffSgList = etfCnssDAO.queryEtfCnssSettleMainTrade(port, accDate,
                cashDifCode, true);
        // These are the settled main trades of the chosen cash-difference type for accDate. A null
        // list ends the method without vouchers.
        if (cashDiffSgList == null) {
            return;
        }

        for (EtfMainTrade etfMainTrade : cashDiffSgList) {
            // 取得证券代码在交易日的主表交易记录
            List<EtfMainTrade> sgMainRecordList = etfCnssDAO.queryEtfCnssMainTradeByTradeDay(port,
                    YssFun.toDate(etfMainTrade.getD_TRADE()), dtCode,
                    etfMainTrade.getC_SEC_CODE(), etfMainTrade.getC_SH_ACC_CODE());
            // IDs of the same-day main trades for the security and shareholder account. Without
            // them there is no estimate to reverse, so the entry is skipped.
            List<String> relaIdList = etfCnssDAO.extractIDs(sgMainRecordList);
            if ((relaIdList == null) || relaIdList.isEmpty()) {
                continue;
            }

            // 取得现金差额预估现金差额信息
            HashMap<String, List<EtfChildTrade>> estimateCashDiMap = etfCnssDAO
                    .queryEtfCnssChildTrade(port, YssFun.toDate(etfMainTrade.getD_TRADE()),
                            TradeMarksConsts.CNSS_XJCE_YG, relaIdList);
            // estimateCashDifMoney sums the CNSS_XJCE_YG child settle money. adjustCashDifMoney is
            // the main row's due amount. Neither is converted to portfolio currency.
            double estimateCashDifMoney = etfCnssDAO.calcSettMoneyByMap(estimateCashDiMap);

            double adjustCashDifMoney = YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE());
            RecordPojo cashDifRecord = null;
            AccountingEntity cashDifAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade,
                    accDate, AccountTypes.CNSS.name());
            RecordPojo cashDifYgRecord = null;
            AccountingEntity cashDifYgAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade,
                    accDate, AccountTypes.CNSS.name());
            // For a subscription both the actual and the estimate entries go on N_WAY_J. For a
            // redemption the estimate goes on N_WAY_D. The record order in the voucher is the same
            // in both cases.
            if (dtCode.equals(TradeMarksConsts.CNSS_SG)) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "证券清算款_预估现金差额", etfMainTrade.getC_SEC_CODE());
                cashDifYgRecord = VoucherHelper.createRecord(cashDifYgAccEntity,
                        AccountItems.ZQQSK_XJCE_YG.name(), 0.0, estimateCashDifMoney,
                        estimateCashDifMoney, VocabularyConsts.N_WAY_J, summary);

                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "证券清算款_现金差额", etfMainTrade.getC_SEC_CODE());
                cashDifRecord = VoucherHelper.createRecord(cashDifAccEntity,
                        AccountItems.ZQQSK_XJCE.name(), 0.0, adjustCashDifMoney,
                        adjustCashDifMoney, VocabularyConsts.N_WAY_J, summary);
            } else {

                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "证券清算款_现金差额", etfMainTrade.getC_SEC_CODE());
                cashDifRecord = VoucherHelper.createRecord(cashDifAccEntity,
                        AccountItems.ZQQSK_XJCE.name(), 0.0, adjustCashDifMoney,
                        adjustCashDifMoney, VocabularyConsts.N_WAY_J, summary);

                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "证券清算款_预估现金差额", etfMainTrade.getC_SEC_CODE());
                cashDifYgRecord = VoucherHelper.createRecord(cashDifYgAccEntity,
                        AccountItems.ZQQSK_XJCE_YG.name(), 0.0, estimateCashDifMoney,
                        estimateCashDifMoney, VocabularyConsts.N_WAY_D, summary);
            }
            // 查询证券投资成本
            List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
                    accDate, etfMainTrade.getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
            RecordPojo cashDifDRecord = null;
            String isGtms = actParams.actSummaryParams.get("CO_MODE_GTMS");
            // CO_MODE_GTMS must be present. Example with estimate 50.00 and actual 30.00: a
            // MANAGE_GTMS subscription gives 80.00, a MANAGE_GTMS redemption gives -20.00, and any
            // other mode gives 80.00 for both directions.
            if (isGtms.equals("MANAGE_GTMS")) {
                // 管理公司模式下，申购为预估加实际
                if (dtCode.equals(TradeMarksConsts.CNSS_SG)) {
                    gcMoney = YssD.add(estimateCashDifMoney, adjustCashDifMoney);
                } else {
                    // 赎回为实际减去预估
                    gcMoney = YssD.sub(adjustCashDifMoney, estimateCashDifMoney);
                }
            } else {
                // 其他模式为实际加上预估
                gcMoney = YssD.add(adjustCashDifMoney, estimateCashDifMoney);
            }
            String xjcejzMode = actParams.actSummaryParams.get("AO_JJ_ETF_001");
            // The difference goes to fund cost only for a subscription with a positive holding and
            // AO_JJ_ETF_001 equal to ZQTZ_ETF. AO_JJ_ETF_001 is dereferenced only once the earlier
            // conditions hold, and must then be present.
            if (secStatsPojos != null && !secStatsPojos.isEmpty()
                    && secStatsPojos.get(0).getArithResult().getAmount().doubleValue() > 0.0D
                    && dtCode.equals(TradeMarksConsts.CNSS_SG) && xjcejzMode.equals("ZQTZ_ETF")) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "基金投资-成本");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cashDifDRecord = VoucherHelper.createRecord(cashDifAccEntity,
                        AccountItems.ZQTZ_CB.name(), 0.0, gcMoney, gcMoney,
                        VocabularyConsts.N_WAY_D, summary);
            } else {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        summaryString, "投资收益_基金差价收入");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cashDifDRecord = VoucherHelper.createRecord(cashDifAccEntity,
                        AccountItems.TZSY_CJSR.name(), 0.0, gcMoney, gcMoney,
                        VocabularyConsts.N_WAY_D, summary);
            }

            cashDifDRecord.setOffsetRecord(true);

            // 整理数据
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            records.add(cashDifRecord);
            records.add(cashDifYgRecord);
            records.add(cashDifDRecord);

            // 生成凭证

            maxVoucherNum++;

            // ValCode is CNSS_SGXJCE or CNSS_SHXJCE, as chosen at the top. Every settled main row
            // that has same-day IDs consumes one voucher number.
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, ValCode,
                    AccountTypes.CNSS.name(), records, actParams.actLevel, actKmConfigList);
        }

    }

    /**
     * 根据申购(SG)主表数据生成凭证
     */
    public void etfPurchase() throws Exception {
        String shkjetfParam = "AO_KJZZFS_01";
        shkjetfParam = actParams.actSummaryParams.get("AO_JJ_ETF_007");

        // 根据上海快结申赎的判断 来区分根据哪种快结申赎方式进行etf申赎
        // AO_KJZZFS_01【读取总值界面的T+S】 AO_KJZZFS_02【读取TA界面】
        boolean flag = true;
        // flag is true unless AO_JJ_ETF_007 is AO_KJZZFS_02. It is passed to the DAO query, and
        // false also enables the per-trade second pass below.
        if ("AO_KJZZFS_02".equals(shkjetfParam)) {// 上海快结申赎 TA 界面
            // 读取交收日期=当前日期 的申购part1
            flag = false;
        }
        // 取得申购分录
        List<EtfMainTrade> etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
                TradeMarksConsts.CNSS_SG, flag, true);

        // Taken together, this return and the next condition process the first batch only when it
        // is non-empty. With flag false an empty batch falls through to the second pass instead of
        // returning.
        if ((etfMainRecords == null || etfMainRecords.isEmpty()) && flag) {
            return;
        }

        if ((etfMainRecords != null && !etfMainRecords.isEmpty()) || flag) {
            List<String> idList = etfCnssDAO.extractIDs(etfMainRecords);

            // 供executeEtfSg 生成凭证数据时使用
            executeEtfSg(etfMainRecords, idList);
        }

        // 默认快结申赎true ETF场内申购当天的当日交易交割的申购
        if (!flag) {// 按快结申赎T+S模式时生成二期凭证
            // 取得申购分录
            List<EtfMainTrade> etfKjMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
                    TradeMarksConsts.CNSS_SG, flag, false);
            // The second pass runs only when flag is false. It uses rows from the query with last
            // argument false and processes them one at a time, so each gets its own voucher dated
            // by its trade.
            if (etfKjMainRecords == null || etfKjMainRecords.isEmpty()) {
                return;
            }
            List<EtfMainTrade> etfKjMainRecord = new ArrayList<>();
            // accDate is saved, then set to each row's trade date, so executeEtfSg and every
            // helper it calls query and book on that date. It is restored after the loop
            // completes.
            Date tempDate = accDate;
            for (int i = 0; i < etfKjMainRecords.size(); i++) {
                etfKjMainRecord.add(etfKjMainRecords.get(i));
                // A one-element list is reused for each row and cleared after use, so each
                // executeEtfSg call sees exactly one main trade and its IDs.
                List<String> idKjList = etfCnssDAO.extractIDs(etfKjMainRecord);
                // 按该笔交易的交易日期生成凭证
                accDate = YssFun.parseDate(etfKjMainRecords.get(i).getD_TRADE());
                // 供executeEtfSg 生成凭证数据时使用
                executeEtfSg(etfKjMainRecord, idKjList);
                // 生成一个清空一个
                etfKjMainRecord.clear();

            }
            accDate = tempDate;
        }
    }

    /**
     * 申购生成凭证
     *
     * @throws Exception
     */
    private void executeEtfSg(List<EtfMainTrade> etfMainRecords, List<String> idList)
            throws Exception {
        // 取得申购子表中的证券信息
        HashMap<String, List<EtfChildTrade>> etfStockTradeRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_SG, idList);

        // 取得申购对应的现金替代分录
        HashMap<String, List<EtfChildTrade>> etfMoneyReplRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, new String[]{TradeMarksConsts.CNSS_SGTD,
                        TradeMarksConsts.CNSS_SGTD_KS}, idList);

        // Child rows for all main IDs are loaded in four batched queries keyed by main-trade ID:
        // stock components, cash replacement (CNSS_SGTD and CNSS_SGTD_KS), estimated cash
        // difference, and receivable refunds. Each main row then picks its own lists from the
        // maps, and a missing key yields null.
        HashMap<String, List<EtfChildTrade>> estimateCashDifRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_XJCE_YG, idList);

        HashMap<String, List<EtfChildTrade>> returnMoneyRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_TBK_KS, idList);
        boolean isLjjj = false;
        String mappingPort = null;
        // For CLS_LJ portfolios the loop below creates no vouchers.
        if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            isLjjj = true;
            mappingPort = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
        }
        for (EtfMainTrade eachMainRecord : etfMainRecords) {
            // 传入notLjjjEtfPurchase 的stockTradeRecords 参数值为申购子表中的股票信息
            List<EtfChildTrade> stockTradeRecords = null;
            if (etfStockTradeRecordMap != null) {
                // 在已经查出来的信息中再删选出对应的股票信息，下同
                stockTradeRecords = etfStockTradeRecordMap.get(eachMainRecord.getId());
            }
            // Sorting uses EtfChildTrade's natural order and reorders the list stored in the map.
            // Later code matches secList, price lists and account entities to this order by index.
            if (stockTradeRecords != null) {
                // 将所有股票品种按升序排列
                Collections.sort(stockTradeRecords);
            }

            List<EtfChildTrade> moneyReplRecords = null;
            if (etfMoneyReplRecordMap != null) {
                // 取得对应的现金替代分录
                moneyReplRecords = etfMoneyReplRecordMap.get(eachMainRecord.getId());
            }

            List<EtfChildTrade> returnRecords = null;
            if (returnMoneyRecordMap != null) {
                returnRecords = returnMoneyRecordMap.get(eachMainRecord.getId());
            }

            List<EtfChildTrade> estimateCashDifRecords = null;
            if (estimateCashDifRecordMap != null) {
                estimateCashDifRecords = estimateCashDifRecordMap.get(eachMainRecord.getId());
            }
            if (!isLjjj) {
                // 非砺景简集处理方式
                notLjjjEtfPurchase(eachMainRecord, stockTradeRecords, moneyReplRecords,
                        estimateCashDifRecords, returnRecords);
            }
        }
    }

    /**
     * 非砺景简集ETF申购处理过程
     */
    private void notLjjjEtfPurchase(EtfMainTrade etfMainRecord,
                                    List<EtfChildTrade> stockTradeRecords, List<EtfChildTrade> moneyReplTradeRecords,
                                    List<EtfChildTrade> estimateCashDifRecords, List<EtfChildTrade> returnRecords)
            throws Exception {
        // Builds one subscription voucher from fees, stock cost and valuation entries, bond
        // interest, the receivable, the estimated cash difference, cash replacement, fee clearing
        // and commission. It adds the fund cost from the configured formula, and a balancing
        // income entry unless FORMULA_3 is used. A null main row produces nothing.
        if (etfMainRecord == null) {
            return;
        }
        // cbjzMode is captured before the override below so that the same value can be written
        // back after the stock entries are built.
        String cbjzMode = actParams.getCbjzfssz(port, etfMainRecord.getC_SEC_VAR_CODE(),
                etfMainRecord.getC_MKT_CODE());
        boolean isSjsKsc = false;
        // For XSHE trades of business type ETF_KSC, AO_QT_CBJZ_002 is forced to ZRJQ while the
        // stock cost, valuation and bond-interest records are built. Prices for these trades are
        // then read for accDate minus one day.
        if (etfMainRecord.getC_MKT_CODE().equals("XSHE")
                && etfMainRecord.getC_BUSI_TYPE().equals(VocabularyConsts.ETF_KSC)) {
            actParams.actSummaryParams.put("AO_QT_CBJZ_002", VocabularyConsts.ZRJQ);
            isSjsKsc = true;
        }

        String cury = etfMainRecord.getC_DC_CODE();
        // 生成费用分录
        RecordPojo feeRecord = createFeeRecord(etfMainRecord);

        // secMap stays null when no codes are extracted. The stock helpers return null on an empty
        // stock list before they read the map.
        List<String> secList = etfCnssDAO.extractSecCodes(stockTradeRecords);
        HashMap<String, SecBase> secMap = null;
        if (secList != null) {
            secMap = SecurityHandler.getInstance().querySecurity(getDbConn(), secList);
        }
        // 生成股票投资成本分录
        List<RecordPojo> stockCostRecords = createShareBuyCostRecords(stockTradeRecords, secMap);

        // 生成股票公允价值变动分录
        List<RecordPojo> stockIVRecords = createShareIVRecords(stockTradeRecords, secMap);

        // 生成债券应收利息分录
        List<RecordPojo> ZqYslxRecords = createZqYslxRecords(stockTradeRecords, secMap,
                etfMainRecord);
        // The write-back takes place here, after the stock, valuation and bond-interest helpers,
        // so the receivable and cash-difference records below are built with the normal mode.
        actParams.actSummaryParams.put("AO_QT_CBJZ_002", cbjzMode);
        // 生成可收退补分录
        RecordPojo returnRecord = createRecordByChildList(returnRecords, cury,
                VoucherHelper.buildSummary(accDate, "证券清算款_可收退补款"), AccountItems.ZQQSK_YTTD_KS.name(),
                VocabularyConsts.N_WAY_J);

        // 生成预估者现金差额分录
        RecordPojo estimateCashDifRecord = createRecordByChildList(estimateCashDifRecords, cury,
                VoucherHelper.buildSummary(accDate, "证券清算款_预估现金差额"), AccountItems.ZQQSK_XJCE_YG.name(),
                VocabularyConsts.N_WAY_D);

        // The returnRecord and estimateCashDifRecord built above are never null, because
        // createRecordByChildList returns a blank RecordPojo for empty input. calcFormula1
        // therefore reads returnRecord without a null check.
        RecordPojo qskReplRecord = null;
        RecordPojo qskReplRecord_ks = null;
        AccountingEntity zqqskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());

        // 处理现金替代分录
        double qskReplOrgiMoney = 0; // 交收原币金额（本金、币种）
        double qskReplPortMoney = 0; // qskReplOrgiMoney 转换后的本位币金额
        double qskReplOrgiMoney_ks = 0;
        double qskReplPortMoney_ks = 0;
        double qskReplOrgiMoneySum = 0;
        double qskReplPortMoneySum = 0;
        if (moneyReplTradeRecords != null) {
            // Amounts are split into same-market (CNSS_SGTD) and cross-market (CNSS_SGTD_KS)
            // totals. A row for the ETF's own code sets its total outright, replacing anything
            // summed before it, while rows for other codes add to it. Portfolio money is converted
            // row by row with calcPortMoney.
            for (EtfChildTrade eachMoneyReplRecord : moneyReplTradeRecords) {
                // 为了防止交易品种不同，出现原币币种不同，现增加判断，只取兑应证券的现金替代分录
                // 其他的现金替代分录均累计算入
                if (eachMoneyReplRecord.getC_SEC_CODE().equals(etfMainRecord.getC_SEC_CODE())) {

                    if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SGTD)) {
                        double moneyRepl = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney = moneyRepl;
                        qskReplPortMoney = calcPortMoney(moneyRepl, cury);
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SGTD_KS)) {
                        double moneyRepl_ks = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney_ks = moneyRepl_ks;
                        qskReplPortMoney_ks = calcPortMoney(moneyRepl_ks, cury);
                    }

                } else {
                    if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SGTD)) {
                        double moneyRepl = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney = YssD.add(qskReplOrgiMoney, moneyRepl);
                        qskReplPortMoney = YssD.add(qskReplPortMoney,
                                calcPortMoney(moneyRepl, cury));
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SGTD_KS)) {
                        double moneyRepl_ks = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney_ks = YssD.add(qskReplOrgiMoney_ks, moneyRepl_ks);
                        qskReplPortMoney_ks = YssD.add(qskReplPortMoney_ks,
                                calcPortMoney(moneyRepl_ks, cury));
                    }
                }

            }
        }

        // These combined totals are used only as inputs to calcFormula1.
        qskReplOrgiMoneySum = YssD.add(qskReplOrgiMoney, qskReplOrgiMoney_ks);
        qskReplPortMoneySum = YssD.add(qskReplPortMoney, qskReplPortMoney_ks);
        // 生成现金替代分录、现金替代（跨市场）分录


        String summary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "证券清算款_现金替代款");


        // Both replacement records are created even when their totals are zero, and both are later
        // added to the voucher.
        qskReplRecord = VoucherHelper.createRecord(zqqskAccEntity,
                AccountItems.ZQQSK_XJTD.name(), 0.0, qskReplOrgiMoney, qskReplPortMoney,
                VocabularyConsts.N_WAY_D, summary);

        String summary_ks = VoucherHelper.buildSummary(accDate, "ETF场内申购",
                "证券清算款_现金替代款_跨市场");

        qskReplRecord_ks = VoucherHelper.createRecord(zqqskAccEntity,
                AccountItems.ZQQSK_XJTD_KS.name(), 0.0, qskReplOrgiMoney_ks, qskReplPortMoney_ks,
                VocabularyConsts.N_WAY_D, summary_ks);

        // 生成佣金分录
        RecordPojo yfyjRecord = createYfyjRecord(etfMainRecord);
        RecordPojo qskFeeRecord = null;
        List<RecordPojo> voucherRecordsTemp = new ArrayList<RecordPojo>();
        // feeRecord and yfyjRecord are both non-null only when the main row carries a fee list, so
        // the clearing entry exists only then.
        if ((feeRecord != null) && (yfyjRecord != null)) {
            AccountingEntity qskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                    accDate, AccountTypes.CNSS.name());
            String qsksummry = VoucherHelper.buildSummary(accDate, "证券清算款");
            // With AO_JJ_ETF_GHF equal to ZHEN, one ZQQSK entry is made per market key from
            // queryEtfCnssSkepFee. Each uses a clone of the entity with that market set, and an
            // amount rounded to 2 places. Otherwise a single entry holds total fees minus
            // commission (fees 15.00 and commission 5.00 give 10.00).
            if (actParams != null && actParams.actSummaryParams.get("AO_JJ_ETF_GHF") != null
                    && VocabularyConsts.ZHEN.equals(actParams.actSummaryParams.get("AO_JJ_ETF_GHF"))) {// 过户费设置是否显示在证券清算款轧差里
                Map<String, Double> queryEtfCnssSkepFee = etfCnssDAO.queryEtfCnssSkepFee(
                        etfMainRecord, accDate, TradeMarksConsts.CNSS_SG, false, false);
                for (Map.Entry<String, Double> entry : queryEtfCnssSkepFee.entrySet()) {// 根据市场分组
                    AccountingEntity accEntityTemp = new AccountingEntity();
                    accEntityTemp = (AccountingEntity) qskAccEntity.clone();
                    accEntityTemp.setMarket(entry.getKey());

                    qskFeeRecord = new RecordPojo();
                    double calcOrgMoney = YssD
                            .round(Double.valueOf(entry.getValue().doubleValue()).doubleValue(), 2);
                    double calcPortMoney = calcPortMoney(calcOrgMoney,
                            etfMainRecord.getC_DC_CODE());
                    qskFeeRecord = VoucherHelper.createRecord(accEntityTemp,
                            AccountItems.ZQQSK.name(), 0, calcOrgMoney, calcPortMoney,
                            VocabularyConsts.N_WAY_D, qsksummry);
                    voucherRecordsTemp.add(qskFeeRecord);
                }
            } else {
                double om = YssD.sub(feeRecord.getOrigMoney(), yfyjRecord.getOrigMoney());
                double pm = YssD.sub(feeRecord.getPortMoney(), yfyjRecord.getPortMoney());
                qsksummry = VoucherHelper.buildSummary(accDate, "证券清算款");
                qskFeeRecord = VoucherHelper.createRecord(qskAccEntity, AccountItems.ZQQSK.name(),
                        0, om, pm, VocabularyConsts.N_WAY_D, qsksummry);
                voucherRecordsTemp.add(qskFeeRecord);
            }
        }
        // 生成基金的投资成本
        RecordPojo fundCostRecord = null;
        AccountingEntity fundCostAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());
        // 根据成本算法参数生成基金投资成本
        String cbsf = actParams.actSummaryParams.get("AO_JJ_ETF_003");
        ArithResult fundCost = null;
        // AO_JJ_ETF_003 must be present and equal FORMULA_1, FORMULA_2 or FORMULA_3. Otherwise
        // fundCost stays null and building fundCostRecord below throws.
        if (cbsf.equals("FORMULA_1")) {// 真实成本
            fundCost = calcFormula1(stockTradeRecords, cury, secList, returnRecord,
                    estimateCashDifRecord, qskReplOrgiMoneySum, qskReplPortMoneySum, isSjsKsc);
        }
        if (cbsf.equals("FORMULA_2")) {// 公允成本

            // FORMULA_2 prices the ETF itself, using the AdmValueMP valuation price for the one
            // security or falling back to the SecMpHandler close price. Cost is amount times
            // price, unrounded in original money: 10000 units at 1.2345 give 12345 before
            // portfolio conversion.
            Date acDate = isSjsKsc ? YssFun.addDay(accDate, -1) : accDate;
            AdmValueMP admMp = new AdmValueMP();
            admMp.setDbConn(getDbConn());
            admMp.setAccDate(acDate);
            SecTradeEntity secTradeEntity = new SecTradeEntity();
            secTradeEntity.setSecCode(etfMainRecord.getC_SEC_CODE());
            secTradeEntity.setMarket(etfMainRecord.getC_MKT_CODE());
            secTradeEntity.setSecVariety(etfMainRecord.getC_SEC_VAR_CODE());
            secTradeEntity.setIssueMode(etfMainRecord.getC_DV_ISSUE_MODE());
            secTradeEntity.setInvestClass(etfMainRecord.getC_DV_INVEST_CLS());
            List<SecTradeEntity> secTradeList = new ArrayList<SecTradeEntity>();
            secTradeList.add(secTradeEntity);
            HashMap<String, Double> secMpHashMap = admMp.querySecMarketPrice(port, acDate,
                    secTradeList);
            double mp = 0;
            if (secMpHashMap != null && secMpHashMap.containsKey(etfMainRecord.getC_SEC_CODE())) {
                mp = secMpHashMap.get(etfMainRecord.getC_SEC_CODE());
            } else {
                mp = SecMpHandler.getInstance().getSecMP(getDbConn(), etfMainRecord.getC_SEC_CODE(),
                        acDate, VocabularyConsts.N_PRICE_CLOSE);
            }
            fundCost = new ArithResult();
            fundCost.setOrigMoney(YssD.mul(YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT()), mp));
            fundCost.setPortMoney(
                    calcPortMoney(YssD.mul(YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT()), mp),
                            cury));
        }
        if (cbsf.equals("FORMULA_3")) {// 轧差成本
            // FORMULA_3 derives the cost from the other entries through zccb, so no separate
            // balancing income entry is made further down.
            List<RecordPojo> qskReplRecords = new ArrayList<RecordPojo>();
            qskReplRecords.add(qskReplRecord);
            qskReplRecords.add(qskReplRecord_ks);
            fundCost = zccb(feeRecord, stockCostRecords, stockIVRecords, qskReplRecords, qskFeeRecord,
                    estimateCashDifRecord, returnRecord);
        }
        String recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "ETF基金投资成本");
        fundCostRecord = VoucherHelper.createRecord(fundCostAccEntity,
                AccountItems.ZQTZ_CB.name(), YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT()),
                fundCost.getOrigMoney(), fundCost.getPortMoney(), VocabularyConsts.N_WAY_J,
                recordSummary);
        // 将所有的分录数据整理在一起
        List<RecordPojo> records = new ArrayList<RecordPojo>();
        // The records run: fund cost, receivable, fees, stock cost, stock valuation, bond
        // interest, estimated cash difference, the two replacements, clearing, commission. The
        // balancing total below is taken over exactly this list.
        records.add(fundCostRecord);
        if (returnRecord != null) {
            records.add(returnRecord);
        }
        if (feeRecord != null) {// 费用
            records.add(feeRecord);
        }
        if (stockCostRecords != null) {// 股票投资成本
            records.addAll(stockCostRecords);
        }
        if (stockIVRecords != null) {// 股票公允价值变动
            records.addAll(stockIVRecords);
        }
        if (ZqYslxRecords != null) {// 债券应收利息
            records.addAll(ZqYslxRecords);
        }
        if (estimateCashDifRecord != null) {// 预估者现金差额分录
            records.add(estimateCashDifRecord);
        }
        if (qskReplRecord != null) {// 类型为现金的替代款轧差
            records.add(qskReplRecord);
        }
        if (qskReplRecord_ks != null) {// 类型为现金跨市场替代款轧差
            records.add(qskReplRecord_ks);
        }
        if (voucherRecordsTemp != null && voucherRecordsTemp.size() > 0) {
            records.addAll(voucherRecordsTemp);
        }
        if (yfyjRecord != null) {// 佣金
            records.add(yfyjRecord);
        }

        RecordPojo zcRecord = null;
        List<RecordPojo> mxzcRecords = new ArrayList<RecordPojo>();
        // 轧差成本模式，不进行差价收入轧差
        if (!cbsf.equals("FORMULA_3")) {
            AccountingEntity zcAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                    accDate, AccountTypes.CNSS.name());
            String ETF_RZKM = actParams.actSummaryParams.get("AO_JJ_ETF_004");
            double zcOrigMoney = 0.00;// 暂存金额（本金、币种）
            double zcPortMoney = 0.00;// 暂存金额（本位币）
            // zcOrigMoney and zcPortMoney are the VoucherHelper.addUpOM and addUpPM totals over
            // the records gathered so far. They are booked on TZSY_CJSR to even out the voucher.
            zcOrigMoney = VoucherHelper.addUpOM(records);
            zcPortMoney = VoucherHelper.addUpPM(records);
            // With AO_JJ_ETF_004 equal to ETF_RZKM_GP, daiPlanDao.getFzys for TZSY_CJSR decides
            // the booking. 0 gives one entry with security variety GP_GP. 1 splits the amount
            // across the stock components. Any other value only logs an error and books no
            // balancing entry.
            if ("ETF_RZKM_GP".equals(ETF_RZKM)) {
                // 计算申购当日是否有轧入证券内码待摊
                // 清算款轧差根据待摊计划表来控制是否轧入子证券内码
                int hasZqnm = daiPlanDao.getFzys(etfMainRecord.getC_PORT_CODE(),
                        AccountItems.TZSY_CJSR.name(), accDate);
                if (hasZqnm == 0) {
                    zcAccEntity.setSecVariety("GP_GP");
                    String zcSummary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "投资收益_差价收入");
                    zcSummary = addSecDescETF(zcSummary, zcAccEntity.getSecCode());
                    zcRecord = VoucherHelper.createRecord(zcAccEntity,
                            AccountItems.TZSY_CJSR.name(), 0.0, zcOrigMoney, zcPortMoney,
                            VocabularyConsts.N_WAY_D, zcSummary);
                } else if (hasZqnm == 1) {
                    // 投资收益-差价收入 的凭证改为 按明细的相对比例，分配到各个证券内码
                    double sum = 0D;
                    // The amount is split by share proportion, and the last component takes the
                    // total minus what was already assigned, so rounding leaves the sum exact.
                    // Example: amounts 100 and 300 with total 10.01. The first gets round(0.25 ×
                    // 10.01) = 2.50, and the last gets 10.01 − 2.50 = 7.51.
                    for (EtfChildTrade stockTradeRecord : stockTradeRecords) {
                        sum += Double.parseDouble(stockTradeRecord.getN_TD_AMOUNT());
                    }
                    double sumzcOrigMoney = 0D;
                    double sumzcPortMoney = 0D;
                    List<AccountingEntity> mxzcEntityList = CnssPojoConstructor.createAccEntity(
                            stockTradeRecords, secMap, accDate, AccountTypes.CNSS.name());
                    for (int i = 0, size = stockTradeRecords.size(); i < size; i++) {
                        AccountingEntity mxzcEntity = mxzcEntityList.get(i);
                        EtfChildTrade stockTradeRecord = stockTradeRecords.get(i);
                        double bl = YssD.div(
                                Double.parseDouble(stockTradeRecord.getN_TD_AMOUNT()), sum);
                        double mxzcOrigMoney = YssFun.roundIt(YssD.mul(bl, zcOrigMoney), 2);
                        double mxzcPortMoney = YssFun.roundIt(YssD.mul(bl, zcPortMoney), 2);
                        // 遍历最后一条，调整值 与总值 相差
                        if (i == stockTradeRecords.size() - 1) {
                            mxzcOrigMoney = YssFun.roundIt(YssD.sub(zcOrigMoney, sumzcOrigMoney), 2);
                            mxzcPortMoney = YssFun.roundIt(YssD.sub(zcPortMoney, sumzcPortMoney), 2);
                        }
                        sumzcOrigMoney = sumzcOrigMoney + mxzcOrigMoney;
                        sumzcPortMoney = sumzcPortMoney + mxzcPortMoney;
                        String mxzcSummary = VoucherHelper.buildSummary(accDate,
                                stockTradeRecord.getC_SEC_CODE(), "投资收益_差价收入");
                        RecordPojo mxzcRecord = VoucherHelper.createRecord(mxzcEntity,
                                AccountItems.TZSY_CJSR.name(), 0.0, mxzcOrigMoney, mxzcPortMoney,
                                VocabularyConsts.N_WAY_D, mxzcSummary);
                        mxzcRecords.add(mxzcRecord);
                    }
                } else {

                    logger.log("\r\n 查询核算项目,辅助元素报错！\r\n");
                }
            } else {
                // 无需轧入证券内码
                String zcSummary = VoucherHelper.buildSummary(accDate, "ETF场内申购", "投资收益_差价收入");
                zcSummary = addSecDesc(zcSummary, zcAccEntity.getSecCode());
                zcRecord = VoucherHelper.createRecord(zcAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, zcOrigMoney, zcPortMoney, VocabularyConsts.N_WAY_D, zcSummary);
            }
        }

        if (zcRecord != null) {
            records.add(zcRecord);
        }
        if (mxzcRecords != null) {
            records.addAll(mxzcRecords);
        }

        // createShareIVRecords fills stockGybdRecords and stockCjsrRecords. Each pair carries −IV
        // on GYBD and +IV on TZSY_CJSR, both on N_WAY_D, so their amounts cancel pairwise. They
        // are appended after the balancing total was taken.
        if (stockGybdRecords != null) {
            records.addAll(stockGybdRecords);
        }

        if (stockCjsrRecords != null) {
            records.addAll(stockCjsrRecords);
        }

        // 生成凭证
        boolean isKj = true;
        String shkjetfParam = "AO_KJZZFS_01";
        // Only XSHG trades of business type ETF_KJ with AO_JJ_ETF_007 equal to AO_KJZZFS_02 take
        // the settlement-date branch.
        if (etfMainRecord.getC_MKT_CODE().equals("XSHG")
                && etfMainRecord.getC_BUSI_TYPE().equals(VocabularyConsts.ETF_KJ)) {
            shkjetfParam = actParams.actSummaryParams.get("AO_JJ_ETF_007");
            if ("AO_KJZZFS_02".equals(shkjetfParam)) {// 快结根据T+S
                isKj = false;
            }
        }
        if (isKj == false) {
            // Every record's entity gets the due settlement date as its accounting date. The
            // voucher itself is inserted under the current accDate, which is the trade date during
            // etfPurchase's second pass. Both branches consume one voucher number under CNSS_SG.
            Date settDate = YssFun.parseDate(etfMainRecord.getD_SETT_DUE());
            // 给所有的凭证都赋值交收日期
            for (int j = 0; j < records.size(); j++) {
                RecordPojo recordPojo = records.get(j);
                if (recordPojo != null) {
                    AccountingEntity accountingEntity = recordPojo.getAccEntity();
                    if (accountingEntity != null) {
                        recordPojo.getAccEntity().setAccDate(settDate);
                    }
                }
            }
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    TradeMarksConsts.CNSS_SG, AccountTypes.CNSS.name(), records, actParams.actLevel,
                    actKmConfigList);
            return;
        } else {
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    TradeMarksConsts.CNSS_SG, AccountTypes.CNSS.name(), records, actParams.actLevel,
                    actKmConfigList);
            return;
        }

    }

    /**
     * 审计表（AuditDetail）里面 投资收益-差价收入 的四级科目体现内部证券代码
     *
     * @param summary 摘要
     * @param secCode 内部证券代码
     */

    private String addSecDescETF(String summary, String secCode) {
        // Appends the code and the security name, wrapped in BRACKET_L and BRACKET_R. The name is
        // empty when the cache or the entry is missing.
        StringBuffer summaryBuffer = new StringBuffer();
        String secName = "";
        try {
            summaryBuffer.append(summary);
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance()
                    .getCache(CacheGroup.SECBASE);
            if (secBaseCache != null) {
                SecBase sec = secBaseCache.getCacheByKey(secCode);
                if (sec != null) {
                    secName = sec.getC_SEC_NAME();
                }
            }
            // 需要添加账户代码
            if (actParams.actSummaryParams.containsKey("AO_JJ_ETF_004")
                    && "ETF_RZKM_GP"
                    .equals(actParams.actSummaryParams.get("AO_JJ_ETF_004"))) {

                // With ETF_RZKM_GP, secCode is split on VocabularyConsts.Blank and written as
                // first part, " GP ", second part, "_", name. A code with fewer than two parts
                // throws inside the try, and the plain summary is returned.
                summaryBuffer.append(VocabularyConsts.BRACKET_L)
                        .append(secCode.split(VocabularyConsts.Blank)[0]).append(" GP ");
                summaryBuffer.append(secCode.split(VocabularyConsts.Blank)[1]).append("_");
                summaryBuffer.append(secName).append(VocabularyConsts.BRACKET_R);
            } else {
                summaryBuffer.append(VocabularyConsts.BRACKET_L).append(secCode).append("_");
                summaryBuffer.append(secName).append(VocabularyConsts.BRACKET_R);
            }

        } catch (Exception e) {
            logger.log("拼接证券代码摘要错误！", e);
            return summary;
        }
        return summaryBuffer.toString();
    }

    /**
     * 获得真实成本
     *
     * @throws Exception
     */
    private ArithResult calcFormula1(List<EtfChildTrade> stockTradeRecords, String cury,
                                     List<String> secList, RecordPojo returnRecord, RecordPojo estimateCashDifRecord,
                                     double qskReplOrgiMoney, double qskReplPortMoney, boolean isSjsKsc) throws Exception {
        // Real cost is Σ(component amount × price) plus cash replacement plus the estimated cash
        // difference, minus the receivable. Example: 1000 shares at 10.00, replacement 500.00,
        // estimate 20.00 and receivable 30.00 give 10490.00. The portfolio side converts each
        // component and then adds the portfolio-money sums.
        ArithResult fundCost = new ArithResult();
        double costOrgiMoney = 0D;
        double costPortMoney = 0D;

        // Prices are read for accDate minus one day for XSHE trades of business type ETF_KSC.
        Date acDate = isSjsKsc ? YssFun.addDay(accDate, -1) : accDate;
        HashMap<String, Double> secMpHashMap = querySecMarket(stockTradeRecords, acDate);
        List<Object> mpList = null;
        // If no valuation prices are found, close prices are fetched as a list and read by
        // position. This relies on secList having the same order as stockTradeRecords. index
        // advances for every row, and a row with no price from either source contributes 0.
        if (secMpHashMap == null || secMpHashMap.isEmpty()) {
            mpList = SecMpHandler.getInstance().querySecMP(getDbConn(), secList,
                    VocabularyConsts.N_PRICE_CLOSE, acDate);
        }
        int index = 0;
        if (stockTradeRecords != null && stockTradeRecords.size() > 0) {
            for (EtfChildTrade secTrade : stockTradeRecords) {
                double hq = 0;
                if (secMpHashMap != null && secMpHashMap.containsKey(secTrade.getC_SEC_CODE())) {
                    hq = secMpHashMap.get(secTrade.getC_SEC_CODE());
                } else if (mpList != null && !mpList.isEmpty()) {
                    hq = (Double) mpList.get(index);
                }
                costOrgiMoney = YssD.add(costOrgiMoney,
                        YssD.mul(YssFun.toDouble(secTrade.getN_TD_AMOUNT()), hq));
                costPortMoney = YssD.add(costPortMoney, calcPortMoney(
                        YssD.mul(YssFun.toDouble(secTrade.getN_TD_AMOUNT()), hq), cury));
                index++;
            }
        }
        costOrgiMoney = YssD.sub(YssD.add(costOrgiMoney, qskReplOrgiMoney,
                        estimateCashDifRecord == null ? 0 : estimateCashDifRecord.getOrigMoney()),
                returnRecord.getOrigMoney());
        costPortMoney = YssD.sub(YssD.add(costPortMoney, qskReplPortMoney,
                        estimateCashDifRecord == null ? 0 : estimateCashDifRecord.getPortMoney()),
                returnRecord.getPortMoney());
        fundCost.setOrigMoney(costOrgiMoney);
        fundCost.setPortMoney(costPortMoney);
        return fundCost;
    }

    /**
     * 根据ETF可收退补，预估现金差额分录明细，生成凭证明细（可收退补分录和预估现金差额）
     *
     * @param childRecords 分录数组
     * @param cury         组合币种
     * @param summary      摘要
     * @param accountItem  会计科目
     * @param way          借贷方向
     * @return RecordPojo 凭证记录
     * @throws SQLException 数据库异常
     */
    private RecordPojo createRecordByChildList(List<EtfChildTrade> childRecords, String cury,
                                               String summary, String accountItem, int way) throws SQLException {
        // The accounting entity comes from the first child row, and all children's settle money is
        // summed. Portfolio money is converted row by row and then summed, so it can differ by
        // cents from converting the total.
        RecordPojo childRecord = null;
        double returnOrigMoney = 0.00; // 交收原币金额（本金、币种）
        double returnPortMoney = 0.00; // returnOrigMoney 转换后的本位币金额
        if ((childRecords != null) && !childRecords.isEmpty()) {
            EtfChildTrade returnTradeRecord = childRecords.get(0);
            SecBase secEtf = ActUtil.getSecBase(returnTradeRecord.getC_SEC_CODE());
            AccountingEntity returnAccEntity = CnssPojoConstructor.createAccEntity(
                    returnTradeRecord, secEtf, accDate, AccountTypes.CNSS.name());
            for (EtfChildTrade childTrade : childRecords) {
                returnOrigMoney = YssD.add(returnOrigMoney,
                        YssFun.toDouble(childTrade.getN_SETT_MONEY_DUE()));
                returnPortMoney = YssD.add(returnPortMoney,
                        calcPortMoney(YssFun.toDouble(childTrade.getN_SETT_MONEY_DUE()), cury));
            }
            childRecord = VoucherHelper.createRecord(returnAccEntity, accountItem, 0.0,
                    returnOrigMoney, returnPortMoney, way, summary);
            return childRecord;
        }

        // Null or empty input yields a blank RecordPojo rather than null. Callers add it to their
        // vouchers and read its amounts.
        childRecord = new RecordPojo();
        return childRecord;
    }

    /**
     * 基金投资成本 = (申购费用、证券清算款、现金替代、现金替代（跨市场）、股票投资成本、股票公允价值变动、可收退补款、预估现金差额) 轧差
     *
     * @return ArithResult
     */
    private ArithResult zccb(RecordPojo feeRecord, List<RecordPojo> stockCostRecords,
                             List<RecordPojo> stockIVRecords, List<RecordPojo> qskReplRecords, RecordPojo qskFeeRecord,
                             RecordPojo estimateCashDifRecord, RecordPojo returnRecord) {
        // Null arguments are left out of the sum. Fund cost is the negated addUpOM/addUpPM total
        // of these entries, scaled by the N_WAY_J direction constant, so the fund cost entry
        // placed on N_WAY_J offsets them.
        ArithResult cost = new ArithResult();

        List<RecordPojo> records = new ArrayList<RecordPojo>();
        if (feeRecord != null) {
            records.add(feeRecord);
        }
        if (qskFeeRecord != null) {
            records.add(qskFeeRecord);
        }
        if (qskReplRecords != null) {
            records.addAll(qskReplRecords);
        }
        if (stockCostRecords != null) {
            records.addAll(stockCostRecords);
        }
        if (stockIVRecords != null) {
            records.addAll(stockIVRecords);
        }
        if (returnRecord != null) {
            records.add(returnRecord);
        }
        if (estimateCashDifRecord != null) {
            records.add(estimateCashDifRecord);
        }
        double om = 0
                - VoucherHelper.addUpOM(records) * (VocabularyConsts.N_WAY_J);
        double pm = 0
                - VoucherHelper.addUpPM(records) * (VocabularyConsts.N_WAY_J);
        cost.setOrigMoney(om);
        cost.setPortMoney(pm);
        return cost;
    }


    /**
     * 生成基金的投资成本
     *
     * @param etfMainRecord ETF主表交易信息
     * @return RecordPojo 凭证信息
     * @throws Exception 异常
     */

    private RecordPojo createFundCostRecord(EtfMainTrade etfMainRecord, String mappingPort)
            throws Exception {
        // Prices a subscription at the mapped portfolio's unit net value. The ETF settings are
        // read for mappingPort, and for ETF_2 on XSHE the trade date moves back N_CONFIRM working
        // days through HolidaysAide. Cost is round(amount × NAV, 2), for example 10000 × 1.2345 =
        // 12345.00.
        RecordPojo fundCostRecord = null;
        EtfParamDAO paramDAO = new EtfParamDAO();
        paramDAO.setDbConn(getDbConn());

        Etf etf = paramDAO.queryEtfSetting(mappingPort, accDate);
        Date tradeDate = YssFun.toDate(etfMainRecord.getD_TRADE());
        if (etf.getC_ETF_TYPE().equals("ETF_2") && etf.getC_MKT_CODE().equals("XSHE")) {
            tradeDate = HolidaysAide.getTargetDateOnMkt(tradeDate, etf.getC_MKT_CODE(),
                    -etf.getN_CONFIRM(), "DATETYPE_WORK");
        }

        AccountingEntity fundCostAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());
        double dwjz = 0;
        dwjz = AdmTempAssetStats.getTotalItemValue(getDbConn(), mappingPort, tradeDate,
                AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
        String sgcbHqMethod = actParams.actSummaryParams.get(
                VocabularyConsts.LJ_YS_SGCB) != null ? actParams.actSummaryParams
                .get(VocabularyConsts.LJ_YS_SGCB) : " ";
        // With LJ_YS_SGCB equal to SGCB_LJJJ_2, the close price from the quote of the mapped
        // portfolio on the ETF's market replaces the NAV when a quote row exists. A missing
        // parameter falls back to a single space, which keeps the NAV.
        if (sgcbHqMethod.equals(VocabularyConsts.SGCB_LJJJ_2)) {// 根据行情收盘价取单位净值
            MktCache mktCache = (MktCache) CacheManager.getInstance().getCache(CacheGroup.MKT);
            Mkt mkt = mktCache.getCacheByKey(etf.getC_MKT_CODE());
            SecMkt secmkt = SecMpHandler.getInstance().getPrSecMkt("'H'", getDbConn(),
                    mappingPort + " " + mkt.getC_MKT_NO(), tradeDate, port);
            if (secmkt != null) {
                dwjz = Double.parseDouble(secmkt.getN_PRICE_CLOSE());
            }
        }
        double tdAmount = YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT());
        double fundCostOrigMoney = YssD.round(YssD.mul(tdAmount, dwjz), 2);
        double fundCostPortMoney = calcPortMoney(fundCostOrigMoney, etfMainRecord.getC_DC_CODE());

        String summary = VoucherHelper.buildSummary(accDate, "基金投资成本");
        fundCostRecord = VoucherHelper.createRecord(fundCostAccEntity, AccountItems.ZQTZ_CB.name(),
                tdAmount, fundCostOrigMoney, fundCostPortMoney, VocabularyConsts.N_WAY_J, summary);
        return fundCostRecord;
    }

    /**
     * 根据ETF主表交易信息建立费用科目分录信息
     *
     * @param etfMainRecord ETF主表交易信息
     * @return RecordPojo 凭证记录
     */
    protected RecordPojo createFeeRecord(EtfMainTrade etfMainRecord) {
        RecordPojo feeRecord = null;
        // A null fee list gives a null record. Otherwise each non-commission fee is rounded to 2
        // places and added, while YFL_YJ commission is left to createYfyjRecord. Portfolio money
        // is recomputed from the running total on every pass, so it ends as calcPortMoney(total).
        // A list holding only commission yields a zero record.
        if (etfMainRecord.getTradeFee() != null) {
            AccountingEntity feeAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
                    AccountTypes.CNSS.name());
            double feeOrigMoney = 0.00; // 费用原币金额
            double feePortMoney = 0.00; // feeOrigMoney 转换后的本位币金额
            for (IvtTradeFee eachFee : etfMainRecord.getTradeFee()) {
                String feeCode = eachFee.getC_FEE_CODE();
                double feeMoney = YssD.round(YssFun.toDouble(eachFee.getN_FEE_MONEY()), 2);

                if (feeCode.equals(FeeConsts.YFL_YJ)) {
                    // 佣金分录不在这里处理，单独在createYfyjRecord处理
                    continue;
                }

                feeOrigMoney = YssD.add(feeMoney, feeOrigMoney);
                feePortMoney = calcPortMoney(feeOrigMoney, etfMainRecord.getC_DC_CODE());
            }

            String summary = VoucherHelper.buildSummary(accDate,
                    getDtName(etfMainRecord.getC_DT_CODE()), "基金交易费用");
            feeRecord = VoucherHelper.createRecord(feeAccEntity, AccountItems.JYFY.name(), 0.0,
                    feeOrigMoney, feePortMoney, VocabularyConsts.N_WAY_J, summary);
            return feeRecord;
        }

        return feeRecord;
    }

    /**
     * 根据交易种类字符串取得其交易种类字符串名
     *
     * @param dtCode 交易种类字符串
     * @return String 交易种类字符串名
     */
    protected String getDtName(String dtCode) {
        // 从缓存中取得交易种类的名字
        DtTdModeCache tdCache = (DtTdModeCache) CacheManager.getInstance()
                .getCache(CacheGroup.DTTDMODE);
        // An unknown trade code gives an empty name, so the summary is built without a trade
        // label.
        DttdMode dtMode = tdCache.getCacheByKey(dtCode);
        return dtMode != null ? dtMode.getC_DT_NAME() : "";
    }

    /**
     * 生成股票投资成本分录信息
     *
     * @param stockTradeRecords 股票明细数组
     * @param secMap            存储股票信息的map
     * @return List<RecordPojo> 股票投资成本凭证记录
     * @throws Exception 异常
     */
    protected List<RecordPojo> createShareBuyCostRecords(List<EtfChildTrade> stockTradeRecords,
                                                         HashMap<String, SecBase> secMap) throws Exception {
        if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
            return null;
        }

        List<RecordPojo> stockCostRecords = new ArrayList<RecordPojo>();
        // calcWeightMoney returns one result per component in list order, indexed by i together
        // with the entity list. A null result skips that component. A null or empty result list
        // leaves a fresh ArithResult for every component.
        List<Object> weightCosts = calcWeightMoney(stockTradeRecords, secMap,
                AccountItems.ZQTZ_CB.name());
        List<AccountingEntity> stockCostAccEntityList = CnssPojoConstructor
                .createAccEntity(stockTradeRecords, secMap, accDate, AccountTypes.CNSS.name());

        for (int i = 0, size = stockTradeRecords.size(); i < size; i++) {
            EtfChildTrade stockTradeRecord = stockTradeRecords.get(i);

            double stockAmount = YssFun.toDouble(stockTradeRecord.getN_TD_AMOUNT());
            AccountingEntity stockCostAccEntity = stockCostAccEntityList.get(i);

            ArithResult weightCost = new ArithResult();
            if (weightCosts != null && !weightCosts.isEmpty()) {
                weightCost = (ArithResult) weightCosts.get(i);
            }
            if (weightCost != null) {
                double origCost = weightCost.getOrigMoney();
                double portCost = weightCost.getPortMoney();

                String recordSummary = VoucherHelper.buildSummary(accDate,
                        stockTradeRecord.getC_SEC_CODE(), "股票投资成本");
                RecordPojo stockCostRecord = VoucherHelper.createRecord(stockCostAccEntity,
                        AccountItems.ZQTZ_CB.name(), stockAmount, origCost, portCost,
                        VocabularyConsts.N_WAY_D, recordSummary);

                stockCostRecords.add(stockCostRecord);
            }
        }
        return stockCostRecords;
    }

    /**
     * 生成股票公允价值变分录信息
     *
     * @param stockTradeRecords 股票明细数组
     * @param secMap            存储股票信息的map
     * @return List<RecordPojo> 股票公允价值变动凭证记录
     * @throws Exception 异常
     */
    protected List<RecordPojo> createShareIVRecords(List<EtfChildTrade> stockTradeRecords,
                                                    HashMap<String, SecBase> secMap) throws Exception {
        if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
            return null;
        }

        // The two shared lists are cleared only after the empty check and then refilled for this
        // subscription. notLjjjEtfPurchase appends them to its voucher.
        stockGybdRecords.clear();
        stockCjsrRecords.clear();

        List<RecordPojo> stockIVRecords = new ArrayList<RecordPojo>();
        List<Object> weightIVs = calcWeightMoney(stockTradeRecords, secMap,
                AccountItems.ZQTZ_GYBD.name());
        List<AccountingEntity> stockIVAccEntityList = CnssPojoConstructor
                .createAccEntity(stockTradeRecords, secMap, accDate, AccountTypes.CNSS.name());

        for (int i = 0, size = stockTradeRecords.size(); i < size; i++) {
            EtfChildTrade stockTradeRecord = stockTradeRecords.get(i);

            AccountingEntity stockIVAccEntity = stockIVAccEntityList.get(i);

            ArithResult weightIV = new ArithResult();
            if (weightIVs != null && !weightIVs.isEmpty()) {
                weightIV = (ArithResult) weightIVs.get(i);
            }
            if (weightIV != null) {
                double origIV = weightIV.getOrigMoney();
                double portIV = weightIV.getPortMoney();

                String recordSummary = VoucherHelper.buildSummary(accDate,
                        stockTradeRecord.getC_SEC_CODE(), "股票估值增值");
                RecordPojo stockIVRecord = VoucherHelper.createRecord(stockIVAccEntity,
                        AccountItems.ZQTZ_GYBD.name(), 0.0, origIV, portIV,
                        VocabularyConsts.N_WAY_D, recordSummary);
                String recordGyjz = VoucherHelper.buildSummary(accDate,
                        stockTradeRecord.getC_SEC_CODE(), "公允价值变动损益");
                // Each component produces three entries: ZQTZ_GYBD at +IV, GYBD at −IV and
                // TZSY_CJSR at +IV. Only the first is returned. The other two go to the shared
                // lists.
                RecordPojo stockGyRecord = VoucherHelper.createRecord(stockIVAccEntity,
                        AccountItems.GYBD.name(), 0.0, origIV * -1, portIV * -1,
                        VocabularyConsts.N_WAY_D, recordGyjz);

                String recordCjsr = VoucherHelper.buildSummary(accDate,
                        stockTradeRecord.getC_SEC_CODE(), "投资收益_差价收入");
                // 摘要中附加证券代码和名称
                recordCjsr = addSecDesc(recordCjsr, stockIVAccEntity.getSecCode());
                RecordPojo stockCjRecord = VoucherHelper.createRecord(stockIVAccEntity,
                        AccountItems.TZSY_CJSR.name(), 0.0, origIV, portIV,
                        VocabularyConsts.N_WAY_D, recordCjsr);
                stockIVRecords.add(stockIVRecord);
                stockGybdRecords.add(stockGyRecord);// 公允价值变动损益
                stockCjsrRecords.add(stockCjRecord);// 差价收入
            }
        }
        return stockIVRecords;
    }

    /**
     * 生成债券应收利息分录信息
     *
     * @param stockTradeRecords 股票明细数组
     * @param secMap            存储股票信息的map
     * @return List<RecordPojo>
     * @throws Exception 异常
     */
    protected List<RecordPojo> createZqYslxRecords(List<EtfChildTrade> stockTradeRecords,
                                                   HashMap<String, SecBase> secMap, EtfMainTrade etfMainRecord) throws Exception {
        if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
            return null;
        }
        // 债券品种基金申赎添加应收利息分录
        HashMap<String, FiAct> fiActParam = new HashMap<String, FiAct>();
        // FI settings are loaded once for the portfolio and date and passed to getMbylx for each
        // bond component.
        fiActParam = FiParaHandler.getInstance()
                .queryFiActSettings(getDbConn(), port, accDate);

        List<RecordPojo> ZqYslxRecords = new ArrayList<RecordPojo>();
        List<AccountingEntity> ZqYslxAccEntityList = CnssPojoConstructor.createAccEntity(
                stockTradeRecords, secMap, accDate, AccountTypes.CNSS.name());

        for (int i = 0, size = stockTradeRecords.size(); i < size; i++) {
            EtfChildTrade stockTradeRecord = stockTradeRecords.get(i);

            AccountingEntity ZqYslxAccEntity = ZqYslxAccEntityList.get(i);
            RecordPojo ZqYslxRecord = null;
            // secMap must contain every component code. A component whose security variety does
            // not start with ZQ adds a null entry, which keeps the list aligned with
            // stockTradeRecords.
            SecBase sec = secMap.get(stockTradeRecord.getC_SEC_CODE());
            // 按证券品种判断是否为债券
            String secVar = sec.getC_SEC_VAR_CODE();
            if (secVar.startsWith("ZQ")) {
                int way = VocabularyConsts.N_WAY_D;
                // Direction is N_WAY_J when the business element's code equals CNSS_SH, and
                // N_WAY_D otherwise.
                if (businessElement.getBusinessCode().name().equals(TradeMarksConsts.CNSS_SH)) {
                    way = VocabularyConsts.N_WAY_J;
                }
                double mbylx = getMbylx(ZqYslxAccEntity, getDbConn(),
                        new SimpleDateFormat("yyyy-MM-dd").parse(stockTradeRecord.getD_TRADE()),
                        fiActParam, sec.getC_DV_AI_MOD());
                // Interest is round(income value × amount, 2) in original money, then converted.
                // For example, 0.35 × 2000 gives 700.00.
                double ZqYslxOrig = YssD.round(
                        YssD.mul(mbylx, Double.valueOf(stockTradeRecord.getN_TD_AMOUNT()).doubleValue()), 2);
                double ZqYslxPort = calcPortMoney(ZqYslxOrig, etfMainRecord.getC_DC_CODE());
                String recordSummary = VoucherHelper.buildSummary(accDate, stockTradeRecord.getC_SEC_CODE(),
                        "应收债券利息");
                ZqYslxRecord = VoucherHelper.createRecord(ZqYslxAccEntity,
                        AccountItems.YSLX_ZQ.name(), 0.0, ZqYslxOrig, ZqYslxPort, way, recordSummary);
            }
            ZqYslxRecords.add(ZqYslxRecord);

        }
        return ZqYslxRecords;
    }

    private double getMbylx(AccountingEntity entity, Connection conn, Date Dtrade, HashMap<String, FiAct> fiActParam, String fiFhpxAiMode)
            throws SQLException {

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();

        double mbylx = 0D;
        String c_DV_PF_FAX_DIV = "";
        try {

            // The dividend/tax mode comes from FiParaHandler for the entity's market, variety,
            // investment class and code. The SQL picks N_INCOME_AT for AFTER_FAX and N_INCOME_PT
            // for PRE_FAX, and NVL turns any other mode into 0.
            HashMap<String, FiAct> fiActSettings = FiParaHandler.getInstance().queryFiActSettings(
                    getDbConn(), port, accDate);
            c_DV_PF_FAX_DIV = FiParaHandler.getInstance().getFiFhpxMode(fiActSettings,
                    entity.getMarket(), entity.getSecVariety(), fiFhpxAiMode, entity.getInvestClass(), entity.getSecCode());

            sqlBuffer.setLength(0);
            Object[] sqlParams = null;
            // 根据分红派息模式 取出对应的收益
            sqlBuffer
                    .append("SELECT NVL((case ? when 'AFTER_FAX' then N_INCOME_AT when 'PRE_FAX' THEN N_INCOME_PT END), 0) AS N_INCOME ");
            sqlBuffer
                    .append("FROM T_D_SV_FI_INCOME WHERE C_SEC_CODE = ? ");
            sqlBuffer.append("AND D_INCOME = ?");

            sqlParams = new Object[]{c_DV_PF_FAX_DIV, entity.getSecCode(),
                    accDate};

            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), sqlParams);
            rs = pst.executeQuery();
            // The income is queried for accDate. With several rows the last one wins, and with
            // none the result is 0. The statement and result set are closed in finally, and SQL
            // errors are logged and rethrown.
            while (rs.next()) {
                mbylx = rs.getDouble("N_INCOME");
            }

            return mbylx;
        } catch (SQLException e) {
            logger.log("获取债券每百元利息时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

    }

    /**
     * 生成应付佣金分录
     *
     * @param etfMainRecord 主表 申购、赎回信息
     * @return RecordPojo 凭证
     */
    protected RecordPojo createYfyjRecord(EtfMainTrade etfMainRecord) {
        RecordPojo yfyjRecord = null;
        AccountingEntity yfyjAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
                AccountTypes.CNSS.name());
        double yfyjOrigMoney = 0.00;
        double yfyjPortMoney = 0.00;
        /* 费用子表为null时不生成佣金分录 */
        if (etfMainRecord.getTradeFee() == null) {
            return null;
        }
        // Only the first YFL_YJ fee is used, rounded to 2 places. Without one the record is still
        // created, with zero amounts.
        for (IvtTradeFee eachFee : etfMainRecord.getTradeFee()) {
            String feeCode = eachFee.getC_FEE_CODE();
            double feeMoney = YssD.round(YssFun.toDouble(eachFee.getN_FEE_MONEY()), 2);
            if (feeCode.equals(FeeConsts.YFL_YJ)) {// 佣金
                yfyjOrigMoney = feeMoney;
                yfyjPortMoney = calcPortMoney(yfyjOrigMoney, etfMainRecord.getC_DC_CODE());
                break;
            }
        }
        String recordSummary = VoucherHelper.buildSummary(accDate,
                getDtName(etfMainRecord.getC_DT_CODE()), "应付佣金");
        yfyjRecord = VoucherHelper.createRecord(yfyjAccEntity, AccountItems.YFK_FY_YJ.name(), 0.0,
                yfyjOrigMoney, yfyjPortMoney, VocabularyConsts.N_WAY_D, recordSummary);
        return yfyjRecord;

    }

    /**
     * 根据ETF赎回(SH)主表数据生成凭证
     */
    public void etfRedeem() throws Exception {
        String shkjetfParam = "AO_KJZZFS_01";
        shkjetfParam = actParams.actSummaryParams.get("AO_JJ_ETF_007");
        // 根据上海快结申赎的判断 来区分根据哪种快结申赎方式进行etf申赎
        // AO_KJZZFS_01【读取总值界面的T+S】 AO_KJZZFS_02【读取TA界面】
        boolean flag = true;
        // Uses the same two-pass control as etfPurchase, with CNSS_SH and executeEtfSh.
        if ("AO_KJZZFS_02".equals(shkjetfParam)) {// 上海快结申赎 TA 界面
            // 读取交收日期=当前日期 的赎回
            flag = false;
        }
        // 取得赎回分录
        List<EtfMainTrade> etfMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
                TradeMarksConsts.CNSS_SH, flag, true);
        if ((etfMainRecords == null || etfMainRecords.isEmpty()) && flag) {
            return;
        }
        if ((etfMainRecords != null && !etfMainRecords.isEmpty()) || flag) {
            List<String> idList = etfCnssDAO.extractIDs(etfMainRecords);

            // 供executeEtfSh 生成凭证数据时使用

            executeEtfSh(etfMainRecords, idList);
        }
        // 默认快结申赎true ETF场内赎回当天的当日交易交割的赎回
        if (!flag) {// 按快结申赎T+S模式时生成二期凭证
            // 读取交收日期>当前日期 的赎回
            // 取得赎回分录
            List<EtfMainTrade> etfKjMainRecords = etfCnssDAO.queryEtfCnssMainTradeTd(port, accDate,
                    TradeMarksConsts.CNSS_SH, flag, false);
            if (etfKjMainRecords == null || etfKjMainRecords.isEmpty()) {
                return;
            }
            List<EtfMainTrade> etfKjMainRecord = new ArrayList<>();
            // accDate is swapped to each row's trade date and restored after the loop, as in
            // etfPurchase.
            Date tempDate = accDate;
            for (int i = 0; i < etfKjMainRecords.size(); i++) {
                etfKjMainRecord.add(etfKjMainRecords.get(i));
                List<String> idKjList = etfCnssDAO.extractIDs(etfKjMainRecord);

                // 按该笔交易的交易日期生成凭证
                accDate = YssFun.parseDate(etfKjMainRecords.get(i).getD_TRADE());
                // 供executeEtfSh 生成凭证数据时使用
                executeEtfSh(etfKjMainRecord, idKjList);
                // 生成一个清空一个
                etfKjMainRecord.clear();

            }
            accDate = tempDate;

        }
    }

    /**
     * 生成凭证
     *
     * @throws Exception
     */
    private void executeEtfSh(List<EtfMainTrade> etfMainRecords, List<String> idList)
            throws Exception {
        // 取得赎回子表中的证券信息
        HashMap<String, List<EtfChildTrade>> etfStockTradeRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_SH, idList);

        // 取得赎回对应的现金替代分录
        HashMap<String, List<EtfChildTrade>> etfMoneyReplRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, new String[]{TradeMarksConsts.CNSS_SHTD,
                        TradeMarksConsts.CNSS_SHTD_KS, TradeMarksConsts.CNSS_SHTD_YG}, idList);

        // The cash-replacement query above also includes CNSS_SHTD_YG, so the estimated
        // replacement reaches notLjjjEtfRedeem. The call below passes returnRecords before
        // estimateCashDifRecords, matching that method's parameter order.
        HashMap<String, List<EtfChildTrade>> estimateCashDifRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_XJCE_YG, idList);

        HashMap<String, List<EtfChildTrade>> returnMoneyRecordMap = etfCnssDAO
                .queryEtfCnssChildTrade(port, accDate, TradeMarksConsts.CNSS_TBK_KS, idList);

        boolean isLjjj = false;
        String mappingPort = null;
        if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_LJ)) {
            isLjjj = true;
            mappingPort = actParams.actSummaryParams.get(VocabularyConsts.LJ_YS_001);
        }
        for (EtfMainTrade eachMainRecord : etfMainRecords) {
            // 传入notLjjjEtfRedeem 的stockTradeRecords 参数值为赎回子表中的股票信息
            List<EtfChildTrade> stockTradeRecords = null;
            if (etfStockTradeRecordMap != null) {
                // 在已经查出来的信息中再删选出对应的股票信息，下同
                stockTradeRecords = etfStockTradeRecordMap.get(eachMainRecord.getId());
            }
            if (stockTradeRecords != null) {
                // 将所有股票品种按升序排列
                Collections.sort(stockTradeRecords);
            }

            List<EtfChildTrade> moneyReplRecords = null;
            if (etfMoneyReplRecordMap != null) {
                // 取得对应的现金替代分录
                moneyReplRecords = etfMoneyReplRecordMap.get(eachMainRecord.getId());
            }

            List<EtfChildTrade> returnRecords = null;
            if (returnMoneyRecordMap != null) {
                returnRecords = returnMoneyRecordMap.get(eachMainRecord.getId());
            }

            List<EtfChildTrade> estimateCashDifRecords = null;
            if (estimateCashDifRecordMap != null) {
                estimateCashDifRecords = estimateCashDifRecordMap.get(eachMainRecord.getId());
            }

            if (!isLjjj) {
                // 非砺景简集处理方式
                notLjjjEtfRedeem(eachMainRecord, stockTradeRecords, moneyReplRecords,
                        returnRecords, estimateCashDifRecords);
            }
        }
    }

    /**
     * 非砺景简集ETF赎回处理
     *
     * @param etfMainRecord         etf主表交易信息
     * @param stockTradeRecords     所有etf对应的股票信息
     * @param moneyReplTradeRecords 与该etf赎回对应的现金替代、跨市场现金替代和预估现金替代
     * @param returnRecords         可收退补信息
     * @throws Exception 异常
     */
    private void notLjjjEtfRedeem(EtfMainTrade etfMainRecord, List<EtfChildTrade> stockTradeRecords,
                                  List<EtfChildTrade> moneyReplTradeRecords, List<EtfChildTrade> returnRecords,
                                  List<EtfChildTrade> estimateCashDifRecords) throws Exception {

        if (etfMainRecord == null) {
            return;
        }
        // Builds one redemption voucher from stock cost at valuation price, bond interest, fees,
        // replacement (estimated or actual), the receivable, the estimated cash difference, fund
        // cost and released valuation, fee clearing, commission, and a GYBD/TZSY_CJSR pair. A
        // final TZSY_CJSR entry takes the balance.
        List<String> secList = etfCnssDAO.extractSecCodes(stockTradeRecords);
        HashMap<String, SecBase> secMap = null;
        if (secList != null) {
            secMap = SecurityHandler.getInstance().querySecurity(getDbConn(), secList);
        }
        // 获取成本计算，成本合并模式
        String cbjzMode = actParams.getCbjzfssz(port, etfMainRecord.getC_SEC_VAR_CODE(),
                etfMainRecord.getC_MKT_CODE());
        boolean isSjsKsc = false;
        // Applies the same XSHE ETF_KSC override as subscriptions. It stays in force through the
        // stock cost, bond interest and fund cost/valuation helpers, and is written back after
        // them.
        if (etfMainRecord.getC_MKT_CODE().equals("XSHE")
                && etfMainRecord.getC_BUSI_TYPE().equals(VocabularyConsts.ETF_KSC)) {
            actParams.actSummaryParams.put("AO_QT_CBJZ_002", VocabularyConsts.ZRJQ);
            isSjsKsc = true;
        }
        String cury = etfMainRecord.getC_DC_CODE();
        List<RecordPojo> stockCostRecords = createShareSellCostRecords(etfMainRecord,
                stockTradeRecords, isSjsKsc);

        List<RecordPojo> ZqYslxRecords = createZqYslxRecords(stockTradeRecords, secMap,
                etfMainRecord);

        // 生成费用分录
        RecordPojo feeRecord = createFeeRecord(etfMainRecord);

        RecordPojo qskReplRecord = null;
        RecordPojo qskReplRecord_ks = null;
        RecordPojo qskReplRecord_yg = null;
        AccountingEntity zqqskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());

        double qskReplOrgiMoney = 0; // 交收原币金额（本金、币种）
        double qskReplPortMoney = 0; // qskReplOrgiMoney 转换后的本位币金额
        double qskReplOrgiMoney_ks = 0;
        double qskReplPortMoney_ks = 0;
        double moneyReplOrgi_yg = 0;
        double moneyReplPort_yg = 0;
        if (moneyReplTradeRecords != null) {
            // Uses the same accumulation rule as subscriptions, with a third bucket. A
            // CNSS_SHTD_YG row always sets the estimate outright, whatever its code, so the last
            // such row wins.
            for (EtfChildTrade eachMoneyReplRecord : moneyReplTradeRecords) {
                // 为了防止交易品种不同，出现原币币种不同，现增加判断，只取兑应证券的现金替代分录
                // 其他的现金替代分录均累计算入
                if (eachMoneyReplRecord.getC_SEC_CODE().equals(etfMainRecord.getC_SEC_CODE())) {
                    if (eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD)) {
                        double moneyRepl = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney = moneyRepl;
                        qskReplPortMoney = calcPortMoney(moneyRepl, cury);
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SHTD_KS)) {
                        double moneyRepl_ks = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney_ks = moneyRepl_ks;
                        qskReplPortMoney_ks = calcPortMoney(moneyRepl_ks, cury);
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SHTD_YG)) {
                        moneyReplOrgi_yg = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        moneyReplPort_yg = calcPortMoney(moneyReplOrgi_yg, cury);

                    }
                } else {
                    if (eachMoneyReplRecord.getC_DT_CODE().equals(TradeMarksConsts.CNSS_SHTD)) {
                        double moneyRepl = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney = YssD.add(qskReplOrgiMoney, moneyRepl);
                        qskReplPortMoney = YssD.add(qskReplPortMoney,
                                calcPortMoney(moneyRepl, cury));
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SHTD_KS)) {
                        double moneyRepl_ks = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        qskReplOrgiMoney_ks = YssD.add(qskReplOrgiMoney_ks, moneyRepl_ks);
                        qskReplPortMoney_ks = YssD.add(qskReplPortMoney_ks,
                                calcPortMoney(moneyRepl_ks, cury));
                    } else if (eachMoneyReplRecord.getC_DT_CODE()
                            .equals(TradeMarksConsts.CNSS_SHTD_YG)) {
                        moneyReplOrgi_yg = YssFun
                                .toDouble(eachMoneyReplRecord.getN_SETT_MONEY_DUE());
                        moneyReplPort_yg = calcPortMoney(moneyReplOrgi_yg, cury);

                    }
                }
            }
        }

        String recordSummary_ygxjtd = VoucherHelper.buildSummary(accDate, "ETF场内赎回",
                "证券清算款_预估赎回现金替代");

        // All three replacement records are built here. Which of them enter the voucher is decided
        // further down.
        qskReplRecord_yg = VoucherHelper.createRecord(zqqskAccEntity,
                AccountItems.ZQQSK_XJTD_YG.name(), 0.0, moneyReplOrgi_yg, moneyReplPort_yg,
                VocabularyConsts.N_WAY_J, recordSummary_ygxjtd);

        String recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回", "证券清算款_现金替代款");
        qskReplRecord = VoucherHelper.createRecord(zqqskAccEntity,
                AccountItems.ZQQSK_XJTD.name(), 0.0, qskReplOrgiMoney, qskReplPortMoney,
                VocabularyConsts.N_WAY_J, recordSummary);

        String recordSummary_ks = VoucherHelper.buildSummary(accDate, "ETF场内赎回",
                "证券清算款_现金替代款_跨市场");

        qskReplRecord_ks = VoucherHelper.createRecord(zqqskAccEntity,
                AccountItems.ZQQSK_XJTD_KS.name(), 0.0, qskReplOrgiMoney_ks , qskReplPortMoney_ks
                , VocabularyConsts.N_WAY_J, recordSummary_ks);

        // 生成佣金分录
        RecordPojo yfyjRecord = createYfyjRecord(etfMainRecord);
        RecordPojo qskFeeRecord = null;
        List<RecordPojo> voucherRecordsTemp = new ArrayList<RecordPojo>();
        if ((feeRecord != null) && (yfyjRecord != null)) {
            AccountingEntity qskAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                    accDate, AccountTypes.CNSS.name());
            String qsksummry = VoucherHelper.buildSummary(accDate, "证券清算款");
            if (actParams != null && actParams.actSummaryParams.get("AO_JJ_ETF_GHF") != null
                    && VocabularyConsts.ZHEN.equals(
                    actParams.actSummaryParams.get("AO_JJ_ETF_GHF"))) {// 过户费设置是否显示在证券清算款轧差里
                Map<String, Double> queryEtfCnssSkepFee = etfCnssDAO.queryEtfCnssSkepFee(
                        etfMainRecord, accDate, TradeMarksConsts.CNSS_SH, false, false);
                for (Map.Entry<String, Double> entry : queryEtfCnssSkepFee.entrySet()) {// 根据市场分组
                    AccountingEntity accEntityTemp = new AccountingEntity();
                    accEntityTemp = (AccountingEntity) qskAccEntity.clone();
                    accEntityTemp.setMarket(entry.getKey());

                    qskFeeRecord = new RecordPojo();
                    double calcOrgMoney = YssD.round(
                            Double.valueOf(entry.getValue().doubleValue()).doubleValue(), 2);
                    double calcPortMoney = calcPortMoney(calcOrgMoney,
                            etfMainRecord.getC_DC_CODE());
                    qskFeeRecord = VoucherHelper.createRecord(accEntityTemp,
                            AccountItems.ZQQSK.name(), 0, calcOrgMoney, calcPortMoney,
                            VocabularyConsts.N_WAY_D, qsksummry);
                    voucherRecordsTemp.add(qskFeeRecord);
                }
            } else {
                double om = YssD.sub(feeRecord.getOrigMoney(), yfyjRecord.getOrigMoney());
                double pm = YssD.sub(feeRecord.getPortMoney(), yfyjRecord.getPortMoney());

                qskFeeRecord = VoucherHelper.createRecord(qskAccEntity, AccountItems.ZQQSK.name(),
                        0, om, pm, VocabularyConsts.N_WAY_D, qsksummry);
                voucherRecordsTemp.add(qskFeeRecord);
            }
        }

        // Unlike subscriptions, the estimated cash difference on redemption goes on N_WAY_J.
        RecordPojo returnRecord = createRecordByChildList(returnRecords, cury,
                VoucherHelper.buildSummary(accDate, "证券清算款_可收退补款"), AccountItems.ZQQSK_YTTD_KS.name(),
                VocabularyConsts.N_WAY_J);

        RecordPojo estimateCashDifRecord = createRecordByChildList(estimateCashDifRecords, cury,
                VoucherHelper.buildSummary(accDate, "证券清算款_预估现金差额"), AccountItems.ZQQSK_XJCE_YG.name(),
                VocabularyConsts.N_WAY_J);

        // Fund cost and released valuation come from JqsfOper for the ETF itself, both on N_WAY_D.
        RecordPojo fundCostRecord = createFundSellCostRecord(etfMainRecord);
        RecordPojo fundIVRecord = createFundSellIVRecord(etfMainRecord);
        String gybdSummary = VoucherHelper
                .buildSummary(accDate, getDtName(etfMainRecord.getC_DT_CODE()), "公允价值变动损益");
        AccountingEntity accEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
                AccountTypes.CNSS.name());
        // The GYBD entry carries the released valuation negated and the TZSY_CJSR entry carries it
        // as is, both on N_WAY_D, so the pair cancels in amount.
        RecordPojo gybdRecord = VoucherHelper.createRecord(accEntity, AccountItems.GYBD.name(), 0,
                -fundIVRecord.getOrigMoney(), -fundIVRecord.getPortMoney(), VocabularyConsts.N_WAY_D,
                gybdSummary);
        String cjsrSummary = VoucherHelper
                .buildSummary(accDate, getDtName(etfMainRecord.getC_DT_CODE()), "投资收益");
        RecordPojo cjsrRecord = VoucherHelper.createRecord(accEntity, AccountItems.TZSY_CJSR.name(),
                0, fundIVRecord.getOrigMoney(), fundIVRecord.getPortMoney(),
                VocabularyConsts.N_WAY_D, cjsrSummary);
        actParams.actSummaryParams.put("AO_QT_CBJZ_002", cbjzMode);
        List<RecordPojo> records = new ArrayList<RecordPojo>();
        if (stockCostRecords != null) {
            records.addAll(stockCostRecords);
        }
        if (ZqYslxRecords != null) {
            records.addAll(ZqYslxRecords);
        }
        // feeRecord and yfyjRecord are added even when null because the row has no fee list. The
        // settlement-date loop below skips null entries.
        records.add(feeRecord);
        if (estimateCashDifRecord != null) {
            records.add(estimateCashDifRecord);
        }
        // A non-zero estimated replacement is booked on its own. Otherwise the actual and
        // cross-market replacement entries are used. Example: an estimate of 0.00 books actual
        // plus cross-market, and an estimate of 800.00 books only the estimate.
        if (qskReplRecord_yg != null && 0.0 != qskReplRecord_yg.getOrigMoney()) {// 判断预估现金替代款金额是否为0
            records.add(qskReplRecord_yg);
        } else {
            records.add(qskReplRecord);
            if (qskReplRecord_ks!=null) {
                records.add(qskReplRecord_ks);
            }
        }
        if (returnRecord != null) {
            records.add(returnRecord);
        }
        records.add(fundCostRecord);
        records.add(fundIVRecord);
        if (voucherRecordsTemp != null && voucherRecordsTemp.size() > 0) {
            records.addAll(voucherRecordsTemp);
        }
        records.add(yfyjRecord);
        records.add(gybdRecord);
        records.add(cjsrRecord);
        // 为保证凭证借贷平衡增加投资收益需轧差的凭证
        RecordPojo tzsyRecord = null;
        AccountingEntity tzsyAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord, accDate,
                AccountTypes.CNSS.name());

        recordSummary = VoucherHelper.buildSummary(accDate, "ETF场内赎回", "投资收益");
        // The balancing entry is the negated addUpOM/addUpPM total scaled by N_WAY_D and booked on
        // TZSY_CJSR. It is computed only after every other record is in the list.
        double om = 0 - VoucherHelper.addUpOM(records) * (VocabularyConsts.N_WAY_D);// 获得分录之间原币和
        double pm = 0 - VoucherHelper.addUpPM(records) * (VocabularyConsts.N_WAY_D);// 获得分录之间本位币和
        tzsyRecord = VoucherHelper.createRecord(tzsyAccEntity, AccountItems.TZSY_CJSR.name(), 0, om,
                pm, VocabularyConsts.N_WAY_D, recordSummary);
        records.add(tzsyRecord);

        // 生成凭证

        boolean isKj = true;

        String shkjetfParam = "AO_KJZZFS_01";
        if (etfMainRecord.getC_MKT_CODE().equals("XSHG")
                && etfMainRecord.getC_BUSI_TYPE().equals(VocabularyConsts.ETF_KJ)) {
            shkjetfParam = actParams.actSummaryParams.get("AO_JJ_ETF_007");
            if ("AO_KJZZFS_02".equals(shkjetfParam)) {// 快结根据T+S
                isKj = false;
            }
        }
        // Applies the same settlement-date rule as subscriptions, under business code CNSS_SH, and
        // uses one voucher number per redemption.
        if (isKj == false) {
            Date settDate = YssFun.parseDate(etfMainRecord.getD_SETT_DUE());
            // 给所有的凭证都赋值交收日期
            for (int j = 0; j < records.size(); j++) {
                RecordPojo recordPojo = records.get(j);
                if (recordPojo != null) {
                    AccountingEntity accountingEntity = recordPojo.getAccEntity();
                    if (accountingEntity != null) {
                        recordPojo.getAccEntity().setAccDate(settDate);
                    }
                }
            }
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    TradeMarksConsts.CNSS_SH, AccountTypes.CNSS.name(), records, actParams.actLevel,
                    actKmConfigList);
        } else {
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    TradeMarksConsts.CNSS_SH, AccountTypes.CNSS.name(), records, actParams.actLevel,
                    actKmConfigList);
        }
    }

    /**
     * 生成股票卖出成本分录信息
     *
     * @param stockTradeRecords 股票明细数组
     * @return List<RecordPojo> 股票赎回成本凭证记录
     * @throws Exception 异常
     */
    private List<RecordPojo> createShareSellCostRecords(EtfMainTrade etfMainRecord,
                                                        List<EtfChildTrade> stockTradeRecords, boolean isSjsKsc) throws Exception {
        if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
            return null;
        }
        double zqmbylxc = 0D;
        List<RecordPojo> stockCostRecords = new ArrayList<RecordPojo>();
        // 获取明细表中对应证券代码的类型
        List<String> secCondition = new ArrayList<String>();
        // The security codes are extracted and SecBase loaded here, rather than taking the
        // caller's secMap.
        List<String> secList = etfCnssDAO.extractSecCodesAndSecConditionList(stockTradeRecords,
                secCondition);
        HashMap<String, SecBase> secMap = SecurityHandler.getInstance()
                .querySecurity(getDbConn(), secList);

        List<AccountingEntity> stockCostAccEntityList = CnssPojoConstructor
                .createAccEntity(stockTradeRecords, secMap, accDate, AccountTypes.CNSS.name());
        Date acDate = isSjsKsc ? YssFun.addDay(accDate, -1) : accDate;
        // Valuation prices for all codes come in one batch, on accDate minus one day for XSHE
        // ETF_KSC trades. A code missing from the result counts as price 0.
        HashMap<String, Double> secValueMPMap = SecMpHandler.getInstance()
                .batchQuerySecMPonGzhl(getDbConn(), secList, etfMainRecord.getC_PORT_CODE(),
                        acDate);
        for (int i = 0, size = stockTradeRecords.size(); i < size; i++) {  // 遍历子表每条记录
            EtfChildTrade eachStockTrade = stockTradeRecords.get(i);
            AccountingEntity stockCostAccEntity = stockCostAccEntityList.get(i);

            double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
            double valueMp = 0D;
            if (!secValueMPMap.isEmpty() && secValueMPMap.containsKey(eachStockTrade.getC_SEC_CODE())) {
                valueMp = secValueMPMap.get(eachStockTrade.getC_SEC_CODE());
            }
            // secMap must contain each code. For varieties starting with ZQ, the pre-tax minus
            // after-tax income from getMbylxc is added to the price.
            SecBase sec = secMap.get(eachStockTrade.getC_SEC_CODE());
            // 债券需加上每百元利息差
            String secVar = sec.getC_SEC_VAR_CODE();
            zqmbylxc = 0D;
            if (secVar.startsWith("ZQ")) {
                zqmbylxc = getMbylxc(getDbConn(), stockCostAccEntity);
            }
            // Example: 1000 units at 12.345 with no interest difference give 12345.00.
            double origCost = YssD.round(YssD.mul(amount, valueMp + zqmbylxc), 2);  // 股数*（估值行情价 + 债券利息差）
            double portCost = calcPortMoney(origCost, etfMainRecord.getC_DC_CODE());// 个股投资成本(原币*计算本位币的汇率)

            // Components whose original or portfolio cost is exactly zero get no entry, so the
            // returned list can be shorter than stockTradeRecords.
            if ((origCost != 0) && (portCost != 0)) {
                String recordSummary = VoucherHelper.buildSummary(accDate, "股票投资成本");
                //生成个股投资成本分录
                RecordPojo stockCostRecord = VoucherHelper.createRecord(stockCostAccEntity,
                        AccountItems.ZQTZ_CB.name(), amount, origCost, portCost,
                        VocabularyConsts.N_WAY_J, recordSummary);
                stockCostRecords.add(stockCostRecord);  // 加入股票投资成本列表
            }
        }
        return stockCostRecords;
    }

    /**
     * 每百元利息差为：税前每百元利息 - 税后每百元利息
     *
     * @param conn   连接
     * @param entity 会计实体类
     * @return 每百元利息差 double
     * @throws Exception 异常
     */
    protected double getMbylxc(Connection conn, AccountingEntity entity)
            throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        double mbylxc = 0D;
        try {

            // Only checked rows (N_CHECK_STATE = 1) for accDate and the entity's code count. With
            // several rows the last wins, and with none the result is 0. Example: PT 1.20 and AT
            // 0.96 give 0.24.
            sqlBuffer
                    .append(" select (N_INCOME_PT-N_INCOME_AT) as MBYLXC  from T_D_SV_FI_INCOME where D_INCOME=? "
                            + "and C_SEC_CODE= ? and N_CHECK_STATE =1");
            Object[] sqlParams = new Object[]{accDate, entity.getSecCode()};

            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), sqlParams);
            rs = pst.executeQuery();
            while (rs.next()) {
                mbylxc = rs.getDouble("MBYLXC");
            }

            return mbylxc;
        } catch (SQLException e) {
            logger.log("获取债券每百元利息时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 基金卖出投资成本
     *
     * @param etfMainRecord etfMainRecord主表记录
     * @return RecordPojo
     */
    protected RecordPojo createFundSellCostRecord(EtfMainTrade etfMainRecord) throws Exception {
        RecordPojo fundCostRecord = null;
        AccountingEntity fundCostAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());
        double fundCostOrigMoney = 0.00;
        double fundCostPortMoney = 0.00;

        // A null JqsfOper result leaves both amounts at 0. The record still carries the trade
        // amount as its quantity.
        Object weightResult = calcWeightMoney(etfMainRecord, AccountItems.ZQTZ_CB.name());
        if (weightResult != null) {
            fundCostOrigMoney = ((ArithResult) weightResult).getOrigMoney();
            fundCostPortMoney = ((ArithResult) weightResult).getPortMoney();
        }

        double tdAmount = YssFun.toDouble(etfMainRecord.getN_TD_AMOUNT());
        String recordSummary = VoucherHelper.buildSummary(accDate,
                getDtName(etfMainRecord.getC_DT_CODE()), "基金投资成本");
        fundCostRecord = VoucherHelper.createRecord(fundCostAccEntity, AccountItems.ZQTZ_CB.name(),
                tdAmount, fundCostOrigMoney, fundCostPortMoney, VocabularyConsts.N_WAY_D,
                recordSummary);
        return fundCostRecord;
    }

    /**
     * 基金卖出估值增值
     *
     * @param etfMainRecord etfMainRecord主表记录
     * @return RecordPojo
     */
    protected RecordPojo createFundSellIVRecord(EtfMainTrade etfMainRecord) throws Exception {
        RecordPojo fundIVRecord = null;
        AccountingEntity fundIVAccEntity = CnssPojoConstructor.createAccEntity(etfMainRecord,
                accDate, AccountTypes.CNSS.name());
        double fundIVOrigMoney = 0.00;
        double fundIVPortMoney = 0.00;

        // As with fund cost, a null result gives zero amounts. The valuation record carries no
        // quantity.
        Object weightResult = calcWeightMoney(etfMainRecord, AccountItems.ZQTZ_GYBD.name());
        if (weightResult != null) {
            fundIVOrigMoney = ((ArithResult) weightResult).getOrigMoney();
            fundIVPortMoney = ((ArithResult) weightResult).getPortMoney();
        }

        String recordSummary = VoucherHelper.buildSummary(accDate,
                getDtName(etfMainRecord.getC_DT_CODE()), "基金投资估值增值");
        fundIVRecord = VoucherHelper.createRecord(fundIVAccEntity, AccountItems.ZQTZ_GYBD.name(),
                0.0, fundIVOrigMoney, fundIVPortMoney, VocabularyConsts.N_WAY_D, recordSummary);
        return fundIVRecord;
    }

    /**
     * 多组证券,匹配份额加权平均资金联动
     *
     * @param stockTradeRecords 个股信息集合
     * @param secMap            证券信息集合
     * @param actItem           轧差业务
     * @return List<Object>
     * @throws Exception 异常
     */
    private List<Object> calcWeightMoney(List<EtfChildTrade> stockTradeRecords,
                                         HashMap<String, SecBase> secMap, String actItem) throws Exception {
        List<Object> weightResult = null;
        // A fresh JqsfOper is set up on each call with this operator's business and entity
        // elements, parameters, log and connection. It therefore sees the current accDate and any
        // AO_QT_CBJZ_002 override.
        JqsfOper jqsfOper = new JqsfOper(port, accDate);
        jqsfOper.initVariable(businessElement, entityElement, actParams);
        jqsfOper.setDetailLog(detailLog);
        jqsfOper.setDbConn(getDbConn());

        List<SecTradeEntity> secTradePojos = CnssPojoConstructor.createSecTradeEntity(
                stockTradeRecords, secMap, accDate);

        // ZQTZ_CB maps to mccbOper and ZQTZ_GYBD to zqtzGybdOper. Any other item returns null.
        if (actItem.equals(AccountItems.ZQTZ_CB.name())) {
            weightResult = jqsfOper.mccbOper(secTradePojos);
        } else if (actItem.equals(AccountItems.ZQTZ_GYBD.name())) {
            weightResult = jqsfOper.zqtzGybdOper(secTradePojos);
        }
        return weightResult;
    }

    /**
     * 单只证券联动
     *
     * @param etfMainTrade 主证券信息
     * @param actItem      轧差项
     * @return Object
     * @throws Exception 异常
     */
    private Object calcWeightMoney(EtfMainTrade etfMainTrade, String actItem) throws Exception {
        Object result = null;
        JqsfOper jqsfOper = new JqsfOper(port, accDate);
        jqsfOper.initVariable(businessElement, entityElement, actParams);
        jqsfOper.setDetailLog(detailLog);
        jqsfOper.setDbConn(getDbConn());

        SecTradeEntity secTradePojo = CnssPojoConstructor.createSecTradeEntity(etfMainTrade,
                accDate);
        List<Object> weightResult = null;
        if (actItem.equals(AccountItems.ZQTZ_CB.name())) {
            weightResult = jqsfOper.mccbOper(Collections.singletonList(secTradePojo));
        } else if (actItem.equals(AccountItems.ZQTZ_GYBD.name())) {
            weightResult = jqsfOper.zqtzGybdOper(Collections.singletonList(secTradePojo));
        }
        // The single-security version returns the first result, or null when the list is null or
        // empty.
        if (weightResult != null && !weightResult.isEmpty()) {
            result = weightResult.get(0);
        }
        return result;
    }

    /**
     * 赎回款项支付轧差
     *
     * @param mappingPort  组合代码
     * @param mainTdCode   交易数据分录
     * @throws Exception 异常
     */
    private void rtnMoneySettleOper(String mappingPort,String mainTdCode) throws Exception {
        // Does nothing when either argument is null.
        if (mappingPort == null || mainTdCode == null) {
            return;
        }
        // CNSS_SG selects CNSS_SGTBK and ETFXS_SG. Any other main code selects the redemption
        // codes.
        String settleTdMode = mainTdCode.equals(TradeMarksConsts.CNSS_SG) ? TradeMarksConsts.CNSS_SGTBK
                : TradeMarksConsts.CNSS_SHTBK;
        String etfTdMode = mainTdCode.equals(TradeMarksConsts.CNSS_SG) ? TradeMarksConsts.ETFXS_SG
                : TradeMarksConsts.ETFXS_SH;
        List<EtfMainTrade> rtnMoneySettleTradeList = etfCnssDAO.queryEtfCnssSettleMainTradeBefore(
                port, accDate, settleTdMode);
        RemainBookDAO remainDAO = new RemainBookDAO();
        remainDAO.setDbConn(getDbConn());
        for (EtfMainTrade eachSettleTrade : rtnMoneySettleTradeList) {
            Date tradeDate = YssFun.toDate(eachSettleTrade.getD_TRADE());
            String shAcc = eachSettleTrade.getC_SH_ACC_CODE();
            // Return money is summed by RemainBookDAO for the mapped portfolio, shareholder
            // account and ETF mode, for accDate and the row's trade date. A zero total leaves the
            // row untouched.
            double rtnMoney = remainDAO.sumSettleRtnMoney(
                    mappingPort,
                    shAcc,
                    etfTdMode,
                    accDate, tradeDate);

            if (0 == rtnMoney) {
                continue;
            }

            // A non-zero total moves the due and actual settlement dates to accDate and replaces
            // the due amount before the row is written back.
            eachSettleTrade.setD_SETT_DUE(YssFun.formatDate(accDate));
            eachSettleTrade.setD_SETT_FACT(eachSettleTrade.getD_SETT_DUE());
            eachSettleTrade.setN_SETT_MONEY_DUE(String.valueOf(rtnMoney));
            etfCnssDAO.updateCnssMainRecord(eachSettleTrade);
        }
    }

    /**
     * 按汇率将原币金额折算为本位币金额
     *
     * @param origMoney 原币金额
     * @param cury      币种
     * @return double 本位币金额
     */
    protected double calcPortMoney(double origMoney, String cury) {
        double portMoney = 0.00;
        // The rate is the evaluated exchange-rate expression for the currency from
        // actParams.eRExpressions. The product is rounded to 2 places: 100.00 at a rate of 0.8765
        // gives 87.65.
        String erExpr = actParams.eRExpressions.get(cury);
        double rate = ComputeUtil.calcErExpr(erExpr);

        portMoney = YssD.round((YssD.mul(origMoney, rate)), 2);
        return portMoney;
    }

    /**
     * 根据证券明细批量查询估值行情价格，供轧差使用
     *
     * @param stockTradeRecords 证券明细信息
     * @param acDate            业务日期
     * @return HashMap<String, Double>
     * @throws Exception 异常
     */
    private HashMap<String, Double> querySecMarket(List<EtfChildTrade> stockTradeRecords,
                                                  Date acDate) throws Exception {
        // Returns null for empty input.
        if (stockTradeRecords == null || stockTradeRecords.isEmpty()) {
            return null;
        }
        List<SecTradeEntity> secTradeList = new ArrayList<SecTradeEntity>();
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(
                CacheGroup.SECBASE);
        for (EtfChildTrade etfChildTrade : stockTradeRecords) {
            SecTradeEntity secTradeEntity = new SecTradeEntity();
            // Market and variety come from the SecBase cache, and issue mode and investment class
            // from the child row. Every component code must be in the cache.
            SecBase secInfo = secCache.getCacheByKey(etfChildTrade.getC_SEC_CODE());
            secTradeEntity.setSecCode(etfChildTrade.getC_SEC_CODE());
            secTradeEntity.setMarket(secInfo.getC_MKT_CODE());
            secTradeEntity.setSecVariety(secInfo.getC_SEC_VAR_CODE());
            secTradeEntity.setIssueMode(etfChildTrade.getC_DV_ISSUE_MODE());
            secTradeEntity.setInvestClass(etfChildTrade.getC_DV_INVEST_CLS());
            secTradeList.add(secTradeEntity);
        }
        AdmValueMP admMp = new AdmValueMP();
        admMp.setDbConn(getDbConn());
        admMp.setAccDate(acDate);
        return admMp.querySecMarketPrice(port, acDate, secTradeList);
    }

    /**
     * 根据台账退找补款 基于收付实现制，按台账退款日期
     *
     * @throws Exception
     */
    private void adjustReplByBook() throws Exception {
        // Works from the refund book rather than main-trade dates. It makes one voucher per book
        // row under CNSS_TZ, always books the receivable, and has no first-pair or replacement
        // handling.
        List<EtfMainTrade> tbkList = etfCnssDAO
                .queryEtfTbkBook(port, accDate);
        if (tbkList == null) {
            return;
        }

        HashMap<String, Double> secZqtzCbHashMap = new HashMap<String, Double>();
        for (EtfMainTrade etfMainTrade : tbkList) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo replJRecord = null;
            AccountingEntity replAccEntity = null;
            String summary = null;

            replAccEntity = CnssPojoConstructor.createAccEntity(etfMainTrade, accDate,
                    AccountTypes.CNSS.name());
            summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_SETT_DUE()),
                    "ETF场内申购赎回", "证券清算款_应退补款", etfMainTrade.getC_SEC_CODE());
            replJRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD.name(),
                    0.0, YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()),
                    YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()),
                    VocabularyConsts.N_WAY_J, summary);
            // The receivable uses the actual refund amount N_SETT_MONEY_FACT, and the due amount
            // stays N_SETT_MONEY_DUE. Both are used unconverted.
            double replMoney = YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_FACT());//收付实现  实补/退款金额

            RecordPojo kstbRecord = null;

            summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                    "ETF场内申购赎回", "证券清算款_可收退补款", etfMainTrade.getC_SEC_CODE());
            kstbRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQQSK_YTTD_KS.name(),
                    0.0, replMoney, replMoney,
                    VocabularyConsts.N_WAY_D, summary);

            RecordPojo cjsrRecord = null;
            double cjsrMoney = 0.0;
            // Example: due 1000.00 and actual 940.00 leave 60.00 for cost or income.
            cjsrMoney = YssD.round(YssD.sub(YssFun.toDouble(etfMainTrade.getN_SETT_MONEY_DUE()), replMoney), 2);

            double secZqtzCb = 0D;
            // Works the same way as in adjustRepl: the map holds each fund's remaining cost within
            // this run, and is loaded from stock statistics on first use.
            if (!secZqtzCbHashMap.isEmpty() && secZqtzCbHashMap.containsKey(etfMainTrade.getC_SEC_CODE())) {
                secZqtzCb = secZqtzCbHashMap.get(etfMainTrade.getC_SEC_CODE());
            } else {
                List<SecStatsPojo> secStatsPojos = SecStatsHandler.getInstance().statsSecStock(getDbConn(), port,
                        accDate, etfMainTrade.getC_SEC_CODE(), AccountItems.ZQTZ_CB.name());
                if (secStatsPojos != null && !secStatsPojos.isEmpty()) {
                    secZqtzCb = secStatsPojos.get(0).getArithResult().getOrigMoney();
                    secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb);
                }
            }
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getIssueMode())) {
                replAccEntity.setIssueMode("SS");
            }
            if (StringUtil.IsNullOrEmptyT(replAccEntity.getTdAttr())) {
                replAccEntity.setTdAttr("PT");
            }
            //有基金成本时先冲减成本，不足部分计入投资收益
            if (0 < secZqtzCb && secZqtzCb > cjsrMoney) {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "基金投资-成本");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - cjsrMoney);
            } else if (0 < secZqtzCb && secZqtzCb < cjsrMoney) {
                secZqtzCb = YssD.round(secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "基金投资-成本");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.ZQTZ_CB.name(),
                        0.0, secZqtzCb, secZqtzCb, VocabularyConsts.N_WAY_D, summary);
                secZqtzCbHashMap.put(etfMainTrade.getC_SEC_CODE(), secZqtzCb - secZqtzCb);
                //如果基金成本小于差价收入，就把差额部分的放到投资收益
                records.add(cjsrRecord);
                cjsrMoney = YssD.round(cjsrMoney - secZqtzCb, 2);
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "投资收益_基金差价收入");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                summary = VoucherHelper.buildSummary(YssFun.toDate(etfMainTrade.getD_TRADE()),
                        "ETF场内申购赎回", "投资收益_基金差价收入");
                summary = addSecDesc(summary, etfMainTrade.getC_SEC_CODE());
                cjsrRecord = VoucherHelper.createRecord(replAccEntity, AccountItems.TZSY_CJSR.name(),
                        0.0, cjsrMoney, cjsrMoney, VocabularyConsts.N_WAY_D, summary);
            }

            records.add(replJRecord);
            if (kstbRecord != null) {
                records.add(kstbRecord);
            }
            records.add(cjsrRecord);

            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    BusinessCodes.CNSS_TZ.name(), AccountTypes.CNSS.name(), records,
                    actParams.actLevel, actKmConfigList);
        }

    }

    /**
     * 在摘要后附加证券代码和证券名称
     *
     * @param summary 摘要
     * @param secCode 内部证券代码
     */
    protected String addSecDesc(String summary, String secCode) {
        // Appends the code and name wrapped in BRACKET_L and BRACKET_R, with "_" between them. The
        // name is empty if the cache or the entry is missing, and any exception returns the
        // summary unchanged.
        StringBuffer summaryBuffer = new StringBuffer();
        String secName = "";
        try {
            summaryBuffer.append(summary);
            SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            if (secBaseCache != null) {
                SecBase sec = secBaseCache.getCacheByKey(secCode);
                if (sec != null) {
                    secName = sec.getC_SEC_NAME();
                }
            }
            summaryBuffer.append(VocabularyConsts.BRACKET_L).append(secCode).append("_");
            summaryBuffer.append(secName).append(VocabularyConsts.BRACKET_R);
        } catch (Exception e) {
            logger.log("拼接证券代码摘要错误！", e);
            return summary;
        }
        return summaryBuffer.toString();
    }
}
