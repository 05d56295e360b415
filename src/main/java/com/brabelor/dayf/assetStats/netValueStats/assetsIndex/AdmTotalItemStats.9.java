package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.AdmTempAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class AdmTotalItemStats extends AbAssetStats {
	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * Cumulative net-value growth rate from beginPeriodDate to assetStatsDate, chain-linked across
	 * each dividend (AE_FH) so the payout does not show as a loss, then scaled by each AE_CF
	 * factor. Returns the rate minus 1. Example: opening unit value 1.0, unit value 1.2 before a
	 * 0.1 dividend, current value 1.32: 1.2/1.0 * 1.32/(1.2-0.1) = 1.44, so 0.44 is returned.
	 */
	private double calcLjjzzzl(Connection conn,Date beginPeriodDate) throws SQLException ,YssException{
		
		double zzl = 0.0d;
		double scCqhDwjz = 0.0d;
		try {
			LinkedHashMap<Date,Double> fhPojos = queryAssetEquity(conn,beginPeriodDate,assetStatsDate,TradeMarksConsts.AE_FH);
			double beginPeriodUnitValue = AdmTempAssetStats.getTotalItemValue(conn,port,
					beginPeriodDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.QCDWJZ);
			// A zero opening unit value is treated as 1 so the first division cannot divide by
			// zero.
			beginPeriodUnitValue = beginPeriodUnitValue == 0.0d ? 1.0d
					: beginPeriodUnitValue;
	
			String qzfs = statsParams.get(ParamsConsts.SV_ZB_ZRDWJZ);
			if(fhPojos != null){
				int count = 0;
				double ScCqjz = 0.0d;
	
				PortCache portCache = (PortCache) CacheManager.getInstance()
				.getCache(CacheGroup.PORT);
				Port port1 = portCache.getCacheByKey(port);
					// The map is walked in its insertion order, which the chain-linking relies on:
					// each period divides by the ex-dividend value left by the previous entry.
					for(Map.Entry<Date,Double> entry : fhPojos.entrySet()){
							count++;
							Date fhDate =  entry.getKey();
							// The value before the dividend is read on the prior natural day, or
							// on the prior working day when the parameter is ZRDWJZ_WORKDAY.
							Date preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,port1.getC_HDAY_CODE(),-1, "DATETYPE_NATURE");
							if("ZRDWJZ_WORKDAY".equals(qzfs) ){
								preDay = HolidaysAide.getTargetDateOnHoliday(fhDate,port1.getC_HDAY_CODE(),-1, "DATETYPE_WORK");
							}
							double beforeFhNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
									preDay, AssetItemsConsts.TOTAL_ALL,
									AssetItemsConsts.DWJZ);
							
							beforeFhNetValue = beforeFhNetValue == 0.0d ? 1.0d
									: beforeFhNetValue ;
							// First dividend: growth is measured from the opening value. Later
							// dividends link from the previous ex-dividend value.
							if(count == 1){
								zzl = beforeFhNetValue/beginPeriodUnitValue;
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}else{
								// A zero previous ex-dividend value resets the chain to 0 instead
								// of dividing.
								if(scCqhDwjz == 0.0){
									zzl = 0;
								}else{
									zzl = YssD.div(zzl*beforeFhNetValue,scCqhDwjz);
								}
								scCqhDwjz = beforeFhNetValue - fhPojos.get(fhDate);
							}
						// Holds the ex-dividend value of the last dividend, which the current
						// value is divided by below.
						ScCqjz = beforeFhNetValue - fhPojos.get(fhDate);
					}
					double curNetValue = 0.0d;
					if(isAststat_One){
						curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
								" ", assetStatsDate, AssetItemsConsts.TOTAL_ALL,
								AssetItemsConsts.DWJZ,isAststat_One);
					}else{
						curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
								assetStatsDate, AssetItemsConsts.TOTAL_ALL,
								AssetItemsConsts.DWJZ);
					}
					// A zero ex-dividend value is replaced by 1 so the division is defined.
					ScCqjz = ScCqjz == 0.0d ? 1.0d : ScCqjz;
					zzl = YssD.div(zzl*curNetValue,ScCqjz);
					
			}else{
				double curNetValue = 0.0d;
				if(isAststat_One){
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
							" ", assetStatsDate, AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ,isAststat_One);
				}else{
					curNetValue = AdmTempAssetStats.getTotalItemValue(conn,port,
							assetStatsDate, AssetItemsConsts.TOTAL_ALL,
							AssetItemsConsts.DWJZ);
				}
				// With no dividends the rate is simply current value over opening value.
				zzl = YssD.div(curNetValue ,beginPeriodUnitValue);
				
			}
			
			
			LinkedHashMap<Date,Double> cfPojos = queryAssetEquity(conn,beginPeriodDate,assetStatsDate,TradeMarksConsts.AE_CF);
			if(cfPojos!= null ){
				for (Map.Entry<Date,Double> entry : cfPojos.entrySet()) {
					// Each AE_CF entry multiplies the running ratio by (1 + value), e.g. 1.44 with
					// 0.1 gives 1.584.
					zzl = zzl * (1+entry.getValue());
				}
			}
		
			
		} catch (SQLException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错"+ex.getMessage());
			throw ex ;
		} catch (YssException ex) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("计算累计净值增长率出错"+ex.getMessage());
			throw ex ;
		}
		zzl = zzl - 1.0d;
		return zzl;
	}

	/**
	 * Computes the realized-income total item and saves it. Parameters are bound by position
	 * across commonSelectSql, then sxsySql, then the getYflr suffix, so every params.add below
	 * must keep the order of the '?' marks in that combined text.
	 */
	public void sxsyOper() throws SQLException {
		String commonSelectSql = getTotalAllItemCommonSelectSql();
		String sxsySql = null;
		List<Object> params = new ArrayList<Object>();
		String cons = getYflr();
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		// JSFS_DQYE takes balances on the stats date from T_D_AI_STOCK. Rows whose c_year_month
		// ends in '00' are excluded throughout.
		if ("JSFS_DQYE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
			sxsySql = new StringBuilder(
					" SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST  FROM ( "
							+ "SELECT SUM(A.N_PORT_MONEY"
							+ "*B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DAI_CODE IN(SELECT * FROM TABLE(?)) AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
							+ "SELECT SUM(A.N_PORT_MONEY*B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND "
							+ "A.C_DAI_CODE NOT LIKE 'GYBD%'  AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
						    + "SELECT SUM(A.N_PORT_MONEY*B.N_FUND_WAY) * (-1) AS N_PORT_MONEY "
							+ "FROM T_D_AI_STOCK A ,T_S_DAI_ITEM B "
							+ "WHERE  substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? "
							+ "AND A.D_STOCK = ? "
							+ "AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = 1  AND "
							+"A.C_DAI_CODE <> 'ZZSF_ZG' AND A.C_DAI_CODE = B.C_DAI_CODE"
					).toString()
					+ cons
					+ " )"
							;
	
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.SXSY);
			params.add("实现收益");
			params.add("920");
			params.add(port);
			params.add(sqlAssetStatsDate);
			String daiCodes =  getQyYsxDaiCodes();
			try {
				OraDbTool dbTool = OraDbTool.newInstance();
				
				// The comma-separated codes are bound as one array for TABLE(?) in the first
				// subquery.
				Array array = dbTool.sqlOverLongCondition(daiCodes.split(","),conn);
				params.add(array);
				
			} catch (Exception e) {
				logger.log(e.getMessage(),e);
			}
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			// The suffix from getYflr adds three placeholders (port, date, date) for DFFSE and
			// LJFSE and two (port, date) for KMYE. This block must stay in step with it.
			if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))||
					"YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
				params.add(port);
				params.add(sqlAssetStatsDate);
				params.add(sqlAssetStatsDate);
			}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
				params.add(port);
				params.add(sqlAssetStatsDate);
			}
			
		} else if ("JSFS_DNLJFSE".equals(statsParams
				.get("SV_ZB_JSFS_SXSY"))) {
			sxsySql = new StringBuilder(
					" SELECT ROUND ( SUM (N_PORT_MONEY),2) AS N_PORT_COST FROM  ("
							+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
							+ "  AND A.C_DAI_CODE IN ('SYPZJ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+ " AND A.C_DVA_ITEM_CODE IN ('SYJZ_JZSY','SYJZ_JZQY') AND A.C_PORT_CODE = ? "
							+ "AND A.N_CHECK_STATE = 1   " + "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? "
							+ "  UNION ALL "
							+ "  SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY) AS N_PORT_MONEY "
							+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
							+ "  AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_DV_KM_CLS = 'KC_SY' "
							+ "  AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY','SYJZ_JZQY','SYJZ_SYFP','SYJZ_SYJZ') "
							+ "  AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1    "
							+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? ").toString()
					+ cons + " )";
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.SXSY);
			params.add("实现收益");
			params.add("920");
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(sqlAssetStatsDate);
			if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))||
					"YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
				params.add(port);
				params.add(sqlAssetStatsDate);
				params.add(sqlAssetStatsDate);
			}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
				params.add(port);
				params.add(sqlAssetStatsDate);
			}
		}
		
		
				
		// The realized-income query is wrapped as subquery A of the common select, which supplies
		// the fixed item columns.
		String insertSxsySql = commonSelectSql + "(" + sxsySql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			logger.debug(SqlWrapper.getExecutableSql(insertSxsySql, params));
			pst = QueryRunner.preparedStatement(conn, insertSxsySql, params);
			rs = pst.executeQuery();

			pojoList = setTotalAllEntity(rs);
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-实现收益" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("实现收益计算出错"+e.getMessage());
			logger.log("统计分析_指标计算：实现收益计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * Returns the UNION ALL branch for the profit-distribution item chosen by SV_ZB_SXSY_YFLR, or
	 * a blank string that adds no placeholders when no option matches.
	 */
	private String getYflr(){
		String cons = " ";
		if("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
			// DFFSE counts only entries with N_WAY of -1 in the year to date, while LJFSE counts
			// both directions.
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY " + ") AS N_PORT_MONEY "
			+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
			+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' and "
			+ " A.N_WAY = '-1' "
			+ "  AND A.C_DAI_CODE IN ('LRFP_YFLR') "
			+ " AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1   "
			+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ?  "
			;
		}else if("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))){
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * B.N_FUND_WAY" + ") AS N_PORT_MONEY   FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ?  AND A.C_DAI_CODE IN ('LRFP_YFLR')  AND A.C_DAI_CODE = B.C_DAI_CODE"
			;
		}else if("YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			cons = " UNION ALL "
			+ "SELECT  SUM(A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY" + ") AS N_PORT_MONEY "
			+ "FROM T_D_AI_ACT_VAL A " + "  JOIN T_S_DAI_ITEM B "
			+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
			+ " WHERE substr(a.c_year_month,-2,2) <> '00' "
			+ "  AND A.C_DAI_CODE IN ('LRFP_YFLR') "
			+ " AND A.C_PORT_CODE = ? " + "AND A.N_CHECK_STATE = 1   "
			+ "AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ?  "
			;
		}
		return cons;
	}
}
