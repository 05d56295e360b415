/*
 * Runs system-initialization items over a date range and logs each one. doBusOper parses the
 * parameter map into fields, may push the end date across a following holiday, and sends each
 * comma-separated item code to a routine. The routines work per day or once: bond payment history
 * and per-hundred interest, preferred-share per-hundred interest, bond equity records, or bond and
 * HK stock code conversion. Each routine appends its log record to lstRecord, which doBusOper
 * publishes and execute() returns keyed by "Success" or "Fail". init(HashMap) must run before
 * execute(), and parse must run before any per-day routine, because those routines read the
 * dispatch fields parse sets. The public range helpers and initSingleSecBond compute per-hundred
 * interest outside this flow and do not touch lstRecord.
 */
package com.brabelor.dayf.assetStats.control.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.dayf.assetStats.log.PubInitExecuteLog;
import com.brabelor.dayf.assetStats.pojo.SysInitItemBean;
import com.brabelor.dayf.assetStats.service.IDayfSysInitService;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.para.sv.secbase.service.impl.SecBaseGpService;
import com.brabelor.para.sv.secbase.service.impl.SecBaseZqService;
import com.brabelor.pub.func.fi.adm.AdmFiHistoryPay;
import com.brabelor.pub.func.fi.adm.AdmFiLcEqu;
import com.brabelor.pub.func.fi.adm.AdmFiPerHundredInterest;
import com.brabelor.pub.func.fi.adm.FiHundFactorService;
import com.brabelor.pub.func.fi.pojo.FiHundIntFactorBean;
import com.brabelor.pub.func.fi.pojo.FiPayFactorBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;

import dataservice.comm.pojo.SecBase;

import dayfsupport.service.assetStats.IAssetClearCtlService;
import dayfsupport.service.assetStats.IAssetStatsCtlInitService;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;
import executlog.UcoLogInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serves as both a bus-operation handler (doBusOper) and a schedulable business
 * (init/execute/getBizItems), and shares one set of parsed fields between the two entry points.
 */
public class AssetStatsCtlInitService extends BaseOper implements IAssetStatsCtlInitService, IBusiness {


    /**
     * First business day of the run, parsed from D_BEGIN_DATE; every per-day loop starts here.
     */
    private Date d_begin_date;

    /**
     * Last business day of the run as parsed; doBusOper may use a later local end date for the
     * per-day loops, but the code-conversion items use this value unchanged.
     */
    private Date d_end_date;

    /**
     * 处理项目
     */
    private String c_Itesms = "";

    

    private String menuId = "";

    /**
     * 单券债券工具
     */
    private List<FiPayFactorBean> singleSecInit = new ArrayList<FiPayFactorBean>();

    /**
     * Defaults to a single space; parse first copies C_OPER_CODE into it and then C_DISPATCH_ID,
     * so a dispatch id in the map takes precedence.
     */
    private String c_Dispatch_ID = " ";


    
    /**
     * Defaults to a single space when C_FUN_CODE is absent, and goes into every PubInitExecuteLog
     * record as the function code.
     */
    private String c_Fun_Code = " ";

    /**
     * 原 c_CP_CODE字段改为fun_rela_id，统一标准
     */
    private String funRelaId = " ";

    /**
     * Filled only by init(HashMap) and read by execute(); execute() passes null to doBusOper if
     * init was not called first.
     */
    private HashMap<String, Object> hmParams;

    /**
     * Collects one log record per item per processed day, in run order. Nothing in this class
     * clears it, so repeated runs on the same instance keep appending.
     */
    private ArrayList<BEN_RECORD> lstRecord = new ArrayList<BEN_RECORD>();
    

    
    /**
     * Wraps one batch of bonds so it can run on a pool thread; it delegates to the outer execute
     * with the same shared detail log and record as every other batch.
     */
    public class ExecutorThread implements Callable<Integer> {

        private Date markDate;
        private List<FiPayFactorBean> fiPayFactors;
        private BEN_RECORD ben_Record;
        private PubInitExecuteDetailLog pubInitExecuteDetailLog;
        private String userCode;

        public ExecutorThread(Date markDate, List<FiPayFactorBean> fiPayFactors, PubInitExecuteDetailLog pubInitExecuteDetailLog,
                BEN_RECORD ben_Record) {
            this.markDate = markDate;
            this.fiPayFactors = fiPayFactors;
            this.ben_Record = ben_Record;
            this.pubInitExecuteDetailLog = pubInitExecuteDetailLog;
            // The user code is read here, on the submitting thread, so call() passes that value
            // instead of reading the context from inside the pool thread.
            this.userCode = ContextFactory.getContext().getUserCode();
        }

        @Override
        public Integer call() throws Exception {
            // Returns the number of per-hundred interest rows the batch produced, which the caller
            // sums across futures.
            return execute(markDate, fiPayFactors, pubInitExecuteDetailLog, ben_Record, userCode);
        }
    }

