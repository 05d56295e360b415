/*
 * Lists the fund portfolios available to the logged-in user under their current login post, as
 * rows for a workspace custom parameter page. It obtains IPortDataService from YssServiceFactory
 * and reads the user code and post code from YssContextFactory. It then maps each returned Port to
 * a WorkSpaceConfigBasePojo and adds a two-column header of short name and portfolio code. The
 * class keeps no state between calls.
 */
package com.brabelor.workspace.service.impl;

import com.brabelor.fast.systemmanager.support.workspace.pojo.WorkSpaceConfigBasePojo;
import com.brabelor.fast.systemmanager.support.workspace.service.IWorkSpaceCustomParamDataService;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.mvc.pojo.sysinit.HeadKey;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.workspace.service.IWorkSpacePortDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基金组合 Service 接口实现对象
 */

public class WorkSpacePortDataService extends ServiceBus<WorkSpacePortDataService> implements IWorkSpacePortDataService, IWorkSpaceCustomParamDataService {
						
	public QueryRes queryCustomParamData(HashMap<String, Object> paramMap) {
		QueryRes queryRes = new QueryRes(); 		
		List<BasePojo> baseList = new ArrayList<BasePojo>();				
		try{
		    IPortDataService portDataService= (IPortDataService) YssServiceFactory
		        .getInstance().createService(IPortDataService.class);
		    // Both lookup keys come from the current request context, not from paramMap. So two
		    // users calling with the same map can get different portfolios.
		    String userCode = YssContextFactory.getInstance().getUserCode();
		    String postCode = YssContextFactory.getInstance().getLogInfo().getLoggingPostCode();
		    List<Port> dataList = portDataService.getPortByUserAndPost(userCode,postCode);
	        // A null or empty port list skips everything below. The caller then gets a bare
	        // QueryRes with no data, header, result or menu id.
	        if(dataList!=null && dataList.size()>0){
	            for(Port port:dataList){	    	               
	                // Null entries are dropped, so they produce no row. A list holding only nulls
	                // still gets an empty data list plus headers and a "Success" result.
	                if(port == null){	               	    
	                    continue;
	                }
	                WorkSpaceConfigBasePojo pojo = new WorkSpaceConfigBasePojo();
	                // The portfolio code fills the code, display code and param code, and the
	                // parent portfolio code becomes the parent code. The short name is what the
	                // C_DisplayName column shows.
	                pojo.setC_Code(port.getC_PORT_CODE());
	                pojo.setC_DisplayCode(port.getC_PORT_CODE());
	                pojo.setC_DisplayName(port.getC_PORT_NAME_ST());
	                pojo.setC_Parent_Code(port.getC_PORT_CODE_P());
	                pojo.setC_PARAMCODE(port.getC_PORT_CODE());
	                baseList.add(pojo);
	            }
	    		queryRes.setDataList(baseList); 
	    		List<HeadKey> headKeyList = new ArrayList<HeadKey>();
	    		HeadKey headKey = null;
	    		headKey = new HeadKey();
	    		headKey.setKey("C_DisplayName");
	    		headKey.setText("组合简称");
	    		headKey.setAlign("L");
	    		headKeyList.add(headKey);
	    		// A new HeadKey is needed for the second column. Changing the first object would
	    		// alter the header already in the list.
	    		headKey = new HeadKey();
	    		headKey.setKey("C_DisplayCode");
	    		headKey.setText("组合代码");
	    		headKey.setAlign("L");
	    		headKeyList.add(headKey);
	    		queryRes.setHeadKeyList(headKeyList);
	    		queryRes.setOperRes("Success");
	    		// This menu id is the same string WorkSpaceIndexDataService sets.
	    		queryRes.setMenuId("IAutomaticProcessService");
	        }	        
		}
		catch (Exception ex) {
			// The message is logged for every exception before the type check, and both branches
			// rethrow it as a ServiceException.
			logger.log(ex.getMessage());
			if(ex instanceof YssRuntimeException){
				throw new ServiceException(ex);
			}
			throw new ServiceException(ex);
		}
		return queryRes;
	}

}
