/*
 * Generates accounting vouchers for ETF subscriptions and redemptions that the TA confirmed on an
 * accounting date, plus a separate voucher for an active-trading fee. The main path is
 * businessRqfiiOper. It first computes and stores cash-difference data and loads the fund-level
 * share-movement figure. It then builds one voucher per summarised subscription row and one per
 * redemption row, writes the cash-difference settlement rows those vouchers produced, and
 * optionally hands over to EtfTaSecAgentProcess. Instance state links the steps: maxVoucherNum
 * numbers vouchers across every helper, cashDiffPojo and sszbFetz feed the per-row formulas, and
 * cashDiffTaTrade collects settlement rows until insertTaSettleRecords writes them. setDbConn and
 * setEtfSetting must be called before any business method runs.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.businessOper.dao.VchDateDao;
import com.brabelor.dayf.act.businessOper.entity.BaseEntity;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.etf.act.cashDiff.EtfCashDiffDAO;
import com.brabelor.etf.act.cashDiff.EtfCashDiffProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.act.pojo.EtfCashDifferencePojo;
import com.brabelor.etf.act.skep.SkepValueProcess;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfjz.pojo.EtfJz;
import com.brabelor.etf.para.etfporduct.service.IEtfProductService;
import com.brabelor.etf.para.etfporduct.service.impl.EtfProductService;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Inherits from AbEntityOper the port, accDate, actParams, maxVoucherNum, detailLog, logger,
 * businessElement, actKmConfigList and the connection that every method below reads.
 */
public class RQFIIEtfTaSellProcess extends AbEntityOper {
    /**
     * Reads summarised TA confirmation rows and deletes or inserts settlement rows; it gets its
     * connection only through setDbConn.
     */
    private EtfTaDAO taDAO= null; // etf Ta dao
    /**
     * Supplies the statistics the formulas need: refundable replacement money, asset value,
     * unrealised totals, share movement and active-trade counts.
     */
    private EtfTaLogic taLogic = null ;
    /**
     * ETF parameters for the port; the voucher methods read its market code, base amount and ETF
     * type, so a null setting makes them throw NullPointerException.
     */
    private Etf etfSetting = null ;

    /**
     * Set in businessRqfiiOper from calcCashDiffBeforeTa; the subscription voucher reads asset net
     * value, unit net value and the unrealised total from it, treating null as zero for all three.
     */
    private EtfCashDifferencePojo cashDiffPojo = null ;

    /**
     * Share-movement amount for accDate from taLogic.statsFetz; the redemption voucher prorates
     * it, so it must be loaded before etfRqfiiTaRedeem runs.
     */
    double sszbFetz = 0; //已实现损益（份额转动）

    /**
     * Settlement rows gathered from both subscription and redemption vouchers; nothing in this
     * class clears the list, and insertTaSettleRecords writes it in one batch.
     */
    private List<SellEtf> cashDiffTaTrade = new ArrayList<SellEtf>() ;
    /**
     * When not null, insertTaSettleRecords inserts it, after a delete in one case.
     */
    private SellEtf mustReplTaTrade = null ;
    private EtfCashDiffDAO etfCashDiffDao = null ;
    /**
     * Set by setRqfiiMode; buildZdjyFeeVoucher takes its mode from parameter RQ_ZB_RQFIIMS into a
     * local variable and does not read this field.
     */
    private String rqfiiMode= null;

    /**
     * Set by setTradeDate; both voucher builders declare a local tradeDate taken from the TA row,
     * which hides this field inside them.
     */
    private Date tradeDate=null;

    /**
     * Creates the helpers without a connection; setDbConn has to follow before any query.
     */
    public RQFIIEtfTaSellProcess(String port, Date accDate) {
        super(port, accDate);
        this.taDAO = new EtfTaDAO();
        this.taLogic= new EtfTaLogic();
        this.etfCashDiffDao = new EtfCashDiffDAO() ;
    }

    public void setEtfSetting(Etf etfSetting) {
        this.etfSetting = etfSetting;
    }

    public void setTradeDate(Date tradeDate) {
        this.tradeDate = tradeDate;
    }


    @Override
    public void setDbConn(Connection conn) {
        // Gives the same connection to the parent and to each helper, so queries and voucher
        // inserts share it; helpers created inside methods get it through getDbConn().
        super.setDbConn(conn);
        this.taDAO.setDbConn(conn);
        this.taLogic.setDbConn(conn);
        this.etfCashDiffDao.setDbConn(conn);
    }

    /**
     * 申购ETF凭证生成
     * @param maxVoucher int
     * @return int
     */
    public int businessETFSgktrOper(int maxVoucher, String confirmMode) throws Exception {
        // Seeds the shared counter; each voucher increments it just before insert, so the return
        // is the last number used, or the input when nothing was written.
        this.maxVoucherNum = maxVoucher;
        // 	申购款头寸
        List<SellEtf> taMainRecords = taDAO.sumTaConfirmData(this.port, this.accDate, TradeMarksConsts.ETFXS_SG,
            TradeMarksConsts.ETFXS_MAIN,confirmMode);
        // With no summarised subscription rows, no voucher is written and the counter comes back
        // unchanged.
        if (taMainRecords == null || taMainRecords.isEmpty()) {
            return this.maxVoucherNum;
        }
        for (SellEtf taMainRecord : taMainRecords) {
            etfSgktrVoucher(taMainRecord,confirmMode);
        }
        return this.maxVoucherNum;
    }

