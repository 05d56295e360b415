/*
 * Supplies SQL text for the ratio formula table and its related tables. Names are resolved through
 * a DBNameResolver and the table and column enums. The count and list queries build their WHERE
 * clause from a list of field names, and the caller must bind one value per recognised name, in
 * list order. The other methods return fixed statements whose positional placeholders the DAO
 * binds, some taking a single collection parameter through TABLE(?).
 */
package com.brabelor.para.ao.ratioformula.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class RatioFormulaSqlBuilder implements SQLBuilder{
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
		// valueOf needs the exact enum constant name, so "c_FORMULA_CODE" resolves but
		// "C_FORMULA_CODE" throws IllegalArgumentException.
		return dbNameResolver.getColumnName(RatioFormulaColumnName.valueOf(propertyName));
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The sequence name is resolved from the main table constant userInfo.
		return dbNameResolver.getLogSequenceName(RatioFormulaTableName.userInfo);
	}

	@Override
	public String getQueryConditionCountSql(List<String> whereSql) throws Exception {
		String retSql = "";
		// buf collects the whole statement and valueFieldbuf collects only the conditions produced
		// by setWhereSql.
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf, whereSql);
			buf.append(" select  count(*) as CNT from T_P_AO_RATIO_FORMULA a  ");

			// If no conditions come out, the WHERE keyword is left out and every row is counted.
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			retSql = buf.toString();

		} catch (Exception ex) {
			// The exception is rethrown unchanged after the finally block clears both buffers;
			// retSql already holds its own String copy.
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}
	
	/**
	 * The buffer first gets whatever SqlUtil.getCheckStateClause returns. Each recognised name
	 * then adds one condition ending in " AND ", and unrecognised names add nothing, not even a
	 * placeholder. For example ["C_FORMULA_CODE","X","D_END"] adds "a.C_FORMULA_CODE like ?" and
	 * "a.D_END = TO_DATE(?,'yyyyMMdd')", so there are two parameters, not three.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf,List<String> whereSqlList){
		
		valueFieldbuf.append(SqlUtil.getCheckStateClause(whereSqlList,"a"));
		
		for (String fieldedName : whereSqlList) {
			if(fieldedName.equals("C_FORMULA_CODE")){
				// LIKE is used here but no wildcards are added, so the bound value must carry its
				// own % characters for a partial match.
				valueFieldbuf.append(" a.C_FORMULA_CODE like ? AND ");
			}else if(fieldedName.equals("C_FORMULA_NAME")){
				valueFieldbuf.append("a.C_FORMULA_NAME like ? AND ");
			}else if(fieldedName.equals("C_DV_RATIO_TYPE")){
				valueFieldbuf.append("a.C_DV_RATIO_TYPE = ? AND ");
			}else if(fieldedName.equals("C_DEL_TIME_START")){
				valueFieldbuf.append("a.C_DEL_TIME >= ? AND ");
			}else if(fieldedName.equals("C_DEL_TIME_END")){
				valueFieldbuf.append("a.C_DEL_TIME <= ? AND ");
			}else if(fieldedName.equals("D_BEGIN")){
				// The bound value must be an eight-digit year-month-day string, because TO_DATE
				// parses it with this pattern.
				valueFieldbuf.append("a.D_BEGIN = TO_DATE(?,'yyyyMMdd') AND ");
			}else if(fieldedName.equals("D_END")){
				valueFieldbuf.append("a.D_END = TO_DATE(?,'yyyyMMdd') AND ");
			}
		}
		
		// This removes the " AND " left by the last condition, and it runs only when something was
		// appended.
		if(valueFieldbuf.length()>0){
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}
	
	@Override
	public String getQueryConditionSql(List<String> whereSql) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf, whereSql);
			buf.append(" select  a.* from T_P_AO_RATIO_FORMULA a  ");

			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			// Rows are ordered by check state ascending, so lower state values come first.
			buf.append(" order by a.N_CHECK_STATE asc");
			retSql = buf.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(RatioFormulaTableName.userInfo);
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(RatioFormulaTableName.userInfo);
	}

	/**
	 * 查询某个公式的起始和截止日期
	 */
	public String getRatioformula() {
		// Returns one row per code, built only from approved rows (N_CHECK_STATE = 1): earliest
		// begin date, latest end date and row count. If the code has no approved rows, nothing is
		// returned.
		return "SELECT C_FORMULA_CODE, MIN(D_BEGIN) AS D_MIN_DATE, MAX(D_END) AS D_MAX_DATE, COUNT(*) AS CNT FROM T_P_AO_RATIO_FORMULA WHERE C_FORMULA_CODE = ? AND N_CHECK_STATE = 1 GROUP BY C_FORMULA_CODE";
	}

	/**
	 * The subquery takes the latest d_end per code and check state. An approved row is kept if its
	 * d_end equals any of those maxima for its code. So it normally gets the latest approved row
	 * per code, but it can also match the maximum of another state's group.
	 */
	public String getFormulaPojo() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select * ");
		buf.append(" from t_p_ao_ratio_formula ra ");
		buf.append(" where exists (select * ");
		buf.append(" from (select max(d_end) as d_end, c_formula_code ");
		buf.append(" from t_p_ao_ratio_formula ");
		buf.append(" group by c_formula_code, n_check_state) a ");
		buf.append(" where ra.d_end = a.d_end ");
		buf.append(" and ra.c_formula_code = a.c_formula_code) ");
		buf.append(" and n_check_state = 1 ");
		return buf.toString();
	}

	/**
	 * 根据公式编号和日期查询年化收入比例
	 */
	public String getYearIncomeSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		// The statement returns the N_RATIO of each related row joined through C_IDEN_RELA =
		// C_IDEN, for the formula row whose date range covers the date. Parameters are the code
		// and then the same date twice. Both date bounds are inclusive.
		buf.append(" SELECT A.N_RATIO AS N_RATIO FROM T_P_AO_RATIO_FORMULA_RELA A ");
		buf.append(" JOIN T_P_AO_RATIO_FORMULA B ON A.C_IDEN_RELA = B.C_IDEN");
		buf.append(" AND B.C_FORMULA_CODE = ? AND B.D_BEGIN <= ? AND B.D_END >= ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 日期比例公式SQL,根据公式编号和日期查询日期比例
	 */
	public String getRatioFormulaByDate() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT * FROM T_P_AO_RATIO_FORMULA A ");
		// It takes three parameters, the code and then the date twice. It selects every row whose
		// inclusive range covers that date, with no check-state filter.
		buf.append(" WHERE A.C_FORMULA_CODE = ? AND A.D_BEGIN <= ? AND A.D_END >= ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 获取所有日期比例公式SQL,根据日期查询日期比例
	 */
	public String getAllRatioFormulaByDate() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT * FROM T_P_AO_RATIO_FORMULA A ");
		// Both parameters are the same date, and the statement returns rows of every code whose
		// inclusive range covers it.
		buf.append(" WHERE A.D_BEGIN <= ? AND A.D_END >= ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 获得日期比例方案公式
	 */
	public String getRatioFormula() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT * FROM T_P_AO_RATIO_FORMULA A ");
		// Returns every row of the code, whatever its check state, with the earliest D_BEGIN
		// first.
		buf.append(" WHERE A.C_FORMULA_CODE = ? ORDER BY A.D_BEGIN ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 获得每个公式编号的第一条日期比例公式
	 */
	public String getAllFormulas() {
		// For each code it keeps the single row with the smallest C_IDEN, whatever its check state
		// or dates.
		String sql = " SELECT A.* FROM T_P_AO_RATIO_FORMULA A where a.c_iden in(SELECT min(B.c_Iden) as c_iden FROM T_P_AO_RATIO_FORMULA B group by b.c_formula_code) ";
		return sql;
	}

	public String getAllDataByCodesSql() {
		StringBuffer buf = new StringBuffer();
		// Reuses getFormulaPojo's filter and adds a TABLE(?) list, so the one parameter must be a
		// collection the database can unnest into codes.
		buf.append(getFormulaPojo());
		buf.append(" and c_formula_code in (SELECT * FROM TABLE(?)) ");
		return buf.toString();
	}

	/**
	 * It uses the same latest-approved-row filter as getFormulaPojo, narrowed by a type collection
	 * bound as the single parameter.
	 */
	public String getDataListByTypes() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select * ");
		buf.append(" from t_p_ao_ratio_formula ra ");
		buf.append(" where exists (select 1 ");
		buf.append(" from (select max(d_end) as d_end, c_formula_code ");
		buf.append(" from t_p_ao_ratio_formula ");
		buf.append(" group by c_formula_code, n_check_state) a ");
		buf.append(" where ra.d_end = a.d_end ");
		buf.append(" and ra.c_formula_code = a.c_formula_code) ");
		buf.append(" and n_check_state = 1 ");
		buf.append(" and ra.c_dv_ratio_type in (SELECT * FROM TABLE(?)) ");
		return buf.toString();
	}

//查询日期比例
	public String getRQBLGS() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select * ");
		buf.append(" from t_p_ao_ratio_formula ");
		// The mode value is written into the SQL as a literal, so this statement takes no
		// parameters.
		buf.append(" where C_YQMS = 'BLGS_YQMS_RQ' ");
		buf.append(" and n_check_state = 1 ");
		return buf.toString();
	}

	public String getPojoByCode() {
		StringBuffer buf = new StringBuffer();
		buf.append(" select * ");
		buf.append(" from t_p_ao_ratio_formula ra ");
		buf.append(" where exists (select 1 ");
		buf.append(" from (select max(d_end) as d_end, c_formula_code ");
		buf.append(" from t_p_ao_ratio_formula ");
		buf.append(" group by c_formula_code, n_check_state) a ");
		buf.append(" where ra.d_end = a.d_end ");
		buf.append(" and ra.c_formula_code = a.c_formula_code) ");
		buf.append(" and n_check_state = 1 ");
		// Its only parameter is the code. More than one row can come back if several approved rows
		// of that code share the maximum end date.
		buf.append(" and ra.c_formula_code = ? ");
		return buf.toString();
	}
	
	 /**
	   * 查询指定日期在节假日子表中的记录数
	   */
	  public String getHolidayCNT(String holday)
	  {
	    // The code placeholder is appended only when holday is non-empty, so the caller binds the
	    // date alone or the date then the code to match.
	    StringBuffer buf = new StringBuffer();
	    buf.append(" select count(*) as CNT from T_P_BI_HDAY_SUB s where s.d_hday=? and n_check_state=1");
	    if(!StringUtil.IsNullOrEmptyT(holday)){
	    	buf.append(" and c_hday_code=?");
	    }
	    return buf.toString();
	  }
	  
	  public String getAllRatioFormula(){
		  String sql = "";
		  StringBuffer buf = new StringBuffer();
		  buf.append(" SELECT * FROM T_P_AO_RATIO_FORMULA A ");
		  // The single collection parameter lists the codes. Rows are ordered by D_BEGIN across
		  // all codes together, not grouped per code.
		  buf.append(" WHERE C_FORMULA_CODE IN(SELECT * FROM TABLE(?)) ORDER BY A.D_BEGIN ");
		  sql = buf.toString();
		  StringUtil.clearStringBuffer(buf);
		  return sql;
		  
	  }
	  
}