    @Override
    public String doBusOper(HashMap<String, Object> hmData) {
        // Exceptions that reach this method come from parse, the holiday lookups or the two
        // code-conversion items, because the other per-day routines catch everything themselves.
        try {
            parse(hmData);
            if (c_Itesms != null) {
                Date end_date = d_end_date;
                // If the day after the requested end is a CN holiday, the end is moved one working
                // day forward and then one natural day back. For example, an end on the day before
                // a two-day break becomes the last day of the break, so the break days are also
                // computed.
                boolean isholidays = HolidaysAide.isHoliday(YssFun.addDay(d_end_date, 1), "CN");
                if (isholidays) {
                    Date add1Wd = HolidaysAide.getTargetDateOnHoliday(d_end_date, "CN", 1, "DATETYPE_WORK");
                    end_date = HolidaysAide.getTargetDateOnHoliday(add1Wd, "CN", -1, "DATETYPE_NATURE");
                }
                // Codes match case-insensitively and unknown codes are skipped. A code listed
                // twice runs twice and adds a second set of records.
                String[] arrItems = c_Itesms.split(",");
                for (String c_Item : arrItems) {
                    if (c_Item.equalsIgnoreCase("initBondPerHundInter")) {
                        // j is the day count from begin to end as YssFun.dateDiff gives it, and
                        // the loop runs j+1 times, so both ends are included. For example, begin
                        // day 1 and end day 3 give j=2 and three calls. A begin after the end
                        // gives a negative j, and nothing runs.
                        int j = YssFun.dateDiff(d_begin_date, end_date);
                        for (int i = 0; i <= j; i++) {
                            Date markDate = YssFun.addDay(d_begin_date, i);
                            initBondPerHundInterest(markDate);
                        }
                    }

                    if (c_Item.equalsIgnoreCase("initBondEqu")) {
                        int j = YssFun.dateDiff(d_begin_date, end_date);
                        for (int i = 0; i <= j; i++) {
                            Date markDate = YssFun.addDay(d_begin_date, i);
                            initBondEqu(markDate);
                        }
                    }
                    // 初始化计算金融负债类优先股每百元利息
                    if (c_Item.equalsIgnoreCase("initBondYxgPerHund")) {
                        int j = YssFun.dateDiff(d_begin_date, end_date);
                        for (int i = 0; i <= j; i++) {
                            Date markDate = YssFun.addDay(d_begin_date, i);
                            initBondYxgPerHund(markDate);
                        }
                    }

                    if (c_Item.equalsIgnoreCase("initBondCodeCs")) {
                        // Runs once per request on the unextended d_end_date, not once per day.
                        initBondCodeCs(d_end_date);
                    }

                    // 一键港股通股票代码转换
                    if (c_Item.equalsIgnoreCase("initGGTCodeCs")) {
                        initGGTCodeCs(d_end_date);
                    }
                }
            }

        }
        catch (Exception ex) {
            // Records gathered so far are still published, but every item after the failing one is
            // skipped.
            listRecord = lstRecord;
            return "Fail";
        }
        catch (Throwable e) {
            // Non-Exception throwables are rethrown only after listRecord has been set, so the
            // caller can still read the partial log.
            listRecord = lstRecord;
            throw e;
        }
        // Reached even when some per-day routines logged failures, because those routines swallow
        // their own errors; "Success" means only that nothing propagated.
        listRecord = lstRecord;
        return "Success";
    }

    /**
     * 一键处理调用参数赋值
     * 
     * @param hmData :传入的参数集合
     * @throws YssException
     */
    private void parse(HashMap<String, Object> hmData) throws YssException {
        // A missing C_ITEM_CODE leaves the field null, and doBusOper then runs no items.
        c_Itesms = (String) hmData.get("C_ITEM_CODE");// 从业务项目结构中获取选择的项目
        d_begin_date = YssFun.toDate((String) hmData.get("D_BEGIN_DATE"));

        // When single-bond factors are loaded, the end date becomes the latest bond end date,
        // capped at D_END_DATE. For example, bonds ending on day 5 and day 9 with D_END_DATE on
        // day 7 give day 7, and with D_END_DATE on day 12 they give day 9.
        if (singleSecInit.size() > 0) {
            d_end_date = null;
            for (FiPayFactorBean secInit : singleSecInit) {
                if (d_end_date == null) {
                    d_end_date = secInit.getBondEndDate();
                } else if (secInit.getBondEndDate().after(d_end_date) || secInit.getBondEndDate().equals(d_end_date)) {
                    d_end_date = secInit.getBondEndDate();
                }
            }
            if (d_end_date.after(YssFun.toDate((String) hmData.get("D_END_DATE")))
                    || d_end_date.equals(YssFun.toDate((String) hmData.get("D_END_DATE")))) {
                d_end_date = YssFun.toDate((String) hmData.get("D_END_DATE"));// 如果单券债券终止日期大于或者等于整个初始化系统日期
            }

        } else {
            d_end_date = YssFun.toDate((String) hmData.get("D_END_DATE"));
        }

        // execProcCode is inherited; it keys every PubInitExecuteLog and every sender.write call
        // for this run.
        execProcCode = (String) hmData.get("C_OPER_CODE");// 取得执行代码

        // This fallback assigns C_OPER_CODE before the C_DISPATCH_ID check, so the later check
        // overrides it when both keys are present.
        if (hmData.get("C_OPER_CODE") != null) {

            c_Dispatch_ID = (String) hmData.get("C_OPER_CODE");
        }

        if (hmData.get("C_DISPATCH_ID") != null) {
            c_Dispatch_ID = (String) hmData.get("C_DISPATCH_ID");
        }

        // Absent values fall back to a single space, matching the field defaults, so the log
        // records never receive null.
        c_Fun_Code = hmData.get("C_FUN_CODE") == null ? " " : (String) hmData.get("C_FUN_CODE");

        funRelaId = hmData.get("C_RELA_ID") == null ? " " : (String) hmData.get("C_RELA_ID");

    }

    /*
     * 按日期区间计算指定证券的每百元利息并入库
     */
    @Override
    public void initBondPerHundInterest(Date startDate, Date endDate, List<String> secCodeList) throws Exception {

        // Throwaway log objects are created for each call, so this helper leaves lstRecord and the
        // sender untouched; its results go only to the per-hundred interest store.
        try {
            if (startDate == null || endDate == null || secCodeList == null) {
                return;
            }

            // An empty code list returns before any AdmFiPerHundredInterest work or insert
            // happens.
            if (secCodeList != null && secCodeList.isEmpty()) {
                return;
            }

            AdmFiPerHundredInterest admFiPerHundInterest = new AdmFiPerHundredInterest();

            Date markDate = null;

            List<FiPerHundredInterestBean> allHundredInterestPojos = new ArrayList<FiPerHundredInterestBean>();

            List<FiPerHundredInterestBean> hunderedInterestPojos = null;

            // Inclusive day range, the same as in doBusOper; reversed dates give a negative j and
            // an empty insert.
            int j = YssFun.dateDiff(startDate, endDate);

            for (int i = 0; i <= j; i++) {

                markDate = YssFun.addDay(startDate, i);

                // Each day computes all requested codes together; a null result for a day is
                // skipped rather than treated as an error.
                hunderedInterestPojos =
                        admFiPerHundInterest.calcPerHundredInterest(secCodeList, markDate, new PubInitExecuteDetailLog(), new BEN_RECORD());

                if (hunderedInterestPojos != null) {

                    allHundredInterestPojos.addAll(hunderedInterestPojos);
                }
            }

            // One insert happens after the loop, so a failure on any day leaves nothing stored for
            // the whole range.
            admFiPerHundInterest.insertAllHundredInterest(allHundredInterestPojos, new PubInitExecuteDetailLog(), new BEN_RECORD(),
                    ContextFactory.getContext().getUserCode());

        }
        catch (Throwable ex) {

            logger.log("债券每百元利息初始化计算失败", ex);

            // Every throwable, including Errors, is logged and rethrown as a checked Exception
            // wrapping the original.
            throw new Exception(ex);
        }

    }

