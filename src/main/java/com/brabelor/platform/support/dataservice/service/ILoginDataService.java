package com.brabelor.platform.support.dataservice.service;

import javax.servlet.http.HttpSession;

import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.context.UCOSession;
import com.brabelor.framework.api.exception.YssException;

/**
 * 登录数据服务。
 */
public interface ILoginDataService {

	/** 校验用户登录，成功时返回用户代码 */
	String validate(User user, HttpSession session, UCOSession ucoSession) throws YssException;
}
