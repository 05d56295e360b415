/*
 * Builds Oracle SQL text for the organisation table T_P_BI_ORG and its links to portfolios in
 * T_P_AB_PORT_RELA; every method returns a string whose ? placeholders the caller binds, and none
 * runs a query. The filtered list and count queries share one WHERE builder, setWhereSql, which
 * turns each recognised parameter name into a condition, so placeholders follow the order of the
 * name list. Several queries walk the parent chain in C_ORG_CODE_P with CONNECT BY, mostly down
 * from chosen roots to their descendants, and once up from an account holder to its ancestors.
 * Placeholders written as TABLE(?) take a collection value rather than a scalar. Table, log table
 * and log sequence names all come from the DBNameResolver under one key.
 */
package com.brabelor.para.bi.org.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 机构资料模块SQL构造器
 */
public class OrgSqlBuilder implements SQLBuilder {

	/**
	 * Counts the rows of the filtered list; it reuses setWhereSql, so for the same name list its
	 * placeholders match getQueryConditionSql(List) in number and order.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			this.setWhereSql(valueFieldbuf,paraNameList);

			buf.append(" select count(*) as CNT from T_P_BI_ORG a ");
			// setWhereSql always ends with 1=1, so the buffer is never empty here and the WHERE
			// branch is always taken.
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			buf.append("   order by a.N_CHECK_STATE asc,c_update_time desc,c_check_time desc,c_iden   ");

			// Taken before the finally block clears both buffers; toString copies the content into
			// a new String, so the clearing does not change the returned text.
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	/**
	 * Selects only C_ORG_CODE under the same filter; a query of this shape fits the mainDataSql
	 * argument of the getQueryConditionSql(String...) overloads, whose START WITH reads C_ORG_CODE
	 * from it.
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			this.setWhereSql(valueFieldbuf,paraNameList);

			buf.append(" select a.C_ORG_CODE from T_P_BI_ORG a ");
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			buf.append("   order by a.N_CHECK_STATE     ");

			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;

	}

	/**
	 * The build*Sql methods all return null; this builder supplies no generic insert, update,
	 * delete or select statement.
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * The property must be a name that OrgColumnName.valueOf accepts; the resolver then maps that
	 * to the physical column.
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String property) {
		return dbNameResolver.getColumnName(OrgColumnName.valueOf(property));
	}

	/**
	 * The recycle (log) table, the main table and the log sequence are all resolved from
	 * OrgTableName.userInfo, so that one key decides all three.
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(OrgTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(OrgTableName.userInfo);
	}

	/**
	 * Appends one condition per recognised name, each ending in AND, then closes with 1=1 so the
	 * last AND always has a right-hand side. Unrecognised names add nothing, a repeated name adds
	 * its condition twice, and each ? is emitted in list order, which is the order values must be
	 * bound. Example: [C_ORG_CODE, C_DEL_TIME_END] gives, after the check-state prefix,
	 * a.C_ORG_CODE like ? AND a.C_DEL_TIME <= ? AND 1=1, needing two values. A null element makes
	 * equals throw NullPointerException.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf,List<String> paraNameList){
		// The check-state text from SqlUtil goes first, ahead of every per-field condition, and
		// receives the same list before the loop reads it.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList,"a"));
		
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_ORG_CODE")) {
				valueFieldbuf.append(" a.C_ORG_CODE like ? AND ");
			} else if (fieldedName.equals("C_ORG_NAME")) {
				valueFieldbuf.append("  a.C_ORG_NAME like ? AND ");
			} else if (fieldedName.equals("C_ORG_NAME_ST")) {
				// Written without the a. alias; the FROM holds only T_P_BI_ORG a, so the column
				// still resolves to that table.
				valueFieldbuf.append(" C_ORG_NAME_ST like ?  AND ");
			} else if (fieldedName.equals("ARRAY_C_DV_ORG_TYPE")) {
				// TABLE(?) unnests a collection bound to the placeholder, so this value must be an
				// array of type codes, not a single string.
				valueFieldbuf.append(" a.C_DV_ORG_TYPE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_DEL_TIME_START")) {
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");
			} else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
			} else if (fieldedName.equals("ARRAY_C_QUALIFICATION")) {
				// This one name expands to 19 placeholders, 18 IN TABLE(?) tests plus one for the
				// isContain call, all inside one parenthesised OR group so the group ANDs with the
				// other filters as a unit. The caller must bind 19 values here, in the written
				// column order.
				valueFieldbuf.append(" (a.C_DV_MANAGER IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_TRUSTEE IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_TRUSTEE_SEC IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_WARRANTOR IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_INVEST_ADVISER IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_TRUSTEE_XT IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_SALES_CHANNELS IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_DEPOSITARY IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_CONSIGNER IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_ISSUER IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_COUNTERPARTY IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_WBFWJG IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_TRUSTEE_MA IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_BX_CLIENT IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_TRD_CLIENT IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.C_DV_MARKETING IN (SELECT * FROM TABLE(?)) OR ");
				valueFieldbuf.append(" a.c_elec_reconciliation in (select * from table(?)) or");
				valueFieldbuf.append(" a.C_DV_CLEARING_MEMBER IN (SELECT * FROM TABLE(?)) or");
				//清算会员岗
				valueFieldbuf.append(" isContain(a.C_DV_SUM,?,',',',') =1 ) AND ");
			} else  if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// Joined by AND like the other terms, this empties the whole result whatever else
				// is set, and it binds no parameter.
				valueFieldbuf.append(" 1 = 0 AND ");
				//按产品组合查询时此条件恒不成立
			}
		}
		// Ends the AND chain so the WHERE parses even when the list held no recognised names.
		valueFieldbuf.append(" 1=1 ");
	}
	/**
	 * 特殊属性 附加查询列
	 * @param dbNameResolver
	 * @param name
	 * @return
	 */
	public String getOrgExtendColumnName(DBNameResolver dbNameResolver,
			String name) {
		// Same lookup as getColumnNameByProperty but through OrgExtendColumnName; the name must be
		// one that OrgExtendColumnName.valueOf accepts.
		return dbNameResolver.getColumnName(OrgExtendColumnName.valueOf(name));
	}
	
