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
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.hbjj.HbjjIndexBusinessOper;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsHbjj extends AbAssetStats {
	
	private String port = null;
	
	private Date assetStatsDate = null;

	/**
	 * 期间累计百万份收益(分级组合)
	 */
	public void qjljmbwfsyClsOper() throws Exception {
		// Runs only for ports with classes; for others this method does nothing. A port with no
		// classes on the date also returns without writing.
		if (ActUtil.isClssPort(port)) {
			Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache == null) {
				throw new YssException("缓存获取失败");
			}
			Port portPojo = portCache.getCacheByKey(port);
			PortParameter portParameter=new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> portClsList = portParameter.queryPortCls(port, assetStatsDate);
			if(portClsList.isEmpty()) {
				return;
			}
			if (statsParams == null) {
				throw new YssException("核算综合参数map为空");
			}
			// A missing or blank parameter falls back to HB_MONTH, and SV_ZB_WFSYSFJJZFE falls
			// back to "1".
			String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null ? 
					ParamsConsts.HB_MONTH : (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length()==0 ? ParamsConsts.HB_MONTH : statsParams.get(ParamsConsts.HB_JZ_FEJZ_001));
			String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
			double qjljbwfsy=0;
			// Computed once per port and passed to the holiday calculation for every class.
			double faceValue = getFaceValue(portPojo.getC_PORT_CODE(), sqlAssetStatsDate);
			
			int qjlebwfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));

			int bwfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
			
			// On a holiday the figure comes from HbjjIndexBusinessOper; on a working day it is
			// computed in SQL from that day's stored income and shares.
			if (HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())) {
				for (PortCls portCls : portClsList) {
					HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
					qjljbwfsy = hbjjIndexBusinessOper.calcHbjjLjbwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(),
							portPojo.getC_HDAY_CODE(),sqlAssetStatsDate,syzfe,sfjzfe,conn,true,qjlebwfsy,bwfsyblws,faceValue);
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					//---------------- 累计百万份收益sql --------------
					StringBuffer ljbwfsySql = new StringBuffer();
					ljbwfsySql.append("SELECT C_PORT_CLS_CODE ,")
					.append(qjljbwfsy)
					.append(" AS N_PORT_COST FROM (")
					.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0")
					.append(" UNION ALL")
					.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,  0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0)")
					.append(" GROUP BY C_PORT_CLS_CODE ");
					//---------------- end 累计百万份收益sql --------------
					
					String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";
					PreparedStatement pst = null;
					
					// Rounding digits default to "4" and the rounding mode to JW_ROUND when the
					// parameter is missing or blank.
					String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
							"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()==0 ? "4" : statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
					
					String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ? 
							VocabularyConsts.JW_ROUND : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length()==0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002));
					
					try {
						pst = conn.prepareStatement(insertSql);
						
						pst.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst.setString(2, AssetItemsConsts.QJLJWFSY);
						pst.setString(3, "期间累计百万份收益"); // 期间累计百万份收益
						// The holiday SQL has no face-value placeholder, so the parameter numbers
						// are fixed here, unlike the index counter in the working-day branch.
						pst.setString(4, "954");
							
						pst.setString(5, port);
						pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(7, AssetItemsConsts.TOTAL_ALL);
						pst.setString(8, AssetItemsConsts.LJBRSY);
						pst.setString(9, portCls.getC_PORT_CLS_CODE());
						
						pst.setString(10, port);
						pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(12, AssetItemsConsts.TOTAL);
						pst.setString(13, AccountItems.SSZB.name());
						pst.setString(14, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs, true);
						// Rows are rounded with those settings before they are saved; the log
						// count is 0 when the list is null.
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期间累计百万份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
					} catch (SQLException e) {
						logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
						// The error is logged and rethrown, so the remaining classes are not
						// processed.
						throw e;
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} else {// 非休息日
				for (PortCls portCls : portClsList) {
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					//---------------- 累计百万份收益sql --------------
					String ljbwfsySql = "";
					if( syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe) ) {
						// With T0 carry-forward and SV_ZB_WFSYSFJJZFE = "1", the day's income is
						// taken back out of the shares before dividing: income 50, shares 100050,
						// face value 1 gives 50*1000000/(100050-50) = 500. The only extra
						// placeholder is the face value bound in the matching branch below.
						ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*1000000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY) / ?),0) AS N_PORT_COST FROM ( ";
					} else {
						ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*1000000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
					}
					ljbwfsySql += 
					"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0"+		
					"  UNION ALL "+		
					"  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,?) > 0 )"+		
					"  GROUP BY C_PORT_CLS_CODE ";
					//---------------- end 累计百万份收益sql --------------
					
					String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";
					PreparedStatement pst = null;
					
					String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
							"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()==0 ? "4" : statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
					
					String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ? 
							VocabularyConsts.JW_ROUND : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length()==0 ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_WFSY_002));
					
					try {
						pst = conn.prepareStatement(insertSql);
						int index = 1;
						pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
						pst.setString(index++, AssetItemsConsts.QJLJWFSY);
						pst.setString(index++, "期间累计百万份收益"); // 期间累计百万份收益
						pst.setString(index++, "954");
						// This condition must stay identical to the one that chose the SQL above;
						// the extra "?" exists only in the T0 form, and every later index shifts
						// by one when it is bound.
						if( syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe) ) {
							double unitMoney = getFaceValue(port, assetStatsDate);
							pst.setDouble(index++, unitMoney);
						}
						pst.setString(index++, port);
						pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
						pst.setString(index++, AssetItemsConsts.LJBRSY);
						pst.setString(index++, portCls.getC_PORT_CLS_CODE());
						
						pst.setString(index++, port);
						pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(index++, AssetItemsConsts.TOTAL);
						pst.setString(index++, AccountItems.SSZB.name());
						pst.setString(index++, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs, true);
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
						saveAssetStatsData(pojoList);
						logger.debug("插入合计项-期间累计百万份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
					} catch (Exception e) {
						logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
						throw e;
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} // end if HolidaysAide.isHoliday

		}
	}
	
	/**
	 * 每百万份基金本年累计收益
	 */
	public void mbwfjjbnljsyOper() throws SQLException, YssException {
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		Date firstDate = null;
		
		//---------------- 每百万份基金本年累计收益sql --------------
		String mwfbnljsySql = " SELECT ' ' AS C_PORT_CLS_CODE , CASE WHEN ? = '"+ ParamsConsts.HB_DAYT0 + 
		"'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*1000000,0)  ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*1000000,0) END AS N_PORT_COST, C_PORT_CODE FROM (  "
		+" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE  FROM ( "						
		+"  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 " +
		"  UNION ALL " +
		"   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE "
		+"  ) GROUP BY C_PORT_CODE ";
		//---------------- end 每百万份基金本年累计收益sql --------------
		
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql + ")";
		PreparedStatement pst = null;
		
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		
		// Same fallbacks as the class method, except that the rounding mode here defaults to "2".
		String blws = statsParams.get(ParamsConsts.SV_JD_BWFSY_001) == null ? 
				"4" : (statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length()>0 ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4");
		
		String jzlx = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null ?
				ParamsConsts.HB_MONTH : (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ? 
						statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH);
		
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) == null ?
				"2" : (statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ?
						statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2");
		
		PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(portCache == null){
			throw new YssException("缓存获取失败");
		}
		Port p = portCache.getCacheByKey(port);
		//成立日
		Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
		//统计起始日，不早于成立日
		firstDate = DateUtil.getFirstDay(assetStatsDate);
		// The range starts at the first day returned by DateUtil.getFirstDay, moved forward to the
		// build date for a port set up later, so days before the build date are never summed.
		if (YssFun.dateDiff(firstDate, buildDate) > 0) {
			firstDate = buildDate;
		}
		
		try {
			pst = conn.prepareStatement(insertSql);
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.MBFBNLJSY);
			pst.setString(3, "每百万份基金本年累计收益"); // 每百万份基金本年累计收益
			pst.setString(4, "955");
			
			// This parameter feeds the CASE in the select list, so binding must follow the text
			// order: CASE first, then the two WHERE blocks.
			pst.setString(5, jzlx);
			pst.setString(6, port);
			pst.setDate(7, YssFun.toSqlDate(firstDate));
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, AssetItemsConsts.TOTAL_ALL);
			pst.setString(10, AssetItemsConsts.BRSY);
			pst.setString(11, port);
			pst.setDate(12, YssFun.toSqlDate(firstDate));
			pst.setDate(13, sqlAssetStatsDate);
			pst.setString(14, AssetItemsConsts.TOTAL);
			pst.setString(15, AccountItems.SSZB.name());
			rs = pst.executeQuery();
			// Passes false where the class methods pass true, since this select returns a blank
			// class code.
			pojoList = setEntity(rs, false);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); 
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-每百万份基金本年累计收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
}
