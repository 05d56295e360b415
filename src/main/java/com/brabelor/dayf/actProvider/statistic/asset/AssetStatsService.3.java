package com.brabelor.dayf.actProvider.statistic.asset;
import com.brabelor.dayf.act.businessOper.dao.AssetEquityDAO;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.port.impl.PortParameter;
import com.brabelor.dayf.actProvider.statistic.asset.service.IAssetStatsService;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.platform.support.dataservice.service.IPortDataService;
import com.brabelor.pub.util.HolidaysAide;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class AssetStatsService extends BaseAct implements IAssetStatsService {

	/**
	 * 获取当日前组合历史开放日最高的累计单位净值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            当前日期
	 */
	public double getHistoryKfrMaxLjDwjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = new BigDecimal("0");
		try {
			// C_KM_NAME holds the value as text, so it is cast with to_number before max; only
			// open days (KFR, checked state 1) listed strictly before accDate are considered.
			strsql = "select nvl(max(to_number(T.C_KM_NAME)),0) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT in (select D_TO_LIST as D_TRADE from T_P_AA_PORT_CLS_DAY "
					+ "WHERE C_PORT_CODE = ? and D_TO_LIST < ? and c_dv_date_type = 'KFR' and "
					+ "n_check_state = 1) and t.C_KEY_CODE = 'LJDWJZ' and T.D_ASTSTAT < ? "
					+ "and T.C_KM_CODE = '904'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// The outer query always yields one row because nvl turns an empty max into 0; the
				// value is kept only when it is above 0, so a negative or zero result returns 0.
				if (ljdwjz.compareTo(rs.getBigDecimal("ljdwjz")) < 0) {
					ljdwjz = rs.getBigDecimal("ljdwjz");
				}
			}
		} catch (SQLException e) {
			logger.log("获取组合历史开放日最高累计单位净值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz.equals(BigDecimal.ZERO) ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNav(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			// max is taken over the text column C_KM_NAME without conversion, so values compare as
			// strings, e.g. "9.5" ranks above "10.2".
			strsql = "select max(T.C_KM_NAME) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			// With no share class the portfolio-level code 901 is used; otherwise the code is
			// "901_" plus the class, bound as the third parameter, so the two branches must stay
			// in step.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '901'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(3, "901_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			strsql = "select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ' ";
			// Same pattern as the unit value lookup, with 904 for accumulated unit value; with a
			// class the third parameter becomes "904_" plus the class.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '904'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(3, "904_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNav(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			strsql = "select max(T.C_KM_NAME) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxNavByYJBC(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			// Only dates that already have a performance fee record before accDate count; the port
			// code is bound twice, once in the outer query and once in the subquery.
			strsql = "select max(T.C_KM_NAME) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ "and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjzByYJBC(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			strsql = "select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'LJDWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(InveFee invefee, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			String portCode = invefee.getC_PORT_CODE();
			String feeCode = invefee.getC_FEE_CODE();
			String dateType = invefee.getC_DV_DAY_TYPE();
			// Any day type other than JT_KFRJT falls back to the fee-code lookup; a null day type
			// throws NullPointerException here.
			if(!dateType.equals("JT_KFRJT")){
				return getHistoryMaxLjDwjz(portCode, accDate, feeCode);
			}else{
			// Stat dates are limited to those inside a listing window of the portfolio whose class
			// code is a single space, meaning the whole portfolio rather than a share class.
			strsql = " select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t";
			strsql += " join (select * from T_P_AA_PORT_CLS_DAY) d on t.c_port_code = d.c_port_code";
            strsql += " AND t.d_aststat BETWEEN d.D_TO_LIST AND d.D_OFF_LIST";
            strsql += " AND d.C_PORT_CLS_CODE =' ' ";
            strsql += " where t.C_PORT_CODE = ? ";
            strsql += " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		  } 
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxNavByYJBC(String portCode, String classPort,
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal dwjz = null;
		try {
			strsql = "select max(T.C_KM_NAME) as dwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ "and T.D_ASTSTAT in (select distinct D_DATE from T_P_AO_PERFORM_HISTY where D_DATE < ? AND C_PORT_CODE = ?) "
					+ "and t.C_KEY_CODE = 'DWJZ' ";
			// The port code fills the third parameter for the subquery, so a class code, when
			// given, is bound fourth as "901_" plus the class.
			if (StringUtil.IsNullOrEmptyT(classPort)) {
				strsql += "and T.C_KM_CODE = '901'";
			} else {
				strsql += "and T.C_KM_CODE = ?";
			}
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				pst.setString(4, "901_" + classPort);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				dwjz = rs.getBigDecimal("dwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合已计提的业绩报酬记录中历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return dwjz == null ? 0 : dwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			strsql = "select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ' ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	public double getHistoryMaxLjDwjz(String portCode, Date accDate,
			String feeCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// Only dates on which this fee code has a checked valuation record for the portfolio
			// before accDate take part.
			strsql = "select max(T.C_KM_NAME) as ljdwjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'LJDWJZ'"
					+ " and  T.D_ASTSTAT in ( select D_CHK_ACC from t_d_ai_act_val "
					+ "where c_fee_code = ? and n_check_state = 1 and c_port_code = ? ) ";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, feeCode);
			pst.setString(4, portCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 获取组合资产净值的最高值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            当前日期
	 */
	public double getHistoryMaxZcjz(String portCode, Date accDate)
			throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal maxzcjz = null;
		try {
			// Code 841 under key ZCJZ selects net asset value; like the others it compares text
			// values and returns 0 when there are no rows.
			strsql = "select max(T.C_KM_NAME) as zcjz from T_R_FR_ASTSTAT t where T.C_PORT_CODE = ? "
					+ " and T.D_ASTSTAT < ? and t.C_KEY_CODE = 'ZCJZ'"
					+ " and T.C_KM_CODE = '841'";
			pst = getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				maxzcjz = rs.getBigDecimal("zcjz");
			}
		} catch (SQLException e) {
			logger.log("获取组合资产净值的最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return maxzcjz == null ? 0 : maxzcjz.doubleValue();
	}

	public double getYzqLddwjzZz(String port, Date accDate)
			throws SQLException, YssException {
		AssetEquityDAO equity = new AssetEquityDAO(getDbConn());
		PortParameter paramAPI = new PortParameter();
		paramAPI.setDbConn(getDbConn());
		AssetReportStatistic statistic = new AssetReportStatistic();
		statistic.setDbConn(getDbConn());
		IPortDataService portDataService = (IPortDataService) YssServiceFactory
				.getInstance().createService(IPortDataService.class);
		Port portObject = (Port) portDataService.getDataByCode(port);
		String blwsStr = statistic.getActSummaryParams(port, accDate,
				ParamsConsts.SV_JD_DWJZ_001);
		String jwfs = statistic.getActSummaryParams(port, accDate,
				ParamsConsts.SV_JD_DWJZ_002);
		// Decimal places default to 8 and the rounding mode defaults to round-half when the
		// summary parameters are blank.
		if (StringUtil.IsNullOrEmptyT(blwsStr)) {
			blwsStr = "8";
		}
		if (StringUtil.IsNullOrEmptyT(jwfs)) {
			jwfs = VocabularyConsts.JW_ROUND;
		}
		int blws = YssFun.toInt(blwsStr);
		// The YZR period start is moved back one working day on the portfolio's holiday calendar
		// to find the base date for the starting unit value.
		PortClsDaySett sett = paramAPI.queryPortDaySettByType(port, "YZR",
				accDate);
		Date date0 = HolidaysAide.getTargetDateOnHoliday(sett.getD_TO_LIST(),
				portObject.getC_HDAY_CODE(), -1, "DATETYPE_WORK");
		double dwjz0 = 0;
		if (date0 != null) {
			dwjz0 = statistic.unitNetValue(port, date0);
		}
		// A missing or zero base unit value is taken as 1 so the division below can never be by
		// zero; e.g. dwjz 1.05 with no base gives a return of 0.05.
		if (dwjz0 == 0) {
			dwjz0 = 1;
		}
		// The current unit value is net assets divided by shares, e.g. 1,050,000 / 1,000,000 =
		// 1.05, then rounded as configured.
		double sszb = assetShare(port, accDate), zcjz = assetNetValue(port,
				accDate), dwjz = YssD.div(zcjz, sszb);
		if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
			dwjz = YssFun.roundIt(dwjz, blws, true);
		} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
			if (dwjz < 0) {
				dwjz = YssFun.roundIt(dwjz, blws, false);
			} else {
				dwjz = YssFun.roundIt(dwjz, blws, true);
			}
		} else {
			dwjz = YssFun.roundIt(dwjz, blws, false);
		}
		// Dividends paid from the period start to accDate are added back before dividing, e.g.
		// (1.02 + 0.05) / 1.00 - 1 = 0.07.
		double fhje = equity.queryAssetEquityAt(port, sett.getD_TO_LIST(),
				accDate, "AE_FH");
		return YssD.div(dwjz + fhje, dwjz0) - 1;
	}

	public double statsActItemBalance(String port, String classPort,
			Date accDate, String actItemCode, String andClause)
			throws SQLException, YssException {
		ArithResult arithResult = AdmStockStats.statsActItemBalance(
				getDbConn(), port, classPort, accDate, actItemCode, andClause);
		// No balance result counts as 0.
		if(arithResult == null){
			return 0;
		}
		return arithResult.getPortMoney();
	}

}
