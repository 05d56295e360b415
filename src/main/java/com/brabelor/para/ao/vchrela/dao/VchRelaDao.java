/*
 * Reads and writes voucher relation rows using SQL text from VchRelaSqlBuilder. vchRelaCode opens
 * and releases its own connection to look up a voucher code by relation id and function code. The
 * update and delete methods instead run on a connection the caller supplies and leave it open, so
 * the caller owns commit and closing. Every method wraps any failure in DataAccessException.
 */
package com.brabelor.para.ao.vchrela.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidParametersException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ao.invefee.pojo.InveFee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public class VchRelaDao extends GeneralDao {

	public VchRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 手续费和管理费 根据关联id获取参数功能代码
	 * @param relaId
	 * @param funCode
	 * @return
	 */
	public String vchRelaCode(String relaId, String funCode) {
		Connection conn = null;
		PreparedStatement ptmt = null;
		ResultSet rs = null;
		String sql = "";
		VchRelaSqlBuilder vchSqlBuilder = null;
		String vchCode = "";
		try {
			vchSqlBuilder = new VchRelaSqlBuilder();
			sql = vchSqlBuilder.getVchCodeSql();
			conn = this.loadNewConnection();
			ptmt = conn.prepareStatement(sql);
			ptmt.setString(1, relaId);
			ptmt.setString(2, funCode);
			rs = ptmt.executeQuery();
			// Only the first matching row is read. When nothing matches, the method returns the
			// initial value of vchCode.
			if (rs.next()) {
				vchCode = rs.getString("C_VCH_CODE");
			}
		} catch (Exception e) {
			throw new DataAccessException("根据关联ID，参数功能代码获取错误", e);
		} finally {
			// Closes resources in reverse order of opening, and the finally block releases the
			// connection even when the query throws.
			closeResultSetFinal(rs);
			closeStatementFinal(ptmt);
			releaseConnection(conn);
		}
		return vchCode;
	}

	/**
	 * 根据关联ID修改参数功能模板代码
	 * @param <T>
	 * @param pojoList
	 * @param conn
	 * @throws DataAccessException
	 */
	public <T extends BasePojo> void updateVchModeById(List<T> pojoList, Connection conn) throws DataAccessException {
		PreparedStatement pst1 = null;
		VchRelaSqlBuilder sqlVch = null;
		try {
			sqlVch = new VchRelaSqlBuilder();
			String sql = sqlVch.updateVchModeByIdSql();
			pst1 = conn.prepareStatement(sql);
			for (T t : pojoList) {
				// Each element is cast to InveFee, so a list of any other pojo type fails with
				// ClassCastException, which the catch turns into DataAccessException.
				InveFee fee = (InveFee) t;
				// Items without a relation object are skipped. Each remaining item binds its
				// voucher code first and its own id second.
				if (fee.getVchRela() != null) {
					pst1.setString(1, fee.getVchRela().getC_VCH_CODE());
					pst1.setString(2, fee.getId());
					pst1.executeUpdate();
				}
			}
		} catch (Exception ex) {
			throw new DataAccessException("修改失败：" + ex.getMessage(), ex);
		} finally {
			// Only the statement is closed here, because the connection belongs to the caller.
			this.closeStatementFinal(pst1);
		}
	}

	/**
	 * 根据关联ID删除关联信息！
	 * @param <T>
	 * @param pojoList
	 * @param conn
	 * @throws DataAccessException
	 */
	public <T extends BasePojo> void deleteVchModeById(List<T> pojoList, Connection conn) throws DataAccessException {
		PreparedStatement pst1 = null;
		VchRelaSqlBuilder sqlVch = null;
		try {
			sqlVch = new VchRelaSqlBuilder();
			String sql = sqlVch.getDeleteVchModeByIdSql();
			pst1 = conn.prepareStatement(sql);
			for (int i = 0; i < pojoList.size(); i++) {
				T basePojo = pojoList.get(i);
				String value = basePojo.getId();
				// A null id stops the loop, and rows already deleted for earlier items are not
				// undone by this method.
				if (value == null) {
					throw new InvalidParametersException("id不能为空");
				}
				pst1.setString(1, value);
				pst1.executeUpdate();
			}
		} catch (Exception ex) {
			throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
		} finally {
			this.closeStatementFinal(pst1);
		}
	}
}
