/*
 * Loads every row of T_S_DV_VOC into the maps held by BaseCache, by vocabulary code and by id, and
 * serves lookups by code under the inherited read lock. A miss calls update with a new
 * CacheRefreshInfo and reads once more, returning null if the code is still absent.
 */
package com.brabelor.fast.atomicdata.support.dict.cache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.fast.atomicdata.support.dict.pojo.Vocabulary;
import com.brabelor.framework.api.cache.CacheRefreshInfo;
import com.brabelor.framework.api.cache.assist.BaseCache;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;

/**
 * 平台词汇缓存：词汇表T_S_DV_VOC，按词汇代码取词汇。
 */
public class FASTVocCache extends BaseCache<Vocabulary> {

	private static final String QUERY_SQL = "SELECT A.C_IDEN, A.C_DV_CODE, A.C_DV_NAME FROM T_S_DV_VOC A";

	@Override
	protected void loadData() {
		DbPool pool = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = pool.getConnection();
			pstmt = conn.prepareStatement(QUERY_SQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Vocabulary pojo = new Vocabulary();
				pojo.setId(rs.getString("C_IDEN"));
				pojo.setC_DV_CODE(rs.getString("C_DV_CODE"));
				pojo.setC_DV_NAME(rs.getString("C_DV_NAME"));
				// Each row goes into three maps: code to pojo, code to name, and id to pojo.
				mapT.put(pojo.getC_DV_CODE(), pojo);
				keyMap.put(pojo.getC_DV_CODE(), pojo.getC_DV_NAME());
				idMap.put(pojo.getId(), pojo);
			}
		} catch (Exception ex) {
			// Any failure while loading surfaces as YssRuntimeException carrying the original
			// message and cause.
			throw new YssRuntimeException("加载平台词汇失败：" + ex.getMessage(), ex);
		} finally {
			// Closing runs in the finally block, so the result set and statement are closed and
			// the connection handed back to the pool even when loading fails.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			pool.releaseConnection(conn);
		}
	}

	@Override
	public CacheGroup getCacheGroup() {
		return CacheGroup.FASTVOC;
	}

	/** 未命中时刷新一次再读，仍不存在的代码为null */
	@Override
	public Vocabulary getCacheByKey(String key) {
		Vocabulary pojo = null;
		// The read lock is released before update is called, so the refresh never runs while this
		// thread holds the read lock.
		rwl.readLock();
		try {
			pojo = mapT.get(key);
		} finally {
			rwl.readUnLock();
		}
		if (pojo == null) {
			// Every miss refreshes, so each lookup of a code that does not exist costs one update
			// call.
			update(new CacheRefreshInfo());
			rwl.readLock();
			try {
				pojo = mapT.get(key);
			} finally {
				rwl.readUnLock();
			}
		}
		return pojo;
	}
}
