/*
 * Service contract for business plans: insert, query by plan type, deletion by plan code with or
 * without a type, and the qsgzHs run for a port and date.
 */
package com.brabelor.para.portPlan.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

/**
 * 方案设置Service业务层接口
 */
public interface IPortPlanService extends IServiceBus {

    @Override
    <K extends BasePojo> String insert(K pojo);

    public QueryRes queryPlanPojo(HashMap<String, Object> paraMap);

    String deleteByPlanCode(String planCode);

    /**
     * bussUse is the plan type to match.
     */
    String deleteByPlanCode(String bussUse, String planCode);

    public String qsgzHs(String portCode, String strDate) throws Exception;
}
