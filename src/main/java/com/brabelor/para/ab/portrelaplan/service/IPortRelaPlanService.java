/*
 * Declares the operations on plan-to-portfolio links that PortRelaPlanService implements. These
 * cover date-range overlap checks, deletes by plan, lookups of ports with or without a plan, plan
 * code and plan id lookups by portfolio and date, and date-section updates. Map-based methods take
 * their filters as a HashMap of named parameters that the DAO reads.
 */
package com.brabelor.para.ab.portrelaplan.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IPortRelaPlanService extends IServiceBus {
    public String checkDateCross(HashMap<String, Object> paramMap);

    /**
     * The implementation returns an empty string on success and wraps any DAO failure in
     * ServiceException.
     */
    public String deleteByPlan(String planCode, String planType) throws ServiceException;

    /**
     * Works like the two-argument form, but also passes the port list to the DAO.
     */
    public String deleteByPlan(String planCode, String planType, List<String> portList) throws ServiceException;

    public HashMap<String, String> getPortsByPlan(String planCode, String planType) throws Exception;

    public QueryRes getAllPlanPojosByPortAndPlayType(HashMap<String, Object> paraMap) throws ServiceException;

    public String updateTimeSection(HashMap<String, Object> paraMap) throws ServiceException;

    public HashMap<String, String> getPortsHasNotPlan(String planType) throws Exception;

    public String getPlanCodeByPortAndType(HashMap<String, Object> paraMap) throws ServiceException;

    public String queryAOLevelPlanCode(String portCode);

    public String queryPlanIdByPort(String port, Date actDate);

    public String queryPlanIdByPort(String port, Date actDate, String planType);
	
    public String queryPlanIdByDatCode(String port);
}
