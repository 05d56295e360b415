/*
 * Builds fund transfers from TA sale settlement money, one transfer per transfer setting.
 * buildFundTransferTrades chooses the path. A setting with a sale mode sums that mode's money
 * through buildFundTransferTrade. A setting without one nets subscriptions against redemptions
 * through buildFundTransferTradeSgSh. Both paths find the settlement date with getSettDate, sum
 * audited TA rows through sumSettMoney, and pass the amount with accDate to inferZjhhTradeDate.
 */
package com.brabelor.dayf.act.before.oper.zjhhoper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.brabelor.cache.PortCache;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.pub.util.HolidaysAide;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import dataservice.comm.pojo.FundTransSet;

/**
 * 资金汇划——销售结算：按资金划拨设置，由TA销售数据（T_D_AC_SELL_TA）当日交收的结算金额生成资金汇划交易。
 * 设置了交收天数时，交收日为核算日往前推交收天数个工作日，核算日为节假日时不生成。
 */
public class SellSettleZjhhTradeOper extends AbstractZjhhTradeOper {

	/** 申购类销售方式：资金划入 */
	private static final String SG_CODES = "'TAXS_SG', 'TAXS_RG', 'TAXS_SGSQ'";

	/** 赎回类销售方式：资金划出 */
	private static final String SH_CODES = "'TAXS_SH'";

	public SellSettleZjhhTradeOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 按销售方式汇总一个交收日的结算金额，生成一笔资金汇划
	 */
	@Override
	public FundTransferTrade buildFundTransferTrade(FundTransSet fundTransferSetting) throws Exception {
		// A null settlement date, meaning a holiday with non-zero settle days, produces no
		// transfer.
		Date settDate = getSettDate(fundTransferSetting);
		if (settDate == null) {
			return null;
		}
		// The extra condition adds a fourth placeholder, which is bound to the setting's sale
		// mode.
		double settMoney = sumSettMoney(fundTransferSetting, settDate,
				" AND TA.C_DS_CODE = ? ", fundTransferSetting.getC_DS_CODE(), " TA.N_SETT_MONEY ");
		return inferZjhhTradeDate(fundTransferSetting, this.accDate, settMoney);
	}

	/**
	 * 未设销售方式时，申购与赎回的结算金额轧差（申购为正、赎回为负）生成一笔资金汇划
	 * 
	 * @param fundTransferSetting 资金划拨设置
	 * @return 资金汇划，轧差为0或核算日为节假日时为null
	 * @throws Exception
	 */
	public FundTransferTrade buildFundTransferTradeSgSh(FundTransSet fundTransferSetting) throws Exception {
		Date settDate = getSettDate(fundTransferSetting);
		if (settDate == null) {
			return null;
		}
		// Subscription codes count positive and redemption codes negative. For example,
		// subscriptions of 1000 and a redemption of 300 on the same date net to 700, and other
		// codes add 0.
		String money = " CASE WHEN TA.C_DS_CODE IN (" + SG_CODES + ") THEN TA.N_SETT_MONEY "
				+ " WHEN TA.C_DS_CODE IN (" + SH_CODES + ") THEN -1 * TA.N_SETT_MONEY ELSE 0 END ";
		// Empty extra condition and null parameter, so only the three base placeholders are bound.
		double settMoney = sumSettMoney(fundTransferSetting, settDate, "", null, money);
		return inferZjhhTradeDate(fundTransferSetting, this.accDate, settMoney);
	}

	/**
	 * 生成一笔资金汇划的列表形式
	 */
	@Override
	public List<FundTransferTrade> buildFundTransferTrades(FundTransSet fundTransferSetting) throws Exception {
		List<FundTransferTrade> trades = new ArrayList<FundTransferTrade>();
		// A blank sale mode selects the netting path; otherwise only rows of that sale mode are
		// summed.
		FundTransferTrade trade = StringUtil.IsNullOrEmptyT(fundTransferSetting.getC_DS_CODE())
				? buildFundTransferTradeSgSh(fundTransferSetting)
				: buildFundTransferTrade(fundTransferSetting);
		if (trade != null) {
			trades.add(trade);
		}
		return trades;
	}

	/**
	 * 交收日：核算日往前推交收天数个工作日（交收天数为0时即核算日）；核算日为节假日且交收天数不为0时为null
	 */
	private Date getSettDate(FundTransSet setting) throws Exception {
		Date settDate = this.accDate;
		// Zero settle days returns accDate directly, without consulting any calendar.
		if (setting.getN_SETT() == 0) {
			return settDate;
		}
		String holidaysCode;
		// The market's holiday calendar takes precedence when the setting names a market.
		// Otherwise the portfolio's calendar is read from the port cache.
		if (!StringUtil.IsNullOrEmptyT(setting.getC_MKT_CODE())) {
			holidaysCode = HolidaysAide.getHolidaysCode(setting.getC_MKT_CODE());
		} else {
			PortCache cache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			holidaysCode = cache.getCacheByKey(setting.getC_PORT_CODE()).getC_HDAY_CODE();
		}
		if (HolidaysAide.isHoliday(settDate, holidaysCode)) {
			return null;
		}
		// Settle days are negated before the call, so 2 is passed as -2, together with the
		// work-day date type.
		return HolidaysAide.getTargetDateOnHoliday(settDate, holidaysCode, -setting.getN_SETT(), "DATETYPE_WORK");
	}

	/**
	 * 汇总交收日的TA结算金额（已审核，结算账户为设置的结算账户）
	 */
	private double sumSettMoney(FundTransSet setting, Date settDate, String extraCond, String extraParam,
			String moneyExpr) throws Exception {
		StringBuilder sql = new StringBuilder();
		// moneyExpr is spliced into the SQL text. Only the fixed expressions built in this class
		// are passed.
		sql.append(" SELECT SUM(").append(moneyExpr).append(") AS N_SUM_MONEY FROM T_D_AC_SELL_TA TA ");
		sql.append(" WHERE TA.C_PORT_CODE = ? AND TA.D_SETT = ? AND TA.C_CA_CODE_SETT = ? AND TA.N_CHECK_STATE = 1 ");
		sql.append(extraCond);
		List<Object> params = new ArrayList<Object>();
		params.add(setting.getC_PORT_CODE());
		params.add(settDate);
		params.add(setting.getC_CA_CODE_SETT());
		// The optional fourth value is added only when an extra condition supplied one, keeping
		// the list in step with the placeholders.
		if (extraParam != null) {
			params.add(extraParam);
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sql.toString(), params);
			rs = pst.executeQuery();
			// SUM over no rows returns SQL NULL, which JDBC getDouble reads as 0.
			return rs.next() ? rs.getDouble("N_SUM_MONEY") : 0;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
}
