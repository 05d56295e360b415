/*
 * Supplies the table name, the property-to-column mapping and the filtered select and count
 * statements that the dao runs against T_S_KM_CHK. Both statements use the same where method, so a
 * list and its count filter the same rows.
 */
package kmchk.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 科目检查设置（T_S_KM_CHK）的语句：条件 组合、方案。
 */
public class KMChkSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_S_KM_CHK";

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Looks the property up in KMChkColumnName, e.g. auditState gives N_CHECK_STATE; a name
		// missing from that enum makes valueOf throw IllegalArgumentException.
		return KMChkColumnName.valueOf(name).toString();
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return TABLE;
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return "SELECT A.* FROM " + TABLE + " A" + where(paraNameList) + " ORDER BY A.C_PLAN_CODE";
	}

	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return "SELECT COUNT(*) AS CNT FROM " + TABLE + " A" + where(paraNameList);
	}

	/** 条件按paraNameList的顺序占位，绑定时同序 */
	private String where(List<String> paraNameList) {
		// The buffer starts with whatever getCheckStateClause yields for the list and alias A.
		// Each condition ends with " AND ", the separator handed to delLastSplitMark before WHERE
		// is prefixed. Names match ignoring case, other names add nothing, and a repeated name
		// adds its placeholder twice.
		StringBuffer buf = new StringBuffer(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			if (name.equalsIgnoreCase("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			}
			if (name.equalsIgnoreCase("C_PLAN_CODE")) {
				buf.append(" A.C_PLAN_CODE = ? AND ");
			}
		}
		if (buf.length() == 0) {
			return "";
		}
		StringUtil.delLastSplitMark(buf, " AND ");
		return " WHERE " + buf;
	}
}