    /*
     * 按日期区间计算单只证券的每百元利息并入库
     */
    public void initBondPerHundInterest(Date startDate, Date endDate, String secCode) throws Exception {

        // Unlike the list version, this one loads the security's factors and accrual expressions
        // once and computes each day directly, without the per-day query path.
        try {
            if (startDate == null || endDate == null || secCode == null) {
                return;
            }

            AdmFiPerHundredInterest admFiPerHundInterest = new AdmFiPerHundredInterest();

            Date markDate = null;

            List<FiPerHundredInterestBean> allHundredInterestPojos = new ArrayList<FiPerHundredInterestBean>();

            FiPerHundredInterestBean hunderedInterestPojo = null;

            List<String> secCodes = new ArrayList<String>();
            secCodes.add(secCode);

            FiHundFactorService factorService = new FiHundFactorService();
            // Loaded once for the whole range; the per-day filter below narrows this list instead
            // of querying again.
            List<FiHundIntFactorBean> allFactors = factorService.queryFiHundIntFactors(secCode);

            HashMap<String, String> accrualExpressions = admFiPerHundInterest.getHundIntExpressions();
            List<FiHundIntFactorBean> singleFactor = new ArrayList<FiHundIntFactorBean>();

            int j = YssFun.dateDiff(startDate, endDate);

            for (int i = 0; i <= j; i++) {

                markDate = YssFun.addDay(startDate, i);
                // The same list object is reused for every day, so it must be cleared before the
                // new day's matches are added.
                singleFactor.clear();
                // 每百因子按照市场日期过滤，减少判断量
                for (FiHundIntFactorBean eachFactor : allFactors) {
                    Date curPeriodBeginDate = eachFactor.getCurPeriodBeginDate();
                    Date curPeriodEndDate = eachFactor.getCurPeriodEndDate();

                    // Keeps a factor when its current period contains markDate, inclusive on both
                    // ends. For example, a period from day 1 to day 30 matches on day 1, day 15
                    // and day 30, but not on day 31.
                    if (YssFun.dateDiff(curPeriodBeginDate, markDate) >= 0 && YssFun.dateDiff(markDate, curPeriodEndDate) >= 0) {
                        singleFactor.add(eachFactor);
                    }

                }

                // Called even when no factor matched, and a null result is skipped.
                hunderedInterestPojo =
                        admFiPerHundInterest.calcPerHunderedInterest(secCode, markDate, singleFactor, accrualExpressions);

                if (hunderedInterestPojo != null) {

                    allHundredInterestPojos.add(hunderedInterestPojo);
                }
            }

            // Single batch insert after the loop, so a failure on any day stores nothing.
            admFiPerHundInterest.insertAllHundredInterest(allHundredInterestPojos, new PubInitExecuteDetailLog(), new BEN_RECORD(),
                    ContextFactory.getContext().getUserCode());

        }
        catch (Throwable ex) {

            logger.log("债券每百元利息初始化计算失败", ex);

            throw new Exception(ex);
        }

    }

    /*
     * 单只债券初始化：重新生成历史派息，再计算历史每百元利息
     */
    @Override
    public void initSingleSecBond(SecBase secBase, HashMap<String, Object> hmData) throws Exception {

        // 步骤： 1.先计算历史派息，再计算历史每百元利息
        AdmFiHistoryPay admFiHistoryPay = new AdmFiHistoryPay(YssFun.toDate(secBase.getD_AI_END()));

        // Existing per-hundred history for this code is deleted before history pay is regenerated
        // and per-hundred interest is recomputed below.
        admFiHistoryPay.deleteHistoryPerHundData(secBase.getC_SEC_CODE());

        // The factor carries the accrual begin date (shifted one day when N_TODAY_INTEREST is 1)
        // and D_AI_END, and these set the range recomputed at the end.
        FiPayFactorBean fiPayFactor = buildFiPayFactorBeanBySec(secBase);

        List<FiPayFactorBean> factors = new ArrayList<FiPayFactorBean>();

        factors.add(fiPayFactor);

        // History pay is regenerated for this one bond before the per-hundred calculation, using
        // throwaway log objects.
        admFiHistoryPay.generateFiHistoryPayData(factors, new PubInitExecuteDetailLog(), new BEN_RECORD(),
                ContextFactory.getContext().getUserCode());

        // The factor is added and then removed by the clear below, so singleSecInit ends empty and
        // later parse and per-day calls take their normal query paths.
        singleSecInit.add(fiPayFactor);

        // 清空载入值
        singleSecInit.clear();

        // The single-code range helper runs here, so per-hundred interest covers every day from
        // bond begin to bond end inclusive and is inserted in one batch.
        initBondPerHundInterest(fiPayFactor.getBondBeginDate(), fiPayFactor.getBondEndDate(), secBase.getC_SEC_CODE());
    }

