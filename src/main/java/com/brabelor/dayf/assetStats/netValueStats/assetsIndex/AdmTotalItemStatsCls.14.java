package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls  extends AbAssetStats{
	private String port = null;
	private Date assetStatsDate = null;
	private String clsPort = null;
	private List<PortCls> clsPortLis = null;
	
	/**
	 * 净值年增长率_分级组合
	 * */
	public void jznzzlOper() throws Exception {
		// Only graded portfolios get this indicator, and the variant checked first is excluded.
		if(ActUtil.isClssPort_Curry(port)){
			return;
		}
		if(!ActUtil.isClssPort(port)){
			return;
		}
		List<AssetStatsPojo> assetPojos = null;
		AssetStatsPojo onePojo = null;
		try {
			//如果核算综合参数map为空
			if(statsParams==null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// Falls back to 2 decimal places when the parameter is absent or blank. The rounding
			// mode on the next line falls back the same way.
			String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001)!=null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length()>0?
					statsParams.get(ParamsConsts.SV_JD_JZZZ_001):"2";
			String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002)!=null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length()>0?
					statsParams.get(ParamsConsts.SV_JD_JZZZ_002):VocabularyConsts.JW_ROUND;
			Calendar cale = Calendar.getInstance();
			cale.setTime(assetStatsDate);
			// Setting January 1 and then subtracting one day gives the last day of the previous
			// year as the period start.
			cale.set(cale.get(Calendar.YEAR),0,1);
			Date beginPeriodDate = cale.getTime();
			//期初日期取上年末
			beginPeriodDate = YssFun.addDay(beginPeriodDate, -1);
			PortCache portCache = (PortCache) CacheManager.getInstance()
					.getCache(CacheGroup.PORT);
			if(portCache==null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw new YssException("缓存获取失败");
			}
			Port portTemp =portCache.getCacheByKey(this.port);
			//组合成立日晚于期初日期时，以成立日为期初
			if(YssFun.dateDiff(beginPeriodDate, YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()))) > 0){
				beginPeriodDate =  YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
			}
			
			//计算净值增长率
			LinkedHashMap<String,Double> jznzzl = calcBqjzzzl(beginPeriodDate);
			if(jznzzl !=null && !jznzzl.isEmpty()){
				String strClsName = " ";
				for (Map.Entry<String,Double> entry : jznzzl.entrySet()) {
					strClsName = " ";
					// The name stays a single space when the class code is not in the class list.
					for(PortCls portClsPojo : clsPortLis){
						if(portClsPojo!=null && entry.getKey().equals(portClsPojo.getC_PORT_CLS_CODE())){
							strClsName = portClsPojo.getC_PORT_CLS_NAME();
							break;
						}
					}
					if(assetPojos==null){
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);//日期
					onePojo.setPort(port);//组合代码
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					// The ratio is stored as a percentage, so 0.0532 becomes 5.32.
					onePojo.setValueRate(YssD.mul(entry.getValue(), 100));
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.JZNZZL);
					onePojo.setKeyName("－－净值年增长率其中["+entry.getKey()+"]["+strClsName+"]");
					// The item code carries the class code after a "916_" prefix, one row per
					// class.
					onePojo.setKmCode("916_"+entry.getKey());
					onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");
					assetPojos.add(onePojo);
				}
			}
			//按保留位数与进位方式处理
			assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
			//插入指标信息到基础统计表
			saveAssetStatsData(assetPojos);
		} catch (SQLException e) {
			// SQL errors are only logged here, so a failed run saves nothing and still returns
			// normally.
			logger.log("统计分析_指标计算：净值年增长率_分级组合计算出错", e);
		} 
	
	}
	
	/**
	 * 按分红除权连乘计算分级的净值增长率
	 * @param beginDate 期初日期
	 * @return key为产品分级代码，value为增长率
	 * @throws SQLException 
	 * @throws YssException 
	 * */
	private LinkedHashMap<String,Double> calcJzzzl(Date beginDate) throws SQLException ,YssException{
		
		double zzl   = 0.0;
		double scCqhDwjz = 0.0;//上次除权后单位净值
		
		LinkedHashMap<String,Double> jzzzlMap = null;
		try {
			
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			List<PortCls> protClsList = portParameter.queryPortCls(this.port, assetStatsDate);
			//按上市日与退市日过滤分级
		    List<PortCls> portClsList_temp = new ArrayList<PortCls>();
			for (PortCls pc : protClsList) {
				// Keep only share classes already listed on the statistics date and not yet
				// delisted before it. Both boundary days count as active.
				if (!pc.getD_TO_LIST().after(assetStatsDate) && !pc.getD_OFF_LIST().before(assetStatsDate)) {
					portClsList_temp.add(pc);
				}
			}
			protClsList = portClsList_temp;
		
			jzzzlMap = new LinkedHashMap<String,Double>();
			for(PortCls portClsPojo : protClsList){
				if(clsPort.equals(portClsPojo.getC_PORT_CLS_CODE())){
					double beginUnitValue =AdmTempAssetStats.getTotalItemValue(conn
							, port, portClsPojo.getC_PORT_CLS_CODE(), beginDate
							, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					//期初单位净值取不到时，取上年末的单位净值
					if(0 == beginUnitValue){
						String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate, -1)));
						beginUnitValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, portClsPojo.getC_PORT_CLS_CODE(), YssFun.toDate(lastYear+"-12-31")
								, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					}
					// A missing opening unit NAV becomes 1 so the ratios below never divide by
					// zero. Growth is then measured against a notional 1.00.
					beginUnitValue = beginUnitValue==0?1:beginUnitValue;
					LinkedHashMap<Date,Double> fhPojos = queryAssetEquity(beginDate, assetStatsDate, 
							TradeMarksConsts.AE_FH, portClsPojo.getC_PORT_CLS_CODE());//根据分级取得分红的单位份额与日期
					if(fhPojos!=null){
						int count = 0;
						double ScCqjz = 0.0;
						for (Map.Entry<Date,Double> entry : fhPojos.entrySet()) {
							count ++;
							//分红发生日之前的单位净值
							Date fhDate = entry.getKey();
							double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn
									, port, portClsPojo.getC_PORT_CLS_CODE(), YssFun.addDay(fhDate, -1)
									, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
							beforeFhNetValue = beforeFhNetValue==0?1:beforeFhNetValue;
							// Growth is chained across dividends. Opening 1.00, NAV 1.20 before a
							// 0.10 dividend: the factor is 1.20 and the ex-dividend NAV is 1.10. A
							// current NAV of 1.21 then gives 1.20 * 1.21 / 1.10 = 1.32, which is
							// 32% after the final minus one.
							if(count == 1){//第一次分红：分红前单位净值 / 期初单位净值
								zzl = beforeFhNetValue / beginUnitValue;
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}else{//否则乘以本次分红前单位净值 / 上次除权后单位净值
								// Each later dividend multiplies by its pre-dividend NAV over the
								// ex-dividend NAV of the previous dividend. The map must therefore
								// iterate in date order.
								zzl = zzl * beforeFhNetValue / scCqhDwjz;
								//记录本次除权后单位净值
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}
							ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
							ScCqjz = ScCqjz==0?1:ScCqjz;
						}
						//有分红时，再乘以统计日单位净值 / 最后一次除权后单位净值
						double curNetValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, assetStatsDate
								, AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						// Closes the chain from the last ex-dividend NAV up to the statistics-date
						// NAV.
						zzl = zzl * curNetValue / (scCqhDwjz);
					}else{//没有分红时，直接用统计日的单位净值 / 期初单位净值
						double curNetValue =AdmTempAssetStats.getTotalItemValue(conn
								, port, assetStatsDate
								, AssetItemsConsts.TOTAL_ALL,AssetItemsConsts.DWJZ);
						zzl = curNetValue / beginUnitValue;
					}
					
					//按此时间段AE_CF类型的权益数据逐项调整增长率
					LinkedHashMap<Date,Double> cfPojos = queryAssetEquity(beginDate, assetStatsDate,
							TradeMarksConsts.AE_CF, portClsPojo.getC_PORT_CLS_CODE());
					if(cfPojos!=null){//乘以（1+权益值）
						for (Map.Entry<Date,Double> entry : cfPojos.entrySet()) {
							// Each split-type equity entry scales the factor by one plus its
							// value. An entry of 0.5 multiplies the factor by 1.5.
							zzl *= (1+entry.getValue());
						}
					}
					//最终要减去1
					if(0 == zzl){
						continue;
					}
					zzl = zzl -1;
					//放入分级代码 - 增长率的Map
					jzzzlMap.put(portClsPojo.getC_PORT_CLS_CODE(), zzl);
				}
			}
			
		} catch (SQLException e) {
			logger.log("SQL错误:"+ e.getMessage());
		} catch (YssException e) {
			logger.log("计算净值增长率错误:"+ e.getMessage());
		}
		return jzzzlMap;
		
	}
	
	/**
	 * 实现收益_分级组合
	 * */
	public void sxsy_kfpsyOper(String clsPortCode) throws Exception {
		if(ActUtil.isClssPort_Curry(port)){
			return;
		}
		if(ActUtil.isClssPort_Innovation(port)){
			return;
		}
		if(!ActUtil.isClssPort(port)){
			return;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;
		
		//实现收益 = 分级资产净值 - 分级实收资本 - 份额调整 - 各项未实现部分
		String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "
			+ "ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, "
			+ "0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? "
			+ "C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
			+ "FROM (SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV as N_PORT_COST "
			+ "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  "
			+ "AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' "
			+ "AND INSTR(A.C_KM_CODE,'_') > 0 " //过滤掉总计项，只取来自分级组合的分级合计项目数据。
			+ " UNION ALL "
			+ " SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_COST * (-1) AS N_PORT_COST "
			+ "FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? "
			+ " AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  "
			+ "AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 " //过滤掉总计项，只取来自分级组合的分级合计项目数据。
			+ " UNION ALL SELECT C_PORT_CODE,C_PORT_CLS_CODE,N_PORT_MONEY*(-1) AS N_PORT_COST "
			+ "FROM T_D_AI_STOCK A  WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? "
			+ "AND D_STOCK = ?  "
			+ "AND C_PORT_CLS_CODE != ' ' AND C_DAI_CODE = 'SSZB_FETZ' "
			
			+ " UNION ALL "
			
			+ " SELECT  C_PORT_CODE,C_PORT_CLS_CODE, "
			+ "CASE WHEN A.N_PORT_MONEY*B.N_FUND_WAY < 0 THEN 0 ELSE "
			+ "A.N_PORT_MONEY*B.N_FUND_WAY * (-1) END N_PORT_COST "
			+ "FROM T_D_AI_STOCK A,T_S_DAI_ITEM B  "
			+ "WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ?  "
			+ "AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('SYPZJ_WSX','BNLR_WSX',"
			+ "'LRFP_WFP_WSX','ZQTZ_GYBD','YSGJ_GYBD') AND A.C_DAI_CODE = B.C_DAI_CODE)  "
			
			+ " WHERE C_PORT_CLS_CODE =? GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
		
		try {
			pst = conn.prepareStatement(kfpsySql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// Parameter order must match the placeholders: first the four select-list constants,
			// then one port/date pair per union branch in order, then the class filter last.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.SXSY);
			pst.setString(3, "实现收益");
			pst.setString(4, "920");
			
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);
			
			pst.setString(13, clsPortCode);//分级代码
			rs = pst.executeQuery();
			pojoList = setEntity(rs);
			pojoList2 = beforeKfpsySaveOper(pojoList, null);
			saveAssetStatsData(pojoList2);
			logger.debug("插入合计项-实现收益_分级组合"+(null==pojoList2?0:pojoList2.size())+"条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：实现收益_分级组合计算出错", e);
			// Unlike the growth indicator, an SQL failure here propagates to the caller after
			// logging.
			throw e;
		}finally{
			// 清理资源
			DBUtils.cleanUp(rs,pst);
		}

	}
	
}
