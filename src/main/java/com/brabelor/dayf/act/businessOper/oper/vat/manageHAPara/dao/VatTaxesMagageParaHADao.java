/*
 * Reads and updates rows of the VAT management parameter table T_P_AB_VAT_MGR_PARA. updateById
 * takes its fixed UPDATE statement from the paired SQL builder and binds value, check type and id,
 * while queryAllData maps each row into a bean keyed by item code. Each method opens its own
 * connection and closes the result set, statement and connection in finally.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao;

import com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.pojo.VatTaxesMagageParaHA;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class VatTaxesMagageParaHADao extends GeneralDao {
	/**
	 * Same object as the builder handed to the superclass, kept with its concrete type so the
	 * update override can call buildUpdateSql.
	 */
	private VatTaxesMagageParaHASqlBuilder paraHASqlBuilder = null;

	public VatTaxesMagageParaHADao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException for any other SQLBuilder, so this DAO has to be built
		// with VatTaxesMagageParaHASqlBuilder.
		this.paraHASqlBuilder = (VatTaxesMagageParaHASqlBuilder) sqlBuilder;
	}

	/**
	 * @功能：重写修改报表设置信息
	 */
	@Override
	public <T extends BasePojo> void updateById(T basePojo) throws DataAccessException {

		// This builder does not use the resolver argument, so null is passed; the returned SQL has
		// three placeholders.
		String sql = this.paraHASqlBuilder.buildUpdateSql(null);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// Bind order follows the builder's statement: 1 item value, 2 check type, 3 C_IDEN.
			// The pojo has to be a VatTaxesMagageParaHA for these casts.
			pstmt.setString(1, ((VatTaxesMagageParaHA) basePojo).getC_ITEM_VALUE());
			pstmt.setString(2, ((VatTaxesMagageParaHA) basePojo).getC_CHECK_TYPE());
			pstmt.setString(3, ((VatTaxesMagageParaHA) basePojo).getId());
			// Only the row whose C_IDEN equals the id changes; zero matching rows raise no
			// exception here.
			pstmt.executeUpdate();
		}catch (Exception ex) {
			// Any failure, including a pojo of the wrong type, is wrapped in DataAccessException
			// carrying the underlying message.
			throw new DataAccessException(new StringBuilder("更新报表参数设置失败：").append(ex.getMessage()).toString(), ex);
		}finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}

	}
	/**
	 * 查询所有参数
	 */
	public HashMap<String, VatTaxesMagageParaHA> queryAllData(){
		HashMap<String, VatTaxesMagageParaHA> resultMap = new HashMap<String, VatTaxesMagageParaHA>();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			String sql = new StringBuilder(" SELECT *")
					.append("FROM T_P_AB_VAT_MGR_PARA ")
					.toString();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				BeanProcessor beanProcessor = new BeanProcessor();
				VatTaxesMagageParaHA paraPojo = (VatTaxesMagageParaHA) beanProcessor.toBean(rs, VatTaxesMagageParaHA.class);
				// When several rows share an item code, the first row read is kept and later ones
				// are dropped; the query has no ORDER BY, so the database decides which row comes
				// first.
				if(!resultMap.containsKey(paraPojo.getC_ITEM_CODE())) {
					resultMap.put(paraPojo.getC_ITEM_CODE(), paraPojo);
				}
			}
			return resultMap;
		}catch (Exception ex) {
			this.logger.log("获取所有稽查选项信息失败!", ex);
			throw new DataAccessException(new StringBuilder("获取所有稽查选项信息失败!").append(ex.getMessage()).toString(), ex);
		}finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
