/*
 * Reads the vocabulary table T_S_DV_VOC: a code-to-name map for all codes or for chosen ones, one
 * entry by code, and entries by type. Every public method appends a WHERE and ORDER BY to the
 * shared column list and goes through query, which binds at most one value, either as a single
 * string or as an array of codes read through TABLE(?).
 */
package com.brabelor.platform.support.dataservice.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.platform.support.dataservice.pojo.dict.Vocabulary;
import com.brabelor.platform.support.dataservice.service.IVocDataService;

/**
 * 词汇数据服务：读词汇表T_S_DV_VOC。
 */
public class VocDataService implements IVocDataService {

	/**
	 * Ends in a space so the WHERE or ORDER BY appended to it stays a separate word.
	 */
	private static final String SELECT = "SELECT C_DV_CODE, C_DV_NAME, C_DV_TYPE, C_DESC, N_ORDER, C_AUTH_ORG_CODE FROM T_S_DV_VOC ";

	private final DbPool dbPool;

	public VocDataService() {
		this.dbPool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
	}

	@Override
	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		// With no filter, passing null tells query to bind nothing.
		return toConvertMap(query(SELECT + "ORDER BY C_DV_TYPE, N_ORDER", null));
	}

	@Override
	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException {
		// The codes are joined with commas into one value, which query binds as an array because
		// the SQL reads it through TABLE(?).
		return toConvertMap(query(SELECT + "WHERE C_DV_CODE IN (SELECT * FROM TABLE(?)) ORDER BY C_DV_TYPE, N_ORDER",
				String.join(",", keys)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		List<Vocabulary> list = query(SELECT + "WHERE C_DV_CODE = ? ORDER BY C_DV_TYPE, N_ORDER", dataCode);
		// A code present under several types yields the first row in type and order sequence; no
		// row yields null.
		return list.isEmpty() ? null : (K) list.get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
		return (List<K>) query(SELECT + "WHERE C_DV_TYPE IN (SELECT * FROM TABLE(?)) ORDER BY C_DV_TYPE, N_ORDER",
				String.join(",", types));
	}

	/**
	 * A code found in more than one row keeps the name of the last row put, since HashMap.put
	 * overwrites.
	 */
	private static HashMap<String, String> toConvertMap(List<Vocabulary> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Vocabulary voc : list) {
			map.put(voc.getC_DV_CODE(), voc.getC_DV_NAME());
		}
		return map;
	}

	/**
	 * value: bound to the one "?" of sql (as an array of its comma-separated values when sql reads it
	 * through TABLE(?)), or null when sql has none
	 */
	private List<Vocabulary> query(String sql, String value) throws ServiceException {
		List<Vocabulary> list = new ArrayList<Vocabulary>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dbPool.getConnection();
			pstmt = conn.prepareStatement(sql);
			// The array branch is chosen by finding the literal TABLE(?) in the SQL; a null value
			// binds nothing, so the SQL must then have no placeholder.
			if (value != null && sql.contains("TABLE(?)")) {
				pstmt.setArray(1, DbFun.sqlOverLongCondition(value, conn));
			} else if (value != null) {
				pstmt.setString(1, value);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Vocabulary voc = new Vocabulary();
				voc.setC_DV_CODE(rs.getString("C_DV_CODE"));
				voc.setC_DV_NAME(rs.getString("C_DV_NAME"));
				voc.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
				voc.setC_DESC(rs.getString("C_DESC"));
				voc.setN_ORDER(rs.getString("N_ORDER"));
				voc.setC_AUTH_ORG_CODE(rs.getString("C_AUTH_ORG_CODE"));
				list.add(voc);
			}
			return list;
		} catch (Exception ex) {
			throw new ServiceException("查询词汇失败：" + ex.getMessage(), ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			dbPool.releaseConnection(conn);
		}
	}
}
