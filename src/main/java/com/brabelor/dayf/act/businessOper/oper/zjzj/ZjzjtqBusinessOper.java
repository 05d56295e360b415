/*
 * Turns the ZjzjTrade records of one port and accounting date into accounting vouchers, one
 * voucher per posted trade. A caller runs one public *ZjzjtqOper entry method with the voucher
 * number to count on from. The method seeds maxVoucherNum, runs one or two private passes (the
 * Jsrq-date pass before the Qrrq-date pass when there are two) and returns the last number used,
 * so entry methods can be chained. Each pass reads its trade marks through ZjzjDao and prepares
 * AccountingEntity objects with setPortClsByParam or setPortClsBySszbParam. It works out line
 * amounts from account balances, statsAssetShare, statsTotalWsx, the asset net value and the unit
 * cost map of getDwcbMapForZzzjtq, then hands the RecordPojo list to
 * VoucherHelper.createAndInsertVoucher. setDbConn must run first so the base class and the DAO
 * share one connection; once a pass switches isHssl off it stays off for later passes on the same
 * instance, and the ZJTQ_SB and ZQTQ_SB passes also write split figures back onto each trade.
 */
package com.brabelor.dayf.act.businessOper.oper.zjzj;

import com.ibm.icu.text.SimpleDateFormat;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.ac.zjzj.pojo.ZjzjTrade;
import com.brabelor.data.ac.zjzj.service.impl.ZjzjTradeService;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

import dataservice.comm.pojo.Dai;
import dataservice.comm.pojo.PortCls;
import dataservice.comm.pojo.SecBase;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every pass works on fields held by AbEntityOper: port and accDate select the trades,
 * maxVoucherNum numbers the vouchers, and actParams, actKmConfigList, logger and detailLog feed
 * voucher creation and logging. port and accDate come from the constructor, and maxVoucherNum and
 * isHssl carry over between calls, so an instance is tied to one port and date.
 */
public class ZjzjtqBusinessOper extends AbEntityOper {
    /**
     * ICU date parser for D_SETT_DUE in yyyy-MM-dd form. Only zqtqsbByQrrqBusiness uses it, to get
     * the date handed to getLslsMoney.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created in the constructor and given its connection only through setDbConn, so setDbConn has
     * to run before any pass queries trades.
     */
    private ZjzjDao zjzjDao = null;
    /**
     * Decides whether SSZB lines carry a share quantity. It starts true, and the passes only ever
     * set it to false, when AO_ZJZJ_001 is "0". Nothing here sets it back, so once one pass has
     * switched it off, every later pass on this instance posts SSZB with zero quantity, even if
     * its own parameter read is not "0". A pass whose trade list is empty returns before reading
     * the parameter and leaves the flag alone.
     */
    boolean isHssl = true;

    /**
     * Binds the operation to one port and accounting date through the base class; the DAO starts
     * without a connection.
     */
    public ZjzjtqBusinessOper(String port, Date accDate) {
        super(port, accDate);
        this.zjzjDao = new ZjzjDao();
    }

    @Override
    public void setDbConn(Connection conn) {
        // The base class and zjzjDao must hold the same connection so trade queries and voucher
        // inserts run against it together; calling only super would leave the DAO without it.
        super.setDbConn(conn);
        this.zjzjDao.setDbConn(conn);
    }

    @Override
    public int businessOper(int maxNum) throws Exception {
        // Posts nothing and returns maxNum unchanged. Vouchers come only from the named
        // *ZjzjtqOper entry methods, each of which takes the running voucher number as its
        // argument.
        return maxNum;
    }

