/*
 * Runs per-portfolio statistics jobs over a date range and records one log entry per portfolio and
 * day. doBusOper reads a parameter map into fields and checks the previous day's valuation and
 * stock tables. It then runs each requested item in turn: stock and security holdings with
 * net-value statistics, balance statistics, trial balance, cash position forecast, and electronic
 * reconciliation requests. d_Start, d_End, c_Ports and the item list are shared fields, so parse
 * (or doStockStatOper) must run before the stats methods. One connection opened by doBusOper is
 * passed through every stage, and several stages commit and end the transaction on it in their
 * finally blocks. doDelOper removes the same statistics, and the query methods return historical
 * stock rows with display-conversion maps.
 */
package com.brabelor.dayf.assetStats.control.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.busoper.status.IBizRunLogService;
import com.brabelor.busoper.status.runlog.BizRunLogService;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.VocCache;
import com.brabelor.data.ac.cashbrowha.pojo.ForecastDatePara;
import com.brabelor.data.ac.cashbrowha.service.impl.CashBrowHaService;
import com.brabelor.dayf.act.businessOper.oper.tycf.JxBookHandler;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.PortPallHandler;
import com.brabelor.dayf.act.control.dao.AccountValueItemDao;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.stock.HisStockInfo;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.stock.AdmSecStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.dayf.assetStats.dao.AssetSumDAO;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.log.StatsExecuteLog;
import com.brabelor.dayf.assetStats.netValueStats.AssetStatsHandler;
import com.brabelor.dayf.assetStats.netValueStats.warningRemind.service.impl.WarningRemindService;
import com.brabelor.dayf.assetStats.service.impl.FrAstStatService;
import com.brabelor.dayf.econfim.service.imp.EConfirmService;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.fina.pub.FIE_BAL;
import com.brabelor.fina.report.bopbal.admin.BalanceOperProcesser;
import com.brabelor.framework.api.busoperservice.BaseOper;
import com.brabelor.framework.api.busoperservice.BizItem;
import com.brabelor.framework.api.busoperservice.IBusiness;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.mvc.service.ServiceAssistance;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;
import com.brabelor.pub.util.CheckPortState;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;
import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamService;
import com.brabelor.uco.elecreco.support.service.IElecTaskService;
import com.brabelor.uco.support.comm.pojo.ConfirmRes;
import com.brabelor.uco.support.comm.pojo.EConfirm;

import dayfsupport.service.assetStats.IAssetClearCtlService;
import dayfsupport.service.assetStats.IAssetStatsCtlStatsService;

import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import validate.DateRepeatOperContext;
import validate.StatsBusinessValidate;

/**
 * 统计库存服务
 */
public class AssetStatsCtlStatsService extends BaseOper implements IAssetStatsCtlStatsService,IAssetClearCtlService,IBusiness {
    
    /**
     * First day of the run; every day loop counts from here to d_End inclusive.
     */
    private Date d_Start; //统计起始日期

    /**
     * Last day of the run, inclusive; when it equals d_Start, each loop runs exactly once.
     */
    private Date d_End; //统计结束日期

    /**
     * Comma-separated portfolio codes; each method splits it with split(","), so "P1,P2" yields
     * two ports.
     */
    private String c_Ports = ""; //组合代码

    /**
     * Comma-separated item codes from C_OPER_ITEM; getStatsItems turns it into the set that
     * decides which stages doBusOper runs.
     */
    private String c_Itesms = ""; //报表代码
    
    /**
     * Passed into every new log record; parse copies C_DISPATCH_ID here without a default.
     */
    private String c_Dispatch_ID = " "; //调度流程代码
    
    /**
     * Function code stamped on log records; parse replaces a missing C_FUN_CODE with a single
     * space.
     */
    private String c_Fun_Code = " ";	//功能代码

    /**
     * Relation id handed to newBEN_RECORD; parse defaults it to a single space when C_RELA_ID is
     * absent.
     */
    private String funRelaId = " ";
    
    /**
     * Only read and written through getMenuId and setMenuId.
     */
    private String menuId="";//菜单号

    /**
     * Shared sink for every log record the methods produce; doBusOper publishes it as listRecord
     * and execute returns it, so records from all calls on one instance accumulate here.
     */
    private ArrayList<BEN_RECORD> lstRecord = new ArrayList<BEN_RECORD>(); //执行日志
    
    /**
     * When false, the confirmation checks are skipped and stockStats rebuilds stock tables without
     * running the net-value statistics.
     */
    private boolean isGenerateReport = true; // 生成报表标识，只生成库存表时为false
    
    /**
     * Parameter map stored by init(HashMap) and consumed by execute, which passes it to doBusOper.
     */
    private HashMap<String, Object> hmPara = null;
    
    /**
     * Reassigned by the stats methods for each portfolio and day; CheckExists and
     * delBalanceStatsData write to whatever instance it holds at that moment.
     */
    public StatsExecuteDetailLog detailLog = null;