    /**
     * 银行间每日需要计算的项目
     * 
     * @param markDate
     * @throws Exception
     */
    private void initBondPerHundInterest(Date markDate) throws Exception {

        // Created outside the try so the catch and finally blocks can still write the failure
        // message and append the record.
        PubInitExecuteLog pubInitExecuteLog = new PubInitExecuteLog(sender, execProcCode);

        try {

            pubInitExecuteLog.setAccDate(markDate);
            // The record carries the dispatch id, function code and relation id that parse set, so
            // parse must run before this method.
            pubInitExecuteLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code, funRelaId);
            // 既要记录明细，也要记录主要信息，所以将明细记录单独拿出来
            PubInitExecuteDetailLog pubInitExecuteDetailLog = (PubInitExecuteDetailLog) pubInitExecuteLog.createFirstTitle("债券每百元利息");

            pubInitExecuteLog.getRecord().setC_Item_Name("初始化债券每百元利息");
            pubInitExecuteLog.getRecord().setC_Item_Code("initBondPerHundInter");
            pubInitExecuteLog.createBeginLogMsg("初始化债券每百元利息");

            AdmFiHistoryPay admFiHistoryPay = new AdmFiHistoryPay(markDate);

            List<FiPayFactorBean> fiPayFactors = new ArrayList<FiPayFactorBean>();

            // Preloaded single-bond factors take priority; otherwise the bonds whose pay period
            // contains markDate are queried.
            if (singleSecInit.size() > 0) {

                fiPayFactors = singleSecInit;
            } else {

                // 获取市场日期处于付息区间内的债券
                fiPayFactors =
                        admFiHistoryPay.getFiPayFactorsWhereMarkDateInPayPeriod(pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

            }

            int count = 0;

            // Batches hold up to 5000 bonds, and the pool size is twice the core count. For
            // example, 12000 bonds on 8 cores give 16 threads and three tasks of 5000, 5000 and
            // 2000. 4000 bonds on any machine, or any count on a single core (threadCnt 2), run on
            // the calling thread.
            int splitCnt = 5000;

            // 用核数*2线程数执行
            int threadCnt = (Runtime.getRuntime().availableProcessors()) * 2;
            if (fiPayFactors != null) {
                // 债券数不超过拆分数或线程数小于4时直接计算，否则分批并行计算
                if (fiPayFactors.size() <= splitCnt || threadCnt < 4) {
                    count = execute(markDate, fiPayFactors, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord(),
                            ContextFactory.getContext().getUserCode());
                } else {
                    List<FiPayFactorBean> splitFiPayFactors = new ArrayList<FiPayFactorBean>();
                    List<Future<Integer>> futureList = new ArrayList<Future<Integer>>();

                    ExecutorService threadExe = Executors.newFixedThreadPool(threadCnt);

                    // A batch is submitted when it reaches 5000 items or when the last bond is
                    // added, so the final partial batch is never dropped.
                    for (int i = 0; i < fiPayFactors.size(); i++) {

                        splitFiPayFactors.add(fiPayFactors.get(i));

                        if ((i + 1) % splitCnt == 0 || i == fiPayFactors.size() - 1) {

                            ExecutorThread exeThread =
                                    new ExecutorThread(markDate, splitFiPayFactors, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

                            futureList.add(threadExe.submit(exeThread));

                            // A new list is started after each submit so the running task's batch
                            // is not modified by later additions.
                            splitFiPayFactors = new ArrayList<FiPayFactorBean>();
                        }
                    }

                    // Futures are read in submit order. The first failure shuts the pool down to
                    // new work and rethrows the ExecutionException, which the outer catch turns
                    // into a failure log. The counts of batches already read are discarded.
                    for (Future<Integer> future : futureList) {
                        try {
                            count += future.get().intValue();
                        }
                        catch (Exception ex) {
                            threadExe.shutdown();

                            throw ex;
                        }
                    }

                    // A pool is created on every call that splits, so it is shut down here once
                    // all futures have completed.
                    threadExe.shutdown();

                }

                // The same count, which is the number of per-hundred rows rather than the number
                // of bonds, is logged under both item names.
                pubInitExecuteDetailLog.setBusiItemName("债券");
                pubInitExecuteDetailLog.createSuccessTableLog(count);
                pubInitExecuteDetailLog.setBusiItemName("产生每百元利息记录");
                pubInitExecuteDetailLog.createSuccessTableLog(count);

                pubInitExecuteLog.createEndLogSuccessMsg("初始化计算债券每百元利息完毕");
            } else {
                //3、债券每百元利息中计息起始日期和计息截息日期之间无有效债券
                pubInitExecuteDetailLog.setBusiItemName("债券");

                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setFunCodeId(FunEnum.sysInit);
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.W002, placeHolder, UcoActivator.class);

                pubInitExecuteDetailLog.createWarnTableLog(logInfoBuilder);

                pubInitExecuteLog.createEndLogWarnMsg("债券每百元利息中计息起始日期和计息截息日期之间无有效债券");
            }
        }
        catch (Throwable ex) {

            // Failures are logged and recorded but not rethrown, so doBusOper goes on to the next
            // day and item and can still return "Success".
            logger.log("债券每百元利息初始化计算失败", ex);

            pubInitExecuteLog.createEndLogFailMsg("初始化计算债券每百元利息失败");
        }
        finally {

            // Runs on success, warning and failure alike, so every processed day adds exactly one
            // record.
            lstRecord.add(pubInitExecuteLog.getRecord());
        }

    }

