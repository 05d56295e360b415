package com.brabelor.para.ab.shacc.service;

import com.brabelor.framework.api.dataservice.IKeyConvertDataService;

/**
 * 股东账户数据服务：股东账户代码转名称（T_P_AB_SH_ACC）。
 */
public interface IShAccDataService extends IKeyConvertDataService {
}
