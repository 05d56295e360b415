package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ab.portrelaplan.service.IPortRelaPlanService;
import com.brabelor.para.ao.cydqsetup.pojo.CydqSetup;
import com.brabelor.para.ao.fiact.pojo.FiAct;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;
import com.brabelor.para.ao.vatPlan.service.IVATPlanService;
import com.brabelor.para.bi.secvar.service.ISecVarService;
import dataservice.comm.pojo.SecVar;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import executlog.CommInfoType;
import java.util.Iterator;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import dataservice.comm.pojo.SecBase;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.db.OraDbTool;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.util.TempTableUtil;
import java.sql.Connection;
import com.brabelor.cache.OrgCache;
import com.brabelor.cache.SecVarCache;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import dataservice.comm.pojo.Org;

public class IncomeBookOper extends AbEntityOper {

    /**
     * Holds the DAO created in initParams on the current database connection; every query,
     * temp-table write and insert in this class goes through it. It stays null until initParams
     * runs, which is why both entry points call initParams before bookProcess.
     */
    private VatOutputBookDao vatOutputBookDao = null;
    /**
     * Assigned in bookProcess and used there only to fetch the variety map that the DAO queries
     * and the super-key builders need.
     */
    private IVATPlanService ivatPlanService = null;
    /**
     * Market code to plan detail, where most lookups key the inner map by variety code plus
     * splitMark plus tax basis and fall back to the ALL_MARKET entry. incomeBookProcess and
     * creatNoStatisInComeData set it to the DK detail map before any helper reads it.
     */
    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
    /**
     * Variety information returned by getSecVarAllForVat; passed unchanged into the DAO voucher
     * queries and into VATUtils.getSuperKey when summary keys are built.
     */
    private HashMap<String, String> secVarMap = null;
    /**
     * Counterpart of dkTaxRateMap that setRateMap fills for any book type other than LX; same
     * shape, market code to detail key to rate as a fraction.
     */
    private HashMap<String, HashMap<String, BigDecimal>> taxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
    /**
     * Market code to detail key to tax rate divided by 100, filled by setRateMap. The rate lookups
     * in calcNewIncomeBook, calcNewIncomeBookLast, sumProcess and getSellBooks try the plan detail
     * matched by relation id first, then this map for the book's own market, then its ALL_MARKET
     * entry.
     */
    private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
    /**
     * Lock codes for the portfolio and date; bookProcess stops the income module when this list
     * contains LX.
     */
    private List<String> lockList = null;
    /**
     * Security code to zzsmx setting, replaced by getZzsmxSetupSetup. A security-level setting is
     * checked before the variety-level one in every tax-way chain, and a C_DV_YS_MODE_DK of B_TAX
     * makes the handlers skip the security entirely.
     */
    private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
    /**
     * Variety code to zzsmx setting; consulted only when the security itself has no DK mode in
     * zzsmxSecMap.
     */
    private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
    /**
     * Account settings for the portfolio on accDate, loaded in bookProcess;
     * FiParaHandler.getFiInterestMode reads the interest mode of a security from it.
     */
    HashMap<String, FiAct> fiPlanMap = null;
    /**
     * Plan detail id to detail, rebuilt by createVatDerailMap in bookProcess. getVatPlanDetaByVal
     * stamps the matched detail id into a voucher's C_RELA_CODE, so a lookup here by that id is
     * the most specific setting and is tried before the market maps.
     */
    private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
    /**
     * Security code to previous dividend data, refilled by holdingPeriodProcess from queryPreDJMap
     * on every run.
     */
    HashMap<String, Val> prePXMap = new HashMap<String, Val>();
    /**
     * Variety code to interest mode, built by getIncomeSecVar. Each handler in incomeBookProcess
     * processes only the vouchers whose variety maps to its own mode, so a variety missing here is
     * booked by none of them.
     */
    HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();
    /**
     * Portfolio code plus splitMark plus plan id, set only by simulateOper before initParams so
     * the DAO reads and writes simulated books; it stays null in normal runs.
     */
    private String simulatePort = null;

    /**
     * Only stores portfolio and date in the base class; the DAO and all lookup maps are created
     * later by initParams and bookProcess.
     */
    public IncomeBookOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 初始化操作参数
     */
    public void initParams(AdmPortActParams actParams, List<String> lockList, boolean isSimulation) {
        this.lockList = lockList;
        this.actParams = actParams;
        // Each call creates a fresh DAO bound to the current connection, so a simulated run after
        // a normal one does not reuse the earlier DAO's simulation settings.
        vatOutputBookDao = new VatOutputBookDao(getDbConn());
        // simulateOper sets simulatePort before calling this method, so the DAO receives the
        // composite code; a normal run never reaches this branch.
        if (isSimulation) {
            vatOutputBookDao.setSimulatePort(simulatePort);
            vatOutputBookDao.setSimulation(isSimulation);
        }
        // Needs the DAO created above, because the zzsmx settings are read through it.
        getZzsmxSetupSetup(port, accDate);
    }

