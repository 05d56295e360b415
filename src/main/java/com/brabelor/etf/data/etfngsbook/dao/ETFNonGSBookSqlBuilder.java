/*
 * Produces SQL text with ? placeholders for ETF settlement checks on one portfolio. The queries
 * cover the ETF parameter row valid on a date, the portfolio's settlement members and the day's
 * cash difference. They also cover subscription-minus-redemption cash totals per settlement
 * number, net clearing amounts per settlement member, and redemption replacement totals per
 * settlement number and per member. The methods share no state, and callers bind values in the
 * order noted on each one. queryHzXjce and queryZdXjce emit a different statement when type is
 * "ETF_4", and the SQLBuilder methods return null.
 */
package com.brabelor.etf.data.etfngsbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class ETFNonGSBookSqlBuilder implements SQLBuilder {
	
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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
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
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	/**
	 * 查询ETFSett原始设定参数数据
	 */
	public String etfsql() {
		StringBuffer sqlBuff = new StringBuffer();
		// Binds the portfolio code, then a date that must fall within D_BEGIN..D_END inclusive;
		// only rows with N_CHECK_STATE 1 are returned.
		sqlBuff.append(" SELECT A.* FROM T_P_AA_ETF_SETT A WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND ? between D_BEGIN and D_END ");
		return sqlBuff.toString();
	}

	//查询组合关联的结算会员信息
	public String jsQuerySql() {
		// Binds a yyyy/MM/dd date string, the portfolio code, and a collection of member codes
		// that TABLE(?) unnests. The third parameter therefore has to be bound as a database
		// collection type, not a scalar.
		StringBuffer jgsql = new StringBuffer();
		jgsql.append(" select  c_acc_code, c_broker_code, c_org_name ,c_rela_code ");
		jgsql.append(" from (");
		// Members with no org row in force on the date still appear, with '*' in each missing
		// column. A broker code such as '123' is left-padded to '000123'.
		jgsql.append(" select nvl(a11.c_acc_code, '*') c_acc_code, nvl(lpad(a11.c_broker_code, 6, '0'), '*') c_broker_code, nvl(a11.c_org_name, '*') c_org_name,c_rela_code  ");
		jgsql.append(" from t_p_ab_port_rela port ");
		jgsql.append(" left join (select c_mbr_code,c_broker_code,c_acc_code,tpbo.c_org_name,tpbom.d_begin,tpbom.d_end from t_p_bi_org_mbr tpbom ");
		jgsql.append(" left join t_p_bi_org tpbo on tpbom.c_org_code = tpbo.c_org_code) a11");
		jgsql.append(" on port.c_dv_type_code = a11.c_broker_code and  port.c_rela_code = a11.c_mbr_code and to_date(?,'yyyy/MM/dd') between a11.d_begin and a11.d_end");
		jgsql.append(" where c_port_code = ? and c_rela_type = 'RELA_ORG_MBR' and port.c_rela_code in(select * from table(?)) ");
		jgsql.append(" ) ");
		return jgsql.toString();
	}

	//查询当日现金差额
	public String queryDWXjce() {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" select n_cash_dif from t_d_ac_cash_dif a1 ");
		// Binds the portfolio code, then the trade date. DECODE turns the numeric N_CONFIRM into
		// '0' or '1' so it can match the text column C_TYPE; any other value becomes NULL and
		// matches nothing.
		sqlBuff.append(" join (select c_trade_code, decode(n_confirm, 0, '0', 1, '1') as n_confirm ");
		sqlBuff.append(" from t_p_aa_etf where c_port_code = ? and c_mkt_code = 'XSHG') t");
		sqlBuff.append(" on a1.c_trade_code = t.c_trade_code ");
		sqlBuff.append(" and a1.d_trade= ?");
		sqlBuff.append(" and t.n_confirm=a1.c_type");
		return sqlBuff.toString();
	}

	//ETF 申购/赎回的现金差额，按结算编号汇总
	public String queryHzXjce(String type) {
		// With type "ETF_4" the statement binds portfolio code, settlement date (compared as
		// given), trade date and portfolio code, 4 parameters. Otherwise it binds portfolio code,
		// a yyyy/MM/dd settlement-date string, trade date, portfolio code and trade date, 5
		// parameters.
		StringBuffer sqlBuff = new StringBuffer();
		if (type != null && "ETF_4".equals(type)) {
			sqlBuff.append(" select a7.c_sett_no, sum(a7.skepAmount) as skep_amount ,a7.d_trade ");
			// Subscriptions count positive and redemptions negative, so 1000 subscribed and 300
			// redeemed under one settlement number give 700.
			sqlBuff.append(" from (select  sum(case when a5.c_dt_code = 'ETFXS_SG' then a5.n_skep_amount  ");
			sqlBuff.append(" when a5.c_dt_code = 'ETFXS_SH' then -1 * a5.n_skep_amount  end) as skepAmount, a5.d_trade ,c_sh_acc_code, c_sett_no ");
			// In this branch the settlement number and account come from the TA row's own _os
			// columns, and default to '*' when null.
			sqlBuff.append(" from (select a3.c_port_code, a3.c_td_no, a4.c_trade_code, a3.c_dt_code, a3.n_skep_amount, a3.d_trade, nvl(a3.c_sett_no_os, '*') c_sett_no,  nvl(a3.c_td_chan_code_os, '*') c_sh_acc_code ");
			sqlBuff.append(" from (select c_port_code, c_td_no, c_dt_code, n_skep_amount,  d_trade,  ta1.c_sett_no_os,ta1.c_td_chan_code_os ");
			sqlBuff.append(" from t_d_ac_etf_ta ta1 where exists ");
			// EXISTS keeps TA rows only for trade dates that have a root ETFXS_XJCE row of the
			// portfolio settling on the bound date.
			sqlBuff.append(" (select 1 from t_d_ac_etf_ta ta2  where ta1.d_trade = ta2.d_trade and ta1.c_port_code = ");
			sqlBuff.append(" ta2.c_port_code  and ta2.c_port_code = ?  and ta2.d_sett_fact = ? and ta2.c_dt_code = 'ETFXS_XJCE'");
			sqlBuff.append("  and ta2.c_iden_rela =  '[root]') and (ta1.c_dt_code = 'ETFXS_SH' or ta1.c_dt_code = 'ETFXS_SG')  and ta1.d_trade= ? ");
			sqlBuff.append("  and ta1.c_iden_rela = '[root]'   and ta1.n_check_state = 1) a3 ");
			sqlBuff.append("  left join (select c_port_code, max(c_trade_code) c_trade_code from t_p_aa_etf where c_port_code = ? group by c_port_code) a4 on a3.c_port_code = a4.c_port_code) a5 ");
			// The inner grouping is per account, settlement number and date; the outer one merges
			// accounts, so each result row is one settlement number on one date.
			sqlBuff.append("  group by a5.c_sh_acc_code, a5.c_sett_no,a5.d_trade) a7 group by a7.c_sett_no,a7.d_trade");
		} else {
			sqlBuff.append(" select a6.c_sett_no, sum(a6.skep_amount) as skep_amount,a6.d_trade");
			sqlBuff.append(" from ( ");
			sqlBuff.append(" select nvl(a5.c_sh_acc_code, '*') c_sh_acc_code, nvl(a5.c_sett_no, '*') c_sett_no,sum(a4.skep_amount) as skep_amount,a4.d_trade");
			sqlBuff.append(" from (select a3.c_port_code,a3.c_td_no,case when a3.c_dt_code = 'ETFXS_SG' then a3.n_skep_amount ");
			sqlBuff.append(" when a3.c_dt_code = 'ETFXS_SH' then -1 * a3.n_skep_amount end as skep_amount,a3.d_trade");
			sqlBuff.append(" from (");
			sqlBuff.append(" select c_port_code,c_td_no,c_dt_code,n_skep_amount,d_trade from t_d_ac_etf_ta ta1 where exists");
			sqlBuff.append(" (select 1 from t_d_ac_etf_ta ta2 where ta1.d_trade = ta2.d_trade");
			sqlBuff.append(" and ta1.c_port_code = ta2.c_port_code and ta2.c_port_code = ?");
			sqlBuff.append(" and ta2.d_sett_fact = to_date(?, 'yyyy/MM/dd')");
			// This branch accepts any of three cash-difference codes when checking that the trade
			// date settles on the bound date.
			sqlBuff.append(" and (ta2.c_dt_code = 'ETFXS_SGXJCE' or ta2.c_dt_code = 'ETFXS_SHXJCE'  or ta2.c_dt_code='ETFXS_XJCE') and ta2.c_iden_rela = '[root]')");
			sqlBuff.append(" and (ta1.c_dt_code = 'ETFXS_SH' or ta1.c_dt_code = 'ETFXS_SG')  and ta1.d_trade = ?");
			sqlBuff.append(" and ta1.c_iden_rela = '[root]' and ta1.n_check_state = 1");
			sqlBuff.append(" ) a3");
			sqlBuff.append(" ) a4");
			// The settlement number and account come from XSHG detail rows matched on c_td_no; a
			// TA row with no match is summed under '*'.
			sqlBuff.append(" left join (select c_td_no,d_trade,c_sett_no,c_sh_acc_code from t_d_ac_etf_jsmx where c_mkt_code = 'XSHG' and c_port_code = ? and d_trade= ?) a5 ");
			sqlBuff.append(" on a4.c_td_no = a5.c_td_no");
			sqlBuff.append(" group by a5.c_sh_acc_code, a5.c_sett_no,a4.d_trade) a6");
			sqlBuff.append(" group by a6.c_sett_no,a6.d_trade");
		}
		return sqlBuff.toString();
	}

	//按结算会员汇总申购/赎回轧差金额
	public String queryZdXjce(String type) {
		StringBuffer zdsql = new StringBuffer();
		zdsql.append(" /*\ufffd\u05bd\ufffd\ufffd\uefbb\ufffd\ufffd\ufffd\u0435\u01fb\ufffd\ufffd\ufffd\ufffd\ufffd*/ ");
		// Both sides are made positive before subtracting, and the difference is made positive
		// again, so only its size survives: 500 against 800 gives 300, as does 800 against 500.
		zdsql.append(" select jshy, abs(abs(nvl(zdhkje_sg, 0)) - abs(nvl(zdhkje_sh, 0))) as zdhkje ");
		zdsql.append(" from (select ");
		// "ETF_4" counts business types 102 and 123 toward the first sum and 103 and 124 toward
		// the second; the other branch uses only 102 and 103.
		if (type != null && "ETF_4".equals(type)) {
			zdsql.append("              sum(case  when ywlx in ('102','123') then ");
			zdsql.append("                       to_number(nvl(qsje, 0)) ");
			zdsql.append("                      else ");
			zdsql.append("                       0 ");
			zdsql.append("                    end) as zdhkje_sg, ");
			zdsql.append("               sum(case   when ywlx  in ('103','124') then ");
			zdsql.append("                       to_number(nvl(qsje, 0)) ");
			zdsql.append("                      else ");
			zdsql.append("                       0 ");
			zdsql.append("                    end) as zdhkje_sh, ");
		} else {
			zdsql.append("    sum(case   when ywlx = '102' then ");
			zdsql.append("                       to_number(nvl(qsje, 0)) ");
			zdsql.append("                      else ");
			zdsql.append("                       0 ");
			zdsql.append("                    end) as zdhkje_sg, ");
			zdsql.append("     sum(case    when ywlx = '103' then ");
			zdsql.append("                       to_number(nvl(qsje, 0)) ");
			zdsql.append("                      else ");
			zdsql.append("                       0 ");
			zdsql.append("                    end) as zdhkje_sh, ");
		}
		// Each branch above ends its select list with a comma, which this append completes, so the
		// two must change together.
		zdsql.append("                jshy from (");
		zdsql.append("       select ywlx,qsje,jshy  from t_d_od_jsmx a ");
		zdsql.append("           join (select distinct c_sr_code ");
		zdsql.append("                  from t_p_aa_etf ");
		// Binds the portfolio code here, the portfolio code again for the member join, and then
		// the settlement date, compared with QSRQ read as yyyymmdd: 3 parameters in all.
		zdsql.append("                 where c_port_code = ?) b ");
		zdsql.append("             on a.zqdm2 = b.c_sr_code ");
		zdsql.append("           join (select c_sec_mkt_code ");
		zdsql.append("                  from t_p_sv_sec_base ");
		zdsql.append("                 where n_check_state = 1) c ");
		zdsql.append("             on a.zqdm1 = c.c_sec_mkt_code ");
		zdsql.append("           join (select c_port_code, c_rela_code ");
		zdsql.append("                  from t_p_ab_port_rela ");
		zdsql.append("                 where c_rela_type = 'RELA_ORG_MBR' ");
		zdsql.append("                   and c_port_code = ? ");
		zdsql.append("                   and n_check_state = 1) d ");
		// Only rows whose member is a checked settlement-member relation of the portfolio, and
		// whose first security code is a checked market code, are kept.
		zdsql.append("             on a.jshy = d.c_rela_code ");
		zdsql.append("          where scdm = '01' ");
		zdsql.append("            and jllx = '002' ");
		zdsql.append("            and jsfs = '101' ");
		zdsql.append("            and qsbz = '279' ");
		zdsql.append("            and sqbh <> 'ETFJIJIN' ");
		zdsql.append("            and to_date(a.qsrq, 'yyyymmdd') = ?");
		// The same type test picks this filter, so the rows read are exactly the business types
		// summed above.
		if (type != null && "ETF_4".equals(type)) {
			zdsql.append("            and jyfs = '104' ");
			zdsql.append("            and ywlx in ('102', '103','123','124') ");
		} else {
			zdsql.append("            and jyfs = '001' ");
			zdsql.append("            and ywlx in ('102', '103') ");
		}
		zdsql.append("     )");
		zdsql.append("      group by jshy) ");
		return zdsql.toString();
	}

	//ETF 上海赎回替代款金额，按结算编号汇总
	public String querySHxjtd() {
		// Binds, in order, the portfolio code for the ETF join, the portfolio code for TA rows,
		// and a yyyy/MM/dd settlement-date string. It then binds the portfolio code and trade date
		// for the detail rows, and the trade date in the final join: 6 parameters.
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" select a5.c_sett_no,sum(a5.sumMoney) as sumMoney , a5.d_trade ");
		sqlBuff.append(" from (");
		sqlBuff.append(" select a4.c_sett_no,a4.c_sh_acc_code, sum(a3.sumMoney) as sumMoney,a3.d_trade");
		sqlBuff.append(" from (");
		sqlBuff.append(" select a1.c_port_code,tdaet.c_td_no,a2.c_trade_code,a1.d_trade,a1.n_td_money as sumMoney");
		sqlBuff.append(" from t_d_ac_etf_ta a1 ");
		// This self-join through c_iden_rela to c_iden fetches the parent TA row, whose c_td_no is
		// used to reach the settlement detail.
		sqlBuff.append(" left join t_d_ac_etf_ta tdaet on a1.c_iden_rela = tdaet.c_iden");
		sqlBuff.append(" left join t_p_aa_etf a2 on a1.c_port_code = a2.c_port_code");
		sqlBuff.append(" and a2.c_port_code = ? and a2.c_mkt_code = 'XSHG'");
		sqlBuff.append(" where a1.c_dt_code = 'ETFXS_SHTD_KS' and a1.c_port_code = ? and a1.n_check_state = 1");
		sqlBuff.append(" and a1.d_sett_fact = to_date(?, 'yyyy/MM/dd')) a3");
		// This is an inner join, so replacement rows with no XSHG detail row for the portfolio and
		// date are left out of the totals.
		sqlBuff.append(" join(select c_td_no,c_sh_acc_code,c_sett_no ");
		sqlBuff.append(" from t_d_ac_etf_jsmx t where t.c_port_code=? and t.d_trade=? and t.c_mkt_code='XSHG' )a4 ");
		sqlBuff.append(" on a3.c_td_no = a4.c_td_no and a3.d_trade = ?");
		// Rows are grouped first by account and settlement number, then merged per settlement
		// number and date.
		sqlBuff.append(" group by a4.c_sh_acc_code, a4.c_sett_no,a3.d_trade) a5");
		sqlBuff.append(" group by a5.c_sett_no,a5.d_trade");
		return sqlBuff.toString();
	}

	//按结算会员汇总上海赎回清算金额
	public String queryZdXjtd() {
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append(" /*\ufffd\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\u0435\u01fb\ufffd\ufffd\ufffd\ufffd\ufffd*/ ");
		// Sums clearing amounts per member and keeps only the size, so a total of -1200 is
		// reported as 1200.
		sqlBuff.append(" select abs(nvl(sum(to_number(nvl(qsje, 0))), 0)) as zdhkje, jshy ");
		sqlBuff.append("   from t_d_od_jsmx a ");
		sqlBuff.append("   join (select distinct c_sr_code,c_trade_code ");
		sqlBuff.append("           from t_p_aa_etf ");
		// Binds the portfolio code, the portfolio code again for the member join, and then the
		// settlement date, matched against QSRQ read as yyyymmdd.
		sqlBuff.append("          where c_port_code = ? and c_mkt_code = 'XSHG') b ");
		sqlBuff.append("     on a.zqdm2 = b.c_sr_code ");
		// The first security code must equal the ETF trade code with its last character replaced
		// by '5', so trade code '123450' matches '123455'. Oracle treats start position 0 as 1
		// here.
		sqlBuff.append("   and a.zqdm1 = substr(b.c_trade_code, 0, length(b.c_trade_code) - 1) || '5'");
		sqlBuff.append("   join (select c_port_code, c_rela_code ");
		sqlBuff.append("           from t_p_ab_port_rela ");
		sqlBuff.append("          where c_rela_type = 'RELA_ORG_MBR' ");
		sqlBuff.append("            and c_port_code = ? ");
		sqlBuff.append("            and n_check_state = 1) d ");
		sqlBuff.append("     on a.jshy = d.c_rela_code ");
		sqlBuff.append("  where scdm = '01' ");
		sqlBuff.append("    and jllx = '002' ");
		sqlBuff.append("    and jyfs = '001' ");
		sqlBuff.append("    and jsfs = '101' ");
		sqlBuff.append("    and ywlx = '103' ");
		sqlBuff.append("    and qsbz = '276' ");
		sqlBuff.append("    and sqbh <> 'ETFJIJIN' ");
		sqlBuff.append("    and to_date(a.qsrq, 'yyyymmdd') = ?");
		sqlBuff.append("  group by jshy ");
		return sqlBuff.toString();
	}
}
