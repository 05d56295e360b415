/*
 * Reads voucher entries from T_D_AI_ACT_VAL, deletes whole vouchers, and answers the lookups
 * voucher screens need: a portfolio's plan on a date, lock state, balances, names and parameters.
 * Nearly every method goes through query, which prepares the SQL and binds the arguments in order.
 * It then turns each row into one element through a RowReader and closes what it opened. Parameter
 * maps are read through str, split, ports and date, so a missing key binds as an empty string.
 * deleteZHVoucher runs its lookups on the connection it holds, and getVchByDvaItem uses the one
 * its caller passes.
 */
package com.brabelor.fina.vc.vch.dao;

import com.brabelor.fina.vc.vch.pojo.VchQuery;
import com.brabelor.fina.vc.vch.pojo.VchQueryFactor;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.servlet.pojo.QueryRes;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 凭证数据操作：凭证即核算数据（T_D_AI_ACT_VAL）中按组合、凭证日期、凭证号归组的分录。
 */
public class VchDao extends GeneralDao {
	/**
	 * Cast from the constructor's SQLBuilder; queryByConditionPage and queryByConditionCount take
	 * their WHERE text from it.
	 */
	private VchSqlBuilder vchSqlBuilder = null;

	/** 组合在某日执行的科目方案（AO_LEVEL） */
	private static final String PLAN_SQL = " SELECT B.C_PORT_CODE, B.C_PLAN_CODE, P.C_PLAN_NAME FROM V_E_EXEC_PLAN_RELA B "
			+ " LEFT JOIN T_E_EXEC_PLAN P ON B.C_PLAN_CODE = P.C_PLAN_CODE WHERE B.C_PLAN_TYPE = 'AO_LEVEL' AND B.N_CHECK_STATE = 1 "
			+ " AND B.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND TO_DATE(?, 'yyyy-MM-dd') BETWEEN B.D_BEGIN AND B.D_END ";

