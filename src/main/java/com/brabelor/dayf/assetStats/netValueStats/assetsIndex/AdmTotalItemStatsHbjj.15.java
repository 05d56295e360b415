package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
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

/**
 * <p>
 * Title:合计项指标统计
 * </p>
 * <p>
 * Description:合计项指标统计
 * </p>
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	/**
	 * 期间累计收益
	 */
	public void qjljmbfsyOper() throws SQLException,
			YssException {
		double qjljwfsy = 0;//期间累计未分收益
		PreparedStatement pst = null;

		ResultSet rs = null;
		Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);//数据库时间类型
		List<AssetStatsPojo> pojoList = null;
		
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(null == portCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		Port portPojo = portCache.getCacheByKey(this.port);
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			throw new YssException("核算综合参数map为空");
		}
		
		// The income carry-forward mode falls back to monthly when the parameter is null or blank.
		// Whitespace-only values count as blank.
		String syzfe = statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(
				ParamsConsts.HB_JZ_FEJZ_001).trim().length() != 0 ? statsParams
						.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
		// A blank value means "1". The T+0 adjusted formula below is used only when this is "1"
		// and the mode is HB_DAYT0.
		String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE"))? "1":statsParams.get("SV_ZB_WFSYSFJJZFE");
		boolean isEndDayOfHoliday	= false;

		// YssFun.toInt is applied to the raw map value with no blank default, unlike blws below,
		// which falls back to "4".
		int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
		int wfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_WFSY_001));

		// 节假日时直接取节假日累计未分收益
		if(HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())){
			HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
			qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portPojo.getC_PORT_CODE(), portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, false,qjlewfsy,wfsyblws);
			isEndDayOfHoliday = true;
		}

		StringBuffer sqlCondtion = new StringBuffer();
		sqlCondtion.append("SELECT ' ' AS C_PORT_CLS_CODE ,");
		
		// On a holiday the precomputed value is written into the SQL as a literal and the subquery
		// only supplies rows. The statement then yields that constant no matter what LJBRSY holds.
		if(isEndDayOfHoliday){
			sqlCondtion.append(qjljwfsy);
		}else if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
			// Under T+0 day-end carry-forward, capital is reduced by the income already included
			// before dividing. Example: SUM(LJBRSY)=2 and SUM(SSZB)=1000 gives
			// 2*100/(1000-0.02)≈0.2000. Each DECODE swaps a zero denominator for 1, so the query
			// never divides by zero.
			sqlCondtion.append(" NVL(SUM(LJBRSY)*100/(DECODE(SUM(SSZB),0,1,DECODE(SUM(SSZB)-SUM(LJBRSY / 100),0,1,SUM(SSZB)-SUM(LJBRSY / 100)) ) ),0) ");//分母是0的时候取1
		}else{
			sqlCondtion.append(" NVL(SUM(LJBRSY)*100/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) ");
		}
		
		sqlCondtion.append(" AS N_PORT_COST"); // 成本
		sqlCondtion.append(" FROM (");
		
		
		//累计未分收益/期间累计未分配收益
		sqlCondtion.append(" SELECT N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ") ;            
		sqlCondtion.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ") ; 
		sqlCondtion.append(" AND A.C_NAV_TYPE = ? ") ;   
		// INSTR(...)=0 keeps only rows whose km code has no underscore, which excludes class-level
		// rows (the class queries below append '_' plus the class code).
		sqlCondtion.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0") ; 

		if(isEndDayOfHoliday){
			sqlCondtion.append(")");
		}else{
			//实收资本
			sqlCondtion.append(" UNION ALL");
			// A zero paid-in capital is stored as 1 so the ratio stays defined. A port whose real
			// capital is 0 therefore divides by 1 instead of 0.
			sqlCondtion.append(" SELECT 0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB");
			sqlCondtion.append(" FROM T_R_FR_ASTSTAT A");
			sqlCondtion.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ") ; 
			sqlCondtion.append(" AND A.C_NAV_TYPE = ? ") ;   
			sqlCondtion.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') = 0)") ; 
			
		}
		
				
		String insertSql = this.getTotalItemCommonSelectSql() + "("
				+ sqlCondtion + ")";
		// 外围指标小数位数
		String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_001) : "4";
		// 进位方式
		String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
				.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ? statsParams
				.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
		try {
			pst = conn.prepareStatement(insertSql);
			// Placeholder order follows the finished SQL: 1-4 are the common select prefix from
			// getTotalItemCommonSelectSql (total code, key code, key name, km code), then 5-8 bind
			// the LJBRSY branch and 9-12 the SSZB branch. On a holiday the SSZB branch is not
			// appended, so only eight placeholders exist and 9-12 must not be bound.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.QJLJWFSY);
			pst.setString(3, "期间累计百份收益");
			pst.setString(4, "954");
			pst.setString(5, port);
			pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
			pst.setString(7, AssetItemsConsts.TOTAL_ALL);
			pst.setString(8, AssetItemsConsts.LJBRSY);
			if(!isEndDayOfHoliday){
				pst.setString(9, port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
			}
			rs = pst.executeQuery();
			pojoList = setEntity(rs, false);
			// 小数完数的保留转换
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun
					.toInt(blws), jwfs, "");
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-期间累计百份收益"
					+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算(货币类)：期间累计百份收益计算出错",e) ;
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

	}

	/**
	 * 最近一年收益率
	 */
	public void zjynsyl() throws Exception {
		String insertSql = " SELECT ' ' C_PORT_CLS_CODE,?"
				+ " C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE,"
				+ " ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ "  FROM DUAL ";
		
		String mwfsy = "";
		

		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		if(null == portCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		Port p = portCache.getCacheByKey(this.port);
		
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		// The window is one year ending on the stats date, both ends inclusive. Example: stats
		// date 2023-06-30 gives start 2022-07-01.
		Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
		List<AssetStatsPojo> pojoList = null;
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		
		//查询下此产品配置的最近一年收益率的指标是否是系统内置的指标，分级的和合计的单独查询
		IndexManage indexManage = null;
		// Nothing is written unless this port has the ZJYNSYL index configured for the total level
		// (class " ").
		indexManage = portParam.queryIndexManager(this.port," ", AssetItemsConsts.ZJYNSYL);
		
		if(indexManage == null){
			return;
		}
			//获取最近一年的每万份/每百份收益，逐日连乘得到收益率
	
			mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? and d_aststat between ? and ? and c_km_code = ? ";
			
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate); // 基准统计日期
	
			// 外围指标小数位数
			String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
					.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_WFSY_001) : "4";
			// 进位方式
			String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
					.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams
					.get(ParamsConsts.SV_JD_WFSY_002) : "2";
	
			Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
			// The window never starts before the build date. A fund younger than one year
			// compounds only from the day it was built.
			if(YssFun.dateDiff(startDay, buildDate) > 0){
				startDay = buildDate;
			}
			
			double faceValue=0;
			try {
				faceValue=getFaceValue(this.port,this.assetStatsDate);
					pst1 = conn.prepareStatement(mwfsy);
					// A face value of 100 selects per-hundred income (km 20951), otherwise
					// per-ten-thousand (km 951). The key code and km code must change together.
					if(faceValue==100){
						pst1.setString(1, AssetItemsConsts.MBFSY);
					} else {
						pst1.setString(1, AssetItemsConsts.MWFSY);
					}
					pst1.setString(2, this.port);
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					
					if(faceValue==100){
						pst1.setString(5, "20951");
					} else {
						pst1.setString(5, "951");
					}
					rs1 = pst1.executeQuery();
					double zjynsyl = 1;
					pojoList = setEntity(rs1, false);
					// With no rows the product stays 1, so the stored rate is 0%.
					if(pojoList != null){
						for (AssetStatsPojo ast : pojoList) {
							// The daily returns are compounded as the product of (1 +
							// kmName/10000). The kmName column must hold a numeric string. The
							// divisor is 10000 even on the per-hundred branch. Example: two days
							// at 1.5 give (1.00015)^2≈1.0003000.
							zjynsyl = YssD.mul(YssD.add(1, YssD
									.div(YssFun.toDouble(ast.getKmName()), 10000)), zjynsyl);						
						}
					
					}
					//得到最近一年的收益率（百分比）
					double zjynsylbfb = YssD.mul(YssD.sub(zjynsyl, 1),100);
		
					
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(2, zjynsylbfb);
					pst.setString(3, AssetItemsConsts.ZJYNSYL);
					pst.setString(4, "最近一年收益率");
					pst.setString(5, "969");
					pst.setString(6, YssFun.formatNumber(zjynsylbfb,
							"#.########")
							+ "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs, false);
					// 小数完数的保留转换
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-最近一年收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：最近一年收益率计算出错",e) ;
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}
		
	}
	/**
	 * 分级级别的 最近一年收益率
	 */
	public void zjynsylCls() throws Exception {
		// Only class-split ports get per-class rows. Other ports return without writing anything.
		if(!ActUtil.isClssPort(this.port))return;
		String insertSql = " select ? c_port_cls_code,?"
				+ " C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE,"
				+ " ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE"
				+ "  FROM DUAL ";
		
		String mwfsy = "";
		
		PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
		if(null == portClsCache){
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("缓存获取失败");//记录异常信息，供页面显示
			throw new YssException("缓存获取失败");
		}
		List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
		List<AssetStatsPojo> pojoList = null;
		PortParameter portParam = new PortParameter();
		portParam.setDbConn(conn);
		
		//查询下此产品配置的最近一年收益率的指标是否是系统内置的指标，分级的和合计的单独查询
		IndexManage indexManage = null;
		// Each class is handled independently, with its own index check, window start and insert.
		// A class without the configured index is skipped.
		for (PortCls cls : clsPorts) {
			indexManage = portParam.queryIndexManager(this.port, cls.getC_PORT_CLS_CODE(), "ZJYNSYLCLS");
			if(indexManage == null){
				continue;
			}
		//获取该分级最近一年的每万份/每百份收益，逐日连乘得到收益率

		mwfsy = " select * from t_r_fr_aststat where c_key_code = ? and c_port_code = ? " +
			"and d_aststat between ? and ? and c_km_code = ?||'_"+cls.getC_PORT_CLS_CODE()+"' ";
	
		java.sql.Date sqlAssetStatsDate = YssFun
				.toSqlDate(assetStatsDate); // 基准统计日期
				if (statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				// 外围指标小数位数
				String blws = statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null && statsParams
						.get(ParamsConsts.SV_JD_WFSY_001).trim().length() > 0 ? statsParams
						.get(ParamsConsts.SV_JD_WFSY_001) : "4";
				// 进位方式
				String jwfs = statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams
						.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ? statsParams
						.get(ParamsConsts.SV_JD_WFSY_002) : "2";

				
				// startDay is declared outside the loop and is only ever moved later. A later
				// class's window therefore starts no earlier than any previous class's listing
				// date.
				Date buildDate = cls.getD_TO_LIST();
				if(YssFun.dateDiff(startDay, buildDate) > 0){
					startDay = buildDate;
				}
		
		double faceValue=0;
			try {
				faceValue=getFaceValue(this.port,this.assetStatsDate);
					pst1 = conn.prepareStatement(mwfsy);
					if(faceValue==100){
						pst1.setString(1, AssetItemsConsts.MBFSY);
					} else {
						pst1.setString(1, AssetItemsConsts.MWFSY);
					}
					pst1.setString(2, this.port);
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					if(faceValue==100){
						pst1.setString(5, "20951");
					} else {
						pst1.setString(5, "951");
					}
					rs1 = pst1.executeQuery();
					double zjynsyl = 1;
					pojoList = setEntity(rs1, false);
					// pojoList is not null-checked here as it is in zjynsyl. A null result from
					// setEntity throws.
					for (AssetStatsPojo ast : pojoList) {
						zjynsyl = YssD.mul(YssD.add(1, YssD
								.div(YssFun.toDouble(ast.getKmName()), 10000)), zjynsyl);						
					}
					//得到最近一年的收益率（百分比）
					double zjynsylbfb = YssD.mul(YssD.sub(zjynsyl, 1),100);
		
					
					pst = conn.prepareStatement(insertSql);
					pst.setString(1, cls.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, zjynsylbfb);
					pst.setString(4, AssetItemsConsts.ZJYNSYL);
					pst.setString(5, "最近一年收益率");
					pst.setString(6, "969");
					pst.setString(7, YssFun.formatNumber(zjynsylbfb,
							"#.########")
							+ "%");
					rs = pst.executeQuery();
					// The true flag keeps the class code on the row, whereas the total-level
					// insert passes false.
					pojoList = setEntity(rs, true);
					// 小数完数的保留转换
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,
							YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-最近一年收益率"
							+ (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：最近一年收益率计算出错",e) ;
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
	}
}