    /**
     * 资金追加处理
     *
     * @throws Exception
     */
    public int ZjZjzjtqOper(int voucherNum) throws Exception {
        // Seeds the shared counter. Every pass increments maxVoucherNum just before each insert,
        // so with voucherNum 10 and three posted trades the vouchers get 11, 12 and 13 and 13 is
        // returned. With no matching trades, 10 comes back unchanged.
        this.maxVoucherNum = voucherNum;
        // The Jsrq pass posts before the Qrrq pass, so its vouchers take the lower numbers.
        this.zjzjByJsrqBusiness();
        this.zjzjByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金追加（ZYZJ）处理
     *
     * @throws Exception
     */
    public int ZyZjZjzjtqOper(int voucherNum) throws Exception {
        // Same numbering contract as ZjZjzjtqOper, but both passes read only ZJZJTQ_ZJ_LJJZ_ZYZJ
        // trades.
        this.maxVoucherNum = voucherNum;
        this.zyzjzjByJsrqBusiness();
        this.zyzjzjByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金提取处理
     *
     * @throws Exception
     */
    public int TqZjzjtqOper(int voucherNum) throws Exception {
        // Runs the two passes over ZJZJTQ_TQ and ZJZJTQ_TQ_ZYZJ trades in Jsrq-then-Qrrq order and
        // returns the last voucher number used.
        this.maxVoucherNum = voucherNum;
        this.zjtqByJsrqBusiness();
        this.zjtqByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金补仓处理
     *
     * @throws Exception
     */
    public int BcZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_BC trades; returns voucherNum plus the number of vouchers
        // written.
        this.maxVoucherNum = voucherNum;
        this.bcByJsrqBusiness();
        return maxVoucherNum;
    }


    /**
     * 资金补仓提取处理
     *
     * @throws Exception
     */
    public int BcTqZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_BCTQ trades, numbered the same way.
        this.maxVoucherNum = voucherNum;
        this.bctqByJsrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金提取社保处理
     *
     * @throws Exception
     */
    public int ZjTqSbZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_ZJTQ_SB trades. Besides the vouchers, it writes the split
        // results back onto each trade record.
        this.maxVoucherNum = voucherNum;
        this.zjtqsbByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 证券提取社保处理
     *
     * @throws Exception
     */
    public int ZqTqSbZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_ZQTQ_SB trades; like the ZJTQ_SB pass, it updates each trade
        // after posting.
        this.maxVoucherNum = voucherNum;
        this.zqtqsbByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金追加提取 之证券追加社保处理
     *
     * @throws Exception
     */
    public int ZqZjSbZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_ZQZJ_SB trades. A trade failing one of its sign checks ends the
        // pass, so the returned number counts only the vouchers written before it.
        this.maxVoucherNum = voucherNum;
        this.zqzjsbByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 划入转持
     *
     * @throws Exception
     */
    public int HrzcZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_HRZC trades. This pass takes AO_ZJZJ_001 from actSummaryParams
        // instead of the AoParam service.
        this.maxVoucherNum = voucherNum;
        this.hrzcByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 提取养老金处理
     *
     * @return
     * @throws Exception
     */
    public int TqYljZjzjtqOper(int voucherNum) throws Exception {
        // Single pass over ZJZJTQ_TQ_YLJ trades, whose amounts are split across the profit items
        // and SSZB according to current balances.
        this.maxVoucherNum = voucherNum;
        this.tqYljByQrrqBusiness();
        return maxVoucherNum;
    }

    /**
     * 资金提取对 "养老金" 处理
     *
     * @throws Exception
     */
    private void tqYljByQrrqBusiness() throws Exception {
        // Reads only ZJZJTQ_TQ_YLJ trades through the Qrrq-date query; a null or empty list leaves
        // maxVoucherNum untouched.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_TQ_YLJ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        // Both balances are taken once, at accDate, before the loop. kmye1 is never reduced as
        // trades are posted, so two trades on the same day are each split against the same
        // starting sum.
        double LRFP_WFP_YSX = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, "LRFP_WFP_YSX", " ").getPortMoney();
        double BNLR_YSX = AdmStockStats.statsActItemBalance(getDbConn(), port, null, accDate, "BNLR_YSX", " ").getPortMoney();
        double kmye1 = YssD.add(LRFP_WFP_YSX, BNLR_YSX); //科目余额
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            // Rounded to two decimal places before the comparisons below, so the branch choice and
            // every posted amount use the same figure.
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            // Only this entity receives the trade's class port (C_PORT_CLS_CODE_I) before
            // setPortClsByParam filters it, and every line of this voucher is built on it.
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());

            // When C_DESC is present, the four-argument buildSummary replaces the default so the
            // description reaches the voucher summary; a null C_DESC keeps the default.
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6_\u517b\u8001\u91d1");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6_\u517b\u8001\u91d1", zjzjTrade.getC_DESC());
            }

            // 按未分配利润余额拆分提取金额
            if (kmye1 < 0) {
                // Branches are tested in order, and for any kmye1 of zero or more exactly one of
                // the last three matches, so each voucher has two or four lines. A negative
                // combined balance sends the whole amount to SSZB on N_WAY_J against the DAI code
                // on N_WAY_D: 800 gives SSZB J 800 and DAI D 800.
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
            } else if (origMoney > kmye1) {
                // Amount above the combined balance: both profit items are used up and SSZB covers
                // the rest. With LRFP_WFP_YSX 300, BNLR_YSX 200 (kmye1 500) and origMoney 800, the
                // lines are BNLR_YSX J 200, LRFP_WFP_YSX J 300, SSZB J 300 and DAI D 800.
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                RecordPojo record4 = null;
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.BNLR_YSX.name(), 0, BNLR_YSX, BNLR_YSX, VocabularyConsts.N_WAY_J, summary);
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, LRFP_WFP_YSX, LRFP_WFP_YSX, VocabularyConsts.N_WAY_J, summary);
                record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, YssD.sub(origMoney, kmye1), YssD.sub(origMoney, kmye1), VocabularyConsts.N_WAY_J, summary);
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
                records.add(record3);
                records.add(record4);
            } else if (LRFP_WFP_YSX < origMoney && origMoney <= kmye1) {
                // Amount within the combined balance but above LRFP_WFP_YSX: the shortfall is
                // posted as BNLR_YSX J and LRFP_WFP_YSX D, then the whole amount is posted as
                // LRFP_WFP_YSX J. With LRFP_WFP_YSX 300, BNLR_YSX 200 and origMoney 400, the lines
                // are BNLR_YSX J 100, LRFP_WFP_YSX D 100, LRFP_WFP_YSX J 400 and DAI D 400, and
                // each side totals 500.
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                RecordPojo record4 = null;
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.BNLR_YSX.name(), 0, YssD.sub(origMoney, LRFP_WFP_YSX), YssD.sub(origMoney, LRFP_WFP_YSX), VocabularyConsts.N_WAY_J, summary);
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, YssD.sub(origMoney, LRFP_WFP_YSX), YssD.sub(origMoney, LRFP_WFP_YSX), VocabularyConsts.N_WAY_D, summary);
                record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
                records.add(record3);
                records.add(record4);
            } else if (origMoney <= LRFP_WFP_YSX) {
                // LRFP_WFP_YSX alone covers the amount: 250 against a balance of 300 gives
                // LRFP_WFP_YSX J 250 and DAI D 250.
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
            }
            // One voucher per trade, numbered after the increment, under business code
            // ZJZJTQ_TQ_YLJ.
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_TQ_YLJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 补仓处理
     *
     * @throws Exception
     */
    private void bcByJsrqBusiness() throws Exception {
        // Reads ZJZJTQ_BC trades through queryZjzjByQrrqMainTradeDate; an empty result posts
        // nothing.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_BC);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            // The quantity reaches the voucher only when the DAI item's C_DV_BOOL_TYPE_AM is "1";
            // any other value posts the DAI line with quantity 0.
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            // QTL_QT is set only on cashDifAccEntity, the entity behind the QTSR line. The DAI
            // line uses the class-port entity, whose fee code stays as createAccEntity set it.
            cashDifAccEntity.setFeeCode("QTL_QT");
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8865\u4ed3");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8865\u4ed3", zjzjTrade.getC_DESC());
            }
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());

            // Two lines at the rounded amount: the DAI code on N_WAY_J against QTSR on N_WAY_D.
            // N_TD_MONEY 1234.567 becomes 1234.57 on each side.
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.QTSR.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            records.add(record1);
            records.add(record2);

            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_BC.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }


    /**
     * 补仓提取处理
     *
     * @throws Exception
     */
    private void bctqByJsrqBusiness() throws Exception {
        // Reads ZJZJTQ_BCTQ trades through the Qrrq-date query.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_BCTQ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            // The fee code is set before setPortClsByParam reassigns the variable; that method
            // returns the same object it receives, so QTL_QT survives.
            cashDifAccEntity.setFeeCode("QTL_QT");
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8865\u4ed3\u63d0\u53d6");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8865\u4ed3\u63d0\u53d6", zjzjTrade.getC_DESC());
            }
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
            // Both lines sit on N_WAY_D, with QTSR carrying the negated amount: origMoney 500
            // gives QTSR D -500 and DAI D 500.
            record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.QTSR.name(), 0, origMoney * -1, origMoney * -1, VocabularyConsts.N_WAY_D, summary);
            // As in the BC pass, the DAI line carries N_TD_AMOUNT only when the cached item's
            // C_DV_BOOL_TYPE_AM is "1".
            record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_BCTQ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }


    /**
     * 资金提取 结算日处理
     *
     * @throws Exception
     */
    private void zjtqByJsrqBusiness() throws Exception {
        // Reads trades of either mark, ZJZJTQ_TQ or ZJZJTQ_TQ_ZYZJ, in one Jsrq-date query; both
        // are posted under business code ZJZJTQ_TQ.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByJsrqMainTrade(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_TQ, TradeMarksConsts.ZJZJTQ_TQ_ZYZJ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6", zjzjTrade.getC_DESC());
            }
            // This DAI line always carries the raw N_TD_AMOUNT as quantity; it does not consult
            // the DAI cache's C_DV_BOOL_TYPE_AM flag.
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            // The offset account depends on the sign of dateDiff between D_SETT and D_SETT_DUE.
            // Negative uses YFK_QTK; zero or positive uses YSK_QTK. Both sit on N_WAY_J.
            if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            }
            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_TQ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 资金提取 确认日处理
     *
     * @throws Exception
     */
    private void zjtqByQrrqBusiness() throws Exception {
        // Same two marks as the Jsrq pass, read by the Qrrq-date query; C_DV_ACT then chooses
        // among three posting patterns.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_TQ, TradeMarksConsts.ZJZJTQ_TQ_ZYZJ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        // AO_ZJZJ_001 is fetched for this port and date from an AoParam service created for this
        // call. Only the exact string "0" switches isHssl off; any other value, null included,
        // leaves the field as it was.
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        // Built once per pass and shared by all trades. Keys are the port code, or the port code
        // plus class code, as produced by getDwcbMapForZzzjtq.
        HashMap<String, Double> dwcbMap = getDwcbMapForZzzjtq(zjzjTrades);
        DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            // ZJZJTQ_WSY, ZJZJTQ_WSY_QY and ZJZJTQ_WSY_FZ share this branch and differ only in the
            // account of the remainder line. ZJZJTQ_YSY and ZJZJTQ_WSY_BGC have their own
            // branches. A trade with any other C_DV_ACT gets no voucher and uses no number.
            if (zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY") || zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_QY") || zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_FZ")) {
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                double origMoney2 = 0.0;
                double origMoney3 = 0.0;
                double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6");
                if (zjzjTrade.getC_DESC() != null) {
                    summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6", zjzjTrade.getC_DESC());
                }

                // In this branch neither entity goes through setPortClsByParam, so the class port
                // stays as createAccEntity set it; all three lines use cashDifAccEntity.
                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity yslxEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                yslxEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                SecBase sec = secCache.getCacheByKey(zjzjTrade.getC_YWBH() + " OTC");
                if (sec != null) {
                    yslxEntity.setTdAttr("PT");
                    yslxEntity.setInvestClass("IC_TD");
                    yslxEntity.setIssueMode("SS");
                    yslxEntity.setMarket(sec.getC_MKT_CODE());
                    yslxEntity.setSecCode(sec.getC_SEC_CODE());
                    yslxEntity.setSecVariety(sec.getC_SEC_VAR_CODE());
                }
                // The line for the full rounded amount sits on N_WAY_D, and its account follows
                // the settlement dates. A negative dateDiff uses YFK_QTK. Identical D_SETT and
                // D_SETT_DUE strings use the trade's DAI code, with N_TD_AMOUNT only when
                // C_DV_BOOL_TYPE_AM is "1". Anything else uses YSK_QTK.
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                }
                //提取日最后一次库存日期
                Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                // When getLastStockDate returns null, getStockDateWhenNoStock supplies a date, so
                // statsAssetShare still gets a starting point.
                if (stockDate == null) {
                    stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                }
                // SSZB money and quantity are summed from the stock date up to the trade date.
                // sszbMoney and sszbAmount drive both the quantity estimate and the capital split
                // below.
                ArithResult sszb = statsAssetShare(port, stockDate, YssFun.toDate(zjzjTrade.getD_TRADE()));
                double sszbMoney = sszb.getPortMoney();
                double sszbAmount = sszb.getAmount().doubleValue();
                //资产净值
                AssetStatsService assetStatsSvc = new AssetStatsService();
                assetStatsSvc.setDbConn(this.getDbConn());
                double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));// 当天的净值.此净值为资产净值，并非份额净值。
                // A zero asset net value is replaced by 1.0 so the divisions by zcjz below cannot
                // divide by zero.
                if (zcjz == 0) {
                    zcjz = 1.0;
                }
                // The confirmed quantity, rounded to two places, becomes the quantity on the SSZB
                // line.
                amount = YssD.round(YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT()), 2);
                // 确认份额为0时按净值比例估算份额
                if (amount == 0 && sszbAmount > 0) {
                    // Worked example: N_TD_MONEY 1000, zcjz 5000 and sszbAmount 4000 give 1000 /
                    // 5000 * 4000 = 800. With sszbAmount 0 the quantity stays 0.
                    amount = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) / zcjz * sszbAmount, 2);
                }

                // Unit cost lookup. A trade with a non-blank class code tries the key port code
                // plus class code, then the port code alone; a trade without one tries the port
                // code alone. No match keeps the default of 1, and a stored null also gives 1.0.
                double dwcb = 1;
                if (!StringUtil.IsNullOrEmpty(zjzjTrade.getC_PORT_CLS_CODE_I().trim())) {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I());
                    } else if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                } else {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                }
                // When SSZB money equals quantity times unit cost exactly (a double comparison),
                // the capital part is the confirmed quantity priced at dwcb: N_QR_AMOUNT 800 with
                // dwcb 1 gives 800. Otherwise it is the trade's share of SSZB money by net value:
                // N_TD_MONEY 1000, sszbMoney 4200 and zcjz 5000 give 1000 * 4200 / 5000 = 840.
                if (sszbMoney == YssD.mul(sszbAmount,dwcb)) {
                    origMoney2 = YssD.mul(YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT()),dwcb);
                } else {
                    origMoney2 = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * sszbMoney / zcjz;
                }
                // For a trade type containing ZYZJ with non-zero N_TD_MONEY, the capital part
                // becomes the whole traded money and overrides both formulas above. After rounding
                // it equals origMoney, so the remainder line below posts 0.
                if(0 != Double.valueOf(zjzjTrade.getN_TD_MONEY()) && zjzjTrade.getC_TD_TYPE().contains("ZYZJ")){
                    origMoney2 = YssFun.toDouble(zjzjTrade.getN_TD_MONEY());
                }
                origMoney2 = YssD.round(origMoney2, 2);
                // C_TD_TYPE exactly ZJZJTQ_TQ_ZYZJ posts to SSZB_ZYZJ with the quantity whatever
                // isHssl holds. Other types post to SSZB, with the quantity only while isHssl is
                // true. All three cases sit on N_WAY_J.
                if (zjzjTrade.getC_TD_TYPE().equals("ZJZJTQ_TQ_ZYZJ")) {
                    record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SSZB_ZYZJ.name(), amount, origMoney2, origMoney2, VocabularyConsts.N_WAY_J, summary);
                } else if(isHssl){
                    record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SSZB.name(), amount, origMoney2, origMoney2, VocabularyConsts.N_WAY_J, summary);
                }else{
                    record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SSZB.name(), 0, origMoney2, origMoney2, VocabularyConsts.N_WAY_J, summary);
                }
                // The remainder keeps the voucher balanced: an N_WAY_D line of 1000 against a
                // capital part of 840 leaves 160 on N_WAY_J. It is negative when the capital part
                // exceeds the traded money.
                origMoney3 = YssD.round(origMoney - origMoney2, 2);
                // The account for the remainder follows C_DV_ACT. ZJZJTQ_WSY_QY uses LRFP_WFP_YSX,
                // ZJZJTQ_WSY_FZ uses YFK_LR, and plain ZJZJTQ_WSY uses QTSR with fee code QTL_QT.
                if (zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_QY")) {
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.LRFP_WFP_YSX.name(), 0, origMoney3, origMoney3, VocabularyConsts.N_WAY_J, summary);
                } else if (zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_FZ")) {
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_LR.name(), 0, origMoney3, origMoney3, VocabularyConsts.N_WAY_J, summary);
                } else {
                    cashDifAccEntity.setFeeCode(FeeConsts.QTL_QT);
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.QTSR.name(), 0, origMoney3, origMoney3, VocabularyConsts.N_WAY_J, summary);
                }
                records.add(record1);
                records.add(record2);
                records.add(record3);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_TQ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            } else if ("ZJZJTQ_YSY".equals(zjzjTrade.getC_DV_ACT())) {
                // ZJZJTQ_YSY splits the same N_WAY_D amount into three N_WAY_J lines. These are
                // SSZB or SSZB_ZYZJ for the capital, SYPZJ_WSX for a share based on statsTotalWsx,
                // and SYPZJ_YSX for whatever is left.
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                RecordPojo record4 = null;
                double origMoney4 = 0;
                double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6");
                if (zjzjTrade.getC_DESC() != null) {
                    summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6", zjzjTrade.getC_DESC());
                }

                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                // The capital line gets its own entity, filtered by setPortClsBySszbParam, which
                // clears the class port only when AO_TA_HS_SSZBFJ is ZHEN. The other entities are
                // filtered by setPortClsByParam.
                AccountingEntity cashDifAccSszbEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
                cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
                cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());

                cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
                cashDifAccSszbEntity = setPortClsBySszbParam(cashDifAccSszbEntity);
                cashDifAccSszbEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                // Same date-driven choice as the WSY branch, except that the same-day DAI line is
                // built on the class-port entity.
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                }
                // origMoney4 starts at the full rounded amount. The capital part and the SYPZJ_WSX
                // share are subtracted from it later, and what remains becomes the SYPZJ_YSX line.
                origMoney4 = origMoney;
                // The confirmed quantity stays unrounded here and is rounded only in the per-unit
                // case below.
                amount = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());
                //提取日最后一次库存日期
                Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                if (stockDate == null) {
                    stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                }
                ArithResult sszb = statsAssetShare(port, stockDate, YssFun.toDate(zjzjTrade.getD_TRADE()));
                double sszbMoney = sszb.getPortMoney();
                double sszbAmount = sszb.getAmount().doubleValue();
                //资产净值
                AssetStatsService assetStatsSvc = new AssetStatsService();
                assetStatsSvc.setDbConn(this.getDbConn());
                double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));// 当天的净值.此净值为资产净值，并非份额净值。
                if (zcjz == 0) {
                    zcjz = 1.0;
                }
                // The unit cost starts at 0 here, not 1 as in the WSY branch. With no map entry it
                // stays 0, which passes the dwcb != 1.0 test below and sends a trade with positive
                // sszbAmount into the per-unit formula.
                double dwcb = 0;
                if (!StringUtil.IsNullOrEmpty(zjzjTrade.getC_PORT_CLS_CODE_I().trim())) {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I());
                    } else if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                } else {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                }
                // Capital cascade, first match wins. A ZYZJ type takes N_QR_AMOUNT as the money.
                // Zero SSZB money takes the whole N_TD_MONEY. A positive sszbAmount with a unit
                // cost other than 1 prices the quantity at the average SSZB money per unit.
                // Anything else uses the net-value share.
                if (zjzjTrade.getC_TD_TYPE().contains("ZYZJ")) {
                    origMoney = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());
                } else if (sszbMoney == 0) {
                    origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY());
                } else if (sszbAmount > 0 && dwcb != 1.0) {
                    if (amount == 0) {
                        // With no confirmed quantity, one is derived from a per-unit value rounded
                        // to three places: zcjz 5000 over sszbAmount 4000 gives 1.25, so
                        // N_TD_MONEY 1000 gives 800 units.
                        double dwjz = YssD.round(zcjz / sszbAmount, 3);
                        amount = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) / dwjz;
                    }
                    // 800 units at sszbMoney 4200 over sszbAmount 4000 give 800 * 4200 / 4000 =
                    // 840. The quantity is then rounded to two places for the SSZB line.
                    origMoney = YssD.round(amount * sszbMoney / sszbAmount, 2);
                    amount = YssD.round(amount, 2);
                } else {
                    // Net-value share: N_TD_MONEY 1000 * sszbMoney 4200 / zcjz 5000 = 840.
                    origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * sszbMoney / zcjz;
                }
                origMoney = YssD.round(origMoney, 2);
                // Same account rule as the WSY branch, but built on the SSZB entity.
                if (zjzjTrade.getC_TD_TYPE().equals("ZJZJTQ_TQ_ZYZJ")) {
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB_ZYZJ.name(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else if(isHssl){
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                }else{
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                }
                // Worked through from 1000: capital 840 leaves 160. If statsTotalWsx returns 250
                // with zcjz 5000, the SYPZJ_WSX share is 1000 * 250 / 5000 = 50 and SYPZJ_YSX gets
                // 110, so the N_WAY_J lines total 1000.
                origMoney4 = origMoney4 - origMoney;
                // statsTotalWsx is evaluated at the trade date, not at accDate.
                double totalWsx = statsTotalWsx(port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                amount = 0d;
                origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * totalWsx / zcjz, 2);
                record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SYPZJ_WSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                origMoney4 = origMoney4 - origMoney;
                amount = 0;
                origMoney = YssD.round(origMoney4, 2);
                record4 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SYPZJ_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                records.add(record1);
                records.add(record2);
                records.add(record3);
                records.add(record4);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_TQ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);

            } else if ("ZJZJTQ_WSY_BGC".equals(zjzjTrade.getC_DV_ACT())) { //变更处理
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                // This branch builds the summary without C_DESC and posts only two lines, both at
                // the rounded amount.
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6");
                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity yslxEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                yslxEntity.setSellMode(BusinessCodes.TAXS_SH.name());
                SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
                SecBase sec = secCache.getCacheByKey(zjzjTrade.getC_YWBH() + " OTC");
                if (sec != null) {
                    yslxEntity.setTdAttr("PT");
                    yslxEntity.setInvestClass("IC_TD");
                    yslxEntity.setIssueMode("SS");
                    yslxEntity.setMarket(sec.getC_MKT_CODE());
                    yslxEntity.setSecCode(sec.getC_SEC_CODE());
                    yslxEntity.setSecVariety(sec.getC_SEC_VAR_CODE());
                }
                // Same date rule as the WSY branch, but the same-day DAI line carries no quantity
                // and does not look at the DAI cache.
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                }
                // SSZB on N_WAY_J with zero quantity whatever isHssl holds.
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                records.add(record1);
                records.add(record2);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_TQ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * 资金追加 结算日处理
     *
     * @throws Exception
     */
    private void zjzjByJsrqBusiness() throws Exception {
        // Three marks are read in one Jsrq-date query, and all are posted under ZJZJTQ_ZJ.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByJsrqMainTrade(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZJ, TradeMarksConsts.ZJZJTQ_ZJ_ZYZJ, TradeMarksConsts.ZJZJTQ_ZJ_CSWTZCDZ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());

            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
            }
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
            // The DAI code goes on N_WAY_J, built on the class-port entity, with the quantity only
            // when C_DV_BOOL_TYPE_AM is "1".
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            // Only the offset line's entity is remapped from ZJZJTQ_ZJ_CSWTZCDZ to ZJZJTQ_ZJ; the
            // class-port entity behind record1 is a separate object and is not touched.
            if ("ZJZJTQ_ZJ_CSWTZCDZ".equals(cashDifAccEntity.getFeeCode())) {
                cashDifAccEntity.setFeeCode("ZJZJTQ_ZJ");
            }
            // Three-way choice on the sign of dateDiff between D_SETT and D_SETT_DUE. Negative
            // uses YSK_QTK, positive uses YFK_QTK, and zero posts straight to SSZB, all on
            // N_WAY_D. YSK_QTK and YFK_QTK swap places compared with zjtqByJsrqBusiness.
            if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            } else if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) > 0) {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            }
            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 资金追加 确认日处理
     *
     * @throws Exception
     */
    private void zjzjByQrrqBusiness() throws Exception {
        //根据 确认日 查询相关信息
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZJ, TradeMarksConsts.ZJZJTQ_ZJ_ZYZJ, TradeMarksConsts.ZJZJTQ_ZJ_CSWTZCDZ);
        // Reads the same three marks through the Qrrq-date query. Like zjtqByQrrqBusiness, it
        // branches on C_DV_ACT, with the line sides reversed.
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        // Same AO_ZJZJ_001 check as zjtqByQrrqBusiness; it can only turn isHssl off.
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        // Unit cost map and DAI cache are fetched once per pass, not per trade.
        HashMap<String, Double> dwcbMap = getDwcbMapForZzzjtq(zjzjTrades);
        DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            // Only ZJZJTQ_WSY and ZJZJTQ_WSY_QY take this branch. ZJZJTQ_WSY_FZ has no case in
            // this pass and gets no voucher.
            if (zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY") || zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_QY")) {
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                double origMoney2 = 0.0;
                double origMoney3 = 0.0;
                double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
                if (zjzjTrade.getC_DESC() != null) {
                    summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
                }
                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccSszbEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
                cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
                cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
                cashDifAccSszbEntity = setPortClsBySszbParam(cashDifAccSszbEntity);
                cashDifAccSszbEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                // Fee code ZJZJTQ_ZJ_CSWTZCDZ is posted as ZJZJTQ_ZJ on the lines built from
                // cashDifAccEntity.
                if ("ZJZJTQ_ZJ_CSWTZCDZ".equals(cashDifAccEntity.getFeeCode())) {
                    cashDifAccEntity.setFeeCode("ZJZJTQ_ZJ");
                }

                // The full amount sits on N_WAY_J. A negative dateDiff uses YSK_QTK, identical
                // date strings use the DAI code on the class-port entity, and anything else uses
                // YFK_QTK.
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                }
                Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                if (stockDate == null) {
                    stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                }
                ArithResult sszb = statsAssetShare(port, stockDate, YssFun.toDate(zjzjTrade.getD_TRADE()));
                double sszbMoney = sszb.getPortMoney();
                double sszbAmount = sszb.getAmount().doubleValue();
                //资产净值
                AssetStatsService assetStatsSvc = new AssetStatsService();
                assetStatsSvc.setDbConn(this.getDbConn());
                double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));// 当天的净值.此净值为资产净值，并非份额净值。
                if (zcjz == 0) {
                    zcjz = 1.0;
                }

                // The confirmed quantity is unrounded. When it is 0 and SSZB quantity exists, it
                // is estimated as in zjtqByQrrqBusiness, e.g. 1000 / 5000 * 4000 = 800.
                amount = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());
                // 确认份额为0时按净值比例估算份额
                if (amount == 0 && sszbAmount > 0) {
                    amount = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) / zcjz * sszbAmount, 2);
                }

                // Default unit cost 1 applies when neither map key matches.
                double dwcb = 1;
                if (!StringUtil.IsNullOrEmpty(zjzjTrade.getC_PORT_CLS_CODE_I().trim())) {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I());
                    } else if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                } else {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                }
                // Capital cascade. Zero SSZB money takes the whole N_TD_MONEY. An exact match of
                // SSZB money with quantity times unit cost prices N_QR_AMOUNT at dwcb. Otherwise,
                // a zero SSZB quantity takes the rounded origMoney and any other quantity takes
                // N_TD_MONEY * sszbMoney / zcjz, e.g. 1000 * 4200 / 5000 = 840.
                if (sszbMoney == 0) {
                    origMoney2 = YssFun.toDouble(zjzjTrade.getN_TD_MONEY());
                } else if (sszbMoney == YssD.mul(sszbAmount,dwcb)) {
                    origMoney2 = YssD.mul(YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT()),dwcb);
                } else {
                    if(0 == sszbAmount){
                        origMoney2 = origMoney;
                    }else{
                        origMoney2 = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * sszbMoney / zcjz;
                    }
                }
                origMoney2 = YssD.round(origMoney2, 2);
                // Built on the SSZB entity on N_WAY_D. SSZB_ZYZJ is used only for C_TD_TYPE
                // exactly ZJZJTQ_ZJ_ZYZJ and always carries the quantity; SSZB carries it only
                // while isHssl is true.
                if (zjzjTrade.getC_TD_TYPE().equals("ZJZJTQ_ZJ_ZYZJ")) {
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB_ZYZJ.name(), amount, origMoney2, origMoney2, VocabularyConsts.N_WAY_D, summary);
                } else if(isHssl){
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), amount, origMoney2, origMoney2, VocabularyConsts.N_WAY_D, summary);
                }else{
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), 0, origMoney2, origMoney2, VocabularyConsts.N_WAY_D, summary);
                }
                // The remainder on N_WAY_D balances the N_WAY_J line: 1000 less 840 gives 160.
                // When the capital part came from the rounded origMoney, the remainder is 0.
                origMoney3 = origMoney - origMoney2;
                origMoney3 = YssD.round(origMoney3, 2);
                // ZJZJTQ_WSY_QY sends the remainder to LRFP_WFP_YSX; plain ZJZJTQ_WSY sends it to
                // QTFY.
                if (zjzjTrade.getC_DV_ACT().equals("ZJZJTQ_WSY_QY")) {
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.LRFP_WFP_YSX.name(), 0, origMoney3, origMoney3, VocabularyConsts.N_WAY_D, summary);
                } else {
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.QTFY.name(), 0, origMoney3, origMoney3, VocabularyConsts.N_WAY_D, summary);
                }
                records.add(record1);
                records.add(record2);
                records.add(record3);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            } else if ("ZJZJTQ_YSY".equals(zjzjTrade.getC_DV_ACT())) {
                // Four-line split as in zjtqByQrrqBusiness, with every line on the opposite side.
                // The incoming amount sits on N_WAY_J, and SSZB, SYPZJ_WSX and SYPZJ_YSX sit on
                // N_WAY_D.
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                RecordPojo record3 = null;
                RecordPojo record4 = null;
                double origMoney4 = 0;
                double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
                if (zjzjTrade.getC_DESC() != null) {
                    summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
                }

                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccSszbEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
                cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
                cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());

                cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
                cashDifAccSszbEntity = setPortClsBySszbParam(cashDifAccSszbEntity);
                cashDifAccSszbEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                }
                origMoney4 = origMoney;
                amount = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());

                Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                if (stockDate == null) {
                    stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                }
                ArithResult sszb = statsAssetShare(port, stockDate, YssFun.toDate(zjzjTrade.getD_TRADE()));
                double sszbMoney = sszb.getPortMoney();
                double sszbAmount = sszb.getAmount().doubleValue();
                //资产净值
                AssetStatsService assetStatsSvc = new AssetStatsService();
                assetStatsSvc.setDbConn(this.getDbConn());
                double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));// 当天的净值.此净值为资产净值，并非份额净值。
                if (zcjz == 0) {
                    zcjz = 1.0;
                }

                // Starts at 0, so without a map entry the per-unit formula below is chosen
                // whenever sszbAmount is positive.
                double dwcb = 0;
                if (!StringUtil.IsNullOrEmpty(zjzjTrade.getC_PORT_CLS_CODE_I().trim())) {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I());
                    } else if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                } else {
                    if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                        dwcb = (dwcbMap.get(zjzjTrade.getC_PORT_CODE()) == null) ? 1.0 : dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                    }
                }
                // Same cascade as the YSY branch of zjtqByQrrqBusiness. For example, zcjz 5000 and
                // sszbAmount 4000 give 1.25 per unit, N_TD_MONEY 1000 gives 800 units, and
                // sszbMoney 4200 makes the capital 840.
                if (zjzjTrade.getC_TD_TYPE().contains("ZYZJ")) {
                    origMoney = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());
                } else if (sszbMoney == 0) {
                    origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY());
                } else if (sszbAmount > 0 && dwcb != 1.0) {
                    if (amount == 0) {
                        double dwjz = YssD.round(zcjz / sszbAmount, 3);
                        amount = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) / dwjz;
                    }
                    origMoney = YssD.round(amount * sszbMoney / sszbAmount, 2);
                    amount = YssD.round(amount, 2);
                } else {
                    origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * sszbMoney / zcjz;
                }
                origMoney = YssD.round(origMoney, 2);
                if (zjzjTrade.getC_TD_TYPE().equals("ZJZJTQ_ZJ_ZYZJ")) {
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB_ZYZJ.name(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                } else if(isHssl){
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                }else{
                    record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                }
                // The capital part and the SYPZJ_WSX share (from statsTotalWsx at the trade date)
                // come off the full amount, and SYPZJ_YSX takes the rest, so the three N_WAY_D
                // lines add back up to the N_WAY_J amount.
                origMoney4 = origMoney4 - origMoney;
                double totalWsx = statsTotalWsx(port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                amount = 0d;
                origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * totalWsx / zcjz, 2);
                record3 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SYPZJ_WSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                origMoney4 = origMoney4 - origMoney;
                amount = 0;
                origMoney = YssD.round(origMoney4, 2);
                record4 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SYPZJ_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
                records.add(record3);
                records.add(record4);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);

            } else if ("ZJZJTQ_WSY_BGC".equals(zjzjTrade.getC_DV_ACT())) { //变更处理
                List<RecordPojo> records = new ArrayList<RecordPojo>();
                RecordPojo record1 = null;
                RecordPojo record2 = null;
                double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
                String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
                if (zjzjTrade.getC_DESC() != null) {
                    summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
                }
                AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccSszbEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
                cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
                cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
                cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());

                cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
                cashDifAccSszbEntity = setPortClsBySszbParam(cashDifAccSszbEntity);
                cashDifAccSszbEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
                // Same date rule as the WSY branch above, but the same-day DAI line carries no
                // quantity.
                if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                }
                // SSZB on N_WAY_D through the SSZB entity, at the rounded amount with zero
                // quantity whatever isHssl holds.
                record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record2);
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                        BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            }
        } //for
    }


    /**
     * ZYZJ 资金追加 结算日处理
     *
     * @throws Exception
     */
    private void zyzjzjByJsrqBusiness() throws Exception {
        // Reads ZJZJTQ_ZJ_LJJZ_ZYZJ trades through the Jsrq-date query; the vouchers go under
        // business code ZJZJTQ_ZJ.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByJsrqMainTrade(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_ZYZJ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //划款金额

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
            }
            DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
            Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            // Two-way choice on the sign of dateDiff. Negative uses YSK_QTK; zero or positive uses
            // YFK_QTK. Here a zero difference does not post to SSZB.
            if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            }
            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * ZYZJ 资金追加 确认日处理
     *
     * @throws Exception
     */
    private void zyzjzjByQrrqBusiness() throws Exception {
        //根据 确认日 查询相关信息
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZJ_LJJZ_ZYZJ);
        // Reads ZJZJTQ_ZJ_LJJZ_ZYZJ trades through the Qrrq-date query. Every trade gets a
        // three-line voucher, with no branching on C_DV_ACT.
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        HashMap<String, Double> dwcbMap = getDwcbMapForZzzjtq(zjzjTrades);
        DaiCache daiCache = (DaiCache) CacheManager.getInstance().getCache(CacheGroup.DAI);
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            RecordPojo record4 = null;
            double origMoney4 = 0;
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u8ffd\u52a0", zjzjTrade.getC_DESC());
            }
            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccSszbEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccSszbEntity = setPortClsBySszbParam(cashDifAccSszbEntity);
            cashDifAccSszbEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            // The full amount sits on N_WAY_J. A negative dateDiff uses YSK_QTK, identical date
            // strings use the DAI code on the class-port entity, and anything else uses YFK_QTK.
            if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YSK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            } else if (zjzjTrade.getD_SETT().equals(zjzjTrade.getD_SETT_DUE())) {
                Dai actItemBean = daiCache.getCacheByKey(zjzjTrade.getC_DAI_CODE());
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), actItemBean.getC_DV_BOOL_TYPE_AM().equals("1") ? amount : 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            } else {
                record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_QTK.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
            }
            origMoney4 = origMoney;
            // Unrounded confirmed quantity. In this pass it is not estimated when it is 0.
            amount = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());

            AssetReportStatistic reportSvc = new AssetReportStatistic();
            reportSvc.setDbConn(this.getDbConn());
            AssetStatsService assetStatsSvc = new AssetStatsService();
            assetStatsSvc.setDbConn(this.getDbConn());

            // SSZB money and quantity come from AssetReportStatistic at the trade date instead of
            // from statsAssetShare, so no stock date is looked up here.
            double sszbMoney = reportSvc.sszbMoney(port, YssFun.toDate(zjzjTrade.getD_TRADE()));
            double sszbAmount = reportSvc.sszbAmount(port, YssFun.toDate(zjzjTrade.getD_TRADE()), YssFun.toDate(zjzjTrade.getD_TRADE()));
            //资产净值
            double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));// 当天的净值.此净值为资产净值，并非份额净值。
            if (zcjz == 0) {
                zcjz = 1.0;
            }
            // Values from getDwcbMapForZzzjtq are never null and never zero, since a zero unit
            // money is stored as 1.0, and the default is 1. The direct unboxing here and the
            // division by dwcb below are therefore always defined.
            double dwcb = 1;
            if (!StringUtil.IsNullOrEmpty(zjzjTrade.getC_PORT_CLS_CODE_I().trim())) {
                if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I())) {
                    dwcb = dwcbMap.get(zjzjTrade.getC_PORT_CODE() + zjzjTrade.getC_PORT_CLS_CODE_I());
                } else if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                    dwcb = dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                }
            } else {
                if (dwcbMap.containsKey(zjzjTrade.getC_PORT_CODE())) {
                    dwcb = dwcbMap.get(zjzjTrade.getC_PORT_CODE());
                }
            }

            double result = 0;
            result = YssD.mul(sszbAmount,dwcb);
            // YssD.compare tests SSZB money against quantity times unit cost. On a match, the
            // capital is N_QR_AMOUNT priced at dwcb, e.g. 500 units at 1.1 give 550.
            if (YssD.compare(sszbMoney, result) == 0) {
                origMoney = YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT());
                origMoney = YssD.mul(origMoney,dwcb);
            } else {
                // Otherwise the net-value share is also divided by the unit cost: N_TD_MONEY 1000,
                // sszbMoney 4400, dwcb 1.1 and zcjz 5000 give 1000 * 4400 / 1.1 / 5000 = 800.
                origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * sszbMoney / dwcb / zcjz;
            }

            origMoney = YssD.round(origMoney, 2);
            // SSZB on N_WAY_D through the SSZB entity, with the quantity only while isHssl is
            // true. No trade in this pass posts to SSZB_ZYZJ.
            if (isHssl) {
                record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), amount, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccSszbEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            }

            // This pass has no SYPZJ_WSX line, so the whole difference goes to SYPZJ_YSX: 1000
            // less a capital part of 800 gives 200.
            origMoney4 = origMoney4 - origMoney;
            amount = 0;
            origMoney = YssD.round(origMoney4, 2);
            record4 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.SYPZJ_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
            records.add(record1);
            records.add(record2);
            records.add(record4);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZJ.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 统计未实现损益类科目余额合计
     *
     * @param port
     * @param accDate
     * @return
     * @throws YssException
     * @throws SQLException
     */
    public double statsTotalWsx(String port, Date accDate) throws YssException, SQLException {
        // Eight item codes make up the sum. ZZSF_ZG is the only one subtracted, through the CASE
        // in the outer query.
        String[] wsxItems = {AccountItems.SYPZJ_WSX.name(), AccountItems.BNLR_WSX.name(), AccountItems.LRFP_WFP_WSX.name(), AccountItems.GYBD.name(),
                AccountItems.ZBGJ_ZZS_CD.name(), AccountItems.ZBGJ.name(), AccountItems.GYBD_ZZS_CD.name(),
                AccountItems.ZZSF_ZG.name()};

        double totalWsx = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {

            // The item codes form an IN list built by SqlWrapper.sqlFieldsCondition, and the same
            // filter applies to all three sources.
            String andClause = " AND A.C_DAI_CODE IN (" + SqlWrapper.sqlFieldsCondition(Arrays.asList(wsxItems)) + ")";
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField(FieldAnnotation.ActTableField.C_DAI_CODE);
            // Stock, act table and temp act table rows, each grouped by C_DAI_CODE, are combined
            // with UNION ALL, so rows from all three sources are kept and summed.
            String stockSql = StockStatsSqlWrapper.getSelectSqlFromStock(groupCondition, andClause);
            String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(groupCondition, andClause);
            String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(groupCondition, andClause);

            StringBuffer buff = new StringBuffer();
            // Worked example: SYPZJ_WSX 300, GYBD 50 and ZZSF_ZG 20 give 300 + 50 - 20 = 330.
            buff.append(" SELECT SUM(CASE WHEN C_DAI_CODE = 'ZZSF_ZG' THEN -N_PORT_MONEY ELSE N_PORT_MONEY END) AS N_PORT_MONEY ")
                    .append(" FROM ( ").append(stockSql).append(" UNION ALL ")
                    .append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A ");

            String sql = buff.toString();
            // The start date for the sub-queries comes from AdmStockStats.getStatsStockDate for
            // the date passed in.
            Date statsDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, accDate);
            // Positional parameters, in the order the placeholders appear in the assembled SQL
            // (stock part first, then the act and temp act parts). Reordering the UNION parts
            // means reordering this array as well.
            Object[] params = {port, statsDate, port, statsDate, accDate, port, statsDate, accDate};

            pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pst.executeQuery();
            // SUM without GROUP BY returns one row. A NULL sum, when no rows match, reads as 0
            // through getDouble, so the method returns 0.
            while (rs.next()) {
                totalWsx = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e) {
            // Logged and rethrown; the finally block still releases the result set and statement.
            logger.log("核算资金追加提取业务处理：统计未实现损益出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return totalWsx;
    }

    /**
     * 按参数 AO_TA_HS_QFFJ 处理分级组合：非费用类分级组合清空
     */
    public AccountingEntity setPortClsByParam(AccountingEntity AccountingList) throws Exception {
        // AO_TA_HS_QFFJ from the summary parameters decides whether class ports are filtered; a
        // blank or missing value leaves the entity unchanged.
        String fjlrIsFj = this.actParams.actSummaryParams.get("AO_TA_HS_QFFJ");
        if (!StringUtil.IsNullOrEmptyT(fjlrIsFj)) {
            // When the parameter equals ZHEN, ignoring case, a blank class port is set to Blank. A
            // non-blank one is kept only if its PortCls type is PCT_FEE or PCT_FEE_BOC, and it is
            // also kept when the cache has no PortCls for that port and class.
            if (VocabularyConsts.ZHEN.equalsIgnoreCase(fjlrIsFj)) {
                if (!StringUtil.IsNullOrEmptyT(AccountingList.getClassPort())) {
                    PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
                    PortCls portCls = portClsCache.getCacheByPortAndPortCls(AccountingList.getPortCode(), AccountingList.getClassPort());
                    if (portCls != null) {
                        if (!VocabularyConsts.PCT_FEE.equals(portCls.getC_DV_PORT_CLS_TYPE()) && !VocabularyConsts.PCT_FEE_BOC.equals(portCls.getC_DV_PORT_CLS_TYPE())) {
                            AccountingList.setClassPort(VocabularyConsts.Blank);
                        }
                    }
                } else {
                    AccountingList.setClassPort(VocabularyConsts.Blank);
                }
            }
        }
        // The same object is returned, changed in place, so callers that reassign the variable
        // still hold the entity they passed in.
        return AccountingList;
    }

    /**
     * 按参数 AO_TA_HS_SSZBFJ 处理实收资本的分级组合
     */
    public AccountingEntity setPortClsBySszbParam(AccountingEntity AccountingList) throws Exception {
        // 根据参数判断实收资本是分子基金还是合并
        String fjlrIsFj = this.actParams.actSummaryParams.get("AO_TA_HS_SSZBFJ");
        // Only the value ZHEN, ignoring case, clears the class port; any other value, or none,
        // leaves it unchanged.
        if (!StringUtil.IsNullOrEmptyT(fjlrIsFj)) {
            if (VocabularyConsts.ZHEN.equalsIgnoreCase(fjlrIsFj)) {
                AccountingList.setClassPort(VocabularyConsts.Blank);
            }
        }
        return AccountingList;
    }

    /**
     * 获取单位成本
     *
     * @throws Exception
     */
    @SuppressWarnings("resource")
    public HashMap<String, Double> getDwcbMapForZzzjtq(List<ZjzjTrade> zjzjTrades) throws Exception {
        // Unit cost of the current row, defaulting to 1.0.
        double dwcb = 1.0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        HashMap<String, Double> dwcbMap = new HashMap<String, Double>();
        // Unit money from T_P_AB_ASS_EQU for one port and data-source code, limited to d_exr on or
        // before the given date and ordered by d_exr descending in the inner query.
        String sql = "select c_port_code, c_port_cls_code, n_unit_money_at from " +
                "(" +
                "select c_port_code, c_port_cls_code, n_unit_money_at from T_P_AB_ASS_EQU t " +
                "  where t.c_port_code = ? and t.c_ds_code = ? and t.d_exr <= ? order by t.d_exr desc" +
                ") ";
        // Rows are chosen by the instance's port and accDate together with the AE_CL source code.
        Object[] params = {port, TradeMarksConsts.AE_CL, accDate};
        try {

            pstmt = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // A unit money of 0 is stored as 1.0: a row with 1.05 maps to 1.05, and a row with
                // 0 maps to 1.0.
                dwcb = YssFun.toNumber(rs.getString("n_unit_money_at")) == 0 ? 1.0 : YssFun.toNumber(rs.getString("n_unit_money_at"));
                // A key already present is skipped, so the first row read for a key is kept and
                // later rows for it are ignored.
                if (dwcbMap.containsKey(rs.getString("c_port_code") + rs.getString("c_port_cls_code").trim())) {
                    continue;
                }
                // A blank class code stores the value under the port code alone; otherwise it goes
                // under the port code plus class code, matching the keys the passes look up.
                if (StringUtil.IsNullOrEmpty(rs.getString("c_port_cls_code").trim())) {
                    dwcbMap.put(rs.getString("c_port_code") + "", dwcb);
                } else {
                    dwcbMap.put(rs.getString("c_port_code") + rs.getString("c_port_cls_code"), dwcb);
                }
            }
        } catch (Exception e) {
            // Any failure is passed on unchanged after the finally block closes the statement.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pstmt);
        }
        return dwcbMap;
    }

    /**
     * 统计实收资本
     *
     * @param port
     * @param stockDate: 库存日期
     * @param tradeDate：业务日期
     * @return
     * @throws SQLException
     */
    public ArithResult statsAssetShare(String port, Date stockDate, Date tradeDate) throws SQLException {
        ArithResult result = null;
        // A null port or trade date skips the query and returns null, as does a query with no
        // rows.
        if (port != null && tradeDate != null) {
            PreparedStatement pst = null;
            ResultSet rs = null;
            // Only SSZB rows are counted, with no grouping.
            String sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, " AND A.C_DAI_CODE = 'SSZB' ");
            try {
                // Positional values in the order the placeholders appear in the common stock SQL:
                // port and stock date for the stock part, then port, stock date and trade date for
                // each act part.
                Object[] params = {port, stockDate, port, stockDate, tradeDate, port, stockDate, tradeDate};
                pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
                rs = pst.executeQuery();
                // Each row replaces the previous result, so the last row read is returned.
                while (rs.next()) {
                    result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
                }
            } catch (SQLException e) {
                // A SQLException is logged and not rethrown. The method then returns null if no
                // row had been read, and callers receive that as a normal result.
                logger.log(e.getMessage(), e);
            } finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
        return result;
    }

    // 资金提取对 "社保" 处理
    private void zjtqsbByQrrqBusiness() throws Exception {
        // Reads ZJZJTQ_ZJTQ_SB trades through the Qrrq-date query.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZJTQ_SB);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        // The combined LRFP_WFP_YSX and BNLR_YSX balance at accDate is taken once for the pass;
        // each trade then subtracts what getLslsMoney reports for it.
        double LRFP_WFP_YSX = AdmStockStats.statsActItemBalance(getDbConn(), this.port, null, this.accDate, "LRFP_WFP_YSX", " ").getPortMoney();
        double BNLR_YSX = AdmStockStats.statsActItemBalance(getDbConn(), this.port, null, this.accDate, "BNLR_YSX", " ").getPortMoney();
        double kmye1 = YssD.add(LRFP_WFP_YSX, BNLR_YSX); //科目余额
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            RecordPojo record3 = null;
            double lsls = zjzjDao.getLslsMoney(zjzjTrade, accDate, "ZJTQ"); //已冲销金额
            // Balance available to this trade: kmye1 1000 with lsls 400 leaves 600.
            double kmye = YssD.sub(kmye1, lsls);
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); // 本金

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6_\u793e\u4fdd");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8d44\u91d1\u63d0\u53d6_\u793e\u4fdd", zjzjTrade.getC_DESC());
            }
            // The available balance is used first and SSZB covers the rest. A fully covered
            // amount, e.g. 500 against 600, posts LRFP_WFP_YSX J 500 and DAI D 500, and records
            // N_SBLRFP "500.0" and N_QR_AMOUNT "0" on the trade.
            if (kmye >= origMoney && origMoney > 0) {
                //直接冲销 社保提取
                record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                // In this case and in the last one the DAI line uses cashDifAccEntity; in the
                // partly covered case it uses the class-port entity.
                record3 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                records.add(record1);
                records.add(record3);
                zjzjTrade.setN_SBLRFP(String.valueOf(origMoney));
                zjzjTrade.setN_QR_AMOUNT("0");
            } else {
                // Partly covered: 900 against 600 posts LRFP_WFP_YSX J 600, SSZB J 300 (with
                // quantity 300 while isHssl is true) and DAI D 900, and records N_SBLRFP "600.0"
                // and N_QR_AMOUNT "300.0".
                if (origMoney > kmye && kmye > 0) {
                    //未分配利润全部用于 冲销
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, kmye, kmye, VocabularyConsts.N_WAY_J, summary);
                    record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                    if (isHssl) {
                        record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(),
                                YssD.sub(origMoney, kmye),
                                YssD.sub(origMoney, kmye),
                                YssD.sub(origMoney, kmye),
                                VocabularyConsts.N_WAY_J, summary);
                    } else {
                        record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, YssD.sub(origMoney, kmye), YssD.sub(origMoney, kmye), VocabularyConsts.N_WAY_J, summary);
                    }
                    records.add(record1);
                    records.add(record2);
                    records.add(record3);
                    zjzjTrade.setN_SBLRFP(String.valueOf(kmye));
                    zjzjTrade.setN_QR_AMOUNT(String.valueOf(YssD.sub(origMoney, kmye)));
                } else {
                    // Reached when the available balance is 0 or less, or the amount is 0 or less.
                    // Everything goes to SSZB, with quantity equal to the money while isHssl is
                    // true; N_SBLRFP becomes "0" and N_QR_AMOUNT the amount.
                    record3 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                    if (isHssl) {
                        record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), origMoney, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                    } else {
                        record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_J, summary);
                    }
                    records.add(record2);
                    records.add(record3);
                    zjzjTrade.setN_SBLRFP("0");
                    zjzjTrade.setN_QR_AMOUNT(String.valueOf(origMoney));
                }
            }
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZJTQ_SB.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            // 回写交易记录
            ZjzjTradeService zjzj = new ZjzjTradeService();
            // The trade is written back only after its voucher is inserted, through a new
            // ZjzjTradeService for each trade, so N_SBLRFP and N_QR_AMOUNT reflect the split just
            // posted.
            zjzj.updateById(zjzjTrade);
        }
    }

    // 证券提取对 "社保" 处理
    private void zqtqsbByQrrqBusiness() throws Exception {
        // Reads ZJZJTQ_ZQTQ_SB trades through the Qrrq-date query.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZQTQ_SB);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        // Balances are read once at accDate and reduced per trade by getLslsMoney, as in
        // zjtqsbByQrrqBusiness.
        double LRFP_WFP_YSX = AdmStockStats.statsActItemBalance(getDbConn(), this.port, null, this.accDate, "LRFP_WFP_YSX", " ").getPortMoney();
        double BNLR_YSX = AdmStockStats.statsActItemBalance(getDbConn(), this.port, null, this.accDate, "BNLR_YSX", " ").getPortMoney();
        double kmye1 = YssD.add(LRFP_WFP_YSX, BNLR_YSX); //科目余额
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            boolean isgdfdSy = false; //是否为固定或浮动收益
            String zqpz = null;
            // D_SETT_DUE must be in yyyy-MM-dd form; a value the parser rejects throws and stops
            // the pass. The parsed date is what getLslsMoney receives below.
            Date settDate = sdf.parse(zjzjTrade.getD_SETT_DUE());
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            // The security is looked up by C_SEC_CODE. When it is missing, zqpz stays null and
            // isgdfdSy stays false, which routes the interest line to YSK_GL.
            SecBase sec = secCache.getCacheByKey(zjzjTrade.getC_SEC_CODE());
            if (sec != null) {
                String sylx = sec.getC_DV_PI_MOD();
                isgdfdSy = "FIXED".equals(sylx) || "FLOAT".equals(sylx);
                // zqpz is the first two characters of the security variety code, tested against
                // ZQ, JJ and LC below.
                zqpz = sec.getC_SEC_VAR_CODE().substring(0, 2);
            }
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            RecordPojo record3 = null;
            RecordPojo record4 = null;
            RecordPojo record5 = null;
            RecordPojo record6 = null;

            // The SB figures are parsed with Double.valueOf, so each must be a numeric string;
            // sbTqje is used unrounded.
            double sbCb = Double.valueOf(zjzjTrade.getN_SBCB());
            double sbGzzz = Double.valueOf(zjzjTrade.getN_SBGZZZ());
            double sbLxgl = Double.valueOf(zjzjTrade.getN_SBLXGL());
            double sbYzj = Double.valueOf(zjzjTrade.getN_SBYZJ());
            double sbTqje = Double.valueOf(zjzjTrade.getN_TD_MONEY());
            // The already-offset amount is looked up at the parsed D_SETT_DUE date.
            double lsls = zjzjDao.getLslsMoney(zjzjTrade, settDate, "ZQTQ"); //已冲销金额
            double kmye = YssD.sub(kmye1, lsls);

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8bc1\u5238\u63d0\u53d6_\u793e\u4fdd");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8bc1\u5238\u63d0\u53d6_\u793e\u4fdd", zjzjTrade.getC_DESC());
            }
            //冲减未分配利润
            if (kmye >= sbTqje && sbTqje > 0) {
                //直接冲销 社保提取
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, sbTqje, sbTqje, VocabularyConsts.N_WAY_J, summary);
                // Fully covered, e.g. 500 against an available 600: only LRFP_WFP_YSX J 500 is
                // posted for the split, and the trade records N_SBLRFP "500.0" and N_QR_AMOUNT
                // "0".
                zjzjTrade.setN_SBLRFP(String.valueOf(sbTqje));
                zjzjTrade.setN_QR_AMOUNT("0");
                records.add(record2);
            } else if (sbTqje > kmye && kmye > 0) {
                //未分配利润全部用于 冲销
                if (isHssl) {
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(),
                            YssD.sub(sbTqje, kmye),
                            YssD.sub(sbTqje, kmye),
                            YssD.sub(sbTqje, kmye),
                            VocabularyConsts.N_WAY_J, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, YssD.sub(sbTqje, kmye), YssD.sub(sbTqje, kmye), VocabularyConsts.N_WAY_J, summary);
                }
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_WFP_YSX.name(), 0, kmye, kmye, VocabularyConsts.N_WAY_J, summary);
                // Partly covered, 900 against 600: SSZB J 300 (quantity 300 while isHssl is true)
                // and LRFP_WFP_YSX J 600; the trade records "600.0" and "300.0".
                zjzjTrade.setN_SBLRFP(String.valueOf(kmye));
                zjzjTrade.setN_QR_AMOUNT(String.valueOf(YssD.sub(sbTqje, kmye)));
                records.add(record1);
                records.add(record2);
            } else {
                // Balance 0 or less, or amount 0 or less: SSZB takes the whole amount on N_WAY_J.
                if (isHssl) {
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), sbTqje, sbTqje, sbTqje, VocabularyConsts.N_WAY_J, summary);
                } else {
                    record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, sbTqje, sbTqje, VocabularyConsts.N_WAY_J, summary);
                }
                // N_SBLRFP is not written in this case, so the trade keeps whatever value it
                // already had.
                zjzjTrade.setN_QR_AMOUNT(String.valueOf(sbTqje));
                records.add(record1);
            }
            //贷记成本科目
            record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), Double.valueOf(zjzjTrade.getN_TD_AMOUNT()), sbCb, sbCb, VocabularyConsts.N_WAY_D, summary);
            //估值增值
            if (sbGzzz > 0) {
                // The valuation change goes to ZQTZ_GYBD by its sign: 30 posts D 30, -30 posts J
                // 30, and 0 posts J 0.
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_GYBD.name(), 0, sbGzzz, sbGzzz, VocabularyConsts.N_WAY_D, summary);
            } else {
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_GYBD.name(), 0, Math.abs(sbGzzz), Math.abs(sbGzzz), VocabularyConsts.N_WAY_J, summary);
            }
            //应收利息
            if ("ZQ".equals(zqpz) || (("JJ".equals(zqpz) || "LC".equals(zqpz)) && isgdfdSy)) {
                // Interest goes to YSLX_ZQ for variety ZQ, or for JJ and LC when C_DV_PI_MOD is
                // FIXED or FLOAT. Everything else uses YSK_GL. The line always sits on N_WAY_D.
                record5 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.YSLX_ZQ.name(), 0, sbLxgl, sbLxgl, VocabularyConsts.N_WAY_D, summary);
            } else {
                record5 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.YSK_GL.name(), 0, sbLxgl, sbLxgl, VocabularyConsts.N_WAY_D, summary);
            }
            // ZQTZ_YZJ follows the same sign rule as the valuation line: positive on N_WAY_D, zero
            // or negative as its absolute value on N_WAY_J.
            if (sbYzj > 0) {
                record6 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_YZJ.name(), 0, sbYzj, sbYzj, VocabularyConsts.N_WAY_D, summary);
            } else {
                record6 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_YZJ.name(), 0, Math.abs(sbYzj), Math.abs(sbYzj), VocabularyConsts.N_WAY_J, summary);
            }

            // The split lines come first, then the four security lines, so a voucher has five or
            // six lines. The DAI line carries cost sbCb with quantity N_TD_AMOUNT, whatever the
            // split above.
            records.add(record3);
            records.add(record4);
            records.add(record5);
            records.add(record6);

            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZQTQ_SB.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
            // 回写交易记录
            ZjzjTradeService zjzj = new ZjzjTradeService();
            zjzj.updateById(zjzjTrade);
        }
    }

    /**
     * 资金追加 之 证券追加 社保处理
     *
     * @throws Exception
     */
    private void zqzjsbByQrrqBusiness() throws Exception {
        // Reads ZJZJTQ_ZQZJ_SB trades through the Qrrq-date query; no trade is written back in
        // this pass.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_ZQZJ_SB);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        IBaseServiceFactory serviceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) serviceFactory.getNewInstance();
        String clrParam = aoParaService.getClrParams("AO_ZJZJ_001", port, accDate);
        if("0".equals(clrParam)){
            isHssl=false;
        }
        SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            boolean isgdfdSy = false; //是否为固定或浮动收益
            String zqpz = null;
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            SecBase sec = secCache.getCacheByKey(zjzjTrade.getC_SEC_CODE());
            if (sec != null) {
                // Here the income mode comes from C_DV_AI_MOD. FIXED or FLOAT together with
                // variety JJ or LC sends interest to YSLX_ZQ.
                String sylx = sec.getC_DV_AI_MOD();
                isgdfdSy = "FIXED".equals(sylx) || "FLOAT".equals(sylx);
                zqpz = sec.getC_SEC_VAR_CODE().substring(0, 2);
            }
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            RecordPojo record3 = null;
            RecordPojo record4 = null;
            RecordPojo record5 = null;
            RecordPojo record6 = null;
            RecordPojo record7 = null;

            double sbCb = Double.valueOf(zjzjTrade.getN_SBCB());
            double origMoney4 = 0.0;
            // origMoney is reused below only for the SYPZJ_WSX share of a ZJZJTQ_YSY trade.
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2); //基础货币成交总本金
            AssetStatsService assetStatsSvc = new AssetStatsService();
            assetStatsSvc.setDbConn(this.getDbConn());
            // Net value at the trade date, used as the divisor for the quantity estimate and the
            // SYPZJ_WSX share.
            double zcjz = assetStatsSvc.assetNetValue(port, YssFun.toDate(zjzjTrade.getD_TRADE()));

            //提取日最后一次库存日期
            Date stockDate = AdmStockStats.getLastStockDate(getDbConn(), this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
            if (stockDate == null) {
                stockDate = AdmStockStats.getStockDateWhenNoStock(this.port, YssFun.toDate(zjzjTrade.getD_TRADE()));
            }
            // SSZB quantity from the trade's stock date to the trade date feeds the quantity
            // estimate.
            ArithResult sszb = statsAssetShare(port, stockDate, YssFun.toDate(zjzjTrade.getD_TRADE()));
            double sszbAmount = sszb.getAmount().doubleValue();


            // One placeholder (port, trade date, zjzjTatrade) serves both error logs below.
            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            placeHolder.setPortCode(zjzjTrade.getC_PORT_CODE());
            placeHolder.setAccDate(zjzjTrade.getD_TRADE());
            placeHolder.setFunCodeId(FunEnum.zjzjTatrade);
            // A negative cost is logged as E001 and the method returns, so no voucher is built for
            // this trade or for any trade after it in the list.
            if (sbCb < 0) {
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class);
                detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<>());
                return;
            }

            double sbGzzz = Double.valueOf(zjzjTrade.getN_SBGZZZ());
            double sbLxgl = Double.valueOf(zjzjTrade.getN_SBLXGL());
            double sbYzj = Double.valueOf(zjzjTrade.getN_SBYZJ());
            double sbGc = Double.valueOf(zjzjTrade.getN_TD_MONEY());
            double amount = 0.0;
            // ZJZJTQ_YSY uses the confirmed quantity rounded to two places, estimated when 0 as
            // N_TD_MONEY / zcjz * sszbAmount, e.g. 1000 / 5000 * 4000 = 800. Any other C_DV_ACT
            // uses sbGc as the quantity.
            if (VocabularyConsts.ZJZJTQ_YSY.equals(zjzjTrade.getC_DV_ACT())) {
                amount = YssD.round(YssFun.toDouble(zjzjTrade.getN_QR_AMOUNT()), 2);
                if (amount == 0 && sszbAmount > 0) {
                    amount = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) / zcjz * sszbAmount, 2);
                }
            } else {
                amount = sbGc;
            }
            // A negative N_TD_MONEY is logged as E002 and also returns from the method, ending the
            // pass.
            if (sbGc < 0) {
                // 投资款不能小于零
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
                detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<>());
                return;
            }
            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I()); //对应组合
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8bc1\u5238\u8ffd\u52a0_\u793e\u4fdd");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u8bc1\u5238\u8ffd\u52a0_\u793e\u4fdd", zjzjTrade.getC_DESC());
            }
            // The security comes in at cost sbCb with quantity N_TD_AMOUNT on N_WAY_J.
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, zjzjTrade.getC_DAI_CODE(), Double.valueOf(zjzjTrade.getN_TD_AMOUNT()), sbCb, sbCb, VocabularyConsts.N_WAY_J, summary);
            //估值增值
            if (sbGzzz > 0) {
                // Sides are mirrored from zqtqsbByQrrqBusiness: a positive valuation change posts
                // on N_WAY_J, and zero or negative posts as its absolute value on N_WAY_D.
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_GYBD.name(), 0, sbGzzz, sbGzzz, VocabularyConsts.N_WAY_J, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_GYBD.name(), 0, Math.abs(sbGzzz), Math.abs(sbGzzz), VocabularyConsts.N_WAY_D, summary);
            }
            //应收利息
            if ("ZQ".equals(zqpz) || (("JJ".equals(zqpz) || "LC".equals(zqpz)) && isgdfdSy)) {
                // Interest goes on N_WAY_J, to YSLX_ZQ or YSK_GL by the same variety rule.
                record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.YSLX_ZQ.name(), 0, sbLxgl, sbLxgl, VocabularyConsts.N_WAY_J, summary);
            } else {
                record3 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.YSK_GL.name(), 0, sbLxgl, sbLxgl, VocabularyConsts.N_WAY_J, summary);
            }
            // ZJZJTQ_YSY always posts ZQTZ_YZJ on N_WAY_J with sbYzj as it is, negative values
            // included. Other trades use the sign rule: positive on J, otherwise the absolute
            // value on D.
            if (sbYzj > 0 || VocabularyConsts.ZJZJTQ_YSY.equals(zjzjTrade.getC_DV_ACT())) {
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_YZJ.name(), 0, sbYzj, sbYzj, VocabularyConsts.N_WAY_J, summary);
            } else {
                record4 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_YZJ.name(), 0, Math.abs(sbYzj), Math.abs(sbYzj), VocabularyConsts.N_WAY_D, summary);
            }
            // SSZB on N_WAY_D for the full N_TD_MONEY, with the quantity chosen above only while
            // isHssl is true.
            if (isHssl) {
                record5 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), amount, sbGc, sbGc, VocabularyConsts.N_WAY_D, summary);
            } else {
                record5 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, sbGc, sbGc, VocabularyConsts.N_WAY_D, summary);
            }
            if (VocabularyConsts.ZJZJTQ_YSY.equals(zjzjTrade.getC_DV_ACT())) {
                double totalWsx = statsTotalWsx(port, YssFun.toDate(zjzjTrade.getD_TRADE()));
                // SYPZJ_WSX share at the trade date: N_TD_MONEY 1000, statsTotalWsx 100 and zcjz
                // 5000 give 20.
                origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()) * totalWsx / zcjz, 2);
                record6 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SYPZJ_WSX.name(), 0, origMoney, origMoney, VocabularyConsts.N_WAY_D, summary);
                // Balancing figure: securities brought in (cost, signed valuation change,
                // interest and price difference) minus capital and unrealised parts. For example,
                // 1000+50+10+0-1000-20 gives 40.
                origMoney4 = sbCb + sbGzzz + sbLxgl + sbYzj - sbGc - origMoney;
                record7 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SYPZJ_YSX.name(), 0, origMoney4, origMoney4, VocabularyConsts.N_WAY_D, summary);
            }

            records.add(record1);
            records.add(record2);
            records.add(record3);
            records.add(record4);
            records.add(record5);
            // Only ZJZJTQ_YSY adds the two SYPZJ lines; other trades get a five-line voucher.
            if (VocabularyConsts.ZJZJTQ_YSY.equals(zjzjTrade.getC_DV_ACT())) {
                records.add(record6);
                records.add(record7);
            }

            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum,
                    BusinessCodes.ZJZJTQ_ZQZJ_SB.name(), AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 分红提取业务
     *
     * @throws Exception
     */
    public int FhtqZjzjtqOper(int voucherNum) throws Exception {
        this.maxVoucherNum = voucherNum;
        // Jsrq pass, then Qrrq pass, over ZJZJTQ_FHTQ trades, numbered in that order.
        this.fhtqByjsrZjzjtqOper();
        this.fhtqByqrrZjzjtqOper();
        return maxVoucherNum;
    }

    /**
     * 分红提取 结算日处理
     *
     * @throws Exception
     */
    private void fhtqByjsrZjzjtqOper() throws Exception {
        // Reads ZJZJTQ_FHTQ trades through the Jsrq-date query; no quantity is posted in this
        // pass.
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByJsrqMainTrade(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_FHTQ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2);

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SG.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5206\u7ea2\u63d0\u53d6");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5206\u7ea2\u63d0\u53d6", zjzjTrade.getC_DESC());
            }

            // YFK_LR on N_WAY_J against the trade's DAI code on N_WAY_D, both at the rounded
            // amount and both on cashDifAccEntity.
            record1 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_LR.name(), 0, origMoney, origMoney,
                    VocabularyConsts.N_WAY_J, summary);
            if (YssFun.dateDiff(YssFun.toDate(zjzjTrade.getD_SETT()), YssFun.toDate(zjzjTrade.getD_SETT_DUE())) < 0) {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney,
                        origMoney, VocabularyConsts.N_WAY_D, summary);
            } else {
                record2 = VoucherHelper.createRecord(cashDifAccEntity, zjzjTrade.getC_DAI_CODE(), 0, origMoney,
                        origMoney, VocabularyConsts.N_WAY_D, summary);
            }

            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, BusinessCodes.ZJZJTQ_FHTQ.name(),
                    AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * Reads the same ZJZJTQ_FHTQ mark through the Qrrq-date query and posts LRFP_YFLR against
     * YFK_LR.
     */
    private void fhtqByqrrZjzjtqOper() throws Exception {
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_FHTQ);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            double sbCb = Double.valueOf(zjzjTrade.getN_SBCB());
            double origMoney = YssD.round(YssFun.toDouble(zjzjTrade.getN_TD_MONEY()), 2);

            // A negative N_SBCB is logged as E002 and the method returns, so no later trade in the
            // list is posted either.
            if (sbCb < 0) {
                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setPortCode(zjzjTrade.getC_PORT_CODE());
                placeHolder.setAccDate(zjzjTrade.getD_TRADE());
                placeHolder.setFunCodeId(FunEnum.zjzjTatrade);
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder, UcoActivator.class);
                detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<>());
                return;
            }
            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5206\u7ea2\u63d0\u53d6");
            if (zjzjTrade.getC_DESC() != null) {
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5206\u7ea2\u63d0\u53d6", zjzjTrade.getC_DESC());
            }

            // LRFP_YFLR goes on N_WAY_J through the class-port entity, and YFK_LR on N_WAY_D, the
            // opposite side from the YFK_LR line of the Jsrq pass; both use the rounded amount.
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.LRFP_YFLR.name(), 0, origMoney, origMoney,
                    VocabularyConsts.N_WAY_J, summary);

            record2 = VoucherHelper.createRecord(cashDifAccEntity, AccountItems.YFK_LR.name(), 0, origMoney, origMoney,
                    VocabularyConsts.N_WAY_D, summary);

            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, BusinessCodes.ZJZJTQ_FHTQ.name(),
                    AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * Posts each ZJZJTQ_HRZC trade read by the Qrrq-date query as a two-line voucher.
     */
    private void hrzcByQrrqBusiness() throws Exception {
        List<ZjzjTrade> zjzjTrades = zjzjDao.queryZjzjByQrrqMainTradeDate(this.port, this.accDate, TradeMarksConsts.ZJZJTQ_HRZC);
        if (zjzjTrades == null || zjzjTrades.isEmpty()) {
            return;
        }

        // AO_ZJZJ_001 is read from actSummaryParams here, not from the AoParam service; "0" still
        // only switches isHssl off.
        String clrParam = this.actParams.actSummaryParams.get("AO_ZJZJ_001");
        if("0".equals(clrParam)){
            isHssl=false;
        }
        for (ZjzjTrade zjzjTrade : zjzjTrades) {
            List<RecordPojo> records = new ArrayList<RecordPojo>();
            RecordPojo record1 = null;
            RecordPojo record2 = null;
            // Money and quantity are used as read, without rounding.
            double origMoney = YssFun.toDouble(zjzjTrade.getN_TD_MONEY());
            double amount = YssFun.toDouble(zjzjTrade.getN_TD_AMOUNT());

            AccountingEntity cashDifAccEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            AccountingEntity cashDifAccFzhsEntity = ZjzjtqPojoConstructor.createAccEntity(zjzjTrade, accDate, AccountTypes.ZJZJTQ.name());
            cashDifAccFzhsEntity.setClassPort(zjzjTrade.getC_PORT_CLS_CODE_I());
            cashDifAccFzhsEntity = setPortClsByParam(cashDifAccFzhsEntity);
            cashDifAccFzhsEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            cashDifAccEntity = setPortClsByParam(cashDifAccEntity);
            cashDifAccEntity.setSellMode(BusinessCodes.TAXS_SH.name());
            String summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5212\u5165\u8f6c\u6301");
            if (zjzjTrade.getC_DESC() != null) {
                // When C_DESC is present, the summary appends C_SEC_CODE, not the description.
                summary = VoucherHelper.buildSummary(accDate, "\u8d44\u91d1\u8ffd\u52a0\u63d0\u53d6\u4e1a\u52a1", "\u5212\u5165\u8f6c\u6301", zjzjTrade.getC_SEC_CODE());
            }

            // ZQTZ_CB on N_WAY_J always carries the quantity, while SSZB on N_WAY_D carries it
            // only while isHssl is true; both use the class-port entity.
            record1 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.ZQTZ_CB.name(), amount, origMoney, origMoney,
                    VocabularyConsts.N_WAY_J, summary);
            if(isHssl){
            record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), amount, origMoney, origMoney,
                    VocabularyConsts.N_WAY_D, summary);
            }else{
            record2 = VoucherHelper.createRecord(cashDifAccFzhsEntity, AccountItems.SSZB.name(), 0, origMoney, origMoney,
                    VocabularyConsts.N_WAY_D, summary);
            }

            records.add(record1);
            records.add(record2);
            maxVoucherNum++;
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, BusinessCodes.ZJZJTQ_HRZC.name(),
                    AccountTypes.ZJZJTQ.name(), records, actParams.actLevel, actKmConfigList);
        }
    }

}
