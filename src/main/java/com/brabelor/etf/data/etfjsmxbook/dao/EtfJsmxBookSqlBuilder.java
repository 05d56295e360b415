/*
 * Supplies the SQL for an ETF report that sets subscription and redemption rows from T_D_AC_ETF_TA
 * beside settlement rows from T_D_OD_JSMX for one date and portfolio. Every method here except
 * getDataListByCondition returns null. getDataListByCondition builds a query with three
 * placeholders that joins the two sides and computes quantity and money differences. The caller
 * binds the TA trade date, the portfolio code and the settlement trade date, in that order.
 */
package com.brabelor.etf.data.etfjsmxbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class EtfJsmxBookSqlBuilder implements SQLBuilder
{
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
	
	public String getDataListByCondition(String showRange) throws Exception
	{
		// The text is copied out by toString before the finally block clears the buffer.
		StringBuffer buf = new StringBuffer();
        String sql = "";

        try
        {
        	// Each identifying column takes the TA value when present and otherwise the settlement
        	// value, so rows unmatched on either side still show a trade number, type, date and
        	// account.
        	buf.append(" SELECT CASE");
            buf.append(" WHEN TA.C_TD_NO IS NULL THEN");
            buf.append(" JSMX.C_TD_NO");
            buf.append(" WHEN TA.C_TD_NO IS NOT NULL THEN");
            buf.append(" TA.C_TD_NO");
            buf.append(" END AS C_CJBH,");
            buf.append(" CASE");
            // The type comes from the merged DT code: ETFXS_SG yields the subscription label, and
            // any other value yields the redemption label.
            buf.append(" WHEN CASE");
            buf.append(" WHEN TA.C_DT_CODE IS NULL THEN");
            buf.append(" JSMX.C_DT_CODE");
            buf.append(" WHEN TA.C_DT_CODE IS NOT NULL THEN");
            buf.append(" TA.C_DT_CODE");
            buf.append(" END = 'ETFXS_SG' THEN");
            buf.append(" '申购'");
            buf.append(" ELSE");
            buf.append(" '赎回'");
            buf.append(" END AS C_JYLX,");
            buf.append(" CASE");
            buf.append(" WHEN TA.D_TRADE IS NULL THEN");
            buf.append(" JSMX.D_TRADE");
            buf.append(" ELSE");
            buf.append(" TA.D_TRADE");
            buf.append(" END AS D_TRADE,");
            buf.append(" CASE");
            buf.append(" WHEN TA.C_TD_CHAN_CODE_OS IS NULL THEN");
            buf.append(" JSMX.C_TD_CHAN_CODE_OS");
            buf.append(" ELSE");
            buf.append(" TA.C_TD_CHAN_CODE_OS");
            buf.append(" END AS C_TZZZH,");
            // Missing amounts default to 0, so a one-sided row reports its full amount as the
            // difference; for example, TA 1000 units with no settlement match gives N_QRSL 1000,
            // N_TZSL 0 and N_SLCY 1000.
            buf.append(" NVL(TA.N_TD_AMOUNT, 0) AS N_QRSL,");
            buf.append(" NVL(JSMX.N_TD_AMOUNT, 0) AS N_TZSL,");
            buf.append(" CASE");
            buf.append(" WHEN NVL(TA.N_TD_AMOUNT, 0) - NVL(JSMX.N_TD_AMOUNT, 0) = 0 THEN");
            buf.append(" 0");
            buf.append(" ELSE");
            buf.append(" NVL(TA.N_TD_AMOUNT, 0) - NVL(JSMX.N_TD_AMOUNT, 0)");
            buf.append(" END AS N_SLCY,");
            buf.append(" NVL(TA.N_TD_MONEY, 0) AS N_QRJE,");
            buf.append(" NVL(JSMX.N_TD_MONEY, 0) AS N_TZJE,");
            buf.append(" CASE");
            buf.append(" WHEN NVL(TA.N_TD_MONEY, 0) - NVL(JSMX.N_TD_MONEY, 0) = 0 THEN");
            buf.append(" 0");
            buf.append(" ELSE");
            buf.append(" NVL(TA.N_TD_MONEY, 0) - NVL(JSMX.N_TD_MONEY, 0)");
            buf.append(" END AS N_JECY,");
            // Rows present only in settlement are labelled notification data, rows present only in
            // TA confirmation data, and rows present on both sides common data.
            buf.append(" CASE");
            buf.append(" WHEN TA.C_TD_NO IS NULL AND JSMX.C_TD_NO IS NOT NULL THEN");
            buf.append(" '通知数据'");
            buf.append(" WHEN TA.C_TD_NO IS NOT NULL AND JSMX.C_TD_NO IS NULL THEN");
            buf.append(" '确认数据'");
            buf.append(" ELSE");
            buf.append(" '公共数据'");
            buf.append(" END AS C_DESC");
            buf.append(" FROM (SELECT TA1.C_PORT_CODE,");
            buf.append(" TA1.C_TD_NO,");
            buf.append(" TA1.C_DT_CODE,");
            buf.append(" TA1.D_TRADE,");
            buf.append(" TA1.C_SEC_CODE,");
            buf.append(" TA1.N_TD_AMOUNT N_TD_AMOUNT,");
            buf.append(" TA2.N_TD_MONEY,");
            buf.append(" TA1.C_TD_CHAN_CODE_OS");
            // The self-join pairs each root TA row with every row whose C_IDEN_RELA points to it;
            // quantity is taken from the root and money from the linked row, so a root with
            // several linked rows yields several rows.
            buf.append(" FROM T_D_AC_ETF_TA TA1, T_D_AC_ETF_TA TA2");
            buf.append(" WHERE TA1.D_TRADE = ?");
            buf.append(" AND TA2.C_IDEN_RELA = TA1.C_IDEN");
            buf.append(" AND TA1.C_DT_CODE IN ('ETFXS_SG','ETFXS_SH')");
            buf.append(" AND TA1.C_IDEN_RELA = '[root]'");
            buf.append(" AND TA1.C_PORT_CODE = ?) TA");
            // FULL JOIN keeps every TA row and every settlement row; a side with no match is null,
            // which the fallbacks and the settlement-only description above handle.
            buf.append(" FULL JOIN (SELECT CJBH C_TD_NO,");
            // DECODE maps business types 102 and 123 to ETFXS_SG and 103 and 124 to ETFXS_SH so
            // they can be joined against TA DT codes; the WHERE clause admits only those four
            // types.
            buf.append(" DECODE(YWLX,");
            buf.append(" '102',");
            buf.append(" 'ETFXS_SG',");
            buf.append(" '123',");
            buf.append(" 'ETFXS_SG',");
            buf.append(" '103',");
            buf.append(" 'ETFXS_SH',");
            buf.append(" '124',");
            buf.append(" 'ETFXS_SH',");
            buf.append(" ' ') C_DT_CODE,");
            // JYRQ holds text in YYYYMMDD form and is converted so it can be compared with the
            // bound date and shown as D_TRADE.
            buf.append(" TO_DATE(JYRQ, 'YYYYMMDD') D_TRADE,");
            // ABS makes settlement quantity and money non-negative, so the differences compare
            // magnitudes whatever sign the record carries.
            buf.append(" ABS(CJSL) N_TD_AMOUNT,");
            buf.append(" ABS(QSJE) N_TD_MONEY,");
            buf.append(" ZQZH C_TD_CHAN_CODE_OS");
            buf.append(" FROM T_D_OD_JSMX JSMX");
            buf.append(" WHERE JLLX = '003'");
            buf.append(" AND QSBZ <> '279'");
            buf.append(" AND YWLX IN ('102', '103', '123', '124')");
            buf.append(" AND TO_DATE(JYRQ, 'YYYYMMDD') = ?) JSMX");
            // A match needs trade number, DT code and account all equal; a mismatch in any one of
            // them produces two unmatched rows instead of one common row.
            buf.append(" ON TA.C_TD_NO = JSMX.C_TD_NO");
            buf.append(" AND TA.C_DT_CODE = JSMX.C_DT_CODE");
            buf.append(" AND TA.C_TD_CHAN_CODE_OS = JSMX.C_TD_CHAN_CODE_OS");
            // Sorting by the derived type label and then the trade number keeps subscriptions and
            // redemptions grouped together.
            buf.append(" ORDER BY C_JYLX, C_CJBH");

            sql = buf.toString();
        } catch (Exception ex)
        {
            throw new Exception("获取ETF数据明细sql失败：" + ex.getMessage(), ex);
        } finally
        {
            StringUtil.clearStringBuffer(buf);
        }

        return sql;
	}
}
