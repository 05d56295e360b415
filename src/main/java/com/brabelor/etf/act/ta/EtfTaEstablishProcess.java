/*
 * Produces the ETF establishment voucher for one portfolio and date. It reads summarized TA
 * settlement data, turns the stock rows into cost debits, and adds a paid-in capital record and an
 * other-income record that is derived from those two. All of these go into one voucher under the
 * next voucher number. The voucher counter maxVoucherNum is inherited state: businessETFCLOper
 * seeds it from its argument and returns it after etfTaCLPurchase has incremented it. setDbConn
 * must run before processing so that the DAO and the logic helper share this process's connection.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * ClassName: EtfTaEstablishProcess									   <br>
 * 功能说明: ETF 成立                                                       <br>
 * <p/>
 */
public class EtfTaEstablishProcess extends AbEntityOper {

    /**
     * Supplies the summarized TA settlement rows read in businessETFCLOper.
     */
    private EtfTaDAO taDAO = null;

    /**
     * In this class it only receives the shared connection in setDbConn.
     */
    private EtfTaLogic taLogic = null;

    public EtfTaEstablishProcess(String port, Date accDate) {
        super(port, accDate);
        taDAO = new EtfTaDAO();
        taLogic = new EtfTaLogic();
    }

    /**
     * Passes the connection down so the DAO and the logic helper run on the same connection as
     * this process.
     */
    @Override
    public void setDbConn(Connection dbConn) {
        super.setDbConn(dbConn);
        taDAO.setDbConn(dbConn);
        taLogic.setDbConn(dbConn);
    }

    /**
     * <p/>
     * 方法名:  businessETFCLOper								                <br>
     * 方法功能: ETF成立应付处理							                  <br>
     *
     * @param maxVoucher
     * @throws Exception
     */
    public int businessETFCLOper(int maxVoucher) throws Exception {
        // Seeds the inherited counter so etfTaCLPurchase can increment it when it inserts the
        // voucher.
        maxVoucherNum = maxVoucher;             // 传入的最大凭证编号
        // Reads the main rows, sub-type ETFXS_MAIN, of the ETFXS_CL business type for this
        // portfolio and date.
        List<SellEtf> taMainRecords = taDAO.sumTaSettleData(port, accDate,
                TradeMarksConsts.ETFXS_CL, TradeMarksConsts.ETFXS_MAIN, " ");
        if (taMainRecords != null && !taMainRecords.isEmpty()) {
            // 仅取第一笔成立记录处理
            SellEtf taMainRecord = taMainRecords.get(0);
            // The stock rows use the same business type with sub-type ETFXS_SKEP, and each becomes
            // one cost record.
            List<SellEtf> stockTradeRecords = taDAO.sumTaSettleData(port,
                    accDate, TradeMarksConsts.ETFXS_CL,
                    TradeMarksConsts.ETFXS_SKEP, " ");
            etfTaCLPurchase(taMainRecord, stockTradeRecords);
            // The returned number is one higher than the input when a voucher was created, for
            // example 10 becomes 11. With no main record it comes back unchanged.
            return maxVoucherNum;           // 返回最大凭证号
        }
        return maxVoucherNum;
    }

