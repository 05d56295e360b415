/*
 * Declares the single operation that produces risk-asset analysis data from a map of request
 * parameters on behalf of an operator.
 */
package com.brabelor.data.ai.riskAssetReport.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;

public interface IRiskAssetReportService
        extends IServiceBus {

    /**
     * 生成风险资产分析数据
     *
     * @param paraMap
     */
    public String generateData(HashMap<String, String> paraMap,
                                     String execOperCode)
            throws Exception;

}
