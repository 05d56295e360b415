/*
 * Builds the higher-level subject rows of the full valuation table from the detail asset
 * statistics of one portfolio and day. A caller first removes that day's earlier summary rows with
 * delete. Then, for each subject level, it calls sumAssetByLevel, which cuts every detail subject
 * code to the code length of that level and totals the rows sharing a prefix, and passes the
 * result to insert. All three methods work on the one connection given to the constructor, which
 * this class neither commits nor closes.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.pojo.AssetSumPojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 汇总项资产统计：把资产统计表（T_R_FR_ASTSTAT）的明细行按核算方案的科目级别汇总到上级科目，
 * 写入估值表全量数据表T_R_FR_AST_ALL（N_LEVEL为科目级别，明细行的N_LEVEL为0）。
 */
public class AssetSumDAO {

	private static Logger logger = LogManager.getLogger(AssetSumDAO.class);

	private Connection conn = null;

	public AssetSumDAO(Connection conn) {
		this.conn = conn;
	}

	/**
	 * 删除组合统计日已有的汇总数据（明细行保留）
	 * @param port
	 * @param statsDate
	 * @param detailLog
	 * @throws SQLException
	 */
	public void delete(String port, Date statsDate, StatsExecuteDetailLog detailLog) throws SQLException {
		try {
			// Running this before insert for the same portfolio and date keeps the summary rows of
			// an earlier run from staying beside the new ones.
			QueryRunner.update(this.conn, "DELETE FROM T_R_FR_AST_ALL WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND N_LEVEL > 0",
					port, YssFun.toSqlDate(statsDate));
		} catch (SQLException e) {
			// The detail log is optional; the same exception is rethrown after logging, so the
			// caller's flow still stops.
			if (detailLog != null) {
				detailLog.setBusiItemName("汇总项统计");
				detailLog.createErrorTableLog("删除汇总项统计数据失败 " + e.getMessage());
			}
			logger.log("删除汇总项统计数据失败", e);
			throw e;
		}
	}

