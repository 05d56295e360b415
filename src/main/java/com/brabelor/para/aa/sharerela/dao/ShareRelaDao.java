/*
 * Reads ShareRela rows for one ShareConversion. getShareRelaByGZB opens its own connection and
 * prepares the statement from ShareRelaSqlBuilder. It binds the setting's C_PORT_CODE,
 * C_PORT_CLS_CODE and id plus the date, maps each result row into a ShareRela through the
 * inherited setResultSet, and closes everything in finally.
 */
package com.brabelor.para.aa.sharerela.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;
import com.brabelor.para.aa.sharerela.pojo.ShareRela;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 份额折算关联数据Dao层
 */
public class ShareRelaDao extends GeneralDao {

	/**
	 * Held as the concrete type because getShareRelaByGZBSql exists only on ShareRelaSqlBuilder,
	 * not on SQLBuilder.
	 */
	private ShareRelaSqlBuilder relaSqlBuilder = null;

	public ShareRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast means a builder of any other SQLBuilder type fails with ClassCastException when
		// the DAO is constructed, not later at query time.
		relaSqlBuilder = (ShareRelaSqlBuilder) sqlBuilder;
	}

	/**
	 * 份额折算设置在折算日（yyyy-MM-dd）已审核的折算关联数据
	 */
	public List<ShareRela> getShareRelaByGZB(ShareConversion shareConversion, String accFromDate) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ShareRela> list = new ArrayList<ShareRela>();
		try {
			conn = this.loadNewConnection();
			ResultSetTools rsTools = new ResultSetTools(dbNameResolver, relaSqlBuilder);
			pstmt = conn.prepareStatement(relaSqlBuilder.getShareRelaByGZBSql());
			pstmt.setString(1, shareConversion.getC_PORT_CODE());
			pstmt.setString(2, shareConversion.getC_PORT_CLS_CODE());
			// The setting's id is compared with C_IDEN_RELA, so only relation rows carrying that
			// id are selected.
			pstmt.setString(3, shareConversion.getId());
			// The date goes in as text and is parsed by TO_DATE in the SQL, so it must follow the
			// yyyy-MM-dd pattern or the query fails.
			pstmt.setString(4, accFromDate);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add((ShareRela) this.setResultSet(rsTools, rs, ShareRela.class));
			}
			// When no row matches, the result is an empty list, never null.
			return list;
		} catch (Exception ex) {
			// Any failure, from connecting through row mapping, is rethrown as DataAccessException
			// with the cause kept, and no partial list is returned.
			throw new DataAccessException("查询份额折算关联数据失败：" + ex.getMessage(), ex);
		} finally {
			// Runs on success and failure alike, closing the result set, then the statement, then
			// the connection, the reverse of their opening order.
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pstmt);
			this.releaseConnection(conn);
		}
	}
}