	/**
	 * 查询尚未关联到指定组合、且具备指定资格的已审核机构，
	 * 连同其机构类型根节点，按树形结构返回
	 * @return
	 */
	public String getPortRelaOrgSql(List<String> paraNameList) {
		// Builds a tree of candidate organisations for one portfolio: an inner UNION ALL of
		// organisation rows and organisation-type root rows, then CONNECT BY from the type nodes
		// down. Binding needs 42 values: portfolio code, relation type code and 19 qualification
		// values for the first branch, then the same again for the EXISTS subquery of the second
		// branch, whose OR list names the columns in a different order.
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT C.* ");
		// The CASE turns the type code into a display label; a code not listed yields NULL in
		// C_DV_ORG_TYPE.
		buf.append("   FROM (SELECT c_org_code, c_org_name,  case when c_dv_org_type = 'ORG_JJGS' then '基金公司' ");
		buf.append("   when c_dv_org_type = 'ORG_BXGS' then '保险公司'  when c_dv_org_type = 'ORG_CWGS' then '财务公司' ");
		buf.append("   when c_dv_org_type = 'ORG_JYS_QH' then '期货交易所' ");
		buf.append("   when c_dv_org_type = 'ORG_JYS_ZQ' then '证券交易所' ");
		buf.append("   when c_dv_org_type = 'ORG_QHGS' then '期货公司（经纪公司）' ");
		buf.append("   when c_dv_org_type = 'ORG_QT' then '其他企业单位' ");
		buf.append("   when c_dv_org_type = 'ORG_SB' then '全国社保基金' ");
		buf.append("   when c_dv_org_type = 'ORG_SYYH' then '商业银行' ");
		buf.append("   when c_dv_org_type = 'ORG_XTGS' then '信托公司' ");
		buf.append("   when c_dv_org_type = 'ORG_ZCGL' then '资产管理公司（保险）' ");
		buf.append("   when c_dv_org_type = 'ORG_ZQDJJG' then '证券登记机构' ");
		buf.append("   when c_dv_org_type = 'ORG_ZQGS' then '证券公司' end c_dv_org_type, ");
		buf.append("                c_org_name_st,  ");
		// When C_ORG_CODE_P is null after trimming, the type code stands in as parent, so a
		// top-level organisation of type ORG_SYYH is hung under the ORG_SYYH node.
		buf.append("                c_org_name_cn,  c_mkt_code, nvl(trim(C_ORG_CODE_P),C_DV_ORG_TYPE) C_ORG_CODE_P,  n_reg_cap,  c_dc_code,  ");
		buf.append("                c_corp_rep,  c_corp_code,  c_link_man,  c_link_tel,   c_mo_tel,  ");
		buf.append("                c_email,  c_reg_addr, c_offic_addr,  c_reg_post,  c_offic_post,  ");
		buf.append("                c_desc,  n_check_state,  c_update_by,  c_update_time,  ");
		buf.append("                c_dv_manager,  c_dv_trustee,  c_dv_trustee_sec,  c_dv_warrantor,  ");
		buf.append("                c_dv_invest_adviser,  c_dv_trustee_xt,  c_dv_sales_channels,  c_dv_clearing_member,  ");
		buf.append("                C_PLACE_SETTLEMENT,  C_CLEAR_ACCOUNT,  C_BROKER_ID,  C_BROKER_NAME,  ");
		buf.append("                C_BROKER_ID_TYPE,  C_CLEARER_ID,  C_CLEARER_NAME,  C_CLEARER_ID_TYPE,  ");
		buf.append("                c_bank_acc,c_deposit_bank,c_dv_taxpayer_type,c_taxpayer_no, ");
		buf.append("                c_check_by,  c_check_time,  c_iden , C_BANK_CODE,c_dv_bx_client,C_DV_TRD_CLIENT, C_DV_DEPOSITARY, C_LOGO_NAME ,C_PAY_CODE,A.C_DV_ORG_ATTR,C_DV_CONSIGNER, ");
		buf.append("                C_WWW_ADDR, C_FAX_TEL, ");
		buf.append("                C_DV_ISSUER, D_FOUND_TIME, ");
		buf.append("                C_BROKER_ACCOUNT , ");
		buf.append("                c_DV_WBFWJG, ");
		buf.append("                C_DV_TRUSTEE_MA, ");
		buf.append("                C_DV_MARKETING, ");
		buf.append("  \t\t\t\tc_elec_reconciliation,");
		buf.append("                c_DV_COUNTERPARTY,C_INDUSTRY_TYPE, ");
		buf.append("                C_ADMIN_CODE, C_ADMIN_NATURE,C_ADMIN_NAME, C_IVT_CARD_NO,  D_IVT_CARD_VALDUR,  D_IVT_CARD_VALDUR_END,  C_IVT_CARD_TYPE,  C_REP_CARD_CODE,  C_DV_REPCARD_TYPE,  D_CARD_VAL_DUR,  D_CARD_VAL_DUR_END ");
		buf.append("               ,a.C_ORG_INNER_CODE ");
		buf.append(", C_DV_FIN_ORG ");
		buf.append("           FROM T_P_BI_ORG A ");
		// Keeps only organisations with no relation row, in check state 0 or above, to the bound
		// portfolio and type code; these are the first two placeholders.
		buf.append("          WHERE NOT EXISTS (SELECT * ");
		buf.append("                   FROM T_P_AB_PORT_RELA B ");
		buf.append("                  WHERE A.C_ORG_CODE = B.C_RELA_CODE ");
		buf.append("                    AND B.C_PORT_CODE =? ");
		buf.append("                    AND B.C_DV_TYPE_CODE = ? ");
		buf.append("                    AND B.N_CHECK_STATE >= 0) ");
		// The qualification tests are ORed, so matching any one column is enough; combined with
		// N_CHECK_STATE = 1 only approved organisations enter this branch.
		buf.append(" AND  ( A.C_DV_MANAGER = ? OR ");
		buf.append(" a.C_DV_TRUSTEE = ?  OR ");
		buf.append(" a.C_DV_TRUSTEE_SEC = ?  OR ");
		buf.append(" a.C_DV_WARRANTOR = ?  OR ");
		buf.append(" a.C_DV_INVEST_ADVISER = ?  OR ");
		buf.append(" a.C_DV_TRUSTEE_XT = ?  OR ");
		buf.append(" a.C_DV_SALES_CHANNELS = ?  OR ");
		buf.append(" a.C_DV_DEPOSITARY = ?  OR ");
		buf.append(" a.C_DV_CLEARING_MEMBER = ?  OR ");
		//清算会员岗
		buf.append(" isContain(a.C_DV_SUM,?,',',',') =1   OR ");
		buf.append(" a.C_DV_CONSIGNER = ?  OR ");
		buf.append(" a.C_DV_ISSUER = ?  or ");
		buf.append(" a.c_elec_reconciliation = ? or");
		buf.append(" a.C_DV_WBFWJG = ?  or ");
		buf.append(" a.C_DV_TRD_CLIENT = ?  or a.C_DV_BX_CLIENT = ?  or a.C_DV_TRUSTEE_MA = ? or ");
		buf.append(" a.C_DV_MARKETING = ?  or ");
		buf.append(" a.C_DV_COUNTERPARTY = ?  ) ");
		buf.append("            AND A.N_CHECK_STATE = 1 ");
		buf.append("         UNION ALL ");
		// Second branch: one root row per dictionary entry, with '[root]' as parent and the other
		// columns filled with a blank, NULL or today's date; UNION ALL pairs these with the first
		// branch by position.
		buf.append("         SELECT C_DV_CODE AS C_ORG_CODE, C_DV_NAME AS C_ORG_NAME, C_DV_NAME AS C_DV_ORG_TYPE, ");
		buf.append("                ' ' as c_org_name_st, ' ' as c_org_name_cn, ' ' as c_mkt_code, '[root]' as c_org_code_p, ");
		buf.append("                0 as n_reg_cap,  ' ' as c_dc_code,  ' ' as c_corp_rep, ' ' as c_corp_code, ");
		buf.append("                ' ' as c_link_man, ' ' as c_link_tel, ' ' as c_mo_tel, ' ' as c_email, ");
		buf.append("                ' ' as c_reg_addr, ' ' as c_offic_addr, ' ' as c_reg_post, ' ' as c_offic_post, ");
		buf.append("                ' ' as c_desc, 1 AS N_CHECK_STATE,  ' ' as c_update_by, ' ' as c_update_time, ");
		buf.append("                ' ' c_dv_manager,  ' ' c_dv_trustee,  ' ' c_dv_trustee_sec, ' ' c_dv_warrantor,  ");
		buf.append("                ' ' c_dv_invest_adviser, ' ' c_dv_trustee_xt, ' ' c_dv_sales_channels, ' ' c_dv_clearing_member,  ");
		buf.append("                ' ' C_PLACE_SETTLEMENT,  ' ' C_CLEAR_ACCOUNT, ' ' C_BROKER_ID,  ' ' C_BROKER_NAME,  ");
		buf.append("                ' ' C_BROKER_ID_TYPE,  ' ' C_CLEARER_ID,  ' ' C_CLEARER_NAME,  ' ' C_CLEARER_ID_TYPE,  ");
		buf.append("                ' ' as c_check_by, ' ' as c_check_time, ' ' as c_iden , ");
		buf.append("                ' '  C_BANK_CODE , ' '  c_bank_acc,' '  c_deposit_bank,' '  c_dv_taxpayer_type,' '  c_taxpayer_no, ' ' c_dv_bx_client, ' ' C_DV_TRD_CLIENT,' ' C_DV_DEPOSITARY, ' ' C_LOGO_NAME , ' ' C_PAY_CODE,' ' C_DV_ORG_ATTR,' ' C_DV_CONSIGNER, ");
		buf.append("                ' ' AS C_WWW_ADDR, ' ' AS C_FAX_TEL, ");
		buf.append("                ' ' AS C_DV_ISSUER, NULL AS D_FUND_TIME, ");
		buf.append("                ' '  AS C_BROKER_ACCOUNT,");
		buf.append("                ' '  AS c_DV_WBFWJG,");
		buf.append("                ' '  AS C_DV_TRUSTEE_MA,");
		buf.append("                ' '  AS C_DV_MARKETING,");
		buf.append("                ' '  AS c_elec_reconciliation,");
		buf.append("                ' ' AS c_DV_COUNTERPARTY, ' ' as C_INDUSTRY_TYPE, ");
		buf.append("                 ' ' as C_ADMIN_CODE, ' ' as C_ADMIN_NATURE, ' ' as C_ADMIN_NAME, ' ' as C_IVT_CARD_NO, to_date(to_char(sysdate, 'yyyy-MM-dd'),'yyyy-MM-dd') as  D_IVT_CARD_VALDUR, to_date(to_char(sysdate, 'yyyy-MM-dd'),'yyyy-MM-dd') as  D_IVT_CARD_VALDUR_END, ' ' as  C_IVT_CARD_TYPE, ' ' as  C_REP_CARD_CODE, ' ' as  C_DV_REPCARD_TYPE, to_date(to_char(sysdate, 'yyyy-MM-dd'),'yyyy-MM-dd') as  D_CARD_VAL_DUR,to_date(to_char(sysdate, 'yyyy-MM-dd'),'yyyy-MM-dd') as  D_CARD_VAL_DUR_END ");
		buf.append("                ,' ' AS C_ORG_INNER_CODE ");
		buf.append(", ' ' as C_DV_FIN_ORG ");
		buf.append("           FROM v_s_dv_voc voc ");
		// A dictionary entry is emitted only if some unlinked, qualified organisation has it as
		// its effective parent, so types without candidates do not appear as empty nodes.
		buf.append("  WHERE exists(select '1' from  (SELECT  nvl(trim(C_ORG_CODE_P), C_DV_ORG_TYPE) C_ORG_CODE_P ");
		buf.append("   FROM T_P_BI_ORG A ");
		buf.append("   WHERE  not EXISTS ");
		buf.append("   (SELECT *   ");
		buf.append("            FROM T_P_AB_PORT_RELA B  ");
		buf.append("          WHERE A.C_ORG_CODE = B.C_RELA_CODE ");
		buf.append("            AND B.C_PORT_CODE = ? ");
		buf.append("            AND B.C_DV_TYPE_CODE = ? ");
		buf.append("            AND B.N_CHECK_STATE >= 0) ");
		buf.append("     AND (A.C_DV_MANAGER = ?  OR a.C_DV_TRUSTEE = ?  OR ");
		buf.append("         a.C_DV_TRUSTEE_SEC = ?  OR a.C_DV_WARRANTOR = ?  OR ");
		buf.append("         a.C_DV_INVEST_ADVISER = ?  OR a.C_DV_TRUSTEE_XT = ?  OR ");
		buf.append("         a.C_DV_SALES_CHANNELS = ?  OR a.C_DV_DEPOSITARY = ?  OR ");
		buf.append("         a.C_DV_WBFWJG = ? OR a.C_DV_CONSIGNER = ? OR a.C_DV_ISSUER = ? or a.C_DV_COUNTERPARTY = ? or a.C_DV_TRD_CLIENT = ?  or a.C_DV_BX_CLIENT = ?  or a.C_DV_TRUSTEE_MA = ? or");
		buf.append("         a.C_DV_MARKETING = ? OR ");
		buf.append(" \t\ta.c_elec_reconciliation = ? or");
		buf.append(" \t\tisContain(a.C_DV_SUM,?,',',',') =1   OR ");
		buf.append("        a.C_DV_CLEARING_MEMBER = ? )) a where a.C_ORG_CODE_P = voc.C_DV_CODE )) C ");
		// Roots are rows whose code equals the type of an approved organisation, which the
		// dictionary rows supply; PRIOR C_ORG_CODE = C_ORG_CODE_P then walks from each parent to
		// its children. Example: node ORG_ZQGS, then an organisation whose effective parent is
		// ORG_ZQGS, then any organisation whose C_ORG_CODE_P is that organisation's code.
		buf.append("  START WITH C.C_ORG_CODE IN ");
		buf.append("             (SELECT C_DV_ORG_TYPE FROM T_P_BI_ORG WHERE N_CHECK_STATE = 1) ");
		buf.append(" CONNECT BY PRIOR C.C_ORG_CODE = C.C_ORG_CODE_P ");

		return buf.toString();
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(OrgTableName.userInfo);
	}
	
