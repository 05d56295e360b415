/*
 * Builds Oracle-style SQL text for trade rows in T_D_AC_TRADE_IVT, their ETF child rows in
 * T_D_AC_TRADE_ETF (linked through C_IDEN_RELA), revoke copies in T_D_AC_TRADE_IVT_REVOKE and link
 * rows in T_D_NS_TT_REAL. Query methods pass a list of parameter names to one of four private
 * filter builders. Each builder emits one '?' condition per recognised name, in list order, so
 * callers bind values in that same order. Composite methods wrap a caller's main query as WITH
 * mainData and join or union child rows to it, and count methods wrap a list query in count(*).
 * IVT trees use C_IDEN_SUB: '[root]' marks top rows and children hold their parent's C_IDEN.
 */
package com.brabelor.data.ac.etfmaintrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * The class keeps no fields, so each method's result depends only on its arguments and the fixed
 * text it appends.
 */
public class EtfMainTradeSqlBuilder implements SQLBuilder
{

  public EtfMainTradeSqlBuilder()
  {
  }

  /**
   * Each of the four generic build methods returns null. Statements come from the named getters
   * further down, so code that reaches these through SQLBuilder receives null.
   */
  @Override
  public String buildDeleteSql(DBNameResolver dbnameresolver)
  {
    return null;
  }

  public String buildInsertSql(DBNameResolver dbnameresolver)
  {
    return null;
  }

  public String buildSelectSql(DBNameResolver dbnameresolver)
  {
    return null;
  }

  @Override
  public String buildUpdateSql(DBNameResolver dbnameresolver)
  {
    return null;
  }

  /**
   * Turns a property name into a column name by passing EtfMainTradeColumnName.valueOf(s) to the
   * resolver, so the string has to be a name that valueOf accepts.
   */
  @Override
  public String getColumnNameByProperty(DBNameResolver dbnameresolver, String s)
  {
    return dbnameresolver.getColumnName(EtfMainTradeColumnName.valueOf(s));
  }

  /**
   * The recycle, revoke, main-table and log-sequence lookups come from the resolver, keyed by
   * EtfMainTradeTableName constants. The SQL text elsewhere in this class names its tables
   * literally.
   */
  @Override
  public String getRecycleTableName(DBNameResolver dbnameresolver) {
	  return dbnameresolver.getTableName(EtfMainTradeTableName.recycle);
  }
  
  public String getRevokeTableName(DBNameResolver dbnameresolver) {
	  return dbnameresolver.getTableName(EtfMainTradeTableName.revokeTable);
  }
    
  @Override
  public String getTableName(DBNameResolver dbnameresolver)
  {
    return dbnameresolver.getTableName(EtfMainTradeTableName.userInfo);
  }

  /**
   * Wraps the full list statement from getQueryConditionSqlEtf as a derived table, so its
   * placeholders and their bind order are exactly those of that statement. Any exception from the
   * inner builder propagates unchanged.
   */
  public String getQueryConditionCountSqlEtf(List<String> paraNameList)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(" select count(*) AS CNT from ( ");

		buf.append(getQueryConditionSqlEtf(paraNameList));

		buf.append(" ) ");

