/*
 * Declares one service-bus operation that maps each code in a list to its classification string.
 */
package com.brabelor.fina.vc.templateinfo.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import java.util.HashMap;
import java.util.List;

public interface IVchTplInfoService extends IServiceBus {

	public HashMap<String, String> getKmClsByDaiCodes(List<String> daiList);

}
