/*
 * Turns a cash-comparison type code into the SQL pieces needed to read that kind of cash flow from
 * the trade tables, and builds one fixed union query over several trade tables for a
 * caller-supplied security-variety pattern. getQueryCond is static and keeps no state: it fills a
 * seven-slot String array whose positions the caller reads. getTradesSql returns a single SQL text
 * with twenty bind placeholders for the caller to fill. The remaining methods meet the SQLBuilder
 * interface; two of them resolve table and column names through the supplied DBNameResolver.
 */
package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 资金头寸比较的SQLBuilder类
 * 提供按资金类型取查询条件以及取交易数据SQL的功能
 */
public class CashBrowPhSqlBuilder implements SQLBuilder {

  /**
   * buildDeleteSql
   *
   * @param resolver DBNameResolver
   * @return String
   */
  public String buildDeleteSql(DBNameResolver resolver) {
    return null;
  }

  /**
   * buildInsertSql
   *
   * @param resolver DBNameResolver
   * @return String
   */
  public String buildInsertSql(DBNameResolver resolver) {
    return null;
  }

  /**
   * buildSelectSql
   *
   * @param resolver DBNameResolver
   * @return String
   */
  public String buildSelectSql(DBNameResolver resolver) {
    return null;
  }

  /**
   * buildUpdateSql
   *
   * @param resolver DBNameResolver
   * @return String
   */
  public String buildUpdateSql(DBNameResolver resolver) {
    return null;
  }


