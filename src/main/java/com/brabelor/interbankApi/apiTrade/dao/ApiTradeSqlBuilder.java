/*
 * Builds SQL text for the interbank API trade table T_D_OD_API and a few related tables; nothing
 * here runs SQL, and callers bind each ? in the order it appears. getQueryConditionSql and
 * getQueryConditionCountSql assemble the same FROM and WHERE: an optional security-variety join, a
 * portfolio-group join whose type depends on the ZHZD flag, a fixed market filter, then conditions
 * from buildWhereSql. buildWhereSql removes state and direction flags from the caller's list, so
 * the list passed in is changed by the call. Several SQLBuilder methods return null, and table and
 * column names are resolved through DBNameResolver.
 */
package com.brabelor.interbankApi.apiTrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

@SuppressWarnings("rawtypes")
public class ApiTradeSqlBuilder implements SQLBuilder {

    /**
     * 按接收时间统计交易数量：COUNT1 总数，COUNT2 状态为0，COUNT3 状态非0且非-1，COUNT4 状态为-1
     * @return String
     */
    public String buildQuerySql() {
        // One row per receipt time; the three correlated subqueries recount the same receipt time
        // and market set by state, so a row with a null STATE counts in COUNT1 but in none of
        // COUNT2 to COUNT4.
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT C_RECEIPTTIME AS C_RECEIPTTIME, COUNT(*) AS COUNT1, ");
        buf.append(" (SELECT COUNT(*) FROM T_D_OD_API B WHERE STATE = '0' AND B.C_RECEIPTTIME = A.C_RECEIPTTIME AND B.MktIndct IN ('4','6','9','10')) AS COUNT2, ");
        buf.append(" (SELECT COUNT(*) FROM T_D_OD_API C WHERE STATE != '0' AND STATE != '-1' AND C.C_RECEIPTTIME = A.C_RECEIPTTIME AND C.MktIndct IN ('4','6','9','10')) AS COUNT3, ");
        buf.append(" (SELECT COUNT(*) FROM T_D_OD_API D WHERE STATE = '-1' AND D.C_RECEIPTTIME = A.C_RECEIPTTIME AND D.MktIndct IN ('4','6','9','10')) AS COUNT4 ");
        buf.append(" FROM T_D_OD_API  A where A.MktIndct IN ('4','6','9','10') GROUP BY C_RECEIPTTIME order by C_RECEIPTTIME");
        return buf.toString();
    }

    public String buildUpdateSql() {
        StringBuffer buf = new StringBuffer();
        // Binds state, clear time, EXECID and ORDSTATUS in that order; rows whose state is already
        // '1' (the value C_State_Cancle filters on) or null are left unchanged.
        buf.append(" UPDATE T_D_OD_API SET STATE = ?, C_CLEARTIME = ? WHERE EXECID = ? and ORDSTATUS = ? and state <> '1' ");
        return buf.toString();
    }

    public String buildUpdateStateSql() {
        StringBuffer buf = new StringBuffer();
        // Same guard as buildUpdateSql, but the row is matched by trade date instead of ORDSTATUS.
        buf.append(" UPDATE T_D_OD_API SET STATE = ?, C_CLEARTIME = ? WHERE EXECID = ? and tradedate = ? and state <> '1' ");
        return buf.toString();
    }

    public String deletDataByTdNo() {
        StringBuffer buf = new StringBuffer();
        // The single ? takes an array of EXECIDs that TABLE() unnests, so one statement deletes
        // many trades.
        buf.append(" delete from T_D_OD_API WHERE EXECID in (select * from table(?)) ");
        return buf.toString();
    }

    public String buildUpdateNoTimeSql() {
        StringBuffer buf = new StringBuffer();
        // Unlike buildUpdateSql there is no state '1' guard and no clear time, so every row with
        // that EXECID is overwritten.
        buf.append(" UPDATE T_D_OD_API SET STATE = ? WHERE EXECID = ?  ");
        return buf.toString();
    }

