package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.algo.core.JythonFactory;
import com.brabelor.algo.core.JythonTypeProcess;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.PortCls;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Works out income allocation proportions between port classes. It uses net value, share or
 * formula methods, taken from the class set-up valid on the accounting date.
 */
public class DjpxBusinessOper extends AbEntityOper {

	// 缓存净值信息
	private HashMap<String, Double> detailsNetWorth = null;
	// 按日期缓存组合分类对应的净值
	private HashMap<String, HashMap<String, Double>> detailsNetWorthByDate = null;
	// 缓存份额信息，key值：组合分类的code
	private HashMap<String, Double> detailsShare = null;
	// 公式获取的组合分类占比，key值：分级组合的组合分类的code
	private HashMap<String, Double> algorithmProportion = null;

	/**
	 * Keyed by class code. The proportion methods read each class's level from it, so every code
	 * returned by the node lookups must be present.
	 */
	private HashMap<String, PortCls> portClsMap = null;

	/**
	 * Returns the income share for a class type ("H" or other). Net value and share methods split
	 * across all classes. The formula method divides the type's formula proportions by those of
	 * every class. Any other method returns the plain sum of the type's proportions.
	 */
	private double clsCalculateIncome(String strType, List<PortCls> clsListT,
			List<PortCls> clsList, Date baseDate) throws Exception {
		double mapReturnVal = 0.0;
		String fpType = this.getIncomeAlgorithmForType(strType);
		if ("SYFP_JZ".equalsIgnoreCase(fpType)) {// 净值法
			mapReturnVal = this.getNetProportionType(strType, "JZ", baseDate);
		} else if ("SYFP_FE".equalsIgnoreCase(fpType)) {// 份额法
			mapReturnVal = this.getNetProportionType(strType, "FE", baseDate);
		} else if ("SYFP_GSJE".equalsIgnoreCase(fpType)) {// 公式法
			double sum = 0.0;
			double strTypeJe = 0.0;
			for (PortCls portCls : clsListT) {
				strTypeJe += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
			for (PortCls portCls : clsList) {
				sum += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
			// Share of the type within all classes. For example, proportions 2 for the type and 8
			// in total give 0.25.
			mapReturnVal = YssD.div(strTypeJe, sum);
		} else {// 默认累加公式占比
			for (PortCls portCls : clsListT) {
				mapReturnVal += this.getAlgorithmProportion(portCls.getC_PORT_CLS_CODE());
			}
		}
		return mapReturnVal;
	}

	// 获取组合分类的公式占比
	private double getAlgorithmProportion(String clsCode) throws Exception {
		double douAlgorithmPro = 0.0;
		// A blank code gives 0, and so does a code with no cached formula proportion.
		if(clsCode == null || "".equalsIgnoreCase(clsCode)) {
			return douAlgorithmPro;
		}
		if (algorithmProportion != null && algorithmProportion.containsKey(clsCode)) {
			douAlgorithmPro = algorithmProportion.get(clsCode);
		}
		return douAlgorithmPro;
	}

	// 获取组合分类的收益分配方式
	private String getIncomeAlgorithm(String strClsCode) throws SQLException {
		String strIncalg = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			strsql = "SELECT C_DV_INC_DIS AS C_ALGO_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  AND A.C_PORT_CLS_CODE = ? AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, port);
			pst.setString(2, strClsCode);
			pst.setDate(3, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// An empty string is returned when no checked, listed class matches.
			if (rs.next()) {
				strIncalg = rs.getString("C_ALGO_CODE");
			}
		} catch (SQLException ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return strIncalg;
	}

	// 按组合分类类型（H 或其他）获取收益分配方式
	private String getIncomeAlgorithmForType(String strClsType) throws SQLException {
		String strIncalg = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		try {
			strsql = "SELECT DISTINCT C_DV_INC_DIS AS C_ALGO_CODE FROM T_P_AA_PORT_CLS A WHERE A.N_CHECK_STATE = 1 AND A.C_PORT_CODE= ?  AND ? BETWEEN  A.D_TO_LIST AND A.D_OFF_LIST ";
			// Type "H" selects classes of level PCLC_HK. Every other type selects all remaining
			// levels.
			if ("H".equals(strClsType)) {
				strsql+=" AND A.c_dv_port_cls_level = 'PCLC_HK' ";
			} else {
				strsql+=" AND A.c_dv_port_cls_level <> 'PCLC_HK' ";
			}
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// Only the first distinct method is read. If classes of one type are set up with
			// different methods, the one used depends on row order.
			if (rs.next()) {
				strIncalg = rs.getString("C_ALGO_CODE");
			}
		} catch (SQLException ex) {
			logger.log(ex.getMessage());
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return strIncalg;
	}

	/**
	 * 通过公式计算分级组合之间的占比
	 * 
	 */
	public LinkedHashMap<String, Double> calcClsPortProportion_Algorithm(Date markDate, double srMinusZc) throws Exception {
		LinkedHashMap<String, Double> sumItems = new LinkedHashMap<String, Double>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double proportion = 0.0;
		StringBuffer buf = new StringBuffer();
		HashMap<String, Object> map = new HashMap<String, Object>();
		double fqNav =0;
		String algoCode = null;
		HashMap<String, Double> algoResultMap = null;
		try {
			// Parameters are built lazily, because SV_ZB_FQJZ_001 must be read from them before
			// any formula runs.
			if (this.actParams == null) {
				this.actParams = new AdmPortActParams(this.port, this.accDate);
			}
			if (this.actParams.actSummaryParams == null) {
				this.actParams.setDbConn(getDbConn());
				this.actParams.initActParams();
			}
			algoCode = actParams.actSummaryParams.get("SV_ZB_FQJZ_001");
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", YssFun.toSqlDate(this.accDate));
				map.put("actDaiCode", "YYFY");
				map.put("way", -1);
				map.put("startDate", YssFun.toSqlDate(this.accDate));
				map.put("endDate", YssFun.toSqlDate(this.accDate));
				// fqNav stays 0 when no code is configured, and that 0 is still passed to the
				// class formulas.
				fqNav = algoFactory.executeAlgo(algoCode, map, this.getDbConn());
			}
			
			// The map is reused, so it is cleared to keep the keys of the previous call out of the
			// next formula's inputs.
			map.clear();
			// 获取子组合中代入的公式，如果所有公式相同，则直接计算一次，
			// 否则按原来的方式处理，每个计算一次
			boolean isAlgoExecuteOnce = false;
			algoCode = isSameAlgoCode(markDate);
			if (algoCode != null && YssFun.trim(algoCode).length() > 0) {
				map.put("portCls", port);
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", ActUtil.getPort(port).getC_HDAY_CODE());
				map.put("sum", srMinusZc);
				map.put("fqNav", fqNav);
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", this.accDate);
				// A single evaluation returns a map from class code to proportion for all classes
				// at once.
				Object algoResult = algoFactory.enhancedPerform(algoCode, map, this.getDbConn());
				algoResultMap = JythonTypeProcess.toMapString_Double(algoResult);
				if (algoResultMap != null) {
					isAlgoExecuteOnce = true;
				}
			}
			
			map.clear();
			buf.append(" SELECT  distinct * from (SELECT A.C_PORT_CLS_CODE, A.C_INC_DIS,");
			buf.append(" A.C_ALGO_CODE,A.C_DV_PORT_CLS_LEVEL,A.C_DV_NETTING,nvl(B.C_HDAY_CODE,' ') as C_HDAY_CODE ");
			buf.append(" FROM T_P_AA_PORT_CLS A left join (select * from V_P_AB_INVE_FEE");
			buf.append(" where n_check_state = 1) B on A.C_PORT_CODE = B.C_PORT_CODE");
			// Rows are ordered by C_DV_NETTING, and that order becomes the iteration order of the
			// returned LinkedHashMap.
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 and ? between a.d_to_list and a.d_off_list) ORDER BY C_DV_NETTING ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			// Every class takes its value from the single result. A class missing from that result
			// is stored with a null value.
			if (isAlgoExecuteOnce) {
				while (rs.next()) {
					String portClsCode = rs.getString("C_PORT_CLS_CODE");
					sumItems.put(portClsCode, algoResultMap.get(portClsCode));
				}
				return sumItems;
			}
			
			while (rs.next()) {
				String eachAlgoCode = rs.getString("C_ALGO_CODE");
				if (StringUtil.IsNullOrEmpty(algoCode) || YssFun.trim(eachAlgoCode).length() == 0) {
					proportion = 0.0;
					// A class without a formula is stored with proportion 0, so it still appears
					// in the result.
					sumItems.put(rs.getString("C_PORT_CLS_CODE"), Math.abs(proportion));
					continue;
				}
				map.put("portCls", rs.getString("C_PORT_CLS_CODE"));
				map.put("dataType", "0");
				map.put("c_HDAY_CODE", rs.getString("c_HDAY_CODE"));
				map.put("fqNav", fqNav);
				map.put("sum", srMinusZc);
				JythonFactory algoFactory = JythonFactory.getInstance();
				map.put("portCode", port);
				map.put("actDate", this.accDate);
				proportion = algoFactory.executeAlgo(eachAlgoCode, map, this.getDbConn());
				// Only the magnitude is kept, so a formula result of -0.2 is stored as 0.2.
				sumItems.put(rs.getString("C_PORT_CLS_CODE"), Math.abs(proportion));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return sumItems;
	}

	/**
	 * 子组合中代入的公式是否相同，如果相同则直接计算，否则按照原来的计算逻辑处理
	 * 
	 * @param markDate
	 * @return
	 * @throws SQLException
	 */
	private String isSameAlgoCode(Date markDate) throws SQLException {
		String algoCode = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(" SELECT  C_ALGO_CODE, COUNT (*) NUM FROM  ( ");
			buf.append(" SELECT A.C_ALGO_CODE");
			buf.append(" FROM T_P_AA_PORT_CLS A ");
			buf.append(" LEFT JOIN (SELECT * FROM V_P_AB_INVE_FEE WHERE N_CHECK_STATE = 1) B ON A.C_PORT_CODE = B.C_PORT_CODE");
			buf.append(" WHERE A.C_PORT_CODE = ?  AND A.N_CHECK_STATE = 1 AND ? BETWEEN A.D_TO_LIST AND A.D_OFF_LIST");
			buf.append(" GROUP BY A.C_ALGO_CODE)  ");
			buf.append(" GROUP BY C_ALGO_CODE  ");
			pst = getDbConn().prepareStatement(buf.toString());
			pst.setString(1, this.port);
			pst.setDate(2, YssFun.toSqlDate(this.accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// Only the first row is read. A count of 1 returns its code. Otherwise null is
				// returned, which sends the caller down the per-class evaluation path.
				algoCode = rs.getInt("NUM") == 1 ? rs.getString("C_ALGO_CODE") : null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return algoCode;
	}

	// 根据类型获取分级组合所占的净值占比,此方法为不同级组合的收入分配
	private double getNetProportion(String clsCode, String strType, Date baseDate) throws SQLException {
		// 所有要计算净值/份额的组合分类code,key 实际金额值即净值或份额
		HashMap<String, Double> detailsNetWorth = detailsNetWorthByDate.get(baseDate);
		double douNetpro = 0.0;
		double douMolecular = 0.0;// 分子
		double douDenominator = 0.0;// 分母
		boolean isH = true;
		boolean isSameType = false;
		if(clsCode == null || "".equalsIgnoreCase(clsCode)) {
			return douNetpro;
		}
		// isH fixes which siblings count in the denominator, so H classes are only compared with H
		// classes and the rest only with the rest.
		if (!"PCLC_HK".equals(portClsMap.get(clsCode).getC_DV_PORT_CLS_LEVEL())) {
			isH = false;
		}
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> listParentNode = (ArrayList<String>) fjcp.getNode(clsCode, true, getDbConn());
		// A class with no parent is treated as a direct child of "[root]".
		if (listParentNode == null) {// 找不到父节点就认为是顶层节点
			listParentNode = new ArrayList<String>();
			listParentNode.add("[root]");
		}
		// Only a single parent is handled. With several parents the case is logged and 0 is
		// returned.
		if (listParentNode.size() == 1) {
			ArrayList<String> listChildNodes = (ArrayList<String>) fjcp.getNode(listParentNode.get(0), false, getDbConn());
			if (listChildNodes != null) {
				for (String strCode : listChildNodes) {
					// A child node with no detail list is treated as a detail class itself in the
					// else branch below.
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							isSameType = false;
							if ((isH && "PCLC_HK".equals(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) ||
									(!isH && !"PCLC_HK".equals(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL()))) {
								isSameType = true;
							}
							// The class's own detail values go to the numerator. Only siblings of
							// the same level group (PCLC_HK or not) go to the denominator, so the
							// result is own / (own + same-group siblings).
							if (clsCode.equalsIgnoreCase(strCode)) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if (isSameType) {
									if ("JZ".equalsIgnoreCase(strType)) {// 净值
										if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
											douDenominator += detailsNetWorth.get(code);
										}
									} else if ("FE".equalsIgnoreCase(strType)) {// 份额
										if (detailsShare != null && detailsShare.containsKey(code)) {
											douDenominator += detailsShare.get(code);
										}
									}
								}
							}
						}
					} else {
						isSameType = false;
						if ((isH && "PCLC_HK".equals(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) || (!isH && !"PCLC_HK".equals(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL()))) {
							isSameType = true;
						}
						if (clsCode.equalsIgnoreCase(strCode)) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if (isSameType) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
										douDenominator += detailsNetWorth.get(strCode);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(strCode)) {
										douDenominator += detailsShare.get(strCode);
									}
								}
							}
						}
					}
				}
				// With no values found, numerator and denominator are both 0. The proportion then
				// stays 0 instead of dividing by zero. For example, 300 and 700 give 300 / 1000 =
				// 0.3.
				if (douMolecular + douDenominator != 0) {
					douNetpro = YssD.div(douMolecular, douMolecular + douDenominator);
				}
			}
		} else {
			logger.log("分级组合[" + clsCode + "]" + "存在多个父级");
		}
		// Rounded to 4 decimals, so 1/3 becomes 0.3333.
		return YssD.round(douNetpro, 4);
	}

