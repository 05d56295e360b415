/*
 * Builds the Oracle query text for the detail table T_D_OD_BQMXSJ joined to t_p_sv_sec_base by ETF
 * code. The list query and the count query both use buildWhereSql, so they filter on the same
 * conditions and bind placeholders in the same order, which follows the order of names in
 * paraNameList. Table and column names come from the two enums through DBNameResolver.
 */
package com.brabelor.data.ac.etfgpmx.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 赎回成分券明细数据库操作类
 */
public class SellEtfGpmxSqlBuilder implements SQLBuilder {

	@Override
	public String buildDeleteSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbnameresolver,
										  String propertyName) {
		// valueOf needs the exact constant name, such as auditState rather than N_CHECK_STATE; an
		// unknown name throws IllegalArgumentException.
		return dbnameresolver.getColumnName(SellEtfGpmxColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbnameresolver) {
		return dbnameresolver.getTableName(SellEtfGpmxTableName.recycle);
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		String queryCountSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer fieldValueBuf = new StringBuffer();
		try {
			// Uses the same FROM and join as the list query, so the count matches the rows that
			// query returns.
			buf.append("SELECT COUNT(*) AS CNT from T_D_OD_BQMXSJ a join t_p_sv_sec_base b on a.c_etf_code = b.c_sec_mkt_code");
			buildWhereSql(fieldValueBuf, paraNameList);
			// When no conditions apply, the WHERE keyword is left out.
			if(fieldValueBuf.length() > 0){
				buf.append(" WHERE ").append(fieldValueBuf);
			}
			queryCountSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
		}
		return queryCountSql;
	}
	
	/**
	 * 构建查询的where语句
	 * @param buf
	 * @param paraNameList
	 */
	private void buildWhereSql(StringBuffer buf,List<String> paraNameList){
		
		// The check-state clause that SqlUtil builds from the list, on alias a, comes first.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		
		// Each recognised name adds one clause with one placeholder and a trailing AND, while
		// unknown names add nothing, so values are bound in list order for recognised names only.
		// For example, [ETF_CODE, SJRQ_END] gives a.c_etf_code like ? AND a.d_SJRQ <=
		// TO_DATE(?,'yyyy-MM-dd') when the check-state part is empty.
		for(String fieldedName:paraNameList){
			if(fieldedName.equals("ARRAY_C_PORT_CODE")){
				// Binds one collection parameter, whose elements TABLE() unpacks into the IN list.
				buf.append(" a.c_CPDM IN (SELECT * FROM TABLE(?)) AND ");
			}else if(fieldedName.equals("ETF_CODE")){
				// This is a LIKE match, so any wildcards must be in the bound value.
				buf.append(" a.c_etf_code like ? AND ");
			}else if(fieldedName.equals("SJRQ_START")){
				buf.append(" a.d_SJRQ >= TO_DATE(?,'yyyy-MM-dd') AND ");
			}else if(fieldedName.equals("SJRQ_END")){
				buf.append(" a.d_SJRQ <= TO_DATE(?,'yyyy-MM-dd') AND ");
			}else if(fieldedName.equals("C_SSBZ")){
				// DECODE turns ETFXS_SG into 50 and ETFXS_SH into 51; any other value gives NULL,
				// which matches no row.
				buf.append(" a.C_SSBZ = DECODE(?,'ETFXS_SG','50','ETFXS_SH','51') AND ");
			}
		}
		// Removes the trailing AND left by the last clause.
		if(buf.length()>0){
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("\tselect to_char(a.d_sjrq,'yyyy-MM-dd') d_sjrq,         ");
			sqlBuffer.append("   a.c_cpmc,                                           ");
			sqlBuffer.append("   a.c_cpdm,                                           ");
			sqlBuffer.append("   a.c_cjbh,                                           ");
			sqlBuffer.append("   a.c_etf_code,                                       ");
			sqlBuffer.append("   a.c_gpdm,                                           ");
			// The market id comes back as a label: 0 as 深交所, 1 as 上交所, anything else as empty.
			sqlBuffer.append("   decode(a.c_etf_gpscid,'0','深交所','1','上交所','') c_etf_gpscid,");
			sqlBuffer.append("   a.n_fl,                                             ");
			// The flag comes back as a label too: 50 as 申购, 51 as 赎回, the same codes the C_SSBZ
			// filter produces.
			sqlBuffer.append("   decode(a.c_ssbz,'50','申购','51','赎回','') c_ssbz,        ");
			sqlBuffer.append("   a.n_lzs,                                            ");
			sqlBuffer.append("   a.n_ycjsl,                                          ");
			sqlBuffer.append("   a.n_ycjje,                                          ");
			sqlBuffer.append("   a.n_ycjfy,                                          ");
			sqlBuffer.append("   a.n_wcjsl,                                          ");
			sqlBuffer.append("   a.c_sftp,                                           ");
			sqlBuffer.append("   a.n_gpspj,                                          ");
			sqlBuffer.append("   a.n_wbqje,                                          ");
			sqlBuffer.append("   a.n_wbqfy,                                          ");
			sqlBuffer.append("   a.n_bqje,                                           ");
			sqlBuffer.append("   a.c_cjrq,                                            ");
			sqlBuffer.append("   a.N_CHECK_STATE                                     ");
			sqlBuffer.append("   from T_D_OD_BQMXSJ a join t_p_sv_sec_base           ");
			sqlBuffer.append("   b on a.c_etf_code = b.c_sec_mkt_code                ");
			buildWhereSql(valueFieldbuf, paraNameList);
			if(valueFieldbuf.length() > 0){
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			}
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Both buffers are emptied only after toString has copied their text.
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}

	@Override
	public String getTableName(DBNameResolver dbnameresolver) {
		return dbnameresolver.getTableName(SellEtfGpmxTableName.userInfo);
	}
	
	public String getLogSequenceName(DBNameResolver dbNameResolver){
		return dbNameResolver.getLogSequenceName(SellEtfGpmxTableName.userInfo);
	}
}
