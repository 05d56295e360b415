/*
 * Computes per-hundred bond interest and stores and reads it. calcPerHundredInterest takes factors
 * per security from FiHundFactorService, then splits the current coupon period into segments at
 * factor adjust dates. Each segment is evaluated with the formula's expression through the wltea
 * expression evaluator, and the results are summed to the mark date and to period end. After-tax
 * values come from the last factor's tax rate. insertAllHundredInterest replaces rows in one
 * transaction. The static readers return only checked rows and leave the caller's connection open.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.assetStats.log.PubInitExecuteDetailLog;
import com.brabelor.framework.api.common.co.BEN_RECORD;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.YssDbPoolFactory;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.func.fi.pojo.FiHundIntFactorBean;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;

import org.wltea.expression.ExpressionEvaluator;
import org.wltea.expression.PreparedExpression;
import org.wltea.expression.datameta.Variable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券每百元利息：按历史付息因子（T_D_SV_FI_PAY）计算每百元利息，并存取 T_D_SV_FI_INCOME。
 */
public class AdmFiPerHundredInterest {

	private Logger logger = LogManager.getLogger(AdmFiPerHundredInterest.class);

	/** 每百元利息的小数位数 */
	private static final int DIGIT = 12;

	/**
	 * Shared column list for parse(); every reader appends its own WHERE to this.
	 */
	private static final String SELECT_INCOME = " SELECT C_SEC_CODE, D_INCOME, N_INCOME_PT, N_INCOME_AT, N_INCOME_PT_DUE, N_INCOME_AT_DUE FROM T_D_SV_FI_INCOME ";