	// 此方法为不同类型组合收入分配，根据组合分类类型和净值确定分配比例
	private double getNetProportionType(String clsType, String strType, Date baseDate) throws SQLException {
		double douNetpro = 0.0;
		double douMolecular = 0.0;// 分子
		double douDenominator = 0.0;// 分母
		HashMap<String, Double> detailsNetWorth = new HashMap<String, Double>();
		detailsNetWorth = detailsNetWorthByDate.get(baseDate);
		FjcpOper fjcp = new FjcpOper(this.port, this.accDate);
		ArrayList<String> listChildNodes = (ArrayList<String>) fjcp.getNode("[root]", false, getDbConn());
		if (listChildNodes != null) {
			// For type "H", PCLC_HK classes form the numerator and all others the denominator. The
			// other branch reverses this, so the result is the type's share of the whole port.
			if (clsType.equals("H")) {
				for (String strCode : listChildNodes) {
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							if ("PCLC_HK".equalsIgnoreCase(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douDenominator += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douDenominator += detailsShare.get(code);
									}
								}
							}
						}
					} else {
						// A child node without details is counted under its own level.
						if ("PCLC_HK".equalsIgnoreCase(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douDenominator += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douDenominator += detailsShare.get(strCode);
								}
							}
						}
					}
				}
			} else {
				for (String strCode : listChildNodes) {
					ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(strCode, null, getDbConn());
					if (listClsCode != null) {
						for (String code : listClsCode) {
							if (!"PCLC_HK".equalsIgnoreCase(portClsMap.get(code).getC_DV_PORT_CLS_LEVEL())) {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douMolecular += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douMolecular += detailsShare.get(code);
									}
								}
							} else {
								if ("JZ".equalsIgnoreCase(strType)) {// 净值
									if (detailsNetWorth != null && detailsNetWorth.containsKey(code)) {
										douDenominator += detailsNetWorth.get(code);
									}
								} else if ("FE".equalsIgnoreCase(strType)) {// 份额
									if (detailsShare != null && detailsShare.containsKey(code)) {
										douDenominator += detailsShare.get(code);
									}
								}
							}
						}
					} else {
						if (!"PCLC_HK".equalsIgnoreCase(portClsMap.get(strCode).getC_DV_PORT_CLS_LEVEL())) {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douMolecular += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douMolecular += detailsShare.get(strCode);
								}
							}
						} else {
							if ("JZ".equalsIgnoreCase(strType)) {// 净值
								if (detailsNetWorth != null && detailsNetWorth.containsKey(strCode)) {
									douDenominator += detailsNetWorth.get(strCode);
								}
							} else if ("FE".equalsIgnoreCase(strType)) {// 份额
								if (detailsShare != null && detailsShare.containsKey(strCode)) {
									douDenominator += detailsShare.get(strCode);
								}
							}
						}
					}
				}
			}

			// With no values at all the proportion stays 0 rather than dividing by zero. For
			// example, H value 200 and others 800 give 0.2.
			if (douMolecular + douDenominator != 0) {
				douNetpro = YssD.div(douMolecular, douMolecular + douDenominator);
			}
		}
		// Rounded to 4 decimals, as in getNetProportion.
		return YssD.round(douNetpro, 4);
	}
}
