package com.brabelor.uco.clear.datacheck;

import java.util.Map;

/**
 * 清算数据核对服务。
 */
public interface IClearDataCheckService {

	/** 核对项的接口配置信息（配置代码、配置名称），没有时为空 */
	Map<String, String> getInterInfoMap(String checkItemId);
}
