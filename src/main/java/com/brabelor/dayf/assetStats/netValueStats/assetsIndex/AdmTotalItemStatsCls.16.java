package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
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
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.indexmanage.pojo.IndexManage;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsCls extends AbAssetStats{
	private String port = null;
	private Date assetStatsDate = null;
	private String clsPort = null;
	private List<PortCls> clsPortLis = null;
	
	/**
	 * 成立以来分级净值增长率
	 */
	public void clyljzzzlCls() throws Exception {
		// This index applies only to class ports. Other ports return without writing anything.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		String insertSql =
			" SELECT ? C_PORT_CLS_CODE," +
			"        ? C_NAV_TYPE," +
			"        0 N_WAY," +
			"        0 N_VA_PRICE," +
			"        ? N_VA_RATE ," +
			"        0 N_AMOUNT," +
			"        0 N_ORIG_COST," +
			"        0 N_ORIG_MV," +
			"        0 N_ORIG_IV," +
			"        0 AS N_PORT_COST," +
			"        0 AS N_PORT_MV," +
			"        0 N_PORT_IV," +
			"        ? C_KEY_CODE," +
			"        ? C_KEY_NAME," +
			"        ? C_KM_CODE," +
			"        ? C_KM_NAME," +
			"        ' ' C_DV_KM_CLS," +
			"        ' ' C_DC_CODE " +
			" FROM DUAL";
		
		 // Four branches are tagged by NUMM and sorted by date. 1 is each AE_FH ex-date row with
		 // its per-unit payout. 2 is the unit value on the day before that ex-date. 3 is the unit
		 // value on the listing day and 4 the one on the stats date. Because branch 2 dates are
		 // one day earlier, each 2 row sorts ahead of the 1 row it belongs to.
		 String mwfsy =
				" select * from \n" +
				"( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm \n" +
				"          from t_r_fr_aststat fr \n" +
				"join \n" +
				"(select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ \n" +
				" where c_port_code = ? and  c_port_cls_code = ?  and c_ds_code = 'AE_FH' and d_exr between ? and ? \n" +
				") equ \n" +
				"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr \n" +
				"where fr.c_key_code = 'DWJZ' and \n" +
				"c_km_code = '901'||? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm \n" +
				"              from t_r_fr_aststat fr \n" +
				"join \n" +
				"(select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ \n" +
				" where c_port_code = ? and c_port_cls_code = ?   and c_ds_code = 'AE_FH' and d_exr between ? and ? \n" +
				") equ \n" +
				"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) \n" +
				"where fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901'||? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr \n" +
				"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901_'||? and d_aststat = ? \n" +
				" union all \n" +
				" select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr \n" +
				"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' \n" +
				"and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
		
				 
			PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			
			PreparedStatement pst = null, pst1 = null;
			ResultSet rs = null,rs1 = null;
			List<AssetStatsPojo> pojoList = null;
			double qc = 1,qm = 1;
		    double clyljjzzl =0;
			double zjynjjzzlq = 1;
			double fhqytjz = 0;
			IndexManage  indexManage = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// Without the combined parameter map, the precision settings below cannot be read, so
			// the run stops and an error log is written.
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// Precision defaults to 2 places and the rounding mode to JW_ROUND when the parameter
			// is absent or blank.
			String blws = (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_JZRZZ_001)  : "2";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) : VocabularyConsts.JW_ROUND;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			for (PortCls cls : clsPorts) {
				try {
					indexManage = portParam.queryIndexManager(port, cls.getC_PORT_CLS_CODE(),"CLYLJZZZLCLS");
					// Classes with no CLYLJZZZLCLS index setting are skipped without any output.
					if(indexManage==null) continue;
				    Date  startDay =cls.getD_TO_LIST();
					pst1 = conn.prepareStatement(mwfsy);
					pst1.setString(1, port); 
					pst1.setString(2, cls.getC_PORT_CLS_CODE());
					pst1.setDate(3, YssFun.toSqlDate(startDay));
					pst1.setDate(4, sqlAssetStatsDate);
					pst1.setString(5, cls.getC_PORT_CLS_CODE()); 
					pst1.setString(6, port); 
					pst1.setString(7, cls.getC_PORT_CLS_CODE());
					pst1.setDate(8, YssFun.toSqlDate(startDay));
					pst1.setDate(9, sqlAssetStatsDate);
					pst1.setString(10, cls.getC_PORT_CLS_CODE()); 
					pst1.setString(11, port); 
					pst1.setString(12, cls.getC_PORT_CLS_CODE());
					pst1.setDate(13, YssFun.toSqlDate(startDay));  
					pst1.setString(14, port); 
					pst1.setString(15, cls.getC_PORT_CLS_CODE());
					pst1.setDate(16, sqlAssetStatsDate); 
					rs1 = pst1.executeQuery();
					// Accumulators are reset for every class so one class's dividends never carry
					// into the next.
					qc =1;qm=1;
					 clyljjzzl =0;
						 zjynjjzzlq = 1;
						 fhqytjz =0;
					while (rs1.next()) {
						// NUMM 2 only records the pre-ex-date unit value. The NUMM 1 row that
						// follows it in date order consumes it.
						if (rs1.getInt("NUMM") == 2) {
							fhqytjz = YssFun.toDouble(rs1.getString(
									"C_KM_NAME"));
							continue;
						}
						if (rs1.getInt("NUMM") == 1) {
							// Each ex-date multiplies in the reinvestment factor: ex-date value
							// divided by (previous day value minus payout). For example, 1.15 /
							// (1.20 - 0.10) is about 1.04545. If no NUMM 2 row came first, fhqytjz
							// is still 0 here.
							zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME")) / (fhqytjz
									- rs1.getDouble("N_UNIT_MONEY_PT")));
							continue ;
						} 
						if (rs1.getInt("NUMM") == 3) {
							 qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
							continue ;
						} 
						if (rs1.getInt("NUMM") == 4) {
							qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
							continue ;
						}
					} 

					// Growth is end value over start value, times the dividend factors, minus 1.
					// With qc 1.00, qm 1.30 and a factor of 1.04545, the result is about 0.359. qc
					// and qm stay 1 when their row is missing.
					clyljjzzl = YssD.sub(YssD.mul(YssD.div(qm,qc), zjynjjzzlq), 1.0);//已扣除分级基金的累计分红得出的累计净值增长率
					
					double clyljjzzlbfb=YssD.mul(clyljjzzl, 100.0);
					pst = conn.prepareStatement(insertSql);

					pst.setString(1, cls.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, clyljjzzl);
					pst.setString(4, AssetItemsConsts.CLYLJZZZL);
					pst.setString(5, "成立以来分级净值增长率");
					pst.setString(6, "9999");
					// N_VA_RATE keeps the raw fraction. The item name carries the same value times
					// 100 as text with up to 8 decimals and a "%" suffix, so 0.359 becomes
					// "35.9%".
					pst.setString(7, YssFun.formatNumber(clyljjzzlbfb, "#.########")+"%");//加个百分比
					
					rs = pst.executeQuery();
					pojoList = this.setEntity(rs);
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);	
					logger.debug("插入合计项-成立以来分级净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				} catch (SQLException e) {
					logger.log("统计分析_指标计算(货币类)：成立以来分级净值增长率计算出错", e);
					throw e;
				} finally {
					// Both statements are closed on every iteration, because each class prepares
					// new ones.
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
				
			}
		
	}
	
	public void xnfjzcjzOper() throws SQLException {
		String selectSql =
			"select AST.C_PORT_CODE," +
			"             CLS.C_PORT_CLS_NAME," +
			"             CLS.C_PORT_CLS_CODE," +
			"             'TOTAL_ALL' C_NAV_TYPE," +
			"             'XNFJZCJZ' C_KEY_CODE," +
			"             '虚拟分级资产净值其中'||AST.C_PORT_CLS_CODE C_KEY_NAME," +
			"             '1603_'||CLS.C_PORT_CLS_CODE C_KM_CODE," +
			" case when a.d_to_list is null then NVL(AST.N_PORT_MV, 0) - NVL(FEE.N_MONEY, 0) else NVL(AST.N_PORT_MV, 0) end as N_PORT_MV " +
			"        from T_R_FR_ASTSTAT AST " +		
	        "        left join T_D_AI_INVEFEE FEE" +
	        "          on AST.C_PORT_CODE = FEE.C_PORT_CODE" +
	        "         and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = FEE.C_PORT_CLS_CODE" +
	        "         and AST.D_ASTSTAT = FEE.D_DATE" +
	        "        left join T_P_AA_PORT_CLS CLS" +
	        "          on AST.C_PORT_CODE = CLS.C_PORT_CODE" +
	        "         and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = CLS.C_PORT_CLS_CODE" +
	        "        left join T_P_AO_INDEX IDX" +
	        "          on CLS.C_PORT_CLS_CODE = IDX.C_PORT_CLS_CODE  left join T_P_AA_PORT_CLS_DAY a on AST.C_PORT_CODE = a.C_PORT_CODE and SUBSTR(AST.C_KM_CODE,instr(AST.C_KM_CODE,'_')+1) = a.c_port_cls_code and ? between a.d_to_list and a.d_off_list and a.c_dv_date_type = 'KFR' and a.n_check_state = 1" +
	        "       where AST.C_KEY_CODE = 'ZCJZ'" +	
	        "         and AST.C_PORT_CODE = ?  and substr(AST.C_KEY_NAME, 3, 6) = '资产净值其中'" +	
	        "         and D_ASTSTAT = ?" +	
	        "         and IDX.C_INDEX_CODE = 'XNFJZCJZ' AND IDX.N_CHECK_STATE = 1" +
	        "          and CLS.C_PORT_CLS_CODE = ?" +
	        "          and not exists(select 1 from T_R_FR_ASTSTAT where D_ASTSTAT = ? and C_KEY_CODE = 'XNFJZCJZ' and C_NAV_TYPE = 'TOTAL_ALL' and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ?)";
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		AssetStatsPojo onePojo =null;
		boolean bRes =true;
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		try {
			for(PortCls clsPort:clsPortLis){
				pst = conn.prepareStatement(selectSql);
				pst.setDate(1,YssFun.toSqlDate(assetStatsDate));
				pst.setString(2,port);
				pst.setDate(3,YssFun.toSqlDate(assetStatsDate));
				pst.setString(4,clsPort.getC_PORT_CLS_CODE());
				pst.setDate(5,YssFun.toSqlDate(assetStatsDate));
				pst.setString(6,clsPort.getC_PORT_CLS_CODE());
				rs = pst.executeQuery();
				while(rs.next()){
					onePojo = new AssetStatsPojo();
					onePojo.setPortCls(rs.getString("C_PORT_CLS_CODE"));
					onePojo.setAssetStatsDate(assetStatsDate);
					onePojo.setPort(port);
					onePojo.setType("TOTAL_ALL");
					onePojo.setWay(0);
					onePojo.setValuePrice(0.0);
					onePojo.setValueRate(0.0);
					onePojo.setAmount(0.0);
					onePojo.setOrigCost(0.0);
					onePojo.setOrigMarketValue(0.0);
					onePojo.setOrigIncreaseValue(0.0);
					onePojo.setPortCost(0.0);
					onePojo.setPortMarketValue(0.0);
					onePojo.setPortIncreaseValue(0.0);
					onePojo.setKeyCode("XNFJZCJZ");
					onePojo.setKeyName("虚拟分级资产净值");
					// This name replaces the one set on the line above, so only the bracketed
					// code-and-name form is saved.
					onePojo.setKeyName("－－虚拟资产净值其中[" + rs.getString("C_PORT_CLS_CODE") + "]" + "[" + rs.getString("C_PORT_CLS_NAME") + "]");
					onePojo.setKmCode(rs.getString("C_KM_CODE"));
					onePojo.setKmClass(" ");
					// The net value is saved as text in the item-name column. xnfjdwjzOper later
					// reads it back with to_number.
					onePojo.setKmName(rs.getString("N_PORT_MV")); 
					onePojo.setCury(" ");
					pojoList.add(onePojo);
				}
			}
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-虚拟分级资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			DBUtils.cleanUp(rs, pst);
		}
		
	}
	
	/**
	 * 虚拟分级单位净值
	 * @throws SQLException
	 */
	public void xnfjdwjzOper() throws Exception {
		// Like the growth-rate index, this only runs for class ports.
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		// Unit value is the class net asset value divided by its share count. Each branch
		// contributes zero to the other's sum. DECODE turns a zero share total into 1, so
		// 1,200,000 / 1,000,000 gives 1.2, and with no shares the net value itself is returned.
		String commonAssetSql = 
			" SELECT AA.C_PORT_CODE," +
			"        C_PORT_CLS_CODE," +
			"        ? C_NAV_TYPE," +//TOTAL_ALL
			"        0 N_WAY," +
			"        0 N_VA_PRICE," +
			"        SUM(ZCJZ) / DECODE(SUM(SSZB), 0, 1, SUM(SSZB)) as N_VA_RATE ," +			
			"        0 N_AMOUNT," +
			"        0 N_ORIG_COST," +
			"        0 N_ORIG_MV ," +
			"        0 N_ORIG_IV," +
			"        0 N_PORT_COST," +
			"        0 N_PORT_MV ," +
			"        0 N_PORT_IV," +
			"        ? C_KEY_CODE,"+ //XNFJDWJZ
			"        ? C_KEY_NAME," +//虚拟分级单位净值
			"        ? C_KM_CODE," +
			"        SUM(ZCJZ)/DECODE(SUM(SSZB),0,1,SUM(SSZB)) as C_KM_NAME," +
			"        ' ' C_DV_KM_CLS," +
			"        ' ' C_DC_CODE " +
			" FROM ( " +
			" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,6) AS C_PORT_CLS_CODE, NVL(to_number(C_KM_NAME),0) AS ZCJZ, 0 AS SSZB " +
			" FROM T_R_FR_ASTSTAT A " +
			"  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +		
			" AND A.C_NAV_TYPE = 'TOTAL_ALL' "+		
			" AND A.C_KEY_CODE = 'XNFJZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0 " +
			" and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? " +
			" UNION ALL " +
			" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, 0 AS ZCJZ,DECODE(N_AMOUNT,0,1,N_AMOUNT) AS SSZB " +
			" FROM T_R_FR_ASTSTAT A " +
			" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? " +  
			" AND A.C_NAV_TYPE = 'TOTAL' "+
			" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 " +
			" and SUBSTR(a.C_KM_CODE,instr(a.C_KM_CODE,'_')+1) = ? " +
			" ) AA " +
			" where not exists(select 1 from T_R_FR_ASTSTAT where C_PORT_CODE = ? and SUBSTR(C_KM_CODE,instr(C_KM_CODE,'_')+1) = ? and D_ASTSTAT = ? and C_KEY_CODE = 'XNFJDWJZ') "+
			" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
			
			ResultSet rs = null;
			PreparedStatement pst = null;
			List<AssetStatsPojo> pojoList = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// Unit value defaults to 8 decimal places when the parameter is absent or blank.
			String blws = (statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_DWJZ_001)  : "8";
			String jwfs = (statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0) ? statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
			try {
				List<AssetStatsPojo> tempAssets = new ArrayList<AssetStatsPojo>();
				for(PortCls pojo:clsPortLis){
					pst = conn.prepareStatement(commonAssetSql);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.XNFJDWJZ);
				    pst.setString(3, "虚拟分级单位净值");
					pst.setString(4, "1604");
					pst.setString(5, port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7, pojo.getC_PORT_CLS_CODE());
					pst.setString(8, port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, pojo.getC_PORT_CLS_CODE());
					pst.setString(11, port);
					pst.setString(12, pojo.getC_PORT_CLS_CODE());
					pst.setDate(13, sqlAssetStatsDate);
					rs = pst.executeQuery();
					pojoList = this.setEntity(rs);
					// At most one row is kept per class, since the grouping yields one row per
					// port and class.
					if (pojoList.size() > 0)
						tempAssets.add(pojoList.get(0));
				}
				// Precision and rounding are applied to all classes together before filtering.
				tempAssets = StatsUtil.convertTotalAllAssetPojos(tempAssets, YssFun.toInt(blws), jwfs, "");
				List<AssetStatsPojo> lstList = new ArrayList<AssetStatsPojo>();
				if (tempAssets != null) {
					for(AssetStatsPojo assetPojo : tempAssets){
						// Results that are not numeric, or that round to zero, are dropped and not
						// saved.
						if (YssFun.isNumeric(assetPojo.getKmName()) && 0d != YssFun.toNumber(assetPojo.getKmName()))
							lstList.add(assetPojo);
					}
				}
				saveAssetStatsData(lstList);	
				logger.debug("插入合计项-虚拟分级单位净值" + (lstList == null ? 0 : lstList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：虚拟分级单位净值计算出错",  e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	
}