    /**
     * 应用入口
     */
    @Override
    public int businessOper(int voucherNum) throws Exception {
        // The DAO keeps the log in a static field, so the current run's detailLog is assigned
        // before any DAO work starts, including the deletion on the next line.
        VatOutputBookDao.detailLog = detailLog;
        // Today's income books are deleted before anything else unless the date is locked; the
        // returned list then contains LX, which stops bookProcess from rebuilding locked books.
        List<String> lockList = deleteBooks();

        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance()
                .createService(IPortRelaPlanService.class);
        // 查询组合关联的方案
        String planRelaId = null;
        // The plan linked for this portfolio and date is preferred; the lookup by portfolio alone
        // below is only a fallback.
        planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
        if (planRelaId == null) {
            planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        // Without a linked plan nothing can be computed, so a warning is logged and the voucher
        // counter is returned untouched.
        if (planRelaId == null) {
            // 没有有效的联接关联数据
            VATUtils.addWarnLog(port,detailLog);
            return voucherNum;
        }
        // 取出指定账期对应的关联的主参数数据以及展开明细后的数据
        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(
                IVATPlanService.class);
        // Each call returns a two-element array: element 0 is the general plan, element 1 maps
        // market code to detail key to detail. The JR form becomes the "transfer" argument of
        // bookProcess and the DK form becomes "income".
        Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
        VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];

        Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);
        VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];
        HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];

        // 初始化操作参数
        initParams(actParams, lockList, false);

        // 业务处理开始
        bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo, transferDetailMap, incomeDetailMap);
        // No vouchers are created here, so the counter passes through unchanged.
        return voucherNum;
    }

    /**
     * 模拟计提入口
     * @throws Exception 
     */
    public int simulateOper(String planRelaId, boolean isFirstDate) throws Exception {
        // 取出指定账期对应的关联的主参数数据以及展开明细后的数据
        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(
                IVATPlanService.class);
        Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.JR, accDate);
        VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
        HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];

        Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId, VocabularyConsts.DK, accDate);
        VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];
        HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];

        // 多重模拟的下组合名称，组合名称+模拟查询库标识
        simulatePort = port + VocabularyConsts.splitMark + planRelaId;

        // 初始化操作参数
        initParams(actParams, lockList, true);
        // On the first simulated date, the simulated books for accDate are cleared and the real
        // books of the previous day are copied under simulatePort, so getLastBookDate and
        // getLastDateMap find a starting balance in the simulated store.
        if (isFirstDate) {
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            simulateDao.deleteSimulateIncome(simulatePort, accDate);
            Date preDate = YssFun.addDay(accDate, -1);
            simulateDao.insertIncomeSimulateBooks(this.port, this.simulatePort, preDate, preDate);
        }

        // 业务处理开始
        bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo, transferDetailMap, incomeDetailMap);

        // Simulation returns 0 rather than a voucher count.
        return 0;
    }

    /**
     * 删除存在的数据
     * 
     * @return
     * @throws SQLException
     */
    private List<String> deleteBooks() throws SQLException {
        // 查询锁定操作
    	 List<String> lockList = VATUtils.getLockList(port, accDate);
        // 增值税台账期初处理类
        VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(getDbConn());
        // 增值税利息台账
        if (!VATUtils.isLock(port, accDate, VocabularyConsts.LX, lockList)) {
            // A separate DAO is created for the deletion because the field is only set later by
            // initParams.
            vatOutputBookDao.deleteIncome(port, accDate);
        } else {
            // Adding LX to the list is how a locked interest ledger is reported to bookProcess.
            lockList.add(VocabularyConsts.LX);
        }
        return lockList;
    }

    /**
     * 构造品种与利息税模式的对应关系
     * 
     * @param vatPlanGene
     * @return
     */
    public HashMap<String, String> getIncomeSecVar(VATPlanGene vatPlanGene) {
        // Variety code to interest mode; a detail's own InterestMode wins and the plan's general
        // mode is the fallback.
        HashMap<String, String> interestModeMap = new HashMap<String, String>();//key:品种代码  value:利息税模式
        List<VATPlanDeta> vaDetailPojos = vatPlanGene.getDetaList();
        if (vaDetailPojos == null || vaDetailPojos.size() == 0) {
            return interestModeMap;
        }
        // 构造对应的父子对应关系
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();

        // querySecVar is expected to return the lists "Parent" and "Child"; a child belongs to a
        // parent when its C_DA_CODE_P equals the parent's C_DA_CODE.
        HashMap<String, List<SecVar>> secVarMap = null;
        List<String> list = new ArrayList<String>();
        try {
            // 证券品种服务
            ISecVarService seVarService = (ISecVarService) YssServiceFactory.getInstance().createService(
                    ISecVarService.class);
            // Exceptions from this service or from the loops below are logged, and the partly
            // filled map is returned instead of failing the run.
            secVarMap = seVarService.querySecVar();
            List<String> secVarList = null; //品种
            List<String> existSecVarDetail =new ArrayList<String>();//存储已经配置过利息税模式的品种
            
            if (!secVarMap.isEmpty()) {
                // list collects every parent variety code; map links each parent code to the codes
                // of its children.
                for (SecVar secVarP : secVarMap.get("Parent")) {
                    list.add(secVarP.getC_SEC_VAR_CODE());
                    secVarList = new ArrayList<String>();
                    for (SecVar secVar : secVarMap.get("Child")) {
                        // 配对证券品种
                        if (secVarP.getC_DA_CODE().equals(secVar.getC_DA_CODE_P())) { //判断二级品种的父级代码
                            secVarList.add(secVar.getC_SEC_VAR_CODE());
                        }
                    }
                    map.put(secVarP.getC_SEC_VAR_CODE(), secVarList);
                }
            }
            // First pass: detail rows naming a non-parent variety set that variety's mode directly
            // and are remembered in existSecVarDetail.
            for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                if (list.contains(vatParaDetailPojo.getTaxSecVar())) {
                    continue;
                }
                if (!StringUtil.IsNullOrEmptyT((vatParaDetailPojo.getInterestMode()))) {
                    interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatParaDetailPojo.getInterestMode());
                } else {
                    interestModeMap.put(vatParaDetailPojo.getTaxSecVar(), vatPlanGene.getInterestMode());
                }
                existSecVarDetail.add(vatParaDetailPojo.getTaxSecVar());
            }
                // Second pass: a row naming a parent spreads its mode to every child not set by
                // the first pass. Example: parent P with children C1 and C2, details P with mode A
                // and C1 with mode B give C1=B and C2=A; P itself gets no entry.
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    if (!list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        continue;
                    }
                    for(String secVarStr :map.get(vatParaDetailPojo.getTaxSecVar())){
                        //明细中利息税模式配置优先级最高，非空则优先使用
                        if(existSecVarDetail.contains(secVarStr)){
                            continue;
                        }
                        // A parent row with no mode of its own passes the plan's general mode to
                        // its children.
                        if (!StringUtil.IsNullOrEmptyT(vatParaDetailPojo.getInterestMode())) {
                            interestModeMap.put(secVarStr, vatParaDetailPojo.getInterestMode());
                        } else {
                            interestModeMap.put(secVarStr, vatPlanGene.getInterestMode());
                        }
                    }
                }
            return interestModeMap;
        } catch (Exception e) {
            e.printStackTrace();
            logger.log("\r\n处理明细参数的查询出错！\r\n" + e.getMessage(), e);
        }
        return interestModeMap;
    }

    /**
     * 处理的核心
     */
    public void bookProcess(VATPlanGene transfer, VATPlanGene income,
            HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap,
            HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap) throws Exception {

        // 证券品种信息
        this.ivatPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(IVATPlanService.class);

        // Variety map, account settings and the interest-mode map are filled before the temp plan
        // rows are written, and before the early return below, so these fields are set even when
        // the income module does not run.
        secVarMap = ivatPlanService.getSecVarAllForVat();
        // 获取当前账期的科目信息
        fiPlanMap = FiParaHandler.getInstance().queryFiActSettings(this.getDbConn(), port, accDate);

        // 获取Map<mktCode, Map<secVarCode, List<String>>>
        HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap = VATUtils.outputTaxBaseMap(transferDetailMap);
        // Market code to tax basis to variety codes, taken from the DK detail map; the JR form
        // above comes from the transfer detail map.
        HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap = VATUtils.incomeTaxBaseMap(incomeDetailMap);
        interestModeMapByVar = getIncomeSecVar(income);
        // Plan rows for both forms are written to a temp table that the DAO queries use.
        vatOutputBookDao.insertTempVATPlanDeta(outputTaxBasicMap, incomeTaxBasicMap);

        // 利息模块；若没有利息明细参数、台账期没到或利息台账已锁定，应收利息模块不执行
        if (VATUtils.isNullOrEmptyMap(incomeDetailMap) || income.getD_date() == null 
                || YssFun.dateDiff(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"), this.accDate) < 0 
                || !VATUtils.isProceed(income, this.accDate) 
                || (this.lockList != null && this.lockList.contains(VocabularyConsts.LX))) {
            // The module stops when there are no DK details, no start date, the book period has
            // not begun, VATUtils.isProceed rejects the date, or the interest ledger is locked; in
            // that case no books are built and creatNoStatisInComeData is skipped.
            return;
        }

        // 这里主参数一些属性为空的处理
        if (StringUtil.IsNullOrEmptyT(transfer.getCadFreq())) {
            // Each missing main setting in the checks below only adds a warning; processing
            // continues with the empty value.
            VATUtils.addIsNullWarnLog(port, "计提频率", "ZZSMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(transfer.getJzfreq())) {
            VATUtils.addIsNullWarnLog(port, "结转频率", "ZZSMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(transfer.getTaxAlgo())) {
            VATUtils.addIsNullWarnLog(port, "计税算法", "ZZSMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getInterestMode())) { 
            VATUtils.addIsNullWarnLog(port, "利息税模式", "DKFWMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(transfer.getVchTmp())) {
            VATUtils.addIsNullWarnLog(port, "凭证模板", "ZZSMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getTaxAlgoDeta())) {
            VATUtils.addIsNullWarnLog(port, "明细算法", "ZZSMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getInvertAlgo())) {
            VATUtils.addIsNullWarnLog(port, "倒置算法", "DKFWMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getIfInitIncome())) { // 初始化应收利息 -未设置
            VATUtils.addIsNullWarnLog(port, "初始化应收利息", "DKFWMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getIncomeMtMode())) { // 利息负差方式 -未设置
            VATUtils.addIsNullWarnLog(port, "利息负差方式", "DKFWMAINDATA_WARN",
                    this.detailLog);
        }
        if (StringUtil.IsNullOrEmptyT(income.getSellTurnComf())) { // 卖出转确定 -未设置
            VATUtils.addIsNullWarnLog(port, "卖出转确定", "DKFWMAINDATA_WARN",
                    this.detailLog);
        }

        // Detail checks run per market of the transfer detail map and look up the same market in
        // the income detail map, so only income markets that also appear in the transfer map are
        // checked.
        for (String mktCode : transferDetailMap.keySet()) {
            HashMap<String, VATPlanDeta> vatPlanDeta = incomeDetailMap.get(mktCode);
            if (vatPlanDeta != null && vatPlanDeta.size() > 0) {
                for (String key : vatPlanDeta.keySet()) {
                    // Each missing detail field adds a warning naming the variety; none of them
                    // stops processing.
                    if (vatPlanDeta.get(key).getMktCode() == null) {
                        VATUtils.addDetailDataIsNullWarnLog(port, vatPlanDeta.get(key).getTaxSecVarName(),
                                "交易市场", "DKFWDETAIDATA_WARN", this.detailLog);
                    }
                    if (vatPlanDeta.get(key).getYsmode() == null) {
                        VATUtils.addDetailDataIsNullWarnLog(port, vatPlanDeta.get(key).getTaxSecVarName(),
                                "应税方式", "DKFWDETAIDATA_WARN", this.detailLog);
                    }
                    if (vatPlanDeta.get(key).getTaxBasic() == null) {
                        VATUtils.addDetailDataIsNullWarnLog(port, vatPlanDeta.get(key).getTaxSecVarName(),
                                "计税基准", "DKFWDETAIDATA_WARN", this.detailLog);
                    }
                    if (vatPlanDeta.get(key).getInterbank() == null) {
                        VATUtils.addDetailDataIsNullWarnLog(port, vatPlanDeta.get(key).getTaxSecVarName(),
                                "同业往来", "DKFWDETAIDATA_WARN", this.detailLog);
                    }
                }
            }
        }
        // Must be built before the handlers run, since every rate and tax-way lookup tries
        // vatDetailMap first.
        vatDetailMap = createVatDerailMap(income);

        // 税率已经乘以100，需要除以100
        setRateMap(incomeDetailMap, VocabularyConsts.LX);

        // Books every income row and inserts them; any failure is rethrown and stops the run
        // before the non-statistic data below.
        this.incomeBookProcess(income, incomeDetailMap, lockList);
        
        // Runs only after the main books exist; it calls addMainData for LX at the end.
        this.creatNoStatisInComeData(income,incomeDetailMap);
        
    }

    /**
     * Rates are stored as fractions: a detail rate of 6 becomes 0.06. A key seen again for the
     * same market overwrites the earlier rate.
     */
    private void setRateMap(HashMap<String, HashMap<String, VATPlanDeta>> planMap, String bookType) {
        for (String mktCode : planMap.keySet()) {
            HashMap<String, VATPlanDeta> vatPlanDeta = planMap.get(mktCode);
            if (vatPlanDeta.size() > 0) {
                for (String key : vatPlanDeta.keySet()) {
                    // LX fills dkTaxRateMap, the map used by all of this class's tax calculations;
                    // any other book type fills taxRateMap.
                    if (VocabularyConsts.LX.equals(bookType)) {
                        HashMap<String, BigDecimal> dkTaxRateMapDeta = dkTaxRateMap.get(mktCode);
                        if (dkTaxRateMapDeta == null) {
                            dkTaxRateMapDeta = new HashMap<String, BigDecimal>();
                            dkTaxRateMap.put(mktCode, dkTaxRateMapDeta);
                        }
                        dkTaxRateMapDeta.put(key, YssD.divD(vatPlanDeta.get(key).getTaxRate(), 100d));
                    } else {
                        HashMap<String, BigDecimal> dtaxRateMapDeta = taxRateMap.get(mktCode);
                        if (dtaxRateMapDeta == null) {
                            dtaxRateMapDeta = new HashMap<String, BigDecimal>();
                            taxRateMap.put(mktCode, dtaxRateMapDeta);
                        }
                        dtaxRateMapDeta.put(key, YssD.divD(vatPlanDeta.get(key).getTaxRate(), 100d));
                    }
                }
            }
        }
    }

    /**
     * 期初处理类 获取最新的可执行的台账日期 应收利息最晚的台账日期 如果该台账日期早于最新的一个台账日期之前[前一个台账日期和本次台账期之间] 那么就以台账期
     * 
     * @param plan
     * @param busiType：成本（交易）或者(应收)利息台账
     * @return
     */
    private Date getLastBookDate(VATPlanGene plan, String busiType) {
        // Latest interest book date before accDate, but never earlier than the day before the plan
        // start date.
        Date lastBookDate = null;
        try {
            if (VocabularyConsts.LX.equals(busiType)) {
                // Only LX is looked up here; for any other busiType the date stays null and the
                // fallback below is used.
                lastBookDate = vatOutputBookDao.getLastBookDateForInterest(port, accDate);
            }

            // With start date S, a found date on or before S minus one day, or no date at all, is
            // replaced by S minus one day, so a new book period never continues from books of an
            // earlier period.
            if (lastBookDate == null
                    || YssFun.dateDiff(
                            YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1), lastBookDate) <= 0) {
                lastBookDate = DateUtil.nextDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1);
            }
        } catch (Exception e) {
            // A failure is logged and recorded in the error table, and the method returns the date
            // as far as it was computed, possibly null.
            logger.log(e.getMessage(), e);

            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            placeHolder.setFunCodeId(FunEnum.vatBookReport);

            LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
            logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class, e);
            detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<BEN_RECORD_DETAIL_FUN>());
        }

        return lastBookDate;
    }

    /**
     * 台账期初始化处理
     * 
     * @param plan
     * @param taxBasicMap
     * @param port
     * @param accDate
     */
    private void firstBookDayProcess(VATPlanGene plan, HashMap<String, HashMap<String, List<String>>> taxBasicMap,
            String port, Date accDate) {

        // Books on the day before the start date are deleted first, so re-running the opening step
        // does not double the opening balances.
        try {
            // 删除前一业务日的应收利息台账重新进行台账期初化周期处理
            vatOutputBookDao.deleteIncome(port, YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),
                    -1));

            // 台账期初化处理 --初始化应收利息
            if (VocabularyConsts.ZHEN.equals(plan.getIfInitIncome())) {
                // Opening books are written only when the plan's IfInitIncome is ZHEN.
                insertFirstDayIncomeBook(port, accDate, plan, taxBasicMap);
            }
        } catch (Exception e) {
            logger.log("估增增值税台账期初处理错误", e);
            logger.log(e.getMessage(), e);
            // Wrapped unchecked; incomeBookProcess catches it and rethrows it as its own
            // Exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取之前构造的用于品种查询where后面的Map<mktCode, String> 因为利息台账需要剔除免税的品种
     * 
     * @param taxType --这里使用是添加免税过滤,基础品种和 品种的明细 *
     * @return
     */
    private HashMap<String, String> getTaxSecVarCodes(String taxType) {
        // Market code to an SQL list of the varieties whose tax way equals taxType.
        HashMap<String, String> mktFreeTaxSecVarCodes = new HashMap<String, String>();
        StringBuffer secVarCodes = null;
        for (Map.Entry<String, HashMap<String, VATPlanDeta>> entry : vatParaDetailMap.entrySet()) {
            secVarCodes = new StringBuffer();
            String mktCode = entry.getKey();
            // 获取指定应税方式的品种
            HashMap<String, VATPlanDeta> vatParaDetail = entry.getValue();
            for (String secVarCode : vatParaDetail.keySet()) {
                // Detail keys are variety plus splitMark plus tax basis, so the basis is cut off;
                // a variety configured with several bases is therefore listed more than once.
                if (taxType.equals(vatParaDetail.get(secVarCode).getYsmode())) {
                	if (secVarCode.contains(VocabularyConsts.splitMark)) {
                        secVarCode = secVarCode.split(VocabularyConsts.splitMarkEscape)[0];
                    }
                    secVarCodes.append(secVarCode).append(VocabularyConsts.comma);
                }
            }
            // Removes the trailing comma before the list is converted for SQL.
            secVarCodes = StringUtil.delLastSplitMark(secVarCodes, VocabularyConsts.comma);
            if (!StringUtil.IsNullOrEmpty(secVarCodes.toString())) {
                mktFreeTaxSecVarCodes.put(mktCode,
                        VATUtils.splitStringByCommaForSql(secVarCodes.toString()));
            } else {
                // A market with no matching variety still gets a quoted single-space literal, so
                // every market returns a non-empty SQL list.
                mktFreeTaxSecVarCodes.put(mktCode, "' '");
            }
        }

        return mktFreeTaxSecVarCodes;
    }

    /**
     * 根据计算结果的Map来，构建总的主台账数据List
     * 
     * @param sumBookMap
     */
    private List<VatDKBook> buildIncomeMainBook(HashMap<String, VatDKBook> sumBookMap) {
        // Groups the summary books into one main book per tax way and tax type.
        List<VatDKBook> sumList = new ArrayList<VatDKBook>();

        // key: 征收方式+”/”+纳税类型
        Map<String, VatDKBook> totalMap = new HashMap<String, VatDKBook>();
        String KEY = null;
        for (String key : sumBookMap.keySet()) {
            // Example key: tax way Y_TAX with tax type XXS_QD gives "Y_TAX/XXS_QD" built from
            // those constants' values.
            KEY = sumBookMap.get(key).getC_TAX_WAY() + "/" + sumBookMap.get(key).getC_TAX_TYPE();
            if (totalMap.containsKey(KEY)) {
                VATUtils.addUpForIncome(totalMap.get(KEY), sumBookMap.get(key));
            } else {
                // The first book of a group is itself marked with SEC_DETA wildcards and becomes
                // the group's main book; later books are added into it, so the books in sumBookMap
                // are modified.
                VatDKBook sumBook = sumBookMap.get(key);
                this.markSuperBookPojoForIncome(sumBook, VocabularyConsts.SEC_DETA);
                totalMap.put(KEY, sumBook);
            }
        }
        if (totalMap.size() > 0) {
            sumList.addAll(totalMap.values());
        }

        return sumList;
    }
	
	private void incomeBookProcess(VATPlanGene income,HashMap<String,HashMap<String,VATPlanDeta>> incomeDetailMap,List<String> lockList) throws Exception{
		try {
			// Helpers read the detail map from the field, so it is set before any of them runs.
			this.vatParaDetailMap = incomeDetailMap;
			//最终按照如下方式组装----代缴税项-->所属收入种类-->证券代码-->净额
			HashMap<String,HashMap<String,List<String>>> taxBasicMap= VATUtils.incomeTaxBaseMap(vatParaDetailMap);
			//当是初始化已作收入的时候，我们需要给出期初数据。条件：当日未计算过期初收入
			if(VocabularyConsts.ZHEN.equals(income.getIfInitIncome())&&YssFun.dateDiff(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"), accDate)>=0){
				//最近一次收入计算时间
				Date latestDate = vatOutputBookDao.getLastBookDateForInterest(port, accDate);
				if(latestDate==null||YssFun.dateDiff(YssFun.addDay(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"),-1), latestDate)<=0)
					firstBookDayProcess(income, taxBasicMap, port, accDate);
			}
			//上次台账日期及其台账
			Date lastBookDate = getLastBookDate(income, VocabularyConsts.LX);
			// Previous books grouped by tax type; its XXS_ZG entry already has the confirmed sell
			// and dividend amounts of the same keys subtracted (see getLastDateMap).
			HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap = getLastDateMap(lastBookDate);
			// Holds the previous XXS_ZG and XXS_QD books together. Each handler below removes the
			// keys it rebooks for today, so what is left after all of them is carried forward
			// unchanged by convertLastToTodayBook; the carry-over therefore has to come after
			// every handler and after the transfer removal.
			LinkedHashMap<String, VatDKBook> lastBookMap = new LinkedHashMap<String, VatDKBook>();
			//先收后征
			lastBookMap.putAll(getBookMap(VocabularyConsts.XXS_ZG,lastMap));
			//先征后收
			lastBookMap.putAll(getBookMap(VocabularyConsts.XXS_QD,lastMap));
			//分步循环调用
			//今日的台账明细
			LinkedHashMap<String, VatDKBook> todaydetailBookMap = new LinkedHashMap<String, VatDKBook>();
			//扣除指定的转入转出业务
			String transBus = "";
			// DeduTransBusiness is split on splitMarkEscape and formatted as an SQL list; an empty
			// value turns transfer processing off.
			if(!StringUtil.IsNullOrEmptyT(income.getDeduTransBusiness()))
				transBus = VATUtils.splitListByCommaForSql(VATUtils.strArrayToList(income.getDeduTransBusiness().split(VocabularyConsts.splitMarkEscape)));
			//转入的收入
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap = new LinkedHashMap<String,VatDKBook>();
			//转出的收入
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap = new LinkedHashMap<String,VatDKBook>();
			// Transfers are built before the handlers so that their out-amounts can be read from
			// lastBookMap while it still holds every previous book.
			if(!StringUtil.IsNullOrEmptyT(transBus))
				getTransferDetailBookMap(taxBasicMap, income, lastBookDate, lastBookMap, transBus, transferInDetailBookMap, transferOutDetailBookMap, fiPlanMap);
			//付息周期每日
			interestCycleBookProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_FXZQ);
			//持有区间
			holdingPeriodProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_CYQJ);
			//收益确认
			incomeConfirmProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap,transBus,VocabularyConsts.INTEREST_SRQR);
			//付息到账
			interestArrivalProcess(income,taxBasicMap,lastBookDate,lastBookMap,todaydetailBookMap);
			//其他
			todaydetailBookMap.putAll(otherIncomeProcess(income,lastBookDate,lastBookMap));
			//包含扣除指定业务中的转入、转出数据
				removeBookMapByTransferMap(lastBookMap,transferInDetailBookMap,transferOutDetailBookMap);
			//剩余的都转成当日
			todaydetailBookMap.putAll(convertLastToTodayBook(income,lastBookMap));
			//合并转入，转出(不是扣税，是收入计提)
			if(transferInDetailBookMap!=null&&!transferInDetailBookMap.isEmpty())
				sumTransferDetail(todaydetailBookMap, transferInDetailBookMap, income);
			// Transfers are merged only after the carry-over, so they adjust books that already
			// exist for today or add new keys.
			if(transferOutDetailBookMap!=null&&!transferOutDetailBookMap.isEmpty())
				sumTransferDetail(todaydetailBookMap, transferOutDetailBookMap, income);
			//汇总
			List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
			//股权分红
			LinkedHashMap<String, VatDKBook> dividendConfirmMap = new LinkedHashMap<String,VatDKBook>();
			// Returns "LIST" with summary and detail books and "MAP" with today's detail map; the
			// dividend map passed in is the empty map created just above.
			HashMap<String,Object> predictMap = sumProcess(income,todaydetailBookMap,dividendConfirmMap);
			if(predictMap.containsKey("LIST"))
				allBookList.addAll((List<VatDKBook>)predictMap.get("LIST"));
			//预估处理
			if(predictMap.containsKey("MAP")){
				// Confirmation books for dividends and sells are derived from today's detail books
				// and the previous confirmation books, and are then summarised separately.
				LinkedHashMap<String,VatDKBook> confirmMap = getConfirmBookMap(income, lastBookDate, fiPlanMap, 
						(LinkedHashMap<String, VatDKBook>)predictMap.get("MAP"), lastMap, transBus);
				// Confirmation summaries are always marked with SEC_DETA wildcards, giving one
				// main book per tax type and tax way.
				HashMap<String,Object>sumMap = confirmSumProcess(income, confirmMap);
				if(sumMap.containsKey("LIST"))
					allBookList.addAll((List<VatDKBook>)sumMap.get("LIST"));
			}
			//暂存----判断新生成的台账是否需要减值，若需要，累计减值
			boolean[] biggerThanZero = balBiggerThanZero(allBookList);
			//计算允许提取债券面值减值准备
			if(VocabularyConsts.RECORD_BOOK.equals(income.getIncomeMtMode())||VocabularyConsts.DQRECORD_DQ.equals(income.getIncomeMtMode())||
					VocabularyConsts.DQRECORD_BOOK.equals(income.getIncomeMtMode()))
				allBookList = incomeBookAllowance(allBookList,biggerThanZero,income.getIncomeMtMode(),income.getInvertAlgo());
			// Everything is inserted in one call; the previous books are only used as inputs and
			// are not written back.
			vatOutputBookDao.insertIncomeBook(allBookList);
			
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			logger.log("\r\n创建今日贷款利息收入台账出错！\r\n"+e.getMessage());
			// Rethrown with only the message; the full stack is in the log written above.
			throw new Exception("创建今日贷款利息收入台账出错！"+e.getMessage());
		}
	}

	/**
	 * Adds transfer books into today's books. Under MRFSEJT, tax amounts are added as computed by
	 * gengerateDKTransferBook; otherwise only interest is added and the tax is recalculated from
	 * the new interest balance.
	 */
	private void sumTransferDetail(LinkedHashMap<String, VatDKBook> todaydetailBookMap,
			LinkedHashMap<String, VatDKBook> transferDetailBookMap,VATPlanGene income) {
		for(Entry<String, VatDKBook> entryVatDKBook : transferDetailBookMap.entrySet()){
			// Keys have the form super key/tax type/tax way, the same form used in today's detail
			// map.
			String key = entryVatDKBook.getKey();
			
			//美日法算法转入转出的计提全部加到累计利息中，收息之后统一扣税
			if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)){
				// For an existing key, today's and balance amounts are raised by the transfer's
				// daily amounts, since the transfer book's balances already include its own
				// previous values.
				if(todaydetailBookMap.containsKey(key)){
					VatDKBook targetBook = todaydetailBookMap.get(key);
					VatDKBook addedBook = entryVatDKBook.getValue();
					targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST()));
					targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook.getN_TAX()));
					targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(), addedBook.getN_TAX()));
					// The account balance grows by the transfer's valuation change, keeping
					// N_KM_BAL and N_VAL_MONEY consistent with each other.
					targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(), addedBook.getN_VAL_MONEY()));
					targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(), addedBook.getN_VAL_MONEY()));
					//先征后收延期确认/收益确认收息
					if((VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))
							&&targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_QD))
							||VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE())))
						targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(), addedBook.getN_TAX()));
					// Transferred interest is added to the restore amount for either algorithm.
					targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(), addedBook.getN_INTEREST_RESTORE()));
				}else{
					// Under MRFSEJT a transfer with no matching book is stored as it is, even when
					// all its amounts are zero.
					todaydetailBookMap.put(key, entryVatDKBook.getValue());
				}
			}else{
				VatDKBook targetBook = null;
				// Only interest fields are summed here; the tax fields are recomputed from the
				// summed interest balance below.
				if(todaydetailBookMap.containsKey(key)){
					targetBook = todaydetailBookMap.get(key);
					VatDKBook addedBook = entryVatDKBook.getValue();
					targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST()));
					targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(), addedBook.getN_INTEREST_RESTORE()));
				}else{
					// A transfer without a matching book is used directly; its tax was not
					// computed by gengerateDKTransferBook on this path.
					targetBook = entryVatDKBook.getValue();
				}
				
				// A book with zero daily interest and zero interest balance is dropped and not
				// added to today's books.
				if(targetBook.getN_INTEREST().compareTo(BigDecimal.ZERO)!=0||targetBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO)!=0){
					//计算累计计提，累计计提冲回 ，当日计提，当日计提冲回，计提余额
					calcNewIncomeBook(income,targetBook);
					// CYQJ books of type XXS_QD and all SRQR books add the newly computed tax to
					// the confirmation balance.
					if(VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))){
						//先收后征延期缴纳收入确认
						if(targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_ZG))
							targetBook.setN_CONFIRM_BAL(targetBook.getN_CONFIRM_BAL());
						//先征后收延期确认额需要加票面利息（利息计提）
						else if(targetBook.getC_TAX_TYPE().equals(VocabularyConsts.XXS_QD))
							targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),targetBook.getN_TAX()));
					//收益确认 利息计提
					}else if(VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(targetBook.getC_SEC_VAR_CODE()))){
						targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),targetBook.getN_TAX()));
					}
					// Overwrites any earlier book with the recalculated one.
					todaydetailBookMap.put(key, targetBook);
				}
			}
		}		
	}

	/**
	 * Previous books replaced by a transfer must not also be carried forward, or their balances
	 * would appear twice in today's books.
	 */
	private void removeBookMapByTransferMap(LinkedHashMap<String, VatDKBook> lastBookMap,
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap,
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap) {
		// Keys are collected first and removed afterwards, because removing entries from a
		// LinkedHashMap while iterating over its entry set throws ConcurrentModificationException.
		List<String> existKey = new ArrayList<String>();
		if(transferInDetailBookMap!=null&&!transferInDetailBookMap.isEmpty())
			for(Entry<String, VatDKBook> item : lastBookMap.entrySet()){
				String key = item.getKey();
				if(transferInDetailBookMap.keySet().contains(key))
					existKey.add(key);
			}
		for(String key:existKey)
			lastBookMap.remove(key);
		// The same list is reused for the transfer-out pass.
		existKey.clear();
		
		if(transferOutDetailBookMap!=null&&!transferOutDetailBookMap.isEmpty())
			for(Entry<String, VatDKBook> item : lastBookMap.entrySet()){
				String key = item.getKey();
				if(transferOutDetailBookMap.keySet().contains(key))
					existKey.add(key);
			}
		for(String key : existKey)
			lastBookMap.remove(key);
	}

	/**
	 * Builds transfer-in and transfer-out books from the DAO's reference vouchers for the deducted
	 * transfer business.
	 */
	private void getTransferDetailBookMap(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			VATPlanGene income, Date lastBookDate,
			LinkedHashMap<String, VatDKBook> lastBookMap,
			String transBus,
			LinkedHashMap<String, VatDKBook> transferInDetailBookMap,
			LinkedHashMap<String, VatDKBook> transferOutDetailBookMap,HashMap<String,FiAct> fiPlanMap) throws Exception {
		HashMap<String, HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
		// Returns lists under "OUT" and "IN"; an empty result means no transfer happened today.
		HashMap<String,List<Val>> detailTempVch = vatOutputBookDao.createIncomeRefBook(port,accDate,lastBookDate,transBus,daiSecVarsMap,lastBookMap);
		if(detailTempVch.isEmpty())
			return;
		// Previous-day cost quantities keyed like the vouchers' super keys, used to share interest
		// and tax in proportion.
		HashMap<String,ArithResult> balanceMap = new HashMap<String,ArithResult>();
		//前一日的成本余额
		for(Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
			// The ALL_MARKET entry is queried with a null market, which getBalanceMapByDaiCode
			// turns into the filter for varieties not configured per market.
			String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
			for(Entry<String,List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
				String daiCode = entry.getKey();
				List<String> secVarList = entry.getValue();
				balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate, -1)));
			}
		}
		List<Val> outVals = detailTempVch.get("OUT");
		List<Val> inVals = detailTempVch.get("IN");
		HashMap<String, BigDecimal> tranferOutInterestHashMap = new HashMap<String, BigDecimal>();
		HashMap<String, BigDecimal> tranferOutTaxHashMap = new HashMap<String, BigDecimal>();

		// Outs must be processed before ins: each out records its amounts under its key, and each
		// in collects those amounts through the keys listed in its C_DESC.
		for(Val val : outVals)
			gengerateDKTransferBook(val, income, lastBookMap, balanceMap, tranferOutInterestHashMap, tranferOutTaxHashMap, transferOutDetailBookMap, true,fiPlanMap);
		for(Val val : inVals)
			gengerateDKTransferBook(val, income, lastBookMap, balanceMap, tranferOutInterestHashMap, tranferOutTaxHashMap, transferInDetailBookMap, false,fiPlanMap);
		
	}

	/**
	 * 生成转入/转出的抵扣台账记录
	 * 
	 * @param val
	 * @param income
	 * @param lastBookMap
	 * @param balanceMap
	 *            上期结余<key:superKey(按照证券代码)，value:>
	 * @param tranferOutInterestHashMap
	 * @param tranferOutTaxHashMap
	 * @param transferDetailBookMap
	 *            <key:superKey/C_TAX_TYPE/C_TAX_WAY, value:>
	 * @param isTransferOut
	 * @param fiPlanMap
	 */
	private void gengerateDKTransferBook(Val val, VATPlanGene income, LinkedHashMap<String, VatDKBook> lastBookMap,
			HashMap<String, ArithResult> balanceMap, HashMap<String, BigDecimal> tranferOutInterestHashMap,
			HashMap<String, BigDecimal> tranferOutTaxHashMap, LinkedHashMap<String, VatDKBook> transferDetailBookMap,
			boolean isTransferOut, HashMap<String, FiAct> fiPlanMap) {

		// Key at security detail level; the full book key adds tax type and tax way further down.
		String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);// 按照证券代码
		// Tax type is left unset here and chosen from the plan detail below.
		VatDKBook newVatDKBook = newVatDkBookByVal(val, null);
		// B_TAX in the zzsmx settings excludes the security from the books, so no transfer book is
		// built.
		if (this.zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())
				&& this.zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
			return;
		}
		if (this.zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())
				&& this.zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK()
				.equals(VocabularyConsts.B_TAX)) {
			return;
		}
		// 取税务品种参数设置
		VATPlanDeta detaSetting = null;

		// 重点参数设置的细节
		if (!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())) {
			// The detail stamped by getVatPlanDetaByVal through the relation code is the most
			// specific setting.
			detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
		}

		if (detaSetting == null) {
			// Falls back to the market's detail for variety plus basis, then to the ALL_MARKET
			// detail.
			if (vatParaDetailMap.containsKey(val.getC_MKT_CODE()) && vatParaDetailMap.get(val.getC_MKT_CODE())
					.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE())
						.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
					&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(
							val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}
		}

		// Without any plan detail the voucher is not booked.
		if (detaSetting == null) {
			return;
		}

		// The tax way from the detail is only a default; setDKBookTaxWay below may replace it with
		// a zzsmx or interest-mode setting.
		newVatDKBook.setC_TAX_WAY(detaSetting.getYsmode());// 由详细参数设置定

		// TempInc ZHEN gives type XXS_ZG, anything else XXS_QD.
		if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
			newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
		} else {
			newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
		}

		// The tax type must be set before this call, because the resulting key combines tax type
		// and tax way.
		setDKBookTaxWay(newVatDKBook, income);

		// 取系统利息模式
		String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(),
				val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());

		// 如果系统利息方式为“利息后口径”且方案设置还原税款，但该品种利息模式不是 INTEREST_SRQR，才还原税款
		if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)
				&& VocabularyConsts.ZHEN.equals(income.getIfRestoreTax()) && !VocabularyConsts.INTEREST_SRQR
						.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
			// Taxes are restored only when the account interest mode is INTEREST_MODE_AFTER, the
			// plan asks for restoring, and the variety's mode is not INTEREST_SRQR.
			newVatDKBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
		} else {
			newVatDKBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
		}

		// Same key form as lastBookMap, so the previous book of the same key, type and way is
		// found.
		String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE() + "/" + newVatDKBook.getC_TAX_WAY();

		VatDKBook lastDayVatDKBook = lastBookMap.get(keyAndType);
		// A transfer-in collects interest from the outs whose keys are listed in C_DESC separated
		// by "|". Example: C_DESC "K1|K2" with outs of 100 and 50 gives 150.
		if (!isTransferOut) {
			String[] outKeys = val.getC_DESC().split("\\|");
			for (int i = 0; i < outKeys.length; i++) {
				// 转入对应的转出记录的键
				if (tranferOutInterestHashMap.containsKey(outKeys[i])) {
					newVatDKBook
							.setN_INTEREST(newVatDKBook.getN_INTEREST().add(tranferOutInterestHashMap.get(outKeys[i])));
				}
			}
		} else {
			// Transfer-out: takes the share of the previous interest balance that matches the
			// share of the holding transferred.
			BigDecimal transferAmount = val.getN_AMOUNT();
			BigDecimal lastStockAmount = BigDecimal.ZERO;
			// The previous cost quantity counts only when it exists and is not zero; otherwise
			// lastStockAmount keeps the ZERO constant.
			if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)
					&& balanceMap.get(key) != null
					&& balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
				lastStockAmount = balanceMap.get(key).getAmount();
			}
			// Still holding the ZERO constant means no previous holding was found, so an inventory
			// warning is logged.
			if (lastStockAmount == BigDecimal.ZERO) {
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);// 必填
				logInfoBuilder.buildCommonInfo(CommInfoType.INV_WARN, placeHolder);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
				this.detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
			}
			BigDecimal interestBigDecimal = BigDecimal.ZERO;
			if (lastDayVatDKBook != null) {
				// With no previous book there is no balance to move and the interest stays zero. A
				// zero holding with a non-negative transfer amount takes the first branch, so the
				// division below is not reached.
				if (transferAmount.compareTo(lastStockAmount) >= 0) {
					interestBigDecimal = lastDayVatDKBook.getN_INTEREST_BAL();// 转出数量不小于上期结余，利息全额结转
				} else {
					// Example: 300 transferred of a 1000 holding with an interest balance of 500
					// gives 0.3 × 500 = 150.00; the ratio is rounded to 30 places and the result
					// to 2.
					interestBigDecimal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(transferAmount, lastStockAmount), 30),
							lastDayVatDKBook.getN_INTEREST_BAL()), 2);
				}
			}
			// Stored positive for the matching transfer-in, while the out book itself records it
			// negative.
			tranferOutInterestHashMap.put(key, interestBigDecimal);
			newVatDKBook.setN_INTEREST(YssD.mulD(interestBigDecimal, new BigDecimal(-1)));
		}
		// A transfer book starts with its own interest as both restore amount and balance; the
		// MRFSEJT branch adds the previous balance to it.
		newVatDKBook.setN_INTEREST_RESTORE(newVatDKBook.getN_INTEREST());
		newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));

		// MRFSEJT carries the previous balances into the transfer book and computes tax directly;
		// the other algorithm leaves tax to sumTransferDetail.
		if (income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)) {
			// Previous balances become this book's "last" values, and its confirmation balance
			// continues from the previous book.
			if (lastDayVatDKBook != null) {
				newVatDKBook.setN_INTEREST_LAST(lastDayVatDKBook.getN_INTEREST_BAL());
				newVatDKBook.setN_TAX_LAST(lastDayVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_KMBAL_LAST(lastDayVatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
				// 利息余额
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(lastDayVatDKBook.getN_INTEREST_BAL(),
						newVatDKBook.getN_INTEREST()));
			}

			// 税款
			if (!isTransferOut) {

				// Transfer-in tax is collected from the matching outs, in the same way as interest
				// above.
				String[] outKeys = val.getC_DESC().split("\\|");
				for (int i = 0; i < outKeys.length; i++) {
					// 转入对应的转出记录的键
					if (tranferOutTaxHashMap.containsKey(outKeys[i])) {
						newVatDKBook.setN_TAX(newVatDKBook.getN_TAX().add(tranferOutTaxHashMap.get(outKeys[i])));
					}
				}
			} else if (lastDayVatDKBook != null) {
				// Transfer-out tax is shared with the same ratio as the interest, and only when a
				// previous book exists.
				BigDecimal transferAmount = val.getN_AMOUNT();
				BigDecimal lastStockAmount = BigDecimal.ZERO;
				if (balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)
						&& balanceMap.get(key) != null
						&& balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
					lastStockAmount = balanceMap.get(key).getAmount();
				}
				BigDecimal nTax = BigDecimal.ZERO;
				if (transferAmount.compareTo(lastStockAmount) >= 0) {
					nTax = lastDayVatDKBook.getN_TAX_BAL();// 转出数量不小于上期结余，税款全额结转
				} else {
					// Example: 300 of 1000 with a previous tax balance of 30 moves 9.00.
					nTax = YssD.roundD(
							YssD.mulD(YssD.roundD(YssD.divD(transferAmount, lastStockAmount), 30),
									lastDayVatDKBook.getN_TAX_BAL()),
							2);
				}
				tranferOutTaxHashMap.put(key, nTax);
				newVatDKBook.setN_TAX(YssD.mulD(nTax, new BigDecimal(-1)));
			}
			// With no previous book the last tax is whatever the new book holds, so the balance
			// equals the daily tax.
			newVatDKBook.setN_TAX_BAL(YssD.addD(newVatDKBook.getN_TAX_LAST(), newVatDKBook.getN_TAX()));

			// zzsmx表中参数优先级大于重点参数设置
			if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && !StringUtil
					.IsNullOrEmpty(zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {

				// Tax way precedence: zzsmx security, zzsmx variety, LXDZ interest mode, the
				// relation-code detail, the market detail, the ALL_MARKET detail, and Y_TAX when
				// nothing matches. M_TAX clears the account fields; Y_TAX sets the account balance
				// to the tax balance.
				String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();

				if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);// 抵扣
				} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())
					&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {

				String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();

				if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);// 抵扣
				} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_LXDZ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
			} else if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null
					&& !StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
				// 前面均未设置时，按重点参数设置的细节
				if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null
					&& vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()
							+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(
						vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()
								+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null && vatParaDetailMap
					.get(VocabularyConsts.ALL_MARKET)
					.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ newVatDKBook.getC_TAX_BASIC()).getYsmode())) {
					// 抵扣
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				} else {
					newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
					newVatDKBook
							.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
				}
			} else {
				newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);// 预提
			}
			// Confirmation balance for CYQJ: type XXS_ZG keeps the previous confirmation balance,
			// XXS_QD adds today's tax to it.
			if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_CYQJ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					if (lastDayVatDKBook != null) {
						newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
					}
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					// Starts from today's tax so a key without a previous book still has a
					// confirmation balance.
					newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
					if (lastDayVatDKBook != null) {
						// 确认余额 = 上期确认余额 + 当日税款
						newVatDKBook.setN_CONFIRM_BAL(
								YssD.addD(lastDayVatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
					}
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_SRQR
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				// SRQR always adds today's tax to the confirmation balance, whichever tax type the
				// detail gives.
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
				if (lastDayVatDKBook != null) {
					newVatDKBook.setN_CONFIRM_BAL(
							YssD.addD(lastDayVatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
				}
			}
		} else {
			// 利息
			if (lastDayVatDKBook != null) {
				// Without MRFSEJT only interest and the previous balances are set here; the tax,
				// account amounts and confirmation balance are completed by calcNewIncomeBook
				// inside sumTransferDetail.
				newVatDKBook.setN_INTEREST_LAST(lastDayVatDKBook.getN_INTEREST_BAL());
				newVatDKBook.setN_TAX_LAST(lastDayVatDKBook.getN_TAX_BAL());
				newVatDKBook.setN_KMBAL_LAST(lastDayVatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(lastDayVatDKBook.getN_CONFIRM_BAL());
				// 利息余额
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(lastDayVatDKBook.getN_INTEREST_BAL(),
						newVatDKBook.getN_INTEREST()));
			}
			// Only the tax type is reset for CYQJ and SRQR varieties; other varieties keep the
			// type chosen above.
			if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_CYQJ
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
			} else if (!StringUtil
					.IsNullOrEmptyT(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_SRQR
							.equals(this.interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					// 真
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
			}
		}
		// A later voucher with the same key replaces an earlier one in the transfer map.
		transferDetailBookMap.put(keyAndType, newVatDKBook);

	}
	
	/**
	 * Checks the main books (security code STAR) with tax way Y_TAX: slot 0 is XXS_ZG, 1 is
	 * XXS_QD, 2 is XXS_QDPX and 3 is XXS_QDMC. A slot is true when such a main book has a positive
	 * interest balance.
	 */
	private boolean[] balBiggerThanZero(List<VatDKBook> allBookList)throws Exception{
    	boolean[] resultArray = new boolean[4];
    	for(VatDKBook incomeBook : allBookList){
    		// Only main books are considered; detail books are judged by their main book's flag in
    		// incomeBookAllowance.
    		if(VocabularyConsts.STAR.equals(incomeBook.getC_SEC_CODE())&&VocabularyConsts.Y_TAX.equals(incomeBook.getC_TAX_WAY())){
	    		if(VocabularyConsts.XXS_ZG.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[0] = true;
	    			}
	    		}else if(VocabularyConsts.XXS_QD.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[1] = true;
	    			}
	    		}else if(VocabularyConsts.XXS_QDPX.equals(incomeBook.getC_TAX_TYPE())){
	    			if(0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[2] = true;
	    			}
	    		}else{
	    			if(VocabularyConsts.XXS_QDMC.equals(incomeBook.getC_TAX_TYPE()) && 0 < incomeBook.getN_INTEREST_BAL().doubleValue()){
	    				resultArray[3] = true;
	    			}
	    		}
    		}
    	}
    	return resultArray;
    }
    
    /**
     * 
     * @param allBookList 总账、明细账列表 
     * @param biggerThanZero 四个账户的余额是否大于0的标志
     * @param mtMode 确认模式标志，为VocabularyConsts.DQRECORD_DQ时单独调整确认账
     * @param invertAlgo 倒挤算法
     * @return 调整后的账列表
     */
    private List<VatDKBook> incomeBookAllowance(List<VatDKBook> allBookList,boolean[] biggerThanZero,String mtMode,String invertAlgo){
    	// Collects XXS_QD books that are adjusted separately by confirmBookAdjust under
    	// DQRECORD_DQ.
    	List<VatDKBook> confirmBookList = new ArrayList<VatDKBook>();
    	VatDKBook incomeBook = null;
    	Iterator<VatDKBook> iterator = allBookList.iterator(); 
        while (iterator.hasNext()) { 
        	incomeBook = iterator.next(); 
			// Only Y_TAX books carry an account balance to reset.
			if(VocabularyConsts.Y_TAX.equals(incomeBook.getC_TAX_WAY())){
				if(VocabularyConsts.XXS_ZG.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[0]);
				}else if(VocabularyConsts.XXS_QD.equals(incomeBook.getC_TAX_TYPE())){
					// Under DQRECORD_DQ, XXS_QD books are moved out of the list through the
					// iterator, which is the only way to remove while iterating, and are appended
					// again after adjustment.
					if(VocabularyConsts.DQRECORD_DQ.equals(mtMode)){
						confirmBookList.add(incomeBook);
						iterator.remove(); 
						continue;
					}else{
						// Example: a book whose type has no positive main balance, with a last
						// account balance of 30, ends with account balance 0 and valuation change
						// −30.
						this.resetIncomeKmMoney(incomeBook,biggerThanZero[1]);
					}
				}else if(VocabularyConsts.XXS_QDPX.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[2]);
				}else if(VocabularyConsts.XXS_QDMC.equals(incomeBook.getC_TAX_TYPE())){
					this.resetIncomeKmMoney(incomeBook,biggerThanZero[3]);
				}
			}
        }
    	// Adjusted confirmation books, including their refilled main book, go to the end of the
    	// list.
    	allBookList.addAll(confirmBookAdjust(confirmBookList,invertAlgo));
    	return allBookList;
    }
    
    /**
     * 按倒挤算法调整确认账的明细，并将明细合计写入科目为*的主账
     * @param confirmBookList
     * @param invertAlgo
     * @return
     */
    private List<VatDKBook> confirmBookAdjust(List<VatDKBook> confirmBookList,String invertAlgo){
    	// Detail books are adjusted by the reversal algorithm and summed into the main book
    	// (security code STAR).
    	Iterator<VatDKBook> iterator = confirmBookList.iterator(); 
    	VatDKBook incomeBook = null;
    	VatDKBook mainBook = null;
    	BigDecimal kmBalMoneySum = BigDecimal.ZERO;
    	BigDecimal valMoneySum = BigDecimal.ZERO;
        while (iterator.hasNext()) { 
        	incomeBook = iterator.next(); 
        	// The main book is removed so it is not added into its own totals, and is added back
        	// after the loop.
        	if(VocabularyConsts.STAR.equals(incomeBook.getC_SEC_CODE())){
        		mainBook = incomeBook;
				iterator.remove();
        		continue;
        	}
        	
        	if(VocabularyConsts.MRYEGC_VAT.equals(invertAlgo)){
    			// MRYEGC_VAT: a non-positive interest balance clears the account balance; a
    			// positive one sets it to the tax balance.
    			if(0 >= incomeBook.getN_INTEREST_BAL().doubleValue()){
    				incomeBook.setN_KM_BAL(BigDecimal.ZERO);
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}else{
    				incomeBook.setN_KM_BAL(incomeBook.getN_TAX_BAL());
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}
    		}else if(VocabularyConsts.MRFSEJT.equals(invertAlgo)){
    			// MRFSEJT: a non-positive interest balance clears the account balance. Only a
    			// balance that has just turned positive (previous interest balance not positive)
    			// is rebuilt from today's and the last tax; other positive books are unchanged.
    			if(0 >= incomeBook.getN_INTEREST_BAL().doubleValue()){
    				incomeBook.setN_KM_BAL(BigDecimal.ZERO);
    				incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
    			}else if(0 < incomeBook.getN_INTEREST_BAL().doubleValue() && 0 >= incomeBook.getN_INTEREST_LAST().doubleValue()){
    				// Example: tax 4, last tax 2 and last account balance 5 give a valuation
    				// change of 6 and an account balance of 11.
    				incomeBook.setN_VAL_MONEY(YssD.addD(incomeBook.getN_TAX(), incomeBook.getN_TAX_LAST()));
    				incomeBook.setN_KM_BAL(YssD.addD(incomeBook.getN_VAL_MONEY(), incomeBook.getN_KMBAL_LAST()));
    			}
    		}
        	// Every detail book is summed, whether or not the algorithm changed it.
        	kmBalMoneySum = YssD.addD(kmBalMoneySum,incomeBook.getN_KM_BAL());
        	valMoneySum = YssD.addD(valMoneySum,incomeBook.getN_VAL_MONEY());
        }
        
        // Without a main book the totals are discarded and only the detail books are returned.
        if(null != mainBook){
        	mainBook.setN_VAL_MONEY(valMoneySum);
        	mainBook.setN_KM_BAL(kmBalMoneySum);
        	confirmBookList.add(mainBook);
        }
    	return confirmBookList;
    }
    
    private VatDKBook resetIncomeKmMoney(VatDKBook incomeBook,boolean biggerThanZero){
    	// A false flag clears the account balance, and the valuation change becomes minus the last
    	// account balance.
    	if(!biggerThanZero){
			incomeBook.setN_KM_BAL(BigDecimal.ZERO);
			incomeBook.setN_VAL_MONEY(YssD.subD(incomeBook.getN_KM_BAL(), incomeBook.getN_KMBAL_LAST()));
		}
    	return incomeBook;
    }
    
    
    /**
     * 利息收入，将上一日的账复制为当日的账，并重新计算税额
     * @param income
     * @param lastBookMap
     * @return
     */
    private LinkedHashMap<String, VatDKBook> convertLastToTodayBook(VATPlanGene income,LinkedHashMap<String, VatDKBook> lastBookMap){
    	// Rolls every remaining previous book forward to accDate. The book objects from
    	// lastBookMap are changed in place and reused as today's books.
    	LinkedHashMap<String, VatDKBook> lastExistMap = new LinkedHashMap<String, VatDKBook>();
    	String taxWay = "";
    	if(null != lastBookMap && !lastBookMap.isEmpty()){
    		for(String key : lastBookMap.keySet()){
    			VatDKBook lastBook = lastBookMap.get(key);
    			// Daily amounts are zeroed and today's "last" values take the previous balances,
    			// so the balances themselves carry over unchanged.
    			lastBook.setD_BOOK_DATE(accDate);
    			lastBook.setN_INTEREST(BigDecimal.ZERO);
    			lastBook.setN_INTEREST_LAST(lastBook.getN_INTEREST_BAL());
    			lastBook.setN_TAX(BigDecimal.ZERO);
    			lastBook.setN_TAX_LAST(lastBook.getN_TAX_BAL());
    			lastBook.setN_VAL_MONEY(BigDecimal.ZERO);
    			lastBook.setN_KMBAL_LAST(lastBook.getN_KM_BAL());	
    			// For Y_TAX, the account balance follows the tax balance; the valuation change is
    			// zero until calcNewIncomeBookLast changes the tax.
    			if(VocabularyConsts.Y_TAX.equals(lastBook.getC_TAX_WAY())){
    				lastBook.setN_KM_BAL(lastBook.getN_TAX_BAL());
    				lastBook.setN_VAL_MONEY(YssD.subD(lastBook.getN_KM_BAL(), lastBook.getN_KMBAL_LAST()));
    			}
    			lastBook.setN_INTEREST_RESTORE(BigDecimal.ZERO);
    			// The tax way is saved here and written back after the recalculation.
    			taxWay = lastBook.getC_TAX_WAY();
    			
    			// Sell and dividend confirmation books keep their tax; other books have their tax
    			// recalculated at today's rate.
    			if(!VocabularyConsts.XXS_QDMC.equals(lastBook.getC_TAX_TYPE()) && !VocabularyConsts.XXS_QDPX.equals(lastBook.getC_TAX_TYPE()))
    			{
    				calcNewIncomeBookLast(income,lastBook);
    			}
    			lastBook.setC_TAX_WAY(taxWay);
    			lastExistMap.put(key, lastBook);
    		}
    		return lastExistMap;
    	}else{
    		return lastExistMap;
    	}
    }
    
    /**
     * Recalculates the tax of a rolled-forward book from its carried balances and sets its account
     * fields.
     */
    private  void calcNewIncomeBookLast(VATPlanGene income,VatDKBook newVatDKBook)
	{
		income.getTaxAlgoDeta();
		BigDecimal taxRateDecimal = BigDecimal.ZERO;
		
		String taxAlgo = income.getTaxAlgo();
		
		// Tax amounts are rounded to 2 places here, whatever the plan's detail calculation mode.
		int point = 2;
		
		// 税率查找顺序：关联标识的明细设置、本市场的设置、所有市场的设置
		if(!StringUtil.IsNullOrEmptyT(income.getTaxType()) && VocabularyConsts.DK.equals(income.getTaxType()) && 
				!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE())) && 
				VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
			// LXDZ varieties under the DK tax type look up the rate by variety code alone; the
			// other branch uses variety plus basis. Both try the relation-code detail first.
			if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && 
					vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null){
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(),100.0);
			}else if(dkTaxRateMap.containsKey(newVatDKBook.getC_MKT_CODE()) && 
					dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()) != null){
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE());
			}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && 
					dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE()) != null){
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE());
			}else{
				// With no rate found, the rate stays zero and the tax becomes zero.
				logger.log("没有相应的证券品种的明细设置！");
			}
		}else{
			if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && 
					vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null){
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(),100.0);
			}else if(dkTaxRateMap.containsKey(newVatDKBook.getC_MKT_CODE()) && 
					dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null){
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && 
					dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null){
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			}else{
				logger.log("没有相应的证券品种的明细设置！");
			}
		}
		
		// MRFSEJT taxes only today's interest, which convertLastToTodayBook has just set to zero,
		// so the tax is zero and the tax balance equals the last tax.
		if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT))
		{
			// Codes in NotTaxBusiness, matched on security code or tax basis, use HdsyTaxRate,
			// which is a percentage, in place of the rate found above.
			List<String> feeCodeList = StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness()) ? new ArrayList<String>() : VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())){
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
			}else if(newVatDKBook.getC_SEC_CODE() != newVatDKBook.getC_TAX_BASIC() && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())){
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
			}
			BigDecimal nTax = BigDecimal.ZERO;
			// GENE_TAX_ALGO divides and multiplies without intermediate rounding; the other
			// algorithm rounds the amount without tax to 2 places before multiplying by the rate.
			if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
				nTax = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
			}else{
				nTax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
			}
			// The carried tax balance grows by the daily tax.
			newVatDKBook.setN_TAX_BAL(YssD.addD(newVatDKBook.getN_TAX_LAST(), nTax));
			newVatDKBook.setN_TAX(nTax);
		}else{
			// Otherwise the tax balance is recalculated from the whole interest balance and the
			// daily tax is its change. Example: interest balance 1060 at 0.06 gives 1000 × 0.06 =
			// 60.00; with a last tax of 58 the daily tax is 2.00.
			if(!StringUtil.IsNullOrEmptyT(income.getTaxType()) && VocabularyConsts.DK.equals(income.getTaxType())){
				List<String> feeCodeList = StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness()) ? new ArrayList<String>() : VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
				if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())){
					BigDecimal nTaxBal = BigDecimal.ZERO;
					taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}else if(!newVatDKBook.getC_SEC_CODE().equalsIgnoreCase(newVatDKBook.getC_TAX_BASIC()) && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())){
					BigDecimal nTaxBal = BigDecimal.ZERO;
					taxRateDecimal = YssD.divD(income.getHdsyTaxRate(),100.0);
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}else{
					BigDecimal nTaxBal = BigDecimal.ZERO;
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
					}else{
						nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
					}
					newVatDKBook.setN_TAX_BAL(nTaxBal);
					newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
				}
			}else{
				BigDecimal nTaxBal = BigDecimal.ZERO;
				if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
				}else{
					nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(newVatDKBook.getN_INTEREST_BAL(),YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}
		}
		
		// M_TAX books carry no account amounts; all others set the account balance to the tax
		// balance and the valuation change to its difference from the last account balance.
		if(newVatDKBook.getC_TAX_WAY().equals(VocabularyConsts.M_TAX)){
			newVatDKBook.setN_KM_BAL(new BigDecimal(0));
			newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
			newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
		}else{
			newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
			newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
		}
	}

    /**
     * 获取分红抵扣的对应日期参数的确认分录-即保存到确认表中的数据，只获取分红
     * @param todaydetailBookMap 本期估值表的数据
     */
    private LinkedHashMap<String, VatDKBook> getDividendConfirmBookMap(VATPlanGene income, Date lastBookDate,
                                                                       HashMap<String, FiAct> fiPlanMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                                       HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap, String transBus) throws Exception {
        // Builds dividend confirmation books only: dividend vouchers, repo interest and special
        // dividends are collected for each market and basis and turned into XXS_QDPX books.
        // getDividendBooks is called with isRemove false, so the previous confirmation books are
        // neither consumed nor carried forward.
        HashMap<String , HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
        HashMap<String, Val> dividendVoucherMap = new HashMap<>();
        HashMap<String, List<Val>> repoInterestMap = new HashMap<>();
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        HashMap<String, ArithResult> lxBalanceMap = new HashMap<>();// 应收利息（债券）余额
        HashMap<String, Val> specialDividendMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                // 处理当期的凭证数据
                HashMap<String, String> params = actParams.actSummaryParams;
                // Element 0 holds dividend vouchers keyed by detail key, element 2 the repo
                // securities found; element 1 (sells) is not read here.
                Object[] objects = vatOutputBookDao.dealVchDataOfDJPXAndSELL(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, transBus, params);
                // 获取债券分红凭证map
                dividendVoucherMap.putAll((HashMap<String, Val>)objects[0]);
                // Previous balances are queried only under the CYQJ general interest mode.
                if(VocabularyConsts.INTEREST_CYQJ.equals(income.getInterestMode())){
                    // 上一日余额
                    balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                    lxBalanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                }

                // 存在回购相关品种时查询回购利息
                if(!((List)objects[2]).isEmpty()){
                    // Repo interest is queried from the plan start date onward for the repo
                    // securities found.
                    HashMap<String, List<Val>> repoInterest = vatOutputBookDao.queryRepoInterest(port, accDate, YssFun.toDate(income.getD_date()), (List)objects[2], daiCode);
                    // A repo security without interest data is reported once per basis as a
                    // warning.
                    if(repoInterest.size()==0){
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder  placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        placeHolder.setSecCode(VATUtils.listToString((List)objects[2]));
                        logInfoBuilder.buildCommonInfo(CommInfoType.HG_WARN,placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }else {
                        repoInterestMap.putAll(repoInterest);
                    }
                }
                // 获取特殊分红凭证数据 - 通过凭证获取
                specialDividendMap.putAll(getSpecialDividendMap(dividendVoucherMap, daiCode));
            }
        }

        // 处理 非标准数据
        if(dividendVoucherMap !=null && !dividendVoucherMap.isEmpty()){
            // Vouchers without a matching plan detail are dropped, and the rest are re-keyed to
            // super key plus "/" plus tax way.
            dividendVoucherMap = removeUnStandardData(dividendVoucherMap, income);
        }
        // Repo lists are filtered per trade in the same way, keeping their trade keys.
        if(repoInterestMap !=null && !repoInterestMap.isEmpty()){
            for (String key : repoInterestMap.keySet()){
                List<Val> valList = removeUnStandardData(repoInterestMap.get(key), income);
                repoInterestMap.put(key,valList);
            }
        }
        // 根据参数获取对应的回购数据
        HashMap<String, BigDecimal[]> deductMap = getRepoTaxMap(income, repoInterestMap);

        // 生成分红数据
        LinkedHashMap<String, VatDKBook> dividendBookMap = getDividendBooks(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap, new LinkedHashMap<>(), new LinkedHashMap<>(), false, lastMap);
        // Keys have the form super key/XXS_QDPX/tax way.
        return dividendBookMap;
    }

    /**
     * 本期最新估值表的明细科目，作为科目代码，拼接生成Key,然后，分红，卖出，直接匹配上
     *
     * 获取分红和卖出 的对应参数的确认分录
     * @param todaydetailBookMap 本期估值表的数据
     */
    private LinkedHashMap<String, VatDKBook> getConfirmBookMap(VATPlanGene income, Date lastBookDate,
                                                               HashMap<String, FiAct> fiPlanMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                               HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap, String transBus) throws Exception {
        // Builds today's dividend and sell confirmation books from vouchers, today's detail books
        // and the previous confirmation books.
        HashMap<String , HashMap<String, List<String>>> daiSecVarsMap = VATUtils.incomeTaxBaseMap(vatParaDetailMap);
        HashMap<String, Val> dividendVoucherMap = new HashMap<>();
        HashMap<String, Val> sellVoucherMap = new HashMap<>();
        HashMap<String, List<Val>> repoInterestMap = new HashMap<>();
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        HashMap<String, ArithResult> lxBalanceMap = new HashMap<>();// 应收利息（债券）余额
        HashMap<String, Val> specialDividendMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                // Vouchers of these four accounts are read only as dividend vouchers, and the sell
                // and repo steps are skipped for them.
                if(AccountItems.LXSR_ZRZ.name().equals(daiCode) || AccountItems.LXSR_ZRQ.name().equals(daiCode)
                ||AccountItems.YSLX_ZRZ.name().equals(daiCode) || AccountItems.YSLX_ZRQ.name().equals(daiCode)) {
                    // 这些科目的凭证单独处理，计入分红凭证
                    dividendVoucherMap.putAll(vatOutputBookDao.dealZrtVchData(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, "ZRTJY"));
                    continue;
                }
                // The query is filtered by the accounting summary parameters.
                HashMap<String, String> params = actParams.actSummaryParams;
                // 处理当期的凭证数据
                Object[] objects = vatOutputBookDao.dealVchDataOfDJPXAndSELL(port, accDate, lastBookDate, daiCode, secVarList, secVarMap, mkt, transBus, params);
                // 获取债券分红凭证map
                dividendVoucherMap.putAll((HashMap<String, Val>)objects[0]);
                sellVoucherMap.putAll((HashMap<String, Val>)objects[1]);
                // For the YSLX_ZQ basis, sells from a separate DAO query are added to those read
                // from vouchers.
                if(AccountItems.YSLX_ZQ.name().equals(daiCode)){
                    // 应收利息（债券）科目，补充查询对应卖出
                    sellVoucherMap.putAll(vatOutputBookDao.queryDKBookFidcSellMap(port, accDate, secVarList, secVarMap, mkt, params));
                }

                // 上一日余额
                balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.ZQTZ_CB.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));
                // Previous-day cost quantity and YSLX_ZQ balance per key, used by getSellBooks to
                // share amounts between the sold and the held part.
                lxBalanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, YssFun.addDay(accDate,-1)));

                // 存在回购相关品种时查询回购利息
                if(!((List)objects[2]).isEmpty()){
                    HashMap<String, List<Val>> repoInterest = vatOutputBookDao.queryRepoInterest(port, accDate, YssFun.toDate(income.getD_date()), (List)objects[2], daiCode);
                    // The warning needs both repo varieties among the securities and no repo
                    // interest; otherwise the result, empty or not, is kept.
                    boolean hasHGSec = vatOutputBookDao.isHasHGSec((List)objects[2]);// 是否有回购品种
                    if(hasHGSec && repoInterest.size() ==0){// 有回购品种却无回购利息数据
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder  placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        placeHolder.setSecCode(VATUtils.listToString((List)objects[2]));
                        logInfoBuilder.buildCommonInfo(CommInfoType.HG_WARN,placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }else {
                        repoInterestMap.putAll(repoInterest);
                    }
                }
                // 获取特殊分红凭证数据 - 通过凭证获取
                specialDividendMap.putAll(getSpecialDividendMap(dividendVoucherMap, daiCode));
            }
        }
        // 处理 非标准数据
        if(dividendVoucherMap !=null && !dividendVoucherMap.isEmpty()){
           // Vouchers without a matching plan detail are dropped, and the rest are re-keyed to
           // super key plus "/" plus tax way, matching the key form expected by getSellBooks and
           // getDividendBooks.
           dividendVoucherMap = removeUnStandardData(dividendVoucherMap, income);
        }
        if(sellVoucherMap !=null && !sellVoucherMap.isEmpty()){
            sellVoucherMap = removeUnStandardData(sellVoucherMap, income);
        }
        if(repoInterestMap !=null && !repoInterestMap.isEmpty()){
            for (String key : repoInterestMap.keySet()){
                List<Val> valList = removeUnStandardData(repoInterestMap.get(key), income);
                repoInterestMap.put(key,valList);
            }
        }

        // 存在本期估值数据时，根据持仓生成债券卖出
        LinkedHashMap<String, VatDKBook> ZQSellBookMap = new LinkedHashMap<>();
        // ZQ sell books are built only when today has detail books; otherwise the map stays empty.
        if (todaydetailBookMap.size() > 0) {
            // Positions are read as of the next day; see getZQPositionPojos.
            List<SecTradeEntity> positionPojos = getZQPositionPojos();
            // The XXS_QDMC map returned by getBookMap is the live inner map of lastMap, so entries
            // consumed here are no longer available to getSellBooks below.
            ZQSellBookMap = getZQSellBooks(positionPojos, daiSecVarsMap, income, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDMC, lastMap));
        }

        // 根据参数获取对应的回购数据
        HashMap<String, BigDecimal[]> deductMap = getRepoTaxMap(income, repoInterestMap);

        // 回购零持仓处理(回购只有持仓为0 才处理)
        HashMap<String, ArithResult> zeroPositionDividendMap = getRepoZeroPosition(income, daiSecVarsMap);
        LinkedHashMap<String, VatDKBook> zeroPositionDividendBookMap = new LinkedHashMap<>();
        // Zero-position dividend books are built only when some repo balance is zero.
        if (zeroPositionDividendMap.size()>0){
            // 根据品种处理生成估值表的数据，需要根据品种生成一条
            zeroPositionDividendBookMap = getZeroPositionDividendBookMap(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap, zeroPositionDividendMap);
        }

        // 生成分红数据，回购零持仓品种单独生成
        LinkedHashMap<String, VatDKBook> dividendBookMap = getDividendBooks(dividendVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDPX, lastMap), income, deductMap, specialDividendMap,ZQSellBookMap, zeroPositionDividendBookMap, true , lastMap);
        // Zero-position books replace ordinary dividend books with the same key.
        dividendBookMap.putAll(zeroPositionDividendBookMap);

        // 生成卖出
        LinkedHashMap<String, VatDKBook> sellBookMap = getSellBooks(income, fiPlanMap, sellVoucherMap, todaydetailBookMap, getBookMap(VocabularyConsts.XXS_QDMC, lastMap), balanceMap,dividendBookMap, lxBalanceMap, dividendVoucherMap,ZQSellBookMap);

        // 保存数据，各自处理
        dividendBookMap.putAll(sellBookMap);

        // Added last, so a ZQ sell book wins over a sell book with the same key.
        dividendBookMap.putAll(ZQSellBookMap);

        return dividendBookMap;
    }

    /**
     * 回购零持仓时，根据本期估值表生成对应的分红确认数据
     */
    private LinkedHashMap<String, VatDKBook> getZeroPositionDividendBookMap(HashMap<String, Val> dividendVoucherMap,
                                                                            LinkedHashMap<String, VatDKBook> todaydetailBookMap, LinkedHashMap<String, VatDKBook> lastConfirmMap,
                                                                            VATPlanGene income, HashMap<String, BigDecimal[]> repoTaxMap, HashMap<String, Val> specialDividendMap, HashMap<String, ArithResult> zeroPositionDividendMap) throws Exception {
        // Repo dividends whose position is zero are confirmed with the whole of today's estimate.
        LinkedHashMap<String, VatDKBook> zeroPositionDividendBookMap = new LinkedHashMap<>();
        for(String detailKey : dividendVoucherMap.keySet()){
            // The prefix "HG" marks repo varieties here and in getRepoZeroPosition.
            if(!dividendVoucherMap.get(detailKey).getC_SEC_VAR_CODE().startsWith("HG")){
                continue;// 只处理回购品种
            }
            boolean zeroPosition = false;// 默认不存在零持仓
            // A voucher is zero-position when its detail key starts with one of the zero-balance
            // keys.
            for(String zeroPositionDividendKey : zeroPositionDividendMap.keySet()){
                if(detailKey.startsWith(zeroPositionDividendKey)){
                    zeroPosition = true;// 处理回购零持仓
                    break;
                }
            }
            if(zeroPosition){// 处理回购零持仓，根据品种存储起来的分红
                Val val = dividendVoucherMap.get(detailKey);
                String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
                // The tax way is the part of the detail key after its last JointSymbol.
                String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol) + 1);
                VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap, VocabularyConsts.XXS_ZG, taxWay);
                // 当期跟前一天确认表对比
                VatDKBook confirmBook = newVatDkBookByVal(val, VocabularyConsts.XXS_QDPX);// 获取分红对应的凭证数据,加工后生成
                // With isRemove true, the matched previous confirmation book is removed from
                // lastConfirmMap, so it is not carried forward a second time.
                VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap, VocabularyConsts.XXS_QDPX,  taxWay, true);
                if(lastConfirmBook == null) {
                    lastConfirmBook = new VatDKBook();
                }
                // Without today's estimate book nothing is confirmed for this voucher.
                if(todayBook != null){
                    // 本期没有持仓，金额直接取估值表
                    confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                    // The confirmed interest balance adds today's whole estimate to the previous
                    // confirmed balance.
                    confirmBook.setN_INTEREST_BAL(YssD.addD(lastConfirmBook.getN_INTEREST_BAL(), confirmBook.getN_INTEREST()));
                    confirmBook.setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());

                    confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());//上期应补信息
                    confirmBook.setN_TAX(todayBook.getN_TAX_BAL());//本期计提信息
                    confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));//期末应补信息
                    // Dividend confirmations treat the whole tax balance as confirmed.
                    confirmBook.setN_CONFIRM_BAL(confirmBook.getN_TAX_BAL());//累计已补信息
                    confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());// 备注/抵扣方式

                    // For Y_TAX the account balance grows by today's tax, so the valuation change
                    // equals the tax.
                    if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){//余额抵扣
                        confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
                        confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
                        confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
                    }
                    confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
                    // Confirmation books are booked against the wildcard account.
                    confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
                    confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
                    String dividendNewKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDPX).append("/")
                            .append(todayBook.getC_TAX_WAY()).toString();
                    // Same key form as the ordinary dividend books, so putAll in getConfirmBookMap
                    // replaces them.
                    zeroPositionDividendBookMap.put(dividendNewKey , confirmBook);
                }
            }
        }
        return zeroPositionDividendBookMap;
    }

    /**
     * 获取零持仓的回购品种集
     */
    private HashMap<String,ArithResult> getRepoZeroPosition(VATPlanGene income, HashMap<String ,
            HashMap<String, List<String>>> daiSecVarsMap ) throws Exception {
        // Balances of repo varieties as of accDate, keyed like the detail books.
        HashMap<String, ArithResult> balanceMap = new HashMap<>();
        for(Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()){
            String mkt =  taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for(Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()){
                String daiCode = entry.getKey(); // 科目代码
                List<String> secVarList = entry.getValue(); // 品种代码集
                // 迭代删除非回购品种，剩余回购品种时查询余额
                for (int i = secVarList.size()-1; i>=0; i--){
                    // Only repo varieties, prefixed "HG", are kept in each list before the balance
                    // query.
                    if (!secVarList.get(i).startsWith("HG")){
                        secVarList.remove(i);
                    }
                }
                // No query is made for a basis without repo varieties.
                if (secVarList.size() != 0){
                    // 根据回购品种集，获取这些回购品种的余额
                    balanceMap.putAll(getBalanceMapByDaiCode(AccountItems.YSLX_ZQ.name(), secVarList, mkt, daiCode, accDate));
                }
            }
        }

        // 遍历balance Map ,除去底仓，获取零持仓的回购
        HashMap<String, ArithResult> newBalanceMap = new HashMap<>();
        for(String key : balanceMap.keySet()){
            ArithResult arithResult = balanceMap.get(key);
            // A zero port-money balance counts as zero position.
            if (arithResult.getPortMoney() == 0) { // 余额为0即零持仓
                newBalanceMap.put(key, arithResult);
            }
        }

        return newBalanceMap;
    }

    /**
     * 降级治理完善
     */
    private List<SecTradeEntity> getZQPositionPojos() throws Exception {
        // Bonds still held, collected over four investment classes.
        List<SecTradeEntity> jxPojos = new ArrayList<>();
        // zqjxOper and the statistics it runs read the accDate field, so moving the field makes
        // them look at the next day; it is set back before returning.
        accDate = YssFun.addDay(accDate,1);
        // 日期临时后移一天获取T+1的持仓，结束后恢复
        List<SecTradeEntity> jylPositions = zqjxOper(TradeMarksConsts.JYL);
        // zqjxOper returns null when there are no candidates, which these checks handle.
        if(jylPositions != null && jylPositions.size()>0){
            jxPojos.addAll(jylPositions);
        }
        List<SecTradeEntity> kgcslPositions = zqjxOper(TradeMarksConsts.KGCSL);
        if(kgcslPositions != null && kgcslPositions.size()>0){
            jxPojos.addAll(kgcslPositions);
        }
        List<SecTradeEntity> cydqlPositions = zqjxOper(TradeMarksConsts.CYDQL);
        if(cydqlPositions != null && cydqlPositions.size()>0){
            jxPojos.addAll(cydqlPositions);
        }
        List<SecTradeEntity> ysdklPositions = zqjxOper(TradeMarksConsts.YSDKL);
        if(ysdklPositions != null && ysdklPositions.size()>0){
            jxPojos.addAll(ysdklPositions);
        }
        accDate = YssFun.addDay(accDate,-1);
        return jxPojos;
    }

	/**
	 * 
	 * @description 增值税输出表实体数据实现类
	 *
	 */
	
	
	/**
	 * 对今日暂估台账中已不在持仓内的债券，生成清算卖出确认台账
	 * @return
	 */
	private LinkedHashMap<String, VatDKBook> getZQSellBooks(List<SecTradeEntity> positionPojos,HashMap<String, HashMap<String, List<String>>> daiSecVarsMap,
			VATPlanGene income, LinkedHashMap<String, VatDKBook> todaydetailBookMap, LinkedHashMap<String, VatDKBook> lastConfirmMap) throws Exception{
		
		// Bonds that are still in today's estimate books but no longer held get a sell
		// confirmation for their whole estimate.
		LinkedHashMap<String, VatDKBook> sellBookMap = new LinkedHashMap<String, VatDKBook>();
		
		// Cache used below to decide whether a security's issuer is a financial institution.
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		// Keys of the estimate books (super key/XXS_ZG/tax way) that belong to current positions.
		List<String> positionZGKey = new ArrayList<String> ();
		//遍历持仓数据，收集持仓对应的暂估台账键
		for (SecTradeEntity secTradeEntity : positionPojos) {
			//To Val
			Val val = VATUtils.convertToVal(secTradeEntity);
			String secCode = val.getC_SEC_CODE();
			// Under ZQPZ_JRZ, bonds issued by financial institutions count as ZQ_JRZ unless they
			// already use one of the ZQ_JRZ varieties; under ZQPZ_JRJG they count as ZQ_JRJG.
			if(actParams != null && actParams.actSummaryParams != null && "ZQPZ_JRZ".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				String secVarCode = val.getC_SEC_VAR_CODE();
				if(secBaseCache.getCacheByKey(secCode) != null && "FXZTXZ_JRJG".equals(secBaseCache.getCacheByKey(secCode).getC_MAIN_PROP()) && !"ZQ_JRZ".equals(secVarCode) && !"ZQ_JRZ_ZC".equals(secVarCode) && !"ZQ_JRZ_YH".equals(secVarCode) && !"ZQ_JRZ_FYH".equals(secVarCode)){
					val.setC_SEC_VAR_CODE("ZQ_JRZ");
				}
			}else{
				if(secBaseCache.getCacheByKey(secCode) != null && "FXZTXZ_JRJG".equals(secBaseCache.getCacheByKey(secCode).getC_MAIN_PROP()) && "ZQPZ_JRJG".equalsIgnoreCase(actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
					val.setC_SEC_VAR_CODE("ZQ_JRJG");
				}
			}
			
			
			// A configured transfer variety replaces the variety so the key matches the estimate
			// books.
			String transferSecVar = getTransferSecVarbySecCode(secCode);
			if(!(StringUtil.IsNullOrEmpty(transferSecVar))){
				val.setC_SEC_VAR_CODE(transferSecVar);
			}
			
			
			
			// The first basis, in map order, whose variety list contains the variety becomes the
			// voucher's dai code.
			for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
				boolean flag = false;
				for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
					List<String> secVarsList = taxBasicEntry.getValue();
					if (secVarsList.contains(val.getC_SEC_VAR_CODE())) {
						val.setC_DAI_CODE(taxBasicEntry.getKey());
						flag = true;
						break;
					}
				}
				if (flag) {
					break;
				}
			}
			String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
			
			// Positions without a plan detail add no key, so their estimate books can be confirmed
			// as sold.
			VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(val, income);
			if (vatPlanDeta != null){
				String taxWay = vatPlanDeta.getYsmode();
				StringBuffer keyBuffer = new StringBuffer();
				keyBuffer.append(key);
				keyBuffer.append(VocabularyConsts.JointSymbol).append(VocabularyConsts.XXS_ZG);
				keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
				positionZGKey.add(keyBuffer.toString());
			}
		}
		
		// An estimate book is confirmed as sold when it is XXS_ZG, not held, has a variety
		// starting with "ZQ", and has a non-zero interest balance.
		for (Map.Entry<String, VatDKBook> entry : todaydetailBookMap.entrySet()) {
			String zgKey = entry.getKey();
			VatDKBook todayBook = entry.getValue();
			if (todayBook.getC_TAX_TYPE() .equals(VocabularyConsts.XXS_ZG) 
					&& !positionZGKey.contains(zgKey)
					&& todayBook.getC_SEC_VAR_CODE() .startsWith("ZQ")
					&& todayBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {
				// The basis is found from the book's variety, in the same way as for positions.
				String daiCode = "";
				for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : daiSecVarsMap.entrySet()) {
					boolean flag = false;
					for (Map.Entry<String, List<String>> taxBasicEntry : taxBasicMapEntry.getValue().entrySet()) {
						List<String> secVarsList = taxBasicEntry.getValue();
						if (secVarsList.contains(todayBook.getC_SEC_VAR_CODE())) {
							daiCode = taxBasicEntry.getKey();
							flag = true;
							break;
						}
					}
					if (flag) {
						break;
					}
				}
				// A book whose variety has no basis is left unconfirmed.
				if (!StringUtil.IsNullOrEmptyT(daiCode)) {
					VatDKBook confirmBook = newVatDkBook(todayBook, VocabularyConsts.XXS_QDMC, daiCode);
					 //获取债管表的key
					String key1 = zgKey.substring(0, zgKey.lastIndexOf("/"));
					// Cuts the last two "/" segments, so "superKey/type/way" becomes "superKey",
					// the form getLastConfirmBook expects.
					String key = key1.substring(0, key1.lastIndexOf("/"));
					// The previous sell confirmation is consumed so convertLastToTodayBook does
					// not carry it again.
					VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap,VocabularyConsts.XXS_QDMC,todayBook.getC_TAX_WAY(),true);
					if (lastConfirmBook == null) {
						lastConfirmBook = new VatDKBook();
					}
					// The whole estimate is confirmed, and the balances add it to the previous
					// confirmed balances.
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
					confirmBook .setN_INTEREST_LAST(lastConfirmBook .getN_INTEREST_BAL());
					confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST_LAST(), confirmBook.getN_INTEREST()));
					
					confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
					confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
					confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));
					// A sell leaves nothing to confirm later, so the confirmation balance is zero.
					confirmBook.setN_CONFIRM_BAL(BigDecimal.ZERO);
					confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
					
					if (VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())) {
						confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
						confirmBook .setN_KM_BAL( YssD.addD(confirmBook.getN_KMBAL_LAST(), confirmBook.getN_TAX()));
						confirmBook .setN_VAL_MONEY( YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
					}
					confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
					confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
					confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
					
					// Same key form as getSellBooks uses, so it can exclude these keys.
					String newKey = new StringBuilder(key).append("/").append(VocabularyConsts.XXS_QDMC).append("/").append(todayBook.getC_TAX_WAY()).toString();
					sellBookMap.put(newKey, confirmBook);
				}
			}
		}
		return sellBookMap;
	}
	
	
	/**
	 * 以今日台账为基础，生成指定税种、税基的新台账
	 * @param todayBook 今日台账
	 * @param taxType 税种类型
	 * @param daiCode 税基代码
	 * @return 新台账
	 */
	private VatDKBook newVatDkBook(VatDKBook todayBook,String taxType,String daiCode){
		// Identifying fields come from the estimate book; amounts are left as a new VatDKBook sets
		// them, and the caller fills them.
		VatDKBook newVatDKBook = new VatDKBook();
		
		newVatDKBook.setC_PORT_CODE(port);
		newVatDKBook.setC_DESC(todayBook.getC_DESC());
		newVatDKBook.setD_BOOK_DATE(accDate);
		newVatDKBook.setC_SEC_CODE(todayBook.getC_SEC_CODE());
		newVatDKBook.setC_DV_INVEST_CLS(todayBook.getC_DV_INVEST_CLS());
		newVatDKBook.setC_DV_ISSUE_MODE(todayBook.getC_DV_ISSUE_MODE());
		newVatDKBook.setC_DTA_CODE(todayBook.getC_DTA_CODE());
		newVatDKBook.setC_SEC_VAR_CODE(todayBook.getC_SEC_VAR_CODE());
		newVatDKBook.setC_MKT_CODE(todayBook.getC_MKT_CODE());
		newVatDKBook.setC_FEE_CODE(todayBook.getC_FEE_CODE());
		newVatDKBook.setC_TAX_TYPE(taxType);
		// The basis given by the caller replaces the one on the estimate book.
		newVatDKBook.setC_TAX_BASIC(daiCode);
		
		return newVatDKBook;
	}
	
	/**
	 * 查询可能计息的债券，筛选出前一日债券投资成本余额不为0的债券
	 * @param investClass 投资分类
	 * @return
	 * @throws Exception
	 */
	private List<SecTradeEntity> zqjxOper(String investClass) throws Exception {
		List<ZqjxEntity> jxPojos = null;
		// Bonds that may accrue interest for this investment class on accDate.
		jxPojos = vatOutputBookDao.queryMaybeAccrualInterestBonds(port, accDate, investClass,actParams);
		if (jxPojos != null && !jxPojos.isEmpty()) {
			// Grouping levels for ZQTZ_CB decide which fields make up the balance keys.
			GroupCondition groupCondition = VATUtils.getGroupCondition(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()));
			// Cost balances on the day before accDate for varieties starting with "ZQ".
			Map<String, Double> zqtzcbMap = batchStatsBondActItemsStock(YssFun.addDay(accDate,-1), AccountItems.ZQTZ_CB.name(), investClass , "ZQ", groupCondition);
			HashMap<String, FiAct> fiActParams = FiParaHandler.getInstance().queryFiActSettings(getDbConn(), port, accDate);
			// Keeps only bonds whose balance, corrected for unsettled trades where needed, is not
			// zero.
			List<SecTradeEntity> slList = batchCalcSlAndYslxBalance(jxPojos, fiActParams, zqtzcbMap, investClass);
			return slList;
		}
		
		// null rather than an empty list when there are no candidates.
		return null;
	}
	
	/**
	 * 计算债券含息，应收利息当前结余数量
	 * @param jxPojos 债券含息实体
	 * @param fiActParams 科目参数
	 * @param zqtzcbMap 债券投资成本
	 * @param investClass 投资分类
	 * @return 结余不为0的债券
	 */
	private List<SecTradeEntity> batchCalcSlAndYslxBalance(List<ZqjxEntity> jxPojos, HashMap<String, FiAct> fiActParams, Map<String, Double> zqtzcbMap, String investClass) throws Exception {
		// Bonds whose balance, after the corrections below, is not zero.
		List<SecTradeEntity> resultList = new ArrayList<>();
		//获取科目名称
		String[] actItems = new String[]{AccountItems.ZQTZ_CB.name()};
		
		// notDVPList uses the previous-day balance as it is; otherList first corrects it for
		// unsettled trades.
		List<SecTradeEntity> notDVPList = new ArrayList<>();
		List<SecTradeEntity> otherList = new ArrayList<>();
		
		//处理分类求值 
		for (ZqjxEntity jxpojo : jxPojos) {
			// A bond is kept only if its code occurs inside some balance key, matched as a
			// substring.
			boolean include = false;
			for (String zqtzcbKey : zqtzcbMap.keySet()) {
				if (zqtzcbKey.contains(jxpojo.getSecCode())) {
					include = true;
					break;
				}
			}
			if(!include){
				continue;
			}
			SecTradeEntity secTradePojo = convertToSecTradeEntity(jxpojo);
			// A missing CO_M2_CS_GSZ_ZQ setting is reported once for every bond checked.
			if (actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ") == null) {
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setPortCode(port);
				placeHolder.setCommMsg("深交所公司债券DVP交收模式");
				logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
				detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
			}
			// Since && binds tighter than ||, there are three cases: any Shanghai bond; a Shenzhen
			// bond that is not ZQ_GSZ; or a Shenzhen ZQ_GSZ bond when CO_M2_CS_GSZ_ZQ is JIA. All
			// other bonds get the unsettled-trade correction.
			if(secTradePojo.getMarket().equals(VocabularyConsts.SHJYS) || secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && !secTradePojo.getSecVariety().equals("ZQ_GSZ") || 
					secTradePojo.getMarket().equals(VocabularyConsts.SZJYS) && secTradePojo.getSecVariety().equals("ZQ_GSZ") &&
					VocabularyConsts.JIA.equals(actParams.actSummaryParams.get("CO_M2_CS_GSZ_ZQ"))){
				notDVPList.add(secTradePojo);
			}else{
				otherList.add(secTradePojo);
			}
		}
		
		HashMap<String, Integer> level = actParams.actLevel.get(AccountItems.ZQTZ_CB.name());
		double currentDaySlBalance = 0D;
		if(notDVPList.size() > 0){
			for (SecTradeEntity entity : notDVPList) {
				// A bond without a balance key counts as 0 and is dropped.
				currentDaySlBalance = zqtzcbMap.get(
						VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap
						.get(VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity))
						.doubleValue() : 0D;
				//值为0的，无需处理
				if (YssD.compare(currentDaySlBalance, 0D) != 0) {
					resultList.add(entity);
				}
			}
		}
		if(otherList.size() > 0){
			//成交类对象按系统配置成交业务关联项目聚合
			Map<String, List<SecTradeEntity>> unSettledBuyTrade = getBondUnSettledTradeList(port, accDate, otherList, getBondTradeModes(1), investClass, level);
			Map<String, List<SecTradeEntity>> unSettledSellTrade = getBondUnSettledTradeList(port, accDate, otherList, getBondTradeModes(-1), investClass, level);
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			for (SecTradeEntity entity : otherList) {
				// Key grouping the unsettled trades the same way as the bond.
				String key = VATUtils.getBondTradeKey(entity);
				
				SecBase secInfo = secCache.getCacheByKey(entity.getSecCode());
				String actMode = FiParaHandler.getInstance().getFiActMode(fiActParams, entity.getMarket(), entity.getSecVariety(), secInfo == null ? null : secInfo.getC_DV_AI_MOD(), entity.getInvestClass(), entity.getSecCode());
				//计算未确认买单数量，及未确认卖单数量
				double[] inSum = sumBondUnAcceptedTrade(unSettledBuyTrade.get(key), actMode, actItems);
				double[] outSum = sumBondUnAcceptedTrade(unSettledSellTrade.get(key), actMode, actItems);
				double unSettledSl = (inSum != null ? inSum[0] : 0D) - (outSum != null ? outSum[0] : 0D);
				currentDaySlBalance = zqtzcbMap.get(
						VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity)) != null ? zqtzcbMap
						.get(VATUtils.getGroupKey(actParams.actLevel.get(AccountItems.ZQTZ_CB.name()), entity))
						.doubleValue() : 0D;
				// Example: balance 1000, unsettled buys 200 and unsettled sells 50 give 1000 − 150
				// = 850, so the bond is kept.
				double slAndYslxBalance = YssD.sub(currentDaySlBalance, unSettledSl);
				
				//值为0的，无需处理
				if (YssD.compare(slAndYslxBalance, 0D) != 0) {
					resultList.add(entity);
				}
			}
			return resultList;
		}else{
			return resultList;
		}
	}
	
	
	/**
	 * 批量计算债券科目具体的值
	 * 
	 * @param statsDate
	 *            统计日期
	 * @param actItem
	 *            科目代码
	 * @param investClass
	 *            投资分类
	 * @param secVarCode
	 *            证券品种
	 * @param groupCondition
	 *            级次分组条件
	 * @return Map<String, Double> 分组方式的键 + 对应科目余额 ：Map
	 * @throws SQLException
	 * @throws YssException
	 */
	public Map<String, Double> batchStatsBondActItemsStock(Date statsDate, String actItem, String investClass , String secVarCode,
			GroupCondition groupCondition) throws SQLException, YssException {
		// Balance per group key, with 0 where the statistics return no result.
		Map<String, Double> resultMap = new HashMap<String, Double>();
		// Filters are appended to the statistics query as SQL text; single quotes in the values
		// are doubled.
		String sqlWhere = "";
		//单引号转义，防止SQL注入
		if(investClass != null && investClass.length() > 0){
		    sqlWhere = " AND A.C_DV_INVEST_CLS = '" + (investClass == null ? VocabularyConsts.Blank :investClass.replace("'", "''")) + "'";
		}
		
		// The variety is matched as a prefix: "ZQ" matches every variety starting with it.
		if(secVarCode != null && secVarCode.length() > 0){
		    sqlWhere += " AND A.C_SEC_VAR_CODE like '" + (secVarCode == null ? VocabularyConsts.Blank :secVarCode.replace("'", "''")) + "%'";
		}
		//统计科目余额
		Map<String, ArithResult>  arithResultMap = AdmStockStats.batchStatsActItemBalance(getDbConn(), port, null, statsDate, actItem, sqlWhere, groupCondition);
		//遍历统计结果，存入resultMap
		Iterator<Map.Entry<String, ArithResult>> iterator = arithResultMap.entrySet().iterator();
		while(iterator.hasNext()){
	        Map.Entry<String, ArithResult> temp = iterator.next();
	        // Only the quantity (getAmount) is used, not the money amounts.
	        resultMap.put(temp.getKey(), temp.getValue() != null ? temp.getValue().getAmount().doubleValue() : 0D);
	    }
	    return resultMap;
	}

	/*
	 * 查询日期前未交收债券交易
	 */
	public Map<String, List<SecTradeEntity>> getBondUnSettledTradeList(String portCode, Date accDate, List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass, HashMap<String, Integer> level) throws Exception {
		// Unsettled bond trades grouped by the key that getBondTradeKey builds.
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;

		// Trade-mode list for the IN clause, built from the caller's list.
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		// Checked bond trades made on or before accDate and settling after it, for the given
		// securities.
		String sql = new StringBuilder(" SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,").append("A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_SEC_CODE ").append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B ").append(" WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZQJY' ").append(" AND A.C_PORT_CODE = ?").append(" AND A.D_TRADE <= ? AND A.D_SETT_DUE > ? AND A.C_DT_CODE IN (").append(inClause).append(")" + " AND A.C_SEC_CODE in (select * from table(?))").append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE").toString();

		// The investment class filter and its parameter are added only when a class is given.
		boolean isActInvestClass = false; // 是否选择了投资分类
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		// Security codes are passed as one comma-joined string, which is turned into an array
		// bound to the table(?) placeholder.
		StringBuffer buff = new StringBuffer();
		for (SecTradeEntity secTrade : SecTradeEntityList) {
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			// Binding order must follow the placeholders: portfolio, the same date twice, the
			// security array, then the optional class.
			pst.setString(++i, portCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setArray(++i, OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0, buff.length() - 1), this.getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();

			while (rs.next()) {
				
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getDouble("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				
				// Each level flag of 1 fills that field on the trade, so getBondTradeKey groups
				// the trades on the same levels as the balances.
				if(level.get("N_MKT") == 1){
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if(level.get("N_VAR_SEC") == 1){
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if(level.get("N_VAR_INV") == 1){
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if(level.get("N_ISSUE") == 1){
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if(level.get("N_CODE_DTA") == 1){
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));
				String key = VATUtils.getBondTradeKey(singleBondTrade);

				// Trades with equal keys are collected in one list.
				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}
			}
			return resultMap;
		} catch (SQLException e) {
			// Logged and rethrown; the result set and statement are closed in finally either way.
			logger.log("核算债券交易算法处理类：批量统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总未结算交易的交易数量，放入成本科目对应的位置
	 * 
	 * @param unSettledTrade 未结算交易
	 * @param actItems 科目
	 * @return double[]
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems, boolean flag) {
		// Sum per account item; only the slot for ZQTZ_CB is filled.
		double[] bondItems = null;
		double wjsSl = 0;
		// null, not an array of zeros, when there are no trades; callers count it as 0.
		if (unSettledTrade == null || unSettledTrade.isEmpty()) {
			return null;
		}
		bondItems = new double[actItems.length];
		for (SecTradeEntity unSettled : unSettledTrade) {
			for (int i = 0; i < actItems.length; i++) {
				// Example: trades of 100 and 50 give [150] when ZQTZ_CB is the only item.
				if (actItems[i].equals(AccountItems.ZQTZ_CB.name())) {
					wjsSl = YssD.add(wjsSl, unSettled.getJysl());
					bondItems[i] = wjsSl;
				}
				}
			}
		return bondItems;
	}
	/**
	 * Convenience form that passes false for the flag.
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems) {
		return sumBondUnAcceptedTrade(unSettledTrade,bondActMode,actItems,false);
	}


	/*
	 * 获取债券交易交易方式
	 */
	public List<String> getBondTradeModes(int inOrOut) {
		// 1 gives inflow modes, −1 outflow modes, 2 inflows without ZQJY_FX; any other value gives
		// an empty list.
		List<String> tradeModes = new ArrayList<String>();
		if (inOrOut == 1) {
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_FX);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
		} else if (inOrOut == -1) {
			tradeModes.add(TradeMarksConsts.ZQJY_SELL);
			tradeModes.add(TradeMarksConsts.ZQJY_CX);
			tradeModes.add(TradeMarksConsts.ZQJY_HS);
			tradeModes.add(TradeMarksConsts.ZQJY_DF);
			tradeModes.add(TradeMarksConsts.ZQJY_CQ);
		} else if (inOrOut == 2) {
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
		}
		return tradeModes;
	}


	/*
	 * 查询核算日当天的债券交易（不含发行）
	 */
	public Map<String, List<SecTradeEntity>> getBondCurrentDayTradeList(String portCode, Date accDate, List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass,HashMap<String,Integer> level) throws Exception {
		// Bond trades made on accDate, excluding ZQJY_FX, grouped by getBondTradeKey.
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		// Unlike the unsettled query, the trade date must equal accDate and settlement is not
		// checked.
		String sql = new StringBuilder(" SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,").append("A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_SEC_CODE ").append(" FROM T_D_AC_TRADE_IVT A , T_P_SV_SEC_BASE B").append(" WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZQJY' ").append(" AND A.C_PORT_CODE = ?").append(" AND A.D_TRADE = ? ").append(" AND A.C_DT_CODE IN (").append(inClause).append(")" + " AND A.C_DT_CODE <> 'ZQJY_FX' AND A.C_SEC_CODE in (select * from table(?))").append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE").toString();

		boolean isActInvestClass = false; // 是否选择了投资分类
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}

		StringBuffer buff = new StringBuffer();
		for (SecTradeEntity secTrade : SecTradeEntityList) {
			buff.append(secTrade.getSecCode()).append(",");
		}

		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			// Only one date is bound here, because the query has a single date placeholder.
			pst.setArray(++i, OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0, buff.length() - 1), this.getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getLong("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));

				if(level.get("N_MKT") == 1){
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if(level.get("N_VAR_SEC") == 1){
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if(level.get("N_VAR_INV") == 1){
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if(level.get("N_ISSUE") == 1){
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if(level.get("N_CODE_DTA") == 1){
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));
				// Key fields depend on the same level flags as in getBondUnSettledTradeList.
				String key = VATUtils.getBondTradeKey(singleBondTrade);

				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}
			}

			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 证券交易对象转换法
	 * 
	 * @param tradePojo 源对象
	 */
	private SecTradeEntity convertToSecTradeEntity(ZqjxEntity tradePojo) {

		// A null source gives null; null fields become Blank so later key building and equals
		// calls do not meet null.
		if (tradePojo == null) {
			return null;
		}

		SecTradeEntity tradeEntity = new SecTradeEntity();

		tradeEntity.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		tradeEntity.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		tradeEntity.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
		tradeEntity.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		tradeEntity.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		tradeEntity.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		tradeEntity.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());

		return tradeEntity;
	}

	/**
	 * 根据分红凭证ID查询特殊分红数据
	 * 
	 * @param dividendVoucherMap 分红凭证
	 * @param daiCode 待抵扣代码
	 * @return 特殊分红
	 * @throws Exception
	 */
	private HashMap<String, Val> getSpecialDividendMap(HashMap<String, Val> dividendVoucherMap, String daiCode) throws Exception {
		// Special-dividend data for the voucher ids of the dividend map.
		HashMap<String, Val> specialDividendMap = new HashMap<String, Val>();
		// An empty voucher map gives an empty result without a query.
		if (!dividendVoucherMap.isEmpty()) {
			// 获取凭证ID集合
			StringBuffer idBuffer = new StringBuffer();
			for (String key : dividendVoucherMap.keySet()) {
				// Vouchers without an id are left out of the id list.
				if (dividendVoucherMap.get(key) != null && !StringUtil.IsNullOrEmptyT(dividendVoucherMap.get(key).getId())) {
					idBuffer.append(dividendVoucherMap.get(key).getId()).append(VocabularyConsts.comma);
				}
			}
			// Removes the trailing comma before the query.
			idBuffer = StringUtil.delLastSplitMark(idBuffer, VocabularyConsts.comma);
			specialDividendMap.putAll(vatOutputBookDao.querySpecialDividenMap(idBuffer.toString(), daiCode));
			return specialDividendMap;
		}
		return specialDividendMap;
	}

	/**
	 * 计算回购利息的增值税，按明细Key汇总，
	 * 返回 明细Key -> BigDecimal[]{计税基数, 税额}
	 * 
	 * @param interestPlan
	 * @param repoInterestMap
	 * @return
	 */
	private HashMap<String, BigDecimal[]> getRepoTaxMap(VATPlanGene interestPlan, HashMap<String, List<Val>> repoInterestMap) {
		// Detail key to [taxable base, tax].
		HashMap<String, BigDecimal[]> taxMap = new HashMap<String, BigDecimal[]>();
		// Repo interest summed per detail key before the tax is computed, so rounding is applied
		// once per key.
		HashMap<String, Val> sumVals = new HashMap<String, Val>();
		for (String tradeId : repoInterestMap.keySet()) {
			List<Val> tempValList = repoInterestMap.get(tradeId);
			for (Val val : tempValList) {
				// Detail key of the voucher at security level.
				String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				// When the voucher's relation code names a plan detail, "/" plus its tax way is
				// appended, giving the key form used by the dividend voucher map.
				if (!vatDetailMap.isEmpty() && ! StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())){
					// 核算设置的增值税明细中有这个品种分类代码，则按 品种+分类+市场+股票代码+方案
					VATPlanDeta vatPlanDeta = vatDetailMap.get(val.getC_RELA_CODE());
					detailKey = new StringBuilder(String.valueOf(detailKey)).append("/")
							.append(vatPlanDeta.getYsmode()).toString();
				}
				if (!sumVals.containsKey(detailKey)) {
					sumVals.put(detailKey,val);
				} else {
					// The first voucher of a key collects the others' port money, so that voucher
					// object is modified.
					Val oldVal =  sumVals.get(detailKey);
					oldVal.setN_PORT_MONEY(YssD.addD(oldVal.getN_PORT_MONEY(),val.getN_PORT_MONEY()));
					sumVals.put(detailKey,oldVal);
				}
			}
		}
		if (sumVals.keySet().size()>0){
			for (Map.Entry<String, Val> entry:sumVals.entrySet()){
				// Writes the base into N_PORT_MONEY and the tax into N_ORIG_MONEY of the same
				// object.
				Val val = calcRepoTax(interestPlan,entry.getValue());
				String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				if (!vatDetailMap.isEmpty() && ! StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())){
					// 核算设置的增值税明细中有这个品种分类代码，则按 品种+分类+市场+股票代码+方案
					VATPlanDeta vatPlanDeta = vatDetailMap.get(val.getC_RELA_CODE());
					detailKey = new StringBuilder(String.valueOf(detailKey)).append("/")
							.append(vatPlanDeta.getYsmode()).toString();
				}
				if (!taxMap.containsKey(detailKey)) {
					// Example: trades of 50 and 56 on one key give a base of 106; at 0.06 under
					// GENE_TAX_ALGO, 106 / 1.06 × 0.06 = 6.00, so the entry is [106, 6.00].
					taxMap.put(detailKey, new BigDecimal[]{val.getN_PORT_MONEY(),val.getN_ORIG_MONEY()});
				} else {
					BigDecimal[] moneyArray = taxMap.get(detailKey);
					BigDecimal baseMoney = YssD.addD(moneyArray[0],val.getN_PORT_MONEY());
					BigDecimal taxMoney = YssD.addD(moneyArray[1],val.getN_ORIG_MONEY());
					taxMap.put(detailKey,new BigDecimal[]{baseMoney,taxMoney});
				}
			}
			return taxMap;
		}
		return taxMap;
	}

	/**
	 * 计算回购的增值税税额，
	 * 计税基数写入Val的N_PORT_MONEY，税额写入Val的N_ORIG_MONEY
	 * @param interestPlan
	 * @param val
	 */
	private Val calcRepoTax(VATPlanGene interestPlan, Val val) {

		// 回购增值税金额
		BigDecimal taxMoneySum = BigDecimal.ZERO;
		// 计税基数
		BigDecimal taxBase = BigDecimal.ZERO;
		// 返回值对象
		Val returnVal = val;
		// 小数位数
		int point = 2;
		// The base is the voucher's port money.
		taxBase = YssD.addD(taxBase, val.getN_PORT_MONEY());
		// Both branches compute the tax on the voucher's port money at the rate
		// VATUtils.getIncomeVatTaxRate finds from the plan, the detail maps and the interest mode.
		if (VocabularyConsts.MRFSEJT.equals(interestPlan.getInvertAlgo())) {
			BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(interestPlan, vatDetailMap, dkTaxRateMap
					, val.getC_SEC_VAR_CODE(), val.getC_MKT_CODE(), val.getC_DAI_CODE(), val.getC_RELA_CODE(), interestModeMapByVar);
			BigDecimal taxMoney = calcRepoTax(interestPlan.getTaxAlgo(), val.getN_PORT_MONEY(),taxRate,point);
			taxMoneySum = YssD.addD(taxMoneySum, taxMoney);

		}

		if (!VocabularyConsts.MRFSEJT.equals(interestPlan.getInvertAlgo())) {
			BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(interestPlan, vatDetailMap, dkTaxRateMap
					, returnVal.getC_SEC_VAR_CODE(), returnVal.getC_MKT_CODE(), returnVal.getC_DAI_CODE(), returnVal.getC_RELA_CODE(), interestModeMapByVar);
			taxMoneySum = calcRepoTax(interestPlan.getTaxAlgo(), taxBase, taxRate, point);
		}

		// The returned object is the given voucher, now holding base and tax.
		returnVal.setN_PORT_MONEY(taxBase);
		returnVal.setN_ORIG_MONEY(taxMoneySum);
		return returnVal;
	}

	/**
	 * 按税率计算回购的增值税税额
	 * @param algoCode
	 * @param taxBase
	 * @param taxRate
	 * @param point
	 * @return
	 */
	private BigDecimal calcRepoTax(String algoCode, BigDecimal taxBase, BigDecimal taxRate, int point) {
		// Example: base 106 at 0.06 gives 100 × 0.06 = 6.00 with either algorithm; they differ
		// only when the amount without tax needs more than 2 places.
		BigDecimal taxMoney = BigDecimal.ZERO;
		if (VocabularyConsts.GENE_TAX_ALGO.equals(algoCode)) {
			// Base/(1+(标准增值税税率)) * 标准增值税税率
			taxMoney = YssD.roundD(YssD.mulD(YssD.divD(taxBase,YssD.addD(BigDecimal.ONE,taxRate)),taxRate), point);
		} else {
			// Base/(1+税率) 保留2位后乘以税率，再保留point位
			taxMoney = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(taxBase,
					YssD.addD(BigDecimal.ONE,taxRate)),2),taxRate), point);
		}
		return taxMoney;
	}

    /**
     * Builds sell confirmations (XXS_QDMC) from sell vouchers: the confirmed interest and tax are
     * the sold share of today's estimate, less what today's dividend has already confirmed.
     * Previous confirmation books not matched by any sell are rolled forward at the end.
     */
    private LinkedHashMap<String, VatDKBook> getSellBooks(VATPlanGene income, HashMap<String, FiAct> fiPlanMap,
                                                          HashMap<String, Val> sellVoucherMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                                          LinkedHashMap<String, VatDKBook> lastConfirmMap, HashMap<String, ArithResult> balanceMap,
                                                          LinkedHashMap<String, VatDKBook> dividendBookMap, HashMap<String, ArithResult> lxBalanceMap,
                                                          HashMap<String, Val> dividendVoucherMap, LinkedHashMap<String, VatDKBook> zeroPositionBookMap) {
        // Keys have the form super key/XXS_QDMC/tax way.
        LinkedHashMap<String, VatDKBook> sellBookMap = new LinkedHashMap<String, VatDKBook>();
        HashMap<String, String> params = new HashMap<String, String>();
        // Without the summary parameters the method still runs with an empty map, so the defaults
        // below apply.
        try {
            params = actParams.getActSummaryParams();// 获取核算综合参数
        } catch (Exception e) {
            logger.log("获取核算综合参数失败！！！");
            logger.log(e.getMessage(), e);
        }
        // Security cache used for the security tax rate N in the JEHY calculation.
        SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
        for (String detailKey : sellVoucherMap.keySet()) {
            Val val = sellVoucherMap.get(detailKey);
            // 取主码
            String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
            // 初始化浅拷贝今日调整金额数据
            VatDKBook confirmBook = this.newVatDkBookByVal(val, VocabularyConsts.XXS_QDMC);

            // The tax way is the part of the detail key after its last JointSymbol.
            String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol) + 1);
            /*
             * 现在明细付息时，需要取出一个今日估值，一个按照确认日期反查上一交易日的估值数据。
             */
            VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap,
                    VocabularyConsts.XXS_ZG, taxWay);
            //判断当日是否有实收利息的数据，有的话取相关的金额进行处理
            VatDKBook dividendBook = getTodayEstimateBook(key, dividendBookMap,
                    VocabularyConsts.XXS_QDPX, taxWay);
            // A missing dividend book is replaced by an empty one, so the dividend terms below
            // subtract nothing.
            if(dividendBook==null){
                dividendBook=new VatDKBook();
            }
            Val dividenVoucher = null;
            // Dividend vouchers are keyed by super key plus "/" plus tax way.
            if (dividendVoucherMap != null && dividendVoucherMap.containsKey(key + "/" + taxWay)) {
                dividenVoucher = dividendVoucherMap.get(key + "/" + taxWay);
            }
            // A sell without an estimate book for its key is not confirmed.
            if (todayBook != null) {
                // The matched previous sell confirmation is removed, so the carry-over at the end
                // skips it.
                VatDKBook lastConfirmBook = this.getLastConfirmBook(key,
                        lastConfirmMap, VocabularyConsts.XXS_QDMC, taxWay, true);
                if (lastConfirmBook == null) {
                    lastConfirmBook = new VatDKBook();
                }
                // 判定是否要追溯调整
                confirmBook.setN_INTEREST(this.ifRestoreTax(val, fiPlanMap,
                        income, confirmBook));

                // The sold quantity is capped at the previous holding below.
                BigDecimal sellAmount = val.getN_AMOUNT();
                // 手工指定的利息模式处理
                if (VocabularyConsts.INTEREST_CYQJ.equals(
                        interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
                        && balanceMap != null && !balanceMap.isEmpty()
                        && balanceMap.containsKey(key) && balanceMap.get(key) != null
                        && balanceMap.get(key).getAmount().compareTo(BigDecimal.ZERO) != 0) {
                    // Example: a holding of 1000, a sell of 400, an estimate interest balance of
                    // 250 and a dividend interest of 50 give (250 − 50) × 0.4 = 80.00.
                    if (val.getN_AMOUNT().compareTo(balanceMap.get(key).getAmount()) > 0) {
                        sellAmount = balanceMap.get(key).getAmount();
                    }
                    if(balanceMap.get(key).getAmount()== BigDecimal.ZERO){
                        //-------------------------实收利息的业务日志开始------------------------
                        LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                        InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                        placeHolder.setPortCode(port);
                        logInfoBuilder.buildCommonInfo(CommInfoType.LXSR_WARN, placeHolder);
                        List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
                        detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
                    }
                    // 合约内部转卖
                    if (VocabularyConsts.INVERT_MCZQD_JEHY.equals(income.getSellTurnComf())) {
                        // Under INVERT_MCZQD_JEHY the interest before today's accrual
                        // (N_INTEREST_LAST) is shared instead of the balance.
                        confirmBook.setN_INTEREST(YssD.roundD(YssD.mulD(YssD.subD(todayBook.getN_INTEREST_LAST(), dividendBook.getN_INTEREST())
                                        , YssD.divD(sellAmount, balanceMap.get(key).getAmount())), 2));
                    } else {
                        confirmBook.setN_INTEREST(YssD.roundD(YssD.mulD(YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST())
                                        , YssD.divD(sellAmount, balanceMap.get(key).getAmount())), 2));
                    }
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                } else {
                    // Without a CYQJ holding, the whole estimate interest balance is confirmed.
                    confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
                    confirmBook.setN_INTEREST_RESTORE(confirmBook.getN_INTEREST());
                }

                // 上期余额取上期确认账簿的余额，本期余额为上期余额与本期出售的利息之和。
                confirmBook
                        .setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());
                // The confirmed interest balance adds this sell to the previous confirmed balance.
                confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST_LAST(), confirmBook.getN_INTEREST()));
                // -----------------计算本期应交税费-------------------
                confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
                // Decimal places for the sell ratio, 8 when AO_JTSF_BLWS is not set.
                String str_blws = params.get("AO_JTSF_BLWS");// 获取比例位数
                String ydjq = params.get("AO_QT_CBJZ_004");
                int int_blws = str_blws != null ? Integer.valueOf(str_blws.trim()) : 8;
                // CYQJ with a non-zero previous cost balance: under CBJZ_DCJS_GJDSF the tax is the
                // sold share of the net estimate tax; otherwise the whole estimate tax balance is
                // confirmed.
                if (VocabularyConsts.INTEREST_CYQJ.equals(
                        interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
                        && balanceMap != null && !balanceMap.isEmpty()
                        && balanceMap.containsKey(key)
                        && 0d != balanceMap.get(key).getPortMoney()) {
                    // 今日调整显示的金额应该就是今日估值税费的平仓分摊计算结果。
                    if (VocabularyConsts.CBJZ_DCJS_GJDSF.equals(ydjq)) {
                        // Example: a ratio of 0.4 and a net estimate tax of 15 give 6.00.
                        confirmBook.setN_TAX(YssD.roundD(YssD.mulD(
                                YssD.roundD(YssD.divD(sellAmount, balanceMap.get(key).getAmount())
                                        , int_blws),
                                YssD.subD(todayBook.getN_TAX_BAL(), dividendBook.getN_TAX())), 2));
                    } else {
                        confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
                    }
                } else {
                    // 今日调整显示的金额应该就是今日估值税费的平仓分摊计算结果。
                    if (VocabularyConsts.CBJZ_DCJS_GJDSF
                            .equals(ydjq)
                            && YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST()).compareTo(BigDecimal.ZERO) != 0) {
                        // Otherwise the tax follows the confirmed share of the net interest.
                        // Example: confirmed interest 80 out of a net interest of 200 with a net
                        // tax of 12 gives 0.4 × 12 = 4.80.
                        confirmBook
                                .setN_TAX(YssD.roundD(YssD.mulD(YssD.roundD(
                                        YssD.divD(
                                                confirmBook.getN_INTEREST(),
                                                YssD.subD(todayBook.getN_INTEREST_BAL(), dividendBook.getN_INTEREST()))
                                        , int_blws),
                                        YssD.subD(todayBook.getN_TAX_BAL(), dividendBook.getN_TAX())), 2));
                    } else {
                        confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
                    }
                }

                // 合约内部转卖
                if (VocabularyConsts.INVERT_MCZQD_JEHY.equals(income.getSellTurnComf())) {
                    BigDecimal A = BigDecimal.ZERO;
                    BigDecimal E = BigDecimal.ZERO;
                    if (val != null) {
                        A = val.getN_PORT_MONEY();
                        E = val.getN_AMOUNT();
                    }
                    BigDecimal B = BigDecimal.ZERO;
                    // B and D come from the balances only for CYQJ varieties; otherwise they stay
                    // zero.
                    if (VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())) && lxBalanceMap != null && !lxBalanceMap.isEmpty() && lxBalanceMap.containsKey(key) && lxBalanceMap.get(key) != null) {
                        B = new BigDecimal(String.valueOf(lxBalanceMap.get(key).getPortMoney()));
                    }
                    BigDecimal D = BigDecimal.ZERO;
                    if (VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())) && balanceMap != null && !balanceMap.isEmpty() && balanceMap.containsKey(key)) {
                        D = balanceMap.get(key).getAmount();
                    }
                    // The rate is looked up for the market and then ALL_MARKET, by variety plus
                    // basis.
                    BigDecimal F = null;
                    if (dkTaxRateMap.containsKey(confirmBook.getC_MKT_CODE()) && dkTaxRateMap.get(confirmBook.getC_MKT_CODE()).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC()) != null) {
                        F = dkTaxRateMap.get(confirmBook.getC_MKT_CODE()).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC());
                    } else if (dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC()) != null) {
                        F = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(confirmBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + confirmBook.getC_TAX_BASIC());
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                    BigDecimal G = BigDecimal.ZERO;
                    if(dividenVoucher!=null){
                        G=dividenVoucher.getN_PORT_MONEY();
                    }
                    BigDecimal J=dividendBook.getN_INTEREST();
                    // 上期利息取今期表中的上期利息
                    BigDecimal I = todayBook.getN_INTEREST_LAST();
                    BigDecimal C = todayBook.getN_TAX_LAST();
                    BigDecimal N = BigDecimal.ZERO;
                    SecBase sec = secBaseCache.getCacheByKey(val.getC_SEC_CODE());
                    String mktCode = null;
                    if (sec != null) {
                        N = sec.getN_RATE();
                        mktCode = sec.getC_MKT_CODE();
                    }
                    // 查询利息模式
                    String interestMode = FiParaHandler.getInstance().getFiInterestMode(
                            fiPlanMap, mktCode,
                            val.getC_SEC_VAR_CODE(), null,
                            val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
                    //对应价格设置中h日 基准交易价格 (1-N)的值。
                    BigDecimal taxBase = BigDecimal.ZERO;
                    // temp = 1 − N, used to gross amounts up when taxes are restored.
                    BigDecimal temp = YssD.subD(BigDecimal.ONE, N);
                    if (0d != D.doubleValue()) {
                        // Sold share of the interest before today: round(min(D, E) / D × (I − J),
                        // 2). With D = 0 the base starts at 0.
                        taxBase = YssD.roundD(YssD.mulD(YssD.divD(VATUtils.min(D, E), D), YssD.subD(I, J)), 2);
                    }
                    // With restored taxes under INTEREST_MODE_AFTER, the voucher money and the
                    // balances are grossed up by 1 / (1 − N) before the sold share of the previous
                    // balance is taken off.
                    if (VocabularyConsts.ZHEN.equals(todayBook.getC_RESTORE_TAX()) && !StringUtil.IsNullOrEmptyT(interestMode)
                            && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
                        taxBase = YssD.addD(taxBase, YssD.divD(A, temp));
                        BigDecimal temp1 = YssD.subD(YssD.divD(B, temp), YssD.divD(G,temp));
                        if (0d != D.doubleValue()) {
                            taxBase = YssD.subD(taxBase,
                                    YssD.roundD(YssD.mulD(YssD.divD(E, D), temp1), 2));
                        }
                    } else {
                        // Example without restoring: D 1000, E 400, I 100, J 0, A 60, B 50, G 0
                        // give 40 + 60 − 0.4 × 50 = 80.00.
                        taxBase = YssD.addD(taxBase, A);
                        if (0d != D.doubleValue() && 0d != YssD.sub(B, G)) {
                            taxBase = YssD
                                    .subD(taxBase,
                                            YssD.roundD(YssD.mulD(
                                                    YssD.divD(E, D),
                                                    YssD.subD(B, G)), 2));
                        }
                    }
                    // 基准计税收入 中的税费
                    BigDecimal tax = BigDecimal.ZERO;
                    // temp2 is the sold share of the last tax: with C = 6 and E / D = 0.4 it is
                    // 2.40.
                    BigDecimal temp2 = BigDecimal.ZERO;
                    if (0d != D.doubleValue()) {
                        temp2 = YssD
                                .roundD(YssD.mulD(YssD.divD(E, D), C), 2);// 需要四舍五入的
                    }
                    if (VocabularyConsts.ZHEN.equals(todayBook.getC_RESTORE_TAX()) &&
                            !StringUtil.IsNullOrEmptyT(interestMode)
                            && VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {//判断估值利息计算方式
                        // The tax on the sell part is computed from temp1 as in calcRepoTax and
                        // added to temp2.
                        BigDecimal temp1 = BigDecimal.ZERO;
                        if (0d != D.doubleValue()) {
                            temp1 = YssD
                                    .subD(YssD.divD(A, temp), YssD
                                            .roundD(YssD.divD(YssD.mulD(YssD.divD(E, D), B), temp), 2));
                        } else {
                            temp1 = YssD.divD(A, temp);
                        }
                        // 按照取整算法确定使用的是除数还是乘数。
                        if (VocabularyConsts.GENE_TAX_ALGO.equals(income.getTaxAlgo())) {
                            // 新的取整方式
                            tax = YssD.addD(temp2,
                                    YssD.roundD(YssD.mulD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), F), 2));
                        } else {
                            // 旧的取整方式
                            tax = YssD.addD(temp2, YssD.roundD(YssD.mulD(
                                    YssD.roundD(
                                            YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)),
                                            2),
                                    F), 2));
                        }
                    } else {//普通计算法
                        // Example continued: temp1 = 60 − 20 = 40; at 0.06 under GENE_TAX_ALGO, 40
                        // / 1.06 × 0.06 = 2.26, so the tax is 2.40 + 2.26 = 4.66.
                        BigDecimal temp1 = BigDecimal.ZERO;
                        if (0d != D.doubleValue()) {
                            temp1 = YssD
                                    .subD(A, YssD.roundD(YssD.mulD(YssD.divD(E, D), B), 2));
                        } else {
                            temp1 = YssD.divD(A, temp);
                        }
                        // 按照取整算法确定使用的是除数还是乘数。
                        if (VocabularyConsts.GENE_TAX_ALGO.equals(income.getTaxAlgo())) {
                            // 新的取整方式
                            tax = YssD.addD(temp2,
                                    YssD.roundD(YssD.mulD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), F), 2));
                        } else {
                            // 旧的取整方式
                            tax = YssD.addD(temp2, YssD.roundD(
                                    YssD.mulD(
                                            YssD.roundD(YssD.divD(temp1, YssD.addD(BigDecimal.ONE, F)), 2),
                                            F), 2));
                        }
                    }
                    // JEHY replaces the interest, restore amount, balance and tax computed above.
                    confirmBook.setN_INTEREST(taxBase);
                    confirmBook.setN_INTEREST_RESTORE(taxBase);
                    confirmBook.setN_INTEREST_BAL(confirmBook.getN_INTEREST_LAST().add(confirmBook.getN_INTEREST()));
                    confirmBook.setN_TAX(tax);
                }
                // The tax balance adds the tax to the previous confirmed tax balance.
                confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));

                // 本日发生额为零。
                confirmBook.setN_CONFIRM_BAL(BigDecimal.ZERO);
                // A sell leaves nothing to confirm later, so the confirmation balance is set to
                // zero above; the tax way follows the estimate book.
                confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
                // 应交税费的期末余额与期初余额的差值处理
                if (VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())) {
                    // For Y_TAX the account balance grows by the tax, so the valuation change
                    // equals the tax.
                    confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());
                    confirmBook.setN_KM_BAL(YssD.addD(confirmBook.getN_KMBAL_LAST(), confirmBook.getN_TAX()));
                    confirmBook.setN_VAL_MONEY(
                            YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
                }
                confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());

                // 科目置为通配符
                confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
                // Confirmation books use the wildcard account.
                confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
                // 组织详情map的主键
                String newKey = key + "/" + VocabularyConsts.XXS_QDMC + "/"
                        + todayBook.getC_TAX_WAY();

                //卖出数据没有解锁的情况下，整体持仓数据生成平仓数据且没有卖出
                if(!zeroPositionBookMap.containsKey(newKey)){
                    // Keys already confirmed by getZQSellBooks, passed in as zeroPositionBookMap,
                    // are not confirmed again.
                    sellBookMap.put(newKey, confirmBook);
                }

            }
        }
        // Previous sell confirmations not matched today are rolled forward unchanged, with their
        // tax left as it was.
        sellBookMap.putAll(this.convertLastToTodayBook(income, lastConfirmMap));
        return sellBookMap;
    }
	
	/**
	 * Builds dividend confirmations (XXS_QDPX) from dividend vouchers and today's estimate books.
	 * isRemove decides whether matched previous books are consumed, and whether the unmatched ones
	 * are carried forward at the end.
	 */
	private LinkedHashMap<String, VatDKBook> getDividendBooks(HashMap<String, Val> dividendVoucherMap, 
			LinkedHashMap<String,VatDKBook> todaydetailBookMap, LinkedHashMap<String,VatDKBook> lastConfirmMap,
			VATPlanGene income, HashMap<String,BigDecimal[]> repoTaxMap, HashMap<String, Val> specialDividendMap,
			LinkedHashMap<String,VatDKBook> zeroPositionBookMap,LinkedHashMap<String,VatDKBook> zeroPositionDividendBookMap,
			boolean isRemove, HashMap<String,LinkedHashMap<String, VatDKBook>> lastMap) throws Exception{
		LinkedHashMap<String,VatDKBook> dividendBookMap = new LinkedHashMap<String,VatDKBook>();
		// Dividend data keyed by security code, used for the special CYQJ case below.
		HashMap<String, Val> prePxDataMap = vatOutputBookDao
				.queryDjpxBusinessDataMap(port, accDate);
		for(String detailKey : dividendVoucherMap.keySet()){
			Val val = dividendVoucherMap.get(detailKey);
			String key = VATUtils.getSuperKeyForDao(val,VocabularyConsts.SEC_DETA, null);
			// The tax way is the part of the detail key after its last JointSymbol.
			String taxWay = detailKey.substring(detailKey.lastIndexOf(VocabularyConsts.JointSymbol)+1); 
			VatDKBook todayBook = getTodayEstimateBook(key, todaydetailBookMap, 
					VocabularyConsts.XXS_ZG, taxWay);
			// Starts from the voucher's identifying fields with type XXS_QDPX.
			VatDKBook confirmBook = newVatDkBookByVal(val, VocabularyConsts.XXS_QDPX);
			// Found but not removed when isRemove is false.
			VatDKBook lastConfirmBook = getLastConfirmBook(key, lastConfirmMap, 
					VocabularyConsts.XXS_QDPX, taxWay,isRemove);
			
			StringBuffer keyBuffer = new StringBuffer();
			keyBuffer.append(key);
			keyBuffer.append(VocabularyConsts.JointSymbol).append(VocabularyConsts.XXS_ZG);
			keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
			VatDKBook lastZgBook = lastMap.get(VocabularyConsts.XXS_ZG).get(keyBuffer.toString());
			if(lastZgBook == null){
				lastZgBook = new VatDKBook();
			}
			// A new empty book stands in when there is no previous confirmation.
			if(lastConfirmBook == null){
				lastConfirmBook = new VatDKBook();
			}
			// A dividend without an estimate book for its key is not confirmed.
			if(todayBook != null){
				// Repo dividends (variety prefix "HG_") use the repo tax map, keyed like the
				// voucher's detail key; otherwise the voucher money and the estimate tax balance.
				if(confirmBook.getC_SEC_VAR_CODE() != null && confirmBook.getC_SEC_VAR_CODE().startsWith("HG_")){
					if(repoTaxMap.containsKey(detailKey)){
						confirmBook.setN_INTEREST(repoTaxMap.get(detailKey)[0]);
						confirmBook.setN_INTEREST_RESTORE(repoTaxMap.get(detailKey)[0]);
						confirmBook.setN_TAX(repoTaxMap.get(detailKey)[1]);
					}else{
						confirmBook.setN_INTEREST(val.getN_PORT_MONEY());
						confirmBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
						confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
					}
				}else if(!specialDividendMap.isEmpty() && specialDividendMap.containsKey(key)){
					// A special dividend confirms the whole estimate balance.
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_INTEREST_RESTORE(todayBook.getN_INTEREST_BAL());
					confirmBook.setN_TAX(todayBook.getN_TAX_BAL());
				}else{
					// An ordinary dividend confirms what had accrued before today (the estimate's
					// last values), since today's accrual belongs to the next period.
					confirmBook.setN_INTEREST(todayBook.getN_INTEREST_LAST());
					confirmBook.setN_INTEREST_RESTORE(todayBook.getN_INTEREST_LAST());
					confirmBook.setN_TAX(todayBook.getN_TAX_LAST());
				}
				// Confirmed balances add today's amount to the previous confirmed balance.
				confirmBook.setN_INTEREST_BAL(YssD.addD(lastConfirmBook.getN_INTEREST_BAL(), confirmBook.getN_INTEREST()));
				confirmBook.setN_INTEREST_LAST(lastConfirmBook.getN_INTEREST_BAL());
				confirmBook.setN_TAX_LAST(lastConfirmBook.getN_TAX_BAL());
				confirmBook.setN_TAX_BAL(YssD.addD(lastConfirmBook.getN_TAX_BAL(), confirmBook.getN_TAX()));
				// Dividend confirmations treat the whole tax balance as confirmed.
				confirmBook.setN_CONFIRM_BAL(confirmBook.getN_TAX_BAL());
				confirmBook.setC_TAX_WAY(todayBook.getC_TAX_WAY());
				if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){
					confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
					confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());	
					confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
				}
				confirmBook.setC_RESTORE_TAX(todayBook.getC_RESTORE_TAX());
				Val valDJ = prePxDataMap.get(val.getC_SEC_CODE());
				// Interest mode from the account settings, needed for the PF_TAX check below.
				String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(), 
						val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
				VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(val, income);
				// CYQJ varieties with TempInc ZHEN, basis YSLX_ZQ or LXSR_ZQ, and either PF_TAX
				// non-LC or any LC variety, with dividend data present and PXZQD_SJDZ, confirm the
				// dividend data's money instead of the estimate.
				if(VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))
						&& VocabularyConsts.ZHEN.equals(vatPlanDeta.getTempInc()) 
						&& (AccountItems.YSLX_ZQ.name().equals(vatPlanDeta.getTaxBasic()) 
								|| AccountItems.LXSR_ZQ.name().equals(vatPlanDeta.getTaxBasic()))
						&& (( "PF_TAX".equals(interestMode) && !val.getC_SEC_VAR_CODE().startsWith("LC")) 
								|| val.getC_SEC_VAR_CODE().startsWith("LC") ) 
						&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf())){
				
					BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(income, vatDetailMap, dkTaxRateMap, 
							val.getC_SEC_VAR_CODE(), val.getC_MKT_CODE(), val.getC_DAI_CODE(),val.getC_RELA_CODE(),interestModeMapByVar);
					
					confirmBook.setN_INTEREST_RESTORE(valDJ.getN_PORT_MONEY());
					confirmBook.setN_INTEREST(valDJ.getN_PORT_MONEY());
					confirmBook.setN_INTEREST_BAL(YssD.addD(confirmBook.getN_INTEREST(), lastConfirmBook.getN_INTEREST_BAL()));
					
					String taxAlgo = income.getTaxAlgo();
					BigDecimal nTaxBal = new BigDecimal(0);
					BigDecimal taxRateDecimal = taxRate;
					
					// MRFSEJT taxes only today's amount; the other algorithm recalculates the tax
					// on the whole confirmed balance and takes the change. Example: a balance of
					// 212 at 0.06 gives 12.00; with a last tax of 6 today's tax is 6.00.
					if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)){
						BigDecimal nTax = BigDecimal.ZERO;
						
						if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo))
							nTax = YssD.roundD(YssD.mulD(YssD.divD(confirmBook.getN_INTEREST(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
						else
							nTax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(confirmBook.getN_INTEREST(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2),taxRateDecimal), 2);  //已经四舍五入 保留2位小数
						confirmBook.setN_TAX(nTax);
						confirmBook.setN_TAX_BAL(YssD.addD(confirmBook.getN_TAX(), confirmBook.getN_TAX_LAST()));
					}else{
						if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo))
							nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(confirmBook.getN_INTEREST_BAL(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
						else
							nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(confirmBook.getN_INTEREST_BAL(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2),taxRateDecimal), 2);
						confirmBook.setN_TAX_BAL(nTaxBal); //已经四舍五入 保留2位小数
						confirmBook.setN_TAX(YssD.subD(nTaxBal, confirmBook.getN_TAX_LAST()));
					}
					if(VocabularyConsts.Y_TAX.equals(confirmBook.getC_TAX_WAY())){
						confirmBook.setN_KM_BAL(YssD.addD(lastConfirmBook.getN_KM_BAL(), confirmBook.getN_TAX()));
						confirmBook.setN_KMBAL_LAST(lastConfirmBook.getN_KM_BAL());	
						confirmBook.setN_VAL_MONEY(YssD.subD(confirmBook.getN_KM_BAL(), confirmBook.getN_KMBAL_LAST()));
					}
				}

				// Confirmation books use the wildcard account.
				confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
				confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
				String newKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDMC)
				                      .append("/").append(todayBook.getC_TAX_WAY()).toString(); 
				String dividendNewKey = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QDPX)
			    .append("/").append(todayBook.getC_TAX_WAY()).toString(); 
				// Keys already handled as ZQ sells or as zero-position dividends are skipped, so a
				// security is not confirmed twice.
				if(zeroPositionBookMap.containsKey(newKey) || zeroPositionDividendBookMap.containsKey(dividendNewKey)){
					continue;
				}else
				dividendBookMap.put(dividendNewKey, confirmBook);
			}
		}
		// last confirm books left unmatched are carried over to today
		if(isRemove){
			dividendBookMap.putAll(convertLastToTodayBook(income, lastConfirmMap));
		}
		return dividendBookMap;
	}
	
	/**
	 * Today's book for a voucher: identifying fields are copied, the voucher's dai code becomes
	 * the tax basis, and the account code and name are kept.
	 */
	private VatDKBook newVatDkBookByVal(Val val, String taxType){
		VatDKBook newVatDKBook = new VatDKBook();
		
		newVatDKBook.setC_PORT_CODE(this.port);
		newVatDKBook.setC_DESC(val.getC_DESC());
		newVatDKBook.setD_BOOK_DATE(this.accDate);
		newVatDKBook.setC_SEC_CODE(val.getC_SEC_CODE());
		newVatDKBook.setC_DV_INVEST_CLS(val.getC_DV_INVEST_CLS());
		newVatDKBook.setC_DV_ISSUE_MODE(val.getC_DV_ISSUE_MODE());
		newVatDKBook.setC_DTA_CODE(val.getC_DTA_CODE());
		newVatDKBook.setC_SEC_VAR_CODE(val.getC_SEC_VAR_CODE());
		newVatDKBook.setC_MKT_CODE(val.getC_MKT_CODE());
		newVatDKBook.setC_FEE_CODE(val.getC_FEE_CODE());
		newVatDKBook.setC_TAX_TYPE(taxType);
		newVatDKBook.setC_TAX_BASIC(val.getC_DAI_CODE());
		newVatDKBook.setC_KM_CODE(val.getC_KM_CODE());
		newVatDKBook.setC_KM_NAME(val.getC_KM_NAME());
		
		return newVatDKBook;
	}
	/**
	 * Looks up key + JointSymbol + tax type + JointSymbol + tax way; null when absent.
	 */
	private VatDKBook getTodayEstimateBook(String key,
			LinkedHashMap<String, VatDKBook> todaydetailBookMap,
			String taxType, String taxWay){
		StringBuffer keyBuffer = new StringBuffer();
		VatDKBook todayBook = null;
		keyBuffer.append(key);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxType);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
		if(todaydetailBookMap.containsKey(keyBuffer.toString())){
			todayBook = todaydetailBookMap.get(keyBuffer.toString());
		}
		return todayBook;
	}
	
	/**
	 * Same key form as getTodayEstimateBook, but an absent key gives a new empty book instead of
	 * null.
	 */
	private VatDKBook getLastConfirmBook(String key,
			LinkedHashMap<String, VatDKBook> lastConfirmMap,String taxType,String taxWay,boolean isRemove){
		VatDKBook lastBook = new VatDKBook();
		StringBuffer keyBuffer = new StringBuffer();
		keyBuffer.append(key);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxType);
		keyBuffer.append(VocabularyConsts.JointSymbol).append(taxWay);
		if(lastConfirmMap.containsKey(keyBuffer.toString())){
			lastBook = lastConfirmMap.get(keyBuffer.toString());
			// Removing the found entry stops convertLastToTodayBook from carrying it forward a
			// second time.
			if(isRemove){
				lastConfirmMap.remove(keyBuffer.toString());
			}
		}
		return lastBook;
	}
	
	/**
	 * Returns the map stored in lastMap itself, so changes made through it, such as removals, also
	 * change lastMap; an absent or null type gives a new empty map.
	 */
	private LinkedHashMap<String, VatDKBook> getBookMap(String taxType, HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap){
		LinkedHashMap<String, VatDKBook> bookMap = new LinkedHashMap<String, VatDKBook>();
		if(lastMap != null && !lastMap.isEmpty() && lastMap.containsKey(taxType)){
			if(lastMap.get(taxType) != null)
				bookMap = lastMap.get(taxType);
		}
		return bookMap;
	}
	
	/**
	 * Previous books grouped by tax type, with the estimate books reduced by their confirmations
	 * and the carried-over (JZ) books moved into their confirmation types.
	 */
	private HashMap<String, LinkedHashMap<String, VatDKBook>> getLastDateMap(Date lastBookDate) throws Exception{
		HashMap<String, String> params = actParams.actSummaryParams;
		// Queried for lastBookDate, which getLastBookDate keeps on or after the day before the
		// plan start.
		HashMap<String, LinkedHashMap<String,VatDKBook>> lastMap = vatOutputBookDao
				.queryLastDayDKBook(port, lastBookDate,secVarMap,params);
		// Estimate balances are reduced by previous sell and dividend confirmations of the same
		// key, so confirmed amounts are not confirmed again.
		LinkedHashMap<String,VatDKBook> estimateMap = subConfirmBooksMoney(getBookMap(VocabularyConsts.XXS_ZG, lastMap),
				getBookMap(VocabularyConsts.XXS_QDMC, lastMap), getBookMap(VocabularyConsts.XXS_QDPX, lastMap));
		lastMap.put(VocabularyConsts.XXS_ZG, estimateMap);
		// Tax-free (M_TAX) confirmation books saved before the carry-over step, and added back
		// after it.
		LinkedHashMap<String,VatDKBook> freeConfimMap = new LinkedHashMap<String,VatDKBook>();
		// A missing AO_JTSF_009 setting adds a warning; missing is then treated like JIA below.
		if(this.actParams.actSummaryParams.get("AO_JTSF_009") == null){
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setPortCode(this.port);
			placeHolder.setCommMsg("增值税台账免税业务是否结转");
			logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
		}
		if(!this.actParams.actSummaryParams.containsKey("AO_JTSF_009") || VocabularyConsts.JIA.equals(this.actParams.actSummaryParams.get("AO_JTSF_009"))){
			LinkedHashMap<String,VatDKBook> confirmMap = getBookMap(VocabularyConsts.XXS_QD, lastMap);
			if(!confirmMap.isEmpty()){
				for(String key: confirmMap.keySet()){
					// Only keys containing the M_TAX value are kept.
					if(key.contains(VocabularyConsts.M_TAX)){
						freeConfimMap.put(key, confirmMap.get(key));
					}
				}
			}

		}
		
		// Each carry-over type is moved into its confirmation type only when it has books.
		if(!getBookMap(VocabularyConsts.XXS_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_JZ);
		if(!getBookMap(VocabularyConsts.XXS_QDMC_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_QDMC_JZ);
		if(!getBookMap(VocabularyConsts.XXS_QDPX_JZ, lastMap).isEmpty())
			this.resetConfirmDataBalance(lastMap, VocabularyConsts.XXS_QDPX_JZ);
		// Added back after the resets, so saved tax-free books remain even if a zero-balance
		// carry-over removed the same key.
		if(!getBookMap(VocabularyConsts.XXS_QD, lastMap).isEmpty())
			lastMap.get(VocabularyConsts.XXS_QD).putAll(freeConfimMap);
		
		return lastMap;
	}
	
	/**
	 * Moves carried-over books with a non-zero balance into the matching confirm type;
	 * those with a zero balance are removed from it.
	 */
	private void resetConfirmDataBalance(
			HashMap<String, LinkedHashMap<String, VatDKBook>> lastMap,
			String settTaxType){
		// Carry-over books whose balances are not all zero are moved under the confirmation type;
		// zero ones remove the matching key there.
		LinkedHashMap<String, VatDKBook> settSellMap = getBookMap(settTaxType, lastMap);
		VatDKBook confirmBook = null;
		// XXS_JZ, XXS_QDMC_JZ and XXS_QDPX_JZ become XXS_QD, XXS_QDMC and XXS_QDPX.
		String taxType = settTaxTypeConvert(settTaxType);
		for(String key : settSellMap.keySet()){
			if(!settBalIsZero(settSellMap.get(key))){
				confirmBook = settSellMap.get(key);
				confirmBook.setC_TAX_TYPE(taxType);
				confirmBook.setC_KM_CODE(VocabularyConsts.STAR);
				confirmBook.setC_KM_NAME(VocabularyConsts.STAR);
				// String.replace changes every occurrence: "K/settType/W" becomes "K/type/W".
				String newKey = key.replace(settTaxType, taxType);
				lastMap.get(taxType).put(newKey, confirmBook);
			}else{
				// A settled book with nothing left removes the confirmation book of the same key.
				String newKey = key.replace(settTaxType, taxType);
				lastMap.get(taxType).remove(newKey);
			}
		}
	}
	
	/**
	 * True only when interest, tax and account balances are all exactly zero.
	 */
	private boolean settBalIsZero(VatDKBook vatDKBook){
		if(0.0 == vatDKBook.getN_INTEREST_BAL().doubleValue()
				&& 0.0 == vatDKBook.getN_TAX_BAL().doubleValue()
				&& 0.0 == vatDKBook.getN_KM_BAL().doubleValue()  ){
			return true;
		}
		return false;
	}
	
	private String settTaxTypeConvert(String settType){
		String taxType = null;
		if(!StringUtil.IsNullOrEmptyT(settType)){
			if(settType.equals(VocabularyConsts.XXS_JZ)){
				taxType = VocabularyConsts.XXS_QD;
			}else if(settType.equals(VocabularyConsts.XXS_QDMC_JZ)){
				taxType = VocabularyConsts.XXS_QDMC;
			}else if(settType.equals(VocabularyConsts.XXS_QDPX_JZ)){
				taxType = VocabularyConsts.XXS_QDPX;
			}else{
				// Any other code maps to itself.
				taxType = settType;
			}
		}else{
			taxType = settType;
		}
		return taxType;
	}
	
	private LinkedHashMap<String, VatDKBook> subConfirmBooksMoney(
			LinkedHashMap<String,VatDKBook> estimateMap, LinkedHashMap<String,VatDKBook> sellMap,
			LinkedHashMap<String,VatDKBook> dividendMap){
		// Keys of the confirmation books that correspond to an estimate key.
		String sellKey = "";
		String dividendKey = "";
		
		VatDKBook vatDKBook = null;
		// Nothing to subtract when both confirmation maps are empty.
		if(!sellMap.isEmpty() || !dividendMap.isEmpty()){
			for(String key : estimateMap.keySet()){
				vatDKBook = estimateMap.get(key);
				// replaceAll treats XXS_ZG as a regular expression and swaps it for the sell type
				// in the key.
				sellKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDMC);
				if(sellMap.containsKey(sellKey))
					subConfirmMoney(vatDKBook, sellMap.get(sellKey));
				// The dividend key is built the same way.
				dividendKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDPX);
				if(dividendMap.containsKey(dividendKey))
					subConfirmMoney(vatDKBook, dividendMap.get(dividendKey));
			}
		}else
			return estimateMap;
		return estimateMap;
	}
	
	private void subConfirmMoney(VatDKBook vatDKBook, VatDKBook subBook){
		// Example: an estimate interest balance of 500 and a confirmed sell interest of 120 leave
		// 380.
		vatDKBook.setN_INTEREST_BAL(YssD.subD(vatDKBook.getN_INTEREST_BAL(), subBook.getN_INTEREST()));
		vatDKBook.setN_TAX_BAL(YssD.subD(vatDKBook.getN_TAX_BAL(), subBook.getN_TAX()));
		// The account balance is reduced by the confirmation's valuation change, not by its
		// account balance.
		vatDKBook.setN_KM_BAL(YssD.subD(vatDKBook.getN_KM_BAL(), subBook.getN_VAL_MONEY()));
	}

    /**
     * 调用股票明细数据及生成汇总账簿的方法
     *
     * @param income            VATPlanGene 所得税方案
     * @param todaydetailBookMap   LinkedHashMap<String, VatDKBook> 股票明细账簿Map
     * @param dividendConfirmMap LinkedHashMap<String, VatDKBook>
     * @throws SQLException
     * @throws Exception
     */
    private HashMap<String, Object> sumProcess(VATPlanGene income,
                                               LinkedHashMap<String, VatDKBook> todaydetailBookMap,
                                               LinkedHashMap<String, VatDKBook> dividendConfirmMap)
            throws SQLException, Exception {
        // Returns "LIST" with summary and detail books, and "MAP" with today's detail map.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        //生成的汇总账簿的哈希Map
        HashMap<String, VatDKBook> sumBookMap = new HashMap<String, VatDKBook>();
        //用来组的合汇总账簿pojo
        VatDKBook sumPojo = null;
        //循环合并生成股票汇总账
        if (todaydetailBookMap != null && todaydetailBookMap.keySet() != null) {
            // Each detail book is grouped under a summary key that depends on the detail
            // calculation mode and on its tax rate.
            Iterator<String> it = todaydetailBookMap.keySet().iterator();
            while (it.hasNext()) {
                VatDKBook detailPojo = todaydetailBookMap.get(it.next());
                //暂时税率
                BigDecimal taxRateDecimal = null;

                // Rate order: relation-code detail, market, ALL_MARKET, then HdsyTaxRate for
                // NotTaxBusiness codes under the DK tax type; otherwise the rate stays null and a
                // message is logged.
                if (!StringUtil.IsNullOrEmptyT(detailPojo.
                        getC_IDEN_RELA()) && vatDetailMap.
                        containsKey(detailPojo.getC_IDEN_RELA()) &&
                        vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null) {
                    taxRateDecimal = YssD.
                            divD(vatDetailMap.get(detailPojo.
                                    getC_IDEN_RELA()).getTaxRate(), 100.0);
                } else if (dkTaxRateMap.containsKey(detailPojo.
                        getC_MKT_CODE()) && dkTaxRateMap.get(detailPojo.
                        getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                        VocabularyConsts.splitMark + //分隔符
                        detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(detailPojo.
                            getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                            VocabularyConsts.splitMark + //分隔符
                            detailPojo.getC_TAX_BASIC());
                } else if (dkTaxRateMap.containsKey(VocabularyConsts.
                        ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.
                        ALL_MARKET).
                        get(detailPojo.getC_SEC_VAR_CODE() +
                                VocabularyConsts.splitMark + //分隔符
                                detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.
                            ALL_MARKET).
                            get(detailPojo.getC_SEC_VAR_CODE() +
                                    VocabularyConsts.splitMark + //分隔符
                                    detailPojo.getC_TAX_BASIC());
                } else {
                    if (!StringUtil
                            .IsNullOrEmptyT(income.getTaxType()) &&
                            VocabularyConsts.DK
                            .equals(income.getTaxType()) &&
                            !StringUtil
                                    .IsNullOrEmptyT(income.
                                            getNotTaxBusiness())) {
                        List<String> feeCodeList = VATUtils.strArrayToList(income.
                                getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
                        if (feeCodeList.contains(detailPojo.getC_SEC_CODE())) {
                            taxRateDecimal = YssD.divD(income.
                                    getHdsyTaxRate(), 100.0);
                        } else {
                            logger.log("没有相应的证券品种的明细设置！");
                        }
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                }

                // Summary key: super key + "/" + tax type + "/" + tax way.
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(VATUtils.getSuperKey(detailPojo, //生成所得税汇总的key
                        income.getTaxAlgoDeta(), taxRateDecimal, secVarMap));
                sBuilder.append("/").append(detailPojo.getC_TAX_TYPE())
                        .append("/").append(detailPojo.getC_TAX_WAY());
                String key = sBuilder.toString();
                // Later books of a key are added into the summary.
                if (sumBookMap.containsKey(key)) {
                    VATUtils.addUpForIncome(sumBookMap.get(key), detailPojo);
                } else {
                    // The first book is cloned so marking it does not change the detail book
                    // itself.
                    sumPojo = detailPojo.clone();
                    //mark汇总账簿的字段标识
                    sumPojo = markSuperBookPojoForIncome(sumPojo, income.getTaxAlgoDeta());
                    sumBookMap.put(key, sumPojo);
                }
            }
        }
        // Outside SEC_DETA the detail taxes are still unrounded (calcNewIncomeBook used 30
        // places), so netting rounds them and makes them add up to the summaries.
        String calcMode = income.getTaxAlgoDeta();
        LinkedHashMap<String, VatDKBook> detailBookMap = null;//查询出来的明细表
        List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
        //处理冲减业务
        if (calcMode != null && !VocabularyConsts.SEC_DETA.equals(calcMode)) {
            // The temp table is cleared and refilled so the sorted query reads only today's
            // details.
            vatOutputBookDao.deleteDKTempTable();
            vatOutputBookDao.insertIncomeTempBook(todaydetailBookMap);
            // Sorted detail map whose keys decide which detail takes the rounding difference.
            detailBookMap = vatOutputBookDao.queryDetailBookMapForIncome(secVarMap);
            // Recomputes the summary taxes, and shifts the rounding difference onto one detail per
            // summary key.
            dealNettingForIncome(sumBookMap, detailBookMap, calcMode,
                    income.getTaxAlgo(), income.getInvertAlgo(),
                    todaydetailBookMap, income, dividendConfirmMap);
            // Books are returned only when summaries and details both exist.
            if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
            {
                // Main books are grouped once more by tax way and tax type.
                allBookList.addAll(buildIncomeMainBook(sumBookMap));
                allBookList.addAll(todaydetailBookMap.values());
            }
        } else {
            if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
            {
                allBookList.addAll(sumBookMap.values());
                allBookList.addAll(todaydetailBookMap.values());
            }
        }
        // "MAP" gives getConfirmBookMap today's detail books after netting.
        resultMap.put("LIST", allBookList);
        resultMap.put("MAP", todaydetailBookMap);

        return resultMap;
    }


    /**
     * 调用股票明细数据及生成汇总账簿的方法(确认调用)
     *
     * @param income         VATPlanGene 所得税方案
     * @param todaydetailBookMap LinkedHashMap<String, VatDKBook> 股票明细账簿Map
     * @throws SQLException
     * @throws Exception
     */
    private HashMap<String, Object> confirmSumProcess(VATPlanGene income,
                                                      LinkedHashMap<String, VatDKBook> todaydetailBookMap)
            throws SQLException, Exception {
        // Same as sumProcess, but always marks summaries with SEC_DETA and does no netting.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        //生成的汇总账簿Map
        HashMap<String, VatDKBook> sumBookMap = new HashMap<String, VatDKBook>();
        VatDKBook sumPojo = null; //用来组的合汇总账簿pojo
        //循环合并生成股票汇总账
        if (todaydetailBookMap != null && todaydetailBookMap.keySet() != null) {
            Iterator<String> it = todaydetailBookMap.keySet().iterator();
            while (it.hasNext()) {
                VatDKBook detailPojo = todaydetailBookMap.get(it.next());
                //暂时税率
                BigDecimal taxRateDecimal = null;

                // Rate lookup as in sumProcess; the rate only affects the summary key.
                if (!StringUtil.IsNullOrEmptyT(detailPojo.
                        getC_IDEN_RELA()) && vatDetailMap.
                        containsKey(detailPojo.getC_IDEN_RELA()) &&
                        vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null) {
                    taxRateDecimal = YssD.
                            divD(vatDetailMap.get(detailPojo.
                                    getC_IDEN_RELA()).getTaxRate(), 100.0);
                } else if (dkTaxRateMap.containsKey(detailPojo.
                        getC_MKT_CODE()) && dkTaxRateMap.get(detailPojo.
                        getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                        VocabularyConsts.splitMark + //分隔符
                        detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(detailPojo.
                            getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() +
                            VocabularyConsts.splitMark + //分隔符
                            detailPojo.getC_TAX_BASIC());
                } else if (dkTaxRateMap.containsKey(VocabularyConsts.
                        ALL_MARKET) && dkTaxRateMap.get(VocabularyConsts.
                        ALL_MARKET).
                        get(detailPojo.getC_SEC_VAR_CODE() +
                                VocabularyConsts.splitMark + //分隔符
                                detailPojo.getC_TAX_BASIC()) != null) {
                    taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.
                            ALL_MARKET).
                            get(detailPojo.getC_SEC_VAR_CODE() +
                                    VocabularyConsts.splitMark + //分隔符
                                    detailPojo.getC_TAX_BASIC());
                } else {
                    if (!StringUtil
                            .IsNullOrEmptyT(income.getTaxType()) &&
                            VocabularyConsts.DK
                            .equals(income.getTaxType()) &&
                            !StringUtil
                                    .IsNullOrEmptyT(income.
                                            getNotTaxBusiness())) {
                        List<String> feeCodeList = VATUtils.strArrayToList(income.
                                getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
                        if (feeCodeList.contains(detailPojo.getC_SEC_CODE())) {
                            taxRateDecimal = YssD.divD(income.
                                    getHdsyTaxRate(), 100.0);
                        } else {
                            logger.log("没有相应的证券品种的明细设置！");
                        }
                    } else {
                        logger.log("没有相应的证券品种的明细设置！");
                    }
                }

                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(VATUtils.getSuperKey(detailPojo, //生成所得税汇总的key
                        income.getTaxAlgoDeta(), taxRateDecimal, secVarMap));
                sBuilder.append("/").append(detailPojo.getC_TAX_TYPE())
                        .append("/").append(detailPojo.getC_TAX_WAY());
                String key = sBuilder.toString();

                if (sumBookMap.containsKey(key)) {
                    VATUtils.addUpForIncome(sumBookMap.get(key), detailPojo);

                } else {
                    // Cloned before marking, so the detail books keep their own codes.
                    sumPojo = detailPojo.clone();
                    //mark汇总账簿的字段标识
                    sumPojo = markSuperBookPojoForIncome(sumPojo, VocabularyConsts.SEC_DETA);
                    sumBookMap.put(key, sumPojo);
                }
            }
        }
        List<VatDKBook> allBookList = new ArrayList<VatDKBook>();
        // Books are returned only when summaries and details both exist.
        if (sumBookMap != null && sumBookMap.size() != 0 && todaydetailBookMap != null && todaydetailBookMap.size() != 0) //当有债券汇总/明细账簿、股票汇总/明细账簿存在，需要进行汇总
        {
            allBookList.addAll(sumBookMap.values());
            allBookList.addAll(todaydetailBookMap.values());
        }
        resultMap.put("LIST", allBookList);
        resultMap.put("MAP", todaydetailBookMap);
        return resultMap;

    }
	
	
	// 持有期增收或转平处理
	private void holdingPeriodProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
		// CYQJ vouchers are booked here; vouchers of other modes are left for their own handlers.
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		// 查询凭证
		detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);
		// Dividend data for the special CYQJ cases below, refilled on every run.
		prePXMap = vatOutputBookDao.queryPreDJMap(port, accDate);
		
		for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
			Val val = entry.getValue();
			
			// Only CYQJ varieties.
			if (interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_CYQJ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				VatDKBook newVatDKBook = newVatDkBookByVal(val, null);// 今日新增对应一个VatDkBook
				// The relation code set by getVatPlanDetaByVal is copied to the book, so later
				// rate and tax-way lookups find the same detail.
				newVatDKBook.setC_IDEN_RELA(val.getC_RELA_CODE());
				
				// 判断zzsmx证券品种及证券是否存在B税设置的参数，如果存在，这里也不提供应收利息
				if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					// B_TAX securities are skipped, and the security-level key is removed from
					// lastBookMap.
					continue;
				} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					lastBookMap.remove(key);
					continue;
				}

				// Detail lookup: relation code, then market, then ALL_MARKET, each by variety plus
				// basis.
				VATPlanDeta detaSetting = null;
				// 增加ID使用ID关联取数
				if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())) {
					detaSetting = vatDetailMap.get(newVatDKBook.getC_IDEN_RELA());
				}
				
				// 如果没有关联到帐上的session，走原处理
				if (detaSetting == null) {
					if (!vatParaDetailMap.containsKey(val.getC_MKT_CODE()) || vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) == null) {
						if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
							detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
						}
					} else {
						detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
					}
				}
				
				// Without a detail the voucher is not booked.
				if (detaSetting == null) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				}
				
				// TempInc ZHEN gives type XXS_ZG, anything else XXS_QD.
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				
				setDKBookTaxWay(newVatDKBook,income);
				
				// Key matching the previous book of the same type and way.
				String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+ newVatDKBook.getC_TAX_WAY();
				VatDKBook vatDKBook = lastBookMap.get(keyAndType);
				
				// Taxable interest, with the restore flag and restore amount set on the book.
				newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
				
				// 差额利息非第一次形成，需要与上一日的做汇总
				if (vatDKBook != null) {
					// A previous book supplies the "last" values, and the interest balance adds
					// today's amount to it.
					newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
					newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
					newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
					
					// 差额利息余额 = 差额利息 + 上一日余额
					newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
				}

				Val valDJ = prePXMap.get(val.getC_SEC_CODE());
				String interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, val.getC_MKT_CODE(), val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(), val.getC_SEC_CODE());
				// 兼容直接减少应税市值的证券作自然年度接息
				if ((AccountItems.YSLX_ZQ.name().equals(detaSetting.getTaxBasic()) || AccountItems.LXSR_ZQ.name().equals(detaSetting.getTaxBasic())) && "PF_TAX".equals(interestMode)
					&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf()) && VocabularyConsts.JIA.equals(detaSetting.getTempInc())) {

					// For TempInc JIA the dividend money is added to today's interest before the
					// tax is computed.
					newVatDKBook.setN_INTEREST_RESTORE(YssD.addD(newVatDKBook.getN_INTEREST_RESTORE(), valDJ.getN_PORT_MONEY()));
					newVatDKBook.setN_INTEREST(YssD.addD(newVatDKBook.getN_INTEREST(), valDJ.getN_PORT_MONEY()));
					if (vatDKBook != null) {
						newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
					} else {
						newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
					}
				}
				// 持有期有变动
				if (newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) != 0  || newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {

					// Tax is computed on the combined interest, and the account fields are set.
					calcNewIncomeBook(income, newVatDKBook);
					
					// Type XXS_ZG keeps the previous confirmation balance; XXS_QD adds today's tax
					// to it.
					if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
						if (vatDKBook != null) {
							newVatDKBook.setN_CONFIRM_BAL(vatDKBook.getN_CONFIRM_BAL()); // 增加情况，确认余额不变处理
						}
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
						newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX()); // 减少情况， 确认余额+税
						if (vatDKBook != null) {
							newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
						}
					}
					// For TempInc ZHEN the dividend money is added after the tax calculation, and
					// its tax is computed on its own and added.
					if ((AccountItems.YSLX_ZQ.name().equals(detaSetting.getTaxBasic()) || AccountItems.LXSR_ZQ.name().equals(detaSetting.getTaxBasic())) && (("PF_TAX".equals(interestMode) && (!val.getC_SEC_VAR_CODE().startsWith("LC"))) || val.getC_SEC_VAR_CODE().startsWith("LC"))
							&& valDJ != null && VocabularyConsts.PXZQD_SJDZ.equals(income.getSendTurnComf()) && VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
								newVatDKBook.setN_INTEREST_RESTORE(YssD.addD(newVatDKBook.getN_INTEREST_RESTORE(), valDJ.getN_PORT_MONEY()));
								newVatDKBook.setN_INTEREST(YssD.addD(newVatDKBook.getN_INTEREST(), valDJ.getN_PORT_MONEY()));
								newVatDKBook.setN_INTEREST_BAL(YssD.addD(newVatDKBook.getN_INTEREST_BAL(),valDJ.getN_PORT_MONEY()));
								String taxAlgo = income.getTaxAlgo();
								
								// 派息对应的税额
								BigDecimal nTaxBal = new BigDecimal(0);
								// Rate from this detail, converted from a percentage.
								BigDecimal taxRateDecimal = YssD.divD(detaSetting.getTaxRate(), 100.00);
								// Example: dividend money 106 at 6% gives 106 / 1.06 × 0.06 =
								// 6.00, added to both the tax and the tax balance.
								if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
									nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(valDJ.getN_PORT_MONEY(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), 2);
								} else {// 不含税金额先保留两位再乘税率
									nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(valDJ.getN_PORT_MONEY(), YssD.addD(BigDecimal.ONE, taxRateDecimal)), 2), 
																	taxRateDecimal), 2);
								}
								newVatDKBook.setN_TAX(YssD.addD(nTaxBal, newVatDKBook.getN_TAX()));
								newVatDKBook.setN_TAX_BAL(YssD.addD(nTaxBal, newVatDKBook.getN_TAX_BAL()));
								// The account balance follows the new tax balance.
								newVatDKBook.setN_KM_BAL(newVatDKBook.getN_TAX_BAL());
								newVatDKBook.setN_VAL_MONEY(YssD.subD(newVatDKBook.getN_KM_BAL(), newVatDKBook.getN_KMBAL_LAST()));
								
							}
					todaydetailBookMap.put(keyAndType, newVatDKBook);
				}
				// The previous book is removed even when nothing was booked, so a zero book is not
				// carried forward.
				lastBookMap.remove(keyAndType);
			}
		}
		
	}
	
	// 结息确认跳回
	private void incomeConfirmProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
		// SRQR vouchers are booked here; vouchers of other modes are left for their own handlers.
		HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
		detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);

		for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
			Val val = entry.getValue();
			
			// Only SRQR varieties.
			if (interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_SRQR.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				VatDKBook newVatDKBook = newVatDkBookByVal(val, null);// 今日新增对应一个VatDkBook
				// 判断zzsmx证券品种及证券是否存在B税设置的参数，如果存在，这里也不提供应收利息
				if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					// B_TAX securities are skipped, and the security-level key is removed from
					// lastBookMap.
					continue;
				} else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					lastBookMap.remove(key);
					continue;
				}

				// Detail lookup: relation code, then market, then ALL_MARKET.
				VATPlanDeta detaSetting = null;
				// 增加ID使用ID关联取数
				if (!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())) {
					detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
				}
				
				// 如果没有关联到帐上的session，走原处理
				if (detaSetting == null) {
					if (!vatParaDetailMap.containsKey(val.getC_MKT_CODE()) || vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) == null) {
						if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
							detaSetting = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
						}
					} else {
						detaSetting = vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
					}
				}
				
				// Without a detail the voucher is not booked.
				if (detaSetting == null) {
					//最近的取出来，防止最新一个有变动没一个有效的B税数据。
					lastBookMap.remove(key);
					continue;
				}
				
				// TempInc ZHEN gives type XXS_ZG, anything else XXS_QD.
				if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
				} else {
					newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				}
				
				setDKBookTaxWay(newVatDKBook,income);
				
				String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+ newVatDKBook.getC_TAX_WAY();
				VatDKBook vatDKBook = lastBookMap.get(keyAndType);
				
				// Taxable interest, with the restore flag set on the book.
				newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
				
				// 差额利息非第一次形成，需要与上一日的做汇总
				if (vatDKBook != null) {
					newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
					newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
					newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
					
					// 差额利息余额 = 差额利息 + 上一日余额
					newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
				}
				
				// Skipped when today's interest and the balance are both zero.
				if (newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) != 0  || newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) != 0) {

					calcNewIncomeBook(income, newVatDKBook);
					
					if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
					} else {
						newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
					}
					// SRQR adds today's tax to the confirmation balance for either tax type.
					newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX()); // 确认余额 = 上一日确认余额 + 税
					if (vatDKBook != null) {
						newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
					}
					
					todaydetailBookMap.put(keyAndType, newVatDKBook);
				}
				// The previous book is removed even when nothing was booked.
				lastBookMap.remove(keyAndType);
			}
		}
		
	}
	
	// 查询所有产生利息的凭证数据如债券利息，资金融出/资金融入利息等
	private HashMap<String, Val> getIncomeValMap(HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, Val> detailVchMap, VATPlanGene income, String transBus, String vatInterestMode) throws Exception {
		// Vouchers collected before the plan filter; the refinancing vouchers below bypass it.
		HashMap<String, Val> detailTempVchMap  = new HashMap<String, Val>();
		// All three mode handlers call this method, so the same queries run once per handler with
		// a different vatInterestMode.
		for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap.entrySet()) {
			// The ALL_MARKET entry is queried with a null market.
			String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
			for (Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()) {
				// 各个资金域
				String key = entry.getKey();
				// 各个市场的投资品下所有的投资子品种
				List<String> secVarList = entry.getValue();
				
				// TZSY_HLSR takes dividend income.
				if (AccountItems.TZSY_HLSR.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					// The query is filtered by the accounting summary parameters.
					detailTempVchMap.putAll(vatOutputBookDao.queryDividendIncome(port, accDate, lastBookDate, key, secVarList, secVarMap, mkt, transBus, params));
					
				} else if (AccountItems.LXSR_ZQ.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					// LXSR_ZQ uses the revenue-voucher query filtered by interest mode.
					detailTempVchMap.putAll(vatOutputBookDao.dealRevenueVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, vatParaDetailMap, vatInterestMode, mkt, transBus,params));
				} else if (AccountItems.LXSR_ZRZ.name().equals(key) || AccountItems.LXSR_ZRQ.name().equals(key) || AccountItems.YSLX_ZRZ.name().equals(key) || AccountItems.YSLX_ZRQ.name().equals(key)) {
					// 转融通利息单独查询，不再过滤
					detailVchMap.putAll(vatOutputBookDao.dealZrtVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, mkt, "RCJT_ZRTLX"));
				} else {
					// All other bases use the general voucher query filtered by interest mode.
					HashMap<String, String> params = actParams.actSummaryParams;
					detailTempVchMap.putAll(vatOutputBookDao.dealVchData(port, accDate, lastBookDate, key, secVarList, secVarMap, vatParaDetailMap, vatInterestMode, mkt, transBus,params));
				}
				
				if (AccountItems.YSLX_ZQ.name().equals(key)) {
					HashMap<String, String> params = actParams.actSummaryParams;
					// YSLX_ZQ also adds the DAO's FIDC vouchers; an empty result adds a warning
					// instead.
					HashMap<String, Val> DKBookFidcMap = vatOutputBookDao.queryDKBookFidcMap(port, accDate, secVarList, secVarMap, mkt, params);
					if (DKBookFidcMap.size() == 0) { // 为0时，在明细中加一行警告信息
						LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
						InfoPlaceHolder placeHolder = new InfoPlaceHolder();
						placeHolder.setPortCode(port);
						logInfoBuilder.buildCommonInfo(CommInfoType.TXZLX_WARN, placeHolder);
						List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
						detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
					} else {
						
						detailTempVchMap.putAll(DKBookFidcMap);
					}
				}
			}
		}
		
		// Only the plan-filtered vouchers are merged, re-keyed as super key plus "/" plus tax way.
		if (detailTempVchMap != null && !detailTempVchMap.isEmpty()) {
			detailVchMap.putAll(removeUnStandardData(detailTempVchMap,income));
		}
		return detailVchMap;
	}
	
	
	
	/**
	 * 描述：计算利息收入的增值税计提基数，并在台账上记录是否恢复税金及恢复税金的利息金额
	 * @param val 估值数据
	 * @param fiPlanMap 债券计息设置
	 * @param income 增值税计提配置
	 * @param confimBook 当日台账
	 * @return 计提基数
	 */
