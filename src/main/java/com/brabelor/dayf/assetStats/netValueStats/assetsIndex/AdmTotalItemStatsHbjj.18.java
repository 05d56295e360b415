package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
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
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/************************************************************
 *
 * 统计分析_指标计算(货币类)
 *
 **************************************************************/
public class AdmTotalItemStatsHbjj  extends AbAssetStats{

	private String port = null;
	private Date assetStatsDate = null;

/**
 * 合计项-节假日、七日年化收益率
 * @throws Exception
 */
public void jjrqrnhsyl() throws Exception {

	// A one-row SELECT FROM DUAL builds the row to save, so setEntity can map it the same way as
	// rows read from the table.
	String insertSql = " SELECT ' ' C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
	List<AssetStatsPojo> pojoList = null;
	PortParameter portParam = new PortParameter();
	portParam.setDbConn(conn);// 数据库连接
	IndexManage indexManage = null;// 指标对象
	indexManage = portParam.queryIndexManager(port, " ", AssetItemsConsts.JJRQRNHSYL);// 查询指标配置
		if (indexManage != null) {

			// INSTR(C_KM_CODE, '_') = 0 keeps only portfolio-level rows and leaves out per-class
			// rows, whose code has the form '956_' plus the class code.
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') = 0 ";
			ResultSet rs = null;
			ResultSet rs1 = null;
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if (portCache == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			Port p = portCache.getCacheByKey(port);
			if (null == statsParams) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// Decimal places fall back to "2" when the parameter is missing or blank, and rounding
			// falls back to round-half-up. The value must parse as an int later, in
			// YssFun.toInt(blws).
			String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			
			String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null  && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;//默认四舍五入
			int days = 7;
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			Date beginDate = YssFun.addDay(assetStatsDate, -6);
			// If the fund was set up less than seven days ago, the window starts at the build
			// date. For example, with a stats date on the 10th and a build date on the 7th, days =
			// 3 + 1 = 4.
			if(YssFun.dateDiff(beginDate, buildDate)>0){//若基金成立不满7天
				beginDate=buildDate;
				days=YssFun.dateDiff(buildDate, assetStatsDate)+1;
			}
			
			double qrnhsyl = 0d;
			Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);
			double faceValue = 0d;
			try {
				faceValue = getFaceValue(port, assetStatsDate);
				// 当日为工作日且前一自然日为节假日时才计算
				if(!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
					pst = conn.prepareStatement(mwfsySql);
					pst.setString(1, port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(beginDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.QRNHSYL);
					rs = pst.executeQuery();
					// If no row matches, the rate stays 0. Annualising 0 then gives (0^(365/days)
					// - 1) * 100 = -100.
					if(rs.next()) {
						qrnhsyl = rs.getDouble("MWFSY");
					}
					
					// 按 365/days 次幂年化后减1，再换算为百分数
					qrnhsyl=YssD.pow(qrnhsyl,YssD.div(365.0,days))-1.0;
					qrnhsyl = YssD.mul(qrnhsyl,100.0);
				} else {
					qrnhsyl = 0d;
				}
				pst1 = conn.prepareStatement(insertSql);
				pst1.setString(1, AssetItemsConsts.TOTAL_ALL);// C_NAV_TYPE
				pst1.setDouble(2, qrnhsyl);
				pst1.setString(3, AssetItemsConsts.JJRQRNHSYL);
				pst1.setString(4, "节假日七日年化收益率");
				pst1.setString(5, "866");
				// The display name uses up to eight decimals plus "%". Rounding to blws places is
				// applied afterwards by convertTotalAllAssetPojos, to the numeric rate only.
				pst1.setString(6, YssFun.formatNumber(qrnhsyl, "#.########") + "%");
				rs1 = pst1.executeQuery();
				// 将结果集转为list
				pojoList = setEntity(rs1, false);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
						YssFun.toInt(blws), jwfs, "%");
				saveAssetStatsData(pojoList);// 放入净值统计表中

				logger.debug("插入合计项-节假日七日年化收益率"
						+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log(
						"统计分析_指标计算(货币类)：节假日七日年化收益率计算出错",
						e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		}
}


/**
 * 合计项-节假日、分级份额七日年化收益率
 * @throws Exception
 */
public void jjrqrnhsylCls() throws Exception {

	String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";

	List<AssetStatsPojo> pojoList = null;
	//查询该组合下的所有组合分级
	PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance()
			.getCache(CacheGroup.PORTCLS);
	// The class list comes from the cache by portfolio code. A class with no index configuration
	// is skipped without any log.
	List<PortCls> clsPorts = portClsCache.getCashListByPort(port);

	PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
	if (portCache == null) {
		detailLog.setBusiItemName("净值统计表");
		detailLog.createErrorTableLog("缓存获取失败");
		throw new YssException("缓存获取失败");
	}
	Port p = portCache.getCacheByKey(port);
	
	PortParameter portParam = new PortParameter();
	portParam.setDbConn(conn);// 数据库连接
	IndexManage indexManage = null;// 指标对象
	
	for(PortCls cls : clsPorts) {
		indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(), "JJRQRNHSYLCLS");// 查询指标配置
		if (indexManage != null) {
			if (indexManage != null) {

				// Reads the per-class row, whose C_KM_CODE is '956_' followed by the class code
				// bound as parameter 6.
				String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND A.C_KM_CODE = '956_'||? ";
				ResultSet rs = null;
				ResultSet rs1 = null;
				PreparedStatement pst = null;
				PreparedStatement pst1 = null;
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				if (null == statsParams) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				String blws = statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
				
				String jzlx = statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
				String jwfs = statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null  && statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0? statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;//默认四舍五入
				int days = 7;
				// The class window starts from the class listing date, not the portfolio build
				// date. It is shortened in the same way when the class is younger than seven days.
				Date buildDate = cls.getD_TO_LIST();
				Date beginDate = YssFun.addDay(assetStatsDate, -6);
				if(YssFun.dateDiff(beginDate, buildDate)>0){//若分级成立不满7天
					beginDate=buildDate;
					days=YssFun.dateDiff(buildDate, assetStatsDate)+1;
				}
				
				double qrnhsyl = 0d;
				Date qyzrr = YssFun.addDay(sqlAssetStatsDate, -1);
				double faceValue = 0d;
				try {
					faceValue = getFaceValue(port, assetStatsDate);
					// 当日为工作日且前一自然日为节假日时才取值
					if(!HolidaysAide.isHoliday(sqlAssetStatsDate, p.getC_HDAY_CODE()) && HolidaysAide.isHoliday(qyzrr, p.getC_HDAY_CODE())) {
						pst = conn.prepareStatement(mwfsySql);
						pst.setString(1, port);
						pst.setDate(2, YssFun.toSqlDate(beginDate));
						pst.setDate(3, YssFun.toSqlDate(beginDate));
						pst.setString(4, AssetItemsConsts.TOTAL_ALL);
						pst.setString(5, AssetItemsConsts.QRNHSYL);
						pst.setString(6, cls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						// Unlike the portfolio version, the value read here is saved as it is,
						// with no annualisation step.
						if(rs.next()) {
							qrnhsyl = rs.getDouble("MWFSY");
						}
					} else {
						qrnhsyl = 0d;
					}
					pst1 = conn.prepareStatement(insertSql);
					pst1.setString(1, cls.getC_PORT_CLS_CODE());// C_PORT_CLS_CODE
					pst1.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst1.setDouble(3, qrnhsyl);
					pst1.setString(4, AssetItemsConsts.JJRQRNHSYL);
					pst1.setString(5, "分级节假日七日年化收益率");
					pst1.setString(6, "866");
					pst1.setString(7, YssFun.formatNumber(qrnhsyl, "#.########") + "%");
					rs1 = pst1.executeQuery();
					// 将结果集转为list
					pojoList = setEntity(rs1, true);
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);// 放入净值统计表中

					logger.debug("插入合计项-分级节假日七日年化收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log(
							"统计分析_指标计算(货币类)：分级节假日七日年化收益率计算出错",
							e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
		}
	}
}
}
