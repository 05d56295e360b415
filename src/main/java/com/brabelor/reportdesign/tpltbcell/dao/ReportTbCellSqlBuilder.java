/*
 * Builds SQL text for the T_F_RC_REP_TBCELL table of report template cells, either by resolving
 * names through a DBNameResolver or as fixed strings with ? placeholders that callers bind in
 * order. The count and row condition queries share setWhereSql, which turns a list of parameter
 * names into an AND-joined filter, so both filter identically. The data queries left-join template
 * cells to T_F_RC_REP_TBDATA values, showing a stored value in place of the cell's template
 * content where one exists; the summary variant merges values across a set of ports.
 */
package com.brabelor.reportdesign.tpltbcell.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class ReportTbCellSqlBuilder implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The property name must match a ReportTbCellColumnName constant exactly; Enum.valueOf
		// throws IllegalArgumentException for any other name and NullPointerException for null.
		return dbNameResolver.getColumnName(ReportTbCellColumnName.valueOf(name));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ReportTbCellTableName.userInfo);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();

		try {
			// The filter is built first; if the buffer is still empty afterwards, no WHERE keyword
			// is added and every row is counted.
			this.setWhereSql(valueFieldbuf, paraNameList);
			buf.append(" select  count(*) from T_F_RC_REP_TBCELL a  ");

			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}

			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Both buffers go to clearStringBuffer in finally, even when building throws; toString
			// has already copied the text into retSql, so the returned string is unaffected.
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}

		return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();

		try {
			this.setWhereSql(valueFieldbuf, paraNameList);
			// Same filter as the count query, but it returns all columns of alias a; callers bind
			// values in the order setWhereSql emitted its placeholders.
			buf.append(" select  a.* from T_F_RC_REP_TBCELL a  ");

			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}

			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}

		return retSql;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle name comes from the resolver's log-table lookup on the userInfo constant.
		return dbNameResolver.getLogTableName(ReportTbCellTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ReportTbCellTableName.userInfo);// 获取表名
	}

	public String deleteByReportCodeSql() {
		// The single ? is the report code whose cell rows are all deleted.
		return "delete from T_F_RC_REP_TBCELL a where a.C_REPORT_CODE = ? ";
	}

	public String updateReportCodeSql() {
		// The first ? is the new report code and the second is the current one, so every cell row
		// of the old code is moved to the new code.
		return "update T_F_RC_REP_TBCELL a set a.C_REPORT_CODE = ? where a.C_REPORT_CODE = ? ";
	}

	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		// Whatever getCheckStateClause returns for alias a comes first, then one predicate per
		// C_REPORT_CODE entry; with an empty state clause, ["C_REPORT_CODE"] yields "
		// a.C_REPORT_CODE = ? AND ", whose trailing " AND " is removed below. A duplicate entry
		// adds a second predicate and placeholder, and other names add nothing here.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));

		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_REPORT_CODE")) {
				valueFieldbuf.append(" a.C_REPORT_CODE = ? AND ");
			}
		}

		// The guard skips trimming when nothing at all was appended.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	public String queryReportDataByConditionSql() throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();

		try {
			// Binds four values in order: report code, then port code, report type and report
			// time. The LEFT JOIN keeps cells with no data row, and NVL shows C_DATA when one
			// matched, else the template content.
			buf.append(" SELECT C_IDEN,C_REPORT_CODE,N_ROW_NUM,N_COL_NUM,      ");
			buf.append(" NVL(C_DATA, C_CELL_CONTENT) AS C_CELL_CONTENT,        ");
			buf.append(" N_TEXT_ALIGN,C_FONT_ATTR,C_BACK_COLOR,                ");
			buf.append(" C_FORE_COLOR,C_NUM_FORMAT,C_DATA_TYPE, N_BOTTOM_LINE, ");
			buf.append(" N_RIGHT_LINE, N_COL_SPAN, N_ROW_SPAN FROM (SELECT *   ");
			buf.append(" FROM (SELECT cell.* FROM T_F_RC_REP_TBCELL cell       ");
			buf.append(" WHERE cell.C_REPORT_CODE = ?) A LEFT JOIN             ");
			buf.append(" (SELECT C_REPORT_CODE AS REPORT_CODE, C_PORT_CODE,    ");
			buf.append(" N_ROW_NUM AS ROW_NUM,N_COL_NUM AS COL_NUM,            ");
			buf.append(" C_REPORT_TYPE, C_REPORT_TIME,C_DATA FROM              ");
			buf.append(" T_F_RC_REP_TBDATA) DA ON A.C_REPORT_CODE =            ");
			buf.append(" DA.REPORT_CODE AND A.N_ROW_NUM = DA.ROW_NUM           ");
			buf.append(" AND A.N_COL_NUM = DA.COL_NUM                          ");
			buf.append(" AND DA.C_PORT_CODE = ? AND DA.C_REPORT_TYPE = ?       ");
			buf.append(" AND DA.C_REPORT_TIME = ?)                             ");
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}

		return retSql;
	}

	public String getYeFunCountSql() {
		String retSql = "";
		StringBuffer buf = new StringBuffer();

		// Pulls the number from a ",N)" fragment of the cell content, e.g. "$QM(x,12)" matches
		// ",12)", the REPLACE calls strip the comma and parenthesis to "12", and TO_NUMBER gives
		// 12. DISTINCT leaves one row per number and report code, ordered by report code; the ? is
		// a collection that TABLE() unnests into report codes.
		buf.append(" SELECT DISTINCT TO_NUMBER(REPLACE(REPLACE(REGEXP_SUBSTR(C_CELL_CONTENT,");
		buf.append(" '[,][-]*[[:digit:]]+[)]'),',',''),')','')) AS N_NUM, C_REPORT_CODE");
		buf.append(" FROM T_F_RC_REP_TBCELL A");
		buf.append(" WHERE C_REPORT_CODE IN (SELECT * FROM TABLE(?))");
		buf.append(" AND (A.C_CELL_CONTENT LIKE '%$QM(%' OR A.C_CELL_CONTENT LIKE '%$QC(%' or a.c_cell_content like '%$NC(%')");
		buf.append(" ORDER BY C_REPORT_CODE ");
		retSql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return retSql;
	}

	/**
	 * 返回查询 模板 及 模板数据 的SQL
	 * 
	 * @param isSummary 是否按组合集合汇总
	 */
	public String queryReportDataByConditionSql(boolean isSummary) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();

		try {
			// Binds the cell report code first, then the DA parameters: six values in total
			// without summary (port, type, time, report code, manager) and eleven with it, because
			// each half of the UNION ALL repeats its five (port collection, type, time, report
			// code, manager).
			buf.append(" SELECT C_IDEN,C_REPORT_CODE,N_ROW_NUM,N_COL_NUM, ");
			buf.append(" NVL(C_DATA, C_CELL_CONTENT) AS C_CELL_CONTENT, ");
			buf.append(" N_TEXT_ALIGN,C_FONT_ATTR,C_BACK_COLOR,C_FORE_COLOR, ");
			buf.append(" C_NUM_FORMAT,C_DATA_TYPE,N_BOTTOM_LINE,N_RIGHT_LINE, ");
			// Cells with no data row get a single space instead of null as manager code.
			buf.append(" N_COL_SPAN,N_ROW_SPAN,C_PORT_CODE,C_REPORT_TIME,NVL(C_MANAGER_CODE,' ') AS C_MANAGER_CODE  ");
			buf.append(" FROM (SELECT  DA.C_IDEN AS C_IDEN ,A.C_REPORT_CODE,A.N_ROW_NUM,A.N_COL_NUM,");
			buf.append(" A.C_CELL_CONTENT,A.N_TEXT_ALIGN,A.C_FONT_ATTR,A.C_BACK_COLOR,A.C_FORE_COLOR,");
			buf.append(" A.C_NUM_FORMAT,A.C_DATA_TYPE,A.N_RIGHT_LINE,A.N_BOTTOM_LINE,A.N_COL_SPAN,");
			buf.append(" A.N_ROW_SPAN,DA.C_PORT_CODE,DA.C_REPORT_TIME,DA.C_DATA,DA.C_MANAGER_CODE FROM (SELECT CELL.* ");
			buf.append(" FROM T_F_RC_REP_TBCELL CELL ");
			buf.append(" WHERE CELL.C_REPORT_CODE = ? ) A ");
			buf.append(" LEFT JOIN ");

			// 按组合集合汇总显示
			if (isSummary) {
				buf.append(" (");

				// 求和数据
				buf.append(" SELECT ' ' as C_IDEN,A.C_REPORT_CODE AS REPORT_CODE,'SUMMARY_PORT' AS C_PORT_CODE, ");
				// Number-formatted cells: values from every port in the collection are summed per
				// cell, e.g. 10 and 5.5 become "15.5", reported under port code SUMMARY_PORT with
				// a blank C_IDEN.
				buf.append(" A.N_ROW_NUM ROW_NUM,A.N_COL_NUM COL_NUM,A.C_REPORT_TYPE,A.C_REPORT_TIME,TO_CHAR(SUM(A.C_DATA)) C_DATA,A.C_MANAGER_CODE");
				buf.append(" FROM T_F_RC_REP_TBDATA A ");
				buf.append(" JOIN T_F_RC_REP_TBCELL B ");
				buf.append(" ON A.C_REPORT_CODE = B.C_REPORT_CODE AND A.N_ROW_NUM = B.N_ROW_NUM AND A.N_COL_NUM = B.N_COL_NUM AND B.C_NUM_FORMAT = 'Number' ");
				buf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
				buf.append(" AND A.C_REPORT_TYPE = ? AND A.C_REPORT_TIME = ? ");
				buf.append(" AND A.C_REPORT_CODE = ? AND C_MANAGER_CODE = ?");
				buf.append(" GROUP BY A.C_REPORT_CODE,A.N_ROW_NUM,A.N_COL_NUM,A.C_REPORT_TYPE,A.C_REPORT_TIME,C_MANAGER_CODE ");
				buf.append(" UNION ALL");
				// 非数字格式，直接取值
				buf.append(" SELECT C_IDEN,REPORT_CODE,C_PORT_CODE,ROW_NUM,COL_NUM,C_REPORT_TYPE,C_REPORT_TIME,C_DATA,C_MANAGER_CODE FROM (");
				buf.append(" SELECT A.C_IDEN,A.C_REPORT_CODE AS REPORT_CODE,'SUMMARY_PORT' AS C_PORT_CODE, ");
				buf.append(" A.N_ROW_NUM ROW_NUM,A.N_COL_NUM COL_NUM,A.C_REPORT_TYPE,A.C_REPORT_TIME,A.C_DATA C_DATA,A.C_MANAGER_CODE,");
				buf.append(" MAX(A.C_IDEN) OVER (PARTITION BY A.C_REPORT_CODE,A.N_ROW_NUM,A.N_COL_NUM,A.C_REPORT_TYPE,A.C_REPORT_TIME,A.C_MANAGER_CODE) AS MAX_IDEN");
				buf.append(" FROM T_F_RC_REP_TBDATA A ");
				buf.append(" JOIN T_F_RC_REP_TBCELL B ");
				// Only non-numeric cells whose template content contains $ take a data value;
				// other text cells get no DA row and keep their template text through NVL.
				buf.append(" ON A.C_REPORT_CODE = B.C_REPORT_CODE AND A.N_ROW_NUM = B.N_ROW_NUM AND A.N_COL_NUM = B.N_COL_NUM AND B.C_NUM_FORMAT != 'Number' AND B.C_CELL_CONTENT LIKE '%$%' ");
				buf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
				buf.append(" AND A.C_REPORT_TYPE = ? AND A.C_REPORT_TIME = ? ");
				buf.append(" AND A.C_REPORT_CODE = ? AND C_MANAGER_CODE = ?");

				// Keeps only the row with the greatest C_IDEN per cell, type, time and manager among
				// the collection's ports, so at most one value per cell joins in and cells are not duplicated.
				buf.append(" ) WHERE C_IDEN = MAX_IDEN ");
				buf.append(") DA");
			} else {
				// For a single port, each stored value joins in as it is, with no aggregation.
				buf.append(" (SELECT C_IDEN,C_REPORT_CODE AS REPORT_CODE,C_PORT_CODE, ");
				buf.append(" N_ROW_NUM ROW_NUM,N_COL_NUM COL_NUM,C_REPORT_TYPE,C_REPORT_TIME,C_DATA,C_MANAGER_CODE ");
				buf.append(" FROM T_F_RC_REP_TBDATA ");
				buf.append(" WHERE C_PORT_CODE = ? ");
				buf.append(" AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? ");
				buf.append(" AND C_REPORT_CODE = ?  AND C_MANAGER_CODE = ?) DA ");
			}

			// Matching on report code, row and column places each DA value at its template cell;
			// unmatched cells keep null DA columns, which the outer NVL calls handle.
			buf.append(" ON A.C_REPORT_CODE = DA.REPORT_CODE ");
			buf.append(" AND A.N_ROW_NUM = DA.ROW_NUM ");
			buf.append(" AND A.N_COL_NUM = DA.COL_NUM) ");
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}

		return retSql;
	}
}