private BigDecimal ifRestoreTax(Val val,HashMap<String, FiAct> fiPlanMap, VATPlanGene income, VatDKBook confimBook){
    // Taxable interest for a voucher; the restore flag and restore amount are written to
    // confimBook.
    BigDecimal vatBase=BigDecimal.ZERO;
    String interestMode=null;
	SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
	SecBase sec = secCache.getCacheByKey(val.getC_SEC_CODE());
	// A null market is passed as an empty string to the interest-mode lookup.
	String market="";
	if(null!=val.getC_MKT_CODE()){
		market=val.getC_MKT_CODE();
	}
	// Case 1: FI_DC securities with a ZQ variety, YSLX_ZQ basis and C_DESC FI_DC, when a restore
	// setting exists.
	if (!StringUtil.IsNullOrEmptyT(income.getIfRestoreTax()) && !StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE()) && sec!=null && "FI_DC".equals(sec.getC_DV_AI_MOD())
			&& val.getC_SEC_VAR_CODE().startsWith("ZQ") && AccountItems.YSLX_ZQ.name().equals(val.getC_DAI_CODE()) && "FI_DC".equals(val.getC_DESC())) {
		
			interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, market, val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(),val.getC_SEC_CODE()); //证券品种下的利息计提方式
			// AFTER mode with restoring on, for non-SRQR varieties, uses the port money; any other
			// case uses the original money.
			if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode) && VocabularyConsts.ZHEN.equals(income.getIfRestoreTax())
					  && !VocabularyConsts.INTEREST_SRQR.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
				vatBase=getFidcInterestByType(VocabularyConsts.INTEREST_MODE_AFTER, val, confimBook, sec.getN_RATE(), this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()));
			} else {
				vatBase=getFidcInterestByType(VocabularyConsts.INTEREST_MODE_BEFORE, val, confimBook, sec.getN_RATE(), this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()));
			}
	} else if (!StringUtil.IsNullOrEmptyT(income.getIfRestoreTax()) && !StringUtil.IsNullOrEmptyT(val.getC_SEC_VAR_CODE()) && val.getC_SEC_VAR_CODE().startsWith("ZQ") && VocabularyConsts.ZHEN.equals(income.getIfRestoreTax()) && !VocabularyConsts.INTEREST_SRQR.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))) {
		// Case 2: other ZQ varieties when restoring is on and the variety is not SRQR.
		interestMode = FiParaHandler.getInstance().getFiInterestMode(fiPlanMap, market, val.getC_SEC_VAR_CODE(), null, val.getC_DV_ISSUE_MODE(),val.getC_SEC_CODE()); //证券品种下的利息计提方式
		if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode) ) {
			if (!StringUtil.IsNullOrEmptyT(val.getC_SEC_CODE())){
				//后计息且恢复税金：计提基数 = 持仓金额/(1-税率)
				if (sec!=null&&sec.getN_RATE()!=null){
					 // The tax is restored by dividing by (1 − rate). Example: port money 97 with
					 // a rate of 0.03 gives 100.00.
					 vatBase = YssD.roundD(YssD.divD(val.getN_PORT_MONEY(),YssD.subD(BigDecimal.ONE,sec.getN_RATE())),2);
				}
			     confimBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
			}
		} else {
			// Modes other than AFTER take the port money unchanged.
			vatBase=val.getN_PORT_MONEY();
			confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
		}
		      // The restore amount is always the port money in this case.
		      confimBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
	}else{
		// Case 3: everything else takes the port money unchanged and does not restore.
		vatBase=val.getN_PORT_MONEY();
		confimBook.setN_INTEREST_RESTORE(val.getN_PORT_MONEY());
		confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
	}
	return vatBase;
}

