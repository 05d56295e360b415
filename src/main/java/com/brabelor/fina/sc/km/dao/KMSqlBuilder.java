/*
 * Builds SQL text for the T_F_SC_KM table and its T_F_SC_KM_AUX side table; nothing here runs a
 * statement, and every method returns a string with ? placeholders for the caller to bind. The
 * list-driven builders pass a list of parameter names through setWhereSql or setWhereSql1, which
 * turn each recognised name into one predicate in list order, so values must be bound in that same
 * order. Fixed-text methods give the reads, a delete and two parent-to-child updates.
 * setSameKmWhereSql instead writes literal values into the SQL. The class keeps no fields; each
 * call builds into its own local buffers.
 */
package com.brabelor.fina.sc.km.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import dataservice.comm.pojo.KM;

import java.util.List;

public class KMSqlBuilder implements SQLBuilder
{

    public String buildDeleteSql(DBNameResolver dbNameResolver)
    {
        return null;
    }
    public String buildInsertSql(DBNameResolver dbNameResolver)
    {
        return null;
    }
    public String buildSelectSql(DBNameResolver dbNameResolver)
    {
        return null;
    }
    public String buildUpdateSql(DBNameResolver dbNameResolver)
    {
        return null;
    }
    /**
     * The property string goes to KMColumnName.valueOf unchanged, so it must be spelled the way
     * that lookup expects; the resolver then maps the result to the physical column name.
     */
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
            String property)
    {
        return dbNameResolver.getColumnName(KMColumnName.valueOf(property));
    }
    /**
     * Uses the KMTableName.recycle entry, so the resolver may give a different physical table than
     * getTableName.
     */
    public String getRecycleTableName(DBNameResolver dbNameResolver)
    {
        return dbNameResolver.getTableName(KMTableName.recycle);
    }
    /**
     * Uses the KMTableName.userInfo entry; getLogSequenceName uses the same entry, so the table
     * and its log sequence come from one key.
     */
    public String getTableName(DBNameResolver dbNameResolver)
    {
        return dbNameResolver.getTableName(KMTableName.userInfo);
    }
    /**
     * Counts rows with setWhereSql, which also accepts C_PORT_CODE. It has no join and no
     * root-level EXISTS filter, so its count uses only the list predicates and the check-state
     * clause. Bind values in paraNameList order.
     */
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件
            setWhereSql(valueFieldbuf, paraNameList);

            // 1 sql
            buf.append(" select count(*) as CNT from T_F_SC_KM a");

            // 2 where
            if (valueFieldbuf.length() > 0)
            {
                // WHERE is added only when some predicate was built. If the list gives none and
                // the check-state clause is empty, the count covers the whole table.
                buf.append(" where ").append(valueFieldbuf);
            }

            // 3 条件排序
            buf.append("  order by a.N_CHECK_STATE,a.C_KM_CODE  ");
            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            // Clearing the buffers here does not touch retSql, because toString already made a
            // separate immutable String.
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    /**
     * Builds the main list query. The list predicates come from setWhereSql1, so C_PORT_CODE is
     * ignored here. Rows of a are then limited to those whose level-1 ancestor code, as computed
     * by GETLEVEL_KM, is a root row of the same plan. Placeholders are bound in this order: the
     * list predicates, then the extra ARRAY_DV_KM_CLS placeholder in the subquery.
     */
    public String getQueryConditionSql(List<String> paraNameList)
            throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件 （把多余的AND 去掉）
            setWhereSql1(valueFieldbuf, paraNameList);

            // 1 sql
            buf.append(" select a.c_plan_code, ");// 0 方案编号
            buf.append(" a.c_km_code, ");// 1 科目代码
            buf.append(" a.c_km_name, ");// 2 科目名称
            buf.append(" a.c_km_code_p, ");// 3 上级科目
            buf.append(" a.c_dv_km_cls, ");// 4 科目类别
            buf.append(" a.c_dta_code, ");// 5 数据源
            buf.append(" a.c_dv_issue_mode, ");// 6 证券发行方式
            buf.append(" a.c_dv_var_dur, ");// 7 证券品种
            buf.append(" a.c_dv_invest_cls, ");// 8 投资品种
            buf.append(" a.c_port_cls_code, ");// 9 所属组合
            buf.append(" a.c_dai_code, ");// 10 资产类别
            buf.append(" a.c_ca_code, ");// 11 币种
            buf.append(" a.c_sec_code, ");// 12 证券
            buf.append(" a.c_fee_code, ");// 13 费用属性,从C_KM_CODE递归获得
            buf.append(" a.c_net_code, ");// 14 会计要素组合,从C_KM_CODE递归获得
            buf.append(" a.c_dt_code, ");// 15 决定品种
            buf.append(" a.c_mkt_code, ");// 16 市场
            buf.append(" a.c_sec_var_code, ");// 17 证券品种
            buf.append(" a.c_dv_acc_type, ");// 18 会计处理的科目类型
            buf.append(" a.c_dc_code, ");// 19 借贷方向
            buf.append(" a.c_dv_fee_type, ");// 20 费用类型
            buf.append(" a.c_ds_code, ");// 21 交易方式
            buf.append(" a.c_td_chan_code, ");// 22 交易渠道
            buf.append(" a.c_cai_curr, ");// 23 币种
            buf.append(" a.n_detail, ");// 24 科目级别
            buf.append(" a.c_dai_detai, ");// 25 资产类别明细
            buf.append(" a.c_dv_bool_type_am, ");// 26 明细标志
            buf.append(" a.c_dv_jd_way, ");// 27 科目借贷标志位
            buf.append(" a.c_dv_bool_type_aux, ");// 28 辅助核算标志
            buf.append(" a.c_desc, ");// 29 说明备注
            buf.append(" a.c_update_by, ");// 30 更改人
            buf.append(" a.c_update_time, ");// 31更改时间
            buf.append(" a.c_check_by, ");// 32 审核人
            buf.append(" a.c_check_time, ");// 33 审核时间
            buf.append(" a.c_dva_item_code, ");// 34 评估项目代码
            buf.append(" a.n_check_state, ");// 35 审核状态
            buf.append(" a.n_state, ");// 36 状态
            buf.append(" a.c_iden,a.c_SP_mark, a.n_ORDER, ");// 37 主键、特殊科目标识、序号
            buf.append(" a.C_DV_AUX_DAE,a.C_BANK_CODE,a.C_BRANCH_BANK_CODE, ");// 辅助核算指令生成金额以及科目的开户银行和支行代码
            // The aux key is aliased so it does not clash with a.c_iden in the result set.
            buf.append(" b.C_IDEN AS C_IDEN_RELA, ");
            buf.append(" b.C_ORG_CODE, ");
            buf.append(" b.C_DV_INVEST_MODE, ");
            buf.append(" b.C_GUAR_TYPE, ");
            buf.append(" b.C_ORG_TYPE, ");
            buf.append(" b.C_KZCD_GQ, ");
            buf.append(" b.C_DV_SEC_DUR, ");
            buf.append(" b.C_WART_TYPE, ");
            buf.append(" b.C_EXER_MODE, ");
            buf.append(" b.C_DV_VAR_DUR_R, ");
            buf.append(" b.C_DV_PI_TYPE, ");
            buf.append(" b.C_DV_AI_MOD, ");
            buf.append(" b.n_order ");
            buf.append(" FROM T_F_SC_KM a ");
            // The LEFT JOIN keeps subject rows that have no aux row; their b columns come back
            // null. The join needs plan code, subject code and order together, so one subject row
            // with several orders matches only the aux row with the same order.
            buf.append(" LEFT JOIN T_F_SC_KM_AUX b ");
            buf.append(" ON a.C_PLAN_CODE = b.C_PLAN_CODE ");
            buf.append(" AND a.C_KM_CODE = b.C_KM_CODE ");
            buf.append(" AND a.n_ORDER = b.n_ORDER ");
            if (valueFieldbuf.length() > 0)
            {
                buf.append(" where ").append(valueFieldbuf);
            }
            // Row c must have '[root]' as its parent code and the same plan as a. Together with
            // the GETLEVEL_KM test, this keeps only rows that hang under a root row of that plan.
            buf.append(" AND EXISTS (SELECT 1 FROM T_F_SC_KM c WHERE c.C_KM_CODE_P = '[root]' ");
            buf.append(" AND A.C_PLAN_CODE = c.C_PLAN_CODE ");

            // ARRAY_DV_KM_CLS has already added one placeholder to the WHERE through setWhereSql1.
            // Here it adds a second one inside the EXISTS, so the same collection must be bound
            // twice. For example, ["C_PLAN_CODE","ARRAY_DV_KM_CLS"] needs plan, collection,
            // collection.
            for (String fieldName: paraNameList)
            {
                //1级别科目类别
                if (fieldName.equalsIgnoreCase("ARRAY_DV_KM_CLS"))
                {
                    buf.append(" and c.C_DV_KM_CLS IN (SELECT * FROM TABLE( ? )) ");
                }
            }
            //只显示该科目的所有子结点，包含一级科目、二级科目和三级科目
            buf.append("  AND GETLEVEL_KM(A.C_KM_CODE, 1) = C_KM_CODE ) ");

            // 3 条件排序
            buf
                    .append("  order by a.N_Check_State,a.C_KM_CODE,a.n_ORDER ");

            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;

    }

    /**
     * Like getQueryConditionSql, but it takes its predicates from setWhereSql, so C_PORT_CODE is
     * accepted. It also returns fewer aux columns, and C_GUAR_TYPE, C_ORG_TYPE, C_KZCD_GQ,
     * C_DV_VAR_DUR_R, C_DV_PI_TYPE and C_DV_AI_MOD are absent. When operateType is "EDIT", the row
     * being edited is left out of the results.
     */
    public String getQueryConditionSqlForEdit(List<String> paraNameList,
            KM pojo, String operateType) throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件 （把多余的AND 去掉）
            setWhereSql(valueFieldbuf, paraNameList);

            // 1 sql
            buf.append(" select a.c_plan_code, ");// 01-方案编号
            buf.append(" a.c_km_code, ");// 02-科目代码
            buf.append(" a.c_km_name, ");// 03-科目名称
            buf.append(" a.c_km_code_p, ");// 04-上级科目
            buf.append(" a.c_dv_km_cls, ");// 05-类别
            buf.append(" a.c_dta_code, ");// 06-数据源
            buf.append(" a.c_dv_issue_mode, ");// 07-证券发行方式
            buf.append(" a.c_dv_var_dur, ");// 08-证券品种
            buf.append(" a.c_dv_invest_cls, ");// 09-投资品种
            buf.append(" a.c_port_cls_code, ");// 10-所属组合
            buf.append(" a.c_dai_code, ");// 11-资产类别
            buf.append(" a.c_ca_code, ");// 12-币种
            buf.append(" a.c_sec_code, ");// 13-证券
            buf.append(" a.c_fee_code, ");// 14-费用属性,从C_KM_CODE递归获得
            buf.append(" a.c_net_code, ");// 15-会计要素组合,从C_KM_CODE递归获得
            buf.append(" a.c_dt_code, ");// 16-决定品种
            buf.append(" a.c_mkt_code, ");// 17-市场
            buf.append(" a.c_sec_var_code, ");// 18-证券品种
            buf.append(" a.c_dv_acc_type, ");// 19-会计处理的科目类型
            buf.append(" a.c_dc_code, ");// 20-借贷方向
            buf.append(" a.c_dv_fee_type, ");// 21-费用类型
            buf.append(" a.c_ds_code, ");// 22-交易方式
            buf.append(" a.c_td_chan_code, ");// 23-交易渠道
            buf.append(" a.c_cai_curr, ");// 24-币种
            buf.append(" a.n_detail, ");// 25-科目级别
            buf.append(" a.c_dai_detai, ");// 26-资产类别明细
            buf.append(" a.c_dv_bool_type_am, ");// 27-明细标志
            buf.append(" a.c_dv_jd_way, ");// 28-科目借贷标志位
            buf.append(" a.c_dv_bool_type_aux, ");// 29-辅助核算标志
            buf.append(" a.c_desc, ");// 30-说明备注
            buf.append(" a.c_update_by, ");// 31-更改人
            buf.append(" a.c_update_time, ");// 32-更改时间
            buf.append(" a.c_check_by, ");// 33-审核人
            buf.append(" a.c_check_time, ");// 34-审核时间
            buf.append(" a.c_dva_item_code, ");// 35-评估项目代码
            buf.append(" a.n_check_state, ");// 36-审核状态
            buf.append(" a.n_state, ");// 37-状态
            buf.append(" a.c_iden,a.c_SP_mark, a.n_ORDER, ");// 38-主键、特殊科目标识、序号
            buf.append(" a.C_DV_AUX_DAE,a.C_BANK_CODE,a.C_BRANCH_BANK_CODE, ");// 辅助核算指令生成金额以及科目的开户银行和支行代码
            buf.append(" b.C_IDEN AS C_IDEN_RELA, ");
            buf.append(" b.C_ORG_CODE, ");
            buf.append(" b.C_DV_INVEST_MODE, ");
            buf.append(" b.C_DV_SEC_DUR, ");
            buf.append(" b.C_WART_TYPE, ");
            buf.append(" b.C_EXER_MODE, ");
            buf.append(" b.n_order ");
            buf.append(" FROM T_F_SC_KM a ");
            buf.append(" LEFT JOIN T_F_SC_KM_AUX b ");
            buf.append(" ON a.C_PLAN_CODE = b.C_PLAN_CODE ");
            buf.append(" AND a.C_KM_CODE = b.C_KM_CODE ");
            buf.append(" AND a.n_ORDER = b.n_ORDER ");
            if (valueFieldbuf.length() > 0)
            {
                buf.append(" where ").append(valueFieldbuf);
            }
            // 用于层级树时屏蔽本级节点
            if ("EDIT".equals(operateType))
            {
                // The id is written as a quoted literal, not a placeholder, with any single quote
                // doubled, so "a'b" becomes 'a''b'. The placeholder count does not change. pojo
                // must be non-null in EDIT mode, and a null id becomes the text "null".
                buf.append(" AND a.C_IDEN <> '").append(
                        String.valueOf(pojo.getId()).replace("'", "''")).append(
                        "'");
            }
            buf.append(" AND EXISTS (SELECT 1 FROM T_F_SC_KM c WHERE c.C_KM_CODE_P = '[root]' ");
            buf.append(" AND A.C_PLAN_CODE = c.C_PLAN_CODE ");
            for (String fieldName: paraNameList)
            {
                //1级别科目类别
                if (fieldName.equalsIgnoreCase("ARRAY_DV_KM_CLS"))
                {
                    // This is the second binding of the ARRAY_DV_KM_CLS collection, inside the
                    // EXISTS. It comes after all the WHERE placeholders.
                    buf.append(" and c.C_DV_KM_CLS IN (SELECT * FROM TABLE( ? )) ");
                }
            }
            // The unqualified C_KM_CODE resolves to the innermost table that has it, which is c.
            // So a row's level-1 code is compared with the root row's code.
            buf.append("  AND GETLEVEL_KM(A.C_KM_CODE, 1) = C_KM_CODE ) ");
            // 3 条件排序
            buf.append("  order by a.N_Check_State,a.C_KM_CODE,a.n_ORDER ");
            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    /**
     * The first placeholder is the new N_DETAIL value, followed by the list predicates in order.
     * If the list gives no predicates, the statement has no WHERE and applies to every row.
     */
    public String buildUpdateParentSql(List<String> paraNameList)
            throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件
            setWhereSql(valueFieldbuf, paraNameList);
            // 1 SQL
            buf
                    .append("update T_F_SC_KM a set N_DETAIL =? ");
            // 2 where
            if (valueFieldbuf.length() > 0)
            {
                buf.append(" where ").append(valueFieldbuf);
            }

            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    /**
     * Returns the matching row count as N_CNT. The caller can use it to test whether a subject
     * matching the list predicates exists.
     */
    public String buildCheckKmSql(List<String> paraNameList) throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件
            setWhereSql(valueFieldbuf, paraNameList);

            // 1 SQL
            buf.append("select count(*) as N_CNT From  T_F_SC_KM a ");
            // 2 where
            if (valueFieldbuf.length() > 0)
            {
                buf.append(" where ").append(valueFieldbuf);
            }

            retSql = buf.toString();

        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    public String buildUpdateNodeSub(List<String> paraNameList)
            throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            // 0 设置查询条件
            setWhereSql(valueFieldbuf, paraNameList);
            // 1 SQL
            buf.append("Update T_F_SC_KM b ");
            // 2 where
            if (valueFieldbuf.length() > 0)
            {
                buf.append(" where ").append(valueFieldbuf);
            }

            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return retSql;
    }

    /**
     * Turns each recognised name into " <column> op ? AND ", in list order, after the check-state
     * clause from SqlUtil. Names it does not recognise add nothing, and a repeated name adds its
     * predicate again, which needs a second value. The final " AND " is then removed.
     */
    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList)
    {
        // The check-state text from SqlUtil comes first, so any placeholder it holds is bound
        // before the list predicates.
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        
        for (String fieldName:paraNameList)
        {
            //1方案ID
            if (fieldName.equalsIgnoreCase("C_PLAN_CODE"))
            {
                valueFieldbuf.append(" a.C_PLAN_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DV_KM_CLS"))
            {
                valueFieldbuf.append(" a.C_DV_KM_CLS = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_PORT_CODE"))
            {
                // C_PORT_CODE filters by plan, not by a port column. The plan code comes from a
                // scalar subquery on t_e_exec_plan_rela for plan type AO_LEVEL. That subquery must
                // return at most one row for the bound port.
                valueFieldbuf.append(" a.C_PLAN_CODE = (select t.c_plan_code FROM t_e_exec_plan_rela t where t.c_port_code = ? AND t.c_plan_type='AO_LEVEL') AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_LIKE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE like ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_P"))
            {
                valueFieldbuf.append(" a.C_KM_CODE_P = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_IDEN"))
            {
                valueFieldbuf.append(" a.C_IDEN = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("ARRAY_IDEN"))
            {
                // ARRAY_IDEN binds one collection value that TABLE() expands into rows, so a
                // single placeholder holds many ids.
                valueFieldbuf.append(" a.C_IDEN IN (SELECT * FROM TABLE( ? )) AND ");
            }
            else if (fieldName.equalsIgnoreCase("N_CHECK_STATE"))
            {
                valueFieldbuf.append(" a.N_Check_State = ? AND ");
            }
            else if (fieldName.equals("C_DEL_TIME_START"))
            {
                // The two delete-time names are matched case-sensitively with equals. All other
                // names use equalsIgnoreCase, so "c_del_time_start" is ignored.
                valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
            }
            else if (fieldName.equals("C_DEL_TIME_END"))
            {
                valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DAI_CODE"))
            {
                valueFieldbuf.append(" a.C_DAI_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DC_CODE"))
            {
                valueFieldbuf.append(" a.C_DC_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_P_LIKE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE_P like ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("ARRAY_DV_KM_CLS"))
            {
                valueFieldbuf.append(" a.C_DV_KM_CLS IN (SELECT * FROM TABLE( ? )) AND ");
            }
        }
        if (valueFieldbuf.length() > 0)
        {
            // Removes the trailing separator. For example, ["C_PLAN_CODE","C_KM_CODE_LIKE"] ends
            // as " a.C_PLAN_CODE = ? AND  a.C_KM_CODE like ?".
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
        
    }

    /**
     * The log sequence comes from the same userInfo entry that getTableName uses.
     */
    public String getLogSequenceName(DBNameResolver dbNameResolver)
    {
        return dbNameResolver.getLogSequenceName(KMTableName.userInfo);
    }

    /**
     * Lists checked subject rows with their mapping from T_F_SC_CHECK_MAP. Bind plan code first,
     * then the external subject code. Both are join conditions, so unmapped rows still appear,
     * with null mapping columns and a null C_DV_NAME.
     */
    public String getKMCoreSQL()
    {
        StringBuffer buf = new StringBuffer();
        buf
                .append("    SELECT A.*,B.C_PLAN_CODE,B.C_KM_CODE_EX,B.C_KM_CODE_IN,B.C_DV_TJFX,B.C_CODE_TCX ,C.C_DV_NAME  ");
        buf.append("      FROM T_F_SC_KM A ");
        buf.append("      LEFT JOIN T_F_SC_CHECK_MAP B ");
        buf.append("        ON A.C_KM_CODE = B.C_KM_CODE_IN ");
        buf.append("      AND B.C_PLAN_CODE = ? ");
        buf.append("    \t    AND B.C_KM_CODE_EX = ? ");
        buf.append("    \tLEFT JOIN v_s_dv_voc C ON B.C_DV_TJFX =  C.C_DV_CODE ");
        // Only N_CHECK_STATE = 1 rows of A are returned. The mapping filters do not remove any A
        // rows.
        buf.append("    \tWHERE A.N_CHECK_STATE = 1 ");
        buf.append("    \tORDER BY A.N_CHECK_STATE,A.C_KM_CODE ");
        return buf.toString();
    }

    /**
     * Deletes every subject row of one plan, bound to the single placeholder. The FROM keyword is
     * left out, which Oracle allows.
     */
    public String getDelSql()
    {
        return "delete T_F_SC_KM where C_PLAN_CODE = ?";
    }

    /**
     * Writes the shared column list and join into buf, ending with a WHERE on N_CHECK_STATE = 1,
     * so callers extend it with " and ..." clauses. Here C_DVA_ITEM_CODE comes before
     * C_CHECK_TIME, the reverse of the query-condition methods, so the column positions differ
     * between the two lists.
     */
    private void getCommonQuerySqlBuf(StringBuffer buf)
    {
        // 1 sql
        buf.append(" select a.c_plan_code, ");// 0 方案编号
        buf.append(" a.C_KM_CODE, ");// 1 科目代码
        buf.append(" a.C_KM_NAME, ");// 2 科目名称
        buf.append(" a.C_KM_CODE_P, ");// 3 上级科目
        buf.append(" a.C_DV_KM_CLS, ");// 4 科目类别
        buf.append(" a.C_DTA_CODE, ");// 5 数据源
        buf.append(" a.C_DV_ISSUE_MODE, ");// 6 证券发行方式
        buf.append(" a.C_DV_VAR_DUR, ");// 7 证券品种
        buf.append(" a.C_DV_INVEST_CLS, ");// 8 投资品种
        buf.append(" a.C_PORT_CLS_CODE, ");// 9 所属组合
        buf.append(" a.C_DAI_CODE, ");// 10 资产类别
        buf.append(" a.C_CA_CODE, ");// 11 币种
        buf.append(" a.C_SEC_CODE, ");// 12 证券
        buf.append(" a.C_FEE_CODE, ");// 13 费用属性,从C_KM_CODE递归获得
        buf.append(" a.C_NET_CODE, ");// 14 会计要素组合,从C_KM_CODE递归获得
        buf.append(" a.C_DT_CODE, ");// 15 决定品种
        buf.append(" a.C_MKT_CODE, ");// 16 市场
        buf.append(" a.C_SEC_VAR_CODE, ");// 17 证券品种
        buf.append(" a.C_DV_ACC_TYPE, ");// 18 会计处理的科目类型
        buf.append(" a.C_DC_CODE, ");// 19 借贷方向
        buf.append(" a.C_DV_FEE_TYPE, ");// 20 费用类型
        buf.append(" a.C_DS_CODE, ");// 21 交易方式
        buf.append(" a.C_TD_CHAN_CODE, ");// 22 交易渠道
        buf.append(" a.C_CAI_CURR, ");// 23 币种
        buf.append(" a.N_DETAIL, ");// 24 科目级别
        buf.append(" a.C_DAI_DETAI, ");// 25 资产类别明细
        buf.append(" a.c_dv_bool_type_am, ");// 26 明细标志
        buf.append(" a.c_dv_jd_way, ");// 27 科目借贷标志位
        buf.append(" a.c_dv_bool_type_aux, ");// 28 辅助核算标志
        buf.append(" a.c_desc, ");// 29 说明备注
        buf.append(" a.c_update_by, ");// 30 更改人
        buf.append(" a.c_update_time, ");// 31更改时间
        buf.append(" a.c_check_by, ");// 32 审核人
        buf.append(" a.C_DVA_ITEM_CODE, ");// 33 评估项目代码
        buf.append(" a.c_check_time, ");// 34 审核时间
        buf.append(" a.n_check_state, ");// 35 审核状态
        buf.append(" a.n_state, ");// 36 状态
        buf.append(" a.c_iden, ");// 37 主键
        buf.append(" a.c_sp_mark, ");// 38 特殊科目标识
        buf.append(" a.n_ORDER,");// 39 序号
        buf.append(" a.C_DV_AUX_DAE,a.C_BANK_CODE,a.C_BRANCH_BANK_CODE, ");// 辅助核算指令生成金额以及科目的开户银行和支行代码
        buf.append(" b.C_IDEN AS C_IDEN_RELA, ");
        buf.append(" b.C_ORG_CODE, ");
        buf.append(" b.C_DV_INVEST_MODE, ");// 投资方式
        buf.append(" b.C_GUAR_TYPE, ");// 担保类别
        buf.append(" b.C_ORG_TYPE, ");// 机构类型
        buf.append(" b.C_KZCD_GQ, ");// 可转债担保方
        buf.append(" b.C_DV_SEC_DUR, ");// 债券类型:企业、金融
        buf.append(" b.C_WART_TYPE, ");// 条款类型
        buf.append(" b.C_EXER_MODE, ");// 权证类型：美式、欧式
        buf.append(" b.C_DV_VAR_DUR_R, ");// 投资品种分类
        buf.append(" b.C_DV_AI_MOD, ");// 投资方式细分类（计息规则）
        buf.append(" b.n_order, ");// 序号

        buf.append(" b.C_DV_PI_TYPE");
        buf.append(" FROM T_F_SC_KM a ");
        buf.append(" LEFT JOIN T_F_SC_KM_AUX b ");
        buf.append(" ON a.C_PLAN_CODE = b.C_PLAN_CODE ");
        buf.append(" AND a.C_KM_CODE = b.C_KM_CODE ");
        buf.append(" AND a.n_ORDER = b.n_ORDER ");
        // Because this clause already opens the WHERE, every caller's extra condition must begin
        // with AND.
        buf.append(" WHERE a.N_CHECK_STATE = 1 ");

    }
    
    public String getAllDataSql()
    {
        StringBuffer buf = new StringBuffer();
        getCommonQuerySqlBuf(buf);
        return buf.toString();
    }

    /**
     * Adds one placeholder, the plan code.
     */
    public String getAllDataByPlanSql()
    {
        StringBuffer buf = new StringBuffer();
        getCommonQuerySqlBuf(buf);
        buf.append(" and a.c_plan_code = ? ");
        
        return buf.toString();
    }

    /**
     * Adds two placeholders: the plan code, then the subject code.
     */
    public String getKmByPlanAndKmCodeSql()
    {
        StringBuffer buf = new StringBuffer();
        getCommonQuerySqlBuf(buf);
        buf.append(" and a.c_plan_code = ? and a.C_KM_CODE = ? ");
        
        return buf.toString();
    }
    
    /**
     * Returns checked rows whose C_CHECK_TIME is on or after the bound value. The fragment is a
     * non-empty constant, so the parenthesised AND clause is always added, giving "...
     * N_CHECK_STATE = 1  AND ( a.C_CHECK_TIME >= ? )".
     */
    public String getDataListByTimestamp() 
    {
        String sql = "";
        StringBuffer buf = new StringBuffer();
        getCommonQuerySqlBuf(buf);
        sql = " a.C_CHECK_TIME >= ? ";
        if (sql.trim().length() > 0)
        {
            buf.append(" AND (");
            buf.append(sql);
            buf.append(")");
        }
        
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
    
    /**
     * Reads every row regardless of check state and has no placeholders. Its column set is
     * narrower than getCommonQuerySqlBuf: there are no bank codes, no C_KZCD_GQ,
     * C_GUAR_TYPE-related AI/PI columns or aux order, and c_sp_mark and n_ORDER come last.
     */
    public String getAllKMSQL()
    {
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT a.C_PLAN_CODE, ");
        buf.append(" a.C_KM_CODE, ");
        buf.append(" a.C_KM_NAME, ");
        buf.append(" a.C_KM_CODE_P, ");
        buf.append(" a.C_DV_KM_CLS, ");
        buf.append(" a.C_DTA_CODE, ");
        buf.append(" a.C_DV_ISSUE_MODE, ");
        buf.append(" a.C_DV_VAR_DUR, ");
        buf.append(" a.C_DV_INVEST_CLS, ");
        buf.append(" a.C_PORT_CLS_CODE, ");
        buf.append(" a.C_DAI_CODE, ");
        buf.append(" a.C_CA_CODE, ");
        buf.append(" a.C_SEC_CODE, ");
        buf.append(" a.C_FEE_CODE, ");
        buf.append(" a.C_NET_CODE, ");
        buf.append(" a.C_DT_CODE, ");
        buf.append(" a.C_MKT_CODE, ");
        buf.append(" a.C_SEC_VAR_CODE, ");
        buf.append(" a.C_DV_ACC_TYPE, ");
        buf.append(" a.C_DC_CODE, ");
        buf.append(" a.C_DV_FEE_TYPE, ");
        buf.append(" a.C_DS_CODE, ");
        buf.append(" a.C_TD_CHAN_CODE, ");
        buf.append(" a.C_CAI_CURR, ");
        buf.append(" a.N_DETAIL, ");
        buf.append(" a.C_DAI_DETAI, ");
        buf.append(" a.C_DV_BOOL_TYPE_AM, ");
        buf.append(" a.C_DV_JD_WAY, ");
        buf.append(" a.C_DV_BOOL_TYPE_AUX, ");
        buf.append(" a.C_DESC, ");
        buf.append(" a.C_UPDATE_BY, ");
        buf.append(" a.C_UPDATE_TIME, ");
        buf.append(" a.C_CHECK_BY, ");
        buf.append(" a.C_CHECK_TIME, ");
        buf.append(" a.C_DVA_ITEM_CODE, ");
        buf.append(" a.N_CHECK_STATE, ");
        buf.append(" a.N_STATE, ");
        buf.append(" a.C_IDEN, ");
        buf.append(" a.C_DV_AUX_DAE, ");
        buf.append(" b.C_IDEN AS C_IDEN_RELA, ");
        buf.append(" b.C_ORG_CODE, ");
        buf.append(" b.C_DV_INVEST_MODE, ");
        buf.append(" b.C_GUAR_TYPE, ");
        buf.append(" b.C_ORG_TYPE, ");
        buf.append(" b.C_DV_SEC_DUR, ");
        buf.append(" b.C_WART_TYPE, ");
        buf.append(" b.C_EXER_MODE,b.C_DV_VAR_DUR_R, a.c_sp_mark, a.n_ORDER ");
        buf.append(" FROM T_F_SC_KM a ");
        buf.append(" LEFT JOIN T_F_SC_KM_AUX b ");
        buf.append(" ON a.C_PLAN_CODE = b.C_PLAN_CODE ");
        buf.append(" AND a.C_KM_CODE = b.C_KM_CODE ");
        buf.append(" AND a.n_ORDER = b.n_ORDER ");

        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
    /**
     * Returns C_FEE_CODE for the subject codes in one bound collection, ordered by subject code.
     * Blank, '[NA]', '<FEE>' and null fee codes are excluded. There is no DISTINCT, so one fee
     * code can appear more than once.
     */
    public String getFeeCodeSQL()
    {
        StringBuffer buf = new StringBuffer();
        buf
                .append(   "   select c_fee_code  ");
        buf.append("   FROM T_F_SC_KM A ");
        buf.append( "   where c_fee_code not in ( ' ', '[NA]', '<FEE>') and  c_fee_code is not null ");
        buf.append(  "   AND C_KM_CODE IN (SELECT * FROM TABLE(?)) order by C_KM_CODE ");

        return buf.toString();
    }

    /**
     * Builds a multi-column UPDATE. For each field in the pair list, a child row keeps its own
     * value unless that value is a placeholder, in which case it takes the parent's. Both
     * placeholders are the parent's C_IDEN.
     */
    public String buildUpdateSubNodeSql()
    {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        // 字段名与该字段的默认占位值成对出现
        String[] fields =
        { "C_DTA_CODE", "<DTA>",
                "C_DV_ISSUE_MODE", "<ISSUE_MODE>",
                "C_DV_VAR_DUR", "<VAR_DUR>",
                "C_DV_INVEST_CLS", "<INVEST_CLS>",
                "C_PORT_CLS_CODE", "<PORT_CLS>",
                "C_CA_CODE", "<CA>",
                "C_SEC_CODE", "<SEC>",
                "C_FEE_CODE", "<FEE>",
                "C_NET_CODE", "<NET>",
                "C_DT_CODE", "<DT>",
                "C_MKT_CODE", "<MKT>",
                "C_SEC_VAR_CODE", "<SEC_VAR>",
                "C_DV_ACC_TYPE", "<ACC_TYPE>",
                "C_DV_FEE_TYPE", "<FEE_TYPE>",
                "C_DS_CODE", "<DS>",
                "C_TD_CHAN_CODE", "<TD_CHAN>" };
        buf.append("UPDATE T_F_SC_KM KM SET (");
        // Steps by two through the name/default pairs and takes only the names here. For example,
        // the list begins "UPDATE T_F_SC_KM KM SET (C_DTA_CODE,C_DV_ISSUE_MODE,...".
        for (int i = 0;i < fields.length-1;i+=2)
        {
            buf.append(fields[i]).append(",");
        }
        // Removes the comma after the last column name so the list closes cleanly before
        // ")=(SELECT".
        StringUtil.delLastSplitMark(buf, ",");
        buf.append(")=(SELECT ");
        // 子科目字段为空或默认占位值时，继承父科目的值
        for (int i = 0;i < fields.length-1 ;i+=2)
        {
            // For these two fields, the parent's value is also taken when both values are real and
            // the child's value occurs inside the parent's. For example, parent "A,B" and child
            // "A" become "A,B", while child "C" stays "C".
            if(fields[i].equals("C_DV_ISSUE_MODE")|| fields[i].equals("C_SEC_VAR_CODE"))
            {//可以组合的字段：(KM为空或默认值且PKM不是) 或者 (KM与PKM都有值且KM包含在PKM里)时,取PKM；否则取KM
            	buf.append(" (CASE WHEN (KM.").append(fields[i]).append(" IN(' ','[NA]','").append(fields[i + 1] ).append("')");
	        	 buf.append(" AND PKM.").append(fields[i]).append(" NOT IN(' ','[NA]','")
	        	 .append(fields[i + 1]).append("'))");
	        	 buf.append(" OR(KM.").append(fields[i]).append(" NOT IN(' ','[NA]','").append(fields[i + 1]).append("')");
	        	 buf.append(" AND PKM.").append(fields[i]).append(" NOT IN(' ','[NA]','").append(fields[i + 1]).append("')");
                 buf.append(" AND INSTR(PKM.").append(fields[i]).append(", KM.").append(fields[i]).append(") > 0)");
	        	 buf.append(" THEN PKM.").append(fields[i]);
	        	 buf.append(" ELSE KM.").append(fields[i]).append(" END) ").append(fields[i]).append(",");
            }
            else
            {
	            // For example, C_DTA_CODE becomes "(CASE WHEN KM.C_DTA_CODE IN(' ','[NA]','<DTA>')
	            // AND PKM.C_DTA_CODE NOT IN(...) THEN PKM.C_DTA_CODE ELSE KM.C_DTA_CODE END)
	            // C_DTA_CODE". A null child value does not match IN, so it falls to ELSE and stays
	            // null.
	            buf.append(" (CASE WHEN KM.").append(fields[i]).append(" IN(' ','[NA]','").append(fields[i + 1] ).append("')");
	       	 	buf.append(" AND PKM.").append(fields[i]).append(" NOT IN(' ','[NA]','")
	       	 	.append(fields[i + 1]).append("')");
	       	 	buf.append(" THEN PKM.").append(fields[i]);
	       		buf.append(" ELSE KM.").append(fields[i]).append(" END) ").append(fields[i]).append(",");
            }
        }

        StringUtil.delLastSplitMark(buf, ",");
        buf.append(" FROM T_F_SC_KM PKM ");
        buf.append(" WHERE KM.C_PLAN_CODE = PKM.C_PLAN_CODE ");
        // A child is linked to the parent when the child's parent-code text contains the parent's
        // code anywhere, found with INSTR as a substring test, within the same plan.
        buf.append(" AND INSTR(KM.C_KM_CODE_P,PKM.C_KM_CODE)>0 ");
        buf.append(" AND PKM.C_IDEN = ?) ");

        // The EXISTS limits the update to rows with a matching parent. Without it, the scalar
        // subquery would return no row for the others and set all their fields to null.
        buf.append(" WHERE EXISTS (SELECT 1 FROM T_F_SC_KM PKM ");
        buf.append(" WHERE KM.C_PLAN_CODE = PKM.C_PLAN_CODE ");
        buf.append(" AND INSTR(KM.C_KM_CODE_P,PKM.C_KM_CODE)>0 ");
        buf.append(" AND PKM.C_IDEN = ?) ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        fields = null;
        return sql;
    }

    private void setWhereSql1(StringBuffer valueFieldbuf,
            List<String> paraNameList)
    {
        valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));

        for (String fieldName: paraNameList)
        {
            // 1方案ID
            if (fieldName.equalsIgnoreCase("C_PLAN_CODE"))
            {
                valueFieldbuf.append(" a.C_PLAN_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DV_KM_CLS"))
            {
                valueFieldbuf.append(" a.C_DV_KM_CLS = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_LIKE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE like ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_P"))
            {
                valueFieldbuf.append(" a.C_KM_CODE_P = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_IDEN"))
            {
                valueFieldbuf.append(" a.C_IDEN = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("ARRAY_IDEN"))
            {
                valueFieldbuf
                        .append(" a.C_IDEN IN (SELECT * FROM TABLE( ? )) AND ");
            }
            else if (fieldName.equalsIgnoreCase("N_CHECK_STATE"))
            {
                valueFieldbuf.append(" a.N_Check_State = ? AND ");
            }
            else if (fieldName.equals("C_DEL_TIME_START"))
            {
                valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
            }
            else if (fieldName.equals("C_DEL_TIME_END"))
            {
                valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DAI_CODE"))
            {
                valueFieldbuf.append(" a.C_DAI_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_DC_CODE"))
            {
                valueFieldbuf.append(" a.C_DC_CODE = ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("C_KM_CODE_P_LIKE"))
            {
                valueFieldbuf.append(" a.C_KM_CODE_P like ? AND ");
            }
            else if (fieldName.equalsIgnoreCase("ARRAY_DV_KM_CLS"))
            {
                valueFieldbuf
                        .append(" a.C_DV_KM_CLS IN (SELECT * FROM TABLE( ? )) AND ");
            }
        }
        if (valueFieldbuf.length() > 0)
        {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }

    }

    /**
     * Copies the parent's n_ORDER into each child's n_ORDER_P. Parent and child are matched the
     * same way as in buildUpdateSubNodeSql. Both placeholders are the parent's C_IDEN.
     */
    public String buildUpdateSubNodeBhSql()
    {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        buf.append("UPDATE T_F_SC_KM KM SET KM.n_ORDER_P = ");
        // 按上级科目代码匹配下级科目，取父科目当前的序号
        buf.append(" (SELECT PKM.n_ORDER FROM T_F_SC_KM PKM ");
        buf.append(" WHERE KM.C_PLAN_CODE = PKM.C_PLAN_CODE "); 
        buf.append(" AND INSTR(KM.C_KM_CODE_P,PKM.C_KM_CODE)>0 ");
        buf.append( " AND PKM.C_IDEN = ?) ");       
        // Without this guard, rows with no matching parent would have n_ORDER_P set to null by the
        // empty subquery.
        buf.append (" WHERE EXISTS (SELECT 1 FROM T_F_SC_KM PKM ");
        buf.append( " WHERE KM.C_PLAN_CODE = PKM.C_PLAN_CODE ");  
        buf.append( " AND INSTR(KM.C_KM_CODE_P,PKM.C_KM_CODE)>0 ");  
        buf.append( " AND PKM.C_IDEN = ?) ");
        sql = buf.toString();
        return sql;
    }

    /**
     * Finds other subjects in a plan whose attributes match the given ones. Bind plan code, then a
     * subject code, then the asset class code. The second placeholder drops any row whose own code
     * is a prefix of the given code, so "1001" is excluded for "100101". The remaining conditions
     * come from setSameKmWhereSql as literals.
     */
    public String getSameKmSql(List<String> paraList)
            throws Exception
    {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try
        {
            //0 设置查询条件
            setSameKmWhereSql(valueFieldbuf,paraList);
            // 1 sql
            buf.append(" select KM.c_km_code,KM.C_KM_NAME ");
            buf.append(" FROM T_F_SC_KM KM ");
            buf.append(" LEFT JOIN T_F_SC_KM_AUX AUX ");
            buf.append(" ON KM.C_PLAN_CODE = AUX.C_PLAN_CODE ");
            buf.append(" AND KM.C_KM_CODE = AUX.C_KM_CODE ");
            buf.append(" AND KM.n_ORDER = AUX.n_ORDER ");

            // "? not like KM.C_KM_CODE || '%'" compares the bound code against each row's code
            // plus a wildcard, which reverses the usual LIKE direction.
            buf.append(" where KM.C_PLAN_CODE = ? AND ").append("? not like KM.C_KM_CODE || '%' AND ");
            buf.append(" KM.C_DAI_CODE = ? AND ");
            if (valueFieldbuf.length() > 0)
            {
                buf.append(valueFieldbuf);
            }

            retSql = buf.toString();
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            StringUtil.clearStringBuffer(buf);
        }
        return retSql;
    }

    /**
     * Each entry is "column,value". The column text is written into the SQL unchanged, and the
     * value becomes a quoted literal. Non-AUX entries are handled first. AUX entries are added
     * only when KM.C_DV_AUX_DAE is "1".
     */
    public void setSameKmWhereSql(StringBuffer valueFieldbuf,
            List<String> paraList)
    {
       String[] paras = null;
       Boolean isAux = false ;
       // Sql限定条件
       for (String para: paraList)  {
          // Only the first two comma-separated parts are used, so "KM.X,a,b" compares KM.X with
          // 'a'.
          paras = para.split(",");    
          // AUX entries are skipped in this pass. The second loop handles them, after the flag is
          // known.
          if (paras[0].startsWith("AUX")) {     // 辅助核算sql放于最后,排除 
             continue;    
          }
          
	      // Records the flag even though this entry still gets its own equality predicate below.
	      if (paras[0].equals("KM.C_DV_AUX_DAE") && paras[1].trim().equals("1")) {
	         isAux = true ; 
	      } 
	      
	      // A special-mark value of "0" or blank matches rows whose trimmed mark is '0' or null.
	      if (paras[0].equals("KM.C_SP_MARK") && (paras[1].trim().equals("0") || paras[1].trim().equals(""))) {
	    	 valueFieldbuf.append(new StringBuilder(" (TRIM(").append(paras[0]).
	    	 append(") = '0' or TRIM(").append(paras[0]).append(") IS NULL) AND ").toString());	    	 	    	 
	    	 continue;
	      }
	      
	      // A blank or "[NA]" value matches rows whose trimmed column is '[NA]' or null, not an
	      // exact equality.
	      if (paras[1].trim().equals("") || paras[1].trim().equals("[NA]"))
	      {
	         valueFieldbuf.append(new StringBuilder(" (TRIM(").append(paras[0]).
	         append(") = '[NA]' or TRIM(").append(paras[0]).append(") IS NULL) AND ").toString()); 
	         continue;
	      }
	      // Any other value becomes an equality literal with quotes doubled. For example,
	      // "KM.C_DC_CODE,a'b" gives "KM.C_DC_CODE = 'a''b' AND ".
	      valueFieldbuf.append(new StringBuilder(paras[0]).append(" = ").
	            append("'").append(paras[1].replace("'", "''")).append("'").append(" AND ").toString());	   
       }
        
       // AUX conditions are added after all the KM conditions, using the same blank/[NA] and
       // literal rules but without the special-mark case.
       if (isAux)  // 如果选择参与辅助核算指令,则增加辅助核算sql
       {
          // Sql限定条件
          for (String para: paraList)  {
        	 paras = para.split(",");    
        	 if (!paras[0].startsWith("AUX")) {     // 辅助核算sql,排除限定条件sql 
        	    continue;     
        	 }  
           
        	 if (paras[1].trim().equals("") || paras[1].trim().equals("[NA]"))
        	 {
        	    valueFieldbuf.append(new StringBuilder(" (TRIM(").append(paras[0]).
        	    	append(") = '[NA]' or TRIM(").append(paras[0]).append(") IS NULL) AND ").toString()); 
        	        continue;
        	 }
        	 valueFieldbuf.append(new StringBuilder(paras[0]).append(" = ").
        	     append("'").append(paras[1].replace("'", "''")).append("'").append(" AND ").toString());	   
          }    
        }
        // Only the last " AND " is removed. getSameKmSql adds this text after its own fixed " AND
        // ".
        if (valueFieldbuf.length() > 0)
        {        
           StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }
}
