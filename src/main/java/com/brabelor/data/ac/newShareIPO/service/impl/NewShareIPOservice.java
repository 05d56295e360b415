/*
 * Creates, updates, deletes, audits and unaudits new-share subscription trades together with their
 * NewLock entries. When a trade carries lock entries, each entry becomes its own cloned trade
 * record. The generated trade ids are then written back into the entries' relation ids before the
 * entries are saved. Delete removes trades first and then the entries linked to them. Audit and
 * unaudit change the entries and their trade on one connection committed once. Each public write
 * method catches failures, logs them and returns an empty string instead of a success message.
 */
package com.brabelor.data.ac.newShareIPO.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.data.ac.etfmaintrade.service.ITradeDataCommonService;
import com.brabelor.data.ac.etfmaintrade.service.impl.TradeDataCommonService;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeDao;
import com.brabelor.data.ac.newShareIPO.dao.IPOTradeSqlBuilder;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.newShareIPO.service.INewShareIPOService;
import com.brabelor.data.ac.newlock.dao.NewLockDao;
import com.brabelor.data.ac.newlock.dao.NewLockSqlBuilder;
import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.datacheck.annotation.CommonDataCheck;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.MvcConstant;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewShareIPOservice extends ServiceBus<NewShareIPOservice> implements INewShareIPOService {

    /**
     * The same object is also assigned to the inherited dao field, so calls through dao and
     * through ipoTradeDao reach one instance.
     */
    private IPOTradeDao ipoTradeDao = null;
    private NewLockDao newLockDao = null;
    public NewShareIPOservice() {
        // Both DAOs obtain connections from the pool keyed by UcoActivator.
        this.ipoTradeDao = new IPOTradeDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new IPOTradeSqlBuilder());
        this.newLockDao = new NewLockDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new NewLockSqlBuilder());
        // Makes the inherited dao field act on IPO trade records.
        super.dao = ipoTradeDao;
    }

    @Override
    public List<BasePojo> getOnlyIPOSQ(HashMap<String, Object> paraMap,Connection conn) {
        // Uses the caller's connection; nothing is committed or released here.
        return ipoTradeDao.queryOnlyIPOSQ(paraMap,conn);
    }
    
	@Override
	public Map<String, List<Map<String, Object>>> queryXgsgData(String port, Date accDate, Connection conn) {
		 // Converts the accounting date with DbFun.sqlDate before delegating; the caller keeps
		 // ownership of the connection.
		 return ipoTradeDao.queryXgsgData(port, DbFun.sqlDate(accDate), conn);
	}

	@Override
	public Map<String, Integer> queryjztsData(Connection conn) {
		
		return ipoTradeDao.queryjztsData(conn);
	}

    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Add)
    @Override
    public String insert(List<BasePojo> pojoList) {
    	// Accumulates record ids across every pojo in input order; they feed the save message.
    	List<String> cidenList = new ArrayList<String>(); 
        String retInfo = "";
        ITradeDataCommonService serivce = null;
        try
        {
       	 serivce = new TradeDataCommonService();
         serivce.setMenuId(menuId);
         for(BasePojo pojo:pojoList)
         {      
        	 ((ParamPojo) pojo).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
    		 // Every element must be an IPOTrade. Any other type throws here, the catch logs it,
    		 // and an empty string is returned, with earlier elements already inserted.
    		 IPOTrade trade = (IPOTrade)pojo;
             List<String> idList = new ArrayList<String>();
             List<IPOTrade> tradeList = new ArrayList<IPOTrade>();
             if (trade.getNewLockList() != null && trade.getNewLockList().size() > 0)
             {
                 // one trade record per lock entry, each linked back to its lock
                 for (NewLock newLock : trade.getNewLockList()) {
                     // Each clone keeps the parent's other fields and takes four values from its
                     // entry. Two entries with amounts 100 and 200 give two trade records with
                     // those amounts.
                     IPOTrade ipotrade = (IPOTrade)trade.clone();
                     ipotrade.setC_DV_ISSUE_MODE(newLock.getC_DV_ISSUE_MODE());
                     ipotrade.setN_TD_AMOUNT(newLock.getN_TD_AMOUNT());
                     ipotrade.setN_TD_MONEY(newLock.getN_TD_MONEY());
                     ipotrade.setN_SETT_MONEY_DUE(newLock.getN_SETT_MONEY_DUE());
                     tradeList.add(ipotrade);
                 }
                 // Ids are matched to entries by position. With returned ids [a, b], entry 0 gets
                 // relation id a and entry 1 gets b.
                 idList = dao.insert(tradeList);
                 for (int i = 0; i < idList.size(); i++) {
                     trade.getNewLockList().get(i).setC_IDEN_RELA(idList.get(i));
                 }
                 // Entries are inserted only after their relation ids are set, so each stored
                 // entry points at its trade record.
                 newLockDao.insert(trade.getNewLockList());
             }
             else {
            	 // Without entries the original object is inserted as is; with entries only its
            	 // clones are stored, never the parent itself.
            	 List<BasePojo> singleList = new ArrayList<BasePojo>();
            	 singleList.add(pojo);
            	 idList = dao.insert(singleList);
             }
             cidenList.addAll(idList);
         }
         // One message covers the ids from all pojos.
         retInfo = ReturnInfoGenerator.getSaveOKStr(menuId,cidenList);
         return retInfo;
        }catch(Exception e)
        {
       	 // This method does nothing to undo records saved in earlier loop iterations before the
       	 // failure.
       	 logger.log("新股申购业务:插入数据时失败!",e);
        }
        return retInfo;
    }
    
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Edit)
    public String updateById(List<BasePojo> pojoList, List<String> relaId) {
        String retInfo = "";
        ITradeDataCommonService serivce = null;
        try
        {
       	 serivce = new TradeDataCommonService();
            serivce.setMenuId(menuId);
            for(BasePojo pojo:pojoList)
            {      
            	 IPOTrade ipotrade = (IPOTrade)pojo;
                 if (ipotrade != null)
                 {
                     if (ipotrade.getNewLockList() == null || ipotrade.getNewLockList().size() == 0)
                     {
                         // Passes the entire pojoList, not only the current item, to the DAO
                         // update.
                         dao.updateById(pojoList);
                     }
                     else
                     {
                    	 // replace the related trade records and relink the lock entries
                         deleteByRelaId(relaId);
                         List<String> cidenList1 = new ArrayList<String>();
                         List<IPOTrade> tradeList = new ArrayList<IPOTrade>();
                         for (NewLock newLock : ipotrade.getNewLockList())
                         {
                             IPOTrade trade = (IPOTrade)ipotrade.clone();
                             trade.setC_DV_ISSUE_MODE(newLock.getC_DV_ISSUE_MODE());
                             trade.setN_TD_AMOUNT(newLock.getN_TD_AMOUNT());
                             trade.setN_TD_MONEY(newLock.getN_TD_MONEY());
                             trade.setN_SETT_MONEY_DUE(newLock.getN_SETT_MONEY_DUE());
                             tradeList.add(trade);
                         }
                         // New records get new ids, so the entries must be relinked below before
                         // they are updated.
                         cidenList1 = dao.insert(tradeList);
                         for (int i = 0; i < cidenList1.size(); i++)
                         {
                             // Positional matching as in insert: the i-th returned id goes to the
                             // i-th entry.
                             ipotrade.getNewLockList().get(i).setC_IDEN_RELA(cidenList1.get(i));
                         }
                         // Updates the entries using the refreshed relation ids and the replaced
                         // record ids.
                         newLockDao.updateNewLockInfo(ipotrade.getNewLockList(), relaId);
                     }
                 
                 }   
            }
            retInfo = ReturnInfoGenerator.getUpdateOKStr(menuId);
            return retInfo;
        }catch(Exception ex)
        {
      	 logger.log("新股申购业务:更新数据时失败!",ex);
        }
        return retInfo;
    }

    /**
     * Deletes trade records by id in a single transaction; a null or empty list does nothing.
     * Errors are logged and rethrown, so the caller stops when the delete fails.
     */
    private void deleteByRelaId(List<String> relaId){
    	if(relaId==null || relaId.size() ==0){
    		return ;
    	}else{
    		Connection conn = null;
    		try{
    			conn =ipoTradeDao.loadNewConnection();
    			// Autocommit is off so all deletes commit together; an exception skips the commit
    			// and is rethrown as a RuntimeException.
    			conn.setAutoCommit(false);
    			for(String id:relaId){
    				ipoTradeDao.deleteById(id, conn);
    			}
    			conn.commit();
    			conn.setAutoCommit(true);
    		}catch(Exception ex){
    			logger.log("新股申购业务:更新数据时失败!",ex);
    			throw new RuntimeException(ex);
    		}finally{
    			// Runs on success and failure alike.
    			DbFun.releaseConnection(conn);
    		}
    		
    	}
    }
    
    @Override
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Delete)
    public String deleteById(List<BasePojo> pojoList) {
        String retInfo = "";
        ITradeDataCommonService serivce = null;
        try
        {
       	 serivce = new TradeDataCommonService();
            serivce.setMenuId(menuId);
            for(BasePojo pojo:pojoList)
            {      
            	 IPOTrade ipotrade = (IPOTrade)pojo;
                 if (ipotrade != null)
                 {
                     // The trade record is deleted before its entries.
                     dao.deleteById(ipotrade);
                 }
                 
                 if (ipotrade != null){
                	 List<NewLock> newLockInfo = ipotrade.getNewLockList();
                	 if(newLockInfo !=null && newLockInfo.size() !=0){
                		 for(int i= 0;i<newLockInfo.size();i++){
                			 // Entries are removed by relation id, the trade id each one links to.
                			 // Two entries with relation ids a and b cause two delete calls.
                			 newLockDao.deleteNewLockInfo(newLockInfo.get(i).getC_IDEN_RELA());
                		 }
                	 }
                 }
                 
            }
          
            retInfo = ReturnInfoGenerator.getDeleteOKStr(menuId);
            return retInfo;
        }catch(Exception ex)
        {
      	 logger.log("新股申购业务:删除数据时失败!",ex);
        }
        return retInfo;
    }
	
	
    @CommonDataCheck(checkFuncGroup = CheckFuncGroup.Audit)
	@Override
    public String auditById(List<BasePojo> pojoList) {
   	 String retInfo = "";
   	 // Obtained before the try, so a failure to get a connection propagates to the caller instead
   	 // of being logged here.
   	 Connection conn = dao.loadNewConnection();
        try
        {
       	 // All entry and trade audits below share this connection and become visible only at the
       	 // single commit.
       	 conn.setAutoCommit(false);
       	 List<NewLock> newLockInfo = null;
            for(BasePojo pojo:pojoList)
            {
	             IPOTrade ipotrade = (IPOTrade)pojo;
	             newLockInfo = ipotrade.getNewLockList();
	             if(newLockInfo !=null && newLockInfo.size()!=0){
	            	 for(NewLock newLock:newLockInfo){
	            		 // The state is set on the entry object before the DAO call, so the value
	            		 // passed down is already 1.
	            		 newLock.setAuditState(1);
	            		 newLockDao.auditById(newLock, conn);
	            	 }
	             }
	             // Each trade is audited after its own entries.
	             ipoTradeDao.auditById(pojo,conn);
            }
            // The success message is built only after the commit succeeds; if the commit
            // fails the caller gets an empty string.
            conn.commit();
            retInfo = ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeCheckOK,MvcConstant._OPER_AUDIT,menuId);
            conn.setAutoCommit(true);
            return retInfo;
        }catch(Exception ex)
        {
      	 // No commit has happened on this path; the caller receives an empty string.
      	 logger.log("新股申购业务:审核数据时失败!",ex);
      	 
        }finally{
       	 // Released whether the commit succeeded or not.
       	 DbFun.releaseConnection(conn);
        }
        return retInfo;
    }

	@Override
	@CommonDataCheck(checkFuncGroup = CheckFuncGroup.UnAudit)
	 public String unAuditById(List<BasePojo> pojoList) {
	   	 String retInfo = "";
	   	 Connection conn = dao.loadNewConnection();
	        try
	        {
	       	 	// Same single-transaction scheme as audit, with entries reset to state 0 before
	       	 	// their trade.
	       	 	conn.setAutoCommit(false);
	       	 List<NewLock> newLockInfo = null;
	            for(BasePojo pojo:pojoList)
	            {
		             IPOTrade ipotrade = (IPOTrade)pojo;
		             newLockInfo = ipotrade.getNewLockList();
		             if(newLockInfo !=null && newLockInfo.size()!=0){
		            	 for(NewLock newLock:newLockInfo){
		            		 newLock.setAuditState(0);
		            		 newLockDao.unAuditById(newLock,conn);
		            	 }
		             }
		             ipoTradeDao.unAuditById(pojo,conn);
	            }
	            // The success message is built only after this commit returns, so a failed commit
	            // yields "".
	            conn.commit();
	            retInfo = ReturnInfoGenerator.getOperOKStr(MvcConstant._CodeUnCheckOK,MvcConstant._OPER_UNAUDIT,menuId);
	            conn.setAutoCommit(true);
	            return retInfo;
	        }catch(Exception ex)
	        {
	      	 		logger.log("新股申购业务:反审核数据时失败!",ex);
	        }finally{
	       	 // Released on every path after the connection was obtained.
	       	 DbFun.releaseConnection(conn);
	        }
	        return retInfo;
	    }

}
