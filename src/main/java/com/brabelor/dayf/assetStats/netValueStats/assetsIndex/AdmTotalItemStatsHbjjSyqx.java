/*
 * Computes money-fund portfolio maturity indicators for one portfolio and date, and writes each
 * result as a single TOTAL asset-statistics row. assetStats and assetStatsForPjsyqx store the port
 * code and date in fields and load the summary parameters. Each then runs an operation that takes
 * a money-weighted average of remaining days over bank deposits, clearing money, bonds, repo and
 * term deposits, built as five UNION ALL subqueries whose bind values must follow placeholder
 * order. The isSyqx flag and the statsParams entry SV_ZB_SYQS_003 choose how bond days are
 * counted, and each calc method picks a parameter array to match. The value is shaped into a row
 * by a SELECT from DUAL, read into AssetStatsPojo objects and saved within one transaction.
 * xjlZjzbOper separately derives the cash share of net assets from stored statistics rows, relying
 * on the port, date and parameters an entry method set.
 */
package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**   
 * @Description: 统计分析_指标计算(货币基金综合(收益期限))
 * @Package com.brabelor.dayf.assetStats.netValueStats.assetsIndex 
 */
public class AdmTotalItemStatsHbjjSyqx extends AbAssetStats {
    /**
     * Keeps the given connection in the base class; every query, auto-commit switch, commit and
     * rollback below runs on that inherited conn.
     */
    public AdmTotalItemStatsHbjjSyqx(Connection conn) {
        super(conn);
    }

    /** 组合代码 */
    private String port = null;
    /** 资产统计日期 */
    private Date assetStatsDate = null;
    /** 收益期限和平均剩余期限区别标识（false:计算的是平均剩余期限，true:计算的是收益期限） */
    private boolean isSyqx = true;
    //==================定义存储综合参数的地方=====================
    public HashMap<String,String> actSummaryParams = new HashMap<String,String>();

    
    //====================================统计总控制方法==========================
    /**
     * @Description:统计分析_指标计算(货币基金综合(收益期限))资产统计入口
     * @param port 组合代码
     * @param statsDate 统计日期
     * @return void
     * @throws YssException 
     * @throws SQLException 
     */
    @Override
    public void assetStats(String port, Date statsDate) throws SQLException, YssException {
        // The port and date fields are read by the SQL builders, the calc methods and setEntity,
        // so they must be set before any of them runs.
        this.port = port;
        this.assetStatsDate = statsDate;
        //获取综合选项参数表
        getActSummaryParams(port,assetStatsDate);
        // isSyqx is left as it is: the field starts true, but an earlier assetStatsForPjsyqx call
        // with false on the same object leaves it false here too.
        portSyqxOper();
    }
    
    /**
     * @Description: 统计分析_指标计算(货币基金综合(收益期限))资产统计入口
     * @param port    组合代码
     * @param statsDate    统计日期
     * @param isSyqx    收益期限和平均剩余期限区别标识（false:计算的是平均剩余期限，true:计算的是收益期限）
     * @return void
     * @throws YssException 
     * @throws SQLException 
     */
    public void assetStatsForPjsyqx(String port, Date statsDate,boolean isSyqx) throws SQLException, YssException {
        this.port = port;
        this.assetStatsDate = statsDate;
        // isSyqx changes which bond-days expression queryFiSql emits and, in calcPjsyqx, how many
        // dates are bound, so it is stored before portPjsyqxOper builds the SQL.
        this.isSyqx = isSyqx;
        //获取综合选项参数表
        getActSummaryParams(port,assetStatsDate);
        // Unlike assetStats, this path goes through calcPjsyqx, whose bind arrays also cover the
        // bond expression used when isSyqx is false.
        portPjsyqxOper();
    }
    
