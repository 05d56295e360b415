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
	
	/** 组合代码 */
	private String port = null;
	
	/** 指标日期 */
	private Date assetStatsDate = null;
	
	/**
	 * 每百万份基金本年累计收益-分级
	 * @throws Exception
	 * @throws YssException
	 */
	public void mbfsyClsOper() throws Exception, YssException {
		boolean isClsPort = true;	// 设置指标明细时的标识：将插入的指标明细记录是否是对应的分级相，为true标识是分级相，false标识非分级相
		
		// Only classified ports produce per-class rows. For any other port, the method writes
		// nothing.
		if (!ActUtil.isClssPort(port)) {	// 组合不是分级型组合
			return;
		}
		
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		
		String mwfbnljsySql = new StringBuilder()
		.append(" SELECT  C_PORT_CLS_CODE ")
		.append(" , CASE WHEN ? = '")
		.append(ParamsConsts.HB_DAYT0).append("'  AND ? = '1'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*100,0) ")
		.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, C_PORT_CODE FROM (  ")
		.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE  FROM ( ")
		.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB ")
		.append(" , A.D_ASTSTAT,C_PORT_CODE ").append(" ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  ")
		.append(" FROM T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
		.append("AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append("  UNION ALL ")
		.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB ")
		.append(" ,A.D_ASTSTAT,C_PORT_CODE ").append(" ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  ")
		.append(" FROM T_R_FR_ASTSTAT A ")
		.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ? ")
		.append(" AND A.D_ASTSTAT <= ? ")
		.append(" AND A.C_NAV_TYPE = ? ")
		.append(" AND A.C_KEY_CODE = ? ")
		.append(" AND INSTR(A.C_KM_CODE, '_') > 0")
		.append(" AND SUBSTR(A.C_KM_CODE,5) = ? ")
		.append(") A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")		
		.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ")
		.toString();
		String insertSql = getTotalItemCommonSelectSql() + "(" + mwfbnljsySql + ")";	// 公共的SQL前置部分拼接
		PreparedStatement pst = null;
		
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		
		// 初始化核算综合参数
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
		String jzlx = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002): "2";
		DateUtil.getFirstDay(assetStatsDate);
		
		// 获取组合所有分级相
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			throw new YssException("缓存获取失败");
		}
		portCache.getCacheByKey(port);
		PortParameter parameter = new PortParameter();
		parameter.setDbConn(conn);
		List<PortCls> portClsLis = parameter.queryPortCls(port, assetStatsDate);
		for (PortCls clsPort : portClsLis) {	// 按每个分级相进行计算
			try {
				// Each share class gets its own statement, result set and save, so the finally
				// block releases both before the next class is prepared. When the port has no
				// classes, nothing is queried or saved.
				pst = conn.prepareStatement(insertSql);
				int index = 1;
				// Parameters 1 to 4 fill the shared prefix from getTotalItemCommonSelectSql.
				// Parameters 5 and 6 feed the CASE test. The remaining twelve fill the two UNION
				// branches in the order they appear in the text, so adding a "?" anywhere shifts
				// every later index.
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
				pst.setString(index++, AssetItemsConsts.MWFSY);
				pst.setString(index++, "分级每百份基金收益");
				pst.setString(index++, "951");
				pst.setString(index++, jzlx);
				pst.setString(index++, sfjzfe);
				pst.setString(index++, port);
				// The start and end dates are the same, so the range covers only the statistics
				// date.
				pst.setDate(index++, sqlAssetStatsDate);	// 期初日期
				pst.setDate(index++, sqlAssetStatsDate);	// 期末日期
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);	// 组合外层的合计项目
				pst.setString(index++, AssetItemsConsts.BRSY);	// 用于计算本日收益，非累计收益
				pst.setString(index++, clsPort.getC_PORT_CLS_CODE()); // 分级相
				pst.setString(index++, port);
				pst.setDate(index++, sqlAssetStatsDate);
				pst.setDate(index++, sqlAssetStatsDate);
				pst.setString(index++, AssetItemsConsts.TOTAL);	// 合计项目
				pst.setString(index++, AccountItems.SSZB.name());
				pst.setString(index++, clsPort.getC_PORT_CLS_CODE()); // 分级相
				
				rs = pst.executeQuery();
				// With the flag set to true, the built records are marked as share-class rows and
				// not port-level rows.
				pojoList = setEntity(rs, isClsPort);	// 组装指标实体
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");	// 对金额进行取位
				
				saveAssetStatsData(pojoList);	// 保存资产指标计算结果
				logger.debug("插入合计项-每百份基金收益-分级" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}	
		}
		
	}
	
	/**
	 * 期间累计每百万份收益-分级
	 * @throws Exception
	 * @throws YssException
	 */
	public void qjljmbfsyClsOper() throws Exception, YssException {
		boolean isClsPort = true;	// 设置指标明细时的标识：将插入的指标明细记录是否是对应的分级相，为true标识是分级相，false标识非分级相
		if (!ActUtil.isClssPort(port)) {	// 组合不是分级型组合
			return;
		}
		Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// 获取组合所有分级相
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if (portCache == null) {
			throw new YssException("缓存获取失败");
		}
		Port portPojo = portCache.getCacheByKey(port);
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		List<PortCls> portClsList = portParameter.queryPortCls(port, assetStatsDate);
		// A classified port with no share classes on the date produces no rows and returns before
		// the parameter map is checked.
		if (portClsList.isEmpty()) {
			return;
		}
		
		if (statsParams == null) {
			throw new YssException("核算综合参数map为空");
		}
		String syzfe = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001)
				: ParamsConsts.HB_MONTH;
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" : statsParams.get("SV_ZB_WFSYSFJJZFE");
		double qjljbwfsy = 0;
		// These two values are passed only to the holiday calculation.
		int qjlebwfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		// 保留位数
		int bwfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_BWFSY_001));
		// On a holiday, the cumulative value per 100 shares is computed in Java by
		// HbjjIndexBusinessOper. The query below only supplies the class rows that receive it.
		if (HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())) {
			for (PortCls portCls : portClsList) {
				HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
				qjljbwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(),
						portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, true, qjlebwfsy, bwfsyblws);
				ResultSet rs = null;
				List<AssetStatsPojo> pojoList = null;
				StringBuffer ljbwfsySql = new StringBuffer();
				// The computed double is written into the SQL text as a literal column, so it
				// takes no placeholder. Every matching class row carries the same value. The inner
				// query groups by class, so each class yields at most one row.
				ljbwfsySql.append("SELECT C_PORT_CLS_CODE ," + qjljbwfsy + " AS N_PORT_COST FROM (");
				ljbwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE, ");
				ljbwfsySql.append(" N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A   WHERE  A.C_PORT_CODE = ?");
				ljbwfsySql.append(" AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0");
				ljbwfsySql.append(" UNION ALL");
				ljbwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE, ");
				ljbwfsySql.append(" 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ?");
				ljbwfsySql.append(" AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, ?) > 0)");
				ljbwfsySql.append(" GROUP BY C_PORT_CLS_CODE ");
				String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")"; // 公共的SQL前置部分拼接
				PreparedStatement pst = null;

				String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001)
						: "4";
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002)
						: VocabularyConsts.JW_ROUND;

				try {
					pst = conn.prepareStatement(insertSql);
					// Only 14 placeholders are bound here, because this query does not use the
					// day-type switch. The order again follows the text: prefix, then the income
					// branch, then the capital branch.
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.QJLJWFSY);
					pst.setString(3, "分级期间累计百份收益");
					pst.setString(4, "954");
					pst.setString(5, port);
					pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate)); // 指标日期
					pst.setString(7, AssetItemsConsts.TOTAL_ALL); // 组合外层的合计项目
					pst.setString(8, AssetItemsConsts.LJBRSY); // 用于计算累计本日收益
					pst.setString(9, portCls.getC_PORT_CLS_CODE()); // 分级相
					pst.setString(10, port);
					pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate)); // 指标日期
					pst.setString(12, AssetItemsConsts.TOTAL); // 合计项目
					pst.setString(13, AccountItems.SSZB.name());
					pst.setString(14, portCls.getC_PORT_CLS_CODE()); // 分级相
					rs = pst.executeQuery();
					pojoList = setEntity(rs, isClsPort); // 组装指标实体
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, ""); // 对金额进行取位
					saveAssetStatsData(pojoList); // 保存资产指标计算结果
					logger.debug("插入合计项-期间累计百份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：期间累计百万份收益-分级组合计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
			return;
		}
		
		for (PortCls portCls : portClsList) {	// 按每个分级相进行计算
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			String ljbwfsySql = "";
			// The face value enters the divisor only for day-level carry-over with flag "1". It
			// turns accrued income back into shares before subtracting it from capital. For
			// example, LJBRSY 2, SSZB 1002 and face value 1 give 2 * 100 / (1002 - 2) = 0.2.
			// Otherwise the result is 2 * 100 / 1002 ≈ 0.1996.
			if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
				ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*100/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY) / ?),0) AS N_PORT_COST FROM ( ";
			} else {
				ljbwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
			}
			ljbwfsySql = ljbwfsySql
			.concat("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ")
			.concat("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0")
			.concat("  UNION ALL ")
			.concat("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,")
			.concat("0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
			.concat(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? ")
			.concat(" AND INSTR(A.C_KM_CODE,?) > 0 )")
			.concat("  GROUP BY C_PORT_CLS_CODE ");
			
			String insertSql = getTotalItemCommonSelectSql() + "(" + ljbwfsySql + ")";	// 公共的SQL前置部分拼接
			PreparedStatement pst = null;
			String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002): VocabularyConsts.JW_ROUND;

			try {
				pst = conn.prepareStatement(insertSql);
				int index = 1;
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);
				pst.setString(index++, AssetItemsConsts.QJLJWFSY);
				pst.setString(index++, "期间累计百份收益");
				pst.setString(index++, "954");
				// The face value must be bound at position 5 exactly when the first SELECT variant
				// containing the extra "?" was chosen. The same condition is tested in both places
				// so that the indexes stay aligned.
				if (syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)) {
					double unitMoney = getFaceValue(port, assetStatsDate);
					pst.setDouble(index++, unitMoney);
				}
				pst.setString(index++, port);
				pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));	// 指标日期
				pst.setString(index++, AssetItemsConsts.TOTAL_ALL);	// 组合外层的合计项目
				pst.setString(index++, AssetItemsConsts.LJBRSY);	// 用于计算累计本日收益
				pst.setString(index++, portCls.getC_PORT_CLS_CODE()); // 分级相
				pst.setString(index++, port);
				pst.setDate(index++, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(index++, AssetItemsConsts.TOTAL);	// 合计项目
				pst.setString(index++, AccountItems.SSZB.name());
				pst.setString(index++, portCls.getC_PORT_CLS_CODE()); // 分级相
				rs = pst.executeQuery();
				pojoList = setEntity(rs, isClsPort);	// 组装指标实体
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");	// 对金额进行取位
				
				saveAssetStatsData(pojoList);	// 保存资产指标计算结果
				logger.debug("插入合计项-期间累计百份收益-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (Exception e) {
				logger.log("统计分析_指标计算(货币类)：期间累计百份收益-分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
			
		}
	
	}
}
