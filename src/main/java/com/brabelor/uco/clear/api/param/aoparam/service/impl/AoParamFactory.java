/*
 * Creates the parameter service, returning a new AoParamService on each call.
 */
package com.brabelor.uco.clear.api.param.aoparam.service.impl;

import com.brabelor.uco.clear.api.param.aoparam.service.IAoParamFactory;

/**
 * 参数服务工厂。
 */
public class AoParamFactory implements IAoParamFactory {

	@Override
	public Object getNewInstance() {
		return new AoParamService();
	}
}
