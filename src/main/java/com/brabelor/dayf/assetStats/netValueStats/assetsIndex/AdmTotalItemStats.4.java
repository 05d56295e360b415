package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.ams.aval.support.service.IJythonFactoryWrap;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合计项计算方法类
 * 
 * */
public class AdmTotalItemStats extends AbAssetStats {
	
	private String port = null;
	private Date assetStatsDate = null;
	
	// 组合对象
	private Port portPojo = null;

	
	/**
	 * 负债合计
	 * @throws SQLException 
	 * @throws YssException 
	 */
	public void fzhjOper() throws SQLException, YssException {
		// Any SQLException from reading the totals or from the insert step is passed on to the
		// caller; only the insert step also writes a warning log first.
		try {
			// The common insert part holds the first six placeholders: date, port, item type, key
			// code, name and sort code. The seven amounts come after them.
			String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
			PreparedStatement pst = null;
			ResultSet rs = null;
			
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			// 存入统计项的字段
			double n_Port_Cost = 0.0;
			double n_Port_Mv = 0.0;
			double n_Port_Iv = 0.0;
			double n_Close_Port_Mv = 0.0;
			double n_Cost_Port_Mv = 0.0;
			double n_Buy_Port_Mv = 0.0;
			double n_Sell_Port_Mv = 0.0;
			
			// 计算负债类科目的合计额
			String zclSql = new StringBuilder(" SELECT ")
					.append("NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST,")
					.append("NVL(SUM(A.N_PORT_MV*A.N_WAY),0) AS N_PORT_MV,")
					.append("NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, ") 
					.append("NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV, ") 
					.append(" NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV, ") 
					.append(" NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV, ") 
					.append(" NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV ") 
					.append(" FROM ") 
					.append(switchAststatTable()).append(" A ")
					.append(" WHERE ") 
					.append(" A.C_DV_KM_CLS = 'KC_FZ' ")
					.append("AND A.C_PORT_CODE = ? ") 
					.append(" AND A.D_ASTSTAT = ? ")
					.append(" ").toString();
			
			// 参数开启时，持有到期类按成本计入市值
			if ("1".equals(statsParams.get("SV_ZB_CYDQ_SZL"))) {
				// This replaces the default query. Holdings in class IC_HM count at cost in
				// N_PORT_MV. All other columns and both placeholders stay the same, so the binding
				// below fits either query.
				zclSql = new StringBuilder(" SELECT ")
						.append("NVL(SUM(A.N_PORT_COST*A.N_WAY),0) AS N_PORT_COST, ")
						.append("NVL(SUM((CASE WHEN A.C_DV_INVEST_CLS = 'IC_HM' THEN A.N_PORT_COST ELSE A.N_PORT_MV END)*A.N_WAY),0) AS N_PORT_MV, ")
						.append("NVL(SUM(A.N_PORT_IV*A.N_WAY),0) AS N_PORT_IV, ") 
						.append("NVL(SUM(A.N_CLOSE_PORT_MV *A.N_WAY),0) AS N_CLOSE_PORT_MV, ") 
						.append(" NVL(SUM(A.N_COST_PORT_MV *A.N_WAY),0) AS N_COST_PORT_MV, ") 
						.append(" NVL(SUM(A.N_BUY_PORT_MV *A.N_WAY),0) AS N_BUY_PORT_MV, ") 
						.append(" NVL(SUM(A.N_SELL_PORT_MV *A.N_WAY),0) AS N_SELL_PORT_MV ") 
						.append(" FROM ")
						.append(switchAststatTable()).append(" A ") 
						.append(" WHERE ") 
						.append(" A.C_DV_KM_CLS = 'KC_FZ' ") 
						.append("AND A.C_PORT_CODE = ? ") 
						.append(" AND A.D_ASTSTAT = ? ") 
						.toString();
			}
			
			// 负债合计的SQL的最后查询部分
			String selSql = " SELECT 0 AS N_AMOUNT, "
					+ "? AS N_PORT_COST,"
					+ "? AS N_PORT_MV,"
					+ "? AS N_PORT_IV,"
					+ "? AS N_CLOSE_PORT_MV,"
					+ "? AS N_COST_PORT_MV,"
					+ "? AS N_BUY_PORT_MV,"
					+ "? AS N_SELL_PORT_MV FROM DUAL ";
			// The derived table A exists only to feed the seven bound amounts into the common
			// insert select.
			String insertZchjSql = new StringBuilder(String.valueOf(commonSelectSql)).append("( ")
					.append(selSql).append(") A ").toString();
			
			pst = conn.prepareStatement(zclSql);
			pst.setString(1, port);
			pst.setDate(2, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			// An aggregate without GROUP BY returns exactly one row, so this loop reads that row
			// once.
			while (rs.next()) {
				n_Port_Cost = rs.getDouble("N_PORT_COST");
				n_Port_Mv = rs.getDouble("N_PORT_MV");
				n_Port_Iv = rs.getDouble("N_PORT_IV");
				n_Close_Port_Mv = rs.getDouble("N_CLOSE_PORT_MV");
				n_Cost_Port_Mv = rs.getDouble("N_COST_PORT_MV");
				n_Buy_Port_Mv = rs.getDouble("N_BUY_PORT_MV");
				n_Sell_Port_Mv = rs.getDouble("N_SELL_PORT_MV");
			}
			DBUtils.cleanUp(rs, pst);
			
			// 处理清算衍生信息负债部分
			HashMap<String, Double> mapQsk = getZqqsk("FZL");
			if (mapQsk != null && !mapQsk.isEmpty()) {
				for (Map.Entry<String, Double> entry : mapQsk.entrySet()) { 
					if ("N_PORT_COST".equalsIgnoreCase(entry.getKey())) {
						n_Port_Cost += entry.getValue();
					}else if("N_PORT_MV".equalsIgnoreCase(entry.getKey())){
						// A market-value amount also goes into the four analysis columns, so they
						// stay in step with N_PORT_MV.
						n_Port_Mv += entry.getValue();
						// 统计分析部分的字段同样累加市值
						n_Close_Port_Mv += entry.getValue();
						n_Cost_Port_Mv += entry.getValue();
						n_Buy_Port_Mv += entry.getValue();
						n_Sell_Port_Mv += entry.getValue();
					}else if ("N_PORT_IV".equalsIgnoreCase(entry.getKey())) {
						n_Port_Iv += entry.getValue();
					}
				}
			}
			
			try {	
				pst = conn.prepareStatement(insertZchjSql);
				// Placeholders 1-6 belong to the common insert part and 7-13 to selSql, in that
				// order.
				pst.setDate(1, sqlAssetStatsDate);
				pst.setString(2, port);
				pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
				pst.setString(4, AssetItemsConsts.FZHJ);// 负债合计
				pst.setString(5, "负债合计");
				// "832" is passed as text in the sixth placeholder.
				pst.setString(6,"832");
				pst.setDouble(7, n_Port_Cost);
				pst.setDouble(8, n_Port_Mv);
				pst.setDouble(9, n_Port_Iv);
				pst.setDouble(10, n_Close_Port_Mv);
				pst.setDouble(11, n_Cost_Port_Mv);
				pst.setDouble(12, n_Buy_Port_Mv);
				pst.setDouble(13, n_Sell_Port_Mv);
				
				rs = pst.executeQuery();
				pojoList = setTotalEntity(rs);
				
				// 保存数据
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-负债合计" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			
			}catch(SQLException e) {
				detailLog.setBusiItemName("警告");
				detailLog.createWarnTableLog("负债合计计算出错" + e.getMessage());
				logger.log("统计分析_指标计算：负债合计计算出错" , e);
				throw e;
			}finally{
				DBUtils.cleanUp(rs, pst);
			}
			
		}catch(SQLException ex) {
			throw ex;
		}
		return ;
	}
	
	
	/**
	 *  费前资产净值，由综合参数指定的算法计算
	 * 
	 * */
	public void fqzzcjzOper() throws SQLException, YssException {
		
		// Runs only for a port that belongs to CLS_PT and whose C_DAT_CODE equals ASS_RQFII. Any
		// other port writes no pre-fee row.
		if (portPojo == null || !ActUtil.isBelongTo(portPojo.getC_PORT_CODE(), VocabularyConsts.CLS_PT) 
				|| !portPojo.getC_DAT_CODE().equalsIgnoreCase(VocabularyConsts.ASS_RQFII)) {
			return;
		}

		double fqzjj = 0; // 算法计算出来的费前
		String algorithmCode = ""; // 费前计算算法
		PreparedStatement pst = null;
		PreparedStatement pstz = null;
		ResultSet rs = null;
		String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
		HashMap<String, Object> map = null;// 算法所需参数
		if (map == null) {
			map = new HashMap<>();
		}
		// The same statistics date is used as the accounting, start and end date, so the algorithm
		// covers a single day.
		map.put("portCode", port);
		map
				.put("actDate",
						YssFun.toSqlDate(assetStatsDate));
		map
				.put("startDate",
						YssFun.toSqlDate(assetStatsDate));
		map
				.put("endDate",
						YssFun.toSqlDate(assetStatsDate));

		// If the parameters cannot be read, only a warning is logged. algorithmCode stays empty,
		// and the row is still written with zero amounts.
		try {
			if(statsParams == null ){
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");

				throw new YssException("核算综合参数map为空");
			}

			algorithmCode  = statsParams.get("SV_ZB_FQJZ_001");

		}catch(Exception e1){
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("获取综合参数出错");
		}
		
		
		try {
			// 只有算法不为空时才计算出费前
			if (algorithmCode != null
					&& !"".equals(algorithmCode.trim())) {
				// 获取算法执行服务
				IJythonFactoryWrap factory = (IJythonFactoryWrap) YssServiceFactory
						.getInstance().createService(
								IJythonFactoryWrap.class);
				fqzjj = factory.executeAlgo(algorithmCode,
						map, conn);

			}

			// 费前资产净值统计项应该是只有费前净值和费前资产净值
			String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql)).append("(SELECT ")
					.append(fqzjj)
					.append(" AS N_PORT_COST,0 AS N_AMOUNT,")
					.append(fqzjj).append(" AS N_PORT_MV,0 AS N_PORT_IV ,")
					.append(" 0 AS N_CLOSE_PORT_MV, ")
					.append(" 0 AS N_COST_PORT_MV, ")
					.append(" 0 AS N_BUY_PORT_MV, ")
					.append(" 0 AS N_SELL_PORT_MV ").append(" FROM DUAL ) A ").toString();
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			List<AssetStatsPojo> pojoList = null;
			
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
			pst.setString(4, AssetItemsConsts.FQZCJZ);// 费前资产净值
			pst.setString(5, "费前资产净值");
			pst.setString(6,"840");
			
			rs = pst.executeQuery();
			// 正常情况下 这个结果集应该只有一条记录
			pojoList = setTotalEntity(rs);
			
			// 保存数据
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-费前资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch (SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("费前资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：费前资产净值计算出错" , e);
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("费前资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：费前资产净值计算出错" , e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst, pstz);
		} 
	}

