/*
 * Builds one port's daily output-tax book rows (VatJRBook) for an accounting date from a VAT
 * plan's JR and DK settings, and writes them through VatOutputBookDao. businessOper and
 * simulateOper each load the plan, prepare shared state through initParams or initSimulateOper,
 * and then call bookProcess. bookProcess hands off to transferBookOper, which may first seed
 * opening books and then runs transferBookProcessDetail: temp tables are filled and queried,
 * deductions and offset adjustments applied, details rolled into summaries, rounding differences
 * netted back, and rows inserted. Instance fields carry state between these steps, so the calls
 * must run in this order.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.data.mp.fidcincome.pojo.FidcIncome;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.IVatOffsetAdjustService;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateBookOper;
import com.brabelor.dayf.act.businessOper.oper.vat.simulate.SimulateDao;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.fina.vat.exemption.pojo.VatExemption;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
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
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;
import com.brabelor.para.ao.vatYearEnd.service.IVatYearEndSetupService;

import executlog.CommInfoType;
import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TransBookOper extends AbEntityOper {

	/**
	 * Created fresh by initParams, and every later step reads and writes through it, so initParams
	 * must run before bookProcess. It carries the simulation flag and key when initParams is
	 * called with isSimulation true.
	 */
	private VatOutputBookDao vatOutputBookDao = null;
	/**
	 * Looked up in bookProcess only to load secVarMap.
	 */
	private IVATPlanService ivatPlanService = null;

	/**
	 * Market code to variety key to plan detail for the plan being processed. transferBookOper
	 * sets it to the JR detail map and creatNoStatisInComeData to the income map;
	 * getTaxSecVarCodes, dealNetting and insertFirstDayBook read whichever was set last.
	 */
	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;

	/**
	 * Loaded in bookProcess from getSecVarAllForVat and passed to DAO queries and to
	 * VATUtils.getSuperKey, so summary keys depend on it.
	 */
	private HashMap<String, String> secVarMap = null;

	/**
	 * Market code to variety key to rate, filled by setRateMap for any book type other than LX and
	 * read by calcBookData, which falls back to the ALL_MARKET entry when the row's own market has
	 * no rate.
	 */
	private HashMap<String, HashMap<String, BigDecimal>> taxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();
	/**
	 * Same shape as taxRateMap, but filled by setRateMap only when the book type is LX.
	 */
	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String, BigDecimal>>();

	/**
	 * Book types locked for the date, as produced by deleteBooks, with JR added when JR is locked.
	 * It is null in simulation, and transferBookOper treats null as nothing locked.
	 */
	private List<String> lockList = null;

	/**
	 * Setup rows keyed by security code. getZzsmxSetupSetup replaces this map, so the empty
	 * initial map only lasts until initParams runs.
	 */
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();

	/**
	 * Setup rows keyed by variety code, replaced together with zzsmxSecMap. getZZSMXSetupByBook
	 * sorts both maps by tax way.
	 */
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();

	/**
	 * Free-item setup from the DAO, keyed first by an income type. transferBookProcessDetail reads
	 * only its "VAT_SRLX_JRSPZR" entry.
	 */
	private HashMap<String, HashMap<String, List<VatExemption>>> freeBusiItemMap = new HashMap<String, HashMap<String, List<VatExemption>>>();

	/**
	 * Recreated by every incomeDeduction run. It holds each XXS_QD detail row under
	 * getDeductionKey, and these are the same objects held in todayDetailMap.
	 */
	private HashMap<String, VatJRBook> deductionMap = null;

	/**
	 * FiAct settings for port and date, loaded in bookProcess and passed to both
	 * queryDetailBookMap calls.
	 */
	HashMap<String, FiAct> fiPlanMap = null;

	/**
	 * Created lazily on the first getOffsetAdjust call and then reused.
	 */
	private IVatOffsetAdjustService vatOffsetAdjustService = null;

	/**
	 * Offset adjustments whose tax type is not ZZS_BOP, keyed by the SEC_DETA detail key.
	 * incomeDeduction removes each entry that matches a detail row and turns the rest into new
	 * detail rows. Nothing in this class clears it between runs.
	 */
	private HashMap<String, VatJRBook> offsetAdjustMap = new HashMap<String, VatJRBook>();

	/**
	 * Filled by createTodayInitData. incomeDeduction subtracts its amounts from rows with the same
	 * key, and the field stays null until createTodayInitData has run.
	 */
	private HashMap<String, Val> lostValMap = null;

	/**
	 * ZZS_BOP adjustments from getOffsetAdjust. incomeDeduction merges them into the opening map
	 * and, for rows dated accDate, uses them to overwrite the opening fields.
	 */
	private HashMap<String, VatJRBook> initAdjustMap = new HashMap<String, VatJRBook>();

	/**
	 * Port, splitMark and plan relation id, set only by initSimulateOper. A non-null value marks a
	 * simulation run for firstBookDayProcess, transferBookProcessDetail and getOffsetAdjust.
	 */
	private String simulatePort = null;

	private static final String ZRCBDK_HZ = "一次性汇总抵扣";
	
	
	
	/**
	 * Loaded by isFirstDayMatchYearEndSetup and read later by createDeduBookOAMatchYearEndSetup.
	 * transferBookProcessDetail calls the loader before createTodayInitData, so it is current when
	 * read.
	 */
	private VatYearEndSetup vatYearEndSetup = null;

	public TransBookOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Runs the real booking for the port. It clears today's unlocked books, then resolves the plan
	 * relation id by port and date, falling back to port alone. With no plan it logs a warning and
	 * stops. Otherwise it loads the JR and DK halves of the plan and books them. voucherNum is
	 * returned unchanged on every path.
	 */
	@Override
	public int businessOper(int voucherNum) throws Exception {

		// The DAO's log is a static field, so it is pointed at this run's detailLog before any DAO
		// is created.
		VatOutputBookDao.detailLog = detailLog;

		// Has to come before initParams, because the returned lock list (with JR added when JR is
		// locked) is what transferBookOper checks before writing daily books.
		List<String> lockList = deleteBooks();

		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory
				.getInstance().createService(IPortRelaPlanService.class);
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
		// The fallback lookup by port alone is used when no relation is found for the port and
		// date.
		if (planRelaId == null) {
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (planRelaId == null) {
			VATUtils.addWarnLog(port, detailLog);
			return voucherNum;
		}

		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory
				.getInstance().createService(IVATPlanService.class);
		// The service returns an Object array whose element 0 is the VATPlanGene and element 1 the
		// nested detail map; the casts below depend on that layout.
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(
				planRelaId, VocabularyConsts.JR, accDate);

		VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];

		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId,
				VocabularyConsts.DK, accDate);

		VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];

		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];


		// isSimulation is false, so the DAO works on normal tables and simulatePort stays null.
		initParams(actParams, lockList, false);

		bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo,
				transferDetailMap, incomeDetailMap);

		return voucherNum;
	}

	/**
	 * Books a plan relation in simulation mode. Unlike businessOper it deletes no real books and
	 * uses no lock list, and isBeginDate makes initSimulateOper reset and reseed the simulation
	 * tables. It returns 0.
	 */
	public int simulateOper(String planRelaId, boolean isBeginDate) throws Exception {

		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory
				.getInstance().createService(IVATPlanService.class);
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(
				planRelaId, VocabularyConsts.JR, accDate);

		VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];


		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId,
				VocabularyConsts.DK, accDate);

		VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];

		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];

		// Must come before bookProcess: it sets simulatePort and creates the DAO in simulation
		// mode, and bookProcess writes through that DAO.
		initSimulateOper(planRelaId, isBeginDate, vParaGeneralTransferPojo, transferDetailMap);

		bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo,
				transferDetailMap, incomeDetailMap);

		return 0;
	}

	/**
	 * Prepares a simulation run. It builds the simulation key, runs initParams in simulation mode,
	 * and on the first simulated date replaces earlier simulated rows with copies of real books
	 * and rebuilt OA rows.
	 */
	private void initSimulateOper(String planRelaId, boolean isBeginDate,  VATPlanGene transPlan,
			HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap)
			throws Exception {
		// simulatePort must be set before initParams, because initParams passes it to the DAO.
		simulatePort = new StringBuilder(String.valueOf(port))
				.append(VocabularyConsts.splitMark).append(planRelaId)
				.toString();

		SimulateDao simulateDao = new SimulateDao(getDbConn());
		initParams(actParams, null, true);

		// Only on the first simulated date are earlier simulated transfer and OA rows dropped and
		// reseeded.
		if (isBeginDate) {
			simulateDao.deleteSimulateTranfer(simulatePort);
			simulateDao.deleteOA(simulatePort);

			// Real books are copied for the day before plan start and for the day before accDate.
			// The second copy is skipped when dateDiff between the two dates is zero, so one date
			// is never copied twice.
			Date firstBookDate = getFirstBookDate();
			if (firstBookDate != null) {
				simulateDao.insertTransSimulateBooks(port, simulatePort,
						firstBookDate, firstBookDate);
			}
			Date preDate = YssFun.addDay(accDate, -1);
			if (firstBookDate == null || YssFun.dateDiff(firstBookDate, preDate) != 0) {
				simulateDao.insertTransSimulateBooks(port, simulatePort,
						preDate, preDate);
			}

			// Real XXS_QD books of accDate are rebuilt by SimulateBookOper against this plan and
			// simulation key, then written as OA rows through the simulation-mode DAO.
			List<VatJRBook> origList = simulateDao.queryOrigTransBookList(port,
					VocabularyConsts.XXS_QD, accDate);
			SimulateBookOper simulateOper = new SimulateBookOper(getDbConn());
			List<VatJRBook> vatBookOAList = simulateOper.getVatBookOAList(port,
					accDate, getDbConn(), origList, transPlan,
					vatParaDetailMap, simulatePort);

			vatOutputBookDao.insertVatBookOA(vatBookOAList);
		}
	}

	/**
	 * Resolves the plan the same way businessOper does and returns the day before the JR plan's
	 * D_date, parsed as yyyy-MM-dd. It returns null when no plan relation is found.
	 */
	private Date getFirstBookDate() {
		Date firstBookDate = null;
		IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory
				.getInstance().createService(IPortRelaPlanService.class);
		String planRelaId = null;
		planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
		if (planRelaId == null) {
			planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
		}
		if (planRelaId == null) {
			return firstBookDate;
		}

		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory
				.getInstance().createService(IVATPlanService.class);
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(
				planRelaId, VocabularyConsts.JR, accDate);

		VATPlanGene plan = (VATPlanGene) objectsTransfer[0];
		firstBookDate = YssFun.addDay(
				DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1);

		return firstBookDate;
	}

	/**
	 * Deletes today's XXS_QD transfer books unless JR is locked for the date; when it is locked,
	 * JR is added to the list instead. A local DAO is used because the field is not created until
	 * initParams.
	 */
	private List<String> deleteBooks() throws SQLException {
		List<String> lockList = VATUtils.getLockList(port, accDate);

		VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(getDbConn());

		if (!VATUtils.isLock(port, accDate, VocabularyConsts.JR, lockList)) {
			vatOutputBookDao.deleteTranfer(port, accDate, VocabularyConsts.XXS_QD);
		} else {
			lockList.add(VocabularyConsts.JR);
		}

		return lockList;
	}

	/**
	 * Stores the lock list and params and creates a new DAO, in simulation mode with simulatePort
	 * when asked. It then loads the setup and free-item maps through that new DAO, so the DAO must
	 * be created first.
	 */
	public void initParams(AdmPortActParams actParams, List<String> lockList,
			boolean isSimulation) throws Exception {

		this.lockList = lockList;
		this.actParams = actParams;

		vatOutputBookDao = new VatOutputBookDao(getDbConn());
		if (isSimulation) {
			vatOutputBookDao.setSimulation(true);
			vatOutputBookDao.setSimulatePort(simulatePort);
		}

		getZzsmxSetupSetup(port, accDate);

		getFreeBusiItemMap();
	}

	/**
	 * Loads secVarMap and fiPlanMap, writes both plans' tax basis maps to a temp table, and books
	 * only when the JR plan has details and has started. Missing plan fields are logged as
	 * warnings but do not stop booking.
	 */
	public void bookProcess(VATPlanGene transfer, VATPlanGene income,
			HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap,
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap)
			throws Exception {

		// secVarMap and fiPlanMap are reloaded on every call rather than cached.
		ivatPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		secVarMap = ivatPlanService.getSecVarAllForVat();

		fiPlanMap = FiParaHandler.getInstance().queryFiActSettings(getDbConn(),
				port, accDate);

		// Both basis maps go into a temp table before any book query runs, since later DAO queries
		// read from it.
		HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap = VATUtils
				.outputTaxBaseMap(transferDetailMap);

		HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap = VATUtils
				.incomeTaxBaseMap(incomeDetailMap);

		vatOutputBookDao.insertTempVATPlanDeta(outputTaxBasicMap,
				incomeTaxBasicMap);

		// The JR path runs only when there are JR details and dateDiff from the plan's D_date to
		// accDate is not negative; otherwise nothing is booked.
		if (!VATUtils.isNullOrEmptyMap(transferDetailMap)
				&& YssFun.dateDiff(DateUtil.stringtoDate(
						transfer.getD_date(),"yyyy-MM-dd"), accDate) >= 0) {
			// Each empty JR plan field produces one warning per run, and booking still continues
			// with the empty value.
			if (StringUtil.IsNullOrEmptyT(transfer.getCadFreq())) {
				VATUtils.addIsNullWarnLog(port, "计提频率", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getJzfreq())) {
				VATUtils.addIsNullWarnLog(port, "结转频率", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxAlgo())) {
				VATUtils.addIsNullWarnLog(port, "计税算法", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxAlgoDeta())) {
				VATUtils.addIsNullWarnLog(port, "明细算法", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getNotMtMode())) {
				VATUtils.addIsNullWarnLog(port, "未实现负差方式",
						"ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getMtmode())) {
				VATUtils.addIsNullWarnLog(port, "已实现负差方式",
						"ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTempInc())) {
				VATUtils.addIsNullWarnLog(port, "估增暂估", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getVchTmp())) {
				VATUtils.addIsNullWarnLog(port, "凭证模板", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getConsGuar())) {
				VATUtils.addIsNullWarnLog(port, "考虑保本", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxCost())) {
				VATUtils.addIsNullWarnLog(port, "计税成本", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getDeduType())) {
				VATUtils.addIsNullWarnLog(port, "期初盈亏抵扣", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getIfRestorePrice())) {
				VATUtils.addIsNullWarnLog(port, "差价收入还原", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getYzjHandle())) {
				VATUtils.addIsNullWarnLog(port, "溢折价处理", "ZZSMAINDATA_WARN",
						detailLog);
			}

			// For each market in the JR details, the DK details of the same market are checked for
			// a missing market, tax way or basis. Markets that appear only in the DK details are
			// not checked.
			for (String mktCode : transferDetailMap.keySet()) {
				HashMap<String, VATPlanDeta> vatPlanDeta = incomeDetailMap
						.get(mktCode);
				if (vatPlanDeta != null && vatPlanDeta.size() > 0) {
					for (String key : vatPlanDeta.keySet()) {
						if (vatPlanDeta.get(key).getMktCode() == null) {
							VATUtils.addDetailDataIsNullWarnLog(port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"交易市场", "DKFWDETAIDATA_WARN", detailLog);
						}
						if (vatPlanDeta.get(key).getYsmode() == null) {
							VATUtils.addDetailDataIsNullWarnLog(port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"应税方式", "DKFWDETAIDATA_WARN", detailLog);
						}
						if (vatPlanDeta.get(key).getTaxBasic() == null) {
							VATUtils.addDetailDataIsNullWarnLog(port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"计税基准", "DKFWDETAIDATA_WARN", detailLog);
						}
					}
				}
			}

			// The DK plan's interest mode is copied onto the JR plan object because
			// createTodayTransTempBook reads plan.getInterestMode.
			transfer.setInterestMode(income.getInterestMode());
			
			// GZ is not LX, so this fills taxRateMap, which calcBookData reads.
			setRateMap(transferDetailMap, VocabularyConsts.GZ);

			// The DK plan's ifRestoreTax and basis map go along because queryDetailBookMap takes
			// settings from both plans.
			transferBookOper(transfer, transferDetailMap, lockList,
					income.getIfRestoreTax(), incomeTaxBasicMap);
		}
	}

	/**
	 * Stores each detail's rate, passed through YssD.divD with 100, under market and variety key.
	 * LX rates go to dkTaxRateMap and all other book types to taxRateMap. Maps grow across calls,
	 * and an existing key is overwritten.
	 */
	private void setRateMap(HashMap<String, HashMap<String, VATPlanDeta>> planMap,String bookType) {
		for (String mktCode : planMap.keySet()) {
			HashMap<String, VATPlanDeta> vatPlanDeta = planMap.get(mktCode);
			if (vatPlanDeta.size() > 0) {
				for (String key : vatPlanDeta.keySet()) {
					// The book type is checked for each detail, but the branch it picks is the
					// same throughout one call.
					if (VocabularyConsts.LX.equals(bookType)) {
						HashMap<String, BigDecimal> dkTaxRateMapDeta = dkTaxRateMap.get(mktCode);
						if (dkTaxRateMapDeta == null) {
							dkTaxRateMapDeta = new HashMap<String, BigDecimal>();
							dkTaxRateMap.put(mktCode, dkTaxRateMapDeta);
						}
						dkTaxRateMapDeta.put(key, YssD.divD(vatPlanDeta.get(key).getTaxRate(), 100));
					}else{
						HashMap<String, BigDecimal> dtaxRateMapDeta = taxRateMap.get(mktCode);
						if (dtaxRateMapDeta == null) {
							dtaxRateMapDeta = new HashMap<String, BigDecimal>();
							taxRateMap.put(mktCode, dtaxRateMapDeta);
						}
						dtaxRateMapDeta.put(key, YssD.divD(vatPlanDeta.get(key).getTaxRate(), 100));
					}
				}
			}
		}
	}

	/**
	 * Picks the start of today's query period. For JR it asks the DAO for the last book date. When
	 * there is none, or dateDiff from the day before plan start to that date is not positive, the
	 * day before plan start is used. Any other busiType always gets that fallback.
	 */
	private Date getLastBookDate(VATPlanGene plan, String busiType) {
		Date lastBookDate = null;

		try {
			if (VocabularyConsts.JR.equals(busiType)) {
				lastBookDate = vatOutputBookDao.getLastBookDate(port, accDate,
						false);
			}

			if (lastBookDate == null
					|| YssFun.dateDiff(YssFun.addDay(DateUtil.stringtoDate(
							plan.getD_date(), "yyyy-MM-dd"), -1),
							lastBookDate) <= 0) {
				lastBookDate = DateUtil.nextDay(DateUtil.stringtoDate(
						plan.getD_date(), "yyyy-MM-dd"), -1);
			}
		} catch (Exception e) {
			// Errors are logged to detailLog as E001 and not rethrown, so the caller gets whatever
			// date was set before the failure, possibly null.
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFunCodeId(FunEnum.vatBookReport);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder,
					UcoActivator.class, e);
			detailLog.createErrorInfoTableLog(logInfoBuilder,
					new ArrayList<BEN_RECORD_DETAIL_FUN>());
		}

		return lastBookDate;
	}

	/**
	 * Rebuilds today's OA rows once the plan has started. It deletes the old ones, rebuilds lost
	 * values and reference books (plus cost variants for ZZS_JQCSCB) and year-end deduction rows,
	 * merges rows with equal detail keys, and inserts the result.
	 */
	private void createTodayInitData(String port, Date accDate,
			VATPlanGene transfer,
			HashMap<String, List<VatExemption>> freeBusiItemMap,
			HashMap<String, HashMap<String, String>> zzsMXSetupSql,
			HashMap<String, String> freeSecVarsSqlStr,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			HashMap<String, String> taxSecVarsSqlStr,
			LinkedHashMap<String, VatJRBook> todayDetailMap) throws Exception {

		if (YssFun.dateDiff(
				DateUtil.stringtoDate(transfer.getD_date(), "yyyy-MM-dd"),
				accDate) >= 0) {
			// The DAO's last book date (flag true) sets the period start, and the day before plan
			// start is the default when there is none.
			Date lastDate = vatOutputBookDao.getLastBookDate(port, accDate,
					true);

			if (vatOutputBookDao == null) {
				vatOutputBookDao = new VatOutputBookDao(getDbConn());
			}

			Date firstDate = YssFun.addDay(DateUtil.stringtoDate(
					transfer.getD_date(), "yyyy-MM-dd"), -1);

			if (lastDate == null) {
				lastDate = firstDate;
			}

			// Today's OA rows are deleted first so that a rerun of the same date does not
			// duplicate them.
			vatOutputBookDao.deleteOABook(port, accDate);

			// lostValMap is stored on the instance because incomeDeduction later subtracts these
			// values from detail rows.
			lostValMap = vatOutputBookDao.createLostBusiVal(port,accDate,lastDate,firstDate,transfer);
			
			// Cost-based lost values are added only for ZZS_JQCSCB; an entry with the same key
			// replaces the earlier one.
			if(!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				HashMap<String, Val> costLostValMap = vatOutputBookDao.createCostLostBusiVal(port,accDate,lastDate,firstDate,transfer);
				lostValMap.putAll(costLostValMap);
			}

			List<VatJRBook> vatBooks = vatOutputBookDao.createRefBook(port,
					accDate, lastDate, firstDate, transfer, freeBusiItemMap,
					zzsMXSetupSql, freeSecVarsSqlStr, taxBasicMap,
					taxSecVarsSqlStr, lostValMap);
			
			if(!StringUtil.IsNullOrEmptyT(transfer.getNotTradeCost()) && transfer.getNotTradeCost().equals("ZZS_JQCSCB")){
				List<VatJRBook> costVatBooks = vatOutputBookDao.createCostRefBook(port,
						accDate, lastDate, firstDate, transfer, freeBusiItemMap,
						zzsMXSetupSql, freeSecVarsSqlStr, taxBasicMap,
						taxSecVarsSqlStr, lostValMap);
				vatBooks.addAll(costVatBooks);
			}

			// Year-end rows are added only when vatYearEndSetup matches accDate; otherwise the
			// list is empty.
			List<VatJRBook> firstDayBook = createDeduBookOAMatchYearEndSetup(
					port, accDate);

			vatBooks.addAll(firstDayBook);

			// Books sharing a SEC_DETA key are merged before insert so each key is written once.
			if (vatBooks.size() > 0) {
				vatBooks = sumOAVatBooks(vatBooks);
			}

			vatOutputBookDao.insertVatBookOA(vatBooks);
		}
	}

	/**
	 * Merges books with equal SEC_DETA detail keys and keeps them in first-seen order. The first
	 * book of a key is kept and changed in place, and later ones are added into it through
	 * VATUtils.addUpForTranfer, with N_INIT_AMOUNT summed separately. For keys A, B, A the result
	 * has two books, and A carries both amounts.
	 */
	private List<VatJRBook> sumOAVatBooks(List<VatJRBook> vatBooks) {
		HashMap<String, VatJRBook> detailBookMap = new HashMap<String, VatJRBook>();
		List<VatJRBook> newvatBooks = new ArrayList<VatJRBook>();
		String detailKey;
		for (VatJRBook vatJRBook : vatBooks) {
			detailKey = VATUtils.getSuperKeyForDao(vatJRBook,
					VocabularyConsts.SEC_DETA, null);

			if (!detailBookMap.containsKey(detailKey)) {
				detailBookMap.put(detailKey, vatJRBook);
				newvatBooks.add(vatJRBook);
			} else {
				// addUpForTranfer is not relied on for N_INIT_AMOUNT, which is summed on the next
				// line.
				VATUtils.addUpForTranfer(detailBookMap.get(detailKey),
						vatJRBook);
				detailBookMap.get(detailKey).setN_INIT_AMOUNT(
						YssD.addD(detailBookMap.get(detailKey)
								.getN_INIT_AMOUNT(), vatJRBook.getN_INIT_AMOUNT()));
			}
		}

		return newvatBooks;
	}

	/**
	 * Sets the shared detail map and seeds opening books when none exist yet. It then builds
	 * per-market SQL lists of variety codes and business codes and, when the date is open, runs
	 * the daily booking and adds the non-statistic rows.
	 */
	private void transferBookOper(VATPlanGene transfer,
			HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap,
			List<String> lockList, String ifRestoreTax,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap)
			throws Exception {

		// Must be set before getTaxSecVarCodes and dealNetting, which read this field rather than
		// a parameter.
		vatParaDetailMap = transferDetailMap;

		HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils
				.outputTaxBaseMap(vatParaDetailMap);

		// Opening books are rebuilt only when the plan has started and either no JR book exists or
		// dateDiff from the day before plan start to the latest book is not positive.
		if (YssFun.dateDiff(
				DateUtil.stringtoDate(transfer.getD_date(), "yyyy-MM-dd"),
				accDate) >= 0) {
			Date latestDate = vatOutputBookDao.getLastBookDate(port, accDate,
					true);
			if (latestDate == null
					|| YssFun.dateDiff(YssFun.addDay(DateUtil.stringtoDate(
							transfer.getD_date(), "yyyy-MM-dd"), -1),
							latestDate) <= 0) {
				firstBookDayProcess(transfer, taxBasicMap, port, accDate);
			}
		}

		// M_TAX codes feed the free-tax filters and Y_TAX codes the taxable filters, each as a
		// per-market SQL list.
		HashMap<String, String> freeSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.M_TAX);
		HashMap<String, String> taxSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.Y_TAX);

		// split is called directly on getFreeTaxBusiness and getNotTaxBusiness, so both plan
		// fields must be non-null here.
		String freeBusiSqlString = VATUtils.splitListByCommaForSql(VATUtils
				.strArrayToList(transfer.getFreeTaxBusiness().split(
						VocabularyConsts.splitMarkEscape)));

		List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer
				.getNotTaxBusiness()
				.split(VocabularyConsts.splitMarkEscape));

		// Non-tax business codes go to a temp table for later DAO SQL.
		vatOutputBookDao.insertBussinessTemp(nonTaxBusiness);

		// Daily rows are built only when VATUtils.isProceed allows it and JR is not locked; a null
		// lock list counts as unlocked.
		if (VATUtils.isProceed(transfer, accDate)
				&& (lockList == null || !lockList.contains(VocabularyConsts.JR))) {
			transferBookProcessDetail(port,
					accDate, actParams, transfer, taxBasicMap,
					freeSecVarsSqlStr, freeBusiSqlString, ifRestoreTax,
					incomeTaxBasicMap, taxSecVarsSqlStr);

			creatNoStatisData(taxBasicMap, false, freeSecVarsSqlStr,
					freeBusiSqlString, taxSecVarsSqlStr);
		}
	}

	/**
	 * Replaces the books dated the day before plan start with newly built opening books, unless
	 * that date's lock list contains JR. A simulation run ignores the lock. Exceptions are logged
	 * and swallowed, so booking continues without opening books.
	 */
	private void firstBookDayProcess(VATPlanGene plan,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap, String port, Date accDate) {
		try {
			List<String> initLockList = VATUtils.getLockList(port, YssFun
					.addDay(DateUtil.stringtoDate(plan.getD_date(),
							"yyyy-MM-dd"), -1));
			if (initLockList == null
					|| !initLockList.contains(VocabularyConsts.JR)
					|| !StringUtil.IsNullOrEmptyT(simulatePort)) {
				vatOutputBookDao.deleteTranfer(port, YssFun.addDay(DateUtil
						.stringtoDate(plan.getD_date(), "yyyy-MM-dd"), -1),
						VocabularyConsts.XXS_QD);

				insertFirstDayBook(port, accDate, plan, taxBasicMap);
			}
		} catch (Exception e) {
			// The failure is logged twice, first under a fixed text and then under the exception's
			// own message.
			logger.log("估增增值税台账期初处理错误", e);
			logger.log(e.getMessage(), e);
		}
	}

	/**
	 * Does the daily booking in order: temp rows for the period, detail rows, OA rows, offset
	 * adjustments, deductions, hdsy rows, summaries, netting, then one insert. The temp table is
	 * cleared and refilled several times, so these steps cannot be reordered.
	 */
	private List<VatJRBook> transferBookProcessDetail(String port, Date accDate, AdmPortActParams actParams,
			VATPlanGene transfer,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			HashMap<String, String> freeSecVarsSqlStr,
			String freeBusiSqlString,
			String ifRestoreTax,
			HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap,
			HashMap<String, String> taxSecVarsSqlStr) throws Exception {

		// Holds clones of the summary rows, not the instances that are inserted; it stays empty
		// when no summary rows are built.
		List<VatJRBook> transSumBooks = new ArrayList<VatJRBook>();
		try {
			// Start of today's period, used by the temp-book build, both detail queries and the
			// stock query.
			Date lastBookDate = getLastBookDate(transfer, VocabularyConsts.JR);

			// The JR temp table is cleared before each fill, because one table serves every stage
			// of this method.
			vatOutputBookDao.deleteJRTempTable();

			createTodayTransTempBook(port, accDate, lastBookDate, taxBasicMap,
					freeBusiSqlString, freeSecVarsSqlStr, transfer);

			LinkedHashMap<String, VatJRBook> todayDetailMap = new LinkedHashMap<String, VatJRBook>();
			
			// Only the second detail query gets fidcMap; the first passes null.
			HashMap<String,FidcIncome> fidcMap = vatOutputBookDao.queryJRBookFidcMap();

			// Only this income type's free items are used for transfer books.
			HashMap<String, List<VatExemption>> freeItemMap = freeBusiItemMap.get("VAT_SRLX_JRSPZR");

			HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);

			// Raw temp rows are read and summed per variety, using secVarMap, before being written
			// back.
			LinkedHashMap<String, VatJRBook> tempBookMap = vatOutputBookDao.queryTempBookData(freeItemMap, zzsmxSecMap,
					zzsmxSecVarMap, freeSecVarsSqlStr, taxBasicMap, transfer, port, taxSecVarsSqlStr);
			
			tempBookMap = vatOutputBookDao.tempSumDetailBookMap(secVarMap, tempBookMap);
			
			
			// isSell is true when any temp row exists. getMarketPriceSummaryMap uses it to keep
			// the M_TAX summary and to query an opening summary on a first sale.
			boolean isSell = false;
			
			if (tempBookMap != null && tempBookMap.size() > 0) {
				isSell = true;
			}

			// The raw rows are replaced in the temp table by the summed ones.
			vatOutputBookDao.deleteJRTempTable();	

			vatOutputBookDao.insertTranferTempBook(tempBookMap);

			
			// Runs before queryDetailBookMap because it sets the DAO's match flag, and before
			// createTodayInitData because it loads vatYearEndSetup.
			isFirstDayMatchYearEndSetup(port,accDate, transfer);

			// First pass (JR, without fidcMap). Its rows go back into a cleared temp table with
			// the variety list so stock-not-in-current and non-statistic rows can be added before
			// the final query.
			todayDetailMap = vatOutputBookDao.queryDetailBookMap(secVarMap,
					port, ifRestoreTax, transfer.getIfRestorePrice(), null, fiPlanMap, incomeTaxBasicMap, VocabularyConsts.JR, lastBookDate,transfer.getNotTradeCost());
			
			vatOutputBookDao.deleteJRTempTable();

			// All markets' variety codes are flattened into one list for the temp table.
			HashMap<String, List<String>> secVarCodeMap = getSecVarList(taxBasicMap);
			List<String> serVarList = new ArrayList<String>();
			for (List<String> secVar : secVarCodeMap.values()) {
				serVarList.addAll(secVar);
			}
			vatOutputBookDao.insertSecVarsTemp(serVarList);
			vatOutputBookDao.insertTranferTempBook(todayDetailMap);

			// Adds stock that has no movement in the current period to the temp table before the
			// final detail query.
			vatOutputBookDao.createStockNotInCurForCJSR(port, accDate,
					lastBookDate, null, null, transfer);

			// Y_TAX codes are recomputed here rather than reusing taxSecVarsSqlStr; both come from
			// getTaxSecVarCodes on the same map.
			creatNoStatisDataTemp(taxBasicMap, false, freeSecVarsSqlStr,
					freeBusiSqlString, getTaxSecVarCodes(VocabularyConsts.Y_TAX));

			// Second pass (GZ, with fidcMap). Its result is the detail map that every later step
			// changes.
			todayDetailMap = vatOutputBookDao.queryDetailBookMap(secVarMap,
					port, ifRestoreTax, transfer.getIfRestorePrice(), fidcMap, fiPlanMap, incomeTaxBasicMap, VocabularyConsts.GZ, lastBookDate,transfer.getNotTradeCost());

			// Writes today's OA rows and sets lostValMap, which incomeDeduction needs.
			createTodayInitData(port, accDate, transfer, freeItemMap,
					zzsMXSetupSql, freeSecVarsSqlStr, taxBasicMap,
					taxSecVarsSqlStr, todayDetailMap);
			
			
			// Must run before incomeDeduction, because it fills offsetAdjustMap and initAdjustMap.
			getOffsetAdjust(port,accDate);

			
			// Takes the port-level Y_TAX and M_TAX rows out of todayDetailMap, so they are handled
			// only as summary rows from here on.
			HashMap<String, VatJRBook> marketPriceSummaryMap = getMarketPriceSummaryMap(
					todayDetailMap,isSell,DateUtil.stringtoDate(transfer.getD_date(), "yyyy-MM-dd"));

			// Changes the detail rows in place, so the summaries built below use the deducted
			// bases.
			incomeDeduction(transfer, todayDetailMap, marketPriceSummaryMap);

			// The simulation key is passed on so hdsy rows are read from the simulation tables.
			HdsyProcess hdsyProcess = new HdsyProcess(port, accDate);
			hdsyProcess.setDbConn(getDbConn());
			
			if (!StringUtil.IsNullOrEmptyT(simulatePort)) {
				hdsyProcess.setSimulatePort(simulatePort);
			}

			LinkedHashMap<String, VatJRBook> hdsyHashMap = new LinkedHashMap<String, VatJRBook>();

			// hdsy rows are built only when the plan's hdsy rate is not zero.
			if (transfer.getHdsyTaxRate() != 0) {
				hdsyHashMap = hdsyProcess.hdsyBookOper(transfer);
			}

			// The sign of the total taxable base decides how RECORD_BOOK and charge-against modes
			// treat balances in calcDetailsMode, setValMoney and getMarketPriceSumBook.
			boolean flag = balBiggerThanZero(todayDetailMap,
					marketPriceSummaryMap, hdsyHashMap);

			String calcMode = transfer.getTaxAlgoDeta();

			// The last argument is false, so the plan's realised mode getMtmode is used.
			HashMap<String, VatJRBook> sumBookMap = calcDetailsMode(
					todayDetailMap, flag, transfer, false);

			hdsyProcess.setValMoney(hdsyHashMap, transfer.getMtmode(), flag);
			
			// Each hdsy row is keyed with the plan's hdsy rate. It is added into a summary with
			// the same key, or else a marked clone becomes a new summary. The hdsy rows then join
			// the details.
			BigDecimal rate = YssD.divD(transfer.getHdsyTaxRate(), 100);
			if (hdsyHashMap != null && !hdsyHashMap.isEmpty()) {
				Iterator<String> it = hdsyHashMap.keySet().iterator();
				while (it.hasNext()) {
					String hdsykey = it.next();
					VatJRBook tempBook = hdsyHashMap.get(hdsykey);
					String KEY = VATUtils.getSuperKey(tempBook, calcMode,
							rate, secVarMap);

					if (sumBookMap.containsKey(KEY)) {
						VATUtils.addUpForTranfer(sumBookMap.get(KEY), tempBook);
					} else {
						VatJRBook bookClone = tempBook.clone();
						VatJRBook markedBookPojo = markSuperBookPojo(
								bookClone, calcMode);
						sumBookMap.put(KEY, markedBookPojo);
					}

				}

				todayDetailMap.putAll(hdsyHashMap);
			}

			List<VatJRBook> initSumBook = new ArrayList<VatJRBook>();
			// For SEC_TOTAL, each port-level row is added into every summary whose key contains
			// its tax way as a substring, and also stored as a detail row. The boolean argument
			// follows whether dateDiff from plan start to accDate is not positive; true zeroes the
			// previous balances.
			if (VocabularyConsts.SEC_TOTAL.equals(calcMode)){
				if (YssFun.dateDiff(
						DateUtil.stringtoDate(transfer.getD_date(),"yyyy-MM-dd"),
						accDate) <= 0) {
					initSumBook = getMarketPriceSumBook(marketPriceSummaryMap,flag,transfer.getMtmode(),true);
				}else{
					initSumBook = getMarketPriceSumBook(marketPriceSummaryMap,flag,transfer.getMtmode(),false);
				}
				for (VatJRBook book : initSumBook) { 
					String taxWay = book.getC_TAX_WAY();
					for (String key : sumBookMap.keySet()) {
						if (key.contains(taxWay)) {
							VATUtils.addUpForTranfer(sumBookMap.get(key), book);
						}
					}
					
					String detailKey = VATUtils.getSuperKeyForDao(book, VocabularyConsts.SEC_DETA, null);
					todayDetailMap.put(detailKey, book);
				}
			}
			
			// Netting runs for every non-null mode except SEC_DETA, where calcBookData already
			// rounds detail tax to 2 places.
			if (calcMode != null
					&& !VocabularyConsts.SEC_DETA.equals(calcMode)) {
				dealNetting(sumBookMap, todayDetailMap, transfer);
			}
			
			List<VatJRBook> allBookList = new ArrayList<VatJRBook>();
			
			// For other modes, getMarketPriceSumBook adjusts the port-level rows in place and
			// returns those with a non-zero base balance. The whole map, including rows that were
			// filtered out, still joins the summaries.
			if (!VocabularyConsts.SEC_TOTAL.equals(calcMode)) {
				if (YssFun.dateDiff(
						DateUtil.stringtoDate(transfer.getD_date(),
								"yyyy-MM-dd"), accDate) <= 0) {
					initSumBook = getMarketPriceSumBook(
							marketPriceSummaryMap, flag, transfer.getMtmode(),true);

				} else {
					initSumBook = getMarketPriceSumBook(
							marketPriceSummaryMap, flag, transfer.getMtmode(),false);

				}
				sumBookMap.putAll(marketPriceSummaryMap);
			} 			
			
			// buildMainBook reduces the summaries to at most a tax-free row and a combined row.
			allBookList.addAll(buildMainBook(sumBookMap));

			// The clones are taken before the detail rows are appended to allBookList.
			if (!allBookList.isEmpty()) {
				transSumBooks = new ArrayList<VatJRBook>();
				for (VatJRBook vatJRBook : allBookList) {
					transSumBooks.add(vatJRBook.clone());
				}
			}
			
			// Detail rows follow the main rows. In SEC_TOTAL mode the port-level rows are already
			// among the details, so they are appended separately only in other modes.
			allBookList.addAll(todayDetailMap.values());
			
			
			if(!VocabularyConsts.SEC_TOTAL.equals(calcMode)){
				allBookList.addAll(initSumBook);
			}

			// allBookList is never null here, so only an empty list skips the insert and logs.
			if (allBookList == null || allBookList.isEmpty()) {
				logger.log("\r\n没有生成台账数据！\r\n");
			} else {
				VatOutputBookDao.detailLog = detailLog;

				vatOutputBookDao.insertTranferBook(allBookList);
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			// Any failure is logged, then rethrown as a new Exception that carries only the
			// prefixed message.
			String errMes = new StringBuilder(
					"\r\n根据核算项（估增或差价收入）创建今日的临时台账！\r\n")
					.append(e.getMessage()).toString();
			logger.log(errMes);

			throw new Exception(new StringBuilder("根据核算项（估增或差价收入）创建今日的临时台账！")
					.append(e.getMessage()).toString());
		}
		
		return transSumBooks;
	}

	/**
	 * Adjusts each port-level row in place and returns those whose N_BASE_BAL is not zero. M_TAX
	 * rows lose their KM values. Under RECORD_BOOK with a non-positive total, KM balance is zeroed
	 * and the deduction balance carried over. In every other case KM balance takes the tax balance
	 * and both deduction balances are cleared.
	 */
	private List<VatJRBook> getMarketPriceSumBook(
			HashMap<String, VatJRBook> sumMap, boolean balBiggerThanZero,
			String mtMode,boolean flag) {
		
		List<VatJRBook> sumList = new ArrayList<VatJRBook>();
		for (String taxType : sumMap.keySet()) {
			VatJRBook sumBook = sumMap.get(taxType);
			
			// flag true zeroes the previous KM and tax balances, so the movements below equal the
			// full balances.
			if (flag) {
				sumBook.setN_KMBAL_LAST(BigDecimal.ZERO);
				sumBook.setN_TAXBAL_LAST(BigDecimal.ZERO);
			} 	
			
			if (VocabularyConsts.M_TAX.equals(sumBook.getC_TAX_WAY())){
				sumBook.setN_KMBAL_LAST(BigDecimal.ZERO);
				sumBook.setN_KM_BAL(BigDecimal.ZERO);
				sumBook.setN_VAL_MONEY(BigDecimal.ZERO);
			} else if (VocabularyConsts.RECORD_BOOK.equals(mtMode)
					&& !balBiggerThanZero) {
				// Under RECORD_BOOK with a non-positive total, the deduction balance is carried
				// over unchanged from the last one.
				sumBook.setN_DEDU_BAL(sumBook.getN_LAST_DEDU_BAL());
				sumBook.setN_KM_BAL(BigDecimal.ZERO);
				
				// KM balance was just zeroed, so this is YssD.subD of zero and the previous KM
				// balance, which reverses the earlier posting.
				BigDecimal vatMoney = YssD.subD(sumBook.getN_KM_BAL(), sumBook.getN_KMBAL_LAST());
				
				sumBook.setN_VAL_MONEY(vatMoney);
			} else {
				// Both period movements are derived as current minus previous balance.
				sumBook.setN_KM_BAL(sumBook.getN_TAX_BAL());
				sumBook.setN_VAL_MONEY(YssD.subD(sumBook.getN_KM_BAL(), sumBook.getN_KMBAL_LAST()));
				
				sumBook.setN_TAX(YssD.subD(sumBook.getN_TAX_BAL(), sumBook.getN_TAXBAL_LAST()));
				
				sumBook.setN_DEDU_BAL(BigDecimal.ZERO);
				sumBook.setN_LAST_DEDU_BAL(BigDecimal.ZERO);
			}
			
			// Port cost is re-derived from port price and base after the adjustments above.
			sumBook.setN_PORT_COST(YssD.subD(sumBook.getN_PORT_PRICE(), sumBook.getN_BASE()));
			
			// Rows with a zero base balance are still changed but left out of the returned list.
			if(sumBook.getN_BASE_BAL().compareTo(BigDecimal.ZERO) != 0){
				sumList.add(sumBook);
			}
		}
		return sumList;
	}

	
	/**
	 * Sums Y_TAX detail rows (N_INITGZ_BAL for XXS_ZG rows, N_BASE_BAL for the others), Y_TAX
	 * XXS_QD port-level rows and every hdsy row, and returns true only when the sum is positive.
	 * Detail balances of 100 and -150 give -50, and so false; a sum of exactly zero is also false.
	 */
	private boolean balBiggerThanZero(
			LinkedHashMap<String, VatJRBook> todayDetailMap,
			HashMap<String, VatJRBook> marketPriceSummaryMap,
			HashMap<String, VatJRBook> hdsyBookMap) throws Exception {
		BigDecimal totalBaseBal = BigDecimal.ZERO;
		
		// Rows of other tax ways add nothing to the total.
		for (String key : todayDetailMap.keySet()) {
			if (VocabularyConsts.Y_TAX.equals(todayDetailMap.get(key)
					.getC_TAX_WAY())
					&& VocabularyConsts.XXS_ZG.equals(todayDetailMap.get(key)
							.getC_TAX_TYPE())) {
				totalBaseBal = YssD.addD(totalBaseBal, todayDetailMap.get(key)
						.getN_INITGZ_BAL());
			} else if (VocabularyConsts.Y_TAX.equals(todayDetailMap.get(key)
					.getC_TAX_WAY())) {
				totalBaseBal = YssD.addD(totalBaseBal, todayDetailMap.get(key)
						.getN_BASE_BAL());
			}
		}

		// Only port-level rows that are both XXS_QD and Y_TAX add to the total.
		if (marketPriceSummaryMap != null && !marketPriceSummaryMap.isEmpty()) {
			for (String key : marketPriceSummaryMap.keySet()) {
				if (VocabularyConsts.XXS_QD.equals(marketPriceSummaryMap.get(
						key).getC_TAX_TYPE())
						&& VocabularyConsts.Y_TAX.equals(marketPriceSummaryMap
								.get(key).getC_TAX_WAY())) {
					totalBaseBal = YssD.addD(totalBaseBal,
							marketPriceSummaryMap.get(key).getN_BASE_BAL());
				}
			}
		}

		// hdsy rows add their base balance whatever their tax way.
		if (hdsyBookMap != null && !hdsyBookMap.isEmpty()) {
			for (String key : hdsyBookMap.keySet()) {
				totalBaseBal = YssD.addD(totalBaseBal, hdsyBookMap.get(key)
						.getN_BASE_BAL());
			}
		}

		if (totalBaseBal != null && totalBaseBal.doubleValue() > 0) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Moves the port-level rows, keyed by port then Y_TAX or M_TAX, from the detail map into a map
	 * keyed by tax way alone, and removes them from the details even when they are not kept. If
	 * neither is kept and there was selling, an opening summary may be loaded instead.
	 */
	private HashMap<String, VatJRBook> getMarketPriceSummaryMap( LinkedHashMap<String, VatJRBook> todayDetailMap,boolean isSell,Date beginDate) throws Exception{
		
		HashMap<String, VatJRBook> sumMap = new HashMap<String, VatJRBook>();
		
		// For port "P1" the key is "P1" directly followed by the Y_TAX value, with no separator.
		if (todayDetailMap.containsKey(new StringBuilder(String.valueOf(port))
				.append(VocabularyConsts.Y_TAX).toString())) {
			// A Y_TAX row is kept only when its book date is after the plan start.
			if (todayDetailMap.get(new StringBuilder(String.valueOf(port))
					.append(VocabularyConsts.Y_TAX).toString()).getD_BOOK_DATE().compareTo(beginDate) > 0) {
				sumMap.put(
						VocabularyConsts.Y_TAX,
						todayDetailMap.get(new StringBuilder(String
								.valueOf(port)).append(VocabularyConsts.Y_TAX)
								.toString()));
			}

			todayDetailMap.remove(new StringBuilder(String.valueOf(port))
					.append(VocabularyConsts.Y_TAX).toString());
		}

		// The same key scheme is used with M_TAX.
		if (todayDetailMap.containsKey(new StringBuilder(String.valueOf(port))
				.append(VocabularyConsts.M_TAX).toString())) {
			// An M_TAX row is also kept when there was selling today, whatever its date.
			if (isSell || todayDetailMap.get(new StringBuilder(String.valueOf(port))
					.append(VocabularyConsts.M_TAX).toString()).getD_BOOK_DATE().compareTo(beginDate) > 0) {
				sumMap.put(
						VocabularyConsts.M_TAX,
						todayDetailMap.get(new StringBuilder(String
								.valueOf(port)).append(VocabularyConsts.M_TAX)
								.toString()));
			}

			todayDetailMap.remove(new StringBuilder(String.valueOf(port))
					.append(VocabularyConsts.M_TAX).toString());
		}
		
		// A first sale since the day before plan start, with no port-level row kept, gets the
		// DAO's opening summary.
		if(sumMap.size() == 0 && isSell
				&& vatOutputBookDao.isFirstSell(port,
						YssFun.addDay(beginDate,-1),accDate)){
			sumMap = vatOutputBookDao.queryQCSummaryDate(port,YssFun.addDay(beginDate,-1),accDate);
		}
		return sumMap;
		
	}
	
	/**
	 * Computes each XXS_QD detail row's deduction for the day from the opening books and the
	 * plan's deduction type, or copies it from an offset adjustment. It then moves the deduction
	 * from base to cost, applies lost values, and turns leftover adjustments into new rows. Every
	 * change is made in place on todayDetailMap's rows.
	 */
	private void incomeDeduction(VATPlanGene transfer,
			LinkedHashMap<String, VatJRBook> todayDetailMap,
			HashMap<String, VatJRBook> marketPriceSummaryMap) throws Exception {
		// Opening rows as of the day before plan start, keyed as todayDetailMap is; the empty map
		// created here is replaced at once.
		LinkedHashMap<String, VatJRBook> initMap = new LinkedHashMap<String, VatJRBook>();
		deductionMap = new HashMap<String, VatJRBook>();
		initMap = vatOutputBookDao.queryInitDetailBookMap(secVarMap, port,
				YssFun.addDay(YssFun.toDate(transfer.getD_date()), -1));
		
		
		// ZZS_BOP adjustments replace opening rows with the same key.
		if(initAdjustMap != null){
			initMap.putAll(initAdjustMap);
		}
		
		for (String key : todayDetailMap.keySet()) {
			VatJRBook book = todayDetailMap.get(key);
			
			
			// A ZZS_BOP adjustment dated accDate resets the row's opening base, opening amount and
			// last deduction balance before the deduction is computed.
			if (initAdjustMap.containsKey(key) && initAdjustMap.get(key) != null && initAdjustMap.get(key).getD_BOOK_DATE().compareTo(accDate) == 0) {
				book.setN_INITGZ_BAL(initAdjustMap.get(key).getN_DEDU_BAL());
				
				book.setN_INIT_AMOUNT(initAdjustMap.get(key).getN_INIT_AMOUNT());
				
				book.setN_LAST_DEDU_BAL(initAdjustMap.get(key).getN_DEDU_BAL());
				
			}
			
			// Only XXS_QD rows take part; deductionMap was just created, so it is not null here.
			if (deductionMap != null
					&& VocabularyConsts.XXS_QD.equals(book.getC_TAX_TYPE())) {
				
				
				// An offset adjustment for the row replaces the computed deduction completely.
				VatJRBook offsetAdjust = offsetAdjustMap.get(key);
				
				HashMap<String, String> params = actParams.getActSummaryParams();
				
				if (offsetAdjust == null) {
					
					// ZZS_ZRCBDK_ZB deducts in proportion to the quantity sold; other types deduct
					// everything once something is sold.
					if ("ZZS_ZRCBDK_ZB".equals(transfer.getDeduType())) {
						
						VatJRBook initBook = null;
						
						if (!initMap.isEmpty() && initMap.containsKey(key)
								&& initMap.get(key) != null) {
							initBook = initMap.get(key);
						}
						
						// With no opening row, or with N_VAL and N_SELL_AMOUNT both zero, nothing
						// is computed and N_DEDU_MONEY keeps its loaded value.
						if (initBook != null
								&& !(book.getN_VAL().compareTo(BigDecimal.ZERO) == 0 && book
										.getN_SELL_AMOUNT().compareTo(
												BigDecimal.ZERO) == 0)) {
							
							// Stays zero when the four setup combinations below match none of jsfs
							// and jzrq.
							BigDecimal tempBigD = BigDecimal.ZERO;
							
							// The proportional path needs the remaining amount to exceed the
							// amount sold and a non-zero opening amount; otherwise the whole last
							// balance is deducted and the amounts cleared.
							if (!(YssD.sub(book.getN_INIT_AMOUNT(), book.getN_SELL_AMOUNT())<=0)
									&& !(initBook.getN_INIT_AMOUNT().doubleValue() == 0)) {
								
								
								// The decimal-places parameter defaults to 8 when absent. jsfs
								// chooses which balance the ratio uses, jzrq chooses whether the
								// opening row or the row's own running values are the reference,
								// and ydjq chooses the arithmetic.
								String str_blws = params.get("AO_JTSF_BLWS");
								String jsfs = params.get("AO_JTSF_GZDK_JS");
								String jzrq = params.get("AO_JTSF_GZDK_RQ");
								String ydjq = params.get("AO_QT_CBJZ_004");
								int int_blws = str_blws != null ? YssFun
										.toInt(str_blws.trim()) : 8;
								RoundingMode rMode = RoundingMode.HALF_UP;
								
								// These two branches only log QCGZ_WARN warnings and do not change
								// tempBigD.
								if (VocabularyConsts.ZZS_ZRDKJS_SLZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_LD.equals(jzrq)
										|| VocabularyConsts.ZZS_ZRDKJS_GZZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_LD.equals(jzrq)) {
									
									if (initBook.getN_INIT_AMOUNT() == BigDecimal.ZERO) {
										
										LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
										InfoPlaceHolder placeHolder = new InfoPlaceHolder();
										placeHolder.setPortCode(port);
										logInfoBuilder.buildCommonInfo(
												CommInfoType.QCGZ_WARN,
												placeHolder);
										List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
										detailLog.createWarnInfoTableLog(
												logInfoBuilder, operation);
									}
								} else if (VocabularyConsts.ZZS_ZRDKJS_SLZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_ND.equals(jzrq)
										|| VocabularyConsts.ZZS_ZRDKJS_GZZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_ND.equals(jzrq)) {
									if (book.getN_INIT_AMOUNT() == BigDecimal.ZERO) {
										
										LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
										InfoPlaceHolder placeHolder = new InfoPlaceHolder();
										placeHolder.setPortCode(port);
										logInfoBuilder.buildCommonInfo(
												CommInfoType.QCGZ_WARN,
												placeHolder);
										List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
										detailLog.createWarnInfoTableLog(
												logInfoBuilder, operation);
									}
								}
								
								// Sold over opening amount, rounded to the configured places,
								// times the row's opening base, then rounded to 2.
								if (VocabularyConsts.ZZS_ZRDKJS_SLZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_LD.equals(jzrq)) {

									// With CBJZ_DCJS_GJDSF the whole computation stays in YssD
									// calls.
									if (VocabularyConsts.CBJZ_DCJS_GJDSF.equals(ydjq)) {

										tempBigD = YssD.roundD(YssD.mulD(YssD
												.roundD(YssD.divD(
														book.getN_SELL_AMOUNT(),
														initBook.getN_INIT_AMOUNT()),
														int_blws), book
												.getN_INITGZ_BAL()), 2);
									} else {
										// Otherwise the ratio goes through double into a
										// BigDecimal with 15 significant digits and HALF_UP before
										// being rounded and multiplied in the same context. A
										// rounded ratio of 0.25 times 1000 gives 250.00 before the
										// final rounding to 2.
										tempBigD = YssD.roundD(YssD.roundD(
												new BigDecimal(YssD.divD(
														book.getN_SELL_AMOUNT(),
														initBook.getN_INIT_AMOUNT()).doubleValue(),
														new MathContext(15,
																rMode)),
												int_blws).multiply(
												book.getN_INITGZ_BAL(),
												new MathContext(15, rMode)), 2);
									}
								}

								else if (VocabularyConsts.ZZS_ZRDKJS_GZZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_LD.equals(jzrq)) {
									// Here the ratio is the row's opening base over the opening
									// row's amount, and it is multiplied by the amount sold.
									if (VocabularyConsts.CBJZ_DCJS_GJDSF
											.equals(ydjq)) {

										tempBigD = YssD.roundD(YssD.mulD(
												YssD.roundD(
														YssD.divD(
																book.getN_INITGZ_BAL(),
																initBook.getN_INIT_AMOUNT()),
														int_blws), book
														.getN_SELL_AMOUNT()), 2);
									} else {
										tempBigD = YssD.roundD(YssD.roundD(
												new BigDecimal(YssD.divD(
														book.getN_INITGZ_BAL(),
														initBook.getN_INIT_AMOUNT()).doubleValue(),
														new MathContext(15,
																rMode)),
												int_blws).multiply(
												book.getN_SELL_AMOUNT(),
												new MathContext(15, rMode)), 2);
									}
								}

								else if (VocabularyConsts.ZZS_ZRDKJS_SLZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_ND.equals(jzrq)) {
									// The ND forms use the row's own N_INIT_AMOUNT as divisor and
									// N_LAST_DEDU_BAL as the balance, instead of the opening row's
									// values.
									if (VocabularyConsts.CBJZ_DCJS_GJDSF
											.equals(ydjq)) {
										
										tempBigD = YssD.roundD(YssD.mulD(
												YssD.roundD(
														YssD.divD(
																book.getN_SELL_AMOUNT(),
																book.getN_INIT_AMOUNT()),
														int_blws), book
														.getN_LAST_DEDU_BAL()),
												2);
									} else {
										tempBigD = YssD
												.roundD(YssD.roundD(
														new BigDecimal(YssD.divD(
																book.getN_SELL_AMOUNT(),
																book.getN_INIT_AMOUNT()).doubleValue(),
																new MathContext(
																		15,
																		rMode)),
														int_blws).multiply(
														book.getN_LAST_DEDU_BAL(),
														new MathContext(15,
																rMode)), 2);
									}
								}

								else if (VocabularyConsts.ZZS_ZRDKJS_GZZB.equals(jsfs)
										&& VocabularyConsts.ZZS_ZRDKRQ_ND.equals(jzrq)) {
									if (VocabularyConsts.CBJZ_DCJS_GJDSF
											.equals(ydjq)) {
										tempBigD = YssD
												.roundD(YssD.mulD(
														YssD.roundD(YssD.divD(
																book.getN_LAST_DEDU_BAL(),
																book.getN_INIT_AMOUNT()),
																int_blws),
														book.getN_SELL_AMOUNT()),
														2);
									} else {
										tempBigD = YssD
												.roundD(YssD.roundD(
														new BigDecimal(YssD.divD(
																book.getN_LAST_DEDU_BAL(),
																book.getN_INIT_AMOUNT()).doubleValue(),
																new MathContext(
																		15,
																		rMode)),
														int_blws).multiply(
														book.getN_SELL_AMOUNT(),
														new MathContext(15,
																rMode)), 2);
									}
								}
								
								// The remaining amount shrinks by what was sold, so the next day's
								// ratio uses the new remainder.
								book.setN_INIT_AMOUNT(YssD.subD(
										book.getN_INIT_AMOUNT(),
										book.getN_SELL_AMOUNT()));
							} else {
								// When nothing remains after the sale, the full last balance is
								// deducted and the opening figures are cleared.
								tempBigD = book.getN_LAST_DEDU_BAL();
								book.setN_INIT_AMOUNT(BigDecimal.ZERO);
								book.setN_INITGZ_BAL(BigDecimal.ZERO);
							}
							
							book.setN_DEDU_MONEY(tempBigD);

							// The deduction never exceeds the last balance in its direction. With
							// last 100, a computed 120 becomes 100 while 40 stays 40; with last
							// -100, a computed -130 becomes -100; a last balance of zero gives
							// zero.
							if ((tempBigD.compareTo(book.getN_LAST_DEDU_BAL()) >= 0 && book
									.getN_LAST_DEDU_BAL().compareTo(
											BigDecimal.ZERO) > 0)
									|| (tempBigD.compareTo(book
											.getN_LAST_DEDU_BAL()) <= 0 && book
											.getN_LAST_DEDU_BAL().compareTo(
													BigDecimal.ZERO) < 0))
								book.setN_DEDU_MONEY(book.getN_LAST_DEDU_BAL());
							else if (book.getN_LAST_DEDU_BAL().compareTo(
									BigDecimal.ZERO) == 0)
								book.setN_DEDU_MONEY(BigDecimal.ZERO);
						}
					} else if (0 != book.getN_SELL_AMOUNT().doubleValue()
							|| book.getN_INIT_AMOUNT().doubleValue() == 0) {
						// For other deduction types the full last balance is deducted when
						// something was sold or no amount remains; otherwise N_DEDU_MONEY keeps
						// its loaded value.
						book.setN_DEDU_MONEY(book.getN_LAST_DEDU_BAL());

						book.setN_INIT_AMOUNT(BigDecimal.ZERO);

						book.setN_INITGZ_BAL(BigDecimal.ZERO);
					}
					// Remaining balance is last balance minus deducted money, for every XXS_QD row
					// without an adjustment.
					book.setN_DEDU_BAL(YssD.subD(book.getN_LAST_DEDU_BAL(),
							book.getN_DEDU_MONEY()));

				} else {
					
					
					// The adjustment's figures are copied, and the last balance becomes deducted
					// money plus remaining balance, so a 30 deduction and a 70 balance give 100.
					book.setN_INIT_AMOUNT(offsetAdjust.getN_INIT_AMOUNT());
					
					book.setN_DEDU_MONEY(offsetAdjust.getN_DEDU_MONEY());
					
					book.setN_DEDU_BAL(offsetAdjust.getN_DEDU_BAL());
					
					// The old last balance is saved so the HZ branch below can measure how far the
					// adjustment moved it.
					BigDecimal lastDeduBal = book.getN_LAST_DEDU_BAL();
					
					book.setN_LAST_DEDU_BAL(offsetAdjust.getN_DEDU_MONEY()
							.add(offsetAdjust.getN_DEDU_BAL()));
					
					// In ZZS_ZRCBDK_HZ mode the change in total is pushed into the matching
					// port-level row. For 30 + 70 against an old last balance of 80, the gap is
					// 20, which leaves that row's N_BASE and N_BASE_BAL, and port cost is
					// re-derived.
					if ("ZZS_ZRCBDK_HZ".equals(transfer.getDeduType())
							&& marketPriceSummaryMap != null
							&& marketPriceSummaryMap.size() > 0) {

						VatJRBook sumBook = null;

						if (offsetAdjust.getC_TAX_WAY().equals(
								VocabularyConsts.Y_TAX))
							sumBook = marketPriceSummaryMap
									.get(VocabularyConsts.Y_TAX);
						
						else if (offsetAdjust.getC_TAX_WAY().equals(
								VocabularyConsts.M_TAX))
						
							sumBook = marketPriceSummaryMap
									.get(VocabularyConsts.M_TAX);
						
						
						
						BigDecimal deduMoneyGap = offsetAdjust.getN_DEDU_BAL()
								.add(offsetAdjust.getN_DEDU_MONEY())
								.subtract(lastDeduBal);
						if (sumBook != null) {
							sumBook.setN_BASE(YssD.subD(sumBook.getN_BASE(),
									deduMoneyGap));
							sumBook.setN_BASE_BAL(YssD.subD(
									sumBook.getN_BASE_BAL(), deduMoneyGap));
							sumBook.setN_PORT_COST(YssD.subD(
									sumBook.getN_PORT_PRICE(), sumBook.getN_BASE()));
						}
					}

					// Removing the matched adjustment leaves only unmatched ones for the loop
					// after the detail rows.
					offsetAdjustMap.remove(key);
				}
				
				// Outside HZ mode the deduction moves from base to cost on the row itself; HZ mode
				// adjusts the port-level row instead.
				if (!"ZZS_ZRCBDK_HZ".equals(transfer.getDeduType())) {
					
					book.setN_BASE_BAL(YssD.subD(book.getN_BASE_BAL(),
							book.getN_DEDU_MONEY()));
					
					book.setN_BASE(YssD.subD(book.getN_BASE(),
							book.getN_DEDU_MONEY()));
					
					book.setN_PORT_COST(YssD.addD(book.getN_PORT_COST(),
							book.getN_DEDU_MONEY()));
				}
				
				// Port price is rebuilt from the updated cost and base.
				book.setN_PORT_PRICE(YssD.addD(book.getN_PORT_COST(),
						book.getN_BASE()));

				// The row is registered under its deduction key after its deduction is final.
				deductionMap.put(getDeductionKey(book), book);
				// Once nothing is left to deduct, the opening base is cleared too.
				if (book.getN_DEDU_BAL().compareTo(BigDecimal.ZERO) == 0) {
					book.setN_INITGZ_BAL(BigDecimal.ZERO);
				}
				
				
				// When any of the three differences against the lost value is not positive, the
				// row is emptied: amount and balance go to zero and the last balance is set to the
				// deducted money. Otherwise each is reduced; amount 500 less 200 gives 300, last
				// 100 less 40 gives 60, balance 60 less 40 gives 20.
				if (lostValMap != null && lostValMap.containsKey(key) && lostValMap.get(key) != null) {
					if(YssD.sub(book.getN_INIT_AMOUNT(), lostValMap.get(key).getN_AMOUNT()) <=0
							|| YssD.sub(book.getN_LAST_DEDU_BAL(), lostValMap.get(key).getN_PORT_MONEY()) <=0
							|| YssD.sub(book.getN_DEDU_BAL(), lostValMap.get(key).getN_PORT_MONEY()) <=0){
						book.setN_INIT_AMOUNT(BigDecimal.ZERO);
						book.setN_LAST_DEDU_BAL(book.getN_DEDU_MONEY());
						book.setN_DEDU_BAL(BigDecimal.ZERO);
					}else{
						book.setN_INIT_AMOUNT(book.getN_INIT_AMOUNT().subtract(lostValMap.get(key).getN_AMOUNT()));
						book.setN_LAST_DEDU_BAL(book.getN_LAST_DEDU_BAL().subtract(lostValMap.get(key).getN_PORT_MONEY()));
						book.setN_DEDU_BAL(book.getN_DEDU_BAL().subtract(lostValMap.get(key).getN_PORT_MONEY()));
					}
				}
			}
		}
		
		// Unmatched adjustments become new XXS_QD detail rows. The last balance is money plus
		// balance and the opening base is the balance; in HZ mode the port-level row's base drops
		// by that balance.
		if (offsetAdjustMap.size() > 0) {
			for (Iterator<Entry<String, VatJRBook>> iter = offsetAdjustMap
					.entrySet().iterator(); iter.hasNext();) {
				
				Entry<String, VatJRBook> entry = iter.next();
				
				String key = entry.getKey();
				
				VatJRBook offsetAdjust = entry.getValue();
				
				offsetAdjust.setC_TAX_TYPE(VocabularyConsts.XXS_QD);
				offsetAdjust.setN_LAST_DEDU_BAL(offsetAdjust.getN_DEDU_MONEY()
						.add(offsetAdjust.getN_DEDU_BAL()));
				offsetAdjust.setN_INITGZ_BAL(offsetAdjust.getN_DEDU_BAL());

				todayDetailMap.put(key, offsetAdjust);
				deductionMap.put(getDeductionKey(offsetAdjust), offsetAdjust);
				
				if ("ZZS_ZRCBDK_HZ".equals(transfer.getDeduType())
						&& marketPriceSummaryMap != null
						&& marketPriceSummaryMap.size() > 0) {

					VatJRBook sumBook = null;

					if (offsetAdjust.getC_TAX_WAY().equals(
							VocabularyConsts.Y_TAX))
						sumBook = marketPriceSummaryMap
								.get(VocabularyConsts.Y_TAX);

					else if (offsetAdjust.getC_TAX_WAY().equals(
							VocabularyConsts.M_TAX))
						sumBook = marketPriceSummaryMap
								.get(VocabularyConsts.M_TAX);

					if (sumBook != null) {
						sumBook.setN_BASE(YssD.subD(sumBook.getN_BASE(),
								offsetAdjust.getN_DEDU_BAL()));
						sumBook.setN_BASE_BAL(YssD.subD(sumBook.getN_BASE_BAL(),
								offsetAdjust.getN_DEDU_BAL()));
					}
				}

			}
		}
	}
	
	/**
	 * Joins tax way, security, variety, DTA, investment class, issue mode, fee and market with
	 * '/', with null fields written as VocabularyConsts.Blank. The DAI code is appended straight
	 * after the market with no separator, so market M and DAI code D end the key as "MD".
	 */
	private String getDeductionKey(VatJRBook book) {

		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append(
				book.getC_TAX_WAY() == null ? VocabularyConsts.Blank : book
						.getC_TAX_WAY()).append('/');
		sBuilder.append(
				book.getC_SEC_CODE() == null ? VocabularyConsts.Blank : book
						.getC_SEC_CODE()).append('/');
		sBuilder.append(
				book.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank
						: book.getC_SEC_VAR_CODE()).append('/');
		sBuilder.append(
				book.getC_DTA_CODE() == null ? VocabularyConsts.Blank : book
						.getC_DTA_CODE()).append('/');
		sBuilder.append(
				book.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank
						: book.getC_DV_INVEST_CLS()).append('/');
		sBuilder.append(
				book.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank
						: book.getC_DV_ISSUE_MODE()).append('/');
		sBuilder.append(
				book.getC_FEE_CODE() == null ? VocabularyConsts.Blank : book
						.getC_FEE_CODE()).append('/');
		sBuilder.append(
				book.getC_MKT_CODE() == null ? VocabularyConsts.Blank : book
						.getC_MKT_CODE());

		sBuilder.append(book.getC_DAI_CODE() == null ? VocabularyConsts.Blank
				: book.getC_DAI_CODE());

		return sBuilder.toString();
	}

	/**
	 * For each market in vatParaDetailMap, collects the variety keys whose tax way equals taxType,
	 * cut at splitMark. Keys "GP" and "ZQ", splitMark, "X" both give codes, "GP,ZQ", before
	 * VATUtils turns them into an SQL list. A market with no match gets the literal "' '" instead
	 * of an empty string.
	 */
	private HashMap<String, String> getTaxSecVarCodes(String taxType) {

		HashMap<String, String> mktFreeTaxSecVarCodes = new HashMap<String, String>();

		for (Entry<String, HashMap<String, VATPlanDeta>> entry : vatParaDetailMap
				.entrySet()) {
			StringBuffer secVarCodes = new StringBuffer();
			String mktCode = entry.getKey();
			HashMap<String, VATPlanDeta> vatParaDetail = entry.getValue();
			for (String secVarCode : vatParaDetail.keySet()) {
				if (taxType.equals(vatParaDetail.get(secVarCode).getYsmode())) {
					// Only the part before splitMark is kept, so two keys sharing that part append
					// the same code twice.
					if (secVarCode.contains(VocabularyConsts.splitMark))
						secVarCode = secVarCode.split(VocabularyConsts.splitMarkEscape)[0];
					secVarCodes.append(secVarCode).append(
							VocabularyConsts.comma);
				}
			}

			// The trailing comma left by the loop is removed before the empty check.
			secVarCodes = StringUtil.delLastSplitMark(secVarCodes,
					VocabularyConsts.comma);

			if (!StringUtil.IsNullOrEmpty(secVarCodes.toString()))
				mktFreeTaxSecVarCodes.put(mktCode,
						VATUtils.splitStringByCommaForSql(secVarCodes
								.toString()));
			else
				mktFreeTaxSecVarCodes.put(mktCode, "' '");
		}

		return mktFreeTaxSecVarCodes;

	}

	/**
	 * Reduces the summaries to at most two rows: tax-free rows and all others. Each group starts
	 * from a clone of whichever row the HashMap yields first, marked with SEC_DETA stars, and the
	 * rest are added into it. The tax-free row comes first, and an empty or null map gives an
	 * empty list.
	 */
	private List<VatJRBook> buildMainBook(HashMap<String, VatJRBook> sumBookMap) {

		List<VatJRBook> sumList = new ArrayList<VatJRBook>();
		if (sumBookMap != null && !sumBookMap.isEmpty()) {
			// Cloning keeps the summary map's own rows unchanged while totals build up.
			VatJRBook sumBook = null, taxFreeBook = null;
			for (String key : sumBookMap.keySet()) {
				if (!VocabularyConsts.TAX_FREE.equals(sumBookMap.get(key)
						.getC_TAX_WAY())) {
					if (sumBook == null) {
						sumBook = sumBookMap.get(key).clone();
						markSuperBookPojo(sumBook, VocabularyConsts.SEC_DETA);
					} else {
						VATUtils.addUpForTranfer(sumBook, sumBookMap.get(key));
					}
				} else {
					if (taxFreeBook == null) {
						taxFreeBook = sumBookMap.get(key).clone();
						markSuperBookPojo(taxFreeBook,
								VocabularyConsts.SEC_DETA);
					} else {
						VATUtils.addUpForTranfer(taxFreeBook,
								sumBookMap.get(key));
					}
				}
			}

			// The tax-free row goes first in the result, ahead of the combined row.
			if (taxFreeBook != null) {
				sumList.add(taxFreeBook);
			}
			if (sumBook != null) {
				sumList.add(sumBook);
			}

			return sumList;
		} else{
			return sumList;
		}
	}

	/**
	 * Works like buildMainBook, but without cloning. The first row of each group is changed in
	 * place, given the port as security code and the fixed KM code and name, and the other rows
	 * are added into it, so the caller's map values change.
	 */
	private List<VatJRBook> sumFirstDayBook(
			HashMap<String, VatJRBook> sumBookMap) {

		List<VatJRBook> sumList = new ArrayList<VatJRBook>();

		VatJRBook sumBook = null, taxFreeBook = null;
		for (String key : sumBookMap.keySet()) {
			if (!VocabularyConsts.TAX_FREE.equals(sumBookMap.get(key)
					.getC_TAX_WAY())) {
				if (sumBook == null) {
					// This is the map's own object, not a copy.
					sumBook = sumBookMap.get(key);
					markSuperBookPojo(sumBook, VocabularyConsts.SEC_DETA);
					sumBook.setC_SEC_CODE(port);
					sumBook.setC_KM_CODE("一次性汇总抵扣");
					sumBook.setC_KM_NAME("一次性汇总抵扣");
				} else {
					VATUtils.addUpForTranfer(sumBook, sumBookMap.get(key));
				}
			} else {
				if (taxFreeBook == null) {
					taxFreeBook = sumBookMap.get(key);
					markSuperBookPojo(taxFreeBook, VocabularyConsts.SEC_DETA);
					taxFreeBook.setC_SEC_CODE(port);
					taxFreeBook.setC_KM_CODE("一次性汇总抵扣");
					taxFreeBook.setC_KM_NAME("一次性汇总抵扣");
				} else {
					VATUtils.addUpForTranfer(taxFreeBook, sumBookMap.get(key));
				}
			}
		}

		if (taxFreeBook != null) {
			sumList.add(taxFreeBook);
		}
		if (sumBook != null) {
			sumList.add(sumBook);
		}

		return sumList;
	}

	/**
	 * Recomputes each summary's tax balance at 2 places from its base and rate. It then sums the
	 * 2-place detail values per summary key and adds each key's difference to one chosen detail
	 * row, so the details add up to the summary.
	 */
	private void dealNetting(HashMap<String, VatJRBook> sumBookMap,
 LinkedHashMap<String, VatJRBook> todayDetailMap, VATPlanGene transfer)
			throws Exception {

		try {
			// Both settings come from the plan passed in, which insertFirstDayBook may have
			// changed for the duration of its call.
			String calcMode = transfer.getTaxAlgoDeta();
			String taxAlgo = transfer.getTaxAlgo();

			// Pass one: recompute summary tax from base.
			for (Entry<String, VatJRBook> entry : sumBookMap.entrySet()) {
				BigDecimal taxRateDecimal = BigDecimal.ZERO;
				VATPlanDeta vatPlanDeta = null;

				// The rate comes from the row's own market entry first, then from the ALL_MARKET
				// entry.
				if (vatParaDetailMap.containsKey(entry.getValue()
						.getC_MKT_CODE())
						&& vatParaDetailMap
								.get(entry.getValue().getC_MKT_CODE()).get(
										entry.getValue().getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(
							entry.getValue().getC_MKT_CODE()).get(
							entry.getValue().getC_SEC_VAR_CODE());
				} else if (vatParaDetailMap
						.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
								.get(entry.getValue().getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(
							VocabularyConsts.ALL_MARKET).get(
							entry.getValue().getC_SEC_VAR_CODE());
				}

				if (vatPlanDeta != null) {
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100);
				} else {
					// Without a plan detail, the second '/' segment of the summary key is parsed
					// as the rate; keys containing splitMark use the hdsy rate; any other summary
					// is skipped unchanged.
					if (entry.getKey().split("/").length > 1) {
						taxRateDecimal = new BigDecimal(entry.getKey().split(
								"/")[1]);
					} else if (entry.getKey().contains(
							VocabularyConsts.splitMark)) {
						taxRateDecimal = YssD.divD(transfer.getHdsyTaxRate(),
								100);
					} else {
						logger.log("没有相应的证券品种的明细设置！");
						continue;
					}
				}

				BigDecimal nTaxBal = BigDecimal.ZERO;

				// A zero rate leaves the summary row as it was.
				if (!BigDecimal.ZERO.equals(taxRateDecimal)) {
					// General algorithm: the unrounded quotient is multiplied by the rate.
					// Otherwise the quotient is first rounded to 2, matching calcBookData.
					if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
						if (VocabularyConsts.XXS_ZG.equals(entry.getValue()
								.getC_TAX_TYPE())) {
							nTaxBal = YssD.roundD(
									YssD.mulD(YssD.divD(entry.getValue()
											.getN_INITGZ_BAL(), YssD
											.addD(BigDecimal.ONE, taxRateDecimal)),
											taxRateDecimal), 2);
						} else {
							nTaxBal = YssD.roundD(
									YssD.mulD(YssD.divD(entry.getValue()
											.getN_BASE_BAL(), YssD.addD(
											BigDecimal.ONE, taxRateDecimal)),
											taxRateDecimal), 2);
						}
					} else {
						// XXS_ZG rows use the opening base N_INITGZ_BAL instead of N_BASE_BAL.
						if (VocabularyConsts.XXS_ZG.equals(entry.getValue()
								.getC_TAX_TYPE())) {
							nTaxBal = YssD
									.roundD(YssD.mulD(YssD.roundD(YssD.divD(
											entry.getValue().getN_INITGZ_BAL(),
											YssD.addD(BigDecimal.ONE,
													taxRateDecimal)), 2),
											taxRateDecimal), 2);
						} else {
							nTaxBal = YssD
									.roundD(
											YssD.mulD(
													YssD.roundD(
															YssD.divD(
																	entry.getValue()
																			.getN_BASE_BAL(),
																	YssD.addD(
																			BigDecimal.ONE,
																			taxRateDecimal)),
															2), taxRateDecimal),
											2);
						}
					}

					entry.getValue().setN_TAX_BAL(nTaxBal);
					entry.getValue().setN_TAX(
							YssD.subD(entry.getValue().getN_TAX_BAL(), entry
									.getValue().getN_TAXBAL_LAST()));

					// KM balance follows the new tax balance only where it was already non-zero,
					// so rows that calcBookData zeroed stay zero.
					if (entry.getValue().getN_KM_BAL().compareTo(
							BigDecimal.ZERO) != 0) {
						entry.getValue().setN_KM_BAL(nTaxBal);
						entry.getValue()
								.setN_VAL_MONEY(
										YssD.subD(entry.getValue()
												.getN_KM_BAL(), entry
												.getValue().getN_KMBAL_LAST()));
					}
				}
			}

			// Per summary key, this map holds the sum of rounded detail values; the next map holds
			// the chosen detail key and its N_TAX.
			HashMap<String, VatJRBook> remainNetMap = new HashMap<String, VatJRBook>();
			HashMap<String, Object[]> map = new HashMap<String, Object[]>();

			// Pass two: round details and group them under summary keys.
			for (Iterator<String> it = todayDetailMap.keySet().iterator(); it
					.hasNext();) {
				String key = it.next();
				VatJRBook detailPojo = todayDetailMap.get(key);
				// Detail balances are rounded to 2 places and their movements recomputed before
				// summing, so the sums compare with 2-place summaries.
				detailPojo.setN_TAX_BAL(YssD.roundD(detailPojo.getN_TAX_BAL(),
						2));
				detailPojo.setN_TAX(YssD.subD(detailPojo.getN_TAX_BAL(),
						detailPojo.getN_TAXBAL_LAST()));
				detailPojo.setN_KM_BAL(YssD.roundD(detailPojo.getN_KM_BAL(), 2));
				detailPojo.setN_VAL_MONEY(YssD.subD(detailPojo.getN_KM_BAL(),
						detailPojo.getN_KMBAL_LAST()));
				BigDecimal taxRateDecimal = null;
				VATPlanDeta vatPlanDeta = null;

				if (vatParaDetailMap.containsKey(detailPojo.getC_MKT_CODE())
						&& vatParaDetailMap.get(detailPojo.getC_MKT_CODE())
								.get(detailPojo.getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(
							detailPojo.getC_MKT_CODE()).get(
							detailPojo.getC_SEC_VAR_CODE());
				} else if (vatParaDetailMap
						.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET)
								.get(detailPojo.getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(
							VocabularyConsts.ALL_MARKET).get(
							detailPojo.getC_SEC_VAR_CODE());
				}

				// A detail row without a plan detail uses the hdsy rate only when its key contains
				// splitMark and its security code differs from the port.
				if (vatPlanDeta != null) {
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100);
				} else if (key.contains(VocabularyConsts.splitMark)
						&& !detailPojo.getC_PORT_CODE().equals(
								detailPojo.getC_SEC_CODE())) {
					taxRateDecimal = YssD.divD(transfer.getHdsyTaxRate(), 100);
				} else {
					logger.log("没有相应的证券品种的明细设置！");
				}

				String KEY = "";

				// Without a tax rate, attach the detail to the first summary key of the same tax way
				if (taxRateDecimal == null) {
					for (Iterator<String> it1 = sumBookMap.keySet().iterator(); it1
							.hasNext();) {
						String tmpKey = it1.next();
						if (tmpKey.contains(detailPojo.getC_TAX_WAY())) {
							KEY = tmpKey;
							break;
						}
					}
				} else {
					KEY = VATUtils.getSuperKey(detailPojo, calcMode,
							taxRateDecimal, secVarMap);
				}

				// A detail row with no resolvable summary key is not summed and cannot absorb a
				// difference.
				if (StringUtil.IsNullOrEmptyT(KEY)) {
					continue;
				}

				if (!remainNetMap.containsKey(KEY)) {
					VatJRBook tempBook = new VatJRBook();
					remainNetMap.put(KEY, tempBook);
				}

				remainNetMap
						.get(KEY)
						.setN_TAX_BAL(

								YssD.addD(remainNetMap.get(KEY).getN_TAX_BAL(),

								detailPojo.getN_TAX_BAL()));
				remainNetMap.get(KEY).setN_TAX(
						YssD.addD(remainNetMap.get(KEY).getN_TAX(), detailPojo
								.getN_TAX()));
				remainNetMap.get(KEY).setN_KM_BAL(
						YssD.addD(remainNetMap.get(KEY).getN_KM_BAL(),
								detailPojo.getN_KM_BAL()));
				remainNetMap.get(KEY).setN_VAL_MONEY(
						YssD.addD(remainNetMap.get(KEY).getN_VAL_MONEY(),
								detailPojo.getN_VAL_MONEY()));

				// Pick the detail row that absorbs the rounding difference of each summary key
				Object[] detailTab = new Object[] { key, detailPojo.getN_TAX() };
				// A later row replaces the pick when its N_TAX is not below the pick's, or the
				// pick's N_TAX is zero, and it has non-zero tax and base and is neither a CJSR nor
				// a port-level row. The first such row is taken when the key has no pick yet, and
				// any non-CJSR row is taken as a last resort. Picks of tax 5 then 8 end with the
				// second row.
				if (map.containsKey(KEY)
						&& (YssD.sub(((BigDecimal) map.get(KEY)[1]),
								detailPojo.getN_TAX()) <= 0 || ((BigDecimal) map
								.get(KEY)[1]).doubleValue() == 0)
						&& detailPojo.getN_TAX().compareTo(BigDecimal.ZERO) != 0
						&& detailPojo.getN_BASE_BAL().compareTo(BigDecimal.ZERO) != 0
						&& !AccountItems.TZSY_CJSR.name().equals(detailPojo.getC_SEC_CODE())
						&& !detailPojo.getC_PORT_CODE().equals(detailPojo.getC_SEC_CODE()))
					map.put(KEY, detailTab);
				else if (!map.containsKey(KEY)
						&& detailPojo.getN_TAX().compareTo(BigDecimal.ZERO) != 0
						&& detailPojo.getN_BASE_BAL().compareTo(BigDecimal.ZERO) != 0
						&& !AccountItems.TZSY_CJSR.name().equals(detailPojo.getC_SEC_CODE())
						&& !detailPojo.getC_PORT_CODE().equals(detailPojo.getC_SEC_CODE()))
					map.put(KEY, detailTab);
				else if (!map.containsKey(KEY) && !AccountItems.TZSY_CJSR.name().equals(detailPojo.getC_SEC_CODE()))
					map.put(KEY, detailTab);
			}

			// Pass three: each chosen row takes summary minus summed details on four fields. A
			// summary of 10.00 against details of 3.33, 3.33 and 3.33 adds 0.01 to the chosen row.
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = (String) map.get(key)[0];

				todayDetailMap.get(value).setN_TAX_BAL(
						YssD.addD(todayDetailMap.get(value).getN_TAX_BAL(),
								YssD.subD(sumBookMap.get(key).getN_TAX_BAL(),
										remainNetMap.get(key).getN_TAX_BAL())));

				todayDetailMap.get(value).setN_TAX(
						YssD.addD(todayDetailMap.get(value).getN_TAX(),
								YssD.subD(sumBookMap.get(key).getN_TAX(),
										remainNetMap.get(key).getN_TAX())));

				todayDetailMap.get(value).setN_KM_BAL(
						YssD.addD(todayDetailMap.get(value).getN_KM_BAL(),
								YssD.subD(sumBookMap.get(key).getN_KM_BAL(),
										remainNetMap.get(key).getN_KM_BAL())));

				todayDetailMap
						.get(value)
						.setN_VAL_MONEY(
								YssD.addD(
										todayDetailMap.get(value)
												.getN_VAL_MONEY(),
										YssD.subD(sumBookMap.get(key)
												.getN_VAL_MONEY(), remainNetMap
												.get(key).getN_VAL_MONEY())));
			}

		} catch (Exception e) {
			// The original exception is logged, then replaced by a fixed message.
			logger.log(e.getMessage(), e);
			throw new Exception("处理轧差(金融转让服务)异常！");
		}

	}

	/**
	 * Fills the JR temp table for lastBookDate to accDate. First come unfiltered CJSR,
	 * ETF-purchase and future rows, then the same calls per ALL_MARKET accounting item after its
	 * variety list is loaded.
	 */
	private void createTodayTransTempBook(String port, Date accDate,
			Date lastBookDate,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			String freeBusiSqlString,
			HashMap<String, String> freeSecVarsSqlStr, VATPlanGene plan)
			throws Exception {

		HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);

		// When actLevel for TZSY_CJSR has N_CODE_SEC equal to 0, ETF-purchase rows are added and
		// the CJSR call gets false; otherwise it gets true and no ETF-purchase rows are made.
		if(actParams.actLevel != null && actParams.actLevel.containsKey(AccountItems.TZSY_CJSR.name()) 
				&& actParams.actLevel.get(AccountItems.TZSY_CJSR.name()).containsKey("N_CODE_SEC") 
				&&  actParams.actLevel.get(AccountItems.TZSY_CJSR.name()).get("N_CODE_SEC").intValue() == 0){

			vatOutputBookDao.createCurrentForCJSR(port, lastBookDate, accDate,
					null, null, freeBusiSqlString, freeSecVarsSqlStr, plan,
					zzsMXSetupSql, false);

			vatOutputBookDao.createCurrentForEtfPurchase(port, lastBookDate, accDate,
					null, null, freeBusiSqlString, freeSecVarsSqlStr, plan.getInterestMode(),
					zzsMXSetupSql);

		}else{

			vatOutputBookDao.createCurrentForCJSR(port, lastBookDate, accDate,
					null, null, freeBusiSqlString, freeSecVarsSqlStr, plan,
					zzsMXSetupSql, true);
		}

		vatOutputBookDao.createCurrentForFuture(port, lastBookDate, accDate,
				null, null, freeBusiSqlString, freeSecVarsSqlStr,
				plan.getInterestMode(), zzsMXSetupSql, false);

		// Only ALL_MARKET basis entries are iterated here; other markets' entries get no per-item
		// call.
		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			for (Entry<String, List<String>> entry : taxBasicMap.get(
					VocabularyConsts.ALL_MARKET).entrySet()) {
				String actItem = entry.getKey();
				List<String> secVarList = entry.getValue();

				// Each item's variety list is loaded into the temp table before that item's
				// queries, which read it.
				vatOutputBookDao.insertSecVarsTemp(secVarList);
				
				if(actParams.actLevel != null && actParams.actLevel.containsKey(AccountItems.TZSY_CJSR.name())
						&& actParams.actLevel.get(AccountItems.TZSY_CJSR.name()).containsKey("N_CODE_SEC")
						&& actParams.actLevel.get(AccountItems.TZSY_CJSR.name()).get("N_CODE_SEC").intValue() == 0){
					vatOutputBookDao.createCurrentForCJSR(port, lastBookDate, accDate,
							actItem, secVarList, freeBusiSqlString,
							freeSecVarsSqlStr, plan, zzsMXSetupSql, false);

					vatOutputBookDao.createCurrentForEtfPurchase(port, lastBookDate, accDate, actItem,
							secVarList, freeBusiSqlString, freeSecVarsSqlStr, plan.getInterestMode(),
							zzsMXSetupSql);
				}else{
					vatOutputBookDao.createCurrentForCJSR(port, lastBookDate, accDate,
							actItem, secVarList, freeBusiSqlString,
							freeSecVarsSqlStr, plan, zzsMXSetupSql, true);
				}
				vatOutputBookDao.createCurrentForFuture(port, lastBookDate,
						accDate, actItem, secVarList, freeBusiSqlString,
						freeSecVarsSqlStr, plan.getInterestMode(),
						zzsMXSetupSql, false);
			}
		}


	}

	/**
	 * Sorts setup codes into SQL lists by tax way for the chosen book. JR reads the JR mode, GZ
	 * the ZG mode and DK the DK mode. The result always has "SEC" and "SECVAR" maps, each holding
	 * only tax ways with at least one code. Security A in B_TAX and C in M_TAX give SEC with both
	 * entries and an empty SECVAR.
	 */
	private HashMap<String, HashMap<String, String>> getZZSMXSetupByBook(
			String book) {
		HashMap<String, HashMap<String, String>> zzsmxSetTaxWay = new HashMap<String, HashMap<String, String>>();
		zzsmxSetTaxWay.put("SEC", new HashMap<String, String>());
		zzsmxSetTaxWay.put("SECVAR", new HashMap<String, String>());

		List<String> secBTaxSec = new ArrayList<String>();
		List<String> secMTaxSec = new ArrayList<String>();
		List<String> secYTaxSec = new ArrayList<String>();
		List<String> secVarBTaxSec = new ArrayList<String>();
		List<String> secVarMTaxSec = new ArrayList<String>();
		List<String> secVarYTaxSec = new ArrayList<String>();

		String secCode, secVarCode;
		CydqSetup cydqSetup;
		// A code whose mode matches none of B_TAX, M_TAX and Y_TAX is left out of every list.
		for (Iterator<String> it = zzsmxSecMap.keySet().iterator(); it
				.hasNext();) {
			secCode = it.next();
			cydqSetup = zzsmxSecMap.get(secCode);
			if (book.equals(VocabularyConsts.JR)) {
				if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))
					secBTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_JR().equals(
						VocabularyConsts.M_TAX))
					secMTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_JR().equals(
						VocabularyConsts.Y_TAX))
					secYTaxSec.add(secCode);
			} else if (book.equals(VocabularyConsts.GZ)) {
				if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX))
					secBTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(
						VocabularyConsts.M_TAX))
					secMTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(
						VocabularyConsts.Y_TAX))
					secYTaxSec.add(secCode);
			} else if (book.equals(VocabularyConsts.DK)) {
				if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX))
					secBTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_DK().equals(
						VocabularyConsts.M_TAX))
					secMTaxSec.add(secCode);
				else if (cydqSetup.getC_DV_YS_MODE_DK().equals(
						VocabularyConsts.Y_TAX))
					secYTaxSec.add(secCode);
			}
		}

		// Variety-level setups go through the same sorting into the "SECVAR" map.
		for (Iterator<String> it = zzsmxSecVarMap.keySet().iterator(); it
				.hasNext();) {
			secVarCode = it.next();
			cydqSetup = zzsmxSecVarMap.get(secVarCode);
			if (book.equals(VocabularyConsts.JR)) {
				if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX))
					secVarBTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_JR().equals(
						VocabularyConsts.M_TAX))
					secVarMTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_JR().equals(
						VocabularyConsts.Y_TAX))
					secVarYTaxSec.add(secVarCode);
			} else if (book.equals(VocabularyConsts.GZ)) {
				if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX))
					secVarBTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(
						VocabularyConsts.M_TAX))
					secVarMTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(
						VocabularyConsts.Y_TAX))
					secVarYTaxSec.add(secVarCode);
			} else if (book.equals(VocabularyConsts.DK)) {
				if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX))
					secVarBTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_DK().equals(
						VocabularyConsts.M_TAX))
					secVarMTaxSec.add(secVarCode);
				else if (cydqSetup.getC_DV_YS_MODE_DK().equals(
						VocabularyConsts.Y_TAX))
					secVarYTaxSec.add(secVarCode);
			}
		}

		// Empty lists add no entry, so callers see a missing tax way rather than an empty SQL
		// list.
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
	 * Flattens each market's per-basis variety lists into one list per market, keeping duplicates.
	 */
	private HashMap<String, List<String>> getSecVarList(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap) {

		HashMap<String, List<String>> mktSecVar = new HashMap<String, List<String>>();
		String mktCode;
		List<String> secVarList;

		for (Entry<String, HashMap<String, List<String>>> mktTaxBasic : taxBasicMap
				.entrySet()) {
			mktCode = mktTaxBasic.getKey();
			secVarList = new ArrayList<String>();
			for (Entry<String, List<String>> taxBasis : mktTaxBasic.getValue()
					.entrySet()) {
				secVarList.addAll(taxBasis.getValue());
			}
			mktSecVar.put(mktCode, secVarList);
		}

		return mktSecVar;
	}

	/**
	 * Computes every detail row's tax through calcBookData and returns the summaries keyed by
	 * getSuperKey. The rounding scale is 2 for SEC_DETA and 30 otherwise, and dealNetting later
	 * rounds to 2.
	 */
	private HashMap<String, VatJRBook> calcDetailsMode(
 LinkedHashMap<String, VatJRBook> detailMap,
			boolean biggerThanZero, VATPlanGene transfer, boolean value) {

		HashMap<String, VatJRBook> sumBookMap = new HashMap<String, VatJRBook>();
		VatJRBook detailPojo;

		String calcMode = transfer.getTaxAlgoDeta();
		
		// value true would use the unrealised mode; every call in this class passes false.
		String mtMode = value ? transfer.getNotMtMode() : transfer.getMtmode();
		String taxAlgo = transfer.getTaxAlgo();
		String freeBusi = transfer.getFreeTaxBusiness();

		int point = 30;

		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			point = 2;
		}

		// A non-positive total under RECORD_BOOK or a charge-against mode makes calcBookData zero
		// KM balances; in all other cases KM balance follows tax balance. The two loops differ
		// only in that flag.
		if (!biggerThanZero
				&& (VocabularyConsts.RECORD_BOOK.equals(mtMode)
						|| VocabularyConsts.CHARGEAGAINST.equals(mtMode) || VocabularyConsts.CHARGEAGAINST_RECORD
							.equals(mtMode))) {
			for (Iterator<String> it = detailMap.keySet().iterator(); it
					.hasNext();) {
				detailPojo = detailMap.get(it.next());

				calcBookData(detailPojo, sumBookMap, taxAlgo, calcMode,
						freeBusi, point, false);
			}

			return sumBookMap;
		} else {
			for (Iterator<String> it = detailMap.keySet().iterator(); it
					.hasNext();) {
				detailPojo = detailMap.get(it.next());

				calcBookData(detailPojo, sumBookMap, taxAlgo, calcMode,
						freeBusi, point, true);
			}

			return sumBookMap;
		}

	}

	/**
	 * Returns the first key, in map iteration order, whose list contains detailType. If no list
	 * contains it, the last key visited is returned, and an empty map gives null.
	 */
	public static String getSecVarByDetail(String detailType,
			Map<String, List<String>> secVarMap) {
		String secVar = null;
		String type;
		boolean flag = false;

		for (Map.Entry<String, List<String>> entry : secVarMap.entrySet()) {
			secVar = entry.getKey();

			for (Iterator<String> it = entry.getValue().iterator(); it.hasNext();) {
				type = it.next();
				if (detailType.equals(type)) {
					flag = true;
				}
			}

			// The inner loop finishes its list even after a match; the flag is only checked
			// afterwards.
			if (flag) {
				break;
			}
		}

		return secVar;
	}

	/**
	 * Adds eleven amount fields of addedBook into targetBook; addedBook is left unchanged.
	 */
	public static void addUpForIncome(VatDKBook targetBook, VatDKBook addedBook) {
		targetBook.setN_INTEREST_LAST(YssD.addD(
				targetBook.getN_INTEREST_LAST(), addedBook.getN_INTEREST_LAST()));
		targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(),
				addedBook.getN_INTEREST()));
		targetBook.setN_INTEREST_BAL(YssD.addD(
				targetBook.getN_INTEREST_BAL(), addedBook.getN_INTEREST_BAL()));
		targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(),
				addedBook.getN_TAX()));
		targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(),
				addedBook.getN_TAX_BAL()));
		targetBook.setN_TAX_LAST(YssD.addD(targetBook.getN_TAX_LAST(),
				addedBook.getN_TAX_LAST()));
		targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(),
				addedBook.getN_KM_BAL()));
		targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),
				addedBook.getN_KMBAL_LAST()));
		targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),
				addedBook.getN_VAL_MONEY()));
		targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),
				addedBook.getN_CONFIRM_BAL()));
		targetBook.setN_INTEREST_RESTORE(YssD.addD(
				targetBook.getN_INTEREST_RESTORE(),
				addedBook.getN_INTEREST_RESTORE()));
	}

	/**
	 * Replaces dimension fields with STAR in place and returns the same object. SEC_DETA and
	 * SEC_TOTAL star the same seven fields. SEC_TYPE_TOTAL stores getSuperKey as the variety code,
	 * computed before the other fields are starred, and any other mode keeps the dimensions. KM
	 * code and name are starred in every case.
	 */
	public VatJRBook markSuperBookPojo(VatJRBook oBookPojo, String calcMode) {

		String superKey;

		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TOTAL.equals(calcMode)) {
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)) {
			// The key is taken from the unstarred fields, so it reflects the row's real
			// dimensions.
			superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null,
					secVarMap);
			oBookPojo.setC_SEC_VAR_CODE(superKey);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		}

		oBookPojo.setC_KM_CODE(VocabularyConsts.STAR);
		oBookPojo.setC_KM_NAME(VocabularyConsts.STAR);

		return oBookPojo;
	}

	/**
	 * Income version of markSuperBookPojo for VatDKBook rows. SEC_TOTAL keeps the security code
	 * here, SEC_TYPE_TOTAL drops the key's trailing "/", and C_RESTORE_TAX is starred instead of
	 * the KM fields.
	 */
	public VatDKBook markSuperBookPojoForIncome(VatDKBook oBookPojo,
			String calcMode) {

		String superKey;

		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TOTAL.equals(calcMode)) {
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)) {
			superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null,
					secVarMap);
			superKey = StringUtil.delLastSplitMark(superKey, "/");
			oBookPojo.setC_SEC_VAR_CODE(superKey);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		}
		oBookPojo.setC_RESTORE_TAX(VocabularyConsts.STAR);

		return oBookPojo;
	}

	/**
	 * Sets one detail row's tax, tax movement, KM balance and value movement, then adds the row
	 * into the summary for its key, or stores a marked clone as a new summary. A CJSR row keeps
	 * its loaded tax balance. A row with zero rate returns early, unchanged and not summed, but
	 * stays among the details.
	 */
	private void calcBookData(VatJRBook detailPojo,
			HashMap<String, VatJRBook> sumBookMap, String taxAlgo,
			String calcMode, String freeBusi, int point, boolean flag) {
		
		// The rate comes from the row's market entry, then from ALL_MARKET; when both are missing
		// it stays zero and the row is skipped below.
		BigDecimal taxRateDecimal = BigDecimal.ZERO;

		if (taxRateMap.containsKey(detailPojo.getC_MKT_CODE())
				&& taxRateMap.get(detailPojo.getC_MKT_CODE()).get(
						detailPojo.getC_SEC_VAR_CODE()) != null) {
			taxRateDecimal = taxRateMap.get(detailPojo.getC_MKT_CODE()).get(
					detailPojo.getC_SEC_VAR_CODE());
		} else if (taxRateMap.containsKey(VocabularyConsts.ALL_MARKET)
				&& taxRateMap.get(VocabularyConsts.ALL_MARKET).get(
						detailPojo.getC_SEC_VAR_CODE()) != null) {
			taxRateDecimal = taxRateMap.get(VocabularyConsts.ALL_MARKET).get(
					detailPojo.getC_SEC_VAR_CODE());
		} else {
			logger.log("没有相应的证券品种的明细设置！");
		}


		BigDecimal nTaxBal = BigDecimal.ZERO;

		if (AccountItems.TZSY_CJSR.name().equals(detailPojo.getC_SEC_CODE())) {
			nTaxBal = detailPojo.getN_TAX_BAL();
		} else {
			if (BigDecimal.ZERO.equals(taxRateDecimal)) {
				return;
			}

			// General algorithm: the unrounded quotient is multiplied by the rate. Otherwise the
			// quotient is rounded to 2 places first. Either way the result is rounded to point
			// places.
			if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
				if (VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE())) {
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(detailPojo.getN_INITGZ_BAL(),
							YssD.addD(BigDecimal.ONE, taxRateDecimal)), taxRateDecimal), point);
				} else {
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(detailPojo.getN_BASE_BAL(),
							YssD.addD(BigDecimal.ONE, taxRateDecimal))  , taxRateDecimal), point);
				}
			} else {
				if (VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE())) {
					nTaxBal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(detailPojo.getN_INITGZ_BAL(), YssD
									.addD(BigDecimal.ONE, taxRateDecimal)), 2),
							taxRateDecimal), point);
				} else {
					nTaxBal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(detailPojo.getN_BASE_BAL(), YssD
									.addD(BigDecimal.ONE, taxRateDecimal)), 2),
							taxRateDecimal), point);
				}
			}
		}

		// XXS_ZG rows get zero port cost; XXS_JZ rows get starred KM code and name.
		if (VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE()))
			detailPojo.setN_PORT_COST(BigDecimal.ZERO);

		if (VocabularyConsts.XXS_JZ.equals(detailPojo.getC_TAX_TYPE())) {
			detailPojo.setC_KM_CODE(VocabularyConsts.STAR);
			detailPojo.setC_KM_NAME(VocabularyConsts.STAR);
		}

		detailPojo.setN_TAX_BAL(nTaxBal);

		// The tax movement is the new balance minus the previous tax balance.
		BigDecimal nTax = YssD.subD(nTaxBal, detailPojo.getN_TAXBAL_LAST());
		detailPojo.setN_TAX(nTax);


		// M_TAX rows carry no KM balance or value movement, whatever flag says.
		if (VocabularyConsts.M_TAX.equals(detailPojo.getC_TAX_WAY())) {
			detailPojo.setN_KM_BAL(new BigDecimal(0));
			detailPojo.setN_VAL_MONEY(new BigDecimal(0));
			detailPojo.setN_KMBAL_LAST(new BigDecimal(0));
		} else {
			
			// flag false zeroes the KM balance, so the value movement reverses the previous KM
			// balance.
			if (flag) {
				detailPojo.setN_KM_BAL(nTaxBal);
			}else{
				detailPojo.setN_KM_BAL(BigDecimal.ZERO);
			}
		
			
			detailPojo.setN_VAL_MONEY(YssD.subD(detailPojo.getN_KM_BAL(), detailPojo.getN_KMBAL_LAST()) );
			

		}

		String key = VATUtils
				.getSuperKey(detailPojo, calcMode, taxRateDecimal, secVarMap);

		// The first row of a key is cloned before marking, so the detail row keeps its dimensions.
		if (sumBookMap.containsKey(key)) {
			VATUtils.addUpForTranfer(sumBookMap.get(key), detailPojo);
		} else {
			VatJRBook bookClone = detailPojo.clone();
			VatJRBook markedBookPojo = markSuperBookPojo(bookClone, calcMode);
			sumBookMap.put(key, markedBookPojo);
		}
	}

	/**
	 * Builds opening books from statistics for the plan start, inserts the ZZS_XX_ZR detail rows,
	 * and inserts main rows. In ZZS_ZRCBDK_HZ mode it also builds summary rows from negated
	 * deduction balances. Errors are logged and not rethrown.
	 */
	private void insertFirstDayBook(String port, Date accDate,
			VATPlanGene plan,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap)
			throws Exception {

		try {
			// The statistics date is looked up for the plan start and passed to the opening-book
			// query.
			Date stockDate = AdmStockStats.getStatsStockDate(
					getDbConn(), port, DateUtil.stringtoDate(
					plan.getD_date(), "yyyy-MM-dd"));

			HashMap<String, LinkedHashMap<String, VatJRBook>> firstDaybookMap = vatOutputBookDao
					.getTransOpeningBookMap(port, stockDate, secVarMap,
							AccountItems.ZQTZ_GYBD.name(),
							getSecVarList(taxBasicMap), vatParaDetailMap,
							plan, zzsmxSecMap, zzsmxSecVarMap);

			List<VatJRBook> allBookList = new ArrayList<VatJRBook>();

			// Only the ZZS_XX_ZR group is used; without it nothing but the log message follows.
			if (firstDaybookMap.containsKey(FeeConsts.ZZS_XX_ZR)
					&& firstDaybookMap.get(FeeConsts.ZZS_XX_ZR) != null
					&& firstDaybookMap.get(FeeConsts.ZZS_XX_ZR).size() > 0) {

				LinkedHashMap<String, VatJRBook> detailMap = firstDaybookMap
						.get(FeeConsts.ZZS_XX_ZR);

				allBookList.addAll(firstDaybookMap.get(FeeConsts.ZZS_XX_ZR)
						.values());
				
				vatOutputBookDao.insertTranferBook(allBookList);

				// LinkedHashMap.clone is shallow, so the base changes below also change the rows
				// in detailMap that were already inserted.
				@SuppressWarnings("unchecked")
				LinkedHashMap<String, VatJRBook> firstDayDetailJRBookMap = (LinkedHashMap<String, VatJRBook>) detailMap.clone();

				allBookList = new ArrayList<VatJRBook>();


				// In HZ mode each row's base and base balance become the deduction balance times
				// -1 before the summaries are made.
				if ("ZZS_ZRCBDK_HZ".equalsIgnoreCase(plan.getDeduType())) {

					VatJRBook detailPojo;

					for (Iterator<String> it = firstDayDetailJRBookMap
							.keySet().iterator(); it.hasNext();) {
						detailPojo = firstDayDetailJRBookMap.get(it.next());

						detailPojo.setN_BASE(YssD.mulD(
								detailPojo.getN_DEDU_BAL(), new BigDecimal(
										"-1")));
						detailPojo.setN_BASE_BAL(YssD.mulD(detailPojo
								.getN_DEDU_BAL(), new BigDecimal("-1")));

					}

					// mtmode is forced to RECORD_BOOK for this summary and restored afterwards,
					// since calcDetailsMode reads it from the plan.
					String originMtMode = plan.getMtmode();
					plan.setMtmode(VocabularyConsts.RECORD_BOOK);

					// The false flag zeroes KM balances in calcBookData.
					HashMap<String, VatJRBook> sumBookMap = calcDetailsMode(
							firstDayDetailJRBookMap, false, plan, false);

					String calcMode = plan.getTaxAlgoDeta();
					if (calcMode != null
							&& !VocabularyConsts.SEC_DETA.equals(calcMode)) {
						dealNetting(sumBookMap, firstDayDetailJRBookMap, plan);
					}

					// Opening summaries carry no KM or deduction balances and take the port as
					// security code.
					for (VatJRBook vatJRBook : sumBookMap.values()) {
						vatJRBook.setN_KM_BAL(BigDecimal.ZERO);
						vatJRBook.setN_VAL_MONEY(BigDecimal.ZERO);
						vatJRBook.setN_KMBAL_LAST(BigDecimal.ZERO);
						vatJRBook.setN_DEDU_BAL(BigDecimal.ZERO);
						vatJRBook.setN_LAST_DEDU_BAL(BigDecimal.ZERO);
						vatJRBook.setC_SEC_CODE(port);
					}

					plan.setMtmode(originMtMode);

					// sumFirstDayBook changes these summary objects in place, and the same objects
					// are then added to detailMap.
					allBookList.addAll(sumFirstDayBook(sumBookMap));

					detailMap.putAll(sumBookMap);

				}

				// Main rows are built from detailMap, which in HZ mode now includes the summaries.
				vatOutputBookDao.insertTranferBook(buildMainBook(detailMap));
			}

			// allBookList was reset at the clone step, so it holds only the HZ first-day rows, or
			// nothing.
			if (allBookList == null || allBookList.size() == 0) {
				logger.log("\r\n没有生成期初台账数据(金融转让服务)！\r\n");
			} else {
				vatOutputBookDao.insertTranferBook(allBookList);
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
			String errMes = new StringBuilder(
					"\r\n创建期初的估值增值台账(金融转让服务)报错！\r\n").append(e.getMessage())
					.toString();
			logger.log(errMes);
		}
	}

	/**
	 * Replaces both setup maps with the "SEC" and "SECVAR" entries of the DAO's result.
	 */
	public void getZzsmxSetupSetup(String port, Date accDate) {
		HashMap<String, HashMap<String, CydqSetup>> zzsmxSetup = vatOutputBookDao
				.getZzsmxSetupSetup(port, accDate);
		zzsmxSecMap = zzsmxSetup.get("SEC");
		zzsmxSecVarMap = zzsmxSetup.get("SECVAR");
	}

	/**
	 * Replaces the free-item map with the DAO's current setup.
	 */
	public void getFreeBusiItemMap() throws Exception {
		freeBusiItemMap = vatOutputBookDao.getFreeItemSetup();
	}

	/**
	 * Adds rows with no statistics. isEV picks the GZ or the JR setup lists. One unfiltered call
	 * is followed by one restricted to ALL_MARKET varieties when that market exists, and then JR
	 * main data is added whatever isEV is.
	 */
	public void creatNoStatisData(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			boolean isEV, HashMap<String, String> freeSecVarsSqlStr,
			String freeBusiSqlStr, HashMap<String, String> taxSecVarsSqlStr)
			throws Exception {
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = null;

		if (isEV) {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);
		} else {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);
		}

		HashMap<String, String> params = actParams.actSummaryParams;

		vatOutputBookDao.creatNoStatisData(port, accDate, freeBusiSqlStr, null,
				freeSecVarsSqlStr, zzsMXSetupSql, isEV, taxSecVarsSqlStr,
				params);

		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			HashMap<String, List<String>> secVarList = getSecVarList(taxBasicMap);

			vatOutputBookDao.creatNoStatisData(port, accDate, freeBusiSqlStr,
					secVarList.get(VocabularyConsts.ALL_MARKET),
					freeSecVarsSqlStr, zzsMXSetupSql, isEV, taxSecVarsSqlStr,
					params);
		}

		// Main data is added under JR even when isEV chose the GZ setup lists.
		vatOutputBookDao.addMainData(port, accDate, VocabularyConsts.JR);
	}
	
	/**
	 * Same as creatNoStatisData but writes to the temp table through creatNoStatisDataTemp and
	 * adds no main data.
	 */
	public void creatNoStatisDataTemp(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			boolean isEV, HashMap<String, String> freeSecVarsSqlStr,
			String freeBusiSqlStr, HashMap<String, String> taxSecVarsSqlStr)
			throws Exception {
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = null;

		if (isEV) {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);
		} else {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);
		}

		HashMap<String, String> params = actParams.actSummaryParams;

		vatOutputBookDao.creatNoStatisDataTemp(port, accDate, freeBusiSqlStr, null,
				freeSecVarsSqlStr, zzsMXSetupSql, isEV, taxSecVarsSqlStr,
				params);

		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			HashMap<String, List<String>> secVarList = getSecVarList(taxBasicMap);

			vatOutputBookDao.creatNoStatisDataTemp(port, accDate, freeBusiSqlStr,
					secVarList.get(VocabularyConsts.ALL_MARKET),
					freeSecVarsSqlStr, zzsMXSetupSql, isEV, taxSecVarsSqlStr,
					params);
		}

	}

	/**
	 * Adds income rows with no statistics for every market and basis, then LX main data. It
	 * switches vatParaDetailMap to the income map, which later getTaxSecVarCodes and dealNetting
	 * calls will read.
	 */
	public void creatNoStatisInComeData(VATPlanGene income,
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap)
			throws Exception {
		vatParaDetailMap = incomeDetailMap;

		HashMap<String, String> freeSecVarsStr = getTaxSecVarCodes(VocabularyConsts.M_TAX);
		HashMap<String, String> taxSecVarsStr = getTaxSecVarCodes(VocabularyConsts.Y_TAX);

		HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.DK);

		HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils
				.incomeTaxBaseMap(vatParaDetailMap);

		// Keys are reduced to the part before splitMark, so the DAO gets at most one detail per
		// variety code.
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = removeTaxBasic(incomeDetailMap);
		for (Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap
				.entrySet()) {
			for (Entry<String, List<String>> entry : taxBasicMapEntry.getValue()
					.entrySet()) {
				String taxBasic = entry.getKey();
				List<String> secVarList = entry.getValue();

				HashMap<String, String> params = actParams.actSummaryParams;

				// Called once per market and basis pair with that pair's variety list.
				vatOutputBookDao.addNoStatisInComeData(income,
						incomeDetailMapRebuild, port, accDate, secVarList,
						freeSecVarsStr, zzsMXSetupSql, taxSecVarsStr,
						taxBasic, params, null);
			}
		}

		vatOutputBookDao.addMainData(port, accDate, VocabularyConsts.LX);
	}

	/**
	 * Copies each market's details keyed by the part before splitMark. The first entry met in
	 * HashMap order wins, so "V1" with suffixes A and B keeps only one "V1" entry.
	 */
	private HashMap<String, HashMap<String, VATPlanDeta>> removeTaxBasic(
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap) {
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = new HashMap<String, HashMap<String, VATPlanDeta>>();

		for (Entry<String, HashMap<String, VATPlanDeta>> mktEntry : incomeDetailMap
				.entrySet()) {
			String mkt = mktEntry.getKey();
			HashMap<String, VATPlanDeta> vatPlanDetaRebuild = new HashMap<String, VATPlanDeta>();
			List<String> existSecVarList = new ArrayList<String>();
			for (Entry<String, VATPlanDeta> entry : mktEntry.getValue()
					.entrySet()) {
				String secVar = entry.getKey().split(
						VocabularyConsts.splitMarkEscape)[0];
				if (!existSecVarList.contains(secVar)) {
					existSecVarList.add(secVar);
					vatPlanDetaRebuild.put(secVar, entry.getValue());
				}
			}
			incomeDetailMapRebuild.put(mkt, vatPlanDetaRebuild);
		}

		return incomeDetailMapRebuild;
	}

	/**
	 * Loads offset adjustments for accDate, from the simulation key in simulation, and files
	 * ZZS_BOP ones in initAdjustMap and the rest in offsetAdjustMap under their SEC_DETA keys. A
	 * later row with the same key overwrites an earlier one, and neither map is cleared first.
	 */
	public void getOffsetAdjust(String port, Date accDate) {

		if (vatOffsetAdjustService == null) {

			vatOffsetAdjustService = (IVatOffsetAdjustService) YssServiceFactory
					.getInstance()
					.createService(IVatOffsetAdjustService.class);

		}

		String detailKey;

		List<VatJRBook> pojos = null;

		// The boolean tells the service whether the key is a simulation key.
		if (simulatePort != null) {
			pojos = vatOffsetAdjustService.getOffsetAdjust(simulatePort,
					accDate, getDbConn(), true);
		} else {
			pojos = vatOffsetAdjustService.getOffsetAdjust(port, accDate,
					getDbConn(), false);
		}
		if(pojos!=null && pojos.size()>0){
			for (VatJRBook vatJRBook : pojos) {
				detailKey = VATUtils.getSuperKeyForDao(vatJRBook,
						VocabularyConsts.SEC_DETA, null);
				
				if ("ZZS_BOP".equals(vatJRBook
						.getC_TAX_TYPE())) {
					initAdjustMap.put(detailKey, vatJRBook);
				} else {
					offsetAdjustMap.put(detailKey, vatJRBook);
				}
			}
		}
	}
	
	/**
	 * Sets the DAO's match flag: true only when the setting is ZZS_NMFSY_BSY and accDate is the
	 * first day of its period. The port's year-end setup is used when it exists; the plan's
	 * setting is used only when the port has none. The flag is pushed even when false, which
	 * resets an earlier true.
	 */
	public void isFirstDayMatchYearEndSetup(String port,Date accDate, VATPlanGene transfer) throws Exception {
		
		boolean isMatch = false;
		
		IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory
				.getInstance().createService(IVatYearEndSetupService.class);
		
		// The loaded setup is kept in a field for createDeduBookOAMatchYearEndSetup.
		vatYearEndSetup = yearEndSetupService.queryPortSetupInfo(port);
		
		if(vatYearEndSetup != null){
			if (VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(vatYearEndSetup.getC_DV_FJC())) {
				if(DateUtil.dayDiff(accDate, DateUtil.getFirstDay(accDate)) == 0){
					
					isMatch = true;
				}
			}
		}else{
			
			if(transfer != null){
				if (VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(transfer.getFsyYearEnd())) {
					
					if(DateUtil.dayDiff(accDate, DateUtil.getFirstDay(accDate)) == 0){
						isMatch = true;
					}
				}
			}
		}
		vatOutputBookDao.setMatchYearSetup(isMatch);
		
	}

	/**
	 * Returns the DAO's year-end deduction rows only when the port setup's deduction flag is
	 * ZZS_NMFSY_BSY and accDate is the day after its clear-zero date; otherwise it returns an
	 * empty list. It reads vatYearEndSetup, so isFirstDayMatchYearEndSetup must have run first.
	 */
	private List<VatJRBook> createDeduBookOAMatchYearEndSetup(String port,
			Date accDate) throws Exception {
		HashMap<String, VatJRBook> dataMap = new HashMap<String, VatJRBook>();
		List<VatJRBook> dataList = new ArrayList<VatJRBook>();
		Date lastDate = null;
		
		if (vatYearEndSetup != null && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(vatYearEndSetup.getC_DV_DEDU_GZ())) {
			// The clear-zero date becomes lastDate only on the day right after it.
			Date nextDate = YssFun.addDay(vatYearEndSetup.getD_DEDU_GZ_CLEAR_ZERO(), 1);
			if(nextDate.compareTo(accDate)==0){
				lastDate = vatYearEndSetup.getD_DEDU_GZ_CLEAR_ZERO();
			}
		}
		
		if (lastDate != null) {
			dataMap = vatOutputBookDao.createDeduBookMatchYearEndSetup(port,
					accDate, lastDate);
		}
		
		for (VatJRBook basePojo : dataMap.values()) {
			dataList.add(basePojo);
		}
		return dataList;
	}


}
