/*
 * Supplies a single SQL statement: a trade query that joins trades to their security, cash
 * account, fee totals, coupon period, channel and institution, and to any stored sequence number.
 * It formats quantities and money as display text. Every other SQLBuilder method here returns
 * null. The query has three placeholders, in order: portfolio code, latest trade date, earliest
 * trade date.
 */
package com.brabelor.data.ac.secDelivery.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class SecDeliverySqlBuilder implements SQLBuilder {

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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String columnName) {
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

	/**
	 * paraNameList is ignored; the SQL is the same on every call.
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();

		try {

			buf.append(" SELECT A.C_PORT_CODE, "); //账套
			buf.append("        A.D_TRADE, ");     // 交易日期
			buf.append("        A.C_IDEN, ");    // UUID
			buf.append("        M.C_SEQU_CODE, ");    // 流水号后6位
			// Subtracting 1 from an Oracle DATE moves it back one day. LASTDAY is the day before
			// settlement, and both the coupon-period join and the DAO's day count use it.
			buf.append("        A.D_SETT_DUE-1 AS LASTDAY, ");
			buf.append("        A.D_SETT_DUE, ");    // 结算日
			buf.append("        C.C_SEC_MKT_CODE, "); //证券代码
			buf.append("        C.C_SEC_NAME, ");    // 证券名称
			// The FM format drops padding and keeps two decimals, so 1500 becomes
			// "1500.00shares股".
			buf.append("        TO_CHAR(A.N_TD_AMOUNT, 'FM99999999990.00') || 'shares股' AS AMOUNT, "); //成交数量
			buf.append("        CASE ");
			// Only N_FUND_WAY = 1 picks the first label; any other value, including null, picks
			// the second.
			buf.append("          WHEN B.N_FUND_WAY = 1 THEN ");
			buf.append("           '交付（收款交割）' ");
			buf.append("          ELSE ");
			buf.append("           '收取（付款交割）' ");
			buf.append("        END AS INSTRUCTIONTYPE, "); //指令类型
			// DECODE turns a zero quantity into a divisor of 1, so the price shows the full money.
			// Money 2000 over quantity 100 gives the currency code followed by "20.00".
			buf.append("        D.C_DC_CODE|| TO_CHAR(A.N_TD_MONEY/DECODE(A.N_TD_AMOUNT,0,1,A.N_TD_AMOUNT), 'FM99999999990.00') AS PRICE, ");
			buf.append("        D.C_DC_CODE|| TO_CHAR(A.N_SETT_MONEY_DUE, 'FM99999999990.00') AS MONEY, "); //成交金额
			// ZQ% securities show a single space instead of a commission. For other securities,
			// NVL turns a missing fee row into "0.00".
			buf.append("        CASE WHEN C.C_SEC_VAR_CODE LIKE 'ZQ%' THEN ' ' ELSE D.C_DC_CODE||TO_CHAR(NVL(E.N_FEE_MONEY,0), 'FM99999999990.00') END AS COMMISSION, "); //佣金
			buf.append("        CASE WHEN C.C_SEC_VAR_CODE LIKE 'ZQ%' THEN ' ' ELSE D.C_DC_CODE||TO_CHAR(NVL(F.N_FEE_MONEY,0), 'FM99999999990.00') END AS TAX, "); //印花税
			// HG% trade types report N_INTEREST in this column; every other type reports N_INCOME.
			buf.append("        CASE WHEN A.C_TD_TYPE LIKE 'HG%' THEN A.N_INTEREST ELSE A.N_INCOME END AS N_INCOME, "); //应收利息
			// D_BEGIN is kept only for ZQ% securities, which is what makes the DAO compute a day
			// count.
			buf.append("        CASE WHEN C.C_SEC_VAR_CODE LIKE 'ZQ%' THEN G.D_BEGIN ELSE NULL END AS D_BEGIN, "); //应收利息 开始计算日
			buf.append("        A.C_TD_CHAN_CODE, "); // 交易渠道
			buf.append("        I.C_ORG_CODE, ");    // 机构代码 
			buf.append("        I.C_CLEARER_ID, ");   // 结算机构
			buf.append("        I.C_BROKER_ID ");    // 经纪人
			buf.append("   FROM T_D_AC_TRADE_IVT A "); // 证券交易
			buf.append("   JOIN T_S_DT_TD_MODE B ");  //交易方式表
			buf.append("     ON A.C_DT_CODE = B.C_DT_CODE ");
			
			buf.append("   JOIN T_P_SV_SEC_BASE C "); // 证券主表
			buf.append("     ON A.C_MKT_CODE = C.C_MKT_CODE ");
			// An inner join, so trades without a checked security row are left out.
			buf.append("    AND C.N_CHECK_STATE = 1 ");
			buf.append("    AND A.C_SEC_CODE = C.C_SEC_CODE ");
			
			buf.append("   LEFT JOIN T_P_BI_CASH_ACC D "); // 现金帐户
			buf.append("     ON A.C_CA_CODE_SETT_DUE = D.C_CA_CODE AND A.C_PORT_CODE = D.C_PORT_CODE ");
			buf.append("    AND D.N_CHECK_STATE = 1 ");
			
			// Summed per trade, so several YFL_YJ fee rows give a single commission per output
			// row.
			buf.append("   LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_YJ' GROUP BY C_IDEN_RELA) E "); //佣金费用
			buf.append("     ON A.C_IDEN = E.C_IDEN_RELA ");
			
			// Every fee code other than YFL_YJ and YJL_JYJ is summed into this total, which
			// becomes the TAX column.
			buf.append("   LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE NOT IN ('YFL_YJ','YJL_JYJ') GROUP BY C_IDEN_RELA) F "); //印花税费用
			buf.append("     ON A.C_IDEN = F.C_IDEN_RELA ");
			
			// Matches the coupon period containing LASTDAY. A trade that falls in more than one
			// checked period yields one row per period.
			buf.append("   LEFT JOIN T_D_SV_FI_PAY G "); // 债券付息
			buf.append("     ON A.C_SEC_CODE = G.C_SEC_CODE ");
		    buf.append("    AND (A.D_SETT_DUE-1) <= G.D_END ");
		    buf.append("    AND (A.D_SETT_DUE-1) >= G.D_BEGIN ");
		    buf.append("    AND G.N_CHECK_STATE = 1 ");
		    
		    buf.append("   LEFT JOIN T_P_AB_TD_CHAN H "); // 交易渠道
		    buf.append("     ON H.C_TD_CHAN_CODE = A.C_TD_CHAN_CODE ");
		    buf.append("    AND H.N_CHECK_STATE = 1 "); 
		    
		    buf.append("   LEFT JOIN T_P_BI_ORG_ABROAD_INFO I "); // 国外机构信息
		    // The institution is reached only through the channel table, so a trade whose channel
		    // is missing gets null org, clearer and broker values.
		    buf.append("     ON H.C_ORG_CODE = I.C_ORG_CODE ");
		    buf.append("    AND I.N_CHECK_STATE = 1 ");
		    
		    // Supplies the stored sequence for a trade. Null here is the DAO's signal to assign
		    // and insert a new one.
		    buf.append("   LEFT JOIN T_P_ID_SEQU_MAP M "); // 流水号ID关联表
		    buf.append("     ON A.C_IDEN = M.C_RELA_CODE ");
		    buf.append("    AND M.C_OPER_TYPE = 'SECDELIVERY' ");    
		    
		    buf.append("  WHERE A.C_PORT_CODE = ? ");
			// The upper bound comes before the lower bound; the DAO binds ENDDATE and BEGDATE in
			// that order.
			buf.append("    AND A.D_TRADE <= ? ");
			buf.append("    AND A.D_TRADE >= ? ");
			buf.append("    AND A.N_CHECK_STATE = 1 ");

			retSql = buf.toString();

		} catch (Exception ex) {
			throw ex;
		} finally {
			// Clearing is done after toString has already copied the text, so retSql keeps the
			// full query.
			StringUtil.clearStringBuffer(buf);
		}
		return retSql;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

}