    //====================================基金个性化指标计算==========================
    /**
     * @Description: 获取指标计算的关键字
     * @param indexCode 指标代码
     * @return String 指标名称
     */
    private String getKeyName(String indexCode){
        // Reads only the first checked row for this port and indicator code; C_KEY_NAME wins when
        // not null, otherwise C_INDEX_NAME is returned.
        String res = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        String selSql = "select a.c_index_name,a.c_key_name from T_P_AO_INDEX a where a.c_port_code=? and a.c_index_code=? and a.n_check_state=1";
        
        try {
            String indexName= null;
            String keyName = null;
            
            pst = conn.prepareStatement(selSql);
            pst.setString(1, port);
            pst.setString(2, indexCode);
            rs = pst.executeQuery();
            // With no matching row both names stay null and null is returned, which the callers
            // replace with a built-in label.
            if(rs.next()){
                indexName = rs.getString(1);
                keyName= rs.getString(2);
            }
            if(keyName!=null){
                res = keyName;
            }else{
                res = indexName;
            }
        } catch (SQLException e) {
            // A SQL failure is only logged, so the caller gets null and falls back to its default
            // name instead of aborting the run.
            logger.log(e.getMessage(), e);
        }finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }        
        return res;
    }
    
    /**
     * @Description:统计分析_指标计算(货币基金综合(收益期限))：投资组合剩余期限
     * @throws YssException 
     * @throws SQLException 
     */
    private void portSyqxOper() throws YssException, SQLException {
        // Yields exactly one row from DUAL whose aliases are the columns setEntity reads; the six
        // placeholders are nav type, value, key code, key name, subject code and subject name, in
        // that order.
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST" +
                           ", 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME" +
                           ", ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        PreparedStatement pst = null;
        ResultSet rs = null;
        double portSyqx = 0d;
        try {
            // Auto-commit is switched off so the save and the commit form one unit; finally
            // restores auto-commit on every path.
            conn.setAutoCommit(false);
            // calcSyqx runs on the same connection before the row is built, so a SQL failure there
            // also reaches the rollback below.
            portSyqx = calcSyqx(conn);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            // The indicator value travels in the N_VA_RATE column, while every amount and cost
            // column is the literal 0.
            pst.setDouble(2, portSyqx);
            pst.setString(3, AssetItemsConsts.SYQX);
            String str = getKeyName("SYQX");
            // When getKeyName finds no configured name, or fails and returns null, the fixed
            // Chinese label is used.
            if(StringUtil.IsNullOrEmptyT(str)){
                str = "投资组合剩余期限";
            }
             pst.setString(4,str);
            pst.setString(5, "957");          
            // The subject name shows the value as a whole number; calcSyqx already rounds to 0
            // decimals, so a result of 68.0 becomes "68".
            pst.setString(6, String.valueOf((int)portSyqx));
            rs = pst.executeQuery();
            List<AssetStatsPojo> pojoList = null;
            // false selects the plain key name and subject code; the share-class suffix is only
            // added when the flag is true.
            pojoList = setEntity(rs, false);
            // setEntity returns null rather than an empty list when it reads no row, so the debug
            // line below counts null as 0.
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-投资组合剩余期限" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            // The commit comes only after the save, so the row is not kept unless the whole step
            // got this far.
            conn.commit();
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：投资组合剩余期限计算出错", e);
            conn.rollback();
            // SQL errors are logged, rolled back and rethrown. Any other exception is logged and
            // rolled back, and the method returns without committing.
            throw e;
        } catch (Exception e) {
            logger.log("统计分析_指标计算(货币类)：投资组合剩余期限计算出错", e);
            conn.rollback();
        } finally {
            // Restoring auto-commit in finally leaves the shared connection in auto-commit mode
            // for later work, even after a rethrown SQLException.
            conn.setAutoCommit(true);
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }
    /**
     * @Description: 统计分析_指标计算(货币基金综合(收益期限))：投资组合平均剩余存续期
     * @return void
     * @throws YssException 
     * @throws SQLException 
     */
    private void portPjsyqxOper() throws YssException, SQLException {
        // Same one-row DUAL shape as portSyqxOper; only the value source, key code TZZHPJSYCXQ,
        // fallback label and subject code differ.
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST" +
                ", 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME" +
                ", ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        PreparedStatement pst = null;
        ResultSet rs = null;
        double portSyqx = 0d;
        try {
            conn.setAutoCommit(false);
            // calcPjsyqx is used because it also binds the shorter parameter list needed when
            // isSyqx is false.
            portSyqx = calcPjsyqx(conn);
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(2, portSyqx);
            pst.setString(3, AssetItemsConsts.TZZHPJSYCXQ);
            String str = getKeyName("TZZHPJSYCXQ");
            if(StringUtil.IsNullOrEmptyT(str)){
                str = "投资组合平均剩余存续期";
            }
             pst.setString(4, str);
            pst.setString(5, "9991");
            // As in portSyqxOper, the rounded value is also written, as a whole number, into the
            // subject name.
            pst.setString(6,  String.valueOf((int)portSyqx));
            rs = pst.executeQuery();
            List<AssetStatsPojo> pojoList = null;
            pojoList = setEntity(rs, false);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-投资组合平均剩余存续期" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            conn.commit();
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：投资组合平均剩余存续期计算出错", e);
            conn.rollback();
            // SQL errors propagate after rollback; other exceptions, such as those from setEntity
            // or saveAssetStatsData, stop here after rollback without a commit.
            throw e;
        } catch (Exception e) {
            logger.log("统计分析_指标计算(货币类)：投资组合平均剩余存续期计算出错", e);
            conn.rollback();
        } finally {
            conn.setAutoCommit(true);
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
        }
    }
    
    /**
     * @Description: 统计分析_指标计算(货币基金综合(收益期限-核算))：计算投资组合剩余期限
     * @return double 投资组合剩余期限
     * @throws SQLException 
     */
    private double calcSyqx(Connection conn) throws SQLException {
        // Returns the money-weighted average of remaining days: every subquery row gives FZ =
        // amount × days and FM = amount, and the outer query divides the totals.
        double syqx = 0d;        
        StringBuffer sqlBuffer = new StringBuffer();
        // DECODE returns 0 when total amount is 0, else the ratio rounded to 0 places; cash 100 at
        // 0 days plus a bond of 300 at 90 days gives FZ 27000, FM 400, 67.5, rounded to 68.
        sqlBuffer.append(" SELECT DECODE(SUM(FM),0,0,ROUND(SUM(FZ) /  SUM(FM), 0)) AS SYQX");
        sqlBuffer.append(" FROM (");
        // The order of the five parts fixes the order of placeholders, which the params arrays
        // below must follow: cash, clearing money, bonds, repo, deposits.
        sqlBuffer.append(queryCashSql());
        // UNION ALL keeps identical rows from different parts, so equal amounts with equal days
        // are each counted.
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryZqqskSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryFiSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryRepoSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryCktzSql());
        sqlBuffer.append(" )");
        
        Object[] params = null;
        
        // A missing parameter map is recorded in the detail log and the logger; the YssException
        // is created and caught inside the block, so nothing is thrown from it.
        if (statsParams == null) {
            //填写分析日志
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }
        // The field is replaced with the value from YssFun.toSqlDate, so the binds here and the
        // date setEntity later stores both use it.
        assetStatsDate = YssFun.toSqlDate(assetStatsDate);
        // SV_ZB_SYQS_003 decides both the bond expression queryFiSql emits and which array is
        // bound.
        if ("ZQSYQXRQ_DQR".equals(statsParams.get(ParamsConsts.SV_ZB_SYQS_003))) {
            // 36 values: cash 2, clearing money 2, bonds 8 (2 leading dates for the FI_FT
            // expression with isSyqx true, then port, date and four join dates), repo 6 and
            // deposits 18.
            params = new Object[] {
                port, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate,
                port
            };
        } else {
            // 39 values: the same layout, but the bond part starts with 5 dates for its d_End case
            // expression, 11 in all.
            params = new Object[] {
                port, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate,
                port
            };
        }
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // QueryRunner binds params by position onto the assembled SQL; the debug line logs the
            // text SqlWrapper.getExecutableSql builds from both.
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));
            rs = pst.executeQuery();
            // An aggregate without GROUP BY always yields one row; when every part is empty SUM is
            // NULL, getDouble returns 0, and so does the method.
            if (rs.next()) {
                syqx = rs.getDouble("SYQX");
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：计算投资组合剩余期限出错", e);
            // The error is rethrown so portSyqxOper can roll back and propagate it.
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        
        return syqx;
    }
    
    /**
     * @Description: 统计分析_指标计算(货币基金综合(收益期限-核算))：计算投资组合平均剩余存续期
     * @return double 投资组合平均剩余存续期
     * @throws SQLException 
     */
    private double calcPjsyqx(Connection conn) throws SQLException {
        // Builds the same five-part weighted average as calcSyqx; the difference lies in the
        // parameter arrays, which also cover the isSyqx false bond expression.
        double syqx = 0d;        
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT DECODE(SUM(FM),0,0,ROUND(SUM(FZ) /  SUM(FM), 0)) AS SYQX"); 
        sqlBuffer.append(" FROM (");
        sqlBuffer.append(queryCashSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryZqqskSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryFiSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryRepoSql());
        sqlBuffer.append(" UNION ALL ");
        sqlBuffer.append(queryCktzSql());
        sqlBuffer.append(" )");
     
        Object[] params = null;
        
        if (statsParams == null) {
            //填写分析日志
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }
        // When isSyqx is false, the "ZQSYQXRQ_DQR" bond expression has a single placeholder. That
        // is why the zqqsk line carries only one extra date here. With isSyqx true it needs 2, and
        // the other parameter value still needs 5.
        if ("ZQSYQXRQ_DQR".equals(statsParams.get(ParamsConsts.SV_ZB_SYQS_003)) && !isSyqx) {
            // 35 values: the bond part takes 7, one leading date for D_AI_END - ? + 1, then port,
            // date and four join dates.
            params = new Object[] {
                port, assetStatsDate,
                port, assetStatsDate, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate,
                port
            };
        } else if ("ZQSYQXRQ_DQR".equals(statsParams.get(ParamsConsts.SV_ZB_SYQS_003))) {
            // 36 values, for the FI_FT case expression used with isSyqx true.
            params = new Object[] {
                port, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate,
                port
            };
        } else {
            // 39 values, for the d_End case expression, which needs 5 leading dates whatever
            // isSyqx is.
            params = new Object[] {
                port, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate, assetStatsDate,
                port, assetStatsDate, port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate,
                port
            };
        }
        
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            pst = QueryRunner.preparedStatement(conn, sqlBuffer.toString(), params);
            logger.debug(SqlWrapper.getExecutableSql(sqlBuffer.toString(), params));
            rs = pst.executeQuery();
            // An empty union still gives one aggregate row, whose NULL result reads as 0.
            if (rs.next()) {
                syqx = rs.getDouble("SYQX");
            }
        } catch (SQLException e) {
            logger.log("统计分析_指标计算(货币类)：计算投资组合平均剩余存续期出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
       
        return syqx;
    }
    
    /**
     * @Description: 统计分析_指标计算（货币基金综合(收益期限)）：银行存款
     * @return String 银行存款
     */
    private String queryCashSql() {
        // Bank deposits count with 0 days: they raise FM by their amount but add nothing to FZ,
        // pulling the average down; 500 in deposits beside 500 in bonds at 60 days gives 30.
        StringBuffer sqlBuffer = new StringBuffer();
        // Every part returns six columns in the same order (label, code, amount, days, FZ, FM)
        // because UNION ALL needs matching columns; only FZ and FM are summed.
        sqlBuffer.append(" SELECT '银行存款', A.C_CA_CODE, A.N_PORT_MONEY, A.DAYS, A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM");
        sqlBuffer.append(" FROM ("); 
        // Each balance is multiplied by N_FUND_WAY from T_S_DAI_ITEM, matched on C_DAI_CODE.
        sqlBuffer.append(" SELECT A.C_CA_CODE, A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, 0 AS DAYS  ");
        sqlBuffer.append(" FROM T_D_AI_STOCK A , T_S_DAI_ITEM B ");
        // Takes HBZJ stock rows of the listed account types for the port and date, skipping rows
        // whose C_YEAR_MONTH ends in '00'; binds port, then date.
        sqlBuffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK  = ?  AND A.C_DAI_CODE = 'HBZJ' AND A.C_DV_ACC_TYPE IN ('ACC_SAV','ACC_EX_RES','ACC_TD_BAIL',");
        sqlBuffer.append(" 'ACC_EX_RES_CG','ACC_EX_RES_CS','ACC_LOW_EX_RES_CG','ACC_LOW_EX_RES_CS','ACC_TD_BAIL_CG','ACC_TD_BAIL_CS','ACC_EX_RES_BJ','ACC_TD_BAIL_BJ')");
        sqlBuffer.append(" ) A");
        
        return sqlBuffer.toString();
    }
    
    /**
     * @Description: 统计分析_指标计算（货币基金综合(收益期限)）：证券清算款
     * @return String 证券清算款
     */
    private String queryZqqskSql() {
        // Clearing amounts under every C_DAI_CODE starting with ZQQSK count as 1 day, so an amount
        // of 1000 adds 1000 to both FZ and FM.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT '证券清算款', '证券清算款', A.N_PORT_MONEY, A.DAYS, A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM");
        sqlBuffer.append(" FROM ("); 
        sqlBuffer.append(" SELECT A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY, 1 AS DAYS  ");
        sqlBuffer.append(" FROM T_D_AI_STOCK A , T_S_DAI_ITEM B ");
        // Two placeholders, port then date, with the same year-month and item-code filters as the
        // cash part.
        sqlBuffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK  = ?  AND A.C_DAI_CODE like 'ZQQSK%' ");
        sqlBuffer.append(" ) A");
        
        return sqlBuffer.toString();
    }
    
    /**
     * @Description: 统计分析_指标计算（货币基金综合(收益期限)）：债券投资
     * @return String 债券投资
     */
    private String queryFiSql() {
        // Bond days come from one of three SQL expressions chosen by isSyqx and SV_ZB_SYQS_003;
        // the placeholder count of that expression is what the callers' arrays depend on.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT '债券投资', A.C_SEC_CODE, A.N_PORT_MONEY, A.DAYS, A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM");
        sqlBuffer.append(" FROM ("); 
        sqlBuffer.append(" SELECT A.C_SEC_CODE, A.N_PORT_MONEY,");
        if (statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }
        // With isSyqx true and ZQSYQXRQ_DQR, FI_FT bonds other than ZQ_TYCD and ZQ_YHPJ count to
        // the end of the payment period in C, the rest to D_AI_END; both add 1, so an end 30 days
        // after the date gives 31.
        if (isSyqx) {
            if ("ZQSYQXRQ_DQR".equals(statsParams.get(ParamsConsts.SV_ZB_SYQS_003))) {
                sqlBuffer.append(" CASE WHEN B.C_DV_AI_MOD = 'FI_FT' AND A.C_SEC_VAR_CODE NOT IN('ZQ_TYCD','ZQ_YHPJ') THEN C.D_END - ? + 1 ELSE B.D_AI_END - ? + 1 END DAYS ");
            } else {
                // A d_End that is set and lies strictly between 1900-01-01 and 9998-12-31 counts,
                // when after the date, as d_End minus the date without the extra day; when before,
                // the days run to d_Off_List; otherwise, including d_End equal to the date,
                // D_AI_END minus the date plus 1.
                sqlBuffer.append(" case when B.d_End is  not null and B.d_End>to_date('1900-01-01','yyyy-MM-dd')");
                sqlBuffer.append(" and B.d_End<to_date('9998-12-31','yyyy-MM-dd') and B.d_End> ? then B.d_End- ? ");
                sqlBuffer.append(" when B.d_End is  not null and B.d_End>to_date('1900-01-01','yyyy-MM-dd')");
                sqlBuffer.append(" and B.d_End<to_date('9998-12-31','yyyy-MM-dd') and B.d_End< ? then B.d_Off_List- ? ");
                sqlBuffer.append(" else B.D_AI_END - ? + 1  end AS DAYS");
            }
        } else {
            if ("ZQSYQXRQ_DQR".equals(statsParams.get(ParamsConsts.SV_ZB_SYQS_003))) {
                // Only D_AI_END is used, with one placeholder, which is why calcPjsyqx has a
                // 35-value array.
                sqlBuffer.append(" B.D_AI_END - ? + 1 AS DAYS ");
            } else {
                sqlBuffer.append(" case when B.d_End is  not null and B.d_End>to_date('1900-01-01','yyyy-MM-dd')");
                sqlBuffer.append(" and B.d_End<to_date('9998-12-31','yyyy-MM-dd') and B.d_End> ? then B.d_End- ? ");
                sqlBuffer.append(" when B.d_End is  not null and B.d_End>to_date('1900-01-01','yyyy-MM-dd')");
                sqlBuffer.append(" and B.d_End<to_date('9998-12-31','yyyy-MM-dd') and B.d_End< ? then B.d_Off_List- ? ");
                sqlBuffer.append(" else B.D_AI_END - ? + 1  end AS DAYS");
            }
        }
        sqlBuffer.append(" FROM ("); 
        // Balances are summed per security and variety after scaling by N_FUND_WAY, so several
        // stock rows for one bond give a single row.
        sqlBuffer.append(" SELECT A.C_SEC_CODE,A.C_SEC_VAR_CODE, SUM(A.N_PORT_MONEY * C.N_FUND_WAY) AS N_PORT_MONEY ");
        sqlBuffer.append(" FROM T_D_AI_STOCK A , V_S_DA_SEC_VAR B, T_S_DAI_ITEM C");
        // Only ZQTZ_CB, ZQTZ_YZJ and ZQTZ_GYBD stock rows whose variety maps to a DA code starting
        // with ZQ are included; binds port and date.
        sqlBuffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?  AND A.C_DAI_CODE IN ('ZQTZ_CB', 'ZQTZ_YZJ', 'ZQTZ_GYBD')");
        sqlBuffer.append(" AND B.C_DA_CODE LIKE 'ZQ%' AND A.C_DAI_CODE = C.C_DAI_CODE AND A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
        sqlBuffer.append(" GROUP BY　A.C_SEC_CODE,A.C_SEC_VAR_CODE");
        sqlBuffer.append(" ) A ");
        // The inner join keeps only checked bonds listed on the date, D_TO_LIST on or before and
        // D_OFF_LIST on or after it, so a bond outside that span drops out; binds two dates.
        sqlBuffer.append(" JOIN (SELECT C_SEC_CODE, C_DV_AI_MOD, D_OFF_LIST,D_AI_END, D_TO_LIST,d_End FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND D_TO_LIST <= ? AND D_OFF_LIST >= ?) B ON A.C_SEC_CODE = B.C_SEC_CODE");
        // The left join finds the payment period containing the date; bonds without one still
        // appear, with C columns NULL; binds two dates.
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, D_BEGIN, D_END FROM T_D_SV_FI_PAY  WHERE N_CHECK_STATE = 1 AND D_BEGIN <= ? AND D_END >= ?) C ON A.C_SEC_CODE = C.C_SEC_CODE");
        sqlBuffer.append(" ) A");
        
        return sqlBuffer.toString();
    }
    
    /**
     * @Description: 统计分析_指标计算（货币基金综合(收益期限)）：回购
     * @return String 回购
     */
    private String queryRepoSql() {
        // Reads only MRFSJRZC positions from stock; for each such security the checked HGJY_NHG
        // trades still open on the date supply amount and days.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT '回购', A.C_SEC_CODE, A.N_PORT_MONEY, A.DAYS, A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM");
        sqlBuffer.append(" FROM (");
        // Days for HGJY trades run to D_SETT_FIRST; as the inner filter keeps only C_TD_TYPE HGJY,
        // a trade settling 7 days after the date for 1,000,000 adds 7,000,000 to FZ. The date here
        // is this part's first placeholder.
        sqlBuffer.append(" SELECT A.C_SEC_CODE , NVL(B.N_TD_MONEY, 0) AS N_PORT_MONEY, (CASE WHEN B.C_TD_TYPE = 'HGJY' THEN B.D_SETT_FIRST WHEN B.C_TD_TYPE = 'HGJY_GP' THEN B.D_SETT_DUE END) - ? AS DAYS ");
        sqlBuffer.append(" FROM "); 
        // Grouping by security and item code lists each security once, so its trades are not
        // repeated for several stock rows; binds port and date.
        sqlBuffer.append(" (SELECT A.C_SEC_CODE , A.C_DAI_CODE FROM T_D_AI_STOCK A WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE IN ('MRFSJRZC'/*, 'MCHGJRZC'*/) GROUP BY C_SEC_CODE,C_DAI_CODE) A  ");
        sqlBuffer.append(" JOIN (SELECT A.C_SEC_CODE, A.C_DT_CODE,A.D_TRADE, A.D_SETT_FACT, A.D_SETT_FIRST");
        sqlBuffer.append(",A.C_TD_CHAN_CODE,A.C_TD_NO");
        sqlBuffer.append(",A.D_SETT_DUE");
        sqlBuffer.append(",A.C_TD_TYPE");
        sqlBuffer.append(", CASE "); 
        // For HGJY_NHG the amount is trade money plus the summed fees of rows in
        // T_D_AC_TRADE_IVT_FEE linked by C_IDEN_RELA; NVL counts a trade without fees as 0 fees.
        sqlBuffer.append(" WHEN A.C_DT_CODE = 'HGJY_NHG' THEN N_TD_MONEY + NVL(SUM(B.N_FEE_MONEY),0) ELSE -N_TD_MONEY + NVL(SUM(B.N_FEE_MONEY),0) "); 
        sqlBuffer.append("  END AS N_TD_MONEY FROM T_D_AC_TRADE_IVT A  LEFT JOIN T_D_AC_TRADE_IVT_FEE B  ON A.C_IDEN = B.C_IDEN_RELA ");
        sqlBuffer.append("  WHERE A.C_PORT_CODE = ? AND A.C_TD_TYPE = 'HGJY' AND A.C_DT_CODE = 'HGJY_NHG' AND A.C_DV_TYPE_SUB = 'HGJY_SQ' ");
        // A trade counts while traded on or before the date and first settled after it; grouping
        // by the trade columns gives one row per trade with its fee total. Binds port, date, date.
        sqlBuffer.append("  AND A.N_CHECK_STATE = 1  AND A.D_TRADE <= ?  AND A.D_SETT_FIRST > ? GROUP BY A.N_TD_MONEY, ");
        sqlBuffer.append("   A.C_SEC_CODE,A.C_DT_CODE, A.D_TRADE, A.D_SETT_FACT,A.D_SETT_FIRST,A.C_TD_CHAN_CODE,A.C_TD_NO,A.D_SETT_DUE,A.C_TD_TYPE) B ");
        
        //如果资产统计表品种代码是买入返售金融资产取逆回购，如果是卖出回购金融资产取正回购
        sqlBuffer.append(" ON A.C_SEC_CODE = B.C_SEC_CODE AND DECODE(A.C_DAI_CODE, 'MCHGJRZC','HGJY_ZHG','HGJY_NHG') = B.C_DT_CODE");
        sqlBuffer.append(" ) A");
        
        return sqlBuffer.toString();
    }
    
    /**
     * @Description: 统计分析_指标计算（货币基金综合(收益期限)）：存款投资
     * @return String 存款投资
     */
    private String queryCktzSql() {
        if (statsParams == null) {
            //填写分析日志
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }
        // 定期存款收益期限、协议存款收益期限
        String dqSyqx = statsParams.get("SV_ZB_SYQS_001");
        String xySyqx = statsParams.get("SV_ZB_SYQS_002");
        
        StringBuffer sqlBuffer = new StringBuffer();
        
        sqlBuffer.append(" SELECT '存款投资', A.C_SEC_CODE, A.N_PORT_MONEY, A.DAYS, A.N_PORT_MONEY * DAYS AS FZ, A.N_PORT_MONEY AS FM");
        sqlBuffer.append(" FROM (");
        sqlBuffer.append(" SELECT A.C_SEC_CODE , NVL(B.N_TD_MONEY, 0) AS N_PORT_MONEY, ");
        // 剩余天数：设置了收益期限的，取剩余天数与收益期限中的较小者
        sqlBuffer.append(" CASE WHEN B.C_SEC_VAR_CODE IN ('CK_DQ','CK_XY') THEN");
        // For CK_DQ and CK_XY a positive per-trade C_DTA_SYQX caps the days: settlement 120 days
        // after the date with C_DTA_SYQX 90 gives 90, while 60 days gives 60.
        sqlBuffer.append(" CASE WHEN B.C_DTA_SYQX > 0 THEN");
        sqlBuffer.append("  CASE WHEN B.D_SETT_FACT - ? > B.C_DTA_SYQX THEN");
        sqlBuffer.append("  TO_NUMBER(B.C_DTA_SYQX)");
        sqlBuffer.append("  ELSE");
        sqlBuffer.append("  B.D_SETT_FACT - ?");
        sqlBuffer.append("  END");
        // Without a per-trade limit, the portfolio-level value for that deposit kind caps the days
        // the same way; with no positive value the days run to D_SETT_FACT.
        sqlBuffer.append(" WHEN B.C_SEC_VAR_CODE = 'CK_DQ' THEN");
        sqlBuffer.append("  CASE WHEN  ").append(dqSyqx).append(" > 0 THEN");
        sqlBuffer.append("  CASE WHEN B.D_SETT_FACT - ? > ").append(dqSyqx).append(" THEN");
        sqlBuffer.append("  ").append(dqSyqx);
        sqlBuffer.append("  ELSE");
        sqlBuffer.append("  B.D_SETT_FACT - ?");
        sqlBuffer.append("  END");
        sqlBuffer.append("  ELSE");
        sqlBuffer.append("  B.D_SETT_FACT - ?");
        sqlBuffer.append("  END");
        sqlBuffer.append(" WHEN B.C_SEC_VAR_CODE = 'CK_XY' THEN");
        sqlBuffer.append("  CASE WHEN  ").append(xySyqx).append(" > 0 THEN");
        sqlBuffer.append("  CASE WHEN B.D_SETT_FACT - ? > ").append(xySyqx).append(" THEN");
        sqlBuffer.append("  ").append(xySyqx);
        sqlBuffer.append("  ELSE");
        sqlBuffer.append("  B.D_SETT_FACT - ?");
        sqlBuffer.append("  END");
        sqlBuffer.append("  ELSE");
        sqlBuffer.append("  B.D_SETT_FACT - ?");
        sqlBuffer.append("  END");
        sqlBuffer.append("  END");
        // Any other variety uses D_SETT_FACT minus the date; this CASE holds 9 date placeholders,
        // all filled with the statistics date.
        sqlBuffer.append(" ELSE");
        sqlBuffer.append(" B.D_SETT_FACT - ?");
        sqlBuffer.append(" END ");
        sqlBuffer.append("  AS DAYS ");
        sqlBuffer.append(" FROM "); 
        // Deposit codes held under HBZC_CK on the date, grouped so each appears once; binds port
        // and date.
        sqlBuffer.append(" ( SELECT C_SEC_CODE FROM T_D_AI_STOCK A WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE = 'HBZC_CK' GROUP BY C_SEC_CODE) A");
        sqlBuffer.append(" JOIN (");
        // The amount is principal less withdrawn sums, times F_EXPRESS of the matched rate
        // expression, or of '1' when none matches; 1,000,000 deposited with 200,000 withdrawn
        // gives a base of 800,000.
        sqlBuffer.append(" SELECT A.C_DTA_SYQX,A.C_SEC_VAR_CODE,A.C_SEC_CODE, (A.N_TD_MONEY - NVL(B.N_TD_MONEY, 0)) * F_EXPRESS(NVL(C.C_RATE_EXPR,'1')) AS N_TD_MONEY, A.D_SETT_FACT");
        // 存款本金扣除已支取金额后按汇率折算
        sqlBuffer.append(" FROM (");
        sqlBuffer.append(" SELECT A.C_IDEN,   A.N_TD_MONEY, A.D_TRADE, A.D_SETT_FACT ");
        // When AO_ZJCF_MXHS equals VocabularyConsts.ZHEN, the virtual security code becomes
        // C_SEC_CODE for the joins to stock and rate rows; the placeholder count is the same
        // either way, so the callers' arrays fit both.
        if (VocabularyConsts.ZHEN.equals(statsParams.get("AO_ZJCF_MXHS"))) {
            sqlBuffer.append(",  A.C_VIR_SEC_CODE  AS  C_SEC_CODE");
        } else {
            sqlBuffer.append(",  A.C_SEC_CODE ");
        }
        sqlBuffer.append("   ,A.C_DTA_SYQX,B.C_SEC_VAR_CODE  ");
        sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A,T_P_SV_SEC_BASE B ");
        // Open CKTZ_SQ deposits: checked, traded on or before the date and settling after it, with
        // the variety from T_P_SV_SEC_BASE; binds port, date, date.
        sqlBuffer.append(" WHERE A.C_SEC_CODE = B.C_SEC_CODE AND A.C_TD_TYPE = 'CKTZ' AND A.C_PORT_CODE = ? AND A.C_DV_TYPE_SUB = 'CKTZ_SQ' AND A.D_TRADE <= ? AND A.D_SETT_FACT > ? AND A.N_CHECK_STATE = 1");
        sqlBuffer.append(" ) A");
        // Withdrawals are CKTZ_ZQ rows linked by C_IDEN_SUB and summed per deposit; binds port and
        // date.
        sqlBuffer.append(" LEFT JOIN ( SELECT SUM(N_TD_MONEY) AS N_TD_MONEY , C_IDEN_SUB FROM T_D_AC_TRADE_DEP WHERE C_PORT_CODE = ? AND D_TRADE <= ? /*AND D_SETT_FACT > ?*/ AND C_DV_TYPE_SUB = 'CKTZ_ZQ' AND N_CHECK_STATE = 1  GROUP BY C_IDEN_SUB) B ON A.C_IDEN = B.C_IDEN_SUB ");
        // A rate row for this port or for the blank port ' ' is accepted. If both exist, the
        // row for this port is used.
        sqlBuffer.append(" LEFT JOIN ( SELECT C_VAL_PR_CODE, C_RATE_EXPR FROM ( SELECT C_VAL_PR_CODE, C_RATE_EXPR, ROW_NUMBER() OVER(PARTITION BY C_VAL_PR_CODE ORDER BY DECODE(C_PORT_CODE, ' ', 1, 0)) RN FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND D_VAL_ACCT = ? AND (C_PORT_CODE = ? OR C_PORT_CODE = ' ')) WHERE RN = 1) C ON A.C_SEC_CODE = C.C_VAL_PR_CODE");
        // The rate join above binds date, then port; the finished deposit rows then match the
        // stock codes on C_SEC_CODE.
        sqlBuffer.append(" ) B ON A.C_SEC_CODE = B.C_SEC_CODE");
        sqlBuffer.append(" ) A");
        
        return sqlBuffer.toString();
    }
    
    /**
     * @Description:设置资产统计对象值
     * @param rs 指标查询结果集
     * @param isClsPort 是否份额分级合计
     * @return List<AssetStatsPojo> 资产统计实体类对象列表
     * @throws Exception
     */
    private List<AssetStatsPojo> setEntity(ResultSet rs, boolean isClsPort) throws Exception {
        // Turns each result row into an AssetStatsPojo stamped with the current port and date, and
        // returns null instead of an empty list when there are no rows.
        List<AssetStatsPojo> assetPojos = null;
        AssetStatsPojo onePojo = null;
        String clsPortCode = "";
        PortCls clsPort = null;
        try {
            // The share-class cache is queried per row with port and C_PORT_CLS_CODE; its result
            // is read only when isClsPort is true.
            PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            while (rs.next()) {
                if (assetPojos == null) {
                    assetPojos = new ArrayList<AssetStatsPojo>();
                }
                onePojo = new AssetStatsPojo();
                clsPortCode = rs.getString("C_PORT_CLS_CODE");
                clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortCode);
                onePojo.setAssetStatsDate(assetStatsDate);                                              //资产统计日期
                onePojo.setPort(port);                                                                  //组合代码
                onePojo.setType(rs.getString("C_NAV_TYPE"));                                            //资产统计类型 TOTAL,SEC,CACH
                onePojo.setWay(rs.getInt("N_WAY"));                                                     //方向 多,空
                onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));                                      //估值价
                onePojo.setValueRate(rs.getDouble("N_VA_RATE"));                                        //估值汇率
                onePojo.setAmount(rs.getDouble("N_AMOUNT"));                                            //数量
                onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));                                       //原币成本
                onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));                                  //原币市值
                onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));                                //原币增值
                onePojo.setPortCost(rs.getDouble("N_PORT_COST"));                                       //本币成本
                onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));                                  //本币市值
                onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));                                //本币估增
                onePojo.setKeyCode(rs.getString("C_KEY_CODE"));                                         //分类关键字
                if (isClsPort) {
                    // For a share-class total the key name gains the class code and name, and the
                    // subject code gains a suffix, so subject 957 with class A becomes 957_A.
                    onePojo.setKeyName(rs.getString("C_KEY_NAME") + "其中[" + clsPortCode + "][" + clsPort.getC_PORT_CLS_NAME() + "]");//分类关键字名称
                    onePojo.setKmCode(rs.getString("C_KM_CODE") + "_" + clsPortCode);                   //分类细项代码
                } else {
                    onePojo.setKeyName(rs.getString("C_KEY_NAME"));
                    onePojo.setKmCode(rs.getString("C_KM_CODE"));
                }
                onePojo.setKmName(rs.getString("C_KM_NAME"));                                           //分类细项名称
                onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));                                        //分类细项类型
                onePojo.setCury(rs.getString("C_DC_CODE"));                                             //货币代码
                assetPojos.add(onePojo);
            }
        } catch (SQLException e) {
            // A SQL error is logged, not rethrown, so callers receive the rows read before it, or
            // null.
            logger.log("统计分析_指标计算(货币类)：根据查询结果集封装资产统计对象出错", e);
        } finally {
            // The result set is closed here, so the caller cannot read it afterwards.
            DbFun.closeResultSetFinal(rs);
        }
        return assetPojos;
    }
    
    /**
     * Computes cash plus near-maturity bonds as a percentage of net assets from rows already in
     * the table switchAststatTable names, and saves one TOTAL row; port, assetStatsDate and
     * statsParams must be set by an entry method first.
     */
    public void xjlZjzbOper() throws SQLException { // 现金类市值占净值比
        // The outer select has six placeholders (date, port, nav type, key code, key name, subject
        // code); the ratio goes to N_VA_RATE and, with a percent sign, to C_KM_NAME, while the
        // sequence value and blank trailing columns are not read by setTotalAllEntity.
        String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT"
                               + ", 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME"
                               + ", ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE"
                               + ", ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE" 
                               + ", ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
        // Ratio = (cash + bonds) / net assets × 100, rounded to 2 places; each branch fills one of
        // XJ, ZQSZ, ZCJZ and zeros the others so SUM picks it out. Cash 200, bonds 300 and net
        // assets 1000 give 50.
        String xjlZjzbSql = " SELECT ROUND( ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100 ,2) AS N_PORT_COST " 
                            + " FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A "
                            + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'CACH' AND A.C_DAI_CODE IN('HBZJ'/*,'HBZJ_ZQ'*/) "
                            + " and A.c_Dv_Acc_Type not like 'ACC_TD_BAIL%'"
                            + " UNION ALL";

        // Ports ActUtil.isBelongTo matches with CLS_HB value bonds at N_PORT_COST, all others at
        // N_PORT_MV.
        if ((port != null) && (ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB))) {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        } else {
            xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ FROM " + switchAststatTable() + " A ";
        }
        
        // Bonds count when their DA code is ZQ_GZXQ, ZQ_JRZ_ZC or ZQ_YHPJ and D_AI_END lies from
        // the date up to 12 months later; binds port, date, date, date.
        xjlZjzbSql += " LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM T_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE "
                      + "LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE "
                      + "WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN('ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC','ZQ_YHPJ') AND ( C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END) )  UNION ALL";

        if (statsParams == null) {
            // 填写分析日志
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            try {
                throw new YssException("核算综合参数map为空");
            } catch (YssException e) {
                logger.log(e.getMessage(), e);
            }
        }
        // 现金类占净值比 =（现金 + 一年内到期的债券）/ 资产净值 × 100
        if ((statsParams.get("HB_SZ_XJLZB") != null) && ("1".equalsIgnoreCase(statsParams.get("HB_SZ_XJLZB"))) && (port != null)
                            && (ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB))) {
            // Net assets use N_PORT_COST only when HB_SZ_XJLZB is "1" and the port is in CLS_HB; a
            // zero value becomes 1 so the division never fails, and the outer DECODE does the same
            // for a zero total.
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_COST,0,1,N_PORT_COST) AS ZCJZ FROM " + switchAststatTable() + " A"; // 资产净值使用金额
        } else {
            xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_MV,0,1,N_PORT_MV) AS ZCJZ FROM " + switchAststatTable() + " A"; // 资产净值的市值
        }

        // Only the TOTAL ZCJZ row whose C_KM_CODE has no underscore is used, so subject codes with
        // an underscore suffix, such as the share-class codes setEntity can build, are left out.
        xjlZjzbSql += " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)";

        String insetXjzZjzbSql = commonSelectSql + "( " + xjlZjzbSql + ") A ";

        PreparedStatement pst = null;
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
        try {
        	java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            // The 14 values follow placeholder order: six for the outer select, then port and date
            // for cash, port and three dates for bonds, port and date for net assets.
            ArrayList<Object> sqlParams = new ArrayList<>();
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(AssetItemsConsts.TOTAL_ALL);
            sqlParams.add(AssetItemsConsts.XJLZJZB);
            sqlParams.add("现金类占净值比");
            sqlParams.add("999");
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(sqlAssetStatsDate);
            sqlParams.add(port);
            sqlParams.add(sqlAssetStatsDate);

            logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));

            pst = QueryRunner.preparedStatement(conn, insetXjzZjzbSql, sqlParams);
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-现金类占净值比" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException e) {
            // Unlike the two indicator operations, no transaction is opened here and a SQL error
            // is logged, not rethrown, so the run goes on without the row.
            logger.log("统计分析_指标计算：现金类占净值比计算出错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }
    
    /**
     * @Description:合计项资产统计对象设置函数
     * @param rs 指标查询结果集
     * @return List<AssetStatsPojo>
     */
    private List<AssetStatsPojo> setTotalAllEntity(ResultSet rs) {
        // Same mapping as setEntity without share classes, except the subject name passes through
        // StatsUtil.buildValue; returns null when no row is read and leaves closing the result set
        // to the caller's cleanUp.
        List<AssetStatsPojo> assetPojos = null;
        AssetStatsPojo onePojo = null;
        try {
            while (rs.next()) {
                if (assetPojos == null) {
                    assetPojos = new ArrayList<AssetStatsPojo>();
                }
                onePojo = new AssetStatsPojo();
                onePojo.setAssetStatsDate(assetStatsDate);                                  //资产统计日期
                onePojo.setPort(port);                                                      //组合代码
                onePojo.setType(rs.getString("C_NAV_TYPE"));                                //资产统计类型 TOTAL,SEC,CACH
                onePojo.setWay(rs.getInt("N_WAY"));                                         //方向 多,空
                onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));                          //估值价
                onePojo.setValueRate(rs.getDouble("N_VA_RATE"));                            //估值汇率
                onePojo.setAmount(rs.getDouble("N_AMOUNT"));                                //数量
                onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));                           //原币成本
                onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));                      //原币市值
                onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));                    //原币增值
                onePojo.setPortCost(rs.getDouble("N_PORT_COST"));                           //本币成本
                onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));                      //本币市值
                onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));                    //本币估增
                onePojo.setKeyCode(rs.getString("C_KEY_CODE"));                             //分类关键字
                onePojo.setKeyName(rs.getString("C_KEY_NAME"));                             //分类关键字名称
                onePojo.setKmCode(rs.getString("C_KM_CODE"));                               //分类细项代码
                onePojo.setKmName(StatsUtil.buildValue(rs.getString("C_KM_NAME")));         //分类细项名称
                onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));                            //分类细项类型
                onePojo.setCury(rs.getString("C_DC_CODE"));                                 //货币代码
                assetPojos.add(onePojo);
            }
        } catch (SQLException e) {
            // Errors are logged, and the rows read so far, or null, are returned.
            logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
        }
        return assetPojos;
    }

}
