package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook.InputTaxProcessDao;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsDAO;
import com.brabelor.dayf.actProvider.statistic.asset.pojo.Asset;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeSectionCharging;
import com.brabelor.dayf.actProvider.statistic.inveFee.pojo.DaiItemPara;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsDAO;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import dataservice.comm.pojo.SecBase;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssetStatsService extends BaseAct implements IAssetStatsService {
	/**
	 * 证券市值统计DAO
	 */
	private StockStatsDAO stockStatsDAO = null;
	
	/**
	 * 资产统计实体的DAO
	 */
	private AssetStatsDAO assetStatsDAO = null;

	/**
	 * 资产统计标识
	 */
	private boolean isAststat_One = false;

	@Override
	public double calculateSubjectBalance(String portCode, Date date, InveFee invefee, InvePara chargingBase,
			InvePara calculateGigit, double feeYearDates, InvePara calculateType, Date actDate) {
		// Any exception inside the try is logged and swallowed, so callers receive whatever total
		// had built up before the failure, or 0 if it failed first.
		double totalMoney = 0;
		boolean isDo = false;
		// 计算精度
		String gigit = "0";
		// 组合当天规模
		double zcjz = 0;
		// 组合当天规模费用类型
		String zcFeeRateType = null;
		String zcRatioValue = null;
		double zcFixedFeeRate = 0;
		// 组合科目总余额
		double zcKmBalance = 0;
		// 收费方式参数
		String calculateTypeValue = "KM_CAL_DETAIL";
		try {
			if (portCode == null || date == null) {
				return 0;
			}
			// 计提基数
			if (chargingBase != null && "chargingBase1".equals(chargingBase.getC_PARA_CODE())) {
				if (chargingBase.getC_CTL_EXTEND() != null) {
					// 计算精度
					if (calculateGigit != null) {
						gigit = calculateGigit.getC_PARA_VALUE();
					}
					// 收费方式
					if (calculateType != null) {
						calculateTypeValue = calculateType.getC_PARA_VALUE();
					}
					List<DaiItemPara> list = JsonUtil.toList(chargingBase.getC_CTL_EXTEND(),
							DaiItemPara.class);
					InveFeeSectionCharging inveFeeSectionCharging = new InveFeeSectionCharging();
					inveFeeSectionCharging.setDbConn(this.getDbConn());
					if (list != null && list.size() > 0) {
						// 计提基数是按照科目余额计提时
						for (DaiItemPara daiItemPara : list) {
							double kmBalance = 0;
							double kmYe = 0;
							String kmCodes = daiItemPara.getC_KM_CODE();
							String feeRateType = daiItemPara.getC_DV_FEERATE_TYPE();
							String ratioValue = daiItemPara.getC_RATIO_FORMULA();
							double fixedFeeRate = daiItemPara.getC_FIXED_FEERATE();
							// Codes whose first character is not 1, 2, 3, 4 or 6 are not summed as
							// subjects; such an entry with a nonzero fixed rate marks net-value
							// charging instead. Only the last such entry wins, since each one
							// overwrites the zc* values. An empty kmCodes string makes substring
							// throw, which the outer catch swallows and turns into a partial
							// total.
							if (kmCodes != null && !"1".equals(kmCodes.substring(0, 1))
									&& !"2".equals(kmCodes.substring(0, 1)) && !"3".equals(kmCodes.substring(0, 1))
									&& !"4".equals(kmCodes.substring(0, 1)) && !"6".equals(kmCodes.substring(0, 1))) {
								// 判断是否存在组合当天总规模计提的逻辑
								if (fixedFeeRate != 0) {
									isDo = true;
									zcFeeRateType = feeRateType;
									zcRatioValue = ratioValue;
									zcFixedFeeRate = fixedFeeRate;
								}
								continue;
							}
							if (kmCodes == null || "".equals(kmCodes.trim()) || feeRateType == null
									|| "".equals(feeRateType.trim())) {
								continue;
							}
							// A comma-separated code list is summed subject by subject into a
							// single balance for this entry.
							for (String kmCode : kmCodes.split(",")) {
								kmYe = getOneSubject(portCode, date, kmCode.trim());
								kmBalance = YssD.add(kmYe, kmBalance);
							}

							// 科目余额不为正时是否仍计提由组合参数决定
							PortParameter portParameter = new PortParameter();
							portParameter.setDbConn(this.getDbConn());
							// The port parameter is queried once for every eligible entry, using
							// actDate rather than date.
							String isJt = portParameter.queryStatsParamDefault(portCode, " ", "AO_QT_KMYE", actDate);
							// A non-positive balance is skipped unless the port parameter
							// AO_QT_KMYE is "1". Only the balances that are charged are added to
							// zcKmBalance, so skipped subjects are not deducted from net value
							// later.
							if (!(kmBalance <= 0) || "1".equals(isJt)) {
								zcKmBalance = YssD.add(zcKmBalance, kmBalance);
								// 根据计提逻辑进行计算
								if ("KM_CAL_SUM".equals(calculateTypeValue)) {
									// 按照区间
									if ("RTI_FIX_RATE".equals(feeRateType)) {
										// 1.如果是固定费率
										totalMoney = YssD.add(YssD.div(YssD.mul(kmBalance,
												fixedFeeRate / 100.00), feeYearDates), totalMoney);
									} else if ("RTI_FD".equals(feeRateType)) {
										// 2.如果是区间比例
										InvePara tmpPara = new InvePara();
										tmpPara.setC_PARA_VALUE(ratioValue);
										totalMoney = YssD.add(
												YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
														kmBalance), feeYearDates),
												totalMoney);
									}
								} else {
									// 按照明细
									if ("RTI_FIX_RATE".equals(feeRateType)) {
										// 1.如果是固定费率
										totalMoney = YssD.add(YssD.round(YssD.div(YssD.mul(kmBalance,
												fixedFeeRate / 100.00), feeYearDates), YssFun.toInt(gigit)),
												totalMoney);
									} else if ("RTI_FD".equals(feeRateType)) {
										// 2.如果是区间比例
										InvePara tmpPara = new InvePara();
										tmpPara.setC_PARA_VALUE(ratioValue);
										totalMoney = YssD.add(YssD.round(
												YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
														kmBalance), feeYearDates),
												YssFun.toInt(gigit)), totalMoney);
									}
								}
							}
						}
					}
					// 按组合资产净值扣除已计提科目余额后的部分计提
					if (isDo) {
						// The base is net asset value minus every subject balance already charged
						// above, so a net value of 1,000,000 with 300,000 charged leaves 700,000.
						// This block must run after the subject loop, because zcKmBalance is only
						// complete once the loop ends.
						zcjz = assetNetValue(portCode, date);
						// 根据计提逻辑进行计算
						if ("KM_CAL_SUM".equals(calculateTypeValue)) {
							// 按照区间
							if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
								// 1.如果是固定费率
								totalMoney = YssD.add(YssD.div(
										YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100.00),
										feeYearDates), totalMoney);
							} else if ("RTI_FD".equals(zcFeeRateType)) {
								// 2.如果是区间比例
								InvePara tmpPara = new InvePara();
								tmpPara.setC_PARA_VALUE(zcRatioValue);
								totalMoney = YssD.add(
										YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
												YssD.sub(zcjz, zcKmBalance)), feeYearDates),
										totalMoney);
							}
						} else {
							// 按照明细
							if ("RTI_FIX_RATE".equals(zcFeeRateType)) {
								// 1.如果是固定费率
								totalMoney = YssD.add(YssD.round(
										YssD.div(YssD.mul(YssD.sub(zcjz, zcKmBalance), zcFixedFeeRate / 100.00),
												feeYearDates),
										YssFun.toInt(gigit)), totalMoney);
							} else if ("RTI_FD".equals(zcFeeRateType)) {
								// 2.如果是区间比例
								InvePara tmpPara = new InvePara();
								tmpPara.setC_PARA_VALUE(zcRatioValue);
								totalMoney = YssD.add(YssD
										.round(YssD.div(inveFeeSectionCharging.GetSectionFee(invefee, date, tmpPara,
												YssD.sub(zcjz, zcKmBalance)), feeYearDates), YssFun.toInt(gigit)),
										totalMoney);
							}
						}
					}
					// In summary mode each part is left unrounded and the total is rounded once at
					// the end. In detail mode each part is rounded as it is added, so the two
					// modes can differ by rounding error.
					if ("KM_CAL_SUM".equals(calculateTypeValue)) {
						totalMoney = YssD.round(totalMoney, YssFun.toInt(gigit));
					}
				}
			}
		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return totalMoney;
	}
	
	@Override
	public double assetNetValueForNoCharge(String port, String classPort, Date actDate, String feeBase)
			throws SQLException, YssException {
		double netValue = 0;
		if (port != null && actDate != null) {
			netValue = this.stockStatsDAO.statsAssetNetValueForNoCharge(port, classPort, actDate, feeBase);
		} else {
			return 0;
		}
		return netValue;
	}

	@Override
	public List<Asset> queryAssetList(String portCode, Date actDate, String keyCode, String daiCode, String andClause)
			throws SQLException, YssException {
		List<Asset> assetList = null;
		try {
			assetList = assetStatsDAO.queryAssetList(portCode, actDate, keyCode, daiCode, andClause);
		} catch (Exception ex) {
			logger.log("获取统计分析的实体失败！", ex);
		}
		// On failure this returns null rather than an empty list.
		return assetList;
	}

	@Override
	public void setAststat_One(boolean isAststat_One) {
		this.isAststat_One = isAststat_One;
		// stockStatsDAO must already be set, or this line throws.
		this.stockStatsDAO.setAststat_One(this.isAststat_One);
	}

	/**
	 * 获取费用计提基数的日期
	 * 
	 * @param portCode        组合代码
	 * @param accDate         凭证日期
	 * @param baseMoneyMap    计提基数金额
	 * @param ieMap           存储解析节点后的结果集
	 */
	public HashMap<String, Date> getFeeChargeBaseDate(String portCode, Date accDate,
			HashMap<String, BigDecimal> baseMoneyMap, HashMap<String, List<String>> ieMap) {
		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		return inputTaxProcessDao.getFeeChargeBaseDate(portCode, accDate, baseMoneyMap, ieMap);
	}



	/**
	 * 按证券品种获取区间内的交易费用
	 * 
	 * @param portCode  组合代码
	 * @param starDate  开始日期
	 * @param endDate   结束日期
	 * @param secVars   证券品种代码
	 * @param groupCond 分组条件
	 * @param ieMap     存储解析节点后的结果集
	 * @param feeType   费用类型
	 */

	public HashMap<String, BigDecimal> dayTradeFeeMapBySecVars(String portCode, Date starDate, Date endDate,
			List<String> secVars, GroupCondition groupCond, HashMap<String, List<String>> ieMap, String feeType) {
		List<String> feeList = new ArrayList<String>();
		// Only the fee list whose key equals feeType is used. A feeType that matches neither key
		// sends an empty list to the DAO, and a null feeType throws.
		if (ieMap != null && ieMap.containsKey(FeeConsts.JJYF_FY) && feeType.equals(FeeConsts.JJYF_FY)) {
			feeList.addAll(ieMap.get(FeeConsts.JJYF_FY));
		}
		if (ieMap != null && ieMap.containsKey(FeeConsts.JJYF_YJ) && feeType.equals(FeeConsts.JJYF_YJ)) {
			feeList.addAll(ieMap.get(FeeConsts.JJYF_YJ));
		}

		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		return inputTaxProcessDao.getDayTradeFees(feeList, portCode, starDate, endDate, groupCond,
				VATUtils.listToString(secVars));
	}
	
	/**
	 * 根据查询条件获取区间内的核算结果
	 * 
	 * @param queryCondsMap 查询条件集合
	 * @param groupCondition 以逗号分隔的分组字段
	 * @return 查询后的核算结果
	 */
	public HashMap<String, ArithResult> getActArithResultByParamMap(String portCode, Date startDate, Date endDate,
			HashMap<String, String> queryCondsMap, String groupCondition) throws SQLException {
		InputTaxProcessDao inputTaxProcessDao = new InputTaxProcessDao(this.getDbConn());
		GroupCondition groupCond = null;
		// When the grouping string is empty, groupCond stays null and no grouping is applied.
		if (!StringUtil.IsNullOrEmptyT(groupCondition)) {
			groupCond = new GroupCondition();
			for (String cond : groupCondition.split(VocabularyConsts.comma)) {
				groupCond.addField(cond);
			}
		}
		return inputTaxProcessDao.getActArithResultByParamMap(portCode, startDate, endDate, queryCondsMap, groupCond);
	}


	
	/***
	 * 根据证券品种，获取对应的市值信息
	 * @param dateMap key 实体代码，value 业务日期
	 * @param portCode 组合代码
	 * @param secVarCodes 证券品种代码
	 */
	public HashMap<String, Double> getmarketValueMap(HashMap<String, Date> dateMap,
			String portCode, List<String> secVarCodes, String paramValue, String mszc) {
		//用于业务日期返向计算
		HashMap<Date, List<String>> reverseMap = new HashMap<Date, List<String>>();
		//用于返回结果，key 实体代码，value 市值
		HashMap<String, Double> resultMap = new HashMap<String, Double>();
		List<String> keyList = null;
		//业务日期返向计算
		for (String key : dateMap.keySet()) {
			// This inverts entity to date into date to entities, so the market value is queried
			// once for each distinct date rather than once for each entity.
			if(!reverseMap.containsKey(dateMap.get(key))){
				keyList = new ArrayList<String>();
				keyList.add(key);
				reverseMap.put(dateMap.get(key),keyList);
			}else{
				reverseMap.get(dateMap.get(key)).add(key);
			}
		}
		try {
			//根据不同业务日期，分批获取结果
			for (Date baseDate : reverseMap.keySet()) {
				//获取市值
				double marketValue = getSecMarketValueByVars(portCode,
						baseDate, paramValue, secVarCodes, mszc);
				for (String key : reverseMap.get(baseDate)) {
					resultMap.put(key, marketValue);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultMap;
	}
	
	/**
	 * 获取资产科目的资产市值
	 * @param portCode 组合代码
	 * @param actDate 业务日期
	 * @param paramValue 
	 * @param secVarCodes
	 * @param mszc 市值资产科目
	 * @throws Exception 
	 */
	public double getSecMarketValueByVars(String portCode, Date actDate,
			String paramValue, List<String> secVarCodes, String mszc)
			throws Exception {
		
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;
		double marketValue = 0;
		boolean isHbjj = ActUtil.isBelongTo(portCode, VocabularyConsts.CLS_HB);
		HashMap<String,Double> secMarketValueMap = new HashMap<String, Double>();
		try{
			
			if (portCode != null && actDate != null) {
				
				//组合、计算日期
				TempTableUtil.clearTempStock(this.getDbConn());
				AdmStockStats.stockTempAnalysis(this.getDbConn(), portCode, actDate);
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(),
						secVarCodes);
				sql = this.buildSecMarketValueSql(isHbjj).toString();
				
				Object[] params = null;
				//货币基金与其他基金的查询参数不同
				if (isHbjj) {
					params = new Object[] { portCode, actDate, actDate, portCode, portCode, actDate};
				} else {
					params = new Object[] { paramValue, paramValue, portCode, actDate, portCode, actDate, portCode,
							actDate, portCode, actDate, portCode, actDate, actDate, portCode, portCode, actDate};
				}
				
				pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
				logger.debug(SqlWrapper.getExecutableSql(sql, params));
				rs = pst.executeQuery();
				while (rs.next()) {
					//存储证券代码、市值
					secMarketValueMap.put(rs.getString("C_SEC_CODE"), rs.getDouble("N_ORIG_MV"));
				}
				marketValue = sumSecMarketValue(secMarketValueMap,mszc);
			} else {
				return 0;
			}
			return marketValue;
		} catch(Exception e){
			logger.log("根据组合代码,日期,查询条件获取核算项目的余额数据时失败!", e);
			throw e;
		}finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	private double sumSecMarketValue(HashMap<String, Double> secMarketValueMap, String mszc){
		if(secMarketValueMap.isEmpty())return 0;
		double sum = 0;
		SecBaseCache secCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		for (String secCode : secMarketValueMap.keySet()) {
			SecBase sec = secCache.getCacheByKey(secCode);
			//按市值资产科目排除LC品种中符合担保类型或融资标志条件的证券
			if(VocabularyConsts.FBBMLXSRS.equals(mszc) && 
					sec.getC_SEC_VAR_CODE().startsWith("LC") 
					&& (VocabularyConsts.JIA.equals(sec.getC_GUAR_TYPE()) 
							|| StringUtil.IsNullOrEmptyT(sec.getC_GUAR_TYPE()))
							|| VocabularyConsts.JRTYWLMLXSRS.equals(mszc) 
							&& sec.getC_SEC_VAR_CODE().startsWith("LC") 
							&& (VocabularyConsts.ZHEN.equals(sec.getC_FINA_COMM()) 
									|| StringUtil.IsNullOrEmptyT(sec.getC_FINA_COMM()))){
				continue;
			}
			sum = YssD.add(sum, secMarketValueMap.get(secCode));
		}
		return sum;
	}

	@Override
	public double getPropertyEarnings(String portCode, Date actDate) throws SQLException {
		double value = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// This returns the credit-side total minus the debit-side total of KC_SY entries for
			// the day, excluding SYJZ items and YYFY. NVL makes each side 0 when there are no
			// rows, so exactly one row always comes back.
			String sql = "select B.DFYE - A.JFYE as N_PORT_MONEY from "
					+ "(select NVL(SUM(N_PORT_MONEY), 0) AS JFYE from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' "
					+ "and C_DV_KM_CLS = 'KC_SY' and N_WAY = '1' and C_DAI_CODE != 'YYFY' and C_PORT_CODE = ? "
					+ "and D_CHK_ACC = ?) A, (select NVL(SUM(N_PORT_MONEY), 0) AS DFYE from T_D_AI_ACT_VAL where C_DVA_ITEM_CODE not like '%SYJZ%' "
					+ "and C_DV_KM_CLS = 'KC_SY' and N_WAY = '-1' and C_DAI_CODE != 'YYFY' and C_PORT_CODE = ? "
					+ "and D_CHK_ACC = ?) B";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				value = YssFun.toDouble(rs.getString(1));
			}
		} catch (SQLException e) {
			logger.log("根据组合代码、业务日期 从 凭证表获取组合指定的委托财产收益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return value;
	}
	
	/**
	 * 根据组合代码、日期区间获取资金追加提取业务中资金追加和资金提取的金额之和
	 * @param portCode
	 * @param startDate
	 * @param actDate
	 * @return 资金追加与提取的金额之和，若无记录则返回0
	 * @throws Exception 
	 */
	public double getZjje(String portCode, Date startDate,Date actDate) throws Exception {
		PreparedStatement pst = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();
		double result = 0;
		buffer.append(" select sum(n_td_money) as money from ");
		// Withdrawals count as negative amounts plus their income, and additions count as positive
		// amounts. For example, adding 100 and withdrawing 40 with income 5 gives 100 - 40 + 5 =
		// 65.
		buffer.append(" (select case when a.c_td_type = 'ZJZJTQ_TQ' ");
		buffer.append(" then a.n_td_money * -1 + n_income  else a.n_td_money end as n_td_money from ");
		buffer.append(" T_D_AC_TRADE_ZJZJ a where a.c_port_code = ? ");
		buffer.append(" and a.c_td_type IN ('ZJZJTQ_ZJ','ZJZJTQ_TQ','ZJZJTQ_ZJ_CSWTZCDZ') ");
		buffer.append(" and a.d_sett between ? and ?) ");
		try
		{
			Object[] params = new Object[]{ portCode, startDate, actDate};
			pst = QueryRunner.preparedStatement(getDbConn(), buffer
					.toString(), params);
			resultSet = pst.executeQuery();
			while (resultSet.next()) {
				// sum() with no matching rows yields SQL NULL, which getDouble reads as 0.
				result = resultSet.getDouble("money");
			}
			return result;
		}catch (Exception e) {
			logger.log("获取资金追加提取业务中的资金追加和资金提取（金额*-1）的确认金额之和时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(resultSet);
			DbFun.closeStatementFinal(pst);
		}	
	}
}
