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
import java.util.Date;
import java.util.List;

public class AdmTotalItemStatsCls extends AbAssetStats{

	private String port = null;
	private Date assetStatsDate = null;
	
	
	/**
	 * 最近一年分级净值增长率
	 * @throws Exception 
	 */
	public void zjynjzzzlCls() throws Exception{
		//判断当前组合是否为分级组合
		if(ActUtil.isClssPort(port)){
			// The query yields one row with the column layout setEntity expects. N_VA_RATE holds
			// the raw fraction and C_KM_NAME holds the percentage text shown in the statistics.
			String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			// NUMM tags each row. 1 is the unit value on each dividend ex-date, with the per-unit
			// dividend. 2 is the unit value on the day before that ex-date. 3 is the unit value on
			// startDay, and 4 is the unit value on the statistics date. Rows are ordered by
			// d_aststat, so a NUMM 2 row comes before the NUMM 1 row of the same dividend.
			String mwfsy = 	"select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
			PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			ResultSet rs = null;
			ResultSet rs1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// The rounding parameters below are read from statsParams, so a missing map stops the
			// run before any class is processed.
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			
			// 保留位数
			String blws = "2";
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0){
				blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
			}
			// 进位方式
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0){
				jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
			}
			List<AssetStatsPojo> pojoList = null;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			IndexManage indexManage = null;
		 // Each class gets its own statement pair. The finally block closes them on every exit
		 // from an iteration, including continue and a thrown SQLException.
		 for(PortCls cls : clsPorts){ //按分级循环处理
			try {
				indexManage = portParam.queryIndexManager(port,cls.getC_PORT_CLS_CODE(),"ZJYNJZZZLCLS");
				//未设置该分级的指标管理时跳过
				if(indexManage == null){
					continue;
				}
				// The window starts one year back plus one day, so it covers exactly one year
				// ending on the statistics date.
				Date startDay = YssFun.addDay(YssFun.addYear(this.assetStatsDate, -1),1);
				Date buildDate = cls.getD_TO_LIST();//成立日期取对应分级
		    	// A class listed after that start measures from its listing date instead.
		    	if(YssFun.dateDiff(startDay,buildDate) > 0){//前一个日期应该<=后一个日期
		    		startDay = buildDate;
		    	}
				double zjyljjzzl    = 0D;//最近一年累计净值增长率
				double zjynjjzzlq;//最近一年分级净值增长率
				// Carries the previous day's value into the next NUMM 1 row. It works only because
				// of the date ordering of the query.
				double fhqytjz;//分红前一天数
				// Stays at 1 when no row exists for that date, which makes the qm/qc ratio neutral
				// on that side.
				double qc = 1;//期初数
				double qm = 1;//期末数
				double zjyljjzzlbfb = 0D;//用于显示的最近一年累计净值增长率百分比
				// Parameters 1-5 feed the ex-date branch, 6-10 the day-before branch, 11-13 the
				// start-date row, and 14-16 the end-date row. The order must match the
				// placeholders in mwfsy.
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setString(2,cls.getC_PORT_CLS_CODE());
				pst1.setDate(3, YssFun.toSqlDate(startDay));	
				pst1.setDate(4,sqlAssetStatsDate);
				pst1.setString(5,cls.getC_PORT_CLS_CODE());
				pst1.setString(6,port);
				pst1.setString(7,cls.getC_PORT_CLS_CODE());
				pst1.setDate(8,YssFun.toSqlDate(startDay));
				pst1.setDate(9,sqlAssetStatsDate);
				pst1.setString(10,cls.getC_PORT_CLS_CODE());
				pst1.setString(11,port);
				pst1.setString(12,cls.getC_PORT_CLS_CODE());
				pst1.setDate(13,YssFun.toSqlDate(startDay));
				pst1.setString(14,port);
				pst1.setString(15,cls.getC_PORT_CLS_CODE());
				pst1.setDate(16,sqlAssetStatsDate);
				rs1 = pst1.executeQuery();
				zjynjjzzlq = 1;//最近一年分级净值增长率
				fhqytjz = 0.00;
				while(rs1.next()){
					if(rs1.getInt("NUMM") == 2){
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 1){
						// Dividend adjustment factor: ex-date value / (previous-day value -
						// per-unit dividend). With 1.10 the day before, 0.10 paid and 1.02 on the
						// ex-date, the factor is 1.02 / 1.00 = 1.02. Factors of several dividends
						// multiply.
						zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME"))  /  (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")));
					}else if(rs1.getInt("NUMM") == 3){
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 4){
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				/*最近一年分级净值增长率=（期末数/期初数）*各分红日的调整系数-1
				 */
				zjyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc), zjynjjzzlq),1.00);
				zjyljjzzlbfb = YssD.mul(zjyljjzzl, 100);//数据统计显示出的累计净值增长率的百分比,但是入库表中还是原始数.
				
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, cls.getC_PORT_CLS_CODE());
				pst.setString(2, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(3, zjyljjzzl);
				pst.setString(4, AssetItemsConsts.ZJYNJZZZL);
				pst.setString(5, "最近一年分级净值增长率");
				pst.setString(6, "9997");
				//以百分比形式显示
				pst.setString(7,YssFun.formatNumber(zjyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();//执行
				
				pojoList = setEntity(rs);
				
				//转换保留位数，进位方式，末尾加"%"
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);//统计表入库
				
				logger.debug(new StringBuilder("插入合计项-最近一年分级净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
				
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：最近一年分级净值增长率计算出错", e);
				throw(e);
			} finally {
				DBUtils.cleanUp(rs,pst);
				DBUtils.cleanUp(rs1,pst1);
			}
		}
		}
	}
	
	/**
	 * 今年以来分级净值增长率
	 * @throws Exception 
	 */
	public void jnyljzzzlCls() throws Exception{
		//判断当前组合是否为分级组合
		if(ActUtil.isClssPort(port)){
			String insertSql = " SELECT ? C_PORT_CLS_CODE,? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			// Same query and NUMM meaning as the last-year indicator. Only startDay differs.
			String mwfsy = 	"select * from ( select fr.c_km_name,equ.n_unit_money_pt,d_aststat, 1 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = equ.d_exr where fr.c_key_code = 'DWJZ' and c_km_code = '901'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt, d_aststat,2 as numm from t_r_fr_aststat fr " +
							"join (select c_port_code,d_exr,n_unit_money_pt from T_P_AB_ASS_EQU equ where c_port_code = ? and  c_port_cls_code = ? and c_ds_code = 'AE_FH' and d_exr between ? and ?) equ  " +
							"on fr.c_port_code = equ.c_port_code and fr.d_aststat = (equ.d_exr-1) where fr.c_key_code = 'DWJZ' and c_km_code = '901'||?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 3 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ?  " +
							"union all  select fr.c_km_name,0 as n_unit_money_pt,d_aststat, 4 as numm from t_r_fr_aststat fr " +
							"where fr.c_port_code = ? and fr.c_key_code = 'DWJZ' and c_km_code = '901_'||? and d_aststat = ? ) order by d_aststat";
			PortClsCache portClsCache = (PortClsCache)CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
			List<PortCls> clsPorts = portClsCache.getCashListByPort(port);
			
			PreparedStatement pst = null;
			PreparedStatement pst1 = null;
			ResultSet rs = null;
			ResultSet rs1 = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			if(statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = "2";
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_001) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_001).trim().length() > 0){
				blws = statsParams.get(ParamsConsts.SV_JD_JZRZZ_001);
			}
			// 进位方式
			String jwfs = VocabularyConsts.JW_ROUND;
			if (statsParams.get(ParamsConsts.SV_JD_JZRZZ_002) != null
					&& statsParams.get(ParamsConsts.SV_JD_JZRZZ_002).trim().length() > 0){
				jwfs = statsParams.get(ParamsConsts.SV_JD_JZRZZ_002);
			}
			List<AssetStatsPojo> pojoList = null;
			PortParameter portParam = new PortParameter();
			portParam.setDbConn(conn);
			IndexManage indexManage = null;
		 // Classes without an index management entry for JNYLJZZZLCLS are skipped and get no row.
		 for(PortCls cls : clsPorts){ //按分级循环处理
			try {
				indexManage = portParam.queryIndexManager(port,cls.getC_PORT_CLS_CODE(),"JNYLJZZZLCLS");
				//未设置该分级的指标管理时跳过
				if(indexManage == null){
					continue;
				}
				Date buildDate = cls.getD_TO_LIST();//成立日期取对应分级
		    	// The window starts on January 1 of the statistics year, or on the class listing
		    	// date if that is later.
		    	Date startDay = YssFun.toDate(YssFun.getYear(this.assetStatsDate) + "-1-1");
		    	if(YssFun.dateDiff(startDay,buildDate) > 0){//前一个日期应该<=后一个日期
		    		startDay = buildDate;
		    	}
				double jnyljjzzl    = 0D;//今年以来累计净值增长率
				double zjynjjzzlq;//分红调整系数
				double fhqytjz;//分红前一天数
				double qc = 1;//期初数
				double qm = 1;//期末数
				double jnyljjzzlbfb = 0D;//用于显示的今年以来累计净值增长率百分比
				pst1 = conn.prepareStatement(mwfsy);
				pst1.setString(1, port);
				pst1.setString(2,cls.getC_PORT_CLS_CODE());
				pst1.setDate(3, YssFun.toSqlDate(startDay));	
				pst1.setDate(4,sqlAssetStatsDate);
				pst1.setString(5,cls.getC_PORT_CLS_CODE());
				pst1.setString(6,port);
				pst1.setString(7,cls.getC_PORT_CLS_CODE());
				pst1.setDate(8,YssFun.toSqlDate(startDay));
				pst1.setDate(9,sqlAssetStatsDate);
				pst1.setString(10,cls.getC_PORT_CLS_CODE());
				pst1.setString(11,port);
				pst1.setString(12,cls.getC_PORT_CLS_CODE());
				pst1.setDate(13,YssFun.toSqlDate(startDay));
				pst1.setString(14,port);
				pst1.setString(15,cls.getC_PORT_CLS_CODE());
				pst1.setDate(16,sqlAssetStatsDate);
				rs1 = pst1.executeQuery();
				
				// Stays 1 when no dividend falls in the window, so the result reduces to qm/qc -
				// 1.
				zjynjjzzlq = 1;//分红调整系数
				fhqytjz = 0.00;
				while(rs1.next()){
					if(rs1.getInt("NUMM") == 2){
						fhqytjz = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 1){
						// Uses the most recent day-before value, as explained for the ordered
						// query.
						zjynjjzzlq = zjynjjzzlq * (YssFun.toDouble(rs1.getString("C_KM_NAME"))  /  (fhqytjz - rs1.getDouble("N_UNIT_MONEY_PT")));
					}else if(rs1.getInt("NUMM") == 3){
						qc = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}else if(rs1.getInt("NUMM") == 4){
						qm = YssFun.toDouble(rs1.getString("C_KM_NAME"));
					}
				}
				
				/*今年以来分级净值增长率=（期末数/期初数）*各分红日的调整系数-1
				 */
				jnyljjzzl = YssD.sub(YssD.mul(YssD.div(qm, qc), zjynjjzzlq),1.00);
				jnyljjzzlbfb = YssD.mul(jnyljjzzl, 100);//数据统计显示出的累计净值增长率的百分比,但是入库表中还是原始数.
				
				pst = conn.prepareStatement(insertSql);
				pst.setString(1, cls.getC_PORT_CLS_CODE());
				pst.setString(2, AssetItemsConsts.TOTAL_ALL);
				pst.setDouble(3, jnyljjzzl);
				pst.setString(4, AssetItemsConsts.JNYLJZZZL);
				pst.setString(5, "今年以来分级净值增长率");
				// The account code for this indicator differs from 9997, which the last-year
				// indicator uses.
				pst.setString(6, "9998");
				//以百分比形式显示
				pst.setString(7,YssFun.formatNumber(jnyljjzzlbfb, "#.########") + "%");
				rs = pst.executeQuery();//执行
				
				pojoList = setEntity(rs);
				
				//转换保留位数，进位方式，末尾加"%"
				pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList,YssFun.toInt(blws),jwfs,"%");
				saveAssetStatsData(pojoList);//统计表入库
				
				logger.debug(new StringBuilder("插入合计项-今年以来分级净值增长率").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
				
			} catch (SQLException e) {
				logger.log("统计分析_指标计算(货币类)：今年以来分级净值增长率计算出错", e);
				throw(e);
			} finally {
				// Both pairs are closed after each class because pst and pst1 are reassigned on
				// the next iteration.
				DBUtils.cleanUp(rs,pst);
				DBUtils.cleanUp(rs1,pst1);
			}
		}
		}
	}
	
		
}
