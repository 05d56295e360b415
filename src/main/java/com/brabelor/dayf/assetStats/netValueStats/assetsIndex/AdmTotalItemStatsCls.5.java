package com.brabelor.dayf.assetStats.netValueStats.assetsIndex;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.assetStats.netValueStats.AbAssetStats;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: AdmTotalItemStatsCls
 * @Description: 资产统计分析-统计指标计算-合计项
 *
 */
public class AdmTotalItemStatsCls extends AbAssetStats {
	//组合群
	private String port = null;
	//统计日期
	private Date assetStatsDate = null;
	//组合群下组合集合
	private List<PortCls> clsPortLis = null;
	/**
	 * 
	 * @Title: ljpxjeOper
	 * @Description: 累计派现金额/以前分红累计派现金额
	 * @throws Exception
	 */
		public void ljpxjeOper() throws Exception{
			// Runs only when ActUtil.isClssPort is true and ActUtil.isClssPort_Curry is false for
			// the group; any other group writes nothing here.
			if(!ActUtil.isClssPort_Curry(port) && ActUtil.isClssPort(port)){
				ResultSet rs = null;
				PreparedStatement pst = null;
				ResultSet rs1 = null;
				PreparedStatement pst1 = null;
				List<AssetStatsPojo> pojoList = null;
				try{
					//1、从T_P_AB_ASS_EQU表取分红派现的累计金额
					String insertLjpxjeSql = " SELECT C_PORT_CODE,C_PORT_CLS_CODE,? C_NAV_TYPE,0 N_WAY,0 N_VA_PRICE,NVL(SUM(N_UNIT_MONEY_AT),0) N_VA_RATE, 0 N_AMOUNT,  0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 AS N_PORT_COST , 0 AS N_PORT_MV ,   0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,NVL(SUM(N_UNIT_MONEY_PT),0) AS C_KM_NAME ,' ' AS C_DV_KM_CLS ,' ' AS C_DC_CODE  FROM T_P_AB_ASS_EQU A   WHERE C_PORT_CODE = ?  AND D_EXR <= ? AND C_PORT_CLS_CODE != ' ' AND C_DS_CODE = 'AE_FH'   "
							  + "and not exists (select 1 from t_r_fr_aststat a join t_p_aa_port_cls b on b.C_PORT_CLS_CODE=substr(C_KM_CODE, instr(C_KM_CODE, '_') + 1, length(C_KM_CODE))   "
							  + "where a.C_KEY_CODE = 'LJPXJE' and a.c_port_code = ? AND A.D_ASTSTAT = ? AND INSTR(A.C_KM_CODE, '_') != 0) "
							  + "GROUP BY C_PORT_CODE,C_PORT_CLS_CODE ";
					pst = conn.prepareStatement(insertLjpxjeSql);
					// The first four parameters come back as constant columns (nav type, key code,
					// key name, subject code), so every row carries the LJPXJE identity.
					pst.setString(1, AssetItemsConsts.TOTAL_ALL);
					pst.setString(2, AssetItemsConsts.LJPXJE);
					pst.setString(3, "累计派现金额");
					pst.setString(4, "903");
					pst.setString(5, port);
					// The eight placeholders are bound in SQL text order. The port and date appear
					// twice: positions 5–6 are the main WHERE clause, and positions 7–8 feed the
					// NOT EXISTS subquery on t_r_fr_aststat.
					pst.setDate(6, YssFun.toSqlDate(assetStatsDate));
					pst.setString(7, port);
					pst.setDate(8, YssFun.toSqlDate(assetStatsDate));

					rs = pst.executeQuery();
					//2、合并组合群下组合与【累计派现金额】的数据
					if (rs != null && rs.next() && rs.getInt("N_AMOUNT") > 0) {
						// 按查询结果组装数据
						pojoList = setEntity(rs);
					}else{
						
						//组合群下所有组合信息，无累计金额数据，补足0数据
						String insertLjpxjeSql1 = " SELECT C_PORT_CODE,C_PORT_CLS_CODE,? C_NAV_TYPE,0 N_WAY,0 N_VA_PRICE,0 N_VA_RATE, 0 N_AMOUNT,  0 N_ORIG_COST,0 N_ORIG_MV,0 N_ORIG_IV, 0 AS N_PORT_COST , 0 AS N_PORT_MV ,   0 N_PORT_IV,? C_KEY_CODE,? C_KEY_NAME,? C_KM_CODE ,0  C_KM_NAME ,' '  C_DV_KM_CLS ,' '  C_DC_CODE  from t_p_aa_port_cls where c_port_code = ? AND ? between d_to_list AND d_off_list AND C_PORT_CLS_CODE != ' ' and C_PORT_CLS_CODE_P !='[root]'   "
								  + "and not exists (select 1 from t_r_fr_aststat a join t_p_aa_port_cls b on b.C_PORT_CLS_CODE=substr(C_KM_CODE, instr(C_KM_CODE, '_') + 1, length(C_KM_CODE))   "
								  + "where a.C_KEY_CODE = 'LJPXJE' and a.c_port_code = ? AND A.D_ASTSTAT = ? AND INSTR(A.C_KM_CODE, '_') != 0) ";
						// Same parameter layout as the first query. Here every active class of the
						// port on the stats date gets a zero-valued row.
						pst1 = conn.prepareStatement(insertLjpxjeSql1);
						pst1.setString(1, AssetItemsConsts.TOTAL_ALL);
						pst1.setString(2, AssetItemsConsts.LJPXJE);
						pst1.setString(3, "累计派现金额");
						pst1.setString(4, "903");
						pst1.setString(5, port);
						pst1.setDate(6, YssFun.toSqlDate(assetStatsDate));
						pst1.setString(7, port);
						pst1.setDate(8, YssFun.toSqlDate(assetStatsDate));

						rs1 = pst1.executeQuery();
						pojoList = setEntity(rs1);
					}
					
					//【累计派现金额】数据统一设置小数位数保存
					String blws = statsParams.get("SV_JD_LJPXJE") != null
							&& statsParams.get("SV_JD_LJPXJE").trim().length() > 0 ? statsParams
							.get("SV_JD_LJPXJE") : "0";
					//3、统计指标设置，获取小数位,单独设置小数位置控制
					for (PortCls portCls : clsPortLis) {
						
						// The per-class precision key is "SV_JD_LJPXJE", a tab, then the class
						// code. When it is missing or blank it becomes "0", and the group-wide
						// setting is used instead.
						String blwsCls = statsParams.get("SV_JD_LJPXJE\t"
								+ portCls.getC_PORT_CLS_CODE()) != null
								&& statsParams.get("SV_JD_LJPXJE\t"
										+ portCls.getC_PORT_CLS_CODE()).trim()
										.length() > 0 ? statsParams
								.get("SV_JD_LJPXJE\t"
										+ portCls.getC_PORT_CLS_CODE()) : "0";
								
								for (AssetStatsPojo assetStatsPojo : pojoList) {
									if (portCls.getC_PORT_CLS_CODE().equals(assetStatsPojo.getPortCls())) {
										// 处理精度问题
										if (!"0".equals(blwsCls) && blwsCls.trim().length() > 0) {
											// Builds the pattern from the digit count. For
											// example, "2" gives "#0.00", so a value of 1.2345 is
											// rounded to 2 places and shown as "1.23".
											String strformat = "#0.";
											for (int i = 0; i < YssFun.toInt(blwsCls); i++) {
												strformat += "0";
											}
											//按统计指标设置小数位保留
											double value = YssFun.roundIt(assetStatsPojo.getValueRate(), YssFun.toInt(blwsCls), false);
											String formatValue = YssFun.formatNumber(value, strformat);
											// Stores both the rounded number and its formatted
											// text. KmName ends up holding the display string for
											// this item.
											assetStatsPojo.setValueRate(value);
											assetStatsPojo.setKmName(formatValue);
										}else{
											//默认小数位处理
											if (!"0".equals(blws)) {
												String strformat = "#0.";
												for (int i = 0; i < YssFun.toInt(blws); i++) {
													strformat += "0";
												}
												//按统计指标设置小数位保留
												double value = YssFun.roundIt(assetStatsPojo.getValueRate(), YssFun
														.toInt(blws), false);
												String formatValue = YssFun.formatNumber(value, strformat);
												assetStatsPojo.setValueRate(value);
												assetStatsPojo.setKmName(formatValue);
											}
										}
									}
								}
					}
					//4、保存到数据库
					this.saveAssetStatsData(pojoList);
					// pojoList is checked for null only for logging; it has already been iterated
					// above.
					logger.debug("插入合计项-累计派现金额_分级组合" + (pojoList == null ? 0 : pojoList.size()) + "条记录");
				}catch (SQLException e) {
					logger.log("统计分析_指标计算：累计派现金额_分级组合计算出错", e);
					// The error is logged and rethrown so the caller sees the failure. Only
					// SQLException is logged here; other exceptions propagate without a log entry.
					throw e;
				} finally {
					// Both statement/result pairs are released. Only one of rs or rs1 is used in a
					// given run, so the other pair may still be null.
					DBUtils.cleanUp(rs, pst);
					DBUtils.cleanUp(rs1, pst1);
				}
			}
		}

}
