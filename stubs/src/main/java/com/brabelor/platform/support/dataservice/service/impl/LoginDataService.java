package com.brabelor.platform.support.dataservice.service.impl;

import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.context.UCOSession;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.platform.support.dataservice.service.ILoginDataService;

import dataservice.service.impl.DataServiceDb;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the platform's sign-in service, which can't be had here. A user signs in when
 * T_S_USER holds its code with that password; the answer is the signed-in user as JSON, an empty
 * user when the sign-in fails.
 */
public class LoginDataService implements ILoginDataService {

	@Override
	public String validate(User user, HttpSession session, UCOSession ucoSession) throws YssException {
		User found = DataServiceDb.first("SELECT C_USER_CODE FROM T_S_USER WHERE C_USER_CODE = ? AND C_USER_PWD = ?",
				User.class, user.getC_USER_CODE(), user.getC_USER_PWD());
		return JsonUtil.toString(found == null ? new User() : found);
	}
}
