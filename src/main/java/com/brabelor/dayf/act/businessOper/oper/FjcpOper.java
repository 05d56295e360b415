/*
 * Loads a portfolio's audited classes that are listed on or before the accounting date into a map
 * from class code to parent code, then answers tree questions from that map. loadTree fills the
 * map once for the constructor's portfolio, and every public method reads through it.
 * getDetailsPortClsCode recurses on getNode to collect leaves. getTopPortClsCode climbs parents
 * until it meets ROOT, which also stands for a blank parent.
 */
package com.brabelor.dayf.act.businessOper.oper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.YssFun;

/**
 * 分级产品处理：组合的分级组合（T_P_AA_PORT_CLS）按上级分级代码（C_PORT_CLS_CODE_P）构成的树，
 * 顶层分级的上级为 "[root]"（或空）。提供取上级、下级、顶层与明细（末级）分级代码的方法，
 * 只取已审核、在日期当日已上市（或未设上市日）的分级。
 */
public class FjcpOper extends BaseAct {

	/** 树根代码 */
	public static final String ROOT = "[root]";

	private String port = null;

	private Date accDate = null;

	/** 分级代码 -> 上级分级代码（按连接读取一次） */
	private Map<String, String> parentMap = null;

	public FjcpOper(String port, Date accDate) {
		this.port = port;
		this.accDate = accDate;
	}

	/**
	 * 读取组合的分级树：分级代码 -> 上级代码（顶层为[root]）
	 */
	private Map<String, String> loadTree(String portCode, Connection conn) throws SQLException {
		// Only the constructor's portfolio is cached; a null portCode means that portfolio, and
		// any other code queries again without touching the cache.
		if (parentMap != null && (portCode == null || portCode.equals(port))) {
			return parentMap;
		}
		// Insertion order follows the ORDER BY, so children and roots come back sorted by class
		// code.
		Map<String, String> map = new LinkedHashMap<String, String>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT C_PORT_CLS_CODE, C_PORT_CLS_CODE_P FROM T_P_AA_PORT_CLS ");
		sql.append(" WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 ");
		sql.append(" AND (D_TO_LIST IS NULL OR D_TO_LIST <= ?) ORDER BY C_PORT_CLS_CODE ");
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, portCode == null ? port : portCode);
			// A null accounting date falls back to today.
			pst.setDate(2, YssFun.toSqlDate(accDate == null ? new Date() : accDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				String parent = rs.getString("C_PORT_CLS_CODE_P");
				map.put(rs.getString("C_PORT_CLS_CODE"),
						(parent == null || parent.trim().length() == 0) ? ROOT : parent.trim());
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// The cache is set only after a successful read, so a failed query leaves parentMap null
		// and the next call retries.
		if (portCode == null || portCode.equals(port)) {
			parentMap = map;
		}
		return map;
	}

	/**
	 * 取上级或下级分级代码
	 * 
	 * @param clsCode 分级代码（取下级时可为[root]）
	 * @param isParent true取上级，false取直接下级
	 * @param conn 数据库连接
	 * @return 上级时为只含上级代码的列表（上级为[root]或不存在时为null）；下级时为下级代码列表（没有下级时为null）
	 * @throws SQLException
	 */
	public List<String> getNode(String clsCode, boolean isParent, Connection conn) throws SQLException {
		Map<String, String> tree = loadTree(null, conn);
		ArrayList<String> result = new ArrayList<String>();
		if (isParent) {
			// An unknown code and a top-level code both give null.
			String parent = tree.get(clsCode);
			if (parent == null || ROOT.equals(parent)) {
				return null;
			}
			result.add(parent);
			return result;
		}
		for (Map.Entry<String, String> entry : tree.entrySet()) {
			if (entry.getValue().equals(clsCode)) {
				result.add(entry.getKey());
			}
		}
		// Null rather than an empty list marks a leaf, and getDetailsPortClsCode relies on that.
		return result.isEmpty() ? null : result;
	}

	/**
	 * 取分级下的全部明细（末级）分级代码；分级本身为末级时为只含自身的列表
	 * 
	 * @param clsCode 分级代码（可为[root]）
	 * @param details 结果列表，为null时新建
	 * @param conn 数据库连接
	 * @return 明细分级代码
	 * @throws SQLException
	 */
	public List<String> getDetailsPortClsCode(String clsCode, ArrayList<String> details, Connection conn)
			throws SQLException {
		// One list is shared by every recursive call, so all leaves gather in it.
		ArrayList<String> result = details == null ? new ArrayList<String>() : details;
		List<String> children = getNode(clsCode, false, conn);
		if (children == null) {
			// ROOT itself is never added, and the contains check drops a leaf reached twice; with
			// A under ROOT and children A1 and A2, ROOT gives [A1, A2].
			if (!ROOT.equals(clsCode) && !result.contains(clsCode)) {
				result.add(clsCode);
			}
			return result;
		}
		for (String child : children) {
			getDetailsPortClsCode(child, result, conn);
		}
		return result;
	}

	/**
	 * 取组合的顶层分级代码
	 * 
	 * @param portCode 组合代码
	 * @param conn 数据库连接
	 * @return 顶层分级代码
	 * @throws SQLException
	 */
	public List<String> getRootClsPortCodes(String portCode, Connection conn) throws SQLException {
		Map<String, String> tree = loadTree(portCode, conn);
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, String> entry : tree.entrySet()) {
			if (ROOT.equals(entry.getValue())) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * 取分级所属的顶层分级代码
	 * 
	 * @param clsCode 分级代码
	 * @param defaultCode 分级不存在时返回的代码
	 * @param conn 数据库连接
	 * @return 顶层分级代码
	 * @throws SQLException
	 */
	public String getTopPortClsCode(String clsCode, String defaultCode, Connection conn) throws SQLException {
		Map<String, String> tree = loadTree(null, conn);
		if (clsCode == null || !tree.containsKey(clsCode)) {
			return defaultCode;
		}
		String code = clsCode;
		// 逐级向上，遇到[root]为止；防止数据成环
		for (int i = 0; i <= tree.size(); i++) {
			String parent = tree.get(code);
			if (parent == null || ROOT.equals(parent)) {
				return code;
			}
			code = parent;
		}
		return code;
	}
}
