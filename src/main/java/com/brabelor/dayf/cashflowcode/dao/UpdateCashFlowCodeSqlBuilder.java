/*
 * Builds SQL text for reading accounting value records and writing a cash flow code back onto
 * them. Of the SQLBuilder methods, only getColumnNameByProperty does any work; the others return
 * null. The three public helpers build a plain select on the cash flow table, a large select that
 * derives classification columns from the value table, and a parameterised update of the value
 * table. The two table-name constants are computed once when the class loads and are shared by
 * these helpers. The record select binds port code and trade date; the update binds five values.
 */
package com.brabelor.dayf.cashflowcode.dao;

import com.brabelor.data.ai.actmgt.dao.ValTableName;
import com.brabelor.dict.cashflow.dao.CashFlowColumnName;
import com.brabelor.dict.cashflow.dao.CashFlowTableName;
import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class UpdateCashFlowCodeSqlBuilder implements SQLBuilder {
    /**
     * Name of the value table, taken from the ValTableName.actVal constant. It is the outer FROM
     * table, both join aliases B and C, and the update target. The correlated subqueries in
     * getSelectValRecordSql name T_D_AI_ACT_VAL literally, so changing this constant does not
     * change them.
     */
    public static final String valTableName = ValTableName.actVal.toString();
    /**
     * Read only by getSelectAllCashFlowCode.
     */
    public static final String cashFlowTableName = CashFlowTableName.userInfo.toString();

    /**
     * Returns null, as do the other interface build and name methods in this class except
     * getColumnNameByProperty, so a caller must not execute their results as SQL.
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
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
        // Resolves the column through the CashFlowColumnName enum, so propertyName must match a
        // constant name exactly, case included. Enum.valueOf throws IllegalArgumentException for
        // an unknown name and NullPointerException for null.
        return dbNameResolver.getColumnName(CashFlowColumnName.valueOf(propertyName));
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
     * Ignores the list and returns null; getQueryConditionCountSql below does the same.
     */
    @Override
    public String getQueryConditionSql(List<String> list) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> list) throws Exception {
        return null;
    }

    /**
     * Has no WHERE clause and no parameters, so it returns every row of the cash flow table.
     */
    public String getSelectAllCashFlowCode() {
        return new StringBuilder()
                .append("select * from ")
                .append(cashFlowTableName).toString();
    }

    /**
     * Selects value rows B for one portfolio and trade date, bound in that order to the two
     * placeholders. The left join adds row C only when B's item code is JYJS_ZQ and C shares B's
     * rela code and port code, has a different item code and has dai code ZQQSK. For any other B
     * row the C columns are null, so the C.C_DT_CODE tests in C_DV_ACC_TYPE cannot match. Each
     * correlated subquery looks at sibling rows with the same voucher number, port code and trade
     * date.
     */
    public String getSelectValRecordSql() {
        StringBuffer sql = new StringBuffer();
        // B.C_DT_CODE is kept in four cases, and otherwise a single space is returned. The first
        // case needs a code from the long list and either an HBZJ sibling, or a ZQQSK sibling, no
        // ZQQSK_SQK sibling and a market in the enabled exchange set. The second case covers
        // JYJS_ZQJS or JYJS_ZQDF under the listed HBZJ combinations. The last two cases match on
        // item code or on the three new-issue codes. A blank market is replaced by the distinct
        // nonblank market of a sibling row, which must yield a single value for the scalar
        // subquery to succeed. For example, GPJY_BUY with a blank market keeps its code when a
        // ZQQSK sibling has an enabled exchange market and there is no ZQQSK_SQK sibling. Without
        // such a sibling and without HBZJ it becomes a single space.
        sql.append("SELECT B.N_VCH_NUM,B.C_DVA_ITEM_CODE,")
                .append("CASE WHEN B.C_DT_CODE IN ('GPJY_SELL','ZQJY_SELL','ZQJY_DF','ZQJY_CQ','ZQJY_HS','ZQJY_CX','ZQJY_HBFX','ZQJY_YMR','ZQJY_YMR_JS','CWSS_QR','JJJY_SH','CWSS_SHQR','CWSS_TQ','CWSS_SHXJCE','CWSS_SGXJCE','CNSS_SH','JJJY_DF','JJJY_SELL','PJJY_SELL','PJJY_DF','HGJY_NHG_DQ','HGJY_NHG_ZQ','CJJY_CC_ZQ','CJJY_CC_DQ','XZSG_SQ','GPJY_BUY','ZQSP_PGJK','GPJY_ZFZQ','GPJY_XJSG_GGT','GPJY_HS','GPJY_SH','GPJY_YYSG','GPJY_CQ','ZQJY_BUY','ZQJY_SH','ZQSP_PZ','ZQJY_FX','ZQJY_PZZQ','ZQJY_ZR','ZQJY_YMR_JG','ZQJY_YMC','JJJY_BUY','JJJY_SG','JJJY_RG','CWSS_SQ','CNSS_SG','PJJY_BUY','HGJY_NHG_SQ','HGJY_NHG_ZR','CJJY_CC_SQ','CJJY_CC_ZR','HGJY_ZHG_SQ','HGJY_ZHG_ZR','HGJY_ZHG_DQ')")
                .append(" AND( ((SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'ZQQSK') > 0 AND")
                .append("(CASE WHEN B.C_MKT_CODE = ' ' THEN (SELECT DISTINCT C_MKT_CODE FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM ")
                .append(" AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'ZQQSK' AND A.C_MKT_CODE != ' ') ELSE B.C_MKT_CODE END) ")
                .append(" IN (SELECT DISTINCT c_mkt_code FROM T_S_MKT_VAR WHERE C_MKT_NAME LIKE '%交易所' AND c_dv_mkt_type <> '[root]' AND c_dv_state = 'ENAB') AND (SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'ZQQSK_SQK') = 0) OR (SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'HBZJ') > 0) THEN B.C_DT_CODE")
                .append(" WHEN B.C_DT_CODE IN ('JYJS_ZQJS','JYJS_ZQDF') AND (((SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE ")
                .append("a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'HBZJ') > 0  AND ")
                .append("(CASE WHEN B.C_MKT_CODE = ' ' THEN(SELECT DISTINCT C_MKT_CODE FROM T_D_AI_ACT_VAL a  ")
                .append("WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE ")
                .append("AND A.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND A.C_MKT_CODE != ' ')ELSE B.C_MKT_CODE END) NOT IN ( SELECT DISTINCT c_mkt_code ")
                .append("FROM T_S_MKT_VAR WHERE C_MKT_NAME LIKE '%交易所' AND c_dv_mkt_type <> '[root]' AND c_dv_state = 'ENAB'))")
                .append(" OR ((SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'HBZJ') > 0 AND")
                .append("(SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'ZQQSK_SQK') > 0)")
                .append(" OR ((SELECT COUNT(*) FROM T_D_AI_ACT_VAL A WHERE A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'HBZJ') > 0 AND ")
                .append(" (SELECT COUNT(*)  FROM T_D_AI_ACT_VAL A  WHERE A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'YSK_QTK') > 0)")
                .append(" OR ((SELECT COUNT(*) FROM T_D_AI_ACT_VAL A WHERE A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'HBZJ') > 0 AND ")
                .append("(SELECT COUNT(*)  FROM T_D_AI_ACT_VAL A WHERE A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'YSK_QTKBJ') > 0)")
                .append(" ) THEN B.C_DT_CODE when B.c_dva_item_code IN  ('TAXS','SZJZYW','DJPX','CKTZ')  then B.C_DT_CODE ")
                .append("  when B.C_DT_CODE IN ('XGSG_QR', 'XZSG_QR', 'XGSG_SQ') then  B.C_DT_CODE ELSE ' ' END AS C_DT_CODE,")
                .append("CASE WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_NHG_DQ' THEN 'HGJY_NHG_DQ' ")
                .append("WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_NHG_ZQ' THEN 'HGJY_NHG_ZQ' ")
                .append("WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_NHG_SQ' THEN 'HGJY_NHG_SQ' ")
                .append(" WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_NHG_ZR' THEN 'HGJY_NHG_ZR' ")
                .append("WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_ZHG_DQ' THEN 'HGJY_ZHG_DQ' ")
                .append("WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_ZHG_SQ' THEN 'HGJY_ZHG_SQ' ")
                .append("WHEN B.C_DVA_ITEM_CODE = 'JYJS_ZQ' AND C.C_DT_CODE = 'HGJY_ZHG_ZR' THEN 'HGJY_ZHG_ZR' ")
                .append(" WHEN B.C_DT_CODE IN ('JYJS_ZQJS','JYJS_ZQDF') AND ((SELECT COUNT(*) FROM T_D_AI_ACT_VAL A WHERE ")
                .append("A.N_VCH_NUM = B.N_VCH_NUM AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE ")
                .append("AND A.C_DAI_CODE = 'HBZJ') > 0 AND (SELECT COUNT(*) ")
                .append(" FROM T_D_AI_ACT_VAL A WHERE A.N_VCH_NUM = B.N_VCH_NUM ")
                .append("AND A.C_PORT_CODE = B.C_PORT_CODE AND A.D_TRADE = B.D_TRADE AND A.C_DAI_CODE = 'YSK_QTK') > 0) ")
                .append("OR CASE WHEN  B.C_DT_CODE IN ('ZQJY_DF', 'ZQJY_HBFX','JJJY_DF', 'JJJY_HBFX') ")
                .append("THEN (SELECT COUNT(*) FROM T_D_AI_ACT_VAL a WHERE a.n_vch_num = B.N_VCH_NUM ")
                .append("AND A.C_PORT_CODE = B.C_PORT_CODE ")
                .append("AND A.D_TRADE = B.D_TRADE ")
                .append("AND A.C_DAI_CODE = 'ZQTZ_CB') ")
                .append("ELSE 1 END = 0 ")
                .append("then 'LX_XJ' ").append(" ELSE ' ' END AS C_DV_ACC_TYPE,")
                .append("CASE WHEN B.C_SEC_VAR_CODE LIKE 'GP%' THEN 'GP' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'ZQ%' THEN 'ZQ' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'JJ%' THEN 'JJ' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'LC%' THEN 'LC' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'CJ%' THEN 'CJ' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'PJ%' THEN 'PJ' ")
                .append("WHEN B.C_SEC_VAR_CODE LIKE 'HG%' THEN 'HG' ")
                .append("WHEN B.C_DAI_CODE = 'HBZJ' THEN CASE WHEN B.C_DESC LIKE '%债券品种%' THEN 'ZQ' ")
                .append("WHEN B.C_DESC LIKE '%股票品种%' THEN 'GP' ")
                .append("WHEN B.C_DESC LIKE '%基金品种%' THEN 'JJ' ")
                .append(" WHEN B.C_DESC LIKE '%理财品种%' THEN 'LC' ")
                .append("WHEN B.C_DESC LIKE '%拆借品种%' THEN 'CJ' ")
                .append("WHEN B.C_DESC LIKE '%票据品种%' THEN 'PJ' ")
                .append("WHEN B.C_DESC LIKE '%回购品种%' THEN 'HG' ")
                .append("WHEN B.C_DESC LIKE '%存放品种_定期%'  THEN 'CK_DQ' ")
                .append("WHEN B.C_DESC LIKE '%存放品种_协议%' THEN  'CK_XY' ")
                .append("WHEN B.C_DESC LIKE '%存放品种_通知%' THEN  'CK_TZ' ")
                .append("WHEN B.C_DESC LIKE '%存放品种_活期%' THEN  'CK_HQ' ")
                .append("WHEN B.C_DESC LIKE '%存放品种_结构性%' THEN  'CK_JG'")
                .append(" ELSE 'QT' END ")
                .append(" WHEN B.C_DAI_CODE = 'ZQQSK' THEN ")
                .append(" CASE  WHEN B.C_DESC LIKE '%债券%' THEN 'ZQ' ")
                .append("WHEN B.C_DESC LIKE '%股票%' THEN 'GP' ")
                .append("WHEN B.C_DESC LIKE '%基金%' THEN  'JJ' ")
                .append("WHEN B.C_DESC LIKE '%理财%' THEN 'LC' ")
                .append("WHEN B.C_DESC LIKE '%拆借%' THEN 'CJ' ")
                .append("WHEN B.C_DESC LIKE '%票据%' THEN 'PJ' ")
                .append("WHEN B.C_DESC LIKE '%回购%' THEN 'HG' ELSE 'QT' END")
                .append(" WHEN B.C_DAI_CODE = 'YSK_QTK' THEN ")
                .append(" CASE  WHEN B.C_DESC LIKE '%债券%' THEN 'ZQ' ")
                .append("WHEN B.C_DESC LIKE '%股票%' THEN 'GP' ")
                .append("WHEN B.C_DESC LIKE '%基金%' THEN  'JJ' ")
                .append("WHEN B.C_DESC LIKE '%理财%' THEN 'LC' ")
                .append("WHEN B.C_DESC LIKE '%拆借%' THEN 'CJ' ")
                .append("WHEN B.C_DESC LIKE '%票据%' THEN 'PJ' ")
                .append("WHEN B.C_DESC LIKE '%回购%' THEN 'HG' ELSE 'QT' END")
                .append(" ELSE 'QT' END AS C_SEC_VAR_CODE,")
                .append("CASE WHEN B.C_DAI_CODE = 'HBZJ' AND B.C_DESC LIKE '%[管理费]%' AND B.C_DT_CODE='YYSZ' AND B.C_FEE_CODE =' ' THEN  'YYL_GLF' " +
                        " WHEN B.C_DAI_CODE = 'HBZJ'  AND   B.C_DESC LIKE '%[托管费]%' AND B.C_DT_CODE='YYSZ' AND B.C_FEE_CODE =' ' THEN 'YYL_TGF' ELSE B.C_FEE_CODE END AS C_FEE_CODE, ")
                .append("B.C_CASH_FLOW_CODE, B.C_DAI_CODE,B.C_KM_CODE,CASE WHEN B.C_DESC LIKE '%资金汇划%' THEN '资金汇划' ")
                .append("WHEN B.C_DESC LIKE '%理财兑付%' THEN '理财兑付' ")
                .append("WHEN B.C_DESC LIKE '%场外赎回到账%' THEN '场外赎回到账' ")
                .append("WHEN B.C_DESC LIKE '%[对价派息][派息到账]%' THEN '[对价派息][派息到账]' ")
                .append("WHEN B.C_DESC LIKE '%[对价派息][分红派息]%' THEN '[对价派息][分红派息]' ")
                .append("WHEN B.C_DESC LIKE '%[交易所逆回购]%' THEN '[交易所逆回购]' ")
                .append("WHEN B.C_DESC LIKE '%[交易所正回购]%' THEN '[交易所正回购]' ")
                .append("WHEN B.C_DESC LIKE '%[存放同业]%' THEN '存放同业' ")
                .append(" WHEN B.C_DESC LIKE '%[同业存放]%' THEN '同业存放' ")
                .append("ELSE B.C_DESC END AS C_DESC,")
                .append("CASE WHEN B.N_WAY > 0 THEN '1' ")
                .append("WHEN B.N_WAY < 0 THEN '-1' ")
                .append("ELSE '0' END AS N_WAY, ")
                .append("CASE WHEN B.N_ORIG_MONEY > 0 THEN '1' ")
                .append("WHEN B.N_ORIG_MONEY < 0 THEN '-1' ")
                .append("ELSE '0'")
                .append(" END AS N_ORIG_MONEY ")
                .append(" from ")
                .append(valTableName)
                .append(" B LEFT JOIN  ")
                .append(valTableName)
                .append(" C ON B.C_RELA_CODE = C.C_RELA_CODE AND C.C_PORT_CODE = B.C_PORT_CODE and C.C_DVA_ITEM_CODE != 'JYJS_ZQ' ")
                .append("and B.C_DVA_ITEM_CODE = 'JYJS_ZQ' and C.C_DAI_CODE = 'ZQQSK' ")
                .append(" where B.C_PORT_CODE = ? and B.D_TRADE = ? AND B.C_DVA_ITEM_CODE <> 'RCJT_ZDY'  and (B.C_DVA_ITEM_CODE <>'ZJZJTQ' or" +
                        "(B.C_DVA_ITEM_CODE ='ZJZJTQ' and B.C_CASH_FLOW_CODE=' ')) and (B.C_TD_NO is null or B.c_td_no <> 'JYJS_ZJJCGL')")
                .append(" and b.c_data_idf = 'Z'   and (B.C_DVA_ITEM_CODE <>'ZJHH' or" +
                        "(B.C_DVA_ITEM_CODE ='ZJHH' and B.C_CASH_FLOW_CODE=' ')) and (B.C_DVA_ITEM_CODE <>'SZJZYW' or"+
                        "(B.C_DVA_ITEM_CODE ='SZJZYW' and B.C_CASH_FLOW_CODE=' '))");
        // C_DV_ACC_TYPE copies C's repo code for JYJS_ZQ rows. Otherwise it is LX_XJ when either
        // branch of its OR holds, and a single space when neither does. In the second branch the
        // inner CASE yields 1 for codes outside its list, so that branch can only fire for those
        // listed codes. For example, ZQJY_DF with no ZQTZ_CB sibling counts 0 and gets LX_XJ.
        // C_SEC_VAR_CODE comes first from the security variety prefix. Failing that, for HBZJ,
        // ZQQSK and YSK_QTK rows, the first description pattern that matches sets it, and the
        // fallback is QT. C_DESC is replaced by the first matching label. N_WAY and N_ORIG_MONEY
        // become sign strings, so -250 gives '-1' and 0 gives '0'. In the filter, the null check
        // on C_TD_NO keeps rows with no value, which a plain <> comparison would drop. ZJZJTQ,
        // ZJHH and SZJZYW rows are kept only while their cash flow code is a single space.
        return sql.toString();
    }

    /**
     * The placeholders bind in this order: the new cash flow code, then year-month, port code,
     * D_CHK_ACC and voucher number. Every row matching all four keys is updated, so several lines
     * of one voucher all receive the same code.
     */
    public String getUpdateCashFlowCodeSql() {
        return new StringBuilder()
                .append("update ")
                .append(valTableName)
                .append(" set C_CASH_FLOW_CODE = ? where C_YEAR_MONTH = ? AND C_PORT_CODE = ?  " +
                        " AND D_CHK_ACC = ? AND N_VCH_NUM = ?")
                .toString();
    }

}