    /**
     * Builds a two-line voucher for one row: bank deposit on the N_WAY_J side and other payables
     * under fee code QTL_SGDJZ on the N_WAY_D side, both for the settled money; the RQFII
     * subscription voucher later puts that account and fee code on its N_WAY_J side.
     */
    private void etfSgktrVoucher(SellEtf taMainRecord, String confirmMode) throws Exception{
        String summary =""; //摘要
        String erExpr = ""; //汇兑算式
        double cost = 0; // 成本
        double portCost = 0; //估值成本
        AccountingEntity costAccEntity = null;

        //科目:银行存款 ，核算科目：剩余资金TA清算户-申购
        costAccEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        erExpr = actParams.eRExpressions.get(taMainRecord.getC_DC_CODE());
        // A null settled amount becomes 0; the port amount comes from the currency's exchange-rate
        // expression and is 0 when the currency has none.
        cost = taMainRecord.getN_SETT_MONEY() != null ? YssFun.toDouble(taMainRecord.getN_SETT_MONEY()) : 0;
        portCost= erExpr != null ? ComputeUtil.calcPortMoneyBaseErExpr(cost, erExpr).doubleValue() : 0;
        // A zero amount returns before the counter moves, so no voucher number is consumed.
        if(cost==0)
            return;
        summary = VoucherHelper.buildSummary(this.accDate, "银行存款", taMainRecord.getC_SEC_CODE());

        RecordPojo hbzjRecord =
            VoucherHelper.createRecord(costAccEntity, AccountItems.HBZJ.name(), 0, cost, portCost,
                                       VocabularyConsts.N_WAY_J, summary);

        // The second line repeats the same computation from N_SETT_MONEY, so both lines carry
        // equal original and port amounts.
        cost = taMainRecord.getN_SETT_MONEY() != null ? YssFun.toDouble(taMainRecord.getN_SETT_MONEY()) : 0;
        portCost= erExpr != null ? ComputeUtil.calcPortMoneyBaseErExpr(cost, erExpr).doubleValue() : 0;
        if(cost==0)
            return;
        summary = VoucherHelper.buildSummary(this.accDate, "其他应付款", taMainRecord.getC_SEC_CODE());
        AccountingEntity yfkEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        yfkEntity.setFeeCode("QTL_SGDJZ");
        RecordPojo jzRecord =
            VoucherHelper.createRecord(yfkEntity, AccountItems.YFK_QTK.name(), 0, cost, portCost,
                                       VocabularyConsts.N_WAY_D, summary);

        // The counter advances only when a voucher is actually written.
        this.maxVoucherNum ++;
        List<RecordPojo> records = new ArrayList<RecordPojo> ();
        records.add(hbzjRecord);
        records.add(jzRecord);

        // T+1 confirmation mode files the voucher under ETFXS_XST1 and any other mode under
        // ETFXS_XS; a null confirmMode throws here.
        if(confirmMode.equals(VocabularyConsts.ETFXS_T1MODE))
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum, TradeMarksConsts.ETFXS_XST1, AccountTypes.ETFXS.name(), records, this.actParams.actLevel, null);
        else
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum, TradeMarksConsts.ETFXS_XS, AccountTypes.ETFXS.name(), records, this.actParams.actLevel,null);

    }

    /**
     * Loads RQFII subscription rows summarised for accDate and confirmation mode and writes one
     * voucher per row; a null or empty result writes nothing.
     */
    private void etfRqfiiTaPurchase(String confirmMode) throws Exception {
        List<SellEtf> taMainRecords =  taDAO.sumTaConfirmDataRqfii(this.port, this.accDate, TradeMarksConsts.ETFXS_SG,
                                                                          TradeMarksConsts.ETFXS_MAIN,confirmMode);
        if(taMainRecords == null || taMainRecords.isEmpty())
            return;

        for (SellEtf taMainRecord : taMainRecords) {
            etfRqfiiTaPurchaseVoucher(taMainRecord,confirmMode);
        }
    }


    /**
     * Builds one subscription voucher. The lines are collected in a fixed order: payable, fee,
     * refundable money, paid-in capital, unrealised and realised equalisation and fee payable. The
     * cash-difference line is then sized from all of them.
     */
    private void etfRqfiiTaPurchaseVoucher(SellEtf taMainRecord, String confirmMode) throws Exception {
        List<RecordPojo> records = new ArrayList<RecordPojo> ();

        /* 获取交易日期*/
        Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());
        // Scales the per-unit value unitSkepValue into unitSgValue below.
        double skepAmount = YssFun.toDouble(taMainRecord.getN_SKEP_AMOUNT());

        /* 通用摘要*/
        String baseSummary = VoucherHelper.buildSummary(tradeDate, "ETF申购");
        String yfkSummary = VoucherHelper.buildSummary(tradeDate, "申购待结转");
        String cashDiffSummary = VoucherHelper.buildSummary(tradeDate, "ETF申购现金差额");
        String zcfSummary = VoucherHelper.buildSummary(tradeDate, "其他费用_注册费");
        String rtnMoneySummary = VoucherHelper.buildSummary(tradeDate, "ETF申购可退替代款");
        String yfkFeeSummary = VoucherHelper.buildSummary(tradeDate, "其他应付款_注册费");

        /* 其他应付款-申购待结转 */
        AccountingEntity yfkEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        yfkEntity.setFeeCode("QTL_SGDJZ");
        // Other payables under QTL_SGDJZ on the N_WAY_J side for the settled money; original and
        // port amounts are the same figure, with no exchange-rate step.
        RecordPojo yfkRecord =
            VoucherHelper.createRecord(yfkEntity, AccountItems.YFK_QTK.name(), 0,
                                       YssFun.toDouble(taMainRecord.getN_SETT_MONEY()),
                                       YssFun.toDouble(taMainRecord.getN_SETT_MONEY()),
                                       VocabularyConsts.N_WAY_J, yfkSummary);
        records.add(yfkRecord);

        /* 其他费用  -> 注册费 */
        AccountingEntity zcfEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        zcfEntity.setFeeCode("QTL_ZCF");
        // The registration fee expense line is added even when the fee is zero; only its payable
        // further down is skipped for a zero fee.
        RecordPojo zcfRecord =
            VoucherHelper.createRecord(zcfEntity, AccountItems.QTFY.name(), 0, YssFun.toDouble(taMainRecord
                                                                                                   .getN_ZC_FEE()),
                                       YssFun.toDouble(taMainRecord.getN_ZC_FEE()), VocabularyConsts.N_WAY_J,
                                       zcfSummary);
        records.add(zcfRecord);

        /* ETF申购可退替代款 */
        RecordPojo rtnReplMoneyRecord = null;
        AccountingEntity rtnReplMoneyEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        rtnReplMoneyEntity.setMarket(etfSetting.getC_MKT_CODE());

        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portPojo = (Port)portCache.getCacheByKey(this.port);
        String hdayCode = portPojo.getC_HDAY_CODE();
        // Refundable replacement money is summed for one working day after the trade date, counted
        // in the port's own holiday calendar.
        Date bookTradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, hdayCode, 1,
         "DATETYPE_WORK");

        // The same figure serves as both original and port amount.
        double rtnRelaceMoney = taLogic.sumRtnReplaceMoneyForRqfii(port, bookTradeDate, TradeMarksConsts.ETFXS_SG); // 本币
        rtnReplMoneyRecord = VoucherHelper.createRecord(rtnReplMoneyEntity, AccountItems.ZQQSK_KTTD.name(), 0,
                                                        rtnRelaceMoney, rtnRelaceMoney, VocabularyConsts.N_WAY_D,
                                                        rtnMoneySummary);
        records.add(rtnReplMoneyRecord);

        /*
         * 实收资本
         * 数量 * 面值
         * */
        RecordPojo sszbRecord = null;
        double sszb = 0.0d; // 金额
        double sszbsl = 0.0;
        // Face value comes from parameter RQ_ZB_RQFIIMZ and defaults to 8 when it is absent; for
        // example, 1,000 units × 8 gives 8,000 of paid-in capital, with quantity 1,000.
        double rqfiiMz = this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMZ") == null ? 8d : YssFun.toDouble(
            (String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMZ"));
        sszbsl = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
        sszb = YssD.mul(sszbsl, rqfiiMz);
        AccountingEntity sszbEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        sszbRecord = VoucherHelper.createRecord(sszbEntity, AccountItems.SSZB.name(), sszbsl,
                                                sszb, sszb, VocabularyConsts.N_WAY_D, baseSummary);
        records.add(sszbRecord);

        /* 收益平准金－未实现 */
        double assetValue = 0.0d;
        double totalWsx = 0.0d;
        double unitNetValue = 0.0d; //基金单位净值
        double unitSkepValue = 0.0d; //套利基准市值
        double unitSgValue = 0.0d; //申购常规现金差额
        // Base amount from the ETF setting; multiplied by the unit net value it gives
        // unitSkepValue.
        double baseAmount = this.etfSetting.getN_BASE_AMOUNT().doubleValue();

        RecordPojo sypzjWsxRecord = null;
        AccountingEntity wsxSypzjEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());

        assetValue=cashDiffPojo!=null?cashDiffPojo.getAssetNetValue():0d;
        unitNetValue=cashDiffPojo!=null?cashDiffPojo.getUnitNetValue():0d;
        totalWsx=cashDiffPojo!=null?cashDiffPojo.getTotalWsx():0d;
        // unitSgValue = unitNetValue × baseAmount × skepAmount; for example, 1.20 × 100 × 5 = 600.
        unitSkepValue = YssD.mul(unitNetValue, baseAmount);
        unitSgValue = YssD.mul(unitSkepValue, skepAmount);

        double wsxSypzjPort=0.0;
        // When asset value is zero or cashDiffPojo is null, both equalisation amounts stay 0,
        // which keeps the division from running on zero. Otherwise unrealised = round(totalWsx /
        // assetValue × unitSgValue, 2); for example, 50 / 1,000 × 600 = 30.
        if(0!=assetValue)
        wsxSypzjPort=YssD.round(YssD.mul(YssD.div(totalWsx,assetValue),unitSgValue),2);
        sypzjWsxRecord = VoucherHelper.createRecord(wsxSypzjEntity, AccountItems.SYPZJ_WSX.name(), 0,
                                                    wsxSypzjPort, wsxSypzjPort, VocabularyConsts.N_WAY_D,
                                                    baseSummary);
        records.add(sypzjWsxRecord);

        /* 收益平准金－已实现 常规现金差额带市值*/
        RecordPojo sypzjYsxRecord = null;
        AccountingEntity sypzjYsxEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());

        // Realised equalisation is whatever is left of unitSgValue after the unrealised part and
        // paid-in capital. Continuing the example with 50 units at face value 8: 600 − 30 − 400 =
        // 170. It also stays 0 when asset value is 0.
        double ysxSypzjPort=0.0;
        // 常规现金差额带市值 - 收益平准金未实现 - 实收资本
        if(0!=assetValue)
        ysxSypzjPort=YssD.round(YssD.sub(YssD.sub(unitSgValue,wsxSypzjPort),sszb),2);
        sypzjYsxRecord = VoucherHelper.createRecord(sypzjYsxEntity, AccountItems.SYPZJ_YSX.name(), 0,
                                                    ysxSypzjPort, ysxSypzjPort, VocabularyConsts.N_WAY_D,
                                                    baseSummary);
        records.add(sypzjYsxRecord);

        /* 其他应付款-注册费 */
        if (YssFun.toDouble(taMainRecord.getN_ZC_FEE()) != 0) {
            AccountingEntity yfkFeeEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
            yfkFeeEntity.setFeeCode("QTL_ZCF");
            RecordPojo yfkFeeRecord =
                VoucherHelper.createRecord(yfkFeeEntity, AccountItems.YFK_QTK.name(), 0, YssFun.toDouble(taMainRecord
                    .getN_ZC_FEE()), YssFun.toDouble(taMainRecord.getN_ZC_FEE()), VocabularyConsts.N_WAY_D,
                                           yfkFeeSummary);
            records.add(yfkFeeRecord);
        }

        /* 应收证券清算款-现金差额*/
        RecordPojo cashDiffRecord = null;
        // Both amounts are the negation of VoucherHelper.addUpPM over the lines collected so far,
        // so the cash-difference line depends on every earlier line. The original amount also uses
        // the port-currency sum.
        double cashDiffOM = -VoucherHelper.addUpPM(records);
        double cashDiffPM = -VoucherHelper.addUpPM(records);
        AccountingEntity xjceEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        xjceEntity.setMarket(this.etfSetting.getC_MKT_CODE());
        cashDiffRecord =
                VoucherHelper.createRecord(xjceEntity, AccountItems.ZQQSK_XJCE.name(), 0, cashDiffOM, cashDiffPM,
                                           VocabularyConsts.N_WAY_J, cashDiffSummary);

        // 	现金差额 只要不等于0都需要生成结算数据
        if(0!=cashDiffPM){
            // Any non-zero cash difference also yields a settlement row. A positive amount picks
            // the FUND_IN setting and a negative one FUND_OUT, and the row keeps the same sign in
            // its trade and settled money.
            SellEtf tatrade = null;
            tatrade = initTaSettleRecord(getDbConn(), port, accDate, tradeDate,
                    TradeMarksConsts.ETFXS_SG, VocabularyConsts.JZLX_XJCE,
                    TradeMarksConsts.ETFXS_SGXJCE, cashDiffPM);
            tatrade.setN_TD_MONEY(String.valueOf(cashDiffPM));
            tatrade.setN_SETT_MONEY(tatrade.getN_TD_MONEY());
            this.cashDiffTaTrade.add(tatrade);
        }
        // The cash-difference line is added only after its amount is computed, so it is not part
        // of its own sum.
        records.add(cashDiffRecord);

        // 调整凭证记账日期
        List<BaseEntity> accountingEntityList = new ArrayList<BaseEntity>();
        // Every line gets accDate as its fact date, the subscription trade mode and the ETF
        // market, which overwrites markets set earlier; changeVchDate then receives all the
        // entities together.
        for (RecordPojo record : records) {
            record.getAccEntity().setAccFactDate(this.accDate);
            record.getAccEntity().setTradeMode(TradeMarksConsts.ETFXS_SG);
            record.getAccEntity().setMarket(etfSetting.getC_MKT_CODE());
            accountingEntityList.add(record.getAccEntity());
        }
        VchDateDao vchDateDao = new VchDateDao(port, this.accDate);
        vchDateDao.setDbConn(getDbConn());
        vchDateDao.changeVchDate(accountingEntityList);

        // One voucher number per TA row; T+1 mode selects ETFXS_XST1, and any other mode ETFXS_XS.
        this.maxVoucherNum ++;
        if (confirmMode.equals(VocabularyConsts.ETFXS_T1MODE))
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum,
                                                 TradeMarksConsts.ETFXS_XST1,
                                                 AccountTypes.ETFXS.name(), records, this.actParams.actLevel, null);
        else
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum, TradeMarksConsts.ETFXS_XS,
                                                 AccountTypes.ETFXS.name(), records, this.actParams.actLevel, null);

    }


    /**
     * Same loop as the subscription side, over rows carrying the redemption mark.
     */
    private void etfRqfiiTaRedeem(String confirmMode) throws Exception {
        List<SellEtf> taMainRecords = taDAO.sumTaConfirmDataRqfii(this.port, this.accDate, TradeMarksConsts.ETFXS_SH,
                                                                         TradeMarksConsts.ETFXS_MAIN,confirmMode);
        if(taMainRecords == null || taMainRecords.isEmpty())
            return;

        for (SellEtf taMainRecord : taMainRecords) {
            etfRqfiiTaRedeemVoucher(taMainRecord,confirmMode);
        }
    }


    /**
     * Builds one redemption voucher. Refundable money and cash difference come first, then paid-in
     * capital, share movement and unrealised equalisation prorated from them. Realised
     * equalisation follows as the remainder, and the registration fee pair comes last.
     */
    private void etfRqfiiTaRedeemVoucher(SellEtf taMainRecord, String confirmMode) throws Exception {
        List<RecordPojo> records = new ArrayList<RecordPojo> ();

        /* 获取交易日期*/
        Date tradeDate = YssFun.toDate(taMainRecord.getD_TRADE());
        double skepAmount = YssFun.toDouble(taMainRecord.getN_SKEP_AMOUNT()); //组合级SkepAmt大小

        /* 通用摘要*/
        String baseSummary = VoucherHelper.buildSummary(tradeDate, "ETF赎回");
        String cashDiffSummary = VoucherHelper.buildSummary(tradeDate, "ETF赎回现金差额款");
        String zcfSummary = VoucherHelper.buildSummary(tradeDate, "其他费用_注册费");
        String rtnMoneySummary = VoucherHelper.buildSummary(tradeDate, "ETF可退赎回款");

        String yfkFeeSummary = VoucherHelper.buildSummary(tradeDate, "其他应付款_注册费");

        /*
         * 实收资本
         * 数量 * 面值
         * */
        RecordPojo sszbRecord = null;
        double sszb = 0.0d; // 金额
        double sszbsl = 0.0;
        double rqfiiMz = this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMZ") == null ? 8d : YssFun.toDouble(
            (String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMZ"));
        sszbsl = YssFun.toDouble(taMainRecord.getN_TD_AMOUNT());
        sszb = YssD.mul(sszbsl, rqfiiMz);
        AccountingEntity sszbEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        // Built here but added to the list only after redeemAssetValue is taken, so paid-in
        // capital stays out of that sum.
        sszbRecord = VoucherHelper.createRecord(sszbEntity, AccountItems.SSZB.name(), sszbsl,
                                                sszb, sszb, VocabularyConsts.N_WAY_J, baseSummary);

        /* ETF可退赎回款 */
        RecordPojo rtnReplMoneyRecord = null;
        AccountingEntity rtnReplMoneyEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        rtnReplMoneyEntity.setMarket(etfSetting.getC_MKT_CODE());

        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        Port portPojo = (Port)portCache.getCacheByKey(this.port);
        String hdayCode = portPojo.getC_HDAY_CODE();
        Date bookTradeDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, hdayCode, 1,
         "DATETYPE_WORK");

        // Same lookup, one working day after the trade date, as on the subscription side, but with
        // the redemption mark.
        double rtnRelaceMoney = taLogic.sumRtnReplaceMoneyForRqfii(port, bookTradeDate, TradeMarksConsts.ETFXS_SH); // 本币
        rtnReplMoneyRecord = VoucherHelper.createRecord(rtnReplMoneyEntity, AccountItems.ZQQSK_KTSHK.name(), 0,
                                                        rtnRelaceMoney, rtnRelaceMoney, VocabularyConsts.N_WAY_D,
                                                        rtnMoneySummary);
        records.add(rtnReplMoneyRecord);

        /* 应收清算款-现金差额款，不为0可能是正数 也可能是负数*/
        RecordPojo cashDiffRecord = null;

        AccountingEntity cashDiffAccEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        cashDiffAccEntity.setMarket(this.etfSetting.getC_MKT_CODE());

        /* 套利基准市值，不是常规现金差额那个skep*/
        SkepValueProcess skepValueProcess = new SkepValueProcess();
        skepValueProcess.setDbConn(getDbConn());
        skepValueProcess.setDetailLog(detailLog);
        // Value from SkepValueProcess.calcSkepValue for the ETF setting and trade date, computed
        // with this run's connection and log.
        double skepMV = skepValueProcess.calcSkepValue(this.etfSetting, tradeDate);
        double assetValue = this.taLogic.statsAssetValue(this.port, tradeDate); // 资产净值
        AssetStatsService assetStatService = new AssetStatsService();
        assetStatService.setDbConn(getDbConn());
        double assetShare = assetStatService.assetShare(this.port, tradeDate); // 基金份额
        double baseAmount = this.etfSetting.getN_BASE_AMOUNT().doubleValue();
        // cashDiffMoney = round((round(assetValue / assetShare, 2) × baseAmount − skepMV) ×
        // skepAmount, 2). For example, 1,000,000 / 800,000 = 1.25; × 100 = 125; − 120 = 5; × 3 =
        // 15. The unit value is rounded before it is multiplied.
        double cashDiffMoney =YssD.round(YssD.mul(YssD.sub(YssD
            .mul(YssD.round(YssD.div(assetValue, assetShare), 2), baseAmount), skepMV), skepAmount),2);
        cashDiffRecord = VoucherHelper.createRecord(cashDiffAccEntity, AccountItems.ZQQSK_XJCE.name(), 0,
                                                    cashDiffMoney, cashDiffMoney, VocabularyConsts.N_WAY_D,
                                                    cashDiffSummary);
        //现金差额不为0，生成待结算。
        if(cashDiffMoney!=0){
            // The setting is chosen by the sign of cashDiffMoney, but the row stores the negated
            // amount; in the example, 15 picks FUND_IN and is stored as −15.
            SellEtf tatrade = null;
            tatrade = initTaSettleRecord(getDbConn(), port, accDate,
                                         tradeDate, TradeMarksConsts.ETFXS_SH,
                    VocabularyConsts.JZLX_XJCE, TradeMarksConsts.ETFXS_SHXJCE, cashDiffMoney);
            tatrade.setN_TD_MONEY(String.valueOf(cashDiffMoney * -1.0));
            tatrade.setN_SETT_MONEY(tatrade.getN_TD_MONEY());
            this.cashDiffTaTrade.add(tatrade);
        }
        records.add(cashDiffRecord);

        // Negated port-currency sum of only the refundable-money and cash-difference lines; it is
        // the base for prorating share movement and unrealised equalisation.
        double redeemAssetValue = -VoucherHelper.addUpPM(records);
        double totalWsx = 0d;
        totalWsx = this.taLogic.statsTotalWsxParam(this.port, tradeDate, null);
        /* 已实现损益-基金份额转动 */
        RecordPojo sszbFetzRecord = null;
        AccountingEntity sszbFetzEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());

        // Share movement prorated by redeemed value: round(sszbFetz / assetValue ×
        // redeemAssetValue, 2); for example, 2,000 / 1,000,000 × 150,000 = 300.
        double sszbFetzPortMoney=YssD.round(YssD.mul(YssD.div(sszbFetz,assetValue),redeemAssetValue),2);
        sszbFetzRecord = VoucherHelper.createRecord(sszbFetzEntity, AccountItems.SSZB_FETZ.name(), 0,
                                                    sszbFetzPortMoney, sszbFetzPortMoney, VocabularyConsts.N_WAY_J,
                                                    baseSummary);
        // The loop further down sets the market on every line again.
        sszbFetzEntity.setMarket(this.etfSetting.getC_MKT_CODE());

        /* 收益平准金－未实现 */
        RecordPojo sypzjWsxRecord = null;
        AccountingEntity wsxSypzjEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        wsxSypzjEntity.setMarket(this.etfSetting.getC_MKT_CODE());

        // Same proration with the unrealised total read above; for example, 5,000 / 1,000,000 ×
        // 150,000 = 750.
        double wsxSypzjPort=YssD.round(YssD.mul(YssD.div(totalWsx,assetValue),redeemAssetValue),2);
        sypzjWsxRecord = VoucherHelper.createRecord(wsxSypzjEntity, AccountItems.SYPZJ_WSX.name(), 0,
                                                    wsxSypzjPort, wsxSypzjPort, VocabularyConsts.N_WAY_J,
                                                    baseSummary);
        records.add(sszbRecord);
        records.add(sszbFetzRecord);
        records.add(sypzjWsxRecord);

        /* 收益平准金－已实现 常规现金差额带市值*/
        double ysxOM = -VoucherHelper.addUpOM(records);
        double ysxPM = -VoucherHelper.addUpPM(records);

        RecordPojo sypzjYsxRecord = null;
        AccountingEntity ysxSypzjEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
        sypzjYsxRecord = VoucherHelper.createRecord(ysxSypzjEntity, AccountItems.SYPZJ_YSX.name(), 0,
                                                    ysxOM, ysxPM, VocabularyConsts.N_WAY_J, baseSummary);
        records.add(sypzjYsxRecord);

        /* 赎回注册费 */
        if (YssFun.toDouble(taMainRecord.getN_ZC_FEE()) != 0) {
            // Unlike the subscription voucher, this voucher writes the fee expense line only for a
            // non-zero fee.
            AccountingEntity zcfEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
            zcfEntity.setFeeCode("QTL_ZCF");
            RecordPojo zcfRecord =
                VoucherHelper.createRecord(zcfEntity, AccountItems.QTFY.name(), 0, YssFun.toDouble(taMainRecord
                    .getN_ZC_FEE()), YssFun.toDouble(taMainRecord.getN_ZC_FEE()), VocabularyConsts.N_WAY_J,
                                           zcfSummary);
            records.add(zcfRecord);
        }

        // A second check on the same fee adds the matching payable, so the two fee lines appear
        // together or not at all.
        if (YssFun.toDouble(taMainRecord.getN_ZC_FEE()) != 0) {
            AccountingEntity yfkFeeEntity = EtfPojoConstructor.createAccEntity(taMainRecord, this.accDate, AccountTypes.ETFXS.name());
            yfkFeeEntity.setFeeCode("QTL_ZCF");
            RecordPojo yfkFeeRecord =
                VoucherHelper.createRecord(yfkFeeEntity, AccountItems.YFK_QTK.name(), 0,
                                           YssFun.toDouble(taMainRecord.getN_ZC_FEE()),
                    YssFun.toDouble(taMainRecord.getN_ZC_FEE()), VocabularyConsts.N_WAY_D, yfkFeeSummary);
            records.add(yfkFeeRecord);
        }

        // 调整凭证记账日期
        List<BaseEntity> accountingEntityList = new ArrayList<BaseEntity>();
        // Same fact-date and market normalisation as the subscription voucher, with the redemption
        // trade mode.
        for (RecordPojo record : records) {
            record.getAccEntity().setAccFactDate(this.accDate);
            record.getAccEntity().setTradeMode(TradeMarksConsts.ETFXS_SH);
            record.getAccEntity().setMarket(etfSetting.getC_MKT_CODE());
            accountingEntityList.add(record.getAccEntity());
        }
        VchDateDao vchDateDao = new VchDateDao(port, this.accDate);
        vchDateDao.setDbConn(getDbConn());
        vchDateDao.changeVchDate(accountingEntityList);

        // 生成凭证
        this.maxVoucherNum ++;
        // One voucher number per redemption row; the business code follows the confirmation mode
        // as it does elsewhere.
        if (confirmMode.equals(VocabularyConsts.ETFXS_T1MODE)){
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum,
                                     TradeMarksConsts.ETFXS_XST1, AccountTypes.ETFXS.name(), records, this.actParams.actLevel, null);
        }
        else
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, this.maxVoucherNum,
                                                 TradeMarksConsts.ETFXS_XS,
                                                 AccountTypes.ETFXS.name(), records, this.actParams.actLevel,null);
    }

    public void setRqfiiMode(String rqfiiMode) {
        this.rqfiiMode = rqfiiMode;
    }

    /**
     * Entry point for the RQFII TA vouchers; the steps run in a fixed order because later ones
     * read state that earlier ones set.
     */
    public int businessRqfiiOper(int maxVoucher,String confirmMode)throws Exception {
        this.maxVoucherNum = maxVoucher;

        EtfCashDiffProcess cashDiffProcess = new EtfCashDiffProcess(this.port, this.accDate);
        cashDiffProcess.setDetailLog(this.detailLog);
        cashDiffProcess.actParams = this.actParams;
        cashDiffProcess.setDbConn(getDbConn());
        // The cash-difference process takes the current counter, and the counter is read back
        // right after its insert, so numbers it used are not handed out again.
        cashDiffProcess.setVoucherNum(this.maxVoucherNum);

        /* 计算现金差额*/
        this.cashDiffPojo = cashDiffProcess.calcCashDiffBeforeTa();
        // The computed cash difference is stored before the subscription vouchers read
        // cashDiffPojo.
        cashDiffProcess.deleteAndInsert(this.cashDiffPojo);
        this.maxVoucherNum = cashDiffProcess.getVoucherNum();

        // Loaded for accDate before the redemption loop, which divides it by each trade date's
        // asset value.
        sszbFetz= this.taLogic.statsFetz(this.port,this.accDate);

        /*ETF 申购  */
        etfRqfiiTaPurchase(confirmMode);

        /*ETF 赎回  */
        etfRqfiiTaRedeem(confirmMode);

        /* 插入结算数据 */
        this.insertTaSettleRecords(confirmMode);

        /* 根据参数判断是否生成ETF证券代理凭证 */
        if (this.actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ") != null &&
            this.actParams.actSummaryParams.get("AO_TA_XS_ETFBPPZ").equalsIgnoreCase(VocabularyConsts.JIA)) {
            // Securities-agent vouchers are produced only when parameter AO_TA_XS_ETFBPPZ equals
            // VocabularyConsts.JIA, ignoring case; they continue from the counter and return the
            // new last number.
            EtfTaSecAgentProcess taSecAgentProcess = new EtfTaSecAgentProcess(this.port, this.accDate);
            taSecAgentProcess.setDbConn(getDbConn());
            taSecAgentProcess.actParams = this.actParams;
            taSecAgentProcess.businessElement = this.businessElement;
            taSecAgentProcess.setEtfSetting(this.etfSetting);
            this.maxVoucherNum = taSecAgentProcess.businessOper(this.maxVoucherNum);
        }
        return this.maxVoucherNum;
    }


    //创建 etf ta主营数据结算信息
    public SellEtf initTaSettleRecord(Connection conn, String port,
                                             Date accDate, Date tradeDate,
                                             String sellMode, String settleType,
                                             String taTradeMode,
                                             double cashDiff)
        throws Exception {
        // Builds a settlement row with zero quantity and amounts, which the caller then fills in;
        // the settlement setting is looked up by port, date, sell mode and settle type, then
        // picked by the sign of cashDiff.
        SellEtf cashDiffTaRecord = null;

        EtfParamDAO paramDAO = new EtfParamDAO();
        paramDAO.setDetailLog(detailLog);
        paramDAO.setDbConn(conn);

        EtfJz etfSettleSetting = null;
        Map<String, EtfJz> etfJzSettingMap = paramDAO.queryEtfSettleSetting(port, accDate, sellMode, settleType);
        // A positive amount looks for FUND_IN, and zero or negative looks for FUND_OUT; a missing
        // entry or a blank way falls back to the generic FUND entry.
        if (cashDiff > 0) {
            etfSettleSetting = etfJzSettingMap.get("FUND_IN");
            if (etfSettleSetting == null || StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY().trim())) {
                etfSettleSetting = etfJzSettingMap.get("FUND");
            }
        } else {
            etfSettleSetting = etfJzSettingMap.get("FUND_OUT");
            if (etfSettleSetting == null || StringUtil.IsNullOrEmpty(etfSettleSetting.getC_WAY().trim())) {
                etfSettleSetting = etfJzSettingMap.get("FUND");
            }
        }
        String settleCa = null;
        Date settleDate = null;
        // The settle date is the trade date moved N_SETT working days in the setting's calendar;
        // for example, N_SETT 1 from a Friday, in a calendar whose weekends are holidays, gives
        // Monday.
        if (etfSettleSetting != null) {
            settleCa = etfSettleSetting.getC_CA_CODE();
            String hdayCode = etfSettleSetting.getC_HDAY_CODE();
            int days = etfSettleSetting.getN_SETT();
            settleDate = HolidaysAide.getTargetDateOnHoliday(tradeDate, hdayCode, days,
             "DATETYPE_WORK");
            String aideHdayCode = etfSettleSetting.getC_HDAY_CODE_AIDE();
            // With a secondary calendar, the date moves N_SETT_AIDE further working days in it,
            // plus one more when the first result is a holiday there; for example, N_SETT_AIDE 1
            // on such a holiday moves it two working days.
            if ( (aideHdayCode != null) && (aideHdayCode.trim().length() != 0)) {
                int aideSettDays = etfSettleSetting.getN_SETT_AIDE();
                if (HolidaysAide.isHoliday(settleDate, aideHdayCode)) { // 清算日期在辅助节假日中为非工作日时多顺延一天
                    aideSettDays++;
                }
                settleDate = HolidaysAide.getTargetDateOnHoliday(settleDate, aideHdayCode, aideSettDays,
                                                                 "DATETYPE_WORK");
            }
        } else {
            // Without any setting, the row settles on the accounting date with a blank settleCa.
            settleDate = accDate;
            settleCa = VocabularyConsts.Blank;
        }
        // The market comes from the ETF setting, not from the TA row.
        cashDiffTaRecord = EtfPojoConstructor.createTaMainRecord(0, 0, 0, port, taTradeMode, tradeDate, accDate,
             settleDate,
            settleCa, this.etfSetting.getC_MKT_CODE());
        return cashDiffTaRecord;
    }

    //结算数据插入
    private void insertTaSettleRecords(String confirmMode) throws SQLException {
        //先删除再插入；
        if ( (this.cashDiffTaTrade != null) && (!this.cashDiffTaTrade.isEmpty())) {
            // Rows of the three cash-difference trade modes for this port, date and confirmation
            // mode are deleted before the batch insert, so a rerun does not duplicate them; the
            // deletes run only when there are rows to insert.
            this.taDAO.delete(this.port, this.accDate, TradeMarksConsts.ETFXS_XJCE,
                              TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,confirmMode);
            this.taDAO.delete(this.port, this.accDate, TradeMarksConsts.ETFXS_SGXJCE,
                              TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,confirmMode);
            this.taDAO.delete(this.port, this.accDate, TradeMarksConsts.ETFXS_SHXJCE,
                              TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,confirmMode);
            this.taDAO.batchInsert(this.cashDiffTaTrade);
        }

        // For an ETF_4 setting in market HKCG, earlier SHTD rows are deleted first; in any other
        // case the row is inserted with no prior delete.
        if (this.mustReplTaTrade != null) {
            if (this.etfSetting.getC_ETF_TYPE().equals("ETF_4")) {
                if (this.etfSetting.getC_MKT_CODE().equals("HKCG")) {
                    this.taDAO.delete(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTD,
                                      TradeMarksConsts.ETFXS_MAIN, VocabularyConsts.Z,confirmMode);
                }
            }
            this.taDAO.insert(this.mustReplTaTrade);
        }
    }


    /**
     * Rebuilds the active-trading fee voucher for accDate; earlier ones are deleted first, so a
     * rerun does not add a second voucher.
     */
    public int buildZdjyFeeVoucher(int maxVoucher) throws Exception {
        this.maxVoucherNum = maxVoucher;
        deletezdjyFeeVoucher(); // 避免重复生成，先删除
        String rqfiiMode = (String)this.actParams.getActSummaryParams().get("RQ_ZB_RQFIIMS");
        String hdayCode = "";
        Date makeupDate = null;
        if (VocabularyConsts.ETF_RQFII.equals(this.etfSetting.getC_ETF_TYPE()) &&
            "JSJJ_HFMS".equals(rqfiiMode)) { // 交收基金回放模式下取上一工作日
            // Only an RQFII ETF in mode JSJJ_HFMS gets a makeup date, one working day before
            // accDate in the port's calendar; in any other case makeupDate stays null and is
            // passed on as null.
            PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port portObject = (Port)portCache.getCacheByKey(this.port);
            hdayCode = portObject.getC_HDAY_CODE();
            makeupDate = HolidaysAide.getTargetDateOnHoliday(accDate, hdayCode, -1, "DATETYPE_WORK");
        }
        // Number of trades from taLogic between the makeup date and accDate; a count of zero or
        // less writes no voucher.
        int zdjyCount = this.taLogic.getZdjyCount(this.port, makeupDate, this.accDate);
        if (zdjyCount > 0) {
            // Fee = trade count × the per-trade parameter RQ_ZB_GPZDJYF for the port; for example,
            // 3 × 50 = 150. Double.valueOf throws when the parameter text is not a number.
            EtfProductService etfProductService = (EtfProductService)YssServiceFactory.getInstance().createService(IEtfProductService.class);
            Double zdjyFee = Double.valueOf(etfProductService.queryParaByPortAndName(this.port, "RQ_ZB_GPZDJYF"));
            this.maxVoucherNum = this.acquireZdjyfy(this.maxVoucherNum, zdjyCount * zdjyFee, makeupDate, this.accDate
                );
        }
        // Returns the last voucher number used, including the one produced by acquireZdjyfy.
        return this.maxVoucherNum;
    }

    /**
     * Writes a two-line fee voucher in CNY under fee code QTL_ZDJYF: the QTFY line on the N_WAY_J
     * side and other payables on the N_WAY_D side.
     */
    public int acquireZdjyfy(int maxVoucherNum,Double rltValue,Date makeupDate,Date accDate) throws Exception{
        // The voucher is written under the number after the incoming one, and that number is
        // returned.
        int currVoucherNum = maxVoucherNum + 1;
        List<RecordPojo> recordList = new ArrayList<RecordPojo>();
        String summaryJ = VoucherHelper.buildSummary(accDate, "其他费用_主动交易费");
        String summaryD = VoucherHelper.buildSummary(accDate, "其他应付款_主动交易费");
        double originMoney = rltValue;
        // A zero fee writes nothing and returns the incoming number, so no voucher number is
        // consumed.
        if (0 == originMoney) {
            return maxVoucherNum;
        }
        SellEtf etfTaPojo = new SellEtf();
        // Fills a blank TA record so createAccEntity has a port and a currency to read.
        this.convertToSellEtf(etfTaPojo);
        AccountingEntity accountingEntity =
            EtfPojoConstructor.createAccEntity(etfTaPojo, accDate, AccountTypes.ETFXS.name());
        accountingEntity.setFeeCode("QTL_ZDJYF");
        accountingEntity.setPortCode(this.port);
        // The fact date is the makeup date, which is null outside the JSJJ_HFMS case.
        accountingEntity.setAccFactDate(makeupDate);
        String tradeCury = "CNY";
        accountingEntity.setCury(tradeCury);
        // Port amount = round(fee × CNY rate factor, 2); for example, 150 × 1 gives 150.00 when
        // the CNY expression evaluates to 1.
        double rate =
            ComputeUtil.calcErExpr(actParams.eRExpressions.get(tradeCury));
        double portMoney = YssD.round(YssD.mul(originMoney, rate), 2);
        originMoney = YssD.round(originMoney, 2);
        RecordPojo recordJ =
            VoucherHelper.createRecord(accountingEntity, AccountItems.QTFY.name(), 0, originMoney, portMoney,
                                       VocabularyConsts.N_WAY_J, summaryJ);

        recordList.add(recordJ);

        // Both lines share one accounting entity, and the second is flagged as an offset record.
        RecordPojo recordD =
            VoucherHelper.createRecord(accountingEntity, AccountItems.YFK_QTK.name(), 0, originMoney, portMoney,
                                       VocabularyConsts.N_WAY_D, summaryD);
        recordD.setOffsetRecord(true);
        recordList.add(recordD);
        // Unlike the TA vouchers, this one passes actKmConfigList and uses the business code
        // BusinessCodes.ETFXS_XS, with the accDate parameter rather than the field.
        VoucherHelper.createAndInsertVoucher(getDbConn(), this.port, accDate, currVoucherNum,
                                             BusinessCodes.ETFXS_XS.name(), AccountTypes.ETFXS.name(), recordList,
                                             this.actParams.actLevel, this.actKmConfigList);
        return currVoucherNum;
    }
    /**
     * Deletes earlier fee entries for this port and accounting date that have item ETFXS, fee code
     * QTL_ZDJYF, C_DATA_IDF 'Z' and N_CHECK_STATE 1.
     */
    private void deletezdjyFeeVoucher() throws Exception{
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        try{
            buffer.append(" DELETE FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ? AND ").append(
                " D_CHK_ACC = ? AND C_DATA_IDF = 'Z' AND C_DVA_ITEM_CODE = ? AND C_FEE_CODE= ? ");
            pst = this.getDbConn().prepareStatement(buffer.toString());
            Object[] paramsList = new Object[] {
                port, accDate, "ETFXS", "QTL_ZDJYF"};
            QueryRunner.setPreStatementParams(pst, paramsList);
            pst.executeUpdate();
        }catch(SQLException e){
            // Logging and rethrowing stops buildZdjyFeeVoucher before a new voucher is written;
            // the statement is closed in finally either way.
            this.logger.log("删除历史主动交易费凭证出错",e);
            throw e;
        }finally{
            DBUtils.cleanUp(pst);
        }
    }
    /**
     * Only the port code and currency CNY carry values; every other code is set to an empty
     * string.
     */
    private void convertToSellEtf(SellEtf etfTaPojo){
        etfTaPojo.setC_PORT_CODE(this.port);
        etfTaPojo.setC_SEC_CODE("");
        etfTaPojo.setC_DT_CODE("");
        etfTaPojo.setC_SEC_VAR_CODE("");
        etfTaPojo.setC_DC_CODE("CNY");
        etfTaPojo.setC_MKT_CODE("");
        etfTaPojo.setC_DTA_CODE("");
        etfTaPojo.setC_DV_ISSUE_MODE("");
        etfTaPojo.setC_DV_INVEST_CLS("");
        etfTaPojo.setC_CA_CODE("");
    }
}
