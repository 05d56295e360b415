package com.brabelor.fina.mgr.process.dao;

import com.brabelor.bundle.activator.UcoActivator;
import com.brabelor.cache.DaiCache;
import com.brabelor.cache.DvaItemCache;
import com.brabelor.dayf.act.control.AccountDetailLog;
import com.brabelor.fina.mgr.process.pojo.FinaCheck;
import com.brabelor.framework.api.common.co.SysFun;
import com.brabelor.framework.api.common.co.bizlog.BEN_RECORD_DETAIL_FUN;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.dataservice.IFunDataService;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.service.YssServiceFactory;
import com.brabelor.framework.api.util.YssFun;

import executlog.FunEnum;
import executlog.InfoPlaceHolder;
import executlog.LogInfoBuilder;
import executlog.SelfInfoType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProcessDao extends GeneralDao{
/**
 * Flags posted entries (N_CHECK_STATE = 1) whose portfolio-currency amount is exactly 0 within the
 * inclusive date range. Each matching row marks the check as failed and writes one error-log
 * entry.
 */
private FinaCheck checkVchPzIsNullsNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	//判断凭证金额是否为0
	Connection conn = null;
	PreparedStatement pst = null;
	ResultSet rs = null;
	FinaCheck finaCheck = new FinaCheck();
	// These lookups run outside the try block, so a failure here propagates to the caller instead
	// of being folded into the returned FinaCheck.
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		// The join keeps only entries whose currency code equals the portfolio's own currency
		// code. C_DT_CODE is unqualified, so it must stay unique across both tables. Rows of type
		// ZQZH_ZTG are never reported. Ordering by C_IDEN fixes the order of the log entries.
		String sql = "SELECT a.C_PORT_CODE," +
				"a.D_CHK_ACC" +
				",a.N_VCH_NUM" +
				",a.N_FL_NUM" +
				",a.C_DVA_ITEM_CODE" +
				",a.C_DAI_CODE" +
				",a.D_TRADE" +
				" FROM " +
				" T_D_AI_ACT_VAL" +
				" a join t_p_ab_port b" +
				" on a.c_port_code = b.c_port_code and a.c_dc_code = b.c_dc_code" +
				" WHERE a.C_PORT_CODE =?  AND a.D_CHK_ACC BETWEEN ? AND ? AND a.n_port_money = 0  AND a.N_CHECK_STATE = 1  AND C_DT_CODE NOT IN('ZQZH_ZTG') " +
				" ORDER BY a.C_IDEN";
		pst = conn.prepareStatement(sql);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E003,placeHolder,
					UcoActivator.class);
			// These parameters let the log entry reopen the voucher query for this item, check
			// date, portfolio and trade date.
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			// The data id is an empty string because the entry refers to a query through its
			// parameters rather than to a single record.
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			// The cache results are dereferenced directly, so an unknown item or DAI code throws.
			// The catch then ends the loop: entries already logged stay, and later rows are not
			// logged.
			detailLog.createVchCheckErrorTableLog("凭证金额是否为0", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
		}
		return finaCheck;
	} catch (Exception e) {
		// Query and logging errors do not propagate. The message is appended to the result, and
		// the check state keeps whatever value was set before the failure.
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		// Closed in reverse order of opening; each close runs even if an earlier one fails.
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Flags posted entries whose currency differs from the currency of their target subject. A subject
 * only counts if it belongs to an 'AO_LEVEL' plan linked to the same portfolio and in force on the
 * entry's check date. Rows whose C_KM_CODE_T trims to nothing are never compared.
 */
private FinaCheck checkVchKmDiffDCNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	//判断凭证币种与科目币种是否相同
	Connection conn = null;
	PreparedStatement pst = null;
	ResultSet rs = null;
	FinaCheck finaCheck = new FinaCheck();
	StringBuffer buf = new StringBuffer();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		buf.append(" SELECT a.* ");
		buf.append(" FROM T_D_AI_ACT_VAL a ");
		buf.append(" WHERE a.N_CHECK_STATE = 1 ");
		buf.append(" AND a.C_PORT_CODE = ? ");
		buf.append(" AND a.D_CHK_ACC BETWEEN ? AND ? ");
		buf.append(" AND TRIM(a.C_KM_CODE_T) IS NOT NULL ");
		buf.append(" AND EXISTS ");
		buf.append(" (SELECT * ");
		buf.append(" FROM T_F_SC_KM b ");
		buf.append(" WHERE EXISTS (SELECT * ");
		buf.append(" FROM V_E_EXEC_PLAN_RELA c ");
		buf.append(" WHERE a.C_PORT_CODE = c.C_PORT_CODE ");
		buf.append(" AND a.D_CHK_ACC BETWEEN c.D_BEGIN AND c.D_END ");
		buf.append(" AND b.C_PLAN_CODE = c.C_PLAN_CODE ");
		buf.append(" AND c.C_PLAN_TYPE = 'AO_LEVEL') ");
		buf.append(" AND b.C_KM_CODE = a.C_KM_CODE_T ");
		buf.append(" AND b.C_DC_CODE <> a.C_DC_CODE) ");
		pst = conn.prepareStatement(buf.toString());
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
			// The placeholder takes C_KM_CODE, while the comparison in the query uses C_KM_CODE_T.
			placeHolder.setKmCode(rs.getString("C_KM_CODE"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E004,placeHolder,
					UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			detailLog.createVchCheckErrorTableLog("凭证币种与科目币种是否相同", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Flags vouchers whose debit and credit totals in portfolio currency differ. There is one result
 * row per voucher, grouped by number, portfolio, check date and item code.
 */
private FinaCheck checkVchWaysNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		// N_WAY 1 is summed into the _J columns and -1 into the _D columns; any other N_WAY value
		// adds to neither. Only the portfolio-money sums are compared in HAVING, so original-money
		// totals are read but never decide a match. Example: entries of 100 (way 1) and 90 (way
		// -1) give 100 against 90, so the voucher is reported.
		strSql = "SELECT SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_J, SUM(CASE WHEN N_WAY = -1 THEN " +
				"N_PORT_MONEY ELSE 0 END) AS N_PORT_MONEY_D, SUM(CASE WHEN N_WAY = 1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_J, " +
				"SUM(CASE WHEN N_WAY = -1 THEN N_ORIG_MONEY ELSE 0 END) AS N_ORIG_MONEY_D," +
				"N_VCH_NUM, C_PORT_CODE, D_CHK_ACC, C_DVA_ITEM_CODE FROM " +
				"T_D_AI_ACT_VAL" +
				" WHERE N_CHECK_STATE = 1 AND C_PORT_CODE = ?  AND D_CHK_ACC BETWEEN ? AND ? " +
				" GROUP BY N_VCH_NUM, C_PORT_CODE, D_CHK_ACC, C_DVA_ITEM_CODE " +
				" HAVING SUM(CASE WHEN N_WAY = 1 THEN N_PORT_MONEY ELSE 0 END) <> SUM(CASE WHEN N_WAY = -1 THEN N_PORT_MONEY ELSE 0 END)";
		pst = openPreparedStatement(strSql, conn);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			// The debit total goes into the portfolio-money slot and the credit total into the
			// original-money slot of the placeholder.
			placeHolder.setPortMoney(rs.getString("N_PORT_MONEY_J"));
			placeHolder.setOrigMoeny(rs.getString("N_PORT_MONEY_D"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E005,placeHolder,
					UcoActivator.class);
			// The grouped row has no trade date, so only item code, check date and portfolio are
			// passed to the query.
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			// A grouped voucher has no single DAI code, so a blank name is logged.
			detailLog.createVchCheckErrorTableLog("单张凭证借贷平衡", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM")," ",operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
/**
 * Flags posted entries whose stored C_YEAR_MONTH differs from the yyyyMM form of their check date.
 * A check date in month 3, for example, must carry a year-month ending in "03".
 */
private FinaCheck checkVchDateTimesNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	ResultSet rs = null;
	PreparedStatement pst = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		strSql = "SELECT A.N_VCH_NUM, A.N_FL_NUM, A.C_DVA_ITEM_CODE, A.C_DAI_CODE, A.D_CHK_ACC, A.D_TRADE FROM " +
				"T_D_AI_ACT_VAL A" +
				" WHERE C_PORT_CODE = ? AND D_CHK_ACC BETWEEN ? AND ? " +
				" AND C_YEAR_MONTH != " +
				"TO_CHAR(D_CHK_ACC,'yyyyMM')" +
				"  AND N_CHECK_STATE = 1";
		pst = openPreparedStatement(strSql, conn);
		pst.setString(1, cPortCode);
		pst.setDate(2, DbFun.sqlDate(dStartDate));
		pst.setDate(3, DbFun.sqlDate(dEndDate));
		rs = pst.executeQuery();
			while (rs.next()) {
				finaCheck.setCheckState(false);
				LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
				InfoPlaceHolder placeHolder = new InfoPlaceHolder();
				placeHolder.setFlNum(rs.getInt("N_FL_NUM"));
				placeHolder.setFunCodeId(FunEnum.VchQuery);
				logInfoBuilder.buildSelfInfo(SelfInfoType.E006,placeHolder,
						UcoActivator.class);
				HashMap<String, String> queryCons = new HashMap<String, String>();
				queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
				queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
				queryCons.put("C_PORT_CODE",cPortCode);
				queryCons.put("D_TRADE", YssFun.formatDate(rs.getDate("D_TRADE")));
				List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
				BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
				e.setDataId("");
				e.setFunCode(fun.getC_FUN_CODE());
				e.setFunName(fun.getC_FUN_NAME());
				e.setParams(queryCons);
				operation.add(e);
				detailLog.createVchCheckErrorTableLog("凭证分录日期与凭证年月是否匹配", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM"), daiCache.getCacheByKey(rs.getString("C_DAI_CODE")).getC_DAI_NAME(),operation);
			}
			return finaCheck;
		} catch (Exception e) {
			finaCheck.appendDetailMes(e.getMessage());
			return finaCheck;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
	        releaseConnection(conn);
		}
}
/**
 * Flags vouchers that have fewer than two posted entries.
 */
private FinaCheck checkFLNumsNew(String cPortCode,Date dStartDate,Date dEndDate,AccountDetailLog detailLog,DaiCache daiCache,DvaItemCache dvaitemCache)throws Exception{
	String strSql = "";
	PreparedStatement pst = null;
	ResultSet rs = null;
	Connection conn = null;
	FinaCheck finaCheck = new FinaCheck();
	IFunDataService idata = (IFunDataService)YssServiceFactory
			.getInstance().createService(IFunDataService.class);
	SysFun fun = idata.getDataByCode("VchQuery");
	try {
		conn = loadNewConnection();
		// C_YEAR_MONTH is part of the grouping. Entries of one voucher number that carry different
		// year-months are therefore counted apart, and each part can be flagged on its own.
		strSql = "SELECT COUNT(*) AS N_VCH_CNT,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH,C_PORT_CODE, C_DVA_ITEM_CODE FROM " +
				"T_D_AI_ACT_VAL" +
				" WHERE N_CHECK_STATE = 1 AND D_CHK_ACC BETWEEN ? AND ? " +
				" AND C_PORT_CODE = ? GROUP BY C_PORT_CODE,N_VCH_NUM,D_CHK_ACC,C_YEAR_MONTH, C_DVA_ITEM_CODE HAVING COUNT(*) < 2";
		pst = openPreparedStatement(strSql, conn);
		// Unlike the other checks, the dates are bound first and the portfolio code third,
		// matching the order of the placeholders in this statement.
		pst.setDate(1,YssFun.toSqlDate(dStartDate));
		pst.setDate(2,YssFun.toSqlDate(dEndDate));
		pst.setString(3,cPortCode);
		rs = pst.executeQuery();
		while (rs.next()) {
			finaCheck.setCheckState(false);
			LogInfoBuilder logInfoBuilder = new LogInfoBuilder();
			InfoPlaceHolder placeHolder = new InfoPlaceHolder();
			placeHolder.setVchNum(rs.getInt("N_VCH_NUM"));
			placeHolder.setFunCodeId(FunEnum.VchQuery);
			logInfoBuilder.buildSelfInfo(SelfInfoType.E007,
					placeHolder, UcoActivator.class);
			HashMap<String, String> queryCons = new HashMap<String, String>();
			queryCons.put("C_DVA_ITEM_CODE", rs.getString("C_DVA_ITEM_CODE"));
			queryCons.put("D_CHK_ACC", YssFun.formatDate(rs.getDate("D_CHK_ACC")));
			queryCons.put("C_PORT_CODE",cPortCode);
			List<BEN_RECORD_DETAIL_FUN> operation = new ArrayList<BEN_RECORD_DETAIL_FUN>();
			BEN_RECORD_DETAIL_FUN e = new BEN_RECORD_DETAIL_FUN();
			e.setDataId("");
			e.setFunCode(fun.getC_FUN_CODE());
			e.setFunName(fun.getC_FUN_NAME());
			e.setParams(queryCons);
			operation.add(e);
			// A blank DAI name is logged here too, since the grouped row carries no DAI code.
			detailLog.createVchCheckErrorTableLog("凭证分录数量是否大于1条", logInfoBuilder,dvaitemCache.getCacheByKey(rs.getString("C_DVA_ITEM_CODE")).getC_DVA_ITEM_NAME(),rs.getInt("N_VCH_NUM")," ",operation);
		}
		return finaCheck;
	} catch (Exception e) {
		finaCheck.appendDetailMes(e.getMessage());
		return finaCheck;
	} finally {
		closeResultSetFinal(rs);
		closeStatementFinal(pst);
        releaseConnection(conn);
	}
}
}
