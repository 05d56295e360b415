/*
 * Runs one day's VAT book simulation for a portfolio under another VAT plan, then turns the
 * simulated and original books into period-end adjustments and vouchers. simulateBookOper reads
 * the request map and builds actParams in initPortValueParams. It then runs the transfer,
 * valuation, loan-income and surtax book operators, settlement and the comparison. It keeps one
 * BEN_RECORD per step and folds their statuses into the record shared through simulateLog.
 * setLogger must be called before simulateBookOper, and getVatBookOAList fills the setup maps that
 * getTaxWay reads.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.simulate;

import com.brabelor.ExecuteLog.TableType;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.businessOper.entity.base.AccountingEntity;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.IncomeBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.TransBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook.ValuationBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.surtax.SurtaxBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.vatpaysett.BookSettBusinessOper;
import com.brabelor.dayf.act.cfg.Account_Config_Analyze;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.cfg.cfgBean.AccountTypes;
import com.brabelor.dayf.act.cfg.cfgBean.Business;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.cfg.cfgBean.XmlElementClone;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.control.AccountLogNew;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.process.ActSave;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.process.BizProcess;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.act.voucher.VoucherHelper;
import com.brabelor.dayf.act.voucher.pojo.RecordPojo;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.fina.val.service.impl.UpdateValKm;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import executlog.FunEnum;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 模拟组合运行
 */
public class SimulateBookOper extends BaseAct {


    /**
     * Accounting parameters for the current portfolio and date. initPortValueParams replaces the
     * whole object, and it is handed by reference to every book operator and to BizProcess.
     * adjustVatVoucher sets and clears its assist map, so it must be initialised before any
     * voucher method runs.
     */
    public AdmPortActParams actParams = null;
    /**
     * Step records of the last simulateBookOper run. A new list replaces it on each run, so it
     * stays null until a run first gets past reading the request map.
     */
    private List<BEN_RECORD> recordList = null;
    /**
     * Main run log. Every step log made by startLog points at its record, and the overall status
     * is read from and written to that record; only setLogger assigns it.
     */
    private AccountLogNew simulateLog = null;


    /**
     * Stores the connection used for all database work here and passed to each sub-operation;
     * simulateBookOper releases it at the end of every run.
     */
    public SimulateBookOper(Connection dbConn) {
        setDbConn(dbConn);
    }

    /**
     * 创建模拟运行日志
     *
     * @param sender
     * @param execProcCode
     */
    public void setLogger(ILogger sender, String execProcCode) {
        // Must run before simulateBookOper, which uses simulateLog straight after parsing the
        // request.
        simulateLog = new AccountLogNew(sender, execProcCode);
    }

    /**
     * 运行记录
     */
    public List<BEN_RECORD> getRecordList() {
        // Returns the live list, not a copy, holding the step records of the last run in step
        // order.
        return recordList;
    }


    //元素证券层级自定义KEY+表名::证券代码/维度代码 VALUE 增值税参数设置
    private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();//表体证券代码
    //元素证券层级自定义KEY+表名::证券代码/维度代码 VALUE 增值税参数设置
    private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();//表体证券品种代码

    /**
     * 初始化相关参数
     *
     * @param portCode 待初始化的组合代码
     * @param accDate  会计日期
     * @throws Exception 执行该方法过程中出现的任何异常
     */
    public void initPortValueParams(String portCode, Date accDate) throws Exception {
        //初始化管理人通参
        actParams = new AdmPortActParams(portCode, accDate);
        // The connection is set before initActParams runs, so that call has it available.
        actParams.setDbConn(getDbConn());
        actParams.initActParams();

        //初始化汇率取值
        ValueERProcess valueEr = new ValueERProcess();
        valueEr.setDbConn(getDbConn());
        // Rate values are processed for the same portfolio and date before the next two lines copy
        // the rate expressions onto actParams.
        valueEr.valueErProcess(portCode, accDate);
        // Both expression sets are stored in public fields of actParams; since each call builds a
        // new actParams, they always belong to one portfolio and date.
        actParams.eRExpressions = actParams.getExchangeRateExpressions();
        actParams.erPlatExpressions = actParams.getExchangeRatePlatExpressions();
    }

    /**
     * 模拟运行增值税台账
     */
    public void simulateBookOper(HashMap<String, Object> paraMap) throws Exception {
        // Auto-commit is switched off so that all book steps of the day are committed at the
        // single commit below; the early return and the success path switch it back on.
        getDbConn().setAutoCommit(false);
        // The request map supplies C_PORT_CODE, C_PLAN_ID, an optional C_SURTAX_ID, D_START and
        // FIRSTDATE as strings; a missing surtax id stays null and is passed on as it is.
        String portCode = (String) paraMap.get("C_PORT_CODE");
        String planRelaId = (String) paraMap.get("C_PLAN_ID");
        String surtaxPlanId = null;
        if (paraMap.containsKey("C_SURTAX_ID"))
            surtaxPlanId = (String) paraMap.get("C_SURTAX_ID");
        Date accDate = YssFun.toDate((String) paraMap.get("D_START"));//核算日期
        boolean isFirstDate = false;
        Date firstDate = YssFun.toDate((String) paraMap.get("FIRSTDATE"));//模拟首日
        // The run counts as the first simulated day only when dateDiff between FIRSTDATE and the
        // accounting date is 0. Only on that day does simulate delete the stored simulation books.
        if(YssFun.dateDiff(firstDate,accDate) == 0)
            isFirstDate = true;

        recordList = new ArrayList<BEN_RECORD>();

        // A missing function code or relation id becomes a single space rather than null before it
        // goes into the log record.
        String c_Fun_Code = paraMap.get("C_FUN_CODE") == null ? " " : (String) paraMap.get("C_FUN_CODE");
        String funRelaId = paraMap.get("C_RELA_ID") == null ? " " : (String) paraMap.get("C_RELA_ID");
        simulateLog.setPortCode(portCode);
        simulateLog.setAccDate(accDate);
        // Creates the main BEN_RECORD with a blank identifier; all step logs later point at this
        // record.
        simulateLog.newBEN_RECORD(VocabularyConsts.Blank, c_Fun_Code, funRelaId);
        simulateLog.createBeginLogMsg();

        // With no plan id there is nothing to simulate. The run is logged as a success,
        // auto-commit is restored, the connection is released and the record is written, and no
        // book is touched.
        if (StringUtil.IsNullOrEmptyT(planRelaId)) {
            simulateLog.createEndLogSuccessMsg();
            getDbConn().setAutoCommit(true);
            DbFun.releaseConnection(getDbConn());
            simulateLog.getSender().write(simulateLog.getExecProcCode(), simulateLog.getRecord());
            return;
        }
        try {
            // Parameters must exist before simulate runs, because every book operator receives
            // this actParams object.
            initPortValueParams(portCode, accDate);
            List<BEN_RECORD> detailRecords = simulate(portCode, planRelaId, surtaxPlanId, accDate, isFirstDate);
            // The step records are kept even if simulate stopped part-way, since simulate catches
            // its own exceptions and returns what it collected.
            recordList.addAll(detailRecords);
            // simulate does not rethrow, so this commit also runs after a failed step and keeps
            // the steps that finished. Only errors from initPortValueParams or from the commit
            // itself reach the catch below.
            getDbConn().commit();
            getDbConn().setAutoCommit(true);
        } catch (Exception e) {
            logger.log("核算业务处理失败", e);
            // Records the exception on the main log so the record written in finally carries it.
            simulateLog.exceptionLog(e);
        } finally  {
            // Runs on success and on failure: the connection is released and the main record is
            // written to the sender.
            DbFun.releaseConnection(getDbConn());
            simulateLog.getSender().write(simulateLog.getExecProcCode(), simulateLog.getRecord());
        }
    }

