/*
 * Reads and edits the product tree. Node rows from T_P_AB_ASS_TR and portfolio rows from
 * T_P_AB_ASS_TR_SUB are both mapped to AssetsTree_B and flagged isParent 1 and 0, and
 * queryTreeViewData returns nodes followed by portfolios. SQL text comes from
 * AssetsTree_BSqlBuilder. For condition queries, getParaName supplies the names the builder turns
 * into placeholders, and setPstmtValue binds the map's values. Each method opens its own
 * connection and closes result set, statement and connection in finally. SQLExceptions are wrapped
 * in DataAccessException, except from getUserId, which passes them on.
 */
package com.brabelor.para.ab.assetstree_b.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ab.assetstree_b.pojo.AssetsTree_B;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品树形结构：树节点（T_P_AB_ASS_TR）下挂的组合（T_P_AB_ASS_TR_SUB）。
 */
public class AssetsTree_BDao extends GeneralDao {
	/**
	 * The constructor's builder cast to its concrete type, for the tree-specific SQL that
	 * SQLBuilder does not declare.
	 */
	private AssetsTree_BSqlBuilder assetsTree_BSqlBuilder = null;

	public AssetsTree_BDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to AssetsTree_BSqlBuilder; any other SQLBuilder fails with ClassCastException.
		assetsTree_BSqlBuilder = (AssetsTree_BSqlBuilder) sqlBuilder;
	}

	/**
	 * 树节点下挂的组合（带组合名称），分页
	 */
	public List<BasePojo> queryPortRelaTree(HashMap<String, Object> paraMap, PageInation page) {
		List<String> paraNameList = getParaName(paraMap);
		String sql = assetsTree_BSqlBuilder.getPortRelaTreeSql(paraNameList);
		// Paging is applied only for a non-null page with usePage set; otherwise every matching
		// row is returned.
		if (page != null && page.isUsePage()) {
			sql = buildPagingSql(sql, page);
		}
		return queryTreeList(sql, paraMap, false);
	}

	/**
	 * 树节点下挂的组合总数
	 */
	public int queryPortRelaTreeCount(HashMap<String, Object> paraMap) {
		List<String> paraNameList = getParaName(paraMap);
		// Yields 0 when the count query returns no row.
		return queryInt(assetsTree_BSqlBuilder.getPortRelaTreeCountSql(paraNameList), paraMap);
	}

	/**
	 * 树形展示数据：当前用户可见的树节点（isParent = 1）及其下挂的组合（isParent = 0）
	 */
	public List<BasePojo> queryTreeViewData(HashMap<String, Object> paraMap) {
		List<BasePojo> list = queryNodes(paraMap);
		List<String> paraNameList = getParaName(paraMap);
		// The portfolio query applies every condition in paraMap, while the nodes above are
		// filtered only by user and tree type.
		list.addAll(queryTreeList(assetsTree_BSqlBuilder.getPortRelaTreeSql(paraNameList), paraMap, false));
		return list;
	}

	/**
	 * 树形展示数据：只有树节点
	 */
	public List<BasePojo> queryTreeViewOnlyData(HashMap<String, Object> paraMap) {
		return queryNodes(paraMap);
	}

	/**
	 * 不含组合的树节点
	 */
	public List<BasePojo> queryTreeWithOutPort(HashMap<String, Object> paraMap) {
		return queryNodes(paraMap);
	}

	private List<BasePojo> queryNodes(HashMap<String, Object> paraMap) {
		// A fresh map, so only the current user's code and, when given, the tree type are bound
		// for nodes.
		HashMap<String, Object> conditions = new HashMap<String, Object>();
		// 节点查询按当前用户，树类型为可选条件
		conditions.put("C_USER", ContextFactory.getContext().getUserCode());
		if (paraMap != null && paraMap.get("C_DV_TR") != null) {
			conditions.put("C_DV_TR", paraMap.get("C_DV_TR"));
		}
		// The flag adds the C_DV_TR placeholder exactly when the map holds a value for it, keeping
		// placeholders and values in step.
		return queryTreeList(assetsTree_BSqlBuilder.getTreeNodeSql(conditions.containsKey("C_DV_TR")), conditions, true);
	}

	/**
	 * 节点的用户（C_USER）；quyCon 为树节点代码
	 */
	public String getUserId(String quyCon) throws SQLException {
		// Returns null when no node has that code; a SQLException reaches the caller.
		return queryString(assetsTree_BSqlBuilder.getUserIdSql(), quyCon);
	}

	/**
	 * 主键对应的树节点代码
	 */
	public String getCodeByCId(String id) {
		try {
			return queryString(assetsTree_BSqlBuilder.getCodeByCIdSql(), id);
		} catch (SQLException ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}
	}

	/**
	 * 两个组合的资产类型（T_P_AB_PORT.C_ASS_CODE）是否相同："true"/"false"
	 */
	public String isSameAssetType(String portCode, String dragPortCode) {
		try {
			String ass1 = queryString(assetsTree_BSqlBuilder.getPortAssCodeSql(), portCode);
			String ass2 = queryString(assetsTree_BSqlBuilder.getPortAssCodeSql(), dragPortCode);
			// A missing first type gives "false", even when both are missing. For example, types
			// "X" and "X" give "true", and "X" and "Y" give "false".
			return String.valueOf(ass1 != null && ass1.equals(ass2));
		} catch (SQLException ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}
	}

	/**
	 * 拖动后的保存：type 为 "delete" 时删除该数据，否则移到树节点 trCode 下；
	 * isParent 为 "1" 时操作的是树节点（T_P_AB_ASS_TR），否则是下挂的组合。返回影响的行数
	 */
	public int updateOrdelete(String id, String trCode, String isParent, String type) {
		// Only the exact string "1" selects node rows; null or any other value acts on portfolio
		// rows. Any type other than "delete" in any letter case, null included, means a move.
		boolean parent = "1".equals(isParent);
		String sql = "delete".equalsIgnoreCase(type) ? assetsTree_BSqlBuilder.getDeleteByIdSql(parent)
				: assetsTree_BSqlBuilder.getMoveSql(parent);
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// Move SQL has two placeholders (target code, then id) and delete SQL only one, so the
			// index advances only for a move. A move binds trCode at 1 and id at 2; a delete binds
			// id at 1.
			int index = 1;
			if (!"delete".equalsIgnoreCase(type)) {
				pstmt.setString(index++, trCode);
			}
			pstmt.setString(index, id);
			// Returns 0 when no row has that C_IDEN.
			return pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("保存失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 顶级节点下的所有节点：节点代码 -> 节点名称
	 */
	public Map<String, String> quertAllNodeCode(String topParentCode) {
		// Insertion order keeps the query's N_ORDER order. A repeated code keeps its first
		// position and its last name.
		Map<String, String> map = new LinkedHashMap<String, String>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(assetsTree_BSqlBuilder.getAllNodeCodeSql());
			// The same code fills both placeholders, matching the node itself and the rows whose
			// C_TR_CODE_R equals it.
			pstmt.setString(1, topParentCode);
			pstmt.setString(2, topParentCode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("C_TR_CODE"), rs.getString("C_TR_NAME"));
			}
			return map;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * 批量插入（一个事务），返回新数据的主键
	 */
	public List<String> batchInsert(List<BasePojo> pojoList) {
		return insert(pojoList);
	}

	private List<BasePojo> queryTreeList(String sql, HashMap<String, Object> paraMap, boolean parent) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Maps columns to AssetsTree_B properties through the builder's column names.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			setPstmtValue(pstmt, paraMap, 1, conn);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				AssetsTree_B pojo = rsTools.ResultToBeanGeneric(rs, AssetsTree_B.class);
				// c_PORT_NAME and isParent map to no column, so they are set by hand. For node
				// rows, C_PORT_NAME holds the aliased node name, and the caller's flag decides
				// isParent.
				pojo.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
				pojo.setIsParent(parent ? 1 : 0);
				list.add(pojo);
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

	private int queryInt(String sql, HashMap<String, Object> paraMap) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			setPstmtValue(pstmt, paraMap, 1, conn);
			rs = pstmt.executeQuery();
			// First column of the first row, or 0 when there is none.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	private String queryString(String sql, String value) throws SQLException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, value);
			rs = pstmt.executeQuery();
			// No catch here: a SQLException goes to the caller, and null is returned when no row
			// matches.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
