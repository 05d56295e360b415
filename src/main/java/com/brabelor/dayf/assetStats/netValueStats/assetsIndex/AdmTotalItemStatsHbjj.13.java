package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 货币基金资产合计项统计
 */
public class AdmTotalItemStatsHbjj extends AbAssetStats {

	private String port = null;

	private Date assetStatsDate = null;

	/**
	 * 分级组合九十日年化收益率计算
	 */
	public void jsrnhsylClsOper() throws SQLException, YssException {
			// Only class (分级) ports get this item. Each class listed for the stats date gets one
			// row.
			if (ActUtil.isClssPort(port)) {
			// This single-row DUAL select only shapes the values into the column layout that
			// setEntity reads. Its seven placeholders are bound in order, from the class code to
			// the key name.
			String insertSql = " SELECT ? C_PORT_CLS_CODE, ? C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, ? N_VA_RATE , 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 AS N_PORT_COST, 0 AS N_PORT_MV, 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, ? C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE  FROM DUAL ";
			ResultSet rs = null;
			List<AssetStatsPojo> pojoList = null;
			// 每万份收益
			String mwfsySql = " SELECT N_VA_RATE AS MWFSY,D_ASTSTAT,SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_', 1, 1) + 1) AS C_PORT_CLS_CODE FROM T_R_FR_ASTSTAT A  WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT >= ?  AND A.D_ASTSTAT <= ? AND A.C_NAV_TYPE = ?  AND A.C_KEY_CODE = ? AND INSTR(A.C_KM_CODE,'_') > 0 AND SUBSTR(A.C_KM_CODE,5) = ?";
			PreparedStatement pst = null;
			// 校验合成规则参数
			if (this.statsParams == null) {
				this.detailLog.setBusiItemName("净值统计表");
				this.detailLog.createErrorTableLog("核算综合参数map为空");
				throw new YssException("核算综合参数map为空");
			}
			// 保留位数
			String blws = this.statsParams.get(ParamsConsts.SV_JD_QRSY_001) != null && this.statsParams.get(ParamsConsts.SV_JD_QRSY_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_QRSY_001) : "2";
			// 计算类型
			String jzlx = this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) != null && this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL).trim().length() > 0 ? this.statsParams.get(ParamsConsts.HB_SZ_7RNHSYL) : ParamsConsts.HB_MONTH;
			// 舍入方法
			String jwfs = this.statsParams.get(ParamsConsts.SV_JD_QRSY_002) != null && this.statsParams.get(ParamsConsts.SV_JD_QRSY_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_QRSY_002) : VocabularyConsts.JW_ROUND;
			// 统计天数
			int days = 90;
			try {
				PortParameter parameter = new PortParameter();
				parameter.setDbConn(this.conn);
				List<PortCls> portClsLis = parameter.queryPortCls(this.port, assetStatsDate);
				for (PortCls clsPort : portClsLis) {
					// 分级产品的上市日
					Date buildDate = clsPort.getD_TO_LIST();
					// 90天以内的分析期间
					Date beginDate = YssFun.addDay(this.assetStatsDate, -89);
					// When the class was listed after the start of the 90-day window, the window
					// starts on the listing date and days becomes the inclusive count. For
					// example, with a stats date of the 31st and a listing on the 2nd of the same
					// month, days = 29 + 1 = 30.
					if (YssFun.dateDiff(beginDate, buildDate) > 0) {
						beginDate = buildDate;
						days = YssFun.dateDiff(buildDate, this.assetStatsDate) + 1;
					} else {
						// Reset for each class, because days keeps the previous class's shortened
						// value across loop iterations.
						days = 90;
					}
					double ssrnhsyl = 0;
					/*----------------------------- 分级九十日年化 ----------------------- */
					pst = this.conn.prepareStatement(mwfsySql);
					pst.setString(1, this.port);
					pst.setDate(2, YssFun.toSqlDate(beginDate));
					pst.setDate(3, YssFun.toSqlDate(this.assetStatsDate));
					pst.setString(4, AssetItemsConsts.TOTAL_ALL);
					pst.setString(5, AssetItemsConsts.MWFSY);
					pst.setString(6, clsPort.getC_PORT_CLS_CODE());
					rs = pst.executeQuery();
					// 按月计算
					if (jzlx.equalsIgnoreCase(ParamsConsts.HB_MONTH)) {
						while (rs.next()) {
							ssrnhsyl = YssD.add(rs.getDouble("MWFSY"), ssrnhsyl);
						}
						// Simple annualisation: the sum of the per-10,000-unit yields over the
						// window, divided by days, times 365, then scaled to per unit. For
						// example, 90 rows of 0.5 give 45 / 90 * 365 = 182.5, then / 10000 =
						// 0.01825, shown as 1.825 after the ×100 below.
						ssrnhsyl = YssD.mul(YssD.div(ssrnhsyl, days), 365);
						ssrnhsyl = YssD.div(ssrnhsyl, 10000);
					} else {
						// 按复利计算
						ssrnhsyl = 1.0;
						while (rs.next()) {
							ssrnhsyl = YssD.mul(ssrnhsyl, YssD.add(1, YssD.div(rs.getDouble("MWFSY"), 10000)));
						}
						// Compound annualisation: multiply (1 + daily yield / 10000) over every
						// row, then raise the product to 365/days and subtract 1. With no rows the
						// result is 1^(365/days) - 1 = 0.
						ssrnhsyl = YssD.pow(ssrnhsyl, YssD.div(365.00, days)) - 1;
					}
					// 清除结果集和连接
					DBUtils.cleanUp(rs, pst);
					/*----------------------
					 * 插入数据库 ----------------------- */
					ssrnhsyl = YssD.mul(ssrnhsyl, 100);
					pst = this.conn.prepareStatement(insertSql);
					pst.setString(1, clsPort.getC_PORT_CLS_CODE());
					pst.setString(2, AssetItemsConsts.TOTAL_ALL);
					pst.setDouble(3, ssrnhsyl);
					pst.setString(4, AssetItemsConsts.JSNHSYL);
					pst.setString(5, "九十日年化收益率");
					pst.setString(6, "960");
					// The key name carries the unrounded percentage text. The rounding from blws
					// and jwfs applies only to the pojos in convertTotalAllAssetPojos.
					pst.setString(7, ssrnhsyl + "%");
					rs = pst.executeQuery();
					pojoList = setEntity(rs, true);
					// blws defaults to 2 decimals and jwfs defaults to JW_ROUND when the
					// parameters are blank. The "%" suffix is passed through to the converted
					// pojos.
					pojoList = convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "%");
					this.saveAssetStatsData(pojoList);
			    	// 清除结果集和连接
					DBUtils.cleanUp(rs, pst);
					this.logger.debug("插入合计项-" + "六十日年化收益率-分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} finally {
				DBUtils.cleanUp(rs, pst);
			}
		}
	}

	public void xjlZjzbOper() throws SQLException {
		// 要插入到数据表的数据
		String commonSelectSql = " SELECT SEQU_R_FR_ASTSTAT.NEXTVAL, ? AS D_ASTSTAT, ? AS C_PORT_CODE, ? AS C_NAV_TYPE, 0 N_WAY, 0 N_VA_PRICE, NVL(A.N_PORT_COST,0) N_VA_RATE, 0 N_AMOUNT, 0 N_ORIG_COST, 0 N_ORIG_MV, 0 N_ORIG_IV, 0 N_PORT_COST, 0 N_PORT_MV , 0 N_PORT_IV, ? C_KEY_CODE, ? C_KEY_NAME, ? C_KM_CODE, N_PORT_COST || '%' C_KM_NAME, ' ' C_DV_KM_CLS, ' ' C_DC_CODE, ' ' C_SEC_CODE, ' ' C_SEC_VAR_CODE, ' ' C_MKT_CODE, ' ' C_DTA_CODE, ' ' C_DV_ISSUE_MODE, ' ' C_DV_VAR_DUR, ' ' C_DV_INVEST_CLS, ' ' C_DAI_CODE, ' ' C_CA_CODE, ' ' C_FEE_CODE, ' ' C_NET_CODE, ' ' C_DV_ACC_TYPE, ' ' C_DV_FEE_TYPE, ' ' C_DS_CODE, ' ' C_TD_CHAN_CODE, ' ' C_SUSPENSION, ' ' AS C_RT_IF FROM ";
		// 现金类资产合计
		// 银行存款:ROUND(sum(广义现金)/sum(资产净值)*100,2)
		String xjlZjzbSql = " SELECT ROUND( ( (SUM(XJ) + SUM(ZQSZ)) / DECODE(SUM(ZCJZ),0,1,SUM(ZCJZ)) )*100 ,2) AS N_PORT_COST " + " FROM ( SELECT SUM(N_PORT_COST) AS XJ,0 AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A " + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'CACH' AND A.C_DAI_CODE IN('HBZJ'/*,'HBZJ_ZQ'*/) " + " and A.c_Dv_Acc_Type not like 'ACC_TD_BAIL%'";
		// 剔除运营资金
		if (this.statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHBFJ".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLZB"))) {
			xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%EX_RES%' ";
		} else if (this.statsParams.get("SV_ZB_XJLZB") != null && "XJLZBZH_BBHZD".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLZB"))) {
			xjlZjzbSql += " AND A.C_DV_ACC_TYPE not like '%LOW_EX_RES%' ";
		}
		// The three sub-selects each fill only one of XJ, ZQSZ and ZCJZ, putting 0 in the others.
		// The outer SUMs then combine them into one ratio row.
		xjlZjzbSql += " UNION ALL ";

		// 债券市值
		// 属于货币基金不剔除债券利息，债券利息已计提在成本中
		if (this.port != null && ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_HB)) {
			xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_COST) AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A ";//统计公式中资产剔除债券利息
		} else {
			xjlZjzbSql += " ( SELECT 0 AS XJ,SUM(N_PORT_MV) AS ZQSZ,0 AS ZCJZ FROM " + this.switchAststatTable() + " A ";//统计公式中资产加上债券利息
		}
		String secVarString = "";
		// When SV_ZB_XJLYHPJ is "0", ZQ_YHPJ bonds are left out of the cash-like bond set.
		if (this.statsParams.get("SV_ZB_XJLYHPJ") != null && "0".equalsIgnoreCase(this.statsParams.get("SV_ZB_XJLYHPJ"))) {
			secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC'/*,'ZQ_YHPJ'*/ ";
		} else {
			secVarString += " 'ZQ_GZXQ'/*,'ZQ_DFZFZ'*/,'ZQ_JRZ_ZC','ZQ_YHPJ' ";
		}
		// Only bonds with an interest end date between the stats date and twelve months after it
		// count as cash-like.
		xjlZjzbSql += " LEFT JOIN (SELECT C_SEC_VAR_CODE,C_DA_CODE FROM T_S_DA_SEC_VAR ) B" + " ON A.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE" + " LEFT JOIN (SELECT C_SEC_CODE,D_AI_END FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) C ON A.C_SEC_CODE = C.C_SEC_CODE" + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?" + " AND A.C_NAV_TYPE = 'SEC' AND B.C_DA_CODE IN(" + secVarString + ")" + " AND ( C.D_AI_END >= ? AND ADD_MONTHS(?,12) >= C.D_AI_END)" + " ) " + " UNION ALL";
		// 校验合成规则参数
		if (this.statsParams == null) {
			this.detailLog.setBusiItemName("净值统计表");
			this.detailLog.createErrorTableLog("核算综合参数map为空");
			try {
				throw new YssException("核算综合参数map为空");
			} catch (YssException e) {
				e.printStackTrace();
			}
		}
		// 资产净值的取数
		String allJzArGGXJJa = "";// 资产净值取数字段
		// A monetary fund with HB_SZ_XJLZB = "1" takes net assets at cost, otherwise at market
		// value. DECODE turns a zero into 1, so the ratio never divides by zero.
		if (statsParams.get("HB_SZ_XJLZB") != null && "1".equalsIgnoreCase(statsParams.get("HB_SZ_XJLZB"))  && this.port != null && ActUtil.isBelongTo(this.port, VocabularyConsts.CLS_HB)) {// 货币基金按成本取资产净值
			allJzArGGXJJa += " DECODE(N_PORT_COST,0,1,N_PORT_COST) ";
		} else {
			allJzArGGXJJa += " DECODE(N_PORT_MV,0,1,N_PORT_MV) ";
		}

		xjlZjzbSql += " SELECT 0 AS XJ,0 AS ZQSZ," + allJzArGGXJJa + " AS ZCJZ FROM " + this.switchAststatTable() + " A" + " WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'ZCJZ' AND INSTR (A.C_KM_CODE, '_') = 0)";

		String insetXjzZjzbSql = commonSelectSql + "( " + xjlZjzbSql + ") A ";

		PreparedStatement pst = null;  
		ResultSet rs = null;
		List<AssetStatsPojo> pojoList = null;
		try {

			java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(assetStatsDate);
			ArrayList<Object> sqlParams = new ArrayList<Object>();
			// The order must match the placeholders: six for the select header, then port/date for
			// cash, port/date/date/date for bonds, and port/date for net assets.
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(this.port);
			sqlParams.add(AssetItemsConsts.TOTAL_ALL);
			sqlParams.add(AssetItemsConsts.XJLZJZB);
			sqlParams.add("现金类占净值比");
			sqlParams.add("999");
			// 银行存款
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			// 债券市值
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			// These two dates are bound to the D_AI_END >= ? and ADD_MONTHS(?,12) bounds.
			sqlParams.add(sqlAssetStatsDate);
			sqlParams.add(sqlAssetStatsDate);
			// 资产净值
			sqlParams.add(this.port);
			sqlParams.add(sqlAssetStatsDate);
			this.logger.debug(SqlWrapper.getExecutableSql(insetXjzZjzbSql, sqlParams));
			pst = QueryRunner.preparedStatement(this.conn, insetXjzZjzbSql, sqlParams);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			this.saveAssetStatsData(pojoList);
			this.logger.debug("插入合计项-" + "现金类占净值比" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch(SQLException e) {
			this.logger.log("统计分析_指标计算：现金类占净值比计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 单位净值(市值)
	 */
	public void dwjzszOper() throws SQLException {
		// 要插入到数据表的数据
		String commonSelectSql = this.getTotalAllItemCommonSelectSql();
		String dwjzSql = "";
		// The JZSZ item's C_KM_NAME is used as the numerator when present, otherwise market value.
		// Either is divided by the SSZB share amount and returned as text for the pojo mapping.
		dwjzSql = " SELECT  (CASE  WHEN C.C_KM_NAME IS NULL THEN to_char(A.N_PORT_MV/B.N_AMOUNT)  ELSE to_char(C.C_KM_NAME/B.N_AMOUNT)  END) AS N_PORT_COST  FROM  (SELECT C_PORT_CODE,D_ASTSTAT,N_PORT_MV  FROM T_R_FR_ASTSTAT  WHERE C_NAV_TYPE = 'TOTAL'  AND C_KEY_CODE = 'ZCJZ'  AND INSTR(C_KM_CODE, '_') = 0) A  LEFT JOIN  (SELECT C_PORT_CODE,N_AMOUNT,D_ASTSTAT  FROM T_R_FR_ASTSTAT  WHERE C_NAV_TYPE = 'TOTAL'  AND C_KEY_CODE = 'SSZB'  AND INSTR(C_KM_CODE, '_') = 0) B  ON A.C_PORT_CODE = B.C_PORT_CODE  AND A.D_ASTSTAT = B.D_ASTSTAT  LEFT JOIN  (SELECT C_KM_NAME,C_PORT_CODE,D_ASTSTAT  FROM T_R_FR_ASTSTAT WHERE  C_NAV_TYPE = 'TOTAL_ALL'  AND C_KEY_CODE = 'JZSZ'  AND INSTR(C_KM_CODE, '_') = 0) C  ON A.C_PORT_CODE = C.C_PORT_CODE  AND A.D_ASTSTAT = C.D_ASTSTAT  WHERE A.C_PORT_CODE = ?  AND A.D_ASTSTAT = ? ";
		String insertDwjzSql = commonSelectSql + "(" + dwjzSql + ") A  ";
		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(this.assetStatsDate);
		List<AssetStatsPojo> pojoList = null;

		// 保留位数
		String blws = this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_001) : "8";
		// 舍入方法
		String jwfs = this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) != null && this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002).trim().length() > 0 ? this.statsParams.get(ParamsConsts.SV_JD_DWJZ_002) : VocabularyConsts.JW_ROUND;
		// ---------------------------- 插入数据 -----------------------------//
		try {
			pst = this.conn.prepareStatement(insertDwjzSql);
			// Parameters 1 to 6 fill the common select header, and 7 to 8 filter the port and date
			// of the inner query.
			pst.setDate(1, sqlAssetStatsDate);
			pst.setString(2, this.port);
			pst.setString(3, AssetItemsConsts.TOTAL_ALL);
			pst.setString(4, "DWJZSZ");
			pst.setString(5, "单位净值(市值)");
			pst.setString(6, "959");
			pst.setString(7, this.port);
			pst.setDate(8, sqlAssetStatsDate);
			rs = pst.executeQuery();
			pojoList = setTotalAllEntity(rs);
			pojoList = StatsUtil.convertTotalAllAssetPojos(pojoList, YssFun.toInt(blws), jwfs, "");
			this.saveAssetStatsData(pojoList);
			this.logger.debug("插入合计项-" + "单位净值（市值）" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
		} catch(Exception e) {
			this.logger.log("统计分析_指标（货币型）计算：单位净值（市值）计算出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

}
