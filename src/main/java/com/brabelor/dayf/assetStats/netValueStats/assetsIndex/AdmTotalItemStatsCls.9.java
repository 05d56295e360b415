package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AdmTotalItemStatsCls extends AbAssetStats {

	/**
	 * 统计组合
	 */
	private String port = null;
	/**
	 * 统计业务日期
	 */
	private Date assetStatsDate = null;
	private String clsPort = null;
	private List<PortCls> clsPortLis = null;

	/**
	 * "KFPSY"可分配收益计算口径处理
	 * 
	 * @param pojoList
	 */
	public List<AssetStatsPojo> beforeKfpsySaveOper(
			List<AssetStatsPojo> pojoList, List<AssetStatsPojo> pojoList3) {
		List<AssetStatsPojo> pojoList2 = null;
		try {
			pojoList2 = new ArrayList<AssetStatsPojo>();
			// 可分配收益计算口径：当年负出时是否处理
			PortParameter parameter = new PortParameter();
			parameter.setDbConn(conn);
			// 单位可分配收益
			if (pojoList != null) {
				// The pattern keeps at most five decimals and drops trailing zeros. For example,
				// 0.1234567 is formatted as "0.12346".
				DecimalFormat df = new DecimalFormat("#.#####");
				for (AssetStatsPojo assetStatsPojo : pojoList) {
					String portClsCode = "";
					// The share class code is the text after the first underscore of the km code,
					// so "922_A" gives "A". A code with no underscore leaves the class code empty
					// when the parameters are looked up.
					if (null != assetStatsPojo.getKmCode()
							&& -1 != assetStatsPojo.getKmCode().indexOf("_")) {
						portClsCode = assetStatsPojo.getKmCode().substring(
								assetStatsPojo.getKmCode().indexOf("_") + 1,
								assetStatsPojo.getKmCode().length());
					}
					double kfpsy = 0;
					String valueP = parameter.queryStatsParam(port,
							portClsCode, "SV_ZB_KFPSY",
							assetStatsDate);
					String valueP2 = parameter.queryStatsParam(port,
							portClsCode, "SV_ZB_KFPSYJF",
							assetStatsDate);
					if (pojoList3 != null) {
						for (AssetStatsPojo assetStatsPojo3 : pojoList3) {
							if (assetStatsPojo.getKeyName().equals(
									assetStatsPojo3.getKeyName())) {
								// A matching reference row's value is subtracted from kfpsy,
								// except when that value is negative and SV_ZB_KFPSYJF is "0". In
								// that case the negative amount is ignored. Each matching row is
								// applied once, so duplicate key names subtract more than once.
								if (Double.parseDouble(assetStatsPojo3
										.getKmName()) < 0
										&& valueP2.equals("0")) {
								} else
									kfpsy = kfpsy - Double
											.parseDouble(assetStatsPojo3
													.getKmName());
							}
						}
					}
					// The row's own value is added after all subtractions. For example, an own
					// value of 1.5 and reference values 0.4 and -0.2 with SV_ZB_KFPSYJF "1" give
					// 1.5 - 0.4 + 0.2 = 1.3. With "0", the -0.2 is skipped and the result is 1.1.
					kfpsy = kfpsy + Double.parseDouble(assetStatsPojo.getKmName());
					// 可分配收益计算口径：当年负处理为"1"且计算结果小于0时，单位可分配数据置零
					if (!StringUtil.IsNullOrEmptyT(valueP)
							&& valueP.equals("1") && kfpsy < 0) {
						assetStatsPojo.setKmName("0.00");
						assetStatsPojo.setValueRate(0.0);
					} else {
						// Only KFPSY rows have their rate rounded to four places. Every other key
						// keeps the unrounded value.
						if (assetStatsPojo.getKeyCode().equals("KFPSY")) {
							assetStatsPojo.setKmName(StatsUtil
									.buildValue(df.format(kfpsy)));
							assetStatsPojo.setValueRate(YssD.round(kfpsy, 4));
						} else {
							assetStatsPojo.setKmName(StatsUtil.buildValue(df
									.format(kfpsy)));
							assetStatsPojo.setValueRate(kfpsy);
						}
					}
					pojoList2.add(assetStatsPojo);
				}

				return pojoList2;
			}
		} catch (Exception e) {
			logger.log("统计分析_指标计算：可分配收益保存前验证出错", e);
		}
		return pojoList2;
	}

	/**
	 * DWKFPSY
	 * 
	 * @throws Exception
	 */
	public void dwKfpsyOper() throws Exception {
		// This runs only for graded portfolios that are neither currency nor innovation types.
		if (!(ActUtil.isClssPort_Curry(port) || ActUtil.isClssPort_Innovation(port) || !ActUtil.isClssPort(port))) {

			PreparedStatement pst = null;
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			List<AssetStatsPojo> pojoList2 = null;

			if (statsParams == null) {
				String errorDesc = "核算综合参数map为空";
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog(errorDesc);
				throw new YssException(errorDesc);
			}
			// The precision defaults to 2 decimals and the mode to rounding, unless SV_JD_DWSY_001
			// or SV_JD_DWSY_002 holds a non-blank value.
			String blws = "2";
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_DWSY_001) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_001).trim().length() > 0) {
				blws = statsParams.get(ParamsConsts.SV_JD_DWSY_001);
			}
			if (statsParams.get(ParamsConsts.SV_JD_DWSY_002) != null && statsParams.get(ParamsConsts.SV_JD_DWSY_002).trim().length() > 0) {
				jwfs = statsParams.get(ParamsConsts.SV_JD_DWSY_002);
			}

			// The unit value per class is the sum of KFPSY divided by the sum of SSZB. SSZB comes
			// from TOTAL rows, and a zero amount counts as 1, so a class with a zero share count
			// divides by 1 and not 0. Child classes are rolled up to their parent through
			// C_PORT_CLS_CODE_P, and groups whose SSZB sum is 0 are dropped by HAVING. SUBSTR from
			// position 5 assumes a four-character prefix such as "922_".
			String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, "
					+ "0 N_VA_PRICE, SUM(KFPSY)/SUM(SSZB) N_VA_RATE , "
					+ "0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV, "
					+ "0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, "
					+ "? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, "
					+ "SUM(KFPSY)/SUM(SSZB) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE "
					+ "FROM ( "
					+ "SELECT  C_PORT_CODE, SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE,"
					+ "N_VA_RATE AS KFPSY,0 AS SSZB "
					+ "FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? "
					+ "AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL_ALL' "
					+ "AND A.C_KEY_CODE = 'KFPSY' AND INSTR(A.C_KM_CODE,'_') > 0 "
					
					+ " UNION ALL "
					+ " select B.C_PORT_CODE, NVL(CLSB.C_PORT_CLS_CODE_P,B.C_PORT_CLS_CODE) as C_PORT_CLS_CODE,SUM(KFPSY),"
					+ "sum(SSZB)as SSZB from ( "
					+ "  SELECT  C_PORT_CODE, SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS KFPSY,"
					+ "DECODE(A.N_AMOUNT,0,1,A.N_AMOUNT) AS SSZB "
					+ "FROM T_R_FR_ASTSTAT A "
					+ "  WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?"
					+ " AND A.C_NAV_TYPE = 'TOTAL' "
					+ "AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0) B "
					+ "LEFT join (SELECT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 "
					+ "AND A.C_PORT_CODE = ? AND ? "
					+ "BETWEEN A.D_TO_LIST AND A.D_OFF_LIST "
					+ " and C_PORT_CLS_CODE_P != '[root]' ORDER BY C_DV_NETTING, c_dv_port_cls) CLSB  on B.C_PORT_CLS_CODE = "
					+ "CLSB.C_PORT_CLS_CODE GROUP BY B.C_PORT_CODE, NVL(CLSB.C_PORT_CLS_CODE_P,B.C_PORT_CLS_CODE)) "

					+ " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE "
					+ " HAVING SUM(SSZB)<>0 ";
			try {
				pst = conn.prepareStatement(kfpsySql);
				java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
				// The parameter order must follow the placeholders in the SQL: navigation type,
				// key code, key name and km code come first, then port and date for each of the
				// three subqueries.
				pst.setString(1, AssetItemsConsts.TOTAL_ALL);
				pst.setString(2, AssetItemsConsts.DWKFPSY);
				pst.setString(3, "单位可分配收益");
				pst.setString(4, "922");
				pst.setString(5, port);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, port);
				pst.setDate(8, sqlAssetStatsDate);
				pst.setString(9, port);
				pst.setDate(10, sqlAssetStatsDate);
				rs = pst.executeQuery();

				// 封装资产统计对象
				pojoList = this.setEntity(rs);
				// A null reference list means no subtraction takes place. Only the zeroing rule
				// for negative values and the formatting are applied.
				pojoList2 = beforeKfpsySaveOper(pojoList, null);
				// 构造合计项
				pojoList2 = StatsUtil.convertTotalAllAssetPojos(pojoList2,
						YssFun.toInt(blws), jwfs, "");

				// Only SQLException is logged here before it is rethrown. Other exceptions
				// propagate without being logged.
				saveAssetStatsData(pojoList2);
				logger.debug("插入合计项-单位可分配收益_分级组合"
						+ (pojoList2 == null ? 0 : pojoList2.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：单位可分配收益_分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	 /**
	  * The date range is open at the start and closed at the end: beginDate < D_EXR <= endDate.
	  * The method returns null, not an empty map, when no rows match. Rows are in ascending date
	  * order, and a repeated date keeps the last value read.
	  */
	 public LinkedHashMap<Date, Double> queryAssetEquity(Date beginDate, Date endDate,String qyType ,String portCls)
			 throws SQLException, YssException{
		 LinkedHashMap<Date, Double> qyInfo = null;
		 PreparedStatement pst = null;
		 ResultSet rs = null;
		 String sql = "";
		 try {
			 sql = "SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1"
					+ " AND D_EXR > ? AND D_EXR <= ? "
					+ " AND C_PORT_CODE = ? " 
					+ " AND C_DS_CODE = ? AND C_PORT_CLS_CODE = ? ORDER BY D_EXR ASC";
			 pst = conn.prepareStatement(sql);
			 pst.setDate(1, YssFun.toSqlDate(beginDate));
			 pst.setDate(2, YssFun.toSqlDate(endDate));
			 pst.setString(3, port);
			 pst.setString(4, qyType);
			 pst.setString(5, portCls);
			 rs = pst.executeQuery();
			 while (rs.next()){
				 if (qyInfo == null){
					 qyInfo = new LinkedHashMap<Date, Double>();
				 }
				 qyInfo.put(rs.getDate("D_EXR"),rs.getDouble("N_UNIT_MONEY_AT"));
			 }
			 return qyInfo;
		 }catch (SQLException e) {
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		 
	 }

	/**
	 * 构建资产统计对象
	 * 
	 * @param rs
	 * @return 资产统计对象
	 * @throws Exception
	 */
	private List<AssetStatsPojo> setEntity(ResultSet rs) throws Exception {
		// clsPortLis must be set before this call, or building the lookup map throws a
		// NullPointerException.
		List<AssetStatsPojo> assetPojos = new ArrayList<AssetStatsPojo>(); // 资产项目统计对象集
		

		AssetStatsPojo onePojo = null; // 单行统计对象

		String clsPortCode = "";
		PortCls clsPort = null;
		// 按分级组合代码索引分级组合信息
		HashMap<String, PortCls> map = new HashMap<String, PortCls>();

		for (int i = 0; i < clsPortLis.size(); i++) {
			map.put(clsPortLis.get(i).getC_PORT_CLS_CODE(), clsPortLis.get(i));
		}

		try {
			while (rs.next()) {
				String kmName = rs.getString("C_KM_NAME");
				String type = rs.getString("C_NAV_TYPE");
				String keyCode = rs.getString("C_KEY_CODE");
				//单位净值，可分配收益 ，让为0也入库
				if ((!AssetItemsConsts.TOTAL_ALL.equals(type) || AssetItemsConsts.DWJZ.equals(keyCode) || AssetItemsConsts.DWKFPSY.equals(keyCode)
						|| AssetItemsConsts.LJPXJE.equals(keyCode) || AssetItemsConsts.RJZZZL.equals(keyCode))
						|| !(YssFun.isNumeric(kmName) && 0D == YssFun.toNumber(kmName)))  {

					onePojo = new AssetStatsPojo();
					clsPortCode = rs.getString("C_PORT_CLS_CODE");
					clsPort = map.get(clsPortCode);
					// Classes missing from clsPortLis are looked up in the cache. When both miss,
					// the class name is left empty in the key name.
					if (clsPort == null) {
						PortClsCache portClsCache = (PortClsCache) CacheManager
								.getInstance().getCache(CacheGroup.PORTCLS);
						clsPort = portClsCache.getCacheByPortAndPortCls(port,
								clsPortCode);
					}

					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType(type);
					onePojo.setWay(rs.getInt("N_WAY"));
					onePojo.setValuePrice(rs.getDouble("N_VA_PRICE"));
					onePojo.setValueRate(rs.getDouble("N_VA_RATE"));
					onePojo.setAmount(rs.getBigDecimal("N_AMOUNT"));
					onePojo.setOrigCost(rs.getDouble("N_ORIG_COST"));
					onePojo.setOrigMarketValue(rs.getDouble("N_ORIG_MV"));
					onePojo.setOrigIncreaseValue(rs.getDouble("N_ORIG_IV"));
					onePojo.setPortCost(rs.getDouble("N_PORT_COST"));
					onePojo.setPortMarketValue(rs.getDouble("N_PORT_MV"));
					onePojo.setPortIncreaseValue(rs.getDouble("N_PORT_IV"));
					onePojo.setKeyCode(keyCode);
					onePojo.setPortCls(clsPortCode);
					onePojo.setPortCls(clsPortCode);
					onePojo.setKeyName(new StringBuilder("－－")
							.append(rs.getString("C_KEY_NAME")).append("其中[")
							.append(clsPortCode).append("][")
							.append(clsPort!=null ? clsPort.getC_PORT_CLS_NAME() : "")
							.append("]").toString());
					// The km code becomes the query's km code plus "_" plus the class code.
					// beforeKfpsySaveOper later splits on this underscore.
					onePojo.setKmCode(new StringBuilder(String.valueOf(rs.getString("C_KM_CODE")))
							.append("_").append(clsPortCode).toString());
					onePojo.setKmName(StatsUtil.buildValue(kmName));
					onePojo.setKmClass(rs.getString("C_DV_KM_CLS"));
					onePojo.setCury(rs.getString("C_DC_CODE"));
					assetPojos.add(onePojo);
				}
			}
			return assetPojos;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：根据查询结果集封装资产统计对象出错", e);
		}
		return assetPojos;
	}

	/**
	 * 设置创新型组合分级净值
	 * 
	 * @param pojoList
	 * @throws Exception
	 */
	private void setInnoClsNAV(List<AssetStatsPojo> pojoList) throws Exception {
		AssetStatsPojo onePojo = null;
		if (!ActUtil.isClssPort_Innovation(port)) {
			return;
		}

		// When the list is empty, a zero DWJZ row is added for each class whose listing period
		// covers the statistics date, with both ends inclusive.
		if (pojoList.size() == 0) { // 列表为空时，按当日有效的分级组合补充单位净值记录
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);

			List<PortCls> protClsList = portParameter.queryPortCls(port,
					assetStatsDate);
			List<PortCls> portClsList_temp = new ArrayList<PortCls>();
			for (PortCls pc : protClsList) {
				if (!pc.getD_TO_LIST().after(assetStatsDate)
						&& !pc.getD_OFF_LIST().before(assetStatsDate)) {
					portClsList_temp.add(pc);
				}
			}
			protClsList = portClsList_temp;

			for (PortCls portCls : protClsList) {
				onePojo = new AssetStatsPojo();

				onePojo.setAssetStatsDate(assetStatsDate);
				onePojo.setPort(port);
				onePojo.setType("TOTAL_ALL");
				onePojo.setWay(0);
				onePojo.setValuePrice(0D);
				onePojo.setValueRate(0D);
				onePojo.setAmount(0D);
				onePojo.setOrigCost(0D);
				onePojo.setOrigMarketValue(0D);
				onePojo.setOrigIncreaseValue(0D);
				onePojo.setPortCost(0D);
				onePojo.setPortMarketValue(0D);
				onePojo.setPortIncreaseValue(0D);
				onePojo.setKeyCode("DWJZ");
				onePojo.setKeyName(new StringBuilder("－－单位净值")
						.append("其中[")
						.append(portCls.getC_PORT_CLS_CODE())
						.append("][")
						.append(portCls.getC_PORT_CLS_NAME()).append("]")
						.toString());
				// The "901_" prefix keeps the class code recoverable by the underscore split in
				// the loop below.
				onePojo.setKmCode(new StringBuilder("901_")
						.append(portCls.getC_PORT_CLS_CODE()).toString());
				onePojo.setKmClass(" ");
				onePojo.setKmName("0");
				onePojo.setCury(" ");

				pojoList.add(onePojo);
			}
		}

		// 按分级组合配置的算法计算单位净值
		IJythonFactoryWrap jythonService = (IJythonFactoryWrap) YssServiceFactory
				.getInstance().createService(IJythonFactoryWrap.class);
		double douDwjz = 0D;
		String algorithmCode;
		String clsPortCode;
		PortCls clsPort;
		for (AssetStatsPojo pojo : pojoList) {
			clsPortCode = "";
			douDwjz = 0D;

			clsPortCode = pojo.getKmCode().substring(
					pojo.getKmCode().indexOf("_") + 1);

			PortClsCache portClsCache = (PortClsCache) CacheManager
					.getInstance().getCache(CacheGroup.PORTCLS);
			clsPort = portClsCache.getCacheByPortAndPortCls(port, clsPortCode);
			// The cache must hold every class code found in the list, or this dereference throws.
			// Rows whose class has no algorithm code keep their existing rate.
			algorithmCode = clsPort.getC_ALGO_CODE();
			if (algorithmCode != null && !"".equals(algorithmCode.trim())) {
				HashMap<String, Object> algoParam = new HashMap<String, Object>();
				algoParam.put("clsPort", clsPort);
				algoParam.put("portCode", port);
				algoParam.put("actDate", pojo.getAssetStatsDate());
				algoParam.put("portCode4Grade", clsPort.getC_PORT_CLS_CODE());
				douDwjz = jythonService.executeAlgo(algorithmCode, algoParam,
						conn);
				pojo.setValueRate(douDwjz);
			}
		}

	}
}
