/*
 * Reads report groups and approved report templates as one flat list of code, name and parent-code
 * entries, so a caller can build a tree from them. Groups take their parent group code as parent,
 * and templates take their group code as parent.
 */
package com.brabelor.reportdesign.automatic.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.task.xmlPojo.TaskDynamicData;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class AutomaticFinTempDao extends GeneralDao {

	public AutomaticFinTempDao(DbPool pPool, SQLBuilder pSqlbuilder) {
		super(pPool, pSqlbuilder);
	}
	
	/**
	 * A connection is opened on each call and released in finally along with the result set, the
	 * statement and the buffer. Any failure is rethrown as DataAccessException.
	 */
	public List<TaskDynamicData> queryFinTempTreeData() {
		List<TaskDynamicData> dataList = new ArrayList<TaskDynamicData>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer buf = null;
		try {
			buf = new StringBuffer();
			conn = this.loadNewConnection();
			
			buf.append(" SELECT");
			buf.append("        C_GROUP_CODE AS C_REPORT_CODE,");
			buf.append("        C_GROUP_NAME AS C_REPORT_NAME,");
			buf.append("        C_GROUP_CODE_P AS C_GROUP_CODE");
			buf.append("   FROM T_F_RC_REP_GROUP");
			// UNION ALL needs both halves to give the same three aliased columns. The group rows
			// rename C_GROUP_CODE_P to C_GROUP_CODE so both kinds of row carry their parent in one
			// column.
			buf.append(" UNION ALL");
			buf.append(" SELECT");
			buf.append("        A.C_REPORT_CODE,");
			buf.append("        A.C_REPORT_NAME,");
			buf.append("        A.C_GROUP_CODE");
			buf.append("   FROM T_F_RC_REP_TPL A");
			buf.append("   LEFT JOIN T_F_RC_REP_GROUP B");
			buf.append("     ON A.C_GROUP_CODE = B.C_GROUP_CODE");
			// Only templates with N_CHECK_STATE = 1 are listed. All groups are listed whatever
			// their state.
			buf.append("     WHERE A.N_CHECK_STATE = 1");
			// The rows come sorted by parent code and then by own code, so siblings arrive
			// together.
			buf.append("  order by C_GROUP_CODE,C_REPORT_CODE");
			
			sql = buf.toString();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				TaskDynamicData info = new TaskDynamicData();
				info.setCode(rs.getString("C_REPORT_CODE"));
				info.setName(rs.getString("C_REPORT_NAME"));
				info.setParentCode(rs.getString("C_GROUP_CODE"));
				dataList.add(info);
			}
			return dataList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			super.closeResultSetFinal(rs);
			super.closeStatementFinal(pstmt);
			super.releaseConnection(conn);
			StringUtil.clearStringBuffer(buf);
		}
	}
	
}
