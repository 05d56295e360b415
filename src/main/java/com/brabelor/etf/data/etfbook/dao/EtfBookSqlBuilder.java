/*
 * Builds SQL text for the ETF unit-cost, makeup, entitlement and repayment ledgers, written in
 * Oracle syntax (nvl, decode, to_char, row_number, TABLE() collection binds). Some methods write
 * values straight into the text through escapeSql, sqlDate and sqlToNumber, and the output of the
 * last two depends on the dbType field. Other methods return fixed text whose ? placeholders the
 * caller must bind in the order given at each method. getRemDataSql's insert fills R_R_FR_ETF_REM,
 * and setWhereSqlNew reads that table to pick contracts for the list and array getMainBookDataSql
 * and getSgDataSql variants, so the insert has to run first. The dateType value set through
 * setDateType steers the filters in getRemDataSql and getSgDataSql.
 */
package com.brabelor.etf.data.etfbook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.YssConstant;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.util.DateUtil;

import java.util.Date;
import java.util.List;

public class EtfBookSqlBuilder implements SQLBuilder 
{
	/**
	 * Date-type code compared with the literals ETF_CXRQ_SSR, ETF_CXRQ_BPR and ETF_CXRQ_TKR in
	 * getRemDataSql and getSgDataSql. Each test puts the literal first, so a null here simply
	 * matches none of the branches and adds none of their filters.
	 */
	private String dateType;
	/**
	 * Dialect switch read by sqlDate and sqlToNumber. It starts as ORA, which makes dates come out
	 * as to_date(...) and numbers as to_number(...).
	 */
	private YssConstant.DbType dbType = YssConstant.DbType.ORA;

	public String buildDeleteSql(DBNameResolver arg0) {
		return null;
	}

	public String buildInsertSql(DBNameResolver arg0) {
		return null;
	}