		return buf.toString();
	}

  
  /**
   * Counts unchecked (n_check_state = 0) CNSS rows of two kinds in one union: parent rows from
   * T_D_AC_TRADE_IVT, and ETF child rows whose related parent is itself an unchecked CNSS row
   * passing the parent filter. A null or empty list skips every helper, giving the two base
   * branches and the bare exists test.
   */
  public String getQueryConditionCountSQLEtfForUnAudit(List<String> paraNameList)
  {
    String sql = "";
    StringBuffer sqlBuff = new StringBuffer();
    
    sqlBuff.append(" select count(*) as cnt from");
    sqlBuff.append(" (");
    // This first branch holds the parent rows under the fixed alias a, which is why the filter
    // helper below is called with "a".
    sqlBuff.append(" select C_IDEN from T_D_AC_TRADE_IVT a where C_TD_TYPE = 'CNSS' and n_check_state = 0");
    
    if(paraNameList != null && paraNameList.size() > 0)
    {
      // Placeholders appear in three groups in this order: parent filter, child filter, then the
      // parent filter again inside the exists test. Example: the list [ARRAY_C_PORT_CODE, D_BEGIN]
      // yields six placeholders, bound as ports, date, ports, date, ports, date.
      sql = this.setWhereSqlEtfForUnAudit(paraNameList,"a");
      // " and " is added only when the helper returned text, because the base branch already ends
      // with its own conditions and an empty helper result must leave it untouched.
      if(sql.length() > 0)
      {
        sqlBuff.append(" and ").append(sql);
      }
    }
    
    sqlBuff.append(" union all");
    sqlBuff.append(" select C_IDEN from T_D_AC_TRADE_ETF a where n_check_state = 0 and c_td_type = 'CNSS'");
    
    if(paraNameList != null && paraNameList.size() > 0)
    {
      // The child filter differs from the parent one in two ways. C_DT_CODE becomes IN (SELECT *
      // FROM TABLE(?)) over a collection, where the parent groups use C_DT_CODE = ? with a scalar.
      // The two C_DEL_TIME bounds are not applied to child rows. One logical C_DT_CODE value
      // therefore needs a scalar bind for the parent groups and a collection bind for this group.
      sql = this.setWhereSqlEtfSubForUnAudit(paraNameList,"a");
      if(sql.length() > 0)
      {
        sqlBuff.append(" and ").append(sql);
      }
    }

    // This test is appended after the second branch's conditions, so it restricts only the ETF
    // child branch. A child counts only when a parent row b, whose C_IDEN equals the child's
    // c_iden_rela, is CNSS and unchecked.
    sqlBuff.append(" and exists (");
    sqlBuff.append(" select 1 from T_D_AC_TRADE_IVT b");
    sqlBuff.append(" where a.c_iden_rela = b.c_iden");
    sqlBuff.append(" and b.C_TD_TYPE = 'CNSS'");
    sqlBuff.append(" and b.n_check_state = 0");
    if(paraNameList != null && paraNameList.size() > 0)
    {
      // Alias b is passed here, so the parent conditions are applied to the correlated parent row
      // rather than to the child row a.
      sql = this.setWhereSqlEtfForUnAudit(paraNameList,"b");
      if(sql.length() > 0)
      {
        sqlBuff.append(" and ").append(sql);
      }
    }
    sqlBuff.append(" )");

    // Closes the derived table opened after "from". count(*) then runs over both union branches,
    // and union all keeps rows from both sides without merging them.
    sqlBuff.append(" )");
    return sqlBuff.toString();
  }

  private String setWhereSqlEtfForUnAudit(List<String> paraNameList,String tbAsiase)
  {
    StringBuffer sqlBuff = new StringBuffer();
    //设置主表查询条件
    for (String fieldName : paraNameList)
    {
      if (fieldName.equals("ARRAY_C_PORT_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("C_DT_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_DT_CODE = ? AND ");
      }
      else if (fieldName.equals("D_BEGIN"))
      {
        sqlBuff.append(" tbAsisse.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_END"))
      {
        sqlBuff.append(" tbAsisse.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("C_SEC_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_SEC_CODE = ?  AND ");
      }
      else if (fieldName.equals("ARRAY_C_SEC_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_SEC_CODE IN (SELECT * FROM TABLE(?))  AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_START"))
      {
        sqlBuff.append(" tbAsisse.C_DEL_TIME >= ? AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_END"))
      {
        sqlBuff.append(" tbAsisse.C_DEL_TIME <= ? AND ");
      }
    }
    // Only a non-empty buffer is passed to delLastSplitMark. An empty result stays "", and callers
    // test its length before adding " and ".
    if (sqlBuff.length() > 0)
    {
      StringUtil.delLastSplitMark(sqlBuff, " AND ");
    }
    
    // replaceAll treats its second argument as a replacement pattern, so the aliases passed in are
    // plain letters with no $ or backslash. The search text tbAsisse has no regex metacharacters
    // and matches literally.
    return sqlBuff.toString().replaceAll("tbAsisse", tbAsiase);
  }
  
  /**
   * Child-row counterpart used for the ETF branch. It uses the same alias swapping and list-order
   * placeholders, but C_DT_CODE is matched against a collection and the C_DEL_TIME names are not
   * recognised.
   */
  private String setWhereSqlEtfSubForUnAudit(List<String> paraNameList,String tbAsisse)
  {
    StringBuffer sqlBuff = new StringBuffer();
    //设置主表查询条件
    for (String fieldName : paraNameList)
    {
      if (fieldName.equals("ARRAY_C_PORT_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("C_DT_CODE"))
      {
    	  sqlBuff.append(" tbAsisse.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("D_BEGIN"))
      {
        sqlBuff.append(" tbAsisse.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_END"))
      {
        sqlBuff.append(" tbAsisse.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("C_SEC_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_SEC_CODE = ?  AND ");
      }
      else if (fieldName.equals("ARRAY_C_SEC_CODE"))
      {
        sqlBuff.append(" tbAsisse.C_SEC_CODE IN (SELECT * FROM TABLE(?))  AND ");
      }
    }
    if (sqlBuff.length() > 0)
    {
      StringUtil.delLastSplitMark(sqlBuff, " AND ");
    }
    
    return sqlBuff.toString().replaceAll("tbAsisse", tbAsisse);
  }

  /**
   * Fixed ordering: newest c_update_time first, with ties broken by ascending C_IDEN. The
   * statement itself is built by getQueryConditionSqlEtfWithOrder.
   */
  public String getQueryConditionSqlEtf(List<String> paraNameList) throws Exception
  {

    String orderBySql = " ORDER BY c_update_time DESC ,C_IDEN Asc ";
    
    return getQueryConditionSqlEtfWithOrder(paraNameList, orderBySql);
  }

  /**
   * Lists CNSS parent rows from T_D_AC_TRADE_IVT in the same column shape as the ETF child select
   * used by the union builders. The setWhereSqlEtf filter is attached after " AND ", then the
   * caller's order text. That text is inserted verbatim between spaces, so it must be a whole
   * clause such as " ORDER BY ..." or empty. Placeholders follow list order.
   */
  public String getQueryConditionSqlEtfWithOrder(List<String> paraNameList,String order) throws Exception
  {
    String querySql = null;
    StringBuffer sqlBuffer1 = new StringBuffer();
    StringBuffer sqlBuffer2 = new StringBuffer();
    StringBuffer valueFieldbuf = new StringBuffer();
    StringBuffer valueFieldbufSub = new StringBuffer();
    try
    {
      sqlBuffer1.append(" SELECT A.C_DV_TYPE_SUB,");
      // Parents carry the literal '[root]' as C_IDEN_RELA and 0 as N_FEE_MONEY and RN. Each
      // position then lines up with the child select in getQueryConditionSqlEtf, where C_IDEN_RELA
      // and N_FEE_MONEY hold real values. Both lists run the same thirty columns in the same
      // order, which UNION ALL requires.
      sqlBuffer1.append("'[root]' AS C_IDEN_RELA, ");
      sqlBuffer1.append(" A.C_IDEN,");
      sqlBuffer1.append("A.C_PORT_CODE , A.C_SEC_CODE, A.C_DT_CODE,");
      sqlBuffer1.append("A.C_SH_ACC_CODE, A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_DTA_CODE,");
      sqlBuffer1.append("A.C_SEC_CODE_TAG,  A.C_TD_NO, A.D_TRADE,");
      sqlBuffer1.append("A.D_SETT_DUE,A.D_SETT_FACT,A.C_CA_CODE_SETT_DUE,");
      sqlBuffer1.append(
          "A.N_TD_AMOUNT, A.N_TD_MONEY, A.N_SETT_MONEY_DUE     ,0 AS N_FEE_MONEY "+","
              + "A.C_DESC,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,A.C_CHECK_TIME ,a.C_DATA_IDF,"
              + " A.C_BUSI_TYPE,0 AS RN, A.N_TD_MONEY_PORT FROM T_D_AC_TRADE_IVT A ");

      sqlBuffer1.append(" WHERE  A.C_TD_TYPE = 'CNSS' ");

      // setWhereSqlEtf fills both buffers. Only the full parent filter, valueFieldbuf, is used
      // here, and the child copy is left unused.
      this.setWhereSqlEtf(valueFieldbuf, valueFieldbufSub, paraNameList);

      if (valueFieldbuf.length() > 0)
      {
        querySql = sqlBuffer1.append(" AND ").append(valueFieldbuf).append(new StringBuilder(" ").append(order).append(" ").toString()).toString();
      } 
      else
      {
        // With no filter text at all, the order clause follows the fixed CNSS condition directly.
        querySql = sqlBuffer1.append(new StringBuilder(" ").append(order).append(" ").toString()).toString();
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      // The buffers are cleared only after toString has already produced querySql, so clearing
      // them does not change the returned text.
      StringUtil.clearStringBuffer(sqlBuffer1);
      StringUtil.clearStringBuffer(sqlBuffer2);
      StringUtil.clearStringBuffer(valueFieldbuf);
    }
    return querySql;
  }

  
  
  
  /**
   * Lists CNSS ETF child rows from T_D_AC_TRADE_ETF on their own, with no ORDER BY. It applies the
   * full parent filter (valueFieldbuf) rather than the child copy, so C_SEC_CODE and C_DEL_TIME
   * conditions do apply here. Its columns include real C_IDEN_RELA and N_FEE_MONEY but no RN or
   * N_TD_MONEY_PORT.
   */
  public String getEtfChildQueryConditionSql(List<String> paraNameList) throws Exception
  {
    String querySql = null;
    StringBuffer sqlBuf = new StringBuffer();
    StringBuffer valueFieldbuf = new StringBuffer();
    StringBuffer valueFieldbufSub = new StringBuffer();
    try
    {
      sqlBuf.append(" SELECT A.C_DV_TYPE_SUB,A.C_IDEN_RELA,A.C_IDEN, ");
      sqlBuf.append(" A.C_PORT_CODE,A.C_SEC_CODE,A.C_DT_CODE,A.C_SH_ACC_CODE, ");
      sqlBuf.append(" A.C_TD_CHAN_CODE,A.C_DV_INVEST_CLS,A.C_DTA_CODE,A.C_SEC_CODE_TAG, ");
      sqlBuf.append(" A.C_TD_NO,A.D_TRADE,A.D_SETT_DUE,A.D_SETT_FACT,A.C_CA_CODE_SETT_DUE, ");
      sqlBuf.append(" A.N_TD_AMOUNT,A.N_TD_MONEY,A.N_SETT_MONEY_DUE,A.N_FEE_MONEY,A.C_DESC, ");
      sqlBuf.append(" A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,A.C_CHECK_TIME, ");
      // C_BUSI_TYPE is a constant single space for every child row.
      sqlBuf.append(" a.C_DATA_IDF,' ' AS C_BUSI_TYPE FROM T_D_AC_TRADE_ETF A");
      sqlBuf.append(" WHERE A.C_TD_TYPE = 'CNSS' ");

      this.setWhereSqlEtf(valueFieldbuf, valueFieldbufSub, paraNameList);

      if (valueFieldbuf.length() > 0)
      {
        querySql = sqlBuf.append(" AND ").append(valueFieldbuf).toString();
      }
      else
      {
        querySql = sqlBuf.toString();
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      StringUtil.clearStringBuffer(sqlBuf);
      StringUtil.clearStringBuffer(valueFieldbuf);
    }
    return querySql;
  }

  /**
   * Combines a caller-supplied main query with its ETF children. mainDataSql appears twice, once
   * as the WITH mainData clause and once as the first union branch. Its placeholders must
   * therefore be bound twice, followed by the child filter's. The whole union is sorted by
   * c_update_time descending, then C_IDEN.
   */
  public String getQueryConditionSqlEtf(String mainDataSql, List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer1 = new StringBuffer();
		StringBuffer sqlBuffer2 = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		StringBuffer valueFieldbufSub = new StringBuffer();
		try {

			// The CTE provides mainData.C_IDEN for the child join, while the second copy of
			// mainDataSql inside the derived table supplies the parent rows themselves.
			sqlBuffer2.append(" WITH mainData AS (").append(mainDataSql)
					.append(") SELECT * FROM (");

			sqlBuffer2.append(mainDataSql);

			sqlBuffer2
					.append(" UNION ALL ");

			// These child columns must match mainDataSql's select list position by position for
			// UNION ALL. getQueryConditionSqlEtfWithOrder produces a thirty-column list in this
			// same order. Child rows are those whose C_IDEN_RELA equals a mainData C_IDEN.
			sqlBuffer2
					.append("   SELECT A.C_DV_TYPE_SUB, A.C_IDEN_RELA,  A.C_IDEN,");
			sqlBuffer2
					.append("A.C_PORT_CODE , A.C_SEC_CODE, A.C_DT_CODE, ");
			sqlBuffer2
					.append("A.C_SH_ACC_CODE,A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_DTA_CODE,");
			sqlBuffer2
					.append("A.C_SEC_CODE_TAG, A.C_TD_NO, A.D_TRADE,");
			sqlBuffer2
					.append(" A.D_SETT_DUE, A.D_SETT_FACT,A.C_CA_CODE_SETT_DUE,A.N_TD_AMOUNT,A.N_TD_MONEY,A.N_SETT_MONEY_DUE     , A.N_FEE_MONEY ,A.C_DESC,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,"
							+ "A.C_CHECK_TIME ,a.C_DATA_IDF, ' ' AS C_BUSI_TYPE,0 AS RN, N_TD_MONEY_PORT FROM mainData,T_D_AC_TRADE_ETF A  WHERE mainData.C_IDEN = A.C_IDEN_RELA and A.C_TD_TYPE = 'CNSS' ");

			this.setWhereSqlEtf(valueFieldbuf, valueFieldbufSub,
					paraNameList);

			// Children are filtered with the child copy from setWhereSqlEtf, which carries every
			// parent condition except C_SEC_CODE = ? and the two C_DEL_TIME bounds. The closing
			// parenthesis ends the derived table, so the ORDER BY sorts parents and children
			// together.
			if (valueFieldbufSub.length() > 0) {
				querySql = sqlBuffer2.append(" AND ").append(valueFieldbufSub) .append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
			} 			
			else {
				querySql = sqlBuffer2
						.append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer1);
			StringUtil.clearStringBuffer(sqlBuffer2);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}
  
  /**
   * Builds the same union as getQueryConditionSqlEtf(String, List), except that only unchecked
   * children are joined. Any check-state limit on the parents has to be written into mainDataSql
   * already. Bind order is again mainDataSql twice, then the child filter.
   */
  public String getQueryConditionSqlEtfForUnaudit(String mainDataSql, List<String> paraNameList)
	      throws Exception
	  {
	    String querySql = null;
	    StringBuffer sqlBuffer1 = new StringBuffer();
	    StringBuffer sqlBuffer2 = new StringBuffer();
	    StringBuffer valueFieldbuf = new StringBuffer();
	    StringBuffer valueFieldbufSub = new StringBuffer();
	    try
	    {

	      sqlBuffer2.append(" WITH mainData AS (").append(mainDataSql).append(") SELECT * FROM (");

	      sqlBuffer2.append(mainDataSql);

	      sqlBuffer2
	          .append(" UNION ALL ");

	      sqlBuffer2
	          .append("   SELECT A.C_DV_TYPE_SUB, A.C_IDEN_RELA,  A.C_IDEN,");
	      sqlBuffer2
	          .append("A.C_PORT_CODE , A.C_SEC_CODE, A.C_DT_CODE, ");
	      sqlBuffer2
	          .append("A.C_SH_ACC_CODE,A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_DTA_CODE,");
	      sqlBuffer2
	          .append("A.C_SEC_CODE_TAG, A.C_TD_NO, A.D_TRADE,");
	      // The trailing a.n_check_state = 0 limits the joined ETF rows to state 0. The parent
	      // rows come unchanged from mainDataSql.
	      sqlBuffer2
	          .append(" A.D_SETT_DUE, A.D_SETT_FACT,A.C_CA_CODE_SETT_DUE,A.N_TD_AMOUNT,A.N_TD_MONEY,A.N_SETT_MONEY_DUE     , A.N_FEE_MONEY ,A.C_DESC,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,"
	              + "A.C_CHECK_TIME ,a.C_DATA_IDF, ' ' AS C_BUSI_TYPE,0 AS RN,N_TD_MONEY_PORT FROM mainData,T_D_AC_TRADE_ETF A  WHERE mainData.C_IDEN = A.C_IDEN_RELA and A.C_TD_TYPE = 'CNSS' and a.n_check_state = 0");

	      this.setWhereSqlEtf(valueFieldbuf, valueFieldbufSub,
	          paraNameList);

	      if (valueFieldbufSub.length() > 0) {
	        querySql = sqlBuffer2.append(" AND ").append(valueFieldbufSub) .append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
	      }    
	      else {
	        querySql = sqlBuffer2
	            .append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
	      }
	    } catch (Exception ex) {
	      throw ex;
	    } finally {
	      StringUtil.clearStringBuffer(sqlBuffer1);
	      StringUtil.clearStringBuffer(sqlBuffer2);
	      StringUtil.clearStringBuffer(valueFieldbuf);
	    }
	    return querySql;
	  }
  /**
   * Builds the general filter, with alias a, for queries on the IVT and revoke tables. The
   * check-state clause from SqlUtil comes first, then one condition per recognised name in list
   * order, each ending in " AND ". The list must be non-null, since contains is called on it.
   */
  private void setWhereSql(StringBuffer buf, List<String> paraNameList)
  {
    buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
    // When the marker name isWBCJRQ is in the list, the D_BEGIN/D_END range is taken off D_TRADE
    // and added after the loop against nvl(D_WBCJRQ, D_TRADE). The marker itself binds no value.
    boolean isWBCJRQ = paraNameList.contains("isWBCJRQ"); // 是否依据：外部成交日期 的标志
    //设置where条件
    for (String fieldName : paraNameList)
    {
      if (fieldName.equals("ARRAY_C_PORT_CODE"))
      {
        buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_IDEN"))
      {
        buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("C_TD_NO"))
      {
        buf.append(" a.C_TD_NO = ? AND ");
      }
      else if (fieldName.equals("C_Remark"))
      {
        buf.append(" a.C_SEC_VAR_CODE = ? AND ");
      }
      else if (fieldName.equals("C_TD_TYPE"))
      {
        buf.append(" a.C_TD_TYPE = ? AND ");
      }
      else if (fieldName.equals("C_DV_TYPE_SUB"))
      {
        buf.append(" a.C_DV_TYPE_SUB = ? AND ");
      }
      else if (fieldName.equals("ARRAY_C_DV_TYPE_SUB"))
      {
        buf.append(" a.C_DV_TYPE_SUB IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("D_BEGIN") && !isWBCJRQ) //启用外部成交日期时，日期区间在循环后统一设置
      {
        // Without the marker, D_BEGIN and D_END bound D_TRADE inclusively, with dates passed as
        // yyyy-MM-dd strings.
        buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_END") && !isWBCJRQ) //启用外部成交日期时，日期区间在循环后统一设置
      {
        buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("C_SEC_CODE"))
      {
        buf.append(" a.C_SEC_CODE =? AND ");
      }
      else if (fieldName.equals("ARRAY_C_SEC_CODE"))
      {
        buf.append("a.C_SEC_CODE IN (SELECT * FROM TABLE(?))  AND ");
      }
      else if (fieldName.equals("ARRAY_C_DT_CODE"))
      {
        buf.append("a.C_DT_CODE IN (SELECT * FROM TABLE(?))  AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_START"))
      {
        buf.append(" a.C_DEL_TIME >= ? AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_END"))
      {
        buf.append(" a.C_DEL_TIME <= ? AND ");
      }
      else if (fieldName.equals("C_PORT_CODE"))
      {
        buf.append(" a.C_PORT_CODE = ? AND ");
      }
      else if (fieldName.equals("ARRAY_C_MKT_CODE"))
      {
        buf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_DV_INVEST_CLS"))
      {
        buf.append(" a.C_DV_INVEST_CLS IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("id"))
      {
        // "id" binds a single C_IDEN, whereas ARRAY_C_IDEN binds a collection read through
        // TABLE(?).
        buf.append(" a.C_IDEN = ? AND ");
      }
      else if (fieldName.equals("D_TRADE"))
      {
        buf.append("a.D_TRADE = to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("ARRAY_C_IDEN"))
      {
        buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("C_IDEN_SUB"))
      {
        buf.append(" a.C_IDEN_SUB = ? AND ");
      }
      else if (fieldName.equals("C_DT_CODE"))
      {
        buf.append(" a.C_DT_CODE = ? AND ");
      }
      else if (fieldName.equals("D_BACK_BEGIN"))
      {
        buf.append(" a.D_SETT_FIRST >= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("D_BACK_END"))
      {
        buf.append(" a.D_SETT_FIRST <= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("D_TRADEBACK_FIRST"))
      {
        buf.append(" a.D_SETT_DUE >= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("D_TRADEBACK_END"))
      {
        buf.append(" a.D_SETT_DUE <= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("D_SETT_FACT_START"))
      {
        buf.append(" a.D_SETT_FACT >= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("D_SETT_FACT_END"))
      {
        buf.append(" a.D_SETT_FACT <= to_date(?,'yyyy-MM-dd') AND ");
      }
      else if (fieldName.equals("ARRAY_C_DV_INVEST_CLS"))
      {
        buf.append(" a.C_DV_INVEST_CLS IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_SETT_ORG"))
      {
        buf.append("a.C_SETT_ORG IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_SEC_VAR"))
      {
        buf.append(" a.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?))  AND ");
      }
      else if (fieldName.equals("TMP_C_PORT_CODE"))
      {
        // TMP_C_PORT_CODE adds a subquery on R_D_CLR_PORT with no placeholder, so it takes no bind
        // value even though it is in the list.
        buf.append(" a.C_PORT_CODE IN (SELECT * FROM R_D_CLR_PORT) AND ");
      }
      else if (fieldName.equals("ARRAY_HolidyBack"))
      {
        // These columns are unqualified. DECODE passes D_SETT_FIRST to ISHOLIDAY for HGJY_SQ rows
        // and D_TRADE for all others, and the result, turned into text, must appear in the bound
        // collection.
        buf.append(" to_char(ISHOLIDAY(C_MKT_CODE,DECODE(C_DV_TYPE_SUB,'HGJY_SQ',D_SETT_FIRST,'HGJY_DQ',D_TRADE,D_TRADE))) IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_MKT_CODE"))
      {
        buf.append(" a.C_MKT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_DT_CODE"))
      {
        buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
    }
    
    // Every branch ends with the same " AND " mark, and only a non-empty buffer is passed to
    // delLastSplitMark. An empty buffer stays empty, so callers can test its length to decide
    // whether to add WHERE.
    if (buf.length() > 0)
    {
      StringUtil.delLastSplitMark(buf, " AND ");
    }
    
    // The range is added only when both D_BEGIN and D_END are listed; with just one of them, no
    // date condition is added. Its two placeholders come last whatever their positions in the
    // list. For example, [D_BEGIN, C_TD_NO, D_END, isWBCJRQ] binds the check-state values first,
    // then C_TD_NO, then begin, then end.
    if (isWBCJRQ) //依据：外部成交日期
    {
      if (paraNameList.contains("D_BEGIN") && paraNameList.contains("D_END"))
      { //两者同时存在
        if (buf.length() > 0)
        { //前面已经有其它条件了，同时前面已去掉了应用for循环产生的AND连词，故这里加上AND连词
          // This form starts with "AND" so it attaches to the conditions already present. The
          // other form starts without it because the buffer is empty.
          buf.append("AND nvl(a.D_WBCJRQ,a.D_TRADE) >= to_date(?,'yyyy-MM-dd')  AND nvl(a.D_WBCJRQ,a.D_TRADE) <= to_date(?,'yyyy-MM-dd') ");
        }
        else //没有其它条件
          buf.append(" nvl(a.D_WBCJRQ,a.D_TRADE) >= to_date(?,'yyyy-MM-dd')  AND nvl(a.D_WBCJRQ,a.D_TRADE) <= to_date(?,'yyyy-MM-dd') ");
      }
    }
  }

  /**
   * Builds two filters with alias a at once: buf for parent rows and bufSub for ETF child rows.
   * Every recognised name adds the same condition to both, except C_SEC_CODE and the two
   * C_DEL_TIME bounds, which go to buf only. Placeholders in each follow list order, so the parent
   * and child groups may need different bind lists.
   */
  private void setWhereSqlEtf(StringBuffer buf, StringBuffer bufSub, List<String> paraNameList)
  {
    // 确认状态
	String checkState = SqlUtil.getCheckStateClause(paraNameList, "a");
	 
    // The check-state clause is fetched once and starts both filters, so parents and children are
    // limited alike.
    buf.append(checkState);
    bufSub.append(checkState);

    //设置主表查询条件
    for (String fieldName : paraNameList)
    {
      if (fieldName.equals("ARRAY_C_PORT_CODE"))
      {
        buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
        bufSub.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("ARRAY_C_DT_CODE"))
      {
        buf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
        bufSub.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
      }
      else if (fieldName.equals("D_BEGIN"))
      {
        // D_BEGIN and D_END go to both filters. A date range limits parents and children alike,
        // and each group needs its own bind of the same dates.
        buf.append(" a.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_TRADE >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_END"))
      {
        buf.append(" a.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_TRADE <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("C_SEC_CODE"))
      {
        buf.append(" a.C_SEC_CODE = ? AND ");
      }
      else if (fieldName.equals("ARRAY_C_SEC_CODE"))
      {
        buf.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?))   AND ");
        bufSub.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?))   AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_START"))
      {
        buf.append(" a.C_DEL_TIME >= ? AND ");
      }
      else if (fieldName.equals("C_DEL_TIME_END"))
      {
        buf.append(" a.C_DEL_TIME <= ? AND ");
      }
      else if (fieldName.equals("D_TRADE_DUE_START"))
      {
        buf.append(" a.D_SETT_DUE >= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_SETT_DUE >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_TRADE_DUE_END"))
      {
        buf.append(" a.D_SETT_DUE <= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_SETT_DUE <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      
      else if (fieldName.equals("D_TRADE_SETT_START"))
      {
        buf.append(" a.D_SETT_FACT >= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_SETT_FACT >= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("D_TRADE_SETT_END"))
      {
        buf.append(" a.D_SETT_FACT <= to_date(?,'yyyy-MM-dd')  AND ");
        bufSub.append(" a.D_SETT_FACT <= to_date(?,'yyyy-MM-dd')  AND ");
      }
      else if (fieldName.equals("ARRAY_C_IDEN"))
      {
        buf.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
        bufSub.append(" a.C_IDEN IN (SELECT * FROM TABLE(?)) AND ");
      }
    }

    // Both buffers are handed to delLastSplitMark only when buf is non-empty. buf receives every
    // condition bufSub does, so bufSub cannot hold text while buf is empty.
    if (buf.length() > 0)
    {
      StringUtil.delLastSplitMark(buf, " AND ");
      StringUtil.delLastSplitMark(bufSub, " AND ");
    }
  }

  /**
   * Counts the rows getQueryConditionSql would list, using the same setWhereSql filter and
   * therefore the same bind order. The derived table selects only C_IDEN.
   */
  @Override
  public String getQueryConditionCountSql(List<String> paraNameList)
      throws Exception
  {
    String resSql = "";
    StringBuffer sqlBuffer = new StringBuffer();
    StringBuffer valueFieldbuf = new StringBuffer();
    try
    {
      sqlBuffer.append(" SELECT COUNT(*) AS CNT from (SELECT A.C_IDEN from   T_D_AC_TRADE_IVT A ");
      setWhereSql(valueFieldbuf, paraNameList);
      if (valueFieldbuf.length() > 0)
        sqlBuffer.append(" WHERE ").append(valueFieldbuf);
      sqlBuffer
          .append(" ORDER BY  A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ) ");
      resSql = sqlBuffer.toString();
    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      StringUtil.clearStringBuffer(sqlBuffer);
      StringUtil.clearStringBuffer(valueFieldbuf);
    }
    return resSql;
  }

  /**
   * Lists IVT rows with the getSelectSql columns, adding WHERE only when setWhereSql produced
   * text. N_CHECK_STATE ascending puts state 0 before 1, then the latest C_CHECK_TIME comes first,
   * then C_IDEN.
   */
  @Override
  public String getQueryConditionSql(List<String> paraNameList)
      throws Exception
  {
    String resSql = "";
    StringBuffer sqlBuffer = new StringBuffer();
    StringBuffer valueFieldbuf = new StringBuffer();
    try
    {
      sqlBuffer.append("SELECT ").append(getSelectSql())
          .append(" FROM T_D_AC_TRADE_IVT A ");
      setWhereSql(valueFieldbuf, paraNameList);
      if (valueFieldbuf.length() > 0)

        sqlBuffer.append(" WHERE ").append(valueFieldbuf);

      sqlBuffer
          .append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC, A.C_IDEN ");
      resSql = sqlBuffer.toString();

    }
    catch (Exception ex)
    {
      throw ex;
    }
    finally
    {
      StringUtil.clearStringBuffer(sqlBuffer);
      StringUtil.clearStringBuffer(valueFieldbuf);
    }
    return resSql;
  }

  public String getSelectSql() throws Exception
  {
    // The column list has no table alias, so it fits any single-table FROM. For XCFE rows of type
    // ZQJY or HGJY, d_trade is reported as nvl(d_wbcjrq, d_trade): a set d_wbcjrq replaces the
    // trade date, and a null one keeps d_trade. The stored d_trade column is also returned under
    // the alias d_wbcjrq.
    String selectSql = "c_iden , c_td_type , c_dv_type_sub  , c_port_code , "
        + "c_sec_code  , c_sec_code_tag  , c_dt_code , c_sec_var_code ,  c_dc_code"
        + "  ,  c_dv_plat , c_mkt_code  , c_dta_code   , c_dv_issue_mode ,"
        + "c_dv_var_dur , c_td_chan_code ,c_dv_invest_cls  , c_sh_acc_code , c_aux_sign"
        + " ,   case when c_mkt_code = 'XCFE' and (c_td_type = 'ZQJY' or c_td_type = 'HGJY') then nvl(d_wbcjrq,d_trade) else d_trade end as d_trade"
        + ",n_td_amount , n_td_price , n_income ,  n_td_money ,  d_sett_first ,  c_ca_code_sett_first, n_sett_money_first, n_sett_money_due "
        + ", d_sett_due  ,c_ca_code_sett_due, d_sett_fact ,  c_td_no , c_ca_code_bail , c_ca_code_ot"
        + " , c_dv_state , c_data_idf , c_cfg_code , d_date,  c_desc ,  "
        + "n_check_state , c_update_by , c_update_time, c_check_by , c_check_time"
        + " , c_port_code_sub , c_open_addr ,c_open_acc_no , c_open_acc_name ,"
        + "d_td_back ,  n_sett_money_fact , n_interest , c_iden_sub ,"
        + "  c_busi_type , c_ca_code_sett_fact, n_rate , n_td_money_port ,  "
        + "d_ins_begin ,  c_dv_jsjg "
		    	+ ", c_path , c_sett_org  , c_pay_number , c_pay_usage "
		    	+ ",  c_can_build ,  c_file_status "
		        +", c_vir_sec_code , c_fx_code , c_fx_org , c_org_code"
				+" ,  c_path_type"
				+" , d_exchange_rate , c_sett_mode "
				+",  c_devalue_stage "
				// 资料来源,质押券金额,浮动利率,补充期票息
				+", c_zllsh ,  n_pawn_money ,  c_hgll , c_bdqpx  ";
				// 货币种类、对方证件号码
				selectSql += ", C_BZ,C_DSFZH,d_trade as d_wbcjrq  ";
        return selectSql;
  }

  public String getNotZHSelectSql() throws Exception
  {
    // Uses the same column order as getSelectSql but returns d_trade and d_wbcjrq as stored. In a
    // UNION ALL with getSelectSql, the two lists still line up column for column.
    String selectSql = "c_iden , c_td_type , c_dv_type_sub  , c_port_code , "
        + "c_sec_code  , c_sec_code_tag  , c_dt_code , c_sec_var_code ,  c_dc_code"
        + "  ,  c_dv_plat , c_mkt_code  , c_dta_code   , c_dv_issue_mode ,"
        + "c_dv_var_dur , c_td_chan_code ,c_dv_invest_cls  , c_sh_acc_code , c_aux_sign"
        + " , d_trade"
        + ",n_td_amount , n_td_price , n_income ,  n_td_money ,  d_sett_first ,  c_ca_code_sett_first, n_sett_money_first, n_sett_money_due "
        + ", d_sett_due  ,c_ca_code_sett_due, d_sett_fact ,  c_td_no , c_ca_code_bail , c_ca_code_ot"
        + " , c_dv_state , c_data_idf , c_cfg_code , d_date,  c_desc ,  "
        + "n_check_state , c_update_by , c_update_time, c_check_by , c_check_time"
        + " , c_port_code_sub , c_open_addr ,c_open_acc_no , c_open_acc_name ,"
        + "d_td_back ,  n_sett_money_fact , n_interest , c_iden_sub ,"
        + "  c_busi_type , c_ca_code_sett_fact, n_rate , n_td_money_port ,  "
        + "d_ins_begin ,  c_dv_jsjg "
		    	+ ", c_path , c_sett_org  , c_pay_number , c_pay_usage "
		    	+ ",  c_can_build ,  c_file_status "
		        +", c_vir_sec_code , c_fx_code , c_fx_org , c_org_code"
				+" ,  c_path_type"
				+" , d_exchange_rate , c_sett_mode "
				+",  c_devalue_stage "
				// 资料来源,质押券金额,浮动利率,补充期票息
				+", c_zllsh ,  n_pawn_money ,  c_hgll , c_bdqpx  ";
				// 货币种类、对方证件号码
				selectSql += ", C_BZ,C_DSFZH, d_wbcjrq  ";
        return selectSql;
  }

  /**
   * Deletes one IVT row by C_IDEN. Fee, collateral and child rows are removed by the separate
   * delete getters below.
   */
  public String getDeleteByIdSql()
  {
    return "DELETE FROM T_D_AC_TRADE_IVT A WHERE A.C_IDEN = ?";
  }

  public String getDeleteByConditionSql()
  {
    // Removes every IVT row with the given trade number and portfolio; binds are C_TD_NO, then
    // C_PORT_CODE.
    return "DELETE FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_NO = ? AND A.C_PORT_CODE = ? ";
  }

  /**
   * Deletes HGJY collateral rows in T_D_AC_TRADE_ZYW that are linked to the IVT rows of a trade
   * number and portfolio. It reads those IVT rows, so it has to run before getDeleteByConditionSql
   * removes them.
   */
  public String getDeleteZywRelaByConditionSql()
  {
    return "DELETE FROM T_D_AC_TRADE_ZYW A WHERE A.C_TD_TYPE = 'HGJY' AND A.C_IDEN_RELA IN (SELECT C_IDEN FROM  T_D_AC_TRADE_IVT WHERE C_TD_NO = ? AND C_PORT_CODE = ? ) ";
  }

  public String getDeleteZywOdRelaByConditionSql()
  {
    return "DELETE FROM T_D_OD_API_RELA WHERE EXECID = ? ";
  }

  /**
   * The = compares against a single-row subquery, so the trade number and portfolio must match at
   * most one IVT row. Like the collateral delete, it must run while that row still exists.
   */
  public String getDeleteFeeByConditionSql()
  {
    return "DELETE FROM T_D_AC_TRADE_IVT_FEE A WHERE A.C_IDEN_RELA = (SELECT C_IDEN FROM T_D_AC_TRADE_IVT A WHERE A.C_TD_NO = ?  AND A.C_PORT_CODE = ? )";
  }
  /**
   * This getter and the two after it take the parent trade's C_IDEN and clear the matching rows in
   * T_D_AC_TRADE_IVT_FEE, T_D_AC_TRADE_IVT_CHA and T_D_AC_TRADE_ZYW by C_IDEN_RELA.
   */
  public String getDeleteFeeByTradeIdSql()
  {
	  return "DELETE FROM T_D_AC_TRADE_IVT_FEE A WHERE A.C_IDEN_RELA = ?";
  }  
  public String getDeleteChaByTradeIdSql()
  {
	  return "DELETE FROM T_D_AC_TRADE_IVT_CHA A WHERE A.C_IDEN_RELA = ?";
  }
  public String getDeleteCollByTradeIdSql()
  {
	  return "DELETE FROM T_D_AC_TRADE_ZYW A WHERE A.C_IDEN_RELA = ?";
  }
  
  /**
   * Lists checked trades of a bound C_TD_TYPE in checked portfolios, where the actual settlement
   * date runs from the start of today to the date getday_hday returns. getday_hday receives the
   * portfolio's holiday code, sysdate and the second bound value.
   */
  public String getRemindEtfMainTradesSql(String field)
  {
	  StringBuffer buf=new StringBuffer();
	  buf.append("select * from t_d_ac_trade_ivt a join t_p_ab_port b ");
	  buf.append("on a.c_port_code = b.c_port_code ");
	  buf.append("where a.n_check_state = 1 and b.n_check_state= 1 ");
	  buf.append("and a.c_td_type = ? and a.d_sett_fact>=TRUNC(sysdate) ");
	  buf.append("and a.d_sett_fact <= getday_hday(b.c_hday_code,sysdate,?,'W')");
	  
	  return buf.toString();
  }
  
  
  /**
   * Lists holdings as of yesterday with c_dai_code ZQTZ_CB and c_sec_var_code starting with ZQ,
   * whose T_D_SV_FI_PAY end date falls in the same today-to-getday_hday window. b.d_end is renamed
   * D_SETT_FACT, the date column name of the trade reminder. The only placeholder is the
   * getday_hday argument.
   */
  public String getRemindZqSql(String field)
  {
	  StringBuffer buf=new StringBuffer();
	  buf.append("select a.c_port_code,a.c_sec_code,b.d_end as D_SETT_FACT from ");
	  buf.append("t_d_ai_stock a join t_d_sv_fi_pay b on a.c_sec_code = b.c_sec_code join t_p_ab_port c ");
	  buf.append("on a.c_port_code = c.c_port_code where b.n_check_state = 1 and c.n_check_state = 1 ");
	  buf.append("and a.c_dai_code = 'ZQTZ_CB' and a.c_sec_var_code like 'ZQ%' and a.d_stock = TRUNC(sysdate - 1) ");
	  buf.append("and b.d_end >= TRUNC(sysdate) and b.d_end <= getday_hday(c.c_hday_code,sysdate,?,'W') ");
	  
	  return buf.toString();
  }
  
  /**
   * Follows the same pattern for variety codes starting with LC, using the security's d_off_list,
   * renamed D_SETT_FACT, as the date tested against the window.
   */
  public String getRemindLcSql(String field)
  {
	  StringBuffer buf=new StringBuffer();
	  buf.append("select a.c_port_code,a.c_sec_code,b.d_off_list as D_SETT_FACT from t_d_ai_stock a join t_p_sv_sec_base b ");
	  buf.append("on a.c_sec_code = b.c_sec_code join t_p_ab_port c on a.c_port_code = c.c_port_code ");
	  buf.append("where b.n_check_state=1 and c.n_check_state = 1 and a.c_dai_code = 'ZQTZ_CB' ");
	  buf.append("and a.c_sec_var_code like 'LC%' and a.d_stock = TRUNC(sysdate - 1) and b.d_off_list >= TRUNC(sysdate) ");
	  buf.append("and b.d_off_list <= getday_hday(c.c_hday_code,sysdate,?,'W')");
	  return buf.toString();
  }
  public String getCfmRelaId(){
		// IN holds a single placeholder, so one bound value matches exactly one C_IDEN_RELA.
		String sql = "select  A.C_CFM_IDEN from t_d_od_cfm_rela_td A where A.C_IDEN_RELA in(?)";
		return sql;
	}
  
  @Override
  public String getLogSequenceName(DBNameResolver dbNameResolver)
  {
    return dbNameResolver.getLogSequenceName(EtfMainTradeTableName.userInfo);
  }

  public String getTdNoSql()
  {
    // Reads only root rows ('[root]' in C_IDEN_SUB) for a trade number and portfolio; binds are
    // C_TD_NO, then C_PORT_CODE.
    return "SELECT * FROM T_D_AC_TRADE_IVT WHERE C_TD_NO = ? AND C_PORT_CODE = ? AND C_IDEN_SUB = '[root]' ";
  }


  /**
   * 查批量处理报表数据主表Sql
   */
  public String getTradeMainDataSql()
  {
    // Returns root C_IDEN values for five bound keys, in order: portfolio, trade type, trade
    // number, security code, C_DT_CODE. Its single C_IDEN column is all that the unaudit WITH
    // mainData builders read from mainData.
    StringBuffer buf = new StringBuffer();
    buf.append(" SELECT C_IDEN FROM T_D_AC_TRADE_IVT A ");
    buf.append("  WHERE A.C_IDEN_SUB = '[root]' ");
    buf.append("  AND A.C_PORT_CODE = ? AND A.C_TD_TYPE = ? AND A.C_TD_NO = ? AND A.C_SEC_CODE = ? AND A.C_DT_CODE = ? ");

    return buf.toString();
  }
  /**
   * Lists CNSS IVT rows with '[root]' as C_IDEN_RELA and 0 as N_FEE_MONEY placed before all table
   * columns. When present, the setWhereSql filter follows the CNSS test after AND. There is no
   * ORDER BY.
   */
  public String getEtfRecycleSql(List<String> paraNameList){
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append(" SELECT '[root]' AS C_IDEN_RELA,0 AS N_FEE_MONEY, A.* from   T_D_AC_TRADE_IVT A ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0)
				

				sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CNSS' AND ").append(valueFieldbuf);
			
			else 
				sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CNSS'");
			
			resSql = sqlBuffer.toString();
		} catch (Exception e) {
			// An exception while building returns "" instead of propagating, since resSql is
			// assigned only once the statement is complete.
			return resSql;
		}
		 finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
  	/**
  	 * Counts over the same CNSS filter as getEtfRecycleSql, with the same bind order and the same
  	 * "" result on an exception.
  	 */
  	public String getQueryConditionRecycleCountSql(List<String> paraNameList) {
  		String resSql = "";
  		StringBuffer sqlBuffer = new StringBuffer();
  		StringBuffer valueFieldbuf = new StringBuffer();
  		try {
  			sqlBuffer.append("SELECT COUNT(*) AS CNT  from  T_D_AC_TRADE_IVT A ");
  			setWhereSql(valueFieldbuf, paraNameList);
  			if (valueFieldbuf.length() > 0)
  				sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CNSS' AND ").append(valueFieldbuf);
  			 else 
  				sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CNSS'");
  			
  			resSql = sqlBuffer.toString();
  		} catch (Exception e) {
  			return resSql;
  		} finally {
  			StringUtil.clearStringBuffer(sqlBuffer);
  			StringUtil.clearStringBuffer(valueFieldbuf);
  		}
  		return resSql;
  	
  }  	
  	
  	/**
  	 * Counts root rows by wrapping getQueryConditionByTreeSql(List), so its binds match that
  	 * statement.
  	 */
  	public String getQueryConditionByTreeCountSql(List<String> paraNameList)
			throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("select count(*) as CNT from (").append(getQueryConditionByTreeSql(paraNameList)).append(")");

			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * Wraps any caller-supplied statement in count(*) without adding conditions, so the binds are
	 * those of the wrapped statement.
	 */
	public String getQueryConditionByTreeCountSQLForUnaudit(String sql) throws Exception
	{
	  StringBuffer sqlBuff = new StringBuffer();
	  sqlBuff.append(" select count(*) as CNT from (");
	  sqlBuff.append(sql);
	  sqlBuff.append(" )");
	    
	  return sqlBuff.toString();
	}
	  	
	/**
	 * Lists root IVT rows with the getSelectSql columns. When present, the filter is joined to the
	 * root test with "and". Otherwise WHERE holds the root test alone, so the result is still
	 * limited to rows whose C_IDEN_SUB is '[root]'. Placeholders follow setWhereSql's order.
	 */
	public String getQueryConditionByTreeSql(List<String> paraNameList)
			throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("SELECT ").append(getSelectSql()).append(" FROM T_D_AC_TRADE_IVT A ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0)
				sqlBuffer.append(" WHERE ").append(valueFieldbuf).append(" and ");
			else
				sqlBuffer.append(" WHERE ");
			sqlBuffer.append(" A.C_IDEN_SUB = '[root]' ");
			
			resSql = sqlBuffer.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	} 
	
	/**
	 * Expands a set of root rows to themselves plus their direct children. The first branch reads
	 * from mainData through getNotZHSelectSql, so mainDataSql must expose every column named
	 * there. The second branch takes IVT rows whose C_IDEN_SUB equals a mainData C_IDEN, one level
	 * deep only.
	 */
	public String getQueryConditionByTreeSql(String mainDataSql)throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");

			// 构建查询主表数据的SQL语句
			sqlBuffer.append(" select a.* from (select ").append(getNotZHSelectSql()).append("from mainData ");
			
			// getNotZHSelectSql and getSelectSql list columns in the same order, which UNION ALL
			// needs. Child rows report d_trade through getSelectSql's XCFE rule, while root rows
			// keep mainData's value.
			sqlBuffer.append(" UNION ALL ");
			sqlBuffer.append("select ").append(getSelectSql()).append(" from T_D_AC_TRADE_IVT A where exists (select 1 from mainData where a.C_IDEN_SUB = mainData.C_IDEN ) ) a");
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}

	/**
	 * Returns the mainData rows and their direct children from IVT, but only those with
	 * n_check_state = 0, with no ORDER BY. mainDataSql's placeholders are bound once.
	 */
	public String getQueryConditionByTreeSQLForUnaudit(String mainDataSql) throws Exception
	{
	  String querySql = null;
	  StringBuffer sqlBuffer = new StringBuffer();
	  try
	  {
	        // 构造包含主表数据的主表数据SQL语句
	        sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
	        
	        // 构建查询主表数据的SQL语句
	        sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IVT A where (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and a.n_check_state = 0");
	      querySql = sqlBuffer.toString();
	  }
	  catch (Exception ex)
	  {
	    throw ex;
	  }
	  finally
	  {
	    StringUtil.clearStringBuffer(sqlBuffer);
	  }
	  return querySql;
	}
	
	/**
	 * Works like getQueryConditionSqlEtf(String, List), but sql0 replaces mainDataSql as the first
	 * union branch, so the CTE and the listed parents can differ. Binds run mainDataSql, then
	 * sql0, then the child filter. The child select here ends at RN with twenty-nine columns, so
	 * sql0 must list twenty-nine columns in the same order.
	 */
	public String getQueryConditionSqlEtf(String mainDataSql, String sql0, List<String> paraNameList)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer1 = new StringBuffer();
		StringBuffer sqlBuffer2 = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		StringBuffer valueFieldbufSub = new StringBuffer();
		try {

			sqlBuffer2.append(" WITH mainData AS (").append(mainDataSql)
					.append(") SELECT * FROM (");

			sqlBuffer2.append(sql0);
			sqlBuffer2
					.append(" UNION ALL ");

			sqlBuffer2
					.append("   SELECT A.C_DV_TYPE_SUB, A.C_IDEN_RELA,  A.C_IDEN,");
			sqlBuffer2
					.append("A.C_PORT_CODE , A.C_SEC_CODE, A.C_DT_CODE, ");
			sqlBuffer2
					.append("A.C_SH_ACC_CODE,A.C_TD_CHAN_CODE, A.C_DV_INVEST_CLS, A.C_DTA_CODE,");
			sqlBuffer2
					.append("A.C_SEC_CODE_TAG, A.C_TD_NO, A.D_TRADE,");
			sqlBuffer2
					.append(" A.D_SETT_DUE, A.D_SETT_FACT,A.C_CA_CODE_SETT_DUE,A.N_TD_AMOUNT,A.N_TD_MONEY,A.N_SETT_MONEY_DUE     , A.N_FEE_MONEY ,A.C_DESC,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,"
							+ "A.C_CHECK_TIME ,a.C_DATA_IDF, ' ' AS C_BUSI_TYPE,0 AS RN FROM mainData,T_D_AC_TRADE_ETF A  WHERE mainData.C_IDEN = A.C_IDEN_RELA and A.C_TD_TYPE = 'CNSS' ");

			this.setWhereSqlEtf(valueFieldbuf, valueFieldbufSub,
					paraNameList);


			if (valueFieldbufSub.length() > 0) {
				querySql = sqlBuffer2.append(" AND ").append(valueFieldbufSub) .append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
			} 			
			else {
				querySql = sqlBuffer2
						.append(")  ORDER BY c_update_time DESC ,C_IDEN Asc ").toString();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer1);
			StringUtil.clearStringBuffer(sqlBuffer2);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return querySql;
	}	
	 				    
	  
	/**
	 * Builds the same parent-plus-direct-children join as above, with the check state chosen by
	 * the audit argument. Ties in N_CHECK_STATE are ordered by ROWID. audit must be non-null,
	 * because trim is called on it.
	 */
	public String getQueryConditionByTreeSql(String mainDataSql, String audit)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" WITH mainData AS (").append(mainDataSql)
					.append(")");
			// A blank audit value (empty or spaces only) keeps every state. "SearchUnAudit" keeps
			// state 0 and "SearchAudit" keeps state 1, matched exactly. Only these three cases
			// append a SELECT after the WITH clause.
			if (audit.trim().length() == 0) {
				sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IVT A ");
				sqlBuffer
						.append("where mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB");
				sqlBuffer
						.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			} else if (audit.equals("SearchUnAudit")) {
				sqlBuffer.// 复核状态：未复核
						append(" select a.* from mainData,T_D_AC_TRADE_IVT A ");
				sqlBuffer
						.append("where (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and A.N_CHECK_STATE = 0 ");
				sqlBuffer
						.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			} else if (audit.equals("SearchAudit")) {
				sqlBuffer.// 复核状态：已复核
						append(" select a.* from mainData,T_D_AC_TRADE_IVT A ");
				sqlBuffer
						.append("where (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and A.N_CHECK_STATE = 1 ");
				sqlBuffer
						.append(" ORDER BY A.N_CHECK_STATE ASC, A.ROWID ASC ");
			}
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}
	
	/**
	 * Lists IVT rows with amounts reduced by what has been allocated away. b sums the 'CF'
	 * allocation target rows per source id (r.c_iden_src) and key columns. Each money or amount
	 * column is a's value minus nvl(b's sum, 0). setWhereSql runs first, but its placeholders land
	 * at the end of the text.
	 */
	public String queryIdleAssetSql(List<String> paraNameList)
	{
		StringBuffer valueFieldbuf = new StringBuffer();
		StringBuffer bufSql = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		bufSql.append(" select  a.c_iden, a.c_td_type, a.c_dv_type_sub, a.c_port_code, a.c_sec_code, a.c_sec_code_tag, ");
		bufSql.append(" \t\ta.c_dt_code, a.c_sec_var_code,a.c_dc_code, a.c_dv_plat, a.c_mkt_code, a.c_dta_code, ");
		bufSql.append(" \t\ta.c_dv_issue_mode, a.c_dv_var_dur, a.c_dv_var_dur, a.c_td_chan_code, a.c_dv_invest_cls, ");
		// Example: a.n_td_amount of 100 with allocated targets summing to 30 gives 70. With no
		// matching b row, nvl yields 0 and 100 is kept.
		bufSql.append(" \t\ta.c_sh_acc_code, a.c_aux_sign, a.d_trade, a.n_td_amount - nvl(b.n_td_amount, 0) as n_td_amount, ");
		bufSql.append(" \t\ta.n_td_price, a.n_income - nvl(b.n_income, 0) as n_income, a.n_td_money - nvl(b.n_td_money, 0) as n_td_money, ");
		bufSql.append(" \t\ta.d_sett_first, a.c_ca_code_sett_first, a.n_sett_money_first - nvl(b.n_sett_money_first, 0) as n_sett_money_first, ");
		bufSql.append(" \t\ta.n_sett_money_due - nvl(b.n_sett_money_due, 0) as n_sett_money_due, a.d_sett_due, ");
		bufSql.append(" \t\ta.c_ca_code_sett_due, a.d_sett_fact, a.c_td_no,a.c_ca_code_bail, a.c_ca_code_ot, ");
		bufSql.append(" \t\ta.c_dv_state, a.c_data_idf, a.c_desc, a.n_check_state, a.c_update_by,a.c_update_time, ");
		bufSql.append(" \t\ta.c_check_by, a.c_check_time,a.c_cfg_code,a.d_date, a.c_port_code_sub,a.c_open_addr, ");
		bufSql.append(" \t\ta.c_open_acc_no, a.c_open_acc_name, a.d_td_back, a.n_sett_money_fact - nvl(b.n_sett_money_fact, 0) as n_sett_money_fact, ");
		bufSql.append(" \t\ta.c_busi_type, a.n_interest - nvl(b.n_interest, 0) as n_interest, a.c_iden_sub, a.c_ca_code_sett_fact, a.n_rate as n_rate,a.d_ins_begin as d_ins_begin,N_TD_MONEY_PORT,a.c_sett_org as c_sett_org ");
		bufSql.append(" from t_d_ac_trade_ivt a ");
		bufSql.append(" left join (select a1.c_td_type,a1.c_dt_code,a1.c_sec_code, a1.c_dta_code,a1.c_dv_issue_mode, ");
		bufSql.append(" \t\t\t\t  a1.c_dv_invest_cls,a1.d_trade, a1.c_sec_code_tag, a1.c_dv_type_sub,sum(a1.n_td_amount) as n_td_amount, ");
		bufSql.append(" \t\t\t\t\tmax(a1.n_td_price) as n_td_price, sum(a1.n_income) as n_income,sum(a1.n_td_money) as n_td_money, ");
		bufSql.append(" \t\t\t\t\tsum(a1.n_sett_money_first) as n_sett_money_first,sum(a1.n_sett_money_due) as n_sett_money_due, ");
		bufSql.append(" \t\t\t\t\tsum(a1.n_sett_money_fact) as n_sett_money_fact, sum(a1.n_interest) as n_interest, max(a1.n_rate) as n_rate, ");
		// b groups by r.c_iden_src along with the key columns, so each source row gets its own
		// totals. The join then matches a to b on those columns plus a.c_iden = b.c_iden_src.
		bufSql.append(" \t\tr.c_iden_src from t_d_ac_trade_ivt a1 ");
		bufSql.append(" \t\t\tjoin (select c_iden, c_iden_src, d_busi_date, c_iden_tgt, c_td_type, c_data_type, c_desc ");
		bufSql.append(" \t\t\t\t\tfrom t_a_aa_allocation where c_data_type = 'CF') r on a1.c_iden = r.c_iden_tgt and a1.d_trade = r.d_busi_date and a1.c_td_type = r.c_td_type");
		bufSql.append(" \t\t\tgroup by a1.c_td_type,a1.c_dv_type_sub,a1.c_sec_code, a1.c_sec_code_tag, a1.c_dta_code, ");
		bufSql.append(" \t\t\t\t\ta1.c_dv_issue_mode, a1.c_dv_invest_cls, a1.c_dt_code, a1.d_trade, r.c_iden_src) b ");
		bufSql.append(" \ton a.d_trade = b.d_trade and a.c_sec_code = b.c_sec_code and a.c_td_type = b.c_td_type and a.c_dt_code = b.c_dt_code ");
		bufSql.append(" \tand a.c_dv_type_sub = b.c_dv_type_sub and a.c_dv_invest_cls = b.c_dv_invest_cls and a.c_iden = b.c_iden_src ");
		bufSql.append(" \tand a.c_sec_code_tag = b.c_sec_code_tag and a.c_dta_code = b.c_dta_code and a.c_dv_issue_mode = b.c_dv_issue_mode ");
		// The fixed conditions are added together with the filter: checked state, blank
		// C_PORT_CODE_SUB, and the excluded C_DT_CODE and C_DV_TYPE_SUB values. When setWhereSql
		// produces no text, the statement has no WHERE at all.
		if(valueFieldbuf.length() > 0){
			bufSql.append(" WHERE A.N_CHECK_STATE = 1  AND trim(A.C_PORT_CODE_SUB) IS  NULL AND A.C_DT_CODE NOT IN ('ZQJY_DF','JJJY_DF') AND A.C_DV_TYPE_SUB NOT IN ('HGJY_DQ','CJJY_DQ') AND ").append(valueFieldbuf);
		}

		
		
        return bufSql.toString();
	}     
	
	/**
	 * Lists IVT rows that are 'ZC' DUE allocation targets for one date and set of portfolios.
	 * Amounts are net of 'ZR' trade allocations (bb) and of 'ZR' ZFJZ settlement allocations with
	 * sell type YJ or ZJ (cc). Six placeholders bind in pairs of a yyyy-MM-dd date string and a
	 * portfolio collection, for ivt, bb and cc in that order.
	 */
	public String queryIdleAssetSql_IN()
	{
		StringBuffer bufSql = new StringBuffer();
				bufSql.append(" select ivt.c_iden,ivt.c_td_type,ivt.c_dv_type_sub,ivt.c_port_code,ivt.c_sec_code,ivt.c_sec_code_tag, ");
				bufSql.append(" ivt.c_dt_code,ivt.c_sec_var_code, ivt.c_dc_code,ivt.c_dv_plat,ivt.c_mkt_code,ivt.c_dta_code, ");
				bufSql.append(" ivt.c_dv_issue_mode,ivt.c_dv_var_dur,ivt.c_dv_var_dur,ivt.c_td_chan_code,ivt.c_dv_invest_cls, ");
				bufSql.append(" ivt.c_sh_acc_code,ivt.c_aux_sign,ivt.d_trade,ivt.n_td_amount - nvl(bb.n_td_amount, 0) as n_td_amount, ");
				// cc.n_money_acc is a negated sum, so subtracting it adds the raw amounts back.
				// For example, n_td_money 1000, bb 200, pay 50 and a raw n_money_acc of 30 give
				// 1000 - 200 - 50 - (-30) = 780.
				bufSql.append(" ivt.n_td_price,ivt.n_income - nvl(bb.n_income, 0) as n_income,ivt.n_td_money - nvl(bb.n_td_money, 0) - nvl(cc.n_money_pay, 0) - nvl(cc.n_money_acc, 0) as n_td_money,");
				bufSql.append(" ivt.d_sett_first,ivt.c_ca_code_sett_first,ivt.n_sett_money_first - nvl(bb.n_sett_money_first, 0) as n_sett_money_first, ");
				bufSql.append(" ivt.n_sett_money_due - nvl(bb.n_sett_money_due, 0) - nvl(cc.n_money_pay, 0) - nvl(cc.n_money_acc, 0) as n_sett_money_due,ivt.d_sett_due,ivt.c_ca_code_sett_due, ");
				bufSql.append(" ivt.d_sett_fact,ivt.c_td_no,ivt.c_ca_code_bail,ivt.c_ca_code_ot,ivt.c_dv_state,ivt.c_data_idf,ivt.c_desc, ");
				bufSql.append(" ivt.n_check_state,ivt.c_update_by,ivt.c_update_time,ivt.c_check_by,ivt.c_check_time,ivt.c_cfg_code, ");
				bufSql.append(" ivt.d_date,ivt.c_port_code_sub,ivt.c_open_addr,ivt.c_open_acc_no,ivt.c_open_acc_name, ");
				bufSql.append(" ivt.d_td_back,ivt.n_sett_money_fact - nvl(bb.n_sett_money_fact, 0) as n_sett_money_fact, ");
				bufSql.append(" ivt.c_busi_type,ivt.n_interest - nvl(bb.n_interest, 0) as n_interest,ivt.c_iden_sub, ");
				bufSql.append(" ivt.c_ca_code_sett_fact, ivt.n_rate as n_rate,ivt.d_ins_begin as d_ins_begin,ivt.N_TD_MONEY_PORT,ivt.c_sett_org as c_sett_org ");
				// In this inner select, the N_CHECK_STATE = 1 test is on the allocation row (alias
				// a), not on the trade row.
				bufSql.append(" from (select b.* from t_a_aa_allocation a ");
				bufSql.append(" join (select a12.* from t_d_ac_trade_ivt a12) b ");
				bufSql.append(" on b.c_iden = a.c_iden_tgt and b.d_trade = a.d_busi_date ");
				bufSql.append(" where a.c_data_type = 'ZC' AND a.c_fun_idf = 'DUE' AND A.N_CHECK_STATE = 1 ");
				bufSql.append(" AND a.d_busi_date = to_date(?, 'yyyy-MM-dd') ");
				bufSql.append(" and a.c_port_p in (SELECT * FROM TABLE(?))) ivt ");
				// bb groups 'ZR' trade allocation targets by source id and trade keys. It is
				// matched to ivt on date, id, security, trade type and investment class.
				bufSql.append(" left join (select r.c_iden_src, a1.c_td_type, a1.c_dv_type_sub, a1.c_sec_code, a1.c_dt_code, ");
				bufSql.append(" a1.c_sec_var_code, a1.c_dc_code, a1.c_dta_code, a1.c_dv_issue_mode, a1.c_td_chan_code, ");
				bufSql.append(" a1.c_dv_invest_cls, a1.c_sh_acc_code, a1.d_trade, sum(n_td_amount) as n_td_amount, ");
				bufSql.append(" sum(n_td_price) as n_td_price, sum(n_income) as n_income,sum(n_td_money) as n_td_money, ");
				bufSql.append(" sum(n_sett_money_first) as n_sett_money_first, sum(n_sett_money_due) as n_sett_money_due, ");
				bufSql.append(" sum(n_sett_money_fact) as n_sett_money_fact, sum(n_interest) as n_interest, max(n_rate) as n_rate ");
				bufSql.append(" from t_d_ac_trade_ivt a1 ");
				bufSql.append(" join (select c_iden, c_iden_src, d_busi_date, c_iden_tgt, c_td_type, c_data_type, c_desc ");
				bufSql.append(" from t_a_aa_allocation  where c_data_type = 'ZR' and d_busi_date = to_date(?, 'yyyy-MM-dd') and c_port_p in(SELECT * FROM TABLE(?))) r ");
				bufSql.append(" on a1.c_iden = r.c_iden_tgt and a1.d_trade = r.d_busi_date and a1.c_td_type = r.c_td_type ");
				bufSql.append(" group by a1.c_td_type, a1.c_dv_type_sub, a1.c_sec_code, a1.c_dt_code, a1.c_sec_var_code, ");
				bufSql.append(" a1.c_dc_code, a1.c_dta_code,a1.c_dv_issue_mode, a1.c_td_chan_code, a1.c_dv_invest_cls, ");
				bufSql.append(" a1.c_sh_acc_code, a1.d_trade, r.c_iden_src) bb ");
				bufSql.append(" on ivt.d_trade = bb.d_trade and ivt.c_iden = bb.c_iden_src and ivt.c_sec_code = bb.c_sec_code ");
				bufSql.append(" and ivt.c_td_type = bb.c_td_type and ivt.c_dv_invest_cls = bb.c_dv_invest_cls ");
				// cc groups t_d_Ac_Trade_Sett rows by source id, c_ie_code, trade type and date,
				// and is matched on date and id only. Its pay and negated acc sums reduce both
				// n_td_money and n_sett_money_due.
				bufSql.append(" left join (select r.c_iden_src, a1.c_td_type, a1.c_ie_code, a1.d_trade, ");
				bufSql.append(" sum(n_money_pay) as n_money_pay, sum(n_money_rec) as n_money_rec, ");
				bufSql.append(" sum(n_money_acc * -1) as n_money_acc, sum(n_money_cop) as n_money_cop ");
				bufSql.append(" from t_d_Ac_Trade_Sett a1 ");
				bufSql.append(" join (select c_iden, c_iden_src, d_busi_date,c_iden_tgt, c_td_type, c_data_type, c_desc ");
				bufSql.append(" from t_a_aa_allocation ");
				bufSql.append(" where c_data_type = 'ZR' and c_td_type = 'ZFJZ' and c_sell_type in ('YJ', 'ZJ') ");
				bufSql.append(" and d_busi_date = to_date(?, 'yyyy-MM-dd') and c_port_p in(SELECT * FROM TABLE(?))) r ");
				bufSql.append(" on a1.c_iden = r.c_iden_tgt  and a1.d_trade = r.d_busi_date ");
				bufSql.append(" group by a1.c_td_type, a1.c_ie_code, a1.d_trade, r.c_iden_src) cc ");
				bufSql.append(" on ivt.d_trade = cc.d_trade and ivt.c_iden = cc.c_iden_src ");
				       
		return bufSql.toString();
	}

	/**
	 * Lists checked HGJY or CJJY trades on securities whose checked base record has c_dv_issue
	 * 'HSFS_DB'. It binds a portfolio collection, then one value that must lie between d_trade and
	 * d_sett_first inclusive.
	 */
	public String tempStockSql() {
		StringBuffer buff = new StringBuffer();
		buff.append(" SELECT A.* FROM T_D_AC_TRADE_IVT A ");
		buff.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_SEC_NAME, D_OFF_LIST, ");
		buff.append(" D_AI_END, C_SEC_MKT_CODE, n_fv_ir, N_PRICE_ISSUE FROM T_P_SV_SEC_BASE ");
		buff.append(" WHERE N_CHECK_STATE = 1 and c_dv_issue = 'HSFS_DB') B ");
		buff.append(" ON B.C_SEC_CODE = A.C_SEC_CODE ");
		buff.append(" WHERE A.C_TD_TYPE IN ('HGJY', 'CJJY') AND A.N_CHECK_STATE = 1 ");
		buff.append(" and c_port_code in (select * from table(?)) ");
		buff.append(" and ? between d_trade and d_sett_first ");
		return buff.toString();
	}

	

	
	/**
	 * Reads IVT trades linked through T_D_NS_TT_REAL to one task Id and link type. The values are
	 * inlined as quoted literals after escapeLiteral rather than bound, so the statement has no
	 * placeholders.
	 */
	public String queryRealSql(String Id,String type){
		
		StringBuffer buf = new StringBuffer();
	
		buf.append(" select *from  T_D_AC_TRADE_IVT where C_IDEN in( ");
		buf.append(" select C_IDEN_AT from  T_D_NS_TT_REAL ");
		buf.append(new StringBuilder(" where  C_RL_TYPE='").append(escapeLiteral(type)).append("'").toString());
		buf.append(new StringBuilder(" and C_IDEN_TASK='").append(escapeLiteral(Id)).append("')").toString());
		return buf.toString();
		
	}
	/**
	 * Inserts one link row: C_IDEN from sequ_D_NS_TT_REAL.Nextval, cashId as C_IDEN_TASK, tradeId
	 * as C_IDEN_AT and type as c_Rl_Type. Each value is inlined through escapeLiteral.
	 */
	public String insertRealDataSql(String cashId , String tradeId,String type){
		StringBuffer buf = new StringBuffer();
		buf.append(" insert into T_D_NS_TT_REAL(C_IDEN,C_IDEN_TASK,C_IDEN_AT,c_Rl_Type) values(");
		buf.append(" sequ_D_NS_TT_REAL.Nextval,");
		buf.append(new StringBuilder("'").append(escapeLiteral(cashId)).append("',").toString());
		buf.append(new StringBuilder("'").append(escapeLiteral(tradeId)).append("',").toString());
	    buf.append(new StringBuilder("'").append(escapeLiteral(type)).append("'").toString());
	    buf.append(")");
		return buf.toString();
		
	}	
	   

	/**
	 * Removes every link row for a task and link type, inlining both values the same way.
	 */
	public String deleteRealDataByIdSql(String cashId ,String type) {
		
		return new StringBuilder("DELETE FROM T_D_NS_TT_REAL A WHERE A.C_IDEN_TASK ='")
				.append(escapeLiteral(cashId)).append("'").append(" and A.c_Rl_Type='").append(escapeLiteral(type)).append("'")
				.toString();
	}	

	/**
	 * Doubles each single quote so the value stays within its quoted literal; for example, a'b
	 * becomes a''b. String.valueOf turns a null argument into the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * Copies one IVT row, chosen by C_IDEN, into T_D_AC_TRADE_IVT_REVOKE with the three revoke
	 * columns bound. Binds are revoke-by, revoke-time, revoke-desc, then C_IDEN. Only that single
	 * row is copied.
	 */
	public String getInsertRevokeSql()
	  {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("INSERT INTO T_D_AC_TRADE_IVT_REVOKE");
	    buffer.append(" (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE, ");
	    buffer.append(" C_REVOKE_BY,C_REVOKE_TIME,C_REVOKE_DESC) ");
	    buffer.append(" SELECT ");
	    buffer.append(" C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE, ? AS ");
	    // The three ? AS columns sit in the select list before FROM, so their binds come before
	    // the WHERE's C_IDEN.
	    buffer.append(" C_REVOKE_BY, ? AS C_REVOKE_TIME, ? AS C_REVOKE_DESC ");
	    buffer.append(" FROM T_D_AC_TRADE_IVT ");
	    buffer.append(" WHERE C_IDEN = ? ");
	    return buffer.toString();
	  }
	// 交易撤销：连同子表记录一起写入撤销表
	public String getInsertHgRevokeSql()
	  {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("INSERT INTO T_D_AC_TRADE_IVT_REVOKE");
	    buffer.append(" (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE, ");
	    // Unlike getInsertRevokeSql, this copy also carries C_ORG_CODE.
	    buffer.append(" C_REVOKE_BY,C_REVOKE_TIME,C_REVOKE_DESC,C_ORG_CODE) ");
	    buffer.append(" SELECT ");
	    buffer.append(" C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE, ? AS ");
	    buffer.append(" C_REVOKE_BY, ? AS C_REVOKE_TIME, ? AS C_REVOKE_DESC, C_ORG_CODE AS C_ORG_CODE ");
	    // START WITH and CONNECT BY PRIOR C_IDEN = C_IDEN_SUB walk down the tree, so the given row
	    // and its descendants at every depth are copied with the same three revoke values. Binds
	    // follow the same order as in getInsertRevokeSql.
	    buffer.append(" FROM T_D_AC_TRADE_IVT START WITH C_IDEN = ? CONNECT BY PRIOR C_IDEN = C_IDEN_SUB ");
	    return buffer.toString();
	  }
	
	  /**
	   * Copies one revoke row back into T_D_AC_TRADE_IVT by C_IDEN, with C_UPDATE_BY and
	   * C_UPDATE_TIME taken from binds. Binds are update-by, update-time, then C_IDEN. C_ORG_CODE
	   * is not in this column list.
	   */
	  public String getInsertUnRevokeSql()
	  {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(" INSERT INTO T_D_AC_TRADE_IVT ");
	    buffer.append(" (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE) ");
	    buffer.append(" SELECT ");
	    buffer.append(" C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ? AS C_UPDATE_BY, ");
	    buffer.append(" ? AS C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE ");
	    buffer.append("  FROM T_D_AC_TRADE_IVT_REVOKE ");
	    buffer.append(" WHERE C_IDEN = ? ");
	    return buffer.toString();
	  }
	// 取消撤销：连同子表记录一起从撤销表写回
	  public String getInsertHgUnRevokeSql()
	  {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(" INSERT INTO T_D_AC_TRADE_IVT ");
	    buffer.append(" (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, ");
	    buffer.append(" C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE ,C_ORG_CODE) ");
	    buffer.append(" SELECT ");
	    buffer.append(" C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, ");
	    buffer.append(" C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, ");
	    buffer.append(" C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, ");
	    buffer.append(" C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
	    buffer.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
	    buffer.append(" D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST, ");
	    buffer.append(" N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
	    buffer.append(" C_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, ");
	    buffer.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ? AS C_UPDATE_BY, ");
	    buffer.append(" ? AS C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, ");
	    buffer.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_TD_BACK, ");
	    buffer.append(" N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, C_BUSI_TYPE, ");
	    buffer.append(" C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
	    buffer.append(" C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, C_PAY_USAGE, ");
	    buffer.append(" C_CAN_BUILD, C_FILE_STATUS, C_FX_CODE, C_VIR_SEC_CODE ,C_ORG_CODE ");
	    buffer.append(" FROM T_D_AC_TRADE_IVT_REVOKE ");
	    // Copies back rows whose C_IDEN equals the third bound value, or equals the fourth while
	    // C_IDEN_SUB equals the fifth. The update-by and update-time binds come first, making five
	    // in total.
	    buffer.append(" WHERE (C_IDEN = ?) OR (C_IDEN = ? AND C_IDEN_SUB = ?)");
	    return buffer.toString();
	  }
	  

	/**
	 * Lists revoke rows using the setWhereSql filter and the same ordering as
	 * getQueryConditionSql.
	 */
	public String getQueryRevokeConditionSql(List<String> paraNameList)
			throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("SELECT A.* FROM T_D_AC_TRADE_IVT_REVOKE A ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0)
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			sqlBuffer
					.append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ");
			resSql = sqlBuffer.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * Counts over the same revoke filter through a derived table that selects C_IDEN. Binds match
	 * getQueryRevokeConditionSql.
	 */
	public String getQueryRevokeCountSql(List<String> paraNameList) throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("SELECT COUNT(*) FROM (SELECT A.C_IDEN FROM T_D_AC_TRADE_IVT_REVOKE A ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0)
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ) ");
			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * Produces the same text as getQueryRevokeConditionSql. It adds no root-row test, unlike
	 * getQueryConditionByTreeSql(List).
	 */
	public String getQueryRevokeConditionByTreeSql(List<String> paraNameList)
			throws Exception {
		String resSql = "";
		StringBuffer sqlBuffer = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			sqlBuffer.append("SELECT A.* FROM T_D_AC_TRADE_IVT_REVOKE A ");
			setWhereSql(valueFieldbuf, paraNameList);
			if (valueFieldbuf.length() > 0)
				sqlBuffer.append(" WHERE ").append(valueFieldbuf);
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC,A.C_CHECK_TIME DESC,A.C_IDEN ");
			resSql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return resSql;
	}
	
	/**
	 * Revoke-table counterpart of getQueryConditionByTreeSQLForUnaudit: the mainData rows and
	 * their direct children in the revoke table, with n_check_state = 0.
	 */
	public String getQueryRevokeConditionByTreeSQLForUnaudit(String mainDataSql) throws Exception
	{
	  String querySql = null;
	  StringBuffer sqlBuffer = new StringBuffer();
	  try
	  {
	        // 构造包含主表数据的主表数据SQL语句
	        sqlBuffer.append(" WITH mainData AS (").append(mainDataSql).append(")");
	        
	        // 构建查询主表数据的SQL语句
	        sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IVT_REVOKE A where (mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB) and a.n_check_state = 0");
	      querySql = sqlBuffer.toString();
	  }
	  catch (Exception ex)
	  {
	    throw ex;
	  }
	  finally
	  {
	    StringUtil.clearStringBuffer(sqlBuffer);
	  }
	  return querySql;
	}
	
	/**
	 * Revoke-table counterpart of the blank-audit tree query, ordered by check state and then
	 * C_IDEN rather than ROWID.
	 */
	public String getQueryRevokeConditionByTreeSql(String mainDataSql)
			throws Exception {
		String querySql = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			sqlBuffer.append(" WITH mainData AS (").append(mainDataSql)
					.append(")");

			// 构建查询主表数据的SQL语句
			sqlBuffer.append(" select a.* from mainData,T_D_AC_TRADE_IVT_REVOKE A ");
			sqlBuffer.append("where mainData.C_IDEN = a.c_Iden or mainData.C_IDEN = a.C_IDEN_SUB");
			sqlBuffer.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ASC ");
			querySql = sqlBuffer.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			StringUtil.clearStringBuffer(sqlBuffer);
		}
		return querySql;
	}
	
	public String getQueryRevokeConditionByTreeCountSql(List<String> paraNameList)
		throws Exception {
	String resSql = "";
	StringBuffer sqlBuffer = new StringBuffer();
	StringBuffer valueFieldbuf = new StringBuffer();
	try {
		// Counts by wrapping getQueryRevokeConditionByTreeSql(List), so its binds are that
		// filter's in list order.
		sqlBuffer.append("select count(*) as CNT from (").append(getQueryRevokeConditionByTreeSql(paraNameList)).append(")");
		resSql = sqlBuffer.toString();
	} catch (Exception ex) {
		throw ex;
	} finally {
		StringUtil.clearStringBuffer(sqlBuffer);
		StringUtil.clearStringBuffer(valueFieldbuf);
	}
	return resSql;
}
}
