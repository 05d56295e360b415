/*
 * Builds SQL text for ETF replacement bookings, written in Oracle syntax (NVL, ROW_NUMBER, date
 * plus number). The generic SQLBuilder methods return null, so only the three named query methods
 * produce SQL. getRemDataSql copies the newest remainder row per relation number into
 * R_R_FR_ETF_REM, and getEtfLjbpBooksSql reads that table back through its "sy" join. Each method
 * assembles its text in a local StringBuffer and returns the string.
 */
package com.brabelor.data.ac.etfljbpbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * <p>
 * Title: SQL转换工厂类
 * </p>
 * <p>
 * Description: 生成SQL
 * </p>
 * 
 */
public class EtfLjbpBookSqlBuilder implements SQLBuilder {

  /**
   * Returns null, like every method up to getRemDataSql; callers get no SQL from these.
   */
  public String buildInsertSql(DBNameResolver dbNameResolver) {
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

  public String buildSelectSql(DBNameResolver dbNameResolver) {
    return null;
  }

  @Override
  public String getTableName(DBNameResolver dbNameResolver) {
    return null;
  }

  @Override
  public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
    return null;
  }

  @Override
  public String getRecycleTableName(DBNameResolver dbNameResolver) {
    return null;
  }

  @Override
  public String getLogSequenceName(DBNameResolver dbNameResolver) {
    return null;
  }

  @Override
  public String getQueryConditionSql(List<String> paraNameList) throws Exception {
    return null;
  }

