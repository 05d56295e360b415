/*
 * Declares the year-end VAT setup service: duplicate-setup checks for adding and for editing,
 * which return strings, and a lookup of one portfolio's setup.
 */
package com.brabelor.para.ao.vatYearEnd.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.para.ao.vatYearEnd.pojo.VatYearEndSetup;

/**
 * 增值税计提-年末设置
 */
public interface IVatYearEndSetupService extends IServiceBus {

    /**
     * 判断本年是否已经存在相同年初设置
     */
    String isExistsSameSetupThisYear(String paraStr) throws Exception;

    String editIsExistsSameSetupThisYear(String id, String paraStr) throws Exception;

    VatYearEndSetup queryPortSetupInfo(String portCode) throws Exception;

}
