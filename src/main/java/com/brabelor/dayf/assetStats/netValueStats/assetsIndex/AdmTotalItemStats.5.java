package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.memcache.ActCache;
import com.brabelor.dayf.act.memcache.ActPortCache;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds and stores the total-item net value statistics: the asset net value
 * used for fee calculation, today's unit net value, and the unit net value at
 * the start of the period.
 */
public class AdmTotalItemStats extends AbAssetStats{
	
	private String port = null;
	
	private Date assetStatsDate = null;
	
	private Port portPojo = null;
	
	private double jrdwjzw = 0;
	
	
	public void zcjzJfOper() throws SQLException {
		ResultSet rs1 = null;
		PreparedStatement pst1 = null;
		String daiItemPara = null;
        double hsxmye = 0;
        
        StringBuffer sb = new StringBuffer();
        sb.append(" select a.*,b.* from T_P_AB_INVE_FEE a ");
        sb.append(" left join T_P_AB_INVE_PARA b ");
        sb.append(" on a.c_iden = b.c_iden_rela ");
        sb.append(" where a.c_port_code = ? ");
        sb.append(" and ? between a.d_begin and a.d_end ");
        sb.append(" and a.n_check_state = '1' ");
        sb.append(" and b.c_para_code = 'chargingBase' ");
        // rownum = 1 keeps only the first matching configuration row, so if several fee rows
        // match, which one is used depends on the database's row order.
        sb.append(" and b.c_para_value = 'JFJZ_ZCJZ_HSXMYE' and rownum =1 ");

        pst1 = conn.prepareStatement(sb.toString());
        pst1.setString(1, port);
        pst1.setDate(2, YssFun.toSqlDate(assetStatsDate));
        rs1 = pst1.executeQuery();
        if (rs1.next()) {
            daiItemPara = rs1.getString("c_ctl_extend");
        }
        List<DaiItemPara> list = null;

        ArithResult resultArith = null;
        
        // With no matching fee configuration row, or a null c_ctl_extend, the adjustment total
        // stays 0 and the net value is assets minus liabilities unchanged.
        if (daiItemPara != null) {
        	//将json对象转化为list
            list = JsonUtil.toList(daiItemPara, DaiItemPara.class);
          //-------查询调整项目的余额-------
    		ActCache actCache = ActCache.newInstance();
    		ActPortCache portCache = actCache.getPortCache(port);
       	   for (DaiItemPara daiPara : list) {
         		String key = portCache.buildSecBalanceKey(daiPara.getC_DAI_CODE(), daiPara.getC_SEC_CODE(), daiPara.getC_SEC_VAR_CODE(), 
    						daiPara.getC_DV_INVEST_CLS(), daiPara.getC_DV_ISSUE_MODE(), daiPara.getC_DTA_CODE(), daiPara.getC_DC_CODE(),
    						daiPara.getC_MKT_CODE(), daiPara.getC_DV_VAR_DUR(), daiPara.getC_CA_CODE(), daiPara.getC_DV_ACC_TYPE(), 
    						daiPara.getC_FEE_CODE(), daiPara.getC_DV_FEE_TYPE(), daiPara.getC_DS_CODE(), daiPara.getC_TD_CHAN_CODE(), 
    						daiPara.getC_NET_CODE());
         		// A balance key with no entry for the date adds nothing, so missing items count as
         		// zero rather than failing.
         		resultArith = portCache.getSecBalanceMap(assetStatsDate, key);
         		if (resultArith != null) {
         			hsxmye += resultArith.getPortMoney();
         		} else {
         			hsxmye += 0;
         		}
    	   }
        } else {
        	hsxmye = 0;
        }
		
		String commonSelectSql = getTotalItemCommonSelectSql();
		
		// The net value is assets (ZCHJ rows) minus liabilities (FZHJ rows), less the adjustment
		// total; for example 1000 assets, 200 liabilities and 50 adjustment give 750 for both cost
		// and market value. Only the cost and market value columns subtract the adjustment.
		String zcjzSql = new StringBuilder(" SELECT 0 AS N_AMOUNT, SUM(ZC_PORT_MV-FZ_PORT_MV - ?) AS N_PORT_COST, SUM(ZC_PORT_MV-FZ_PORT_MV - ?) AS N_PORT_MV ,0 AS N_PORT_IV , ")
				.append("SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,")
				.append("SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV ")
				.append(" FROM ( ")
				.append(" SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,N_PORT_IV AS ZC_PORT_IV ,0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , ")
				.append("N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, N_BUY_PORT_MV AS ZC_BUY_PORT_MV,N_SELL_PORT_MV AS ZC_SELL_PORT_MV, ")
				.append(" 0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, 0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV ")
				.append(" FROM ").append(switchAststatTable()).append(" A  ")
				.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCHJ' AND INSTR(A.C_KM_CODE, '_') = 0 ")
				.toString();
		
		zcjzSql += new StringBuilder(" UNION ALL SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,0 AS ZC_PORT_IV ,N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, ")
				.append("0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, 0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV, ")
				.append(" N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV ")
				.append(" FROM ").append(switchAststatTable()).append(" A  ")
				.append("WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'FZHJ' AND INSTR(A.C_KM_CODE, '_') = 0")
				.append(")").toString();
		
		// The assembled statement binds 12 parameters in order: the first six fill the common
		// select columns, 7 and 8 are the adjustment total subtracted in the two SUMs, then port
		// and date for the ZCHJ branch and port and date for the FZHJ branch. Adding a placeholder
		// anywhere shifts every later index.
		String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql))
				.append("(")
				.append(zcjzSql)
				.append(") A  ")
				.toString();

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, "ZCJZJF");
			pst.setString(5, "资产净值(计费)");
			pst.setString(6, "49999");
			pst.setDouble(7, hsxmye);
			pst.setDouble(8, hsxmye);
			pst.setString(9, port);		
			pst.setDate(10, sqlAssetStatsDate);	
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-资产净值计费"+(pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("资产净值计费计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：资产净值计费计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}
	
	public void jrdwjzOper() throws SQLException {
		
		//获取合计项公共查询语句
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		
		String sszbsl = null; 
		try {
			// A missing parameter map is logged as an error, but the exception is caught just
			// below only as a warning, and statsParams is read again afterwards.
			if (statsParams == null ) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			sszbsl = statsParams.get(ParamsConsts.SV_ZB_SSZBMZ);
		} catch(Exception e1) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		
		String dwjzSql = "";
		String dwjzValue = statsParams.get(ParamsConsts.SV_ZB_FELDWJZY)!= null? statsParams.get(ParamsConsts.SV_ZB_FELDWJZY):"0";
		// Ports in the CLS_HB class take the net value from N_PORT_COST; all other ports use
		// N_PORT_MV.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB)){
			// The unit net value is the net value divided by the paid-in shares (amount times the
			// sszbsl parameter); if shares sum to 0 it divides by the paid-in amount instead, then
			// falls back to 1 when the FELDWJZY parameter is "1", otherwise 0. Example: net value
			// 1,200,000 over 1,000,000 shares gives 1.2.
			dwjzSql = new StringBuilder(" SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) WHEN '")
			.append(dwjzValue).append("' = '1' THEN 1  ").append(" ELSE 0 END ) AS N_PORT_COST FROM ( ")
			.append(" SELECT N_PORT_COST AS ZCJZ,0 AS SSZB,0 AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(" UNION ALL").append(" SELECT 0 AS ZCJZ, N_AMOUNT*").append(sszbsl).append(" AS SSZB,N_PORT_MV AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(")").toString();
		}else{
			dwjzSql = new StringBuilder(" SELECT ( CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ) / SUM(SSZB)  WHEN SUM(SSZB) =0 AND SUM(SSJE) != 0 THEN SUM(ZCJZ) / SUM(SSJE) WHEN '")
			.append(dwjzValue).append("' = '1' THEN 1  ").append(" ELSE 0 END ) AS N_PORT_COST FROM ( ")
			.append(" SELECT N_PORT_MV AS ZCJZ,0 AS SSZB,0 AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(" UNION ALL").append(" SELECT 0 AS ZCJZ, N_AMOUNT*").append(sszbsl).append(" AS SSZB,N_PORT_MV AS SSJE FROM ").append(switchAststatTable()).append(" A  ")
			.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE, '_') = 0")
			.append(")").toString();
		}
		
		String insertDwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
				.append("(").append(dwjzSql)
				.append(") A  ")
				.toString();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		//获取指标综合参数
		String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) !=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0? statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) !=null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0? statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertDwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DWJZ);
			pst.setString(5, "今日单位净值");
			pst.setString(6, "901");
			pst.setString(7, port);		
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);	
			pst.setDate(10, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// The unrounded rate is kept in jrdwjzw before rounding, so it keeps full precision.
			jrdwjzw = pojoList.get(0).getValueRate();
			//按保留位数和进位方式处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
            //参数为不显示且组合有分级时，清空科目名称
            String xs = statsParams.get("SV_ZB_JRDWJZXS");
            PortParameter portParameter = new PortParameter();
            portParameter.setDbConn(conn);
            List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
            // The item name is blanked only when the display parameter is "0" and the port has
            // share classes; the name is kept when the port has no classes.
            if (xs.equals("0") && protClsList.size() > 0) {
                pojoList.get(0).setKmName(" ");
            }
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-单位净值"+(pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("单位净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	public void qcdwjzOper() throws SQLException {

		// 获取合计项公共查询语句
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		String lastYearJzSql = "";
		Date jzDate = null;
		boolean flag = false;

		try {
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;

			// Last year's final day: subtract one year, then move to the last day of that year, so
			// 2024-03-15 gives 2023-12-31.
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			cale.add(Calendar.YEAR, -1);
			cale.set(Calendar.DAY_OF_YEAR, cale.getActualMaximum(Calendar.DAY_OF_YEAR));
			Date lastYearEndDay = cale.getTime();

			Date buildDate = YssFun.toDate(portPojo.getD_BUILD());
			Date lastyearFinalDate = AdmStockStats.getLastFrAststatDate(conn,
					port, sqlAssetStatsDate);

			if (lastYearEndDay == null || buildDate == null) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("去年最后一日的日期或基金成立日期为空");
				throw new YssException("去年最后一日的日期或基金成立日期为空");
			}

			// A fund built after last year-end takes the opening unit value recorded on its build
			// date, and NVL turns a missing value into 1.
			if (YssFun.dateDiff(lastYearEndDay, buildDate) > 0) {
				jzDate = buildDate;
				lastYearJzSql = " SELECT  NVL(SUM(case when  n_unit_money_at = 0 then N_UNIT_MONEY_PT else  n_unit_money_at end),1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR = ? AND C_DS_CODE = 'AE_QC' and N_CHECK_STATE = 1";
			} else if (lastyearFinalDate == null) {
				jzDate = sqlAssetStatsDate;
				lastYearJzSql = " select * from (SELECT NVL(N_UNIT_MONEY_PT,1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR <= ? AND C_DS_CODE = 'AE_QC' ORDER BY D_EXR DESC )  WHERE ROWNUM = 1 ";
			} else {
				jzDate = lastYearEndDay;
				lastYearJzSql = new StringBuilder(
						" SELECT A.N_VA_RATE AS N_PORT_COST FROM ")
						.append(switchAststatTable())
						.append(" A ")
						.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') = 0 ")
						.toString();
				flag = true;
			}

			String insertQcdwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
					.append("(").append(lastYearJzSql).append(" )A ")
					.toString();

			// All three queries take exactly two inner parameters, port and reference date, at
			// positions 7 and 8 after the six common columns.
			pst = conn.prepareStatement(insertQcdwjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.QCDWJZ);
			pst.setString(5, "期初单位净值");
			pst.setString(6, "900");
			pst.setString(7, port);
			pst.setDate(8, YssFun.toSqlDate(jzDate));
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			// 按保留位数和进位方式处理
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			// The fallback runs only on the DWJZ branch when rounding returned null, re-querying
			// opening records on or before last year-end.
			if (pojoList == null && flag) {
				jzDate = lastYearEndDay;
				lastYearJzSql = " select * from (SELECT NVL(N_UNIT_MONEY_PT,1) AS N_PORT_COST FROM T_P_AB_ASS_EQU "
						+ "WHERE C_PORT_CODE = ? AND C_PORT_CLS_CODE = ' ' AND D_EXR <= ? AND C_DS_CODE = 'AE_QC' ORDER BY D_EXR DESC )  WHERE ROWNUM = 1 ";
				insertQcdwjzSql = new StringBuilder(String.valueOf(commonSelectSql))
						.append("(").append(lastYearJzSql).append(" )A ")
						.toString();
				pojoList = getqcdwjz(jzDate, sqlAssetStatsDate,
						insertQcdwjzSql, pst, rs);
			}
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-期初单位净值"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("期初单位净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：期初单位净值计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
}
