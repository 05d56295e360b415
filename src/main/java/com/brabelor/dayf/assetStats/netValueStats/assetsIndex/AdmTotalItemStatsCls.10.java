package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.func.algo.Act_Algorithm;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wltea.expression.ExpressionEvaluator;

/**
 * 统计分析-指标计算：分级基金的净值、单位净值统计。
 * 业务逻辑：
 * 1、获得综合参数--单位净值 ，统计小数位数。
 * 2、分级表查询存在分级代码的基金
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
	private String port = null; // 组合代码
	private Date assetStatsDate = null; // 统计日期

	public HashMap<String, String> eRExpressions = new HashMap<String, String>();

	/**
	 * 通过分级表计算各个分级基金净值
	 * @return 分级代码与分级净值的映射
	 * @throws SQLException
	 */

	private Map<String, Double> getInnoFjJz() throws SQLException {
		Map<String, Double> protMvMap = null;
		PreparedStatement pst = null, pstTemp = null;
		ResultSet rs = null, rsTemp = null;
		String sql = "";
		String algorithmCode = "";//算法代码
		double douFjJz = 0;
		double douFjNAV = 0;
		double douZjz = 0;
		double douSumFjJz = 0;
		double douSsZb = 0;
		try {
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw (new YssException("核算综合参数map为空"));
			}
			String blws = statsParams.get(ParamsConsts.SV_JD_DWJZ_001) == null
					|| statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim()
					.length() <= 0 ? "8"
					: statsParams.get(ParamsConsts.SV_JD_DWJZ_001);
			int intblws = YssFun.toInt(blws);
			String jwfs = statsParams.get(ParamsConsts.SV_JD_DWJZ_002) == null
					|| statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim()
					.length() <= 0 ? VocabularyConsts.JW_ROUND : statsParams
					.get(ParamsConsts.SV_JD_DWJZ_002);
			Act_Algorithm actAlg = new Act_Algorithm();
			sql =
					" SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,B.NROW FROM T_P_AA_PORT_CLS A LEFT JOIN (SELECT COUNT(C.C_PORT_CLS_CODE) AS NROW  FROM T_P_AA_PORT_CLS C WHERE C.N_CHECK_STATE = 1 AND C.C_PORT_CODE = ?) B ON 1 = 1 WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ?  ORDER BY A.C_DV_NETTING,A.C_PORT_CLS_CODE ";
			actAlg.setCon(conn);
			pst = conn.prepareStatement(sql);
			pst.setString(1, port);
			pst.setString(2, port); 
			rs = pst.executeQuery();
			IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
					.getInstance().createService(IJythonFactoryWrap.class);
		
			// protMvMap stays null when the port has no checked-in classes, and also when an
			// exception is logged before the first row, so callers must handle a null return.
			while(rs.next()){  
				if (protMvMap == null) {
					protMvMap = new HashMap<String, Double>();
				} 
				Map<String, Object> map = null;
				// NROW is the count of checked-in classes for the port, joined onto every row, so
				// this branch runs only on the last row of the ordered result. That row gets the
				// total fund net value minus the sum of all earlier class values. For example,
				// with a total of 1,000,000.00 and earlier classes summing to 600,000.00, the last
				// class gets 400,000.00. The ORDER BY on C_DV_NETTING therefore decides which
				// class absorbs the remainder.
				if(rs.getRow()==rs.getInt("NROW")){
					douZjz = actAlg.getAssetsValue(port,assetStatsDate," ");//取总基金的资产净值
					douFjJz = YssD.add(douZjz, -douSumFjJz);
				}else{   // 取分级净值
					algorithmCode = rs.getString("C_ALGO_CODE"); //算法代码
					if (map == null) {
						map = new HashMap<String, Object>();
					}
					map.put("portCode", port);// 加入相关参数到map中
					map.put("portCls", rs.getString("C_PORT_CLS_CODE"));//分级代码
					map.put("actDate", assetStatsDate);
				    // With no algorithm code, douFjJz is not recomputed, so this class reuses the
				    // value from the previous row (or 0 on the first row). That value is still
				    // added to douSumFjJz.
				    if (algorithmCode != null && !"".equals(algorithmCode.trim())) {//调用计算分级单位净值的算法代码
				    	douFjNAV = jythonService.executeAlgo(algorithmCode, (HashMap) map,conn);
						  
						// A recorded share net value for a DAY_TYPE_CONV open day on the
						// statistics date replaces the algorithm result. When no row matches, the
						// algorithm result stands.
						sql =  "SELECT NVL(A.N_SHARE_NET,0) AS N_SHARE_NET FROM T_P_AA_PORT_CLS_SUB  A WHERE A.N_CHECK_STATE =1 AND  A.C_DV_PORT_CLS_DAY = 'DAY_TYPE_CONV' AND A.C_PORT_CODE = ? AND A.C_PORT_CLS_CODE= ? AND A.D_OPEN_DAY = ? ";
						pstTemp = conn.prepareStatement(sql);
						pstTemp.setString(1,port);		
						pstTemp.setString(2,rs.getString("C_PORT_CLS_CODE") );
						pstTemp.setDate(3,YssFun.toSqlDate(assetStatsDate));
						rsTemp = pstTemp.executeQuery();
						if(rsTemp.next()){
							douFjNAV= rsTemp.getDouble("N_SHARE_NET");
						}
						DBUtils.cleanUp(rsTemp, pstTemp);
						 
						douSsZb = AdmTempAssetStats.getTotalItemValue(conn, port,
								rs.getString("C_PORT_CLS_CODE"), assetStatsDate,
								AssetItemsConsts.TOTAL, "SSZB");
					    // The precision and rounding come from the general parameters read above,
					    // defaulting to 8 places and round-half-up. In the ZSFR branch, negatives
					    // use the non-truncating flag and non-negatives the truncating one, the
					    // reverse of the other branches for negatives.
					    if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) { //截断
							 douFjNAV = YssFun.roundIt(douFjNAV, intblws, true);
						} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {//直舍非入
							if (douFjNAV < 0) {
								douFjNAV = YssFun.roundIt(douFjNAV, intblws, false);
							} else {
								douFjNAV = YssFun.roundIt(douFjNAV, intblws, true);
							}
						} else { //其他情况都按四舍五入处理
							douFjNAV = YssFun.roundIt(douFjNAV, intblws, false);
						}
						// The class net value is the rounded unit value times the class's SSZB
						// total item, kept to two decimals in the accounting currency.
						douFjJz = YssFun.roundIt(YssD.mul(douFjNAV,douSsZb) ,2);// 核算币金额保留两位小数
				    }
					douSumFjJz += douFjJz;
				} 
				protMvMap.put(rs.getString("C_PORT_CLS_CODE"), douFjJz); 
			}
		}catch (Exception e) {
			logger.log("统计分析_指标计算：根据分级参数中配置的单位净值算法计算各个分级的净值出错",e);
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return protMvMap;
	}
	/**
	 * 处理多币种分级的单位净值：按分级币种的汇率调用分级算法或换算单位净值
	 * @param pojoList
	 * @return List<AssetStatsPojo> 包含多币种的单位净值
	 * @throws Exception
	 */
	private List<AssetStatsPojo> setMultiCurrencyNAV(List<AssetStatsPojo> pojoList) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = null;
		if (ActUtil.isClssPort_Curry(port)) {//多币种基金都应该做换汇
			getExchangeRateExpressions();
			if (pojoList != null) {
				IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
						.getInstance().createService(IJythonFactoryWrap.class);
				for (AssetStatsPojo pojo : pojoList) {
					Map<String, Object> map = null;
					String clsPortCode = "";
					String algorithmCode = "";
					String clsLevel = "";
					double clsRate = 0;
					double douDwjz = 0;
					// The class code is the part of the KM code after the first underscore. For
					// "901_A" this gives "A"; a code with no underscore is used whole.
					clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
					try {
						sql = " SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DC_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
						pst = conn.prepareStatement(sql);
						pst.setString(1, port);
						pst.setString(2, clsPortCode);
						rs = pst.executeQuery();
						if (rs.next()) {
							algorithmCode = rs.getString("C_ALGO_CODE"); // 算法代码
							clsLevel = rs.getString("C_DV_PORT_CLS_LEVEL"); // 分级级别
							clsRate = ComputeUtil.calcErExpr(eRExpressions.get(rs.getString("C_DC_CODE")));
						}
						// Only classes at level PCFT_FORE_CUR are re-run through their algorithm,
						// with the class currency's evaluated rate passed in as C_CURRENCYRATE.
						if (clsLevel.equalsIgnoreCase("PCFT_FORE_CUR")) {
							if (map == null) {
								map = new HashMap<String, Object>();
							}
							DBUtils.cleanUp(rs, pst);
							map.put("portCode", port);
							map.put("portCls", clsPortCode);
							map.put("actDate", pojo.getAssetStatsDate());
							map.put("C_CURRENCYRATE", clsRate);
							if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
								douDwjz = jythonService.executeAlgo(algorithmCode,(HashMap) map,conn);
								pojo.setValueRate(douDwjz);
							}
						}
					} catch (SQLException e) {
						logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
					} finally {
						DBUtils.cleanUp(rs, pst);
					}
				}
			} else {
				try {
					String commonAssetSql = " SELECT C_PORT_CODE, "
							+ "C_DC_CODE AS C_PORT_CLS_CODE, "
							+ "'TOTAL_ALL' C_NAV_TYPE, "
							+ "0 N_WAY, "
							+ "0 N_VA_PRICE, "
							+ "0 N_VA_RATE , "
							+ "0 N_AMOUNT, "
							+ "0 N_ORIG_COST, "
							+ "0 N_ORIG_MV , "
							+ "0 N_ORIG_IV, "
							+ "0 N_PORT_COST, "
							+ "0 N_PORT_MV , "
							+ "0 N_PORT_IV, "
							+ "'DWJZ' C_KEY_CODE, "
							+ "'单位净值' C_KEY_NAME, "
							+ "'901' C_KM_CODE, "
							+ "C_ALGO_CODE AS C_KM_NAME, "
							+ "' ' C_DV_KM_CLS, "
							+ "' ' C_DC_CODE  FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE = ? ";
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, port);
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
					for (AssetStatsPojo pojo : pojoList) {
						Map<String, Object> map = null;
						double douDwjz = 0;
						String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
						// Each class code here must have a rate expression for the statistics date
						// and port, otherwise the whole method fails.
						if (eRExpressions.get(clsPortCode) == null) {
							throw (new YssException("请先设置币种["+clsPortCode+"]的汇率!"));
						}
						if (map == null) {
							map = new HashMap<String, Object>();
						}
						DBUtils.cleanUp(rs, pst);
						map.put("portCode", port);
						map.put("actDate", pojo.getAssetStatsDate());
						map.put("C_CURRENCYRATE",ExpressionEvaluator.evaluate(eRExpressions.get(clsPortCode)));
						if (pojo.getKmName() != null && !"".equals(pojo.getKmName().trim())) {
							douDwjz = factory.executeAlgo(pojo.getKmName(),(HashMap) map,conn);
							pojo.setValueRate(douDwjz);
							pojo.setKmName(douDwjz + "");
						}
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
		}
		// This second pass runs for graded ports that are not RQFII, and can also run after the
		// multi-currency pass above. Here pojoList must be non-null, or the loop throws.
		if (ActUtil.isClssPort(port) && !ActUtil.isClssPort_Rqfii(port)) {
			getExchangeRateExpressions();
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			if (portCache == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("缓存获取失败");
				throw (new YssException("缓存获取失败"));
			}
			Port portTemp = portCache.getCacheByKey(port);
			String strCury = portTemp.getC_DC_CODE();
			for (AssetStatsPojo pojo : pojoList) {
				HashMap<String, Object> map = null;
				String algorithmCode = "";// 算法代码
				String strCuryCls = "";
				double clsRate = 0;
				double douDwjz = 0;
				String clsPortCode = pojo.getKmCode().substring(pojo.getKmCode().indexOf("_") + 1);
				try {
					sql = " SELECT A.C_PORT_CLS_CODE,A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DC_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1  AND A.C_PORT_CODE = ? AND C_PORT_CLS_CODE = ? ";
					pst = conn.prepareStatement(sql);
					pst.setString(1, port);
					pst.setString(2, clsPortCode);
					rs = pst.executeQuery();
					if (rs.next()) {
						algorithmCode = rs.getString("C_ALGO_CODE"); // 算法代码
						strCuryCls = rs.getString("C_DC_CODE");
					}
					DBUtils.cleanUp(rs, pst);
					// Classes priced in the port's own currency, or with no currency, keep their
					// value.
					if (strCuryCls.equalsIgnoreCase(strCury)) {
						continue;
					}   //仅处理分级币种与组合币种不同的分级
					if (strCuryCls.equalsIgnoreCase("")) {
						continue;
					}
					clsRate = ComputeUtil.calcErExpr(eRExpressions.get(strCuryCls));
					// A rate of 0 (for example, no expression for the class currency) leaves the
					// value unchanged rather than dividing by zero.
					if (clsRate != 0) {
						// With no algorithm code, the port-currency unit value is converted by
						// dividing by the class rate. For example, 1.2 at a rate of 6.0 gives 0.2.
						if ("".equalsIgnoreCase(algorithmCode) || algorithmCode==null) {
							pojo.setValueRate(pojo.getValueRate()/clsRate);
							continue;
						}
						if (map == null) {
							map = new HashMap<String, Object>();
						}
						map.put("portCode", port);// 加入相关参数到map中
						map.put("portCls", clsPortCode);
						// Unlike the multi-currency pass, this map passes the date as a
						// java.sql.Date and adds portCode4Grade.
						map.put("actDate", YssFun.toSqlDate(pojo.getAssetStatsDate()));
						map.put("C_CURRENCYRATE", clsRate);
						map.put("portCode4Grade", clsPortCode);
						if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
							IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory.getInstance().createService(IJythonFactoryWrap.class);
							douDwjz = factory.executeAlgo(algorithmCode,(HashMap) map,conn);
							pojo.setValueRate(douDwjz);
						}
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算：多币种单位净值处理出错",e);
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
			}
			return pojoList;
		}
		return pojoList;
	}
	// 获取汇率表达式
	private void getExchangeRateExpressions() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = " SELECT C_VAL_PR_CODE, C_RATE_EXPR FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = ? AND C_PORT_CODE = ? AND C_PR_TYPE = 'R' AND C_MKT_CODE=' '";
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(assetStatsDate));
			pst.setString(2, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				eRExpressions.put(rs.getString("C_VAL_PR_CODE"), rs.getString("C_RATE_EXPR"));
			}
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：获取汇率表达式出错",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 将分级后的分析统计表的列表按分级编号进行排序
	 * @throws SQLException
	 */
	private List<AssetStatsPojo> sortListByPortCls(List<AssetStatsPojo> pojoList)
			throws SQLException {// 根据分级编号对pojoList排序
		AssetStatsPojo onePojo = null;
		PortParameter portParameter = new PortParameter();
		portParameter.setDbConn(conn);
		// Only classes already listed and not yet liquidated on the statistics date are kept; both
		// boundary days count.
		List<PortCls> portClsList_temp = portParameter.queryPortClsByLiquid(
				port, assetStatsDate);
		List<PortCls> protClsList = new ArrayList<PortCls>();
		for (PortCls pc : portClsList_temp) {
			if (!pc.getD_TO_LIST().after(assetStatsDate)
					&& !pc.getD_LIQUID_DATE().before(assetStatsDate)) {
				protClsList.add(pc);
			}
		}

		// 处理当前合计列表为空的情况
		if (pojoList.size() == 0) {
			for (PortCls portCls : protClsList) {
				onePojo = new AssetStatsPojo();
				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType("TOTAL_ALL");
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
				onePojo.setKeyCode("DWJZ");
				onePojo.setKeyName("－－单位净值其中["
						+ portCls.getC_PORT_CLS_CODE() + "]["+portCls.getC_PORT_CLS_NAME()+"]");
				onePojo.setKmCode("901_" + portCls.getC_PORT_CLS_CODE());
				onePojo.setKmClass(" ");
				onePojo.setKmName("0");
				onePojo.setCury(" ");
				pojoList.add(onePojo);
			}
		}
		// 对分级集合进行排序
		Collections.sort(protClsList, new Comparator<PortCls>() {
			@Override
			public int compare(PortCls fristPortCls, PortCls secondPortCls) {
				int flag = fristPortCls.getC_DV_PORT_CLS().compareTo(
						secondPortCls.getC_DV_PORT_CLS());
				return flag;
			}
		});

		// 每个分级只取第一条匹配的记录
		List<AssetStatsPojo> lastAStatsPojos = new ArrayList<AssetStatsPojo>();
		for (PortCls portCls : protClsList) {
			for (AssetStatsPojo assetPojo : pojoList) {
				String clsPortCode = assetPojo.getKmCode().substring(
						assetPojo.getKmCode().indexOf("_") + 1);
				if (portCls.getC_PORT_CLS_CODE().equals(clsPortCode)) {
					lastAStatsPojos.add(assetPojo);
					break;
				}
			}
		}

		return lastAStatsPojos;
	}
}
