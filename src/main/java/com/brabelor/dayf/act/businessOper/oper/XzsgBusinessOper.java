/*
 * Selects rows of T_D_AC_TRADE_IPO for the portfolio and business date held in the inherited port
 * and accDate fields, and returns them as SecTradeEntity lists. Each public method picks one date
 * case, which depends on how D_TRADE, D_SETT_DUE, the business date and the getday_mkt date
 * compare. The cases are further split by investment class and by the summary parameters
 * AO_ZQ_HS_XZHSXM, AO_XG_JSRCL and AO_QT_DRJSGZ, which are read from actParams. The private
 * overloads build the SQL for the class-specific cases, and every query ends in queryTradePojos,
 * which binds the positional values, runs the statement and maps the result set. The methods share
 * only the inherited state set by the constructor and the database connection, so they can be
 * called in any order and each call queries afresh.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新债申购业务处理类
 */
public class XzsgBusinessOper extends AbEntityOper {

	/**
	 * Hands the portfolio code and business date to the superclass; every query below binds them
	 * as this.port and this.accDate.
	 */
	public XzsgBusinessOper(String port, Date date){
		super(port, date);
	}
	
	
	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKFTJY或XGYW_QTYSK时，
	 * 获取申购日等于业务日期，且申购日不等于申购结算日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrUnEqualSgjsr() throws SQLException{
		// The method runs only when AO_ZQ_HS_XZHSXM is XGYW_ZQKFTJY or XGYW_QTYSK. A missing
		// parameter or any other value falls through to the else branch.
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		if(xzhsxm!=null&&(xzhsxm.equals("XGYW_ZQKFTJY")||xzhsxm.equals("XGYW_QTYSK"))){
		}else{
			// Returns a new empty list rather than null, so callers can iterate the result without
			// a null check when the parameter rules this case out.
			return new ArrayList<SecTradeEntity>();
		}
		
		//AO_XG_JSRCL为1时，排除发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;
		
		//C_CFG_CODE不是INFI_JY_WXZQSG时，C_DV_TYPE_SUB追加_WS后缀
		StringBuffer sqlBuffer = new StringBuffer();
		// A is the trade row and SEC is the checked security base row, joined left, so a trade
		// with no base row still comes back, with null SEC columns. C_TD_TYPE is fixed by quoting
		// the XZSG constant into the text, while C_DT_CODE, the portfolio and the date are ?
		// marks. In the CASE, any other C_CFG_CODE with C_DV_TYPE_SUB 'X' yields 'X_WS'. A null
		// C_CFG_CODE makes the != test unknown, so the ELSE keeps the raw value.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY, (CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		// With AO_XG_JSRCL equal to "1", a row is kept if its issue mode lacks WSS_WX, or if it
		// has WSS_WX and a variety code other than ZQ_KZZ and ZQ_KJHZ. Example: WSS_WX with ZQ_KZZ
		// is dropped, and WSS_WX with any other variety is kept. A WSS_WX row without a base row
		// has a null variety, so NOT IN yields unknown and that row is dropped too.
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		// When the business code name equals XZSG_ZZ, trade A is dropped if a checked XZSG_SG row
		// of the same portfolio points to it through C_IDEN_SUB and has an earlier D_SETT_DUE.
		// Example: A is due on E; a linked row due before E drops A, while a linked row due on E
		// or later leaves A in.
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		// The values follow the order of the ? marks: C_DT_CODE takes the business code name, then
		// comes the portfolio, then D_TRADE takes the business date.
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
		// Returns whatever list the mapper builds from the result set.
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}
	
	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKXG时，
	 * 获取申购日等于业务日期，申购结算日既不等于申购日也不等于申购日次一交易日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrTjyUnEqualSgjsrXz() throws SQLException{
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		// This method and the next four serve only AO_ZQ_HS_XZHSXM equal to XGYW_ZQKXG; otherwise
		// each returns a new empty list.
		if(xzhsxm!=null&&xzhsxm.equals("XGYW_ZQKXG")){
		}else{
			return new ArrayList<SecTradeEntity>();
		}
		
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Unlike the first method, this one selects C_DV_TYPE_SUB as stored, without the _WS
		// suffix. Rows traded on the business date are split by two tests. The first is whether
		// D_TRADE equals D_SETT_DUE. The second is whether the getday_mkt date, computed from the
		// row's market code and trade date with arguments 1 and 'W', equals D_SETT_DUE. This
		// method takes rows whose trade and due dates differ and whose getday_mkt date differs
		// from the due date. A row with a null D_SETT_DUE fails all these comparisons.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE ")
		.append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}

	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKXG时，
	 * 获取申购日次一交易日等于业务日期，申购结算日既不等于申购日也不等于业务日期的申购记录
	 */
	public List<SecTradeEntity> getSgTjyWhenSgrAndSgrTjyUnEqualSgjsrXZ() throws SQLException{
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		if(xzhsxm!=null&&xzhsxm.equals("XGYW_ZQKXG")){
		}else{
			return new ArrayList<SecTradeEntity>();
		}
		
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;

		StringBuffer sqlBuffer = new StringBuffer();
		// Here the business date is matched against the getday_mkt date rather than D_TRADE, so
		// rows traded on an earlier day come back on the day that function yields. Example: a row
		// is traded on D, has getday_mkt date F and is due on E, with E differing from D and F.
		// getSgWhenSgrTjyUnEqualSgjsrXz takes it on D, and this method takes it when the business
		// date is F. If E equals F, it goes to getSgWhenSgrTjyEqualSgjsrXz instead and is skipped
		// here.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') = ? AND A.D_TRADE != A.D_SETT_DUE ")
		.append(" AND A.D_SETT_DUE != ? AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		// The business date fills two marks, after the business code and portfolio: first the
		// getday_mkt comparison, then A.D_SETT_DUE != ?.
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate, this.accDate};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}
	
	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKXG时，
	 * 获取申购日等于业务日期且等于申购结算日，申购日次一交易日不等于申购结算日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrEqualSgjsrXz() throws SQLException{
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		if(xzhsxm!=null&&xzhsxm.equals("XGYW_ZQKXG")){
		}else{
			return new ArrayList<SecTradeEntity>();
		}
		
		//AO_XG_JSRCL为1时，排除发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Picks rows that are traded and due on the business date and whose getday_mkt date is a
		// different day.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE ")
		.append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}
	
	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKXG时，
	 * 获取申购日等于业务日期，申购结算日不等于申购日但等于申购日次一交易日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrTjyEqualSgjsrXz() throws SQLException{
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		if(xzhsxm!=null&&xzhsxm.equals("XGYW_ZQKXG")){
		}else{
			return new ArrayList<SecTradeEntity>();
		}
		
		//AO_XG_JSRCL为1时，排除发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Picks rows traded on the business date and due on a different day that equals the
		// getday_mkt date. Example: traded on D, due on E, getday_mkt date E.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE ")
		.append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}