    /**
     * 初始化计算
     * 
     * @param markDate 当日日期
     * @param fiPayFactors 债券信息list
     * @param pubInitExecuteDetailLog 日志信息
     * @param benRecord 日志
     * @return 返回list数量
     * @throws Exception :
     */
    private int execute(Date markDate, List<FiPayFactorBean> fiPayFactors, PubInitExecuteDetailLog pubInitExecuteDetailLog,
            BEN_RECORD benRecord, String userCode) throws Exception {
        // In the parallel path this runs once per batch on pool threads, each with its own
        // AdmFiHistoryPay but with a shared detail log and record.
        AdmFiHistoryPay admFiHistoryPay = new AdmFiHistoryPay(markDate);

        // 初始化
        admFiHistoryPay.generateFiHistoryPayData(fiPayFactors, pubInitExecuteDetailLog, benRecord, userCode);
        
        // 公共参数为ZQMELL_QS_INIT时，补充生成历史派息数据
        IBaseServiceFactory aoParaServiceFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
        IAoParamService aoParaService = (IAoParamService) aoParaServiceFactory.getNewInstance();      
        // The public parameter is looked up for each call and each day, so a value valid on only
        // some dates changes behaviour day by day.
        String pubParamValue = aoParaService.getPubParams("CO_ZXSZQHBTX", markDate);
        // Only an exact match of ZQMELL_QS_INIT triggers the extra history generation; a null or
        // any other value skips it.
        if ("ZQMELL_QS_INIT".equals(pubParamValue)) {
			admFiHistoryPay.generateFiHistoryPayDatafromZQHBAndFXZQ(fiPayFactors, markDate);
		}

        int count = 0;

        if (fiPayFactors != null && !fiPayFactors.isEmpty()) {

            AdmFiPerHundredInterest admFiPerHundInterest = new AdmFiPerHundredInterest();

            List<FiPerHundredInterestBean> hunderedInterestPojos = null;

            List<String> secCodeList = new ArrayList<String>();

            for (FiPayFactorBean payFactor : fiPayFactors) {

                secCodeList.add(payFactor.getSecCode());
            }

            hunderedInterestPojos = admFiPerHundInterest.calcPerHundredInterest(secCodeList, markDate, pubInitExecuteDetailLog, benRecord);

            if (hunderedInterestPojos != null) {
                // The count is the number of returned per-hundred rows and stays 0 when the
                // calculation returns null, in which case nothing is inserted.
                count = hunderedInterestPojos.size();

                admFiPerHundInterest.insertAllHundredInterest(hunderedInterestPojos, pubInitExecuteDetailLog, benRecord, userCode);
            }
        }

        return count;
    }

