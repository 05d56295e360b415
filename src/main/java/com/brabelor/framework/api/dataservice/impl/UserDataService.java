/*
 * Binds the table service to T_S_USER, turning rows into User pojos; its QueryRes carry menu id
 * sysUser.
 */
package com.brabelor.framework.api.dataservice.impl;

import com.brabelor.framework.api.common.co.User;
import com.brabelor.framework.api.dataservice.IUserDataService;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The users of the system, from T_S_USER (code -> user name for display).
 */
public class UserDataService extends CodeTableDataService<User> implements IUserDataService {

	public UserDataService() {
		super("T_S_USER", "C_USER_CODE", "C_USER_NAME");
	}

	@Override
	protected User toPojo(ResultSet rs) throws SQLException {
		// The name column is not copied into the pojo; it only appears in the code-to-name map.
		User user = new User();
		user.setC_USER_CODE(rs.getString("C_USER_CODE"));
		user.setC_USER_PWD(rs.getString("C_USER_PWD"));
		user.setC_DV_STATE(rs.getString("C_DV_STATE"));
		return user;
	}

	@Override
	protected String getMenuId() {
		return "sysUser";
	}
}
