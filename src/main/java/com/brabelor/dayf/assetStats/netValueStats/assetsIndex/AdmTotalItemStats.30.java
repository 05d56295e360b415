package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {
    /**
     * 此类负责计算所有的统计分析指标的类，根据指标键值的不同进行统一管理
     */

    private String port = null;

    private Date assetStatsDate = null;

    /**
     * 计算成立以来净值增长率指标并保存指标数值到统计分析数据表中
     * 
     * @throws Exception
     */
    public void clyljzzzl() throws Exception {
        String mwfsy = "";
        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port p = portCache.getCacheByKey(port);
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        Date startDay = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
        List<AssetStatsPojo> pojoList = null;
        PortParameter portParam = new PortParameter();
        portParam.setDbConn(conn);
        IndexManage indexManage = null;
        indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.CLYLJZZZL);
        // 查询是否启用
        if (indexManage != null) {
            // Builds a single statistics-table-shaped row from DUAL out of the bound values.
            // setTotalAllEntity then turns it into a pojo, so the save path is shared with the
            // other indicators.
            String insertSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, " + "? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
                    + "? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV "
                    + ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV "
                    + ", 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, " + "? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, "
                    + "' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, "
                    + "' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, "
                    + "' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, "
                    + "' ' C_CA_CODE, " + "' ' C_FEE_CODE, ' ' C_NET_CODE, "
                    + "' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, " + "' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, "
                    + "' ' C_SUSPENSION, ' ' AS C_RT_IF " + "FROM DUAL";
            // Each row carries a NUMM tag. 1 is the unit NAV on an ex-dividend date, with the
            // per-unit dividend from T_P_AB_ASS_EQU. 2 is the unit NAV on the day before that
            // ex-date. 3 is the unit NAV on startDay. 4 is the unit NAV on assetStatsDate. The
            // unit NAV is read from C_KM_NAME. Sorting by d_aststat puts each tag-2 row before its
            // tag-1 row.
            mwfsy="select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ' ' and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ?  union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901' and d_aststat = ? ) order by d_aststat";
            java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
            if (this.statsParams == null) {
                detailLog.setBusiItemName("净值统计表");
                detailLog.createErrorTableLog("核算综合参数map为空");
                throw new YssException("核算综合参数map为空");
            }
            // Falls back to 2 decimal places and the default rounding mode when the parameter is
            // absent or blank.
            String blws = this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) == null
                            || this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() <= 0 ? "2" : this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
            String jwfs = this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) == null
                            || this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND : this.statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
            
            Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));  //成立日期
            if (YssFun.dateDiff(startDay, buildDate) >0) {
                startDay = buildDate;
            }
            double qc = 1;  //期初单位净值
            double qm = 1;  //期末单位净值
            double clyljjzzl=0;  //累计净值增长率
            double zjynjjzzlq = 1;
            double fhqytjz = 0;
            try {
                pst1 = conn.prepareStatement(mwfsy);
                pst1.setString(1, port);
                pst1.setDate(2, YssFun.toSqlDate(startDay));
                pst1.setDate(3, sqlAssetStatsDate);
                pst1.setString(4, port);
                pst1.setDate(5, YssFun.toSqlDate(startDay));
                pst1.setDate(6, sqlAssetStatsDate);
                pst1.setString(7, port);
                pst1.setDate(8, YssFun.toSqlDate(startDay));
                pst1.setString(9, port);
                pst1.setDate(10, sqlAssetStatsDate);
                rs1 = pst1.executeQuery();
                while (rs1.next()) {
                	if(rs1.getInt("NUMM")==2){
                		fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}else if(rs1.getInt("NUMM")==1){
                		// Relies on the tag-2 row of the same dividend having set fhqytjz just
                		// before. For example, NAV 1.20 the day before, dividend 0.10 and NAV 1.12
                		// on the ex-date give a factor of 1.12 / (1.20 - 0.10) ≈ 1.01818. If no
                		// tag-2 row was read yet, fhqytjz is still 0 or holds the previous
                		// dividend's value.
                		zjynjjzzlq *= YssFun.toDouble(rs1.getString("C_KM_NAME")) / (fhqytjz-rs1.getDouble("N_UNIT_MONEY_PT"));
                	}else if(rs1.getInt("NUMM")==3){
                		qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}else if(rs1.getInt("NUMM")==4){
                		qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
                	}
                }
                // Growth since inception is (qm / qc) × product of the dividend factors, minus 1.
                // With qc 1.00, qm 1.10 and one factor of 1.01818, this gives about 0.12, stored
                // as 12. If no start or end NAV row exists, qc or qm stays at 1.
                clyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc),zjynjjzzlq), 1);
                double clyljjzzlbfb = YssD.mul(clyljjzzl, 100);

                pst = conn.prepareStatement(insertSql);
                pst.setDate(1, sqlAssetStatsDate);
                pst.setString(2, port);
                pst.setString(3, AssetItemsConsts.TOTAL_ALL);
                pst.setDouble(4, clyljjzzlbfb);
                pst.setString(5, AssetItemsConsts.CLYLJZZZL);
                pst.setString(6, "成立以来净值增长率");
                pst.setString(7, "9999");
                // The display text keeps up to 8 decimals plus "%". The stored rate is rounded
                // afterwards to blws places by convertTotalAllAssetPojos.
                pst.setString(8, YssFun.formatNumber(clyljjzzlbfb, "#.########") +"%");
                rs = pst.executeQuery();
                pojoList = setTotalAllEntity(rs);

                pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");

                saveAssetStatsData(pojoList);
                logger.debug("插入合计项-成立以来净值增长率净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
            } catch (SQLException e) {
                detailLog.setBusiItemName("警告");
                detailLog.createWarnTableLog("成立以来净值增长率净值增长率计算出错" + e.getMessage());
                logger.log("统计分析_指标计算：成立以来净值增长率净值增长率计算出错", e);
                // The warning log and the logger entry are written first, and the original
                // SQLException is then rethrown to the caller.
                throw e;
            } finally {
                DBUtils.cleanUp(rs, pst);
                // Both statements are released whether or not the query or the save failed.
                DBUtils.cleanUp(rs1, pst1);
            }
        }
    }

    /**
     * 计算最近一年的年化收益率指标
     * @throws SQLException
     * @throws YssException
     */
    public void zjynnhsylOper() throws SQLException, YssException {
        String insertSql = " SELECT ' ' C_PORT_CLS_CODE, " + "? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
                        + "? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, "
                        + "0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, "
                        + "? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
                        + " FROM DUAL ";
        ResultSet rs = null;
        ResultSet rs1 = null;
        // 指标查询出来的结果
        List<AssetStatsPojo> pojoList = null;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;

        if (this.statsParams == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("核算综合参数map为空");
            throw new YssException("核算综合参数map为空");
        }
        // Falls back to 4 decimal places and the default rounding mode when the parameter is
        // absent or blank.
        String blws = this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001) == null
                        || this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() <= 0 ? "4" : this.statsParams.get(ParamsConsts.SV_JD_JZZZ_001);
        String jwfs = this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002) == null
                        || this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() <= 0 ? VocabularyConsts.JW_ROUND : this.statsParams.get(ParamsConsts.SV_JD_JZZZ_002);

        PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
        if (portCache == null) {
            detailLog.setBusiItemName("净值统计表");
            detailLog.createErrorTableLog("缓存获取失败");
            throw new YssException("缓存获取失败");
        }
        Port portTemp = portCache.getCacheByKey(port);
        Date buildDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
        double zjynnhsyl = 0;// 该指标值

        try {
        	int year = YssFun.getYear(assetStatsDate);//年份
        	int month = YssFun.getMonth(assetStatsDate);//月份
        	int day = YssFun.getDay(assetStatsDate);//日期
        	double NAV0 = 1;//期初的资产净值	
        	int Dy;//一年的天数
        	// Dy is the length of the year window ending on assetStatsDate. It is 366 when this
        	// year is a leap year and the date is on or after Feb 29. It is also 366 when the
        	// prior year passes the % 4 / % 400 test and the date falls before late February.
        	// Otherwise it is 365.
        	if(YssFun.isLeapYear(assetStatsDate) && (month > 2 || (month == 2 && day == 29))){//今年是闰年
        		Dy = 366;
        	}else if(((year -1) % 400 == 0 || (year -1) % 4 == 0) && (month < 2 || (month == 2 && day < 28))){//去年是闰年
        		Dy = 366;
			} else {
				Dy = 365;
			}	      
	        
	        String ljdwzjSql=" SELECT N_VA_RATE AS LJDWJZ,D_ASTSTAT "+
						     " FROM T_R_FR_ASTSTAT A "+
						     " WHERE  A.C_PORT_CODE = ? "+ 
						     "  AND A.D_ASTSTAT = ? "+
						     " AND A.C_NAV_TYPE = 'TOTAL_ALL' "+ 
						     "  AND A.C_KEY_CODE = 'LJDWJZ' ";
	        pst = conn.prepareStatement(ljdwzjSql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
	        if(rs.next()){
	        	double NAVt = rs.getDouble("LJDWJZ");//t期末的资产净值
	        	// If the fund was built on or before the date Dy-1 days back, the plain one-year
	        	// return of the cumulative unit NAV is used. Otherwise the return since inception
	        	// is annualised from a starting NAV of 1.
	        	if(YssFun.dateDiff(buildDate, YssFun.addDay(assetStatsDate, - (Dy -1))) >= 0){
	        		pst1 = conn.prepareStatement(ljdwzjSql);
	        		pst1.setString(1, port);
	        		pst1.setDate(2, YssFun.toSqlDate(YssFun.addDay(assetStatsDate, - (Dy -1))));//获取一年前的累计单位净值
	        		rs1 = pst1.executeQuery();
	        		if(rs1.next()){
	        			double NAV1 = rs1.getDouble("LJDWJZ");
	        			 // A zero NAV a year back leaves the indicator at 0, which also skips the
	        			 // save below.
	        			 if(NAV1 != 0){        			
	        				zjynnhsyl = YssD.mul(YssD.div(YssD.sub(NAVt, NAV1), NAV1), 100);
	                     }
	        		}
	        		// Released inside the branch because pst1 is not covered by the finally block.
	        		DBUtils.cleanUp(rs1, pst1);
	        	}else{
	        		if(NAV0 != 0){
	    				// Annualised return since inception is (NAVt - 1) / 1 × Dy / (days since
	    				// build + 1) × 100. For example, NAVt 1.05, 99 days between build and
	    				// date, and Dy 365 give 0.05 × 365 / 100 = 18.25.
	    				zjynnhsyl = YssD.mul(YssD.div(YssD.mul(YssD.div(YssD.sub(NAVt, NAV0), NAV0),Dy), YssD.add(YssFun.dateDiff(buildDate, assetStatsDate), 1)), 100);
	        		}
	        	}
	        }
	        // The statement is closed before pst is reused for the insert query.
	        DBUtils.cleanUp(rs,pst);
	        
	        // A zero result is never written, so no row is saved when no cumulative NAV exists for
	        // assetStatsDate.
	        if (zjynnhsyl != 0) {
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(2, zjynnhsyl);
				pst.setString(3, AssetItemsConsts.ZJYNNHSYL);
				pst.setString(4, "最近一年年化收益率");
				pst.setString(5, "970");
				pst.setString(6, YssFun.formatNumber(zjynnhsyl,
						"0.########")
						+ "%");
				rs = pst.executeQuery();
				pojoList = setTotalAllEntity(rs);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "%");
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-最近一年年化收益率"
						+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
	        }
        } catch (SQLException e) {
        	// The error is logged to the detail log and then rethrown to the caller.
        	e.printStackTrace();
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("最近一年年化收益率指标项业务处理出错" + e.getMessage());
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Adds the dividend-receivable cost, market value and valuation gain to qskMap for asset type
     * "ZCL", and subtracts them for any other type. A null map is replaced by an empty one. The
     * map must already hold all three keys, or the lookup fails. Any exception is only logged as a
     * warning, and the map is returned with whatever updates were made.
     */
    private HashMap<String, Double> calcQskByYsl(String strType, HashMap<String, Double> qskMap) {
        if (qskMap == null) {
            qskMap = new HashMap<String, Double>();
        }
        try {
            HashMap<String, Double> ysgjMap = getComYsgjGybdByKmmx(strType);
            double N_PORT_COST = ysgjMap.get("N_PORT_COST").doubleValue();
            double N_PORT_MV = ysgjMap.get("N_PORT_MV").doubleValue();
            double N_PORT_IV = ysgjMap.get("N_PORT_IV").doubleValue();
            if ("ZCL".equals(strType)) {
                qskMap.put("N_PORT_COST", qskMap.get("N_PORT_COST").doubleValue() + N_PORT_COST);
                qskMap.put("N_PORT_MV", qskMap.get("N_PORT_MV").doubleValue() + N_PORT_MV);
                qskMap.put("N_PORT_IV", qskMap.get("N_PORT_IV").doubleValue() + N_PORT_IV);
            } else {
                qskMap.put("N_PORT_COST", qskMap.get("N_PORT_COST").doubleValue() - N_PORT_COST);
                qskMap.put("N_PORT_MV", qskMap.get("N_PORT_MV").doubleValue() - N_PORT_MV);
                qskMap.put("N_PORT_IV", qskMap.get("N_PORT_IV").doubleValue() - N_PORT_IV);
            }
        } catch (Exception e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
            logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
        }
        return qskMap;
    }

    /**
     * 按资产类或负债类查询应收股利余额
     * @param type ZCL 表示资产类（市值不小于0），其他表示负债类（市值小于0）
     * @return HashMap
     * @throws Exception
     */
    private HashMap<String, Double> getComYsgjGybdByKmmx(String type) throws Exception {
        String addclause = "";
        if ("ZCL".equalsIgnoreCase(type)) {
            // Futures varieties (QH prefix) and XH_YQ are excluded. The sign of N_PORT_MV splits
            // asset rows (>= 0) from liability rows (< 0).
            addclause = " AND (A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE !='XH_YQ') AND N_PORT_MV >= 0 ";
        } else {
            addclause = " AND (A.C_SEC_VAR_CODE NOT LIKE'QH%' AND A.C_SEC_VAR_CODE !='XH_YQ') AND N_PORT_MV < 0 ";
        }
        HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceFromFr(conn, port, "KC_GT", assetStatsDate, "YSGJ", addclause);
        return ysgjMap;
    }

    /**
     * 查询一个时间段的资产权益信息，时间段大于起始日期，小于结束日期
     * @param conn 数据库连接
     * @param beginDate 起始日期
     * @param endDate 结束日期
     * @param qyType 权益类型
     * @return LinkedHashMap
     * @throws SQLException
     * @throws YssException
     */
    public LinkedHashMap<Date, Double> queryAssetEquityNotEqual(Connection conn, Date beginDate, Date endDate, String qyType) throws SQLException, YssException {
        LinkedHashMap<Date, Double> qyInfo = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String strsql = "";
        try {
            // 查询资产权益信息
            strsql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND C_PORT_CLS_CODE = ' ' AND D_EXR > ? AND D_EXR < ?  AND C_PORT_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ";
            pst = conn.prepareStatement(strsql);
            pst.setDate(1, YssFun.toSqlDate(beginDate));
            pst.setDate(2, YssFun.toSqlDate(endDate));
            pst.setString(3, port);
            pst.setString(4, qyType);
            rs = pst.executeQuery();
            while (rs.next()) {
                // The map is created lazily, so the method returns null rather than an empty map
                // when no rows match.
                if (qyInfo == null) {
                    qyInfo = new LinkedHashMap<Date, Double>();
                }
                // Insertion order follows ascending D_EXR. A second row on the same date
                // overwrites the first value but keeps the original position.
                qyInfo.put(rs.getDate("D_EXR"), Double.valueOf(rs.getDouble("N_UNIT_MONEY_AT")));
            }
        } catch (SQLException e) {
            detailLog.setBusiItemName("警告");
            detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
            logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return qyInfo;
    }
}
