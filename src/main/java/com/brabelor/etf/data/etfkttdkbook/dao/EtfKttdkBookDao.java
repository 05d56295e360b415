/*
 * Reads refundable substitute amount (可退替代款) ledger rows for one portfolio and search date, turns
 * them into display-ready string maps, and appends subscription, redemption and grand-total rows.
 * getDataListByCondition builds one nested Oracle statement whose optional filters depend on
 * paraMap. It binds positional parameters in the order the placeholders were appended, then reads
 * each row into a HashMap of formatted strings while summing N_RTN_PORT_IV by trade direction.
 * JDBC resources are released in finally. The SQL text and the binding sequence must always be
 * changed together.
 */
package com.brabelor.etf.data.etfkttdkbook.dao;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The pool and SQL builder go to GeneralDao, which supplies the connection and the close helpers
 * used below.
 */
public class EtfKttdkBookDao extends GeneralDao {
	public EtfKttdkBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	/**
     * 根据查询条件获取 可退替代款 账表数据
     * 
     * @param paraMap 查询条件
     * @return 可退替代款 账表数据
     * @throws Exception
     */
	public List<HashMap<String, String>> getDataListByCondition(HashMap<String, String> paraMap)
            throws Exception {
        List<HashMap<String, String>> lstBook = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> pojoMap = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The 1-based JDBC parameter index is advanced after every bind, so binding the optional
        // security code shifts every later position by one.
        int idx = 1;

        // These are running sums of N_RTN_PORT_IV for subscription and redemption rows; they are
        // used only by the total rows appended after the loop.
        BigDecimal sgAmountTotal = BigDecimal.ZERO,shAmountTotal = BigDecimal.ZERO;
        try {
            conn = this.loadNewConnection();

            // Keys read from paraMap are C_SELL_TYPE, C_SEC_CODE and C_XSFW here, and C_PORT_CODE
            // and D_SEARCH further down. D_SEARCH must be in 'YYYY/MM/DD' form, because every date
            // placeholder is wrapped in TO_DATE(?, 'YYYY/MM/DD').
            String sellType = paraMap.get("C_SELL_TYPE");
            String secCode = paraMap.get("C_SEC_CODE");
            String C_XSFW = paraMap.get("C_XSFW");
            StringBuffer sqlBuff = new StringBuffer();
            // The output CLOSINGPRICE comes from A7.N_VA_PRICE. UNITPRICE is A4.CLOSINGPRICE,
            // which is A1.N_PRICE, so N_UNIT_ORIG shows the trade price rather than the A7 price.
            sqlBuff.append(" 	SELECT A5.C_SEC_CODE, A6.C_SEC_NAME, A5.TRADEWAY, A7.N_VA_PRICE AS CLOSINGPRICE, A5.D_TRADE ");
            sqlBuff.append(" 	, A5.N_REPL_AMOUNT, A5.UNITPRICE, A5.N_REPL_PORT, A5.N_RTN_PORT, A5.D_EXR ");
            sqlBuff.append(" 	, NVL(A5.N_SG_PORT, 0) AS N_SG_PORT                                                ");
            sqlBuff.append(" 	, NVL(A5.N_FHPX_PORT, 0) AS N_FHPX_PORT                                            ");
            sqlBuff.append(" 	, NVL(A5.N_PG_PORT, 0) AS N_PG_PORT, A5.N_REM_AMOUNT                               ");
            sqlBuff.append(" 	, A5.N_RTN_PORT_IV                                                                 ");
            sqlBuff.append(" FROM (                                                                                ");
            // A4 groups by trade date, security, direction, ex-right date and price. Several
            // T_R_FR_ETF_MAIN records sharing those keys therefore collapse into one line with
            // summed quantities.
            sqlBuff.append(" 	SELECT A4.C_SEC_CODE, A4.TRADEWAY, A4.CLOSINGPRICE AS CLOSINGPRICE, A4.D_TRADE       ");
            sqlBuff.append(" 		, SUM(A4.N_REPL_AMOUNT) AS N_REPL_AMOUNT, A4.CLOSINGPRICE AS UNITPRICE                        ");
            sqlBuff.append(" 		, SUM(A4.N_REPL_PORT) AS N_REPL_PORT, SUM(A4.N_RTN_PORT) AS N_RTN_PORT                       ");
            sqlBuff.append(" 		, A4.D_EXR, SUM(A4.N_SG_PORT) AS N_SG_PORT, SUM(A4.N_FHPX_PORT) AS N_FHPX_PORT               ");
            sqlBuff.append(" 		, SUM(A4.N_PG_PORT) AS N_PG_PORT, SUM(A4.N_REM_AMOUNT) AS N_REM_AMOUNT                      ");
            sqlBuff.append(" 		, SUM(A4.N_RTN_PORT_IV) AS N_RTN_PORT_IV                                                    ");
            sqlBuff.append(" 	FROM (                                                                                           ");
            sqlBuff.append(" 		SELECT A1.C_SEC_CODE                                                                        ");
            // An N_WAY of 1 becomes '申购' (subscription) and -1 becomes '赎回' (redemption); any
            // other value yields a null TRADEWAY.
            sqlBuff.append(" 			, DECODE(A1.N_WAY, 1, '申购', -1, '赎回') AS TRADEWAY                                                   ");
            sqlBuff.append(" 			, A1.N_PRICE AS CLOSINGPRICE, A1.D_TRADE, A1.N_REPL_AMOUNT, A1.N_PRICE, A1.N_REPL_PORT   ");
            sqlBuff.append(" 			, A1.N_RTN_PORT, A2.D_EXR, A2.N_SG_PORT, A2.N_FHPX_PORT, A2.N_PG_PORT                    ");
            sqlBuff.append(" 			, A3.N_REM_AMOUNT, A3.N_RTN_PORT_IV                                                      ");
            sqlBuff.append(" 		FROM T_R_FR_ETF_MAIN A1                                                                     ");
            // A2 pivots T_R_FR_ETF_EQU rows by C_EQU_TYPE: ZQSP_SG goes to N_SG_PORT, DJPX_FHPX to
            // N_FHPX_PORT and ZQSP_PG to N_PG_PORT, with other types contributing 0. The pivoted
            // values are then summed per C_RELA_NUM and D_EXR. Because this is a LEFT JOIN, main
            // records with no equity rows are kept, and their null port columns become 0 through
            // the outer NVL.
            sqlBuff.append(" 		LEFT JOIN (                                                                                 ");
            sqlBuff.append(" 			SELECT C_RELA_NUM, D_EXR, SUM(N_SG_PORT) AS N_SG_PORT                                   ");
            sqlBuff.append(" 				, SUM(N_FHPX_PORT) AS N_FHPX_PORT, SUM(N_PG_PORT) AS N_PG_PORT                      ");
            sqlBuff.append(" 			FROM (                                                                                  ");
            sqlBuff.append(" 				SELECT C_RELA_NUM, D_EXR                                                             ");
            sqlBuff.append(" 					, NVL(DECODE(C_EQU_TYPE, 'ZQSP_SG', N_REM_EQU_PORT), 0) AS N_SG_PORT            ");
            sqlBuff.append(" 					, NVL(DECODE(C_EQU_TYPE, 'DJPX_FHPX', N_REM_EQU_PORT), 0) AS N_FHPX_PORT        ");
            sqlBuff.append(" 					, NVL(DECODE(C_EQU_TYPE, 'ZQSP_PG', N_REM_EQU_PORT), 0) AS N_PG_PORT            ");
            sqlBuff.append(" 				FROM T_R_FR_ETF_EQU  WHERE D_EXR BETWEEN                                            ");
            // The D_EXR window is bounded by two GETDAY_HDAY calls on the portfolio's holiday
            // code, found through T_P_AB_PORT, using offsets -20 and -1 from the search date. The
            // same bounds are repeated for A1.D_TRADE further down.
            sqlBuff.append("  GETDAY_HDAY((SELECT DISTINCT HDAY.C_HDAY_CODE FROM T_P_BI_HDAY_SUB HDAY JOIN T_P_AB_PORT PORT       ");
            sqlBuff.append("  ON PORT.C_PORT_CODE = ? AND HDAY.C_HDAY_CODE = PORT.C_HDAY_CODE),TO_DATE(?, 'YYYY/MM/DD'),-20,'W')");
            sqlBuff.append(" \tAND GETDAY_HDAY((SELECT DISTINCT HDAY.C_HDAY_CODE FROM T_P_BI_HDAY_SUB HDAY\t\t\t\t\t\t  ");
            sqlBuff.append("    JOIN T_P_AB_PORT PORT ON PORT.C_PORT_CODE = ? AND HDAY.C_HDAY_CODE = PORT.C_HDAY_CODE),           ");
            sqlBuff.append(" \t\t TO_DATE(?, 'YYYY/MM/DD'),-1,'W'))\tGROUP BY C_RELA_NUM, D_EXR) A2                            ");
            // This inner join requires a T_R_FR_ETF_REM row with D_REM equal to the search date,
            // so main records without one are dropped.
            sqlBuff.append("  ON A1.C_RELA_NUM = A2.C_RELA_NUM  JOIN T_R_FR_ETF_REM A3  ON A1.C_RELA_NUM = A3.C_RELA_NUM  ");
            sqlBuff.append(" 	AND A3.D_REM = TO_DATE(?, 'YYYY/MM/DD')  																	");
            sqlBuff.append(" 	WHERE A1.C_SH_ACC_CODE != '*'  AND A1.C_PORT_CODE = ?                      																");
            // C_SELL_TYPE limits the direction: ETFXS_SG keeps N_WAY 1 and ETFXS_SH keeps -1. Any
            // other value, including null, keeps both directions and adds no placeholder.
            if (TradeMarksConsts.ETFXS_SG
                    .equals(sellType)) {
                sqlBuff.append(" AND A1.N_WAY = 1 ");
            } else if (TradeMarksConsts.ETFXS_SH
                    .equals(sellType)) {
                sqlBuff.append(" AND A1.N_WAY = -1 ");
            }
            // The security filter is appended only when C_SEC_CODE is non-empty. The bind further
            // down uses the same test, which keeps the placeholder count aligned.
            if (!StringUtil.IsNullOrEmpty(secCode))
                sqlBuff.append(" AND A1.C_SEC_CODE = ? ");
            sqlBuff.append("  AND A1.D_TRADE BETWEEN  GETDAY_HDAY((SELECT DISTINCT HDAY.C_HDAY_CODE   FROM T_P_BI_HDAY_SUB HDAY   ");
            sqlBuff.append("  JOIN T_P_AB_PORT PORT ON PORT.C_PORT_CODE = ? AND HDAY.C_HDAY_CODE = PORT.C_HDAY_CODE), \t\t\t  ");
            sqlBuff.append("  TO_DATE(?,'YYYY/MM/DD'),-20,'W') \t\t\t\tAND GETDAY_HDAY(\t\t\t\t\t\t\t\t\t  ");
            sqlBuff.append("  (SELECT DISTINCT HDAY.C_HDAY_CODE FROM T_P_BI_HDAY_SUB HDAY JOIN T_P_AB_PORT PORT                   ");
            sqlBuff.append("  ON PORT.C_PORT_CODE = ? AND HDAY.C_HDAY_CODE = PORT.C_HDAY_CODE), TO_DATE(?, 'YYYY/MM/DD'),-1,'W')  ");
            sqlBuff.append("   ) A4                                                                              ");
            sqlBuff.append(" 	GROUP BY A4.D_TRADE, A4.C_SEC_CODE, A4.TRADEWAY, A4.D_EXR, A4.CLOSINGPRICE       ");
            sqlBuff.append(" 	) A5                                                                              ");
            sqlBuff.append(" LEFT JOIN T_P_SV_SEC_BASE A6 ON A5.C_SEC_CODE = A6.C_SEC_CODE                       ");
            sqlBuff.append(" AND A6.N_CHECK_STATE = 1                                                            ");
            // A7 is matched on the search date and on C_TRADE_CODE equal to the portfolio code,
            // which is bound last. A security with no A7 row is still listed, with a null
            // CLOSINGPRICE.
            sqlBuff.append(" 	LEFT JOIN T_D_AC_ETF_SKEP A7 ON A5.C_SEC_CODE = A7.C_SEC_CODE ");
            sqlBuff.append(" AND a7.D_TRADE = TO_DATE(?, 'yyyy/MM/dd')                                                       ");
            sqlBuff.append(" AND a7.C_TRADE_CODE = ?   																			");
            // When C_XSFW equals ETFKTTDKGZMX_XSYYE, only aggregated rows with a non-zero
            // N_RTN_PORT_IV are kept. In SQL, a null N_RTN_PORT_IV also fails this test. The
            // condition adds no placeholder.
            if ("ETFKTTDKGZMX_XSYYE".equals(C_XSFW)) {
                sqlBuff.append("  WHERE A5.N_RTN_PORT_IV !=0 ");
            }
            sqlBuff.append(" ORDER BY A5.D_TRADE ASC,A5.C_SEC_CODE DESC,A5.TRADEWAY ASC");

            String portCode = paraMap.get("C_PORT_CODE");
            String date = paraMap.get("D_SEARCH");

            // Binding follows placeholder order: portfolio and date for each D_EXR bound, date for
            // D_REM, portfolio for A1.C_PORT_CODE, then the optional security code. Next come
            // portfolio and date for each D_TRADE bound, and finally date and portfolio for A7.
            // That makes 13 parameters with a security code and 12 without.
            pstmt = conn.prepareStatement(sqlBuff.toString());
            pstmt.setString(idx++, portCode);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, portCode);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, portCode);
            if (!StringUtil.IsNullOrEmpty(secCode)) {
                pstmt.setString(idx++, secCode);
            }
            pstmt.setString(idx++, portCode);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, portCode);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, date);
            pstmt.setString(idx++, portCode);
            // Asks the driver to fetch 50 rows per round trip.
            pstmt.setFetchSize(50);

            rs = pstmt.executeQuery();

            while (rs.next()) {
                pojoMap = new HashMap<String, String>();

                // Column names are mapped to output keys: tradeWay becomes C_SELL_TYPE,
                // n_repl_amount becomes N_MAKEUP_AMOUNT, unitPrice becomes N_UNIT_ORIG, and the
                // three port columns become the *_UNIT keys.
                pojoMap.put("C_SEC_CODE", rs.getString("c_sec_code"));
                pojoMap.put("C_SEC_NAME", rs.getString("c_sec_name"));
                pojoMap.put("C_SELL_TYPE", rs.getString("tradeWay"));
                // The "#,##0.####" pattern adds grouping and keeps at most four decimals. For
                // example, 12345.678900 becomes "12,345.6789" and 2.50 becomes "2.5".
                pojoMap.put("N_PRICE", BigDecimal.ZERO == rs.getBigDecimal("closingPrice") ? "" : YssFun.formatNumber(rs.getBigDecimal("closingPrice"), "#,##0.####"));
                pojoMap.put("D_TRADE", YssFun.formatDate(rs.getString("d_trade")));
                pojoMap.put("N_MAKEUP_AMOUNT", BigDecimal.ZERO == rs.getBigDecimal("n_repl_amount")? "" : YssFun.formatNumber(rs.getBigDecimal("n_repl_amount"), "#,##0.####"));
                pojoMap.put("N_UNIT_ORIG", BigDecimal.ZERO == rs.getBigDecimal("unitPrice")? "" : YssFun.formatNumber(rs.getBigDecimal("unitPrice"), "#,##0.####"));
                pojoMap.put("N_REPL_PORT", BigDecimal.ZERO == rs.getBigDecimal("n_repl_port")? "" : YssFun.formatNumber(rs.getBigDecimal("n_repl_port"), "#,##0.####"));
                pojoMap.put("N_RTN_PORT", BigDecimal.ZERO == rs.getBigDecimal("n_rtn_port")? "" : YssFun.formatNumber(rs.getBigDecimal("n_rtn_port"), "#,##0.####"));
                pojoMap.put("D_EXR", YssFun.formatDate(rs.getString("d_exr")));
                pojoMap.put("N_SG_AMOUNT_UNIT", BigDecimal.ZERO == rs.getBigDecimal("n_sg_port")? "" : YssFun.formatNumber(rs.getBigDecimal("n_sg_port"), "#,##0.####"));
                pojoMap.put("N_FHPX_BB_UNIT", BigDecimal.ZERO == rs.getBigDecimal("n_fhpx_port")? "" : YssFun.formatNumber(rs.getBigDecimal("n_fhpx_port"), "#,##0.####"));
                pojoMap.put("N_PG_BB_UNIT", BigDecimal.ZERO == rs.getBigDecimal("n_pg_port")? "" : YssFun.formatNumber(rs.getBigDecimal("n_pg_port"), "#,##0.####"));
                pojoMap.put("N_REM_AMOUNT", BigDecimal.ZERO == rs.getBigDecimal("n_rem_amount")? "" : YssFun.formatNumber(rs.getBigDecimal("n_rem_amount"), "#,##0.####"));
                // N_RTN_PORT_IV is formatted without the empty-string alternative that the other
                // amount columns have.
                pojoMap.put("N_RTN_PORT_IV", YssFun.formatNumber(rs.getBigDecimal("n_rtn_port_iv"), "#,##0.####"));

                lstBook.add(pojoMap);

                // Totals are keyed on the label produced by the SQL DECODE. '申购' rows add to
                // sgAmountTotal, and every other row, including one with a null TRADEWAY, adds to
                // shAmountTotal.
                if ("申购".equals(rs.getString("tradeWay"))) {
                    sgAmountTotal = YssD.addD(sgAmountTotal, rs.getBigDecimal("n_rtn_port_iv"));
                } else {
                    shAmountTotal = YssD.addD(shAmountTotal, rs.getBigDecimal("n_rtn_port_iv"));
                }
            }
            
            // pojoMap is non-null only if the loop read at least one row, so an empty result
            // returns an empty list with no total rows. For example, subscriptions of 100 and 50
            // and a redemption of 30 give total rows of 150, 30 and 180.
            if (null != pojoMap) {
                pojoMap = new HashMap<String, String>();
                pojoMap.put("C_SEC_CODE", "申购合计");
                pojoMap.put("N_RTN_PORT_IV", YssFun.formatNumber(sgAmountTotal, "#,##0.####"));

                lstBook.add(pojoMap);

                pojoMap = new HashMap<String, String>();
                pojoMap.put("C_SEC_CODE", "赎回合计");
                pojoMap.put("N_RTN_PORT_IV", YssFun.formatNumber(shAmountTotal, "#,##0.####"));

                lstBook.add(pojoMap);

                pojoMap = new HashMap<String, String>();
                // The grand-total label keeps its leading and inner spaces as written. Like the
                // other two total rows, only C_SEC_CODE and N_RTN_PORT_IV are set, so all other
                // keys are absent.
                pojoMap.put("C_SEC_CODE", " 合  计");
                pojoMap.put("N_RTN_PORT_IV", YssFun.formatNumber(YssD.addD(sgAmountTotal, shAmountTotal), "#,##0.####"));

                lstBook.add(pojoMap);
            }

            return lstBook;
        } catch (Exception ex) {
            // Any failure, whether SQL or formatting, is rethrown as a plain Exception with a
            // message prefix, and the original exception is kept as the cause.
            throw new Exception("获取可退替代款估值增值数据失败：" + ex.getMessage(), ex);
        } finally {
            // Resources are closed in reverse order of acquisition, after both a normal return and
            // an exception.
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
	}
}
