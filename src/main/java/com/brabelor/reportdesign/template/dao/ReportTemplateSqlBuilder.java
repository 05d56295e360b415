/*
 * Builds the SQL text used by the report-template DAO for the template table T_F_RC_REP_TPL, its
 * groups and the ports a report covers. Generic table, log-table, log-sequence and column names
 * come from the DBNameResolver, while the query methods return fixed text with ? placeholders that
 * the caller must bind in the order they appear. The list and count queries share setWhereSql, so
 * both apply the same filter for the same parameter list. The tree-view query puts port codes
 * straight into the text as quoted literals after escapeLiteral. The four port queries share one
 * subquery that finds each port's manager organisation and differ only in how the port set is
 * chosen.
 */
package com.brabelor.reportdesign.template.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class ReportTemplateSqlBuilder implements SQLBuilder {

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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// The property name is looked up in ReportTemplateColumnName exactly as given, and the
		// resolver turns that key into the physical column name.
		return dbNameResolver.getColumnName(ReportTemplateColumnName.valueOf(name));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The same ReportTemplateTableName key is used here and in getTableName and
		// getRecycleTableName, so all three names follow one table.
		return dbNameResolver.getLogSequenceName(ReportTemplateTableName.userInfo);
	}


	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		// Builds the same FROM and WHERE as getQueryConditionSql but without the group join or
		// ordering, so a page count matches the row query for the same parameter list.
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			// setWhereSql fills a separate buffer first, so the WHERE keyword is added only when
			// the check-state clause or a recognised name produced text.
			setWhereSql(valueFieldbuf, paraNameList);
			buf.append(" select  count(*) from T_F_RC_REP_TPL a  ");
			if(valueFieldbuf.length() > 0)
				buf.append(" where ").append(valueFieldbuf);
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The result has already been copied out by toString, so clearing both buffers here
			// does not change the returned text.
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			// The left join keeps templates whose group code has no match in t_f_rc_rep_group; for
			// those rows c_group_type and c_group_name come back null.
			buf.append(" select  a.*,b.c_group_type,b.c_group_name from T_F_RC_REP_TPL a  ");
			buf.append(" left join t_f_rc_rep_group b   ");
			buf.append(" on a.c_group_code = b.c_group_code   ");
			if(valueFieldbuf.length() > 0)
				buf.append(" where ").append(valueFieldbuf);
			retSql = buf.append(" order by a.N_CHECK_STATE asc").toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}
	
	public String getQueryConditionByIdSql()
			throws Exception {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" select  a.*,b.c_group_type,b.c_group_name from T_F_RC_REP_TPL a  ");
			buf.append(" left join t_f_rc_rep_group b   ");
			buf.append(" on a.c_group_code = b.c_group_code   ");
			// TABLE(?) expects one collection bind of identifiers, so any number of ids can be
			// fetched with this single placeholder.
			buf.append(" WHERE A.C_IDEN IN (SELECT * FROM TABLE(?)) ");
			sql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}
	
	/**
	 * Appends the check-state clause for alias a, then one predicate per recognised name, each
	 * ending in " AND ". Unrecognised names add nothing, and a repeated name adds its predicate
	 * again and needs a second bind value. Example: ["C_REPORT_CODE","C_DZ_CODE"] adds
	 * "a.C_REPORT_CODE = ?" and then "a.C_DZ_CODE = ?", so values are bound in that order after
	 * any the check-state clause needs.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf,
			List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			// A null entry in the list fails here with a NullPointerException.
			if (fieldedName.equals("C_REPORT_CODE")) {
				valueFieldbuf.append(" a.C_REPORT_CODE = ? AND ");
			} else if (fieldedName.equals("C_REPORT_CODE_P")) {
				valueFieldbuf.append(" a.C_REPORT_CODE_P = ? AND ");
			} else if (fieldedName.equals("ARRAY_C_REPORT_CODE")) {
				valueFieldbuf.append(" a.C_REPORT_CODE IN (SELECT * FROM TABLE (?)) AND ");
			} else if (fieldedName.equals("C_DZ_CODE")) {
				valueFieldbuf.append(" a.C_DZ_CODE = ? AND ");
			}
		}
		// Strips the trailing " AND " left by the last predicate so the text can follow WHERE
		// directly.
		if (valueFieldbuf.length() > 0)
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
	}
	
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(ReportTemplateTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ReportTemplateTableName.userInfo);
	}
	/**
	 * Returns a UNION ALL of group rows (tag GROUP) and template rows (tag TEMPLATE). Group rows
	 * report their group code as c_report_code and their parent group as c_group_code, fill
	 * template-only columns with ' ' and fix n_check_state at 1. Both branches must keep the same
	 * column count and order. ports is a comma-separated list of port codes; a null value fails at
	 * split.
	 */
	public String getReportTemplateTreeViewSql(String ports) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer sports = new StringBuffer();
		// Counts the codes already placed in the current IN group; the first code of each group
		// counts as 1.
		int inNum = 1;
		String sql = "";
		try {
			buf.append(" select c_iden, c_group_code as c_report_code, c_group_name as c_report_name,    ");
			buf.append(" ' ' as c_plan_code, ' ' as c_plan_name, c_group_code_p as c_group_code,' ' as c_dz_code,");
			buf.append(" ' ' as c_dv_relainfo, c_desc, 1 as n_check_state, ' ' as c_update_by,           ");
			buf.append(" ' ' as c_update_time, ' ' as c_check_by, ' ' as c_check_time, 'GROUP' as tag,   ");
			buf.append(" ' ' as c_port_code,c_group_type from t_f_rc_rep_group                                        ");
			buf.append(" union all select a.c_iden, a.c_report_code, a.c_report_name, a.c_plan_code, a.c_plan_name,");
			buf.append(" a.c_group_code, a.c_dz_code,a.c_dv_relainfo, a.c_desc, a.n_check_state,a.c_update_by, a.c_update_time,  ");
			buf.append(" a.c_check_by, a.c_check_time, 'TEMPLATE' as tag, a.c_port_code,b.c_group_type as c_group_type from t_f_rc_rep_tpl a  ");
			buf.append(" left join t_f_rc_rep_group b   ");
			buf.append(" on a.c_group_code = b.c_group_code   ");
			List<String> lport = Arrays.asList(ports.split(","));
			// An empty string or a bare pair of quotes skips the port filter. The WHERE text
			// follows the second SELECT, so it filters only the template branch, and every group
			// row is returned.
			if(!ports.equals("") && !ports.equals("''")){
				// Trace for 1500 codes: inNum reaches 1000 at i = 999, so that code closes the
				// first group of 1000 and opens "OR c_port_code in(". Codes 1000 to 1499 form the
				// second group, and the last one is written without a trailing comma. With exactly
				// 1000 codes, i = 999 is the last index, so a single group is produced.
				if(lport.size() >= 1000){
					// Oracle limits an IN list to 1000 items, so split into OR-joined IN groups
					for(int i=0;i<lport.size();i++){
						if(i == lport.size()-1){
							sports.append("'"+escapeLiteral(lport.get(i).trim())+"'");
							continue;
						}
						if(inNum == 1000 && i>0){
							sports.append("'"+escapeLiteral(lport.get(i).trim())+"') OR c_port_code in(");
							inNum = 1;
							continue;
						}
						sports.append("'"+escapeLiteral(lport.get(i).trim())+"',");
						inNum++;
					}
					// sports has no outer quotes or brackets because this text supplies the
					// opening "in (" and the closing ")". The same list also filters
					// T_E_EXEC_PLAN_RELA, so a template also matches when its port code equals a
					// plan code related to one of the ports.
					buf.append(" where (c_port_code =' ' or c_port_code is null or c_port_code in (").append(sports).append(") or c_port_code in   ");
					buf.append(" (select c_plan_code from T_E_EXEC_PLAN_RELA where c_port_code in(").append(sports).append(")))");
				}else{
					// Escapes the whole string and turns each comma into ',' so that "P1,P2"
					// inside in ('…') becomes in ('P1','P2'). Unlike the large-list branch, the
					// codes are not trimmed, so spaces next to a comma stay part of the code.
					ports = escapeLiteral(ports).replaceAll(",", "','");
					buf.append(" where (c_port_code =' ' or c_port_code is null or c_port_code in ('").append(ports).append("') or c_port_code in   ");
					buf.append(" (select c_plan_code from T_E_EXEC_PLAN_RELA where c_port_code in('").append(ports).append("')))");
				}
				// Added only together with the port filter, so only template rows with both a
				// checker and a check time are kept.
				buf.append("  AND C_CHECK_BY IS NOT NULL AND C_CHECK_TIME IS NOT NULL                          ");
			}
			sql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}

	/**
	 * Doubles each single quote so that the value can sit inside a '…' SQL literal; for example
	 * A'B becomes A''B.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	public String getTreeViewColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		// Used for the tree-view columns, whose names come from ReportTemplateTreeViewColumnName
		// rather than from the table's own column lookup.
		return dbNameResolver.getColumnName(ReportTemplateTreeViewColumnName.valueOf(name));
	}
	
	public String getAllDataListSql(){
		// Has no filter and no placeholders, so it returns the code and name of every template
		// row.
		String sql = "SELECT C_REPORT_CODE,C_REPORT_NAME from T_F_RC_REP_TPL ";
		return sql;
	}

	/**
	 * Three binds, in this order: the port code for the manager subquery, the dictionary code for
	 * the display mode, and the port code for the outer WHERE. The outer left join keeps the port
	 * even when no manager organisation is found, and NVL then gives ' ' as the manager name. The
	 * display-mode name comes from the single dictionary row chosen by its code bind, not from the
	 * port.
	 */
	public String getSinglePortSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT PORT.C_PORT_CODE AS C_PORT_CODE,PORT.C_PORT_NAME AS C_PORT_NAME,");
		buffer.append(" PORT.C_ASS_CODE AS C_ASS_CODE,NVL(ORG.C_ORG_NAME,' ') AS C_MANAGER_NAME, ");
		buffer.append(" VOC.C_DV_NAME AS C_DV_DISPLAY_MODE ");
		buffer.append(" FROM T_P_AB_PORT PORT ");
		buffer.append(" LEFT JOIN (SELECT C_PORT_CODE, ");
		buffer.append(" CASE ");
		buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
		buffer.append("   ELSE TG.C_ORG_CODE_P  ");
		buffer.append(" END AS C_ORG_CODE ");
		buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
		buffer.append(" \t\tFROM T_P_AB_PORT B ");
		buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
		buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
		buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
		buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
		buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
		buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE  ");
		// The filter on TG sits in WHERE, so only relations that reach an organisation marked
		// MANAGER feed T.
		buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' AND A.C_PORT_CODE = ?) T ");
		buffer.append(" ON PORT.C_PORT_CODE = T.C_PORT_CODE ");
		buffer.append(" LEFT JOIN T_P_BI_ORG ORG ON ORG.C_ORG_CODE = T.C_ORG_CODE ");
		buffer.append(" LEFT JOIN T_S_DV_VOC VOC ");
		buffer.append("\t\t ON VOC.C_DV_CODE = ? ");
		buffer.append(" WHERE PORT.C_PORT_CODE = ? ");
		return buffer.toString();
	}

	/**
	 * Twelve binds: report code, type, time, manager code and a port-code collection; then the
	 * organisation code and the dictionary code; then the same five report values again. The
	 * organisation code is tested in the join condition, so ports from the report data whose
	 * manager organisation differs are still listed, but with ' ' as the manager name.
	 */
	public String getSummaryPortSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT PORT.C_PORT_CODE AS C_PORT_CODE,PORT.C_PORT_NAME AS C_PORT_NAME,");
		buffer.append(" PORT.C_ASS_CODE AS C_ASS_CODE,NVL(ORG.C_ORG_NAME,' ') AS C_MANAGER_NAME, ");
		buffer.append(" VOC.C_DV_NAME AS C_DV_DISPLAY_MODE ");
		buffer.append(" FROM T_P_AB_PORT PORT ");
		buffer.append(" LEFT JOIN (SELECT C_PORT_CODE, ");
		buffer.append(" CASE ");
		buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
		buffer.append("   ELSE TG.C_ORG_CODE_P  ");
		buffer.append(" END AS C_ORG_CODE ");
		buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
		buffer.append(" \t\tFROM T_P_AB_PORT B ");
		buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
		buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
		buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
		buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
		buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
		buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE  ");
		buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' AND A.C_PORT_CODE IN ");
		buffer.append(" (SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_TBDATA ");
		buffer.append(" WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? ");
		buffer.append("  AND  C_REPORT_TIME = ? AND C_MANAGER_CODE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		buffer.append(" )) T ");
		buffer.append(" ON T.C_ORG_CODE = ? AND PORT.C_PORT_CODE = T.C_PORT_CODE ");
		buffer.append(" LEFT JOIN T_P_BI_ORG ORG ON ORG.C_ORG_CODE = T.C_ORG_CODE ");
		buffer.append(" LEFT JOIN T_S_DV_VOC VOC ");
		buffer.append("\t\t ON VOC.C_DV_CODE = ? ");
		buffer.append("\tWHERE PORT.C_PORT_CODE IN ");
		buffer.append(" (SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_TBDATA ");
		buffer.append("  WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? ");
		buffer.append("  AND  C_REPORT_TIME = ? AND C_MANAGER_CODE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		buffer.append(" ) ");
		return buffer.toString();
	}

	/**
	 * Nine binds: deduction code, begin date and end date; then the build and close dates; then
	 * the dictionary code; then the deduction code, begin date and end date again. Inside the IN
	 * subquery, A refers to the deduction schedule, while D_BUILD and D_CLOSE refer to the outer
	 * port alias A.
	 */
	public String getDeductionPortSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT PORT.C_PORT_CODE AS C_PORT_CODE,PORT.C_PORT_NAME AS C_PORT_NAME,");
		buffer.append(" PORT.C_ASS_CODE AS C_ASS_CODE,NVL(ORG.C_ORG_NAME,' ') AS C_MANAGER_NAME, ");
		buffer.append(" VOC.C_DV_NAME AS C_DV_DISPLAY_MODE ");
		buffer.append(" FROM T_P_AB_PORT PORT ");
		buffer.append(" LEFT JOIN (SELECT C_PORT_CODE, ");
		buffer.append(" CASE ");
		buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
		buffer.append("   ELSE TG.C_ORG_CODE_P  ");
		buffer.append(" END AS C_ORG_CODE ");
		buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
		buffer.append(" \t\tFROM T_P_AB_PORT B ");
		buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
		buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
		buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
		buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
		buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
		buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE  ");
		buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' AND A.C_PORT_CODE IN (");
		buffer.append(" SELECT DISTINCT B.C_PORT_CODE FROM T_F_RM_VAT_DDT_SCH A  ");
		buffer.append(" LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B  ");
		buffer.append(" \t ON A.C_IDEN = B.C_IDEN_REL ");
		buffer.append("\tWHERE A.C_DDT_CODE = ? AND A.D_DDT_BEGIN <= ? AND A.D_DDT_END >= ?");
		buffer.append(" ) ");
		buffer.append(" AND A.D_BUILD <= ? AND A.D_CLOSE >= ?) T ");
		buffer.append(" ON PORT.C_PORT_CODE = T.C_PORT_CODE ");
		buffer.append(" LEFT JOIN  T_P_BI_ORG ORG ON ORG.C_ORG_CODE = T.C_ORG_CODE ");
		buffer.append(" LEFT JOIN T_S_DV_VOC VOC ");
		buffer.append("\t\t ON VOC.C_DV_CODE = ? ");
		buffer.append("\tWHERE PORT.C_PORT_CODE IN (");
		buffer.append(" SELECT DISTINCT B.C_PORT_CODE FROM T_F_RM_VAT_DDT_SCH A  ");
		buffer.append(" LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B  ");
		buffer.append(" \t ON A.C_IDEN = B.C_IDEN_REL ");
		buffer.append("\tWHERE A.C_DDT_CODE = ? AND A.D_DDT_BEGIN <= ? AND A.D_DDT_END >= ?");
		buffer.append(" ) ");
		return buffer.toString();
	}

	/**
	 * Nine binds: report code, type, time and manager code; then the port-code collection and the
	 * deduction-code collection; then the begin, end, build and close dates. Two more follow: the
	 * dictionary code and the organisation code. Rows come from T rather than the port table, so
	 * only ports in the report data or in a matching deduction schedule appear. Because the
	 * MANAGER test sits in the join condition, ports without a manager organisation get ' ' as
	 * their organisation code, and the final WHERE then filters on it.
	 */
	public String getSummaryDeductionSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT T.C_PORT_CODE AS C_PORT_CODE,T.C_PORT_NAME AS C_PORT_NAME,");
		buffer.append(" T.C_ASS_CODE AS C_ASS_CODE,NVL(ORG.C_ORG_NAME,' ') AS C_MANAGER_NAME, ");
		buffer.append(" VOC.C_DV_NAME AS C_DV_DISPLAY_MODE ");
		buffer.append(" FROM (SELECT C_PORT_CODE,C_PORT_NAME,C_ASS_CODE, ");
		buffer.append(" CASE ");
		buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,' ') ");
		buffer.append("   ELSE TG.C_ORG_CODE_P  ");
		buffer.append(" END AS C_ORG_CODE ");
		buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
		buffer.append(" \t\tFROM T_P_AB_PORT B ");
		buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
		buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
		buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
		buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
		buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
		buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE AND TG.C_DV_MANAGER = 'MANAGER' ");
		buffer.append(" WHERE A.C_PORT_CODE IN ");
		buffer.append(" (SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_TBDATA ");
		buffer.append(" WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? ");
		buffer.append("  AND  C_REPORT_TIME = ? AND C_MANAGER_CODE = ? AND C_PORT_CODE IN (SELECT * FROM TABLE(?))");
		buffer.append(" UNION ");
		buffer.append(" SELECT DISTINCT B.C_PORT_CODE FROM T_F_RM_VAT_DDT_SCH A  ");
		buffer.append(" LEFT JOIN T_F_RM_VAT_DDT_SCH_REL B  ");
		buffer.append(" \t ON A.C_IDEN = B.C_IDEN_REL ");
		buffer.append("\tWHERE A.C_DDT_CODE IN (SELECT * FROM TABLE(?)) AND A.D_DDT_BEGIN <= ? AND A.D_DDT_END >= ?");
		buffer.append(" ) ");
		buffer.append(" AND A.D_BUILD <= ? AND A.D_CLOSE >= ?) T ");
		buffer.append(" LEFT JOIN T_P_BI_ORG ORG ON ORG.C_ORG_CODE = T.C_ORG_CODE ");
		buffer.append(" LEFT JOIN T_S_DV_VOC VOC ");
		buffer.append("\t\t ON VOC.C_DV_CODE = ? ");
		buffer.append(" WHERE T.C_ORG_CODE = ? ");
		return buffer.toString();
	}

	/**
	 * Works like getSummaryPortSql, but takes ports from T_F_RC_REP_TBDATA_RELA with no port-code
	 * collection. That leaves ten binds: four report values, then the organisation code and the
	 * dictionary code, then the four report values again.
	 */
	public String getALLPortSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT PORT.C_PORT_CODE AS C_PORT_CODE,PORT.C_PORT_NAME AS C_PORT_NAME,");
		buffer.append(" PORT.C_ASS_CODE AS C_ASS_CODE,NVL(ORG.C_ORG_NAME,' ') AS C_MANAGER_NAME, ");
		buffer.append(" VOC.C_DV_NAME AS C_DV_DISPLAY_MODE ");
		buffer.append(" FROM T_P_AB_PORT PORT ");
		buffer.append(" LEFT JOIN (SELECT C_PORT_CODE, ");
		buffer.append(" CASE ");
		buffer.append("   WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') ");
		buffer.append("   ELSE TG.C_ORG_CODE_P  ");
		buffer.append(" END AS C_ORG_CODE ");
		buffer.append(" FROM (SELECT B.*, TP.C_RELA_CODE ");
		buffer.append(" \t\tFROM T_P_AB_PORT B ");
		buffer.append("\t\t\tLEFT JOIN T_P_AB_PORT_RELA TP ");
		buffer.append(" \t\tON TP.C_PORT_CODE = B.C_PORT_CODE ");
		buffer.append(" \t\tAND TP.N_CHECK_STATE = '1' ");
		buffer.append(" \t\tAND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A ");
		buffer.append(" LEFT JOIN T_P_BI_ORG TG ");
		buffer.append("\t\t ON A.C_RELA_CODE = TG.C_ORG_CODE  ");
		buffer.append(" WHERE TG.C_DV_MANAGER = 'MANAGER' AND A.C_PORT_CODE IN ");
		buffer.append(" (SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_TBDATA_RELA ");
		buffer.append(" WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? ");
		buffer.append("  AND  C_REPORT_TIME = ? AND C_MANAGER_CODE = ?)  ");
		buffer.append("  ) T ");
		buffer.append(" ON T.C_ORG_CODE = ? AND PORT.C_PORT_CODE = T.C_PORT_CODE ");
		buffer.append(" LEFT JOIN  T_P_BI_ORG ORG ON ORG.C_ORG_CODE = T.C_ORG_CODE ");
		buffer.append(" LEFT JOIN T_S_DV_VOC VOC ");
		buffer.append("\t\t ON VOC.C_DV_CODE = ? ");
		buffer.append("\tWHERE PORT.C_PORT_CODE IN ");
		buffer.append(" (SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_TBDATA_RELA ");
		buffer.append(" WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? ");
		buffer.append("  AND  C_REPORT_TIME = ? AND C_MANAGER_CODE = ?)  ");
		return buffer.toString();
	}

}