	/**
	 * 资产净值
	 * @throws SQLException 
	 * 资产合计 - 负债合计
	 */
	public void zcjzOper() throws SQLException {
		String commonSelectSql =  getTotalItemCommonSelectSql();// 获取统计项插入的通用部分
		// This reads the ZCHJ and FZHJ total rows already saved for this port and date. Those rows
		// must be stored before this method runs, or they count as missing.
		String zcjzSql = new StringBuilder(" SELECT 0 AS N_AMOUNT, ")
					.append("SUM(ZC_PORT_COST-FZ_PORT_COST) AS N_PORT_COST, ")
					.append("SUM(ZC_PORT_MV-FZ_PORT_MV) AS N_PORT_MV ,") 
					.append("SUM(ZC_PORT_IV-FZ_PORT_IV) AS N_PORT_IV , ")
					.append("SUM(ZC_CLOSE_PORT_MV-FZ_CLOSE_PORT_MV) AS N_CLOSE_PORT_MV,")
					.append("SUM(ZC_COST_PORT_MV-FZ_COST_PORT_MV) AS N_COST_PORT_MV, ")
					.append("SUM(ZC_BUY_PORT_MV-FZ_BUY_PORT_MV) AS N_BUY_PORT_MV,")
					.append("SUM(ZC_SELL_PORT_MV-FZ_SELL_PORT_MV) AS N_SELL_PORT_MV  ")
					.append("FROM (  ")
					.append("SELECT N_PORT_COST AS ZC_PORT_COST,N_PORT_MV AS ZC_PORT_MV ,")
					.append("N_PORT_IV AS ZC_PORT_IV ,0 AS FZ_PORT_COST,0 AS FZ_PORT_MV,0 AS FZ_PORT_IV , ")
					.append("N_CLOSE_PORT_MV AS ZC_CLOSE_PORT_MV,N_COST_PORT_MV AS ZC_COST_PORT_MV, ")
					.append("N_BUY_PORT_MV AS ZC_BUY_PORT_MV,N_SELL_PORT_MV AS ZC_SELL_PORT_MV,  ")
					.append("0 AS FZ_CLOSE_PORT_MV,0 AS FZ_COST_PORT_MV, ")
					.append("0 AS FZ_BUY_PORT_MV,0 AS FZ_SELL_PORT_MV  ")
					.append("FROM ").append(switchAststatTable()).append(" A  ")
					.append(" WHERE ")
					.append(" A.C_PORT_CODE = ? ")
					.append("AND A.D_ASTSTAT = ? ")
					.append(" AND A.C_NAV_TYPE = 'TOTAL' ")
					.append(" AND A.C_KEY_CODE = 'ZCHJ' ")
					.append("AND INSTR(A.C_KM_CODE, '_') = 0 ")
					.toString();
		
		// The two halves put assets in ZC_* and liabilities in FZ_*, with zeros in the other set.
		// Summing the union then gives assets minus liabilities. For example, ZCHJ 1000 and FZHJ
		// 300 give 700. If neither row exists, the sums are NULL because there is no NVL.
		zcjzSql = new StringBuilder(zcjzSql).append(" UNION ALL")
				.append(" SELECT 0 AS ZC_PORT_COST,0 AS ZC_PORT_MV ,")
				.append("0 AS ZC_PORT_IV ,N_PORT_COST AS FZ_PORT_COST,N_PORT_MV AS FZ_PORT_MV,N_PORT_IV AS FZ_PORT_IV, ")
				.append("0 AS ZC_CLOSE_PORT_MV,0 AS ZC_COST_PORT_MV, ")
				.append("0 AS ZC_BUY_PORT_MV,0 AS ZC_SELL_PORT_MV,  ")
				.append("N_CLOSE_PORT_MV AS FZ_CLOSE_PORT_MV,N_COST_PORT_MV AS FZ_COST_PORT_MV, ")
				.append("N_BUY_PORT_MV AS FZ_BUY_PORT_MV,N_SELL_PORT_MV AS FZ_SELL_PORT_MV  ")
				.append("FROM ").append(switchAststatTable()).append(" A  ")
				.append("WHERE ")
				.append(" A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ")
				.append(" AND A.C_NAV_TYPE = 'TOTAL' ")
				.append(" AND A.C_KEY_CODE = 'FZHJ' ")
				.append("AND INSTR(A.C_KM_CODE, '_') = 0")
				.append(")").toString();
		
		String insertZcjzSql = new StringBuilder(String.valueOf(commonSelectSql)).append("(").append(zcjzSql).append(") A  ").toString();
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		
		try {
			pst = conn.prepareStatement(insertZcjzSql);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, port);
			pst.setString(3,AssetItemsConsts.TOTAL);// 合计项
			pst.setString(4, AssetItemsConsts.ZCJZ);// 资产净值
			pst.setString(5, "资产净值");
			pst.setString(6,"841");
			// Placeholders 7-8 bind the asset half and 9-10 the liability half, each in
			// port-then-date order.
			pst.setString(7, port);
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			
			rs = pst.executeQuery();
			pojoList = setTotalEntity(rs);
			
			// 保存数据
			saveAssetStatsData(pojoList);
			logger.debug("插入合计项-资产净值" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		
		}catch(SQLException e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("资产净值计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：资产净值计算出错" , e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		
		return ;
	}

}
