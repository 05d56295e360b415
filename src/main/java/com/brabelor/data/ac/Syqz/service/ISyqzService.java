/*
 * Service contract for the instruction-number check; it returns a flag string rather than a
 * boolean.
 */
package com.brabelor.data.ac.Syqz.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

public interface ISyqzService extends IServiceBus {
    public String checkTxtAppNo(String port,String dvtypesub,String trdate,String appno);
}
