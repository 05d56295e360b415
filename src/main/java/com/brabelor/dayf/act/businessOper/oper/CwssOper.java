/*
 * Loads checked rows of T_D_AC_TRADE_SALE whose trade type is CWSS for the current port and
 * accounting date, and returns them as SecTradeEntity lists. Each public method picks a different
 * slice by sub-type, detail code, invest class, security variety, pricing mode, C_IDEN_SUB or date
 * column. Every query runs through the private queryTradePojos, which binds the parameters and
 * maps rows with SecTradeMapper. All but the two getSgSq methods then attach fees from
 * T_D_AC_TRADE_SALE_FEE. The business code on businessElement steers several filters, and
 * actParams summary parameters steer the settlement flags. Non-JYL confirmation rows are handed,
 * with the shared connection and parameters, to an LcjyTradeOper for attached processing and
 * updateYzj, and the getShQr and getShDz results finish by tagging each entity's KeyWordBean with
 * exactly one of four settlement flags.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import com.brabelor.dayf.act.cfg.cfgBean.BusinessCodes;
import com.brabelor.dayf.act.consts.AccountItems;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TradeFeeUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pub.func.fi.adm.AdmFactRate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on port, accDate, businessElement, actParams, logger and getDbConn() from AbEntityOper.
 * Each query prepares its statement on getDbConn(), so a connection has to be available before any
 * of these methods is called.
 */
public class CwssOper extends AbEntityOper {
	
	/**
	 * Passes port and accounting date to the base class. Every query here binds these two values
	 * as its last two parameters, port first and then accDate.
	 */
	public CwssOper(String port, Date accDate) {
		super(port, accDate);
	}

	/**
	 * Instance field initializers run after super(port, accDate) returns, so this helper is built
	 * with whatever port and accDate the superclass constructor stored. Its connection, actParams
	 * and, in one method, businessElement are copied in later, just before each use.
	 */
	private LcjyTradeOper lcjyTradeOper = new LcjyTradeOper(port, accDate);
	
