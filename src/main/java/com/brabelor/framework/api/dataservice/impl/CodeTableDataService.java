/*
 * Serves the IDataService queries for one table named at construction. The code column is used for
 * ordering, for lookup and as the key of the code-to-name map. Subclasses supply how a row becomes
 * a pojo and the menu id put on each QueryRes. Every query borrows a connection from the shared
 * pool, releases it in finally, and turns a SQLException into a ServiceException naming the table;
 * type queries are refused.
 */
package com.brabelor.framework.api.dataservice.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.dataservice.IDataService;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.db.DbPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A data service over one system table keyed by a code column, with a name column for code -> name.
 */
public abstract class CodeTableDataService<T extends BasePojo> implements IDataService {

	/**
	 * Table and column names go into the SQL text as given; only values are bound as parameters.
	 */
	private final String table;
	private final String codeColumn;
	private final String nameColumn;

	protected CodeTableDataService(String table, String codeColumn, String nameColumn) {
		this.table = table;
		this.codeColumn = codeColumn;
		this.nameColumn = nameColumn;
	}

	/** 一行转为数据 */
	protected abstract T toPojo(ResultSet rs) throws SQLException;

	/** 菜单代码 */
	protected abstract String getMenuId();

	/**
	 * K is picked by the caller and the cast is unchecked, so a wrong K fails with
	 * ClassCastException only when an element is used.
	 */
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> getDataList() throws ServiceException {
		return (List<K>) query("SELECT * FROM " + table + " ORDER BY " + codeColumn, new String[0]);
	}

	public QueryRes getDataListRes() throws ServiceException {
		return res(getDataList());
	}

	@SuppressWarnings("unchecked")
	public <K extends BasePojo> K getDataByCode(String dataCode) throws ServiceException {
		// If several rows share the code, only the first is returned; no row gives null.
		List<T> list = query("SELECT * FROM " + table + " WHERE " + codeColumn + " = ?", new String[] { dataCode });
		return list.isEmpty() ? null : (K) list.get(0);
	}

	public <K extends BasePojo> List<K> getDataListByTypes(String[] types) throws ServiceException {
		throw new ServiceException(table + "的数据不分类型");
	}

	public QueryRes getQueryResByTypes(String[] types) throws ServiceException {
		throw new ServiceException(table + "的数据不分类型");
	}

	/**
	 * Runs one query per key, keeps the order of the keys, skips unknown codes and repeats a pojo
	 * for a repeated key.
	 */
	@SuppressWarnings("unchecked")
	public <K extends BasePojo> List<K> getDataListByKeys(String[] keys) throws ServiceException {
		List<K> list = new ArrayList<K>();
		for (String key : keys) {
			K pojo = getDataByCode(key);
			if (pojo != null) {
				list.add(pojo);
			}
		}
		return list;
	}

	public QueryRes getQueryResByKeys(String[] keys) throws ServiceException {
		return res(getDataListByKeys(keys));
	}

	public HashMap<String, String> getKeyConvertMap() throws ServiceException {
		return convert(null);
	}

	public HashMap<String, String> getKeyConvertMap(List<String> keys) throws ServiceException {
		return convert(keys);
	}

	/**
	 * Reads the whole table and filters in memory. Null or an empty list keeps every row, so keys
	 * [A] gives only A's entry while [] gives all. A code appearing twice keeps the name of the
	 * last row read.
	 */
	private HashMap<String, String> convert(List<String> keys) {
		HashMap<String, String> map = new HashMap<String, String>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement pst = conn.prepareStatement("SELECT " + codeColumn + ", " + nameColumn + " FROM " + table);
					ResultSet rs = pst.executeQuery()) {
				while (rs.next()) {
					if (keys == null || keys.isEmpty() || keys.contains(rs.getString(1))) {
						map.put(rs.getString(1), rs.getString(2));
					}
				}
			}
		} catch (SQLException ex) {
			throw new ServiceException("查询" + table + "失败：" + ex.getMessage(), ex);
		} finally {
			pool.releaseConnection(conn);
		}
		return map;
	}

	private List<T> query(String sql, String[] params) {
		List<T> list = new ArrayList<T>();
		DbPool pool = DbPoolFactory.getInstance().getPool();
		Connection conn = null;
		try {
			conn = pool.getConnection();
			try (PreparedStatement pst = conn.prepareStatement(sql)) {
				// JDBC parameters are numbered from 1.
				for (int i = 0; i < params.length; i++) {
					pst.setString(i + 1, params[i]);
				}
				try (ResultSet rs = pst.executeQuery()) {
					while (rs.next()) {
						list.add(toPojo(rs));
					}
				}
			}
		} catch (SQLException ex) {
			throw new ServiceException("查询" + table + "失败：" + ex.getMessage(), ex);
		} finally {
			pool.releaseConnection(conn);
		}
		return list;
	}

	private <K extends BasePojo> QueryRes res(List<K> list) {
		QueryRes res = new QueryRes();
		res.setDataList(list);
		res.setMenuId(getMenuId());
		// Marked successful whenever the list was read, even when it is empty.
		res.setOperRes("Success");
		return res;
	}
}
