package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;

import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.service.IVatOffsetAdjustService;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatDKBook;
import com.brabelor.dayf.act.businessOper.oper.vat.pojo.VatJRBook;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.actParams.FiParaHandler;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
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

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves the port and accDate held by the base class. The adjustment maps below are
 * only added to and never cleared, so reusing an instance carries their entries into a later run.
 */
public class ValuationBookOper extends AbEntityOper {
	/**
	 * Created in initParams on the current connection. Every book read, temp-table write and
	 * insert goes through it, so initParams must run before bookProcess.
	 */
	private VatOutputBookDao vatOutputBookDao = null;

	/**
	 * Looked up afresh in bookProcess; its getSecVarAllForVat result becomes secVarMap.
	 */
	private IVATPlanService ivatPlanService = null;

	/**
	 * Maps market code to detail key to plan detail. It is set to the transfer details in
	 * valuationBookProcess and to the income details in creatNoStatisInComeData, and
	 * getTaxSecVarCodes and dealNetting read it, so whichever setter ran last decides which plan
	 * they see.
	 */
	private HashMap<String, HashMap<String, VATPlanDeta>> vatParaDetailMap = null;
	/**
	 * Security-kind lookup from the plan service. It is passed to the DAO detail queries and to
	 * VATUtils.getSuperKey when summary keys are built.
	 */
	private HashMap<String, String> secVarMap = null;
	// 市场代码 -> 证券品种 -> 税率
	private HashMap<String, HashMap<String, BigDecimal>> taxRateMap = new HashMap<>();
	// 利息税费计提方案 Map<市场代码，Map<证券品种，利息税的税率>>
	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<>();
	/**
	 * Lock list for the accounting date. It is null in simulation, and valuationBookProcess treats
	 * null as nothing locked.
	 */
	private List<String> lockList = null;
	// 按证券代码的增值税明细设置
	private HashMap<String, CydqSetup> zzsmxSecMap = new HashMap<String, CydqSetup>();
	// 按证券品种的增值税明细设置
	private HashMap<String, CydqSetup> zzsmxSecVarMap = new HashMap<String, CydqSetup>();
	// 抵扣数据
	private HashMap<String, VatJRBook> deductionMap = null;
	/**
	 * Fi account settings for the port and date, loaded in bookProcess and handed to the
	 * detail-book query.
	 */
	HashMap<String, FiAct> fiPlanMap = null;// 查询明细台账时使用

	/**
	 * Created lazily on the first getOffsetAdjust call.
	 */
	private IVatOffsetAdjustService vatOffsetAdjustService = null;
	// 减免调整明细数据
	private HashMap<String, VatJRBook> offsetAdjustMap = new HashMap<String, VatJRBook>();
	// 期初调整明细数据
	private HashMap<String, VatJRBook> initAdjustMap = new HashMap<String, VatJRBook>();
	// 模拟计算时的组合标识
	private String simulatePort = null;
	/**
	 * Written as both the account code and the account name on every charge-against row built in
	 * getChargeAgainstList.
	 */
	private static final String CHARGE_REAL = "实亏冲抵";
	/**
	 * Filled by isMatchYearEndSetup with the port's year-end setup, or null when the service
	 * returns none.
	 */
	private VatYearEndSetup vatYearEndSetup = null;

	/**
	 * Only passes port and date to the base class. initParams must still be called before any book
	 * work; businessOper and simulateOper both do so.
	 */
	public ValuationBookOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * In simulation the DAO is pointed at simulatePort, so simulateOper must set that field before
	 * calling here. The port's per-security and per-kind detail setups for the date are then
	 * loaded into zzsmxSecMap and zzsmxSecVarMap.
	 */
	public void initParams(AdmPortActParams actParams, List<String> lockList,
			boolean isSimulation) {
		this.lockList = lockList;
		this.actParams = actParams;
		vatOutputBookDao = new VatOutputBookDao(getDbConn());
		if (isSimulation) {
			vatOutputBookDao.setSimulatePort(simulatePort);
			vatOutputBookDao.setSimulation(isSimulation);
		}
		getZzsmxSetupSetup(port, accDate);
	}

	/**
	 * Deletes today's XXS_ZG rows unless the GZ book is locked for the date. When it is locked, GZ
	 * is appended to the returned list, so the contains check in valuationBookProcess skips
	 * building the book.
	 */
	private List<String> deleteBooks() throws SQLException {
		// Uses its own list and DAO because initParams has not run yet when businessOper calls
		// this.
		List<String> lockList = VATUtils.getLockList(port, accDate);
		VatOutputBookDao vatOutputBookDao = new VatOutputBookDao(getDbConn());
		// 如果当前日期的估增没有被锁定则删除当前日期的
		if (!VATUtils.isLock(port, accDate, VocabularyConsts.GZ, lockList)) {
			vatOutputBookDao.deleteTranfer(port, accDate, VocabularyConsts.XXS_ZG);
		} else {
			lockList.add(VocabularyConsts.GZ);
		}
		return lockList;
	}

	/**
	 * Any exception is logged with the port as an error entry and swallowed, so the caller always
	 * gets voucherNum back unchanged; this method counts no vouchers.
	 */
	@Override
	public int businessOper(int voucherNum) throws Exception {
		try {
			List<String> lockList = deleteBooks();

			IPortRelaPlanService iPortRelaPlanService = (IPortRelaPlanService) YssServiceFactory
					.getInstance().createService(IPortRelaPlanService.class);
			// 根据操作日期获取投资组合关联的方案编号
			String planRelaId = null;
			// A plan linked to the port for this date wins; otherwise the plan linked through the
			// data code is tried.
			planRelaId = iPortRelaPlanService.queryPlanIdByPort(port, accDate);
			if (planRelaId == null) {
				planRelaId = iPortRelaPlanService.queryPlanIdByDatCode(port);
			}
			// deleteBooks has already run at this point, so today's unlocked XXS_ZG rows are gone
			// even when no plan is found and only a warning is logged.
			if (planRelaId == null) {
				VATUtils.addWarnLog(port, detailLog);
				return voucherNum;
			}

			IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory
					.getInstance().createService(IVATPlanService.class);
			// 查询结转方案
			Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(
					planRelaId, VocabularyConsts.JR, accDate);
			// Each plan query returns a two-element array: the general plan at index 0 and the
			// market-to-detail map at index 1. JR is the transfer plan and DK the interest plan.
			VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
			HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];

			// 查询利息方案
			Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(
					planRelaId, VocabularyConsts.DK, accDate);
			VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];

			// Passes the list from deleteBooks, which contains GZ when today's book is locked.
			initParams(actParams, lockList, false);

			bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo,
					transferDetailMap, incomeDetailMap);
			objectsTransfer = null;
		} catch (Exception e) {
			String message = (new StringBuilder())
					.append("失败原因：【")
					.append(port)
					.append("】生成估值增值台账数据失败！").toString();
			VATUtils.addCodeErrorLog(message, detailLog);
			logger.log(e.getMessage(), e);
		}
		return voucherNum;
	}

	/**
	 * Runs the same plan lookup and book process for a chosen plan, with no lock list. Rows are
	 * tagged through simulatePort, built as port plus the split mark plus the plan id. It returns
	 * 0 rather than a voucher count.
	 */
	public int simulateOper(String planRelaId) throws Exception {

		IVATPlanService iPlanService = (IVATPlanService) YssServiceFactory
				.getInstance().createService(IVATPlanService.class);
		// 查询结转方案
		Object[] objectsTransfer = iPlanService.queryPlanGeneAndDeta(
				planRelaId, VocabularyConsts.JR, accDate);
		VATPlanGene vParaGeneralTransferPojo = (VATPlanGene) objectsTransfer[0];
		HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsTransfer[1];
		// 查询利息方案
		Object[] objectsIncome = iPlanService.queryPlanGeneAndDeta(planRelaId,
				VocabularyConsts.DK, accDate);
		VATPlanGene vParaGeneralIncomePojo = (VATPlanGene) objectsIncome[0];
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap = (HashMap<String, HashMap<String, VATPlanDeta>>) objectsIncome[1];
		// Must be set before initParams, which hands it to the DAO, and before getOffsetAdjust,
		// which reads it.
		simulatePort = port + VocabularyConsts.splitMark + planRelaId;
		initParams(actParams, null, true);
		bookProcess(vParaGeneralTransferPojo, vParaGeneralIncomePojo,
				transferDetailMap, incomeDetailMap);
		return 0;
	}

	/**
	 * Loads the shared lookup maps and writes the tax-basis security kinds of both plans to a temp
	 * table. It stops early if the transfer plan has no details. Otherwise, once the plan has
	 * started, it logs a warning for each empty general setting and each incomplete income detail,
	 * copies the interest mode onto the transfer plan, builds the rate map and runs the valuation
	 * book.
	 */
	public void bookProcess(VATPlanGene transfer, VATPlanGene income,
			HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap,
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap)
			throws Exception {
		ivatPlanService = (IVATPlanService) YssServiceFactory.getInstance()
				.createService(IVATPlanService.class);
		// 获取所有的证券品种，用于根据证券品种获得品种大类
		secVarMap = ivatPlanService.getSecVarAllForVat();
		fiPlanMap = FiParaHandler.getInstance().queryFiActSettings(getDbConn(),
				port, accDate);
		// 计税基准关联的证券品种 Map key:市场代码、计税基准； value:对应的证券品种
		HashMap<String, HashMap<String, List<String>>> outputTaxBasicMap = VATUtils
				.outputTaxBaseMap(transferDetailMap);
		HashMap<String, HashMap<String, List<String>>> incomeTaxBasicMap = VATUtils
				.incomeTaxBaseMap(incomeDetailMap);
		// This temp insert happens before the empty check below, so it runs even when the transfer
		// plan has no details.
		vatOutputBookDao.insertTempVATPlanDeta(outputTaxBasicMap,
				incomeTaxBasicMap);
		if (VATUtils.isNullOrEmptyMap(transferDetailMap)) {
			return;// 如果转让方案为空 则结束
		}
		// The plan start is parsed as yyyy-MM-dd. The book is built only when YssFun.dateDiff from
		// that start to accDate is zero or more, so accounting dates before the plan start produce
		// nothing here.
		if (YssFun.dateDiff(
				DateUtil.stringtoDate(transfer.getD_date(), "yyyy-MM-dd"),
				accDate) >= 0) {

			// These checks only log warnings; an empty setting does not stop the run.
			if (StringUtil.IsNullOrEmptyT(transfer.getCadFreq())) {
				VATUtils
						.addIsNullWarnLog(port, "计提频率", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getJzfreq())) {
				VATUtils
						.addIsNullWarnLog(port, "结转频率", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxAlgo())) {
				VATUtils
						.addIsNullWarnLog(port, "计税算法", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxAlgoDeta())) {
				VATUtils
						.addIsNullWarnLog(port, "明细算法", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getNotMtMode())) {
				VATUtils.addIsNullWarnLog(port, "未实现负差方式", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getMtmode())) {
				VATUtils.addIsNullWarnLog(port, "已实现负差方式", "ZZSMAINDATA_WARN",
						detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTempInc())) {
				VATUtils
						.addIsNullWarnLog(port, "估增暂估", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getVchTmp())) {
				VATUtils
						.addIsNullWarnLog(port, "凭证模板", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getConsGuar())) {
				VATUtils
						.addIsNullWarnLog(port, "考虑保本", "ZZSMAINDATA_WARN", detailLog);
			}
			if (StringUtil.IsNullOrEmptyT(transfer.getTaxCost())) {
				VATUtils
						.addIsNullWarnLog(port, "计税成本", "ZZSMAINDATA_WARN", detailLog);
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
			if (StringUtil.IsNullOrEmptyT(income.getInterestMode())) {
				VATUtils.addIsNullWarnLog(port, "利息税模式", "ZZSMAINDATA_WARN",
						detailLog);
			}

			// Income details are checked only for markets that also appear in the transfer map.
			// Each missing market, taxable mode or tax basis is logged against the detail's
			// security-kind name.
			for (String mktCode : transferDetailMap.keySet()) {
				HashMap<String, VATPlanDeta> vatPlanDeta = incomeDetailMap.get(mktCode);
				if (vatPlanDeta != null && vatPlanDeta.size() > 0) {
					for (String key : vatPlanDeta.keySet()) {
						if (vatPlanDeta.get(key).getMktCode() == null) {
							VATUtils.addDetailDataIsNullWarnLog(
									port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"交易市场",
									"DKFWDETAIDATA_WARN", detailLog);
						}
						if (vatPlanDeta.get(key).getYsmode() == null) {
							VATUtils.addDetailDataIsNullWarnLog(
									port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"应税方式",
									"DKFWDETAIDATA_WARN", detailLog);
						}
						if (vatPlanDeta.get(key).getTaxBasic() == null) {
							VATUtils.addDetailDataIsNullWarnLog(
									port,
									vatPlanDeta.get(key).getTaxSecVarName(),
									"计税基准",
									"DKFWDETAIDATA_WARN", detailLog);
						}
					}
				}
			}
			// From here on the transfer plan carries the interest mode, so later steps read it
			// from one object.
			transfer.setInterestMode(income.getInterestMode());
			// GZ falls into the else branch of setRateMap, so this fills taxRateMap, which
			// calcBookData reads.
			setRateMap(transferDetailMap, VocabularyConsts.GZ);
			// Passes the lockList field set by initParams, which is null in simulation.
			valuationBookProcess(transfer, transferDetailMap, lockList);
		}
	}

	/**
	 * Turns each detail's percentage rate into a fraction stored under market and detail key; for
	 * example, a rate of 6 becomes 0.06. LX rows go to dkTaxRateMap and every other book type goes
	 * to taxRateMap, and a repeated key overwrites the earlier rate.
	 */
	private void setRateMap(
			HashMap<String, HashMap<String, VATPlanDeta>> planMap,
			String bookType) {

		for (String mktCode : planMap.keySet()) {
			HashMap<String, VATPlanDeta> vatPlanDeta = planMap
					.get(mktCode);
			if (vatPlanDeta.size() > 0) {
				for (String key : vatPlanDeta.keySet()) {
					if (VocabularyConsts.LX.equals(bookType)) {
						HashMap<String, BigDecimal> dkTaxRateMapDeta = dkTaxRateMap
								.get(mktCode);
						if (dkTaxRateMapDeta == null) {
							dkTaxRateMapDeta = new HashMap<String, BigDecimal>();
							dkTaxRateMap.put(mktCode, dkTaxRateMapDeta);
						}
						dkTaxRateMapDeta.put(key,
								YssD.divD(vatPlanDeta.get(key).getTaxRate(),
										100.0));
					} else {
						HashMap<String, BigDecimal> dtaxRateMapDeta = taxRateMap
								.get(mktCode);
						if (dtaxRateMapDeta == null) {
							dtaxRateMapDeta = new HashMap<String, BigDecimal>();
							taxRateMap.put(mktCode, dtaxRateMapDeta);
						}
						dtaxRateMapDeta.put(key,
								YssD.divD(vatPlanDeta.get(key).getTaxRate(),
										100.0));
					}
				}
			}
		}
	}

	// 获取上次台账日期
	private Date getLastBookDate(VATPlanGene plan, String busiType) {
		// Only GZ asks the DAO; any other type starts from null. A missing result, or one not
		// later than the day before the plan start, is replaced by that day, so the window never
		// reaches back before the plan. For example, a plan starting on day D with no later book
		// yields D-1.
		Date lastBookDate = null;
		try {
			if (VocabularyConsts.GZ.equals(busiType)) {
				lastBookDate = vatOutputBookDao.getLastBookDate(port, accDate,
						true);
			}
			if (lastBookDate == null
					|| YssFun.dateDiff(
							YssFun.addDay(DateUtil.stringtoDate(
									plan.getD_date(), "yyyy-MM-dd"), -1),
							lastBookDate) <= 0) {
				// 没有上次台账数据时，使用方案起始日期的前一天作为上次台账日期
				lastBookDate = DateUtil.nextDay(
						DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),
						-1);
			}
		} catch (Exception e) {
			// On failure an error entry is written to the detail log and the value found so far,
			// possibly null, is returned instead of throwing.
			logger.log(e.getMessage(), e);
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFunCodeId(FunEnum.vatBookReport);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			logInfoBuilder.buildSelfInfo(SelfInfoType.E001, placeHolder,
					UcoActivator.class, e);
			List<BEN_RECORD_DETAIL_FUN> extraInfoArray = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			detailLog.createErrorInfoTableLog(logInfoBuilder, extraInfoArray);
		}
		return lastBookDate;
	}

	/**
	 * Sets vatParaDetailMap to the transfer details and writes an opening book when needed. It
	 * then prepares the tax-free and taxable security-kind lists, the free and non-tax business
	 * filters and the transfer summary rows. Today's book is built only if the plan is due, GZ is
	 * not locked and the estimate flag equals ZHEN.
	 */
	private void valuationBookProcess(VATPlanGene transfer,
			HashMap<String, HashMap<String, VATPlanDeta>> transferDetailMap, List<String> lockList)
			throws Exception {
		// Must come before getTaxSecVarCodes and dealNetting, which read this field.
		vatParaDetailMap = transferDetailMap;
		HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils
				.outputTaxBaseMap(vatParaDetailMap);

		if (YssFun.dateDiff(
				DateUtil.stringtoDate(transfer.getD_date(), "yyyy-MM-dd"),
				accDate) >= 0) {
			// Repeats the last-date lookup used by getLastBookDate. The opening book is deleted
			// and rebuilt on every run until a book dated later than the day before the plan start
			// is found.
			Date latestDate = vatOutputBookDao.getLastBookDate(port, accDate,
					true);
			if (latestDate == null
					|| YssFun.dateDiff(
							YssFun.addDay(DateUtil.stringtoDate(
									transfer.getD_date(), "yyyy-MM-dd"), -1),
							latestDate) <= 0) {// 台账最后日期为空或不晚于初始日期的前一天时，生成期初台账
				firstBookDayProcess(transfer, taxBasicMap, this.port, this.accDate);
			}
		}
		// 免税证券品种
		HashMap<String, String> freeSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.M_TAX);

		HashMap<String, String> taxSecVarsSqlStr = getTaxSecVarCodes(VocabularyConsts.Y_TAX);
		// 免税业务
		String freeBusiSqlStr = VATUtils
				.splitListByCommaForSql(VATUtils.strArrayToList(transfer
						.getFreeTaxBusiness().split(VocabularyConsts.splitMarkEscape)));

		// 不计税业务
		List<String> nonTaxBusiness = VATUtils.strArrayToList(transfer
				.getNotTaxBusiness().split(VocabularyConsts.splitMarkEscape));
		// Non-taxable business codes go to a temp table rather than into an SQL list.
		vatOutputBookDao.insertBussinessTemp(nonTaxBusiness);

		// Transfer summary rows for the date. getChargeAgainstList turns the negative ones into
		// charge-against rows by changing these objects in place.
		List<VatJRBook> transSumBooks = vatOutputBookDao.queryTransMainBookList(
				actParams, port, accDate);

		// 满足计提条件、估增未锁定且估增暂估为真时才生成台账数据
		if (VATUtils.isProceed(transfer, accDate)
				&& (lockList == null || !lockList.contains(VocabularyConsts.GZ))
				&& transfer != null && VocabularyConsts.ZHEN.equals(transfer.getTempInc())) {
			valuationDetailProcess(this.port, this.accDate, transfer,
					taxBasicMap, freeSecVarsSqlStr, freeBusiSqlStr,
					transSumBooks);
			// After the detail book, the other businesses are written to the book and the day's
			// main and detail data are merged under the JR type.
			creatNoStatisData(taxBasicMap, true, freeSecVarsSqlStr,
					freeBusiSqlStr, taxSecVarsSqlStr);
		}
	}

	// 生成期初估值增值台账
	private void firstBookDayProcess(VATPlanGene plan,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			String port, Date accDate) {
		// Works on the day before the plan start. If GZ is not locked for that day, its XXS_ZG
		// rows are deleted and rebuilt by insertFirstDayBook; a locked day is left as it is. Any
		// failure is rethrown unchecked, which ends valuationBookProcess.
		try {
			List<String> initLockList = VATUtils.getLockList(port, YssFun
					.addDay(DateUtil.stringtoDate(plan.getD_date(),
							"yyyy-MM-dd"), -1));
			if (initLockList == null || !initLockList.contains(VocabularyConsts.GZ)) {// 期初日估增未锁定
				vatOutputBookDao.deleteTranfer(port, YssFun.addDay(
						DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"),
						-1), VocabularyConsts.XXS_ZG);
				insertFirstDayBook(port, accDate, plan, taxBasicMap);
			}

			return;
		} catch (Exception e) {
			logger.log("估增增值税台账期初处理错误", e);
			logger.log(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 生成当日估值增值台账数据
	 *
	 * @param port
	 * @param accDate
	 * @param transfer
	 * @param taxBasicMap
	 *            计税基准关联的证券品种
	 * @param freeSecVarsSqlStr
	 *            免税证券品种代码
	 * @param freeBusiSqlStr
	 *            免税业务代码
	 * @param transSumBooks
	 *            转让台账汇总数据
	 * @throws Exception
	 */
	private void valuationDetailProcess(String port, Date accDate,
			VATPlanGene transfer,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			HashMap<String, String> freeSecVarsSqlStr, String freeBusiSqlStr,
			List<VatJRBook> transSumBooks) throws Exception {
		// The steps must keep this order: temp book, other businesses, detail query, adjustments
		// and deductions, charge-against rows, per-row tax, netting and insert. The CJSR rows are
		// taken out before the balances are tested and put back afterwards.
		try {
			// Start of the accumulation window, passed to both the temp-book build and the detail
			// query.
			Date lastBookDate = getLastBookDate(transfer, VocabularyConsts.GZ);
			// 先删除所有的临时台账数据
			vatOutputBookDao.deleteJRTempTable();
			// 生成当天的估值增值临时台账数据
			createTodayValuationTempBook(this.port, this.accDate, lastBookDate,
					taxBasicMap, freeBusiSqlStr,
					freeSecVarsSqlStr, transfer.getNotTradeCost());
			// Adds the other businesses to the temp tables using the GZ setups, with a taxable
			// list rebuilt from the current vatParaDetailMap.
			creatNoStatisDataTemp(taxBasicMap, true, freeSecVarsSqlStr,
					freeBusiSqlStr, getTaxSecVarCodes(VocabularyConsts.Y_TAX));
			LinkedHashMap<String, VatJRBook> todayDetailMap = new LinkedHashMap<String, VatJRBook>();
			// Detail rows keyed by the DAO, kept in the DAO's order. The first row later supplies
			// the security kind and market for the charge-against rows.
			todayDetailMap = vatOutputBookDao
					.queryDetailBookMap(secVarMap, port, null, null, null,
							fiPlanMap, null, VocabularyConsts.GZ, lastBookDate,
							transfer.getNotTradeCost());

			// The CJSR rows for both tax ways are removed from today's map here and kept as the
			// previous charge-against balances, so they do not count in the positivity checks
			// below.
			HashMap<String, VatJRBook> lastChargeAgainstMap = getChargeAgainstMap(todayDetailMap);

			// Must run before incomeDeduction, which reads the initAdjustMap filled here.
			getOffsetAdjust(port, accDate);
			// Sets each estimate row's INITGZ balance, which balBiggerThanZero and the tax
			// formulas use for XXS_ZG rows.
			incomeDeduction(transfer, true, todayDetailMap, null);
			// 判断当日估增计税基准余额是否大于0
			boolean biggerThanZeroY = balBiggerThanZero(
					todayDetailMap, null, null, VocabularyConsts.Y_TAX);
			boolean biggerThanZeroM = balBiggerThanZero(
					todayDetailMap, null, null, VocabularyConsts.M_TAX);
			// When today falls inside the year-end clearing window, negative transfer balances are
			// not turned into new charge-against rows.
			boolean isMatchSetup = isMatchYearEndSetup(port, accDate,
					transfer);
			// Both calls use the first detail row's security kind and market for the new rows;
			// null is passed when today's map is empty.
			LinkedHashMap<String, VatJRBook> chargeAgainstMapY = getChargeAgainstList(
					biggerThanZeroY, transfer.getNotMtMode(),
					lastChargeAgainstMap, transSumBooks,
					getCjsrSecVar(todayDetailMap),
					getCjsrMkt(todayDetailMap), VocabularyConsts.Y_TAX, isMatchSetup);
			LinkedHashMap<String, VatJRBook> chargeAgainstMapM = getChargeAgainstList(
					biggerThanZeroM, transfer.getNotMtMode(),
					lastChargeAgainstMap, transSumBooks,
					getCjsrSecVar(todayDetailMap),
					getCjsrMkt(todayDetailMap), VocabularyConsts.M_TAX, isMatchSetup);
			// Added under the same CJSR keys that were removed earlier, so the new rows take the
			// place of the previous ones.
			todayDetailMap.putAll(chargeAgainstMapY);
			todayDetailMap.putAll(chargeAgainstMapM);
			// 加入实亏冲抵数据后重新判断余额是否大于0
			if (VocabularyConsts.CHARGEAGAINST.equals(transfer.getNotMtMode())) {
				if (biggerThanZeroY && !chargeAgainstMapY.isEmpty()) {
					biggerThanZeroY = balBiggerThanZero(
							todayDetailMap, null, null, VocabularyConsts.Y_TAX);
				} else {
					biggerThanZeroY = true;
				}
			} else {
				if (!chargeAgainstMapY.isEmpty()) {
					biggerThanZeroY = balBiggerThanZero(
							todayDetailMap, null, null, VocabularyConsts.Y_TAX);
				}
			}
			String calcMode = transfer.getTaxAlgoDeta();
			// Computes each row's tax and groups the rows into summary books keyed by
			// VATUtils.getSuperKey.
			HashMap<String, VatJRBook> sumBookMap = calcDetailsMode(
					todayDetailMap, biggerThanZeroY, transfer, true);
			// 非按证券明细算法时需要轧差
			if (calcMode != null && !VocabularyConsts.SEC_DETA.equals(calcMode)) {
				dealNetting(sumBookMap, todayDetailMap, transfer);
			}
			// Blanks the CJSR rows' security kind and market only now, after calcDetailsMode and
			// dealNetting have used them for keys and rate lookups.
			resetCjsrBookSecVar(todayDetailMap);
			List<VatJRBook> allBookList = new ArrayList<VatJRBook>();

			// Nothing is written unless both the summary map and the detail map have rows. Summary
			// rows are listed before the details.
			if (sumBookMap != null && sumBookMap.size() != 0
					&& todayDetailMap != null && todayDetailMap.size() != 0) {
				allBookList.addAll(buildMainBook(sumBookMap));
				allBookList.addAll(todayDetailMap.values());
			}

			if (allBookList != null && !allBookList.isEmpty()) {
				vatOutputBookDao.insertTranferBook(allBookList);
			} else {
				logger.log("\r\n没有生成台账数据！\r\n");
			}

		} catch (Exception e) {
			// The failure is logged and rethrown as a new Exception that carries only the message
			// text.
			logger.log(new StringBuilder()
					.append("\r\n根据核算项（估增或差价收入）")
					.append("创建今日的临时台账！\r\n").append(e.getMessage())
					.toString());
			throw new Exception(new StringBuilder()
			.append("根据核算项（估增或差价收入）")
			.append("创建今日的临时台账！")
			.append(e.getMessage()).toString());
		}
	}

	/**
	 * Blanks the security kind and market on whichever of the two CJSR rows (Y_TAX and M_TAX) is
	 * present; absent keys are skipped.
	 */
	private void resetCjsrBookSecVar(
			LinkedHashMap<String, VatJRBook> todayDetailMap) {
		if (todayDetailMap.containsKey(new StringBuilder()
				.append(AccountItems.TZSY_CJSR.name()).append(VocabularyConsts.Y_TAX).toString())) {
			todayDetailMap.get(
					new StringBuilder().append(AccountItems.TZSY_CJSR.name())
							.append(VocabularyConsts.Y_TAX).toString()).setC_SEC_VAR_CODE(
					VocabularyConsts.Blank);
			todayDetailMap.get(
					new StringBuilder().append(AccountItems.TZSY_CJSR.name())
							.append(VocabularyConsts.Y_TAX).toString()).setC_MKT_CODE(
					VocabularyConsts.Blank);
		}
		if (todayDetailMap.containsKey(new StringBuilder()
				.append(AccountItems.TZSY_CJSR.name()).append(VocabularyConsts.M_TAX).toString())) {
			todayDetailMap.get(
					new StringBuilder().append(AccountItems.TZSY_CJSR.name())
							.append(VocabularyConsts.M_TAX).toString()).setC_SEC_VAR_CODE(
					VocabularyConsts.Blank);
			todayDetailMap.get(
					new StringBuilder().append(AccountItems.TZSY_CJSR.name())
							.append(VocabularyConsts.M_TAX).toString()).setC_MKT_CODE(
					VocabularyConsts.Blank);
		}
	}

	/**
	 * Builds charge-against rows from the transfer summary rows of one tax way, but only under
	 * CHARGEAGAINST, CHARGEAGAINST_RECORD or ALWAYSAGAINST_RECORD; any other or empty mode yields
	 * an empty map. Each kept row is keyed CJSR plus tax way, so one row per tax way survives: the
	 * last one in list order.
	 */
	private LinkedHashMap<String, VatJRBook> getChargeAgainstList(
			boolean biggerThanZero, String notMtMode,
			HashMap<String, VatJRBook> lastChargeAgainstMap,
			List<VatJRBook> transSumBooks, String secVarCode, String mktCode,
			String taxWay, boolean isMatchSetup) {
		LinkedHashMap<String, VatJRBook> cAgainstMap = new LinkedHashMap<String, VatJRBook>();
		if (!StringUtil.IsNullOrEmptyT(notMtMode)) {
			if (VocabularyConsts.CHARGEAGAINST.equals(notMtMode)
					|| VocabularyConsts.CHARGEAGAINST_RECORD.equals(notMtMode)
					|| VocabularyConsts.ALWAYSAGAINST_RECORD.equals(notMtMode)) {
				if (transSumBooks != null) {
					for (VatJRBook vatJRBook : transSumBooks) {
						// Rows of the other tax way are left for the other call. Every row must
						// carry a tax way, since equals is called on it.
						if(!vatJRBook.getC_TAX_WAY().equals(taxWay)){
							continue;
						}
						String key = new StringBuilder().append(
								AccountItems.TZSY_CJSR.name()).append(
								vatJRBook.getC_TAX_WAY()).toString();
						// The summary row object itself is rewritten, so this same object is what
						// lands in today's map.
						buildCjsrBook(vatJRBook);
						// A negative transfer balance is what triggers a charge-against row.
						// Forcing zero inside the year-end window leaves only the reversal branch
						// reachable.
						double judgeValue = vatJRBook.getN_BASE_BAL()
								.doubleValue();
						// 满足年末设置时不记入实亏冲抵
						if (isMatchSetup) {
							judgeValue = 0;
						}
						vatJRBook.setN_BASE(vatJRBook.getN_BASE_BAL());
						// Replaces the blank market set by buildCjsrBook with the first detail
						// row's values.
						vatJRBook.setC_SEC_VAR_CODE(secVarCode);
						vatJRBook.setC_MKT_CODE(mktCode);
						vatJRBook.setN_INITGZ_BAL(vatJRBook.getN_BASE_BAL());
						vatJRBook.setC_KM_CODE(CHARGE_REAL);
						vatJRBook.setC_KM_NAME(CHARGE_REAL);
						// Kept when today's total is positive and the transfer balance is
						// negative. N_BASE becomes today's change against the previous CJSR row;
						// for example, a previous balance of -500 and today's -800 give -300. With
						// no previous row, the last tax and KM balances start at zero and N_BASE
						// stays the full balance.
						if (biggerThanZero && 0 > judgeValue) {
							if (lastChargeAgainstMap.containsKey(key)) {
								vatJRBook.setN_BASE(YssD.subD(vatJRBook
										.getN_BASE_BAL(),
										lastChargeAgainstMap.get(key)
												.getN_BASE_BAL()));
								vatJRBook.setN_TAXBAL_LAST(lastChargeAgainstMap
										.get(key).getN_TAX_BAL());
								vatJRBook.setN_KMBAL_LAST(lastChargeAgainstMap
										.get(key).getN_KM_BAL());
							} else {
								vatJRBook.setN_TAXBAL_LAST(BigDecimal.ZERO);
								vatJRBook.setN_KMBAL_LAST(BigDecimal.ZERO);
							}
							cAgainstMap.put(key, vatJRBook);
						} else if (0 > judgeValue && VocabularyConsts.ALWAYSAGAINST_RECORD.equals(notMtMode)) {
							if (lastChargeAgainstMap.containsKey(key)) {
								vatJRBook.setN_BASE(YssD.subD(vatJRBook
										.getN_BASE_BAL(),
										lastChargeAgainstMap.get(key)
												.getN_BASE_BAL()));
								vatJRBook.setN_TAXBAL_LAST(lastChargeAgainstMap
										.get(key).getN_TAX_BAL());
								vatJRBook.setN_KMBAL_LAST(lastChargeAgainstMap
										.get(key).getN_KM_BAL());
							} else {
								vatJRBook.setN_TAXBAL_LAST(BigDecimal.ZERO);
								vatJRBook.setN_KMBAL_LAST(BigDecimal.ZERO);
							}
							cAgainstMap.put(key, vatJRBook);
						} else {
							// Otherwise a previous CJSR row is reversed: N_BASE becomes minus its
							// balance (a previous -500 gives 500), and today's base, tax and
							// estimate balances become zero. With no previous row nothing is
							// added.
							if (lastChargeAgainstMap.containsKey(key)) {
								vatJRBook
										.setN_BASE(YssD.subD(
												BigDecimal.ZERO,
												lastChargeAgainstMap
														.get(key)
														.getN_BASE_BAL()));
								vatJRBook.setN_BASE_BAL(BigDecimal.ZERO);
								vatJRBook.setN_TAX_BAL(BigDecimal.ZERO);
								vatJRBook.setN_TAXBAL_LAST(lastChargeAgainstMap
										.get(key).getN_TAX_BAL());
								vatJRBook.setN_KMBAL_LAST(lastChargeAgainstMap
										.get(key).getN_KM_BAL());
								// Set after N_BASE_BAL is zeroed, so the estimate balance is zero
								// as well.
								vatJRBook.setN_INITGZ_BAL(vatJRBook
										.getN_BASE_BAL());
								cAgainstMap.put(key, vatJRBook);
							}
						}
					}
				}
			}
		}
		return cAgainstMap;
	}

	/**
	 * Returns the security kind of the first row in insertion order, or null for a null or empty
	 * map.
	 */
	private String getCjsrSecVar(LinkedHashMap<String, VatJRBook> todayDetailMap) {
		String secVarCode = null;
		if (todayDetailMap != null && !todayDetailMap.isEmpty()) {
			for (String key : todayDetailMap.keySet()) {
				secVarCode = todayDetailMap.get(key).getC_SEC_VAR_CODE();
				break;
			}
		}
		return secVarCode;
	}

	/**
	 * Returns the market of the first row in insertion order, or null for a null or empty map.
	 */
	private String getCjsrMkt(LinkedHashMap<String, VatJRBook> todayDetailMap) {
		String mktCode = null;
		if (todayDetailMap != null && !todayDetailMap.isEmpty()) {
			for (String key : todayDetailMap.keySet()) {
				mktCode = todayDetailMap.get(key).getC_MKT_CODE();
				break;
			}
		}
		return mktCode;
	}

	/**
	 * Turns a transfer summary row into a CJSR estimate row with the ZQTZ_GYBD counter account,
	 * the ZZS_XX_GZ fee and the XXS_ZG tax type. It also clears the classification fields and
	 * zeroes cost, price and value.
	 */
	private void buildCjsrBook(VatJRBook vatJRBook) {
		vatJRBook.setC_SEC_CODE(AccountItems.TZSY_CJSR.name());
		vatJRBook.setC_DAI_CODE(AccountItems.ZQTZ_GYBD.name());
		vatJRBook.setC_FEE_CODE(FeeConsts.ZZS_XX_GZ);
		vatJRBook.setC_TAX_TYPE(VocabularyConsts.XXS_ZG);
		vatJRBook.setC_DV_INVEST_CLS(VocabularyConsts.Blank);
		vatJRBook.setC_DTA_CODE(VocabularyConsts.Blank);
		vatJRBook.setC_DV_ISSUE_MODE(VocabularyConsts.Blank);
		vatJRBook.setC_MKT_CODE(VocabularyConsts.Blank);
		vatJRBook.setN_PORT_COST(BigDecimal.ZERO);
		vatJRBook.setN_PORT_PRICE(BigDecimal.ZERO);
		vatJRBook.setN_VAL(BigDecimal.ZERO);
	}

	/**
	 * Moves the CJSR rows for Y_TAX and M_TAX out of today's map into a new map, so this call
	 * changes the map it is given.
	 */
	private HashMap<String, VatJRBook> getChargeAgainstMap(
			LinkedHashMap<String, VatJRBook> todayDetailMap) {
		HashMap<String, VatJRBook> chargeAgainstMap = new HashMap<String, VatJRBook>();
		String key = new StringBuilder().append(AccountItems.TZSY_CJSR.name())
				.append(VocabularyConsts.Y_TAX).toString();
		if (todayDetailMap.containsKey(key)) {
			chargeAgainstMap.put(key, todayDetailMap.get(key));
			todayDetailMap.remove(key);
		}
		key = new StringBuilder().append(AccountItems.TZSY_CJSR.name()).append(
				VocabularyConsts.M_TAX).toString();
		if (todayDetailMap.containsKey(key)) {
			chargeAgainstMap.put(key, todayDetailMap.get(key));
			todayDetailMap.remove(key);
		}
		return chargeAgainstMap;
	}

	/**
	 * 判断指定应税方式下当日计税基准余额合计是否大于0
	 *
	 * @param todayDetailMap
	 * @param marketPriceSummaryMap
	 * @param hdsyBookMap
	 * @param taxWay
	 * @return
	 * @throws Exception
	 */
	private boolean balBiggerThanZero(
			LinkedHashMap<String, VatJRBook> todayDetailMap,
			HashMap<String, VatJRBook> marketPriceSummaryMap,
			HashMap<String, VatJRBook> hdsyBookMap, String taxWay)
			throws Exception {
		// Sums the balances of one tax way: XXS_ZG rows add their INITGZ balance after deductions,
		// and other rows add their base balance. For example, an estimate row of 100 and another
		// row of -150 give -50, so the result is false. A zero total is also false.
		BigDecimal totalBaseBal = BigDecimal.ZERO;
		for (String key : todayDetailMap.keySet()) {
			if (taxWay.equals(todayDetailMap.get(key).getC_TAX_WAY())
					&& VocabularyConsts.XXS_ZG.equals(todayDetailMap.get(key).getC_TAX_TYPE())) {
				totalBaseBal = YssD.addD(totalBaseBal, todayDetailMap.get(key)
						.getN_INITGZ_BAL());
			} else {
				if (taxWay.equals(todayDetailMap.get(key).getC_TAX_WAY())) {
					totalBaseBal = YssD.addD(totalBaseBal, todayDetailMap.get(
							key).getN_BASE_BAL());
				}
			}
		}
		if (totalBaseBal != null && totalBaseBal.doubleValue() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the INITGZ balance on each XXS_ZG row to its base balance minus the matching deduction
	 * balance, and copies the deduction's portfolio cost; for example, 1000 minus 300 gives 700.
	 * Rows without a match keep the base balance. After that, any row that has an opening
	 * adjustment dated today takes the adjusted values.
	 */
	private void incomeDeduction(VATPlanGene transfer, boolean valve,
			LinkedHashMap<String, VatJRBook> todayDetailMap,
			HashMap<String, VatJRBook> marketPriceSummaryMap) throws Exception {
		// Transfer book rows for the date, stored in the deductionMap field and reloaded on every
		// call.
		deductionMap = vatOutputBookDao.queryTransBookMap(port, accDate);
		for (String key : todayDetailMap.keySet()) {
			VatJRBook book = todayDetailMap.get(key);
			// The adjustment key is built from a copy with a blank counter account. The estimate
			// fee code is then swapped for the transfer fee code.
			VatJRBook tempBook = book.clone();
			tempBook.setC_DAI_CODE(" ");
			String tempKey = VATUtils.getSuperKeyForDao(tempBook, VocabularyConsts.SEC_DETA,
					null);
			tempKey = tempKey.replaceAll("ZZS_XX_GZ", "ZZS_XX_ZR");

			// Reassigning key inside the loop does not disturb the iteration, which runs over the
			// key set.
			if (deductionMap != null&& VocabularyConsts.XXS_ZG.equals(book.getC_TAX_TYPE())) {
				// 获取抵扣数据
				VatJRBook tmpBook = book.clone();
				// getDeductionKey ends with the counter account, so a miss is retried with a blank
				// one. Keys ending in ZQFZ_GYBD are not retried and must match exactly.
				String tmpKey = getDeductionKey(tmpBook);
				key = tmpKey.replaceAll("ZZS_XX_GZ", "ZZS_XX_ZR");
				if (!deductionMap.containsKey(key)
						&& !key.endsWith(AccountItems.ZQFZ_GYBD.name())) {
					tmpBook.setC_DAI_CODE(" ");
					tmpKey = getDeductionKey(tmpBook);
					key = tmpKey.replaceAll("ZZS_XX_GZ", "ZZS_XX_ZR");
				}
				book.setN_INITGZ_BAL(book.getN_BASE_BAL());
				// A key that is present but maps to null falls back to the base balance.
				if (deductionMap.containsKey(key) && deductionMap.get(key) != null) {
					book.setN_INITGZ_BAL(YssD.subD(book.getN_BASE_BAL(),
							deductionMap.get(key).getN_DEDU_BAL()));
					book.setN_PORT_COST(deductionMap.get(key).getN_PORT_COST());
				} else {
					book.setN_INITGZ_BAL(book.getN_BASE_BAL());
				}
			}
			// 当日有期初调整时，使用调整后的抵扣余额
			// It is applied after the deduction above, so the adjusted balance is not overwritten.
			if (initAdjustMap.containsKey(tempKey)
					&& initAdjustMap.get(tempKey) != null
					&& initAdjustMap.get(tempKey).getD_BOOK_DATE().compareTo(
							accDate) == 0) {
				book.setN_INITGZ_BAL(initAdjustMap.get(tempKey).getN_DEDU_BAL());
				book.setN_INIT_AMOUNT(initAdjustMap.get(tempKey)
						.getN_INIT_AMOUNT());
				book.setN_LAST_DEDU_BAL(initAdjustMap.get(tempKey).getN_DEDU_BAL());
			}
		}
	}

	// 获取抵扣的Key
	private String getDeductionKey(VatJRBook book) {
		// Joins tax way, security, security kind, DTA code, investment class, issue mode, fee,
		// market and counter account with '/', writing Blank for nulls. Lookups in deductionMap
		// depend on this field order.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder
				.append(book.getC_TAX_WAY() == null ? VocabularyConsts.Blank : book
						.getC_TAX_WAY()).append('/');
		sBuilder
				.append(book.getC_SEC_CODE() == null ? VocabularyConsts.Blank : book
						.getC_SEC_CODE()).append('/');
		sBuilder
				.append(book.getC_SEC_VAR_CODE() == null ? VocabularyConsts.Blank : book
						.getC_SEC_VAR_CODE()).append('/');
		sBuilder
				.append(book.getC_DTA_CODE() == null ? VocabularyConsts.Blank : book
						.getC_DTA_CODE()).append('/');
		sBuilder
				.append(
						book.getC_DV_INVEST_CLS() == null ? VocabularyConsts.Blank : book
								.getC_DV_INVEST_CLS()).append('/');
		sBuilder
				.append(
						book.getC_DV_ISSUE_MODE() == null ? VocabularyConsts.Blank : book
								.getC_DV_ISSUE_MODE()).append('/');
		sBuilder
				.append(book.getC_FEE_CODE() == null ? VocabularyConsts.Blank : book
						.getC_FEE_CODE()).append('/');
		sBuilder
				.append(
						book.getC_MKT_CODE() == null ? VocabularyConsts.Blank : book
								.getC_MKT_CODE()).append('/');
		sBuilder
				.append(book.getC_DAI_CODE() == null ? VocabularyConsts.Blank : book
						.getC_DAI_CODE());
		return sBuilder.toString();
	}

	/**
	 * 获取免税或者应税证券品种集合的sql
	 *
	 * @param taxType
	 * @return
	 */
	private HashMap<String, String> getTaxSecVarCodes(String taxType) {
		// Reads vatParaDetailMap, so the caller must set it first. For each market it collects the
		// detail keys whose taxable mode equals taxType, cuts a key at the split mark down to its
		// security kind, and stores the kinds as one SQL list. A market with none gets a quoted
		// blank. Two keys with the same kind both add it, so a kind can appear twice.
		HashMap<String, String> mktFreeTaxSecVarCodes = new HashMap<String, String>();
		for (Map.Entry<String, HashMap<String, VATPlanDeta>> entry : vatParaDetailMap
				.entrySet()) {
			StringBuffer secVarCodes = new StringBuffer();
			String mktCode = entry.getKey();
			HashMap<String, VATPlanDeta> vatParaDetail = entry.getValue();
			for (String secVarCode : vatParaDetail.keySet()) {
				if (taxType.equals(vatParaDetail.get(secVarCode)
						.getYsmode())) {
					// 计税基准存在关联证券，此处要将证券品种拆解出来
					if (secVarCode.contains(VocabularyConsts.splitMark)) {
						secVarCode = secVarCode.split(VocabularyConsts.splitMarkEscape)[0];
					}
					secVarCodes.append(secVarCode).append(VocabularyConsts.comma);
				}
			}
			secVarCodes = StringUtil.delLastSplitMark(secVarCodes, VocabularyConsts.comma);

			if (!StringUtil.IsNullOrEmpty(secVarCodes.toString()))
				mktFreeTaxSecVarCodes.put(mktCode, VATUtils
						.splitStringByCommaForSql(secVarCodes.toString()));
			else {
				mktFreeTaxSecVarCodes.put(mktCode, "' '");
			}
		}
		return mktFreeTaxSecVarCodes;
	}



	// 按免税与非免税汇总生成主表数据
	private List<VatJRBook> buildMainBook(HashMap<String, VatJRBook> sumBookMap) {
		// Collapses the summary books into at most two main rows: one for TAX_FREE and one for all
		// other tax ways. The first book of each group is cloned and starred, and later ones are
		// added onto it. The tax-free row is listed first; an empty input gives an empty list.
		List<VatJRBook> sumList = new ArrayList<VatJRBook>();
		if (sumBookMap == null || sumBookMap.isEmpty()) {
			return sumList;
		}
		VatJRBook sumBook = null;
		VatJRBook taxFreeBook = null;
		for (String key : sumBookMap.keySet()) {
			if (!VocabularyConsts.TAX_FREE.equals(sumBookMap.get(key).getC_TAX_WAY())) {
				if (sumBook == null) {
					sumBook = (VatJRBook) sumBookMap.get(key).clone();
					markSuperBookPojo(sumBook, VocabularyConsts.SEC_DETA);
				} else {
					addUpForTranfer(sumBook, sumBookMap.get(key));
				}
			} else {
				if (taxFreeBook == null) {
					taxFreeBook = (VatJRBook) sumBookMap.get(key).clone();
					markSuperBookPojo(taxFreeBook, VocabularyConsts.SEC_DETA);
				} else {
					addUpForTranfer(taxFreeBook, sumBookMap.get(key));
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

	// 轧差处理
	private void dealNetting(HashMap<String, VatJRBook> sumBookMap,
			LinkedHashMap<String, VatJRBook> todayDetailMap, VATPlanGene transfer)
			throws Exception {
		// Recomputes each summary book's tax on a two-place basis. It then moves the gap between
		// that tax and the sum of the rounded detail taxes onto one carrier detail per summary
		// key, so the details add up to their summary.
		try {
			String calcMode = transfer.getTaxAlgoDeta();
			String taxAlgo = transfer.getTaxAlgo();
			// The rate is looked up in this order: the market's detail for the summary's security
			// kind, then the all-market detail, then the second '/'-part of the summary key read
			// as a decimal, then the plan's hdsy rate when the key holds the split mark. If none
			// applies, the book is skipped.
			for (Map.Entry<String, VatJRBook> entry : sumBookMap.entrySet()) {
				BigDecimal taxRateDecimal = BigDecimal.ZERO;
				VATPlanDeta vatPlanDeta = null;
				// 先按市场取明细设置
				if (vatParaDetailMap.containsKey(entry.getValue().getC_MKT_CODE())
						&& vatParaDetailMap.get(
								entry.getValue().getC_MKT_CODE()).get(
										entry.getValue().getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(entry.getValue().getC_MKT_CODE())
							.get(entry.getValue().getC_SEC_VAR_CODE());
				}
				// 再取不区分市场的明细设置
				else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(entry.getValue().getC_SEC_VAR_CODE());
				}
				if (vatPlanDeta != null) {
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100.0);
				}
				else if (entry.getKey().split("/").length > 1) {
					taxRateDecimal = new BigDecimal(entry.getKey().split("/")[1]);
				}
				else if (entry.getKey().contains(VocabularyConsts.splitMark)) {
					taxRateDecimal = YssD.divD(transfer.getHdsyTaxRate(), 100.0);
				} else {
					logger.log("没有相应的证券品种的明细设置！");
					continue;
				}
				// A rate equal to BigDecimal.ZERO leaves the summary unchanged. Otherwise tax =
				// base / (1 + rate) * rate, rounded to 2 places; for example, 1060 at 0.06 gives
				// 60.00. The non-general algorithm first rounds base / (1 + rate) to 2 places.
				// XXS_ZG summaries use the INITGZ balance as the base.
				BigDecimal nTaxBal = BigDecimal.ZERO;
				if (!BigDecimal.ZERO.equals(taxRateDecimal)) {
					if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
						if (VocabularyConsts.XXS_ZG.equals(entry.getValue().getC_TAX_TYPE())) {
							nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(entry
									.getValue().getN_INITGZ_BAL(),
									YssD.addD(BigDecimal.ONE, taxRateDecimal)),
									taxRateDecimal), 2);
						} else {
							nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(entry
									.getValue().getN_BASE_BAL(), YssD.addD(
									BigDecimal.ONE, taxRateDecimal)),
									taxRateDecimal), 2);
						}
					} else {
						if (VocabularyConsts.XXS_ZG.equals(entry.getValue().getC_TAX_TYPE())) {
							nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD
									.divD(entry.getValue().getN_INITGZ_BAL(),
											YssD.addD(BigDecimal.ONE,
													taxRateDecimal)), 2),
									taxRateDecimal), 2);
						} else {
							nTaxBal = YssD.roundD(YssD.mulD(YssD.roundD(YssD
									.divD(entry.getValue().getN_BASE_BAL(),
											YssD.addD(BigDecimal.ONE,
													taxRateDecimal)), 2),
									taxRateDecimal), 2);
						}
					}
					entry.getValue().setN_TAX_BAL(nTaxBal);
					entry.getValue().setN_TAX(
							YssD.subD(entry.getValue().getN_TAX_BAL(),
									entry.getValue().getN_TAXBAL_LAST()));
					// The KM balance is replaced only when it is nonzero, so a summary whose KM
					// side calcBookData set to zero stays zero.
					if (entry.getValue().getN_KM_BAL()
							.compareTo(BigDecimal.ZERO) != 0) {

						entry.getValue().setN_KM_BAL(nTaxBal);
						entry.getValue().setN_VAL_MONEY(
								YssD.subD(entry.getValue().getN_KM_BAL(),
										entry.getValue().getN_KMBAL_LAST()));
					}
				}
			}

			// Stock amounts per detail. The map is empty when today's map is empty or the query
			// fails; then no carrier is chosen and no gap is moved.
			HashMap<String, ArithResult> stockAmountHashMap = new HashMap<String, ArithResult>();
			if (todayDetailMap.size() > 0) {
				stockAmountHashMap = this.getBalanceMap(todayDetailMap);
			}

			HashMap<String, VatJRBook> remainNetMap = new HashMap<String, VatJRBook>();// 明细合计
			HashMap<String, Object[]> map = new HashMap<String, Object[]>();
			for (Iterator<String> it = todayDetailMap.keySet().iterator(); it
					.hasNext();) {
				String key = it.next();
				VatJRBook detailPojo = todayDetailMap.get(key);

				// Each detail's tax and KM balance are rounded to 2 places here and today's
				// changes recomputed before they are summed per key.
				detailPojo.setN_TAX_BAL(YssD.roundD(detailPojo.getN_TAX_BAL(),
						2));
				detailPojo.setN_TAX(YssD.subD(detailPojo.getN_TAX_BAL(),
						detailPojo.getN_TAXBAL_LAST()));
				detailPojo.setN_KM_BAL(YssD.roundD(detailPojo.getN_KM_BAL(), 2));
				detailPojo.setN_VAL_MONEY(YssD.subD(detailPojo.getN_KM_BAL(),
						detailPojo.getN_KMBAL_LAST()));

				BigDecimal taxRateDecimal = null;

				VATPlanDeta vatPlanDeta = null;
				// 先按市场取明细设置
				if (vatParaDetailMap.containsKey(detailPojo.getC_MKT_CODE())
						&& vatParaDetailMap.get(
								detailPojo.getC_MKT_CODE()).get(
										detailPojo.getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(detailPojo.getC_MKT_CODE())
							.get(detailPojo.getC_SEC_VAR_CODE());
				}
				// 再取不区分市场的明细设置
				else if (vatParaDetailMap.containsKey(VocabularyConsts.ALL_MARKET)
						&& vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE()) != null) {
					vatPlanDeta = vatParaDetailMap.get(VocabularyConsts.ALL_MARKET).get(detailPojo.getC_SEC_VAR_CODE());
				}

				// The detail rate lookup mirrors the summary one, except that the hdsy rate
				// applies only when the key holds the split mark and the row's portfolio code
				// differs from its security code. There is no key-part fallback here.
				if (vatPlanDeta != null) {
					taxRateDecimal = YssD.divD(vatPlanDeta.getTaxRate(), 100.0);
				}
				else if (key.contains(VocabularyConsts.splitMark)
						&& !detailPojo.getC_PORT_CODE().equals(
								detailPojo.getC_SEC_CODE())) {
					taxRateDecimal = YssD.divD(transfer.getHdsyTaxRate(), 100.0);
				} else {
					logger.log("没有相应的证券品种的明细设置！");
				}

				String KEY = "";
				// Without a rate, the detail joins the first summary key that contains its tax
				// way, in HashMap order.
				if (taxRateDecimal == null) {// 无税率时按应税方式匹配汇总键
					for (String tmpKey : sumBookMap.keySet()) {
						if (tmpKey.contains(detailPojo.getC_TAX_WAY())) {
							KEY = tmpKey;
							break;
						}
					}
				} else {
					KEY = VATUtils.getSuperKey(detailPojo, calcMode,
							taxRateDecimal, secVarMap);
				}
				// remainNetMap collects the rounded detail totals per summary key for the gap
				// calculation below.
				if (!remainNetMap.containsKey(KEY)) {
					VatJRBook tempBook = new VatJRBook();
					remainNetMap.put(KEY, tempBook);
				}

				remainNetMap.get(KEY).setN_TAX_BAL(
						YssD.addD(remainNetMap.get(KEY).getN_TAX_BAL(),
								detailPojo.getN_TAX_BAL()));
				remainNetMap.get(KEY).setN_TAX(
						YssD.addD(remainNetMap.get(KEY).getN_TAX(),
								detailPojo.getN_TAX()));
				remainNetMap.get(KEY).setN_KM_BAL(
						YssD.addD(remainNetMap.get(KEY).getN_KM_BAL(),
								detailPojo.getN_KM_BAL()));
				remainNetMap.get(KEY).setN_VAL_MONEY(
						YssD.addD(remainNetMap.get(KEY).getN_VAL_MONEY(),
								detailPojo.getN_VAL_MONEY()));

				String detailPojoKey = VATUtils.getVatJRBookKey(detailPojo);
				BigDecimal stockAmount = stockAmountHashMap
						.containsKey(detailPojoKey) ? stockAmountHashMap.get(
						detailPojoKey).getAmount() : BigDecimal.ZERO;
				// A row with stock, nonzero tax and base, that is not CJSR and whose portfolio
				// code differs from its security code replaces the current carrier when its tax is
				// at least the carrier's, or when the carrier's tax is zero. For example, with
				// taxes 5 then 8, the row with 8 becomes the carrier. If no such row has been
				// found, the first stocked non-CJSR row is taken as a fallback.
				Object[] detailTab = new Object[2];
				detailTab[0] = key;
				detailTab[1] = detailPojo.getN_TAX();
				// 为每个汇总键选定一条有库存的明细，用于承接轧差
				if (stockAmount.compareTo(BigDecimal.ZERO) != 0
						&& map.containsKey(KEY)
						&& (YssD.sub((BigDecimal) map.get(KEY)[1], detailPojo
								.getN_TAX()) <= 0 || ((BigDecimal) map.get(KEY)[1])
								.doubleValue() == 0)
						&& detailPojo.getN_TAX()
								.compareTo(BigDecimal.ZERO) != 0
						&& detailPojo.getN_BASE_BAL().compareTo(
								BigDecimal.ZERO) != 0
						&& !AccountItems.TZSY_CJSR.name().equals(
								detailPojo.getC_SEC_CODE())
						&& !detailPojo.getC_PORT_CODE().equals(
								detailPojo.getC_SEC_CODE())) {
					map.put(KEY, detailTab);
					continue;
				}
				if (stockAmount.compareTo(BigDecimal.ZERO) != 0
						&& !map.containsKey(KEY)
						&& detailPojo.getN_TAX()
								.compareTo(BigDecimal.ZERO) != 0
						&& detailPojo.getN_BASE_BAL().compareTo(
								BigDecimal.ZERO) != 0
						&& !AccountItems.TZSY_CJSR.name().equals(
								detailPojo.getC_SEC_CODE())
						&& !detailPojo.getC_PORT_CODE().equals(
								detailPojo.getC_SEC_CODE())) {
					map.put(KEY, detailTab);
					continue;
				}
				if (stockAmount.compareTo(BigDecimal.ZERO) != 0
						&& !map.containsKey(KEY)
						&& !AccountItems.TZSY_CJSR.name().equals(
								detailPojo.getC_SEC_CODE())) {
					map.put(KEY, detailTab);
				}
			}

			// Adds the summary amount minus the detail total to the carrier's tax balance, tax, KM
			// balance and value change. For example, a summary tax of 60.00 and rounded details
			// summing to 59.99 add 0.01 to the carrier.
			for (Map.Entry<String, Object[]> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = (String) entry.getValue()[0];
				todayDetailMap.get(value).setN_TAX_BAL(
						YssD.addD(todayDetailMap.get(value).getN_TAX_BAL(), YssD
								.subD(sumBookMap.get(key).getN_TAX_BAL(),
										remainNetMap.get(key).getN_TAX_BAL())));
				todayDetailMap.get(value).setN_TAX(
						YssD.addD(todayDetailMap.get(value).getN_TAX(), YssD
								.subD(sumBookMap.get(key).getN_TAX(),
										remainNetMap.get(key).getN_TAX())));
				todayDetailMap.get(value)
						.setN_KM_BAL(

								YssD.addD(todayDetailMap.get(value).getN_KM_BAL(), YssD
										.subD(sumBookMap.get(key).getN_KM_BAL(),
												remainNetMap.get(key).getN_KM_BAL())));
				todayDetailMap.get(value).setN_VAL_MONEY(
						YssD.addD(todayDetailMap.get(value).getN_VAL_MONEY(), YssD
								.subD(sumBookMap.get(key).getN_VAL_MONEY(),
										remainNetMap.get(key).getN_VAL_MONEY())));
			}
		} catch (Exception e) {
			// The cause is logged, then a new Exception with a fixed message is thrown.
			logger.log(e.getMessage(), e);
			throw new Exception("处理轧差(金融转让服务)异常！");
		}
	}

	/**
	 * Queries holdings grouped by security, DTA, investment class, issue mode and market for the
	 * securities in today's details, limited to the ZQTZ_CB, ZQFZ_CB and YSGJ_CB accounts. The
	 * security codes are written to the aide temp table, cleared first, which the EXISTS clause
	 * joins on. On any failure an error entry is logged and the map filled so far is returned.
	 */
	private HashMap<String, ArithResult> getBalanceMap(
			LinkedHashMap<String, VatJRBook> todayDetailMap) {
		StringBuffer andClause = new StringBuffer();
		HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
		try {
			List<Object[]> condList = new ArrayList<Object[]>();
			for (VatJRBook vatJRBook : todayDetailMap.values()) {
				// Only slots 0, 2, 3 and 4 are filled; slot 1 stays null.
				Object os[] = new Object[5];
				os[0] = vatJRBook.getC_SEC_CODE();
				os[2] = "";
				os[3] = "";
				os[4] = "";
				condList.add(os);
			}
			TempTableUtil.deleteActAideTable(getDbConn());
			if (condList.size() > 0){
				TempTableUtil.insertActAideTable(getDbConn(), condList);
			}
			andClause.append(" AND A.C_DAI_CODE IN ('ZQTZ_CB','ZQFZ_CB','YSGJ_CB') ");
			andClause.append(
					" AND EXISTS (SELECT 1 FROM R_D_ACT_AIDE TEMP WHERE A.C_SEC_CODE = TEMP.C_VALUE1 ) ");
			GroupCondition groupCond = new GroupCondition();
			groupCond.addField(FieldNameConstants.C_SEC_CODE);
			groupCond.addField(FieldNameConstants.C_DTA_CODE);
			groupCond.addField(FieldNameConstants.C_DV_INVEST_CLS);
			groupCond.addField(FieldNameConstants.C_DV_ISSUE_MODE);
			groupCond.addField(FieldNameConstants.C_MKT_CODE);
			HashMap<String, ArithResult> balanceMap = AdmStockStats.statisticBalance(
					getDbConn(), port, null, accDate, andClause.toString(), groupCond, null);
			for (String key : balanceMap.keySet()) {
				resultMap.put(key, balanceMap.get(key));
			}
		} catch (Exception e) {
			logger.log("增值税获取科目余额MAP，持有期间计算当日税费时的计税基准余额错误", e);
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFunCodeId(FunEnum.vatBookReport);

			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			logInfoBuilder.buildSelfInfo(SelfInfoType.E002, placeHolder,
					UcoActivator.class, e);
			List<BEN_RECORD_DETAIL_FUN> extraInfoArray = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			detailLog.createErrorInfoTableLog(logInfoBuilder, extraInfoArray);
		}
		return resultMap;
	}

	private void createTodayValuationTempBook(String port, Date accDate,
			Date lastBookDate,
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			String freeBusiSqlString,
			HashMap<String, String> freeSecVarsSqlStr,
			String notTradeCost) throws Exception {
		// Each pass adds today's movements and balances, then holdings with no movement today.
		// When the plan has all-market tax bases, a second pass with flag false follows, after the
		// all-market security kinds are written to a temp table.
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);
		// 当日发生及余额
		vatOutputBookDao.createCurrentForGZZZ(port, lastBookDate, accDate,
				freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, true,
				notTradeCost);
		// 有库存但不在当日发生中的数据
		vatOutputBookDao
				.createStockNotInCurForGZZZ(port, accDate, lastBookDate, true);
		HashMap<String, List<String>> secVarList;
		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			secVarList = getSecVarList(taxBasicMap);
			vatOutputBookDao.insertSecVarsTemp(secVarList.get(VocabularyConsts.ALL_MARKET));
			vatOutputBookDao.createCurrentForGZZZ(port, lastBookDate, accDate,
					freeBusiSqlString, freeSecVarsSqlStr, zzsMXSetupSql, false,
					notTradeCost);
			vatOutputBookDao.createStockNotInCurForGZZZ(port, accDate,
					lastBookDate, false);
		}
	}

	/**
	 * Groups the per-security and per-kind detail setups by their taxable mode for the requested
	 * book (the JR, GZ or DK mode field) into B_TAX, M_TAX and Y_TAX SQL lists under the 'SEC' and
	 * 'SECVAR' keys. A mode with no codes gets no entry, codes with any other mode are left out,
	 * and an unknown book gives two empty maps.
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
		for (String secCode : zzsmxSecMap.keySet()) {
			CydqSetup cydqSetup = zzsmxSecMap.get(secCode);
			if (book.equals(VocabularyConsts.JR)) {
				if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)) {
					secBTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					secMTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					secYTaxSec.add(secCode);
				}
			} else if (book.equals(VocabularyConsts.GZ)) {
				if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)) {
					secBTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)) {
					secMTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)) {
					secYTaxSec.add(secCode);
				}
			} else if (book.equals(VocabularyConsts.DK)) {
				if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					secBTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)) {
					secMTaxSec.add(secCode);
				} else if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)) {
					secYTaxSec.add(secCode);
				}
			}
		}
		for (String secVarCode : zzsmxSecVarMap.keySet()) {
			CydqSetup cydqSetup = zzsmxSecVarMap.get(secVarCode);
			if (book.equals(VocabularyConsts.JR)) {
				if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.B_TAX)) {
					secVarBTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.M_TAX)) {
					secVarMTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_JR().equals(VocabularyConsts.Y_TAX)) {
					secVarYTaxSec.add(secVarCode);
				}
			} else if (book.equals(VocabularyConsts.GZ)) {
				if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.B_TAX)) {
					secVarBTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.M_TAX)) {
					secVarMTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_ZG().equals(VocabularyConsts.Y_TAX)) {
					secVarYTaxSec.add(secVarCode);
				}
			} else if (book.equals(VocabularyConsts.DK)) {
				if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.B_TAX)) {
					secVarBTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.M_TAX)) {
					secVarMTaxSec.add(secVarCode);
				} else if (cydqSetup.getC_DV_YS_MODE_DK().equals(VocabularyConsts.Y_TAX)) {
					secVarYTaxSec.add(secVarCode);
				}
			}
		}
		// 证券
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
		// 证券品种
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
	 * Flattens each market's tax bases into one list of security kinds; duplicates across bases
	 * are kept.
	 */
	private HashMap<String, List<String>> getSecVarList(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap) {
		HashMap<String, List<String>> mktSecVar = new HashMap<String, List<String>>();
		for (Map.Entry<String, HashMap<String, List<String>>> mktTaxBasic : taxBasicMap
				.entrySet()) {
			String mktCode = mktTaxBasic.getKey();
			List<String> secVarList = new ArrayList<String>();
			for (Map.Entry<String, List<String>> taxBasis : mktTaxBasic
					.getValue().entrySet()) {
				secVarList.addAll(taxBasis.getValue());
			}
			mktSecVar.put(mktCode, secVarList);
		}
		return mktSecVar;

	}

	// 计算明细税额并汇总到主表数据
	private HashMap<String, VatJRBook> calcDetailsMode(
			LinkedHashMap<String, VatJRBook> detailMap, boolean biggerThanZero,
			VATPlanGene transfer, boolean value) {
		// Sets the precision and KM rule for calcBookData. The per-security algorithm rounds taxes
		// to 2 places, while the others keep 30 for later netting. With value true the unrealized
		// negative-difference mode applies; otherwise the realized one does.
		HashMap<String, VatJRBook> sumBookMap = new HashMap<String, VatJRBook>();
		String calcMode = transfer.getTaxAlgoDeta();
		String mtMode = value ? transfer.getNotMtMode() : transfer.getMtmode();
		String taxAlgo = transfer.getTaxAlgo();
		String freeBusi = transfer.getFreeTaxBusiness();
		int point = 30;
		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			point = 2;
		}
		// When the taxable balance is not positive and the mode is RECORD_BOOK or one of the
		// charge-against modes, rows are taxed with a zero KM balance. Otherwise the KM balance
		// equals the tax.
		if (!biggerThanZero
				&& (VocabularyConsts.RECORD_BOOK.equals(mtMode)
						|| VocabularyConsts.CHARGEAGAINST.equals(mtMode)
						|| VocabularyConsts.CHARGEAGAINST_RECORD.equals(mtMode) || VocabularyConsts.ALWAYSAGAINST_RECORD
						.equals(mtMode))) {
			for (Iterator<String> it = detailMap.keySet().iterator(); it
					.hasNext();) {
				VatJRBook detailPojo = detailMap.get(it.next());
				calcBookData(detailPojo, sumBookMap, taxAlgo, calcMode,
						freeBusi, point, false);
			}

		} else {
			for (Iterator<String> it = detailMap.keySet().iterator(); it
					.hasNext();) {
				VatJRBook detailPojo = detailMap.get(it.next());
				calcBookData(detailPojo, sumBookMap, taxAlgo, calcMode,
						freeBusi, point, true);
			}

		}
		return sumBookMap;
	}

	/**
	 * Returns the key of the first entry whose list contains detailType. When no list does, the
	 * last key iterated is returned; null is returned only for an empty map.
	 */
	public static String getSecVarByDetail(String detailType,
			Map<String, List<String>> secVarMap) {
		String secVar = null;
		boolean flag = false;
		for (Map.Entry<String, List<String>> entry : secVarMap.entrySet()) {
			secVar = entry.getKey();
			for (Iterator<String> iterator = entry.getValue().iterator(); iterator
					.hasNext();) {
				String type = (String) iterator.next();
				if (detailType.equals(type)) {
					flag = true;
					break;
				}
			}
			if (flag)
				return secVar;
		}
		return secVar;
	}

	// 把明细的结果加总到主表中
	public static void addUpForTranfer(VatJRBook targetBook,
			VatJRBook addedBook) {
		// Adds each amount of addedBook onto targetBook in place; identifying fields and
		// N_INIT_AMOUNT keep the target's values.
		targetBook.setN_BASE(YssD.addD(targetBook.getN_BASE(), addedBook
				.getN_BASE()));
		targetBook.setN_BASE_BAL(YssD.addD(targetBook.getN_BASE_BAL(),
				addedBook.getN_BASE_BAL()));// 加总计税基准
		targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(), addedBook
				.getN_KM_BAL()));
		targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),
				addedBook.getN_KMBAL_LAST()));
		targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook
				.getN_TAX()));
		targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(), addedBook
				.getN_TAX_BAL()));
		targetBook.setN_TAXBAL_LAST(YssD.addD(targetBook.getN_TAXBAL_LAST(),
				addedBook.getN_TAXBAL_LAST()));
		targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),
				addedBook.getN_VAL_MONEY()));
		targetBook.setN_PORT_COST(YssD.addD(targetBook.getN_PORT_COST(),
				addedBook.getN_PORT_COST()));
		targetBook.setN_PORT_PRICE(YssD.addD(targetBook.getN_PORT_PRICE(),
				addedBook.getN_PORT_PRICE()));
		targetBook.setN_LAST_DEDU_BAL(YssD.addD(targetBook.getN_LAST_DEDU_BAL(), addedBook.getN_LAST_DEDU_BAL()));
		targetBook.setN_DEDU_BAL(YssD.addD(targetBook.getN_DEDU_BAL(), addedBook.getN_DEDU_BAL()));//抵扣余额
		targetBook.setN_VAL(YssD.addD(targetBook.getN_VAL(), addedBook.getN_VAL()));
		targetBook.setN_DEDU_MONEY(YssD.addD(targetBook.getN_DEDU_MONEY(), addedBook.getN_DEDU_MONEY()));//抵扣金额
		targetBook.setN_INITGZ_BAL(YssD.addD(targetBook.getN_INITGZ_BAL(), addedBook.getN_INITGZ_BAL()));//估增余额
	}
	
	/**
	 * 利息,股息 科目主表数据加总
	 * @param targetBook
	 * @param addedBook
	 */
	public static void addUpForIncome(VatDKBook targetBook,
			VatDKBook addedBook) {
		// Income counterpart of addUpForTranfer: adds the interest, tax, KM, value, confirmed and
		// restored-interest amounts of addedBook onto targetBook.
		targetBook.setN_INTEREST_LAST(YssD.addD(targetBook.getN_INTEREST_LAST(),
				addedBook.getN_INTEREST_LAST()));
		targetBook.setN_INTEREST(YssD.addD(targetBook.getN_INTEREST(), addedBook
				.getN_INTEREST()));
		targetBook.setN_INTEREST_BAL(YssD.addD(targetBook.getN_INTEREST_BAL(),
				addedBook.getN_INTEREST_BAL()));
		targetBook.setN_TAX(YssD.addD(targetBook.getN_TAX(), addedBook
				.getN_TAX()));
		targetBook.setN_TAX_BAL(YssD.addD(targetBook.getN_TAX_BAL(), addedBook
				.getN_TAX_BAL()));
		targetBook.setN_TAX_LAST(YssD.addD(targetBook.getN_TAX_LAST(),
				addedBook.getN_TAX_LAST()));
		targetBook.setN_KM_BAL(YssD.addD(targetBook.getN_KM_BAL(), addedBook
				.getN_KM_BAL()));
		targetBook.setN_KMBAL_LAST(YssD.addD(targetBook.getN_KMBAL_LAST(),
				addedBook.getN_KMBAL_LAST()));
		targetBook.setN_VAL_MONEY(YssD.addD(targetBook.getN_VAL_MONEY(),
				addedBook.getN_VAL_MONEY()));
		targetBook.setN_CONFIRM_BAL(YssD.addD(targetBook.getN_CONFIRM_BAL(),
				addedBook.getN_CONFIRM_BAL()));
		targetBook.setN_INTEREST_RESTORE(YssD.addD(targetBook.getN_INTEREST_RESTORE(),
				addedBook.getN_INTEREST_RESTORE()));
	}

	/**
	 * SEC_DETA and SEC_TOTAL both star every classifying field, including the security code.
	 * SEC_TYPE_TOTAL first builds the summary key from the unstarred fields and stores it as the
	 * security kind. Any other mode leaves those fields untouched. The account code and name are
	 * always starred, and the same object is returned.
	 */
	public VatJRBook markSuperBookPojo(VatJRBook oBookPojo, String calcMode) {
		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TOTAL.equals(calcMode)) {// 证券--合计
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)) {// 证券品种--合计
			// 汇总键放到证券品种代码中
			String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null,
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
	 * Unlike markSuperBookPojo, SEC_TOTAL keeps the security code, and SEC_TYPE_TOTAL drops a
	 * trailing '/' from the key. The restore-tax flag is starred here rather than the account.
	 */
	public VatDKBook markSuperBookPojoForIncome(VatDKBook oBookPojo,
			String calcMode) {
		if (VocabularyConsts.SEC_DETA.equals(calcMode)) {
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TOTAL.equals(calcMode)) {// 证券--合计
			oBookPojo.setC_DTA_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_DV_INVEST_CLS(VocabularyConsts.STAR);
			oBookPojo.setC_DV_ISSUE_MODE(VocabularyConsts.STAR);
			oBookPojo.setC_FEE_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_MKT_CODE(VocabularyConsts.STAR);
			oBookPojo.setC_SEC_VAR_CODE(VocabularyConsts.STAR);
		} else if (VocabularyConsts.SEC_TYPE_TOTAL.equals(calcMode)) {// 证券品种--合计
			// 汇总键去掉末尾分隔符后放到证券品种代码中
			String superKey = VATUtils.getSuperKey(oBookPojo, calcMode, null,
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

	private void calcBookData(VatJRBook detailPojo,
			HashMap<String, VatJRBook> sumBookMap, String taxAlgo,
			String calcMode, String freeBusi, int point, boolean flag) {

		// A rate not found in either market entry stays BigDecimal.ZERO.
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
		} 
		else {
			logger.log("没有相应的证券品种的明细设置！");
		}
		// 税额 = 计税基准 / (1 + 税率) * 税率
		BigDecimal nTaxBal = BigDecimal.ZERO;
		// CJSR rows keep the tax balance they already carry. Any other row still at
		// BigDecimal.ZERO returns here unchanged and is left out of the summaries.
		if (AccountItems.TZSY_CJSR.name().equals(detailPojo.getC_SEC_CODE())) {
			nTaxBal = detailPojo.getN_TAX_BAL();
		} else if (BigDecimal.ZERO.equals(taxRateDecimal)) {
			return;
		} else {

			// Example with base 1000 at 0.06: the general algorithm gives 1000/1.06*0.06 =
			// 56.6037..., kept to 30 places or rounded to 56.60 when point is 2. The other
			// algorithm first rounds 1000/1.06 to 943.40, giving 56.604 or 56.60.
			if (VocabularyConsts.GENE_TAX_ALGO.equals(taxAlgo)) {
				if (VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE())) {
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(detailPojo
							.getN_INITGZ_BAL(), YssD.addD(BigDecimal.ONE,
							taxRateDecimal)), taxRateDecimal), point);
				} else {
					nTaxBal = YssD.roundD(YssD.mulD(YssD.divD(detailPojo
							.getN_BASE_BAL(), YssD.addD(BigDecimal.ONE,
							taxRateDecimal)), taxRateDecimal), point);
				}
			} else {// 先对不含税金额取整再计算
				if (VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE())) {
					nTaxBal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(detailPojo.getN_INITGZ_BAL(),
									YssD.addD(BigDecimal.ONE, taxRateDecimal)),
									2), taxRateDecimal), point);
				} else {
					nTaxBal = YssD.roundD(YssD.mulD(
							YssD.roundD(YssD.divD(detailPojo.getN_BASE_BAL(),
									YssD.addD(BigDecimal.ONE, taxRateDecimal)),
									2), taxRateDecimal), point);
				}
			}

		}
		// Estimate rows carry a zero portfolio cost into the book and into the summaries.
		if(VocabularyConsts.XXS_ZG.equals(detailPojo.getC_TAX_TYPE())){
			detailPojo.setN_PORT_COST(BigDecimal.ZERO);
		}	
		detailPojo.setN_TAX_BAL(nTaxBal);
		BigDecimal nTax = YssD.subD(nTaxBal, detailPojo.getN_TAXBAL_LAST());
		detailPojo.setN_TAX(nTax);
		// Tax-free (M_TAX) rows get no KM amounts. Other rows take the tax as their KM balance
		// when flag is true, or zero otherwise, plus the KM change against the last balance.
		if (VocabularyConsts.M_TAX.equals(detailPojo.getC_TAX_WAY())) {
			detailPojo.setN_KM_BAL(new BigDecimal(0));
			detailPojo.setN_VAL_MONEY(new BigDecimal(0));
			detailPojo.setN_KMBAL_LAST(new BigDecimal(0));
		} else {
			if (flag) {
				detailPojo.setN_KM_BAL(nTaxBal);
			} else {
				detailPojo.setN_KM_BAL(BigDecimal.ZERO);
			}
			detailPojo.setN_VAL_MONEY(YssD.subD(detailPojo.getN_KM_BAL(),
					detailPojo.getN_KMBAL_LAST()));
		}
		// getSuperKey receives the rate, and dealNetting reads a rate back from the key's second
		// '/'-part. The first row of a key is cloned and starred, and later rows are added onto
		// that clone, so the detail objects stay separate.
		String key = VATUtils.getSuperKey(detailPojo, calcMode, taxRateDecimal,
				secVarMap);

		if (sumBookMap.containsKey(key)) {
			addUpForTranfer(sumBookMap.get(key), detailPojo);
		} else {
			VatJRBook bookClone = (VatJRBook) detailPojo.clone();
			VatJRBook markedBookPojo = markSuperBookPojo(bookClone, calcMode);
			sumBookMap.put(key, markedBookPojo);
		}
	}

	/**
	 * 生成期初台账数据
	 *
	 * @param port
	 * @param accDate
	 * @param plan
	 * @param taxBasicMap
	 */
	private void insertFirstDayBook(String port, Date accDate,
			VATPlanGene plan, HashMap<String, HashMap<String, List<String>>> taxBasicMap) throws Exception{
		// Reads the opening rows from the statistics stock date for the plan start and keeps only
		// the ZZS_XX_GZ group. Its summary rows are inserted before its details; an empty group
		// logs a message instead.
		try {
			Date stockDate = AdmStockStats.getStatsStockDate(
					getDbConn(), port, DateUtil.stringtoDate(plan.getD_date(), "yyyy-MM-dd"));
			HashMap<String, LinkedHashMap<String, VatJRBook>> firstDaybookMap = vatOutputBookDao
					.getValuationOpeningBookMap(port, stockDate, secVarMap,
							AccountItems.ZQTZ_GYBD.name(), getSecVarList(taxBasicMap), vatParaDetailMap, plan, 
							zzsmxSecMap, zzsmxSecVarMap);

			List<VatJRBook> allBookList = new ArrayList<VatJRBook>();
			if(firstDaybookMap.get(FeeConsts.ZZS_XX_GZ) != null && firstDaybookMap.get(FeeConsts.ZZS_XX_GZ).size() > 0){
				LinkedHashMap<String, VatJRBook> detailMap = firstDaybookMap.get(FeeConsts.ZZS_XX_GZ);
				allBookList.addAll(detailMap.values());
				vatOutputBookDao.insertTranferBook(buildMainBook(detailMap));
			}
			
			if (allBookList == null || allBookList.size() == 0) {
				logger.log("\r\n没有生成期初台账数据(金融转让服务)！\r\n");
			} else {
				vatOutputBookDao.insertTranferBook(allBookList);
			}
			
		} catch (Exception e) {
			logger.log(new StringBuilder()
					.append("\r\n创建期初的估值增值台账(金融转让服务)报错！\r\n")
					.append(e.getMessage()).toString());
			throw e;
		}

	}

	/**
	 * Replaces both setup fields with the DAO's 'SEC' and 'SECVAR' entries.
	 */
	public void getZzsmxSetupSetup(String port, Date accDate) {
		HashMap<String, HashMap<String, CydqSetup>> zzsmxSetup = vatOutputBookDao
				.getZzsmxSetupSetup(port, accDate);
		zzsmxSecMap = zzsmxSetup.get("SEC");
		zzsmxSecVarMap = zzsmxSetup.get("SECVAR");
	}

	// 向台账表中写入非估增等其它业务
	public void creatNoStatisData(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			boolean flag, HashMap<String, String> freeSecVarsSqlStr,
			String freeBusiSqlStr, HashMap<String, String> taxSecVarsSqlStr)
			throws Exception {
		// Flag true uses the GZ mode of the detail setups and false uses the JR mode. The
		// all-market security kinds get a second pass, and in both cases the day's data is then
		// merged under the JR type.
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = null;
		if (flag) {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);
		} else {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);
		}
		HashMap<String, String> params = actParams.actSummaryParams;
		vatOutputBookDao.creatNoStatisData(port, accDate, freeBusiSqlStr, null,
				freeSecVarsSqlStr, zzsMXSetupSql, flag, taxSecVarsSqlStr,
				params);
		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			HashMap<String, List<String>> secVarList = getSecVarList(taxBasicMap);
			vatOutputBookDao.creatNoStatisData(port, accDate, freeBusiSqlStr,
					secVarList.get(VocabularyConsts.ALL_MARKET), freeSecVarsSqlStr,
					zzsMXSetupSql, flag, taxSecVarsSqlStr, params);
		}
		// 将当天的主表和明细表更新至台账表
		vatOutputBookDao.addMainData(port, accDate, VocabularyConsts.JR);
	}

	// 向台账临时表中写入非估增等其它业务
	public void creatNoStatisDataTemp(
			HashMap<String, HashMap<String, List<String>>> taxBasicMap,
			boolean flag, HashMap<String, String> freeSecVarsSqlStr,
			String freeBusiSqlStr, HashMap<String, String> taxSecVarsSqlStr)
			throws Exception {
		// Runs the same passes as creatNoStatisData but into the temp tables and without the
		// merge, so valuationDetailProcess can read the rows back from there.
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = null;
		if (flag) {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.GZ);
		} else {
			zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.JR);
		}
		HashMap<String, String> params = actParams.actSummaryParams;
		vatOutputBookDao.creatNoStatisDataTemp(port, accDate, freeBusiSqlStr,
				null, freeSecVarsSqlStr, zzsMXSetupSql, flag, taxSecVarsSqlStr,
				params);
		if (taxBasicMap.containsKey(VocabularyConsts.ALL_MARKET)) {
			HashMap<String, List<String>> secVarList = getSecVarList(taxBasicMap);
			vatOutputBookDao.creatNoStatisDataTemp(port, accDate,
					freeBusiSqlStr, secVarList.get(VocabularyConsts.ALL_MARKET),
					freeSecVarsSqlStr, zzsMXSetupSql, flag, taxSecVarsSqlStr,
					params);
		}
	}

	// 利息台账数据
	public void creatNoStatisInComeData(VATPlanGene income,
			HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap)
			throws Exception {
		// Switches vatParaDetailMap to the income details, so later getTaxSecVarCodes or
		// dealNetting calls on this instance see the income plan. One DAO call is made per market
		// and tax basis with that basis's security kinds, then the day's data is merged under the
		// LX type.
		vatParaDetailMap = incomeDetailMap;
		HashMap<String, String> freeSecVarsStr = getTaxSecVarCodes(VocabularyConsts.M_TAX);

		HashMap<String, String> taxSecVarsStr = getTaxSecVarCodes(VocabularyConsts.Y_TAX);
		HashMap<String, HashMap<String, String>> zzsMXSetupSql = getZZSMXSetupByBook(VocabularyConsts.DK);
		HashMap<String, HashMap<String, List<String>>> taxBasicMap = VATUtils
				.incomeTaxBaseMap(vatParaDetailMap);// 获得利息台账计税基准
		HashMap<String, String> params = actParams.actSummaryParams;
		// 去除证券计税参数中的证券品种后缀
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = removeTaxBasic(incomeDetailMap);
		for (Map.Entry<String, HashMap<String, List<String>>> taxBasicMapEntry : taxBasicMap
				.entrySet()) {
			for (Map.Entry<String, List<String>> entry : taxBasicMapEntry
					.getValue().entrySet()) {
				// 一个计税基准对应一个明细
				String taxBasic = entry.getKey();
				List<String> secVarList = entry.getValue();
				vatOutputBookDao.addNoStatisInComeData(income,
						incomeDetailMapRebuild, port, accDate, secVarList,
						freeSecVarsStr, zzsMXSetupSql, taxSecVarsStr,
						taxBasic, params, null);
			}
		}

		vatOutputBookDao.addMainData(port, accDate, VocabularyConsts.LX);
	}

	// 去除明细键中证券品种之后的部分
	private HashMap<String, HashMap<String, VATPlanDeta>> removeTaxBasic(
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMap) {
		// For each market, keys are cut at the split mark down to the security kind and only one
		// detail per kind is kept. Which of several details survives follows HashMap order.
		HashMap<String, HashMap<String, VATPlanDeta>> incomeDetailMapRebuild = new HashMap<String, HashMap<String, VATPlanDeta>>();
		for (Map.Entry<String, HashMap<String, VATPlanDeta>> mktEntry : incomeDetailMap
				.entrySet()) {
			String mkt = mktEntry.getKey();
			HashMap<String, VATPlanDeta> vatPlanDetaRebuild = new HashMap<String, VATPlanDeta>();
			List<String> existSecVarList = new ArrayList<String>();
			for (Map.Entry<String, VATPlanDeta> entry : mktEntry.getValue()
					.entrySet()) {
				String secVar = entry.getKey().split(VocabularyConsts.splitMarkEscape)[0];
				if (existSecVarList.contains(secVar))
					continue; // 每个市场每一个证券品种取一条数据即可
				existSecVarList.add(secVar);
				vatPlanDetaRebuild.put(secVar, entry.getValue());
			}
			incomeDetailMapRebuild.put(mkt, vatPlanDetaRebuild);
		}
		return incomeDetailMapRebuild;
	}

	/***
	 * 获取减免调整台账
	 *
	 * @param port
	 * @param accDate
	 */
	public void getOffsetAdjust(String port, Date accDate) {
		// Live runs read adjustments by port and simulated runs by simulatePort. Each row is keyed
		// by its SEC_DETA summary key: ZZS_BOP rows go to initAdjustMap, which incomeDeduction
		// reads, and the rest go to offsetAdjustMap. A later row with the same key replaces an
		// earlier one.
		if (vatOffsetAdjustService == null)
			vatOffsetAdjustService = (IVatOffsetAdjustService) YssServiceFactory
					.getInstance().createService(IVatOffsetAdjustService.class);
		List<VatJRBook> pojos = null;
		if (simulatePort != null) {// 模拟计算时
			pojos = vatOffsetAdjustService.getOffsetAdjust(simulatePort,
					accDate, getDbConn(), true);
		} else {
			pojos = vatOffsetAdjustService.getOffsetAdjust(port, accDate,
					getDbConn(), false);
		}
		if (pojos == null || pojos.size() <= 0) {
			return;
		} else {
			for (VatJRBook vatJRBook : pojos) {
				String detailKey = VATUtils.getSuperKeyForDao(vatJRBook,
						VocabularyConsts.SEC_DETA, null);
				if("ZZS_BOP".equals(vatJRBook.getC_TAX_TYPE())){
					initAdjustMap.put(detailKey, vatJRBook);
				}else{
					offsetAdjustMap.put(detailKey, vatJRBook);
				}
				
			}
		}
	}

	// 判断当前日期是否处于年末设置的清零日期到当年年末之间
	private boolean isMatchYearEndSetup(String port, Date accDate,
			VATPlanGene transfer) throws Exception {
		// True when accDate falls between the clearing date and the last day of that year. With a
		// BSY port setup, ZZS_FJCQL_AFTER includes the clearing day itself and ZZS_FJCQL_BEFORE
		// starts the day after. A setup with a blank type, or no setup at all, falls back to the
		// plan's BSY year-end flag and clearing date and starts the day after. Any other setup
		// type gives false.
		boolean isMatch = false;
		
		IVatYearEndSetupService yearEndSetupService = (IVatYearEndSetupService) YssServiceFactory
				.getInstance().createService(IVatYearEndSetupService.class);
		vatYearEndSetup = yearEndSetupService
				.queryPortSetupInfo(port);
		
		if(vatYearEndSetup != null){
			String fjcStr = vatYearEndSetup.getC_DV_FJC();
			if(VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(fjcStr)){
				if("ZZS_FJCQL_AFTER".equals(vatYearEndSetup.getC_DV_BASE_BAL())){
					Date endDate = DateUtil.getLastNatureDayOnYear(vatYearEndSetup.getD_FJC_CLEAR_ZERO());
					if(vatYearEndSetup.getD_FJC_CLEAR_ZERO().compareTo(accDate) <= 0 && accDate.compareTo(endDate) <= 0){
						isMatch = true;
					}
				}else if("ZZS_FJCQL_BEFORE".equals(vatYearEndSetup.getC_DV_BASE_BAL())){
					Date endDate = DateUtil.getLastNatureDayOnYear(vatYearEndSetup.getD_FJC_CLEAR_ZERO());
					if(vatYearEndSetup.getD_FJC_CLEAR_ZERO().compareTo(accDate) < 0 && accDate.compareTo(endDate) <= 0){
						isMatch = true;
					}
				}
			}else if((fjcStr == null || StringUtil.IsNullOrEmpty(fjcStr.trim())) && transfer!= null && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(transfer.getFsyYearEnd())){
				Date endDate = DateUtil.getLastNatureDayOnYear(DateUtil.stringtoDate(transfer.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd"));
				if(DateUtil.stringtoDate(transfer.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd").compareTo(accDate) < 0 && accDate.compareTo(endDate) <= 0){
					isMatch = true;
				}
			}
		}else if(transfer!= null && VocabularyConsts.ZZS_NMFSY_BSY.equalsIgnoreCase(transfer.getFsyYearEnd())){
			Date endDate = DateUtil.getLastNatureDayOnYear(DateUtil.stringtoDate(transfer.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd"));
			if(DateUtil.stringtoDate(transfer.getD_FJC_CLEAR_ZERO(), "yyyy-MM-dd").compareTo(accDate) < 0 && accDate.compareTo(endDate) <= 0){
				isMatch = true;
			}
		} 
		
		return isMatch;
	}

}