/**
 * AFTER takes the port money and sets ZHEN; any other mode takes the original money, keeps the
 * port money as restore amount and sets JIA. Both are rounded to 2 places.
 */
private BigDecimal getFidcInterestByType(String interestMode, Val val, VatDKBook confimBook,BigDecimal rate,String interestType) {
	BigDecimal taxBase=BigDecimal.ZERO;
	if (VocabularyConsts.INTEREST_MODE_AFTER.equals(interestMode)) {
		taxBase  = YssD.roundD(val.getN_PORT_MONEY(),2); //利息收入金额
		confimBook.setN_INTEREST_RESTORE(YssD.roundD(val.getN_PORT_MONEY(),2));
		confimBook.setC_RESTORE_TAX(VocabularyConsts.ZHEN);
	} else {
		taxBase = YssD.roundD(val.getN_ORIG_MONEY(),2);
		confimBook.setN_INTEREST_RESTORE(YssD.roundD(val.getN_PORT_MONEY(),2));
		confimBook.setC_RESTORE_TAX(VocabularyConsts.JIA);
	}
	return taxBase;
}
	

/**
 * 按科目统计余额，并转换成台账使用的key
 * @param daiCode 科目代码
 * @param secVarCodeList 品种list
 * @param mktCode 市场
 * @param daiItem 追加在key末尾的科目项
 * @param date 日期
 * @return 转换后的key与余额的映射
 */
