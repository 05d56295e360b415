/*
 * Loads every cash item with its mapping for one portfolio as CashItemQuery objects. The SQL comes
 * from CashItemSqlBuilder.getCashItemByPortCodeSql and the connection from the GeneralDao built in
 * the constructor. ResultSetTools maps the item columns, and the three mapping columns are copied
 * by hand. Failures are rethrown as DataAccessException, and the JDBC resources are closed in
 * finally.
 */
package com.brabelor.para.bi.cashitem.admin;

import com.brabelor.framework.api.common.co.BaseAdmin;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.bi.cashitem.dao.CashItemSqlBuilder;
import com.brabelor.para.bi.cashitem.pojo.CashItem;
import com.brabelor.para.bi.cashitem.pojo.CashItemQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 现金类别（T_P_AB_CASH_ITEM）数据管理：按组合查询树形展示的现金类别。
 */
public class CashItemAdmin extends BaseAdmin {

	/**
	 * Used here only to obtain connections; the SQLBuilder given to the constructor reaches only
	 * this dao.
	 */
	private GeneralDao svcDao = null;

	private CashItemSqlBuilder cashItemSqlBuilder = new CashItemSqlBuilder();

	public CashItemAdmin(DbPool dbPool, SQLBuilder sqlBuilder) {
		this.svcDao = new GeneralDao(dbPool, sqlBuilder);
	}

	/**
	 * 所有现金类别，带组合的映射信息，按排序号
	 */
	public List<CashItem> getCashItemTreeViewByPortCode(String portCode) {
		List<CashItem> list = new ArrayList<CashItem>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), cashItemSqlBuilder);
			conn = svcDao.loadNewConnection();
			pstmt = conn.prepareStatement(cashItemSqlBuilder.getCashItemByPortCodeSql());
			pstmt.setString(1, portCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				CashItemQuery item = rsTools.ResultToBeanGeneric(rs, CashItemQuery.class);
				// These are set by hand because they come from the joined T_P_AB_CASH_ITEM_RELA.
				// For an item without a mapping the LEFT JOIN gives NULL, so these fields become
				// null instead of their "" default. An item mapped more than once appears once per
				// mapping.
				item.setC_CA_CODE(rs.getString("C_CA_CODE"));
				item.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				item.setC_DV_APP_SCOPE(rs.getString("C_DV_APP_SCOPE"));
				list.add(item);
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
	}
}