	/**
	 * Returns every approved organisation with no placeholders; here C_P_CODE is a constant
	 * literal, while getCommonQuerySqlBuf fills it with the org type.
	 */
	public String getAllDataSql(){//获取所有生效资料
		String sql = "";
		StringBuffer buf = new StringBuffer();
		getCommonQuerySqlListBuf(buf);
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	
	/**
	 * The common query is already wrapped as an inline view c, so this WHERE applies to that view
	 * and needs no AND; one placeholder, the organisation code, and only approved rows can match.
	 */
	public String getDataByCode(){//按机构代码查询数据
		String sql = "";
		StringBuffer buf = new StringBuffer();
		getCommonQuerySqlBuf(buf);
		buf.append(" where ");
		buf.append(" C_ORG_CODE = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 *按机构代码in批量查询
	 * @return
	 */
	public String getAllDataSqlByKeys(){
		// The single placeholder takes a collection of organisation codes, unnested by TABLE(?);
		// only approved rows from the inline view can match.
		String sql = "";
		StringBuffer buf = new StringBuffer();
		getCommonQuerySqlBuf(buf);
		buf.append(" where ");
		buf.append(" C_ORG_CODE IN (SELECT * FROM TABLE(?)) ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * Same shape keyed on organisation type: bind one collection of type codes.
	 */
	public String getDataListByTypes(){
		String sql = "";
		StringBuffer buf = new StringBuffer();
		getCommonQuerySqlBuf(buf);
		buf.append(" where ");
		buf.append(" C_DV_ORG_TYPE ");
		buf.append(" IN (SELECT * FROM TABLE(?)) ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * Flat select that ends in its own WHERE on check state 1, so text appended after it extends
	 * that WHERE rather than starting a new one.
	 */
	private void getCommonQuerySqlListBuf(StringBuffer buf){
		buf.append(" select b.C_DV_ORG_TYPE, '' as C_P_CODE, ");
		buf.append(" b.C_ORG_CODE, b.C_ORG_NAME, b.C_ORG_NAME_ST, ");
		buf.append(" b.C_ORG_NAME_CN, b.C_MKT_CODE, b.C_ORG_CODE_P, ");
		buf.append(" b.N_REG_CAP, b.C_DC_CODE, b.C_CORP_REP,");
		buf.append(" b.C_CORP_CODE, b.C_LINK_MAN, b.C_LINK_TEL, ");
		buf.append(" b.C_MO_TEL,b.C_EMAIL,b.C_REG_ADDR, b.C_OFFIC_ADDR, ");
		buf.append(" b.C_REG_POST,b.C_OFFIC_POST,b.C_DESC, b.N_CHECK_STATE, ");
		buf.append(" b.C_UPDATE_BY, b.C_UPDATE_TIME, b.C_CHECK_BY, b.C_CHECK_TIME, ");
		buf.append(" b.C_DV_MANAGER, b.C_DV_TRUSTEE, b.C_DV_TRUSTEE_SEC, b.C_DV_WARRANTOR, ");
		buf.append(" b.C_DV_INVEST_ADVISER, b.C_DV_TRUSTEE_XT, b.C_DV_SALES_CHANNELS, b.C_DV_CLEARING_MEMBER, ");
		buf.append(" b.C_PLACE_SETTLEMENT, b.C_CLEAR_ACCOUNT,b.C_BROKER_ID, b.C_BROKER_NAME,  ");
		buf.append(" b.C_BROKER_ID_TYPE, b.C_CLEARER_ID,b.C_CLEARER_NAME, b.C_CLEARER_ID_TYPE,  ");
		buf.append(" b.c_bank_acc,b.c_deposit_bank,b.c_dv_taxpayer_type,b.c_taxpayer_no,  ");
		buf.append(" B.C_BANK_CODE,b.C_DV_BX_CLIENT,b.C_DV_TRD_CLIENT,b.C_DV_DEPOSITARY,b.C_LOGO_NAME,B.c_PAY_CODE,B.C_DV_ORG_ATTR,B.C_DV_CONSIGNER, ");
		buf.append(" b.C_WWW_ADDR,b.C_FAX_TEL, ");
		buf.append(" b.D_FOUND_TIME, ");
		buf.append(" b.C_ORG_INNER_CODE, ");
		buf.append(" b.C_DV_ISSUER, ");
		buf.append(" b.c_BROKER_ACCOUNT,"); 
		buf.append(" b.c_DV_COUNTERPARTY, b.C_INDUSTRY_TYPE, ");
		buf.append(" b.C_ADMIN_CODE, b.C_ADMIN_NATURE,b.C_ADMIN_NAME, b.C_IVT_CARD_NO,  b.D_IVT_CARD_VALDUR,  b.D_IVT_CARD_VALDUR_END,  b.C_IVT_CARD_TYPE,  b.C_REP_CARD_CODE,  b.C_DV_REPCARD_TYPE,  b.D_CARD_VAL_DUR,  b.D_CARD_VAL_DUR_END, ");
		buf.append(" b.c_elec_reconciliation,");
		buf.append(" b.c_DV_WBFWJG,");
		buf.append(" b.C_DV_TRUSTEE_MA,");
		buf.append(" b.C_DV_MARKETING, ");
		buf.append(" C_DV_FIN_ORG, ");
		buf.append(" b.C_IDEN, b.C_TG_ACCOUNT_CODE from T_P_BI_ORG b ");

		buf.append("  where b.N_CHECK_STATE = 1  ");
	}
	
	/**
	 * Wraps the approved-row select in select c.* from (...) c so each caller can append a fresh
	 * WHERE on c. In this projection C_P_CODE repeats C_DV_ORG_TYPE, and C_DV_MANAGER,
	 * C_DV_WARRANTOR, C_DV_INVEST_ADVISER, C_DV_TRUSTEE_XT, C_DV_SALES_CHANNELS and
	 * C_DV_CLEARING_MEMBER are constant literals rather than stored values, while C_DV_TRUSTEE and
	 * C_DV_TRUSTEE_SEC are read from the table.
	 */
	private void getCommonQuerySqlBuf(StringBuffer buf){
		buf.append(" select c.*  from ( ");
		
		buf.append(" select b.C_DV_ORG_TYPE, b.C_DV_ORG_TYPE as C_P_CODE, ");
		buf.append(" b.C_ORG_CODE, b.C_ORG_NAME, b.C_ORG_NAME_ST, ");
		buf.append(" b.C_ORG_NAME_CN, b.C_MKT_CODE, b.C_ORG_CODE_P, ");
		buf.append(" b.N_REG_CAP, b.C_DC_CODE, b.C_CORP_REP,");
		buf.append(" b.C_CORP_CODE, b.C_LINK_MAN, b.C_LINK_TEL, ");
		buf.append(" b.C_MO_TEL,b.C_EMAIL,b.C_REG_ADDR, b.C_OFFIC_ADDR, ");
		buf.append(" b.C_REG_POST,b.C_OFFIC_POST,b.C_DESC, b.N_CHECK_STATE, ");
		buf.append(" b.C_UPDATE_BY, b.C_UPDATE_TIME, b.C_CHECK_BY,");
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
	}

	/**
	 * Lists the organisation-type dictionary entries in their configured n_order; no placeholders.
	 */
	public String getOraVocSql() {
		
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" select a.c_dv_code,a.c_dv_name");
		sqlBuff.append(" from v_s_dv_voc a");
		sqlBuff.append(" where a.c_dv_type = 'ORG_TYPE' ");
		sqlBuff.append(" order by a.n_order ");
		return sqlBuff.toString();
	}
	
	/**
	 * Joins organisations to their RELA_ORG portfolio relations and renames B's audit columns with
	 * suffixes so they do not clash with A.*. The text from SqlUtil.getCheckStateClause sits
	 * directly between WHERE and the relation-type test, so it must be empty or end in a
	 * connective. One placeholder: a collection of portfolio codes.
	 */
	public String queryPortRelaOrgSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		buf.append("  SELECT A.*,                                 ");
		buf.append("         B.C_PORT_CODE,                       ");
		buf.append("         B.C_RELA_TYPE,                       ");
		buf.append("         B.C_RELA_CODE,                       ");
		buf.append("         B.C_DV_TYPE_CODE,                    ");
		buf.append("         B.C_DESC         AS C_DESC_B,        ");
		buf.append("         B.N_CHECK_STATE  AS N_CHECK_STATE_B, ");
		buf.append("         B.C_UPDATE_BY    AS C_UPDATE_BY_B,   ");
		buf.append("         B.C_UPDATE_TIME  AS C_UPDATE_TIME_B, ");
		buf.append("         B.C_CHECK_BY     AS C_CHECK_BY_B,    ");
		buf.append("         B.C_CHECK_TIME   AS C_CHECK_TIME_B,  ");
		buf.append(" \t\t B.C_IDEN         AS C_IEDN_B         ");
		buf.append("    FROM T_P_BI_ORG A                         ");
		buf.append("    JOIN T_P_AB_PORT_RELA B                   ");
		buf.append("      ON A.C_ORG_CODE = B.C_RELA_CODE         ");
		buf.append("   WHERE ");
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		buf.append("         B.C_RELA_TYPE = 'RELA_ORG'             ");
		buf.append(" AND B.C_PORT_CODE IN  (SELECT * FROM TABLE(?)) ");
		return buf.toString();
	}
	
	/**
	 * 构建查询记录总数的SQL
	 * @param paraNameList
	 * @return
	 */
	public String getqueryPortRelaOrgCountSql(List<String> paraNameList) {
		// Uses the same join and WHERE as queryPortRelaOrgSql so the count matches that list; the
		// two must change together.
		StringBuffer buf = new StringBuffer();
		buf.append("  SELECT COUNT(*) AS CNT                      ");
		buf.append("    FROM T_P_BI_ORG A                     ");
		buf.append("    JOIN T_P_AB_PORT_RELA B                   ");
		buf.append("      ON A.C_ORG_CODE = B.C_RELA_CODE     ");
		buf.append("   WHERE ");
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		buf.append("         B.C_RELA_TYPE = 'RELA_ORG'             ");
		buf.append(" AND B.C_PORT_CODE IN  (SELECT * FROM TABLE(?)) ");
		return buf.toString();
	}

	/**
	 * Uses the C_ORG_CODE values of mainDataSql as roots and walks down C_ORG_CODE_P, so the
	 * result holds each match plus all its descendants in any check state. Placeholders inside
	 * mainDataSql stay in place and bind in its order. A row reachable from two roots, such as a
	 * matched child of a matched parent, appears once per root.
	 */
	public String getQueryConditionSql(String mainDataSql) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT * FROM T_P_BI_ORG A ");
			sqlBuffer.append(" START WITH A.C_ORG_CODE IN (SELECT C_ORG_CODE FROM ( ");
			sqlBuffer.append(mainDataSql);
			sqlBuffer.append(" )) CONNECT BY PRIOR A.C_ORG_CODE = A.C_ORG_CODE_P ");
			sqlBuffer.append(" order by a.N_CHECK_STATE asc,c_update_time desc,c_check_time desc,c_iden  ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}

		return querySql;
	}
	
	/**
	 * Starts from organisations holding a fund account with the bound c_open_acc_no and walks
	 * upward, since PRIOR sits on the parent column; returns those codes and every ancestor code.
	 */
	public String getOrgSqlByAccNo(){
		StringBuffer buf = new StringBuffer();
		buf.append(" select c_org_code from t_p_bi_org a");
		buf.append(" start with a.c_org_code in (select distinct c_org_code from T_C_CP_FUND_ACC where c_open_acc_no = ?)");
		buf.append(" connect by prior a.c_org_code_p = a.c_org_code");
		return buf.toString();
	}
	
	
	
	/**
	 * Selects organisations that have at least one of the given qualification columns filled;
	 * parseQulificationsToSql turns the names into the WHERE.
	 */
	public String getOrgSqlByQulifications(String[] qualifications){
		StringBuffer buf = new StringBuffer();
		buf.append("select * from T_P_BI_ORG");
		buf.append(parseQulificationsToSql(qualifications));
		return buf.toString();
	}
	
	private String parseQulificationsToSql(String[] qualifications) {
		StringBuffer buf = new StringBuffer();
		// 1 = 2 is false, so only an appended column test can make a row match, and the leading
		// term gives the OR chain a start even when no test is appended.
		buf.append(" where 1 = 2 or ");
		if (qualifications != null) {
			for (String qualification : qualifications) {
				// Blank entries are skipped and a null entry throws NullPointerException at trim.
				// Example: C_DV_TRUSTEE adds (C_DV_TRUSTEE is not null and C_DV_TRUSTEE <> ' ')
				// or.
				if (qualification.trim().length() > 0) {
					String column = toColumnName(qualification);
					buf.append("("+column+" is not null and "+column+" <> ' ') or ");
				}
			}
		}
		StringUtil.delLastSplitMark(buf," or ");
		return buf.toString();
	}

	/**
	 * Column names cannot be bind parameters, so each qualification is spliced into the SQL text;
	 * only a trimmed value shaped like an unquoted identifier, a letter or underscore followed by
	 * letters, digits, _, $ or #, is accepted, and anything else throws IllegalArgumentException.
	 * Example: ' C_DV_ISSUER' returns C_DV_ISSUER, while 'C_DV_ISSUER)' throws. Whether the column
	 * exists is left to the database.
	 */
	private static String toColumnName(String qualification) {
		String column = qualification.trim();
		if (!column.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
			throw new IllegalArgumentException("Invalid qualification column: " + column);
		}
		return column;
	}
	
	/**
	 * Same tree walk as the one-argument overload, wrapped as view p so the check-state filter
	 * applies to every row of the tree, descendants included; the inner ORDER BY keeps only
	 * N_CHECK_STATE.
	 */
	public String getQueryConditionSql(String mainDataSql, List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT * FROM ( ");
			sqlBuffer.append(" SELECT * FROM T_P_BI_ORG A ");
			sqlBuffer.append(" START WITH A.C_ORG_CODE IN (SELECT C_ORG_CODE FROM ( ");
			sqlBuffer.append(mainDataSql);
			sqlBuffer.append(" )) CONNECT BY PRIOR A.C_ORG_CODE = A.C_ORG_CODE_P ");
			sqlBuffer.append(" order by a.N_CHECK_STATE asc  ");
			// 1 = 1 keeps the WHERE valid when no check-state marker is present; in that case and
			// when a clause is added, AND is the last token, the separator passed to
			// delLastSplitMark.
			sqlBuffer.append(" ) p where 1 = 1 AND ");
			// Calls this class's static getCheckStateClause with alias p, not the SqlUtil one used
			// elsewhere, and so removes the consumed marker from the caller's list.
			sqlBuffer.append(getCheckStateClause(paraNameList, "p"));
			StringUtil.delLastSplitMark(sqlBuffer, " AND ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}

		return querySql;
	}
	
	/**
	 * 从参数列表中取审核状态查询
	 * @param paraNameList
	 * @param alias
	 * @return
	 */
	public static String getCheckStateClause(List<String> paraNameList,
			String alias) {
		// Picks one marker with priority SearchAll, then SearchAudit, then SearchUnAudit, turns it
		// into a check-state test on the alias and removes one occurrence from the list, so the
		// list must be mutable and later readers no longer see that marker; lower-priority markers
		// stay. Example: [SearchAudit, C_ORG_CODE] with alias p returns p.N_CHECK_STATE >= 1 AND
		// and leaves [C_ORG_CODE]. With no marker it returns "" and leaves the list unchanged.
		String retInfo = "";
		if (paraNameList.contains("SearchAll")) {
			retInfo = alias + ".N_CHECK_STATE >= 0 AND ";
			paraNameList.remove("SearchAll");
		} else if (paraNameList.contains("SearchAudit")) {
			retInfo = alias + ".N_CHECK_STATE >= 1 AND ";
			paraNameList.remove("SearchAudit");
		} else if (paraNameList.contains("SearchUnAudit")) {
			retInfo = alias + ".N_CHECK_STATE = 0 AND ";
			paraNameList.remove("SearchUnAudit");
		}
		return retInfo;
	}
	
	/**
	 * 查询指定产品关联的托管类机构
	 * @return
	 */
	public String queryPortOrgSql() {
		// Returns approved organisations linked by an approved RELA_ORG relation to one bound
		// portfolio code and marked in any of the three trustee columns, each compared with its
		// own fixed code.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_ORG_NAME,                                 ");
		buf.append("  A.C_DV_TRUSTEE,A.C_DV_TRUSTEE_SEC,A.C_DV_TRUSTEE_MA,B.C_PORT_CODE                        ");
		buf.append(" FROM T_P_BI_ORG A                         ");
		buf.append(" JOIN T_P_AB_PORT_RELA B                   ");
		buf.append(" ON A.C_ORG_CODE = B.C_RELA_CODE         ");
		buf.append(" WHERE  A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1");
		buf.append(" AND  B.C_RELA_TYPE = 'RELA_ORG'             ");
		buf.append(" AND B.C_PORT_CODE = ? ");
		buf.append(" AND (A.C_DV_TRUSTEE = 'TRUSTEE' OR A.C_DV_TRUSTEE_SEC = 'TRUSTEE_SEC' OR A.C_DV_TRUSTEE_MA ='TRUSTEE_MA') ");
		return buf.toString();
	}
	
	/**
	 * 查询所有托管类机构
	 * @return
	 */
	public String queryAllTrusteeSql() {
		// Same trustee test as queryPortOrgSql but across all approved organisations, with no
		// placeholders.
		StringBuffer buf = new StringBuffer();
		buf.append("  SELECT A.C_DV_TRUSTEE,A.C_DV_TRUSTEE_SEC,A.C_DV_TRUSTEE_MA,A.C_ORG_CODE,A.C_ORG_NAME                                 ");
		buf.append("    FROM T_P_BI_ORG A                         ");
		buf.append("   WHERE A.N_CHECK_STATE = 1");
		buf.append(" AND (A.C_DV_TRUSTEE = 'TRUSTEE' OR A.C_DV_TRUSTEE_SEC = 'TRUSTEE_SEC' OR A.C_DV_TRUSTEE_MA ='TRUSTEE_MA') ");
		return buf.toString();
	}
	
	/**
	 * 按产品名称查询关联的托管人或代销商机构
	 * @param flag  true为托管人   false为代销商
	 * @return
	 */
	public String queryOrgNameForAlgo(boolean flag) {
		// Joins organisation, relation and portfolio so portfolios are matched by name; bind one
		// collection of portfolio names for TABLE(?). The flag adds exactly one role test: trustee
		// when true, consigner when false.
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.C_ORG_NAME, A.C_ORG_CODE,A.C_DV_SUM,A.C_DV_TRUSTEE,A.C_DV_CONSIGNER, ");
		buf.append("  A.C_DV_TRUSTEE,B.C_PORT_CODE,C.C_PORT_CODE,C.C_PORT_NAME  ");
		buf.append(" FROM T_P_BI_ORG A                         ");
		buf.append(" JOIN T_P_AB_PORT_RELA B                   ");
		buf.append(" ON A.C_ORG_CODE = B.C_RELA_CODE         ");
		buf.append(" JOIN T_P_AB_PORT C ");
		buf.append(" on B.C_PORT_CODE = C.C_PORT_CODE ");
		buf.append(" WHERE  A.N_CHECK_STATE = 1 AND B.N_CHECK_STATE = 1");
		buf.append(" AND  B.C_RELA_TYPE = 'RELA_ORG'             ");
		buf.append(" AND C.C_PORT_NAME IN (SELECT * FROM TABLE(?))   ");
		if(flag) {
			buf.append(" AND A.C_DV_TRUSTEE = 'TRUSTEE' ");
		}else {
			buf.append(" AND A.C_DV_CONSIGNER = 'CONSIGNER' ");
		}
		return buf.toString();
	}
	
	/**
	 * Returns the bound code as a row when an organisation with it exists, in any check state, and
	 * no row otherwise, which lets a caller test existence by row count.
	 */
	public String getOrgCodeall(){
		StringBuffer buf = new StringBuffer();
		buf.append(" select c_org_code from T_P_BI_ORG ");
		buf.append(" where c_org_code = ? ");
		return buf.toString();
	}
}
