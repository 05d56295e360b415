/*
 * Supplies the two fixed UPDATE statements that PortDao batches for settlement confirm and cancel.
 * The other SQLBuilder methods return null, except the table name and the property-to-column
 * mapping.
 */
package com.brabelor.ams.product.information.modules.ab.port.dao;

import java.util.List;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 组合（T_P_AB_PORT）状态转换的SQL。
 */
public class PortSqlBuilder implements SQLBuilder {

	/** 清算确认：设组合状态与清算日期 */
	public String getUpdateQSQRSql() {
		// Placeholders are 1 state, 2 clear date, 3 port code, and PortDao binds them in this
		// order.
		return "UPDATE T_P_AB_PORT SET C_DV_PROD_STATE = ?, D_CLEAR = ? WHERE C_PORT_CODE = ?";
	}

	/** 清算取消：设组合状态，清除清算日期 */
	public String getUpdateQSQXSql() {
		// There are only two placeholders, state then port code; D_CLEAR is set to NULL inside the
		// SQL itself.
		return "UPDATE T_P_AB_PORT SET C_DV_PROD_STATE = ?, D_CLEAR = NULL WHERE C_PORT_CODE = ?";
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// PortDao calls none of the null-returning builders below.
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The name is fixed here, and dbNameResolver is not consulted.
		return "T_P_AB_PORT";
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// Upper-cases the property name, so c_PORT_CODE becomes C_PORT_CODE; a null name throws
		// NullPointerException.
		return propertyName.toUpperCase();
	}
}
