/*
 * Data access for report templates: it reads the template tree and template lists, finds which
 * ports a template applies to, groups ports by manager, assembles the port details for VAT
 * reports, and reads and writes monitored-port and lock records. Every method goes through the
 * private query and update helpers, which take a new connection per call, bind parameters by
 * position and release everything in a finally block, so nothing is held between calls. String
 * arrays are bound as SQL arrays and matched with IN (SELECT * FROM TABLE(?)). The variable SQL
 * text comes from the ReportTemplateSqlBuilder given to the constructor.
 */
package com.brabelor.reportdesign.template.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.reportdesign.template.pojo.ReportTemplate;
import com.brabelor.reportdesign.template.pojo.ReportTemplateDataView;
import com.brabelor.reportdesign.template.pojo.ReportTemplateTreeView;
import com.brabelor.reportdesign.tpltbdata.pojo.ReportTbData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 报表模板数据操作：模板树、模板与组合的关系、管理人分组、报表数据的组合监控。
 */
public class ReportTemplateDao extends GeneralDao {
	/**
	 * This is the same object as the builder passed to the superclass, kept with its concrete type
	 * for the template-specific SQL methods.
	 */
	private ReportTemplateSqlBuilder templateSqlBuilder = null;

	/** 管理人与组合的关系：组合、管理人机构代码（无上级机构时取自身） */
	private static final String PORT_MANAGER_SQL = " SELECT A.C_PORT_CODE, CASE WHEN TG.C_ORG_CODE_P IS NULL THEN NVL(TG.C_ORG_CODE,'WGLR') "
			+ " ELSE TG.C_ORG_CODE_P END AS C_ORG_CODE FROM (SELECT B.C_PORT_CODE, TP.C_RELA_CODE FROM T_P_AB_PORT B "
			+ " LEFT JOIN T_P_AB_PORT_RELA TP ON TP.C_PORT_CODE = B.C_PORT_CODE AND TP.N_CHECK_STATE = '1' "
			+ " AND TP.C_RELA_TYPE = 'RELA_ORG' AND TP.C_DV_TYPE_CODE = 'MANAGER') A "
			+ " LEFT JOIN T_P_BI_ORG TG ON A.C_RELA_CODE = TG.C_ORG_CODE AND TG.C_DV_MANAGER = 'MANAGER' "
			+ " WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ORDER BY A.C_PORT_CODE ";

