/*
 * Runs one of two checks for a portfolio and year: a trial balance, where debit and credit totals
 * must be equal, or a check that year-opening figures match the opening balances. The inputs come
 * from the hmData map. When the map holds IS_TJ_SERVICE, progress goes to a StatsExecuteLog taken
 * from the map and to a table-style detail log. Otherwise a BEN_RECORD is built and written
 * through the ILogger, both at the start and in the finally block. Both paths get tab-separated
 * rows from BOPBalDao and parse them by fixed column positions; isBalance leaves its totals in
 * n_Deb and n_Cre for the messages that follow.
 */
package com.brabelor.fina.report.bopbal.admin;

import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.log.StatsExecuteLog;
import com.brabelor.fina.report.bopbal.dao.BOPBalDao;
import com.brabelor.fina.report.bopbal.dao.BOPBalSqlBuilder;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.DbPoolFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 试算平衡
 */
public class BalanceOperProcesser {
	
	private BEN_RECORD ben_Record = null;
	public StatsExecuteDetailLog detailLog = null;
	private ILogger sender = null;
	private String execProcCode = "";
	
	private BOPBalDao serviceDao = null;
	/**
	 * Debit and credit totals are set only by isBalance and read by run right after it returns, so
	 * the messages show the totals of the current call.
	 */
	private BigDecimal n_Deb;
	private BigDecimal n_Cre;
	
	public BalanceOperProcesser(ILogger sender, String execProcCode) throws Exception{
		this.execProcCode = execProcCode;
		this.sender = sender;
		serviceDao = new BOPBalDao(DbPoolFactory.getInstance().getPool(), new BOPBalSqlBuilder());
	}
	
	
	/**
	 * @description: 执行试算平衡或检查年初数流程
	 *
	 * @param hmData
	 * @throws Exception
	 */
	public void run(HashMap<String, Object> hmData) throws Exception{

		String itemCode= (String) hmData.get("C_ITEM_CODE");
		String itemName=(String) hmData.get("C_ITEM_NAME");
		String portCode=(String) hmData.get("PORT_CODE");
		
		// The first day of the year, built from YEAR; only the non-statistics path uses it, as the
		// record date.
		String date = (String) hmData.get("YEAR") +"-01-01";	
		
		StatsExecuteLog executeLog=null;
		String resultStr = "";
		String errorInfo = "";
		try {
			// 统计业务中使用
			if(hmData.containsKey("IS_TJ_SERVICE")){
				String data=(String)hmData.get("D_START");
				executeLog=(StatsExecuteLog)hmData.get("EXECUTELOG");
				// A missing C_RELA_ID becomes a single space before the record is created.
				String funRelaId=hmData.get("C_RELA_ID")==null?" ":(String)hmData.get("C_RELA_ID");
				executeLog.newBEN_RECORD(execProcCode,(String)hmData.get("C_FUN_CODE"),funRelaId);
				executeLog.getRecord().setC_Port_Code(portCode);
				executeLog.getRecord().setD_Trade(YssFun.toDate(data));
				executeLog.getRecord().setC_Item_Code(itemCode);
				executeLog.getRecord().setC_Item_Name(itemName);
				executeLog.createBeginLogMsg("开始执行试算平衡");
				//新建	详细日志 	以表格形式，开始日志
           		detailLog = (StatsExecuteDetailLog)executeLog.createFirstTitle("试算平衡");
           		detailLog.setBusiItemName(itemName);
           		executeLog.setAccDate(YssFun.toDate(data));	
        		List<String> lst = serviceDao.CalcBalance(hmData);
        		
        		// An empty result means there are no opening figures, so a warning is logged
        		// instead of success or failure.
        		if(lst.size() == 0) {
        			detailLog.createWarnTableLog("该组合该年份无期初数！");
					executeLog.create_Warn_Msg("该组合该年份无期初数！");
        		}else {
        			if(isBalance(lst)) {
        				detailLog.createInfoTableLog("试算平衡!本币借方余额:" + n_Deb + ",本币贷方余额:"+ n_Cre + "!");
        				executeLog.createEndLogSuccessMsg("试算平衡");
        			}else {
        				detailLog.createErrorTableLog("试算不平衡!本币借方余额:" + n_Deb + ",本币贷方余额:"+ n_Cre + "!");
        				executeLog.createEndLogFailMsg("试算不平衡");
         			}
        		}
			}else {
				// Outside statistics use, every outcome goes on ben_Record, which the finally
				// block writes again with its end state.
				ben_Record = new BEN_RECORD(ContextFactory.getContext().getUserCode());
				ben_Record.init(portCode, itemName, DateUtil.toDate(date));
			
				ben_Record.BeginLog("开始" + itemName);
				sender.write(execProcCode, ben_Record);
				
				// An itemCode other than the two handled here gets no end-status call; it only
				// gets the begin write and the finally write.
				if("CHECK_BALANCE".equals(itemCode)) {
					//检查试算平衡
					errorInfo = "试算不平衡";
	        		List<String> lst = serviceDao.CalcBalance(hmData);
	        		
	        		if(lst.size() == 0) {
	        			ben_Record.EndLog_Warn("该组合该年份无期初数！");
	        		}else {
	        			if(isBalance(lst)) {
	        				ben_Record.EndLog_Success("试算平衡");
	        				ben_Record.appendDetailMes("试算平衡!本币借方余额:" + n_Deb + ",本币贷方余额:"+ n_Cre + "!");
	        			}else {
	        				ben_Record.EndLog_Fail("试算不平衡");
	        				ben_Record.appendDetailMes("试算不平衡!本币借方余额:" + n_Deb + ",本币贷方余额:"+ n_Cre + "!");
	        			}
	        		}
				}else if("CHECK_BOP".equals(itemCode)) {
					// 检查年初数
					errorInfo = "核对年初数数据不通过";
					List<String> lst = serviceDao.CheckYearBalance(hmData);
					if(lst.size() == 0) {
						ben_Record.EndLog_Warn("该组合该年份无期初数！");
					}else {
						if(isCheckYearPass(lst)) {
							ben_Record.EndLog_Success("核对通过");
		        			ben_Record.appendDetailMes("核对通过");
						}else {
							ben_Record.EndLog_Fail("核对年初数据不通过");
		        			ben_Record.appendDetailMes("核对年初数据不通过");
						}
					}
				}
			}

			
		} catch (Exception e) {
			// Exceptions are not rethrown; they show up only as failure entries in the log.
			if(hmData.containsKey("IS_TJ_SERVICE")){
				errorInfo = "试算平衡失败";
        		detailLog.createErrorTableLog(errorInfo);
        		executeLog.createEndLogFailMsg(errorInfo);
        	}else {
    			ben_Record.EndLog_Fail(errorInfo);
        	}
		} finally {
			// On the non-statistics path the record is written here on both success and failure,
			// after the end state set above.
			if(!hmData.containsKey("IS_TJ_SERVICE")){
				ben_Record.appendDetailMes(resultStr);
				sender.write(execProcCode, ben_Record);		
    		}
		}
	}

