/*
 * Reads, computes and deletes security code transfers in T_D_MP_SEC_TRANSFER. Each database method
 * here takes a new connection from the pool and releases it itself, so every call stands alone,
 * unlike the repo interest DAO. Transfer codes are produced by running a rule through
 * JythonService, and setSecTran turns one result into a SecTransfer whose audit fields depend on
 * whether a code was found. Code lookups return plain maps from security code to transfer code.
 */
package com.brabelor.data.mp.secTransfer.dao;

import com.brabelor.algo.IJythonService;
import com.brabelor.algo.core.JythonService;
import com.brabelor.data.mp.secTransfer.pojo.SecTransfer;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证券代码转换（T_D_MP_SEC_TRANSFER）Dao
 */
public class SecTransferDao extends GeneralDao {

	private SectransferSqlBuilder transSqlBuilder = null;

	public SecTransferDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Because of this cast, the DAO works only with a SectransferSqlBuilder, and any other
		// builder fails at construction.
		transSqlBuilder = (SectransferSqlBuilder) sqlBuilder;
	}

	/**
	 * 删除股票自动产生的转换代码
	 */
	public void deleteBySeatCodes(String[] secCodes) {
		// All three public deletes run the same statement, so the stock, Hong Kong Stock Connect
		// and bond variants differ only in the codes the caller passes.
		deleteAutoBySecCodes(secCodes);
	}

	/**
	 * 删除港股通股票自动产生的转换代码
	 */
	public void deleteByGGTSeatCodes(String[] secCodes) {
		deleteAutoBySecCodes(secCodes);
	}

	/**
	 * 删除债券自动产生的转换代码
	 */
	public void deleteBySecodes(String[] secCodes) {
		deleteAutoBySecCodes(secCodes);
	}

	private void deleteAutoBySecCodes(String[] secCodes) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(transSqlBuilder.getDeleteAutoBySecCodesSql());
			// The non-null codes go in as one array parameter built by OraDbTool, so one statement
			// covers any number of codes. A null or all-null input passes an empty array to that
			// call.
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(withoutNull(secCodes), conn));
			pst.executeUpdate();
		} catch (Exception ex) {
			throw new DataAccessException("删除转换代码失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 调用方的代码数组可能只填了前面几位，未填的位置不参与条件
	 */
	private static String[] withoutNull(String[] codes) {
		List<String> list = new ArrayList<String>();
		if (codes != null) {
			for (String code : codes) {
				if (code != null) {
					list.add(code);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 非自动产生（手工维护）的转换代码，这些证券的转换代码不再重新产生
	 */
	public List<SecTransfer> queryBysgorzhsg() {
		List<SecTransfer> list = new ArrayList<SecTransfer>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, transSqlBuilder);
			conn = loadNewConnection();
			pst = conn.prepareStatement(transSqlBuilder.getManualTransferSql());
			rs = pst.executeQuery();
			while (rs.next()) {
				list.add((SecTransfer) rsTools.ResultToBean(rs, SecTransfer.class));
			}
			return list;
		} catch (Exception ex) {
			throw new DataAccessException("查询转换代码失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 按转换规则（算法代码）计算证券的转换代码；参数 map 中 secList 为证券列表
	 * 
	 * @return 证券代码 -> 转换代码
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> transSeccodeToPlcode(String zhgz, HashMap<String, Object> map) throws Exception {
		Connection conn = null;
		try {
			conn = loadNewConnection();
			IJythonService jythonService = new JythonService();
			// The rule code and the parameter map go to JythonService together with this call's
			// own connection, which is released in the finally block once the script returns.
			Object result = jythonService.enhancedPerform(zhgz, map, conn);
			HashMap<String, String> resultMap = new HashMap<String, String>();
			// A result that is not a Map, including null, gives an empty map. Keys and non-null
			// values become text through String.valueOf, so an Integer key 123 becomes "123", and
			// a null value stays null.
			if (result instanceof Map) {
				for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) result).entrySet()) {
					resultMap.put(String.valueOf(entry.getKey()),
							entry.getValue() == null ? null : String.valueOf(entry.getValue()));
				}
			}
			return resultMap;
		} finally {
			releaseConnection(conn);
		}
	}

	/**
	 * 按转换规则计算证券列表的转换代码
	 */
	public HashMap<String, String> getPlcode(List<SecBase> secList, String zhgz) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The list is stored under the key secList, which is the name the rule receives it by.
		map.put("secList", secList);
		return transSeccodeToPlcode(zhgz, map);
	}

	/**
	 * 规则是否开启："1" 开启，"0" 未开启
	 */
	public String ruleIsOpen(String zhgz, String type) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(transSqlBuilder.getRuleIsOpenSql());
			pst.setString(1, zhgz);
			pst.setString(2, type);
			rs = pst.executeQuery();
			// Any positive count in the first column gives "1", while no row or a count of 0 gives
			// "0". SQL errors are not wrapped here and reach the caller as thrown.
			return rs.next() && rs.getInt(1) > 0 ? "1" : "0";
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 组装一条自动产生的转换代码；转换代码为单个空格时为未审核
	 */
	public void setSecTran(String secCode, String gzCode, String plCode, Date date, List<SecTransfer> secs) {
		SecTransfer secTran = new SecTransfer();
		secTran.setC_SEC_CODE(secCode);
		secTran.setC_PUB_CODE(plCode);
		// Every row built here gets C_DATA_IDF "Z" and C_TYPE "P".
		secTran.setC_DATA_IDF("Z");
		secTran.setC_TRANSFER_CODE(gzCode);
		// A plCode of exactly one space leaves the row at audit state 0 with no checker or check
		// time. Any other value, including an empty string, gives audit state 1, with the current
		// user as checker at the given time.
		secTran.setAuditState(!" ".equals(plCode) ? 1 : 0);
		secTran.setModifier(ContextFactory.getContext().getUserCode());
		// The date is formatted down to seconds, and the same text is used again for the check
		// time below.
		secTran.setModifyDate(YssFun.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
		secTran.setC_TYPE("P");
		if (!" ".equals(plCode)) {
			secTran.setOperator(ContextFactory.getContext().getUserCode());
			secTran.setAuditDate(YssFun.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
		}
		secs.add(secTran);
	}

	/**
	 * 转换规则下的已审核转换代码
	 * 
	 * @return 证券代码 -> 转换代码
	 */
	public HashMap<String, String> getSecTranMap(String tranCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(transSqlBuilder.getTranMapSql());
			pst.setString(1, tranCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				// If several rows share a security code, the row read last wins.
				map.put(rs.getString("C_SEC_CODE"), rs.getString("C_PUB_CODE"));
			}
			return map;
		} catch (Exception ex) {
			throw new DataAccessException("查询转换代码失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 是否有已审核的转换代码
	 */
	public boolean hasTransfer() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(transSqlBuilder.getEnableSql());
			rs = pst.executeQuery();
			// Only the first column of the first row is read, and a count above 0 means true.
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询转换代码失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
