/*
 * Queries the data used to build the input VAT ledger. It maps fees to accounting elements, sums
 * each fee's traded amounts per group over a date range, works out a charge base date for each
 * fee, and sums amounts from the accounting element tables. Each public method builds SQL in a
 * StringBuffer, binds port code, dates and fee arrays, and turns the rows into HashMaps whose keys
 * are codes joined by VocabularyConsts.splitMark. getDayTradeFees builds the fee-and-group keys
 * that getFeeChargeBaseDate maps to dates, reading the element-to-fee map that getIeMap returns.
 * All queries and temp-table writes use the connection given to the constructor.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.inputtaxbook;

import com.brabelor.dayf.act.businessOper.oper.vat.VATUtils;
import com.brabelor.dayf.act.consts.FeeConsts;
import com.brabelor.dayf.act.consts.FieldNameConstants;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.basepojo.GroupCondition;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:InputTaxProcessDao.java
 * 
 * <p>Description:增值税台账计提时查询数据类
 * 
 */
public class InputTaxProcessDao extends BaseAct {
	
	/** 
	 * 会计要素记录
	 */
	public static AccountDetailLog detailLog = null;
	
	/**
	 * Keeps the caller's connection for every query and for the R_D_FEE_ID temp table; nothing in
	 * this class closes it.
	 */
	public InputTaxProcessDao(Connection conn) {
		this.setDbConn(conn);
	}
	/**
	 * <p>Title:getIeMap
	 * 
	 * <p>Description: 根据费用代码查询核算日所有会计要素分录, 并返回会计要素和费用代码MAP
	 * 
	 * @param feeList
	 * @return HashMap<String, List<String>>
	 */
	public HashMap<String, List<String>> getIeMap(List<String> feeList) {		
		// 会计要素和费用代码Map
		HashMap<String, List<String>> tradeFeeMap = 
				new HashMap<String, List<String>>();
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rSet = null;
		List<String> tempList = null;
		try {
			buffer.append(" SELECT DISTINCT A.C_FEE_CODE, A.C_IE_CODE, B.C_FEE_NAME, C.C_IE_NAME ");
			buffer.append(" FROM T_P_BI_IE_RELA A, ");
			// 费用设置
			buffer.append(" T_P_BI_IE B, T_S_IE_ITEM C ");
			buffer.append(" WHERE A.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.C_FEE_CODE = B.C_FEE_CODE ");
			buffer.append(" AND B.N_CHECK_STATE = 1 ");
			buffer.append(" AND A.C_IE_CODE = C.C_IE_CODE ");
			// The fee codes are bound as one SQL array read through TABLE(?), so the statement
			// text stays the same however many codes are passed.
			buffer.append(" AND A.C_FEE_CODE IN (SELECT * FROM TABLE(?)) ");
			pst = this.getDbConn().prepareStatement(buffer.toString());
			// 绑定费用代码
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(
					feeList.toArray(new String[0]), this.getDbConn()));
			rSet = pst.executeQuery();
			// Groups fee codes under their element code; for example, rows (F1, E1) and (F2, E1)
			// give {E1: [F1, F2]}.
			while (rSet.next()) {
				if (!tradeFeeMap.containsKey(rSet.getString(FieldNameConstants.C_IE_CODE))) {
					tempList = new ArrayList<String>();
					tempList.add(rSet.getString(FieldNameConstants.C_FEE_CODE));
					tradeFeeMap.put(rSet.getString(FieldNameConstants.C_IE_CODE), tempList);
				} else {
					tradeFeeMap.get(rSet.getString(FieldNameConstants.C_IE_CODE)).add(
							rSet.getString(FieldNameConstants.C_FEE_CODE));
				}
			}
			return tradeFeeMap;
		} catch (Exception e) {
			this.logger.log("增值税进项税台账生成，计算计税基准余额时，查询核算日交易流水费用错误", e);
			return tradeFeeMap;
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * <p>Description: 查询核算日交易和清算费用登记的基准金额</p>
	 * @param feeList
	 * @param portCode
	 * @param starDate
	 * @param endDate
	 * @return
	 */
	public HashMap<String, BigDecimal> getDayTradeFees(List<String> feeList, 
			String portCode, Date starDate, Date endDate, GroupCondition groupCond, String secVars) {
		// 费用代码_分组值和费用金额Map
		HashMap<String, BigDecimal> tradeFeeMap = 
				new HashMap<String, BigDecimal>();
		StringBuffer buffer = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rSet = null;
		try {
			String groupSql = this.buildGroupCondsSql(groupCond);
			buffer.append(" SELECT ");
			// 组装要查询的费用代码金额
			for (String feeCode : feeList) {
				buffer.append(" NVL(SUM(N_").append(feeCode).append("), 0) AS ")
					.append(feeCode).append(VocabularyConsts.comma);
			}
			StringUtil.delLastSplitMark(buffer, VocabularyConsts.comma);
			// The group columns are also selected so that getKeyByGroup can read their values from
			// each row.
			if (!StringUtil.IsNullOrEmpty(groupSql)) {
				buffer.append(", " + groupSql);
			}
			buffer.append(" FROM V_D_AC_TRADE_ALL ");
			buffer.append(" WHERE D_TRADE BETWEEN ? AND ? AND C_PORT_CODE = ? "
					+ " AND N_CHECK_STATE = 1 ");
			
			// The temp table is cleared and refilled with the values VATUtils.stringToList returns
			// before the statement is prepared, so the IN filter sees only this call's values.
			if (!StringUtil.IsNullOrEmpty(secVars)) {
				TempTableUtil.clearTempFeeId(this.getDbConn());
				TempTableUtil.insertTempFeeId(this.getDbConn(), VATUtils.stringToList(secVars));
				buffer.append(" AND C_SEC_VAR_CODE IN (SELECT ID_D_AC_TD_IVT FROM R_D_FEE_ID) ");
			}
			
			// With no group columns there is no GROUP BY, and the query returns a single total
			// row.
			if (!StringUtil.IsNullOrEmpty(groupSql)) {
				buffer.append(" GROUP BY ").append(groupSql);
			}
			
			pst = this.getDbConn().prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(starDate));
			pst.setDate(2, YssFun.toSqlDate(endDate));
			pst.setString(3, portCode);
			rSet = pst.executeQuery();
			while (rSet.next()) {
				// 费用代码
				for (String feeCode : feeList) {
					BigDecimal feeMoney = rSet.getBigDecimal(feeCode);
					// Sums equal to zero are skipped, so a fee with no movement in the range gets
					// no key. A null sum would be stored as null, though NVL already turns a null
					// sum into zero.
					if (feeMoney == null || BigDecimal.ZERO.compareTo(feeMoney) != 0) {
						// key: 费用代码_分组值
						tradeFeeMap.put(new StringBuilder(feeCode).append(VocabularyConsts.splitMark)
								.append(getKeyByGroup(groupCond, rSet, feeCode)).toString(), 
								feeMoney);
					}
				}
			}
			return tradeFeeMap;
		} catch (Exception e) {
			this.logger.log("增值税进项税台账生成，计算计税基准余额时，查询核算日费用错误", e);
			return tradeFeeMap;
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/** 根据分组拼接生成Key */
	private String getKeyByGroup(GroupCondition groupCond, ResultSet rSet, String feeCode) throws Exception {
		// When the grouping includes C_FEE_CODE, the loop's fee code is used, because that column
		// is not in the select list. For example, conditions [C_FEE_CODE, C_SEC_CODE] with fee F1
		// and a row holding S1 give "F1", splitMark, "S1", which the caller then puts after "F1"
		// and another splitMark.
		StringBuffer buffer = new StringBuffer();
		for (String code : groupCond.getConditions()) {
			if (code.equalsIgnoreCase(FieldNameConstants.C_FEE_CODE)) {
				buffer.append(feeCode).append(VocabularyConsts.splitMark);
			} else {
				buffer.append(rSet.getString(code)).append(VocabularyConsts.splitMark);
			}
		}
		StringUtil.delLastSplitMark(buffer, VocabularyConsts.splitMark);
		return buffer.toString();
	}
	
	/**
	 * Joins the group columns with commas but leaves out C_FEE_CODE, since each fee is its own
	 * summed column and not a row value. Returns an empty string when only C_FEE_CODE or no
	 * condition is given.
	 */
	private String buildGroupCondsSql(GroupCondition groupCond) {
		StringBuffer sqlBuffer = new StringBuffer();
		
		for (String groupCode : groupCond.getConditions()) {
			if (!groupCode.equalsIgnoreCase(FieldNameConstants.C_FEE_CODE)) {
				sqlBuffer.append(groupCode).append(",");
			}
		}
		StringUtil.delLastSplitMark(sqlBuffer, VocabularyConsts.comma);
		return sqlBuffer.toString();
	}

	/**
	 * <p>
	 * Description: 计算各费用的计提基准日期
	 * </p>
	 * @param portCode 
	 * @param accDate 核算日期
	 * @param baseMoneyMap key: 费用代码_分组值, value:费用金额
	 * @param ieMap
	 * @return
	 */
	public HashMap<String, Date> getFeeChargeBaseDate(String portCode, Date accDate,
			HashMap<String, BigDecimal> baseMoneyMap, HashMap<String, List<String>> ieMap) {
		// 按照计息基础日期的费用 key:费用代码，value:baseMoneyMap的key
		HashMap<String, String> tempFeeMap = new HashMap<String, String>();
		// key: baseMoneyMap的key, value:计算后的基准日期
		HashMap<String, Date> baseDateMap = new HashMap<String, Date>();
		String feeCode = "";
		StringBuffer feeCodes = new StringBuffer();
		
		try {
			// The fee code is the text before the first splitMark. The escaped form is used
			// because String.split takes a regular expression.
			for (String key : baseMoneyMap.keySet()) {
				feeCode = key.split(VocabularyConsts.splitMarkEscape)[0];
				// A fee with several group keys is added once per key, so this list can repeat
				// codes.
				feeCodes.append(feeCode).append(VocabularyConsts.comma);
				// 按照计息基础日期 --- 运营收支费用
				if (ieMap.containsKey(FeeConsts.YYSZ) && ieMap.get(FeeConsts.YYSZ).contains(feeCode)) {
					// tempFeeMap is keyed by fee code alone. If one fee has several group keys,
					// the last one seen is predicted and its date is then copied to the others.
					// Until then the accounting date is the default.
					tempFeeMap.put(feeCode, key);
					baseDateMap.put(key, accDate);
				} else {
					// 其余费用以核算日为基准日期
					baseDateMap.put(key, accDate);
				}
			}
			// key: C_FEE_CODE
			HashMap<String, HashMap<String, String>> paraMap = 
					getFeeSett(portCode, accDate, feeCodes);
			// With no parameter rows, fees under FeeConsts.YYSZ keep the accounting date.
			if (paraMap == null || paraMap.isEmpty()) {
				return baseDateMap;
			}
			// 通过参数预测的费用计提基准日期
			baseDateMap.putAll(predictDateByParam(portCode, paraMap, accDate, tempFeeMap));
			// Copies each predicted date to every group key of the same fee. If predictDateByParam
			// made no entry for the representative key, get returns the accDate stored earlier, so
			// the key keeps the accounting date.
			for (String groupKey : baseMoneyMap.keySet()) {
				String code = groupKey.split(VocabularyConsts.splitMarkEscape)[0];
				if (tempFeeMap.containsKey(code)) {
					baseDateMap.put(groupKey, baseDateMap.get(tempFeeMap.get(code)));
				}
			}
			
			return baseDateMap;
		} catch (Exception e) {
			this.logger.log(e.getMessage(), e);
			return baseDateMap;
		}		
	}
	
	/**
	 * <p>Description: 根据费用代码集合查询 计息基础日期关联的参数数据</p>
	 * @param feeCodes
	 * @return
	 */
	private HashMap<String, HashMap<String, String>> getFeeSett(
			String portCode, Date accDate, StringBuffer feeCodes) {
		HashMap<String, HashMap<String, String>> paraMap = 
				new HashMap<String, HashMap<String,String>>();
		HashMap<String, String> tempParaMap = null;
		ResultSet rSet = null;
		PreparedStatement pst = null;
		
		try {
			// The same accounting date fills each date placeholder: setting start and end bounds
			// in both subqueries, and the final D_BEGIN limit.
			java.sql.Date sqlDate = YssFun.toSqlDate(accDate);
			feeCodes = StringUtil.delLastSplitMark(feeCodes, VocabularyConsts.comma);
			Array sqlFeesArray = DbFun.sqlOverLongCondition(feeCodes.toString(), this.getDbConn());
			// The order must match the nine placeholders of feeChargeBaseDateSql: port, date, date
			// and fees for the joined subquery, the same four for the IN subquery, then the date
			// for the outer D_BEGIN filter.
			Object[] params = new Object[]{portCode, sqlDate, sqlDate, sqlFeesArray,
					portCode, sqlDate, sqlDate, sqlFeesArray, sqlDate};
			pst = QueryRunner.preparedStatement(this.getDbConn(), feeChargeBaseDateSql(), params);
			rSet = pst.executeQuery();
			while (rSet.next()) {
				tempParaMap = new HashMap<String, String>();
				tempParaMap.put("baseDatePara", rSet.getString("C_PARA_VALUE"));
				tempParaMap.put("hdayCode", rSet.getString("C_HDAY_CODE"));
				// One entry per fee code; if several rows share a fee code, the later row replaces
				// the earlier one.
				paraMap.put(rSet.getString("C_FEE_CODE"), tempParaMap);
			}
			return paraMap;
		} catch (Exception e) {
			this.logger.log(e.getMessage(), e);
			return paraMap;
		} finally {
			DbFun.closeResultSetFinal(rSet);
			DbFun.closeStatementFinal(pst);
		}		
	}
	
	/**
	 * <p>Description: 预测核算开始日期</p>
	 * @param paraMap
	 * @param accDate
	 * @param feeMap
	 * @return
	 * @throws Exception 
	 */
	private HashMap<String, Date> predictDateByParam(
			String portCode, HashMap<String, HashMap<String, String>> paraMap, 
			Date accDate, HashMap<String, String> feeMap) throws Exception {
		HashMap<String, Date> feeBaseDateMap = new HashMap<String, Date>();
		InveFeeBaseDateDao dateUtil = new InveFeeBaseDateDao();
		dateUtil.setDbConn(this.getDbConn());
		InveFee inveFee = new InveFee();
		inveFee.setC_PORT_CODE(portCode);
		InvePara paraEntity = new InvePara();
		// Only fees that have parameter rows and appear in feeMap (the operating income and
		// expense fees) get an entry; the rest keep the default set by the caller.
		for (String feeCode : paraMap.keySet()) {
			// A blank base-date parameter or holiday code means no prediction, and the accounting
			// date is used.
			if (StringUtil.IsNullOrEmptyT(paraMap.get(feeCode).get("baseDatePara")) || 
					StringUtil.IsNullOrEmptyT(paraMap.get(feeCode).get("hdayCode"))) {
				// 费用日期为核算日
				if (feeMap.containsKey(feeCode)) {					
					feeBaseDateMap.put(feeMap.get(feeCode), accDate);
				}
				continue;
			}
			// inveFee and paraEntity are reused and overwritten on each pass, so GetFeeBaseDate
			// sees only the current fee's holiday code and parameter.
			inveFee.setC_HDAY_CODE(paraMap.get(feeCode).get("hdayCode"));
			paraEntity.setC_PARA_VALUE(paraMap.get(feeCode).get("baseDatePara"));
			if (feeMap.containsKey(feeCode)) {
				// 计算开始日期
				feeBaseDateMap.put(feeMap.get(feeCode), dateUtil.GetFeeBaseDate(inveFee, accDate, paraEntity));
			}
		}
		return feeBaseDateMap;
	}
	
	// 计息基础日期sql
	private String feeChargeBaseDateSql() {
		// For each fee setting that is valid for the port on the date, checked, final state null
		// or INVEFEE_NORMAL, and not linked in T_P_AO_VCH_RELA under investFee, returns the
		// chargingBaseDate parameter with the latest D_BEGIN not after the date.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT A.C_PARA_VALUE, B.C_HDAY_CODE, B.C_FEE_CODE ");
		buffer.append(" FROM T_P_AB_INVE_PARA A ");
		buffer.append(" LEFT JOIN ( SELECT C_IDEN, C_HDAY_CODE, C_FEE_CODE FROM V_P_AB_INVE_FEE ");
		buffer.append(" WHERE  C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? ");
		buffer.append(" AND C_FEE_CODE IN (SELECT * FROM TABLE(?)) AND N_CHECK_STATE = 1 ");
		buffer.append(" AND ");
		buffer.append(" (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ");
		buffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
		buffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee') ) B ");
		buffer.append(" ON A.C_IDEN_RELA = B.C_IDEN ");
		// The tuple IN picks, for each setting, the parameter row whose D_BEGIN equals the
		// greatest D_BEGIN on or before the date.
		buffer.append(" WHERE (C_PARA_CODE, D_BEGIN, C_IDEN_RELA) ");
		buffer.append(" IN ");
		buffer.append(" (SELECT C_PARA_CODE, MAX(D_BEGIN) AS D_BEGIN, C_IDEN_RELA ");
		buffer.append(" FROM T_P_AB_INVE_PARA ");
		buffer.append(" WHERE C_IDEN_RELA IN ( ");
		buffer.append(" SELECT C_IDEN FROM V_P_AB_INVE_FEE ");
		buffer.append(" WHERE  C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? ");
		buffer.append(" AND C_FEE_CODE IN (SELECT * FROM TABLE(?)) AND N_CHECK_STATE = 1 ");
		buffer.append(" AND ");
		buffer.append(" (C_DV_FINAL IS NULL OR C_DV_FINAL = 'INVEFEE_NORMAL') ");
		buffer.append(" AND C_IDEN NOT IN (SELECT C_IDEN_RELA FROM T_P_AO_VCH_RELA R ");
		buffer.append(" WHERE R.C_RELA_FUN_CODE = 'investFee')) ");
		buffer.append(" AND D_BEGIN <= ? ");
		buffer.append(" AND C_PARA_CODE = 'chargingBaseDate' ");
		buffer.append(" GROUP BY C_PARA_CODE, C_IDEN_RELA) ");
		return buffer.toString();
	}
	
	/**
	 * 根据计算表达式指定的数据(字段,组别,表达式)来查询数据
	 * @param portCode 组合代码
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param queryCondsMap 查询条件组成的Map
	 * @param groupCondition 指定分组字段
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, ArithResult> getActArithResultByParamMap(String portCode, Date startDate, 
			Date endDate, HashMap<String, String> queryCondsMap, GroupCondition groupCondition) 
					throws SQLException {
		
		ResultSet rs = null;
		PreparedStatement pst = null;
		ArithResult result = null;
		HashMap<String, ArithResult> resultMap = new HashMap<String, ArithResult>();
		
		try {
			// 查询业务sql
			StringBuffer buff = actQuerySql(queryCondsMap, groupCondition);
			pst = this.getDbConn().prepareStatement(buff.toString());
			
			// Binds six values in order: port code, start date and end date, then the same three
			// again, one set for each branch of the UNION ALL built by actQuerySql.
			int index = 1;
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));
			pst.setString(index++, portCode);
			pst.setDate(index++, YssFun.toSqlDate(startDate));
			pst.setDate(index++, YssFun.toSqlDate(endDate));

			rs = pst.executeQuery();

			// Without a group condition the query returns one total row, stored under
			// VocabularyConsts.DEFAULT. With one, each row is stored under its joined group
			// values, and duplicate keys keep the last row.
			while (rs.next()) {
				result = new ArithResult();
				result.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				result.setPortMoney(rs.getDouble("N_PORT_MONEY"));
				result.setAmount(rs.getDouble("N_AMOUNT"));

				// 指定分组时按分组字段值生成key
				if (groupCondition != null) {
					resultMap.put(buildUniqueKey(groupCondition, rs), result);
				} else {
					resultMap.put(VocabularyConsts.DEFAULT, result);
				}
			}
			return resultMap;
		} catch (SQLException e) {
			// Writes an error entry through the shared static detailLog before logging and
			// rethrowing.
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			logInfoBuilder.buildCommonInfo(CommInfoType.TRANSERROR, placeHolder);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();
			detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
			this.logger.log("获取数据时失败!", e);
			// On SQL failure the exception is passed on to the caller.
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 根据分组字段的value 放入key
	 * 
	 * @param groupCondition
	 * @param rSet
	 * @return
	 * @throws SQLException
	 */
	private String buildUniqueKey(GroupCondition groupCondition, ResultSet rSet) throws SQLException {
		
		// Joins the row's value for each group column, C_FEE_CODE included; for example, columns
		// [C_SEC_CODE, C_CURY_CODE] holding S1 and A give "S1", splitMark, "A". A null column
		// value is appended as the text "null".
		StringBuffer key = new StringBuffer();
		
		for (String groupCode : groupCondition.getConditions()) {
			key.append(rSet.getString(groupCode)).append(VocabularyConsts.splitMark);
		}
		
		return StringUtil.delLastSplitMark(key, VocabularyConsts.splitMark).toString();
	}
	
	/**
	 * <p>
	 * Description: 查询bb单表sql
	 * </p>
	 * 
	 * @param queryCondsMap
	 * @param groupCondition
	 * @return
	 */
	private StringBuffer actQuerySql(HashMap<String, String> queryCondsMap, GroupCondition groupCondition) {
		// 组装条件SQL
		String strCond = null;
		String queryFieldsClause = null;
		String bbTableAlias = "A";
		// 查询条件加载别名
		strCond = getActElementSql(queryCondsMap, "A");
		String actSql = StockStatsSqlWrapper.getSelectSqlFromActWithQc(groupCondition, 
				strCond);
		if (groupCondition != null) {
			queryFieldsClause = SqlWrapper.sqlFields(
					groupCondition.getConditions(), bbTableAlias);
		}
		// The accounting element rows and the temp element rows are built with the same conditions
		// and joined with UNION ALL, so the outer SUMs cover both sources.
		String tempActSql = StockStatsSqlWrapper.getSelectSqlFromTempActWithQc(groupCondition, 
				strCond);

		// 查询财务要素表
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT SUM(N_AMOUNT) AS N_AMOUNT,SUM(N_ORIG_MONEY) AS N_ORIG_MONEY,SUM(N_PORT_MONEY) AS N_PORT_MONEY")
			.append(queryFieldsClause == null ? VocabularyConsts.Blank : (","+queryFieldsClause));
		buff.append(" FROM ( ").append(actSql).append(" UNION ALL ")
			.append(tempActSql).append(" ) ").append(bbTableAlias).append(" ");
		if (!StringUtil.IsNullOrEmptyT(queryFieldsClause)) {
			buff.append(" GROUP BY ").append(queryFieldsClause == null ? VocabularyConsts.Blank : queryFieldsClause);
		}
		return buff;
	}
	
	private String getActElementSql(HashMap<String, String> condsMap, String preFix) {
		StringBuffer buffer = new StringBuffer();
		// An empty map adds no extra filters.
		if (condsMap.isEmpty()) {
			return "";
		}
		Iterator<Map.Entry<String, String>> iterator = condsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// N_WAY is always matched by equality, even if its value contains a comma.
			if (FieldNameConstants.N_WAY.equalsIgnoreCase(key)) {
				buffer.append(" AND ").append(preFix).append(".").append(key).append(" = '").append(escapeLiteral(val)).append("' ");
			} else {
				// Any other value with a comma becomes an IN list, for example {C_SEC_CODE:
				// "S1,S2"} gives "AND A.C_SEC_CODE IN (...)"; a value without a comma becomes "AND
				// A.key = 'value'". Keys go into the SQL unescaped.
				if (val.contains(VocabularyConsts.comma)) {
					multiValueSqlBuilder(buffer, key, val, preFix);
				} else {
					buffer.append(" AND ").append(preFix).append(".").append(key).append(" = '").append(escapeLiteral(val)).append("' ");
				}
			}
		}
		return buffer.toString();
	}
	
	private void multiValueSqlBuilder(StringBuffer buffer, String key, String val, String preFix) {
		String[] values = val.split(VocabularyConsts.comma);
		// When split gives one element, as for "S1," whose trailing empty part String.split drops,
		// no condition is added for this key.
		if (values.length > 1) {
			String[] literals = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				// Each value is quoted by escapeLiteral before being passed to VATUtils to build
				// the IN list.
				literals[i] = escapeLiteral(values[i]);
			}
			buffer.append(" AND ").append(preFix).append(".").append(key);
			buffer.append(" IN ( ").append(
				StringUtil.IsNullOrEmpty(val) ? "''" : VATUtils.splitListByCommaForSql(
				VATUtils.strArrayToList(literals)))
				.append(") ");
		}
	}
	
	/**
	 * Doubles each single quote so a value cannot close the SQL string literal. Null stays null,
	 * and StringBuffer.append writes it as "null".
	 */
	private static String escapeLiteral(String val) {
		return val == null ? null : val.replace("'", "''");
	}
}
