/*
 * Reads and updates rows of the adjustment-condition table through plain JDBC on connections taken
 * from the inherited pool. getCondList loads every row, ordered by the identifier column, into
 * EtfAssetsCond objects. updateById writes back three editable fields of one row, keyed by its
 * identifier. Each method opens its own connection and closes the result set, statement and
 * connection in a finally block, so the two calls can run in any order.
 */
package com.brabelor.etf.data.etfadjustassetscond.dao;

import com.brabelor.etf.data.etfadjustassetscond.pojo.EtfAssetsCond;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class EtfAdjustAssetsCondDao extends  GeneralDao{

	public EtfAdjustAssetsCondDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	
	/**
	 * Binds the pojo's item value, value type and logical judgment as parameters 1 to 3 and its id
	 * as parameter 4; item code, name and default value stay unchanged. The update count is not
	 * checked, so an id that matches no row changes nothing and raises no error. Any failure,
	 * including a null pojo, is rethrown as DataAccessException with the original message.
	 */
	public void updateById(EtfAssetsCond pojo) {
		String sql = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			sql = " UPDATE " + EtfAdjustAssetsCondTableName.tableInfo+ 
				  " SET C_ITEM_VALUE = ?, C_VALUE_TYPE=?, C_LOGICAL_JUDGMENT = ? WHERE C_IDEN = ? " ;
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getC_ITEM_VALUE());
			pstmt.setString(2, pojo.getC_VALUE_TYPE());
			pstmt.setString(3, pojo.getC_LOGICAL_JUDGMENT());
			pstmt.setString(4, pojo.getId());
			pstmt.executeUpdate();
		}catch (Exception ex) {
			throw new DataAccessException("更新功能选项失败：" + ex.getMessage(), ex);
		}finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Returns null, not an empty list, when the table has no rows or when the query fails, because
	 * the list is created only on the first row and errors are just logged; callers must check for
	 * null.
	 */
	public List<EtfAssetsCond> getCondList() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		EtfAssetsCond cond = null;
		List<EtfAssetsCond> condList = null;
		
		try {
			conn = this.loadNewConnection();
			
			// The column enum's toString puts C_IDEN into the ORDER BY, so rows come back in
			// identifier order.
			sql = " SELECT * FROM " + EtfAdjustAssetsCondTableName.tableInfo + " A order by A." + EtfAdjustAssetsAondColumnName.id ;
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				if (condList == null) {
					condList = new ArrayList<EtfAssetsCond>();
				}
				cond = new EtfAssetsCond();
				// Columns are read by name, so the SELECT * result must contain all seven mapped
				// columns.
				cond.setC_DEFAULT_VALUE(rs.getString(EtfAdjustAssetsAondColumnName.c_DEFAULT_VALUE.toString()));
				cond.setC_ITEM_NAME(rs.getString(EtfAdjustAssetsAondColumnName.c_ITEM_NAME.toString()));
				cond.setC_ITEM_VALUE(rs.getString(EtfAdjustAssetsAondColumnName.c_ITEM_VALUE.toString()));
				cond.setC_LOGICAL_JUDGMENT(rs.getString(EtfAdjustAssetsAondColumnName.c_LOGICAL_JUDGMENT.toString()));
				cond.setId(rs.getString(EtfAdjustAssetsAondColumnName.id.toString()));
				cond.setC_VALUE_TYPE(rs.getString(EtfAdjustAssetsAondColumnName.c_VALUE_TYPE.toString()));
				cond.setC_ITEM_CODE(rs.getString(EtfAdjustAssetsAondColumnName.c_ITEM_CODE.toString()));
				condList.add(cond);
			}
		} catch (Exception e) {
			logger.log("ETF基金调整资产净值表：查询数据时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		
		return condList;
	}

}
