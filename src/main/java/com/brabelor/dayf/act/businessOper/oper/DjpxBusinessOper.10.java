package com.brabelor.dayf.act.businessOper.oper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分红派息中港互认等业务操作类
 */
public class DjpxBusinessOper extends AbEntityOper {
	
	/**
	 * 追溯处理中记录每个子资产分类净值
	 */
	private HashMap<String, Double> detailsNetWorth = null; // 明细子资产分类净值
	
	/**
	 * 追溯处理中按业务类型与证券缓存每个子资产分类净值结果
	 */
	private HashMap<String, HashMap<String, Double>> detailsNetWorthByDate = null;
	
	/**
	 * 追溯处理中记录每个子资产分类资产份额
	 */
	private HashMap<String, Double> detailsShare = null; // 明细子资产分类资产份额
	/**
	 * 投资组合下资产类别信息
	 * key - 投资组合资产类别代码
	 * value - 投资组合资产类别
	 */
	private HashMap<String, PortCls> portClsMap = null;

	/**
	 * 计算子资产分类净值 
	 * @param list
	 * @param isFh 是否分红派息 false or true
	 * @throws SQLException
	 * @throws YssException 
	 */
	private void getDetailsNetWorth(List<SecTradeEntity> list, boolean isFh) throws SQLException, YssException {
		Date DLbaseDate = new Date();	
		Date HKbaseDate = new Date();
		String TradeKind = isFh ? "FHPX" : "HLBS" ;
		for (SecTradeEntity trade : list) {
			// This local map shadows the field of the same name, so results reach callers only
			// through detailsNetWorthByDate.
			HashMap<String, Double> detailsNetWorth = new HashMap<String, Double>();
			boolean isDLPZR = false;
			boolean isXGPZR = false;
			String clsLevel = trade.getC_CLS_LEVEL();//资产类别级别
			try {
				// HK classes on the non-dividend path use the HLBS parameter, and other classes
				// use the _DL parameter. In either case PZR sets both base dates to the business
				// date. ZQSP_SG trades always take registration dates.
				if ("PCLC_HK".equals(clsLevel) && !isFh) {
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_HLBS_JSJZZBRQ")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						HKbaseDate = this.accDate;
						DLbaseDate = this.accDate;
						isXGPZR = true;
						isDLPZR = true;
					} else {
						HKbaseDate = getReg(trade,1);
						DLbaseDate = getReg(trade,2);
					}
				}else if(!isFh){
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_BS_JSJZZBRQ_DL")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {         //按参数设置决定以业务日期还是登记日期作为基准日
						HKbaseDate = this.accDate;
						DLbaseDate = this.accDate;
						isXGPZR = true;
						isDLPZR = true;
					}else{
						HKbaseDate = getReg(trade,1);
						DLbaseDate = getReg(trade,2);
					}
				}else if (isFh) {
					// Only i++ advances i when the HK date is read from the registration query, so
					// the DL lookup gets 2 in that case and 1 when the HK side uses the business
					// date. getReg ignores this argument, so both calls run the same query.
					int i = 1;
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ_XG")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						HKbaseDate = this.accDate;
						isXGPZR = true;
					} else {
						HKbaseDate = getReg(trade,i++);
					}
					if ("PZR".equals(actParams.actSummaryParams.get("AO_PX_FH_JSJZZBRQ")) && !"ZQSP_SG".equals(trade.getTradeDtCode())) {
						DLbaseDate = this.accDate;
						isDLPZR = true;
					} else {
						DLbaseDate = getReg(trade,i);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/**
			 * 子资产类别净值明细类别
			 */
			
            if (detailsNetWorthByDate == null) {
			    detailsNetWorthByDate = new HashMap<String, HashMap<String, Double>>();
            }
			// The cache key is TradeKind+secCode for dividends, and TradeKind+secCode+clsLevel
			// otherwise. This means dividend trades on the same security share one result whatever
			// their class level. A trade whose key is already cached is skipped, even though its
			// base dates may differ.
			if (detailsNetWorthByDate.containsKey("FHPX".equals(TradeKind) ? (TradeKind+trade.getSecCode()) 
					: (TradeKind+trade.getSecCode()+clsLevel))) {
				continue;
			} else {
			    HashMap<String, Double> numerator = calcClsPortSumItems(DLbaseDate,HKbaseDate,isDLPZR,isXGPZR); 
			    FjcpOper fjcp = new FjcpOper(this.port,this.accDate);
			    ArrayList<String> detailsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode("[root]", null,getDbConn());
			    if (detailsCode != null) {
			        // Only codes that appear in both the detail class list and the numerator are
			        // kept. The match ignores case, but the key stored is the one from the
			        // numerator.
			        for (String clsCode : detailsCode) {
			            if (detailsNetWorth == null){
			                detailsNetWorth = new HashMap<String, Double>();
			            }
			            if (numerator != null) {
			                for (Map.Entry<String, Double> entry : numerator.entrySet()) {
			                    if (clsCode.equalsIgnoreCase(entry.getKey())){
			                        String key = entry.getKey();
			                        Double value = entry.getValue();
			                        if (detailsNetWorth.containsKey(key)){
			                            detailsNetWorth.put(key, YssD.add(value , detailsNetWorth.get(key)));
			                        } else {
			                            detailsNetWorth.put(key, value);
			                        }
			                    }
			                }
			            }
			        }
			    }
			    detailsNetWorthByDate.put("FHPX".equals(TradeKind) ? (TradeKind+trade.getSecCode()) 
			    			: (TradeKind+trade.getSecCode()+clsLevel), detailsNetWorth);
			}
		
		}
	}
	
