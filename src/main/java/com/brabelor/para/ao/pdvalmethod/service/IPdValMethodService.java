/*
 * Declares one copy operation that takes a source code, a string array and two codes, and returns
 * strings.
 */
package com.brabelor.para.ao.pdvalmethod.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.List;

public interface IPdValMethodService extends IServiceBus {

	List<String> copy(String oldportcode, String[] string, String param_type, String data_code);

}
