/*
 * Converts estimated input-tax ledger entries to confirmed ones for one portfolio and accounting
 * date, then posts a voucher for the conversion. init must run first: it supplies the previous and
 * current ledger maps, the ieMap fee classification, the account parameters and the running
 * voucher number. settInfoOper then loads confirmation info, builds the current ledger from the
 * previous one if it is empty, and overlays the confirmed values. It next emits one voucher with a
 * debit and a credit line per ledger entry. Whether a fee code is in ieMap's JJYF_YJ list decides
 * both the map key shape and the accounts used.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook;

import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.pojo.InputTaxBook;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.service.IInputTaxBookService;
import com.brabelor.dayf.act.businessOper.oper.vat.jxconfirm.service.IJXConfirmService;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatConfirmInfo;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.PaySettBusiUtil;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 进项税台账-暂估转确认
 *
 */
public class ConfirmOper extends AbEntityOper {

    /**
     * The previous ledger, keyed like actBookMap. The current ledger is built from it when
     * actBookMap is empty, and its confirm balances are carried forward in updateConfirmInfo.
     */
    private HashMap<String, InputTaxBook> lastBookMap = null;

    /**
     * Current ledger entries, matched against confirmation keys and updated in place. The caller
     * reads them back through getActBookMap.
     */
    private HashMap<String, InputTaxBook> actBookMap = null;

    /**
     * Maps a classification code to a list of fee codes. If it is null or empty, settInfoOper does
     * nothing. Its JJYF_YJ entry selects the key shape and the account items.
     */
    private HashMap<String, List<String>> ieMap = null;

    private IInputTaxBookService bookService = null;

    public ConfirmOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Must be called before settInfoOper. maxVoucherNum is the last voucher number used, and it is
     * incremented by one when a voucher is posted.
     */
    public void init(HashMap<String, InputTaxBook> lastBookMap, HashMap<String, InputTaxBook> actBookMap, HashMap<String, List<String>> ieMap,
                     AdmPortActParams actParams, int maxVoucherNum) {
        this.lastBookMap = lastBookMap;
        this.actBookMap = actBookMap;
        this.ieMap = ieMap;
        this.actParams = actParams;
        this.maxVoucherNum = maxVoucherNum;
        bookService = YssServiceFactory.getInstance().createService(IInputTaxBookService.class);
    }

    public HashMap<String, InputTaxBook> getActBookMap() {
        return actBookMap;
    }

    /**
     * 暂估转确认-台账更新
     */
    public void settInfoOper() {
        try {
            if (ieMap == null || ieMap.isEmpty()) {
                return;
            }

            List<VatConfirmInfo> confirmInfoList = new ArrayList<>();
            IJXConfirmService svc = YssServiceFactory.getInstance().createService(IJXConfirmService.class);
            // The list returned by the service replaces the empty list created above.
            confirmInfoList = svc.getConfirmInfoList(port, accDate);
            HashMap<String, VatConfirmInfo> confirmMap = getConfirmMap(confirmInfoList);

            if (actBookMap == null || actBookMap.isEmpty()) {
                actBookMap = VATUtils.createActBookByLast(lastBookMap, accDate);
            }

            // Only keys present in both the ledger and the confirmation map are updated; other
            // ledger entries keep their values.
            if (actBookMap != null && confirmMap != null && !confirmMap.isEmpty()) {
                updateConfirmInfo(confirmMap);
            }


            confirmVoucher();
        } catch (Exception e) {
            // Any failure, including one from voucher creation, is logged and swallowed, so the
            // caller sees no error.
            logger.log(e.getMessage(), e);
        }

    }

    private void confirmVoucher() throws Exception {
        List<BasePojo> todayBooks = new ArrayList<>();
        if (actBookMap == null || actBookMap.isEmpty()) {
            todayBooks = getTodayInputTaxBooks();
        }

        if (actBookMap == null || actBookMap.isEmpty()) {
            return;
        }

        List<RecordPojo> debitRecords = new ArrayList<>();
        List<RecordPojo> creditRecords = new ArrayList<>();

        if (actBookMap != null && !actBookMap.isEmpty()) {
            for (InputTaxBook book : actBookMap.values()) {
                buildConfirmRecords(debitRecords, creditRecords, book);
            }
        } else {
            for (BasePojo basePojo : todayBooks) {
                buildConfirmRecords(debitRecords, creditRecords, (InputTaxBook) basePojo);
            }
        }

        // A voucher is written only when both sides have lines. Credits are appended after debits
        // into one list under voucher number maxVoucherNum+1. For example, three ledger entries
        // give three debits and three credits, so six lines in one voucher.
        if (!creditRecords.isEmpty() && !debitRecords.isEmpty()) {
            maxVoucherNum++;
            debitRecords.addAll(creditRecords);
            VoucherHelper.createAndInsertVoucher(getDbConn(), port, accDate, maxVoucherNum,
                    businessElement.getBusinessCode().name(),
                    businessElement.getAccountType().name(),
                    debitRecords, actParams.actLevel, actKmConfigList);
        }
    }

    /**
     * Queries the ledger service by portfolio and formatted accounting date. Returns an empty list
     * when the service returns nothing.
     */
    private List<BasePojo> getTodayInputTaxBooks() {
        List<BasePojo> bookList = new ArrayList<>();
        HashMap<String, Object> paraMap = new HashMap<>();

        paraMap.put("C_PORT_CODE", port);
        paraMap.put("D_BOOK_DATE", YssFun.formatDate(accDate));
        paraMap.put("dataClass", "InputTaxBook");
        QueryRes queryRes = bookService.queryByCondition(paraMap);
        if (queryRes != null && queryRes.getDataList() != null && !queryRes.getDataList().isEmpty()) {
            bookList = queryRes.getDataList();
        }

        return bookList;
    }