    public String intoRelaData() {
        StringBuffer buf = new StringBuffer();
        // Fifteen columns and fifteen placeholders, bound in the listed column order.
        buf.append(" insert into T_D_OD_API_rela(tradedate,mktindct,execid,unsecurityid,unsymbol,unpx,unpx2, ");
        buf.append(" unacinamt,unacinamt2,undirprice,undirprice2,uncorate,uncopadate,unqty,stips) ");
        buf.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
        return buf.toString();
    }

    public String intoZywData() {
        StringBuffer buf = new StringBuffer();
        buf.append(" insert into T_D_AC_TRADE_ZYW(c_iden,c_iden_rela,c_sec_code,c_sec_code_tag,n_td_amount,c_td_type) ");
        // c_iden is taken from the sequence, so only five values are bound, starting with
        // c_iden_rela.
        buf.append(" values (sequ_d_ac_trade_zyw.nextval,?,?,?,?,?) ");
        return buf.toString();
    }

    public String getApiRelaData() {
        StringBuffer buf = new StringBuffer();
        buf.append(" select * from t_d_od_api_rela where execid = ? ");
        return buf.toString();
    }

    public String buildUpdateErrorStatusSql() {
        StringBuffer buf = new StringBuffer();
        // First ? is the error text, second an array of EXECIDs; every listed trade gets the same
        // message.
        buf.append(" UPDATE T_D_OD_API SET C_ERROR = ? WHERE EXECID in (select * from table(?))  ");
        return buf.toString();
    }

    @Override
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        // Returns null rather than SQL; statements for this table come from the named methods
        // above.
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

