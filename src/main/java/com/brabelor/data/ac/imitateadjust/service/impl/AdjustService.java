/*
 * Rewrites a portfolio's VAT transfer and income books on one adjust date from a simulation's
 * books, and shapes query results for the adjust screen. adjustEndDateBook opens a single
 * connection with auto-commit off and passes it to SimulateDao, VatOutputBookDao, AdjustDao,
 * SimulateBookOper and PortRelaPlanService. Book rewrites, plan relations, voucher changes and the
 * adjust log therefore commit or roll back as one unit. checkAdjustEndDateBook is the companion
 * check that reports an earlier adjustment on the same end date, and isLock blocks adjustment
 * while locked books exist. fillResultObject and setShowConvertAssemble attach code-to-name
 * conversion maps to query results, taken from the cache or from key-convert services.
 */
package com.brabelor.data.ac.imitateadjust.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.imitateadjust.dao.AdjustDao;
import com.brabelor.data.ac.imitateadjust.dao.AdjustSqlBuilder;
import com.brabelor.data.ac.imitateadjust.pojo.Adjust;
import com.brabelor.data.ac.imitateadjust.service.IAdjustService;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.dataservice.IKeyConvertDataService;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.HttpServiceFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.para.ab.portrelaplan.pojo.PortRelaPlan;
import com.brabelor.para.ab.portrelaplan.service.impl.PortRelaPlanService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdjustService extends ServiceBus<IAdjustService> implements IAdjustService {

    /**
     * Typed handle on the DAO so that AdjustDao-specific calls such as deleteOABook and
     * insertVatBookOA are available; the base class sees the same instance through dao.
     */
    private AdjustDao adjustDao = null;

    public AdjustService() {
        adjustDao = new AdjustDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new AdjustSqlBuilder());
        // The inherited dao must point at the same AdjustDao, because the base class and
        // fillResultObject read through dao.
        this.dao = adjustDao;
    }

    @Override
    protected void fillResultObject(QueryRes queryRes, List<BasePojo> dataList, int countAll, PageInation page, String menuId) throws Exception {
        HashMap<String, List<String>> lstMapKey = null;

        // The data list must be set before setShowConvertAssemble runs, because that method
        // returns early with no conversions when the list is empty.
        queryRes.setDataList(dataList);
        // Each head key names one service whose code-to-name map is loaded: vocabulary, portfolio
        // and user. None of them sets a key, so the per-key lookup in setShowConvertAssemble falls
        // back to an empty key list.
        List<HeadKey> list = new ArrayList<>();
        HeadKey vocHeadKey = new HeadKey();
        vocHeadKey.setServiceId("IVocDataService");
        HeadKey portKey = new HeadKey();
        portKey.setServiceId("IPortDataService");
        HeadKey userKey = new HeadKey();
        userKey.setServiceId("IUserDataService");

        list.add(vocHeadKey);
        list.add(portKey);
        list.add(userKey);

        queryRes.setHeadKeyList(list);
        // With no paging request a fresh PageInation is returned without a total; otherwise
        // countAll is recorded as the total row count.
        if (page == null) {
            page = new PageInation();
        } else {
            page.setTotalNum(countAll);
        }
        queryRes.setPage(page);


        // The key lists gathered by the DAO drive the conversion maps; setShowConvertAssemble
        // empties this map in its finally block, so it is not reused afterwards.
        lstMapKey = dao.getPojoListMapKey();
        setShowConvertAssemble(queryRes, lstMapKey);

        queryRes.setOperRes("Success");
        queryRes.setMenuId(menuId);
    }

    @Override
    public Adjust adjustEndDateBook(String simulatePortCode, String adjustDateStr) throws Exception {
        Adjust result = new Adjust();
        Connection connection = null;

        // This parsed date is only a starting value; it is replaced by the newest simulated book
        // date whenever any simulated book exists.
        Date adjustDate = YssFun.toDate(adjustDateStr);
        String portCode = null;
        String simulateId = null;

        try {
            connection = dao.loadNewConnection();
            connection.setAutoCommit(false);
            SimulateDao simulateDao = new SimulateDao(connection);
            VatOutputBookDao vatDao = new VatOutputBookDao(connection);

            // simulatePortCode must hold the portfolio code and the simulation id joined by
            // VocabularyConsts.splitMark. For example, code P01, mark, id S7 splits into portCode
            // P01 and simulateId S7.
            if (StringUtil.IsNullOrEmptyT(simulatePortCode) || !simulatePortCode.contains(VocabularyConsts.splitMark)) {
                result.setC_DESC("无法获取组合代码和模拟方案ID！调整失败！");
                return result;
            }
            portCode = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[0];
            simulateId = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[1];
            List<VatJRBook> transBookList = simulateDao.queryTransBookList(simulatePortCode);
            List<VatDKBook> incomeBookList = simulateDao.queryIncomeBookList(simulatePortCode);
            // Transfer books take precedence: if both lists are non-empty, the adjust date comes
            // from the first transfer book. The first element is treated as the latest date,
            // matching its later use as endDate.
            if (transBookList.isEmpty() && incomeBookList.isEmpty()) {
                result.setC_DESC("无法获取模拟台账！调整失败！");
                return result;
            } else {
                if (!transBookList.isEmpty()) {
                    adjustDate = transBookList.get(0).getD_BOOK_DATE();
                } else if (!incomeBookList.isEmpty()) {
                    adjustDate = incomeBookList.get(0).getD_BOOK_DATE();
                }
            }
            // 判断当天是否存在锁定台账
            if (isLock(simulatePortCode, adjustDate)) {
                result.setC_DESC("当日存在锁定台账，无法进行调整处理!");
                return result;
            }
            // Any earlier log for this portfolio, simulation and date is removed first; a new log
            // is written at the end of this run.
            simulateDao.deleteAdjustLog(portCode, simulateId, adjustDate);

            // Plan codes and names are resolved here for the adjust date. They feed the
            // plan-relation inserts, the error message about a duplicate start date and the adjust
            // log.
            result = buildAdjustResult(simulatePortCode, adjustDate);

            List<VatJRBook> transOrigBookList = null;
            List<VatDKBook> incomeOrigBookList = null;
            List<VatJRBook> adjustTransBookList = null;
            List<VatDKBook> adjustIncomeBookList = null;
            HashMap<String, Object> adjustMap = new HashMap<>();

            HashMap<String, HashMap<String, VatJRBook>> transSettAdjustMap = null;
            HashMap<String, HashMap<String, VatDKBook>> incomeSettAdjustMap = null;

            SimulateBookOper adjustOper = new SimulateBookOper(connection);
            // Loads the portfolio's parameters for the adjust date. The summary parameters read
            // next come from this call.
            adjustOper.initPortValueParams(portCode, adjustDate);

            boolean freeTaxSett = false;
            // freeTaxSett is true only when the summary parameters contain that key and its value
            // equals VocabularyConsts.ZHEN. It is passed to both settlement queries.
            if (adjustOper.actParams.actSummaryParams.containsKey("AO_JTSF_009")
                    && VocabularyConsts.ZHEN.equals(adjustOper.actParams.actSummaryParams.get("AO_JTSF_009")))
            {
                freeTaxSett = true;
            }

            if (!transBookList.isEmpty()) {
                // The list is taken as newest first: element 0 gives the period end and the last
                // element gives the period start. As the message says, an adjust date outside that
                // period aborts the run before any write.
                Date endDate = transBookList.get(0).getD_BOOK_DATE();
                Date startDate = transBookList.get(transBookList.size() - 1).getD_BOOK_DATE();
                if (YssFun.dateDiff(adjustDate, endDate) < 0 || YssFun.dateDiff(startDate, adjustDate) < 0) {
                    result.setC_DESC("调整日期不在模拟期间内，无法进行调整处理!");
                    return result;
                }
                transSettAdjustMap = transSettAdjust(simulatePortCode, portCode, simulateDao, endDate, startDate, freeTaxSett);

                // The real transfer books for the adjust date are read before deleteTranfer
                // removes them. getAdjustTransMap later compares the new books against this
                // snapshot.
                transOrigBookList = simulateDao.queryOrigTransBookList(portCode, null, adjustDate);
                adjustDao.deleteOABook(portCode, adjustDate, connection);
                adjustDao.insertVatBookOA(portCode, simulatePortCode, connection, adjustDate, simulateId);
                vatDao.deleteTranfer(portCode, adjustDate);
                // The previous day's real books are the baseline from which adjustTransEndDateBook
                // derives the adjust-date books.
                List<VatJRBook> origBookList = simulateDao.queryOrigTransBookList(portCode, null, YssFun.addDay(adjustDate, -1));
                adjustTransBookList = adjustOper.adjustTransEndDateBook(transBookList, origBookList, adjustDate, transSettAdjustMap);
                if (!adjustTransBookList.isEmpty()) {
                    vatDao.insertTranferBook(adjustTransBookList);
                    // adjustMap collects transfer and income differences together.
                    // adjustVatVoucher turns them into voucher adjustments after both book types
                    // are written.
                    adjustMap.putAll(adjustOper.getAdjustTransMap(adjustTransBookList, transOrigBookList));
                }
            }

            // Once the transfer books have been written, a date check failure here rolls those
            // changes back before returning.
            if (!incomeBookList.isEmpty()) {
                // Same newest-first reading as for transfer books. Here adjustDate may come from
                // the transfer list, so the income period is checked against it independently.
                Date endDate = incomeBookList.get(0).getD_BOOK_DATE();
                Date startDate = incomeBookList.get(incomeBookList.size() - 1).getD_BOOK_DATE();
                if (YssFun.dateDiff(adjustDate, endDate) < 0 || YssFun.dateDiff(startDate, adjustDate) < 0) {
                    result.setC_DESC("调整日期不在模拟期间内，无法进行调整处理!");
                    connection.rollback();
                    return result;
                }
                incomeSettAdjustMap = incomeSettAdjust(simulatePortCode, portCode, simulateDao, endDate, startDate, freeTaxSett);
                // As with transfer books, the income snapshot for the adjust date is taken before
                // the delete, and the previous day's books serve as the baseline.
                incomeOrigBookList = simulateDao.queryOrigIncomeBookList(portCode, adjustDate);
                // Like the transfer delete, the income delete uses adjustDate.
                vatDao.deleteIncome(portCode, adjustDate);
                List<VatDKBook> origBookList = simulateDao.queryOrigIncomeBookList(portCode, YssFun.addDay(adjustDate, -1));
                adjustIncomeBookList = adjustOper.adjustIncomeEndDateBook(incomeBookList, origBookList, adjustDate, incomeSettAdjustMap);
                if (!adjustIncomeBookList.isEmpty()) {
                    vatDao.insertIncomeBook(adjustIncomeBookList);
                    adjustMap.putAll(adjustOper.getAdjustIncomeMap(adjustIncomeBookList, incomeOrigBookList));
                }
            }
            // The simulation plan becomes the portfolio's VAT plan from the day after the adjust
            // date. A clash on that start date surfaces as the IDX_E_EXEC_PLAN_RELA error handled
            // below.
            insertPortRelaPlan(result, YssFun.addDay(adjustDate, 1), connection);
            // The returned surtax plan id may be empty when no simulated surtax plan exists.
            // adjustVatVoucher receives it either way.
            String simulateSurtaxPlanId = insertSurtaxPlan(result, adjustDate, connection);
            adjustOper.adjustVatVoucher(connection, simulatePortCode, adjustDate, adjustMap, transSettAdjustMap,
                    incomeSettAdjustMap, simulateSurtaxPlanId);
            // The log is written inside the same transaction, so checkAdjustEndDateBook only sees
            // it after a successful commit.
            simulateDao.insertAdjustLog(result);
            connection.commit();
            connection.setAutoCommit(true);
        } catch (Exception e) {
            // The rollback undoes every write made through the shared connection. A failure during
            // rollback is logged and does not replace the original exception.
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (Exception rollbackEx) {
                    logger.log("增值税调整失败！", rollbackEx);
                }
            }
            // Only the duplicate plan-start index error gets a specific message. It names the
            // simulation plan and the start date adjustDate plus one day. Other failures return
            // the result with whatever C_DESC it already holds.
            if (e != null && !StringUtil.IsNullOrEmptyT(e.getMessage()) && e.getMessage().contains("IDX_E_EXEC_PLAN_RELA")) {
                result.setC_DESC(new StringBuilder("调整失败！存在方案关联组合开始日重复的方案！（方案名为：")
                        .append(result.getC_SIMULATE_NAME())
                        .append(" 开始日为：")
                        .append(YssFun.formatDate(YssFun.addDay(adjustDate, 1)))
                        .append("）").toString());
            }
            logger.log("增值税调整失败！", e);
            return result;
        } finally {
            DbFun.releaseConnection(connection);
        }
        return result;
    }

    /**
     * Links the simulated surtax (FJ) plan to the portfolio from the day after the adjust date, in
     * the same way insertPortRelaPlan handles the VAT plan. Nothing is written when no simulated
     * surtax plan id is found.
     */
    private String insertSurtaxPlan(Adjust result, Date adjustDate, Connection connection) throws Exception {
        AdjustDao adjustDao = new AdjustDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new AdjustSqlBuilder());
        // The lookup runs on the shared connection, so it sees the uncommitted work of the current
        // adjustment.
        String surtaxPlanId = adjustDao.querySimulateSurtaxPlanId(result.getC_PORT_CODE(), adjustDate, connection);
        if (!StringUtil.IsNullOrEmptyT(surtaxPlanId)) {
            PortRelaPlanService planSvc = new PortRelaPlanService();

            PortRelaPlan surtaxPlan = planSvc.queryPlanByPort(
                    result.getC_PORT_CODE(),
                    adjustDate,
                    VocabularyConsts.AO_VAT_PLAN_FJ,
                    surtaxPlanId
            );
            PortRelaPlan portRelaPlan = new PortRelaPlan();
            portRelaPlan.setC_PORT_CODE(result.getC_PORT_CODE());
            portRelaPlan.setC_PLAN_CODE(surtaxPlan.getC_PLAN_CODE());
            portRelaPlan.setC_PLAN_TYPE(VocabularyConsts.AO_VAT_PLAN_FJ);
            portRelaPlan.setStartUseDate(YssFun.addDay(adjustDate, 1));
            portRelaPlan.setEndUseDate(YssFun.toDate("9998-12-31"));
            portRelaPlan.setModifier(result.getModifier());
            portRelaPlan.setModifyDate(result.getModifyDate());
            portRelaPlan.setAuditDate(result.getAuditDate());
            portRelaPlan.setAuditState(1);
            portRelaPlan.setOperator(result.getModifier());
            List<PortRelaPlan> planList = new ArrayList<>();
            planList.add(portRelaPlan);

            PortRelaPlanService portRelaPlanService = new PortRelaPlanService();
            // Deleting the relation with the same start date, type and plan first lets a rerun on
            // the same day insert again.
            portRelaPlanService.deletePortPlan(result.getC_PORT_CODE(), YssFun.addDay(adjustDate, 1), VocabularyConsts.AO_VAT_PLAN_FJ, surtaxPlan.getC_PLAN_CODE(), connection);
            portRelaPlanService.insertPortRelaPlan(planList, connection);
        }
        return surtaxPlanId;
    }

    /**
     * Compares real and simulated income settlement books over the period. For example,
     * settlements present only in the real books give a map with only the ADD key, and settlements
     * present only in the simulation give only the SUB key. When both or neither have settlements,
     * the map is empty.
     */
    private HashMap<String, HashMap<String, VatDKBook>> incomeSettAdjust(String simulatePortCode, String portCode,
                                                                         SimulateDao simulateDao, Date endDate,
                                                                         Date startDate, boolean freeTaxSett)
            throws Exception
    {
        HashMap<String, HashMap<String, VatDKBook>> settAdjustMap = new HashMap<>();
        // A null simulation id selects the real books; passing simulatePortCode selects the
        // simulated ones.
        List<VatDKBook> settList = simulateDao.queryIncomeSettBookList(null, portCode, startDate, endDate, freeTaxSett);
        List<VatDKBook> simulateSettList = simulateDao.queryIncomeSettBookList(simulatePortCode, portCode, startDate, endDate, freeTaxSett);
        HashMap<String, VatDKBook> adjustMap = null;
        if (settList != null && !settList.isEmpty() && (simulateSettList == null || simulateSettList.isEmpty())) {
            adjustMap = VATUtils.incomeListToMap(settList);
            settAdjustMap.put(VocabularyConsts.ADD, adjustMap);
        } else if (simulateSettList != null && !simulateSettList.isEmpty() && (settList == null || settList.isEmpty())) {
            adjustMap = VATUtils.incomeListToMap(simulateSettList);
            settAdjustMap.put(VocabularyConsts.SUB, adjustMap);
        }
        return settAdjustMap;
    }

    /**
     * Transfer counterpart of incomeSettAdjust, with the same ADD/SUB rule. The map is keyed by
     * VATUtils.transListToMap.
     */
    private HashMap<String, HashMap<String, VatJRBook>> transSettAdjust(String simulatePortCode, String portCode,
                                                                        SimulateDao simulateDao, Date endDate,
                                                                        Date startDate, boolean freeTaxSett)
            throws Exception
    {
        HashMap<String, HashMap<String, VatJRBook>> settAdjustMap = new HashMap<>();
        List<VatJRBook> settList = simulateDao.queryTransSettBookList(null, portCode, startDate, endDate, freeTaxSett);
        List<VatJRBook> simulateSettList = simulateDao.queryTransSettBookList(simulatePortCode, portCode, startDate, endDate, freeTaxSett);
        HashMap<String, VatJRBook> adjustMap = null;
        if (settList != null && !settList.isEmpty() && (simulateSettList == null || simulateSettList.isEmpty())) {
            adjustMap = VATUtils.transListToMap(settList);
            settAdjustMap.put(VocabularyConsts.ADD, adjustMap);
        } else if (simulateSettList != null && !simulateSettList.isEmpty() && (settList == null || settList.isEmpty())) {
            adjustMap = VATUtils.transListToMap(simulateSettList);
            settAdjustMap.put(VocabularyConsts.SUB, adjustMap);
        }
        return settAdjustMap;
    }

    @Override
    public Adjust checkAdjustEndDateBook(String simulatePortCode, String portName) throws Exception {
        Adjust result = new Adjust();
        Connection connection = null;
        Date endDate = null;
        String portCode = null;

        try {
            if (StringUtil.IsNullOrEmptyT(simulatePortCode) || !simulatePortCode.contains(VocabularyConsts.splitMark)) {
                return result;
            }
            portCode = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[0];
            connection = dao.loadNewConnection();
            connection.setAutoCommit(false);
            SimulateDao simulateDao = new SimulateDao(connection);
            List<VatJRBook> transBookList = simulateDao.queryTransBookList(simulatePortCode);
            List<VatDKBook> incomeBookList = simulateDao.queryIncomeBookList(simulatePortCode);
            if (transBookList.isEmpty() && incomeBookList.isEmpty()) {
                return result;
            } else {
                if (!transBookList.isEmpty()) {
                    // The end date is picked exactly as adjustEndDateBook picks its adjust date,
                    // so the prompt refers to the same day that an adjustment would use.
                    endDate = transBookList.get(0).getD_BOOK_DATE();
                } else if (!incomeBookList.isEmpty()) {
                    endDate = incomeBookList.get(0).getD_BOOK_DATE();
                }
            }

            // A null simulation id asks about any simulation, so a log from a different simulation
            // on that date also triggers the prompt.
            if (simulateDao.existsAdjustLog(portCode, null, endDate)) {
                result.setC_DESC(new StringBuilder("组合 [")
                        .append(portCode).append("_").append(portName)
                        .append("] 在 [")
                        .append(YssFun.formatDate(endDate))
                        .append("] 已经调整过了，是否再次调整？").toString());
            }

            connection.commit();
            connection.setAutoCommit(true);
        } catch (Exception e) {
            logger.log("增值税调整重复检查失败！", e);
            return result;
        } finally {
            DbFun.releaseConnection(connection);
        }
        return result;
    }

    /**
     * Returns true only when VATUtils.getLockList yields a non-empty list for the portfolio and
     * date. A malformed simulatePortCode counts as not locked.
     */
    private boolean isLock(String simulatePortCode, Date adjustDate) {
        boolean isLock = false;
        if (StringUtil.IsNullOrEmptyT(simulatePortCode) || !simulatePortCode.contains(VocabularyConsts.splitMark)) {
            return isLock;
        }
        String portCode = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[0];
        List<String> lockList = VATUtils.getLockList(portCode, adjustDate);
        if (lockList != null && !lockList.isEmpty()) {
            isLock = true;
        }
        return isLock;
    }


    /**
     * Makes the simulation plan (C_SIMULATE_CODE) the portfolio's VAT plan from startDate. Audit
     * and modifier fields are copied from the result built by buildAdjustResult.
     */
    private void insertPortRelaPlan(Adjust result, Date startDate, Connection connection) throws Exception {
        PortRelaPlan portRelaPlan = new PortRelaPlan();
        portRelaPlan.setC_PORT_CODE(result.getC_PORT_CODE());
        portRelaPlan.setC_PLAN_CODE(result.getC_SIMULATE_CODE());
        portRelaPlan.setC_PLAN_TYPE(VocabularyConsts.AO_VAT_PLAN);
        portRelaPlan.setStartUseDate(startDate);
        portRelaPlan.setEndUseDate(YssFun.toDate("9998-12-31"));
        portRelaPlan.setModifier(result.getModifier());
        portRelaPlan.setModifyDate(result.getModifyDate());
        portRelaPlan.setAuditDate(result.getAuditDate());
        portRelaPlan.setAuditState(1);
        portRelaPlan.setOperator(result.getModifier());
        List<PortRelaPlan> planList = new ArrayList<>();
        planList.add(portRelaPlan);

        PortRelaPlanService portRelaPlanService = new PortRelaPlanService();
        // Any existing relation with the same portfolio, start date, type and plan is removed
        // before the insert, so repeating the adjustment on one date does not duplicate the row.
        portRelaPlanService.deletePortPlan(result.getC_PORT_CODE(), startDate, VocabularyConsts.AO_VAT_PLAN, result.getC_SIMULATE_CODE(), connection);
        portRelaPlanService.insertPortRelaPlan(planList, connection);
    }

    /**
     * Builds the Adjust record used for the plan inserts and the log. It looks up the VAT plan in
     * force on the adjust date twice: once with no id for the portfolio's current plan, and once
     * with the simulation id for the simulation's plan.
     */
    private Adjust buildAdjustResult(String simulatePortCode, Date adjustDate) throws Exception {
        Adjust result = new Adjust();
        if (StringUtil.IsNullOrEmptyT(simulatePortCode) || !simulatePortCode.contains(VocabularyConsts.splitMark)) {
            return result;
        }
        String portCode = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[0];
        String simulateId = simulatePortCode.split(VocabularyConsts.splitMarkEscape)[1];

        PortRelaPlanService planSvc = new PortRelaPlanService();
        PortRelaPlan origPlan = planSvc.queryPlanByPort(portCode, adjustDate, VocabularyConsts.AO_VAT_PLAN, null);
        PortRelaPlan simulatePlan = planSvc.queryPlanByPort(portCode, adjustDate, VocabularyConsts.AO_VAT_PLAN, simulateId);
        // Either plan may be missing. The matching code, name and id fields then stay unset, while
        // portfolio, audit and date fields are always filled.
        if (origPlan != null) {
            result.setC_PLAN_CODE(origPlan.getC_PLAN_CODE());
            result.setC_PLAN_NAME(origPlan.getC_DESC());
            result.setC_PLAN_ID(origPlan.getId());
        }
        if (simulatePlan != null) {
            result.setC_SIMULATE_CODE(simulatePlan.getC_PLAN_CODE());
            result.setC_SIMULATE_NAME(simulatePlan.getC_DESC());
            result.setC_SIMULATE_ID(simulatePlan.getId());
        }
        result.setC_PORT_CODE(portCode);
        // Audit and modify timestamps are the current time in that pattern, and the current
        // context user is recorded as modifier and operator.
        result.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        result.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
        result.setModifier(ContextFactory.getContext().getUserCode());
        result.setOperator(ContextFactory.getContext().getUserCode());
        result.setAuditState(1);
        result.setAdjustDate(adjustDate);
        return result;
    }

    /**
     * Builds, per service id, a code-to-name map for the keys found in the result rows and stores
     * it on queryRes. The keys in lstMapKey and every list inside it are cleared in finally, so
     * callers lose that data after this call.
     */
    public void setShowConvertAssemble(QueryRes queryRes, HashMap<String, List<String>> lstMapKey) throws Exception {
        List<BasePojo> dataList = new ArrayList<>();
        List<HeadKey> listHeadInfo = new ArrayList<>();
        HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<>();
        HashMap<String, String> showConvertElement = new HashMap<>();

        String dataId = "";
        List<String> keyList = null;
        List<String> lstKey = null;
        List<String> listAll = new ArrayList<>();
        boolean isOSGI = YssContextFactory.getInstance().getOSGI();
        try {
            if (queryRes != null) {
                dataList = queryRes.getDataList();
            }
            // With no rows, no conversion is loaded, but an empty assemble map is still set on
            // queryRes.
            if (dataList.size() > 0) {
                listHeadInfo = queryRes.getHeadKeyList();
                for (HeadKey headKey : listHeadInfo) {
                    dataId = headKey.getServiceId();
                    if (dataId == null) {
                        dataId = "";
                    }
                    // A head key absent from the map gets an empty key list. An empty list skips
                    // the keyed service call further down.
                    if (lstMapKey == null || !lstMapKey.containsKey(headKey.getKey())) {
                        lstKey = new ArrayList<>();
                    } else {
                        lstKey = lstMapKey.get(headKey.getKey());
                    }
                    // listAll marks services whose full map has already been loaded, so later head
                    // keys for the same service are skipped.
                    if (!"".equals(dataId) && !listAll.contains(dataId)) {
                        showConvertElement = CacheManager.getInstance().getConvertMapBySvcId(dataId, lstKey);

                        // Portfolio names are narrowed to the codes in the C_PORT_CODE key list;
                        // codes missing from the map fall back to the code itself.
                        if (dataId.equals("IPortDataService")) {
                            keyList = lstMapKey.get("C_PORT_CODE");
                            showConvertElement = getKeyMap(keyList, showConvertElement);
                        }

                        // On a cache miss the service is created through the OSGi factory or the
                        // HTTP factory, depending on the runtime context.
                        if (showConvertElement == null) {
                            Object objService = null;
                            if (isOSGI) {
                                objService = YssServiceFactory.getInstance().createService(dataId);
                            } else {
                                objService = HttpServiceFactory.getInstance().createService(dataId);
                            }
                            IKeyConvertDataService convertSvc = (IKeyConvertDataService) objService;
                            if (lstKey.size() > 0) {
                                showConvertElement = convertSvc.getKeyConvertMap(lstKey);
                            }
                            // When the keyed lookup returns nothing, the service's full map is
                            // fetched instead, and the service is recorded in listAll.
                            if (showConvertElement == null || showConvertElement.size() == 0) {
                                showConvertElement = convertSvc.getKeyConvertMap();
                                listAll.add(dataId);
                            }
                            if (dataId.equals("IUserDataService")) {
                                keyList = lstMapKey.get("C_UPDATE_BY");
                                showConvertElement = getKeyMap(keyList, showConvertElement);
                            }
                        }
                        if (showConvertElement == null) {
                            showConvertElement = new HashMap<>();
                        }
                        // Head keys sharing a service id merge into one map; later entries
                        // overwrite earlier names for the same code.
                        if (showConvertAssemble.containsKey(dataId)) {
                            showConvertAssemble.get(dataId).putAll(showConvertElement);
                        } else {
                            showConvertAssemble.put(dataId, showConvertElement);
                        }
                    }
                }
            }
            if (queryRes != null) {
                queryRes.setShowConvertAssemble(showConvertAssemble);
            }
        } catch (Exception ex) {
            // YssRuntimeException passes through unchanged; any other exception is logged and
            // wrapped in ServiceException.
            if (ex instanceof YssRuntimeException) {
                throw ex;
            }
            logger.log(ex.getMessage());
            throw new ServiceException(ex);
        } finally {
            if (lstMapKey != null) {
                for (Map.Entry<String, List<String>> list : lstMapKey.entrySet()) {
                    list.getValue().clear();
                }
                lstMapKey.clear();
            }
            lstMapKey = null;
        }
    }

    // 仅保留 keyList 中的键，名称为空时以键代替，跳过名称为 "*" 的项
    public HashMap<String, String> getKeyMap(List<String> keyList,
                                             HashMap<String, String> showConvertElement) {
        // For example, keys [A, B, C] against {A: x, B: *} give {A: x, C: C}.
        HashMap<String, String> keyMap = new HashMap<>();
        String convertKey = "";
        String convertName = "";

        // When either argument is null, the input map is returned as is, without filtering.
        if (keyList == null || showConvertElement == null) {
            return showConvertElement;
        }
        try {
            for (int i = 0; i < keyList.size(); i++) {
                convertKey = keyList.get(i);
                convertName = showConvertElement.get(convertKey);
                if ("*".equals(convertName)) {
                    continue;
                }
                if (StringUtil.IsNullOrEmpty(convertName)) {
                    convertName = convertKey;
                }
                keyMap.put(convertKey, convertName);
            }
            // The returned map is a new one; the map passed in is not modified.
            showConvertElement = keyMap;

            // Clearing keyList empties the list held in the caller's key map as well.
            keyList.clear();
        } catch (Exception ex) {
            logger.log(ex.getMessage());
            throw new ServiceException(ex);
        }

        return showConvertElement;
    }
}
