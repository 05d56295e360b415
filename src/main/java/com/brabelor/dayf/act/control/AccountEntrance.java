/*
 * Runs one accounting pass for a single port and a single date, driven by a parameter map and
 * reported through an AccountLogNew that setLogger must install first. accountEntrance is the only
 * public driver: it takes a per-port, per-date run marker, runs a chain of guard checks, and
 * narrows the requested item codes into an ordered item map. It then hands that map to
 * AccountProcess, for the port and for any paired port, and collects the BEN_RECORD rows those
 * runs produce. Every exit, including early returns and exceptions, passes through one finally
 * block. That block stamps the rows, rewrites the act-log table, releases the connection and
 * caches, and clears the run marker.
 */
package com.brabelor.dayf.act.control;

import com.ibm.icu.util.Calendar;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.before.SearchWsh;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.dao.AccountValueItemDao;
import com.brabelor.dayf.act.control.dao.ActLogDao;
import com.brabelor.dayf.act.control.organize.BusinessItemsSort;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.control.validate.BusinessPreconditonProcess;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.process.AccountProcess;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.service.impl.WarningRemindService;
import com.brabelor.dayf.econfim.service.imp.EConfirmService;
import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.fina.vc.vch.service.IVchService;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.CheckPortState;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.ConfirmRes;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import validate.AOBusinessValidate;
import validate.DateRepeatOperContext;

/**
 * Depends on BaseAct for getDbConn, logger and detailLog. One instance holds per-run state in its
 * fields, so two runs must not share an instance at the same time.
 */
public class AccountEntrance extends BaseAct {
	/**
	 * Rows for the current run: detail rows from AccountProcess plus the main record, which is
	 * added last in the finally block. After insertActLog succeeds, only that main record is left
	 * in the list.
	 */
	private List<BEN_RECORD> recordList = null;

	/**
	 * Built by setLogger. accountEntrance dereferences it at once, so it throws a
	 * NullPointerException if setLogger was never called.
	 */
	private AccountLogNew accountLog = null;

	public void setLogger(ILogger sender, String execProcCode) {
		this.accountLog = new AccountLogNew(sender, execProcCode);
	}

	public List<BEN_RECORD> getRecordList() {
		return this.recordList;
	}

