/*
 * Service contract adding one batch update-by-primary-key call, returning a String, to the service
 * bus.
 */
package com.brabelor.para.bi.mktsdi.service;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IMktsdiService extends IServiceBus {
    public String updateByPk(List<BasePojo> pojo);
}