	public String buildSelectSql(DBNameResolver arg0) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver arg0) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver arg0, String arg1) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver arg0) {
		return null;
	}

	/**
	 * 查询COUNT(*)总数
	 * @param paraNameList  需要查询的列名
	 * @return
	 * @throws Exception 
	 */
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		java.lang.StringBuffer valueFieldbuf = new java.lang.StringBuffer();
		try {
			buf.append("select count(*) as CNT from T_R_FR_ETF_MAIN  a ");
			if (valueFieldbuf.length() > 0) {
				buf.append(" where ").append(valueFieldbuf);
				buf.append(" ORDER BY a.N_CHECK_STATE, a.C_IDEN ");
			}
			// retSql holds its own String once toString returns, so clearing both buffers in the
			// finally block leaves the returned text intact. The catch block only rethrows the
			// same exception.
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return "dual";
	}

	public String getRecycleTableName(DBNameResolver arg0) {
		return null;
	}

	public String getTableName(DBNameResolver arg0) {
		return null;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 * @param value 原始值
	 * @return
	 */
	private String escapeSql(String value) {
		// Doubles every single quote so that a value can sit inside a quoted SQL literal: a'b
		// becomes a''b. Null is returned as null, and StringBuffer.append writes that as the four
		// letters null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 生成数值转换用的字符串字面量
	 * @param value 原始值
	 * @return
	 */
	private String sqlNumberLiteral(String value) {
		// Makes a quoted literal for callers that then wrap it in sqlToNumber: "1" becomes '1', so
		// the final text is to_number('1'). Null becomes the bare keyword null rather than a
		// quoted string, which gives to_number(null).
		return value == null ? "null" : "'" + escapeSql(value) + "'";
	}
	
	/**
	 * 单位成本账明细查询SQL
	 * @return
	 */
	public String getMainBookMainDataSql(){
		// Returns only the select list and FROM clause of the contract ledger query. The text
		// refers to alias b and to SY.*, so every caller must append joins that define b (a second
		// T_R_FR_ETF_MAIN row for the same contract) and SY (the repayment columns) before the
		// statement can run.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
     
        buf.append(" select a.C_PORT_CODE, N_WAY, C_SEC_CODE, ");
        // The replacement amount is netted against the b row, while the money and repayment
        // columns are added to it. For example, a.N_REPL_AMOUNT 1000 with b's 200 gives 800. With
        // no b row, nvl turns b's values into 0 and a's figures pass through unchanged.
        buf.append(" a.N_REPL_AMOUNT - nvl(b.N_REPL_AMOUNT,0) as N_REPL_AMOUNT, ");
        buf.append(" a.N_PRICE,a.C_DC_CODE,a.N_RATE,a.c_td_no,a.C_SH_ACC_CODE, ");
        buf.append(" a.C_TD_CHAN_CODE, ");
        buf.append(" A.C_SETT_CODE, ");
        buf.append(" a.N_REPL_ORIG + nvl(b.N_REPL_ORIG,0) as N_REPL_ORIG, ");
        buf.append(" a.N_REPL_PORT + nvl(b.N_REPL_PORT,0) N_REPL_PORT, ");
        buf.append(" a.N_RTN_ORIG + nvl(b.N_RTN_ORIG,0) as N_RTN_ORIG, ");
        buf.append(" a.N_RTN_PORT + nvl(b.N_RTN_PORT,0) as N_RTN_PORT,a.C_RELA_NUM, ");
        // Builds the tree keys. A row whose trade number and account are both '*' is a root: its
        // NODE is sec code + trade date + way, and its PARA_NODE is '[root]'. Every other row uses
        // C_RELA_NUM as its NODE and sec code + trade date + way as its PARA_NODE.
        buf.append(" case when a.C_TD_NO = '*' and a.C_SH_ACC_CODE = '*'  then a.C_SEC_CODE ||to_char(a.D_TRADE,'yyyy-MM-dd')||a.n_way ");
        buf.append(" else a.C_RELA_NUM end as NODE, ");
        buf.append(" case when a.C_TD_NO = '*' and a.C_SH_ACC_CODE = '*' then '[root]' else  a.C_SEC_CODE ||to_char(a.D_TRADE,'yyyy-MM-dd')||a.n_way ");
        buf.append(" end as PARA_NODE,to_char(D_TRADE,'yyyy-MM-dd') as D_TRADE,  ");
        // Maps the listed market codes to the single-digit strings '1' to '4' and leaves any other
        // code as it is. The result keeps the alias C_MKT_CODE, which is the first sort key in the
        // callers' ORDER BY, so markets mapped to the same digit sort together.
        buf.append("  DECODE(a.C_MKT_CODE,'XNYS','1','XNAS','1','AMEX','1','XHKG','2','XSHE','3','XSHG','4',a.C_MKT_CODE) as  C_MKT_CODE,");
        // SY.* brings in whatever columns the caller's SY join defines, including C_RELA_NUM_SY,
        // which the list and array variants use in their ORDER BY.
        buf.append("  SY.*  from T_R_FR_ETF_MAIN a ");
        
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 权证账SQL
	 * @param queryDate 查询日期
	 * @param pyDate 交易日偏移天数
	 * @return
	 */
	public String getQzzhSql(String queryDate, int pyDate){
		// Each makeup row a (C_DEL_MARK '1', N_DATA_MARK -1, made up on or before queryDate) is
		// left-joined to rows k of the same table that have the same contract number. k's amounts
		// are added to a's, and every output column gets the suffix QZ so it can sit beside the
		// main-ledger columns without a name clash.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(" select a.C_RELA_NUM as C_RELA_NUMQZ,to_char(a.D_MAKEUP,'yyyy-MM-dd') as DATE_MAKEUPQZ, ");
		buf.append(" a.N_MAKEUP_AMOUNT + nvl(k.N_MAKEUP_AMOUNT,0) as N_MAKEUP_AMOUNTQZ,a.N_UNIT_ORIG + nvl(k.N_UNIT_ORIG,0) as N_UNIT_ORIGQZ,");
		buf.append(" a.N_MAKEUP_ORIG + nvl(k.N_MAKEUP_ORIG,0) as N_MAKEUP_ORIGQZ,");
		buf.append(" a.N_RATE as N_RATEQZ,a.N_MAKEUP_PORT + nvl(k.N_MAKEUP_PORT,0) as N_MAKEUP_PORTQZ,");
		buf.append(" a.N_RTN_ORIG + nvl(k.N_RTN_ORIG,0) as N_RTN_ORIGQZ,a.N_RTN_PORT + nvl(k.N_RTN_PORT,0) as N_RTN_PORTQZ, ");
		buf.append(" a.N_REPL_ORIG + nvl(k.N_REPL_ORIG,0) as N_REPL_ORIGQZ ,");
		buf.append(" a.N_REPL_PORT + nvl(k.N_REPL_PORT,0) as N_REPL_PORTQZ from T_R_FR_ETF_MAKEUP a ");
		buf.append(" left join (select a.C_RELA_NUM,a.D_MAKEUP as D_MAKEUP,a.N_MAKEUP_AMOUNT as N_MAKEUP_AMOUNT, ");
		buf.append(" a.N_UNIT_ORIG as N_UNIT_ORIG,a.N_MAKEUP_ORIG as N_MAKEUP_ORIG, a.N_RATE as N_RATE,a.N_MAKEUP_PORT as N_MAKEUP_PORT, ");
		buf.append(" a.N_RTN_ORIG as N_RTN_ORIG,a.N_RTN_PORT as N_RTN_PORT,a.N_REPL_ORIG as N_REPL_ORIG ,");
		buf.append(" a.N_REPL_PORT as N_REPL_PORT from T_R_FR_ETF_MAKEUP a ");
		// mainRrecode supplies the trade date of each contract's '1' main row, so the offset test
		// below can be measured from it.
		buf.append(" left join (select C_RELA_NUM, D_TRADE  from T_R_FR_ETF_MAIN where C_DEL_MARK = '1') mainRrecode ");
		buf.append(" on mainRrecode.C_RELA_NUM = ");
		// The case test and the later C_DEL_MARK = '0' both apply to the makeup rows, because
		// mainRrecode has no such column. As a result, k holds only '0' rows, and only once
		// queryDate is at least pyDate days after the trade date. With pyDate 2 and trade date T,
		// a query on T+2 adds the '0' amounts, while on T+1 k is empty and nvl leaves a's amounts
		// alone. A contract with no '1' main row has a null trade date, so the test fails and
		// nothing is added.
		buf.append(" a.C_RELA_NUM where a.C_DEL_MARK = case when ");
		buf.append(sqlDate(queryDate)).append(" >=  mainRrecode.D_TRADE + ").append(sqlToNumber(pyDate+""));
		buf.append(" then '0' else '1' end");
		buf.append(" and  a.d_makeup < = ").append(sqlDate(queryDate));
		buf.append(" and N_DATA_MARK = -1 and C_DEL_MARK = '0')k on k.C_RELA_NUM = a.C_RELA_NUM ");
		buf.append(" where a.d_makeup < = ").append(sqlDate(queryDate));
		buf.append(" and N_DATA_MARK = -1 and C_DEL_MARK = '1' ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 保存分仓、回报等交易还款数据
	 * @param portCode 组合代码
	 * @param begDate 开始日期
	 * @param endDate 结束日期
	 * @param queryDate 单位成本账查询日期
	 * @return
	 */
	public String getRemDataSql(String portCode, String begDate,String endDate, String queryDate, String remBegDate, String remEndDate){
	    // Copies into R_R_FR_ETF_REM, for each contract that passes the dateType filter, its
	    // T_R_FR_ETF_REM rows on its latest D_REM. The subquery groups by C_RELA_NUM and takes
	    // MAX(D_REM), and the outer WHERE matches the combined key, so every row of that contract
	    // on that date is copied. For example, contract X with rows on d1 and d2 (d2 later) yields
	    // the key for d2, and only X's d2 rows are copied.
	    String sql = "";
	    java.lang.StringBuffer buf = new java.lang.StringBuffer();
	    buf.append(" INSERT INTO R_R_FR_ETF_REM");
	    buf.append(" (C_RELA_NUM, N_REM_AMOUNT, D_REF, N_RATE, N_RTN_SUM_ORIG, ");
	    buf.append(" N_RTN_SUM_PORT, N_RTN_ORIG_IV, N_RTN_PORT_IV, D_REM, D_TRADE) ");
	    buf.append(" SELECT C_RELA_NUM, N_REM_AMOUNT, D_REF, N_RATE, N_RTN_SUM_ORIG, N_RTN_SUM_PORT, N_RTN_ORIG_IV, N_RTN_PORT_IV, D_REM, D_TRADE ");
	    buf.append(" FROM T_R_FR_ETF_REM WHERE ");
	    // The date is formatted as fixed-width yyyy-MM-dd text before the contract number is
	    // appended, so a key always splits into exactly one date and one contract, whatever the
	    // contract number's length.
	    buf.append(" TO_CHAR(D_REM, 'yyyy-MM-dd') || C_RELA_NUM IN (SELECT TO_CHAR(MAX(D_REM), 'yyyy-MM-dd') || C_RELA_NUM FROM T_R_FR_ETF_REM ");
	    buf.append(" WHERE ");
	    // The three dateType branches test different literals, so at most one of them adds
	    // conditions. This branch keeps rem dates up to queryDate for the portfolio, with trade
	    // dates in begDate..endDate. It is skipped when queryDate is null or empty, even if
	    // dateType matches.
	    if("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(queryDate)) {
	        buf.append(" D_REM <= " + sqlDate(queryDate)); //还款日期<=计算日期
	        buf.append(" AND C_PORT_CODE = '");
	        buf.append(escapeSql(portCode)).append("'");
	        buf.append(" AND D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate)); //交易日期在查询区间
	    }
	    // Limits the search to contracts of the portfolio that have a makeup dated in
	    // remBegDate..remEndDate. The contract list comes from joining the makeup and main tables
	    // on C_RELA_NUM.
	    if("ETF_CXRQ_BPR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)) {
	        buf.append(" C_RELA_NUM IN (SELECT MU.C_RELA_NUM ");
	        buf.append(" FROM T_R_FR_ETF_MAKEUP MU , T_R_FR_ETF_MAIN MA");
	        buf.append(" WHERE C_PORT_CODE = '");
	        buf.append(escapeSql(portCode)).append("' ");
	        buf.append(" AND MU.C_RELA_NUM = MA.C_RELA_NUM");
	        buf.append(" AND MU.D_MAKEUP BETWEEN " + sqlDate(remBegDate) + " AND " + sqlDate(remEndDate)); //补票日期在查询区间
	        buf.append(" ) ");
	    }
	    if("ETF_CXRQ_TKR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate)) {
	        // Inside this block the ternary's test is already true, so it always writes the D_REF
	        // range followed by AND. The contract list that follows takes every contract of the
	        // portfolio in T_R_FR_ETF_MAIN.
	        buf.append("ETF_CXRQ_TKR".equals(dateType) && !StringUtil.IsNullOrEmptyT(remBegDate) ? " D_REF BETWEEN " + sqlDate(remBegDate) + " AND " + sqlDate(remEndDate) + " AND ": ""); //还款日期在查询区间
	        buf.append(" C_RELA_NUM IN (SELECT MA.C_RELA_NUM ");
	        buf.append(" FROM T_R_FR_ETF_MAIN MA ");
	        buf.append(" WHERE C_PORT_CODE = '");
	        buf.append(escapeSql(portCode)).append("' ");
	        buf.append(" ) ");
	    }
	    // Closes the MAX subquery. Grouping by contract is what makes MAX(D_REM) a per-contract
	    // value.
	    buf.append(" GROUP BY C_RELA_NUM ) ");
	    sql = buf.toString();
	    StringUtil.clearStringBuffer(buf);
	    return sql;
	}
	
	/**
	 * 单位成本账数据查询SQL
	 * @param pyDate 交易日偏移天数
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param queryDate 查询实际交易日期，用来剔除已过期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param remBegDate 过滤开始时间
	 * @param remEndDate 过滤结束时间
	 * @return
	 */
	public String getMainBookDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String secCode, String funCode, String remBegDate, String remEndDate, List<String> chanCodeList, String islj, String chanCode){
		// Builds the ledger query for the contracts that setWhereSqlNew selects. It combines the
		// base select list, SY taken from the R_R_FR_ETF_REM rows written by getRemDataSql, and b
		// taken from T_R_FR_ETF_MAIN. Both the contract filter and SY read R_R_FR_ETF_REM, so
		// getRemDataSql's insert must have run first or no rows match. The only ? placeholders
		// come from setWhereSqlNew and must be bound in the order they appear in the text.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(getMainBookMainDataSql());
		buf.append(" left join( ");
		buf.append(" SELECT C_RELA_NUM AS C_RELA_NUM_SY, N_REM_AMOUNT AS N_REM_AMOUNT_SY, D_REF AS DATE_REF_SY, ");
		buf.append(" N_RTN_SUM_ORIG AS N_RTN_SUM_ORIG_SY,N_RATE AS N_RATE_SY,N_RTN_SUM_PORT AS N_RTN_SUM_PORT_SY, N_RTN_ORIG_IV AS N_RTN_ORIG_IV_SY, N_RTN_PORT_IV AS N_RTN_PORT_IV_SY ");
		// SY reads R_R_FR_ETF_REM, not T_R_FR_ETF_REM. Because it is a left join, a contract with
		// no copied repayment row still appears, with null SY columns.
		buf.append(" FROM R_R_FR_ETF_REM) SY on SY.C_RELA_NUM_SY = a.C_RELA_NUM ");
		buf.append(" left join( ");
		buf.append(" select c_rela_num,N_REPL_AMOUNT,N_REPL_ORIG,N_REPL_PORT,N_SKEP_AMOUNT,N_RTN_ORIG,N_RTN_PORT ");
		buf.append(" from T_R_FR_ETF_MAIN where C_DEL_MARK = case when ");
		// b takes the '0' row once queryDate is on or after the trade date, because the offset
		// here is 0, not pyDate. Otherwise it takes the '1' row. For trade date T, a query on T
		// picks '0' and a query on T-1 picks '1'.
		buf.append(sqlDate(queryDate)).append(" >= D_TRADE + to_number(0) then '0' else '1' end ) b");
		buf.append(" on a.c_rela_num = b.c_rela_num ");
		// 只有当chanCodeList不为空集合的时候才增加关联条件
		if(chanCodeList != null && !chanCodeList.isEmpty()) {
			// Only whether the list is empty is read here; its entries are not written into the
			// SQL. The inner join keeps an a row once for each R_D_FEE_ID row whose ID_D_AC_TD_IVT
			// pattern matches C_SH_ACC_CODE. Several matching patterns therefore repeat the row,
			// and no match drops it.
			buf.append(" JOIN R_D_FEE_ID C ON A.C_SH_ACC_CODE LIKE C.ID_D_AC_TD_IVT ");
		}
		buf.append(" where a.C_RELA_NUM IN ( ");
		// setWhereSqlNew returns a complete select of contract numbers, which is placed here as
		// the IN list.
		buf.append(setWhereSqlNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode,islj,chanCode));
		buf.append(" ) ");
		// C_RELA_NUM_SY goes through to_number, so every contract number copied into
		// R_R_FR_ETF_REM must be numeric text, or Oracle raises a conversion error when it sorts.
		buf.append(" order by C_MKT_CODE ASC,D_TRADE ASC,C_SEC_CODE ASC,C_SH_ACC_CODE ASC,C_TD_NO ASC ,to_number(C_RELA_NUM_SY) ASC");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 单位成本账数据查询SQL
	 * @param pyDate
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param queryDate 查询实际交易日期，用来剔除已过期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param remBegDate 过滤开始时间
	 * @param remEndDate 过滤结束时间
	 * @return
	 */
	public String getMainBookDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String[] secCode, String funCode, String remBegDate, String remEndDate, List<String> chanCodeList, String islj, String chanCode){
		// Same query as the String secCode overload, but the array form of setWhereSqlNew filters
		// securities through a collection bind. When the array is non-empty, this adds one more ?
		// after any ? from the account-code branch. The caller must bind the array as a SQL
		// collection type that TABLE() can read.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(getMainBookMainDataSql());
		buf.append(" left join( ");
		buf.append(" SELECT C_RELA_NUM AS C_RELA_NUM_SY, N_REM_AMOUNT AS N_REM_AMOUNT_SY, D_REF AS DATE_REF_SY, ");
		buf.append(" N_RTN_SUM_ORIG AS N_RTN_SUM_ORIG_SY,N_RATE AS N_RATE_SY, N_RTN_SUM_PORT AS N_RTN_SUM_PORT_SY, N_RTN_ORIG_IV AS N_RTN_ORIG_IV_SY, N_RTN_PORT_IV AS N_RTN_PORT_IV_SY ");
		buf.append(" FROM R_R_FR_ETF_REM) SY on SY.C_RELA_NUM_SY = a.C_RELA_NUM ");
		buf.append(" left join( ");
		buf.append(" select c_rela_num,N_REPL_AMOUNT,N_REPL_ORIG,N_REPL_PORT,N_SKEP_AMOUNT,N_RTN_ORIG,N_RTN_PORT ");
		buf.append(" from T_R_FR_ETF_MAIN where C_DEL_MARK = case when ");
		buf.append(sqlDate(queryDate)).append(" >= D_TRADE + to_number(0) then '0' else '1' end ) b");
		buf.append(" on a.c_rela_num = b.c_rela_num ");
        //只有当chanCodeList不为空集合的时候才增加关联条件
        if(chanCodeList != null && !chanCodeList.isEmpty()) {
            buf.append(" JOIN R_D_FEE_ID C ON A.C_SH_ACC_CODE LIKE C.ID_D_AC_TD_IVT ");
        }
		buf.append(" where a.C_RELA_NUM IN ( ");
		buf.append(setWhereSqlNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode,islj,chanCode));
		buf.append(" ) ");
        buf.append(" order by C_MKT_CODE ASC,D_TRADE ASC,C_SEC_CODE ASC,C_SH_ACC_CODE ASC, C_TD_NO ASC ,to_number(C_RELA_NUM_SY) ASC");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 过滤条件SQL
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param remBegDate 过滤开始时间
	 * @param remEndDate 过滤结束时间
	 * @param buf 拼接语句buf
	 */
	private void setWhereSql(String begDate, String endDate, String N_WAY, String portCode, String secCode, String funCode, String remBegDate, String remEndDate, java.lang.StringBuffer buf){
		// Appends a complete WHERE clause to the caller's buffer instead of returning text, so the
		// caller must append it after all joins and before ORDER BY. The direction is written as
		// to_number('…') through sqlNumberLiteral, and only C_DEL_MARK '1' rows of the given
		// portfolio are kept.
		buf.append(" WHERE N_WAY = ").append(sqlToNumber(sqlNumberLiteral(N_WAY)));
		buf.append(" AND C_DEL_MARK = '1' ");
		buf.append(" AND C_PORT_CODE = '").append(escapeSql(portCode)).append("' ");
		// etfbookbrow keeps only root rows, where the trade number and account are both '*'.
		// etfbookbrowsub keeps only rows where either of the two differs. Any other funCode keeps
		// both kinds.
		if("etfbookbrow".equals(funCode)){
			buf.append(" AND C_TD_NO = '*' AND C_SH_ACC_CODE = '*' ");
		}else if("etfbookbrowsub".equals(funCode)){
			buf.append(" AND (C_TD_NO != '*' OR C_SH_ACC_CODE != '*') ");
		}
		// Adds a security filter only for a non-empty value. The 7-argument getMainBookDataSql
		// passes an empty string, so it never filters by security.
		buf.append(StringUtil.IsNullOrEmpty(secCode) ? "" : " AND C_SEC_CODE = '" + escapeSql(secCode) + "' ");
		// The trade-date range is added only when both ends are non-empty. If one end is missing,
		// the whole range is dropped rather than left open on one side.
		buf.append(StringUtil.IsNullOrEmpty(begDate) || StringUtil.IsNullOrEmpty(endDate) ? "" : " AND a.D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate) + " ");
	}
	
	/**
	 * 过滤条件SQL
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 */
	private String setWhereSqlNew(int pyDate, String begDate, String endDate, String queryDate,  String N_WAY, String portCode, String secCode, String funCode,String islj,String chanCode){
        // Returns a select of contract numbers from R_R_FR_ETF_REM joined to T_R_FR_ETF_MAIN, to
        // be placed inside IN ( ). Only contracts that already have a row in R_R_FR_ETF_REM can be
        // returned.
        StringBuffer buf = new StringBuffer();
        buf.append(" select rem.c_rela_num from R_R_FR_ETF_REM REM, T_R_FR_ETF_MAIN MAIN");
		// Direction and portfolio are written in as literals, and only MAIN rows marked '1' count.
		buf.append(" WHERE MAIN.N_WAY = ").append(sqlToNumber(sqlNumberLiteral(N_WAY)));
		buf.append(" AND MAIN.C_DEL_MARK = '1' ");
		buf.append(" and MAIN.C_PORT_CODE = ");
		buf.append(" '").append(escapeSql(portCode)).append("' ");
		//增加交易单元代码
		if("etfbookbrow".equals(funCode))
		{
		    // equals is called on islj itself, so islj must be non-null whenever funCode is
		    // etfbookbrow or etfbookbrowsub. ZHEN with an empty chanCode adds an IN over a
		    // collection bind. A non-empty chanCode with ZHEN or JIA adds a LIKE against a scalar
		    // collection subquery, whose bound collection must hold exactly one value. Anything
		    // else falls back to the root-row test. Each of the first two cases adds one ? for the
		    // caller to bind.
		    if(islj.equals(VocabularyConsts.ZHEN) && StringUtil.IsNullOrEmpty(chanCode))
			    buf.append(" AND MAIN.C_SH_ACC_CODE IN (SELECT * FROM TABLE (?)) ");
			else if((islj.equals(VocabularyConsts.ZHEN) && !StringUtil.IsNullOrEmpty(chanCode))|| (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode)))
			    buf.append(" AND MAIN.C_SH_ACC_CODE LIKE (SELECT * FROM TABLE (?)) ");
			else
			    buf.append(" AND MAIN.C_TD_NO = '*' AND MAIN.C_SH_ACC_CODE = '*' ");
		}
		else if("etfbookbrowsub".equals(funCode))
		{
			// Same choice as for etfbookbrow, except that the fallback keeps only non-root rows.
			if(islj.equals(VocabularyConsts.ZHEN) && StringUtil.IsNullOrEmpty(chanCode))
		        buf.append(" AND MAIN.C_SH_ACC_CODE IN (SELECT * FROM TABLE (?)) ");
			else if((islj.equals(VocabularyConsts.ZHEN) && !StringUtil.IsNullOrEmpty(chanCode))|| (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode)))
			    buf.append(" AND MAIN.C_SH_ACC_CODE LIKE (SELECT * FROM TABLE (?)) ");
			else
                buf.append(" AND (MAIN.C_TD_NO != '*' OR MAIN.C_SH_ACC_CODE != '*') ");
		}
		buf.append(" AND REM.c_rela_num = main.c_rela_num  ");
        // The security filter is a quote-escaped literal written into the text, and it is skipped
        // when secCode is null or empty.
        buf.append(StringUtil.IsNullOrEmpty(secCode) ? "" : " AND C_SEC_CODE = '" + escapeSql(secCode) + "' ");
        // The trade-date filter is added only when begDate is non-empty and equal to endDate, and
        // then it pins a single day: begDate = endDate = D gives BETWEEN D AND D. Any real range,
        // or a null endDate, adds no date filter, so contracts of every trade date are returned.
        buf.append(StringUtil.IsNullOrEmpty(begDate) || !begDate.equals(endDate) ? "" : " AND MAIN.D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(begDate));
		return buf.toString();
	}
	
    /**
     * 过滤条件SQL
     * @param begDate 查询开始日期
     * @param endDate 查询结束日期
     * @param N_WAY 交易方向
     * @param portCode 组合代码
     * @param secCode 证券代码
     * @param funCode 功能代码
     */
    private String setWhereSqlNew(int pyDate, String begDate, String endDate, String queryDate,  String N_WAY, String portCode, String[] secCode, String funCode, String islj, String chanCode){
        // Array overload with the same filters as the String version except for the security
        // filter.
        StringBuffer buf = new StringBuffer();
        buf.append(" select rem.c_rela_num from R_R_FR_ETF_REM REM, T_R_FR_ETF_MAIN MAIN");
        buf.append(" WHERE MAIN.N_WAY = ").append(sqlToNumber(sqlNumberLiteral(N_WAY)));
        buf.append(" AND MAIN.C_DEL_MARK = '1' ");
        buf.append(" and MAIN.C_PORT_CODE = ");
        buf.append(" '").append(escapeSql(portCode)).append("' ");
        //增加交易单元代码
        if("etfbookbrow".equals(funCode))
        {
            if(islj.equals(VocabularyConsts.ZHEN) && StringUtil.IsNullOrEmpty(chanCode))
                buf.append(" AND MAIN.C_SH_ACC_CODE IN (SELECT * FROM TABLE (?)) ");
            else if((islj.equals(VocabularyConsts.ZHEN) && !StringUtil.IsNullOrEmpty(chanCode))|| (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode)))
                buf.append(" AND MAIN.C_SH_ACC_CODE LIKE (SELECT * FROM TABLE (?)) ");
            else
                buf.append(" AND MAIN.C_TD_NO = '*' AND MAIN.C_SH_ACC_CODE = '*' ");
        }
        else if("etfbookbrowsub".equals(funCode))
        {
            if(islj.equals(VocabularyConsts.ZHEN) && StringUtil.IsNullOrEmpty(chanCode))
                buf.append(" AND MAIN.C_SH_ACC_CODE IN (SELECT * FROM TABLE (?)) ");
            else if((islj.equals(VocabularyConsts.ZHEN) && !StringUtil.IsNullOrEmpty(chanCode))|| (islj.equals(VocabularyConsts.JIA) && !StringUtil.IsNullOrEmpty(chanCode)))
                buf.append(" AND MAIN.C_SH_ACC_CODE LIKE (SELECT * FROM TABLE (?)) ");
            else
                buf.append(" AND (MAIN.C_TD_NO != '*' OR MAIN.C_SH_ACC_CODE != '*') ");
        }
        buf.append(" AND REM.c_rela_num = main.c_rela_num  ");
        // A non-empty array adds C_SEC_CODE IN over a collection bind. The array is not written
        // into the text, so the caller binds it at this ?, after any ? added by the account-code
        // branch. A null or empty array adds no security filter.
        buf.append(secCode == null || secCode.length == 0 ? "" : " AND C_SEC_CODE in (select * from table( ? )) ");
        buf.append(StringUtil.IsNullOrEmpty(begDate) || !begDate.equals(endDate) ? "" : " AND MAIN.D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(begDate));
        return buf.toString();
    }
		
	/**
	 * 单位成本账明细查询SQL
	 * @param pyDate 交易日偏移天数
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param queryDate 查询实际交易日期，用来剔除已过期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param qyCount 每个合约取数条数上限
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param chanCode 单元号
	 * @param islj 是否含有零星户
	 * @return
	 */
	public String getSgDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount,String secCode, String funCode, String islj,List<String> chanCodeList,String chanCode ){
		// Selects ZQSP_SG entitlement rows from T_R_FR_ETF_EQU for the contracts returned by
		// setWhereSqlNew, then adds the amounts of a matching pending row. The embedded
		// setWhereSqlNew text holds the only ? placeholders in this statement, and it needs
		// R_R_FR_ETF_REM to be filled already.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		// For each contract, takes up to qyCount ZQSP_SG entitlement rows. Each row is numbered ss
		// within its contract and date, and pending ('0') rows with the same contract, date and ss are
		// added onto it.
		buf.append(" select sg.c_rela_num , to_char(sg.ZQSP_SG_DATE,'yyyy-MM-dd') as ZQSP_SG_DATE ");
		buf.append(" , sg.ZQSP_SG_AMOUNT_REPLL + nvl(sgcj.ZQSP_SG_AMOUNT_REPLL,0) as ZQSP_SG_AMOUNT_REPLL, ");
		buf.append("  sg.ZQSP_SG_AMOUNT_REM +nvl(sgcj.ZQSP_SG_AMOUNT_REM,0) as ZQSP_SG_AMOUNT_REM,sg.ZQSP_SG_RATE as ZQSP_SG_RATE ,sg.ss ");
		buf.append(" from (with a as (select c_rela_num, D_EXR as ZQSP_SG_DATE, ");
		buf.append(" N_REPL_EQU_PORT as ZQSP_SG_AMOUNT_REPLL, N_REM_EQU_PORT as ZQSP_SG_AMOUNT_REM ,N_RATE as ZQSP_SG_RATE ");
		buf.append(" from T_R_FR_ETF_EQU where C_DEL_MARK = '1' and C_EQU_TYPE = 'ZQSP_SG' ");
		// With dateType ETF_CXRQ_SSR and a non-empty begDate, only entitlement rows with ex-dates
		// on or before queryDate are kept. The same condition is written again for the pending
		// side, so both sides are cut at the same date.
		buf.append("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)? " and D_EXR <= " + sqlDate(queryDate) : "");
		buf.append(" and c_rela_num in ( ");
		buf.append(setWhereSqlNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode,islj,chanCode));
		buf.append(")) select a.*,row_number() ");
		// Partitioning and ordering by the same date gives rows on one date an arbitrary ss order.
		// Rows from the two sides are paired by contract, date and ss.
		buf.append(" over(partition by C_RELA_NUM, ZQSP_SG_DATE order by ZQSP_SG_DATE asc) as ss");
		buf.append("  from a) sg left join( select cj.* from (select sg.* from (with a as ( ");
        buf.append(" select c_rela_num, D_EXR as ZQSP_SG_DATE, N_REPL_EQU_PORT as ZQSP_SG_AMOUNT_REPLL, ");
        buf.append(" N_REM_EQU_PORT as ZQSP_SG_AMOUNT_REM,N_RATE as ZQSP_SG_RATE,C_DEL_MARK from T_R_FR_ETF_EQU where ");
        buf.append(" C_DEL_MARK = '0' ");
        buf.append("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)? " and D_EXR <= " + sqlDate(queryDate) : "");
        buf.append(" and C_EQU_TYPE = 'ZQSP_SG')select a.*,row_number() over(partition by C_RELA_NUM, ZQSP_SG_DATE order by ZQSP_SG_DATE asc) as ss ");
        buf.append(" from a) sg left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' )  mainRrecode ");
        buf.append(" on  mainRrecode.c_Rela_Num = sg.c_rela_num ");
        // ss is numbered within each contract and ex-date, so the qyCount limit applies per
        // contract per date. With qyCount 3 and five rows for one contract on one date, ss 1 to 3
        // are kept; rows on another date of the same contract start again at 1.
        buf.append("  where sg.ss between 1 and ").append(sqlToNumber(qyCount+""));
        // Pending '0' rows count only once queryDate is at least pyDate days after the trade date
        // of the contract's '1' main row. Before that, the case expression asks for '1', which no
        // row in this '0' set has, so nothing is added.
        buf.append("  and  sg.C_DEL_MARK = case when ").append(sqlDate(queryDate));
        buf.append(" >= mainRrecode.D_TRADE + ").append(sqlToNumber(pyDate +""));
        buf.append(" then '0' else '1' end ");
        // The left join matches on contract, date and ss, and nvl turns a missing pending row into
        // 0. For example, a replacement amount of 500 with no pending match stays 500, and with a
        // pending 20 it becomes 520.
        buf.append("      ) cj ) sgcj on sgcj.c_rela_num = sg.c_rela_num and sgcj.ZQSP_SG_DATE = sg.ZQSP_SG_DATE and sgcj.ss= sg.ss where sg.ss between 1 and  ");
        buf.append(sqlToNumber(qyCount + ""));
        // Rows are sorted by ex-date only, so rows of different contracts on the same date come
        // back in no fixed order.
        buf.append(" order by ZQSP_SG_DATE");

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

	/**
	 * 单位成本账明细查询SQL
	 * @param pyDate 交易日偏移天数
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param queryDate 查询实际交易日期，用来剔除已过期
	 * @param N_WAY 交易方向
	 * @param portCode 组合代码
	 * @param qyCount 每个合约取数条数上限
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param chanCode 单元号
	 * @param islj 是否含有零星户
	 * @return
	 */
	public String getSgDataSql(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount,String[] secCode, String funCode, String islj, String chanCode ){
		// Same statement, with the security filter taken from a collection bind in setWhereSqlNew.
		// No ORDER BY is appended here, so rows come back in no fixed order.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(" select sg.c_rela_num , to_char(sg.ZQSP_SG_DATE,'yyyy-MM-dd') as ZQSP_SG_DATE ");
		buf.append(" , sg.ZQSP_SG_AMOUNT_REPLL + nvl(sgcj.ZQSP_SG_AMOUNT_REPLL,0) as ZQSP_SG_AMOUNT_REPLL, ");
		buf.append("  sg.ZQSP_SG_AMOUNT_REM +nvl(sgcj.ZQSP_SG_AMOUNT_REM,0) as ZQSP_SG_AMOUNT_REM, sg.ZQSP_SG_RATE as ZQSP_SG_RATE,sg.ss ");
		buf.append(" from (with a as (select c_rela_num, D_EXR as ZQSP_SG_DATE, ");
		buf.append(" N_REPL_EQU_PORT as ZQSP_SG_AMOUNT_REPLL, N_REM_EQU_PORT as ZQSP_SG_AMOUNT_REM  ,N_RATE as ZQSP_SG_RATE ");
		buf.append(" from T_R_FR_ETF_EQU where C_DEL_MARK = '1' and C_EQU_TYPE = 'ZQSP_SG' ");
		buf.append("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)? " and D_EXR <= " + sqlDate(queryDate) : "");
		buf.append(" and c_rela_num in ( ");
		buf.append(setWhereSqlNew(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode,islj,chanCode));
		buf.append(")) select a.*,row_number() ");
		buf.append(" over(partition by C_RELA_NUM, ZQSP_SG_DATE order by ZQSP_SG_DATE asc) as ss");
		buf.append("  from a) sg left join( select cj.* from (select sg.* from (with a as ( ");
		buf.append(" select c_rela_num, D_EXR as ZQSP_SG_DATE, N_REPL_EQU_PORT as ZQSP_SG_AMOUNT_REPLL, ");
		buf.append(" N_REM_EQU_PORT as ZQSP_SG_AMOUNT_REM, N_RATE as ZQSP_SG_RATE, C_DEL_MARK from T_R_FR_ETF_EQU where ");
		buf.append(" C_DEL_MARK = '0' ");
		buf.append("ETF_CXRQ_SSR".equals(dateType) && !StringUtil.IsNullOrEmpty(begDate)? " and D_EXR <= " + sqlDate(queryDate) : "");
		buf.append(" and C_EQU_TYPE = 'ZQSP_SG')select a.*,row_number() over(partition by C_RELA_NUM, ZQSP_SG_DATE order by ZQSP_SG_DATE asc) as ss ");
		buf.append(" from a) sg left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' )  mainRrecode ");
		buf.append(" on  mainRrecode.c_Rela_Num = sg.c_rela_num ");
		buf.append("  where sg.ss between 1 and ").append(sqlToNumber(qyCount+""));
		buf.append("  and  sg.C_DEL_MARK = case when ").append(sqlDate(queryDate));
		buf.append(" >= mainRrecode.D_TRADE + ").append(sqlToNumber(pyDate +""));
		buf.append(" then '0' else '1' end ");
		buf.append("      ) cj ) sgcj on sgcj.c_rela_num = sg.c_rela_num and sgcj.ZQSP_SG_DATE = sg.ZQSP_SG_DATE and sgcj.ss= sg.ss where sg.ss between 1 and  ");
		buf.append(sqlToNumber(qyCount + ""));

		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * 生成对应数据库的日期表达式
	 * 
	 * @param sDate
	 * @return
	 */
	public String sqlDate(String sDate) {
		// On Oracle the input must parse as a date according to DateUtil.isDate, otherwise an
		// empty string is returned. A parsed date is reformatted to yyyy-MM-dd inside
		// to_date(...,'yyyy-MM-dd'), so only the reformatted text reaches the SQL.
		if (dbType == YssConstant.DbType.ORA) {
			if (!DateUtil.isDate(sDate)) {
				return "";
			}
			Date ddate = DateUtil.stringtoDate(sDate, "yyyy-MM-dd");
			return "to_date('" + DateUtil.dateToString(ddate, "yyyy-MM-dd") + "','" + "yyyy-MM-dd"
					+ "')";
		} else if (dbType == YssConstant.DbType.MSSQL) {
			// MSSQL gets the raw text in quotes with any quotes inside doubled. An unrecognised
			// dbType falls through to an empty string.
			return "'" + escapeSql(sDate) + "'";
		} else if (dbType == YssConstant.DbType.DB2) {
			// DB2 gets DATE('...'), with slashes turned into dashes when a slash appears after the
			// first character. sDate must be non-null here, because indexOf is called on it.
			return "DATE('" + escapeSql(sDate.indexOf('/') > 0 ? sDate.replace('/', '-') : sDate) + "')";
		}
		return "";
	}
	
	/**
	 * Wraps the text in to_number(...) only for Oracle and returns an empty string for any other
	 * dbType. The argument is inserted as given: callers pass either a quoted literal from
	 * sqlNumberLiteral or an int turned into text, so pyDate 2 gives to_number(2).
	 */
	public String sqlToNumber(String sStr) {
		String sResult = "";
		if (dbType == YssConstant.DbType.ORA) {
			sResult = "to_number(" + sStr + ")";
		}
		return sResult;
	}
	
	/**
	 * Mu成本帐查询SQL
	 * @param pyDate 交易日偏移天数
	 * @param queryDate 补票日期
	 * @param n_WAY 交易方向
	 * @param portCode 组合代码
	 * @param secCode 证券代码
	 * @param funCode 功能代码
	 * @param chanCodeList 结算单元列表
	 * @return
	 */
	public String getMainBookDataSql(int pyDate, String queryDate, String n_WAY, String portCode, String secCode, String funCode, List<String> chanCodeList){
		// Lists the contracts that have a makeup row dated exactly queryDate, through an inner
		// join, with their repayment columns (SY) and settlement organisation name. secCode is
		// written in by setWhereSql, and chanCodeList only switches on the fee-id join. The
		// statement has no ? placeholders.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(getMainBookMainDataSql());
		// A contract with several makeup rows on that date appears once per makeup row, since the
		// join keeps every match.
		buf.append(" join (select c_rela_num from T_R_FR_ETF_MAKEUP t where t.d_makeup = ").append(sqlDate(queryDate)).append(" ) makeup ");
		buf.append(" on a.C_RELA_NUM = makeup.c_rela_num ");
		buf.append(" left join( ");
		buf.append(" SELECT C_RELA_NUM AS C_RELA_NUM_SY, N_REM_AMOUNT AS N_REM_AMOUNT_SY, D_REF AS DATE_REF_SY, ");
		buf.append(" N_RTN_SUM_ORIG AS N_RTN_SUM_ORIG_SY, N_RTN_SUM_PORT AS N_RTN_SUM_PORT_SY, N_RTN_ORIG_IV AS N_RTN_ORIG_IV_SY, N_RTN_PORT_IV AS N_RTN_PORT_IV_SY ");
		buf.append(" FROM R_R_FR_ETF_REM) SY on SY.C_RELA_NUM_SY = a.C_RELA_NUM ");
		buf.append(" left join( ");
		buf.append(" select c_rela_num,N_REPL_AMOUNT,N_REPL_ORIG,N_REPL_PORT,N_SKEP_AMOUNT,N_RTN_ORIG,N_RTN_PORT ");
		buf.append(" from T_R_FR_ETF_MAIN where C_DEL_MARK = case when ");
		buf.append(sqlDate(queryDate)).append(" >= D_TRADE + to_number(0) then '0' else '1' end ) b");
		buf.append(" on a.c_rela_num = b.c_rela_num ");
		if(chanCodeList != null && !chanCodeList.isEmpty()) {
			buf.append(" JOIN R_D_FEE_ID C ON A.C_SH_ACC_CODE LIKE C.ID_D_AC_TD_IVT ");
		}
		// This is a left join, so a row whose settlement code has no member mapping gets a null
		// C_ORG_NAME. A code mapped to several organisations repeats the row.
		buf.append(" LEFT JOIN (SELECT ORG.C_ORG_NAME,C_MBR_CODE FROM T_P_BI_ORG_MBR MBR JOIN T_P_BI_ORG ORG ON MBR.C_ORG_CODE = ORG.C_ORG_CODE ) ORG ");
		buf.append(" ON A.C_SETT_CODE = ORG.C_MBR_CODE ");
		// The begDate, endDate and rem dates are passed as null. setWhereSql adds no trade-date
		// filter for null dates, so no date filter is applied beyond the makeup join.
		setWhereSql(null, null, n_WAY, portCode, secCode, funCode, null, null, buf);
		buf.append(" order by C_MKT_CODE ASC, D_TRADE ASC,C_SEC_CODE ASC,C_SH_ACC_CODE ASC, C_TD_NO ASC ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}
	
	/**
	 * ETF单位成本账主台账SQL
	 * @param pyDate
	 * @param begDate 查询开始日期
	 * @param endDate 查询结束日期
	 * @param queryDate 查询区间时间
	 * @param n_WAY 交易方向
	 * @param portCode 组合代码
	 * @param funCode 功能代码
	 * @return
	 */
	public String getMainBookDataSql(int pyDate, String begDate, String endDate, String queryDate, String n_WAY, String portCode, String funCode){
		// Main ledger of root or sub rows for a trade-date range. An inner join limits it to
		// contracts whose current repayment row in T_R_FR_ETF_REM carries the fixed D_REF literal
		// written below.
		String sql = "";
		java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(getMainBookMainDataSql());
		buf.append(" join( ");
		buf.append(" SELECT t.C_RELA_NUM AS C_RELA_NUM_SY, N_REM_AMOUNT AS N_REM_AMOUNT_SY, T.D_REF AS DATE_REF_SY, ");
		buf.append(" N_RTN_SUM_ORIG AS N_RTN_SUM_ORIG_SY, N_RTN_SUM_PORT AS N_RTN_SUM_PORT_SY, N_RTN_ORIG_IV AS N_RTN_ORIG_IV_SY, N_RTN_PORT_IV AS N_RTN_PORT_IV_SY ");
		// tt takes, for each contract, the latest D_REM and the earliest D_REF, and t must match
		// both. A contract whose latest-dated row does not also carry its earliest D_REF drops
		// out, and so does one whose matched row's D_REF differs from the literal.
		buf.append(" FROM T_R_FR_ETF_REM t join (select max(t.d_rem) as d_rem,c_rela_num,min(D_REF) as D_REF from T_R_FR_ETF_REM t group by t.c_rela_num) tt ");
		buf.append(" on t.C_RELA_NUM = tt.c_rela_num and  t.d_rem = tt.d_rem  AND T.D_REF = tt.d_ref WHERE t.d_ref = date '9998-12-31') SY on SY.C_RELA_NUM_SY = a.C_RELA_NUM ");
		buf.append(" left join( ");
		buf.append(" select c_rela_num,N_REPL_AMOUNT,N_REPL_ORIG,N_REPL_PORT,N_SKEP_AMOUNT,N_RTN_ORIG,N_RTN_PORT ");
		buf.append(" from T_R_FR_ETF_MAIN where C_DEL_MARK = case when ");
		buf.append(sqlDate(queryDate)).append(" >= D_TRADE + to_number(0) then '0' else '1' end ) b");
		buf.append(" on a.c_rela_num = b.c_rela_num ");
		buf.append(" LEFT JOIN (SELECT ORG.C_ORG_NAME,C_MBR_CODE FROM T_P_BI_ORG_MBR MBR JOIN T_P_BI_ORG ORG ON MBR.C_ORG_CODE = ORG.C_ORG_CODE ) ORG ");
		buf.append(" ON A.C_SETT_CODE = ORG.C_MBR_CODE ");
		// secCode is passed as an empty string and the rem dates as null. As a result, only
		// direction, portfolio, funCode and the begDate..endDate range filter the rows.
		setWhereSql(begDate, endDate, n_WAY, portCode, "", funCode, null, null, buf);
		buf.append(" order by C_MKT_CODE ASC,D_TRADE ASC,C_SEC_CODE ASC,C_SH_ACC_CODE ASC,C_TD_NO ASC ");
		sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql;
	}

    public String getDateType() {
        return dateType;
    }

    /**
     * Must be called before getRemDataSql or getSgDataSql for their dateType branches to apply.
     * The value stays on this instance and affects every later call.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
    /**
     * Reads stored rows of T_R_FR_ETF_UNIT_COST, the table that insertETFUnitCostBookSql fills.
     * Four values are bound in order: the latest makeup date, the portfolio, and the start and end
     * of the trade-date range.
     */
    public String getEtfUnitSkepCostBook() {
    	String sql = "";
    	java.lang.StringBuffer buf = new java.lang.StringBuffer();
		buf.append(" SELECT C_MKT_CODE,"); //交易市场
		buf.append("        C_MKT_NAME,"); //市场名称
		buf.append("        C_SEC_CODE,"); //证券代码
		buf.append("        C_SEC_NAME,"); //证券名称
		buf.append("        D_MAKEUP,"); //补票日期
		buf.append("        N_REPL_AMOUNT,"); //替代数量
		buf.append("        N_SG_AMT,"); //申购合计用量
		buf.append("        N_SUOG_AMT,"); //赎回合计用量
		buf.append("        N_SKEP_SG,"); //待买结转
		buf.append("        N_SKEP_SH,"); //待卖结转
		buf.append("        N_TB_AMT,"); //应套补数量
		buf.append("        N_FACT_AMT,"); //实际数量
		buf.append("        N_FACT_MONEY,"); //实际成本
		buf.append("        N_FACT_COMM,"); //累计佣金
		buf.append("        N_REM_AMOUNT,"); //分仓数量
		buf.append("        N_PRICE_CLOSE,"); //收盘价
		buf.append("        N_RATE,"); //柜台买入汇率
		buf.append("        N_PRICE_ORIG_SG,"); //申购单位成本（原币）
		buf.append("        N_PRICE_PORT_SG,"); //申购单位成本（本位币）
		buf.append("        N_PRICE_ORIG_SH,"); //赎回单位成本（原币）
		buf.append("        N_PRICE_PORT_SH,"); //赎回单位成本（本位币）
        buf.append("        D_TRADE");
		buf.append("   FROM T_R_FR_ETF_UNIT_COST");
		buf.append("  WHERE D_MAKEUP <= ? AND C_PORT_CODE = ? AND D_TRADE BETWEEN ? AND ?"); 
		buf.append("  ORDER BY C_PORT_CODE, D_TRADE, C_SEC_CODE"); 
		
        sql = buf.toString();
		StringUtil.clearStringBuffer(buf);
		return sql; 
    }
    
   /**
    * Computes one unit-cost row per security, trade date and makeup date for a portfolio and
    * inserts it into T_R_FR_ETF_UNIT_COST without a column list, so the 24 select columns must
    * line up by position with the table. Twelve ? are bound in order: portfolio and makeup date
    * (MAIN); portfolio and a date within D_BEGIN..D_END (STD); market date for the close price and
    * for the rate (MP); portfolio and trade date (TD); portfolio and ex-date bound (EQU);
    * portfolio and rem date (REM).
    */
   public String insertETFUnitCostBookSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" insert into T_R_FR_ETF_UNIT_COST ");
        buf.append(" WITH MAIN AS");
        buf.append("  (SELECT C_SEC_CODE,");
        buf.append("          C_PORT_CODE,");
        buf.append("          D_TRADE,");
        buf.append("          N_REPL_AMOUNT,");
        buf.append("          D_MAKEUP,");
        // The inner select splits makeup figures by direction: N_WAY 1 goes to the _SG columns, -1
        // to the _SH columns, and any other value to neither. MAIN then sums them per security,
        // portfolio, trade date, replacement amount and makeup date.
        buf.append("          SUM(N_UNIT_ORIG_SG) N_UNIT_ORIG_SG,");
        buf.append("          SUM(N_UNIT_PORT_SG) N_UNIT_PORT_SG,");
        buf.append("          SUM(N_MAKEUP_ORIG_SG) N_MAKEUP_ORIG_SG,");
        buf.append("          SUM(N_MAKEUP_PORT_SG) N_MAKEUP_PORT_SG,");
        buf.append("          SUM(N_UNIT_ORIG_SH) N_UNIT_ORIG_SH,");
        buf.append("          SUM(N_UNIT_PORT_SH) N_UNIT_PORT_SH,");
        buf.append("          SUM(N_MAKEUP_ORIG_SH) N_MAKEUP_ORIG_SH,");
        buf.append("          SUM(N_MAKEUP_PORT_SH) N_MAKEUP_PORT_SH");
        buf.append("     FROM (SELECT MAIN.C_SEC_CODE,");
        buf.append("                  MAIN.C_PORT_CODE,");
        buf.append("                  MAIN.D_TRADE,");
        buf.append("                  MAIN.N_REPL_AMOUNT,");
        buf.append("                  MAKEUP.D_MAKEUP,");
        buf.append("                  DECODE(MAIN.N_WAY, 1, MAKEUP.N_UNIT_ORIG, 0) N_UNIT_ORIG_SG,");
        buf.append("                  DECODE(MAIN.N_WAY, 1, MAKEUP.N_UNIT_PORT, 0) N_UNIT_PORT_SG,");
        buf.append("                  DECODE(MAIN.N_WAY, 1, MAKEUP.N_MAKEUP_ORIG, 0) N_MAKEUP_ORIG_SG,");
        buf.append("                  DECODE(MAIN.N_WAY, 1, MAKEUP.N_MAKEUP_PORT, 0) N_MAKEUP_PORT_SG,");
        buf.append("                  DECODE(MAIN.N_WAY, -1, MAKEUP.N_UNIT_ORIG, 0) N_UNIT_ORIG_SH,");
        buf.append("                  DECODE(MAIN.N_WAY, -1, MAKEUP.N_UNIT_PORT, 0) N_UNIT_PORT_SH,");
        buf.append("                  DECODE(MAIN.N_WAY, -1, MAKEUP.N_MAKEUP_ORIG, 0) N_MAKEUP_ORIG_SH,");
        buf.append("                  DECODE(MAIN.N_WAY, -1, MAKEUP.N_MAKEUP_PORT, 0) N_MAKEUP_PORT_SH");
        buf.append("             FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("             JOIN T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
        buf.append("               ON MAIN.C_RELA_NUM = MAKEUP.C_RELA_NUM");                                 
        buf.append("            WHERE MAIN.C_PORT_CODE = ? AND MAKEUP.D_MAKEUP = ?)");
        buf.append("    GROUP BY C_SEC_CODE, C_PORT_CODE, D_TRADE, N_REPL_AMOUNT, D_MAKEUP),");
        buf.append(" DATES AS");
        // DATES is the set of portfolio and trade-date pairs present in MAIN. SKEP and TA use it
        // so that they only read those days.
        buf.append("  (SELECT DISTINCT C_PORT_CODE, D_TRADE FROM MAIN),");
        buf.append(" SKEP AS");
        buf.append("  (SELECT DISTINCT ETF.C_PORT_CODE,");
        buf.append("                   SKEP.D_TRADE,");
        buf.append("                   SKEP.C_SEC_CODE,");
        buf.append("                   SEC.C_SEC_NAME,");
        // Pads the market security code on the left with zeros to five characters, so '123'
        // becomes '00123'. It is then matched against the same padded key in TD.
        buf.append("                   LPAD(SEC.C_SEC_MKT_CODE, 5, '0') C_SEC_MKT_CODE,");
        buf.append("                   SEC.C_MKT_CODE,");
        buf.append("                   SKEP.C_DC_CODE,");
        buf.append("                   MKT.C_MKT_NAME,");
        // SEC_CUR is the text security-currency/portfolio-currency, which MP uses to find the
        // exchange-rate row.
        buf.append("                   SKEP.C_DC_CODE || '/' || PORT.C_DC_CODE SEC_CUR");
        buf.append("     FROM T_D_MP_ETF_SKEP_DETAIL SKEP");
        buf.append("     JOIN T_P_AA_ETF ETF");
        buf.append("       ON SKEP.C_TRADE_CODE = ETF.C_TRADE_CODE AND ETF.N_CHECK_STATE = 1");
        buf.append("     JOIN T_P_AB_PORT PORT");
        buf.append("       ON ETF.C_PORT_CODE = PORT.C_PORT_CODE AND PORT.N_CHECK_STATE = 1"); 
        buf.append("     JOIN T_P_SV_SEC_BASE SEC");
        buf.append("       ON SKEP.C_SEC_CODE = SEC.C_SEC_CODE AND SEC.N_CHECK_STATE = 1");
        buf.append("     JOIN T_P_BI_MKT MKT");
        buf.append("       ON SEC.C_MKT_CODE = MKT.C_MKT_CODE");
        buf.append("    WHERE (ETF.C_PORT_CODE, SKEP.D_TRADE) IN (SELECT * FROM DATES)),");
        buf.append(" STD AS");
        buf.append("  (SELECT C_RATE_SUPPLY");
        buf.append("     FROM T_P_AA_ETF_STD");
        // ROWNUM = 1 keeps a single rate-supply row, and MP attaches it to every row with ON 1 =
        // 1. If no row matches, that inner join empties MP and with it the whole insert.
        buf.append("    WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND ROWNUM = 1 AND ? BETWEEN D_BEGIN AND D_END),");
        buf.append(" MP AS");
        buf.append("  (SELECT SKEP.*, MKT.N_PRICE_CLOSE, MP.N_PRICE_CLOSE RATE");
        buf.append("     FROM SKEP");
        buf.append("     JOIN T_D_MP_SEC_MKT MKT");
        buf.append("       ON MKT.C_SEC_CODE = SKEP.C_SEC_CODE"); 
        buf.append("     JOIN STD");
        buf.append("       ON 1 = 1");
        buf.append("     JOIN T_D_MP_SEC_MKT MP");
        // The rate is the close price of the T_D_MP_SEC_MKT record of class ER whose security code
        // is the SEC_CUR pair and whose platform is the chosen rate supply. It comes out as RATE.
        buf.append("       ON MP.C_MKT_CLS = 'ER' AND MP.C_SEC_CODE = SKEP.SEC_CUR AND STD.C_RATE_SUPPLY = MP.C_DV_PLAT");
        buf.append("    WHERE MKT.D_MKT = ? AND MP.D_MKT = ?),");
        buf.append(" ");
        buf.append(" TA AS");
        // TA totals, per portfolio and day, the N_SKEP_AMOUNT of ETFXS_SG rows into N_SKEP_SG and
        // of ETFXS_SH rows into N_SKEP_SH.
        buf.append("  (SELECT A.C_PORT_CODE, A.D_TRADE, SUM(N_SKEP_SG) AS N_SKEP_SG, SUM(N_SKEP_SH) AS N_SKEP_SH");
        buf.append("     FROM (SELECT A.C_PORT_CODE,");
        buf.append("                  A.D_TRADE,");
        buf.append("                  A.C_DT_CODE,");
        buf.append("                  DECODE(C_DT_CODE, 'ETFXS_SG', A.N_SKEP_AMOUNT, 0) AS N_SKEP_SG,");
        buf.append("                  DECODE(C_DT_CODE, 'ETFXS_SH', A.N_SKEP_AMOUNT, 0) AS N_SKEP_SH");
        buf.append("             FROM T_D_AC_ETF_TA A");
        buf.append("            WHERE A.C_DV_TYPE_SUB = 'ETFXS_MAIN' AND (A.C_PORT_CODE, A.D_TRADE) IN (SELECT * FROM DATES) AND");
        buf.append("                  A.C_DT_CODE IN ('ETFXS_SG', 'ETFXS_SH')) A");
        buf.append("    GROUP BY A.C_PORT_CODE, A.D_TRADE),");
        buf.append(" TD AS");
        buf.append("  (SELECT D_TRADE,");
        buf.append("          C_SEC_MKT_CODE,");
        buf.append("          SUM(N_BUY_MONEY) AS N_BUY_MONEY,");
        buf.append("          SUM(N_SELL_MONEY) AS N_SELL_MONEY,");
        buf.append("          SUM(N_BUY_AMOUNT) AS N_BUY_AMOUNT,");
        buf.append("          SUM(N_SELL_AMOUNT) AS N_SELL_AMOUNT");
        buf.append("     FROM (SELECT a.D_TRADE,");
        buf.append("                  LPAD(SEC.C_SEC_MKT_CODE, 5, '0') C_SEC_MKT_CODE,");
        // 港股通（HKCG、HKCS）用交易金额加减费用，其他市场用应结算金额
        buf.append("                  DECODE(C_DT_CODE, 'GPJY_BUY', DECODE(SEC.C_MKT_CODE,'HKCG',A.N_TD_MONEY_PORT + B.N_FEE_MONEY,'HKCS',A.N_TD_MONEY_PORT + B.N_FEE_MONEY,A.N_SETT_MONEY_DUE) , 0) AS N_BUY_MONEY,");
        buf.append("                  DECODE(C_DT_CODE, 'GPJY_SELL', DECODE(SEC.C_MKT_CODE,'HKCG',A.N_TD_MONEY_PORT- B.N_FEE_MONEY,'HKCS',A.N_TD_MONEY_PORT - B.N_FEE_MONEY,A.N_SETT_MONEY_DUE), 0) AS N_SELL_MONEY,");
        buf.append("                  DECODE(C_DT_CODE, 'GPJY_BUY', N_TD_AMOUNT, 0) AS N_BUY_AMOUNT,");
        buf.append("                  DECODE(C_DT_CODE, 'GPJY_SELL', N_TD_AMOUNT, 0) AS N_SELL_AMOUNT");
        buf.append("             FROM T_D_AC_TRADE_IVT A");
        buf.append("             JOIN T_P_SV_SEC_BASE SEC");
        buf.append("               ON A.C_SEC_CODE = SEC.C_SEC_CODE AND SEC.N_CHECK_STATE = 1");
        // The fee subquery is an inner join, so only trades with fee rows are counted. It also
        // carries the portfolio and trade-date filter, since the trade rows in A are not filtered
        // by either directly.
        buf.append("             JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY");
        buf.append("                    FROM T_D_AC_TRADE_IVT_FEE");
        buf.append("                   WHERE C_IDEN_RELA IN");
        buf.append("                         (SELECT C_IDEN");
        buf.append("                            FROM T_D_AC_TRADE_IVT");
        buf.append("                            WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_FEE_CODE <> 'YJL_JYJ' AND C_TD_TYPE = 'GPJY' AND N_CHECK_STATE = 1)");
        buf.append("                   GROUP BY C_IDEN_RELA) B");
        buf.append("               ON A.C_IDEN = B.C_IDEN_RELA)");
        buf.append("    GROUP BY D_TRADE, C_SEC_MKT_CODE),");
        buf.append(" EQU AS");
        // EQU sums replacement entitlement per trade date, portfolio, security and ex-date, with
        // ZQSP_SG going to N_SG_AMT and ZQSP_SUOG to N_SUOG_AMT. DISTINCT in the inner select
        // collapses identical entitlement lines before they are summed.
        buf.append("  (SELECT D_TRADE, C_PORT_CODE,C_SEC_CODE, D_EXR, SUM(N_SG_AMT) AS N_SG_AMT, SUM(N_SUOG_AMT) AS N_SUOG_AMT");
        buf.append("     FROM (SELECT DISTINCT MA.D_TRADE,MA.C_PORT_CODE, MA.C_SEC_CODE,");
        buf.append("                  EQU.D_EXR,");
        buf.append("                  EQU.C_EQU_TYPE,");
        buf.append("                  DECODE(EQU.C_EQU_TYPE, 'ZQSP_SG', EQU.N_REPL_EQU_PORT, 0) AS N_SG_AMT,");
        buf.append("                  DECODE(EQU.C_EQU_TYPE, 'ZQSP_SUOG', EQU.N_REPL_EQU_PORT, 0) AS N_SUOG_AMT");
        buf.append("             FROM T_R_FR_ETF_UNIT_EQU EQU");
        buf.append("             JOIN T_R_FR_ETF_UNIT_MAIN MA");
        buf.append("               ON EQU.C_RELA_NUM = MA.C_RELA_NUM");
        buf.append("            WHERE  MA.C_PORT_CODE = ? AND EQU.D_EXR <= ?) EQU");
        buf.append("    GROUP BY D_TRADE, C_PORT_CODE,C_SEC_CODE, D_EXR),");
        buf.append(" REM AS");
        buf.append("  (SELECT MA.D_TRADE,MA.C_PORT_CODE, MA.C_SEC_CODE, REM.D_REM, REM.N_REM_AMOUNT, REM.N_RTN_SUM_PORT, REM.D_REF, REM.N_RATE, rem.N_RTN_PORT_IV");
        buf.append("     FROM T_R_FR_ETF_UNIT_REM REM");
        buf.append("     JOIN T_R_FR_ETF_UNIT_MAIN MA");
        buf.append("       ON REM.C_RELA_NUM = MA.C_RELA_NUM");
        buf.append("    WHERE MA.C_PORT_CODE = ? AND REM.D_REM = ?)");
        // DISTINCT removes identical output rows that arise when a joined CTE has several matches
        // with equal values.
        buf.append(" SELECT DISTINCT C_PORT_CODE,");
        buf.append("        D_TRADE,");
        buf.append("        C_MKT_CODE,");
        buf.append("        C_MKT_NAME,");
        buf.append("        C_SEC_CODE,");
        buf.append("        C_SEC_NAME,");
        buf.append("        D_MAKEUP,");
        buf.append("        N_REPL_AMOUNT,");
        buf.append("        N_SG_AMT,");
        buf.append("        N_SUOG_AMT,");
        buf.append("        N_SKEP_SG,");
        buf.append("        ABS(N_SKEP_SH) N_SKEP_SH,");
        buf.append("        N_TB_AMT,");
        buf.append("        N_FACT_AMT,");
        buf.append("        N_FACT_MONEY,");
        buf.append("        ABS(N_FACT_COMM) N_FACT_COMM,");
        // N_REM_AMOUNT is recomputed here as N_TB_AMT - N_FACT_AMT, floored at 0; REM's own
        // N_REM_AMOUNT is not carried to the output. With 220 to be bought against 200 actually
        // bought, 20 remains; with 230 bought, the result is 0.
        buf.append("        (CASE WHEN N_TB_AMT-N_FACT_AMT>0 THEN N_TB_AMT-N_FACT_AMT ELSE 0 END) N_REM_AMOUNT,");
        buf.append("        N_PRICE_CLOSE,");
        buf.append("        N_RATE,");
        buf.append("        N_UNIT_ORIG_SG N_PRICE_ORIG_SG,"); 
        buf.append("        N_UNIT_PORT_SG N_PRICE_PORT_SG,");
        buf.append("        N_UNIT_ORIG_SH N_PRICE_ORIG_SH,");
        buf.append("        N_UNIT_PORT_SH N_PRICE_PORT_SH,");
        // The rows are sums over contracts, and the contract column of each inserted row is filled
        // with a single space.
        buf.append("        ' ' AS C_RELA_NUM");
        buf.append("   FROM (SELECT ");
        buf.append("                MAIN.C_PORT_CODE,");
        buf.append("                MAIN.D_TRADE,");
        buf.append("                MP.C_MKT_CODE,");
        buf.append("                MP.C_MKT_NAME,");
        buf.append("                MP.C_SEC_CODE,");
        buf.append("                MP.C_SEC_NAME,");
        buf.append("                MAIN.D_MAKEUP,");
        buf.append("                MAIN.N_REPL_AMOUNT,");
        buf.append("                NVL(EQU.N_SG_AMT, 0) AS N_SG_AMT,");
        buf.append("                NVL(EQU.N_SUOG_AMT, 0) AS N_SUOG_AMT,");
        // Let Q be the replacement amount + N_SG_AMT - N_SUOG_AMT. With replacement 100, N_SG_AMT
        // 10, N_SUOG_AMT 0 and TA totals 3 and 1: Q = 110, N_SKEP_SG = 330, N_SKEP_SH = -110
        // (output as 110 after ABS), and N_TB_AMT = |330 - 110| = 220.
        buf.append("                (MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SG AS N_SKEP_SG,");
        buf.append("                - (MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SH AS N_SKEP_SH,");
        buf.append("                ABS((MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SG -");
        buf.append("                    (MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SH) AS N_TB_AMT,");
        // The side with the larger TA total decides which trades count as actual. A larger _SG
        // total takes the buy amount and money, a larger _SH total takes the sell figures, and
        // equal totals give 0. TD is matched only on the padded market code, and a missing trade
        // row becomes 0 through nvl.
        buf.append("                CASE");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH > 0 THEN");
        buf.append("                   NVL(TD.N_BUY_AMOUNT, 0)");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH < 0 THEN");
        buf.append("                   NVL(TD.N_SELL_AMOUNT, 0)");
        buf.append("                  ELSE");
        buf.append("                   0");
        buf.append("                END AS N_FACT_AMT,");
        buf.append("                CASE");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH > 0 THEN");
        buf.append("                   NVL(TD.N_BUY_MONEY, 0)");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH < 0 THEN");
        buf.append("                   NVL(TD.N_SELL_MONEY, 0)");
        buf.append("                  ELSE");
        buf.append("                   0");
        buf.append("                END AS N_FACT_MONEY,");
        // N_FACT_COMM uses the opposite side's quantity. In the example, 3 > 1 gives -Q × 1 =
        // -110, output as 110 after ABS. When the totals are equal, the second branch applies and
        // returns Q × N_SKEP_SG.
        buf.append("                CASE");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH > 0 THEN");
        buf.append("                   - (MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SH");
        buf.append("                  WHEN TA.N_SKEP_SG - TA.N_SKEP_SH <= 0 THEN");
        buf.append("                   (MAIN.N_REPL_AMOUNT + NVL(EQU.N_SG_AMT, 0) - NVL(EQU.N_SUOG_AMT, 0)) * TA.N_SKEP_SG");
        buf.append("                  ELSE");
        buf.append("                   0");
        buf.append("                END AS N_FACT_COMM,");
        buf.append("                MP.N_PRICE_CLOSE,");
        buf.append("                MP.rate AS N_RATE,");
        buf.append("                REM.N_REM_AMOUNT,");
        buf.append("                MAIN.N_UNIT_ORIG_SG,");
        buf.append("                MAIN.N_UNIT_PORT_SG,");
        buf.append("                MAIN.N_UNIT_ORIG_SH,");
        buf.append("                MAIN.N_UNIT_PORT_SH,");
        buf.append("                TA.N_SKEP_SG AS N_SKEP_SG_ALL,");
        buf.append("                TA.N_SKEP_SH AS N_SKEP_SH_ALL");
        buf.append("           FROM MAIN");
        buf.append("           JOIN TA ON MAIN.C_PORT_CODE = TA.C_PORT_CODE AND MAIN.D_TRADE = TA.D_TRADE");
        buf.append("           LEFT JOIN EQU ON MAIN.D_TRADE = EQU.D_TRADE AND MAIN.C_PORT_CODE = EQU.C_PORT_CODE AND MAIN.C_SEC_CODE = EQU.C_SEC_CODE");
        buf.append("           JOIN MP ON MAIN.C_SEC_CODE = MP.C_SEC_CODE ");
        buf.append("           LEFT JOIN TD ON MP.C_SEC_MKT_CODE = TD.C_SEC_MKT_CODE");
        // REM is an inner join on trade date, portfolio and security at the bound rem date, so a
        // security with no repayment row on that date is not inserted. TA and MP are inner joins
        // too and drop rows the same way.
        buf.append("           JOIN REM ON MAIN.D_TRADE = REM.D_TRADE AND MAIN.C_PORT_CODE = REM.C_PORT_CODE AND MAIN.C_SEC_CODE = REM.C_SEC_CODE)");
        buf.append("  ORDER BY D_MAKEUP, C_SEC_CODE");
        return buf.toString();
    }
   
   /**
    * Inserts per-channel repayment rows into T_R_FR_ETF_UNIT_INVS for the 30 days up to a given
    * date. Fourteen ? are bound in order: the D_DATE value; then portfolio, date and date for each
    * of A, TBK, B and C; and last the rem date used in the closing NOT IN. Each '?-30 AND ?' pair
    * takes the same date twice, which covers 30 days before it up to it by Oracle date arithmetic.
    */
   public String insertETFInvBookSql() {
       StringBuffer buf = new StringBuffer();
       buf.append("INSERT INTO T_R_FR_ETF_UNIT_INVS (c_port_code , d_trade , n_way , c_td_chan_code_os , n_skep_amount , n_rtn_port , c_org_name , d_ref , c_sett_no_os , c_broker_code , d_date ) ");
       buf.append("SELECT  * FROM( ");
       buf.append("SELECT A.C_PORT_CODE,");
       buf.append("       A.D_TRADE,");
       buf.append("       A.C_DT_CODE N_WAY,");
       buf.append("       A.C_TD_CHAN_CODE_OS,");
       buf.append("       A.N_SKEP_AMOUNT,");
       // N_RTN_PORT is round((SUM(N_REDEM_MONEY) when the direction is -1, else 0) + the summed
       // repayment) × skep amount, to 2 places. The direction is B's N_WAY when B matched,
       // otherwise A's mapped code. With direction -1, redemption money 2.5, repayment 0.5 and
       // skep 10, the result is 30; with direction 1 it is 5.
       buf.append("       ROUND((DECODE(NVL(B.N_WAY, A.C_DT_CODE), -1, NVL(C.repl_money, 0), 0) +");
       buf.append("             NVL(N_RTN_PORT, 0)) * N_SKEP_AMOUNT,");
       buf.append("             2) N_RTN_PORT,");
       buf.append("       ORG.C_ORG_NAME,");
       // D_REF comes from the repayment rows when they matched, otherwise from the TBK settlement
       // date for the same portfolio, day and direction.
       buf.append("       NVL(B.D_REF, TBK.D_SETT_FACT) D_REF,");
       buf.append("       A.C_SETT_NO_OS,");
       buf.append("       MBR.C_BROKER_CODE,");
       buf.append("       ? D_DATE");
       buf.append("  FROM (SELECT A.C_PORT_CODE,");
       buf.append("               A.D_TRADE,");
       // ETFXS_SG maps to 1 and ETFXS_SH to -1, so the code can be compared with B.N_WAY and
       // INV.N_WAY. The WHERE clause admits only those two codes, so the 0 fallback never applies.
       buf.append("               DECODE(A.C_DT_CODE, 'ETFXS_SG', 1, 'ETFXS_SH', -1, 0) C_DT_CODE,");
       buf.append("               A.C_TD_CHAN_CODE_OS,");
       buf.append("               A.C_SETT_NO_OS,");
       buf.append("               SUM(A.N_SKEP_AMOUNT) AS N_SKEP_AMOUNT");
       buf.append("          FROM T_D_AC_ETF_TA A");
       buf.append("         WHERE A.C_DV_TYPE_SUB = 'ETFXS_MAIN'");
       buf.append("           AND A.C_PORT_CODE = ?");
       buf.append("           AND A.C_DT_CODE IN ('ETFXS_SG', 'ETFXS_SH')");
       buf.append("           AND A.D_TRADE BETWEEN ?-30 AND ?");
       buf.append("         GROUP BY A.C_PORT_CODE,");
       buf.append("                  A.C_DT_CODE,");
       buf.append("                  A.C_TD_CHAN_CODE_OS,");
       buf.append("                  A.D_TRADE,");
       buf.append("                  A.C_SETT_NO_OS) A");
       buf.append("  LEFT JOIN (SELECT A.C_PORT_CODE,");
       buf.append("                    A.D_TRADE,");
       buf.append("                    DECODE(A.C_DT_CODE,");
       // TBK maps its two codes to the same 1 and -1, so it lines up with A's direction in the
       // join.
       buf.append("                           'ETFXS_SGTBK',");
       buf.append("                           1,");
       buf.append("                           'ETFXS_SHTBK',");
       buf.append("                           -1,");
       buf.append("                           0) C_DT_CODE,");
       buf.append("                    A.D_SETT_FACT");
       buf.append("               FROM T_D_AC_ETF_TA A");
       buf.append("              WHERE A.C_DV_TYPE_SUB = 'ETFXS_MAIN'");
       buf.append("                AND A.C_PORT_CODE = ?");
       buf.append("                AND A.C_DT_CODE IN ('ETFXS_SGTBK', 'ETFXS_SHTBK')");
       buf.append("                AND A.D_TRADE BETWEEN ?-30 AND ?) TBK");
       buf.append("    ON TBK.C_PORT_CODE = A.C_PORT_CODE");
       buf.append("   AND TBK.C_DT_CODE = A.C_DT_CODE");
       buf.append("   AND TBK.D_TRADE = A.D_TRADE");
       buf.append("  LEFT JOIN (SELECT A.C_PORT_CODE,");
       buf.append("                    A.D_TRADE,");
       buf.append("                    A.N_WAY,");
       buf.append("                    SUM(B.N_RTN_SUM_PORT) N_RTN_PORT,");
       buf.append("                    B.D_REF");
       buf.append("               FROM T_R_FR_ETF_UNIT_MAIN A");
       buf.append("               JOIN T_R_FR_ETF_UNIT_REM B");
       // B sums only repayment rows with N_REM_AMOUNT 0 whose D_REF differs from the fixed literal
       // date, grouped per portfolio, trade date, direction and D_REF.
       buf.append("                 ON B.N_REM_AMOUNT = 0");
       buf.append("                AND A.C_RELA_NUM = B.C_RELA_NUM");
       buf.append("              WHERE A.C_PORT_CODE = ?");
       buf.append("                AND A.D_TRADE BETWEEN ?-30 AND ?");
       buf.append("                AND B.D_REF <> TO_DATE('9998-12-31', 'yyyy-MM-dd')");
       buf.append("              GROUP BY A.C_PORT_CODE, A.D_TRADE, A.N_WAY, B.D_REF) B");
       buf.append("    ON A.C_PORT_CODE = B.C_PORT_CODE");
       buf.append("   AND A.D_TRADE = B.D_TRADE");
       buf.append("   AND A.C_DT_CODE = B.N_WAY");
       buf.append("  LEFT JOIN (SELECT skep.D_TRADE,");
       buf.append("                    etf.C_PORT_CODE,");
       buf.append("                    SUM(skep.N_REDEM_MONEY) repl_money");
       buf.append("               FROM T_D_MP_ETF_SKEP_DETAIL skep");
       buf.append("               JOIN T_P_AA_ETF ETF");
       buf.append("                 ON skep.C_TRADE_CODE = ETF.C_TRADE_CODE");
       buf.append("              WHERE ETF.C_PORT_CODE = ?");
       // C sums N_REDEM_MONEY of skep detail rows with C_REP_MARK 6, per trade day, for the ETF
       // linked to the portfolio.
       buf.append("                AND skep.C_REP_MARK = 6");
       buf.append("                AND SKEP.D_TRADE BETWEEN ?-30 AND ?");
       buf.append("              GROUP BY skep.D_TRADE, etf.C_PORT_CODE) C");
       buf.append("    ON A.C_PORT_CODE = C.C_PORT_CODE");
       buf.append("   AND A.D_TRADE = C.D_TRADE");
       buf.append("  LEFT JOIN T_P_BI_ORG_MBR MBR");
       buf.append("    ON MBR.C_MBR_CODE = A.C_SETT_NO_OS");
       buf.append("   AND MBR.N_CHECK_STATE = 1");
       buf.append("  LEFT JOIN T_P_BI_ORG ORG");
       buf.append("    ON ORG.C_ORG_CODE = MBR.C_ORG_CODE");
       buf.append("   AND ORG.N_CHECK_STATE = 1");
       // NOT EXISTS skips any portfolio, day, direction and channel already in
       // T_R_FR_ETF_UNIT_INVS. Running the insert again over an overlapping window therefore adds
       // only new combinations.
       buf.append(" WHERE NOT EXISTS");
       buf.append(" (SELECT 1");
       buf.append("          FROM T_R_FR_ETF_UNIT_INVS INV");
       buf.append("         WHERE A.C_PORT_CODE = INV.C_PORT_CODE");
       buf.append("           AND A.D_TRADE = INV.D_TRADE");
       buf.append("           AND A.C_DT_CODE = INV.N_WAY");
       buf.append("           AND A.C_TD_CHAN_CODE_OS = INV.C_TD_CHAN_CODE_OS)");
       // A row is also dropped when B's day, portfolio and direction still have a repayment row
       // with a non-zero amount on the bound rem date. Rows without a B match pass through the IS
       // NULL test.
       buf.append("   AND ((B.D_TRADE, B.C_PORT_CODE, B.N_WAY) NOT IN");
       buf.append("       ((SELECT DISTINCT MAIN.D_TRADE, MAIN.C_PORT_CODE, MAIN.N_WAY");
       buf.append("           FROM T_R_FR_ETF_UNIT_MAIN MAIN");
       buf.append("           JOIN T_R_FR_ETF_UNIT_REM REM");
       buf.append("             ON REM.N_REM_AMOUNT <> 0");
       buf.append("            AND MAIN.C_RELA_NUM = REM.C_RELA_NUM");
       buf.append("            AND REM.D_REM = ?)) or B.D_TRADE IS NULL)");
       buf.append(" ORDER BY D_TRADE,N_WAY,C_TD_CHAN_CODE_OS");
       // The outer filter drops rows whose computed N_RTN_PORT is 0, and also rows where it is
       // null, because a comparison with null is never true.
       buf.append(" ) WHERE N_RTN_PORT <> 0 ");
       
       return buf.toString();
    }
    
    /**
     * Produces the makeup cost ledger per security, trade date, makeup date and direction. Six ?
     * are bound in order: portfolio and trade-date start and end (in HAVING); the trade code
     * compared with C_TRADE_CODE (C); the portfolio for the skep totals (E); and the direction
     * N_WAY.
     */
    public String getEtfMuCostBook() {
        String sql = "";
        java.lang.StringBuffer buf = new java.lang.StringBuffer();
        buf.append(" SELECT D_MAKEUP,N_RATE,N_PRICE_CLOSE,D_TRADE,C_PORT_CODE,C_SEC_CODE,C_MKT_CODE,N_AMOUNT,N_EQU_RATIO_AT_SG,N_EQU_RATIO_AT_SUOG,N_SKEP_AMOUNT_SG,N_SKEP_AMOUNT_SH, ");
        buf.append(" N_SKEP_AMOUNT_SH,N_MU_AMOUNT_SG,N_MU_AMOUNT_SH,N_MU_NET_AMOUNT,N_MU_ACTUAL_AMOUNT,N_MU_ACTUAL_PRICE,N_MU_COMMON_AMOUNT, ");
        // The remaining amount is the net quantity minus the actually traded amount, floored at 0.
        // With a net of 330 and 300 traded, 30 remains; with 340 traded, 0 remains.
        buf.append(" CASE WHEN (N_MU_NET_AMOUNT - N_MU_ACTUAL_AMOUNT) > 0 THEN N_MU_NET_AMOUNT - N_MU_ACTUAL_AMOUNT ELSE 0 END AS N_MU_REMAIN_AMOUNT, ");
        buf.append(" N_UNIT_ORIG_SG AS N_UNIT_COST_ORIG_SG, ");
        buf.append(" N_UNIT_ORIG_SH AS N_UNIT_COST_ORIG_SH, ");
        buf.append(" N_UNIT_PORT_SG AS N_UNIT_COST_PORT_SG, ");
        buf.append(" N_UNIT_PORT_SH AS N_UNIT_COST_PORT_SH, N_WAY");
        buf.append(" FROM (SELECT B.D_MAKEUP, R.C_RATE_EXPR AS N_RATE, /*NVL (N.N_PRICE_CLOSE ,0) AS N_PRICE_CLOSE*/N.N_PRICE_CLOSE, ");
        buf.append(" B.D_TRADE, B.C_PORT_CODE, B.C_SEC_CODE, B.C_MKT_CODE, NVL (C.N_AMOUNT,0) AS N_AMOUNT, NVL (D.N_EQU_RATIO_AT_SG,0) AS N_EQU_RATIO_AT_SG, ");
        buf.append(" NVL (D.N_EQU_RATIO_AT_SUOG,0) AS N_EQU_RATIO_AT_SUOG, NVL (E.N_SKEP_AMOUNT_SG,0) AS N_SKEP_AMOUNT_SG,  NVL (E.N_SKEP_AMOUNT_SH,0) AS N_SKEP_AMOUNT_SH, ");
        // Let F = 1 + the _SG ratio - the _SUOG ratio. With skep 4 for _SG and 1 for _SH, amount
        // 100 and ratios 0.1 and 0: F = 1.1, N_MU_AMOUNT_SG = 4 × 100 × 1.1 = 440, N_MU_AMOUNT_SH
        // = -(1 × 100 × 1.1) = -110, and N_MU_NET_AMOUNT = |4 - 1| × 100 × 1.1 = 330.
        buf.append(" (NVL (E.N_SKEP_AMOUNT_SG,0) * NVL (C.N_AMOUNT,0) * (1 + NVL (D.N_EQU_RATIO_AT_SG,0) - NVL (D.N_EQU_RATIO_AT_SUOG,0))) AS N_MU_AMOUNT_SG, ");
        buf.append(" (NVL (E.N_SKEP_AMOUNT_SH,0) * NVL (C.N_AMOUNT,0) * (-1) * ");
        buf.append(" (1 + NVL (D.N_EQU_RATIO_AT_SG,0) - NVL (D.N_EQU_RATIO_AT_SUOG,0))) AS N_MU_AMOUNT_SH, (ABS(NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) * NVL (C.N_AMOUNT,0) * ");
        buf.append(" (1 + NVL (D.N_EQU_RATIO_AT_SG,0) - NVL (D.N_EQU_RATIO_AT_SUOG,0))) AS N_MU_NET_AMOUNT, CASE ");
        // A larger _SG skep total takes the buy amount and money as actual figures, a larger _SH
        // total takes the sell figures, and equal totals give 0.
        buf.append(" WHEN (NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) > 0 THEN  NVL (B.N_TD_AMOUNT_BUY,0) WHEN (NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) < 0 THEN ");
        buf.append(" NVL (B.N_TD_AMOUNT_SELL,0) ELSE 0 END AS N_MU_ACTUAL_AMOUNT, CASE WHEN (NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) > 0 THEN ");
        buf.append(" NVL (B.N_TD_MONEY_BUY,0)  WHEN (NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) < 0 THEN NVL (B.N_TD_MONEY_SELL,0) ");
        // The common amount is the smaller side's quantity. In the example, _SG exceeds _SH, so it
        // is 1 × 100 × 1.1 = 110. When the _SG total is not larger, the _SG quantity is used
        // instead.
        buf.append(" ELSE 0 END AS N_MU_ACTUAL_PRICE, CASE WHEN (NVL (E.N_SKEP_AMOUNT_SG,0) - NVL (E.N_SKEP_AMOUNT_SH,0)) > 0 THEN (NVL (E.N_SKEP_AMOUNT_SH,0) * NVL (C.N_AMOUNT,0) * ");
        buf.append(" (1 + NVL (D.N_EQU_RATIO_AT_SG,0) - NVL (D.N_EQU_RATIO_AT_SUOG,0))) ELSE (NVL (E.N_SKEP_AMOUNT_SG,0) * NVL (C.N_AMOUNT,0) * ");
        buf.append(" (1 + NVL (D.N_EQU_RATIO_AT_SG,0) - NVL (D.N_EQU_RATIO_AT_SUOG,0))) END AS N_MU_COMMON_AMOUNT, ");
        buf.append(" B.N_UNIT_ORIG_SG,  B.N_UNIT_ORIG_SH, B.N_UNIT_PORT_SG,  B.N_UNIT_PORT_SH, B.N_WAY FROM (SELECT C_PORT_CODE, C_SEC_CODE, D_TRADE,D_MAKEUP,/*N_RATE,*/C_MKT_CODE,C_DC_CODE, ");
        buf.append(" SUM(N_UNIT_ORIG_SG) AS N_UNIT_ORIG_SG, SUM(N_UNIT_ORIG_SH) AS N_UNIT_ORIG_SH, ");
        buf.append(" SUM(N_UNIT_PORT_SG) AS N_UNIT_PORT_SG, SUM(N_UNIT_PORT_SH) AS N_UNIT_PORT_SH, ");
        buf.append(" SUM(N_TD_AMOUNT_BUY) AS N_TD_AMOUNT_BUY, SUM(N_TD_AMOUNT_SELL) AS N_TD_AMOUNT_SELL, ");
        buf.append(" SUM(N_TD_MONEY_BUY) AS N_TD_MONEY_BUY, SUM(N_TD_MONEY_SELL) AS N_TD_MONEY_SELL, N_WAY ");
        buf.append(" FROM (SELECT C_PORT_CODE, ");
        // N_WAY 1 feeds the _SG and BUY columns, and -1 feeds the _SH and SELL columns.
        // N_MAKEUP_AMOUNT becomes the traded amount and N_MAKEUP_ORIG the traded money.
        buf.append(" C_SEC_CODE, D_TRADE, D_MAKEUP, /*N_RATE,*/ C_MKT_CODE, N_WAY, C_DC_CODE,DECODE(N_WAY, 1, N_UNIT_ORIG, 0) AS N_UNIT_ORIG_SG, DECODE(N_WAY, -1, N_UNIT_ORIG, 0) AS N_UNIT_ORIG_SH, ");
        buf.append(" DECODE(N_WAY, 1, N_UNIT_PORT, 0) AS N_UNIT_PORT_SG, DECODE(N_WAY, -1, N_UNIT_PORT, 0) AS N_UNIT_PORT_SH, ");
        buf.append(" DECODE(N_WAY, 1, N_MAKEUP_AMOUNT, 0) AS N_TD_AMOUNT_BUY, DECODE(N_WAY, -1, N_MAKEUP_AMOUNT, 0) AS N_TD_AMOUNT_SELL, ");
        buf.append(" DECODE(N_WAY, 1, N_MAKEUP_ORIG, 0) AS N_TD_MONEY_BUY, DECODE(N_WAY, -1, N_MAKEUP_ORIG, 0) AS N_TD_MONEY_SELL ");
        buf.append(" FROM (SELECT AA.C_PORT_CODE, AA.C_SEC_CODE,  AA.D_TRADE, AA.N_WAY, AA.C_MKT_CODE, AA.C_DC_CODE,  BB.N_UNIT_ORIG, BB.N_UNIT_PORT,");
        buf.append(" BB.D_MAKEUP, BB.N_MAKEUP_AMOUNT, BB.N_MAKEUP_ORIG FROM T_R_FR_ETF_UNIT_MAIN AA JOIN (SELECT C_RELA_NUM, N_UNIT_ORIG, N_UNIT_PORT, D_MAKEUP, ");
        buf.append(" N_RATE,N_MAKEUP_AMOUNT,N_MAKEUP_ORIG FROM T_R_FR_ETF_UNIT_MAKEUP) BB  ON AA.C_RELA_NUM = BB.C_RELA_NUM)) GROUP BY C_PORT_CODE, C_SEC_CODE,  D_TRADE, D_MAKEUP,  /*N_RATE,*/  C_MKT_CODE,  C_DC_CODE, N_WAY ");
        // The portfolio and date filter is in HAVING and uses only grouped columns, so it is
        // applied to the grouped rows.
        buf.append(" HAVING C_PORT_CODE = ? AND D_TRADE BETWEEN ? AND ?) B  ");
        buf.append(" LEFT JOIN (SELECT C_SEC_CODE, D_MKT, N_PRICE_CLOSE FROM T_D_MP_SEC_MKT WHERE N_CHECK_STATE = 1 AND C_MKT_CLS = 'IN') N");
        buf.append(" ON N.D_MKT = B.D_MAKEUP AND N.C_SEC_CODE = B.C_SEC_CODE ");
        // The rate is the HKD/CNY close of class ER on the PLAT_CM platform for the makeup date. A
        // day without that row leaves N_RATE null.
        buf.append(" LEFT JOIN (SELECT N_PRICE_CLOSE AS C_RATE_EXPR, D_MKT FROM T_D_MP_SEC_MKT WHERE N_CHECK_STATE = 1 AND C_MKT_CLS = 'ER' AND C_SEC_CODE = 'HKD/CNY' AND C_DV_PLAT ='PLAT_CM' ) R");
        buf.append(" ON R.D_MKT = B.D_MAKEUP ");
        buf.append(" LEFT JOIN (SELECT N_AMOUNT, D_TRADE, C_TRADE_CODE, C_SEC_CODE ");
        // C joins on B.C_PORT_CODE = C.C_TRADE_CODE, so the bound trade code must equal the
        // portfolio code for skep amounts to match.
        buf.append(" FROM T_D_MP_ETF_SKEP_DETAIL WHERE C_REP_MARK = '5' AND C_TRADE_CODE = ? ) C ON B.D_TRADE = C.D_TRADE AND B.C_PORT_CODE = C.C_TRADE_CODE ");
        buf.append(" AND B.C_SEC_CODE = C.C_SEC_CODE LEFT JOIN (SELECT D_EXR, C_SEC_CODE,SUM(N_EQU_RATIO_AT_SG) AS N_EQU_RATIO_AT_SG,SUM(N_EQU_RATIO_AT_SUOG) AS N_EQU_RATIO_AT_SUOG ");
        // D adds up entitlement ratios per ex-date and security for the listed markets, with
        // ZQSP_SG going to the _SG ratio and every other listed code to the _SUOG ratio. Only
        // ex-dates between the trade date and the makeup date join.
        buf.append(" FROM (SELECT D_EXR,C_SEC_CODE,DECODE(C_DS_CODE,'ZQSP_SG',N_EQU_RATIO_AT,0) AS N_EQU_RATIO_AT_SG,DECODE(C_DS_CODE,'ZQSP_SG',0,N_EQU_RATIO_AT) AS N_EQU_RATIO_AT_SUOG ");
        buf.append(" FROM T_D_MP_SEC_EQU WHERE N_CHECK_STATE = 1 AND C_DS_CODE IN ('ZQSP_SUOG', 'ZQSP_SG') AND C_MKT_CODE IN ('XHKG', 'HKCG', 'HKCS')) GROUP BY D_EXR, C_SEC_CODE) D ");
        buf.append(" ON D.D_EXR BETWEEN (B.D_TRADE) AND B.D_MAKEUP AND B.C_SEC_CODE = D.C_SEC_CODE LEFT JOIN (SELECT C_PORT_CODE, C_SEC_CODE,D_TRADE, ");
        buf.append(" SUM(N_SKEP_AMOUNT1) AS N_SKEP_AMOUNT_SG,SUM(N_SKEP_AMOUNT2) AS N_SKEP_AMOUNT_SH FROM (SELECT C_PORT_CODE, ");
        // E totals N_SKEP_AMOUNT of root rows (account and settlement code both '*') per
        // portfolio, security and day. N_WAY 1 goes to the _SG total and any other way to the _SH
        // total.
        buf.append(" C_SEC_CODE,D_TRADE,DECODE(N_WAY, 1, N_SKEP_AMOUNT, 0) AS N_SKEP_AMOUNT1,DECODE(N_WAY, 1, 0, N_SKEP_AMOUNT) AS N_SKEP_AMOUNT2, ");
        buf.append(" N_WAY FROM T_R_FR_ETF_MAIN WHERE C_SH_ACC_CODE = '*' AND C_SETT_CODE = '*' AND C_PORT_CODE = ?) GROUP BY C_PORT_CODE, C_SEC_CODE, D_TRADE) E ");
        buf.append(" ON B.C_PORT_CODE = E.C_PORT_CODE AND B.D_TRADE = E.D_TRADE AND B.C_SEC_CODE = E.C_SEC_CODE ");
        buf.append(" WHERE B.N_WAY = ?) order by C_SEC_CODE");
        sql = buf.toString(); 
        StringUtil.clearStringBuffer(buf); 
        return sql;
    }
    
    
    /**
     * Per-contract detail for one direction over a trade-date range. It combines the main row with
     * its latest entitlement, makeup and repayment rows up to a cut-off date, and multiplies money
     * columns by N_WAY, so direction -1 shows them negated (N_REPL_PORT 500 becomes -500).
     * Twenty-one ? are bound in order: portfolio, from, to for MAIN; then from, to, cut-off,
     * portfolio for each of EQU2, the latest-ex-date subquery, MU and REM; then the market date;
     * then N_WAY.
     */
    public String queryEtfUnitSecBookSG() {
        String sql = "";
        java.lang.StringBuffer buf = new java.lang.StringBuffer();
        buf.append("SELECT SEC.C_MKT_CODE,"); //证券市场
        buf.append("\t       MKT.C_MKT_NAME,"); //市场名称
        buf.append("\t       MAIN.C_SEC_CODE,"); //证券代码
        buf.append("\t       SEC.C_SEC_NAME,"); //证券名称
        buf.append("\t       MAIN.D_TRADE,"); //交易日期
        buf.append("\t       MAIN.N_REPL_AMOUNT,"); //替代数量
        buf.append("\t       MAIN.N_PRICE,"); //买入单价
        buf.append("\t       MAIN.N_RATE,"); //汇率
        buf.append("\t       0.0 N_RATIO,"); //补票占比
        buf.append("\t       MAIN.N_REPL_PORT * MAIN.N_WAY N_REPL_PORT,"); //替代款
        buf.append("\t       MAIN.N_RTN_PORT * MAIN.N_WAY N_RTN_PORT, /*--主台账*/"); //T日还款金额
        buf.append("\t       MAIN.N_REPL_AMOUNT,"); //T日替代数量
        buf.append("\t       EQU.D_EXR D_EXR,"); 
        buf.append("\t       REM.N_RATE EQU_RATE,"); //权益汇率
        buf.append("\t       FHPX_ORIG,"); //非货币性股息权益（原币）
        buf.append("\t       FHPX_PORT,"); //非货币性股息权益（本位币）
        buf.append("\t       PG_ORIG,"); //配股（原币）
        buf.append("\t       PG_PORT,"); //配股（本位币）
        buf.append("\t       OTHER_ORIG,"); //其他权益金额（原币）
        buf.append("\t       OTHER_PORT, /*--权益*/"); //其他权益金额（本位币）
        buf.append("\t       MU.D_MAKEUP,"); //补票日期
        buf.append("\t       MU.N_UNIT_ORIG,"); //申购单位成本原币 
        buf.append("\t       MU.N_UNIT_PORT,"); //申购单位成本本币 
        buf.append("\t       MU.N_MAKEUP_ORIG * MAIN.N_WAY N_MAKEUP_ORIG,"); //补票原币
        buf.append("\t       MU.N_MAKEUP_PORT * MAIN.N_WAY N_MAKEUP_PORT, /*--补票*/"); //补票本位币
        buf.append("\t       REM.N_REM_AMOUNT,"); //分仓还款数量
        buf.append("\t       REM.N_RTN_SUM_PORT,"); //分仓还款本位币
        buf.append("\t       rem.N_RTN_PORT_IV  GZ,"); //如有这列数据则为估值数据，没有则为实际数据
        buf.append("\t       REM.D_REF"); //还款日期
        buf.append("\t\t  FROM (SELECT * FROM T_R_FR_ETF_UNIT_MAIN MAIN WHERE MAIN.C_PORT_CODE = ? AND MAIN.D_TRADE between ? and ? ) MAIN");
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM,"); //合约编号
        buf.append("\t\t                    D_EXR,"); //除权日
        buf.append("\t\t                    N_RATE,"); //权益汇率
        buf.append("\t\t                    SUM(FHPX_ORIG) FHPX_ORIG,"); //非货币性股息权益（原币）
        buf.append("\t\t                    SUM(FHPX_PORT) FHPX_PORT,"); //非货币性股息权益（本位币）
        buf.append("\t\t                    SUM(PG_ORIG) PG_ORIG,"); //配股（原币）
        buf.append("\t\t                    SUM(PG_PORT) PG_PORT,"); //配股（本位币）
        buf.append("\t\t                    SUM(OTHER_ORIG) OTHER_ORIG,"); // 其他权益金额（原币）
        buf.append("\t\t                    SUM(OTHER_PORT) OTHER_PORT"); // 其他权益金额（本位币）
        buf.append("\t\t               FROM (SELECT EQU.C_RELA_NUM,");  
        buf.append("\t\t                            EQU2.D_EXR,");         
        buf.append("\t\t                            EQU.C_EQU_TYPE,");
        buf.append("\t\t                            EQU.N_RATE,");     
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'DJPX_FHPX', EQU.N_REPL_EQU_ORIG, 0) FHPX_ORIG,");    //'非货币性股息权益'的原币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'DJPX_FHPX', EQU.N_REPL_EQU_PORT, 0) FHPX_PORT,");    //'非货币性股息权益'的本位币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'ZQSP_PG', EQU.N_REPL_EQU_ORIG, 0) PG_ORIG,");    //'配股'的原币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'ZQSP_PG', EQU.N_REPL_EQU_PORT, 0) PG_PORT,"); //'配股'的本位币金额   
        buf.append("\t\t                            CASE");
        buf.append("\t\t                              WHEN EQU.C_EQU_TYPE = 'ZQSP_QZSP' THEN");  //其他权益
        buf.append("\t\t                               EQU.N_REPL_EQU_ORIG");
        buf.append("\t\t                              ELSE");
        buf.append("\t\t                               0");
        buf.append("\t\t                            END OTHER_ORIG,"); //其他权益金额（原币）
        buf.append("\t\t                            CASE");
        buf.append("\t\t                              WHEN EQU.C_EQU_TYPE  = 'ZQSP_QZSP' THEN"); //其他权益
        buf.append("\t\t                               EQU.N_REPL_EQU_PORT");
        buf.append("\t\t                              ELSE");
        buf.append("\t\t                               0");
        buf.append("\t\t                            END OTHER_PORT");      //其他权益金额（本位币）
        buf.append("\t\t                       FROM T_R_FR_ETF_UNIT_EQU EQU, ");
        // EQU2 gives each contract's earliest ex-date up to the cut-off, and that date labels the
        // rows. The amounts come only from the latest ex-date, chosen by the IN subquery below. A
        // contract with ex-dates e1 < e2 therefore shows e2's amounts under D_EXR e1.
        buf.append("\t\t                       (SELECT EQU.C_RELA_NUM,MIN(D_EXR) D_EXR");
        buf.append("\t\t                               FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                               JOIN T_R_FR_ETF_UNIT_EQU EQU");
        buf.append("\t\t                                 ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t                              WHERE MAIN.D_TRADE between ? and ? AND EQU.D_EXR <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                              GROUP BY EQU.C_RELA_NUM) EQU2");
        buf.append("\t\t                      WHERE EQU.C_RELA_NUM = EQU2.C_RELA_NUM  AND (EQU.C_RELA_NUM,EQU.D_EXR) IN");
        buf.append("\t\t                            (SELECT EQU.C_RELA_NUM,MAX(D_EXR) D_EXR");
        buf.append("\t\t                               FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                               JOIN T_R_FR_ETF_UNIT_EQU EQU");
        buf.append("\t\t                                 ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t                              WHERE MAIN.D_TRADE between ? and ? AND EQU.D_EXR <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                              GROUP BY EQU.C_RELA_NUM) AND EQU.C_EQU_TYPE IN ('DJPX_FHPX','ZQSP_PG','ZQSP_QZSP') )");
        // Grouping also by C_EQU_TYPE gives one row per entitlement type. A contract with both
        // ZQSP_PG and DJPX_FHPX entries on its latest date joins to its main row twice, each row
        // carrying one type's amounts and zeros in the other columns.
        buf.append("\t\t              GROUP BY C_RELA_NUM, C_EQU_TYPE,D_EXR, N_RATE) EQU");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM, D_MAKEUP, MAKEUP.N_UNIT_ORIG, MAKEUP.N_UNIT_PORT, MAKEUP.N_MAKEUP_ORIG, MAKEUP.N_MAKEUP_PORT");
        buf.append("\t\t               FROM T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
        buf.append("\t\t              WHERE (C_RELA_NUM, D_MAKEUP) IN");
        // MU keeps each contract's makeup rows on its latest makeup date up to the cut-off.
        buf.append("\t\t                    (SELECT MAKEUP.C_RELA_NUM, MAX(MAKEUP.D_MAKEUP) D_MAKEUP");
        buf.append("\t\t                       FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                       JOIN T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
        buf.append("\t\t                         ON MAIN.C_RELA_NUM = MAKEUP.C_RELA_NUM");
        buf.append("\t\t                      WHERE MAIN.D_TRADE between ? and ? AND MAKEUP.D_MAKEUP <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                      GROUP BY MAKEUP.C_RELA_NUM)) MU");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = MU.C_RELA_NUM");
        // REM keeps each contract's repayment rows on its latest rem date up to the cut-off; its
        // N_RATE is also output as EQU_RATE.
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM, D_REM, REM.N_REM_AMOUNT, REM.N_RTN_SUM_PORT, REM.D_REF,REM.N_RATE,rem.N_RTN_PORT_IV");
        buf.append("\t\t               FROM T_R_FR_ETF_UNIT_REM REM");
        buf.append("\t\t              WHERE (C_RELA_NUM, D_REM) IN (SELECT REM.C_RELA_NUM, MAX(REM.D_REM) D_REM");
        buf.append("\t\t                                              FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                                              JOIN T_R_FR_ETF_UNIT_REM REM");
        buf.append("\t\t                                                ON MAIN.C_RELA_NUM = REM.C_RELA_NUM");
        buf.append("\t\t                                             WHERE MAIN.D_TRADE between ? and ? AND REM.D_REM <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                                             GROUP BY REM.C_RELA_NUM)) REM");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = REM.C_RELA_NUM");
        buf.append("\t\t  LEFT JOIN T_P_SV_SEC_BASE SEC");
        buf.append("\t\t    ON MAIN.C_SEC_CODE = SEC.C_SEC_CODE");
        buf.append("\t\t  LEFT JOIN T_P_BI_MKT MKT");
        buf.append("\t\t    ON SEC.C_MKT_CODE = MKT.C_MKT_CODE");
        buf.append("\t\t  LEFT JOIN T_D_MP_SEC_MKT MP ON MAIN.C_SEC_CODE = MP.C_SEC_CODE  AND MP.D_MKT = ?");
        buf.append("\t\t  WHERE MAIN.N_WAY = ? ORDER BY  MAIN.D_TRADE,MAIN.C_SEC_CODE");
        
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
    
    
    /**
     * Uses the same joins and the same 21 binds, in the same order, as queryEtfUnitSecBookSG. It
     * outputs neither N_REPL_PORT nor N_RATIO.
     */
    public String queryEtfUnitSecBookSH() {
        String sql = "";
        java.lang.StringBuffer buf = new java.lang.StringBuffer();
        buf.append("SELECT SEC.C_MKT_CODE,"); //证券市场
        buf.append("\t       MKT.C_MKT_NAME,"); //市场名称
        buf.append("\t       MAIN.C_SEC_CODE,"); //证券代码
        buf.append("\t       SEC.C_SEC_NAME,"); //证券名称
        buf.append("\t       MAIN.D_TRADE,"); //交易日期
        buf.append("\t       MAIN.N_REPL_AMOUNT,"); //替代数量
        buf.append("\t       MAIN.N_PRICE,"); //买入单价
        buf.append("\t       MAIN.N_RATE,"); //汇率
        buf.append("\t       /*MAIN.N_REPL_PORT * MAIN.N_WAY N_REPL_PORT,*/");
        buf.append("\t       MAIN.N_RTN_PORT * MAIN.N_WAY N_RTN_PORT, /*--主台账*/"); //T日还款金额
        buf.append("\t       MAIN.N_REPL_AMOUNT,"); //T日替代数量
        buf.append("\t       EQU.D_EXR D_EXR,"); 
        buf.append("\t       REM.N_RATE EQU_RATE,"); //权益汇率
        buf.append("\t       FHPX_ORIG,"); //非货币性股息权益（原币）
        buf.append("\t       FHPX_PORT,"); //非货币性股息权益（本位币）
        buf.append("\t       PG_ORIG,"); //配股（原币）
        buf.append("\t       PG_PORT,"); //配股（本位币）
        buf.append("\t       OTHER_ORIG,"); //其他权益金额（原币）
        buf.append("\t       OTHER_PORT, /*--权益*/"); //其他权益金额（本位币）
        buf.append("\t       MU.D_MAKEUP,"); //补票日期
        buf.append("\t       MU.N_UNIT_ORIG,"); //申购单位成本原币 
        buf.append("\t       MU.N_UNIT_PORT,"); //申购单位成本本币 
        buf.append("\t       MU.N_MAKEUP_ORIG * MAIN.N_WAY N_MAKEUP_ORIG,"); //补票原币
        buf.append("\t       MU.N_MAKEUP_PORT * MAIN.N_WAY N_MAKEUP_PORT, /*--补票*/"); //补票本位币
        buf.append("\t       REM.N_REM_AMOUNT,"); //分仓还款数量
        buf.append("\t       REM.N_RTN_SUM_PORT,"); //分仓还款本位币
        buf.append("\t       rem.N_RTN_PORT_IV  GZ,"); //如有这列数据则为估值数据，没有则为实际数据
        buf.append("\t       REM.D_REF"); //还款日期
        buf.append("\t\t  FROM (SELECT * FROM T_R_FR_ETF_UNIT_MAIN MAIN WHERE MAIN.C_PORT_CODE = ? AND MAIN.D_TRADE between ? and ? ) MAIN");
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM,"); //合约编号
        buf.append("\t\t                    D_EXR,"); //除权日
        buf.append("\t\t                    N_RATE,"); //权益汇率
        buf.append("\t\t                    SUM(FHPX_ORIG) FHPX_ORIG,"); //非货币性股息权益（原币）
        buf.append("\t\t                    SUM(FHPX_PORT) FHPX_PORT,"); //非货币性股息权益（本位币）
        buf.append("\t\t                    SUM(PG_ORIG) PG_ORIG,"); //配股（原币）
        buf.append("\t\t                    SUM(PG_PORT) PG_PORT,"); //配股（本位币）
        buf.append("\t\t                    SUM(OTHER_ORIG) OTHER_ORIG,"); // 其他权益金额（原币）
        buf.append("\t\t                    SUM(OTHER_PORT) OTHER_PORT"); // 其他权益金额（本位币）
        buf.append("\t\t               FROM (SELECT EQU.C_RELA_NUM,");  
        buf.append("\t\t                            EQU2.D_EXR,");         
        buf.append("\t\t                            EQU.C_EQU_TYPE,");
        buf.append("\t\t                            EQU.N_RATE,");     
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'DJPX_FHPX', EQU.N_REPL_EQU_ORIG, 0) FHPX_ORIG,");    //'非货币性股息权益'的原币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'DJPX_FHPX', EQU.N_REPL_EQU_PORT, 0) FHPX_PORT,");    //'非货币性股息权益'的本位币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'ZQSP_PG', EQU.N_REPL_EQU_ORIG, 0) PG_ORIG,");    //'配股'的原币金额
        buf.append("\t\t                            DECODE(EQU.C_EQU_TYPE, 'ZQSP_PG', EQU.N_REPL_EQU_PORT, 0) PG_PORT,"); //'配股'的本位币金额   
        buf.append("\t\t                            CASE");
        buf.append("\t\t                              WHEN EQU.C_EQU_TYPE IN ('ZQSP_QZSP') THEN");  //其他权益
        buf.append("\t\t                               EQU.N_REPL_EQU_ORIG");
        buf.append("\t\t                              ELSE");
        buf.append("\t\t                               0");
        buf.append("\t\t                            END OTHER_ORIG,"); //其他权益金额（原币）
        buf.append("\t\t                            CASE");
        buf.append("\t\t                              WHEN EQU.C_EQU_TYPE IN ('ZQSP_QZSP') THEN"); //其他权益
        buf.append("\t\t                               EQU.N_REPL_EQU_PORT");
        buf.append("\t\t                              ELSE");
        buf.append("\t\t                               0");
        buf.append("\t\t                            END OTHER_PORT");      //其他权益金额（本位币）
        buf.append("\t\t                       FROM T_R_FR_ETF_UNIT_EQU EQU, ");
        buf.append("\t\t                       (SELECT EQU.C_RELA_NUM,MIN(D_EXR) D_EXR");
        buf.append("\t\t                               FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                               JOIN T_R_FR_ETF_UNIT_EQU EQU");
        buf.append("\t\t                                 ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t                              WHERE MAIN.D_TRADE between ? and ? AND EQU.D_EXR <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                              GROUP BY EQU.C_RELA_NUM) EQU2");
        buf.append("\t\t                      WHERE EQU.C_RELA_NUM = EQU2.C_RELA_NUM  AND (EQU.C_RELA_NUM,EQU.D_EXR) IN");
        buf.append("\t\t                            (SELECT EQU.C_RELA_NUM,MAX(D_EXR) D_EXR");
        buf.append("\t\t                               FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                               JOIN T_R_FR_ETF_UNIT_EQU EQU");
        buf.append("\t\t                                 ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t                              WHERE MAIN.D_TRADE between ? and ? AND EQU.D_EXR <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                              GROUP BY EQU.C_RELA_NUM) AND EQU.C_EQU_TYPE IN ('DJPX_FHPX','ZQSP_PG','ZQSP_QZSP'))");
        // Grouping without C_EQU_TYPE gives each contract a single entitlement row for its ex-date
        // and rate, with the three type columns summed side by side.
        buf.append("\t\t              GROUP BY C_RELA_NUM, D_EXR, N_RATE) EQU");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = EQU.C_RELA_NUM");
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM, D_MAKEUP, MAKEUP.N_UNIT_ORIG, MAKEUP.N_UNIT_PORT, MAKEUP.N_MAKEUP_ORIG, MAKEUP.N_MAKEUP_PORT");
        buf.append("\t\t               FROM T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
        buf.append("\t\t              WHERE (C_RELA_NUM, D_MAKEUP) IN");
        buf.append("\t\t                    (SELECT MAKEUP.C_RELA_NUM, MAX(MAKEUP.D_MAKEUP) D_MAKEUP");
        buf.append("\t\t                       FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                       JOIN T_R_FR_ETF_UNIT_MAKEUP MAKEUP");
        buf.append("\t\t                         ON MAIN.C_RELA_NUM = MAKEUP.C_RELA_NUM");
        buf.append("\t\t                      WHERE MAIN.D_TRADE between ? and ? AND MAKEUP.D_MAKEUP <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                      GROUP BY MAKEUP.C_RELA_NUM)) MU");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = MU.C_RELA_NUM");
        buf.append("\t\t  LEFT JOIN (SELECT C_RELA_NUM, D_REM, REM.N_REM_AMOUNT, REM.N_RTN_SUM_PORT, REM.D_REF,REM.N_RATE, rem.N_RTN_PORT_IV");
        buf.append("\t\t               FROM T_R_FR_ETF_UNIT_REM REM");
        buf.append("\t\t              WHERE (C_RELA_NUM, D_REM) IN (SELECT REM.C_RELA_NUM, MAX(REM.D_REM) D_REM");
        buf.append("\t\t                                              FROM T_R_FR_ETF_UNIT_MAIN MAIN");
        buf.append("\t\t                                              JOIN T_R_FR_ETF_UNIT_REM REM");
        buf.append("\t\t                                                ON MAIN.C_RELA_NUM = REM.C_RELA_NUM");
        buf.append("\t\t                                             WHERE MAIN.D_TRADE between ? and ? AND REM.D_REM <= ? AND MAIN.C_PORT_CODE = ?");
        buf.append("\t\t                                             GROUP BY REM.C_RELA_NUM)) REM");
        buf.append("\t\t    ON MAIN.C_RELA_NUM = REM.C_RELA_NUM");
        buf.append("\t\t  LEFT JOIN T_P_SV_SEC_BASE SEC");
        buf.append("\t\t    ON MAIN.C_SEC_CODE = SEC.C_SEC_CODE");
        buf.append("\t\t  LEFT JOIN T_P_BI_MKT MKT");
        buf.append("\t\t    ON SEC.C_MKT_CODE = MKT.C_MKT_CODE");
        buf.append("\t\t  LEFT JOIN T_D_MP_SEC_MKT MP ON MAIN.C_SEC_CODE = MP.C_SEC_CODE  AND MP.D_MKT = ?");
        buf.append("\t\t  WHERE MAIN.N_WAY = ? ORDER BY  MAIN.D_TRADE,MAIN.C_SEC_CODE");
        
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
    
    /**
     * Reads back rows written by insertETFInvBookSql. Four ? are bound in order: portfolio,
     * trade-date start, trade-date end, and direction (1 or -1, as the insert stores it). D_TRADE
     * is returned as yyyy-MM-dd text, and rows run newest first.
     */
    public String queryEtfInvBookSql() {
        java.lang.StringBuffer buf = new java.lang.StringBuffer();
        buf.append("SELECT C_TD_CHAN_CODE_OS, N_SKEP_AMOUNT, N_RTN_PORT, C_ORG_NAME, D_REF, C_SETT_NO_OS, C_BROKER_CODE, TO_CHAR(D_TRADE,'yyyy-MM-dd') D_TRADE");
        buf.append("  FROM T_R_FR_ETF_UNIT_INVS");
        buf.append(" WHERE C_PORT_CODE = ? AND D_TRADE BETWEEN ? AND ? AND N_WAY = ?");
        buf.append(" ORDER BY D_TRADE DESC, C_TD_CHAN_CODE_OS");
        return buf.toString();
    }

}
