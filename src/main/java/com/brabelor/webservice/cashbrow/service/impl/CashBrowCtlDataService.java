/*
 * Serves the usable-cash request end to end. It timestamps a new confirmation, parses and
 * validates the XML parameters, and runs the computation. It then always marshals the confirmation
 * back to a UTF-8 XML string, returned as the single element of an array.
 */
package com.brabelor.webservice.cashbrow.service.impl;

import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.JAXBProcessor;
import com.brabelor.webservice.cashbrow.admin.CashBrowAdmin;
import com.brabelor.webservice.cashbrow.pojo.CashBrowConfirm;
import com.brabelor.webservice.cashbrow.pojo.CashBrowInfo;
import com.brabelor.webservice.cashbrow.pojo.CashBrowParams;
import com.brabelor.webservice.cashbrow.pojo.ConfirmCodeEnum;

import dataservice.service.ICashBrowCtlDataService;

/**
 * 控制层接口
 */
public class CashBrowCtlDataService implements ICashBrowCtlDataService {
    private CashBrowAdmin admin = null;

    public CashBrowCtlDataService() {
        admin = new CashBrowAdmin();
    }

    @Override
    public Object[] getDayUsableCash(String cashParams) throws Exception {
    	
        CashBrowConfirm cashBrowConfirm = new CashBrowConfirm();
        CashBrowParams cashBrowParams = null;
        // The array is filled in the finally block; because the early returns hand back this same
        // reference, the caller still receives the XML with its failure code.
        Object[] result = new Object[1];
        try {
            cashBrowConfirm.setCashBrowInfo(new CashBrowInfo());
            cashBrowConfirm.getCashBrowInfo().setStartTime(DateUtil.getNow());

            // 解析入参
            cashBrowParams = (CashBrowParams) admin.analysisParams(cashParams);
            if (cashBrowParams == null) {
                // Parse failures never reach checkInput, so the echoed user code stays empty.
                cashBrowConfirm.getCashBrowInfo().setConfirmCode(ConfirmCodeEnum.FAIL_INVALID_PARAMETER.toString());
                return result;
            }

            // 校验入参
            if (!admin.checkInput(cashBrowParams, cashBrowConfirm)) {
                return result;
            }

            // 执行程序
            admin.confirmOper(cashBrowParams, cashBrowConfirm);
        } catch (Exception e) {
            // Exceptions are rethrown after the finally block has marshalled the confirmation, so
            // the caller gets the exception rather than the array.
            throw e;
        } finally {
            // 返回消息
            cashBrowConfirm.getCashBrowInfo().setEndTime(DateUtil.getNow());
            result[0] = JAXBProcessor.marshalWithReturnString(CashBrowConfirm.class, cashBrowConfirm, "UTF-8");
        }
        return result;
    }

}
