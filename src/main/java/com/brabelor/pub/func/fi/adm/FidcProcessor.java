/*
 * Collects FIDC income rows for one portfolio and accounting date in memory and writes them in a
 * single batch insert. Each of putInterestAmount, putSellAmount and putOtherAmount first looks the
 * security up in the security cache and drops it unless its accrual mode is FI_DC, then appends
 * one row through put. generateFidcIncomes sends the pending rows and clears them only after the
 * batch has run. deleteData removes stored rows for the same portfolio and date by business-code
 * prefix and leaves the pending list alone. The caller supplies the connection, and this class
 * neither commits nor closes it.
 */
package com.brabelor.pub.func.fi.adm;

import com.brabelor.cache.SecBaseCache;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;

import dataservice.comm.pojo.SecBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 固收 FIDC（计息方式 FI_DC）收益：收集当日计息、卖出及兑付转股等金额，一次写入 T_D_SV_FIDC_INCOME。
 */
public class FidcProcessor {

	private static final Logger logger = LogManager.getLogger(FidcProcessor.class);

	/** FIDC 计息方式 */
	public static final String FI_DC = "FI_DC";

	/** 计息业务代码 */
	private static final String RCJT_ZQLX = "RCJT_ZQLX";

	/**
	 * Portfolio code and accounting date go on every inserted row and also filter deleteData; they
	 * are fixed for the life of the instance.
	 */
	private String port;
	private Date accDate;
	/**
	 * Caller-owned connection used for the per-hundred interest lookups, the insert and the
	 * delete; statements are closed here, the connection is not.
	 */
	private Connection conn;

	/**
	 * Pending rows of twelve values in insert-column order: indexes 0 to 6 are strings (security,
	 * business code, variety, invest class, trade attribute, issue mode, market), and 7 to 11 are
	 * boxed doubles (pre- and post-tax income, amount, and the two yslx values);
	 * generateFidcIncomes casts by index, so put, this layout and the SQL must change together.
	 */
	private List<Object[]> incomes = new ArrayList<Object[]>();

	public FidcProcessor(String port, Date accDate, Connection conn) {
		this.port = port;
		this.accDate = accDate;
		this.conn = conn;
	}

	private SecBase getFidcSec(String secCode) {
		if (secCode == null) {
			return null;
		}
		SecBaseCache secBaseCache = (SecBaseCache) CacheManager.getInstance().getCache(CacheGroup.SECBASE);
		SecBase sec = secBaseCache != null ? secBaseCache.getCacheByKey(secCode) : null;
		// A null cache, a cache miss or any accrual mode other than FI_DC (case ignored) returns
		// null, and every caller then skips the trade without recording anything.
		if (sec == null || !FI_DC.equalsIgnoreCase(sec.getC_DV_AI_MOD())) {
			return null;
		}
		return sec;
	}

	private void put(SecTradeEntity entity, SecBase sec, String dtCode, double amount, double incomePt, double incomeAt,
			double yslxPt, double yslxAt) {
		incomes.add(new Object[] { entity.getSecCode(), dtCode, sec.getC_SEC_VAR_CODE(), entity.getInvestClass(),
				entity.getTradeAttribute(), entity.getIssueMode(), entity.getMarket(), incomePt, incomeAt, amount, yslxPt,
				yslxAt });
	}

	/**
	 * 计息：按持仓数量与当日、上一日的每百元利息记录当日利息收益
	 */
	public void putInterestAmount(SecTradeEntity secTradePojo, double amount) throws Exception {
		SecBase sec = getFidcSec(secTradePojo.getSecCode());
		if (sec == null) {
			return;
		}
		// With no per-hundred interest for the accounting date, no row is added for this holding,
		// not even a zero row.
		FiPerHundredInterestBean today = AdmFiPerHundredInterest.getUnqiueFiHundInt(conn, secTradePojo.getSecCode(), accDate);
		if (today == null) {
			return;
		}
		FiPerHundredInterestBean lastDay = AdmFiPerHundredInterest.getUnqiueFiHundInt(conn, secTradePojo.getSecCode(),
				YssFun.addDay(accDate, -1));
		double lastPt = 0.0;
		double lastAt = 0.0;
		// 上一日每百元利息大于当日时为新付息期，当日收益取当日每百元利息
		if (lastDay != null && lastDay.getBeforeTaxInterest() <= today.getBeforeTaxInterest()) {
			lastPt = lastDay.getBeforeTaxInterest();
			lastAt = lastDay.getAfterTaxInterest();
		}
		// Example: today's pre-tax value 1.50, yesterday's 1.48 and amount 1000 give an income of
		// (1.50 − 1.48) × 1000 = 20.00 and a yslx of 1.50 × 1000 = 1500.00; if yesterday were
		// 2.00, or missing, lastPt stays 0 and the income is the full 1500.00.
		put(secTradePojo, sec, RCJT_ZQLX, amount,
				YssD.round(YssD.mul(YssD.sub(today.getBeforeTaxInterest(), lastPt), amount), 2),
				YssD.round(YssD.mul(YssD.sub(today.getAfterTaxInterest(), lastAt), amount), 2),
				YssD.round(YssD.mul(today.getBeforeTaxInterest(), amount), 2),
				YssD.round(YssD.mul(today.getAfterTaxInterest(), amount), 2));
	}

