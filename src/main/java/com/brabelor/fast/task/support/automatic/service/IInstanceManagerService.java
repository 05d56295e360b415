package com.brabelor.fast.task.support.automatic.service;

import java.util.HashMap;

import com.brabelor.framework.api.servlet.pojo.QueryRes;

/**
 * 自动化流程实例管理服务。
 */
public interface IInstanceManagerService {

	/** 按条件（EXE_DATE、PORT_CODES、LASTEST_INS、EXCEPTION_INS、OWNER_INS）查询实例管理数据（InstanceManager） */
	QueryRes queryByCondition(HashMap<String, Object> paraMap);
}
