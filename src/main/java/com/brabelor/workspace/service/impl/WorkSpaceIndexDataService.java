/*
 * Builds the valuation-index choices for a workspace custom parameter page. Each call fetches
 * IProIndexWorkSpaceService from YssServiceFactory and asks it for the names of a fixed set of
 * index codes. It then turns each returned code and name pair into a WorkSpaceConfigBasePojo row
 * in a one-column QueryRes. The class holds no fields, so calls share no state.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.fast.systemmanager.support.workspace.pojo.WorkSpaceConfigBasePojo;
import com.brabelor.fast.systemmanager.support.workspace.service.IWorkSpaceCustomParamDataService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.workspace.service.IProIndexWorkSpaceService;
import com.brabelor.workspace.service.IWorkSpaceIndexDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指标数据 Service 接口实现对象
 */

public class WorkSpaceIndexDataService extends ServiceBus<WorkSpaceIndexDataService> implements IWorkSpaceIndexDataService, IWorkSpaceCustomParamDataService{

	public QueryRes queryCustomParamData(HashMap<String, Object> paramMap) {
		QueryRes queryRes = new QueryRes(); 		
		List<BasePojo> baseList = new ArrayList<BasePojo>();				
		try{		    
		    IProIndexWorkSpaceService indexWorkSpaceService = (IProIndexWorkSpaceService) YssServiceFactory
			        .getInstance().createService(IProIndexWorkSpaceService.class);
		    
		    List<String> codeList = new ArrayList<String>();
		    // These eight codes are the whole request. The result comes back as a HashMap, so the
		    // row order follows the map's iteration order, not the order of this list.
		    codeList.add("ZCJZ");
		    codeList.add("SSZB");
		    codeList.add("DWJZ");
		    codeList.add("LJDWJZ");
		    codeList.add("RJZZZL");
		    codeList.add("MWFSY");
		    codeList.add("QRNHSYL");
		    codeList.add("JRKYTC");
		    HashMap<String,String> indexInfoMap = indexWorkSpaceService.getIndexInfo(codeList);
		    // On an empty map the method returns a QueryRes with no data list, header, operation
		    // result or menu id set. A null map would throw on size(), and that exception is
		    // rethrown as a ServiceException below.
		    if(indexInfoMap.size() > 0){
		        for(Map.Entry<String, String> entry :indexInfoMap.entrySet()){
		            WorkSpaceConfigBasePojo pojo = new WorkSpaceConfigBasePojo();
		            // The index code fills the code, display code and param code. The index name
		            // fills both the display name and the parent code.
		            pojo.setC_Code(entry.getKey());
		            pojo.setC_DisplayCode(entry.getKey());
		            pojo.setC_DisplayName(entry.getValue());
		            pojo.setC_Parent_Code(entry.getValue());
		            pojo.setC_PARAMCODE(entry.getKey());
		            baseList.add(pojo);
		        }	        
    		    queryRes.setDataList(baseList); 
    		    List<HeadKey> headKeyList = new ArrayList<HeadKey>();
    		    HeadKey headKey = new HeadKey();
    		    // The page shows a single left-aligned column, bound to the C_DisplayName property
    		    // set on each row above.
    		    headKey.setKey("C_DisplayName");
    		    headKey.setText("估值指标");
    		    headKey.setAlign("L");
    		    headKeyList.add(headKey);   		   
    		    
    		    queryRes.setHeadKeyList(headKeyList);
    		    queryRes.setOperRes("Success");
    		    queryRes.setMenuId("IAutomaticProcessService");
		    }		    
		}
		catch (Exception ex) {
			// Unlike the monitor and task services, this method logs the message before testing
			// the exception type. So every failure is logged, and both branches then wrap it in
			// ServiceException.
			logger.log(ex.getMessage());
			if(ex instanceof YssRuntimeException){
				throw new ServiceException(ex);
			}
			throw new ServiceException(ex);
		}
		return queryRes;
	}

}
