/*
 * Computes balance-based figures for a portfolio and its share classes from the accounting stock
 * tables: asset totals, net values, SSZB share balances, a fee-code reserve balance, per-class
 * SSZB maps, and snapshot values from T_R_FR_ASTSTAT. Most methods follow one path: resolve the
 * base stock date (via ActPortCache.getLastStockDate or AdmStockStats), choose a SQL template from
 * StockStatsSqlWrapper, bind a positional parameter array that must match that template's
 * placeholder order, and read the last returned row. All of them except gzbSjMap run on the
 * connection inherited from BaseAct, which must be set through the constructor or setDbConn first.
 * The isAststat_One flag and the R_D_CLR_PARAM helper table are the only state shared between
 * calls.
 */
package com.brabelor.dayf.actProvider.statistic.stock.dao;

import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.log.StatsExecuteDetailLog;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.util.SQLHandleUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.uco.clear.api.IBaseServiceFactory;
import com.brabelor.uco.clear.api.ServiceFactoryUtil;
import com.brabelor.uco.clear.api.common.ITempTableFactory;
import com.brabelor.uco.clear.api.common.ITempTableService;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会计核算科目持仓统计
 */
public class StockStatsDAO extends BaseAct {

	/**
	 * Read only by statsAssetNetValueCheck; when true it loads the ETF setting and adds C_DT_CODE
	 * exclusions to the asset and liability clauses. Stays false unless setAststat_One is called
	 * first.
	 */
	private boolean isAststat_One = false;
	
    /**
     * Leaves the connection unset, so setDbConn must be called before any query method, since they
     * all go through getDbConn.
     */
    public StockStatsDAO() {
    }

