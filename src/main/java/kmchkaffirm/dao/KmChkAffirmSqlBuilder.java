/*
 * Supplies the table name, the property-to-column mapping and the filtered select and count
 * statements that the dao runs against T_S_KM_CHK_AFFIRM. Both statements use the same where
 * method, so they filter the same rows.
 */
package kmchkaffirm.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 科目检查确认（T_S_KM_CHK_AFFIRM）的语句：条件 方案（APPLY_C_PLAN_CODE：逗号分隔的多个方案）。
 */
public class KmChkAffirmSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_S_KM_CHK_AFFIRM";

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
		// Looks the property up in KmChkAffirmColumnName, e.g. c_DV_RESULT gives C_DV_RESULT; an
		// unknown name makes valueOf throw IllegalArgumentException.
		return KmChkAffirmColumnName.valueOf(name).toString();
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
		// The buffer starts with the check-state clause for alias A; names match ignoring case,
		// and unknown names add nothing.
		StringBuffer buf = new StringBuffer(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			// 逗号分隔的方案代码作为一个值绑定
			if (name.equalsIgnoreCase("APPLY_C_PLAN_CODE")) {
				// Both the bound list and the column are wrapped in commas, so only whole codes
				// match. Binding "P1,P2" gives ",P1,P2,", which contains ",P2," but not ",P,", so
				// plan P2 passes and plan P does not.
				buf.append(" INSTR(',' || ? || ',', ',' || A.C_PLAN_CODE || ',') > 0 AND ");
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
