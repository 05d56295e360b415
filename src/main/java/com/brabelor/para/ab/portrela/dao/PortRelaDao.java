/*
 * Reads and writes portfolio relation rows that are told apart by relation type. Each public query
 * or count method fixes a relation type constant and delegates to queryRela or queryRelaCount.
 * Those two copy the caller's conditions without any relation-type entry, get their SQL from
 * PortRelaSqlBuilder, bind the type at placeholder 1 and bind the conditions from placeholder 2.
 * delInsert and deleteByYwId each work in one transaction on one connection and commit only after
 * every statement has succeeded.
 */
package com.brabelor.para.ab.portrela.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.ab.portrela.pojo.PortRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 产品关联信息（T_P_AB_PORT_RELA）：组合与机构、交易席位、交易账户、投资经理、指标、客户编号等的关联，
 * 按关联类型（C_RELA_TYPE）区分。
 */
public class PortRelaDao extends GeneralDao {
	/** 关联机构 */
	public static final String RELA_ORG = "RELA_ORG";
	/** 机构成员（客户编号） */
	public static final String RELA_ORG_MBR = "RELA_ORG_MBR";
	/** 交易席位 */
	public static final String RELA_TD_SEAT = "RELA_TD_SEAT";
	/** 交易账户（股东账户） */
	public static final String RELA_SH_ACC = "RELA_SH_ACC";
	/** 期货公司 */
	public static final String RELA_QHGS = "RELA_QHGS";
	/** 指标 */
	public static final String RELA_INDEX = "RELA_INDEX";
	/** 投资经理 */
	public static final String RELA_INVEST_MGR = "RELA_INVEST_MGR";
	/** 现金账户 */
	public static final String RELA_CASH_ACC = "RELA_CASH_ACC";
	/** 头寸数据账户 */
	public static final String RELA_TC = "RELA_TC";

	/**
	 * A typed view of the inherited builder, used for the relation-specific SQL.
	 */
	private PortRelaSqlBuilder portRelaSqlBuilder = null;

