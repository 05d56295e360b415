/*
 * Builds the TA settlement accounting vouchers of an ETF portfolio for one accounting date.
 * businessOper loads the ETF setting and, for some ETF types, first hands the subscription and
 * redemption balance carry-over to a remain-book process. It then runs a fixed sequence of voucher
 * builders that depends on the ETF type and the summary parameters. Each builder queries
 * aggregated settlement rows through taDAO, converts each row's amount with calcPortMoney, and
 * inserts one balanced two-record voucher per row, incrementing the shared maxVoucherNum.
 * setDbConn must be called before either business method, because the DAO and voucher inserts use
 * that connection.
 */
package com.brabelor.etf.act.ta;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.etf.act.book.remain.impl.RemainBookProcess;
import com.brabelor.etf.act.book.remain.impl.YfdShKjRemainBookProcess;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfselltrade.pojo.SellEtf;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TA结算凭证
 */
public class EtfTaSettleProcess extends AbEntityOper{

    /** TA结算DAO */
    private EtfTaDAO taDAO = null;
    /**
     * ETF setting shared by the voucher builders to pick market codes and branches. It is loaded
     * by businessOper and reloaded by purchaseReplMoneySettleVoucher, so builders that read it
     * without loading it rely on one of those having run first.
     */
    private Etf etfSetting = null;

    /**
     * The DAO is created without a connection and only gets one through setDbConn.
     */
    public EtfTaSettleProcess(String port, Date accDate){
        super(port, accDate);
        this.taDAO = new EtfTaDAO();
    }

    @Override
    public void setDbConn(Connection dbConn){
        super.setDbConn(dbConn);
        this.taDAO.setDbConn(dbConn);
    }

