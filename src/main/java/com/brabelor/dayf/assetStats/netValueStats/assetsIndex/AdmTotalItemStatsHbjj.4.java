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

public class AdmTotalItemStatsHbjj extends AbAssetStats{

	//自定义的相关属性
	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * Writes the per-class "per hundred units, year-to-date income" total for class-structured
	 * portfolios. Other portfolios are left untouched.
	 */
	public void mbfsybnljClsOper() throws Exception, YssException {
		if(ActUtil.isClssPort(this.port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;

			//每百份基金本年累计收益-分级
			String mwfbnljsySql = new StringBuilder(" SELECT  C_PORT_CLS_CODE , ")
					.append(" CASE WHEN ? = '")
					.append(ParamsConsts.HB_DAYT0)
					.append("'  THEN  NVL(SUM(BRSY /DECODE(SSZB - BRSY, 0, 1, SSZB - BRSY))*100,0) ")
					.append(" ELSE NVL(SUM(BRSY / DECODE(SSZB, 0, 1, SSZB))*100,0) END AS N_PORT_COST, ")
					.append(" C_PORT_CODE FROM (  ")
					.append(" SELECT SUM(BRSY) AS BRSY, SUM(SSZB) AS SSZB, D_ASTSTAT,C_PORT_CODE,C_PORT_CLS_CODE  FROM ( ")
					.append("  SELECT N_VA_RATE AS BRSY,0 AS SSZB , A.D_ASTSTAT,C_PORT_CODE ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  FROM T_R_FR_ASTSTAT A ")
					.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? ")
					.append(" AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ? ")
					.append("  UNION ALL ")
					.append("   SELECT 0 AS BRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB,A.D_ASTSTAT,C_PORT_CODE ,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE  FROM T_R_FR_ASTSTAT A ")
					.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ?  AND A.C_NAV_TYPE = ? ")
					.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE, '_') > 0  AND SUBSTR(A.C_KM_CODE,5) = ? ) A GROUP BY A.D_ASTSTAT,A.C_PORT_CODE,A.C_PORT_CLS_CODE ")
					.append("  ) GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ").toString();

			//公共查询字段加子查询
			String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
					.append("(").append(mwfbnljsySql).append(")").toString();
			PreparedStatement pst = null;
			
			//没有参数信息时报错，缺省的参数项使用默认值
			if(statsParams == null){
				throw new YssException("核算综合参数map为空");
			}
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Blank or missing parameters fall back to defaults: 4 decimal places, valuation type
			// HB_MONTH, and rounding mode "2".
			String blws = (statsParams.get(ParamsConsts.SV_JD_BWFSY_001) != null && statsParams.get(ParamsConsts.SV_JD_BWFSY_001).trim().length() > 0 ) ? statsParams.get(ParamsConsts.SV_JD_BWFSY_001) : "4";
			String jzlx = (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) != null && statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).trim().length() > 0 ) ? statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) : ParamsConsts.HB_MONTH;
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null && statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() > 0 ) ? statsParams.get(ParamsConsts.SV_JD_WFSY_002) : "2";//舍入方式

			Date firstDate1 = DateUtil.getFirstDay(this.assetStatsDate);
			PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache == null){
				throw new YssException("缓存获取失败");
			}
			final Port p = portCache.getCacheByKey(this.port);

			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			List<PortCls> portClsLis=parameter.queryPortCls(port, this.assetStatsDate);
			// One statement is prepared and closed per class. The finally block releases it even
			// when saving fails, and the SQLException is logged and rethrown so the caller decides
			// about the transaction.
			for (PortCls clsPort : portClsLis) {
				Date buildDate = YssFun.toDate(YssFun.formatDate(p.getD_BUILD()));
				Date firstDate = firstDate1;
				// A portfolio built after the first day of the month starts its accumulation
				// window on the build date, so days before it never enter the sum.
				if(YssFun.dateDiff(firstDate, buildDate) > 0){
					firstDate = buildDate;
				}
				try{
					pst = conn.prepareStatement(insertSql);
					// Parameters follow the placeholders in order: 1–5 fill the common select
					// prefix (item code, item key, name, sort code, and the valuation type
					// compared with HB_DAYT0 in the CASE), 6–11 the income branch, 12–17 the share
					// branch. Adding a placeholder anywhere shifts every later index.
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.MWFBNLJSY);
					pst.setString(3, "每百份基金本年累计收益");
					pst.setString(4, "955");	
					pst.setString(5, jzlx);
					pst.setString(6, this.port);
					pst.setDate(7, YssFun.toSqlDate(firstDate));
					pst.setDate(8, sqlAssetStatsDate);
					pst.setString(9, AssetItemsConsts.TOTAL_ALL);
					pst.setString(10, AssetItemsConsts.BRSY);
					pst.setString(11, clsPort.getC_PORT_CLS_CODE());
					pst.setString(12, this.port);
					pst.setDate(13, YssFun.toSqlDate(firstDate));
					pst.setDate(14, sqlAssetStatsDate);
					pst.setString(15, AssetItemsConsts.TOTAL);
					pst.setString(16, AccountItems.SSZB.name());
					pst.setString(17, clsPort.getC_PORT_CLS_CODE());

					rs = pst.executeQuery();
					pojoList = setEntity(rs,true);
					// Rounding happens only after the SQL sum, so scale and rounding mode are
					// applied once to the final value per class, not to each daily term.
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");	//按保留位数和舍入方式转换
					saveAssetStatsData(pojoList);
					logger.debug(new StringBuilder("插入合计项-每百份基金本年累计收益-分级")
							.append(pojoList == null ? 0 :pojoList.size())
							.append("条记录").toString());
				}catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：每百万份基金本年累计收益-分级计算出错", e);
					throw e;
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}

		}
	}

	/**
	 * Writes the per-class "interval cumulative income per ten thousand units" total for the
	 * statistics date. Class-structured portfolios only.
	 */
	public void qjljmwfsyClsOper()throws SQLException, YssException{
		if(ActUtil.isClssPort(this.port)){
			
			// This is a java.sql.Date held in a java.util.Date variable. It is used both for the
			// holiday check and, through DbFun.sqlDate, for binding.
			Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if(portCache==null){
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			Port portPojo = portCache.getCacheByKey(this.port);
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> portClsList = portParameter.queryPortCls(this.port,this.assetStatsDate);
			
			//没有参数信息时报错，缺省的参数项使用默认值
			if(statsParams == null){
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			// A missing or blank valuation type defaults to HB_MONTH, and a missing credit flag
			// defaults to "1". The default matters only in combination with HB_DAYT0.
			String syzfe = ((statsParams.get(ParamsConsts.HB_JZ_FEJZ_001) == null) 
					|| (statsParams.get(ParamsConsts.HB_JZ_FEJZ_001).
				   		trim().length() == 0) ? ParamsConsts.HB_MONTH
							: statsParams.get(ParamsConsts.HB_JZ_FEJZ_001));
			String sfjzfe = StringUtil.IsNullOrEmptyT(statsParams.get("SV_ZB_WFSYSFJJZFE")) ? "1" 
					   	: statsParams.get("SV_ZB_WFSYSFJJZFE");
			
			// These two values are read without a default, unlike the other parameters. They are
			// passed only to the holiday calculation.
			int qjlewfsy = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_QJLEWFSY_001));
			int wfsyblws = YssFun.toInt(statsParams.get(ParamsConsts.SV_JD_WFSY_001));

			// A class-structured portfolio with no classes on this date writes nothing.
			if(portClsList.isEmpty()){
				return;
			}

			double qjljwfsy = 0d;
			// On a holiday the interval figure is computed per class by HbjjIndexBusinessOper. The
			// method then returns, so the SQL ratio below runs only on ordinary days.
			if(HolidaysAide.isHoliday(sqlAssetStatsDate, portPojo.getC_HDAY_CODE())){
				//当前日期是节假日，先算出节假日的区间累计收益
				for (PortCls portCls : portClsList) {
					HbjjIndexBusinessOper hbjjIndexBusinessOper = new HbjjIndexBusinessOper();
					qjljwfsy = hbjjIndexBusinessOper.calcHbjjLjwfsyWhenIsHoliday(portCls.getC_PORT_CLS_CODE(), portPojo.getC_HDAY_CODE(), sqlAssetStatsDate, syzfe, sfjzfe, conn, true, qjlewfsy, wfsyblws);
					
					ResultSet rs = null;
					List<AssetStatsPojo> pojoList = null;
					
					StringBuffer ljwfsySql = new StringBuffer();
					ljwfsySql.append(" SELECT C_PORT_CLS_CODE ,");
					// The holiday figure is computed in Java and written into the SQL text as a
					// literal; the query then only supplies the class rows that receive it. A
					// class with no rows on that date produces no record.
					ljwfsySql.append(qjljwfsy);
					ljwfsySql.append(" AS N_PORT_COST FROM ( ");
					ljwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ");
					ljwfsySql.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ");
					// Unlike the non-holiday query, the class code is bound as the INSTR search
					// string, so each statement returns only rows whose item code contains that
					// class code.
					ljwfsySql.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,?) > 0 ");
					ljwfsySql.append(" UNION ALL");
					ljwfsySql.append(" SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A ");
					ljwfsySql.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ");
					ljwfsySql.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,?) > 0 ) ");
					ljwfsySql.append(" GROUP BY C_PORT_CLS_CODE ");
					
					String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
							.append("(").append(ljwfsySql).append(")").toString();
					PreparedStatement pst = null;
					String blws = (statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null 
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ) ? 
							statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
					String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ) ?
							statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
					try{
						pst = conn.prepareStatement(insertSql);
						// Parameters 1–4 fill the common select prefix; 5–9 bind the income branch
						// and 10–14 the share branch, with the class code last in each.
						pst.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst.setString(2, AssetItemsConsts.QJLJWFSY);
						pst.setString(3, "期间累计万份收益");
						pst.setString(4, "953");	
						pst.setString(5, this.port);
						pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(7, AssetItemsConsts.TOTAL_ALL);
						pst.setString(8, AssetItemsConsts.LJBRSY);
						pst.setString(9, portCls.getC_PORT_CLS_CODE());
						pst.setString(10, this.port);
						pst.setDate(11, DbFun.sqlDate(sqlAssetStatsDate));
						pst.setString(12, AssetItemsConsts.TOTAL);
						pst.setString(13, AccountItems.SSZB.name());
						pst.setString(14, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs,true);
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");	//按保留位数和舍入方式转换
						saveAssetStatsData(pojoList);
						logger.debug(new StringBuilder("插入合计项-期间累计万份收益-分级组合")
								.append(pojoList == null ? 0 : pojoList.size())
								.append("条记录").toString());
					}catch (SQLException e) {
						logger.log("统计分析_指标计算(货币类)：期间累计万份收益-分级组合计算出错", e);
						throw e;
					}finally{
						DBUtils.cleanUp(rs, pst);
					}
					
				}
				
				return;
			}

			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;

			//期间累计万份收益-分级组合
			String ljwfsySql = "";

			if(syzfe.equals(ParamsConsts.HB_DAYT0) && "1".equals(sfjzfe)){
				// When income is credited to shares daily (HB_DAYT0 with sfjzfe "1"), the day's
				// shares already include the day's income. Subtracting it gives the pre-income
				// base, for example 50 income on 1,000,050 shares divides by 1,000,000.
				ljwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*10000/(DECODE(SUM(SSZB),0,1,SUM(SSZB)) - SUM(LJBRSY)),0) AS N_PORT_COST FROM ( ";
			}else{
				// The divisor falls back to 1 when total shares are zero, so a class with no
				// shares yields its raw income times 10000 instead of a division error.
				ljwfsySql = " SELECT C_PORT_CLS_CODE , NVL(SUM(LJBRSY)*10000/DECODE(SUM(SSZB),0,1,SUM(SSZB)),0) AS N_PORT_COST FROM ( ";
			}

			ljwfsySql = new StringBuilder(ljwfsySql)
				.append("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,N_VA_RATE AS LJBRSY,0 AS SSZB FROM T_R_FR_ASTSTAT A ")
				.append("  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ")
				.append(" AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0")
				.append("  UNION ALL ")
				.append("  SELECT SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE,0 AS LJBRSY, DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A ")
				.append(" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = ?  ")
				.append(" AND A.C_KEY_CODE = ?  AND INSTR(A.C_KM_CODE,'_') > 0 )")
				.append("  GROUP BY C_PORT_CLS_CODE ").toString();
			String insertSql = new StringBuilder(getTotalItemCommonSelectSql())
					.append("(").append(ljwfsySql).append(")").toString();
			PreparedStatement pst = null;
			String blws = (statsParams.get(ParamsConsts.SV_JD_WFSY_001) != null 
					&& statsParams.get(ParamsConsts.SV_JD_WFSY_001).trim().length() != 0 ) ? 
							statsParams.get(ParamsConsts.SV_JD_WFSY_001) : "4";
					String jwfs = (statsParams.get(ParamsConsts.SV_JD_WFSY_002) != null
							&& statsParams.get(ParamsConsts.SV_JD_WFSY_002).trim().length() != 0 ) ?
									statsParams.get(ParamsConsts.SV_JD_WFSY_002) : VocabularyConsts.JW_ROUND;
			try{
				pst = conn.prepareStatement(insertSql);
				// This query has no per-class parameter and covers every class in one statement,
				// so parameters 9–12 bind the share branch directly after the income branch.
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.QJLJWFSY);
				pst.setString(3, "期间累计万份收益");
				pst.setString(4, "953");	
				pst.setString(5, this.port);
				pst.setDate(6, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(7, AssetItemsConsts.TOTAL_ALL);
				pst.setString(8, AssetItemsConsts.LJBRSY);
				pst.setString(9, this.port);
				pst.setDate(10, DbFun.sqlDate(sqlAssetStatsDate));
				pst.setString(11, AssetItemsConsts.TOTAL);
				pst.setString(12, AccountItems.SSZB.name());
				rs = pst.executeQuery();
				pojoList = setEntity(rs,true);
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs,"");		//按保留位数和舍入方式转换
				saveAssetStatsData(pojoList);
				logger.debug(new StringBuilder("插入合计项-期间累计万份收益-分级组合")
						.append(pojoList == null ? 0 : pojoList.size())
						.append("条记录").toString());
			}catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：期间累计万份收益-分级组合计算出错", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
}
