/*
 * Builds, checks, locks and unlocks the daily net-value confirmation rows of each portfolio (port)
 * and business date. queryByConditions loads the stored rows, indexes them with toMap, and then
 * fans out one getEConfirmList task per port and day on an eight-thread pool. Each task compares
 * the valuation net value with the finance net value and, where no stored row exists, creates an
 * unlocked row. updateById drives a batch: each row goes through confirm(), which runs check() and
 * then writes the new state, the logs and the optional VAT book lock. After a lock batch it starts
 * kettle jobs per date and pushes data for some port classes; after an unlock batch it unlocks
 * later dates through the DAO. Fields such as execProcCode, reportCode, userCode, C_Mes_Detail,
 * portMap and PushDataPortMap carry state from one call to the next, so an instance holds batch
 * state and is not stateless.
 */
package com.brabelor.dayf.econfim.service.imp;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.busoper.service.impl.BizControlFactor;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.VocCache;
import com.brabelor.data.mp.secmkt.service.impl.SecMktService;
import com.brabelor.dayf.act.businessOper.oper.vat.service.IVatLockBookService;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.statistic.asset.AssetReportStatistic;
import com.brabelor.dayf.actProvider.statistic.asset.AssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.pojo.FrAstStat;
import com.brabelor.dayf.assetStats.service.IFrAstStatService;
import com.brabelor.dayf.econfim.dao.EConfirmDao;
import com.brabelor.dayf.econfim.dao.EConfirmSqlBuilder;
import com.brabelor.dayf.econfim.log.EConfirmDetailLog;
import com.brabelor.dayf.econfim.log.EConfirmLog;
import com.brabelor.dayf.mconfirm.dao.MConfirmDao;
import com.brabelor.dayf.mconfirm.dao.MConfirmSqlBuilder;
import com.brabelor.dayf.mconfirm.pojo.MConfirm;
import com.brabelor.framework.api.app.ApplicationWrapper;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Application;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.LoggingInfo;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.dataservice.IUserDataService;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.ExThread;
import com.brabelor.framework.api.msgcenter.UserInfoProducer;
import com.brabelor.framework.api.msgcenter.UserMessage;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.protocol.socket.tools.ConnectionConstants;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.RetInfo;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;
import com.brabelor.mvc.returninfo.ReturnObj;
import com.brabelor.mvc.sessionmsg.msgmgr.MsgCache;
import com.brabelor.para.aa.gzhq.service.impl.GzPriceService;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.ICheckStateDataService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;
import com.brabelor.uco.support.comm.pojo.EConfirm;
import com.brabelor.uco.support.cp.mail.econfirm.SendPolicy;
import com.brabelor.webservice.confirm.service.impl.EConfirmPushDataHandler;

import dayfsupport.service.econfirm.IEConfirmService;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.SelfInfoType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kettle.service.IKettleDataService;

import kmchk.pojo.KMChk;
import kmchk.service.IKMChkService;

import kmchkaffirm.pojo.KmChkAffirm;
import kmchkaffirm.service.IKmChkAffirmService;

/**
 * Every public entry point reads or writes the instance fields below, so two batches running at
 * once on the same instance would share portMap, PushDataPortMap, C_Mes_Detail and reportCode.
 */
public class EConfirmService extends ServiceBus<EConfirmService> implements IEConfirmService
{
  /**
   * Value stored in C_EXECUTE for an unlocked row. Some comparisons in this class use equals and
   * others equalsIgnoreCase, so only the exact upper-case text matches everywhere.
   */
  public static final String SIGN_UNLOCK = "UNLOCK";
  /**
   * Value stored in C_EXECUTE for a locked row. It is also the execType that makes updateById and
   * confirm take the lock path.
   */
  private static final String SIGN_LOCK = "LOCK";
  /**
   * Result of the extra checks run on lock (checkWeiCha, checkHeGui, checkDuiZhang,
   * checkPingZheng). For CK_NO_EXE, printInfo writes no pass or fail entry for that check.
   */
  public static enum Ck_RES_ENUM{CK_PASS,CK_NO_PASS,CK_NO_EXE};  // 检查结果，通过，未通过，未执行
  /**
   * Summary message returned to the caller as the memo of updateById's result. It is only ever
   * assigned, never cleared, so once set by one row it is still present for later rows handled by
   * the same instance.
   */
  public String C_Mes_Detail = "";
  /**
   * C_EXECUTE value given by getEConfirmList to a created row when the port has no valuation net
   * value for that date.
   */
  private static final String SIGN_UNBUILD = "UNBUILD";

  /**
   * Maps a business date to the port codes handled by a lock batch. It is created lazily and never
   * cleared, and it drives the kettle jobs that run after the lock loop.
   */
  private HashMap<String,List<String>> portMap = null;
  /**
   * Created lazily by isDoKettle, updateById or JobThread.run, whichever needs it first. JobThread
   * instances may assign it from their own threads.
   */
  private IKettleDataService kettleService = null;
  /**
   * Maps a port code to the business dates whose lock result qualifies for a data push. It is
   * cleared at the start of each lock batch and filtered by port class in updateById's finally
   * block.
   */
  private HashMap<String,List<String>> PushDataPortMap;
  /**
   * Handed to confirm as its last argument and exposed through getRecordList.
   */
  private List<BEN_RECORD> recordList = new ArrayList<BEN_RECORD>();
  /**
   * When set through setUserCode, it replaces the context user as the modifier and adds the
   * WebService-channel prefix to the logged item names.
   */
  private String userCode = "";

  /**
   * Dispatch id given to every log record this class creates. It stays a single space unless the
   * map constructor supplies one.
   */
  private String c_Dispatch_ID = " ";
  /**
   * When non-empty, check() runs the valuation-versus-finance comparison first, for every
   * execType.
   */
  private String idfCode = "";
  private String funcode = "";
  /**
   * Set by confirmNavByPortAndDate and never reset. While non-empty it is stamped on each record,
   * and it suppresses both the kettle jobs and the data push.
   */
  private String reportCode = "";
  /**
   * confirm() appends its record to this list in its finally block, so rows that fail their checks
   * are included too.
   */
  private List<BEN_RECORD> allRecordList = new ArrayList<BEN_RECORD>(); //所有的record记录
  /**
   * The same object is also assigned to the inherited dao field, so dao.insert/updateById and the
   * serviceDao queries use one DAO.
   */
  private EConfirmDao serviceDao = null;
  /**
   * Execution logger. It is created on first use by initLog, by check(3 args) or by the unlock
   * path in updateById.
   */
  private ILogger sender = null;
  /**
   * Process code written into every log. queryByConditions and updateById overwrite it with their
   * argument.
   */
  private String execProcCode = "";
  /**
   * VAT book lock service, created lazily. The unlock DAO update and confirm's NAV_SD_ZZSTZ step
   * both need it.
   */
  private IVatLockBookService lockBookService = null;

