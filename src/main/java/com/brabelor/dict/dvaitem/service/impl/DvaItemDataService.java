/*
 * Reads accounting item rows from T_S_DVA_ITEM through a pooled connection and maps them to
 * DvaItem beans. Each public query appends its own WHERE and ORDER BY to the shared SELECT prefix
 * and hands the SQL to query, which binds the parameters, maps each row and releases the JDBC
 * resources. updateByTimestamp drives the cache refresh. On first load it reads every row with
 * N_CHECK_STATE = 1; afterwards it reads only rows whose C_UPDATE_TIME is later than the stored
 * timestamp. It serializes the result to JSON and returns the timestamp to pass in next time.
 */
package com.brabelor.dict.dvaitem.service.impl;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.CacheData;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.platform.support.dataservice.sqlbuilder.DvaItemSqlBuilder;

import dataservice.comm.pojo.DvaItem;
import dataservice.service.IDvaItemDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 核算项目（T_S_DVA_ITEM）数据服务：供核算项目缓存与日终业务项目树使用。
 */
public class DvaItemDataService implements IDvaItemDataService {

	private Logger logger = LogManager.getLogger(DvaItemDataService.class);

	private static final String SELECT = " SELECT A.* FROM T_S_DVA_ITEM A ";

	private GeneralDao dao = null;

	public DvaItemDataService() {
		dao = new GeneralDao(DbPoolFactory.getInstance().getPool(), new DvaItemSqlBuilder());
	}

	/**
	 * 执行查询：String[] 参数按 TABLE(?) 的数组绑定，其他按字符串绑定
	 */
	@SuppressWarnings("unchecked")
	private <T extends BasePojo> List<T> query(String sql, Object... params) {
		List<T> list = new ArrayList<T>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = dao.loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// A String[] is bound as an array for the TABLE(?) subquery and built on this same
				// connection. Any other parameter is cast to String, so a value of another type
				// throws ClassCastException, which the catch below wraps.
				if (params[i] instanceof String[]) {
					pstmt.setArray(i + 1, dao.sqlOverLongCondition((String[]) params[i], conn));
				} else {
					pstmt.setString(i + 1, (String) params[i]);
				}
			}
			rs = pstmt.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver(),
					new DvaItemSqlBuilder());
			while (rs.next()) {
				DvaItem item = (DvaItem) rsTools.ResultToBean(rs, DvaItem.class);
				// After the bean mapping, the id is filled explicitly from the C_IDEN column.
				item.setId(rs.getString("C_IDEN"));
				// The cast is unchecked. A caller that declares a T other than DvaItem or a
				// supertype fails only later, when it reads an element.
				list.add((T) item);
			}
		} catch (Exception ex) {
			logger.log("查询核算项目失败", ex);
			// Failures are logged and rethrown unchecked, so a caller gets either the full list or
			// an exception, never a partial list.
			throw new RuntimeException("查询核算项目失败：" + ex.getMessage(), ex);
		} finally {
			// Resources are released in reverse order of opening, and this block runs on both
			// success and failure.
			dao.closeResultSetFinal(rs);
			dao.closeStatementFinal(pstmt);
			dao.releaseConnection(conn);
		}
		return list;
	}

	/**
	 * 按流水号（逗号分隔）取核算项目
	 */
	@Override
	public <T extends BasePojo> List<T> queryByIds(String ids) {
		if (ids == null || ids.trim().length() == 0) {
			return new ArrayList<T>();
		}
		// The (Object) cast makes the array one varargs element rather than the varargs array
		// itself. split does not trim, so "1, 2" yields "1" and " 2".
		return query(SELECT + " WHERE A.C_IDEN IN (SELECT * FROM TABLE(?)) ", (Object) ids.split(","));
	}

	/**
	 * 取已审核的核算项目
	 */
	public <T extends BasePojo> List<T> getDataList() {
		return query(SELECT + " WHERE A.N_CHECK_STATE = 1 ORDER BY A.N_ORDER, A.C_DVA_ITEM_CODE ");
	}

	/**
	 * 取修改时间晚于 timestamp 的核算项目
	 */
	public <T extends BasePojo> List<T> getDataListByTimestamp(String timestamp) {
		return query(SELECT + " WHERE A.C_UPDATE_TIME > ? ORDER BY A.N_ORDER, A.C_DVA_ITEM_CODE ", timestamp);
	}

	/**
	 * 日终业务项目树：已审核的核算项目，按上级项目与顺序排列
	 */
	public List<DvaItem> getTreeViewForDayfItems() {
		return query(SELECT + " WHERE A.N_CHECK_STATE = 1 ORDER BY A.C_DVA_ITEM_CODE_P, A.N_ORDER, A.C_DVA_ITEM_CODE ");
	}

	/**
	 * 缓存增量：timestamp 为空时取全部，否则取其后修改的项目；有数据时时间戳前进到查询前的时刻
	 */
	@Override
	public CacheData updateByTimestamp(String timestamp) {
		// The new timestamp is taken before the query runs. A row updated during the query
		// therefore has a later time and is picked up on the next call. The format uses the JVM
		// default time zone.
		String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		CacheData data = new CacheData();
		data.setTimestamp(timestamp);
		List<BasePojo> list = null;
		if (timestamp != null && !timestamp.equals("")) {
			list = getDataListByTimestamp(timestamp);
		} else {
			list = getDataList();
		}
		data.setDataList(JsonUtil.toString(list));
		// When no rows come back, the incoming timestamp is kept. An empty first load therefore
		// leaves it null or empty, and the next call reloads everything.
		if (list != null && list.size() > 0) {
			data.setTimestamp(t);
		}
		return data;
	}
}
