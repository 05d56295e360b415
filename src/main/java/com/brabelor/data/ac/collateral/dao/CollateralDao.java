/*
 * Data access for collateral rows, built on GeneralDao's connection, statement and result-set
 * handling, with SQL supplied by CollateralSqlBuilder. Condition queries turn the parameter map
 * into an ordered name list with getParaName and get the SQL for that list. They then bind values
 * in the same order, skipping certain names, binding ARRAY_ names as SQL arrays through OraDbTool
 * and Date values as java.sql.Date. Methods that take a Connection run on the caller's connection
 * and close only their statement, leaving commit and release to the caller. All other methods open
 * and release their own connection. The revoke helpers copy rows by id and delete collateral tied
 * to a tree of trade rows walked with CONNECT BY.
 */
package com.brabelor.data.ac.collateral.dao;

import com.brabelor.data.ac.collateral.pojo.Collateral;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.uco.support.comm.pojo.Underlyings;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CollateralDao extends GeneralDao {

	/**
	 * The same object as the builder passed to super, cast so the collateral-specific SQL methods
	 * are reachable; passing any other SQLBuilder type makes the constructor throw
	 * ClassCastException.
	 */
	private CollateralSqlBuilder collateralsqlBuilder = null;

	public CollateralDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		collateralsqlBuilder = (CollateralSqlBuilder) sqlBuilder;
	}

	/**
	 * 根据关联主键删除业务表数据
	 * 
	 * @param relaId
	 */
	public void deleteByRelaId(String relaId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		try {
			conn = loadNewConnection();
			// Auto-commit is turned off so the delete is committed explicitly, then restored
			// before the connection goes back to the pool.
			conn.setAutoCommit(false);

			sql.append(" delete from ");
			// The table name comes from the generic builder, resolved through dbNameResolver, so
			// this deletes from whichever table that builder names.
			sql.append(sqlbuilder.getTableName(dbNameResolver));
			sql.append(" where C_IDEN_RELA = ? ");
			pstmt = conn.prepareStatement(sql.toString());
			logger.debug(sql.toString());
			pstmt.setString(1, relaId);
			rs = pstmt.executeQuery();
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			throw new DataAccessException("更新失败：" + ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}

	}

	/**
	 * 根据条件查询回购质押物
	 * 
	 * @param paraMap
	 * @return
	 */
	public List<Collateral> getZywListByCondition(HashMap<String, Object> paraMap) {
		List<Collateral> pojoList = new ArrayList<Collateral>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pstmt = null;
		try {
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			List<String> paraNameList = this.getParaName(paraMap);
			conn = loadNewConnection();
			sql = this.collateralsqlBuilder.getZywByCondition(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			// When isSearchTypeValueExists reports a trailing search-type name, that name is
			// dropped so it is not bound to a placeholder.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			// The index advances only for names that are bound, so a skipped N_CHECK_STATE takes
			// no placeholder. With the names [C_IDEN_RELA, N_CHECK_STATE, D_DATE], C_IDEN_RELA
			// binds at 1 and D_DATE at 2.
			int index = 1;
			for (String valueFieldName : paraNameList) {
				// 审核状态不作为参数绑定
				if ("N_CHECK_STATE".equals(valueFieldName)) {
					continue;
				}
				if (valueFieldName.startsWith("ARRAY_")) {
					// The string value is turned into an SQL array on this same connection;
					// String.valueOf makes a missing value the text "null".
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
							String.valueOf(paraMap.get(valueFieldName)), conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);
					// A java.util.Date is rebuilt as java.sql.Date from its millisecond value so
					// setDate can bind it; other values go through setObject.
					if (paraValue instanceof Date) {
						java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}
				}
				index++;
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Collateral t = (Collateral) rsTools.ResultToBean(rs, Collateral.class);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("根据条件查询回购质押物时失败", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}

	}

	/**
	 * 获取已分配的抵质押券
	 * 
	 * @param paraMap
	 * @return
	 */
	public List<BasePojo> getYCFZywList(HashMap<String, Object> paraMap) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pstmt = null;
		try {
			rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
			List<String> paraNameList = this.getParaName(paraMap);
			conn = loadNewConnection();
			sql = this.collateralsqlBuilder.getYCFZywSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			int index = 1;
			for (String valueFieldName : paraNameList) {
				// 审核状态不作为参数绑定
				if ("N_CHECK_STATE".equals(valueFieldName)) {
					continue;
				}
				if (valueFieldName.startsWith("ARRAY_")) {
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(
							String.valueOf(paraMap.get(valueFieldName)), conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);
					if (paraValue instanceof Date) {
						java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}
				}
				index++;
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Collateral t = (Collateral) rsTools.ResultToBean(rs, Collateral.class);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("获取已分配的抵质押券时失败", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}

	}

	/**
	 * 根据内部编号获取关联的底层资产
	 * 
	 * @param relaId
	 * @param tdType
	 * @return
	 */
	public List<Underlyings> getUnderlyings(String relaId, String tdType) {
		List<Underlyings> underlyingsList = new ArrayList<Underlyings>();
		Connection conn = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pst = null;
		Underlyings underlyings = null;
		try {
			conn = loadNewConnection();
			sql = this.collateralsqlBuilder.getUnderlyingsql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, relaId);
			pst.setString(2, tdType);
			rs = pst.executeQuery();
			while (rs.next()) {
				underlyings = new Underlyings();
				String secCodeTag = rs.getString("c_sec_code_tag");
				if (secCodeTag != null && !StringUtil.IsNullOrEmpty(secCodeTag.trim())) {
					underlyings.setC_UnSecurityID(secCodeTag); // 标的证券代码合规标识
				}
				underlyingsList.add(underlyings);
			}
			return underlyingsList;
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pst);
			super.releaseConnection(conn);
		}
	}

	/**
	 * 查询撤销数据查询语句
	 */
	protected String queryRevokeDataSql(List<String> paraNameList) {
		String sql = null;
		try {
			sql = this.collateralsqlBuilder.getQueryRevokeConditionSql(paraNameList);
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("获取查询语句失败", ex);
		}
		return sql;
	}

	/**
	 * 插入数据语句
	 * 
	 * @param id
	 * @param conn
	 */
	public void insertRevokeData(String id, Connection conn) {

		String sql = this.collateralsqlBuilder.getInsertRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			super.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据ID插入数据
	 * 
	 * @param id
	 * @param conn
	 */
	public void insertUnRevokeData(String id, Connection conn) {

		String sql = this.collateralsqlBuilder.getInsertUnRevokeSql();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("插入数据失败", ex);
		} finally {
			super.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据Id删除T_D_AC_TRADE_ZYW表
	 * 
	 * @param id
	 * @param conn
	 */
	public void deleteRevokeDataById(String id, Connection conn) {
		// Deletes from T_D_AC_TRADE_ZYW every row whose C_IDEN_RELA lies in the T_D_AC_TRADE_IVT
		// tree rooted at id. That tree is the row with C_IDEN = id plus each row whose C_IDEN_SUB
		// equals a C_IDEN already in it. For id A with rows B(sub A) and C(sub B), collateral tied
		// to A, B and C is removed.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM T_D_AC_TRADE_ZYW ");
		buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		buffer.append(" FROM T_D_AC_TRADE_IVT ");
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除数据失败", ex);
		} finally {
			super.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据Id删除T_D_AC_TRADE_ZYW_REVOKE表
	 * 
	 * @param id
	 * @param conn
	 */
	public void deleteUnRevokeDataById(String id, Connection conn) {
		// Same tree walk and delete as deleteRevokeDataById, run against the revoke copies of both
		// tables.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM T_D_AC_TRADE_ZYW_REVOKE ");
		buffer.append(" WHERE C_IDEN_RELA IN (SELECT C_IDEN ");
		buffer.append(" FROM T_D_AC_TRADE_IVT_REVOKE ");
		buffer.append(" START WITH C_IDEN = ? ");
		buffer.append(" CONNECT BY PRIOR C_IDEN = C_IDEN_SUB) ");
		String sql = buffer.toString();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, id);
			pst.executeUpdate();
		} catch (Exception ex) {
			logger.log(ex.getMessage());
			throw new DataAccessException("删除数据失败", ex);
		} finally {
			super.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据条件分页查询质押物
	 * 
	 * @param paraMap
	 * @param page
	 * @param clazz
	 * @return
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;

		try {
			// 创建数据映射工具类
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = this.getParaName(paraMap);
			conn = loadNewConnection();
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			// With showState shown and not PLM, state SQL is added; with PLM, relation SQL is
			// added whether or not it is shown; with a null showState, the condition SQL is used
			// unchanged.
			if (this.showState != null && this.showState.isShow() && !this.showState.getIsPlm()) {
				// 状态显示
				sql = buildStateSql(sql, sqlbuilder.getTableName(dbNameResolver));
			} else if (this.showState != null && this.showState.getIsPlm()) {
				sql = buildRelaSql(sql, sqlbuilder.getTableName(dbNameResolver), this.showState);
			}
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			// 去掉末尾的查询类型参数
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			// 语句中有占位符时绑定参数
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName) 
							|| "QUERY_SOURCE".equals(valueFieldName)
							|| "N_AUTHORG".equals(valueFieldName)) {
						continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance()
								.sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					index += 1;
				}
			}

			rs = pstmt.executeQuery();
			// A single instance of clazz is created only to read property descriptors, which are
			// then reused for every row. Because each row is cast to Collateral, clazz needs a
			// no-arg constructor and must be Collateral or a subclass.
			BasePojo pojo = (BasePojo) clazz.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);

			while (rs.next()) {
				Collateral t = (Collateral) setResultSet(rsTools, rs, clazz, props);
				// The security name is read by column name and set after the generic mapping, so
				// the paged query must return a C_SEC_NAME column or getString throws.
				t.setC_SEC_NAME(rs.getString("C_SEC_NAME"));
				getConvertKey(props, t);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
		}
		return pojoList;
	}
}
