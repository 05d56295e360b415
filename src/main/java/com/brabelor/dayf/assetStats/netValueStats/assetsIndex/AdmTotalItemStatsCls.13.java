package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes weekly, monthly and quarterly net value growth rates for each share class of a graded
 * total portfolio and saves one TOTAL_ALL row per class.
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
	
	/** 组合代码 */
	private String port = null;
	/** 资产统计日期 */
	private Date assetStatsDate = null;
	
	/** 组合 */
	private Port portPojo = null;
	
	/** 核算分级组合信息表类型组合信息 */
	private List<PortCls> clsPortLis = null;
	
	/**
	 * 周净值增长率
	 */
	public void jzzzzlOper() throws Exception{
		//1、判断是否是分级子组合
		if (ActUtil.isClssPort_Curry(port) == false) {
			//2、判断是否是总组合
			if (ActUtil.isClssPort(port) == true) {
				//3、组合相应的资产统计数据,
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				
				try {
				 	//获取计算综合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					// Decimal places default to 2 when the parameter is missing or blank; the
					// value is parsed later with YssFun.toInt, so it must hold an integer.
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					portPojo = portCache.getCacheByKey(port);
					// An unknown portfolio code falls back to an empty Port, so the build date
					// below comes from that empty object rather than stopping the run.
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					// 统计日前一天所在周的上一周的星期五
					Calendar cale = Calendar.getInstance();
				    // Stepping back one day first means a stats date on the first day of a week is
				    // measured from the Friday two weeks back, not the previous one.
				    Date date = YssFun.addDate(assetStatsDate,-1,Calendar.DATE);
				    cale.setTime(date);
				    cale.add(Calendar.WEEK_OF_YEAR, -1);  
				    // Setting DAY_OF_WEEK stays inside the calendar week, whose first day depends
				    // on the default locale, so the chosen Friday can shift with locale.
				    cale.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);  
				    Date lastFriday = cale.getTime();
				    // 开始计算日期：建账不满7天取建账日，否则取上周五
				    Date beginDate =null;
				    // Both bounds are inclusive, so the build date is used for a 0 to 6 day
				    // difference and last Friday from 7 days on.
				    if(YssFun.dateDiff(buildDate, sqlAssetStatsDate)>=0&&YssFun.dateDiff(buildDate, sqlAssetStatsDate)<=6)
				    	beginDate = buildDate;
				    else
				    	beginDate = lastFriday;
					
					LinkedHashMap<String, Double> jzzzzl = calcJzzzl(beginDate);
					if(jzzzzl!=null&&!jzzzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzzzzl.entrySet()){
							String strClsName = " ";
							// clsPortLis is read whenever the result map is non-empty, so it must
							// be set by then; a class code with no match keeps the name " ".
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							// The stored rate is a percentage, for example 0.0123 becomes 1.23.
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.ZJZZZL);
							onePojo.setKeyName("－－净值周增长率其中["+entry.getKey()+"]["+strClsName+"]");
							// The 913, 914 and 915 prefixes keep the weekly, monthly and quarterly
							// rows of one class apart under distinct subject codes.
							onePojo.setKmCode("913_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					// Only SQLException is logged and swallowed; YssException from the checks
					// above and other exceptions reach the caller.
					logger.log("统计分析_指标计算：周净值增长率_分级组合计算出错", e);
				}	
			}
		}	
	}
	
	/**
	 * 月净值增长率
	 */
	public void jzyzzlOper() throws Exception{
		if (ActUtil.isClssPort_Curry(port) == false) {
			if(ActUtil.isClssPort(port) == true){
				
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				try {
					// 获取计算合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					// 获取缓存
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					//获取组合 ,获取组合建账日
					portPojo = portCache.getCacheByKey(port);
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					Calendar cale = Calendar.getInstance();
				    cale.setTime(assetStatsDate);
				    cale.add(Calendar.MONTH, -1);//取当前日期的前一个月.  
				    // The maximum is taken after the month is subtracted, so it matches the
				    // previous month, for example 2024-03-31 gives 2024-02-29.
				    cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));  //设置为前一个月的最后一天
				    Date lastMonthEndDay = cale.getTime();
				    // 开始计算日期：建账日晚于上月末取建账日，否则取上月末
				    Date beginDate =null;
				    // The build date is used only when it is strictly later than the previous
				    // month end; a build on that day uses the month end.
				    if(YssFun.dateDiff(lastMonthEndDay,buildDate)>0)
				    	beginDate = buildDate;
				    else
				    	beginDate = lastMonthEndDay;
					
					LinkedHashMap<String, Double> jzyzzl = calcJzzzl(beginDate);
					if(jzyzzl!=null&&!jzyzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzyzzl.entrySet()){
							String strClsName = " ";
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.JZYZZL);
							onePojo.setKeyName("－－净值月增长率其中["+entry.getKey()+"]["+strClsName+"]");
							onePojo.setKmCode("914_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					// As in the weekly case, only SQLException is logged here; other failures
					// propagate.
					logger.log("统计分析_指标计算：月净值增长率_分级组合计算出错", e);
				}	
			}
		}
		
		
	}
	
	/**
	 * 季净值增长率
	 */
	public void jzjdzzlOper() throws Exception{
		if (ActUtil.isClssPort_Curry(port) == false) {
			if(ActUtil.isClssPort(port) == true){
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				try {
					// 获取计算合参数值
					if(statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					String blws = statsParams.get(ParamsConsts.SV_JD_JZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_001) : "2";
					String jwfs = statsParams.get(ParamsConsts.SV_JD_JZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_JZZZ_002) : VocabularyConsts.JW_ROUND;  
	
					// 获取缓存
					PortCache portCache = (PortCache) CacheManager.getInstance()
							.getCache(CacheGroup.PORT);					
					if(portCache == null) {
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					//获取组合 ,获取组合建账日
					portPojo = portCache.getCacheByKey(port);
					if(portPojo == null)
						portPojo = new Port();
				
					Date buildDate =YssFun.toDate(portPojo.getD_BUILD());
					Date beginPeriodDate=null;//上季度末日期
					// 开始计算日期
				    Date beginDate =null;
					Calendar cale = Calendar.getInstance();
				    cale.setTime(assetStatsDate);
				    int thisYear=cale.get(Calendar.YEAR); //获取当前年份
					int month=cale.get(Calendar.MONTH) + 1;//获取当前月份(1-12)
					// Each branch picks the last day of the previous quarter, for example a stats
					// date of 10 May gives 31 March and one in February gives 31 December of the
					// year before.
					if (month > 0 && month < 4) {// 第一季度
						String lastYear = String.valueOf(YssFun.getYear(YssFun.addYear(assetStatsDate,-1)));
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(lastYear+"-12-01"));
					}
					if (month > 3 && month < 7) {// 第二季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-03-01"));
					}
					if (month > 6 && month < 10) {// 第三季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-06-01"));
					}
					if (month > 9 && month < 13) {// 第四季度
						beginPeriodDate = DateUtil.getLastNatureDayOnMonth(YssFun.toDate(thisYear+"-09-01"));
					}
				    // Together the two tests mean strictly less than zero; when the dates are
				    // equal the build date is taken, which is the same day.
				    if(YssFun.dateDiff(beginPeriodDate,buildDate)<=0&&(YssFun.dateDiff(beginPeriodDate,buildDate)!=0))
				    	beginDate =beginPeriodDate;
				    else
				    	beginDate =buildDate;
					
					LinkedHashMap<String, Double> jzjdzzl = calcJzzzl(beginDate);
					if(jzjdzzl!=null&&!jzjdzzl.isEmpty()){
						for(Map.Entry<String, Double> entry:jzjdzzl.entrySet()){
							String strClsName = " ";
							for(PortCls portClsPojo:clsPortLis){
								if(portClsPojo!=null&&(entry.getKey()).equals(portClsPojo.getC_PORT_CLS_CODE())){
									strClsName = portClsPojo.getC_PORT_CLS_NAME();
									break;
								}
							}
							if(assetPojos==null)
								assetPojos = new ArrayList<AssetStatsPojo>();
							
							onePojo = new AssetStatsPojo();
							onePojo.setAssetStatsDate(assetStatsDate);
							onePojo.setPort(port);
							onePojo.setType(AssetItemsConsts.TOTAL_ALL);
							onePojo.setWay(0);
							onePojo.setValuePrice(0);
							onePojo.setValueRate(YssD.mul(entry.getValue(),100));
							onePojo.setAmount(0);
							onePojo.setOrigCost(0);
							onePojo.setOrigMarketValue(0);
							onePojo.setOrigIncreaseValue(0);
							onePojo.setPortCost(0);
							onePojo.setPortMarketValue(0);
							onePojo.setPortIncreaseValue(0);
							onePojo.setKeyCode(AssetItemsConsts.JZJDZZL);
							onePojo.setKeyName("－－净值季度增长率其中["+entry.getKey()+"]["+strClsName+"]");
							onePojo.setKmCode("915_"+entry.getKey());
							onePojo.setKmName(YssD.mul(entry.getValue(), 100)+"%");
							onePojo.setKmClass(" ");
							onePojo.setCury(" ");
							
							assetPojos.add(onePojo);
						}
					}
					
					//单独调整精度和舍位方式
					assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws), jwfs, "%");
					//D、 汇总持久层，持久化对应计算完成的资产统计结果集于数据库
					this.saveAssetStatsData(assetPojos);					
				} catch (SQLException e) {
					// As in the other periods, only SQLException is logged here and the rest
					// propagates.
					logger.log("统计分析_指标计算：季度净值增长率_分级组合计算出错", e);
				}	
			}
		}
	}
	
}