	public ReportTemplateDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The SQLBuilder must be a ReportTemplateSqlBuilder; any other type fails here with a
		// ClassCastException.
		templateSqlBuilder = (ReportTemplateSqlBuilder) sqlBuilder;
	}

	/**
	 * Maps the current result-set row to one result element; query advances the cursor itself, so
	 * an implementation only reads columns.
	 */
	private interface RowReader<T> {
		T read(ResultSet rs) throws Exception;
	}

	/**
	 * Parameters are bound in order to placeholders 1..n. A String[] becomes a SQL array built by
	 * sqlOverLongCondition on the same connection, and anything else goes through setObject. No
	 * rows gives an empty list, never null.
	 */
	private <T> List<T> query(String sql, RowReader<T> reader, Object... params) throws Exception {
		List<T> list = new ArrayList<T>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof String[]) {
					pstmt.setArray(i + 1, sqlOverLongCondition((String[]) params[i], conn));
				} else {
					pstmt.setObject(i + 1, params[i]);
				}
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(reader.read(rs));
			}
			return list;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Binds parameters the same way as query but without array support, and returns the affected
	 * row count.
	 */
	private int update(String sql, Object... params) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				pstmt.setObject(i + 1, params[i]);
			}
			return pstmt.executeUpdate();
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Stateless and shared, it reads only code and name into a ReportTemplate, so any SQL it reads
	 * must select both columns.
	 */
	private static final RowReader<BasePojo> TEMPLATE_READER = new RowReader<BasePojo>() {
		public BasePojo read(ResultSet rs) throws Exception {
			ReportTemplate template = new ReportTemplate();
			template.setC_REPORT_CODE(rs.getString("C_REPORT_CODE"));
			template.setC_REPORT_NAME(rs.getString("C_REPORT_NAME"));
			return template;
		}
	};

	/**
	 * 模板树：分组与模板；ports 为组合代码（逗号分隔），为空时取全部模板
	 */
	public List<BasePojo> getReportTemplateTreeView(String ports) throws Exception {
		// The builder's tree-view SQL must return all thirteen columns read here, since reading a
		// column it lacks makes getString or getInt throw.
		return query(templateSqlBuilder.getReportTemplateTreeViewSql(ports), new RowReader<BasePojo>() {
			public BasePojo read(ResultSet rs) throws Exception {
				ReportTemplateTreeView view = new ReportTemplateTreeView();
				view.setId(rs.getString("C_IDEN"));
				view.setC_REPORT_CODE(rs.getString("C_REPORT_CODE"));
				view.setC_REPORT_NAME(rs.getString("C_REPORT_NAME"));
				view.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				view.setC_PLAN_NAME(rs.getString("C_PLAN_NAME"));
				view.setC_GROUP_CODE(rs.getString("C_GROUP_CODE"));
				view.setC_DZ_CODE(rs.getString("C_DZ_CODE"));
				view.setC_DV_RELAINFO(rs.getString("C_DV_RELAINFO"));
				view.setC_DESC(rs.getString("C_DESC"));
				view.setAuditState(rs.getInt("N_CHECK_STATE"));
				view.setTag(rs.getString("TAG"));
				view.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				view.setC_GROUP_TYPE(rs.getString("C_GROUP_TYPE"));
				return view;
			}
		});
	}

	/** 全部模板（代码、名称） */
	public List<BasePojo> getTreeDataList() throws Exception {
		return query(templateSqlBuilder.getAllDataListSql() + " ORDER BY C_REPORT_CODE ", TEMPLATE_READER);
	}

	/** 分组类型（C_GROUP_TYPE）为给定值之一的模板 */
	public List<BasePojo> getDataListByTypes(String[] types) throws Exception {
		// The (Object) cast keeps the String[] as one argument; without it, varargs would spread
		// the array into one parameter per element.
		return query(" SELECT A.C_REPORT_CODE, A.C_REPORT_NAME FROM T_F_RC_REP_TPL A JOIN T_F_RC_REP_GROUP B ON A.C_GROUP_CODE = B.C_GROUP_CODE "
				+ " WHERE B.C_GROUP_TYPE IN (SELECT * FROM TABLE(?)) ORDER BY A.C_REPORT_CODE ", TEMPLATE_READER, (Object) types);
	}

	/** 模板代码与名称的对照 */
	public HashMap<String, String> getKeyConvertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// If a code appears twice, the name from its later row wins; checked exceptions are
			// rethrown as RuntimeException.
			for (BasePojo pojo : getTreeDataList()) {
				map.put(((ReportTemplate) pojo).getC_REPORT_CODE(), ((ReportTemplate) pojo).getC_REPORT_NAME());
			}
		} catch (Exception e) {
			throw new RuntimeException("查询报表模板失败：" + e.getMessage(), e);
		}
		return map;
	}

	/**
	 * 报表所属分组的类型（如增值税报表 VAT）；模板不在分组中时为空格
	 */
	public String isVATReport(String reportCode) throws Exception {
		List<String> types = query(" SELECT B.C_GROUP_TYPE FROM T_F_RC_REP_TPL A JOIN T_F_RC_REP_GROUP B ON A.C_GROUP_CODE = B.C_GROUP_CODE "
				+ " WHERE A.C_REPORT_CODE = ? ", new RowReader<String>() {
					public String read(ResultSet rs) throws Exception {
						return rs.getString("C_GROUP_TYPE");
					}
				}, reportCode);
		// Only the first row is used. No row, or a null type, returns a single space instead of
		// null, so callers can compare with equals safely.
		return types.isEmpty() || types.get(0) == null ? " " : types.get(0);
	}

	/**
	 * 给定组合中适用该模板的组合（逗号分隔）：模板有科目方案时取执行该方案的组合，否则全部
	 */
	public String generateReport(String reportCode, String portCodes) throws Exception {
		// Null or blank input returns an empty string without querying.
		if (portCodes == null || portCodes.trim().length() == 0) {
			return "";
		}
		String[] ports = portCodes.split(",");
		List<String> plans = query(" SELECT C_PLAN_CODE FROM T_F_RC_REP_TPL WHERE C_REPORT_CODE = ? ", new RowReader<String>() {
			public String read(ResultSet rs) throws Exception {
				return rs.getString("C_PLAN_CODE");
			}
		}, reportCode);
		List<String> result;
		// Without a plan, the input codes come back trimmed, in their given order, duplicates
		// included; for example, "P1, P2" becomes "P1,P2".
		if (plans.isEmpty() || plans.get(0) == null || plans.get(0).trim().length() == 0) {
			result = new ArrayList<String>();
			for (String port : ports) {
				result.add(port.trim());
			}
		} else {
			// With a plan, only ports linked to that plan come back, de-duplicated and sorted by
			// code, so the order can differ from the input.
			result = query(" SELECT DISTINCT C_PORT_CODE FROM T_E_EXEC_PLAN_RELA WHERE C_PLAN_CODE = ? "
					+ " AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ORDER BY C_PORT_CODE ", new RowReader<String>() {
						public String read(ResultSet rs) throws Exception {
							return rs.getString("C_PORT_CODE");
						}
					}, plans.get(0), ports);
		}
		return String.join(",", result);
	}

	/**
	 * 组合的管理人：管理人代码 -> 其下组合（逗号分隔）
	 */
	public HashMap<String, String> getPortManager(String portCodes) {
		// The LinkedHashMap keeps managers in the order first seen, and because rows are sorted by
		// port each manager's list is in port order. Example: rows (P1,M1), (P2,M2), (P3,M1) give
		// M1 -> "P1,P3" and M2 -> "P2".
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		if (portCodes == null || portCodes.trim().length() == 0) {
			return map;
		}
		try {
			for (String[] row : portManagers(portCodes.split(","))) {
				map.put(row[1], map.containsKey(row[1]) ? map.get(row[1]) + "," + row[0] : row[0]);
			}
		} catch (Exception e) {
			throw new RuntimeException("查询组合管理人失败：" + e.getMessage(), e);
		}
		return map;
	}

	/**
	 * 组合的管理人。byManager 为 true 时：增值税报表按 管理人代码 -> 组合（逗号分隔），其他报表为空；
	 * 为 false 时：组合代码 -> 管理人代码
	 */
	public HashMap<String, String> getPortManager(String[] portCodes, String reportCode, boolean byManager) throws Exception {
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		if (portCodes == null || portCodes.length == 0) {
			return map;
		}
		if (byManager) {
			// For a non-VAT report the manager grouping returns an empty map without querying
			// ports.
			if (!VocabularyConsts.VAT.equals(isVATReport(reportCode))) {
				return map;
			}
			for (String[] row : portManagers(portCodes)) {
				map.put(row[1], map.containsKey(row[1]) ? map.get(row[1]) + "," + row[0] : row[0]);
			}
		} else {
			for (String[] row : portManagers(portCodes)) {
				// If one port has several manager rows, the later row overwrites the earlier one.
				map.put(row[0], row[1]);
			}
		}
		return map;
	}

	private List<String[]> portManagers(String[] portCodes) throws Exception {
		String[] ports = new String[portCodes.length];
		for (int i = 0; i < portCodes.length; i++) {
			// Codes are trimmed so that " P2" from a comma split still matches, and the (Object)
			// cast below binds the whole array to the single placeholder.
			ports[i] = portCodes[i].trim();
		}
		return query(PORT_MANAGER_SQL, new RowReader<String[]>() {
			public String[] read(ResultSet rs) throws Exception {
				return new String[] { rs.getString("C_PORT_CODE"), rs.getString("C_ORG_CODE") };
			}
		}, (Object) ports);
	}

	/**
	 * 增值税报表的组合信息：按展示方式（C_DV_DISPLAY_MODE）取组合、名称、资产代码、管理人名称；
	 * 多个组合时代码与名称以逗号连接
	 */
	public BasePojo getVATReportPort(HashMap<String, String> paraMap) {
		try {
			return queryVATReportPort(paraMap);
		} catch (Exception e) {
			throw new RuntimeException("查询报表组合失败：" + e.getMessage(), e);
		}
	}

	private BasePojo queryVATReportPort(HashMap<String, String> paraMap) throws Exception {
		String mode = paraMap.get("C_DV_DISPLAY_MODE");
		String reportCode = paraMap.get("C_REPORT_CODE");
		String reportType = paraMap.get("C_REPORT_TYPE");
		String reportTime = paraMap.get("C_REPORT_TIME");
		String managerCode = paraMap.get("C_MANAGER_CODE");
		String portCode = paraMap.get("C_PORT_CODE");
		String orgCode = paraMap.get("C_ORG_CODE");
		// A null port code becomes an empty array rather than a null binding.
		String[] ports = portCode == null ? new String[0] : portCode.split(",");
		String sql;
		Object[] params;
		// Each branch's params must follow the exact placeholder order of its builder SQL. ports
		// and ddtCodes must stay String[] so query binds them as SQL arrays.
		if ("SUMMARY_PORT".equals(mode)) {
			sql = templateSqlBuilder.getSummaryPortSql();
			params = new Object[] { reportCode, reportType, reportTime, managerCode, ports, orgCode, mode, reportCode, reportType,
					reportTime, managerCode, ports };
		} else if ("ALL_PORT".equals(mode)) {
			sql = templateSqlBuilder.getALLPortSql();
			params = new Object[] { reportCode, reportType, reportTime, managerCode, orgCode, mode, reportCode, reportType, reportTime,
					managerCode };
		} else if ("DEDUCTION_PORT".equals(mode) || "SUMMARY_DEDUCTION".equals(mode)) {
			// D_BEGIN and D_END are read only in the two deduction modes and must be in
			// yyyy-[m]m-[d]d form for java.sql.Date.valueOf.
			java.sql.Date begin = java.sql.Date.valueOf(paraMap.get("D_BEGIN"));
			java.sql.Date end = java.sql.Date.valueOf(paraMap.get("D_END"));
			String ddtCode = paraMap.get("C_DDT_CODE");
			if ("DEDUCTION_PORT".equals(mode)) {
				sql = templateSqlBuilder.getDeductionPortSql();
				params = new Object[] { ddtCode, begin, end, begin, end, mode, ddtCode, begin, end };
			} else {
				sql = templateSqlBuilder.getSummaryDeductionSql();
				String[] ddtCodes = ddtCode == null ? new String[0] : ddtCode.split(",");
				params = new Object[] { reportCode, reportType, reportTime, managerCode, ports, ddtCodes, begin, end, begin, end, mode,
						orgCode };
			}
		} else {
			// Any other mode, including null, uses the single-port SQL with the raw C_PORT_CODE
			// string bound twice.
			sql = templateSqlBuilder.getSinglePortSql();
			params = new Object[] { portCode, mode, portCode };
		}
		List<String[]> rows = query(sql, new RowReader<String[]>() {
			public String[] read(ResultSet rs) throws Exception {
				return new String[] { rs.getString("C_PORT_CODE"), rs.getString("C_PORT_NAME"), rs.getString("C_ASS_CODE"),
						rs.getString("C_MANAGER_NAME"), rs.getString("C_DV_DISPLAY_MODE") };
			}
		}, params);
		ReportTemplateDataView view = new ReportTemplateDataView();
		StringBuffer codes = new StringBuffer();
		StringBuffer names = new StringBuffer();
		// Codes and names are joined with commas in row order. The asset code, the manager name
		// (stored in C_DESC) and the display mode (stored in C_REPORT_TYPE) are overwritten on
		// each row while the view's asset code is still null or empty. So the first row with a
		// non-empty asset code decides them, and with no rows the codes and names stay empty.
		for (String[] row : rows) {
			codes.append(codes.length() > 0 ? "," : "").append(row[0]);
			names.append(names.length() > 0 ? "," : "").append(row[1]);
			if (view.getC_PORT_ASS_CODE() == null || view.getC_PORT_ASS_CODE().length() == 0) {
				view.setC_PORT_ASS_CODE(row[2]);
				view.setC_DESC(row[3]);
				view.setC_REPORT_TYPE(row[4]);
			}
		}
		view.setC_REPORT_CODE(reportCode);
		view.setC_REPORT_TIME(reportTime);
		view.setC_PORT_CODE(codes.toString());
		view.setC_PORT_NAME(names.toString());
		return view;
	}

	/**
	 * 上一期间的报表数据行数
	 */
	public int getLastPeriodReportCount(String reportCode, String portCode, String reportType, String reportTime,
			String managerCode) throws Exception {
		List<Integer> counts = query(" SELECT COUNT(*) AS CNT FROM T_F_RC_REP_TBDATA WHERE C_REPORT_CODE = ? AND C_PORT_CODE = ? "
				+ " AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? AND C_MANAGER_CODE = ? ", new RowReader<Integer>() {
					public Integer read(ResultSet rs) throws Exception {
						return rs.getInt("CNT");
					}
				}, reportCode, portCode, reportType, reportTime, managerCode);
		// COUNT(*) without GROUP BY returns one row, so the empty check is only a fallback; the
		// count is 0 when nothing matches.
		return counts.isEmpty() ? 0 : counts.get(0);
	}

	/**
	 * 清空报表某管理人、期间、类型下监控的组合（T_F_RC_REP_TBDATA_RELA）
	 */
	public void deleteAllPort(ReportTbData tbData) throws Exception {
		// A null manager code is written as a single space, the same substitution insetAllPort
		// uses, so this delete matches rows that were inserted without a manager.
		update(" DELETE FROM T_F_RC_REP_TBDATA_RELA WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? AND C_REPORT_TIME = ? AND C_MANAGER_CODE = ? ",
				tbData.getC_REPORT_CODE(), tbData.getC_REPORT_TYPE(), tbData.getC_REPORT_TIME(),
				tbData.getC_MANAGER_CODE() == null ? " " : tbData.getC_MANAGER_CODE());
	}

	/**
	 * 记录报表某管理人、期间、类型下监控的一个组合
	 */
	public void insetAllPort(ReportTbData tbData) throws Exception {
		// C_IDEN comes from the database sequence, and each call inserts one row for tbData's
		// single port code.
		update(" INSERT INTO T_F_RC_REP_TBDATA_RELA (C_IDEN, C_REPORT_CODE, C_REPORT_TYPE, C_REPORT_TIME, C_MANAGER_CODE, C_PORT_CODE) "
				+ " VALUES (SEQU_F_RC_REP_TBDATA_RELA.NEXTVAL, ?, ?, ?, ?, ?) ", tbData.getC_REPORT_CODE(), tbData.getC_REPORT_TYPE(),
				tbData.getC_REPORT_TIME(), tbData.getC_MANAGER_CODE() == null ? " " : tbData.getC_MANAGER_CODE(), tbData.getC_PORT_CODE());
	}

	/**
	 * 报表某类型、期间已锁定的组合（T_F_RC_REP_LOCK 中组合级别的锁定记录）；
	 * 期间为期末日期，锁定记录的期间为该日期或以该日期结尾的“期初|期末”
	 */
	public List<String> getPortListForReport(String reportCode, String reportType, String reportTime) throws Exception {
		// Only lock rows with a manager of a single space and status LOCK count. The LIKE pattern
		// "%|" plus reportTime also matches ranges stored as "begin|end" that end at reportTime;
		// with reportTime X, both "X" and "A|X" match.
		return query(" SELECT DISTINCT C_PORT_CODE FROM T_F_RC_REP_LOCK WHERE C_REPORT_CODE = ? AND C_REPORT_TYPE = ? "
				+ " AND (C_REPORT_TIME = ? OR C_REPORT_TIME LIKE ?) AND C_MANAGER_CODE = ? AND C_LOCK_STATUS = ? ORDER BY C_PORT_CODE ",
				new RowReader<String>() {
					public String read(ResultSet rs) throws Exception {
						return rs.getString("C_PORT_CODE");
					}
				}, reportCode, reportType, reportTime, "%|" + reportTime, " ", "LOCK");
	}
}