  /**
   * 按资金类型获取查询用的表名、金额字段、条件和日期字段
   * @param portCode String
   * @param Type String
   * @return String[]
   */
  public static String[] getQueryCond( String portCode,String Type) {
    // For most types the slots are [0] table or join, [1] amount expression, [2] a filter that
    // starts with AND, [3] the date column and [4] a date condition or column; n_SHK uses a
    // different layout (see below). A null or unmatched Type is not an error: "x".equals(null) is
    // false, so slots 0 to 3 stay null, slot 4 keeps the default, and slots 5 and 6 stay null.
    String[] oQueryCond = new String[7];
    // Default for slot 4 is a whole condition fragment with one bind placeholder. Some branches
    // overwrite it with a bare column name (for example n_WXXZFHQR, n_YXCKYWJE, n_SGK), so a
    // consumer of slot 4 has to tell the two forms apart.
    oQueryCond[4] = " AND D_TRADE < ? ";//某些资金比较数据不需要划款日期
    // Literal-first equals keeps a null Type from throwing; the branches are checked in order and
    // only the first match sets the slots.
    if ("n_WSXGSGZJFH".equals(Type)) {
        oQueryCond[0] = "T_D_AC_TRADE_IPO";
        oQueryCond[1] = "N_SETT_MONEY_DUE";
        oQueryCond[2] =
            " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE IN ('XGSG_SQ') and C_DV_ISSUE_MODE "
            +
            "in ('WSS_WS','WSS_WS_YFX','WSS_WS_ZF','WSS_WS_PG') AND N_CHECK_STATE = 1";
        oQueryCond[3] = "D_SETT_DUE";
    }

    else if ("n_WXXGFH".equals(Type)) {

        oQueryCond[0] = "T_D_AC_TRADE_IPO";
        oQueryCond[1] = "N_SETT_MONEY_DUE";
        /**@todo 市场代码没有确定*/
        oQueryCond[2] =
            " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE IN ('XGSG_SQ') and C_DV_ISSUE_MODE "
            +
            "in ('WSS_WX','WSS_WX_FGK') AND N_CHECK_STATE = 1";
        oQueryCond[3] = "D_SETT_DUE";
    }

    else if ("n_WSXZSGZJFH".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE IN ('XZSG_SQ') and C_DV_ISSUE_MODE "
          +
          "in ('WSS_WS','WSS_WS_YFX','WSS_WS_ZF','WSS_WS_PG') AND N_CHECK_STATE = 1";

      oQueryCond[3] = "D_SETT_DUE";
    }
    else if ( ("n_WXXZFHQR").equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      /**@todo 市场代码没有确定*/
      oQueryCond[2] =
          " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE IN ('XZSG_QR') and C_DV_ISSUE_MODE "
          +
          "in ('WSS_WX','WSS_WX_FGK','SS') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_DUE";
      // Here slot 4 is replaced by the bare column D_SETT_DUE, the same column as slot 3, instead
      // of the D_TRADE condition.
      oQueryCond[4] = "D_SETT_DUE";

    }
    else if ("n_WXXZFHSQ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      // Unlike most IPO branches, the amount is the trade money and the date is d_trade rather
      // than the due settlement amount and date.
      oQueryCond[1] = "n_td_money";
      /**@todo 市场代码没有确定*/
      oQueryCond[2] =
          " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE IN ('XZSG_SQ') and C_DV_ISSUE_MODE "
          + "in ('WSS_WX','WSS_WX_FGK') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "d_trade";
    }

    else if ("n_JYSHGRZ".equals(Type)) {
      // n_JYSHGRZ and n_YXTYHGRZ share table, amount, date and codes, and differ only in
      // C_MKT_CODE IN versus NOT IN ('XSHE','XSHG'). Together they split HGJY_ZHG/HGJY_SQ rows by
      // market.
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN ('HGJY_ZHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YXTYHGRZ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN ('HGJY_ZHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND C_MKT_CODE NOT IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_JYSSHCCZJ".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = " n_sett_money_due";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN ('HGJY_NHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_DQ' AND C_MKT_CODE IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "d_sett_fact";
      // Slot 4 becomes the column d_sett_fact, matching slot 3, in place of the default D_TRADE
      // condition.
      oQueryCond[4] = "d_sett_fact";

    }

    else if ("n_YXJSHCCZJ".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      // The amount is a sum of two columns with no NVL. In SQL, a null in either column makes the
      // whole sum null for that row.
      oQueryCond[1] = "n_income+n_td_money";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN ('HGJY_NHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND C_MKT_CODE IN ('XCFE') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "d_sett_first";

    }

    else if ("n_JYSZQPXJDF".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_EN";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE"
          + "  LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_JYSZQDF".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_DF') AND C_SEC_VAR_CODE "
          + "LIKE 'ZQ%' AND C_MKT_CODE IN ('XSHE','XSHG')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YHJZQPXJDF".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_EN";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND C_SEC_VAR_CODE "
          + "LIKE 'ZQ%' AND C_MKT_CODE IN ('XCFE')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YHJZQDF".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      // The filter drops the varieties ZQ_ZCZQH and ZQ_TYCD. n_YHJZQDF_TYCD below selects only
      // ZQ_TYCD, so rows for these two types do not overlap.
      oQueryCond[1] = "N_SETT_MONEY_FACT";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_DF') AND C_SEC_VAR_CODE "
          + "LIKE 'ZQ%' AND C_SEC_VAR_CODE != 'ZQ_ZCZQH' AND C_SEC_VAR_CODE != 'ZQ_TYCD'"
          +" AND C_MKT_CODE IN ('XCFE')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YHJZQDF_TYCD".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_FACT";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_DF') AND C_SEC_VAR_CODE "
          + "= 'ZQ_TYCD' AND C_MKT_CODE IN ('XCFE')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YHJZQHB".equals(Type)) {

      // Slot 0 is a join, not just a table, so the filter in slot 2 and the date in slot 3 carry
      // the alias a, because both tables have columns such as C_PORT_CODE and N_CHECK_STATE. The
      // left join keeps IVT rows that have no matching checked DJPX_FHPX row.
      oQueryCond[0] =
          "T_D_AC_TRADE_IVT a left join t_d_ac_trade_en b on b.c_port_code=a.c_port_code"
          +
          " and b.c_dt_code='DJPX_FHPX' and b.c_sec_code=a.c_sec_code "
          + "and b.d_trade = a.d_trade and b.N_CHECK_STATE=1";
      // When no dividend row matched, b.N_TD_MONEY is null and NVL turns it into 0. For example, a
      // due amount of 1000 with no match gives 1000 + 0 = 1000; with a match of 50 it gives 1050.
      oQueryCond[1] = "a.N_SETT_MONEY_DUE+NVL(b.N_TD_MONEY,0)";
      oQueryCond[2] =
          " AND a.C_TD_TYPE = 'ZQJY' AND a.C_DT_CODE IN('ZQJY_HBFX') AND a.C_SEC_VAR_CODE "
          + "LIKE 'ZQ%' AND a.C_MKT_CODE IN ('XCFE')  AND a.N_CHECK_STATE = 1";
      oQueryCond[3] = "a.D_SETT_FACT";
    }

    else if ("n_YHJZQMC".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_SELL') AND "
          + "C_MKT_CODE IN ('XCFE')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_TDMDZHGHK".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_NHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_DQ'  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_LXGXSRD".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_EN";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_FHPX') AND (C_SEC_VAR_CODE "
          + "LIKE 'GP%' OR C_SEC_VAR_CODE LIKE 'JJ%') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YXCKYWDQHKJE".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_DEP";
      // NVL turns each null part into 0 before adding. For example, N_TD_MONEY 100 and N_INCOME
      // null gives 100 rather than null.
      oQueryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0)";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN('CKTZ_CFTY') AND C_DV_TYPE_SUB "
          + "= 'CKTZ_DQ' AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_SGXGJK_SQ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      oQueryCond[1] = "N_TD_MONEY";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE IN ('XGSG_SQ') and C_DV_ISSUE_MODE "
          + "in ('WSS_WX','WSS_WX_FGK') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_DUE";
    }

    else if ("n_SGXGJK_QR".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'XGSG' AND C_DT_CODE IN ('XGSG_QR') and C_DV_ISSUE_MODE "
          + "in ('WSS_WX','WSS_WX_LG','WSS_WS') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_DUE";
    }

    else if ("n_SGXZJK".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IPO";
      oQueryCond[1] = "N_TD_MONEY";
      oQueryCond[2] = " AND C_TD_TYPE = 'XZSG' AND C_DT_CODE IN ('XZSG_SQ') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_DUE";
    }

    else if ("n_JYSHGRZDQHK".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_ZHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_DQ'  AND C_MKT_CODE IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }
    else if ("n_YXTYHGRZDQHK".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "NVL(N_TD_MONEY, 0) + NVL(N_INCOME, 0)";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_ZHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ'  AND C_MKT_CODE IN ('XCFE') AND N_CHECK_STATE = 1";
      // Date column is the first settlement day, not the actual settlement date that the
      // neighbouring HGJY branches use.
      oQueryCond[3] = "D_SETT_FIRST"; //D_SETT_FIRST(结算首日)
    }
    else if ("n_TDMDZHGFK".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_ZHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_JYSHGRQ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_NHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND C_MKT_CODE IN ('XSHE','XSHG') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YXTYHGRQ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'HGJY' AND C_DT_CODE IN('HGJY_NHG') AND C_DV_TYPE_SUB "
          + "= 'HGJY_SQ' AND C_MKT_CODE IN ('XCFE') AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_MRYXJZQ".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_BUY') AND "
          + "C_MKT_CODE IN ('XCFE')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_ZQFXK".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_IVT";
      oQueryCond[1] = "N_SETT_MONEY_DUE";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN('ZQJY_FX')  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_YXCKYWJE".equals(Type)) {
      oQueryCond[0] = "T_D_AC_TRADE_DEP";
      oQueryCond[1] = "N_TD_MONEY";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'CKTZ' AND C_DT_CODE IN('CKTZ_CFTY') AND C_DV_TYPE_SUB = 'CKTZ_SQ' AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_TRADE";
      // Slot 3 is the trade date and slot 4 is the bare column d_sett_fact, so the two date roles
      // are the reverse of the D_SETT_FACT-plus-D_TRADE pattern used elsewhere.
      oQueryCond[4] = "d_sett_fact";
    }

    else if ("n_SGK".equals(Type)) {
      // The TA sale branches (n_SGK, n_ZRJE, n_ZCJE) use lower-case sale-table columns, and select
      // by c_ds_code alone instead of C_TD_TYPE/C_DT_CODE.
      oQueryCond[0] = "t_d_Ac_Sell_Ta";
      oQueryCond[1] = "n_sett_money";
      oQueryCond[2] =
          " and c_ds_code='TAXS_SG' AND N_CHECK_STATE = 1";
      oQueryCond[3] = "d_sett";
      oQueryCond[4] = "d_sell";
    }

    else if ("n_SHK".equals(Type)) {
      oQueryCond[0] = "t_d_Ac_Sell_Ta";
      // n_SHK uses its own layout: [0] main table, [1] the fee table with its fee-code WHERE, [2]
      // settlement money, [3] fee money, [4] sale date, [5] settlement date, [6] the filter. A
      // caller must read this type by these positions, not by the common layout.
      oQueryCond[1] = " t_d_Ac_Sell_Ta_Fee where C_FEE_CODE = 'XSL_SHF' ";
      oQueryCond[2] = "n_sett_money";
      oQueryCond[3] = "n_fee_money";
      oQueryCond[4] = "d_sell";
      oQueryCond[5] = "d_sett";
      // This filter uses the alias a, so the consumer's SQL has to alias the main table as a; slot
      // 2 of this type is a column name, not a filter.
      oQueryCond[6] =
          " and a.c_ds_code='TAXS_SH' AND a.N_CHECK_STATE = 1 ";
    }

    else if ("n_ZRJE".equals(Type)) {
      oQueryCond[0] = "t_d_Ac_Sell_Ta";
      oQueryCond[1] = "n_sett_money";
      oQueryCond[2] =
          " and c_ds_code='TAXS_ZR' AND N_CHECK_STATE = 1";

      oQueryCond[3] = "d_sett";
      oQueryCond[4] = "d_sell";
    }

    else if ("n_ZCJE".equals(Type)) {
      oQueryCond[0] = "t_d_Ac_Sell_Ta";
      oQueryCond[1] = "n_sett_money";
      oQueryCond[2] =
          " and c_ds_code='TAXS_ZC' AND N_CHECK_STATE = 1";

      oQueryCond[3] = "d_sett";
      oQueryCond[4] = "d_sell";
    }

    else if ("n_HLTZ".equals(Type)) {

      oQueryCond[0] = "T_D_AC_TRADE_EN";
      oQueryCond[1] = "N_TD_MONEY";
      oQueryCond[2] =
          " AND C_TD_TYPE = 'DJPX' AND C_DT_CODE IN('DJPX_HLTZ') "
          +"  AND N_CHECK_STATE = 1";
      oQueryCond[3] = "D_SETT_FACT";
    }

    else if ("n_QSBFJ".equals(Type)) {
        oQueryCond[0] = "T_D_AC_TRADE_IVT";
        oQueryCond[1] = "N_SETT_MONEY_DUE";
        oQueryCond[2] =
            " AND C_TD_TYPE = 'ZQJY' and c_dv_plat='PLAT_BULK' AND C_DT_CODE ='ZQJY_SELL' AND C_SEC_VAR_CODE = 'ZQ_GSZ' "
            + "  AND N_CHECK_STATE = 1";
        oQueryCond[3] = "d_trade";
    }


    // The array is always length seven; slots not set by the chosen branch are null.
    return oQueryCond;
  }

  /**
   * sql语句待确认
   * @param secVarCond String
   * @return String
   */
  public String getTradesSql(String secVarCond) {
    // Builds four SELECTs joined by UNION ALL. Each returns the same three columns:
    // C_CASH_ITEM_CODE, N_SETT_MONEY_DUE and C_MKT_CODE.
    String oTradeSql = null;
    StringBuffer buf = new StringBuffer();

    /**主要是几个CASE WHEN ...THEN ..END */
    buf.append(" SELECT CASE WHEN C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ");
    buf.append(" ('ZQJY_BUY', 'ZQJY_FX', 'ZQJY_HS') THEN 'ZQJY_BUY' ");
    buf.append(" WHEN C_TD_TYPE = 'ZQJY' AND C_DT_CODE IN ('ZQJY_SELL', ");
    buf.append(" 'ZQJY_SH', 'ZQJY_CX') THEN 'ZQJY_SELL' ");
    buf.append(" WHEN C_TD_TYPE = 'ZQJY' AND C_DT_CODE = 'ZQJY_DF' THEN 'ZQJY_DF' ");
    buf.append(" WHEN C_TD_TYPE = 'ZQJY' AND C_DT_CODE = 'ZQJY_HBFX' THEN 'ZQJY_HBFX' ");
    buf.append(" WHEN C_TD_TYPE = 'JJJY' AND C_DT_CODE ");
    buf.append(" IN ('JJJY_BUY','JJJY_SG') THEN 'JJJY_BUY' ");
    buf.append(" WHEN C_TD_TYPE = 'JJJY' AND C_DT_CODE ");
    buf.append(" IN ('JJJY_SELL', 'JJJY_SH') THEN 'JJJY_SELL' ");
    buf.append(" WHEN C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ('GPJY_BUY', ");
    buf.append(" 'GPJY_ZFZQ','GPJY_YYSG','GPJY_ZR','GPJY_RZMR') THEN 'GPJY_BUY' ");
    buf.append(" WHEN C_TD_TYPE = 'GPJY' AND C_DT_CODE IN ");
    buf.append(" ('GPJY_SELL', 'GPJY_CQ', 'GPJY_RZMC') THEN 'GPJY_SELL' ");
    buf.append(" WHEN C_TD_TYPE ='QZJY' AND C_DT_CODE ='QZJY_BUY' THEN 'QZJY_BUY' ");
    buf.append(" WHEN C_TD_TYPE = 'QZJY' AND C_DT_CODE = 'QZJY_SELL' ");
    buf.append(" THEN 'QZJY_SELL' END AS C_CASH_ITEM_CODE, ");
    buf.append(" IVT.N_SETT_MONEY_DUE AS N_SETT_MONEY_DUE, IVT.C_MKT_CODE ");
    buf.append(" FROM T_D_AC_TRADE_IVT IVT WHERE IVT.C_TD_TYPE IN ");
    buf.append(" ('GPJY', 'ZQJY', 'JJJY', 'QZJY') AND IVT.N_CHECK_STATE = 1 ");
    // Each branch binds five values in the same order: C_DC_CODE, C_CA_CODE_SETT_DUE, C_PORT_CODE,
    // D_SETT_DUE and an exclusive upper bound on D_TRADE. The caller must supply that group four
    // times, twenty parameters in all.
    buf.append(" AND IVT.C_DC_CODE = ? AND IVT.C_CA_CODE_SETT_DUE = ? ");
    buf.append(" AND IVT.C_PORT_CODE = ? AND IVT.D_SETT_DUE = ? AND IVT.D_TRADE< ? ");
    // secVarCond is appended as raw SQL text right after LIKE, so it must include its own quotes
    // and pattern, for example 'ZQ%'. The same text is used in all four branches.
    buf.append(" AND IVT.C_SEC_VAR_CODE LIKE ").append(secVarCond);

    // UNION ALL keeps duplicate rows, so identical amounts from different trades are each counted.
    buf.append(" UNION ALL ");
    buf.append(" SELECT IPO.C_DT_CODE AS C_CASH_ITEM_CODE, ");
    // Subscription-request rows take N_TD_MONEY and confirmation rows take N_SETT_MONEY_DUE.
    // DECODE has no default, so any other IPO trade code gets a null amount.
    buf.append(" DECODE(IPO.C_DT_CODE, 'XGSG_SQ', IPO.N_TD_MONEY, 'XGSG_QR', ");
    buf.append(" IPO.N_SETT_MONEY_DUE, 'XZSG_SQ', IPO.N_TD_MONEY, 'XZSG_QR', ");
    buf.append(" IPO.N_SETT_MONEY_DUE) AS N_SETT_MONEY_DUE,IPO.C_MKT_CODE ");
    buf.append(" FROM T_D_AC_TRADE_IPO IPO WHERE IPO.C_TD_TYPE IN ('XZSG', 'XGSG') ");
    buf.append(" AND IPO.N_CHECK_STATE = 1 AND IPO.C_DC_CODE = ? ");
    buf.append(" AND IPO.C_CA_CODE_SETT_DUE = ? AND IPO.C_PORT_CODE = ? ");
    buf.append(" AND IPO.D_SETT_DUE = ? AND IPO.D_TRADE< ? AND IPO.C_SEC_VAR_CODE LIKE ").append(secVarCond);

    buf.append(" UNION ALL ");
    // Subscription and purchase requests map to CWSS_BUY; subscription, purchase and redemption
    // confirmations map to CWSS_SELL.
    buf.append(" SELECT CASE WHEN C_TD_TYPE = 'CWSS' AND C_DT_CODE ");
    buf.append(" IN ('CWSS_RGSQ', 'CWSS_SGSQ') THEN 'CWSS_BUY' ");
    buf.append(" WHEN C_TD_TYPE = 'CWSS' AND C_DT_CODE IN ('CWSS_RGQR', ");
    buf.append(" 'CWSS_SGQR', 'CWSS_SHQR') THEN 'CWSS_SELL' END AS C_CASH_ITEM_CODE, ");
    // The amount DECODE lists only CWSS_SGSQ, CWSS_SGQR and CWSS_SHQR. A CWSS_RGSQ or CWSS_RGQR
    // row therefore still gets an item code from the CASE above, but a null amount.
    buf.append(" DECODE(SALE.C_DT_CODE,'CWSS_SGSQ',SALE.N_TD_MONEY,'CWSS_SGQR', ");
    buf.append(" SALE.N_SETT_MONEY_DUE,'CWSS_SHQR',SALE.N_SETT_MONEY_DUE) ");
    buf.append(" AS N_SETT_MONEY_DUE, SALE.C_MKT_CODE ");
    buf.append(" FROM T_D_AC_TRADE_SALE SALE WHERE SALE.C_TD_TYPE = 'CWSS' ");
    buf.append(" AND SALE.N_CHECK_STATE = 1 AND SALE.C_DC_CODE = ? ");
    buf.append(" AND SALE.C_CA_CODE_SETT_DUE = ? AND SALE.C_PORT_CODE = ? ");
    buf.append(" AND SALE.D_SETT_DUE = ? AND SALE.D_TRADE < ? AND SALE.C_SEC_VAR_CODE LIKE ").append(secVarCond);
    buf.append(" UNION ALL ");
    // Repo rows get one item code for each pairing of HGJY_ZHG or HGJY_NHG with HGJY_DQ or
    // HGJY_SQ, giving four codes in total.
    buf.append(" SELECT CASE WHEN C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND ");
    buf.append(" C_DV_TYPE_SUB = 'HGJY_DQ' THEN 'HGJY_ZHG_DQ' ");
    buf.append(" WHEN C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND ");
    buf.append(" C_DV_TYPE_SUB = 'HGJY_SQ' THEN 'HGJY_NHG_SQ' ");
    buf.append(" WHEN C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_NHG' AND ");
    buf.append(" C_DV_TYPE_SUB = 'HGJY_DQ' THEN 'HGJY_NHG_DQ' ");
    buf.append(" WHEN C_TD_TYPE = 'HGJY' AND C_DT_CODE = 'HGJY_ZHG' AND ");
    buf.append(" C_DV_TYPE_SUB = 'HGJY_SQ' THEN 'HGJY_ZHG_SQ' END AS C_CASH_ITEM_CODE, ");
    buf.append(" IVT.N_SETT_MONEY_DUE, IVT.C_MKT_CODE ");
    buf.append(" FROM T_D_AC_TRADE_IVT IVT WHERE IVT.C_TD_TYPE = 'HGJY' ");
    buf.append(" AND IVT.N_CHECK_STATE = 1 AND IVT.C_DC_CODE = ? ");
    buf.append(" AND IVT.C_CA_CODE_SETT_DUE = ? AND IVT.C_PORT_CODE = ? ");
    buf.append(" AND IVT.D_SETT_DUE = ? AND IVT.D_TRADE< ? AND IVT.C_SEC_VAR_CODE LIKE ").append(secVarCond);
    // The string is taken before the buffer is passed to StringUtil.clearStringBuffer, so the
    // returned SQL does not depend on what happens to the buffer afterwards.
    oTradeSql = buf.toString();
    StringUtil.clearStringBuffer(buf);
    return oTradeSql;
  }
  public String getTableName(DBNameResolver resolver) {
    // The physical table name is not hard-coded; it comes from the resolver for the
    // CashBrowPhTableName.userInfo key.
    return resolver.getTableName(CashBrowPhTableName.userInfo);
  }

  public String getColumnNameByProperty(DBNameResolver resolver,
                                        String property) {
    // The property string is turned into a constant with CashBrowPhColumnName.valueOf, and the
    // resolver then maps that constant to a physical column name.
    return resolver.getColumnName(CashBrowPhColumnName.valueOf(property));
  }

  /**
   * buildQueryConditionSql
   *
   * @param alQueryCondition List
   * @return String
   * @throws Exception
   */
  public String getQueryConditionSql(List<String> alQueryCondition) throws
      Exception {
    return null;
  }

  /**
   * buildQueryCountSql
   *
   * @param alQueryCondition List
   * @return String
   * @throws Exception
   */
  public String getQueryConditionCountSql(List<String> alQueryCondition) throws
      Exception {
    return null;
  }

  public String getRecycleTableName(DBNameResolver dbNameResolver) {
    return null;
  }

  public String getLogSequenceName(DBNameResolver dbNameResolver) {
    return null;
  }

}
