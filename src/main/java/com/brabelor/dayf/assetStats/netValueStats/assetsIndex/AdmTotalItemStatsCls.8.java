package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes the grade-level total rows for realized income (key code 920) and distributable income
 * (key code 921) of a graded portfolio into the asset statistics store.
 */
public class AdmTotalItemStatsCls extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	/**
	 * Runs once per share class returned for the portfolio on the statistics date. Classes that
	 * use step-by-step calculation are handed to sxsy_kfpsyOper and skipped here. Otherwise the
	 * method does nothing for currency, innovation or non-graded portfolios.
	 */
	public void sxsyOper() throws Exception {
		PortParameter paramAPI = new PortParameter();
		paramAPI.setDbConn(conn);
		List<PortCls> protClsList = paramAPI.queryPortCls(port, assetStatsDate);
		for (PortCls portClsPojo : protClsList) {
			// 是否逐级计算实现收益
			if (paramAPI.queryStatsParam(port, portClsPojo.getC_PORT_CLS_CODE(), "SV_ZB_FJSXSYSZ", assetStatsDate)
					.equals("1")) {
				sxsy_kfpsyOper(portClsPojo.getC_PORT_CLS_CODE());
				continue;
			}
			
			// These checks depend only on the portfolio, not on the class, so for ineligible
			// portfolios every class skips the rest of the loop.
			if (ActUtil.isClssPort_Curry(port)
					|| ActUtil.isClssPort_Innovation(port)) {
				continue;
			}
			if (!ActUtil.isClssPort(port)) {
				continue;
			}

			PreparedStatement pst = null;
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = new ArrayList<AssetStatsPojo>();
			String sql = null;
			String sxsySql = null;
			String cons = " ";
			// This adds an extra UNION ALL branch for profit payable, or a single space when
			// SV_ZB_SXSY_YFLR matches no known mode. It must come before the SQL is built, because
			// it changes the placeholder count.
			cons = getYflr() ;

			// The first four placeholders are always the nav type, key code, key name and account
			// code. The rounded sum is written both as the rate and as the account name column.
			String commonSql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_MONEY),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
					+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_MONEY),2) C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ";
			try {
				// When SV_ZB_JSFS_SXSY is neither JSFS_DQYE nor JSFS_DNLJFSE, no query runs, rs
				// stays null, and an empty list is still passed to saveAssetStatsData.
				if ("JSFS_DQYE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
					// Balance mode takes the stock balances on the statistics date. Rows whose
					// year-month ends in "00" are left out in every query in this class.
					sxsySql = " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY  "
							+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
							+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
							+" AND A.C_PORT_CLS_CODE =? AND A.C_DAI_CODE IN ('SYPZ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+" AND A.C_DAI_CODE = B.C_DAI_CODE"
							+" UNION ALL "
							+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY "
							+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B "
							+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
							+" AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_PORT_CLS_CODE =? AND A.C_DV_KM_CLS = 'KC_SY' AND A.C_DAI_CODE = B.C_DAI_CODE ";
					// The number of placeholders depends on getYflr: the base union has six, the
					// YFLR_DFFSE and YFLR_LJFSE clauses add four more, the YFLR_KMYE clause adds
					// three, and any other setting adds none. The bindings below must follow the
					// same branches.
					sql = commonSql + "(" + sxsySql + cons + " )" + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					pst = conn.prepareStatement(sql);

					java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.SXSY);
					pst.setString(3, "实现收益");
					pst.setString(4, "920");
					pst.setString(5, this.port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setString(7,  portClsPojo.getC_PORT_CLS_CODE());
					pst.setString(8, this.port);
					pst.setDate(9, sqlAssetStatsDate);
					pst.setString(10, portClsPojo.getC_PORT_CLS_CODE());
					// Indexes 11 to 14 line up with the placeholders of the appended
					// profit-payable clause. If getYflr gains a new mode, this branch and the one
					// in the JSFS_DNLJFSE path both need a matching case.
					if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR")) || "YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(11, this.port);
						pst.setDate(12, sqlAssetStatsDate);
						pst.setDate(13, sqlAssetStatsDate);
						pst.setString(14, portClsPojo.getC_PORT_CLS_CODE());
					} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(11, port);
						pst.setDate(12, sqlAssetStatsDate);
						pst.setString(13, portClsPojo.getC_PORT_CLS_CODE());
					}
					rs = pst.executeQuery();
				} else if ("JSFS_DNLJFSE".equals(statsParams.get("SV_ZB_JSFS_SXSY"))) {
					// Accumulated mode sums checked vouchers from January 1 of the statistics year
					// up to and including the statistics date.
					sxsySql = " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
							+ " FROM T_D_AI_ACT_VAL A "
							+ "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00'  "
							+ " AND A.C_DAI_CODE IN ('SYPZ_YSX', 'BNLR_YSX', 'LRFP_WFP_YSX') "
							+ " AND A.C_DVA_ITEM_CODE IN ('SYJZ_JZSY','SYJZ_JZQY') AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
							+ " AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ?  "
							+ " UNION ALL  "
							+ " SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
							+ " FROM T_D_AI_ACT_VAL A "
							+ "  JOIN T_S_DAI_ITEM B "
							+ " ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
							+ " WHERE substr(a.c_year_month,-2,2) <> '00'  "
							+ " AND A.C_DAI_CODE NOT LIKE 'GYBD%' AND A.C_DV_KM_CLS = 'KC_SY'  "
							+ " AND A.C_DVA_ITEM_CODE NOT IN ('SYJZ_JZSY','SYJZ_JZQY','SYJZ_SYFP','SYJZ_SYJZ')  "
							+ " AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1   "
							+ " AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
					
					// In this mode each base branch binds the date twice, once for the start of
					// the year (TRUNC to 'yy') and once for the day itself. That gives eight base
					// placeholders, so the appended clause starts at index 13.
					sql = commonSql + "(" + sxsySql + cons + " )" + " GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					pst = conn.prepareStatement(sql);

					java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.SXSY);
					pst.setString(3, "实现收益");
					pst.setString(4, "920");
					pst.setString(5, this.port);
					pst.setDate(6, sqlAssetStatsDate);
					pst.setDate(7, sqlAssetStatsDate);
					pst.setString(8,  portClsPojo.getC_PORT_CLS_CODE());
					pst.setString(9, this.port);
					pst.setDate(10, sqlAssetStatsDate);
					pst.setDate(11, sqlAssetStatsDate);
					pst.setString(12, portClsPojo.getC_PORT_CLS_CODE());
					if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR")) || "YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(13, this.port);
						pst.setDate(14, sqlAssetStatsDate);
						pst.setDate(15, sqlAssetStatsDate);
						pst.setString(16, portClsPojo.getC_PORT_CLS_CODE());
					} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
						pst.setString(13, port);
						pst.setDate(14, sqlAssetStatsDate);
						pst.setString(15, portClsPojo.getC_PORT_CLS_CODE());
					}
					rs = pst.executeQuery();
				}
				if (rs != null) {
					pojoList = setEntity(rs);
				}
				saveAssetStatsData(pojoList);
				logger.debug("插入合计项-实现收益_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
			} catch (SQLException e) {
				logger.log("统计分析_指标计算：实现收益_分级组合计算出错", e);
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}
	
	/**
	 * Returns the extra profit-payable union for the mode in SV_ZB_SXSY_YFLR, or " " when none
	 * applies. The callers count on the exact number of '?' in each variant.
	 */
	private String getYflr(){
		String cons = " ";
		// 应付利润贷方发生额
		if ("YFLR_DFFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// This keeps only the credit-side entries (N_WAY = -1) within the year up to the
			// statistics date. It binds four values: port, date, date and class.
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY  AS N_PORT_MONEY"
					+" FROM T_D_AI_ACT_VAL A "
					+"  JOIN T_S_DAI_ITEM B "
					+" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and  A.N_WAY = '-1'  "
					+" AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
					+" AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
		} else if ("YFLR_KMYE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// 应付利润科目余额
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * B.N_FUND_WAY  AS N_PORT_MONEY  "
					+" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B  "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? "
					+" AND A.C_PORT_CLS_CODE = ? AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_DAI_CODE = B.C_DAI_CODE";
		} else if ("YFLR_LJFSE".equals(statsParams.get("SV_ZB_SXSY_YFLR"))) {
			// 累计发生额
			cons = " UNION ALL SELECT  C_PORT_CODE,C_PORT_CLS_CODE,A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY"
					+" FROM T_D_AI_ACT_VAL A "
					+"  JOIN T_S_DAI_ITEM B "
					+" ON A.C_DAI_CODE = B.C_DAI_CODE AND A.C_DV_KM_CLS = B.C_DV_KM_CLS   "
					+" WHERE substr(a.c_year_month,-2,2) <> '00'  "
					+" AND A.C_DAI_CODE IN ('LRFP_YFLR') "
					+" AND A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1  "
					+" AND A.D_CHK_ACC > = TRUNC (?,'yy') and A.D_CHK_ACC < = ? and A.C_PORT_CLS_CODE = ? " ;
		}
		return cons;
	}

	

	/**
	 * 取得可分配收益数据
	 * 
	 * @throws Exception
	 */
	public void kfpsyOper() throws Exception {
		if (ActUtil.isClssPort_Curry(port)
				|| ActUtil.isClssPort_Innovation(port)) {
			return;
		}
		if (!ActUtil.isClssPort(port)) {
			return;
		}
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		List<AssetStatsPojo> pojoList2 = null;
		List<AssetStatsPojo> pojoList3 = null;
		// Paid-in capital rows for child classes are re-keyed to their parent class through
		// C_PORT_CLS_CODE_P. The final join then keeps only the root classes that are listed on
		// the statistics date.
		String kfpsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
				+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ("
				+" select A.C_PORT_CODE,A.C_PORT_CLS_CODE,A.N_PORT_COST from ("
				+" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_MV as N_PORT_COST FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? "
				+" AND A.C_NAV_TYPE = 'TOTAL' "
				+" AND A.C_KEY_CODE = 'ZCJZ' AND INSTR(A.C_KM_CODE,'_') > 0 "
				+" UNION ALL  "
				+" select B.C_PORT_CODE,NVL(CLSB.C_PORT_CLS_CODE_P, B.C_PORT_CLS_CODE) as C_PORT_CLS_CODE,sum(B.N_PORT_COST)as N_PORT_COST from ( "
				+" SELECT C_PORT_CODE ,SUBSTR(A.C_KM_CODE,5) AS C_PORT_CLS_CODE, N_PORT_COST * (-1) AS N_PORT_COST FROM T_R_FR_ASTSTAT A "
				+" WHERE  A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? "
				+" AND A.C_NAV_TYPE = 'TOTAL' "
				+" AND A.C_KEY_CODE = 'SSZB' AND INSTR(A.C_KM_CODE,'_') > 0 "
				+" UNION ALL"
				+" SELECT C_PORT_CODE,C_PORT_CLS_CODE,N_PORT_MONEY*(-1) AS N_PORT_COST FROM T_D_AI_STOCK A "
				+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
				+" AND C_PORT_CLS_CODE != ' ' AND C_DAI_CODE = 'SSZB_FETZ'  )"
				+"B LEFT JOIN ("
				+" SELECT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P FROM T_P_AA_PORT_CLS A"
				+" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ? "
				+" AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST AND C_PORT_CLS_CODE_P != '[root]' ORDER BY C_DV_NETTING,c_dv_port_cls ) CLSB"
				+" on B.C_PORT_CLS_CODE = CLSB.C_PORT_CLS_CODE GROUP BY B.C_PORT_CODE,NVL(CLSB.C_PORT_CLS_CODE_P, B.C_PORT_CLS_CODE) "
				+" UNION ALL "
				+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE, CASE WHEN A.N_PORT_MONEY*B.N_FUND_WAY < 0 THEN 0 ELSE A.N_PORT_MONEY*B.N_FUND_WAY * (-1) END N_PORT_COST"
				+" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B "
				+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
				+" AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('GYBD_ZZS_CD', 'ZBGJ_ZZS_CD') AND A.C_DAI_CODE = B.C_DAI_CODE) "
				+" A JOIN (SELECT C_PORT_CLS_CODE FROM T_P_AA_PORT_CLS A"
				+" WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ? "
				+" AND (A.C_PORT_CLS_CODE_P = '[root]' or trim(A.C_PORT_CLS_CODE_P)='') AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ORDER BY C_DV_NETTING,c_dv_port_cls ) cls on A.C_PORT_CLS_CODE = CLS.C_PORT_CLS_CODE)"
				+" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
		
		try {
			pst = conn.prepareStatement(kfpsySql);
			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			// There are sixteen placeholders in all: the four header values, then port and date
			// pairs for each of the six sub-selects in order.
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.KFPSY);
			pst.setString(3, "可分配收益");
			pst.setString(4, "921");
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			pst.setString(7, port);				
			pst.setDate(8, sqlAssetStatsDate);
			pst.setString(9, port);
			pst.setDate(10, sqlAssetStatsDate);
			pst.setString(11, port);
			pst.setDate(12, sqlAssetStatsDate);				
			pst.setString(13, port);
			pst.setDate(14, sqlAssetStatsDate);
			pst.setString(15, port);
			pst.setDate(16, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setEntity(rs);
			// The first statement and result set are closed here, before pst and rs are reused.
			// The finally block then closes only the second pair.
			DBUtils.cleanUp(rs, pst);
			
			String wsxsySql = " SELECT C_PORT_CODE, C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ROUND(SUM(N_PORT_COST),2) N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV , 0 N_ORIG_IV,"
					+" 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ROUND(SUM(N_PORT_COST),2)  C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE FROM ("
					+" SELECT  C_PORT_CODE,C_PORT_CLS_CODE, A.N_PORT_MONEY*B.N_FUND_WAY AS N_PORT_COST"
					+" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B "
					+" WHERE substr(a.c_year_month,-2,2) <> '00' and C_PORT_CODE = ? AND D_STOCK = ? "
					+" AND C_PORT_CLS_CODE != ' ' AND A.C_DAI_CODE IN ('SYPZJ_WSX','BNLR_WSX','LRFP_WFP_WSX','ZQTZ_GYBD','YSGJ_GYBD')"
					+" AND A.C_DAI_CODE = B.C_DAI_CODE) " 
					+" GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";

			pst = conn.prepareStatement(wsxsySql);				
			pst.setString(1, AssetItemsConsts.TOTAL_ALL);
			pst.setString(2, AssetItemsConsts.KFPSY);
			pst.setString(3, "可分配收益");
			pst.setString(4, "921");
			
			pst.setString(5, port);
			pst.setDate(6, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList3 = setEntity(rs);
			
			// The first list holds the distributable-income base and the third holds the
			// unrealized gains per class. Only the merged result is saved.
			pojoList2 = beforeKfpsySaveOper(pojoList, pojoList3);

			saveAssetStatsData(pojoList2);
			logger.debug("插入合计项-可分配收益_分级组合" + (pojoList2 == null ? 0 : pojoList2.size()) + "条记录");
		} catch (SQLException e) {
			logger.log("统计分析_指标计算：可分配收益_分级组合计算出错", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}



}
