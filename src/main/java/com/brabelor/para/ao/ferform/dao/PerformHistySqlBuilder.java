/*
 * Builds the SQL for performance-fee accrual history. It covers the generic list and count queries
 * over the history table, plus the reference query over T_R_FR_ASTSTAT, the prior high-water-mark
 * lookup, a range delete and the earlier maximum cumulative unit NAV. The generic queries use
 * setWhereSql, while the accrual queries share appendConditions, which writes one AND clause per
 * name and one placeholder per non-search name, converting dates with TO_DATE. Callers bind values
 * in condition-name order, and for getHighLevelPre only the first two names count.
 */
package com.brabelor.para.ao.ferform.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class PerformHistySqlBuilder implements SQLBuilder {

	@Override
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		// 按主键删除：组合代码、分类代码、日期
		return " DELETE FROM " + PerformHistyTableName.userInfo + " WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND D_DATE = ? ";
	}

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(PerformHistyTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return dbNameResolver.getColumnName(PerformHistyColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(PerformHistyTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(PerformHistyTableName.userInfo);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM ").append(PerformHistyTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ");
		return buf.toString();
	}

	/**
	 * 获取查询条件下记录个数的sql语句
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(PerformHistyTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * them): ARRAY_X binds a list, X_BEGIN / X_END bound a date column, any other name is an equal
	 * match on that column. The search type (SearchAll, SearchAudit, SearchUnAudit) adds the
	 * check-state clause and no placeholder.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) throws Exception {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			if (name.startsWith("Search")) {
				continue;
			}
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			String upper = name.toUpperCase();
			if (upper.startsWith("ARRAY_")) {
				buf.append(" A.").append(upper.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_BEGIN") && upper.length() > 8) {
				buf.append(" A.").append(upper.substring(0, upper.length() - 6)).append(" >= ? AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_END") && upper.length() > 6) {
				buf.append(" A.").append(upper.substring(0, upper.length() - 4)).append(" <= ? AND ");
			} else {
				buf.append(" A.").append(upper).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 业绩报酬计提参照数据：估值统计中单位净值(901)、累计单位净值(904)、累计派息(903)、资产(841)、
	 * 份额(811)及业绩报酬(YYL_YJBCF)行，按组合、分类、日期排序。列依次为：1日期、2组合、3值、4资产、
	 * 5份额、6业绩报酬、7净值类型、8指标代码、9科目代码、10分类代码、11此前高水位线、12计提比例、13算法代码。
	 * 每个条件名一个占位符，顺序同条件名（值以文本绑定，日期为 yyyy-MM-dd）。
	 */
	public String selectSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		// N_VALUE, N_ASSET and N_FEE all read N_PORT_MV. Which meaning applies is told by the
		// row's C_KM_CODE or C_KEY_CODE, and NVL turns a missing value into 0.
		buf.append(" SELECT A.D_ASTSTAT, A.C_PORT_CODE, NVL(A.N_PORT_MV, 0) AS N_VALUE, NVL(A.N_PORT_MV, 0) AS N_ASSET, ");
		buf.append(" NVL(A.N_AMOUNT, 0) AS N_AMOUNT, NVL(A.N_PORT_MV, 0) AS N_FEE, A.C_NAV_TYPE, A.C_KEY_CODE, A.C_KM_CODE, ");
		// The class code is C_KM_CODE from its fifth character on. A code of four characters or
		// fewer, such as '903', gives NULL, which NVL turns into a single space. That is the same
		// key the high-water-mark subquery and the ORDER BY use.
		buf.append(" NVL(SUBSTR(A.C_KM_CODE, 5), ' ') AS C_PORT_CLS_CODE, ");
		// Takes the highest mark recorded for this port and class strictly before the row's date.
		// The result is NULL when no earlier history exists.
		buf.append(" (SELECT MAX(H.N_HIGH_LEVEL) FROM ").append(PerformHistyTableName.userInfo);
		buf.append(" H WHERE H.C_PORT_CODE = A.C_PORT_CODE AND H.C_PORT_CLS_CODE = NVL(SUBSTR(A.C_KM_CODE, 5), ' ') ");
		buf.append(" AND H.D_DATE < A.D_ASTSTAT) AS N_HIGH_LEVEL, ");
		// The rate and algorithm come from the port's fee settings whose fee code contains YJBC
		// and whose check state is 1. MAX collapses several matches into one value, and no match
		// gives NULL.
		buf.append(" (SELECT MAX(P.C_PARA_VALUE) FROM T_P_AB_INVE_PARA P JOIN T_P_AB_INVE_FEE F ON P.C_IDEN_RELA = F.C_IDEN ");
		buf.append(" WHERE F.C_PORT_CODE = A.C_PORT_CODE AND F.C_FEE_CODE LIKE '%YJBC%' AND F.N_CHECK_STATE = 1 ");
		buf.append(" AND P.C_PARA_CODE = 'accrualFeeRate') AS N_RATIO, ");
		buf.append(" (SELECT MAX(F.C_ALGO_CODE) FROM T_P_AB_INVE_FEE F WHERE F.C_PORT_CODE = A.C_PORT_CODE ");
		buf.append(" AND F.C_FEE_CODE LIKE '%YJBC%' AND F.N_CHECK_STATE = 1) AS C_ALGO_CODE ");
		buf.append(" FROM T_R_FR_ASTSTAT A ");
		buf.append(" WHERE (A.C_KM_CODE LIKE '901%' OR A.C_KM_CODE LIKE '904%' OR A.C_KM_CODE LIKE '841%' ");
		buf.append(" OR A.C_KM_CODE LIKE '811%' OR A.C_KM_CODE = '903' OR A.C_KEY_CODE LIKE '%YYL_YJBCF%') ");
		// All names take part, and dates compare against A.D_ASTSTAT inclusively. A
		// C_PORT_CLS_CODE condition goes through columnOf to the derived class expression.
		appendConditions(buf, paraNameList, paraNameList.size(), "A", "A.D_ASTSTAT", false);
		// Rows of one account arrive together, ordered by date and then subject code, so each
		// account's history can be walked in time order.
		buf.append(" ORDER BY A.C_PORT_CODE, C_PORT_CLS_CODE, A.D_ASTSTAT, A.C_KM_CODE ");
		return buf.toString();
	}

	/**
	 * 各账户在查询起始前最近一日的高水位线：列1组合、列2分类、列3高水位线；只用前两个条件名（各一个占位符）
	 */
	public String getHighLevelPre(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT H.C_PORT_CODE, H.C_PORT_CLS_CODE, H.N_HIGH_LEVEL FROM ").append(PerformHistyTableName.userInfo).append(" H ");
		buf.append(" WHERE H.D_DATE = (SELECT MAX(B.D_DATE) FROM ").append(PerformHistyTableName.userInfo);
		buf.append(" B WHERE B.C_PORT_CODE = H.C_PORT_CODE AND B.C_PORT_CLS_CODE = H.C_PORT_CLS_CODE ");
		// Only the first two names are used, inside the correlated subquery. With before set, both
		// BEGIN and END compare B.D_DATE < TO_DATE(?). A Search name among the first two uses up a
		// slot but adds no placeholder. An account with no history before that date gets NULL from
		// MAX, and so no row.
		appendConditions(buf, paraNameList, 2, "B", "B.D_DATE", true);
		buf.append(") ");
		buf.append(" ORDER BY H.C_PORT_CODE, H.D_DATE ");
		return buf.toString();
	}

	/**
	 * 清空查询范围内的历史计提信息（每个条件名一个占位符，顺序同条件名）
	 */
	public String getDeleteSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		// The 1 = 1 lets each appended condition begin with AND. An empty or all-Search list
		// leaves it alone, so every row of the table matches.
		buf.append(" DELETE FROM ").append(PerformHistyTableName.userInfo).append(" H WHERE 1 = 1 ");
		appendConditions(buf, paraNameList, paraNameList.size(), "H", "H.D_DATE", false);
		return buf.toString();
	}

	/**
	 * 组合在某日之前的最大前累计单位净值（参数：组合代码、日期）
	 */
	public String maxPreFeeLjdwjz() {
		// MAX over no matching rows returns one row holding NULL, not an empty result.
		return " SELECT MAX(N_UNIT_CUM_PRE) FROM " + PerformHistyTableName.userInfo + " WHERE C_PORT_CODE = ? AND D_DATE < ? ";
	}

	/**
	 * 按前 count 个条件名追加条件：ARRAY_X 为数组，*BEGIN/*END 为日期范围（before 为 true 时起始日期取“之前”），
	 * 分类代码按科目代码第5位起截取比较（估值统计表），其他为相等；查询类型名不加占位符
	 */
	private void appendConditions(StringBuffer buf, List<String> paraNameList, int count, String alias,
			String dateColumn, boolean before) throws Exception {
		int n = 0;
		for (String name : paraNameList) {
			// n counts every name, Search names included, so count limits positions in the list,
			// not placeholders.
			if (n++ >= count) {
				break;
			}
			if (name.startsWith("Search")) {
				continue;
			}
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			String upper = name.toUpperCase();
			if (upper.startsWith("ARRAY_")) {
				buf.append(" AND ").append(columnOf(upper.substring(6), alias)).append(" IN (SELECT * FROM TABLE(?)) ");
			} else if (upper.startsWith("D_") && upper.endsWith("BEGIN")) {
				buf.append(" AND ").append(dateColumn).append(before ? " < " : " >= ").append("TO_DATE(?, 'yyyy-MM-dd') ");
			} else if (upper.startsWith("D_") && upper.endsWith("END")) {
				buf.append(" AND ").append(dateColumn).append(before ? " < " : " <= ").append("TO_DATE(?, 'yyyy-MM-dd') ");
			} else {
				buf.append(" AND ").append(columnOf(upper, alias)).append(" = ? ");
			}
		}
	}

	private String columnOf(String column, String alias) {
		// With alias A, the class code is compared as the same derived expression that selectSql
		// outputs. Other aliases use alias.column, for example B.C_PORT_CLS_CODE.
		if ("C_PORT_CLS_CODE".equals(column) && "A".equals(alias)) {
			return "NVL(SUBSTR(A.C_KM_CODE, 5), ' ')";
		}
		return alias + "." + column;
	}
}
