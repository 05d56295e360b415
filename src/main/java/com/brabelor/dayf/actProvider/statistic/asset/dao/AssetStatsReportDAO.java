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
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;
import java.util.ArrayList;
import com.brabelor.dayf.actProvider.statistic.asset.ZcjzSumService;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.util.Map;
import java.util.Objects;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.pub.util.HolidaysAide;
import java.util.Calendar;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.exception.YssRuntimeException;

/**
 * Data access methods that query total and subtotal asset statistics for portfolios.
 */
public class AssetStatsReportDAO extends BaseAct {
	/**
	 * Leaves the connection unset, so one must be set before any method that calls getDbConn()
	 * runs.
	 */
	public AssetStatsReportDAO() {}

	/**
	 * Binds the DAO to the caller's connection; every query except the two pool-based ones runs on
	 * it and so shares its transaction state.
	 */
	public AssetStatsReportDAO(Connection conn) {
		setDbConn(conn);
	}

	/**
	 * 查询唯一项目的值
	 */
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode) throws SQLException {
		// Returns the whole-portfolio value of one item on one date, or 0.0 when port, date or
		// keyCode is null or no row matches; navType is not checked, and a null navType binds as
		// NULL, which never satisfies C_NAV_TYPE = ?, so the result is 0.0.
		double value = 0.0;
		if (port == null || statsDate == null || keyCode == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// One CASE yields a single output column for both kinds of item: N_VA_RATE when the row is
		// TOTAL_ALL, N_PORT_MV for everything else.
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE,  N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_ASTSTAT = ? " );
		// INSTR(C_KM_CODE,'_') = 0 keeps only codes with no underscore, so class rows such as
		// '831_A' are left out and only the whole-portfolio row is read.
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND C_KEY_CODE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A" );

		try {
			// The four values must stay in placeholder order: port, date, navType, keyCode.
			Object[] params = { port, statsDate, navType, keyCode };

			logger.log("queryTotalItem:" );

			// The executable SQL is logged at debug level with the parameter values substituted by
			// SqlWrapper, which is useful for replaying the query by hand.
			logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

			rs = pst.executeQuery();
			// When several rows match, the value of the last row fetched is returned, and the
			// query sets no ordering; with no rows the initial 0.0 stays.
			while (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}

		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!", e);
			throw e;
		} finally {
			// Cleanup runs in finally, so the statement is released both after success and after
			// the SQLException is logged and rethrown.
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 查询唯一项目收盘的值
	 */
	public double queryTotalItemClose(String port, Date statsDate, String navType, String keyCode) throws SQLException {
		// Same filter as the single-date queryTotalItem, but it reads the closing-position column
		// N_CLOSE_PORT_MV for rows that are not TOTAL_ALL; it returns 0.0 for null port, date or
		// keyCode, or when nothing matches.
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
			// Only the message is logged before the exception is rethrown to the caller.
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
        // Builds a map from portfolio code to value for a comma-separated list of ports; a null
        // argument gives an empty map instead of an exception.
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
        // TABLE(?) unnests a collection bound as one parameter, so the number of ports is not
        // limited by the length of the SQL text.
        sqlBuffer.append(" WHERE A.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND A.D_ASTSTAT = ? " );
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );

        try {
            // The first parameter is the Array built from the port string, e.g. 'P1,P2' becomes a
            // two-element array; the other three follow placeholder order.
            Object[] params = { sqlOverLongCondition(ports), statsDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                // A port matched by several rows keeps the value of the last one put; BigDecimal
                // keeps the stored precision instead of rounding to double.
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
     * Turns a comma-separated string into a java.sql.Array through OraDbTool on this DAO's
     * connection, for use with TABLE(?); a null string makes split throw inside the try, and that
     * error is rethrown wrapped.
     */
    public Array sqlOverLongCondition(String conds) throws Exception {
        Array array = null;

        try {
            OraDbTool dbTool = OraDbTool.newInstance();

            // String.split drops trailing empty strings, so 'A,B,' still yields just two elements.
            array = dbTool.sqlOverLongCondition(conds.split(","), getDbConn());

        } catch (Exception ex) {
            // Any failure is rethrown as a plain Exception with the original as its cause, so
            // callers that only catch SQLException see a different type.
            throw new Exception(ex);
        }

        return array;
    }

    /**
     * 查询唯一项目的发生值
     */
    public double queryTotalItem(String port, Date startDate, Date endDate, String navType, String keyCode) throws SQLException {
        // Sums one whole-portfolio item over an inclusive date range; endDate is not null-checked,
        // and a null end date binds as NULL in BETWEEN, so no rows match and 0.0 is returned.
        double value = 0.0;
        if (port == null || startDate == null || keyCode == null) {
            return value;
        }

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE " );
        // keyCode is also bound into the CASE: when it is 'SSZB' the row's N_AMOUNT is summed in
        // place of N_PORT_MV, though a TOTAL_ALL row still yields N_VA_RATE because that branch is
        // tested first.
        sqlBuffer.append(" WHEN ? = 'SSZB' THEN A.N_AMOUNT   " );
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? " );
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );

        try {
            // keyCode appears twice, first for the CASE placeholder and last for the WHERE filter;
            // the array must follow that placeholder order.
            Object[] params = { keyCode, port, startDate, endDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                // Values accumulate across the dates in range, e.g. 100 on one day and 150 on the
                // next give 250.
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
		// Sums N_VA_RATE over an inclusive date range for one port; nothing filters on C_NAV_TYPE
		// or C_KM_CODE, so class rows with the same key code are summed together with the
		// whole-portfolio row.
		double value = 0;
		if (port == null || startDate == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// NVL(SUM(...),0) makes the aggregate return one row holding 0 rather than NULL when
		// nothing matches.
		sqlBuffer.append("SELECT nvl(sum(T.N_VA_RATE),0) as TOTALVALUE FROM T_R_FR_ASTSTAT t WHERE t.d_aststat between ? and ? and t.c_port_code = ? AND t.c_key_code = ?");
		try {
			// The argument named navType fills the C_KEY_CODE placeholder; no nav-type filter
			// exists in this query.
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
        // Sums one item of one class over an inclusive date range; the class is matched on the
        // text of C_KM_CODE from its fifth character, not on a separate class column.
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
        // SUBSTR(code,5) returns everything from the fifth character, so '831_A' gives 'A'; codes
        // of four characters or fewer give NULL, which NVL turns into ' ', so passing ' ' as
        // portCls selects those short-code rows.
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? " );

        try {
            // portCls is bound last to match the final placeholder; a null portCls never equals
            // anything, so the sum stays 0.0.
            Object[] params = { port, startDate, endDate, navType, keyCode, portCls };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Each matching day adds its value, so the result is the period total for that
                // class.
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


    /**
     * Reads one item for either the whole portfolio or one class on one date, choosing the filter
     * by whether classPort is empty, and for ports of the CLS_HB category returns the cost column
     * instead of market value.
     */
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
        // A second CASE gives the cost column N_PORT_COST, again falling back to N_VA_RATE for
        // TOTAL_ALL rows, so the Java side can choose between the two columns afterwards.
        sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN A.N_VA_RATE ELSE A.N_PORT_COST END AS N_PORT_COST " );
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        // An empty classPort keeps only rows without an underscore; otherwise the class text after
        // position 4 must equal classPort.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 " );
        } else {
            sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? " );
        }
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? " );
        sqlBuffer.append(" AND A.C_KEY_CODE = ? " );

        try {
            Object[] params = null;
            // The parameter array is built with the same emptiness test as the WHERE clause so the
            // counts line up: four values without a class, five with one, classPort in second
            // place.
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[] { port, statsDate, navType, keyCode };
            } else {
                params = new Object[] { port, classPort, statsDate, navType, keyCode };
            }

            logger.log("queryTotalItem:");

            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            // Only the first row is read here, unlike the neighbouring methods that keep the last
            // row of a loop.
            if (rs.next()) {
                // The cost or market-value choice is made once per port by ActUtil.isBelongTo, not
                // per row, so every row of such a port reads N_PORT_COST.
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
        // Reads one class-level value on one date; all of port, classPort, date and keyCode must
        // be non-null or 0.0 is returned without a query.
        double value = 0.0;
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
        // INSTR = 4 also excludes short codes whose NVL result is ' ', so unlike the date-range
        // class query, a classPort of ' ' matches nothing here.
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");

        try {
            Object[] params = { port, classPort, statsDate, navType, keyCode };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);

            rs = pst.executeQuery();
            while (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }

        } catch (SQLException e) {
            // The exception is rethrown without logging.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

    /**
     * Looks up a value for any of several classes of one port; if more than one class matches, the
     * value of the last row fetched is returned, not a sum.
     */
    public double queryTotalItem(String port, List<String> classPort, Date statsDate, String navType, String keyCode) throws Exception {
        double value = 0.0;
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
            // The list is converted to an Array on the same connection for TABLE(?); an empty list
            // gives an empty collection, the IN matches nothing and 0.0 is returned.
            Array array = dbTool.sqlOverLongCondition(classPort.toArray(new String[0]), this.getDbConn());

            // The Array takes the second placeholder, between port and date, matching the IN
            // subquery's position in the SQL.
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
        // Reads the whole-portfolio ZCJZ total with nav type TOTAL on one date; only port and date
        // are bound, because both codes are literals in the SQL.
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
        // Class-level version of the ZCJZ lookup; classPort is not null-checked, and a null binds
        // as NULL and matches no row, giving 0.0.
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
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? AND A.D_ASTSTAT = ?" );
        // INSTR = 4 limits the match to class rows, so a short whole-portfolio code cannot match
        // even when classPort is ' '.
        sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 4" );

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

	/**
	 * 计算证券大类权价市值
	 * @param port
	 * @param secVar
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double statsMktValueBySec(String port, String secVar, Date statsDate) throws SQLException, YssException {
		// Adds up full market value for one security category on one date: cost plus adjustment
		// plus accrued interest for investment rows, and cost plus interest for the money-market
		// style rows; 0 is returned when port or date is null.
		double mktValue = 0;
		if (port != null && statsDate != null) {
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				// Both UNION ALL branches left-join their cost rows to interest (and, in the
				// first, adjustment) rows on port, date, security and investment class, so a
				// missing partner row contributes 0 via decode; the category is the whole variety
				// code when it has two characters or fewer, else the text before the first
				// underscore, e.g. 'AB_CD' gives 'AB', and a longer code without underscore gives
				// NULL and never matches.
				String qySql = "select c_sec_var, d_aststat, c_port_code, sum(n_full_mv) as n_full_mv "
						+ "from (select stk.*, case when length(stk.c_sec_var_mx) <= 2 then stk.c_sec_var_mx "
						+ "else SubStr(stk.c_sec_var_mx,1,INSTR(stk.c_sec_var_mx, '_') - 1) end as c_sec_var "
						// 取证券大类投资
						+ "from (select cb.c_sec_code, cb.d_aststat, cb.c_port_code, "
						+ "cb.n_port_mv + decode(yzj.n_port_mv, null, 0, yzj.n_port_mv) + decode(lx.n_port_mv, null, 0, lx.n_port_cost) as n_full_mv, "
						+ "cb.c_sec_var_code as c_sec_var_mx "
						// 取出成本
						+ "from (select * from T_R_FR_ASTSTAT where c_nav_type = 'SEC' and c_dai_code = 'ZQTZ_CB') cb "
						// 左关联直接点，取证券交易调整部分
						+ "left join (select * from T_R_FR_ASTSTAT where c_dai_code = 'ZQTZ_YZJ') yzj "
						+ "on cb.c_port_code = yzj.c_port_code and cb.d_aststat = yzj.d_aststat and cb.c_sec_code = yzj.c_sec_code and cb.c_dv_invest_cls = yzj.c_dv_invest_cls "
						// 取出应计利息
						+ "left join (select * from T_R_FR_ASTSTAT where c_dai_code = 'YFLX_ZQ') lx "
						+ "on cb.c_port_code = lx.c_port_code and cb.d_aststat = lx.d_aststat and cb.c_sec_code = lx.c_sec_code and cb.c_dv_invest_cls = lx.c_dv_invest_cls "
						
						+ "union all "
						
						+ "select cb.c_sec_code, cb.d_aststat, cb.c_port_code, "
						+ "cb.n_port_mv + decode(lx.n_port_mv, null, 0, lx.n_port_cost) as n_full_mv, "
						+ "cb.c_sec_var_code as c_sec_var_mx "
						// 取出成本
						+ "from (select * from t_r_fr_aststat where c_dai_code in ('HBFZ_CJ',  'HBZC_CJ',  'HBZC_CK',  'HBFZ_CK',  'YSPJ')) cb  "
						// 取出应计利息
						+ "left join (select *  from t_r_fr_aststat a "
						+ " where a.c_dai_code in  ('YFLX_ZQ', 'YSLX_ZQ', 'DYSY')) lx "
						+ "on cb.c_port_code = lx.c_port_code "
						+ " and cb.d_aststat = lx.d_aststat and cb.c_sec_code = lx.c_sec_code and cb.c_dv_invest_cls = lx.c_dv_invest_cls) stk) "
						+ "where c_sec_var = ? and d_aststat = ? and c_port_code = ? "
						+ "group by c_sec_var, d_aststat, c_port_code ";
				// Parameters follow the outer WHERE: secVar, date, port; filtering happens after
				// the union and grouping on category, date and port leaves at most one row.
				Object[] params = { secVar, statsDate, port };
				pst = QueryRunner.preparedStatement(getDbConn(), qySql, params);
				rs = pst.executeQuery();
				// With no matching holdings the loop never runs and 0 is returned.
				while (rs.next()) {
					mktValue = rs.getDouble("n_full_mv");
				}
			} catch (SQLException e) {
				logger.log("计算证券大类权价市值时失败!", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
		return mktValue;
	}
	
	/**
	 * 获取指定合计项目－指定组合，指定日期指定指标项的最近一日
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public java.util.Date queryLastTotalItemDate(String port,					// 组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException{				// 合计项目代码
		// Returns the latest date strictly before statsDate on which the whole-portfolio item
		// exists, or null when any argument is null or no earlier row exists.
		Date date = null;
		if(port != null && statsDate != null && keyCode != null && navType !=null ){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
			// The strict < excludes statsDate itself: with rows on days 3, 4 and 5 and statsDate
			// on day 5, day 4 is returned.
			sqlBuffer.append(" AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.");
			sqlBuffer.append("C_KEY_CODE = ?");
			try{
				Object[] params = {port, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				// MAX over zero rows still returns one row holding NULL, so getDate yields null
				// and that becomes the result.
				while (rs.next()){
					date = rs.getDate("D_ASTSTAT");
				}				
			}catch(SQLException e){
				logger.log("获取指定合计项目-指定组合，指定日期指定指标项的最近一日时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return date;
	}
	
	/**
	 * 获取指定合计项目－指定组合，指定日期指定指标项的最近一日
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public java.util.Date queryLastTotalItemDate(String port,					// 主组合代码
			String classPort,				// 分级组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException {				// 合计项目代码
		// Class version of the previous-date lookup; classPort is not null-checked, and a null
		// binds as NULL and yields a null date.
		Date date = null;
		if(port != null && statsDate != null && keyCode != null && navType !=null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT MAX(A.D_ASTSTAT) AS D_ASTSTAT ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			// Here SUBSTR is compared without NVL or an INSTR test, so short codes (SUBSTR gives
			// NULL) never match, and any code whose text from position 5 equals classPort matches
			// wherever its underscore sits.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND SUBSTR(A.C_KM_CODE,5) = ? ");
			sqlBuffer.append(" AND A.D_ASTSTAT < ? AND A.C_NAV_TYPE = ? AND A.");
			sqlBuffer.append("C_KEY_CODE = ?");
			try{
				Object[] params = {port, classPort, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					date = rs.getDate("D_ASTSTAT");
				}			
			}catch(SQLException e){
				logger.log("获取指定合计项目-指定组合，指定日期指定指标项的最近一日时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return date;
	}
	
	/**
	 * 根据产品计划数组、获取指定合计项目的值
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @param pdCodeAry
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String,Object> queryTotalItemByPdCode(java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode,					// 合计项目代码
			Array pdCodeAry) 					// 产品计划代码数组
	throws SQLException {				
		// Maps each product code found in the Array to its whole-portfolio value; the map is
		// created lazily, so null is returned, not an empty map, when arguments are null or no row
		// matches.
		HashMap<String,Object> valueMap = null;
		if(pdCodeAry != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_PORT_CODE, ");
			sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'   ");
			sqlBuffer.append(" THEN A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
		
			try{
				// pdCodeAry is bound as is for TABLE(?), so the caller must supply a database
				// Array, for example one built with sqlOverLongCondition.
				Object[] params = {pdCodeAry, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					if(valueMap == null){
						valueMap = new HashMap<String,Object>();
					}
					String port = rs.getString("C_PORT_CODE");			
					double value = rs.getDouble("N_PORT_MV");
					// The first value seen for a port is kept and later rows for it are ignored,
					// the opposite of the map methods that overwrite.
					if(!valueMap.containsKey(port))
						valueMap.put(port, value);
				}			
			}catch(SQLException e){
				logger.log("根据产品计划数组、获取指定合计项目的值时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return valueMap;
	}

	/**
	 * 查询合计项目的值（成本）
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public double queryTotalItemCost(String port,					// 组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) 				// 合计项目代码
	throws SQLException {				
		// Cost counterpart of the single-date queryTotalItem: same whole-portfolio filter, reading
		// N_PORT_COST for rows that are not TOTAL_ALL; null port, date or keyCode gives 0.0.
		double value = 0.0;
		if(port != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
			sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
			try{
				Object[] params = {port, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询合计项目的值(成本)时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return value;
	}
	
	/**
	 * 查询合计项目的值（成本）
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public double queryTotalItemCost(String port,					// 主组合代码
			String classPort,				// 分级组合代码
			java.util.Date statsDate, 		// 统计日期
			String navType,					// 合计项目类型
			String keyCode) 				// 合计项目代码
	throws SQLException {				
		// All of port, classPort, date and keyCode must be non-null, else 0.0 is returned without
		// touching the database.
		double value = 0.0;
		if(port != null && classPort != null && statsDate != null && keyCode != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			// INSTR = 4 keeps only codes whose first underscore is at position 4, such as '841_A';
			// with the SUBSTR filter this selects the row of the class named by classPort.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? ");
			sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");
			try{
				// Order follows the placeholders: port, class text, date, navType, keyCode.
				Object[] params = {port, classPort, statsDate, navType, keyCode};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询分级组合合计项目值（成本）时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
		return value;
	}

	/**
	 * 查询货币基金资产净值(成本)
	 * @param port
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 */
	public  double queryHbjjAssetValueCost(String port, java.util.Date statsDate) throws SQLException {
		// Cost version of the money-market ZCJZ whole-portfolio lookup; only port and date are
		// bound because nav type and key code are literals.
		double value = 0.0;
		if(port != null && statsDate != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();				
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?");
			sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0");
			try{
				Object[] params = {port, statsDate};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}			
			}catch(SQLException e){
				logger.log("查询货币基金资产净值(成本)时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}				
		}
		return value;
	}
	
	/**
	 * 查询分级货币基金资产净值(成本)
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @return
	 * @throws SQLException
	 */
	public  double queryHbjjAssetValueCost(String port, String classPort,java.util.Date statsDate) throws SQLException {
		// Class cost version; classPort is not null-checked, and a null class binds as NULL,
		// giving 0.0.
		double value = 0.0;
		if(port != null && statsDate != null){
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();				
			sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
			sqlBuffer.append(" ELSE A.N_PORT_COST END AS N_PORT_COST  ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? AND A.D_ASTSTAT = ?");
			sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 4");
			try{
				Object[] params = {port, classPort, statsDate};
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
				rs = pst.executeQuery();
				while (rs.next()){
					value = rs.getDouble("N_PORT_COST");			
				}
			}catch(SQLException e){
				logger.log("查询货币分级资产净值（成本）时失败!", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}			
		}
		return value;
	}
	
	
	/**
	 * 获取指定日期内存款市值
	 * @param startDate
	 * @param endDate
	 * @param port
	 * @throws SQLException
	 */
	public double depositNetValue(java.util.Date startDate, java.util.Date endDate, String port) throws SQLException {
		// Sums market value of deposit-type rows over an inclusive date range; NVL makes the SUM
		// row hold 0 when nothing matches, and no argument is null-checked.
		double value = 0;				
		PreparedStatement pst = null;
		ResultSet rs = null;	
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		// The inner join keeps only rows whose item code exists in T_S_DAI_ITEM; N_FUND_WAY is
		// selected but the sum is not multiplied by it, so values are not signed.
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND ( A.D_ASTSTAT BETWEEN ? AND ? ) ");
		buffer.append(" AND A.C_DAI_CODE IN ('HBZJ','HBZC_CK') ");
		// A row counts if its account type is ACC_SAV or its variety code starts with 'CK'.
		buffer.append(" AND (A.C_DV_ACC_TYPE = 'ACC_SAV' OR A.C_SEC_VAR_CODE LIKE 'CK%') ");

		java.sql.Date sqlStartDate = YssFun.toSqlDate(startDate);
		java.sql.Date sqlEndDate = YssFun.toSqlDate(endDate);
		
		try{							
			// The dates are bound as java.sql.Date values produced by YssFun.toSqlDate, in BETWEEN
			// order start then end.
			Object[] params = {port, sqlStartDate, sqlEndDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			// An aggregate without GROUP BY always returns exactly one row, so the loop runs once.
			while(rs.next()){
				value = rs.getDouble("N_PORT_MV");
			}
		}catch(SQLException e){
			logger.log("获取存款市值时失败!",e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		
		return value;		
	}
	/**
	 * 根据日期、指定组合项、合计项目类型、保存字段来获取对应的业务数据值
	 * @param portList
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 */
	public HashMap<String,Double> assetTotalItemValue(List<String> portList, java.util.Date statsDate, 		// 日期
			String navType,					// 合计项目类型
			String keyCode) throws SQLException {			// 合计项目代码
		// Maps each port in the list to its whole-portfolio value on one date; the list is joined
		// into a comma string and then turned into an Array for TABLE(?).
		HashMap<String,Double> totalItemMap = new HashMap<String,Double>();			// 返回的数据
		StringBuffer sqlBuf = new StringBuffer();
		StringBuffer ports = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portString = "";
		for (String port : portList) {
			ports.append(port);
			ports.append(",");
		}
		portString = ports.toString();
		// Trailing-separator handling is delegated to StringUtil.delLastSplitMark and only runs
		// when at least one port was appended.
		if (ports.length() > 0) {
			portString = StringUtil.delLastSplitMark(portString, ",");
		}
		try {
			Array portArray = null;
			OraDbTool dbTool = OraDbTool.newInstance();
			// The Array is built on this DAO's connection, the same one that then executes the
			// query.
			portArray = dbTool.sqlOverLongCondition(portString.split(","), getDbConn());
			sqlBuf.append(" SELECT CASE  WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN ");
			sqlBuf.append(" A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV, ");
			sqlBuf.append(" A.C_PORT_CODE FROM T_R_FR_ASTSTAT A ");
			sqlBuf.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
			sqlBuf.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuf.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ");
			
			Object[] params = {portArray, statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuf.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// A port matched by several rows keeps the value of the last row put.
				totalItemMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_PORT_MV"));// 根据组合代码来保存合计项目的值
			}
			// Returning inside try still runs finally, so the result set and statement are closed
			// on this path.
			return totalItemMap;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} catch (Exception e) {
			logger.log("获取数据时失败!", e);
		} finally {
			// Closing uses the DbFun helpers for the result set and statement, in that order.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return totalItemMap;
	}

	/**
	 * Returns the signed market-value total of one item for a port on one date: each row's
	 * N_PORT_MV is multiplied by the item's N_FUND_WAY, so a row of 500 with way -1 adds -500.
	 */
	public double assetItemBlanace(String port, Date accDate, String actItemCode, String andClause) throws SQLException {
		double value = 0d;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV *B.N_FUND_WAY),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		// andClause is appended verbatim, so it must begin with a space and AND and contain no
		// placeholders, since only three values are bound; a null would append the word null.
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = { port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			// A single aggregate row is read; NVL ensures 0 instead of NULL when nothing matches.
			if(rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码、业务日期和核算项目 从净值表获取组合指定的核算项目汇总的市值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 获取组合中估值方法为 VM_TYCBF 的证券成本合计
     * @param port     组合
     * @param accDate  统计的时间
     * **/
    public double assetItemBlanaceCost(String port, Date accDate, String andClause) throws SQLException {
        // Sums N_PORT_COST of SEC rows whose security has a valuation-plan row with method
        // VM_TYCBF; the join is on security code alone, so each matching plan row repeats the
        // asset row in the sum.
        double value = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_COST),0) N_PORT_COST ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" INNER JOIN T_P_AO_VAL_PLAN C ");
        buffer.append(" ON  A.C_SEC_CODE=C.C_SEC_CODE  ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  and  C.C_DV_VAL_METH='VM_TYCBF' and A.C_NAV_TYPE='SEC' ");
        // andClause is appended verbatim and must add its own AND with no placeholders, because
        // only port and date are bound.
        buffer.append(andClause);
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = { port, sqlAccDate };
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if(rs.next()) {
                value = rs.getDouble("N_PORT_COST");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }


    /**
     * 获取组合中估值方法为 VM_TYCBF 的证券市值合计
     * @param port     组合
     * @param accDate  统计的时间
     * **/
    public double assetItemBlanaceMv(String port, Date accDate, String andClause) throws SQLException {
        // Market-value counterpart of assetItemBlanaceCost: the same join and filters, summing
        // N_PORT_MV.
        double value = 0d;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN T_P_AO_VAL_PLAN C ");
        buffer.append(" ON  A.C_SEC_CODE=C.C_SEC_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? and  C.C_DV_VAL_METH='VM_TYCBF' and A.C_NAV_TYPE='SEC' ");
        buffer.append(andClause);
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = { port, sqlAccDate };
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if(rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

	/**
	 * Multi-port version of assetItemBlanace: grouped by port, returning port to total, and the
	 * sum is not multiplied by N_FUND_WAY, unlike the single-port method.
	 */
	public HashMap<String, BigDecimal> assetItemBlanace(List<String> portList, Date accDate, String actItemCode, String andClause) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, BigDecimal> map = new HashMap<String, BigDecimal>();
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_PORT_CODE, NVL(SUM(A.N_PORT_MV),0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE IN(SELECT * FROM TABLE(?)) AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		buffer.append(andClause);
		// GROUP BY is appended after andClause, so the clause may only add WHERE conditions.
		buffer.append(" GROUP BY A.C_PORT_CODE ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		// 组合代码拼成逗号分隔串, 再转为数组参数传给 TABLE(?)
		StringBuffer ports = new StringBuffer();
		for (String port : portList) {
			ports.append(port).append(",");
		}
		if (ports.length() > 0) {
			StringUtil.delLastSplitMark(ports, ",");
		}
		try {
			// The port string goes through sqlOverLongCondition, whose split drops a trailing
			// empty element, so a list of two ports yields two array elements.
			Object[] params = { sqlOverLongCondition(ports.toString()), sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				map.put(rs.getString("C_PORT_CODE"), rs.getBigDecimal("N_PORT_MV"));
			}
			// Returning from try still closes the statement in finally.
			return map;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} catch (Exception e) {
			// Non-SQL failures are logged and not rethrown, so the caller may receive an empty or
			// partial map.
			logger.log("获取数据时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return map;
	}

	
	/**
	 * 计算个股期权的占用保证金合计
	 */
	public double assetItemBzj(String port, Date accDate, String busiType, String actItemCode) throws SQLException {
		// Sums signed market value of one item, limited to cash accounts that V_P_CO_CASH_SETT
		// lists as margin accounts for the business type, the port and the date.
		double value = 0d;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MV * B.N_FUND_WAY), 0) N_PORT_MV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" join (select a.C_CA_CODE_BAIL as c_ca_code ");
		buffer.append(" from V_P_CO_CASH_SETT a where a.C_BUSI_TYPE = ? ");
		// accDate must lie inside [D_BEGIN, D_END], both ends inclusive, for a settlement setting
		// to count.
		buffer.append(" and a.C_PORT_CODE = ? and ? between a.D_BEGIN and a.D_END) C ");
		buffer.append(" on a.c_ca_code = c.c_ca_code WHERE A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_ASTSTAT = ? AND A.C_DAI_CODE = ? ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			// The subquery's three values (busiType, port, date) come first, then port, date and
			// item code for the outer WHERE, which is why port and date appear twice.
			Object[] params = { busiType, port, sqlAccDate, port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("计算个股期权的占用保证金合计时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 根据组合代码、业务日期 计算社保基金组合的投资组合剩余期限
     *
     * @param port    组合代码
     * @param accDate 业务日期
     * @return 投资组合剩余期限
     * @throws SQLException sql异常
     * @see PreparedStatement
     * @see ResultSet
     */
    public double sbjjPortSyqxOper(String port, Date accDate) throws SQLException {
        // Computes a money-weighted remaining term in days over deposits, bonds and repos:
        // SUM(amount × days) / SUM(amount), rounded to whole days, with DECODE giving 0 when the
        // amounts sum to 0; e.g. 100 at 30 days and 300 at 10 days give (3000 + 3000) / 400 = 15.
        double syqx = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT DECODE(SUM(FM), 0, 0, ROUND(SUM(FZ) / SUM(FM), 0)) AS SYQX ");
        // Deposit branch: days run from accDate to the actual settlement date, and the amount adds
        // the summed CKTZ_ZR sub-records and subtracts the CKTZ_ZQ ones linked by C_IDEN_SUB, for
        // checked deposits traded by accDate and not yet settled.
        buffer.append(" FROM (SELECT '存款投资', N_TD_MONEY * DAYS AS FZ, N_TD_MONEY AS FM ");
        buffer.append(" FROM (SELECT SQ.C_SEC_CODE,SQ.D_SETT_FACT - ? AS DAYS,SQ.N_TD_MONEY + NVL(ZR.N_TD_MONEY, 0) - ");
        buffer.append(" NVL(ZQ.N_TD_MONEY, 0) AS N_TD_MONEY FROM T_D_AC_TRADE_DEP SQ ");
        buffer.append(" left join (select C_IDEN_SUB, SUM(N_TD_MONEY) AS N_TD_MONEY ");
        buffer.append(" from T_D_AC_TRADE_DEP WHERE C_DV_TYPE_SUB = 'CKTZ_ZR' AND N_CHECK_STATE = 1 ");
        buffer.append(" GROUP BY C_IDEN_SUB) ZR on SQ.C_IDEN = ZR.C_IDEN_SUB ");
        buffer.append(" LEFT JOIN (select C_IDEN_SUB, SUM(N_TD_MONEY) AS N_TD_MONEY from T_D_AC_TRADE_DEP ");
        buffer.append(" WHERE C_DV_TYPE_SUB = 'CKTZ_ZQ' AND N_CHECK_STATE = 1 GROUP BY C_IDEN_SUB) ZQ ");
        buffer.append(" ON SQ.C_IDEN = ZQ.C_IDEN_SUB WHERE SQ.C_TD_TYPE = 'CKTZ' AND SQ.C_PORT_CODE = ? ");
        buffer.append(" AND SQ.D_TRADE <= ? AND SQ.D_SETT_FACT > ? AND SQ.N_CHECK_STATE = 1) ");
        buffer.append(" union all ");
        // Bond branch: days are D_AI_END − accDate + 1, and holding money is scaled by the amount
        // left after the summed ZQZH_ZTG amounts, e.g. money 1000 on 100 units with 20 deducted
        // gives 800.
        buffer.append(" SELECT '债券投资', A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM ");
        buffer.append(" FROM (SELECT A.C_SEC_CODE,A.N_PORT_MONEY / A.N_AMOUNT * ");
        buffer.append(" (A.N_AMOUNT - nvl(C.n_td_amount, 0)) as N_PORT_MONEY,B.D_AI_END - ? +1 AS DAYS ");
        buffer.append(" FROM (SELECT A.C_SEC_CODE,SUM(A.N_PORT_MONEY * C.N_FUND_WAY) AS N_PORT_MONEY, ");
        buffer.append(" SUM(A.N_AMOUNT) AS N_AMOUNT FROM T_D_AI_STOCK A, V_S_DA_SEC_VAR B,T_S_DAI_ITEM C ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        buffer.append(" AND A.C_DV_ISSUE_MODE = 'SS' AND A.C_DV_INVEST_CLS <> 'IC_HM' AND B.C_DA_CODE LIKE 'ZQ%' ");
        buffer.append(" AND A.C_DAI_CODE = C.C_DAI_CODE AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ");
        buffer.append(" GROUP BY　A.C_SEC_CODE) A JOIN (SELECT C_SEC_CODE, D_AI_END ");
        buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND D_TO_LIST <= ? ");
        buffer.append(" AND D_OFF_LIST >= ?  AND C_DV_AI_MOD <> 'FI_FT') B ON A.C_SEC_CODE = B.C_SEC_CODE ");
        buffer.append(" LEFT JOIN (select c_sec_code,sum(n_td_amount) as n_td_amount ");
        buffer.append(" from (select a.c_sec_code_i as c_sec_code,sum(a.n_td_amount_i) as n_td_amount ");
        // The deducted amounts come from three trade sets whose due date is accDate or a date
        // given by getday_sec with offsets -1 and -2; each set is grouped per security and the
        // union is summed again per security.
        buffer.append(" from T_D_AC_TRADE_SE a where a.d_sett_due = ? and a.c_dv_issue_mode like 'WSS%' ");
        buffer.append(" and a.c_dv_issue_mode_i = 'SS' and a.c_dv_type_sub = 'ZQZH_ZTG' and a.c_port_code = ? ");
        buffer.append(" group by a.c_sec_code_i union all select a.c_sec_code_i as c_sec_code, ");
        buffer.append(" sum(a.n_td_amount_i) as n_td_amount from T_D_AC_TRADE_SE a  ");
        buffer.append(" where a.d_sett_due = getday_sec(c_sec_code, ?, -1, 'W') ");
        buffer.append(" and a.c_dv_issue_mode like 'WSS%' and a.c_dv_issue_mode_i = 'SS' ");
        buffer.append(" and a.c_dv_type_sub = 'ZQZH_ZTG' and a.c_port_code = ? group by a.c_sec_code_i ");
        buffer.append(" union all select a.c_sec_code_i as c_sec_code,sum(a.n_td_amount_i) as n_td_amount ");
        buffer.append(" from T_D_AC_TRADE_SE a where a.d_sett_due = getday_sec(c_sec_code, ?, -2, 'W') ");
        buffer.append(" and a.c_dv_issue_mode like 'WSS%' and a.c_dv_issue_mode_i = 'SS' and a.c_dv_type_sub = 'ZQZH_ZTG' ");
        buffer.append(" and a.c_port_code = ? group by a.c_sec_code_i) group by c_sec_code) C ON A.C_SEC_CODE = C.C_SEC_CODE) A ");
        buffer.append(" UNION ALL ");
        // Repo branch: days run from accDate to the first settlement date, and the amount adds fee
        // group M1 for XCFE securities or M2 for XSHG and XSHE securities only when the matching
        // parameter value is '1'.
        buffer.append(" SELECT '回购交易', A.N_TD_MONEY * DAYS AS FZ, A.N_TD_MONEY AS FM ");
        buffer.append(" FROM (SELECT HG.C_SEC_CODE, CASE WHEN SEC.C_MKT_CODE IS NOT NULL AND ");
        buffer.append(" SEC.C_MKT_CODE = 'XCFE' AND PARAMS1.C_DV_PARAMS_VALUE = '1' THEN ");
        buffer.append(" HG.N_TD_MONEY + M1_MONEY WHEN SEC.C_MKT_CODE IS NOT NULL AND ");
        buffer.append(" SEC.C_MKT_CODE IN ('XSHG', 'XSHE') AND PARAMS2.C_DV_PARAMS_VALUE = '1' THEN ");
        buffer.append(" HG.N_TD_MONEY + M2_MONEY ELSE HG.N_TD_MONEY END AS N_TD_MONEY, HG.D_SETT_FIRST - ? AS DAYS ");
        buffer.append(" FROM (SELECT SQ.C_SEC_CODE,SQ.C_PORT_CODE,SQ.D_SETT_FIRST,SUM((SQ.N_TD_MONEY + NVL(ZR.N_TD_MONEY, 0) - ");
        buffer.append(" NVL(ZQ.N_TD_MONEY, 0))) AS N_TD_MONEY,SUM((SQ.M1_MONEY + NVL(ZR.M1_MONEY, 0) - NVL(ZQ.M1_MONEY, 0))) AS M1_MONEY, ");
        buffer.append(" SUM((SQ.M2_MONEY + NVL(ZR.M2_MONEY, 0) -NVL(ZQ.M2_MONEY, 0))) AS M2_MONEY ");
        buffer.append(" FROM (SELECT IVT.C_SEC_CODE,IVT.C_IDEN,IVT.C_PORT_CODE,IVT.D_SETT_FIRST,IVT.N_TD_MONEY, ");
        buffer.append(" NVL(M1_FEE.M1_MONEY, 0) AS M1_MONEY,NVL(M2_FEE.M2_MONEY, 0) AS M2_MONEY FROM T_D_AC_TRADE_IVT IVT ");
        buffer.append(" LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS M1_MONEY FROM T_D_AC_TRADE_IVT_FEE ");
        buffer.append(" WHERE C_FEE_CODE IN('ZQL_JYSXF','ZQL_YHSXF','ZQL_JSFWF') GROUP BY C_IDEN_RELA) M1_FEE ");
        buffer.append(" ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_SQ' AND IVT.N_CHECK_STATE = 1 ");
        buffer.append(" AND IVT.d_trade <= ? AND IVT.D_SETT_FIRST > ? AND IVT.c_port_code = ?) SQ ");
        buffer.append(" LEFT JOIN (SELECT IVT.C_IDEN_SUB,SUM(IVT.N_TD_MONEY) AS N_TD_MONEY,SUM(NVL(M1_FEE.M1_MONEY, 0)) AS M1_MONEY, ");
        buffer.append(" SUM(NVL(M2_FEE.M2_MONEY, 0)) AS M2_MONEY FROM T_D_AC_TRADE_IVT IVT LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M1_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN('ZQL_JYSXF','ZQL_YHSXF','ZQL_JSFWF') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M1_FEE ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_ZR' AND IVT.N_CHECK_STATE = 1 AND IVT.c_port_code = ? ");
        buffer.append(" GROUP BY IVT.C_IDEN_SUB) ZR ON SQ.C_IDEN = ZR.C_IDEN_SUB LEFT JOIN (SELECT IVT.C_IDEN_SUB, ");
        buffer.append(" SUM(IVT.N_TD_MONEY) AS N_TD_MONEY,SUM(NVL(M1_FEE.M1_MONEY, 0)) AS M1_MONEY,SUM(NVL(M2_FEE.M2_MONEY, 0)) AS M2_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT IVT LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS M1_MONEY ");
        buffer.append(" FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JYSXF', 'ZQL_YHSXF', 'ZQL_JSFWF') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M1_FEE ON IVT.C_IDEN = M1_FEE.C_IDEN_RELA LEFT JOIN (SELECT C_IDEN_RELA, ");
        buffer.append(" SUM(N_FEE_MONEY) AS M2_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE IN ('ZQL_JSOF', 'YFL_FXJ') ");
        buffer.append(" GROUP BY C_IDEN_RELA) M2_FEE ON IVT.C_IDEN = M2_FEE.C_IDEN_RELA WHERE IVT.C_DT_CODE = 'HGJY_NHG' ");
        buffer.append(" AND IVT.C_TD_TYPE = 'HGJY' AND IVT.C_DV_TYPE_SUB = 'HGJY_ZQ' AND IVT.N_CHECK_STATE = 1 ");
        buffer.append(" AND IVT.c_port_code = ? GROUP BY IVT.C_IDEN_SUB) ZQ ON SQ.C_IDEN = ZQ.C_IDEN_SUB ");
        buffer.append(" GROUP BY SQ.C_SEC_CODE,SQ.C_PORT_CODE,SQ.D_SETT_FIRST) HG LEFT JOIN (SELECT C_SEC_CODE, C_MKT_CODE ");
        buffer.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND D_TO_LIST <= ? AND D_OFF_LIST >= ?) SEC ");
        buffer.append(" ON HG.C_SEC_CODE = SEC.C_SEC_CODE LEFT JOIN (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, C_PORT_CODE ");
        // Each parameter subquery takes the port's own checked V_P_AO_PARAMS value valid on
        // accDate, or, through NOT EXISTS plus UNION ALL, the platform value from V_S_DSP_PARA
        // when the port has none.
        buffer.append(" FROM (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE,? as C_PORT_CODE FROM V_S_DSP_PARA A ");
        buffer.append(" WHERE NOT EXISTS (SELECT C_DSP_CODE FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? AND B.D_BEGIN <= ? ");
        buffer.append(" AND B.D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) UNION ALL SELECT C_DSP_CODE, ");
        buffer.append(" C_DV_PARAMS_VALUE, C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? ");
        buffer.append(" AND N_CHECK_STATE = 1) WHERE C_DSP_CODE = 'AO_M1_HG_CB_001') PARAMS1 ON HG.C_PORT_CODE = PARAMS1.C_PORT_CODE ");
        buffer.append(" LEFT JOIN (SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, C_PORT_CODE FROM (SELECT C_DSP_CODE, ");
        buffer.append(" C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE,? as C_PORT_CODE FROM V_S_DSP_PARA A WHERE NOT EXISTS ");
        buffer.append(" (SELECT C_DSP_CODE FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? AND B.D_BEGIN <= ? AND B.D_END >= ? ");
        buffer.append(" AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) UNION ALL SELECT C_DSP_CODE, C_DV_PARAMS_VALUE, ");
        buffer.append(" C_PORT_CODE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) ");
        buffer.append(" WHERE C_DSP_CODE = 'AO_M2_HG_CB_001') PARAMS2 ON HG.C_PORT_CODE = PARAMS2.C_PORT_CODE) A) ");
        // 将传入的参数对时间类型数据转换为sql类型时间
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            // The array holds 37 values bound strictly in placeholder order across all three
            // branches; any edit to the SQL text means re-counting and reordering this array.
            Object[] params = { sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, sqlAccDate,
                    port, sqlAccDate, port, sqlAccDate, port, sqlAccDate, sqlAccDate, sqlAccDate, port, port, port, sqlAccDate, sqlAccDate, port, port,
                    sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate, port, port, sqlAccDate, sqlAccDate, port, sqlAccDate, sqlAccDate };
            pst = QueryRunner.preparedStatement(this.getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            // The outer aggregate returns one row, so a single read gives the result.
            if (rs.next()) {
                syqx = rs.getDouble("SYQX");
            }
        } catch (SQLException e) {
            logger.log("根据组合代码、业务日期 计算社保基金组合的投资组合剩余期限时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return syqx;
    }

    /**
     * 处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)
     *
     * @param port           组合代码
     * @param classPort      组合级别代码
     * @param accDate        业务日期
     * @return 科目余额之和
     * @throws SQLException    sql异常
     */
    public double assetAzcjzValue(String port, String classPort, Date accDate) throws SQLException {
        // Sums signed N_PORT_MONEY of equity-class (KC_QY) ledger rows for one class of a port on
        // a stock date, counting only classes marked PORT_A.
        double value = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY), 0) N_PORT_MV ");
        buffer.append(" FROM T_D_AI_STOCK A ");
        buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
        buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        // The join keeps classes with check state 0 or above and PORT_A type, matched on both port
        // and class code.
        buffer.append(" JOIN (select * from T_P_AA_PORT_CLS where N_CHECK_STATE >= 0 AND c_dv_port_cls = 'PORT_A') C ");
        buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ");
        // Rows whose C_YEAR_MONTH ends in '00' are left out of the sum.
        buffer.append(" where substr(a.c_year_month, -2, 2) <> '00' ");
        buffer.append(" and A.C_PORT_CODE = ? ");
        buffer.append(" and A.C_PORT_CLS_CODE = ? ");
        buffer.append(" AND A.D_STOCK = ? ");
        buffer.append(" AND A.C_DV_KM_CLS = 'KC_QY' ");
        // Rows booked to the blank class ' ' are excluded as well.
        buffer.append(" AND A.C_PORT_CLS_CODE != ' ' ");
        // 将传入的参数对时间类型数据转换为sql类型时间
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            // Order follows placeholders: port, class code, date.
            Object[] params = { port, classPort, sqlAccDate };
            pst = QueryRunner.preparedStatement(this.getDbConn(), buffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            logger.log("处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }

	/**
	 * 处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)
	 * @param port
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public double assetAzcjzValue(String port, Date accDate)
			throws SQLException {
			
		// Same sum as the class version but over every PORT_A class of the port, since no class
		// code is bound.
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY * B.N_FUND_WAY), 0) N_PORT_MV ");
		buffer.append(" FROM T_D_AI_STOCK A ");
		buffer.append(" JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");	
		buffer.append(" JOIN (select * from T_P_AA_PORT_CLS where N_CHECK_STATE >= 0 AND c_dv_port_cls = 'PORT_A') C ");
		buffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ");
		buffer.append(" where substr(a.c_year_month, -2, 2) <> '00' ");
		buffer.append(" and A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_QY' ");// 科目大类
		buffer.append(" AND A.C_PORT_CLS_CODE != ' ' ");
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			// Only port and date are bound, matching the two placeholders.
			Object[] params = new Object[] { port, sqlAccDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("处理T日A级所有权益科目且为明细科目的科目余额之和(资券通业务)时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param keyCode 指标代码
	 * @param portDaySetList 对应组合的所有运作期限
	 * @return double
	 * @throws SQLException
	 */
	public double queryMaxIndexValueByCondition(String port, Date statsDate,
			String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException {
		// Returns the highest value of an item before statsDate among days that lie inside any of
		// the given operating periods, or 0 when arguments are null or no day qualifies.
		double value = 0;
		if (port == null || statsDate == null || keyCode == null || portDaySetList == null) {
			return value;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");
		// Rows are sorted by value descending, so the first row whose date falls in a period is
		// the maximum.
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");
		try {
			//倒序排名，取最大的运作期限对应的启运日期
			Date staDate = null; //开始日期
			// The loop keeps one D_TO_LIST as the query's lower date bound, replacing it when
			// dateDiff(staDate, candidate) is negative; read with the convention the containment
			// test below relies on, this keeps the earliest start; an empty list leaves null, so
			// no rows match and 0 is returned.
			for (PortClsDaySett daySet : portDaySetList) {
				if (staDate == null) staDate = daySet.getD_TO_LIST();
				if (YssFun.dateDiff(staDate, daySet.getD_TO_LIST()) < 0) {
					staDate = daySet.getD_TO_LIST();
				}
			}
			Object[] params = new Object[] { port, statsDate, staDate,keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				Date asetDate = rs.getDate("D_ASTSTAT");
				// A date qualifies when it is on or after a period's D_TO_LIST and on or before
				// its D_OFF_LIST.
				for (PortClsDaySett daySet : portDaySetList) { // 验证 资产日期的所有数据是否在某一个 符合运作的期限内
					if (YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST()) >= 0 
						&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate) >= 0) {
						value = rs.getDouble("N_PORT_MV");
						// Returning here still closes the statement in finally.
						return value; // 按倒序排列，第一条符合运作期限的即为最大值
					}
				}
			}
		} catch (SQLException e) {
			logger.log("查询数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 批量查询大类
	 * @param totalItemType
	 * @return
	 * @throws SQLException
	 */
	public  HashMap<Date, Double> batchQueryTotalItem(String portCode, Date beginDate,
			Date endDate, String keyCode, String totalItemType, boolean isPortCls) throws SQLException {
		// Maps each date in an inclusive range to one item's value, reading N_VA_RATE for
		// TOTAL_ALL and N_PORT_MV otherwise under one alias; totalItemType must be non-null
		// because equals is called on it.
		HashMap<Date, Double> dayOfBrsy = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		if (totalItemType.equals(AssetItemsConsts.TOTAL_ALL)) {
			sqlBuffer.append(" SELECT N_VA_RATE, D_ASTSTAT");
		} else {
			sqlBuffer.append(" SELECT N_PORT_MV AS N_VA_RATE, D_ASTSTAT");
		}
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		if (isPortCls) { // 查询分级级别的统计数据
			// In the class branch the first parameter is searched for inside C_KM_CODE with INSTR
			// rather than compared with C_PORT_CODE.
			sqlBuffer.append(" WHERE INSTR (A.C_KM_CODE, ?) > 0 and D_ASTSTAT between ? and ? ");// 分级组合
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? order by D_ASTSTAT desc ");
		} else {
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND D_ASTSTAT between ? and ? ");
			sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? AND INSTR (A.C_KM_CODE, '_') = 0  order by D_ASTSTAT desc ");
		}
		try {
			dayOfBrsy = new HashMap<Date, Double>();
			// Both branches have five placeholders in the same order, so one array serves either
			// query.
			Object[] params = new Object[] { portCode, beginDate, endDate,keyCode,totalItemType};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// Keys are dates, so a later row on the same date replaces an earlier one; the
				// descending sort has no effect on HashMap order.
				dayOfBrsy.put(rs.getDate("D_ASTSTAT"), rs.getDouble("N_VA_RATE"));
			}
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dayOfBrsy;
	}

	/**
	 * 获取投资组合的损益类合计 
	 * @param port 组合号
	 * @param lastStockDate 起始日期
	 * @param actDate 统计日期
	 * @return 返回投资组合的损益类合计 
	 * @throws SQLException
	 */
	public double querySylHj(String port, Date lastStockDate,
			Date actDate) throws SQLException {
		// Returns income-class totals minus expense-class totals over inclusive D_CHK_ACC dates:
		// items of class KC_SY with fund way -1 add, those with fund way 1 subtract, and GYBD and
		// GYBD_KTTD are left out of both.
		double value = 0;
		if (port == null || actDate == null) {
			return value;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The left join repeats the single expense total on every income row, so MAX takes it once
		// while SUM adds the income rows, e.g. income 100 and 50 with expenses 30 gives 120.
		sqlBuffer.append("  SELECT SUM(nvl(SR.N_PORT_MONEY,0)) - MAX(nvl(ZC.ZCLHZ,0)) AS SYLHZ,SR.C_PORT_CODE ");//损益类-支出类合计
		sqlBuffer.append("  FROM t_d_ai_act_val sr ");//损益类
		sqlBuffer.append("  LEFT JOIN ");
		sqlBuffer.append("  (SELECT SUM(N_PORT_MONEY) AS ZCLHZ,C_PORT_CODE");// 支出类合计
		sqlBuffer.append("  FROM t_d_ai_act_val zc WHERE  ");
		sqlBuffer.append("  zc.c_port_code = ? AND zc.D_CHK_ACC BETWEEN  ? AND ?  ");// 起始期间
		sqlBuffer.append("  AND zc.C_DAI_CODE IN (SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A ");
		sqlBuffer.append("  WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = 1");
		sqlBuffer.append("  AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD')");
		sqlBuffer.append("  GROUP BY C_PORT_CODE) zc ON sr.c_port_code = zc.c_port_code ");		
		sqlBuffer.append("  where sr.c_port_code = ? AND sr.D_CHK_ACC BETWEEN ? AND ? ");// 起始期间 
		sqlBuffer.append("  AND sr.C_DAI_CODE IN (SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A ");//损益类
		sqlBuffer.append("  WHERE A.C_DV_KM_CLS = 'KC_SY' AND A.N_FUND_WAY = -1");
		// With no income rows the grouped query returns no row and 0 is returned, even if expenses
		// exist.
		sqlBuffer.append("  AND A.C_DAI_CODE != 'GYBD' AND A.C_DAI_CODE != 'GYBD_KTTD') GROUP BY SR.C_PORT_CODE");
		try {
			// The expense subquery's three values come first, then the same three for the income
			// filter.
			Object[] params = new Object[] { port, lastStockDate, actDate, port, lastStockDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("SYLHZ");
			}
		} catch (SQLException e) {
			logger.log("损益类合计时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值
	 * @param port 组合代码
	 * @param statsDate 统计日期
	 * @param keyCode 指标代码
	 * @param portDaySetList 对应组合的所有运作期限
	 * @return HashMap<Date, Double>
	 * @throws SQLException
	 */
	public HashMap<Date, Double> queryMaxIndexValueByCond(String port, Date statsDate,
			String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException {
		// Same search as queryMaxIndexValueByCondition, but returns a one-entry map of the
		// qualifying date to its value, or null when arguments are null or no day qualifies.
		HashMap<Date, Double> maxIndexMap = null;
		double value = 0;
		if (port == null || statsDate == null || keyCode == null || portDaySetList == null) {
			return maxIndexMap;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");
		try {
			//倒序排名，取最大的运作期限对应的启运日期
			Date staDate = null; //开始日期
			// The lower bound is picked with the same dateDiff comparison as the sibling method.
			for (PortClsDaySett daySet : portDaySetList) {
				if (staDate == null) staDate = daySet.getD_TO_LIST();
				if (YssFun.dateDiff(staDate, daySet.getD_TO_LIST()) < 0) {
					staDate = daySet.getD_TO_LIST();
				}
			}
			Object[] params = new Object[] { port, statsDate, staDate,keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				Date asetDate = rs.getDate("D_ASTSTAT");
				for (PortClsDaySett daySet : portDaySetList) { // 验证 资产日期的所有数据是否在某一个 符合运作的期限内
					if (YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST()) >= 0 
						&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate) >= 0) {
						value = rs.getDouble("N_PORT_MV");
						// A fresh map is built only on the first qualifying row, which is then
						// returned at once.
						maxIndexMap = new HashMap<Date, Double>();
						maxIndexMap.put(asetDate, value);
						return maxIndexMap; // 按倒序排列，第一条符合运作期限的即为最大值
					}
				}
			}
		} catch (SQLException e) {
			logger.log("根据组合 日期 指标代码 运作期限获取 符合期间的指标历史最大值 和对应的日期时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return maxIndexMap;
	}
	/**
	 * 统计库存T日所有损益科目发生额之和
	 * @param port 
	 * @param accDate
	 * @param foundWay
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetSykmSumValue(String port, Date accDate, String foundWay) throws SQLException, YssException {
		// Sums N_PORT_MONEY of income-class ledger entries with the given way from both the
		// regular and the temporary entry tables, over the day before accDate through accDate.
		double value = 0;
		// queryActItems returns null rather than an empty list when no item matches.
		List<String> daiList = queryActItems(foundWay);
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strCond = "";
		// The window starts one calendar day before accDate, regardless of holidays.
		Date startDate = YssFun.addDay(accDate, -1);
		try {
			strCond += " AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(daiList)).concat(")") ;
			// The way is compared against the string foundWay, which is also used to choose the
			// item codes.
			strCond += " AND A.N_WAY = ? ";
			String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null,strCond);
			String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null,strCond);
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
			buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");
			pst = getDbConn().prepareStatement(buff.toString());
			// The eight bindings repeat port, start, end and way for each of the two SELECTs
			// joined by UNION ALL, in the order the wrapped SQL expects them.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(startDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, foundWay);
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(startDate));
			pst.setDate(7, YssFun.toSqlDate(accDate));
			pst.setString(8, foundWay);
			rs = pst.executeQuery();
			// Only the N_PORT_MONEY sum is returned; the amount and original-currency sums are
			// read by no one here.
			if(rs.next()) {
				value = rs.getDouble("N_PORT_MONEY");
			}
		} catch (SQLException e) {
			logger.log("统计库存T日所有损益科目发生额之和时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		return value;
	}
	
	/**
	 * 根据科目类型 获取所有的核算项目
	 * @throws SQLException 
	 */
	private List<String> queryActItems(String foundWay) throws SQLException {
		// Collects the income-class item codes whose N_FUND_WAY equals foundWay; the list is
		// created only when a row exists, so no match gives null.
		ArrayList<String> actItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT A.C_DAI_CODE FROM\u3000T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_SY' AND N_FUND_WAY = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, foundWay);
			rs = pst.executeQuery();
			while(rs.next()) {
				if (actItems == null) { // 只有存在核算项目 才构建开辟地址空间
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}
		} catch (SQLException e) {
			logger.log("根据科目类型 获取所有的核算项目时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}
		return actItems;
	}
	
	/**
	 * 根据组合类型：货币型合计取成本，普通类型取市值
	 * @param portList
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, Double> assetTotalItemByPortType(List<String> portList, Date statsDate, String navType, String keyCode)
			throws SQLException {
		// Maps each port to its whole-portfolio value, taking cost for CLS_HB ports and market
		// value otherwise, with the port list passed through the temp-table service.
		HashMap<String, Double> totalItemMap = new HashMap<String, Double>();
		StringBuffer sqlBuf = new StringBuffer();
		StringBuffer ports = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String portString = "";
		for(String port : portList) {
			ports.append(port);
			ports.append(",");
		}
		portString = ports.toString();
		if(ports.length() > 0) {
			portString = StringUtil.delLastSplitMark(portString, ",");
		}
		try {
			// Autocommit is turned off so the port list written by the temp-table service and the
			// query run in one transaction, committed afterwards.
			getDbConn().setAutoCommit(false);
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
			ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
			// The port list is handed to the temp-table service before the query, which selects
			// its ports from R_D_CLR_PORT.
			tempTableService.insertTempPortCodeTable(getDbConn(), portString);
			
			sqlBuf.append(" SELECT CASE  WHEN A.C_NAV_TYPE = 'TOTAL_ALL' THEN ");
			// NVL covers ports missing from T_P_AB_PORT in the left join, which then fall through
			// to N_PORT_MV.
			sqlBuf.append(" A.N_VA_RATE WHEN A.C_NAV_TYPE <> 'TOTAL_ALL' AND NVL(PORT.C_DAT_CLS,' ') = 'CLS_HB' THEN A.N_PORT_COST ");
			sqlBuf.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, ");
			sqlBuf.append(" A.C_PORT_CODE FROM T_R_FR_ASTSTAT A ");
			sqlBuf.append(" LEFT JOIN T_P_AB_PORT PORT ON PORT.C_PORT_CODE = A.C_PORT_CODE ");
			sqlBuf.append(" WHERE A.C_PORT_CODE IN (SELECT c_port_code FROM R_D_CLR_PORT) ");
			sqlBuf.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
			sqlBuf.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ");
			// Only date, navType and keyCode are bound; the port filter comes from the table
			// subquery.
			Object[] params = new Object[] { statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuf.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				totalItemMap.put(rs.getString("C_PORT_CODE"), rs.getDouble("N_PORT_MV"));
			}
			// The temp rows are deleted, then the work is committed and autocommit restored, in
			// that order.
			tempTableService.deleteTempPortCodeTable(getDbConn());
			getDbConn().commit();
			getDbConn().setAutoCommit(true);
		} catch (SQLException e) {
			logger.log("根据组合类型：货币型合计取成本，普通类型取市值时失败!", e);
			// On failure the transaction is ended through DbFun.endTransFinal before the exception
			// is rethrown or logged.
			DbFun.endTransFinal(getDbConn(), true);
			throw e;
		} catch (Exception e) {
			// Non-SQL failures are logged without rethrowing, so the map returned may be empty or
			// partial.
			logger.log("根据组合类型：货币型合计取成本，普通类型取市值时失败!", e);
			DbFun.endTransFinal(getDbConn(), true);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return totalItemMap;	
	}
	/**
     * 根据投资组合、日期和所有自定义费用date对应的基础数据fee，得到指定日期的资产所有费用的金额值
     * 
     * @param port
     * @param accDate
     * @param foundWay
     * @param dvItem
     *            所有自定义费用的基础数据项
     * @return
     */
    public double assetSykmSumValue(String port, Date accDate, String foundWay, String dvItem) throws SQLException, YssException {
        // Like the three-argument assetSykmSumValue but excludes entries whose C_DVA_ITEM_CODE
        // equals dvItem, and adds no N_WAY condition, so foundWay only selects the item codes.
        double value = 0;
        // 得到所有自定义费用
        List<String> daiList = this.queryActItems(foundWay);
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strCond = "";

        // 取前一日（T-1）至当日的数据
        Date startDate = YssFun.addDay(accDate, -1);

        // 拼上所有的自定义费用代码：A.C_DAI_CODE IN ('A','B')
        try {
            // The IN list of item codes is written into the condition text by
            // SqlWrapper.sqlFieldsCondition rather than bound.
            strCond += " AND A.C_DAI_CODE IN (".concat(SqlWrapper.sqlFieldsCondition(daiList)).concat(")");
            // 单引号转义，防止拼接SQL被注入
            strCond += " AND A.c_dva_item_code <> '" + String.valueOf(dvItem).replace("'", "''") + "'";

            String actSql = StockStatsSqlWrapper.getSelectSqlFromActTable(null, strCond);
            String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActTable(null, strCond);
            StringBuffer buff = new StringBuffer();

            buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY");
            buff.append(" FROM ( ").append(actSql).append(" UNION ALL ").append(tempActSql).append(" ) A");

            pst = getDbConn().prepareStatement(buff.toString());
            // Six values are bound: port, start date and end date for each SELECT of the union.
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(startDate));
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.setString(4, port);
            pst.setDate(5, YssFun.toSqlDate(startDate));
            pst.setDate(6, YssFun.toSqlDate(accDate));

            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e) {
            this.logger.log("获取数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return value;
    }
    
    /**
     * 获取指定日期的运营费
     * @param portCode
     * @param actDate
     * @return
     * @throws SQLException
     */
    public double getYYF(String portCode,Date actDate) throws SQLException  {
    	 // Sums signed YFK_YYF balances whose fee code starts with YYL for one stock date; an item
    	 // missing from T_S_DAI_ITEM makes the product NULL, which SUM ignores.
    	 double value=0.0;
         PreparedStatement pst = null;
         ResultSet rs = null;
         StringBuffer buffer=new StringBuffer();
         buffer.append(" select sum(a.n_port_money*b.n_fund_way) from T_D_AI_STOCK a " );
         buffer.append(" left join t_s_dai_item b on a.c_dai_code=b.c_dai_code " );
         buffer.append(" where a.c_port_code = ? and a.d_stock = ? ");
         buffer.append(" and a.c_dai_code='YFK_YYF' and a.c_fee_code like'YYL%'");
         try {
             pst =  this.getDbConn().prepareStatement(buffer.toString());
             pst.setString(1, portCode);
             pst.setDate(2, YssFun.toSqlDate(actDate));
             rs = pst.executeQuery();                              
             // SUM with no rows gives NULL, and getDouble returns 0 for it.
             if (rs.next()) {
            	 value = rs.getDouble(1);
             }
         } catch (SQLException e) {
             this.logger.log("获取运营费时失败!", e);
             throw e;
         } finally {
             DBUtils.cleanUp(rs, pst);
         }
         
         return value;
    	
    }
    
    /**
     * 根据组合  起始日期  结束日期 以及指标代码取得一段时间内的最大指标值
     * 
     * @param port
     * @param startDate
     * @param endDate
     * @param keyCode
     * @return
     */
    public double queryMaxTotalItem(String port, Date startDate, Date endDate, String keyCode) throws SQLException {
        // Returns the largest N_VA_RATE of a key code over an inclusive date range; there is no
        // nav-type or class filter, so class rows take part too, and MAX over nothing gives NULL,
        // read as 0.
        double value = 0;
        if (port == null || startDate == null || keyCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT max(A.N_VA_RATE) as  N_PORT_MV  FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? ");

        try {
            Object[] params = {port, startDate, endDate, keyCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            this.logger.log("根据组合  起始日期  结束日期 以及指标代码获取一段时间内的最大指标值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 根据组合  日期list（逗号分隔） 以及指标代码取得这些日期内的最大指标值
     * 
     * @param portCode
     * @param dateStr
     * @param indexCode
     * @return
     * @throws Exception 
     */
    public double queryMaxTotalItem(String portCode, String dateStr, String indexCode) throws Exception {
        // Returns the largest N_VA_RATE for the dates in a comma-separated string; each date must
        // be written exactly as to_char formats it, yyyy-MM-dd, or it will not match.
        double value = 0;
        if (portCode == null || dateStr == null || indexCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT max(A.N_VA_RATE) as  N_PORT_MV  FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND to_char(A.D_ASTSTAT,'yyyy-MM-dd') in (SELECT * FROM TABLE(?)) ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? ");

        try {
        	Array array = null;
        	OraDbTool dbTool = OraDbTool.newInstance();
        	// The date strings are bound as an Array for TABLE(?), so the list length is not
        	// limited by SQL text length.
        	array = dbTool.sqlOverLongCondition(dateStr.split(","), this.getDbConn());
        	
            Object[] params = {portCode,array, indexCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        } catch (SQLException e) {
            this.logger.log("根据组合  日期list 以及指标代码获取一段时间内的最大指标值时失败!", e);
            throw e;
        }catch(Exception e) {
        	 this.logger.log("根据组合  日期list 以及指标代码获取一段时间内的最大指标值时失败!", e);
             throw e;	
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
	 * 获取近 N日的历史净值的最大值
	 * 
	 * @param inveFee
	 *            InveFee
	 * @param accDate
	 *            Date
	 * @param type
	 *            String
	 * @param days
	 *            int
	 * @throws SQLException 
	 * @return double
	 */
	public double getHistoryIndexForJfr(InveFee inveFee, Date accDate, String type, int days) throws SQLException {
		// Looks back over the last `days` accrual dates before accDate recorded for the fee and
		// returns the highest index value found on those dates, or 0.
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double result = 0.0;
		try {
			// Accrual dates with no index row get 0 through nvl, so they never raise the maximum
			// but still count towards the `days` limit.
			buf.append(" select nvl(max(zb), 0) as n_zb from ");
			// 取计提日之前的历史净值
			buf.append("(select * from (select a.D_TRADE, nvl(b.zb, 0) as zb ");
			buf.append(
					" from (select D_TRADE, C_PORT_CODE from T_D_AI_ACT_VAL where c_port_code = ? and n_check_state = 1 ");
			buf.append(" and c_dva_item_code = 'RCJT_YY' and c_fee_code = ? and c_dai_code = 'YFK_YYF' ");
			buf.append(" and D_TRADE < ?) a ");
			buf.append(" left join (select n_va_rate as zb, D_ASTSTAT, C_PORT_CODE ");
			buf.append(" from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? ");
			buf.append(" and t.C_KEY_CODE = ? ");
			// 取最高净值时，需要区分母组合还是分级组合，分别取的是母组合的净值还是母组合下分级组合对应的净值
			if (StringUtil.IsNullOrEmptyT(inveFee.getC_PORT_CLS_CODE())) {
				buf.append(" and INSTR (t.C_KM_CODE, '_') = 0 ");
			} else {
				buf.append(
						" and INSTR (t.C_KM_CODE, '_') <> 0 and SUBSTR(t.C_KM_CODE,INSTR(t.C_KM_CODE, '_', 1, 1) + 1) = ? ");
			}
			buf.append(" ) b on b.D_ASTSTAT = a.D_TRADE and a.c_port_code = b.C_PORT_CODE) c ");
			// rownum is applied after the inner ORDER BY, so only the most recent `days` accrual
			// rows are kept; e.g. values 1.02, none and 1.05 on the last three give 1.05.
			buf.append(" order by c.D_TRADE desc) where rownum <= ? ");
			pst = this.getDbConn().prepareStatement(buf.toString());
			// The running index keeps positions aligned because the class placeholder exists only
			// in the class branch.
			int index = 1;
			pst.setString(index++, inveFee.getC_PORT_CODE());
			pst.setString(index++, inveFee.getC_FEE_CODE());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, inveFee.getC_PORT_CODE());
			pst.setDate(index++, YssFun.toSqlDate(accDate));
			pst.setString(index++, type);
			if (!StringUtil.IsNullOrEmptyT(inveFee.getC_PORT_CLS_CODE())) {
				pst.setString(index++, inveFee.getC_PORT_CLS_CODE());
			}
			pst.setInt(index++, days);
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getDouble("n_zb");
			}
		} catch (SQLException e) {
			this.logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}
    
    /**
     * 根据投资组合、需查询的所有分级代码（逗号分隔）、日期、净值类型和指标代码，查询各分级组合的合计项目值
     * 
     * @param port
     * @param classPort
     * @param statsDate
     * @param navType
     * @param keyCode
     * @return
     * @throws Exception
     */
    public Map<String, Double> queryFullTotalItem(String port, String classPort, Date statsDate, String navType, String keyCode) throws Exception {
        // Maps each requested class code to its value on one date; the map key is the SUBSTR text,
        // which equals the class code that matched.
        Map<String, Double> value = new HashMap<String, Double>();
        if (port == null || classPort == null || statsDate == null || keyCode == null) {
            return value;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
        sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV,NVL(SUBSTR(A.C_KM_CODE,5),' ') as C_PORT_CLS_CODE  ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND NVL(SUBSTR(A.C_KM_CODE,5),' ') IN(SELECT * FROM TABLE(?)) ");
        sqlBuffer.append(" AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 4 ");

        try {
            // The class list goes through SQLHandleUtil.sqlOverLongCondition, a different helper
            // from this DAO's own sqlOverLongCondition.
            Object[] params = {port, SQLHandleUtil.sqlOverLongCondition(classPort), statsDate, navType, keyCode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                value.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_PORT_MV"));
            }
        } catch (SQLException e) {
            this.logger.log("查询分级组合合计项目值,支持传入多个分级组合（逗号分隔）时失败!", e);
            throw e;
        }catch (Exception e) {
        	 this.logger.log("查询分级组合合计项目值,支持传入多个分级组合（逗号分隔）时失败!", e);
             throw e;
		}finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 批量获取一段时间内各日期下分级组合的指标值
     * 
     * @param portCode
     * @param beginDate
     * @param endDate
     * @param keyCode
     * @param totalItemType
     * @return
     */
    public HashMap<Date, HashMap<String, Double>> batchQueryFJFQZCItem(String portCode, Date beginDate, Date endDate, String keyCode, String totalItemType)
            throws SQLException {
        // Groups class rows over an inclusive date range into date → (C_KM_CODE → value), reading
        // N_PORT_MV regardless of totalItemType, which is only used as the nav-type filter.
        HashMap<Date, HashMap<String, Double>> FJFQZC = null;
        HashMap<String, Double> FQZC = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT N_PORT_MV AS N_VA_RATE, D_ASTSTAT,C_KM_CODE ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        // INSTR(...) > 0 keeps only codes containing an underscore, i.e. class rows.
        sqlBuffer.append(" WHERE INSTR (A.C_KM_CODE, '_') > 0 AND C_PORT_CODE=?  and D_ASTSTAT between ? and ? ");
        sqlBuffer.append(" AND A.C_KEY_CODE = ? AND A.C_NAV_TYPE = ? order by D_ASTSTAT desc ");

        try {
            FJFQZC = new HashMap<Date, HashMap<String, Double>>();
            FQZC = new HashMap<String, Double>();
            Date dateTemp = null;
            Object[] params = {portCode, beginDate, endDate, keyCode, totalItemType};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();

            // 按日期倒序逐行读取，同一日期的分级指标归入同一个Map
            while (rs.next()) {
            	if(dateTemp == null) {
            		dateTemp = rs.getDate("D_ASTSTAT");
            	}
            	// A row joins the current group when its date equals the group's date and its code
            	// is new; otherwise the group is stored and a new one begins, e.g. rows (D2,A),
            	// (D2,B), (D1,A) give {D2:{A,B}, D1:{A}}.
            	if(!FQZC.containsKey(rs.getString("C_KM_CODE")) && Objects.equals(rs.getDate("D_ASTSTAT"), dateTemp)) {
            		FQZC.put(rs.getString("C_KM_CODE"), rs.getDouble("N_VA_RATE"));
            	}else {
            		// A code repeated on the same date starts a new group that later replaces the
            		// earlier one under the same date key.
            		FJFQZC.put(dateTemp, FQZC);
            		FQZC = new HashMap<String, Double>();
            		dateTemp = rs.getDate("D_ASTSTAT");
            		FQZC.put(rs.getString("C_KM_CODE"), rs.getDouble("N_VA_RATE"));
            	}
            }
            // The last group is stored after the loop; with no rows this puts an empty map under a
            // null key.
            FJFQZC.put(dateTemp, FQZC);
        } catch (SQLException e) {
            this.logger.log("获取港币债券信托费计费时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return FJFQZC;
    }
    
    /**
     * 根据组合，合计项目，分级代码（或NAV_TYPE为TOTAL_ALL时的值）
     * 
     * @param port
     * @param accDate
     * @param classPort
     * @param navType
     * @param keyCode
     * @return
     * @throws SQLException
     */
    public double queryTotalItemAmount(String port, Date accDate, String classPort, String navType, String keyCode) throws SQLException {
        // Reads N_AMOUNT (or N_VA_RATE for TOTAL_ALL) for the whole portfolio or one class on one
        // date; only the first row is used.
        double value = 0;
        if (port == null || accDate == null || keyCode == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;

        // NAV_TYPE为TOTAL_ALL时取N_VA_RATE，否则取N_AMOUNT
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
        sqlBuffer.append(" ELSE A.N_AMOUNT END AS N_AMOUNT  ");
        sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
        sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        // An empty classPort means the whole-portfolio row; otherwise the class text from position
        // 5 must match.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            sqlBuffer.append(" AND INSTR (A.C_KM_CODE, '_') = 0 ");
        } else {
            sqlBuffer.append(" AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ? ");
        }
        sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ?  ");

        try {
            Object[] params = null;
            // The same emptiness test builds the parameter array, so classPort lands in third
            // place only when its placeholder exists.
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[]{port, accDate, navType, keyCode};
            } else {
                params = new Object[]{port, accDate, classPort, navType, keyCode};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_AMOUNT");
            }
        } catch (SQLException e) {
            this.logger.log("查询合计项目的值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
    
    /**
     * 计算该费用的当前余额并写入中间表，返回计费基准日已计提金额Mo
     * 
     * @param port
     * @param actDate
     * @param invefee
     * @param chargingBaseDate
     * @param factFeeBaseDate
     * @param V
     * @param N
     * @param No
     * @return
     */
    public double getBalanceMoneyOfFeeType(String port, Date actDate, InveFee invefee, InvePara chargingBaseDate, InvePara factFeeBaseDate, double V, double N,
            double No) {
        // Works out the fee's current balance, adds one estimated day of fee, derives the
        // deductible amount M, writes V, the balance and M into the scratch table for the blank
        // class, then reads back the fee money stored for the fee base date.
        double currentBalance = 0.0;// 当前余额
        double Mo = 0.0, M = 0.0;
        String cflag = "0";
        List<DaiItemPara> list = new ArrayList<DaiItemPara>();

        PreparedStatement pst = null, pst1 = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;

        DaiItemPara daiItem = new DaiItemPara();
        daiItem.setC_DAI_CODE("YFK_YYF");
        daiItem.setC_DC_CODE(invefee.getC_DC_CODE());
        daiItem.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE());
        daiItem.setC_DV_JDFX("YYFY_JDFX_DF");
        daiItem.setC_FEE_CODE(invefee.getC_FEE_CODE());
        list.add(daiItem);
        try {
            if (list != null) {
                // 获取当前余额
                ZcjzSumService zcjzServce = new ZcjzSumService(this.getDbConn());

                // ZcjzSumService computes the YFK_YYF balance for the single item description
                // built above.
                currentBalance = zcjzServce.getActItemBalance(invefee, actDate, list);

                // The SSZB original-currency balance for the date is the base from which
                // queryNextDayFee estimates the next day's fee.
                Double sszbMoney = AdmStockStats.statsActItemBalance(getDbConn(), port, null, actDate, "SSZB", null).getOrigMoney();
                /*
                 * 获取次日费用
                 */
                Double lastMoney = this.queryNextDayFee(port, sszbMoney, actDate, invefee);
                currentBalance += lastMoney;
                // When N > 0 and V < N, M = min(balance, No − V × No / N) and the flag is '1';
                // e.g. balance 900, No 1000, V 20, N 100 give min(900, 800) = 800.
                if (N > 0 && V < N) {
                    // 可扣费金额 M = MIN(当前余额, No - V * No / N)
                    M = Math.min(currentBalance, No - (V * No) / N);
                    cflag = "1";
                }

                sqlBuffer = new StringBuffer();
                // The scratch row is written before the read below, so a row for actDate is always
                // present for that port and the blank class.
                setZjbsj(port, " ", invefee.getC_ALGO_CODE(), actDate, V, currentBalance, M, cflag);

                InveFeeBaseDateDao baseDateDao = new InveFeeBaseDateDao();
                baseDateDao.setDbConn(getDbConn());
                // InveFeeBaseDateDao on the same connection turns the fee base-date parameter into
                // the date whose stored fee money is Mo.
                Date feedate = baseDateDao.GetFeeBaseDate(invefee, actDate, factFeeBaseDate);

                // 根据计费基准日取出已计提金额Mo
                sqlBuffer.delete(0, sqlBuffer.length());

                // This read filters on port, date and algorithm only, so any class's row for that
                // date can be returned first.
                sqlBuffer.append("select nvl(N_FEE_MONEY,0) as N_FEE_MONEY from T_D_OD_CALCULTE_TEM a");
                sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=?");

                Object[] params2 = {port, feedate, invefee.getC_ALGO_CODE()};

                pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params2);
                rs = pst.executeQuery();
                if (rs.next()) {
                    Mo = rs.getDouble("N_FEE_MONEY");
                }
            }
        } catch (Exception e) {
            // Any error is logged and not rethrown, so Mo stays 0 unless the final read already
            // succeeded.
            logger.log("查询该费用的余额时失败!", e);
        } finally {
            try {
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(pst1);
            } catch (Exception e) {
                logger.log("查询该费用的余额时失败!", e);
            }
        }

        return Mo;
    }

	/**
	 * 根据费用类型获取余额
	 * @param port
	 *            组合
	 * @param actDate
	 *            业务日期
	 * @param invefee
	 *            费用定义信息
	 * @param chargingBaseDate
	 *            计提基准日
	 * @return 中间表中费用基准日的费用金额
	 */
	public double getBalanceMoneyOfFeeType(String port, Date actDate,
			InveFee invefee, InvePara chargingBaseDate,
			InvePara factFeeBaseDate, double Vo, double No, double V,
			InvePara calJtfyfjz) {
		// Class-based balance: takes the fee balance, subtracts the PCT_CREAT total of the
		// previous day and, when calJtfyfjz is YJTFY_MD, today's PCT_FEE total, then stores
		// scratch rows and reads back the class's fee money for the base date.
		double Mo = 0;
		double currentBalance = 0;
		double M = 0;
		String cflag="0";
		List<DaiItemPara> list = new ArrayList<DaiItemPara>();
		PreparedStatement pst = null;
		PreparedStatement pst1=null;
		ResultSet rs = null;
		DaiItemPara daiItem = new DaiItemPara();
		daiItem.setC_DAI_CODE("YFK_YYF");
		daiItem.setC_DC_CODE(invefee.getC_DC_CODE());
		daiItem.setC_DV_BASE_DATE(chargingBaseDate.getC_PARA_VALUE()); /*
																		 * 费用基准日
																		 * 000000
																		 * :本日余额
																		 * 000001:
																		 * 前日余额
																		 * YFLX_BASE_DATE_CD
																		 * /
																		 * YFLX_BASE_DATE_CR
																		 * ：
																		 * 期初/期末余额
																		 */
		daiItem.setC_DV_JDFX("YYFY_JDFX_DF"); /*
											   * 借贷方向：YYFY_JDFX_DF 借 YYFY_JDFX_LD
											   * 贷借
											   */
		daiItem.setC_FEE_CODE(invefee.getC_FEE_CODE());
		list.add(daiItem);
		try {
			if (list != null) {
				ZcjzSumService zcjzServce = new ZcjzSumService(getDbConn());
				currentBalance = zcjzServce.getActItemBalance(invefee, actDate,
						list);
				// getMaOrMd is called with isMa true for the previous day, so yesterday's
				// PCT_CREAT total is removed from the balance.
				currentBalance-=getMaOrMd(port, CalendarUtil.GetPreDate(actDate), invefee, true);
				if(calJtfyfjz.getC_PARA_VALUE().equals("YJTFY_MD")){
					double Md=0;
					Md=getMaOrMd(port, actDate, invefee, false);
					currentBalance-=Md;
				}
				// When No > 0 and Vo < No, M = min(balance, No − Vo) with flag '1'; e.g. balance
				// 600, No 1000, Vo 300 give min(600, 700) = 600.
				if (No>0&&Vo<No) {
					M=Math.min(currentBalance, No-Vo);
					cflag="1";
				}
				StringBuffer sqlBuffer = new StringBuffer();
				//业绩报酬初始计提F值为0
				setZjbsj(port, " ", invefee.getC_ALGO_CODE(), actDate,V, 0, 0, "0");
				//设置分级费用初始值
				setZjbsj(port, invefee.getC_PORT_CLS_CODE(), invefee.getC_ALGO_CODE(), actDate, Vo, currentBalance, M,cflag);
				InveFeeBaseDateDao baseDateDao = new InveFeeBaseDateDao();
				baseDateDao.setDbConn(getDbConn());
				Date feedate=null;
				// Parameter value '0' uses actDate and '1' the previous date; any other value
				// leaves feedate null, which matches no row, so Mo stays 0.
				if(factFeeBaseDate.getC_PARA_VALUE().equals("0")){
					feedate=actDate;
				}else if(factFeeBaseDate.getC_PARA_VALUE().equals("1")){
					feedate=CalendarUtil.GetPreDate(actDate);
				}
				sqlBuffer.delete(0, sqlBuffer.length());
				sqlBuffer.append("select nvl(N_FEE_MONEY,0) as N_FEE_MONEY from T_D_OD_CALCULTE_TEM a");
				sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=? and a.c_port_cls_code=?");
				// The class code is bound last, so only that class's scratch row supplies Mo.
				Object[] params2 = new Object[] { port, feedate,invefee.getC_ALGO_CODE(),invefee.getC_PORT_CLS_CODE() };
				pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
						.toString(), params2);
				rs = pst.executeQuery();
				if (rs.next()) {
					Mo = rs.getDouble("N_FEE_MONEY");
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so the caller receives 0 whenever any step fails
			// before the final read.
			logger.log("查询费用余额失败！", e);
		} finally {
			try {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(pst1);
			} catch (Exception e) {
				logger.log("查询费用余额失败！", e);
			}
		}
		return Mo;
	}
	
	/**
	 * 累计份额、当期份额计提算法
	 * 
	 * @param portCode
	 *            组合代码
	 * @param invefee
	 *            费用
	 * @param actDate
	 *            业务日期
	 * @param Nd
	 *            本期对应份额总额
	 * @param V1
	 *            本期计提业绩报酬份额1
	 * @param VB01
	 *            本期计提业绩报酬份额2
	 * @param NB01
	 *            两日基准日份额差
	 * @param Yu
	 *            A级费用
	 * @param YB
	 *            B级费用
	 * @param Md
	 *            本期累计计提A业绩费用
	 * @param Mf
	 *            B级累计计提
	 * @param Y1
	 *            当期 C
	 * @param Y2
	 *            累计 E
	 * @param Y3
	 *            走管理费
	 */
	public double AsxyqqAndDqyqqJtmb(String portCode,String portCls_A,String portCls_B,String mbpzscr,InveFee invefee, Date actDate, double Nd,
			double V1, double VB01, double NB01, double Yu, double YB, double Md,
			double Mf, double Y1, double Y2, double Y3) {
		// Chooses the fee money for the fee code: for YYL_YJBCF with mbpzscr '0' it writes class A
		// and B scratch rows and returns Y1, with '1' it returns Y2, and YYL_GLF returns Y3; any
		// other code returns 0.
		double Mo=0;
		try {
			if(invefee.getC_FEE_CODE().equals("YYL_YJBCF")){
				if("0".equals(mbpzscr)){
					// Class A's flag is '1' only when Nd exceeds V1; the row stores V1, Yu and Md
					// either way.
					if (Nd>V1) {
						setZjbsj(portCode,portCls_A,invefee.getC_ALGO_CODE(), actDate, V1, Yu, Md,"1");
					}else {
						setZjbsj(portCode,portCls_A,invefee.getC_ALGO_CODE(), actDate, V1, Yu, Md,"0");
					}
					// Class B's flag is '1' only when NB01 exceeds VB01; the row stores VB01, YB
					// and Mf either way.
					if (NB01>VB01) {
						setZjbsj(portCode,portCls_B,invefee.getC_ALGO_CODE(), actDate, VB01, YB, Mf,"1");
					}else {
						setZjbsj(portCode,portCls_B,invefee.getC_ALGO_CODE(), actDate, VB01, YB, Mf,"0");
					}
					// Y1 is assigned only after both writes succeed; an exception skips it and 0
					// is returned.
					Mo=Y1;
				}
				if("1".equals(mbpzscr)){
					Mo=Y2;
				}
			}
			if(invefee.getC_FEE_CODE().equals("YYL_GLF")){
				Mo=Y3;
			}
		} catch (Exception e) {
			logger.log(e.getMessage(),e);
		}
		return Mo;
	}
	
	/**
	 * 根据实收资本计提下一天的费用
	 * 
	 * @param port
	 *              组合
	 * @param sszbMoney
	 *              实收资本余额
	 * @param actDate
	 *              业务日期
	 * @throws SQLException
	 * @return 返回下一天应该计多少费用
	 * 
	 */
    public double queryNextDayFee(String port,double sszbMoney, Date actDate, InveFee invefee)
                                            throws SQLException {
    	// Estimates one day of fee from the SSZB balance using the rate and day-count basis of the
    	// port's other fee definitions that share a fee code with a YYFY_AYQQMBFC definition; 0.0
    	// for a null port.
    	double feeRate=0.0;
    	double days=0;
    	double currentFee=0;
    	if(port==null){
    		return 0.0;
    	}
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(actDate);
        // Both joins take their values from T_P_AB_INVE_PARA: feeRateYearDates gives the day-count
        // code and accrualFeeRate the rate, linked by C_IDEN_RELA.
        sqlBuffer.append(" select c.n_fee_rate,b.days from T_P_AB_INVE_FEE a ");
        sqlBuffer.append("  join (select a.c_para_value as days,a.c_iden_rela ");
        sqlBuffer.append("  from T_P_AB_INVE_PARA a where a.c_para_code='feeRateYearDates') b on a.c_iden=b.c_iden_rela");
        sqlBuffer.append(" join (select a.c_para_value as n_fee_rate,a.c_iden_rela ");
        sqlBuffer.append(" from T_P_AB_INVE_PARA a where a.c_para_code='accrualFeeRate') c on a.c_iden=c.c_iden_rela");
        sqlBuffer.append(" where a.c_algo_code!='YYFY_AYQQMBFC' and a.c_port_code=? and a.c_fee_code in( ");
        sqlBuffer.append(" select a.c_fee_code from T_P_AB_INVE_FEE a where a.c_algo_code='YYFY_AYQQMBFC' and a.c_port_code=?) ");
        try {
            Object[] params = new Object[]{port,port};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            if (rs.next()) {
            	// The rate is stored as text; getDouble converts it, and only the first matching
            	// row is used.
            	feeRate=rs.getDouble("n_fee_rate");
            	String feeDayType=rs.getString("days");
            	if (feeDayType.equals("JFTS_360")) {
            	  days=360;
				}else if (feeDayType.equals("JFTS_365")) {
					days=365;
				}else if (feeDayType.equals("JFTS_366")) {
					days=366;
				}else if (feeDayType.equals("DAYS_OF_YEAR")) {
					// getActualMaximum gives 365 or 366 for the year of actDate, and for
					// DAYS_OF_MONTH 28 to 31 for its month.
					days=calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				}else if (feeDayType.equals("WORKDAY_OF_YEAR")) {
					// Working-day counts come from HolidaysAide with the fee's holiday calendar
					// code and actDate.
					days=HolidaysAide.getWorkDateOfYear(invefee.getC_HDAY_CODE(), actDate);
				}else if (feeDayType.equals("DAYS_OF_MONTH")) {
					days=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}else if (feeDayType.equals("WORKDAY_OF_MONTH")) {
					days=HolidaysAide.getWorkDateOfMonth(invefee.getC_HDAY_CODE(), actDate);
				}else{
					days=365;
				}
				// The fee is rounded to 2 places, e.g. 1,000,000 × 0.015 / 365 = 41.0958 gives
				// 41.10.
				currentFee = YssD.round((sszbMoney * feeRate) / days, 2);
            }else{
            	// With no definition found, a default rate of 0.01 over 365 days applies, e.g.
            	// 3,650,000 gives 100.00.
            	currentFee = YssD.round((sszbMoney * 0.01) / 365, 2);
            }
        } catch (Exception e) {
        	// Any failure, such as a null day-count code, is logged and not rethrown, so
        	// currentFee stays 0 unless the computation had finished.
        	logger.log("根据实收资本计提下一天的费用发生错误！", e);
        }finally{
        	DBUtils.cleanUp(rs, pst);
        }
        return currentFee;
    }
    
    /**
	 * 日累计M值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            分级代码
	 * @param beginDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param algoCode
	 *            计算方法
	 * @return
	 */
	public double getMDataByPort(String portCode, String portClsCode,
			Date beginDate, Date endDate, String algoCode) throws Exception {
		// Sums N_FEE_MONEY, the M value setZjbsj stores, for one port, class and algorithm over an
		// inclusive date range; SUM with no rows gives NULL, read as 0.
		double mData = 0.00;
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT SUM(N_FEE_MONEY) as N_FEE_MONEY FROM T_D_OD_CALCULTE_TEM ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND  D_DATE>=? AND D_DATE<=? AND C_ALGO_CODE=? ");							
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, DbFun.sqlDate(beginDate));
			pst.setDate(4, DbFun.sqlDate(endDate));
			pst.setString(5, algoCode);
			res = pst.executeQuery();
			while (res.next()) {
				mData = res.getDouble("N_FEE_MONEY");
			}
		} catch (Exception ex) {
			// Errors are logged rather than thrown, so 0 is returned on failure despite the throws
			// clause.
			logger.log("本日收益计算失败！", ex);
		} finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
			buf = null;
		}
		return mData;
	}
	
	/**
	 * 保存业绩报酬基础指标到中间表
	 * 
	 * @param portCode 组合
	 * @param portClsCode 分级
	 * @param algoCode 算法
	 * @param actDate 日期
	 * @param V value
	 * @param F fValue
	 * @param M 累计值
	 * @throws Exception
	 */
	public void setZjbsj(String portCode, String portClsCode, String algoCode,
			Date actDate, double V, double F, double M, String cflag)
			throws Exception {
		// Replaces a scratch row: deletes rows for the port, date and class, then inserts one with
		// V in N_MONEY, F in N_AMOUNT and M in N_FEE_MONEY under a sequence key.
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pst1 = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append("delete from T_D_OD_CALCULTE_TEM a");
			// The delete ignores the algorithm, so writing one algorithm's row removes any other
			// algorithm's row for the same port, date and class.
			sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_port_cls_code=?");
			Object[] params = new Object[] { portCode, actDate, portClsCode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			// The delete must run first so the insert leaves a single row for that port, date and
			// class; no commit is issued here, so the caller's transaction mode decides when both
			// become durable.
			pst.executeUpdate();
			sqlBuffer.delete(0, sqlBuffer.length());
			sqlBuffer.append("INSERT into T_D_OD_CALCULTE_TEM (C_IDEN,c_port_code,c_port_cls_code,c_algo_code,d_date,n_money,n_amount,n_fee_money,c_desc,c_flag)");
			sqlBuffer
					.append("VALUES (sequ_D_OD_CALCULTE_TEM.Nextval,?,?,?,?,?,?,?,?,?)");
			pst1 = getDbConn().prepareStatement(sqlBuffer.toString());
			pst1.setString(1, portCode);
			pst1.setString(2, portClsCode);
			pst1.setString(3, algoCode);
			pst1.setDate(4, YssFun.toSqlDate(actDate));
			pst1.setDouble(5, V);
			pst1.setDouble(6, F);
			pst1.setDouble(7, M);
			pst1.setString(8, "业绩报酬V值和F值报酬");
			pst1.setString(9, cflag);
			pst1.executeUpdate();
		} catch (Exception ex) {
			logger.log("保存业绩报酬到中间表失败！", ex);
			// Errors are logged and rethrown, so callers see a failed write.
			throw ex;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.closeStatementFinal(pst1);
			sqlBuffer = null;
		}
	}
	
	/**
	 * 统计中间表中日期区间内的N_MONEY合计
	 */
	public double getMbqzcjz(String portCode, String portClsCode,
			Date beginDate, Date endDate, String algoCode) throws Exception {
		// Sums N_MONEY, the V value setZjbsj stores, for one port, class and algorithm over an
		// inclusive date range; 0 when nothing matches.
		double mData = 0.00;
		PreparedStatement pst = null;
		ResultSet res = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT SUM(N_MONEY) as N_MONEY FROM T_D_OD_CALCULTE_TEM ");
			buf.append(" WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? AND  D_DATE>=? AND D_DATE<=? and c_algo_code=? ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, DbFun.sqlDate(beginDate));
			pst.setDate(4, DbFun.sqlDate(endDate));
			pst.setString(5, algoCode);
			res = pst.executeQuery();
			while (res.next()) {
				mData = res.getDouble("N_MONEY");
			}
		} catch (Exception ex) {
			// Errors are logged and 0 is returned instead of throwing.
			logger.log("分级算法_本日收益 计算失败！", ex);
		}finally {
			DbFun.closeResultSetFinal(res);
			DbFun.closeStatementFinal(pst);
			buf = null;
		}
		return mData;
	}
	
	/**
	 * 获取风险准备金或计提费用
	 * 
	 * @param portCode
	 *            组合代码
	 * @param invefee
	 *            费用
	 * @param isMa
	 *            是否取Ma的值
	 * @throws Exception
	 * @return 返回累计计提风险准备金金额(Ma)
	 */
	public double getMaOrMd(String portCode, Date actDate, InveFee invefee, Boolean isMa)
			throws Exception {
		// Adds up N_FEE_MONEY on one date for the fee's algorithm across the port's checked
		// classes that are live on actDate, of type PCT_CREAT when isMa is true and PCT_FEE
		// otherwise.
		double value = 0.00;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" select sum(a.n_fee_money) as n_fee_money from T_D_OD_CALCULTE_TEM a ");
			sqlBuffer.append(" where a.c_port_code=? and a.d_date=? and a.c_algo_code=? and a.c_port_cls_code ");
			sqlBuffer.append(" in (select b.c_port_cls_code from t_p_aa_port_cls b ");
			sqlBuffer.append(" where b.c_port_code = ? ");
			// A class counts when actDate lies between its D_TO_LIST and D_OFF_LIST, both
			// inclusive.
			sqlBuffer.append(" and b.d_to_list <= ? ");
			sqlBuffer.append(" and b.d_off_list >= ? ");
			sqlBuffer.append(" and b.n_check_state = 1 ");
			if (isMa) {
				sqlBuffer.append(" and b.c_dv_port_cls_type = 'PCT_CREAT') ");
			} else {
				sqlBuffer.append(" and b.c_dv_port_cls_type = 'PCT_FEE') ");
			}
			// Order: port, date and algorithm for the outer filter, then port and the date twice
			// for the class subquery.
			Object[] params = new Object[] {portCode, actDate, invefee.getC_ALGO_CODE(), portCode, actDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				value += rs.getDouble("n_fee_money");
			}
		} catch (Exception ex) {
			// Errors, including a null isMa failing to unbox, are logged and 0 is returned.
			logger.log("保存业绩报酬到中间表失败！", ex);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			sqlBuffer = null;
		}

		return value;
	}

	/**
	 * 针对T_R_FR_ASTSTAT表取值
	 * @param port 组合号
	 * @param accDate 日期
	 * @param andClause 查询条件
	 * @return
	 * @throws SQLException
	 */
	public double assetItemBlanaceCol(String port, Date accDate, String andClause, String type) throws SQLException {
		// Returns one unsigned column total for a port and date: type '1' gives cost, '2' market
		// value, '3' valuation increase, and any other type gives 0.
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST ),0) N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV ),0) N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV ),0) N_PORT_IV ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		// andClause is appended verbatim after the port and date conditions and must carry its own
		// AND without placeholders.
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = new Object[] { port, sqlAccDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(),params);
			rs = pst.executeQuery();
			if (rs.next()) {
				if ("1".equals(type)) {
					value = rs.getDouble("N_PORT_COST");
				} else if ("2".equals(type)) {
					value = rs.getDouble("N_PORT_MV");
				} else if ("3".equals(type)) {
					value = rs.getDouble("N_PORT_IV");
				}
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * 获取库存表中估值项目的本币金额合计
	 * 
	 * @param port
	 *            组合编号
	 * @param accDate
	 *            计算日期
	 * @param actItemCode
	 *            估值项目类型
	 * @param andClause
	 *            科目条件
	 * @return
	 * @throws SQLException
	 */
	public double assetItemStock(String port, Date accDate,String actItemCode, String andClause)
			throws SQLException {
		// Sums N_PORT_MONEY from the stock table for one item, port and date, unsigned; andClause
		// is appended verbatim and must add its own AND.
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY),0) N_PORT_MONEY ");
		buffer.append(" FROM T_D_AI_STOCK A ");
		buffer.append(" JOIN T_S_DAI_ITEM B ");
		buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_STOCK = ? ");
		buffer.append(" AND A.C_DAI_CODE = ? ");
		buffer.append(andClause);
		java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
		try {
			Object[] params = new Object[] { port, sqlAccDate, actItemCode };
			pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);
			rs = pst.executeQuery();
			if (rs.next()) {
				value = rs.getDouble("N_PORT_MONEY");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			// 释放数据库资源
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

	/**
	 * Whole-portfolio lookup that returns original-currency market value when balanceType is '1'
	 * and portfolio-currency market value otherwise; TOTAL_ALL rows give N_VA_RATE either way.
	 */
	public double queryTotalItem(String port, Date statsDate, String navType, String keyCode, String balanceType) throws SQLException {
		double value = 0;
		if (port == null || statsDate == null || keyCode == null) {
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV,  ");
		sqlBuffer.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_ORIG_MV END AS N_ORIG_MV  ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");
		try {
			Object[] params = new Object[] { port, statsDate, navType, keyCode };
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// When several rows match, the last one fetched decides the result.
			while (rs.next()) {
				if ("1".equals(balanceType)) {
					value = rs.getDouble("N_ORIG_MV");
				} else {
					value = rs.getDouble("N_PORT_MV");
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}

    /**
     * 按组合代码、日期、核算项目代码和费用代码从净值表中获取汇总市值
     *
     * @param port String
     * @param accDate Date
     * @param actItemCode String
     * @param invefee String
     * @return double
     * @throws SQLException
     */
    public double getFee(String port, Date accDate,
                         String actItemCode, String invefee) throws
        SQLException {
        // Returns the signed market-value total for one item and fee code of a port on one date,
        // multiplying by N_FUND_WAY as assetItemBlanace does.
        double value = 0.0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT NVL(SUM(A.N_PORT_MV *B.N_FUND_WAY),0) N_PORT_MV ");
        buffer.append(" FROM T_R_FR_ASTSTAT A ");
        buffer.append(" JOIN T_S_DAI_ITEM B ");
        buffer.append(" ON A.C_DAI_CODE = B.C_DAI_CODE ");
        buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
        buffer.append(" AND A.C_DAI_CODE = ? ");
        buffer.append(" AND A.C_FEE_CODE = ? ");
        java.sql.Date sqlAccDate = YssFun.toSqlDate(accDate);
        try {
            Object[] params = new Object[] {port, sqlAccDate, actItemCode, invefee};
            pst = QueryRunner.preparedStatement(getDbConn(), buffer.toString(), params);

            rs = pst.executeQuery();
            if (rs.next()) {
                value = rs.getDouble("N_PORT_MV");
            }
        }
        catch (SQLException e) {
            logger.log("根据组合代码、业务日期和核算项目 " +
                       "从净值表获取组合指定的核算项目汇总的市值时失败!", e);
            throw e;
        }
        finally {
            DBUtils.cleanUp(rs, pst);
        }

        return value;
    }
	
	/**
     * 负债合计
     *
     * @param port 组合代码
     * @param accDate 查询日期
     * @return 负债合计数据
     * @throws Exception
     */
    public AssetStatsPojo getFzhjAssetStatsPojo(String port, java.util.Date accDate) throws Exception {
        // Builds the liabilities total for a port and date: signed sums of KC_FZ rows plus the FZL
        // adjustments from AdmTotalItemStats, packed into an AssetStatsPojo with key FZHJ and code
        // 832.
        AssetStatsPojo onePojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
            // assetStats is run on the helper first, before its getZqqsk map is read below.
            admTotalItemStats.assetStats(port, accDate);
            //获取查询日期的本日资产数据
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
            double n_Port_Cost = 0; //组合成本
            double n_Port_Mv = 0; //组合市值
            double n_Port_Iv = 0; //组合增值
            double n_Close_Port_Mv = 0; //平仓部分组合市值
            double n_Cost_Port_Mv = 0; //还原部分组合市值
            double n_Buy_Port_Mv = 0; //累计买入观察市值
            double n_Sell_Port_Mv = 0; //累计卖出观察市值
            double n_Orig_Cost = 0; //原币成本
            double n_Orig_Mv = 0; //原币市值
            double n_Orig_Iv = 0; //原币增值
            double n_Close_Orig_Mv = 0; //平仓部分原币市值
            double n_Cost_Orig_Mv = 0; //还原部分原币市值
            double n_Buy_Orig_Mv = 0; //累计买入观察原币市值
            double n_Sell_Orig_Mv = 0; //累计卖出观察原币市值


            //获取 负债分类 的负债金额
            String zclSql = " SELECT NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST," +
                            "NVL(SUM(A.N_PORT_MV*A.N_WAY),0) AS N_PORT_MV,"
                            +
                            "NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, " +
                            "NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_ORIG_COST*A.N_WAY),0) AS N_ORIG_COST," +
                            "NVL(SUM(A.N_ORIG_MV*A.N_WAY),0) AS N_ORIG_MV,"
                            +
                            "NVL(SUM(A.N_ORIG_IV*A.N_WAY),0) AS N_ORIG_IV, " +
                            "NVL(SUM(A.N_CLOSE_ORIG_MV *A.N_WAY),0) AS N_CLOSE_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_COST_ORIG_MV *A.N_WAY),0) AS N_COST_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_ORIG_MV *A.N_WAY),0) AS N_BUY_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_ORIG_MV *A.N_WAY),0) AS N_SELL_ORIG_MV  " +
                            " FROM T_R_FR_ASTSTAT A  " +
                            " WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ?  AND A.C_DV_KM_CLS = 'KC_FZ' ";
            // Each column sums value × N_WAY, so the direction stored on the row sets the sign.
            pst = getDbConn().prepareStatement(zclSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                n_Port_Cost = rs.getDouble("N_PORT_COST");
                n_Port_Mv = rs.getDouble("N_PORT_MV");
                n_Port_Iv = rs.getDouble("N_PORT_IV");
                n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
                n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
                n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
                n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
                n_Orig_Cost = rs.getDouble("N_ORIG_COST");
                n_Orig_Mv = rs.getDouble("N_ORIG_MV");
                n_Orig_Iv = rs.getDouble("N_ORIG_IV");
                n_Close_Orig_Mv = rs.getDouble("N_CLOSE_ORIG_MV");
                n_Cost_Orig_Mv = rs.getDouble("N_COST_ORIG_MV");
                n_Buy_Orig_Mv = rs.getDouble("N_BUY_ORIG_MV");
                n_Sell_Orig_Mv = rs.getDouble("N_SELL_ORIG_MV");
            }

            // A null map is skipped; keys are compared case-insensitively, and unknown keys are
            // ignored.
            java.util.HashMap<String, Double> mapQsk = admTotalItemStats.getZqqsk(
                "FZL");
            // An N_PORT_MV entry is added to all five portfolio market-value fields, and N_ORIG_MV
            // likewise to all five original ones, e.g. 1000 plus 50 makes each 1050.
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
                        //组合成本
                        n_Port_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_MV".equalsIgnoreCase(entry.getKey())) {
                        // 组合市值
                        n_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分组合市值
                        n_Close_Port_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分组合市值
                        n_Cost_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入观察市值
                        n_Buy_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察市值
                        n_Sell_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
                        //组合增值
                        n_Port_Iv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_COST".equalsIgnoreCase(entry.getKey())) {
                        // 原币成本
                        n_Orig_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_MV".equalsIgnoreCase(entry.getKey())) {
                        // 原币市值
                        n_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分原币市值
                        n_Close_Orig_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分原币市值
                        n_Cost_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入原观察币市值
                        n_Buy_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察原币市值
                        n_Sell_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_IV".equalsIgnoreCase(entry.getKey())) {
                        // 原币增值
                        n_Orig_Iv += ( (Double) entry.getValue()).doubleValue();
                    }

                }

            }

            // The pojo is filled only after both sources are summed; class and currency are set to
            // a single space.
            onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(accDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL);
            onePojo.setKeyCode(AssetItemsConsts.FZHJ);
            onePojo.setKeyName("负债合计");
            onePojo.setKmCode("832");
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setPortCost(n_Port_Cost);
            onePojo.setPortMarketValue(n_Port_Mv);
            onePojo.setPortIncreaseValue(n_Port_Iv);
            onePojo.setClosePortMktValue(n_Close_Port_Mv);
            onePojo.setCostPortMktValue(n_Cost_Port_Mv);
            onePojo.setBuyPortMktValue(n_Buy_Port_Mv);
            onePojo.setSellPortMktValue(n_Sell_Port_Mv);
            onePojo.setOrigCost(n_Orig_Cost);
            onePojo.setOrigMarketValue(n_Orig_Mv);
            onePojo.setOrigIncreaseValue(n_Orig_Iv);
            onePojo.setCloseOrigMktValue(n_Close_Orig_Mv);
            onePojo.setCostOrigMktValue(n_Cost_Orig_Mv);
            onePojo.setBuyOrigMktValue(n_Buy_Orig_Mv);
            onePojo.setSellOrigMktValue(n_Sell_Orig_Mv);

            return onePojo;
        }
        catch (SQLException ex) {
            // SQLException is rethrown as is, and other exceptions propagate through the throws
            // clause.
            throw ex;
        }
        finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 资产合计
     *
     * @param port 组合代码
     * @param accDate 查询日期
     * @return 资产合计数据
     * @throws Exception
     */
    public AssetStatsPojo getZchjAssetStatsPojo(String port, java.util
                                                .Date accDate) throws
        Exception {
        // Builds the assets total the same way as the liabilities total, from KC_ZC rows plus
        // KC_GT rows whose item code starts with YSGJ, adding the ZCL adjustments, with key ZCHJ
        // and code 831.
        AssetStatsPojo onePojo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(getDbConn());
            // assetStats is run before getZqqsk is read, as in the liabilities method.
            admTotalItemStats.assetStats(port, accDate);
            //获取查询日期的本日资产数据
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
            double n_Port_Cost = 0; //组合成本
            double n_Port_Mv = 0; //组合市值
            double n_Port_Iv = 0; //组合增值
            double n_Close_Port_Mv = 0; //平仓部分组合市值
            double n_Cost_Port_Mv = 0; //还原部分组合市值
            double n_Buy_Port_Mv = 0; //累计买入观察市值
            double n_Sell_Port_Mv = 0; //累计卖出观察市值
            double n_Orig_Cost = 0; //原币成本
            double n_Orig_Mv = 0; //原币市值
            double n_Orig_Iv = 0; //原币增值
            double n_Close_Orig_Mv = 0; //平仓部分原币市值
            double n_Cost_Orig_Mv = 0; //还原部分原币市值
            double n_Buy_Orig_Mv = 0; //累计买入观察原币市值
            double n_Sell_Orig_Mv = 0; //累计卖出观察原币市值


            //获取 资产分类 及 YSGJ 开头的共同类 的资产金额
            String zclSql = " SELECT NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST," +
                            "NVL(SUM(A.N_PORT_MV*A.N_WAY),0) AS N_PORT_MV,"
                            +
                            "NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, " +
                            "NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV,  "
                            +
                            "NVL(SUM(A.N_ORIG_COST*A.N_WAY),0) AS N_ORIG_COST," +
                            "NVL(SUM(A.N_ORIG_MV*A.N_WAY),0) AS N_ORIG_MV,"
                            +
                            "NVL(SUM(A.N_ORIG_IV*A.N_WAY),0) AS N_ORIG_IV, " +
                            "NVL(SUM(A.N_CLOSE_ORIG_MV *A.N_WAY),0) AS N_CLOSE_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_COST_ORIG_MV *A.N_WAY),0) AS N_COST_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_BUY_ORIG_MV *A.N_WAY),0) AS N_BUY_ORIG_MV,  "
                            +
                            "NVL(SUM(A.N_SELL_ORIG_MV *A.N_WAY),0) AS N_SELL_ORIG_MV  " +
                            " FROM T_R_FR_ASTSTAT A  " +
                            " WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? AND (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%')) ";
            pst = getDbConn().prepareStatement(zclSql);
            pst.setString(1, port);
            pst.setDate(2, sqlAssetStatsDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                n_Port_Cost = rs.getDouble("N_PORT_COST");
                n_Port_Mv = rs.getDouble("N_PORT_MV");
                n_Port_Iv = rs.getDouble("N_PORT_IV");
                n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
                n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
                n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
                n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
                n_Orig_Cost = rs.getDouble("N_ORIG_COST");
                n_Orig_Mv = rs.getDouble("N_ORIG_MV");
                n_Orig_Iv = rs.getDouble("N_ORIG_IV");
                n_Close_Orig_Mv = rs.getDouble("N_CLOSE_ORIG_MV");
                n_Cost_Orig_Mv = rs.getDouble("N_COST_ORIG_MV");
                n_Buy_Orig_Mv = rs.getDouble("N_BUY_ORIG_MV");
                n_Sell_Orig_Mv = rs.getDouble("N_SELL_ORIG_MV");
            }

            // The same key handling as for liabilities applies: MV entries feed all five
            // market-value fields of their currency.
            java.util.HashMap<String, Double> mapQsk = admTotalItemStats.getZqqsk(
                "ZCL");
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
                        //组合成本
                        n_Port_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_MV".equalsIgnoreCase(entry.getKey())) {
                        // 组合市值
                        n_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分组合市值
                        n_Close_Port_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分组合市值
                        n_Cost_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入观察市值
                        n_Buy_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察市值
                        n_Sell_Port_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
                        //组合增值
                        n_Port_Iv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_COST".equalsIgnoreCase(entry.getKey())) {
                        // 原币成本
                        n_Orig_Cost += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_MV".equalsIgnoreCase(entry.getKey())) {
                        // 原币市值
                        n_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        // 平仓部分原币市值
                        n_Close_Orig_Mv += ( (Double) entry.getValue()).
                            doubleValue();
                        //还原部分原币市值
                        n_Cost_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计买入原观察币市值
                        n_Buy_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                        //累计卖出观察原币市值
                        n_Sell_Orig_Mv += ( (Double) entry.getValue()).doubleValue();
                    }
                    else if ("N_ORIG_IV".equalsIgnoreCase(entry.getKey())) {
                        // 原币增值
                        n_Orig_Iv += ( (Double) entry.getValue()).doubleValue();
                    }

                }

            }

            onePojo = new AssetStatsPojo();
            onePojo.setAssetStatsDate(accDate);
            onePojo.setPort(port);
            onePojo.setType(AssetItemsConsts.TOTAL);
            onePojo.setKeyCode(AssetItemsConsts.ZCHJ);
            onePojo.setKeyName("资产合计");
            onePojo.setKmCode("831");
            onePojo.setKmClass(" ");
            onePojo.setCury(" ");
            onePojo.setPortCost(n_Port_Cost);
            onePojo.setPortMarketValue(n_Port_Mv);
            onePojo.setPortIncreaseValue(n_Port_Iv);
            onePojo.setClosePortMktValue(n_Close_Port_Mv);
            onePojo.setCostPortMktValue(n_Cost_Port_Mv);
            onePojo.setBuyPortMktValue(n_Buy_Port_Mv);
            onePojo.setSellPortMktValue(n_Sell_Port_Mv);
            onePojo.setOrigCost(n_Orig_Cost);
            onePojo.setOrigMarketValue(n_Orig_Mv);
            onePojo.setOrigIncreaseValue(n_Orig_Iv);
            onePojo.setCloseOrigMktValue(n_Close_Orig_Mv);
            onePojo.setCostOrigMktValue(n_Cost_Orig_Mv);
            onePojo.setBuyOrigMktValue(n_Buy_Orig_Mv);
            onePojo.setSellOrigMktValue(n_Sell_Orig_Mv);

            return onePojo;
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Sums checked ledger entries of a port, item and fee with the given way, dated strictly
     * between startDate and accDate, so start on day 1 and accDate on day 5 cover days 2 to 4.
     */
    public double getSelectionFeeBalance(String portCode,String portClsCode, String actItemCode,
                                         String feeCode, Date startDate,
                                         Date accDate, int nWay) throws Exception {
        PreparedStatement pst = null;
        ResultSet rs = null;
        double result = 0;
        try {
            Object[] params = null;
            String clsSql = "";
            // A blank or null class code adds no filter; otherwise the class condition and its
            // value are both appended last.
            if (portClsCode != null && portClsCode.trim().length() != 0) {
                clsSql = " AND C_PORT_CLS_CODE= ? ";
                params = new Object[] {portCode, actItemCode, feeCode, startDate, accDate, nWay, portClsCode };
            } else {
                params = new Object[] {portCode, actItemCode, feeCode, startDate, accDate, nWay};
            }

            StringBuffer sql = new StringBuffer();

            sql.append(" SELECT NVL(SUM(N_PORT_MONEY),0) N_SUMMONEY FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 ");
            sql.append(" AND C_PORT_CODE = ?  AND C_DVA_ITEM_CODE =? AND C_FEE_CODE = ? ");
            sql.append(" AND D_CHK_ACC > ? AND D_CHK_ACC < ? ");
            sql.append(" AND N_WAY = ? ");
            sql.append(clsSql);

            pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);

            rs = pst.executeQuery();
            if (rs.next()) {
                // NVL keeps N_SUMMONEY non-null, and it is turned into a double through its string
                // form.
                result = YssFun.toDouble(rs.getBigDecimal("N_SUMMONEY").toString()) ;
            }

            return result;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * 获取指定日期运营费用（YYL 开头，剔除 YYL_YFSGK、YYL_SHK、YYL_RGF）的金额
     *
     * @param portCode
     * @param actDate
     * @return
     * @throws Exception
     */
    public double getYYFFSEofDateT(String portCode,
                                   java.util.Date actDate) throws
        Exception {
        // Sums YFK_YYF liability entries with way -1 whose fee code starts with YYL, except
        // YYL_YFSGK, YYL_SHK and YYL_RGF, on one date; SUM over no rows is NULL, read as 0.
        double value = 0;
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        ResultSet res = null;
        buf.append("select sum(a.n_port_money) ");
        buf.append("  from t_d_ai_act_val a ");
        buf.append(" where a.c_dai_code = 'YFK_YYF' ");
        buf.append("   and a.c_dv_km_cls = 'KC_FZ' ");
        buf.append("   and a.c_fee_code like 'YYL%' ");
        buf.append("   and a.c_fee_code not in ( 'YYL_YFSGK','YYL_SHK','YYL_RGF') ");
        buf.append("   and a.n_way=-1 ");
        buf.append("   and a.c_port_code = ? ");
        buf.append("   and a.d_chk_acc = ?");
        try {
            pst = getDbConn().prepareStatement(buf.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(actDate));
            res = pst.executeQuery();
            while (res.next()) {
                value = res.getDouble(1);
            }
            return value;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
        finally {
            DBUtils.cleanUp(res, pst);
        }
    }
	
	/**
	 * 查询 应付费用金额
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public double getYYFFSERZFYofDateT(String portCode,Date actDate) throws Exception {
		// Same sum as getYYFFSEofDateT restricted to entries of type RCJT_YYSZ_FINAL.
		double value=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet res = null;
		buf.append("select sum(a.n_port_money) as N_PORT_MONEY ");
		buf.append("  from T_D_AI_ACT_VAL a ");
		buf.append(" where a.c_dai_code = 'YFK_YYF' ");
		buf.append("   and a.c_dv_km_cls = 'KC_FZ' ");
		buf.append("   and a.c_fee_code like 'YYL%' ");
		buf.append("   and a.c_fee_code not in ( 'YYL_YFSGK','YYL_SHK','YYL_RGF') ");
		buf.append("   and a.n_way=-1 ");
		buf.append("   and a.c_port_code = ? ");
		buf.append("   and a.d_chk_acc = ?");
		buf.append(" and a.c_dt_code = 'RCJT_YYSZ_FINAL' "); 
		try{
			pst =this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			res=pst.executeQuery();
			while(res.next()) {
				value=res.getDouble("N_PORT_MONEY");
			}
			return value;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(res,pst);
		}
	}
	
	/**
	 * 应付利润
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws Exception
	 */
	public double getYFLRofDateT(String portCode,Date actDate) throws Exception {
		// Reads YFK_LR entries of type TAXS_FH on one date without summing; with several rows the
		// last one fetched wins, and with none 0 is returned.
		double value=0;
		StringBuffer buf=new StringBuffer();
		PreparedStatement pst=null;
		ResultSet res = null;
		buf.append(" select t.n_port_money from T_D_AI_ACT_VAL t ");
		buf.append("  where t.c_port_code = ? and t.d_chk_acc = ?  and t.c_dai_code = 'YFK_LR' and t.c_dt_code = 'TAXS_FH' ");
		try{
			pst =this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			res=pst.executeQuery();
			while(res.next()) {
				value=res.getDouble(1);
			}
			return value;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			DBUtils.cleanUp(res,pst);
		}
	}
	
	/**
	 * 查询合计项目的中文名称
	 * @param port
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException 
	 */
	public String queryTotalItemTotalTallKmName(String port, Date statsDate, String navType, String keyCode) throws SQLException{
		// Returns the item's name from C_KM_NAME; the string "0.0000" is returned when port, date
		// or keyCode is null or no row matches.
		String value = "0.0000";
		if(port == null || statsDate == null || keyCode == null){
			return value;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT C_KM_NAME ");
			sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");	
			sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 ");

			Object[] params = {port, statsDate, navType, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				value = rs.getString("C_KM_NAME"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询最高单位净值所在的日期
	 * @param port
	 * @param statsDate
	 * @param keyCode
	 * @param portDaySetList
	 * @return
	 * @throws SQLException 
	 */
	public Date queryMaxIndexDateByCondition(String port, Date statsDate, String keyCode, List<PortClsDaySett> portDaySetList) throws SQLException{
		// Returns the date of the highest value that falls inside an operating period, using the
		// same query, lower bound and containment test as queryMaxIndexValueByCondition; null when
		// the list is null or no day qualifies.
		if(portDaySetList == null){
			return null;
		}
		Date OpenDay = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * from (SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV, A.D_ASTSTAT ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT < ? and A.D_ASTSTAT >= ? ");	
		sqlBuffer.append(" AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0)  order by N_PORT_MV desc ");		
		
		try {
			Date staDate = null;//用于判断快照表中的最远数据日期
			for(PortClsDaySett daySet :portDaySetList ){
				if(staDate == null){
					staDate = daySet.getD_TO_LIST();
				}
				if(YssFun.dateDiff(staDate, daySet.getD_TO_LIST())<0){
					staDate = daySet.getD_TO_LIST();
				}
			}
			
			Object[] params = {port, statsDate, staDate, keyCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){ //逐条循环
				Date asetDate = rs.getDate("D_ASTSTAT");
				for (PortClsDaySett daySet : portDaySetList) {
					if(YssFun.dateDiff(asetDate, daySet.getD_OFF_LIST())>=0 
							&& YssFun.dateDiff(daySet.getD_TO_LIST(), asetDate)>=0 ){ //日期比较：asetDate 落在 D_TO_LIST 与 D_OFF_LIST 之间
						OpenDay = asetDate;
						// Returning on the first qualifying row gives the date of the maximum,
						// since rows come sorted by value descending.
						return OpenDay;
					}
				}
			}
		} catch (SQLException e) {
			// The exception is rethrown without logging.
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return OpenDay;
	}

	/**
	 * 查询指定下层数据类型下各组合合计项目的值的总和
	 * @param port
	 * @param accDate
	 * @param datCode
	 * @param keyCode
	 * @param navType
	 * @throws SQLException
	 */
	public double queryTotalItemByDatCls(String port, Date accDate, String datCode, String keyCode, String navType) throws SQLException{
		// Sums one item across every checked port whose C_DAT_CODE equals datCode; port is only
		// null-checked and is not part of the query, and JSFYHJ rows read N_JSFY.
		double value = 0;
		if(port == null || accDate == null || keyCode == null || navType == null ){
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT SUM(CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE WHEN A.C_KEY_CODE = 'JSFYHJ' THEN A.N_JSFY ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END) AS N_PORT_MV  ");
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE, N_JSFY, C_KEY_CODE, N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_KEY_CODE = ? AND D_ASTSTAT = ? ");	
		// The port set comes from T_P_AB_PORT, so a new or unchecked port is left out of the sum.
		sqlBuffer.append(" AND C_PORT_CODE IN (SELECT C_PORT_CODE FROM T_P_AB_PORT WHERE C_DAT_CODE = ? AND N_CHECK_STATE = 1) ");
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A ");
		
		try {
			Object[] params = {keyCode, accDate, datCode, navType};
			// A pooled connection is borrowed for this query, so it runs outside the DAO's own
			// connection and transaction, and it is released in finally.
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				value = rs.getDouble("N_PORT_MV"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!",e);
			// Every failure returns the current value, usually 0, so callers cannot tell an error
			// from an empty result.
			return value;//查询失败时按当前值返回
		} catch (YssRuntimeException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (Exception e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		}finally{
			DBUtils.cleanUp(rs, pst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * 根据组合代码查询指各组合合计项目的值
	 * @param port
	 * @param accDate
	 * @param datCode
	 * @param keyCode
	 * @param navType
	 * @throws SQLException
	 */
	public double queryTotalItemByPort(String port, Date accDate, String datCode, String keyCode, String navType) throws SQLException{
		// Reads one whole-portfolio item for a single port on its own pooled connection, with
		// N_JSFY for JSFYHJ and N_VA_RATE for TOTAL_ALL, returning 0 on null arguments or errors.
		double value = 0;
		if( port == null || accDate == null || keyCode == null || navType == null ){
			return 0;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE WHEN A.C_KEY_CODE = 'JSFYHJ' THEN A.N_JSFY ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  ");
		sqlBuffer.append(" FROM (SELECT C_NAV_TYPE, N_VA_RATE, N_JSFY, C_KEY_CODE, N_PORT_MV FROM T_R_FR_ASTSTAT");
		sqlBuffer.append(" WHERE C_KEY_CODE = ? AND D_ASTSTAT = ? ");	
		sqlBuffer.append(" AND C_PORT_CODE = ? ");
		sqlBuffer.append(" AND C_NAV_TYPE = ? AND INSTR (C_KM_CODE, '_') = 0 ) A ");
		
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			// Values follow placeholder order: keyCode, date, port, navType.
			Object[] params = {keyCode, accDate, port, navType};
			pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while(rs.next()){
				value = rs.getDouble("N_PORT_MV"); 
			}
			return value;
		} catch (SQLException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (YssRuntimeException e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		} catch (Exception e) {
			logger.log("查询合计项目的值时失败!",e);
			return value;//查询失败时按当前值返回
		}finally{
			DBUtils.cleanUp(rs, pst);
			// The borrowed connection is released after the statement is cleaned up, on every
			// path.
			DbFun.releaseConnection(conn);
		}
	}

}
