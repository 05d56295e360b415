package com.brabelor.ams.base.information.support.sys.convertdict.zhzd.service;

import java.util.HashMap;

/**
 * 转换字典数据服务。
 */
public interface IZhzdDataService {

	/** 某字典类型的 源代码 -> 目标代码 */
	HashMap<String, String> getKeyConvertMap(String dictType);
}
