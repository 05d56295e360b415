package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合计项统计类
 */
public class AdmTotalItemStatsCls extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;
	private String clsPort = null;
	
	public void ljdwjzOper() throws Exception{//累计单位净值
		PreparedStatement pst1 = null;
		ResultSet rs1 = null;
		//获取开始时间
		String strSql = "SELECT D_ENABLE FROM V_P_AO_INDEX t WHERE t.C_PORT_CODE = ? AND t.C_PORT_CLS_CODE = ? AND t.C_INDEX_CODE = 'LJDWJZ' AND t.N_CHECK_STATE = 1 ";
		
		String isSCLJDWJZ = VocabularyConsts.JIA;
		// 创新型分级组合仅在参数 SV_ZB_LJDWJZ 为"是"时处理累计单位净值
		if (statsParams.get("SV_ZB_LJDWJZ") != null && statsParams.get("SV_ZB_LJDWJZ").equals(VocabularyConsts.ZHEN)) {
			isSCLJDWJZ = VocabularyConsts.ZHEN;
		}
		
		// Innovation-type graded portfolios skip this indicator unless SV_ZB_LJDWJZ is set to
		// ZHEN.
		if (ActUtil.isClssPort_Innovation(port) && isSCLJDWJZ.equals(VocabularyConsts.JIA)) {
			return;
		}
		
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo> assetPojos = null;
			List<AssetStatsPojo> assetPojosblws = null;
			AssetStatsPojo onePojo = null;
			double douLjdwjz = 0d;
			try{
				// This check runs after statsParams has already been read at line 49, so it only
				// guards the code below it.
				if(statsParams==null){
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
					
				// The precision defaults to 8 digits and the rounding mode defaults to JW_ROUND
				// when the parameter is absent or blank.
				String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null || statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() <= 0) ? "8" : statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null || statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()<= 0) ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_DWJZ_002);
		
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				if (portCache == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("缓存获取失败");
					throw new YssException("缓存获取失败");
				}
				for (PortCls portClsPojo : protClsList) {
					Port portTemp = portCache.getCacheByKey(port);
					Date startDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
					
					Date qyrq = startDate;
					pst1 = conn.prepareStatement(strSql);
					pst1.setString(1, port);
					pst1.setString(2, portClsPojo.getC_PORT_CLS_CODE());
					rs1 = pst1.executeQuery();
					while(rs1.next()){
						// If several enabled rows match, the last one read wins. If none match,
						// the portfolio build date is kept as the start.
						qyrq = rs1.getDate("D_ENABLE");//取启用日
					}
					// The statement is prepared again for every class, so it is released here.
					// This keeps the loop from leaking statements.
					DBUtils.cleanUp(rs1, pst1);
					//获取当日单位净值
					douLjdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					//获取启用日到当前日期的分红信息
					LinkedHashMap<Date,Double> fhPojos = this.queryAssetEquity(qyrq, assetStatsDate, TradeMarksConsts.AE_FH,portClsPojo.getC_PORT_CLS_CODE());
					//获取启用日到当前日期的折算信息
					LinkedHashMap<Date,Double> zsPojos = this.queryAssetEquity(qyrq, assetStatsDate, TradeMarksConsts.AE_CF,portClsPojo.getC_PORT_CLS_CODE());
					if(zsPojos != null){//存在折算
						if(fhPojos != null){//存在折算，也存在分红
							//将折算记录按倒序编号放入 zsMap
							LinkedHashMap<Integer,Map.Entry<Date,Double>> zsMap = new LinkedHashMap<Integer,Map.Entry<Date,Double>>();
							// The inner loop numbers the conversion entries in reverse map order:
							// the first entry gets size-1 and the last gets 0. It also drives i
							// below zero, so the outer loop runs only once. Index 0 is the period
							// processed first.
							for(int i = zsPojos.size() - 1;i>=0;i--){
								for(Map.Entry<Date,Double> zsEntry:zsPojos.entrySet()){
									zsMap.put(i, zsEntry);
									i--;
								}
							}
							
							for(int i=0;i<zsPojos.size();i++){//按期次循环折算记录
								Date zsDate = zsMap.get(i).getKey();//折算日期
								double zsRate = zsMap.get(i).getValue();//折算比率
								double ljfh = 0d;
								for(Map.Entry<Date,Double> fhentry:fhPojos.entrySet()){
									// Only on the first processed period, dividends dated after
									// that conversion date are added straight to the unit NAV,
									// without scaling.
									if(i == 0 && fhentry.getKey().after(zsDate)){//第一个期次且分红日期在该期折算日期之后的分红
										douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
									}
									// A dividend counts toward period i when its date falls in
									// (date of period i+1, date of period i]. The last period has
									// no lower bound, so every dividend up to its conversion date
									// counts.
									if(i+1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i+1).getKey()) && (fhentry.getKey().before(zsDate) || fhentry.getKey().equals(zsDate))){
										//(非最后一期 且 分红日期在下一期次的折算日期之后 且 分红日期小于(等于)当期折算日期) 的分红
										ljfh = YssD.add(ljfh, fhentry.getValue());
									}else if(( fhentry.getKey().before(zsDate) || fhentry.getKey().equals(zsDate)) && (i+1) == zsPojos.size()){
										//最后一期 且 分红日期小于(等于)当期折算日期的分红
										ljfh = YssD.add(ljfh, fhentry.getValue());
									}		
								}
								// Each conversion period scales the running value by (1 +
								// conversion rate) and then adds the dividends falling in that
								// period. For example, a unit NAV of 1.2, a rate of 0.5 and 0.1 of
								// dividends give 1.2 × 1.5 + 0.1 = 1.9.
								douLjdwjz = YssD.add(YssD.mul(douLjdwjz,YssD.add(1,zsRate)),ljfh);
							}
						}else if(zsPojos != null){//存在折算，不存在分红
							for(Map.Entry<Date,Double> zsentry : zsPojos.entrySet()){
								douLjdwjz = YssD.mul(douLjdwjz, YssD.add(1, zsentry.getValue()));
							}
						}
					}else if(fhPojos != null){//不存在折算，存在分红
						// With no conversions, the accumulated value is the current unit NAV plus
						// the sum of all dividends since the enable date.
						for(Map.Entry<Date,Double> fhentry:fhPojos.entrySet()){
							douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
						}
					}
					
					// A zero result writes no row for this class.
					if(0 ==douLjdwjz)continue;
					
					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					onePojo.setValueRate(douLjdwjz);
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.LJDWJZ);
					onePojo.setKeyName("－－累计单位净值其中["+portClsPojo.getC_PORT_CLS_CODE()+"]["+portClsPojo.getC_PORT_CLS_NAME()+"]");
					onePojo.setKmCode("904_"+portClsPojo.getC_PORT_CLS_CODE());
					onePojo.setKmName(douLjdwjz + "");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");	
					
					if (assetPojos == null) {
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					if (assetPojosblws == null) {
						assetPojosblws = new ArrayList<AssetStatsPojo>();
					}
					
					assetPojosblws.add(onePojo);
					//获取分级的累计单位净值保留位数和进位方式参数
					String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, portClsPojo.getC_PORT_CLS_CODE(), blws);
					String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, portClsPojo.getC_PORT_CLS_CODE(), jwfs);
					// Rows are converted one at a time so that each class uses its own precision
					// and rounding parameters. The single converted row is then moved to
					// assetPojos.
					assetPojosblws = StatsUtil.convertTotalAllAssetPojos(assetPojosblws, YssFun.toInt(blwscls),jwfscls, "");
					assetPojos.add(assetPojosblws.get(0));
					assetPojosblws.clear();
				}
				
				// When every class was skipped, nothing is saved or updated.
				if(assetPojos == null) return;
				setPortClsNAV(assetPojos, AssetItemsConsts.LJDWJZ);
				
				saveAssetStatsData(assetPojos);
				
				PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

				if(assetPojos != null){
					//获取分级组合的更新累计单位净值的sql语句
					pst = conn.prepareStatement(getUpdateDwjzSql());
					for(AssetStatsPojo pojo:assetPojos){
						// 当前分级组合代码（904_分级组合代码）
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_")+1);
						
						PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortCode);

						// "default" marks the case where no paired class is configured. Only a
						// configured pair can trigger the update.
						String thclsPort = this.getClsParam(ParamsConsts.SV_ZB_FJFESK, clsPortCode, "default");
						if( thclsPort != null && !"default".equals(thclsPort) ){
							PortCls thCls = portClsCache.getCacheByPortAndPortCls(port, thclsPort);

							// 两个分级的收益分配方式均为 SYFP_JZ 时更新累计单位净值
							if("SYFP_JZ".equals(thCls.getC_DV_INC_DIS())
									&& "SYFP_JZ".equals(clsPort.getC_DV_INC_DIS())){
								// The bind order must match the placeholders in
								// getUpdateDwjzSql(). The date and the codes appear several times
								// in it.
								int index = 1;
								pst.setString(index++, port);
								pst.setString(index++, thclsPort);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, AssetItemsConsts.LJDWJZ);
								pst.setString(index++, port);
								pst.setString(index++, clsPortCode);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, AssetItemsConsts.LJDWJZ);
								pst.setDate(index++, YssFun.toSqlDate(assetStatsDate));
								pst.setString(index++, port);
								pst.setString(index++, clsPortCode);
								pst.executeUpdate();
							}
						}
					}
				}
				logger.debug("插入合计项-累计单位净值_分级组合" + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");

			}catch(SQLException e){
				logger.log("统计分析_指标计算：累计单位净值_分级组合计算出错",e);
				throw e;
			}finally{
				// The cleanup in finally releases the update statement and any query left open
				// after an exception.
				DBUtils.cleanUp(rs, pst);
				DBUtils.cleanUp(rs1, pst1);
			}

		}else{
			if(ActUtil.isClssPort_Curry(port)&&ActUtil.isClssPort(port)){
				List<AssetStatsPojo> assetPojos = null;
				AssetStatsPojo onePojo = null;
				double douLjdwjz = 0d;

				String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null ||	statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() <= 0) ? "8" : statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
				String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null ||	statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() <= 0) ? VocabularyConsts.JW_ROUND : statsParams.get(ParamsConsts.SV_JD_DWJZ_002);
				PortParameter portParameter = new PortParameter();
				portParameter.setDbConn(conn);
				List<PortCls> protClsList = portParameter.queryPortCls(port,assetStatsDate);
				List<AssetStatsPojo> assetPojosblws = new ArrayList<AssetStatsPojo>();
				for(PortCls portClsPojo : protClsList){
					
					douLjdwjz = AdmTempAssetStats.getTotalItemValue(conn, port, portClsPojo.getC_PORT_CLS_CODE(), assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					if(0 == douLjdwjz)continue;

					onePojo = new AssetStatsPojo();
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(AssetItemsConsts.TOTAL_ALL);
					onePojo.setWay(0);
					onePojo.setValuePrice(0);
					onePojo.setValueRate(0);
					onePojo.setAmount(0);
					onePojo.setOrigCost(0);
					onePojo.setOrigMarketValue(0);
					onePojo.setOrigIncreaseValue(0);
					onePojo.setPortCost(0);
					onePojo.setPortMarketValue(0);
					onePojo.setPortIncreaseValue(0);
					onePojo.setKeyCode(AssetItemsConsts.LJDWJZ);
					onePojo.setKeyName("－－累计单位净值其中["+portClsPojo.getC_PORT_CLS_CODE()+"]["+portClsPojo.getC_PORT_CLS_NAME()+"]");
					onePojo.setKmCode("904_"+portClsPojo.getC_PORT_CLS_CODE());
					onePojo.setKmName(douLjdwjz + "");
					onePojo.setKmClass(" ");
					onePojo.setCury(" ");	
					
					if (assetPojos == null) {
						assetPojos = new ArrayList<AssetStatsPojo>();
					}
					assetPojos.add(onePojo);
				}
				
				setPortClsNAV(assetPojos, AssetItemsConsts.LJDWJZ);
				assetPojos = StatsUtil.convertTotalAllAssetPojos(assetPojos, YssFun.toInt(blws),jwfs, "");
				saveAssetStatsData(assetPojos);
				logger.debug("插入合计项-累计单位净值_分级组合" + (assetPojos == null ? 0 : assetPojos.size()) + "条记录");
			}
		}
	
	}

}
