package com.brabelor.para.bi.secvar.service;

import com.brabelor.framework.api.mvc.biz.IServiceBus;

import dataservice.comm.pojo.SecVar;

import java.util.HashMap;
import java.util.List;

/**
 * 证券品种服务。
 */
public interface ISecVarService extends IServiceBus {

	/**
	 * 证券品种：键 "Parent" 为顶级品种，键 "Child" 为有上级品种的品种
	 */
	HashMap<String, List<SecVar>> querySecVar();
}
