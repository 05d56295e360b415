/*
 * Supplies hand-written SELECT text for EtfSsxxBookDao; the SQLBuilder interface methods here
 * return null, and only getSGDataList and getSHDataList build statements. Each of these appends to
 * a StringBuffer, takes the text, then clears the buffer in finally, and a failure while building
 * is rethrown with a fixed message. Both statements sum amounts by code and direction, then derive
 * totals in an outer select. Their placeholders must be bound in the order the DAO uses.
 */
package com.brabelor.etf.data.etfssxxbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfSsxxBookSqlBuilder implements SQLBuilder {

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
			String name) {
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
	public String getQueryConditionSql(List<String> paraNameList)
		throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
		throws Exception {
		return null;
	}
	
	public String getSGDataList() throws Exception{
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try{
			// The outer select derives CASHCB = XJCE + XJTD - KTTD and DJZE = SSZB + FETZ + WSX +
			// YSX; for example, XJCE 100, XJTD 50 and KTTD 30 give CASHCB 120.
			buf.append(" select XJCE,XJTD,KTTD,(XJCE+XJTD-KTTD) as CASHCB,CB,SSZB,FETZ,WSX,YSX,(SSZB+FETZ+WSX+YSX) as DJZE from ( ");
    		// Each column sums n_orig_money for one c_dai_code and one n_way direction only. NVL
    		// turns an empty sum into 0, so the derived totals do not become null for lack of
    		// matching rows.
    		buf.append(" select NVL(sum(case when c_dai_code = 'ZQQSK_XJCE' and a.n_way = '1' then a.n_orig_money end), 0) XJCE, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'ZQQSK_XJTD' and a.n_way = '1' then a.n_orig_money end), 0) XJTD, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'ZQTZ_CB' and a.n_way = '1' then a.n_orig_money end), 0) CB, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'ZQQSK_KTTD' and a.n_way = '-1' then a.n_orig_money end), 0) KTTD, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SSZB' and a.n_way = '-1' then a.n_orig_money end), 0) SSZB, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SSZB_FETZ' and a.n_way = '-1' then a.n_orig_money end), 0) FETZ, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SYPZJ_WSX' and a.n_way = '-1' then a.n_orig_money end), 0) WSX, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SYPZJ_YSX' and a.n_way = '-1' then a.n_orig_money end), 0) YSX ");
    		buf.append(" from t_d_ai_act_val a ");
    		buf.append(" where a.c_port_code = ? ");
    		buf.append(" and a.d_trade <= ? ");
    		buf.append(" and a.d_trade >= ? ");
    		// Aggregating without GROUP BY returns exactly one row even when nothing matches, so
    		// the DAO's loop sees a single row.
    		buf.append(" and a.c_dt_code = 'ETFXS_XS') t ");

			// The text is taken before the finally block clears the buffer.
			sql = buf.toString();			
		}
		catch(Exception ex){
			throw new Exception("获取ETF申赎信息表数据查询sql失败：" + ex.getMessage(),ex);
		}
		finally{
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}
	
	public String getSHDataList() throws Exception{
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try{
			// SHKZE adds XJCE from the ledger subquery to XJTD from the other subquery; for
			// example, XJCE 200 and XJTD 80 give SHKZE 280.
			buf.append(" select A.SSZB,A.FETZ,A.WSX,A.YSX,(A.SSZB+A.FETZ+A.WSX+A.YSX) as DJZE,A.XJCE,B.XJTD,(A.XJCE+B.XJTD) as SHKZE,A.CB,A.CJSR from ");
    		// The directions are reversed from getSGDataList: SSZB, FETZ, WSX and YSX count n_way
    		// 1 here, while XJCE, CB and CJSR count -1.
    		buf.append(" (select NVL(sum(case when c_dai_code = 'SSZB' and a.n_way = '1' then a.n_orig_money end), 0) SSZB, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SSZB_FETZ' and a.n_way = '1' then a.n_orig_money end), 0) FETZ, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SYPZJ_WSX' and a.n_way = '1' then a.n_orig_money end), 0) WSX, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'SYPZJ_YSX' and a.n_way = '1' then a.n_orig_money end), 0) YSX, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'ZQQSK_XJCE' and a.n_way = '-1' then a.n_orig_money end), 0) XJCE, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'ZQTZ_CB' and a.n_way = '-1' then a.n_orig_money end), 0) CB, ");
    		buf.append(" NVL(sum(case when c_dai_code = 'TZSY_CJSR' and a.n_way = '-1' then a.n_orig_money end), 0) CJSR ");
    		buf.append(" from t_d_ai_act_val a ");
    		buf.append(" where a.c_port_code = ? ");
    		buf.append(" and a.d_trade <= ? ");
    		buf.append(" and a.d_trade >= ? ");
    		// The two subqueries are joined with a comma and no condition; since each yields one
    		// row, the product is one row.
    		buf.append(" and a.c_dt_code = 'ETFXS_XS') A, ");
    		// XJTD here comes from n_repl_orig in t_r_fr_etf_main instead of the ledger table,
    		// using the same port and date bounds and n_way -1.
    		buf.append(" (select NVL(sum(t.n_repl_orig), 0) as XJTD from t_r_fr_etf_main t ");
    		buf.append(" where t.c_port_code = ? ");
    		buf.append(" and t.d_trade <= ? ");
    		buf.append(" and t.d_trade >= ? ");
    		buf.append(" and t.n_way = '-1') B ");
			
			sql = buf.toString();			
		}
		catch(Exception ex){
			throw new Exception("获取ETF申赎信息表数据查询sql失败：" + ex.getMessage(),ex);
		}
		finally{
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}

}//类尾
