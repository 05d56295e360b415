/*
 * Derives, for each trade entity, figures from the previous working day of its market. A notional
 * balance is summed from checked CWYS open and close rows in T_D_AC_TRADE_IVT. The pc methods
 * divide today's traded quantity by that balance and scale the prior-day YSGJ_CB or YSGJ_GYBD
 * balance from AdmStockStats by the ratio. The fqxq methods take that balance unscaled, and
 * isMybjErrorOper logs and flags entities whose traded quantity exceeds the notional balance.
 * Every method returns one value per entity in input order and reads port, accDate, the connection
 * and actParams from AbAlgorithmOper.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper;

import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.util.HolidaysAide;

import executlog.CommInfoType;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CwysOper extends AbAlgorithmOper {

	/**
	 * The port and accounting date passed here are read by every method as port and accDate, so
	 * one instance serves one port on one date.
	 */
	public CwysOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * 持币仓位[X]的当日证券成本
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> pcCbOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		// Holds one Double per entity, in the order of entityPojos.
		List<Object> resultObjectList = new ArrayList<>();
		double bl = 0.0;
		double tempBl = 0.0;
		double preWorkDateMybjYe = 0.0;
		double currDateMybj = 0.0;
		double ysgjCbYe = 0.0;
		Date preWorkDate = null;
		ArithResult result = null;
		String paramStr = "";
		for (SecTradeEntity entityPojo : entityPojos) {
			// 获取工作日历取前一工作日
			preWorkDate = HolidaysAide.getWorkDay(accDate, -1, entityPojo
					.getMarket());
			// 业务表计算前一工作日名义本金余额
			preWorkDateMybjYe = mybjYe(entityPojo, preWorkDate);
			// 获取当前数据日期发生的名义本金
			currDateMybj = entityPojo.getJysl();
			// 计算比例:变动额 / 前一工作日名义本金余额
			if (preWorkDateMybjYe != 0) {
				bl = YssD.div(currDateMybj,
						preWorkDateMybjYe);
			}
			// The remaining notional is the prior balance minus today's traded quantity, e.g. 1000
			// - 300 = 700, while the ratio is the traded share, 300 / 1000 = 0.3.
			tempBl = YssD.sub(preWorkDateMybjYe, currDateMybj);
			// Returns null for the whole call, dropping the values already added for earlier
			// entities, as soon as one entity trades more than its prior notional balance.
			if (tempBl < 0) {
				// 卖出保证金大于现有名义本金，返回空
				return null;
			}
			// 该品种当日有买卖则 比例为 1
			bl = tempBl == 0 ? 1 : bl;
			// Builds the extra filter for the balance query from the level flags configured for
			// YSGJ_CB.
			paramStr = getParamStrByDataAndDie(entityPojo,
					AccountItems.YSGJ_CB.name());
			// 统计接口获取前一日期成本金额
			result = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
					preWorkDate, AccountItems.YSGJ_CB.name(), paramStr);
			// The prior-day YSGJ_CB balance is scaled by the ratio and rounded to 2 decimals, e.g.
			// 5000.00 * 0.3 = 1500.00. No balance row gives 0.0.
			ysgjCbYe = result != null ? YssD.round(
					YssD.mul(result.getOrigMoney(), bl), 2) : 0.0;
			resultObjectList.add(ysgjCbYe);
		}
		return resultObjectList;
	}

	/**
	 * 持币仓位[X]的当日证券估值本币 YSGJ_GYBD
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> pcGybdOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		// Same steps as pcCbOper, but against the YSGJ_GYBD item.
		List<Object> resultObjectList = new ArrayList<>();
		double bl = 0.0;
		double tempBl = 0.0;
		double preWorkDateMybjYe = 0.0;
		double currDateMybj = 0.0;
		double ysgjCbYe = 0.0;
		Date preWorkDate = null;
		ArithResult result = null;
		String paramStr = "";
		for (SecTradeEntity entityPojo : entityPojos) {
			// 获取工作日历取前一工作日
			preWorkDate = HolidaysAide.getWorkDay(accDate, -1, entityPojo
					.getMarket());
			// 业务表计算前一工作日名义本金余额
			preWorkDateMybjYe = mybjYe(entityPojo, preWorkDate);
			// 获取当前数据日期发生的名义本金
			currDateMybj = entityPojo.getJysl();
			// 计算比例:变动额 / 前一工作日名义本金余额
			if (preWorkDateMybjYe != 0) {
				bl = YssD.div(currDateMybj,
						preWorkDateMybjYe);
			}
			// As in pcCbOper, e.g. prior balance 800 and traded 200 leave 600 and give ratio 0.25.
			tempBl = YssD.sub(preWorkDateMybjYe, currDateMybj);
			if (tempBl < 0) {
				// 卖出保证金大于现有名义本金，返回空
				return null;
			}
			// 该品种当日有买卖则 比例为 1
			bl = tempBl == 0 ? 1 : bl;
			paramStr = getParamStrByDataAndDie(entityPojo,
					AccountItems.YSGJ_GYBD.name());
			// 统计接口获取前一日期余额
			result = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
					preWorkDate, AccountItems.YSGJ_GYBD.name(), paramStr);
			// E.g. a prior YSGJ_GYBD balance of 4000.00 with ratio 0.25 gives 1000.00. With no
			// balance row the value is 0.0.
			ysgjCbYe = result != null ? YssD.round(
					YssD.mul(result.getOrigMoney(), bl), 2) : 0.0;
			resultObjectList.add(ysgjCbYe);
		}
		return resultObjectList;
	}

	/**
	 * 发起下券[X]的当日证券成本
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> fqxqCbOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		// Unlike pcCbOper, no notional ratio is applied, so the full prior-day YSGJ_CB balance is
		// returned for each entity.
		List<Object> resultObjectList = new ArrayList<>();
		ArithResult result = null;
		double ysgjCbYe = 0.0;
		Date preWorkDate = null;
		String paramStr = "";
		for (SecTradeEntity entityPojo : entityPojos) {
			// 获取工作日历取前一工作日
			preWorkDate = HolidaysAide.getWorkDay(accDate, -1, entityPojo
					.getMarket());
			paramStr = getParamStrByDataAndDie(entityPojo,
					AccountItems.YSGJ_CB.name());
			// 统计接口获取前一日期成本金额
			result = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
					preWorkDate, AccountItems.YSGJ_CB.name(), paramStr);
			// Only rounds to 2 decimals, e.g. 1234.567 becomes 1234.57. With no balance row the
			// value is 0.0.
			ysgjCbYe = (result != null) ? YssD.round(result.getOrigMoney(), 2)
					: 0.0;
			resultObjectList.add(ysgjCbYe);
		}
		return resultObjectList;
	}

	/**
	 * 发起下券[X]的当日证券估值本币
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> fqxqGybdOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		// Mirrors fqxqCbOper for the YSGJ_GYBD item, with no ratio and no oversell check.
		List<Object> resultObjectList = new ArrayList<>();
		ArithResult result = null;
		Date preWorkDate = null;
		double ysgjCbYe = 0.0;
		String paramStr = "";
		for (SecTradeEntity entityPojo : entityPojos) {
			// 获取工作日历取前一工作日
			preWorkDate = HolidaysAide.getWorkDay(accDate, -1, entityPojo
					.getMarket());
			paramStr = getParamStrByDataAndDie(entityPojo,
					AccountItems.YSGJ_GYBD.name());
			// 统计接口获取前一日期余额
			result = AdmStockStats.statsActItemBalance(getDbConn(), port, null,
					preWorkDate, AccountItems.YSGJ_GYBD.name(), paramStr);
			ysgjCbYe = (result != null) ? YssD.round(result.getOrigMoney(), 2)
					: 0.0;
			resultObjectList.add(ysgjCbYe);
		}
		return resultObjectList;
	}

	/**
	 * 计算名义本金余额
	 * 
	 * @param entityPojo
	 * @param date
	 * @return
	 * @throws Exception
	 */
	private double mybjYe(SecTradeEntity entityPojo, Date date)
			throws Exception {
		// Stays 0 if the query yields no row.
		double ye = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		try {
			// The inner query moves each N_TD_AMOUNT into TOTAL_KC or TOTAL_PC by C_DT_CODE, and
			// the outer query subtracts their sums. E.g. opens of 1000 and 500 and a close of 300
			// give 1200. NVL turns the null from no matching rows into 0.
			buffer.append(" SELECT NVL(SUM(T1.TOTAL_KC) - SUM(T1.TOTAL_PC),0) AS YE   ")
					.append(" FROM(  ")
					.append(" SELECT  T.*,  ")
					.append(
							" CASE WHEN T.C_DT_CODE = 'CWYS_KC' THEN NVL(T.N_TD_AMOUNT,0) ELSE 0 END AS TOTAL_KC,  ")
					.append(
							" CASE WHEN T.C_DT_CODE = 'CWYS_PC' THEN NVL(T.N_TD_AMOUNT,0) ELSE 0 END AS TOTAL_PC  ")
					.append(" FROM T_D_AC_TRADE_IVT T  ").append(
							" WHERE T.N_CHECK_STATE = '1' AND C_TD_TYPE = 'CWYS' AND C_DT_CODE IN ('CWYS_KC','CWYS_PC')  ")
					.append(
							" AND T.C_PORT_CODE = ? AND T.C_SEC_CODE = ? AND C_SEC_VAR_CODE = ? AND C_MKT_CODE = ? AND D_TRADE <= ? ")
					.append(" )T1  ");
			pst = getDbConn().prepareStatement(buffer.toString());
			pst.setString(1, entityPojo.getPortCode());
			pst.setString(2, entityPojo.getSecCode());
			pst.setString(3, entityPojo.getSecVariety());
			pst.setString(4, entityPojo.getMarket());
			// D_TRADE <= date makes the balance cumulative through that day, including it.
			pst.setDate(5, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// The aggregate query returns a single row, so this reads it once.
			while (rs.next()) {
				ye = rs.getDouble("YE");
			}
		} catch (Exception e) {
			logger.log("获取名义本金余额时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		return ye;
	}

	/**
	 * Appends an AND clause on the alias a for each dimension whose level flag equals 1 in
	 * actParams.getActLevel() for the given item. E.g. N_CODE_SEC = 1 and N_MKT = 1 give " AND
	 * a.C_SEC_CODE = 'S1' AND a.C_MKT_CODE = 'M1'". Any exception, such as a missing map or flag,
	 * is only logged, and the clauses built so far are returned.
	 */
	private String getParamStrByDataAndDie(SecTradeEntity entityPojo,
			String dieStr) {
		StringBuffer paramBuffer = new StringBuffer();
		try {
			HashMap<String, Integer> levelMap = (HashMap<String, Integer>) actParams
					.getActLevel().get(dieStr);
			if (1 == levelMap.get("N_CODE_SEC")) {
				paramBuffer.append(" AND a.C_SEC_CODE = '"
						+ escapeSqlValue(entityPojo.getSecCode()) + "'");
			}
			if (1 == levelMap.get("N_VAR_SEC")) {
				paramBuffer.append(" AND a.C_SEC_VAR_CODE = '"
						+ escapeSqlValue(entityPojo.getSecVariety()) + "'");
			}
			if (1 == levelMap.get("N_MKT")) {
				paramBuffer.append(" AND ").append("a.C_MKT_CODE").append(" = '")
						.append(escapeSqlValue(entityPojo.getMarket())).append("'");
			}
			if (1 == levelMap.get("N_CODE_DTA")) {
				paramBuffer.append(" AND ").append("a.C_DTA_CODE").append(
						" = '").append(escapeSqlValue(entityPojo.getTradeAttribute())).append(
						"'");
			}
		} catch (Exception e) {
			logger.log(e.getMessage());
		}
		return paramBuffer.toString();
	}

	// 转义拼接进 SQL 字面量中的单引号
	private static String escapeSqlValue(String value) {
		// Doubles each quote, so O'B becomes O''B. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 卖出保证金品种异常判断
	 * 
	 * @param entityPojos
	 * @return
	 * @throws Exception
	 */
	public List<Object> isMybjErrorOper(List<SecTradeEntity> entityPojos)
			throws Exception {
		// Adds one Boolean per entity. Unlike the pc methods, it keeps going after an oversold
		// entity instead of returning null.
		List<Object> resultObjectList = new ArrayList<>();
		double tempBl = 0.0;
		double preWorkDateMybjYe = 0.0;
		double currDateMybj = 0.0;
		boolean isMybjError = false;
		Date preWorkDate = null;

		LogInfoBuilder logInfoBuilder = null;
		InfoPlaceHolder placeHolder = new InfoPlaceHolder();
		// Shared by every error log written in this call.
		List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<>();

		for (SecTradeEntity entityPojo : entityPojos) {
			// 获取工作日历取前一工作日
			preWorkDate = HolidaysAide.getWorkDay(accDate, -1, entityPojo
					.getMarket());
			// 业务表计算前一工作日名义本金余额
			preWorkDateMybjYe = mybjYe(entityPojo, preWorkDate);
			// 获取当前数据日期发生的名义本金
			currDateMybj = entityPojo.getJysl();
			// 判断名义本金是否存在卖出大于买入
			tempBl = YssD.sub(preWorkDateMybjYe, currDateMybj);
			isMybjError = false;
			if (tempBl < 0) {
				// 卖出保证金大于现有名义本金-->出现错误提示
				placeHolder = new InfoPlaceHolder();
				placeHolder.setSecCode(entityPojo.getSecCode());
				logInfoBuilder = new LogInfoBuilder();
				logInfoBuilder.buildCommonInfo(CommInfoType.MYBJJQ_ERROR,
						placeHolder);
				// Records the MYBJJQ_ERROR message through detailLog.
				detailLog.createErrorInfoTableLog(logInfoBuilder, operation);
				// isMybjError is reset for each entity, so it reflects only the current one.
				isMybjError = true;
			}
			resultObjectList.add(isMybjError);
		}
		return resultObjectList;
	}

}
