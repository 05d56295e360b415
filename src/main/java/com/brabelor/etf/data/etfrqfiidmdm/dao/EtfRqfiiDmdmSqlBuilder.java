/*
 * Supplies one query, searchByConditionSql, that sums ETF amounts per port and security for a
 * search day and for the latest earlier date. The generic SQLBuilder methods here all return null,
 * and the DAO in this document calls only searchByConditionSql.
 */
package com.brabelor.etf.data.etfrqfiidmdm.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * ETF台账数据核查sql
 */
public class EtfRqfiiDmdmSqlBuilder implements SQLBuilder {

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
	public String getQueryConditionSql(List<String> keyFields) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> keyFields)
			throws Exception {
		return null;
	}

	/**
	 * 查询sql，参数依次为：查询日、查询日、前一工作日、查询日、前一工作日、
	 * 查询日、组合代码、组合代码、查询日、前一工作日
	 * @return
	 */
	public String searchByConditionSql() {
		StringBuffer strBuf = new StringBuffer();
		// The outer level regroups the inner rows, which are split by d_rem, into one row per
		// port, day and security, and builds each _hj total as the t sum plus the t1 sum. Example:
		// a direction '1' security with 100 traded and applied on the search day, and 30 applied
		// on the latest earlier date, gives ymrgpye_t 100, ymrgpye_t1 30 and ymrgpye_hj 130.
		strBuf.append(" select jjdm, d_trade ,gpdm, sum(ymrgpye_t) as ymrgpye_t ,sum(ymrgpye_t1) as ymrgpye_t1,sum(ymrgpye_t)+sum(ymrgpye_t1) as ymrgpye_hj, ");
		strBuf.append(" sum(ymcgpye_t) as ymcgpye_t,sum(ymcgpye_t1) as ymcgpye_t1,sum(ymcgpye_t)+sum(ymcgpye_t1) as ymcgpye_hj from ( ");
		// Parameter 1 echoes the search day as d_trade. NVL falls back to the SEC code, which the
		// join makes equal to the MAIN code whenever MAIN matched.
		strBuf.append(" select SEC.c_port_code as jjdm ,? as d_trade, NVL(MAIN.c_sec_code,SEC.c_sec_code) as gpdm,");
		// _t takes amounts traded and applied on the search day itself (parameter 2). n_way '1'
		// feeds the ymr columns and '-1' feeds the ymc columns.
		strBuf.append(" sum(case when main.d_trade = main.d_rem and main.d_rem = ? and n_way='1' then N_REM_AMOUNT else 0 end) as ymrgpye_t, ");
		// _t1 takes amounts traded on or before their d_rem, where that d_rem is the latest one on
		// or before the previous work day (parameter 3). That latest date is found across the
		// whole port's '*' rows, for any security or direction.
		strBuf.append(" sum(case when main.d_trade <=main.d_rem and main.d_rem = (select max(ire.d_rem) from t_r_fr_etf_main ima join t_r_fr_etf_rem ire on ima.c_rela_num = ire.c_rela_num where ima.c_sh_acc_code = '*' and ima.c_td_no = '*' and  ima.c_port_code = main.c_port_code /*and ima.c_sec_code = main.c_sec_code and ima.n_way = main.n_way*/ and ire.d_rem<= ? ) and n_way='1' then N_REM_AMOUNT else 0 end) as ymrgpye_t1,");
		strBuf.append(" sum(case when n_way='1' then N_REM_AMOUNT else 0 end) as ymrgpye_hj, ");		
		// Same two rules as above for n_way '-1', using parameters 4 and 5.
		strBuf.append(" sum(case when main.d_trade = main.d_rem and main.d_rem = ? and n_way='-1' then N_REM_AMOUNT else 0 end) as ymcgpye_t,");
		strBuf.append(" sum(case when main.d_trade <= main.d_rem and main.d_rem = (select max(ire.d_rem) from t_r_fr_etf_main ima join t_r_fr_etf_rem ire on ima.c_rela_num = ire.c_rela_num where ima.c_sh_acc_code = '*' and ima.c_td_no = '*' and  ima.c_port_code = main.c_port_code /*and ima.c_sec_code = main.c_sec_code and ima.n_way = main.n_way*/ and ire.d_rem<= ? ) and n_way='-1' then N_REM_AMOUNT else 0 end) as ymcgpye_t1, ");
		strBuf.append(" sum(case when n_way='-1' then N_REM_AMOUNT else 0 end) as ymcgpye_hj");
		strBuf.append(" from  ");
		// SEC lists each security in the port's ETF detail up to the search day (parameters 6 and
		// 7), matched through the port's asset code. Because SEC drives the left join, a listed
		// security with no MAIN rows still appears, with zero sums.
		strBuf.append(" (SELECT DISTINCT  PORT.C_PORT_CODE,SKEP.C_SEC_CODE FROM T_D_MP_ETF_SKEP_DETAIL SKEP,T_P_AB_PORT PORT ");
		strBuf.append(" WHERE PORT.C_ASS_CODE = SKEP.C_TRADE_CODE AND SKEP.D_TRADE<=? AND PORT.C_PORT_CODE = ? ) SEC ");
		
		// MAIN sums amounts per port, security, direction, d_rem and trade date. It is limited to
		// the port (parameter 8) and to '*' account and td rows, with d_rem equal to the search
		// day (parameter 9) or to the latest d_rem on or before the previous work day (parameter
		// 10).
		strBuf.append(" left join ( select ma.c_port_code,ma.c_sec_code,ma.n_way,re.d_rem,ma.d_trade,sum(re.N_REM_AMOUNT) as N_REM_AMOUNT from t_r_fr_etf_main ma");
		strBuf.append(" left join t_r_fr_etf_rem re on ma.c_rela_num=re.c_rela_num ");
		strBuf.append(" where ma.c_port_code =? and ma.c_sh_acc_code='*' and c_td_no='*'");
		strBuf.append(" and ( re.d_rem =?  or re.d_rem= (select max(ire.d_rem) from t_r_fr_etf_main ima join t_r_fr_etf_rem ire on ima.c_rela_num = ire.c_rela_num where ima.c_sh_acc_code = '*' and ima.c_td_no = '*' and  ima.c_port_code = ma.c_port_code /*and ma.c_sec_code = ma.c_sec_code and ima.n_way = ma.n_way*/ and ire.d_rem<= ? ) ) " );
		strBuf.append(" group by ma.c_port_code,ma.c_sec_code,re.d_rem,ma.d_trade,ma.n_way ) main");
		strBuf.append(" ON MAIN.C_PORT_CODE = SEC.C_PORT_CODE AND MAIN.C_SEC_CODE = SEC.C_SEC_CODE ");
		// The inner grouping keeps each d_rem separate and the outer grouping merges those rows;
		// results are ordered by port, day and security.
		strBuf.append(" group by SEC.c_port_code, SEC.c_sec_code,MAIN.C_SEC_CODE, MAIN.d_rem ) group by jjdm, d_trade ,gpdm order by jjdm, d_trade, gpdm asc ");
		return strBuf.toString();
	}

}