    @Override
    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        // The logical key userInfo carries the value T_D_OD_API, which the resolver maps to a
        // physical table name.
        return dbNameResolver.getTableName(ApiTradeTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver,
            String name) {
        // The property name is passed to ApiTradeColumnName.valueOf unchanged, so it must match a
        // constant name exactly.
        return dbNameResolver.getColumnName(ApiTradeColumnName
                .valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // The recycle table is the resolver's log table for the same logical table.
        return dbNameResolver
                .getLogTableName(ApiTradeTableName.userInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList)
            throws Exception {
        String querySql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // The select list ends with p.C_T_CODE from the portfolio join, which is why
            // getPortJoinCode is appended on both branches below.
            sqlBuffer.append(" select tradedate, tradetime, mktindct, securityid, symbol, execid, lastqty, price, settldate,  settldate2, copaind, settlamt, settlamt2, instamt, instttlamt, miscfeeamt, text, maturity, tradecsamt,  side, yld2, disrate, dirtyprc, limitdays, csholdday, delivtype, delivtype2, tradetype, principal,  totlprncp, benkprice, benchname, instmethod, iopvalue, trmethod, paydate, cpdayrst, instdayrst,  startdate, enddate, instsrtday, ordstatus, marginreq, marginchindi, unsecurityid, unsymbol, unpx, unpx2,  unacinamt, unacinamt2, undirprice, undirprice2, unstipvalue, unstipvalue2, uncorate, uncopadate, legcopadate,  legprice, legcopafreq , legbespre, legintarf, strafidate, iniexamount, matotalamt, bpartyid, bpartynm,  bpartyfunm, baccname, baccbkname, baccno , baccbkno, bbdaccname, bbdcstname, bbdaccno, btrdrname, btrdrcode,  bmaaccname, bmabkname, bmaaccno, bmaaccbkno, bsaccname, bscstname, bscstno, bchaccname, bswiftcode, bremark,  bfdaccname, bfundname, bfundno, spartyid, spartynm, spartyfunm, saccname, saccbkname, saccno, saccbkno, sbdaccname,  sbdcstname, sbdaccno, strdrname, strdrcode, smaaccname, smabkname, smaaccno, smaaccbkno, ssaccname, sscstname,  sscstno, schaccname, sswiftcode, sremark, sfdaccname, sfundname, sfundno, quoteid, exectype, marginlst, dealstat,  remark, c_path, d_date, c_user, c_hday_code, c_path_type, n_adjust, c_cfg_code, fundname, state, c_receipttime,  c_cleartime, c_error, settlcurrency, repomethod, sequelindicator, origtradeid, cashbondindicator ,  p.C_T_CODE from T_D_OD_API a ");

            // buildWhereSql does not remove C_SecVar, so whenever it writes the D.C_SEC_VAR_CODE
            // condition this join has already supplied alias D.
            if (paraNameList.contains("C_SecVar")) {
                sqlBuffer.append(this.getVarJoinSql());
            }
            boolean zhzd = false;
            // ZHZD only chooses the join type; buildWhereSql turns it into no condition.
            if (paraNameList.contains("ZHZD")) {
                zhzd = true;
            }
            sqlBuffer.append(this.getPortJoinCode(zhzd)); // 使用组合过滤时，结果集必须包含组合
            // This market set is wider than buildQuerySql's: it also includes '8' and '53'.
            sqlBuffer.append(" where a.MktIndct IN ('4','6','9','8','10','53') ");

            // Placeholders appear in the iteration order of the names left after state and
            // direction flags are removed, so bind values must follow that order.
            buildWhereSql(valueFieldbuf, paraNameList);
            // An empty condition buffer leaves only the market filter, so AND is added only when
            // there is something to join.
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" AND ").append(valueFieldbuf);
            }
            sqlBuffer.append(" order by a.C_RECEIPTTIME,a.C_CLEARTIME");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // toString has already produced an independent String, so clearing the buffers does
            // not affect querySql.
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    // 按状态、交易方向及其余参数拼接条件，状态和方向参数处理后从列表中移除
    private void buildWhereSql(StringBuffer buf, List<String> paraNameList) {
        // Only the first matching state flag in this chain is applied; any other state flag stays
        // in the list and matches nothing in the loop below. Success means State below 1, Fault
        // above 1, Cancle exactly 1.
        if (paraNameList.contains("C_State_Success")) {
            buf.append(" a.State < 1 AND ");
            paraNameList.remove("C_State_Success");
        } else if (paraNameList.contains("C_State_Fault")) {
            buf.append(" a.State > 1 AND ");
            paraNameList.remove("C_State_Fault");
        } else if (paraNameList.contains("C_State_Cancle")) {
            buf.append(" a.State = 1 AND ");
            paraNameList.remove("C_State_Cancle");
        } else if (paraNameList.contains("C_State_Success|Fault")
                || paraNameList.contains("C_State_Fault|Success")) {
            // NOT IN ('1') also drops rows whose state is null.
            buf.append(" a.State NOT IN ('1')  AND ");
            paraNameList.remove("C_State_Success|Fault");
            paraNameList.remove("C_State_Fault|Success");
        } else if (paraNameList.contains("C_State_Cancle|Success")
                || paraNameList.contains("C_State_Success|Cancle")) {
            buf.append(" (a.State = 1 OR a.State < 1)  AND ");
            paraNameList.remove("C_State_Cancle|Success");
            paraNameList.remove("C_State_Success|Cancle");
        } else if (paraNameList.contains("C_State_Cancle|Fault")
                || paraNameList.contains("C_State_Fault|Cancle")) {
            buf.append(" (a.State = 1 OR a.State > 1) AND ");
            paraNameList.remove("C_State_Cancle|Fault");
            paraNameList.remove("C_State_Fault|Cancle");
        } else if (paraNameList.contains("C_State_Cancle|Success|Fault")
                || paraNameList.contains("C_State_Cancle|Fault|Success")
                || paraNameList.contains("C_State_Success|Cancle|Fault")
                || paraNameList.contains("C_State_Success|Fault|Cancle")
                || paraNameList.contains("C_State_Fault|Cancle|Success")
                || paraNameList.contains("C_State_Fault|Success|Cancle")) {
            // Matches any row whose state equals some state present in the table, that is every
            // non-null state.
            buf.append(" a.State IN (select d.state from T_D_OD_API d) AND ");
            paraNameList.remove("C_State_Cancle|Success|Fault");
            paraNameList.remove("C_State_Cancle|Fault|Success");
            paraNameList.remove("C_State_Success|Cancle|Fault");
            paraNameList.remove("C_State_Success|Fault|Cancle");
            paraNameList.remove("C_State_Fault|Cancle|Success");
            paraNameList.remove("C_State_Fault|Success|Cancle");
        }

        // Buy and sell use Side 1 and 4 within markets 4 and 6; NHG and ZHG use the same sides
        // within markets 9 and 10. Only the first matching flag applies.
        if (paraNameList.contains("C_TWay_Buy")) {
            buf.append(" a.Side = 1 AND  a.MktIndct in('4','6') AND  ");
            paraNameList.remove("C_TWay_Buy");
        } else if (paraNameList.contains("C_TWay_Sell")) {
            buf.append(" a.Side = 4 AND  a.MktIndct in('4','6') AND  ");
            paraNameList.remove("C_TWay_Sell");
        } else if (paraNameList.contains("C_TWay_NHG")) {
            buf.append(" a.Side = 1 AND  a.MktIndct in('9','10') AND  ");
            paraNameList.remove("C_TWay_NHG");
        } else if (paraNameList.contains("C_TWay_ZHG")) {
            buf.append(" a.Side = 4 AND  a.MktIndct in('9','10') AND  ");
            paraNameList.remove("C_TWay_ZHG");
        }

        // Unrecognised names such as ZHZD add nothing; each recognised name adds exactly one ?.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equals("C_ReceiptTime_Start")) {
                buf.append(" a.C_ReceiptTime >= ? AND ");
            } else if (fieldedName.equals("C_ReceiptTime_End")) {
                buf.append(" a.C_ReceiptTime <= ? AND ");
            } else if (fieldedName.equals("C_TradeDate_Start")) {
                buf.append(" a.TradeDate >= ? AND ");
            } else if (fieldedName.equals("C_TradeDate_End")) {
                buf.append(" a.TradeDate <= ? AND ");
            } else if (fieldedName.equals("C_ExecID")) {
                // Substring match: a bound value 123 matches ExecID ABC1234.
                buf.append(" a.ExecID LIKE '%'|| ? || '%' AND ");
            } else if (fieldedName.equals("C_SecurityID")) {
                buf.append(" a.SecurityID = ? AND ");
            } else if (fieldedName.equals("C_SecVar")) {
                // Prefix match on the variety code from the D join, e.g. a bound value AB matches
                // ABC.
                buf.append(" D.C_SEC_VAR_CODE LIKE ? || '%' AND ");
            } else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                // The ? is an array of portfolio codes; rows kept by the LEFT JOIN with a null
                // C_T_CODE never match, so this filter drops unmapped trades even without ZHZD.
                buf.append(" p.C_T_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equals("C_DEL_TIME_START")) {
                buf.append("a.C_DEL_TIME >= ? AND ");
            } else if (fieldedName.equals("C_DEL_TIME_END")) {
                buf.append("a.C_DEL_TIME <= ? AND ");
            }
        }

