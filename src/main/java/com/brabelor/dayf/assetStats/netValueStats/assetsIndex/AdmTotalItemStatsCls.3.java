package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.dayf.assetStats.netValueStats.pojo.IndexPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls extends AbAssetStats {
	
	/** 资产统计日期 */
	private Date assetStatsDate = null;
	/** 组合编号 */
	private String port = null;
	/** 分级组合编号 */
	private String clsPort = null;
	/** 分级组合列表 */
	private List<PortCls> clsPortLis = null;
	
	/**
	 * 统计数据执行操作
	 * @throws Exception 
	 */
	public void zrdwjzOper() throws Exception {
		// Yesterday's unit net value is produced only for graded portfolios that isClssPort_Curry
		// does not accept, and only when classes are loaded.
		if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
			if(clsPortLis.size() > 0){
				ResultSet rs = null;
				PreparedStatement pst = null;
				List<AssetStatsPojo> pojoList = null;
				String insertZrdwjzSql = "";//从昨日单位净值中取值插入科目
				String holidaysCode = null;
					
				try{
					if(this.statsParams == null){
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("核算综合参数map为空");
						throw new YssException("核算综合参数map为空");
					}
					//拨零位数
					String blws = (this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0) ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
					//进位方式
					String jwfs = (this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0) ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
					//昨日单位净值取值方式
					String qzfs = this.statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
					PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
					if(null == portCache)
					{
						detailLog.setBusiItemName("净值统计表");
						detailLog.createErrorTableLog("缓存获取失败");
						throw new YssException("缓存获取失败");
					}
					Port portInfo = portCache.getCacheByKey(this.port);
					if(portInfo != null){
						holidaysCode = portInfo.getC_HDAY_CODE();
					}
					// This check can never be true here, because size() > 0 was already required
					// above.
					if (clsPortLis.isEmpty()) {
						return;
					}
					
					Date lastStockDate = AdmStockStats.getLastFrAststatDate(conn, port,assetStatsDate);
					
					for(PortCls portCls:this.clsPortLis){
						//判断组合是否已建立
						Date buildDate = portCls.getD_TO_LIST();
						// A class-specific setting, keyed as the parameter key plus a tab plus the
						// class code, overrides the portfolio-wide one. Because qzfs is
						// reassigned, a class with no own setting inherits the value left by the
						// previous class.
						String qzfsCls = this.statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ + "\t" + portCls.getC_PORT_CLS_CODE());
						qzfs = qzfsCls == null ? qzfs : qzfsCls;
						Date lastDay = null;
						// ZRDWJZ_NATURAL takes the previous calendar day. Any other value,
						// including null, takes the previous working day under the portfolio's
						// holiday calendar.
						if("ZRDWJZ_NATURAL".equals(qzfs)){
							lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_NATURE");
						}else{
							lastDay = HolidaysAide.getTargetDateOnHoliday(assetStatsDate, holidaysCode, -1, "DATETYPE_WORK");
						}
						Map<String,Double> zrDwjzValueMap = AdmTempAssetStats.getPortClsTotalItemValue(conn, this.port, portCls.getC_PORT_CLS_CODE(), lastDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
						
						double zrDwjzValue = zrDwjzValueMap.get(portCls.getC_PORT_CLS_CODE())==null?0:zrDwjzValueMap.get(portCls.getC_PORT_CLS_CODE());
						// On the listing day there is no prior value, so the opening unit net
						// value (QCDWJZ) recorded for today is used instead.
						if(0 == zrDwjzValue && YssFun.dateDiff(YssFun.toSqlDate(this.assetStatsDate), buildDate) == 0){
							lastDay = YssFun.toSqlDate(this.assetStatsDate);
							insertZrdwjzSql = " SELECT C_PORT_CODE,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, ? C_NAV_TYPE,0 N_WAY, 0 N_VA_PRICE,NVL(A.N_VA_RATE,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV ,  0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(A.N_VA_RATE,0) C_KM_NAME, ' ' C_DV_KM_CLS,' ' C_DC_CODE " + 
											" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'QCDWJZ' AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
						} else {
							// The stored unit net value comes from C_KM_NAME, where the value is
							// kept as text, so NVL falls back to 0.
							insertZrdwjzSql = " SELECT C_PORT_CODE,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, ? C_NAV_TYPE,0 N_WAY, 0 N_VA_PRICE,NVL(A.C_KM_NAME,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV ,  0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(A.C_KM_NAME,0) C_KM_NAME, ' ' C_DV_KM_CLS,' ' C_DC_CODE " + 
											" FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL'  AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
						}
						
						// Rounding digits and rounding mode can differ per class and fall back to
						// the portfolio values. Without configuration these are 8 digits and
						// JW_ROUND.
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, portCls.getC_PORT_CLS_CODE(), blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, portCls.getC_PORT_CLS_CODE(), jwfs);
						
						pst = conn.prepareStatement(insertZrdwjzSql);
						pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
						pst.setString(2, AssetItemsConsts.ZRDWJZ); //C_KEY_CODE
						pst.setString(3, "昨日单位净值");//C_KEY_NAME
						// 902 is the subject code under which yesterday's unit net value is
						// stored, and 901 is used for today's value.
						pst.setString(4, "902");//C_KM_CODE
						pst.setString(5, this.port);
						pst.setDate(6, YssFun.toSqlDate(lastDay));
						pst.setString(7, portCls.getC_PORT_CLS_CODE());
						rs = pst.executeQuery();
						pojoList = setEntity(rs);
						
						//拨零和进位
						pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blwscls), jwfscls, "");
						if(pojoList != null && pojoList.size() >0){
							saveAssetStatsData(pojoList);
						}
						DBUtils.cleanUp(rs, pst);
						
						
						//如果昨日没有净值数据
						//前一天净值不存在，需要取前一交易日的净值
						if(pojoList == null && lastStockDate != null){
							pst = conn.prepareStatement(insertZrdwjzSql);
							pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
							pst.setString(2, AssetItemsConsts.ZRDWJZ); //C_KEY_CODE
							pst.setString(3, "昨日单位净值");//C_KEY_NAME
							pst.setString(4, "902");//C_KM_CODE
							pst.setString(5, this.port);
							
							pst.setDate(6, YssFun.toSqlDate(lastStockDate));
							pst.setString(7, portCls.getC_PORT_CLS_CODE());
							
							rs = pst.executeQuery();
							
							pojoList = setEntity(rs);
							
							pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blwscls), jwfscls, "");
							saveAssetStatsData(pojoList);
							DBUtils.cleanUp(rs, pst);
							
							logger.debug("插入合计项-昨日单位净值"+(pojoList == null ? 0 : pojoList.size())+"条记录");
						}
					}
					
					// This logs only the size of the last class's list, not a total across
					// classes.
					logger.debug("插入合计项-昨日单位净值_分级组合"+(pojoList == null ? 0 : pojoList.size())+"条记录");
				}catch(SQLException e){
					logger.log("统计分析_指标计算：昨日单位净值_分级组合计算出错",e);
					throw e;
				}finally{
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
	}

	
	/**
	 * 统计数据执行操作
	 * @throws Exception 
	 */
	public void jrdwjzOper() throws Exception {
		if(ActUtil.isClssPort(port)){
			// An ETF-class portfolio that isKfcwETF accepts is skipped entirely, and nothing is
			// written for it that day.
			if(ActUtil.isBelongTo(port, "CLS_ETF") && ActUtil.isKfcwETF(conn, port, assetStatsDate)){
				return;
			}
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
				
			if(this.statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
				
			String dwjzValue = (this.statsParams.get(ParamsConsts.SV_ZB_FELDWJZY)==null)?"0":this.statsParams.get(ParamsConsts.SV_ZB_FELDWJZY);
			// 只把比较结果写入SQL，参数值本身不拼接
			String dwjzFlag = "1".equals(dwjzValue) ? "1" : "0";
			
			
			// Per share class, the unit net value is SUM(ZCJZ)/SUM(SSZB): the UNION puts net
			// assets and share count in separate rows, so each class sums to one of each. For
			// example, ZCJZ 1,050,000 and SSZB 1,000,000 give 1.05. With no shares, the value is 1
			// when the flag is "1", else the raw net assets.
			String commonAssetSql = " SELECT AA.C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, "+
				    		  	  " CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ)/SUM(SSZB) "+
				    		  	  " WHEN '"+dwjzFlag+"' = '1' THEN 1 "+
				    		  	  " ELSE SUM(ZCJZ) END AS N_VA_RATE ,"+
				    		  	  " 0 N_AMOUNT,"+
				    		  	  " 0 N_ORIG_COST,"+
				    		  	  " 0 N_ORIG_MV ,"+
				    		  	  " 0 N_ORIG_IV,"+
				    		  	  " 0 N_PORT_COST,"+
				    		  	  " 0 N_PORT_MV ,"+
				    		  	  " 0 N_PORT_IV,"+
				    		  	  " ? C_KEY_CODE,"+
				    		  	  " ? C_KEY_NAME,"+
				    		  	  " ? C_KM_CODE,"+
				    		  	  " CASE WHEN SUM(SSZB)!=0 THEN SUM(ZCJZ)/SUM(SSZB) "+
				    		  	  " WHEN '"+dwjzFlag+"' = '1' THEN 1 "+
				    		  	  " ELSE SUM(ZCJZ) END AS C_KM_NAME,"+
				    		  	  " ' ' C_DV_KM_CLS,"+
				    		  	  " ' ' C_DC_CODE "+
				    		  	  " FROM "+
				    		  	  " ( SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV AS ZCJZ,0 AS SSZB FROM T_R_FR_ASTSTAT A  "+
				    		 	  " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0"+
				    		 	  " UNION ALL "+ 
				    		 	  " SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ,DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB FROM T_R_FR_ASTSTAT A "+
				    		 	  " WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0) AA" +
				    		 	  " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
				//拨零位数
				String blws=(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001)!=null)&&(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length()>0)?
						 this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001):"8";	

				//进位方式
				String jwfs=(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002)!=null)&&(this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length()>0)?
						 this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002):VocabularyConsts.JW_ROUND;
				
				PreparedStatement pst = null;
				
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
				try{
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL); //C_NAV_TYPE
					pst.setString(2, AssetItemsConsts.DWJZ); //C_KEY_CODE
					pst.setString(3, "今日单位净值");//C_KEY_NAME
					pst.setString(4, "901");//C_KM_CODE
					pst.setString(5, port);//经分组合代码
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, port);
					pst.setDate(8, sqlAssetStatsDate);
					
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					DBUtils.cleanUp(rs, pst);
					setInnoClsNAV(pojoList);
					pojoList = setMultiCurrencyNAV(pojoList);
					getAllPortCls(pojoList);
					List<AssetStatsPojo> pojoLast = sortListByPortCls(pojoList);
					PortParameter portParam = new PortParameter();
					IndexManage indexManage = null;
					List<AssetStatsPojo> tempAssets = null;
					Map<String, HashMap<String, Double>> algoResults= new HashMap<String, HashMap<String, Double>>();	
					IJythonFactoryWrap jythonService =
						(IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
					for (AssetStatsPojo pojo : pojoLast) {
						tempAssets = new ArrayList<AssetStatsPojo>();
						String clsPortCode = "";
						double douDwjz = 0;
						// The class code is the part of the subject code after the first
						// underscore. The queries only keep codes that contain an underscore.
						clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						portParam.setDbConn(conn);
						indexManage = portParam.queryIndexManage(port, clsPortCode, "DWJZCLS");
						String algorithmCode = null;
						if (indexManage != null) {
							algorithmCode = indexManage.getC_DATA_SOURCE();
						}
						// A configured algorithm overrides the SQL value. The results of one
						// algorithm run are cached per class, so other classes sharing that
						// algorithm code reuse them without calling the Jython service again.
						if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
							if (algoResults.get(algorithmCode) != null
									&& algoResults.get(algorithmCode).containsKey(clsPortCode)) {
								douDwjz = algoResults.get(algorithmCode).get(clsPortCode);
							} else if (indexManage.getC_DATA_TYPE().equals("ALGO_FIX")) {
								douDwjz = Double.valueOf(algorithmCode);
							} else {
								HashMap<String, Object> map = new HashMap<String, Object>();
								IndexPojo indexPojo = new IndexPojo();
								indexPojo.setC_PORT_CLS_CODE(clsPortCode);
								indexPojo.setC_INDEX_CODE(indexManage.getC_INDEX_CODE());
								map.put("portCode", port);
								map.put("actDate", assetStatsDate);
								map.put("index", indexPojo);
								douDwjz = jythonService.executeAlgo(algorithmCode, map, conn);
								// The cache is filled from indexPojo, which the algorithm
								// populates. The value returned directly is used only for the
								// class that triggered the run.
								algoResults.put(algorithmCode, indexPojo.getResults());
							}
							pojo.setValueRate(douDwjz);
						}
						tempAssets.add(pojo);
						String blwscls = getClsParam(ParamsConsts.SV_JD_DWJZ_001, clsPortCode, blws);
						String jwfscls = getClsParam(ParamsConsts.SV_JD_DWJZ_002, clsPortCode, jwfs);
						tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets, YssFun.toInt(blwscls), jwfscls, "");
						List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
						// Rows whose rounded value is non-numeric or exactly zero are dropped, so
						// a zero unit net value is never stored.
						if (tempAssets != null) {
							for (AssetStatsPojo assetPojo : tempAssets) {
								if (YssFun.isNumeric(assetPojo.getKmName())) {
									if (0d != YssFun.toNumber(assetPojo.getKmName())) {
										lstList.add(assetPojo);
									}
								}
							}
						}
						saveAssetStatsData(lstList);
					}
					
					PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);

					// One prepared statement is reused for every class, and its 11 parameters are
					// rebound on each pass.
					pst = conn.prepareStatement(getUpdateDwjzSql());
					for (AssetStatsPojo pojo : pojoLast) {
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						PortCls clsPort = portClsCache.getCacheByPortAndPortCls(port,  clsPortCode);
						String thclsPort = getClsParam(ParamsConsts.SV_ZB_FJFESK, clsPortCode, "default");
						// A class configured with a counterpart class gets the update only when
						// both classes use SYFP_JZ income distribution. If the counterpart is
						// missing from the cache, thCls is null and the check throws.
						if(thclsPort!=null&&!"default".equals(thclsPort)){
							PortCls thCls = portClsCache.getCacheByPortAndPortCls(port,  thclsPort);
							if("SYFP_JZ".equals(thCls.getC_DV_INC_DIS())&&"SYFP_JZ".equals(clsPort.getC_DV_INC_DIS())){
								int idx = 1;
								pst.setString(idx++, port);
								pst.setString(idx++, thclsPort);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, AssetItemsConsts.DWJZ);
								pst.setString(idx++, port);
								pst.setString(idx++, clsPortCode);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, AssetItemsConsts.DWJZ);
								pst.setDate(idx++, sqlAssetStatsDate);
								pst.setString(idx++, port);
								pst.setString(idx++, clsPortCode);
								pst.executeUpdate();
							}
						}
						
					}
				  
					logger.debug("插入合计项-单位净值_分级组合"+(pojoLast == null ? 0 : pojoLast.size())+"条记录");
				
				}
				catch(SQLException e){
					logger.log("统计分析_指标计算：单位净值_分级组合计算出错",e);
					throw e;
				}
				finally{
					DBUtils.cleanUp(rs, pst);
				}
		}
	}
}