  @Override
  public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
    return null;
  }
  public String getRemDataSql() {
    // Copies, for each relation number, only one row with the latest D_REM into R_R_FR_ETF_REM.
    // ROW_NUMBER numbers ties apart, so only one of the rows sharing the newest D_REM is inserted.
    // Binds: port code, then trade date.
    String sql = "";
    StringBuffer buf = new StringBuffer();
    buf.append(" INSERT INTO R_R_FR_ETF_REM (C_RELA_NUM,N_REM_AMOUNT,D_REF,N_RTN_SUM_ORIG,N_RTN_SUM_PORT,N_RTN_ORIG_IV,N_RTN_PORT_IV)");
    buf.append(" SELECT aa.C_RELA_NUM, aa.N_REM_AMOUNT, aa.D_REF, aa.N_RTN_SUM_ORIG, aa.N_RTN_SUM_PORT, aa.N_RTN_ORIG_IV, aa.N_RTN_PORT_IV ");
    buf.append(" from (SELECT b.*,ROW_NUMBER() over(partition by b.C_RELA_NUM order by b.D_REM desc) as n_rows FROM T_R_FR_ETF_REM b ");
    // The IN list only filters, so a relation number appearing on several main rows for the port
    // and date still yields one inserted row.
    buf.append(" WHERE b.C_RELA_NUM IN (SELECT C_RELA_NUM ");
    buf.append(" FROM T_R_FR_ETF_MAIN c ");
    buf.append(" WHERE c.C_PORT_CODE = ? ");
    buf.append(" AND c.D_TRADE = ?) ");
    buf.append(" ) aa where aa.n_rows = 1 ");
    sql = buf.toString();
    StringUtil.clearStringBuffer(buf);
    return sql;
  }
  /**
   * ETF补票明细查询SQL
   * 
   * @param pyDate
   */
  public String getEtfLjbpBooksSql(int pyDate) {
    String sql = "";
    StringBuffer buf = new StringBuffer();
    buf.append(" SELECT N_WAY, ");
    buf.append(" C_SEC_CODE, ");
    buf.append(" N_REPL_AMOUNT, ");
    buf.append(" N_REPL_PORT, ");
    buf.append(" N_RTN_PORT, ");
    buf.append(" C_TD_NO, ");
    buf.append(" D_TRADE, ");
    buf.append(" D_REF_SY, ");
    buf.append(" NVL(N_SUM_PORT_TK, 0) AS N_SUM_PORT_TK, ");
    buf.append(" NVL(N_SUM_PORT_BK, 0) AS N_SUM_PORT_BK, ");
    buf.append(" C_TRADE_CODE, ");
    // Example for N_WAY = 1 with N_RTN_PORT = 100: if N_RTN_SUM_PORT = 30, then TK = 30 and BK =
    // 0, so N_BAL_PORT = 70; if N_RTN_SUM_PORT = -30, then TK = 0 and BK = 30, so the balance is
    // 130.
    buf.append(" CASE ");
    buf.append(" WHEN N_WAY = 1 THEN ");
    buf.append(" N_RTN_PORT - NVL(N_SUM_PORT_TK, 0) + NVL(N_SUM_PORT_BK, 0) ");
    buf.append(" ELSE ");
    buf.append(" N_RTN_PORT + NVL(N_SUM_PORT_TK, 0) - NVL(N_SUM_PORT_BK, 0) ");
    buf.append(" END AS N_BAL_PORT ");
    buf.append(" FROM (SELECT N_WAY, ");
    buf.append(" C_SEC_CODE, ");
    buf.append(" N_REPL_AMOUNT, ");
    buf.append(" N_REPL_PORT, ");
    buf.append(" N_RTN_PORT, ");
    buf.append(" C_TD_NO, ");
    buf.append(" D_TRADE, ");
    buf.append(" D_REF_SY, ");
    // The amount goes to TK when its sign matches the direction and to BK when it opposes it,
    // always as a positive value. A zero or null N_RTN_SUM_PORT leaves both columns null, and the
    // outer NVL turns them into 0.
    buf.append(" CASE ");
    buf.append(" WHEN N_WAY = 1 AND N_RTN_SUM_PORT > 0 THEN ");
    buf.append(" N_RTN_SUM_PORT ");
    buf.append(" WHEN N_WAY = -1 AND N_RTN_SUM_PORT < 0 THEN ");
    buf.append(" ABS(N_RTN_SUM_PORT) ");
    buf.append(" END AS N_SUM_PORT_TK, ");
    buf.append(" CASE ");
    buf.append(" WHEN N_WAY = 1 AND N_RTN_SUM_PORT < 0 THEN ");
    buf.append(" ABS(N_RTN_SUM_PORT) ");
    buf.append(" WHEN N_WAY = -1 AND N_RTN_SUM_PORT > 0 THEN ");
    buf.append(" N_RTN_SUM_PORT ");
    buf.append(" END AS N_SUM_PORT_BK, ");
    buf.append(" C_TRADE_CODE ");
    buf.append(" FROM (SELECT a.N_WAY, ");
    buf.append(" a.C_SEC_CODE, ");
    // b rows are matched by relation number. NVL keeps a's values unchanged when no b row matches.
    buf.append(" a.N_REPL_AMOUNT - nvl(b.N_REPL_AMOUNT, 0) AS N_REPL_AMOUNT, ");
    buf.append(" a.N_REPL_PORT + nvl(b.N_REPL_PORT, 0) N_REPL_PORT, ");
    buf.append(" a.N_RTN_PORT + nvl(b.N_RTN_PORT, 0) AS N_RTN_PORT, ");
    buf.append(" a.C_TD_NO, ");
    buf.append(" a.D_TRADE, ");
    buf.append(" sy.D_REF_SY, ");
    buf.append(" sy.N_RTN_SUM_PORT, ");
    buf.append(" c.C_TRADE_CODE ");
    buf.append(" FROM T_R_FR_ETF_MAIN a ");
    buf.append (" LEFT JOIN (SELECT C_RELA_NUM AS C_RELA_NUM_SY, ");
    // Subtracting 1 from the date moves the reference date back one day.
    buf.append (" D_REF - 1 AS D_REF_SY, ");
    buf.append (" N_RTN_SUM_PORT ");
    buf.append (" FROM R_R_FR_ETF_REM) sy ");
    buf.append (" ON sy.C_RELA_NUM_SY = a.C_RELA_NUM ");
    buf.append(" LEFT JOIN (SELECT c_rela_num, ");
    buf.append(" N_REPL_AMOUNT, ");
    buf.append(" N_REPL_PORT, ");
    buf.append(" N_RTN_PORT ");
    buf.append(" FROM T_R_FR_ETF_MAIN ");
    // The row's own D_TRADE plus pyDate days decides which delete mark counts. With pyDate = 2 and
    // D_TRADE on day 10, a bound date of day 12 selects '0' rows, and day 11 selects '100' rows.
    buf.append(" WHERE C_DEL_MARK = CASE ");
    buf.append(" WHEN ? >= D_TRADE + to_number("+pyDate+") THEN '0' ");
    buf.append(" ELSE ");
    buf.append(" '100' ");
    buf.append(" END) b "); 
    buf.append(" ON a.C_RELA_NUM = b.C_RELA_NUM ");
    // More than one checked ETF row for the port would repeat each detail row.
    buf.append(" LEFT JOIN T_P_AA_ETF c ");
    buf.append(" ON c.N_CHECK_STATE = 1 ");
    buf.append(" AND c.C_PORT_CODE = a.C_PORT_CODE ");
    buf.append(" WHERE a.D_TRADE = ? ");
    buf.append(" AND a.C_DEL_MARK = '1' ");
    buf.append(" AND a.C_PORT_CODE = ? ");
    buf.append(" AND a.N_WAY = ? ");
    // Keeps only rows whose SH account is linked to the bound port as type RELA_SH_ACC.
    buf.append(" AND A.C_SH_ACC_CODE IN ");
    buf.append(" (SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA ");
    buf.append(" WHERE C_PORT_CODE = ? AND C_RELA_TYPE = 'RELA_SH_ACC'))) a ");
    buf.append(" ORDER BY N_WAY DESC, D_TRADE ASC, C_SEC_CODE ASC ");
    sql = buf.toString();
    StringUtil.clearStringBuffer(buf);
    return sql;
  }
    //账期内在途明细
    public String getljjjAdjustReplInfoSql(String dtCode,int settleDate){        
        String sql = "";
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT ROUND(NVL(SUM(N_RTN_PORT),0),2) AS N_RTN_PORT, ");
        buf.append(" NVL(SUM(N_SUM_CB_TK),0) AS N_SUM_CB_TK, ");
        buf.append(" NVL(SUM(N_SUM_CB_BK),0) AS N_SUM_CB_BK, ");
        buf.append(" ROUND(NVL(SUM(N_SUM_PORT_TK),0),2) AS N_SUM_PORT_TK, ");
        buf.append(" ROUND(NVL(SUM(N_SUM_PORT_BK),0),2) AS N_SUM_PORT_BK,  ");
        buf.append(" ROUND(NVL(SUM(N_SUM_PORT_TK),0) + NVL(SUM(N_SUM_PORT_BK),0),2) AS N_SUM_PORT_CE,D_TRADE  ");
        buf.append(" FROM ( ");
        buf.append(" SELECT B.N_WAY, B.N_RTN_PORT, ");
        // A zero N_RTN_SUM_PORT counts as TK. BK keeps its negative sign (no ABS), so
        // N_SUM_PORT_CE is the net: TK 50 with BK -20 gives 30.
        buf.append(" NVL(CASE WHEN A.N_RTN_SUM_PORT >= 0 THEN B.N_RTN_PORT END , 0) AS N_SUM_CB_TK, ");
        buf.append(" NVL(CASE WHEN A.N_RTN_SUM_PORT <  0 THEN B.N_RTN_PORT END , 0) AS N_SUM_CB_BK, ");
        buf.append(" NVL(CASE ");
        buf.append(" WHEN A.N_RTN_SUM_PORT >= 0 THEN ");
        buf.append(" A.N_RTN_SUM_PORT END,0) AS N_SUM_PORT_TK,");
        buf.append(" NVL(CASE ");
        buf.append(" WHEN A.N_RTN_SUM_PORT < 0 THEN ");
        buf.append(" A.N_RTN_SUM_PORT END,0) AS N_SUM_PORT_BK,B.D_TRADE");
        buf.append(" from T_R_FR_ETF_REM A JOIN T_R_FR_ETF_MAIN B ON A.C_RELA_NUM=B.C_RELA_NUM ");
        buf.append(" WHERE A.D_REF = GETDAY_HDAY('CN', ?,nvl("+settleDate+",1), 'W') ");
        // Only remainder rows whose N_REM_AMOUNT is exactly 0 are summed.
        buf.append(" AND A.N_REM_AMOUNT = 0 ");
        buf.append(" AND B.C_PORT_CODE = ?   ");
        // When dtCode is empty this placeholder is absent, so the last port-code bind moves up
        // from fourth to third position.
        if(!StringUtil.IsNullOrEmpty(dtCode)){
        buf.append(" AND B.N_WAY = ? ");
        }
        buf.append(" AND B.C_SH_ACC_CODE IN (SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA ");
        buf.append(" WHERE C_PORT_CODE = ? AND C_RELA_TYPE = 'RELA_SH_ACC') ");
        // Gives one row per trade date. The N_RTN_PORT and PORT sums are rounded to 2 decimals;
        // the CB sums are not.
        buf.append(" ) T  GROUP BY  D_TRADE");
        sql = buf.toString();
        StringUtil.clearStringBuffer(buf);
        return sql;
    }
}
