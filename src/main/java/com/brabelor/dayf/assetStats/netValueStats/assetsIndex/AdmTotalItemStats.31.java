package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdmTotalItemStats extends AbAssetStats {// 合计项

	private String port = null;
	private Date assetStatsDate = null;
	private Port portPojo = null;

	/**
	 * 获取投资类资产，清算款整体进资产负债统计
	 * 
	 * @param strType      strType="ZCL",计算资产合计，即正值角度统计；
	 *                     其他值计算负债合计，即负值角度统计
	 * @return {"N_PORT_COST":0.123,"N_PORT_MV":0.456,"N_PORT_IV":0.789}、
	 *         N_PORT_COST投资成本、N_PORT_MV投资市值、N_PORT_IV投资估值增值
	 */
	private HashMap<String, Double> calcQskByMktAndKm(String strType) {// 计算下轧差
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {// 正值之和和负值之和计算
			HashMap<List<String>, HashMap<String, Double>> qskMktMap = this.getQskByMktAndKm();

			HashMap<String, Double> ysgjMap = this.getYsgjGybdByMkt();
			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for (List<String> mktAndDaiKm : qskMktMap.keySet()) {// 减下应收估值
				HashMap<String, Double> moneyMap = qskMktMap.get(mktAndDaiKm);

				if (this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgjByMktAndDai("N_PORT_COST", mktAndDaiKm, moneyMap, ysgjMap));
				}

				if (this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV,
							this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgjByMktAndDai("N_PORT_MV", mktAndDaiKm, moneyMap, ysgjMap));
				}
				if (this.qskSubYsgjByMktAndDai("N_PORT_IV", mktAndDaiKm, moneyMap, ysgjMap) >= 0) {
					// Unlike cost and market value, the valuation increment added here is the raw
					// N_PORT_IV, not the adjusted figure; the adjusted figure only decides which
					// side (positive or negative total) receives it.
					N_PORT_IV = YssD.add(N_PORT_IV, moneyMap.get("N_PORT_IV"));
				} else {
					N_PORT_IV_FZ = YssD.add(N_PORT_IV_FZ, moneyMap.get("N_PORT_IV"));
				}
				// Checked inside the loop, so with no settlement rows a missing parameter map is
				// never detected here; when thrown, the outer catch only logs a warning and an
				// empty map is returned.
				if (this.statsParams == null) {
					this.detailLog.setBusiItemName("净值统计表");
					this.detailLog.createErrorTableLog("核算综合参数map为空");
					throw new YssException("核算综合参数map为空");
				}
				if ("ZCL".equalsIgnoreCase(strType)) {// 成本、增值剔除应收估值
					// Only when SV_ZB_WFZJZC equals ZHEN and the key's second element is exactly
					// "ZQQSK" is the market's receivable valuation subtracted; keys carrying other
					// ZQQSK-prefixed item codes are left as summed. The subtraction hits the
					// positive totals even if this key fell into the negative branch.
					if (this.statsParams.get("SV_ZB_WFZJZC") != null && this.statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN) && mktAndDaiKm.get(1).equals("ZQQSK") && ysgjMap.containsKey(mktAndDaiKm.get(0))) {
						N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(mktAndDaiKm.get(0)));
						N_PORT_IV = YssD.sub(N_PORT_IV, ysgjMap.get(mktAndDaiKm.get(0)));
					}
				}
			}

			if ("ZCL".equalsIgnoreCase(strType)) {// 资产角度取正值之和
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
				return qskMap;
			} else {// 负债角度取负值之和的绝对值
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
				return qskMap;
			}

		} catch (Exception e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
			logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
		}
		return qskMap;
	}

	// 获取清算基础配置里面正负进资产负债包含
	private HashMap<List<String>, HashMap<String, Double>> getQskByMktAndKm() throws SQLException {
		HashMap<List<String>, HashMap<String, Double>> qskMap = new HashMap<List<String>, HashMap<String, Double>>();// key为：市场代码+核算项代码+行号,value为一个map，其中key为对应的MONEY字段，值为余额
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		// ROWNUM is taken outside the grouped subquery so each grouped row gets a distinct number;
		// without it two accounts under the same market and item code would produce equal keys and
		// the later one would overwrite the earlier in the map.
		buffer.append(" SELECT A.*,ROWNUM RN FROM ( ");
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_MKT_CODE, A.C_DAI_CODE ");
		buffer.append(" FROM T_R_FR_ASTSTAT A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		buffer.append(" AND A.C_DAI_CODE LIKE 'ZQQSK%' ");
		// Grouping includes C_KM_CODE, so one market and item code can yield several rows, one per
		// account; this is why the row number is part of the map key.
		buffer.append(" GROUP BY A.C_MKT_CODE, A.C_DAI_CODE, A.C_KM_CODE) A ");
		try {
			pst = conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();
				List<String> mktAndDaiKm = new ArrayList<String>(); // 市场代码+核算项代码+行号唯一
				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				mktAndDaiKm.add(rs.getString("C_MKT_CODE"));
				mktAndDaiKm.add(rs.getString("C_DAI_CODE"));
				// The key is a three-element list [market, item code, row number]; list equality
				// makes the map key on all three values, and callers read index 0 as market and
				// index 1 as item code.
				mktAndDaiKm.add(rs.getString("RN"));// 行号区分同市场同核算项下的不同科目
				qskMap.put(mktAndDaiKm, tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			this.detailLog.setBusiItemName("警告");
			this.detailLog.createWarnTableLog("证券清算款进资产负债统计错误" + e.getMessage());
			logger.log("证券清算款进资产负债统计错误:" + e.getMessage());
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

	// 按C_DC_CODE分组统计应收估值（公允变动）余额
	private HashMap<String, Double> getYsgjGybdByDC(Date lastStockDate) throws Exception {
		GroupCondition group = new GroupCondition();
		group.addField("C_DC_CODE");
		HashMap<String, Double> ysgjMap = AdmStockStats.statsActItemBalanceWithGroup(conn, port, "", assetStatsDate,
				"YSGJ_GYBD",
				" AND (A.C_SEC_VAR_CODE LIKE'QH%' OR A.C_SEC_VAR_CODE LIKE'XH_YQ' OR A.C_SEC_VAR_CODE LIKE 'YQ_WH')",
				group, lastStockDate);
		return ysgjMap;
	}

	// 待抵扣负金融商品转让税
	public void queryDdkFJrspzrs() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		// Only a negative tax balance survives; a positive or zero sum becomes 0. SUM over no rows
		// gives NULL, and the CASE then yields NULL rather than 0.
		String jrspzrSql = " select case when N_PORT_COST >= 0 then 0 else  N_PORT_COST end as N_PORT_COST from  "
				+ "(select sum(a.N_TAX_BAL) as N_PORT_COST from t_r_fr_vat_zr a where  a.d_book_date = ? and a.c_port_code = ? "
				+ "and a.c_fee_code = 'ZZS_XX_ZR' and c_tax_type = 'XXS_QD' and a.c_tax_way <> 'M_TAX' "
				+ " ) ";

		String jrspzrInsertSql = commonSelectSql + "( " + jrspzrSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {
			pst = this.conn.prepareStatement(jrspzrInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			// Parameters 1 and 2 bind the inner tax query; 3 to 8 bind placeholders in the shared
			// select prefix, so their order must follow that prefix's placeholder order.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DDKFJRSPZRS);
			pst.setString(5, "待抵扣负金融商品转让税");
			pst.setString(6, "975");
			pst.setDate(7, sqlAssetStatsDate);
			pst.setString(8, this.port);
			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);
			// When the query yields nothing usable, a default entry with the same item code, name
			// and sequence is saved instead, so the total line is always written.
			if (pojoList == null) {// 待抵扣负金融商品转让税

				pojoList = this.setTotalAllEntity(AssetItemsConsts.DDKFJRSPZRS, "待抵扣负金融商品转让税", "975");
			}
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-待抵扣负金融商品转让税" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

		} catch (Exception e) {
			logger.log("统计分析_指标计算：待抵扣负金融商品转让税", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 待抵扣负估值增值暂估税
	public void queryDdkFGybdzgs() throws SQLException {
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String jrspzrSql = " select case when N_PORT_COST >= 0 then 0 else  N_PORT_COST end as N_PORT_COST from  "

				+ "(select sum(a.N_TAX_BAL) as N_PORT_COST from t_r_fr_vat_zr a where  a.d_book_date = ? and a.c_port_code = ? "
				+ "and a.c_fee_code = 'ZZS_XX_GZ' and c_tax_type = 'XXS_ZG' and a.c_tax_way <> 'M_TAX' "
				+ ") ";

		String jrspzrInsertSql = commonSelectSql + "( " + jrspzrSql + ") A ";

		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;

		try {
			pst = this.conn.prepareStatement(jrspzrInsertSql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);

			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, AssetItemsConsts.DDKFGYBDZGS);
			pst.setString(5, "待抵扣负估值增值暂估税");
			pst.setString(6, "976");
			pst.setDate(7, sqlAssetStatsDate);
			// Here the eighth parameter is the portfolio's asset code, whereas the transfer-tax
			// method binds the port code in the same position.
			pst.setString(8, this.portPojo.getC_ASS_CODE());
			rs = pst.executeQuery();

			pojoList = this.setTotalAllEntity(rs);
			if (pojoList == null) {// 待抵扣负估值增值暂估税

				pojoList = this.setTotalAllEntity(AssetItemsConsts.DDKFGYBDZGS, "待抵扣负估值增值暂估税", "976");
			}
			this.saveAssetStatsData(pojoList);
			logger.debug("插入合计项-待抵扣负估值增值暂估税" + (pojoList == null ? 0 : pojoList.size()) + "条记录");

		} catch (Exception e) {
			logger.log("统计分析_指标计算：待抵扣负估值增值暂估税", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	// 按C_DC_CODE计算证券清算款进资产负债
	private HashMap<String, Double> calcQskByDC(String strType, Date lastStockDate) {// 计算下轧差
		HashMap<String, Double> qskMap = new HashMap<String, Double>();
		try {

			HashMap<String, HashMap<String, Double>> qskMktMap = this.getQskByDC();
			HashMap<String, HashMap<String, Double>> qskT1Map = this.getQskQSKAndZQByDC();

			HashMap<String, Double> ysgjMap = this.getYsgjGybdByDC(lastStockDate);

			HashMap<String, Double> ysgjMap2 = this.getYsgjNoYQTZGybdByDC(lastStockDate);

			double N_PORT_COST = 0;
			double N_PORT_COST_FZ = 0;
			double N_PORT_MV = 0;
			double N_PORT_MV_FZ = 0;
			double N_PORT_IV = 0;
			double N_PORT_IV_FZ = 0;
			for (String dcCode : qskMktMap.keySet()) {// 减下应收估值
				HashMap<String, Double> moneyMap = qskMktMap.get(dcCode);

				// Cost is adjusted with the second receivable map while market value below uses
				// the first, so the two figures can be reduced by different amounts for the same
				// DC code.
				if (this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				}

				if (this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				}

				// Unlike the market-keyed variant, this branch reads statsParams without a null
				// check, and it adjusts cost and market value rather than cost and valuation
				// increment.
				if ("ZCL".equalsIgnoreCase(strType) && this.statsParams.get("SV_ZB_WFZJZC") != null
						&& this.statsParams.get("SV_ZB_WFZJZC").equals(VocabularyConsts.ZHEN)) {// 成本、市值剔除应收估值
					if (ysgjMap.containsKey(dcCode)) {
						N_PORT_COST = YssD.sub(N_PORT_COST, ysgjMap.get(dcCode));
						N_PORT_MV = YssD.sub(N_PORT_MV, ysgjMap.get(dcCode));
					}
				}
			}
			// DC codes that have receivable valuation but no settlement row are processed with
			// zero balances, so the receivable alone decides which side they land on, e.g. a
			// receivable of 50 gives -50 and goes to the negative totals.
			for (String dcCode : ysgjMap.keySet()) {// 清算款中无该DC但有应收估值时，也参与计算
				if (qskMktMap.containsKey(dcCode)) {
					continue;
				}
				HashMap<String, Double> moneyMap = new HashMap<String, Double>();
				moneyMap.put("N_PORT_COST", 0.0);
				moneyMap.put("N_PORT_MV", 0.0);
				moneyMap.put("N_PORT_IV", 0.0);
				// This map is filled but never read afterwards.
				HashMap<String, HashMap<String, Double>> qskMaps = new HashMap<String, HashMap<String, Double>>();
				qskMaps.put(dcCode, moneyMap);
				if (this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2) >= 0) {
					N_PORT_COST = YssD.add(N_PORT_COST,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				} else {
					N_PORT_COST_FZ = YssD.add(N_PORT_COST_FZ,
							this.qskSubYsgj("N_PORT_COST", dcCode, moneyMap, ysgjMap2));
				}

				if (this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap) >= 0) {
					N_PORT_MV = YssD.add(N_PORT_MV, this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				} else {
					N_PORT_MV_FZ = YssD.add(N_PORT_MV_FZ,
							this.qskSubYsgj("N_PORT_MV", dcCode, moneyMap, ysgjMap));
				}
			}
			// These amounts are added to the positive totals without a sign test, so a negative
			// entry here lowers the asset total instead of moving to the liability side.
			for (String dcCode : qskT1Map.keySet()) {
				HashMap<String, Double> moneyMap = qskT1Map.get(dcCode);
				N_PORT_COST = YssD.add(N_PORT_COST, moneyMap.get("N_PORT_COST"));
				N_PORT_MV = YssD.add(N_PORT_MV, moneyMap.get("N_PORT_MV"));
			}
			// Valuation increment is never accumulated in this method, so both branches report 0
			// for N_PORT_IV.
			if ("ZCL".equalsIgnoreCase(strType)) {// 资产角度取正值之和
				qskMap.put("N_PORT_COST", N_PORT_COST);
				qskMap.put("N_PORT_MV", N_PORT_MV);
				qskMap.put("N_PORT_IV", N_PORT_IV);
				return qskMap;
			} else {// 负债角度取负值之和的绝对值
				qskMap.put("N_PORT_COST", Math.abs(N_PORT_COST_FZ));
				qskMap.put("N_PORT_MV", Math.abs(N_PORT_MV_FZ));
				qskMap.put("N_PORT_IV", Math.abs(N_PORT_IV_FZ));
				return qskMap;
			}

		} catch (Exception e) {
			logger.log("统计分析_指标计算：证券清算款根据市场正进资产负进负债计算出错", e);
		}
		return qskMap;
	}

	// 获取清算基础配置里面正负进资产负债包含,按C_DC_CODE分组
	private HashMap<String, HashMap<String, Double>> getQskByDC() throws Exception {
		HashMap<String, HashMap<String, Double>> qskMap = new HashMap<String, HashMap<String, Double>>();// key为：DCCODE
																											// ,value为一个map，其中key为对应的MONEY字段，值为余额
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT NVL(SUM(A.N_PORT_COST * A.N_WAY),0) AS N_PORT_COST, ");
		buffer.append(" NVL(SUM(A.N_PORT_MV * A.N_WAY),0) AS N_PORT_MV, ");
		buffer.append(" NVL(SUM(A.N_PORT_IV * A.N_WAY),0) AS N_PORT_IV, ");
		buffer.append(" A.C_DC_CODE ");
		buffer.append(" FROM " + this.switchAststatTable() + " A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
		buffer.append(" AND A.C_DV_KM_CLS = 'KC_GT' ");
		// Securities whose variety code starts with ZQ are excluded from these settlement sums.
		buffer.append(" and a.c_sec_var_code not like 'ZQ%' ");

		// When no configured item codes exist for QSK_QSK, the fixed pair ZQQSK and ZQQSK_XG is
		// used instead.
		String condition = this.installDaiCode("QSK_QSK");
		if (condition != null && !condition.isEmpty())
			buffer.append(" AND A.C_DAI_CODE IN (" + condition + ")");
		else {
			buffer.append(" AND A.C_DAI_CODE IN ('ZQQSK','ZQQSK_XG') ");
		}
		buffer.append(" GROUP BY A.C_DC_CODE ");
		try {
			pst = this.conn.prepareStatement(buffer.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.assetStatsDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				HashMap<String, Double> tempMap = new HashMap<String, Double>();

				tempMap.put("N_PORT_COST", rs.getDouble("N_PORT_COST"));
				tempMap.put("N_PORT_MV", rs.getDouble("N_PORT_MV"));
				tempMap.put("N_PORT_IV", rs.getDouble("N_PORT_IV"));
				// Rows are keyed by DC code only; a null DC code forms one group stored under a
				// null key.
				qskMap.put(rs.getString("C_DC_CODE"), tempMap);
			}
			return qskMap;
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：获取清算款，根据市场分组出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return qskMap;
	}

}