	public PortRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to PortRelaSqlBuilder; any other SQLBuilder fails with ClassCastException.
		portRelaSqlBuilder = (PortRelaSqlBuilder) sqlBuilder;
	}

	/**
	 * The two cash-account query methods and their counts read RELA_SH_ACC relations;
	 * RELA_CASH_ACC is read by queryCashAccDao.
	 */
	public List<BasePojo> queryCashAccountDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_SH_ACC, paraMap, page, clazz);
	}

	public int queryCashAccountDaoCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_SH_ACC, paraMap);
	}

	/**
	 * Uses the same relation type and arguments as queryCashAccountDao, so it returns the same
	 * rows.
	 */
	public List<BasePojo> queryCashAccountIdDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_SH_ACC, paraMap, page, clazz);
	}

	public int queryCashAccountDaoIdCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_SH_ACC, paraMap);
	}

	public List<BasePojo> queryTradeSeatDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_TD_SEAT, paraMap, page, clazz);
	}

	public int queryTradeSeatCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_TD_SEAT, paraMap);
	}

	/**
	 * queryTradeOrgDao, queryTradeOrgSetDao and getPortRelaTdOrgDao all query RELA_QHGS with
	 * identical arguments.
	 */
	public List<BasePojo> queryTradeOrgDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_QHGS, paraMap, page, clazz);
	}

	public List<BasePojo> queryTradeOrgSetDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_QHGS, paraMap, page, clazz);
	}

	public List<BasePojo> getPortRelaTdOrgDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_QHGS, paraMap, page, clazz);
	}

	public int queryTradeOrgCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_QHGS, paraMap);
	}

	public List<BasePojo> queryInvestMgrDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_INVEST_MGR, paraMap, page, clazz);
	}

	public int queryInvestMgrCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_INVEST_MGR, paraMap);
	}

	public List<BasePojo> queryOrganDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_ORG, paraMap, page, clazz);
	}

	public int queryOrganCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_ORG, paraMap);
	}

	/**
	 * 组合某种品种类型（如托管人 TRUSTEE）的关联机构数
	 */
	public int queryOrganCount(String portCode, String dvTypeCode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// The builder's count SQL takes the port code and then the type code; an empty result
			// set counts as 0.
			pstmt = conn.prepareStatement(portRelaSqlBuilder.getOrganCountSql());
			pstmt.setString(1, portCode);
			pstmt.setString(2, dvTypeCode);
			rs = pstmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	public List<BasePojo> queryIndexDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_INDEX, paraMap, page, clazz);
	}

	public int queryIndexCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_INDEX, paraMap);
	}

	public List<BasePojo> queryMemberDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_ORG_MBR, paraMap, page, clazz);
	}

	public int queryMemberCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_ORG_MBR, paraMap);
	}

	public List<BasePojo> queryCashAccDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_CASH_ACC, paraMap, page, clazz);
	}

	public List<BasePojo> queryTcDao(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		return queryRela(RELA_TC, paraMap, page, clazz);
	}

	public int queryTcCount(HashMap<String, Object> paraMap) {
		return queryRelaCount(RELA_TC, paraMap);
	}

	/**
	 * 先删除各组合该关联类型的原有关联，再插入新的关联（一个事务）
	 */
	public void delInsert(List<BasePojo> pojoList) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			// Auto-commit is switched off and bTrans is set, so any exception before commit leaves
			// bTrans true for endTransFinal in the finally block.
			conn.setAutoCommit(false);
			bTrans = true;
			// Each port/type pair is deleted only once, with the key joined by a tab; for example,
			// rows P1/RELA_ORG, P1/RELA_ORG and P1/RELA_TC run two deletes.
			Set<String> done = new LinkedHashSet<String>();
			pstmt = conn.prepareStatement(portRelaSqlBuilder.getDeleteByPortAndTypeSql());
			for (BasePojo pojo : pojoList) {
				// A pojo that is not a PortRela throws ClassCastException, which ends the method
				// before commit.
				PortRela rela = (PortRela) pojo;
				if (done.add(rela.getC_PORT_CODE() + "\t" + rela.getC_RELA_TYPE())) {
					pstmt.setString(1, rela.getC_PORT_CODE());
					pstmt.setString(2, rela.getC_RELA_TYPE());
					pstmt.executeUpdate();
				}
			}
			// All deletes finish before any insert, so a delete for a later row's pair cannot
			// remove rows inserted earlier in this call; insert is given the same connection.
			for (BasePojo pojo : pojoList) {
				insert(pojo, conn);
			}
			conn.commit();
			bTrans = false;
		} finally {
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 按业务主键（组合、关联类型、品种类型、关联代码）删除（一个事务）
	 */
	public void deleteByYwId(List<BasePojo> pojoList) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			bTrans = true;
			// One prepared statement is batched for every pojo, with values in the order port,
			// relation type, type code and relation code.
			pstmt = conn.prepareStatement(portRelaSqlBuilder.getDeleteByYwIdSql());
			for (BasePojo pojo : pojoList) {
				PortRela rela = (PortRela) pojo;
				pstmt.setString(1, rela.getC_PORT_CODE());
				pstmt.setString(2, rela.getC_RELA_TYPE());
				pstmt.setString(3, rela.getC_DV_TYPE_CODE());
				pstmt.setString(4, rela.getC_RELA_CODE());
				pstmt.addBatch();
			}
			// All the deletes go out in one executeBatch and are committed together.
			pstmt.executeBatch();
			conn.commit();
			bTrans = false;
		} finally {
			closeStatementFinal(pstmt);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	private List<BasePojo> queryRela(String relaType, HashMap<String, Object> paraMap, PageInation page, Class<?> clazz) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Conditions are worked on as a copy, so the caller's map keeps any relation-type
			// entry.
			HashMap<String, Object> conditions = withoutRelaType(paraMap);
			String sql = portRelaSqlBuilder.getRelaQuerySql(getParaName(conditions));
			// The SQL is wrapped for paging only when a page is given and switched on; a null page
			// returns every matching row.
			if (page != null && page.isUsePage()) {
				sql = buildPagingSql(sql, page);
			}
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// The relation type takes placeholder 1, so the condition values are bound from index
			// 2 onward.
			pstmt.setString(1, relaType);
			setPstmtValue(pstmt, conditions, 2, conn);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// When clazz is null, rows are mapped to PortRela.
				list.add(rsTools.ResultToBean(rs, clazz == null ? PortRela.class : clazz));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	private int queryRelaCount(String relaType, HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			HashMap<String, Object> conditions = withoutRelaType(paraMap);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(portRelaSqlBuilder.getRelaCountSql(getParaName(conditions)));
			pstmt.setString(1, relaType);
			setPstmtValue(pstmt, conditions, 2, conn);
			rs = pstmt.executeQuery();
			// An empty result set counts as 0.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 关联类型由查询方法决定，条件中的 C_RELA_TYPE 不再重复
	 */
	private HashMap<String, Object> withoutRelaType(HashMap<String, Object> paraMap) {
		// A null map becomes an empty one; otherwise the map is copied, so removals never touch
		// the caller's map.
		HashMap<String, Object> conditions = paraMap == null ? new HashMap<String, Object>()
				: new HashMap<String, Object>(paraMap);
		// Both the column and the property spelling are removed; for example, {C_PORT_CODE=P1,
		// c_RELA_TYPE=X} leaves {C_PORT_CODE=P1}.
		conditions.remove("C_RELA_TYPE");
		conditions.remove("c_RELA_TYPE");
		return conditions;
	}
}
