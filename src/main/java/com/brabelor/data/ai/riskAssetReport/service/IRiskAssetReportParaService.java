/*
 * Declares the two option operations for the risk-asset report: reading options by a filter string
 * and saving an edited list of option rows.
 */
package com.brabelor.data.ai.riskAssetReport.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.List;

public interface IRiskAssetReportParaService
        extends IServiceBus {

    public QueryRes queryParas(String con);

    public String updateParas(List<BasePojo> pojo,
                                     String execOperCode);

}