    //执行业务处理
    public String doBusOper(HashMap<String, Object> hmData) {

        // Stays "Success" unless the previous-day check fails for some portfolio or an exception
        // reaches the outer catch.
        String strResult = "Success";
        String[] ports;
        HashSet<String> statsItems;
        StatsExecuteLog executeLog;
        Connection conn = null;
        try {
        	
            // 解析参数
            parse(hmData);
            // 获取组合代码
            ports = c_Ports.split(",");
            // 获取报表项目
            statsItems = getStatsItems();
            // 得到执行日志对象
            executeLog = new StatsExecuteLog(this.sender, this.execProcCode);
        	// This single connection is passed to every stage below; the stats methods commit and
        	// end transactions on it, and it is released only in this method's finally block.
        	conn=DbPoolFactory.getInstance().getPool().getConnection();
        	
        	// Parameters are loaded per portfolio code for d_Start only. The
        	// previous-day check below uses them.
            for(String portCode : ports){
            	// Parameters are read as of d_Start; the mode that decides the previous-day check
            	// comes from actSummaryParams.
            	AdmPortActParams actParams = initPortValueParams(portCode,d_Start,conn);
                IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
                // Looked up by each single portfolio code.
                Port port = (Port) portDataService.getDataByCode(portCode);
            	//按参数校验上一日的估值表和库存表是否存在
            	if(!"CHECK_NONE".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))){
                	// AO_QT_SFQRWGZBBHS picks the mode. "CHK_WORKDAY" uses the previous working
                	// day from the portfolio's holiday calendar, and "CHECK_DAY" uses the previous
                	// calendar day. Any other value except "CHECK_NONE" leaves lastDate null,
                	// which turns the check off.
                	AccountValueItemDao acc = new AccountValueItemDao(conn);
                	Date lastDate = null;
                	if("CHK_WORKDAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))){
                		// A -1 offset with DATETYPE_WORK steps back over holidays; for a Monday
                		// start with a Saturday-Sunday weekend this gives the previous Friday.
                		lastDate = HolidaysAide.getTargetDateOnHoliday(d_Start, port.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
                	}else if("CHECK_DAY".equals(actParams.actSummaryParams.get("AO_QT_SFQRWGZBBHS"))){
                		lastDate = YssFun.addDay(d_Start, -1);
                	}
                	
                	// Portfolios built on or after lastDate are not checked, so the first days of
                	// a new portfolio are not flagged for missing earlier tables.
                	Date buildDay = YssFun.parseDate(port.getD_BUILD());
                	if(lastDate != null && buildDay.getTime()<lastDate.getTime()){
                		// Both the asset statistics table and the stock table must have rows for
                		// the portfolio on lastDate; a miss in either one triggers the warning.
                		boolean resultA = acc.querytable("T_R_FR_ASTSTAT", lastDate,portCode);
                		boolean resultS = acc.querytable("T_D_AI_STOCK", lastDate,portCode);
                		if(!resultA || !resultS){
                			// The same message goes into a record for each requested item, either
                			// the net-value item or the balance item, and items not requested get
                			// no record.
                			String mes = "上一统计分析日无估值表，请注意！";
                			
        	            	if(statsItems.contains("RP_NAVDATA")){
        	                    // The record is sent twice, once after BeginLog and once after
        	                    // EndLog_Warn, so the client sees the start and the warning
        	                    // outcome.
        	                    BEN_RECORD ben_Record_nav = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        	                    ben_Record_nav.init(portCode, "RP_NAVDATA", d_Start);
        	                    ben_Record_nav.setC_Item_Name("净值统计表");
        	                    ben_Record_nav.setC_Dispatch_ID(this.c_Dispatch_ID);
        	                    ben_Record_nav.setC_Fun_Code(this.c_Fun_Code);
        	                    ben_Record_nav.BeginLog();
        	                    ben_Record_nav.appendDetailMes("组合：" + portCode + mes);
        	                    this.sender.write(this.execProcCode, ben_Record_nav);
        	                    ben_Record_nav.EndLog_Warn("组合：" + portCode + mes);
        	                    this.sender.write(this.execProcCode, ben_Record_nav);
        	                    lstRecord.add(ben_Record_nav);
        	            	}
        	            	
        	            	if(statsItems.contains("RP_BALANCE_DATA")){
        	                    BEN_RECORD ben_Record_balance = new BEN_RECORD(ContextFactory.getContext().getUserCode());
        	                    ben_Record_balance.init(portCode, "RP_BALANCE_DATA", d_Start);
        	                    ben_Record_balance.setC_Item_Name("统计余额表");
        	                    ben_Record_balance.setC_Dispatch_ID(this.c_Dispatch_ID);
        	                    ben_Record_balance.setC_Fun_Code(this.c_Fun_Code);
        	                    ben_Record_balance.BeginLog();
        	                    ben_Record_balance.appendDetailMes("组合：" + portCode + mes);
        	                    this.sender.write(this.execProcCode, ben_Record_balance);
        	                    ben_Record_balance.EndLog_Warn("组合：" + portCode + mes);
        	                    this.sender.write(this.execProcCode, ben_Record_balance);
        	                    lstRecord.add(ben_Record_balance);
        	            	}
        	            	
        	                // The early return abandons all remaining portfolios and stages;
        	                // finally still publishes lstRecord and releases the connection.
        	                return "Fail";
                		}
                	}
            	}
            }
                
                // Both values are always non-null here: getStatsItems returns a set and split
                // returns an array, so this only guards against future changes.
                if (statsItems != null && ports != null) {
                    //生成净值统计表
                    if (statsItems.contains("RP_NAVDATA")) {
                        // Without C_IDF_CODE the caller must supply StockStatus as a numeric
                        // string; a missing or non-numeric value throws, and the whole run returns
                        // "Fail".
                        String c_idf_code = (String) hmData.get("C_IDF_CODE");
                        int stockStatus = 0;
                        if (c_idf_code == null || c_idf_code.length() == 0) {//非参数设置节点调用stockStats
                            stockStatus = Integer.valueOf((String)hmData.get("StockStatus"));//获取状态参数值
                        }
                        // The array returned by addPortPallCode replaces ports, so the balance,
                        // trial balance, cash forecast and warning stages after this point use the
                        // expanded list too.
                        PortPallHandler portPallHadler = new PortPallHandler(conn);
                        ports = portPallHadler.addPortPallCode(ports);
                        //核算股票库存数据
                        this.stockStats(ports,stockStatus,executeLog,conn);
                        //核算证券库存数据
                        this.secStockStats(ports, executeLog, conn);
                        
                        //预警提示
                        WarningRemindService service = new WarningRemindService();
                        // Warnings are raised for the whole range after both stock stages have
                        // rebuilt their tables.
                        service.exeWarningRemind(ports,this.d_Start,this.d_End);
                    }

                    //生成统计余额表
                    if (statsItems.contains("RP_BALANCE_DATA"))
                        this.balanceStats(ports,executeLog,conn);
					//生成试算平衡检查
                    if (statsItems.contains("CHECK_BALANCE")){
                    	// trialBalance writes its own keys into hmData, so later stages see
                    	// C_ITEM_CODE, PORT_CODE and related entries that it left behind.
                    	trialBalance(ports,hmData,executeLog);
                    }
                    //生成现金头寸预测
                    if (statsItems.contains("CASHBROW_HA")){
                    	// cashBrowHa likewise adds PORTCODE, BEGDATE and DATEPARA to the shared
                    	// hmData.
                    	cashBrowHa(ports,hmData,executeLog);
                    }
                    //生成电子对账申请单
                    if (statsItems.contains("1001") || statsItems.contains("1011") || statsItems.contains("1031")) {
						// Item codes "1001", "1011" and "1031" ask the reconciliation service to
						// generate requests; OPER_TYPE "GENE" selects that mode.
						IElecTaskService elecTaskService = (IElecTaskService) YssServiceFactory.getInstance().createService(IElecTaskService.class);
					
						// The list is built in fixed order with trailing commas on the first two
						// codes: {1001,1031} gives "1001,1031", and {1001,1011} gives
						// "1001,1011,".
						StringBuilder dzCodeAry = new StringBuilder();
						if( statsItems.contains("1001") ) {
							dzCodeAry.append("1001,");
						}
						if( statsItems.contains("1011") ) {
							dzCodeAry.append("1011,");
						}
						if( statsItems.contains("1031") ) {
							dzCodeAry.append("1031");
						}
						//将参数转换成elecTaskService所需的
						HashMap<String,Object> paraMap = new HashMap<String, Object>();
						paraMap.put("C_OPER_CODE", hmData.get("C_OPER_CODE"));
						// The raw C_PORT_CODE string is passed, not the array expanded by
						// addPortPallCode.
						paraMap.put("ARRAY_C_PORT_CODE", hmData.get("C_PORT_CODE"));
						paraMap.put("ARRAY_C_DZ_CODE", dzCodeAry.toString());
						paraMap.put("D_START_DATE", hmData.get("D_START"));
						paraMap.put("D_END_DATE", hmData.get("D_END"));
						paraMap.put("OPER_TYPE", "GENE");
						elecTaskService.doBusOper(paraMap);
						lstRecord.addAll(elecTaskService.getListRecord());
					}
                    // 发送电子对账申请单，日志中的项目代码还原为带前缀0的代码
                    if (statsItems.contains("01001") || statsItems.contains("01011") || statsItems.contains("01031")) {
						// The codes "01001", "01011" and "01031" request sending. The leading zero
						// is dropped when building the code list, and the returned records are
						// renamed back so their item codes match what was requested.
						IElecTaskService elecTaskService = (IElecTaskService) YssServiceFactory.getInstance().createService(IElecTaskService.class);
					
						StringBuilder dzCodeAry = new StringBuilder();
						if( statsItems.contains("01001") ) {
							dzCodeAry.append("1001,");
						}
						if( statsItems.contains("01011") ) {
							dzCodeAry.append("1011,");
						}
						if( statsItems.contains("01031") ) {
							dzCodeAry.append("1031");
						}
						//将参数转换成elecTaskService所需的
						HashMap<String,Object> paraMap = new HashMap<String, Object>();
						paraMap.put("C_OPER_CODE", hmData.get("C_OPER_CODE"));
						paraMap.put("ARRAY_C_PORT_CODE", hmData.get("C_PORT_CODE"));
						paraMap.put("ARRAY_C_DZ_CODE", dzCodeAry.toString());
						paraMap.put("D_START_DATE", hmData.get("D_START"));
						paraMap.put("D_END_DATE", hmData.get("D_END"));
						paraMap.put("OPER_TYPE", "SEND");
						elecTaskService.doBusOper(paraMap);
						if(elecTaskService.getListRecord() != null){
							for(BEN_RECORD record: elecTaskService.getListRecord()){
								// Only the three known codes are mapped back; records with any
								// other item code keep the code the service gave them.
								if("1001".equals(record.getC_Item_Code())){
									record.setC_Item_Code("01001");
								}else if("1011".equals(record.getC_Item_Code())){
									record.setC_Item_Code("01011");
								}else if("1031".equals(record.getC_Item_Code())){
									record.setC_Item_Code("01031");
								}
							}
						}
						lstRecord.addAll(elecTaskService.getListRecord());
					}
                }
                
            // Reached only when every requested stage finished without throwing; a stage that
            // swallows its own errors still lets the commit run.
            conn.commit();
        } catch (Exception ex) {
        	// The exception itself is not logged here; records already added to lstRecord stay
        	// there and are still published below.
        	strResult = "Fail";
        } finally {
            // Publishes the collected records through the inherited listRecord field, including
            // after an early "Fail" return.
            this.listRecord = lstRecord;
        	if(conn!=null){
            // Ends any open transaction on the shared connection before releasing it.
            DbFun.endTransFinal(conn,true);
            DbFun.releaseConnection(conn);
        	}
            
        }
        return strResult;
    }
    
    private void trialBalance(String[] ports,HashMap<String, Object> hmData, StatsExecuteLog executeLog){
    	// Runs the balance processor once per portfolio, passing the shared hmData with per-port
    	// keys overwritten each time. Any exception ends the loop for the remaining ports and
    	// marks the log's current record failed.
    	try{
    		// One processor instance serves all portfolios; it writes progress through the same
    		// sender and process code as this service.
    		BalanceOperProcesser balanceOper = new BalanceOperProcesser(sender,execProcCode);
    		for(String port:ports){
    			hmData.put("C_ITEM_CODE", "CHECK_BALANCE");
    			hmData.put("C_ITEM_NAME", "试算平衡");
				hmData.put("PORT_CODE", port);
				hmData.put("IS_TJ_SERVICE", "IS_TJ_SERVICE");
				hmData.put("EXECUTELOG", executeLog);
		    	balanceOper.run(hmData);
		    	// After each portfolio, whatever record executeLog currently holds is added.
		    	lstRecord.add(executeLog.getRecord());
    		}
    	}catch(Exception e){
    		// The exception is not rethrown, so doBusOper carries on with its next stage.
    		executeLog.createEndLogFailMsg("试算平衡执行失败");
    	}
    }

    //核算证券库存
    public void secStockStats(String[] ports, StatsExecuteLog executeLog,Connection conn) throws YssException{
        // Security holdings are rebuilt for each portfolio and each day in the portfolio's clipped
        // date range. Every day runs the same gates as stockStats before deleting and regenerating
        // that day's rows.
        Date accDate = null; //核算日期
        int year = 0; //年末迁移数据所用年份
        try{
            CheckPortState checkPort = new CheckPortState();
            for (String port : ports) {
                checkPort.setPort(port);
                // CheckPortState narrows the requested range to the portfolio's own dates, so days
                // before it opened or after it ended are not visited.
                Date startPort = checkPort.getStartDate(this.d_Start);    
                Date endPort = checkPort.getEndDate(this.d_End);
                // dateDiff returns end minus start in days, and the loop runs through days
                // inclusive: a three-day range gives days 2 and iterations 0, 1 and 2.
                int days = YssFun.dateDiff(startPort, endPort);
              //Describe:检验组合是否运行
                if (!checkPort.isPortRuning(d_Start,d_End)) {
                    detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("证券持仓库存统计表");//一级标题
                    detailLog.setBusiItemName("证券持仓库存统计表");//业务明细标题
                    detailLog.createWarnTableLog(checkPort.getCheckMsg());
                    executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                }

                for (int i = 0; i <= days; i++) {
                    // This method never starts a new record, so the check reads the record left by
                    // earlier work, including stockStats. Once that record is Fail, every later
                    // day and portfolio is skipped.
                    if (executeLog.getRecord().getC_Doing_Type() != BEN_RECORD.DoingType.Fail) { //上次执行失败时跳过后续日期
                        //执行流程开始
                    	detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("证券持仓库存统计表");//一级标题
                        accDate = YssFun.addDay(startPort, i);
                        year = YssFun.getYear(accDate);
                        EConfirm confirm = new EConfirm();
                        confirm.setC_PORT_CODE(port);
                        confirm.setD_BIZ_DATE(YssFun.formatDate(accDate));
                        confirm.setC_BIZ_CLS(ConfirmRes.BizCls.FrAststat.name());
                        confirm.setC_BIZ_ITEM("证券持仓库存统计");
                        confirm.setModifier(ContextFactory.getContext().getUserCode());
                        confirm.setModifyDate(YssFun.formatDatetime(new Date()));
                        try { 
                            //Describe:检验T-1日的核对表是否已确认
                            if (isGenerateReport && checkPort.checkEConfirm(accDate, "统计分析", "STOCKSTATS",conn)) {
                       		 detailLog.setBusiItemName("证券持仓库存统计");//业务明细标题
                                detailLog.createWarnTableLog(checkPort.getCheckMsg());
                                executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                                continue;
                           }
                            //Describe:检验后续日期的核对表确认情况
                            else if (isGenerateReport && checkPort.checkFutureEConfirm(accDate, "统计分析",conn)) {
                           		 detailLog.setBusiItemName("证券持仓库存统计");//业务明细标题
                                    detailLog.createWarnTableLog(checkPort.getCheckMsg());
                                    executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                                    continue;
                              }
                            //Describe:下面代码检验组合是否出月结估值表
                            else if (checkPort.checkmonthbalance(accDate, "统计分析")) {
                            		detailLog.setBusiItemName("证券持仓库存统计");//业务明细标题
                                    detailLog.createWarnTableLog(checkPort.getCheckMsg());
                                    executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                                    continue;
                              }
                           else{//删除证券持仓库存表历史数据                         
                               // The day's rows are deleted before they are regenerated, so
                               // rerunning a date replaces its data instead of duplicating it.
                               AdmSecStockStats.deleteHistorySecStock(conn, port, accDate, detailLog);                                                         
                               AdmSecStockStats.dayfinalSecStockStats(conn, port, accDate, this.detailLog);
                               // On the last day of a year, the year's data is also carried
                               // forward using the year taken from accDate.
                               if (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31) {//年末迁移12月31日数据
                            	   AdmSecStockStats.insertLastSecStockData(port,year,conn,this.detailLog);
                              }                      
                               detailLog.setBusiItemName("证券持仓库存统计表");//业务明细标题
                               detailLog.createInfoTableLog("证券持仓库存统计成功");
                               confirm.setC_EXECUTE("Success");
                               //浮动利率债券截息日检查
                               WarningRemindService warningRemindService = new WarningRemindService();
                               // A non-empty message list from the floating-rate bond check turns
                               // the day's end status into a warning that carries the record's
                               // current message text.
                               List<String> msgList = warningRemindService.fdlvzqCheck(port, accDate);
                               if(!msgList.isEmpty())
                               {
                            	   // This local detailLog shadows the field, so the bond-check
                            	   // entries go under their own first-level title.
                            	   StatsExecuteDetailLog detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("浮动利率债券截息日检查");
                            	   detailLog.setBusiItemName("浮动利率债券持仓截息日检查");//业务明细标题
                                   LogInfoBuilder loginBuilder = new LogInfoBuilder();//创建Log构件
                                   loginBuilder.setBusiItemName("浮动利率债券持仓截息日检查");
                            	   detailLog.createWarnTableLogSub(msgList, loginBuilder);
                            	   executeLog.createEndLogWarnMsg(executeLog.getRecord().getC_Mes_Text());
                               }
                               else
                               {
                                executeLog.createEndLogSuccessMsg();
                               }
                          }
                        } catch (Exception ex) {
                            // A failure marks the record Fail, and that makes the check above skip
                            // every remaining day and portfolio.
                            executeLog.createEndLogFailMsg("统计失败！");
                            confirm.setC_EXECUTE("Fault");
                        } finally {
                        	// A blank execution status is treated as success; an already set
                        	// status is kept.
                        	confirm.setC_EXECUTE("".equals(confirm.getC_EXECUTE()) ? "Success" : confirm.getC_EXECUTE()); 
                            //释放组合缓存
                            ActCache actCache = ActCache.newInstance();
                            // The portfolio cache is released after every day, whether the day
                            // succeeded, was skipped or failed.
                            actCache.releaseCache(port);
                        }
                    }
                }
            }
            // Committed once, after all portfolios and days; the finally block then ends the
            // transaction on the connection doBusOper keeps using.
            conn.commit();
       }catch (YssException ex) {
           // YssException passes through unchanged; any other exception is wrapped so callers only
           // see YssException.
           throw ex;
       } catch(Exception e) {
           throw new YssException(e);
       } finally {
           DbFun.endTransFinal(conn, true);
       }
        
    }
    
    /**
      * 重新核算库存数据
      * @param hmData 参数：C_RELA_TYPE 组合代码，D_BEGIN、D_END 日期区间，StockStatus 库存锁定标识
      * @return 执行结果
      */
     public String doStockStatOper(HashMap<String, String> hmData) {

         // Recomputes stock and net-value statistics without the previous-day check or the other
         // stages. parse is not called, so dispatch id, function code and isGenerateReport keep
         // their current values.
         String strResult = "Success";

         Connection conn = null;
         try {
             conn=DbPoolFactory.getInstance().getPool().getConnection();
        	 StatsExecuteLog executeLog = new StatsExecuteLog(this.sender, this.execProcCode);
             // Portfolio codes come from C_RELA_TYPE here, not C_PORT_CODE as in parse.
             this.c_Ports = hmData.get("C_RELA_TYPE");
             this.d_Start = YssFun.toDate(hmData.get("D_BEGIN"));
             this.d_End  = YssFun.toDate(hmData.get("D_END"));
             // 获取组合代码
             String[] ports = this.c_Ports.split(",");
            if(ports != null){
            	
            	// StockStatus must be a numeric string; a missing value throws, and the result
            	// becomes "Fail".
            	int stockStatus = Integer.valueOf(hmData.get("StockStatus"));//获取库存状态
            	//核算库存数据
                 this.stockStats(ports,stockStatus,executeLog,conn);
                 WarningRemindService service = new WarningRemindService();
                 service.exeWarningRemind(ports,this.d_Start,this.d_End);
            }

             // Any exception from stockStats skips this commit and returns "Fail".
             conn.commit();

         } catch (Exception ex) {
             strResult = "Fail";
         } finally {
            DbFun.endTransFinal(conn,true);
        	DbFun.releaseConnection(conn);
         }

         return strResult;
     }

    /**
     * 核算组合余额
     * @param ports 组合代码
     * @param executeLog 输出日志对象
     * @param conn
     * @throws YssException
     */
    private void balanceStats(String[] ports,StatsExecuteLog executeLog,Connection conn) throws YssException{
        // Balance statistics are rebuilt for each running portfolio and each day from d_Start to
        // d_End. Unlike the stock methods, the range is not clipped to the portfolio's dates.
        Date accDate = null; //核算日期
        AssetStatsHandler balanceStats = new AssetStatsHandler();
        // bTrans drives setAutoCommit at the start of each day. The first day starts with
        // auto-commit off; a day that reaches its commit switches it back on and resets bTrans,
        // while a skipped or failed day leaves bTrans true for the next day.
        boolean bTrans = false;
        try {
            CheckPortState checkPort = new CheckPortState();
            // The portfolio cache supplies the close date used by the maturity check.
            PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);//从缓存里拿组合数据
            IBaseServiceFactory serviceFactory = ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
            IAoParamService aoParaService = (IAoParamService)serviceFactory.getNewInstance();
            Port Oport = null;
            // The day count is computed once from the run dates and reused for every portfolio.
            int days = YssFun.dateDiff(d_Start, d_End);
            for (String port : ports) {
                checkPort.setPort(port);
                //Describe:检验组合是否运行
                if (checkPort.isPortRuning(d_Start,d_End)) {
                	for(int i = 0; i <= days; i++){
                		conn.setAutoCommit(bTrans);
                		bTrans = true;
                		accDate = YssFun.addDay(d_Start, i);
                    	try
                    	{
                    	// Each day gets a fresh record stamped with item code, portfolio and date,
                    	// so one failed day does not mark the others.
                    	executeLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code,funRelaId);
                    	executeLog.getRecord().setC_Item_Code("RP_BALANCE_DATA");
               			executeLog.getRecord().setC_Item_Name("余额统计表");
               			executeLog.getRecord().setC_Port_Code(port);
               			executeLog.getRecord().setD_Trade(accDate);
               			executeLog.setAccDate(accDate);
                        executeLog.setPortCode(port);
                    	detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("余额统计表");//一级标题
                        executeLog.createBeginLogMsg();
                        Oport = (Port) portCache.getCacheByKey(port);
                        // When parameter SV_BB_DQQS_SCGZKCB is empty or equals JIA, days after the
                        // portfolio's close date are skipped with a warning. For example, a day
                        // one day past D_CLOSE is skipped.
                        String dqqsgz = aoParaService.getClrParams("SV_BB_DQQS_SCGZKCB", port, accDate);
                        if((StringUtil.IsNullOrEmpty(dqqsgz) || VocabularyConsts.JIA.equals(dqqsgz))
								&& accDate.after(YssFun.toDate(Oport.getD_CLOSE()))){
                       		executeLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
                       		detailLog.setBusiItemName("余额统计表");//业务明细标题
                       		detailLog.createWarnTableLog("组合：" + port + "于" + Oport.getD_CLOSE() + "已到期，不生成库存表");
                       		continue;
                       	} else if (isGenerateReport && checkPort.checkEConfirm(accDate, "统计分析", "STOCKSTATS",conn)) {
                            detailLog.setBusiItemName("余额统计表");//业务明细标题
                            detailLog.createWarnTableLog(checkPort.getCheckMsg());
                            executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                            continue;
                       	} else if (isGenerateReport && checkPort.checkFutureEConfirm(accDate, "统计分析",conn)) {
                            detailLog.setBusiItemName("余额统计表");//业务明细标题
                            detailLog.createWarnTableLog(checkPort.getCheckMsg());
                            executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                            continue;
                        } else if (checkPort.checkmonthbalance(accDate, "统计分析")) {
                            detailLog.setBusiItemName("余额统计表");//业务明细标题
                            detailLog.createWarnTableLog(checkPort.getCheckMsg());
                            executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                            continue;
                        } else {
                        	// Balances are generated for a one-day range, deleting that day's
                        	// previous statistics first.
                        	FIE_BAL bal = new FIE_BAL(port,accDate,accDate);
                        	//删除余额统计历史数据
                        	balanceStats.deleteBalanceStatsData(conn,port,accDate,detailLog);
                        	bal.GenerationFinaBal(conn, true,detailLog,false); 
                        	// Committing inside the loop makes each day's balances durable even if
                        	// a later day fails.
                        	conn.commit();
                            conn.setAutoCommit(bTrans);
                            bTrans = false;
                            detailLog.setBusiItemName("余额统计表");//业务明细标题
                            detailLog.createInfoTableLog("完成统计组合"+port+" "+YssFun.formatDate(accDate)+"日的余额!");
                            executeLog.createEndLogSuccessMsg("完成统计组合"+port+" "+YssFun.formatDate(accDate)+"日的余额!");
                        }
                    	}catch (Exception ex) {
                    		// A failed day only ends its own record; the loop moves on to the next
                    		// day.
                    		executeLog.createEndLogFailMsg("余额统计失败");
                        } finally {
                        	// Records produced under the stockStats function get relation id "5".
                        	if("stockStats".equals(executeLog.getRecord().getC_Fun_Code())){//stockStats功能下流水号置为5
                        		executeLog.getRecord().setC_FunRela_Id("5");
                        	}
                        	lstRecord.add(executeLog.getRecord());
                        }
                		
                	}
                }
                else{
                	// A portfolio that is not running gets one warning record dated d_Start in
                	// place of the per-day records.
                	executeLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code,funRelaId);
                	executeLog.setAccDate(this.d_Start);
                	executeLog.getRecord().setC_Port_Code(port);
                	executeLog.getRecord().setD_Trade(this.d_Start);
                	executeLog.getRecord().setC_Item_Code("RP_BALANCE_DATA");
                	executeLog.createBeginLogMsg("余额统计表");
                	detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("余额统计表");//一级标题
                    detailLog.setBusiItemName("余额统计表");
                    detailLog.createWarnTableLog(checkPort.getCheckMsg());
                    executeLog.create_Warn_Msg(checkPort.getCheckMsg());
                }
            }
            conn.commit();
        } catch (YssException ex) {
            throw ex;
        } catch (Exception e) {
        	// Non-Yss exceptions are logged and swallowed, so doBusOper continues and can still
        	// commit.
        	super.logger.log("库存统计：统计余额失败", e);
        }finally {
            DbFun.endTransFinal(conn, true);
        }
    }

    /**
     * 核算股票库存
     * @param ports 组合代码
     * @param stockStatus 库存锁定标识
     * @param executeLog 输出日志对象
     * @param conn
     * @throws YssException
     */
    private void stockStats(String[] ports,int stockStatus,StatsExecuteLog executeLog,Connection conn) throws YssException{
        // Stock holdings and net-value statistics are rebuilt for each portfolio and day in the
        // clipped range. One record and one confirmation entry are produced per day, and the
        // confirmation entries are saved in bulk when the method ends.
        Date accDate = null; //核算日期
        int year = 0; //年末迁移数据所用年份
        EConfirmService confirmService = null;
        // Confirmation entries are collected here for every day visited, including skipped and
        // failed days, and are inserted in the finally block.
        List<EConfirm> lstPojo = new ArrayList<EConfirm>();
        AssetStatsHandler assetStats = new AssetStatsHandler();
        try {
        	confirmService = new EConfirmService();
            CheckPortState checkPort = new CheckPortState();
            EtfParamDAO ertParamDao = new EtfParamDAO();
            ertParamDao.setDbConn(conn);
            IBaseServiceFactory serviceFactory = ServiceFactoryUtil.getServiceFactory(IAoParamFactory.class);
            IAoParamService aoParaService = (IAoParamService)serviceFactory.getNewInstance();	        
            PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
            Port Oport = null;
            for (String port : ports) {//循环组合
                checkPort.setPort(port);
                Date startPort = checkPort.getStartDate(this.d_Start);    
                Date endPort = checkPort.getEndDate(this.d_End);
                int days = YssFun.dateDiff(startPort, endPort);
                //Describe:检验组合是否运行
                if (!checkPort.isPortRuning(d_Start,d_End)) {
                	//执行流程开始
                	executeLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code,funRelaId);
                	detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("净值统计表");//一级标题
                	executeLog.setAccDate(this.d_Start);
                	executeLog.getRecord().setC_Port_Code(port);
                	executeLog.getRecord().setD_Trade(this.d_Start);
                	executeLog.getRecord().setC_Item_Code("RP_NAVDATA");
                	detailLog.setBusiItemName("净值统计表");
                    executeLog.createBeginLogMsg("净值统计表");
                	detailLog.createWarnTableLog(checkPort.getCheckMsg());
                }
                for (int i = 0; i <= days; i++) {
                	accDate = YssFun.addDay(startPort, i);
                    year = YssFun.getYear(accDate);
                    // Each day starts a new record, so unlike secStockStats a failure on one day
                    // does not stop later days.
                    executeLog.newBEN_RECORD(c_Dispatch_ID, c_Fun_Code,funRelaId);
                	detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("净值统计表");//一级标题
                    EConfirm confirm = new EConfirm();
                    confirm.setC_PORT_CODE(port);
                    confirm.setD_BIZ_DATE(YssFun.formatDate(accDate));
                    confirm.setC_BIZ_CLS(ConfirmRes.BizCls.FrAststat.name());
                    confirm.setC_BIZ_ITEM("净值统计");
                    confirm.setModifier(ContextFactory.getContext().getUserCode());
                    confirm.setModifyDate(YssFun.formatDatetime(new Date()));
                    boolean executingFlag = false;
                    // The same pool is used later in finally to decide whether to remove this
                    // run's concurrency registration.
                    DbPool dbPool = YssDbPoolFactory.getInstance().getDbPool(
                            UcoActivator.class);
                	try {
                		executeLog.getRecord().setC_Port_Code(port);
                		executeLog.getRecord().setD_Trade(accDate);
                		executeLog.setAccDate(accDate);
                		executeLog.setPortCode(port);
                		executeLog.getRecord().setC_Item_Code("RP_NAVDATA");
                		executeLog.getRecord().setC_Item_Name("净值统计表");
                        executeLog.createBeginLogMsg();
                        //实现组合到期把估值表停掉的功能
                        Oport = (Port)portCache.getCacheByKey(port);
                        String dqqsgz = aoParaService.getClrParams("SV_BB_DQQS_SCGZKCB", port, accDate);
						// When parameter SV_BB_DQQS_SCGZKCB is empty or equals JIA, days after the
						// close date are skipped with a warning; the confirmation status stays
						// blank and becomes Success in finally.
						if ((StringUtil.IsNullOrEmpty(dqqsgz) || VocabularyConsts.JIA
								.equals(dqqsgz))
								&& accDate.after(YssFun.toDate(Oport
										.getD_CLOSE()))) {
							executeLog.getRecord().setC_Doing_Type(
									BEN_RECORD.DoingType.Warn);
							detailLog.setBusiItemName("净值统计表");// 业务明细标题
							detailLog.createWarnTableLog("组合：" + port + "于["
									+ Oport.getD_CLOSE() + "]已到期，不生成估值表");
							continue;
						}

						// 开启并发校验时，登记当前组合日期的执行
						DateRepeatOperContext dateRepeatOperContext = DateRepeatOperContext
								.getInstance(dbPool);
						// With concurrency checking on, addData registers this portfolio and date.
						// It returns true when another client already holds them, and the day is
						// then skipped.
						if (dateRepeatOperContext.isValidate()) {
							executingFlag = StatsBusinessValidate.getInstance()
									.addData(
											DbPoolFactory.getInstance()
													.getPool(),
											DbFun.sqlDate(accDate), port);

							// 已被其他客户端执行
							if (executingFlag) {
								detailLog
										.setBusiItemName("净值统计表");// 业务明细标题
								detailLog.createWarnTableLog("组合:" + port
										+ "于"
										+ YssFun.formatDate(accDate, "yyyy-MM-dd")
										+ "正在被其他客户端执行");
								confirm.setC_EXECUTE(MvcConstant._TypeWarn);
								continue;
							}
						}

						// 检验T-1日的核对表是否已确认
						if (isGenerateReport
								&& checkPort.checkEConfirm(accDate, "统计分析",
										"STOCKSTATS",conn)) {
							detailLog.setBusiItemName("净值统计表");// 业务明细标题
							detailLog.createWarnTableLog(checkPort.getCheckMsg());
							confirm.setC_EXECUTE(MvcConstant._TypeWarn);
							continue;
						}
						// Describe:检验后续日期的核对表确认情况
						else if (isGenerateReport
								&& checkPort.checkFutureEConfirm(accDate,
										"统计分析",conn)) {
							executeLog.getRecord().setC_Doing_Type(
									BEN_RECORD.DoingType.Warn);
							detailLog.setBusiItemName("净值统计表");// 业务明细标题
							detailLog.createWarnTableLog(checkPort.getCheckMsg());
							confirm.setC_EXECUTE(MvcConstant._TypeWarn);
							continue;
						}
						// Describe:下面代码检验组合是否出月结估值表
						else if (checkPort.checkmonthbalance(accDate, "统计分析")) {
							executeLog.getRecord().setC_Doing_Type(BEN_RECORD.DoingType.Warn);
							detailLog.setBusiItemName("净值统计表");// 业务明细标题
							detailLog.createWarnTableLog(checkPort.getCheckMsg());
							confirm.setC_EXECUTE(MvcConstant._TypeWarn);
							continue;
						}else {
							// With stockStatus 0, a first pass based on ETF settings runs when a
							// setting exists and either N_CONFIRM is 0 or RTGS is enabled. That
							// pass deletes and recounts stock with the first-pass flag and, when
							// rows or accounting data exist, runs executeStockOne.
							if(stockStatus == 0){//0：未锁定股票  1：已锁定股票
								Etf etf=ertParamDao.queryEtfSetting(port, accDate);
								if(etf!= null && ((etf!=null && etf.getN_CONFIRM() == 0) || etf.getC_RTGS_WAY().equals(VocabularyConsts.RTGS_ENAB))){//按ETF参数先统计一次库存
									AdmStockStats.deleteHistoryStock(conn, port, accDate, detailLog);
									int stockOneRowCount = AdmStockStats.dayfinalStockStats(conn, port, accDate,true,detailLog);
									if(stockOneRowCount>0 || AdmStockStats.checkActDataExists(conn, port, accDate, detailLog)){
										assetStats.executeStockOne(conn,port, accDate, this.execProcCode, detailLog);
									} 
								}
							}
							// The regular pass deletes the day's stock again, so it replaces any
							// rows written by the ETF pass.
							AdmStockStats.deleteHistoryStock(conn, port, accDate, detailLog);
							//统计日终库存数据
							int rowCount = AdmStockStats.dayfinalStockStats(conn, port, accDate,false,detailLog); 
							//重新统计证券持仓之后处理JxBook
							JxBookHandler  jxBook = new JxBookHandler(conn,port,accDate);
							// The JxBook data is rebuilt after holdings, because it depends on the
							// regenerated stock rows.
							jxBook.statJxBook();
							if (YssFun.getMonth(accDate) == 12 && YssFun.getDay(accDate) == 31) {//年末迁移12月31日数据
								// On the last day of a year, rowCount becomes the count from the
								// year-end data copy, and that count decides the branch below.
								rowCount = AdmStockStats.insertLastData(port, year,conn,detailLog);
							}
							// Full net-value statistics run when there are stock rows or
							// accounting data. Otherwise executeJztj runs only while accDate is on
							// or before the portfolio's clear date. With isGenerateReport false,
							// neither runs.
							if (isGenerateReport&&(rowCount > 0 || AdmStockStats.checkActDataExists(conn, port, accDate, detailLog))) {
								//有交易数据时执行净值统计
								assetStats.setEConfirm(confirm);
								assetStats.execute(conn,port,accDate,sender,execProcCode, detailLog);
							}else if (isGenerateReport&&checkDclear(port, accDate)){//统计日期不晚于组合清算日时，无交易数据也需要计算
								logger.debug("结束 AdmStockStats.checkActDataExists ");
								assetStats.setEConfirm(confirm);
								assetStats.executeJztj(conn,port,accDate,sender,execProcCode, detailLog);
							}
							detailLog.setBusiItemName("净值统计表");//业务明细标题
							detailLog.createInfoTableLog("统计成功！");
							confirm.setC_EXECUTE("Success");
						}
                        // The consistency checks run for every day that reaches this point; they
                        // only add warnings and never fail the day.
                        infoTotal(port, accDate, conn, detailLog);
						// 判断日志记录是否有错误信息，如果有则日志记录失败，且对应的确认表状态也记录为失败
						if(BEN_RECORD.DoingType.Fail==detailLog.getGiven_record().getC_Doing_Type()){
							executeLog.createEndLogFailMsg("统计失败！");
							confirm.setC_EXECUTE("Fault");
						}
					}catch (Exception ex) {
						executeLog.createEndLogFailMsg("统计失败！");
						confirm.setC_EXECUTE("Fault");
                    } finally {
                    	if("stockStats".equals(executeLog.getRecord().getC_Fun_Code())){//stockStats功能下流水号置为5
                    		executeLog.getRecord().setC_FunRela_Id("5");
                    	}
                    	// Every visited day's record is kept, including days skipped by a gate.
                    	lstRecord.add(executeLog.getRecord());
                    	confirm.setC_EXECUTE("".equals(confirm.getC_EXECUTE()) ? "Success" : confirm.getC_EXECUTE());
                    	lstPojo.add(confirm);
                    	// The registration is removed only when this run made it; a day skipped
                    	// because another client holds the date leaves that client's entry in
                    	// place.
                    	if (DateRepeatOperContext.getInstance(dbPool).isValidate() && !executingFlag) {
    						StatsBusinessValidate.getInstance().removeData(
    								DbPoolFactory.getInstance().getPool(),
    								DbFun.sqlDate(accDate), port);
    					}
                    }
                }
            }
            conn.commit();
       }catch (YssException ex) {
           throw ex;
       } catch(Exception e) {
           throw new YssException(e);
       } finally {
    	   if(confirmService != null){
    		   // Confirmation entries are saved even when an exception is being rethrown, so the
    		   // days that ran before the failure are still recorded.
    		   confirmService.insertAll(lstPojo, this.d_Start, this.d_End, this.c_Ports, ConfirmRes.BizCls.FrAststat.name(), "净值统计");
    	   }
           DbFun.endTransFinal(conn, true);
       }
    }
    
    
 	// 统计日期不晚于组合清算日时返回true
 	private boolean checkDclear(String port, Date accDate) {
 		// Returns true when accDate is on or before the portfolio's clear date. A portfolio
 		// missing from the cache makes this throw, and that fails the current day in stockStats.
 		PortCache porCache = (PortCache) CacheManager.getInstance().getCache(
 				CacheGroup.PORT);
 		Port port1 = (Port) porCache.getCacheByKey(port);
 		Date d_clear = port1.getD_CLEAR();
 		// dateDiff gives accDate minus d_clear in days: one day before the clear date gives -1,
 		// and the clear date itself gives 0; both return true.
 		if (YssFun.dateDiff(d_clear, accDate) <= 0) {
 			return true;
 		}
 		return false;
 	}
 	// 通过HashMap读取参数
 	private void parse(HashMap<String, Object> hmData) throws YssException {
 		// Reads the run's parameters from the map. D_START and D_END must be date strings, and
 		// C_DV_OPER_TYPE "STOCK" switches isGenerateReport off.
 		this.c_Ports = (String) hmData.get("C_PORT_CODE");
 		this.c_Itesms = (String) hmData.get("C_OPER_ITEM");
 		this.d_Start = YssFun.toDate((String) hmData.get("D_START"));
 		this.d_End = YssFun.toDate((String) hmData.get("D_END"));
 		this.execProcCode = (String) hmData.get("C_OPER_CODE");
 		this.c_Dispatch_ID = (String) hmData.get("C_DISPATCH_ID");
 		this.c_Fun_Code = hmData.get("C_FUN_CODE") == null ?" ":(String)hmData.get("C_FUN_CODE");
		// Any value other than "STOCK", including a missing one, keeps report generation on.
		this.isGenerateReport = !"STOCK".equals(hmData.get("C_DV_OPER_TYPE")); //等于STOCK时，不生成报表，只生成库存表
		this.funRelaId = hmData.get("C_RELA_ID") == null ? " " : (String) hmData.get("C_RELA_ID");//业务流水id
 		
 	}

    //获取报表项目
    private HashSet<String> getStatsItems() throws YssException {
        // A null item string gives an empty set, so no stage runs; duplicate codes collapse, so
        // "A,A" is one item.
        String[] arrItem;
        HashSet<String> itemPojos = new HashSet<String>();

        if (this.c_Itesms != null) {
            arrItem = this.c_Itesms.split(",");
            for (String c_Item : arrItem) { //逐一加入获取的报表项目
                itemPojos.add(c_Item);
            }
           
        }

        return itemPojos;
    }
    
    /* ----------------父接口实现方法 ------------------*/

    public void init(Object... args) throws ServiceException {
       
    }



    /**
     * Returns the live list, not a copy, so callers see records added later.
     */
    public List<BEN_RECORD> getLogBeans() throws ServiceException {
        return this.lstRecord;
    }

    public void setLogBean(BEN_RECORD arg0) throws ServiceException {
    }
    
    
    public String getMenuId() {
    	return menuId;
    }

    public void setMenuId(String menuId) {
    	this.menuId = menuId;
    }
    
    /* =////////////////////////////以下为删除数据部分内容///////////////////////////////////= */


    //执行删除处理
    public String doDelOper(HashMap<String, Object> hmData) {

        // Item codes are read the same way as in doBusOper. The two delete helpers each open and
        // release their own connection, and a failed day is logged without stopping the loop.
        String strResult = "Success";
        String[] ports;
        HashSet<String> statsItems;

        try {
            //解析参数
            parse(hmData);

            //获取组合代码
            ports = this.c_Ports.split(",");
            //获取报表项目
            statsItems = getStatsItems();

            if (statsItems != null && ports != null) {
                //删除净值统计数据
                if (statsItems.contains("RP_NAVDATA")) {
                	// A fresh detail log is passed, so the delete path does not depend on
                	// detailLog state left by the stats methods.
                	this.delHistoryStatsData(ports,new StatsExecuteDetailLog());
                }

                //删除余额统计数据
                if (statsItems.contains("RP_BALANCE_DATA"))
                	delBalanceStatsData(ports);
            }
        } catch (Exception ex) {
            strResult = "Fail";
        }

        return strResult;
    }
    
    /**
     * 删除余额表统计历史数据
     * @param ports
     * @throws YssException
     */
    private void delBalanceStatsData(String[] ports) throws YssException{
    	// Deletes balance statistics for each portfolio and day from d_Start to d_End, committing
    	// per day with the same bTrans toggling as balanceStats.
    	Date accDate = null; //核算日期
    	AssetStatsHandler balanceStats = new AssetStatsHandler();
    	Connection conn = null;
    	boolean bTrans = false;
    	try {
    		// This method opens and releases its own connection; it does not share doBusOper's.
    		conn = DbPoolFactory.getInstance().getPool().getConnection();
    		CheckPortState checkPort = new CheckPortState();
    		int days = YssFun.dateDiff(this.d_Start, this.d_End);
    		for (String port : ports) {
    			checkPort.setPort(port);
    			for (int i = 0; i <= days; i++) {
    				conn.setAutoCommit(bTrans);
    				bTrans = true;
    				accDate = YssFun.addDay(this.d_Start, i);
    				BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
    				try
    				{
    					ben_Record.init(port, "RP_BALANCE_DATA", accDate);
    					ben_Record.BeginLog();
    					ben_Record.appendDetailMes("开始删除组合" + port + " " + YssFun.formatDate(accDate) + " 日的余额...");
    					this.sender.write(this.execProcCode, ben_Record);
    					//删除历史余额表统计数据
    					balanceStats.deleteBalanceStatsData(conn, port, accDate, this.detailLog);
    					conn.commit();
                    	conn.setAutoCommit(bTrans);
                    	bTrans = false;
                    	ben_Record.appendDetailMes("完成删除组合" + port + " " + YssFun.formatDate(accDate) + "日的余额!");
                    	ben_Record.EndLog_Success("组合" + port + " " + YssFun.formatDate(accDate) + "日余额删除完成");
    				}catch (Exception ex) {
    					// The exception message goes into the day's record and the loop continues
    					// with the next day.
    					ben_Record.appendDetailMes(ex.getMessage());
    					ben_Record.EndLog_Fail("余额删除失败");
    				}finally{
    					this.lstRecord.add(ben_Record);
    					// Each record is sent twice, at the start and at the end of the day, and
    					// kept in lstRecord.
    					this.sender.write(this.execProcCode, ben_Record);
    				}

    			}
    		}
    	} catch (YssException ex) {
    		throw ex;
    	}catch (Exception e){
    		super.logger.log("库存统计：删除历史余额表统计数据", e);
    	}
    	finally{
    		DbFun.releaseConnection(conn);
    	}
    }
    
    /**
     * 删除净值表历史数据
     * @param ports
     * @param detailLog
     * @throws YssException
     */
    private void delHistoryStatsData(String[] ports, StatsExecuteDetailLog detailLog) throws YssException{
    	// For each portfolio and day, removes stock rows, asset statistics and asset valuation
    	// summary rows. Each day gets its own success or failure record, and a failure does not
    	// stop later days.
    	Date accDate = null; //核算日期
    	Connection conn = null ; 
    	try {
    		conn = DbPoolFactory.getInstance().getPool().getConnection();
    		int days = YssFun.dateDiff(this.d_Start, this.d_End);
    		for (String port : ports) {
    			for (int i = 0; i <= days; i++) {	    	    		
    				accDate = YssFun.addDay(this.d_Start, i);
    				BEN_RECORD ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
    				try
    				{
    					ben_Record.init(port, "RP_NAVDATA", accDate);
    					ben_Record.BeginLog();
    					ben_Record.appendDetailMes("开始删除组合" + port + " " + YssFun.formatDate(accDate) + " 日的库存...");
    					this.sender.write(this.execProcCode, ben_Record);
    					//删除证券库存表统计数据
    					AdmStockStats.deleteHistoryStock(conn, port, accDate, new StatsExecuteDetailLog());
    					//删除资产统计表数据
    					AssetStatsHandler.deleteHitoryStatsData(conn, port, accDate,false, detailLog);
    					//删除资产估值汇总表数据
    					AssetSumDAO assetSumDAO = new AssetSumDAO(conn);
    					assetSumDAO.delete(port, accDate, detailLog);
                    	ben_Record.appendDetailMes("完成删除组合" + port + " " + YssFun.formatDate(accDate) + "日的库存!");
                    	ben_Record.EndLog_Success("组合" + port + " " + YssFun.formatDate(accDate) + "日库存删除完成");
    				}catch (Exception ex) {
    					ben_Record.appendDetailMes(ex.getMessage());
    					ben_Record.EndLog_Fail("库存删除失败");
    				}finally{
    					this.lstRecord.add(ben_Record);
    					this.sender.write(this.execProcCode, ben_Record);
    				}

    			}
    		}
    	}catch (Exception e){
    		// Errors outside the per-day block, such as getting the connection, are only logged.
    		super.logger.log("库存统计：删除历史数据", e);
    	}
    	finally{
    		DbFun.releaseConnection(conn);
    	}
    }

	@Override
	public Map.Entry<String, List<BEN_RECORD>> execute() throws Exception {
		
		 // Runs doBusOper with the map stored by init(HashMap); the map must have been set first.
		 String strResult = doBusOper(hmPara);
		 Map<String,List<BEN_RECORD>> map = new HashMap<String, List<BEN_RECORD>>();
		 // The map holds one entry, so toArray()[0] returns it: the result string mapped to the
		 // records.
		 map.put(strResult, lstRecord);
		 
		 return (Map.Entry<String, List<BEN_RECORD>>) map.entrySet().toArray()[0];
	}

	/**
	 * 资产清算控制提供的业务项目：即本服务的业务项目（清算按 C_OPER_ITEM 逐项执行）。
	 */
	public List<BizItem> getBizInterface() {
		// Exposes the same item tree that getBizItems builds.
		return getBizItems();
	}

	//获取描述业务项目的业务项目集合
	public List<BizItem> getBizItems() throws ServiceException {
		
		// Builds a two-level item tree: a root item from function "stockStats" under parent
		// "[root]", and one child for each REPORT vocabulary entry. A missing function gives an
		// empty list.
		IVocDataService vocDataService = (IVocDataService) YssServiceFactory.getInstance().createService(IVocDataService.class);
		
		List<BizItem> list = new ArrayList<BizItem>();
		
		SysFun sysFunPojo = null;
		
        IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);

        sysFunPojo = (SysFun) (Object) funService.getDataByCode("stockStats");
        
        if(sysFunPojo == null) {
			return list;
		}
        //添加主节点项
        BizItem itemP = new BizItem();
        
        itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
        itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
        itemP.setC_BizItem_Code_P("[root]");
        itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
        
        list.add(itemP); 
		
		//添加子节点项
		List<Vocabulary> lstDva = vocDataService.getDataListByTypes(new String[]{"REPORT"});
		
		for(Vocabulary voc:lstDva){
			BizItem item = new BizItem();
			
			item.setC_BizItem_Code(voc.getC_DV_CODE());
			item.setC_BizItem_Name(voc.getC_DV_NAME());
			item.setC_BizItem_Code_P(sysFunPojo.getC_FUN_CODE());
			item.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
			// Children are marked as detail items and keep the vocabulary order, so item codes
			// passed to doBusOper come from these vocabulary codes.
			item.setN_Deatil(1);
			item.setN_Order(YssFun.toInt(voc.getN_ORDER()));
			
			list.add(item); 
		}
		
		return list;
	}
	

	@Override
	public void init(HashMap<String, Object> paraMap) {
		// Must run before execute, which reads this map.
		this.hmPara = paraMap;
	}
	

	public List<BizItem> getRootBizItems() throws ServiceException {
		// Returns only the root "stockStats" item, or an empty list when that function is not
		// found.
		List<BizItem> list = new ArrayList<BizItem>();
		
		SysFun sysFunPojo = null;
		
        IFunDataService funService = (IFunDataService) YssServiceFactory.getInstance().createService(IFunDataService.class);

        sysFunPojo = (SysFun) (Object) funService.getDataByCode("stockStats");
        
        if(sysFunPojo == null) {
			return list;
		}
        //添加主节点项
        BizItem itemP = new BizItem();
        
        itemP.setC_BizItem_Code(sysFunPojo.getC_FUN_CODE());
        itemP.setC_BizItem_Name(sysFunPojo.getC_FUN_NAME());
        itemP.setC_BizItem_Code_P("[root]");
        itemP.setC_Fun_Code(sysFunPojo.getC_FUN_CODE());
        
        list.add(itemP); 
		
		return list;
	}

	public List<BizItem> getBizItems(List<String> codes)
			throws ServiceException {
		
		// The codes are ignored; the full tree is always returned.
		return getBizItems();
	}
	/**
	 * @param hmData
	 * @return QueryRes
	 * @desc 查询历史库存数据
	 */
	public QueryRes getHisStockInfo(HashMap<String, Object> hmData) {
		// Returns null if the connection cannot be obtained; if a later step throws, the partly
		// filled result is returned.
		Connection conn = null ; 
		QueryRes res = null;
		try{
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			res = new QueryRes();
			List<BasePojo> dataList = AdmStockStats.getHisStockInfo(conn, hmData);
			res.setDataList(dataList);
			res.setMenuId("hisStockInfo");
			res.setHeadKeyList(ServiceAssistance.getListHead("hisStockInfo", UcoActivator.class));
			// A default page object is attached; paging is not applied to the list here.
			res.setPage(new PageInation());
			//为了显示
			this.setShowConvertAssemble(res);
		}catch (Exception ex) {
			super.logger.log("查询库存数据是出错", ex);
		}finally{
			DbFun.releaseConnection(conn);
		}
		return res;
	}
	
	/**
	 * 设置其返回的showConvertAssemble携带数据,供前台转换使用
	 * 
	 * @param queryRes
	 *            需要设置showConvertAssemble的结构体
	 */
	private void setShowConvertAssemble(QueryRes queryRes) {
		// 因为历史股票信息中显示的是组合名称 ，所以这里还得取组合缓存数据个前台
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(
				CacheGroup.PORT);

		// The maps are keyed by the service's simple class name, so the front end can find the
		// portfolio-name and lock-state conversions.
		HashMap<String, HashMap<String, String>> showConvertAssemble = new HashMap<String, HashMap<String, String>>();
		List<String> portList = new ArrayList<String>();
		for (BasePojo pojo : queryRes.getDataList()) {

			// Each row is cast to HisStockInfo, so the data list must hold only that type.
			portList.add(((HisStockInfo) (Object) pojo).getC_PORT_CODE());
		}
		// 1.为请求数据添加组合名称
		showConvertAssemble.put(IPortDataService.class.getSimpleName(),
				portCache.getKeyConvertMap(portList));
		// 添加缓存数据(锁定状态转化)
		VocCache vocCache = (VocCache) CacheManager.getInstance().getCache(
				CacheGroup.VOC);
		List<String> vocList = new ArrayList<String>();
		// Only the LOCK and UNLOCK vocabulary codes are converted, for the lock-state column.
		vocList.add("LOCK");
		vocList.add("UNLOCK");
		//2.为请求数据添加锁定状态
		showConvertAssemble.put(IVocDataService.class.getSimpleName(),
				vocCache.getKeyConvertMap(vocList));

		queryRes.setShowConvertAssemble(showConvertAssemble);

	}
	/*
	 * 
	 * 忽略删除历史库存数据时的动作，单独写入日志，方便问题查询
	 */
	public String ignoreHisStock(String bizDate){

		// Writes one success log entry saying stock data from bizDate onward was kept; the method
		// always returns null.
		try {
			IBizRunLogService bizRunLogService = new BizRunLogService();
			List<BasePojo> benList = new ArrayList<BasePojo>();
			BEN_RECORD record = new BEN_RECORD();
			record.setC_User_Code(ContextFactory.getContext().getUserCode());
			record.setC_Idf_Code(" ");
			record.setC_Item_Code("RP_DEL_STOCK");
			record.setC_Item_Name("不删除大于核算日期的库存数据");
			// The trade date is the current time, not bizDate, which only appears in the message
			// text.
			record.setD_Trade(new Date());
			record.setD_Update(new Date());
			record.setC_Doing_Type(BEN_RECORD.DoingType.Success);
			record.setC_Fun_Code("stockStats");
			record.setC_Port_Code(" ");
			record.setC_Mes_Detail("");
			record.appendDetailMes("保留["+ YssFun.formatDate(bizDate) +"]及以后的库存数据");
			record.setC_Start_Time(YssFun.formatDate(new Date(),"HH:mm:ss SSS"));
			record.EndLog_Success("");
			((List) benList).add(record);
			bizRunLogService.insert(benList);
		} catch (Exception ex){
			// Errors are logged and swallowed, so the caller gets null either way.
			super.logger.log("忽略历史库存时出错"+ex.getMessage(),ex);
		}

		return null;
	}

	public String getFunRelaId() {
		return funRelaId;
	}
	
	public void setFunRelaId(String funRelaId) {
		this.funRelaId = funRelaId;
	}

	/**
	 * 执行统计之后检查财务数据与估值数据是否一致
	 * @throws Exception
	 */
	private void infoTotal(String port, Date accDate, Connection conn, StatsExecuteDetailLog detailLog) throws Exception
	{
		// Checks valuation figures against finance figures after a day's statistics: net asset
		// value against the asset table, the total against the sum of its class parts, unit value
		// against value divided by shares, and market value against quantity times price.
		FrAstStatService fasSVC = new FrAstStatService();
		try{
			StockStatsDAO stockStatsDAO = new StockStatsDAO(conn);
			//获取估值表数据
			Map<String, Double> gzbSjMap = stockStatsDAO.gzbSjMap(port, accDate, conn);
			//获取财务统计资产表净值
			double netValue = stockStatsDAO.statsAssetNetValue(port, accDate,false,"2");
			//获取精度位数以及截位类型
			PortParameter paramAPI = new PortParameter();
			paramAPI.setDbConn(conn);
			// Precision digits and the rounding type for the unit value come from the portfolio's
			// parameters as of accDate.
			String blws = paramAPI.queryStatsParam(port, ParamsConsts.SV_JD_DWJZ_001,accDate);
			String jwlx = paramAPI.queryStatsParam(port, ParamsConsts.SV_JD_DWJZ_002,accDate);
			boolean isHbjj = ActUtil.isBelongTo(port,VocabularyConsts.CLS_HB);
			double zcjzFe = 0;//单位净值
			double zcjz = 0;//资产净值
			// Money-market portfolios are checked on cost (ZCJZ_CB) and all others on market value
			// (ZCJZ_SZ).
			if (isHbjj) {//货币基金，验证成本
				zcjz = gzbSjMap.containsKey("ZCJZ_CB") ? gzbSjMap.get("ZCJZ_CB") : 0;
			}else {//非货币基金，验证市值
				zcjz = gzbSjMap.containsKey("ZCJZ_SZ") ? gzbSjMap.get("ZCJZ_SZ") : 0;
			}
			// The unit value stays 0 when SSZB is missing or zero. Otherwise, for example, ZCJZ
			// 2000000 and SSZB 1600000 give 1.25 before rounding.
			if(gzbSjMap.containsKey("SSZB") && gzbSjMap.get("SSZB") != 0){
				zcjzFe = zcjz / gzbSjMap.get("SSZB");
			}
			// JW_TRUNC always passes true to roundIt, and JW_ZSFR passes false for negative values
			// and true otherwise; any other type passes false.
			if(jwlx.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)){
				zcjzFe = YssFun.roundIt(zcjzFe, YssFun.toInt(blws), true);
			}else if(jwlx.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)){
				if(zcjzFe < 0){
					zcjzFe = YssFun.roundIt(zcjzFe, YssFun.toInt(blws), false);
				}else{
					zcjzFe = YssFun.roundIt(zcjzFe, YssFun.toInt(blws), true);
				}
			}else{
				zcjzFe = YssFun.roundIt(zcjzFe, YssFun.toInt(blws), false);
			}
			// Lines that disagree are fetched with the date as yyyy-MM-dd.
			List<String> unEqualList = fasSVC.getUnEqual(port, YssFun.formatDate(accDate, "yyyy-MM-dd"));
			//验证估值表市值&成本与资产表净值是否一致

			if(zcjz - netValue != 0){
				detailLog .setBusiItemName("净值统计表");
				detailLog.createWarnTableLog("估值和财务数据核对不一致，估值资产净值："+ BigDecimal.valueOf(zcjz).toPlainString()+"，财务资产净值："+ BigDecimal.valueOf(netValue).toPlainString() + "，差额 ："+ YssD.subD(zcjz, netValue).toPlainString());
			}
			//估值表的总资产净值与分级资产净值总和比较
			if(gzbSjMap.containsKey("ZCJZ_CLS") && gzbSjMap.containsKey("ZCJZ") && 
					gzbSjMap.get("ZCJZ_CLS") != 0 && gzbSjMap.get("ZCJZ") - gzbSjMap.get("ZCJZ_CLS") != 0){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createWarnTableLog("总资产净值与分级资产净值总和核对不一致，总资产净值："+String.valueOf(gzbSjMap.get("ZCJZ"))+"，分级资产净值总和："+String.valueOf(gzbSjMap.get("ZCJZ_CLS"))+"，差额 ："+YssD.subD(gzbSjMap.get("ZCJZ"), gzbSjMap.get("ZCJZ_CLS")).toPlainString());
			}
			//单位净值与资产净值/份额比较
			if(gzbSjMap.containsKey("DWJZ") && gzbSjMap.containsKey("SSZB") &&
					gzbSjMap.get("DWJZ") != 0 && 
					gzbSjMap.get("SSZB") > 0 &&
					gzbSjMap.get("DWJZ") != zcjzFe){
				detailLog .setBusiItemName("净值统计表");
				detailLog .createWarnTableLog("单位净值不等于资产净值/份额，单位净值： "+String.valueOf(gzbSjMap.get("DWJZ"))+"，资产净值/份额："+String.valueOf(zcjzFe)+"，差额："+YssD.subD(gzbSjMap.get("DWJZ"), zcjzFe).toPlainString());
			}
			
			if(unEqualList != null && unEqualList.size()>0){
				detailLog .setBusiItemName("净值统计表");
				StringBuffer infoDetail = new StringBuffer();
				infoDetail.append("估值表市值列与数量核对不一致<br>");
				for(String unEqualStr :unEqualList){
					// Each line must hold at least six tab-separated fields: subject code, market
					// value, quantity times price, quantity, price and difference.
					String[] splitStr = unEqualStr.split("\t");
					infoDetail.append("科目代码："+splitStr[0]+"，市值："+splitStr[1]+"，数量*行情："+splitStr[2]+"，数量："+splitStr[3]+"，行情："+splitStr[4]+"，差额："+splitStr[5]+"<br>");
				}
				detailLog .createWarnTableLog(infoDetail.toString());
			}
			
		}catch (Exception e) {
			// Any failure, such as a missing precision parameter, becomes a warning, so the day is
			// not marked failed by this check.
			detailLog .setBusiItemName("净值统计表");
			detailLog .createWarnTableLog("净值统计检查失败，原因：" + e.getMessage());
		} 
	}

    /**
     * 初始化参数
     *
     * @param actPort 操作组合
     * @param refDate 操作时间
     */
    private AdmPortActParams initPortValueParams(String actPort, Date refDate, Connection conn) throws Exception {
        try {
            // Returns null when there is no connection; doBusOper reads actSummaryParams from the
            // result without checking.
            if(conn == null){
                return null;
            }
            AdmPortActParams actParams = new AdmPortActParams(actPort, refDate);
            actParams.setDbConn(conn);
            actParams.initActParams();
            return actParams;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * 按参数AO_QT_HSSSFSCWLB判定是否删除从当前日期后的所有库存数据
     * @param portCodes
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public HashMap<String, String> isDeleteFutureStockInfo(String portCodes, String startDate, String endDate)
            throws Exception {
        // Decides, per portfolio, whether deleting stock data after the start date is allowed. The
        // result map has one entry, flag to message: "0" blocks with a reason, and "1" allows.
        // Returns null on any error.
        Connection conn = null;
        try {
            String ports[] = portCodes.split(",");
            // The flag starts at "1" and the first portfolio that sets it to "0" returns at once,
            // so later portfolios are not checked.
            String flag = "1";
            //系统当前时间
            Date now = new Date();
            String msg = "";
            conn = DbPoolFactory.getInstance().getPool().getConnection();
            AdmPortActParams actParams = null;
            //业务时间：计算的起始和结束日期
            Date accDate = YssFun.toDate(startDate);
            Date lastDate = YssFun.toDate(endDate);
            HashMap<String, String> result = new HashMap<String, String>();
            String paramValue = null;
            for(String port:ports){
            	actParams = new AdmPortActParams(port, accDate);
            	paramValue = actParams.getActParamByParamCode(port, "AO_QT_HSSSFSCWLB", accDate, conn);
            	// Only portfolios whose AO_QT_HSSSFSCWLB parameter is "1" are checked; others
            	// leave the flag unchanged.
            	if("1".equals(paramValue)){
            		// dateDiff(now, d) is negative when d is before today. A range that starts
            		// before today and ends after it is blocked, and the message names the start
            		// through the day before the start.
            		if (YssFun.dateDiff(now,accDate)<0 && YssFun.dateDiff(now,lastDate)>0) {
            			flag = "0";
            			msg = "核算日期"+startDate+"-"+ YssFun.formatDate(YssFun.addDay(accDate,-1))+"小于系统时间，系统判断为历史账操作，风险较高，不做删除操作！！！";
            		}else if(YssFun.dateDiff(now,lastDate)<0){
            			flag = "0";
            			msg = "核算日期小于系统时间，系统判断为历史账操作，风险较高，不做删除操作！！！";
            		}else if(YssFun.dateDiff(now,accDate)>=0){
            			//检查统计日期之后是否存在估值表
            			HashMap<Boolean, Date> map = CheckExists(accDate,conn,port);
    					if (map.containsKey(true)) {
    						msg = "系统目前存在" + YssFun.formatDate(accDate) + "之后的估值表、库存表，现将全部删除！！！最大估值表日期为" + YssFun.formatDate(map.get(true));
    						flag = "0";
    					} else {// 系统判定为当前账务操作
    						msg = "";
    					}
            		}
            	}     
                if ("0".equals(flag)) {
                	result.put(flag,msg);
                	return result;
                }
            }
            // When no portfolio blocks, the result is "1" mapped to the last message, which is
            // empty if no check produced one.
            result.put(flag,msg);
            return result;
        } catch (Exception e) {
            super.logger.log(e.getMessage(), e);
            return null;
        }finally {
            if (conn != null) {
                DbFun.releaseConnection(conn);
            }
        }
    }
    
    /**
	 * 检查统计日期之后是否存在估值表数据
	 * 
	 * @param accDate
	 * @param conn
	 * @param portCode
	 * @return 是否存在及最大估值表日期
	 * @throws SQLException 
	 */
	private HashMap<Boolean, Date> CheckExists(Date accDate, Connection conn, String portCode) throws SQLException {
		// Looks up the latest asset statistics date after accDate for the portfolio. Returns
		// {true: that date} or {false: null}; a SQL error leaves the map empty, which callers read
		// as no later tables.
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Boolean flag = false;
		Date date = null;
		HashMap<Boolean, Date> map = new HashMap<Boolean, Date>();
		try {
			// The inner query sorts dates descending and rownum = 1 keeps the first row, so this
			// returns the maximum later date.
			sql = "select d_Aststat from (select d_Aststat from T_R_FR_ASTSTAT where C_PORT_CODE = ? and d_Aststat > ? order by d_Aststat desc) where rownum = 1";
			pst = conn.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				flag = true;
				date = rs.getDate("d_Aststat");			
			}
			               
			map.put(flag, date);
		} catch (SQLException e) {
            // Writes to the field detailLog, whatever instance the last stats call left there.
            detailLog .setBusiItemName("净值统计表");
            detailLog .createWarnTableLog("净值统计检查失败，原因：" + e.getMessage());
            super.logger.log(e.getMessage(), e);
		} finally {
			// Result set and statement are closed in all cases; the connection belongs to the
			// caller.
			DBUtils.cleanUp(rs, pst);
		}
		return map;
	}
	
	/**生成现金头寸预测表
	 * 
	 * @param ports 组合代码
	 * @param hmData 参数
	 * @param executeLog 输出日志对象
	 */
	private void cashBrowHa(String[] ports,HashMap<String, Object> hmData,StatsExecuteLog executeLog){
		// Generates the cash position forecast for each portfolio from the D_START date, using the
		// same log record for every portfolio. That record is added to lstRecord once, after the
		// loop.
		try {
			CashBrowHaService cashBrowHaService = new CashBrowHaService();
			String data = (String)hmData.get("D_START");
			String funRelaId =hmData.get("C_RELA_ID") == null ? " " : (String) hmData.get("C_RELA_ID");
			executeLog.newBEN_RECORD(this.execProcCode, (String)hmData.get("C_FUN_CODE"),funRelaId);
			for(String port:ports){
				hmData.put("C_ITEM_CODE", "CASHBROW_HA");
				hmData.put("C_ITEM_NAME", "生成现金头寸预测表（示例）");
				hmData.put("PORTCODE", port);
				hmData.put("BEGDATE", data);
				
				// The forecast day count comes from the first entry whose portfolio code matches.
				List<ForecastDatePara> result = cashBrowHaService.queryForecastDatePara();
				for(ForecastDatePara forecastDatePara :result){	
					if(forecastDatePara.getC_PORT_CODE().equals(port)){
						hmData.put("DATEPARA", forecastDatePara.getDateCount());
						break;
					}
				}
				if(!hmData.containsKey("DATEPARA")){
					// When no forecast entry has set DATEPARA, a default of "10" is used.
					hmData.put("DATEPARA", "10");
				} 
				QueryRes res = cashBrowHaService.genCashBookDataRes(hmData);
				executeLog.getRecord().setC_Port_Code(port);
				executeLog.getRecord().setD_Trade(YssFun.toDate(data));
				executeLog.getRecord().setC_Item_Code("CASHBROW_HA");
				executeLog.getRecord().setC_Item_Name("生成现金头寸预测表（示例）");
				executeLog.createBeginLogMsg("开始生成现金头寸预测表（示例）");
				detailLog = (StatsExecuteDetailLog) executeLog.createFirstTitle("生成常用报表");//一级标题
				detailLog.setBusiItemName("生成现金头寸预测表（示例）");
				executeLog.setAccDate(YssFun.toDate(data));
				// A non-empty result counts as success; an empty result or none at all is logged
				// as a warning.
				if(res!=null && res.getDataList().size()>0){
					detailLog.createInfoTableLog("生成现金头寸预测表（示例）成功 ");
        			executeLog.createEndLogSuccessMsg("生成现金头寸预测表（示例）成功");
				}else
				{
					detailLog.createWarnTableLog("生成现金头寸预测表（示例）无数据");
        			executeLog.create_Warn_Msg("生成现金头寸预测表（示例）无数据");
				}		
		}} catch (Exception e) {
			// Any failure stops the loop for the remaining portfolios; the exception goes only to
			// the debug log.
			super.logger.debug(e.getMessage());
			detailLog.createErrorTableLog("生成现金头寸预测表（示例）失败");
			executeLog.createEndLogFailMsg("生成现金头寸预测表（示例）失败");
			
		}
		// Runs whether or not an exception occurred, so the shared record is always kept.
		lstRecord.add(executeLog.getRecord());
	}

	
	//历史库存查询列表获取数据
	public QueryRes getHisStockInfoNew(HashMap<String, Object> hmData) {
		// Same as getHisStockInfo except that rows come from getHisStockInfoNew and errors are
		// logged at info level.
		Connection conn = null;
		QueryRes res = null;
		try {
			conn = DbPoolFactory.getInstance().getPool().getConnection();
			res = new QueryRes();
			List<BasePojo> dataList = AdmStockStats.getHisStockInfoNew(conn, hmData);
			res.setDataList(dataList);
			res.setMenuId("hisStockInfo");
			res.setHeadKeyList(ServiceAssistance.getListHead("hisStockInfo", UcoActivator.class));
			res.setPage(new PageInation());
			// 为了显示
			this.setShowConvertAssemble(res);
		} catch (Exception ex) {
			// On error the partly built result, or null if the connection failed, is returned.
			super.logger.info("查询库存数据是出错", ex);
		} finally {
			DbFun.releaseConnection(conn);
		}
		return res;
	}
}
