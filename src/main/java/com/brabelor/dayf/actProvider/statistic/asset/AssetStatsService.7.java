package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSectionCharging;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Function: 计算净值中各个估值要素数据的工具类</p>
 */
public class AssetStatsService extends BaseAct implements IAssetStatsService{

	private AssetStatsReportDAO assetReportDAO = null;

    /**
     * 获得分级单位净值
     *
     * @param port      String
     * @param classPort String
     * @param accDate   java.util.Date
     * @return double
     */
    public double unitNetValueRmb(String port, String classPort, java.util.Date accDate) throws SQLException, YssException {
        double unitValue = 0;
        //分级单位净值
        if(port != null && accDate != null) {
            //不分级
            if(classPort == null || classPort.trim().length() == 0) {
                unitValue = unitNetValue(port, accDate);
            } else {
                unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL, AssetItemsConsts.DWJZ_RMB);
                // Zero counts as "not stored". A stored value that really is 0 is also recomputed
                // as net asset value / shares. Zero shares give 0 instead of dividing.
                if(0 == unitValue){//人民币计价分级单位净值没有查询出来，则通过 资产净值/份额 重新计算
                    double assetValue = assetNetValue(port, classPort, accDate);//获得基金资产净值
                    double assetShare = assetShare(port, classPort, accDate);//基金份额
                    unitValue = (assetShare == 0) ? 0 : YssD.div(assetValue, assetShare);

                    //净值保留小数位
                    String blwsStr = getActSummaryParams(port,accDate,classPort, ParamsConsts.SV_JD_DWJZ_001);
                    //进位方式
                    String jwfs = getActSummaryParams(port,accDate,classPort,ParamsConsts.SV_JD_DWJZ_002);
                    // Rounds to the graded unit-value precision and carry mode read for this class
                    // on accDate. The not-graded path and unitNetValueRmbGJD skip this rounding.
                    unitValue = getResultdwjz(blwsStr,jwfs,unitValue);
                }
            }
        }
        return unitValue;
    }

    /**
     * 获取单位净值（不分级单位净值）
     * 更新逻辑：单位净值=资产净值/份额
     *
     * @param port      String
     * @param accDate   java.util.Date
     * @return double
     */
    public double unitNetValueByStock(String port, java.util.Date accDate) throws SQLException, YssException {
        double unitValue = 0;
        if(port != null && accDate != null) {
            double assetValue = assetNetValue(port, accDate);//获得基金资产净值
            double assetShare = assetShare(port, accDate);//基金份额
            unitValue = (0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);
        }
        return unitValue;
    }

    /**
	 * 获取单位净值（人民币计价单位净值）
	 * 更新逻辑：首先查询人民币计价单位净值，若为0，则以资产净值/份额计算
	 * 
	 * @param port
	 *            String
	 * @param accDate
	 *            java.util.Date
	 * @return double
	 */
	public double unitNetValueRmbGJD(String port, String classPort, java.util.Date accDate) throws SQLException,
			YssException {
		double unitValue = 0;
		if (port != null && accDate != null) {
			// 不分级
			if (classPort == null || classPort.trim().length() == 0) {
				unitValue = unitNetValue(port, accDate);
			} else {
				unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL,
						AssetItemsConsts.DWJZ_RMB);
				// Unlike unitNetValueRmb, the stored net asset value for the class is tried before
				// computing it, and the result is not rounded.
				if (0 == unitValue) {// 人民币计价分级单位净值没有查询出来，则通过 资产净值/份额 重新计算
					double assetValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL,
							AssetItemsConsts.ZCJZ);
					if (0 == assetValue) {
						assetValue = assetNetValue(port, classPort, accDate);// 获得基金资产净值
					}
					double assetShare = assetShare(port, classPort, accDate);// 基金份额
					unitValue = (0 == assetShare) ? 0 : YssD.div(assetValue, assetShare);
				}
			}
		}
		return unitValue;
	}
    
	/**
	 * 获取基准日累计单位净值
	 * @return double
	 * @throws Exception 
	 */
	public double getLjdwjz(String port, java.util.Date assetStatsDate) throws Exception {
		PortCache portCache = null;
		Port portObj = null;
		
		AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(this.getDbConn());
		admTotalItemStats.assetStats(port, assetStatsDate);
		
		LinkedHashMap<Date, Double> fhPojos;
		LinkedHashMap<Date, Double> zsPojos;
		double douLjdwjz = 0;
		try {
			portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			portObj = portCache.getCacheByKey(port);
			if (portObj == null) {
				return 0;
			}
			
			// Position lookups need a port in PortCache; a port missing from the cache yields 0
			// without computing anything. The build date is formatted and parsed again so only its
			// calendar day is used as the start of the dividend and split window.
			Date startDate = YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));
			douLjdwjz = unitNetValue(port, assetStatsDate);
			fhPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_FH);
			zsPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_CF);
			
			// fhPojos，zsPojos都不为空
			if (zsPojos != null) {
				if (fhPojos != null) {
					// Indexes the split entries in reverse insertion order: with three splits A,
					// B, C in map order, zsMap becomes 2→A, 1→B, 0→C. The inner loop decrements i
					// itself, so the outer loop body runs once and exits with i at -1.
					LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<>();
					for (int i = zsPojos.size() - 1; i >= 0; i--) {
						for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {
							zsMap.put(i, zsEntry);
							i--;
						}
					}
					
					// Walks the splits from index 0 upward, growing the value step by step: value
					// = value × (1 + split rate) + dividends counted for that step. Example: value
					// 1.2, rate 0.5, dividends 0.1 gives 1.2 × 1.5 + 0.1 = 1.9.
					for (int i = 0; i < zsPojos.size(); i++) {
						Date zsDate = zsMap.get(i).getKey();
						double zsRate = zsMap.get(i).getValue();
						
						double ljfh = 0;
						for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
							// Only at index 0 are dividends dated on or after that split's date
							// added straight onto the starting value, before any split factor
							// applies.
							if (i == 0) {
								if (fhentry.getKey().after(zsDate) || fhentry.getKey().equals(zsDate)) {
									douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
								}
							}
							
							// Between two splits, only dividends strictly after the date at index
							// i+1 and strictly before the date at index i are summed. A dividend
							// falling exactly on either split date is not counted by this branch.
							if (i + 1 != zsPojos.size() && fhentry.getKey().after(zsMap.get(i + 1).getKey()) && fhentry.getKey().before(zsDate)) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							} else if (fhentry.getKey().before(zsDate) && i + 1 == zsPojos.size()) {
								ljfh = YssD.add(ljfh, fhentry.getValue());
							}
						}
						douLjdwjz = YssD.add(YssD.mul(douLjdwjz, YssD.add(1, zsRate)), ljfh);
					}
					
					return douLjdwjz;
				}
				
				// fhPojos为空，zsPojos不为空
				if (zsPojos != null) {
					// Here each stored split value is multiplied in directly, not as 1 + rate as
					// in the branch above.
					for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
						douLjdwjz = YssD.mul(douLjdwjz, zsentry.getValue());
					}
					return douLjdwjz;
				}
			} else {
				// fhPojos不空，zsPojos为空
				if (fhPojos != null) {
					for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
						douLjdwjz = YssD.add(douLjdwjz, fhentry.getValue());
					}
					return douLjdwjz;
				} 
			}
			
		} catch (Exception e) {
			logger.log("临时统计基准日累计单位净值失败！", e);
		}
		return douLjdwjz;
	}
	
	/**
	 * 获得资产负债表项
	 * 
	 * @param port
	 *            String
	 * @param accDate
	 *            java.util.Date
	 * @param actItemCode
	 *            String
	 * @param andClause
	 *            String
	 * @return double
	 * @throws SQLException
	 */
	public double statsActItemBalanceSum(String port, String classPort, java.util.Date accDate, String actItemCode,
			String andClause) throws SQLException, YssException {
		ArithResult arithResult = AdmStockStats.statsActItemBalanceSum(getDbConn(), port, classPort, accDate,
				actItemCode, andClause);
		return (null == arithResult) ? 0 : arithResult.getPortMoney();
	}
	
	public double getplje(String secVarCode) {
		return 0;
	}
	
	/**
	 * 删除指数的收益率
	 * @param list list的格式：逗号分隔，第1项为组合代码，第2项为组合分级代码，第6项为日期
	 * @throws SQLException
	 */
	public void deleteALYQSYL(List<String> list) throws SQLException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		Date dvalue = null;
		try {
			// One (?,?) pair is added per row, so parameter positions are 2 × list size + 1 in
			// total. Only the date of the last row is bound, so every row is deleted against that
			// single date. An empty list leaves "IN ( )" after the trailing comma is removed, and
			// the statement fails.
			buf.append("DELETE FROM C_D_ALYQSYL WHERE (C_PORT_CODE,C_PORT_CLS_CODE) IN (");
			for (String strs : list) {
				// Each row needs at least six comma-separated fields, or str[5] throws
				// ArrayIndexOutOfBoundsException.
				String[] str = strs.split(",");
				buf.append("(?,?),");
				dvalue = DateUtil.stringtoDate(str[5],"yyyy-MM-dd");
			}
			buf.deleteCharAt(buf.length() -1);
			buf.append(" ) AND D_VALUE = ? ");
			pst = getDbConn().prepareStatement(buf.toString());
			int index = 1;
			for (String strs : list) {
				String[] str = strs.split(",");
				pst.setString(index++, str[0]);
				pst.setString(index++, str[1]);
			}
			pst.setDate(index,DbFun.sqlDate(dvalue));
			// SQL errors are logged and swallowed, so callers cannot tell whether the delete
			// happened.
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 插入表C_D_ALYQSYL
	 * @param list list的格式：逗号分隔的12项，依次对应插入的各列
	 * @throws SQLException
	 */
	public void insertALYQSYL(List<String> list) throws SQLException {
		String sql = "INSERT INTO C_D_ALYQSYL(" +
				"  C_PORT_CODE,C_PORT_CLS_CODE,C_PORT_CLS_NAME,N_INDEX_CODE,D_TO_LIST,D_VALUE" +
				",N_CX ,N_YQSY ,N_FE,N_ZQXS,N_HM,N_HN" +
				") ";
		sql += " VALUES (?,?,?,?,?,?,?,?,?,?,?,?) ";
		PreparedStatement pst = null;
		try {
			pst = getDbConn().prepareStatement(sql);
			// Each row must have at least 12 comma-separated fields, in column order. Fields are
			// not trimmed, so a space after a comma becomes part of the value.
			for (String strs : list) {
				String[] str = strs.split(",");
				int index = 1;
				pst.setString(index++, str[0]);
				pst.setString(index++, str[1]);
				pst.setString(index++, str[2]);
				pst.setInt(index++, YssFun.toInt(str[3]));
				pst.setDate(index++, DbFun.sqlDate(DateUtil.stringtoDate(str[4],"yyyy-MM-dd")));
				pst.setDate(index++, DbFun.sqlDate(DateUtil.stringtoDate(str[5],"yyyy-MM-dd")));
				
				pst.setInt(index++, YssFun.toInt(str[6]));
				pst.setDouble(index++, YssFun.toDouble(str[7]));
				pst.setDouble(index++, YssFun.toDouble(str[8]));
				pst.setDouble(index++, YssFun.toDouble(str[9]));
				pst.setDouble(index++, YssFun.toDouble(str[10]));
				pst.setDouble(index++, YssFun.toDouble(str[11]));
				
				pst.addBatch();
			}
			// All rows go in one batch. A failure is logged and not rethrown.
			pst.executeBatch();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 通过具体会计科目代码的明细，获得具体会计科目的每日统计值（资产-负债）明细
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            日期
	 * @param actItemCode
	 *            资产负债表项代码
	 * @param andClause
	 *            SQL语句查询条件：如 AND C_BRO_CODE = '10019'
	 * @return double
	 */
	public double assetItemStock(String port, java.util.Date accDate, String actItemCode,
			String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		Connection connection = null;
		try{
			// A pooled connection is taken only when the DAO has none. It is released in finally,
			// but the DAO keeps a reference to it afterwards.
			if(assetReportDAO.getDbConn() == null){
				connection = DbPoolFactory.getInstance().getPool().getConnection();
				assetReportDAO.setDbConn(connection);
			}
			itemBlanace = assetReportDAO.assetItemStock(port, accDate, actItemCode, andClause);
		}catch(Exception e){
			logger.log(e.getMessage(), e);
		} finally{
			DbFun.releaseConnection(connection);
		}
		return itemBlanace;
	}
	
	/**
	 * 计算科目公式
	 * @param portCode 组合代码
	 * @param date 当前日期
	 * @param invefee 费用设置
	 * @param chargingBase 计算方式
	 * @param calculateGigit 计算保留位数
	 * @return
	 */
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates) {
		// Defaults to per-item rounding: each fee line is rounded before it is summed.
		InvePara calculateType = new InvePara();
		calculateType.setC_PARA_VALUE("KM_CAL_DETAIL");
		return calculateSubjectBalance(portCode, date, invefee, chargingBase, calculateGigit, feeYearDates,
				calculateType);
	}
	
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates, InvePara calculateType) {
		double totalMoney = 0;
		boolean isDo = false;
		String gigit = "0";
		double zcjz = 0d;
		
		String zcFeeRateType = null;
		String zcRatioValue = null;
		double zcFixedFeeRate = 0;
		double zcKmBalance = 0;
		String calculateTypeValue = "KM_CAL_DETAIL";
		try {
			if (portCode == null || date == null || chargingBase == null) {
				return totalMoney;
			}
			// Only the chargingBase1 setting with a JSON extension is costed. Anything else
			// returns 0.
			if (!"chargingBase1".equals(chargingBase.getC_PARA_CODE())
					|| chargingBase.getC_CTL_EXTEND() == null) {
				return totalMoney;
			}
			if (calculateGigit != null) {
				gigit = calculateGigit.getC_PARA_VALUE();
			}
			
			if (calculateType != null) {
				calculateTypeValue = calculateType.getC_PARA_VALUE();
			}
			
			List<DaiItemPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(),
					DaiItemPara.class);
			InveFeeSectionCharging inveFeeSectionCharging = new InveFeeSectionCharging();
			inveFeeSectionCharging.setDbConn(this.getDbConn());
			if (null != list && list.size() > 0) {
				// 每个科目的独立计算金额
				for (DaiItemPara daiItemPara : list) {
					double kmBalance = 0;
					double kmYe = 0;
					String kmCodes = daiItemPara.getC_KM_CODE();
					String feeRateType = daiItemPara.getC_DV_FEERATE_TYPE();
					String ratioValue = daiItemPara.getC_RATIO_FORMULA();
					double fixedFeeRate = daiItemPara.getC_FIXED_FEERATE();
					// 科目代码不以1、2、3、4、6开头的项，记下其费率，稍后按资产净值计算
					if (kmCodes != null
							&& !"1".equals(kmCodes.substring(0, 1))
							&& !"2".equals(kmCodes.substring(0, 1))
							&& !"3".equals(kmCodes.substring(0, 1))
							&& !"4".equals(kmCodes.substring(0, 1))
							&& !"6".equals(kmCodes.substring(0, 1))) {
						if (fixedFeeRate != 0) {
							isDo = true;
							zcFeeRateType = feeRateType;
							zcRatioValue = ratioValue;
							zcFixedFeeRate = fixedFeeRate;
						}
						continue;
					}
					if (kmCodes == null || "".equals(kmCodes.trim())
							|| (feeRateType == null || "".equals(feeRateType.trim()))) {
						// 直接不计算该项费用
					} else {
						// Codes are comma separated, and their balances are summed before the rate
						// is applied.
						for (String kmCode : kmCodes.split(",")) {
							kmYe = this.getOneSubject(portCode, date, kmCode.trim());
							kmBalance = YssD.add(kmYe, kmBalance);
						}
						zcKmBalance = YssD.add(zcKmBalance, kmBalance);
						
						// With KM_CAL_SUM, the raw daily amounts are added and rounded once at the
						// end. Otherwise each amount is rounded to gigit places as it is added.
						// The daily fee is balance × rate% / feeYearDates; for example 1,000,000 ×
						// 0.5 / 100 / 365 ≈ 13.70.
						if ("KM_CAL_SUM".equals(calculateTypeValue)) {
							// 固定费率
							if ("RTI_FIX_RATE".equals(feeRateType)) {
								totalMoney = YssD.add(
										YssD.div(YssD.mul(kmBalance, fixedFeeRate / 100),
												feeYearDates), totalMoney);
								continue;
							}
							// 分段收费
							else if ("RTI_FD".equals(feeRateType)) {
								InvePara ratioFormula = new InvePara();
								ratioFormula.setC_PARA_VALUE(ratioValue);
								totalMoney = YssD.add(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee,
												date, ratioFormula, kmBalance), feeYearDates),
										totalMoney);
							}
						} else {
							// 固定费率
							if ("RTI_FIX_RATE".equals(feeRateType)) {
								totalMoney = YssD
										.add(YssD.round(YssD.div(
												YssD.mul(kmBalance, fixedFeeRate / 100),
												feeYearDates), YssFun.toInt(gigit)), totalMoney);
								continue;
							}
							// 分段收费
							else if ("RTI_FD".equals(feeRateType)) {
								InvePara ratioFormula = new InvePara();
								ratioFormula.setC_PARA_VALUE(ratioValue);
								totalMoney = YssD.add(YssD.round(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee,
												date, ratioFormula, kmBalance), feeYearDates),
										YssFun.toInt(gigit)), totalMoney);
							}
						}
					}
				}
			}
			
			// 其余项按资产净值减去已计科目余额计算
			if (isDo) {
				// The remainder base is net asset value minus all balances counted above, so this
				// step must run after the item loop.
				zcjz = this.assetNetValue(portCode, date);
				if ("KM_CAL_SUM".equals(calculateTypeValue)) {
					// 固定费率
					if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
						totalMoney = YssD.add(
								YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100),
										feeYearDates), totalMoney);
					}
					// 分段收费
					else if ("RTI_FD".equals(zcFeeRateType)) {
						InvePara ratioFormula = new InvePara();
						ratioFormula.setC_PARA_VALUE(zcRatioValue);
						totalMoney = YssD.add(
								YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date,
										ratioFormula, YssD.sub(zcjz, zcKmBalance)), feeYearDates),
								totalMoney);
					}
				} else {
					// 固定费率
					if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
						totalMoney = YssD.add(YssD.round(
								YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100),
										feeYearDates), YssFun.toInt(gigit)), totalMoney);
					}
					// 分段收费
					else if ("RTI_FD".equals(zcFeeRateType)) {
						InvePara ratioFormula = new InvePara();
						ratioFormula.setC_PARA_VALUE(zcRatioValue);
						totalMoney = YssD.add(YssD.round(
								YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date,
										ratioFormula, YssD.sub(zcjz, zcKmBalance)), feeYearDates),
								YssFun.toInt(gigit)), totalMoney);
					}
				}
			}
			
			// 合并计算
			if ("KM_CAL_SUM".equals(calculateTypeValue)) {
				totalMoney = YssD.round(totalMoney, YssFun.toInt(gigit));
			}
		} catch (Exception ex) {
			// Any failure, including JSON parsing or an unparsable gigit, is logged, and the
			// partial total is returned.
			logger.log(ex.getMessage(), ex);
		}
		return totalMoney;
	}
	
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee,
			InvePara chargingBase, InvePara calculateGigit, double feeYearDates, java.util.Date actDate) {
		InvePara calculateType = new InvePara();
		calculateType.setC_PARA_VALUE("KM_CAL_DETAIL");
		return calculateSubjectBalance(portCode, date, invefee, chargingBase, calculateGigit, feeYearDates,
				calculateType, actDate);
	}
}
