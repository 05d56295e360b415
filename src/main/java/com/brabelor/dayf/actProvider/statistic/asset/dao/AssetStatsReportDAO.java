package com.brabelor.dayf.actProvider.statistic.asset.dao;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Data access methods that query total and subtotal asset statistics for portfolios.
 */
public class AssetStatsReportDAO extends BaseAct {
	public AssetStatsReportDAO() {}

	/**
	 * Stores the given connection for every query in this class. An instance made with the
	 * no-argument constructor needs a connection set before use.
	 */
	public AssetStatsReportDAO(Connection conn) {
		setDbConn(conn);
	}

	/**
	 * 查询唯一项目的值
	 */
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode) throws SQLException {
		double value = 0.0;
		// Missing required arguments return 0.0 without touching the database. navType is not
		// checked and is bound even when null.
		if (port == null || statsDate == null || keyCode == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// For C_NAV_TYPE 'TOTAL_ALL', the value comes from N_VA_RATE rather than the market value
		// column. Callers read both cases under the single alias N_PORT_MV.
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE,  N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? " );
		// INSTR(...) = 0 keeps only rows whose C_KM_CODE has no underscore. This excludes the
		// class rows that carry a suffix after '_'.
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND C_KEY_CODE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A" );

		try {
			Object[] params = { port, statsDate, navType, keyCode };

			logger.log("queryTotalItem:" );

			logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			// When more than one row matches, the loop keeps the last row read. When none match,
			// the result stays 0.0.
			while (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}

		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!", e);
			throw e;
		} finally {
			// Both the result set and the statement are released here whether the query succeeds
			// or fails. The connection itself is left open for later calls.
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 查询唯一项目收盘的值
	 */
	public double queryTotalItemClose(String port, Date statsDate, String navType, String keyCode) throws SQLException {
		double value = 0.0;
		if (port == null || statsDate == null || keyCode == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
		sqlBuffer.append(" ELSE A.N_CLOSE_PORT_MV END AS N_CLOSE_PORT_MV  " );
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " );
		sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );

		try {
			Object[] params = { port, statsDate, navType, keyCode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			while (rs.next()) {
				value = rs.getDouble("N_CLOSE_PORT_MV");
			}

		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 查询多个组合合计项目的值
     */
    public HashMap<String, BigDecimal> portsTotalItem(String ports, Date statsDate, String navType, String keyCode) throws SQLException {
        HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();
        if (ports == null || statsDate == null || keyCode == null) {
            return map;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.C_PORT_CODE  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND A.D_ASTSTAT = ? " );
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );

        try {
            // The ports string is split on commas and sent as one collection bound to TABLE(?).
            // Spaces around codes are not trimmed. For example, "P1,P2" binds two codes.
            Object[] params = { sqlOverLongCondition(ports), statsDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                // Each row is keyed by port code. If two rows share a port, the later one
                // overwrites the earlier. A NULL amount is stored as a null value under that key.
                map.put(rs.getString("C_PORT_CODE"), rs.getBigDecimal("N_PORT_MV"));
            }

        } catch (SQLException e) {
            logger.log("查询合计项目的值时失败!", e);
            throw e;
        } catch (Exception e) {
            logger.log("查询合计项目的值时失败!", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return map;
    }

    /**
     * Wraps every failure, including a null conds, in a plain Exception. Callers see the cause
     * only through getCause.
     */
    public Array sqlOverLongCondition(String conds) throws Exception {
        Array array = null;

        try {
            OraDbTool dbTool = OraDbTool.newInstance();

            array = dbTool.sqlOverLongCondition(conds.split(","), getDbConn());

        } catch (Exception ex) {
            throw new Exception(ex);
        }

        return array;
    }

    /**
     * 查询唯一项目的发生值
     */
    public double queryTotalItem(String port, Date startDate, Date endDate, String navType, String keyCode) throws SQLException {
        double value = 0.0;
        if (port == null || startDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" WHEN ? = 'SSZB' THEN A.N_AMOUNT   " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        // If endDate is null, BETWEEN compares against NULL and no row matches, so the method
        // returns 0.0 without raising an error.
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? " );
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );

        try {
            // The first placeholder sits in the CASE expression, so keyCode is bound twice: once
            // for the 'SSZB' test and once for the C_KEY_CODE filter. Any new placeholder must
            // keep this array in the same order as the "?" marks in the SQL.
            Object[] params = { keyCode, port, startDate, endDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                // Values are added up over every day in the BETWEEN range, with both ends
                // included. If no rows match, the result is 0.0.
                value += rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            logger.log("查询合计项目的值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }
    
    /**
     * 查询唯一项目的值基金收益按照期间汇总。
     */
    public double queryTotalIncome(String port,Date startDate,Date endDate,String navType) throws SQLException {
		double value = 0;
		// Only port and startDate are checked here. A null endDate or navType still runs the
		// query.
		if (port == null || startDate == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The navType argument is bound to C_KEY_CODE. SUM with NVL always returns exactly one
		// row, so the result is 0 when nothing matches.
		sqlBuffer.append("SELECT nvl(sum(T.N_VA_RATE),0) as TOTALVALUE FROM T_R_FR_ASTSTAT t WHERE t.d_aststat between ? and ? and t.c_port_code = ? AND t.c_key_code = ?");
		try {
			Object[] params = { startDate, endDate, port, navType };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value = value + rs.getDouble("TOTALVALUE");
			}
		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
    }

    /**
     * 根据组合 分级组合 起始日期 结束日期以及指标代码获取一段时间内的指标之和
     */
    public double queryTotalItem(String port, String portCls, Date startDate, Date endDate, String navType, String keyCode) throws SQLException {
        double value = 0.0;
        if (port == null || startDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? " );
        // NVL(SUBSTR(code,5),' ') takes the code from the fifth character on. Example: 'ABC_B1'
        // gives 'B1'. A code of four characters or fewer gives NULL, which becomes ' ', so passing
        // " " as portCls matches those rows.
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? " );

        try {
            Object[] params = { port, startDate, endDate, navType, keyCode, portCls };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value = value + rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            logger.log("根据组合 分级组合 ，起始日期  结束日期 以及指标代码获取一段时间内的指标之和时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }


    public double queryTotalItem(String port, String classPort, Date statsDate, String navType, String keyCode) throws SQLException {
        double value = 0.0;
        if (port == null || statsDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, " );
        // N_PORT_COST follows the same TOTAL_ALL substitution as N_PORT_MV, so either column can
        // be returned below.
        sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN A.N_VA_RATE ELSE A.N_PORT_COST END AS N_PORT_COST " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        // A null or empty classPort chooses the no-underscore filter. Anything else filters by the
        // class suffix. The params built below must follow the same branch, or the binds shift.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );
        } else {
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? " );
        }
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? " );
        sqlBuffer.append(" AND A.C_KEY_CODE = ? " );

        try {
            Object[] params = null;
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[] { port, statsDate, navType, keyCode };
            } else {
                params = new Object[] { port, classPort, statsDate, navType, keyCode };
            }

            logger.log("queryTotalItem:");

            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            // Only the first matching row is read here, unlike the other methods, which loop to
            // the last row.
            if (rs.next()) {
                if (ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)) { // 货币基金特殊处理
                    value = rs.getDouble("N_PORT_COST");
                } else {
                    value = rs.getDouble("N_PORT_MV");
                }
            }

        } catch (SQLException e) {
            logger.log("查询分级组合合计项目值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 获取合计项目的值
     */
    public double getTotalItem(String port, String classPort, Date statsDate, String navType, String keyCode) throws SQLException {
        double value = 0.0;
        // classPort is required here because it is compared directly against the class suffix.
        if (port == null || classPort == null || statsDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? " );
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? " );
        // INSTR = 4 keeps only codes whose first underscore is at position 4, such as 'ABC_B1'.
        // Together with the SUBSTR filter, this selects the class row named by classPort.
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");

        try {
            Object[] params = { port, classPort, statsDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    public double queryTotalItem(String port, List<String> classPort, Date statsDate, String navType, String keyCode) throws Exception {
        double value = 0.0;
        // A null list returns 0.0 without querying. Any failure further on is logged and rethrown
        // as is.
        if (port == null || classPort == null || statsDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') IN (SELECT * FROM TABLE(?)) " );
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? " );
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");
        try {
            OraDbTool dbTool = OraDbTool.newInstance();
            // The class list is sent as one collection for TABLE(?). An empty list matches no rows
            // and leaves 0.0.
            Array array = dbTool.sqlOverLongCondition(classPort.toArray(new String[0]), this.getDbConn());

            Object[] params = { port, array, statsDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }

        } catch (Exception e) {
            logger.log("查询多个分级组合时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 货币基金基金资产净值
     */
    public double queryHbjjAssetValue(String port, Date statsDate) throws SQLException {
        double value = 0.0;
        if (port == null || statsDate == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?" );
        // The nav type and key code are fixed in the SQL, so only port and date are bound.
        sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0" );

        try {
            Object[] params = { port, statsDate };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            logger.log("查询货币基金资产净值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * 货币基金分级资产净值
     */
    public double queryHbjjAssetValue(String port, String classPort, Date statsDate) throws SQLException {
        double value = 0.0;
        // classPort is not checked for null. A null bind never equals the NVL result, so the query
        // would return no row and 0.0.
        if (port == null || statsDate == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? AND A.D_ASTSTAT = ?" );
        sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0" );

        try {
            Object[] params = { port, classPort, statsDate };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            logger.log("查询货币分级资产净值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

}
