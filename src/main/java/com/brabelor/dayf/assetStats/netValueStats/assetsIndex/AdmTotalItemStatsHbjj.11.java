package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 合计项统计（份额、万份收益、年化收益率等）
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

    /**组合代码**/
    private String port = null;
    /**执行日期/业务日期**/
    private Date assetStatsDate = null;

    /**
     * Saves the share balance of each class before the income carry-forward: the class SSZB
     * balance for the business date, minus the absolute value of that day's SYJZ_JZSY
     * carry-forward amount. Only runs for class ports, and does nothing when parameter
     * SV_ZB_XSSYWJZQFE is "0".
     */
    public void sszbBeforeSYJZclsOper() throws SQLException{
        /**是否显示收益未结转前份额**/
        String showIndex = statsParams.get("SV_ZB_XSSYWJZQFE");
        if ("0".equals(showIndex)) return;
        //仅仅在母子组合计算
        if(ActUtil.isClssPort(port)){
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            // Rows whose year-month ends in "00" and rows with a blank class code are excluded, so
            // only monthly balances of real classes are summed. Because of the LEFT JOIN, a class
            // with no carry-forward that day gets a null difference, and the outer NVL turns that
            // into 0 rather than the balance.
            String commonAssetSql = ""
                    + " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV, 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE " 
                    + "  FROM (SELECT A.C_PORT_CODE, "
                    + "  A.C_PORT_CLS_CODE,"
                    + "  A.C_DAI_CODE,"
                    + "  NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) - ABS(C.N_AMOUNT) N_AMOUNT ,"
                    + "  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_ORIG_MONEY) N_ORIG_COST,"
                    + "  NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_ORIG_MONEY) N_ORIG_MV,"
                    + "  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_PORT_MONEY) N_PORT_COST,"
                    + "  NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) - ABS(C.N_PORT_MONEY) N_PORT_MV "
                    + "FROM T_D_AI_STOCK A "
                    + " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE "
                    + " LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC,SUM(N_AMOUNT) N_AMOUNT,SUM(N_ORIG_MONEY) N_ORIG_MONEY,SUM(N_PORT_MONEY) N_PORT_MONEY "
                    + " FROM T_D_AI_ACT_VAL WHERE C_DVA_ITEM_CODE = 'SYJZ_JZSY' AND C_DAI_CODE = 'SSZB' GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,D_CHK_ACC) C " 
                    + " ON A.C_PORT_CODE = C.C_PORT_CODE AND A.D_STOCK = C.D_CHK_ACC AND A.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE "
                    + " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
                    + " AND A.D_STOCK =  ? "
                    + " AND A.C_DAI_CODE = ? "
                    + " AND A.C_PORT_CLS_CODE != ' ' ) "
                    + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE "
                    ;
            
            PreparedStatement pst = null;
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            
            try{
                pst = conn.prepareStatement(commonAssetSql);
                pst.setString(1, AssetItemsConsts.TOTAL);
                pst.setString(2, "SYWJZQFE");
                pst.setString(3, "收益未结转前份额");
                pst.setString(4, "989");
                pst.setString(5, port);
                pst.setDate(6, sqlAssetStatsDate);
                pst.setString(7, AccountItems.SSZB.name());
                rs = pst.executeQuery();
                // The true flag is also passed by the class-level saves in this file, while the
                // whole-port total-all save passes false.
                pojoList = setEntity(rs, true);
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-收益未结转前份额_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算：收益未结转前份额_分级组合指标计算出错", e);
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
            }
        }
    }
    
    /**
     * 根据组合代码、参数代码、参数值查询业务日期及之前的最大启用日期
     * @param portCode 组合代码
     * @param dspCode  参数代码
     * @param dspValue 参数值
     * @param actDate  业务日期
     * @return 最大启用日期，无数据时为null
     */
    public Date getDspBeginDate(String portCode, String dspCode, String dspValue, Date actDate) throws SQLException{
        // Returns null when no checked parameter row starts on or before actDate, because max()
        // then yields a single null row.
        Date date = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            String sql = " select max(d_begin) d_begin " +
                         " from V_P_AO_PARAMS" +
                         " where C_PORT_CODE = ? " +
                         " and c_dsp_code = ? and C_DV_PARAMS_VALUE = ? and d_begin <= ? AND N_CHECK_STATE = 1 ";
            
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setString(2, dspCode);
            pst.setString(3, dspValue);
            pst.setDate(4, YssFun.toSqlDate(actDate));
            rs = pst.executeQuery();
            if (rs.next()){
                date = rs.getDate(1);
            }
        } catch (SQLException e) {
            logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!", e);
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
        return date;
    }
    
    
    /**
     * 三十日年化收益率
     * @throws SQLException
     * @throws YssException 参数或缓存获取失败
     */
    public void ssrnhsylOper() throws SQLException, YssException{
        //业务日期；计算截止日期；有可能小于组合成立日期，需要调整开始日期，并计算天数
        String insertSql = ""
                + " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                + " FROM DUAL ";
        ResultSet rs = null;
        List<AssetStatsPojo> pojoList = null;
        //当日万份收益（三十天的每日万份收益）
        String mwfsySql = ""
                + " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A " 
                + " WHERE  A.C_PORT_CODE = ?"
                + " AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
                + " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";
        PreparedStatement pst = null;
        
        // statsParams is read below for precision, calculation mode and rounding mode, so a null
        // map is logged and raised as an error here.
        if(statsParams == null){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        /** 年化收益率保留位数*/
        String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
        /** 年化收益率计算方式*/
        String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) :  ParamsConsts.HB_MONTH;
        /** 年化收益率舍入方式*/
        String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
        
        // 计算天数，默认三十天
        int days = 30;
        
        // Without the port cache the build date cannot be found, so the error is logged to the
        // detail log before the exception is thrown.
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        
        // portTemp is dereferenced without a check, so a port code missing from the cache raises a
        // NullPointerException here.
        Port portTemp = portCache.getCacheByKey(port);
        // 组合成立日期
        Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));

        //开始时间；如果是组合成立日期不足三十天的，从成立日开始
        Date beginDate = YssFun.addDay(assetStatsDate, -29);
        // When the port was built after the default window start, the window starts at the build
        // date and days counts the days from build date to business date inclusive, e.g. built 5
        // days before the business date gives days = 6.
        if (YssFun.dateDiff(beginDate, buildDate) > 0 ){
            beginDate = buildDate;
            days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
        }
        
        double ssrnhsyl = 0d;
        
        try {
            pst = conn.prepareStatement(mwfsySql);
            pst.setString(1, port);
            pst.setDate(2, YssFun.toSqlDate(beginDate));
            pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
            pst.setString(4, AssetItemsConsts.TOTAL_ALL);
            pst.setString(5, AssetItemsConsts.MWFSY);
            rs = pst.executeQuery();
            
            // Simple mode: sum of daily income divided by days, times 365, divided by 10000. For
            // example, daily values totalling 30 over 30 days give 30/30*365/10000 = 0.0365, which
            // is shown as 3.65 after the ×100 below. Days with no stored row add nothing to the
            // sum but still count in days.
            if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
                while(rs.next()){
                    ssrnhsyl = YssD.add(ssrnhsyl, rs.getDouble("MWFSY"));
                }
                ssrnhsyl = YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365.0), 10000.0);//(结果 * 365) / (days * 10000) = 年化收益率
            }else {
                ssrnhsyl = 1;
                //(PRODUCT(1+当日每万份收益 / 10000)) ^ (365/days)-1 
               while(rs.next()){
                    ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1.0, YssD.div(rs.getDouble("MWFSY"), 10000.0)));
                }
                ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.0, days)) - 1;
            }
            // The value is rounded here to blws places so that the zero check below sees the
            // displayed value; a non-numeric blws parameter fails inside toInt.
            ssrnhsyl = YssD.round(YssD.mul(ssrnhsyl, 100.0), YssFun.toInt(blws));//年化收益率是显示输出的，要乘以100
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
        
        // A rate that rounds to exactly 0, including the case where no daily rows exist in simple
        // mode, produces no saved record.
        if(ssrnhsyl == 0){//输出0时不处理
            return ;
        }
            
        try {
            pst = conn.prepareStatement(insertSql);
            pst.setString(1, AssetItemsConsts.TOTAL_ALL);
            pst.setDouble(2, ssrnhsyl);
            pst.setString(3, AssetItemsConsts.SSNHSYL);
            pst.setString(4, "三十日年化收益率");
            pst.setString(5, "957");
            // The key name carries the rounded rate as text with up to eight decimals followed by
            // "%".
            pst.setString(6, YssFun.formatNumber(ssrnhsyl, "#.########")+"%");
            
            rs = pst.executeQuery();
            
            pojoList = setEntity(rs, false);
            
            // The result is rounded again using the jwfs rounding mode with the same precision
            // before saving.
            pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
            
            saveAssetStatsData(pojoList);
            logger.debug("插入合计项-三十日年化收益率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }finally{
            DBUtils.cleanUp(rs, pst);
        }
    }


    /**
     * For each share class listed for the port on the business date, computes a thirty-day
     * annualised return from the class's daily per-ten-thousand-unit income rows and saves it as a
     * total item; does nothing for ports that are not class ports.
     */
    public void ssrnhsylClsOper() throws SQLException, YssException{
        //仅仅在母子组合计算
        if (ActUtil.isClssPort(port)){
            //业务日期；计算截止日期；有可能小于分级上市日期，需要调整开始日期，并计算天数
            String insertSql = ""
                    + " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                    + " FROM DUAL ";
            ResultSet rs = null;
            List<AssetStatsPojo> pojoList = null;
            //当日万份收益（三十天的每日万份收益）
            String mwfsySql = ""
                    + " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A " 
                    + " WHERE  A.C_PORT_CODE = ?"
                    + " AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?"
                    + " AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
            PreparedStatement pst = null;
            
            
            if(statsParams == null){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            /** 年化收益率保留位数*/
            String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
            /** 年化收益率计算方式*/
            String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) :  ParamsConsts.HB_MONTH;
            /** 年化收益率舍入方式*/
            String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
            
            // 计算天数，默认三十天
            int days = 30;
            
            try{
                
                // 读取组合维护的分级信息
                PortParameter parameter   = new PortParameter();
                parameter.setDbConn(conn);
                List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
                for (PortCls clsPort : portClsLis) {
                    // 分级组合上市日期
                    Date buildDate = clsPort.getD_TO_LIST();
                    
                    //开始时间；如果是上市日期不足三十天的，从上市日开始
                    Date beginDate = YssFun.addDay(assetStatsDate, -29);
                    // When the class listing date falls after the default window start, the window
                    // starts at the listing date and days counts both ends inclusive, e.g. listed
                    // 10 days before the business date gives days = 11.
                    if (YssFun.dateDiff(beginDate, buildDate) > 0 ){
                        beginDate = buildDate;
                        days = YssFun.dateDiff(buildDate, assetStatsDate) + 1;
                    }else{
                        // days must be reset for every class, because a shorter window computed
                        // for an earlier class would otherwise carry over to this one.
                        days = 30;
                    }
                    
                    double ssrnhsyl = 0d;
                    
                    pst = conn.prepareStatement(mwfsySql);
                    pst.setString(1, port);
                    pst.setDate(2, YssFun.toSqlDate(beginDate));
                    pst.setDate(3, YssFun.toSqlDate(assetStatsDate));
                    pst.setString(4, AssetItemsConsts.TOTAL_ALL);
                    pst.setString(5, AssetItemsConsts.MWFSY);
                    pst.setString(6, clsPort.getC_PORT_CLS_CODE());
                    rs = pst.executeQuery();
                    
                    
                    if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)){
                        while(rs.next()){
                            ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
                        }
                        ssrnhsyl =  YssD.div(YssD.mul(YssD.div(ssrnhsyl, days), 365.0), 10000.0); 
                    }else {
                        ssrnhsyl = 1;
                        //(PRODUCT(1+当日每万份收益 / 10000)) ^ (365/days)-1 
                        while(rs.next()){
                            ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1.0, YssD.div(rs.getDouble("MWFSY"), 10000.0)));
                        }
                        ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.0, days)) - 1;
                    }

                    // The statement and result set are closed here inside the loop, because pst
                    // and rs are reassigned on every pass and the finally block only closes the
                    // last pair.
                    DBUtils.cleanUp(rs, pst);
                    // Unlike the whole-port version, this value is not rounded and a zero result
                    // is still saved; rounding is left to convertTotalAllAssetPojos.
                    ssrnhsyl = YssD.mul(ssrnhsyl, 100.0);//年化收益率是显示输出的，要乘以100
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, clsPort.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, ssrnhsyl);
                    pst.setString(4, AssetItemsConsts.SSNHSYL);
                    pst.setString(5, "三十日年化收益率");
                    pst.setString(6, "957");
                    // The display text is the raw unrounded double followed by "%".
                    pst.setString(7, ssrnhsyl+"%");
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs, true);
                    pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
                    saveAssetStatsData(pojoList);
                    DBUtils.cleanUp(rs, pst);
                    logger.debug("插入合计项-三十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
                }
                
            }catch(SQLException e){
                e.printStackTrace();
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
            }
        }
    }
}
