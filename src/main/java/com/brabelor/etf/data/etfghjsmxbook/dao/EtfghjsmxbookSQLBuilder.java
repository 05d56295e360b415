/*
 * Builds Oracle SQL strings, each with ? placeholders for the caller to bind, that produce the two
 * sides of an ETF subscription and redemption reconciliation for the XSHG market. One side comes
 * from T_D_AC_ETF_JSMX and T_D_OD_JSMX, and the other from T_D_AC_ETF_TA. inserttemp writes
 * settlement totals for one date and portfolio into R_D_OD_JSMX, tagged by c_path, and djGsjtdje
 * and djGsjxjce read those rows back, so the insert has to run for a date and portfolio before
 * those two reads. The SQLBuilder methods all return null, so only the named query methods produce
 * SQL.
 */
package com.brabelor.etf.data.etfghjsmxbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * ETF对账结算明细查询
 *
 */
public class EtfghjsmxbookSQLBuilder implements SQLBuilder {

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
			String property) {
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
	public String getQueryConditionSql(List<String> propertyList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> propertyList)
			throws Exception {
		return null;
	}

	/**获得电建系统中申购赎回的交易数据的sql
	 * 根据入库数据的类型区分申购或赎回，通过T_D_AC_ETF_JSMX获得
	 * @param dtType 当前系统中入库电建数据的类型
	 * @return 查询电建系统中申购赎回交易数据的sql
	 */
	public String queryDataDJGSETFsgsh(String dtType) {
		// Bind order: portfolio code, then the date checked against the ETF's d_begin/d_end range,
		// then the trade date. With no matching rows SUM yields NULL, since no NVL wraps it.
		StringBuffer bufsql = new StringBuffer();
		//汇总电建系统中申购赎回的数量
		bufsql.append(" select sum(abs(x.n_td_amount)) n_DJCOMPANYDATA            ");
		bufsql.append("     from T_D_AC_ETF_JSMX x                                ");
		bufsql.append("     join (select *                                        ");
		bufsql.append("             from T_P_AA_ETF f                             ");
		// Active ETFs are those with check state 1, type ETF_1 or ETF_2, market XSHG and the bound
		// date inside their validity range.
		bufsql.append("            where f.n_check_state = 1                      ");
		bufsql.append("              and c_port_code = ?                          ");
		bufsql.append("              and c_MKT_CODE = 'XSHG'                      ");
		bufsql.append("              and C_ETF_TYPE in ('ETF_1', 'ETF_2')         ");
		bufsql.append("              and ?  between f.d_begin and f.d_end) f      ");
		// The JSMX security code carries a ' SH' suffix, so trade code T from T_P_AA_ETF matches
		// c_sec_code 'T SH'; the portfolio must match too.
		bufsql.append("       on x.c_sec_code = f.c_Trade_Code || ' SH'           ");
		bufsql.append("      and x.c_port_code = f.c_port_code                    ");
		//判断入库数据的类型，调整sql语句的查询条件
		if ("ETFXS_SG".equals(dtType)) {
			bufsql.append("    where x.c_dt_code in ('ETFXS_SG')          ");
		} else {
			bufsql.append("    where   x.c_dt_code in ('ETFXS_SH')          ");
		}
		bufsql.append("      and x.d_trade = ?                                    ");

		return bufsql.toString();
	}

	/**查询系统中申购赎回的交易数据的sql
	 * 根据入库数据的类型区分申购或赎回，通过T_D_AC_ETF_TA获得
	 * @param dtType 当前系统中入库电建数据的类型
	 * @return 查询系统中申购赎回交易数据的sql
	 */
	public String queryDataJYSETFsgsh(String dtType) {
		// Bind order: portfolio code, then confirm date; only ETFXS_MAIN rows are summed, with
		// their signs kept.
		StringBuffer bufsql = new StringBuffer();
		bufsql.append("  select sum(n_td_amount)  as    n_JYSDATA                  ");
		bufsql.append(" from T_D_AC_ETF_TA t                          ");
		bufsql.append("where t.c_port_code = ?                        ");
		bufsql.append("  and t.C_DV_TYPE_SUB = 'ETFXS_MAIN'           ");
		bufsql.append("  and t.d_confirm = ?                          ");
		// Same choice as in queryDataDJGSETFsgsh: anything other than ETFXS_SG selects ETFXS_SH.
		if ("ETFXS_SG".equals(dtType)) {
			bufsql.append("   and  t.c_dt_code in ('ETFXS_SG')          ");
		} else {
			bufsql.append("  and   t.c_dt_code in ('ETFXS_SH')          ");
		}

		return bufsql.toString();
	}

	// 将结算明细汇总写入R_D_OD_JSMX
	public String inserttemp() {
		// Ten placeholders, in two identical groups of five, one group per union branch: d_date,
		// portfolio code, settlement date, portfolio code, ETF validity date. QSRQ is compared as
		// yyyymmdd text, so the settlement date must be bound as a value to_char can format.
		StringBuffer bufsql = new StringBuffer();
		bufsql.append("insert into R_D_OD_JSMX (QSRQ , QSJE, c_path,d_date,c_port_code)                                              ");
		// First branch: absolute settlement amounts for records whose zqdm2 is an active ETF's
		// C_SR_CODE, one row per QSRQ and ywlx, with ywlx stored as c_path; djGsjtdje later nets
		// these by c_path.
		bufsql.append("select QSRQ ,sum(abs(QSJE)),ywlx as c_path ,? as d_date, ? as c_port_code ");
		bufsql.append("from T_D_OD_JSMX                                                                                                                ");
		bufsql.append("where JLLX in ('001', '002')  and ywlx in ('102', '103')  and QSBZ in ('277', '276')  and SQBH = 'ETFJIJIN' and QSRQ = to_char(?,'yyyymmdd')        ");
		bufsql.append("and zqdm2 in (select C_SR_CODE                                                                                                  ");
		bufsql.append("                     from T_P_AA_ETF f                                                                                          ");
		bufsql.append("                    where n_check_state = 1   and  c_MKT_CODE='XSHG'   and C_ETF_TYPE in ('ETF_1','ETF_2')       ");
		bufsql.append("                      and c_port_code = ?                                                                                       ");
		bufsql.append("                      and ? between f.d_begin and f.d_end)                                                                      ");
		bufsql.append(" group by QSRQ,ywlx ");
		bufsql.append(" union all                                                                                                                      ");
		// Second branch keeps signs and matches zqdm1 against C_TRADE_CODE instead, writing one
		// row per QSRQ under c_path JXJCE, the rows djGsjxjce sums.
		bufsql.append(" select  QSRQ,  sum(QSJE),   'JXJCE' as c_path  ,? as d_date  ,? as c_port_code                                     ");
		bufsql.append("  from T_D_OD_JSMX                                                                                                              ");
		bufsql.append("  where JLLX in ('002') and ywlx in ('102', '103') and QSBZ in ('279') and QSRQ = to_char(?,'yyyymmdd')  and SQBH = 'ETFJIJIN'  ");
		bufsql.append("  and zqdm1 in (select C_TRADE_CODE                                                                                             ");
		bufsql.append("                     from T_P_AA_ETF f                                                                                          ");
		bufsql.append("                    where n_check_state = 1   and  c_MKT_CODE='XSHG'   and C_ETF_TYPE in ('ETF_1','ETF_2')                                                                                      ");
		bufsql.append("                      and c_port_code = ?                                                                                       ");
		bufsql.append("                      and ? between f.d_begin and f.d_end)                                                                      ");
		bufsql.append("group by QSRQ ");

		return bufsql.toString();
	}

	// 电建净替代金额
	public String djGsjtdje() {
		// Bind order: date, then portfolio code.
		StringBuffer bufsql = new StringBuffer();
		String sql = "";

		bufsql.append("SELECT '净替代金额' c_COMPAREITEM,                                             ");
		// DECODE adds qsje for path 102 and subtracts it for every other path, here only 103; rows
		// 102=500 and 103=200 give 300, and NVL turns an empty result into 0.
		bufsql.append("         NVL(SUM(DECODE(r.c_path, '102', qsje, -qsje)), 0) n_DJCOMPANYDATA     ");
		bufsql.append("    FROM R_D_OD_JSMX r                                                         ");
		bufsql.append("   WHERE r.d_date = ?                                                          ");
		bufsql.append("     AND r.c_port_code = ?                                                     ");
		bufsql.append("     AND r.c_path IN ('102', '103')                                            ");

		sql = bufsql.toString();
		// Clearing the buffer does not affect sql, which already holds its own String built from
		// the text.
		bufsql.setLength(0);

		return sql;
	}

	// 系统净替代金额：申购替代减赎回替代
	public String jysjtdje() {
		String sql = "";
		// Four placeholders: date and portfolio for the first branch, then the same pair again for
		// the second.
		StringBuffer bufsql = new StringBuffer();

		// The outer query weights each branch total by its flag; subscription replacement 1000
		// (flag 1) and redemption replacement 400 (flag -1) give 600, and NVL gives 0 when neither
		// branch has rows.
		bufsql.append("select  nvl(sum(flag *N_TD_MONEY ),0)  as  N_TD_MONEY   from (SELECT t1.d_confirm,");
		bufsql.append("            c_port_code,                                                   ");
		bufsql.append("            SUM(N_TD_MONEY) AS N_TD_MONEY,                                 ");
		bufsql.append("            1 flag                                                         ");
		bufsql.append("       FROM T_D_AC_ETF_TA t1                                               ");
		bufsql.append("      WHERE t1.d_confirm =?                                                ");
		bufsql.append("        AND t1.c_port_code =?                                              ");
		bufsql.append("        AND t1.C_DT_CODE IN ('ETFXS_SGTD', 'ETFXS_SGTD_KS')                ");
		bufsql.append("        AND t1.C_DV_TYPE_SUB IN ('ETFXS_SKEP')                             ");
		bufsql.append("      GROUP BY d_confirm, c_port_code                                      ");
		bufsql.append("     union all                                                             ");
		bufsql.append("     SELECT t1.d_confirm,                                                  ");
		bufsql.append("            c_port_code,                                                   ");
		bufsql.append("            SUM(N_TD_MONEY) AS N_TD_MONEY,                                 ");
		bufsql.append("            -1 flag                                                        ");
		bufsql.append("       FROM T_D_AC_ETF_TA t1                                               ");
		bufsql.append("      WHERE t1.d_confirm = ?                                               ");
		bufsql.append("        AND t1.c_port_code = ?                                             ");
		bufsql.append("        AND t1.C_DT_CODE IN ('ETFXS_SHTD', 'ETFXS_SHTD_KS')                ");
		bufsql.append("        AND t1.C_DV_TYPE_SUB IN ('ETFXS_SKEP')                             ");
		bufsql.append("      GROUP BY d_confirm, c_port_code)                                     ");

		sql = bufsql.toString();
		bufsql.setLength(0);
		return sql;
	}

	// 电建净现金差额
	public String djGsjxjce() {
		// Binds portfolio code before date, the reverse of djGsjtdje.
		StringBuffer bufsql = new StringBuffer();

		bufsql.append("select '净现金差额' as c_COMPAREITEM,                                   ");
		bufsql.append("           nvl(sum(r.qsje), 0) n_DJCOMPANYDATA                         ");
		bufsql.append("      from R_D_OD_JSMX r                                                ");
		bufsql.append("      where r.c_port_code =?                                             ");
		bufsql.append("       and  r.d_date = ?                                            ");
		// Reads the JXJCE rows that inserttemp writes from its second branch.
		bufsql.append("       and r.c_path = 'JXJCE'                                           ");

		return bufsql.toString();
	}

	// 系统净现金差额，取上一工作日确认的数据
	public String jysSjxjce() {
		StringBuffer bufsql = new StringBuffer();

		// The left join supplies the portfolio's holiday calendar code p.c_hday_code to
		// getDay_HDay.
		bufsql.append("      select  nvl(sum(t.N_TD_MONEY), 0) n_JYSDATA   from   T_D_AC_ETF_TA t    left join t_p_ab_port p on t.c_port_code=p.c_port_code                                     ");
		// The bound date goes to getDay_HDay with offset -1 and mode 'W'; bind order is that date,
		// then the portfolio code.
		bufsql.append("        where  t.d_confirm = getDay_HDay(p.c_hday_code, ?, -1, 'W')           ");
		bufsql.append("       and  t.c_port_code =?                               ");
		// All three cash-difference codes are summed together, so subscription and redemption
		// differences net by the signs stored in N_TD_MONEY.
		bufsql.append("       and t.C_DT_CODE in ('ETFXS_SGXJCE', 'ETFXS_SHXJCE', 'ETFXS_XJCE')");
		bufsql.append("       and C_DV_TYPE_SUB = 'ETFXS_MAIN'                                 ");

		return bufsql.toString();
	}

}
