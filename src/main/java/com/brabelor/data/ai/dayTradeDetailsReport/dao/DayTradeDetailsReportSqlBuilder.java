/*
 * Builds the read-only query behind the day trade detail report; apart from the column-name lookup
 * and the condition query, every SQLBuilder method here returns null. getQueryConditionSql has
 * setWhereSql turn the ordered parameter names into one WHERE fragment, then repeats that fragment
 * on both branches of a UNION ALL over t_d_os_trade and t_d_os_trade_curr. Array filters are
 * written into the SQL text and removed from the caller's name list and map, so only scalar ?
 * placeholders remain to be bound.
 */
package com.brabelor.data.ai.dayTradeDetailsReport.dao;

import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayTradeDetailsReportSqlBuilder implements SQLBuilder{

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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// The name must equal a constant of DayTradeDetailsReportColumnName, since it goes through
		// valueOf before the resolver maps it to a column.
		return dbNameResolver.getColumnName(
	            DayTradeDetailsReportColumnName.valueOf(name));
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
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		// paraMap is only read for ARRAY_C_MKT_CODE and ARRAY_C_TD_TYPE, so a null map suits lists
		// without those names.
		return getQueryConditionSql(paraNameList, null);
	}
	
	/**
	 * 日成交明细表查询
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public String getQueryConditionSql(List<String> paraNameList, HashMap<String, Object> paraMap) throws Exception {

		StringBuffer buf = new StringBuffer();
	    StringBuffer valueFieldbuf = new StringBuffer();
	    // This must run first because it fills valueFieldbuf and may shrink paraNameList and
	    // paraMap. For [C_PORT_CODE, D_BEGIN, D_END] the fragment becomes C_PORT_CODE = ? AND
	    // D_TRADE >= ? AND D_TRADE <= ?, and copying it into both branches yields six
	    // placeholders, that sequence twice.
	    setWhereSql(valueFieldbuf, paraNameList, paraMap);
	    
	    
	    buf.append(" select * from (");
	    /* 成交表查询 */
	    buf.append(" select /*+parallel(4)*/ id_d_os_trade as C_IDEN,c_port_code, d_trade,c_sec_code,c_sec_code as C_SEC_NAME, c_mkt_code,c_dv_invest_cls, ");
	    buf.append(" c_td_type,c_dt_type,c_sh_acc_code,c_td_chan_code, n_td_amount, n_td_money, ");
	    // n_lx goes to N_INTEREST for 'ZQJY' rows and to N_INCOME for 'HGJY' rows, with 0 in the
	    // other column and for any other type.
	    buf.append(" case when c_td_type='ZQJY' then n_lx else 0 end as N_INTEREST, ");
	    buf.append(" case when c_td_type='HGJY' then n_lx else 0 end as N_INCOME, ");
	    buf.append(" 0 as N_SETT_MONEY_DUE,n_yj, n_yhs, n_jsof, n_ghf, n_zgf, n_fxj, n_qtf,0 as C_IDEN_SUB from t_d_os_trade ");
	    // An empty fragment, from an empty list or only unrecognised names, leaves both tables
	    // unfiltered.
	    if(valueFieldbuf.length() > 0) {
	      buf.append(" WHERE ").append(valueFieldbuf);
	    }
	    buf.append(" union all ");
	    /* 当日成交表查询 */
	    buf.append(" select /*+parallel(4)*/ id_d_os_trade as C_IDEN,c_port_code, d_trade,c_sec_code,c_sec_code as C_SEC_NAME, c_mkt_code,c_dv_invest_cls, ");
	    buf.append(" c_td_type,c_dt_type,c_sh_acc_code,c_td_chan_code, n_td_amount, n_td_money, ");
	    buf.append(" case when c_td_type='ZQJY' then n_lx else 0 end as N_INTEREST, ");
	    buf.append(" case when c_td_type='HGJY' then n_lx else 0 end as N_INCOME, ");
	    buf.append(" 0 as N_SETT_MONEY_DUE,n_yj, n_yhs, n_jsof, n_ghf, n_zgf, n_fxj, n_qtf,0 as C_IDEN_SUB from t_d_os_trade_curr ");
	    if(valueFieldbuf.length() > 0) {
	      buf.append(" WHERE ").append(valueFieldbuf);
	    }
	    buf.append(" ) ");
	    buf.append(" ORDER BY D_TRADE,C_SEC_CODE ");

	    return buf.toString();
	  }
	
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList, HashMap<String, Object> paraMap) {

	    // 数组参数直接拼入SQL，不作为绑定参数
	    ArrayList<String> removeParaNameList = new ArrayList<String>();
	    // Names are matched exactly and in list order, which fixes the placeholder order. Names
	    // not handled below add no clause and stay in the list.
	    for (String fieldedName : paraNameList) {
	    	if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
	            // The subquery on R_D_CLR_PARAM supplies the codes, so nothing is read from
	            // paraMap.
	            valueFieldbuf.append(" C_PORT_CODE IN (SELECT * FROM R_D_CLR_PARAM) AND ");
	          } else if (fieldedName.equals("C_PORT_CODE")) {
		            valueFieldbuf.append(" C_PORT_CODE = ? AND ");
		     } else if (fieldedName.equals("ARRAY_C_MKT_CODE")) {
	          // The value is taken out of the map, and DbFun.sqlIn's result on its string form is
	          // written straight into the IN list rather than bound.
	          Object Obj = paraMap.remove("ARRAY_C_MKT_CODE");
	          String sqlMkt = DbFun.sqlIn(String.valueOf(Obj));
	          valueFieldbuf.append(" C_MKT_CODE IN (").append(sqlMkt).append(") AND ");
	          removeParaNameList.add("ARRAY_C_MKT_CODE");
	        } else if (fieldedName.equals("C_MKT_CODE")) {
	          valueFieldbuf.append(" C_MKT_CODE = ? AND ");
	        } else if (fieldedName.equals("C_INVEST_CLS")) {
	          valueFieldbuf.append(" C_DV_INVEST_CLS = ? AND ");
	        } else if (fieldedName.equals("ARRAY_C_TD_TYPE")) {
	          Object Obj = paraMap.remove("ARRAY_C_TD_TYPE");
	          String sqlTdType = DbFun.sqlIn(String.valueOf(Obj));
	          valueFieldbuf.append(" C_TD_TYPE IN (").append(sqlTdType).append(") AND ");
	          removeParaNameList.add("ARRAY_C_TD_TYPE");
	        } else if (fieldedName.equals("C_TD_TYPE")) {
	          valueFieldbuf.append(" C_TD_TYPE = ? AND ");
	        } else if (fieldedName.equals("D_BEGIN")) {
	          valueFieldbuf.append(" D_TRADE >= ? AND ");
	        } else if (fieldedName.equals("D_END")) {
	          valueFieldbuf.append(" D_TRADE <= ? AND ");
	        } else if (fieldedName.equals("C_SEC_CODE")) {
		            valueFieldbuf.append(" C_SEC_CODE = ? AND ");
		     }
	    }
	    if(valueFieldbuf.length() > 0) {
	      // Every clause ends with " AND ", so the trailing separator is handed to
	      // delLastSplitMark before the fragment is used.
	      StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
	    }
	    // 移除 PreparedStatement 参数
	    if (removeParaNameList.size() > 0) {
	      // The caller's list is changed in place, so the inlined array names get no bind value.
	      paraNameList.removeAll(removeParaNameList);
	    }
	}
}
