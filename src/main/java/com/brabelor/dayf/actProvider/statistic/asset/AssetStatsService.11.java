package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	/**
	 * 根据份额折算记录计算分级组合的累计单位净值
	 */
	public double calZSFJLJDWJZ(String portCode, String portClsCode, Date accDate,Double jrdwjz) throws Exception{
		// With no class record the code is swapped for a single space, and every branch below
		// needs porCls, so the result is then jrdwjz unchanged.
		double ljdwjz =jrdwjz;
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			PortCls porCls = portParameter.queryPortCls(portCode, portClsCode);
			if(porCls == null){
				portClsCode = " ";
			}
			// Null when no rows exist. Rows come in ascending convert date, and the B and C
			// branches depend on that order.
			List<Map<String,Object>> list = getSharerela(portCode,portClsCode,accDate);
			// For A shares, each conversion adds its gain (N_CONVERT_DWJZ minus N_CONVERT_ZSHDWJZ)
			// to today's value, with no scaling.
			if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_A")){
				for(Map<String,Object> map : list){  
					ljdwjz +=YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString()));
				}
			}else  if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_B")){
				// temp1: 下折折算比例之积；temp2: 上折折算增加的净值之和
				double temp1 = 1.00;
				double temp2 = 0.00;
				// This is the product of the down-conversion ratios seen so far. An up-conversion
				// gain is scaled only by the ratios dated before it.
				double scxzzsbl =1;
				for(Map<String,Object> map : list){  
					if("ZSLX_XC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp1 =YssD.mul(temp1, Double.valueOf(map.get("N_CONVERT_DWJZ").toString()));
						scxzzsbl= YssD.mul( Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),scxzzsbl);
					}else if("ZSLX_SC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp2 =YssD.add(temp2,  YssD.mul(YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString())),scxzzsbl));
					}
				}
			    // Worked example: a down-conversion with ratio 0.5, then an up-conversion of 1.2
			    // to 1.0, with jrdwjz = 1.0. That gives temp1 = 0.5 and temp2 = 0.2 * 0.5 = 0.1,
			    // so the result is 1.0 * 0.5 + 0.1 = 0.6.
			    ljdwjz=YssD.add(YssD.mul(ljdwjz, temp1),temp2);
			}else  if(porCls!=null&&list!= null&&porCls.getC_DV_PORT_CLS().equals("PORT_C")){
				double temp1 = 1.00;
				double temp2 = 0.00;
				double temp3 = 0.00;
				double scxzzsbl =1;
				//找到A类份额，用于查询到期折算记录
				PortCls portA = portParameter.queryPortClsByDvportCls(portCode, "PORT_A");
				for(Map<String,Object> map : list){  
					if("ZSLX_XC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp1 =YssD.mul(temp1, Double.valueOf(map.get("N_CONVERT_DWJZ").toString()));
						scxzzsbl= YssD.mul( Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),scxzzsbl);
					}else if("ZSLX_SC".equals(map.get("C_CONVERT_TYPE").toString())){
						temp2 =YssD.add(temp2,  YssD.mul(YssD.sub(Double.valueOf(map.get("N_CONVERT_DWJZ").toString()),Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString())),scxzzsbl));
					}else if("ZSLX_DQ".equals(map.get("C_CONVERT_TYPE").toString())){
						// A maturity conversion is looked up on the A class for the same convert
						// date, not on this class's own row.
						Map<String, String> map2 =  getSharerela(portCode,portA.getC_PORT_CLS_CODE(),YssFun.parseDate(map.get("D_CONVERT").toString()),"ZSLX_DQ");
						if(map2!= null && !map2.isEmpty()){
							//A类当天有到期折算记录时，取其增加净值的一半
							temp3 +=  YssD.mul(YssD.div(YssD.sub(Double.parseDouble(map2.get("N_CONVERT_DWJZ")),Double.parseDouble(map2.get("N_CONVERT_ZSHDWJZ"))), 2),scxzzsbl);
						}
					}
				}	
				// This is the same form as the B branch, plus the share of the A-class maturity
				// gains.
				ljdwjz=YssD.add(YssD.mul(ljdwjz, temp1),temp2,temp3);
			}
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	/**
	 * Returns an empty map, never null, when nothing matches. If several rows match, the last row
	 * read wins.
	 */
	public Map<String,String> getSharerela(String portCode, String portClsCode, Date accDate,String type) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,String> map = new HashMap<String,String>();
		try{
			sqlBuffer.append(" select a.n_convert_dwjz,d.c_convert_type,a.d_convert,a.n_convert_zshdwjz from T_P_AA_SHARERELA a ");
			sqlBuffer.append(" left join T_P_AA_SHARECONVERT d on a.c_iden_rela = d.c_iden ");
			sqlBuffer.append(" where a.c_port_code = ? and a.c_port_cls_code = ? and a.d_convert = ? and d.c_convert_type = ? order by a.D_CONVERT ");
			params = new Object[] {portCode,portClsCode,accDate,type};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				map.put("N_CONVERT_DWJZ", String.valueOf(rs.getDouble("N_CONVERT_DWJZ")));
				map.put("N_CONVERT_ZSHDWJZ", String.valueOf(rs.getDouble("N_CONVERT_ZSHDWJZ")));
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return map;		
	}
	
	/**
	 * Unlike the overload above, this returns null rather than an empty list when no rows exist up
	 * to accDate.
	 */
	public List<Map<String,Object>> getSharerela(String portCode, String portClsCode, Date accDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,Object> map = null;
		List<Map<String, Object>> list =null;
		try{
			sqlBuffer.append(" select a.n_convert_dwjz,d.c_convert_type,a.d_convert,a.n_convert_zshdwjz from T_P_AA_SHARERELA a ");
			sqlBuffer.append(" left join T_P_AA_SHARECONVERT d on a.c_iden_rela = d.c_iden ");
			sqlBuffer.append(" where a.c_port_code = ? and a.c_port_cls_code = ? and a.d_convert <= ? order by a.D_CONVERT ");
			params = new Object[] {portCode,portClsCode,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				if(list == null){
					list = new ArrayList<Map<String,Object>>();
				}
				map= new HashMap<String,Object>();
				map.put("N_CONVERT_DWJZ", rs.getDouble("N_CONVERT_DWJZ"));
				map.put("C_CONVERT_TYPE", rs.getString("C_CONVERT_TYPE"));
				map.put("D_CONVERT", rs.getDate("D_CONVERT"));
				map.put("N_CONVERT_ZSHDWJZ", rs.getDouble("N_CONVERT_ZSHDWJZ"));
				list.add(map);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return list;		
	}
	
	
	/**
	 * 根据资产权益中的拆分记录计算累计单位净值
	 */
	public double calLJDWJZ(String portCode, String portClsCode, Date accDate,Double jrdwjz) throws Exception{
		// This falls back to a single-space class code when no class record exists, and then
		// matches only rows stored with that code.
		double ljdwjz =jrdwjz;
		try {
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(this.getDbConn());
			PortCls porCls = portParameter.queryPortCls(portCode, portClsCode);
			if(porCls == null){
				portClsCode = " ";
			}
			List<Map<String,Object>> assEqulist = getAssEqu(portCode,portClsCode,accDate);
			if(assEqulist!= null){
				for(Map<String,Object> map : assEqulist){  
					// N_CONVERT_ZSHDWJZ is aliased from n_unit_money_at in getAssEqu, so each
					// checked split record adds its per-unit amount.
					ljdwjz =ljdwjz+ Double.valueOf(map.get("N_CONVERT_ZSHDWJZ").toString());
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return ljdwjz;
	}

	/**
	 * Only checked split records (AE_CF, check state 1) are read. Columns are aliased to the
	 * share-conversion key names so callers can read both sources the same way.
	 */
	public List<Map<String,Object>> getAssEqu(String portCode, String portClsCode, Date accDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		Object [] params = null;
		Map<String,Object> map = null;
		List<Map<String, Object>> list =null;
		try{
			sqlBuffer.append("  select a.n_unit_money_pt as n_convert_dwjz,a.c_ds_code as c_convert_type,a.d_exr as d_convert, ");
			sqlBuffer.append(" a.n_unit_money_at as n_convert_zshdwjz from T_P_AB_ASS_EQU a where a.c_port_code = ?  and a.c_ds_code='AE_CF' and a.n_check_state='1'");
			sqlBuffer.append("  and a.c_port_cls_code= ? and a.d_exr<=? order by a.d_exr ");
			params = new Object[] {portCode,portClsCode,accDate};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(),params);
			rs = pst.executeQuery();
			while(rs.next()){
				if(list == null){
					list = new ArrayList<Map<String,Object>>();
				}
				map= new HashMap<String,Object>();
				map.put("N_CONVERT_DWJZ", rs.getDouble("N_CONVERT_DWJZ"));
				map.put("C_CONVERT_TYPE", rs.getString("C_CONVERT_TYPE"));
				map.put("D_CONVERT", rs.getDate("D_CONVERT"));
				map.put("N_CONVERT_ZSHDWJZ", rs.getDouble("N_CONVERT_ZSHDWJZ"));
				list.add(map);
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return list;		
	}
	
	/**
	 * ETF基金，最新单位净值比较特殊，首先得判断是否属于ETF类基金，如果是，需要在还原后单位净值中把基金分红金额和基金拆分金额一并体现出来，具体还原方法如下：
     * 分红 ——> 加上分红金额
     * 拆分 ——> 按拆分比例放大基数
     * 累计单位净值  ——>  （ETF单位净值 + 一段时间内的分红总和 ） * （1 + 拆分比例）
     * 
	 * @param port	投资组合代码
	 * @param accDate	指定日期
	 * @param isAststatOne 是否基于T_R_FR_ASTSTAT_ONE表取净值数据
	 * @exception SQLException
	 *
	 * @return double 还原后ETF累计单位净值
	 */
	public double assetNetValueForETF(String port, Date accDate,boolean isAststatOne)throws Exception {
		// A portfolio outside the ETF class always gets 0.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_ETF)){
			try {
				Connection conn = this.getDbConn();// 获得数据库连接
				AssetReportStatistic statistic = new AssetReportStatistic();
				statistic.setDbConn(conn);
				PreparedStatement pst = null;
				ResultSet rs = null;
				
				HashMap<String,HashMap<Date,Double>> zcqyMap = null;//资产权益的 Map
				HashMap<Date,Double> cfMap = null;//保存拆分的Map
				HashMap<Date,Double> fhMap = null;//保存分红的Map
				List<Date> cfDateLis = null;// 保存拆分的日期
				
				double hyhljjz = 0;//返回值
				double dwjz = 0;
				String dwjzSql = " SELECT N_VA_RATE AS DWJZ FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ";//查询单位净值
				if (isAststatOne) {
					//若基于T_R_FR_ASTSTAT_ONE表取净值数据，则重新拼接dwjzSQL，这个是取单位净值
					dwjzSql = " SELECT N_VA_RATE AS DWJZ FROM T_R_FR_ASTSTAT_ONE A WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE, '_') = 0 ";
				}
				
				// Ordering by C_DS_CODE then D_EXR descending puts splits newest first in
				// cfDateLis, so index 0 is the latest split.
				String zcqySql = " SELECT N_UNIT_MONEY_AT,D_EXR,C_DS_CODE FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 AND D_EXR <= ? AND C_PORT_CODE = ? AND C_DS_CODE IN('AE_FH','AE_CF') ORDER BY C_DS_CODE,D_EXR DESC ";
				
				
				String blws = statistic.getActSummaryParams(port, accDate,ParamsConsts.SV_JD_DWJZ_001);
				if (blws == null) {
					blws = "8";
				}
				String jwfs = statistic.getActSummaryParams(port, accDate,ParamsConsts.SV_JD_DWJZ_001);
				if (jwfs == null) {
					jwfs = VocabularyConsts.JW_ROUND;
				}
				
		       java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
		       
			   /**
				 * 查询资产估值表里面的单位净值
				 */
				try {
					pst = conn.prepareStatement(dwjzSql);
					pst.setString(1, port);
					pst.setDate(2, sqlAssetStatsDate);
					pst.setString(3, AssetItemsConsts.TOTAL_ALL);
					pst.setString(4, AssetItemsConsts.DWJZ);
					
					rs = pst.executeQuery();
					// If several rows match, the last one read sets dwjz.
					while (rs.next()) {
						dwjz = rs.getDouble("DWJZ");
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算： 还原后累计单位净值计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
				
				/**
				 * 查询资产权益表里面的分红和拆分数据，使用集合保存
				 */
				
				try {
					pst = conn.prepareStatement(zcqySql);
					pst.setDate(1, sqlAssetStatsDate);
					pst.setString(2, port);
					
					rs = pst.executeQuery();
					
					while(rs.next()) {
						// zcqyMap stays null when there are no dividend or split rows at all, and
						// that selects the plain dwjz path below.
						if (zcqyMap == null) {
							zcqyMap = new HashMap<String,HashMap<Date,Double>>();
						}
						if (rs.getString("C_DS_CODE").equalsIgnoreCase(TradeMarksConsts.AE_CF)) {//如果是拆分
							if (cfMap == null) {
								cfMap = new HashMap<Date,Double>();
							}
							if (cfDateLis == null) {
								cfDateLis = new ArrayList<Date>();
							}
							// The list keeps every split date, but cfMap keeps one amount per
							// date. Two splits on the same date add two list entries that both
							// read the later amount.
							cfDateLis.add(rs.getDate("D_EXR"));
							cfMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
						} else {
							if (fhMap == null) {
								fhMap = new HashMap<Date,Double>();
							}
							fhMap.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
						}
					}
					
					if (cfMap != null) {
						zcqyMap.put(TradeMarksConsts.AE_CF, cfMap);
					}
					if (fhMap != null) {
						zcqyMap.put(TradeMarksConsts.AE_FH, fhMap);
					}
				} catch (SQLException e) {
					logger.log("统计分析_指标计算： 还原后累计单位净值计算出错", e);
					throw e;
				} finally {
					DBUtils.cleanUp(rs, pst);
				}
				
				/**
				 * 根据map计算还原后累计净值
				 */
				PortCache portCache = (PortCache)CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portPojo = portCache.getCacheByKey(port);
				 
				// Formatting and re-parsing the build date gives a date value comparable with the
				// D_EXR keys. The oldest split interval starts from this date.
				Date buildDate =  YssFun.toDate(YssFun.formatDate(portPojo.getD_BUILD()));
				if (zcqyMap == null) {
					hyhljjz += dwjz + 0;
				} else {
					if (cfDateLis != null) {//存在拆分的情况
						double ljjz = 0;
						double tempLjjz = 0;
						double tempLjjz1 = 0;
						Date cfDate = null;
						Date cfDate1 = null;
						
						for (int i = 0; i < cfDateLis.size(); i++) {
							cfDate = cfDateLis.get(i);
							// Each interval runs from the next older split (or the build date for
							// the oldest) up to this split. Dividends in it are added after this
							// split's factor is applied.
							if (i == cfDateLis.size() - 1) {
								cfDate1 = buildDate;
							} else {
								cfDate1 = cfDateLis.get(i + 1);
							}
							
							if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){//含有分红，需要知道两次拆分之间的现金分红之和
								tempLjjz1 = calcLjjz(cfDate1,cfDate,zcqyMap.get(TradeMarksConsts.AE_FH));	
							}
							// Dividends from the newest split through accDate are added before
							// scaling, because they fall after every split.
							if(i ==0){//最近一次拆分，其后至当日的分红都需要加上
								if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){
									tempLjjz = calcLjjz(cfDate, YssFun.addDay(accDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH));
								}
								// Worked example: dwjz 1.0, one split with amount 1, 0.1 of
								// dividend after it and 0.05 before it. The result is (1.0 + 0.1)
								// * (1 + 1) + 0.05 = 2.25.
								ljjz = (dwjz + tempLjjz) * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
							}else{
								// Each older split scales everything after it, then adds the
								// dividends from its own earlier interval.
								ljjz = ljjz * (1 + zcqyMap.get(TradeMarksConsts.AE_CF).get(cfDate)) + tempLjjz1;
							}
						}
						hyhljjz += ljjz;
					} else {
						//只有分红的情况
						double fhje = 0;
						if(zcqyMap.containsKey(TradeMarksConsts.AE_FH)){
							// Adding one day to accDate makes dividends dated on accDate itself
							// count under the end-exclusive range.
							fhje = calcLjjz(buildDate, YssFun.addDay(accDate, 1), zcqyMap.get(TradeMarksConsts.AE_FH));
						}
						hyhljjz += dwjz + fhje;
					}
				}
				return hyhljjz;
			}catch (SQLException ex) {
				throw ex;
			}
		}
		return 0;
	}
	
	/**
	 * 根据日期范围计算现金分红之和
	 * @param beginDate
	 * @param endDate
	 * @param fhMap
	 * @return
	 */
	private double calcLjjz(Date beginDate, Date endDate,HashMap<Date,Double> fhMap){
		// A dividend counts when dateDiff(beginDate, fhDate) >= 0 and dateDiff(fhDate, endDate) >
		// 0. That includes the begin date and leaves out the end date, so adjoining intervals
		// never count the same dividend twice.
		double ljjz =0;
		for (Date fhDate : fhMap.keySet()) {
			if(YssFun.dateDiff(beginDate, fhDate) >= 0 && YssFun.dateDiff(fhDate,endDate) > 0 ){
				ljjz += fhMap.get(fhDate);
			}
		}
		return ljjz;	
	}
	
	
	
	
	/**
	 * 获取估值表中的单位净值
	 * @param portCode 组合代码
	 * @param accDate 日期
	 * @return
	 * @throws SQLException
	 */
	public double getDWJZ (String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		BigDecimal dwjz = null;
		try {
			// The value is read from C_KM_NAME as a decimal, and only the first matching row is
			// used.
			buffer.append(" select T.C_KM_NAME as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? ");
			buffer.append(" and T.D_ASTSTAT = ? and t.C_KEY_CODE = 'DWJZ' ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取估值表中的单位净值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// Returns 0 when no DWJZ row exists for that date.
		return dwjz==null ? 0 : dwjz.doubleValue();
	}
	
	/**
	 * 获取上一季度基准日（该季度前一季度末月的21日）的单位净值
	 * @param portCode 投资组合代码
	 * @param actDate 日期
	 * @return
	 * @throws Exception 
	 */
	public double getLastBaseDateUnitNetValue(String portCode, Date actDate) throws Exception{
		// Day 21 exists in every month, so setting the month and then the day never rolls over
		// into the next month.
		GregorianCalendar cl = new GregorianCalendar();
		int season = YssFun.getSeason(actDate);
		cl.setTime(actDate);
		switch (season) {
		// For example, a date in January to March maps to 21 December of the year before, and a
		// date in April to June maps to 21 March of the same year.
		case 1:
			cl.add(Calendar.YEAR, -1); // 获取上一年
			cl.set(Calendar.MONTH, 11); // 设置月份为12
			cl.set(Calendar.DAY_OF_MONTH,21); // 设置日期21
			break;
		case 2:
			cl.set(Calendar.MONTH, 2); // 设置月份为3
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		case 3:
			cl.set(Calendar.MONTH, 5); // 设置月份为6
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		case 4:
			cl.set(Calendar.MONTH, 8); // 设置月份为9
			cl.set(Calendar.DAY_OF_MONTH, 21); // 设置日期21
			break;
		}
		
		Date lastBaseDate = cl.getTime();
		
		return getDWJZ(portCode, lastBaseDate);
	}
	
}
