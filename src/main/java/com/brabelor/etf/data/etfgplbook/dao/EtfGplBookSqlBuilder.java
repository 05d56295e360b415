/*
 * Supplies the two hand-written SELECT statements used by EtfGplBookDao; the generic SQLBuilder
 * methods here all return null. Both queries join detail rows A to checked ETF settings B by trade
 * code. They left-join valuation rows C on trade code, trade date and security code, so a detail
 * row with no C row still appears, with NVL defaults of 0. Bind order matters: the first query
 * takes the port code and then the trade date. The second takes the port code twice and then the
 * trade date.
 */
package com.brabelor.etf.data.etfgplbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfGplBookSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String propertyName) {
		return null;
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}
 
	public String getQueryConditionSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_SEC_CODE,A.C_SEC_NAME,A.N_AMOUNT,C.C_DC_CODE, ");
		// Rep marks 0, 1, 3 and 5 take their price and values from C, defaulting to 0 when no C
		// row matched. Mark 6 gets zero values. Any other mark falls back to A.N_SUB_MONEY for
		// both value columns. For example, a mark-2 row shows a price of 0 but N_SUB_MONEY as both
		// market values.
		buf.append(" CASE WHEN A.C_REP_MARK IN('0','1','3','5') THEN NVL(C.N_VA_PRICE,0) ELSE 0 END AS N_VA_PRICE, ");
		buf.append(" CASE WHEN A.C_REP_MARK IN('0','1','3','5') THEN NVL(C.N_ORIG_MV,0)   when a.C_REP_MARK in ('6') then 0 ELSE A.N_SUB_MONEY END AS N_ORIG_MV, ");
		// The rate is returned as raw expression text; the DAO evaluates it.
		buf.append(" C.C_RATE_EXPR AS C_RATE_SR, ");
		buf.append(" CASE WHEN A.C_REP_MARK IN ('0','1', '3', '5') THEN NVL(C.N_PORT_MV, 0)  when a.C_REP_MARK in ('6') then 0 ELSE A.N_SUB_MONEY END AS N_PORT_MV ");
		buf.append(" from T_D_MP_ETF_SKEP_DETAIL A ");
		// Only settings rows with N_CHECK_STATE = 1 join, so detail rows whose trade code has no
		// checked setting are dropped.
		buf.append(" JOIN T_P_AA_ETF B ON A.C_TRADE_CODE = B.C_TRADE_CODE AND B.N_CHECK_STATE = 1 ");
		buf.append(" LEFT JOIN T_D_AC_ETF_SKEP C ");
		buf.append(" ON A.C_TRADE_CODE = C.C_TRADE_CODE AND A.D_TRADE = C.D_TRADE AND A.C_SEC_CODE = C.C_SEC_CODE ");
		buf.append(" WHERE B.C_PORT_CODE = ? AND A.D_TRADE = ? " );
		buf.append("  order by c_sec_code ");
		sql = buf.toString();
		// toString has already copied the buffer into an immutable String, so clearing the buffer
		// leaves the returned SQL intact.
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * Same join shape, restricted to settings whose C_ETF_TYPE is 'ETF_6'. It adds the market
	 * display name, the full price, the net value and the raw C_REP_MARK, which the DAO uses to
	 * zero prices.
	 */
	public String getQueryConditionSqlForZQETF() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_SEC_CODE,A.C_SEC_NAME,A.N_AMOUNT,NVL(DV.c_dv_name,B.C_GZJG_TYPE) C_GZJG_TYPE,");
		// The clean price is rounded to two decimals here, before the DAO formats it.
		buf.append(" round(NVL(C.N_VA_PRICE,0),2) AS N_VA_PRICE, ");
		buf.append(" pa.param_name as C_VALUE_MKT,");
		buf.append(" NVL(C.N_FULL_PRICE,0) AS N_FULL_PRICE ,");
		// Marks 1, 3 and 5 are valued as amount times full price, for example 1000 × 100.25 =
		// 100250. Every other mark, including 0 here, uses A.N_SUB_MONEY.
		buf.append(" (CASE WHEN A.C_REP_MARK IN('1','3','5') THEN A.N_AMOUNT*NVL(C.N_FULL_PRICE,0) ELSE A.N_SUB_MONEY END) AS N_NV_VALUE");
		buf.append(", A.C_REP_MARK ");
		buf.append(" from T_D_MP_ETF_SKEP_DETAIL A ");
		buf.append(" JOIN T_P_AA_ETF B ON A.C_TRADE_CODE = B.C_TRADE_CODE AND B.N_CHECK_STATE = 1 AND B.C_ETF_TYPE = 'ETF_6'");
		buf.append(" LEFT JOIN T_D_AC_ETF_SKEP C ");
		buf.append(" ON A.C_TRADE_CODE = C.C_TRADE_CODE AND A.D_TRADE = C.D_TRADE AND A.C_SEC_CODE = C.C_SEC_CODE ");
		// Resolves the value for DSP code 'AO_TA_XS_ETFXJCESC': the port's own setting from
		// v_p_ao_params if present, otherwise the platform default. That value is translated
		// through the MBYLX_MARKET vocabulary when a name exists. The ? in this subquery is the
		// first bind parameter.
		buf.append(" left join");
		buf.append(" (select NVL(c_dv_name,param_value) param_name  from");
		buf.append(" (SELECT pa.C_DSP_CODE,nvl(C_DV_PARAMS_VALUE,c_dv_plat_value) param_value,pa.c_dv_type FROM (");
		buf.append(" (select C_DSP_CODE,c_dv_plat_value,pa.c_dv_type from t_s_dsp_para pa where C_DSP_CODE = 'AO_TA_XS_ETFXJCESC') pa left join");
		buf.append(" (select C_DSP_CODE,C_DV_PARAMS_VALUE from v_p_ao_params where C_PORT_CODE = ? AND C_DSP_CODE = 'AO_TA_XS_ETFXJCESC') ao on pa.C_DSP_CODE = ao.C_DSP_CODE)) pa");
		buf.append(" LEFT JOIN (SELECT * FROM t_s_dv_voc where c_dv_type = 'MBYLX_MARKET') DV ON dv.c_dv_type = pa.c_dv_type and  pa.param_value = dv.c_dv_code) pa");
		// ON 1=1 attaches the resolved market value to every detail row regardless of its columns.
		buf.append(" ON 1=1");
		// Maps B.C_GZJG_TYPE to its PLAT_TYPE display name; the select list falls back to the raw
		// code through NVL when no name exists.
		buf.append(" LEFT JOIN (SELECT * FROM t_s_dv_voc where c_dv_type = 'PLAT_TYPE') DV ON B.C_GZJG_TYPE = dv.c_dv_code");
		// These are the second and third bind parameters: the port code again, then the trade
		// date.
		buf.append(" WHERE B.C_PORT_CODE = ? AND A.D_TRADE = ? " );
		buf.append("  order by c_sec_code ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

}
