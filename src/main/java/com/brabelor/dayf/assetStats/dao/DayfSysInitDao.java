/*
 * Reads the vocabulary entries of one type, in the order the builder's SQL gives, and turns each
 * into an init item bean, on a connection it opens and releases itself.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.dayf.assetStats.pojo.SysInitItemBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统初始化项目查询：词汇代码作为结构表编码，词汇名称作为结构名称
 */
public class DayfSysInitDao extends GeneralDao {

	public DayfSysInitDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * 按词汇类型（C_DV_TYPE）取初始化项目
	 * @param paraMap
	 * @return
	 * @throws Exception
	 */
	public List<BasePojo> getInitData(HashMap<String, String> paraMap) throws Exception {
		List<BasePojo> list = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// The DAO must be built with a DayfSysInitSqlBuilder, otherwise this cast throws
			// ClassCastException.
			pst = conn.prepareStatement(((DayfSysInitSqlBuilder) sqlbuilder).getInitDataSql());
			// With no map or no C_DV_TYPE entry, the parameter is SQL NULL, which the equality
			// filter never matches, so the list comes back empty.
			pst.setString(1, paraMap == null ? null : paraMap.get("C_DV_TYPE"));
			rs = pst.executeQuery();
			while (rs.next()) {
				SysInitItemBean bean = new SysInitItemBean();
				bean.setC_DV_TYPE(rs.getString("C_DV_TYPE"));
				bean.setC_DV_NAME(rs.getString("C_DV_NAME"));
				// Code and name each fill two bean fields: the code also serves as item code, and
				// the name also serves as description.
				bean.setC_DV_CODE(rs.getString("C_DV_CODE"));
				bean.setC_DV_ITEM_CODE(rs.getString("C_DV_CODE"));
				bean.setC_DESC(rs.getString("C_DV_NAME"));
				bean.setN_OEDER(rs.getInt("N_ORDER"));
				list.add(bean);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return list;
	}
}
