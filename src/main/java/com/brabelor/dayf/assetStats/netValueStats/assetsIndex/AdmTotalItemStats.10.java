package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {

	private String port = null;
	private Date assetStatsDate = null;

	/**
	 * ljysxsy 从成立日开始的累计已实现收益
	 */
	public void ljysxsyOper() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String sypzjSql = "";
		
		if (statsParams.get("SV_ZB_SYPZJ_YSX") != null
				&& statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("0")) { // 为0时损益平准金取发生额，否则取余额
			sypzjSql = " UNION ALL"
					+ " SELECT "
					+ "-SUM(A.N_PORT_MONEY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_ACT_VAL A "
					+ "WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? AND A.N_WAY= 1 AND A.C_DT_CODE NOT LIKE 'TAXS%' AND A.C_DT_CODE NOT LIKE 'ZJZJTQ%' AND A.C_DAI_CODE in ('SYPZJ_YSX') "
					+ " UNION ALL SELECT "
					+ "SUM(A.N_PORT_MONEY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_ACT_VAL A "
					+ "WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? AND A.N_WAY= -1 AND A.C_DT_CODE NOT LIKE 'TAXS%'  AND A.C_DT_CODE NOT LIKE 'ZJZJTQ%' AND A.C_DAI_CODE in ('SYPZJ_YSX') "
					+ " )";
		} else {
			sypzjSql = " UNION ALL"
					+ " SELECT "
					+ "SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY "
					+ "FROM T_D_AI_STOCK A, T_S_DAI_ITEM B "
					+ "WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE in ('SYPZJ_YSX')"
					+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
					+ " )";
		}
		
		// 内层子查询的右括号由 sypzjSql 补齐
		String ljysxsySql = " SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST "
				+ " FROM ("
				// 已实现损益
				+ " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00'  and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DV_KM_CLS = 'KC_SY' AND B.N_FUND_WAY = -1 AND A.C_DAI_CODE NOT LIKE 'GYBD%'"
				+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
				+ " UNION ALL"
				+ " SELECT -SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_PORT_CODE = ?  AND A.D_STOCK = ? AND A.C_DV_KM_CLS = 'KC_SY'"
				+ " AND B.N_FUND_WAY = 1 AND A.C_DAI_CODE NOT LIKE '%ZG' AND A.C_DAI_CODE = B.C_DAI_CODE "
				+ " UNION ALL"
				+ " SELECT SUM(A.N_PORT_MONEY * B.N_FUND_WAY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_STOCK A, T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00'  and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE in ('BNLR_YSX','LRFP_WFP_YSX','LRFP_YFLR','LRFP_YFXJGLLR','LRFP_YFTDXTJHLY') "
				+ " AND A.C_DAI_CODE = B.C_DAI_CODE "
				// 利润分配-已分配
				+ " UNION ALL"
				+ " SELECT SUM(A.N_PORT_MONEY) AS N_PORT_MONEY"
				+ " FROM T_D_AI_ACT_VAL A"
				+ " WHERE A.C_PORT_CODE = ? AND A.D_CHK_ACC < = ? "
				+ " AND A.N_WAY= 1 AND A.C_DAI_CODE in ('LRFP_YFLR', 'LRFP_YFXJGLLR', 'LRFP_YFTDXTJHLY') ";

		// sypzjSql ends with the closing parenthesis of the inner FROM subquery, so the outer "("
		// ... ") A" wraps a complete derived table; dropping either part breaks the statement.
		String insertLjysxsySqlSql = commonSelectSql + "(" + ljysxsySql
				+ sypzjSql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;

		try {			
			
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);

			List<Object> params = new ArrayList<Object>();
			
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.LJYSXSY);
			params.add("成立日开始的累计已实现收益");
			params.add("910");
			
			// Bind order must follow the placeholders in SQL text order: the four subqueries of
			// ljysxsySql each take port then date, and the six values above go to the common
			// select columns.
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			
			// Must test the same condition as the SQL branch above: the incurred-amount branch has
			// two subqueries (four binds), the balance branch one (two binds); a mismatch shifts
			// every later bind.
			if (statsParams.get("SV_ZB_SYPZJ_YSX") != null
					&& statsParams.get("SV_ZB_SYPZJ_YSX").trim().equals("0")) { // 为0时损益平准金取发生额，否则取余额
				params.add( port);
				params.add(sqlAssetStatsDate);
				params.add(port);
				params.add(sqlAssetStatsDate);
			}else{
				params.add( port);
				params.add(sqlAssetStatsDate);
			}

			logger.debug(SqlWrapper.getExecutableSql(insertLjysxsySqlSql,
					params));

			pst = QueryRunner.preparedStatement(conn,insertLjysxsySqlSql,
					params);

			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);

			// 持久化
			saveAssetStatsData(pojoList);

			logger
					.debug("插入合计项-从成日日开始的累计已实现收益"
							+ (pojoList == null ? 0 : pojoList.size())
							+ "条记录");

		} catch (Exception e) {
			logger
					.log("统计分析_指标计算：从成日日开始的累计已实现收益出错",
							e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * kfpsy 可分配收益
	 * 
	 */
	public void kfpsyOper() throws SQLException {

		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// 可分配收益的计算公式放在别一个字段中，动态计算赋值
		commonSelectSql = commonSelectSql.split("FROM")[0] + ",MONEYSTR FROM";

		// MONEYSTR joins each subquery amount with commas in UNION ALL order; calcKfpsyByParam
		// reads them by position, so reordering or adding subqueries changes which amount each
		// index means.
		String kfpsySql = "SELECT ROUND(SUM(N_PORT_MONEY),2) AS N_PORT_COST, "
				+ "TO_CHAR( F_CONCAT_ARRAY( CAST (collect(to_char(N_PORT_MONEY)) AS VARTABLETYPE),',') ) MONEYSTR"
				+
				// 1 资产净值合计
				" FROM ( SELECT N_PORT_MV AS N_PORT_MONEY FROM "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'ZCHJ' AND INSTR(C_KM_CODE, '_') = 0"
				+ " UNION ALL" +
				// 2 负债合计
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'FZHJ' AND INSTR(C_KM_CODE, '_') = 0"
				+ " UNION ALL" +
				// 3 所有者权益(含平准金)
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZB' AND INSTR(C_KM_CODE, '_') = 0"
				+ " AND not exists( SELECT 1 FROM "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZBJE' AND INSTR(C_KM_CODE, '_') = 0)"
				+ " UNION ALL" +
				// 4 所有者权益(未扣平准金)
				" SELECT NVL(N_PORT_MV, 0) AS N_PORT_MONEY FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZBJE' AND INSTR(C_KM_CODE, '_') = 0"
				+ " AND  exists( SELECT 1 FROM  "
				+ switchAststatTable()
				+ " WHERE D_ASTSTAT = ? AND C_PORT_CODE = ? AND C_NAV_TYPE = 'TOTAL' AND C_KEY_CODE = 'SSZB' AND INSTR(C_KM_CODE, '_') = 0)"
				+ " UNION ALL" +
				// 5 期初平准金-期初公允价值变动收益 +期初本年累计已实现收益
				" SELECT NVL(SUM(N_PORT_MONEY*-1), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND C_DAI_CODE = 'SSZB_FETZ'"
				+ " UNION ALL"
				+
				// 6 利润分配科目
				" SELECT NVL(SUM(CASE WHEN A.C_DAI_CODE = 'ZZSF_ZG' THEN -A.N_PORT_MONEY * B.N_FUND_WAY ELSE A.N_PORT_MONEY*B.N_FUND_WAY END), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A,T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND A.C_DAI_CODE IN (SELECT * FROM TABLE(?)) AND A.C_DAI_CODE = B.C_DAI_CODE"
				+ " UNION ALL" +
				// 7 公允价值变动损益
				" SELECT NVL(SUM(A.N_PORT_MONEY*B.N_FUND_WAY), 0) AS N_PORT_MONEY FROM T_D_AI_STOCK A,T_S_DAI_ITEM B"
				+ " WHERE substr(a.c_year_month, -2, 2) <> '00' and D_STOCK = ? AND C_PORT_CODE = ?  AND A.C_DAI_CODE = 'ZQFZ_GYBD' AND A.C_DAI_CODE = B.C_DAI_CODE"
				+ ")";
		String insertKfpsySql = commonSelectSql + "(" + kfpsySql + ") A";

		PreparedStatement pst = null;
		ResultSet rs = null;

		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;

		try {
			java.sql.Date sqlAssetStatsDate = YssFun
					.toSqlDate(assetStatsDate);

			List<Object> params = new ArrayList<Object>();
			// 公共字段
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(AssetItemsConsts.TOTAL_ALL);
			params.add(AssetItemsConsts.KFPSY);
			params.add("可分配收益");
			params.add("921");
			// 1 资产净值合计
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 2 负债合计
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 3 所有者权益(含平准金)
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 4 所有者权益(未扣平准金)
			params.add(sqlAssetStatsDate);
			params.add(port);
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 5 期初平准金-期初公允价值变动收益 +期初本年累计已实现收益
			params.add(sqlAssetStatsDate);
			params.add(port);

			// 6 利润分配科目
			params.add(sqlAssetStatsDate);
			params.add(port);
			String daiCodes = getKfpsyDaiCodes();
			
			OraDbTool dbTool = OraDbTool.newInstance();
			// The dai codes are bound as one collection for TABLE(?), so the IN list does not grow
			// with the number of codes.
			Array array=dbTool.sqlOverLongCondition(daiCodes.split(","), conn);

			// This single array fills the TABLE(?) placeholder of subquery 6, between its
			// date/port and those of subquery 7.
			params.add(array);

			// 7 公允价值变动损益
			params.add(sqlAssetStatsDate);
			params.add(port);

			logger.debug(SqlWrapper.getExecutableSql(insertKfpsySql,
					params));
			pst = QueryRunner.preparedStatement(conn,insertKfpsySql,
					params);

			rs = pst.executeQuery();

			// Rows are read with the MONEYSTR column, which the calculation below parses; the
			// plain overload used for ljysxsy does not take it.
			pojoList = this.setTotalAllEntity(rs, null);

			calcKfpsyByParam(pojoList);

			// Runs after the calculation, because it parses the kmName that calcKfpsyByParam has
			// replaced with the single result.
			pojoList2 = beforeKfpsySaveOper(pojoList);

			// 持久化
			saveAssetStatsData(pojoList2);
			logger
					.debug("插入合计项-可分配收益"
							+ (pojoList2 == null ? 0 : pojoList2.size())
							+ "条记录");
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("可分配收益计算出错" + e.getMessage());
			logger.log("统计分析_指标计算：可分配收益计算出错",
					e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 按参数 SV_ZB_KFPSYJF（为空时按0）由 kmName 中逗号分隔的各项金额计算可分配收益，
	 * 结果写回 kmName 与 valueRate
	 */
	private void calcKfpsyByParam(List<AssetStatsPojo> pojoList) {
		// Only logs when the map is null; the exception is caught here, so the next statement
		// still dereferences statsParams.
		if (statsParams == null) {
			detailLog.setBusiItemName("净值统计表");
			detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				logger.log(e.getMessage(), e);
			}
		}

		String kfpsyjf = statsParams.get("SV_ZB_KFPSYJF");
		if (StringUtil.IsNullOrEmpty(kfpsyjf)) {
			kfpsyjf = "0";
		}

		// Indexes 0-5 follow MONEYSTR order: 0 total assets, 1 liabilities, 2 and 3 owner equity,
		// 4 opening equalization item, 5 profit distribution. Subqueries 3 and 4 are mutually
		// exclusive, so normally one of them yields no row and later positions move down by one.
		for (AssetStatsPojo assetStatsPojo : pojoList) {
			String[] moneyArray = assetStatsPojo.getKmName().split(",");

			double kfpsy = 0D;
			// Mode "0": the fifth amount is subtracted only when it is zero or positive. Example:
			// 100,20,30,10,5 gives 100-20-30-10-5=35; with -5 instead it gives 40.
			if (kfpsyjf.equals("0")) {				
				if (0D > YssFun.toDouble(moneyArray[4])) // 第5项为负时不参与扣减
				{
					kfpsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
							YssFun.toDouble(moneyArray[1]), YssFun
									.toDouble(moneyArray[2]), YssFun
									.toDouble(moneyArray[3]));
				} else
				{
					kfpsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
							YssFun.toDouble(moneyArray[1]), YssFun
									.toDouble(moneyArray[2]), YssFun
									.toDouble(moneyArray[3]), YssFun
									.toDouble(moneyArray[4]));
				}
			} else if (kfpsyjf.equals("1"))
			{
				double ysxsy = YssD.sub(YssFun.toDouble(moneyArray[0]),
						YssFun.toDouble(moneyArray[1]), YssFun
								.toDouble(moneyArray[2]), YssFun
								.toDouble(moneyArray[3]), YssFun
								.toDouble(moneyArray[5]));
				if (YssFun.toDouble(moneyArray[4]) > 0)
				{
					kfpsy = YssD.sub(ysxsy, YssFun.toDouble(moneyArray[4]));
				} else if (YssFun.toDouble(moneyArray[4]) < 0)
				{
					// For a negative fifth amount, the larger of its magnitude and amount 3
					// decides: if |a4| < |a3| the absolute a3 is subtracted, otherwise a4 itself
					// (negative, so it adds).
					if (Math.abs(YssFun.toDouble(moneyArray[4])) < Math
							.abs(YssFun.toDouble(moneyArray[3]))) {
						kfpsy = YssD.sub(ysxsy, Math.abs(YssFun
								.toDouble(moneyArray[3])));
					} else {
						kfpsy = YssD.sub(ysxsy, YssFun
								.toDouble(moneyArray[4]));
					}
				}
			}

			// At most five decimals with no trailing zeros; beforeKfpsySaveOper parses this text
			// back with Double.parseDouble.
			DecimalFormat df = new DecimalFormat("#.#####");
			assetStatsPojo.setKmName(StatsUtil.buildValue(df
					.format(kfpsy)));
			assetStatsPojo.setValueRate(kfpsy);

			
		}

	}
	
	/**
	 * 可分配收益保存前验证
	 * @param pojoList
	 */
	public List<AssetStatsPojo> beforeKfpsySaveOper(List<AssetStatsPojo> pojoList) {
		List<AssetStatsPojo> pojoList2 = null;
		try {
			if (statsParams == null) {
				detailLog.setBusiItemName("净值统计表");
				detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}

			// Clamping applies only when SV_ZB_KFPSY is "1" after trimming; otherwise the list is
			// returned unchanged.
			if (statsParams.get("SV_ZB_KFPSY") == null
					|| statsParams.get("SV_ZB_KFPSY").trim().equals("1") == false) {
				return pojoList;
			}

			pojoList2 = new ArrayList<AssetStatsPojo>();
			if (pojoList != null) {
				for (AssetStatsPojo assetStatsPojo : pojoList) {
					double kfpsy = Double.parseDouble(assetStatsPojo.getKmName());
					// Negative results are stored as zero, both as text and as value rate; zero
					// and positive values pass through.
					if (kfpsy < 0) {
						assetStatsPojo.setKmName("0.00");
						assetStatsPojo.setValueRate(0D);
					}
					pojoList2.add(assetStatsPojo);
				}
				return pojoList2;
			}
		} catch (Exception e) {
			detailLog.setBusiItemName("警告");
			detailLog.createWarnTableLog("可分配收益保存前验证出错" + e.getMessage());
			logger.log("统计分析_指标计算：可分配收益保存前验证出错",
					e);
		}
		// Reached with null when pojoList is null or an exception occurs, and saveAssetStatsData
		// then receives null.
		return pojoList2;
	}
	
}
