/*
 * Supplies the one SELECT that EtfGpSkepDao runs; every generic SQLBuilder hook in this class
 * returns null. getDataListByCondition builds a CTE named temp holding the detail rows for one
 * trade date and trade code, each with its valuation price and rate expression and two derived
 * amounts. It then appends a single total row.
 */
package com.brabelor.etf.data.etfgpskep.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * ETF股票篮子清单数据查看
 * 
 */
public class EtfGpSkepSqlBuilder implements SQLBuilder {

	/**
	 * 构造插入数据的sql语句
	 * 
	 * @param sqlIndex
	 *            数据库名称解析器
	 * @return 插入语句
	 */
	public String buildInsertSql(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 构造更新数据的sql语句
	 * 
	 * @param sqlIndex
	 *            数据库名称解析器
	 * @return 更新语句
	 */
	@Override
	public String buildUpdateSql(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 构造删除数据的sql语句
	 * 
	 * @param sqlIndex
	 *            数据库名称解析器
	 * @return 删除语句
	 */
	@Override
	public String buildDeleteSql(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 构造查询数据的sql语句
	 * 
	 * @param sqlIndex
	 *            数据库名称解析器
	 * @return 查询语句
	 */
	public String buildSelectSql(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 获取主表名
	 * 
	 * @return 表名
	 */
	@Override
	public String getTableName(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 将属性名称转换为对应数据表字段名称
	 * 
	 * @param property
	 *            属性名称
	 * @return 数据表字段名称
	 */
	@Override
	public String getColumnNameByProperty(DBNameResolver sqlIndex,
			String property) {
		return null;
	}

	/**
	 * 获取回收站表名
	 * 
	 * @return 回收站表名
	 */
	@Override
	public String getRecycleTableName(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 获取日志表序列名称，用于构造日志ID的序列名称
	 * 
	 * @return 序列名称
	 */
	@Override
	public String getLogSequenceName(DBNameResolver sqlIndex) {
		return null;
	}

	/**
	 * 构造传入条件的查询数据SQL语句
	 * 
	 * @param paraNameList
	 *            传入的条件List
	 * @return String 查询SQL语句
	 * @throws Exception
	 *             错误信息
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	/**
	 * 构造传入条件的查询数据COUNT汇总SQL
	 * 
	 * @param paraNameList
	 *            传入的条件List
	 * @return String 查询COUNT汇总SQL
	 * @throws Exception
	 *             错误信息
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	/**
	 * 根据查询条件获取数据列表SQL
	 * 
	 * @return 明细数据及合计行的查询SQL
	 * @throws Exception
	 */
	public String getDataListByCondition(String showRange) throws Exception {
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			
		    buf.append(" with temp as (  ");
			buf.append(" SELECT A.D_TRADE AS YWRQ, A.C_SEC_CODE AS ZQDM, A.C_SEC_NAME AS ZQMC, nvl(A.N_AMOUNT,0) AS TDSL, A.C_REP_MARK AS TDBZ, ");
			buf.append(" nvl(A.N_RATIO,0) AS YJBL, A.N_SUB_MONEY  AS TDJEYS,CASE WHEN C_REP_MARK = '6' ");
			// When C_REP_MARK is '6', DRSZ is N_SUB_MONEY / (1 + N_RATIO) and TDJEYJ is
			// N_SUB_MONEY * (1 + N_RATIO): with 1100 and 0.1 these give 1000 and 1210. Otherwise
			// DRSZ is amount times price times the evaluated rate expression, with each null taken
			// as 0.
			buf.append(" THEN A.N_SUB_MONEY / (1 + A.N_RATIO) ELSE A.N_AMOUNT * nvl(T.N_VA_PRICE,0) * nvl(F_EXPRESS(P.C_RATE_EXPR),0) END AS DRSZ, ");
			buf.append(" nvl(T.N_VA_PRICE,0) AS SPJ, f_express(P.C_RATE_EXPR) AS HL, nvl(A.N_SUB_MONEY* (1 + A.N_RATIO),0) AS TDJEYJ FROM ");
			buf.append(" T_D_MP_ETF_SKEP_DETAIL A LEFT JOIN ");
			// The branches are tested in order, so '00005' matches the first and gives '5 HK',
			// while '00700' matches the third and gives '700 HK'. Each branch keeps only the
			// characters up to position five.
			buf.append(" (SELECT DISTINCT case when substr(C_VAL_PR_CODE,1,4)='0000' then substr(C_VAL_PR_CODE,5,1)||' HK' ");
			buf.append(" when substr(C_VAL_PR_CODE,1,3)='000' then substr(C_VAL_PR_CODE,4,2)||' HK' ");
			buf.append(" when substr(C_VAL_PR_CODE,1,2)='00' then substr(C_VAL_PR_CODE,3,3)||' HK'  ");
			buf.append(" when substr(C_VAL_PR_CODE,1,1)='0' then substr(C_VAL_PR_CODE,2,4)||' HK' ");
			buf.append(" WHEN C_VAL_PR_CODE LIKE '% HK' then C_VAL_PR_CODE  else C_VAL_PR_CODE END AS C_VAL_PR_CODE, ");//港股代码去前导零并补 HK 后缀
			buf.append(" N_VA_PRICE , C_PORT_CODE FROM T_D_AI_VAL_PR ");
			buf.append(" WHERE D_VAL_ACCT = ? AND C_PR_TYPE = 'P' and C_PORT_CODE = ? ) T ON A.C_SEC_CODE = T.C_VAL_PR_CODE  AND A.C_TRADE_CODE = T.C_PORT_CODE ");
			// The rate row is matched through the security's C_DC_CODE, so a security missing from
			// T_P_SV_SEC_BASE finds no rate row.
			buf.append("  LEFT JOIN   T_P_SV_SEC_BASE SEC   ON A.C_SEC_CODE = SEC.C_SEC_CODE  ");
			buf.append(" LEFT JOIN (SELECT C_PORT_CODE, C_RATE_EXPR,C_VAL_PR_CODE FROM T_D_AI_VAL_PR WHERE D_VAL_ACCT = ? ");
			buf.append(" AND C_PR_TYPE = 'R') P ON A.C_TRADE_CODE = P.C_PORT_CODE and SEC.C_DC_CODE = P.C_VAL_PR_CODE  WHERE A.D_TRADE = ? ");
			buf.append(" AND A.C_TRADE_CODE = ? ");
			// Values are rounded here and again inside the sums below, so each total equals the
			// sum of the displayed DRSZ and TDJEYJ values.
			buf.append(" ) select YWRQ,ZQDM,ZQMC,TDSL,TDBZ,YJBL,TDJEYS,ROUND(DRSZ,2) AS DRSZ,SPJ,HL,ROUND(TDJEYJ,3) AS TDJEYJ  from temp  ");
			// Unlike UNION ALL, UNION also removes exact duplicate rows from the result.
			buf.append(" UNION  ");
			// An aggregate without GROUP BY always returns one row, so the total row appears even
			// when temp is empty; in that case its date and sums are null.
			buf.append(" SELECT max(YWRQ),'合计' as ZQDM,'' as ZQMC,0 as TDSL,'' as TDBZ,0 as YJBL,0 as TDJEYS, ");
			buf.append(" sum(ROUND(DRSZ,2)) as DRSZ,0,0,sum(ROUND(TDJEYJ,3)) AS TDJEYJ from temp ");

			sql = buf.toString();
			
		} catch (Exception ex) {
			throw new Exception("获取ETF股票篮子清单数据查询sql失败："+ ex.getMessage(),ex);
		} finally {
			// The buffer is cleared only after toString has already produced the sql string.
			StringUtil.clearStringBuffer(buf);
		}
		return sql;
	}
	


}
