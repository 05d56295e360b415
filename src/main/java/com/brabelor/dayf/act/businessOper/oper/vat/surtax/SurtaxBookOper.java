/*
 * Builds the surtax ledger rows for one port and accounting date, either for real (businessOper)
 * or under a simulation port (simulateOper). An initParams variant first picks the plan,
 * preferring a dedicated surtax plan over the surtax section of a VAT plan, and groups its detail
 * rows into surtaxMap (accrual mode to fee codes) and taxRateMap (fee code to rate). Each entry
 * point then checks the plan applies and the date is unlocked, loads the latest earlier ledger
 * rows by uniqueKey, and sends each accrual mode to a builder. Each builder sums VAT inflow and
 * outflow amounts over a period, applies the rate, and sets the change through setSurtaxMoney.
 * Earlier rows that no builder matched are carried forward with zero change, and all rows are
 * inserted in one batch.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax;

import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.pojo.SurtaxBook;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.service.impl.SurtaxBookService;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SurtaxBookOper extends AbEntityOper {

    /**
     * Plan chosen by initParams; while null, both entry points return before doing anything. Its
     * settlement frequency, its two negative-balance flags and its date are read by the builders
     * and by setSurtaxMoney.
     */
    private VATPlanGene surtaxPlan = null;

    /**
     * Keys are accrual mode codes and values are fee codes in plan order, so details (A,f1),
     * (B,f2), (A,f3) give {A:[f1,f3], B:[f2]}; null when the plan has no details.
     */
    HashMap<String, List<String>> surtaxMap = null; //附加税(费)计提方式

    /**
     * Fee code to percentage rate, rebuilt by getSurtaxFeeMap; if a fee code appears in two
     * details, the later detail's rate wins.
     */
    private HashMap<String, Double> taxRateMap = null;

    /**
     * Created anew by each initParams call and used for every ledger read, delete and insert;
     * simulateOper switches it into simulate mode.
     */
    private SurtaxBookService surtaxSvc = null;

    /**
     * Assigned only in simulateOper; when non-empty it replaces port in every ledger query and in
     * each new row's port code, keeping simulated rows apart from real ones. Nothing shown resets
     * it.
     */
    private String simulatePort = null;

    /**
     * Surtax plan id of a simulation run; newSurtaxBook copies it into each row's description when
     * non-empty.
     */
    private String simulateSurtaxId = null;


    /**
     * port and accDate are kept by AbEntityOper and key every plan lookup and ledger query below.
     */
    public SurtaxBookOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Simulation setup: the plan ids come from the caller instead of being looked up by port, and
     * only getSurtaxFeeMap logs warnings for empty fields.
     */
    public void initParams(String planRelaId, String surtaxPlanId) throws Exception {
        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
        HashMap<String, VATPlanGene> planMap = this.getVatPlan(planRelaId, iPlanService);
        HashMap<String, VATPlanGene> fjPlanMap = null;
        // With no surtax plan id, fjPlanMap stays null and the VAT plan's surtax section is used.
        if (!StringUtil.IsNullOrEmptyT(surtaxPlanId)) {
            fjPlanMap = iPlanService.queryPlanGeneByRelaIdAndTypes(surtaxPlanId, VocabularyConsts.VATPLAN_FJTAX, accDate);
        }
        // If neither map has its entry, surtaxPlan keeps its earlier value, which is null on a
        // fresh instance.
        if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
            surtaxPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
        } else if (planMap != null && planMap.containsKey(VocabularyConsts.VATPLAN_SURTAX)) {
            surtaxPlan = planMap.get(VocabularyConsts.VATPLAN_SURTAX);
        }
        // Must follow the plan choice, because getSurtaxFeeMap reads surtaxPlan and also refills
        // taxRateMap.
        surtaxMap = this.getSurtaxFeeMap();
        surtaxSvc = new SurtaxBookService();
        // Stored even when empty; newSurtaxBook only copies it into rows when it is non-empty.
        this.simulateSurtaxId = surtaxPlanId;
    }

    /**
     * Production setup: finds the VAT plan relation for the port on accDate, then the surtax plan
     * relation, and warns about incomplete details.
     */
    public void initParams() throws Exception {
        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance().createService(IPortRelaPlanService.class);
        String planRelaId = null;
        //获取增值税计提方案
        planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
        // Falls back to the lookup by data code when no relation is dated for accDate.
        if (planRelaId == null) {
            planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        //若无法获取到增值税计提方案，则只生成告警日志并返回
        if (planRelaId == null) {
            // Only a warning is logged; surtaxPlan stays null, so businessOper returns straight
            // after.
            VATUtils.addWarnLog(port, detailLog);
            return;
        }

        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);
        HashMap<String, VATPlanGene> planMap = this.getVatPlan(planRelaId, iPlanService);
        //附加税计提方案优先，否则采用增值税方案中的附加税设置
        HashMap<String, VATPlanGene> fjPlanMap = this.getFjPlan(iPortRelaPlanService, iPlanService);
        if (fjPlanMap != null && fjPlanMap.containsKey(VocabularyConsts.VATPLAN_FJTAX)) {
            surtaxPlan = fjPlanMap.get(VocabularyConsts.VATPLAN_FJTAX);
            // Empty accrual mode or fee code is only logged; the detail still goes into the maps
            // built later.
            for (VATPlanDeta planDetail : surtaxPlan.getDetaList()) {
                if (StringUtil.IsNullOrEmptyT(planDetail.getJtmode())) {
                    VATUtils.addIsNullWarnLog(port + "中" + planDetail.getTaxFeeCode(), "计提方式", "FJSMAINDATA_WARN", detailLog);
                }
                if (StringUtil.IsNullOrEmptyT(planDetail.getTaxFeeCode())) {
                    VATUtils.addIsNullWarnLog(port + "中" + planDetail.getTaxFeeCode(), "应税费用", "FJSMAINDATA_WARN", detailLog);
                }
            }
        } else if (planMap != null && planMap.containsKey(VocabularyConsts.VATPLAN_SURTAX)) {
            // In this fallback, warnings name the detail's tax section and use a different warning
            // code from the branch above.
            surtaxPlan = planMap.get(VocabularyConsts.VATPLAN_SURTAX);
            for (VATPlanDeta planDetail : surtaxPlan.getDetaList()) {
                if (StringUtil.IsNullOrEmptyT(planDetail.getJtmode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVarName(), "计提方式", "FJSDETAIDATA_WARN", detailLog);
                }
                if (StringUtil.IsNullOrEmptyT(planDetail.getTaxFeeCode())) {
                    VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVarName(), "应税费用", "FJSDETAIDATA_WARN", detailLog);
                }
            }
        }
        // Built after the plan choice so the maps reflect whichever plan won.
        surtaxMap = this.getSurtaxFeeMap();
        surtaxSvc = new SurtaxBookService();
    }

    /**
     * 根据关联计划，获取附加（费）设置
     *
     * @param iPortRelaPlanService
     * @param iPlanService
     * @return
     */
    private HashMap<String, VATPlanGene> getFjPlan(IPortRelaPlanService iPortRelaPlanService, IVATPlanService iPlanService) {
        //获取附加（费）计提方案
        String relaId = null;
        // Looks up the relation of the surtax plan type for the port and date, then falls back to
        // the same data-code lookup used for the VAT plan.
        relaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate, VocabularyConsts.AO_VAT_PLAN_FJ);
        if (relaId == null) {
            relaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        //若无法獲取附加（費）计提方案，则采用之前的增值税方案
        if (relaId == null) {
            // Null lets the caller fall back to the VAT plan's surtax section.
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(VocabularyConsts.VATPLAN_FJTAX);

        // A relation that has no entry of the surtax plan type yields a map without that key,
        // which also leads to the fallback.
        return iPlanService.queryPlanGeneByRelaIdAndTypes(relaId, buffer.toString(), accDate);
    }

    /**
     * 根据关联计划，获取增值税设置
     *
     * @param planRelaId
     * @param iPlanService
     * @return
     */
    private HashMap<String, VATPlanGene> getVatPlan(String planRelaId, IVATPlanService iPlanService) {
        //从增值税计提方案获取相关信息
        StringBuffer buffer = new StringBuffer();
        // Requests the input and surtax sections as a comma-joined type list; this class reads
        // only the surtax section.
        buffer.append(VocabularyConsts.VATPLAN_INPUT).append(VocabularyConsts.comma).append(VocabularyConsts.VATPLAN_SURTAX);


        return iPlanService.queryPlanGeneByRelaIdAndTypes(planRelaId, buffer.toString(), accDate);
    }

    /**
     * 组装应税费用明细数据
     */
    private HashMap<String, List<String>> getSurtaxFeeMap() {
        // Null here makes both entry points return without rows; taxRateMap is then left as it
        // was.
        if (surtaxPlan == null || surtaxPlan.getDetaList() == null || surtaxPlan.getDetaList().isEmpty()) {
            return null;
        }
        HashMap<String, List<String>> surtaxMap = new HashMap<>();
        taxRateMap = new HashMap<String, Double>();
        List<String> feeList = null;
        for (VATPlanDeta planDetail : surtaxPlan.getDetaList()) {
            // Logs again for every detail with its own warning code, whichever plan source was
            // chosen.
            if (StringUtil.IsNullOrEmptyT(planDetail.getJtmode())) {
                VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "计提方式", "DKFWDETAIDATA_WARN", detailLog);
            }
            if (StringUtil.IsNullOrEmptyT(planDetail.getTaxFeeCode())) {
                VATUtils.addDetailDataIsNullWarnLog(port, planDetail.getTaxSecVar(), "应税费用", "DKFWDETAIDATA_WARN", detailLog);
            }
            // A null accrual mode becomes a null key; the dispatch loops compare constants with
            // equalsIgnoreCase, which is false for null, so such fee codes produce no rows.
            if (!surtaxMap.containsKey(planDetail.getJtmode())) {
                feeList = new ArrayList<>();
                feeList.add(planDetail.getTaxFeeCode());
                surtaxMap.put(planDetail.getJtmode(), feeList);
            } else {
                surtaxMap.get(planDetail.getJtmode()).add(planDetail.getTaxFeeCode());
            }
            // Rates are keyed by fee code only, so one fee code under two modes uses one rate for
            // both.
            taxRateMap.put(planDetail.getTaxFeeCode(), planDetail.getTaxRate());
        }
        return surtaxMap;
    }

    /**
     * Runs one simulated day for the given plans and always returns 0; rows go under port plus
     * plan relation id, not under port.
     */
    public int simulateOper(String planRelaId, String surtaxPlanId, boolean isFirstDate) throws Exception {
        try {
            // Resets the plan maps and the service, and records surtaxPlanId for row descriptions.
            initParams(planRelaId, surtaxPlanId);
            // Short-circuit order matters: isLock deletes the day's ledger rows for the real port
            // when unlocked, so it runs only when a plan exists and applies on accDate.
            if (surtaxPlan == null || !VATUtils.isProceed(surtaxPlan, accDate) || isLock()) return 0;

            // For port P and relation R this is P, the split mark, then R; set after the lock
            // check, which uses port.
            simulatePort = port + VocabularyConsts.splitMark + planRelaId;
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            // Set before any reads, so later service calls run in simulate mode.
            surtaxSvc.isSimulate(true);
            // Runs before getLastBookMap, so rows inserted for the day before accDate can be found
            // as the latest earlier ledger day under simulatePort.
            if (isFirstDate) {
                Date preDate = YssFun.addDay(accDate, -1);
                simulateDao.insertSurtaxSimulateBooks(port, simulatePort, preDate, preDate);
            }
            // Checked after the first-day insert, so that insert still happens for a plan with no
            // usable details.
            if (surtaxMap == null || surtaxMap.isEmpty()) return 0;

            List<BasePojo> surtaxBookList = new ArrayList<BasePojo>();

            //获取上一次经济业务套账附加税计提表数据
            HashMap<String, SurtaxBook> lastBookMap = this.getLastBookMap();

            // Each mode is checked separately and unknown modes are skipped; rows of all modes go
            // into one list.
            for (String jtMode : surtaxMap.keySet()) {
                //平台中，计提方式为“按结转计提”
                if (VocabularyConsts.SURTAX_CONFIRM.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getSettConfirmBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“逐日计提”
                if (VocabularyConsts.SURTAX_CONFIRM_EVERYDAY.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“暂估计提”
                if (VocabularyConsts.SURTAX_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“逐日暂估计提”
                if (VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmAndPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为"逐日利息暂估计提"
                if (VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmInterestAndPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
            }

            // Earlier rows with no counterpart today are carried to accDate with zero change.
            surtaxBookList.addAll(this.lastBookReset(lastBookMap));

            if (!surtaxBookList.isEmpty()) {
                // Inserts in one call on the shared connection; an empty list skips the call.
                surtaxSvc.insertList(surtaxBookList, getDbConn());
            }
            return 0;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public int businessOper(int voucherNum) throws Exception {
        String taxType = "";
        try {
            initParams();
            // Same short-circuit as simulateOper: the day's rows are deleted only when a plan
            // applies and the date is unlocked.
            if (this.surtaxPlan == null || !VATUtils.isProceed(surtaxPlan, accDate) || isLock()) return voucherNum;

            //附加（费）设置增值税与附加税是否使用同一设置
            if (!actParams.actSummaryParams.containsKey("AO_JTSF_007") || (actParams.actSummaryParams.containsKey("AO_JTSF_007") && VocabularyConsts.ZHEN.equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_007"))))
                return voucherNum;
            // Reached only when summary parameter AO_JTSF_007 is present and not equal to ZHEN; an
            // absent or ZHEN value has already returned.
            if (surtaxMap == null || surtaxMap.isEmpty()) return voucherNum;

            // Typed as SurtaxBook so the tax type can be read for the error message below.
            List<SurtaxBook> surtaxBookList = new ArrayList<SurtaxBook>();

            //获取上一次经济业务套账附加税计提表数据
            HashMap<String, SurtaxBook> lastBookMap = this.getLastBookMap();

            // Same dispatch as simulateOper, rows keyed by port because simulatePort is unset on
            // this path.
            for (String jtMode : surtaxMap.keySet()) {
                //平台中，计提方式为“按结转计提”
                if (VocabularyConsts.SURTAX_CONFIRM.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getSettConfirmBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“逐日计提”
                if (VocabularyConsts.SURTAX_CONFIRM_EVERYDAY.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“暂估计提”
                if (VocabularyConsts.SURTAX_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为“逐日暂估计提”
                if (VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmAndPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
                //平台中，计提方式为"逐日利息暂估计提"
                if (VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT.equalsIgnoreCase(jtMode)) {
                    surtaxBookList.addAll(this.getConfirmInterestAndPredictBooks(surtaxMap.get(jtMode), lastBookMap));
                }
            }

            // Unmatched earlier rows are carried forward as in simulateOper.
            surtaxBookList.addAll(this.lastBookReset(lastBookMap));

            if (!surtaxBookList.isEmpty()) {
                // insertList takes BasePojo rows; while copying, taxType tracks the last row's
                // type for the error message.
                List<BasePojo> list = new ArrayList<>();
                for (SurtaxBook surtaxBook : surtaxBookList) {
                    taxType = surtaxBook.getC_TAX_TYPE();
                    list.add(surtaxBook);
                }
                surtaxSvc.insertList(list, getDbConn());
            }
            return voucherNum;
        } catch (Exception e) {
            // taxType is still empty if the failure happens before the copy loop; the message is
            // logged and the exception rethrown.
            String message = "【" + port + "】生成附加税台账中【" + taxType + "】数据失败!";
            VATUtils.addCodeErrorLog(message, detailLog);
            throw e;
        }
    }

    /**
     * 获取按结转计提台账数据  SURTAX_CONFIRM
     */
    private List<SurtaxBook> getSettConfirmBooks(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // Settlement mode uses only accDate's settlement amounts (XXS_JZ), not period totals, and
        // passes no balance map, so each row's change is measured against the earlier ledger
        // balance.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        //获取当日结转数据
        //1、流入
        BigDecimal settTransMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, accDate, accDate, VocabularyConsts.XXS_JZ, getDbConn());
        //2、流出
        BigDecimal settIncomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, accDate, accDate, VocabularyConsts.XXS_JZ, getDbConn());

        //本期结转余额
        BigDecimal baseMoney = YssD.addD(settTransMoney, settIncomeMoney);
        // Zero base, including values like 0.00, gives no rows; matching earlier rows then stay in
        // lastBookMap and are carried forward with zero change.
        if (0 == baseMoney.doubleValue()) return surtaxBookList;

        // One row per fee code under this mode, all with the same base.
        for (String feeCode : feeCodeList) {
            SurtaxBook surtaxBook = newSurtaxBook();
            surtaxBook.setC_FEE_CODE(feeCode);
            surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_QD);
            surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_CONFIRM);
            // Records which amount kinds make up the base, joined with the split mark.
            surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_JZ + VocabularyConsts.splitMark + VocabularyConsts.DK_JZ);
            // With a null balance map, the change becomes the new balance minus the earlier ledger
            // balance.
            setSurtaxMoney(surtaxBook, lastBookMap, null, feeCode, baseMoney);
            this.setSurtaxBookOperInfo(surtaxBook);
            surtaxBookList.add(surtaxBook);
        }
        return surtaxBookList;
    }

    /**
     * 获取逐日计提台账数据 SURTAX_CONFIRM_EVERYDAY
     * 计提基数不为0时才产生台账数据
     */
    private List<SurtaxBook> getConfirmBooks(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // Daily mode sums period-to-date amounts from getFirstDate to accDate, so the base is
        // cumulative, not just today's.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        Date firstDate = getFirstDate();

        //获取期初期末之间结转数据
        //1、流入
        BigDecimal transMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_QD, getDbConn());
        //2、流出
        BigDecimal incomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_QD, getDbConn());

        //结转余额，按方案设置决定是否允许为负
        BigDecimal baseMoney = BigDecimal.ZERO;
        // With inflow 500 and outflow -800, a flag other than ZHEN gives 500 + 0 = 500; with ZHEN
        // it gives -300.
        baseMoney = YssD.addD(allowNegative(transMoney, surtaxPlan.getComfIsF()), allowNegative(incomeMoney, surtaxPlan.getComfIsF()));
        if (0 == baseMoney.doubleValue()) return surtaxBookList;

        //获取附加税本期已计提数据，按唯一键汇总
        HashMap<String, BigDecimal> currentSurtaxBalMap = this.getCurrentSurtaxBalMap();

        for (String feeCode : feeCodeList) {
            SurtaxBook surtaxBook = newSurtaxBook();
            surtaxBook.setC_FEE_CODE(feeCode);
            surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_QD);
            surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_CONFIRM_EVERYDAY);
            surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_QD + VocabularyConsts.splitMark + VocabularyConsts.DK_QD);
            // E.g., base 1000 at rate 7 gives balance 70.00; with 50 already booked this period
            // the change is 20.00.
            setSurtaxMoney(surtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, baseMoney);
            this.setSurtaxBookOperInfo(surtaxBook);
            surtaxBookList.add(surtaxBook);
        }

        return surtaxBookList;
    }


    /**
     * 获取暂估计提台账数据 SURTAX_PREDICT
     * 计提基数为结转流入、流出与暂估流入、流出之和，不为0时才产生台账数据
     */
    private List<SurtaxBook> getPredictBooks(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // Estimate mode adds estimated (XXS_ZG) amounts to the period's amounts, each pair with
        // its own negative-balance flag.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        Date firstDate = getFirstDate();

        //1、流入
        BigDecimal transMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_QD, getDbConn());

        //2、流出
        BigDecimal incomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_QD, getDbConn());

        //3、暂估流入
        BigDecimal transPredictMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_ZG, getDbConn());

        //4、暂估流出
        BigDecimal incomePredictMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate, accDate, VocabularyConsts.XXS_ZG, getDbConn());

        //计提基数，按方案设置决定是否允许为负
        BigDecimal baseMoney = YssD.addD(allowNegative(transMoney, surtaxPlan.getComfIsF()), allowNegative(incomeMoney, surtaxPlan.getComfIsF()), allowNegative(transPredictMoney, surtaxPlan.getZanGuIsF()), allowNegative(incomePredictMoney, surtaxPlan.getZanGuIsF()));
        // E.g., amounts 500 and -200 with the first flag not ZHEN become 500 + 0, plus estimates
        // 100 and -300 with the second flag ZHEN, so the base is 300.
        if (0 == baseMoney.doubleValue()) return surtaxBookList;

        //获取附加税本期已计提数据，按唯一键汇总
        HashMap<String, BigDecimal> currentSurtaxBalMap = this.getCurrentSurtaxBalMap();

        for (String feeCode : feeCodeList) {
            SurtaxBook surtaxBook = newSurtaxBook();
            surtaxBook.setC_FEE_CODE(feeCode);
            // Marked as the estimate type even though the base also includes the period's
            // non-estimate amounts.
            surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_ZG);
            surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_PREDICT);
            surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_QD + VocabularyConsts.splitMark + VocabularyConsts.DK_QD + VocabularyConsts.splitMark + VocabularyConsts.JR_ZG + VocabularyConsts.splitMark + VocabularyConsts.DK_ZG);
            setSurtaxMoney(surtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, baseMoney);
            this.setSurtaxBookOperInfo(surtaxBook);
            surtaxBookList.add(surtaxBook);
        }

        //暂估计提的当日结转台账数据
        surtaxBookList.addAll(this.predictToConfirm(feeCodeList, lastBookMap));

        return surtaxBookList;
    }

    /**
     * 暂估计提的结转数据
     * 当日结转流入、流出之和不为0时才产生台账数据
     */
    private List<SurtaxBook> predictToConfirm(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // Same calculation as getSettConfirmBooks; the rows differ only in tax type and keep the
        // estimate mode code.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        //获取当日结转数据
        //1、流入
        BigDecimal settTransMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, accDate, accDate, VocabularyConsts.XXS_JZ, getDbConn());
        //2、流出
        BigDecimal settIncomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, accDate, accDate, VocabularyConsts.XXS_JZ, getDbConn());

        //本期结转余额
        BigDecimal baseMoney = YssD.addD(settTransMoney, settIncomeMoney);
        // Zero settlement amount today gives no extra rows; the estimate rows already built are
        // unaffected.
        if (0 == baseMoney.doubleValue()) return surtaxBookList;

        for (String feeCode : feeCodeList) {
            SurtaxBook surtaxBook = newSurtaxBook();
            surtaxBook.setC_FEE_CODE(feeCode);
            surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_ZQD);
            surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_PREDICT);
            surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_JZ + VocabularyConsts.splitMark + VocabularyConsts.DK_JZ);
            setSurtaxMoney(surtaxBook, lastBookMap, null, feeCode, baseMoney);
            this.setSurtaxBookOperInfo(surtaxBook);
            surtaxBookList.add(surtaxBook);
        }

        return surtaxBookList;
    }

    /**
     * 获取逐日暂估计提台账数据 SURTAX_CONFIRM_AND_PREDICT
     * 结转部分与暂估部分分别产生台账数据，基数不为0时才产生
     */
    private List<SurtaxBook> getConfirmAndPredictBooks(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // The non-estimate and estimate bases are built and checked apart, so a fee code can get
        // one, both or no rows.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        Date firstDate = getFirstDate();

        //1、结转流入
        BigDecimal transMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_QD, getDbConn());
        //2、结转流出
        BigDecimal incomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_QD, getDbConn());

        //结转余额，按方案设置决定是否允许为负
        BigDecimal baseMoney = YssD.addD(allowNegative(transMoney, surtaxPlan.getComfIsF()), allowNegative(incomeMoney, surtaxPlan.getComfIsF()));

        //1、暂估流入
        BigDecimal transPredictMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_ZG, getDbConn());

        //2、暂估流出
        BigDecimal incomePredictMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_ZG, getDbConn());
        //暂估余额，按方案设置决定是否允许为负
        BigDecimal predictBaseMoney = YssD.addD(allowNegative(transPredictMoney, surtaxPlan.getZanGuIsF()), allowNegative(incomePredictMoney, surtaxPlan.getZanGuIsF()));

        //获取附加税本期已计提数据，按唯一键汇总
        HashMap<String, BigDecimal> currentSurtaxBalMap = this.getCurrentSurtaxBalMap();

        // The balance map is queried even if both bases are zero; the zero checks run per fee
        // code.
        for (String feeCode : feeCodeList) {
            // Non-estimate row, type FJS_QD, whose base covers the period's non-estimate amounts.
            if (0 != baseMoney.doubleValue()) {
                SurtaxBook surtaxBook = newSurtaxBook();
                surtaxBook.setC_FEE_CODE(feeCode);
                surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_QD);
                surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT);
                surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_QD + VocabularyConsts.splitMark + VocabularyConsts.DK_QD);
                setSurtaxMoney(surtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, baseMoney);
                this.setSurtaxBookOperInfo(surtaxBook);
                surtaxBookList.add(surtaxBook);
            }

            // Estimate row, type FJS_ZG, built only from the estimated inflow and outflow.
            if (0 != predictBaseMoney.doubleValue()) {
                SurtaxBook surtaxBookPredict = newSurtaxBook();
                surtaxBookPredict.setC_FEE_CODE(feeCode);
                surtaxBookPredict.setC_TAX_TYPE(VocabularyConsts.FJS_ZG);
                surtaxBookPredict.setC_DV_JT_MODE(VocabularyConsts.SURTAX_CONFIRM_AND_PREDICT);
                surtaxBookPredict.setC_TAXBASE_DESC(VocabularyConsts.JR_ZG + VocabularyConsts.splitMark + VocabularyConsts.DK_ZG);
                setSurtaxMoney(surtaxBookPredict, lastBookMap, currentSurtaxBalMap, feeCode, predictBaseMoney);
                this.setSurtaxBookOperInfo(surtaxBookPredict);
                surtaxBookList.add(surtaxBookPredict);
            }
        }

        return surtaxBookList;
    }


    /**
     * 获取逐日利息暂估计提台账数据  SURTAX_ZRLXCONFIRM_AND_PREDICT
     * 结转部分、暂估流入部分、暂估流出部分分别产生台账数据，基数不为0时才产生
     */
    private List<SurtaxBook> getConfirmInterestAndPredictBooks(List<String> feeCodeList, HashMap<String, SurtaxBook> lastBookMap) throws Exception {
        // Up to three rows per fee code: the non-estimate total, estimated inflow alone and
        // estimated outflow alone, each with its own zero check.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        Date firstDate = getFirstDate();
        //1、结转流入
        BigDecimal transMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_QD, getDbConn());
        //2、结转流出
        BigDecimal incomeMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_QD, getDbConn());

        //结转余额，按方案设置决定是否允许为负
        BigDecimal baseMoney = YssD.addD(allowNegative(transMoney, surtaxPlan.getComfIsF()), allowNegative(incomeMoney, surtaxPlan.getComfIsF()));

        //1、暂估流入
        BigDecimal transPredictMoney = surtaxSvc.getVatJRBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_ZG, getDbConn());
        //暂估流入余额，按方案设置决定是否允许为负
        BigDecimal predictBaseMoney = allowNegative(transPredictMoney, surtaxPlan.getZanGuIsF());

        //2、暂估流出
        BigDecimal incomePredictMoney = surtaxSvc.getVatDkBookMoneyByType(StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort, firstDate,
            accDate, VocabularyConsts.XXS_ZG, getDbConn());
        //暂估流出余额，按方案设置决定是否允许为负
        BigDecimal incomePredictBaseMoney = allowNegative(incomePredictMoney, surtaxPlan.getZanGuIsF());

        //获取附加税本期已计提数据，按唯一键汇总
        HashMap<String, BigDecimal> currentSurtaxBalMap = this.getCurrentSurtaxBalMap();

        for (String feeCode : feeCodeList) {
            if (0 != baseMoney.doubleValue()) {
                SurtaxBook surtaxBook = newSurtaxBook();
                surtaxBook.setC_FEE_CODE(feeCode);
                surtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_QD);
                surtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT);
                surtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_QD + VocabularyConsts.splitMark + VocabularyConsts.DK_QD);
                setSurtaxMoney(surtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, baseMoney);
                this.setSurtaxBookOperInfo(surtaxBook);
                surtaxBookList.add(surtaxBook);
            }

            if (0 != predictBaseMoney.doubleValue()) {
                //暂估_流入
                SurtaxBook predictSurtaxBook = newSurtaxBook();
                predictSurtaxBook.setC_FEE_CODE(feeCode);
                predictSurtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_ZG);
                predictSurtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT);
                // The base description names only the inflow kind; the outflow row below names
                // only the outflow kind.
                predictSurtaxBook.setC_TAXBASE_DESC(VocabularyConsts.JR_ZG);
                setSurtaxMoney(predictSurtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, predictBaseMoney);
                this.setSurtaxBookOperInfo(predictSurtaxBook);
                surtaxBookList.add(predictSurtaxBook);
            }

            if (0 != incomePredictBaseMoney.doubleValue()) {
                //暂估_流出
                SurtaxBook incomeSurtaxBook = newSurtaxBook();
                incomeSurtaxBook.setC_FEE_CODE(feeCode);
                incomeSurtaxBook.setC_TAX_TYPE(VocabularyConsts.FJS_ZG);
                incomeSurtaxBook.setC_DV_JT_MODE(VocabularyConsts.SURTAX_ZRLXCONFIRM_AND_PREDICT);
                incomeSurtaxBook.setC_TAXBASE_DESC(VocabularyConsts.DK_ZG);
                // Uses the same balance map as the inflow row, so today's change is measured
                // against what was booked this period under this row's uniqueKey.
                setSurtaxMoney(incomeSurtaxBook, lastBookMap, currentSurtaxBalMap, feeCode, incomePredictBaseMoney);
                this.setSurtaxBookOperInfo(incomeSurtaxBook);
                surtaxBookList.add(incomeSurtaxBook);
            }
        }
        return surtaxBookList;
    }

    /**
     * Stamps fixed status values on every new row: audit state 1, current user as both operator
     * and modifier, the current time, empty lock fields with lock status 0, and the Z data mark.
     */
    private void setSurtaxBookOperInfo(SurtaxBook surtaxBook) {
        surtaxBook.setAuditState(1);
        surtaxBook.setModifier(ContextFactory.getContext().getUserCode());
        surtaxBook.setOperator(ContextFactory.getContext().getUserCode());
        surtaxBook.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        surtaxBook.setC_LOCK_BY(VocabularyConsts.Blank);
        surtaxBook.setC_LOCK_STATUS(0);
        surtaxBook.setC_LOCK_TIME(VocabularyConsts.Blank);
        surtaxBook.setC_DATA_IDF(VocabularyConsts.Z);
    }

    /**
     * 获取上个会计期间，此对象数据（0台账数据）
     */
    private List<SurtaxBook> lastBookReset(HashMap<String, SurtaxBook> lastBookMap) {
        // Receives only earlier rows no builder matched, and changes those loaded objects in place
        // rather than creating new ones.
        List<SurtaxBook> surtaxBookList = new ArrayList<>();
        for (String key : lastBookMap.keySet()) {
            SurtaxBook surtaxBook = lastBookMap.get(key);
            // Moved to accDate so it is inserted as today's row.
            surtaxBook.setD_BOOK_DATE(accDate);
            //台账业务日期变换，计算之前将变动金额清理为0
            surtaxBook.setN_VAL_MONEY(BigDecimal.ZERO);
            surtaxBook.setN_KM_BAL(surtaxBook.getN_KM_BAL());
            surtaxBook.setN_KMBAL_LAST(surtaxBook.getN_KM_BAL());
            surtaxBookList.add(surtaxBook);
        }
        return surtaxBookList;
    }

    /**
     * 获取统计期间 初始日期
     */
    private Date getFirstDate() {
        // Defaults to accDate, so under any other frequency the period sums cover only accDate.
        Date firstDate = accDate;
        String settFrequency = null;
        if (surtaxPlan != null) {
            settFrequency = surtaxPlan.getJzfreq();
        }
        // A month-end frequency starts the period on the first natural day of accDate's month, and
        // a season-end frequency on the first natural day of its quarter.
        if (VocabularyConsts.CF_MONTH_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnMonth(accDate);
        } else if (VocabularyConsts.CF_SEASON_END.equalsIgnoreCase(settFrequency)) {
            firstDate = DateUtil.getFirstNatureDayOnQuarter(accDate);
        }
        return firstDate;
    }

    /**
     * 设置附加税台账对象金额相关属性 业务数量  科目余额  变动余额
     */
    private void setSurtaxMoney(SurtaxBook surtaxBook, HashMap<String, SurtaxBook> lastBookMap, HashMap<String, BigDecimal> currentSurtaxBalMap,
                                String feeCode, BigDecimal baseMoney) throws Exception {
        //计算附加税 计提基数
        surtaxBook.setN_BASE_BAL(baseMoney);
        surtaxBook.setN_BASE(baseMoney);
        //计算附加税BAL科目余额
        surtaxBook.setN_KM_BAL(this.calcSurtaxMoney(baseMoney, feeCode));
        // Matches on the row's uniqueKey as the caller has filled it so far. Base 1000 with an
        // earlier base 800 gives N_BASE 200.
        if (lastBookMap.containsKey(surtaxBook.uniqueKey())) {
            surtaxBook.setN_BASE(YssD.subD(surtaxBook.getN_BASE_BAL(), lastBookMap.get(surtaxBook.uniqueKey()).getN_BASE_BAL()));
            // The earlier balance is copied only when the plan date differs from accDate; on the
            // plan date, the last balance is not taken from the earlier row.
            if (YssFun.dateDiff(YssFun.toDate(surtaxPlan.getD_date()), accDate) != 0)
                surtaxBook.setN_KMBAL_LAST(lastBookMap.get(surtaxBook.uniqueKey()).getN_KM_BAL());
            // Removing the match keeps lastBookReset from carrying the same key forward a second
            // time.
            lastBookMap.remove(surtaxBook.uniqueKey());
        }
        // Balance map given: change = balance minus changes already booked this period (0 when the
        // key is new), e.g. 70 - 50 = 20.
        if (currentSurtaxBalMap != null) {
            BigDecimal currentSurtaxBal = BigDecimal.ZERO;
            if (currentSurtaxBalMap.containsKey(surtaxBook.uniqueKey()))
                currentSurtaxBal = currentSurtaxBalMap.get(surtaxBook.uniqueKey());
            surtaxBook.setN_VAL_MONEY(YssD.subD(surtaxBook.getN_KM_BAL(), currentSurtaxBal));
        } else {
            // No balance map (settlement rows): change = balance minus last balance, e.g. 70 - 56
            // = 14.
            surtaxBook.setN_VAL_MONEY(YssD.subD(surtaxBook.getN_KM_BAL(), surtaxBook.getN_KMBAL_LAST()));
        }
    }

    /**
     * 根据税费率计算对应税费金额
     */
    private BigDecimal calcSurtaxMoney(BigDecimal taxBase, String feeCode) {
        // A fee code without a rate gives 0, so its rows get a zero balance.
        BigDecimal taxMoney = BigDecimal.ZERO;
        if (this.taxRateMap != null && this.taxRateMap.containsKey(feeCode)) {
            // The rate is a percentage: base 1234.56 at rate 7 gives 1234.56 × 0.07 = 86.4192
            // before YssD.roundD is called with 2.
            taxMoney = YssD.roundD(YssD.mulD(taxBase, YssD.divD(this.taxRateMap.get(feeCode).doubleValue(), 100.0)), 2);
        }
        return taxMoney;
    }

    /**
     * 判断余额是否允许为负
     *
     * @param balMoney      计提期余额
     * @param allowNegative 是否允许为负
     */
    private BigDecimal allowNegative(BigDecimal balMoney, String allowNegative) {
        // Only the ZHEN flag keeps negative amounts; any other value, including null, turns a
        // negative amount into 0, e.g. -300 becomes 0 and 300 stays 300.
        BigDecimal money = BigDecimal.ZERO;
        if (VocabularyConsts.ZHEN.equalsIgnoreCase(allowNegative)) {
            money = balMoney;
        } else {
            money = 0.00 > balMoney.doubleValue() ? BigDecimal.ZERO : balMoney;
        }
        return money;
    }

    /**
     * 初始化附加税台账实例
     */
    private SurtaxBook newSurtaxBook() {
        // The port code follows simulatePort when it is set, so rows of a simulation land under
        // the simulation key.
        SurtaxBook surtaxBook = new SurtaxBook();
        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
            surtaxBook.setC_PORT_CODE(simulatePort);
        } else {
            surtaxBook.setC_PORT_CODE(port);
        }
        surtaxBook.setD_BOOK_DATE(accDate);
        // Only simulation runs set this id, so real rows keep the default description.
        if (!StringUtil.IsNullOrEmptyT(this.simulateSurtaxId)) {
            surtaxBook.setC_DESC(this.simulateSurtaxId);
        }
        return surtaxBook;
    }

    /**
     * 获取上个会计期间，此对象数据（用于期初结算）
     */
    private HashMap<String, SurtaxBook> getLastBookMap() throws Exception {
        // Loads the rows of the latest ledger day that getLastBookDate returns for the port and
        // accDate, keyed by uniqueKey; they are the base for today's changes.
        HashMap<String, SurtaxBook> lastBookMap = new HashMap<String, SurtaxBook>();
        Date latestDate = null;
        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
            latestDate = surtaxSvc.getLastBookDate(simulatePort, accDate, getDbConn());
        } else {
            latestDate = surtaxSvc.getLastBookDate(port, accDate, getDbConn());
        }
        //上次会计期间为空表示之前无数据，取前一日
        if (latestDate == null) latestDate = YssFun.addDay(accDate, -1);

        HashMap<String, Object> paraMap = new HashMap<>();
        // Tells the service which row type to query and return.
        paraMap.put("dataClass", "SurtaxBook");


        if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
            paraMap.put("C_PORT_CODE", simulatePort);
        } else {
            paraMap.put("C_PORT_CODE", port);
        }
        // Matches a single date, not a range, so only that day's rows are loaded.
        paraMap.put("D_BOOK_DATE", YssFun.formatDate(latestDate));

        QueryRes res = surtaxSvc.queryByCondition(paraMap);
        if (res == null || res.getDataList() == null || res.getDataList().isEmpty()) return lastBookMap;

        for (BasePojo basePojo : res.getDataList()) {
            SurtaxBook surtaxBook = (SurtaxBook) basePojo;
            // With duplicate keys the first row returned wins and later ones are ignored.
            if (!lastBookMap.containsKey(surtaxBook.uniqueKey())) {
                lastBookMap.put(surtaxBook.uniqueKey(), surtaxBook);
            }
        }
        return lastBookMap;
    }

    /**
     * 获取当前期间（截至前一日）附加税台账数据，按唯一键汇总变动金额
     */
    private HashMap<String, BigDecimal> getCurrentSurtaxBalMap() throws Exception {
        // Sums N_VAL_MONEY per uniqueKey from the period start to the day before accDate; rows
        // with changes 10 and 15 under one key give 25.
        HashMap<String, BigDecimal> surtaxBalMap = new HashMap<String, BigDecimal>();

        // With a frequency other than month-end or season-end the start is accDate, so the range's
        // start falls after its end.
        Date firstDate = getFirstDate();

        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("dataClass", "SurtaxBook");
        paraMap.put("C_PORT_CODE", StringUtil.IsNullOrEmpty(simulatePort) ? port : simulatePort);
        paraMap.put("D_BEGIN", YssFun.formatDate(firstDate));
        paraMap.put("D_END", YssFun.formatDate(YssFun.addDay(accDate, -1)));

        QueryRes res = surtaxSvc.queryByCondition(paraMap);
        if (res == null || res.getDataList() == null || res.getDataList().isEmpty()) return surtaxBalMap;

        for (BasePojo basePojo : res.getDataList()) {
            SurtaxBook surtaxBook = (SurtaxBook) basePojo;
            if (!surtaxBalMap.containsKey(surtaxBook.uniqueKey())) {
                // The first row of a key seeds the total; later rows are added with YssD.addD.
                surtaxBalMap.put(surtaxBook.uniqueKey(), surtaxBook.getN_VAL_MONEY());
            } else {
                BigDecimal addUpMoney = YssD.addD(surtaxBalMap.get(surtaxBook.uniqueKey()), surtaxBook.getN_VAL_MONEY());
                surtaxBalMap.put(surtaxBook.uniqueKey(), addUpMoney);
            }
        }
        return surtaxBalMap;
    }

    /**
     * 已锁定则不再生成台账；未锁定则先删除已有台账数据
     */
    private boolean isLock() throws Exception {
        // Always checks and deletes under port, even in simulation, where rows are written under
        // simulatePort.
        boolean isLock = false;
        List<String> lockList = VATUtils.getLockList(port, accDate);
        // When unlocked, the day's existing rows are deleted before new ones are built, so reruns
        // for the same date replace rows instead of adding to them.
        if (!VATUtils.isLock(port, accDate, VocabularyConsts.FJ, lockList)) {

            //删除业务处理日期的台账数据
            surtaxSvc.deleteSurtaxBook(port, accDate, getDbConn());
        } else {
            // Locked dates keep their rows and both entry points stop without writing.
            isLock = true;
        }
        return isLock;
    }

    public String getSimulateSurtaxId() {
        return simulateSurtaxId;
    }

    /**
     * Sets the id that newSurtaxBook copies into row descriptions; the two-argument initParams
     * overwrites it with its surtaxPlanId.
     */
    public void setSimulateSurtaxId(String simulateSurtaxId) {
        this.simulateSurtaxId = simulateSurtaxId;
    }

}
