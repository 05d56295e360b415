/*
 * Service for investment classification settings. queryByCondition runs the DAO query, attaches
 * list headers for the current menuId and returns a QueryRes. copy loads one portfolio's records
 * once and inserts them into each target portfolio that has no records of its own. Each target
 * gets a BEN_RECORD business log written through ILogger at the start and at the end. Portfolio
 * codes and menu ids become display text through the port and vocabulary data services.
 */
package com.brabelor.para.co.investclassify.service.impl;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.busoperservice.ILogger;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.DataProcServiceFactroy;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.mvc.pojo.sysinit.ListHeadDtl;
import com.brabelor.para.co.investclassify.dao.InvestClassifyDao;
import com.brabelor.para.co.investclassify.dao.InvestClassifySqlBuilder;
import com.brabelor.para.co.investclassify.pojo.InvestClassify;
import com.brabelor.para.co.investclassify.service.IInvestClassifyService;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvestClassifyService extends ServiceBus<InvestClassifyService> implements IInvestClassifyService {
	
    private InvestClassifyDao investClassifyDao = null;

    /**
     * 构造函数
     */
    public InvestClassifyService() throws Exception {
    	investClassifyDao = new InvestClassifyDao(YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class), new InvestClassifySqlBuilder());
        this.dao = investClassifyDao;
    }

    @Override
    public QueryRes queryByCondition(HashMap<String, Object> paraMap, PageInation page) {
    	QueryRes queryRes = new QueryRes();
    	try {
    		// A null or empty result leaves the QueryRes data list unset, but headers are still
    		// added.
    		List<BasePojo> dataList = this.dao.queryByCondition(paraMap, InvestClassify.class);
    		if (dataList != null && dataList.size() > 0) {
    			queryRes.setDataList(dataList);
    		}
    		// The header lookup uses this.menuId, so it must be set before this call; a missing
    		// entry throws a NullPointerException, which is caught below.
    		ListHeadDtl listHeadInfo = YssContextFactory.getInstance().getAppContext(UcoActivator.class).getListHeadMap(this.menuId);
			List<HeadKey> headKeyList = listHeadInfo.getHeadKeyList();
			queryRes.setHeadKeyList(headKeyList);
			this.setShowConvertAssemble(queryRes);
			// "Success" is set only when every step above passes; on error the caller gets a
			// QueryRes filled only up to the point of failure.
			queryRes.setOperRes("Success");
			queryRes.setMenuId(this.menuId);
    	} catch (Exception e) {
    		logger.log("查询分组编码设置失败", e);
    	}
    	return queryRes;
    }
    
    /**
     * Returns null on every path; the outcome for each target portfolio is visible only in the
     * business log written through ILogger.
     */
    public List<String> copy(String leftPortCode, String[] rightPortCodeList, String menuId, String procId){
    	
		// This logger writes BEN_RECORD business logs under procId; it is separate from the
		// inherited debug logger.
		ILogger log =(ILogger)DataProcServiceFactroy.getInstance().createService(ILogger.class);
		
		logger.debug("投资分类设置复制开始");
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ARRAY_C_PORT_CODE", leftPortCode);
		PageInation page = new PageInation();
		page.setPageSize(1000);
		// The source records are loaded once, before the loop, and the same objects are reused for
		// every target.
		List<BasePojo> basepojos = super.query(paraMap, page, InvestClassify.class);
		List<BasePojo> saveList = new ArrayList<BasePojo>();
		// The current user's code is used as operator, modifier and log user for all inserted
		// records.
		String userCode = ContextFactory.getContext().getUserCode();
		IPortDataService portDataService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
		// Maps a portfolio code to display text for the log; a code missing from the map shows as
		// "null" in the message.
		HashMap<String, String> map = portDataService.getKeyConvertMap();//组合代码转换
		
		IVocDataService vocDataService = (IVocDataService)YssServiceFactory.getInstance().createService(IVocDataService.class);
		
		for(int i = 0 ; i < rightPortCodeList.length; i++)
			{
			paraMap.remove("ARRAY_C_PORT_CODE");
			paraMap.put("ARRAY_C_PORT_CODE", rightPortCodeList[i]);
			saveList.clear();
			// saveList is replaced by the target's existing records; it is filled with source
			// records only when this list comes back empty.
			saveList = super.query(paraMap, page, InvestClassify.class);
			// Only targets with zero existing records are copied into; a target with even one
			// record goes to the else branch and is logged as a failure.
			if (saveList.size() == 0) {	
				BEN_RECORD ben_Record = new BEN_RECORD(userCode);
				for (int j = 0; j < basepojos.size(); j++) {
					InvestClassify pojo = (InvestClassify) basepojos.get(j);
					// The source objects themselves are changed and inserted, not copies, so each
					// later target overwrites the port code and dates set for the previous one.
					pojo.setC_PORT_CODE(rightPortCodeList[i]);
					// Clearing the id keeps the inserted record from carrying the source record's
					// id.
					pojo.setId("");
					pojo.setOperator(userCode);
					pojo.setModifier(userCode);
					pojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					pojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
					saveList.add(pojo);
				}
				String pre="组合" + map.get(rightPortCodeList[i]) + "投资分类设置";
				String end = "";
				try {				
					ben_Record.init(rightPortCodeList[i],menuId,null);
					ben_Record.BeginLog();
					// The record is written here and again in finally, so each copied target is
					// logged twice: once when it starts and once with its outcome.
					log.write(procId, ben_Record);
					ben_Record.appendDetailMes("组合代码："+rightPortCodeList[i]+"，数据项代码："+menuId);
					dao.insert(saveList);
					// Both counts come from saveList.size(), so copying 3 source records reports 3
					// copied out of 3 on the reference portfolio.
					end = "复制成功" + (saveList).size() + "条数据，参照组合共" + saveList.size() + "条数据！";
					ben_Record.appendDetailMes(pre+end);
					ben_Record.EndLog_Success(end);
					
				} catch (Exception e) {
					logger.log("复制数据错误失败", e);
					// A failed insert gets the same detail text as a target that already has
					// records.
					ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
					ben_Record.EndLog_Fail("复制数据错误！");		
				}finally{
					// Clearing here does not carry over, since the next iteration reassigns
					// saveList from its query.
					saveList.clear();
					ben_Record.setC_User_Code(userCode);
					log.write(procId, ben_Record);
				}
			} else {
				BEN_RECORD ben_Record = new BEN_RECORD(userCode);
				ben_Record.init(rightPortCodeList[i],menuId,null);
				ben_Record.BeginLog();
				// This branch takes the data item name from the vocabulary map keyed by menuId,
				// while the copy branch uses fixed text.
				String pre="组合" + map.get(rightPortCodeList[i]) + vocDataService.getKeyConvertMap().get(menuId);
				log.write(procId, ben_Record);
				ben_Record.appendDetailMes("组合代码："+rightPortCodeList[i]+"，数据项代码："+menuId);
				ben_Record.appendDetailMes(pre+"已有参数，不允许进行复制！");
				ben_Record.EndLog_Fail("复制数据错误！");		
				saveList.clear();
				ben_Record.setC_User_Code(userCode);
				log.write(procId, ben_Record);
			}			
			// Written once per target, whichever branch ran.
			logger.debug("复制组合  "+rightPortCodeList[i]);
		}
		logger.debug("投资分类设置复制结束");
		return null;
    }
}
