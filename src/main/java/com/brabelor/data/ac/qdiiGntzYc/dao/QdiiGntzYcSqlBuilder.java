/*
 * Builds Oracle SQL text that sums a portfolio's cash inflows and outflows from several
 * transaction tables. `getCommonSumSql` supplies the outer summing select, which ends in an open
 * "FROM (". `getQdiiGnYcValueT1` and `getQdiiGnYcValueT7` append UNION ALL branches and then close
 * the query. Each branch fills only its own amount columns and puts 0 in the others, so every
 * branch has the same shape. The outer select then adds them up and derives the inflow subtotal,
 * the outflow subtotal and the net. The T1 query is keyed to one bound date and also reports bank
 * deposits; the T7 query takes six bound dates and returns one row per portfolio and date. Values
 * are JDBC "?" placeholders that the caller must bind in the exact textual order, and no state is
 * kept between calls.
 */
package com.brabelor.data.ac.qdiiGntzYc.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * Has no fields, and each builder method creates and returns a new string, so calls do not affect
 * one another.
 */
public class QdiiGntzYcSqlBuilder implements SQLBuilder {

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

	/**
	 * 通用SQL汇总语句
	 */
	public String getCommonSumSql(boolean isT1) {
		// Returns only the head of a query, ending in an open "FROM ( ". The caller must append a
		// UNION ALL subquery whose first branch supplies the column names summed here, then ")"
		// and a GROUP BY on C_PORT_CODE, plus D_DATE when isT1 is false. With true, the head sums
		// N_YHCK and has no D_DATE. With false, it selects D_DATE and never mentions N_YHCK. The
		// appended branches must therefore carry exactly the columns of the chosen shape.
		StringBuffer buf = new StringBuffer();
		buf.append("select C_PORT_CODE, ");
		if(!isT1) {
			buf.append("D_DATE, ");
		} else {
			// N_ZZKYZJXJ in the result repeats the sum of N_YHCK, so the two output columns always
			// hold the same value.
			buf.append("SUM(N_YHCK) AS N_YHCK, ");
			buf.append("SUM(N_YHCK) AS N_ZZKYZJXJ, ");
		}
		buf.append("SUM(N_SGLRJE) AS N_SGLRJE, ");
		buf.append("SUM(N_YHJHGRQDQHK) AS N_YHJHGRQDQHK, ");
		buf.append("SUM(N_JYSZQQSK) AS N_JYSZQQSK, ");
		// Inflow subtotal, recomputed from the sums because a select-list alias cannot be
		// referenced in the same select. Example: sums of 100, 50 and -20 give 130. In SQL, if any
		// one of the three sums is NULL for a group, the subtotal is NULL as well.
		buf.append("SUM(N_SGLRJE) + SUM(N_YHJHGRQDQHK) + SUM(N_JYSZQQSK) AS N_ZJLRXJ, ");
		buf.append("SUM(N_SHLCJE) AS N_SHLCJE, ");
		buf.append("SUM(N_YHJHGRZDQHK) AS N_YHJHGRZDQHK, ");
		buf.append("SUM(N_ZFGLFTGF) AS N_ZFGLFTGF, ");
		// Outflow subtotal, built the same way as the inflow one. Example: 30 + 10 + 5 gives 45.
		buf.append("SUM(N_SHLCJE) + SUM(N_YHJHGRZDQHK) + SUM(N_ZFGLFTGF) AS N_ZJLCXJ, ");
		// Net is inflow minus outflow, again written out from the six sums. With the figures
		// above, 130 - 45 = 85. The trailing "FROM ( " is closed by each caller after its last
		// branch.
		buf.append("SUM(N_SGLRJE) + SUM(N_YHJHGRQDQHK) + SUM(N_JYSZQQSK)-(SUM(N_SHLCJE) + SUM(N_YHJHGRZDQHK) + SUM(N_ZFGLFTGF)) AS N_ZJLLJZ FROM ( ");
		return buf.toString();
	}	

