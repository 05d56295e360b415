/*
 * Binds the table service to T_S_FUN, mapping each row to a SysFun with code and name; its
 * QueryRes carry menu id sysFun.
 */
package com.brabelor.framework.api.dataservice.impl;

import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.dataservice.IFunDataService;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The functions (menus) of the system, from T_S_FUN.
 */
public class FunDataService extends CodeTableDataService<SysFun> implements IFunDataService {

	public FunDataService() {
		// C_FUN_NAME is both read into the pojo and used as the name in the code-to-name map.
		super("T_S_FUN", "C_FUN_CODE", "C_FUN_NAME");
	}

	@Override
	protected SysFun toPojo(ResultSet rs) throws SQLException {
		SysFun fun = new SysFun();
		fun.setC_FUN_CODE(rs.getString("C_FUN_CODE"));
		fun.setC_FUN_NAME(rs.getString("C_FUN_NAME"));
		return fun;
	}

	@Override
	protected String getMenuId() {
		return "sysFun";
	}
}