	public VchDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		vchSqlBuilder = (VchSqlBuilder) sqlBuilder;
	}

	/**
	 * query advances the cursor itself and calls read once per row, so read only takes values from
	 * the current row.
	 */
	private interface RowReader<T> {
		T read(ResultSet rs) throws Exception;
	}

	/**
	 * Parameters are bound 1-based in argument order: a String[] goes through sqlOverLongCondition
	 * as one array for a TABLE(?) placeholder, and anything else goes through setObject. A null
	 * connection means this call opens and later releases its own; a given connection is left open
	 * for the caller. Exceptions propagate after the result set and statement are closed.
	 */
	private <T> List<T> query(Connection given, String sql, RowReader<T> reader, Object... params) throws Exception {
		List<T> list = new ArrayList<T>();
		Connection conn = given;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			if (conn == null) {
				conn = loadNewConnection();
			}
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
			// Releasing a caller's connection here would break deleteZHVoucher, which keeps using
			// the same connection for its delete batch after each lookup.
			if (given == null) {
				releaseConnection(conn);
			}
		}
	}

	/**
	 * Null becomes an empty string, so an absent map key binds as an empty string instead of null.
	 */
	private static String str(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static String[] split(Object value) {
		String text = str(value).trim();
		// The empty check matters because "".split(",") yields one empty element, which would bind
		// a single blank code. Pieces are not trimmed, so "P1, P2" gives P1 and " P2".
		return text.length() == 0 ? new String[0] : text.split(",");
	}

	/** 组合代码：ARRAY_C_PORT_CODE 或 ARRAY_PORT_CODE（逗号分隔），都没有时 C_PORT_CODE */
	private static String[] ports(HashMap<String, Object> paraMap) {
		// ARRAY_C_PORT_CODE wins over ARRAY_PORT_CODE, which wins over C_PORT_CODE; the chosen
		// value is read as text and split on commas.
		Object value = paraMap.get("ARRAY_C_PORT_CODE") != null ? paraMap.get("ARRAY_C_PORT_CODE") : paraMap.get("ARRAY_PORT_CODE");
		return split(value != null ? value : paraMap.get("C_PORT_CODE"));
	}

	/** 日期（yyyy-MM-dd）：D_CHK_ACC_BETEEN，没有时 D_DATE */
	private static String date(HashMap<String, Object> paraMap) {
		// The result is text for TO_DATE(?, 'yyyy-MM-dd'); with neither key present, it is empty.
		return str(paraMap.get("D_CHK_ACC_BETEEN") != null ? paraMap.get("D_CHK_ACC_BETEEN") : paraMap.get("D_DATE"));
	}

	/**
	 * Element order is portfolio code, plan code, plan name; callers read the plan code at index
	 * 1.
	 */
	private static final RowReader<String[]> PLAN_READER = new RowReader<String[]>() {
		public String[] read(ResultSet rs) throws Exception {
			return new String[] { rs.getString("C_PORT_CODE"), rs.getString("C_PLAN_CODE"), rs.getString("C_PLAN_NAME") };
		}
	};

	/** 显示转换：组合代码加组合名称 */
	public void buildOtherConvert(QueryRes queryRes) throws Exception {
		if (queryRes.getShowConvertAssemble() == null) {
			queryRes.setShowConvertAssemble(new HashMap<String, HashMap<String, String>>());
		}
		HashMap<String, String> ports = new HashMap<String, String>();
		for (String[] row : query(null, " SELECT C_PORT_CODE, C_PORT_NAME FROM T_P_AB_PORT ", new RowReader<String[]>() {
			public String[] read(ResultSet rs) throws Exception {
				return new String[] { rs.getString("C_PORT_CODE"), rs.getString("C_PORT_NAME") };
			}
		})) {
			// Every portfolio in T_P_AB_PORT is loaded; a code that appears twice keeps the name
			// from its last row.
			ports.put(row[0], row[1]);
		}
		queryRes.getShowConvertAssemble().put("C_PORT_CODE", ports);
	}

	/** 组合在日期（见 ports、date）的科目方案代码；没有时为空串 */
	public String getPlanCode(HashMap<String, Object> paraMap) throws Exception {
		List<String[]> rows = query(null, PLAN_SQL, PLAN_READER, ports(paraMap), date(paraMap));
		// With several portfolios, only the first returned row's plan is used; no row gives an
		// empty string.
		return rows.isEmpty() ? "" : rows.get(0)[1];
	}

	/** 一组组合在日期的科目方案代码，去重后逗号分隔 */
	public String getPortsPlanCode(HashMap<String, Object> paraMap) throws Exception {
		List<String> plans = new ArrayList<String>();
		for (String[] row : query(null, PLAN_SQL, PLAN_READER, ports(paraMap), date(paraMap))) {
			// Keeps first-seen order without repeats: rows (P1,A), (P2,B), (P3,A) give "A,B", and
			// no rows give an empty string.
			if (!plans.contains(row[1])) {
				plans.add(row[1]);
			}
		}
		return String.join(",", plans);
	}

	/** 组合在日期的科目方案：组合代码 -> 方案代码 */
	public HashMap<String, String> getSelectedPortPlanMap(HashMap<String, Object> paraMap) {
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		try {
			for (String[] row : query(null, PLAN_SQL, PLAN_READER, ports(paraMap), date(paraMap))) {
				// A portfolio with more than one active plan on the date keeps the plan from its
				// last row. The LinkedHashMap keeps portfolios in first-insertion order.
				map.put(row[0], row[1]);
			}
		} catch (Exception e) {
			throw new RuntimeException("查询组合科目方案失败：" + e.getMessage(), e);
		}
		return map;
	}

	/** 组合在日期的科目方案代码与名称 */
	public HashMap<String, String> getPlanInfo(HashMap<String, Object> paraMap) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		List<String[]> rows = query(null, PLAN_SQL, PLAN_READER, ports(paraMap), date(paraMap));
		if (!rows.isEmpty()) {
			map.put("C_PLAN_CODE", rows.get(0)[1]);
			map.put("C_PLAN_NAME", rows.get(0)[2]);
		}
		return map;
	}

	/**
	 * 凭证分录：组合（C_PORT_CODE）、凭证日期（D_CHK_ACC）及凭证号（N_VCH_NUM，可空）的分录，带科目全称与辅助核算标识
	 */
	public List<VchQuery> getPZInfo(HashMap<String, Object> paraMap) throws Exception {
		// A blank N_VCH_NUM drops the voucher-number condition and returns every voucher of that
		// portfolio and day.
		String vchNum = str(paraMap.get("N_VCH_NUM")).trim();
		// The subject filters sit in the ON clause, so entries without a matching subject row
		// still come back, with null subject columns.
		String sql = " SELECT A.*, K.C_DV_BOOL_TYPE_AM, K.C_DV_BOOL_TYPE_AUX, K.C_KM_NAME AS C_KM_NAME_FULL, K.C_PLAN_CODE "
				+ " FROM T_D_AI_ACT_VAL A LEFT JOIN T_F_SC_KM K ON A.C_KM_CODE_T = K.C_KM_CODE AND K.N_ORDER = 0 AND K.C_PLAN_CODE = ? "
				+ " WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC = TO_DATE(?, 'yyyy-MM-dd') " + (vchNum.length() > 0 ? " AND A.N_VCH_NUM = ? " : "")
				+ " ORDER BY A.N_VCH_NUM, A.N_FL_NUM ";
		final ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
		// Both arrays follow placeholder order: plan code for the join, portfolio, date, then the
		// voucher number only when the SQL includes it.
		Object[] params = vchNum.length() > 0
				? new Object[] { str(paraMap.get("C_PLAN_CODE")), str(paraMap.get("C_PORT_CODE")), str(paraMap.get("D_CHK_ACC")), vchNum }
				: new Object[] { str(paraMap.get("C_PLAN_CODE")), str(paraMap.get("C_PORT_CODE")), str(paraMap.get("D_CHK_ACC")) };
		return query(null, sql, new RowReader<VchQuery>() {
			public VchQuery read(ResultSet rs) throws Exception {
				// The joined subject columns are set explicitly after ResultToBean maps the row.
				VchQuery vch = (VchQuery) rsTools.ResultToBean(rs, VchQuery.class);
				vch.setC_DV_BOOL_TYPE_AM(rs.getString("C_DV_BOOL_TYPE_AM"));
				vch.setC_DV_BOOL_TYPE_AUX(rs.getString("C_DV_BOOL_TYPE_AUX"));
				vch.setC_KM_NAME_FULL(rs.getString("C_KM_NAME_FULL"));
				vch.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
				return vch;
			}
		}, params);
	}

	/** 组合某年某期（月）的最小、最大凭证号：最小,最大 */
	public String getMinMaxVchNum(String cPortCode, String cYear, int nPeriod) throws Exception {
		// Example: nPeriod 3 gives the suffix 03 and nPeriod 11 gives 11; the result is matched
		// against TO_CHAR(D_CHK_ACC, 'yyyyMM').
		String yearMonth = cYear + (nPeriod < 10 ? "0" : "") + nPeriod;
		List<String> rows = query(null, " SELECT MIN(N_VCH_NUM) AS N_MIN, MAX(N_VCH_NUM) AS N_MAX FROM T_D_AI_ACT_VAL "
				+ " WHERE C_PORT_CODE = ? AND TO_CHAR(D_CHK_ACC, 'yyyyMM') = ? ", new RowReader<String>() {
					public String read(ResultSet rs) throws Exception {
						// An aggregate without GROUP BY returns one row even when there are no
						// entries. The null MIN and MAX read as 0 through getInt, giving "0,0",
						// the same text as the empty fallback.
						return rs.getInt("N_MIN") + "," + rs.getInt("N_MAX");
					}
				}, cPortCode, yearMonth);
		return rows.isEmpty() ? "0,0" : rows.get(0);
	}

	/** 待打印的凭证：组合、凭证起止日期内的凭证（凭证日期|凭证号） */
	public List<String> getAllPriintVch(HashMap<String, Object> paraMap) throws Exception {
		// DISTINCT lists each voucher once however many entries it has. Both dates are inclusive,
		// and each element reads date|number.
		return query(null, " SELECT DISTINCT TO_CHAR(D_CHK_ACC, 'yyyy-MM-dd') AS D_CHK_ACC, N_VCH_NUM FROM T_D_AI_ACT_VAL "
				+ " WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN TO_DATE(?, 'yyyy-MM-dd') AND TO_DATE(?, 'yyyy-MM-dd') "
				+ " ORDER BY D_CHK_ACC, N_VCH_NUM ", new RowReader<String>() {
					public String read(ResultSet rs) throws Exception {
						return rs.getString("D_CHK_ACC") + "|" + rs.getInt("N_VCH_NUM");
					}
				}, str(paraMap.get("C_PORT_CODE")), str(paraMap.get("D_CHK_ACC_START")), str(paraMap.get("D_CHK_ACC_END")));
	}

	/** 删除综合凭证：与给定分录同组合、同凭证日期、同凭证号的全部分录 */
	public void deleteZHVoucher(List<BasePojo> pojoList) throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = loadNewConnection();
			// Deleting by portfolio, date and number removes the whole voucher, not just the entry
			// whose id was given.
			pstmt = conn.prepareStatement(" DELETE FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? AND N_VCH_NUM = ? ");
			for (BasePojo pojo : pojoList) {
				// Each id is resolved on the held connection before any delete runs, because the
				// batch executes only after the loop. An id with no row adds nothing, and two ids
				// from one voucher add the same delete twice.
				List<String[]> keys = query(conn, " SELECT C_PORT_CODE, TO_CHAR(D_CHK_ACC, 'yyyy-MM-dd') AS D_CHK_ACC, N_VCH_NUM "
						+ " FROM T_D_AI_ACT_VAL WHERE C_IDEN = ? ", new RowReader<String[]>() {
							public String[] read(ResultSet rs) throws Exception {
								return new String[] { rs.getString("C_PORT_CODE"), rs.getString("D_CHK_ACC"), rs.getString("N_VCH_NUM") };
							}
						}, pojo.getId());
				for (String[] key : keys) {
					pstmt.setString(1, key[0]);
					pstmt.setDate(2, YssFun.toSqlDate(key[1]));
					// A null voucher number makes Integer.parseInt throw NumberFormatException.
					pstmt.setInt(3, Integer.parseInt(key[2]));
					pstmt.addBatch();
				}
			}
			pstmt.executeBatch();
		} finally {
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}

	/** 某核算项目（C_DVA_ITEM_CODE）在组合（ARRAY_PORT_CODE）、凭证日期（D_CHK_ACC）的分录 */
	public List<BasePojo> getVchByDvaItem(HashMap<String, Object> paraMap, Connection conn) throws Exception {
		final ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
		// Unlike ports(), the portfolio list here comes only from ARRAY_PORT_CODE. A non-null conn
		// is used and left open for the caller.
		return query(conn, " SELECT A.* FROM T_D_AI_ACT_VAL A WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) "
				+ " AND A.D_CHK_ACC = TO_DATE(?, 'yyyy-MM-dd') AND A.C_DVA_ITEM_CODE = ? ORDER BY A.C_PORT_CODE, A.N_VCH_NUM, A.N_FL_NUM ",
				new RowReader<BasePojo>() {
					public BasePojo read(ResultSet rs) throws Exception {
						return rsTools.ResultToBean(rs, VchQuery.class);
					}
				}, split(paraMap.get("ARRAY_PORT_CODE")), str(paraMap.get("D_CHK_ACC")), str(paraMap.get("C_DVA_ITEM_CODE")));
	}

	/** 组合某日是否已锁定（电子对账确认 T_E_CONFIRM 中 C_EXECUTE 为 LOCK）：true/false */
	public String isLockedByCodeAndDate(String portCode, String date) {
		try {
			List<Integer> rows = query(null, " SELECT COUNT(*) AS CNT FROM T_E_CONFIRM WHERE C_PORT_CODE = ? AND D_BIZ_DATE = TO_DATE(?, 'yyyy-MM-dd') "
					+ " AND C_EXECUTE = 'LOCK' ", new RowReader<Integer>() {
						public Integer read(ResultSet rs) throws Exception {
							return rs.getInt("CNT");
						}
					}, portCode, date);
			// Returns the text "true" or "false": true when at least one LOCK row exists for that
			// day.
			return String.valueOf(!rows.isEmpty() && rows.get(0) > 0);
		} catch (Exception e) {
			throw new RuntimeException("查询锁定状态失败：" + e.getMessage(), e);
		}
	}

	/** 多个 组合|日期 的锁定状态：组合|日期 -> true/false */
	public HashMap<String, String> isLockedByCodeAndDate(List<String> portDateList) {
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String portDate : portDateList) {
			// split takes a regex, so the pipe is escaped. An entry without a pipe maps to "false"
			// without a query, parts after the second are ignored, and each entry costs one query
			// on its own connection.
			String[] parts = portDate.split("\\|");
			map.put(portDate, parts.length < 2 ? "false" : isLockedByCodeAndDate(parts[0], parts[1]));
		}
		return map;
	}

	/** 证券名称 */
	public String getZQNameByCode(String secCode) throws Exception {
		List<String> rows = query(null, " SELECT C_SEC_NAME FROM T_P_SV_SEC_BASE WHERE C_SEC_CODE = ? ", new RowReader<String>() {
			public String read(ResultSet rs) throws Exception {
				return rs.getString("C_SEC_NAME");
			}
		}, secCode);
		return rows.isEmpty() ? "" : rows.get(0);
	}

	/** 科目余额：组合（C_PORT_CODE）某日（D_BAL）科目（C_KM_CODE）的本币余额 */
	public String getBalMoneyByCode(HashMap<String, Object> paraMap) throws Exception {
		List<Double> rows = query(null, " SELECT SUM(N_PM_BAL) AS N_PM_BAL FROM T_F_BM_BAL WHERE C_PORT_CODE = ? AND D_BAL = TO_DATE(?, 'yyyy-MM-dd') "
				+ " AND C_KM_CODE = ? ", new RowReader<Double>() {
					public Double read(ResultSet rs) throws Exception {
						return rs.getDouble("N_PM_BAL");
					}
				}, str(paraMap.get("C_PORT_CODE")), str(paraMap.get("D_BAL")), str(paraMap.get("C_KM_CODE")));
		// SUM without GROUP BY always yields a row, and a null sum reads as 0.0. Double formatting
		// gives, for example, "1234.5", and "1.0E7" for ten million.
		return String.valueOf(rows.isEmpty() ? 0.0 : rows.get(0));
	}

	/** 按组合条件分页查询分录 */
	public List<BasePojo> queryByConditionPage(List<VchQueryFactor> factorList, PageInation page) throws Exception {
		// The WHERE from getFactorWhereSql is bound with factorValues, one value per accepted
		// factor in list order, so both must keep the same factors in the same order.
		String where = vchSqlBuilder.getFactorWhereSql(factorList);
		String sql = buildPagingSql(" SELECT A.* FROM T_D_AI_ACT_VAL A " + (where.length() > 0 ? " WHERE " + where : "")
				+ " ORDER BY A.C_PORT_CODE, A.D_CHK_ACC, A.N_VCH_NUM, A.N_FL_NUM ", page);
		final ResultSetTools rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
		return query(null, sql, new RowReader<BasePojo>() {
			public BasePojo read(ResultSet rs) throws Exception {
				return rsTools.ResultToBean(rs, VchQuery.class);
			}
		}, factorValues(factorList));
	}

	/** 按组合条件计数 */
	public int queryByConditionCount(List<VchQueryFactor> factorList) {
		// Uses the same WHERE and values as the paged query but without ordering or paging, so the
		// count matches the pages.
		String where = vchSqlBuilder.getFactorWhereSql(factorList);
		try {
			List<Integer> rows = query(null, " SELECT COUNT(*) AS CNT FROM T_D_AI_ACT_VAL A " + (where.length() > 0 ? " WHERE " + where : ""),
					new RowReader<Integer>() {
						public Integer read(ResultSet rs) throws Exception {
							return rs.getInt("CNT");
						}
					}, factorValues(factorList));
			return rows.isEmpty() ? 0 : rows.get(0);
		} catch (Exception e) {
			throw new RuntimeException("查询凭证数量失败：" + e.getMessage(), e);
		}
	}

	private static Object[] factorValues(List<VchQueryFactor> factorList) {
		List<Object> values = new ArrayList<Object>();
		if (factorList != null) {
			for (VchQueryFactor factor : factorList) {
				String field = factor.getC_FIELD_NAME();
				// Field names must look like plain identifiers: C_PORT_CODE passes, while
				// A.C_PORT_CODE or a name with spaces is skipped and adds no value.
				if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
					continue;
				}
				// Example: relation " in " with value "P1,P2" binds the array [P1, P2] to one
				// TABLE(?) placeholder; any other relation binds the raw value.
				boolean in = "IN".equalsIgnoreCase(factor.getC_RELATION() == null ? "" : factor.getC_RELATION().trim());
				values.add(in ? split(factor.getC_FIELD_VALUE()) : factor.getC_FIELD_VALUE());
			}
		}
		return values.toArray();
	}

	/** 资产净值与现金差额：组合某日资产统计中指标 ZCJZ 与 XJCE 的本币值（ZCJZ,XJCE） */
	public String calculateSZJZ_XJCE(String portCode, String date) {
		try {
			HashMap<String, Double> values = new HashMap<String, Double>();
			for (Object[] row : query(null, " SELECT C_KEY_CODE, SUM(N_PORT_COST) AS N_VALUE FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? "
					+ " AND D_ASTSTAT = TO_DATE(?, 'yyyy-MM-dd') AND C_KEY_CODE IN ('ZCJZ', 'XJCE') GROUP BY C_KEY_CODE ", new RowReader<Object[]>() {
						public Object[] read(ResultSet rs) throws Exception {
							return new Object[] { rs.getString("C_KEY_CODE"), rs.getDouble("N_VALUE") };
						}
					}, portCode, date)) {
				values.put((String) row[0], (Double) row[1]);
			}
			// A key with no rows reads 0.0, so ZCJZ at 100.5 with no XJCE row gives "100.5,0.0".
			return (values.containsKey("ZCJZ") ? values.get("ZCJZ") : 0.0) + "," + (values.containsKey("XJCE") ? values.get("XJCE") : 0.0);
		} catch (Exception e) {
			throw new RuntimeException("查询资产净值失败：" + e.getMessage(), e);
		}
	}

	/** 核算项目（业务流水）对应的功能代码 */
	public String queryYwlsFuncode(String accBusItem) {
		try {
			List<String> rows = query(null, " SELECT C_FUN_CODE FROM T_S_DVA_ITEM WHERE C_DVA_ITEM_CODE = ? ", new RowReader<String>() {
				public String read(ResultSet rs) throws Exception {
					return rs.getString("C_FUN_CODE");
				}
			}, accBusItem);
			// Both a missing item and a null function code give an empty string.
			return rows.isEmpty() || rows.get(0) == null ? "" : rows.get(0);
		} catch (Exception e) {
			throw new RuntimeException("查询功能代码失败：" + e.getMessage(), e);
		}
	}

	/** 组合（逗号分隔）的并行组合代码，逗号分隔 */
	public String getPortPall(String ports) throws Exception {
		// The (Object) cast below passes the String[] as one vararg element. Without it, Java
		// would take the array as the whole Object... list and bind each code as a separate
		// parameter.
		List<String> rows = query(null, " SELECT C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL WHERE N_CHECK_STATE = 1 "
				+ " AND C_PORT_CODE IN (SELECT * FROM TABLE(?)) ", new RowReader<String>() {
					public String read(ResultSet rs) throws Exception {
						return rs.getString("C_PORT_CODE_PALL");
					}
				}, (Object) split(ports));
		// Codes are joined in row order without removing repeats; no rows give an empty string.
		return String.join(",", rows);
	}

	/** 组合的核算参数值（参数代码 dspCode；参数不分日期，actDate 不作条件） */
	public String getPortParamInfo(String dspCode, String actDate, String portCode) {
		try {
			List<String> rows = query(null, " SELECT C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS WHERE C_DSP_CODE = ? AND C_PORT_CODE = ? "
					+ " AND N_CHECK_STATE = 1 ", new RowReader<String>() {
						public String read(ResultSet rs) throws Exception {
							return rs.getString("C_DV_PARAMS_VALUE");
						}
					}, dspCode, portCode);
			// When several checked rows share the code and portfolio, the first returned row wins.
			return rows.isEmpty() ? "" : rows.get(0);
		} catch (Exception e) {
			throw new RuntimeException("查询组合参数失败：" + e.getMessage(), e);
		}
	}
}
