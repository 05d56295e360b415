/*
 * Carries out month-end closing for portfolios. It queries close records and pads the result with
 * unlocked placeholder rows for each requested portfolio-month that has no record and is not
 * before the portfolio's build date. It then locks or unlocks records after per-record checks.
 * updateById walks the list and calls confirm for each record; confirm logs a run record through
 * the ILogger, runs check (build and clear dates, then optional voucher and net-value checks), and
 * updates or inserts the row. Portfolio details come from the PORT cache, and execProcCode is
 * stored on the instance and reused by every log write.
 */
package com.brabelor.dayf.monthbalance.service.imp;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.assetStats.pojo.FrAstStat;
import com.brabelor.dayf.assetStats.service.IFrAstStatService;
import com.brabelor.dayf.monthbalance.dao.MonthBalanceDao;
import com.brabelor.dayf.monthbalance.dao.MonthBalanceSqlBuilder;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.dataservice.IUserDataService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.sessionmsg.msgmgr.MsgCache;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.uco.support.comm.pojo.MonthBalance;

import dayfsupport.service.monthbalance.IMonthBalanceService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the dayfsupport and the local IMonthBalanceService interfaces, so one instance
 * serves either contract.
 */
public class MonthBalanceService extends ServiceBus<MonthBalanceService> implements IMonthBalanceService, com.brabelor.dayf.monthbalance.service.IMonthBalanceService {
	/**
	 * Values stored in C_LOCK_STATE and compared with execType; SIGN_UNLOCK is public while
	 * SIGN_LOCK stays private.
	 */
	public static final String SIGN_UNLOCK = "UNLOCK";
	private static final String SIGN_LOCK = "LOCK";
	/**
	 * Gains one entry per successful confirm, is never cleared here, and lives as long as this
	 * instance.
	 */
	private List<BEN_RECORD> listRecord = new ArrayList<BEN_RECORD>();
	private MonthBalanceDao serviceDao = null;
	private ILogger sender = null;
	/**
	 * Process code that every log write is tagged with; queryByConditions and updateById both
	 * overwrite it, so a write uses whichever value was set last.
	 */
	private String execProcCode = "";

	public MonthBalanceService() throws Exception {
		// The same DAO is also assigned to the inherited dao, so base-class queries and the direct
		// serviceDao calls go through one object.
		serviceDao = new MonthBalanceDao(DbPoolFactory.getInstance().getPool(), new MonthBalanceSqlBuilder());
		super.dao = serviceDao;
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
	}

	public void init(Object... objects) {
	}

	public void setMsgCache(MsgCache msgCache) {
	}

	public String doBusOper(HashMap<String, Object> hashMap) throws ServiceException {
		return null;
	}

	/**     
	 * 判断上一月是否进行月结，返回未进行月结组合的提示信息
	 * @param ports
	 * @param DateTime
	 * @return
	 */
	public String queryByPortCode(String ports, String DateTime) {
		String msg = "";
		List<BasePojo> pojoLists = new ArrayList<BasePojo>();
		pojoLists = serviceDao.queryByPortCode(ports, DateTime);
		// The trailing comma makes every code, the last included, end in ','; each code found in
		// the query result is then removed as code plus ','. E.g. 'A,B' with a record for A
		// becomes 'A,B,' and then 'B,'.
		ports += ",";
		if (pojoLists.size() > 0) {
			MonthBalance monthbalance = new MonthBalance();
			for (int i = 0; i < pojoLists.size(); i++) {
				monthbalance = (MonthBalance) pojoLists.get(i);
				ports = ports.replace(monthbalance.getC_PORT_CODE() + ",", "");
			}
		}

		msg = "组合代码:" + ports + "在上月未月结,是否继续?";
		// An empty remainder means every requested portfolio had a record, so no prompt is
		// returned; otherwise the message lists the remaining codes with their trailing comma.
		if (ports.length() == 0)
			msg = "";
		return msg;
	}