    /**
     * 统计分级组合投资净值，独立数据库连接
     * @param port
     * @param classPort
     * @param statsDate
     * @return
     * @throws Exception
     */
    public double statsAssetTotalNetValue(String port, String classPort, Date statsDate) throws Exception {
        double totalNetValue = 0;
        // A null port or date returns 0 without querying; a null or empty classPort is allowed and
        // means the whole portfolio.
        if (port == null || statsDate == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String andClause = null;
        Object[] params = null;
        // The clause keeps KC_ZC rows plus KC_GT rows whose DAI code starts with YSGJ, excluding
        // security variety codes starting with QH and the code XH_YQ; the class branch adds a
        // C_PORT_CLS_CODE placeholder in front.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            andClause = " AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
                    + " (A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND "
                    + " A.C_SEC_VAR_CODE NOT LIKE 'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ')) ";
        } else {
            andClause = " AND A.C_PORT_CLS_CODE = ? AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
                    + " (A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND "
                    + " A.C_SEC_VAR_CODE NOT LIKE 'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ')) ";
        }
        // The template is built before the try, and the params below must follow its placeholder
        // order: with a class code, classPort follows each port/date group, turning the 8-value
        // list into 11.
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
        try {
            // stockDate is the base balance date bound after each port; statsDate is bound as the
            // later bound in the second and third groups.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);

            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[]{
                        port, stockDate, port, stockDate, statsDate,
                        port, stockDate, statsDate
                };
            } else {
                params = new Object[]{
                        port, stockDate, classPort, port, stockDate, statsDate,
                        classPort, port, stockDate, statsDate, classPort
                };
            }
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            // Only the last row's N_PORT_MONEY is kept; if no row comes back the total stays 0.
            while (rs.next()) {
                totalNetValue = rs.getDouble("N_PORT_MONEY");
            }
            // 取出债券清算款 合并到总资产中
            AdmTotalItemStats total = new AdmTotalItemStats(getDbConn());
            total.assetStats(port, statsDate);
            HashMap<String, Double> mapQsk = total.getZqqskStock("ZCL");
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    if ("N_PORT_MV".equalsIgnoreCase(entry.getKey())) {
                        totalNetValue += entry.getValue();
                    }
                }
            }
        } catch (SQLException e) {
            // Only SQLException is logged here; other exceptions pass up unlogged. The finally
            // block closes the result set and statement but never the connection.
            logger.log("统计分级组合资产合计市值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return totalNetValue;
    }

	public void setAststat_One(boolean isAststat_One) {
		this.isAststat_One = isAststat_One;
	}

	/**
	 * Binds the connection that every query method later reads through getDbConn.
	 */
	public StockStatsDAO(Connection conn) {
        this.setDbConn(conn);
    }

    /**
     * 统计当前组合的资产净值（不包括分级独立数据库连接）
     *
     * @param port
     * @param statsDate
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValue(String port, Date statsDate) throws SQLException, YssException {
        // Uses the plain KC_ZC/KC_FZ/KC_GT clause (zcqCb false) and port currency ("2").
        return statsAssetNetValue(port, statsDate, false, "2");
    }

    /**
     * 统计当前组合的资产净值（不包括分级，独立数据库连接）
     *
     * @param port
     * @param statsDate
     * @param balanceType  核算表 1-原币， 2-本币
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValue(String port, Date statsDate, String balanceType) throws SQLException, YssException {
    	/*
         * 取明细表数据
         */
        BigDecimal netValue = BigDecimal.ZERO;
        if (port == null || statsDate == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
        	// getLastStockDate returns a two-element array: element 0 is the year-month string,
        	// element 1 the base stock date.
        	ActCache actCache = ActCache.newInstance();
        	ActPortCache portCache = actCache.getPortCache(port);
        	Object[] yearMonthAndDate = portCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
        	
            // Grouping by C_DV_KM_CLS makes the inner template return one row per account class,
            // which the outer query below signs and sums.
            String clause = " AND A.C_DV_KM_CLS in ('KC_ZC', 'KC_FZ', 'KC_GT') ";
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField("C_DV_KM_CLS");

            sqlBuffer.append("SELECT TO_NUMBER(NVL(SUM(N_PORT_MONEY),0)) AS N_PORT_MONEY, ");
            sqlBuffer.append(" TO_NUMBER(NVL(SUM(N_ORIG_MONEY),0)) AS N_ORIG_MONEY ");
            sqlBuffer.append(" FROM (");
            // KC_FZ rows are negated so the outer sum is assets plus KC_GT minus liabilities; for
            // example KC_ZC 1000, KC_GT 50 and KC_FZ 200 give 1000 + 50 - 200 = 850.
            sqlBuffer.append(" SELECT case when C_DV_KM_CLS = 'KC_FZ' then A.N_AMOUNT * -1 else A.N_AMOUNT end AS N_AMOUNT, ");
            sqlBuffer.append("  case when C_DV_KM_CLS = 'KC_FZ' then A.N_ORIG_MONEY * -1 else A.N_ORIG_MONEY end AS N_ORIG_MONEY,");
            sqlBuffer.append("  case when C_DV_KM_CLS = 'KC_FZ' then A.N_PORT_MONEY * -1 else A.N_PORT_MONEY end AS N_PORT_MONEY");
            sqlBuffer.append(" FROM (");
            
        	// When the fifth and sixth characters of the year-month are "00", the template that
        	// includes opening balances is used; a value ending in "03" takes the plain template.
        	// The string must be at least six characters long, or substring throws.
        	if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0]) 
        			&& ((String)yearMonthAndDate[0]).substring(4, 6).equals("00")) {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(groupCondition, clause));
            } else {
            	sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, clause));
            } 

            sqlBuffer.append(" ) A");
            sqlBuffer.append(")");
	        // Eight values for the no-class template: port and stock date, then port, stock date
	        // and stats date twice.
	        Object[] params = {
                port, stockDate, port, stockDate, statsDate,
                port, stockDate, statsDate};
	        logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));
	        pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
	        rs = pst.executeQuery();
	        while (rs.next()){
	        	// "1" reads the original-currency sum; any other value, including null, reads the
	        	// port-currency sum.
	        	if ("1".equals(balanceType)) {
	        		netValue = rs.getBigDecimal("N_ORIG_MONEY");
	        	} else {
	        		netValue = rs.getBigDecimal("N_PORT_MONEY");
	        	}
	        }
        } catch (SQLException e){
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        // NVL(SUM(...),0) in the outer query always yields one non-null row, so with no balances
        // the result is 0 rather than a null BigDecimal.
        return netValue.doubleValue();
    }

    /**
     * 统计分级组合资产净值，独立数据库连接
     *
     * @param port
     * @param classPort
     * @param statsDate
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValue(String port, String classPort, Date statsDate)
            throws SQLException, YssException {
        double netValue = 0;
        // Unlike the total-value methods, a null classPort also returns 0 here.
        if (port == null || classPort == null || statsDate == null) return netValue;

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Sums only the class's KC_QY rows, read as N_PORT_MONEY.
        String andClause = " AND A.C_PORT_CLS_CODE = ? AND A.C_DV_KM_CLS = 'KC_QY'";
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            // classPort follows each of the three port/date groups, giving 11 values for the class
            // template.
            Object[] params = new Object[]{
                    port, stockDate, classPort, port, stockDate, statsDate,
                    classPort, port, stockDate, statsDate, classPort};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()){
                netValue = rs.getDouble("N_PORT_MONEY");
            }
        } catch (SQLException e){
			// The error is printed to standard error instead of the logger before being rethrown.
			e.printStackTrace();
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return netValue;
    }

    
    /**
     * 统计当前组合的资产净值（不包括分级独立数据库连接）	
     * ZCJZ_CB(整组合未分级) 默认估值表剔除成本计算资产净值
     *
     * @param port
     * @param statsDate
     * @param zcqCb true 计算资产情剔除成本
     * @param balanceType 核算表 1-原币， 2-本币
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValue(String port, Date statsDate, boolean zcqCb, String balanceType) throws SQLException, YssException {
    	/*
         * 取明细表数据
         */
        BigDecimal netValue = BigDecimal.ZERO;
        if (port == null || statsDate == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
        	ActCache actCache = ActCache.newInstance();
        	ActPortCache portCache = actCache.getPortCache(port);
        	Object[] yearMonthAndDate = portCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
        	
            String clause = " AND A.C_DV_KM_CLS in ('KC_ZC', 'KC_FZ', 'KC_GT') ";
            // With zcqCb, a KC_ZC row is dropped only when C_DV_INVEST_CLS is IC_HM and the DAI
            // code is ZQTZ_CB. For example, IC_HM with ZQTZ_CB is excluded, IC_HM with another
            // code is kept, and another class with ZQTZ_CB is kept. Rows whose C_DV_INVEST_CLS is
            // NULL fail every comparison under SQL three-valued logic and are left out.
            if(zcqCb){
            	clause = " AND ( A.C_DV_KM_CLS in ('KC_FZ','KC_GT') or ( A.C_DV_KM_CLS='KC_ZC' and ((C_DV_INVEST_CLS != 'IC_HM' or (C_DV_INVEST_CLS = 'IC_HM' AND A.C_DAI_CODE != 'ZQTZ_CB'))"
            			+ " or (A.C_DAI_CODE = 'ZQTZ_CB' AND C_DV_INVEST_CLS != 'IC_HM'))))";
            }
            GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField("C_DV_KM_CLS");

            sqlBuffer.append("SELECT TO_NUMBER(NVL(SUM(N_PORT_MONEY),0)) AS N_PORT_MONEY, ");
            sqlBuffer.append(" TO_NUMBER(NVL(SUM(N_ORIG_MONEY),0)) AS N_ORIG_MONEY ");
            sqlBuffer.append(" FROM (");
            sqlBuffer.append(" SELECT case when C_DV_KM_CLS = 'KC_FZ' then A.N_AMOUNT * -1 else A.N_AMOUNT end AS N_AMOUNT, ");
            sqlBuffer.append("  case when C_DV_KM_CLS = 'KC_FZ' then A.N_ORIG_MONEY * -1 else A.N_ORIG_MONEY end AS N_ORIG_MONEY,");
            sqlBuffer.append("  case when C_DV_KM_CLS = 'KC_FZ' then A.N_PORT_MONEY * -1 else A.N_PORT_MONEY end AS N_PORT_MONEY");
            sqlBuffer.append(" FROM (");
            
        	// Same opening-balance template choice as the three-argument overload; the year-month
        	// must have at least six characters.
        	if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0]) 
        			&& ((String)yearMonthAndDate[0]).substring(4, 6).equals("00")) {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(groupCondition, clause));
            } else {
            	sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, clause));
            } 

            sqlBuffer.append(" ) A");
            sqlBuffer.append(")");
	        Object[] params = {
                port, stockDate, port, stockDate, statsDate,
                port, stockDate, statsDate};
	        logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));
	        pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
	        rs = pst.executeQuery();
	        while (rs.next()){
	        	if ("1".equals(balanceType)) {
	        		netValue = rs.getBigDecimal("N_ORIG_MONEY");
	        	} else {
	        		netValue = rs.getBigDecimal("N_PORT_MONEY");
	        	}
	        }
        } catch (SQLException e) {
            // Logs and rethrows; the finally block still closes the statement.
            logger.log("统计资产净值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return netValue.doubleValue();
    }

    
    /**
     * 统计分级组合投资资产净值，独立数据库连接
     *
     * @param port
     * @param classPort
     * @param statsDate
     * @param balanceType 核算表 1-原币， 2-本币
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValue(String port, String classPort, Date statsDate, String balanceType)
            throws SQLException, YssException {
        double netValue = 0;
        if (port == null || classPort == null || statsDate == null) return netValue;

        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String andClause = " AND A.C_PORT_CLS_CODE = ? AND A.C_DV_KM_CLS = 'KC_QY'";
        try {
            // Takes the year-month and stock date from AdmStockStats rather than the port cache.
            // Element 0 must be non-null because endsWith is called on it directly, and the
            // resulting flag chooses the opening-balance variant inside the wrapper.
            Object[] yearMonthAndDate = AdmStockStats.getStatsStockDateAndYearMonth(getDbConn(), port, statsDate);
        	sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause, ((String)yearMonthAndDate[0]).endsWith("00")));
            // Same 11-value class layout, with yearMonthAndDate[1] in every stock-date slot.
            Object[] params = new Object[]{
                    port, yearMonthAndDate[1], classPort, port, yearMonthAndDate[1], statsDate,
                    classPort, port, yearMonthAndDate[1], statsDate, classPort};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()){
        		// "1" reads N_ORIG_MONEY and anything else reads N_PORT_MONEY; the last row wins.
        		if ("1".equals(balanceType)) {
                    netValue = rs.getDouble("N_ORIG_MONEY");
        		} else {
                    netValue = rs.getDouble("N_PORT_MONEY");
        		}
            }
        } catch (SQLException e) {
            logger.log("统计分级组合资产净值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return netValue;
    }

    /**
     * 统计分级组合投资净值 独立连接
     *
     * @param port
     * @param classPort
     * @param statsDate
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetTotalNetCbValue(String port, String classPort, Date statsDate)
            throws SQLException, YssException {
        double totalNetValue = 0;
        if (port == null || statsDate == null) {
            return totalNetValue;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String andClause = null;
        Object[] params = null;
        // Same clauses as statsAssetTotalNetValue, plus an exclusion of the ZQTZ_GYBD DAI code
        // from every row.
        if (StringUtil.IsNullOrEmptyT(classPort)) {
            andClause = " AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
                    + " (A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND "
                    + " A.C_SEC_VAR_CODE NOT LIKE 'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ')) AND A.C_DAI_CODE <> 'ZQTZ_GYBD' ";
        } else {
            andClause = " AND A.C_PORT_CLS_CODE = ? AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
                    + " (A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND "
                    + " A.C_SEC_VAR_CODE NOT LIKE 'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ')) AND A.C_DAI_CODE <> 'ZQTZ_GYBD' ";
        }
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            if (StringUtil.IsNullOrEmptyT(classPort)) {
                params = new Object[]{
                        port, stockDate, port, stockDate, statsDate, port, stockDate, statsDate};
            } else {
                params = new Object[]{
                        port, stockDate, classPort, port, stockDate, statsDate, classPort, port,
                        stockDate, statsDate, classPort};
            }
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                totalNetValue = rs.getDouble("N_PORT_MONEY");
            }
            // 取出债券清算款 合并到总资产中
            AdmTotalItemStats total = new AdmTotalItemStats(getDbConn());
            total.assetStats(port, statsDate);
            HashMap<String, Double> mapQsk = total.getZqqskStock("ZCL");
            if (mapQsk != null) {
                for (Map.Entry<String, Double> entry : mapQsk.entrySet()) {
                    // Adds the clearing map's N_PORT_COST entry, where statsAssetTotalNetValue
                    // adds N_PORT_MV.
                    if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
                        totalNetValue += entry.getValue();
                    }
                }
            }
        } catch (SQLException e) {
            logger.log("统计分级组合资产合计市值时失败!", e);
            throw e;
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            logger.log("统计分级组合资产合计市值时失败!", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return totalNetValue;
    }

    /**
     * 统计当前组合的资产份额
     *
     * @param port
     * @param statsDate
     * @return
     * @throws YssException
     * @throws SQLException
     *
     */
    public ArithResult statsAssetShare(String port, Date statsDate) throws YssException, SQLException {
        // Stays null for a null port or date and also when the query returns no row, so callers
        // must check for null.
        ArithResult result = null;
        if (port == null || statsDate == null) {
            return result;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Reads only SSZB rows across all classes, with no grouping.
        String andClause = " AND A.C_DAI_CODE = 'SSZB'";
        try {
            // 查询最新的可以统计的估值表
        	ActCache actCache = ActCache.newInstance();
        	ActPortCache portCache = actCache.getPortCache(port);
        	Object[] yearMonthAndDate = portCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
            // The "00" year-month check chooses the opening-balance template, as in
            // statsAssetNetValue.
            if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0])
                    && ((String)yearMonthAndDate[0]).substring(4, 6)
                    .equals("00")) {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(null, andClause));
            } else {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
            }
            Object[] params = new Object[]{
                    port, stockDate, port, stockDate, statsDate,
                    port, stockDate, statsDate};

            logger.log("原来的取值：assetDao.assetShare：");
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                // Amount, original-currency and port-currency sums of the last row become the
                // result.
                result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
            }
        } catch (SQLException e) {
            logger.log("统计资产份额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    /**
     * 统计分级组合的资产份额
     *
     * @param port
     * @param classPort
     * @param statsDate
     * @return
     * @throws YssException
     * @throws SQLException
     *
     */
    public ArithResult statsAssetShare(String port, String classPort, Date statsDate) throws YssException, SQLException {
        ArithResult result = null;
        if (port == null || statsDate == null) {
            return result;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // The class filter is appended to the clause, so classPort is bound after each port/date
        // group in the 11-value array.
        String andClause = " AND A.C_DAI_CODE = 'SSZB' AND A.C_PORT_CLS_CODE = ? ";
        try {
            // 查询最新的可以统计的估值表
        	ActCache actCache = ActCache.newInstance();
        	ActPortCache portCache = actCache.getPortCache(port);
        	Object[] yearMonthAndDate = portCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
            if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0])
                    && ((String)yearMonthAndDate[0]).substring(4, 6).equals("00")) {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(null, andClause));
            } else {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
            }
            Object[] params = new Object[]{
                    port, stockDate, classPort, port, stockDate, statsDate,
                    classPort, port, stockDate, statsDate, classPort};

            logger.log("原来的取A级别的合计时：第一个参数");
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));

            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
            }
        } catch (SQLException e) {
            logger.log("统计资产份额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    /**
     * 统计风险准备金余额
     *
     * @param port
     * @param statsDate
     * @return
     * @throws YssException
     * @throws SQLException
     *
     */
    public ArithResult riskMoneyStock(String port, Date statsDate) throws YssException, SQLException {
        ArithResult result = null;
        if (port == null || statsDate == null) {
            return result;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Selects the balance of DAI code YFK_YYF restricted to fee code YYL_FXZBJ.
        String andClause = " AND A.C_DAI_CODE = 'YFK_YYF' AND A.C_FEE_CODE = 'YYL_FXZBJ' ";
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
        try {
            // The base date comes from AdmStockStats, and the plain template is always used, with
            // no opening-balance variant.
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            Object[] params = new Object[]{
                    port, stockDate, port, stockDate, statsDate,
                    port, stockDate, statsDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
            }
        } catch (SQLException e) {
            logger.log("统计风险准备余额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    /**
     * 统计当前组合的资产净值(类似统计核算表,不用caseWhen)
     * @param port
     * @param statsDate
     * @param valParam
     * @return
     * @throws SQLException
     * @throws YssException
     *
     */
    public double statsAssetNetValueCheck(String port, Date statsDate, String valParam) throws SQLException, YssException {
        /*
         * 取明细表数据
         */
        BigDecimal netValue = BigDecimal.ZERO;
        if (port == null || statsDate == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
        	
        	//根据核算级别方案判断暂估减值的方式
        	ArrayList<Object> list  =AdmSumAssetStats.getPlanLevel(port,getDbConn(),new StatsExecuteDetailLog(), statsDate);
		 	if (list.size()==0 ){
	            throw new YssException("请检查组合"+port+"是否设置对应的核算级别方案！");
	        }
		 	// The first element of the plan list is taken as the plan code for the subject lookup.
		 	String planCode = list.get(0).toString();
		 	// Checks whether the plan has a checked subject (n_check_state 1, n_order 0) with DAI
		 	// code ZQQSK_KTTD_GYBD whose level-one parent, found through GETLEVEL_KM, is a KC_ZC
		 	// subject. Only the existence of such a row is used.
		 	String selSql = "select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa  " +
					"where a.C_PLAN_CODE = ? and " +
					" GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE  AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND AA.C_DV_KM_Cls = 'KC_ZC' AND A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and a.n_check_state =1 and a.n_order = 0 ";

		 	pst = QueryRunner.preparedStatement(getDbConn(), selSql, new Object[] {planCode});
		 	rs = pst.executeQuery();
		 	
		 	ActCache actCache = ActCache.newInstance();
		 	ActPortCache portCache = actCache.getPortCache(port);
		 	
		 	Object[] yearMonthAndDate = portCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
            
            // Sixteen values, eight for each of the two no-class templates in the union below: the
            // asset block first, then the liability block.
            Object[] params = {
                    port, stockDate, port, stockDate, statsDate,
                    port, stockDate, statsDate,
                    port, stockDate, 
                    port, stockDate, statsDate,
                    port, stockDate, statsDate
                    };
            String zcClause = "";
          //1有暂估 2无暂估
            if (rs.next()){
            	zcClause = " AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
            			+ "(A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE NOT LIKE 'XH_YQ' AND A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH') OR (A.C_DAI_CODE = 'ZQQSK_KTTD_GYBD'))";
            } else {
            	zcClause = " AND (A.C_DV_KM_CLS = 'KC_ZC' OR "
            			+ "(A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE NOT LIKE 'XH_YQ' AND A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH'))";
            }
            
            // 参数为是时只统计资产类科目
            if (valParam != null && valParam.equals(VocabularyConsts.ZHEN)){
            	// valParam equal to VocabularyConsts.ZHEN overrides both choices above and keeps
            	// only KC_ZC rows.
            	zcClause = "AND A.C_DV_KM_CLS = 'KC_ZC'";
            }
            String fzClause = " AND A.C_DV_KM_CLS = 'KC_FZ'";
            
            // The act* copies match the base clauses unless the ETF branch below narrows them; the
            // wrapper receives both forms.
            String actZcClause = zcClause;
            String actFzClause = fzClause;
            
          //ETF组合需去除ETF销售部分
            if(isAststat_One){
            	EtfParamDAO ertParamDao = new EtfParamDAO();
            	ertParamDao.setDbConn(getDbConn());
                Etf etf = ertParamDao.queryEtfSetting(port, statsDate);
    			// For an ETF setting with N_CONFIRM 0, the day's history stock is deleted and
    			// rebuilt through dayfinalStockStats before the query reads it, so this read also
    			// rewrites stock data.
    			if(etf != null&&etf.getN_CONFIRM()==0){
                	//动态计算ETF产品赎回在途金额
                	AdmStockStats.deleteHistoryStock(getDbConn(),port,statsDate,new StatsExecuteDetailLog());
                	AdmStockStats.dayfinalStockStats(getDbConn(),port,statsDate,true,new StatsExecuteDetailLog());
                }
            	try {
	                AdmPortActParams adminActParams = new AdmPortActParams(port, statsDate);
	                adminActParams.setDbConn(getDbConn());
	                HashMap<String, String> actSummaryParams = adminActParams.getActSummaryParams();
	                String actParam = actSummaryParams.get("AO_TA_XS_ETFBPPZ");
					// A present, non-ZHEN parameter excludes both ETFXS_XS and ETFXS_TBKCJ; a
					// missing or ZHEN value excludes only ETFXS_XS.
					if (actParam != null&& !VocabularyConsts.ZHEN.equalsIgnoreCase(actParam)) {
						actZcClause = actZcClause+" AND A.C_DT_CODE NOT IN ('ETFXS_XS','ETFXS_TBKCJ')";
						actFzClause = actFzClause+" AND A.C_DT_CODE NOT IN ('ETFXS_XS','ETFXS_TBKCJ')";
					} else {
						actZcClause = actZcClause+" AND A.C_DT_CODE <> 'ETFXS_XS'";
						actFzClause = actFzClause+" AND A.C_DT_CODE <> 'ETFXS_XS'";
					}
            	} catch (Exception ex) {
					// This BusinessException is caught by the outer catch, which wraps it a second
					// time with its own prefix.
					throw new BusinessException("财务净值去除ETF销售部分失败!" + ex.getMessage(), ex);
				}
            }
            
            // Closes the plan-check cursor and statement before the same variables are reassigned
            // to the main query.
            DBUtils.cleanUp(rs, pst);
            
            // The outer query sums the asset block and the negated liability block joined by UNION
            // ALL; for example, assets 1000 and liabilities 300 give 700. NVL makes an empty
            // result 0.
            sqlBuffer.append("SELECT TO_NUMBER(NVL(SUM(N_PORT_MONEY),0)) AS ZCJZ ");
            sqlBuffer.append(" FROM (");
            sqlBuffer.append("(");
	        // Both blocks use the same year-month test, so they share one template family and the
	        // same eight-value layout.
	        if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0])
	                && ((String)yearMonthAndDate[0]).substring(4, 6).equals("00")) {
	            sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(null, zcClause, actZcClause));
	        } else {
	            sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, zcClause, actZcClause));
	        }
	        sqlBuffer.append(")");
            sqlBuffer.append(" UNION ALL");
	        sqlBuffer.append("(");
            sqlBuffer.append(" SELECT A.N_AMOUNT * -1 AS N_AMOUNT , ");
            sqlBuffer.append("   A.N_ORIG_MONEY * -1 AS N_ORIG_MONEY,");
            sqlBuffer.append("   A.N_PORT_MONEY * -1 AS N_PORT_MONEY");
            sqlBuffer.append(" FROM (");
            if (!StringUtil.IsNullOrEmpty((String)yearMonthAndDate[0])
                    && ((String)yearMonthAndDate[0]).substring(4, 6).equals("00")) {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsWithQcSql(null, fzClause, actFzClause));
            } else {
                sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, fzClause, actFzClause));
            }
            sqlBuffer.append("   ) A");
            
            sqlBuffer.append(")");
            sqlBuffer.append(")");
	        pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
	        rs = pst.executeQuery();
	        
	        while (rs.next()) {
	            netValue = rs.getBigDecimal("ZCJZ");
	        }
        } catch (Exception ex){
        	// Every failure, including SQLException, leaves as BusinessException, even though
        	// SQLException is declared.
        	throw new BusinessException("统计资产净值失败!" + ex.getMessage(), ex);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return netValue.doubleValue();
    }

    public double statsAssetNetValueCheck(String port, Date statsDate) throws SQLException, YssException {
    	// A null valParam lets the clause depend only on the plan check and the ETF flag.
    	return statsAssetNetValueCheck(port, statsDate, null);
    }
    
    /**
     * 统计当前组合的资产净值
     * @param port
     * @param statsDate
     * @return
     * @throws SQLException
     */
    public double statsAssetNetValueEConfirm(String port, Date statsDate, Object[] lastStockDate) throws SQLException, YssException {
        double netValue = 0;
        if (port == null || statsDate == null) {
            return 0;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // 设置查询语句
        	Object[] yearMonthAndDate = null;
        	// The base stock date is recomputed from the port cache here.
        	ActPortCache actPortCache = ActCache.newInstance().getPortCache(port);
        	// 获取该组合最新的稽核平账的余额表日期
    		yearMonthAndDate = actPortCache.getLastStockDate(statsDate, super.getDbConn());
            Date stockDate = (Date)yearMonthAndDate[1];
        	String yearMonth = String.valueOf(yearMonthAndDate[0]);
            // The first three values filter T_D_AI_STOCK by port, stock date and year-month; the
            // last three give the port and the range stockDate < D_CHK_ACC <= statsDate on checked
            // entries.
            Object[] params = new Object[]{
                    port, stockDate, yearMonth,
                    port, stockDate, statsDate};
            // 年度结转一月份查询
            if (yearMonth.substring(4).equals("00") && stockDate.toString().substring(5).equals("01-01")) {
                params = new Object[]{
                    port, stockDate, yearMonth,
                    port, YssFun.addDay(stockDate, -1), statsDate};
            }
            // 构建查询SQL
            sqlBuffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
            sqlBuffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
            sqlBuffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY ");
            // DECODE flips KC_FZ rows to negative, and N_FUND_WAY from T_S_DAI_ITEM scales every
            // amount; the entry part below also multiplies by the entry's N_WAY.
            sqlBuffer.append(" FROM (SELECT DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_AMOUNT * ");
            sqlBuffer.append(" B.N_FUND_WAY AS N_AMOUNT, ");
            sqlBuffer.append(" DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_ORIG_MONEY * ");
            sqlBuffer.append(" B.N_FUND_WAY AS N_ORIG_MONEY, ");
            sqlBuffer.append(" DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_PORT_MONEY * ");
            sqlBuffer.append(" B.N_FUND_WAY AS N_PORT_MONEY ");
            sqlBuffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
            sqlBuffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
            sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
            sqlBuffer.append(" AND A.D_STOCK = ? ");
            sqlBuffer.append(" AND A.C_YEAR_MONTH = ? ");
            sqlBuffer.append(" AND (A.C_DV_KM_CLS = 'KC_ZC' OR A.C_DV_KM_CLS = 'KC_GT' OR ");
    		sqlBuffer.append(" A.C_DV_KM_CLS = 'KC_FZ') ");
    		// UNION ALL adds checked entries (N_CHECK_STATE 1) after the base balance to the stock
    		// rows.
    		sqlBuffer.append(" UNION ALL ");
    		sqlBuffer.append(" SELECT DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_AMOUNT * A.N_WAY * ");
    		sqlBuffer.append(" B.N_FUND_WAY AS N_AMOUNT, ");
    		sqlBuffer.append(" DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_ORIG_MONEY * ");
    		sqlBuffer.append(" A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
    		sqlBuffer.append(" DECODE(A.C_DV_KM_CLS, 'KC_FZ', -1, 1) * A.N_PORT_MONEY * ");
    		sqlBuffer.append(" A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
    		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B ");
    		sqlBuffer.append(" WHERE A.C_DAI_CODE = B.C_DAI_CODE ");
    		sqlBuffer.append(" AND A.C_PORT_CODE = ? ");
    		sqlBuffer.append(" AND A.D_CHK_ACC > ? ");
    		sqlBuffer.append(" AND A.D_CHK_ACC <= ? ");
    		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
    		sqlBuffer.append(" AND (A.C_DV_KM_CLS = 'KC_ZC' OR A.C_DV_KM_CLS = 'KC_GT' OR ");
    		sqlBuffer.append(" A.C_DV_KM_CLS = 'KC_FZ')) ");
	        pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
	        rs = pst.executeQuery();
	        while (rs.next()) {
	            // Without NVL, an empty result yields a NULL sum, which getDouble reads as 0.
	            netValue = rs.getDouble("N_PORT_MONEY");
	        }
        } catch (SQLException e) {
            logger.log(" 临时统计未锁定状态下的资产净值时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return netValue;
    }
    
    /**
     * Returns a map from port code to net value for statsDate. Ports with no matching rows are
     * absent rather than mapped to 0.
     */
    public HashMap<String, Double> getLockedStockZcGtFz(List<String> ports, Date statsDate) throws Exception {
        HashMap<String, Double> hmHz = new HashMap<String, Double>();
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        try {
    		// Autocommit is turned off so the temp insert, the query and the delete run in one
    		// transaction committed at the end; afterwards autocommit is set to true whatever it
    		// was before, and on an exception neither the commit nor the reset happens.
    		getDbConn().setAutoCommit(false);
            // 1.组装资产和负债的查询语句
            StringBuffer portbuf = new StringBuffer();
            for (String port : ports ) {
            	portbuf.append(port + ",");
            }
            if (portbuf.length() > 0) {
            	StringUtil.delLastSplitMark(portbuf, " , ");
            }
			IBaseServiceFactory tempTableFactory = (IBaseServiceFactory) ServiceFactoryUtil.getServiceFactory(ITempTableFactory.class);
    		ITempTableService tempTableService = (ITempTableService) tempTableFactory.getNewInstance();
    		// The port codes go to the temp-table service as one comma-joined string; the query
    		// below filters through the R_D_CLR_PORT subquery.
    		tempTableService.insertTempPortCodeTable(getDbConn(), portbuf.toString());

            String zcClause = " A.C_DV_KM_CLS = 'KC_ZC' OR A.C_DV_KM_CLS ='KC_GT' ";
            String fzClause = " A.C_DV_KM_CLS = 'KC_FZ' ";
            // Liabilities are negated and every amount is scaled by N_FUND_WAY. Rows are taken at
            // D_STOCK equal to statsDate itself, excluding "00" year-month rows and the WTZC code.
            sqlBuffer.append("SELECT A.C_PORT_CODE, NVL(SUM(CASE WHEN A.C_DV_KM_CLS = 'KC_FZ' THEN (-1) * A.N_PORT_MONEY * B.N_FUND_WAY ");
            sqlBuffer.append(" ELSE N_PORT_MONEY * B.N_FUND_WAY END),0) AS ZCJZ ");
            sqlBuffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.D_STOCK = ? ");
            sqlBuffer.append(" AND SUBSTR(A.C_YEAR_MONTH, 5, 2) <> '00' ");
            sqlBuffer.append(" AND A.C_DAI_CODE <> 'WTZC' ");
            sqlBuffer.append(" AND A.C_PORT_CODE IN (SELECT c_port_code FROM R_D_CLR_PORT) ");
            sqlBuffer.append(" AND ( ").append(zcClause).append(" OR ").append(fzClause).append(")");
            sqlBuffer.append(" GROUP BY A.C_PORT_CODE ");
            pst = getDbConn().prepareStatement(sqlBuffer.toString());
            pst.setDate(1, DbFun.sqlDate(statsDate));
	        rs = pst.executeQuery();
	        while (rs.next()) {
	        	hmHz.put(rs.getString("C_PORT_CODE"), rs.getDouble("ZCJZ"));
	        }
			// The temp rows are deleted before the commit, inside the same transaction.
			tempTableService.deleteTempPortCodeTable(getDbConn());
			getDbConn().commit();
    		getDbConn().setAutoCommit(true);
    		return hmHz;
        } catch (Exception e) {
        	throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 统计单一组合多个分级 资产份额  port  组合code  protClsList  分级集合  statsDate 统计日期
     *
     * @return
     * @throws Exception
     */
    public Map<String, ArithResult> statsAssetShare(String port, List<PortCls> protClsList,
            Date statsDate) throws Exception {
        Map<String, ArithResult> result = new HashMap<String, ArithResult>();
        if (port == null || statsDate == null) {
            return result;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // TABLE(?) expands a collection parameter, filled below by
        // SQLHandleUtil.sqlOverLongCondition, into the class-code list.
        String andClause =
                " AND A.C_DAI_CODE = 'SSZB' AND A.C_PORT_CLS_CODE IN (SELECT * FROM TABLE(?)) ";
        GroupCondition groupC = new GroupCondition();
        // Grouping by C_PORT_CLS_CODE gives one row per class, which becomes one map entry.
        groupC.addField(FieldAnnotation.ActTableField.C_PORT_CLS_CODE);
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupC, andClause));
        StringBuffer portClsCodes = new StringBuffer();
        for (PortCls p : protClsList) {
            portClsCodes.append(p.getC_PORT_CLS_CODE()).append(",");
        }
        // An empty class list leaves the buffer empty, so substring(0, -1) throws
        // StringIndexOutOfBoundsException before any query runs.
        String classProt = portClsCodes.substring(0, portClsCodes.length() - 1);

        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            // The collection parameter is built three times, once after each port/date group,
            // matching the clause's three appearances.
            Object[] params = new Object[]{
                    port, stockDate, SQLHandleUtil.
                    sqlOverLongCondition(classProt),
                    port, stockDate, statsDate,
                    SQLHandleUtil.sqlOverLongCondition(classProt),
                    port, stockDate, statsDate, SQLHandleUtil.sqlOverLongCondition(classProt)};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            ArithResult tmp = null;
            while (rs.next()) {
                tmp = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
                // Keyed by class code; a class with no SSZB rows has no entry.
                result.put(rs.getString("C_PORT_CLS_CODE"), tmp);
            }
        } catch (SQLException e) {
            logger.log("统计单一组合所有分级的资产份额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    
    /**
     * 生成单一组合截取到当前时间的临时统计结果
     * 
     * @param port
     * @param accDate
     * @throws Exception
     */
    public void assetTemporaryStock(String port, Date accDate) throws Exception {
		try {
			//需要获取该组合最新的稽核平账的余额表日期的科目数据
        	ActCache actCache = ActCache.newInstance();
        	ActPortCache portCache = actCache.getPortCache(port);
        	// The cache gives the latest stock year-month and date on or before accDate; both are
        	// passed to temporaryStockStats together with the original accDate.
        	Object[] obj = portCache.getLastStockDate(accDate, super.getDbConn());
        	String yearMonth = String.valueOf(obj[0]);
        	Date statsDate = (Date)obj[1];
			AdmStockStats.temporaryStockStats(getDbConn(), port, statsDate, yearMonth, accDate);
		} catch (Exception ex) {
			throw ex;
		}
    }
    
    /**
     * 从临时统计表中取出各个组合的资产信息并存入缓存
     *
     * @param port
     * @throws Exception
	 */
    public void cacheTemporaryStock(String port) throws Exception {
        ResultSet rs = null;
        String sql = null;
        PreparedStatement pst = null;
        try {
            ActCache actCache = ActCache.newInstance();
            ActPortCache portCache = actCache.getPortCache(port);

        	// Reads the temporary statistics rows for one port, bound as the single parameter.
        	sql = StockStatsSqlWrapper.getAllSelectSqlFromTemporaryStock();
            Object[] params = {port};
            pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
            rs = pst.executeQuery();
            while (rs.next()) {
    			ArithResult arithResult = new ArithResult();
            	arithResult.setAmount(rs.getDouble("N_AMOUNT"));
            	arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
            	arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
            	// The balance key is built from sixteen columns, so rows that differ in any one of
            	// them are cached under different keys.
            	String key = portCache.buildSecBalanceKey(rs.getString("C_DAI_CODE")
            			, rs.getString("C_SEC_CODE")
            			, rs.getString("C_SEC_VAR_CODE")
            			, rs.getString("C_DV_INVEST_CLS")
                        , rs.getString("C_DV_ISSUE_MODE")
            			, rs.getString("C_DTA_CODE")
                        , rs.getString("C_DC_CODE")
                        , rs.getString("C_MKT_CODE")
                        , rs.getString("C_DV_VAR_DUR")
                        , rs.getString("C_CA_CODE")
                        , rs.getString("C_DV_ACC_TYPE")
                        , rs.getString("C_FEE_CODE")
                        , rs.getString("C_DV_FEE_TYPE")
                        , rs.getString("C_DS_CODE")
        				, rs.getString("C_TD_CHAN_CODE")
        				, rs.getString("C_NET_CODE"));
            	// Each result is stored under its own D_STOCK date, so one call can fill several
            	// dates in the port cache.
            	portCache.setSecBalanceMap(rs.getDate("D_STOCK"), key, arithResult);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 统计境外基金的资产份额，独立连接
     *
     * @param port
     * @param classPort
     * @param statsDate
     * @return
     * @throws YssException
     * @throws SQLException
     */
    public ArithResult statsAssetShareQDII(String port, String classPort, Date statsDate
            ) throws YssException, SQLException {
        ArithResult result = null;
        if (port == null || statsDate == null) {
            return result;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Filters SSZB rows by class code and by the class currency, so the class placeholder is
        // followed by a currency placeholder.
        String andClause = " AND A.C_DAI_CODE = 'SSZB' AND A.C_PORT_CLS_CODE = ? AND A.C_DC_CODE=? ";
        sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(null, andClause));
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            // 份额类别的币种
            PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            // The class currency comes from the cached port-class record for this port and class.
            String clsCury = portClsCache.getCacheByPortAndPortCls(port, classPort).getC_DC_CODE();
            // Fourteen values: each port/date group is followed by the class code and its
            // currency.
            Object[] params = new Object[]{
                    port, stockDate, classPort, clsCury, port, stockDate, statsDate,
                    classPort, clsCury, port, stockDate, statsDate, classPort, clsCury
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                result = new ArithResult(rs.getDouble("N_AMOUNT"), rs.getDouble("N_ORIG_MONEY"), rs.getDouble("N_PORT_MONEY"));
            }
        } catch (SQLException e) {
            logger.log("统计分级的资产份额时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return result;
    }

    /**
     * 根据组合，日期，批量获取对应分级组合的实收资本
     * <p/>
     * param port  组合代码
     * param portClsList 分级代码集合
     * param statDate 日期
     * @return HashMap<String,Double> 返回分级代码，实收资本集合
     * @throws Exception
     */
    public HashMap<String, Double> batchAssetShareCls(String port, List<String> portClsList,
            Date statsDate) throws Exception {
        // Stays null for a null port or date and also when no row matches; it is never an empty
        // map.
        HashMap<String, Double> resultMap = null;
        if (port == null || statsDate == null) {
            return resultMap;
        }
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = new StringBuffer();
        String andClause = null;
        // actProcess stays true when the caller already had autocommit off; then this method
        // neither commits nor restores autocommit, leaving the transaction to the caller.
        boolean actProcess = true;
        try {
            Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, statsDate);
            andClause = " AND A.C_DAI_CODE = 'SSZB' AND A.C_PORT_CLS_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PARAM) ";
            // 连接为自动提交时临时关闭，查询完成后提交并恢复
            if (getDbConn().getAutoCommit()) {
            	getDbConn().setAutoCommit(false);
            	actProcess = false;
            }
            // The class codes must be in R_D_CLR_PARAM before the query, because the clause's
            // subquery reads that table.
            insertClrParam(portClsList);
        	GroupCondition groupCondition = new GroupCondition();
            groupCondition.addField("C_PORT_CLS_CODE");
            // Grouping by C_PORT_CLS_CODE returns one SSZB amount per class, and N_AMOUNT is the
            // stored value.
            sqlBuffer.append(StockStatsSqlWrapper.getCommonStockStatsSql(groupCondition, andClause));
            Object[] params = new Object[]{
                    port, stockDate, port, stockDate, statsDate, port, stockDate, statsDate
            };
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (resultMap == null) {
                    resultMap = new HashMap<String, Double>();
                }
                resultMap.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_AMOUNT"));
            }
            if (!actProcess) {
            	// Commits only the transaction this method opened, then restores autocommit.
            	getDbConn().commit();
            	getDbConn().setAutoCommit(true);
            }
        } catch (Exception e) {
            logger.log("根据组合，日期，批量获取对应分级组合的实收资本失败", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
            // 删除临时表数据
            deleteClrParam();
        }
        return resultMap;
    }
    
    /**
     * 临时表数据 set  insert 组合代码或者分级代码  R_D_CLR_PARAM
     * @param codes
     */
    public void insertClrParam(List<String> codes) throws Exception {
    	PreparedStatement pst = null;
    	String clrParamPort = "";
    	Logger logger = LogManager.getLogger(this.getClass());
    	try {
    		// Adds one batched insert per code; an empty list executes an empty batch and inserts
    		// nothing.
    		pst = getDbConn().prepareStatement("INSERT INTO R_D_CLR_PARAM (C_PORT_CODE) VALUES (?)");
    		for (int i = 0; i < codes.size(); i++) {
    			clrParamPort += codes.get(i) + ",";
    			pst.setString(1, codes.get(i));
    			pst.addBatch();
    		}
    		if (clrParamPort.length() > 0) {
    			clrParamPort = clrParamPort.substring(0, clrParamPort.length() - 1);
    		}
    		pst.executeBatch();
    		pst.clearBatch();
    	} catch (Exception e) {
    		logger.log(e.getMessage());
    		// Only the message is logged before rethrowing; the statement is closed in finally.
    		throw e;
    	} finally {
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * 清空R_D_CLR_PARAM 表数据
     */
    public void deleteClrParam() throws Exception {
    	PreparedStatement pst = null;
    	Logger logger = LogManager.getLogger(this.getClass());
    	try {
    		// Removes every row in R_D_CLR_PARAM, not just those the last insert added.
    		pst = getDbConn().prepareStatement("DELETE R_D_CLR_PARAM");
    		pst.execute();
    	} catch (Exception e) {
    		// Delete errors are logged and swallowed, so a failure here never replaces the
    		// exception that triggered a caller's finally block.
    		logger.log(e.getMessage());
    	} finally {
            DbFun.closeStatementFinal(pst);
        }
    }
    
	/**
	 * 查询不计费证券的市值或成本
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param feeBase
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public double statsAssetNetValueForNoCharge(String port, String classPort,
			Date statsDate, String feeBase) throws YssException, SQLException {
		double result = 0;
		if (port == null || statsDate == null) {
			return result;
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		String[] daiCodes = new String[] {};
		double zcjz = 0;
		
		// JFJZ_ZCJZ_BJFZQSZ selects cost, accrued interest and valuation codes; JFJZ_ZCJZ_BJFZQCB
		// selects cost and interest only. Any other value leaves the array empty, the IN list
		// matches nothing, the SUM is NULL and read as 0, so the result equals the full net value.
		if ("JFJZ_ZCJZ_BJFZQSZ".equals(feeBase)) {
			daiCodes = new String[]{"ZQTZ_CB","ZQTZ_YZJ", "ZQTZ_GYBD"};
		} else if ("JFJZ_ZCJZ_BJFZQCB".equals(feeBase)) {
			daiCodes = new String[]{"ZQTZ_CB","ZQTZ_YZJ"};
		} 
		
		try {
			sqlBuffer.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT, ");
			sqlBuffer.append(" SUM(N_ORIG_MONEY) AS N_ORIG_MONEY, ");
			sqlBuffer.append(" SUM(N_PORT_MONEY) AS N_PORT_MONEY ");
			sqlBuffer.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, ");
			sqlBuffer.append("              A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, ");
			sqlBuffer.append("              A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY ");
			sqlBuffer.append("       FROM T_D_AI_STOCK A, T_S_DAI_ITEM B ");
			// Reads balances at D_STOCK equal to statsDate, excluding "00" year-month rows.
			sqlBuffer.append("       WHERE SUBSTR(A.c_year_month, -2, 2) <> '00' ");
			sqlBuffer.append("       AND A.C_DAI_CODE = B.C_DAI_CODE ");
			sqlBuffer.append("       AND A.C_PORT_CODE = ? ");
			sqlBuffer.append("       AND A.D_STOCK = ? ");
			sqlBuffer.append("       AND A.C_DAI_CODE IN (SELECT * FROM TABLE(?)) ");
			// Restricts to securities marked C_SFJT '0' and checked in the same port's fee-info
			// table.
			sqlBuffer.append("       AND A.C_SEC_CODE IN ( ");
			sqlBuffer.append("              SELECT C.C_SEC_CODE FROM T_P_SV_SEC_FEEINFO C ");
			sqlBuffer.append("              WHERE A.C_PORT_CODE = C.C_PORT_CODE ");
			sqlBuffer.append("              AND C.C_SFJT = '0' ");
			sqlBuffer.append("              AND C.N_CHECK_STATE = 1) "); 
			// The class filter goes inside the outer subquery, before its closing parenthesis, and
			// adds the fourth placeholder.
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				sqlBuffer.append(" AND A.C_PORT_CLS_CODE = ? ) ");
			} else {
				sqlBuffer.append(" ) ");
			}
			conn = getDbConn();
			pst = conn.prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, DbFun.sqlDate(statsDate));
			pst.setArray(3, OraDbTool.newInstance().sqlOverLongCondition(daiCodes, conn));
			//分级或非分级取资产净值
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(4,classPort);
				// With a class, the net value is the class's KC_QY sum in port currency; without
				// one, it is the whole-portfolio net value from the two-argument overload.
				zcjz = this.statsAssetNetValue(port, classPort, statsDate, "2");
			} else {
				zcjz = this.statsAssetNetValue(port, statsDate);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				// Subtracts the excluded securities' value from the net value; for example, a net
				// value of 1,000,000 with 200,000 in such securities gives 800,000.
				result = zcjz - rs.getDouble("N_PORT_MONEY");
			}
		} catch (Exception e) {
			//未维护不计费证券的组合查询失败时只记录日志，返回当前结果
			logger.log("查询不计费证券的市值或成本失败", e);
		} finally {
            DBUtils.cleanUp(rs, pst);
        }
		return result;
	}
	
	/**
	 * Uses the passed connection rather than getDbConn, and closes only its own statement and
	 * result set.
	 */
	public Map<String, Double> gzbSjMap(String port, Date accDate, Connection conn) throws Exception {
		PreparedStatement pstm = null;
		StringBuffer buf = null;
		ResultSet rs = null;
		Map<String, Double> gzbMap = new HashMap<String, Double>();
		try {
			buf = new StringBuffer();
			buf.append(" SELECT SUM(B.N_PORT_MV) AS N_PORT_MV,SUM(B.N_PORT_COST) AS N_PORT_COST,SUM(B.N_PORT_MV_CLS) AS N_PORT_MV_CLS,");
			buf.append(" SUM(B.N_VA_RATE) AS N_VA_RATE,SUM(B.N_PORT_MV_SSZB) AS N_PORT_MV_SSZB FROM");
			buf.append(" (SELECT");
			// CASE pivots rows into columns: rows whose C_KM_CODE has no underscore feed the
			// whole-portfolio sums, and an underscore at position 4 feeds N_PORT_MV_CLS. TOTAL_ALL
			// with DWJZ supplies N_VA_RATE.
			buf.append(" CASE WHEN (A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0) THEN A.N_PORT_MV ELSE 0 END AS N_PORT_MV,");
			buf.append(" CASE WHEN (A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0) THEN A.N_PORT_COST ELSE 0 END AS N_PORT_COST,");
			buf.append(" CASE WHEN (A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 4) THEN A.N_PORT_MV ELSE 0 END AS N_PORT_MV_CLS,");
			buf.append(" CASE WHEN (A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'DWJZ' AND INSTR (A.C_KM_CODE, '_') = 0) THEN A.N_VA_RATE ELSE 0 END AS N_VA_RATE,");
			buf.append(" CASE WHEN (A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'SSZB' AND INSTR (A.C_KM_CODE, '_') = 0) THEN A.N_AMOUNT ELSE 0 END AS N_PORT_MV_SSZB");
			buf.append(" FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?)B");
			pstm = conn.prepareStatement(buf.toString());
			pstm.setString(1, port);
			pstm.setDate(2, DbFun.sqlDate(accDate));
			rs = pstm.executeQuery();
			// An aggregate with no GROUP BY always returns one row, so all five keys are filled,
			// with 0 when no snapshot row exists for the port and date.
			if (rs.next()) {
				gzbMap.put("ZCJZ_SZ", rs.getDouble("N_PORT_MV"));
				gzbMap.put("ZCJZ_CB", rs.getDouble("N_PORT_COST"));
				gzbMap.put("ZCJZ_CLS", rs.getDouble("N_PORT_MV_CLS"));
				gzbMap.put("DWJZ", rs.getDouble("N_VA_RATE"));
				gzbMap.put("SSZB", rs.getDouble("N_PORT_MV_SSZB"));
			}
		} catch (Exception e) {
			throw e;
		} finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pstm);
        }
		return gzbMap;
	}
}
