package com.brabelor.dayf.act.businessOper.oper.vat.outputtaxbook;
import com.brabelor.data.ai.actmgt.pojo.Val;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.ZqjxEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.businessOper.oper.vat.dao.VatOutputBookDao;
import com.brabelor.dayf.act.cfg.cfgBean.AccountItems;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanDeta;
import com.brabelor.para.ao.vatPlan.pojo.VATPlanGene;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeBookOper extends AbEntityOper {

	/*
	 * 查询日期前未交收债券交易
	 */
	public Map<String, List<SecTradeEntity>> getBondUnSettledTradeList(String portCode, Date accDate, List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass, HashMap<String, Integer> level) throws Exception {
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;

		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = new StringBuilder(" SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,").append("A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_SEC_CODE ").append(" FROM T_D_AC_TRADE_IVT A, T_P_SV_SEC_BASE B ").append(" WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZQJY' ").append(" AND A.C_PORT_CODE = ?").append(" AND A.D_TRADE <= ? AND A.D_SETT_DUE > ? AND A.C_DT_CODE IN (").append(inClause).append(")" + " AND A.C_SEC_CODE in (select * from table(?))").append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE").toString();

		boolean isActInvestClass = false; // 是否选择了投资分类
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}
		StringBuffer buff = new StringBuffer();
		for (SecTradeEntity secTrade : SecTradeEntityList) {
			buff.append(secTrade.getSecCode()).append(",");
		}
		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			// Bind order must match the placeholders: port, trade date upper bound, settle due
			// lower bound, security array, then the optional invest class appended last.
			pst.setString(++i, portCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			// The security codes are joined with commas and passed as one array bound to the
			// table(?) subquery, so the IN list has no length limit; an empty entity list makes
			// substring(0, -1) throw before the query runs.
			pst.setArray(++i, OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0, buff.length() - 1), this.getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();

			while (rs.next()) {
				
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				singleBondTrade.setJysl(rs.getDouble("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));
				
				// The level flags decide which grouping fields are filled; fields left unset feed
				// into the key from getBondTradeKey, so trades differing only there fall into the
				// same group. A missing flag in the map makes the unboxing throw.
				if(level.get("N_MKT") == 1){
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if(level.get("N_VAR_SEC") == 1){
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if(level.get("N_VAR_INV") == 1){
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if(level.get("N_ISSUE") == 1){
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if(level.get("N_CODE_DTA") == 1){
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));
				// Trades sharing a key are collected in one list, in result set order.
				String key = VATUtils.getBondTradeKey(singleBondTrade);

				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}
			}
			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：批量统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 汇总未结算交易的交易数量，放入成本科目对应的位置
	 * 
	 * @param unSettledTrade 未结算交易
	 * @param actItems 科目
	 * @return double[]
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems, boolean flag) {
		double[] bondItems = null;
		double wjsSl = 0;
		if (unSettledTrade == null || unSettledTrade.isEmpty()) {
			return null;
		}
		// Only the slot for the ZQTZ_CB item gets a value; every other slot stays 0. Returns null,
		// not an array of zeros, when there are no unsettled trades.
		bondItems = new double[actItems.length];
		for (SecTradeEntity unSettled : unSettledTrade) {
			for (int i = 0; i < actItems.length; i++) {
				if (actItems[i].equals(AccountItems.ZQTZ_CB.name())) {
					// The running total keeps growing across trades, so after trades of 100 and 50
					// the cost slot holds 150.
					wjsSl = YssD.add(wjsSl, unSettled.getJysl());
					bondItems[i] = wjsSl;
				}
				}
			}
		return bondItems;
	}
	/**
	 * bondActMode and flag are not read by the summing logic; this overload just passes false.
	 */
	public double[] sumBondUnAcceptedTrade(List<SecTradeEntity> unSettledTrade, String bondActMode, String[] actItems) {
		return sumBondUnAcceptedTrade(unSettledTrade,bondActMode,actItems,false);
	}


	/*
	 * 获取债券交易交易方式
	 */
	public List<String> getBondTradeModes(int inOrOut) {
		List<String> tradeModes = new ArrayList<String>();
		if (inOrOut == 1) {
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_FX);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
		} else if (inOrOut == -1) {
			tradeModes.add(TradeMarksConsts.ZQJY_SELL);
			tradeModes.add(TradeMarksConsts.ZQJY_CX);
			tradeModes.add(TradeMarksConsts.ZQJY_HS);
			tradeModes.add(TradeMarksConsts.ZQJY_DF);
			tradeModes.add(TradeMarksConsts.ZQJY_CQ);
		} else if (inOrOut == 2) {
			tradeModes.add(TradeMarksConsts.ZQJY_BUY);
			tradeModes.add(TradeMarksConsts.ZQJY_SH);
			tradeModes.add(TradeMarksConsts.ZQJY_ZR);
		}
		return tradeModes;
	}


	/*
	 * 查询核算日当天的债券交易（不含发行）
	 */
	public Map<String, List<SecTradeEntity>> getBondCurrentDayTradeList(String portCode, Date accDate, List<SecTradeEntity> SecTradeEntityList, List<String> tradeModes, String investClass,HashMap<String,Integer> level) throws Exception {
		Map<String, List<SecTradeEntity>> resultMap = new HashMap<String, List<SecTradeEntity>>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String inClause = SqlWrapper.sqlFieldsCondition(tradeModes);
		String sql = new StringBuilder(" SELECT A.N_TD_AMOUNT,A.N_INCOME,A.N_SETT_MONEY_FIRST,A.N_TD_PRICE,A.C_DT_CODE,B.C_SEC_VAR_CODE,B.C_MKT_CODE,A.D_TRADE,A.D_SETT_DUE,").append("A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_SEC_CODE ").append(" FROM T_D_AC_TRADE_IVT A , T_P_SV_SEC_BASE B").append(" WHERE A.N_CHECK_STATE = 1 AND A.C_TD_TYPE = 'ZQJY' ").append(" AND A.C_PORT_CODE = ?").append(" AND A.D_TRADE = ? ").append(" AND A.C_DT_CODE IN (").append(inClause).append(")" + " AND A.C_DT_CODE <> 'ZQJY_FX' AND A.C_SEC_CODE in (select * from table(?))").append(" AND B.N_CHECK_STATE = 1 AND A.C_SEC_CODE = B.C_SEC_CODE").toString();

		boolean isActInvestClass = false; // 是否选择了投资分类
		if (investClass != null && investClass.trim().length() != 0) {
			isActInvestClass = true;
			sql += " AND A.C_DV_INVEST_CLS = ?";
		}

		StringBuffer buff = new StringBuffer();
		for (SecTradeEntity secTrade : SecTradeEntityList) {
			buff.append(secTrade.getSecCode()).append(",");
		}

		try {
			pst = getDbConn().prepareStatement(sql);
			int i = 0;
			pst.setString(++i, portCode);
			pst.setDate(++i, YssFun.toSqlDate(accDate));
			// Only three date-independent binds precede the optional invest class here, one fewer
			// than the unsettled query.
			pst.setArray(++i, OraDbTool.newInstance().sqlOverLongCondition(buff.substring(0, buff.length() - 1), this.getDbConn()));
			if (isActInvestClass) {
				pst.setString(++i, investClass);
			}
			rs = pst.executeQuery();
			while (rs.next()) {
				SecTradeEntity singleBondTrade = new SecTradeEntity();
				// The amount is read as a long here, so any fractional part of the trade amount is
				// dropped, unlike the unsettled query.
				singleBondTrade.setJysl(rs.getLong("N_TD_AMOUNT"));
				singleBondTrade.setIncome(rs.getDouble("N_INCOME"));
				singleBondTrade.setSqQsk(rs.getDouble("N_SETT_MONEY_FIRST"));
				singleBondTrade.setPrice(rs.getDouble("N_TD_PRICE"));
				singleBondTrade.setTradeMode(rs.getString("C_DT_CODE"));
				singleBondTrade.setTradeDate(rs.getDate("D_TRADE"));
				singleBondTrade.setDueSettleDate(rs.getDate("D_SETT_DUE"));

				if(level.get("N_MKT") == 1){
					singleBondTrade.setMarket(rs.getString("C_MKT_CODE"));
				}
				if(level.get("N_VAR_SEC") == 1){
					singleBondTrade.setSecVariety(rs.getString("C_SEC_VAR_CODE"));
				}
				if(level.get("N_VAR_INV") == 1){
					singleBondTrade.setInvestClass(rs.getString("C_DV_INVEST_CLS"));
				}
				if(level.get("N_ISSUE") == 1){
					singleBondTrade.setIssueMode(rs.getString("C_DV_ISSUE_MODE"));
				}
				if(level.get("N_CODE_DTA") == 1){
					singleBondTrade.setTradeAttribute(rs.getString("C_DTA_CODE"));
				}
				singleBondTrade.setSecCode(rs.getString("C_SEC_CODE"));
				String key = VATUtils.getBondTradeKey(singleBondTrade);

				if (resultMap.containsKey(key)) {
					resultMap.get(key).add(singleBondTrade);
				} else {
					List<SecTradeEntity> list = new ArrayList<SecTradeEntity>();
					list.add(singleBondTrade);
					resultMap.put(key, list);
				}
			}

			return resultMap;
		} catch (SQLException e) {
			logger.log("核算债券交易算法处理类：统计证券到核算日期未结算的交易失败", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 证券交易对象转换法
	 * 
	 * @param tradePojo 源对象
	 */
	private SecTradeEntity convertToSecTradeEntity(ZqjxEntity tradePojo) {

		if (tradePojo == null) {
			return null;
		}

		SecTradeEntity tradeEntity = new SecTradeEntity();

		// Null fields become the blank constant so later key building does not meet nulls.
		tradeEntity.setSecCode(tradePojo.getSecCode() == null ? VocabularyConsts.Blank : tradePojo.getSecCode());
		tradeEntity.setMarket(tradePojo.getMarket() == null ? VocabularyConsts.Blank : tradePojo.getMarket());
		tradeEntity.setCury(tradePojo.getCury() == null ? VocabularyConsts.Blank : tradePojo.getCury());
		tradeEntity.setInvestClass(tradePojo.getInvestClass() == null ? VocabularyConsts.Blank : tradePojo.getInvestClass());
		tradeEntity.setIssueMode(tradePojo.getIssueMode() == null ? VocabularyConsts.Blank : tradePojo.getIssueMode());
		tradeEntity.setSecVariety(tradePojo.getSecVariety() == null ? VocabularyConsts.Blank : tradePojo.getSecVariety());
		tradeEntity.setTradeAttribute(tradePojo.getTradeAttribute() == null ? VocabularyConsts.Blank : tradePojo.getTradeAttribute());

		return tradeEntity;
	}

	/**
	 * 根据分红凭证ID查询特殊分红数据
	 * 
	 * @param dividendVoucherMap 分红凭证
	 * @param daiCode 待抵扣代码
	 * @return 特殊分红
	 * @throws Exception
	 */
	private HashMap<String, Val> getSpecialDividendMap(HashMap<String, Val> dividendVoucherMap, String daiCode) throws Exception {
		HashMap<String, Val> specialDividendMap = new HashMap<String, Val>();
		// An empty voucher map returns an empty result without touching the database.
		if (!dividendVoucherMap.isEmpty()) {
			// 获取凭证ID集合
			StringBuffer idBuffer = new StringBuffer();
			for (String key : dividendVoucherMap.keySet()) {
				// Entries with a null value or an empty id are skipped, so the query only sees
				// real voucher ids.
				if (dividendVoucherMap.get(key) != null && !StringUtil.IsNullOrEmptyT(dividendVoucherMap.get(key).getId())) {
					idBuffer.append(dividendVoucherMap.get(key).getId()).append(VocabularyConsts.comma);
				}
			}
			// Removes the trailing comma left by the loop above.
			idBuffer = StringUtil.delLastSplitMark(idBuffer, VocabularyConsts.comma);
			specialDividendMap.putAll(vatOutputBookDao.querySpecialDividenMap(idBuffer.toString(), daiCode));
			return specialDividendMap;
		}
		return specialDividendMap;
	}

	/**
	 * 计算回购利息的增值税，按明细Key汇总，
	 * 返回 明细Key -> BigDecimal[]{计税基数, 税额}
	 * 
	 * @param interestPlan
	 * @param repoInterestMap
	 * @return
	 */
	private HashMap<String, BigDecimal[]> getRepoTaxMap(VATPlanGene interestPlan, HashMap<String, List<Val>> repoInterestMap) {
		HashMap<String, BigDecimal[]> taxMap = new HashMap<String, BigDecimal[]>();
		HashMap<String, Val> sumVals = new HashMap<String, Val>();
		for (String tradeId : repoInterestMap.keySet()) {
			List<Val> tempValList = repoInterestMap.get(tradeId);
			for (Val val : tempValList) {
				// When the relation code has a detail in the VAT plan, the key gets "/" plus that
				// detail's mode, so the same security under different modes is kept apart.
				String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				if (!vatDetailMap.isEmpty() && ! StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())){
					// 核算设置的增值税明细中有这个品种分类代码，则按 品种+分类+市场+股票代码+方案
					VATPlanDeta vatPlanDeta = vatDetailMap.get(val.getC_RELA_CODE());
					detailKey = new StringBuilder(String.valueOf(detailKey)).append("/")
							.append(vatPlanDeta.getYsmode()).toString();
				}
				if (!sumVals.containsKey(detailKey)) {
					// The first Val for a key is stored as is and later amounts are added into it,
					// so the caller's Val objects are changed in place.
					sumVals.put(detailKey,val);
				} else {
					Val oldVal =  sumVals.get(detailKey);
					oldVal.setN_PORT_MONEY(YssD.addD(oldVal.getN_PORT_MONEY(),val.getN_PORT_MONEY()));
					sumVals.put(detailKey,oldVal);
				}
			}
		}
		if (sumVals.keySet().size()>0){
			for (Map.Entry<String, Val> entry:sumVals.entrySet()){
				// Tax is computed once per summed key rather than per trade, which avoids rounding
				// each trade separately.
				Val val = calcRepoTax(interestPlan,entry.getValue());
				// The key is rebuilt from the returned Val; since it was the same object used for
				// summing, it comes out the same as the key it was summed under.
				String detailKey = VATUtils.getSuperKeyForDao(val, VocabularyConsts.SEC_DETA, null);
				if (!vatDetailMap.isEmpty() && ! StringUtil.IsNullOrEmptyT(val.getC_RELA_CODE()) && vatDetailMap.containsKey(val.getC_RELA_CODE())){
					// 核算设置的增值税明细中有这个品种分类代码，则按 品种+分类+市场+股票代码+方案
					VATPlanDeta vatPlanDeta = vatDetailMap.get(val.getC_RELA_CODE());
					detailKey = new StringBuilder(String.valueOf(detailKey)).append("/")
							.append(vatPlanDeta.getYsmode()).toString();
				}
				if (!taxMap.containsKey(detailKey)) {
					// Slot 0 is the tax base and slot 1 the tax, copied from N_PORT_MONEY and
					// N_ORIG_MONEY as set by calcRepoTax.
					taxMap.put(detailKey, new BigDecimal[]{val.getN_PORT_MONEY(),val.getN_ORIG_MONEY()});
				} else {
					BigDecimal[] moneyArray = taxMap.get(detailKey);
					BigDecimal baseMoney = YssD.addD(moneyArray[0],val.getN_PORT_MONEY());
					BigDecimal taxMoney = YssD.addD(moneyArray[1],val.getN_ORIG_MONEY());
					taxMap.put(detailKey,new BigDecimal[]{baseMoney,taxMoney});
				}
			}
			return taxMap;
		}
		return taxMap;
	}

	/**
	 * 计算回购的增值税税额，
	 * 计税基数写入Val的N_PORT_MONEY，税额写入Val的N_ORIG_MONEY
	 * @param interestPlan
	 * @param val
	 */
	private Val calcRepoTax(VATPlanGene interestPlan, Val val) {

		// 回购增值税金额
		BigDecimal taxMoneySum = BigDecimal.ZERO;
		// 计税基数
		BigDecimal taxBase = BigDecimal.ZERO;
		// 返回值对象
		Val returnVal = val;
		// 小数位数
		int point = 2;
		taxBase = YssD.addD(taxBase, val.getN_PORT_MONEY());
		// Both branches look up the rate the same way and apply it to the same base; they are
		// exclusive because one checks equality and the other its negation.
		if (VocabularyConsts.MRFSEJT.equals(interestPlan.getInvertAlgo())) {
			BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(interestPlan, vatDetailMap, dkTaxRateMap
					, val.getC_SEC_VAR_CODE(), val.getC_MKT_CODE(), val.getC_DAI_CODE(), val.getC_RELA_CODE(), interestModeMapByVar);
			BigDecimal taxMoney = calcRepoTax(interestPlan.getTaxAlgo(), val.getN_PORT_MONEY(),taxRate,point);
			taxMoneySum = YssD.addD(taxMoneySum, taxMoney);

		}

		if (!VocabularyConsts.MRFSEJT.equals(interestPlan.getInvertAlgo())) {
			BigDecimal taxRate = VATUtils.getIncomeVatTaxRate(interestPlan, vatDetailMap, dkTaxRateMap
					, returnVal.getC_SEC_VAR_CODE(), returnVal.getC_MKT_CODE(), returnVal.getC_DAI_CODE(), returnVal.getC_RELA_CODE(), interestModeMapByVar);
			taxMoneySum = calcRepoTax(interestPlan.getTaxAlgo(), taxBase, taxRate, point);
		}

		// The passed Val is reused: N_PORT_MONEY ends up holding the base and N_ORIG_MONEY the
		// tax.
		returnVal.setN_PORT_MONEY(taxBase);
		returnVal.setN_ORIG_MONEY(taxMoneySum);
		return returnVal;
	}

	/**
	 * 按税率计算回购的增值税税额
	 * @param algoCode
	 * @param taxBase
	 * @param taxRate
	 * @param point
	 * @return
	 */
	private BigDecimal calcRepoTax(String algoCode, BigDecimal taxBase, BigDecimal taxRate, int point) {
		BigDecimal taxMoney = BigDecimal.ZERO;
		// General method: base / (1 + rate) * rate, rounded once; for example 106 at 0.06 gives
		// 100 * 0.06 = 6.00.
		if (VocabularyConsts.GENE_TAX_ALGO.equals(algoCode)) {
			// Base/(1+(标准增值税税率)) * 标准增值税税率
			taxMoney = YssD.roundD(YssD.mulD(YssD.divD(taxBase,YssD.addD(BigDecimal.ONE,taxRate)),taxRate), point);
		} else {
			// Base/(1+税率) 保留2位后乘以税率，再保留point位
			taxMoney = YssD.roundD(YssD.mulD(YssD.roundD(YssD.divD(taxBase,
					YssD.addD(BigDecimal.ONE,taxRate)),2),taxRate), point);
		}
		return taxMoney;
	}

	private VatOutputBookDao vatOutputBookDao = null;

	HashMap<String, String> interestModeMapByVar = new HashMap<String, String>();

	private HashMap<String, HashMap<String, BigDecimal>> dkTaxRateMap = new HashMap<String, HashMap<String,BigDecimal>>();

	private HashMap<String, VATPlanDeta> vatDetailMap = new HashMap<String, VATPlanDeta>();

}
