/*
 * Builds the query text for the ETF subscription and redemption browse over T_D_AC_ETF_TA,
 * choosing by business type between a summary per trading channel and a summary per security, each
 * filtered by positional portfolio and trade date parameters.
 */
package com.brabelor.etf.data.etfsgshllbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfsgshLlbookSqlBuilder implements SQLBuilder {
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propName) {
		return null;
	}
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}
	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}
	@Override
	public String getQueryConditionSql(List<String> list) throws Exception {
		return null;
	}
	@Override
	public String getQueryConditionCountSql(List<String> list) throws Exception {
		return null;
	}
	
	/**
	 * 获取数据列表的查询sql
	 * @param businessType
	 * @return
	 * @throws Exception
	 */
	
	public String getDataListByConditionSql(String businessType) throws Exception {

		StringBuffer sqlbuffer = new StringBuffer();
		
		if("XS_SGSHSJLLB_SGSHXX".equals(businessType)){
			// ROWNUM is turned into text as NUMCODE, so it is a 1-based position within this
			// result rather than a stored key.
			sqlbuffer.append(" SELECT TO_CHAR(ROWNUM) AS NUMCODE,T3.SGAMOUNT,T3.SHAMOUNT,T3.SGXJTD,T3.SHXJTD,T3.C_TD_CHAN_CODE");
			sqlbuffer.append(" FROM(");	
			// The CASE has no ELSE, so SUM over a group with no matching rows gives NULL, not 0;
			// since T3 groups by C_DT_CODE, each output row carries either SGAMOUNT or SHAMOUNT.
			sqlbuffer.append(" SELECT SUM(CASE WHEN TA.C_DT_CODE = 'ETFXS_SG' THEN TO_NUMBER(NVL(TA.N_TD_AMOUNT, 0)) END) AS SGAMOUNT, ");
			sqlbuffer.append(" SUM(CASE WHEN TA.C_DT_CODE = 'ETFXS_SH' THEN TO_NUMBER(NVL(TA.N_TD_AMOUNT, 0)) END) AS SHAMOUNT, ");
			sqlbuffer.append(" SUM(T2.SG_XITD_MONEY) AS SGXJTD, SUM(T2.SH_XITD_MONEY) AS SHXJTD,TA.C_TD_CHAN_CODE,TA.C_DT_CODE ");
			sqlbuffer.append(" FROM T_D_AC_ETF_TA TA ");	
			// T2 totals cash replacement money per C_IDEN_RELA from SGTD and SHTD rows, giving at
			// most one row per main record, so the left join does not repeat main rows; main
			// records with no related rows get NULL cash totals.
			sqlbuffer.append(" LEFT JOIN (SELECT T1.C_IDEN_RELA, ");
			sqlbuffer.append(" SUM( CASE WHEN T1.C_DT_CODE LIKE '%SGTD%' THEN TO_NUMBER(NVL(T1.N_TD_MONEY, 0)) END) AS SG_XITD_MONEY, ");	
			sqlbuffer.append(" SUM(CASE WHEN T1.C_DT_CODE LIKE '%SHTD%' THEN TO_NUMBER(NVL(T1.N_TD_MONEY, 0)) END) AS SH_XITD_MONEY ");				
			sqlbuffer.append(" FROM T_D_AC_ETF_TA T1");				
			sqlbuffer.append(" WHERE T1.C_PORT_CODE =? AND T1.D_TRADE =? AND (T1.C_DT_CODE LIKE '%SGTD%' OR T1.C_DT_CODE LIKE '%SHTD%')  GROUP BY  T1.C_IDEN_RELA) T2 ");
			sqlbuffer.append(" ON T2.C_IDEN_RELA = TA.C_IDEN ");
			// Each channel yields up to two rows, one per ETFXS_SG and ETFXS_SH: a channel with
			// two subscriptions of 500 gives SGAMOUNT 1000 on its ETFXS_SG row.
			sqlbuffer.append(" WHERE TA.C_DV_TYPE_SUB = 'ETFXS_MAIN'AND TA.C_DT_CODE IN ('ETFXS_SG', 'ETFXS_SH')");
			sqlbuffer.append(" AND TA.C_PORT_CODE =? AND TA.D_TRADE =? GROUP BY TA.C_TD_CHAN_CODE, TA.C_DT_CODE) T3");
		}else{
			// NVL turns a missing side into 0 before the net: subscriptions 1000 and redemptions
			// 300 give JSGAMOUNT 700, while only redemptions of 300 give SGAMOUNT 0 and JSGAMOUNT
			// -300.
			sqlbuffer.append(" SELECT TO_CHAR(ROWNUM) AS NUMCODE, C_SEC_CODE, NVL(SG_AMOUNT, 0) AS SGAMOUNT,NVL(SH_AMOUNT, 0) AS SHAMOUNT,NVL(SG_AMOUNT, 0)-NVL(SH_AMOUNT, 0) AS JSGAMOUNT ");
			sqlbuffer.append(" FROM( SELECT ");
			sqlbuffer.append(" SUM(CASE WHEN TA.C_DT_CODE = 'ETFXS_SG' THEN TO_NUMBER(NVL(TA.N_TD_AMOUNT, 0)) END) AS SG_AMOUNT, ");
			sqlbuffer.append(" SUM(CASE WHEN TA.C_DT_CODE = 'ETFXS_SH' THEN TO_NUMBER(NVL(TA.N_TD_AMOUNT, 0)) END) AS SH_AMOUNT, C_SEC_CODE ");
			sqlbuffer.append(" FROM T_D_AC_ETF_TA  TA");
			// Only ETFXS_SKEP rows are summed, one output row per security code, with two
			// placeholders bound as portfolio then date.
			sqlbuffer.append(" WHERE TA.C_DV_TYPE_SUB =  'ETFXS_SKEP' AND (TA.C_DT_CODE = 'ETFXS_SG' OR TA.C_DT_CODE = 'ETFXS_SH')  AND TA.C_PORT_CODE= ? AND TA.D_TRADE= ?  GROUP BY TA.C_SEC_CODE )");
		}
		return sqlbuffer.toString();
		
	}

}