	/**
	 * 申购申请日不等于申购结算日
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getSgSqWhenSqrUnEqualSqjsr() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		// The LEFT JOIN keeps trade rows whose security has no checked base record; for those rows
		// the variety and market code come back null.
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE ");
		sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		// The business code name picks the filter. CWSS_KSGSQ keeps only CWSS_KSSG rows with
		// detail CWSS_KSGSQ, and any other code keeps CWSS_SG or CWSS_RG rows with detail
		// CWSS_SGSQ or CWSS_RGSQ. The OR pairs are wrapped in parentheses so they do not escape
		// the surrounding AND chain.
		if("CWSS_KSGSQ".equals(businessElement.getBusinessCode().name())){
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSSG));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSGSQ));
		}else{
			sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
			sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
			sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGSQ));
			sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGSQ)).append(")");
		}
		// D_TRADE != D_SETT_DUE keeps only rows whose settle due date differs from the trade date,
		// which is the complement of getSgSqWhenSqrEqualSqjsr.
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
		Object[] sqlParams = new Object[]{port, accDate};
		// Uses the plain query rather than queryTradePojosWithFee, so these entities carry no
		// attached fee data.
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 申购申请日等于申购结算日
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getSgSqWhenSqrEqualSqjsr() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,A.C_DT_CODE,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		// Same business-code switch as getSgSqWhenSqrUnEqualSqjsr, so the two methods read the
		// same sub-types and detail codes.
		if("CWSS_KSGSQ".equals(businessElement.getBusinessCode().name())){
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSSG));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSGSQ));
		}else{
			sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
			sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
			sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGSQ));
			sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGSQ)).append(")");
		}
		// D_TRADE = D_SETT_DUE keeps same-day rows, so together with the previous method each
		// matching row lands in exactly one of the two lists. A row with a null settle due date
		// matches neither, because SQL comparisons with null are never true.
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
		Object[] sqlParams = new Object[]{port, accDate};
		// As in the other getSgSq method, no fees are attached.
		tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 申购确认
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getSgQrJyl() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		// There is no business-code switch here: both CWSS_SG and CWSS_RG sub-types with
		// confirmation details CWSS_SGQR or CWSS_RGQR are read, limited to invest class JYL.
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
		sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
		sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGQR));
		sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGQR)).append(")");
		sqlBuffer.append(" AND A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.JYL));
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? /** AND A.D_TRADE != A.D_SETT_DUE */ AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB <> '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		// Fees are attached after mapping, onto the same entity list that is returned.
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 申购确认
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getSgQrJylNoSQ() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
		sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
		sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGQR));
		sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGQR)).append(")");
		sqlBuffer.append(" AND A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.JYL));
		// Mirror of getSgQrJyl except for C_IDEN_SUB = '[root]'; the rest of the query is the
		// same.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? /** AND A.D_TRADE != A.D_SETT_DUE */ AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB = '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 申购确认
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> getSgQrKgcslOrCydql() throws Exception{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,");
		// C_DV_PI_MOD is selected from the joined security base here, unlike the JYL confirmation
		// queries.
		sqlBuffer.append(" B.C_DV_PI_MOD ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_PI_MOD FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
		sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
		sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGQR));
		sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGQR)).append(")");
		// Takes the three non-JYL invest classes KGCSL, CYDQL and YSDKL in one query.
		sqlBuffer.append(" AND (A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.KGCSL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.YSDKL)).append(")");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? /** AND A.D_TRADE != A.D_SETT_DUE */ AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB <> '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		// Copies connection, actParams and businessElement into lcjyTradeOper before delegating,
		// since that helper was built with only port and date.
		lcjyTradeOper.setDbConn(getDbConn());
		lcjyTradeOper.actParams = this.actParams;
		lcjyTradeOper.businessElement = this.businessElement;
		// The delete runs only when rows were found and the business code is JJJY_BUY, JJJY_SG,
		// JJJY_RG or CWSS_QR. It removes the CYDQL fact rates for ZQTZ_CB on this port and date,
		// and it runs before the attached process below.
		if(tradePojos.size()>0 && (businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_BUY.name())
				||businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_SG.name())
				||businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_RG.name())
				||businessElement.getBusinessCode().name().equals(BusinessCodes.CWSS_QR.name()))){
			AdmFactRate.deleteFactRate(getDbConn(),this.port,this.accDate,TradeMarksConsts.CYDQL,AccountItems.ZQTZ_CB.name());
		}
		// Passes the constant KGCSL and the business code name. updateYzj then runs on the same
		// list afterwards, so the attached process always comes first.
		lcjyTradeOper.kgcsOrCydqAttachedProcess(tradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
		lcjyTradeOper.updateYzj(tradePojos);
		// Returns the same entity list that lcjyTradeOper processed.
		return tradePojos;
	}
	

	/**
	 * 申购确认
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> getSgQrKgcslOrCydqlNoSQ() throws Exception{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
		sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
		sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGQR));
		sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGQR)).append(")");
		sqlBuffer.append(" AND (A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.KGCSL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.YSDKL)).append(")");
		// Same query as getSgQrKgcslOrCydql but for C_IDEN_SUB = '[root]' rows, and C_DV_PI_MOD is
		// not selected.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? /** AND A.D_TRADE != A.D_SETT_DUE */ AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB = '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		
		// Only the connection and actParams are copied here; lcjyTradeOper.businessElement is left
		// as it was.
		lcjyTradeOper.setDbConn(getDbConn());
		lcjyTradeOper.actParams = this.actParams;
		// Unlike getSgQrKgcslOrCydql, this check has no row-count guard and leaves out CWSS_QR.
		// For the three JJJY codes the rates are deleted even when the query found nothing.
		if(businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_BUY.name())
				||businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_SG.name())
				||businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_RG.name())){
			AdmFactRate.deleteFactRate(getDbConn(),this.port,this.accDate,TradeMarksConsts.CYDQL,AccountItems.ZQTZ_CB.name());
		}
		lcjyTradeOper.kgcsOrCydqAttachedProcess(tradePojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
		lcjyTradeOper.updateYzj(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 申购付款（按结算日）
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getSqFk() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DT_CODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND (A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SG));
		sqlBuffer.append(" OR A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RG)).append(")");
		sqlBuffer.append(" AND (A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SGQR));
		sqlBuffer.append(" OR A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_RGQR)).append(")");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ?  /** AND A.D_TRADE != A.D_SETT_DUE */ AND A.N_CHECK_STATE = 1");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 快速申购 
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getKsqr() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// C_DT_CODE and C_DV_TYPE_SUB are not in this select list, although the WHERE clause
		// filters on them.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSSG));
		sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSGQR));
		// Filters by settle due date and excludes '[root]' rows; getKsqrNoSQ takes the '[root]'
		// ones with the same filters.
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB <> '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 快速申购 
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getKsqrNoSQ() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSSG));
		sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSGQR));
		// Only C_IDEN_SUB = '[root]' differs from getKsqr.
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1 and A.C_IDEN_SUB = '[root]'");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 赎回确认，非货币基金
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getShQrJylWhenIsNotHbjj() throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,SEC.c_dv_pi_mod as C_DV_PI_MOD");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_pi_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		// This is an inner JOIN on SEC's variety code. A trade whose security has no checked base
		// row has null SEC columns and is dropped here, even though SEC itself is left-joined.
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		// CWSS_SHQR selects CWSS_SH rows with detail CWSS_SHQR. Any other business code selects
		// CWSS_KS rows with detail CWSS_KSQR.
		if("CWSS_SHQR".equals(businessElement.getBusinessCode().name())){
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHQR));
		}else{
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KS));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSQR));
		}
		sqlBuffer.append(" AND A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.JYL));
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_CHECK_STATE = 1");
		// Keeps varieties whose C_DA_CODE has no 'HB' substring, plus the single code
		// 'JJ_KFS_HBX_JY'. getShQrWhenIsHbjj takes the other side of this test.
		sqlBuffer.append(" AND (B.C_DA_CODE NOT like '%HB%' or B.C_DA_CODE = 'JJ_KFS_HBX_JY')");
		// Excludes the FIXED, FLOAT and MGAINS pricing modes. A null c_dv_pi_mod makes these SQL
		// comparisons unknown, so such rows are dropped too. FIXED and FLOAT rows are read by
		// getShQrWhenIsGdsy instead.
		sqlBuffer.append(" AND SEC.c_dv_pi_mod !='FIXED' AND SEC.c_dv_pi_mod !='FLOAT'");
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <>'MGAINS'");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		// Tags each entity with its settlement flags before returning.
		initCWSS_SHQRCondition(tradePojos);
		return tradePojos;
	}

	/**
	 * 赎回确认，非货币基金
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getShQrKgcslOrCydqlWhenIsNotHbjj() throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,SEC.c_dv_pi_mod as C_DV_PI_MOD");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_pi_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		if("CWSS_SHQR".equals(businessElement.getBusinessCode().name())){
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHQR));
		}else{
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KS));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSQR));
		}
		// Same filters as getShQrJylWhenIsNotHbjj but for the KGCSL, CYDQL and YSDKL classes.
		// Unlike the subscription confirmation, no lcjyTradeOper step follows.
		sqlBuffer.append(" AND (A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.KGCSL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CYDQL));
		sqlBuffer.append(" OR A.C_DV_INVEST_CLS = ").append(SqlWrapper.quoteStr(TradeMarksConsts.YSDKL)).append(")");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_CHECK_STATE = 1");
		sqlBuffer.append(" AND (B.C_DA_CODE NOT like '%HB%' or B.C_DA_CODE = 'JJ_KFS_HBX_JY')");
		sqlBuffer.append(" AND SEC.c_dv_pi_mod !='FIXED' AND SEC.c_dv_pi_mod !='FLOAT'");
		sqlBuffer.append(" AND SEC.c_dv_PI_mod <>'MGAINS'");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		// Flags are set the same way as for the JYL redemption rows.
		initCWSS_SHQRCondition(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 赎回确认，货币基金
	 * @return
	 * @throws SQLException
	 */
	public List<SecTradeEntity> getShQrWhenIsHbjj() throws SQLException {
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,SEC.c_dv_pi_mod as C_DV_PI_MOD");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_pi_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		if("CWSS_SHQR".equals(businessElement.getBusinessCode().name())){
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHQR));
		}else{
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KS));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSQR));
		}
		// There is no invest class filter, so rows of every class are returned.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_CHECK_STATE = 1");
		// A row qualifies if its C_DA_CODE contains 'HB' and is not 'JJ_KFS_HBX_JY', or if its
		// pricing mode is MGAINS whatever its variety. For example, a variety whose code contains
		// 'HB' with mode FLOAT is read here and not by getShQrJylWhenIsNotHbjj. A non-HB variety
		// with mode MGAINS is also read here, while both WhenIsNotHbjj queries exclude it.
		sqlBuffer.append(" AND ((B.C_DA_CODE like '%HB%' AND B.C_DA_CODE <> 'JJ_KFS_HBX_JY') or SEC.c_dv_PI_mod ='MGAINS' )");
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		initCWSS_SHQRCondition(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 当赎回的品种是固定收益类时，先处理投资类别为交易类的赎回、处理完成后在处理投资类别为持有至到期和可供出售的赎回确认
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<SecTradeEntity> getShQrWhenIsGdsy() throws Exception {
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE, SEC.C_SEC_VAR_CODE, A.C_DC_CODE, SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" ,SEC.c_dv_pi_mod as C_DV_PI_MOD");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_pi_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
		sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
		sqlBuffer.append(" JOIN (SELECT C_SEC_VAR_CODE, C_DA_CODE FROM V_S_DA_SEC_VAR) B ON  SEC.C_SEC_VAR_CODE = B.C_SEC_VAR_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		if ("CWSS_SHQR".equals(businessElement.getBusinessCode().name())) {
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHQR));
		} else {
			sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KS));
			sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSQR));
		}
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.N_CHECK_STATE = 1");
		// This variety test uses LIKE '%HBX_JY%' rather than the exact code used by the non-money
		// queries. In LIKE the underscore matches any single character.
		sqlBuffer.append(" AND (B.C_DA_CODE NOT like '%HB%' or B.C_DA_CODE like '%HBX_JY%')");
		// Only FIXED or FLOAT pricing modes are read. All invest classes come from this one query
		// and are split afterwards.
		sqlBuffer.append(" AND (SEC.c_dv_pi_mod ='FIXED' OR SEC.c_dv_pi_mod ='FLOAT')");
		
		Object[] sqlParams = new Object[] { port, accDate };
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		// tdPojos receives clones of the JYL rows, and fshmPojos receives clones of every other
		// class.
		List<SecTradeEntity> tdPojos = new ArrayList<SecTradeEntity>();
		List<SecTradeEntity> fshmPojos = new ArrayList<SecTradeEntity>();
		for (SecTradeEntity pojo : tradePojos) {
			if(pojo.getInvestClass().equals(TradeMarksConsts.JYL)){
				tdPojos.add((SecTradeEntity) pojo.clone());
			}else{
				fshmPojos.add((SecTradeEntity) pojo.clone());
			}
		}
		// When non-JYL rows exist, only the clones in fshmPojos go through lcjyTradeOper, and the
		// returned list is rebuilt from clones with all JYL rows first and the processed ones
		// after. With no non-JYL rows the clones are discarded and the originally mapped entities
		// are returned.
		if (fshmPojos.size() > 0) {
			// Connection and actParams are handed over; businessElement is not.
			lcjyTradeOper.setDbConn(getDbConn());
			lcjyTradeOper.actParams = this.actParams;
			// Deletion is limited to the three JJJY codes; CWSS_QR is not in this list.
			if (businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_BUY.name()) || businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_SG.name()) || businessElement.getBusinessCode().name().equals(BusinessCodes.JJJY_RG.name())) {
				AdmFactRate.deleteFactRate(getDbConn(), this.port, this.accDate, TradeMarksConsts.CYDQL, AccountItems.ZQTZ_CB.name());
			}
			lcjyTradeOper.kgcsOrCydqAttachedProcess(fshmPojos, TradeMarksConsts.KGCSL, businessElement.getBusinessCode().name());
			lcjyTradeOper.updateYzj(fshmPojos);
			// clear and addAll replace the contents of the same list object rather than creating a
			// new list.
			tradePojos.clear();
			tradePojos.addAll(tdPojos);
			tradePojos.addAll(fshmPojos);
		}
		// Flags are set on whichever entities ended up in the list, clones or originals.
		initCWSS_SHQRCondition(tradePojos);
		return tradePojos;
	}
	
	/**
	 * 赎回到账
	 * @return
	 * @throws Exception
	 */
    public List<SecTradeEntity> getShDz() throws Exception {
        List<SecTradeEntity> tradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,A.C_DV_INVEST_CLS,");
        sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" ,SEC.c_dv_pi_mod as C_DV_PI_MOD");
        sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,c_dv_pi_mod FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        // There is no join to V_S_DA_SEC_VAR and no pricing-mode test here, so every variety is
        // included.
        sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
        if ("CWSS_SHQR".equals(businessElement.getBusinessCode().name())) {
            // 参数为"0"时按赎回确认数据取到账数据，否则取赎回到账数据
            if ("0".equals(actParams.getActSummaryParams().get("AO_JJTZ_GG_SHCF"))) {
                sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHQR));
            } else {
                sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SH));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_SHDZ));
            }
        } else {
            // Codes other than CWSS_SHQR select the same CWSS_KS / CWSS_KSQR rows as the
            // confirmation queries, but by settle due date.
            sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KS));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_KSQR));
        }
        // Rows are selected by settle due date. Rows with zero due settle money are skipped, and a
        // null amount also fails <> 0.
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ?  AND A.N_CHECK_STATE = 1");
        sqlBuffer.append(" AND A.N_SETT_MONEY_DUE <> 0 ");
        // When AO_QT_DRJSGZ is "0", rows whose D_TRADE equals D_SETT_FACT are left out, and rows
        // with null D_SETT_FACT also fall out under SQL comparison rules. This reads the
        // actSummaryParams field directly, while the branch above goes through
        // getActSummaryParams().
        if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
            sqlBuffer.append(" AND  A.D_TRADE <> A.D_SETT_FACT  ");
        }
        Object[] sqlParams = new Object[] { port, accDate };
        tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
        // Uses the arrival variant of the flag setter, whose rules match initCWSS_SHQRCondition.
        initCWSS_SHDZCondition(tradePojos);
        return tradePojos;
    }
    
    /**
     * Runs sql on the shared connection with paramsList bound in array order, and maps every row
     * through a new SecTradeMapper. The mapper is set up with port, accDate, the account type name
     * and the business code name.
     */
    private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			pst = getDbConn().prepareStatement(sql);
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate, businessElement.getAccountType().name(), businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
		}catch(SQLException e){
			logger.log("核算场外申赎业务处理类：查询场外申赎交易数据并封装实体对象出错" , e);
			throw e;
		}finally{
			// Closes the result set and statement in finally on both paths; the connection is not
			// passed in and stays with the caller.
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}
	
	/**
	 * Maps the rows first. TradeFeeUtil.queryAttachedFee then loads fees from
	 * T_D_AC_TRADE_SALE_FEE onto that same entity list, which is returned.
	 */
	private List<SecTradeEntity> queryTradePojosWithFee(String sql, Object[] paramsList) throws SQLException{
		List<SecTradeEntity> tradePojos = this.queryTradePojos(sql, paramsList);
		TradeFeeUtil.queryAttachedFee(getDbConn(), tradePojos, "T_D_AC_TRADE_SALE_FEE");
		return tradePojos;
	}
	
	/**
	 * 抽取确认日的交易
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> extractionConfirmDateTrades () throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		// CWSS_TQ is used for both the sub-type and the detail code. This method filters by trade
		// date, and extractionDueDateTrades filters by settle due date.
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_TQ));
		sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_TQ));
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 抽取结算日的交易
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> extractionDueDateTrades () throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.C_DV_TYPE_SUB,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_TQ));
		sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS_TQ));
		// The only difference from extractionConfirmDateTrades is D_SETT_DUE in place of D_TRADE.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1");
		Object[] sqlParams = new Object[]{port, accDate};
		tradePojos = queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 基金场外申购赎回相关的导入的数据集合
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryTradePojos() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		// The sub-type and the detail code are both bound to the business code name, so a row is
		// returned only when both columns equal that name.
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
		// Ordered by C_DIS_CODE; the date-splitting helpers below keep that order.
		sqlBuffer.append(" ORDER BY A.C_DIS_CODE ASC ");
		// Four parameters in placeholder order: sub-type, detail code, port, accounting date.
		Object[] sqlParams = new Object[]{businessElement.getBusinessCode().name(),businessElement.getBusinessCode().name(), port, accDate};
		tradePojos = this.queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * 基金场外申购赎回相关的导入的数据集合 结算日等于成交日的数据
	 * 
	 * @return
	 * @throws Exception 
	 */
	public List<SecTradeEntity> cjrqEqualJsrq () throws Exception{
		// Runs the query again on every call. cjrqUnEqualJsrq runs it again too, so calling both
		// issues two queries.
		List<SecTradeEntity> queryTradePojos = this.queryTradePojos();
		List<SecTradeEntity> cjrqEqualJsrqPojos = new ArrayList<SecTradeEntity>();
		for(SecTradeEntity secTradeEntity: queryTradePojos){
			// Both dates are formatted to yyyy-MM-dd and compared as strings, so only the calendar
			// day counts. A trade time in the morning and a settle due time in the afternoon of
			// the same day compare equal.
			String dueSettleDate = YssFun.formatDate(secTradeEntity.getDueSettleDate(), "yyyy-MM-dd");
			String tradeDate = YssFun.formatDate(secTradeEntity.getTradeDate(), "yyyy-MM-dd");
			if (dueSettleDate.equals(tradeDate)){
				cjrqEqualJsrqPojos.add(secTradeEntity);
			}
		}
		return cjrqEqualJsrqPojos;
	}
	
	/**
	 * 基金场外申购赎回相关的导入的数据集合 结算日不等于成交日的数据
	 * 
	 * @return
	 * @throws Exception 
	 */
	public List<SecTradeEntity> cjrqUnEqualJsrq () throws Exception{
		// Same query and day-level comparison as cjrqEqualJsrq, keeping the opposite rows, so the
		// two results together cover every queried row.
		List<SecTradeEntity> queryTradePojos = this.queryTradePojos();
		List<SecTradeEntity> cjrqEqualJsrqPojos = new ArrayList<SecTradeEntity>();
		for(SecTradeEntity secTradeEntity: queryTradePojos){
			String dueSettleDate = YssFun.formatDate(secTradeEntity.getDueSettleDate(), "yyyy-MM-dd");
			String tradeDate = YssFun.formatDate(secTradeEntity.getTradeDate(), "yyyy-MM-dd");
			if (!dueSettleDate.equals(tradeDate)){
				cjrqEqualJsrqPojos.add(secTradeEntity);
			}
		}
		return cjrqEqualJsrqPojos;
	}

	/**
	 * 基金场外申购赎回相关的导入的数据集合，按结算日查询
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public List<SecTradeEntity> queryTradePojosBySettDue() throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Also selects C_TD_CHAN_CODE, unlike queryTradePojos(). There is no ORDER BY, so row
		// order is whatever the database returns.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DV_ISSUE_MODE,A.C_DTA_CODE,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,A.C_DV_INVEST_CLS,A.C_TD_CHAN_CODE,");
		sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.N_INCOME,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
		sqlBuffer.append(" FROM T_D_AC_TRADE_SALE A ");
		sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B");
		sqlBuffer.append("     ON A.C_SEC_CODE = B.C_SEC_CODE");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.CWSS));
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND A.C_PORT_CODE　= ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1");
		// The business code name is bound twice, as in queryTradePojos(), followed by port and
		// accounting date.
		Object[] sqlParams = new Object[]{businessElement.getBusinessCode().name(),businessElement.getBusinessCode().name(), port, accDate};
		tradePojos = this.queryTradePojosWithFee(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	/**
	 * 按结算日查询的数据集合中结算日不等于成交日的数据
	 * 
	 * @return
	 * @throws Exception 
	 */
	public List<SecTradeEntity> jsrqUnEqualCjrq () throws Exception{
		// The SQL already fixes D_SETT_DUE to accDate, so the kept rows are those settling on the
		// accounting date whose trade day differs.
		List<SecTradeEntity> queryTradePojos = this.queryTradePojosBySettDue();
		List<SecTradeEntity> cjrqEqualJsrqPojos = new ArrayList<SecTradeEntity>();
		for(SecTradeEntity secTradeEntity: queryTradePojos){
			String dueSettleDate = YssFun.formatDate(secTradeEntity.getDueSettleDate(), "yyyy-MM-dd");
			String tradeDate = YssFun.formatDate(secTradeEntity.getTradeDate(), "yyyy-MM-dd");
			if (!dueSettleDate.equals(tradeDate))
				cjrqEqualJsrqPojos.add(secTradeEntity);
		}
		return cjrqEqualJsrqPojos;
	}

	
	/**
	 * 初始化场外申赎，赎回确认处理特殊条件
	 * 
	 * @param tradePojos 
	 */
	public void initCWSS_SHQRCondition(List<SecTradeEntity> tradePojos) {
		// Null or empty lists are left untouched, and nothing is read from actParams.
		if(tradePojos==null || tradePojos.isEmpty()){
			return;
		}
		// Both parameters are read once for the whole list. A null value leads to the default
		// branch below.
		String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
		String AO_JJ_CWSS_SHHSX = actParams.actSummaryParams.get("AO_JJ_CWSS_SHHSX");
		KeyWordBean keyWord;
		for (SecTradeEntity entityPojo : tradePojos) {
			Date tradeDate=entityPojo.getTradeDate();
			Date dueSettleDate=entityPojo.getDueSettleDate();
			keyWord = null;
			// An existing KeyWordBean is reused, so this method adds to it rather than replacing
			// it; only a missing bean is created and attached.
			if(entityPojo.getActKeyWords()==null){
				keyWord=new KeyWordBean();
				entityPojo.setActKeyWords(keyWord);
			}else{
				keyWord=entityPojo.getActKeyWords();
			}
			// Exactly one of the four flags ends up true for each entity: each branch sets at most
			// one, and the fallback below covers the rest.
			boolean isZQQSK_SQK=false;
			boolean isHBZJ=false;
			boolean isYSK_QTK=false;
			boolean isYFK_QTK=false;
			// dateDiff is evaluated up to three times with the same arguments. A zero result takes
			// the same-day branch.
			if(YssFun.dateDiff(tradeDate,dueSettleDate)==0){
				// On the same-day branch, a missing AO_QT_DRJSGZ or one equal to
				// VocabularyConsts.ZHEN selects the settlement flag; any other value selects
				// isHBZJ.
				if(AO_QT_DRJSGZ==null||VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)){
					//赎回清算款
					isZQQSK_SQK=true;
				}else{
					isHBZJ=true;
				}
			}else if(YssFun.dateDiff(tradeDate,dueSettleDate)>0){
				// On a positive difference, a missing AO_JJ_CWSS_SHHSX or JJ_CWQSK_QRR sets
				// isZQQSK_SQK, and JJ_CWQSK_QTYSK sets isYSK_QTK. Any other value sets nothing
				// here.
				if(AO_JJ_CWSS_SHHSX==null||"JJ_CWQSK_QRR".equals(AO_JJ_CWSS_SHHSX)){
					//证券清算款；
					isZQQSK_SQK=true;
				}else if("JJ_CWQSK_QTYSK".equals(AO_JJ_CWSS_SHHSX)){
					//其他应收款
					isYSK_QTK=true;
				}
			}else if(YssFun.dateDiff(tradeDate,dueSettleDate)<0){
				//其他应付款
				isYFK_QTK=true;
			}
			// 均未命中时默认按清算款处理
			if(!isZQQSK_SQK&&!isHBZJ&&!isYSK_QTK&&!isYFK_QTK){
				// For example, a positive difference with AO_JJ_CWSS_SHHSX set to some third value
				// leaves all four flags false, so the entity falls back to isZQQSK_SQK = true. A
				// negative difference sets isYFK_QTK and never reaches this fallback.
				isZQQSK_SQK=true;
			}
			// All four keys are written for every entity, false ones included, so later steps see
			// an explicit value for each flag.
			keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
			keyWord.putKeyWord("isHBZJ", isHBZJ);
			keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
			keyWord.putKeyWord("isYFK_QTK", isYFK_QTK);
		}
	}
	
	/**
	 * 初始化场外申赎，赎回到帐处理特殊条件
	 * 
	 * @param tradePojos 
	 */
	public void initCWSS_SHDZCondition(List<SecTradeEntity> tradePojos) {
		// Applies the same rules as initCWSS_SHQRCondition, step for step, to the arrival rows
		// from getShDz. Changing one method leaves the other as it is.
		if(tradePojos==null || tradePojos.isEmpty()){
			return;
		}
		// Both parameters are read once per call; null values take the default branches.
		String AO_QT_DRJSGZ = actParams.actSummaryParams.get("AO_QT_DRJSGZ");
		String AO_JJ_CWSS_SHHSX = actParams.actSummaryParams.get("AO_JJ_CWSS_SHHSX");
		KeyWordBean keyWord;
		for (SecTradeEntity entityPojo : tradePojos) {
			Date tradeDate=entityPojo.getTradeDate();
			Date dueSettleDate=entityPojo.getDueSettleDate();
			keyWord = null;
			// Reuses an entity's existing KeyWordBean and creates one only when none is attached.
			if(entityPojo.getActKeyWords()==null){
				keyWord=new KeyWordBean();
				entityPojo.setActKeyWords(keyWord);
			}else{
				keyWord=entityPojo.getActKeyWords();
			}
			boolean isZQQSK_SQK=false;
			boolean isHBZJ=false;
			boolean isYSK_QTK=false;
			boolean isYFK_QTK=false;
			// Same-day rows use AO_QT_DRJSGZ: missing or VocabularyConsts.ZHEN selects
			// isZQQSK_SQK, and any other value selects isHBZJ.
			if(YssFun.dateDiff(tradeDate,dueSettleDate)==0){
				if(AO_QT_DRJSGZ==null||VocabularyConsts.ZHEN.equals(AO_QT_DRJSGZ)){
					//赎回清算款
					isZQQSK_SQK=true;
				}else{
					isHBZJ=true;
				}
			}else if(YssFun.dateDiff(tradeDate,dueSettleDate)>0){
				// A positive difference uses AO_JJ_CWSS_SHHSX; unmatched values leave every flag
				// false until the fallback.
				if(AO_JJ_CWSS_SHHSX==null||"JJ_CWQSK_QRR".equals(AO_JJ_CWSS_SHHSX)){
					//证券清算款；
					isZQQSK_SQK=true;
				}else if("JJ_CWQSK_QTYSK".equals(AO_JJ_CWSS_SHHSX)){
					//其他应收款
					isYSK_QTK=true;
				}
			}else if(YssFun.dateDiff(tradeDate,dueSettleDate)<0){
				//其他应付款
				isYFK_QTK=true;
			}
			// 均未命中时默认按清算款处理
			if(!isZQQSK_SQK&&!isHBZJ&&!isYSK_QTK&&!isYFK_QTK){
				// Fallback that guarantees one true flag, as in the confirmation variant.
				isZQQSK_SQK=true;
			}
			// The same four keys are written as in initCWSS_SHQRCondition, so downstream steps
			// read both kinds of rows the same way.
			keyWord.putKeyWord("isZQQSK_SQK", isZQQSK_SQK);
			keyWord.putKeyWord("isHBZJ", isHBZJ);
			keyWord.putKeyWord("isYSK_QTK", isYSK_QTK);
			keyWord.putKeyWord("isYFK_QTK", isYFK_QTK);
		}
	}
}
