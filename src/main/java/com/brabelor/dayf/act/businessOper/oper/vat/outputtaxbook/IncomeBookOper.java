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

public class IncomeBookOper extends AbEntityOper {

    private VatOutputBookDao vatOutputBookDao = null;
    private IVATPlanService ivatPlanService = null;
    private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
    private HashMap<String, String> secVarMap = null;
    private HashMap<String, HashMap<String, BigDecimal>> taxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
    private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
    private List<String> lockList = null;
    private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
    private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
    HashMap<String, FiAct> fiPlanMap = null;
    private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();
    HashMap<String, Val> prePXMap = new HashMap<String, Val>();
    HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();
    private String simulatePort = null;

    public IncomeBookOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * 初始化操作参数
     */
    public void initParams(AdmPortActParams actParams, List<String> lockList, boolean isSimulation) {
        this.lockList = lockList;
        this.actParams = actParams;
        vatOutputBookDao = new VatOutputBookDao(getDbConn());
        // The simulate port has to be set on the DAO before the books are processed, and it is
        // only set in simulation mode.
        if (isSimulation) {
            vatOutputBookDao.setSimulatePort(simulatePort);
            vatOutputBookDao.setSimulation(isSimulation);
        }
        getZzsmxSetupSetup(port, accDate);
    }