    @Override
    public int businessOper(int voucherNum) throws Exception{
        maxVoucherNum = voucherNum;
        
        EtfParamDAO etfParamDAO = new EtfParamDAO();
    	etfParamDAO.setDetailLog(this.detailLog);
    	etfParamDAO.setDbConn(getDbConn());
    	etfSetting = etfParamDAO.queryEtfSetting(port, accDate);
    	if(etfSetting == null){
    		return maxVoucherNum;
    	}
        List<EtfStd> etfStdList = etfParamDAO.queryEtfMakeUpSettingList(port, accDate);
    	if(etfStdList == null){
    		return maxVoucherNum;
    	}
    	// Only the first make-up setting in the list decides which carry-over branch runs.
    	EtfStd etfStd = etfStdList.get(0);
    	// ETF_KJ funds with supply mode BPFS_DWLZ carry balances through YfdShKjRemainBookProcess.
    	// Otherwise, only RQFII funds get a carry-over, through RemainBookProcess, and every other
    	// type skips this step.
    	if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) && etfStd.getC_DV_SUPPLY_MODE().equals(VocabularyConsts.BPFS_DWLZ)){
			YfdShKjRemainBookProcess yfdShKjProcess = new YfdShKjRemainBookProcess();
			yfdShKjProcess.setDbConn(getDbConn());
			yfdShKjProcess.setUpBizParams(port, accDate, etfSetting, null, actParams, " "); // 设置参数
			yfdShKjProcess.taSettleRecordsProcess();
    	}else {
            // 申购赎回余额结转
            if(etfSetting != null && VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())){
                RemainBookProcess remainBookProcess = new RemainBookProcess();
                remainBookProcess.setDetailLog(this.detailLog);
                remainBookProcess.setDbConn(getDbConn());
                remainBookProcess.setUpBizParams(port, accDate, etfSetting, null, actParams, " "); // 设置参数

                // Subscription balances are carried over before redemption balances.
                remainBookProcess.taSettleRecordsProcessForRqfii(TradeMarksConsts.ETFXS_SG);     // 申购余额结转
                remainBookProcess.taSettleRecordsProcessForRqfii(TradeMarksConsts.ETFXS_SH);     // 赎回余额结转
            }
        }

        // 申购替代款或现金申结算
        if(etfSetting != null && !(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ))) {
        	purchaseReplMoneySettleVoucher("");
        }
        
        // 赎回替代款或现金赎回结算
        if(etfSetting != null && !(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ))) {
        	redeemReplMoneySettleVoucher();
        }

        // 货币etf赎回现金必须替代款项结算
        if(etfSetting != null && (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ) || etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HK))){
            redeemMustReplMoneySettleVoucher();
        }

        // 现金差额结算
        if(actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ") != null && actParams.actSummaryParams.get("AO_TA_XS_ETFXJCEFKJZ").equalsIgnoreCase(VocabularyConsts.ZHEN)){
            // 现金差额分开核算
            cashDiffSettleVoucher(TradeMarksConsts.ETFXS_SGXJCE);
            cashDiffSettleVoucher(TradeMarksConsts.ETFXS_SHXJCE);
        }else{
            cashDiffSettleVoucher();
        }

        // 申购退还或追加款结算
        if(VocabularyConsts.ETF_RQFII.equals(etfSetting.getC_ETF_TYPE())){
            purchaseRtnOrAddMoneyRqfiiVoucher();            // rqfii申购退款
            redeemRtnOrAddMoneyRqfiiVoucher();
        }else {
            purchaseRtnOrAddMoneyVoucher();

            // 赎回退还或追加款结算
            redeemRtnOrAddMoneyVoucher();

        }

        return maxVoucherNum;
    }


    /**
     * T0 entry point that posts only subscription replacement vouchers under the T0 voucher type.
     * It needs no prior setting load, because purchaseReplMoneySettleVoucher loads etfSetting
     * itself.
     */
    public int businessOperT0(int voucherNum) throws Exception{
    	maxVoucherNum = voucherNum;

    	// ETF申购替代款项结算T0
    	purchaseReplMoneySettleVoucher(TradeMarksConsts.JYJS_ETFXSJST0);

        return maxVoucherNum;
    }
    
    /**
     * 申购替代款或现金申结算，区分T0
     * @param str
     * @throws Exception
     */
    private void purchaseReplMoneySettleVoucher(String str) throws Exception{
    	EtfParamDAO etfParamDAO = new EtfParamDAO();
    	etfParamDAO.setDetailLog(this.detailLog);
    	etfParamDAO.setDbConn(getDbConn());
    	// Reloads the field, so the loops below and the builders run after this one see the
    	// current setting.
    	etfSetting = etfParamDAO.queryEtfSetting(port, accDate);
    	if(etfSetting == null){
    		return;
    	}
    	if(etfSetting != null && (etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_HJ))) return;

        List<SellEtf> taPojoList = new ArrayList<>();
        // Ordinary replacement rows and _KS rows are merged, ordinary rows first, so the ordinary
        // rows receive the lower voucher numbers.
        List<SellEtf> taPojos = taDAO.sumTaSettleDataNew(this.port, this.accDate, TradeMarksConsts.ETFXS_SGTD, TradeMarksConsts.ETFXS_SKEP, str);
        List<SellEtf> taKsPojos = taDAO.sumTaSettleDataNew(this.port, this.accDate, TradeMarksConsts.ETFXS_SGTD_KS, TradeMarksConsts.ETFXS_SKEP, str);
        if(taPojos != null){
            taPojoList.addAll(taPojos);
        }
        if(taKsPojos != null){
            taPojoList.addAll(taKsPojos);
        }

        // An empty result returns before any voucher number is consumed.
        if(taPojoList == null || taPojoList.isEmpty()) return;

        // 申购替代款相关会计分录
        for(SellEtf taPojo : taPojoList){
            // 货币基金查询市场
            if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) 
            	taPojo.setC_MKT_CODE(etfSetting.getC_MKT_CODE());
            
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());

            // 2、计算原币、本位币
            double replMoney = YssFun.toDouble(taPojo.getN_TD_MONEY());
            // The sign of the converted amount follows the source amount. Unlike the refund
            // builders, this method posts amounts as queried, without taking absolute values.
            double portMoney = calcPortMoney(replMoney, accEntity.getCury());

            // 3、创建会计分录
            String summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                    .append("ETF申购现金替代结转]").toString();
            // HBZJ goes on the N_WAY_J side and the replacement account on the N_WAY_D side with
            // identical amounts, so the two records balance.
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
            RecordPojo xjtdRecord = null;
            
            // _KS rows post to ZQQSK_XJTD_KS. If AO_TA_XS_ETFXJTDSC equals ZHEN (a case-sensitive
            // match here), the entity market is replaced by the ETF's market code first.
            if(TradeMarksConsts.ETFXS_SGTD_KS.equals(taPojo.getC_DT_CODE())){
                if(actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC") != null && actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC").equals(VocabularyConsts.ZHEN)){
                    accEntity.setMarket(etfSetting.getC_MKT_CODE());
                }
                xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJTD_KS.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_D, summary);
            }else {
                xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJTD.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_D, summary);
            }

            // 4、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(xjtdRecord);
            
            // The voucher type is chosen per row from str, but the business type stays JYJS_ETFXS
            // in both branches.
            if(str.equals(TradeMarksConsts.JYJS_ETFXSJST0)){
	            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJST0,
	                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
            
            }else {
	            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
	                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * 赎回替代款或现金赎回结算
     * @throws Exception
     */
    private void redeemReplMoneySettleVoucher() throws Exception{
        List<SellEtf> taPojoList = new ArrayList<>();
        List<SellEtf> taPojos = taDAO.sumTaSettleDataNew(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTD, TradeMarksConsts.ETFXS_SKEP, " ");
        List<SellEtf> taKsPojos = taDAO.sumTaSettleDataNew(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTD_KS, TradeMarksConsts.ETFXS_SKEP, " ");
        if(taPojos != null){
            taPojoList.addAll(taPojos);
        }
        if(taKsPojos != null){
            taPojoList.addAll(taKsPojos);
        }

        if(taPojoList == null || taPojoList.isEmpty()) return;

        // 赎回替代款相关会计分录
        for(SellEtf taPojo : taPojoList){
            // 货币基金查询市场
            if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) taPojo.setC_MKT_CODE(etfSetting.getC_MKT_CODE());
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());

            // 2、计算原币、本位币
            double replMoney = YssFun.toDouble(taPojo.getN_TD_MONEY());
            double portMoney = calcPortMoney(replMoney, accEntity.getCury());

            // 3、创建会计分录
            String summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                    .append("ETF赎回现金替代结转]").toString();
            // Redemption moves money out of HBZJ, hence the opposite direction to the subscription
            // entry.
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_D, summary);
            RecordPojo xjtdRecord = null;
            if(TradeMarksConsts.ETFXS_SHTD_KS.equals(taPojo.getC_DT_CODE())){
                if(actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC") != null && actParams.actSummaryParams.get("AO_TA_XS_ETFXJTDSC").equals(VocabularyConsts.ZHEN)){
                    accEntity.setMarket(etfSetting.getC_MKT_CODE());
                }
                xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJTD_KS.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
            }else {
                xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJTD.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
            }

            // 4、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(xjtdRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 申购退款或追加款结算
     * @throws Exception
     */
    private void purchaseRtnOrAddMoneyVoucher() throws Exception{
        // 1、查询申购退补业务，补款、退款方式
        List<SellEtf> taPojos = taDAO.sumTaSettleDataWithWay(this.port, this.accDate, TradeMarksConsts.ETFXS_SGTBK, TradeMarksConsts.ETFXS_MAIN);
        if(taPojos == null || taPojos.isEmpty()) return;

        // 申购退款或追加款项相关会计分录
        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());
            // 货币基金查询市场
            if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) accEntity.setMarket(etfSetting.getC_MKT_CODE());
            // 2、计算原币、本位币
            double origMoney = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            double portMoney = calcPortMoney(origMoney, accEntity.getCury());

            // 3、填充银行存款转出展示、正负方向
            int hbzjWay = (origMoney < 0) ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
            // The direction is captured from the sign before taking absolute values, so a negative
            // amount flips the sides instead of posting a negative figure.
            origMoney = Math.abs(origMoney);
            portMoney = Math.abs(portMoney);

            String summary = null;
            // The wording is chosen by comparing the direction with the literal 1, so which
            // summary appears depends on the numeric value of the direction constants.
            if(hbzjWay == 1){
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF申购现金替代款补款]").toString();
            }else{
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF申购现金替代款退款]").toString();
            }
            // 4、创建会计分录
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, origMoney, portMoney, hbzjWay, summary);
            // Negating hbzjWay puts the counter record on the side opposite HBZJ, whichever
            // direction was chosen.
            RecordPojo yftdkRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_YTTD.name(), 0, origMoney, portMoney, -hbzjWay, summary);
            accEntity.setSellMode(TradeMarksConsts.ETFXS_SG);

            // 5、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(yftdkRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 货币etf赎回现金必须替代款项结算
     * @throws Exception
     */
    private void redeemMustReplMoneySettleVoucher() throws Exception{
        // Uses sumTaSettleData with ETFXS_MAIN and reads N_SETT_MONEY, unlike the ordinary
        // redemption step, which reads N_TD_MONEY from sumTaSettleDataNew. Both steps can
        // therefore post for the same fund.
        List<SellEtf> taPojos = taDAO.sumTaSettleData(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTD, TradeMarksConsts.ETFXS_MAIN, " ");

        if(taPojos == null || taPojos.isEmpty()) return;

        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());

            // 2、计算原币、本位币
            double replMoney = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            double portMoney = calcPortMoney(replMoney, accEntity.getCury());

            // 3、创建会计分录
            String summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                    .append("ETF赎回必须现金替代结转]").toString();
            // The direction is fixed to N_WAY_D, so a negative settlement amount is posted as a
            // negative figure.
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_D, summary);

            // 赎回凭证模板配置为3时记预提替代款科目，否则记现金替代科目
            RecordPojo xjtdRecord ;
            if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") !=null  && actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3))
                 xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_YTTD.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_J, summary);
            else  xjtdRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJTD.name(), 0, replMoney, portMoney, VocabularyConsts.N_WAY_J, summary);

            // 4、创建凭证
            maxVoucherNum ++;

            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(xjtdRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 现金差额结算
     * @throws Exception
     */
    private void cashDiffSettleVoucher() throws Exception{
        // Combined pass over ETFXS_XJCE, used when the cash difference is not split by
        // subscription and redemption.
        List<SellEtf> taPojos = taDAO.sumTaSettleData(this.port, this.accDate, TradeMarksConsts.ETFXS_XJCE, TradeMarksConsts.ETFXS_MAIN, " ");
        if(taPojos == null || taPojos.isEmpty()) return;

        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());

            // 2、计算原币、本位币
            double origMoney = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            double portMoney = calcPortMoney(origMoney, accEntity.getCury());

            // 3、填充银行存款转出展示、正负方向
            int hbzjWay = (origMoney < 0) ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_J;
            /**
             * 初始均为借方方向，金额为负时改为贷方
             */
            String summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                    .append("ETF现金差额结转]").toString();
            // For example, -200 becomes 200 with HBZJ on the N_WAY_D side, while +200 stays on
            // N_WAY_J. The ZQQSK_XJCE record always takes the opposite side.
            if(origMoney < 0){
                hbzjWay = VocabularyConsts.N_WAY_D;
                origMoney = Math.abs(origMoney);
                portMoney = Math.abs(portMoney);
            }
            // 4、创建会计分录
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, origMoney, portMoney, hbzjWay, summary);
            // The counter record uses the negated direction, keeping the voucher balanced.
            RecordPojo xjceRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJCE.name(), 0, origMoney, portMoney, -hbzjWay, summary);

            // 5、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(xjceRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 现金差额结算（按申购、赎回分开）
     * @throws Exception
     */
    private void cashDiffSettleVoucher(String sellMode) throws Exception{
        // sellMode is both the DAO trade mark and the summary switch. ETFXS_SGXJCE gets the
        // subscription wording, and every other value gets the redemption wording.
        List<SellEtf> taPojos = taDAO.sumTaSettleData(this.port, this.accDate, sellMode, TradeMarksConsts.ETFXS_MAIN, " ");
        if(taPojos == null || taPojos.isEmpty()) return;

        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());

            // 2、计算原币、本位币
            double origMoney = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            double portMoney = calcPortMoney(origMoney, accEntity.getCury());

            // 3、填充银行存款转出展示、正负方向
            int hbzjWay = (origMoney < 0) ? VocabularyConsts.N_WAY_D : VocabularyConsts.N_WAY_J;
            if(hbzjWay < 0){
                origMoney = Math.abs(origMoney);
                portMoney = Math.abs(portMoney);
            }
            String summary="";
            if(sellMode.equals(TradeMarksConsts.ETFXS_SGXJCE)){        //申购现金差额
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF申购现金差额结转]").toString();
            }else {
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF赎回现金差额结转]").toString();
            }

            // 4、创建会计分录
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, origMoney, portMoney, hbzjWay, summary);
            RecordPojo xjceRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_XJCE.name(), 0, origMoney, portMoney, -hbzjWay, summary);

            // 5、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(xjceRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * 计算本位币
     * @param origMoney
     * @param cury
     * @return
     */
    private double calcPortMoney(double origMoney, String cury){
        double portMoney = 0;

        String erExpr = actParams.eRExpressions.get(cury);
        double rate = ComputeUtil.calcErExpr(erExpr);

        portMoney = YssD.round(YssD.mul(origMoney, rate), 2);

        return portMoney;
    }

    /**
     * 赎回退款或追加款结算
     * @throws Exception
     */
    private void redeemRtnOrAddMoneyVoucher() throws Exception{
        // 1、查询赎回退补业务，补款、退款方式
        List<SellEtf> taPojos = taDAO.sumTaSettleDataWithWay(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTBK, TradeMarksConsts.ETFXS_MAIN);
        if(taPojos == null || taPojos.isEmpty()) return;

        // 赎回退款或追加款项相关会计分录
        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());
            // 货币基金查询市场
            if(etfSetting.getC_ETF_TYPE().equals(VocabularyConsts.ETF_KJ)) accEntity.setMarket(etfSetting.getC_MKT_CODE());
            // 2、计算原币、本位币
            double origMoney = YssD.round(YssFun.toDouble(taPojo.getN_SETT_MONEY()), 2);
            double portMoney = YssD.round(calcPortMoney(origMoney, accEntity.getCury()), 2);

            // 3、填充银行存款转出展示、正负方向
            int hbzjWay = (origMoney < 0) ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
            origMoney = Math.abs(origMoney);
            portMoney = Math.abs(portMoney);

            String summary = null;
            if(hbzjWay == 1){
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF赎回现金替代款补款]").toString();
            }else{
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF赎回现金替代款退款]").toString();
            }
            // 4、创建会计分录
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, origMoney, portMoney, hbzjWay, summary);
            String kttdkm = AccountItems.ZQQSK_KTTD.name();
            String yttdkm = AccountItems.ZQQSK_YTTD.name();
            // Template ETFXS_SHPZMB_2 switches the counter account to ZQQSK_YTSHK. Template 3, a
            // missing parameter, or any other value keeps ZQQSK_YTTD. Only yttdkm feeds a record.
            if (actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") !=null  && actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_2)) {
                kttdkm = AccountItems.ZQQSK_KTSHK.name();
                yttdkm = AccountItems.ZQQSK_YTSHK.name();
            }else if(actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB") !=null  && actParams.actSummaryParams.get("AO_ETFJJ_SHPZMB").equalsIgnoreCase(VocabularyConsts.ETFXS_SHPZMB_3)){
                yttdkm = AccountItems.ZQQSK_YTTD.name();
            }
            RecordPojo yftdkRecord = VoucherHelper.createRecord(accEntity, yttdkm, 0, origMoney, portMoney, -hbzjWay, summary);
            accEntity.setSellMode(TradeMarksConsts.ETFXS_SH);

            // 5、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(yftdkRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * rqfii申购退款
     */
    private void purchaseRtnOrAddMoneyRqfiiVoucher() throws Exception{
        // 1、查询申购退补业务，补款、退款方式
        List<SellEtf> taPojos = taDAO.sumTaSettleDataWithWayRqfii(this.port, this.accDate, TradeMarksConsts.ETFXS_SGTBK, TradeMarksConsts.ETFXS_MAIN);
        if(taPojos == null || taPojos.isEmpty()) return;

        // 申购退款或追加款项相关会计分录
        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());
            // 2、计算原币、本位币
            double origMoney = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            double portMoney = calcPortMoney(origMoney, accEntity.getCury());

            // 3、填充银行存款转出展示、正负方向
            int hbzjWay = (origMoney < 0) ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
            origMoney = Math.abs(origMoney);
            portMoney = Math.abs(portMoney);

            String summary = null;
            if(hbzjWay == 1){
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF申购现金替代款补款]").toString();
            }else{
                summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                        .append("ETF申购现金替代款退款]").toString();
            }

            /* 取值etf的对应市场 */
            EtfParamDAO etfParamDAO1 = new EtfParamDAO();
            etfParamDAO1.setDetailLog(this.detailLog);
            etfParamDAO1.setDbConn(getDbConn());
            // The local variable hides the field and is re-queried for every row. A null result
            // would fail on the next line.
            Etf etfSetting= etfParamDAO1.queryEtfSetting(port, this.accDate);
            accEntity.setMarket(etfSetting.getC_MKT_CODE());
            // 4、创建会计分录
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, origMoney, portMoney, hbzjWay, summary);
            RecordPojo yftdkRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_YTTD.name(), 0, origMoney, portMoney, -hbzjWay, summary);

            // 5、创建凭证
            maxVoucherNum ++;
            List<RecordPojo> records = new ArrayList<>();
            records.add(hbzjRecord);
            records.add(yftdkRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, null);
        }
    }

    /**
     * rqfii赎回退款
     */
    private void redeemRtnOrAddMoneyRqfiiVoucher() throws Exception{
        // 1、查询赎回退补业务，补款、退款方式
        List<SellEtf> taPojos = taDAO.sumTaSettleDataWithWayRqfii(this.port, this.accDate, TradeMarksConsts.ETFXS_SHTBK, TradeMarksConsts.ETFXS_MAIN);
        if(taPojos == null || taPojos.isEmpty()) return;

        // 赎回退款或追加款项相关会计分录
        for(SellEtf taPojo : taPojos){
            // 1、填充会计实体
            AccountingEntity accEntity = EtfPojoConstructor.createAccEntity(taPojo, this.accDate, businessElement.getAccountType().name());
            /* 取值etf的对应市场 */
            EtfParamDAO etfParamDAO1 = new EtfParamDAO();
            etfParamDAO1.setDetailLog(this.detailLog);
            etfParamDAO1.setDbConn(getDbConn());
            Etf etfSetting= etfParamDAO1.queryEtfSetting(port, this.accDate);
            accEntity.setMarket(etfSetting.getC_MKT_CODE());
            double yfshk = YssFun.toDouble(taPojo.getN_SETT_MONEY());
            // A negative amount selects N_WAY_J for HBZJ. The converted amount is taken from the
            // signed value before both are made positive.
            int hbzjWay = (yfshk < 0) ? VocabularyConsts.N_WAY_J : VocabularyConsts.N_WAY_D;
            double portMoney = Math.abs(calcPortMoney(yfshk, accEntity.getCury()));
            yfshk = Math.abs(yfshk);

            // 2、创建独立会计凭证
            List<RecordPojo> records = new ArrayList<>();
            String summary = new StringBuilder("(").append(YssFun.formatDate(this.accDate)).append(")").append("[").append(taPojo.getD_TRADE())
                    .append("应退赎回款结转]").toString();
            // The amount is converted to base currency and both are posted as absolute values;
            // the sign is carried by the direction.
            RecordPojo hbzjRecord = VoucherHelper.createRecord(accEntity, AccountItems.HBZJ.name(), 0, yfshk, portMoney, hbzjWay, summary);
            RecordPojo yfshkRecord = VoucherHelper.createRecord(accEntity, AccountItems.ZQQSK_YTSHK.name(), 0, yfshk, portMoney, -hbzjWay, summary);
            maxVoucherNum ++;
            // 3、应退赎回款结转单独创建凭证
            records = new ArrayList<>();
            // The counter record is added before the HBZJ record, the reverse of the order used by
            // the other builders.
            records.add(yfshkRecord);
            records.add(hbzjRecord);
            VoucherHelper.createAndInsertVoucher(this.getDbConn(), this.port, this.accDate, maxVoucherNum, TradeMarksConsts.JYJS_ETFXSJS,
                    TradeMarksConsts.JYJS_ETFXS, records, actParams.actLevel, null);
        }
    }
}
