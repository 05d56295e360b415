/*
 * Reads and writes Djpx records and keeps parent and child amounts in step. Rows whose C_DT_CODE
 * is "DJPX_FHPX" and whose C_IDEN_SUB is not "[root]" are children that point to a parent id
 * through C_IDEN_SUB. On insert, the parent's N_SETT_MONEY_DUE moves into the child's C_DESC. On
 * delete, that amount is written back to the parent. Write methods use the caller's Connection
 * and, except deleteByCode, leave commit to the caller. Read methods open their own connection and
 * release it in finally. The condition queries bind placeholders in getParaName order and skip the
 * same names, so the SQL builders and binders must agree.
 */
package com.brabelor.data.ac.djpx.dao;

import com.brabelor.dayf.act.before.oper.BeforeDjpxOper;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.uco.support.comm.data.ac.djpx.dao.DjpxSqlBuilder;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DjpxDao extends GeneralDao {

	/**
	 * Holds the same builder passed to the base class, typed as DjpxSqlBuilder so the
	 * Djpx-specific SQL getters can be called; it is set once in the constructor.
	 */
	DjpxSqlBuilder sqlBuilder = null;

	public DjpxDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The cast requires a DjpxSqlBuilder; any other SQLBuilder throws ClassCastException while
		// the DAO is being built.
		this.sqlBuilder = (DjpxSqlBuilder) sqlBuilder;
	}

	/**
	 * A failure is logged and rethrown as a DataAccessException, so the caller's transaction can
	 * react to it.
	 */
	public void deleteById(String id, Connection conn) {
		PreparedStatement pstmt1 = null;
		String sql = "";

		try {
			sql = sqlBuilder.getDeleteByIdSql();
			pstmt1 = conn.prepareStatement(sql);
			pstmt1.setString(1, id);
			pstmt1.executeUpdate();
		} catch (Exception e) {
			logger.log("对价派息：删除支付结转表数据时失败", e);
			throw new DataAccessException("对价派息：删除支付结转表数据时失败", e);
		} finally {
			closeStatementFinal(pstmt1);
		}
	}

	/**
	 * Deletes trade rows matching portfolio, security and trade date, and commits on the given
	 * connection, so any other pending work on conn is committed with it. Date.valueOf needs a
	 * yyyy-[m]m-[d]d string; another format throws IllegalArgumentException, which is wrapped like
	 * any SQL error.
	 */
	public void deleteByCode(Djpx pojo, Connection conn) {
		PreparedStatement pstmt = null;
		String sql = "DELETE FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND C_SEC_CODE = ? AND D_TRADE = ?";
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pojo.getC_PORT_CODE());
			pstmt.setString(2, pojo.getC_SEC_CODE());
			pstmt.setDate(3, Date.valueOf(pojo.getD_TRADE()));
			pstmt.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			throw new DataAccessException("根据组合代码和证券代码删除对价派息业务数据失败！", e);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 重写插入父类方法： 主要处理分红转投资操作时，需更新其父节点的结算金额。
	 * 
	 * @param baseBean
	 * @param conn
	 * @return
	 * @throws DataAccessException
	 */
	@Override
	public <T extends BaseBean> String insert(T baseBean, Connection conn) throws DataAccessException {
		String retSql = "";
		try {
			Djpx djpx = (Djpx) baseBean;
			// Only child FHPX rows touch a parent. For example, a parent holding N_SETT_MONEY_DUE
			// "1500" gives the child C_DESC "1500", while the parent is rewritten with "0" and
			// C_DATA_IDF "S_H". If no parent is found, the null result fails here and is wrapped
			// by the generic catch.
			if ("DJPX_FHPX".equals(djpx.getC_DT_CODE()) && !"[root]".equals(djpx.getC_IDEN_SUB())) {
				Djpx djpxroot = selectById(djpx.getC_IDEN_SUB());
				djpx.setC_DESC(djpxroot.getN_SETT_MONEY_DUE());
				djpxroot.setC_DATA_IDF("S_H");
				djpxroot.setN_SETT_MONEY_DUE("0");
				// This parent update runs through super.updateById on the passed connection,
				// so it is committed or rolled back together with the insert below.
				super.updateById(djpxroot, conn);
			}
			retSql = super.insert(baseBean, conn);
		} catch (DataAccessException e) {
			logger.log("对价派息：重写基类插入方法时失败！", e);
			// DataAccessException is rethrown as is, so it is not wrapped a second time by the
			// generic branch below.
			throw e;
		} catch (Exception e) {
			logger.log("对价派息：重写基类插入方法，当插入的数据类型是分红转投，则需更新其父节点的结算金额时失败！", e);
			throw new DataAccessException("对价派息：重写基类插入方法，当插入的数据类型是分红转投，则需更新其父节点的结算金额时失败！", e);
		}
		return retSql;
	}

	/**
	 * 根据主键查询
	 * 
	 * @param id
	 * @return
	 */
	public Djpx selectById(String id) {
		// Returns the first match, or null when the lookup gives null or an empty list.
		List<Djpx> infos = this.queryByIds(id, Djpx.class);
		Djpx result = null;
		if (infos != null && !infos.isEmpty())
			result = infos.get(0);
		return result;
	}

	@Override
	public <T extends BasePojo> void updateById(T basePojo, Connection conn) throws DataAccessException {
		// Delegates unchanged to the base update; insert calls super.updateById directly, not this
		// method.
		super.updateById(basePojo, conn);
	}

	/**
	 * 主要处理删除分红派息类数据，尤其是分红转投资数据时，需更新其父节点的结算金额。
	 * 
	 * @param list
	 * @param conn
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	public void deleteData(List<BasePojo> list, Connection conn) throws DataAccessException, SQLException {
		// Deletes all given rows in one batch, then restores parent amounts. The map is keyed by
		// parent id, so when two children share a parent, the later one's C_DESC overwrites the
		// earlier one. For example, a child with C_IDEN_SUB "P1" and C_DESC "1500" yields
		// {P1=1500}. A non-numeric C_DESC throws NumberFormatException, which neither catch
		// handles, though finally still closes the statement.
		PreparedStatement pstmt = null;
		Map<String, BigDecimal> idMoneyMap = new HashMap<String, BigDecimal>();
		try {
			pstmt = conn.prepareStatement(sqlBuilder.getDeleteByIdSql());
			for (BaseBean bean : list) {
				// Each element must be a Djpx; anything else throws ClassCastException before the
				// batch runs.
				Djpx djpx = (Djpx) bean;
				pstmt.setString(1, djpx.getId());
				pstmt.addBatch();
				if ("DJPX_FHPX".equals(djpx.getC_DT_CODE()) && !"[root]".equals(djpx.getC_IDEN_SUB())) {
					// An empty or "0" C_DESC means nothing was moved on insert, so that parent is
					// left alone.
					if (!StringUtil.IsNullOrEmpty(djpx.getC_DESC()) && !"0".equals(djpx.getC_DESC())) {
						idMoneyMap.put(djpx.getC_IDEN_SUB(), new BigDecimal(djpx.getC_DESC()));
					}
				}
			}
			// The child deletes run before the parent updates, both on the same connection, so
			// they commit or roll back together under the caller.
			pstmt.executeBatch();
			pstmt.clearBatch();
			updateSettMoneyById(idMoneyMap, conn);
		} catch (DataAccessException e) {
			logger.log("更新结算金额时失败!", e);
			throw e;
		} catch (SQLException e) {
			logger.log("更新结算金额时失败!", e);
			throw e;
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * Updates one row: the amount goes to the first placeholder and the id to the second.
	 */
	public void updateSettMoneyById(String iden, BigDecimal settMoney, Connection conn) throws DataAccessException, SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlBuilder.getUpdateSettMoenyByIdSql());
			pstmt.setBigDecimal(1, settMoney);
			pstmt.setString(2, iden);
			pstmt.executeUpdate();
		} catch (DataAccessException e) {
			logger.log("更新主数据的结算金额时失败!", e);
			throw e;
		} catch (SQLException e) {
			logger.log("更新主数据的结算金额时失败!", e);
			throw e;
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	public void updateSettMoneyById(Map<String, BigDecimal> idMoneyMap, Connection conn) throws SQLException {
		PreparedStatement pstmt = null;

		try {
			// With a null or empty map no statement is prepared, and closeStatementFinal receives
			// null.
			if (idMoneyMap != null && idMoneyMap.keySet().size() > 0) {
				pstmt = conn.prepareStatement(sqlBuilder.getUpdateSettMoenyByIdSql2());
				// HashMap iteration order is unspecified, so batch entries are in no fixed order;
				// each id appears once.
				Iterator<String> iterator = idMoneyMap.keySet().iterator();
				String idStr = "";
				while (iterator.hasNext()) {
					idStr = iterator.next();
					pstmt.setBigDecimal(1, idMoneyMap.get(idStr));
					pstmt.setString(2, idStr);
					pstmt.addBatch();
				}
				pstmt.executeBatch();
				pstmt.clearBatch();
			}
		} catch (SQLException e) {
			logger.log("更新父节点的结算金额时失败!", e);
			throw e;
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * Returns ZERO when no row matches; any error is logged and rethrown. A NULL column yields
	 * null.
	 */
	public BigDecimal getYsgl(String port, String dStock, String secCode) throws Exception {
		BigDecimal ysgl = BigDecimal.ZERO;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = sqlBuilder.getYsglSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, port);
			// The date string goes through YssFun.toSqlDate; the parameter order is portfolio,
			// date, security.
			pstmt.setDate(2, YssFun.toSqlDate(dStock));
			pstmt.setString(3, secCode);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// Only the first row is read; later rows are ignored.
				ysgl = rs.getBigDecimal("N_PORT_MONEY");
			}
		} catch (Exception e) {
			logger.log("获取应收股利时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pstmt);
			releaseConnection(conn);
		}
		return ysgl;
	}

	/**
	 * Returns the stock date found for the portfolio and register date, formatted yyyy-MM-dd. When
	 * no row matches, or when any error occurs (errors are logged, not thrown), it returns regDate
	 * unchanged.
	 */
	public String getStockDateByJTFS(String port, String regDate) throws SQLException {
		java.util.Date dStock = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			conn = loadNewConnection();
			sql = sqlBuilder.getStockDateByJTFSSql();
			pstmt = conn.prepareStatement(sql);
			// The same register date fills the first two placeholders, ahead of the portfolio
			// code.
			pstmt.setDate(1, YssFun.toSqlDate(regDate));
			pstmt.setDate(2, YssFun.toSqlDate(regDate));
			pstmt.setString(3, port);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				dStock = rs.getDate("D_DATE");
			}
		} catch (Exception e) {
			logger.log("根据货币基金收益计提方式获取库存日期时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pstmt);
			releaseConnection(conn);
		}

		return dStock == null ? regDate : YssFun.formatDate(dStock, "yyyy-MM-dd");
	}

	public List<BasePojo> getRelaDataList(String ids) throws Exception {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			sql = sqlBuilder.getRelaDataListSql();
			pstmt = conn.prepareStatement(sql);
			// The whole ids string is turned into one array parameter through OraDbTool, so the
			// query has a single placeholder whatever the number of ids.
			pstmt.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(ids, conn));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, Djpx.class);
				pojoList.add(t);
			}

			return pojoList;
		} catch (Exception e) {
			// Errors are logged and rethrown.
			logger.log("获取对应的关联数据，即子节点数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Sets N_SETT_MONEY_DUE for the portfolio and security, then reads the matching id on the same
	 * connection, so the read sees the uncommitted update. If several rows match, the last row's
	 * first column wins; if none match, the result is an empty string. Nothing is committed here.
	 */
	public String updateDjpx(Djpx pojo, Connection conn) throws Exception {
		PreparedStatement pstmt = null;
		boolean isUpdate = false;
		ResultSet rs = null;
		String c_iden = "";
		try {
			pstmt = conn.prepareStatement(sqlBuilder.getSql4ZCFP());
			pstmt.setObject(1, pojo.getN_SETT_MONEY_DUE());
			pstmt.setString(2, pojo.getC_PORT_CODE());
			pstmt.setString(3, pojo.getC_SEC_CODE());
			pstmt.executeUpdate();
			// Closing the first statement before pstmt is reassigned keeps it from leaking, since
			// finally closes only the last statement held.
			DbFun.closeStatementFinal(pstmt);
			isUpdate = true;
			if (isUpdate) {
				pstmt = conn.prepareStatement(sqlBuilder.getDJPXId());
				pstmt.setString(1, pojo.getC_PORT_CODE());
				pstmt.setString(2, pojo.getC_SEC_CODE());
				rs = pstmt.executeQuery();
				while (rs.next()) {
					c_iden = rs.getString(1);
				}
				DbFun.closeResultSetFinal(rs);
				return c_iden;
			}
		} catch (DataAccessException e) {
			logger.log("更新数据时失败!", e);
			throw e;
		} catch (SQLException e) {
			// A SQLException is logged and rethrown.
			logger.log("更新数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pstmt);
		}
		return c_iden;
	}

	/**
	 * 生成该业务的交易数据
	 * 
	 * @param portCodes
	 *            组合代码
	 * @param date
	 *            业务日期
	 * @param cfgCode
	 *            模板代码
	 * @return
	 * @throws Exception
	 */
	public List<Djpx> createDjpxTradeDataByStock(List<String> portCodes, String date, String cfgCode) throws Exception {
		// Returns null, not an empty list, when no portfolio is given or the date string is not a
		// valid date.
		if (portCodes == null || portCodes.isEmpty() || !YssFun.isDate(date)) {
			return null;
		}
		Connection conn = this.loadNewConnection();

		List<Djpx> djpxList = new ArrayList<Djpx>();
		try {
			java.util.Date accDate = YssFun.toDate(date);
			// One operator is shared by every portfolio. Its port and actParams fields are
			// reassigned before each createDjpxTrade call, so the assignments must stay ahead of
			// that call.
			BeforeDjpxOper bDjpxOper = new BeforeDjpxOper(null, accDate);
			bDjpxOper.setDbConn(conn);
			for (String portCode : portCodes) {
				AdmPortActParams actParams = new AdmPortActParams(portCode, accDate);
				actParams.setDbConn(conn);
				// Parameters are initialised on the same connection before the operator uses them.
				actParams.initActParams();
				bDjpxOper.port = portCode;
				bDjpxOper.actParams = actParams;
				List<Djpx> tempList = bDjpxOper.createDjpxTrade(portCode, accDate);
				if (tempList != null && !tempList.isEmpty()) {
					djpxList.addAll(tempList);
				}
			}

			return djpxList;
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The connection is released on both the success path and the error path.
			this.releaseConnection(conn);
		}
	}

	/**
	 * 加载闲置资产
	 * 
	 * @param paraMap
	 * @return
	 */
	public List<Djpx> queryIdleAssetDataList(HashMap<String, Object> paraMap) {
		List<Djpx> pojoList = new ArrayList<Djpx>();
		Connection conn = null;
		ResultSetTools rsTools = null;
		ResultSet rs = null;
		String sql = "";
		PreparedStatement pstmt = null;


		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The order of the names is the order of the placeholders in the generated SQL, and
			// the binding loop below relies on it.
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();

			sql = sqlBuilder.queryIdleAssetSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			logger.debug(sql);
			// The trailing search-type entry only shapes the SQL, so it is dropped before binding.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}
			int index = 1;
			for (String valueFieldName : paraNameList) {
				// N_CHECK_STATE has no placeholder, so it is skipped without advancing index. For
				// example, [C_PORT_CODE, N_CHECK_STATE, D_TRADE] binds positions 1 and 2.
				if ("N_CHECK_STATE".equals(valueFieldName))
					continue;

				if (valueFieldName.startsWith("ARRAY_")) {
					pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
				} else {
					Object paraValue = paraMap.get(valueFieldName);
					// A java.util.Date is rewrapped as java.sql.Date from the same millisecond
					// value, for setDate.
					if (paraValue instanceof java.util.Date) {
						java.sql.Date dateValue = new Date(((java.util.Date) paraValue).getTime());
						pstmt.setDate(index, dateValue);
					} else {
						pstmt.setObject(index, paraMap.get(valueFieldName));
					}
				}

				index++;
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Djpx t = (Djpx) rsTools.ResultToBean(rs, Djpx.class);
				pojoList.add(t);
			}

			return pojoList;
		} catch (Exception ex) {
			logger.log("加载闲置资产时失败!", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {

			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 根据证券代码、除权日及交易方式获取该业务的权益登记日
	 * @param secCode
	 * @param port
	 * @param exrDate
	 * @param TdMode
	 * @return
	 */
	public java.util.Date getRegDate(String secCode, String port, String exrDate, String TdMode) {
		// Returns the first date found for the security, trade mode and date, or null when no row
		// matches or any error occurs. Errors are logged with their message only.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		java.util.Date regDate = null;

		try {
			conn = loadNewConnection();
			sql = sqlBuilder.queryRegDateSql();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, secCode);
			// The trade mode goes second, ahead of the date, whatever the order of this method's
			// arguments.
			pstmt.setString(2, TdMode);
			pstmt.setDate(3, YssFun.toSqlDate(exrDate));
			rs = pstmt.executeQuery();

			if (rs.next()) {
				regDate = rs.getDate(1);
			}
		} catch (Exception e) {
			logger.log("获取权益登记日出错：", new Object[] { e.getMessage() });
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}

		return regDate;
	}

	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();

			// The condition SQL is paged first and then wrapped by getSubItemQueryConditionSql, so
			// placeholders come only from the condition part.
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			sql = buildPagingSql(sql, page);
			sql = ((DjpxSqlBuilder) sqlbuilder).getSubItemQueryConditionSql(sql);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			// sql中有"?"，才循环赋值。否则出错。
			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					// QUERY_SOURCE is skipped here too, alongside N_CHECK_STATE, without consuming
					// an index.
					if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName))
						continue;
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof java.util.Date) {
							java.sql.Date dateValue = new Date(((java.util.Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					// 对于文本框，需要加'%'
					if ("C_SEC_VAR".equals(valueFieldName)) {
						// Rebinds the same index as a prefix pattern, so "600" becomes "600%" for
						// a LIKE match.
						pstmt.setString(index, paraMap.get(valueFieldName) + "%");
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// clazz needs an accessible no-argument constructor. The property descriptors are read
			// once from this instance and reused for every row.
			BasePojo pojo = (BasePojo) clazz.newInstance();
			PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz, props);
				getConvertKey(props, t);
				pojoList.add(t);
			}

			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);

		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			List<String> paraNameList = getParaName(paraMap);
			conn = loadNewConnection();

			// The placeholder and skip rules match queryByConditionPage, so both queries bind the
			// same parameters in the same positions.
			sql = sqlbuilder.getQueryConditionCountSql(paraNameList);
			pstmt = conn.prepareStatement(sql);
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName) || "QUERY_SOURCE".equals(valueFieldName))
						continue;
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof java.util.Date) {
							java.sql.Date dateValue = new java.sql.Date(((java.util.Date) paraValue).getTime());
							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}
					// 对于文本框，需要加'%'
					if ("C_SEC_VAR".equals(valueFieldName)) {
						pstmt.setString(index, paraMap.get(valueFieldName) + "%");
					}
					index++;
				}
			}
			rs = pstmt.executeQuery();
			// The loop keeps the first column of the last row read, and returns 0 when there are
			// no rows.
			while (rs.next()) {
				recCount = rs.getInt(1);
			}

			return recCount;
		} catch (Exception ex) {
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
