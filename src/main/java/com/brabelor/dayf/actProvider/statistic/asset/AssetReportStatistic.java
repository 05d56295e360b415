/*
 * Reads valuation statistics for a portfolio, or for a class within it, and derives reporting
 * figures from them: net asset value, paid-in capital, unit and cumulative unit net value,
 * historical maxima, claim-right figures, fee balances and class equity ratios. Many getters only
 * check their arguments, answer 0 for a blank port or null date, and pass the rest to
 * AssetStatsReportDAO. The others build prepared SQL here over T_R_FR_ASTSTAT, T_D_AI_ACT_VAL,
 * T_D_AI_STOCK and related tables. Queries built here and those of both DAOs use the connection
 * given to setDbConn, which is handed on to both DAOs, so it has to be set first. In the stat
 * table, a C_KM_CODE without '_' marks a portfolio row, and one with '_' plus a class code marks a
 * class row.
 */
package com.brabelor.dayf.actProvider.statistic.asset;

import com.brabelor.cache.PortCache;
import com.brabelor.cache.PortClsCache;
import com.brabelor.dayf.act.businessOper.oper.FjcpOper;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.util.ComputeUtil;
import com.brabelor.dayf.act.valuePara.er.ValueERProcess;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.dayf.actProvider.statistic.asset.dao.AssetStatsReportDAO;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.CalendarUtil;
import com.brabelor.dayf.actProvider.statistic.inveFee.dao.InveFeeBaseDateDao;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStats;
import com.brabelor.dayf.assetStats.netValueStats.assetsIndex.AdmTotalItemStatsCls;
import com.brabelor.dayf.assetStats.netValueStats.pojo.AssetStatsPojo;
import com.brabelor.framework.api.cache.CacheManager;
import com.brabelor.framework.api.cache.assist.CacheGroup;
import com.brabelor.framework.api.common.co.Port;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.para.aa.portclsdaysett.pojo.PortClsDaySett;
import com.brabelor.para.ao.invefee.pojo.InveFee;
import com.brabelor.para.ao.invefee.pojo.InvePara;
import com.brabelor.pub.func.algo.Act_Algorithm;

import dataservice.comm.pojo.PortCls;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAct, which supplies getDbConn and the logger used in the catch blocks here.
 */
public class AssetReportStatistic extends BaseAct {

	/**
	 * 资产统计页面使用的 数据库操作类
	 */
	private AssetStatsReportDAO assetReportDAO = null;

	/**
	 * Used only by the fee-base-date overload of assetVirtualClsValue, which asks it for the fee
	 * base date that replaces the business date in the item sum.
	 */
	private InveFeeBaseDateDao baseDateDao = null;

	/**
	 * Creates both DAOs with no connection yet, so queries through them depend on a later
	 * setDbConn call.
	 */
	public AssetReportStatistic() {
		super();
		assetReportDAO = new AssetStatsReportDAO();
		this.baseDateDao = new InveFeeBaseDateDao();
	}

	@Override
	public void setDbConn(Connection conn) {
		// The base class gets the connection first so getDbConn returns the same one the DAOs are
		// given. Queries built here and in the DAOs then share one connection and its transaction
		// state.
		super.setDbConn(conn);
		assetReportDAO.setDbConn(conn);
		this.baseDateDao.setDbConn(conn);
	}