	/**
	 * 科目方案各级科目代码的长度：科目结构（如4222）的前level段长度之和，加上段间的分隔符'.'（如1102.01）
	 */
	private int kmLength(String planCode, int level) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String spec = null;
		try {
			pst = QueryRunner.preparedStatement(this.conn,
					"SELECT C_KM_SPEC FROM T_F_SC_KM_RELA WHERE C_PLAN_CODE = ? AND N_CHECK_STATE = 1", planCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				spec = rs.getString("C_KM_SPEC");
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		int length = 0;
		// Worked example: spec 4222 at level 2 gives 4 for the first segment plus 2 and one
		// separator for the second, so 7, the length of 1102.01; level 3 adds 3 more for 10. With
		// no checked plan row, spec stays null and the length is 0.
		for (int i = 0; spec != null && i < level && i < spec.length(); i++) {
			length += Character.getNumericValue(spec.charAt(i)) + (i > 0 ? 1 : 0);
		}
		return length;
	}

	/**
	 * 按科目级别汇总：把科目代码长于该级的明细行按该级科目代码汇总
	 * @param port
	 * @param statsDate
	 * @param planCode 科目方案
	 * @param level 科目级别
	 * @return 各上级科目的汇总行，N_DETAIL为该科目是否为明细科目
	 * @throws SQLException
	 */
	public List<AssetSumPojo> sumAssetByLevel(String port, Date statsDate, String planCode, int level)
			throws SQLException {
		List<AssetSumPojo> result = new ArrayList<AssetSumPojo>();
		int length = kmLength(planCode, level);
		// A length of 0 comes from a plan without a checked structure row or from a level below 1.
		// It yields an empty list instead of summing every code under an empty prefix.
		if (length <= 0) {
			return result;
		}
		// Only detail codes longer than the level length are summed, so codes already at that
		// level or above are not counted again, and TOTAL rows are left out. The left join keeps
		// sums whose prefix has no subject in the plan, with a null name and detail flag 0.
		String sql = "SELECT A.C_KM_CODE, K.C_KM_NAME, NVL(K.N_DETAIL, 0) AS N_DETAIL, A.N_AMOUNT, A.N_ORIG_COST,"
				+ " A.N_ORIG_MV, A.N_ORIG_IV, A.N_PORT_COST, A.N_PORT_MV, A.N_PORT_IV FROM ("
				+ " SELECT C_KM_CODE, SUM(N_AMOUNT) AS N_AMOUNT, SUM(N_ORIG_COST) AS N_ORIG_COST,"
				+ " SUM(N_ORIG_MV) AS N_ORIG_MV, SUM(N_ORIG_IV) AS N_ORIG_IV, SUM(N_PORT_COST) AS N_PORT_COST,"
				+ " SUM(N_PORT_MV) AS N_PORT_MV, SUM(N_PORT_IV) AS N_PORT_IV FROM ("
				+ " SELECT SUBSTR(C_KM_CODE, 1, ?) AS C_KM_CODE, N_AMOUNT, N_ORIG_COST, N_ORIG_MV, N_ORIG_IV, N_PORT_COST,"
				+ " N_PORT_MV, N_PORT_IV FROM T_R_FR_ASTSTAT"
				+ " WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? AND C_NAV_TYPE NOT IN ('TOTAL', 'TOTAL_ALL')"
				+ " AND LENGTH(C_KM_CODE) > ?) GROUP BY C_KM_CODE) A"
				+ " LEFT JOIN T_F_SC_KM K ON K.C_KM_CODE = A.C_KM_CODE AND K.C_PLAN_CODE = ?"
				+ " ORDER BY A.C_KM_CODE";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Bind order follows the placeholders: prefix length, portfolio, date, the same length
			// again for the LENGTH filter, then plan code.
			pst = QueryRunner.preparedStatement(this.conn, sql, length, port, YssFun.toSqlDate(statsDate), length,
					planCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				AssetSumPojo pojo = new AssetSumPojo();
				pojo.setC_PORT_CODE(port);
				pojo.setD_ASTSTAT(YssFun.formatDate(statsDate));
				pojo.setN_LEVEL(level);
				pojo.setC_KM_CODE(rs.getString("C_KM_CODE"));
				pojo.setC_KM_NAME(rs.getString("C_KM_NAME") == null ? " " : rs.getString("C_KM_NAME"));
				pojo.setN_DETAIL(rs.getInt("N_DETAIL"));
				pojo.setN_AMOUNT(rs.getBigDecimal("N_AMOUNT"));
				pojo.setN_ORIG_COST(rs.getBigDecimal("N_ORIG_COST"));
				pojo.setN_ORIG_MV(rs.getBigDecimal("N_ORIG_MV"));
				pojo.setN_ORIG_IV(rs.getBigDecimal("N_ORIG_IV"));
				pojo.setN_PORT_COST(rs.getBigDecimal("N_PORT_COST"));
				pojo.setN_PORT_MV(rs.getBigDecimal("N_PORT_MV"));
				pojo.setN_PORT_IV(rs.getBigDecimal("N_PORT_IV"));
				result.add(pojo);
			}
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 写入汇总行
	 * @param list
	 * @throws SQLException
	 */
	public void insert(List<AssetSumPojo> list) throws SQLException {
		if (list == null || list.isEmpty()) {
			return;
		}
		String sql = "INSERT INTO T_R_FR_AST_ALL (C_IDEN, D_ASTSTAT, C_PORT_CODE, C_NAV_TYPE, N_LEVEL, C_KM_CODE, C_KM_NAME,"
				+ " C_KEY_CODE, C_KEY_NAME, N_AMOUNT, N_ORIG_COST, N_ORIG_MV, N_ORIG_IV, N_PORT_COST, N_PORT_MV, N_PORT_IV)"
				+ " VALUES (SEQ_R_FR_AST_ALL.NEXTVAL, ?, ?, 'HZX', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		PreparedStatement pst = null;
		try {
			pst = this.conn.prepareStatement(sql);
			for (AssetSumPojo pojo : list) {
				// java.sql.Date.valueOf needs D_ASTSTAT as yyyy-mm-dd text. The subject code and
				// name are each bound twice, filling both the subject columns and the key columns.
				QueryRunner.setPreStatementParams(pst, java.sql.Date.valueOf(pojo.getD_ASTSTAT()), pojo.getC_PORT_CODE(),
						pojo.getN_LEVEL(), pojo.getC_KM_CODE(), pojo.getC_KM_NAME(), pojo.getC_KM_CODE(),
						pojo.getC_KM_NAME(), pojo.getN_AMOUNT(), pojo.getN_ORIG_COST(), pojo.getN_ORIG_MV(),
						pojo.getN_ORIG_IV(), pojo.getN_PORT_COST(), pojo.getN_PORT_MV(), pojo.getN_PORT_IV());
				pst.addBatch();
			}
			// All rows go in one batch; the fixed nav type HZX and the sequence value for C_IDEN
			// are set inside the SQL itself.
			pst.executeBatch();
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
}
