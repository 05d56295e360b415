/*
 * Produces Oracle SQL text that reads, checks, copies and clears rows of T_R_FR_ASTSTAT; no method
 * here runs a statement. Each builder makes its own StringBuffer and the class has no fields, so
 * calls may come in any order and from any thread. The two level builders join ledger rows to
 * T_F_SC_KM at one account level, apply a sign, total the amounts in two grouping passes and
 * finish with a lookup in t_p_sv_sec_base. The other builders list mismatched market values, list
 * securities per port, copy rows into R_R_FR_ASTSTAT or delete them from it. Values reach the SQL
 * through ? placeholders that the caller binds in text order; only the account level is spliced in
 * as a number.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * The SQLBuilder methods at the top all return null, whatever their arguments. Only the extra
 * public methods further down produce SQL text.
 */
public class FrAstStatSqlBuilder implements SQLBuilder {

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
	
	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		return null;
	}
	
	/**
	 * The conditions list is never read, so an empty list, a null list or any other list gives
	 * null alike.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> conditions) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> conditions) throws Exception {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}
	
	/**
     * 获取每个级别的资产统计表数据
     */
    public String getEverySql(int n_Level) {
        // Takes four bind values, in this order: the level compared with GETKM_LEVEL, the plan
        // code for b, the plan code for t2, then the d_aststat date. n_Level itself goes into the
        // text as a literal, so changing it changes the SQL string rather than a bind.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        // The outer wrapper adds c_isin from t_p_sv_sec_base. A missing match leaves it as a
        // single space through nvl, so the column is never null.
        buf.append(" select x.*,nvl(y.c_sec_isin_code,' ') as c_isin from( ");
        // The second pass regroups the first pass by account and sign. Its Max and sum calls merge
        // the rows that the first pass split by C_SUSPENSION.
        buf.append(" SELECT ");
        buf.append("  C_KM_CODE,C_KM_NAME,C_KM_CODE_P,");
        buf.append("  C_DC_CODE,N_DETAIL,N_WAY,");
        buf.append("  Max(N_VA_RATE) as N_VA_RATE,");
        buf.append("  sum(N_AMOUNT) AS N_AMOUNT,");
        // N_WAY is a grouping key here, so each group total is multiplied once by its sign. For
        // example, rows of 100 and 50 in a group whose direction is JD_D give (100+50) * -1 =
        // -150, and a direction that is neither JD_J nor JD_D gives 0.
        buf.append("  sum(N_ORIG_COST) * N_WAY as N_ORIG_COST, ");
        buf.append("  sum(N_PORT_COST) * N_WAY as N_PORT_COST, ");
        buf.append("  Max(N_VA_PRICE) as N_VA_PRICE, ");
        buf.append("  sum(N_ORIG_MV) * N_WAY as N_ORIG_MV, ");
        buf.append("  sum(N_PORT_MV) * N_WAY as N_PORT_MV, ");
        buf.append("  sum(N_ORIG_IV) * N_WAY as N_ORIG_IV, ");
        buf.append("  sum(N_PORT_IV) * N_WAY as N_PORT_IV, ");
        // The first pass groups by C_SUSPENSION but this pass does not. Max therefore picks one
        // suspension label per account, while C_RT_IF stays a grouping key and still separates
        // rows.
        buf.append(" Max(C_SUSPENSION) as C_SUSPENSION, C_RT_IF, ");
        buf.append("  Max(N_CLOSE_PRICE) as N_CLOSE_PRICE, ");
        buf.append("  sum(N_CLOSE_ORIG_MV) * N_WAY as N_CLOSE_ORIG_MV, ");
        buf.append("  sum(N_CLOSE_PORT_MV) * N_WAY as N_CLOSE_PORT_MV, ");
        buf.append("  sum(N_CLOSE_ORIG_IV) * N_WAY as N_CLOSE_ORIG_IV, ");
        buf.append("  sum(N_CLOSE_PORT_IV) * N_WAY as N_CLOSE_PORT_IV, ");
        buf.append("  Max(N_COST_PRICE) as N_COST_PRICE, ");
        buf.append("  sum(N_COST_ORIG_MV) * N_WAY as N_COST_ORIG_MV, ");
        buf.append("  sum(N_COST_PORT_MV) * N_WAY as N_COST_PORT_MV, ");
        buf.append("  sum(N_COST_ORIG_IV) * N_WAY as N_COST_ORIG_IV, ");
        buf.append("  sum(N_COST_PORT_IV) * N_WAY as N_COST_PORT_IV, ");
        buf.append("  Max(N_BUY_PRICE) as N_BUY_PRICE, ");
        buf.append("  sum(N_BUY_ORIG_MV) * N_WAY as N_BUY_ORIG_MV, ");
        buf.append("  sum(N_BUY_PORT_MV) * N_WAY as N_BUY_PORT_MV, ");
        buf.append("  sum(N_BUY_ORIG_IV) * N_WAY as N_BUY_ORIG_IV, ");
        buf.append("  sum(N_BUY_PORT_IV) * N_WAY as N_BUY_PORT_IV, ");
        buf.append("  Max(N_SELL_PRICE) as N_SELL_PRICE, ");
        buf.append("  sum(N_SELL_ORIG_MV) * N_WAY as N_SELL_ORIG_MV, ");
        buf.append("  sum(N_SELL_PORT_MV) * N_WAY as N_SELL_PORT_MV, ");
        buf.append("  sum(N_SELL_ORIG_IV) * N_WAY as N_SELL_ORIG_IV, ");
        buf.append("  sum(N_SELL_PORT_IV) * N_WAY as N_SELL_PORT_IV, ");
        buf.append(" MAX(C_KM_CODE_T) C_KM_CODE_T, ");
        buf.append(" MAX(C_DAI_CODE) C_DAI_CODE, ");
        buf.append(" MAX(N_PRICE_DIGIT) AS N_PRICE_DIGIT ");
        // N_YB_YZJ and N_BYB_YZJ carry the costs taken from the matching ZQTZ_YZJ rows (T3). They
        // are summed here but, unlike the value columns above, they are not multiplied by N_WAY.
        buf.append(" ,SUM(N_YB_YZJ) AS N_YB_YZJ,SUM(N_BYB_YZJ) AS N_BYB_YZJ ");
        buf.append(" FROM ( ");
        // The first pass groups the joined rows by the level code from c and by the plan
        // attributes from b. Its columns are decided per b.N_DETAIL and per b.C_DC_CODE.
        buf.append("  \t\tSELECT ");
        buf.append("  \t\t  c.C_KM_CODE, ");
        // The name is not a grouping key, so it is wrapped in max. The text handed to
        // GetBal_KmName is the ledger name when b.N_Detail is 1 and the plan name otherwise.
        buf.append("  \t\t  max(GetBal_KmName( ");
        buf.append("  \t\t     \t\tc.C_KM_CODE,b.C_KM_CODE, ");
        buf.append("  \t\t     \t\t(case ");
        buf.append("  \t\t     \t\t  when b.N_Detail=1 then c.C_KM_NAME ");
        buf.append("  \t\t     \t\t  else b.C_KM_NAME end) ");
        buf.append(" \t\t  )) as C_KM_NAME, ");
        buf.append(" \t\t  max(c.C_KM_CODE_P) as C_KM_CODE_P, N_WAY,");
        buf.append(" \t\t  b.C_DC_CODE, b.N_DETAIL, ");
        // When b.C_DC_CODE is the literal '***', the rate and the original-currency figures (ORIG
        // columns and prices) become 0. The PORT sums are not affected by this rule.
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_VA_RATE)) ");
        buf.append(" \t\t   as N_VA_RATE,  ");
        // Detail accounts always total their quantities. Other accounts keep the total only when
        // the largest C_DAI_CODE in the group is ZQTZ_CB or MRFSJRZC; otherwise the amount is 0. A
        // group that mixes codes qualifies only through its maximum.
        buf.append("          CASE WHEN B.N_DETAIL = 1 THEN SUM(C.N_AMOUNT) ");
        buf.append("          ELSE DECODE(MAX(C.C_DAI_CODE), 'ZQTZ_CB', SUM(C.N_AMOUNT), 'MRFSJRZC', SUM(C.N_AMOUNT), 0) END ");
        buf.append("           as N_AMOUNT, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_COST)) ");
        buf.append("           as N_ORIG_COST, ");
        buf.append("          sum(c.N_PORT_COST) as N_PORT_COST, ");
        // A price is reported only on detail rows (N_DETAIL = 1), because non-detail rows get 0.
        // The suspension and C_RT_IF values below follow the same rule and become a single space
        // on non-detail rows.
        buf.append(" \t\t  decode(b.N_DETAIL, 1,Max(c.N_VA_PRICE),0) ");
        buf.append(" \t\t   as N_VA_PRICE,");
        buf.append("\t      decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_MV))");
        buf.append("           as N_ORIG_MV, ");
        buf.append("          sum(c.N_PORT_MV) as N_PORT_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_IV)) ");
        buf.append("           as N_ORIG_IV, ");
        buf.append("          sum(c.N_PORT_IV) as N_PORT_IV, ");
        // nvl turns null into a single space. A null and a blank suspension label therefore fall
        // into the same group in both grouping passes.
        buf.append("          decode(b.N_DETAIL,1,nvl(C_SUSPENSION,' '),' ') ");
        buf.append("           as C_SUSPENSION,");
        buf.append("          decode(b.N_DETAIL,1,NVL(C_RT_IF, ' '),' ') ");
        buf.append("\t\t   AS C_RT_IF, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_CLOSE_PRICE)) ");
        buf.append(" \t\t   as N_CLOSE_PRICE,  ");
        buf.append("          sum(c.N_CLOSE_ORIG_MV) as N_CLOSE_ORIG_MV, ");
        buf.append("          sum(c.N_CLOSE_PORT_MV) as N_CLOSE_PORT_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_CLOSE_ORIG_IV)) ");
        buf.append("           as N_CLOSE_ORIG_IV, ");
        buf.append("          sum(c.N_CLOSE_PORT_IV) as N_CLOSE_PORT_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_COST_PRICE)) ");
        buf.append(" \t\t   as N_COST_PRICE,  ");
        buf.append("          sum(c.N_COST_ORIG_MV) as N_COST_ORIG_MV, ");
        buf.append("          sum(c.N_COST_PORT_MV) as N_COST_PORT_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_COST_ORIG_IV)) ");
        buf.append("           as N_COST_ORIG_IV, ");
        buf.append("          sum(c.N_COST_PORT_IV) as N_COST_PORT_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_BUY_PRICE)) ");
        buf.append(" \t\t   as N_BUY_PRICE,  ");
        buf.append("          sum(c.N_BUY_ORIG_MV) as N_BUY_ORIG_MV, ");
        buf.append("          sum(c.N_BUY_PORT_MV) as N_BUY_PORT_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_BUY_ORIG_IV)) ");
        buf.append("           as N_BUY_ORIG_IV, ");
        buf.append("          sum(c.N_BUY_PORT_IV) as N_BUY_PORT_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_SELL_PRICE)) ");
        buf.append(" \t\t   as N_SELL_PRICE,  ");
        buf.append("          sum(c.N_SELL_ORIG_MV) as N_SELL_ORIG_MV, ");
        buf.append("          sum(c.N_SELL_PORT_MV) as N_SELL_PORT_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_SELL_ORIG_IV)) ");
        buf.append("           as N_SELL_ORIG_IV, ");
        buf.append("          sum(c.N_SELL_PORT_IV) as N_SELL_PORT_IV, ");
        buf.append("         MAX(C.C_KM_CODE_T) C_KM_CODE_T, ");
        buf.append("         MAX(C.C_DAI_CODE) C_DAI_CODE, ");
        buf.append("         MAX(N_PRICE_DIGIT) AS N_PRICE_DIGIT ");
        buf.append("       ,SUM(C.N_YB_YZJ) AS N_YB_YZJ,SUM(C.N_BYB_YZJ) AS N_BYB_YZJ ");
        buf.append("\t\tFROM ( ");
        // b holds the plan accounts at the requested level for one plan, limited to n_order = 0.
        // It supplies each account's parent, currency code, detail flag and sign.
        buf.append(" \t\t\t select   ");
        buf.append("              C_KM_CODE,C_KM_NAME,");
        // The sign is derived from C_DV_JD_WAY: JD_J gives 1, JD_D gives -1, and anything else,
        // null included, gives 0. A value of 0 wipes out every multiplied total for that account.
        buf.append("              DECODE(C_DV_JD_WAY,'JD_J',1,'JD_D',-1,0) as n_way,");
        buf.append("              C_KM_CODE_P,C_DC_CODE,");
        buf.append("              N_DETAIL");
        buf.append("              from T_F_SC_KM a");
        // These are the first two placeholders. Both are compared by equality, so a null bind
        // matches no account and the query returns no rows.
        buf.append("        WHERE GETKM_LEVEL(C_KM_CODE)=? AND a.C_PLAN_CODE =? AND a.n_order = 0) b ");
        buf.append("          JOIN (");
        // c is the ledger data reduced to the requested level. Here the values are taken unsigned,
        // and the sign is applied only after grouping, through N_WAY.
        buf.append("           select t1.N_VA_RATE,N_AMOUNT, /* t1.N_WAY,*/");
        // Both CASE branches here return t1.N_ORIG_COST, and the next line does the same for
        // N_PORT_COST. So the t2 match has no effect on the values in this builder.
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then t1.N_ORIG_COST else t1.N_ORIG_COST/* * t1.N_WAY */end) AS N_ORIG_COST, ");
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then t1.N_PORT_COST else t1.N_PORT_COST/* * t1.N_WAY */end) AS N_PORT_COST, ");
        buf.append("             t1.N_VA_PRICE, ");
        buf.append("             t1.N_ORIG_MV /* * t1.N_WAY */ AS N_ORIG_MV, ");
        buf.append("             t1.N_PORT_MV /* * t1.N_WAY */ AS N_PORT_MV, ");
        buf.append("             t1.N_ORIG_IV /* * t1.N_WAY */ AS N_ORIG_IV, ");
        buf.append("             t1.N_PORT_IV /* * t1.N_WAY */ AS N_PORT_IV, ");
        buf.append("             t1.C_SUSPENSION,t1.C_RT_IF, t1.C_KM_NAME, ");
        // GETLEVEL_KM is applied to both account codes with n_Level, and to the ledger code with
        // n_Level - 1 to get the parent. For example, with n_Level 3 the text reads
        // GETLEVEL_KM(t1.C_KM_CODE, 3) and GETLEVEL_KM(t1.C_KM_CODE, 2).
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE, ").append(n_Level);
        buf.append("             ) as C_KM_CODE, ");
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE_T,").append(n_Level);
        buf.append("             ) as C_KM_CODE_T, ");
        buf.append("             t1.C_DAI_CODE,");
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE,").append(n_Level - 1);
        buf.append("             ) as C_KM_CODE_P,  ");
        buf.append("             t1.N_CLOSE_PRICE, ");
        buf.append("             t1.N_CLOSE_ORIG_MV /* * t1.N_WAY */ AS N_CLOSE_ORIG_MV, ");
        buf.append("             t1.N_CLOSE_PORT_MV /* * t1.N_WAY */ AS N_CLOSE_PORT_MV, ");
        buf.append("             t1.N_CLOSE_ORIG_IV /* * t1.N_WAY */ AS N_CLOSE_ORIG_IV, ");
        buf.append("             t1.N_CLOSE_PORT_IV /* * t1.N_WAY */ AS N_CLOSE_PORT_IV, ");
        buf.append("             t1.N_COST_PRICE, ");
        buf.append("             t1.N_COST_ORIG_MV /* * t1.N_WAY */ AS N_COST_ORIG_MV, ");
        buf.append("             t1.N_COST_PORT_MV /* * t1.N_WAY */ AS N_COST_PORT_MV, ");
        buf.append("             t1.N_COST_ORIG_IV /* * t1.N_WAY */ AS N_COST_ORIG_IV, ");
        buf.append("             t1.N_COST_PORT_IV /* * t1.N_WAY */ AS N_COST_PORT_IV, ");
        buf.append("             t1.N_BUY_PRICE, ");
        buf.append("             t1.N_BUY_ORIG_MV /* * t1.N_WAY */ AS N_BUY_ORIG_MV, ");
        buf.append("             t1.N_BUY_PORT_MV /* * t1.N_WAY */ AS N_BUY_PORT_MV, ");
        buf.append("             t1.N_BUY_ORIG_IV /* * t1.N_WAY */ AS N_BUY_ORIG_IV, ");
        buf.append("             t1.N_BUY_PORT_IV /* * t1.N_WAY */ AS N_BUY_PORT_IV, ");
        buf.append("             t1.N_SELL_PRICE, ");
        buf.append("             t1.N_SELL_ORIG_MV /* * t1.N_WAY */ AS N_SELL_ORIG_MV, ");
        buf.append("             t1.N_SELL_PORT_MV /* * t1.N_WAY */ AS N_SELL_PORT_MV, ");
        buf.append("             t1.N_SELL_ORIG_IV /* * t1.N_WAY */ AS N_SELL_ORIG_IV, ");
        buf.append("             t1.N_SELL_PORT_IV /* * t1.N_WAY */ AS N_SELL_PORT_IV, ");
        buf.append("             N_PRICE_DIGIT ");
        buf.append("            ,T3.N_ORIG_COST AS N_YB_YZJ , T3.N_PORT_COST AS N_BYB_YZJ ");
        // t2 pairs each checked plan account with the plan row whose code equals GETLEVEL_KM of
        // that account at level 1. The pair supplies C_DV_KM_CLS and C_DAI_CODE, which the CASE
        // expressions above read. Its plan code is the third placeholder.
        buf.append("           FROM T_R_FR_ASTSTAT t1 left join (select a.C_KM_CODE, aa.C_DV_KM_CLS, a.C_DAI_CODE ");
        buf.append(" from T_F_SC_KM a,T_F_SC_KM aa where a.C_PLAN_CODE = ? ");
        buf.append(" and a.n_check_state = 1 and aa.c_plan_code = a.c_plan_code and GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE and a.n_order = 0 and aa.n_order = 0) t2 on t1.C_KM_CODE_T = t2.C_KM_CODE");
        // T3 matches ZQTZ_YZJ rows on port, date, investment class and security code. Because this
        // is a left join, rows with no match keep null YZJ columns, and sum ignores those nulls.
        buf.append("           LEFT JOIN (SELECT T.N_ORIG_COST, T.N_PORT_COST,T.C_DV_INVEST_CLS,T.C_SEC_CODE,T.C_PORT_CODE,T.D_ASTSTAT FROM T_R_FR_ASTSTAT T WHERE T.C_DAI_CODE = 'ZQTZ_YZJ') T3 ");
        buf.append("           ON T1.C_PORT_CODE = T3.C_PORT_CODE AND T1.D_ASTSTAT = T3.D_ASTSTAT ");
        buf.append("           AND T1.c_dv_invest_cls = t3.c_dv_invest_cls   AND T1.C_SEC_CODE = t3.C_SEC_CODE ");
        // Only ports listed in R_D_CLR_PORT are read, and the date is the fourth placeholder.
        // TOTAL and TOTAL_ALL rows and rows with a null or single-space code are left out before
        // any grouping.
        buf.append("           WHERE t1.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
        buf.append("             AND t1.d_aststat =? ");
        buf.append("             AND t1.C_NAV_TYPE not in ('TOTAL','TOTAL_ALL') ");
        buf.append("             AND t1.C_KM_CODE IS NOT NULL ");
        buf.append("             AND t1.C_KM_CODE<> ' ') ");
        // This is an inner join on the level code of C_KM_CODE_T, so ledger rows whose account has
        // no b row at the requested level drop out entirely.
        buf.append("          c  on b.C_KM_CODE = c.C_KM_CODE_T ");
        // The first-pass key includes C_SUSPENSION and C_RT_IF. One account can therefore give
        // several first-pass rows, which the outer pass merges again.
        buf.append("          group by c.C_KM_CODE,b.C_KM_CODE_P, ");
        buf.append("           b.C_DC_CODE,C_SUSPENSION,C_RT_IF,b.N_DETAIL,N_WAY ");
        buf.append("       )group by C_KM_CODE,C_KM_NAME,C_KM_CODE_P ");
        buf.append("          ,C_DC_CODE,N_DETAIL,C_RT_IF,N_WAY ");
        // Detail accounts survive only if at least one of the six listed totals is non-zero, while
        // non-detail accounts are always kept. For example, a detail account whose amount, cost,
        // MV and IV all total 0 disappears, but a parent account with the same zeros stays.
        buf.append(" HAVING ((sum(N_AMOUNT)!=0 or sum(N_PORT_COST) !=0 or sum(N_ORIG_MV)!=0 or sum(N_PORT_MV) !=0 or sum(N_ORIG_IV)!=0 or sum(N_PORT_IV) != 0)");
        buf.append(" and n_detail = 1) or n_detail != 1");
        buf.append("        order by C_KM_CODE ");
        // Each code's suffix after its last '.' and after its last '-' is matched against
        // c_sec_code. For example, a code ending in '.600000' looks up 600000. If the code has no
        // '.', instr returns 0 and the whole code is compared instead. An x row matching several y
        // rows is returned once per match.
        buf.append(" ) x left join t_p_sv_sec_base y on (substr(x.c_km_code,instr(x.c_km_code,'.','-1','1')+1) = y.c_sec_code ");
        buf.append(" or substr(x.c_km_code,instr(x.c_km_code,'-','-1','1')+1) = y.c_sec_code) ");
        // toString copies the characters into a new String, so clearing the buffer afterwards
        // leaves the returned SQL unchanged.
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    
    /**
     * 获取每个级别的资产统计表数据
     * @param n_Level 科目级别
     * @param isSummaryFlag 是否按报表汇率折算本币金额
     * @return 查询sql
     */
    public String getEverySqlForBase(int n_Level,boolean isSummaryFlag) {
        // Takes the same four binds in the same order as getEverySql: the level, the plan code for
        // b, the plan code for t2, then the date. The flag changes the SQL text itself, adding the
        // rate join and c_port_code when it is true.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" select x.*,nvl(y.c_sec_isin_code,' ') as c_isin from( ");
        buf.append(" SELECT ");
        buf.append("  C_KM_CODE,C_KM_NAME,C_KM_CODE_P,");
        // C_SEC_MKT_CODE is an extra grouping key in both passes. A detail account held in several
        // markets therefore yields one row per market.
        buf.append("  C_DC_CODE,N_DETAIL,N_WAY, C_SEC_MKT_CODE,");
        buf.append("  Max(N_VA_RATE) as N_VA_RATE,");
        buf.append("  sum(N_AMOUNT) AS N_AMOUNT,");
        // These totals are not multiplied by N_WAY here, because each ledger row is already signed
        // by t1.N_WAY inside c.
        buf.append("  sum(N_ORIG_COST) as N_ORIG_COST, ");
        buf.append("  sum(N_PORT_COST) as N_PORT_COST, ");
        buf.append("  Max(N_VA_PRICE) as N_VA_PRICE, ");
        buf.append("  sum(N_ORIG_MV) as N_ORIG_MV, ");
        buf.append("  sum(N_PORT_MV) as N_PORT_MV, ");
        buf.append("  sum(N_ORIG_IV) as N_ORIG_IV, ");
        buf.append("  sum(N_PORT_IV) as N_PORT_IV, ");
        buf.append(" Max(C_SUSPENSION) as C_SUSPENSION, C_RT_IF, ");
        buf.append("  Max(N_CLOSE_PRICE) as N_CLOSE_PRICE, ");
        buf.append("  sum(N_CLOSE_ORIG_MV) as N_CLOSE_ORIG_MV, ");
        buf.append("  sum(N_CLOSE_PORT_MV) as N_CLOSE_PORT_MV, ");
        buf.append("  sum(N_CLOSE_ORIG_IV) as N_CLOSE_ORIG_IV, ");
        buf.append("  sum(N_CLOSE_PORT_IV) as N_CLOSE_PORT_IV, ");
        buf.append("  Max(N_COST_PRICE) as N_COST_PRICE, ");
        buf.append("  sum(N_COST_ORIG_MV) as N_COST_ORIG_MV, ");
        buf.append("  sum(N_COST_PORT_MV) as N_COST_PORT_MV, ");
        buf.append("  sum(N_COST_ORIG_IV) as N_COST_ORIG_IV, ");
        buf.append("  sum(N_COST_PORT_IV) as N_COST_PORT_IV, ");
        buf.append("  Max(N_BUY_PRICE) as N_BUY_PRICE, ");
        buf.append("  sum(N_BUY_ORIG_MV) as N_BUY_ORIG_MV, ");
        buf.append("  sum(N_BUY_PORT_MV) as N_BUY_PORT_MV, ");
        buf.append("  sum(N_BUY_ORIG_IV) as N_BUY_ORIG_IV, ");
        buf.append("  sum(N_BUY_PORT_IV) as N_BUY_PORT_IV, ");
        buf.append("  Max(N_SELL_PRICE) as N_SELL_PRICE, ");
        buf.append("  sum(N_SELL_ORIG_MV) as N_SELL_ORIG_MV, ");
        buf.append("  sum(N_SELL_PORT_MV) as N_SELL_PORT_MV, ");
        buf.append("  sum(N_SELL_ORIG_IV) as N_SELL_ORIG_IV, ");
        buf.append("  sum(N_SELL_PORT_IV) as N_SELL_PORT_IV, ");
        buf.append(" MAX(C_KM_CODE_T) C_KM_CODE_T, ");
        buf.append(" MAX(C_DAI_CODE) C_DAI_CODE, ");
        buf.append(" MAX(N_PRICE_DIGIT) AS N_PRICE_DIGIT ");
        buf.append(" ,SUM(N_YB_YZJ) AS N_YB_YZJ,SUM(N_BYB_YZJ) AS N_BYB_YZJ ");
        buf.append(" FROM ( ");
        buf.append("  \t\tSELECT ");
        buf.append("  \t\t  c.C_KM_CODE, ");
        buf.append("  \t\t  max(GetBal_KmName( ");
        buf.append("  \t\t     \t\tc.C_KM_CODE,b.C_KM_CODE, ");
        buf.append("  \t\t     \t\t(case ");
        buf.append("  \t\t     \t\t  when b.N_Detail=1 then c.C_KM_NAME ");
        buf.append("  \t\t     \t\t  else b.C_KM_NAME end) ");
        buf.append(" \t\t  )) as C_KM_NAME, ");
        buf.append(" \t\t  max(c.C_KM_CODE_P) as C_KM_CODE_P, N_WAY,");
        // The market code is kept only on detail rows; other rows get a single space, so they
        // still group as a single row per account.
        buf.append(" \t\t  b.C_DC_CODE, b.N_DETAIL, CASE b.N_DETAIL WHEN 1 THEN c.C_SEC_MKT_CODE ELSE ' ' END C_SEC_MKT_CODE,");
        buf.append("          CASE WHEN B.N_DETAIL = 1 THEN SUM(C.N_AMOUNT) ");
        buf.append("          ELSE DECODE(MAX(C.C_DAI_CODE), 'ZQTZ_CB', SUM(C.N_AMOUNT), 'MRFSJRZC', SUM(C.N_AMOUNT), 0) END ");
        buf.append("           as N_AMOUNT, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_COST)) ");
        buf.append("           as N_ORIG_COST, ");
        buf.append("\t      decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_MV))");
        buf.append("           as N_ORIG_MV, ");
        buf.append(" \t\t  decode(b.N_DETAIL, 1,Max(c.N_VA_PRICE),0) ");
        buf.append(" \t\t   as N_VA_PRICE,");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_ORIG_IV)) ");
        buf.append("           as N_ORIG_IV, ");
        buf.append("          decode(b.N_DETAIL,1,nvl(C_SUSPENSION,' '),' ') ");
        buf.append("           as C_SUSPENSION,");
        buf.append("          decode(b.N_DETAIL,1,NVL(C_RT_IF, ' '),' ') ");
        buf.append("\t\t   AS C_RT_IF, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_CLOSE_PRICE)) ");
        buf.append(" \t\t   as N_CLOSE_PRICE,  ");
        buf.append("          sum(c.N_CLOSE_ORIG_MV) as N_CLOSE_ORIG_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_CLOSE_ORIG_IV)) ");
        buf.append("           as N_CLOSE_ORIG_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_COST_PRICE)) ");
        buf.append(" \t\t   as N_COST_PRICE,  ");
        buf.append("          sum(c.N_COST_ORIG_MV) as N_COST_ORIG_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_COST_ORIG_IV)) ");
        buf.append("           as N_COST_ORIG_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_BUY_PRICE)) ");
        buf.append(" \t\t   as N_BUY_PRICE,  ");
        buf.append("          sum(c.N_BUY_ORIG_MV) as N_BUY_ORIG_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_BUY_ORIG_IV)) ");
        buf.append("           as N_BUY_ORIG_IV, ");
        buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_SELL_PRICE)) ");
        buf.append(" \t\t   as N_SELL_PRICE,  ");
        buf.append("          sum(c.N_SELL_ORIG_MV) as N_SELL_ORIG_MV, ");
        buf.append("          decode(b.C_DC_CODE,'***',0,sum(c.N_SELL_ORIG_IV)) ");
        buf.append("           as N_SELL_ORIG_IV, ");
        // Both branches emit N_VA_RATE and the twelve PORT columns under the same aliases, so the
        // outer pass reads the same names whichever branch is built.
        if(isSummaryFlag){
            //按报表汇率折算本币金额，取不到汇率时沿用原值
        	buf.append(" \t\t  decode(b.C_DC_CODE, '***', 0, nvl(max(rate.N_RATE),max(c.N_VA_RATE)))  ");
        	buf.append(" \t\t   as N_VA_RATE,  ");
        	// Each PORT total is rebuilt as the sum of ORIG times the report rate. When no rate
        	// row joins, that sum is null and nvl falls back to the stored PORT total. For
        	// example, ORIG MV 1000 with N_RATE 7.1 gives 7100, while with no rate row the stored
        	// N_PORT_MV is used.
        	buf.append("          nvl(sum(c.N_ORIG_COST*rate.N_RATE),sum(c.N_PORT_COST)) as N_PORT_COST, ");
        	buf.append("          nvl(sum(c.N_ORIG_MV*rate.N_RATE),sum(c.N_PORT_MV)) as N_PORT_MV, ");
        	buf.append("          nvl(sum(c.N_ORIG_IV*rate.N_RATE),sum(c.N_PORT_IV)) as N_PORT_IV, ");
        	buf.append("          nvl(sum(c.N_CLOSE_ORIG_MV*rate.N_RATE),sum(c.N_CLOSE_PORT_MV)) as N_CLOSE_PORT_MV, ");
        	buf.append("          nvl(sum(c.N_CLOSE_ORIG_IV*rate.N_RATE),sum(c.N_CLOSE_PORT_IV)) as N_CLOSE_PORT_IV, ");
        	buf.append("          nvl(sum(c.N_COST_ORIG_MV*rate.N_RATE),sum(c.N_COST_PORT_MV)) as N_COST_PORT_MV, ");
        	buf.append("          nvl(sum(c.N_COST_ORIG_IV*rate.N_RATE),sum(c.N_COST_PORT_IV)) as N_COST_PORT_IV, ");
        	buf.append("          nvl(sum(c.N_BUY_ORIG_MV*rate.N_RATE),sum(c.N_BUY_PORT_MV)) as N_BUY_PORT_MV, ");
        	buf.append("          nvl(sum(c.N_BUY_ORIG_IV*rate.N_RATE),sum(c.N_BUY_PORT_IV)) as N_BUY_PORT_IV, ");
        	buf.append("          nvl(sum(c.N_SELL_ORIG_MV*rate.N_RATE),sum(c.N_SELL_PORT_MV)) as N_SELL_PORT_MV, ");
        	buf.append("          nvl(sum(c.N_SELL_ORIG_IV*rate.N_RATE),sum(c.N_SELL_PORT_IV)) as N_SELL_PORT_IV, ");
        }else{
        	// Without the flag, the stored PORT totals and the stored rate are used as they are,
        	// apart from the '***' rule for the rate.
        	buf.append(" \t\t  decode(b.C_DC_CODE,'***',0,max(c.N_VA_RATE)) ");
        	buf.append(" \t\t   as N_VA_RATE,  ");
        	buf.append("          sum(c.N_PORT_COST) as N_PORT_COST, ");
        	buf.append("          sum(c.N_PORT_MV) as N_PORT_MV, ");
        	buf.append("          sum(c.N_PORT_IV) as N_PORT_IV, ");
        	buf.append("          sum(c.N_CLOSE_PORT_MV) as N_CLOSE_PORT_MV, ");
        	buf.append("          sum(c.N_CLOSE_PORT_IV) as N_CLOSE_PORT_IV, ");
        	buf.append("          sum(c.N_COST_PORT_MV) as N_COST_PORT_MV, ");
        	buf.append("          sum(c.N_COST_PORT_IV) as N_COST_PORT_IV, ");
        	buf.append("          sum(c.N_BUY_PORT_MV) as N_BUY_PORT_MV, ");
        	buf.append("          sum(c.N_BUY_PORT_IV) as N_BUY_PORT_IV, ");
        	buf.append("          sum(c.N_SELL_PORT_MV) as N_SELL_PORT_MV, ");
        	buf.append("          sum(c.N_SELL_PORT_IV) as N_SELL_PORT_IV, ");
        }
        buf.append("         MAX(C.C_KM_CODE_T) C_KM_CODE_T, ");
        buf.append("         MAX(C.C_DAI_CODE) C_DAI_CODE, ");
        buf.append("         MAX(N_PRICE_DIGIT) AS N_PRICE_DIGIT ");
        buf.append("        ,SUM(C.N_YB_YZJ) AS N_YB_YZJ,SUM(C.N_BYB_YZJ) AS N_BYB_YZJ ");
        buf.append("\t\tFROM ( ");
        buf.append(" \t\t\t select   ");
        buf.append("              C_KM_CODE,C_KM_NAME,");
        buf.append("              C_KM_CODE_P,C_DC_CODE,");
        buf.append("              N_DETAIL");
        buf.append("              from T_F_SC_KM a");
        // Unlike getEverySql, b here carries neither n_way nor an n_order filter. N_WAY comes from
        // each ledger row in c instead.
        buf.append("        WHERE GETKM_LEVEL(C_KM_CODE)=? AND a.C_PLAN_CODE =?) b ");
        buf.append("          JOIN (");
        // The market code comes from SEC only for the five listed C_DAI_CODE values; all other
        // rows carry a single space.
        buf.append("           select t1.N_VA_RATE,N_AMOUNT, t1.N_WAY, CASE WHEN t1.C_DAI_CODE IN ('ZQTZ_CB','MCHGJRZC','MRFSJRZC','YSGJ_CB','YSGJ_CDCB') THEN SEC.C_SEC_MKT_CODE ELSE ' ' END C_SEC_MKT_CODE, ");
        // For rows matching the t2 condition, the SQL contains the literal tokens $N_ORIG_COST$,
        // $N_PORT_COST$, $N_ORIG_IV$ and $N_PORT_IV$. This method does not substitute them, so the
        // text cannot run until whatever executes it replaces those tokens.
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then $N_ORIG_COST$ else t1.N_ORIG_COST * t1.N_WAY end) AS N_ORIG_COST, ");
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then $N_PORT_COST$ else t1.N_PORT_COST * t1.N_WAY end) AS N_PORT_COST, ");
        buf.append("             t1.N_VA_PRICE, ");
        // The sign is applied per row. For example, a row with N_ORIG_MV 200 and N_WAY -1
        // contributes -200 before any sum is taken.
        buf.append("             t1.N_ORIG_MV * t1.N_WAY AS N_ORIG_MV, ");
        buf.append("             t1.N_PORT_MV * t1.N_WAY AS N_PORT_MV, ");
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then $N_ORIG_IV$ else t1.N_ORIG_IV * t1.N_WAY end) AS N_ORIG_IV, ");
        buf.append("             (case when t2.C_DAI_CODE = 'ZQQSK_KTTD_GYBD' and t2.C_DV_KM_CLS = 'KC_ZC' then $N_PORT_IV$ else t1.N_PORT_IV * t1.N_WAY end) AS N_PORT_IV, ");
        buf.append("             t1.C_SUSPENSION,t1.C_RT_IF, t1.C_KM_NAME, ");
        // The level is spliced in as a literal, with n_Level - 1 used for the parent code, just as
        // in getEverySql.
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE, ").append(n_Level);
        buf.append("             ) as C_KM_CODE, ");
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE_T,").append(n_Level);
        buf.append("             ) as C_KM_CODE_T, ");
        buf.append("             t1.C_DAI_CODE,");
        buf.append("             GETLEVEL_KM(t1.C_KM_CODE,").append(n_Level - 1);
        buf.append("             ) as C_KM_CODE_P,  ");
        buf.append("             t1.N_CLOSE_PRICE, ");
        buf.append("             t1.N_CLOSE_ORIG_MV * t1.N_WAY AS N_CLOSE_ORIG_MV, ");
        buf.append("             t1.N_CLOSE_PORT_MV * t1.N_WAY AS N_CLOSE_PORT_MV, ");
        buf.append("             t1.N_CLOSE_ORIG_IV * t1.N_WAY AS N_CLOSE_ORIG_IV, ");
        buf.append("             t1.N_CLOSE_PORT_IV * t1.N_WAY AS N_CLOSE_PORT_IV, ");
        buf.append("             t1.N_COST_PRICE, ");
        buf.append("             t1.N_COST_ORIG_MV * t1.N_WAY AS N_COST_ORIG_MV, ");
        buf.append("             t1.N_COST_PORT_MV * t1.N_WAY AS N_COST_PORT_MV, ");
        buf.append("             t1.N_COST_ORIG_IV * t1.N_WAY AS N_COST_ORIG_IV, ");
        buf.append("             t1.N_COST_PORT_IV * t1.N_WAY AS N_COST_PORT_IV, ");
        buf.append("             t1.N_BUY_PRICE, ");
        buf.append("             t1.N_BUY_ORIG_MV * t1.N_WAY AS N_BUY_ORIG_MV, ");
        buf.append("             t1.N_BUY_PORT_MV * t1.N_WAY AS N_BUY_PORT_MV, ");
        buf.append("             t1.N_BUY_ORIG_IV * t1.N_WAY AS N_BUY_ORIG_IV, ");
        buf.append("             t1.N_BUY_PORT_IV * t1.N_WAY AS N_BUY_PORT_IV, ");
        buf.append("             t1.N_SELL_PRICE, ");
        buf.append("             t1.N_SELL_ORIG_MV * t1.N_WAY AS N_SELL_ORIG_MV, ");
        buf.append("             t1.N_SELL_PORT_MV * t1.N_WAY AS N_SELL_PORT_MV, ");
        buf.append("             t1.N_SELL_ORIG_IV * t1.N_WAY AS N_SELL_ORIG_IV, ");
        buf.append("             t1.N_SELL_PORT_IV * t1.N_WAY AS N_SELL_PORT_IV, ");
        buf.append("             N_PRICE_DIGIT ");
        // c_port_code is selected only when the flag is set, because the rate join below is its
        // sole reader.
        if(isSummaryFlag){
        	buf.append("         ,t1.c_port_code ");
        }
        buf.append("            ,T3.N_ORIG_COST AS N_YB_YZJ , T3.N_PORT_COST AS N_BYB_YZJ ");
        buf.append("           FROM T_R_FR_ASTSTAT t1 left join (select a.C_KM_CODE, aa.C_DV_KM_CLS, a.C_DAI_CODE ");
        buf.append(" from T_F_SC_KM a,T_F_SC_KM aa where a.C_PLAN_CODE = ? ");
        buf.append(" and a.n_check_state = 1 and aa.c_plan_code = a.c_plan_code and GETLEVEL_KM(A.C_KM_CODE, 1) = aa.C_KM_CODE and a.n_order = 0 and aa.n_order = 0) t2 on t1.C_KM_CODE_T = t2.C_KM_CODE");
        // SEC supplies C_SEC_MKT_CODE from checked security rows. A security with several checked
        // rows repeats the ledger row once per match.
        buf.append(" left join T_P_SV_SEC_BASE SEC ON t1.C_SEC_CODE = SEC.C_SEC_CODE AND SEC.N_CHECK_STATE = 1");
        buf.append("           LEFT JOIN (SELECT T.N_ORIG_COST, T.N_PORT_COST,T.C_DV_INVEST_CLS,T.C_SEC_CODE,T.C_PORT_CODE,T.D_ASTSTAT FROM T_R_FR_ASTSTAT T WHERE T.C_DAI_CODE = 'ZQTZ_YZJ') T3 ");
        buf.append("           ON T1.C_PORT_CODE = T3.C_PORT_CODE AND T1.D_ASTSTAT = T3.D_ASTSTAT ");
        buf.append("           AND T1.c_dv_invest_cls = t3.c_dv_invest_cls   AND T1.C_SEC_CODE = t3.C_SEC_CODE ");
        buf.append("           WHERE t1.C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) ");
        buf.append("             AND t1.d_aststat =? ");
        buf.append("             AND t1.C_NAV_TYPE not in ('TOTAL','TOTAL_ALL') ");
        buf.append("             AND t1.C_KM_CODE IS NOT NULL ");
        buf.append("             AND t1.C_KM_CODE<> ' ') ");
        buf.append("          c  on b.C_KM_CODE = c.C_KM_CODE_T ");
        // The report rate is matched on currency and port. With the flag off this join is not
        // emitted at all, so the rate table is not read.
        if(isSummaryFlag){
        	buf.append("           left join R_F_RC_REP_RATE  rate ");
            buf.append("           on b.c_dc_code = rate.c_dc_code ");
            buf.append("           and c.c_port_code = rate.c_port_code ");
        }
        // The first-pass key adds c.C_SEC_MKT_CODE, which keeps rows from different markets apart.
        // The HAVING and final lookup that follow work as in getEverySql.
        buf.append("          group by c.C_KM_CODE,b.C_KM_CODE_P, ");
        buf.append("           b.C_DC_CODE,C_SUSPENSION,C_RT_IF,b.N_DETAIL,N_WAY,c.C_SEC_MKT_CODE ");
        buf.append("       )group by C_KM_CODE,C_KM_NAME,C_KM_CODE_P ");
        buf.append("          ,C_DC_CODE,N_DETAIL,C_RT_IF,N_WAY, C_SEC_MKT_CODE ");
        buf.append(" HAVING ((sum(N_AMOUNT)!=0 or sum(N_PORT_COST) !=0 or sum(N_ORIG_MV)!=0 or sum(N_PORT_MV) !=0 or sum(N_ORIG_IV)!=0 or sum(N_PORT_IV) != 0)");
        buf.append(" and n_detail = 1) or n_detail != 1 ");
        buf.append("        order by C_KM_CODE ");
        buf.append(" ) x left join t_p_sv_sec_base y on (substr(x.c_km_code,instr(x.c_km_code,'.','-1','1')+1) = y.c_sec_code ");
        buf.append(" or substr(x.c_km_code,instr(x.c_km_code,'-','-1','1')+1) = y.c_sec_code) ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    
    public String getDaiSql() {
    	// Takes three binds: the port code, a 'yyyy-MM-dd' date string converted by to_date, and a
    	// collection of account codes.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT ");
        buf.append("  C_KM_CODE,C_DAI_CODE");
        buf.append("  FROM T_R_FR_ASTSTAT ");
        buf.append("  WHERE C_PORT_CODE =? ");
        buf.append("  AND d_aststat = to_date(?,'yyyy-MM-dd') ");
        // TABLE(?) needs a bound collection value such as an Oracle array, not a delimited string.
        // An empty collection selects no rows.
        buf.append("  AND C_KM_CODE IN (SELECT * FROM TABLE(?)) ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    
    //获取本币市值与按价格重算市值不一致的证券sql
    public String getUnEquelsSql() {
    	// Takes eighteen binds. The first is compared with '0'. Then come five values (a code
    	// compared with 'SZ_CAL_AF', a currency code, two rounding digits, one more rounding
    	// digit), repeated once. After those come port, date, port, date, and finally port, port,
    	// date for the YSGJ_CB branch.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        // ce is the stored market value minus the recomputed value. Both are absolute values, so
        // the sign of ce shows which side is larger.
        buf.append(" SELECT c_km_code,n_port_mv,n_va_price,n_port_mv_calc,");
        buf.append(" C_DV_ISSUE_MODE,C_SEC_VAR_CODE,");
        buf.append(" n_amount,(n_port_mv - n_port_mv_calc) AS ce FROM (");
        buf.append(" SELECT c_km_code,n_va_price,n_va_rate,n_amount, ABS (n_port_mv) n_port_mv,");        
        // For IC_HM rows, a first bind equal to '0' makes the check compare against cost:
        // L.N_PORT_COST plus the matching YZJ cost, or plus 0 when none exists. Any other first
        // bind, and any non-IC_HM row, uses the price formula.
        buf.append(" ABS(DECODE(c_dv_invest_cls, 'IC_HM', DECODE(?, '0', L.N_PORT_COST + NVL(R.N_PORT_COST, 0),  ");
	        // Price formula with price 1.2345, rate 7 and amount 1000. In the SZ_CAL_AF branch
	        // with digits 4 and 2, ROUND(8.6415, 4) rounded to 2 digits is 8.64, times 1000 gives
	        // 8640. In the other branch with 2 digits, ROUND(1234.5, 2) * 7 gives 8641.50. The
	        // outer ROUND always uses 2 places.
	        buf.append("             ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND C_DC_CODE <> ? THEN N_amount * ROUND(ROUND(n_va_price * n_va_rate, ?),?) ");
	        buf.append("               ELSE ROUND(n_va_price * N_amount, ?) * n_va_rate END, 2)), ");
	        buf.append("             ROUND(CASE WHEN ? = 'SZ_CAL_AF' AND C_DC_CODE <> ? THEN N_amount * ROUND(ROUND(n_va_price * n_va_rate, ?),?) ");
	        buf.append("               ELSE ROUND(n_va_price * N_amount, ?) * n_va_rate END, 2))) AS n_port_mv_calc ");
        buf.append(" , C_DV_ISSUE_MODE, C_SEC_VAR_CODE,N_CLOSE_PRICE,N_ORIG_MV,N_CLOSE_ORIG_MV ");
        // L takes one port and date, SEC-type rows with C_DAI_CODE ZQTZ_CB or ZQFZ_CB, excluding
        // the two listed suspension labels.
        buf.append(" FROM ( ");
        buf.append(" select c_port_code, c_sec_code, c_km_code, c_dc_code, n_va_price, n_va_rate,  ");
        buf.append(" n_amount, n_port_mv, c_dv_invest_cls, n_port_cost ");
        buf.append(" , C_DV_ISSUE_MODE, C_SEC_VAR_CODE,N_CLOSE_PRICE,N_ORIG_MV,N_CLOSE_ORIG_MV ");
        buf.append(" from t_r_fr_aststat  ");
        buf.append(" WHERE  c_port_Code = ?  ");
        buf.append(" AND d_aststat = to_date(?,'yyyy-MM-dd') ");
        // nvl maps a null suspension to a single space before NOT IN. Without it, a null would
        // make the test unknown and the row would be dropped.
        buf.append(" AND c_nav_type = 'SEC'  AND c_dai_code IN ('ZQTZ_CB', 'ZQFZ_CB') and nvl(c_suspension,' ') not in('成本估值','无行情')");
        buf.append(" ) L  ");
        // R holds the IC_HM YZJ costs for the same port and date. The ON clause also requires L to
        // be IC_HM, so other L rows get a null R.N_PORT_COST.
        buf.append(" LEFT JOIN ( ");
        buf.append(" select c_port_Code,c_sec_code, n_port_cost from t_r_fr_aststat ");
        buf.append(" WHERE c_port_Code = ? ");
        buf.append("       AND d_aststat = to_date(?, 'yyyy-MM-dd') ");
        buf.append("       AND c_nav_type = 'SEC' ");
        buf.append("       AND c_dai_code IN ('ZQTZ_YZJ', 'ZQFZ_YZJ') ");
        buf.append("       AND c_dv_invest_cls = 'IC_HM' ");
        buf.append(" ) R  ");
        buf.append(" ON L.c_port_Code = R.c_port_Code AND L.c_sec_code = R.c_sec_code and l.c_dv_invest_cls = 'IC_HM' ");
        // The second branch checks YSGJ_CB rows for the same kind of mismatch and returns the same
        // columns in the same order as the first, which UNION ALL requires.
        buf.append(" UNION ALL  SELECT a.c_km_code, n_va_price, n_va_rate,n_amount,ABS (n_port_mv) n_port_mv,");
        // When the port parameter equals '1', the value is the rounded gain in original currency
        // times the rate, plus the port cost. Otherwise it is the plain product. For example,
        // price 3500, amount 2, face 10 and rate 1 give ABS(ROUND(70000, 2)) = 70000.
        buf.append(" CASE WHEN C_DV_PARAMS_VALUE='1'  THEN");
        buf.append(" ABS(ROUND((ROUND(n_va_price * b.n_fv_issue * n_amount ,2) - ABS(N_ORIG_COST)) * n_va_rate ,2) + ABS(N_PORT_COST)) ");
        buf.append(" ELSE ABS(ROUND (n_va_price * N_amount *  b.n_fv_issue * n_va_rate , 2)) END AS n_port_mv_calc");
        buf.append(" , C_DV_ISSUE_MODE, C_SEC_VAR_CODE,N_CLOSE_PRICE,N_ORIG_MV,N_CLOSE_ORIG_MV ");
        // A LIKE pattern without wildcards acts as equality, so only XH_YQ securities get face
        // value 1; all others keep n_fv_issue. The inner join drops rows that have no checked
        // security.
        buf.append(" FROM t_r_Fr_aststat a  JOIN (SELECT c_sec_code, case when c_sec_var_code like 'XH_YQ' then 1 else n_fv_issue end as n_fv_issue  FROM t_p_sv_sec_base");
        buf.append(" WHERE n_check_state = 1) b  ON a.c_sec_code = b.c_sec_code");
        // C is a left join, so a port with no AO_QH_PCCYMXSF parameter row gets a null value and
        // uses the plain-product branch.
        buf.append(" LEFT JOIN (select c_port_Code, C_DV_PARAMS_VALUE from V_P_AO_PARAMS where c_dsp_code = 'AO_QH_PCCYMXSF' and N_CHECK_STATE = 1 and c_port_Code = ?) C ");
        buf.append("  on C.c_port_Code = a.c_port_Code ");
        buf.append(" WHERE A.c_port_Code = ? AND d_aststat = to_date(?,'yyyy-MM-dd')  AND c_nav_type = 'SEC'  AND c_dai_code IN ('YSGJ_CB') and nvl(c_suspension,' ') not in('成本估值','无行情')) ");
        // A row is reported only when the values differ, the recomputed value is non-zero, the
        // close price is non-zero and the original MV differs from the close original MV. All four
        // conditions must hold.
        buf.append(" WHERE n_port_mv - n_port_mv_calc != 0 and n_port_mv_calc != 0  and N_CLOSE_PRICE != 0 and N_ORIG_MV != N_CLOSE_ORIG_MV ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    //获取组合在日期区间内的证券数量及关联组合
    public String getCtsKMSql() {
    	// Takes three binds: the port code and an inclusive start and end date. The dates are
    	// compared directly, so they must be bound as date values.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" select distinct A.C_SEC_CODE,A.n_amount,A.d_aststat,B.C_PORT_CODE  ");
        
        buf.append(" from t_r_fr_aststat A");
        // Every port that T_P_AB_PORT_SEC links to a security gives its own row. DISTINCT removes
        // only rows that are identical in all four columns.
        buf.append("  join (select c_sec_code, c_port_code from T_P_AB_PORT_SEC) B");
        buf.append("  on A.c_Sec_Code = B.C_SEC_CODE ");
        // Only rows whose C_KM_CODE_T ends with the literal text <SEC> are selected; the % allows
        // any prefix.
        buf.append("  where A.c_port_code =?  and c_km_code_T like '%<SEC>' ");
        buf.append("  and A.d_aststat >=? and A.d_aststat <=? ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    //按比例将资产统计表数据写入关联表
    public String insertTempTable() {
    	// Takes ten binds. The first is the port code written into each copy. The next seven are
    	// the numerators for amount, the three ORIG values and the three PORT values. The last two
    	// are the source port and a 'yyyy-MM-dd' date.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" insert into R_r_fr_aststat (");
        buf.append(" id_r_fr_aststat, d_aststat , c_port_code,c_nav_type, n_way ,n_va_price, n_va_rate,n_amount, n_orig_cost,n_orig_mv, n_orig_iv,");
        buf.append(" n_port_cost,n_port_mv, n_port_iv, c_key_code, c_key_name,c_km_code, c_km_name, c_dv_km_cls, c_dc_code,");
        buf.append(" c_sec_code, c_sec_var_code, c_mkt_code, c_dta_code,c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls, c_dai_code,c_ca_code, c_fee_code,c_net_code,c_dv_acc_type,");
        buf.append(" c_dv_fee_type, c_ds_code, c_td_chan_code, c_suspension, c_rt_if, c_km_code_t,n_close_price, n_close_orig_mv, n_close_port_mv,");
        buf.append(" n_cost_price,n_cost_orig_mv,n_cost_port_mv, n_buy_price, n_buy_orig_mv,n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv) ");
        // Each scaled column is numerator / D.n_amount * source value. For example, a numerator of
        // 300, D.n_amount of 1000 and N_PORT_MV of 5000 give 1500. Prices, rates and the close,
        // cost, buy and sell columns are copied unscaled.
        buf.append(" select  id_r_fr_aststat, A.d_aststat ,? AS c_port_code,c_nav_type, n_way ,n_va_price AS n_va_price,n_va_rate AS  n_va_rate ,? / D.n_amount * A.n_amount AS n_amount,? / D.n_amount * n_orig_cost AS n_orig_cost,? / D.n_amount * n_orig_mv AS n_orig_mv,? / D.n_amount *  n_orig_iv AS n_orig_iv,");
        buf.append("?/ D.n_amount * n_port_cost AS n_port_cost,?/ D.n_amount * n_port_mv AS n_port_mv,?/ D.n_amount * n_port_iv AS n_port_iv, A.c_key_code, c_key_name,c_km_code, c_km_name, c_dv_km_cls, c_dc_code,");
        buf.append(" c_sec_code, c_sec_var_code, c_mkt_code, c_dta_code,c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls, c_dai_code,c_ca_code, c_fee_code,c_net_code,c_dv_acc_type,");
        buf.append(" c_dv_fee_type, c_ds_code, c_td_chan_code, c_suspension, c_rt_if, c_km_code_t,n_close_price, n_close_orig_mv, n_close_port_mv,");
        buf.append(" n_cost_price,n_cost_orig_mv,n_cost_port_mv, n_buy_price, n_buy_orig_mv,n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv");
        buf.append("  from t_r_fr_aststat A ");
        // D uses N_PORT_MV as the divisor when its N_AMOUNT is 0. Because D is not filtered by
        // port before the join, the ON clause has to match the port and date itself.
        buf.append("  join (select decode(n_amount,0,n_port_mv,n_amount) as n_amount,C_PORT_CODE,d_aststat,c_key_code from T_r_fr_aststat ) D ON ");
        // Every source row is repeated once per SSZB row found for the same port and date. With no
        // SSZB row, nothing is inserted.
        buf.append("  A.C_PORT_CODE = D.C_PORT_CODE and  A.d_Aststat = D.d_aststat and D.c_key_code ='SSZB' ");
        buf.append("  where A.c_port_code =? and A.c_nav_type not in ('TOTAL', 'TOTAL_ALL') and A.d_aststat = to_date(?,'yyyy-MM-dd') ");
        
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    //将日期区间内的资产统计表数据写入关联表，可排除指定证券
    public String insertTempTable2(String secCode) {
    	// Copies rows for one port over an inclusive date range unchanged, including
    	// id_r_fr_aststat. It takes three binds: port, start date and end date, with the dates
    	// bound as date values.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" insert into R_r_fr_aststat (");
        buf.append(" id_r_fr_aststat, d_aststat , c_port_code,c_nav_type, n_way ,n_va_price, n_va_rate,n_amount, n_orig_cost,n_orig_mv, n_orig_iv,");
        buf.append(" n_port_cost,n_port_mv, n_port_iv, c_key_code, c_key_name,c_km_code, c_km_name, c_dv_km_cls, c_dc_code,");
        buf.append(" c_sec_code, c_sec_var_code, c_mkt_code, c_dta_code,c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls, c_dai_code,c_ca_code, c_fee_code,c_net_code,c_dv_acc_type,");
        buf.append(" c_dv_fee_type, c_ds_code, c_td_chan_code, c_suspension, c_rt_if, c_km_code_t,n_close_price, n_close_orig_mv, n_close_port_mv,");
        buf.append(" n_cost_price,n_cost_orig_mv,n_cost_port_mv, n_buy_price, n_buy_orig_mv,n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv) ");
        buf.append(" select id_r_fr_aststat, d_aststat , c_port_code,c_nav_type, n_way , n_va_price AS n_va_price,n_va_rate AS  n_va_rate , n_amount AS n_amount, n_orig_cost AS n_orig_cost, n_orig_mv AS n_orig_mv, n_orig_iv AS n_orig_iv,");
        buf.append("  n_port_cost AS n_port_cost,   n_port_mv AS n_port_mv,  n_port_iv AS n_port_iv, c_key_code, c_key_name,c_km_code, c_km_name, c_dv_km_cls, c_dc_code,");
        buf.append(" c_sec_code, c_sec_var_code, c_mkt_code, c_dta_code,c_dv_issue_mode,c_dv_var_dur,c_dv_invest_cls, c_dai_code,c_ca_code, c_fee_code,c_net_code,c_dv_acc_type,");
        buf.append(" c_dv_fee_type, c_ds_code, c_td_chan_code, c_suspension, c_rt_if, c_km_code_t,n_close_price, n_close_orig_mv, n_close_port_mv,");
        buf.append(" n_cost_price,n_cost_orig_mv,n_cost_port_mv, n_buy_price, n_buy_orig_mv,n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv");
        buf.append("  from t_r_fr_aststat A ");
        buf.append("  where A.c_port_code =? and A.c_nav_type not in ('TOTAL', 'TOTAL_ALL') and A.d_aststat >=? AND A.d_aststat <=? ");
        // Only the length of secCode is read; its content never enters the SQL. A non-empty value
        // adds a fourth bind for a collection of excluded security codes. secCode must not be
        // null, because its length is read.
        if (secCode.length()>0) {
        	buf.append(" and c_sec_code not in (select * from table(?))");
		}
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    //将清算组合当日的资产统计表数据写入关联表
    public String insertTempTable3() {
    	// Copies every row of the ports in R_D_CLR_PORT for the single bound date. This includes
    	// c_port_cls_code, the close, cost, buy and sell IV columns, n_jsfy and n_price_digit,
    	// which the other two inserts leave out.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" INSERT INTO R_R_FR_ASTSTAT (id_r_fr_aststat,d_aststat,c_port_code,c_nav_type, ");
        buf.append(" n_way,n_va_price,n_va_rate,n_amount, n_orig_cost,n_orig_mv,n_orig_iv, n_port_cost, ");
        buf.append(" n_port_mv,n_port_iv,c_key_code,c_key_name,c_km_code,c_km_name,c_dv_km_cls,c_dc_code, ");
        buf.append(" c_sec_code,c_sec_var_code,c_mkt_code,c_dta_code, c_dv_issue_mode,c_dv_var_dur, ");
        buf.append(" c_dv_invest_cls,c_dai_code,c_ca_code,c_fee_code,c_net_code,c_dv_acc_type,c_dv_fee_type, ");
        buf.append(" c_ds_code,c_td_chan_code,c_suspension,c_rt_if,c_km_code_t,n_close_price, n_close_orig_mv, ");
        buf.append(" n_close_port_mv,n_cost_price,n_cost_orig_mv,n_cost_port_mv,n_buy_price,n_buy_orig_mv, ");
        buf.append(" n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv,c_port_cls_code,n_close_orig_iv, ");
        buf.append(" n_close_port_iv,n_cost_orig_iv,n_cost_port_iv, n_buy_orig_iv,n_buy_port_iv, n_sell_orig_iv, ");
        buf.append(" n_sell_port_iv, n_jsfy,n_price_digit) ");
        buf.append(" SELECT id_r_fr_aststat,d_aststat,c_port_code,c_nav_type, ");
        buf.append(" n_way,n_va_price,n_va_rate,n_amount, n_orig_cost,n_orig_mv,n_orig_iv, n_port_cost, ");
        buf.append(" n_port_mv,n_port_iv,c_key_code,c_key_name,c_km_code,c_km_name,c_dv_km_cls,c_dc_code, ");
        buf.append(" c_sec_code,c_sec_var_code,c_mkt_code,c_dta_code, c_dv_issue_mode,c_dv_var_dur, ");
        buf.append(" c_dv_invest_cls,c_dai_code,c_ca_code,c_fee_code,c_net_code,c_dv_acc_type,c_dv_fee_type, ");
        buf.append(" c_ds_code,c_td_chan_code,c_suspension,c_rt_if,c_km_code_t,n_close_price, n_close_orig_mv, ");
        buf.append(" n_close_port_mv,n_cost_price,n_cost_orig_mv,n_cost_port_mv,n_buy_price,n_buy_orig_mv, ");
        buf.append(" n_buy_port_mv,n_sell_price,n_sell_orig_mv,n_sell_port_mv,c_port_cls_code,n_close_orig_iv, ");
        buf.append(" n_close_port_iv,n_cost_orig_iv,n_cost_port_iv, n_buy_orig_iv,n_buy_port_iv, n_sell_orig_iv, ");
        buf.append(" n_sell_port_iv, n_jsfy, n_price_digit FROM T_R_FR_ASTSTAT ");
        buf.append(" WHERE C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) AND D_ASTSTAT = ? ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
    //删除关联关系表数据
    public String deleteTempTable() {
    	// Removes every R_R_FR_ASTSTAT row for the ports in R_D_CLR_PORT on the bound date,
    	// whichever insert wrote it. Running it before insertTempTable3 for the same date lets a
    	// rerun replace those rows instead of adding a second copy.
    	String retSql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" DELETE FROM R_R_FR_ASTSTAT WHERE C_PORT_CODE IN (SELECT C_PORT_CODE FROM R_D_CLR_PORT) AND D_ASTSTAT = ? ");
        retSql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return retSql;
    }
}
