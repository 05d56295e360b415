package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.framework.api.util.YssD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurtaxOper extends AbEntityOper {
    private HashMap<String, Double> taxRateMap = null;

    /**
     * 計算附加稅金額
     * @param taxBase
     * 計稅依據
     * @param feeCode
     * 費用代碼
     * @return
     */
    private double calcSurtaxMoney(BigDecimal taxBase, String feeCode) {
        double taxMoney = 0.0;
        // A fee code with no configured rate, or a null rate map, yields 0 rather than an error.
        // Example: base 1000.00 at rate 7 gives 1000.00*7/100 = 70.00.
        if (taxRateMap != null && taxRateMap.containsKey(feeCode)) {
            //附加稅 = 計稅依據*稅率/100，保留兩位小數
            taxMoney = YssD.round(
                    YssD.mulD(taxBase, YssD.divD(taxRateMap.get(feeCode), 100d)),
                    2);
        }
        return taxMoney;
    }

    /**
     * 計算附加稅金額
     * @param taxBase
     * 計稅依據
     * @param feeCode
     * 費用代碼
     * @return
     */
    private double calcSurtaxMoney(double taxBase, String feeCode) {
        double taxMoney = 0.0;
        // Same rule as the BigDecimal overload, but on doubles, so rounding to two places happens
        // after binary floating-point multiplication.
        if (taxRateMap != null && taxRateMap.containsKey(feeCode)) {
            //附加稅 = 計稅依據*稅率/100，保留兩位小數
            taxMoney = YssD.round(
                    YssD.mul(taxBase, YssD.div(taxRateMap.get(feeCode), 100d)),
                    2);
        }
        return taxMoney;
    }

    /**
     * 按確定後憑證
     * @param feeList
     * @throws Exception
     */
    private void confirmVoucher(List<String> feeList) throws Exception {
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;
        HashMap<String, String> actItemMap = new HashMap<String, String>();

        //獲取原幣和組合口徑的[增值稅計稅依據]，再乘以附加稅率得到附加稅金額
        BigDecimal taxBaseOrig = confirmSurtaxBaseMoney(false);
        BigDecimal taxBasePort = confirmSurtaxBaseMoney(true);
        double taxMoneyOrig = 0, taxMoneyPort = 0;

        for (String feeCode : feeList) {
            taxMoneyOrig = this.calcSurtaxMoney(taxBaseOrig, feeCode);
            taxMoneyPort = this.calcSurtaxMoney(taxBasePort, feeCode);

            // A voucher is written only when the original-currency surtax is nonzero; a fee whose
            // portfolio amount alone is nonzero gets no voucher, and a fee without a rate always
            // yields 0 and is skipped.
            if (0d != taxMoneyOrig) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode,
                        "\u6309\u786e\u5b9a\u540e\u589e\u503c\u7a0e\u8ba1\u63d0\u9644\u52a0\u7a0e", accDate);

                records = new ArrayList<>();

                // The map is reused across iterations; only the fee code key is overwritten, so
                // each entity carries the current fee.
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());
                // The two records share the same amounts and description with opposite directions,
                // so each voucher balances.
                records.add(
                        VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0d
                                , taxMoneyOrig, taxMoneyPort
                                , VocabularyConsts.N_WAY_D, desc));

                records.add(
                        VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0d
                                , taxMoneyOrig, taxMoneyPort
                                , VocabularyConsts.N_WAY_J, desc));

                //產生憑證&憑證明細數據
                maxVoucherNum++;
                // The voucher number is incremented before insertion, so each written voucher gets
                // the next unused number and skipped fees consume none.
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, this.accDate, maxVoucherNum
                        , businessElement.getBusinessCode().name(), businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }
}