	/**
	 * 每百元利息公式，按计息天数公式（C_DV_AI_EXPR）取。
	 * days：本段计息天数；periodDays：付息期天数；yearDays：年天数；payFrequency：年付息次数。
	 */
	public HashMap<String, String> getHundIntExpressions() {
		// A new map is built on each call. Keys are the accrual-day formula codes. Unknown codes
		// have no entry, and calcPeriodInterest then falls back to the FI_A_365 expression.
		HashMap<String, String> expressions = new HashMap<String, String>();
		expressions.put(VocabularyConsts.FI_A_365, "days/365*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_365F, "days/365*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_366, "days/366*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_360, "days/360*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_30_360, "days/360*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_30E_360, "days/360*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_A, "days/yearDays*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_A_F, "days/yearDays*couponRate*remainMoney/100");
		expressions.put(VocabularyConsts.FI_A_A_SP, "days/yearDays*couponRate*remainMoney/100");
		// Bond-style formulas split the coupon by payment frequency and pro-rate by period days.
		// For example, couponRate 3, remainMoney 100, payFrequency 2, days 91 and periodDays 182
		// give 3*100/100/2*91/182 = 0.75.
		expressions.put(VocabularyConsts.FI_A_A_BOND, "couponRate*remainMoney/100/payFrequency*days/periodDays");
		expressions.put(VocabularyConsts.FI_A_A_BONDF, "couponRate*remainMoney/100/payFrequency*days/periodDays");
		return expressions;
	}

	/**
	 * 计算一组债券在某日的每百元利息
	 */
	public List<FiPerHundredInterestBean> calcPerHundredInterest(List<String> secCodes, Date markDate,
			PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord) throws Exception {
		List<FiPerHundredInterestBean> result = new ArrayList<FiPerHundredInterestBean>();
		// A null or empty code list, or a null date, returns an empty list without querying.
		if (secCodes == null || secCodes.isEmpty() || markDate == null) {
			return result;
		}
		HashMap<String, List<FiHundIntFactorBean>> factorMap = new FiHundFactorService().queryFiHundIntFactors(secCodes,
				markDate, pubInitExecuteDetailLog, benRecord);
		HashMap<String, String> expressions = getHundIntExpressions();
		// Output order follows the factor map's iteration, not the order of secCodes. Securities
		// missing from the map, or with no usable factors, are absent from the result.
		for (Map.Entry<String, List<FiHundIntFactorBean>> entry : factorMap.entrySet()) {
			FiPerHundredInterestBean bean = calcPerHunderedInterest(entry.getKey(), markDate, entry.getValue(), expressions);
			if (bean != null) {
				result.add(bean);
			}
		}
		return result;
	}

	/**
	 * 按某日所在付息期间的因子（按调整日期升序）计算一只债券的每百元利息；没有因子时返回 null
	 */
	public FiPerHundredInterestBean calcPerHunderedInterest(String secCode, Date markDate,
			List<FiHundIntFactorBean> factors, HashMap<String, String> expressions) throws Exception {
		if (factors == null || factors.isEmpty() || markDate == null) {
			return null;
		}
		// The coupon period is taken from the first factor only; later factors are assumed to lie
		// in the same period.
		FiHundIntFactorBean first = factors.get(0);
		Date periodBegin = first.getCurPeriodBeginDate();
		Date periodEnd = first.getCurPeriodEndDate();
		if (periodBegin == null || periodEnd == null) {
			return null;
		}
		// The same segment logic runs twice: up to markDate for accrued interest, and up to
		// periodEnd for the full-period amount stored as the due values.
		double beforeTax = calcPeriodInterest(factors, periodBegin, periodEnd, markDate, expressions);
		double beforeTaxDue = calcPeriodInterest(factors, periodBegin, periodEnd, periodEnd, expressions);
		// The tax rate comes from the last factor. For example, with beforeTax 0.748 and taxRate
		// 0.2, after-tax is 0.748*(1-0.2) = 0.5984, rounded to 12 decimals.
		double taxRate = factors.get(factors.size() - 1).getTaxRate();

		FiPerHundredInterestBean bean = new FiPerHundredInterestBean();
		bean.setSecCode(secCode);
		bean.setAccrualDate(markDate);
		bean.setBeforeTaxInterest(YssD.round(beforeTax, DIGIT));
		bean.setAfterTaxInterest(YssD.round(beforeTax * (1 - taxRate), DIGIT));
		bean.setBeforeTaxInterestDue(YssD.round(beforeTaxDue, DIGIT));
		bean.setAfterTaxInterestDue(YssD.round(beforeTaxDue * (1 - taxRate), DIGIT));
		return bean;
	}

	/**
	 * 付息期起始日至 endDate 的每百元利息：每个调整日期起为一段，段内按该因子的利率和剩余本金计算后相加
	 */
	private double calcPeriodInterest(List<FiHundIntFactorBean> factors, Date periodBegin, Date periodEnd,
			Date endDate, HashMap<String, String> expressions) throws Exception {
		double interest = 0.0;
		// The rate starts from the first factor and carries forward. A later factor changes it
		// only when isApplyNewRate is true, so a factor with a new rate but no apply flag keeps
		// the old rate.
		double couponRate = factors.get(0).getCouponRate();
		for (int i = 0; i < factors.size(); i++) {
			FiHundIntFactorBean factor = factors.get(i);
			if (i > 0 && factor.isApplyNewRate()) {
				couponRate = factor.getCouponRate();
			}
			// A segment starts at period begin for the first factor, for a null adjust date, or
			// for an adjust date before the period; otherwise it starts on the adjust date.
			Date segBegin = factor.getAdjustDate() == null || factor.getAdjustDate().before(periodBegin) || i == 0
					? periodBegin : factor.getAdjustDate();
			Date segEnd = endDate;
			// The next factor cuts this segment the day before its adjust date, but only if that
			// date is after period begin. For example, a next adjust date of 2024-04-01 ends this
			// segment on 2024-03-31 when endDate is later.
			if (i + 1 < factors.size() && factors.get(i + 1).getAdjustDate() != null
					&& factors.get(i + 1).getAdjustDate().after(periodBegin)) {
				Date nextBegin = YssFun.addDay(factors.get(i + 1).getAdjustDate(), -1);
				if (nextBegin.before(segEnd)) {
					segEnd = nextBegin;
				}
			}
			// A factor adjusted after endDate gives an empty segment. It adds nothing to the
			// mark-date figure, but does add to the period-end figure.
			if (segEnd.before(segBegin)) {
				continue;
			}
			String formula = factor.getAccrualFormula();
			String expr = formula != null ? expressions.get(formula) : null;
			// An unknown or null formula code is evaluated as FI_A_365. calcDays still receives
			// the original code, so a null code counts actual days.
			if (expr == null) {
				expr = expressions.get(VocabularyConsts.FI_A_365);
			}
			// A non-positive remaining principal is treated as 100, that is a full face value per
			// hundred.
			double remainMoney = factor.getRemainMoney() > 0 ? factor.getRemainMoney() : 100;

			List<Variable> variables = new ArrayList<Variable>();
			// Every variable is passed for every formula; the expression uses only the ones it
			// names.
			variables.add(Variable.createVariable("days", calcDays(formula, segBegin, segEnd)));
			variables.add(Variable.createVariable("periodDays", calcDays(formula, periodBegin, periodEnd)));
			variables.add(Variable.createVariable("yearDays", calcYearDays(factor, periodBegin)));
			variables.add(Variable.createVariable("payFrequency", (double) convertFreqToNum(factor.getPayFrequency())));
			variables.add(Variable.createVariable("couponRate", couponRate));
			variables.add(Variable.createVariable("remainMoney", remainMoney));
			PreparedExpression pe = ExpressionEvaluator.preparedCompile(expr, variables);
			// Each segment is computed on its own and summed. For example, days 91, couponRate 3
			// and remainMoney 100 under FI_A_365 give 91/365*3*100/100 ≈ 0.748.
			interest += ((Number) pe.execute()).doubleValue();
		}
		return interest;
	}

	/** 两日之间（含首尾）的计息天数 */
	private double calcDays(String formula, Date begin, Date end) {
		// Under the 30/360 rules each month counts 30 days. From 2024-01-31 to 2024-02-29, 30E
		// caps both days at 30 and gives 30*1 + (29-30+1) = 30; 30/360 keeps 31 and gives 30 +
		// (29-31+1) = 29.
		if (VocabularyConsts.FI_30_360.equalsIgnoreCase(formula) || VocabularyConsts.FI_30E_360.equalsIgnoreCase(formula)) {
			int endDay = YssFun.getDay(end);
			int beginDay = YssFun.getDay(begin);
			if (VocabularyConsts.FI_30E_360.equalsIgnoreCase(formula)) {
				endDay = Math.min(endDay, 30);
				beginDay = Math.min(beginDay, 30);
			}
			return 360 * (YssFun.getYear(end) - YssFun.getYear(begin)) + 30 * (YssFun.getMonth(end) - YssFun.getMonth(begin))
					+ (endDay - beginDay + 1);
		}
		// Other formulas count calendar days with both ends included; equalsIgnoreCase against the
		// constant is null-safe, so a null formula lands here.
		double days = YssFun.dateDiff(begin, end) + 1;
		// FI_A_365F drops each 29 February in range. For example, 2024-02-01 to 2024-03-31 loses
		// one day.
		if (VocabularyConsts.FI_A_365F.equalsIgnoreCase(formula)) {
			days -= countFeb29(begin, end);
		}
		return days;
	}

	/** 实际/实际：付息期起始日起一年内含 2 月 29 日为 366 天，否则 365 天；有计息年天数时取之 */
	private double calcYearDays(FiHundIntFactorBean factor, Date periodBegin) {
		// A positive year-days value on the factor overrides the computed one.
		if (factor.getIntyeardays() > 0) {
			return factor.getIntyeardays();
		}
		// Checks the year window from periodBegin to one day before its anniversary. For example,
		// a period beginning 2024-01-01 covers 2024-02-29 and gives 366, while 2025-01-01 gives
		// 365.
		return countFeb29(periodBegin, YssFun.addDay(YssFun.addYear(periodBegin, 1), -1)) > 0 ? 366 : 365;
	}

	private static int countFeb29(Date begin, Date end) {
		int times = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(begin);
		// Dates are encoded as yyyymmdd integers, so comparisons ignore time of day. For example,
		// 2024-02-01 becomes 20240201.
		int beginKey = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		cal.setTime(end);
		int endKey = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		for (int year = beginKey / 10000; year <= endKey / 10000; year++) {
			int feb29 = year * 10000 + 229;
			// Uses the Gregorian leap rule and counts 29 February only when its key lies within
			// both ends, inclusive.
			if (((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) && feb29 >= beginKey && feb29 <= endKey) {
				times++;
			}
		}
		return times;
	}

	/** 付息频率转为年付息次数 */
	private static int convertFreqToNum(String payFrequency) {
		// Null or any unrecognised frequency counts as once a year. Monthly gives 12, quarterly 4
		// and half-yearly 2.
		if (payFrequency == null) {
			return 1;
		}
		if (payFrequency.equalsIgnoreCase(VocabularyConsts.FI_1M)) {
			return 12;
		} else if (payFrequency.equalsIgnoreCase(VocabularyConsts.FI_3M)) {
			return 4;
		} else if (payFrequency.equalsIgnoreCase(VocabularyConsts.FI_HALF_Y)) {
			return 2;
		}
		return 1;
	}

	/**
	 * 保存每百元利息：同一证券同一日期的旧记录先删除
	 */
	public void insertAllHundredInterest(List<FiPerHundredInterestBean> hundredInterests,
			PubInitExecuteDetailLog pubInitExecuteDetailLog, BEN_RECORD benRecord, String userCode) throws Exception {
		// A null or empty list returns without opening a connection.
		if (hundredInterests == null || hundredInterests.isEmpty()) {
			return;
		}
		String delSql = " DELETE FROM T_D_SV_FI_INCOME WHERE C_SEC_CODE = ? AND D_INCOME = ? ";
		String insSql = " INSERT INTO T_D_SV_FI_INCOME (C_IDEN, C_SEC_CODE, D_INCOME, N_INCOME_PT, N_INCOME_AT, N_INCOME_PT_DUE, N_INCOME_AT_DUE,"
				+ " N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME) VALUES (SEQU_D_SV_FI_INCOME.NEXTVAL, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?) ";
		// A blank user code falls back to the context user, then to "sys"; every row gets this
		// user as both updater and checker, with check state 1.
		userCode = StringUtil.IsNullOrEmptyT(userCode) ? ContextFactory.getContext().getUserCode() : userCode;
		userCode = StringUtil.IsNullOrEmpty(userCode) ? "sys" : userCode;
		// One timestamp is taken for the whole batch, so all rows saved together share it.
		String curTime = YssFun.formatDatetime(new Date());
		Connection conn = null;
		PreparedStatement delPst = null;
		PreparedStatement insPst = null;
		boolean bTrans = false;
		try {
			conn = YssDbPoolFactory.getInstance().getDbPool(UcoActivator.class).getConnection();
			// bTrans is false here, so autocommit is turned off and the deletes and inserts form
			// one transaction.
			conn.setAutoCommit(bTrans);
			delPst = conn.prepareStatement(delSql);
			insPst = conn.prepareStatement(insSql);
			for (FiPerHundredInterestBean bean : hundredInterests) {
				delPst.setString(1, bean.getSecCode());
				delPst.setDate(2, YssFun.toSqlDate(bean.getAccrualDate()));
				delPst.addBatch();

				insPst.setString(1, bean.getSecCode());
				insPst.setDate(2, YssFun.toSqlDate(bean.getAccrualDate()));
				insPst.setDouble(3, bean.getBeforeTaxInterest());
				insPst.setDouble(4, bean.getAfterTaxInterest());
				insPst.setDouble(5, bean.getBeforeTaxInterestDue());
				insPst.setDouble(6, bean.getAfterTaxInterestDue());
				insPst.setString(7, userCode);
				insPst.setString(8, curTime);
				insPst.setString(9, userCode);
				insPst.setString(10, curTime);
				insPst.addBatch();
			}
			// All deletes run before any insert. If the list holds the same security and date
			// twice, both inserts follow the deletes and both rows are kept.
			delPst.executeBatch();
			insPst.executeBatch();
			conn.commit();
			// bTrans is set right after commit, so a failure while restoring autocommit does not
			// trigger a rollback of committed work.
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (SQLException ex) {
			logger.log("初始化债券每百元：保存债券每百元利息出错", ex);
			// Only SQLException is caught here. Other exceptions propagate without rollback,
			// although finally still closes the statements and releases the connection.
			if (conn != null && !bTrans) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
			// The run record is marked failed and an error log entry is written before the
			// exception is rethrown to the caller.
			benRecord.setC_Doing_Type(BEN_RECORD.DoingType.Fail);
			pubInitExecuteDetailLog.setBusiItemName("债券每百元利息");
			LogInfoBuilder loginBuilder = new LogInfoBuilder();
			InfoPlaceHolder infoPlaceHolder = new InfoPlaceHolder();
			infoPlaceHolder.setFunCodeId(FunEnum.sysInit);
			infoPlaceHolder.setOperation("保存");
			loginBuilder.buildSelfInfo(SelfInfoType.E005, infoPlaceHolder, UcoActivator.class, ex);
			pubInitExecuteDetailLog.createErrorTableLog(loginBuilder);
			throw ex;
		} finally {
			DbFun.closeStatementFinal(delPst);
			DbFun.closeStatementFinal(insPst);
			DbFun.releaseConnection(conn);
		}
	}

	/**
	 * Maps one SELECT_INCOME row; readers must select all of those columns.
	 */
	private static FiPerHundredInterestBean parse(ResultSet rs) throws SQLException {
		FiPerHundredInterestBean bean = new FiPerHundredInterestBean();
		bean.setSecCode(rs.getString("C_SEC_CODE"));
		bean.setAccrualDate(rs.getDate("D_INCOME"));
		bean.setBeforeTaxInterest(rs.getDouble("N_INCOME_PT"));
		bean.setAfterTaxInterest(rs.getDouble("N_INCOME_AT"));
		bean.setBeforeTaxInterestDue(rs.getDouble("N_INCOME_PT_DUE"));
		bean.setAfterTaxInterestDue(rs.getDouble("N_INCOME_AT_DUE"));
		return bean;
	}

	/**
	 * 取一只债券某日已审核的每百元利息；没有时返回 null
	 */
	public static FiPerHundredInterestBean getUnqiueFiHundInt(Connection conn, String secCode, Date date) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Only checked rows are read; if several match, the first one returned is used. The
			// caller's connection stays open.
			pst = conn.prepareStatement(SELECT_INCOME + " WHERE N_CHECK_STATE = 1 AND C_SEC_CODE = ? AND D_INCOME = ? ");
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if (rs.next()) {
				return parse(rs);
			}
			return null;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 取一只债券在起止日期（含）之间的每百元利息，按日期升序
	 */
	public static List<FiPerHundredInterestBean> getPeriodFiHundInt(Connection conn, String secCode, Date beginDate,
			Date endDate) throws SQLException {
		List<FiPerHundredInterestBean> list = new ArrayList<FiPerHundredInterestBean>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(SELECT_INCOME
					+ " WHERE N_CHECK_STATE = 1 AND C_SEC_CODE = ? AND D_INCOME >= ? AND D_INCOME <= ? ORDER BY D_INCOME ");
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			pst.setDate(3, YssFun.toSqlDate(endDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				list.add(parse(rs));
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return list;
	}

	/**
	 * 批量取每百元利息：secCodes 以逗号分隔，日期在 minDate 与 maxDate（含）之间；键为证券代码+日期（yyyy-MM-dd）
	 */
	public static HashMap<String, FiPerHundredInterestBean> getBatchFiHundInt(Connection conn, String secCodes,
			Date maxDate, Date minDate) throws SQLException {
		HashMap<String, FiPerHundredInterestBean> map = new HashMap<String, FiPerHundredInterestBean>();
		// Returns an empty map for blank codes or a missing date. Note that maxDate comes before
		// minDate in the parameter list but is bound third.
		if (StringUtil.IsNullOrEmpty(secCodes) || maxDate == null || minDate == null) {
			return map;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(SELECT_INCOME
					+ " WHERE N_CHECK_STATE = 1 AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND D_INCOME >= ? AND D_INCOME <= ? ");
			// The comma-separated codes are turned into an array for TABLE(?), so the list length
			// is not bound by IN-list limits.
			pst.setArray(1, DbFun.sqlOverLongCondition(secCodes, conn));
			pst.setDate(2, YssFun.toSqlDate(minDate));
			pst.setDate(3, YssFun.toSqlDate(maxDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				FiPerHundredInterestBean bean = parse(rs);
				// The key joins code and formatted date, for example "X" and 2024-06-30 give
				// "X2024-06-30". A later row with the same key replaces an earlier one.
				map.put(bean.getSecCode() + YssFun.formatDate(bean.getAccrualDate()), bean);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}

	/**
	 * 批量取某日每百元利息，按利息方式取税前或税后；键为证券代码
	 */
	public static HashMap<String, Double> getBatchmbylx(Connection conn, List<String> secCodes, String interestMode,
			Date date) throws SQLException {
		HashMap<String, Double> map = new HashMap<String, Double>();
		if (secCodes == null || secCodes.isEmpty()) {
			return map;
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = conn.prepareStatement(SELECT_INCOME
					+ " WHERE N_CHECK_STATE = 1 AND C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND D_INCOME = ? ");
			// The list is joined with commas so that it takes the same array conversion as
			// getBatchFiHundInt.
			pst.setArray(1, DbFun.sqlOverLongCondition(String.join(",", secCodes), conn));
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			while (rs.next()) {
				// INTEREST_MODE_BEFORE selects the pre-tax column; any other mode, including null,
				// selects the after-tax one.
				double value = VocabularyConsts.INTEREST_MODE_BEFORE.equals(interestMode) ? rs.getDouble("N_INCOME_PT")
						: rs.getDouble("N_INCOME_AT");
				map.put(rs.getString("C_SEC_CODE"), value);
			}
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return map;
	}
}
