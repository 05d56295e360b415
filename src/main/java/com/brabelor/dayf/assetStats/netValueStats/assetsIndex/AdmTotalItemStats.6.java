package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

    private String port = null;
    private Date assetStatsDate = null;
    private Port portPojo = null;
    // 昨日单位净值
    private double zrdwjzw = 0.0;

    /**
     * 期初单位净值的实现。
     *
     * @param jzDate
     *            计算日期
     * @param sqlAssetStatsDate
     *            统计日期
     * @param insertQcdwjzSql
     *            执行sql
     */
    private List<AssetStatsPojo> getqcdwjz(Date jzDate,
                                           java.sql.Date sqlAssetStatsDate, String insertQcdwjzSql,
                                           PreparedStatement pst, ResultSet rs) {
        // Null is returned when the query fails with an SQLException.
        List<AssetStatsPojo> pojoList = null;
        try {
            // Bind order is: the first six parameters fill the common select, and 7-8 are the port
            // and the calculation date of the inner query.
            pst = conn.prepareStatement(insertQcdwjzSql);
            pst.setDate(1, sqlAssetStatsDate);
            pst.setString(2, port);// 组合代码
            pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
            pst.setString(4, AssetItemsConsts.QCDWJZ);// 统计指标代码
            pst.setString(5, "期初单位净值");// 统计指标名称
            pst.setString(6, "900");// 统计指标顺序号

            pst.setString(7, port);// 组合代码
            pst.setDate(8, YssFun.toSqlDate(jzDate));// 日期
            rs = pst.executeQuery();
            pojoList = setTotalAllEntity(rs);
        } catch (SQLException e) {
            logger.log(e.getMessage(), e);
        }
        return pojoList;
    }

    /**
     * 统计分析字段：昨日单位净值，计算方法说明：初始化时单位净值取“期初单位净值”，其他：昨天的期末资产净值 除以 昨天当前日期的份额份数
     *
     * @throws SQLException
     */
    public void zrdwjzOper() throws SQLException {

        String commonSelectSql = this.getTotalAllItemCommonSelectSql();
        PreparedStatement pst = null;
        ResultSet rs = null;
        String zrjzSql = "";
        Date lastDay = null;
        java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);//当前统计日期(保存明细表用)
        List<AssetStatsPojo> pojoList = null;
        String holidaysCode = null;
        try {
            if (statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // Precision defaults to 8 decimal places and the rounding mode to JW_ROUND when the
            // parameter is missing or blank.
            String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ?
                    statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
            String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
                    && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ?
                    statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
            String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
            //昨日单位净值取值方式（SV_JD_JZRZZ_003）
            String dwjzblws1 = statsParams.get(ParamsConsts.SV_JD_JZRZZ_003);
            //取缓存中的holidaysCode，用于按自然日、工作日推算昨日日期
            PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
            if (portCache == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("缓存获取失败");
                throw new YssException("缓存获取失败");
            }
            // If the port is not cached, holidaysCode stays null and is passed on as such.
            Port portInfo = portCache.getCacheByKey(port);
            if (portInfo != null) {
            	holidaysCode = portInfo.getC_HDAY_CODE();
            }
            //组合成立日
            Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
            //上一统计日期
            Date lastyearFinalDate = AdmStockStats.getLastFrAststatDate(conn, port, sqlAssetStatsDate);
            //设置了昨日单位净值取值方式时，由FR表中的资产净值和实收资本计算
            if ("" != dwjzblws1.trim() && dwjzblws1.trim().length() != 0) {
                //1、第一日：取当日数据计算
                if (YssFun.dateDiff(sqlAssetStatsDate, buildDate) == 0) {
                	lastDay = sqlAssetStatsDate;
                	// Day-one rule: the unit value is SUM(ZCJZ) / SUM(SSZB), falling back to
                	// SUM(SSJE) when paid-in capital is zero, else 0. For example, 1,050,000 /
                	// 1,000,000 = 1.05. The two UNION ALL branches put their value in separate
                	// columns so one SUM per column totals them. On this day ZCJZ comes from
                	// N_PORT_COST.
                	zrjzSql = " SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE)  ELSE 0 END ) AS N_PORT_COST FROM ( " + 
                    		" SELECT N_PORT_COST AS ZCJZ,0 AS SSZB,0 AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 UNION ALL " + 
                    		"SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)" ;
                    
                } else {
                	//2、第二日及以后：昨日单位净值从FR表中取
                    if ("ZRDWJZ_NATURAL".equals(qzfs)) {//自然日
                    	// Steps back one day, counting natural days or working days of the port's
                    	// holiday calendar as SV_ZB_ZRDWJZ chooses. Any value other than
                    	// ZRDWJZ_NATURAL counts working days.
                    	lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
                    } else {
                    	lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
                    }
                    // Same ratio as the day-one query, but ZCJZ is read from N_PORT_MV instead of
                    // N_PORT_COST, for the previous stats day.
                    zrjzSql = " SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE)  ELSE 0 END ) AS N_PORT_COST FROM ( " + 
                    		" SELECT N_PORT_MV AS ZCJZ,0 AS SSZB,0 AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0 UNION ALL " + 
                    		"SELECT 0 AS ZCJZ, N_AMOUNT AS SSZB,N_PORT_MV AS SSJE FROM T_R_FR_ASTSTAT A " + 
                    		"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " + 
                    		" AND A.C_NAV_TYPE = 'TOTAL' " + 
                    		" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0)" ;
                }

				// The day query becomes derived table A after commonSelectSql. Parameters 1-6
				// belong to the common select and 7 onward to the inner query, so both blocks must
				// keep that placeholder order.
				String insertZrdwjzSql = new StringBuilder().append(commonSelectSql)
						.append("(").append(zrjzSql).append(" )A ").toString();
                pst = conn.prepareStatement(insertZrdwjzSql);
                pst.setDate(1, sqlAssetStatsDate);
                pst.setString(2, port);// 组合代码
                pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
                pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
                pst.setString(5, "昨日单位净值");// 统计指标名称
                pst.setString(6, "902");// 统计指标顺序号
                //总资产净值
                
                pst.setString(7, port);// 组合代码
                pst.setDate(8, YssFun.toSqlDate(lastDay));// 昨日的日期
                //组合金额
                pst.setString(9, port);// 组合代码
                pst.setDate(10, YssFun.toSqlDate(lastDay));// 昨日的日期
                
                rs = pst.executeQuery();
                pojoList = setTotalAllEntity(rs);
                
                // The value is taken before rounding, so zrdwjzw holds the raw rate, not the
                // rounded value that gets saved.
                zrdwjzw = pojoList.get(0).getValueRate();
                
                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
                        YssFun.toInt(blws), jwfs, "");
                saveAssetStatsData(pojoList);
                //未取到昨日净值时取库里最近一日的净值，作为当天的计算净值
                logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
				// When no rows come back, the query is repeated for the latest FR stats date
				// before today.
				if(pojoList==null){//库里最近一日数据
					Date balDate = AdmStockStats.getLastFrAststatDate(conn, port, assetStatsDate);
                	pst = conn.prepareStatement(insertZrdwjzSql);
                    pst.setDate(1, sqlAssetStatsDate);
                    pst.setString(2, port);// 组合代码
                    pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
                    pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
                    pst.setString(5, "昨日单位净值");// 统计指标名称
                    pst.setString(6, "902");// 统计指标顺序号

                    //总资产净值
                    pst.setString(7, port);// 组合代码
                    pst.setDate(8, YssFun.toSqlDate(balDate));// 昨日的日期
                    //组合金额
                    pst.setString(9, port);// 组合代码
                    pst.setDate(10, YssFun.toSqlDate(balDate));// 昨日的日期
                    
                    rs = pst.executeQuery();
                    pojoList = setTotalAllEntity(rs);
                    
                    zrdwjzw = pojoList.get(0).getValueRate();
                    
                    pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
                            YssFun.toInt(blws), jwfs, "");
                    saveAssetStatsData(pojoList);
                    logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
    						.append(pojoList == null ? 0 : pojoList.size())
    						.append("条记录").toString());
				}
                return;
            }

			// 非成立日且有上一统计日期时，取昨日的单位净值
			if (YssFun.dateDiff(sqlAssetStatsDate, buildDate) != 0
					&& lastyearFinalDate != null) {
				if ("ZRDWJZ_NATURAL".equals(qzfs)) {//自然日
					lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
				} else {
					lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
				}
				zrjzSql = " SELECT N_VA_RATE AS N_PORT_COST FROM "+ switchAststatTable() +"  A" +
						" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +
						" AND A.C_NAV_TYPE = 'TOTAL_ALL' " +
						" AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') = 0";
			} else {//组合成立日或无历史统计数据
				lastDay = sqlAssetStatsDate;
				zrjzSql = " SELECT 0 AS N_PORT_COST FROM "+ switchAststatTable() +"  A" +
						" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +
						" AND A.C_NAV_TYPE = 'TOTAL_ALL' " +
						" AND A.C_KEY_CODE = 'QCDWJZ' AND INSTR(A.C_KM_CODE, '_') = 0";
			}
			
			
			
			String insertZrdwjzSql = new StringBuilder().append(commonSelectSql)
					.append("(").append(zrjzSql).append(" )A ").toString();
			pst = conn.prepareStatement(insertZrdwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);// 组合代码
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
			pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
			pst.setString(5, "昨日单位净值");// 统计指标名称
			pst.setString(6, "902");// 统计指标顺序号

			//总资产净值
			pst.setString(7, port);// 组合代码
			pst.setDate(8, YssFun.toSqlDate(lastDay));// 昨日的日期
			
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
					.append(pojoList == null ? 0 : pojoList.size())
					.append("条记录").toString());
			// A non-null list means this pass saved its result. Otherwise the latest earlier FR
			// stats date is tried.
			if(pojoList!=null){
				return;
			}
			

			Date balDate = AdmStockStats.getLastFrAststatDate(conn, port, assetStatsDate);
			// With no earlier stats date, nothing is saved and the method ends quietly.
			if (balDate != null) {
				pst = conn.prepareStatement(insertZrdwjzSql);
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);// 组合代码
				pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
				pst.setString(4, AssetItemsConsts.ZRDWJZ);// 统计指标代码
				pst.setString(5, "昨日单位净值");// 统计指标名称
				pst.setString(6, "902");// 统计指标顺序号

				//总资产净值
				pst.setString(7, port);// 组合代码
				pst.setDate(8, YssFun.toSqlDate(balDate));// 昨日的日期


				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);


				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "");
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder().append("插入合计项-昨日单位净值")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
				return;
			}
			
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("昨日单位净值计算出错" + e.getMessage());
            logger.log("统计分析_指标计算：昨日单位净值计算出错", e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * 统计分析字段：累计派现金额，计算方法为组合代码=? AND 权益登记日<=? AND
     * 拆带类型代码='AE_FH' 的已审核权益数据汇总作为派现金额
     *
     * @throws SQLException
     */
	public void ljpxjeOper() throws SQLException {

		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);//当前统计日期(保存明细表用)
		List<AssetStatsPojo> pojoList = null;

		try {
			StringBuffer sql = new StringBuffer();
			// NVL makes an empty set sum to 0, so one row is always produced. DECODE maps 0 to
			// 0.00.
			sql.append("SELECT DECODE(N_PORT_COST, 0, 0.00,N_PORT_COST) AS N_PORT_COST,N_AMOUNT " +
					"FROM (SELECT NVL(SUM(N_UNIT_MONEY_AT),0) AS N_PORT_COST,COUNT(*) AS N_AMOUNT FROM ( ");
			sql.append("SELECT * FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND " +
					"D_EXR <= ? AND C_DS_CODE = 'AE_FH' and TRIM(C_PORT_CLS_CODE) IS NULL ");
			sql.append(" AND N_CHECK_STATE = 1 )");
			
			String sql2 = new  StringBuilder()
			.append(sql.toString())
			.append(" ) ")
			.toString();//未分级的派现记录
			
			pst2=conn.prepareStatement(sql2);
			pst2.setString(1, port);// 组合代码
			pst2.setDate(2, sqlAssetStatsDate);// 统计日期
			rs2 = pst2.executeQuery();
            // N_AMOUNT counts checked AE_FH rows with no class code. If any exist, only those
            // unclassed rows are summed.
            if (rs2 != null && rs2.next() && rs2.getInt("N_AMOUNT") > 0) {
    			String ljpxjeSql = sql.toString();
    			// The inner SQL leaves one parenthesis open, so ") ) A" closes both the inner
    			// subquery and the bracket opened here.
    			String insertLjpxje = new StringBuilder().append(commonSelectSql)
    					.append("(").append(ljpxjeSql).append(" )) A  ").toString();
    			pst = conn.prepareStatement(insertLjpxje);
    			pst.setDate(1, sqlAssetStatsDate);
    			pst.setString(2, port);// 组合代码
    			pst.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
    			pst.setString(4, AssetItemsConsts.LJPXJE);// 统计指标代码
    			pst.setString(5, "累计派现金额");// 统计指标名称
    			pst.setString(6, "903");// 统计指标顺序号
    			pst.setString(7, port);// 组合代码
    			pst.setDate(8, sqlAssetStatsDate);// 统计日期
    			rs = pst.executeQuery();
    			pojoList = setTotalAllEntity(rs);
				
			}else{//无未分级记录时，汇总分级组合的派现记录
				StringBuffer sql1 = new StringBuffer();
				sql1.append(" SELECT DECODE(N_PORT_COST, 0, 0.00,N_PORT_COST) AS N_PORT_COST FROM " +
								"(SELECT NVL(SUM(N_UNIT_MONEY_AT),0) AS N_PORT_COST FROM ( ");
				sql1.append(" SELECT * FROM T_P_AB_ASS_EQU WHERE C_PORT_CODE = ? AND " +
						"D_EXR <= ? AND C_DS_CODE = 'AE_FH' and TRIM(C_PORT_CLS_CODE) IS NOT NULL ");
				sql1.append(" AND N_CHECK_STATE = 1 )");
				String ljpxjeSql1 = sql1.toString();
				String insertLjpxje1 = new StringBuilder().append(commonSelectSql)
				.append("(").append(ljpxjeSql1).append(" )) A  ").toString();
				pst1 = conn.prepareStatement(insertLjpxje1);
				pst1.setDate(1, sqlAssetStatsDate);
				pst1.setString(2, port);// 组合代码
				pst1.setString(3, AssetItemsConsts.TOTAL_ALL);// 导航类型
				pst1.setString(4, AssetItemsConsts.LJPXJE);// 统计指标代码
				pst1.setString(5, "累计派现金额");// 统计指标名称
				pst1.setString(6, "903");// 统计指标顺序号
				pst1.setString(7, port);// 组合代码
				pst1.setDate(8, sqlAssetStatsDate);// 统计日期
				rs1 = pst1.executeQuery();
				pojoList = setTotalAllEntity(rs1);
			}

			// A missing or blank SV_JD_LJPXJE gives "0", and with "0" no rounding is applied to
			// the summed amount.
			String blws = statsParams.get("SV_JD_LJPXJE") != null
					&& statsParams.get("SV_JD_LJPXJE").trim().length() > 0 ? statsParams
					.get("SV_JD_LJPXJE") : "0";
			if (!"0".equals(blws)) {
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), VocabularyConsts.JW_ROUND,"");
			}
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder().append("插入合计项-累计派现金额")
					.append(pojoList == null ? 0 : pojoList.size())
					.append("条记录").toString());
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("累计派现金额计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：累计派现金额计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			DBUtils.cleanUp(rs1, pst1);
			DBUtils.cleanUp(rs2, pst2);
		}
	}

}
