/*
 * Service contract adding a tree-view query, which returns a QueryRes, to the inherited
 * service-bus operations.
 */
package com.brabelor.data.ac.hjzj.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;
import com.brabelor.framework.api.servlet.pojo.QueryRes;

import java.util.HashMap;

public interface IHjzjService extends IServiceBus {
    public QueryRes getTreeViewData(HashMap<String, Object> paraMap);
}
