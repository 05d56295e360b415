/*
 * Builds the SQL text for the T_D_AC_TRADE_SETT fund receipt summary table and for the position,
 * in-transit and arrived-value queries that feed it. The filtered list and count queries share
 * setWhereSql, which turns a list of field names into '?' conditions; the order of that list fixes
 * the order in which the caller must bind values. The position builders union T_D_AI_STOCK,
 * T_D_AI_ACT_VAL and R_D_AI_ACT_VAL and net the amounts by T_S_DAI_ITEM.N_FUND_WAY. They then
 * split each net amount into receive, accrue, pay and fee columns by matching its DAI code against
 * one T_S_IE_ITEM row. The class has no fields, so its methods can be called in any order.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 提供资金收款汇总表SQL拼装的方法
 */
public class PaySettTradeSqlBuilder implements SQLBuilder {

	/**
	 * buildDeleteSql(DBNameResolver dbNameResolver) 无用
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver 参数说明作为入参使用，具体get参数可以从该对象中获取。
	 * @return String 返回值说明
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * Like the other build*Sql methods here, returns null rather than a statement.
	 */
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
	 * @param parameters
	 *            DBNameResolver 参数说明作为入参使用，具体get参数可以从该对象中获取。
	 * @param propertyName
	 *            String 字段名
	 * @return String 返回值说明 通过属性名获取到数据字段名
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver parameters, String propertyName) {
		// The property name is passed to PaySettTradeColumnName.valueOf before the resolver maps
		// it, so the name must be one that valueOf accepts.
		return parameters.getColumnName(PaySettTradeColumnName.valueOf(propertyName));
	}

	/**
	 * <p/>
	 * 回收站表名
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver 参数说明作为入参使用，具体get参数可以从该对象中获取。
	 * @return String 返回值说明
	 */
	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// The recycle-bin table name comes from the resolver, keyed by the recycle constant rather
		// than written as a literal.
		return dbNameResolver.getTableName(PaySettTradeTableName.recycle);
	}

	/**
	 * <p/>
	 * 主表表名
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver 参数说明作为入参使用，具体get参数可以从该对象中获取。
	 * @return String 返回值说明
	 */
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The main table is resolved through the userInfo constant; getLogSequenceName uses the
		// same constant.
		return dbNameResolver.getTableName(PaySettTradeTableName.userInfo);
	}

	/**
	 * <p/>
	 * 拼装查询条件后的查询sql语句
	 * 
	 * @param paraNameList
	 *            List<String> get查询条件字段列表
	 * @return String 返回值说明
	 * @throws Exception
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		// Runs the same WHERE assembly as getQueryConditionSql over T_D_AC_TRADE_SETT alone, so
		// the count matches the list query's filter. The count query has no join, so it never
		// multiplies rows the way the list query's left join can.
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("select COUNT(*) AS CNT from T_D_AC_TRADE_SETT a  ");
			setWhereSql(valueFieldbuf, paraNameList);
			// If setWhereSql produced nothing, no WHERE keyword is added and every row of the
			// table is counted.
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			}
			// toString returns a separate String, so clearing the buffers in the finally block
			// afterwards leaves querySql intact.
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Both buffers are cleared on success and on failure alike, because the finally block
			// runs before the rethrown exception leaves the method.
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}

	/**
	 * <p/>
	 * 拼装查询条件后的查询sql语句
	 * 
	 * @param paraNameList
	 *            List<String> get查询条件字段列表
	 * @return String 返回值说明
	 * @throws Exception
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			// The left join to T_P_AB_PERIOD_INFO on c_iden_rela adds each row's period start and
			// end. A row with no period record still appears, with null d_begin and d_end; a row
			// with several period records appears once per record.
			sqlBuffer.append("select a.*,b.d_begin,b.d_end from T_D_AC_TRADE_SETT a left join T_P_AB_PERIOD_INFO b on a.c_iden = b.c_iden_rela ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0) {
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			}
			// Unchecked states sort first because of the ascending N_CHECK_STATE, and within a
			// state the highest C_IDEN comes first.
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN DESC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}

	/**
	 * Writes into the caller's buffer and returns nothing. Each recognised name adds exactly one
	 * '?' condition, so the caller binds values in paraNameList order. Example: ["C_IE_CODE",
	 * "D_BEGIN"] needs the IE code first, then a 'yyyy-MM-dd' date string. Names not matched by
	 * any branch add nothing, and a duplicated name adds its condition twice.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		// The check-state clause from SqlUtil is placed ahead of the field conditions and is
		// aliased to table a, like the conditions below.
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		for (String fieldedName : paraNameList) {
			// IN 查询
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				// The ARRAY_ names bind one collection parameter that TABLE(?) unnests, so a
				// single '?' filters on many codes.
				valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			// 等于
			else if (fieldedName.equals("C_IE_CODE")) {
				valueFieldbuf.append(" a.C_IE_CODE = ? AND ");
			}
			// 大于等于
			else if (fieldedName.equals("D_BEGIN")) {
				// D_BEGIN and D_END both filter a.D_TRADE as an inclusive range. The bound values
				// are strings parsed with TO_DATE, so they must follow the 'yyyy-MM-dd' pattern.
				valueFieldbuf.append("a.D_TRADE >= TO_DATE(?,'yyyy-MM-dd') AND ");
			}
			// 小于等于
			else if (fieldedName.equals("D_END")) {
				valueFieldbuf.append("a.D_TRADE <= TO_DATE(?,'yyyy-MM-dd') AND ");
			}
			// 回收站的开始筛选时间
			else if (fieldedName.equals("C_DEL_TIME_START")) {
				// The recycle-bin times are compared as bound values without TO_DATE, so they must
				// be given in the same form as C_DEL_TIME.
				valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
			}
			// 回收站的结束筛选时间
			else if (fieldedName.equals("C_DEL_TIME_END")) {
				valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
			}
			// 查询业务日期
			else if (fieldedName.equals("D_TRADE")) {
				valueFieldbuf.append("a.D_TRADE = TO_DATE(?,'yyyy-MM-dd') AND ");
			}
			// IN 查询
			else if (fieldedName.equals("ARRAY_C_IE_CODE")) {
				valueFieldbuf.append(" a.C_IE_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
			// IN 查询
			else if (fieldedName.equals("ARRAY_C_IDEN")) {
				valueFieldbuf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
			}
			else if (fieldedName.equals("ARRAY_C_DESC")) {
				valueFieldbuf.append(" a.C_DESC IN (SELECT * FROM TABLE(?)) AND ");
			} // 费用代码
			else if (fieldedName.equals("C_FEE_CODE")) {
				valueFieldbuf.append(" a.C_FEE_CODE = ? AND ");
			}
			// 数据标识符
			else if (fieldedName.equals("C_DATA_IDF")) {
				valueFieldbuf.append("a.C_DATA_IDF = ? AND ");
			}
			// 账户代码
			else if (fieldedName.equals("C_CA_CODE")) {
				valueFieldbuf.append("  a.C_CA_CODE = ? AND ");
			} else if (fieldedName.equals("C_DV_SZXMFL")) {//收支项目分类
				// The income/expense category is matched through T_S_IE_ITEM: a row passes when
				// some item with the bound C_IE_TYPE has the row's IE code.
				valueFieldbuf.append("  EXISTS(SELECT * FROM T_S_IE_ITEM IE WHERE C_IE_TYPE = ? AND IE.C_IE_CODE = A.C_IE_CODE) AND ");
			}
		}
		// Every branch ends its text with " AND ", and that same separator is passed to
		// delLastSplitMark.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
		}
	}

	/**
	 * <p/>
	 * 获取用于计算收款资金的T日与T+N日的持仓数据
	 * 
	 * @return String 返回值说明
	 * @throws Exception
	 */
	public String getStockItemsSql() throws Exception {
		// Returns a statement with 16 placeholders in this order. The stock branch takes port,
		// stock date and two DAI codes. The in-transit branch takes port, the start and end check
		// dates, and two DAI codes, and the arrived branch takes the same five. Then come the IE
		// code for T_S_IE_ITEM and the trade date for the NOT EXISTS test.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ' ' as C_BANK_CODE,' ' as C_PAY_CODE,' ' as C_PORT_CODE_SUB , '' C_IDEN, C_PORT_CODE, '' C_TD_TYPE, '' C_IE_CODE, '' D_TRADE,  ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		// How a net amount is routed depends on b.C_SZ_TYPE. SZLX_SK fills REC and ACC, SZLX_JK
		// fills ACC and COP, and SZLX_FK fills COP and PAY, each only when the DAI code equals the
		// matching receive or pay code. Example: a JK row of 500 on the receive code gives ACC 500
		// and REC, COP and PAY 0. A missing IE item leaves C_SZ_TYPE null, so every CASE falls to
		// 0.
		sqlBuffer.append(" CASE WHEN b.C_SZ_TYPE = 'SZLX_SK' THEN (DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0)) else 0 end as N_MONEY_REC,");
		sqlBuffer.append(" CASE WHEN b.C_SZ_TYPE in ('SZLX_SK','SZLX_JK') THEN (DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0)) else 0 end as N_MONEY_ACC,");
		sqlBuffer.append(" CASE WHEN b.C_SZ_TYPE in ('SZLX_FK','SZLX_JK') THEN (DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0)) else 0 end as N_MONEY_COP,");
		sqlBuffer.append(" CASE WHEN b.C_SZ_TYPE = 'SZLX_FK' THEN (DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0)) else 0 end as N_MONEY_PAY,");
		// The fee amount ignores C_SZ_TYPE; it is filled whenever the DAI code equals the item's
		// fee code.
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_FEE,N_TD_MONEY,0) N_MONEY_COP_FEE,");
		sqlBuffer.append(" '' C_DATA_IDF, '' C_DESC, 1 N_CHECK_STATE, '' C_UPDATE_BY, '' C_UPDATE_TIME, '' C_CHECK_BY, '' C_CHECK_TIME, '' C_TD_NO, ");
		sqlBuffer.append(" C_CA_CODE as C_CA_CODE_I, C_DV_ACC_TYPE as C_DV_ACC_TYPE_I, b.C_SZ_TYPE as  C_DV_SZ_TYPE,  ' ' C_KM_CODE,");
		sqlBuffer.append(" ' ' C_OPEN_ACC_NO, ' ' C_OPEN_ACC_NAME,  ' ' C_OPEN_ADDR, ' ' C_CFG_CODE, '' d_date");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  C_PORT_CODE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE,");
		sqlBuffer.append(" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		// Stock rows enter unsigned, while both value-table branches are already multiplied by
		// N_WAY before the N_FUND_WAY sign is applied. Example: stock 1000 and in-transit 200 with
		// N_WAY -1, both with N_FUND_WAY 1, sum to 800.
		sqlBuffer.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY ");
		sqlBuffer.append(" ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE,");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE, ");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AI_STOCK A ");
		// Stock rows whose c_year_month ends in '00' are excluded. The two DAI placeholders
		// restrict the union to two DAI codes.
		sqlBuffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE = ? AND A.D_STOCK = ? AND A.C_DAI_CODE IN (? ,?)");

		// 在途数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, ");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE,");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
		// Only checked rows (N_CHECK_STATE = 1) with a check date after the first date and up to
		// and including the second are taken, so the window is (start, end].
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE IN (? ,?)");

		// 已到账数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT R.C_PORT_CODE, R.C_DTA_CODE, R.C_DV_ISSUE_MODE, R.C_DV_VAR_DUR, R.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" R.C_PORT_CLS_CODE, R.C_DAI_CODE, R.C_CA_CODE, R.C_SEC_CODE, R.C_FEE_CODE, R.C_NET_CODE, ");
		sqlBuffer.append(" R.C_MKT_CODE, R.C_SEC_VAR_CODE, R.C_DV_ACC_TYPE, R.C_DV_FEE_TYPE, R.C_DS_CODE, R.C_TD_CHAN_CODE, R.C_DC_CODE,");
		sqlBuffer.append(" R.N_AMOUNT AS N_TD_AMOUNT, R.N_ORIG_MONEY * R.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL R ");
		// Rows from R_D_AI_ACT_VAL are not filtered on check state, unlike the T_D_AI_ACT_VAL
		// branch above.
		sqlBuffer.append(" WHERE R.C_PORT_CODE = ? AND  R.D_CHK_ACC > ? AND R.D_CHK_ACC <= ? AND R.C_DAI_CODE IN (? ,?)");
		sqlBuffer.append(" ) B");
		// The inner join drops any row whose DAI code has no T_S_DAI_ITEM entry, because
		// N_FUND_WAY comes only from there.
		sqlBuffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE");
		sqlBuffer.append(" GROUP BY ");
		sqlBuffer.append("  C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE");
		sqlBuffer.append(" ");
		sqlBuffer.append(") A");
		sqlBuffer.append(" LEFT JOIN ");
		sqlBuffer.append("(");
		sqlBuffer.append(" SELECT C_IE_CODE,C_DAI_CODE_FEE, C_DAI_CODE_REC, C_DAI_CODE_COP,C_SZ_TYPE FROM T_S_IE_ITEM WHERE C_IE_CODE = ? ");
		// The OR join lets one IE item row match a position held under its receive, pay or fee DAI
		// code.
		sqlBuffer.append(") B ON (A.C_DAI_CODE = B.C_DAI_CODE_REC OR A.C_DAI_CODE = B.C_DAI_CODE_COP OR  A.C_DAI_CODE = B.C_DAI_CODE_FEE)");
		// Groups that net to zero are dropped, even though their individual rows were nonzero.
		sqlBuffer.append(" WHERE A.N_TD_MONEY <> 0");
		// A group is skipped when the summary table already holds a Z_H or H row for the same
		// portfolio, fee and IE code on the bound trade date. When no IE item matched, b.c_ie_code
		// is null, the equality is never true and the row is kept.
		sqlBuffer.append("  and not exists(select * from t_d_ac_trade_sett sett where sett.c_port_code = a.c_port_code and sett.c_fee_code = a.c_fee_code ");
		sqlBuffer.append("  and sett.c_ie_code = b.c_ie_code and sett.d_trade = ? and sett.c_data_idf in ('Z_H', 'H')) ");
		return sqlBuffer.toString();
	}

	/**
	 * <p/>
	 * sql删除分级复制产生的资金收款汇总表中的数据
	 * 
	 * @return String 返回值说明
	 */
	public String delPaySettByProductSql() {
		String delSql = "";
		// Binds portfolio code, trade date and data identifier, in that order, and deletes every
		// summary row matching all three.
		delSql = " delete T_D_AC_TRADE_SETT A where A.C_PORT_CODE = ? and A.D_TRADE = ? and A.C_DATA_IDF = ? ";
		return delSql;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// The log sequence is resolved with the same userInfo constant as the main table name.
		return dbNameResolver.getLogSequenceName(PaySettTradeTableName.userInfo);
	}

	public String getDeleteByIdSql() {
		// Deletes exactly the summary row whose C_IDEN is bound.
		return "DELETE FROM T_D_AC_TRADE_SETT A WHERE A.C_IDEN = ?";
	}

	public String queryIdleAssetDataList(List<String> fieldNameList) throws Exception {
		StringBuffer bufSql = new StringBuffer();

		StringBuffer valueFieldbuf = new StringBuffer();
		// The WHERE fragment is built first and appended only after the joins, so it must stay
		// after the "on" clause of subquery b.
		setWhereSql(valueFieldbuf, fieldNameList);

		bufSql.append(" select a.c_iden, a.c_port_code, a.c_td_type, a.c_ie_code, a.d_trade, ");
		bufSql.append("        a.c_dta_code, a.c_dv_issue_mode, a.c_dv_var_dur, a.c_dv_invest_cls, ");
		bufSql.append("        a.c_port_cls_code, a.c_dai_code, a.c_ca_code,  a.c_sec_code,  a.c_fee_code, ");
		bufSql.append("        a.c_net_code, a.c_mkt_code, a.c_sec_var_code, a.c_dv_acc_type, a.c_dv_fee_type, ");
		// Each amount is shown net of what allocation targets already carry. Example: pay 100 with
		// 30 allocated gives 70. nvl turns a missing allocation into 0, so unallocated rows keep
		// their full amount.
		bufSql.append("        a.c_ds_code, a.c_td_chan_code,  a.c_dc_code, a.n_money_rec - nvl(b.n_money_rec, 0) as n_money_rec, ");
		bufSql.append("        a.n_money_acc - nvl(b.n_money_acc, 0) as n_money_acc, a.n_money_cop - nvl(b.n_money_cop, 0) as n_money_cop, ");
		bufSql.append("        a.n_money_pay - nvl(b.n_money_pay, 0) as n_money_pay,a.c_data_idf,a.c_desc,a.n_check_state,a.c_update_by , ");
		bufSql.append("        a.c_update_time,a.c_check_by,a.c_check_time,  a.d_date, a.C_CFG_CODE, a.C_BANK_CODE, a.C_PAY_CODE ");
		bufSql.append("  from t_d_Ac_Trade_Sett a ");
		// Subquery b sums the target summary rows linked through t_a_aa_allocation with data type
		// 'CF', on the same business date, per source C_IDEN.
		bufSql.append(" left join (select s1.c_td_type, s1.c_ie_code, s1.d_trade, ");
		bufSql.append("                   s1.c_dai_code, s1.c_dv_invest_cls, sum(n_money_rec) as n_money_rec, ");
		bufSql.append("                   sum(n_money_acc) as n_money_acc, sum(n_money_cop) as n_money_cop, sum(n_money_pay) as n_money_pay, ");
		bufSql.append("          r.c_iden_src from t_d_ac_trade_sett s1 ");
		bufSql.append("            join (select c_iden, d_busi_date, c_iden_tgt,  c_iden_src, c_td_type, c_data_type, ");
		bufSql.append("                         c_desc from t_a_aa_allocation a  where a.c_data_type = 'CF' ) r ");
		bufSql.append("            on s1.c_iden = r.c_iden_tgt and s1.d_trade = r.d_busi_date ");
		bufSql.append("            group by s1.c_td_type, s1.c_ie_code, s1.d_trade, s1.c_dv_invest_cls,  s1.c_dai_code, r.c_iden_src");
		// b is joined back on date, trade type, IE code and the allocation source id, so only
		// allocations whose source is this row are subtracted.
		bufSql.append(") b on  a.d_trade = b.d_trade and a.c_td_type = b.c_td_type and a.c_ie_code = b.c_ie_code   ");
		bufSql.append(" and a.c_iden = b.c_iden_src ");

		if (valueFieldbuf.length() > 0) {
			bufSql.append(" WHERE ").append(valueFieldbuf);
		}

		// Keeps YYSZ and QTFY rows with a nonzero pay amount and ZJLX rows with a nonzero accrue
		// amount. The test reads a's own columns, before the allocated sums are subtracted.
		bufSql.append(" and ((a.c_ie_code = 'YYSZ'  and a.n_money_pay != 0) ");
		bufSql.append(" or (a.c_ie_code = 'ZJLX' and a.n_money_acc != 0) or (a.c_ie_code = 'QTFY' and a.n_money_pay != 0)) ");

		return bufSql.toString();
	}

	/**
	 * Selects the summary rows that T_D_NS_TT_REAL links to a task id under one relation type.
	 * Both values are inlined as quoted literals after escapeSqlValue, so no parameters are bound.
	 */
	public String queryRealSql(String Id, String type) {
		StringBuffer buf = new StringBuffer();
		buf.append(" select *from  T_D_AC_TRADE_SETT where C_IDEN in( ");
		buf.append(" select C_IDEN_AT from  T_D_NS_TT_REAL ");
		buf.append(" where  C_RL_TYPE='" + escapeSqlValue(type) + "'");
		buf.append(" and C_IDEN_TASK='" + escapeSqlValue(Id) + "')");
		return buf.toString();
	}

	/**
	 * Removes every link row for the task id and relation type; both values are inlined after
	 * escaping.
	 */
	public String deleteRealDataByIdSql(String cashId, String type) {
		return "DELETE FROM T_D_NS_TT_REAL A WHERE A.C_IDEN_TASK ='" + escapeSqlValue(cashId) + "'" + " and A.c_Rl_Type='" + escapeSqlValue(type) + "'";
	}

	public String insertRealDataSql(String cashId, String tradeId, String type) {
		StringBuffer buf = new StringBuffer();
		buf.append(" insert into T_D_NS_TT_REAL(C_IDEN,C_IDEN_TASK,C_IDEN_AT,c_Rl_Type) values(");
		// The key comes from sequ_D_NS_TT_REAL.Nextval, so each insert gets a new C_IDEN without
		// the caller supplying one.
		buf.append(" sequ_D_NS_TT_REAL.Nextval,");
		buf.append("'" + escapeSqlValue(cashId) + "',");
		buf.append("'" + escapeSqlValue(tradeId) + "',");
		buf.append("'" + escapeSqlValue(type) + "'");
		buf.append(")");
		return buf.toString();
	}

	/**
	 * Inlines portfolio, cash account and date as literals after escaping single quotes.
	 */
	public String getCashMoney(String portCode, String cashAccount, String dptDate) {
		StringBuffer buf = new StringBuffer();
		buf.append(" select t.* from T_D_AI_STOCK t ");
		buf.append(" where t.C_PORT_CODE = '" + escapeSqlValue(portCode) + "'");
		buf.append(" and t.C_CA_CODE = '" + escapeSqlValue(cashAccount) + "'");
		// The value is used as an ANSI DATE literal, so dptDate must be written as YYYY-MM-DD or
		// the database rejects the statement.
		buf.append(" and t.D_STOCK = date'" + escapeSqlValue(dptDate) + "'");
		return buf.toString();
	}

	/**
	 * 获取维护组合时所选择的功能代码为资金应收应付功能的组合代码
	 * 功能代码与资金应收应付功能相匹配
	 * 用户代码与当前用户代码相匹配
	 * @return
	 */
	public String queryPortGroupInfoSql() {
		// Binds function code then user code and returns their C_GROUP_CODE values; no row means
		// no saved group.
		return "SELECT C_GROUP_CODE FROM T_P_BI_PORT_HABITS A WHERE A.C_FUN_CODE = ? AND C_USER_CODE = ? ";
	}

	/**
	 * 判断对象是否存在
	 * @return
	 */
	public String getSelectPortGroupInfoSql() {
		// Binds group, function and user code in that order; a COUNT above 0 means the combination
		// is already saved.
		return "SELECT COUNT(*) AS COUNT FROM T_P_BI_PORT_HABITS A WHERE A.C_GROUP_CODE = ? AND A.C_FUN_CODE = ? AND C_USER_CODE = ? ";
	}

	/**
	 * 插入数据
	 * @return
	 */
	public String getInsertPortGroupInfoSql() {
		// Values bind in column order: user, group, function, portfolio.
		return "INSERT INTO T_P_BI_PORT_HABITS (C_USER_CODE, C_GROUP_CODE, C_FUN_CODE, C_PORT_CODE) VALUES (?,?,?,?) ";
	}

	/**
	 * <p/>
	 * 获取用于计算收款资金的T日与T+N日的持仓数据
	 * @param elemType IE_CODE(科目一级代码) IE_SUB_CODE(科目二级代码)只能二者选其一
	 * @param secVarCode 证券品种小类
	 * @return String 返回值说明
	 */
	public String getStockItemsSql(String elemType, String secVarCode) {
		// Here portfolio codes are bound as one collection through TABLE(?), and the statement has
		// 15 placeholders, or 18 when elemType is given. Each of the three branches binds the port
		// collection, then its dates (one for stock, two for the value tables), then two DAI
		// codes, then the element collection if present. The IE code comes last.
		String elemSql = "";
		boolean elemQuery = false;
		if (!StringUtil.IsNullOrEmptyT(elemType)) {
			elemQuery = true;
			// elemType is used as a column name, so checkColumnName rejects anything that is not a
			// plain identifier, and its values come through one more collection parameter.
			elemSql = checkColumnName(elemType) + " IN (SELECT * FROM TABLE(?)) ";
		}
		boolean secVarQuery = false;
		String SecVarSql = "";
		//如果多个小类，中间用竖线分开
		if (!StringUtil.IsNullOrEmptyT(secVarCode)) {
			secVarQuery = true;
			// The security subtype codes are split on '|' and ORed as prefix matches. Example:
			// "AB|CD" gives " AND ( (C_SEC_VAR_CODE LIKE 'AB%')  OR  (C_SEC_VAR_CODE LIKE 'CD%')
			// )". These codes are inlined, not bound.
			String[] secVarCodes = secVarCode.split("\\|");
			SecVarSql = " AND (";
			for (int i = 0; i < secVarCodes.length; i++) {
				SecVarSql = SecVarSql + " (C_SEC_VAR_CODE LIKE '" + escapeSqlValue(secVarCodes[i]) + "%') ";
				if (i < secVarCodes.length - 1) {
					SecVarSql = SecVarSql + " OR ";
				}
			}
			SecVarSql = SecVarSql + " )";
		}

		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT '' C_IDEN, C_PORT_CODE, '' C_TD_TYPE, '' C_IE_CODE, '' D_TRADE, ' ' as c_port_code_sub, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE,' ' C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, ' ' C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_REC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_ACC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_COP,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_PAY,");
		sqlBuffer.append(" '' C_DATA_IDF, '' C_DESC, 1 N_CHECK_STATE, '' C_UPDATE_BY, '' C_UPDATE_TIME, '' C_CHECK_BY, '' C_CHECK_TIME, '' C_TD_NO, ");
		// This variant returns C_CA_CODE and C_DV_ACC_TYPE as blanks and carries the real values
		// in the _I columns.
		sqlBuffer.append(" C_CA_CODE C_CA_CODE_I, C_DV_ACC_TYPE C_DV_ACC_TYPE_I, ' ' C_DV_SZ_TYPE,  C_KM_CODE, ' ' C_CFG_CODE, '' d_date,");
		sqlBuffer.append(" ' ' C_OPEN_ACC_NO,' ' C_OPEN_ACC_NAME,' ' C_OPEN_ADDR, ' ' as C_BANK_CODE,' ' as C_PAY_CODE,' ' as C_CASH_FLOW_CODE ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  C_PORT_CODE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE,");
		sqlBuffer.append(" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY, ");
		// C_KM_CODE is not in GROUP BY, so MAX picks one subject code per group.
		sqlBuffer.append(" MAX(C_KM_CODE) AS C_KM_CODE ");
		sqlBuffer.append(" ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS,");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE,");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE, ");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY AS N_TD_MONEY,A.C_KM_CODE");
		sqlBuffer.append(" FROM T_D_AI_STOCK A ");
		sqlBuffer.append(" WHERE substr(a.c_year_month,-2,2) <> '00' and A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND A.D_STOCK = ? AND A.C_DAI_CODE IN (? ,?)");
		// The same element and subtype filters go into all three union branches, so each source is
		// restricted alike.
		if (elemQuery) {
			sqlBuffer.append(" AND A.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		// 在途数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, ");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE,");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_TD_MONEY,A.C_KM_CODE");
		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1 AND A.D_CHK_ACC > ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE IN (? ,?)");
		if (elemQuery) {
			sqlBuffer.append(" AND A.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		// 已到账数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT R.C_PORT_CODE, R.C_DTA_CODE, R.C_DV_ISSUE_MODE, R.C_DV_VAR_DUR, R.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" R.C_PORT_CLS_CODE, R.C_DAI_CODE, R.C_CA_CODE, R.C_SEC_CODE, R.C_FEE_CODE, R.C_NET_CODE, ");
		sqlBuffer.append(" R.C_MKT_CODE, R.C_SEC_VAR_CODE, R.C_DV_ACC_TYPE, R.C_DV_FEE_TYPE, R.C_DS_CODE, R.C_TD_CHAN_CODE, R.C_DC_CODE,");
		sqlBuffer.append(" R.N_AMOUNT AS N_TD_AMOUNT, R.N_ORIG_MONEY * R.N_WAY AS N_TD_MONEY,R.C_KM_CODE");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL R ");
		sqlBuffer.append(" WHERE R.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND  R.D_CHK_ACC > ? AND R.D_CHK_ACC <= ? AND R.C_DAI_CODE IN (? ,?)");
		if (elemQuery) {
			sqlBuffer.append(" AND R.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}

		sqlBuffer.append(" ) B");
		sqlBuffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE");
		sqlBuffer.append(" GROUP BY ");
		sqlBuffer.append("  C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE");
		sqlBuffer.append(" ");
		sqlBuffer.append(") A");
		sqlBuffer.append(" LEFT JOIN ");
		sqlBuffer.append("(");
		// Without a type column, REC and ACC both take the amount on the receive code and COP and
		// PAY both take the amount on the pay code.
		sqlBuffer.append(" SELECT C_IE_CODE, C_DAI_CODE_REC, C_DAI_CODE_COP FROM T_S_IE_ITEM WHERE C_IE_CODE = ? ");
		sqlBuffer.append(") B ON (A.C_DAI_CODE = B.C_DAI_CODE_REC OR A.C_DAI_CODE = B.C_DAI_CODE_COP)");
		sqlBuffer.append(" WHERE A.N_TD_MONEY <> 0 ");
		// Rows come back grouped by portfolio, then subject code, then security subtype.
		sqlBuffer.append(" ORDER BY C_PORT_CODE, C_KM_CODE, C_SEC_VAR_CODE ");

		return sqlBuffer.toString();
	}

	/**获取资产净值的某一方向T或T+1的资金收款汇总数据
	 * 
	 * @param elemType IE_CODE(科目一级代码) IE_SUB_CODE(科目二级代码)只能二者选其一
	 * @param secVarCode 证券品种小类
	 * @param way 方向1或-1 
	 * @return
	 */
	public String getActItemsSql(String elemType, String secVarCode, int way) {
		// Builds the same two-source net as getStockItemsSql but over value tables only, with no
		// stock branch. The check-date window includes both ends, and N_WAY is fixed to the given
		// direction. There are 11 placeholders, or 13 with elemType: per branch the port
		// collection, two dates, two DAI codes and the optional element collection, then the IE
		// code.
		String elemSql = "";
		boolean elemQuery = false;
		if (!StringUtil.IsNullOrEmptyT(elemType)) {
			elemQuery = true;
			elemSql = checkColumnName(elemType) + " IN (SELECT * FROM TABLE(?)) ";
		}
		boolean secVarQuery = false;
		String SecVarSql = "";
		//如果多个小类，中间用竖线分开
		if (!StringUtil.IsNullOrEmptyT(secVarCode)) {
			secVarQuery = true;
			String[] secVarCodes = secVarCode.split("\\|");
			SecVarSql = " AND (";
			for (int i = 0; i < secVarCodes.length; i++) {
				SecVarSql = SecVarSql + " (C_SEC_VAR_CODE LIKE '" + escapeSqlValue(secVarCodes[i]) + "%') ";
				if (i < secVarCodes.length - 1) {
					SecVarSql = SecVarSql + " OR ";
				}
			}
			SecVarSql = SecVarSql + " )";
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT '' C_IDEN, C_PORT_CODE, '' C_TD_TYPE, '' C_IE_CODE, '' D_TRADE, ' ' as c_port_code_sub, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE,' ' C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, ' ' C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_REC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_ACC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_COP,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_PAY,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_FEE,N_TD_MONEY,0) N_MONEY_COP_FEE,");
		sqlBuffer.append(" '' C_DATA_IDF, '' C_DESC, 1 N_CHECK_STATE, '' C_UPDATE_BY, '' C_UPDATE_TIME, '' C_CHECK_BY, '' C_CHECK_TIME, '' C_TD_NO, ");
		sqlBuffer.append(" C_CA_CODE C_CA_CODE_I, C_DV_ACC_TYPE C_DV_ACC_TYPE_I, ' ' C_DV_SZ_TYPE,  ' ' C_KM_CODE,");
		sqlBuffer.append(" ' ' C_OPEN_ACC_NO,' ' C_OPEN_ACC_NAME,' ' C_OPEN_ADDR, ' ' as C_BANK_CODE,' ' as C_PAY_CODE ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  C_PORT_CODE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE,");
		sqlBuffer.append(" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY ");
		sqlBuffer.append(" ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, ");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE,");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1 AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE IN (? ,?)");
		// way is an int concatenated into the text, so it is not bound; 1 and -1 select the two
		// directions.
		sqlBuffer.append(" AND A.N_WAY = " + way + " ");
		if (elemQuery) {
			sqlBuffer.append(" AND A.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		// 已到账数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT R.C_PORT_CODE, R.C_DTA_CODE, R.C_DV_ISSUE_MODE, R.C_DV_VAR_DUR, R.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" R.C_PORT_CLS_CODE, R.C_DAI_CODE, R.C_CA_CODE, R.C_SEC_CODE, R.C_FEE_CODE, R.C_NET_CODE, ");
		sqlBuffer.append(" R.C_MKT_CODE, R.C_SEC_VAR_CODE, R.C_DV_ACC_TYPE, R.C_DV_FEE_TYPE, R.C_DS_CODE, R.C_TD_CHAN_CODE, R.C_DC_CODE,");
		sqlBuffer.append(" R.N_AMOUNT AS N_TD_AMOUNT, R.N_ORIG_MONEY * R.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL R ");
		sqlBuffer.append(" WHERE R.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND  R.D_CHK_ACC >= ? AND R.D_CHK_ACC <= ? AND R.C_DAI_CODE IN (? ,?)");
		sqlBuffer.append(" AND R.N_WAY = " + way + " ");
		if (elemQuery) {
			sqlBuffer.append(" AND R.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		sqlBuffer.append(" ) B");
		sqlBuffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE");
		sqlBuffer.append(" GROUP BY ");
		sqlBuffer.append("  C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE");
		sqlBuffer.append(" ");
		sqlBuffer.append(") A");
		sqlBuffer.append(" LEFT JOIN ");
		sqlBuffer.append("(");
		sqlBuffer.append(" SELECT C_IE_CODE, C_DAI_CODE_REC, C_DAI_CODE_COP, C_DAI_CODE_FEE FROM T_S_IE_ITEM WHERE C_IE_CODE = ? ");
		// B is matched on the receive, pay and fee codes, so a row whose DAI code is only the fee
		// code still gets its fee amount.
		sqlBuffer.append(") B ON (A.C_DAI_CODE = B.C_DAI_CODE_REC OR A.C_DAI_CODE = B.C_DAI_CODE_COP OR  A.C_DAI_CODE = B.C_DAI_CODE_FEE)");
		sqlBuffer.append(" WHERE A.N_TD_MONEY <> 0 ");
		// Unlike the stock variant, only portfolio order is applied.
		sqlBuffer.append(" ORDER BY C_PORT_CODE ");

		return sqlBuffer.toString();
	}

	/**
	 * <p/>
	 * 获取用于计算收款资金的T日与T+N日的持仓数据
	 * 
	 * @return String 返回值说明
	 * @throws Exception
	 */
	public String getActItemsSql() throws Exception {
		// Uses single-value binds and no element or subtype filter, and has 12 placeholders in
		// this order. Each value table takes portfolio, one check date, direction and two DAI
		// codes. Then come the IE code and the trade date for the NOT EXISTS test.
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT '' C_IDEN, C_PORT_CODE, '' C_TD_TYPE, '' C_IE_CODE, '' D_TRADE,  ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_REC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_ACC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_COP,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) N_MONEY_PAY,");
		// Every row carries the same fixed C_DESC text, and the other descriptive columns come
		// back empty.
		sqlBuffer.append(" '' C_DATA_IDF, '运营收支项反冲销' C_DESC, 1 N_CHECK_STATE, '' C_UPDATE_BY, '' C_UPDATE_TIME, '' C_CHECK_BY, '' C_CHECK_TIME, '' C_TD_NO, ");
		sqlBuffer.append(" '' C_BANK_CODE, '' C_CA_CODE_I, '' C_DV_ACC_TYPE_I, '' C_DV_SZ_TYPE,'' C_KM_CODE,");
		sqlBuffer.append(" '' C_OPEN_ACC_NAME,'' C_OPEN_ACC_NO,'' C_OPEN_ADDR,'' C_CFG_CODE,'' D_DATE,'' C_PAY_CODE,'' C_PORT_CODE_SUB ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  C_PORT_CODE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE,");
		sqlBuffer.append(" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY ");
		sqlBuffer.append(" ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, ");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE,");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_TD_MONEY,A.C_KM_CODE");
		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
		// The check date is an equality and N_WAY is bound, so one call covers a single day and
		// one direction.
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.N_CHECK_STATE = 1 AND A.D_CHK_ACC = ? AND A.N_WAY = ? AND A.C_DAI_CODE IN (? ,?)  ");
		// 已到账数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT R.C_PORT_CODE, R.C_DTA_CODE, R.C_DV_ISSUE_MODE, R.C_DV_VAR_DUR, R.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" R.C_PORT_CLS_CODE, R.C_DAI_CODE, R.C_CA_CODE, R.C_SEC_CODE, R.C_FEE_CODE, R.C_NET_CODE, ");
		sqlBuffer.append(" R.C_MKT_CODE, R.C_SEC_VAR_CODE, R.C_DV_ACC_TYPE, R.C_DV_FEE_TYPE, R.C_DS_CODE, R.C_TD_CHAN_CODE, R.C_DC_CODE,");
		sqlBuffer.append(" R.N_AMOUNT AS N_TD_AMOUNT, R.N_ORIG_MONEY * R.N_WAY AS N_TD_MONEY,R.C_KM_CODE");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL R ");
		sqlBuffer.append(" WHERE R.C_PORT_CODE = ? AND  R.D_CHK_ACC = ? AND R.N_WAY = ? AND R.C_DAI_CODE IN (? ,?)  ");
		sqlBuffer.append(" ) B");
		sqlBuffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE");
		sqlBuffer.append(" GROUP BY ");
		sqlBuffer.append("  C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE");
		sqlBuffer.append(" ");
		sqlBuffer.append(") A");
		sqlBuffer.append(" LEFT JOIN ");
		sqlBuffer.append("(");
		// Only receive and pay codes are joined here, so this variant produces no fee column.
		sqlBuffer.append(" SELECT C_IE_CODE, C_DAI_CODE_REC, C_DAI_CODE_COP FROM T_S_IE_ITEM WHERE C_IE_CODE = ? ");
		sqlBuffer.append(") B ON (A.C_DAI_CODE = B.C_DAI_CODE_REC OR A.C_DAI_CODE = B.C_DAI_CODE_COP)");
		sqlBuffer.append(" WHERE A.N_TD_MONEY <> 0");
		// The same duplicate guard as in getStockItemsSql skips groups that already have a Z_H or
		// H summary row on the bound date.
		sqlBuffer.append("  and not exists(select * from t_d_ac_trade_sett sett where sett.c_port_code = a.c_port_code and sett.c_fee_code = a.c_fee_code ");
		sqlBuffer.append("  and sett.c_ie_code = b.c_ie_code and sett.d_trade = ? and sett.c_data_idf in ('Z_H', 'H')) ");

		return sqlBuffer.toString();
	}

	/**
	 * 依据组合获取组合的统计模式参数中的运营费用摊销累计金额的参数值
	 * @return
	 */
	public String getActDvParmsValueSql() {
		StringBuffer sqlBuffer = new StringBuffer();
		// A single portfolio code is bound; the parameter key is fixed in the text and only
		// checked rows are returned.
		sqlBuffer.append("select C_DV_PARAMS_VALUE  from T_P_AO_PARAMS  where c_port_code  IN (?) and c_dsp_code IN ('AO_QT_SZJZ_YYYFJE') AND N_CHECK_STATE=1 ");
		return sqlBuffer.toString();
	}

	public String getRecentCashAccSql() {
		// Binds portfolio, DC code and a 'YYYY-MM-DD' date string, and yields the cash account of
		// the latest checked QTL_HKF fee row on or before that date. No row comes back when none
		// exists.
		StringBuffer buffer = new StringBuffer();
		// 先排序再取第一行，ROWNUM 在 ORDER BY 之前生效
		buffer.append("select C_CA_CODE from (select C_CA_CODE from T_D_AC_TRADE_SETT  ");
		buffer.append("where C_IE_CODE = 'QTFY' and C_FEE_CODE = 'QTL_HKF' ");
		buffer.append("and C_PORT_CODE = ? and C_DC_CODE = ? ");
		buffer.append("and N_CHECK_STATE = 1 ");
		buffer.append("and D_TRADE <= TO_DATE(?,'YYYY-MM-DD') ");
		buffer.append("order by D_TRADE DESC) where ROWNUM = 1");
		return buffer.toString();
	}
	
	/**
	 * 获取资产净值的某一方向T或T+1的资金收款汇总数据
	 * 
	 * @param elemType IE_CODE(科目一级代码) IE_SUB_CODE(科目二级代码)只能二者选其一
	 * @param secVarCode 证券品种小类
	 * @param way 方向1或-1 
	 * @return
	 */
	public String getActItemsSqlTZ(String elemType, String secVarCode, int way) {
		// Extends getActItemsSql(elemType, secVarCode, way) by adding one portfolio-wide
		// adjustment to COP and PAY. There are 19 placeholders, or 21 with elemType. The value
		// branches bind as in that method and are followed by the IE code. Then the a1 and b1
		// subqueries each bind the port collection and three dates.
		String elemSql = "";
		boolean elemQuery = false;
		if (!StringUtil.IsNullOrEmptyT(elemType)) {
			elemQuery = true;
			elemSql = checkColumnName(elemType) + " IN (SELECT * FROM TABLE(?)) ";
		}
		boolean secVarQuery = false;
		String SecVarSql = "";
		//如果多个小类，中间用竖线分开
		if (!StringUtil.IsNullOrEmptyT(secVarCode)) {
			secVarQuery = true;
			String[] secVarCodes = secVarCode.split("\\|");
			SecVarSql = " AND (";
			for (int i = 0; i < secVarCodes.length; i++) {
				SecVarSql = SecVarSql + " (C_SEC_VAR_CODE LIKE '" + escapeSqlValue(secVarCodes[i]) + "%') ";
				if (i < secVarCodes.length - 1) {
					SecVarSql = SecVarSql + " OR ";
				}
			}
			SecVarSql = SecVarSql + " )";
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT '' C_IDEN, C_PORT_CODE, '' C_TD_TYPE, '' C_IE_CODE, '' D_TRADE, ' ' as c_port_code_sub, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, C_DAI_CODE,' ' C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, ' ' C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_REC,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_REC,N_TD_MONEY,0) N_MONEY_ACC,");
		// sett.n_money_cop is added to both COP and PAY on every output row, so each group of the
		// result carries the same adjustment.
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) + sett.n_money_cop N_MONEY_COP,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_COP,N_TD_MONEY,0) + sett.n_money_cop N_MONEY_PAY,");
		sqlBuffer.append(" DECODE(A.C_DAI_CODE,B.C_DAI_CODE_FEE,N_TD_MONEY,0) N_MONEY_COP_FEE,");
		sqlBuffer.append(" '' C_DATA_IDF, '' C_DESC, 1 N_CHECK_STATE, '' C_UPDATE_BY, '' C_UPDATE_TIME, '' C_CHECK_BY, '' C_CHECK_TIME, '' C_TD_NO, ");
		sqlBuffer.append(" C_CA_CODE C_CA_CODE_I, C_DV_ACC_TYPE C_DV_ACC_TYPE_I, ' ' C_DV_SZ_TYPE,  ' ' C_KM_CODE,");
		sqlBuffer.append(" ' ' C_OPEN_ACC_NO,' ' C_OPEN_ACC_NAME,' ' C_OPEN_ADDR, ' ' as C_BANK_CODE,' ' as C_PAY_CODE ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT  C_PORT_CODE, ");
		sqlBuffer.append(" C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE,");
		sqlBuffer.append(" C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE,");
		sqlBuffer.append(" SUM(N_TD_MONEY * C.N_FUND_WAY) AS N_TD_MONEY ");
		sqlBuffer.append(" FROM (");
		sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_DTA_CODE, A.C_DV_ISSUE_MODE, A.C_DV_VAR_DUR, A.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" A.C_PORT_CLS_CODE, A.C_DAI_CODE, A.C_CA_CODE, A.C_SEC_CODE, A.C_FEE_CODE, A.C_NET_CODE, ");
		sqlBuffer.append(" A.C_MKT_CODE, A.C_SEC_VAR_CODE, A.C_DV_ACC_TYPE, A.C_DV_FEE_TYPE, A.C_DS_CODE, A.C_TD_CHAN_CODE, A.C_DC_CODE,");
		sqlBuffer.append(" A.N_AMOUNT AS N_TD_AMOUNT, A.N_ORIG_MONEY * A.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM T_D_AI_ACT_VAL A ");
		sqlBuffer.append(" WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND A.N_CHECK_STATE = 1 AND A.D_CHK_ACC >= ? AND A.D_CHK_ACC <= ? AND A.C_DAI_CODE IN (? ,?)");
		sqlBuffer.append(" AND A.N_WAY = " + way + " ");
		if (elemQuery) {
			sqlBuffer.append(" AND A.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		// 已到账数据
		sqlBuffer.append(" UNION ALL");
		sqlBuffer.append(" SELECT R.C_PORT_CODE, R.C_DTA_CODE, R.C_DV_ISSUE_MODE, R.C_DV_VAR_DUR, R.C_DV_INVEST_CLS, ");
		sqlBuffer.append(" R.C_PORT_CLS_CODE, R.C_DAI_CODE, R.C_CA_CODE, R.C_SEC_CODE, R.C_FEE_CODE, R.C_NET_CODE, ");
		sqlBuffer.append(" R.C_MKT_CODE, R.C_SEC_VAR_CODE, R.C_DV_ACC_TYPE, R.C_DV_FEE_TYPE, R.C_DS_CODE, R.C_TD_CHAN_CODE, R.C_DC_CODE,");
		sqlBuffer.append(" R.N_AMOUNT AS N_TD_AMOUNT, R.N_ORIG_MONEY * R.N_WAY AS N_TD_MONEY");
		sqlBuffer.append(" FROM R_D_AI_ACT_VAL R ");
		sqlBuffer.append(" WHERE R.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND  R.D_CHK_ACC >= ? AND R.D_CHK_ACC <= ? AND R.C_DAI_CODE IN (? ,?)");
		sqlBuffer.append(" AND R.N_WAY = " + way + " ");
		if (elemQuery) {
			sqlBuffer.append(" AND R.").append(elemSql);
		}
		if (secVarQuery) {
			sqlBuffer.append(SecVarSql);
		}
		sqlBuffer.append(" ) B");
		sqlBuffer.append(" JOIN T_S_DAI_ITEM C ON B.C_DAI_CODE = C.C_DAI_CODE");
		sqlBuffer.append(" GROUP BY ");
		sqlBuffer.append("  C_PORT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
		sqlBuffer.append(" C_DV_INVEST_CLS, C_PORT_CLS_CODE, B.C_DAI_CODE, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,");
		sqlBuffer.append(" C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE,");
		sqlBuffer.append("  C_DS_CODE, C_TD_CHAN_CODE, C_DC_CODE");
		sqlBuffer.append(") A");
		sqlBuffer.append(" LEFT JOIN ");
		sqlBuffer.append("(");
		sqlBuffer.append(" SELECT C_IE_CODE, C_DAI_CODE_FEE, C_DAI_CODE_REC, C_DAI_CODE_COP FROM T_S_IE_ITEM WHERE C_IE_CODE = ? ");
		sqlBuffer.append(") B ON (A.C_DAI_CODE = B.C_DAI_CODE_REC OR A.C_DAI_CODE = B.C_DAI_CODE_COP OR  A.C_DAI_CODE = B.C_DAI_CODE_FEE)");
		// The adjustment is the a1 sum minus the b1 sum, each defaulted to 0 by nvl. Example: a1
		// 300 and b1 120 add 180.
		sqlBuffer.append(" left join (select nvl(sett.jia, 0) - nvl(sett.jian, 0) as N_MONEY_COP from ( select a1.N_MONEY_COP as jia, ");
		sqlBuffer.append(" b1.N_MONEY_COP as jian from ( ");
		sqlBuffer.append(" select sum(SETT.N_MONEY_COP) as N_MONEY_COP ");
		sqlBuffer.append("  from T_D_AC_TRADE_SETT sett join (select * from T_P_AB_PERIOD_INFO) info ");
		sqlBuffer.append(" on info.c_iden_rela = sett.c_iden ");
		// a1 sums YYSZ rows with a pay-cost amount and zero payment, traded on or before the first
		// date, whose linked period lies inside the second and third dates.
		sqlBuffer.append(" where sett.c_port_code in (SELECT * FROM TABLE(?)) ");
		sqlBuffer.append(" and sett.n_money_cop <> 0  and sett.n_money_pay = 0 and sett.c_ie_code = 'YYSZ'");
		sqlBuffer.append(" and sett.d_trade <= ? ");
		sqlBuffer.append(" and info.d_begin >= ? and info.d_end <= ? ) a1, ");
		sqlBuffer.append(" (select sum(SETT.N_MONEY_COP) as N_MONEY_COP ");
		sqlBuffer.append(" from T_D_AC_TRADE_SETT sett join (select * from T_P_AB_PERIOD_INFO) info ");
		sqlBuffer.append(" on info.c_iden_rela = sett.c_iden ");
		sqlBuffer.append(" where sett.c_port_code in (SELECT * FROM TABLE(?)) ");
		sqlBuffer.append(" and sett.n_money_cop <> 0  and sett.n_money_pay = 0 and sett.c_ie_code = 'YYSZ'");
		sqlBuffer.append(" and sett.d_trade <= ? ");
		// b1 applies the same row filter, but uses the rows' own trade dates inside the range
		// instead of the period bounds.
		sqlBuffer.append(" and sett.d_trade >= ? and sett.d_trade <= ?) b1 ");
		// Each side is an aggregate without GROUP BY, so it always yields one row, and "on 1 = 1"
		// attaches that single row to every row of A.
		sqlBuffer.append(" ) sett )sett on 1 = 1");
		sqlBuffer.append(" WHERE A.N_TD_MONEY <> 0 ");
		sqlBuffer.append(" ORDER BY C_PORT_CODE ");

		return sqlBuffer.toString();
	}

	/**
	 * 转义拼入SQL字符串字面量的值中的单引号，null 原样返回
	 */
	private static String escapeSqlValue(String value) {
		// Doubles each single quote so the value stays inside its quoted literal. Example: O'Neil
		// becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 校验作为字段名拼入SQL的值是否为合法的数据库标识符
	 */
	private static String checkColumnName(String name) {
		// The name must start with a letter and continue with letters, digits, _, $ or #. Example:
		// C_IE_CODE passes, while a name containing a space or a quote throws
		// IllegalArgumentException before any SQL is built.
		if (!name.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}

}