	/**
	 * 参数AO_ZQ_HS_XZHSXM为XGYW_ZQKXG时，
	 * 获取申购日等于业务日期且等于申购结算日，申购日次一交易日也等于申购结算日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrTjyAndSgrEqualSgjsrXz() throws SQLException{
		String xzhsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XZHSXM");
		if(xzhsxm!=null&&xzhsxm.equals("XGYW_ZQKXG")){
		}else{
			return new ArrayList<SecTradeEntity>();
		}
		
		//AO_XG_JSRCL为1时，排除发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos = null;
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Picks rows traded and due on the business date whose getday_mkt date is also that day.
		// This completes the four-way split of rows traded on D. Due D with getday D comes here.
		// Due D with getday not D goes to getSgWhenSgrEqualSgjsrXz. Due E with getday E goes to
		// getSgWhenSgrTjyEqualSgjsrXz. Due E with getday not E goes to
		// getSgWhenSgrTjyUnEqualSgjsrXz.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
		.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ?")
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE ")
		.append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0");
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
		}
		if (this.businessElement.getBusinessCode().name().equals(TradeMarksConsts.XZSG_ZZ)) {
			sqlBuffer.append(" AND NOT EXISTS (select 1 from T_D_AC_TRADE_IPO  t where t.D_SETT_DUE < a.D_SETT_DUE and t.n_check_state = 1 and t.C_PORT_CODE = a.C_PORT_CODE and t.C_IDEN_SUB = a.C_IDEN and t.C_DT_CODE = 'XZSG_SG')");
		}
		Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		return tradePojos;
	}
	
	/**
	 * 获取申购日等于业务日期且等于申购结算日的申购记录
	 */
	public List<SecTradeEntity> getSgWhenSgrEqualSgjsr() throws SQLException{
		// This method has no AO_ZQ_HS_XZHSXM gate, so it runs whatever that parameter holds.
		// Neither branch adds the XZSG_ZZ exclusion.
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos_temp = null;
		List<SecTradeEntity> tradePojos = null;

		// Only the exact string "0" for AO_QT_DRJSGZ takes this branch; a missing parameter or any
		// other value uses the else branch.
		if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
			StringBuffer sqlBuffer = new StringBuffer();
			// Unlike the XZHSXM-gated queries, this one also selects C_DESC, and C_DV_TYPE_SUB
			// comes as stored.
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_DESC")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN ( SELECT A.C_SEC_CODE,A.D_TRADE ")
			.append("   FROM T_D_AC_TRADE_IPO A ")
			.append("  WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append("    AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append("    AND A.C_PORT_CODE = ? ")
			.append("    AND A.D_TRADE =  ? ")
			.append("    AND A.N_CHECK_STATE = 1 ")
			.append(" ) C ")
			.append(" ON A.C_SEC_CODE = C.C_SEC_CODE and A.D_TRADE != C.D_TRADE")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
			.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ?")
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND A.N_TD_MONEY != 0");
			// The first two values fill the marks inside the joined subquery, which come earlier
			// in the SQL text. The order is therefore portfolio, date, business code, portfolio,
			// date.
			Object[] sqlParams = new Object[]{this.port, this.accDate,this.businessElement.getBusinessCode().name(),this.port, this.accDate};
			tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);

		}else{
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,A.C_DESC")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC")
			.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ?")
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND A.N_TD_MONEY != 0");
			// The AO_XG_JSRCL issue-mode exclusion exists only in this branch, so while
			// AO_QT_DRJSGZ is "0" that parameter does not change this method's result.
			if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
				sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND SEC.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
			}
			Object[] sqlParams = new Object[]{this.businessElement.getBusinessCode().name(),this.port, this.accDate};
			tradePojos = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
		}

		return tradePojos;
	}
	
	/**
	 * 交易类债券确认
	 * 确认日不等于认购日，且确认日等于业务日期
	 */
	public List<SecTradeEntity> getJylQrWhenQrrUnEqualFkr() throws SQLException{
		// Passes JYL as both investment classes, so the two-class overload matches only
		// C_DV_INVEST_CLS equal to JYL.
		return this.getQrWhenQrrUnEqualFkr(TradeMarksConsts.JYL, TradeMarksConsts.JYL);
	}
	
	/**
	 * 交易类债券确认
	 * 确认日等于认购日，且获取对应认购日的确认数据
	 */
	public List<SecTradeEntity> getJylQrWhenQrrEqualFkr() throws SQLException{
		// The same single-class use of the two-class overload. Which join it uses inside depends
		// on AO_QT_DRJSGZ.
		return this.getQrWhenQrrEqualFkr(TradeMarksConsts.JYL, TradeMarksConsts.JYL);
	}
	/**
	 * 交易类债券确认
	 * 确认日等于认购日，且没有对应申购记录的确认数据
	 */
	public List<SecTradeEntity> getJylQrWhenQrrEqualFkrForWx() throws SQLException{
		// Returns QR rows of class JYL that have no linked SQ row. When AO_XG_JSRCL is "1", it
		// adds the linked WSS_WX rows of varieties ZQ_KZZ and ZQ_KJHZ that the linked branch of
		// getJylQrWhenQrrEqualFkr leaves out.
		return this.getQrWhenQrrEqualFkrForWx(TradeMarksConsts.JYL, TradeMarksConsts.JYL);
	}
	
	/**
	 * 交易类债券认购
	 * 认购日不等于确认日，认购日等于业务日期
	 */
	public List<SecTradeEntity> getJylFkWhenQrrUnEqualFkr() throws SQLException{
		// Takes JYL rows on their due date. It is the counterpart of getJylQrWhenQrrUnEqualFkr,
		// which takes the same rows on their trade date.
		return this.getFkWhenQrrUnEqualFkr(TradeMarksConsts.JYL, TradeMarksConsts.JYL);
	}
	
	/**
	 * CYDQL、KGCSL、YSDKL类债券确认
	 * 确认日不等于认购日，且确认日等于业务日期
	 */
	public List<SecTradeEntity> getCydqlAndKgcslQrWhenQrrUnEqualFkr() throws SQLException{
		// Routes the three classes CYDQL, KGCSL and YSDKL to the three-parameter overload.
		return this.getQrWhenQrrUnEqualFkr(TradeMarksConsts.CYDQL, TradeMarksConsts.KGCSL,TradeMarksConsts.YSDKL);
	}
	
	/**
	 * CYDQL、KGCSL、YSDKL类债券确认
	 * 确认日等于认购日，且获取对应认购日的确认数据
	 */
	public List<SecTradeEntity> getCydqlAndKgcslQrWhenQrrEqualFkr() throws SQLException{
		// The three-class counterpart of getJylQrWhenQrrEqualFkr, with the same AO_QT_DRJSGZ
		// branching.
		return this.getQrWhenQrrEqualFkr(TradeMarksConsts.CYDQL, TradeMarksConsts.KGCSL,TradeMarksConsts.YSDKL);
	}
	/**
	 * CYDQL、KGCSL、YSDKL类债券确认
	 * 确认日等于认购日，且没有对应申购记录的确认数据
	 */
	public List<SecTradeEntity> getCydqlAndKgcslQrWhenWx() throws SQLException{
		// The three-class counterpart of getJylQrWhenQrrEqualFkrForWx, including the AO_XG_JSRCL
		// append.
		return this.getQrWhenQrrEqualFkrForWx(TradeMarksConsts.CYDQL, TradeMarksConsts.KGCSL,TradeMarksConsts.YSDKL);
	}
	
	/**
	 * CYDQL、KGCSL、YSDKL类债券认购
	 * 认购日不等于确认日，认购日等于业务日期
	 */
	public List<SecTradeEntity> getCydqlAndKgcslFkWhenQrrUnEqualFkr() throws SQLException{
		// Takes rows of the three classes on their due date.
		return this.getFkWhenQrrUnEqualFkr(TradeMarksConsts.CYDQL, TradeMarksConsts.KGCSL,TradeMarksConsts.YSDKL);
	}
	
	
	/**
	 * 债券确认
	 * 确认日不等于认购日，且确认日等于业务日期
	 */
	private List<SecTradeEntity> getQrWhenQrrUnEqualFkr(String investClass1,String investClass2) throws SQLException{
		// Returns null, not an empty list, if either class is null. The public wrappers pass
		// constants from TradeMarksConsts.
		if(investClass1 == null || investClass2 == null)
			return null;
		
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Uses the fixed XZSG_QR code for C_DT_CODE instead of the business code. It keeps only
		// rows whose trade date is the business date and differs from the due date, with nonzero
		// money and amount. It returns the base row's N_FV_ISSUE under the alias N_TD_PRICE, and
		// C_DV_TYPE_SUB follows the same _WS rule as the first method.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0 AND A.N_TD_AMOUNT != 0")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? )");
		// The order is portfolio, business date, then the two classes for the OR test.
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2};
		
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams); 
		return tradePojos;
	}
	
	
	/**
	 * The three-class twin of the overload above: the same filters, with a third class in the OR
	 * test.
	 */
	private List<SecTradeEntity> getQrWhenQrrUnEqualFkr(String investClass1,String investClass2,String investClass3) throws SQLException{
		if(investClass1 == null || investClass2 == null)
			return null;
		
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0 AND A.N_TD_AMOUNT != 0")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2, investClass3};
		
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams); 
		return tradePojos;
	}
	

	
	/**
	 * 债券确认
	 * 确认日等于认购日，且获取对应认购日的确认数据
	 */
	private List<SecTradeEntity> getQrWhenQrrEqualFkr(String investClass1,String investClass2) throws SQLException{
		// Returns null when either class is null.
		if(investClass1 == null || investClass2 == null)
			return null;

		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");

		List<SecTradeEntity> tradePojos = null;
		List<SecTradeEntity> tradePojos_temp = null;
		// An AO_QT_DRJSGZ value of "0" matches SQ rows by security code on the same day. Any other
		// value, or a missing parameter, links through C_IDEN_SUB instead.
		if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
			//按证券代码关联当日的申购记录，不通过C_IDEN_SUB关联
			StringBuffer sqlBuffer = new StringBuffer();
			// The inner JOIN keeps a QR row only if some checked SQ row of the same portfolio and
			// security was traded and due on the business date. It copies that SQ trade date into
			// D_SETT_FACT. Each matching SQ row yields its own output row. No money or amount
			// filter is applied to A in this query.
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
			.append(" ,C.D_TRADE as D_SETT_FACT")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" JOIN ( SELECT A.C_SEC_CODE,A.D_TRADE ")
			.append("   FROM T_D_AC_TRADE_IPO A ")
			.append("  WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append("    AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append("    AND A.C_PORT_CODE = ? ")
			.append("    AND A.D_TRADE =  ? ")
			.append("    AND A.D_TRADE = A.D_SETT_DUE ")
			.append("    AND A.N_CHECK_STATE = 1 ")
			.append(" ) C ")
			.append(" ON A.C_SEC_CODE = C.C_SEC_CODE")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
			// Portfolio and date appear twice: first for the subquery marks, then for A's own
			// portfolio and trade date, followed by the two classes.
			Object[] sqlParams = new Object[]{this.port, this.accDate,this.port, this.accDate, investClass1, investClass2};

			tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		}else{
			StringBuffer sqlBuffer = new StringBuffer();
			// Links each QR row to its SQ row through C_IDEN_SUB = C.C_IDEN. The SQ row must be
			// checked, nonzero in money and in the same portfolio, but it may carry any date. A QR
			// row with a null C_IDEN_SUB finds no partner and is dropped by the inner join.
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ")
			.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0")
			.append("  )C ON A.C_IDEN_SUB = C.C_IDEN ")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
			// With AO_XG_JSRCL at "1", WSS_WX rows of varieties ZQ_KZZ and ZQ_KJHZ are removed
			// here. getQrWhenQrrEqualFkrForWx returns the linked rows of those two varieties in
			// its own list, so under that setting they move from this method's result to that one.
			if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
				sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND B.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
			}
			// The first portfolio value belongs to the subquery's only mark, since the subquery
			// has no date mark.
			Object[] sqlParams = new Object[]{this.port,
					this.port, this.accDate, investClass1, investClass2};

			tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		}


		return tradePojos;
	}
	
	/**
	 * 债券确认
	 * 确认日等于认购日，且没有对应申购记录的确认数据
	 */
	private List<SecTradeEntity> getQrWhenQrrEqualFkrForWx(String investClass1,String investClass2) throws SQLException{
		// Returns null when either class is null.
		if(investClass1 == null || investClass2 == null)
			return null;

		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Keeps QR rows traded and due on the business date that have no checked, nonzero SQ row
		// in the portfolio whose C_IDEN equals their C_IDEN_SUB. NOT EXISTS holds for a null
		// C_IDEN_SUB, so unlinked rows are returned. The SQ row's date is not tested.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)")
		.append(" AND NOT EXISTS ( SELECT 1 FROM T_D_AC_TRADE_IPO C ")
		.append(" WHERE C.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND C.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
		.append(" AND C.C_PORT_CODE = ? AND C.N_CHECK_STATE = 1 AND C.N_TD_MONEY != 0")
		.append("  AND A.C_IDEN_SUB = C.C_IDEN ) ");
		// The portfolio value for the NOT EXISTS subquery comes last, because that subquery is the
		// last part of the text.
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2,this.port};
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		//AO_XG_JSRCL为1时，追加发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ确认数据
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos_temp = null;
		// The second query can return only rows linked to an SQ row, while the first returned only
		// unlinked ones. The appended rows therefore never repeat a row from the first list.
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			// Clears the first query's text so the same buffer can hold the second one.
			sqlBuffer.setLength(0);
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ")
			.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0")
			.append("  )C ON A.C_IDEN_SUB = C.C_IDEN ")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)")
			.append(" AND A.C_DV_ISSUE_MODE like '%WSS_WX%' AND B.C_SEC_VAR_CODE in ('ZQ_KZZ' ,'ZQ_KJHZ') ");
			// The new value order for the second query is subquery portfolio, A's portfolio,
			// business date, then the two classes.
			sqlParams = new Object[]{this.port,this.port, this.accDate, investClass1, investClass2};
			tradePojos_temp = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
			// Appends to the list returned by the first query, so the result holds the unlinked
			// rows first and the linked WSS_WX rows after them.
			if (tradePojos_temp != null && !tradePojos_temp.isEmpty()){
				tradePojos.addAll(tradePojos_temp);
			}
		}
			
		return tradePojos;
	}
	
	/**
	 * 债券确认（三种投资分类）
	 * 确认日等于认购日，且获取对应认购日的确认数据
	 */
	private List<SecTradeEntity> getQrWhenQrrEqualFkr(String investClass1,String investClass2, String investClass3) throws SQLException{
		if(investClass1 == null || investClass2 == null)
			return null;
		
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		
		List<SecTradeEntity> tradePojos = null;
		List<SecTradeEntity> tradePojos_temp = null;
		if ("0".equals(actParams.actSummaryParams.get(ParamsConsts.AO_QT_DRJSGZ))) {
			//按证券代码关联当日的申购记录，不通过C_IDEN_SUB关联
			StringBuffer sqlBuffer = new StringBuffer();
			// Unlike the two-class version, this uses a LEFT JOIN. A QR row with no same-day SQ
			// row of its security is still returned, with a null D_SETT_FACT. This query also
			// selects C_DESC.
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE,A.C_DESC")
			.append(" ,C.D_TRADE as D_SETT_FACT")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" LEFT JOIN ( SELECT A.C_SEC_CODE,A.D_TRADE ")
			.append("   FROM T_D_AC_TRADE_IPO A ")
			.append("  WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append("    AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append("    AND A.C_PORT_CODE = ? ")
			.append("    AND A.D_TRADE =  ? ")
			.append("    AND A.D_TRADE = A.D_SETT_DUE ")
			.append("    AND A.N_CHECK_STATE = 1 ")
			.append(" ) C ")
			.append(" ON A.C_SEC_CODE = C.C_SEC_CODE")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
			// The subquery's portfolio and date come first, then A's portfolio and date, then the
			// three classes.
			Object[] sqlParams = new Object[]{this.port, this.accDate,this.port, this.accDate, investClass1, investClass2, investClass3};
			
			tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		}else{
			// The linked branch as in the two-class version, with a third class and C_DESC in the
			// select.
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE,A.C_DESC")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ")
			.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0")
			.append("  )C ON A.C_IDEN_SUB = C.C_IDEN ")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
			// Removes WSS_WX rows of varieties ZQ_KZZ and ZQ_KJHZ when AO_XG_JSRCL is "1". The
			// three-class ForWx method returns the linked ones of those varieties in its own list.
			if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
				sqlBuffer.append(" AND (A.C_DV_ISSUE_MODE NOT LIKE '%WSS_WX%' OR (A.C_DV_ISSUE_MODE LIKE '%WSS_WX%' AND B.C_SEC_VAR_CODE NOT IN ('ZQ_KZZ' ,'ZQ_KJHZ'))) ");
			}
			Object[] sqlParams = new Object[]{this.port,
					this.port, this.accDate, investClass1, investClass2, investClass3};

			tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		}


		return tradePojos;
	}
	
	/**
	 * 债券确认（三种投资分类）
	 * 确认日等于认购日，且没有对应申购记录的确认数据
	 */
	private List<SecTradeEntity> getQrWhenQrrEqualFkrForWx(String investClass1,String investClass2, String investClass3) throws SQLException{
		// Returns null if any of the three classes is null.
		if(investClass1 == null || investClass2 == null || investClass3 == null)
			return null;
		
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The same unlinked-row query as the two-class ForWx method, extended to three classes and
		// to C_DESC.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE,A.C_DESC")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)")
		.append(" AND NOT EXISTS ( SELECT 1 FROM T_D_AC_TRADE_IPO C ")
		.append(" WHERE C.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND C.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
		.append(" AND C.C_PORT_CODE = ? AND C.N_CHECK_STATE = 1 AND C.N_TD_MONEY != 0")
		.append(" AND A.C_IDEN_SUB = C.C_IDEN ) ");
		// The portfolio for the trailing NOT EXISTS subquery goes last.
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2, investClass3, this.port};
		
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		
		//AO_XG_JSRCL为1时，追加发行方式为WSS_WX的ZQ_KZZ、ZQ_KJHZ确认数据
		String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
		List<SecTradeEntity> tradePojos_temp = null;
		// This second query runs only when AO_XG_JSRCL is "1". It fetches linked QR rows with
		// issue mode WSS_WX and variety ZQ_KZZ or ZQ_KJHZ. These rows cannot overlap the unlinked
		// rows already collected.
		if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)){
			sqlBuffer.setLength(0);
			sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
			.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
			.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE,A.C_DESC")
			.append(" FROM T_D_AC_TRADE_IPO A ")
			.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE,N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
			.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ")
			.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_SQ))
			.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0")
			.append("  )C ON A.C_IDEN_SUB = C.C_IDEN ")
			.append(" WHERE ")
			.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
			.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
			.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
			.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)")
			.append(" AND A.C_DV_ISSUE_MODE like '%WSS_WX%' AND B.C_SEC_VAR_CODE in ('ZQ_KZZ' ,'ZQ_KJHZ') ");
			// The order is subquery portfolio, A's portfolio, business date, then the three
			// classes.
			sqlParams = new Object[]{this.port,this.port, this.accDate, investClass1, investClass2, investClass3};
			tradePojos_temp = this.queryTradePojos(sqlBuffer.toString(),sqlParams);
			// These rows are appended after the unlinked rows from the first query.
			if (tradePojos_temp != null && !tradePojos_temp.isEmpty()){
				tradePojos.addAll(tradePojos_temp);
			}
		}
		
		return tradePojos;
	}
	
	
	/**
	 * 处理认购
	 * 认购日不等于确认日，认购日等于业务日期
	 */
	private List<SecTradeEntity> getFkWhenQrrUnEqualFkr(String investClass1,String investClass2) throws SQLException{
		if(investClass1 == null || investClass2 == null)
			return null;
		
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Matches D_SETT_DUE, not D_TRADE, against the business date. A QR row whose trade and due
		// dates differ is returned by getQrWhenQrrUnEqualFkr on its trade date and by this method
		// on its due date. Example: a row traded on D and due on E is taken by the first when the
		// business date is D, and by this one when it is E. Money and amount must be nonzero.
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND A.N_TD_MONEY != 0 AND A.N_TD_AMOUNT != 0")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2};
		
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}
	
	/**
	 * The three-class twin of the overload above. This overload keeps rows whatever their
	 * N_TD_MONEY and N_TD_AMOUNT.
	 */
	private List<SecTradeEntity> getFkWhenQrrUnEqualFkr(String investClass1,String investClass2,String investClass3) throws SQLException{
		if(investClass1 == null || investClass2 == null)
			return null;
		
		List<SecTradeEntity> tradePojos = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,B.C_SEC_VAR_CODE,A.C_DC_CODE,B.C_MKT_CODE,")
		.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,")
		.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,(CASE WHEN A.C_CFG_CODE !=").append("'INFI_JY_WXZQSG' THEN A.C_DV_TYPE_SUB ||'_WS' ELSE A.C_DV_TYPE_SUB END) AS C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE,B.N_FV_ISSUE AS N_TD_PRICE")
		.append(" FROM T_D_AC_TRADE_IPO A ")
		.append(" LEFT JOIN (SELECT C_SEC_CODE,C_SEC_VAR_CODE, C_MKT_CODE,N_FV_ISSUE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) B ON A.C_SEC_CODE = B.C_SEC_CODE")
		.append(" WHERE ")
		.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG))
		.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XZSG_QR))
		.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1")
		.append(" AND (A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ? OR A.C_DV_INVEST_CLS = ?)");
		Object[] sqlParams = new Object[]{this.port, this.accDate, investClass1, investClass2, investClass3};
		
		tradePojos = this.queryTradePojos(sqlBuffer.toString(), sqlParams);
		return tradePojos;
	}

	
	/**
	 * 执行新债申购数据查询
	 */
	private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList) throws SQLException{
		List<SecTradeEntity> tradePojos = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try{
			// Prepares the statement on the connection from getDbConn. The connection itself is
			// not passed to cleanUp below.
			pst = this.getDbConn().prepareStatement(sql);
			// Binds paramsList to the ? marks. Every caller builds the array in the order its
			// marks appear in the SQL text, so reordering clauses means reordering the array too.
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			// A new mapper is built for each call. It receives the portfolio, business date,
			// account type name and business code name along with the result set, and it produces
			// the list handed back to the caller.
			SecTradeMapper secTradeEntityMap = new SecTradeMapper(this.port, this.accDate, this.businessElement.getAccountType().name(), this.businessElement.getBusinessCode().name());
			tradePojos = secTradeEntityMap.toList(rs);
		}catch(SQLException e){
			// Logs the failure with its cause and rethrows the same exception, so callers still
			// get the SQLException and no list is returned.
			logger.log("核算新债申购业务处理类：查询新债申购数据出错", e);
			throw e;
		}finally{
			// Releases the result set and statement whether the query succeeded or threw.
			DBUtils.cleanUp(rs, pst);
		}
		return tradePojos;
	}
}