        if (buf.length() > 0) {
            // Each fragment ends with an AND separator; stripping the last one lets the caller
            // prefix the buffer with a single " AND ".
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

    public String getVarJoinSql() {
        StringBuffer buf = new StringBuffer();
        // Inner join on XCFE securities, so trades whose SecurityID has no matching security row
        // are excluded.
        buf.append(" JOIN (SELECT C_MKT_CODE,C_SEC_MKT_CODE,C_SEC_VAR_CODE FROM T_P_SV_SEC_BASE ");
        buf.append(" ) D ON D.C_SEC_MKT_CODE = A.SecurityID ");
        buf.append(" AND D.C_MKT_CODE = 'XCFE' ");
        return buf.toString();
    }

    public String getPortJoinCode(boolean zhzd) {// zhzd：true 有组合过滤，
                                                   // false无组合过滤

        StringBuffer buf = new StringBuffer();
        if (zhzd) {
            buf.append(" JOIN (SELECT AA.C_S_CODE,AA.C_T_CODE FROM T_V_D_GROUP_DETAIL AA JOIN T_V_D_GROUP BB");
        } else {
            buf.append(" LEFT JOIN (SELECT AA.C_S_CODE,AA.C_T_CODE FROM T_V_D_GROUP_DETAIL AA JOIN T_V_D_GROUP BB");
        }
        // Maps FUNDNAME as source code to a target portfolio code C_T_CODE through groups of scene
        // SCENE_EX.
        buf.append(" ON AA.C_GROUP_CODE = BB.C_GROUP_CODE WHERE BB.C_DV_SCENE = 'SCENE_EX') P ON P.C_S_CODE = A.FUNDNAME");

        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList)
            throws Exception {
        // Same FROM and WHERE as getQueryConditionSql without ORDER BY, so the count matches that
        // query's rows when built from an equal list.
        String queryCountSql = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            sqlBuffer.append("select  COUNT(*) AS CNT from T_D_OD_API a ");
            if (paraNameList.contains("C_SecVar")) {
                sqlBuffer.append(this.getVarJoinSql());
            }
            boolean zhzd = false;
            if (paraNameList.contains("ZHZD")) {
                zhzd = true;
            }
            sqlBuffer.append(this.getPortJoinCode(zhzd)); // 使用组合过滤时，结果集必须包含组合
            sqlBuffer.append(" where a.MktIndct IN ('4','6','9','8','10','53') ");
            // buildWhereSql removes state and direction flags, so passing a list already consumed
            // by getQueryConditionSql yields a count without those filters.
            buildWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(" AND ").append(valueFieldbuf);
            }
            queryCountSql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
        }
        return queryCountSql;
    }

    public String getQueryApiTrade() {
        StringBuffer sql = new StringBuffer();
        sql.append("select ExecID from T_D_OD_API ");
        return sql.toString();
    }

    public String buildUpdateByStatesSql() {
        StringBuffer sql = new StringBuffer();
        // Compares order statuses as numbers: stored '2' with bound '5' is updated to state '11',
        // equal values are not, and non-numeric text makes to_number fail.
        sql.append("UPDATE T_D_OD_API SET STATE = '11' WHERE EXECID = ? AND to_number(ordstatus) < to_number(?)");
        return sql.toString();
    }

    /**
     * 查询执行编号重复的成交记录，按成交时间倒序
     * 
     * @return sql
     */
    public String getQueryByCondition() {
        StringBuffer sql = new StringBuffer();
        // Returns every row of that EXECID only when it occurs more than once; a single occurrence
        // gives an empty result.
        sql.append("SELECT T.* FROM T_D_OD_API T WHERE T.EXECID IN (SELECT EXECID FROM T_D_OD_API T WHERE EXECID = ? GROUP BY  EXECID HAVING COUNT(*) > 1) ORDER BY T.TRADETIME DESC");
        return sql.toString();
    }

    public String deletTradeDataByTdNoAndPortNo() {
        StringBuffer buf = new StringBuffer();
        // Deletes only flag Z, market XCFE rows of these three trade types whose trade number is
        // in the first array and portfolio code in the second.
        buf.append(" delete from T_D_AC_TRADE_IVT where C_DATA_IDF = 'Z' and C_MKT_CODE = 'XCFE' and C_TD_TYPE IN ('HGJY','ZQJY','ZQJD') ");
        buf.append(" and C_TD_NO in (select * from table(?)) ");
        buf.append(" and C_PORT_CODE in (select * from table(?)) ");
        return buf.toString();
    }

    /**
     * 按场景和源代码查询分组明细中的转换代码
     * 
     * @return sql
     */
    public String getDataListConvert() {
        StringBuffer buf = new StringBuffer();
        // First ? is the scene, second the source code; more than one target code may return if
        // the source code appears in several groups of that scene.
        buf.append(" select dict.c_t_code ");
        buf.append(" from T_V_D_GROUP_DETAIL dict ");
        buf.append(" join (select c_group_code, c_dv_scene ");
        buf.append(" from t_v_d_group where c_dv_scene = ?) dg ");
        buf.append(" on dict.c_group_code = dg.c_group_code ");
        buf.append(" where c_s_code = ? ");
        return buf.toString();
    }

}