    /**
     * 证券权益信息
     * 
     * @param markDate 业务日期
     */
    private void initBondEqu(Date markDate) throws Exception {

        PubInitExecuteLog pubInitExecuteLog = new PubInitExecuteLog(sender, execProcCode);

        try {

            pubInitExecuteLog.setAccDate(markDate);
            pubInitExecuteLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code, funRelaId);
            PubInitExecuteDetailLog pubInitExecuteDetailLog = (PubInitExecuteDetailLog) pubInitExecuteLog.createFirstTitle("证券权益信息");

            pubInitExecuteLog.getRecord().setC_Item_Name(UcoLogInfo.BONDINIT.toString());
            pubInitExecuteLog.getRecord().setC_Item_Code("initBondEqu");
            pubInitExecuteLog.createBeginLogMsg(UcoLogInfo.BONDINIT.toString());

            AdmFiHistoryPay admFiHistoryPay = new AdmFiHistoryPay(markDate);
            
            
            // Only bonds whose pay-interest date equals markDate are candidates for an equity
            // record on that day.
            List<FiPayFactorBean> fiPayFactors = admFiHistoryPay.getFiPayFactorsWhereEqualsPayInterestDate(pubInitExecuteDetailLog,
                    pubInitExecuteLog.getRecord());

            // 唯一获取历史派息方法
            HashMap<String, FiPay> mapFiPay = admFiHistoryPay.getUniqueHistoryPay(markDate, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());
           
            HashMap<String, SecBase> mapSec = admFiHistoryPay.getFiInfo(pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());
           

            int count = 0;

            if (fiPayFactors != null && !fiPayFactors.isEmpty()) {
              

                List<SecEqu> listEqu = null;

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                SecEqu equ;

                List<String> secList = new ArrayList<String>();
                FiPay secHistory = null;
                SecBase secBase = null;
                for (FiPayFactorBean payFactor : fiPayFactors) {
                    secHistory = null;
                    secBase = null;
                    String secCode = payFactor.getSecCode();
                    if (mapFiPay.containsKey(secCode)) {
                        secHistory = mapFiPay.get(secCode);
                    }
                    if (mapSec.containsKey(secCode)) {
                        secBase = mapSec.get(secCode);
                    }

                    // A bond is skipped when it has no base record, when C_DJPX_OPEN is "0", or
                    // when its delisting date falls on markDate.
                    if (secBase == null || "0".equals(secBase.getC_DJPX_OPEN()) || (YssFun.dateDiff(markDate, secBase.getD_OFF_LIST()) == 0)) {
                        continue;
                    }

                    // 派息日==当前日期
                    if (secHistory == null || YssFun.dateDiff(markDate, YssFun.toDate(secHistory.getD_END())) != 0) {
                        continue;
                    }

                    AdmFiLcEqu filc = new AdmFiLcEqu();
                    // 查找除权日的顺延配置
                    Map<Boolean, Integer> map = filc.findD_EXR(secBase, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

                    // The code is recorded before the existence and auto-generation checks, so the
                    // success log can list bonds for which no equity row is inserted.
                    secList.add(secHistory.getC_SEC_CODE());
                    equ = new SecEqu();
                    equ.setC_DATA_IDF("Z");
                    equ.setC_EQU_CLS("DJ");
                    equ.setC_SEC_CODE(secHistory.getC_SEC_CODE());
                    equ.setC_DS_CODE("DJPX_FHPX");
                    equ.setD_REG(dateFormat.format(markDate));
                    // When N_TODAY_INTEREST is 1, the ex-date is markDate itself; otherwise it is
                    // the next natural day.
                    if (secBase.getN_TODAY_INTEREST() == 1) {
                        equ.setD_EXR(dateFormat.format(markDate));
                    } else {
                        equ.setD_EXR(dateFormat.format(YssFun.addDay(markDate, 1)));
                    }

                    // With a true entry, the final date is the ex-date plus the offset, moved to a
                    // working day when that date is a holiday in the market's calendar. For
                    // example, an ex-date on day 10 with offset 2 gives day 12, or the working day
                    // getWorkDay returns if day 12 is a holiday. A map holding only a false entry
                    // leaves D_FINAL unset.
                    if (map.entrySet().size() != 0) {
                        for (Map.Entry<Boolean, Integer> entry : map.entrySet()) {
                            if (entry.getKey() == true) {
                                if (HolidaysAide.isHoliday(YssFun.addDay(YssFun.toDate(equ.getD_EXR()), entry.getValue()),
                                        HolidaysAide.getHolidaysCode(secHistory.getC_MKT_CODE()))) {
                                    equ.setD_FINAL(dateFormat.format(HolidaysAide.getWorkDay(
                                            YssFun.addDay(YssFun.toDate(equ.getD_EXR()), entry.getValue()), 1, secHistory.getC_MKT_CODE())));

                                } else {
                                    equ.setD_FINAL(dateFormat.format(YssFun.addDay(YssFun.toDate(equ.getD_EXR()), entry.getValue())));
                                }

                            }

                        }

                    } else {// 除权日为节假日时顺延至工作日
                        // With no offset configured, the final date is the ex-date, moved to the
                        // next working day when the ex-date is a holiday in the market's calendar.
                        if (HolidaysAide.isHoliday(YssFun.toDate(equ.getD_EXR()), HolidaysAide.getHolidaysCode(secHistory.getC_MKT_CODE()))) {
                            equ.setD_FINAL(dateFormat
                                    .format(HolidaysAide.getWorkDay(YssFun.toDate(equ.getD_EXR()), 1, secHistory.getC_MKT_CODE())));
                        } else {
                            equ.setD_FINAL(equ.getD_EXR());
                        }

                    }

                    equ.setC_DC_CODE(secBase.getC_DC_CODE());
                    equ.setC_MKT_CODE(secHistory.getC_MKT_CODE());

                    if (listEqu == null) {
                        listEqu = new ArrayList<>();

                    }

                    boolean isExistEqu = filc.isExistEqu(equ, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

                    boolean isAutoGeneLofAEqu = filc.isAutoGeneLofAEqu(equ, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

                    // A row is queued only when no matching equity exists yet and auto-generation
                    // is enabled for it, so rerunning the same day does not duplicate rows.
                    if (!isExistEqu && isAutoGeneLofAEqu) {

                        listEqu.add(equ);

                    }

                }
                if (listEqu != null) {

                    count = listEqu.size();
                    AdmFiLcEqu filc = new AdmFiLcEqu();
                    // All qualifying rows for the day are inserted in one call; when none
                    // qualified, listEqu stays null and no insert happens.
                    filc.insertEqu(listEqu, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());
                }

                pubInitExecuteDetailLog.setBusiItemName(UcoLogInfo.BONDINIT_SUCCESS.toString());
                pubInitExecuteDetailLog.createSuccessTableLog(secList);
                pubInitExecuteLog.createEndLogSuccessMsg(UcoLogInfo.BONDINIT_END.toString());

            } else {
                //4、证券权益信息提示无有效债券
                pubInitExecuteDetailLog.setBusiItemName(UcoLogInfo.BONDINIT.toString());

                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setFunCodeId(FunEnum.sysInit);
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.W003, placeHolder, UcoActivator.class);

                pubInitExecuteDetailLog.createWarnTableLog(logInfoBuilder);

                pubInitExecuteLog.createEndLogWarnMsg(UcoLogInfo.BONDINIT_INVALID.toString());
            }

        }
        catch (Throwable ex) {

            // Failures are logged and recorded but not rethrown, so the remaining days and items
            // still run.
            logger.log(UcoLogInfo.BONDINIT_FAILED.toString(), ex);

            pubInitExecuteLog.createEndLogFailMsg(UcoLogInfo.BONDINIT_FAILED.toString());
        }
        finally {

            lstRecord.add(pubInitExecuteLog.getRecord());
        }

    }

    /**
     * 根据单个证券初始化历史基本要素
     * 
     * @param secBase : 证券
     * @return FiPayFactorBean : 根据单个证券初始化历史基本要素
     */
    private FiPayFactorBean buildFiPayFactorBeanBySec(SecBase secBase) throws YssException {

        FiPayFactorBean fiPayFactor = new FiPayFactorBean();

        fiPayFactor.setSecCode(secBase.getC_SEC_CODE());

        fiPayFactor.setMarket(secBase.getC_MKT_CODE());

        // N_FV_ISSUE is parsed from text, so a null or non-numeric value throws here and aborts
        // initSingleSecBond.
        fiPayFactor.setIssueFaceValue(Double.parseDouble(secBase.getN_FV_ISSUE()));

        fiPayFactor.setCouponRate(secBase.getN_FV_IR().doubleValue());

        fiPayFactor.setPayFrequency(secBase.getC_DV_VAR_DUR());

        // 当日计息标识为1时，起息日顺延一天
        if (secBase.getN_TODAY_INTEREST() == 1) {

            // When N_TODAY_INTEREST is 1, the bond's begin date is one day after D_AI_BEGIN; this
            // is the range start initSingleSecBond recalculates from.
            fiPayFactor.setBondBeginDate(YssFun.addDay(YssFun.toDate(secBase.getD_AI_BEGIN()), 1));
        } else {
            fiPayFactor.setBondBeginDate(YssFun.toDate(secBase.getD_AI_BEGIN()));
        }

        // A null or blank D_SQAI_BEGIN falls back to a fixed default date instead of failing the
        // parse.
        fiPayFactor.setLicaiBeginDate(
                YssFun
                .toDate(secBase.getD_SQAI_BEGIN() != null && !"".equals(secBase.getD_SQAI_BEGIN().trim()) ? secBase.getD_SQAI_BEGIN()
                        : "1990-01-01"));

        fiPayFactor.setBondEndDate(YssFun.toDate(secBase.getD_AI_END()));

        return fiPayFactor;
    }

    /**
     * Returns the live record list, not a copy, so it reflects every record appended so far.
     */
    public List<BEN_RECORD> getLogBeans() throws ServiceException {
        return lstRecord;
    }

    /**
     * Intentionally does nothing; records are added only by the item routines.
     */
    public void setLogBean(BEN_RECORD benRecord) throws ServiceException {

    }

    public String getMenuId() {
        return this.menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    /**
     * No-op overload; parameters for execute() come only through init(HashMap).
     */
    public void init(Object... args) throws ServiceException {

    }

    /**
     * Runs doBusOper on the parameters stored by init and returns a single entry mapping "Success"
     * or "Fail" to the live record list; Errors rethrown by doBusOper propagate from here.
     */
    @Override
    public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
        String result = this.doBusOper(hmParams);
        Map<String, List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
        map.put(result, lstRecord);
        return map.entrySet().toArray((Map.Entry<String, List<BEN_RECORD>>[]) new Map.Entry[0])[0];

    }

    /**
     * Builds a two-level tree: the sysInit function as the root and each configured INIT_ITEMS row
     * as a leaf, followed by the items supplied by the asset clear control service. An
     * unconfigured sysInit returns an empty list and skips the service call.
     */
    public List<BizItem> getBizItems() throws ServiceException {
        List<BizItem> list = new ArrayList<BizItem>();
        SysFun sysFunPojo = null;
        IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
        sysFunPojo = (SysFun) funService.getDataByCode("sysInit");
        // 没有配置该功能
        if (sysFunPojo == null) {
            return list;
        }
        // 一级节点
        BizItem itemP = new BizItem();
        itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
        itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
        itemP.setC_BizItem_Code_P("[root]");
        itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
        list.add(itemP);

        IDayfSysInitService dayfSysInitService =
                (IDayfSysInitService) YssServiceFactory.getInstance().createService(IDayfSysInitService.class);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("C_DV_TYPE", "INIT_ITEMS");
        QueryRes res = dayfSysInitService.queryData(map);
        List<BasePojo> dataList = res.getDataList();
        for (BasePojo pojo : dataList) {
            // Every row returned by the INIT_ITEMS query is cast to SysInitItemBean, so any other
            // row type throws ClassCastException.
            SysInitItemBean inti = (SysInitItemBean) pojo;
            BizItem item = new BizItem();

            item.setC_BizItem_Code(inti.getC_DV_ITEM_CODE()); // 结构表编码
            item.setC_BizItem_Name(inti.getC_DESC()); // 结构名称
            item.setC_BizItem_Code_P(sysFunPojo.getC_FUN_CODE());// 父节点ID

            
            item.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
            // N_Deatil 1 marks these child rows as detail items under the root built above.
            item.setN_Deatil(1);
            list.add(item);
        }
        // 增加资产清算控制服务提供的业务项
        IAssetClearCtlService dd = (IAssetClearCtlService) YssServiceFactory.getInstance().createService(IAssetClearCtlService.class);
        // These items are appended after the init items without deduplication or reparenting, so
        // they keep whatever parent codes the service assigns.
        List<BizItem> a = dd.getBizInterface();
        list.addAll(a);
        return list;
    }

    /**
     * Stores the map by reference for the next execute() call; later changes by the caller are
     * seen at run time.
     */
    @Override
    public void init(HashMap<String, Object> paraMap) {
        hmParams = paraMap;
    }

    /**
     * Returns only the root node that getBizItems builds first, or an empty list when sysInit is
     * not configured.
     */
    public List<BizItem> getRootBizItems() throws ServiceException {
        List<BizItem> list = new ArrayList<BizItem>();
        SysFun sysFunPojo = null;
        IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);
        sysFunPojo = (SysFun) funService.getDataByCode("sysInit");
        // 没有配置该功能
        if (sysFunPojo == null) {
            return list;
        }
        // 一级节点
        BizItem itemP = new BizItem();
        itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
        itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
        itemP.setC_BizItem_Code_P("[root]");
        itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
        list.add(itemP);

        return list;
    }

