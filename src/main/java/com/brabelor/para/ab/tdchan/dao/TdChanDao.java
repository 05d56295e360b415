/*
 * Reads trade channel rows through SQL text from TdChanSqlBuilder and maps each row to a TdChan
 * record. All list queries go through queryList, which opens a fresh connection and binds
 * parameters left to right. Each String[] is bound as one SQL array for a TABLE(?) subquery. The
 * result set, statement and connection are closed in finally. Single-record lookups take the first
 * row of such a list. The key map is built from the full list, and the max-code query uses its own
 * connection handling with the same cleanup.
 */
package com.brabelor.para.ab.tdchan.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.TdChan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易渠道（交易席位，T_P_AB_TD_CHAN）。
 */
public class TdChanDao extends GeneralDao {
	/**
	 * Held as the concrete builder so the DAO can call getAllDataSql, getPortSeatSql and
	 * getMaxCodeSql.
	 */
	private TdChanSqlBuilder tdChanSqlBuilder = null;

	public TdChanDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to TdChanSqlBuilder; any other SQLBuilder fails with ClassCastException.
		tdChanSqlBuilder = (TdChanSqlBuilder) sqlBuilder;
	}

	/** 所有已审核的交易渠道 */
	public List<BasePojo> getAllDataList() {
		return queryList(tdChanSqlBuilder.getAllDataSql(""));
	}

	/** 代码对应的交易渠道；没有时为null */
	public BasePojo getDataByCode(String code) {
		// Rows come ordered by channel code, so the first row is returned when several match.
		List<BasePojo> list = queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_TD_CHAN_CODE = ? "), code);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 渠道类型（C_DV_CHAN_TYPE）属于 types 的交易渠道 */
	public List<BasePojo> getDataListByTypes(String[] types) {
		// The cast to Object keeps the array as one varargs element. Without it the String[] would
		// spread into separate parameters, and each would be bound with setObject against a single
		// placeholder.
		return queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_DV_CHAN_TYPE IN (SELECT * FROM TABLE(?)) "), (Object) types);
	}

	/** 代码属于 keys 的交易渠道 */
	public List<BasePojo> getDataListByKeys(String[] keys) {
		return queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_TD_CHAN_CODE IN (SELECT * FROM TABLE(?)) "), (Object) keys);
	}

	/** 市场（C_MKT_CODE）属于 mktCodes 的交易渠道 */
	public List<BasePojo> getDataListByComm(String[] mktCodes) {
		return queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_MKT_CODE IN (SELECT * FROM TABLE(?)) "), (Object) mktCodes);
	}

	/** 与组合（portCodes）关联的交易席位 */
	public List<BasePojo> getDataListByPort(String[] portCodes) {
		// getPortSeatSql puts its own AND before the condition, so this condition has no leading
		// AND, unlike the getAllDataSql conditions.
		return queryList(tdChanSqlBuilder.getPortSeatSql(" B.C_PORT_CODE IN (SELECT * FROM TABLE(?)) "), (Object) portCodes);
	}

	/** 与组合关联的交易席位 */
	public List<BasePojo> queryTradeSeatDao(String portCode) {
		return queryList(tdChanSqlBuilder.getPortSeatSql(" B.C_PORT_CODE = ? "), portCode);
	}

	/** 审核时间（yyyy-MM-dd HH:mm:ss）在 timestamp 之后的交易渠道 */
	public List<BasePojo> getDataListByTimestamp(String timestamp) {
		String ts = null;
		try {
			// The timestamp arrives as yyyy-MM-dd HH:mm:ss and is compared as yyyyMMdd HH:mm:ss.
			ts = YssFun.formatDate(YssFun.parseDate(timestamp, "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd HH:mm:ss");
		} catch (Exception ex) {
			// Any parse or format failure is rethrown as DataAccessException carrying the raw
			// input text.
			throw new DataAccessException("时间戳格式错误：" + timestamp, ex);
		}
		// The comparison uses >=, so rows checked exactly at the given moment are included.
		return queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_CHECK_TIME >= ? "), ts);
	}

	/** 交易渠道代码 -> 名称 */
	public HashMap<String, String> getKeyConvertMap() {
		// A later row with the same code overwrites an earlier one in the map.
		HashMap<String, String> map = new HashMap<String, String>();
		for (BasePojo pojo : getAllDataList()) {
			TdChan tdChan = (TdChan) pojo;
			map.put(tdChan.getC_TD_CHAN_CODE(), tdChan.getC_TD_CHAN_NAME());
		}
		return map;
	}

	/** 最大的交易渠道代码；没有数据时为空串 */
	public String getMaxTdChanCode() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(tdChanSqlBuilder.getMaxCodeSql());
			rs = pstmt.executeQuery();
			// MAX over an empty table yields one row holding NULL, which becomes the empty string.
			// The rs.next() check also covers the case of no row at all.
			String code = rs.next() ? rs.getString(1) : null;
			return code == null ? "" : code;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/** 机构的交易渠道（第一条）；没有时为null */
	public BasePojo getDataByOrgCode(String orgCode) {
		// Results are sorted by channel code, so when an org has several channels the lowest code
		// is returned.
		List<BasePojo> list = queryList(tdChanSqlBuilder.getAllDataSql(" AND A.C_ORG_CODE = ? "), orgCode);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按顺序绑定参数（String[] 绑定为数组）的交易渠道列表
	 */
	private List<BasePojo> queryList(String sql, Object... params) {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Built for each call from the inherited resolver and builder, to map result columns
			// onto TdChan properties.
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			// JDBC placeholders are 1-based. The index advances once per parameter, so params must
			// match the ? marks in sql from left to right.
			int index = 1;
			for (Object param : params) {
				if (param instanceof String[]) {
					// A String[] is bound through sqlOverLongCondition as an array for the
					// TABLE(?) subquery. Every other value goes through setObject.
					pstmt.setArray(index++, sqlOverLongCondition((String[]) param, conn));
				} else {
					pstmt.setObject(index++, param);
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rsTools.ResultToBean(rs, TdChan.class));
			}
			return list;
		} catch (Exception ex) {
			// Any failure, including a mapping error, is wrapped in DataAccessException, and
			// cleanup still runs in finally.
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
