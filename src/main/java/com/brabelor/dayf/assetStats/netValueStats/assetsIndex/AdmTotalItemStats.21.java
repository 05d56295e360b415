package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.AdmSumAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.fun.zqQskEnum;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {
	private String port = null;
	private Date assetStatsDate = null;
	
	/**
	 * 按二级科目分组统计证券清算款（不含期货市场）
	 * @return 分组后，各清算款金额集合
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskBySecondKm() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// SUBSTR from position 0 acts like position 1 in Oracle, so this groups by the first 7
		// characters of the subject code.
		buffer.append(" SUBSTR(A.C_KM_CODE,0,7) SECOND_KM_CODE ");
		buffer.append(new StringBuilder(" FROM ").append(this.switchAststatTable()).append(" A ").toString());
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		String condition = this.installDaiCode("QSK_QSK");
		if(condition!=null && !condition.isEmpty()){
			buffer.append(new StringBuilder(" AND A.C_DAI_CODE IN (").append(condition).append(")").toString());
		}else{//未配置参数，按默认值计算
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		// Futures and commodity markets are excluded, so their settlement balances are not
		// included in this grouping.
		buffer.append(" AND A.C_MKT_CODE NOT IN ('CCFX','XDCE','XSGE','XZCE','SGEX') ");
		buffer.append(" GROUP BY SUBSTR(A.C_KM_CODE,0,7) ");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while(rs.next()){
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// A key that repeats would overwrite the earlier entry, but GROUP BY returns each
				// code only once. When the query fails, the caller receives an empty map rather
				// than an exception.
				qskMap.put(rs.getString("SECOND_KM_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据二级科目分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据二级科目分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	/**
	 * 按市场分组统计证券清算款，港股通市场并入对应的交易所
	 * @return 分组后，各清算款金额集合
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktSCGGT() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT NVL(SUM(B.N_PORT_COST), 0) AS N_PORT_COST,");
		buffer.append("NVL(SUM(B.N_PORT_MV), 0) AS N_PORT_MV,");
		buffer.append("NVL(SUM(B.N_PORT_IV), 0) AS N_PORT_IV,");
		buffer.append("B.C_MKT_CODE ");
		buffer.append("FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		// Southbound Stock Connect markets are renamed to their home exchange, HKCG to XSHG and
		// HKCS to XSHE. The outer query then sums again by the renamed code, so each exchange ends
		// up with one row holding its Connect amounts.
		buffer.append(" (CASE A.C_MKT_CODE WHEN 'HKCG' THEN 'XSHG' WHEN 'HKCS' THEN 'XSHE' ELSE C_MKT_CODE END) AS C_MKT_CODE ");
		buffer.append(new StringBuilder(" FROM ").append(this.switchAststatTable()).append(" A ").toString());
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		String condition = this.installDaiCode("QSK_QSK");
		if(condition!=null && !condition.isEmpty()){
			buffer.append(new StringBuilder(" AND A.C_DAI_CODE IN (").append(condition).append(")").toString());
		}else{//未配置参数，按默认值计算
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_SQK','ZQQSK_XG') ");
		}
		// The inner grouping uses the raw market code, so XSHG and HKCG still come out as separate
		// rows here. The outer GROUP BY B.C_MKT_CODE is what merges them.
		buffer.append(" GROUP BY A.C_MKT_CODE ");
		buffer.append(" ) B GROUP BY B.C_MKT_CODE");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			while(rs.next()){
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				qskMap.put(rs.getString("C_MKT_CODE"), tempMap);
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}
	
	private String installDaiCode(String param) throws YssException, SQLException {
		// 获取核算计划
		ArrayList<Object> list = AdmSumAssetStats.getPlanLevel(port, conn, detailLog, assetStatsDate);
		// The first element of the plan list is used as the plan code. An empty list is a
		// configuration error that is logged and then thrown, not swallowed like the SQL errors
		// below.
		if (list.size() == 0) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("请检查组合" + port + "是否设置对应的核算级别方案！");
			throw new YssException("请检查组合" + port + "是否设置对应的核算级别方案！");
		}
		String planCode = list.get(0).toString();
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flag = true;
		String condition = "";
		//查询核算方案中是否存在资产类的过渡科目
		buffer.append(" select A.C_KM_CODE, A.C_KM_NAME, A.C_KM_CODE_P, A.C_DC_CODE, A.N_DETAIL, aa.C_DV_KM_CLS,A.C_DAI_CODE ");
        buffer.append(" from t_f_sc_km a,t_f_sc_km aa where a.C_PLAN_CODE = ? and  GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE ");
        buffer.append(" AND A.C_PLAN_CODE = aa.C_PLAN_CODE and a.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and aa.C_DV_KM_CLS = 'KC_ZC' AND A.N_ORDER = 0 ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, planCode);
			rs = pst.executeQuery();
			 if (rs.next()) {
				 flag = false;
			}
			//匹配封包中枚举类
			for(zqQskEnum qslx:zqQskEnum.values()){
				//拼接条件 启用
				if(param.equalsIgnoreCase(statsParams.get(qslx.name())) ){
					//核算方案中已有过渡科目时，跳过过渡清算款类型
					if(zqQskEnum.SV_ZB_QSK_KTTDGZ.toString().equals(qslx.toString()) && !flag){
						continue;
					} 
					// Each selected type is quoted and followed by a comma. For QSK_QSK and
					// QSK_YTTBK the trailing comma is absorbed by the default types appended
					// below. For any other param it is cut off at the end.
					condition+="'"+qslx.toString()+"'" + ",";
				}	
			}
			// When no enum entry matches, these two params still return their default types, so a
			// non-empty condition here does not mean the parameters were configured.
			if("QSK_QSK".equals(param)){ //证券清算款默认包含的类型
				condition+="'ZQQSK','ZQQSK_SQK','ZQQSK_XG'";
			}else if("QSK_YTTBK".equals(param)){
				condition+="'ZQQSK_YTTD','ZQQSK_YTTD_KS'";//应退退补款默认包含的类型
			}else{//去掉末尾的逗号
				if(condition.length() > 0){
					condition = condition.substring(0,condition.length() - 1);
				}
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取清算款，根据市场分组出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		// On a SQLException the condition can stop partway, for example ending in a comma. The
		// error is only logged, and callers paste the result straight into an IN clause.
		return condition;//直接返回逗号分割的条件
	}
	
	/**
	 * 根据市场分组,获取市场对应的清算款
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, HashMap<String, Double>> getQskByMktStock(Date lastStockDate) throws Exception{
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");
		//过滤过渡科目
		HashMap<String, Double> mktQskMap = AdmStockStats.statsActItemBalanceWithGroupLike(conn, port, "", assetStatsDate, "ZQQSK%", " AND A.C_DV_KM_CLS = 'KC_GT' AND A.C_DAI_CODE<>'ZQQSK_KTTD_GYBD' ", group, lastStockDate);
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();
		HashMap<String, Double> tempMap = null;
		for (String mktCode : mktQskMap.keySet()) {
			tempMap = new HashMap<String, Double>();
			tempMap.put("N_PORT_COST", mktQskMap.get(mktCode));
			tempMap.put("N_PORT_MV", mktQskMap.get(mktCode));
			tempMap.put("N_PORT_IV", 0D);
			qskMap.put(mktCode,tempMap);
		}
		return qskMap;
	}
	
	/**
	 * 根据参数拼接核算代码，逗号分隔
	 * 
	 * @return
	 */
	private String getQyYsxDaiCodes() {

		StringBuffer buf = new StringBuffer();

		// A missing parameter map is logged and its exception caught on the spot, so execution
		// continues. The statsParams.get call below would then fail with a NullPointerException.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				e.printStackTrace();
			}
		}
		// A flag must equal "1" after trimming to be enabled. The enabled codes are joined with
		// commas and no quotes; for example, the first two enabled gives "BNLR_YSX,LRFP_WFP_YSX".
		// If none are enabled, the result is an empty string.
		if (statsParams.get(ParamsConsts.SV_ZB_SXSY_QYLSY)!=null&&statsParams.get(ParamsConsts.SV_ZB_SXSY_QYLSY).trim().equals("1")) {
			buf.append(AccountItems.BNLR_YSX.name());
		}
		if (statsParams.get("SV_ZB_LRFP_WFP_YSX")!=null&&statsParams.get("SV_ZB_LRFP_WFP_YSX").trim().equals("1")
				) {
			if (buf.length() > 0) {
				buf.append(",");
			}

			buf.append(AccountItems.LRFP_WFP_YSX.name());
		}
		if (statsParams.get("SV_ZB_SYPZJ_YSX")!=null&&statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("1")) {
			if (buf.length() > 0) {
				buf.append(",");
			}
			buf.append(AccountItems.SYPZJ_YSX.name());
		}
		return buf.toString();
	}
	
	/**
	 * 汇兑损益
	 * 
	 * @throws Exception
	 */
	public void hdsy() throws Exception {
		// 汇兑损益
		String commonAssetSql = " SELECT 1, ? D_ASTSTAT, ? C_PORT_CODE, 'TOTAL' C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, 0 N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST,  0 N_ORIG_MV" + 
				" , 0  N_ORIG_IV, 0 N_PORT_COST,  NVL(a.N_PORT_MONEY*b.N_FUND_WAY,0)  N_PORT_MV ,  0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ' ' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE,"
				+ " ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF" +
				" FROM     T_D_AI_STOCK A  JOIN (SELECT C_DAI_CODE, N_FUND_WAY FROM T_S_DAI_ITEM) B ON A.C_DAI_CODE = B.C_DAI_CODE   WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ?  AND A.D_STOCK = ?  AND A.C_DAI_CODE = ?";
		String insertFezsSql = commonAssetSql;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = conn.prepareStatement(insertFezsSql);
			
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AccountItems.HDSY.name());
			pst.setString(4, "汇兑损益");
			pst.setString(5, "800");
			pst.setString(6, this.port);
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, AccountItems.HDSY.name());
			
			rs = pst.executeQuery();
			pojoList = this.setTotalEntity(rs);
			this.saveAssetStatsData(pojoList);
			logger.debug(new StringBuilder("插入合计项-汇兑损益-").append(pojoList == null ? 0 : pojoList.size()).append("条记录").toString());
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("汇兑损益指标计算出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：汇兑损益指标计算出错", e);
			// Unlike the query helpers, this method rethrows the error, so a failure here stops
			// the calling statistics run.
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取期权成本 根据市场分组
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, Double> getQqCbByMkt(Date lastStockDate) throws Exception{
		GroupCondition group = new GroupCondition();
		group.addField("C_MKT_CODE");
		HashMap<String, Double> ysgjMap = null;
		try {
			// If the lookup fails, only a warning is written and null is returned, so callers must
			// check for null.
			ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port, "", assetStatsDate, "YSGJ_CB", " AND A.C_SEC_VAR_CODE LIKE'QQ%'", group, lastStockDate);
		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取不同市场核算项目金额出错" + e.getMessage());
		}
		return ysgjMap;
	}
	
	/**
	 * 汇总截至统计日的估值增值（ZQTZ_GYBD）金额
	 * 
	 * @return 估值增值汇总金额
	 * @throws Exception 
	 */
	public HashMap<String, Double> getGzzz() throws Exception {
		HashMap<String, Double> mapGzzz = new HashMap<String, Double>();
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		StringBuffer buffer = new StringBuffer();
		
		// The current table and the R_ table are both summed up to the statistics date. UNION ALL
		// keeps both rows even when their values are equal, and the outer SUM adds them together.
		// Original-currency money goes into N_PORT_COST, and portfolio money is copied into every
		// market-value key.
		buffer.append(" SELECT SUM(N_PORT_COST) AS N_PORT_COST ,SUM(N_PORT_MV) AS N_PORT_MV, 0 AS N_PORT_IV FROM(");
		buffer.append(" SELECT NVL(SUM(A.N_ORIG_MONEY * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MONEY * A.N_WAY),0) AS N_PORT_MV ");
		buffer.append(" FROM t_d_ai_act_val A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? ");
		buffer.append(" AND A.C_DAI_CODE = 'ZQTZ_GYBD' ");
		buffer.append(" UNION ALL");
		buffer.append(" SELECT NVL(SUM(A.N_ORIG_MONEY * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MONEY * A.N_WAY),0) AS N_PORT_MV ");
		buffer.append(" FROM R_d_ai_act_val A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? ");
		buffer.append(" AND A.C_DAI_CODE = 'ZQTZ_GYBD' )");
		
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(assetStatsDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(assetStatsDate));
			rs = pst.executeQuery();
			// The outer SUM returns exactly one row. Since each inner part already applies NVL,
			// the totals come out as 0 rather than null when no rows match.
			if(rs.next()){
				mapGzzz.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				mapGzzz.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_CLOSE_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_COST_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_BUY_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_SELL_PORT_MV", rs.getDouble("N_PORT_MV"));
				mapGzzz.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
			}
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("获取当日估值增值发和总额出错" + e.getMessage());
			this.logger.log("统计分析_指标计算：获取当日估值增值发和总额出错", e);
		}finally{
			DBUtils.cleanUp(rs, pst);
		}
		return mapGzzz;
	}
}