    /**
     * <p/>
     * 方法名:  etfTaCLPurchase								      <br>
     * 方法功能: ETF成立-股票购买处理
     *
     * @param taMainRecord
     * @param stockTradeRecords
     * @throws Exception
     */
    private void etfTaCLPurchase(SellEtf taMainRecord,
            List<SellEtf> stockTradeRecords) throws Exception {
        List<RecordPojo> records = new ArrayList<RecordPojo>();
        String baseSummary = VoucherHelper.buildSummary(accDate, "ETF成立");
        // 股票入资产净值
        List<RecordPojo> stockCostRecords = createETFCLRecord(stockTradeRecords);
        if (stockCostRecords != null) {
            records.addAll(stockCostRecords);
        }
        // 实收资本
        RecordPojo sszbRecord = null;
        AccountingEntity sszbEntity = EtfPojoConstructor.createAccEntity(
                taMainRecord, accDate, AccountTypes.ETFXS.name());
        // The main record's trade money is used as the quantity, the original amount and the
        // portfolio amount of the paid-in capital record.
        double sszb = YssFun.toDouble(taMainRecord.getN_TD_MONEY());
        EtfParamDAO paramDAO = new EtfParamDAO();
        paramDAO.setDetailLog(detailLog);
        paramDAO.setDbConn(getDbConn());
        Etf etfSetting = paramDAO.queryEtfSetting(port, accDate);
        // Only when C_KF_CW equals ZHEN does the capital entity get a class portfolio, taken from
        // C_SF_CODE, or Blank when that is null.
        if (VocabularyConsts.ZHEN.equals(etfSetting.getC_KF_CW())) {
            sszbEntity.setClassPort(etfSetting.getC_SF_CODE() == null
                    ? VocabularyConsts.Blank
                    : etfSetting.getC_SF_CODE());
        }
        sszbRecord = VoucherHelper.createRecord(sszbEntity,
                AccountItems.SSZB.name(), sszb, sszb, sszb, VocabularyConsts.N_WAY_D,
                baseSummary);
        if (sszbRecord != null) {
            records.add(sszbRecord);
        }
        // 其他收入
        double qtsrOM = VoucherHelper.addUpOM(records);
        double qtsrPM = VoucherHelper.addUpPM(records);
        AccountingEntity qtsrEntity = EtfPojoConstructor.createAccEntity(
                taMainRecord, accDate, AccountTypes.ETFXS.name());
        qtsrEntity.setFeeCode("QTL_QT");
        // Booked with quantity 0, using the totals computed above as its original and portfolio
        // amounts, under fee code QTL_QT.
        RecordPojo qtsrRecord = VoucherHelper.createRecord(qtsrEntity,
                AccountItems.QTSR.name(), 0.0, qtsrOM, qtsrPM,
                VocabularyConsts.N_WAY_D, baseSummary);
        records.add(qtsrRecord);
        // 登录凭证
        maxVoucherNum++;
        VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate,
                maxVoucherNum, TradeMarksConsts.ETFXS_CL, AccountTypes.ETFXS.name(), records,
                actParams.actLevel, actKmConfigList);
    }

    /**
     * <p/>
     * 方法名: createETFCLRecord			                                     <br>
     * 方法功能: 股票购买相关子记录		                                     <br>
     */
    private List<RecordPojo> createETFCLRecord(List<SellEtf> stockTradeRecords) {

        // Null input gives null, which the caller skips; an empty list gives an empty result.
        if (stockTradeRecords == null) {
            return null;
        }
        List<RecordPojo> secCostRecords = new ArrayList<RecordPojo>();
        for (SellEtf eachStockTrade : stockTradeRecords) {
            RecordPojo eachRecord = null;
            AccountingEntity costAccEntity = EtfPojoConstructor.createAccEntity(
                    eachStockTrade, accDate, AccountTypes.ETFXS.name());
            double amount = YssFun.toDouble(eachStockTrade.getN_TD_AMOUNT());
            double cost = YssFun.toDouble(eachStockTrade.getN_TD_MONEY());
            // The exchange rate is fixed at "1.0000", so the portfolio cost is computed from the
            // trade money at a unit rate expression.
            String erExpr = "1.0000";
            double portCost = erExpr != null ? ComputeUtil
                    .calcPortMoneyBaseErExpr(cost, erExpr).doubleValue()
                    : 0.0;

            // Rows with zero trade money produce no record, even though the port cost has already
            // been computed.
            if (cost == 0.0) {
                continue;
            }
            String summary = VoucherHelper.buildSummary(accDate, "证券投资成本",
                    eachStockTrade.getC_SEC_CODE());
            // Each stock becomes a ZQTZ_CB record on the J side, carrying the traded quantity, the
            // cost and the portfolio cost.
            eachRecord = VoucherHelper.createRecord(costAccEntity,
                    AccountItems.ZQTZ_CB.name(), amount, cost, portCost,
                    VocabularyConsts.N_WAY_J, summary);
            secCostRecords.add(eachRecord);
        }
        return secCostRecords;
    }


}