    /**
     * Runs the steps in a fixed order and returns one record per book step plus one for the
     * comparison, five in a full run. A step that throws cuts the list short at that point.
     */
    private List<BEN_RECORD> simulate(String portCode, String planRelaId, String surtaxPlanId, Date simulateDate, boolean isFirstDate){
        List<BEN_RECORD> detailRecords = new ArrayList<BEN_RECORD>();
        try {
            // On the first simulated day, the earlier simulated transfer, income and surtax books
            // for this portfolio and plan are deleted before new ones are built.
            if(isFirstDate)
                // 若组合首日，则删除模拟台账数据
                deleteSimulateBooks(portCode, planRelaId);

            //将交易数据入库
            BEN_RECORD TransRecord = transBookOper(portCode, planRelaId, simulateDate, isFirstDate);
            detailRecords.add(TransRecord);

            //估值增值入库
            BEN_RECORD valuationRecord = valuationBookOper(portCode, planRelaId, simulateDate);
            detailRecords.add(valuationRecord);

            //贷款服务收入入库
            BEN_RECORD incomeRecord  = incomeBookOper(portCode, planRelaId, simulateDate, isFirstDate);
            detailRecords.add(incomeRecord);

            //附加税
            BEN_RECORD surtaxRecord  = surtaxBookOper(portCode, planRelaId, surtaxPlanId, simulateDate, isFirstDate);
            detailRecords.add(surtaxRecord);

            //结账
            BookSettBusinessOper settOper = new BookSettBusinessOper(portCode, simulateDate);
            // Settlement runs with a fresh AccountDetailLog that is not linked to simulateLog. It
            // adds no record to detailRecords, and its messages stay out of the step records.
            settOper.setDbConn(getDbConn());
            settOper.actParams = actParams;
            settOper.setDetailLog(new AccountDetailLog());
            settOper.simulateOper(planRelaId);

            //模拟台账对比
            BEN_RECORD compareRecord = simulateCompareOper(portCode, planRelaId, simulateDate, isFirstDate);
            detailRecords.add(compareRecord);

            // Overall status: anything other than Fail becomes Success, which also replaces a Warn
            // set earlier. Then any step record whose type equals Fail, compared
            // case-insensitively, turns it into Fail and ends the scan.
            if(!BEN_RECORD.DoingType.Fail.toString().equals(simulateLog.getRecord().getC_Doing_Type()))
                simulateLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Success);
            for (BEN_RECORD record : detailRecords) {
                if(BEN_RECORD.DoingType.Fail.toString().
                        equalsIgnoreCase(record.getC_Doing_Type().toString())){
                    simulateLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
                    break;
                }
            }
            // Writes the closing message that matches the final status just settled.
            logEnd(detailRecords, portCode, simulateDate);

        } catch (Exception ex) {
            // Any exception from a step lands here. The failure message names the portfolio and
            // date, and the records built so far are still returned to the caller.
            simulateLog.createEndLogFailMsg("组合【" + portCode + "】【" + YssFun.formatDate(simulateDate) + "】" + "日的模拟执行失败！");
            simulateLog.exceptionLog(ex);
        }
        return detailRecords;
    }

    /**
     * Each step helper follows one pattern: open a step log under simulateLog, build its
     * BEN_RECORD, give the operator this connection and the detail log, run it, then close the log
     * with a count of 0, copying status and messages into the record.
     */
    private BEN_RECORD simulateCompareOper(String portCode, String planRelaId, Date simulateDate, boolean isFirstDate) throws Exception {
        AccountDetailLog detailLog = startLog("产生模拟台账对比结果");
        BEN_RECORD compareRecord = buildDetailRecord(simulateDate, portCode, "产生模拟台账对比结果", detailLog);

        // Unlike the book operators, the comparison operator is given no actParams.
        SimulateCompareOper compareOper = new SimulateCompareOper(portCode, planRelaId, simulateDate, isFirstDate);
        compareOper.setDbConn(getDbConn());
        compareOper.setDetailLog(detailLog);
        compareOper.simulateCompareOper();

        endLog(0, detailLog, compareRecord);
        return compareRecord;
    }

    /**
     * Simulated books are stored under a composite port code made of portCode, splitMark and
     * planRelaId, so only this plan's simulation is removed. Valuation books are not part of this
     * deletion.
     */
    private void deleteSimulateBooks(String portCode, String planRelaId) throws SQLException {
        SimulateDao simulateDao = new SimulateDao(getDbConn());
        String simulatePort = portCode + VocabularyConsts.splitMark + planRelaId;
        simulateDao.deleteSimulateTranfer(simulatePort);
        simulateDao.deleteSimulateIncome(simulatePort);
        simulateDao.deleteSimulateSurtax(simulatePort);
    }

    /**
     * Loan-income book step; like the transfer step, it passes isFirstDate on to the operator.
     */
    private BEN_RECORD incomeBookOper(String portCode, String planRelaId, Date simulateDate, boolean isFirstDate) throws Exception {
        AccountDetailLog detailLog = startLog("贷款服务收入台账");
        BEN_RECORD incomeRecord = buildDetailRecord(simulateDate, portCode, "贷款服务收入台账", detailLog);

        IncomeBookOper incomeBookOper = new IncomeBookOper(portCode, simulateDate);
        incomeBookOper.setDbConn(getDbConn());
        incomeBookOper.actParams = actParams;
        incomeBookOper.setDetailLog(detailLog);
        incomeBookOper.simulateOper(planRelaId, isFirstDate);

        endLog(0, detailLog, incomeRecord);
        return incomeRecord;
    }

    /**
     * The surtax operator is the only one given the separate surtax plan id, which is null when
     * the request had no C_SURTAX_ID.
     */
    private BEN_RECORD surtaxBookOper(String portCode, String planRelaId, String surtaxPlanId, Date simulateDate, boolean isFirstDate) throws Exception {
        AccountDetailLog detailLog = startLog("附加税台账");
        BEN_RECORD incomeRecord = buildDetailRecord(simulateDate, portCode, "附加税台账", detailLog);

        SurtaxBookOper surtaxBookOper = new SurtaxBookOper(portCode, simulateDate);
        surtaxBookOper.setDbConn(getDbConn());
        surtaxBookOper.actParams = actParams;
        surtaxBookOper.setDetailLog(detailLog);
        surtaxBookOper.simulateOper(planRelaId, surtaxPlanId, isFirstDate);

        endLog(0, detailLog, incomeRecord);
        return incomeRecord;
    }

    /**
     * Valuation book step; unlike the transfer and income steps, its operator receives no
     * isFirstDate flag.
     */
    private BEN_RECORD valuationBookOper(String portCode, String planRelaId, Date simulateDate) throws Exception {
        AccountDetailLog detailLog = startLog("估值增值台账");
        BEN_RECORD valuationRecord = buildDetailRecord(simulateDate, portCode, "估值增值台账", detailLog);

        ValuationBookOper valuationBookOper = new ValuationBookOper(portCode, simulateDate);
        valuationBookOper.setDbConn(getDbConn());
        valuationBookOper.actParams = actParams;
        valuationBookOper.setDetailLog(detailLog);
        valuationBookOper.simulateOper(planRelaId);

        endLog(0, detailLog, valuationRecord);
        return valuationRecord;
    }

    /**
     * Transfer book step, run first among the book steps in simulate; the operator receives the
     * plan id and isFirstDate.
     */
    private BEN_RECORD transBookOper(String portCode, String planRelaId, Date simulateDate, boolean isFirstDate) throws Exception {
        AccountDetailLog detailLog = startLog("金融商品转让台账");
        BEN_RECORD transRecord = buildDetailRecord(simulateDate, portCode, "金融商品转让台账", detailLog);

        TransBookOper transBookOper = new TransBookOper(portCode, simulateDate);
        transBookOper.setDbConn(getDbConn());
        transBookOper.actParams = actParams;
        transBookOper.setDetailLog(detailLog);
        transBookOper.simulateOper(planRelaId, isFirstDate);

        endLog(0, detailLog, transRecord);
        return transRecord;
    }

    /**
     * Creates a first-level title under the main log and ties it to the main record and process
     * code. buildDetailRecord reads the dispatch id back through that link, so startLog must be
     * called first.
     */
    private AccountDetailLog startLog(String bookType) {
        AccountDetailLog detailLog = (AccountDetailLog) simulateLog.createFirstTitle(bookType);
        detailLog.setBusiItemName(bookType);
        detailLog.setGiven_record(simulateLog.getRecord());
        detailLog.setExecProcCode(simulateLog.getExecProcCode());
        return detailLog;
    }

    /**
     * Stamps the step record with the simulation date, the vatSimulate function code, the current
     * user from the context and a wall-clock start time in HH:mm:ss SSS form, for example 14:03:07
     * 215.
     */
    private BEN_RECORD buildDetailRecord(Date simulateDate, String portCode, String bookType, AccountDetailLog detailLog) {
        BEN_RECORD detailRecord = new BEN_RECORD();
        detailRecord.setC_Port_Code(portCode);
        detailRecord.setD_Trade(simulateDate);
        detailRecord.setC_Fun_Code(FunEnum.vatSimulate.toString());
        detailRecord.setC_Idf_Code(VocabularyConsts.Blank);
        detailRecord.setC_Dispatch_ID(detailLog.getGiven_record().getC_Dispatch_ID());
        detailRecord.setC_User_Code(ContextFactory.getContext().getUserCode());
        detailRecord.setD_Update(new Date());
        detailRecord.setC_Item_Name(bookType);
        detailRecord.setC_Start_Time(YssFun.formatDate(new Date(), "HH:mm:ss SSS"));
        return detailRecord;
    }

    /**
     * Success means that no message key contains the ACT_FAIL or ACT_WARNING table name, and an
     * empty message map also counts as success. Only then is an info entry with bookCounts added;
     * every caller passes 0.
     */
    private void endLog(int bookCounts, AccountDetailLog detailLog, BEN_RECORD detailRecord) {
        boolean success = true;
        if (!detailLog.deatilRecords.isEmpty()) {
            for (String key : detailLog.deatilRecords.keySet()) {
                if (key.contains(TableType.ACT_FAIL.name()) || key.contains(TableType.ACT_WARNING.name())) {
                    success = false;
                    break;
                }
            }
        }
        if (success) {
            detailLog.createInfoTableLog(bookCounts);
        }
        // The step status is copied from the main record shared through given_record, not from the
        // success flag above. Each step record therefore carries the main record's status at the
        // moment the step finishes.
        detailRecord.setC_Doing_Type(detailLog.getGiven_record().getC_Doing_Type());
        // Messages are stored as the string form of the values collection, a bracketed
        // comma-separated list such as [msg1, msg2].
        detailRecord.setC_Mes_Detail(detailLog.deatilRecords.values().toString());

    }

    /**
     * Chooses the closing message by the main record's status, compared case-insensitively. Fail
     * writes a failure message, Warn a warning-level success message, and Success fills both the
     * end log and the message text; any other status writes nothing.
     */
    private void logEnd(List<BEN_RECORD> logList, String portCode, Date simulateDate){
        if(BEN_RECORD.DoingType.Fail.toString().
                equalsIgnoreCase(simulateLog.getRecord().getC_Doing_Type().toString())){
            simulateLog.createEndLogFailMsg("组合【" + portCode + "】【" + YssFun.formatDate(simulateDate) + "】" + "日的增值税台账模拟执行失败！");
        }
        else if(BEN_RECORD.DoingType.Warn.toString().
                equalsIgnoreCase(simulateLog.getRecord().getC_Doing_Type().toString())){
            simulateLog.createEndLogWarnMsg("组合【" + portCode + "】【" + YssFun.formatDate(simulateDate) + "】" + "日的增值税台账模拟业务执行成功！");
        }
        else if(BEN_RECORD.DoingType.Success.toString().
                equalsIgnoreCase(simulateLog.getRecord().getC_Doing_Type().toString())) {
            simulateLog.getRecord().EndLog_Success("组合【" + portCode + "】【" + YssFun.formatDate(simulateDate) + "】" + "日的业务执行成功！");
            simulateLog.getRecord().setC_Mes_Text("组合【" + portCode + "】【" + YssFun.formatDate(simulateDate) + "】" + "日的业务执行成功！");
        }
    }

    /**
     * 调整转让台账期末日台账
     * @param transBookList
     * @param origBookList
     * @param endDate
     * @param transSettAdjustMap
     * @return
     */
    public List<VatJRBook> adjustTransEndDateBook(List<VatJRBook> transBookList, List<VatJRBook> origBookList,  Date endDate,HashMap<String,HashMap<String,VatJRBook>> transSettAdjustMap){
        // Builds the period-end transfer adjustment books key by key. origBookMap holds the
        // original books, simulateBookMap the simulated books of endDate only, and adjustSettMap
        // the settlement adjustments rekeyed to XXS_QD. Every original key ends up in the output.
        List<VatJRBook> adjustBookList = new ArrayList<VatJRBook>();
        //原台账数据
        HashMap<String,VatJRBook> origBookMap = VATUtils.transListToMap(origBookList);
        //模拟台账数据
        HashMap<String,VatJRBook> simulateBookMap = simulateTransListToMap(transBookList, endDate);
        //结账调整
        HashMap<String,VatJRBook> adjustSettMap = adjustSettMap(transSettAdjustMap);

        //遍历原台账
        for (String key : origBookMap.keySet()) {
            // An original key with no simulated book on endDate gets a zeroed clone dated endDate,
            // so the next loop still turns it into a row that reverses the original balances.
            if(!simulateBookMap.containsKey(key)){
                //模拟台账不存在则清零
                VatJRBook zeroBook = origBookMap.get(key).clone();
                zeroBook.setD_BOOK_DATE(endDate);//台账日期
                zeroBook.setN_BASE(BigDecimal.ZERO);//调整基础
                zeroBook.setN_BASE_BAL(BigDecimal.ZERO);//本期基础
                zeroBook.setN_DEDU_BAL(BigDecimal.ZERO);//本期扣除
                zeroBook.setN_DEDU_MONEY(BigDecimal.ZERO);//成交扣除额
                zeroBook.setN_INIT_AMOUNT(BigDecimal.ZERO);//原始成本
                zeroBook.setN_INITGZ_BAL(BigDecimal.ZERO);//原始估值
                zeroBook.setN_KM_BAL(BigDecimal.ZERO);//本期科目
                zeroBook.setN_KMBAL_LAST(BigDecimal.ZERO);//上期科目
                zeroBook.setN_LAST_DEDU_BAL(BigDecimal.ZERO);//上期扣除
                zeroBook.setN_PORT_COST(BigDecimal.ZERO);//本币成本
                zeroBook.setN_PORT_PRICE(BigDecimal.ZERO);//成本价
                zeroBook.setN_SELL_AMOUNT(BigDecimal.ZERO);//成交金额
                zeroBook.setN_TAX(BigDecimal.ZERO);//调整税额
                zeroBook.setN_TAX_BAL(BigDecimal.ZERO);//本期税额
                zeroBook.setN_TAXBAL_LAST(BigDecimal.ZERO);//上期税额
                zeroBook.setN_VAL(BigDecimal.ZERO);//调整收入
                zeroBook.setN_VAL_MONEY(BigDecimal.ZERO);//调整金额
                simulateBookMap.put(key, zeroBook);//加入模拟台账
            }
        }

        //遍历模拟台账
        for (String key : simulateBookMap.keySet()) {
            VatJRBook origBook = null;
            VatJRBook simulateBook = null;
            // Matched keys, which after the first loop include every original key, are rebased.
            // Current balances come from the simulated book, and previous-period values come from
            // the original book, shifted by any settlement adjustment.
            if(origBookMap.containsKey(key)){
                origBook = origBookMap.get(key);
                simulateBook = simulateBookMap.get(key);

                // Previous base balance. With original N_BASE_BAL 100 and settlement N_BASE 5, a
                // SUB map gives 105, an ADD map gives 95 and no settlement entry gives 100; a
                // simulated N_BASE_BAL of 80 then yields an N_BASE of -25, -15 or -20.
                BigDecimal lastBaseBal = BigDecimal.ZERO;
                //调整后该期初数据 原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        lastBaseBal = YssD.addD(origBook.getN_BASE_BAL(),adjustSettMap.get(key).getN_BASE());
                    else if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.ADD))
                        lastBaseBal = YssD.subD(origBook.getN_BASE_BAL(),adjustSettMap.get(key).getN_BASE());
                } else lastBaseBal = origBook.getN_BASE_BAL();
                // The adjustment base is the simulated current base minus the previous base chosen
                // above.
                simulateBook.setN_BASE(YssD.subD(simulateBook.getN_BASE_BAL(), lastBaseBal));

                //调整后该期初数据  原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    // For tax and subject balances the signs run the other way: SUB subtracts the
                    // settlement's last value from the original current balance, and ADD adds it.
                    // For example, original N_TAX_BAL 12 and settlement N_TAXBAL_LAST 2 give 10
                    // under SUB and 14 under ADD.
                    if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        simulateBook.setN_TAXBAL_LAST(YssD.subD(origBook.getN_TAX_BAL(),adjustSettMap.get(key).getN_TAXBAL_LAST()));
                    else if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.ADD))
                        simulateBook.setN_TAXBAL_LAST(YssD.addD(origBook.getN_TAX_BAL(),adjustSettMap.get(key).getN_TAXBAL_LAST()));
                } else simulateBook.setN_TAXBAL_LAST(origBook.getN_TAX_BAL());

                //调整后该期初数据  原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    // Same rule as the tax balance, applied to the original N_KM_BAL and the
                    // settlement's N_KMBAL_LAST.
                    if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        simulateBook.setN_KMBAL_LAST(YssD.subD(origBook.getN_KM_BAL(),adjustSettMap.get(key).getN_KMBAL_LAST()));
                    else if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.ADD))
                        simulateBook.setN_KMBAL_LAST(YssD.addD(origBook.getN_KM_BAL(),adjustSettMap.get(key).getN_KMBAL_LAST()));
                } else simulateBook.setN_KMBAL_LAST(origBook.getN_KM_BAL());

                // Adjustments are current minus previous: a simulated N_TAX_BAL of 15 with a
                // previous value of 10 gives N_TAX 5. N_VAL_MONEY is derived the same way from the
                // subject balances.
                simulateBook.setN_TAX(YssD.subD(simulateBook.getN_TAX_BAL(), simulateBook.getN_TAXBAL_LAST()));
                simulateBook.setN_VAL_MONEY(YssD.subD(simulateBook.getN_KM_BAL(), simulateBook.getN_KMBAL_LAST()));
                // The XXS_QD branch is chosen by the original book's tax type, not by the
                // simulated book's.
                if(VocabularyConsts.XXS_QD.equalsIgnoreCase(origBook.getC_TAX_TYPE())){
                    //简易征收调整收入=调整基础+成交扣除额
                    simulateBook.setN_VAL(YssD.addD(simulateBook.getN_BASE(), simulateBook.getN_DEDU_MONEY()));
                    //简易征收成本价=调整基础+本币成本
                    simulateBook.setN_PORT_PRICE(YssD.addD(simulateBook.getN_BASE(), simulateBook.getN_PORT_COST()));
                }
                // The simulated book object itself goes into the result. Removing the key from
                // origBookMap and adjustSettMap marks it as handled, so the later passes skip it.
                adjustBookList.add(simulateBook);
                origBookMap.remove(key);
                if(adjustSettMap.containsKey(key))
                    adjustSettMap.remove(key);
            }else {
                // Keys found only in the simulation pass through unchanged, except that an XXS_QD
                // book takes its N_DEDU_BAL as N_INITGZ_BAL. Their settlement entry, if any, is
                // dropped.
                if(VocabularyConsts.XXS_QD.equalsIgnoreCase(simulateBookMap.get(key).getC_TAX_TYPE())){
                    //简易征收原始估值取本期扣除
                    simulateBookMap.get(key).setN_INITGZ_BAL(simulateBookMap.get(key).getN_DEDU_BAL());
                }
                adjustBookList.add(simulateBookMap.get(key));
                adjustSettMap.remove(key);
            }
        }

        // Settlement entries still left are added only when their key is in one of the two book
        // maps.
        if(!adjustSettMap.isEmpty()){
            for (String key : adjustSettMap.keySet()) {
                if(origBookMap.containsKey(key) || simulateBookMap.containsKey(key))
                    adjustBookList.add(adjustSettMap.get(key));
            }
        }

        //模拟台账已清零
        if(!origBookMap.isEmpty()){
            for (String key : origBookMap.keySet()) {
                VatJRBook simulateBook = origBookMap.get(key);
                // Books of tax type XXS_JZ are left out of this zeroing pass.
                if(simulateBook.getC_TAX_TYPE().equalsIgnoreCase(VocabularyConsts.XXS_JZ))
                    continue;

                //清零
                simulateBook.setN_BASE(YssD.subD(BigDecimal.ZERO, simulateBook.getN_BASE_BAL()));
                simulateBook.setN_BASE_BAL(BigDecimal.ZERO);
                simulateBook.setN_TAX_BAL(BigDecimal.ZERO);
                simulateBook.setN_KM_BAL(BigDecimal.ZERO);
                simulateBook.setN_DEDU_BAL(BigDecimal.ZERO);
                simulateBook.setN_INIT_AMOUNT(BigDecimal.ZERO);

                simulateBook.setD_BOOK_DATE(endDate);//台账日期
                simulateBook.setN_TAX(YssD.subD(simulateBook.getN_TAX_BAL(), simulateBook.getN_TAXBAL_LAST()));
                simulateBook.setN_VAL_MONEY(YssD.subD(simulateBook.getN_KM_BAL(), simulateBook.getN_KMBAL_LAST()));
                simulateBook.setN_DEDU_MONEY(YssD.subD(simulateBook.getN_DEDU_BAL(), simulateBook.getN_LAST_DEDU_BAL()));
                if(VocabularyConsts.XXS_QD.equalsIgnoreCase(simulateBook.getC_TAX_TYPE())){
                    //简易征收调整收入、本币成本、成本价清零
                    simulateBook.setN_VAL(BigDecimal.ZERO);
                    simulateBook.setN_PORT_COST(BigDecimal.ZERO);
                    simulateBook.setN_PORT_PRICE(BigDecimal.ZERO);
                }
                //新增到调整台账中
                adjustBookList.add(simulateBook);
            }
            return adjustBookList;
        }
        return adjustBookList;
    }

    /**
     * 结账调整数据按简易进行
     * @param transSettAdjustMap
     * @return
     */
    private HashMap<String,VatJRBook> adjustSettMap(HashMap<String,HashMap<String,VatJRBook>> transSettAdjustMap){
        //结账信息表
        HashMap<String,VatJRBook> settMap = new HashMap<String,VatJRBook>();
        //调整后结账信息表
        HashMap<String,VatJRBook> adjustSettMap = new HashMap<String,VatJRBook>();
        // Only one side is used: the ADD map when present, otherwise the SUB map. With neither, or
        // with a null argument, the result is empty.
        if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.ADD))
            settMap = transSettAdjustMap.get(VocabularyConsts.ADD);
        else if(transSettAdjustMap != null && transSettAdjustMap.containsKey(VocabularyConsts.SUB))
            settMap = transSettAdjustMap.get(VocabularyConsts.SUB);

        //遍历结账信息表，将一般转简易（反向数据也适用）
        for (String key : settMap.keySet()) {
            //替换key中的计征字段
            String newKey = key.replace(VocabularyConsts.XXS_JZ,VocabularyConsts.XXS_QD);
            // Every occurrence of XXS_JZ in the key becomes XXS_QD, and the tax type on the clone
            // is set to XXS_QD, so settlement entries line up with the XXS_QD keys of the book
            // maps. Keys that differ only there collapse into one entry, and the last one iterated
            // wins.
            VatJRBook settAdjust = settMap.get(key).clone();
            settAdjust.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
            adjustSettMap.put(newKey,settAdjust);
        }

        return adjustSettMap;
    }

    /**
     * 结账信息转化为简易征收调整的结账信息
     * @param incomeSettAdjustMap
     * @return
     */
    private HashMap<String,VatDKBook> adjustIncomeSettMap(HashMap<String,HashMap<String,VatDKBook>> incomeSettAdjustMap){
        //结账信息表
        HashMap<String,VatDKBook> settMap = new HashMap<String,VatDKBook>();
        //调整后结账信息表
        HashMap<String,VatDKBook> adjustSettMap = new HashMap<String,VatDKBook>();
        // Same side choice as adjustSettMap: the ADD map first, then the SUB map, otherwise an
        // empty result.
        if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.ADD))
            settMap = incomeSettAdjustMap.get(VocabularyConsts.ADD);
        else if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.SUB))
            settMap = incomeSettAdjustMap.get(VocabularyConsts.SUB);

        //遍历结账信息表，将一般转简易（反向数据也适用）
        for (String key : settMap.keySet()) {
            String newKey = null;//替换key中的计征字段
            VatDKBook settAdjust = settMap.get(key).clone();
            // The checks run in this order and the first contained code wins, so each key is
            // rewritten at most once; each rename also sets the matching tax type on the clone.
            if(key.contains(VocabularyConsts.XXS_JZ)){//XXS_JZ转XXS_QD
                newKey = key.replace(VocabularyConsts.XXS_JZ, VocabularyConsts.XXS_QD);
                settAdjust.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
            } else if(key.contains(VocabularyConsts.XXS_QDMC_JZ)){//XXS_QDMC_JZ转XXS_QDMC
                newKey = key.replace(VocabularyConsts.XXS_QDMC_JZ, VocabularyConsts.XXS_QDMC);
                settAdjust.setC_TAX_TYPE(VocabularyConsts.XXS_QDMC);
            } else if(key.contains(VocabularyConsts.XXS_QDPX_JZ)){//XXS_QDPX_JZ转XXS_QDPX
                newKey = key.replace(VocabularyConsts.XXS_QDPX_JZ, VocabularyConsts.XXS_QDPX);
                settAdjust.setC_TAX_TYPE(VocabularyConsts.XXS_QDPX);
            }
            // A key containing none of the three codes leaves newKey null, and its entry is stored
            // under the null key.
            adjustSettMap.put(newKey,settAdjust);
        }
        return adjustSettMap;
    }

    /**
     * 模拟台账集合转化成map，KEY为 品种+计征类型
     *
     * @param transBookList
     * @param endDate
     * @return
     */
    private HashMap<String, VatJRBook> simulateTransListToMap(List<VatJRBook> transBookList, Date endDate) {
        // Collects the books dated exactly endDate, summing books that share a key into the first
        // one seen. The list must be ordered by ascending book date: earlier dates are skipped and
        // the first later date ends the scan, so same-day books after it are never read.
        HashMap<String, VatJRBook> simulateBookMap = new HashMap<String, VatJRBook>();
        for (VatJRBook transBook : transBookList) {
            if (YssFun.dateDiff(transBook.getD_BOOK_DATE(), endDate) == 0) {
                String key = "";
                // When C_CA_CODE_I is set, the key chains C_CA_CODE_O, C_DC_CODE_O, C_CA_CODE_I
                // and C_DC_CODE_I, each followed by splitMark, and the book's fee code is set to
                // ZZS_XX_ZR. Otherwise the key is the security-level key plus a slash and the tax
                // type.
                if (!StringUtil.IsNullOrEmptyT(transBook.getC_CA_CODE_I())) {
                    key = key.concat(transBook.getC_CA_CODE_O()).concat(VocabularyConsts.splitMark);//卖出币币转账：卖出外汇帐户
                    key = key.concat(transBook.getC_DC_CODE_O()).concat(VocabularyConsts.splitMark);
                    key = key.concat(transBook.getC_CA_CODE_I()).concat(VocabularyConsts.splitMark);//买入币币转账：买入外汇帐户
                    key = key.concat(transBook.getC_DC_CODE_I()).concat(VocabularyConsts.splitMark);
                    transBook.setC_FEE_CODE(FeeConsts.ZZS_XX_ZR);
                } else  //品种+计征类型
                    key = VATUtils.getSuperKeyForDao(transBook,
                            VocabularyConsts.SEC_DETA, null) + "/" + transBook.getC_TAX_TYPE();
                // The map holds the caller's own objects, so addUpForTranfer accumulates into the
                // list element that came first under that key.
                if (!simulateBookMap.containsKey(key))
                    simulateBookMap.put(key, transBook);
                else {
                    VATUtils.addUpForTranfer(simulateBookMap.get(key), transBook);
                }
            } else if (YssFun.dateDiff(transBook.getD_BOOK_DATE(), endDate) < 0) {
                continue;
            } else {
                break;
            }
        }
        return simulateBookMap;
    }

    /**
     * 调整贷款服务期末日台账
     *
     * @param incomeBookList
     * @param origBookList
     * @param endDate
     * @param incomeSettAdjustMap
     * @return
     */
    public List<VatDKBook> adjustIncomeEndDateBook(List<VatDKBook> incomeBookList, List<VatDKBook> origBookList, Date endDate, HashMap<String, HashMap<String, VatDKBook>> incomeSettAdjustMap) {
        // Loan-income counterpart of adjustTransEndDateBook, keyed by the income key and using
        // interest balances where the transfer version uses base balances. The settlement map is
        // rekeyed by adjustIncomeSettMap across three tax-type pairs.
        List<VatDKBook> adjustBookList = new ArrayList<VatDKBook>();
        //原台账数据
        HashMap<String, VatDKBook> origBookMap = VATUtils.incomeListToMap(origBookList);
        //模拟台账数据
        HashMap<String, VatDKBook> simulateBookMap = simulateIncomeListToMap(incomeBookList, endDate);
        //结账调整
        HashMap<String, VatDKBook> adjustSettMap = adjustIncomeSettMap(incomeSettAdjustMap);

        //遍历原台账
        for (String key : origBookMap.keySet()) {
            // Original keys with no simulated book become zeroed clones dated endDate, so each
            // original key is matched in the next loop.
            if(!simulateBookMap.containsKey(key)){
                //模拟台账不存在则清零
                VatDKBook zeroBook = origBookMap.get(key).clone();
                zeroBook.setD_BOOK_DATE(endDate);//台账日期
                zeroBook.setN_CONFIRM_BAL(BigDecimal.ZERO);//累计已收确认收入
                zeroBook.setN_INTEREST(BigDecimal.ZERO);//调整利息
                zeroBook.setN_INTEREST_BAL(BigDecimal.ZERO);//本期利息
                zeroBook.setN_INTEREST_LAST(BigDecimal.ZERO);//上期利息
                zeroBook.setN_INTEREST_RESTORE(BigDecimal.ZERO);//还原利息
                zeroBook.setN_TAX_LAST(BigDecimal.ZERO);//上期税额
                zeroBook.setN_KM_BAL(BigDecimal.ZERO);//本期科目
                zeroBook.setN_KMBAL_LAST(BigDecimal.ZERO);//上期科目
                zeroBook.setN_TAX(BigDecimal.ZERO);//调整税额
                zeroBook.setN_TAX_BAL(BigDecimal.ZERO);//本期税额
                zeroBook.setN_VAL_MONEY(BigDecimal.ZERO);//调整金额
                simulateBookMap.put(key, zeroBook);//加入模拟台账
            }
        }

        //遍历模拟台账
        for (String key : simulateBookMap.keySet()) {
            VatDKBook origBook = null;
            VatDKBook simulateBook = null;
            if(origBookMap.containsKey(key)){
                origBook = origBookMap.get(key);
                simulateBook = simulateBookMap.get(key);

                // The previous interest balance follows the transfer base rule. With original
                // N_INTEREST_BAL 50 and settlement N_INTEREST 4, SUB gives 54 and ADD gives 46; a
                // simulated balance of 60 then gives an adjustment of 6 or 14.
                BigDecimal lastBaseBal = BigDecimal.ZERO;
                //调整后该期初数据  原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        lastBaseBal = YssD.addD(origBook.getN_INTEREST_BAL(),adjustSettMap.get(key).getN_INTEREST());
                    else if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.ADD))
                        lastBaseBal = YssD.subD(origBook.getN_INTEREST_BAL(),adjustSettMap.get(key).getN_INTEREST());
                } else lastBaseBal = origBook.getN_INTEREST_BAL();
                // N_INTEREST_RESTORE and N_INTEREST both receive the same difference.
                simulateBook.setN_INTEREST_RESTORE(YssD.subD(simulateBook.getN_INTEREST_BAL(), lastBaseBal));
                simulateBook.setN_INTEREST(YssD.subD(simulateBook.getN_INTEREST_BAL(), lastBaseBal));

                //调整后该期初数据  原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    // Previous tax: SUB subtracts the settlement's N_TAX_LAST from the original
                    // N_TAX_BAL and ADD adds it, the opposite of the interest rule above.
                    if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        simulateBook.setN_TAX_LAST(YssD.subD(origBook.getN_TAX_BAL(), adjustSettMap.get(key).getN_TAX_LAST()));
                    else if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.ADD))
                        simulateBook.setN_TAX_LAST(YssD.addD(origBook.getN_TAX_BAL(),adjustSettMap.get(key).getN_TAX_LAST()));
                } else simulateBook.setN_TAX_LAST(origBook.getN_TAX_BAL());

                //调整后该期初数据  原期初+结账调增金额
                if(adjustSettMap.containsKey(key)){
                    if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.SUB))
                        simulateBook.setN_KMBAL_LAST(YssD.subD(origBook.getN_KM_BAL(), adjustSettMap.get(key).getN_KMBAL_LAST()));
                    else if(incomeSettAdjustMap != null && incomeSettAdjustMap.containsKey(VocabularyConsts.ADD))
                    simulateBook.setN_KMBAL_LAST(YssD.addD(origBook.getN_KM_BAL(), adjustSettMap.get(key).getN_KMBAL_LAST()));
                } else simulateBook.setN_KMBAL_LAST(origBook.getN_KM_BAL());

                // Tax and amount adjustments are current minus previous, as in the transfer
                // version, with no XXS_QD special case here.
                simulateBook.setN_TAX(YssD.subD(simulateBook.getN_TAX_BAL(), simulateBook.getN_TAX_LAST()));
                simulateBook.setN_VAL_MONEY(YssD.subD(simulateBook.getN_KM_BAL(), simulateBook.getN_KMBAL_LAST()));
                adjustBookList.add(simulateBook);
                origBookMap.remove(key);
                if(adjustSettMap.containsKey(key))
                    adjustSettMap.remove(key);
            }else {
                // Books found only in the simulation pass through unchanged, and their settlement
                // entry is dropped.
                adjustBookList.add(simulateBookMap.get(key));
                adjustSettMap.remove(key);
            }
        }

        // Remaining settlement entries whose key is in either book map are put into origBookMap,
        // so they go through the zeroing pass below instead of being added as they are.
        if(!adjustSettMap.isEmpty()){
            for (String key : adjustSettMap.keySet()) {
                if(origBookMap.containsKey(key) || simulateBookMap.containsKey(key))
                    origBookMap.put(key, adjustSettMap.get(key));
            }
        }

        //模拟台账已清零
        if(!origBookMap.isEmpty()){
            for (String key : origBookMap.keySet()) {
                VatDKBook simulateBook = origBookMap.get(key);

                //清零
                simulateBook.setN_INTEREST(YssD.subD(BigDecimal.ZERO, simulateBook.getN_INTEREST_BAL()));
                simulateBook.setN_INTEREST_BAL(BigDecimal.ZERO);
                simulateBook.setN_INTEREST_RESTORE(BigDecimal.ZERO);

                simulateBook.setN_TAX_BAL(BigDecimal.ZERO);
                simulateBook.setN_KM_BAL(BigDecimal.ZERO);

                simulateBook.setD_BOOK_DATE(endDate);//台账日期
                // After the balances are cleared, N_INTEREST, N_TAX and N_VAL_MONEY become the
                // negatives of their previous-period values; for example, N_TAX_LAST 8 gives N_TAX
                // -8.
                simulateBook.setN_INTEREST(YssD.subD(simulateBook.getN_INTEREST_BAL(), simulateBook.getN_INTEREST_LAST()));
                simulateBook.setN_TAX(YssD.subD(simulateBook.getN_TAX_BAL(), simulateBook.getN_TAX_LAST()));
                simulateBook.setN_VAL_MONEY(YssD.subD(simulateBook.getN_KM_BAL(), simulateBook.getN_KMBAL_LAST()));
                adjustBookList.add(simulateBook);
            }
            return adjustBookList;
        }
        return adjustBookList;
    }


    /**
     * 模拟台账数据拼接
     *
     * @param incomeBookList
     * @param endDate
     * @return key为：品种+计征类型+计征方式
     */
    private HashMap<String, VatDKBook> simulateIncomeListToMap(List<VatDKBook> incomeBookList, Date endDate) {
        // Uses the same date scan and ordering rule as simulateTransListToMap, but the key also
        // carries the tax way. Books of one security and tax type with different tax ways stay
        // apart, and duplicates are summed with addUpForIncome into the first object.
        HashMap<String, VatDKBook> simulateBookMap = new HashMap<String, VatDKBook>();
        for (VatDKBook incomeBook : incomeBookList) {
            if (YssFun.dateDiff(incomeBook.getD_BOOK_DATE(), endDate) == 0) {
                String key = VATUtils.getSuperKeyForDao(incomeBook,//品种+计征类型+计征方式
                        VocabularyConsts.SEC_DETA, null) + "/" + incomeBook.getC_TAX_TYPE() + "/" + incomeBook.getC_TAX_WAY();
                if (!simulateBookMap.containsKey(key))
                    simulateBookMap.put(key, incomeBook);
                else
                    VATUtils.addUpForIncome(simulateBookMap.get(key), incomeBook);
            } else if (YssFun.dateDiff(incomeBook.getD_BOOK_DATE(), endDate) < 0) {
                continue;
            } else {
                break;
            }
        }
        return simulateBookMap;
    }

    /**
     * 获取关联组合运行后的运行参数变化的集合
     */
    public List<VatJRBook> getVatBookOAList(String portCode, Date accDate, Connection conn, List<VatJRBook> origList, VATPlanGene transfer, HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap, String simulatePort) throws Exception {
        //计征方式变化的原台账数据
        List<VatJRBook> vatBookOAList = new ArrayList<VatJRBook>();
        //调用dao里的查询CYDQ_SETUP，并把数据组装在第二个map中
        VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(conn);
        // Loads the per-security and per-variety setup maps into the instance fields, replacing
        // their earlier content. getTaxWay reads these fields, so this load must come first.
        HashMap<String, HashMap<String, CydqSetup>> zzsmxSetup = vatOutputBookDao.getZzsmxSetupSetup(portCode, accDate);
        zzsmxSecMap = zzsmxSetup.get("SEC");//表体证券代码
        zzsmxSecVarMap = zzsmxSetup.get("SECVAR");//表体证券品种
        // Each original book is changed in place: its tax way is overwritten whenever one is
        // found, even when the book is not returned.
        for (VatJRBook origBook : origList) {
            // The key is taken before the tax way changes. Comparing it with the key taken
            // afterwards shows whether the new tax way changes the book's identity.
            String origKey = VATUtils.getSuperKeyForDao(origBook, VocabularyConsts.SEC_DETA, null);
            // Books with the STAR security code are never re-evaluated.
            if (VocabularyConsts.STAR.equalsIgnoreCase(origBook.getC_SEC_CODE()))
                continue;
            //某个具体的证券的计征方式
            String taxWay = getTaxWay(vatParaDetailMap, origBook);
            //未取到计征方式则跳过
            if (StringUtil.IsNullOrEmptyT(taxWay))
                continue;
            origBook.setC_TAX_WAY(taxWay);
            String simulateKey = VATUtils.getSuperKeyForDao(origBook, VocabularyConsts.SEC_DETA, null);
            // Only books whose key changed are returned, with their port code switched to the
            // simulation port and a null DAI code replaced by Blank.
            if (!origKey.equals(simulateKey)) {
                origBook.setC_PORT_CODE(simulatePort);
                if (origBook.getC_DAI_CODE() == null)
                    origBook.setC_DAI_CODE(VocabularyConsts.Blank);
                vatBookOAList.add(origBook);
            }
        }
        return vatBookOAList;
    }


    /**
     * 获取对应台账下的计征类型set参数
     */
    private HashMap<String, HashMap<String, String>> getZZSMXSetupByBook(String book) {
        HashMap<String, HashMap<String, String>> zzsmxSetTaxWay = new HashMap<String, HashMap<String, String>>();
        zzsmxSetTaxWay.put("SEC", new HashMap<String, String>());
        zzsmxSetTaxWay.put("SECVAR", new HashMap<String, String>());

        List<String> secBTaxSec = new ArrayList<String>();//证券代码，一般计征方式
        List<String> secMTaxSec = new ArrayList<String>();//证券代码，简易计征方式
        List<String> secYTaxSec = new ArrayList<String>();//证券代码，免征计征方式
        List<String> secVarBTaxSec = new ArrayList<String>();//证券品种，一般计征方式
        List<String> secVarMTaxSec = new ArrayList<String>();//证券品种，简易计征方式
        List<String> secVarYTaxSec = new ArrayList<String>();//证券品种，免征计征方式

        for (String secCode : zzsmxSecMap.keySet()) {
            CydqSetup cydqSetup = zzsmxSecMap.get(secCode);
            if (book.equalsIgnoreCase(VocabularyConsts.JR)) {
                if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            } else if (book.equalsIgnoreCase(VocabularyConsts.GZ)) {
                if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            } else if (book.equalsIgnoreCase(VocabularyConsts.DK)) {
                if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secBTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secMTaxSec.add(secCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secYTaxSec.add(secCode);
                }
            }
        }
        for (String secVarCode : zzsmxSecVarMap.keySet()) {
            CydqSetup cydqSetup = zzsmxSecVarMap.get(secVarCode);
            if (book.equalsIgnoreCase(VocabularyConsts.JR)) {
                if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_JR().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            } else if (book.equalsIgnoreCase(VocabularyConsts.GZ)) {
                if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_ZG().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            } else if (book.equalsIgnoreCase(VocabularyConsts.DK)) {
                if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.B_TAX)) {
                    secVarBTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.M_TAX)) {
                    secVarMTaxSec.add(secVarCode);
                } else if (cydqSetup.getC_DV_YS_MODE_DK().equalsIgnoreCase(VocabularyConsts.Y_TAX)) {
                    secVarYTaxSec.add(secVarCode);
                }
            }
        }

        if (secBTaxSec.size() > 0) {
            String bTaxSecSql = VATUtils.splitListByCommaForSql(secBTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.B_TAX, bTaxSecSql);
        }
        if (secMTaxSec.size() > 0) {
            String mTaxSecSql = VATUtils.splitListByCommaForSql(secMTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.M_TAX, mTaxSecSql);
        }
        if (secYTaxSec.size() > 0) {
            String yTaxSecSql = VATUtils.splitListByCommaForSql(secYTaxSec);
            zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.Y_TAX, yTaxSecSql);
        }

        if (secVarBTaxSec.size() > 0) {
            String bTaxSecSql = VATUtils.splitListByCommaForSql(secVarBTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.B_TAX, bTaxSecSql);
        }
        if (secVarMTaxSec.size() > 0) {
            String mTaxSecSql = VATUtils.splitListByCommaForSql(secVarMTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.M_TAX, mTaxSecSql);
        }
        if (secVarYTaxSec.size() > 0) {
            String yTaxSecSql = VATUtils.splitListByCommaForSql(secVarYTaxSec);
            zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.Y_TAX, yTaxSecSql);
        }

        return zzsmxSetTaxWay;
    }

    /**
     * 获取某个具体的证券的计征方式
     */
    private String getTaxWay(HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap, VatJRBook origBook) {
        // Resolves the transfer tax way by first match: security code setup, security variety
        // setup, the big variety from VATUtils.getBigVar, the plan detail for the book's market,
        // then ALL_MARKET. A setup level applies once its JR mode is non-empty, and a B_TAX value
        // there yields null without looking further, so getVatBookOAList skips the book. Plan
        // values are returned as stored, B_TAX included.
        String taxWay = null;
        //元素证券层级自定义 表体证券代码
        if (zzsmxSecMap.containsKey(origBook.getC_SEC_CODE()) && !StringUtil.IsNullOrEmpty(
                zzsmxSecMap.get(origBook.getC_SEC_CODE()).getC_DV_YS_MODE_JR())) {
            String secTaxWay = zzsmxSecMap.get(origBook.getC_SEC_CODE()).getC_DV_YS_MODE_JR();
            if (!secTaxWay.equalsIgnoreCase(VocabularyConsts.B_TAX))
                taxWay = secTaxWay;
        }
        //元素证券层级自定义 表体证券品种
        else if (zzsmxSecVarMap.containsKey(origBook.getC_SEC_VAR_CODE()) && !StringUtil.IsNullOrEmpty(
                zzsmxSecVarMap.get(origBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR())) {
            String secTaxWay = zzsmxSecVarMap.get(origBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_JR();
            if (!secTaxWay.equalsIgnoreCase(VocabularyConsts.B_TAX))
                taxWay = secTaxWay;
        }
        //元素证券层级自定义 大品种代码
        else if (zzsmxSecVarMap.containsKey(VATUtils.getBigVar(origBook.getC_SEC_VAR_CODE())) && !StringUtil.IsNullOrEmpty(
                zzsmxSecVarMap.get(VATUtils.getBigVar(origBook.getC_SEC_VAR_CODE())).getC_DV_YS_MODE_JR())) {
            String secTaxWay = zzsmxSecVarMap.get(VATUtils.getBigVar(origBook.getC_SEC_VAR_CODE())).getC_DV_YS_MODE_JR();
            if (!secTaxWay.equalsIgnoreCase(VocabularyConsts.B_TAX))
                taxWay = secTaxWay;
        }
        //增值税方案里的具体参数
        else if (vatParaDetailMap.containsKey(origBook.getC_MKT_CODE()) && vatParaDetailMap.get(origBook.getC_MKT_CODE()).get(origBook.getC_SEC_VAR_CODE()) != null) {//具体品种对应的方式
            taxWay = vatParaDetailMap.get(origBook.getC_MKT_CODE()).get(origBook.getC_SEC_VAR_CODE()).getYsmode();
        } else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(origBook.getC_SEC_VAR_CODE()) != null) {//具体品种对应的方式
            taxWay = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(origBook.getC_SEC_VAR_CODE()).getYsmode();
        }
        return taxWay;
    }


    //调整凭证
    public void adjustVatVoucher(Connection conn, String simulatePort, Date adjustDate, HashMap<String, Object> adjustMap, HashMap<String, HashMap<String, VatJRBook>> transSettAdjustMap, HashMap<String, HashMap<String, VatDKBook>> incomeSettAdjustMap, String simulateSurtaxPlanId) throws Exception {
        // Rebuilds the VAT adjustment vouchers for one date: delete the five adjustment voucher
        // types, rebuild them business by business, add the settlement voucher, save, then update
        // subject data. The voucher number is carried through every step.
        SimulateDao simulateDao = new SimulateDao(conn);
        // Vouchers are written for the portfolio code that VATUtils.getOrigPortCode derives from
        // the simulation port.
        String portCode = VATUtils.getOrigPortCode(simulatePort);
        LinkedHashMap<ActDvaItem, String> busiItemMap = getAdjustVatItem();
        Account_Config_Analyze cfgUtil = Account_Config_Analyze.newInstance();

        try {
            //删除原组合历史凭证
            List<String> dtCodeList = getDeleteUpdateDtCodes();
            // The same code list drives this deletion and the subject update at the end, so both
            // cover the same voucher types.
            simulateDao.deleteAdjustVoucher(dtCodeList, portCode, adjustDate);

            //凭证号起始
            int num = simulateDao.getMaxVoucherNum(portCode, adjustDate);
            BizProcess bizProcess = null;
            // getAdjustVatItem returns a LinkedHashMap, so the businesses run in a fixed order:
            // output, settlement, surtax settlement, surtax, charge-against.
            for (ActDvaItem actDvaItem : busiItemMap.keySet()) {
                String c_Dva_Item_Code = actDvaItem.getDvaItemCode();

                // 取得业务配置，未配置时跳过处理
                Business bizElementFileCfg = cfgUtil.getAppointedBusiness(c_Dva_Item_Code);
                Business curBizElement = bizElementFileCfg;
                // A code with no business configuration is skipped without any message.
                if (curBizElement != null) {
                    // A non-blank isIsSameAs names another business. Its configuration is cloned
                    // and relabelled with this item's code, so one configuration serves several
                    // items.
                    if (curBizElement.isIsSameAs() != null && curBizElement.isIsSameAs().trim().length() != 0) {
                        Business sameAsBizElementFileCfg = cfgUtil.getAppointedBusiness(curBizElement.isIsSameAs());
                        curBizElement = XmlElementClone.cloneBusiness(sameAsBizElementFileCfg);
                        curBizElement.setBusinessCode(BusinessCodes.fromValue(c_Dva_Item_Code));
                    }

                    bizProcess = new BizProcess();
                    // BizProcess uses this object's connection, while deletion, voucher insertion
                    // and the subject update use the conn argument.
                    bizProcess.setDbConn(getDbConn());

                    // Items whose code contains SURTAX receive only the surtax plan id in the
                    // assist map; all other items receive the caller's adjustment map.
                    if (c_Dva_Item_Code.contains("SURTAX")) {
                        HashMap<String, Object> tempMap = new HashMap<>();
                        tempMap.put("SURTAX", simulateSurtaxPlanId);
                        actParams.setAssistMap(tempMap);
                    } else
                        actParams.setAssistMap(adjustMap);//辅助台账信息
                    bizProcess.init(portCode, adjustDate, curBizElement, actParams, null, new AccountDetailLog());

                    // 处理业务
                    if (curBizElement.isIsConfigure()) {
                        // Configured businesses use automatic processing and the rest use custom
                        // processing; both return the advanced voucher number.
                        num = bizProcess.bizAutoProcess(num);
                    } else {
                        num = bizProcess.bizCustomProcess(num);
                    }
                }
            }
            //结账
            adjustSettVoucher(conn, portCode, adjustDate, num, transSettAdjustMap, incomeSettAdjustMap);

            // Runs after every voucher, the settlement voucher included, has been built.
            ActSave.insertActData(conn);

            //更新科目
            kmNumProcess(conn, portCode, adjustDate, dtCodeList, actParams);

        } catch (Exception ex) {
            logger.log("调整增值税凭证错误");
            throw ex;
        } finally {
            // The assist map is cleared on both success and failure, so later users of actParams
            // do not see this adjustment data.
            actParams.setAssistMap(null);
        }
    }

    /**
     * Returns the count from UpdateKm for the given voucher codes, using the accounting level and
     * the level plan taken from actParams. Any failure is logged and rethrown as a plain Exception
     * that carries only the message.
     */
    public int kmNumProcess(Connection conn, String portCode, Date actDate, List<String> dtCodes, AdmPortActParams actParams) throws Exception
    {
        int updateCounts = 0;
        UpdateValKm iUpdateKm = new UpdateValKm();
        try
        {
            String kmPlanCode = actParams.getActLevelPlan();

            updateCounts = iUpdateKm.UpdateKm(conn, dtCodes, portCode, actDate, actParams.getActLevel(), kmPlanCode);

        } catch (Exception e)
        {
            logger.log("增值税调整生成财务凭证失败！");
            throw new Exception(e.getMessage());
        }

        return updateCounts;
    }

    private List<String> getDeleteUpdateDtCodes() {
        // Lists the five adjustment voucher types in the same order as getAdjustVatItem.
        List<String> dtCodeList = new ArrayList<String>();
        dtCodeList.add(BusinessCodes.VATAD_OUTPUT.name());  //增值税输出凭证
        dtCodeList.add(BusinessCodes.VATAD_SETT.name());  //增值税结账凭证
        dtCodeList.add(BusinessCodes.VATAD_SURTAXSETT.name());  //附加税结账凭证
        dtCodeList.add(BusinessCodes.VATAD_SURTAXA.name());  //会计附加税
        dtCodeList.add(BusinessCodes.VATAD_CHARGEAGAINST.name());  //金融商品转让服务代缴税收对冲
        return dtCodeList;
    }

    //取得增值税调整业务类型
    private LinkedHashMap<ActDvaItem, String> getAdjustVatItem() {
        // The values are empty strings; only the keys and their insertion order are used.
        LinkedHashMap<ActDvaItem, String> dvaItemMap = new LinkedHashMap<ActDvaItem, String>(); //核算与业务项目对应

        dvaItemMap.put(buildActDvaItem(BusinessCodes.VATAD_OUTPUT.name()), "");
        dvaItemMap.put(buildActDvaItem(BusinessCodes.VATAD_SETT.name()), "");
        dvaItemMap.put(buildActDvaItem(BusinessCodes.VATAD_SURTAXSETT.name()), "");
        dvaItemMap.put(buildActDvaItem(BusinessCodes.VATAD_SURTAXA.name()), "");
        dvaItemMap.put(buildActDvaItem(BusinessCodes.VATAD_CHARGEAGAINST.name()), "");
        return dvaItemMap;
    }


    //组装并取得ActDvaItem
    private ActDvaItem buildActDvaItem(String dvaItemCode) {
        // Each code is resolved through the DVAITEM cache, and the cached entry's own code is
        // stored on the new item.
        DvaItemCache dvaItemCache = (DvaItemCache) CacheManager.getInstance().getCache(CacheGroup.DVAITEM);
        ActDvaItem actDvaItem = new ActDvaItem();
        actDvaItem.setDvaItemCode(dvaItemCache.getCacheByKey(dvaItemCode).getC_DVA_ITEM_CODE());
        return actDvaItem;
    }

    /**
     * 获取调整日期的 调整数据
     */
    public HashMap<String, Object> getAdjustTransMap(List<VatJRBook> simulateList, List<VatJRBook> origList) {
        // Groups per-key differences between simulated and original transfer books for vouchers.
        // Keys come from the original books only, so keys found only in the simulation contribute
        // nothing.
        HashMap<String, Object> adjustMap = new HashMap<String, Object>();
        HashMap<String, VatJRBook> simulateMap = VATUtils.transListToMap(simulateList);
        HashMap<String, VatJRBook> origMap = VATUtils.transListToMap(origList);

        // Two group keys: JR, splitMark and XXS_QD for transfer-type books, and JR, splitMark and
        // XXS_ZG for valuation-type books. Books of any other tax type are dropped.
        String transKey = VocabularyConsts.JR + VocabularyConsts.splitMark + VocabularyConsts.XXS_QD;
        String valuationKey = VocabularyConsts.JR + VocabularyConsts.splitMark + VocabularyConsts.XXS_ZG;
        for (String key : origMap.keySet()) {
            if (origMap.get(key).getC_SEC_CODE().equalsIgnoreCase(VocabularyConsts.STAR))
                continue;

            // The difference is written to the clone's N_VAL_MONEY, not to the entry held in
            // origMap.
            VatJRBook origBook = origMap.get(key).clone();
            // The difference is simulated minus original: original 100 and simulated 130 give 30,
            // a missing simulated book gives -100, and equal amounts give 0.
            if (simulateMap.containsKey(key))
                origBook.setN_VAL_MONEY(YssD.subD(simulateMap.get(key).getN_VAL_MONEY(), origBook.getN_VAL_MONEY()));
            else
                origBook.setN_VAL_MONEY(YssD.mulD(new BigDecimal(-1), origBook.getN_VAL_MONEY()));
            // The zero test uses doubleValue, so a zero of any scale, such as 0.00, is also
            // skipped.
            if (0 == origBook.getN_VAL_MONEY().doubleValue())
                continue;

            if (VocabularyConsts.XXS_ZG.equalsIgnoreCase(origBook.getC_TAX_TYPE())) {
                if (!adjustMap.containsKey(valuationKey)) {
                    List<VatJRBook> valuationList = new ArrayList<VatJRBook>();
                    valuationList.add(origBook);
                    adjustMap.put(valuationKey, valuationList);
                } else ((List<VatJRBook>) adjustMap.get(valuationKey)).add(origBook);
            }

            if (VocabularyConsts.XXS_QD.equalsIgnoreCase(origBook.getC_TAX_TYPE())) {
                if (!adjustMap.containsKey(transKey)) {
                    List<VatJRBook> transList = new ArrayList<VatJRBook>();
                    transList.add(origBook);
                    adjustMap.put(transKey, transList);
                } else ((List<VatJRBook>) adjustMap.get(transKey)).add(origBook);
            }
        }

        return adjustMap;
    }

    /**
     * Applies the same difference rule as getAdjustTransMap to loan-income books, gathering all of
     * them under the single DK key whatever their tax type.
     */
    public HashMap<String, Object> getAdjustIncomeMap(List<VatDKBook> simulateList, List<VatDKBook> origList) {
        HashMap<String, Object> adjustMap = new HashMap<String, Object>();
        HashMap<String, VatDKBook> simulateMap = VATUtils.incomeListToMap(simulateList);
        HashMap<String, VatDKBook> origMap = VATUtils.incomeListToMap(origList);

        for (String key : origMap.keySet()) {
            if (origMap.get(key).getC_SEC_CODE().equalsIgnoreCase(VocabularyConsts.STAR))
                continue;

            VatDKBook adjustBook = origMap.get(key).clone();
            if (simulateMap.containsKey(key))
                adjustBook.setN_VAL_MONEY(YssD.subD(simulateMap.get(key).getN_VAL_MONEY(), adjustBook.getN_VAL_MONEY()));
            else
                adjustBook.setN_VAL_MONEY(YssD.mulD(new BigDecimal(-1), adjustBook.getN_VAL_MONEY()));
            if (0 == adjustBook.getN_VAL_MONEY().doubleValue())
                continue;

            if (!adjustMap.containsKey(VocabularyConsts.DK)) {
                List<VatDKBook> valuationList = new ArrayList<VatDKBook>();
                valuationList.add(adjustBook);
                adjustMap.put(VocabularyConsts.DK, valuationList);
            } else
                ((List<VatDKBook>) adjustMap.get(VocabularyConsts.DK)).add(adjustBook);
        }

        return adjustMap;
    }

    /**
     * 运行结账凭证
     *
     * @param conn
     * @param adjustDate
     * @param maxVoucherNum
     */
    public void adjustSettVoucher(Connection conn, String portCode, Date adjustDate, int maxVoucherNum, HashMap<String, HashMap<String, VatJRBook>> transSettAdjustMap, HashMap<String, HashMap<String, VatDKBook>> incomeSettAdjustMap) throws Exception {
        // Builds one settlement voucher: a debit record on YFK_SF_ZQ_XXS for each non-STAR
        // settlement entry, then a single credit record on YFK_SF for their total.
        List<RecordPojo> records = new ArrayList<RecordPojo>();
        //生成金融商品转让服务缴纳销项
        double sumMoney = 0;
        double tempMoney = 0;
        // For each book type the ADD map takes precedence, and entries from a SUB map are negated.
        // For example, transfer ADD entries 10 and 5 plus an income SUB entry 3 give records 10, 5
        // and -3 and a total of 12.
        if (transSettAdjustMap != null && !transSettAdjustMap.isEmpty() && transSettAdjustMap.containsKey(VocabularyConsts.ADD)) {
            tempMoney = addTransRecord(records, transSettAdjustMap.get(VocabularyConsts.ADD), adjustDate, false);
            sumMoney = YssD.add(sumMoney, tempMoney);
        } else if (transSettAdjustMap != null && !transSettAdjustMap.isEmpty() && transSettAdjustMap.containsKey(VocabularyConsts.SUB)) {
            tempMoney = addTransRecord(records, transSettAdjustMap.get(VocabularyConsts.SUB), adjustDate, true);
            sumMoney = YssD.add(sumMoney, tempMoney);
        }
        //生成贷款服务代缴税收凭证
        if (incomeSettAdjustMap != null && !incomeSettAdjustMap.isEmpty() && incomeSettAdjustMap.containsKey(VocabularyConsts.ADD)) {
            tempMoney = addIncomeRecord(records, incomeSettAdjustMap.get(VocabularyConsts.ADD), adjustDate, false);
            sumMoney = YssD.add(sumMoney, tempMoney);
        } else if (incomeSettAdjustMap != null && !incomeSettAdjustMap.isEmpty() && incomeSettAdjustMap.containsKey(VocabularyConsts.SUB)) {
            tempMoney = addIncomeRecord(records, incomeSettAdjustMap.get(VocabularyConsts.SUB), adjustDate, true);
            sumMoney = YssD.add(sumMoney, tempMoney);
        }

        // The balancing record is added only when at least one entry produced a record.
        if (!records.isEmpty())
            records.add(buildRecord(portCode, adjustDate, sumMoney));

        // When the summary parameter AO_QT_PZ_SFHB equals ZHEN, the records are merged by
        // accounting level before the voucher is written.
        if (actParams.getActSummaryParams().containsKey(ParamsConsts.AO_QT_PZ_SFHB) &&
                VocabularyConsts.ZHEN.equalsIgnoreCase((String) actParams.getActSummaryParams().get(ParamsConsts.AO_QT_PZ_SFHB)))
            records = VATUtils.mergeRecordsByActLevel(records, actParams);

        // The voucher uses the VATAD_SETT code, which adjustVatVoucher deleted earlier, and its
        // numbering continues from maxVoucherNum.
        VoucherHelper.createAndInsertVoucher(conn, portCode, adjustDate, maxVoucherNum, BusinessCodes.VATAD_SETT.name(),
                AccountTypes.VATJT_ACTVAL.name(), records, actParams.actLevel, null);

    }

    /**
     * Returns the sum of the port amounts it recorded, or 0 for a null or empty map. Each record's
     * original and port amounts are equal, and the sign flips when negative is true.
     */
    private double addTransRecord(List<RecordPojo> records, HashMap<String, VatJRBook> transMap, Date adjustDate, boolean negative) {
        ArithResult arithResult = null;
        AccountingEntity accEntity = null;
        String desc = null;
        double sumMoney = 0;//应缴增值税
        if (transMap != null && !transMap.isEmpty()) {
            for (String key : transMap.keySet()) {
                // STAR entries are skipped and add nothing to the total.
                if (transMap.get(key).getC_SEC_CODE().equalsIgnoreCase(VocabularyConsts.STAR))
                    continue;

                arithResult = new ArithResult();
                if (negative)
                    arithResult.setPortMoney(YssD.mul(new BigDecimal(-1), transMap.get(key).getN_VAL_MONEY()));
                else
                    arithResult.setPortMoney(YssD.mul(BigDecimal.ONE, transMap.get(key).getN_VAL_MONEY()));
                arithResult.setOrigMoney(arithResult.getPortMoney());
                actParams.actLevel.get(AccountItems.YFK_SF_ZQ_XXS.name());
                // The accounting entity takes only the dimensions switched on in the level map for
                // YFK_SF_ZQ_XXS.
                accEntity = createSettAccEntity(actParams.actLevel.get(AccountItems.YFK_SF_ZQ_XXS.name()),
                        transMap.get(key), adjustDate);
                // Transfer entries use fee code ZZS_XX_ZR in the description, and income entries
                // use ZZS_XX_LX.
                desc = VATUtils.buildFeeRecordDesc(FeeConsts.ZZS_XX_ZR, "增值税结转调整", adjustDate);
                // Direction 1 marks the debit side; buildRecord adds the matching -1 side for the
                // total.
                RecordPojo record = VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZQ_XXS.name(),
                        arithResult.getAmount().doubleValue(), arithResult.getOrigMoney(), arithResult.getPortMoney(), 1, desc);
                records.add(record);
                sumMoney = YssD.add(sumMoney, arithResult.getPortMoney());
            }
            return sumMoney;
        }
        return sumMoney;
    }

    /**
     * Same as addTransRecord, applied to loan-income entries; only the fee code in the description
     * differs.
     */
    private double addIncomeRecord(List<RecordPojo> records, HashMap<String, VatDKBook> incomeMap, Date adjustDate, boolean negative) {
        ArithResult arithResult = null;
        AccountingEntity accEntity = null;
        String desc = null;
        double sumMoney = 0;//应缴纳增值税
        if (incomeMap != null && !incomeMap.isEmpty()) {
            for (String key : incomeMap.keySet()) {
                if (incomeMap.get(key).getC_SEC_CODE().equalsIgnoreCase(VocabularyConsts.STAR))
                    continue;
                arithResult = new ArithResult();
                if (negative)
                    arithResult.setPortMoney(YssD.mul(new BigDecimal(-1), incomeMap.get(key).getN_VAL_MONEY()));
                else
                    arithResult.setPortMoney(YssD.mul(BigDecimal.ONE, incomeMap.get(key).getN_VAL_MONEY()));
                arithResult.setOrigMoney(arithResult.getPortMoney());
                actParams.actLevel.get(AccountItems.YFK_SF_ZQ_XXS.name());
                accEntity = createSettAccEntity(actParams.actLevel.get(AccountItems.YFK_SF_ZQ_XXS.name()),
                        incomeMap.get(key), adjustDate);
                desc = VATUtils.buildFeeRecordDesc(FeeConsts.ZZS_XX_LX, "增值税结转调整", adjustDate);
                RecordPojo record = VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF_ZQ_XXS.name(),
                        arithResult.getAmount().doubleValue(), arithResult.getOrigMoney(), arithResult.getPortMoney(), 1, desc);
                records.add(record);
                sumMoney = YssD.add(sumMoney, arithResult.getPortMoney());
            }
            return sumMoney;
        }
        return sumMoney;
    }

    /**
     * 构建凭证分录（贷方为负值分录）
     *
     * @param portCode
     * @param adjustDate
     * @param valMoney
     * @return
     */
    private RecordPojo buildRecord(String portCode, Date adjustDate, double valMoney) {
        // Balancing credit with direction -1, amount 0 and both money fields set to the total. A
        // total of 12 becomes a YFK_SF entry of 12 on the credit side, in the portfolio currency,
        // with fee code ZZS.
        AccountingEntity accEntity = new AccountingEntity(portCode, adjustDate, AccountTypes.VATJT_ACTVAL.name());
        accEntity.setCury(ActUtil.getPortCury(portCode));
        accEntity.setcDtCode(BusinessCodes.VATAD_SETT.name());
        accEntity.setFeeCode(FeeConsts.ZZS);
        String desc = VATUtils.buildFeeRecordDesc(FeeConsts.ZZS, "增值税结转调整", adjustDate);
        RecordPojo record = VoucherHelper.createRecord(accEntity, AccountItems.YFK_SF.name(),
                0, valMoney, valMoney, -1, desc);
        return record;
    }

    /**
     * 构建科目余额属性
     */
    private AccountingEntity createSettAccEntity(HashMap<String, Integer> actLevel, VatJRBook transBook, Date accDate) {
        // Each dimension is copied from the book only when its flag in actLevel is present and
        // equals 1; missing keys or other values leave it unset. Portfolio and currency come from
        // the book's own port code, not from the portCode given to adjustSettVoucher.
        AccountingEntity accEntity = null;
        accEntity = new AccountingEntity(transBook.getC_PORT_CODE(), accDate, AccountTypes.VATJT_ACTVAL.name());
        accEntity.setCury(ActUtil.getPortCury(transBook.getC_PORT_CODE()));
        accEntity.setcDtCode(BusinessCodes.VATAD_SETT.name());
        if (actLevel.containsKey("N_CODE_DTA") && 1 == actLevel.get("N_CODE_DTA"))
            accEntity.setTdAttr(transBook.getC_DTA_CODE());
        if (actLevel.containsKey("N_VAR_INV") && 1 == actLevel.get("N_VAR_INV"))
            accEntity.setInvestClass(transBook.getC_DV_INVEST_CLS());
        if (actLevel.containsKey("N_ISSUE") && 1 == actLevel.get("N_ISSUE"))
            accEntity.setIssueMode(transBook.getC_DV_ISSUE_MODE());
        if (actLevel.containsKey("N_MKT") && 1 == actLevel.get("N_MKT"))
            accEntity.setMarket(transBook.getC_MKT_CODE());
        if (actLevel.containsKey("N_CODE_SEC") && 1 == actLevel.get("N_CODE_SEC"))
            accEntity.setSecCode(transBook.getC_SEC_CODE());
        if (actLevel.containsKey("N_VAR_SEC") && 1 == actLevel.get("N_VAR_SEC"))
            accEntity.setSecVariety(transBook.getC_SEC_VAR_CODE());
        if (actLevel.containsKey("N_CODE_FEE") && 1 == actLevel.get("N_CODE_FEE"))
            accEntity.setFeeCode(transBook.getC_FEE_CODE());
        return accEntity;
    }

    /**
     * 构建科目余额属性
     */
    private AccountingEntity createSettAccEntity(HashMap<String, Integer> actLevel, VatDKBook incomeBook, Date accDate) {
        // Loan-income overload with the same rule, reading the same fields from a VatDKBook.
        AccountingEntity accEntity = null;
        accEntity = new AccountingEntity(incomeBook.getC_PORT_CODE(), accDate, AccountTypes.VATJT_ACTVAL.name());
        accEntity.setCury(ActUtil.getPortCury(incomeBook.getC_PORT_CODE()));
        accEntity.setcDtCode(BusinessCodes.VATAD_SETT.name());
        if (actLevel.containsKey("N_CODE_DTA") && 1 == actLevel.get("N_CODE_DTA"))
            accEntity.setTdAttr(incomeBook.getC_DTA_CODE());
        if (actLevel.containsKey("N_VAR_INV") && 1 == actLevel.get("N_VAR_INV"))
            accEntity.setInvestClass(incomeBook.getC_DV_INVEST_CLS());
        if (actLevel.containsKey("N_ISSUE") && 1 == actLevel.get("N_ISSUE"))
            accEntity.setIssueMode(incomeBook.getC_DV_ISSUE_MODE());
        if (actLevel.containsKey("N_MKT") && 1 == actLevel.get("N_MKT"))
            accEntity.setMarket(incomeBook.getC_MKT_CODE());
        if (actLevel.containsKey("N_CODE_SEC") && 1 == actLevel.get("N_CODE_SEC"))
            accEntity.setSecCode(incomeBook.getC_SEC_CODE());
        if (actLevel.containsKey("N_VAR_SEC") && 1 == actLevel.get("N_VAR_SEC"))
            accEntity.setSecVariety(incomeBook.getC_SEC_VAR_CODE());
        if (actLevel.containsKey("N_CODE_FEE") && 1 == actLevel.get("N_CODE_FEE"))
            accEntity.setFeeCode(incomeBook.getC_FEE_CODE());
        return accEntity;
    }
}