	/**
	 * T+1 日取数值
	 * @param isT1 是否为T+1 true-T+1 false-T+7
	 */
	public String getQdiiGnYcValueT1(String holidayCode, boolean isT1) {
		// Bind 21 parameters in the order the "?" marks appear: port, date (deposits); date, port,
		// port, date, port (PARA); port, date (TA); port, date (repo); port, date (ZJZJ); date,
		// port (trade funds, date first); port, date, holiday code, date, holiday code, date (fees).
		StringBuffer buf = new StringBuffer();
		// Uses the head with N_YHCK and no D_DATE, then appends six UNION ALL branches. Each lists
		// C_PORT_CODE and the same eleven amount columns in the same order, because UNION ALL
		// pairs columns by position. A branch with a column missing or out of place would fail or
		// feed the wrong sum.
		buf.append(getCommonSumSql(true));
		//银行存款
		buf.append("		 SELECT ST.C_PORT_CODE, ");
		buf.append("         CASE ");
		buf.append("           WHEN ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' THEN ");
		buf.append("            ST.N_PORT_MONEY ");
		buf.append("           ELSE ");
		buf.append("            0 ");
		buf.append("         END AS N_YHCK, ");
		buf.append("         0 AS N_ZZKYZJXJ, ");
		buf.append("         0 AS N_SGLRJE, ");
		buf.append("         0 AS N_YHJHGRQDQHK, ");
		buf.append("         0 AS N_JYSZQQSK, ");
		buf.append("         0 AS N_ZJLRXJ, ");
		buf.append("         0 AS N_SHLCJE, ");
		buf.append("         0 AS N_YHJHGRZDQHK, ");
		buf.append("         0 AS N_ZFGLFTGF, ");
		buf.append("         0 AS N_ZJLCXJ, ");
		buf.append("         0 AS N_ZJLLJZ ");//--累计净值
		buf.append("    FROM T_D_AI_STOCK ST ");
		buf.append("    LEFT JOIN T_P_BI_CASH_ACC ACC ");
		buf.append("      ON ST.C_CA_CODE = ACC.C_CA_CODE ");
		buf.append("   WHERE ST.C_PORT_CODE = ? ");
		buf.append("     AND ST.D_STOCK = ? ");
		buf.append("    AND ST.C_KM_CODE LIKE '1002%' ");
		// A stock row with no matching account gets NULL here, and NULL = 'CNY' is not true, so
		// the WHERE drops it. Only rows joined to a CNY savings-type account are summed.
		buf.append("   AND  ACC.C_DC_CODE = 'CNY' ");
		buf.append("     AND ACC.C_DV_ACC_TYPE LIKE 'ACC_SAV%' ");
		buf.append("  UNION ALL ");
		//基金申购赎回
        buf.append("  SELECT TA.C_PORT_CODE, ");
        buf.append("         0 AS N_YHCK, ");
        buf.append("         0 AS N_ZZKYZJXJ, ");
        buf.append("         CASE ");
        buf.append("           WHEN TA.C_DS_CODE = 'TAXS_SG' THEN ");
        buf.append("            TA.N_SETT_MONEY ");
        buf.append("           ELSE ");
        buf.append("            0 ");
        buf.append("         END AS N_SGLRJE, ");
        buf.append("         0 AS N_YHJHGRQDQHK, ");
        buf.append("         0 AS N_JYSZQQSK, ");
        buf.append("         0 AS N_ZJLRXJ, ");
    	buf.append("         CASE ");
		buf.append("           WHEN TA.C_DS_CODE = 'TAXS_SH' THEN ");
		// A redemption adds the summed XSL_SHF fee only when the parameter value is '1'. Example:
		// settle 10000 with fee 50 gives 10050 if the parameter is '1', and 10000 otherwise or
		// when PARA has no row.
		buf.append("            TA.N_SETT_MONEY + CASE ");
		buf.append("              WHEN PARA.C_DV_PARAMS_VALUE = '1' THEN ");
		buf.append("               NVL(FEE.N_FEE_MONEY, 0) ");
		buf.append("              ELSE ");
		buf.append("               0 ");
		buf.append("            END ");
		// A cash dividend row adds its settle amount to N_SHLCJE with no fee.
		buf.append("\t\t \tWHEN TA.C_DS_CODE = 'TAXS_FHXJ' THEN");//现金分红
		buf.append("\t\t\tTA.N_SETT_MONEY ");
		buf.append("           ELSE ");
		buf.append("            0 ");
		buf.append("         END AS N_SHLCJE, ");
		buf.append("         0 AS N_YHJHGRZDQHK, ");
		buf.append("         0 AS N_ZFGLFTGF, ");
		buf.append("         0 AS N_ZJLCXJ, ");
		buf.append("         0 AS N_ZJLLJZ ");//--累计净值
		buf.append("    FROM T_D_AC_SELL_TA TA ");
		buf.append("    LEFT JOIN T_S_DT_TD_MODE TD ");
		buf.append("      ON TA.C_DS_CODE = TD.C_DT_CODE ");
		// Sums XSL_SHF fees per related id, so each TA row joins at most one fee row. NVL in the
		// CASE turns a missing fee row into 0.
		buf.append("    LEFT JOIN (SELECT NVL(SUM(N_FEE_MONEY), 0) N_FEE_MONEY, C_IDEN_RELA ");
		buf.append("                FROM T_D_AC_SELL_TA_FEE ");
		buf.append("               WHERE C_FEE_CODE IN ('XSL_SHF') ");
		buf.append("               GROUP BY C_IDEN_RELA) FEE ");
		buf.append("      ON TA.C_IDEN = FEE.C_IDEN_RELA ");
		// First takes the portfolio's checked AO_TA_XS_001 setting whose date range covers the
		// bound date. The second half returns the platform value from T_S_DSP_PARA, labelled with
		// the bound portfolio code, only when that first lookup finds nothing.
		buf.append("    LEFT JOIN (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE ");
		buf.append("                FROM V_P_AO_PARAMS ");
		buf.append("               WHERE N_CHECK_STATE = 1 ");
		buf.append("                 AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append("                 AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                 AND C_PORT_CODE = ? ");
		buf.append("              UNION ALL ");
		buf.append("              SELECT C_DSP_CODE, ");
		buf.append("                     ?               AS C_PORT_CODE, ");
		buf.append("                     C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
		buf.append("                FROM T_S_DSP_PARA ");
		buf.append("               WHERE C_DSP_CLASS = 'AO' ");
		buf.append("                 AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                 AND NOT EXISTS ");
		buf.append("               (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE ");
		buf.append("                        FROM V_P_AO_PARAMS ");
		buf.append("                       WHERE N_CHECK_STATE = 1 ");
		buf.append("                         AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append("                         AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                         AND C_PORT_CODE = ?)) PARA ");
		// The join is on portfolio alone, so every PARA row attaches to every TA row of that
		// portfolio. The lookup is expected to yield one row; two rows would double each TA amount
		// in the sums.
		buf.append("      ON TA.C_PORT_CODE = PARA.C_PORT_CODE ");
		buf.append("   WHERE TA.N_CHECK_STATE = 1 ");
		buf.append("     AND TA.C_PORT_CODE = ? ");
		// ZQJY_DF and ZQJY_HBFX rows pass this filter but match no WHEN above, so they add 0 to
		// both columns.
		buf.append("     AND TA.C_DS_CODE IN ('TAXS_SG', 'TAXS_SH','ZQJY_DF', 'ZQJY_HBFX','TAXS_FHXJ','TAXS_FHXJ') ");
		buf.append("     AND TA.D_SETT = ? ");
		buf.append("  UNION ALL ");
		//银行间回购
        buf.append("  SELECT IVT.C_PORT_CODE, ");
        buf.append("         0 AS N_YHCK, ");
        buf.append("         0 AS N_ZZKYZJXJ, ");
        buf.append("         0 AS N_SGLRJE, ");
        buf.append("         CASE ");
        // HGJY_NHG rows of sub-type HGJY_DQ or HGJY_ZQ feed inflow N_YHJHGRQDQHK. Other sub-types
        // pass the WHERE but contribute 0.
        buf.append("           WHEN IVT.C_DT_CODE = 'HGJY_NHG' AND ");
		buf.append("                IVT.C_DV_TYPE_SUB IN ('HGJY_DQ', 'HGJY_ZQ') AND ");
		buf.append("                IVT.C_MKT_CODE IN ('XCFE') THEN ");
        buf.append("            IVT.N_SETT_MONEY_DUE ");
        buf.append("           ELSE ");
        buf.append("            0 ");
        buf.append("         END AS N_YHJHGRQDQHK, ");
        buf.append("         0 AS N_JYSZQQSK, ");
        buf.append("         0 AS N_ZJLRXJ, ");
        buf.append("         0 AS N_SHLCJE, ");
		buf.append("         CASE ");
		// HGJY_ZHG rows with the same sub-types feed outflow N_YHJHGRZDQHK instead.
		buf.append("           WHEN IVT.C_DT_CODE = 'HGJY_ZHG' AND ");
		buf.append("                IVT.C_DV_TYPE_SUB IN ('HGJY_DQ', 'HGJY_ZQ') AND ");
		buf.append("                IVT.C_MKT_CODE IN ('XCFE') THEN ");
		buf.append("            IVT.N_SETT_MONEY_DUE ");
		buf.append("           ELSE ");
		buf.append("            0 ");
		buf.append("         END AS N_YHJHGRZDQHK, ");
        buf.append("         0 AS N_ZFGLFTGF, ");
        buf.append("         0 AS N_ZJLCXJ, ");
        buf.append("         0 AS N_ZJLLJZ ");//--累计净值
		buf.append("    FROM T_D_AC_TRADE_IVT IVT ");
		buf.append("   WHERE IVT.C_PORT_CODE = ? ");
	    buf.append("     AND IVT.N_CHECK_STATE = 1 ");
	    buf.append("     AND IVT.C_TD_TYPE IN ('HGJY') ");
	    buf.append("     AND IVT.C_DT_CODE IN ('HGJY_NHG', 'HGJY_ZHG') ");
	    buf.append("     AND IVT.C_MKT_CODE IN ('XCFE') ");
	    buf.append("     AND IVT.D_SETT_FACT = ? ");
	    buf.append("  UNION ALL ");
	    //资金追加与提取
        buf.append("  SELECT ZJZJ.C_PORT_CODE, ");
        buf.append("         0 AS N_YHCK, ");
        buf.append("         0 AS N_ZZKYZJXJ, ");
        // DECODE routes each row by type. A ZJZJTQ_ZJ row of 2000 adds 2000 to N_SGLRJE and 0 to
        // N_SHLCJE, and a ZJZJTQ_TQ row does the reverse.
        buf.append("         DECODE(ZJZJ.C_TD_TYPE, 'ZJZJTQ_ZJ', ZJZJ.N_TD_MONEY, 0) AS N_SGLRJE, ");
        buf.append("         0 AS N_YHJHGRQDQHK, ");
        buf.append("         0 AS N_JYSZQQSK, ");
        buf.append("         0 AS N_ZJLRXJ, ");
        buf.append("         DECODE(ZJZJ.C_TD_TYPE, 'ZJZJTQ_TQ', ZJZJ.N_TD_MONEY, 0) AS N_SHLCJE, ");
        buf.append("         0 AS N_YHJHGRZDQHK, ");
        buf.append("         0 AS N_ZFGLFTGF, ");
        buf.append("         0 AS N_ZJLCXJ, ");
        buf.append("         0 AS N_ZJLLJZ ");//--累计净值
		buf.append("    FROM T_D_AC_TRADE_ZJZJ ZJZJ ");
		buf.append("   WHERE ZJZJ.N_CHECK_STATE = 1 ");
	    buf.append("     AND ZJZJ.C_PORT_CODE = ? ");
	    buf.append("     AND ZJZJ.C_TD_TYPE IN ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ') ");
	    buf.append("     AND ZJZJ.D_SETT = ? ");
	    buf.append("  UNION ALL ");
	    //交易类资金收付
        buf.append("  SELECT IVT.C_PORT_CODE, ");
        buf.append("         0 AS N_YHCK, ");
        buf.append("         0 AS N_ZZKYZJXJ, ");
        buf.append("         0 AS N_SGLRJE, ");
        buf.append("         0 AS N_YHJHGRQDQHK, ");
        // The sign comes from N_FUND_WAY times a sub-type factor: HGJY_DQ gives -1, while HGJY_SQ,
        // any other value or NULL gives 1. Example: fund way 1, due 500 and sub-type HGJY_DQ give
        // -500.
        buf.append("         TD.N_FUND_WAY * IVT.N_SETT_MONEY_DUE * ");
        buf.append("         DECODE(C_DV_TYPE_SUB, 'HGJY_SQ', 1, 'HGJY_DQ', -1, 1) AS N_JYSZQQSK, ");
        buf.append("         0 AS N_ZJLRXJ, ");
        buf.append("         0 AS N_SHLCJE, ");
        buf.append("         0 AS N_YHJHGRZDQHK, ");
        buf.append("         0 AS N_ZFGLFTGF, ");
        buf.append("         0 AS N_ZJLCXJ, ");
		buf.append("         0 AS N_ZJLLJZ ");//--累计净值
		buf.append("    FROM V_D_AC_TRADE_ALL IVT ");
		// Without a matching TD row N_FUND_WAY is NULL, so the product is NULL and SUM skips that
		// row.
		buf.append("    LEFT JOIN T_S_DT_TD_MODE TD ");
		buf.append("      ON IVT.C_DT_CODE = TD.C_DT_CODE ");
		buf.append("   WHERE IVT.N_CHECK_STATE = 1 ");
		// Drops XCFE rows of sub-type HGJY_DQ or HGJY_ZQ, the market and sub-types that the repo
		// branch reports from T_D_AC_TRADE_IVT. An XCFE row with a NULL sub-type also fails this
		// test, because NOT of an unknown result is not true.
		buf.append("     AND NOT (IVT.C_MKT_CODE IN ('XCFE') AND ");
		buf.append("          IVT.C_DV_TYPE_SUB IN ('HGJY_DQ','HGJY_ZQ')) ");
		buf.append("     AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE', 'HKCG', 'HKCS') ");
		buf.append("     AND IVT.C_DT_CODE IN ");
		buf.append("         ('JJJY_BUY','JJJY_SELL','ZQJY_BUY','ZQJY_SELL','GPJY_BUY','GPJY_SELL','HGJY_ZHG','HGJY_NHG','ZQJY_DF', 'ZQJY_HBFX', 'DJPX_FHPX') ");
		buf.append("     AND IVT.D_SETT_FACT = ? ");
		buf.append("     AND IVT.C_PORT_CODE = ? ");
		buf.append("  UNION ALL ");
		//支付管理费、托管费、销售服务费
        buf.append("  SELECT C_PORT_CODE, ");
        buf.append("         0 AS N_YHCK, ");
        buf.append("         0 AS N_ZZKYZJXJ, ");
        buf.append("         0 AS N_SGLRJE, ");
        buf.append("         0 AS N_YHJHGRQDQHK, ");
        buf.append("         0 AS N_JYSZQQSK, ");
        buf.append("         0 AS N_ZJLRXJ, ");
        buf.append("         0 AS N_SHLCJE, ");
        buf.append("         0 AS N_YHJHGRZDQHK, ");
        buf.append("         SUM(N_ZFGLFTGF) AS N_ZFGLFTGF,  ");
        buf.append("         0 AS N_ZJLCXJ, ");
        buf.append("         0 AS N_ZJLLJZ ");//--累计净值
        buf.append("    FROM (SELECT SETT.C_PORT_CODE, ");
        buf.append("                 0                AS N_YHCK, ");
        buf.append("                 0                AS N_ZZKYZJXJ, ");
        buf.append("                 0                AS N_SGLRJE, ");
        buf.append("                 0                AS N_YHJHGRQDQHK, ");
        buf.append("                 0                AS N_JYSZQQSK, ");
        buf.append("                 0                AS N_ZJLRXJ, ");
        buf.append("                 0                AS N_SHLCJE, ");
        buf.append("                 0                AS N_YHJHGRZDQHK, ");
        buf.append("                 SETT.N_MONEY_PAY AS N_ZFGLFTGF,  ");
        buf.append("                 0                AS N_ZJLCXJ, ");
        buf.append("                 0                AS N_ZJLLJZ ");//--累计净值
        buf.append("            FROM T_D_AC_TRADE_SETT SETT ");
        // The WHERE on B.C_FEE_NAME discards payments whose fee code has no T_P_BI_IE row, so only
        // the three listed fee names count.
        buf.append("            LEFT JOIN T_P_BI_IE B ");
        buf.append("              ON SETT.C_FEE_CODE = B.C_FEE_CODE ");
        buf.append("           WHERE SETT.C_PORT_CODE = ? ");
        // Fees paid on the given date and on the dates getday_hday returns for offsets 1 and 2 on
        // the bound holiday calendar are added together, giving one row per portfolio.
        buf.append("             AND SETT.D_TRADE in (?, ");
        buf.append("                                  getday_hday(?, ? , 1, 'W'), ");
        buf.append("                                  getday_hday(?, ? , 2, 'W')) ");
        buf.append("             AND SETT.C_TD_TYPE = 'ZFJZ' ");
        buf.append("             AND SETT.C_DV_SZ_TYPE = 'SZLX_FK' ");
        buf.append("             AND B.C_FEE_NAME in ('管理费', '托管费', '销售服务费')) ");
        // This GROUP BY belongs to the fee branch alone. The ")" closes the "FROM ( " opened by
        // the header.
        buf.append("   GROUP BY C_PORT_CODE) ");
        // The outer grouping is by portfolio only. When every portfolio slot is bound to the same
        // code, the result has at most one row; if no branch returns a row, the query returns
        // none.
        buf.append("GROUP BY C_PORT_CODE ");
        return buf.toString();
	}	

	/**
	 * T+7日取数Sql
	 * @param isT0 是否T+0数值
	 * @return Sql
	 */
	public String getQdiiGnYcValueT7(boolean isT0) {
		// Uses the head with D_DATE and no N_YHCK, then five UNION ALL branches with no deposit
		// branch. Each has C_PORT_CODE, a date and nine amount columns. The 42 binds run: date,
		// port, port, date, port (PARA); port and six dates for each of the TA, repo and ZJZJ
		// branches; six dates then port (trades); port and eight dates (fees).
		StringBuffer buf = new StringBuffer();
		buf.append(getCommonSumSql(false));
		//基金申购赎回
		buf.append("       SELECT TA.C_PORT_CODE, ");
		// The first branch names this column D_DATE, which is what the outer GROUP BY D_DATE
		// reads. Each later branch must put its own date in this second position.
		buf.append("               TA.D_SETT AS D_DATE, ");
	    buf.append("               CASE ");
		buf.append("                 WHEN TA.C_DS_CODE = 'TAXS_SG' THEN ");
		buf.append("                  TA.N_SETT_MONEY ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_SGLRJE, ");
		buf.append("               0 AS N_YHJHGRQDQHK, ");
		buf.append("               0 AS N_JYSZQQSK, ");
		buf.append("               0 AS N_ZJLRXJ, ");
		buf.append("               CASE ");
		buf.append("                 WHEN TA.C_DS_CODE = 'TAXS_SH' THEN ");
		buf.append("                  TA.N_SETT_MONEY + CASE ");
		buf.append("                    WHEN PARA.C_DV_PARAMS_VALUE = '1' THEN ");
		buf.append("                     NVL(FEE.N_FEE_MONEY, 0) ");
		buf.append("                    ELSE ");
		buf.append("                     0 ");
		buf.append("                  END ");
		buf.append("\t\t \tWHEN TA.C_DS_CODE = 'TAXS_FHXJ' THEN");//现金分红
		buf.append("\t\t\tTA.N_SETT_MONEY ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_SHLCJE, ");
		buf.append("               0 AS N_YHJHGRZDQHK, ");
		buf.append("               0 AS N_ZFGLFTGF, ");
		buf.append("               0 AS N_ZJLCXJ, ");
		buf.append("               0 AS N_ZJLLJZ ");//--累计净值
		buf.append("         FROM T_D_AC_SELL_TA TA ");
		buf.append("         LEFT JOIN T_S_DT_TD_MODE TD ");
		buf.append("           ON TA.C_DS_CODE = TD.C_DT_CODE ");
		buf.append("         LEFT JOIN (SELECT NVL(SUM(N_FEE_MONEY), 0) N_FEE_MONEY, C_IDEN_RELA ");
		buf.append("                      FROM T_D_AC_SELL_TA_FEE ");
		buf.append("                     WHERE C_FEE_CODE IN ('XSL_SHF') ");
		buf.append("                     GROUP BY C_IDEN_RELA) FEE ");
		buf.append("           ON TA.C_IDEN = FEE.C_IDEN_RELA ");
		buf.append("         LEFT JOIN (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE ");
		buf.append("                      FROM V_P_AO_PARAMS ");
		buf.append("                     WHERE N_CHECK_STATE = 1 ");
		buf.append("                       AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append("                       AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                       AND C_PORT_CODE = ? ");
		buf.append("                    UNION ALL ");
		buf.append("                    SELECT C_DSP_CODE, ");
		buf.append("                           ?               AS C_PORT_CODE, ");
		buf.append("                           C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
		buf.append("                      FROM T_S_DSP_PARA ");
		buf.append("                     WHERE C_DSP_CLASS = 'AO' ");
		buf.append("                       AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                       AND NOT EXISTS ");
		buf.append("                     (SELECT C_DSP_CODE, C_PORT_CODE, C_DV_PARAMS_VALUE ");
		buf.append("                              FROM V_P_AO_PARAMS ");
		buf.append("                             WHERE N_CHECK_STATE = 1 ");
		buf.append("                               AND ? BETWEEN D_BEGIN AND D_END ");
		buf.append("                               AND C_DSP_CODE IN ('AO_TA_XS_001') ");
		buf.append("                               AND C_PORT_CODE = ?)) PARA ");
		buf.append("           ON TA.C_PORT_CODE = PARA.C_PORT_CODE ");
		buf.append("        WHERE TA.N_CHECK_STATE = 1 ");
		buf.append("          AND TA.C_PORT_CODE = ? ");
		buf.append("          AND TA.C_DS_CODE IN ('TAXS_SG', 'TAXS_SH', 'ZQJY_DF', 'ZQJY_HBFX','TAXS_FHXJ','TAXS_FHXJ') ");
		// Rows are grouped by their own settle date, so any of the six dates with no activity
		// produces no row rather than a row of zeros.
		buf.append("          AND TA.D_SETT IN (?,?,?,?,?,?) ");
		buf.append("       UNION ALL ");
        buf.append("       SELECT IVT.C_PORT_CODE, ");
        // The repo branch reports under its actual settle date, and its CASE routing matches the
        // T1 repo branch.
        buf.append("               IVT.D_SETT_FACT AS D_DATE, ");//--交收日期（应收应付日期）
        buf.append("               0 AS N_SGLRJE, ");
        buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DT_CODE = 'HGJY_NHG' AND ");
		buf.append("                      IVT.C_DV_TYPE_SUB IN ('HGJY_DQ', 'HGJY_ZQ') AND ");
		buf.append("                      IVT.C_MKT_CODE IN ('XCFE') THEN ");
        buf.append("                  IVT.N_SETT_MONEY_DUE ");
        buf.append("                 ELSE ");
        buf.append("                  0 ");
        buf.append("               END AS N_YHJHGRQDQHK, ");
		buf.append("               0 AS N_JYSZQQSK, ");
		buf.append("               0 AS N_ZJLRXJ, ");
        buf.append("               0 AS N_SHLCJE, ");
		buf.append("               CASE ");
		buf.append("                 WHEN IVT.C_DT_CODE = 'HGJY_ZHG' AND ");
		buf.append("                      IVT.C_DV_TYPE_SUB IN ('HGJY_DQ', 'HGJY_ZQ') AND ");
		buf.append("                      IVT.C_MKT_CODE IN ('XCFE') THEN ");
		buf.append("                  IVT.N_SETT_MONEY_DUE ");
		buf.append("                 ELSE ");
		buf.append("                  0 ");
		buf.append("               END AS N_YHJHGRZDQHK, ");
        buf.append("               0 AS N_ZFGLFTGF, ");
        buf.append("               0 AS N_ZJLCXJ, ");
		buf.append("               0 AS N_ZJLLJZ ");
		buf.append("         FROM T_D_AC_TRADE_IVT IVT ");
		buf.append("        WHERE IVT.C_PORT_CODE = ? ");
	    buf.append("          AND IVT.N_CHECK_STATE = 1 ");
	    buf.append("          AND IVT.C_TD_TYPE IN ('HGJY') ");
	    buf.append("          AND IVT.C_DT_CODE IN ('HGJY_NHG', 'HGJY_ZHG') ");
	    buf.append("          AND IVT.C_MKT_CODE IN ('XCFE') ");
	    buf.append("          AND IVT.D_SETT_FACT IN ");
		buf.append("              (?,?,?,?,?,?) ");
	    buf.append("       UNION ALL ");
	    //资金追加与提取
        buf.append("       SELECT ZJZJ.C_PORT_CODE, ");
        // The ZJZJ branch reports under its settle date and routes amounts with the same DECODE as
        // in T1.
        buf.append("               ZJZJ.D_SETT AS D_DATE, ");//交收日期
        buf.append("               DECODE(ZJZJ.C_TD_TYPE, 'ZJZJTQ_ZJ', ZJZJ.N_TD_MONEY, 0) AS N_SGLRJE, ");
        buf.append("               0 AS N_YHJHGRQDQHK, ");
        buf.append("               0 AS N_JYSZQQSK, ");
        buf.append("               0 AS N_ZJLRXJ, ");
        buf.append("               DECODE(ZJZJ.C_TD_TYPE, 'ZJZJTQ_TQ', ZJZJ.N_TD_MONEY, 0) AS N_SHLCJE, ");
        buf.append("               0 AS N_YHJHGRZDQHK, ");
        buf.append("               0 AS N_ZFGLFTGF, ");
        buf.append("               0 AS N_ZJLCXJ, ");
        buf.append("               0 AS N_ZJLLJZ ");
		buf.append("         FROM T_D_AC_TRADE_ZJZJ ZJZJ ");
		buf.append("        WHERE ZJZJ.N_CHECK_STATE = 1 ");
	    buf.append("          AND ZJZJ.C_PORT_CODE = ? ");
	    buf.append("          AND ZJZJ.C_TD_TYPE IN ('ZJZJTQ_ZJ', 'ZJZJTQ_TQ') ");
	    buf.append("          AND ZJZJ.D_SETT IN (?,?,?,?,?,?) ");
	    buf.append("       UNION ALL ");
	    //交易类资金收付
	    buf.append("       SELECT IVT.C_PORT_CODE, ");
	    // Trades report under their actual settle date and use the same sign rule as in T1.
	    buf.append("               IVT.D_SETT_FACT AS D_DATE, ");
	    buf.append("               0 AS N_SGLRJE, ");
	    buf.append("               0 AS N_YHJHGRQDQHK, ");
	    buf.append("               TD.N_FUND_WAY * IVT.N_SETT_MONEY_DUE * ");
	    buf.append("               DECODE(C_DV_TYPE_SUB, 'HGJY_SQ', 1, 'HGJY_DQ', -1, 1) AS N_JYSZQQSK, ");
	    buf.append("               0 AS N_ZJLRXJ, ");
	    buf.append("               0 AS N_SHLCJE, ");
	    buf.append("               0 AS N_YHJHGRZDQHK, ");
	    buf.append("               0 AS N_ZFGLFTGF, ");
	    buf.append("               0 AS N_ZJLCXJ, ");
	    buf.append("               0 AS N_ZJLLJZ ");//--累计净值
	    buf.append("         FROM V_D_AC_TRADE_ALL IVT ");
	    buf.append("         LEFT JOIN T_S_DT_TD_MODE TD ");
	    buf.append("           ON IVT.C_DT_CODE = TD.C_DT_CODE ");
	    buf.append("        WHERE IVT.N_CHECK_STATE = 1 ");
	    buf.append("          AND NOT (IVT.C_MKT_CODE IN ('XCFE') AND ");
	    buf.append("               IVT.C_DV_TYPE_SUB IN ('HGJY_DQ','HGJY_ZQ')) ");
	    buf.append("          AND IVT.C_MKT_CODE IN ('XSHG', 'XSHE', 'XCFE', 'HKCG', 'HKCS') ");
	    buf.append("          AND IVT.C_DT_CODE IN ");
	    buf.append("              ('JJJY_BUY','JJJY_SELL','ZQJY_BUY','ZQJY_SELL','GPJY_BUY','GPJY_SELL','HGJY_ZHG','HGJY_NHG', 'ZQJY_DF', 'ZQJY_HBFX', 'DJPX_FHPX') ");
	    buf.append("          AND IVT.D_SETT_FACT IN ");
	    // The six dates come before the portfolio here, so the bind order differs from the other
	    // branches.
	    buf.append("              (?,?,?,?,?,?) ");
	    buf.append("          AND IVT.C_PORT_CODE = ? ");
	    buf.append("       UNION ALL ");
	    //支付管理费、托管费、销售服务费
        buf.append("       SELECT C_PORT_CODE, ");
        // D_TRADE, the payment's trade date, fills the date slot, so fees group by the day they
        // were paid.
        buf.append("               D_TRADE AS D_DATE, ");
        buf.append("               0 AS N_SGLRJE, ");
		buf.append("               0 AS N_YHJHGRQDQHK, ");
		buf.append("               0 AS N_JYSZQQSK, ");
		buf.append("               0 AS N_ZJLRXJ, ");
        buf.append("               0 AS N_SHLCJE, ");
        buf.append("               0 AS N_YHJHGRZDQHK, ");
        buf.append("               SUM(N_ZFGLFTGF) AS N_ZFGLFTGF, ");
        buf.append("               0 AS N_ZJLCXJ, ");
        buf.append("               0 AS N_ZJLLJZ ");//--累计净值
        buf.append("         FROM (SELECT SETT.C_PORT_CODE, ");
        buf.append("                       SETT.D_TRADE, ");
        buf.append("                       0                AS N_SGLRJE, ");
        buf.append("                       0                AS N_YHJHGRQDQHK, ");
        buf.append("                       0                AS N_JYSZQQSK, ");
        buf.append("                       0                AS N_ZJLRXJ, ");
        buf.append("                       0                AS N_SHLCJE, ");
        buf.append("                       0                AS N_YHJHGRZDQHK, ");
        buf.append("                       SETT.N_MONEY_PAY AS N_ZFGLFTGF, ");
        buf.append("                       0                AS N_ZJLCXJ, ");
        buf.append("                       0                AS N_ZJLLJZ ");//--累计净值
        buf.append("                  FROM T_D_AC_TRADE_SETT SETT ");
        buf.append("                  LEFT JOIN T_P_BI_IE B ");
        buf.append("                    ON SETT.C_FEE_CODE = B.C_FEE_CODE ");
        buf.append("                 WHERE SETT.C_PORT_CODE = ? ");
        // This list has eight date slots rather than six, so the caller must supply eight values
        // here.
        buf.append("                   AND SETT.D_TRADE in (?,?,?,?,?,?,?,?) ");
        buf.append("                   AND SETT.C_TD_TYPE = 'ZFJZ' ");
        buf.append("                   AND SETT.C_DV_SZ_TYPE = 'SZLX_FK' ");
        buf.append("                   AND B.C_FEE_NAME in ('管理费', '托管费', '销售服务费')) ");
        // The inner grouping sums fees per portfolio and payment date, and the ")" closes the
        // header's "FROM ( ".
        buf.append("        GROUP BY C_PORT_CODE, D_TRADE) ");
        // Each portfolio and date pair with any activity becomes one row with the three derived
        // totals computed from its own sums.
        buf.append("GROUP BY C_PORT_CODE, D_DATE ");
		return buf.toString();
	}	
}
