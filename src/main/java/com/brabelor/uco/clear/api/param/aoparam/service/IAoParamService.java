package com.brabelor.uco.clear.api.param.aoparam.service;

import java.util.Date;

/**
 * 参数服务：取某日有效的公共参数、清算参数的值。
 */
public interface IAoParamService {

	/** 公共参数paraCode在date有效的值，没有时为null */
	String getPubParams(String paraCode, Date date) throws Exception;

	/** 组合portCode的清算参数paraCode在date有效的值，没有时为null */
	String getClrParams(String paraCode, String portCode, Date date) throws Exception;
}
