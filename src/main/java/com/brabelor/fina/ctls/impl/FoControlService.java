/*
 * Runs a batch of voucher maintenance operations. The request map names a comma-separated list of
 * operation codes, a comma-separated list of portfolio codes and a date range, and each code is
 * dispatched for each portfolio to a process service built from the request's operator code.
 * Parameters are copied into instance fields before the loops, so after a call the fields hold
 * that request's values. Any exception is wrapped with an operation error message, and the
 * remaining service-bus methods are empty or return null.
 */
package com.brabelor.fina.ctls.impl;

import com.brabelor.fina.ctls.IFoControlService;
import com.brabelor.fina.mgr.process.service.IProcessService;
import com.brabelor.fina.mgr.process.service.impl.ProcessService;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.exception.ErrorMessageException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.YssCons;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.mvc.returninfo.ReturnInfoGenerator;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制类
 * 
 *
 */
public class FoControlService extends ServiceBus<FoControlService> implements
		IFoControlService {
	/**
	 * Comma-separated operation codes, filled from C_FIN_CODE by getAllParameter.
	 */
	private String operType = "";//类型
	/**
	 * Comma-separated portfolio codes from C_PORT_CODE, split into single codes in doBusOper.
	 */
	private String cPortCode = "";//组合群
	private Date dStartDate = null;//开始日期
	private Date dEndDate = null;//结束日期
	private String menuId = "";//菜单标识
	
	public FoControlService() {
	}

	/**
	 * 类型的set方法
	 * @param operType 
	 */
	public void setOperType(String operType) {
		this.operType = operType;
		
	}

	/**
	 * 数据的执行方法
	 */
	public String doBusOper(HashMap<String, Object> hmData) throws ServiceException {
		String data = "";
		try {
			// The process service is created before the parameters are parsed, keyed by the
			// request's C_OPER_CODE entry.
			IProcessService processService = new ProcessService((String) hmData.get("C_OPER_CODE"));
			getAllParameter(hmData);
			// The outer loop walks portfolios and the inner loop walks codes in listed order, so
			// two codes and three portfolios give six dispatches; a null C_FIN_CODE or C_PORT_CODE
			// makes split throw NullPointerException, which the catch below wraps.
			String[] operTypeData = operType.split(",");//用逗号分割获取的类型
    		String[] operPortCode = cPortCode.split(",");//用逗号分割获取的组合群类别
    		String portCode;
    		String strType;
    		for(String port : operPortCode){//循环组合群
    			portCode = port;
    			for(String type : operTypeData){//循环类型
    				strType = type;
        			// Each branch overwrites data, so the method returns only the result of the
        			// last matched code for the last portfolio; an unknown code leaves data
        			// unchanged.
        			if(strType.equals(YssCons.CHKNUM)){//重排凭证号
        				data = processService.sortVchNum(portCode, dStartDate, dEndDate);
        			}else if(strType.equals(YssCons.BDEBIT)){//凭证借贷方向检查
        				data = processService.checkVchWay(cPortCode, dStartDate, dEndDate);
        			}else if(strType.equals(YssCons.DDURING)){//凭证时间段检查
        				data = processService.checkVchDateTime(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.REDAMOUT)){//冗余金额检查
                        data = processService.checkFLNum(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.REDSUB)){//科目代码检查
                    	data = processService.checkFLKmIsDetail(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.AMOUTM)){//凭证数量金额检查
                    	data = processService.checkMoneyAndAmount(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.AUDIT)){//凭证设定已审核
                    	data = processService.AuditVch(portCode, dStartDate, dEndDate);
                    }
                    else if(strType.equals("ZZSBOOKCHECK")){//检查凭证借贷金额是否相等
                        data = processService.checkDifAmount(portCode,dStartDate,dEndDate);
                        if(data.length() > 0){
                           return "false";
                        }
                    }else if(strType.equals(YssCons.UNAUDIT)){//反审核
                        data = processService.UnAuditVch(portCode, dStartDate, dEndDate);
                    }
                    else if(strType.equals(YssCons.CLOSE) || strType.equals(YssCons.UNCLOSE))//关账或反关账
                    {
                        // Closing and reopening codes are accepted but do nothing here and leave
                        // data as it was.
                        continue;
                    }
                    else if(strType.equals(YssCons.CURRENCY)){//币种向量检查
                        data = processService.checkVchKmDC(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.CHECKKMISNULL)){//科目代码不允许为空
                        data = processService.checkVchKmIsNull(portCode, dStartDate, dEndDate);
                    }else if(strType.equals(YssCons.CHECKKMFZYSNOTNULL)){//核算项目值不允许为空
                        data = processService.checkVchKmFzNoTNull(portCode, dStartDate, dEndDate);
                    }
                    else if("SUMASTSTAT".equals(strType)){//生成资产负债情况表
                        data = processService.SumAstatat(portCode, dStartDate, dEndDate);
                    }
                    else if(strType.equals(YssCons.CHKUSER)){            //检查操作人员设置是否合法
                        data = processService.checkVchUser(portCode,dStartDate,dEndDate);
                    }
                }
            }
		}catch (Exception ex) {
			// Any failure, including date parsing in getAllParameter, is wrapped as the "003"
			// VchOper extended error, with the original message under the key Mes.
			Map<String, String> args = new HashMap<String, String>();
			args.put("Mes", ex.getMessage());
			String errorMessage = ReturnInfoGenerator.getExtErr("003", "VchOper", args);
			throw new ErrorMessageException(ex, errorMessage);
		}
		return data;
	}
	
	/**
	 * 用于将所有的参数信息取出来
	 * @param hm
	 * @throws YssException
	 */
	private void getAllParameter(HashMap<String, Object> hm) throws YssException{
		// Dates arrive as strings and go through YssFun.toDate; any exception it raises reaches
		// doBusOper's catch.
		operType = (String)hm.get("C_FIN_CODE");
		cPortCode = (String)hm.get("C_PORT_CODE");
		dStartDate = YssFun.toDate((String)hm.get("D_START_DATE"));
		dEndDate = YssFun.toDate((String)hm.get("D_END_DATE"));
	}

	public void init(Object... args) throws ServiceException {
		
	}

	public List<BEN_RECORD> getLogBeans() throws ServiceException {
		return null;
	}

	public void setLogBean(BEN_RECORD arg0) throws ServiceException {
		
	}

	@Override
	public String getMenuId() {
		return this.menuId;
	}

	@Override
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String GetExportLog() throws ServiceException {
		return null;
	}

}