	/**
	 * 计算子资产分类资产净值
	 * @param DLbaseDate
	 * @param hKbaseDate
	 * @param isDLPZR
	 * @param isXGPZR
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, Double> calcClsPortSumItems(Date DLbaseDate,
			Date hKbaseDate, boolean isDLPZR, boolean isXGPZR) throws SQLException {
		LinkedHashMap<String, Double> sumItems = null;
		PreparedStatement pst = null;
		ResultSet rs = null ;
		String HKport = "";
		String DLport = "";
		try {
		    
		    // Builds quoted IN lists of class codes, split into HK and non-HK by class level, and
		    // trims the trailing comma. For example, codes A and B give 'A','B'. If a side has no
		    // codes, its IN list is left empty.
		    for (PortCls port : portClsMap.values()) {
		        if ("PCLC_HK".equals( port.getC_DV_PORT_CLS_LEVEL())) {
		            HKport = HKport + "'" + port.getC_PORT_CLS_CODE() + "',";
		        } else {
		            DLport = DLport + "'" + port.getC_PORT_CLS_CODE() + "',";
		        }
		    }
		    if (HKport.length()>0) {
		        HKport = HKport.substring(0, HKport.length() - 1);
		    }
		    if (DLport.length()>0) {
		        DLport = DLport.substring(0, DLport.length() - 1);
		    }
		    //非香港类别的资产净值
		    String dlsql = 	" SELECT MONEY,C_PORT_CLS_CODE FROM" 
			    + " (SELECT T.N_PORT_MV AS MONEY,"
			    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
			    + " FROM T_R_FR_ASTSTAT T "
			    + " WHERE T.C_PORT_CODE = ? "
			    + " AND T.D_ASTSTAT = ? "
			    + " AND C_KEY_CODE = 'ZCJZ' "
			    + " AND INSTR(C_KM_CODE, '_') > 0 "
			    + ")where C_PORT_CLS_CODE in ("
			    + DLport + " )";
			    //以前一日净值扣除当日申赎等权益变动
		    if(isDLPZR){
		        // When isDLPZR is set, the non-HK net value is the previous day's ZCJZ minus the
		        // base day's equity changes from T_D_AI_ACT_VAL and R_D_AI_ACT_VAL, grouped by
		        // class code. The placeholders are port, day-1, port, day, port, day, and must be
		        // bound in that order.
		        dlsql = " SELECT SUM(MONEY) AS MONEY,C_PORT_CLS_CODE FROM ( "
			        + dlsql
				    + " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
				    + "C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL   T "
				    + "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
				    + " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
				    + " AND T.C_DV_KM_CLS ='KC_QY'  "
				    + " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
				    + " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
				    + " AND C_PORT_CLS_CODE in ("
				    + DLport + " )"
				    + " GROUP BY C_PORT_CLS_CODE "
					+" UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
					+ "C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL   T "
					+ "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
					+ " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
					+ " AND T.C_DV_KM_CLS ='KC_QY'  "
					+ " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
					+ " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
					+ " AND C_PORT_CLS_CODE in ("
					+ DLport + " )"
					+ " GROUP BY C_PORT_CLS_CODE "
				    + " )  GROUP BY C_PORT_CLS_CODE ";
		    }
		    
		    //香港类别的资产净值
		    String xgsql = " UNION SELECT MONEY,C_PORT_CLS_CODE FROM"
			    + " (SELECT T.N_PORT_MV AS MONEY,"
			    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
			    + " FROM T_R_FR_ASTSTAT T "
			    + " WHERE T.C_PORT_CODE = ? "
			    + " AND T.D_ASTSTAT = ? "
			    + " AND C_KEY_CODE = 'ZCJZ' "
			    + " AND INSTR(C_KM_CODE, '_') > 0 "
			    + ")where C_PORT_CLS_CODE in ("
			    + HKport + " )";
		    //以前一日净值扣除当日申赎等权益变动
		    if (isXGPZR){
			    // Same layout as the non-HK branch, but for HK classes, so it adds six
			    // placeholders after the non-HK ones. The leading UNION joins this block onto
			    // dlsql.
			    xgsql  = " UNION SELECT SUM(MONEY) AS MONEY,C_PORT_CLS_CODE FROM"
				    + " (   SELECT MONEY,C_PORT_CLS_CODE FROM"
				    + " (SELECT T.N_PORT_MV AS MONEY,"
				    + "SUBSTR(C_KM_CODE, LENGTH(C_KM_CODE) - INSTR(C_KM_CODE, '_') - 1) AS C_PORT_CLS_CODE"
				    + " FROM T_R_FR_ASTSTAT T "
				    + " WHERE T.C_PORT_CODE = ? "
				    + " AND T.D_ASTSTAT = ? "
				    + " AND C_KEY_CODE = 'ZCJZ' "
				    + " AND INSTR(C_KM_CODE, '_') > 0 "
				    + ")where C_PORT_CLS_CODE in ("
				    + HKport + " )"
				    + " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
				    + "C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL   T "
				    + "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
				    + " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
				    + " AND T.C_DV_KM_CLS ='KC_QY'  "
				    + " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
				    + " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
				    + " AND C_PORT_CLS_CODE in ("
				    + HKport + " )"
				    + " GROUP BY C_PORT_CLS_CODE "
					+ " UNION ALL  SELECT SUM(T.N_PORT_MONEY * T.N_WAY)*-1 AS MONEY," 
					+ "C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL   T "
					+ "  WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? "
					+ " AND T.C_DT_CODE IN ('TAXS_SG', 'TAXS_ZR', 'TAXS_ZC', 'TAXS_SH') "
					+ " AND T.C_DV_KM_CLS ='KC_QY'  "
					+ " AND T.C_DAI_CODE IN ('SSZB','SSZB_FETZ','SYPZJ_WSX','SYPZJ_YSX') "
					+ " AND TRIM(C_PORT_CLS_CODE) IS NOT NULL "
					+ " AND C_PORT_CLS_CODE in ("
					+ HKport + " )"
					+ " GROUP BY C_PORT_CLS_CODE "
				    + " )  GROUP BY C_PORT_CLS_CODE ";
		    }
		    
		    // 取出指定子资产分类的净值
		    String sql = dlsql + xgsql;
		    pst = getDbConn().prepareStatement(sql);
		    int index = 1;
		    // Binding order must follow how the SQL was built: non-HK placeholders first, then HK.
		    // The PZR branch binds the ASTSTAT date as baseDate-1 (for example 2024-03-15 becomes
		    // 2024-03-14), then baseDate for both the T and R change tables.
		    if(isDLPZR){
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(YssFun.addDay(DLbaseDate,-1)));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		    }else{
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(DLbaseDate));
		    }
		    if(isXGPZR){
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(YssFun.addDay(hKbaseDate,-1)));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		    }else{
		        pst.setString(index++, this.port);
		        pst.setDate(index++,YssFun.toSqlDate(hKbaseDate));
		    }
			rs = pst.executeQuery();
			// Duplicate class codes across the UNION keep the last row read. If the query returns
			// no rows, null is returned rather than an empty map.
			while (rs.next()) {
				if (sumItems==null) {
					sumItems = new LinkedHashMap<String, Double>();
				}
				sumItems.put(rs.getString("C_PORT_CLS_CODE"),
						rs.getDouble("MONEY"));
			}
			return sumItems;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取证券登记日期，查不到时返回业务日期
	 * @param trade
	 * @param i
	 * @return
	 * @throws SQLException 
	 */
	private Date getReg(SecTradeEntity trade,int i) throws SQLException {
		Date date = this.accDate;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try { String sql = "SELECT * FROM T_D_MP_SEC_EQU"
				+ " WHERE c_sec_code = ? and d_exr = ? "
				+ "and C_DS_CODE LIKE ? and  N_CHECK_STATE = 1";                       
			// For DJPX_HLBS trades, this takes the latest registration date whose ex-date is on or
			// before the business date. Other trades need an ex-date equal to the business date.
			// DJPX_HLBS looks up DJPX_FHPX records.
			if ("DJPX_HLBS".equals(trade.getTradeDtCode())) {                         //取除息日不晚于业务日期的最大登记日
				sql = " select D_REG from (SELECT max(D_REG) D_REG "
						+ " FROM T_D_MP_SEC_EQU WHERE c_sec_code = ? " 
						+ " and d_exr <= ? and C_DS_CODE LIKE ? and  n_check_state = 1)"
						+ "  where trim(D_REG) is not null ";
			}
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, trade.getSecCode());
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			pst.setString(3,"DJPX_HLBS".equals(trade.getTradeDtCode())?"DJPX_FHPX":trade.getTradeDtCode());
			rs = pst.executeQuery();
			// Only the first row is read. If nothing is found, the business date is returned.
			if (rs.next()) {
				date = rs.getDate("D_REG");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}
	
	/**
	 * 获取证券登记日期，查不到时返回业务日期
	 * @param trade
	 * @return
	 * @throws SQLException 
	 */
	private Date getReg(SecTradeEntity trade) throws SQLException {
		Date date = this.accDate;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Unlike the overload above, this query does not filter on N_CHECK_STATE, and it has no
		// HLBS range query.
		try { String sql = "SELECT * FROM T_D_MP_SEC_EQU"
				+ " WHERE c_sec_code = ? and d_exr = ? "
				+ "and C_DS_CODE LIKE ?";                       
					
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, trade.getSecCode());
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			pst.setString(3,"DJPX_HLBS".equals(trade.getTradeDtCode())?"DJPX_FHPX":trade.getTradeDtCode());
			rs = pst.executeQuery();
			if (rs.next()) {
				date = rs.getDate("D_REG");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}

	/**
	 * 计算明细子资产份额
	 * @param list
	 * @throws SQLException 
	 * @throws YssException 
	 */
	private void getDetailsShare(List<SecTradeEntity> list)
			throws SQLException, YssException {
		// For SSZB the values are share amounts, not net values. The base day is the business
		// date.
		HashMap<String, Double> numerator = calcEveryClsPort("SSZB",
				this.accDate);
			FjcpOper fjcp = new FjcpOper(this.port,this.accDate);
			ArrayList<String> detailsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode("[root]", null, getDbConn());
			if (detailsCode != null) {        
			for(String clsCode : detailsCode){            //底层子资产分类的资产份额
				if (detailsShare == null ){
					detailsShare = new HashMap<String,Double>();
				}
				if (numerator!=null) {
					for (Map.Entry<String, Double> entry : numerator.entrySet()) {	
						if (clsCode.equalsIgnoreCase(entry.getKey())){
							String key = entry.getKey();
							Double value = entry.getValue();
							if (detailsShare.containsKey(key)){
								detailsShare.put(key, YssD.add(value , detailsShare.get(key)));
							} else {
								detailsShare.put(key, value);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 按指标代码计算每个子资产类别的值（SSZB取数量，其余取净值）
	 * @param keyCode
	 * @param baseDate
	 * @return
	 * @throws YssException 
	 * @throws SQLException 
	 */
	private HashMap<String, Double> calcEveryClsPort(String keyCode, Date baseDate)
			throws YssException, SQLException {
		
		HashMap<String, Double> retMap = null; 
		PreparedStatement pst = null;
		ResultSet rs = null ;
		try {
			// SSZB rows take N_AMOUNT, other key codes take N_PORT_MV. The class code is the fifth
			// character of C_KM_CODE onward. The escape clause makes '_' match literally.
			String sql = "SELECT CASE WHEN C_KEY_CODE = 'SSZB' THEN N_AMOUNT"
					+ " ELSE N_PORT_MV END AS N_AMOUNT "
			        + " ,SUBSTR(C_KM_CODE,5,length(C_KM_CODE)) AS C_PORT_CLS_CODE "
			        + " FROM T_R_FR_ASTSTAT"
			        + " WHERE C_PORT_CODE = ? AND D_ASTSTAT = ?"
			        + " AND C_KM_CODE LIKE '%/_%'" +
		    		" escape '/'" 
			        + " AND C_KEY_CODE = ? ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2,YssFun.toSqlDate(baseDate));
			pst.setString(3, keyCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (retMap==null) {
					retMap = new HashMap<String,Double>(); 
				}
				retMap.put(rs.getString("C_PORT_CLS_CODE"), rs.getDouble("N_AMOUNT"));
			}

			// 无统计数据时按前一日库存统计计算
			if (retMap == null) {
				retMap = calcEveryClsPortForStock(keyCode);
			}
			return retMap;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	private HashMap<String, Double> calcEveryClsPortForStock(String keyCode) throws YssException, SQLException {
		HashMap<String, Double> retMap = new HashMap<String, Double>();
		StockStatsDAO stockStatsDAO = new StockStatsDAO(getDbConn());
		// For every class code in portClsMap, SSZB returns the asset share amount and any other
		// key code returns the asset net value. Both are taken as of the business date minus one
		// day.
		if ("SSZB".equals(keyCode)) {
		    double sszb = 0;
		    for (String portCls:portClsMap.keySet()) {
		        sszb = stockStatsDAO.statsAssetShare(this.port, portCls, YssFun.addDay(this.accDate,-1)).getAmount().doubleValue();
		        retMap.put(portCls, sszb);
		    }
			return retMap;
		}
		double zcjz = 0;
		for (String portCls:portClsMap.keySet()) {
		    zcjz = stockStatsDAO.statsAssetNetValue(this.port, portCls, YssFun.addDay(this.accDate,-1));
		    retMap.put(portCls, zcjz);
		}
		return retMap;
	}

	/**
	 * 查询业务日期当天该证券的送配（ZQSP_SG）数量
	 * @param secCode
	 * @return
	 * @throws Exception 
	 */
	public double getSgsl(String secCode) throws Exception {
		double ret = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT SUM(A.N_TD_AMOUNT) AS N_AMOUNT"
						 +" FROM T_D_AC_TRADE_DS A"
			             +" WHERE  A.C_PORT_CODE = ? AND A.D_TRADE = ?"
			             +" AND A.C_SEC_CODE = ?"
			             +" AND A.C_DT_CODE = 'ZQSP_SG' ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, this.port);
			pst.setDate(2,YssFun.toSqlDate(accDate));
			pst.setString(3, secCode);
			rs = pst.executeQuery();
			// SUM over no rows gives SQL NULL, which getDouble reads as 0.
			if (rs.next()) {
				ret = rs.getDouble("N_AMOUNT");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.log("分红派息中港互认业务查询证券送配出错：", e);
			return ret;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ret;
	}

}