    /**
     * Each entry yields one debit and one credit, both for estimateSettMoney, with separate
     * account items for JJYF_YJ fees and for all others. A null estimateSettMoney throws on
     * doubleValue, and the exception reaches the log in settInfoOper.
     */
    private void buildConfirmRecords(List<RecordPojo> debitRecords, List<RecordPojo> creditRecords,
                                     InputTaxBook book) throws Exception {
        AccountingEntity accEntity = null;
        String desc = VATUtils.buildFeeRecordDesc(book.getFeeCode(), "进项税_暂估转确认", accDate);

        if (ieMap.containsKey(FeeConsts.JJYF_YJ) && ieMap.get(FeeConsts.JJYF_YJ).contains(book.getFeeCode())) {
            accEntity = PaySettBusiUtil.createAccEntity(
                    VATUtils.getActItemMap(book, VATUtils.CONSTS.CONFIRMD.name(), actParams, ieMap),
                    port, accDate, businessElement.getAccountType().name());
            debitRecords.add(VoucherHelper.createRecord(accEntity,
                    AccountItems.YFK_SF_JXS_YJ.name(), 0, book.getEstimateSettMoney().doubleValue(), book.getEstimateSettMoney().doubleValue(), VocabularyConsts.N_WAY_J, desc));

            accEntity = PaySettBusiUtil.createAccEntity(
                    VATUtils.getActItemMap(book, VATUtils.CONSTS.CONFIRMC.name(), actParams, ieMap),
                    port, accDate, businessElement.getAccountType().name());
            creditRecords.add(VoucherHelper.createRecord(accEntity,
                    AccountItems.YFK_SF_JXS_ZG_YJ.name(), 0, book.getEstimateSettMoney().doubleValue(), book.getEstimateSettMoney().doubleValue(), VocabularyConsts.N_WAY_D, desc));
        } else {
            accEntity = PaySettBusiUtil.createAccEntity(
                    VATUtils.getActItemMap(book, VATUtils.CONSTS.CONFIRMD.name(), actParams, ieMap),
                    port, accDate, businessElement.getAccountType().name());
            debitRecords.add(VoucherHelper.createRecord(accEntity,
                    AccountItems.YFK_SF_JXS.name(), 0, book.getEstimateSettMoney().doubleValue(), book.getEstimateSettMoney().doubleValue(), VocabularyConsts.N_WAY_J, desc));

            accEntity = PaySettBusiUtil.createAccEntity(
                    VATUtils.getActItemMap(book, VATUtils.CONSTS.CONFIRMC.name(), actParams, ieMap),
                    port, accDate, businessElement.getAccountType().name());
            creditRecords.add(VoucherHelper.createRecord(accEntity,
                    AccountItems.YFK_SF_JXS_ZG.name(), 0, book.getEstimateSettMoney().doubleValue(), book.getEstimateSettMoney().doubleValue(), VocabularyConsts.N_WAY_D, desc));
        }

    }

    /**
     * Sets estimateBalance to currSubjectBalance minus settValue. Sets confirmBalance to settValue
     * plus the previous confirm balance; for example, a settValue of 100 with a prior balance of
     * 250 gives 350, or 100 if there is no prior entry.
     */
    private void updateConfirmInfo(HashMap<String, VatConfirmInfo> confirmMap) {
        VatConfirmInfo confirmInfo = null;
        for (String key : confirmMap.keySet()) {
            if (actBookMap.containsKey(key)) {
                InputTaxBook book = actBookMap.get(key);
                confirmInfo = confirmMap.get(key);

                book.setInvoiceValue(confirmInfo.getInvoiceValue());
                book.setConfirmValue(confirmInfo.getConfirmTaxValue());
                book.setEstimateSettMoney(confirmInfo.getSettValue());

                book.setEstimateBalance(YssD.subD(book.getCurrSubjectBalance(), confirmInfo.getSettValue()));
                if (lastBookMap.containsKey(key)) {
                    book.setConfirmBalance(YssD.addD(confirmInfo.getSettValue(), lastBookMap.get(key).getConfirmBalance()));
                } else {
                    book.setConfirmBalance(confirmInfo.getSettValue());
                }

                actBookMap.put(key, book);
            }
        }
    }

    /**
     * Builds keys as feeCode + splitMark + feeCode. JJYF_YJ fees also get splitMark + channel code
     * appended. These keys must match actBookMap's keys for updateConfirmInfo to find entries.
     * When two items produce the same key, the later one replaces the earlier.
     */
    private HashMap<String, VatConfirmInfo> getConfirmMap(List<VatConfirmInfo> confirmInfoList) {
        HashMap<String, VatConfirmInfo> confirmMap = new HashMap<>();
        String mapKey;
        for (VatConfirmInfo confirmInfo : confirmInfoList) {
            mapKey = confirmInfo.getFeeCode() + VocabularyConsts.splitMark;
            if (ieMap.containsKey(FeeConsts.JJYF_YJ) && ieMap.get(FeeConsts.JJYF_YJ).contains(confirmInfo.getFeeCode())) {
                confirmMap.put(mapKey + confirmInfo.getFeeCode() + VocabularyConsts.splitMark + confirmInfo.getTdChanCode(), confirmInfo);
            } else {
                confirmMap.put(mapKey + confirmInfo.getFeeCode(), confirmInfo);
            }
        }
        return confirmMap;
    }
}
