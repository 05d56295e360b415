/*
 * Builds accrual entities for pending carry-over sale money when the AO_TA_JT_001 switch is "1".
 * Settings rows for the portfolio that are valid on accDate are read from V_P_AO_ACCR_WS. Each row
 * is sent, by net type, to one of three queries that sum T_D_AC_SELL_TA money per currency over a
 * confirm-date window. The window's start comes from a holiday-calendar offset. Only the sum in
 * the row's currency becomes an AccrualEntity, with a rate taken from a closing market price or a
 * fixed rate.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.entity.AccrualEntity;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.actParams.SecMpHandler;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import executlog.CommInfoType;
import executlog.LogedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DjzkAccrualEntityOper extends AbEntityOper {
	public DjzkAccrualEntityOper(String port, Date accDate) {
		super(port, accDate);
	}
	
	public List<AccrualEntity> acquireDjzkJx() throws Exception {
		// Any switch value other than "1", including a missing one, makes this return null rather
		// than an empty list.
		String jxSwitch = actParams.actSummaryParams.get("AO_TA_JT_001");
		if ("1".equals(jxSwitch)) {
			return getAccruedPojos();
		}
		return null;
	}

	/**
	 * Returns null when no settings row matches. Once any row exists the list is created, so an
	 * empty list means settings were found but none yielded money. Any failure is logged with a
	 * field-missing message naming the view and rethrown as LogedException; the result set and
	 * statement are closed in every case.
	 */
	public List<AccrualEntity> getAccruedPojos() throws YssException {
		List<AccrualEntity> accrEntityList = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			StringBuffer buff = new StringBuffer();
			buff.append(" SELECT 0 AS ID, C_DV_NET_TYPE,C_DS_CODE,N_ACCR_DAYS,C_SEC_CODE,N_ACCR_RATE,N_YEAR_DAYS,C_HDAY_CODE,C_DV_RATE_TYPE_ACCR, ");
			buff.append(" C_DJKJX_JJRCL, ");
			buff.append(" C_JXQSR_DAYS, ");
			buff.append(" C_DC_CODE ");
			buff.append(" FROM V_P_AO_ACCR_WS ");
			// Both date placeholders take accDate, so the row's D_BEGIN..D_END range must include
			// it, inclusive at both ends.
			buff.append(" WHERE C_PORT_CODE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1");
			
			String accruedSql = buff.toString();
			Object[] paramArray = null;
			pst = getDbConn().prepareStatement(accruedSql);
			
			paramArray = new Object[]{this.port, this.accDate, this.accDate};
			
			QueryRunner.setPreStatementParams(pst, paramArray);

			rs = pst.executeQuery();
			while (rs.next()) {
				if (accrEntityList == null)
					accrEntityList = new ArrayList<>();
				List<AccrualEntity> tradePojos = buildTradePojos(rs);
				if (tradePojos != null) {
					accrEntityList.addAll(tradePojos);
				}
			}

			return accrEntityList;
		} catch (Exception e) {
			logger.log("核算待结转款计息业务处理类：查询按照固定利率计算的交易数据出错", e);
			logErro(CommInfoType.FIELD_ERROR, logFieldMissing("V_P_AO_ACCR_WS", e.getMessage()), null, e);
			throw new LogedException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 根据计息设置的一行查询结果构建计提实体
	 */
	private List<AccrualEntity> buildTradePojos(ResultSet oneRow) throws Exception {

		ArrayList<AccrualEntity> tradePojos = null;
		if (oneRow == null)
			return null;

		List<Object[]> curyAndMoneyList = null;

		String netType = oneRow.getString("C_DV_NET_TYPE");

		// DX and ZX rows pass C_JXQSR_DAYS as an int, with null or blank read as 0. ALL_XSWD rows
		// do not use it. Any other net type leaves the list null, so the row yields nothing.
		if (netType.equals(VocabularyConsts.DX)) {// 代销
			curyAndMoneyList = statsDxDjzk(oneRow.getString("C_DS_CODE"), port, oneRow.getString("C_HDAY_CODE"), oneRow.getInt("N_ACCR_DAYS"),Integer.valueOf(oneRow.getString("C_JXQSR_DAYS") != null && oneRow.getString("C_JXQSR_DAYS").trim().length() > 0 ? oneRow.getString("C_JXQSR_DAYS"): "0"));
		} else if (netType.equals(VocabularyConsts.ZX)) {// 直销
			curyAndMoneyList = statsZxDjzk(oneRow.getString("C_DS_CODE"), port, oneRow.getString("C_HDAY_CODE"),oneRow.getString("C_DJKJX_JJRCL"), oneRow.getInt("N_ACCR_DAYS"),Integer.valueOf(oneRow.getString("C_JXQSR_DAYS") != null && oneRow.getString("C_JXQSR_DAYS").trim().length() > 0 ? oneRow.getString("C_JXQSR_DAYS"): "0"));
		} else if (netType.equals("ALL_XSWD")) {// 默认
			curyAndMoneyList = statsAllDjzk(oneRow.getString("C_DS_CODE"), port, oneRow.getString("C_HDAY_CODE"), oneRow.getInt("N_ACCR_DAYS"));
		}
		// A null result (no sales found, or the ZX skip-on-holiday case) produces no entity for
		// this settings row.
		if (curyAndMoneyList == null)
			return null;

		tradePojos = new ArrayList<AccrualEntity>();

		double rate = 0;

		// 计算利率
		if (oneRow.getString("C_DV_RATE_TYPE_ACCR").equals(VocabularyConsts.RATE)) {
			// With RATE, the rate is the security's closing market price on accDate; with FIX it
			// is N_ACCR_RATE; any other type leaves the rate at 0.
			rate = SecMpHandler.getInstance().getSecMP(getDbConn(), oneRow.getString("C_SEC_CODE"), accDate, VocabularyConsts.N_PRICE_CLOSE, VocabularyConsts.MKT_CLS_DP);
		} else if (oneRow.getString("C_DV_RATE_TYPE_ACCR").equals(VocabularyConsts.FIX)) {
			rate = oneRow.getDouble("N_ACCR_RATE");
		}
		AccrualEntity accrEntity = null;
		for (Object[] curyAndMoney : curyAndMoneyList) {

			// A blank C_DC_CODE defaults to CNY. For example, sums {CNY: 1000, USD: 50} with a
			// blank setting give one entity whose total is 1000, and the USD sum is ignored.
			String dcCode = StringUtil.IsNullOrEmpty(oneRow.getString("C_DC_CODE")) ? "CNY" : oneRow.getString("C_DC_CODE");
			String cury = (String) curyAndMoney[0];

			// 只计提和货币一致的记录
			if (!dcCode.equals(cury)) {
				continue;
			}

			// The stats queries store rs.getDouble, so the value is never null; a null SUM arrives
			// as 0.0.
			double money = (Double) curyAndMoney[1];

			accrEntity = new AccrualEntity();
			// 设置实体对象
			super.setEntity(oneRow, accrEntity);
			accrEntity.setTotalMoney(money);
			accrEntity.setRate(rate);
			accrEntity.setCury(cury);
			accrEntity.setRateYearDays(oneRow.getInt("N_YEAR_DAYS"));
			accrEntity.setSellMode(oneRow.getString("C_DS_CODE"));

			tradePojos.add(accrEntity);
		}
		// The list was created above and is never null here, but it can be empty when no currency
		// matched.
		if (tradePojos != null)
			tradePojos.trimToSize();
		return tradePojos;
	}

	/**
	 * 代销待结转款统计
	 */
	private List<Object[]> statsDxDjzk(String taSellMode, String port, String holidaysCode, int accrDays, int jxqsrDays) throws Exception {
		ArrayList<Object[]> curyAndMoneyList = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT SUM(N_SELL_MONEY) AS N_SELL_MONEY,C_DC_CODE FROM T_D_AC_SELL_TA A");
		buffer.append(" LEFT JOIN (SELECT C_NET_CODE, C_DV_NET_TYPE FROM T_P_BI_SALES_NET WHERE N_CHECK_STATE = 1) B ON A.C_SELL_NET_CODE = B.C_NET_CODE");
		buffer.append(" WHERE A.C_PORT_CODE = ? AND B.C_DV_NET_TYPE = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1");
		// jxqsrDays is an int concatenated into the SQL rather than bound. The adjusted confirm
		// date must be on or after minConfirmDate and strictly before accDate; the ZX query uses
		// <= instead.
		buffer.append(new StringBuilder(" AND getDay_HDay(?,D_CONFIRM,").append(jxqsrDays).append(",'W') >= ?  AND getDay_HDay(?")
				.append(",D_CONFIRM,").append(jxqsrDays).append(",'W')< ?").toString());
		// D_SETT minus one day, passed through getDay_HDay with offset 1, must fall after accDate.
		buffer.append(new StringBuilder(" AND getDay_HDay(?,D_SETT + numtodsinterval(-1,'day'),").append(1).append(",'W') > ? ").toString());
		buffer.append(" GROUP BY C_DC_CODE");
		// 确认日在计息天数范围内、交收日在当前日期之后的款项计提
		// 工作日与非工作日均从业务日按工作日前推计息天数，非工作日多推一天
		boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holidaysCode);
		Date minConfirmDate = null;
		if (isWorkDay) {
			// On a work day the offset is -accrDays - 1 + 1 = -accrDays; otherwise it is -accrDays
			// - 1. With accrDays 3 the helper moves back 3 or 4 working days.
			minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays - 1 + 1, "DATETYPE_WORK");
		} else {
			minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays - 1, "DATETYPE_WORK");
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(buffer.toString());

			// Nine values in placeholder order: port, DX, sell mode, then holiday code with
			// minConfirmDate, holiday code with accDate for the upper bound, and holiday code with
			// accDate for the settlement test.
			Object[] paramArrays = new Object[] { port, VocabularyConsts.DX, taSellMode, holidaysCode, minConfirmDate, holidaysCode, accDate, holidaysCode, accDate };

			QueryRunner.setPreStatementParams(pst, paramArrays);

			rs = pst.executeQuery();

			while (rs.next()) {

				if (curyAndMoneyList == null)
					curyAndMoneyList = new ArrayList<Object[]>();

				Object[] curyAndMoney = new Object[] { rs.getString("C_DC_CODE"), rs.getDouble("N_SELL_MONEY") };

				curyAndMoneyList.add(curyAndMoney);
			}
		} catch (SQLException e) {
			// SQL failures are wrapped in DataAccessException here, while the ZX and ALL queries
			// wrap them in YssException.
			throw new DataAccessException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		if (curyAndMoneyList != null)
			curyAndMoneyList.trimToSize();

		return curyAndMoneyList;
	}

	/**
	 * 直销待结转款统计 获取直销金额统计
	 */
	private List<Object[]> statsZxDjzk(String taSellMode, String port, String holidaysCode, String dJKJXJJRCL, int accrDays, int jxqsrDays) throws Exception {
		ArrayList<Object[]> curyAndMoneyList = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT SUM(N_SELL_MONEY) AS N_SELL_MONEY,C_DC_CODE FROM T_D_AC_SELL_TA A");
		buffer.append(" LEFT JOIN (SELECT C_NET_CODE, C_DV_NET_TYPE FROM T_P_BI_SALES_NET WHERE N_CHECK_STATE = 1) B ON A.C_SELL_NET_CODE = B.C_NET_CODE");
		buffer.append(new StringBuilder(" WHERE A.C_PORT_CODE = ? AND B.C_DV_NET_TYPE = ? AND A.C_DS_CODE = ? AND A.N_CHECK_STATE = 1 ").append(" AND getDay_HDay(?").append(",D_CONFIRM,").append(jxqsrDays).append("," + "'W') >= ? ").append(" AND getDay_HDay(?").append(",D_CONFIRM,").append(jxqsrDays).append(",'W')<= ? ").toString());

		buffer.append(new StringBuilder(" AND getDay_HDay(?,D_SETT + numtodsinterval(-1,'day'),").append(1).append(",'W') > ? ").toString());
		buffer.append(" GROUP BY C_DC_CODE");

		// 节假日处理方式为空时取默认值
		dJKJXJJRCL = StringUtil.IsNullOrEmptyT(dJKJXJJRCL) ? VocabularyConsts.DJKJX_JJRCL_JXSY : dJKJXJJRCL;

		Date minConfirmDate = null;

		// JXSY moves back working days: -accrDays + 1 on a work day and -accrDays otherwise. With
		// accrDays 3 that is -2 or -3. ZRR always moves back -accrDays + 1 natural days.
		if (VocabularyConsts.DJKJX_JJRCL_JXSY.equalsIgnoreCase(dJKJXJJRCL)) {
			boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holidaysCode);
			if (isWorkDay) {
				minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays + 1, "DATETYPE_WORK");
			} else {
				minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays, "DATETYPE_WORK");
			}
		} else if (VocabularyConsts.DJKJX_JJRCL_ZRR.equalsIgnoreCase(dJKJXJJRCL)) {
			minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays + 1, "DATETYPE_NATURE");
		}

		// BJX returns null on a non-work day before any query, so no accrual is made that day. On
		// a work day it uses the same offset as JXSY.
		if (VocabularyConsts.DJKJX_JJRCL_BJX.equalsIgnoreCase(dJKJXJJRCL)) {
			boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holidaysCode);
			if (!isWorkDay) {
				return curyAndMoneyList;
			} else {
				minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays + 1, "DATETYPE_WORK");
			}
		}

		// Falls back to accDate minus accrDays calendar days when no branch set a date or the
		// helper returned null.
		minConfirmDate = ((minConfirmDate == null) ? YssFun.addDay(accDate, -accrDays) : minConfirmDate);

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = getDbConn().prepareStatement(buffer.toString());

			// The layout matches the DX query, with ZX as the net type.
			Object[] paramArrays = new Object[] { port, VocabularyConsts.ZX, taSellMode, holidaysCode, minConfirmDate, holidaysCode, accDate, holidaysCode, accDate };

			QueryRunner.setPreStatementParams(pst, paramArrays);

			rs = pst.executeQuery();

			while (rs.next()) {

				if (curyAndMoneyList == null)
					curyAndMoneyList = new ArrayList<Object[]>();

				Object[] curyAndMoney = new Object[] { rs.getString("C_DC_CODE"), rs.getDouble("N_SELL_MONEY") };

				curyAndMoneyList.add(curyAndMoney);
			}
		} catch (SQLException e) {
			throw new YssException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		if (curyAndMoneyList != null)
			curyAndMoneyList.trimToSize();

		return curyAndMoneyList;
	}

	/**
	 * 其他待结转款统计
	 */
	private List<Object[]> statsAllDjzk(String taSellMode, String port, String holidaysCode, int accrDays) throws Exception {
		ArrayList<Object[]> curyAndMoneyList = null;

		// 排除已按销售网点类型单独设置计息的数据
		StringBuffer buffer = new StringBuffer();
		// Sales rows whose net type, sell mode and portfolio match any checked settings row other
		// than ALL_XSWD are dropped by the WS.C_PORT_CODE IS NULL anti-join, so money already
		// handled by a DX or ZX row is not counted again. Rows with no matching sales net have a
		// null net type and are always kept.
		buffer.append(" select  SUM(A.N_SELL_MONEY) AS N_SELL_MONEY, A.C_DC_CODE  from (");
		buffer.append(" SELECT A.N_SELL_MONEY, A.C_DC_CODE , A.C_DS_CODE ,B.C_DV_NET_TYPE,A.C_PORT_CODE");
		buffer.append(" FROM T_D_AC_SELL_TA A LEFT JOIN (SELECT C_NET_CODE, C_DV_NET_TYPE FROM T_P_BI_SALES_NET WHERE N_CHECK_STATE = 1) B");
		buffer.append(" ON A.C_SELL_NET_CODE = B.C_NET_CODE WHERE A.C_PORT_CODE = ? ");
		// Unlike DX and ZX, the raw D_CONFIRM is compared to the window inclusively at both ends,
		// and there is no settlement-date test.
		buffer.append(" AND A.N_CHECK_STATE = 1 AND A.C_DS_CODE = ? AND D_CONFIRM >= ? AND D_CONFIRM <= ? ) A");
		buffer.append(" LEFT JOIN (select * from T_P_AO_ACCR_WS where C_DV_NET_TYPE!='ALL_XSWD' AND N_CHECK_STATE=1) WS");
		buffer.append(" ON A.C_DV_NET_TYPE = WS.C_DV_NET_TYPE AND A.C_DS_CODE=WS.C_DS_CODE");
		buffer.append(" AND A.C_PORT_CODE=WS.C_PORT_CODE WHERE WS.C_PORT_CODE is NULL GROUP BY C_DC_CODE");

		boolean isWorkDay = HolidaysAide.isWorkDay(accDate, holidaysCode);
		Date minConfirmDate = null;

		// The offsets match the JXSY rule in the ZX query: -accrDays + 1 working days on a work
		// day, -accrDays otherwise.
		if (isWorkDay) {
			minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays + 1, "DATETYPE_WORK");
		} else {
			minConfirmDate = HolidaysAide.getTargetDateOnHoliday(accDate, holidaysCode, -accrDays, "DATETYPE_WORK");
		}

		minConfirmDate = ((minConfirmDate == null) ? YssFun.addDay(accDate, -accrDays) : minConfirmDate);

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {

			pst = getDbConn().prepareStatement(buffer.toString());

			// Four values in placeholder order: port, sell mode, window start, accDate.
			Object[] paramArrays = new Object[] { port, taSellMode, minConfirmDate, accDate };

			QueryRunner.setPreStatementParams(pst, paramArrays);

			rs = pst.executeQuery();

			while (rs.next()) {

				if (curyAndMoneyList == null)
					curyAndMoneyList = new ArrayList<Object[]>();

				Object[] curyAndMoney = new Object[] { rs.getString("C_DC_CODE"), rs.getDouble("N_SELL_MONEY") };

				curyAndMoneyList.add(curyAndMoney);
			}
		} catch (SQLException e) {
			throw new YssException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}

		if (curyAndMoneyList != null)
			curyAndMoneyList.trimToSize();

		// Null when no currency group came back, which buildTradePojos treats as no entity.
		return curyAndMoneyList;
	}
}
