package com.brabelor.uco.clear.api.param.aoparam.service;

import com.brabelor.uco.clear.api.IBaseServiceFactory;

/**
 * 参数服务（IAoParamService）工厂。
 */
public interface IAoParamFactory extends IBaseServiceFactory {
}