	/**
	 * Builds a voucher-based exclusion filter shaped as {formatted D_START: {C_PORT_CODE:
	 * "A,B,"}}. The filter is built only when both the process code and the process instance id
	 * parameters are present. In every other case it returns an empty map, which
	 * filterCustomValueItems treats as no filter.
	 */
	private Map<String, HashMap> addFilterMap(HashMap<String, Object> params) throws Exception {
		Map<String, HashMap> filter = new HashMap<String, HashMap>();
		if ((params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessCode.toString()) != null)
				&& (params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessInstanceId.toString()) != null)) {
			IVchService vchService = ((IVchService) YssServiceFactory.getInstance().createService(IVchService.class));
			HashMap<String, Object> vchQueryPara = new HashMap<String, Object>();
			// Start and end of the query window are both D_START, so vouchers are looked up for
			// that one day only.
			vchQueryPara.put("D_CHK_ACC_START", YssFun.formatDate(YssFun.toDate((String) params.get("D_START"))));
			vchQueryPara.put("D_CHK_ACC_END", YssFun.formatDate(YssFun.toDate((String) params.get("D_START"))));
			vchQueryPara.put("ARRAY_PORT_CODE", (String) params.get("C_PORT_CODE"));
			vchQueryPara.put("C_DATA_IDF", "Z_H");
			vchQueryPara.put("ARRAY_DVA_ITEM_CODE", (String) params.get("C_DVA_ITEM_CODE"));
			QueryRes res = vchService.getVchDvaItemRes(vchQueryPara);
			if ((res.getDataList() != null) && (res.getDataList().size() > 0)) {
				// Each code gets a trailing comma, for example "A,B,". String.split in
				// splitStringToList drops the trailing empty element, so the result is ["A", "B"].
				StringBuffer filterDvaItem = new StringBuffer();
				for (BasePojo pojo : res.getDataList()) {
					VchQuery vchQuery = (VchQuery) pojo;
					filterDvaItem.append(vchQuery.getC_DVA_ITEM_CODE()).append(",");
				}
				HashMap dvaItem = new HashMap();
				dvaItem.put(params.get("C_PORT_CODE"), filterDvaItem.toString());
				filter.put(YssFun.formatDate(YssFun.toDate((String) params.get("D_START"))), dvaItem);
				return filter;
			}
		}
		return filter;
	}

	/**
	 * Reads C_PORT_CODE, D_START and C_DVA_ITEM_CODE from params; the last one must be present or
	 * the split below throws. Guards run in this order: the run marker, port status,
	 * e-confirmation, month balance, level plan, previous-day vouchers, unaudited trades, the
	 * statistics-table checks, and then the accounting itself.
	 */
	public void accountEntrance(HashMap<String, Object> params) throws Exception {
		String portCode = (String) params.get("C_PORT_CODE");
		Date accDate = YssFun.toDate((String) params.get("D_START"));
		// Cleared only on the empty-item path, which writes the record itself, so the finally
		// block does not write it a second time.
		boolean logFlag = true;
		this.recordList = new ArrayList();
		String c_Dispatch_ID = null;
		if (params.get("C_OPER_CODE") != null) {
			c_Dispatch_ID = (String) params.get("C_OPER_CODE");
		}
		// C_DISPATCH_ID is assigned after C_OPER_CODE, so when both are present C_DISPATCH_ID
		// wins.
		if (params.get("C_DISPATCH_ID") != null) {
			c_Dispatch_ID = (String) params.get("C_DISPATCH_ID");
		}
		// Absent values default to a single space, not to null.
		String c_Fun_Code = params.get("C_FUN_CODE") == null ? " " : (String) params.get("C_FUN_CODE");
		String funRelaId = params.get("C_RELA_ID") == null ? " " : (String) params.get("C_RELA_ID");

		this.accountLog.setPortCode(portCode);
		this.accountLog.setAccDate(accDate);

		this.accountLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code, funRelaId);

		this.accountLog.createBeginLogMsg();

		String[] origActItems = ((String) params.get("C_DVA_ITEM_CODE")).split(",");

		Map<String,HashMap> actFilter = null;
		if (params.containsKey("FilterList")){
			actFilter= (Map<String, HashMap>) JsonUtil.toMap((String)params.get("FilterList"), HashMap.class);
		}
		// Only a dispatch id that is neither null, empty nor blank satisfies this condition, and
		// then a parsed "FilterList" is replaced by the voucher-based filter.
		if (!StringUtil.IsNullOrEmptyT(c_Dispatch_ID) && !" ".equals(c_Dispatch_ID)) {
			actFilter = addFilterMap(params);
		}

		AdmPortActParams actParams = null;

		HashMap<String, Integer> mapActItemSubCount = new HashMap();

		List<EConfirm> lstPojo = new ArrayList();

		boolean executingFlag = false;
		DbPool dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
		try{
			// When repeat-operation validation is on, addData registers this port and date. A true
			// result means a run for the same key is already in progress, so this run logs that
			// and stops.
			if (DateRepeatOperContext.getInstance(dbPool).isValidate()) {
				executingFlag = AOBusinessValidate.getInstance().addData(DbPoolFactory.getInstance().getPool(), DbFun.sqlDate(accDate), portCode);
			}

			if (executingFlag) {
				this.accountLog.createIsDoingMsg();
				checkWarnLog();
				return;
			}

			if (!validatePortStatus(portCode, accDate)) {
				checkWarnLog();
				return;
			}

			// A true result from validatePortAccount means an e-confirmation blocks the date. Its
			// message has already been appended to the log.
			if (validatePortAccount(portCode, accDate, getDbConn())) {
				checkWarnLog();
				return;
			}
			if (validatePortAccountmb(portCode, accDate)) {
				return;
			}

			actParams = initPortValueParams(portCode, accDate);

			// A port with no level plan cannot be accounted. The message goes into the record
			// text, and checkErrorLog turns that text into the failure entry.
			if (StringUtil.IsNullOrEmpty(actParams.getActLevelPlan())) {
				this.accountLog.getRecord().setC_Mes_Text(new StringBuilder().append("组合【").append(portCode).append("】").append("未关联核别级别方案设置").toString());
				checkErrorLog();
				return;
			}
			PortCache cache = ((PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT));
			Port portInfo=cache.getCacheByKey(portCode);
			// Only applies when the difference from the port's build date to accDate is positive,
			// so the build date itself is never checked for a previous day's vouchers.
			if(YssFun.dateDiff(YssFun.toDate(portInfo.getD_BUILD()), accDate)>0){
				String isCheckAcc=actParams.actSummaryParams.get("AO_QT_WPZBHS");
				if(!StringUtil.IsNullOrEmpty(isCheckAcc)){
					Date beforeAccDay =YssFun.addDay(accDate,-1);
					AccountValueItemDao actV = new AccountValueItemDao(getDbConn());
					// A true result from queryBeforeVocher for the previous calendar day ends the
					// run as failed, but only when AO_QT_WPZBHS is "1".
					if(actV.queryBeforeVocher(beforeAccDay, portCode)){
						if ("1".equals(isCheckAcc)) {//实时检查是否已生成凭证
							String msg = "上一自然日无凭证，不允许核算当天账目！";
							this.accountLog.createEndLogFailMsg(msg);
							return;
						}
					}
				}
			}
			origActItems = addActItemsByPara(params, origActItems, actParams);

			// The filter is applied after the extra items are added, so it can also remove them.
			List<String> actItemList = filterCustomValueItems(origActItems, actFilter, portCode, accDate);

			if (!checkTradesAuditState(actParams, actItemList, portCode, accDate)) {
				return;
			}
			List<String> failedList = new ArrayList();
			if ((failedList.contains("ZQJY_BUY")) && (checkPortPallContainZqjyBuy(portCode, accDate))) {
				failedList.remove("ZQJY_BUY");
			}
			// mapActItemSubCount is filled here and later passed to every AccountProcess run.
			List<ActDvaItem> detailBusinesses = organizeBusinessItems(accDate, actParams, actItemList, mapActItemSubCount);

			actItemListFilter(detailBusinesses, failedList);
			// When ETF T0 confirmation is enabled, the extra detail items are spliced in before
			// the item map is built, so they keep their place in its order.
			if (actParams.isEtfT0Confirm()) {
				addJTZZS(detailBusinesses);
			}

			LinkedHashMap<ActDvaItem, String> busiItemMap = getDetailItemMap(detailBusinesses, failedList);
			// An empty item list counts as a successful run that did nothing; the success record
			// is written here directly.
			if ((busiItemMap == null) || (busiItemMap.isEmpty())) {
				this.accountLog.createEndLogSuccessMsg();
				this.accountLog.getSender().write(this.accountLog.getExecProcCode(), this.accountLog.getRecord());
				logFlag = false;
				return;
			}
			IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			Port port=(Port) portDataService.getDataByCode(portCode);
			String checkDataType = actParams.actSummaryParams.get("AO_QT_HSBNGZBBQS");
			// A null AO_QT_HSBNGZBBQS or CHECK_PROMPT_NONE skips the check. Any other value is
			// passed through as the check mode.
			if(checkDataType!=null && !"CHECK_PROMPT_NONE".equals(checkDataType)){
				boolean checkAsstatData = checkCurrentYearAststatData(checkDataType,port,accDate,this.accountLog);
				if (!checkAsstatData) {
					return;
				}
			}

			if (!checkYesterdayReport(actParams, actItemList, portCode, accDate)) {
				return;
			}
			List<BEN_RECORD> detailRecords = valueAccout(portCode, accDate, actParams, busiItemMap, actItemList, mapActItemSubCount, lstPojo);

			this.recordList.addAll(detailRecords);

			// lstPojo was filled by the AccountProcess runs through setList, and is saved only
			// after they finish.
			saveEConfirm(portCode, accDate, lstPojo);

			List<String> msgList = fdlvzqCheck(portCode, accDate);
			// Messages from the floating-rate bond check do not fail the run. They add a warning
			// table and set the end state to warning.
			if (!msgList.isEmpty()) {
				AccountDetailLog detailLog = (AccountDetailLog) this.accountLog.createFirstTitle("浮动利率债券截息日检查");
				detailLog.setBusiItemName("浮动利率债券持仓截息日检查");
				LogInfoBuilder loginBuilder = new LogInfoBuilder();
				loginBuilder.setBusiItemName("浮动利率债券持仓截息日检查");
				detailLog.createWarnTableLogSub(msgList, loginBuilder);
				this.accountLog.createEndLogWarnMsg(this.accountLog.getRecord().getC_Mes_Text());
			}
		}catch (Exception e) {
			this.logger.log("核算业务处理失败", e);
			this.accountLog.exceptionLog(e);
			return;
		}finally {
			// Runs of fun code "valuation" get relation id "3" before the record is stored.
			if ("valuation".equals(this.accountLog.getRecord().getC_Fun_Code())) {
				this.accountLog.getRecord().setC_FunRela_Id("3");
			}
			this.recordList.add(this.accountLog.getRecord());
			// All three process parameters must be present. They are read as lists, and the first
			// element of each is copied onto every record, detail rows included.
			if (params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessCode.toString()) != null && params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessInstanceId.toString()) != null && params.get(com.brabelor.fast.task.support.automatic.ParamConstants.TaskInstanceId.toString()) != null && this.recordList != null && !this.recordList.isEmpty()) {
				for (BEN_RECORD record : this.recordList) {
					record.setProcessInstanceId(((List<String>) params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessInstanceId.toString())).get(0));
					record.setTaskInstanceId(((List<String>) params.get(com.brabelor.fast.task.support.automatic.ParamConstants.TaskInstanceId.toString())).get(0));
					record.setC_Idf_Code(((List<String>) params.get(com.brabelor.fast.task.support.automatic.ParamConstants.ProcessCode.toString())).get(0));
				}
			}
			// A failure to write the log rows is passed on only after the cleanup below has run.
			RuntimeException logError = null;
			try {
				insertActLog();
			} catch (RuntimeException e) {
				logError = e;
			}
			// The connection is released before the record is sent and the caches are dropped, so
			// nothing after this line may use getDbConn.
			DbFun.releaseConnection(getDbConn());
			if (logFlag)
				this.accountLog.getSender().write(this.accountLog.getExecProcCode(), this.accountLog.getRecord());
			ActCache actCache = ActCache.newInstance();
			actCache.releaseCache(portCode);
			actCache.releaseTNZcjz(portCode);
			// The marker is removed only if this run did not find the key already taken, so a
			// concurrent run keeps its own marker.
			if (DateRepeatOperContext.getInstance(dbPool).isValidate())
				if (!executingFlag) {
					AOBusinessValidate.getInstance().removeData(DbPoolFactory.getInstance().getPool(), DbFun.sqlDate(accDate), portCode);
				}
			if (logError != null)
				throw logError;
		}
	}

	/**
	 * Writes a "业务核算" detail section with the W002 template, filled from the record's current
	 * message text, and ends the log as a warning. Callers set that text beforehand, through the
	 * check that failed.
	 */
	private void checkWarnLog() {
		AccountDetailLog detailLog = (AccountDetailLog) this.accountLog.createFirstTitle("业务核算");
		detailLog.setBusiItemName("业务核算");
		detailLog.setGiven_record(this.accountLog.getRecord());
		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setCommMsg(this.accountLog.getRecord().getC_Mes_Text());
		placeHolder.setFunCodeId(FunEnum.valuation);
		logInfoBuilder.buildSelfInfo(SelfInfoType.W002, placeHolder, UcoActivator.class);
		detailLog.createWarnInfoTableLog(logInfoBuilder, null);
		this.accountLog.createEndLogWarnMsg(this.accountLog.getRecord().getC_Mes_Text());
	}

	/**
	 * Same as checkWarnLog but uses the E006 template and ends the log as a failure with the
	 * record's current message text.
	 */
	private void checkErrorLog() {
		AccountDetailLog detailLog = (AccountDetailLog) this.accountLog.createFirstTitle("业务核算");
		detailLog.setBusiItemName("业务核算");
		detailLog.setGiven_record(this.accountLog.getRecord());
		LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		placeHolder.setCommMsg(this.accountLog.getRecord().getC_Mes_Text());
		placeHolder.setFunCodeId(FunEnum.valuation);
		logInfoBuilder.buildSelfInfo(SelfInfoType.E006, placeHolder, UcoActivator.class);
		detailLog.createErrorInfoTableLog(logInfoBuilder, null);
		this.accountLog.createEndLogFailMsg(this.accountLog.getRecord().getC_Mes_Text());
	}

	/**
	 * Deletes the existing auto and manual log rows that match the records, then inserts all of
	 * them. Running the deletes first keeps a rerun of the same port and date from leaving
	 * duplicate rows.
	 */
	private void insertActLog()
	{
		if ((this.recordList != null) && (!this.recordList.isEmpty())) {
			ActLogDao logDao = new ActLogDao(getDbConn());
			logDao.deleteAutoActLog(this.recordList);
			logDao.deleteActLog(this.recordList);
			logDao.insertActLogs(this.recordList);
			// The main record is always last because the finally block appends it just before this
			// call, so the list is cut down to it.
			BEN_RECORD mainActLog = (BEN_RECORD)this.recordList.get(this.recordList.size() - 1);
			this.recordList.clear();
			this.recordList.add(mainActLog);
		}
	}

	/**
	 * Returns false only when AO_QT_WSHLSJC is "1" and SearchWsh finds unaudited data. That data
	 * is listed in the log before the run stops.
	 */
	private boolean checkTradesAuditState(AdmPortActParams actParams, List<String> actItemList, String portCode, Date accDate)
	{
		boolean isProceed = true;
		try {
			String WSHLSJC = (String)actParams.actSummaryParams.get("AO_QT_WSHLSJC");
			if ("1".equals(WSHLSJC)) {
				Map<String, String> maps = new HashMap();
				SearchWsh wshls = new SearchWsh();
				maps = wshls.SearchUncheck(portCode, accDate, actParams, actItemList);
				if (maps.size() > 0) {
					this.accountLog.createContainsNotAuditedDataMsg(maps);
					isProceed = false;
				}
			}
			return isProceed;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * AO_QT_SFQRWGZBBHS picks the reference day: CHECK_DAY uses the previous calendar day,
	 * CHK_WORKDAY the previous working day. Both T_R_FR_ASTSTAT and T_D_AI_STOCK must have rows
	 * for that day, and each of the three missing combinations writes its own failure message. Any
	 * other value of the parameter passes.
	 */
	private boolean checkYesterdayReport(AdmPortActParams actParams, List<String> actItemList, String portCode, Date accDate)
	{
		boolean isProceed = true;
		try {
			if ("CHECK_DAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))) {
				AccountValueItemDao acc = new AccountValueItemDao(super.getDbConn());
				Date lastDate = YssFun.addDay(accDate, -1);
				boolean resultA = acc.querytable("T_R_FR_ASTSTAT", lastDate, portCode);
				boolean resultS = acc.querytable("T_D_AI_STOCK", lastDate, portCode);
				if ((!resultA) && (resultS)) {
					this.accountLog.createEndLogFailMsg("上一自然日统计分析无估值表，不允许核算当天账务");
					isProceed = false;
				} else if ((resultA) && (!resultS)) {
					this.accountLog.createEndLogFailMsg("上一自然日统计分析无余额表，不允许核算当天账务");
					isProceed = false;
				} else if ((!resultA) && (!resultS)) {
					this.accountLog.createEndLogFailMsg("上一自然日统计分析无估值表和余额表，不允许核算当天账务");
					isProceed = false;
				}
			}
			if ("CHK_WORKDAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))) {
				AccountValueItemDao acc = new AccountValueItemDao(super.getDbConn());
				PortCache portCache = ((PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT));
				Port portEntity = (Port)portCache.getCacheByKey(portCode);
				// A port missing from the cache falls back to holiday calendar "CN".
				String holidayCode = portEntity == null ? "CN" : portEntity.getC_HDAY_CODE();
				Date lastDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidayCode, -1, VocabularyConsts.DT_WORKDAY);
				boolean resultA = acc.querytable("T_R_FR_ASTSTAT", lastDate, portCode);
				boolean resultS = acc.querytable("T_D_AI_STOCK", lastDate, portCode);
				if ((!resultA) && (resultS)) {
					this.accountLog.createEndLogFailMsg("上一工作日统计分析无估值表，不允许核算当天账务");
					isProceed = false;
				} else if ((resultA) && (!resultS)) {
					this.accountLog.createEndLogFailMsg("上一工作日统计分析无余额表，不允许核算当天账务");
					isProceed = false;
				} else if ((!resultA) && (!resultS)) {
					this.accountLog.createEndLogFailMsg("上一工作日统计分析无估值表和余额表，不允许核算当天账务");
					isProceed = false;
				}
			}
			return isProceed;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Checks that valuation statistics exist from the later of the port's build date and the first
	 * day of accDate's year, up to lastDate. CHECK_PROMPT_CYDAY counts every calendar day; any
	 * other mode counts only working days on the port's holiday calendar.
	 */
	private boolean checkCurrentYearAststatData(String chechType, Port port, Date accDate,AccountLogNew accountLog)
			throws Exception
			{
		Date lastDate = null;
		if ("CHECK_PROMPT_CYDAY".equals(chechType))
			lastDate = YssFun.addDay(accDate, -1);
		else {
			lastDate = HolidaysAide.getTargetDateOnHoliday(accDate, port.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		}
		Date buildDay = YssFun.parseDate(port.getD_BUILD());
		Date currentYearStartDay = YssFun.parseDate(new StringBuilder().append(YssFun.getYear(accDate)).append("-01-01").toString());

		Date startDay = buildDay;
		if (currentYearStartDay.getTime() > buildDay.getTime()) {
			startDay = currentYearStartDay;
		}
		// Nothing to check when the window is empty. For example, in calendar mode on the first
		// day of a year, lastDate falls in the previous year, before startDay.
		if (startDay.getTime() > lastDate.getTime()) {
			return true;
		}
		AccountValueItemDao acc = new AccountValueItemDao(super.getDbConn());
		List<Date> aststatDays = acc.queryAststatDays(startDay, lastDate, port.getC_PORT_CODE());
		Set<String> aststatDaysSet = new HashSet();
		for (Date tempday : aststatDays) {
			aststatDaysSet.add(YssFun.formatDate(tempday));
		}
		String lastDayStr = YssFun.formatDate(lastDate);
		// A missing lastDate fails at once with its own message, before the gap scan runs.
		if (!aststatDaysSet.contains(lastDayStr)) {
			accountLog.getRecord().EndLog_Fail("上一统计分析日无估值表，不允许核算当天账务");
			checkErrorLog();
			return false;
		}
		StringBuffer errorDays = new StringBuffer();
		if ("CHECK_PROMPT_CYDAY".equals(chechType)) {
			// A gap is written with EndLog_Warn, yet the method still returns false, so gaps stop
			// the run just as a missing lastDate does.
			if (isAbsenceNatureDays(aststatDaysSet, startDay, lastDate, errorDays)) {
				accountLog.getRecord().EndLog_Warn("统计分析日"+errorDays+"无估值表");
				accountLog.getRecord().appendDetailMes_Red("统计分析日："+"<br>"+errorDays+" 无估值表");
				checkErrorLog();
				return false;
			}
		}
		else if (isAbsenceAststatDays(aststatDaysSet, startDay, lastDate, port.getC_HDAY_CODE(), errorDays)) {
			accountLog.getRecord().EndLog_Warn("统计分析日"+errorDays+"无估值表");
			accountLog.getRecord().appendDetailMes_Red("统计分析日："+"<br>"+errorDays+" 无估值表");
			checkErrorLog();
			return false;
		}

		return true;
			}

	/**
	 * Returns true and fills errorDays when any day from startDay to lastDate, both included, is
	 * missing from aststatDaysSet. Days that are found are removed from the caller's set.
	 */
	private boolean isAbsenceNatureDays(Set<String> aststatDaysSet, Date startDay, Date lastDate, StringBuffer errorDays) throws YssException
	 {
		// Shortcut: when the set holds at least as many dates as the window has days, no day is
		// missing and the scan is skipped. For example, a 10-day window with 10 stored dates
		// returns false at once.
		if (aststatDaysSet.size() < YssFun.dateDiff(startDay, lastDate) + 1) {
			List<Date> lDate = new ArrayList();
			lDate.add(startDay);
			Calendar calBegin = Calendar.getInstance();
			calBegin.setTime(startDay);
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(lastDate);
			// Field 5 is the day of month, so each pass adds the next day until calBegin reaches
			// lastDate. The list therefore covers every day from startDay through lastDate.
			while (calEnd.after(calBegin.getTime())) {
				calBegin.add(5, 1);
				lDate.add(calBegin.getTime());
			}
			String tempDayStr = null;
			int i = 0;
			for (Date tempDay : lDate) {
				tempDayStr = YssFun.formatDate(tempDay);
				if (!aststatDaysSet.contains(tempDayStr)) {
					if (errorDays.length() == 0) {
						errorDays.append(tempDayStr);
					} else {
						errorDays.append("、");
						// i counts the days added after the first, so "<br>" comes before the 8th,
						// 15th and later missing days, giving lines of seven.
						i++;
						errorDays.append(new StringBuilder().append(i % 7 == 0 ? "<br>" : "").append(tempDayStr).toString());
					}
				}
				else {
					aststatDaysSet.remove(tempDayStr);
				}
			}
			if (errorDays.length() != 0) {
				return true;
			}
			return false;
		}
		return false;
	 }

	/**
	 * Like isAbsenceNatureDays but without the size shortcut: days that are not working days under
	 * holidaysCode are skipped, so only missing working days end up in errorDays.
	 */
	private boolean isAbsenceAststatDays(Set<String> aststatDaysSet, Date startDay, Date lastDate, String holidaysCode, StringBuffer errorDays) throws YssException {
		List<Date> lDate = new ArrayList();
		lDate.add(startDay);
		Calendar calBegin = Calendar.getInstance();
		calBegin.setTime(startDay);
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(lastDate);
		while (calEnd.after(calBegin.getTime())) {
			calBegin.add(5, 1);
			lDate.add(calBegin.getTime());
		}
		String tempDayStr = null;
		int i = 0;
		for (Date tempDay : lDate) {
			tempDayStr = YssFun.formatDate(tempDay);
			if ((!HolidaysAide.isWorkDay(tempDay, holidaysCode)) || (aststatDaysSet.contains(tempDayStr))) {
				aststatDaysSet.remove(tempDayStr);
			}
			else
				if (errorDays.length() == 0) {
					errorDays.append(tempDayStr);
				} else {
					errorDays.append("、");
					i++;
					errorDays.append(new StringBuilder().append(i % 7 == 0 ? "<br>" : "").append(tempDayStr).toString());
				}
		}
		if (errorDays.length() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * When AO_QT_JZSY_FJ_003 is "1", appends SYJZ_JZSY, SYJZ_SYJZ and FECF if they are absent. For
	 * example, "A" becomes "A,SYJZ_JZSY,SYJZ_SYJZ,FECF". Presence is a substring test on the raw
	 * parameter string, not a match on whole codes.
	 */
	private String[] addActItemsByPara(HashMap<String, Object> params, String[] origActItems, AdmPortActParams actParams)
	{
		if ((actParams.actSummaryParams.get("AO_QT_JZSY_FJ_003") != null) && ("1".equals(actParams.actSummaryParams.get("AO_QT_JZSY_FJ_003").toString())))
		{
			String addActItems = "";
			if (!((String)params.get("C_DVA_ITEM_CODE")).contains("SYJZ_JZSY")) {
				addActItems = new StringBuilder().append(addActItems).append(",").append("SYJZ_JZSY").toString();
			}
			if (!((String)params.get("C_DVA_ITEM_CODE")).contains("SYJZ_SYJZ")) {
				addActItems = new StringBuilder().append(addActItems).append(",").append("SYJZ_SYJZ").toString();
			}
			if (!((String)params.get("C_DVA_ITEM_CODE")).contains("FECF")) {
				addActItems = new StringBuilder().append(addActItems).append(",").append("FECF").toString();
			}
			origActItems = ((String)params.get("C_DVA_ITEM_CODE") + addActItems).split(",");
		}
		return origActItems;
	}

	/**
	 * Returns false when the port is not running on accDate; isPortRuning writes the reason to the
	 * log.
	 */
	private boolean validatePortStatus(String portCode, Date accDate) throws Exception {
		CheckPortState checkPort = new CheckPortState().setPort(portCode);
		return checkPort.isPortRuning(accDate, this.accountLog);
	}

	/**
	 * A true result means the date is blocked: first by an existing valuation e-confirmation, and
	 * otherwise by one on a later date. Only the check that fires adds its message.
	 */
	private boolean validatePortAccount(String portCode, Date accDate, Connection conn) throws Exception {
		CheckPortState checkPort = new CheckPortState().setPort(portCode);
		boolean result = checkPort.checkEConfirm(accDate, "资产估值", "VALUATION", conn);
		if (result)
			checkPort.appMsg(this.accountLog);
		else {
			result = checkPort.checkFutureEConfirm(accDate, "资产估值", conn);
			if (result) {
				checkPort.appMsg(this.accountLog);
			}
		}
		return result;
	}

	/**
	 * Copies the requested codes into a list, then removes the codes that the filter lists for
	 * this date and port. remove drops only the first match, so a code requested twice survives
	 * once.
	 */
	private List<String> filterCustomValueItems(String[] origActItems, Map<String, HashMap> actFilter, String portCode, Date accDate)
	{
		List<String> actItemList = new ArrayList();
		for (String tempString : origActItems)
			actItemList.add(tempString);
		if ((actFilter != null) && (!actFilter.isEmpty())) {
			List<String> filterList = new ArrayList();
			if (actFilter.containsKey(YssFun.formatDate(accDate))) {
				HashMap<String, String> portItemMap = (HashMap)actFilter.get(YssFun.formatDate(accDate));
				if (portItemMap.containsKey(portCode)) {
					filterList.addAll(splitStringToList(portItemMap.get(portCode)));
				}
			}
			for (String filter : filterList) {
				actItemList.remove(filter);
			}
			return actItemList;
		}
		return actItemList;
	}

	/**
	 * The connection is attached before vchTpl and the two init calls. The same sequence builds
	 * the parameters for the paired port in valueAccout.
	 */
	private AdmPortActParams initPortValueParams(String portCode, Date accDate) throws Exception {
		AdmPortActParams actParams = new AdmPortActParams(portCode, accDate);
		actParams.setDbConn(getDbConn());
		actParams.vchTpl();
		actParams.initActParams();
		actParams.initXjxcParams();
		return actParams;
	}

	private List<String> validateBusinessPrecondtion(String portCode, Date accDate, List<String> actItemList) throws Exception {
		BusinessPreconditonProcess preConditionProcess = new BusinessPreconditonProcess(portCode, accDate, getDbConn());

		return preConditionProcess.startPreConditionProcess(actItemList);
	}

	private List<ActDvaItem> organizeBusinessItems(Date accDate, AdmPortActParams actParams, List<String> actItemList, HashMap<String, Integer> mapActItemSubCount)
			throws Exception
			{
		AccountValueItemDao accountValueItemDao = new AccountValueItemDao(getDbConn());

		BusinessItemsSort organizeProcess = new BusinessItemsSort(actParams, accountValueItemDao);

		List<ActDvaItem> detailBusinesses = organizeProcess.startBusinessOrganize(mapActItemSubCount, actItemList, accDate);

		return detailBusinesses;
			}

	/**
	 * Runs AccountProcess for the port, then, if a paired port is configured, runs it again for
	 * that port with the paired port's own parameters. Only the first run's records are returned;
	 * both runs add to lstPojo and write to the same accountLog.
	 */
	private List<BEN_RECORD> valueAccout(String portCode, Date accDate, AdmPortActParams actParams, LinkedHashMap<ActDvaItem, String> busiItemMap, List<String> actItemList, HashMap<String, Integer> mapActItemSubCount, List<EConfirm> lstPojo)
	{
		List<BEN_RECORD> detailRecords = new ArrayList();
		try {
			PortPallHandler portPallHadler = new PortPallHandler(getDbConn());
			boolean flag = portPallHadler.isPortPall(portCode);

			AccountProcess actOper = new AccountProcess(actItemList, busiItemMap, portCode, accDate, this.accountLog);
			actOper.setList(lstPojo);
			actOper.setDetailLog(new AccountDetailLog());
			actOper.setDVA_Item(mapActItemSubCount);
			actOper.setActParams(actParams);
			actOper.setDbConn(getDbConn());
			detailRecords = actOper.run(flag);
			PortPall portPall = portPallHadler.getPortPall(portCode);
			if ((portPall != null) && (!StringUtil.IsNullOrEmpty(portPall.getC_PORT_CODE_PALL()))) {
				portPallHadler.manageJyls(portPall, accDate);
				actOper = new AccountProcess(actItemList, busiItemMap, portPall.getC_PORT_CODE_PALL(), accDate, this.accountLog);
				actOper.setList(lstPojo);
				actOper.setDetailLog(detailLog);
				actOper.setDVA_Item(mapActItemSubCount);
				actOper.setActParams(initPortValueParams(portPall.getC_PORT_CODE_PALL(), accDate));
				actOper.setDbConn(getDbConn());
				actOper.run(flag);
			}
			String queryVchInfo =(String) actParams.actSummaryParams.get("AO_QT_HSSSFSCB");
			// A single failed detail row is enough to mark the main record as failed, and logEnd
			// reads that state.
			for (BEN_RECORD record : detailRecords) {
				if (BEN_RECORD.DoingType.Fail.toString().equals(record.getC_Doing_Type().toString())) {
					this.accountLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Fail);
					break;
				}
			}
			logEnd(detailRecords, portCode, accDate, queryVchInfo);
		} catch (Exception ex) {
			this.accountLog.createEndLogFailMsg(new StringBuilder().append("组合【").append(portCode).append("】").append("【").append(YssFun.formatDate(accDate)).append("】日的业务执行失败！").toString());
			this.accountLog.exceptionLog(ex);
		}
		return detailRecords;
	}

	/**
	 * Chooses the end message by the main record's state: Fail first, then Warn, otherwise
	 * success. The success message uses createEndLogSuccessMsg1 only when AO_QT_HSSSFSCB is "0".
	 */
	private void logEnd(List<BEN_RECORD> logList, String portCode, Date accDate,String queryVchInfo)
	{
		if (BEN_RECORD.DoingType.Fail.toString().equals(this.accountLog.getRecord().getC_Doing_Type().toString()))
			this.accountLog.createEndLogFailMsg(new StringBuilder().append("组合【").append(portCode).append("】").append("【").append(YssFun.formatDate(accDate)).append("】日的业务执行失败！").toString());
		else if (BEN_RECORD.DoingType.Warn.toString().equals(this.accountLog.getRecord().getC_Doing_Type().toString()))
			this.accountLog.createEndLogWarnMsg(new StringBuilder().append("组合【").append(portCode).append("】").append("【").append(YssFun.formatDate(accDate)).append("】日的业务执行成功！").toString());
		else{
			if("0".equals(queryVchInfo)){				
				this.accountLog.createEndLogSuccessMsg1();
			}else{
				this.accountLog.createEndLogSuccessMsg();
			}
		}
	}

	/**
	 * Saves the collected confirmations with accDate as both start and end, under the valuation
	 * business class.
	 */
	private void saveEConfirm(String portCode, Date accDate, List<EConfirm> lstPojo) throws Exception {
		EConfirmService confirmService = null;

		confirmService = new EConfirmService();
		confirmService.insertAll(lstPojo, accDate, accDate, portCode, ConfirmRes.BizCls.valuation.name());
	}

	private List<String> fdlvzqCheck(String port, Date accDate) throws Exception {
		List<String> msgList = new ArrayList();

		WarningRemindService warningRemindService = new WarningRemindService();
		msgList = warningRemindService.fdlvzqCheck(port, accDate);
		return msgList;
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns a LinkedHashMap in the list's
	 * order that maps codes in failedList to JIA and all others to ZHEN.
	 */
	private LinkedHashMap<ActDvaItem, String> getDetailItemMap(List<ActDvaItem> detaiList, List<String> failedList) throws Exception {
		if ((detaiList != null) && (!detaiList.isEmpty())) {
			LinkedHashMap<ActDvaItem, String> itemMap = new LinkedHashMap();

			boolean hasPut = false;
			for (ActDvaItem actDvaItem : detaiList) {
				if (failedList != null && !failedList.isEmpty()) {
					for (String failedItem : failedList) {
						if (failedItem.equals(actDvaItem.getDvaItemCode())) {
							itemMap.put(actDvaItem, VocabularyConsts.JIA);
							hasPut = true;
							break;
						}
					}
				}
				if (!hasPut)
					itemMap.put(actDvaItem, VocabularyConsts.ZHEN);
				// Reset for each item so that one match does not mark the items after it.
				hasPut = false;
			}
			return itemMap;
		}
		return null;
	}

	/**
	 * Removes matching items in a second pass, after the loop, because removing during the
	 * for-each would throw ConcurrentModificationException. The list is changed in place, and the
	 * caller ignores the return value.
	 */
	private List<ActDvaItem> actItemListFilter(List<ActDvaItem> detaiList, List<String> failedList)
	{
		List<ActDvaItem> removeList = null;
		for (ActDvaItem actDvaItem : detaiList) {
			if (failedList.contains(actDvaItem.getDvaItemCode())) {
				if (removeList == null)
					removeList = new ArrayList();
				removeList.add(actDvaItem);
			}
		}
		if (removeList != null) {
			for (ActDvaItem actDvaItem : removeList) {
				if (detaiList.contains(actDvaItem)) {
					detaiList.remove(actDvaItem);
				}
			}
			return detaiList;
		}
		return detaiList;
	}

	private List<String> splitStringToList(String formatString) {
		List<String> stringList = new ArrayList();
		String[] items = formatString.split(",");
		for (String tempString : items) {
			stringList.add(tempString);
		}
		return stringList;
	}

	/**
	 * Returns false without querying when the port has no paired port.
	 */
	private boolean checkPortPallContainZqjyBuy(String portCode, Date accDate) throws Exception {
		boolean flag = false;
		PortPallHandler handler = new PortPallHandler(getDbConn());
		if (handler.isHasPortPall(portCode))
			flag = handler.checkPortPallContainZqjyBuy(portCode, accDate);
		return flag;
	}

	/**
	 * Loads the detail items under VATJT_ACTVAL and VATJT_BOOK and inserts them, in their loaded
	 * order, directly before the first ETFXS_CL item. Nothing is inserted when ETFXS_CL is absent.
	 */
	private void addJTZZS(List<ActDvaItem> finDvaItems) {
		AccountValueItemDao accountDao = new AccountValueItemDao(getDbConn());
		List<ActDvaItem> temp = accountDao.getActDvaDetailItemsByParentCode("VATJT_ACTVAL,VATJT_BOOK");

		int j = 0;
		boolean flag = false;
		for (int i = 0; i < finDvaItems.size(); i++) {
			ActDvaItem actDvaItem = (ActDvaItem)finDvaItems.get(i);
			if ("ETFXS_CL".equals(actDvaItem.getDvaItemCode())) {
				j = i + 1;
				flag = true;
				break;
			}
		}
		for (int i = 0; (flag) && (i < temp.size()); i++) {
			// j holds ETFXS_CL's index plus one. Example: with ETFXS_CL at index 3, inserts go to
			// positions 3, 4 and so on, directly before ETFXS_CL. With ETFXS_CL at index 0, the
			// first insert goes to position 0.
			j = j == 0 ? 1 : j;
			finDvaItems.add(j - 1, temp.get(i));
			j++;
		}
	}

	/**
	 * A true result from the month-balance check blocks the run. The message is appended to the
	 * log, and the caller returns without checkWarnLog.
	 */
	private boolean validatePortAccountmb(String portCode, Date accDate)
			throws Exception
			{
		CheckPortState checkPort = new CheckPortState().setPort(portCode);
		boolean result = checkPort.checkmonthbalance(accDate, "资产估值");
		if (result) {
			checkPort.appMsg(this.accountLog);
		}
		return result;
			}
}