	/**
	 * 卖出：按卖出数量与结算日前一日的每百元利息记录卖出利息
	 */
	public void putSellAmount(SecTradeEntity sellTradePojo, FiPerHundredInterestBean hundInterest) throws Exception {
		SecBase sec = getFidcSec(sellTradePojo.getSecCode());
		if (sec == null || hundInterest == null) {
			return;
		}
		// The quantity comes from the trade itself, and the same rounded pre- and post-tax figures
		// fill both the income and the yslx columns.
		double amount = sellTradePojo.getJysl();
		double pt = YssD.round(YssD.mul(hundInterest.getBeforeTaxInterest(), amount), 2);
		double at = YssD.round(YssD.mul(hundInterest.getAfterTaxInterest(), amount), 2);
		put(sellTradePojo, sec, sellTradePojo.getTradeDtCode(), amount, pt, at, pt, at);
	}

	/**
	 * 兑付、转股等：记录该笔的溢折价金额
	 */
	public void putOtherAmount(SecTradeEntity entityPojo, double money) {
		SecBase sec = getFidcSec(entityPojo.getSecCode());
		if (sec == null) {
			return;
		}
		// Money goes unrounded into all four amount columns, and the trade's own quantity fills
		// the amount column.
		put(entityPojo, sec, entityPojo.getTradeDtCode(), entityPojo.getJysl(), money, money, money, money);
	}

	/**
	 * 写入收集到的 FIDC 收益
	 */
	public void generateFidcIncomes() throws Exception {
		// With nothing pending, no statement is prepared and nothing is written.
		if (incomes.isEmpty()) {
			return;
		}
		String sql = "INSERT INTO T_D_SV_FIDC_INCOME (C_IDEN, C_PORT_CODE, D_INCOME, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE,"
				+ " C_DV_INVEST_CLS, C_DTA_CODE, C_DV_ISSUE_MODE, C_MKT_CODE, N_INCOME_PT, N_INCOME_AT, N_AMOUNT, N_YSLX_PT, N_YSLX_AT,"
				+ " N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME)"
				+ " VALUES (SEQU_D_SV_FIDC_INCOME.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?)";
		// A missing context or a null or blank user code falls back to "sys", which fills both the
		// updater and the checker columns.
		String userCode = ContextFactory.getContext() != null ? ContextFactory.getContext().getUserCode() : null;
		userCode = userCode == null || userCode.trim().length() == 0 ? "sys" : userCode;
		// Taken once, so every row in the batch carries the same update and check time.
		String curTime = YssFun.formatDatetime(new Date());
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			for (Object[] row : incomes) {
				int i = 1;
				pst.setString(i++, port);
				pst.setDate(i++, YssFun.toSqlDate(accDate));
				// Parameters 3 to 9 take row[0] to row[6] as strings, then parameters 10 to 14
				// take row[7] to row[11] as doubles; these casts depend on the layout that put
				// builds.
				for (int j = 0; j < 7; j++) {
					pst.setString(i++, (String) row[j]);
				}
				for (int j = 7; j < 12; j++) {
					pst.setDouble(i++, (Double) row[j]);
				}
				pst.setString(i++, userCode);
				pst.setString(i++, curTime);
				pst.setString(i++, userCode);
				pst.setString(i++, curTime);
				pst.addBatch();
			}
			pst.executeBatch();
			// Cleared only after the batch has run, so if it fails the rows stay pending and a
			// later call sends them again; the SQLException is logged and rethrown.
			incomes.clear();
		} catch (SQLException e) {
			logger.log("生成FIDC收益失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 删除本组合当日某业务已生成的 FIDC 收益
	 */
	public void deleteData(String dtCode) throws Exception {
		PreparedStatement pst = null;
		try {
			// 计息业务之外的业务代码即为交易方式代码
			pst = conn.prepareStatement("DELETE FROM T_D_SV_FIDC_INCOME WHERE C_PORT_CODE = ? AND D_INCOME = ? AND C_DT_CODE LIKE ? ");
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			// Prefix match: a dtCode of "RCJT" also deletes rows coded RCJT_ZQLX, and a full code
			// also matches any longer code that starts with it.
			pst.setString(3, dtCode + "%");
			pst.executeUpdate();
		} catch (SQLException e) {
			logger.log("删除FIDC收益失败", e);
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
}