	/**     
	 * 按条件查询月结数据
	 * @param paraMap
	 * @return
	 */
	@Override
	public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
		// Reuses the last stored execProcCode, because the base signature carries no process code.
		return queryByConditions(paraMap, this.execProcCode);
	}

	/**     
	 * 按条件查询月结数据，并补全未月结的组合月份
	 * @param paraMap
	 * @param execProcCode
	 * @return
	 */
	public QueryRes queryByConditions(HashMap<String, Object> paraMap, String execProcCode) {
		this.execProcCode = execProcCode;
		//组合锁定状态集合
		HashMap<String, List<String>> hmSignPortList = new HashMap<String, List<String>>();
		try {
			// C_LOCK_STATE is always removed and put back only when it equals LOCK. Any other
			// value filters nothing, including a missing key, which String.valueOf turns into
			// "null", and the unlocked padding below is then built.
			String lockSignState = String.valueOf(paraMap.remove("C_LOCK_STATE"));
			if (SIGN_LOCK.equals(lockSignState)) {
				paraMap.put("C_LOCK_STATE", lockSignState);
			}
			// menuId is filled once from C_FUN_CODE and later used to build the update success and
			// error messages.
			if (menuId == null && paraMap.get("C_FUN_CODE")!=null) {
				menuId = paraMap.get("C_FUN_CODE").toString();
			}
			QueryRes res = super.queryByCondition(paraMap);
			List<BasePojo> confirmList = res.getDataList();
			// Keys each returned record as 'yyyy-MM:portCode', matching the bizDate + ":" + port
			// lookup in the month loop.
			Map<String, MonthBalance> firmMap = toMap(confirmList, hmSignPortList);
			List<BasePojo> newConfirmList = new ArrayList<BasePojo>();
			String ports = "";
			ports = (String) paraMap.get("ARRAY_C_PORT_CODE");
			// Without a port list, the raw query result is returned with no padding.
			if (ports == null || ports.trim().length() < 1) {
				return res;
			}
			String portCodes[] = ports.split(",");
			Date startDate = YssFun.toDate((String) paraMap.get("D_START_DATE"), "yyyy-MM");
			Date endDate = YssFun.toDate((String) paraMap.get("D_END_DATE"), "yyyy-MM");
			// The loop below uses <=, so both end months are covered: if monthDiff returns 2, i
			// runs 0, 1, 2.
			int months = YssFun.monthDiff(startDate, endDate);
			// Ensures the conversion map and its port entry exist before placeholder rows add port
			// names to it.
			if (res.getShowConvertAssemble() == null) {
				HashMap<String, HashMap<String, String>> m = new HashMap<String, HashMap<String, String>>();
				res.setShowConvertAssemble(m);
			}
			if (res.getShowConvertAssemble().get(IPortDataService.class.getSimpleName()) == null) {
				HashMap<String, String> portDicMap = new HashMap<String, String>();
				res.getShowConvertAssemble().put(IPortDataService.class.getSimpleName(), portDicMap);
			}
			PortCache portCache = ((PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT));
			for (int i = 0; i <= months; i++) {
				Date d_CurrDate = YssFun.addMonth(startDate, i);
				String bizDate = YssFun.formatDate(d_CurrDate, "yyyy-MM");
				for (String port : portCodes) {
					MonthBalance firm = firmMap.get(bizDate + ":" + port);
					if (firm != null) {
						newConfirmList.add(firm);
					}
					// Existing records are kept as they are. Under a LOCK filter no placeholders
					// are added, so only the locked rows returned by the query appear.
					if (firm != null || SIGN_LOCK.equals(lockSignState)) {
						continue;
					}
					Port portsec = portCache.getCacheByKey(port);
					// Ports missing from the cache, and months before the build date, get no
					// placeholder.
					if (portsec == null || d_CurrDate.before(YssFun.toDate(portsec.getD_BUILD()))) {
						continue;
					}
					// The placeholder is unlocked and has no id, so a later confirm inserts it
					// instead of updating it.
					firm = new MonthBalance();
					firm.setC_PORT_CODE(port);

					firm.setC_LOCK_DATE(bizDate);
					firm.setC_ASSET_CODE(portsec.getC_ASS_CODE());
					firm.setC_ASSET_TYPE(portsec.getC_DAT_CODE());
					firm.setC_LOCK_STATE(SIGN_UNLOCK);
					firm.setModifier(context.getUserCode());
					firm.setModifyDate(YssFun.formatDatetime(new Date()));
					// Registers the port's short name under the port code in the port conversion
					// map.
					res.getShowConvertAssemble().get(IPortDataService.class.getSimpleName())
							.put(portsec.getC_PORT_CODE(), portsec.getC_PORT_NAME_ST());
					newConfirmList.add(firm);
				}
			}
			// The list is rebuilt month by month, then port by port. Returned records whose month
			// or port lies outside the request are dropped.
			res.setDataList(newConfirmList);
			// Adds the user key-conversion map only if it is absent.
			if (!res.getShowConvertAssemble().containsKey(IUserDataService.class.getSimpleName())) {
				IUserDataService userService = (IUserDataService) YssServiceFactory.getInstance().createService(
						IUserDataService.class);
				res.getShowConvertAssemble().put(IUserDataService.class.getSimpleName(), userService.getKeyConvertMap());
			}
			return res;
		} catch (Exception ex) {
			// Any failure is logged and the method returns null instead of a result.
			logger.log("净值确认：根据条件查询净值确认数据失败", ex);
		}
		return null;
	}

	/**
	 * List转Map
	 * 
	 * @param confirmList
	 * @param hmSignPortList
	 * @return
	 */
	private Map<String, MonthBalance> toMap(List<BasePojo> confirmList, HashMap<String, List<String>> hmSignPortList) {
		Map<String, MonthBalance> map = new HashMap<String, MonthBalance>();
		for (BasePojo firm : confirmList) {
			// If two records share a month and port, the map keeps the last one.
			map.put(((MonthBalance) firm).getC_LOCK_DATE() + ":" + ((MonthBalance) firm).getC_PORT_CODE(),
					((MonthBalance) firm));
			// Also groups port codes under a 'state:month' key in hmSignPortList.
			String key = ((MonthBalance) firm).getC_LOCK_STATE() + ":" + ((MonthBalance) firm).getC_LOCK_DATE();
			if (hmSignPortList.containsKey(key)) {
				hmSignPortList.get(key).add(((MonthBalance) firm).getC_PORT_CODE());
			} else {
				List<String> portList = new ArrayList<String>();
				portList.add(((MonthBalance) firm).getC_PORT_CODE());
				hmSignPortList.put(key, portList);
			}
		}
		return map;
	}

	/**
	 * 确认
	 */
	public String updateById(List<BasePojo> pojoList, String execProcCode, String VchCheck, String StockCheck,
			String execType) {
		String retInfo = "";
		this.execProcCode = execProcCode;
		MonthBalance currPojo = null;
		BEN_RECORD ben_Record = new BEN_RECORD();
		try {
			// A null or empty list returns an empty string without writing any log.
			if (pojoList == null || pojoList.size() == 0) {
				return retInfo;
			}
			currPojo = (MonthBalance) pojoList.get(0);
			//锁定按顺序进行，解锁数据从后往前进行
			if (MonthBalanceService.SIGN_LOCK.equalsIgnoreCase(execType)) {
				for (BasePojo pojo : pojoList) {
					currPojo = (MonthBalance) pojo;
					if (currPojo.getC_LOCK_STATE().equals(MonthBalanceService.SIGN_LOCK)) {
						continue;
					}
					confirm(currPojo, ben_Record, VchCheck, StockCheck, execType);
				}
			} else {
				for (int i = pojoList.size() - 1; i >= 0; i--) {
					currPojo = (MonthBalance) pojoList.get(i);
					if (currPojo.getC_LOCK_STATE().equals(MonthBalanceService.SIGN_UNLOCK)) {
						continue;
					}
					confirm(currPojo, ben_Record, VchCheck, StockCheck, execType);
				}
			}
			retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
		} catch (Exception ex) {
			// A failure closes the run record as failed and writes it. ORA-00001, Oracle's
			// unique-constraint violation, gets a uniqueness message built from the current
			// record; other errors get a generic save error. Both are rethrown as
			// ErrorMessageException.
			ben_Record.EndLog_Fail(ex.getMessage());
			sender.write(this.execProcCode, ben_Record);
			logger.log("日终确认出错!", ex);
			String errorMess = "";
			if (ex.getMessage() != null && ex.getMessage().contains("ORA-00001")) {
				errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
			} else {
				errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
			}
			throw new ErrorMessageException(ex, errorMess);
		}
		return retInfo;
	}

	private void confirm(MonthBalance confirm, BEN_RECORD ben_Record, String VchCheck, String StockCheck,
			String execType) throws Exception {
		String content = "";
		// 添加运行日志
		ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
		ben_Record.init(confirm.getC_PORT_CODE(), "月结确认", YssFun.toDate(confirm.getC_LOCK_DATE(), "yyyy-MM"));
		ben_Record.BeginLog();
		sender.write(this.execProcCode, ben_Record);

		confirm.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
		confirm.setModifier(ContextFactory.getContext().getUserCode());
		// A failed check ends the log as failed only if check left it in the Doing state, so the
		// Warn state set for build and clear dates is written unchanged.
		if (!check(confirm, ben_Record, VchCheck, StockCheck, execType)) {
			if (ben_Record.getC_Doing_Type() == BEN_RECORD.DoingType.Doing) {
				ben_Record.EndLog_Fail("执行失败");
			}
			sender.write(this.execProcCode, ben_Record);
			return;
		}
		// C_LOCK_STATE takes the execType value as given.
		confirm.setC_LOCK_STATE(execType);
		// A non-blank id updates the existing row; placeholder rows from queryByConditions have no
		// id and are inserted.
		if (confirm.getId() != null && confirm.getId().trim().length() >= 1) {
			dao.updateById(confirm);
		} else {
			dao.insert(confirm);
		}
		content = printInfo(confirm, ben_Record);
		ben_Record.EndLog_Success(content);
		sender.write(this.execProcCode, ben_Record);
		listRecord.add(ben_Record);

	}

	private boolean check(MonthBalance confirm, BEN_RECORD ben_Record, String vchCheck, String stockCheck,
			String execType) {
		try {
			//卡片信息
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			Port portsec = portCache.getCacheByKey(confirm.getC_PORT_CODE());
			//统计信息
			IFrAstStatService assetStatsService = (IFrAstStatService) YssServiceFactory.getInstance().createService(
					IFrAstStatService.class);
			Date currDate = YssFun.parseDate(confirm.getC_LOCK_DATE(), "yyyy-MM");
			String msg = "";
			// Months before the build date or after the clear date fail with a Warn state; these
			// two checks run for both lock and unlock.
			if (YssFun.dateDiff(YssFun.toDate(portsec.getD_BUILD()), currDate) < 0) {
				msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + YssFun.formatDate(confirm.getC_LOCK_DATE()) + "]日期尚未成立！";
				ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Warn);
				ben_Record.appendDetailMes(msg);
				return false;
			}
			if (YssFun.dateDiff(currDate, portsec.getD_CLEAR()) < 0) {
				msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + YssFun.formatDate(portsec.getD_CLEAR()) + "]日期已到期！";
				ben_Record.appendDetailMes(msg);
				ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Warn);
				return false;
			}
			// Unlocking stops here, because the voucher and net-value checks apply only to
			// locking.
			if (!SIGN_LOCK.equalsIgnoreCase(execType)) {
				return true;
			}
			// Each flag enables its check only when it equals "1". The unaudited-voucher check
			// runs first, and because of &&, the same-maker-and-auditor check runs only if it
			// passes.
			if (vchCheck.equals("1")) {
				if (!(checkShpzCheck(confirm, portsec, ben_Record) && checkpzCheck(confirm, portsec, ben_Record))) {
					return false;
				}
			}
			if (stockCheck.equals("1")) {
				if (!checkNetAssValueCheck(assetStatsService, confirm, ben_Record)) {
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			// Any exception, such as a port missing from the cache, is logged and counted as a
			// failed check.
			logger.log("月结确认：检查确认信息失败", ex);
			return false;
		}
	}

	private boolean checkNetAssValueCheck(IFrAstStatService assetStatsService, MonthBalance confirm, BEN_RECORD ben_Record)
			throws Exception {
		String msg = "";
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portsec = portCache.getCacheByKey(confirm.getC_PORT_CODE());
		Date currDate = YssFun.parseDate(confirm.getC_LOCK_DATE(), "yyyy-MM");
		Date startDate = YssFun.parseDate(confirm.getC_LOCK_DATE(), "yyyy-MM");
		// endDate is one month later minus one day, so the loop visits every day from startDate to
		// endDate: if dateDiff gives 29, i runs 0 to 29.
		Date endDate = YssFun.addDay(YssFun.addMonth(currDate, 1), -1);
		int day = YssFun.dateDiff(currDate, endDate);
		List<FrAstStat> assetStatsData;
		String cwsj;
		for (int i = 0; i <= day; i++) {
			currDate = YssFun.addDay(startDate, i);
			assetStatsData = assetStatsService.getAssetStatsData(portsec.getC_PORT_CODE(), "ZCJZ",
					YssFun.formatDate(currDate), true, "TOTAL");
			cwsj = assetStatsService.getAssetNetValue(portsec.getC_PORT_CODE(), YssFun.formatDate(currDate));
			// The net value is split on '_': the first part is the figure, compared at scale 2,
			// and the second part is a flag. setScale(2) with no rounding mode throws
			// ArithmeticException when rounding would be needed.
			String[] cwjzs = cwsj.split("_");
			FrAstStat frAstStat = null;
			// Days without a statistics row are skipped, and only the first row of a day is
			// compared.
			if (assetStatsData.size() > 0 && cwjzs.length > 0) {
				frAstStat = new FrAstStat();
				frAstStat = assetStatsData.get(0);
				BigDecimal cwjzs0 = new BigDecimal(cwjzs[0]);
				cwjzs0 = cwjzs0.setScale(2);
				// With flag "HB", getStr_Bwb_Cb is compared, and a mismatch also sets the run to
				// Fail with a summary text. Any other flag compares getStr_Sz_Bwb and only appends
				// the detail. The first mismatching day returns false, and later days are not
				// checked.
				if (cwjzs[1].equals("HB")) {
					if (YssD.subD(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), cwjzs0).compareTo(BigDecimal.ZERO) != 0) {
						msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + YssFun.formatDate(currDate)
								+ "]估值和财务数据核对不一致，估值资产净值：" + YssFun.formatNumber(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), "#,##0.##")
								+ "  财务资产净值：" + YssFun.formatNumber(cwjzs0, "#,##0.##") + " 差额："
								+ YssFun.formatNumber(YssD.subD(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), cwjzs0), "#,##0.##");
						ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
						ben_Record.setC_Mes_Text("估值和财务数据核对不一致！");
						ben_Record.appendDetailMes(msg);
						return false;
					}
				}
				else if (YssD.subD(YssFun.toDecimal(frAstStat.getStr_Sz_Bwb()), cwjzs0).compareTo(BigDecimal.ZERO) != 0) {
					msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + YssFun.formatDate(currDate)
							+ "]估值和财务数据核对不一致，估值资产净值：" + YssFun.formatNumber(YssFun.toDecimal(frAstStat.getStr_Sz_Bwb()), "#,##0.##")
							+ "  财务资产净值：" + YssFun.formatNumber(cwjzs0, "#,##0.##") + " 差额："
							+ YssFun.formatNumber(YssD.subD(YssFun.toDecimal(frAstStat.getStr_Sz_Bwb()), cwjzs0), "#,##0.##");
					ben_Record.appendDetailMes(msg);
					return false;
				}
			}
		}
		return true;
	}

	/**     
	 * 制单人与审核人一致
	 * 
	 * @param confirm
	 * @param port
	 * @param ben_Record
	 * @return
	 * @throws Exception
	 */
	private boolean checkpzCheck(MonthBalance confirm, Port port, BEN_RECORD ben_Record) throws Exception {
		boolean res = false;
		// Fails if the DAO reports any dates for the port and month, listing them comma-separated
		// in the run detail.
		List<Date> result = serviceDao.checkpzCheck(port.getC_PORT_CODE(), confirm.getC_LOCK_DATE());

		if (result.size() > 0) {
			String msg = "";
			for (int i = 0; i < result.size(); i++) {
				msg += YssFun.formatDate(result.get(i), "yyyy-MM-dd") + ",";
			}
			ben_Record.appendDetailMes("[组合" + port.getC_PORT_NAME_ST() + "]在日期[" + msg + "]有制单人与审核人一致凭证");
			res = false;
			return res;
		}
		res = true;
		return res;
	}

	/**  
	 * 存在未审核凭证
	 * 
	 * @param confirm
	 * @param port
	 * @param ben_Record
	 * @return
	 * @throws Exception
	 */
	private boolean checkShpzCheck(MonthBalance confirm, Port port, BEN_RECORD ben_Record) throws Exception {
		boolean res = false;
		// Fails if the DAO reports any dates for the port and month, listing them comma-separated
		// in the run detail.
		List<Date> result = serviceDao.checkShpzCheck(port.getC_PORT_CODE(), confirm.getC_LOCK_DATE());
		if (result.size() > 0) {
			String msg = "";
			for (int i = 0; i < result.size(); i++) {
				msg += YssFun.formatDate(result.get(i), "yyyy-MM-dd") + ",";
			}
			ben_Record.appendDetailMes("[组合" + port.getC_PORT_NAME_ST() + "]在日期[" + msg + "]有未审核凭证");
			res = false;
			return res;
		}
		res = true;
		return res;
	}

	private String printInfo(MonthBalance confirm, BEN_RECORD ben_Record) {
		String msg;

		// Defaults to the lock-success text; a stored UNLOCK state, matched without regard to
		// case, switches it to the unlock text.
		msg = "凭证检查完成，库存统计完成，结账操作成功";

		try {
			PortCache portCache = ((PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT));
			Port portsec = portCache.getCacheByKey(confirm.getC_PORT_CODE());
			if (SIGN_UNLOCK.equalsIgnoreCase(confirm.getC_LOCK_STATE())) {
				msg = "反结账成功";
			}
			// The detail line adds the port short name and month. If building it fails, the
			// failure is only logged and msg is still returned.
			String dtlMsg = "组合 " + portsec.getC_PORT_NAME_ST() + " " + confirm.getC_LOCK_DATE() + " " + msg;
			ben_Record.appendDetailMes(dtlMsg);
		} catch (Exception ex) {
			logger.log("月结确认：拼接执行日志信息失败", ex);
		}
		return msg;
	}

	// 空实现
	public void insertAll(List<MonthBalance> pojoList, Date dStart, Date dEnd, String portCodes, String bizClses,
			String bizItem) throws ServiceException {
	}

	// 空实现
	public void insertAll(List<MonthBalance> pojoList, Date dStart, Date dEnd, String portCodes, String bizClses)
			throws ServiceException {
	}

	/**    
	 * 查询业务日期是否月结
	 */
	public List<String> isMonthBalanceed(String portCode, String d_start, String d_end) {
		List<String> portList = new ArrayList<String>();
		try {
			// A DAO failure is logged and an empty list is returned, so an error looks the same as
			// no matches.
			portList = serviceDao.isMonthBalanceed(portCode, d_start, d_end);
		} catch (Exception e) {
			logger.log("查询业务日期是否月结出错!", e);
		}
		return portList;
	}

	public List<BEN_RECORD> doRecordConvert(List<BEN_RECORD> orignalRecordList) {
		// Returns null for any input.
		return null;
	}
}
