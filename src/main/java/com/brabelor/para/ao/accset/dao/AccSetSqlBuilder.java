/*
 * Builds SQL text for AccSet records. Table, recycle-table, log-sequence and column names come
 * from a DBNameResolver, while the query methods put together Oracle-style SELECT strings.
 * getQueryConditionSql and getQueryConditionCountSql share setWhereSql, so a row query and its
 * count query built from the same parameter name list carry the same WHERE text and the same
 * placeholders. The three lookup methods at the end return fixed SQL with zero or one positional
 * parameter, which the caller must bind before running it.
 */
package com.brabelor.para.ao.accset.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class AccSetSqlBuilder implements SQLBuilder {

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

	/**
	 * Resolves the userInfo key, which AccSetTableName maps to T_P_AO_ACC_SET, through the
	 * resolver rather than using the enum text directly.
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AccSetTableName.userInfo);
	}

	/**
	 * The property name goes unchanged to AccSetColumnName.valueOf, so callers must pass it
	 * exactly as that lookup expects; the resolver then turns the result into the physical column
	 * name.
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
										  String name) {
		return dbNameResolver.getColumnName(AccSetColumnName.valueOf(name));
	}

	/**
	 * The recycle table comes from the recycle key, which AccSetTableName maps to
	 * R_P_AO_ACC_SET_R.
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AccSetTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is keyed on userInfo, the same key as the main table, not on recycle.
		return dbNameResolver.getLogSequenceName(AccSetTableName.userInfo);
	}

	/**
	 * Returns a SELECT of all columns under alias a with the WHERE text that setWhereSql builds
	 * from paraNameList; values must be bound in the order setWhereSql emits its placeholders.
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf,paraNameList);
			// The table name here is the enum's toString text, T_P_AO_ACC_SET, not the name the
			// resolver gives in getTableName.
			buf.append("  select a.* from ").append(
					AccSetTableName.userInfo).append(" a ");
			// WHERE is added only when setWhereSql produced text; for example, if the buffer stays
			// empty the result is "  select a.* from T_P_AO_ACC_SET a " with no filter.
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;
	}

	/**
	 * Uses the same WHERE text as getQueryConditionSql but selects count(*), so both queries take
	 * identical bind values in the same order.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf,paraNameList);
			buf.append("  select count(*) from ").append(
					AccSetTableName.userInfo).append(" a ");
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;
	}
	
	/**
	 * 拼接查询条件：审核状态及托管人数组条件
	 */
	private void setWhereSql(StringBuffer valueFieldbuf,List<String> paraNameList){
		// The check-state clause from SqlUtil for alias a comes first, and any trustee clauses
		// follow it in list order.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for(String fieldedName : paraNameList){
			// Each ARRAY_C_TRUSTEE entry adds one clause whose single placeholder is read by
			// Oracle's TABLE(?) as a bound collection of trustee codes. A duplicate entry adds a
			// second clause and a second placeholder, and a null element throws
			// NullPointerException here.
			if(fieldedName.equals("ARRAY_C_TRUSTEE")){
				valueFieldbuf.append(" a.c_TRUSTEE IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		// Each trustee clause ends with " AND ", so that separator is handed to
		// StringUtil.delLastSplitMark, but only when the buffer holds text.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}
	
	/**
	 * 查询业务大类，业务品种的sql语句
	 * @return
	 */
	public  String getAllBusinessSql(){
		StringBuffer buf = new StringBuffer();
		// Returns a tree of item codes: the fixed codes listed below plus fee codes attached to
		// YYSZ and QTFY, walked as a hierarchy. The query takes no bind parameters.
		buf.append(" select a.C_DVA_ITEM_CODE, ");
		buf.append(" \t\ta.C_DVA_ITEM_NAME, ");
		buf.append(" \t\ta.C_DVA_ITEM_CODE_P, ");
		buf.append(" \t\ta.N_ORDER, ");
		buf.append(" \t\ta.N_DETAIL ");
		buf.append(" \t\tfrom (select a.C_DVA_ITEM_CODE, ");
		buf.append("            a.C_DVA_ITEM_NAME, ");
		buf.append("            a.C_DVA_ITEM_CODE_P, ");
		buf.append("            a.N_ORDER, ");
		buf.append("            a.N_DETAIL ");
		buf.append("       \t\tfrom T_S_DVA_ITEM a ");
		buf.append("      \t\twhere a.c_dva_item_code in ");
		buf.append("            ('SZJZYW', 'ZJHH', 'YYSZ', 'ZJLX', 'QTFY'," +
				"'ZJHH_HB', 'ZJHH_HH','ZJHH_LXJZ','ZJHH_BZJTZ') ");
		buf.append("     \t\tunion all ");
		buf.append("     \t\tselect b.c_fee_code as C_DVA_ITEM_CODE, ");
		buf.append("            \tc.c_fee_name as C_DVA_ITEM_NAME, ");
		buf.append("            \tb.c_ie_code  as C_DVA_ITEM_CODE_P, ");
		// Fee rows get N_ORDER from rownum inside the inner query and a fixed N_DETAIL of 2, while
		// item rows keep their stored values.
		buf.append("            \trownum       as N_ORDER, ");
		buf.append("            \t2            as N_DETAIL ");
		buf.append("       \t\tfrom T_P_BI_IE_RELA b ");
		// The left join keeps a fee code even when T_P_BI_IE has no matching row; its
		// C_DVA_ITEM_NAME is then null.
		buf.append("       \t\tleft join T_P_BI_IE c ");
		buf.append("         \ton b.c_fee_code = c.c_fee_code ");
		buf.append("      \t\twhere b.c_ie_code in ('YYSZ','QTFY') ");
		// CONNECT BY starts from rows whose parent code is JYJSBUS and moves to children whose
		// parent code equals the prior row's item code. Union rows that cannot be reached from
		// JYJSBUS are left out.
		buf.append("       ) a CONNECT by PRIOR c_DVA_ITEM_CODE = C_DVA_ITEM_CODE_P ");
		buf.append(" start with C_DVA_ITEM_CODE_P = 'JYJSBUS' ");
		return buf.toString();
	}
	
	/**
	 * 查询托管人下面券商的相关信息(即C_DV_ORG_TYPE = 'ORG_SYYH')
	 * @return			返回sql语句
	 */
	public  String getTrusteeSubSql(){
		StringBuffer buf = new StringBuffer();
		// The inner query keeps only T_P_BI_ORG rows with N_CHECK_STATE = 1, and the outer query
		// then filters those by organisation type and parent code.
		buf.append(" select c.*  from ( ");
		buf.append(" select b.C_DV_ORG_TYPE, b.C_DV_ORG_TYPE as C_P_CODE, ");
		buf.append(" b.C_ORG_CODE, b.C_ORG_NAME, b.C_ORG_NAME_ST, ");
		buf.append(" b.C_ORG_NAME_CN, b.C_MKT_CODE, b.C_ORG_CODE_P, ");
		buf.append(" b.N_REG_CAP, b.C_DC_CODE, b.C_CORP_REP,");
		buf.append(" b.C_CORP_CODE, b.C_LINK_MAN, b.C_LINK_TEL, ");
		buf.append(" b.C_MO_TEL,b.C_EMAIL,b.C_REG_ADDR, b.C_OFFIC_ADDR, ");
		buf.append(" b.C_REG_POST,b.C_OFFIC_POST,b.C_DESC, b.N_CHECK_STATE, ");
		buf.append(" b.C_UPDATE_BY, b.C_UPDATE_TIME, b.C_CHECK_BY,");
		// Columns given as '' are constants that Oracle treats as null, and C_DV_ORG_TYPE is also
		// repeated as C_P_CODE.
		buf.append(" '' as C_DV_MANAGER, b.C_DV_TRUSTEE, ");
		buf.append(" b.C_DV_TRUSTEE_SEC, '' as C_DV_WARRANTOR, ");
		buf.append(" '' as C_DV_INVEST_ADVISER, '' as C_DV_TRUSTEE_XT, ");
		buf.append(" '' as C_DV_SALES_CHANNELS, '' as C_DV_CLEARING_MEMBER,  b.C_CHECK_TIME, b.C_IDEN,");
		buf.append(" b.C_DV_BX_CLIENT, b.C_DV_TRD_CLIENT, b.C_DV_DEPOSITARY, ");
		buf.append(" b.c_bank_acc,b.c_deposit_bank,b.c_dv_taxpayer_type,b.c_taxpayer_no, ");
		buf.append(" b.C_LOGO_NAME, b.C_PAY_CODE, b.C_BANK_CODE, ");
		buf.append(" b.C_PLACE_SETTLEMENT, b.C_CLEAR_ACCOUNT,b.C_BROKER_ID, b.C_BROKER_NAME,  ");
		buf.append(" b.C_BROKER_ID_TYPE, b.C_CLEARER_ID,b.C_CLEARER_NAME, b.C_CLEARER_ID_TYPE,b.C_DV_ORG_ATTR,b.C_DV_CONSIGNER, ");
		buf.append(" b.D_FOUND_TIME, ");
		buf.append(" B.C_WWW_ADDR, B.C_FAX_TEL, ");
		buf.append(" B.C_DV_ISSUER, ");
		buf.append(" b.c_BROKER_ACCOUNT,");
		buf.append(" b.c_elec_reconciliation,");
		buf.append(" b.c_DV_WBFWJG,");
		buf.append(" b.C_DV_TRUSTEE_MA,");
		buf.append(" b.C_DV_MARKETING,");
		buf.append(" B.c_DV_COUNTERPARTY,b.C_INDUSTRY_TYPE, ");
		buf.append(" b.C_ADMIN_CODE, b.C_ADMIN_NATURE,b.C_ADMIN_NAME, b.C_IVT_CARD_NO,  b.D_IVT_CARD_VALDUR,  b.D_IVT_CARD_VALDUR_END,  b.C_IVT_CARD_TYPE,  b.C_REP_CARD_CODE,  b.C_DV_REPCARD_TYPE,  b.D_CARD_VAL_DUR,  b.D_CARD_VAL_DUR_END, ");
		buf.append(" B.C_TG_ACCOUNT_CODE ");
		buf.append(" ,b.C_ORG_INNER_CODE ");
		buf.append(", C_DV_FIN_ORG ");
		buf.append(" from T_P_BI_ORG b ");
		buf.append(" where b.N_CHECK_STATE = 1) c ");
		buf.append(" where ");
		// The only bind parameter is matched against C_ORG_CODE_P; for example, binding an
		// organisation's code returns its checked child rows of type ORG_SYYH.
		buf.append(" C_DV_ORG_TYPE = 'ORG_SYYH' and C_ORG_CODE_P = ? ");
		return buf.toString();
	}
	
	/**
	 * 根据资金账号查询发生组合的信息
	 * @return			返回sql语句
	 */
	public  String getPortByCaCodeSql(){
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT B.* FROM T_P_BI_CASH_ACC A ");
		// The left join returns B columns as null for a checked account whose port code has no row
		// in T_P_AB_PORT.
		buf.append(" LEFT JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE ");
		// The single bind parameter is the cash account code compared with C_CA_CODE.
		buf.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_CA_CODE = ? ");
		// Rows whose port code is null or a single space are dropped, so an account without a port
		// produces no row.
		buf.append(" AND A.C_PORT_CODE IS NOT NULL AND A.C_PORT_CODE != ' ' ");
		return buf.toString();
	}
}
