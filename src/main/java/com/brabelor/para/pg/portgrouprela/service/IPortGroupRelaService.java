/*
 * Declares three query operations driven by a parameter map, two of them paged, each returning a
 * QueryRes, on top of the members inherited from IServiceBus.
 */
package com.brabelor.para.pg.portgrouprela.service;

import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface IPortGroupRelaService extends IServiceBus {

    public QueryRes queryByGroup(HashMap<String, Object> map, PageInation page);

    public QueryRes getPortGroupA(HashMap<String, Object> map);

    public QueryRes queryPortGroup(HashMap<String, Object> map, PageInation page);
}