    /**
     * 应用入口
     */
    @Override
    public int businessOper(int voucherNum) throws Exception {
        VatOutputBookDao.detailLog = detailLog;
        // The interest book for this date is deleted before the plan is looked up, so when no plan
        // is linked the method returns with the day's interest book already removed.
        List<String> lockList = deleteBooks();

        IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory.getInstance()
                .createService(IPortRelaPlanService.class);
        // 查询组合关联的方案
        String planRelaId = null;
        planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
        // Lookup by port and date comes first. When it finds nothing, the port-level link is used
        // instead.
        if (planRelaId == null) {
            planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
        }
        if (planRelaId == null) {
            // 没有有效的联接关联数据
            VATUtils.addWarnLog(port,detailLog);
            return voucherNum;
        }
        // 取出指定账期对应的关联的主参数数据以及展开明细后的数据
        IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory.getInstance().createService(
                IVATPlanService.class);
        // The JR plan supplies the transfer (output tax) settings and the DK plan supplies the
        // interest settings. The first element of each result array is the general setting and the
        // second is the detail map keyed by market.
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
        // On the first simulated date, the simulated interest books for that date are cleared and
        // seeded from the real port's books of the previous day, so the run continues from real
        // balances.
        if (isFirstDate) {
            SimulateDao simulateDao = new SimulateDao(getDbConn());
            simulateDao.deleteSimulateIncome(simulatePort, accDate);
            Date preDate = YssFun.addDay(accDate, -1);
            simulateDao.insertIncomeSimulateBooks(this.port, this.simulatePort, preDate, preDate);
        }

        // 业务处理开始
        bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo, transferDetailMap, incomeDetailMap);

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
            vatOutputBookDao.deleteIncome(port, accDate);
        } else {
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
        HashMap<String, String> interestModeMap = new HashMap<String, String>();//key:品种代码  value:利息税模式
        List<VATPlanDeta> vaDetailPojos = vatPlanGene.getDetaList();
        if (vaDetailPojos == null || vaDetailPojos.size() == 0) {
            return interestModeMap;
        }
        // 构造对应的父子对应关系
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();

        HashMap<String, List<SecVar>> secVarMap = null;
        List<String> list = new ArrayList<String>();
        try {
            // 证券品种服务
            ISecVarService seVarService = (ISecVarService) YssServiceFactory.getInstance().createService(
                    ISecVarService.class);
            secVarMap = seVarService.querySecVar();
            List<String> secVarList = null; //品种
            List<String> existSecVarDetail =new ArrayList<String>();//存储已经配置过利息税模式的品种
            
            // Links each parent variety to its children by matching the child's parent code to the
            // parent's C_DA_CODE. A parent with no children still gets an empty list, so the
            // expansion loop below finds a list for every parent code.
            if (!secVarMap.isEmpty()) {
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
                for (VATPlanDeta vatParaDetailPojo : vaDetailPojos) {
                    if (!list.contains(vatParaDetailPojo.getTaxSecVar())) {
                        continue;
                    }
                    // Every code in list was put into map above, so this lookup is not null for
                    // any parent variety.
                    for(String secVarStr :map.get(vatParaDetailPojo.getTaxSecVar())){
                        //明细中利息税模式配置优先级最高，非空则优先使用
                        if(existSecVarDetail.contains(secVarStr)){
                            continue;
                        }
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

        secVarMap = ivatPlanService.getSecVarAllForVat();
        // 获取当前账期的科目信息
        fiPlanMap = FiParaHandler.getInstance().queryFiActSettings(this.getDbConn(), port, accDate);

        // 获取Map<mktCode, Map<secVarCode, List<String>>>
        HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap = VATUtils.outputTaxBaseMap(transferDetailMap);
        HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap = VATUtils.incomeTaxBaseMap(incomeDetailMap);
        interestModeMapByVar = getIncomeSecVar(income);
        vatOutputBookDao.insertTempVATPlanDeta(outputTaxBasicMap, incomeTaxBasicMap);

        // 利息模块；若没有利息明细参数、台账期没到或利息台账已锁定，应收利息模块不执行
        if (VATUtils.isNullOrEmptyMap(incomeDetailMap) || income.getD_date() == null 
                || YssFun.dateDiff(DateUtil.stringtoDate(income.getD_date(), "yyyy-MM-dd"), this.accDate) < 0 
                || !VATUtils.isProceed(income, this.accDate) 
                || (this.lockList != null && this.lockList.contains(VocabularyConsts.LX))) {
            return;
        }

        // 这里主参数一些属性为空的处理
        if (StringUtil.IsNullOrEmptyT(transfer.getCadFreq())) {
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

        // Detail rows are checked only for markets that also appear in the transfer plan, so
        // income-only markets are not validated here.
        for (String mktCode : transferDetailMap.keySet()) {
            HashMap<String, VATPlanDeta> vatPlanDeta = incomeDetailMap.get(mktCode);
            if (vatPlanDeta != null && vatPlanDeta.size() > 0) {
                for (String key : vatPlanDeta.keySet()) {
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
        vatDetailMap = createVatDerailMap(income);

        // 税率已经乘以100，需要除以100
        setRateMap(incomeDetailMap, VocabularyConsts.LX);

        this.incomeBookProcess(income, incomeDetailMap, lockList);
        
        this.creatNoStatisInComeData(income,incomeDetailMap);
        
    }

    /**
     * Converts each configured tax rate from percent to a fraction, for example 6 becomes 0.06.
     * Rates for the interest book (LX) go into dkTaxRateMap and all other book types into
     * taxRateMap, keyed first by market code and then by the detail key. A market's inner map is
     * created on its first rate, and a repeated key overwrites the earlier rate.
     */
    private void setRateMap(HashMap<String, HashMap<String, VATPlanDeta>> planMap, String bookType) {
        for (String mktCode : planMap.keySet()) {
            HashMap<String, VATPlanDeta> vatPlanDeta = planMap.get(mktCode);
            if (vatPlanDeta.size() > 0) {
                for (String key : vatPlanDeta.keySet()) {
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
        // Any failure is logged and recorded in the error table rather than thrown, so the caller
        // may get null back when parsing the plan date fails.
        Date lastBookDate = null;
        try {
            if (VocabularyConsts.LX.equals(busiType)) {
                lastBookDate = vatOutputBookDao.getLastBookDateForInterest(port, accDate);
            }

            // The book start is the day before the plan date. When no earlier interest book
            // exists, or the last one falls on or before that day, processing restarts from the
            // day before the plan date. For example, with plan date 2020-07-01 and a last book on
            // 2020-06-15, the result is 2020-06-30.
            if (lastBookDate == null
                    || YssFun.dateDiff(
                            YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1), lastBookDate) <= 0) {
                lastBookDate = DateUtil.nextDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1);
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);

            InfoPlaceHolder placeHolder = new InfoPlaceHolder();
            placeHolder.setFunCodeId(FunEnum.vatBookReport);

            LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
            logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder, UcoActivator.class, e);
            detailLog.createErrorInfoTableLog(logInfoBuilder, new ArrayList<String>());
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

        try {
            // 删除前一业务日的应收利息台账重新进行台账期初化周期处理
            vatOutputBookDao.deleteIncome(port, YssFun.addDay(DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),
                    -1));

            // 台账期初化处理 --初始化应收利息
            if (VocabularyConsts.ZHEN.equals(plan.getIfInitIncome())) {
                insertFirstDayIncomeBook(port, accDate, plan, taxBasicMap);
            }
        } catch (Exception e) {
            logger.log("估增增值税台账期初处理错误", e);
            logger.log(e.getMessage(), e);
        }
    }

    /**
     * 获取之前构造的用于品种查询where后面的Map<mktCode, String> 因为利息台账需要剔除免税的品种
     * 
     * @param taxType --这里使用是添加免税过滤,基础品种和 品种的明细 *
     * @return
     */
    private HashMap<String, String> getTaxSecVarCodes(String taxType) {
        HashMap<String, String> mktFreeTaxSecVarCodes = new HashMap<String, String>();
        StringBuffer secVarCodes = null;
        for (Map.Entry<String, HashMap<String, VATPlanDeta>> entry : vatParaDetailMap.entrySet()) {
            secVarCodes = new StringBuffer();
            String mktCode = entry.getKey();
            // 获取指定应税方式的品种
            HashMap<String, VATPlanDeta> vatParaDetail = entry.getValue();
            for (String secVarCode : vatParaDetail.keySet()) {
                if (taxType.equals(vatParaDetail.get(secVarCode).getYsmode())) {
                	// The split here uses the escaped form of the mark because String.split takes
                	// a regular expression.
                	if (secVarCode.contains(VocabularyConsts.splitMark)) {
                        secVarCode = secVarCode.split(VocabularyConsts.splitMarkEscape)[0];
                    }
                    secVarCodes.append(secVarCode).append(VocabularyConsts.comma);
                }
            }
            secVarCodes = StringUtil.delLastSplitMark(secVarCodes, VocabularyConsts.comma);
            if (!StringUtil.IsNullOrEmpty(secVarCodes.toString())) {
                mktFreeTaxSecVarCodes.put(mktCode,
                        VATUtils.splitStringByCommaForSql(secVarCodes.toString()));
            } else {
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
        List<VatDKBook> sumList = new ArrayList<VatDKBook>();

        // key: 征收方式+”/”+纳税类型
        Map<String, VatDKBook> totalMap = new HashMap<String, VatDKBook>();
        String KEY = null;
        for (String key : sumBookMap.keySet()) {
            KEY = sumBookMap.get(key).getC_TAX_WAY() + "/" + sumBookMap.get(key).getC_TAX_TYPE();
            if (totalMap.containsKey(KEY)) {
                VATUtils.addUpForIncome(totalMap.get(KEY), sumBookMap.get(key));
            } else {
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
}
