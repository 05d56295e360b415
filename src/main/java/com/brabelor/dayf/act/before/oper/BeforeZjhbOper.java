/*
 * Turns the T_C_CP_ACCWATER rows of one portfolio and date into fund-transfer trades of type ZJHH
 * and writes them to T_D_AC_CASH. beforeBusinessOper runs one query that keeps only the rows
 * matched by a checked ZJHH rule on summary, note or usage, and that also resolves the cash
 * accounts of both sides. Each kept row becomes a FundTransferTrade whose incoming and outgoing
 * sides depend on whether it is a debit or a credit, and getBussinessTypeCaCodeNO supplies a
 * settlement account when the rule names a business type. After the loop, delete,
 * checkFundTransferTrade and the inserts run in that order on the same connection.
 */
package com.brabelor.dayf.act.before.oper;

import com.brabelor.data.ac.fundTransfer.service.impl.FundTransferService;
import com.brabelor.dayf.act.before.AbBeforeBusinessOper;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.uco.support.comm.pojo.FundTransferTrade;

import executlog.CommInfoType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: BeforeZjhbOper
 * @Description: 生成资金划拨流水
 */
public class BeforeZjhbOper extends AbBeforeBusinessOper {

    /**
     * Hands the portfolio code and date to the base class; the helper queries below read them back
     * as the inherited port and accDate fields, not from their own arguments.
     */
    public BeforeZjhbOper(String port, Date accDate) {
        super(port, accDate);
    }

    /**
     * Does nothing; previously generated rows are removed by delete inside beforeBusinessOper
     * instead, and only when that run produced at least one trade.
     */
    @Override
    public void deleteHistory(String port, Date accDate, String dataType) throws SQLException {
    }

