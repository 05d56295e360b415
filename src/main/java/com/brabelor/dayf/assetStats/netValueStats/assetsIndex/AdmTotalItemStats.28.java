package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {
	/**组合代码*/
	private String port = null;
	/**资产核算日期*/
	private Date assetStatsDate = null;
	
	/**
	 * 计算清算款(科目代码:ZQQSK)的数据-->从资产统计表取数据
	 * <p>按市场和核算项目分组的清算款加上对应市场的预收估计公允变动后,
	 * 非负值计入资产类,负值计入负债类;核算项目为ZQQSK_KTTD_GYBD的只统计余额.</p>
	 * @param strType
	 * 	ZCL:资产类,其他取负债类(负值的绝对值).
	 * @return
	 * 	返回由成本,市值,余额成对组成的map对象
	 */
	private HashMap<String, Double> calcQskByMktAndDai(String strType){
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			// Map iteration order is unspecified, but the totals are plain sums, so the order does
			// not change the result beyond floating rounding.
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = getQskByMktAndDai();
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for(List<String> mktAndDai : qskMktMap.keySet()){
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDai);
				//ZQQSK_KTTD_GYBD项目不统计成本和市值
				if(mktAndDai != null && !mktAndDai.isEmpty() && mktAndDai.get(1).equals("ZQQSK_KTTD_GYBD")) {
					
				}else {
					if(qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap) >= 0) {
						N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
					}else {
						N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
					}
					if(qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap) >= 0) {
						N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
					}else {
						N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
					}
				}

				// The balance is accumulated for every item, including ZQQSK_KTTD_GYBD, whose cost
				// and market value are skipped above.
				if(qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}

				//核算综合参数为空时报错
				if(statsParams == null) {
					detailLog.setBusiItemName("净值统计表");
					detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				if("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
						// The adjustment added per market in qskSubYsgjByMktAndDai is taken back
						// out of cost and balance here, but market value keeps it. With cost 1000
						// and adjustment 200, the asset total first gets 1200 and is then reduced
						// to 1000.
						if(mktAndDai.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDai.get(0))) {
							// The subtraction happens whether the adjusted amount went to the
							// asset or the liability total, so the asset total can drop below zero
							// for a market whose adjusted amount was negative.
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDai.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDai.get(0)));
						}
					}
				}
			}
			if("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			}else {
				// Negative sums are reported as positive liability amounts. For example, per-item
				// values of -50 and -30 give 80.
				N_PORT_COST_FZ = Math.abs(N_PORT_COST_FZ);
				N_PORT_MV_FZ = Math.abs(N_PORT_MV_FZ);
				N_PORT_IV_FZ = Math.abs(N_PORT_IV_FZ);
				qskMap.put("N_PORT_COST", N_PORT_COST_FZ);
				qskMap.put("N_PORT_MV", N_PORT_MV_FZ);
				qskMap.put("N_PORT_IV", N_PORT_IV_FZ);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return qskMap;
	}
	/***
	 * 计算清算款(科目代码:ZQQSK)的数据-->从库存取数据
	 * @param strType
	 * 	ZCL:资产类,其他取负债类(负值的绝对值).
	 * @return
	 * 	返回由成本,市值,余额成对组成的map对象
	 */
	private HashMap<String, Double> calcQskByMktAndDaiStock(String strType){
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = getQskByMktAndDaiStock();
			HashMap<String, Double> ysgjMap = getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for(List<String> mktAndDai : qskMktMap.keySet()){
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDai);
				if(qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ, qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDai, moneyMap, ysgjMap));
				}
				if(qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ, qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDai, moneyMap, ysgjMap));
				}
				if(qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap) >= 0) {
					N_PORT_IV = YssD.add(N_PORT_IV, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDai, moneyMap, ysgjMap));
				}
				// statsParams is not null-checked on this path. A null value throws, the catch
				// below logs a warning, and an empty map is returned.
				if("ZCL".equalsIgnoreCase(strType)) {
					if(statsParams.get("SV_ZB_WFZJZC") != null && statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {
						if(mktAndDai.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDai.get(0))) {
							N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDai.get(0)));
							N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDai.get(0)));
						}
					}
				}
			}
			if("ZCL".equalsIgnoreCase(strType)) {
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
			}else {
				N_PORT_COST_FZ = Math.abs(N_PORT_COST_FZ);
				N_PORT_MV_FZ = Math.abs(N_PORT_MV_FZ);
				N_PORT_IV_FZ = Math.abs(N_PORT_IV_FZ);
				qskMap.put("N_PORT_COST", N_PORT_COST_FZ);
				qskMap.put("N_PORT_MV", N_PORT_MV_FZ);
				qskMap.put("N_PORT_IV", N_PORT_IV_FZ);
			}
		}catch(Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("执行 calcQskByMktAndDaiStock出错"+e.getMessage());
			e.printStackTrace();
		}
		return qskMap;
	}
	/**
	 * 根据投资市场和核算项目分组统计资产统计表中的清算款的数据(科目代码:ZQQSK)
	 * @return
	 * 返回由投资市场和核算项目为key,成本,市值,余额组合成的map对象
	 * 	key			--->	[C_MKT_CODE, C_DAI_CODE]
	 * 	value,key	--->	'N_PORT_COST':组合成本  'N_PORT_MV':组合市值  'N_PORT_IV':组合余额
	 * @throws SQLException 
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndDai() throws SQLException{
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// N_WAY supplies the direction sign, so each sum is a net signed amount per market and
		// item. NVL turns an all-null group into 0.
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE, A.C_DAI_CODE ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
		buffer.append(" GROUP BY A.C_MKT_CODE, A.C_DAI_CODE ");
		try{
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDai = new ArrayList<String>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDai.add(rs.getString("C_MKT_CODE"));
				mktAndDai.add(rs.getString("C_DAI_CODE"));
				// The key is a List, so its equality is by content, and each market/item pair
				// appears once, as the GROUP BY guarantees.
				qskMap.put(mktAndDai, tempMap);
			}
		}catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取清算款，根据市场和核算项目分组出错"+e.getMessage());
			e.printStackTrace();
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	/**
	 * 根据投资市场和核算项目分组统计库存表中的清算款的数据(科目代码:ZQQSK)
	 * @return
	 * 返回由投资市场和核算项目为key,成本,市值,余额组合成的map对象
	 * 	key			--->	[C_MKT_CODE, C_DAI_CODE]
	 * 	value,key	--->	'N_PORT_COST':组合成本  'N_PORT_MV':组合市值  'N_PORT_IV':组合余额(恒为0)
	 * @throws SQLException 
	 */
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndDaiStock() throws SQLException{
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		java.sql.Date stockDate = null;
		GroupCondition group = new GroupCondition();
		try {
			group.addField("C_MKT_CODE");
			group.addField("C_DAI_CODE");
			// The stock date can differ from the statistics date. The parameter order below has to
			// match the placeholder order in the SQL that the wrapper generates.
			stockDate = AdmStockStats.getStatsStockDate(conn, port, assetStatsDate);
	        sql = StockStatsSqlWrapper.getCommonStockStatsSql(group," AND a.C_DAI_CODE LIKE 'ZQQSK%' AND A.C_DV_KM_CLS = 'KC_GT' ");
	        
	        // There are eight bind values in a fixed sequence of port, stock date and statistics
	        // date. Changing the extra condition or the group fields must keep the count and order
	        // in step with the generated SQL.
	        Object[] params = new Object[] {
	                port,        
	                stockDate,    
	                port,    
	                stockDate,    
	                assetStatsDate,    
	                port,    
	                stockDate,
	                assetStatsDate
	        };
	        pst = QueryRunner.preparedStatement(conn, sql, params);
	        logger.debug(SqlWrapper.getExecutableSql(sql, params));
	        rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDai = new ArrayList<String>();
				// Stock rows carry a single money amount, so cost and market value are equal and
				// the balance is always 0.
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_MONEY"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MONEY"));
				tempMap.put("N_PORT_IV", 0d);
				mktAndDai.add(rs.getString("C_MKT_CODE"));
				mktAndDai.add(rs.getString("C_DAI_CODE"));
				qskMap.put(mktAndDai, tempMap);
			}
		}catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("根据组合代码,日期,查询条件获取核算项目的余额数据时失败"+e.getMessage());
			logger.log("根据组合代码,日期,查询条件获取核算项目的余额数据时失败!",e);
			// SQL errors are rethrown after logging. The caller's catch then turns them into an
			// empty result.
			throw e;
		} catch (YssException e) {
			e.printStackTrace();
		}finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return qskMap;
	}
	/**
	 * 获取清算款金额,核算项目为ZQQSK且该市场有预收估计公允变动时加上其金额
	 * @param field
	 * @param mktAndDai
	 * @param moneyMap
	 * @param ysgjMap
	 * @return
	 * 	ysgjMap为空时返回0
	 */
	private double qskSubYsgjByMktAndDai(String field,List<String> mktAndDai,HashMap<String, Double> moneyMap,HashMap<String, Double> ysgjMap) {
        if(ysgjMap != null) {
            // The ZQQSK adjustment applies only when the item code is exactly "ZQQSK"; codes such
            // as ZQQSK_KTTD_GYBD keep their own amount. With a stock amount of -300 and a market
            // adjustment of 500, the result is 200.
            if(ysgjMap.containsKey(mktAndDai.get(0)) && mktAndDai.get(1).equals("ZQQSK")) {
                return moneyMap.get(field) + ysgjMap.get(mktAndDai.get(0));
            }else {
                return moneyMap.get(field);
            }
        }else {
            // A null ysgjMap makes every field 0, so nothing is added to either the asset or the
            // liability totals.
            return 0;
        }
	}
}
