/*
 * Builds Oracle SQL text for the suspended-stock table T_P_SV_SUSPENDED and for the market-price,
 * valuation-price, equity-event, holdings, net-asset, index and holiday tables its calculation
 * reads. None of the methods run anything: each returns a string with ? placeholders, and the
 * caller must bind values in the order the placeholders appear. The query and count builders share
 * setWhereSql, which turns a list of parameter names into AND-joined conditions. The work table
 * T_D_MP_SEC_lstp links several methods: setcptpInfos fills it and deletecptpInfo empties it,
 * while buildUpdateAjustSql and hasSecMp skip the (security, date) pairs it holds, so their
 * results depend on whether it has been filled first.
 */
package com.brabelor.para.bi.suspendedstock.dao;

import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * @title:停牌股票信息SqlBuilder
 * @description 停牌股票信息SqlBuilder
 */
public class SuspendedStockSqlBuilder implements SQLBuilder {
    /**
     * Used by the try/catch builders: a failure while appending is logged and not rethrown, so the
     * caller gets the initial empty string instead of SQL.
     */
    private Logger logger = LogManager.getLogger(this.getClass());

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        // Starting from an empty string means an exception during appending yields "" rather than
        // null.
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf.append("DELETE T_P_SV_SUSPENDED ");
            // Placeholders bind in the order market date, portfolio code, security code.
            buf.append("WHERE D_MP = ? AND C_PORT_CODE = ? AND C_SEC_CODE = ? ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("停牌股票信息：拼接删除停牌股票信息SQL语句出错", e);
        } finally {
            // toString has already produced a separate String, so clearing the buffers afterwards
            // cannot change retSql.
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    /**
     * 更新上次调整日期和价格拼接sql语句
     *
     * @return
     */
    public String buildUpdateAjustSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            // Eight placeholders, in order: valuation-date ceiling, portfolio, valuation-price
            // code, market-date ceiling, security code, then the row's current D_AJUST, portfolio
            // and security for the outer WHERE.
            buf.append(" UPDATE T_P_SV_SUSPENDED ");
            buf.append(" SET (D_AJUST, N_AJUST_PRICE) =");
            // A multi-column SET needs a subquery returning at most one row; the ROWNUM filter and
            // the outer grouping below keep it to one.
            buf.append(" (SELECT MAX(D_AJUST) as D_AJUST, N_AJUST_PRICE ");
            buf.append(" FROM (SELECT MAX(A.D_VAL_ACCT) AS D_AJUST, " +
                    "A.N_VA_PRICE AS N_AJUST_PRICE ");
            buf.append(" FROM T_D_AI_VAL_PR A WHERE A.D_VAL_ACCT <=" +
                    " ?  and A.C_PORT_CODE = ? " +
                    " and A.C_VAL_PR_CODE = ? ");
            // Valuation prices whose C_SUSPENSION text contains the suspension-trade marker are
            // left out of the candidates.
            buf.append(" and C_SUSPENSION not like '%停牌交易%' ");
            buf.append(" GROUP BY A.N_VA_PRICE ");
            // In a UNION ALL the result columns take their names from the first branch, so this
            // branch's close price is read as N_AJUST_PRICE by the outer query even though it is
            // aliased N_PRICE_CLOSE here.
            buf.append(" union all SELECT MAX(D_MKT) AS D_AJUST," +
                    "N_PRICE_CLOSE AS N_PRICE_CLOSE ");
            buf.append(" FROM T_D_MP_SEC_MKT WHERE D_MKT <= ? and " +
                    "C_SEC_CODE = ? ");
            // Market dates listed in T_D_MP_SEC_lstp are excluded, so setcptpInfos must have
            // filled that table for those dates to be skipped.
            buf.append(" AND (C_SEC_CODE,D_MKT) not in " +
                    "(SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp) ");
            buf.append(" and N_CHECK_STATE = 1  " +
                    "GROUP BY N_PRICE_CLOSE)");
            // ROWNUM = 1 is applied before GROUP BY, so one row of the union reaches MAX; with no
            // ORDER BY, which row that is depends on the order the database produces.
            buf.append("  where rownum = 1 GROUP BY N_AJUST_PRICE)");
            buf.append("  WHERE D_AJUST = ? AND C_PORT_CODE = ? AND " +
                    "C_SEC_CODE = ? ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("停牌股票信息：拼接更新上次调整日期和价格SQL语句出错",
                    e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    /**
     * 更新调整标识拼接sql语句
     *
     * @return
     */
    public String buildUpdateFlagSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf.append(" UPDATE T_P_SV_SUSPENDED ");
            // The value written here is the one getQueryConditionSql1 turns into the
            // not-meeting-conditions label and sort key '2'.
            buf.append(" SET  c_adjust_flag = 'UNNOMALADJUST' ");
            buf.append(" WHERE D_MP = ? AND C_PORT_CODE = ? AND " +
                    "C_SEC_CODE = ? ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("停牌股票信息：拼接更新调整标识SQL语句出错",
                    e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    /**
     * 拼接将除权日无成交的证券行情日期插入临时表的sql语句
     *
     * @return
     */
    public String setcptpInfos() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            // There are no placeholders, so the statement runs as is. The insert does not check
            // for pairs already in the table, so running it twice without deletecptpInfo in
            // between stores each pair twice.
            buf.append("  insert into T_D_MP_SEC_lstp (c_sec_code,d_mkt) " +
                    "select c_sec_code, d_mkt from  ( ");
            buf.append("  select c_sec_code,d_mkt from t_d_mp_sec_mkt a");
            // The first branch handles XSHG stocks: index-class ('IN') market rows whose date is
            // an ex-rights date of a checked DJPX_FHPX or ZQSP_SG event.
            buf.append("  where a.c_mkt_cls = 'IN' " +
                    " and exists (select 1 from T_D_MP_SEC_EQU qy  ");
            buf.append("  join (select c_sec_code,C_SEC_MKT_CODE from " +
                    "t_p_sv_sec_base "
                    + " where n_check_state = 1 " +
                    " and c_mkt_code = 'XSHG'");
            buf.append("  and c_sec_var_code like 'GP%') b  on qy.c_sec_code = " +
                    "b.c_sec_code ");
            // For XSHG, a day counts as having no trade when the T_D_OD_FAST row for the exchange
            // code on the ex-rights date has both zero volume and zero traded value.
            buf.append("  JOIN (SELECT SECURITYID,D_DATE FROM T_D_OD_FAST WHERE " +
                    "TradeVolume = 0 AND TotalValueTraded = 0) C");
            buf.append("  ON C.SECURITYID = B.C_SEC_MKT_CODE AND C.D_DATE = QY.D_EXR " +
                    " where qy.c_ds_code in ('DJPX_FHPX', 'ZQSP_SG')");
            buf.append("  and qy.c_sec_code = a.c_sec_code and qy.d_exr = a.d_mkt and " +
                    "qy.n_check_state = 1)");
            buf.append("  union all");
            // The second branch applies the same rule to XSHE stocks, but reads trading activity
            // from t_d_Od_Sjshq.
            buf.append("  select c_sec_code,d_mkt from  t_d_mp_sec_mkt a");
            buf.append("   where exists (select 1 from T_D_MP_SEC_EQU qy");
            buf.append("   join (select c_sec_code,C_SEC_MKT_CODE from t_p_sv_sec_base " +
                    "where n_check_state = 1 and c_mkt_code = 'XSHE'");
            buf.append(" and c_sec_var_code like 'GP%') b on qy.c_sec_code = b.c_sec_code");
            // Here the no-trade test is a match on the HQZDCJ value, not on volume.
            buf.append(" JOIN (select hqzqdm,D_DATE from t_d_Od_Sjshq where HQZDCJ = '99999.999') C");
            buf.append("  ON C.hqzqdm = B.C_SEC_MKT_CODE AND C.D_DATE = QY.D_EXR" +
                    "  where qy.c_ds_code in ('DJPX_FHPX', 'ZQSP_SG')" +
                    " and qy.c_sec_code = a.c_sec_code " +
                    "and qy.d_exr = a.d_mkt and qy.n_check_state = 1))");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("停牌股票信息：拼接SQL语句出错", e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    /**
     * 拼接清空临时表T_D_MP_SEC_lstp的sql语句
     *
     * @return
     */
    public String deletecptpInfo() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            // Empties the whole table; nothing limits it by security or date.
            buf.append("  delete from T_D_MP_SEC_lstp ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log("停牌股票信息：拼接SQL语句出错", e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;
    }

    public static void mian(String[] ars) {
        SuspendedStockSqlBuilder sqls = new SuspendedStockSqlBuilder();
        sqls.setcptpInfos();
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // The table name comes from the resolver, keyed by the suspendedstock constant.
        return dbNameResolver.getTableName(SuspendedStockTableName.suspendedstock);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String
            name) {
        return dbNameResolver.getColumnName(SuspendedStockColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // The recycle table is the resolver's log table for the same logical table.
        return dbNameResolver.getLogTableName(SuspendedStockTableName.suspendedstock);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(SuspendedStockTableName.suspendedstock);
    }

    /**
     * @Title:getQueryConditionSql
     * @Description:根据查询条件拼接SQL字段
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        // The conditions are built into their own buffer first, so WHERE is added only if at least
        // one recognised name produced a condition. With an empty list, or one holding only
        // unknown names, every row is returned, ordered by D_MP.
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        setWhereSql(valueFieldbuf, paraNameList);
        buf.append("SELECT A.* FROM T_P_SV_SUSPENDED A");
        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        // For example, ["C_PORT_CODE", "D_BEGIN"] yields conditions on A.C_PORT_CODE and A.D_MP >=
        // ?, so the portfolio code binds first and the start date second.
        buf.append(" ORDER BY D_MP ASC ");
        return buf.toString();
    }

    /**
     * 获取停牌股票信息sql语句
     *
     * @param paraNameList
     * @return String
     * @throws Exception
     */
    public String getQueryConditionSql1(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        setWhereSql(valueFieldbuf, paraNameList);
        buf.append("SELECT c_iden, c_port_code, c_sec_code,c_ass_code,c_dv_type,");
        buf.append("d_mp, d_suspend, n_suspend_price,d_ajust,");
        // A stored C_SUSPEND_DAY is shown unless it is null, a single space or '0'. Otherwise the
        // day count is derived inclusively from the dates: d_mp on the 10th and d_suspend on the
        // 8th gives '3'.
        buf.append(" case when decode(C_SUSPEND_DAY,null,'0',' ','0',C_SUSPEND_DAY) != '0' then C_SUSPEND_DAY else to_char(d_mp-d_suspend+1) end as C_SUSPEND_DAY, ");
        buf.append("n_ajust_price,n_interest_money,n_stock_rate,");
        buf.append("n_ajust_mp,n_latest_mp,n_today_mp,n_ajust_value_price,");
        buf.append("n_recent_value_price,n_stock_amount,n_recent_fairvalue,");
        buf.append("n_recent_netvalue,n_netvalue_rate,n_adjust_rate, n_recent_rate,n_index_range,c_update_by,c_update_time,");
        buf.append("N_SUSPEND_MP,N_SUSPEND_VALUE_PRICE,N_TODAY_NETVALUE,N_TPJGSZ_DRZCJZ_RATE,N_TPJGSZHZ_DRZCJZ_RATE,");
        // The flag is turned into a display label here, and the next CASE turns it into a sort
        // key.
        buf.append(" CASE WHEN c_adjust_flag = 'UNNOMALADJUST' THEN '不满足调整条件' ");
        buf.append(" WHEN c_adjust_flag = 'ADJUST' THEN '已调整' ");
        buf.append(" else '未调整' END AS c_adjust_flag, ");
        buf.append(" CASE WHEN c_adjust_flag = 'UNNOMALADJUST' THEN '2' ");
        buf.append(" WHEN c_adjust_flag = 'ADJUST' THEN '1' ");
        buf.append(" else '0' END AS c_order_by_flag ");
        buf.append(" , 	A.N_FPGP_RANGE ");
        buf.append(" ,A.N_ZRSZ_RATE ");
        buf.append(" ,A.C_PLATE_CODE ");
        buf.append(" ,A.C_PLATE_NAME ");
        buf.append("FROM T_P_SV_SUSPENDED A ");
        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        // The sort keys are single digits compared as strings, which matches numeric order.
        // Not-yet-adjusted rows ('0') come first, then adjusted ('1'), then not-meeting-conditions
        // ('2'), each group in ascending D_MP.
        buf.append(" ORDER BY c_order_by_flag, D_MP ASC ");
        return buf.toString();
    }

    /**
     * @Title:getQueryConditionCountSql
     * @Description:根据查询条件，获取查询记录的条数
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        // The conditions come from the same setWhereSql as getQueryConditionSql, so the same name
        // list and bound values serve both the count and the page query.
        setWhereSql(valueFieldbuf, paraNameList);
        buf.append(" SELECT COUNT(*) as num FROM T_P_SV_SUSPENDED A ");
        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        return buf.toString();
    }

    /**
     * 停牌股票信息数目sql语句
     *
     * @param paraNameList
     * @return String
     * @throws Exception
     */
    public String getQueryConditionCountSql1(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        // Produces the same text as getQueryConditionCountSql for the same list, so it pairs with
        // getQueryConditionSql1 in the same way.
        setWhereSql(valueFieldbuf, paraNameList);
        buf.append(" SELECT COUNT(*) as num FROM T_P_SV_SUSPENDED A ");
        if (valueFieldbuf.length() > 0) {
            buf.append(" WHERE ").append(valueFieldbuf);
        }
        return buf.toString();
    }

    private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
        // A null list throws NullPointerException at this loop. Unknown names are ignored, and a
        // repeated name appends its condition again, so it needs a second bound value.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("C_PORT_CODE")) {
                // Each condition ends with the " AND " separator; the trailing one is handed to
                // delLastSplitMark once the loop ends.
                valueFieldbuf.append("A.C_PORT_CODE = ? AND ");
            } else if (fieldedName.equals("C_SEC_CODE")) {
                valueFieldbuf.append("A.C_SEC_CODE = ? AND ");
            } else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
                // The ARRAY_ names bind one collection value, which the database unnests with
                // TABLE() so that many codes match through a single placeholder.
                valueFieldbuf.append("A.C_SEC_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("D_BEGIN")) {
                valueFieldbuf.append(" A.D_MP >= ? AND ");
            } else if (fieldedName.equals("D_END")) {
                valueFieldbuf.append(" A.D_MP <= ? AND ");
            } else if (fieldedName.equals("D_MP")) {
                valueFieldbuf.append(" A.D_MP = ? AND ");
            } else if (fieldedName.equals("C_DEL_TIME_START")) {
                valueFieldbuf.append(" a.C_DEL_TIME >= ? AND ");
            } else if (fieldedName.equals("C_DEL_TIME_END")) {
                valueFieldbuf.append(" a.C_DEL_TIME <= ? AND ");
            } else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                valueFieldbuf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("ARRAY_C_DV_TYPE")) {
                valueFieldbuf.append(" A.C_DV_TYPE IN (SELECT * FROM TABLE(?)) AND ");
            }
        }
        // delLastSplitMark is called only when at least one condition was appended.
        if (valueFieldbuf.length() > 0) {
            StringUtil.delLastSplitMark(valueFieldbuf, " AND ");
        }
    }

    /**
     * 获取调整过的值及日期
     */
    public String getSuspendedStockByFlag() {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        buf.append(" SELECT D_MP, N_AJUST_VALUE_PRICE, ");
        buf.append("N_RECENT_VALUE_PRICE ");
        buf.append(" FROM T_P_SV_SUSPENDED WHERE ");
        // Placeholders: portfolio, security, then the exclusive upper market date. There is no
        // ORDER BY, so adjusted rows come back in database order.
        buf.append("C_PORT_CODE = ? AND C_SEC_CODE = ? AND C_ADJUST_FLAG = 'ADJUST' ");
        buf.append(" AND D_MP < ? ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    /**
     * 获取期间内所有配股比例总和
     */
    public String periodStockEquitySql() {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        // SUM over no matching rows gives NULL, so NVL turns an empty period into 0.
        buf.append(" SELECT NVL(SUM(EQU.N_EQU_RATIO_PT), 0) N_EQU_RATIO_PT FROM T_D_MP_SEC_EQU EQU ");
        buf.append(" JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE WHERE C_SEC_VAR_CODE LIKE 'GP%') SEC ON ");
        buf.append(" SEC.C_SEC_CODE = EQU.C_SEC_CODE ");
        // The window excludes the start and includes the end, so the end date binds before the
        // start. With end June 30 and start June 1, an ex-rights date of June 30 counts but one of
        // June 1 does not. Placeholders: security, end, start, event code.
        buf.append(" WHERE EQU.C_SEC_CODE = ? AND EQU.D_EXR <= ? AND EQU.D_EXR > ? ");
        buf.append(" AND EQU.C_DS_CODE = ? AND EQU.N_CHECK_STATE = 1 ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    /**
     * 获取证券数量
     */
    public String getZqAmount() {
        StringBuffer buf = new StringBuffer();
        // Placeholders: portfolio, statistics date, security; only ZQTZ_CB rows (the cost line)
        // are read.
        buf.append("select a.n_amount").append(" from T_R_FR_ASTSTAT a")
                .append(" where a.c_port_code = ?").append(" and a.d_aststat = ?")
                .append(" and a.c_sec_code = ?").append(" and c_dai_code = 'ZQTZ_CB'");
        return buf.toString();
    }

    /**
     * 判断是否有该日期的行情
     *
     * @return STRING
     */
    public String hasSecMp() {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        buf.append(" SELECT N_PRICE_CLOSE ");
        // ROWNUM = 1 is applied before ORDER BY, but every matching row has the same D_MKT anyway.
        // A date recorded in T_D_MP_SEC_lstp for the security returns no row, as if no quote
        // existed. Placeholders: date, security.
        buf.append(" AS MARKET_PRICE FROM T_D_MP_SEC_MKT WHERE rownum = 1 AND D_MKT = ? ");
        buf.append(" AND (C_SEC_CODE,D_MKT) not in (SELECT C_SEC_CODE, D_MKT from T_D_MP_SEC_lstp) ");
        buf.append(" AND C_SEC_CODE = ? AND N_CHECK_STATE = 1  ORDER BY D_MKT DESC ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    /**
     * 查询最新估值数据
     *
     * @return
     */
    public String getLatestValue() {
        StringBuffer buf = new StringBuffer();
        String sql = "";
        // Rows strictly before the given date come newest first, so the first row is the latest
        // earlier record. Placeholders: date, portfolio, security.
        buf.append(" SELECT * FROM T_P_SV_SUSPENDED WHERE D_MP < ? ");
        buf.append(" AND C_PORT_CODE = ? AND C_SEC_CODE = ? ORDER BY D_MP DESC ");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }

    /**
     * 获取最近净值日期的总市值
     *
     * @return String
     */
    public String getRecentDateAndRecentMvValue() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT D_ASTSTAT, N_ORIG_MV FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? ");
        // The strict < leaves out the given date itself. Placeholders: portfolio, date, security.
        buffer.append(" AND D_ASTSTAT < ? AND C_SEC_CODE = ? ");
        buffer.append(" ORDER BY D_ASTSTAT DESC ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取最近净值数据
     *
     * @return String
     */
    public String getRecentNetValue() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT N_PORT_MV FROM T_R_FR_ASTSTAT WHERE C_PORT_CODE = ? ");
        // D_ASTSTAT is matched exactly, so the ORDER BY cannot reorder across dates. Placeholders:
        // portfolio, date, key code.
        buffer.append(" AND D_ASTSTAT = ? AND C_KEY_CODE = ? ");
        buffer.append(" ORDER BY D_ASTSTAT DESC ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取指数行情数据
     *
     * @return String
     */
    public String getIndexMp() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        // Follows a chain from the stock's checked plate memberships to each plate's index code,
        // then to that index's security, then to its close on the given date. A stock in several
        // plates can return several rows. Placeholders: security, date.
        buffer.append(" SELECT INDEXMP.N_PRICE_CLOSE FROM T_D_MP_INDEX INDEXMP JOIN ( ");
        buffer.append(" SELECT INDEXINFO.C_SEC_CODE FROM T_P_SV_INDEX INDEXINFO JOIN ( ");
        buffer.append(" SELECT PLATE.C_INDEX_CODE FROM T_P_BI_PLATE PLATE JOIN ");
        buffer.append(" ( SELECT C_PLATE_CODE FROM T_P_BI_PLATE_SUB WHERE C_SEC_CODE = ? AND N_CHECK_STATE = 1) SUB ");
        buffer.append(" ON PLATE.C_PLATE_CODE = SUB.C_PLATE_CODE ");
        buffer.append(" ) SECCODE ");
        buffer.append(" ON SECCODE.C_INDEX_CODE = INDEXINFO.C_INDEX_CODE ) SEC ");
        buffer.append(" ON INDEXMP.C_SEC_CODE = SEC.C_SEC_CODE ");
        buffer.append(" WHERE D_MKT = ? ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取指数最新行情数据
     *
     * @return
     */
    public String getLatestIndexMp() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT INDEXMP.N_PRICE_CLOSE FROM T_D_MP_INDEX INDEXMP JOIN ( ");
        buffer.append(" SELECT INDEXINFO.C_SEC_CODE FROM T_P_SV_INDEX INDEXINFO JOIN ( ");
        buffer.append(" SELECT PLATE.C_INDEX_CODE FROM T_P_BI_PLATE PLATE JOIN ");
        // Unlike getIndexMp, plate memberships are not filtered by check state here.
        buffer.append(" ( SELECT C_PLATE_CODE FROM T_P_BI_PLATE_SUB WHERE C_SEC_CODE = ? ) SUB ");
        buffer.append(" ON PLATE.C_PLATE_CODE = SUB.C_PLATE_CODE ");
        buffer.append(" ) SECCODE ");
        buffer.append(" ON SECCODE.C_INDEX_CODE = INDEXINFO.C_INDEX_CODE ) SEC ");
        buffer.append(" ON INDEXMP.C_SEC_CODE = SEC.C_SEC_CODE ");
        // Quotes strictly before the date come newest first, so the first row is the last earlier
        // close.
        buffer.append(" WHERE D_MKT < ? ");
        buffer.append(" ORDER BY D_MKT DESC ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取组合及其证券数据
     *
     * @return String
     */
    public String getPortListSecListSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT DISTINCT(C_SEC_CODE) AS C_SEC_CODE FROM T_R_FR_ASTSTAT A ");
        // The correlated MAX picks each portfolio's own latest statistics date, so portfolios
        // whose latest dates differ are each read on their own date.
        buffer.append(" WHERE A.D_ASTSTAT = (SELECT MAX(B.D_ASTSTAT) FROM T_R_FR_ASTSTAT B WHERE A.C_PORT_CODE = B.C_PORT_CODE) ");
        // The single placeholder is a collection of portfolio codes, unnested by TABLE().
        buffer.append(" AND A.C_SEC_VAR_CODE LIKE '%GP%' AND A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取节假日数据
     *
     * @return String
     */
    public String getHdaySql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT * FROM T_P_BI_HDAY_SUB hady ");
        buffer.append(" JOIN T_P_AB_PORT port ON port.C_HDAY_CODE = hady.C_HDAY_CODE ");
        // Placeholders: portfolio, day, date type. Any returned row means the day is in that
        // portfolio's holiday calendar for the given type.
        buffer.append(" WHERE port.C_PORT_CODE = ? AND D_HDAY = ? AND hady.C_DATE_TYPE = ? ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 判断行情或估值价格是否为AMAC行情
     *
     * @return String
     */
    public String getMrtzSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        // Either branch returning a row marks the price as AMAC. Five placeholders: security and
        // market date for the quote branch, then valuation-price code, valuation date and
        // portfolio for the valuation branch.
        buffer.append(" SELECT 1 ");
        buffer.append(" FROM T_D_MP_SEC_MKT A ");
        buffer.append(" WHERE A.C_SEC_CODE = ? ");
        buffer.append(" AND A.D_MKT = ? ");
        buffer.append(" AND A.C_HQZT_CODE = 'HQZT_AMAC' ");
        buffer.append(" UNION ALL ");
        buffer.append(" SELECT 1 ");
        buffer.append(" FROM T_D_AI_VAL_PR B ");
        buffer.append(" WHERE B.C_VAL_PR_CODE = ? ");
        buffer.append(" AND B.D_VAL_ACCT = ? ");
        buffer.append(" AND B.C_PORT_CODE = ? ");
        buffer.append(" AND B.C_SUSPENSION = 'AMAC行情' ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取今日指数行情
     *
     * @return
     */
    public String getTodayMpSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT A.C_INDEX_SEC_CODE,A.C_INDEX_CODE,A.C_SEC_CODE,B.D_MKT,B.N_PRICE_CLOSE FROM ");
        buffer.append(" (SELECT INDEXINFO.C_SEC_CODE C_INDEX_SEC_CODE,PLATE.C_INDEX_CODE,PLATE.C_SEC_CODE ");
        buffer.append(" FROM T_P_SV_INDEX INDEXINFO ");
        buffer.append(" JOIN (SELECT PLATE.C_INDEX_CODE, SUB.C_SEC_CODE ");
        buffer.append(" FROM T_P_BI_PLATE PLATE ");
        buffer.append(" JOIN ");
        buffer.append(" (SELECT C_PLATE_CODE, C_SEC_CODE ");
        buffer.append(" FROM T_P_BI_PLATE_SUB PLATESUB ");
        buffer.append(" WHERE N_CHECK_STATE = 1 AND C_SEC_CODE=? ) SUB ");
        buffer.append(" ON PLATE.C_PLATE_CODE = SUB.C_PLATE_CODE ");
        buffer.append(" WHERE PLATE.N_CHECK_STATE = 1) PLATE ");
        buffer.append(" ON INDEXINFO.C_INDEX_CODE = PLATE.C_INDEX_CODE) A ");
        // The WHERE on B.D_MKT discards the null rows a LEFT JOIN would keep, so an index with no
        // quote on or before the date produces no row.
        buffer.append(" LEFT JOIN T_D_MP_INDEX B ON A.C_INDEX_SEC_CODE=B.C_SEC_CODE ");
        buffer.append(" WHERE B.D_MKT= ");
        // The correlated MAX takes each index's latest quote date on or before the given date, so
        // every index returns its own latest close. Placeholders: security, date.
        buffer.append(" (SELECT MAX(D_MKT) ");
        buffer.append(" FROM T_D_MP_INDEX ");
        buffer.append(" WHERE C_SEC_CODE = A.C_INDEX_SEC_CODE ");
        buffer.append(" AND D_MKT <= ? )");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取个股今日行情
     *
     * @return
     */
    public String getTodayGgMpSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT A.N_PRICE_CLOSE FROM T_D_MP_SEC_MKT A ");
        // Matches the exact date only; a day without a quote row returns nothing. Placeholders:
        // date, security.
        buffer.append(" WHERE A.D_MKT = ? AND A.C_SEC_CODE = ?");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取个股今日开盘价
     *
     * @return
     */
    public String getTodayKpjMpSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT A.N_PRICE_OPEN FROM T_D_MP_SEC_MKT A ");
        // Same lookup as getTodayGgMpSql, but returns the opening price.
        buffer.append(" WHERE A.D_MKT = ? AND A.C_SEC_CODE = ?");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取最后一次持有证券的数据
     *
     * @return
     */
    public String getSecStockSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT C_PORT_CODE,C_SEC_CODE, N_AMOUNT,N_ORIG_MV,D_ASTSTAT FROM");
        buffer.append(" (SELECT A.C_PORT_CODE,A.C_SEC_CODE, A.N_AMOUNT,A.N_ORIG_MV,A.D_ASTSTAT ");
        buffer.append("	FROM T_R_FR_ASTSTAT A ");
        // Placeholders: date (exclusive), security, portfolio.
        buffer.append(" WHERE A.D_ASTSTAT < ? ");
        buffer.append(" AND A.C_SEC_CODE = ? ");
        buffer.append(" AND A.C_PORT_CODE = ? ");
        buffer.append(" AND A.C_DAI_CODE = 'ZQTZ_CB' ");
        // Sorting in the inner query and applying ROWNUM outside keeps the newest holding strictly
        // before the date, unlike hasSecMp, where ROWNUM is applied before sorting.
        buffer.append(" ORDER BY A.D_ASTSTAT DESC) ");
        buffer.append(" WHERE ROWNUM=1 ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取最新指数行情数据
     *
     * @return
     */
    public String getLatestMpSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT C_INDEX_SEC_CODE,C_INDEX_CODE,C_SEC_CODE,D_MKT,N_PRICE_CLOSE FROM ");
        buffer.append(" (SELECT A.C_INDEX_SEC_CODE,A.C_INDEX_CODE,A.C_SEC_CODE,B.D_MKT,B.N_PRICE_CLOSE FROM ");
        buffer.append(" (SELECT INDEXINFO.C_SEC_CODE C_INDEX_SEC_CODE,PLATE.C_INDEX_CODE,PLATE.C_SEC_CODE ");
        buffer.append(" FROM T_P_SV_INDEX INDEXINFO ");
        buffer.append(" JOIN (SELECT PLATE.C_INDEX_CODE, SUB.C_SEC_CODE ");
        buffer.append(" FROM T_P_BI_PLATE PLATE ");
        buffer.append(" JOIN ");
        buffer.append(" (SELECT C_PLATE_CODE, C_SEC_CODE ");
        buffer.append(" FROM T_P_BI_PLATE_SUB PLATESUB ");
        buffer.append(" WHERE N_CHECK_STATE = 1 AND C_SEC_CODE=? ) SUB ");
        buffer.append(" ON PLATE.C_PLATE_CODE = SUB.C_PLATE_CODE ");
        buffer.append(" WHERE PLATE.N_CHECK_STATE = 1) PLATE ");
        buffer.append(" ON INDEXINFO.C_INDEX_CODE = PLATE.C_INDEX_CODE) A ");
        buffer.append(" LEFT JOIN T_D_MP_INDEX B ON A.C_INDEX_SEC_CODE=B.C_SEC_CODE ");
        // A single row comes back: the newest close strictly before the date across all indexes
        // linked to the stock's checked plates.
        buffer.append(" WHERE B.D_MKT < ? ORDER BY B.D_MKT DESC) ");
        buffer.append(" WHERE ROWNUM=1 ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取最近净值数据
     *
     * @return
     */
    public String getRecentNAVSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT C_PORT_CODE,N_PORT_MV,D_ASTSTAT FROM");
        buffer.append(" (SELECT A.C_PORT_CODE,A.C_SEC_CODE, A.N_AMOUNT,A.N_PORT_MV,A.D_ASTSTAT ");
        buffer.append("	FROM T_R_FR_ASTSTAT A ");
        buffer.append(" WHERE A.D_ASTSTAT < ? ");
        buffer.append(" AND A.C_PORT_CODE = ? ");
        // Only total-NAV rows (ZCJZ, TOTAL) are read. The wrapped ORDER BY with ROWNUM keeps the
        // latest one before the date. Placeholders: date, portfolio.
        buffer.append(" AND A.C_KEY_CODE = 'ZCJZ' AND C_NAV_TYPE = 'TOTAL' ");
        buffer.append(" ORDER BY A.D_ASTSTAT DESC) ");
        buffer.append(" WHERE ROWNUM=1 ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取行情数据
     *
     * @return
     */
    public String getPriceSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" select C_SEC_CODE,D_MKT,N_PRICE_CLOSE from T_D_MP_SEC_MKT ");
        // Placeholders: security, market date.
        buffer.append(" WHERE C_SEC_CODE = ? AND D_MKT= ? ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取估值行情数据
     *
     * @return
     */
    public String getGzPriceSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT D_VAL_ACCT,C_VAL_PR_CODE,C_PORT_CODE,N_VA_PRICE from T_D_AI_VAL_PR ");
        // Besides the three placeholders (date, price code, portfolio), only rows whose market
        // code is a single space are matched.
        buffer.append(" WHERE D_VAL_ACCT = ? AND C_VAL_PR_CODE = ? AND C_PORT_CODE = ? AND C_MKT_CODE=' '");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取证券配股配息数据
     *
     * @return
     */
    public String getsecEquSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT C_SEC_CODE, ");
        // The DECODE pivots the event types into columns: DJPX_FHPX ratios are summed as
        // N_INTEREST_MONEY and ZQSP_SG ratios as N_STOCK_RATE. Two FHPX rows of 0.1 and 0.2 plus
        // one SG row of 0.3 give 0.3 and 0.3. A type with no rows leaves its column null.
        buffer.append(" SUM(DECODE(C_DS_CODE,'DJPX_FHPX',N_EQU_RATIO_PT)) AS N_INTEREST_MONEY, ");
        buffer.append(" SUM(DECODE(C_DS_CODE,'ZQSP_SG',N_EQU_RATIO_PT)) AS N_STOCK_RATE ");
        buffer.append(" FROM T_D_MP_SEC_EQU ");
        // The window is end-inclusive and start-exclusive, so bind end date, start date, then
        // security.
        buffer.append("  WHERE D_EXR <= ? ");
        buffer.append(" AND D_EXR > ? ");
        buffer.append(" AND C_SEC_CODE = ? ");
        buffer.append(" AND C_DS_CODE IN ('DJPX_FHPX', 'ZQSP_SG') ");
        buffer.append(" AND N_CHECK_STATE = 1 ");
        buffer.append(" GROUP BY C_SEC_CODE ");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 拼接更新停牌价格市值合计占当日资产净值比例的sql语句
     *
     * @return
     */
    public String buildHzRateSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            buf.append(" UPDATE T_P_SV_SUSPENDED A SET ");
            buf.append(" A.N_TPJGSZHZ_DRZCJZ_RATE = ( ");
            // The first placeholder is the divisor and binds before the date and portfolio. Prices
            // 10 × 1000 shares plus 5 × 2000 shares make 20000; with 1,000,000 bound the ratio is
            // ROUND(0.02, 4) = 0.02. A zero divisor makes the database raise a division error.
            buf.append(" select round(sum(B.N_SUSPEND_PRICE * B.N_STOCK_AMOUNT)/?,4) from T_P_SV_SUSPENDED B ");
            // The correlated sum covers every row with the same date and portfolio, so all updated
            // rows in that group get the same combined ratio.
            buf.append(" where B.D_MP = A.d_Mp AND C_PORT_CODE = A.c_Port_Code)");
            buf.append(" WHERE A.D_MP = ? AND A.C_PORT_CODE = ? ");
            retSql = buf.toString();
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            StringUtil.clearStringBuffer(buf);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return retSql;

    }

    /**
     * 查询停牌价格市值合计占资产净值比例的sql语句
     *
     * @return String
     */
    public String getSzHzRateSql() {
        String retSql = "";
        StringBuffer buf = new StringBuffer();
        // Reads the same combined ratio buildHzRateSql writes. Placeholders: divisor, date,
        // portfolio.
        buf.append(" SELECT ROUND(SUM(A.N_SUSPEND_PRICE * A.N_STOCK_AMOUNT)/?,4) AS HzRate ");
        buf.append(" FROM T_P_SV_SUSPENDED A ");
        buf.append(" WHERE A.D_MP = ? AND A.C_PORT_CODE = ? ");
        retSql = buf.toString();
        return retSql;
    }

    /**
     * 删除停牌日期的指数估值假数据
     *
     * @return String
     */
    public String getDeleteForTz() {
        StringBuffer buf = new StringBuffer();
        buf.append(" DELETE FROM t_d_mp_sec_mkt WHERE C_SEC_CODE = ? AND D_MKT= ? ");
        // Only index-class ('IN') rows with data flag 'H' for that security and date are removed.
        // Placeholders: security, date.
        buf.append(" AND C_MKT_CLS = 'IN' AND C_DATA_IDF = 'H'");
        return buf.toString();
    }

    /**
     * 获取最近净值总市值
     *
     * @return String
     */
    public String getZrSzSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT A.N_PORT_MV ");
        buf.append(" FROM T_R_FR_ASTSTAT A ");
        buf.append(" WHERE A.C_PORT_CODE = ? ");
        buf.append(" AND A.C_KEY_CODE = ? ");
        // The subquery is not correlated, so the portfolio and key code must be bound twice.
        // Order: portfolio, key, portfolio, key, then the exclusive date ceiling.
        buf.append(" AND A.D_ASTSTAT = ( ");
        buf.append(" SELECT MAX(B.D_ASTSTAT) ");
        buf.append(" FROM T_R_FR_ASTSTAT B ");
        buf.append(" WHERE B.C_PORT_CODE = ? ");
        buf.append(" AND B.C_KEY_CODE = ? ");
        buf.append(" AND B.D_ASTSTAT < ? ) ");
        return buf.toString();
    }

    /**
     * 获取最近的停牌日期
     *
     * @return String
     */
    public String getLastTp() {
        StringBuffer buf = new StringBuffer();
        // An aggregate without GROUP BY always returns one row; when nothing matches, D_SUSPEND is
        // null. Placeholders: date, security, portfolio.
        buf.append(" SELECT MAX(A.D_SUSPEND) AS D_SUSPEND ");
        buf.append(" FROM T_P_SV_SUSPENDED A ");
        buf.append(" WHERE A.D_MP <= ? ");
        buf.append(" AND A.C_SEC_CODE = ? ");
        buf.append(" AND A.C_PORT_CODE = ? ");
        buf.append(" AND A.C_DV_TYPE = 'TPGP_TFP_T' ");
        return buf.toString();
    }

    /**
     * 判断前一日是否调整过
     *
     * @return String
     */
    public String isAdjust() {
        StringBuffer buf = new StringBuffer();
        // TRIM of an all-space flag gives null in Oracle, so a null or blank flag reads '0' and
        // any other value '1'. If no row exists for the date, the query returns nothing.
        buf.append(" SELECT CASE WHEN TRIM(A.C_ADJUST_FLAG) IS NULL THEN '0' ");
        buf.append(" ELSE '1' END AS FLAG ");
        buf.append(" FROM T_P_SV_SUSPENDED A ");
        // The first two placeholders go to the database function getDay_HDay; security and
        // portfolio follow.
        buf.append(" WHERE D_MP = getDay_HDay(?,?,-1,'W')");
        buf.append(" AND A.C_SEC_CODE = ? ");
        buf.append(" AND A.C_PORT_CODE = ? ");
        return buf.toString();
    }

    /**
     * 获取折扣率表中的折扣率
     *
     * @return String
     */
    public String getDiscountSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        // Stored identifier 'Z_H' is reported as 'H_Z'; other identifiers pass through unchanged.
        buffer.append(" SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN 'H_Z' ELSE C_DATA_IDF");
        buffer.append(" END AS C_DATA_IDF, N_DIS_RATE FROM T_D_MP_DISCOUNT A");
        buffer.append(" WHERE A.D_VAL_ACCT = ? AND A.C_SEC_CODE = ? AND A.C_DV_PLAT = 'LDXZK_HQLY_ZZZS' AND A.N_CHECK_STATE = 1");
        buffer.append(" AND EXISTS (SELECT 1 FROM T_D_AC_TRADE_LOCK B WHERE B.C_SEC_CODE = A.C_SEC_CODE");
        buffer.append(" AND B.C_PORT_CODE = ? AND B.C_DV_ISSUE_MODE = ?");
        buffer.append(" AND B.C_DV_INVEST_CLS= ? AND B.C_DTA_CODE = ?  AND B.C_MKT_CODE = ? ");
        // Nine placeholders: valuation date, security, portfolio, issue mode, investment class,
        // DTA code, market code, security variety, then the date that must fall inside the lock
        // period. A discount row counts only if a matching lock ends on its D_END_SALE.
        buffer.append(" AND B.C_SEC_VAR_CODE = ? AND ? BETWEEN B.D_LOCK_BEGIN AND B.D_LOCK_END");
        buffer.append(" AND A.D_END_SALE = B.D_LOCK_END) ORDER BY A.D_VAL_ACCT DESC, C_DATA_IDF ASC");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取锁定期起止日期及折扣率
     *
     * @return
     */
    public String getlastSxDataSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT D_LOCK_BEGIN, D_LOCK_END, N_DIS_RATE FROM T_D_AC_DZSX_GZMXBOOK A WHERE");
        // Placeholders: portfolio, security, trade date.
        buffer.append(" A.C_PORT_CODE = ? AND A.C_SEC_CODE = ? AND A.D_TRADE = ?");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    /**
     * 获取上一净值日的投资成本证券信息
     *
     * @return
     */
    public String getTzcbSxDataSql() {
        StringBuffer buffer = new StringBuffer();
        String sql = "";
        buffer.append(" SELECT C_SEC_CODE,C_SEC_VAR_CODE, C_MKT_CODE,C_DTA_CODE,C_DC_CODE, C_DV_ISSUE_MODE,C_DV_INVEST_CLS");
        // The inner query finds the latest total-NAV date before the given date for the portfolio.
        // If there is none, the comparison is with null and no rows come back. Placeholders: date,
        // portfolio, portfolio, security.
        buffer.append(" FROM T_R_FR_ASTSTAT WHERE D_ASTSTAT = (SELECT D_ASTSTAT FROM ( SELECT D_ASTSTAT");
        buffer.append(" FROM T_R_FR_ASTSTAT A WHERE A.D_ASTSTAT < ? AND A.C_KEY_CODE = 'ZCJZ' AND C_NAV_TYPE = 'TOTAL'");
        buffer.append(" AND A.C_PORT_CODE = ? ORDER BY D_ASTSTAT DESC) WHERE ROWNUM =1 ) AND C_PORT_CODE = ?");
        buffer.append(" AND C_DAI_CODE = 'ZQTZ_CB' AND C_SEC_CODE = ?");
        sql = buffer.toString();
        StringUtil.clearStringBuffer(buffer);
        return sql;
    }

    public String isLight() {
        StringBuffer buf = new StringBuffer();
        // The first branch reads the portfolio's own enabled ASSET_VALUE_RATE setting and the
        // second the setting stored with a null portfolio, so both can come back. UNION ALL does
        // not fix their order.
        buf.append(" SELECT C_ITEM_VALUE FROM T_P_SV_SUSPENDED_COND WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_ITEM_CODE = 'ASSET_VALUE_RATE' AND C_LOGICAL_JUDGMENT <> 'LJ_NOT_ENABLED' ");
        buf.append(" UNION ALL ");
        buf.append(" SELECT C_ITEM_VALUE ");
        buf.append(" FROM T_P_SV_SUSPENDED_COND ");
        buf.append(" WHERE C_PORT_CODE IS NULL ");
        buf.append(" AND C_ITEM_CODE = 'ASSET_VALUE_RATE' ");
        buf.append(" AND C_LOGICAL_JUDGMENT <> 'LJ_NOT_ENABLED' ");
        return buf.toString();
    }

    public String isRed() {
        StringBuffer buf = new StringBuffer();
        // The item code is returned with each value so the caller can tell the two condition items
        // apart. One placeholder: portfolio.
        buf.append(" SELECT C_ITEM_VALUE,C_ITEM_CODE FROM T_P_SV_SUSPENDED_COND WHERE C_PORT_CODE = ? ");
        buf.append(" AND C_ITEM_CODE IN ('FPGPDRZGJDYZDJS_DY','FPGPDRZGJDYZDJS_XY') ");
        return buf.toString();
    }

    public String getMpSetMkt() {
        StringBuffer buf = new StringBuffer();
        // Placeholders: security, market date.
        buf.append(" SELECT N_PRICE_HIGH,N_PRICE_LOW,N_PRICE_CLOSE FROM T_D_MP_SEC_MKT ");
        buf.append(" WHERE C_SEC_CODE = ? AND D_MKT = ? ");
        return buf.toString();
    }

    public String getSuspendPrice() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT N_SUSPEND_PRICE FROM T_P_SV_SUSPENDED ");
        // Rows strictly before the date come newest first, so the first row holds the latest
        // earlier suspension price. Placeholders: security, portfolio, date.
        buf.append(" WHERE C_SEC_CODE = ? AND C_PORT_CODE = ? AND C_DV_TYPE = 'TPGP_TFP_T' AND D_MP < ? ");
        buf.append(" ORDER BY D_MP DESC ");
        return buf.toString();
    }

    public String getPlateCode() {
        StringBuffer buf = new StringBuffer();
        // No check-state filter is applied, and a stock in several plates returns one row per
        // plate.
        buf.append(" SELECT A.C_PLATE_CODE,A.C_PLATE_NAME FROM T_P_BI_PLATE A ,T_P_BI_PLATE_SUB B WHERE A.C_PLATE_CODE = B.C_PLATE_CODE AND B.C_SEC_CODE = ? ");
        return buf.toString();
    }
}
