package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats{
	/**
	 * 组合
	 */
	private String port = null;
	
	/**
	 * 指标日期
	 */
	private Date assetStatsDate = null;
	
	/**
	 * 每百万份基金本年累计收益-分级
	 * @throws YssException
	 * @throws SQLException
	 */
	public void mbwfjjbnljsyClsOper() throws SQLException, YssException{
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		// Per class, the inner query sums the day's income (BRSY) and capital (SSZB) by date. The
		// outer query adds up each day's BRSY/SSZB and scales it by 1,000,000. When the valuation
		// type equals HB_DAYT0, the divisor is SSZB - BRSY, the capital before that day's income.
		// Example: BRSY 50 and SSZB 1,000,050 give 50/1,000,000*1e6 = 50. A zero divisor is
		// replaced by 1, so an empty day adds its raw income instead of failing.
		String mwfbnljsySql = new StringBuilder(" SELECT  C_PORT_CLS_CODE , CASE WHEN ? = '")
		.append(ParamsConsts.HB_DAYT0).append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*1000000,0) ")
		.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*1000000,0) END AS N_PORT_COST, C_PORT_CODE FROM ")
		.append("(  ")
		.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE ")
		.append(" FROM ( ")
		.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE ,")
		.append("SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
		.append(" FROM T_R_FR_ASTSTAT A ")
		.append("WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ? ")
		.append(" AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append("  UNION ALL ")
		.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ,")
		.append("SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE ")
		.append(" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0  AND SUBSTR(A.C_KM_CODE,5) = ? ) ")
		.append("A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")
		.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
		.toString();
		// The query is wrapped as the source of the common insert select. Bind indexes in the loop
		// follow the combined placeholder order.
		String insertSql = new StringBuilder(String.valueOf(getTotalItemCommonSelectSql())).append("(")
				.append(mwfbnljsySql).append(")").toString();
		PreparedStatement pst = null;
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// Blank or missing parameters fall back to 4 decimal places, HB_MONTH valuation type and
		// rounding mode "2".
		String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && 
				statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
		String jzlx = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && 
				statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && 
				statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";
		Date firstDate1 = DateUtil.getFirstDay(assetStatsDate);
		//取组合对象
		PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		// A missing port cache stops the run before any class is processed.
		if(portCache==null)
			throw new YssException("缓存获取失败");
		Port p=portCache.getCacheByKey(port);
		PortParameter parameter = new PortParameter();
		parameter.setDbConn(conn);
		// Each share class returned for the date gets its own query and save. With no classes,
		// nothing is written.
		List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
		for(PortCls portCls : portClsLis){
			// 起始日期不早于组合成立日
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			Date firstDate = firstDate1;
			// When the period start falls before the fund's build date, the build date is used
			// instead, so days before inception are not summed.
			if(YssFun.dateDiff(firstDate, buildDate)>0){
				firstDate = buildDate;
			}
			try {
				// A new statement is prepared for each class and closed in finally, so none leaks
				// across iterations.
				pst = conn.prepareStatement(insertSql);
				// Indexes 1-4 fill the item's key fields and 5 the valuation-type CASE. Indexes
				// 6-11 fill the income branch and 12-17 the capital branch. Keep this order in
				// step with the SQL.
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.MWFBNLJSY);
				pst.setString(3, "每百万份基金本年累计收益");
				pst.setString(4, "955");
				pst.setString(5, jzlx);
				pst.setString(6, port);
				pst.setDate(7, YssFun.toSqlDate(firstDate));
				pst.setDate(8, sqlAssetStatsDate);
				pst.setString(9, AssetItemsConsts.TOTAL_ALL);
				pst.setString(10, AssetItemsConsts.BRSY);
				pst.setString(11, portCls.getC_PORT_CLS_CODE());
				pst.setString(12, port);
				pst.setDate(13, YssFun.toSqlDate(firstDate));
				pst.setDate(14, sqlAssetStatsDate);
				pst.setString(15, AssetItemsConsts.TOTAL);
				pst.setString(16, AccountItems.SSZB.name());
				pst.setString(17, portCls.getC_PORT_CLS_CODE());
				rs = pst.executeQuery();
				pojoList = setEntity(rs,true);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder("插入合计项-每百万份基金本年累计收益-分级").append(pojoList==null?0:pojoList.size())
						.append("条记录").toString());
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
				// The error is logged and rethrown, so later classes are not processed.
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 现金、国债等占净值比-货币类
	 * 公式：（现金 + 债券）/ 资产净值 × 100
	 * 出错时只记录日志，不抛出异常
	 * @throws SQLException
	 */
	public void xjgzZbOper() throws SQLException{
		// Controls whether interest receivable rows (C_DAI_CODE like 'YSLX%') are left out of the
		// bond sum.
		String zbbhlx = statsParams.get(ParamsConsts.SV_ZB_HBJRGJJZZB);
		PortCache portCache=(PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portPojo=portCache.getCacheByKey(port);
		
		String blws = statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001) != null && 
				statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_001) : "4";
		String jwfs = statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002) != null && 
				statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_HBJRGJZB_002) : VocabularyConsts.JW_ROUND;
		StringBuilder info  = new StringBuilder(" SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ")
		.append("' ' C_PORT_CLS_CODE, ")
		.append("? AS D_ASTSTAT, ")
		.append("? AS C_PORT_CODE, ")
		.append("? AS C_NAV_TYPE, ")
		.append("0 N_WAY, ")
		.append("0 N_VA_PRICE, ")
		.append("NVL(A.N_PORT_COST,0) N_VA_RATE, ")
		.append("0 N_AMOUNT, ")
		.append("0 N_ORIG_COST, ")
		.append("0 N_ORIG_MV, ")
		.append("0 N_ORIG_IV, ")
		.append("0 N_PORT_COST, ").append("0 N_PORT_MV , ").append("0 N_PORT_IV, ")
		.append("? C_KEY_CODE, ").append("? C_KEY_NAME, ")
		.append("? C_KM_CODE, ").append("N_PORT_COST || '%' C_KM_NAME, ").append("' ' C_DV_KM_CLS, ")
		.append("' ' C_DC_CODE, ").append("' ' C_SEC_CODE, ").append("' ' C_SEC_VAR_CODE,")
		.append(" ' ' C_MKT_CODE, ").append("' ' C_DTA_CODE, ").append("' ' C_DV_ISSUE_MODE,")
		.append(" ' ' C_DV_VAR_DUR, ").append("' ' C_DV_INVEST_CLS, ").append("' ' C_DAI_CODE, ")
		.append("' ' C_CA_CODE, ").append("' ' C_FEE_CODE, ").append("' ' C_NET_CODE, ")
		.append("' ' C_DV_ACC_TYPE, ").append("' ' C_DV_FEE_TYPE, ").append("' ' C_DS_CODE, ")
		.append("' ' C_TD_CHAN_CODE, ").append("' ' C_SUSPENSION, ").append("' ' AS C_RT_IF FROM ");
		
		// Ratio = (cash + qualifying bonds) / net asset value × 100. The net value is read as 1
		// when it is zero in both the row and the sum, so the division never fails.
		String xjlZjzbSql = new StringBuilder(" SELECT  ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100  AS N_PORT_COST ")
		.append(" FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ ") // 现金
		.append("FROM ").append(switchAststatTable()).append(" A ")
		.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
		.append("AND A.C_NAV_TYPE = 'CACH' ")
		.append("AND A.C_DAI_CODE ='HBZJ' and A.c_Dv_Acc_Type like 'ACC_SAV%' ") 
		.append(" UNION ALL").toString();
		// For money-market ports bonds count at cost, for others at market value. A null port
		// takes the market-value branch.
		if(portPojo != null && ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_HB)) { // 货币类组合取成本，其他组合取市值
			xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ ")
			.append("FROM ").append(switchAststatTable()).append(" A ").toString();
		} else {
			xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ ")
			.append("FROM ").append(switchAststatTable()).append(" A ").toString();
		}
		xjlZjzbSql = new StringBuilder(xjlZjzbSql)
		.append(" LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM V_S_DA_SEC_VAR ) B ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE ")
		.append("LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE ")
		.append("WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
		.append("AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN ('ZQ_GZXQ','ZQ_GKZ','ZQ_JRZ_ZC','ZQ_YHPJ') ").append("AND A.c_dta_code != 'XY' ")
		.append(" AND (C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)")
		.append(VocabularyConsts.JIA == zbbhlx ? " AND A.C_DAI_CODE NOT LIKE 'YSLX%' " : "  )  UNION ALL")
		.toString(); // 查净资产
		
		xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" SELECT 0 AS XJ,0 AS ZQSZ,DECODE(N_PORT_COST,0,1,N_PORT_COST) AS ZCJZ FROM ")
		.append(switchAststatTable()).append(" A").toString();
		// The net asset value is the port-level total row, which has no class suffix in C_KM_CODE.
		xjlZjzbSql = new StringBuilder(xjlZjzbSql).append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' ")
		.append("AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)")
		.toString();
		
		String insetXjzZjzbSql = info.append("( ").append(xjlZjzbSql).append(") A ").toString();  
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		try{
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			// The order matches the placeholders. First come date, port and nav type for the outer
			// select, then key code, key name and km code. Next are port and date for cash, then
			// port, date, maturity start and maturity end for bonds, then port and date for net
			// value.
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			//赋值
			    sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(AssetItemsConsts.TOTAL_ALL);
				sqlParams.add(AssetItemsConsts.XJGZZB);
				sqlParams.add("现金、国债等占净值比");
				sqlParams.add("987");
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
			pojoList = setEntity(rs, false);
			// The value is rounded with the configured precision and mode and carries a "%"
			// suffix.
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
			saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-现金、国债等占净值比").append(pojoList==null?0:pojoList.size())
					.append("条记录").toString());
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：现金、国债等占净值比计算出错", e);
			return;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
