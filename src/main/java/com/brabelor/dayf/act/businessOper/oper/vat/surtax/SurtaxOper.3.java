package com.brabelor.dayf.act.businessOper.oper.vat.surtax;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Accrues surtax vouchers per fee code from VAT figures, in either a daily confirmed mode or a
 * mode where estimated and confirmed vouchers coexist.
 */
public class SurtaxOper extends AbEntityOper {

    /** 增值税参数Bean */
    private VATPlanGene vatPlan = null;

    /**
     * 每日确认凭证
     *
     * @param feeList 共有费用设置的费用代码
     * @throws Exception
     */
    private void confirmEveryDayVoucher(List<String> feeList) throws Exception {
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;

        // 应纳税额（本期）
        double taxMoneyPort = 0.0;
        // 应纳税额（原币）
        double taxMoneyOrig = 0.0;

        // 业务数据实体MAP
        HashMap<String, String> actItemMap = new HashMap<>();

        // 获取第一个起息日
        Date firstDate = getFirstDate();
        // 交易类型为“证券”的确认的第一笔增值税有余额的起息日
        Date zrFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        Date lxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

        // 用于存放已计提的费用明细附加税MAP
        HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
        // 业务基础金额(本期、原币)
        double baseMoneyPort = 0.0;
        double baseMoneyOrig = 0.0;
        // 用于存放每个费用的附加税金额
        HashMap<String, Double> detailTaxMapPort = null;
        HashMap<String, Double> detailTaxMapOrig = null;

        // 按配置参数区分附加税确认金额的取数方式
        if (actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_FJSQR"))) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                baseMoneyPort = confirmBaseMoneyDR(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoneyDR(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), false);
            } else {
                detailTaxMapPort = confirmDetailTaxDR(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), true);
                detailTaxMapOrig = confirmDetailTaxDR(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), false);
            }
        } else {
            // The first positive-balance date is looked up only for the first fee code. That
            // single date bounds the accrued-amount query for every fee in the list.
            if (feeList != null && !feeList.isEmpty()) {
                // 确认费用的第一笔有余额的起息日
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                // 获取已计提的附加税金额(支持 小组按费用记账时，附加税已计提金额设置)
                surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
            }
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 业务基础金额(本期、原币)
                baseMoneyPort = confirmBaseMoney(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), true);
                baseMoneyOrig = confirmBaseMoney(zrFirstDate, lxFirstDate, vatPlan.getComfIsF(), false);
            } else {
                detailTaxMapPort = confirmDetailTax(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), true);
                detailTaxMapOrig = confirmDetailTax(zrFirstDate, lxFirstDate, feeList, vatPlan.getComfIsF(), false);
            }
        }

        // feeList is iterated even when it is null or empty. A null list fails here, and an empty
        // list posts nothing.
        for (String feeCode : feeList) {
            // In the summary mode (FJS_SF_HZ), one shared base amount is turned into surtax
            // separately for each fee code. Otherwise, each fee's surtax is read from the per-fee
            // map built above.
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
            } else {
                taxMoneyPort = getDetailTaxMoney(detailTaxMapPort, feeCode);
                taxMoneyOrig = getDetailTaxMoney(detailTaxMapOrig, feeCode);
            }
            // 减去已计提的金额
            if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()) {
                if (surtaxMoneyMap.containsKey(feeCode)) {
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyPort) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "每日按确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                // A debit on YFK_SF and a credit on ZZSF for the same amounts keep the voucher
                // balanced.
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));

                // The voucher number is incremented before the insert, so each posted voucher
                // takes the next number after the current maximum.
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

    /**
     * 按明细基础金额计算每个费用的附加税
     *
     * @param feeList            费用代码
     * @param detailMoneyMap     基础金额
     * @param isGetPortMoney     是否计算本期
     * @return 费用代码与附加税金额的MAP
     */
    private HashMap<String, Double> calcSurtaxDetail(List<String> feeList, HashMap<String, ArithResult> detailMoneyMap,
                                                     boolean isGetPortMoney) {
        HashMap<String, Double> feeTaxMap = new HashMap<String, Double>();
        double taxMoney = 0.0;
        if (detailMoneyMap != null && !detailMoneyMap.isEmpty()) {
            for (String feeCode : feeList) {
                // The running total is reset for each fee so that one fee's amount does not leak
                // into the next.
                taxMoney = 0.0;
                for (String key : detailMoneyMap.keySet()) {
                    if (detailMoneyMap.get(key) != null) {
                        if (isGetPortMoney) {
                            taxMoney = YssD.add(taxMoney, calcSurtaxMoney(detailMoneyMap.get(key).getPortMoney(), feeCode));
                        } else {
                            taxMoney = YssD.add(taxMoney, calcSurtaxMoney(detailMoneyMap.get(key).getOrigMoney(), feeCode));
                        }

                    }
                }
                feeTaxMap.put(feeCode, taxMoney);
            }
            return feeTaxMap;

        }
        return feeTaxMap;
    }

    /**
     * 暂估凭证与确认凭证并存
     *
     * @param feeList 共有费用设置的费用代码
     * @throws Exception
     */
    private void confirmPredictVoucher(List<String> feeList) throws Exception {
        AccountingEntity accEntity = null;
        List<RecordPojo> records = null;

        // 获取第一个起息日
        Date firstDate = getFirstDate();

        // Dates for confirmed (YSX) balances drive the confirmed amounts, and dates for
        // unconfirmed (WSX) balances drive the estimated amounts.
        Date zrYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_ZR, AccountItems.YFK_SF_ZQ_XXS.name());
        Date lxYsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_XXS.name());

        Date zrWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_GZ, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        Date lxWsxFirstDate = getFirstPositiveBalanceDate(firstDate, FeeConsts.ZZS_XX_LX, AccountItems.YFK_SF_ZQ_WSX_XXS.name());
        // 业务数据实体MAP
        HashMap<String, String> actItemMap = new HashMap<>();
        // 用于存放已计提的MAP
        HashMap<String, ArithResult> surtaxMoneyMap = new HashMap<String, ArithResult>();
        HashMap<String, ArithResult> surtaxPredictMap = new HashMap<String, ArithResult>();

        // 应纳税额(原币、本期)
        double taxMoneyOrig = 0.0;
        double taxMoneyPort = 0.0;
        // 基础金额（原币、本期）
        double baseMoneyOrig = 0.0;
        double baseMoneyPort = 0.0;

        // 预打凭证的基础金额（原币、本期）
        double predictBaseMoneyPort = 0.0;
        double predictBaseMoneyOrig = 0.0;

        // 为明细附加税配置的MAP
        HashMap<String, Double> predictMapOrig = new HashMap<>();
        HashMap<String, Double> predictMapPort = new HashMap<>();
        HashMap<String, Double> confirmMapOrig = new HashMap<>();
        HashMap<String, Double> confirmMapPort = new HashMap<>();

        //获取已计提附加费的费用（应付暂估）
        if (actParams.actSummaryParams.containsKey("AO_JTSF_008") && "FJS_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_008"))) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoneyDR(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTaxDR(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTaxDR(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);
            }

        } else if (actParams.actSummaryParams.containsKey("AO_JTSF_008") && VocabularyConsts.FJS_DQ.equalsIgnoreCase
                (actParams.actSummaryParams.get("AO_JTSF_008"))) {
            if (feeList != null && !feeList.isEmpty()) {
                // 获取已计提的金额 金额
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF_ZG.name());
                surtaxPredictMap = getActMoneyMap(feeList, AccountItems.YFK_SF_ZG.name(), "-1", null, lastFirstdate);
            }
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoney(zrWsxFirstDate, lxWsxFirstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTax(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTax(zrWsxFirstDate, lxWsxFirstDate, feeList, vatPlan.getZanGuIsF(), true);
            }
        } else {
            // This is the fallback when AO_JTSF_008 is absent or has another value. The accrued
            // estimate comes from the balance instead of from a dated query.
            surtaxPredictMap = getSurtaxBalance(feeList, AccountItems.YFK_SF_ZG.name());
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 预打凭证的基础金额（原币、本期）
                predictBaseMoneyOrig = predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(), false);
                predictBaseMoneyPort = predictBaseMoneyBal(firstDate, vatPlan.getZanGuIsF(), true);
            } else {
                predictMapOrig = predictDetailTaxBal(firstDate, feeList, vatPlan.getZanGuIsF(), false);
                predictMapPort = predictDetailTaxBal(firstDate, feeList, vatPlan.getZanGuIsF(), true);
            }
        }


        //获取已计提附加费的费用（应付确认）
        if (actParams.actSummaryParams.containsKey("AO_JTSF_FJSQR") && "FJS_QD_DR".equalsIgnoreCase(actParams.actSummaryParams.get
                ("AO_JTSF_FJSQR"))) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                baseMoneyOrig = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
                baseMoneyPort = confirmBaseMoneyDR(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
            } else {
                confirmMapOrig = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), false);
                confirmMapPort = confirmDetailTaxDR(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), true);
            }
        } else {
            if (feeList != null && !feeList.isEmpty()) {
                // 获取已计提的附加税金额(支持 小组按费用记账时，附加税已计提金额设置)
                Date lastFirstdate = getFirstPositiveBalanceDate(firstDate, feeList.get(0), AccountItems.YFK_SF.name());
                surtaxMoneyMap = getActMoneyMap(feeList, AccountItems.YFK_SF.name(), "-1", null, lastFirstdate);
            }
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                // 业务基础金额(原币、本期)
                baseMoneyOrig = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), false);
                baseMoneyPort = confirmBaseMoney(zrYsxFirstDate, lxYsxFirstDate, vatPlan.getComfIsF(), true);
            } else {
                confirmMapOrig = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), false);
                confirmMapPort = confirmDetailTax(zrYsxFirstDate, lxYsxFirstDate, feeList, vatPlan.getComfIsF(), true);
            }

        }

        for (String feeCode : feeList) {
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                taxMoneyOrig = calcSurtaxMoney(predictBaseMoneyOrig, feeCode);
                taxMoneyPort = calcSurtaxMoney(predictBaseMoneyPort, feeCode);
            } else {
                // 为明细附加税配置的
                taxMoneyOrig = getDetailTaxMoney(predictMapOrig, feeCode);
                taxMoneyPort = getDetailTaxMoney(predictMapPort, feeCode);
            }

            // 减去已计提的金额
            if (surtaxPredictMap != null && !surtaxPredictMap.isEmpty()) {
                if (surtaxPredictMap.containsKey(feeCode)) {
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxPredictMap.get(feeCode).getOrigMoney());
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxPredictMap.get(feeCode).getPortMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyOrig) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "暂估增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZG.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                // When AO_JTSF_004 equals ZHEN, the estimated credit goes to ZZSF_ZG. Otherwise it
                // goes to ZZSF, the same account as the confirmed voucher.
                if (actParams.actSummaryParams.containsKey("AO_JTSF_004") &&
                        VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_004"))) {
                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF_ZG.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                } else {
                    records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                            VocabularyConsts.N_WAY_J, desc));
                }

                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
            // 计算确认附加税金额
            if (VocabularyConsts.FJS_SF_HZ.equalsIgnoreCase(calcType())) {
                taxMoneyOrig = calcSurtaxMoney(baseMoneyOrig, feeCode);
                taxMoneyPort = calcSurtaxMoney(baseMoneyPort, feeCode);
            } else {
                taxMoneyOrig = getDetailTaxMoney(confirmMapOrig, feeCode);
                taxMoneyPort = getDetailTaxMoney(confirmMapPort, feeCode);
            }
            // 减去已计提的金额
            if (surtaxMoneyMap != null && !surtaxMoneyMap.isEmpty()) {
                if (surtaxMoneyMap.containsKey(feeCode)) {
                    taxMoneyOrig = YssD.sub(taxMoneyOrig, surtaxMoneyMap.get(feeCode).getOrigMoney());
                    taxMoneyPort = YssD.sub(taxMoneyPort, surtaxMoneyMap.get(feeCode).getPortMoney());
                }
            }
            // 如果金额不为0，才生成凭证记录
            if (0 != taxMoneyOrig) {
                String desc = VATUtils.buildFeeRecordDesc(feeCode, "确定增值税计提附加税", accDate);
                records = new ArrayList<RecordPojo>();
                // 构造组合实体，并生成原子实体。原子实体会组装对应的科目，必须要给原子实体中传入费用代码
                actItemMap.put(FieldNameConstants.C_FEE_CODE, feeCode);
                accEntity = PaySettBusiUtil.createAccEntity(actItemMap, port, accDate, businessElement.getAccountType().name());

                records.add(VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_D, desc));
                records.add(VoucherHelper.createRecord(accEntity, AccountItems.ZZSF.name(), 0.0, taxMoneyOrig, taxMoneyPort,
                        VocabularyConsts.N_WAY_J, desc));
                // Each fee code can consume two voucher numbers in one iteration, one for the
                // estimated voucher and one for the confirmed voucher.
                maxVoucherNum++;
                VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum, businessElement.getBusinessCode().name(),
                        businessElement.getAccountType().name(), records, actParams.actLevel, actKmConfigList);
            }
        }
    }

}
