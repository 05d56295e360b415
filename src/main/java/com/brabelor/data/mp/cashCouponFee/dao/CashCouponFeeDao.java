/*
 * Data access for the fee relation table. It adds to the generic DAO a delete of every fee row
 * linked to a given coupon. The constructor casts the builder, so it must be given a
 * CashCouponFeeSqlBuilder.
 */
package com.brabelor.data.mp.cashCouponFee.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**   
 * 投资信息-T_P_BI_CASH_COUPON_RELA Dao

 */
public class CashCouponFeeDao extends GeneralDao {

	private CashCouponFeeSqlBuilder sqlbuilder = null;
	
	public CashCouponFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlbuilder = (CashCouponFeeSqlBuilder)sqlBuilder;
	}
	
	/**
	 * 根据关联id删除关联数据
	 * @param c_IDEN_RELA 关联id
	 */
	public void deleteByRelaId(String c_IDEN_RELA){
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// The connection is released in finally, even when preparing or executing fails.
			conn = this.loadNewConnection();
			String sql = new String();
			sql = sqlbuilder.getDeleteByRelaIdSql();
			pstmt = conn.prepareStatement(sql.toString());
			// Binds the coupon id to the first placeholder. A coupon with no fees deletes zero
			// rows without error.
			pstmt.setString(1, c_IDEN_RELA);
			pstmt.executeUpdate();
		}catch (Exception ex) {
			// Any failure becomes a DataAccessException whose message starts with a fixed prefix
			// followed by the cause's message.
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		}finally{
			closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
