package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合计项统计.
 */
public class AdmTotalItemStats extends AbAssetStats {

	/**
     * port：组合代码.
     */
    private String port = null;
    
    /**
     * assetStatsDate：统计日期.
     */
	private Date assetStatsDate = null;
	

	
	/**
	 * Gathers the SYPZ_YSX and SYPZ_WSX total rows for the port and date into one 损益平准金 item and
	 * saves it. Any exception is logged as a warning and swallowed, so the caller carries on with
	 * the other items.
	 */
	public void sypzjOper() throws SQLException {
		String commonSelectSql = getTotalItemCommonSelectSql();
    	PreparedStatement statement = null;
    	java.sql.Date date = YssFun.toSqlDate(assetStatsDate);
    	ResultSet rs = null;
    	List<AssetStatsPojo> list = null;
    	try {
    		//获取[损益平准金]
    		StringBuilder sypzjSql = new StringBuilder(
    			" SELECT 0 AS N_AMOUNT," +
    				  "NVL(SUM(N_PORT_COST),0) AS N_PORT_COST, " +
    				  "NVL(SUM(N_PORT_MV),0) AS N_PORT_MV," +
    				  "NVL(SUM(N_PORT_IV),0) AS N_PORT_IV,"+
    				  " 0 AS N_CLOSE_PORT_MV, " +
    				  " 0 AS N_COST_PORT_MV, " +
    				  " 0 AS N_BUY_PORT_MV, " +
    				  " 0 AS N_SELL_PORT_MV " +
    				  " FROM  " + switchAststatTable() +
    				  " A " +
    				  "WHERE " +
    				  " A.C_PORT_CODE = ? " +
    				  " AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' " +
    				  "AND (A.C_KEY_CODE = 'SYPZ_YSX' OR A.C_KEY_CODE = 'SYPZ_WSX') AND INSTR(A.C_KM_CODE, '_') = 0");
    		// The outer common SELECT owns placeholders 1 to 6 and the wrapped sum query owns 7
    		// and 8. The inner query takes port before date, while the outer one takes date before
    		// port, so keep the binding order below in step with both texts.
    		StringBuilder sql = new StringBuilder(String.valueOf(commonSelectSql)).append("(").append(sypzjSql).append(")A");
    		statement = conn.prepareStatement(sql.toString());
    		statement.setDate(1, date);
    		statement.setString(2, port);
    		statement.setString(3, AssetItemsConsts.TOTAL);
    		statement.setString(4, AccountItems.SYPZJ.name());
    		statement.setString(5, "损益平准金");
    		statement.setString(6, "820");
    		
    		statement.setString(7, port);
    		statement.setDate(8, date);
    		
    		rs = statement.executeQuery();
    		list = setTotalEntity(rs);
    		saveAssetStatsData(list);
    		// A null list is logged as 0 records.
    		logger.debug("插入合计项-损益平准金" + (list == null? 0:list.size()) + "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createWarnTableLog("损益平准金指标计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：损益平准金指标计算出错", e);
		}finally{
			DBUtils.cleanUp(rs, statement);
		}
    	
        
	}



/**
	 * 资产合计.
	 */
	public void zchjOper() throws SQLException, YssException {
		
    	PreparedStatement statement = null;
    	ResultSet rs = null;
		try {
			String commonSelectSql = getTotalItemCommonSelectSql();
			java.sql.Date date = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> list = null;
			
			double nPortCost = 0;//组合库存成本
			double nPortMV = 0;//组合库存市值
			double nPortIV = 0;//组合库存估值增值
			double nClosePortMV = 0;//组合平仓市值
			double NCostPortMv = 0; //组合成本市值
			double NBuyPortmv = 0;//买入总额
			double NSellPortmv = 0;//卖出总额
			
			ArrayList<Object> arrayList = AdmSumAssetStats.getPlanLevel(port, conn, detailLog, assetStatsDate);
			// Without an accounting-level plan the subject join cannot be built, so this logs an
			// error and aborts. Only the first entry is used as the plan code.
			if(arrayList.size() == 0){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("请检查组合" + port + "是否设置对应的核算级别方案！");
				throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
			}
			String strPlanCode = arrayList.get(0).toString();
			
			//获取组合合计项的组合总资产
			String sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, NVL(SUM(A.N_PORT_MV),0) AS N_PORT_MV,";
			// A null setting counts as off. When it is on, YSGJ rows add nothing to N_PORT_IV.
			if(statsParams.get("SV_ZB_FWFZJSYSGJ")!=null && statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
				sql += " NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV , " ;
			}else{
				sql += "  NVL(sum(A.N_PORT_IV),0) AS N_PORT_IV ," ;
			}
			if("1".equals(statsParams.get("SV_ZB_KTTDGZ"))){//计算组合总资产是否收取可退替代
				// This replaces the opening of the SELECT, including the N_PORT_IV choice made
				// just above. Both CASE branches for cost yield N_PORT_COST, so ZQQSK_KTTD_GYBD
				// cost is kept, while its valuation gain is zeroed together with YSGJ rows.
				sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' /*and b.C_DV_KM_CLS = 'KC_ZC'*/ then A.N_PORT_COST else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
				"NVL(SUM(A.N_PORT_MV),0) AS N_PORT_MV,NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC') THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
			}
			sql += " NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV, " +
			" NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV, " +
			" NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV, " +
			" NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV " +
			" FROM " + switchAststatTable() + " A " +
			" join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa " +
			" where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE  AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = 0) b on a.c_km_code_t = b.C_KM_CODE "  +
			" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE " +
			" WHERE  A.C_PORT_CODE = ? " +
			" AND A.D_ASTSTAT = ? AND ";
			// When SV_ZB_FWFZJSYSGJ is on, only KC_ZC rows count. Otherwise qualifying KC_GT YSGJ
			// rows and KC_ZC ZQQSK_KTTD_GYBD subjects count as well.
			if(statsParams.get("SV_ZB_FWFZJSYSGJ")!=null && statsParams.get("SV_ZB_FWFZJSYSGJ").equals(VocabularyConsts.ZHEN)){
				sql += "A.C_DV_KM_CLS = 'KC_ZC'" ;
			}else{
				sql +=   "(A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE" +
					"'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ' and A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH') "+
					"or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			// When SV_ZB_CYDQ_SZL is "1", the whole statement is rebuilt. The earlier
			// SV_ZB_FWFZJSYSGJ choices are dropped, as is the SEC join, and the broad KC_ZC/KC_GT
			// filter always applies. IC_HM holdings count at cost in N_PORT_MV.
			if("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))){
				//持有到期的投资按成本计入市值
				sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC' then 0 else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
				"NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, " +
				"NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
				if("1".equals(statsParams.get("SV_ZB_KTTDGZ"))){//计算组合总资产是否收取可退替代
					sql = " SELECT NVL(SUM(case when b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' /*and b.C_DV_KM_CLS = 'KC_ZC'*/ then A.N_PORT_COST else A.N_PORT_COST end), 0) AS N_PORT_COST, " +
					"NVL(SUM(CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END),0) AS N_PORT_MV, " +
					"NVL(SUM(CASE WHEN A.C_DAI_CODE LIKE 'YSGJ%' or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC') THEN 0 ELSE A.N_PORT_IV END),0) AS N_PORT_IV,";
				}
				sql += " NVL(SUM(A.N_CLOSE_PORT_MV),0) AS N_CLOSE_PORT_MV, " +
				" NVL(SUM(A.N_COST_PORT_MV),0) AS N_COST_PORT_MV, " +
				" NVL(SUM(A.N_BUY_PORT_MV),0) AS N_BUY_PORT_MV, " +
				" NVL(SUM(A.N_SELL_PORT_MV),0) AS N_SELL_PORT_MV " +
				" FROM " + switchAststatTable() + " A " +
				" join (select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE from t_f_sc_km a,t_f_sc_km aa " +
				" where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE  AND A.C_PLAN_CODE = aa.C_PLAN_CODE AND A.N_ORDER = 0) b on a.c_km_code_t = b.C_KM_CODE "  +
				" WHERE  A.C_PORT_CODE = ? " +
				" AND A.D_ASTSTAT = ? AND " +
				" (A.C_DV_KM_CLS = 'KC_ZC' OR (A.C_DV_KM_CLS ='KC_GT' AND A.C_DAI_CODE LIKE 'YSGJ%' AND A.C_SEC_VAR_CODE NOT LIKE" +
				"'QH%' AND A.C_SEC_VAR_CODE <> 'XH_YQ' and A.C_SEC_VAR_CODE NOT LIKE 'YQ_WH') "+
				"or (b.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and b.C_DV_KM_CLS = 'KC_ZC')) ";
			}
			
			// The computed totals are passed in as binds on a one-row DUAL select. This lets the
			// shared common SELECT shape the 资产合计 row the same way as the other total items.
			String selectSql = " SELECT 0 AS N_AMOUNT, ? AS N_PORT_COST,? AS N_PORT_MV,? AS N_PORT_IV,? AS N_CLOSE_PORT_MV,? AS N_COST_PORT_MV,? AS N_BUY_PORT_MV,? AS N_SELL_PORT_MV FROM DUAL ";
			StringBuilder sqlTmp =new StringBuilder(String.valueOf(commonSelectSql)).append("( ").append(selectSql).append(") A ");
			
			/**组合资产***/
			statement = conn.prepareStatement(sql);
			// The bind order is plan code, then port, then date. It matches the join subquery
			// first and the WHERE clause after it.
			statement.setString(1, strPlanCode);
			statement.setString(2, port);
			statement.setDate(3, date);
			rs = statement.executeQuery();
			// The aggregate query yields one row, and NVL turns empty sums into 0. If no row came
			// back, the totals would stay at their starting 0.
			while(rs.next()){
				nPortCost = rs.getDouble("N_PORT_COST");
				nPortMV = rs.getDouble("N_PORT_MV");
				nPortIV = rs.getDouble("N_PORT_IV");
				nClosePortMV = rs.getDouble("N_CLOSE_PORT_MV");
				NCostPortMv = rs.getDouble("N_COST_PORT_MV");
				NBuyPortmv = rs.getDouble("N_BUY_PORT_MV");
				NSellPortmv = rs.getDouble("N_SELL_PORT_MV");
			}
			// The first cursor and statement are closed here because both variables are reused for
			// the insert. The finally block closes only the second pair.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(statement);
			
			/****加上应收-清算******/
			HashMap<String, Double> map = getZqqsk("ZCL");
			// Clearing receivables from getZqqsk are added on top of the query sums. An N_PORT_MV
			// entry raises all five market-value totals alike, so a market value of 1000 and an
			// entry of 50 give 1050 in each of them.
			if(map != null && !map.isEmpty()){
				for (Map.Entry<String, Double> entry : map.entrySet()) {
					if("N_PORT_COST".equalsIgnoreCase(entry.getKey())){
						nPortCost = nPortCost+entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						nPortMV = nPortMV+entry.getValue();
						nClosePortMV = nClosePortMV+entry.getValue();
						NCostPortMv = NCostPortMv+entry.getValue();
						NBuyPortmv = NBuyPortmv+entry.getValue();
						NSellPortmv = NSellPortmv+entry.getValue();
					}else if("N_PORT_IV".equalsIgnoreCase(entry.getKey())){
						nPortIV = nPortIV+entry.getValue();
					}
				}
			}
			
			// Placeholders 1 to 6 go to the common select, and 7 to 13 carry the seven totals in
			// the same column order as selectSql.
			statement = conn.prepareStatement(sqlTmp.toString());
			statement.setDate(1, date);
			statement.setString(2, port);
			statement.setString(3, AssetItemsConsts.TOTAL);
			statement.setString(4, AssetItemsConsts.ZCHJ);
			statement.setString(5, "资产合计");
			statement.setString(6, "831");
			statement.setDouble(7, nPortCost);
			statement.setDouble(8, nPortMV);
			statement.setDouble(9, nPortIV);
			statement.setDouble(10, nClosePortMV);
			statement.setDouble(11, NCostPortMv);
			statement.setDouble(12, NBuyPortmv);
			statement.setDouble(13, NSellPortmv);
			rs = statement.executeQuery();
			
			list = setTotalEntity(rs);
			saveAssetStatsData(list);
			logger.debug("插入合计项-资产合计" + (list == null? 0:list.size()) + "条记录");
		
	   }catch(SQLException ex){
		   detailLog.setBusiItemName("警告");
		   detailLog.createWarnTableLog("资产合计出错" + ex.getMessage());
		   throw ex;
	   } finally {
		   DbFun.closeResultSetFinal(rs);
		   DbFun.closeStatementFinal(statement);
	   }
	}
	
}
