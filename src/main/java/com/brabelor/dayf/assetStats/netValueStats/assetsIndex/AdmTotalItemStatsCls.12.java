package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Computes per-share-class indicators for graded portfolios. port, assetStatsDate, clsPort and
 * clsPortLis must be set before any *Oper method runs. Only entries of clsPortLis whose class code
 * equals clsPort are processed, so a non-matching clsPort writes nothing.
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
    //******组合代码******
    private String port = null;
    //统计日期
    private  Date assetStatsDate = null;
    //分级组合代码
    private String clsPort = null;
    //分级组合分类信息List
    private List<PortCls> clsPortLis = null;
    //***********************************************************分级指标计算************************************************************************************
    /**
     * 周初单位净值
     * @throws SQLException
     */
    public void zcdwjzOper() throws SQLException{
        //仅计算分级组合，排除 isClssPort_Curry 类组合
        if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
            // rs and pst are declared outside the loop so the finally block can release whatever
            // the last iteration left open.
            ResultSet rs = null;
            PreparedStatement pst = null;
            List<AssetStatsPojo> pojoList = null;
            double zcdwjz = 0;
            Date jzDate = null;
            // Exception is caught here, so the YssException thrown for a null statsParams is only
            // logged and never reaches the caller, unlike the SQLException-only handlers further
            // down.
            try {
                //***********************************************************计算周初单位净值************************************************************************************
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV " +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM DUAL ";
                // Each matching class gets its own statement, and it is released at the end of the
                // iteration. Duplicate class codes in the list would save the row once per
                // duplicate.
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        if (statsParams == null) {
                            this.detailLog.setBusiItemName("净值统计表");
                            this.detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        // A null or blank parameter falls back to 8 decimal places. The value must
                        // parse as an integer at the later toInt call.
                        String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
                        // A null or blank rounding-mode parameter falls back to JW_ROUND.
                        String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
                        Calendar cale = Calendar.getInstance();
                        // Start from the day before the stats date, so a stats date that is itself
                        // a Friday does not pick that same Friday.
                        Date date = YssFun.addDate(this.assetStatsDate,-1,Calendar.DATE);//获取前一天
                        cale.setTime(date);
                        // Move back one week, then pin the day of week to Calendar.FRIDAY (6)
                        // inside that week. Week boundaries follow the default locale's first day
                        // of week, so the resulting Friday depends on it.
                        cale.add(cale.WEEK_OF_YEAR,-1);
                        cale.set(cale.DAY_OF_WEEK,6);
                        Date lastFriday = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        //如果分级成立时间大于该周第一个自然日，取分级成立日期的单位值
                        //否则，获取上周五的单位净值数据
                        Date firstDayOfWeek = DateUtil.getFirstNatureDayOnWeek(this.assetStatsDate);
                        // Per the comment above, a class built after the first natural day of the
                        // stats week takes its build-date unit value as the base. Otherwise the
                        // previous Friday's value is used.
                        if(YssFun.dateDiff(firstDayOfWeek,buildDate) > 0){
                            jzDate = buildDate;
                            zcdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), buildDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }else{
                            jzDate = lastFriday;
                            zcdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), lastFriday, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }
                        // The SELECT from DUAL only shapes the bound values into one row that
                        // matches the stats-row layout, so setEntity can reuse its column mapping.
                        // It inserts nothing by itself.
                        String insertQcdwjzSql = commonAssetSql;
                        pst = this.conn.prepareStatement(insertQcdwjzSql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        // The derived unit value goes into N_VA_RATE, the fourth placeholder, and
                        // is rounded later by convertTotalAllAssetPojos.
                        pst.setDouble(4, zcdwjz);
                        pst.setString(5, AssetItemsConsts.ZCDWJZ);
                        pst.setString(6, "周初单位净值");
                        pst.setString(7, "904");
                        // The eighth placeholder lands in C_KM_NAME, so the base date is stored
                        // there rather than a subject name.
                        pst.setDate(8,YssFun.toSqlDate(jzDate));
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        // Rounding is applied after the fetch, using blws places and the jwfs
                        // mode.
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (Exception e){
                // Failures are logged and swallowed, so later indicators still run for this port.
                logger.log("统计分析_指标计算：分级周初单位净值_分级组合计算出错",e);
            }finally {
                // Cleans up again in case an exception skipped the in-loop release.
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 年初单位净值
     * @throws SQLException
     */
    public void ncdwjzOper() throws SQLException{
        //仅计算分级组合，排除 isClssPort_Curry 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && ActUtil.isClssPort(this.port)){
            // Same resource pattern as the weekly indicator: released per iteration and again in
            // finally.
            ResultSet rs = null;
            PreparedStatement pst = null;
            List<AssetStatsPojo> pojoList = null;
            double ncdwjz = 0;
            Date jzDate = null;
            // Catching Exception also swallows the YssException for a missing parameter map.
            try {
                //***********************************************************计算年初单位净值************************************************************************************
                String commonAssetSql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS  N_PORT_MV " +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM DUAL ";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        if (statsParams == null) {
                            this.detailLog.setBusiItemName("净值统计表");
                            this.detailLog.createErrorTableLog("核算综合参数map为空");
                            throw new YssException("核算综合参数map为空");
                        }
                        // Same decimal-place default of 8 as the weekly indicator.
                        String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
                        String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null&&statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0?statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        cale.add(Calendar.YEAR,-1);
                        // Sets the date to the last day of the previous year. getActualMaximum
                        // yields 365 or 366, so leap years still end on 31 December.
                        cale.set(Calendar.DAY_OF_YEAR,cale.getActualMaximum(Calendar.DAY_OF_YEAR));
                        Date lastYearEndDay = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        //按组合分级成立日期与上年末的比较结果确定基准日期
                        if(YssFun.dateDiff(lastYearEndDay,buildDate) > 0){
                            jzDate = lastYearEndDay;
                            ncdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port,portCls.getC_PORT_CLS_CODE(), lastYearEndDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }else{
                            jzDate = buildDate;
                            // This branch fetches by port and build date without passing the class
                            // code.
                            ncdwjz = AdmTempAssetStats.getTotalItemValue(this.conn, this.port, buildDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
                        }
                        String insertQcdwjzSql = commonAssetSql;
                        pst = this.conn.prepareStatement(insertQcdwjzSql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setDouble(4, ncdwjz);
                        pst.setString(5, AssetItemsConsts.NCDWJZ);
                        pst.setString(6, "年初单位净值");
                        pst.setString(7, "905");
                        // The base date is again stored through the C_KM_NAME placeholder.
                        pst.setDate(8,YssFun.toSqlDate(jzDate));
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (Exception e){
                // Logged only, with no rethrow.
                logger.log("统计分析_指标计算：分级年初单位净值_分级组合计算出错",e);
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 本月已实现收益
     * @throws SQLException
     */
    public void byysxsyOper() throws Exception{
        //仅计算分级组合，排除 isClssPort_Curry、isClssPort_Innovation 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && !ActUtil.isClssPort_Innovation(this.port) && ActUtil.isClssPort(this.port)){
            //本月已实现收益为以下三部分 UNION ALL 的合计
            PreparedStatement pst = null;
            // Unlike the unit-value indicators, this method rethrows SQLException so the caller
            // sees the failure. Other exceptions propagate unlogged.
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                // The three UNION ALL branches cover the SYPZJ_YSX items with their sign flipped
                // by N_WAY, the KC_SY credits with fund way -1 (excluding GYBD), and the negated
                // KC_SY debits with fund way 1. All branches drop C_YEAR_MONTH values ending in
                // '00' and the SYJZ_JZSY item. With no matching rows the sums are NULL, not 0. The
                // same rounded total fills both N_VA_RATE and C_KM_NAME.
                String byysxsySql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV" +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM ( " +
                        "   SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM ( " +
                        "    SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE " +
                        " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? " +
                        " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ? " +
                        " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1 " +
                        " AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 " +
                        " AND A.N_WAY = 1 AND A.C_DAI_CODE = B.C_DAI_CODE  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        " ))";
                // The placeholder order must follow the SQL text: six header values, then port,
                // class, begin and end for each of the three branches.
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        Date beginMonthDate = null;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        // First day of the stats month. The time of day is kept from
                        // assetStatsDate.
                        cale.set(Calendar.DAY_OF_MONTH,1);
                        beginMonthDate = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        Calendar cale1 = Calendar.getInstance();
                        cale1.setTime(this.assetStatsDate);
                        cale1.add(Calendar.MONTH, -1);
                        // Last day of the previous month. For a stats date of 31 March, the add
                        // gives the end of February, and setting the actual maximum keeps it at 28
                        // or 29.
                        cale1.set(Calendar.DAY_OF_MONTH,cale1.getActualMaximum(Calendar.DAY_OF_MONTH));
                        Date lastMonthEndDay =  cale1.getTime();
                        YssFun.formatDate(lastMonthEndDay);
                        // A class whose build date dateDiff places after the previous month end
                        // starts its range at the build date instead of the first day of the
                        // month.
                        if(YssFun.dateDiff(lastMonthEndDay,buildDate) > 0){
                            beginMonthDate = buildDate;
                        }
                        // BETWEEN is inclusive, so both the begin date and the stats date are
                        // counted.
                        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                        java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginMonthDate);
                        pst = this.conn.prepareStatement(byysxsySql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setString(4, AssetItemsConsts.BYYSXSY);
                        pst.setString(5, "本月已实现收益");
                        pst.setString(6, "918");
                        pst.setString(7,this.port);
                        pst.setString(8,portCls.getC_PORT_CLS_CODE());
                        // Placeholders 9/10, 13/14 and 17/18 are the begin and end dates of the
                        // three branches. Every branch must use the same range for the total to be
                        // consistent.
                        pst.setDate(9, sqlStatsDate);
                        pst.setDate(10,sqlAssetStatsDate);
                        pst.setString(11,this.port);
                        pst.setString(12,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(13, sqlStatsDate);
                        pst.setDate(14,sqlAssetStatsDate);
                        pst.setString(15,this.port);
                        pst.setString(16,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(17, sqlStatsDate);
                        pst.setDate(18,sqlAssetStatsDate);
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        // No decimal conversion is applied here. The SQL has already rounded the
                        // value to 2 places.
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (SQLException e){
                logger.log("统计分析_指标计算：分级本月已实现收益_分级组合计算出错",e);
                // Rethrown after logging, so the caller's run stops on a database error.
                throw e;
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

    /**
     * 本年已实现收益
     * @throws SQLException
     */
    public void bnysxsyOper() throws Exception{
        //仅计算分级组合，排除 isClssPort_Curry、isClssPort_Innovation 类组合
        if(!ActUtil.isClssPort_Curry(this.port) && !ActUtil.isClssPort_Innovation(this.port) && ActUtil.isClssPort(this.port)){
            PreparedStatement pst = null;
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            try {
                // Same three-branch query as the monthly indicator. Only the date range differs.
                String bnysxsySql = " SELECT ? C_PORT_CODE, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE " +
                        " , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV" +
                        " , 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV" +
                        " , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE " +
                        " FROM ( " +
                        "   SELECT ROUND(SUM(N_PORT_MONEY), 2) AS N_PORT_COST FROM ( " +
                        "    SELECT -SUM(A.N_PORT_MONEY*A.N_WAY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DAI_CODE IN ('SYPZJ_YSX') AND A.C_DAI_CODE = B.C_DAI_CODE " +
                        "      AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? " +
                        " AND A.C_PORT_CLS_CODE = ? AND A.D_CHK_ACC BETWEEN ? AND ? " +
                        " AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.N_WAY = -1 " +
                        " AND A.C_DAI_CODE <> 'GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        "    UNION ALL  " +
                        "    SELECT -SUM(A.N_PORT_MONEY) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B  " +
                        "    WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE = ? " +
                        "    AND A.D_CHK_ACC BETWEEN ? AND ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1 " +
                        " AND A.N_WAY = 1 AND A.C_DAI_CODE = B.C_DAI_CODE  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY') " +
                        " ))";
                for(PortCls portCls:this.clsPortLis){
                    if(this.clsPort.equals(portCls.getC_PORT_CLS_CODE())){
                        Date beginYearDate = null;
                        Calendar cale = Calendar.getInstance();
                        cale.setTime(this.assetStatsDate);
                        // Month 0 is January, so this is 1 January of the stats year.
                        cale.set(cale.get(Calendar.YEAR),0,1);
                        beginYearDate = cale.getTime();
                        Date buildDate = portCls.getD_TO_LIST();//组合分级成立日期
                        Calendar cale1 = Calendar.getInstance();
                        cale1.setTime(this.assetStatsDate);
                        cale1.add(Calendar.YEAR, -1);
                        // Previous year end. A class built after it, as measured by dateDiff,
                        // starts its range at its build date.
                        cale1.set(Calendar.DAY_OF_YEAR,cale1.getActualMaximum(Calendar.DAY_OF_YEAR));
                        Date lastYearEndDay =  cale1.getTime();
                        if(YssFun.dateDiff(lastYearEndDay,buildDate) > 0){
                            beginYearDate = buildDate;
                        }
                        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                        java.sql.Date sqlStatsDate = YssFun.toSqlDate(beginYearDate);
                        pst = this.conn.prepareStatement(bnysxsySql);
                        pst.setString(1,this.port);
                        pst.setString(2,portCls.getC_PORT_CLS_CODE());
                        pst.setString(3,AssetItemsConsts.TOTAL_ALL);
                        pst.setString(4, AssetItemsConsts.BNYSXSY);
                        pst.setString(5, "本年已实现收益");
                        pst.setString(6, "919");
                        pst.setString(7,this.port);
                        pst.setString(8,portCls.getC_PORT_CLS_CODE());
                        // Same placeholder layout as the monthly query: the begin date is the year
                        // start or the build date, and the end date is the stats date.
                        pst.setDate(9, sqlStatsDate);
                        pst.setDate(10,sqlAssetStatsDate);
                        pst.setString(11,this.port);
                        pst.setString(12,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(13, sqlStatsDate);
                        pst.setDate(14,sqlAssetStatsDate);
                        pst.setString(15,this.port);
                        pst.setString(16,portCls.getC_PORT_CLS_CODE());
                        pst.setDate(17, sqlStatsDate);
                        pst.setDate(18,sqlAssetStatsDate);
                        rs = pst.executeQuery();
                        pojoList = setEntity(rs);
                        this.saveAssetStatsData(pojoList);
                        //释放结果集和语句
                        DBUtils.cleanUp(rs,pst);
                    }
                }
            }catch (SQLException e){
                logger.log("统计分析_指标计算：分级本年已实现收益_分级组合计算出错",e);
                // Rethrown after logging, as in the monthly indicator.
                throw e;
            }finally {
                DBUtils.cleanUp(rs, pst);
            }
        }
    }

}