    /**
     * Reads the qualifying account rows, builds one trade per row with a resolved own cash
     * account, then replaces this portfolio's YS rows for the date with the new trades.
     */
    @Override
    public void beforeBusinessOper(String port, Date accDate, String businessType) throws Exception {
        // All trades are collected before anything is written, so a run that finds no qualifying
        // row neither deletes nor inserts anything.
        List<FundTransferTrade> allTrades = new ArrayList<>();
        PreparedStatement pst = null;
        ResultSet rs = null;

        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // The _CASH columns describe the rule's own cash account, the plain C_CA_CODE,
            // C_DV_ACC_TYPE and C_DC_CODE describe the row's own bank account, and the _OPEN
            // columns describe the counterparty account.
            sqlBuffer.append("  SELECT A.D_T_DATE, A.C_ACC_NO,");
            sqlBuffer.append("     A.C_ACC_NAME, A.N_DEBIT, A.N_CREDIT,");
            sqlBuffer.append("     A.C_OPP_ACC_NO, A.C_OPP_ACC_NAME, A.C_SUMMARY,");
            sqlBuffer.append("     A.C_NOTE, A.C_USAGE, ");
            sqlBuffer.append("     A.C_DVA_ITEM_CODE,A.C_BUSINESS_TYPE,A.C_MKT_CODE,");
            sqlBuffer.append("     A.C_CA_CODE      AS C_CA_CODE_CASH,");
            sqlBuffer.append("     B.C_DV_ACC_TYPE  AS C_DV_ACC_TYPE_CASH,");
            // A custodian account of this portfolio wins over one of another portfolio; if neither
            // matches, the value is a single space, e.g. ACC null and ACC_O 'X' gives 'X'.
            sqlBuffer.append("     NVL(NVL(ACC.C_CA_CODE,ACC_O.C_CA_CODE),' ') as C_CA_CODE,");
            sqlBuffer.append("     NVL(C.C_DV_ACC_TYPE,E.C_DV_ACC_TYPE) as C_DV_ACC_TYPE,");
            sqlBuffer.append("     NVL(C.C_DC_CODE,E.C_DC_CODE) as C_DC_CODE,");
            sqlBuffer.append("     D.C_CA_CODE AS C_CA_CODE_OPEN,D.C_DV_ACC_TYPE AS C_DV_ACC_TYPE_OPEN,D.C_DC_CODE as C_DC_CODE_OPEN ");
            sqlBuffer.append(" from (SELECT A.D_T_DATE, A.C_ACC_NO, A.C_ACC_NAME, A.N_DEBIT,");
            sqlBuffer.append("             A.N_CREDIT, A.C_OPP_ACC_NO, A.C_OPP_ACC_NAME,");
            sqlBuffer.append("             A.C_SUMMARY, A.C_NOTE, A.C_USAGE, B.*");
            // The innermost query yields one row per account row and per combination of joined
            // summary, note and usage conditions, each flagged as matched or not.
            sqlBuffer.append("        FROM (SELECT WATER.D_T_DATE, WATER.C_ACC_NO,");
            sqlBuffer.append("                     WATER.C_ACC_NAME, WATER.N_DEBIT,");
            sqlBuffer.append("                     WATER.N_CREDIT, WATER.C_OPP_ACC_NO,");
            sqlBuffer.append("                     WATER.C_OPP_ACC_NAME, WATER.C_SUMMARY,");
            sqlBuffer.append("                     WATER.C_NOTE, WATER.C_USAGE,");
            // Flag encoding: 'TRUE_' plus the rule id when the text contains the condition
            // content, 'FALSE_' plus the rule id when a condition joined but does not match, and a
            // single space when no condition joined.
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN S.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_SUMMARY LIKE");
            sqlBuffer.append("                               '%' || S.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || s.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || s.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                     END AS C_SUMMARY_FLAG,");
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN N.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_NOTE LIKE");
            sqlBuffer.append("                               '%' || N.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || N.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || N.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                     END AS C_NOTE_FLAG,");
            sqlBuffer.append("                     CASE");
            sqlBuffer.append("                       WHEN U.C_CONTENT IS NOT NULL THEN");
            sqlBuffer.append("                        CASE");
            sqlBuffer.append("                          WHEN WATER.C_USAGE LIKE");
            sqlBuffer.append("                               '%' || U.C_CONTENT || '%' THEN");
            sqlBuffer.append("                           'TRUE_' || U.C_IDEN_RELA");
            sqlBuffer.append("                          ELSE");
            sqlBuffer.append("                           'FALSE_' || U.C_IDEN_RELA");
            sqlBuffer.append("                        END");
            sqlBuffer.append("                       ELSE");
            sqlBuffer.append("                        ' '");
            sqlBuffer.append("                      END AS C_USAGE_FLAG,");
            sqlBuffer.append("                     S.C_IDEN_RELA AS S_ID,");
            sqlBuffer.append("                     N.C_IDEN_RELA AS N_ID,");
            sqlBuffer.append("                     U.C_IDEN_RELA AS U_ID");
            sqlBuffer.append("                FROM T_C_CP_ACCWATER WATER");
            // The ON clause already requires the summary to contain the content, so C_SUMMARY_FLAG
            // can only be 'TRUE_id' or a space, never 'FALSE_id'.
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA S");
            sqlBuffer.append("                  ON S.C_DV_CON = 'ACC_COND_ZY'");
            sqlBuffer.append("                 AND WATER.C_SUMMARY LIKE '%' || S.C_CONTENT || '%'");
            sqlBuffer.append("                 AND S.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'ZJHH')");
            // Unlike the summary join, the note join does not test LIKE in its ON clause, so a
            // note condition that fails still joins and yields 'FALSE_id', which the outer WHERE
            // then rejects.
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA N");
            sqlBuffer.append("                  ON N.C_DV_CON = 'ACC_COND_FY'");
            sqlBuffer.append("                 AND N.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'ZJHH')");
            // Note and usage conditions are tied to the same rule id as the summary condition, so
            // one rule's conditions are judged together. When no summary condition matched, the
            // note condition of any rule without a summary condition may join.
            sqlBuffer.append("                 AND (S.C_IDEN_RELA = N.C_IDEN_RELA OR (S.C_IDEN_RELA IS NULL AND NOT EXISTS");
            sqlBuffer.append("                     (SELECT 1 FROM T_P_AO_ACC_SET_RELA Z WHERE Z.C_DV_CON = 'ACC_COND_ZY' AND Z.C_IDEN_RELA = N.C_IDEN_RELA)))");
            // Usage conditions join only when their rule id equals the summary or note rule id, or
            // when neither joined and their rule has no summary condition.
            sqlBuffer.append("                LEFT JOIN T_P_AO_ACC_SET_RELA U");
            sqlBuffer.append("                  ON U.C_DV_CON = 'ACC_COND_YT'");
            sqlBuffer.append("                 AND U.C_IDEN_RELA IN");
            sqlBuffer.append("                     (SELECT C_IDEN FROM T_P_AO_ACC_SET ACCSET");
            sqlBuffer.append("                       WHERE ACCSET.N_CHECK_STATE = 1 AND ACCSET.C_DVA_ITEM_CODE_P = 'ZJHH')");
            sqlBuffer.append("                 AND (S.C_IDEN_RELA = U.C_IDEN_RELA OR N.C_IDEN_RELA = U.C_IDEN_RELA OR");
            sqlBuffer.append("                     (S.C_IDEN_RELA IS NULL AND N.C_IDEN_RELA IS NULL AND NOT EXISTS");
            sqlBuffer.append("                     (SELECT 1 FROM T_P_AO_ACC_SET_RELA Z WHERE Z.C_DV_CON = 'ACC_COND_ZY' AND Z.C_IDEN_RELA = U.C_IDEN_RELA)))");
            // These are the first two bound parameters: the portfolio code and the trade date.
            sqlBuffer.append("               WHERE WATER.C_PORT_CODE = ? AND WATER.D_T_DATE = ?");
            sqlBuffer.append("              ) A");
            sqlBuffer.append("        left join T_P_AO_ACC_SET B");
            // The rule is taken from the first non-null id, e.g. S_ID null and N_ID 'R1' joins
            // rule R1, whose columns (item code, business type, market, cash account, trustee)
            // flow outward through B.*.
            sqlBuffer.append("          on COALESCE(A.S_ID, A.N_ID, A.U_ID) = B.C_IDEN");
            // Taken together, the ten branches keep a row only when at least one flag is 'TRUE_id'
            // and every other flag equals it or is a space; e.g. summary 'TRUE_R1', note a space,
            // usage 'FALSE_R1' matches none and is dropped.
            sqlBuffer.append("       WHERE (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_SUMMARY_FLAG = C_USAGE_FLAG)");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_SUMMARY_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_SUMMARY_FLAG = ' ')");
            sqlBuffer.append("          OR (C_NOTE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_USAGE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_USAGE_FLAG AND C_NOTE_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_NOTE_FLAG = C_USAGE_FLAG AND C_SUMMARY_FLAG = ' ')");
            sqlBuffer.append("          OR (C_USAGE_FLAG LIKE 'TRUE%' AND C_SUMMARY_FLAG = C_NOTE_FLAG AND C_NOTE_FLAG = ' ')) A");
            // Looks up the rule's own cash account, which feeds the _CASH columns.
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC B ON A.C_CA_CODE = B.C_CA_CODE");
            //本方账户为本组合托管账户的情况
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_ORG_CODE, C_OPEN_ACC_NO ORDER BY C_CA_CODE DESC) AS ROW_NUMBER ");
            sqlBuffer.append("  FROM (SELECT C_ORG_CODE, C_OPEN_ACC_NO, C_CA_CODE FROM T_C_CP_FUND_ACC A");
            sqlBuffer.append("      WHERE A.C_ACCOUNT_TYPE = 'CPZH_TGH'");
            sqlBuffer.append("        AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        AND ? BETWEEN A.D_BEGIN AND A.D_END");
            sqlBuffer.append("        AND A.C_PORT_CODE = ?) A");
            sqlBuffer.append("   ) WHERE ROW_NUMBER =1 ) ACC");
            sqlBuffer.append("  ON A.C_TRUSTEE = ACC.C_ORG_CODE");
            sqlBuffer.append("  AND A.C_ACC_NO = ACC.C_OPEN_ACC_NO");
            // C supplies the account type and DC code for this portfolio's match.
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC C");
            sqlBuffer.append("   ON ACC.C_CA_CODE = C.C_CA_CODE");
            //本方账户为其他组合托管账户的情况
            sqlBuffer.append(" LEFT JOIN (SELECT * FROM (SELECT A.*,RANK() OVER(PARTITION BY C_ORG_CODE, C_OPEN_ACC_NO ORDER BY C_CA_CODE DESC) AS ROW_NUMBER ");
            sqlBuffer.append("  FROM (SELECT C_ORG_CODE, C_OPEN_ACC_NO, C_CA_CODE FROM T_C_CP_FUND_ACC A");
            sqlBuffer.append("      WHERE A.C_ACCOUNT_TYPE = 'CPZH_TGH'");
            sqlBuffer.append("        AND A.N_CHECK_STATE = 1");
            sqlBuffer.append("        AND ? BETWEEN A.D_BEGIN AND A.D_END");
            sqlBuffer.append("        AND A.C_PORT_CODE != ?) A");
            sqlBuffer.append("   ) WHERE ROW_NUMBER =1 ) ACC_O");
            sqlBuffer.append("   ON A.C_TRUSTEE = ACC_O.C_ORG_CODE");
            sqlBuffer.append("  AND A.C_ACC_NO = ACC_O.C_OPEN_ACC_NO");
            sqlBuffer.append(" LEFT JOIN T_P_BI_CASH_ACC E");
            sqlBuffer.append("    ON ACC_O.C_CA_CODE = E.C_CA_CODE");
            //对方账户对应的现金账户
            sqlBuffer.append(" LEFT JOIN ( SELECT DISTINCT C_OPEN_ACC_NO,C_CA_CODE from T_C_CP_FUND_ACC WHERE N_CHECK_STATE = 1");
            sqlBuffer.append(" AND ? BETWEEN D_BEGIN AND D_END ) ACC_OPEN");
            sqlBuffer.append("  ON A.C_OPP_ACC_NO = ACC_OPEN.C_OPEN_ACC_NO");
            sqlBuffer.append("  LEFT JOIN T_P_BI_CASH_ACC D ON ACC_OPEN.C_CA_CODE = D.C_CA_CODE");

            // Order follows the placeholders: port and date for the account rows, date and port
            // for ACC, date and port for ACC_O, then the date for ACC_OPEN, seven values in all.
            Object[] paramsList = new Object[]{port, accDate, accDate, port, accDate, port, accDate};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), paramsList);
            rs = pst.executeQuery();

            while (rs.next()) {
                // Rows without a resolved own cash account, as judged by IsNullOrEmptyT, produce
                // no trade.
                if (StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
                    continue;
                }

                FundTransferTrade fundTransferTrade = new FundTransferTrade();

                // Every optional field starts as a single space or zero; the debit or credit
                // branch below overwrites the ones it can resolve.
                fundTransferTrade.setC_TD_TYPE("ZJHH");
                fundTransferTrade.setC_DC_CODE(" ");
                fundTransferTrade.setN_TD_MONEY(new BigDecimal(0));
                fundTransferTrade.setC_CA_CODE_SETT_DUE(" ");
                fundTransferTrade.setC_FEE_CODE_O(" ");
                fundTransferTrade.setC_PORT_CODE_I(" ");
                fundTransferTrade.setC_DC_CODE_I(" ");
                fundTransferTrade.setN_TD_MONEY_I(new BigDecimal(0));
                fundTransferTrade.setC_CA_CODE_SETT_DUE_I(" ");
                fundTransferTrade.setC_FEE_CODE_I(" ");
                fundTransferTrade.setC_BUSI_TYPE(" ");
                fundTransferTrade.setC_CFG_CODE(" ");
                // D_DATE is the time of generation, unlike the trade and settlement dates taken
                // from the row.
                fundTransferTrade.setD_DATE(new Date());
                fundTransferTrade.setC_OUT_TYPE(" ");
                fundTransferTrade.setC_CASH_FLOW_CODE(" ");
                fundTransferTrade.setC_DV_GEN_HKZL(" ");

                // 项目标识
                fundTransferTrade.setC_DV_TYPE_SUB(rs.getString("C_DVA_ITEM_CODE"));

                fundTransferTrade.setD_TRADE(rs.getDate("D_T_DATE"));
                fundTransferTrade.setC_PORT_CODE(port);

                // A missing amount counts as zero, so a row with only a debit or only a credit
                // still works.
                BigDecimal N_DEBIT = rs.getBigDecimal("N_DEBIT") == null ? new BigDecimal(0) : rs.getBigDecimal("N_DEBIT");
                BigDecimal N_CREDIT = rs.getBigDecimal("N_CREDIT") == null ? new BigDecimal(0) : rs.getBigDecimal("N_CREDIT");

                // 借方(划入) 贷方(划出)
                if (N_DEBIT.compareTo(new BigDecimal(0)) > 0) {
                    fundTransferTrade.setN_TD_MONEY(N_DEBIT);
                    //业务类型
                    if (!StringUtil.IsNullOrEmptyT(rs.getString("C_BUSINESS_TYPE"))) {
                        String caCodeAndDcCode = this.getBussinessTypeCaCodeNO(rs.getString("C_BUSINESS_TYPE"), rs.getString("C_MKT_CODE"));
                        // The lookup returns an empty string when no configuration row exists or
                        // the query failed, so the separator test leaves the defaults untouched in
                        // those cases.
                        if (caCodeAndDcCode.contains(VocabularyConsts.splitMark)) {
                            // Index 0 is the cash account and index 1 the DC code; the lookup maps
                            // nulls to a space, so neither part is empty and both indexes exist
                            // after split.
                            String[] caCodeAndDcCodeArray = caCodeAndDcCode.split(VocabularyConsts.splitMarkEscape);
                            fundTransferTrade.setC_CA_CODE_SETT_DUE(caCodeAndDcCodeArray[0]);
                            fundTransferTrade.setC_DC_CODE(caCodeAndDcCodeArray[1]);
                        }
                    }
                    // Falls back to the counterparty's cash account; a warning is written only
                    // when an opposite account number exists but no mapping was found.
                    if (StringUtil.IsNullOrEmptyT(fundTransferTrade.getC_CA_CODE_SETT_DUE())) {
                        if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE_OPEN"))) {
                            fundTransferTrade.setC_CA_CODE_SETT_DUE(rs.getString("C_CA_CODE_OPEN"));
                            fundTransferTrade.setC_DC_CODE(rs.getString("C_DC_CODE_OPEN"));
                        } else if (!StringUtil.IsNullOrEmptyT(rs.getString("C_OPP_ACC_NO"))) {
                            String C_OPP_ACC_NO = rs.getString("C_OPP_ACC_NO");
                            logWarMsg(CommInfoType.CA_NULL, "账户明细查询中，对方账户=【" + C_OPP_ACC_NO + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                        }
                    }
                    // Both sides carry the same amount, e.g. a debit of 500 sets N_TD_MONEY and
                    // N_TD_MONEY_I to 500.
                    fundTransferTrade.setN_TD_MONEY_I(N_DEBIT);
                    if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
                        fundTransferTrade.setC_CA_CODE_SETT_DUE_I(rs.getString("C_CA_CODE"));
                        fundTransferTrade.setC_DC_CODE_I(rs.getString("C_DC_CODE"));
                    } else if (!StringUtil.IsNullOrEmptyT(rs.getString("C_ACC_NO"))) {
                        String C_ACC_NO = rs.getString("C_ACC_NO");
                        logWarMsg(CommInfoType.CA_NULL, "账户明细查询中，银行账户=【" + C_ACC_NO + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                    }
                } else if (N_CREDIT.compareTo(new BigDecimal(0)) > 0) {
                    fundTransferTrade.setN_TD_MONEY(N_CREDIT);
                    if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE"))) {
                        fundTransferTrade.setC_CA_CODE_SETT_DUE(rs.getString("C_CA_CODE"));
                        fundTransferTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
                    } else if (!StringUtil.IsNullOrEmptyT(rs.getString("C_ACC_NO"))) {
                        String C_ACC_NO = rs.getString("C_ACC_NO");
                        logWarMsg(CommInfoType.CA_NULL, "账户明细查询中，银行账户=【" + C_ACC_NO + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                    }
                    fundTransferTrade.setN_TD_MONEY_I(N_CREDIT);
                    //业务类型
                    if (!StringUtil.IsNullOrEmptyT(rs.getString("C_BUSINESS_TYPE"))) {
                        String caCodeAndDcCode = this.getBussinessTypeCaCodeNO(rs.getString("C_BUSINESS_TYPE"), rs.getString("C_MKT_CODE"));
                        if (caCodeAndDcCode.contains(VocabularyConsts.splitMark)) {
                            String[] caCodeAndDcCodeArray = caCodeAndDcCode.split(VocabularyConsts.splitMarkEscape);
                            fundTransferTrade.setC_CA_CODE_SETT_DUE_I(caCodeAndDcCodeArray[0]);
                            fundTransferTrade.setC_DC_CODE_I(caCodeAndDcCodeArray[1]);
                        }
                    }
                    // Counterparty fallback for the incoming side, with the same warning rule as
                    // in the debit branch.
                    if (StringUtil.IsNullOrEmptyT(fundTransferTrade.getC_CA_CODE_SETT_DUE_I())) {
                        if (!StringUtil.IsNullOrEmptyT(rs.getString("C_CA_CODE_OPEN"))) {
                            fundTransferTrade.setC_CA_CODE_SETT_DUE_I(rs.getString("C_CA_CODE_OPEN"));
                            fundTransferTrade.setC_DC_CODE_I(rs.getString("C_DC_CODE_OPEN"));
                        } else if (!StringUtil.IsNullOrEmptyT(rs.getString("C_OPP_ACC_NO"))) {
                            String C_OPP_ACC_NO = rs.getString("C_OPP_ACC_NO");
                            logWarMsg(CommInfoType.CA_NULL, "账户明细查询中，对方账户=【" + C_OPP_ACC_NO + "】 在【产品账户信息】中未找到对应的现金账户，需要维护。", null);
                        }
                    }
                }

                // Both sides settle on the row's trade date, due and actual alike.
                fundTransferTrade.setD_SETT_DUE(rs.getDate("D_T_DATE"));
                fundTransferTrade.setD_SETT_FACT(rs.getDate("D_T_DATE"));
                // The incoming portfolio is the same port, so both sides of the transfer belong to
                // one portfolio.
                fundTransferTrade.setC_PORT_CODE_I(port);
                fundTransferTrade.setD_SETT_DUE_I(rs.getDate("D_T_DATE"));
                fundTransferTrade.setD_SETT_FACT_I(rs.getDate("D_T_DATE"));

                // Joins the non-empty summary, note and usage with '|', e.g. summary 'A', empty
                // note and usage 'B' gives 'A|B'; if all are empty the description is the empty
                // string.
                String c_desc = "";
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_SUMMARY"))) {
                    c_desc = rs.getString("C_SUMMARY");
                }
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_NOTE"))) {
                    if (!StringUtil.IsNullOrEmptyT(c_desc)) {
                        c_desc = c_desc + "|" + rs.getString("C_NOTE");
                    } else {
                        c_desc = rs.getString("C_NOTE");
                    }
                }
                if (!StringUtil.IsNullOrEmptyT(rs.getString("C_USAGE"))) {
                    if (!StringUtil.IsNullOrEmptyT(c_desc)) {
                        c_desc = c_desc + "|" + rs.getString("C_USAGE");
                    } else {
                        c_desc = rs.getString("C_USAGE");
                    }
                }
                fundTransferTrade.setC_DESC(c_desc);
                // The YS marker is what delete matches, so a rerun for the same portfolio and date
                // replaces exactly these rows.
                fundTransferTrade.setC_DATA_IDF("YS");

                // Modifier and operator are the current context user; audit state is set to 1 with
                // the current time.
                fundTransferTrade.setModifier(ContextFactory.getContext().getUserCode());
                fundTransferTrade.setModifyDate(YssFun.formatDatetime(new Date()));
                fundTransferTrade.setAuditState(1);
                fundTransferTrade.setAuditDate(YssFun.formatDatetime(new Date()));
                fundTransferTrade.setOperator(ContextFactory.getContext().getUserCode());
                allTrades.add(fundTransferTrade);
            }

            // Order matters: deleting first lets a rerun replace its own rows, and checking after
            // the delete compares new trades only with rows the delete left in place.
            if (!allTrades.isEmpty()) {
                this.delete(port, accDate);
                // Since this portfolio's YS rows for the date are gone at this point, any
                // duplicate warning refers to rows from another source.
                this.checkFundTransferTrade(allTrades);
                // Each trade is inserted one by one on the connection used for the query and the
                // delete.
                FundTransferService transferService = new FundTransferService();
                for (FundTransferTrade onePojo : allTrades) {
                    transferService.insert(onePojo, getDbConn());
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
    }

    /**
     * Looks up the checked cash settlement configuration for the instance's port and date by
     * business type, and by market when one is given, returning cash account and DC code joined by
     * the split mark, or an empty string when nothing matches.
     */
    public String getBussinessTypeCaCodeNO(String bussinessType, String mktCode) throws SQLException {
        //判断此业务类型是否已经维护现金账户。
        String caCode = "";
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            StringBuffer buffer = new StringBuffer();

            // NVL turns a missing cash account or DC code into a space, so a found row always
            // yields two non-empty parts around the separator.
            buffer.append(" SELECT NVL(ACC.C_CA_CODE,' ') AS C_CA_CODE, NVL(ACC.C_DC_CODE,' ') AS C_DC_CODE ");
            buffer.append("\tFROM T_P_CO_CASH_SETT SETT ");
            buffer.append("\tLEFT JOIN T_P_BI_CASH_ACC ACC ");
            buffer.append(" \tON ACC.C_CA_CODE = SETT.C_CA_CODE_SETT");
            buffer.append(" WHERE SETT.N_CHECK_STATE = 1");
            buffer.append(" \tAND SETT.C_PORT_CODE = ?");
            buffer.append(" \tAND SETT.C_BUSI_TYPE = ?");
            // The market filter and its parameter are added under the same condition, so
            // placeholders and values stay in step.
            if (!StringUtil.IsNullOrEmptyT(mktCode)) {
                buffer.append(" \tAND SETT.C_MKT_CODE = ?");
            }
            buffer.append(" \tAND ? BETWEEN SETT.D_BEGIN AND SETT.D_END ");

            pstmt = this.getDbConn().prepareStatement(buffer.toString());
            Object[] paramsList = null;
            if (!StringUtil.IsNullOrEmptyT(mktCode)) {
                // With a market there are four values (port, business type, market, date); without
                // one there are three.
                paramsList = new Object[]{port, bussinessType, mktCode, accDate};
            } else {
                paramsList = new Object[]{port, bussinessType, accDate};
            }
            QueryRunner.setPreStatementParams(pstmt, paramsList);
            rSet = pstmt.executeQuery();
            // Only the first matching configuration row is used; any further rows are ignored.
            if (rSet.next()) {
                caCode = rSet.getString("C_CA_CODE") + VocabularyConsts.splitMark + rSet.getString("C_DC_CODE");
            }
        } catch (Exception ex) {
            // Errors are logged, not thrown, so the caller gets an empty string and falls back to
            // the counterparty account.
            this.logger.log("查询现金账户失败!", ex);
        } finally {
            DBUtils.cleanUp(rSet, pstmt);
        }
        return caCode;
    }

    /**
     * Warns for each stored T_D_AC_CASH row that has the same portfolio, date, item code, both
     * accounts and amount as a new trade; it changes nothing and logs its own errors, so the
     * inserts still run.
     */
    public void checkFundTransferTrade(List<FundTransferTrade> allTrades) throws SQLException {
        //检查生成的流水是否与库存流水重复。
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" SELECT A.*,B.C_DVA_ITEM_NAME FROM T_D_AC_CASH A ");
            buffer.append(" LEFT JOIN T_S_DVA_ITEM B ON A.C_DV_TYPE_SUB = B.C_DVA_ITEM_CODE");
            buffer.append(" WHERE A.C_PORT_CODE = ? /*AND A.C_DATA_IDF = 'YS'*/ AND A.D_TRADE = ? ");
            buffer.append(" AND A.C_DV_TYPE_SUB = ? AND A.C_CA_CODE_SETT_DUE = ? AND A.C_CA_CODE_SETT_DUE_I = ? AND A.N_TD_MONEY = ? ");

            // The statement is prepared once and rebound for each trade in the list.
            pstmt = this.getDbConn().prepareStatement(buffer.toString());

            for (FundTransferTrade onePojo : allTrades) {
                Object[] paramsList = new Object[]{port, accDate, onePojo.getC_DV_TYPE_SUB(), onePojo.getC_CA_CODE_SETT_DUE(), onePojo.getC_CA_CODE_SETT_DUE_I(), onePojo.getN_TD_MONEY()};
                QueryRunner.setPreStatementParams(pstmt, paramsList);
                rSet = pstmt.executeQuery();
                while (rSet.next()) {
                    // One warning per matching stored row; the same N_TD_MONEY is shown for both
                    // sides because both amounts were set equal during generation.
                    logWarMsg(CommInfoType.CA_NULL, "根据账户明细生成的流水与库存流水重复：业务类型=【" + rSet.getString("C_DVA_ITEM_NAME") + "】，划入账户 = 【" + onePojo.getC_CA_CODE_SETT_DUE_I() + "】，划入金额 = 【" + onePojo.getN_TD_MONEY() + "】，划出账户 = 【" + onePojo.getC_CA_CODE_SETT_DUE() + "】 ，划出金额 = 【" + onePojo.getN_TD_MONEY() + "】", null);
                }
            }
        } catch (Exception ex) {
            this.logger.log("查询资金划拨数据失败!", ex);
        } finally {
            DBUtils.cleanUp(rSet, pstmt);
        }
    }

    /**
     * Removes only rows marked YS for this portfolio and trade date. Failures are logged and
     * rethrown, so the inserts that follow do not run.
     */
    public void delete(String port, Date accDate) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            String sql = "delete from T_D_AC_CASH where c_port_code = ? " +
                    "and c_data_idf = 'YS' and d_trade = ? ";
            pstmt = this.getDbConn().prepareStatement(sql);
            Object[] paramsList = new Object[]{port, accDate};
            QueryRunner.setPreStatementParams(pstmt, paramsList);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            this.logger.log("删除资金划拨数据失败!", ex);
            // Wrapping in SQLException fits the declared throws clause while keeping the cause.
            throw new SQLException(ex);
        } finally {
            DBUtils.cleanUp(pstmt);
        }
    }

}
