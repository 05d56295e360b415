/*
 * Turns an XML request string into parameters, checks them against port, date and user records,
 * and fills a confirmation object with usable cash per returned key. The caller runs
 * analysisParams, then checkInput, then confirmOper. All three share one CashBrowConfirm whose
 * CashBrowInfo must already exist, since every check and every result writes its confirm code
 * there. Validation stops at the first rule that fails, so the code left in the confirmation names
 * only that rule.
 */
package com.brabelor.webservice.cashbrow.admin;

import com.brabelor.data.ac.cashbrow.service.impl.CashBrowDataService;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.dataservice.IUserDataService;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.JAXBProcessor;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.webservice.cashbrow.pojo.CashBrowConfirm;
import com.brabelor.webservice.cashbrow.pojo.CashBrowParams;
import com.brabelor.webservice.cashbrow.pojo.CashBrowPortRes;
import com.brabelor.webservice.cashbrow.pojo.CashBrowRes;
import com.brabelor.webservice.cashbrow.pojo.ConfirmCodeEnum;

import dataservice.service.ICashBrowDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CashBrowAdmin {


	/**
	 * 功能：分析接口的输入参数，构造相应的POJO。
	 * 
	 * @param cashBrowParams
	 *            String XML格式的输入参数。
	 * @return CashBrowParams 解析得到的输入参数对象，解析失败时返回null。
	 */
	@SuppressWarnings("unchecked")
	public CashBrowParams analysisParams(String cashBrowParams) {
		// Stays null when unmarshalling throws, because the catch below discards the exception;
		// callers treat null as an unparsable request.
		CashBrowParams balParams = null;
		try {
			// 利用JABX，将XML字符串解析成相应的POJO。
			balParams = (CashBrowParams) new JAXBProcessor().unMarshal((CashBrowParams) CashBrowParams.class.newInstance(), cashBrowParams);
		} catch (Exception e) {
		}
		return balParams;
	}


	/**
	 * 功能：用于校验输入是否有效，根据业务规则对输入的参数进行校验。 如果校验无效，则返回false；否则就返回true。
	 * 
	 * @param cashBrowParams
	 *            CashBrowParams 接口的输入参数。
	 * @param cashBrowConfirm
	 *            CashBrowConfirm 输出结果，如果校验失败，则设置相应的失败确认代码。
	 * @return Boolean 如果校验成功，则返回true；否则，就返回false。
	 */
	public boolean checkInput(CashBrowParams cashBrowParams, CashBrowConfirm cashBrowConfirm) {
		boolean result = true;
		
		try {
			// 如果输入参数对象为空，则更新输出结果POJO相应字段并返回。
			cashBrowConfirm.getCashBrowInfo().setUserCode(cashBrowParams.getUserCode());
			
			// Runs after the user code is copied into the reply, so rejected requests still echo
			// it; a missing or empty port list is rejected as an invalid parameter.
			if (cashBrowParams.getPortCodes()==null || cashBrowParams.getPortCodes().length()==0) {
				cashBrowConfirm.getCashBrowInfo().setConfirmCode(
						ConfirmCodeEnum.FAIL_INVALID_PARAMETER.toString());
				return false;
			}
			IPortDataService portService = (IPortDataService) YssServiceFactory.getInstance().createService(IPortDataService.class);
			Port port = null;
			// Codes are comma separated, e.g. "P1,P2" gives two lookups; each port must exist and
			// have audit state 1, and the first code that fails stops the loop with FAIL_PORT.
			String[] arryPortCodes = cashBrowParams.getPortCodes().split(",");
			result = true;
			for (String portCode : arryPortCodes) {
				port = (Port)portService.getDataByCode(portCode);
				if (port == null || port.getAuditState() != 1) {
					result = false;
					break;
				}
			}
			if (!result) {
				cashBrowConfirm.getCashBrowInfo().setConfirmCode(
						ConfirmCodeEnum.FAIL_PORT.toString());
				return false;
			}
			
			// Both dates must parse through YssFun.toDate; a null result for either one is
			// reported as FAIL_DATE_FORMAT.
			if (YssFun.toDate(cashBrowParams.getBeginDate())==null || YssFun.toDate(cashBrowParams.getEndDate())==null) {
				cashBrowConfirm.getCashBrowInfo().setConfirmCode(
						ConfirmCodeEnum.FAIL_DATE_FORMAT.toString());
				return false;
			}
			
			IUserDataService userService = (IUserDataService) YssServiceFactory.getInstance().createService(IUserDataService.class);
			User user = (User)userService.getDataByCode(cashBrowParams.getUserCode());
			// The user must exist and carry the state ENAB.
			if (user == null || !"ENAB".equals(user.getC_DV_STATE())) {
				//验证用户
				cashBrowConfirm.getCashBrowInfo().setConfirmCode(
						ConfirmCodeEnum.FAIL_USER_NOT_EXISTS.toString());
				return false;
			}
			
			// Records the validated user as the logging user on the shared context before success
			// is returned.
			ContextFactory.getContext().getLogInfo().setLoggingUserCode(user.getC_USER_CODE());
			return true;
			
		} catch (Exception e) {
		    // 校验过程发生异常，则处理失败。
			cashBrowConfirm.getCashBrowInfo().setConfirmCode(ConfirmCodeEnum.FAIL_INVALID_PARAMETER.toString());
			// Any exception during the checks, including one from a null parameter object at the
			// first step, ends as FAIL_INVALID_PARAMETER.
			return false;
		}
	}

	/**
	 * 功能：通过调用核心业务处理的Bean方法，计算各组合的可用现金，并填充到cashBrowConfirm中。
	 * 
	 * @param cashBrowParams
	 *            CashBrowParams 接口的输入参数。
	 * @param cashBrowConfirm
	 *            CashBrowConfirm 接口的输出参数。
	 */
	public void confirmOper(CashBrowParams cashBrowParams, CashBrowConfirm cashBrowConfirm) {
		// 维护返回代码。
		boolean isSuccess = true;
		// A fresh result with an empty list is attached before any work, so the reply carries a
		// CashBrowRes even if the computation fails.
		CashBrowRes cashBrowRes = new CashBrowRes();
		cashBrowConfirm.setCashBrowRes(cashBrowRes);
		cashBrowRes.setCashBrowPortRes(new ArrayList<CashBrowPortRes>());
		
		ICashBrowDataService icashBrowDataService = null;
		try {
			icashBrowDataService = new CashBrowDataService();
			
			Date beginDate = YssFun.toDate(cashBrowParams.getBeginDate());
			Date endDate = YssFun.toDate(cashBrowParams.getEndDate());			
			
			HashMap<String,Double> hmInitCash = null;
			
			// Each port code adds one entry per key of the map returned by getDayUsableCash. The
			// key goes to DateAndPort and the value goes through String.valueOf to InitCash, so
			// 1500.0 becomes "1500.0". Within one port the order follows HashMap iteration.
			for(String portCode : cashBrowParams.getPortCodes().split(",")){				
				hmInitCash = icashBrowDataService.getDayUsableCash(portCode, beginDate, endDate);
				for(Map.Entry<String, Double> entry : hmInitCash.entrySet()){
					CashBrowPortRes portRes  = new CashBrowPortRes();
					portRes.setDateAndPort(entry.getKey());
					portRes.setInitCash(String.valueOf(entry.getValue()));
					cashBrowRes.getCashBrowPortRes().add(portRes);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null map, marks the run FAIL_EXE; entries already added for
			// earlier ports stay in the list.
			isSuccess = false;
			cashBrowConfirm.getCashBrowInfo().setConfirmCode(ConfirmCodeEnum.FAIL_EXE.toString());
		} finally {
			// SUCCESS is written only when no exception occurred, so it never overwrites FAIL_EXE.
			if(isSuccess){
				cashBrowConfirm.getCashBrowInfo().setConfirmCode(ConfirmCodeEnum.SUCCESS.toString());
			}
		}
	}
}