	/**
	 * 获取组合在某日的总资产净值
	 * 
	 * @param port
	 *            组合代码或虚拟分级代码
	 * @param accDate
	 *            估值日期
	 * @return 总资产净值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValue(String port, Date accDate) throws SQLException, YssException {
		double netValue = 0;

		// A null or blank port or a null date short-circuits to 0 with no query, so callers cannot
		// tell a missing value from a true zero. Otherwise the TOTAL-type ZCJZ item for the port
		// and date is read.
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}

		// 从T_R_FR_ASTST表中取资产净值
		netValue = assetReportDAO.queryTotalItem(port, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);

		return netValue;
	}

	/**
	 * 获取虚拟分级指定组合在某日的总资产净值
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param accDate
	 *            估值日期
	 * @return 总资产净值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValue(String port, String classPort, Date accDate) throws SQLException, YssException {
		double netValue = 0;
		// Only the port and date are checked here. classPort goes to the DAO as given, even when
		// null or blank, whereas assetNetValueCost and sszbMoney return 0 for a blank class.
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取资产净值
		netValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
		return netValue;
	}

	/**
	 * 获得某日的总资产合计
	 * 
	 * @param port
	 * @param classPort
	 * @param accDate
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetTotalNetValue(String port, String classPort, Date accDate) throws SQLException, YssException {
		double totalNetValue = 0;
		// No argument check at all: null or blank inputs reach the DAO unchanged. It reads the
		// ZCHJ item instead of ZCJZ, with the same TOTAL type.
		totalNetValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCHJ);
		return totalNetValue;
	}

	/**
	 * 取人民币科目（非分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param andClause
	 *            附加查询条件
	 * @param type
	 *            取值类型
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double assetItemBlanaceCol(String port, Date accDate, String andClause, String type) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// andClause and type pass to the DAO unchanged. The condition text in andClause is built
		// by the caller.
		itemBlanace = assetReportDAO.assetItemBlanaceCol(port, accDate, andClause, type);
		return itemBlanace;
	}

	/**
	 * 获取某日总资产净值的成本价（非分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @return 总资产净值的成本价（非分级相关）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, Date accDate) throws SQLException, YssException {
		double netValueCost = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Reads the same TOTAL/ZCJZ item as assetNetValue, but through queryTotalItemCost, the
		// cost-side lookup.
		netValueCost = assetReportDAO.queryTotalItemCost(port, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
		return netValueCost;
	}

	/**
	 * 获取某日总资产净值的成本价（虚拟分级代码）
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级
	 * @param accDate
	 *            估值日期
	 * @return 总资产净值的成本价（虚拟分级代码）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double assetNetValueCost(String port, String classPort, Date accDate) throws SQLException, YssException {
		double netValueCost = 0;
		// Here a null or blank classPort also returns 0, so a class cost is never looked up
		// without a class code.
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		netValueCost = assetReportDAO.queryTotalItemCost(port, classPort, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.ZCJZ);
		return netValueCost;
	}

	/**
	 * 获得指定组合某日的升数总额（非分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            日期
	 * @return (升数总额)(总额增购赎回净额)（非分级相关）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbAmount(String port, Date accDate) throws SQLException, YssException {
		double share = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// An empty string goes in the class-code argument where the class overload passes
		// classPort. Both read the TOTAL SSZB item through queryTotalItemAmount, while sszbMoney
		// reads the same item through queryTotalItem.
		share = assetReportDAO.queryTotalItemAmount(port, accDate, "", AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
		return share;
	}

	public HashMap<String, BigDecimal> sszbAmount(final List<String> portList, final Date accDate) throws SQLException, YssException {
		// Returns null, not an empty map, for a null or empty list or a null date, so callers must
		// null-check the result.
		if (portList == null || portList.isEmpty() || accDate == null)
			return null;

		// Codes are joined unquoted with commas. For [P1, P2] the buffer holds "P1,P2," and the
		// trailing comma is then removed, giving "P1,P2" for the DAO.
		StringBuffer ports = new StringBuffer();

		for (String port : portList) {
			ports.append(port).append(",");
		}
		if (ports.length() > 0) {
			StringUtil.delLastSplitMark(ports, ",");
		}

		return this.assetReportDAO.portsTotalItem(ports.toString(), accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
	}

	/**
	 * (实收资本总额)
	 * 
	 * @param port
	 *            组合代码
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @return 实收资本总额（非分级相关）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbAmount(String port, Date startDate, Date endDate) throws SQLException, YssException {
		double share = 0;
		if (port == null || port.trim().length() == 0 || startDate == null || endDate == null) {
			return 0;
		}
		// Covers startDate to endDate through the DAO's range form of queryTotalItem. Nothing here
		// checks that startDate comes before endDate.
		share = assetReportDAO.queryTotalItem(port, startDate, endDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
		return share;
	}

	/**
	 * （已实现未分配收益）
	 * 
	 * @param port
	 *            组合代码
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @return 已实现未分配收益（非分级相关）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double brsyAmount(String port, Date startDate, Date endDate) throws SQLException, YssException {
		double share = 0;
		if (port == null || port.trim().length() == 0 || startDate == null || endDate == null) {
			return 0;
		}
		// Uses queryTotalIncome with the BRSY key. No nav type is passed here, unlike the paid-in
		// capital range query.
		share = assetReportDAO.queryTotalIncome(port, startDate, endDate, AssetItemsConsts.BRSY);
		return share;
	}

	/**
	 * 根据组合代码和估值日期获取实收资本。 注：适用于获取虚拟分级的实收资本。
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            子组合代码
	 * @param accDate
	 *            日期
	 * @return 获得指定组合某日的升数总额(非分级相关)
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbAmount(String port, String classPort, Date accDate) throws SQLException, YssException {
		double share = 0;
		// Both port and class must be non-blank. classPort goes in the third argument of
		// queryTotalItemAmount, where the portfolio version passes an empty string.
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		share = assetReportDAO.queryTotalItemAmount(port, accDate, classPort, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
		return share;
	}

	/**
	 * 获得指定组合某日的实收资本金额
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            日期
	 * @return 获得指定组合某日的实收资本金额(非分级相关)
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbMoney(String port, Date accDate) throws SQLException, YssException {
		double shareMoney = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Reads the same TOTAL SSZB item that sszbAmount reads, here through queryTotalItem
		// instead of queryTotalItemAmount.
		shareMoney = assetReportDAO.queryTotalItem(port, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
		return shareMoney;
	}

	/**
	 * 获得指定组合某日的实收资本金额（虚拟分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param accDate
	 *            日期
	 * @return 获得指定组合某日的实收资本金额（虚拟分级相关）
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbMoney(String port, String classPort, Date accDate) throws SQLException, YssException {
		double shareMoney = 0;
		// The class version returns 0 for a blank class code instead of falling back to the
		// portfolio figure.
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		shareMoney = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB);
		return shareMoney;
	}

	/**
	 * 
	 * 获取指定组合指定日期的 单位净值 注：获取单位净值的方法在此：1，单位净值直接来自于单位净值字段。2，单位净值从资产净值/实收资本获取。
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @return 单位净值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double unitNetValue(String port, Date accDate) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取单位净值
		unitValue = assetIndex(port, accDate, AssetItemsConsts.DWJZ);
		// A stored DWJZ of exactly 0 counts as absent, so calcPortdwjz recomputes it from net
		// value and paid-in capital. A real zero unit value is therefore also recomputed.
		if (0 == unitValue) {
			// 从资产净值/实收资本计算
			unitValue = calcPortdwjz(port, accDate);
		}
		return unitValue;
	}

	/**
	 * 获取虚拟分级指定日期单位净值
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级
	 * @param accDate
	 *            估值日期
	 * @return 虚拟分级某日单位净值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double unitNetValue(String port, String classPort, Date accDate) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取单位净值
		unitValue = assetIndex(port, classPort, accDate, AssetItemsConsts.DWJZ);
		return unitValue;
	}

	/**
	 * 从资产净值/实收资本计算组合单位净值
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @return 单位净值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double calcPortdwjz(String port, Date accDate) throws SQLException, YssException {
		// Sums three values over the port's TOTAL rows for the date, leaving out class rows whose
		// C_KM_CODE contains '_': ZCJZ market value, SSZB amount and SSZB market value. The outer
		// CASE divides net value by the amount. When the amount is zero it divides by SSZB money
		// instead, and it yields 0 when both are zero. Example: ZCJZ 1,050,000 over an SSZB amount
		// of 1,000,000 gives 1.05 before rounding.
		String dwjzSql = 
				" SELECT ( CASE WHEN SSZB  !=0 THEN ZCJZ / SSZB  WHEN SSZB =0 AND SSJE != 0 THEN ZCJZ / SSJE  ELSE 0 END ) AS N_PORT_COST FROM (  "
						+
						"SELECT SUM(CASE WHEN A.C_KEY_CODE = 'ZCJZ' THEN A.N_PORT_MV ELSE 0 END) AS ZCJZ,  "
						+
						"SUM(CASE WHEN A.C_KEY_CODE = 'SSZB' THEN A.N_AMOUNT ELSE 0 END) AS SSZB,  "
						+
						"SUM(CASE WHEN A.C_KEY_CODE = 'SSZB' THEN A.N_PORT_MV ELSE 0 END) AS SSJE  "
						+ "FROM T_R_FR_ASTSTAT A  "
						+
						"WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  AND A.C_NAV_TYPE = 'TOTAL'  AND INSTR(A.C_KM_CODE, '_') = 0)";

		PreparedStatement pst = null;
		ResultSet rs = null;
		java.sql.Date sqlAssetStatsDate = YssFun.toSqlDate(accDate);
		double unitValue = 0;
		// Precision and rounding mode come from two summary parameters for the port and date. A
		// null or empty decimal setting means 8 places, and a null or empty mode means JW_ROUND.
		String blwsStr = getActSummaryParams(port, accDate, ParamsConsts.SV_JD_DWJZ_001);
		String jwfs = getActSummaryParams(port, accDate, ParamsConsts.SV_JD_DWJZ_002);
		if (StringUtil.IsNullOrEmptyT(blwsStr))
			blwsStr = "8";
		if (StringUtil.IsNullOrEmptyT(jwfs))
			jwfs = VocabularyConsts.JW_ROUND;
		// YssFun.toInt converts the configured decimal count, which every rounding branch below
		// uses as its place count.
		int blws = YssFun.toInt(blwsStr);
		try {
			pst = this.getDbConn().prepareStatement(dwjzSql);
			pst.setString(1, port);
			pst.setDate(2, sqlAssetStatsDate);

			rs = pst.executeQuery();
			if (rs.next()) {
				unitValue = rs.getDouble("N_PORT_COST");
				// JW_TRUNC passes true to roundIt. JW_ZSFR passes false for negative values and
				// true otherwise. Every other mode, JW_ROUND included, passes false. Mode names
				// are compared ignoring case.
				if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_TRUNC)) {
					unitValue = YssFun.roundIt(unitValue, blws, true);
				} else if (jwfs.equalsIgnoreCase(VocabularyConsts.JW_ZSFR)) {
					if (unitValue < 0)
						unitValue = YssFun.roundIt(unitValue, blws, false);
					else
						unitValue = YssFun.roundIt(unitValue, blws, true);
				} else {
					unitValue = YssFun.roundIt(unitValue, blws, false);
				}
			}
		} catch (Exception e) {
			logger.log("计算今日单位净值时失败!", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return unitValue;
	}

	/**
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值,间接投资总额,负债合计,直接投资总额,总收益。。。。。
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param indexCode
	 *            指标代码
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndex(String port, Date accDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取指标值
		unitValue = assetReportDAO.queryTotalItem(port, accDate, AssetItemsConsts.TOTAL_ALL, indexCode);
		return unitValue;
	}

	/**
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值,间接投资总额,负债合计,直接投资总额,总收益。。。。。
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param indexCode
	 *            指标代码
	 * @param navType
	 *            取值类型
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndexCost(String port, Date accDate, String indexCode, String navType) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}

		// The nav type is chosen by the caller here, whereas assetIndex fixes TOTAL_ALL.
		unitValue = assetReportDAO.queryTotalItemCost(port, accDate, navType, indexCode);

		return unitValue;
	}

	/**
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值...(非分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param indexCode
	 *            指标代码
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndex(String port, Date startDate, Date endDate, String indexCode) throws SQLException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || startDate == null || endDate == null) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取指标值
		unitValue = assetReportDAO.queryTotalItem(port, startDate, endDate, AssetItemsConsts.TOTAL_ALL, indexCode);
		return unitValue;
	}

	/**
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值... 根据组合代码和分级代码获取
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param accDate
	 *            估值日期
	 * @param indexCode
	 *            指标代码
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndex(String port, String classPort, Date accDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取指标值
		unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL, indexCode);
		return unitValue;
	}

	/**
	 * 根据组合代码和分级代码获取分级的资产统计项目值（TOTAL类型）
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param accDate
	 *            估值日期
	 * @param indexCode
	 *            项目代码
	 * @return 项目值
	 * @throws SQLException
	 * @throws YssException
	 */
	public double getFjZcjz(String port, String classPort, Date accDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		// Reads indexCode under the TOTAL nav type through getTotalItem, whereas assetIndex reads
		// TOTAL_ALL rows through queryTotalItem.
		unitValue = assetReportDAO.getTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL, indexCode);
		return unitValue;
	}

	/**
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值... 根据组合代码和分级代码集合获取
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码集合
	 * @param accDate
	 *            估值日期
	 * @param indexCode
	 *            指标代码
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndex(String port, List<String> classPort, Date accDate, String indexCode) throws Exception {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.isEmpty()) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取指标值
		unitValue = assetReportDAO.queryTotalItem(port, classPort, accDate, AssetItemsConsts.TOTAL_ALL, indexCode);
		return unitValue;
	}

	/**
	 * 取组合多个每天的实收资本总额
	 * 
	 * @param portList
	 *            组合代码列表
	 * @param statsDate
	 *            统计日期
	 * @param keyCode
	 *            科目代码-如实收资本
	 * @return N_AMOUNT 实收资本总额
	 * @throws SQLException
	 */
	public HashMap<String, Double> assetTotalItemValue(List<String> portList, Date statsDate, String navType, String keyCode) throws SQLException {
		HashMap<String, Double> totalItemMap = new HashMap<String, Double>();
		// Missing input gives an empty map rather than null. navType is not checked and goes to
		// the DAO as given.
		if (portList == null || portList.isEmpty() || statsDate == null || keyCode == null) {
			return totalItemMap;
		}
		totalItemMap = assetReportDAO.assetTotalItemValue(portList, statsDate, navType, keyCode);
		return totalItemMap;
	}

	/**
	 * 取估值数据人民币科目（非分级相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param actItemCode
	 *            核算项目代码
	 * @param andClause
	 *            附加查询条件
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double assetItemBlanace(String port, Date accDate, String actItemCode, String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// actItemCode picks the accounting item and andClause adds caller-built condition text.
		// Both pass through unchanged.
		itemBlanace = assetReportDAO.assetItemBlanace(port, accDate, actItemCode, andClause);
		return itemBlanace;
	}

	/**
	 * 取估值数据人民币科目(成本)（非分组相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param andClause
	 *            附加查询条件
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double assetItemBlanaceCost(String port, Date accDate, String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Cost-side balance with no item code argument, so the selection rests on andClause alone.
		itemBlanace = assetReportDAO.assetItemBlanaceCost(port, accDate, andClause);
		return itemBlanace;
	}

	/**
	 * 取估值数据科目市值（非分组相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param andClause
	 *            附加查询条件
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double assetItemBlanaceMv(String port, Date accDate, String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Market-value version of assetItemBlanaceCost, taking the same inputs.
		itemBlanace = assetReportDAO.assetItemBlanaceMv(port, accDate, andClause);
		return itemBlanace;
	}

	/**
	 * 取科目保证金，准备金（非分组相关）
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param actItemCode
	 *            核算项目代码
	 * @param andClause
	 *            附加查询条件
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double assetItemBzj(String port, Date accDate, String actItemCode, String andClause) throws SQLException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Same argument check as assetItemBlanace. The DAO's assetItemBzj does the lookup.
		itemBlanace = assetReportDAO.assetItemBzj(port, accDate, actItemCode, andClause);
		return itemBlanace;
	}

	/**
	 * 获取商事 季度派息中应派收益调整
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @return 季度派息应派收益调整
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sbjjPortSyqxOper(String port, Date accDate) throws Exception {
		double syqx = 0;
		// Ports outside the ASS_SBJJ group return 0 without a query, as checked just below.
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// 该方法只针对商事 季度 现金分红组合
		if (!ActUtil.isPortBelongTo(port, VocabularyConsts.ASS_SBJJ))
			return 0;
		// The DAO figure is rounded with YssFun.roundIt to 0 places, so only whole amounts are
		// returned.
		syqx = YssFun.roundIt(assetReportDAO.sbjjPortSyqxOper(port, accDate), 0);
		return syqx;
	}

	/**
	 * 
	 * 取 资产估值相关的 指标 如:XXXXX.累计单位净值，单位净值，份额,总资产,资产净值... 根据组合代码和子组合代码，获取日期之间的数据
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param indexCode
	 *            指标代码
	 * @return 指标值
	 * @throws SQLException
	 */
	public double assetIndex(String port, String classPort, Date startDate, Date endDate, String indexCode) throws SQLException, YssException {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || startDate == null || endDate == null || classPort == null || classPort.trim().length() == 0) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取指标值
		unitValue = assetReportDAO.queryTotalItem(port, classPort, startDate, endDate, AssetItemsConsts.TOTAL_ALL, indexCode);
		return unitValue;
	}

	/**
	 * 查询小于业务日期前一个估值日期
	 * 
	 * @param port
	 * @param classPort
	 * @param statsDate
	 * @param navType
	 * @param keyCode
	 * @return
	 * @throws SQLException
	 */
	public Date queryLastTotalItemDate(String port, String classPort, Date statsDate, String navType, String keyCode) throws Exception {
		// No argument checks: nulls and blanks reach the DAO as given.
		return assetReportDAO.queryLastTotalItemDate(port, classPort, statsDate, navType, keyCode);
	}

	/**
	 * 获取业务日期指定的估值日期的前一个估值日期
	 * 
	 * @param port
	 * @param classPort
	 * @param busDate
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	public Date getPreAssetDate(String port, String classPort, Date busDate) throws Exception {
		// Returns null rather than a date when the port is blank or busDate is null. classPort may
		// be blank, and then portfolio rows are searched.
		if (port == null || port.trim().length() == 0 || busDate == null)
			return null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Date date = null;
		String clsSql = "";
		if (classPort != null && classPort.trim().length() != 0) {
			// Class rows are matched on C_KM_CODE from position 5, the text after a four-character
			// prefix such as '841_'. The INSTR = 0 filter applies only without a class code.
			clsSql = " AND NVL(SUBSTR(A.C_KM_CODE,5),' ') = ?  ";
		}
		StringBuffer sqlBuffer = new StringBuffer();
		// The inner query orders matching rows by date descending, and the outer ROWNUM = 1 keeps
		// the first. That row is the latest stat date strictly before busDate.
		sqlBuffer.append("SELECT MD_ASTSTAT FROM (");
		sqlBuffer.append(" SELECT D_ASTSTAT AS MD_ASTSTAT FROM T_R_FR_ASTSTAT A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ?  AND A.D_ASTSTAT < ? ");
		sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? ");
		if (clsSql.length() == 0)
			sqlBuffer.append(" AND INSTR (A.C_KM_CODE, '_') = 0 ");
		sqlBuffer.append(clsSql);
		sqlBuffer.append(" ORDER BY A.D_ASTSTAT DESC) WHERE ROWNUM = 1 ");
		try {
			pst = this.getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(busDate));
			// Only TOTAL ZCJZ rows count, so a date qualifies only if a net value row was stored
			// for it.
			pst.setString(3, AssetItemsConsts.TOTAL);
			pst.setString(4, AssetItemsConsts.ZCJZ);
			// The fifth placeholder exists only in the class branch, so it is bound only then; the
			// portfolio SQL has four.
			if (clsSql.length() != 0)
				pst.setString(5, classPort);
			rs = pst.executeQuery();
			if (rs.next()) {
				date = rs.getDate("MD_ASTSTAT");
			}
		} catch (Exception ex) {
			logger.log("获取上一个估值日期时失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return date;
	}

	/**
	 * 根据条件查询指标的最大值
	 */
	public double queryMaxIndexValueByCondition(String port, Date statsDate, String navType, List<PortClsDaySett> portDaySetList) throws Exception {
		// Pure delegation: portDaySetList goes to the DAO unchanged.
		return assetReportDAO.queryMaxIndexValueByCondition(port, statsDate, navType, portDaySetList);
	}

	/**
	 * Returns the highest stored LJDWJZ for the portfolio on stat dates before accDate that fall
	 * inside a checked open-day period, or 0 when no such row exists.
	 */
	public double getHistoryOpenDateMaxLjDwjz(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// C_KM_NAME is cast to float so MAX compares numbers. The join keeps stat dates with
			// d_to_list <= date <= d_off_list for a T_P_AA_PORT_CLS_DAY row of the same port with
			// N_CHECK_STATE = 1. C_KM_CODE '904' limits the search to the portfolio row, and any
			// day type in that table qualifies.
			strsql = "select max(cast(T.C_KM_NAME as float)) as ljdwjz from T_R_FR_ASTSTAT t " + "join T_P_AA_PORT_CLS_DAY d " + "on  t.c_port_code = d.C_PORT_CODE " +
					"and T.D_ASTSTAT >= d.d_to_list and t.d_aststat<= d.d_off_list and d.N_CHECK_STATE = 1 " + "where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? " +
					"and t.C_KEY_CODE = 'LJDWJZ' and T.C_KM_CODE = '904' ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取开放日组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// MAX over no rows is SQL NULL, which is read as a null BigDecimal and returned as 0.
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 获取可分配收益
	 * 
	 * @param port
	 * @param actDate
	 * @param indexCode
	 * @return
	 * @throws SQLException
	 */
	public double assetKfpsyIndex(String port, Date actDate, String indexCode) throws SQLException, YssException {
		double kfpsy = 0;
		double sylhj = 0;
		Date lastStockDate = null;

		if (port == null || port.trim().length() == 0 || actDate == null)
			return 0;
		// The stock date comes from AdmStockStats for actDate, and the index is read at that date,
		// not at actDate.
		lastStockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, actDate);
		kfpsy = assetIndex(port, lastStockDate, indexCode);
		// querySylHj supplies the amount between the stock date and actDate, and the sum is
		// returned. Example: an index of 500 at the stock date plus 20 from querySylHj gives 520.
		sylhj = assetReportDAO.querySylHj(port, lastStockDate, actDate);

		return YssD.add(kfpsy, sylhj);
	}

	/**
	 * 获取开放日组合历史累计单位净值的最高值
	 * 
	 * @param portCode
	 * @param portClsCode
	 * @param accDate
	 * @return double
	 * @throws SQLException
	 */
	public double getHistoryOpenDateMaxLjDwjz(String portCode, String portClsCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;
		try {
			// A blank class defers to the portfolio version, which uses the same filters with
			// C_KM_CODE '904'.
			if (portClsCode == null || portClsCode.trim().length() == 0) {
				return getHistoryOpenDateMaxLjDwjz(portCode, accDate);
			}
			// '904_' || ? builds the class row code in SQL, so class A1 matches C_KM_CODE
			// '904_A1'. The date and open-day filters match the portfolio version.
			strsql = "select max(cast(T.C_KM_NAME as float)) as ljdwjz from T_R_FR_ASTSTAT t " + "join T_P_AA_PORT_CLS_DAY d " + "on  t.c_port_code = d.C_PORT_CODE " +
					"and T.D_ASTSTAT >= d.d_to_list and t.d_aststat<= d.d_off_list and d.N_CHECK_STATE = 1 " + "where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? " +
					"and t.C_KEY_CODE = 'LJDWJZ' and T.C_KM_CODE = '904_' || ? ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portClsCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取开放日组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 按组合类型取多个组合的资产统计项目值
	 * 
	 * @param portList
	 *            组合代码列表
	 * @param statsDate
	 *            统计日期
	 * @param navType
	 *            取值类型
	 * @param keyCode
	 *            项目代码
	 * @return 组合与项目值的映射
	 * @throws SQLException
	 */
	public HashMap<String, Double> assetTotalItemValueByPortType(List<String> portList, Date statsDate, String navType, String keyCode) throws SQLException {
		HashMap<String, Double> totalItemMap = new HashMap<String, Double>();
		if (portList == null || portList.isEmpty() || statsDate == null || keyCode == null) {
			return totalItemMap;
		}
		// Gives an empty map on missing input, as assetTotalItemValue does. The DAO's port-type
		// query does the rest.
		totalItemMap = assetReportDAO.assetTotalItemByPortType(portList, statsDate, navType, keyCode);
		return totalItemMap;
	}

	public HashMap<Date, Double> queryMaxIndexValueByCond(String port, Date statsDate, String navType, List<PortClsDaySett> portDaySetList) throws Exception {
		// Returns the DAO's date-to-value map with no checks here.
		return assetReportDAO.queryMaxIndexValueByCond(port, statsDate, navType, portDaySetList);
	}

	/**
	 * 得到所有的参数配置
	 * 
	 * @param port
	 *            组合
	 * @param assetStatsDate
	 *            业务日期
	 * @param dspCode
	 *            参数名称
	 * @return 参数值
	 * @throws SQLException
	 * @throws YssException
	 */
	public String getActSummaryParams(String port, Date assetStatsDate, String dspCode) throws SQLException, YssException {
		String dvPlat = "";
		ResultSet rs = null;
		PreparedStatement pst = null;
		// The first branch takes the platform default for every code that has no portfolio
		// override valid on the date. The second takes the overrides, limited to checked rows with
		// a blank class code and D_BEGIN <= date <= D_END. For a given code the union therefore
		// holds defaults or overrides, never both, and the outer filter picks the code.
		String sql =
				" select C_DV_PARAMS_VALUE from (SELECT C_DSP_CODE,C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM V_S_DSP_PARA A  " +
						"WHERE NOT EXISTS (SELECT C_DSP_CODE  FROM V_P_AO_PARAMS B WHERE B.C_PORT_CODE = ? and (B.C_PORT_CLS_CODE is null or trim(B.C_PORT_CLS_CODE) is null) AND B.D_BEGIN <= ? AND B.D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) "
						+
						"UNION ALL " +
						" SELECT C_DSP_CODE ,C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE C_PORT_CODE = ? and (C_PORT_CLS_CODE is null or trim(C_PORT_CLS_CODE) is null) AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1) where C_DSP_CODE = ? ";
		try {
			// Seven binds in placeholder order: port and date twice for the NOT EXISTS test, the
			// same three for the override branch, then the parameter code.
			Object[] params = { port, assetStatsDate, assetStatsDate, port, assetStatsDate, assetStatsDate, dspCode };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// Only the first row is read. With no row the initial empty string is returned, and
			// calcPortdwjz then uses its defaults.
			if (rs.next()) {
				dvPlat = rs.getString("C_DV_PARAMS_VALUE");
			}
		}

		catch (SQLException ex) {

			throw ex;

		} finally {

			DBUtils.cleanUp(rs, pst);

		}

		return dvPlat;

	}

	/**
	 * 根据公式代码获取上一次计费计提成功的开放日
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @param algoCode
	 *            公式代码
	 * @return Date
	 * @throws SQLException
	 */
	public Date getPreOpenDate(String portCode, Date accDate, String algoCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		Date preOpenDate = null;
		try {
			// Searches t_d_ai_act_val for vouchers before accDate whose account code belongs to a
			// checked fee of this port with the given algorithm code. The search is limited to the
			// YFK_YYF account of class KC_FZ with n_order 0 and n_detail '1'. The join to
			// T_P_AA_PORT_CLS_DAY keeps trade dates inside an open-day period, and MAX returns the
			// latest, or null when none.
			strsql =
					"select max(d_trade) as d_trade from ( " +
							"select * from t_d_ai_act_val ast where ast.c_port_code = ? and ast.d_trade < ? and ast.c_km_code in " +
							"(select km.c_km_code from T_P_AB_INVE_FEE f join T_F_SC_KM km on f.c_fee_code = km.c_fee_code " +
							"and km.c_dai_code = 'YFK_YYF' and km.c_dv_km_cls = 'KC_FZ' and km.n_order = 0 and km.n_detail = '1' " +
							"where f.c_port_code = ? AND f.c_algo_code = ? AND f.n_check_state = 1 ) order by ast.d_trade desc " +
							// 开放日
							") AA join T_P_AA_PORT_CLS_DAY d " + "on  AA.c_port_code = d.C_PORT_CODE and AA.d_trade >= d.d_to_list and AA.d_trade <= d.d_off_list ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			// The port is bound twice: once for the vouchers and once for the fee configuration.
			pst.setString(3, portCode);
			pst.setString(4, algoCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				preOpenDate = rs.getDate("D_TRADE");
			}
		} catch (SQLException e) {
			logger.log("根据公式代码获取上一次计费计提成功的开放日时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preOpenDate;
	}

	/**
	 * 根据公式代码获取上一次计费计提成功的业绩报酬计提日
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @param algoCode
	 *            公式代码
	 * @param portClsCode
	 *            分级代码
	 * @return Date
	 * @throws SQLException
	 */
	public Date getPreYjbcjtDate(String portCode, Date accDate, String algoCode, String portClsCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		Date preOpenDate = null;
		try {
			// The class code is trimmed first. A blank code takes the portfolio branch, where both
			// the fee and the account row must have a blank class.
			portClsCode = YssFun.trim(portClsCode);
			// The account code comes from a scalar subquery. In the class branch the fee must
			// match the trimmed class, and the compared code is the account code plus '.' plus the
			// class; account K with class A1 gives 'K.A1'.
			strsql =
					"select * from t_d_ai_act_val ast where ast.c_port_code = ? and ast.d_trade < ? and ast.c_km_code = " +
							(portClsCode.length() == 0 ?

									"(select km.c_km_code from T_P_AB_INVE_FEE f join T_F_SC_KM km on km.c_fee_code=f.c_fee_code " +
											"and km.c_dai_code = 'YFK_YYF' and km.c_dv_km_cls = 'KC_FZ' and km.n_order = 0 and km.n_detail = '1' and trim(km.c_port_cls_code) is null " + "where f.c_port_code = ? AND f.c_algo_code = ? and trim(f.c_port_cls_code) is null AND f.n_check_state = 1 ) "

									// 分级时科目代码为费用科目代码加分级代码后缀
									: "(select km.c_km_code from T_P_AB_INVE_FEE f join T_F_SC_KM km on km.c_fee_code=f.c_fee_code " +
											"and km.c_dai_code = 'YFK_YYF' and km.c_dv_km_cls = 'KC_FZ' and km.n_order = 0 and km.n_detail = '1' and trim(km.c_port_cls_code) is not null " +
											"where f.c_port_code = ? AND f.c_algo_code = ? and trim(f.c_port_cls_code)=? AND f.n_check_state = 1 )  || '.' || ? "
									) +
							"order by ast.d_trade desc ";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			pst.setString(4, algoCode);
			// The class branch adds two binds: one filters the fee by class, the other is the
			// suffix after '.'.
			if (portClsCode.length() != 0) {
				pst.setString(5, portClsCode);
				pst.setString(6, portClsCode);
			}
			rs = pst.executeQuery();
			// Rows are ordered by d_trade descending, so the first row is the latest voucher date
			// before accDate. The result is null when there is none.
			if (rs.next()) {
				preOpenDate = rs.getDate("d_trade");
			}
		} catch (SQLException e) {
			logger.log("根据公式代码获取上一次计费计提成功的业绩报酬计提日业绩报酬计提日时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preOpenDate;
	}

	/**
	 * 根据组合信息、业务日期、公式代码查找小于业务日期的所有计提成功的 开放日最高累计单位净值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            虚拟分级代码
	 * @param accDate
	 *            业务日期
	 * @param algoCode
	 *            公式代码
	 * @return double
	 * @throws SQLException
	 */
	public double getHistoryOpenDateMaxLjDwjz(String portCode, String portClsCode, Date accDate, String algoCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;

		StringBuilder strsql = new StringBuilder();
		BigDecimal ljdwjz = null;
		try {
			// Takes the highest LJDWJZ, read from C_KM_NAME as a float, among stat dates that are
			// voucher dates of the algorithm's fee account before accDate and inside an open-day
			// period. The account filters are the same as in getPreOpenDate.
			strsql.append("select max(cast(T.C_KM_NAME as float)) as ljdwjz from T_R_FR_ASTSTAT t ");
			strsql.append("where T.C_PORT_CODE = ? and t.C_KEY_CODE = 'LJDWJZ' ");
			strsql.append("and T.D_ASTSTAT in ( ");

			strsql.append("select d_trade from ( ");
			strsql.append("select * from t_d_ai_act_val ast ");
			strsql.append("where ast.c_port_code = ? and ast.d_trade < ? ");
			strsql.append("and ast.c_km_code in " + "(select km.c_km_code from T_P_AB_INVE_FEE f ");
			strsql.append("join T_F_SC_KM km on f.c_fee_code = km.c_fee_code ");
			strsql.append("and km.c_dai_code = 'YFK_YYF' and km.c_dv_km_cls = 'KC_FZ' and km.n_order = 0 ");
			strsql.append("and km.n_detail = '1' ");
			strsql.append("where f.c_port_code = ? AND f.c_algo_code = ? ");
			strsql.append("AND f.n_check_state = 1) ) AA ");
			strsql.append("join T_P_AA_PORT_CLS_DAY d ");
			strsql.append("on  AA.c_port_code = d.C_PORT_CODE ");
			// This closing parenthesis ends the IN subquery, so the class condition appended next
			// applies to the outer stat rows.
			strsql.append("and AA.d_trade >= d.d_to_list and AA.d_trade <= d.d_off_list ) ");
			// With a class, the row code is '904_' plus the class; without one, it is the
			// portfolio row '904'.
			if (portClsCode != null && portClsCode.trim().length() != 0) {
				// 取分级 最大累计
				strsql.append("and T.C_KM_CODE = '904_' || ? ");
			} else {
				strsql.append("and  T.C_KM_CODE = '904' ");
			}
			pst = this.getDbConn().prepareStatement(strsql.toString());
			// Binds follow the SQL text: stat port, voucher port, date, fee port, algorithm code,
			// and then the class code only when the class branch was appended.
			pst.setString(1, portCode);
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setString(4, portCode);
			pst.setString(5, algoCode);
			if (portClsCode != null && portClsCode.trim().length() > 0) {
				pst.setString(6, portClsCode);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("根据组合信息、业务日期、公式代码查找小于业务日期的所有计提成功的开放日最高累计单位净值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 获取指定区间实收资本的最高值
	 * 
	 * @param port
	 *            组合代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 最高实收资本金额
	 * @throws SQLException
	 */
	public double queryMaxSszbJe(String port, Date startDate, Date endDate) throws SQLException {
		double result = 0.0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Orders the port's TOTAL SSZB rows in the range by market value descending and keeps the
		// first row through ROWNUM. BETWEEN includes both end dates, and class rows are excluded
		// by the '_' test.
		sqlBuffer.append(" select * from (SELECT A.N_PORT_MV  ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT between ? and ? ");
		sqlBuffer.append(" AND A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'SSZB' AND INSTR (A.C_KM_CODE, '_') = 0 order by A.N_PORT_MV desc) where rownum = 1  ");
		try {
			Object[] params = { port, startDate, endDate };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// The query yields at most one row, so the loop reads one value; 0 remains when no row
			// exists.
			while (rs.next()) {
				result = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("获取开始至结束日期的最大实收资本金额时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return result;
	}

	/**
	 * 
	 * 根据组合代码和业务日期 从净值表获取组合的资产份额即实收资本的历史最高值
	 * 
	 * @param port
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	public double sszbAmountMax(String port, Date startDate, Date endDate) throws SQLException, YssException {

		double value = 0;

		if (port == null || port.trim().length() == 0 || startDate == null || endDate == null) {
			return value;
		}

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();

		// The CASE picks N_VA_RATE for TOTAL_ALL rows, N_AMOUNT when the first bind equals 'SSZB',
		// and market value otherwise. With the binds below, the nav type is TOTAL and the first
		// bind is SSZB, so every row yields its share amount. MAX then gives the highest share
		// count in the range.
		sqlBuffer.append(" SELECT MAX(N_PORT_MV) AS lszgzcsszb FROM ( ");
		sqlBuffer.append(" SELECT CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL'  THEN A.N_VA_RATE ");
		sqlBuffer.append(" WHEN ? = 'SSZB' THEN A.N_AMOUNT   ");
		sqlBuffer.append(" ELSE A.N_PORT_MV END AS N_PORT_MV  ");
		sqlBuffer.append(" FROM T_R_FR_ASTSTAT A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT BETWEEN ? AND ? ");
		sqlBuffer.append(" AND A.C_NAV_TYPE = ? AND A.C_KEY_CODE = ? AND INSTR (A.C_KM_CODE, '_') = 0 )");

		try {
			// Binds in order: the key tested by the CASE, then port, start date, end date, nav
			// type TOTAL and key SSZB.
			Object[] params = { AssetItemsConsts.SSZB, port, startDate, endDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			// MAX returns one row, and its NULL for an empty range reads as 0.
			while (rs.next()) {
				value = rs.getDouble("lszgzcsszb");
			}
		} catch (SQLException e) {
			logger.log("根据组合代码和业务日期 从净值表获取组合的资产份额即实收资本的历史最高值时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return value;
	}

	/**
	 * 获取指标在所要求区间内的最大值
	 * 
	 * @param port
	 *            组合代码
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param indexCode
	 *            指标代码
	 * @return
	 * @throws SQLException
	 */
	public double assetMaxIndex(String port, Date startDate, Date endDate, String indexCode) throws SQLException {
		double unitValue = 0;
		// Returns 0 without a query when port, index code or either date is missing.
		// IsNullOrEmptyT does the string checks.
		if (StringUtil.IsNullOrEmptyT(port) || StringUtil.IsNullOrEmptyT(indexCode) || startDate == null || endDate == null) {
			return 0;
		}
		unitValue = assetReportDAO.queryMaxTotalItem(port, startDate, endDate, indexCode);
		return unitValue;
	}

	/**
	 * 重载 获取指标在所要求日期内的最大值
	 * 
	 * @param portCode
	 *            组合代码
	 * @param dateStr
	 *            日期串
	 * @param indexCode
	 *            指标代码
	 * @return
	 */
	public double assetMaxIndex(String portCode, String dateStr, String indexCode) throws Exception {
		double unitValue = 0;
		if (StringUtil.IsNullOrEmptyT(portCode) || StringUtil.IsNullOrEmptyT(indexCode) || StringUtil.IsNullOrEmptyT(dateStr)) {
			return 0;
		}
		// dateStr goes to the DAO as text, and queryMaxTotalItem decides how it is read.
		unitValue = assetReportDAO.queryMaxTotalItem(portCode, dateStr, indexCode);
		return unitValue;
	}

	/**
	 * 获取指标在所要求区间内,根据类型 获取指标存量表内的资产份额(使用净值表中的资产份额)如TOTAL_ALL，TOTAL_FQ_HB
	 * 
	 * @param inveFee
	 *            费用
	 * @param accDate
	 *            业务日期
	 * @param type
	 *            类型
	 * @param days
	 *            天数
	 * @return
	 * @throws SQLException
	 */
	public double getHistoryIndexForJfr(InveFee inveFee, Date accDate, String type, int days) throws SQLException {
		// No checks: days and type pass through to the DAO.
		return assetReportDAO.getHistoryIndexForJfr(inveFee, accDate, type, days);
	}

	/**
	 * 根据分级代码获取某天的分级份额真值表FJFQZC中的累计单位净值
	 * 
	 * @param classPort
	 *            分级代码
	 * @param startDate
	 *            开始日期（查询累计单位净值的开始日期）
	 * @param endDate
	 *            结束日期（查询累计单位净值的结束日期）
	 * @param keyCode
	 *            维度代 LJDWJZ01 累计单位净值
	 * @param totalItemType
	 *            类型 ACC 份额类型
	 * @return HashMap<Date, HashMap<String, Double>>
	 * @throws SQLException
	 */
	public HashMap<Date, HashMap<String, Double>> batchQueryTotalItem(String classPort, Date startDate, Date endDate, String keyCode, String totalItemType) throws SQLException {
		HashMap<Date, HashMap<String, Double>> FJFQZC = new HashMap<Date, HashMap<String, Double>>();
		// On missing input this returns null, not the empty map created above. Otherwise the DAO's
		// map replaces it.
		if (classPort == null || startDate == null || endDate == null || keyCode.trim().length() == 0 || totalItemType.trim().length() == 0) {
			return null;
		}
		FJFQZC = assetReportDAO.batchQueryFJFQZCItem(classPort, startDate, endDate, keyCode, totalItemType);
		return FJFQZC;
	}

	/**
	 * 根据组合和当前业务日期获取上一个开放日
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @return Date
	 * @throws SQLException
	 */
	public Date getPreOpenDate(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Date preOpenDate = null;
		String strsql = "";
		try {
			// Takes the MAX of D_TO_LIST strictly before accDate for the port, across every day
			// type and check state. The result is null when there is none.
			buf.append("select max(D_TO_LIST) as D_TRADE from T_P_AA_PORT_CLS_DAY ");
			buf.append("WHERE C_PORT_CODE = ? and D_TO_LIST < ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				preOpenDate = rs.getDate("D_TRADE");
			}
		} catch (SQLException e) {
			logger.log("根据组合和当前业务日期获取上一个开放日时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return preOpenDate;
	}

	/**
	 * 根据组合和业务日期获取截止到到日的总要求权
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @return 截止到到日的总要求权
	 * @throws SQLException
	 */
	public double getJzYqq(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double jzddrzyqq = 0;
		String strsql = "";
		try {
			// The port is matched to T_D_OD_TA_YQQ by comparing the trimmed fund code with the
			// port's c_ass_code, and the WHERE condition on b keeps only matched rows. Only the
			// first row is read, and 0 is returned when none exists. getBalanceMoneyOfFeeType
			// scales this figure by 0.01.
			buf.append("select a.n_jzyqq from T_D_OD_TA_YQQ a ");
			buf.append(" left join t_p_ab_port b on trim(a.c_fund_code)=b.c_ass_code");
			buf.append(" where b.c_port_code=? and a.d_trade_date=?");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				jzddrzyqq = rs.getDouble("n_jzyqq");
			}
		} catch (SQLException e) {
			logger.log("客户甲-根据组合和业务日期获取截止到到日的总要求权时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return jzddrzyqq;
	}

	/**
	 * 获取截止到到日的总要求权
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            分级代码
	 * @param accDate
	 *            业务日期
	 * @return 截止储日的总要求权
	 * @throws SQLException
	 */
	public double getJzYqq(String portCode, String portClsCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double jzddrzyqq = 0;
		String strsql = "";
		try {
			buf.append(" SELECT A.N_JZYQQ ");
			buf.append(" FROM T_D_OD_TA_YQQ A ");
			// portCode is not used: the class code is compared directly with the trimmed fund
			// code.
			buf.append(" WHERE TRIM(A.C_FUND_CODE) = ? ");
			buf.append(" AND A.D_TRADE_DATE = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portClsCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				jzddrzyqq = rs.getDouble("n_jzyqq");
			}
		} catch (SQLException e) {
			// Rethrown without logging, unlike the portfolio overload.
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return jzddrzyqq;
	}

	/**
	 * 获取所有分级截止到日的总申请权益
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @return 截止到到日的总申请权益
	 * @throws SQLException
	 */
	public double getADYqq(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double jzddrzyqq = 0;
		String strsql = "";
		try {
			// Sums N_JZYQQ for every class of the port that is listed on accDate (D_TO_LIST <=
			// date <= D_OFF_LIST), checked, and of type PCT_FEE or PCT_CREAT. SUM over no rows is
			// NULL, which getDouble reads as 0.
			buf.append(" SELECT SUM(A.N_JZYQQ) AS N_JZYQQ ");
			buf.append(" FROM T_D_OD_TA_YQQ A ");
			buf.append(" WHERE TRIM(A.C_FUND_CODE) IN ( ");
			buf.append(" SELECT B.C_PORT_CLS_CODE ");
			buf.append(" FROM T_P_AA_PORT_CLS B ");
			buf.append(" WHERE B.C_PORT_CODE = ? ");
			buf.append(" AND B.D_TO_LIST <= ? ");
			buf.append(" AND B.D_OFF_LIST >= ? ");
			buf.append(" AND B.N_CHECK_STATE = 1 ");
			buf.append(" AND (B.C_DV_PORT_CLS_TYPE = 'PCT_FEE'  ");
			buf.append(" OR B.C_DV_PORT_CLS_TYPE = 'PCT_CREAT')) ");
			buf.append(" AND A.D_TRADE_DATE = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			// accDate is bound three times: twice for the listing window and once for the trade
			// date.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.setDate(4, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				jzddrzyqq = rs.getDouble("n_jzyqq");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return jzddrzyqq;
	}

	/**
	 * 根据组合和业务日期获取 当日到期要求权
	 * 
	 * @param portCode
	 *            组合代码
	 * @param accDate
	 *            业务日期
	 * @return 当日到期要求权
	 * @throws SQLException
	 */
	public double getDrYqq(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double drdqyqq = 0;
		String strsql = "";
		try {
			// Uses the same port-to-fund-code match as getJzYqq but reads the N_DQYQQ column
			// instead.
			buf.append("select a.n_dqyqq from T_D_OD_TA_YQQ a");
			buf.append(" left join t_p_ab_port b on trim(a.c_fund_code)=b.c_ass_code");
			buf.append(" where b.c_port_code=? and a.d_trade_date=?");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				drdqyqq = rs.getDouble("n_dqyqq");
			}
		} catch (SQLException e) {
			logger.log("客户甲-获取当日到期要求权时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return drdqyqq;
	}

	/**
	 * 根据分级代码/日期，获取BY公式计费的 当日到期份额
	 * 
	 * @param portCode
	 * @param portClsCode
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */

	public double getDqfe(String portCode, String portClsCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double dqfe = 0;
		String strsql = "";
		try {
			// portCode is not used; the class code alone selects the row, and N_DQFE is read from
			// the same table as the claim rights.
			buf.append(" SELECT A.N_DQFE ");
			buf.append(" FROM T_D_OD_TA_YQQ A ");
			buf.append(" WHERE TRIM(A.C_FUND_CODE) = ? ");
			buf.append(" AND A.D_TRADE_DATE = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portClsCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				dqfe = rs.getDouble("n_dqfe");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return dqfe;
	}

	/**
	 * 获取分级的当日到期要求权
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            分级代码
	 * @param accDate
	 *            业务日期
	 * @return 当日到期要求权
	 * @throws SQLException
	 */
	public double getDrYqq(String portCode, String portClsCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double drdqyqq = 0;
		String strsql = "";
		try {
			// Class form of the N_DQYQQ lookup. As in the class form of getJzYqq, portCode is not
			// used.
			buf.append(" SELECT A.N_DQYQQ ");
			buf.append(" FROM T_D_OD_TA_YQQ A ");
			buf.append(" WHERE TRIM(A.C_FUND_CODE) = ? ");
			buf.append(" AND A.D_TRADE_DATE = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portClsCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				drdqyqq = rs.getDouble("n_dqyqq");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return drdqyqq;
	}

	/**
	 * 获取分级在指定日期的计提费用金额
	 * 
	 * @param portCode
	 * @param accDate
	 * @param portClsCode
	 * @return N_FEE_MONEY
	 * @throws SQLException
	 */
	public double getYjbcAndMbje(String portCode, Date accDate, String portClsCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double YjbcAndMbje = 0;
		String strsql = "";
		try {
			// Reads N_FEE_MONEY for port, class and date from T_D_OD_CALCULTE_TEM. Only the first
			// row is used, and 0 is returned when none exists.
			buf.append(" SELECT A.N_FEE_MONEY AS N_FEE_MONEY");
			buf.append(" FROM T_D_OD_CALCULTE_TEM A ");
			buf.append(" WHERE A.C_PORT_CODE = ? ");
			buf.append(" AND A.D_DATE = ? ");
			buf.append(" AND A.C_PORT_CLS_CODE = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portClsCode);
			rs = pst.executeQuery();
			if (rs.next()) {
				YjbcAndMbje = rs.getDouble("N_FEE_MONEY");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return YjbcAndMbje;
	}

	/**
	 * 获取指定日期的上级总要求权
	 * 
	 * @param portCode
	 * @param accDate
	 * @return N_SJZYQQ
	 * @throws SQLException
	 */
	public double getSyqq(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double sjzyqq = 0;
		String strsql = "";
		try {
			// C_RQ is stored as text and turned into a date with TO_DATE in 'YYYY-MM-DD' form
			// before the comparison. The port code is matched against C_JJDC_CODE.
			buf.append(" SELECT A.N_SJZYQQ");
			buf.append(" FROM t_d_od_SXYQQHS A ");
			buf.append(" WHERE A.C_JJDC_CODE = ? ");
			buf.append(" AND TO_DATE(A.C_RQ,'YYYY-MM-DD') = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				sjzyqq = rs.getDouble("N_SJZYQQ");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return sjzyqq;
	}

	/**
	 * 获取指定日期的下级总要求权
	 * 
	 * @param portCode
	 * @param accDate
	 * @return N_XJZYQQ
	 * @throws SQLException
	 */
	public double getXyqq(String portCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double xjzyqq = 0;
		String strsql = "";
		try {
			// Same row selection as getSyqq, reading the N_XJZYQQ column.
			buf.append(" SELECT A.N_XJZYQQ");
			buf.append(" FROM t_d_od_SXYQQHS A ");
			buf.append(" WHERE A.C_JJDC_CODE = ? ");
			buf.append(" AND TO_DATE(A.C_RQ,'YYYY-MM-DD') = ? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				xjzyqq = rs.getDouble("N_XJZYQQ");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return xjzyqq;
	}

	/**
	 * 获取分级在指定日期的计提费用金额
	 * 
	 * @param portCode
	 * @param portClsCode
	 * @param accDate
	 * @return N_FEE_MONEY
	 * @throws SQLException
	 */
	public double getMbje(String portCode, String portClsCode, Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		double mbje = 0;
		String strsql = "";
		try {
			// Same table and column as getYjbcAndMbje, with class and date bound in the opposite
			// order.
			buf.append(" select N_FEE_MONEY");
			buf.append(" FROM T_D_OD_CALCULTE_TEM A ");
			buf.append(" WHERE A.C_PORT_CODE = ? ");
			buf.append(" AND a.c_port_cls_code=? and a.d_date=? ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setString(2, portClsCode);
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				mbje = rs.getDouble("N_FEE_MONEY");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return mbje;
	}

	/**
	 * 计算要求权相关的回算项目余额
	 * 
	 * @return 回算项目余额
	 * @throws SQLException
	 */
	public double AsxyqqAndDqyqqJtmb(String portCode, String portCls_A, String portCls_B, String mbpzscr, InveFee invefee, Date actDate, double Nd, double V1, double VB01, double NB01, double Yu, double YB, double Md, double Mf, double Y1, double Y2, double Y3) throws SQLException {
		double hsxmye = 0;// 回算项目余额
		// Passes every argument unchanged to the DAO, which does the whole calculation.
		hsxmye = assetReportDAO.AsxyqqAndDqyqqJtmb(portCode, portCls_A, portCls_B, mbpzscr, invefee, actDate, Nd, V1, VB01, NB01, Yu, YB, Md, Mf, Y1, Y2, Y3);
		return hsxmye;
	}

	/**
	 * 获取基准费 回算余额 该费用按日计提
	 * 
	 * @param portCode
	 * @param actDate
	 * @param invefee
	 * @param chargingBaseDate
	 * @param factFeeBaseDate
	 * @param baseFee
	 * @return
	 */
	public double getBalanceMoneyOfFeeType(String portCode, Date actDate, InveFee invefee, InvePara chargingBaseDate, InvePara factFeeBaseDate, double baseFee) {
		double hsxmye = 0;// 回算项目余额
		try {
			// 当日到期要求权比例No%
			double No = getDrYqq(portCode, actDate) * 0.01;
			// 截止到日总要求权比例N%
			double N = getJzYqq(portCode, actDate) * 0.01;
			// 基准费用总值V
			double V = baseFee;
			// No and N are claim-right figures scaled by 0.01, so 25 becomes 0.25, and V is
			// baseFee as given. The DAO combines them into the balance.
			hsxmye = assetReportDAO.getBalanceMoneyOfFeeType(portCode, actDate, invefee, chargingBaseDate, factFeeBaseDate, V, N, No);
		} catch (SQLException e) {
			logger.log("查询该费用的余额失败!", e);
		}
		return hsxmye;
	}

	/**
	 * 获取基准费 回算余额 该费用按日计提
	 * 
	 * @param portCode
	 * @param actDate
	 * @param invefee
	 * @param chargingBaseDate
	 * @param factFeeBaseDate
	 * @return
	 */
	public double getBalanceMoneyOfFeeType(String portCode, Date actDate, InveFee invefee, InvePara chargingBaseDate, InvePara factFeeBaseDate, double V, InvePara calJtfyfjz) throws Exception {
		double hsxmye = 0;// 回算项目余额
		try {
			// 分级当日到期要求权比例
			double No = getDrYqq(portCode, invefee.getC_PORT_CLS_CODE(), actDate) * 0.01;
			// 所有分级截止到日总要求权比例
			double Nsum = getADYqq(portCode, actDate) * 0.01;
			// 当日计提基准费总值
			double Vo = 0;
			// V first grows by the DAO's getMaOrMd value for CalendarUtil.GetPreDate(actDate). Vo
			// is then the class's part of V in proportion No / Nsum: for No 0.2, Nsum 0.8 and V
			// 1,000 it is 250.
			V += assetReportDAO.getMaOrMd(portCode, CalendarUtil.GetPreDate(actDate), invefee, true);
			// An Nsum of 0 leaves Vo at 0 instead of dividing by zero.
			if (Nsum != 0) {
				Vo = No / Nsum * V;
			}
			hsxmye = assetReportDAO.getBalanceMoneyOfFeeType(portCode, actDate, invefee, chargingBaseDate, factFeeBaseDate, Vo, No, V, calJtfyfjz);
		} catch (SQLException e) {
			logger.log("查询该费用的余额失败!", e);
		}
		return hsxmye;
	}

	public double getMDataByPort(String portCode, String portClsCode, Date beginDate, Date endDate, String algoCode) throws Exception {
		// Pure delegation with no argument checks.
		return assetReportDAO.getMDataByPort(portCode, portClsCode, beginDate, endDate, algoCode);
	}

	/**
	 * 日报酬率加权平均法计算M值
	 * 
	 * @param portCode
	 * @param portClsCode
	 * @param beginDate
	 * @param endDate
	 * @param algoCode
	 * @return
	 * @throws Exception
	 */
	public double getMbqzcjz(String portCode, String portClsCode, Date beginDate, Date endDate, String algoCode) throws Exception {
		// Takes the same arguments as getMDataByPort and forwards them unchanged.
		return assetReportDAO.getMbqzcjz(portCode, portClsCode, beginDate, endDate, algoCode);
	}

	/**
	 * 根据资产净值和实收资本金额计算单位净值
	 * 
	 * @param port
	 * @param actDate
	 * @return
	 */
	public double getLjdwjzBysszbje(String port, Date actDate) throws Exception {

		// Divides net value by paid-in capital money, both from AdmTempAssetStats, and rounds to 4
		// places: 1,234,567 over 1,000,000 gives 1.2346. A zero capital figure leaves 0, and SQL
		// or Yss exceptions are logged with 0 returned.
		Connection conn = this.getDbConn();
		double zcjz = 0;

		double sszbje = 0;
		double ljdwjz = 0;

		try {
			// 资产净值
			zcjz = AdmTempAssetStats.statsAssetNetValue(conn, port, actDate);

			// 实收资本金额
			sszbje = AdmTempAssetStats.statsAssetShare(this.getDbConn(), port, "", actDate, "1");

			if (sszbje != 0)
				ljdwjz = YssD.round(YssD.divD(new BigDecimal(zcjz), new BigDecimal(sszbje)), 4);

		} catch (SQLException e) {
			logger.log("获取累计单位净值出错", e);
		} catch (YssException e) {
			logger.log("获取累计单位净值出错", e);
		}

		return ljdwjz;
	}

	/**
	 * 获取指定组合指定日期的 （实收资本） 根据平衡表类型
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            日期
	 * @param balanceType
	 *            平衡表类型
	 * @return 获得指定组合某日的升数总额(非分级相关)
	 * @throws SQLException
	 * @throws YssException
	 */
	public double sszbAmount(String port, Date accDate, String balanceType) throws SQLException, YssException {
		double share = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Adds balanceType as a fifth argument to the DAO's queryTotalItem; otherwise this is the
		// same TOTAL SSZB read as sszbMoney.
		share = assetReportDAO.queryTotalItem(port, accDate, AssetItemsConsts.TOTAL, AssetItemsConsts.SSZB, balanceType);
		return share;
	}

	public AssetStatsPojo getFzhjAssetStatsPojo(String port, Date accDate) throws Exception {
		// Returns null when port or date is null; an empty port string is not rejected here.
		if (port != null && accDate != null) {
			return this.assetReportDAO.getFzhjAssetStatsPojo(port, accDate);
		}
		return null;
	}

	public AssetStatsPojo getZchjAssetStatsPojo(String port, Date accDate) throws Exception {
		// Same null rule as getFzhjAssetStatsPojo, reading the ZCHJ row instead.
		if (port != null && accDate != null) {
			return this.assetReportDAO.getZchjAssetStatsPojo(port, accDate);
		}
		return null;
	}

	/**
	 * 获得资产净值 （资产总合计 减 负债合计）
	 * 
	 * @param port
	 * @param accDate
	 * @param portCls
	 * @return
	 * @throws Exception
	 */
	public AssetStatsPojo getZcjzAssetStatsPojo(String port, Date accDate, String portCls) throws Exception {
		// Builds a ZCJZ row for the date rather than reading one. Every cost and value field, in
		// portfolio and original currency, is the ZCHJ figure minus the FZHJ figure. Both figures
		// are read for the whole port; portCls changes only the label and row code.
		if (port != null && accDate != null) {
			AssetStatsPojo pojo = null;
			AssetStatsPojo zchjPojo = this.getZchjAssetStatsPojo(port, accDate);
			AssetStatsPojo fzhjPojo = this.getFzhjAssetStatsPojo(port, accDate);

			PortCls clsPortPojo = null;

			// The class name comes from the PORTCLS cache. When the class is blank or not in the
			// cache, the row is labelled as the portfolio's.
			if (!StringUtil.IsNullOrEmptyT(portCls)) {
				PortClsCache portClsCache = (PortClsCache) CacheManager.getInstance().getCache(CacheGroup.PORTCLS);
				clsPortPojo = portClsCache.getCacheByPortAndPortCls(port, portCls);
			}

			pojo = new AssetStatsPojo();

			pojo.setAssetStatsDate(accDate);
			pojo.setPort(port);
			pojo.setType(AssetItemsConsts.TOTAL);
			// key_code
			pojo.setKeyCode(AssetItemsConsts.ZCJZ);

			if (clsPortPojo != null) {
				pojo.setKeyName("－－资产净值" + "其中[" + portCls + "][" + clsPortPojo.getC_PORT_CLS_NAME() + "]");
				// Row codes follow the stat table scheme: '841' for the portfolio, and '841_' plus
				// the class for a class.
				pojo.setKmCode("841" + "_" + portCls);

			} else {
				pojo.setKeyName("资产净值");
				pojo.setKmCode("841");
			}
			// Class and currency are set to a single space rather than left null.
			pojo.setKmClass(" ");
			pojo.setCury(" ");

			// Example: a ZCHJ market value of 10,000,000 and an FZHJ market value of 500,000 give
			// 9,500,000.
			pojo.setPortCost(zchjPojo.getPortCost() - fzhjPojo.getPortCost());
			pojo.setPortMarketValue(zchjPojo.getPortMarketValue() - fzhjPojo.getPortMarketValue());
			pojo.setPortIncreaseValue(zchjPojo.getPortIncreaseValue() - fzhjPojo.getPortIncreaseValue());
			pojo.setClosePortMktValue(zchjPojo.getClosePortMktValue() - fzhjPojo.getClosePortMktValue());
			pojo.setCostPortMktValue(zchjPojo.getCostPortMktValue() - fzhjPojo.getCostPortMktValue());
			pojo.setBuyPortMktValue(zchjPojo.getBuyPortMktValue() - fzhjPojo.getBuyPortMktValue());
			pojo.setSellPortMktValue(zchjPojo.getSellPortMktValue() - fzhjPojo.getSellPortMktValue());

			pojo.setOrigCost(zchjPojo.getOrigCost() - fzhjPojo.getOrigCost());
			pojo.setOrigMarketValue(zchjPojo.getOrigMarketValue() - fzhjPojo.getOrigMarketValue());
			pojo.setOrigIncreaseValue(zchjPojo.getOrigIncreaseValue() - fzhjPojo.getOrigIncreaseValue());
			pojo.setCloseOrigMktValue(zchjPojo.getCloseOrigMktValue() - fzhjPojo.getCloseOrigMktValue());
			pojo.setCostOrigMktValue(zchjPojo.getCostOrigMktValue() - fzhjPojo.getCostOrigMktValue());
			pojo.setBuyOrigMktValue(zchjPojo.getBuyOrigMktValue() - fzhjPojo.getBuyOrigMktValue());
			pojo.setSellOrigMktValue(zchjPojo.getSellOrigMktValue() - fzhjPojo.getSellOrigMktValue());

			return pojo;
		}

		return null;
	}

	/**
	 * 获得费用 科目余额
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param subjectCode
	 *            核算项目代码
	 * @param invefee
	 *            费用配置
	 * @return 科目余额
	 * @throws SQLException
	 */
	public double getFee(String port, Date accDate, String subjectCode, InveFee invefee) throws SQLException, YssException {
		double itemBlanace = 0;
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// The fee code selects the balance. A DAO result of exactly 0 triggers a recount from
		// AdmStockStats with the fee code added as a quoted filter, so a true zero is also
		// recounted.
		itemBlanace = assetReportDAO.getFee(port, accDate, subjectCode, invefee.getC_FEE_CODE());
		if (itemBlanace == 0) {
			// toSqlLiteral doubles any single quote in the fee code, so F'1 becomes 'F''1' inside
			// the condition text.
			ArithResult rs = AdmStockStats.statsActItemBalance(getDbConn(), port, " ", accDate, subjectCode, " AND A.C_FEE_CODE = " + toSqlLiteral(invefee.getC_FEE_CODE()) + " ");
			itemBlanace = rs.getPortMoney();
		}
		return itemBlanace;
	}

	/**
	 * 获取开放日组合历史累计单位净值的最高值 可选 多个 日期类型
	 * 
	 * @param portCode
	 *            组合代码
	 * @param portClsCode
	 *            虚拟分级代码
	 * @param accDate
	 *            业务日期
	 * @param dateType
	 *            日期类型
	 * @return double
	 * @throws SQLException
	 */
	public double getHistoryOpenDateMaxLjDwjzByDateType(String portCode, String portClsCode, Date accDate, List<String> dateType) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String strsql = "";
		BigDecimal ljdwjz = null;

		StringBuffer addSql = new StringBuffer();

		try {
			// A blank class falls back to the portfolio version, which ignores dateType.
			if (portClsCode == null || portClsCode.trim().length() == 0) {
				return getHistoryOpenDateMaxLjDwjz(portCode, accDate);
			}
			// Appends one placeholder per day type. The substring below then drops the trailing
			// comma, so two types give "?,?".
			if (dateType != null && dateType.size() != 0) {
				for (String dateList : dateType) {// 拼日期类型参数占位符
					addSql.append("?,");
				}
			}

			strsql =
					"select max(cast(T.C_KM_NAME as float)) as ljdwjz from T_R_FR_ASTSTAT t " + "join T_P_AA_PORT_CLS_DAY d " + "on  t.c_port_code = d.C_PORT_CODE " +
							"and T.D_ASTSTAT >= d.d_to_list and t.d_aststat<= d.d_off_list and d.N_CHECK_STATE = 1 " + "where T.C_PORT_CODE = ? and T.D_ASTSTAT < ? " +
							"and t.C_KEY_CODE = 'LJDWJZ' and T.C_KM_CODE = '904_' || ? " + "and d.c_dv_date_type in ("
							+ addSql.substring(0, addSql.length() - 1) + ")";
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portClsCode);
			// Day types are bound from position 4 in list order, after port, date and class.
			int paramIndex = 4;
			for (String dateList : dateType) {
				pst.setString(paramIndex++, dateList);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				ljdwjz = rs.getBigDecimal("ljdwjz");
			}
		} catch (SQLException e) {
			logger.log("获取开放日组合历史累计单位净值的最高值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ljdwjz == null ? 0 : ljdwjz.doubleValue();
	}

	/**
	 * 查询存款资产总值（当日发生额加上一日库存）
	 * 
	 * @param port
	 * @param actDate
	 * @return 存款资产总值
	 * @throws SQLException
	 */
	public double getTtzdrckzz(String port, Date actDate) throws SQLException {
		double ckzz = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		String strsql = "";
		try {
			// Sums six parts. The first three are vouchers checked on actDate, each signed by
			// N_WAY and N_FUND_WAY: HBZC% items, HBZJ savings accounts, and ZQTZ% items whose
			// variety is CK% or exactly DK. The other three are the same groups from the previous
			// day's stock (D_STOCK = date - 1), signed by N_FUND_WAY. NVL makes an empty part
			// count as 0.
			buf.append(" SELECT SUM(T.N_PORT_MONEY) AS N_PORT_MV FROM (SELECT NVL(SUM(T.N_PORT_MONEY*T.N_WAY*B.N_FUND_WAY),0) AS N_PORT_MONEY ");
			buf.append(" FROM T_D_AI_ACT_VAL T JOIN T_S_DAI_ITEM B ON T.C_DAI_CODE = B.C_DAI_CODE WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? ");
			buf.append(" AND T.C_DAI_CODE LIKE 'HBZC%' AND T.N_CHECK_STATE = 1 UNION ALL SELECT NVL(SUM(T.N_PORT_MONEY*T.N_WAY*B.N_FUND_WAY),0) AS N_PORT_MONEY ");
			buf.append(" FROM T_D_AI_ACT_VAL T JOIN T_S_DAI_ITEM B ON T.C_DAI_CODE = B.C_DAI_CODE WHERE T.C_PORT_CODE = ? ");
			buf.append(" AND T.D_CHK_ACC = ? AND  T.C_DAI_CODE = 'HBZJ' AND  T.C_DV_ACC_TYPE LIKE 'ACC_SAV%' AND T.N_CHECK_STATE = 1  ");
			buf.append(" UNION ALL SELECT NVL(SUM(T.N_PORT_MONEY*T.N_WAY*B.N_FUND_WAY),0) AS N_PORT_MONEY   FROM T_D_AI_ACT_VAL T  ");
			buf.append(" JOIN T_S_DAI_ITEM B ON T.C_DAI_CODE = B.C_DAI_CODE WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? ");
			buf.append(" AND T.C_DAI_CODE LIKE 'ZQTZ%' AND (T.C_SEC_VAR_CODE LIKE 'CK%' OR T.C_SEC_VAR_CODE LIKE 'DK') ");
			buf.append(" AND T.N_CHECK_STATE = 1 UNION ALL SELECT  NVL(SUM(A.N_PORT_MONEY*B.N_FUND_WAY),0) AS N_PORT_MONEY  ");
			buf.append(" FROM T_D_AI_STOCK A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE WHERE  A.C_PORT_CODE = ?  ");
			buf.append(" AND A.D_STOCK = ? - 1 AND A.C_DAI_CODE LIKE 'HBZC%' UNION ALL SELECT  NVL(SUM(A.N_PORT_MONEY*B.N_FUND_WAY),0) AS N_PORT_MONEY  ");
			buf.append(" FROM T_D_AI_STOCK A JOIN T_S_DAI_ITEM B ON A.C_DAI_CODE = B.C_DAI_CODE WHERE  A.C_PORT_CODE = ? AND A.D_STOCK = ? - 1  ");
			buf.append(" AND A.C_DAI_CODE = 'HBZJ' AND A.C_DV_ACC_TYPE LIKE 'ACC_SAV%' UNION ALL SELECT  NVL(SUM(C.N_PORT_MONEY*B.N_FUND_WAY),0) AS N_PORT_MONEY ");
			buf.append(" FROM T_D_AI_STOCK C  JOIN T_S_DAI_ITEM B ON C.C_DAI_CODE = B.C_DAI_CODE WHERE  C.C_PORT_CODE = ? AND C.D_STOCK = ? - 1 ");
			buf.append(" AND C.C_DAI_CODE LIKE 'ZQTZ%' AND (C.C_SEC_VAR_CODE LIKE 'CK%' OR C.C_SEC_VAR_CODE LIKE 'DK') ) T  ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			// Port and date are bound as six identical pairs, one for each part in SQL order.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(actDate));
			pst.setString(7, port);
			pst.setDate(8, YssFun.toSqlDate(actDate));
			pst.setString(9, port);
			pst.setDate(10, YssFun.toSqlDate(actDate));
			pst.setString(11, port);
			pst.setDate(12, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				ckzz = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("查询存款资产总值的值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return ckzz;
	}

	/**
	 * 查询非存款资产总值（当日发生额加上一日库存）
	 * 
	 * @param port
	 * @param actDate
	 * @return 非存款资产总值
	 * @throws SQLException
	 */
	public double getNotTtzdrckzz(String port, Date actDate) throws SQLException {
		double notCkzz = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		String strsql = "";
		try {
			// Sums four parts. Two are vouchers checked on actDate: MRFSJRZC items, and ZQTZ%
			// items whose variety is neither CK% nor DK. The other two are the same groups from
			// the previous day's stock. Rows with a null variety fail NOT LIKE in SQL and drop out
			// of the ZQTZ% parts.
			buf.append(" SELECT SUM(T.N_PORT_MONEY) AS N_PORT_MV FROM(  SELECT NVL(SUM(T.N_PORT_MONEY*T.N_WAY*B.N_FUND_WAY),0) AS N_PORT_MONEY  ");
			buf.append(" FROM T_D_AI_ACT_VAL T JOIN T_S_DAI_ITEM B ON T.C_DAI_CODE = B.C_DAI_CODE WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ?  ");
			buf.append(" AND (T.C_DAI_CODE LIKE 'ZQTZ%') AND T.C_SEC_VAR_CODE NOT LIKE 'CK%' AND T.C_SEC_VAR_CODE NOT LIKE 'DK' AND T.N_CHECK_STATE = 1 ");
			buf.append(" UNION ALL SELECT NVL(SUM(T.N_PORT_MONEY*T.N_WAY*B.N_FUND_WAY),0) AS N_PORT_MONEY FROM T_D_AI_ACT_VAL T JOIN T_S_DAI_ITEM B ");
			buf.append(" ON T.C_DAI_CODE = B.C_DAI_CODE WHERE T.C_PORT_CODE = ? AND T.D_CHK_ACC = ? AND T.C_DAI_CODE = 'MRFSJRZC' AND T.N_CHECK_STATE = 1 ");
			buf.append(" UNION  ALL SELECT  NVL(SUM(C.N_PORT_MONEY*B.N_FUND_WAY),0) AS N_PORT_MONEY FROM T_D_AI_STOCK C JOIN T_S_DAI_ITEM B ON C.C_DAI_CODE = B.C_DAI_CODE ");
			buf.append(" WHERE  C.C_PORT_CODE = ? AND C.D_STOCK = ? - 1 AND C.C_DAI_CODE = 'MRFSJRZC' ");
			buf.append(" UNION  ALL SELECT  NVL(SUM(C.N_PORT_MONEY*B.N_FUND_WAY),0) AS N_PORT_MONEY FROM T_D_AI_STOCK C JOIN T_S_DAI_ITEM B ");
			buf.append(" ON C.C_DAI_CODE = B.C_DAI_CODE WHERE  C.C_PORT_CODE = ? AND C.D_STOCK = ? - 1 AND C.C_DAI_CODE LIKE 'ZQTZ%'  ");
			buf.append("  AND C.C_SEC_VAR_CODE NOT LIKE 'CK%' AND C.C_SEC_VAR_CODE NOT LIKE 'DK' ) T  ");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			// Four identical port and date pairs, bound in the order of the parts.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			pst.setString(5, port);
			pst.setDate(6, YssFun.toSqlDate(actDate));
			pst.setString(7, port);
			pst.setDate(8, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				notCkzz = rs.getDouble("N_PORT_MV");
			}
		} catch (SQLException e) {
			logger.log("查询非存款资产总值的值时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return notCkzz;
	}

	/**
	 * 获取业务日期所在分红权益期的起止日期
	 * 
	 * @param portCode
	 * @param accDate
	 * @param state
	 *            STARTDATE 返回开始日期，其他返回结束日期
	 * @return Date
	 * @throws SQLException
	 */
	public Date getFhqyDate(String portCode, Date accDate, String state) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Date Dbase = null;
		Date Dnext = null;
		String strsql = "";
		try {
			// Selects the checked FHQYQ period with D_TO_LIST < accDate <= D_OFF_LIST, so a date
			// equal to a period's start is not in that period. Only the first matching row is
			// read.
			buf.append("select D_TO_LIST,D_OFF_LIST  from T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ? and D_TO_LIST < ? and ? <= D_OFF_LIST AND C_DV_DATE_TYPE ='FHQYQ' AND N_CHECK_STATE =1");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setDate(3, YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				Dbase = rs.getDate("D_TO_LIST");
				Dnext = rs.getDate("D_OFF_LIST");
			}
		} catch (SQLException e) {
			logger.log("根据组合和当前业务日期获取日期类型为分红权益期的数据时失败!", e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		// "STARTDATE" returns the period start, and any other state returns the end. Both are null
		// when no period matched.
		if (state.equals("STARTDATE")) {
			return Dbase;
		}
		return Dnext;
	}

	/**
	 * 获取在指定日期前结束的分红权益期中最晚的开始日期
	 * 
	 * @param portCode
	 * @param beginDate
	 * @return Date
	 * @throws SQLException
	 */
	public Date getFhqyMaxDate(String portCode, Date beginDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		Date Dprev = null;
		String strsql = "";
		try {
			// Returns the latest start among checked FHQYQ periods that end on or before
			// beginDate, or null when there is none.
			buf.append("select max(D_TO_LIST) AS D_TRADE  from T_P_AA_PORT_CLS_DAY WHERE C_PORT_CODE = ? and D_OFF_LIST <= ? AND C_DV_DATE_TYPE ='FHQYQ' AND N_CHECK_STATE =1");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(beginDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				Dprev = rs.getDate("D_TRADE");
			}
		} catch (SQLException e) {
			logger.log("根据组合和当前业务日期获取日期类型为分红权益期的数据时失败!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}
			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return Dprev;
	}

	/**
	 * 根据分红和实收资本份额变动计算组合的累计单位净值
	 * 
	 * @param portCode
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public double getZTLJDWJZ(String portCode, Date accDate) throws SQLException, YssException {

		Act_Algorithm ac = new Act_Algorithm();

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		String strsql = "";
		double s = 0;
		double y = 1;
		double f = 1;
		double ztljdwjz = 1;
		List<Double> amount = new ArrayList<Double>();
		List<Double> money = new ArrayList<Double>();
		try {
			// The start date comes from Act_Algorithm.getPortCode. The method returns 0 when that
			// date is null or YssFun.dateDiff(accDate, startDate) is negative.
			Date startDate = ac.getPortCode(portCode, "");
			if (startDate == null || YssFun.dateDiff(accDate, startDate) < 0)

			{
				return 0;
			}
			// Today's unit value, taken from the stats table or recomputed by calcPortdwjz.
			double NV = unitNetValue(portCode, accDate);

			// Returns one row per paid-in capital row from the start date to accDate, in date
			// order. Each row gives the share amount and that day's AE_FH dividend per unit, or 0
			// when the day has none.
			buf.append(" SELECT a.N_AMOUNT AS amount,CASE WHEN b.N_UNIT_MONEY_AT IS NULL THEN 0 ELSE b.N_UNIT_MONEY_AT END AS money ");
			buf.append(" FROM T_R_FR_ASTSTAT a ");
			buf.append(" LEFT JOIN T_P_AB_ASS_EQU b ON a.C_PORT_CODE = b.C_PORT_CODE AND a.D_ASTSTAT = b.D_EXR AND b.C_DS_CODE = 'AE_FH' ");
			buf.append(" WHERE a.D_ASTSTAT BETWEEN ? AND ? AND a.C_PORT_CODE = ? AND a.C_KEY_NAME = '实收资本' ORDER BY a.D_ASTSTAT");
			strsql = buf.toString();
			pst = this.getDbConn().prepareStatement(strsql);
			pst.setDate(1, YssFun.toSqlDate(startDate));
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, portCode);
			rs = pst.executeQuery();
			while (rs.next()) {
				amount.add(rs.getDouble("amount"));
				money.add(rs.getDouble("money"));
			}
			// Walks the days keeping y, the share growth factor so far, and s, the dividends
			// weighted by y at the time paid. Each day first adds money times the current y to s,
			// then multiplies y by amount[i] / amount[i-1] (by 1 on the first day). The result is
			// NV * y + s.
			for (int i = 0; i < money.size(); i++) {
				s = YssD.add(YssD.mul(money.get(i), y), s);

				if (i == 0) {
					f = 1;
				} else {
					f = YssD.div(amount.get(i), amount.get(i - 1));
				}

				y = YssD.mul(f, y);

			}
			// Example: NV 1.05, amounts 100 then 200, dividends 0 then 0.1. Day two adds 0.1 to s
			// and makes y 2, so the result is 1.05 * 2 + 0.1 = 2.2. With no rows, y stays 1 and
			// the result is NV.
			ztljdwjz = YssD.add(YssD.mul(NV, y), s);

		} catch (SQLException e) {

			logger.log(e.getMessage(), e);

			throw e;

		} finally {

			DbFun.closeResultSetFinal(rs);

			DbFun.closeStatementFinal(pst);

		}

		return ztljdwjz;

	}

	/**
	 * 按市值加权计算债券的平均剩余期限
	 * 
	 * @param portCode
	 * @param actDate
	 * @return
	 * @throws SQLException 
	 */
	public double getZQPJJQ(String portCode, Date actDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder strsql = new StringBuilder();
		BigDecimal result = null;
		try {
			// Market-value weighted mean of xzjq, rounded to 4 places. Holdings of 600 with xzjq 2
			// and 400 with xzjq 5 give (1,200 + 2,000) / 1,000 = 3.2.
			strsql.append(" select round(sum(n_port_mv * xzjq) / sum(n_port_mv), 4) as zqpjjq ");
			strsql.append(" from ( ");
			strsql.append(" select a.c_sec_code, n_port_mv, xzjq ");
			strsql.append(" from ( ");
			strsql.append(" select c_sec_code, n_port_mv from t_r_fr_aststat ");
			// Bond holdings are the SEC rows of ZQ% securities carrying the ZQTZ_CB item on
			// actDate.
			strsql.append(" where d_aststat = ? and c_port_code = ? and c_sec_var_code like 'ZQ%' and c_nav_type = 'SEC' and c_dai_code = 'ZQTZ_CB' ");
			strsql.append(" ) a ");
			strsql.append(" left join (select c_sec_code, c_sec_mkt_code, c_mkt_code from t_p_sv_sec_base where c_sec_var_code like 'ZQ%') b on a.c_sec_code = b.c_sec_code ");
			// DECODE maps the three ssdd market names to XCFE, XSHG and XSHE so they can match
			// c_mkt_code. The smallest xzjq per bond code and market on actDate is used.
			strsql.append(" left join (select zqdm,decode(ssdd,'银行间','XCFE','上交所','XSHG','深交所','XSHE') jysc, min(xzjq) xzjq from T_D_OD_PAR_BOND_INFO t where t.d_date = ? group by zqdm, ssdd) c on b.c_sec_mkt_code = c.zqdm and b.c_mkt_code = c.jysc ");
			// Holdings with no matching xzjq are dropped from both sums. If none remain, the SUM
			// is NULL and 0 is returned.
			strsql.append(" ) where xzjq is not null ");
			pst = this.getDbConn().prepareStatement(strsql.toString());
			pst.setDate(1, YssFun.toSqlDate(actDate));
			pst.setString(2, portCode);
			pst.setDate(3, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getBigDecimal("zqpjjq");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result == null ? 0 : result.doubleValue();
	}

	/**
	 * 取累计单位净值
	 * @param port--组合代码
	 * @param accDate --估值日期
	 * @param dwjz--单位净值
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double getLjdwjzValue(String port, Date accDate, double dwjz) throws Exception {
		double unitValue = 0;
		// A dwjz of 0 returns 0 without reading anything.
		if (port == null || port.trim().length() == 0 || accDate == null || dwjz == 0) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取累计单位净值
		unitValue = assetIndex(port, accDate, AssetItemsConsts.LJDWJZ);
		if (0 == unitValue) {
			// 根据分红和拆分数据计算
			unitValue = calcPortljdwjz(port, accDate, dwjz);
		}
		return unitValue;
	}

	/**
	 * 取累计单位净值--根据组合代码和分级代码获取
	 * @param port--组合代码
	 * @param classPort--分级代码
	 * @param accDate--估值日期
	 * @param dwjz--单位净值
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public double getLjdwjzValue(String port, String classPort, Date accDate, double dwjz) throws Exception {
		double unitValue = 0;
		if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.trim().length() == 0 || dwjz == 0) {
			return 0;
		}
		// 从T_R_FR_ASTST表中取累计单位净值
		unitValue = assetIndex(port, classPort, accDate, AssetItemsConsts.LJDWJZ);
		if (0 == unitValue) {
			// 根据分红和拆分数据计算
			unitValue = calcPortljdwjz(port, classPort, accDate, dwjz);
		}
		return unitValue;
	}

	/**
	 * 计算累计单位净值--根据组合代码和分级代码获取
	 * @param port--组合代码
	 * @param classPort--分级代码
	 * @param accDate--估值日期
	 * @param dwjz--单位净值
	 * @return
	 * @throws Exception
	 */
	private double calcPortljdwjz(String port, String classPort, Date accDate, double dwjz) throws Exception {
		// assetStats runs for the port and date before any equity query on this helper.
		AdmTotalItemStatsCls admTotalItemStats = new AdmTotalItemStatsCls(this.getDbConn());
		admTotalItemStats.assetStats(port, accDate);
		PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
		Port portTemp = portCache.getCacheByKey(port);
		// The start date is the port's build date, passed through formatDate and toDate.
		Date startDate = YssFun.toDate(YssFun.formatDate(portTemp.getD_BUILD()));
		// Returns the class's dividends per unit from the build date to accDate, in the map's
		// iteration order.
		LinkedHashMap<Date, Double> fhPojos = admTotalItemStats.queryAssetEquity(startDate, accDate, TradeMarksConsts.AE_FH, classPort);//查日期区间内的分红数据
		if (fhPojos != null) {
			Date lastFhDate = startDate;
			// For each dividend, the splits between the previous dividend date and this one are
			// applied. With splits, each split sets dwjz to (dwjz + dividend) times the split
			// value; without splits, the dividend is simply added. Example: dwjz 1.0, a dividend
			// of 0.1 and one split of 2 give 2.2.
			for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
				Date fhDate = fhentry.getKey();
				LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(lastFhDate, fhDate, TradeMarksConsts.AE_CF, classPort);
				if (zsPojos != null) {
					for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
						dwjz = (dwjz + fhentry.getValue()) * zsentry.getValue();
					}
				} else {
					dwjz += fhentry.getValue();
				}
				lastFhDate = fhDate;
			}
			// Splits after the last dividend, up to accDate, then multiply the result.
			LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(lastFhDate, accDate, TradeMarksConsts.AE_CF, classPort);
			if (zsPojos != null) {
				for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
					dwjz = dwjz * zsentry.getValue();
				}
				return dwjz;
			}
			return dwjz;
		} else {
			// With no dividends, only the splits from the build date to accDate multiply dwjz.
			LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(startDate, accDate, TradeMarksConsts.AE_CF, classPort);
			if (zsPojos != null) {
				for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
					dwjz = dwjz * zsentry.getValue();
				}
				return dwjz;
			}
			return dwjz;
		}

	}

	/**
	 * 计算累计单位净值
	 * @param port--组合代码
	 * @param assetStatsDate--估值日期
	 * @param dwjz--单位净值
	 * @return
	 * @throws Exception
	 */
	private double calcPortljdwjz(String port, Date assetStatsDate, double dwjz) throws Exception {
		// Portfolio version. A port missing from the cache is replaced by an empty Port, so the
		// build date comes from that object.
		AdmTotalItemStats admTotalItemStats = new AdmTotalItemStats(this.getDbConn());
		admTotalItemStats.assetStats(port, assetStatsDate);
		Port portObj = null;
		try {
			PortCache portCache = (PortCache) CacheManager.getInstance().getCache(CacheGroup.PORT);
			portObj = portCache.getCacheByKey(port);
			if (portObj == null) {
				portObj = new Port();
			}
			Date startDate = YssFun.toDate(YssFun.formatDate(portObj.getD_BUILD()));
			// Both maps cover the build date to accDate; null means no entries of that kind.
			LinkedHashMap<Date, Double> fhPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_FH);
			LinkedHashMap<Date, Double> zsPojos = admTotalItemStats.queryAssetEquity(this.getDbConn(), startDate, assetStatsDate, TradeMarksConsts.AE_CF);

			if (zsPojos != null) {
				if (fhPojos != null) {
					// Copies the split entries into zsMap with reversed keys: the first entry gets
					// key size - 1 and the last gets key 0. For splits on d1, d2 and d3, zsMap
					// holds 2 -> d1, 1 -> d2, 0 -> d3. After the inner loop i is -1, so the outer
					// loop ends after one pass.
					LinkedHashMap<Integer, Map.Entry<Date, Double>> zsMap = new LinkedHashMap<Integer, Map.Entry<Date, Double>>();
					for (int i = zsPojos.size() - 1; i >= 0; i--) {
						for (Map.Entry<Date, Double> zsEntry : zsPojos.entrySet()) {//倒序插入LinkedHashMap zsMap
							zsMap.put(i, zsEntry);
							i--;
						}
					}
					// Walks zsMap from key 0 upward, that is, from the last split entry back to
					// the first.
					for (int i = 0; i < zsPojos.size(); i++) {
						Date zsDate = zsMap.get(i).getKey();
						double zsRate = zsMap.get(i).getValue();
						double ljfh = 0;
						for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
							// On the first step, dividends on or after that split date are added
							// to dwjz directly.
							if (i == 0) {
								if (fhentry.getKey().after(zsDate)||fhentry.getKey().equals(zsDate)) {
									dwjz = YssD.add(dwjz, fhentry.getValue());
								}
							}
							// On the last step, ljfh collects every dividend strictly before its
							// split date. On other steps it collects dividends strictly between
							// the next key's split date and this one.
							if (i + 1 == zsPojos.size()) {
								if (fhentry.getKey().before(zsDate)) {
									ljfh = YssD.add(ljfh, fhentry.getValue());
								}
							} else {
								if (fhentry.getKey().after(zsMap.get(i + 1).getKey()) && fhentry.getKey().before(zsDate)) {
									ljfh = YssD.add(ljfh, fhentry.getValue());
								}
							}
						}
						// Sets dwjz to dwjz * (1 + rate) + ljfh. Example: dwjz 1.0, one split with
						// rate 1 and a dividend of 0.1 before it give 1.0 * 2 + 0.1 = 2.1.
						dwjz = YssD.add(YssD.mul(dwjz, YssD.add(1, zsRate)), ljfh);

					}
					return dwjz;
				} else {
					if (zsPojos != null) {
						for (Map.Entry<Date, Double> zsentry : zsPojos.entrySet()) {
							// Without dividends, each split multiplies dwjz by 1 + rate.
							dwjz = YssD.mul(dwjz, YssD.add(1, zsentry.getValue()));
						}
						return dwjz;
					}
				}
			} else {
				if (fhPojos != null) {
					// Without splits, the dividends are simply added to dwjz.
					for (Map.Entry<Date, Double> fhentry : fhPojos.entrySet()) {
						dwjz = YssD.add(dwjz, fhentry.getValue());
					}
					return dwjz;
				}
			}

		} catch (Exception e) {
			logger.log(e.getMessage(), e);
		}
		return dwjz;
	}

	/**
	 * 获取理财类证券的库存金额
	 * 
	 * @param portCode
	 * @param actDate
	 * @param sj
	 *            为2时同时包含公允价值变动
	 * @return
	 */
	public double getFbzj(String portCode, Date actDate, String sj) throws SQLException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder strsql = new StringBuilder();
		BigDecimal result = null;
		String gybd = "";
		// A sj of "2" adds ZQTZ_GYBD to the item list; any other value keeps only ZQTZ_CB and
		// YSLX_ZQ.
		if ("2".equals(sj))
			gybd = " ,'ZQTZ_GYBD' ";

		try {
			// Sums stock money for the port's LC% securities on actDate. A NULL sum, meaning no
			// rows, returns 0.
			strsql.append(" select SUm(t.n_port_money)  as n_port_money from t_d_ai_stock t where t.c_port_code = ? and t.d_stock = ? ");
			strsql.append(" " + " and  t.c_sec_var_code like 'LC%' and   ");
			strsql.append(" t.c_dai_code in( 'ZQTZ_CB','YSLX_ZQ'" + gybd + ") ");
			pst = this.getDbConn().prepareStatement(strsql.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getBigDecimal("n_port_money");
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return result == null ? 0 : result.doubleValue();
	}

	/**
	 * 获取资产净值
	 * 
	 * 
	 * @param portCode
	 * @param actDate
	 * @param type
	 *            1：成本 ，2：市值，3：估增
	 * @return
	 * @throws SQLException
	 */
	public double getZcjz(String portCode, Date actDate, String type) throws SQLException {

		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuilder strsql = new StringBuilder();
		BigDecimal result = null;

		try {
			strsql.append(" SELECT N_PORT_COST, N_PORT_MV ,N_PORT_IV FROM ");
			// Reads the portfolio's ZCJZ row with code '841' and TOTAL type for the date.
			strsql.append("  T_R_FR_ASTSTAT A WHERE  A.C_PORT_CODE = ? AND A.D_ASTSTAT = ?  " + "AND A.C_NAV_TYPE = 'TOTAL'  AND A.C_KEY_CODE = 'ZCJZ' AND A.C_KM_CODE = '841' ");
			pst = this.getDbConn().prepareStatement(strsql.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			if (rs.next()) {
				// A type of "1" reads cost, "2" market value and "3" N_PORT_IV; any other type
				// returns 0.
				if ("1".equals(type)) {
					result = rs.getBigDecimal("N_PORT_COST");
				} else if ("2".equals(type)) {
					result = rs.getBigDecimal("N_PORT_MV");
				} else if ("3".equals(type)) {
					result = rs.getBigDecimal("N_PORT_IV");
				}
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			if (pst != null) {
				DbFun.closeResultSetFinal(rs);
			}
			DbFun.closeStatementFinal(pst);
		}
		return result == null ? 0 : result.doubleValue();
	}

	/**
	 * 统计组合各顶级分级（含其明细分级）权益类核算项目余额之和
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param curType
	 *            金额字段名
	 * @return 权益余额
	 * @throws Exception
	 */
	public double assetNvValue(String port, Date accDate, String curType) throws Exception {
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		// Sums the KC_QY items for each root class of the port together with its detail classes,
		// using getClsItemsValue.
		FjcpOper fjcp = new FjcpOper(port, accDate);
		List<String> rootClsCodes = fjcp.getRootClsPortCodes(port, this.getDbConn());
		// One stock date serves all the classes.
		Date stockDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, DbFun.sqlDate(accDate));
		double qyye = 0;
		for (String classPort : rootClsCodes) {
			// A missing detail list is treated as empty, and the root class is then added to it.
			ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(classPort, null, this.getDbConn());
			if (listClsCode == null) {
				listClsCode = new ArrayList<String>();
			}
			listClsCode.add(classPort);
			// The buffer starts with the root and then adds every list entry, so the root appears
			// twice. For root R with details R1 and R2 the list is 'R','R1','R2','R', and the
			// repeat does not change an IN test.
			StringBuffer buf = new StringBuffer(toSqlLiteral(classPort) + ",");
			for (String clsCode : listClsCode) {
				buf.append(toSqlLiteral(clsCode) + ",");
			}
			StringUtil.delLastSplitMark(buf, ",");
			classPort = buf.toString();
			// curType names the result column read from the stock-stats query.
			qyye += getClsItemsValue(port, getQyItems(), stockDate, accDate, classPort, curType);
		}
		return qyye;
	}

	/**
	 * 汇总指定分级在库存统计中指定核算项目的金额
	 * 
	 * @param port
	 *            组合代码
	 * @param items
	 *            核算项目代码
	 * @param stockDate
	 *            库存日期
	 * @param acctDate
	 *            业务日期
	 * @param classPort
	 *            带引号的分级代码串
	 * @param curType
	 *            金额字段名
	 * @return 金额
	 * @throws Exception
	 */
	public double getClsItemsValue(String port, List<String> items, Date stockDate, Date acctDate, String classPort, String curType) throws Exception {
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		double result = 0;
		try {
			// classPort is inserted into the SQL as given, so callers pass codes that are already
			// quoted. SqlWrapper.sqlFieldsCondition formats the item list.
			sql = StockStatsSqlWrapper.getCommonStockStatsSql(null, " AND A.C_DAI_CODE IN (" + SqlWrapper.sqlFieldsCondition(items) + ") AND A.C_PORT_CLS_CODE IN (" + classPort + ")");
			pst = this.getDbConn().prepareStatement(sql);
			// Eight binds in the order the wrapper SQL expects: port and stock date, then port,
			// stock date and business date twice.
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setString(3, port);
			pst.setDate(4, YssFun.toSqlDate(stockDate));
			pst.setDate(5, YssFun.toSqlDate(acctDate));
			pst.setString(6, port);
			pst.setDate(7, YssFun.toSqlDate(stockDate));
			pst.setDate(8, YssFun.toSqlDate(acctDate));
			rs = pst.executeQuery();
			// If several rows come back, the last one wins. curType has to be a column of the
			// result.
			while (rs.next()) {
				result = rs.getDouble(curType);
			}
			return result;
		} catch (SQLException e) {
			logger.log("计算损益、未分配利润金额", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 统计虚拟分级（含其明细分级）权益类核算项目余额之和
	 * 
	 * @param port
	 *            组合代码
	 * @param classPort
	 *            虚拟分级代码
	 * @param accDate
	 *            估值日期
	 * @param curType
	 *            金额字段名
	 * @return 权益余额
	 * @throws Exception
	 */
	public double assetVirtualClsValue(String port, String classPort, Date accDate, String curType) throws Exception {
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		FjcpOper fjcp = new FjcpOper(port, accDate);
		// A blank classPort is passed to getClsItemsValue unchanged. Otherwise it is expanded with
		// its detail classes and quoted as in assetNvValue.
		if (!StringUtil.IsNullOrEmptyT(classPort)) {
			ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(classPort, null, this.getDbConn());
			if (listClsCode == null) {
				listClsCode = new ArrayList<String>();
			}
			listClsCode.add(classPort);
			StringBuffer buf = new StringBuffer(toSqlLiteral(classPort) + ",");
			for (String clsCode : listClsCode) {
				buf.append(toSqlLiteral(clsCode) + ",");
			}
			StringUtil.delLastSplitMark(buf, ",");
			classPort = buf.toString();
		}
		// The stock date is taken from AdmStockStats for accDate.
		Date stockDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, DbFun.sqlDate(accDate));
		double qyye = getClsItemsValue(port, getQyItems(), stockDate, accDate, classPort, curType);
		return qyye;
	}

	/**
	 * 查询指定分级当日确认的TA申购、赎回结算金额
	 * 
	 * @param port
	 *            组合代码
	 * @param acctDate
	 *            确认日期
	 * @param classPort
	 *            带引号的分级代码串
	 * @return 结算金额
	 * @throws Exception
	 */
	public double getTaSGSHValue(String port, Date acctDate, String classPort) throws Exception {
		double settMoney = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = null;
		try {
			buf = new StringBuffer();
			// Sums the settlement money of checked TA records of type TAXS_SH or TAXS_SG confirmed
			// on acctDate for the listed classes. Each amount is multiplied by F_Express of a rate
			// expression from the port's R-type price rows, matched on price code and sell date.
			// NVL supplies 1*1 when no expression is found.
			buf.append("SELECT SUM(N_SETT_MONEY * F_Express(NVL(C_RATE_EXPR, 1*1))) N_SETT_MONEY");
			buf.append("  FROM T_D_AC_SELL_TA TA");
			buf.append("  LEFT JOIN (SELECT * FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND C_PR_TYPE = 'R') PR");
			buf.append("    ON TA.C_PORT_CODE = PR.C_PORT_CODE AND PR.C_VAL_PR_CODE = TA.C_DC_CODE AND PR.D_VAL_ACCT = TA.D_SELL");
			// classPort is inserted as given, so it must already be a quoted code list.
			buf.append(" WHERE TA.N_CHECK_STATE = 1 AND TA.C_PORT_CLS_CODE IN (" + classPort + ") AND TA.C_DS_CODE IN ('TAXS_SH', 'TAXS_SG') AND TA.D_CONFIRM = ? AND");
			buf.append("       TA.C_PORT_CODE = ?");
			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(acctDate));
			pst.setString(3, port);
			rs = pst.executeQuery();
			while (rs.next()) {
				settMoney = rs.getDouble("N_SETT_MONEY");
			}
			return settMoney;
		} catch (Exception e) {
			logger.log("根据损益类 获取所有的核算项目时失败!", e);
			throw e;
		} finally {
			// The buffer is cleared and the database objects are closed on every path.
			StringUtil.clearStringBuffer(buf);
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 获取虚拟分级及其明细分级的实收资本数量
	 * 
	 * @param port
	 *            组合代码
	 * @param accDate
	 *            估值日期
	 * @param classPort
	 *            虚拟分级代码
	 * @return 实收资本数量
	 * @throws Exception
	 */
	public double getVirtualClsSszb(String port, Date accDate, String classPort) throws Exception {
		double unitValue = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// Any missing argument returns 0 before the class tree is read.
			if (port == null || port.trim().length() == 0 || accDate == null || classPort == null || classPort.isEmpty()) {
				return 0;
			}
			FjcpOper fjcp = new FjcpOper(port, accDate);
			List<String> listClsCode = null;
			if (!StringUtil.IsNullOrEmptyT(classPort)) {
				listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(classPort, null, this.getDbConn());
				if (listClsCode == null) {
					listClsCode = new ArrayList<String>();
				}
				listClsCode.add(classPort);
				StringBuffer buf = new StringBuffer(toSqlLiteral(classPort) + ",");
				for (String clsCode : listClsCode) {
					buf.append(toSqlLiteral(clsCode) + ",");
				}
				StringUtil.delLastSplitMark(buf, ",");
				classPort = buf.toString();
			}
			// The SSZB item is summed by its N_AMOUNT column over the class and its details,
			// giving a share count rather than money.
			List<String> items = new ArrayList<String>();
			items.add("SSZB");
			Date stockDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, DbFun.sqlDate(accDate));
			unitValue = getClsItemsValue(port, items, stockDate, accDate, classPort, "N_AMOUNT");
		} catch (Exception e) {
			logger.log("获取虚拟分级的及其明细分级的实收资本数量时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return unitValue;
	}

	/**
	 * 获取分级对应的顶级虚拟分级代码
	 * 
	 * @param port
	 * @param classPort
	 * @param accDate
	 * @return 顶级虚拟分级代码
	 * @throws Exception
	 */
	public String getTopVirtualClsCode(String port, String classPort, Date accDate) throws Exception {
		String result = "";
		try {
			// FjcpOper is built for the port and date and asked for the top class of classPort.
			FjcpOper fjcp = new FjcpOper(port, accDate);
			result = fjcp.getTopPortClsCode(classPort, "", this.getDbConn());
			return result;
		} catch (SQLException e) {
			logger.log("获取顶级虚拟分级失败", e);
			throw e;
		}
	}

	/**
	 * 获取指定条件外汇核算汇率
	 * 
	 * @param port --组合
	 * @param accDate --业务日期
	 * @param tdCury --交易货币

	 * @return
	 * @throws SQLException
	 */
	public double queryErByCondition(String port, Date accDate, String tdCury) throws Exception {
		double er = 1.0;
		try {
			// 外部传入 汇率/核算汇率
			ValueERProcess valueEr = new ValueERProcess();
			valueEr.setDbConn(this.getDbConn());
			// The ValueERProcess expression for port, date and currency is evaluated by
			// ComputeUtil.calcErExpr. A non-positive result becomes 1.0, so callers never get 0 or
			// a negative rate.
			er = ComputeUtil.calcErExpr(valueEr.proceedExpr(port, accDate, tdCury));
			if (er <= 0) {
				er = 1.0;
			}

		} catch (Exception e) {
			logger.log("获取指定条件的汇率失败", e);
			throw e;
		}
		return er;
	}

	/**
	 * 求M值（扣除现金超额净值）
	 * 
	 * @param portCode --组合代码
	 * @param accDate --业务日期（运行日期）
	 * @param feeDate --费用日期
	 * @param invefee --费用
	 * @param chargingBase --管理费用基准日期
	 * @param zcjz --资产净值
	 * @return
	 * @throws Exception
	 */
	public double getM(String portCode, Date accDate, Date feeDate, InveFee invefee, InvePara chargingBase, double zcjz) throws Exception {
		double M = 0;
		double result = 0;
		// C_CTL_EXTEND holds a comma-separated list, and its second element is read as fzll, a
		// percentage of net value.
		String fzlls = chargingBase.getC_CTL_EXTEND();
		System.out.println(fzlls);
		System.out.println(invefee);
		System.out.println(chargingBase);
		if (invefee != null && chargingBase != null && zcjz != 0 && fzlls != null && fzlls.split(",")[1] != null) {

			// fzll is parsed from that second element; "x,5" gives 5.
			double fzll = Double.valueOf(fzlls.split(",")[1]);

			// 准备数据源
			PreparedStatement pst = null;
			ResultSet rs = null;
			StringBuffer sqlBuffer = new StringBuffer();

			try {
				// M sums cash-type balances. It takes stock on the last stock date up to the day
				// before feeDate for HBZJ savings, ACC_EX_RES% and ACC_LOW_EX_RES% accounts and
				// for ZQQSK% items. It adds vouchers dated after that stock date up to feeDate,
				// from T_D_AI_ACT_VAL (checked rows only) and R_D_AI_ACT_VAL. It subtracts
				// T_D_AC_TRADE_IPO XGSG_SQ and XZSG_SQ amounts traded by feeDate but settling
				// after it, and ZQSP_PG amounts due by feeDate but settled after it.
				sqlBuffer.append(" select sum(Money) as N_TD_MONEY from( ");
				sqlBuffer.append(" SELECT NVL(SUM(A.N_PORT_MONEY), 0) AS MONEY ");
				sqlBuffer.append(" FROM (SELECT A.N_AMOUNT * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * B.N_FUND_WAY AS N_ORIG_MONEY, A.N_PORT_MONEY * B.N_FUND_WAY AS N_PORT_MONEY ");
				sqlBuffer.append(" FROM T_D_AI_STOCK A, T_S_DAI_ITEM B WHERE SUBSTR(A.C_YEAR_MONTH, -2, 2) <> '00' AND A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_STOCK = (SELECT MAX(D_STOCK) FROM T_D_AI_STOCK C WHERE C.C_PORT_CODE = A.C_PORT_CODE AND D_STOCK <= ? ) ");
				sqlBuffer.append(" AND ((A.C_DAI_CODE = 'HBZJ' AND (A.C_DV_ACC_TYPE = 'ACC_SAV' OR A.C_DV_ACC_TYPE LIKE 'ACC_EX_RES%' OR A.C_DV_ACC_TYPE LIKE 'ACC_LOW_EX_RES%')) OR A.C_DAI_CODE LIKE 'ZQQSK%') ");
				sqlBuffer.append(" UNION ALL ");
				sqlBuffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
				sqlBuffer.append(" FROM T_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > (SELECT MAX(D_STOCK) FROM T_D_AI_STOCK C WHERE C.C_PORT_CODE = A.C_PORT_CODE AND D_STOCK <= ? ) AND A.D_CHK_ACC <= ? AND A.N_CHECK_STATE = 1 ");
				sqlBuffer.append(" AND ((A.C_DAI_CODE = 'HBZJ' AND (A.C_DV_ACC_TYPE = 'ACC_SAV' OR A.C_DV_ACC_TYPE LIKE 'ACC_EX_RES%' OR A.C_DV_ACC_TYPE LIKE 'ACC_LOW_EX_RES%')) OR A.C_DAI_CODE LIKE 'ZQQSK%') ");
				sqlBuffer.append(" UNION ALL ");
				sqlBuffer.append(" SELECT A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT, A.N_ORIG_MONEY * A.N_WAY * B.N_FUND_WAY AS N_ORIG_MONEY, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ");
				sqlBuffer.append(" FROM R_D_AI_ACT_VAL A, T_S_DAI_ITEM B WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ? AND A.D_CHK_ACC > (SELECT MAX(D_STOCK) FROM T_D_AI_STOCK C WHERE C.C_PORT_CODE = A.C_PORT_CODE AND D_STOCK <= ? ) AND A.D_CHK_ACC <= ? ");
				sqlBuffer.append(" AND ((A.C_DAI_CODE = 'HBZJ' AND (A.C_DV_ACC_TYPE = 'ACC_SAV' OR A.C_DV_ACC_TYPE LIKE 'ACC_EX_RES%' OR A.C_DV_ACC_TYPE LIKE 'ACC_LOW_EX_RES%')) OR A.C_DAI_CODE LIKE 'ZQQSK%')) A ");
				sqlBuffer.append(" UNION  ");
				sqlBuffer.append(" SELECT NVL(SUM(A.N_TD_MONEY), 0) * (-1) AS MONEY FROM T_D_AC_TRADE_IPO A WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE IN ('XGSG_SQ', 'XZSG_SQ') AND A.D_TRADE <= ? AND A.D_SETT_DUE > ? ");
				sqlBuffer.append(" UNION  ");
				sqlBuffer.append(" SELECT NVL(SUM(A.N_TD_MONEY), 0) * (-1) AS MONEY FROM T_D_AC_TRADE_DS A WHERE A.C_PORT_CODE = ? AND A.C_DT_CODE IN ('ZQSP_PG') AND A.D_SETT_DUE <= ? AND A.D_SETT_FACT > ?) ");

				// Fourteen binds in SQL order. The stock-date searches use feeDate minus one day,
				// and the voucher ranges end at feeDate.
				Object args[] = new Object[] { portCode, YssFun.addDay(feeDate, -1), portCode, YssFun.addDay(feeDate, -1), feeDate, portCode, YssFun.addDay(feeDate, -1), feeDate, portCode, feeDate, feeDate, portCode, feeDate, feeDate };

				pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), args);
				rs = pst.executeQuery();
				while (rs.next()) {
					M = rs.getDouble("N_TD_MONEY");
				}
				// X is the amount by which M exceeds fzll percent of net value, and a positive X
				// is deducted. Example: zcjz 1,000,000, fzll 5 and M 80,000 give X 30,000 and a
				// result of 970,000. With M at 40,000, X is negative and 1,000,000 is returned.
				double X = M - zcjz * fzll / 100;
				if (X > 0) {
					result = zcjz - X;
					return result;
				} else {
					result = zcjz;
					return result;
				}

			} catch (Exception e) {

				logger.log("求 M值(客户乙社保扣除现金超额净值)时失败!", e);

			} finally {

				DBUtils.cleanUp(rs, pst);
				StringUtil.clearStringBuffer(sqlBuffer);

			}

		}

		return 0;
	}

	/**
	 * 
	 * 获取组合指定日期的指标值,需要区分组合或者是分级，在C_KM_CODE字段中，分级是 904_分级代码，组合是904
	 * @param portCode 组合
	 * @param portCls 分级
	 * @param accDate 日期
	 * @param indexCode 指标代码
	 * @return
	 * @throws SQLException
	 */
	public double getIndexByCode(String portCode, String portCls, Date accDate, String indexCode) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuff = new StringBuffer();
		double indexValue = 0;
		try {
			sqlBuff.append(" SELECT C_KM_NAME FROM T_R_FR_ASTSTAT A ");
			sqlBuff.append(" WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? AND A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = ? ");
			//取当前分级的指标值
			if (portCls.trim() != null && !portCls.trim().equals("")) {
				// For a class, the text after the first '_' in C_KM_CODE must equal portCls. For
				// the portfolio, rows containing '_' are excluded.
				sqlBuff.append(" AND SUBSTR(A.C_KM_CODE,INSTR(A.C_KM_CODE, '_')+1) = ? ");
			} else {//取组合的指标值
				sqlBuff.append(" AND INSTR(A.C_KM_CODE, '_') = 0 ");
			}
			pst = this.getDbConn().prepareStatement(sqlBuff.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, indexCode);
			// The fourth bind exists only in the class branch.
			if (!portCls.trim().equals("")) {
				pst.setString(4, portCls);
			}
			rs = pst.executeQuery();
			if (rs.next()) {
				// C_KM_NAME holds the value as text and is parsed with Double.valueOf; only the
				// first row is used.
				indexValue = Double.valueOf(rs.getString("C_KM_NAME"));
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return indexValue;
	}

	/**
	 * 按费用基准日期统计虚拟分级（含其明细分级）权益类核算项目余额之和
	 */
	public double assetVirtualClsValue(String port, String classPort, Date accDate, String curType, InvePara chargingBaseDate, InveFee inveFee) throws Exception {
		if (port == null || port.trim().length() == 0 || accDate == null) {
			return 0;
		}
		FjcpOper fjcp = new FjcpOper(port, accDate);
		if (!StringUtil.IsNullOrEmptyT(classPort)) {
			ArrayList<String> listClsCode = (ArrayList<String>) fjcp.getDetailsPortClsCode(classPort, null, this.getDbConn());
			if (listClsCode == null) {
				listClsCode = new ArrayList<String>();
			}
			listClsCode.add(classPort);
			StringBuffer buf = new StringBuffer(toSqlLiteral(classPort) + ",");
			for (String clsCode : listClsCode) {
				buf.append(toSqlLiteral(clsCode) + ",");
			}
			StringUtil.delLastSplitMark(buf, ",");
			classPort = buf.toString();
		}

		// The fee base date from baseDateDao replaces accDate as the business date in the sum,
		// while the stock date is still taken for accDate.
		Date feeDate = this.baseDateDao.GetFeeBaseDate(inveFee, accDate, chargingBaseDate);
		Date stockDate = AdmStockStats.getStatsStockDate(this.getDbConn(), port, DbFun.sqlDate(accDate));
		double qyye = getClsItemsValue(port, this.getQyItems(), stockDate, feeDate, classPort, curType);
		return qyye;
	}

	/**
	 * Returns the codes of every item classed KC_QY, or null rather than an empty list when there
	 * are none.
	 */
	private List<String> getQyItems() throws SQLException {
		ArrayList<String> actItems = null;
		String sql = "";
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			sql = "SELECT A.C_DAI_CODE FROM T_S_DAI_ITEM A WHERE A.C_DV_KM_CLS = 'KC_QY' ";
			pst = this.getDbConn().prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				if (actItems == null) {
					actItems = new ArrayList<String>();
				}
				actItems.add(rs.getString("C_DAI_CODE"));
			}

			return actItems;
		} catch (SQLException e) {
			logger.log("根据损益类 获取所有的核算项目时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 将值转换为带引号的SQL字符串常量，值中的单引号按SQL规则转义
	 */
	private static String toSqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quote inside, so O'Neil becomes
		// 'O''Neil'. A null value becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 计算指定分级的权益余额占组合总权益余额的比例
	 * @param portCode--产品代码
	 * @param clsCode--产品分级代码
	 * @param actDate--业务日期
	 * @param TaFh--是否计入当日TA分红
	 * @return
	 * @throws Exception
	 */
	public double getDetailsNetWorth(String portCode, String clsCode, Date actDate, String TaFh) throws Exception {
		// Equity items other than SSZB, SSZB_FETZ, SYPZJ_WSX and SYPZJ_YSX are summed as of the
		// day before actDate, and those four as of actDate. removeAll works on the fresh list
		// returned by getQyItems.
		List<String> allQyItems = this.getQyItems();
		List<String> jrItems = new ArrayList<String>();
		jrItems.add(AccountItems.SSZB.name());
		jrItems.add(AccountItems.SSZB_FETZ.name());
		jrItems.add(AccountItems.SYPZJ_WSX.name());
		jrItems.add(AccountItems.SYPZJ_YSX.name());
		allQyItems.removeAll(jrItems);

		// calcEveryClsPortSumItems returns null for an empty item list or no rows, so a null
		// result is replaced by an empty map.
		HashMap<String, Double> zrNumerator = this.calcEveryClsPortSumItems(allQyItems, YssFun.addDay(actDate, -1), portCode, clsCode);
		HashMap<String, Double> jrNumerator = this.calcEveryClsPortSumItems(jrItems, actDate, portCode, clsCode);
		if (zrNumerator == null)
			zrNumerator = new HashMap<String, Double>();
		if (jrNumerator == null)
			jrNumerator = new HashMap<String, Double>();
		double NetWorth = 0;
		double cls = 0;
		double total = 0;
		// When TaFh equals ZHEN ignoring case, the day's TA dividend payable is added to both the
		// class figure and the total.
		if (TaFh != null && TaFh.equalsIgnoreCase(VocabularyConsts.ZHEN)) {
			// 查询当日的TA分红确认数据
			HashMap<String, Double> TaFhYfkLr = this.getTaFhYfkLr(portCode, clsCode, actDate);
			if (TaFhYfkLr == null)
				TaFhYfkLr = new HashMap<String, Double>();
			cls = (zrNumerator.get(clsCode) == null ? 0 : zrNumerator.get(clsCode)) + (jrNumerator.get(clsCode) == null ? 0 : jrNumerator.get(clsCode)) + (TaFhYfkLr.get(clsCode) == null ? 0 : TaFhYfkLr.get(clsCode));
			total = (zrNumerator.get("total") == null ? 0 : zrNumerator.get("total")) + (jrNumerator.get("total") == null ? 0 : jrNumerator.get("total")) + (TaFhYfkLr.get("total") == null ? 0 : TaFhYfkLr.get("total"));
		} else {
			cls = (zrNumerator.get(clsCode) == null ? 0 : zrNumerator.get(clsCode)) + (jrNumerator.get(clsCode) == null ? 0 : jrNumerator.get(clsCode));
			total = (zrNumerator.get("total") == null ? 0 : zrNumerator.get("total")) + (jrNumerator.get("total") == null ? 0 : jrNumerator.get("total"));
		}
		// The ratio is class over total: 300 over 1,200 gives 0.25. A zero total leaves 0.
		if (total != 0) {
			NetWorth = cls / total;
		}

		return NetWorth;
	}

	/**
	 * 计算分级基金中各个分级组合指定核算项目临时库存统计之和，"total" 键为所有分级之和
	 * 
	 * @param actItems
	 * @param markDate
	 * @param portCode
	 * @param portCls
	 * @return
	 * @throws YssException
	 * @throws SQLException
	 */
	private HashMap<String, Double> calcEveryClsPortSumItems(List<String> actItems, Date markDate, String portCode, String portCls) throws YssException, SQLException {
		LinkedHashMap<String, Double> sumItems = null;
		// Returns null for an empty item list or a null date.
		if (actItems == null || actItems.isEmpty() || markDate == null) {
			return null;
		}
		StringBuffer buff = new StringBuffer();
		// Builds the IN list: SSZB and SYPZJ_YSX give ('SSZB','SYPZJ_YSX').
		for (String item : actItems) {
			buff.append(toSqlLiteral(item)).append(",");
		}
		buff.replace(buff.lastIndexOf(","), buff.length(), VocabularyConsts.Blank);
		buff.insert(0, "(");
		buff.append(")");
		String inClause = buff.toString();
		String sql = "";
		// The stock date is the last one up to markDate, or the AdmStockStats fallback when the
		// port has none.
		Date stockDate = AdmStockStats.getLastStockDate(this.getDbConn(), portCode, markDate);
		if (stockDate == null) {
			stockDate = AdmStockStats.getStockDateWhenNoStock(portCode, markDate);
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// With SSZB in the list, rows are grouped by parent class from t_p_aa_port_cls.
			// Otherwise they are grouped by the row's own class, aliased to the parent column name
			// so the read below stays the same.
			if (actItems.contains("SSZB")) {
				sql = " SELECT C_PORT_CLS_CODE_P,SUM(A.N_PORT_MONEY) AS MONEY,SUM(A.N_AMOUNT) AS AMOUNT";
			} else {
				sql = " SELECT A.C_PORT_CLS_CODE as C_PORT_CLS_CODE_P,SUM(A.N_PORT_MONEY) AS MONEY,SUM(A.N_AMOUNT) AS AMOUNT";
			}
			// The unposted R_D_AI_ACT_VAL branch has the same port code and date range filters
			// as the posted branch. The bind order below must match: port, stock, mark, port,
			// stock, mark, port, stock.
			sql = sql + " FROM (" +
					"SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT" +
					" FROM T_D_AI_ACT_VAL A,T_S_DAI_ITEM B " + " WHERE A.C_DAI_CODE = B.C_DAI_CODE" +
					" AND    C_PORT_CODE = ?" + " AND C_PORT_CLS_CODE != ' '" +
					" AND N_CHECK_STATE = 1" + " AND A.C_DAI_CODE IN " + inClause +
					" AND D_CHK_ACC > ?" + " AND D_CHK_ACC <= ?" + " UNION ALL" +
					" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * A.N_WAY * B.N_FUND_WAY  AS N_PORT_MONEY ,A.N_AMOUNT * A.N_WAY * B.N_FUND_WAY AS N_AMOUNT" +
					" FROM R_D_AI_ACT_VAL A ,T_S_DAI_ITEM B " + " WHERE A.C_DAI_CODE = B.C_DAI_CODE AND A.C_PORT_CODE = ?" +
					" AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_PORT_CLS_CODE != ' '" + " AND A.C_DAI_CODE IN " +
					inClause + " UNION ALL" +
					" SELECT A.C_PORT_CLS_CODE, A.N_PORT_MONEY * B.N_FUND_WAY,A.N_AMOUNT * B.N_FUND_WAY  " +
					" FROM T_D_AI_STOCK A,T_S_DAI_ITEM B " +
					" WHERE substr(a.c_year_month, -2, 2) <> '00' and A.C_DAI_CODE = B.C_DAI_CODE" +
					" AND C_PORT_CODE = ?" + " AND C_PORT_CLS_CODE != ' '" +
					" AND A.C_DAI_CODE IN " + inClause + " AND D_STOCK = ? " + "\t) A " +
					" left join ( select DISTINCT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P  from  t_p_aa_port_cls  )cls " +
					" on cls.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE ";
			if (actItems.contains("SSZB")) {
				sql = sql + " GROUP BY C_PORT_CLS_CODE_P";
			} else {
				sql = sql + " GROUP BY A.C_PORT_CLS_CODE";
			}
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(stockDate));
			pst.setDate(3, YssFun.toSqlDate(markDate));
			pst.setString(4, portCode);
			pst.setDate(5, YssFun.toSqlDate(stockDate));
			pst.setDate(6, YssFun.toSqlDate(markDate));
			pst.setString(7, portCode);
			pst.setDate(8, YssFun.toSqlDate(stockDate));
			// Every row adds to "total", but only the row whose code equals portCls is kept under
			// its own key. Example: groups A 100 and B 300 with portCls A give {A=100, total=400}.
			rs = pst.executeQuery();
			while (rs.next()) {
				if (sumItems == null) {
					sumItems = new LinkedHashMap<String, Double>();
				}
				if (portCls.equals(rs.getString("C_PORT_CLS_CODE_P"))) {
					sumItems.put(rs.getString("C_PORT_CLS_CODE_P"), rs.getDouble("MONEY"));
				}
				if (sumItems.containsKey("total")) {
					sumItems.put("total", sumItems.get("total") + rs.getDouble("MONEY"));
				} else {
					sumItems.put("total", rs.getDouble("MONEY"));
				}
			}
			return sumItems;
		} catch (SQLException e) {
			logger.log("高级算法处理：计算分级基金中各个分级组合指定核算项目临时库存统计之和失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * 查询组合当日TA分红产生的应付利润发生额，按分级汇总，"total" 键为所有分级之和
	 * 
	 * @param portCode
	 * @param portCls
	 * @param actDate
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, Double> getTaFhYfkLr(String portCode, String portCls, Date actDate) throws SQLException {
		HashMap<String, Double> fhYfkLr = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		// Selects TAXS_FH vouchers on YFK_LR for the port and date from both voucher tables, signs
		// them with the N_FUND_WAY of the YFK_LR item, and groups them by parent class.
		String sql = " SELECT SUM(A.N_PORT_MONEY * A.N_WAY * A.N_FUND_WAY) AS N_PORT_MONEY, C_PORT_CLS_CODE_P  FROM (select * from ( " +
				"\t SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM T_D_AI_ACT_VAL A " +
				"\t WHERE       A.C_PORT_CODE = ? " +
				"\t AND A.D_CHK_ACC = ? " +
				"\t AND A.C_DAI_CODE = 'YFK_LR' " +
				"\t AND A.C_DT_CODE = 'TAXS_FH' " +
				"\t UNION ALL " +
				"\t SELECT A.N_PORT_MONEY , A.N_WAY , A.C_PORT_CLS_CODE FROM R_D_AI_ACT_VAL A " +
				"\t WHERE       A.C_PORT_CODE = ? " +
				"\t AND A.D_CHK_ACC = ? " +
				"\t AND A.C_DAI_CODE = 'YFK_LR' " +
				"\t AND A.C_DT_CODE = 'TAXS_FH' ) A,T_S_DAI_ITEM B " +
				"\t WHERE B.C_DAI_CODE = 'YFK_LR')A " +
				"\t left join ( select DISTINCT C_PORT_CLS_CODE,C_PORT_CLS_CODE_P  from  t_p_aa_port_cls  )cls " +
				"\t on cls.C_PORT_CLS_CODE = A.C_PORT_CLS_CODE " +
				"\t GROUP BY  C_PORT_CLS_CODE_P ";

		try {
			pst = this.getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, portCode);
			pst.setDate(4, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				if (fhYfkLr == null) {
					fhYfkLr = new HashMap<String, Double>();
				}
				// Accumulates as calcEveryClsPortSumItems does: the requested class under its own
				// key, plus a running "total".
				if (portCls.equals(rs.getString("C_PORT_CLS_CODE_P"))) {
					fhYfkLr.put(rs.getString("C_PORT_CLS_CODE_P"), rs.getDouble("N_PORT_MONEY"));
				}
				if (fhYfkLr.containsKey("total")) {
					fhYfkLr.put("total", fhYfkLr.get("total") + rs.getDouble("N_PORT_MONEY"));
				} else {
					fhYfkLr.put("total", rs.getDouble("N_PORT_MONEY"));
				}
			}

		} catch (SQLException e) {
			logger.log("高级算法处理：查询组合当日TA分红凭证计算出的是应付利润发生额失败", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return fhYfkLr;

	}

}
