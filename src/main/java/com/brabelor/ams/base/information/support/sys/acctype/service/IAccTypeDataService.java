package com.brabelor.ams.base.information.support.sys.acctype.service;

import java.util.HashMap;

/**
 * 资产类型数据服务。
 */
public interface IAccTypeDataService {

	/** 资产类型代码 -> 名称 */
	HashMap<String, String> getKeyConvertMap();
}