	/**
	 * @description: 判断是否平衡
	 *
	 * @param lst
	 * @throws YssException
	 * boolean
	 */
	private boolean isBalance(List<String> lst) throws YssException {
		// The totals are reset on each call, so repeated runs on the same instance do not add up.
		n_Deb = BigDecimal.ZERO;
		n_Cre = BigDecimal.ZERO;
		
		for(String str : lst) {
			// The positions match buildAttrToStr's layout: 15 is the portfolio-currency debit, 16
			// the credit and 17 the detail flag.
			String[] arrReq = str.split("\t");
			if(YssFun.isNumeric(arrReq[17])) {
				// Only rows flagged 1 are summed. Example: detail rows (debit 100, credit 0) and
				// (debit 0, credit 100) give 100 against 100, which is balanced.
				if(Integer.valueOf(arrReq[17]) ==  1) {
					// split(";")[0] drops any suffix after the amount before it is converted.
					n_Deb = n_Deb.add(YssFun.toDecimal(arrReq[15].split(";")[0]));
					n_Cre = n_Cre.add(YssFun.toDecimal(arrReq[16].split(";")[0]));
				}
			}
		}
		
		// compareTo ignores scale, so 100.0 and 100.00 count as equal, which equals would not.
		if(n_Deb.compareTo(n_Cre) == 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Fails on the first row with a nonzero original-currency difference (8), portfolio-currency
	 * difference (11) or quantity difference (14). An empty list returns true, but run handles the
	 * empty case before calling this.
	 */
	private boolean isCheckYearPass(List<String> lst) throws YssException {
		for(String str : lst) {
			String[] arrReq = str.split("\t");
			if(YssFun.toDouble(arrReq[8]) != 0) {
				return false;
			}else if(YssFun.toDouble(arrReq[11]) != 0) {
				return false;
			}else if(YssFun.toDouble(arrReq[14].split(";")[0]) != 0) {
				return false;
			}
		}
		
		return true;
	}
}