    /**
     * The codes argument is ignored, and the full tree is always returned.
     */
    public List<BizItem> getBizItems(List<String> codes) throws ServiceException {
        return getBizItems();
    }
    
    /**
     * 初始化计算金融负债类优先股每百元利息
     * @param markDate
     * @throws Exception 
     */
    private void initBondYxgPerHund(Date markDate) throws Exception {
        // Follows the same steps as the per-hundred routine, but the preferred-share factors are
        // processed sequentially on the calling thread, with no batching and no public-parameter
        // history step.
        PubInitExecuteLog pubInitExecuteLog = new PubInitExecuteLog(sender, execProcCode);
        try {

            pubInitExecuteLog.setAccDate(markDate);
            pubInitExecuteLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code, funRelaId);
            // 既要记录明细，也要记录主要信息，所以将明细记录单独拿出来
            PubInitExecuteDetailLog pubInitExecuteDetailLog = (PubInitExecuteDetailLog) pubInitExecuteLog.createFirstTitle("优先股每百元利息");

            pubInitExecuteLog.getRecord().setC_Item_Name("初始化金融负债类优先股计息利息");
            pubInitExecuteLog.getRecord().setC_Item_Code("initBondYxgPerHund");
            pubInitExecuteLog.createBeginLogMsg("开始初始化金融负债类优先股计息利息");

            AdmFiHistoryPay admFiHistoryPay = new AdmFiHistoryPay(markDate);

            List<FiPayFactorBean> fiPayFactors = new ArrayList<FiPayFactorBean>();

            if (singleSecInit.size() > 0) {

                fiPayFactors = singleSecInit;
            } else {
                // Queries the preferred-share variant of the pay-period lookup, so only those
                // instruments whose pay period contains markDate are included.
                fiPayFactors = admFiHistoryPay.getFiPayFactorsWhereMarkDateInPayPeriodYxg(pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());
            } 
            

            // Called before the null and empty check, so history generation runs even when the
            // factor list is empty or null.
            admFiHistoryPay.generateFiHistoryPayData(fiPayFactors, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord(), ContextFactory.getContext().getUserCode());

            int count = 0;
            // Both a null and an empty list go to warning W001, so an empty day is reported as a
            // warning, not as a zero-count success.
            if (fiPayFactors != null && !fiPayFactors.isEmpty()) {
                AdmFiPerHundredInterest admFiPerHundInterest = new AdmFiPerHundredInterest();

                List<FiPerHundredInterestBean> hunderedInterestPojos = null;

                List<String> secCodeList = new ArrayList<String>();

                for (FiPayFactorBean payFactor : fiPayFactors) {

                    secCodeList.add(payFactor.getSecCode());
                }

                hunderedInterestPojos =
                        admFiPerHundInterest.calcPerHundredInterest(secCodeList, markDate, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord());

                if (hunderedInterestPojos != null) {
                    count = hunderedInterestPojos.size();

                    admFiPerHundInterest.insertAllHundredInterest(hunderedInterestPojos, pubInitExecuteDetailLog, pubInitExecuteLog.getRecord(), ContextFactory.getContext().getUserCode());
                }

                pubInitExecuteDetailLog.setBusiItemName("优先股");
                pubInitExecuteDetailLog.createSuccessTableLog(count);
                pubInitExecuteDetailLog.setBusiItemName("产生每百元利息记录");
                pubInitExecuteDetailLog.createSuccessTableLog(count);

                pubInitExecuteLog.createEndLogSuccessMsg("初始化金融负债类优先股计息利息完毕!");
            } else {
                // 2、优先股每百元利息中计息起始日期和计息截息日期之间无有效债券
                pubInitExecuteDetailLog.setBusiItemName("优先股");

                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setFunCodeId(FunEnum.sysInit);
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                logInfoBuilder.buildSelfInfo(SelfInfoType.W001, placeHolder, UcoActivator.class);
                pubInitExecuteDetailLog.createWarnTableLog(logInfoBuilder);
                pubInitExecuteLog.createEndLogWarnMsg("金融负债类优先股计息起始日期和计息截息日期之间无有效债券!");
            }
        }
        catch (Throwable e) {

            // Failures are logged and recorded without rethrowing, so later days and items still
            // run.
            logger.log("初始化计算优先股每百元利息失败", e);

            pubInitExecuteLog.createEndLogFailMsg("初始化金融负债类优先股计息利息失败!");
        }
        finally {

            lstRecord.add(pubInitExecuteLog.getRecord());
        }

    }

    public String getFunRelaId() {
        
        return this.funRelaId;  
     }

   public void setFunRelaId(String funRelaId) {
      
       this.funRelaId = funRelaId;
   }
   
   /**
    * 初始化证券编码转换
    * @param markDate
    * @throws Exception 
    */
   private void initBondCodeCs(Date markDate) throws Exception {
       // This routine builds a BEN_RECORD directly and writes it to the sender both at start and
       // in finally, while the PubInitExecuteLog routines do their own logging.
       BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
       try {
           ben_Record.init("", "initBondCodeCs", markDate);
           ben_Record.setC_Item_Name("初始化银行间债券代码转换规则");
           ben_Record.BeginLog();
           ben_Record.appendDetailMes("开始转换银行间债券...");
           sender.write(execProcCode, ben_Record);
           // The XCFE bond list is read from the cache before conversion, and its size is reported
           // as both the converted count and the produced count.
           SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
           List<SecBase> pojoList = secCache.getDataListSB("XCFE", "ZQ");
           new SecBaseZqService().transSecToPlCode("TRAN_SBLSH"); //交易所标识先写死！！
           ben_Record.appendDetailMes("银行间债券代码转换完成");
           ben_Record.appendDetailMes("合计转换银行间债券代码数量为 " + pojoList.size());
           ben_Record.appendDetailMes("合计产生银行间债券代码总数为 " + pojoList.size());
           // A record whose doing type was set to Fail during the steps above ends with a failure
           // message even though no exception was thrown.
           if (ben_Record.getC_Doing_Type() == BEN_RECORD.DoingType.Fail) {
               ben_Record.EndLog_Fail("初始化银行间债券代码转换规则失败");
           } else {
               ben_Record.EndLog_Success("初始化银行间债券代码转换规则完毕");
           }
       } catch (Throwable ex) {
           logger.log(ex.getMessage(), ex);
           // The detail line shows the cause's message when there is one, and otherwise the first
           // stack frame of the throwable.
           ben_Record.appendDetailMes(ex.getCause() == null ? ex.getStackTrace()[0].toString() : ex.getCause().getMessage());
           ben_Record.EndLog_Fail("初始化银行间债券代码转换规则失败");
           // Unlike the other item routines, this one rethrows, which makes doBusOper return
           // "Fail" and skip any remaining items.
           throw new Exception(ex);
       } finally {
           // The record is added and sent again whether the run succeeded or failed, so the sender
           // receives it twice.
           lstRecord.add(ben_Record);
           sender.write(execProcCode, ben_Record);
       }
   }
   
   
   /**
    * Converts HK stock codes once per request and logs the count the conversion returns, with the
    * same start/end sender writes and rethrow-on-failure behaviour as the bond code conversion.
    */
   private void initGGTCodeCs(Date markDate) throws Exception{
       BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
       try {
           ben_Record.init("", "initGGTCodeCs", markDate);
           ben_Record.setC_Item_Name("一键港股通股票代码转换规则");
           ben_Record.BeginLog();
           ben_Record.appendDetailMes("开始港股通股票代码转换...");
           sender.write(execProcCode, ben_Record);
           SecBaseGpService secBaseGpService = new SecBaseGpService();
           //交易所标识先写死！！
           int result = secBaseGpService.transGGTSecToPlCode("TRAN_SBLSH");
           ben_Record.appendDetailMes("港股通股票代码转换完成");
           ben_Record.appendDetailMes("合计港股通股票代码转换数量为 " + result);
           ben_Record.appendDetailMes("合计港股通股票代码转换总数为 " + result);
           if (ben_Record.getC_Doing_Type() == BEN_RECORD.DoingType.Fail) {
               ben_Record.EndLog_Fail("一键港股通股票代码转换规则失败");
           } else {
               ben_Record.EndLog_Success("一键港股通股票代码转换规则完毕");
           }
       } catch (Throwable ex) {
           logger.log(ex.getMessage(), ex);
           // The detail line shows the cause's message, or the first stack frame when there is no
           // cause.
           ben_Record.appendDetailMes(ex.getCause() == null ? ex.getStackTrace()[0].toString() : ex.getCause().getMessage());
           ben_Record.EndLog_Fail("一键港股通股票代码转换规则失败");
           // Rethrown so that doBusOper returns "Fail" and skips the items after this one.
           throw new Exception(ex);
       } finally {
           lstRecord.add(ben_Record);
           sender.write(execProcCode, ben_Record);
       }
   }
}