  /**
   * The no-argument constructor leaves sender null and the id fields at their defaults, so it
   * relies on lazy creation later.
   */
  public EConfirmService() throws Exception
  {
    serviceDao = new EConfirmDao(DbPoolFactory.getInstance().getPool(), new EConfirmSqlBuilder());
    dao = serviceDao;
    recordList = new ArrayList<BEN_RECORD>();
    PushDataPortMap = new HashMap<String,List<String>>();
  }
  /**
   * Takes the dispatch, IDF, operation and function codes from a scheduler map. String.valueOf
   * turns a missing key into the text "null" rather than null.
   */
  public EConfirmService(HashMap<String, Object> hmData) throws Exception
  {

    // 第一步获取参数
    c_Dispatch_ID = String.valueOf(hmData.get("C_DISPATCH_ID"));

    idfCode = String.valueOf(hmData.get("C_IDF_CODE"));
    execProcCode = String.valueOf(hmData.get("C_OPER_CODE"));
    funcode = String.valueOf(hmData.get("C_FUN_CODE"));//模块编号

    serviceDao = new EConfirmDao(DbPoolFactory.getInstance().getPool(), new EConfirmSqlBuilder());
    dao = serviceDao;
    sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
    PushDataPortMap = new HashMap<String,List<String>>();
  }
  @Override
  public QueryRes queryByCondition(HashMap<String, Object> paraMap) {
    return this.queryByConditions(paraMap, execProcCode);
  }
  /**
   * Returns stored rows merged with computed ones, one per requested port and day, with the
   * valuation and finance net values and their difference filled in. If ARRAY_C_PORT_CODE is
   * blank, the stored rows are returned unchanged. Any failure returns null.
   */
  public QueryRes queryByConditions(HashMap<String, Object> paraMap,String execProcCode)
  {
    // A showDif of "1" later drops the rows whose two net values are equal. The key is removed so
    // that the base query does not treat it as a filter.
    String showDif = "";
    if(paraMap.get("showDif") != null){
    	showDif = (String)paraMap.get("showDif");
    	paraMap.remove("showDif");
    }
    this.execProcCode = execProcCode;
    Connection conn = null;
    List<BasePojo> confirmList;
    HashMap<String,EConfirm> firmMap;
    HashMap<String, List<String>> hmSignPortList = new HashMap<String, List<String>>();
    try
    {
      // C_EXECUTE is removed and put back only when it is LOCK. Any other value, such as UNLOCK or
      // FULL, therefore queries rows of every state, and getEConfirmList then creates the missing
      // ones.
      String lockSignState = String.valueOf(paraMap.remove("C_EXECUTE"));
      if (SIGN_LOCK.equals(lockSignState))
      {
        paraMap.put("C_EXECUTE",lockSignState);
      }

      // menuId is taken from C_FUN_CODE only when the inherited field is still unset. The created
      // rows use it as their business class and item.
      if (menuId == null){
        if(paraMap.get("C_FUN_CODE") != null){
          menuId = paraMap.get("C_FUN_CODE").toString();
        }
      }
      QueryRes res = super.queryByCondition(paraMap, null);
      confirmList = res.getDataList();
      // firmMap is keyed by "date:port". hmSignPortList is keyed by "state:date" and holds port
      // codes, which is how the locked ports of each day are found below.
      firmMap = toMap(confirmList, hmSignPortList);
      List<BasePojo> newConfirmList = new ArrayList<BasePojo> ();
      String ports = "";
      ports = (String)paraMap.get("ARRAY_C_PORT_CODE");
      if (ports == null || ports.trim().length() <1) {
        return res;
      }
      // The pool is created per call and shut down in the finally block. Each task handles one
      // port on one date, so the task count is ports multiplied by days.
      ExecutorService executorService = Executors.newFixedThreadPool(8);
      List<Future<List<BasePojo>>> futures = new ArrayList<Future<List<BasePojo>>>();
      String[] portCodes = ports.split(",");
      //按日期逐日拆分，分别计算每一天的净值
      Date startDate = YssFun.toDate((String)paraMap.get("D_START_DATE"));
      Date endDate = YssFun.toDate((String)paraMap.get("D_END_DATE"));
      final int days = YssFun.dateDiff(startDate, endDate);
      // The port converter map is made to exist up front, so that the checks after the loop see an
      // IPortDataService entry and do not replace it.
      if(res.getShowConvertAssemble()==null) {
        HashMap<String, HashMap<String, String>> m = new HashMap<String, HashMap<String, String>>();
        res.setShowConvertAssemble(m);
      }
      if(res.getShowConvertAssemble().get(IPortDataService.class.getSimpleName())==null) {
        HashMap<String, String> portDicMap = new HashMap<String, String>();
        res.getShowConvertAssemble().put(IPortDataService.class.getSimpleName(), portDicMap);
      }
      // One connection serves the per-day bulk reads done on this thread, and the outer finally
      // block releases it. Each task opens its own connection.
      conn = serviceDao.loadNewConnection();
      AssetReportStatistic reportStatis = new AssetReportStatistic();
      reportStatis.setDbConn(conn);
      AssetStatsService assetStatsService = new AssetStatsService();
      assetStatsService.setDbConn(conn);
      // The custodian and asset-type lookups are fetched once for the whole port list and shared,
      // read-only, by the tasks.
      HashMap<String, String> Tgr = getTgr(ports);
      HashMap<String, String> assTypeMap = getAssType(ports);
      final List<String> portList = Arrays.asList(portCodes);

      try{
    	  final String showDifCopy = showDif;
    	  final String lockSignStateCopy = lockSignState;
    	  // The clones are shallow. The EConfirm objects inside firmMap are still shared with the
    	  // query result, and getEConfirmList writes the net values onto them.
    	  final HashMap<String,EConfirm> firmMapCopy = (HashMap<String,EConfirm>)firmMap.clone();
    	  final HashMap<String, String> TgrCopy = (HashMap<String, String>)Tgr.clone();
    	  final HashMap<String, String> assTypeMapCopy = (HashMap<String, String>)assTypeMap.clone();
    	  //先统一取出每日的估值净值和锁定净值，再按组合分线程处理
    	  for(int i=0;i<=days;i++) {
    		  //处理某一天
    	      Date d_CurrDate = YssFun.addDay(startDate, i);
    	      String bizDate = YssFun.formatDate(d_CurrDate);
    	      // Valuation net values for all ports of the day are computed once here, before the
    	      // tasks start, and are not recomputed in each thread.
    	      HashMap<String, Double> gzjzMap = reportStatis.assetTotalItemValueByPortType(portList, d_CurrDate, "TOTAL", AssetItemsConsts.ZCJZ);
    	      HashMap<String, Double> lockedNvMap = null;
    	      // Locked net values are fetched only when at least one stored row on that date is
    	      // LOCK, and only for those ports.
    	      String lockedKey = SIGN_LOCK + ":" + bizDate;
    	      if (hmSignPortList.containsKey(lockedKey)) {
    	    	  List<String> lockedPortList = hmSignPortList.get(lockedKey);
    	    	  lockedNvMap = assetStatsService.assetLockedNetValue(lockedPortList, d_CurrDate);
    	      }
    	      // An empty map stands in for null, so every task can call containsKey on it.
    	      final HashMap<String, Double> lockedNvMapCopy = lockedNvMap != null ? (HashMap<String, Double>) lockedNvMap.clone(): new HashMap<String, Double> ();
    	      final HashMap<String, Double> gzjzMapCopy = (HashMap<String, Double>)gzjzMap.clone();
    	      for(final String port : portCodes) {
    	    	  //分线程
    		      final String portCopy = port;
    		      final Date d_CurrDateCopy = d_CurrDate;
    		      // Futures are collected in date-then-port order. The result list follows that
    		      // order because each future is joined in turn.
    		      futures.add(executorService.submit(
    		    		  new Callable<List<BasePojo>>() {
    		    			  @Override
    		    			  public List<BasePojo> call() throws Exception
    		    			  {
    		    				  return getEConfirmList(showDifCopy,
    		    						  portCopy,
    		    						  lockSignStateCopy,
    		    						  d_CurrDateCopy,
    		    						  firmMapCopy,
    		    						  gzjzMapCopy,
    		    						  lockedNvMapCopy,
    		    						  TgrCopy,
    		    						  assTypeMapCopy);
    		    			  }
    		    		  }
    		    		  ));
    	      }
    	  }
	      // get() blocks until that task finishes. A failed task is only logged, and its rows are
	      // missing from the result.
	      for (Future<List<BasePojo>> future : futures) {
		        try {
		          newConfirmList.addAll(future.get());
		        }catch (Exception e)
		        {
		          logger.error(e.getMessage());
		        }
		      }
      }catch(Exception ex){
    	  logger.info("净值确认：根据条件查询净值确认数据失败",ex);
      }
      finally {
        // shutdown() stops new tasks but does not cancel queued ones. On the normal path every
        // future has already been joined.
        executorService.shutdown();
      }
      // The stored rows are replaced by the computed list. A stored row is kept only if its port
      // and date were part of the requested list and range.
      res.setDataList(newConfirmList);
	  // Each display converter is added only when absent, so converters already supplied by the
	  // base query are kept.
	  if (!res.getShowConvertAssemble().containsKey(IUserDataService.class.getSimpleName())) {
	      IUserDataService userService = (IUserDataService) YssServiceFactory.getInstance().createService(IUserDataService.class);
	      res.getShowConvertAssemble().put(IUserDataService.class.getSimpleName(), userService.getKeyConvertMap());
	  }
	  if (!res.getShowConvertAssemble().containsKey(IPortDataService.class.getSimpleName())) {
	      IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
	      res.getShowConvertAssemble().put(IPortDataService.class.getSimpleName(), portDataService.getKeyConvertMap());
	  }
      if (!res.getShowConvertAssemble().containsKey(IVocDataService.class.getSimpleName())) {
	      IVocDataService vocDataService = (IVocDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
	      res.getShowConvertAssemble().put(IVocDataService.class.getSimpleName(), vocDataService.getKeyConvertMap());
	  }
	  if (!res.getShowConvertAssemble().containsKey(ICheckStateDataService.class.getSimpleName())) {
	      ICheckStateDataService checkStateDataService = (ICheckStateDataService) YssServiceFactory.getInstance().createService(ICheckStateDataService.class);
	      res.getShowConvertAssemble().put(ICheckStateDataService.class.getSimpleName(), checkStateDataService.getKeyConvertMap());
	  }
      return res;
    }
    catch (Exception ex)
    {
      // The null return is checked by confirmNavByPortAndDate and doBusOper.
      logger.log("净值确认：根据条件查询净值确认数据失败", ex);
      return null;
    } finally {
      // Releases the connection used for the bulk reads. Task connections are released inside
      // getEConfirmList.
      DbFun.releaseConnection(conn);
    }
  }

  /**
   * Chain of preconditions for locking or unlocking one row. It returns false to stop the
   * operation and records the reason in detailLog. Unlock passes once the build-date and
   * clear-date checks pass. Lock additionally needs asset statistics, then the function-parameter
   * checks when isCheckExe is "1", and finally the rule chosen by NAV_PREDAY_LOCKED about earlier
   * days. Any exception, including a port missing from the cache, returns false.
   */
  public boolean check(EConfirm confirm, BEN_RECORD ben_Record,
		  				EConfirmLog log, String isCheckExe,
		  				String execType, EConfirmDetailLog detailLog)
  {
    try
    {
      String msg = "";
      HashMap<String,String> paraMap = null;
      PortCache portCache = (PortCache) CacheManager.getInstance().
          getCache(CacheGroup.PORT);
      Port portsec = portCache.getCacheByKey(confirm.
          getC_PORT_CODE());
      IFrAstStatService assetStatsService = (IFrAstStatService)YssServiceFactory.
          getInstance().createService(IFrAstStatService.class);

      SecMktService marketValueService = new SecMktService();

      // 检查昨天的净值是否锁定
      Date currDate = YssFun.parseDate(confirm.getD_BIZ_DATE());
      String yestDate = YssFun.formatDate(YssFun.addDay(currDate, -1));
      // This record of the previous day is loaded once and drives the whole previous-day section
      // at the end of the method.
      EConfirm yestConfirm = serviceDao.queryYesUnLockEConfirm(yestDate,
          confirm.getC_PORT_CODE());
      List<String> listSec = marketValueService.QuerySGSecMpMap(confirm.
          getC_PORT_CODE(), currDate);


      // Because of the evaluation order, the net-value comparison (and its error log) runs for any
      // execType whenever idfCode is set. Only a lock is blocked by a mismatch.
      if (!StringUtil.IsNullOrEmpty(idfCode)&&!
          checkNetAssValueCheck(assetStatsService, confirm, ben_Record, detailLog) &&
          SIGN_LOCK.equalsIgnoreCase(execType))
      {
        return false;
      }
      // Finding mapped securities for the port on this date only logs E002. It does not block the
      // lock.
      if (listSec.size() > 0 && SIGN_LOCK.equalsIgnoreCase(execType))
      {

      	InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logErro(SelfInfoType.E002, infoHolder, null);
      }

      // dateDiff(a, b) counts the days from a to b, so a negative value means the business date is
      // before the port's build date. That blocks both lock and unlock.
      if (YssFun.dateDiff(YssFun.toDate(portsec.getD_BUILD()), currDate) < 0)
      {
    	InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logErro(SelfInfoType.E003, infoHolder, null);

        return false;
      }

      // A negative value here means the clear date is before the business date. A row after the
      // clear date can be neither locked nor unlocked.
      if (YssFun.dateDiff(currDate, portsec.getD_CLEAR())<0)
      {
    	InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logErro(SelfInfoType.E004, infoHolder, null);
        return false;
      }
      if (!SIGN_LOCK.equalsIgnoreCase(execType)){
    	  return true;
      }


      // 必须要在资产统计指标里面能查到对应组合对应日期的总资产
      if (!assetStatsService.getAssetStatsPojos(
          portsec.getC_PORT_CODE(), currDate))
      {
    	InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logErro(SelfInfoType.E005, infoHolder, null);

        return false;
      }

      // A value other than "1" skips every parameter check below. doBusOper passes "0" and
      // confirmNavByPortAndDate passes "1".
      if (!isCheckExe.equals("1")){
    	  return true;
      }
      /**
       * 下面开始进行功能参数中的校验
       */
      //获得功能参数内容
      paraMap = serviceDao.getNavConfirmParams(confirm.getC_PORT_CODE(), currDate);
      // A failed voucher check blocks the lock only when JUDGECONFIRM is "0". With "1", the same
      // condition is reported later by checkPingZheng in the lock summary.
      if ("1".equals(paraMap.get("NAV_SHPZ"))
    		  && !checkShpzCheck(confirm, portsec, ben_Record, detailLog)
    		  && "0".equals(paraMap.get("JUDGECONFIRM"))){
    	return false;
      }
	  //净值判断选项设置为不进行锁定检查
      if ("1".equals(paraMap.get("JUDGECONFIRM"))) {
	      return true;
	  }
      // When NAV_FINANCE is "1", a mismatch between the valuation and finance net values blocks
      // the lock, and a fixed message goes into the detail record.
      if("1".equals(paraMap.get("NAV_FINANCE"))
    	  && !checkNetAssValueCheck(assetStatsService, confirm, ben_Record, detailLog)
          && SIGN_LOCK.equalsIgnoreCase(execType)){
    	msg = "估值和财务数据核对不一致!";
    	detailLog.getGiven_record().setC_Mes_Detail(msg);
  		return false;
      }
      //对账检查
      if ("1".equals(paraMap.get("NAV_DZDZ")))
        return checkDzdzCheck(confirm, portsec, ben_Record,detailLog);

      /**
       *  前一工作日净值是否锁定的检查
       */
      if("LOCKED_NO".equals(paraMap.get("NAV_PREDAY_LOCKED")))
        return true;
      // With no record for the previous day, the lock is blocked only when that day is after the
      // build date. For example, a business date one day after the build date has yestDate equal
      // to the build date, the diff is 0, and the lock passes. Two days after the build date gives
      // a diff of 1 and blocks.
      if (yestConfirm == null)
      {

        if (YssFun.dateDiff(YssFun.toDate(portsec.getD_BUILD()),
                            YssFun.toDate(yestDate)) > 0)
        {

          msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + portsec.getD_BUILD() +
              "]日期的净值尚未锁定！";
          InfoPlaceHolder infoHolder = new InfoPlaceHolder();
      	  infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		  infoHolder.setAccDate(yestDate);
		  infoHolder.setFunCodeId(FunEnum.eConfirm);
          detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
          detailLog.getGiven_record().setC_Mes_Detail(msg);
          return false;
        }
        return true;
      }

      // The previous day exists but is unlocked. Each NAV_PREDAY_LOCKED mode applies its own
      // window below.
      if (SIGN_UNLOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
      {

        if("LOCKED_ONEDAY".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
          // LOCKED_ONEDAY needs the previous calendar day to be confirmed, as reported by the DAO.
          boolean yestConfirmONEDAY = isValueConfirmed(YssFun.toDate(yestDate), confirm.getC_PORT_CODE());
          if(!yestConfirmONEDAY){
            msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "前一日的净值尚未锁定";
            InfoPlaceHolder infoHolder = new InfoPlaceHolder();
        	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
    	    infoHolder.setAccDate(yestDate);
    	    infoHolder.setFunCodeId(FunEnum.eConfirm);
            detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
            detailLog.getGiven_record().setC_Mes_Detail(msg);
            return false;
          }
          return true;
        }else if("LOCKED_ONEMONTH".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
          // LOCKED_ONEMONTH counts the locked rows from 30 days back, or from the build date when
          // that is later. It needs at least min(30, days in the window). For example, a port
          // built 10 days earlier needs 10 locked days; an older port needs 30.
          Date ONEMONTH = YssFun.addDay(currDate, -30);
          Date buildDate = YssFun.toDate(portsec.getD_BUILD());

          if(YssFun.dateDiff(ONEMONTH, buildDate) > 0 && YssFun.dateDiff(ONEMONTH, currDate) >= 0){
          	ONEMONTH = buildDate;
          }

          // 查询近一个月内已锁定的净值数量
          int yestConfirmONEMONTH = serviceDao.queryonemonthLockEConfirm(currDate, ONEMONTH, confirm.getC_PORT_CODE());
          if(yestConfirmONEMONTH < (YssFun.dateDiff(ONEMONTH, currDate) > 30 ? 30 : YssFun.dateDiff(ONEMONTH, currDate))){
            msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "在近30日内的净值尚未锁定";
            InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    		infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
    		infoHolder.setAccDate(ONEMONTH+"至"+currDate);
    		infoHolder.setFunCodeId(FunEnum.eConfirm);
            detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
            detailLog.getGiven_record().setC_Mes_Detail(msg);
            return false;
          }
          return true;

	    }else if("LOCKED_LATESTYEAR".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
	    	// LOCKED_LATESTYEAR starts at January 1 of the business year, or at the build date
	    	// when that falls later in the year and not after the business date. The DAO returns
	    	// the still-unlocked dates as text, and any such text blocks the lock.
	    	Date yearBeginDate = YssFun.toDate(YssFun.getYear(currDate)+"-01-01");
	    	Date buildDate = YssFun.toDate(portsec.getD_BUILD());
	    	
	    	if(YssFun.dateDiff(yearBeginDate, buildDate) > 0
	    			&& YssFun.dateDiff(buildDate, currDate) >= 0){              //开始日期取最大日期
	        	yearBeginDate = buildDate;
	        }
			// 查询未锁定的日期返回
			String allDates = serviceDao.queryLastYearLockEConfirm(currDate, yearBeginDate, confirm.getC_PORT_CODE());
			if (!StringUtil.IsNullOrEmptyT(allDates)) {
				// This summary is also placed in C_Mes_Detail, so updateById reports it as the
				// memo of the whole batch.
				C_Mes_Detail = "[" + portsec.getC_PORT_NAME_ST() + "]存在净值尚未锁定" + ",详细日期见日志<br>";
				msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "在[" + allDates + "]的净值尚未锁定";
				InfoPlaceHolder infoHolder = new InfoPlaceHolder();
				infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
				infoHolder.setAccDate(allDates);
				infoHolder.setFunCodeId(FunEnum.eConfirm);
				detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
				detailLog.getGiven_record().setC_Mes_Detail(msg);
				return false;
			}
			return true;
        }

        // No recognised mode, for example an absent parameter: the unlocked previous day is only
        // logged as a warning, and the lock still passes.
        if (YssFun.dateDiff(YssFun.toDate(portsec.getD_BUILD()),
                            YssFun.toDate(yestDate)) > 0)
        {

          msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + yestConfirm.getD_BIZ_DATE() +
              "]日期的净值尚未锁定！";

          InfoPlaceHolder infoHolder = new InfoPlaceHolder();
        	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
			infoHolder.setAccDate(yestConfirm.getD_BIZ_DATE());
			infoHolder.setFunCodeId(FunEnum.eConfirm);
            detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
            detailLog.getGiven_record().setC_Mes_Detail(msg);
          ben_Record.appendDetailMes(msg);
        }
        return true;
      }
      else
      {
        // A previous-day state that is neither UNLOCK nor LOCK, such as UNBUILD, passes without
        // further checks.
        if (!SIGN_LOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
          return true;
      }
      // The previous day is locked, but the chosen mode still checks its own window. A locked
      // previous day alone does not satisfy ONEMONTH or LATESTYEAR.
      if("LOCKED_ONEDAY".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
        boolean yestConfirmONEDAY = isValueConfirmed(YssFun.toDate(yestDate), confirm.getC_PORT_CODE());
        if(!yestConfirmONEDAY){
          msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "前一日的净值尚未锁定";
          InfoPlaceHolder infoHolder = new InfoPlaceHolder();
      	  infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
    	  infoHolder.setAccDate(yestDate);
    	  infoHolder.setFunCodeId(FunEnum.eConfirm);
          detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
          detailLog.getGiven_record().setC_Mes_Detail(msg);
          return false;
        }
        return true;
      }else if("LOCKED_ONEMONTH".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
        Date ONEMONTH = YssFun.addDay(currDate, -30);
        Date buildDate = YssFun.toDate(portsec.getD_BUILD());

        if(YssFun.dateDiff(ONEMONTH, buildDate) > 0 && YssFun.dateDiff(ONEMONTH, currDate) >= 0){
        	ONEMONTH = buildDate;
        }

        // 查询近一个月内已锁定的净值数量
        int yestConfirmONEMONTH = serviceDao.queryonemonthLockEConfirm(currDate, ONEMONTH, confirm.getC_PORT_CODE());
        if(yestConfirmONEMONTH < (YssFun.dateDiff(ONEMONTH, currDate) > 30 ? 30 : YssFun.dateDiff(ONEMONTH, currDate))){
          msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "在近30日内的净值尚未锁定";
          InfoPlaceHolder infoHolder = new InfoPlaceHolder();
  	      infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
  		  infoHolder.setAccDate(ONEMONTH+"至"+currDate);
  		  infoHolder.setFunCodeId(FunEnum.eConfirm);
          detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
          detailLog.getGiven_record().setC_Mes_Detail(msg);
          return false;
        }
        return true;

      }else if("LOCKED_LATESTYEAR".equals(paraMap.get("NAV_PREDAY_LOCKED"))){
    	Date yearBeginDate = YssFun.toDate(YssFun.getYear(currDate)+"-01-01");  //获取起始日期
    	Date buildDate = YssFun.toDate(portsec.getD_BUILD());
    	                                             //获取组合日期
    	if(YssFun.dateDiff(yearBeginDate, buildDate) > 0
    			&& YssFun.dateDiff(buildDate, currDate) >= 0){              //开始日期取最大日期
        	yearBeginDate = buildDate;
        }
		// 查询未锁定的日期返回
		String allDates = serviceDao.queryLastYearLockEConfirm(currDate, yearBeginDate, confirm.getC_PORT_CODE());
		if (!StringUtil.IsNullOrEmptyT(allDates)) {
			C_Mes_Detail = "[" + portsec.getC_PORT_NAME_ST() + "]" + "存在净值尚未锁定" + ",详细日期见日志<br>";
			msg = "[" + portsec.getC_PORT_NAME_ST() + "]" + "在[" + allDates + "]的净值尚未锁定";
			InfoPlaceHolder infoHolder = new InfoPlaceHolder();
			infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
			infoHolder.setAccDate(allDates);
			infoHolder.setFunCodeId(FunEnum.eConfirm);
			detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
			detailLog.getGiven_record().setC_Mes_Detail(msg);
			return false;
		}
		return true;
      }

      // Default mode with a locked previous record: the day after that record is computed. If that
      // day is on or before the build date, or equals the business date, there is no gap.
      // Otherwise the first missing day is logged, and the lock still passes.
      yestDate = YssFun.formatDate(YssFun.addDay(YssFun.toDate(yestConfirm.
          getD_BIZ_DATE()), 1));

      if (YssFun.dateDiff(YssFun.toDate(portsec.getD_BUILD()),
                          YssFun.toDate(yestDate)) <= 0 ||
          yestDate.equalsIgnoreCase(confirm.getD_BIZ_DATE()))
        return true;

      msg = "[" + portsec.getC_PORT_NAME_ST() + "]在[" + yestDate + "]日期的净值尚未锁定";

      InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    	infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
		infoHolder.setAccDate(yestDate);
		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logInfo(SelfInfoType.E009, infoHolder, null);
        detailLog.getGiven_record().setC_Mes_Detail(msg);
      return true;
    }
    catch (Exception ex)
    {
      logger.log("净值确认：检查确认信息失败", ex);
      return false;
    }

  }

  /**
   * Compares the valuation table's total net asset row with the finance net value for the port and
   * date, after scaling the finance value to 2 decimals. It returns false and logs E001 when they
   * differ, and true when no valuation rows exist.
   */
  private boolean checkNetAssValueCheck(IFrAstStatService assetStatsService,
                                        EConfirm confirm, BEN_RECORD ben_Record, EConfirmDetailLog detailLog)throws Exception {
	    PortCache portCache = (PortCache) CacheManager.getInstance().
      	  getCache(CacheGroup.PORT);
      	Port portsec = portCache.getCacheByKey(confirm.
      	  getC_PORT_CODE());
      	Date currDate = YssFun.parseDate(confirm.getD_BIZ_DATE());
      	List<FrAstStat> assetStatsData = assetStatsService.getAssetStatsData(
        	  portsec.getC_PORT_CODE(), "ZCJZ", YssFun.formatDate(
              	  currDate), true, "TOTAL");
      	String cwsj = assetStatsService.getAssetNetValue(portsec.
    	    getC_PORT_CODE(),
    	    YssFun.formatDate(currDate));
      	// The finance value arrives as text of the form amount_tag. The tag chooses which
      	// valuation field is compared, and a text without an underscore makes the read of the
      	// second part throw.
      	String[] cwjzs = cwsj.split("_");
      	FrAstStat frAstStat = null;
      	if (assetStatsData.size() > 0 && cwjzs.length > 0)
      	{
        	frAstStat = new FrAstStat();
        	frAstStat = (FrAstStat) assetStatsData.get(0);
        	BigDecimal cwjzs0 = new BigDecimal(cwjzs[0]);
        	// 对估值表和财务获取到的数据都保留2位小数，确认是否一致
        	cwjzs0 = cwjzs0.setScale(2);
        	if (cwjzs[1].equals("HB"))
        	{
            // compareTo ignores scale, so 100.5 and 100.50 count as equal. Any non-zero difference
            // fails.
            if (YssD.subD(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), cwjzs0).
                compareTo(new BigDecimal(0)) != 0){
            	  InfoPlaceHolder infoHolder = new InfoPlaceHolder();
            	  infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
        		  infoHolder.setAccDate(confirm.getD_BIZ_DATE());
        		  infoHolder.setPortMoney(YssFun.formatNumber(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), "#,##0.##"));
        		  infoHolder.setCommMsg(YssFun.formatNumber(cwjzs0, "#,##0.##"));
        		  infoHolder.setOrigMoeny(YssFun.formatNumber(YssD.subD(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), cwjzs0), "#,##0.##"));
        		  infoHolder.setFunCodeId(FunEnum.eConfirm);
                  detailLog.logErro(SelfInfoType.E001, infoHolder, null);

                  return false;
            }
        	}
        	else
        	{
                if (YssD.subD(YssFun.toDecimal(frAstStat.getStr_Sz_Bwb()), cwjzs0).
                    compareTo(new BigDecimal(0)) != 0)
                {
                	InfoPlaceHolder infoHolder = new InfoPlaceHolder();
              	    infoHolder.setPortName(portsec.getC_PORT_NAME_ST());
            		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
            		infoHolder.setPortMoney(YssFun.formatNumber(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), "#,##0.##"));
            		infoHolder.setCommMsg(YssFun.formatNumber(cwjzs0, "#,##0.##"));
            		infoHolder.setOrigMoeny(YssFun.formatNumber(YssD.subD(YssFun.toDecimal(frAstStat.getStr_Bwb_Cb()), cwjzs0), "#,##0.##"));
            		infoHolder.setFunCodeId(FunEnum.eConfirm);
                    detailLog.logErro(SelfInfoType.E001, infoHolder, null);
                  return false;
                }
            }
          }
      return true;
    }

  /**
   *
   * @description 对审核通过的数据进行解锁与锁定
   */
  public String updateById(List<BasePojo> pojoList,String execProcCode,String isCheckExe,String execType)
  {
    String retInfo = "";
    this.execProcCode = execProcCode;
    EConfirm currPojo = null;
    BizControlFactor factor = new BizControlFactor();
    EConfirmPushDataHandler pushDataService = null;
    ExecutorService executorService = null;
    //锁定时，在所有组合循环完毕后再统一推送数据
    if (execType.equals(SIGN_LOCK)){
    	pushDataService = EConfirmPushDataHandler.getInstance();
    	PushDataPortMap.clear();
    }
    try
    {
      // An empty list returns an empty string. The finally block still runs, but with an empty
      // push map nothing is sent.
      if((pojoList == null)||(pojoList.size() == 0)){
        return retInfo;
      }

      currPojo = (EConfirm) pojoList.get(0);
      List<BasePojo> secMpList = new ArrayList<BasePojo>();
      // The eight threads are used only by the clearing-data transfer tasks queued after the lock
      // or unlock loop.
      executorService = Executors.newFixedThreadPool(8);
      //根据execType判断是解锁还是锁定
      if (SIGN_LOCK.equalsIgnoreCase(execType)){
        for(BasePojo pojo : pojoList){
          BEN_RECORD ben_Record = null;
          currPojo = (EConfirm) pojo;
          // Rows that are already locked are skipped entirely. They get no log, no mapping and no
          // kettle entry.
          if (currPojo.getC_EXECUTE().equals(SIGN_LOCK)){
            continue;
          }
          ben_Record = new BEN_RECORD();
          // 对账、核对、未锁定
          BEN_RECORD recordRes = this.confirm(currPojo, ben_Record,isCheckExe,execType,recordList);

          if(!StringUtil.IsNullOrEmptyT(reportCode)){
        	  recordRes.setC_Report_Code(reportCode);
          }

          if(recordRes != null){
        	recordRes.setC_Item_Code(getMenuId());
        	recordRes.setC_Item_Name("净值确认");
        	if (!StringUtil.IsNullOrEmptyT(userCode))
        	{
        		recordRes.setC_Item_Name("WebService通道-净值确认");
        	}
          	// The business control hook is initialised per row with the port, the effective user
          	// and the menu, and then receives that single record.
          	factor.init(currPojo.getC_PORT_CODE(),
          				StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode,
          				getMenuId(), "", "", "");
          	
          	List<BEN_RECORD> list = new ArrayList<BEN_RECORD>();
          	list.add(recordRes);
          	factor.after(list);
          }
          //循环调用证券行情日终导出接口
          secMpList.clear();
	          secMpList.add(pojo);
	          doSecMpMaping(secMpList);
	          doGzPriceMaping(secMpList);
          //按日期记录已处理的组合
          if(portMap == null){
            portMap = new HashMap<String,List<String>>();
          }

          ArrayList<String> list = new ArrayList<String>();
          list.add(currPojo.getC_PORT_CODE());
          if (portMap.containsKey(currPojo.getD_BIZ_DATE())) {
            for (String strTemp : portMap.get(currPojo.getD_BIZ_DATE())) {
              list.add(strTemp);
            }
          }
          portMap.put(currPojo.getD_BIZ_DATE(), list);
          // 锁定成功，或仅有电子对账、净值未锁定告警时，记录组合和日期用于推送数据
          if (recordRes != null  && pushDataService != null
        		  && (	recordRes.getC_Doing_Type() == BEN_RECORD.DoingType.Success
        		  		|| recordRes.getC_Doing_Type() == BEN_RECORD.DoingType.Warn &&
        		  		(
        		  		recordRes.getC_Mes_Detail().indexOf("电子对账") > -1 ||
        		  		recordRes.getC_Mes_Detail().indexOf("净值尚未锁定") > -1
        		  		)
        		  	)
        	){
        	  if (!PushDataPortMap.containsKey(currPojo.getC_PORT_CODE())) {
        		  PushDataPortMap.put(currPojo.getC_PORT_CODE(), new ArrayList<String>());
        	  }
        	  PushDataPortMap.get(currPojo.getC_PORT_CODE())
        	  					.add(currPojo.getD_BIZ_DATE());
          }
        }
        //执行kettle任务
        if(portMap != null){
		   boolean isDoKettle = false;
		   try {
			   // Kettle runs only when the jobs are available and no reportCode is set. A failure
			   // here is sent to the user as a message rather than aborting the batch.
			   isDoKettle = isDoKettle() && StringUtil.IsNullOrEmptyT(reportCode);
		   }catch(Exception ex){
			   Exception ex1 = YssException.getUnReflectException(ex);
		       UserMessage msg = UserInfoProducer.createMessage(ex1.getMessage(), ((ApplicationWrapper)context.getLocalAppInfo()).getNativeApplication(), null, "");
		       UserInfoProducer.getInstance().send(msg, context.getLogInfo().getLogUser());
		   }
		   if(isDoKettle){
			   // For each date, the two base-data jobs run synchronously once for all ports. The
			   // two adjustment jobs then run on new threads, one thread per chunk of up to 999
			   // ports.
			   Iterator<Map.Entry<String, List<String>>> iterPort = portMap.entrySet().iterator();
			   while (iterPort.hasNext()) {
				   Map.Entry<String,List<String>> entry = iterPort.next();
				   List<String> commJobs = new ArrayList<String>();
				   commJobs.add("BaseInfo");  //执行报表需要的相关基础数据
				   commJobs.add("Information");//执行报表需要的相关基础数据
				   HashMap<String, String> params = new HashMap<String,String>();
				   // actDate is passed as the text of a to_date expression built from the date
				   // string, not as a bound value.
				   params.put("actDate","to_date('" + entry.getKey() + "','yyyy-MM-dd')");
				   if (kettleService==null){
				       kettleService = (IKettleDataService)YssServiceFactory.getInstance().createService(IKettleDataService.class);
				   }
				   kettleService.runJobs(commJobs, params);	
				   commJobs = new ArrayList<String>();
				   commJobs.add("Cash");  //调账
				   commJobs.add("Transaction");//调账
				   List<String> conSqls = getPortCodesSqlInList(entry.getValue());
				   for (String conSql: conSqls) {
					   params = new HashMap<String,String>();
					   params.put("actDate","to_date('" + entry.getKey() + "','yyyy-MM-dd')");
					   params.put("portCode",conSql);
					   new Thread(new JobThread(context.getLogInfo(),commJobs,params)).start();
				   }
			   }
		   }
        }
      }else{
          // Unlocking processes the rows from the last one to the first.
          for (int i = pojoList.size() - 1; i >= 0; i--) {
            BEN_RECORD ben_Record = null;
            currPojo = (EConfirm) pojoList.get(i);
            // 取消净值确认时，如果有月度净值确认锁定，则不解锁
            List<BasePojo> mConfirmList = checkMConfirm(currPojo);

            if (mConfirmList != null && mConfirmList.size() > 0) {
              if (sender == null) {
                sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
              }

              // 开始记录日志信息
              ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
              ben_Record.init(currPojo.getC_PORT_CODE(), "",
                              YssFun.toDate(currPojo.getD_BIZ_DATE()));

              ben_Record.BeginLog();
              sender.write(execProcCode, ben_Record);

              ben_Record.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
              ben_Record.EndLog_Fail("解锁失败，" +
                                     Integer.parseInt(currPojo.
                                                      getD_BIZ_DATE().substring(5, 7)) +
                                     "月月度净值已锁定");
              ben_Record.appendDetailMes_Red("解锁失败，" +
                                             Integer.parseInt(currPojo.
                                                              getD_BIZ_DATE().substring(5, 7)) +
                                             "月月度净值已锁定");

              sender.write(execProcCode, ben_Record);

              continue;
            }
            // An already-unlocked row is skipped, but only after the monthly check, so it can
            // still produce a monthly-lock failure record.
            if (currPojo.getC_EXECUTE().equals(SIGN_UNLOCK)) {
              continue;
            }

            if(lockBookService == null)
            {
              lockBookService = (IVatLockBookService)YssServiceFactory.getInstance().
                      createService(IVatLockBookService.class);
            }
            BEN_RECORD recordRes = this.confirm(currPojo, ben_Record,isCheckExe,execType,recordList);

            // The later dates are unlocked in the database only when confirm() passed this row's
            // checks and set it to UNLOCK. Their batch log is appended to the record.
            String batchExeLogs = !SIGN_UNLOCK.equals(currPojo.getC_EXECUTE()) ? "" : serviceDao.update(currPojo.getC_PORT_CODE(), currPojo.getD_BIZ_DATE(),
                                                    SIGN_UNLOCK , false,StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode, lockBookService);

            if(!StringUtil.IsNullOrEmptyT(reportCode)){
          	  recordRes.setC_Report_Code(reportCode);
            }

            // The DAO's batch log for the later dates is appended to the row's record before the
            // control hook sees it.
            if (recordRes != null) {
              recordRes.appendDetailMes(batchExeLogs);
            }

            if(recordRes != null){
              recordRes.setC_Item_Code(getMenuId());
              recordRes.setC_Item_Name("净值反确认");
              if (!StringUtil.IsNullOrEmptyT(userCode))
          	  {
          		recordRes.setC_Item_Name("WebService通道-净值反确认");
          	  }
              factor.init(currPojo.getC_PORT_CODE(),
            		  	  StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode,
            	 		  getMenuId(), "", "", "");

              List<BEN_RECORD> list = new ArrayList<BEN_RECORD>();
          	  list.add(recordRes);
          	  factor.after(list);
            }
          }

          // The unlock mapping runs on the whole input list, including the rows that were skipped
          // above.
          serviceDao.doSecMpMapForUnlock(pojoList);
      }

      // A transfer task is queued for every input row, including skipped or failed ones, using the
      // row's C_EXECUTE as it stands after the loop. Failures are logged without the exception.
      for (Object element : pojoList) {
          final EConfirm pojo = (EConfirm) element;
          //净值确认后，迁移清算中间交易表数据到历史表
          executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
		            serviceDao.transferClrTempTabData(pojo.getC_PORT_CODE(), pojo.getD_BIZ_DATE(), pojo.getC_EXECUTE());
		      	} catch (Exception e) {
		            logger.info("净值确认：净值确认后迁移清算中间交易数据表到历史表");
		        }
			}
		});
        }
        // substring(10) removes a fixed 10-character prefix before JSON parsing, and the rebuilt
        // string puts MvcConstant._JSONRetInfoTitle back in front. The two must therefore match in
        // length.
        retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
        if (!StringUtil.IsNullOrEmptyT(C_Mes_Detail)) {
          retInfo = retInfo.substring(10);
          ReturnObj retInfos = (ReturnObj) JsonUtil.toBean(retInfo,
              ReturnObj.class);
          RetInfo info = retInfos.getRET_INFO();
          info.setMemo(C_Mes_Detail);
          retInfos.setRET_INFO(info);
          retInfo = MvcConstant._JSONRetInfoTitle +
              JsonUtil.toString(retInfos);
        }
    }
    catch (Exception ex)
    {
      logger.log("日终确认出错!", ex);
      String errorMess = "";
      // ORA-00001 is Oracle's unique-constraint error. For it, the message names the conflicting
      // key based on the last row handled.
      if (ex.getMessage().contains("ORA-00001")){
          errorMess = ReturnInfoGenerator.getChkUniqueErrStrs(ex.getMessage(), dao, currPojo);
      }
      else{
      	  errorMess = ReturnInfoGenerator.getOperErrMsg(MvcConstant._CodeSaveErr, menuId);
      }
      // Every failure reaches the caller as an ErrorMessageException carrying the display message.
      // The finally block still pushes data and shuts the pool down.
      throw new ErrorMessageException(ex, errorMess);
    }finally{
    	// The push also runs after an exception, for the rows collected before it. Only ports of
    	// class CLS_ETF or CLS_LJ are kept, and a set reportCode suppresses the push.
    	if(pushDataService != null){
    		if(PushDataPortMap.size() > 0 && StringUtil.IsNullOrEmptyT(reportCode)){
    	        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
    	        // The loop walks an array copy of the keys, so removing entries inside it does not
    	        // disturb iteration.
    	        for(Object portKey : PushDataPortMap.keySet().toArray()){
    				String portcode = (String)portKey;
    				String datCls = portCache.getCacheByKey(portcode).getC_DAT_CLS();
    				if (!datCls.equals("CLS_ETF")
    						&& !datCls.equals("CLS_LJ")) {
    					PushDataPortMap.remove(portcode);
    				}
    			}
    			//启动线程推送数据
    			if(PushDataPortMap.size()>0){
    				pushDataService.runPushDataThread(PushDataPortMap);
    			}
    		}
    	}
    	// shutdown() lets the queued transfer tasks finish, and the method returns without waiting
    	// for them.
    	if(executorService != null)
    	{
    		executorService.shutdown();
    	}
    }
    return retInfo;
  }

  /**
   * Locks one port on one date with the full parameter checks and returns the memo text, or
   * "Success" when the query returns nothing. The reportCode it stores stays on the instance, so
   * later batches on it also skip kettle and the push.
   */
  public String confirmNavByPortAndDate(String portCode,String reportCode,Date bizDate,String executeId){
	  this.reportCode = reportCode;
	  String econfirmMsg = "Success";
	  HashMap<String,Object> paraMap = new HashMap<String,Object>();
	  paraMap.put("ARRAY_C_PORT_CODE", portCode);
	  // queryByConditions drops this UNLOCK value, so rows of every state are returned. updateById
	  // then skips those already locked.
	  paraMap.put("C_EXECUTE", "UNLOCK");
	  paraMap.put("D_START_DATE", YssFun.formatDate(bizDate));
	  paraMap.put("D_END_DATE", YssFun.formatDate(bizDate));
	  paraMap.put("C_FUN_CODE", "eConfirm");
	  paraMap.put("N_CHECK_STATE", "SearchAll");
	  paraMap.put("dataClass", EConfirm.class.getSimpleName());
	  QueryRes res = queryByConditions(paraMap, executeId);
	  // A null result from the query, meaning a failed query, is reported as "Success".
	  if (res == null || res.getDataList() == null) return econfirmMsg;
	  econfirmMsg = updateById(res.getDataList(), executeId, "1", SIGN_LOCK);
	  // When the result carries the JSON prefix, only the memo is returned. Without C_Mes_Detail,
	  // that is whatever memo the success message already holds.
	  if (econfirmMsg != null && econfirmMsg.startsWith(MvcConstant._JSONRetInfoTitle)) {
	      ReturnObj returnObj = (ReturnObj) JsonUtil.toBean(econfirmMsg.substring(MvcConstant._JSONRetInfoTitle.length()), ReturnObj.class);
	      RetInfo retInfo = returnObj.getRET_INFO();
	      econfirmMsg = retInfo.getMemo();
	  }
	  return econfirmMsg;
  }

  /**
   * Always returns null.
   */
  public List<BEN_RECORD> doRecordConvert(List<BEN_RECORD> orignalRecordList) {
    return null;
  }

  /**
   * Checks that the four kettle jobs exist. A missing name is thrown and then caught here, and
   * only reaches the debug log. The result is therefore true when at least one of the four names
   * is present, and false only when none is or when the job list cannot be read.
   */
  private boolean isDoKettle() throws YssException
  {
	  String lost = "";
	  boolean havJobs = false;
	  String[] jobNames = null;
	  try {
            if (kettleService==null){
                kettleService = (IKettleDataService)YssServiceFactory.getInstance().createService(IKettleDataService.class);
            }
            jobNames = kettleService.getJobNames();
            List<String> jobNameList = Arrays.asList(jobNames);
        if (jobNameList.contains("BaseInfo"))
            havJobs = true;
        else
            lost += "BaseInfo,";
        if (jobNameList.contains("Information"))
            havJobs = true;
        else
            lost += "Information,";
        if (jobNameList.contains("Cash"))   //证券_资金_调账时执行
            havJobs = true;
        else
            lost += "Cash,";
        if (jobNameList.contains("Transaction"))  //证券_资金_调账时执行
            havJobs = true;
        else
            lost += "Transaction,";
        if (!havJobs || lost.length()>0){
        	throw new YssException("丢失kettle任务["+lost+"].");
        }
	} catch (Exception e) {
		logger.debug(e.getMessage(),e);
	}
    return havJobs;
  }
  /**
   * Splits the port codes into SQL IN-list texts of at most 999 quoted items. For example, 1000
   * ports give one list of 999 and one of 1. An empty input gives no lists, so no adjustment
   * threads start.
   */
  private List<String> getPortCodesSqlInList(List<String> listPortCodes)
  {
      List<String> portCodes = new ArrayList<String>();
      StringBuffer bf = new StringBuffer(10000);
      int maxInList = 999;
      int multi = 1;
      for (int i = 0; i < listPortCodes.size(); i++) {
          bf.append(toSqlLiteral(listPortCodes.get(i))).append(",");
          // The chunk closes at indices 998, 1997 and so on (maxInList × multi − 1), and also at
          // the last element.
          if (i >= maxInList*multi-1 || (i == listPortCodes.size()-1)) {
          	portCodes.add("(" + bf.substring(0, bf.length()-1).toString() + ")");
          	bf = new StringBuffer(10000);
          	multi++;
          }
      }
      return portCodes;
  }
  /**
   * Wraps a value in single quotes and doubles any embedded quote, so O'X becomes 'O''X'.
   * String.valueOf turns null into the text null.
   */
  private static String toSqlLiteral(String value)
  {
      return "'" + String.valueOf(value).replace("'", "''") + "'";
  }
  //异步执行kettle任务的线程
  class JobThread extends ExThread {
	  private List<String> jobNames = null;
	  private HashMap<String, String> params = null;
	  JobThread(LoggingInfo logginInfo){
		  super(logginInfo);
	  }
	  JobThread(LoggingInfo logginInfo,List<String> jobNames,HashMap<String, String> params){
		  this(logginInfo);
		  this.jobNames = jobNames;
		  this.params = params;
	  }
	  @Override
	 public void run() {
		try {
			// This lazy creation assigns the outer instance's field from this worker thread.
			if (kettleService==null){
			    kettleService = (IKettleDataService)YssServiceFactory.getInstance().createService(IKettleDataService.class);
			}
			kettleService.runJobs(jobNames, params);
		}
		catch (Exception ex){
			Exception ex1 = YssException.getUnReflectException(ex);
		    try
	        {
	            Application app = new Application();
	            app.setAppCode("YSSUCO");
	            app.setAppName("核算业务系统");
	            UserMessage msg = UserInfoProducer.createMessage(ex1.getMessage(),
	                    app, null, "");
	            // The message is only sent to the user and not stored in the database.
	            msg.setLog2Db(false);
	            UserInfoProducer.getInstance().send(msg, logginInfo.getLogUser());
	        }
	        catch (Exception ex2)
	        {
	            logger.log("净值确认：净值确认执行失败",  ex1);
	        }
		}
	 }
 }

  /**
   * Handles one row. It logs the begin message, runs check(), and on failure ends the log with the
   * message and returns early. On success it runs the lock-only checks, sets C_EXECUTE to
   * execType, inserts or updates the row, and optionally locks or unlocks the VAT books, then
   * writes the summary entries. The finally block runs on the early returns too, so every call
   * writes its log and adds its record to allRecordList.
   */
  private BEN_RECORD confirm(EConfirm confirm, BEN_RECORD ben_Record,String isCheckExe,String execType,List<BEN_RECORD> reocordList) throws Exception
  {
    Ck_RES_ENUM bCheckWeiCha = Ck_RES_ENUM.CK_NO_EXE;
    Ck_RES_ENUM bCheckHeGui = Ck_RES_ENUM.CK_NO_EXE;
    Ck_RES_ENUM bCheckDuiZhang = Ck_RES_ENUM.CK_NO_EXE;
    EConfirmLog log = initLog(confirm,execType);

    EConfirmDetailLog detailLog = new EConfirmDetailLog();
    // The object created on the line above is replaced. All detail entries go to the first-title
    // object returned by the log.
    detailLog = (EConfirmDetailLog) log.createFirstTitle("净值表确认");
    detailLog.setLogRecord(log.getLogRecord());
    detailLog.setBusiItemName("组合["+log.getPortCode()+"]净值表确认");
    confirm.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
    // The modifier is userCode when set, otherwise the context user, and "sys" when both are
    // empty.
    confirm.setModifier(StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode);
    if (StringUtil.IsNullOrEmpty(confirm.getModifier()))
    {
      confirm.setModifier("sys");
    }
    /**
     * 下面进行一些业务数据的插入
     */
    try{
    boolean checkResult = check(confirm, ben_Record,log,isCheckExe,execType,detailLog);
    if (!checkResult){
    	// The failure text is C_Mes_Detail when already set, otherwise the log record's message,
    	// with <br> removed. When both are empty, execType itself is used.
    	if(StringUtil.IsNullOrEmptyT(C_Mes_Detail)){
    		C_Mes_Detail = log.getRecord().getC_Mes_Detail();
    	}
    	C_Mes_Detail = C_Mes_Detail.replace("<br>", "");
    	if(!StringUtil.IsNullOrEmpty(C_Mes_Detail)){
    		log.createEndLogFailMsg(C_Mes_Detail);
    		return detailLog.getLogRecord();
    	}
    	log.createEndLogFailMsg(execType);
    	return detailLog.getLogRecord();
    }
    // The three extra checks run only when locking, before the state change, and printInfo reports
    // them.
    if (SIGN_LOCK.equalsIgnoreCase(execType)){
      bCheckWeiCha = checkWeiCha(confirm);
      bCheckHeGui = checkHeGui(confirm);
      bCheckDuiZhang = checkDuiZhang(confirm);
    }
    // The state is changed on the passed object before saving. updateById later reads this field
    // to decide whether to unlock the later dates.
    confirm.setC_EXECUTE(execType);
    // 更新数据
    if (confirm.getId() == null || confirm.getId().trim().length() < 1)
    {
      dao.insert(confirm);
    }
    else
    {
      dao.updateById(confirm);
    }
    HashMap<String, String> paraMap = serviceDao.getNavConfirmParams(confirm.getC_PORT_CODE(), YssFun.parseDate(confirm.getD_BIZ_DATE()));
    // When NAV_SD_ZZSTZ is "1" for the port and date, the VAT books follow the new state.
    if(paraMap.get("NAV_SD_ZZSTZ") != null && "1".equals(paraMap.get("NAV_SD_ZZSTZ"))){
    	if(lockBookService == null)
        {
          lockBookService = (IVatLockBookService)YssServiceFactory.getInstance().
                  createService(IVatLockBookService.class);
        }
    	if(SIGN_LOCK.equalsIgnoreCase(confirm.getC_EXECUTE())){
    		lockBookService.lockAllData(confirm.getC_PORT_CODE(), YssFun.parseDate(confirm.getD_BIZ_DATE()));
    	}else{
    		lockBookService.unLockAllData(confirm.getC_PORT_CODE(), YssFun.parseDate(confirm.getD_BIZ_DATE()));
    	}
    }
    
    if (SIGN_LOCK.equalsIgnoreCase(confirm.getC_EXECUTE()))
		printInfo(confirm, bCheckWeiCha, bCheckHeGui, bCheckDuiZhang, ben_Record,detailLog);
	else{
		InfoPlaceHolder infoHolder = new InfoPlaceHolder();
	 	infoHolder.setPortCode(confirm.getC_PORT_CODE());
		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
		infoHolder.setFunCodeId(FunEnum.eConfirm);
	    detailLog.logInfo(SelfInfoType.E017, infoHolder, null);
	}
	
    // The end message becomes a warning when an earlier step left the record in the Warn state,
    // and a success otherwise.
    endLog(execType,log);
    }
    catch (Exception ex)
    {
    	log.createEndLogFailMsg(execType);
    } finally
    {
      log.getSender().write(log.getExecProcCode(), log.getRecord());

      BEN_RECORD benRecord = detailLog.getGiven_record();
      benRecord.setC_Item_Code(getMenuId());
      benRecord.setC_Item_Name("净值确认");
      allRecordList.add(benRecord);
    }
    return detailLog.getLogRecord();
  }

  private void endLog(String execType,EConfirmLog log){
	  if (BEN_RECORD.DoingType.Warn == log.getRecord().getC_Doing_Type()){
    	log.createEndLogWarnMsg(execType);
      }else{
    	log.createEndLogSuccessMsg(execType);
      }
  }

  /**
   * Creates the execution log for a row. The item code is the function code from the scheduler
   * when present, otherwise the menu id. If the begin message fails, a record with blank codes and
   * no begin message is returned.
   */
  private EConfirmLog initLog(EConfirm confirm,String execType){
	if (sender == null){
      sender = (ILogger) DataProcServiceFactroy.getInstance().createService(ILogger.class);
    }
    EConfirmLog log = new EConfirmLog(sender, execProcCode);
    try
    {
      log.setPortCode(confirm.getC_PORT_CODE());
      log.setAccDate(YssFun.toDate(confirm.getD_BIZ_DATE()));	
	  if (StringUtil.IsNullOrEmptyT(funcode)){
	    log.newBEN_RECORD(c_Dispatch_ID, getMenuId(), VocabularyConsts.Blank);
	  }else{
	    log.newBEN_RECORD(c_Dispatch_ID, funcode, VocabularyConsts.Blank);
	  }
	  log.createBeginLogMsg(execType);
	  return log;
    }catch(YssException ex){
  	  log.setPortCode(confirm.getC_PORT_CODE());
	  log.newBEN_RECORD(c_Dispatch_ID, VocabularyConsts.Blank, VocabularyConsts.Blank);
	  return log;
    }
  }

	/**
	 * Runs the security mapping for the given rows and passes any failure to the caller.
	 */
	private void doSecMpMaping(List<BasePojo> pojoList) throws Exception {
    try {
      serviceDao.doSecMpMap(pojoList);
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Works on a clone of the row. For LOCK, it walks back day by day from the business date to the
   * port's build date: locked days are passed over, unlocked days are set to the row's state, and
   * missing days are inserted. For UNLOCK, it walks from the latest stored date back to the
   * business date, unlocking as it goes. The loops stop only on an exact string match with the
   * target date.
   */
  private void checkConfirm(EConfirm confirm) {
    try {
      EConfirm confirmTemp = (EConfirm) confirm.clone();
      confirmTemp.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));

      Date currDate = YssFun.parseDate(confirmTemp.getD_BIZ_DATE());

      if (SIGN_LOCK.equalsIgnoreCase(confirmTemp.getC_EXECUTE()))
      {
        // 如果当前日期等于组合成立日期，就不再往前追溯
        PortCache portCache = (PortCache) CacheManager.getInstance().
            getCache(CacheGroup.PORT);
        Port portsec = portCache.getCacheByKey(confirmTemp.getC_PORT_CODE());

        // A row on the build date itself has nothing earlier to fill.
        if (portsec.getD_BUILD().compareTo(confirmTemp.getD_BIZ_DATE()) == 0)
        {
          return;
        }

        while (true)
        {
          // 获取前一数据日期对应的所有数据
          String yestDate = YssFun.formatDate(YssFun.addDay(currDate, -1));
          EConfirm yestConfirm = this.serviceDao.queryEConfirm(yestDate,
              confirmTemp.getC_PORT_CODE());
          if (yestConfirm != null && SIGN_LOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
          {
            currDate = YssFun.parseDate(yestConfirm.getD_BIZ_DATE());
          }
          else if (yestConfirm != null && SIGN_UNLOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
          {
            yestConfirm.setC_BIZ_CLS(confirmTemp.getC_BIZ_CLS());
            yestConfirm.setC_BIZ_ITEM(confirmTemp.getC_BIZ_ITEM());
            yestConfirm.setC_EXECUTE(confirmTemp.getC_EXECUTE());
            this.dao.updateById(yestConfirm);
          }
          else if (yestConfirm == null)
          {
            // Missing days reuse and mutate confirmTemp: its date becomes yestDate and its id is
            // cleared so that dao.insert creates a new row. Later insertions reuse the same
            // object.
            yestConfirm = confirmTemp;
            yestConfirm.setD_BIZ_DATE(yestDate);
            yestConfirm.setId(null);
            this.dao.insert(yestConfirm);
          }

          if (portsec.getD_BUILD().compareTo(yestConfirm.getD_BIZ_DATE()) ==
              0)
          {
            break;
          }

          currDate = YssFun.parseDate(yestConfirm.getD_BIZ_DATE());
        }
      }
      else if (SIGN_UNLOCK.equalsIgnoreCase(confirmTemp.getC_EXECUTE()))
      {
        // 获取该组合的最近一个数据
        EConfirm maxConfirm = this.serviceDao.queryMaxBizDateEConfirm(
            confirmTemp.getC_PORT_CODE());
        if (maxConfirm == null)
        {
          return;
        }

        currDate = YssFun.parseDate(maxConfirm.getD_BIZ_DATE());
        // 当前日期早于最近数据日期时，从最近日期向前逐日解锁
        if (confirmTemp.getD_BIZ_DATE().compareTo(maxConfirm.getD_BIZ_DATE()) <
            0)
        {
          maxConfirm.setC_EXECUTE(SIGN_UNLOCK);
          maxConfirm.setC_BIZ_CLS(confirmTemp.getC_BIZ_CLS());
          maxConfirm.setC_BIZ_ITEM(confirmTemp.getC_BIZ_ITEM());
          this.dao.updateById(maxConfirm);

          while (true)
          {
            // 获取前一数据日期
            String yestDate = YssFun.formatDate(YssFun.addDay(currDate, -1));
            EConfirm yestConfirm = (EConfirm) this.serviceDao.queryEConfirm(yestDate,
                confirmTemp.getC_PORT_CODE());
            if (yestConfirm != null && SIGN_UNLOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
            {
              currDate = YssFun.parseDate(yestConfirm.getD_BIZ_DATE());
            }
            else if (yestConfirm != null && SIGN_LOCK.equalsIgnoreCase(yestConfirm.getC_EXECUTE()))
            {
              yestConfirm.setC_EXECUTE(SIGN_UNLOCK);
              yestConfirm.setC_BIZ_CLS(confirm.getC_BIZ_CLS());
              yestConfirm.setC_BIZ_ITEM(confirm.getC_BIZ_ITEM());

              this.dao.updateById(yestConfirm);
            }
            else if (yestConfirm == null)
            {
              yestConfirm = confirmTemp;
              yestConfirm.setD_BIZ_DATE(yestDate);
              yestConfirm.setId(null);

              this.dao.insert(yestConfirm);
            }

            if (confirmTemp.getD_BIZ_DATE().compareTo(yestConfirm.getD_BIZ_DATE()) ==
                0)
            {
              break;
            }

            currDate = YssFun.parseDate(yestConfirm.getD_BIZ_DATE());
          }
        }
      }

    }
    catch (YssException e) {
      logger.log("净值确认：净值确认执行失败",  e);
    }catch (CloneNotSupportedException e) {
      logger.log("净值确认：净值确认执行失败",  e);
    }

  }

  @Override
  public QueryRes queryByCondition(HashMap<String, Object> paraMap,
                                   PageInation page)
  {
    return this.queryByCondition(paraMap);
  }

  /**
   * Indexes the rows by "date:port" and groups port codes under "state:date" in hmSignPortList. A
   * duplicate date and port keeps the last row in the map but lists the port twice.
   */
  private HashMap<String,EConfirm> toMap(List<BasePojo> confirmList,HashMap<String, List<String>> hmSignPortList) {
    HashMap<String,EConfirm> map = new HashMap<String,EConfirm>();
    for (BasePojo firm : confirmList) {
      map.put(((EConfirm)firm).getD_BIZ_DATE() + ":" +
              ((EConfirm) firm).getC_PORT_CODE(), ((EConfirm) firm));
      String key = (((EConfirm) firm).getC_EXECUTE() + ":" + ((EConfirm) firm).getD_BIZ_DATE());
      if (hmSignPortList.containsKey(key)) {
          hmSignPortList.get(key).add(((EConfirm) firm).getC_PORT_CODE());
      } else {
          List<String> portList = new ArrayList<String>();
          portList.add(((EConfirm) firm).getC_PORT_CODE());
          hmSignPortList.put(key, portList);
      }
    }
    return map;
  }

  /**
   * queryByPortCode
   *
   * @param portCode String
   * @return EConfirm
   */
  public EConfirm queryByPortCode(String portCode)
  {
    return this.serviceDao.queryByPortCode(portCode);
  }

  /**
   * setMsgCache
   *
   * @param cache MsgCache
   */
  public void setMsgCache(MsgCache cache)
  {}

  public void init(Object ...objs)
  {}

  /**
   * IBusOper.doBusOper实现
   *
   * @param hmData HashMap
   * @throws ServiceException
   * @return String
   */
  public String doBusOper(HashMap<String, Object> hmData) throws ServiceException
  {

	if (bundleContext == null)
    {
      bundleContext = YssContextFactory.getInstance().getBundleContext("YSSUCO");
    }
    StringBuffer buf = new StringBuffer();
    String result = null;
    HashMap<String,Object> exeMap = new HashMap<String,Object> ();
    List<BasePojo> basePojos = new ArrayList<BasePojo> ();
    List<BasePojo> unBasePojos = new ArrayList<BasePojo> ();
    EConfirm eConfirm = null;


    // 跟前台的代码走
    exeMap.put("C_EXECUTE", "FULL");
    exeMap.put("C_FUN_CODE","eConfirm");
    exeMap.put("dataClass", "EConfirm");
    exeMap.put("D_START_DATE", hmData.get("D_START_DATE"));
    exeMap.put("D_END_DATE", hmData.get("D_END_DATE"));
    exeMap.put("ARRAY_C_PORT_CODE", hmData.get("ARRAY_C_PORT_CODE"));

    // 获取要执行的具体净值确认的动作  FrAststat_eConfirm净值锁定 FrAststat_unEConfirm反净值确认
    String executeItems = (String)hmData.get("EXECUTE_ITEM_CODE");
    // A missing or empty item code means lock only. Any value other than the two known codes means
    // both groups.
    if (executeItems == null || "".equals(executeItems)){
    	executeItems = "FrAststat_eConfirm";
    }else if (executeItems !=null && executeItems.equals("FrAststat_eConfirm")){
    	executeItems = "FrAststat_eConfirm";
    }else if (executeItems.equals("FrAststat_unEConfirm")){
    	executeItems = "FrAststat_unEConfirm";
    }else{
    	executeItems = "ALL";
    }

    try
    {
      // 先查出满足条件的数据
      QueryRes res = this.queryByCondition(exeMap);
      if (res != null)
      {
	    if (executeItems.equals("FrAststat_eConfirm")) {
		    for (BasePojo pojo : res.getDataList()) {
		      eConfirm = (EConfirm) pojo;
		      if(EConfirmService.SIGN_UNLOCK.equals(eConfirm.getC_EXECUTE())){
		        basePojos.add(pojo);
		      }
		    }
	    } else if(executeItems.equals("FrAststat_unEConfirm")){

		  for (BasePojo pojo : res.getDataList()) {
			  eConfirm = (EConfirm) pojo;
		      if(EConfirmService.SIGN_LOCK.equals(eConfirm.getC_EXECUTE())){
		    	unBasePojos.add(pojo);
		      }
		  }

	    }else{

		  for (BasePojo pojo : res.getDataList()) {
			  eConfirm = (EConfirm) pojo;
		      if(EConfirmService.SIGN_LOCK.equals(eConfirm.getC_EXECUTE())){
		    	unBasePojos.add(pojo);
		      }else if (EConfirmService.SIGN_UNLOCK.equals(eConfirm.getC_EXECUTE())){
		        basePojos.add(pojo);
		      }

		  }
	    }

	    // 分两组， 一组执行锁定 另一组执行解锁功能 加上返回状态信息后给buf
	    buf.append(this.updateById(basePojos, execProcCode, "0", EConfirmService.SIGN_LOCK));
	    buf.append(this.updateById(unBasePojos, execProcCode, "0", EConfirmService.SIGN_UNLOCK));

    	result = buf.toString();
      }
    }
    catch (ServiceException e)
    {
      logger.log("任务调度执行净值确认取消时报错",  e);
      throw e;
    }finally
    {
      StringUtil.clearStringBuffer(buf);
    }

    return result;
  }

  /**
   * 检查组合层与其下单元层组合的资产净值总和是否一致
   * @param confirm
   * @return
   */
  public EConfirmService.Ck_RES_ENUM checkWeiCha(EConfirm confirm){
    EConfirmService.Ck_RES_ENUM res = Ck_RES_ENUM.CK_NO_PASS;

    if(ConnectionConstants.CHECK_WEICHA==1){

      // 组合层才执行，其余层不执行
      res = Ck_RES_ENUM.CK_NO_EXE;
      if (isPortLayer(confirm.getC_PORT_CODE())) {
        // 获取当前组合代码，拼成list
        ArrayList <String> portList  = new ArrayList<String> ();
        // 获取当前组合层代码下的所有单元层组合代码列表
        ArrayList <String> portLists  = new ArrayList<String> ();

        portList.add(confirm.getC_PORT_CODE());
        portLists = getUnitPort(confirm.getC_PORT_CODE());
        if (portLists.size() == 0){
          return Ck_RES_ENUM.CK_NO_PASS;
        }

        // 查询当前组合的资产净值总和
        BigDecimal zzMoney = getSumZcjz(portList,confirm.getD_BIZ_DATE());

        // 查询单元层组合的资产净值总和
        BigDecimal fzTotalMoney = getSumZcjz(portLists,confirm.getD_BIZ_DATE());

        // BigDecimal.compareTo ignores scale, so only the numeric values must match.
        if (zzMoney.compareTo(fzTotalMoney) != 0){
            res = Ck_RES_ENUM.CK_NO_PASS;
        }else{
            res = Ck_RES_ENUM.CK_PASS;
        }
      }
    }else if(ConnectionConstants.CHECK_WEICHA==0){
    	res = Ck_RES_ENUM.CK_NO_EXE;
    }

    return res;

  }

  /**
   * Lists the codes of the unit-layer ports whose parent is portCode. A failed or missing service
   * yields an empty list, which checkWeiCha treats as NO_PASS.
   */
  public ArrayList<String > getUnitPort(String portCode) {
    List <Port> list = null;
    ArrayList <String> listPortcode = new ArrayList<String> ();
    IPortDataService portService = null;

    HashMap<String, Object> paraMap = new HashMap<String, Object>();
    paraMap.put("dataClass", "Port");
    paraMap.put("C_DV_PORT_CODE", "UNIT_LAYER");
    paraMap.put("C_PORT_CODE_P", portCode);

    try{
    	portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		if (portService != null) {
			list = portService.getPortInfoList(paraMap);

			for (Port port : list) {
				listPortcode.add(port.getC_PORT_CODE());
			}
			return listPortcode;
		}
      }catch (Exception e){
        this.logger.log("净值确认：获取该组合层代码下的 单元层组合代码列表失败",  e);
      }
      return listPortcode;
    }

    //查询当前组合的资产净值总和
    public BigDecimal getSumZcjz(ArrayList<String> portList,String sellDate){
      String str = formatWhereIn(portList);
      return serviceDao.getSumZcjz(str,sellDate);
    }

    //判断组合是否为组合层
    public boolean isPortLayer(String portCode){
      boolean flag = false;

      try{
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.
            PORT);
        Port p = portCache.getCacheByKey(portCode);
        flag = "PORT_LAYER".equals(p.getC_DV_PORT_CODE()) ?  true : false;
      } catch(Exception e){
        this.logger.log("净值确认：判断组合级别是否为组合层出错",  e);
      }

      return flag;
    }

    /**
     * Always NO_EXE, so printInfo writes no entry for it.
     */
    public EConfirmService.Ck_RES_ENUM checkHeGui(EConfirm confirm){
    	return Ck_RES_ENUM.CK_NO_EXE;
    }
    /**
     * With CHECK_DUIZHANG at 1, the result is PASS only when the port has audited check plans and
     * every audited confirmation for them says "same". No plans gives NO_PASS. A flag of 0 gives
     * NO_EXE, and any other flag value gives NO_PASS.
     */
    public EConfirmService.Ck_RES_ENUM checkDuiZhang(EConfirm confirm)
    {
      EConfirmService.Ck_RES_ENUM res = Ck_RES_ENUM.CK_NO_PASS;

      if(ConnectionConstants.CHECK_DUIZHANG==1){
        List<BasePojo> dataList = null;
        boolean same = false;

        dataList = getCheckPlanByPort(confirm);
        if (dataList == null || dataList.size() == 0){
          return Ck_RES_ENUM.CK_NO_PASS;
        }

        // 获取检查的结果
        String planCodes = getApplyListStr(dataList);
        same = checkSameByPlans(planCodes,confirm.getC_PORT_CODE());

        if (same){
          res = Ck_RES_ENUM.CK_PASS;
        }

      }else if(ConnectionConstants.CHECK_DUIZHANG==0){
    	  res = Ck_RES_ENUM.CK_NO_EXE;
      }

      return res;
    }

    /**
     * Joins the plan codes of the check plans with commas and drops the trailing comma.
     */
    private String getApplyListStr(List<BasePojo> dataList) {
      StringBuffer buf = new StringBuffer ();
      for(BasePojo basePojo: dataList){
        buf.append(((KMChk)(Object)basePojo).getC_PLAN_CODE()).append(",");
      }

      if (buf.length() > 0){
        StringUtil.delLastSplitMark(buf,",");
      }

      return buf.toString();
    }

    /**
     * A failed query or an empty result counts as consistent. Any confirmation whose result is not
     * exactly "same" makes it false.
     */
    private boolean checkSameByPlans(String planCodes,String portCode){
      boolean bSame = true;
      QueryRes queryRes = null;

      // 查看核对结果
      HashMap<String,Object> paraMap = new HashMap<String,Object> ();
      IKmChkAffirmService service = null;
      paraMap.put("dataClass",KmChkAffirm.class.getSimpleName());
      paraMap.put("N_CHECK_STATE","SearchAudit");//查询所有已审核数据
      paraMap.put("APPLY_C_PLAN_CODE",planCodes);

      try{
        service  =  (IKmChkAffirmService)YssServiceFactory.getInstance().createService(IKmChkAffirmService.class);
        queryRes = service.queryByCondition(paraMap);
      }catch(Exception e){
        this.logger.log("净值确认：检查失败",  e);
      }

      if (queryRes == null || queryRes.getDataList() ==null || queryRes.getDataList().isEmpty()){
        return bSame;
      }else{
        for(BasePojo basePojo: queryRes.getDataList()){
          if (!"same".equals(((KmChkAffirm)(Object)basePojo).getC_DV_RESULT())){
            return false;
          }
        }
      }

      return bSame;
    }

    /**
     * Returns the audited check plans for the row's port, or null when the service or query fails.
     */
    private List<BasePojo> getCheckPlanByPort(EConfirm confirm){
      List<BasePojo> dataList = null;

      IKMChkService kmChkService = null;
      QueryRes queryRes = null;
      HashMap<String,Object> paraMap = new HashMap<String,Object> ();
      paraMap.put("C_PORT_CODE",confirm.getC_PORT_CODE());
      paraMap.put("N_CHECK_STATE","SearchAudit");//查询所有已审核数据
      paraMap.put("dataClass",KMChk.class.getSimpleName());
      try{
        kmChkService  =  (IKMChkService)YssServiceFactory.getInstance().createService(IKMChkService.class);

        queryRes = kmChkService.queryByCondition(paraMap);
        dataList = queryRes.getDataList();
      }catch(Exception e){
        this.logger.log("净值确认：查询组合所对应的计划的列表失败",  e);
      }

      return dataList;

    }


  /**格式化List为in的格式
   *
   * @param listData List
   * @return String
   */
  public String formatWhereIn(List<String> listData){
    String strData = "";
    if (listData != null && listData.size() > 0) {
      for (int i = 0; i < listData.size(); i++) {
        strData += toSqlLiteral(listData.get(i)) + ",";
      }
      if (!"".equalsIgnoreCase(strData)) {
        strData = strData.substring(0, strData.length() - 1);
      }
    }
    return strData;
  }

  /**
   * 锁定完成后记录各项检查的结果信息
   * @param confirm
   * @param bCheckWeiCha
   * @param bCheckHeGui
   * @param bCheckDuiZhang
   * @param ben_Record
   */
  private String printInfo(EConfirm confirm,Ck_RES_ENUM bCheckWeiCha,Ck_RES_ENUM bCheckHeGui,
		  Ck_RES_ENUM bCheckDuiZhang,BEN_RECORD ben_Record,EConfirmDetailLog detailLog){
    String msg = "锁定成功";
    IPortDataService portDataService;
    try
    {
    	portDataService = (IPortDataService)YssServiceFactory.getInstance().
          createService(IPortDataService.class);
        Port bEN_PORT =  (Port)portDataService.getDataByCode(confirm.getC_PORT_CODE());

    	if (Ck_RES_ENUM.CK_NO_EXE != bCheckWeiCha){
    	  InfoPlaceHolder infoHolder = new InfoPlaceHolder();
  	  	  infoHolder.setPortName(bEN_PORT.getC_PORT_NAME_ST());
  		  infoHolder.setAccDate(confirm.getD_BIZ_DATE());
  		  infoHolder.setFunCodeId(FunEnum.eConfirm);
  		  if (Ck_RES_ENUM.CK_PASS == bCheckWeiCha){
  			detailLog.logInfo(SelfInfoType.E010, infoHolder, null);
  		  }else{
  			detailLog.logInfo(SelfInfoType.E011, infoHolder, null);
  		  }
  	  }

    	if (Ck_RES_ENUM.CK_NO_EXE != bCheckHeGui){
    	  InfoPlaceHolder infoHolder = new InfoPlaceHolder();
  	  	  infoHolder.setPortName(bEN_PORT.getC_PORT_NAME_ST());
  		  infoHolder.setAccDate(confirm.getD_BIZ_DATE());
  		  infoHolder.setFunCodeId(FunEnum.eConfirm);
    	  if (Ck_RES_ENUM.CK_PASS == bCheckHeGui){
    		detailLog.logInfo(SelfInfoType.E012, infoHolder, null);
    	  }else{
    		detailLog.logInfo(SelfInfoType.E013, infoHolder, null);
    	  }
      }

      if (Ck_RES_ENUM.CK_NO_EXE != bCheckDuiZhang){
        InfoPlaceHolder infoHolder = new InfoPlaceHolder();
  	  	infoHolder.setPortName(bEN_PORT.getC_PORT_NAME_ST());
  		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
  		infoHolder.setFunCodeId(FunEnum.eConfirm);
    	if (Ck_RES_ENUM.CK_PASS == bCheckDuiZhang){
    		detailLog.logInfo(SelfInfoType.E014, infoHolder, null);
    	}else{
    		detailLog.logInfo(SelfInfoType.E015, infoHolder, null);
    	}
      }
      Ck_RES_ENUM bCheckPingzheng = checkPingZheng(confirm);
      if ((Ck_RES_ENUM.CK_NO_PASS != bCheckWeiCha && Ck_RES_ENUM.CK_NO_PASS != bCheckHeGui
    		  && Ck_RES_ENUM.CK_NO_PASS != bCheckDuiZhang) || Ck_RES_ENUM.CK_NO_PASS == bCheckPingzheng){
        InfoPlaceHolder infoHolder = new InfoPlaceHolder();
  	  	infoHolder.setPortName(bEN_PORT.getC_PORT_NAME_ST());
  		infoHolder.setAccDate(confirm.getD_BIZ_DATE());
  		infoHolder.setFunCodeId(FunEnum.eConfirm);
        detailLog.logInfo(SelfInfoType.E016, infoHolder, null);
      }
    } catch (Exception ex)
    {
      logger.log("净值确认：拼接执行日志信息失败", ex);
    }
    return msg;
  }

  /**
   * Both insertAll overloads have empty bodies.
   */
  public void insertAll(List<EConfirm> pojoList,Date dStart,Date dEnd,String portCodes,String bizClses,String bizItem)
	      throws ServiceException
	  {

  }

  public void insertAll(List<EConfirm> pojoList,Date dStart,Date dEnd,String portCodes,String bizClses)
      throws ServiceException
    {

    }

  /**
   * Returns the business classes from the DAO packaged under the eConfirm_list view. Any failure
   * is wrapped in ServiceException.
   */
  public QueryRes queryBizCls(HashMap<String,Object> paraDict)
      throws ServiceException
  {
    QueryRes res = new QueryRes();

    try
    {
      List<BasePojo> dataList = this.serviceDao.queryBizCls(paraDict);
      fillResultObject(res, dataList, 0, null, "eConfirm_list");
      res.setMenuId(menuId);
    }
    catch (Exception ex)
    {
      throw new ServiceException(ex);
    }

    return res;
  }
  //迁移清算中间交易表数据的线程
  class ClearMidDataTransferThread extends ExThread {
		private EConfirm confirm = null;
		private BEN_RECORD ben_Record = null;
		ClearMidDataTransferThread(LoggingInfo logginInfo){
			super(logginInfo);
		}
		ClearMidDataTransferThread(LoggingInfo logginInfo, EConfirm confirm, BEN_RECORD ben_Record){
			this(logginInfo);
			this.confirm = confirm;
			this.ben_Record = ben_Record;
		}
		@Override
		public void run() {
            try {
            	logger.log("开始清算中间交易表数据迁移："+YssFun.formatDate(new java.util.Date(),"yyyy-MM-dd hh:mm:ss SSS"));
                transferClrTempTabData(confirm,ben_Record);
                logger.log("结束清算中间交易表数据迁移："+YssFun.formatDate(new java.util.Date(),"yyyy-MM-dd hh:mm:ss SSS"));
            } catch (Exception ex) {
                logger.log("净值确认：净值确认后迁移清算中间交易数据表到历史表", ex);
            }
        }
  }

  /**
   * Moves the port's clearing data for the date between the current and history tables according
   * to C_EXECUTE: LOCK is reported as current to history, and any other state as history to
   * current. The result message is appended to ben_Record, and failures are only logged.
   */
  private void transferClrTempTabData(EConfirm confirm,BEN_RECORD ben_Record) {
	 String dtlMsg = "";
     try {
    	 IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
         Port bEN_PORT = (Port) portDataService.getDataByCode(confirm.getC_PORT_CODE());

         //迁移清算中间交易表数据到历史表
         serviceDao.transferClrTempTabData(confirm.getC_PORT_CODE(), confirm.getD_BIZ_DATE(), confirm.getC_EXECUTE());
         //迁移清算中间交易表数据完毕
         if(SIGN_LOCK.equalsIgnoreCase(confirm.getC_EXECUTE())){  //锁定
             dtlMsg = "组合 "+bEN_PORT.getC_PORT_NAME_ST()+" "+confirm.getD_BIZ_DATE()+" 清算中间交易数据从当前表迁移到历史表成功！";
             this.logger.log(dtlMsg);
           }else{
        	 dtlMsg = "组合 "+bEN_PORT.getC_PORT_NAME_ST()+" "+confirm.getD_BIZ_DATE()+" 清算中间交易数据从历史表还原到当前表成功！";
             this.logger.log(dtlMsg);
           }
         ben_Record.appendDetailMes(dtlMsg);
     } catch (Exception ex) {
         logger.log("净值确认：净值确认后迁移清算中间交易数据表到历史表", ex);
     }
 }
  /**
   * A new price service is created for each call, and the same rows are mapped for valuation
   * prices.
   */
  private void doGzPriceMaping(List<BasePojo> secMpList) throws Exception {
	GzPriceService gzPriceService = new GzPriceService();
	gzPriceService.doSecMpMap(secMpList);
  }
  /**
   * 电子对账检查：未生成电子对账信息时不允许锁定
   */
  private boolean checkDzdzCheck(EConfirm confirm, Port port, BEN_RECORD ben_Record, EConfirmDetailLog detailLog) throws Exception{

    String result="";
    result = serviceDao.checkDzdzCheck(port.getC_ASS_CODE(),
         confirm.getD_BIZ_DATE());

    InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    infoHolder.setPortName(port.getC_PORT_NAME_ST());
    infoHolder.setAccDate(confirm.getD_BIZ_DATE());
    infoHolder.setFunCodeId(FunEnum.eConfirm);
    if("".equals(result)){
      detailLog.logWarn(SelfInfoType.E007, infoHolder, null);
      ben_Record.EndLog_Fail("未产生电子对账信息！");
      ben_Record.appendDetailMes("["+port.getC_PORT_NAME_ST()+"]在[" + confirm.getD_BIZ_DATE() + "]日未产生电子对账信息");
      return false;
    }else{
    	VocCache cache  = (VocCache)CacheManager.getInstance().getCache(CacheGroup.VOC);
  		Vocabulary voc = cache.getCacheByKey(result);
  		
  		if (voc != null) {
  			infoHolder.setCommMsg(voc.getC_DV_NAME());
  		}
      detailLog.logWarn(SelfInfoType.E008, infoHolder, null);
      return true;
    }
  }

  /**
   * A true result from the DAO means the voucher check found a problem, so it logs E019 and
   * returns false. A false result from the DAO passes.
   */
  private boolean checkShpzCheck(EConfirm confirm, Port port, BEN_RECORD ben_Record, EConfirmDetailLog detailLog) throws Exception{
    boolean res = false;

    boolean result = serviceDao.checkShpzCheck(port.getC_PORT_CODE(),
         confirm.getD_BIZ_DATE());

    InfoPlaceHolder infoHolder = new InfoPlaceHolder();
    infoHolder.setPortName(port.getC_PORT_NAME_ST());
    infoHolder.setAccDate(confirm.getD_BIZ_DATE());
    infoHolder.setFunCodeId(FunEnum.eConfirm);
    if(result){
      detailLog.logWarn(SelfInfoType.E019, infoHolder, null);
      res = false;
    }else{
      res = true;
    }
    return res;
  }
  /**
   * 凭证审核检查：配置了凭证检查且净值判断选项为1时，检查不通过返回CK_NO_PASS
   */
  private Ck_RES_ENUM checkPingZheng(EConfirm confirm) throws Exception
  {
    Ck_RES_ENUM result = Ck_RES_ENUM.CK_NO_EXE;

    HashMap<String, String> paraMap = serviceDao.getNavConfirmParams(confirm.getC_PORT_CODE(), YssFun.parseDate(confirm.getD_BIZ_DATE()));
    if(paraMap.get("NAV_SHPZ") != null && "1".equals(paraMap.get("NAV_SHPZ"))){
        boolean res = serviceDao.checkShpzCheck(confirm.getC_PORT_CODE(),
             confirm.getD_BIZ_DATE());
        if(res && "1".equals(paraMap.get("JUDGECONFIRM"))){
          result = Ck_RES_ENUM.CK_NO_PASS;
        }
      }

    return result;
  }

  /**
	 *
	 * @return List 返回一个含有SendPolicy对象信息的List
	 */
public List<SendPolicy> getSendDateScop(String funCode, List<EConfirm> portCodes){
	// Delegates to a new mail handler on each call.
	EConfirmMailHandle e = new EConfirmMailHandle();
	return e.getSendDateScop(funCode, portCodes);
}
  /**
   * 查询组合在指定日期的净值是否已锁定
   * @param date 日期
   * @param portCode 组合代码
   * @return 是否锁定
   */
  @Override
  public boolean isValueConfirmed(Date date, String portCode)  {
    return serviceDao.isValueConfirmed(date, portCode);
  }
  public List<BEN_RECORD> getRecordList()
  {
    return recordList;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  @Override
  public void setBundlContext(BundleContextWrapper bundleContext) {
    if (bundleContext == null)
  {
    this.bundleContext = YssContextFactory.getInstance().getBundleContext(UcoActivator.class);
  }
  else
  {
    this.bundleContext = bundleContext;
  }

  }

  /**
   * Finds the locked monthly confirmations for the row's port, year and month. The month is parsed
   * to an int, so "03" is queried as "3", and the date must be in yyyy-MM-dd form.
   */
  private List<BasePojo> checkMConfirm(EConfirm currPojo) {

    MConfirmDao mServiceDao = new MConfirmDao(DbPoolFactory.getInstance().getPool(), new MConfirmSqlBuilder());
    HashMap<String, Object> paraMap = new HashMap<String, Object>();
    paraMap.put("ARRAY_C_PORT_CODE",  currPojo.getC_PORT_CODE());
    paraMap.put("C_BIZ_DATE_YEAR",currPojo.getD_BIZ_DATE().substring(0,4));
    paraMap.put("C_BIZ_DATE_MONTH", Integer.parseInt(currPojo.getD_BIZ_DATE().substring(5,7)) + "");
    paraMap.put("C_EXECUTE", "LOCK");

    List<BasePojo> mConfirmList = mServiceDao.queryByCondition(paraMap, MConfirm.class);
    return mConfirmList;
  }

  /**
   * Runs the full check chain with parameter checks on, under process code "000", without changing
   * the row. The log record is written only on failure; on success the end message is set but not
   * written.
   */
  public boolean check(EConfirm eConfirm, BEN_RECORD record, String execType) {
    boolean check = true;
    if (sender == null) {
		sender = (ILogger) DataProcServiceFactroy.getInstance().createService(
				ILogger.class);
	}
    EConfirmLog log = new EConfirmLog(sender, "000");
	try {
		log.setPortCode(eConfirm.getC_PORT_CODE());
		log.setAccDate(YssFun.toDate(eConfirm.getD_BIZ_DATE()));
		if (StringUtil.IsNullOrEmptyT(funcode)) {
			log.newBEN_RECORD(c_Dispatch_ID, getMenuId(), VocabularyConsts.Blank);
		} else {
			log.newBEN_RECORD(c_Dispatch_ID, funcode, VocabularyConsts.Blank);
		}
		log.createBeginLogMsg(execType);
		EConfirmDetailLog detailLog = new EConfirmDetailLog();
		detailLog = (EConfirmDetailLog) log.createFirstTitle("净值表确认");
		detailLog.setLogRecord(log.getLogRecord());
		detailLog.setBusiItemName("组合[" + log.getPortCode() + "]净值表确认");
		check = check(eConfirm, record, log, "1", execType, detailLog);
		if(check){
			log.createEndLogSuccessMsg();
		}else {
			log.createEndLogFailMsg(detailLog.getGiven_record().getC_Mes_Detail());
			log.getSender().write(log.getExecProcCode(), log.getRecord());
		}
	} catch (YssException e) {
		logger.log(e.getMessage(),e);
	}
	return check;
  }

  private HashMap<String, String> getTgr(String ports) {
    return this.serviceDao.getTgr(ports);
  }

  public List<BEN_RECORD> getAllRecord() {
    return allRecordList;
  }

  private HashMap<String, String> getAssType(String Port) {
    return this.serviceDao.getAssType(Port);
  }
  /**
   * Produces the display row for one port on one date. It fills in the valuation net value, the
   * finance net value and their difference, and creates an UNLOCK or UNBUILD row when none is
   * stored. Rows whose two values are equal are dropped when showDif is "1" and otherwise come
   * after the unequal ones. Any exception while reading values returns an empty list.
   */
  public List<BasePojo> getEConfirmList(
		  String showDif,
		  String port,
		  String lockSignState,
		  Date d_CurrDate,
		  HashMap<String,EConfirm> firmMap,
		  HashMap<String,Double> gzjzMap,
		  HashMap<String,Double> lockedNvMap,
		  HashMap<String, String> Tgr,
	      HashMap<String, String> assTypeMap
	      ) throws YssException
  {
	  List<BasePojo> newConfirmList = new ArrayList<BasePojo> ();

	  List<BasePojo> tempConfirmList = new ArrayList<BasePojo> ();
	  Connection conn = null;
	  boolean unBuild = false;
	  String bizDate = YssFun.formatDate(d_CurrDate);
	  EConfirm firm = (EConfirm) firmMap.get(bizDate + ":" + port);
	  // With a LOCK filter, only stored rows are shown, so a missing row yields nothing.
	  if (firm == null && SIGN_LOCK.equals(lockSignState)){
		return newConfirmList;
	  }
	  double cwjz = 0;
	  double gzjz = 0;
	  try
	  {
	    conn = serviceDao.loadNewConnection();
	    if(ActUtil.isBelongTo(port,VocabularyConsts.CLS_HB)){
	      ArithResult arithResult = AdmStockStats.statsActItemBalance(conn, port, "", d_CurrDate, "ZQTZ_GYBD", "");
	      double ysgjMoney = arithResult.getPortMoney();
	      cwjz = YssD.sub(cwjz,ysgjMoney);
	    }
	    // Without a valuation value, both net values stay 0 and the created row is marked UNBUILD.
	    if(gzjzMap!=null && !gzjzMap.isEmpty() && gzjzMap.containsKey(port))
	    {
	      gzjz = gzjzMap.get(port);
	      //已锁定的取锁定时的资产净值
	      if(firm != null && SIGN_LOCK.equals(firm.getC_EXECUTE())){
	        if(lockedNvMap!=null && lockedNvMap.containsKey(port)){
	          cwjz = lockedNvMap.get(port);//获取资产净值
	        }else{
	          cwjz = 0.0;
	        }
	      }else{
	            AssetStatsService assetStatsService = new AssetStatsService();
	            assetStatsService.setDbConn(conn);
	            cwjz = assetStatsService.assetNetValueCheck(port, d_CurrDate);
	      }
	    }else{
	      cwjz = 0;
	      unBuild = true;
	    }
	  }catch (Exception ex){
		  return newConfirmList;
	  }finally {
	    DbFun.releaseConnection(conn);
	  }
	  if(firm != null) {
	    // new BigDecimal(double) keeps the exact binary value of the double. The difference is
	    // formatted to at most five decimals; for example, 100.5 − 100.25 gives 0.25.
	    firm.setN_GZ_ZCJZ(new BigDecimal(gzjz));
	    firm.setN_CW_ZCJZ(new BigDecimal(cwjz));
	    firm.setN_JZCE(new BigDecimal(YssFun.formatNumber(YssD.subD(gzjz, cwjz),"##0.#####")));
	    // Exact double equality decides which rows count as matching.
	    if(gzjz == cwjz){
	        tempConfirmList.add(firm);
	    }else{
	      newConfirmList.add(firm);
	    }
	  }

	  if(firm == null && !SIGN_LOCK.equals(lockSignState)) {
		  PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		  Port portsec = portCache.getCacheByKey(port);

		  // 组合不存在或尚未成立，不返回数据
		  if(portsec == null || d_CurrDate.before(YssFun.toDate(portsec.getD_BUILD()))) {
			  return newConfirmList;
		  }
		  firm = new EConfirm();
		  firm.setC_PORT_CODE(port);
		  firm.setD_BIZ_DATE(bizDate);
		  firm.setC_BIZ_CLS(menuId);
		  firm.setC_BIZ_ITEM(menuId);
		  firm.setN_GZ_ZCJZ(new BigDecimal(gzjz));
		  firm.setN_CW_ZCJZ(new BigDecimal(cwjz));
		  firm.setN_JZCE(new BigDecimal(YssFun.formatNumber(YssD.subD(gzjz, cwjz), "##0.#####")));
		  firm.setModifier(StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode);
		  firm.setModifyDate(YssFun.formatDatetime(new java.util.Date()));
		  if(unBuild){
			  firm.setC_EXECUTE(SIGN_UNBUILD);//无估值净值  标志：UNBUILD
		  }else {
			  firm.setC_EXECUTE("UNLOCK");  // 未锁定 标志：UNLOCK
		  }
		  // Created rows start with every sub-status unlocked.
		  firm.setC_JR_STATUS("UNLOCK");
		  firm.setC_GZ_STATUS("UNLOCK");
		  firm.setC_LX_STATUS("UNLOCK");
		  firm.setC_JX_STATUS("UNLOCK");
		  firm.setC_ASS_CODE(portsec.getC_ASS_CODE());
		  // The data code is mapped through the asset-type lookup when it has an entry, and kept
		  // as it is otherwise.
		  firm.setC_DAT_CODE(assTypeMap.containsKey(portsec.getC_DAT_CODE()) ? assTypeMap.get(portsec.getC_DAT_CODE()) : portsec.getC_DAT_CODE());
		  firm.setC_ORG_CODE(Tgr.get(port));
		  if(gzjz == cwjz){
			  tempConfirmList.add(firm);
		  }else{
			  newConfirmList.add(firm);
		  }
	  }
	  // Any value other than "1" keeps the matching rows, placed after the rows that differ.
	  if(!showDif.equals("1")){
		  newConfirmList.addAll(tempConfirmList);
	  }
	  return newConfirmList;
  }

}
