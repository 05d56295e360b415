package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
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
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Writes the money-fund total rows for the year-to-date return and the since-inception return, for
 * the whole portfolio and for each share class, from daily income rows already stored in
 * t_r_fr_aststat.
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {
    private String port = null;
    
    private java.util.Date assetStatsDate = null;
    /** 
    *  
    * jnylsyl: 计算组合的今年以来收益率，仅在配置了对应指标管理时计算<BR>
    *  
    */
    public void jnylsyl() throws Exception{
        
        // A one-row SELECT from DUAL builds the result row so it can go through setEntity like a
        // table row. The six placeholders are bound in column order: nav type, rate, key code, key
        // name, subject code, subject name.
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        
        String mwfsy = "";
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        // Without the portfolio cache, the build date cannot be read. An error entry is logged and
        // the run stops.
        if(null == portCache){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null, pst1 = null;;
        ResultSet rs = null, rs1 = null;
        List<AssetStatsPojo> pojoList = null;
        
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        indexManage = portParam.queryIndexManager(this.port, " ", AssetItemsConsts.JNYLSYL);
        
        if(null !=indexManage){
            mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
            // The rounding parameters come from statsParams. A null map is recorded as an error
            // instead of defaulting.
            if(null == this.statsParams){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // Falls back to "4" and "2" when the parameter is missing or blank. blws is later
            // parsed with toInt, so a configured value must be an integer string.
            String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
            String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
            Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate)+"-1-1");
            // The start day moves to the build date when dateDiff(startDay, buildDate) is
            // positive. A portfolio built during the year is then measured from its build date,
            // not from 1 January.
            if(YssFun.dateDiff(startDay,buildDate) > 0){
                startDay = buildDate;
            }
            double mbfsy = 0;
            try{
                mbfsy = getFaceValue(this.port, this.assetStatsDate);
                pst1 = conn.prepareStatement(mwfsy);
                // A face value of exactly 100 reads the MBFSY rows under subject code "20951". Any
                // other value reads the MWFSY rows under "951". The key code and the subject code
                // must be switched together, or the query returns nothing. The test is an exact
                // double equality.
                if(mbfsy == 100){//面值
                    pst1.setString(1, AssetItemsConsts.MBFSY);
                }else{//万份收益
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                }
                pst1.setString(2, this.port);
                pst1.setDate(3, YssFun.toSqlDate(startDay));
                pst1.setDate(4, sqlAssetStatsDate);
                if(mbfsy==100){
                    pst1.setString(5, "20951");
                }else{
                    pst1.setString(5, "951");
                }
                rs1 = pst1.executeQuery();//万份收益，该条数据下为今年收益率数据 。
                double jnylsyl = 1, jnylsylbfb = 0;
                //按期间内每日收益连乘得到累计收益率
                pojoList = setEntity(rs1,false);
                for(AssetStatsPojo ast : pojoList){
                    // The return is compounded, not summed. Each stored daily value is read from
                    // the name column as a number, divided by 10000 and chained as (1 + v/10000).
                    // For two days with 1.0 and 2.0 this gives 1.0001 × 1.0002 = 1.00030002. With
                    // no rows the product stays 1, so the result is 0%.
                    jnylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),jnylsyl);
                }
                // The compounded factor is turned into a percent. For example, 1.00030002 gives
                // (1.00030002 − 1) × 100 = 0.030002.
                jnylsylbfb = YssD.mul(YssD.sub(jnylsyl,1), 100);
                
               
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, jnylsylbfb);
                pst.setString(3, AssetItemsConsts.JNYLSYL);
                pst.setString(4, "今年以来收益率");
                pst.setString(5, "968");
                // The name column carries the rate as text with up to eight decimals plus "%". The
                // rate column holds the same value as a number.
                pst.setString(6, (YssFun.formatNumber(jnylsylbfb, "#.########")+"%"));
                rs = pst.executeQuery();
                pojoList = setEntity(rs,false);
                // The raw row is reformatted with blws and jwfs before saving. Only the converted
                // list is stored.
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-今年以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算(货币类)：今年以来收益率计算出错", e);
                throw e;
            }finally{
                // Both statements and result sets are released here whether saving succeeded or
                // failed.
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }
/** 
    *  
    * jnylsylCls: 按组合分级计算今年以来收益率，仅对配置了对应指标管理的分级计算<BR>
    *  
    */
    public void jnylsylCls() throws Exception{
        // Runs only for portfolios that have share classes. Otherwise nothing is written.
        if(ActUtil.isClssPort(this.port)){
            // Same row shape as the portfolio version, with the class code as an extra first
            // placeholder. That gives seven bindings, and every later index moves up by one.
            String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                    " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
            
            String mwfsy = "";
            PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
            List<PortCls> clsPorts = portClsCache.getCashListByPort(this.port);
            PreparedStatement pst = null, pst1 = null;;
            ResultSet rs = null, rs1 = null;
            List<AssetStatsPojo> pojoList = null;
            
            
            PortParameter portParam = new PortParameter();
            portParam.setDbConn(conn);
            IndexManage indexManage = null;
            
            for(PortCls cls : clsPorts){
                
                // Only classes that have their own JNYLSYLCLS index setting are calculated. The
                // others are skipped without a row.
                indexManage = portParam.queryIndexManager(this.port, cls.getC_PORT_CLS_CODE(), "JNYLSYLCLS");
                if(null ==indexManage){
                    continue;
                }
                
                // Class rows keep their subject code as the base code, an underscore and the class
                // code. Parameter 6 supplies the class code for this concatenation.
                mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ?||'_'||? ";
                java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
                if(null == this.statsParams){
                    detailLog.setBusiItemName("净值统计表");
                    detailLog.createErrorTableLog("核算综合参数map为空");
                    throw new YssException("核算综合参数map为空");
                }
                String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
                String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
                
                
                // For a class the start is bounded by the class listing date, not by the portfolio
                // build date.
                Date buildDate = cls.getD_TO_LIST();
                Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate)+"-1-1");
                if(YssFun.dateDiff(startDay,buildDate) > 0){
                    startDay = buildDate;
                }
                double mbfsy = 0;
                try{
                    // The face value, and so the choice between MBFSY and MWFSY, is taken per
                    // portfolio, not per class.
                    mbfsy = getFaceValue(this.port, this.assetStatsDate);
                    pst1 = conn.prepareStatement(mwfsy);
                    if(mbfsy == 100){//面值
                        pst1.setString(1, AssetItemsConsts.MBFSY);
                    }else{
                        pst1.setString(1, AssetItemsConsts.MWFSY);
                    }
                    pst1.setString(2, this.port);
                    pst1.setDate(3, YssFun.toSqlDate(startDay));
                    pst1.setDate(4, sqlAssetStatsDate);
                    if(mbfsy==100){
                        pst1.setString(5, "20951");
                    }else{
                        pst1.setString(5, "951");
                    }
                    pst1.setString(6, cls.getC_PORT_CLS_CODE());
                    rs1 = pst1.executeQuery();
                    double jnylsyl = 1, jnylsylbfb = 0;
                    //按期间内每日收益连乘得到累计收益率
                    pojoList = setEntity(rs1,false);
                    for(AssetStatsPojo ast : pojoList){
                        jnylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),jnylsyl);
                    }
                    jnylsylbfb = YssD.mul(YssD.sub(jnylsyl,1), 100);
                    
                    pst = conn.prepareStatement(insertSql);
                    pst.setString(1, cls.getC_PORT_CLS_CODE());
                    pst.setString(2, AssetItemsConsts.TOTAL_ALL);
                    pst.setDouble(3, jnylsylbfb);
                    pst.setString(4, AssetItemsConsts.JNYLSYL);
                    pst.setString(5, "今年以来收益率");
                    pst.setString(6, "968");
                    pst.setString(7, (YssFun.formatNumber(jnylsylbfb, "#.########")+"%"));
                    rs = pst.executeQuery();
                    pojoList = setEntity(rs,true);
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                    saveAssetStatsData(pojoList);
                    logger.debug("插入合计项-今年以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
                }catch(SQLException e){
                    logger.log("统计分析_指标计算(货币类)：今年以来收益率计算出错", e);
                    throw e;
                }finally{
                    // Released on every class iteration, since pst and pst1 are reassigned for the
                    // next class.
                    DBUtils.cleanUp(rs, pst);
                    DBUtils.cleanUp(rs1, pst1);
                }
            }
            
        }
    }
    
    
    /** 
     * 成立以来收益率
     *  
     */
    public void clylsyl() throws Exception{
        
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, " +
                " 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
        
        String mwfsy = "";
        PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
        if(null == portCache){
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null, pst1 = null;;
        ResultSet rs = null, rs1 = null;
        List<AssetStatsPojo> pojoList = null;
        
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        indexManage = portParam.queryIndexManager(this.port, " ", AssetItemsConsts.CLYLSYL);
        
        if(null !=indexManage){
            mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
            if(null == this.statsParams){
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
            String blws = null != statsParams.get(ParamsConsts.SV_JD_WFSY_001) && statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_001) :"4";;
            String jwfs = null != statsParams.get(ParamsConsts.SV_JD_WFSY_002) && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) :"2";;
            // Since-inception starts at the build date with no yearly limit, so every stored day
            // up to the stats date is compounded.
            Date startDay = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
            
            double mbfsy = 0;
            try{
                mbfsy = getFaceValue(this.port, this.assetStatsDate);
                pst1 = conn.prepareStatement(mwfsy);
                if(mbfsy == 100){//面值
                    pst1.setString(1, AssetItemsConsts.MBFSY);
                }else{
                    pst1.setString(1, AssetItemsConsts.MWFSY);
                }
                pst1.setString(2, this.port);
                pst1.setDate(3, YssFun.toSqlDate(startDay));
                pst1.setDate(4, sqlAssetStatsDate);
                if(mbfsy==100){
                    pst1.setString(5, "20951");
                }else{
                    pst1.setString(5, "951");
                }
                rs1 = pst1.executeQuery();
                double clylsyl = 1, clylsylbfb = 0;
                //按期间内每日收益连乘得到累计收益率
                pojoList = setEntity(rs1,false);
                for(AssetStatsPojo ast : pojoList){
                    clylsyl = YssD.mul(YssD.add(1,YssD.div(YssFun.toDouble(ast.getKmName()), 10000)),clylsyl);
                }
                clylsylbfb = YssD.mul(YssD.sub(clylsyl,1), 100);
                pst = conn.prepareStatement(insertSql);
                pst.setString(1, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(2, clylsylbfb);
                pst.setString(3, AssetItemsConsts.CLYLSYL);
                pst.setString(4, "成立以来收益率");
                pst.setString(5, "967");
                pst.setString(6, (YssFun.formatNumber(clylsylbfb, "#.########")+"%"));
                rs = pst.executeQuery();
                pojoList = setEntity(rs,false);
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"%");
                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-成立以来收益率" + ((pojoList == null) ? 0 : pojoList.size()) + "条记录");
            }catch(SQLException e){
                logger.log("统计分析_指标计算(货币类)：成立以来收益率计算出错", e);
                throw e;
            }finally{
                DBUtils.cleanUp(rs, pst);
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }
    


}
