package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AccountItems;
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
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import dataservice.comm.pojo.PortCls;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdmTotalItemStatsCls extends AbAssetStats {

	//组合
	private String port = null;
	
	//统计日期
	private Date assetStatsDate = null;
	
	
	//当前组合分级组合号
	private String clsPort = null;
	
	
	private List<PortCls> clsPortLis = null;


	/**
	 * 分级组合未分配利润-未实现
	 * @throws Exception 
	 */
	public void lrfpWsxOper() throws Exception {
		if(ActUtil.isClssPort(port)){
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			//从证券库存表计算
			String commonAssetSql =
					 " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE " +
					 ", NVL(SUM(N_AMOUNT), 0) N_AMOUNT, NVL(SUM(N_ORIG_COST), 0) N_ORIG_COST, NVL(SUM(N_ORIG_MV), 0) N_ORIG_MV" +
					 ", 0 N_ORIG_IV, NVL(SUM(N_PORT_COST), 0) N_PORT_COST, NVL(SUM(N_PORT_MV), 0) N_PORT_MV, 0 N_PORT_IV" +
					 ", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, C_DAI_CODE  ";
					 
					 
			 commonAssetSql += " FROM (";
			 commonAssetSql += "SELECT A.C_PORT_CODE,  " +
					 " A.C_PORT_CLS_CODE, " +
					 
					 " A.C_DAI_CODE, " +
					 
					 " NVL(A.N_AMOUNT * B.N_FUND_WAY, 0) N_AMOUNT, " +
					 " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_COST, " +
					 " NVL(A.N_ORIG_MONEY * B.N_FUND_WAY, 0) N_ORIG_MV, " +
					 " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_COST, " +
					 " NVL(A.N_PORT_MONEY * B.N_FUND_WAY, 0) N_PORT_MV" +
					 " FROM T_D_AI_STOCK A " +
					 " JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B" +
					 " ON A.C_DAI_CODE = B.C_DAI_CODE " +
					 " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CLS_CODE = ? " + 
					 " AND A.D_STOCK =  ? " + 
					 " AND A.C_DAI_CODE = ? ";
			 	// Rows with a blank class code are excluded, so only per-class stock rows are
			 	// summed.
			 	commonAssetSql += " AND A.C_PORT_CLS_CODE != ' ' ";
			 	commonAssetSql += ")  GROUP BY C_PORT_CODE,C_PORT_CLS_CODE,C_DAI_CODE ";
					 
			PreparedStatement pst = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			try{
				pst = conn.prepareStatement(commonAssetSql);
				pst.setString(1, AssetItemsConsts.TOTAL);
				pst.setString(2, AccountItems.LRFP_WFP_WSX.name());
				pst.setString(3, "未分配利润-未实现");
				pst.setString(4, "825");
				pst.setString(5, clsPort);
				pst.setDate(6, sqlAssetStatsDate);
				pst.setString(7, AccountItems.LRFP_WFP_WSX.name());
				rs = pst.executeQuery();
				pojoList = setEntity(rs);
				saveAssetStatsData(pojoList);
				// Logs the number of rows written, using 0 when the list is null.
				logger.debug("插入合计项-未分配利润-未实现_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			}catch(SQLException e){
				logger.log("统计分析_指标计算：未分配利润-未实现_分级组合指标计算出错", e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	/**
	 * 分级组合累计净值增长率
	 */
	public void ljjzzzlFjOper() throws SQLException, YssException{
		
		if(ActUtil.isClssPort(port)){
			// With no share classes there is nothing to compute and nothing is written.
			if(clsPortLis.isEmpty()) return;
			String commonSelectSql = 
					 " SELECT 1, ? D_ASTSTAT, ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE " +
					 ", 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV " +
					 ", 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV" +
					 ", ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS" +
					 ", ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE" +
					 ", ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS" +
					 ", ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE" +
					 ", ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF" +
					 " FROM DUAL";
			// The precision parameters come from statsParams, so a missing map stops the run with
			// an error instead of silently using defaults.
			if (statsParams == null){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			//单位净值保留位数
			String blws = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) != null && statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_LJJZZZ_001) : "2" ;
			String jwfs = statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) != null && statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002).trim().length() > 0 ? statsParams.get(ParamsConsts.SV_JD_LJJZZZ_002) : VocabularyConsts.JW_ROUND;
			PreparedStatement pst = null;
			ResultSet rs = null;
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null; 
			try {
				for (PortCls clsPort : clsPortLis) {
					// Formatting and reparsing the listing date leaves only the date part, so the
					// dividend range starts right after the listing day.
					Date beginPeriodDate = YssFun.toDate(YssFun.formatDate(clsPort.getD_TO_LIST()));
					//计算累计净值增长率
					double ljjzzzl = calcLjjzzzl(conn, beginPeriodDate, clsPort);
					pst = conn.prepareStatement(commonSelectSql);
					pst.setDate(1, sqlAssetStatsDate);
					pst.setString(2, clsPort.getC_PORT_CLS_CODE());
					pst.setString(3, AssetItemsConsts.TOTAL_ALL);
					// Stored as a percentage, for example a factor of 0.10 becomes 10.0. The same
					// value is also put into the name column with a "%" sign.
					pst.setDouble(4, YssD.mul(ljjzzzl,100.0));
					pst.setString(5, AssetItemsConsts.LJJZZZL);
					pst.setString(6, "分级累计净值增长率");
					pst.setString(7, "912");
					pst.setString(8, YssD.mul(ljjzzzl,100.0) + "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs);
					//保留位数，交位方式
					pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					saveAssetStatsData(pojoList);
					logger.debug("插入合计项-分级累计净值增长率" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (Exception e) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("分级累计净值增长率计算出错" + e.getMessage());
				logger.log("统计分析_指标计算：分级累计净值增长率计算出错", e);
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}	
	}

	/**
	 * 功能描述：计算累计净值增长率
	 * @param conn
	 * @param beginPeriodDate
	 * @param clsPort
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	private double calcLjjzzzl(Connection conn, Date beginPeriodDate, PortCls clsPort) throws SQLException, YssException {
		double zzl = 0;
		double scCqhDwjz = 0;
		try {
			// Dividend amounts per ex-date inside (beginPeriodDate, assetStatsDate], in ascending
			// date order, which the chain-linking below depends on; null when there are none, so
			// the no-dividend branch runs.
			LinkedHashMap<Date, Double> fhPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_FH);
			
			double beginPeriodUnitValue = AdmTempAssetStats.getAssEquValue(conn, port, clsPort.getC_PORT_CLS_CODE(), beginPeriodDate, TradeMarksConsts.AE_QC);
			// No stored start-of-period unit NAV (0) is taken as 1, the usual initial unit value,
			// and this also avoids division by zero.
			beginPeriodUnitValue = beginPeriodUnitValue == 0 ? 1 : beginPeriodUnitValue;
			String qzfs =  statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if(fhPojos != null){
				int count = 0;//分红次数
				double ScCqjz = 0;
				PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
				Port portInfo = portCache.getCacheByKey(port);
				for (Map.Entry<Date, Double> entry : fhPojos.entrySet()) {
					count++;
					Date fhDate = entry.getKey();
					//按自然日取分红前一天
					Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate, portInfo.getC_HDAY_CODE(), -1, "DATETYPE_NATURE");
					if("ZRDWJZ_WORKDAY".equals(qzfs)){
						//工作日
						preDay = HolidaysAide.getTargetDateOnHoliday(fhDate, portInfo.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
						
					}
					//昨日单位净值
					 double beforeFhNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), preDay, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
					 // A missing NAV on the day before the dividend reads as 0 and is treated as 1
					 // so later ratios stay finite.
					 beforeFhNetValue = beforeFhNetValue == 0 ? 1 :beforeFhNetValue;
					 //第一次分红时，上次分红前单位净值就是期初单位净值
					 if(count == 1){
						 // For the first dividend the base is the start-of-period unit NAV. The
						 // after-dividend NAV is stored for the next step.
						 zzl = beforeFhNetValue / beginPeriodUnitValue;
						 scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
					 }else{
						 // Chain-links each dividend period: the running factor times the NAV
						 // before this dividend, divided by the NAV left after the previous
						 // dividend was paid out. Example: start 1.00, first dividend 0.10 at NAV
						 // 1.20, second dividend at NAV 1.32 gives 1.20 * 1.32 / 1.10 = 1.44.
						 zzl = YssD.div(zzl * beforeFhNetValue, scCqhDwjz);
						 scCqhDwjz = beforeFhNetValue -  fhPojos.get(fhDate);
					 }	
					 // Keeps the NAV left after the latest dividend, used as the divisor for the
					 // final period up to the statistics date.
					 ScCqjz = beforeFhNetValue - fhPojos.get(fhDate); 
				}
				
				//当期单位净值
				double curNetValue = 0;
				// With isAststat_One the current unit NAV is read for the whole portfolio with a
				// blank class code instead of this class.
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ, isAststat_One);
				}else{
					curNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				// A zero after-dividend NAV is replaced by 1 so the final division cannot be by
				// zero.
				ScCqjz = ScCqjz == 0 ? 1 : ScCqjz;
				zzl = YssD.div(zzl * curNetValue, ScCqjz);
			}else{
				//【净值增长相关指标=当前净值/期初单位净值】
				double curNetValue = 0;
				//区间内没有分红时间
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn, port, " ", assetStatsDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ, isAststat_One);
				}else{
					curNetValue = getTotalItemValue(conn, clsPort.getC_PORT_CLS_CODE(), assetStatsDate,AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ);
				}
				zzl = YssD.div(curNetValue, beginPeriodUnitValue);
			}
			
			//份额变动
			LinkedHashMap<Date, Double> cfPojos = queryAssetEquity(conn, beginPeriodDate, assetStatsDate, TradeMarksConsts.AE_CF);
			if(cfPojos != null){
				for (Map.Entry<Date, Double> entry : cfPojos.entrySet()) {
					// Each share-change ratio in the period scales the factor by (1 + ratio),
					// applied in ascending date order.
					zzl *= (1 + entry.getValue());
				}
			}
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错" + ex.getMessage());
			throw ex;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错" + ex.getMessage());
			throw ex;
		}
		// Every branch yields a growth factor, so 1 is subtracted here. Example: start NAV 1.00,
		// current 1.10, no dividends or share changes gives 1.10 - 1 = 0.10.
		zzl = zzl - 1;
		return zzl;
	}
	
	/**
	 * 功能描述：查询资产权益的基本信息
	 * @param conn 数据库连接
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param qyType 权益类型
	 * @return 资产权益信息
	 * @throws SQLException 
	 */
	public LinkedHashMap<Date, Double> queryAssetEquity(final Connection conn,Date beginDate,Date endDate,String qyType)throws SQLException, YssException{
		LinkedHashMap<Date, Double> qyInfo = null;
		PreparedStatement pst = null;
    	ResultSet rs = null;
		StringBuffer strsql = null;
		try {
			strsql = new StringBuffer();
			PortParameter portParameter = new PortParameter();
			portParameter.setDbConn(conn);
			strsql.append("SELECT N_UNIT_MONEY_AT,D_EXR FROM T_P_AB_ASS_EQU WHERE N_CHECK_STATE = 1 ");
			//如果是基准结果币种查询分级组合号
			if(ActUtil.isClssPort_Curry(port)){
				List<PortCls> protClsList = portParameter.queryPortCls(port, assetStatsDate);
				PortCls  portls = null;
				for (PortCls portCls : protClsList) {
					if("PCFT_BASE_CUR".equals(portCls.getC_DV_PORT_CLS_LEVEL())){
						portls = portCls;
					}
				}
				strsql.append("AND C_PORT_CLS_CODE ='").append(portls.getC_DV_PORT_CLS() == null ? ' ' : portls.getC_PORT_CLS_CODE()).append("' ");
			}
			// Lower bound is exclusive and upper bound is inclusive, so an event on the begin date
			// itself is not counted.
			strsql.append(" AND D_EXR > ? AND D_EXR <= ?  ");
			strsql.append(" AND C_PORT_CLS_CODE = ? AND C_DS_CODE = ? ORDER BY D_EXR ASC ");
			pst = conn.prepareStatement(strsql.toString());
			pst.setDate(1, YssFun.toSqlDate(beginDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, clsPort);
			pst.setString(4, qyType);
			
			rs = pst.executeQuery();
			while(rs.next()){
				// The map is created only when a row exists. Callers test for null, not for an
				// empty map.
				if(qyInfo == null){
					qyInfo = new LinkedHashMap<Date, Double>();
				}
				// Keyed by date, so two rows on the same D_EXR keep only the last value read.
				qyInfo.put(rs.getDate("D_EXR"), rs.getDouble("N_UNIT_MONEY_AT"));
			}
			return qyInfo;
		}catch(SQLException e){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错" + e.getMessage());
			logger.log("统计分析_指标计算：查询一个时间段的资产权益信息，时间段大于起始日期，小于等于结束日期出错", e);
			throw e;
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 功能描述：计算合计项的值
	 * @param conn 数据库连接
	 * @param clsPort 分级组合号
	 * @param statsDate 统计日期
 	 * @param navType 合计项类型
	 * @param keyCode 合计项字段代码
	 * @return double 指标值
	 * @throws SQLException
	 */
	public double getTotalItemValue(final Connection conn,String clsPort, Date statsDate, String navType, String keyCode) throws SQLException {
		double value = 0;
		// Any missing argument, or a null port field, returns 0 without querying.
		if(conn == null || port == null || statsDate == null || keyCode == null || clsPort == null) return value;
		String sql = null;
		
		// For portfolios of this category the net asset value is read from cost rather than from
		// the N_VA_RATE or market-value case below.
		if(ActUtil.isBelongTo(port, VocabularyConsts.CLS_HB) && keyCode.equals(AssetItemsConsts.ZCJZ)){//获取资产净值
			sql = "SELECT  A.N_PORT_COST AS N_PORT_MV,N_AMOUNT FROM T_R_FR_ASTSTAT A"
					+ " WHERE substr(A.C_KM_CODE,instr(A.C_KM_CODE,'_')+1,length(A.C_KM_CODE)) = ?"
					+ " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') != 0";
		}else{
			//TOTAL_ALL 取 N_VA_RATE，其他取市值
			sql = "SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' "
					+ " THEN A.N_VA_RATE ELSE A.N_PORT_MV END AS N_PORT_MV,N_AMOUNT FROM T_R_FR_ASTSTAT A"
					+ " WHERE substr(A.C_KM_CODE,instr(A.C_KM_CODE,'_')+1,length(A.C_KM_CODE)) = ?"
					+ " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') != 0";
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, clsPort);
			pst.setDate(2, YssFun.toSqlDate(statsDate));
			pst.setString(3, navType);
			pst.setString(4, keyCode);
			rs = pst.executeQuery();
			// If several rows match, the last row read wins.
			while (rs.next()) {
				// "SSZB" reads the class's total share count from N_AMOUNT instead of the value
				// column.
				if("SSZB".equals(keyCode)){//取分级组合总的份额
					value = rs.getDouble("N_AMOUNT");
				}else{
					value = rs.getDouble("N_PORT_MV");
				}
			}
		} catch (SQLException e) {
			//查询出错时返回已取得的值
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return value;
	}

}
