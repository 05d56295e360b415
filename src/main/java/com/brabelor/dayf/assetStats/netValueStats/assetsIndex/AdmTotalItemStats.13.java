package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.sevenDayParam.pojo.SevenDayParam;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats{
	private String port = null;//组合代码
	private Date assetStatsDate = null;//统计日期
	
	/**
	 * 查询七日可变现资产(7个工作日可剔除项目)
	 */
	private List<AssetStatsPojo> qrkbxtcxm(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		// An empty parameter value skips the query and returns an empty list. Otherwise the value
		// plays no part in the SQL.
		if(StringUtil.IsNullOrEmptyT(sevenDayParam.getC_DV_PARAMS_VALUE())){
			return pojoList;
		}
		
		// For HBZJ rows the subject code stands in for the market code, since those rows are not
		// tied to a security in T_P_SV_SEC_BASE. Other rows take the market code from the LEFT
		// JOIN and get null when no security matches.
		String tcxmSql
		= " SELECT (CASE A.C_DAI_CODE " +
		  "\t       WHEN 'HBZJ' THEN  " +
		  "\t\t\t    A.C_KM_CODE " +
		  "\t\t           ELSE " +
		  "\t            B.C_SEC_MKT_CODE " +
		  "\t\t  END) AS C_SEC_MKT_CODE,-1*N_WAY *N_PORT_MV AS KBXZC " +
		  "\tFROM T_R_FR_ASTSTAT A " +
		  "\tLEFT JOIN T_P_SV_SEC_BASE B   " +
		  "\t\tON A.C_SEC_CODE = B.C_SEC_CODE " +
		  "\tWHERE A.C_PORT_CODE = ? " +
		  "\t\tAND A.D_ASTSTAT = ? " +
		  "\t\tAND A.C_DAI_CODE ='YFK_SHK'";

		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			
			logger.debug(SqlWrapper.getExecutableSql(tcxmSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, tcxmSql, sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while(rs.next()){
				onePojo = new AssetStatsPojo();					

				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));					
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}
			
			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可剔除项目)计算出错", e);
			return pojoList;
		} finally{
			// cleanUp runs after either return, so the statement and result set are released on
			// both the normal and the error path.
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 查询七日可变现资产(7个工作日可变现逆回购)
	 */
	private List<AssetStatsPojo> qrkbxnhg(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		// 获取参数的类型
		String cktz = sevenDayParam.getC_DV_PARAMS_VALUE().replace("|", "','");
		if (StringUtil.IsNullOrEmptyT(cktz)) {
			return pojoList;
		}

		// C_BHGZR 为 "1" 时日期区间取 [统计日, 7个工作日后)，否则取 (统计日, 7个工作日后]
		String settFirstGtSql = "\tAND T.D_SETT_FIRST > ? AND T.D_SETT_FIRST <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		String settFirstGeSql = "\tAND T.D_SETT_FIRST >= ? AND T.D_SETT_FIRST < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		
		String settFactGtSql = "\tAND T.D_SETT_FACT > ? AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";
		String settFactGeSql = "\tAND T.D_SETT_FACT >= ? AND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ";

		String nhgSelectSql = "";
		String unionHeadSql = " select C_SEC_MKT_CODE, SUM(KBXZC) AS KBXZC  from (";
		// SQL的Branch：逆回购
		String hgjyBranchSql = new StringBuilder()
		  .append(" \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_TD_MONEY, 0) - NVL(B.N_TD_MONEY, 0)) AS KBXZC ")
		  .append("\t\t  FROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  LEFT JOIN ( SELECT T.C_IDEN, SUM(NVL(B.N_TD_MONEY, 0)) AS N_TD_MONEY ")
		  .append("\t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B ")
		  .append("\t\t    \t\t\t\tON T.C_IDEN = B.C_IDEN_SUB ")
		  .append("\t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND B.D_TRADE <= ? ")
		  .append("\t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_ZQ' AND B.C_SEC_VAR_CODE LIKE 'HG_ZYS_XY%' ")
		  .append("\t\t \t\t\t    WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY' ")
		  .append("\t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_SQ' ")
		  .append("\t\t   \t\t\t\t\tAND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFirstGeSql : settFirstGtSql)
		  .append("\t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
		  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) B ")
		  .append("\t\t    ON T.C_IDEN = B.C_IDEN ")
		  .append("\t\t  LEFT JOIN T_P_SV_SEC_BASE C")
		  .append("\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE")
		  .append("\t\t WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   AND T.C_TD_TYPE = 'HGJY' ")
		  .append("\t\t   AND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t   AND T.C_DV_TYPE_SUB = 'HGJY_SQ' ")
		  .append("\t\t   AND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFirstGeSql : settFirstGtSql)
		  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
		  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
		  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
		  .toString();
		  String unionAllSql = " UNION ALL ";
		  
		// SQL的Branch：HGLX_GPZYS
		String gpzysBranchSql = new StringBuilder()
		  .append(" \tSELECT C.C_SEC_MKT_CODE, SUM(NVL(T.N_TD_MONEY, 0) - NVL(B.N_TD_MONEY, 0)) AS KBXZC ")
		  .append("\t\t  FROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  LEFT JOIN ( SELECT T.C_TD_NO, SUM(NVL(B.N_TD_MONEY, 0)) AS N_TD_MONEY ")
		  .append("\t\t \t\t\t\tFROM T_D_AC_TRADE_IVT T ")
		  .append("\t\t  \t\t\t\tJOIN T_D_AC_TRADE_IVT B ")
		  .append("\t\t    \t\t\t\tON T.C_TD_NO = B.C_TD_NO ")
		  .append("\t\t   \t\t\t\t\tAND B.N_CHECK_STATE = 1 ")
		  .append("\t\t   \t\t\t\t\tAND B.D_SETT_FACT <= ? ")
		  .append("\t\t   \t\t\t\t\tAND B.C_DV_TYPE_SUB = 'HGJY_GHJY' ")
		  .append("\t\t \t\t\t    WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   \t\t\t\t\tAND T.C_TD_TYPE = 'HGJY_GP' ")
		  .append("\t\t   \t\t\t\t\tAND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t  \t\t\t\t\tAND T.C_DV_TYPE_SUB = 'HGJY_CSHG' ")
		  .append("\t\t   \t\t\t\t\tAND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFactGeSql : settFactGtSql)
		  .append("\t\t   \t\t\t\t\tAND T.N_CHECK_STATE = 1 ")
		  .append("\t\t \t\t\t\tGROUP BY T.C_TD_NO ) B ")
		  .append("\t\t    ON T.C_TD_NO = B.C_TD_NO ")
		  .append("\t\t  LEFT JOIN T_P_SV_SEC_BASE C")
		  .append("\t\t    ON T.C_SEC_CODE = C.C_SEC_CODE")
		  .append("\t\t WHERE T.C_PORT_CODE = ? ")
		  .append("\t\t   AND T.C_TD_TYPE = 'HGJY_GP' ")
		  .append("\t\t   AND T.C_DT_CODE = 'HGJY_NHG' ")
		  .append("\t\t   AND T.C_DV_TYPE_SUB = 'HGJY_CSHG' ")
		  .append("\t\t   AND T.D_TRADE <= ? ")
		  .append("1".equals(sevenDayParam.getC_BHGZR()) ? settFactGeSql : settFactGtSql)
		  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
		  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
		  .toString();
		String unionTailSql = " )   GROUP BY C_SEC_MKT_CODE  ORDER BY C_SEC_MKT_CODE ";
		
		// Branches are appended in the same order as their parameters are added below. Reordering
		// one side alone misaligns the bind values.
		nhgSelectSql = unionHeadSql;
		
		// 根据参数中的回购类型动态增加查询项
		if (cktz.contains("HGLX_HGJY")) {
			nhgSelectSql += hgjyBranchSql; // 增加逆回购
		}
		
		// UNION ALL goes in only when both branches are present. Otherwise the inner select would
		// start or end with a dangling UNION ALL. Each branch already groups by market code, and
		// unionTailSql sums the branches again per code.
		if (cktz.contains("HGLX_HGJY") && cktz.contains("HGLX_GPZYS")) {
			nhgSelectSql += unionAllSql; // 增加Union All
		}
		
		if (cktz.contains("HGLX_GPZYS")) {
			nhgSelectSql += gpzysBranchSql; // 增加HGLX_GPZYS分支
		}
		
		nhgSelectSql += unionTailSql;
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();	
			// 增加逆回购交易的参数
			if (cktz.contains("HGLX_HGJY")) {
				// The order must match the "?" markers of hgjyBranchSql, nine in all. In the
				// subquery they are B.D_TRADE, T.C_PORT_CODE, T.D_TRADE and the two settlement
				// bounds. The outer query repeats port, trade date and the two bounds. Every date
				// is the statistics date.
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
			}
			
			// 增加HGLX_GPZYS分支的参数
			if (cktz.contains("HGLX_GPZYS")) {
				// These nine values follow the same order for gpzysBranchSql. Here the first date
				// bounds B.D_SETT_FACT instead of B.D_TRADE. This block must stay after the
				// reverse repo block because that branch comes first in the SQL.
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(port);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
				sqlParams.add(sqlAssetStatsDate);
			}

			logger.debug(SqlWrapper.getExecutableSql(nhgSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, nhgSelectSql,
					sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while (rs.next()) {
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}

			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现逆回购)计算出错", e);
			return pojoList;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 查询七日可变现资产(7个工作日可变现存款投资)
	 */
	private List<AssetStatsPojo> qrkbxcktz(SevenDayParam sevenDayParam) throws SQLException {
		List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
		
		String cktzSelectSql = null;		
		// 获取参数的类型，单引号转义后拼入 IN 列表
		String cktz = sevenDayParam.getC_DV_PARAMS_VALUE().replace("'", "''").replace("|", "','");
		if (StringUtil.IsNullOrEmptyT(cktz)) {
			return pojoList;
		}
		
		// C_BHGZR 为 "1" 时交割日期取 [统计日, 7个工作日后) 且扣减利息，否则取 (统计日, 7个工作日后]
		if ("1".equals(sevenDayParam.getC_BHGZR())) {
			cktzSelectSql = new StringBuilder()
			  .append(" SELECT B.C_SEC_MKT_CODE,SUM(NVL(T.N_TD_MONEY,0) - NVL(C.N_TD_MONEY, 0)) AS KBXZC ")
			  .append("\t\t  FROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  JOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append(" \t\t  LEFT JOIN (SELECT T.C_IDEN,(SUM(NVL(C.N_TD_MONEY, 0)) + SUM(NVL(C.N_RATE, 0))) AS N_TD_MONEY ")
			  .append("\t\t  \t\t\t\tFROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  \t\t\t\tJOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\t\t\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\t\t\t\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append("\t\t  \t\t\t\tLEFT JOIN T_D_AC_TRADE_DEP C ")
			  .append("\t\t    \t\t\t\tON T.C_IDEN = C.C_IDEN_SUB ")
			  .append("\t\t   \t\t\t\t\tAND C.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\t\tAND C.C_DV_TYPE_SUB = 'CKTZ_ZQ' ")
			  .append("\t\t   \t\t\t\t\tAND C.D_TRADE <= ? ")
			  .append("\t\t \t\t\t\tWHERE T.C_PORT_CODE = ? ")
			  .append("\t\t  \t\t\t\tAND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   \t\t\t\tAND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   \t\t\t\tAND T.D_TRADE <= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT >= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   \t\t\t\tAND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) C")
			  .append("\t\t    ON T.C_IDEN = C.C_IDEN ")
			  .append("\t\t WHERE T.C_PORT_CODE = ? ")
			  .append("\t\t   AND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   AND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   AND T.D_TRADE <= ? ")
			  .append("\t\t   AND T.D_SETT_FACT >= ? ")
			  .append("\t\t   AND T.D_SETT_FACT < GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
			  .append("\t\t ORDER BY C_SEC_MKT_CODE ")
			  .toString();
		} else {
			// This variant deducts repaid principal only and uses the half-open range (statistics
			// date, seventh working day]. A deal settling on the statistics date itself is left
			// out here but counted in the "1" variant.
			cktzSelectSql = new StringBuilder()
			  .append(" SELECT B.C_SEC_MKT_CODE,SUM(NVL(T.N_TD_MONEY,0) - NVL(C.N_TD_MONEY, 0)) AS KBXZC ")
			  .append("\t\t  FROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  JOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append(" \t\t  LEFT JOIN (SELECT T.C_IDEN,SUM(NVL(C.N_TD_MONEY, 0)) AS N_TD_MONEY ")
			  .append("\t\t  \t\t\t\tFROM T_D_AC_TRADE_DEP T ")
			  .append("\t\t  \t\t\t\tJOIN T_P_SV_SEC_BASE B ")
			  .append("\t\t\t\t\t\t\tON T.C_SEC_CODE = B.C_SEC_CODE ")
			  .append("\t\t\t\t\t\t\t\tAND B.C_SEC_VAR_CODE IN ('").append(cktz).append("') ")
			  .append("\t\t  \t\t\t\tLEFT JOIN T_D_AC_TRADE_DEP C ")
			  .append("\t\t    \t\t\t\tON T.C_IDEN = C.C_IDEN_SUB ")
			  .append("\t\t   \t\t\t\t\tAND C.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\t\tAND C.C_DV_TYPE_SUB = 'CKTZ_ZQ' ")
			  .append("\t\t   \t\t\t\t\tAND C.D_TRADE <= ? ")
			  .append("\t\t \t\t\t\tWHERE T.C_PORT_CODE = ? ")
			  .append("\t\t  \t\t\t\tAND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   \t\t\t\tAND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   \t\t\t\tAND T.D_TRADE <= ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT > ? ")
			  .append("\t\t   \t\t\t\tAND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   \t\t\t\tAND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   \t\t\t\tAND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t \t\t\t\tGROUP BY T.C_IDEN ) C")
			  .append("\t\t    ON T.C_IDEN = C.C_IDEN ")
			  .append("\t\t WHERE T.C_PORT_CODE = ? ")
			  .append("\t\t   AND T.C_TD_TYPE = 'CKTZ' ")
			  .append("\t\t   AND T.C_DV_TYPE_SUB = 'CKTZ_SQ' ")
			  .append("\t\t   AND T.D_TRADE <= ? ")
			  .append("\t\t   AND T.D_SETT_FACT > ? ")
			  .append("\t\t   AND T.D_SETT_FACT <= GETDAY_SEC(T.C_SEC_CODE, ?, 7, 'W') ")
			  .append("\t\t   AND T.N_CHECK_STATE = 1 ")
			  .append("\t\t   AND T.C_IDEN_SUB = '[root]' ")
			  .append("\t\t GROUP BY C_SEC_MKT_CODE ")
			  .append("\t\t ORDER BY C_SEC_MKT_CODE ")
			  .toString();
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			
			ArrayList<Object> sqlParams = new ArrayList<Object>();				
			// The nine values follow the "?" order of either cktzSelectSql variant: subquery
			// C.D_TRADE, port, T.D_TRADE, two settlement bounds, then outer port, T.D_TRADE and
			// two bounds. Both variants have the same placeholder layout.
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(port);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);

			logger.debug(SqlWrapper.getExecutableSql(cktzSelectSql, sqlParams));
			pst = QueryRunner.preparedStatement(conn, cktzSelectSql,
					sqlParams);
			rs = pst.executeQuery();

			AssetStatsPojo onePojo = null;
			while (rs.next()) {
				onePojo = new AssetStatsPojo();
				onePojo.setPortMarketValue(rs.getDouble("KBXZC"));
				onePojo.setKmCode(rs.getString("C_SEC_MKT_CODE"));
				pojoList.add(onePojo);
			}

			return pojoList;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：七日可变现资产(7个工作日可变现存款投资)计算出错", e);
			return pojoList;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
