/*
 * Builds the SQL text that the data layer runs against the trading-mode data, mostly the
 * V_S_DT_TD_MODE view, often joined to V_S_DVA_ITEM items. Each public method appends fragments to
 * a local StringBuffer, takes the string, then passes the buffer to StringUtil.clearStringBuffer,
 * so no state is shared between calls. Shared helpers supply the common select, the ordering and
 * the tree query. Tree queries return rows shaped as code, name, parent type, fund way, capital
 * way and order, with top-level rows marked by the literal '[root]' as their business type.
 * Callers must bind each placeholder, some scalar and some a collection read through TABLE(?), in
 * the order it appears.
 */
package com.brabelor.dict.dttdmode.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Table names come from the resolver using DttdModeTableName, while the query methods name views
 * and tables directly in their SQL.
 */
public class DttdModeDaoSqlBuilder implements SQLBuilder {

	public String buildDeleteSql(DBNameResolver dbnResolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbnResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbnResolver) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dbnResolver, String propertyName) {
		// The property name is passed as-is to DttdModeColumnName.valueOf, so it has to match one
		// of that type's constant names exactly.
		return dbnResolver.getColumnName(DttdModeColumnName.valueOf(propertyName));
	}

	public String getQueryConditionCountSql(List<String> searchNameList) throws Exception {

		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();

		try {
			// Uses the same where-building as getQueryConditionSql, so for one search list both
			// queries filter alike and take the same parameters in the same order.
			setWhereSql(valueFieldbuf, searchNameList);

			buf.append(" select count(*) as CNT from V_S_DT_TD_MODE a  ");

			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	public String getQueryConditionSql(List<String> searchNameList) throws Exception {

		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();

		try {

			setWhereSql(valueFieldbuf, searchNameList);
			buf.append(" select a.* from V_S_DT_TD_MODE a  ");

			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
			}

			// Ordering is added after the optional where clause, so it stays valid whether or not
			// any condition was built.
			buf.append("  order by a.n_order  ");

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
	 * Appends one "like ?" condition per recognised name, in list order, so bind values must
	 * follow the same order; unrecognised names add nothing, duplicates add repeated conditions,
	 * and a null list or element throws. For ["C_DT_CODE", "N_ORDER"] the buffer holds two
	 * conditions joined by AND before the trailing separator is removed.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> searchNameList) {
		for (String searchName : searchNameList) {
			if (searchName.equals("C_DT_CODE")) {
				valueFieldbuf.append(" a.C_DT_CODE like ?  AND ");
			} else if (searchName.equals("C_DT_NAME")) {
				valueFieldbuf.append("  a.C_DT_NAME like ? AND ");
			} else if (searchName.equals("C_BUSI_TYPE")) {
				valueFieldbuf.append(" a.C_BUSI_TYPE like ? AND ");
			} else if (searchName.equals("N_FUND_WAY")) {
				valueFieldbuf.append(" a.N_FUND_WAY like ? AND ");
			} else if (searchName.equals("N_CAPI_WAY")) {
				valueFieldbuf.append(" a.N_CAPI_WAY like ? AND ");
			} else if (searchName.equals("N_ORDER")) {
				valueFieldbuf.append(" a.N_ORDER like ? AND ");
			}
		}

		// With an empty list or no recognised names the buffer stays empty, and the callers then
		// leave out the where keyword.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}

	}

	public String getRecycleTableName(DBNameResolver dbnResolver) {
		// Derived by the resolver from the userInfo constant.
		return dbnResolver.getLogTableName(DttdModeTableName.userInfo);
	}

	public String getTableName(DBNameResolver dbnResolver) {
		return dbnResolver.getTableName(DttdModeTableName.userInfo);
	}

	/**
	 * Same tree as getTreeData, wrapped as a derived table. The first branch yields one root row
	 * per distinct business type that matches an item code, named after that item; the second
	 * yields the detail rows under those types. UNION drops duplicate rows.
	 */
	public String getTdModeBusiSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT * FROM ( ");
		buf.append("  SELECT A.C_BUSI_TYPE AS C_DT_CODE, ");
		buf.append(" A.C_DVA_ITEM_NAME AS C_DT_NAME, ");
		buf.append(" '[root]' AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM (SELECT DISTINCT A.C_BUSI_TYPE, C.C_DVA_ITEM_NAME ");
		buf.append(" FROM V_S_DT_TD_MODE A ");
		buf.append(" JOIN (SELECT B.* FROM V_S_DVA_ITEM B) C ");
		buf.append(" ON A.C_BUSI_TYPE = C.C_DVA_ITEM_CODE ");
		buf.append(" ) A UNION ");
		buf.append(" SELECT  A.c_dt_code,a.c_dt_name,a.c_busi_type,a.n_fund_way,a.n_capi_way,a.n_order ");
		buf.append(" FROM V_S_DT_TD_MODE A JOIN (SELECT B.* FROM V_S_DVA_ITEM B) C ON A.C_BUSI_TYPE = C.C_DVA_ITEM_CODE ");
		buf.append(" ) ");

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getAllDataSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		setCommonOrderSqlBuf(buf);
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * Stacks mode rows, all items and all T_S_DV_TD_ITEM rows into one list keyed by C_DT_CODE;
	 * the added branches fill type, fund way, capital way and order with constants, and UNION ALL
	 * keeps codes that occur in more than one source.
	 */
	public String getKeyConvertSql() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		buf.append(" UNION ALL ");
		buf.append(" SELECT B.C_DVA_ITEM_CODE AS C_DT_CODE, B.C_DVA_ITEM_NAME AS C_DT_NAME, ");
		buf.append(" ' ' AS C_BUSI_TYPE, 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, 0 AS N_ORDER FROM V_S_DVA_ITEM B ");
		buf.append(" UNION ALL ");
		buf.append(" SELECT C_ITEM_CODE AS C_DT_CODE, C_TD_NAME AS C_DT_NAME, ");
		buf.append(" ' ' AS C_BUSI_TYPE, 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, 0 AS N_ORDER FROM T_S_DV_TD_ITEM C ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataByCode() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		buf.append("  where ");
		// One scalar parameter; no ordering is added.
		buf.append(" C_DT_CODE = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataByKeys() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		buf.append("  where C_DT_CODE");
		// The single parameter is a collection, unnested by TABLE so that any of its codes
		// matches.
		buf.append("  in (SELECT * FROM TABLE(?)) ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataListByTypes() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		buf.append(" where ");
		buf.append(" C_BUSI_TYPE ");
		buf.append(" IN (SELECT * FROM TABLE(?)) ");
		// Ordering follows the where clause, since the shared select carries none.
		setCommonOrderSqlBuf(buf);
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * Fragments are appended to the caller's buffer, so the caller adds any where or order clause
	 * after this.
	 */
	private void getCommonQuerySqlBuf(StringBuffer buf) {
		buf.append(" select a.*  ");
		buf.append(" from V_S_DT_TD_MODE a ");
	}

	private void setCommonOrderSqlBuf(StringBuffer buf) {
		buf.append(" order by a.n_order  ");
	}

	public String getLogSequenceName(DBNameResolver dbnResolver) {
		return dbnResolver.getLogSequenceName(DttdModeTableName.userInfo);
	}

	/**
	 * Leaves the union unwrapped and without a where clause, so callers that filter must enclose
	 * it in a derived table as the ByType and ByTypes variants do.
	 */
	private void getTreeDatasql(StringBuffer buf) {
		buf.append("  SELECT A.C_BUSI_TYPE AS C_DT_CODE, ");
		buf.append(" A.C_DVA_ITEM_NAME AS C_DT_NAME, ");
		buf.append(" '[root]' AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM (SELECT DISTINCT A.C_BUSI_TYPE, C.C_DVA_ITEM_NAME ");
		buf.append(" FROM V_S_DT_TD_MODE A ");
		buf.append(" JOIN (SELECT B.* FROM V_S_DVA_ITEM B) C ");
		buf.append(" ON A.C_BUSI_TYPE = C.C_DVA_ITEM_CODE) A ");
		buf.append(" UNION ");
		buf.append(" SELECT  A.c_dt_code,a.c_dt_name,a.c_busi_type,a.n_fund_way,a.n_capi_way,a.n_order ");
		buf.append(" FROM V_S_DT_TD_MODE A JOIN (SELECT B.* FROM V_S_DVA_ITEM B) C ON A.C_BUSI_TYPE = C.C_DVA_ITEM_CODE ");

	}

	public String getTreeData() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		getTreeDatasql(buf);
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);

		return sql;
	}

	public String getTreeDataByTypes() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT TREE.* FROM ( ");

		getTreeDatasql(buf);

		// Takes two collection parameters: detail rows match on their business type, and root
		// rows, whose type is '[root]', can only match through the second list by their code.
		buf.append(" ) TREE WHERE C_BUSI_TYPE IN (SELECT * FROM TABLE(?)) ");
		buf.append(" OR C_DT_CODE IN (SELECT * FROM TABLE(?))");

		sql = buf.toString();

		StringUtil.clearStringBuffer(buf);
		return sql;
	};

	public String getTreeDataByType() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT TREE.* FROM ( ");
		getTreeDatasql(buf);
		// The tree is wrapped so the where clause covers both branches; root rows are matched by
		// their code, which holds their business type.
		buf.append(" ) TREE WHERE (CASE WHEN C_BUSI_TYPE = '[root]' THEN C_DT_CODE ELSE C_BUSI_TYPE END) IN (SELECT * FROM TABLE(?)) ");

		sql = buf.toString();

		StringUtil.clearStringBuffer(buf);
		return sql;

	}

	/**
	 * Builds the same text as getAllDataSql; no timestamp condition is added.
	 */
	public String getDataListByTimestamp() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		getCommonQuerySqlBuf(buf);
		setCommonOrderSqlBuf(buf);
		sql = buf.toString();

		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getTreeDataForRule() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		// Adds two fixed item branches to the tree: the listed item codes become '[root]' rows and
		// their children hang under their parent code C_DVA_ITEM_CODE_P, keeping the item's own
		// order.
		getTreeDatasql(buf);
		buf.append("  union all ");
		buf.append(" select a.C_DVA_ITEM_CODE as c_dt_code,a.C_DVA_ITEM_NAME as c_dt_name, ");
		buf.append(" case when a.C_DVA_ITEM_CODE = 'SZJZYW' then '[root]' else ");
		buf.append(" a.C_DVA_ITEM_CODE_P end as c_busi_type, 0 as n_fund_way, 0 as n_capi_way, ");
		buf.append(" a.n_order from V_S_DVA_ITEM a where a.c_dva_item_code in ('SZJZYW') ");
		buf.append(" or (a.c_dva_item_code_p in ('SZJZYW') and a.c_dva_item_code <> 'SZJZ') ");
		buf.append("  union all ");
		buf.append(" select a.C_DVA_ITEM_CODE as c_dt_code,a.C_DVA_ITEM_NAME as c_dt_name, ");
		buf.append(" case when a.C_DVA_ITEM_CODE in('RCJT_YD') then '[root]' ");
		buf.append(" when a.C_DVA_ITEM_CODE = 'VATJT_ACTVAL' then '[root]' else ");
		buf.append(" a.C_DVA_ITEM_CODE_P end as c_busi_type, 0 as n_fund_way, 0 as n_capi_way, ");
		buf.append(" a.n_order from V_S_DVA_ITEM a where a.c_dva_item_code in ('VATJT_ACTVAL','RCJT_YD') ");
		buf.append(" or (a.c_dva_item_code_p in ('VATJT_ACTVAL','RCJT_YD')) ");

		sql = buf.toString();

		StringUtil.clearStringBuffer(buf);
		return sql;
	};

	public String getDataByCodeForRule() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append("  SELECT A.C_BUSI_TYPE AS C_DT_CODE, ");
		buf.append(" A.C_DVA_ITEM_NAME AS C_DT_NAME, ");
		buf.append(" '[root]' AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM (SELECT DISTINCT A.C_BUSI_TYPE, C.C_DVA_ITEM_NAME ");
		buf.append(" FROM V_S_DT_TD_MODE A ");
		buf.append(" JOIN (SELECT B.* FROM V_S_DVA_ITEM B) C ");
		buf.append(" ON A.C_BUSI_TYPE = C.C_DVA_ITEM_CODE");
		buf.append("  union all ");
		buf.append(" select a.C_DVA_ITEM_CODE as c_busi_type, a.C_DVA_ITEM_NAME as c_dt_name");
		buf.append(" from V_S_DVA_ITEM a where (a.c_dva_item_code_p IN ('RCJT_YD','VATJT_ACTVAL') or a.c_dva_item_code IN ('RCJT_YD','VATJT_ACTVAL')) ");
		// The union sits inside derived table A, so the outer projection shapes rows from both
		// branches as '[root]' rows, and the one scalar parameter filters on the inner
		// C_BUSI_TYPE.
		buf.append(" ) A ");
		buf.append(" WHERE A.C_BUSI_TYPE = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getTreeDataByCfgCode() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT DISTINCT A.C_ITEM_CODE AS C_DT_CODE, ");
		buf.append(" A.C_TD_NAME AS C_DT_NAME, ");
		buf.append(" C_MKT_CODE AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		// This placeholder and the one in the root branch both take a collection of configuration
		// codes, so callers bind the same list twice.
		buf.append(" FROM T_S_DV_TD_ITEM A WHERE C_CFG_CODE IN (SELECT * FROM TABLE(?)) ");
		buf.append(" UNION ALL ");
		// Root rows are the markets referenced by the selected items, so every leaf's C_BUSI_TYPE,
		// its market code, can match a root's C_DT_CODE.
		buf.append(" SELECT A.C_MKT_CODE AS C_DT_CODE,  ");
		buf.append(" A.C_MKT_NAME AS C_DT_NAME, ");
		buf.append(" '[root]' AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM T_P_BI_MKT A ");
		buf.append(" WHERE C_MKT_CODE IN ");
		buf.append(" (SELECT C_MKT_CODE FROM T_S_DV_TD_ITEM A WHERE C_CFG_CODE IN (SELECT * FROM TABLE(?))) ");

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);

		return sql;
	}

	public String getSQKDataListByType() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		// The replace strips the 'ZQQSK_SQK_' prefix from each code, for example 'ZQQSK_SQK_X'
		// becomes 'X'.
		buf.append("  SELECT replace(C_DV_CODE,'ZQQSK_SQK_','') AS C_DT_CODE, ");
		buf.append(" A.C_DV_NAME AS C_DT_NAME, ");
		buf.append(" A.C_DV_TYPE AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM v_s_dv_voc A ");
		buf.append(" WHERE A.C_DV_TYPE = ? ");
		buf.append(" union all select a.* from t_s_dt_td_mode a ");
		// The trailing order by applies to the whole union result, ordering the fixed TAXS rows
		// and the looked-up rows together by n_order.
		buf.append(" where C_BUSI_TYPE IN ('TAXS') order by n_order");

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getSQKDataListByTypes() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append("  SELECT replace(C_DV_CODE,'ZQQSK_SQK_','') AS C_DT_CODE, ");
		buf.append(" A.C_DV_NAME AS C_DT_NAME, ");
		buf.append(" A.C_DV_TYPE AS C_BUSI_TYPE, ");
		buf.append(" 0 AS N_FUND_WAY, ");
		buf.append(" 0 AS N_CAPI_WAY, ");
		buf.append(" 0 AS N_ORDER ");
		buf.append(" FROM v_s_dv_voc A ");
		// Differs from getSQKDataListByType only here: the type is matched against a collection
		// instead of one value.
		buf.append(" WHERE A.C_DV_TYPE in (SELECT * FROM TABLE(?)) ");
		buf.append(" union all select a.* from t_s_dt_td_mode a ");
		buf.append(" where C_BUSI_TYPE IN ('TAXS') order by n_order");

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataListByFun() {
		String sql = "";
		StringBuffer buf = new StringBuffer();

		buf.append(" SELECT A.* ");
		// Reads the base table rather than the view and keeps only types that group JYFSZH maps
		// from the given source code.
		buf.append(" FROM T_S_DT_TD_MODE A ");
		buf.append(" JOIN (SELECT C_S_CODE, C_T_CODE ");
		buf.append(" FROM T_V_D_GROUP_DETAIL ");
		buf.append(" WHERE C_GROUP_CODE = 'JYFSZH') B ");
		buf.append(" ON A.C_BUSI_TYPE = B.C_T_CODE ");
		buf.append(" WHERE B.C_S_CODE = ? ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	public String getDataListByKeysForYsk() {
		String sql = "";
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT * FROM (");
		buf.append(" SELECT C_DT_CODE, C_DT_NAME, ' ' C_BUSI_TYPE, 0 N_FUND_WAY, 0 N_CAPI_WAY, 0 N_ORDER FROM V_S_DT_TD_MODE");
		buf.append(" UNION");
		buf.append(" SELECT C_DVA_ITEM_CODE C_DT_CODE, C_DVA_ITEM_NAME C_DT_NAME, ' ' C_BUSI_TYPE, 0 N_FUND_WAY, 0 N_CAPI_WAY, 0 N_ORDER FROM V_S_DVA_ITEM A");
		// Items are added only when no mode row already has the same code, and the outer filter
		// then keeps codes in the bound collection.
		buf.append(" WHERE NOT EXISTS (SELECT 1 FROM V_S_DT_TD_MODE B WHERE B.C_DT_CODE = A.C_DVA_ITEM_CODE)) A");
		buf.append(" WHERE A.C_DT_CODE IN (SELECT * FROM TABLE(?))");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

}