private HashMap<String, ArithResult> getBalanceMapByDaiCode(String daiCode,List<String> secVarCodeList,String mktCode,String daiItem,Date date) {
	
	// Extra SQL conditions appended to the balance statistics.
	StringBuffer sbSql = new StringBuffer();
	
	// Keys are converted to the detail-key form, so callers can look them up with
	// getSuperKeyForDao keys.
	HashMap<String, ArithResult> resultMap = new  HashMap<String, ArithResult>();
	
	try{
		
		// A null market means the ALL_MARKET entry: its varieties are written to a temp table, and
		// varieties that R_D_VAT_VAL configures for the LX book in that market are excluded.
		if(mktCode == null && secVarCodeList!=null && !secVarCodeList.isEmpty()){
			
			// The temp table is cleared first, so varieties from an earlier call do not remain.
			TempTableUtil.clearTempFeeId(getDbConn());
	
			TempTableUtil.insertTempFeeId(getDbConn(), secVarCodeList);
			
			sbSql.append(" AND A.C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			sbSql.append(" AND NOT EXISTS (SELECT * FROM R_D_VAT_VAL O " +
		 		" WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE " +
		 			" AND A.C_MKT_CODE = O.C_MKT_CODE " +
		 			" AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("') ");
		} else {
			// A specific market selects only the varieties R_D_VAT_VAL lists for that market and
			// the LX book.
			sbSql.append(" AND EXISTS (SELECT * FROM R_D_VAT_VAL O " + 
				" WHERE A.C_SEC_VAR_CODE = O.C_SEC_VAR_CODE " +
					" AND A.C_MKT_CODE = O.C_MKT_CODE " +
					" AND O.C_BOOK_TYPE = '").append(VocabularyConsts.LX).append("' AND O.C_MKT_CODE = '").append(String.valueOf(mktCode).replace("'", "''")).append("') ");
		}
			
		
		// Markets in T_S_VAT_MKTFILTER are always excluded, and the account is fixed to daiCode.
		sbSql.append(" AND A.C_MKT_CODE NOT IN (SELECT C_MKT_CODE FROM T_S_VAT_MKTFILTER)").
			append(" AND A.C_DAI_CODE = '").append(String.valueOf(daiCode).replace("'", "''")).append("'"  );
		
   
		// Grouped by security, variety, trade attribute, investment class, issue mode and market,
		// in the order the keys are split later.
		GroupCondition groupCond = new GroupCondition();
		groupCond.addField(FieldNameConstants.C_SEC_CODE);
		groupCond.addField(FieldNameConstants.C_SEC_VAR_CODE);
		groupCond.addField(FieldNameConstants.C_DTA_CODE);
		groupCond.addField(FieldNameConstants.C_DV_INVEST_CLS);
		groupCond.addField(FieldNameConstants.C_DV_ISSUE_MODE);
		groupCond.addField(FieldNameConstants.C_MKT_CODE);
		HashMap<String, ArithResult> statisticBalance = AdmStockStats.statisticBalance(getDbConn(), port, null, date, sbSql.toString(), groupCond,null);

		for(String temp : statisticBalance.keySet()){
			// Example with the key a⋅b⋅c⋅d⋅e⋅f, where ⋅ stands for splitMark: it becomes
			// "a/b/c/d/e/" + ZZS_XX_LX + "/f/" + daiItem.
			String tempStr = temp.replace(VocabularyConsts.splitMark, "/");
			String newStr = tempStr.substring(0,tempStr.lastIndexOf("/"));
			tempStr = tempStr.substring(tempStr.lastIndexOf("/"));
			
			newStr = newStr.concat("/").concat(FeeConsts.ZZS_XX_LX).concat(tempStr).concat("/").concat(daiItem);
	
			// The first two key parts are the security code and the variety code, in the order of
			// the grouping fields.
			String secCode = temp.split(VocabularyConsts.splitMarkEscape)[0];
			String transferSecVar = getTransferSecVarbySecCode(secCode);
			String secVarCode = temp.split(VocabularyConsts.splitMarkEscape)[1];
			// A configured transfer variety replaces the variety in the key.
			if(!StringUtil.IsNullOrEmpty(transferSecVar)){
				newStr = newStr.replace(secVarCode, transferSecVar);
			}
			
			//金融机构发行的债券按参数AO_JTSF_JRJGCL归并到指定品种
			SecBaseCache secCache = (SecBaseCache)CacheManager.getInstance().getCache(CacheGroup.SECBASE);
			// Financial-institution bonds are grouped under ZQ_JRZ or ZQ_JRJG as for positions,
			// including after a transfer variety was applied.
			if(null!=this.actParams && null!=this.actParams.actSummaryParams && "ZQPZ_JRZ".equalsIgnoreCase(this.actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				if (secCache.getCacheByKey(secCode)!=null
						&&"FXZTXZ_JRJG".equals(secCache.getCacheByKey(secCode).getC_MAIN_PROP())
						&& !"ZQ_JRZ".equals(secVarCode)&&!"ZQ_JRZ_ZC".equals(secVarCode)&&!"ZQ_JRZ_YH".equals(secVarCode)&&!"ZQ_JRZ_FYH".equals(secVarCode)
						) {
					newStr = newStr.replace(secVarCode,"ZQ_JRZ");
					if(!StringUtil.IsNullOrEmpty(transferSecVar)){
					newStr = newStr.replace(transferSecVar,"ZQ_JRZ");
					}
				}
			}else if(secCache.getCacheByKey(secCode)!=null && "FXZTXZ_JRJG".equals(secCache.getCacheByKey(secCode).getC_MAIN_PROP())
					&&"ZQPZ_JRJG".equalsIgnoreCase(this.actParams.actSummaryParams.get("AO_JTSF_JRJGCL"))){
				newStr = newStr.replace(secVarCode, "ZQ_JRJG");
				if(!StringUtil.IsNullOrEmpty(transferSecVar)){
					newStr = newStr.replace(transferSecVar,"ZQ_JRJG");
				}
			}
			// Keys that end up equal overwrite each other; the last balance wins.
			resultMap.put(newStr, statisticBalance.get(temp));
		}
		return resultMap;
		
	}catch(Exception e){
		// A failure is logged and recorded, and the keys converted so far are returned.
		logger.log("增值税获取科目余额MAP，持有期间计算当日税费时的计税基准余额错误",e);
		InfoPlaceHolder placeholder = new InfoPlaceHolder();
		placeholder.setFunCodeId(FunEnum.vatBookReport);
		LogInfoBuilder builder = new LogInfoBuilder();
		builder.buildSelfInfo(SelfInfoType.E002, placeholder,UcoActivator.class, e);
		detailLog.createErrorInfoTableLog(builder, new ArrayList<>());
		
		return resultMap;
	}
	
	}

/**
 * 债券品种使用的是 债券证券代码的转换品种代码
 * @param secCode 证券代码
 * @return 转换品种代码，查不到时为空串
 * @throws Exception
 */
private String getTransferSecVarbySecCode(String secCode) throws Exception {
	// A blank security code gives an empty string without a query.
	if(StringUtil.IsNullOrEmptyT(secCode)){
        return "";
    }
    // Stays empty when there is no row.
    String pubSecVar = "";
    Connection conn = null;
    ResultSet rs = null;
    PreparedStatement pst = null;
    try{
	    conn = getDbConn();
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(" SELECT NVL(C_TRANSFER_VAR_CODE,'') AS C_TRANSFER_VAR_CODE FROM T_D_MP_SEC_TRANSFER T ")
	    .append(" WHERE T.C_SEC_CODE = ? ")
	    .append(" AND T.C_TRANSFER_CODE = ? ")
	    .append(" AND T.C_TYPE = ? ")
	    .append(" AND T.N_CHECK_STATE = 1 ")
	    .append(" AND T.C_TRANSFER_VAR_CODE != ' ' ");
	    // Only the first row is read; checked, non-blank TRAN_ZZSPLPZ rows of type P qualify.
	    pst = conn.prepareStatement(buffer.toString());
	    pst.setString(1, secCode);
	    pst.setString(2, "TRAN_ZZSPLPZ");
	    pst.setString(3, "P");
	    rs = pst.executeQuery();
	    if(rs.next()){
	        pubSecVar = rs.getString("C_TRANSFER_VAR_CODE");
	    }
	}catch(Exception ex){
	    logger.log(ex.getMessage(), ex);
	    // Failures are rethrown wrapped, and the resources are closed in finally.
	    throw new Exception("根据证券内码查询转换品种代码错误！", ex);
	}finally{
	    DBUtils.cleanUp(rs,pst);
	}
	return pubSecVar;
}
    

/**
 * 描述：按付息周期计提的债券利息收入，生成当日的明细台账
 */
private void interestCycleBookProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, 
		Date lastBookDate, HashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap, String transBus, String vatInterestMode) throws Exception {
	// FXZQ vouchers are booked here; vouchers of other modes are left for their own handlers.
	HashMap<String, Val> detailVchMap = new HashMap<String, Val>();
	detailVchMap = getIncomeValMap(taxBasicMap, lastBookDate, detailVchMap, income, transBus, vatInterestMode);
	
	for(Map.Entry<String,Val> entry : detailVchMap.entrySet()){
		Val val = entry.getValue();
		// Only FXZQ varieties.
		if(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()) != null && VocabularyConsts.INTEREST_FXZQ.equals(this.interestModeMapByVar.get(val.getC_SEC_VAR_CODE()))){
			String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
			// The type starts as XXS_ZG and is replaced from the detail below.
			VatDKBook newVatDKBook = newVatDkBookByVal(val, VocabularyConsts.XXS_ZG);
			
			// Runs before the B_TAX checks, so restore fields are set even on books that are
			// skipped.
			newVatDKBook.setN_INTEREST(ifRestoreTax(val, this.fiPlanMap, income, newVatDKBook));
			// B_TAX securities are skipped, and the security-level key is removed from
			// lastBookMap.
			if (this.zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE()) && this.zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
				lastBookMap.remove(key);
				continue;
			}
			if (this.zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE()) && this.zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
				lastBookMap.remove(key);
				continue;
			}
			VATPlanDeta detaSetting = null; 
			// Detail lookup: relation code, then market, then ALL_MARKET.
			if(!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && this.vatDetailMap.containsKey(val.getC_RELA_CODE())){	//按关联代码查找指定的计提设置
				detaSetting = this.vatDetailMap.get(val.getC_RELA_CODE());
			}
			if(detaSetting == null) {
				if(this.vatParaDetailMap.containsKey(val.getC_MKT_CODE()) && this.vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC()) != null){
					detaSetting = this.vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET) && this.vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC()) != null){
					detaSetting = this.vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark+newVatDKBook.getC_TAX_BASIC());
				}
			}
			// Without a detail the voucher is not booked.
			if(detaSetting == null) { 
				lastBookMap.remove(key);
				continue;
			}
			// The detail's tax way is set first, and setDKBookTaxWay may then replace it.
			newVatDKBook.setC_TAX_WAY(detaSetting.getYsmode());
			if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
				newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
			} else {
				newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
			}
			setDKBookTaxWay(newVatDKBook, income); 
			// Key matching the previous book of the same type and way.
			String keyAndType = key + "/" + newVatDKBook.getC_TAX_TYPE()+"/"+newVatDKBook.getC_TAX_WAY();
			VatDKBook vatDKBook = lastBookMap.get(keyAndType);
			newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO, newVatDKBook.getN_INTEREST()));
			// The confirmation balance is only carried here; FXZQ does not add today's tax to it.
			if(vatDKBook != null) { //上个对账日有记录，则承接其余额
				newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL()); //上期利息=上一个对账日的利息余额
				newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL()); 
				newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
				newVatDKBook.setN_CONFIRM_BAL(vatDKBook.getN_CONFIRM_BAL());
				newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
			}
			// Skipped when today's interest and the balance are both zero.
			if(!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0 && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)){
				calcNewIncomeBook(income, newVatDKBook); //计提税费 
				todaydetailBookMap.put(keyAndType, newVatDKBook);
			} 
			// The previous book is removed even when nothing was booked.
			lastBookMap.remove(keyAndType);
		}
	}
}
	
	
	/**
	 * Computes the tax of a newly booked detail and sets its account fields and final tax way.
	 */
	private void calcNewIncomeBook(VATPlanGene income,VatDKBook newVatDKBook){
		String calcMode = income.getTaxAlgoDeta();
		String taxAlgo = income.getTaxAlgo();// 征收方式
		// Outside SEC_DETA the tax keeps 30 places, so that dealNettingForIncome can round the
		// summaries and details together; SEC_DETA rounds to 2 right away.
		int point = 30;
		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			point = 2;
		}
		BigDecimal taxRateDecimal = BigDecimal.ZERO;
		// LXDZ varieties under the DK tax type look up the rate by variety code; all others use
		// variety plus basis. Relation-code details come first in both cases.
		if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
				&& VocabularyConsts.DK.equals(income.getTaxType()) && !StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
				&& VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null) {
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(), 100.0);
			} 
			else if (dkTaxRateMap.containsKey(
					newVatDKBook.getC_MKT_CODE())
					&& dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
							.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
						.get(newVatDKBook.getC_SEC_VAR_CODE());
			} else if (dkTaxRateMap.containsKey(
					VocabularyConsts.ALL_MARKET)
					&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE());
			} else {
				logger.log("没有相应的证券品种的明细设置！");
			}

		} else {
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null) {
				taxRateDecimal = YssD.divD(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getTaxRate(), 100.0);
			} 
			else
			if (dkTaxRateMap.containsKey(
					newVatDKBook.getC_MKT_CODE())
					&& dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
							.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				taxRateDecimal = dkTaxRateMap.get(newVatDKBook.getC_MKT_CODE())
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else if (dkTaxRateMap.containsKey(
					VocabularyConsts.ALL_MARKET)
					&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC());
			} else {
				logger.log("没有相应的证券品种的明细设置！");
			}
		}
		// MRFSEJT taxes today's interest and adds the result to the last tax balance.
		if(income.getInvertAlgo().equalsIgnoreCase(VocabularyConsts.MRFSEJT)) {
			
			// NotTaxBusiness is a delimited list of codes. A row whose security code or tax basis
			// is in the list uses HdsyTaxRate (a percentage) in place of the rate looked up above.
			// An empty list matches nothing.
			List<String> feeCodeList = StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness()) ? new ArrayList<String>() : VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(
					VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())) {
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
			}else if(newVatDKBook.getC_SEC_CODE()!=newVatDKBook.getC_TAX_BASIC() && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())) {
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
			}			
			// Example: interest 106 at 0.06 gives 6; a last tax balance of 4 makes the balance 10.
			BigDecimal nTax = BigDecimal.ZERO;
			if (VocabularyConsts.GENE_TAX_ALGO
					.equals(taxAlgo)) {
				nTax = YssD
						.roundD(
								(YssD.mulD(
										YssD.divD(
												newVatDKBook
														.getN_INTEREST(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
										taxRateDecimal)),
								point);
			} else {
				nTax = YssD.roundD(
						(YssD.mulD(
								(YssD
										.roundD(YssD.divD(
												newVatDKBook
														.getN_INTEREST(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
												2)),
								taxRateDecimal)), point);
			}
			
			newVatDKBook
					.setN_TAX_BAL(YssD
							.addD(newVatDKBook
									.getN_TAX_LAST(),
									nTax));
			newVatDKBook.setN_TAX(nTax);
		}else
		if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
				&& VocabularyConsts.DK
						.equals(income.getTaxType())) {

			// Under the DK tax type without MRFSEJT, the tax balance is recalculated from the
			// whole interest balance, and HdsyTaxRate replaces the rate for NotTaxBusiness codes.
			List<String> feeCodeList = StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness()) ? new ArrayList<String>() : VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(
					VocabularyConsts.splitMarkEscape));
			if(feeCodeList.contains(newVatDKBook.getC_SEC_CODE())) {
				
				BigDecimal nTaxBal = BigDecimal.ZERO;
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				// Example: an interest balance of 2120 at 0.06 gives 2000 × 0.06 = 120; a last tax
				// of 110 makes today's tax 10.
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}else if(!newVatDKBook.getC_SEC_CODE().equalsIgnoreCase(newVatDKBook.getC_TAX_BASIC()) && feeCodeList.contains(newVatDKBook.getC_TAX_BASIC())) {
				
				
				BigDecimal nTaxBal = BigDecimal.ZERO;
				taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}else {
				// Codes not in NotTaxBusiness use the rate found above.
				BigDecimal nTaxBal = BigDecimal.ZERO;
				if (VocabularyConsts.GENE_TAX_ALGO
						.equals(taxAlgo)) {
					nTaxBal = YssD
							.roundD(
									(YssD.mulD(
											YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
											taxRateDecimal)),
									point);
				} else {
					nTaxBal = YssD.roundD(
							(YssD.mulD(
									(YssD
											.roundD(YssD.divD(
													newVatDKBook
															.getN_INTEREST_BAL(),
													YssD.addD(
															BigDecimal.ONE,
															taxRateDecimal)),
													2)),
									taxRateDecimal)), point);
				}
				newVatDKBook.setN_TAX_BAL(nTaxBal);
				newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
			}				
		} else {
			// Without the DK tax type, the tax balance is always recalculated from the interest
			// balance at the rate found.
			BigDecimal nTaxBal = BigDecimal.ZERO;
			if (VocabularyConsts.GENE_TAX_ALGO
					.equals(taxAlgo)) {
				nTaxBal = YssD
						.roundD(
								(YssD.mulD(
										YssD.divD(
												newVatDKBook
														.getN_INTEREST_BAL(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
										taxRateDecimal)),
								point);
			} else {
				nTaxBal = YssD.roundD(
						(YssD.mulD(
								(YssD
										.roundD(YssD.divD(
												newVatDKBook
														.getN_INTEREST_BAL(),
												YssD.addD(
														BigDecimal.ONE,
														taxRateDecimal)),
												2)),
								taxRateDecimal)), point);
			}
			newVatDKBook.setN_TAX_BAL(nTaxBal);
			newVatDKBook.setN_TAX(YssD.subD(nTaxBal, newVatDKBook.getN_TAX_LAST()));
		}
		// Tax-way precedence, which replaces any tax way set earlier: zzsmx security, zzsmx
		// variety, LXDZ (with the DK tax type, then by detail), then relation detail, market and
		// ALL_MARKET by variety plus basis, default Y_TAX.
		if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())
				&& !StringUtil.IsNullOrEmpty(zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {				
			String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();
			if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
				newVatDKBook.setN_KM_BAL(new BigDecimal(0));
				newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
				newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
			} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
				newVatDKBook.setN_KM_BAL(newVatDKBook
						.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		
		} else if (zzsmxSecVarMap.containsKey(
				newVatDKBook.getC_SEC_VAR_CODE())
				&& !StringUtil.IsNullOrEmpty(zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {
				
			String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();
			if (secTaxWay.equals(VocabularyConsts.M_TAX)) {
				newVatDKBook.setN_KM_BAL(new BigDecimal(0));
				newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
				newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
			} else if (secTaxWay.equals(VocabularyConsts.Y_TAX)) {
				newVatDKBook.setN_KM_BAL(newVatDKBook
						.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		}else if (!StringUtil.IsNullOrEmptyT(
				interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
				&& VocabularyConsts.INTEREST_LXDZ.equals(
						interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {

			
			// LXDZ under the DK tax type looks up the detail by variety code alone; LXDZ without
			// it always gives Y_TAX.
			if (!StringUtil.IsNullOrEmptyT(income.getTaxType())
					&& VocabularyConsts.DK.equals(income.getTaxType())
					&& !StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
					&& VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))) {

				
				if (!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA()) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
						&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null &&
						!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
					if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null && vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE())!=null) {
					if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				}else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
								.get(newVatDKBook.getC_SEC_VAR_CODE()) != null) {
					if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
						newVatDKBook.setN_KM_BAL(new BigDecimal(0));
						newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
						newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
					}else {
						newVatDKBook.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
						newVatDKBook.setN_VAL_MONEY(YssD.subD(
								newVatDKBook.getN_KM_BAL(),
								newVatDKBook.getN_KMBAL_LAST()));
						newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
					}
				}else {
					newVatDKBook
							.setN_KM_BAL(newVatDKBook
									.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
				
			} else {
				newVatDKBook
						.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}
		} else {

			// Non-LXDZ varieties follow relation detail, market detail and ALL_MARKET detail,
			// keyed by variety plus basis, and then Y_TAX.
			if ((!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())) && vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
					&& vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()) != null 
					&& !StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())) {
				if (VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			} else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()) != null && vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(new StringBuilder(String.valueOf(newVatDKBook.getC_SEC_VAR_CODE()))
					.append(VocabularyConsts.splitMark).append(newVatDKBook.getC_TAX_BASIC()).toString())!=null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(new StringBuilder(String.valueOf(newVatDKBook.getC_SEC_VAR_CODE()))
						.append(VocabularyConsts.splitMark).append(newVatDKBook.getC_TAX_BASIC()).toString()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			}else if (vatParaDetailMap.get(VocabularyConsts.ALL_MARKET) != null
					&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
							.get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()) != null) {
				if (VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
						.get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark + newVatDKBook.getC_TAX_BASIC()).getYsmode())){
					newVatDKBook.setN_KM_BAL(new BigDecimal(0));
					newVatDKBook.setN_VAL_MONEY(new BigDecimal(0));
					newVatDKBook.setN_KMBAL_LAST(new BigDecimal(0));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
				}else {
					newVatDKBook.setN_KM_BAL(newVatDKBook
							.getN_TAX_BAL());
					newVatDKBook.setN_VAL_MONEY(YssD.subD(
							newVatDKBook.getN_KM_BAL(),
							newVatDKBook.getN_KMBAL_LAST()));
					newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
				}
			}else {
				newVatDKBook
						.setN_KM_BAL(newVatDKBook
								.getN_TAX_BAL());
				newVatDKBook.setN_VAL_MONEY(YssD.subD(
						newVatDKBook.getN_KM_BAL(),
						newVatDKBook.getN_KMBAL_LAST()));
				newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
			}

		}
					
	}

	
	/**
	 * Recomputes each summary's tax from its own interest at 2 places, rounds the details, and
	 * adds each summary's rounding difference to one detail, so the details add up to the summary.
	 * Example: a summary tax of 10.00 over details of 3.33, 3.33 and 3.33 adds 0.01 to the chosen
	 * detail.
	 */
	private void dealNettingForIncome(HashMap<String, VatDKBook> sumBookMap, LinkedHashMap<String, VatDKBook> sortedDetailMap,
			String calcMode, String taxAlgo, String invertAlgo , LinkedHashMap<String, VatDKBook> todayDetailMap,VATPlanGene income,LinkedHashMap<String, VatDKBook> dividendConfirmMap) throws Exception {
		try{
			//重算账户下各品种的汇总税金数据
			for(Map.Entry<String, VatDKBook> entry : sumBookMap.entrySet()){
				// Summaries without a detail rate take the rate from the second "/" segment of
				// their key, as built by VATUtils.getSuperKey.
				BigDecimal taxRateDecimal = BigDecimal.ZERO;
				VATPlanDeta vatPlanDeta = null;
				// Detail lookup by market, then ALL_MARKET, by variety plus basis.
				if(vatParaDetailMap.containsKey(entry.getValue().getC_MKT_CODE()) 
						&& vatParaDetailMap.get(entry.getValue().getC_MKT_CODE()).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ entry.getValue().getC_TAX_BASIC()) != null){
					vatPlanDeta = vatParaDetailMap.get(entry.getValue().getC_MKT_CODE()).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ entry.getValue().getC_TAX_BASIC());
				}else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ entry.getValue().getC_TAX_BASIC()) != null){
					vatPlanDeta = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ entry.getValue().getC_TAX_BASIC());
				}
				if(vatPlanDeta != null){
					//获取当前证券品种的税率
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100.0);
				}else{
					// A key without a rate segment is logged and left unchanged.
					if(entry.getKey().split("/").length<=1){
						logger.log("没有相应的证券品种的明细设置！");
						continue;
					}
					if(StringUtil.IsNullOrEmptyT(entry.getKey().split("/")[1])){
						logger.log("没有相应的证券品种的明细设置！");
						continue;
					}
					// The key segment is read as a decimal fraction, such as "0.06".
					taxRateDecimal = new BigDecimal(entry.getKey().split("/")[1]);
				}
				// A zero rate leaves the summary unchanged.
				if(!BigDecimal.ZERO.equals(taxRateDecimal)){
					//精度修正后的处理
					if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
						//当期税金余额
						entry.getValue().setN_TAX_BAL(YssD.roundD(entry.getValue().getN_TAX_BAL(),2));
						//本期计提
						entry.getValue().setN_TAX(YssD.roundD(entry.getValue().getN_TAX(),2));
						//当期科目余额
						entry.getValue().setN_KM_BAL(YssD.roundD(entry.getValue().getN_KM_BAL(),2));
						//本期估值增值
						entry.getValue().setN_VAL_MONEY(YssD.roundD(entry.getValue().getN_VAL_MONEY(),2));
					}else{
						//精度设置：均摊法 比例法 平准法 只有平准法末级与均摊法的做差逻辑生效    
						if(VocabularyConsts.MRFSEJT.equalsIgnoreCase(invertAlgo)){
							//平准法 均摊法 精度修正后做差
							BigDecimal  n_Tax = BigDecimal.ZERO;
							//顶级
							if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
								n_Tax = YssD.roundD(YssD.mulD(YssD.divD(entry.getValue().getN_INTEREST(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal),2);
							}else{
								//末级
								n_Tax = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(entry.getValue().getN_INTEREST(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal),2);
							}
							//当期税金=上日税金余额+当期税金
							entry.getValue().setN_TAX_BAL(YssD.addD(entry.getValue().getN_TAX_LAST(), n_Tax));
							//当期计提
							entry.getValue().setN_TAX(n_Tax);
							//非表内处理
							if(!entry.getValue().getC_TAX_WAY().equals(VocabularyConsts.M_TAX)){
								//当期科目余额=当期税金余额
								entry.getValue().setN_KM_BAL(entry.getValue().getN_TAX_BAL());
								//本期估值增值=当期科目余额-上日科目余额
								entry.getValue().setN_VAL_MONEY(YssD.subD(entry.getValue().getN_KM_BAL(), entry.getValue().getN_KMBAL_LAST()));
							}
						}else{
							//比例法  精确度处理逻辑
							BigDecimal  n_tax_BAL = BigDecimal.ZERO;
							//顶级
							if(VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)){
								n_tax_BAL = YssD.roundD(YssD.mulD(YssD.divD(entry.getValue().getN_INTEREST_BAL(),
									YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal),2);
							}else{
								//末级
								n_tax_BAL = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(entry.getValue().getN_INTEREST_BAL(),
										YssD.addD(BigDecimal.ONE, taxRateDecimal)),2), taxRateDecimal),2);
							}
							//当期税金余额
							entry.getValue().setN_TAX_BAL(n_tax_BAL);

							//当期计提=当期税金余额-上日税金余额
							entry.getValue().setN_TAX(YssD.subD(n_tax_BAL, entry.getValue().getN_TAX_LAST()));

							//当期科目余额不为0时
							if(entry.getValue().getN_KM_BAL().compareTo(BigDecimal.ZERO) != 0){
								//当期科目余额=当期税金余额
								entry.getValue().setN_KM_BAL(n_tax_BAL);
								//本期估值增值=当期税金余额-上日税金余额
								entry.getValue().setN_VAL_MONEY(YssD.subD(n_tax_BAL, entry.getValue().getN_TAX_LAST()));
							}
						}
					}
				}
			}
			//以下处理明细数据
			//存放子轧差的数据
			HashMap<String,VatDKBook> remainNetMap = new HashMap<String, VatDKBook>();
			// Summary key to [detail key, net tax] of the detail that takes the difference.
			HashMap<String,Object[]> map = new HashMap<String,Object[]>();
			//遍历应税轧差需要累加的明细数据,并把值赋值到需要累加的临时对象
			Iterator<String> it = sortedDetailMap.keySet().iterator();
			// Details are visited in the order of the sorted query, which decides ties below.
			String key = "";
			while(it.hasNext()){
				key = it.next();
				//查询出该明细数据原生数据
				VatDKBook detailPojo = todayDetailMap.get(key);
				
				//精度修正后的明细处理
				//当期税金余额
				detailPojo.setN_TAX_BAL(YssD.roundD(detailPojo.getN_TAX_BAL(),2));
				//本期计提
				detailPojo.setN_TAX(YssD.roundD(detailPojo.getN_TAX(),2));
				//当期科目余额
				detailPojo.setN_KM_BAL(YssD.roundD(detailPojo.getN_KM_BAL(),2));
				//本期估值增值=当期科目余额-上日科目余额
				detailPojo.setN_VAL_MONEY(YssD.roundD(YssD.subD(detailPojo.getN_KM_BAL(), detailPojo.getN_KMBAL_LAST()),2));
				// Each detail is rounded to 2 places first, so the difference is measured against
				// the rounded values.
				detailPojo.setN_CONFIRM_BAL(YssD.roundD(detailPojo.getN_CONFIRM_BAL(),2));
				
				//获取当前证券品种的税率
				BigDecimal taxRateDecimal = null;
				//代运营取原背靠背的计算逻辑
				if(!StringUtil.IsNullOrEmptyT(detailPojo.getC_IDEN_RELA()) &&
						vatDetailMap.containsKey(detailPojo.getC_IDEN_RELA()) && vatDetailMap.get(detailPojo.getC_IDEN_RELA()) != null){
					taxRateDecimal = YssD.divD(vatDetailMap.get(detailPojo.getC_IDEN_RELA()).getTaxRate(), 100.0);
				}
				// The market rate, then the ALL_MARKET rate, overrides the relation-code rate
				// found just above.
				if(dkTaxRateMap.containsKey(detailPojo.getC_MKT_CODE()) 
						&& dkTaxRateMap.get(detailPojo.getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ detailPojo.getC_TAX_BASIC()) != null){
					taxRateDecimal = dkTaxRateMap.get(detailPojo.getC_MKT_CODE()).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ detailPojo.getC_TAX_BASIC());
				}else if(dkTaxRateMap.containsKey(VocabularyConsts.ALL_MARKET) 
						&& dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
								+ detailPojo.getC_TAX_BASIC()) != null){
					taxRateDecimal = dkTaxRateMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE() + VocabularyConsts.splitMark
							+ detailPojo.getC_TAX_BASIC());
				}else{
					//如果证券品种没有税率设置，但是不用生成预提应收的对举利息，那就要按照减免税收处理
					if(!StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness())){
						List<String> feeCodeList = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
						if(feeCodeList.contains(detailPojo.getC_SEC_CODE())){
							taxRateDecimal = YssD.divD(income.getHdsyTaxRate(), 100.0);
						}else{
							logger.log("没有相应的证券品种的明细设置！");
						}
					}
				}
				//重构super key   证券品种    税率        利息金额
				String KEY = VATUtils.getSuperKey(detailPojo, calcMode, taxRateDecimal, secVarMap);
				// Same key form as the summary keys of sumProcess, so the detail is matched to its
				// summary.
				KEY = KEY.concat("/").concat(detailPojo.getC_TAX_TYPE()).concat("/").concat(detailPojo.getC_TAX_WAY());
				
				// remainNetMap sums the rounded details of each summary.
				if(!remainNetMap.containsKey(KEY)){
					VatDKBook tempBook = new VatDKBook();
					remainNetMap.put(KEY, tempBook);
				}
				//累加对应的明细数据
				//当期税金余额=调整后的明细税金余额+明细税金余额
				remainNetMap.get(KEY).setN_TAX_BAL(YssD.addD(remainNetMap.get(KEY).getN_TAX_BAL(), detailPojo.getN_TAX_BAL()));
				//本期计提
				remainNetMap.get(KEY).setN_TAX(YssD.addD(remainNetMap.get(KEY).getN_TAX(), detailPojo.getN_TAX()));
				//当期科目余额
				remainNetMap.get(KEY).setN_KM_BAL(YssD.addD(remainNetMap.get(KEY).getN_KM_BAL(), detailPojo.getN_KM_BAL()));
				//本期估值增值
				remainNetMap.get(KEY).setN_VAL_MONEY(YssD.addD(remainNetMap.get(KEY).getN_VAL_MONEY(), detailPojo.getN_VAL_MONEY()));
				remainNetMap.get(KEY).setN_CONFIRM_BAL(YssD.addD(remainNetMap.get(KEY).getN_CONFIRM_BAL(), detailPojo.getN_CONFIRM_BAL()));
				
				//处理达到最大可处理的金额，需要从对应的利息金额最大的明细数据
				String dividenKey = key.replaceAll(VocabularyConsts.XXS_ZG, VocabularyConsts.XXS_QDPX);
				// Dividend amounts of the same key are subtracted; in this file the map passed
				// down is the empty one from incomeBookProcess, so these terms are zero.
				BigDecimal dividendTax = dividendConfirmMap.get(dividenKey) != null ? dividendConfirmMap.get(dividenKey).getN_TAX() : BigDecimal.ZERO;
				BigDecimal dividendINTEREST = dividendConfirmMap.get(dividenKey) != null ? dividendConfirmMap.get(dividenKey).getN_INTEREST() : BigDecimal.ZERO;
				Object[] detailTab = new Object[]{key,new BigDecimal(YssD.sub(detailPojo.getN_TAX(),dividendTax))};


				// A detail replaces the current choice when its net tax is not smaller, or the
				// current one is zero, provided the two are not both zero and its net interest
				// balance is not zero; the largest net tax wins and later details win ties.
				if(map.containsKey(KEY) && ((YssD.sub((BigDecimal)map.get(KEY)[1],YssD.subD(detailPojo.getN_TAX(), dividendTax)) <= 0)
						|| ((BigDecimal)map.get(KEY)[1]).doubleValue() == 0)
						&& (((BigDecimal)map.get(KEY)[1]).doubleValue() != 0 || YssD.subD(detailPojo.getN_TAX(), dividendTax).doubleValue() != 0)
						&& YssD.subD(detailPojo.getN_INTEREST_BAL(), dividendINTEREST).compareTo(BigDecimal.ZERO) !=0){
					map.put(KEY, detailTab);
				}else{
					// The first detail of a key is always chosen until a better one appears.
					if(!map.containsKey(KEY)){
						map.put(KEY, detailTab);
					}
				}
			}
			
			//用之前保存需要累加的数据取对应的明细数据
			for(Map.Entry<String, Object[]> entry : map.entrySet()){
				key = entry.getKey();
				// Summary minus the sum of rounded details is added to the chosen detail, for the
				// tax balance, tax, account balance and valuation change.
				String value = (String)entry.getValue()[0];
				//重算当期税金余额 账户级汇总数据的调整后的税金余额-子轧差的税金余额
				todayDetailMap.get(value).setN_TAX_BAL(YssD.addD(todayDetailMap.get(value).getN_TAX_BAL(),YssD.subD(sumBookMap.get(key).getN_TAX_BAL(), remainNetMap.get(key).getN_TAX_BAL())));
				//重算本期计提
				todayDetailMap.get(value).setN_TAX(YssD.addD(todayDetailMap.get(value).getN_TAX(),YssD.subD(sumBookMap.get(key).getN_TAX(), remainNetMap.get(key).getN_TAX())));
				//重算当期科目余额
				todayDetailMap.get(value).setN_KM_BAL(YssD.addD(todayDetailMap.get(value).getN_KM_BAL(),YssD.subD(sumBookMap.get(key).getN_KM_BAL(), remainNetMap.get(key).getN_KM_BAL())));
				//重算本期估值增值
				todayDetailMap.get(value).setN_VAL_MONEY(YssD.addD(todayDetailMap.get(value).getN_VAL_MONEY(),YssD.subD(sumBookMap.get(key).getN_VAL_MONEY(), remainNetMap.get(key).getN_VAL_MONEY())));
			}
		}catch(Exception e){
			// Failures are logged and recorded but not rethrown, so the books are inserted without
			// netting.
			logger.log("处理轧差(贷款利息收入)异常！");
			InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
			infoPlaceHolder.setFunCodeId(FunEnum.vatBookReport);
			LogInfoBuilder infoBuilder = new LogInfoBuilder();
			infoBuilder.buildSelfInfo(SelfInfoType.E003, infoPlaceHolder, UcoActivator.class, e);
			detailLog.createErrorInfoTableLog(infoBuilder, new ArrayList<>());
		}
	}


	/**
	 * 设置账户下账簿对应的公用方法
	 * @param book
	 */
	private HashMap<String,HashMap<String,String>> getZZSMXSetupByBook(String book){
		// "SEC" and "SECVAR" map each of B_TAX, M_TAX and Y_TAX to an SQL list of codes; a mode
		// with no codes has no entry.
		HashMap<String,HashMap<String,String>> zzsmxSetTaxWay = new HashMap<String, HashMap<String,String>>();
		zzsmxSetTaxWay.put("SEC", new HashMap<String, String>());
		zzsmxSetTaxWay.put("SECVAR", new HashMap<String, String>());
		List<String> secBTaxSec = new ArrayList<String>();
		List<String> secMTaxSec = new ArrayList<String>();
		List<String> secYTaxSec = new ArrayList<String>();
		
		List<String> secVarBTaxSec = new ArrayList<String>();
		List<String> secVarMTaxSec = new ArrayList<String>();
		List<String> secVarYTaxSec = new ArrayList<String>();
		
		
		// JR reads C_DV_YS_MODE_JR, GZ reads C_DV_YS_MODE_ZG and DK reads C_DV_YS_MODE_DK; other
		// book codes collect nothing.
		for(String secCode : zzsmxSecMap.keySet()){
			CydqSetup cydqSetup = zzsmxSecMap.get(secCode);
			if(book.equals(VocabularyConsts.JR)){
				if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
			}else if(book.equals(VocabularyConsts.GZ)){
				if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
				
			}else if(book.equals(VocabularyConsts.DK)){
				if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
					secBTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)){
					secMTaxSec.add(secCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)){
					secYTaxSec.add(secCode);
				}
				
			}
		}
		
		for(String secVarCode : zzsmxSecVarMap.keySet()){
			CydqSetup cydqSetup = zzsmxSecVarMap.get(secVarCode);
			if(book.equals(VocabularyConsts.JR)){
				if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
			}else if(book.equals(VocabularyConsts.GZ)){
				if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
				
			}else if(book.equals(VocabularyConsts.DK)){
				if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
					secVarBTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)){
					secVarMTaxSec.add(secVarCode);
				}else if(cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)){
					secVarYTaxSec.add(secVarCode);
				}
			}
		}
		
		if(secBTaxSec.size()>0){
			String bTaxSecSql = VATUtils.splitListByCommaForSql(secBTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.B_TAX, bTaxSecSql);
		}
		if(secMTaxSec.size()>0){
			String mTaxSecSql = VATUtils.splitListByCommaForSql(secMTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.M_TAX, mTaxSecSql);
		}
		if(secYTaxSec.size()>0){
			String yTaxSecSql = VATUtils.splitListByCommaForSql(secYTaxSec);
			zzsmxSetTaxWay.get("SEC").put(VocabularyConsts.Y_TAX, yTaxSecSql);
		}
		
		if(secVarBTaxSec.size()>0){
			String bTaxSecSql = VATUtils.splitListByCommaForSql(secVarBTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.B_TAX, bTaxSecSql);
		}
		if(secVarMTaxSec.size()>0){
			String mTaxSecSql = VATUtils.splitListByCommaForSql(secVarMTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.M_TAX, mTaxSecSql);
		}
		if(secVarYTaxSec.size()>0){
			String yTaxSecSql = VATUtils.splitListByCommaForSql(secVarYTaxSec);
			zzsmxSetTaxWay.get("SECVAR").put(VocabularyConsts.Y_TAX, yTaxSecSql);
		}
		return zzsmxSetTaxWay;
	}


    private HashMap<String,List<String>> getSecVarList(HashMap<String,HashMap<String,List<String>>> taxBasicMap){
        // Market code to every variety of that market, across all its bases; duplicates are kept.
        HashMap<String,List<String>> mktSecVar = new HashMap<>();
        for(Map.Entry<String,HashMap<String,List<String>>> mktTaxBasic:taxBasicMap.entrySet()){
            String mktCode = mktTaxBasic.getKey();
            List<String> secVarList = new ArrayList<>();
            for(Map.Entry<String,List<String>> taxBasis:mktTaxBasic.getValue().entrySet()){
                secVarList.addAll(taxBasis.getValue());
            }
            mktSecVar.put(mktCode,secVarList);
        }
        return  mktSecVar;
    }

    // Returns the first key whose list contains the detail type; otherwise the last key visited
    public static String getSecVarByDetail(String detailType, Map<String,List<String>> secVarMap){
        String secVar = null;
        boolean flag = false;
        for(Map.Entry<String,List<String>> entry:secVarMap.entrySet()){
            secVar = entry.getKey();
            Iterator<String> iterator = entry.getValue().iterator();
            while(iterator.hasNext()){
                String type = iterator.next();
                // Once a match sets flag, the loop returns at the end of that entry's scan.
                if(detailType.equals(type)){
                    flag = true;
                }
            }
            if(flag){
                return secVar;
            }
        }
        return secVar;
    }

    public VatJRBook markSuperBookPojo(VatJRBook oBookPojo, String calcMode){
        // SEC_DETA and SEC_TOTAL set every identifying field to STAR; SEC_TYPE_TOTAL stores the
        // super key as the variety code instead.
        if(VocabularyConsts.SEC_DETA.equals(calcMode)){
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TOTAL.equals(calcMode)){
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)){
            // Super key built with a null rate.
            String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null, secVarMap);
            oBookPojo.setC_SEC_VAR_CODE(superKey);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }
        return oBookPojo;
    }

    public VatDKBook markSuperBookPojoForIncome(VatDKBook oBookPojo, String calcMode){
        // Unlike markSuperBookPojo, SEC_TOTAL keeps the security code here. SEC_DETA, used by
        // buildIncomeMainBook and confirmSumProcess, gives main books with security code STAR,
        // which balBiggerThanZero and confirmBookAdjust look for.
        if(VocabularyConsts.SEC_DETA.equals(calcMode)){
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TOTAL.equals(calcMode)){
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
        }else if(VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)){
            String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null, secVarMap);
            // The trailing "/" of the super key is dropped before it becomes the variety code.
            superKey = StringUtil.delLastSplitMark(superKey, "/");
            oBookPojo.setC_SEC_VAR_CODE(superKey);
            oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
            oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
            oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
            oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
        }
        // Restore flag and account are always wildcards on summary books.
        oBookPojo.setC_RESTORE_TAX(VocabularyConsts.STAR);
        oBookPojo.setC_KM_CODE(VocabularyConsts.STAR);
        oBookPojo.setC_KM_NAME(VocabularyConsts.STAR);
        return oBookPojo;
    }

    private void insertFirstDayIncomeBook(String port, Date accDate, VATPlanGene plan,
            HashMap<String,HashMap<String,List<String>>> taxBasicMap) throws Exception{
        try{
            // Holdings are taken at the statistics date for the plan start date.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port,
                    DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"));
            // Opening books are dated the day before the start, the date getLastBookDate falls
            // back to.
            Date firstBookDate = YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1);
            List<VatDKBook> incomeBookList = new ArrayList<>();
            HashMap<String,String> params = this.actParams.actSummaryParams;
            // The first call, with no account and no varieties, covers the configured markets; the
            // loop below adds each ALL_MARKET basis.
            incomeBookList.addAll(vatOutputBookDao.getLastDayIncomeBookBeginning(port, stockDate, null, null,
                    vatParaDetailMap, firstBookDate, zzsmxSecMap, zzsmxSecVarMap, vatDetailMap, params));
            if(taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)
                    && taxBasicMap.get(VocabularyConsts.ALL_MARKET).size() > 0){
                for(Map.Entry<String,List<String>> taxBasisEntry:taxBasicMap.get(VocabularyConsts.ALL_MARKET).entrySet()){
                    String actItem = taxBasisEntry.getKey();
                    List<String> secVarList = taxBasisEntry.getValue();
                    incomeBookList.addAll(vatOutputBookDao.getLastDayIncomeBookBeginning(port, stockDate, actItem,
                            secVarList, vatParaDetailMap, firstBookDate, zzsmxSecMap, zzsmxSecVarMap, vatDetailMap, params));
                }
            }
            // Nothing is inserted when no opening book was produced.
            if(incomeBookList != null && !incomeBookList.isEmpty()){
                vatOutputBookDao.insertIncomeBook(incomeBookList);
            }else{
                logger.log("\r\n没有生成期初台账数据(金融转让服务)！\r\n");
            }
        }catch(Exception e){
            logger.log("\r\n创建期初的估值增值台账(金融转让服务)报错！\r\n" + e.getMessage());
            throw e;
        }
    }

    public void getZzsmxSetupSetup(String port,java.util.Date accDate){
        // Replaces both maps with the DAO's "SEC" and "SECVAR" entries.
        HashMap<String,HashMap<String,CydqSetup>> zzsmxSetup = vatOutputBookDao.getZzsmxSetupSetup(port, accDate);
        zzsmxSecMap = zzsmxSetup.get("SEC");
        zzsmxSecVarMap = zzsmxSetup.get("SECVAR");
    }
    /**
     * Adds the rows that the DAO builds on its own for each basis, then the LX main data.
     */
    public void creatNoStatisInComeData(VATPlanGene income,HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap) throws Exception
    {
        this.vatParaDetailMap = incomeDetailMap;
        // SQL variety lists per market for tax-free (M_TAX) and taxable (Y_TAX) details.
        HashMap<String,String> freeSecVarsStr = this.getTaxSecVarCodes(VocabularyConsts.M_TAX);
        HashMap<String,String> taxSecVarsStr = this.getTaxSecVarCodes(VocabularyConsts.Y_TAX);
        // zzsmx codes as SQL lists for the DK book.
        HashMap<String,HashMap<String,String>> zzsMXSetupSql = this.getZZSMXSetupByBook(VocabularyConsts.DK);
        // Bases are taken from the full detail map, before it is collapsed below.
        HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils.incomeTaxBaseMap(this.vatParaDetailMap);
        // The detail map passed to the DAO is keyed by variety alone.
        incomeDetailMap = removeTaxBasic(incomeDetailMap);
        for(Map.Entry<String,HashMap<String,List<String>>> taxBasicMapEntry:taxBasicMap.entrySet())
        {
            for(Map.Entry<String,List<String>> entry:taxBasicMapEntry.getValue().entrySet()){
                String taxBasic = entry.getKey();
                List<String> secVarList = entry.getValue();
                HashMap<String,String> params = this.actParams.actSummaryParams;
                vatOutputBookDao.addNoStatisInComeData(income,incomeDetailMap,port,accDate,secVarList,freeSecVarsStr,zzsMXSetupSql,taxSecVarsStr,taxBasic,params,interestModeMapByVar);
            }
        }
        // Runs after every basis has added its rows.
        vatOutputBookDao.addMainData(port,accDate,VocabularyConsts.LX);
    }
    private HashMap<String, HashMap<String, VATPlanDeta>> removeTaxBasic(HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap){
        // Keeps one detail per variety for each market; since the inner map is a HashMap, which
        // basis's detail is kept depends on its iteration order.
        HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = new HashMap<>();
        for (Map.Entry<String, HashMap<String, VATPlanDeta>> mktEntry: incomeDetailMap.entrySet()) {
            String mkt = mktEntry.getKey();
            HashMap<String, VATPlanDeta> vatPlanDetaRebuild = new HashMap<>();
            List<String> existSecVarList = new ArrayList<>();
            for (Map.Entry<String, VATPlanDeta> entry: mktEntry.getValue().entrySet()) {
                // The variety is the part of the key before splitMark.
                String secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
                if(!existSecVarList.contains(secVar)) {
                    existSecVarList.add(secVar);
                    vatPlanDetaRebuild.put(secVar, entry.getValue());
                }
            }
            incomeDetailMapRebuild.put(mkt, vatPlanDetaRebuild);
        }
        return incomeDetailMapRebuild;
    }

    private HashMap<String, Val> removeUnStandardData(HashMap<String, Val> detailVchMap, VATPlanGene income){
        // Vouchers with a matching plan detail, keyed by super key plus "/" plus tax way.
        HashMap<String, Val> resultMap = new HashMap<>();
        if(detailVchMap != null && detailVchMap.isEmpty() == false){
            for (Map.Entry<String, Val> entry: detailVchMap.entrySet()) {
                String keyVal = entry.getKey();
                Val tempVal = detailVchMap.get(keyVal);
                String detailKey= VATUtils.getSuperKeyForDao(tempVal, VocabularyConsts.SEC_DETA, null);
                // Also stamps the matched detail id into the voucher's C_RELA_CODE.
                VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(tempVal, income);
                if(vatPlanDeta == null){
                    continue;
                }
                // Vouchers of one security that share a tax way share a key.
                detailKey = detailKey+"/"+vatPlanDeta.getYsmode();
                // Same-key vouchers are added into the first one. Example: port money 30 and 20
                // give one voucher with 50.
                if(resultMap.containsKey(detailKey)){
                    addUpForVal(resultMap.get(detailKey), tempVal);
                }else{
                    resultMap.put(detailKey,tempVal);
                }
            }
        }
        return resultMap;
    }

    private VATPlanDeta getVatPlanDetaByVal(Val tempVal,VATPlanGene income){
        // First plan detail matching the voucher's basis, variety and market, taking the interbank
        // setting into account.
        VATPlanDeta vatPlanDeta=null;
        if(income != null && income.getDetaList() != null && income.getDetaList().isEmpty() == false){
            SecVarCache secVarCache = (SecVarCache) CacheManager.getInstance().getCache(CacheGroup.SECVAR);
            SecBaseCache baseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
            SecBase secBase = baseCache.getCacheByKey(tempVal.getC_SEC_CODE());
            SecVar secVar = new SecVar();
            HashMap<String,String> params = this.actParams.actSummaryParams;
            // Under ZQPZ_JRJG the variety is cloned from the security's own variety, or from the
            // voucher's when the security is unknown; otherwise the cached variety of the voucher
            // is used.
            if("ZQPZ_JRJG".equalsIgnoreCase(params.get("AO_JTSF_JRJGCL"))) {
                try {
                    if(secBase != null){
                        secVar = (SecVar)secVarCache.getCacheByKey(secBase.getC_SEC_VAR_CODE()).clone();
                    }else{
                        secVar = (SecVar)secVarCache.getCacheByKey(tempVal.getC_SEC_VAR_CODE()).clone();
                    }
                } catch (CloneNotSupportedException e) {
                    logger.log("进行克隆证券品种缓存的时候出错！");
                }
            }else{
                secVar = secVarCache.getCacheByKey(tempVal.getC_SEC_VAR_CODE());
            }
            // ZQ_JRJG vouchers match details named ZQ_JRJG.
            if("ZQ_JRJG".equals(tempVal.getC_SEC_VAR_CODE())){
                secVar.setC_DA_CODE("ZQ_JRJG");
                secVar.setC_DA_CODE_P("ZQ_JRJG");
            }
            // Interbank matching applies only when AO_QT_PZ_JRJGSF is "1".
            String isJrjg ="0";
            // Warn when the financial institution identity parameter is not configured
            if(actParams.actSummaryParams.get("AO_QT_PZ_JRJGSF") == null){
                LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
                InfoPlaceHolder placeHolder = new InfoPlaceHolder();
                placeHolder.setPortCode(port);
                placeHolder.setCommMsg("适用金融机构身份");
                logInfoBuilder.buildCommonInfo(CommInfoType.VATPARAM_WARN, placeHolder);
                List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
                detailLog.createWarnInfoTableLog(logInfoBuilder, operation);
            }
            // A missing setting is reported once per voucher and treated as "0".
            if(actParams != null && actParams.actSummaryParams != null 
            		&& actParams.actSummaryParams.containsKey("AO_QT_PZ_JRJGSF")) {
	            if("1".equals(actParams.actSummaryParams.get("AO_QT_PZ_JRJGSF"))){
	                isJrjg = "1";
	            }
            }else {
            	isJrjg ="0";
            }
            // The counterparty organisation decides whether the voucher is interbank.
            OrgCache orgCache = (OrgCache) CacheManager.getInstance().getCache(CacheGroup.ORG);
            Org org = orgCache.getCacheByKey(tempVal.getC_ORG_CODE());
            boolean isTywlFalg = false;
            // Interbank means a COUNTERPARTY organisation that is a JRJG financial institution.
            if("1".equals(isJrjg)){
                if(org != null){
                    String cDvCounterparty = org.getC_DV_COUNTERPARTY();
                    if(StringUtil.IsNullOrEmptyT(cDvCounterparty) == false && "COUNTERPARTY".equals(cDvCounterparty)){
                        String cDvFinOrg = org.getC_DV_FIN_ORG();
                        if(StringUtil.IsNullOrEmptyT(cDvFinOrg) == false && "JRJG".equals(cDvFinOrg)){
                            isTywlFalg = true;
                        }
                    }
                }
            }
            // A detail matches when the basis is equal, the detail's variety is the variety's
            // C_DA_CODE or its parent C_DA_CODE_P, and its market is empty or equal.
            for(VATPlanDeta vaDeta:income.getDetaList()){
                if(tempVal.getC_DAI_CODE().equals(vaDeta.getTaxBasic()) &&
                        (secVar.getC_DA_CODE().equals(vaDeta.getTaxSecVar()) || secVar.getC_DA_CODE_P().equals(vaDeta.getTaxSecVar())) &&
                        (StringUtil.IsNullOrEmptyT(vaDeta.getMktCode()) || vaDeta.getMktCode().equals(tempVal.getC_MKT_CODE()))){
                    // Interbank vouchers take the first detail with Interbank "1" or empty; other
                    // vouchers take the first with "0" or empty.
                    if(isTywlFalg && "1".equals(vaDeta.getInterbank())){
                        tempVal.setC_RELA_CODE(vaDeta.getId());
                        vatPlanDeta = vaDeta;
                        break;
                    }else if(StringUtil.IsNullOrEmptyT(vaDeta.getInterbank()) == false){
                        if(isTywlFalg){
                            continue;
                        }else if("0".equals(vaDeta.getInterbank()) == false){
                            continue;
                        }
                    }
                    // The detail id becomes the voucher's relation code, so later lookups in
                    // vatDetailMap find the same detail.
                    tempVal.setC_RELA_CODE(vaDeta.getId());
                    vatPlanDeta = vaDeta;
                    break;
                }
            }
        }
        return vatPlanDeta;
    }

    private void addUpForVal(Val val,Val tempVal){
        // Adds quantity, original money and port money into the first voucher.
        val.setN_AMOUNT(val.getN_AMOUNT().add(tempVal.getN_AMOUNT()));
        val.setN_ORIG_MONEY(val.getN_ORIG_MONEY().add(tempVal.getN_ORIG_MONEY()));
        val.setN_PORT_MONEY(val.getN_PORT_MONEY().add(tempVal.getN_PORT_MONEY()));
    }


    /**
     * 利息到账处理
     *
     * @param taxBasicMap
     * @param lastBookDate
     * @throws Exception
     */
    private void  interestArrivalProcess(VATPlanGene income, HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, LinkedHashMap<String, VatDKBook> lastBookMap, LinkedHashMap<String, VatDKBook> todaydetailBookMap) throws Exception {

        // LXDZ vouchers are booked here, as confirmed income.
        HashMap<String, Val> detailVchMap = new HashMap<>();
        //利息到账:应收利息到期创造数据
        detailVchMap = getInterestArrivalValMap(taxBasicMap, lastBookDate, detailVchMap,income);


        for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
            Val val = entry.getValue();

            //利息到账处理
                if(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())==null)
                    continue;
            // Only LXDZ varieties.
            if (!(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())!=null&&
                    VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(val.getC_SEC_VAR_CODE())))) continue;

            //终端设置勾选报税非进行过滤
            String key = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);

            //存在已保存数据，并且已保存以确认为报税时，剔除保存数据，否则更新
            //利息到账数据
            VatDKBook newVatDKBook = newVatDkBookByVal(val, null);

            // B_TAX securities are skipped, and the security-level key is removed from
            // lastBookMap.
            if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())&&
               zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
                lastBookMap.remove(key);
                continue;
            }else if (zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())&&
                    zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)){
                lastBookMap.remove(key);
                continue;
            }
            // The market fallbacks look the detail up by variety code alone, without the basis.
            VATPlanDeta detaSetting=null;
            if(!StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE())
                    &&vatDetailMap.containsKey(val.getC_RELA_CODE())){
                detaSetting = vatDetailMap.get(val.getC_RELA_CODE());
            }
            if (detaSetting == null) {
                if(vatParaDetailMap.containsKey(val.getC_MKT_CODE())
                        &&vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE())!=null){
                    detaSetting =vatParaDetailMap.get(val.getC_MKT_CODE()).get(val.getC_SEC_VAR_CODE());
                }else if(vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
                        &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE())!=null){
                    detaSetting =vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(val.getC_SEC_VAR_CODE());
                }
            }
            if (detaSetting == null) {
                lastBookMap.remove(key);
                continue;
            }
            // The type from TempInc decides which previous book is matched; the book itself is
            // booked as XXS_QD below.
            if (VocabularyConsts.ZHEN.equals(detaSetting.getTempInc())) {
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
            } else {
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
            }

            //终端设置优先级高于证券品种设置
            setDKBookTaxWay(newVatDKBook,income);

            //是否存在终端报税
            String keyAndType = new StringBuilder(String.valueOf(key)).append("/").append(newVatDKBook.getC_TAX_TYPE()).append("/").append(newVatDKBook.getC_TAX_WAY()).toString();

            //获取上一期终端确认信息
            VatDKBook vatDKBook = lastBookMap.get(keyAndType);

            // Taxable interest, with the restore flag set on the book.
            newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
            newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO,newVatDKBook.getN_INTEREST()));
            if (vatDKBook != null) {
                newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
                newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
                newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
                newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
            }

            // Skipped when today's interest and the balance are both zero.
            if (!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0
                    && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)) {

                calcNewIncomeBook(income,newVatDKBook);

                // Booked as confirmed, with today's tax added to the confirmation balance.
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
                newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
                //终端确认结转差额
                if (vatDKBook != null) {
                    // A previous book's confirmation balance is continued.
                    newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
                }

                todaydetailBookMap.put(keyAndType, newVatDKBook);
            }
            //成功处理利息后清除范围内数据
            lastBookMap.remove(keyAndType);
        }
    }

    private HashMap<String, Val> getInterestArrivalValMap(HashMap<String, HashMap<String, List<String>>> taxBasicMap, Date lastBookDate, HashMap<String, Val> detailVchMap,
                                                          VATPlanGene transfer) throws Exception {
        // Arrival vouchers filtered to the plan.
        HashMap<String,Val> detailTempVchMap=new HashMap<>();
        //将业务信息存入临时表中
        List<String> taxBusiness = VATUtils.strArrayToList(transfer.getFreeTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // Business codes as queried: HGJY_NHG_ZQ becomes HGJY_ZQ, and codes containing BCZY, JCZY
        // or GHJY become HGJY_BCZY, HGJY_JCZY or HGJY_GHJY.
        List<String> taxBusinessLast=new ArrayList<>();
        for (String taxStr:taxBusiness) {
            if("HGJY_NHG_ZQ".equals(taxStr)){
                taxBusinessLast.add("HGJY_ZQ");
            }else if(taxStr.contains("BCZY")){
                taxBusinessLast.add("HGJY_BCZY");
            }else if(taxStr.contains("JCZY")){
                taxBusinessLast.add("HGJY_JCZY");
            }
            else if(taxStr.contains("GHJY")){
                taxBusinessLast.add("HGJY_GHJY");
            }
            else{
                taxBusinessLast.add(taxStr);
            }
        }
        // The codes must be in the temp table before the arrival queries, which read them from
        // there.
        vatOutputBookDao.insertBussinessTemp(taxBusinessLast);
        for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap.entrySet()) {
            //获取市场代码
            String mkt = taxBasicMapEntry.getKey().equals(VocabularyConsts.ALL_MARKET) ? null : taxBasicMapEntry.getKey();
            for (Map.Entry<String, List<String>> entry : taxBasicMapEntry.getValue().entrySet()) {
                //获取证券品种
                List<String> secVarList = entry.getValue();
                // One query per market and basis; the ALL_MARKET entry is queried with a null
                // market.
                detailTempVchMap.putAll(vatOutputBookDao.queryInterestArrival(port, accDate, lastBookDate, secVarList, secVarMap, mkt));
            }
        }
        // Only vouchers with a matching plan detail are kept.
        if(detailTempVchMap!=null&&!detailTempVchMap.isEmpty()){
            detailVchMap.putAll(removeUnStandardData(detailTempVchMap,transfer));
        }
        return detailVchMap;
    }

    /**
     * 其他收入处理
     *
     * @return
     * @throws Exception
     */
    private LinkedHashMap<String, VatDKBook> otherIncomeProcess(VATPlanGene income, Date lastBookDate, LinkedHashMap<String, VatDKBook> lastBookMap) throws Exception {
        // Other income books, returned for incomeBookProcess to merge into today's books.
        LinkedHashMap<String, VatDKBook> todaydetailBookMap = new LinkedHashMap<>();

        // Keys of this map are used as the book's super key without being rebuilt.
        HashMap<String, Val> detailVchMap = getOtherIncomeValMap(lastBookDate,income);


        for (Map.Entry<String, Val> entry : detailVchMap.entrySet()) {
            String key = entry.getKey();
            Val val = entry.getValue();

            // Type is left unset and booked as XXS_QD below.
            VatDKBook newVatDKBook = newVatDkBookByVal(val, null);

            //终端设置优先级高于证券品种设置
            setDKBookTaxWay(newVatDKBook,income);

            // The key always uses XXS_QD, so only previous confirmed books are matched.
            String keyAndType = new StringBuilder(String.valueOf(key)).append("/").append(VocabularyConsts.XXS_QD).append("/").append(newVatDKBook.getC_TAX_WAY()).toString();

            //获取上一期终端确认信息
            VatDKBook vatDKBook = lastBookMap.get(keyAndType);
            // Taxable interest, with the restore flag set on the book.
            newVatDKBook.setN_INTEREST(ifRestoreTax(val, fiPlanMap, income,newVatDKBook));
            newVatDKBook.setN_INTEREST_BAL(YssD.addD(BigDecimal.ZERO,newVatDKBook.getN_INTEREST()));
            if (vatDKBook != null) {
                newVatDKBook.setN_INTEREST_LAST(vatDKBook.getN_INTEREST_BAL());
                newVatDKBook.setN_TAX_LAST(vatDKBook.getN_TAX_BAL());
                newVatDKBook.setN_KMBAL_LAST(vatDKBook.getN_KM_BAL());
                newVatDKBook.setN_INTEREST_BAL(YssD.addD(vatDKBook.getN_INTEREST_BAL(), newVatDKBook.getN_INTEREST()));
            }

            // Skipped when today's interest and the balance are both zero.
            if (!(newVatDKBook.getN_INTEREST().compareTo(BigDecimal.ZERO) == 0
                    && newVatDKBook.getN_INTEREST_BAL().compareTo(BigDecimal.ZERO) == 0)) {

                calcNewIncomeBook(income,newVatDKBook);

                // Booked as confirmed, with today's tax added to the confirmation balance.
                newVatDKBook.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
                newVatDKBook.setN_CONFIRM_BAL(newVatDKBook.getN_TAX());
                //终端确认结转差额
                if (vatDKBook != null) {
                    newVatDKBook.setN_CONFIRM_BAL(YssD.addD(vatDKBook.getN_CONFIRM_BAL(), newVatDKBook.getN_TAX()));
                }

                todaydetailBookMap.put(keyAndType, newVatDKBook);
            }
            //成功处理利息后清除范围内数据
            lastBookMap.remove(keyAndType);
        }
        return todaydetailBookMap;
    }



    private HashMap<String, Val> getOtherIncomeValMap(Date lastBookDate, VATPlanGene income) throws Exception {
        // Empty when NotTaxBusiness is not set.
        HashMap<String, Val> otherIncomeMap = new HashMap<>();
        if(StringUtil.IsNullOrEmptyT(income.getNotTaxBusiness())){
            return otherIncomeMap;
        }
        //获取不计税业务，除去正回购和逆回购业务
        List<String> otherIncomeBusiness = VATUtils.strArrayToList(income.getNotTaxBusiness().trim().split(VocabularyConsts.splitMarkEscape));
        // The refinancing accounts are moved out of otherIncomeBusiness and queried separately.
        List<String> refinancingDaiList = refinancingFilter(otherIncomeBusiness);
        if (!refinancingDaiList.isEmpty()) {
            // YSLX_ZQ1 uses its own query and is removed before the temp-table step.
            if (refinancingDaiList.contains(AccountItems.YSLX_ZQ1.name())) {
                otherIncomeMap.putAll(vatOutputBookDao.queryYSData(port, accDate, lastBookDate, secVarMap));
                refinancingDaiList.remove(AccountItems.YSLX_ZQ1.name());
            }
            if (!refinancingDaiList.isEmpty()) {
                // The temp table is filled before each query that reads it.
                vatOutputBookDao.insertBussinessTemp(refinancingDaiList);
                otherIncomeMap.putAll(vatOutputBookDao.queryRefinancingData(port, accDate, lastBookDate, secVarMap));
            }
        }
        //除去正逆回购业务
        if (!otherIncomeBusiness.isEmpty()) {
            // The remaining business codes are queried as other income arrivals.
            vatOutputBookDao.insertBussinessTemp(otherIncomeBusiness);
            otherIncomeMap.putAll(vatOutputBookDao.queryOtherIncomeArrival(port, accDate, lastBookDate, secVarMap));
        }
        return otherIncomeMap;
    }

    /**
     * 过滤退回购业务
     *
     * @param otherIncomeBusiness
     */
    private List<String> refinancingFilter(List<String> otherIncomeBusiness) {
        // Moves YSLX_ZRQ, YSLX_ZRZ, YSLX_ZRT and YSLX_ZQ1 from the given list into the result, in
        // that order; the given list is changed.
        List<String> refinancingDaiList = new ArrayList<>();
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRQ.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRQ.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRQ.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRZ.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRZ.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRZ.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZRT.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZRT.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZRT.name());
        }
        if (otherIncomeBusiness.contains(AccountItems.YSLX_ZQ1.name())) {
            refinancingDaiList.add(AccountItems.YSLX_ZQ1.name());
            otherIncomeBusiness.remove(AccountItems.YSLX_ZQ1.name());
        }
        return refinancingDaiList;
    }



    private List<Val> removeUnStandardData(List<Val> valList, VATPlanGene income) {
        // Vouchers with a matching plan detail; the voucher order and each voucher's key are kept.
        List<Val> result = new ArrayList<>();
        if (valList == null || valList.isEmpty()) return result;
        for (Val tempVal : valList) {
            // Also stamps the matched detail id into the voucher's C_RELA_CODE.
            VATPlanDeta vatPlanDeta = getVatPlanDetaByVal(tempVal, income);
            if (vatPlanDeta == null) {
                continue;
            }
            result.add(tempVal);
        }
        return result;
    }

    /**
     * 计税明细暂存map
     *
     * @param transfer
     * @return
     */
    private HashMap<String, VATPlanDeta> createVatDerailMap(VATPlanGene transfer) {
        // Empty when the plan or its details are missing.
        HashMap<String, VATPlanDeta> vatDerailMap = new HashMap<>();
        if (transfer == null || transfer.getDetaList() == null || transfer.getDetaList().isEmpty()) return vatDerailMap;
        for (VATPlanDeta vatPlanDeta : transfer.getDetaList()) {
            // A later detail with the same id replaces an earlier one.
            vatDerailMap.put(vatPlanDeta.getId(), vatPlanDeta);
        }
        return vatDerailMap;
    }

    /**
     * 前项两费账簿抵扣方式
     *
     * @param newVatDKBook
     */
    private void setDKBookTaxWay(VatDKBook newVatDKBook,VATPlanGene transfer) {
        // Tax-way precedence: zzsmx security, zzsmx variety, LXDZ interest mode, relation detail,
        // market detail and ALL_MARKET detail by variety plus basis, default Y_TAX.
        if (zzsmxSecMap.containsKey(newVatDKBook.getC_SEC_CODE())&&!StringUtil.IsNullOrEmpty
                (zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK())) {
            String secTaxWay = zzsmxSecMap.get(newVatDKBook.getC_SEC_CODE()).getC_DV_YS_MODE_DK();
            newVatDKBook.setC_TAX_WAY(secTaxWay);
        }
        else if(zzsmxSecVarMap.containsKey(newVatDKBook.getC_SEC_VAR_CODE())&&!StringUtil.IsNullOrEmpty
                (zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK())) {
            String secTaxWay = zzsmxSecVarMap.get(newVatDKBook.getC_SEC_VAR_CODE()).getC_DV_YS_MODE_DK();
            newVatDKBook.setC_TAX_WAY(secTaxWay);
        }else if(!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
                &&VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
            //终端保存单据计税
            if(!StringUtil.IsNullOrEmptyT(transfer.getTaxType())
                &&VocabularyConsts.DK.equals(transfer.getTaxType())
                &&!StringUtil.IsNullOrEmptyT(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))
                    &&VocabularyConsts.INTEREST_LXDZ.equals(interestModeMapByVar.get(newVatDKBook.getC_SEC_VAR_CODE()))){
                // LXDZ under the DK tax type looks up the detail by relation code, then by variety
                // code in the market and in ALL_MARKET; any non-M_TAX mode gives Y_TAX.
                if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
                   &&vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
                   &&vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null
                   &&!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                    if(VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                    }else{
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                    }
                }else if(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE())!=null
                        &&vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE())!=null){
                        if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).
                            get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                        }else{
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                        }
                    }else if(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)!=null
                        &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE())!=null){
                        if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).
                            get(newVatDKBook.getC_SEC_VAR_CODE()).getYsmode())){
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
                        }else{
                            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                        }
                    }
                    else{
                        newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
                    }
                }
            else{
                // LXDZ without the DK tax type always gives Y_TAX.
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        } else if(!StringUtil.IsNullOrEmptyT(newVatDKBook.getC_IDEN_RELA())
                    &&vatDetailMap.containsKey(newVatDKBook.getC_IDEN_RELA())
                    &&vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())!=null
                    &&!StringUtil.IsNullOrEmptyT(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA())
                    .getYsmode())){
            // A relation detail with a tax way decides before the market maps.
            if(VocabularyConsts.M_TAX.equals(vatDetailMap.get(newVatDKBook.getC_IDEN_RELA()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }
        else if (vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE())!=null
                &&vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark
                            +newVatDKBook.getC_TAX_BASIC())!=null){
            // The market detail is looked up by variety plus basis, then the ALL_MARKET detail the
            // same way.
            if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(newVatDKBook.getC_MKT_CODE()).
                    get(newVatDKBook.getC_SEC_VAR_CODE()+VocabularyConsts.splitMark
                    +newVatDKBook.getC_TAX_BASIC()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }else if(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)!=null
                &&vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(newVatDKBook.getC_SEC_VAR_CODE()+
                        VocabularyConsts.splitMark
                        +newVatDKBook.getC_TAX_BASIC())!=null){
            if(VocabularyConsts.M_TAX.equals(vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).
                    get(newVatDKBook.getC_SEC_VAR_CODE()+ VocabularyConsts.splitMark+
                            newVatDKBook.getC_TAX_BASIC()).getYsmode())){
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.M_TAX);
            }else{
                newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
            }
        }
        else {
            // No setting found gives Y_TAX.
            newVatDKBook.setC_TAX_WAY(VocabularyConsts.Y_TAX);
        }
    }
}
