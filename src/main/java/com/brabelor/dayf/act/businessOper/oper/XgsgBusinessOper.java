/*
 * Selects new-share subscription rows (XGSG_SQ) and confirmation rows (XGSG_QR) of trade type XGSG
 * from T_D_AC_TRADE_IPO for one portfolio and accounting date, and returns them as SecTradeEntity
 * lists for the accounting steps. Each public method reads switches from
 * actParams.actSummaryParams: the subscription mode AO_ZQ_HS_XGSGMS, the accounting item
 * AO_ZQ_HS_XGHSXM, AO_XG_JSRCL and AO_QT_SBZCZJS. A method whose switches do not match returns an
 * empty list. Otherwise it builds SQL whose date conditions pick one slice of the trade-date and
 * due-date timeline. Every query binds the constructor's port and accDate as positional parameters
 * and runs through queryTradePojos, which prepares the statement on the inherited connection and
 * maps rows with SecTradeMapper. The methods write no fields, so callers may invoke them in any
 * order.
 */
package com.brabelor.dayf.act.businessOper.oper;

import com.brabelor.dayf.act.businessOper.dao.map.SecTradeMapper;
import com.brabelor.dayf.act.businessOper.entity.SecTradeEntity;
import com.brabelor.dayf.act.consts.ParamsConsts;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.dbUtils.SqlWrapper;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 核算内容：新股申购业务
 */
public class XgsgBusinessOper extends AbEntityOper {

    /**
     * 构造方法
     *
     * @param port
     * @param accDate
     */
    public XgsgBusinessOper(String port, Date accDate) {
        // Hands the portfolio code and accounting date to AbEntityOper; each query below binds
        // these two inherited values, so they are fixed for the life of the object.
        super(port, accDate);
    }

    /**
     * 申购日与申购交割日不相等
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getSgWhenSgrUnEqualSgjsr() throws SQLException {
        // 新股核算项目需要为 XGYW_ZQKFTJY 或 XGYW_QTYSK
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        // A null item passes this gate, so only a non-null value other than the two listed ones,
        // such as XGYW_ZQKXG, yields an empty list; XGYW_ZQKXG is served by the methods whose
        // names end in Xg.
        if (xghsxm != null && !xghsxm.equals("XGYW_ZQKFTJY")
                && !xghsxm.equals("XGYW_QTYSK")) {
            return new ArrayList<SecTradeEntity>();
        }

        // 新股申购模式为"余户结算模式"
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        // Only the mode XGYW_YHJSMS reaches the query; a null mode or any other mode, including
        // XGYW_QSMS handled by the Qsms methods, falls through to the empty list at the end.
        if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
            String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
            List<SecTradeEntity> tradePojos = null;

            StringBuffer sqlBuffer = new StringBuffer();
            // The left join to checked security base rows adds the variety and market codes; a
            // trade whose security has no checked base row is still returned, with those two
            // columns null.
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer
                    .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
            // Trade date on accDate with a different due date. Example: a subscription traded on
            // day T and due on T+2 is returned here on T, and getSgjsWhenSgrUnEqualSgjsr returns
            // the same row on T+2 by matching D_SETT_DUE instead.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            sqlBuffer.append(" AND A.N_TD_MONEY != 0");
            // The issue-mode filter is added only when AO_XG_JSRCL is exactly "1"; a null, empty
            // or other value keeps rows of every issue mode, while "1" drops any row whose issue
            // mode contains WSS_WX.
            if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
            }
            // Values follow the placeholder order: port for C_PORT_CODE, then accDate for D_TRADE.
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * Unlike the gate in getSgWhenSgrUnEqualSgjsr, a null item returns an empty list here; the
     * query runs only for exactly XGYW_ZQKXG combined with mode XGYW_YHJSMS.
     */
    public List<SecTradeEntity> getSgWhenSgrAndSgrTjyUnEqualSgjsrXg() throws SQLException {
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        if (xghsxm != null && xghsxm.equals("XGYW_ZQKXG")) {
            // 新股申购模式为"余户结算模式"
            String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
                String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
                List<SecTradeEntity> tradePojos = null;

                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE ");
                // Beside differing from the trade date, the due date must also differ from the
                // date that the database function getday_mkt returns for A's market code, the
                // trade date and the arguments 1 and 'W'; rows where those two dates match go to
                // getSgWhenSgrTjyEqualSgjsrXg instead.
                sqlBuffer.append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_TD_MONEY != 0");
                if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                    sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
                }
                Object[] sqlParams = new Object[]{port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
                return tradePojos;
            }
            return new ArrayList<SecTradeEntity>();
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * Companion of getSgWhenSgrAndSgrTjyUnEqualSgjsrXg under the same XGYW_ZQKXG and XGYW_YHJSMS
     * gates: same-day subscriptions whose getday_mkt date equals the due date. No D_TRADE !=
     * D_SETT_DUE condition is added, so a row whose trade date, getday_mkt date and due date
     * coincide is returned as well.
     */
    public List<SecTradeEntity> getSgWhenSgrTjyEqualSgjsrXg() throws SQLException {
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        if (xghsxm != null && xghsxm.equals("XGYW_ZQKXG")) {
            // 新股申购模式为"余户结算模式"
            String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
                String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
                List<SecTradeEntity> tradePojos = null;

                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                // Only port and trade date are bound; the getday_mkt comparison is computed per
                // row inside the database.
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
                sqlBuffer
                        .append(" AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_TD_MONEY != 0");
                if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                    sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
                }
                Object[] sqlParams = new Object[]{port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
                return tradePojos;
            }
            return new ArrayList<SecTradeEntity>();
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * Runs on the getday_mkt date rather than the trade date. Example: a row with trade date T,
     * getday_mkt date G and due date D, all different, is returned by
     * getSgWhenSgrAndSgrTjyUnEqualSgjsrXg when accDate is T, by this method when accDate is G, and
     * by getSgjsWhenSgrUnEqualSgjsr when accDate is D.
     */
    public List<SecTradeEntity> getSgTjyWhenSgrAndSgrTjyUnEqualSgjsrXg() throws SQLException {
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        if (xghsxm != null && xghsxm.equals("XGYW_ZQKXG")) {
            // 新股申购模式为"余户结算模式"
            String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
                String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
                List<SecTradeEntity> tradePojos = null;

                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                // The getday_mkt result is compared with the bound accDate, and the next line also
                // requires that the due date is not accDate, so a row whose due date equals its
                // getday_mkt date is excluded here.
                sqlBuffer
                        .append(" AND A.C_PORT_CODE = ? AND getday_mkt(a.c_mkt_code, a.d_trade, 1, 'W') = ? AND A.D_TRADE != A.D_SETT_DUE ");
                sqlBuffer.append(" AND A.D_SETT_DUE != ? AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_TD_MONEY != 0");
                if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                    sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
                }
                // Three values in placeholder order: port, accDate for the getday_mkt comparison,
                // and accDate again for the D_SETT_DUE != ? test.
                Object[] sqlParams = new Object[]{port, accDate, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
                return tradePojos;
            }
            return new ArrayList<SecTradeEntity>();
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 申购日=申购交割日
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getSgWhenSgrEqualSgjsr() throws SQLException {
        // 新股申购模式为"余户结算模式"
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        // Only mode XGYW_YHJSMS queries; any other or null mode returns the empty list at the end
        // of the method.
        if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
            String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
            List<SecTradeEntity> tradePojos = null;
            // Only an AO_QT_SBZCZJS value equal to SBZC_HZJZ builds the union below, and that
            // branch appends no AO_XG_JSRCL filter; a null or different value takes the plain
            // query in the else branch.
            if (VocabularyConsts.SBZC_HZJZ.equals(actParams.actSummaryParams
                    .get(ParamsConsts.AO_QT_SBZCZJS))) {
                StringBuffer sqlBuffer = new StringBuffer();
                // The outer SELECT DISTINCT wraps the union, so its column list must use the inner
                // aliases ID and C_CA_CODE, since the mapper reads the outer result set.
                sqlBuffer
                        .append(" SELECT DISTINCT ID,C_SEC_CODE,C_SEC_VAR_CODE,C_DC_CODE,C_MKT_CODE,C_TD_CHAN_CODE,C_DTA_CODE,C_DV_INVEST_CLS,C_DV_ISSUE_MODE,D_TRADE,D_SETT_DUE,N_TD_MONEY,C_DV_TYPE_SUB,C_CA_CODE FROM (");
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                // First part: same-day subscriptions whose security also has a checked
                // confirmation row of this port on accDate. Several confirmations for one security
                // repeat the same subscription row, and the UNION below collapses those copies
                // into one.
                sqlBuffer.append(" JOIN ( SELECT A.C_SEC_CODE,A.D_TRADE ");
                sqlBuffer.append("   FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer.append("  WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append("    AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
                sqlBuffer.append("    AND A.C_PORT_CODE = ? ");
                sqlBuffer.append("    AND A.D_TRADE =  ? ");
                sqlBuffer.append("    AND A.N_CHECK_STATE = 1 ");
                sqlBuffer.append(" ) C ");
                sqlBuffer.append(" ON A.C_SEC_CODE = C.C_SEC_CODE and A.D_TRADE = C.D_TRADE");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_TD_MONEY != 0");
                // UNION removes duplicates across both parts, so a WSS_WX_FGK subscription that
                // also satisfies the first part is returned once.
                sqlBuffer.append(" UNION ");
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                // Second part: same-day WSS_WX_FGK subscriptions with nonzero money, kept only
                // when the NOT EXISTS subquery, bound to this port and accDate, finds no
                // confirmation row of issue mode WSS_WX_FGK with equal trade and due dates and
                // nonzero money.
                sqlBuffer.append(" AND A.N_TD_MONEY != 0 AND A.C_DV_ISSUE_MODE = 'WSS_WX_FGK' ");
                sqlBuffer
                        .append(" AND NOT EXISTS( SELECT 1 FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC ON A.C_SEC_CODE = SEC.C_SEC_CODE ");
                sqlBuffer
                        .append(" WHERE A.C_TD_TYPE = 'XGSG' AND A.C_DT_CODE = 'XGSG_QR' AND A.C_PORT_CODE = ? AND A.D_TRADE = ? ");
                sqlBuffer
                        .append(" AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1 AND A.N_TD_MONEY != 0 AND A.C_DV_ISSUE_MODE = 'WSS_WX_FGK') ) ");
                // Eight values in placeholder order: confirmation subquery C (port, date), first
                // part (port, date), second part (port, date), NOT EXISTS subquery (port, date).
                // Inserting a placeholder anywhere shifts every later position.
                Object[] sqlParams = new Object[]{port, accDate, port, accDate, port, accDate, port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            } else {
                // Without SBZC_HZJZ: checked same-day subscriptions with nonzero money, minus
                // WSS_WX issue modes when AO_XG_JSRCL is "1".
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_TD_MONEY != 0");
                if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                    sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
                }
                Object[] sqlParams = new Object[]{port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            }
            // The list from whichever branch ran is returned as queryTradePojos produced it.
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 申购交割日不等于申购日时，交割日的申购数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getSgjsWhenSgrUnEqualSgjsr() throws SQLException {
        // No mode or item gate: this due-date counterpart of the trade-day subscription queries
        // runs whatever the configuration.
        String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
        List<SecTradeEntity> tradePojos = null;

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
        // This column list omits C_DV_TYPE_SUB, unlike the trade-day subscription queries.
        sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE ");
        sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
        sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
        // Matching D_SETT_DUE rather than D_TRADE picks subscriptions falling due on accDate that
        // were traded on another day.
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
        sqlBuffer.append(" AND A.N_TD_MONEY != 0");
        if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
            sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
        }
        Object[] sqlParams = new Object[]{port, accDate};
        tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
        // A null or empty result is returned unchanged, skipping the loop.
        if (tradePojos == null || tradePojos.isEmpty())
            return tradePojos;

        // 处理结算方式
        for (SecTradeEntity eachPojo : tradePojos) {
            // Each row gets account type JYJS_ZQ and trade mode JYJS_ZQJS after mapping, so for
            // this method the two fields come from here rather than from the mapper.
            eachPojo.setAccType("JYJS_ZQ");
            eachPojo.setTradeMode("JYJS_ZQJS");
        }
        return tradePojos;
    }

    /**
     * 确认日与付款日不相等
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getQrWhenQrrUnEqualFkr() throws SQLException {
        // 新股核算项目需要为 XGYW_ZQKFTJY 或 XGYW_QTYSK
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        // Same item gate as getSgWhenSgrUnEqualSgjsr: a null item continues, and any value other
        // than the two listed returns an empty list.
        if (xghsxm != null && !xghsxm.equals("XGYW_ZQKFTJY")
                && !xghsxm.equals("XGYW_QTYSK")) {
            return new ArrayList<SecTradeEntity>();
        }

        // 新股申购模式为"余户结算模式"
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
            List<SecTradeEntity> tradePojos = null;
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            // Confirmation queries also select the traded amount N_TD_AMOUNT and the due
            // settlement money N_SETT_MONEY_DUE.
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
            // Confirmations traded on accDate with a different due date. No money filter and no
            // AO_XG_JSRCL filter are applied, so zero-money confirmations are returned as well.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 确认日与付款日不相等（核算项目为 XGYW_ZQKXG）
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getQrWhenQrrUnEqualFkrXg() throws SQLException {
        // Same query as getQrWhenQrrUnEqualFkr behind the XGYW_ZQKXG gate; for any one item value
        // at most one of the two methods runs its query.
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        if (xghsxm != null && xghsxm.equals("XGYW_ZQKXG")) {
            // 新股申购模式为"余户结算模式"
            String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
                List<SecTradeEntity> tradePojos = null;
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                Object[] sqlParams = new Object[]{port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
                return tradePojos;
            }
            return new ArrayList<SecTradeEntity>();
        }
        return new ArrayList<SecTradeEntity>();
    }


    /**
     * 确认日=付款日（新股确认日期=付款日）
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getQrWhenQrrEqualFkr() throws SQLException {
        // isJSRCL is read before the mode check but used only in the else branch below.
        String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
        List<SecTradeEntity> tradePojos = null;

        // 新股申购模式为"余户结算模式"
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
            // A null or different AO_QT_SBZCZJS value takes the else branch.
            if (VocabularyConsts.SBZC_HZJZ.equals(actParams.actSummaryParams
                    .get(ParamsConsts.AO_QT_SBZCZJS))) {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_DT_CODE,a.c_iden_sub,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                // D_SETT_FACT is filled from C's trade date: accDate when the same security has a
                // checked subscription of this port traded and due on accDate, otherwise null
                // because C is left-joined. C matches on security code only, so each such
                // subscription yields its own copy of the confirmation.
                sqlBuffer
                        .append(" ,C.D_TRADE as D_SETT_FACT ");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");

                sqlBuffer
                        .append("  LEFT JOIN ( SELECT  A.C_SEC_CODE,A.D_TRADE ");
                sqlBuffer.append("   FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer.append("  WHERE A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append("    AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append("    AND A.C_PORT_CODE = ? ");
                sqlBuffer.append("    AND A.D_TRADE =  ? ");
                sqlBuffer.append("    AND A.D_TRADE = A.D_SETT_DUE ");
                sqlBuffer.append("    AND A.N_CHECK_STATE = 1 ");
                sqlBuffer.append(" ) C ");
                sqlBuffer.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
                // The inner join to B keeps only confirmations whose C_IDEN_SUB names a checked,
                // nonzero-money subscription of this port; confirmations without such a link are
                // dropped here and are picked up by getQrWhenQrrEqualFkrForWx.
                sqlBuffer.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ");
                sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0");
                sqlBuffer.append("  )B ON A.C_IDEN_SUB = B.C_IDEN ");

                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                // Five values: C's port and date, B's port, then the outer port and date; B's
                // placeholder sits in the join before the WHERE clause, so its value precedes the
                // outer pair.
                Object[] sqlParams = new Object[]{port, accDate, port, port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            } else {
                // Same link to B without C or D_SETT_FACT, plus the WSS_WX exclusion when
                // AO_XG_JSRCL is "1".
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_DT_CODE,a.c_iden_sub,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ");
                sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
                sqlBuffer.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0");
                sqlBuffer.append("  )B ON A.C_IDEN_SUB = B.C_IDEN ");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
                    sqlBuffer.append(" AND A.C_DV_ISSUE_MODE not like '%WSS_WX%' ");
                }
                // B's port comes first, then the outer port and accDate.
                Object[] sqlParams = new Object[]{port, port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            }
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 确认日与付款日不相等时，付款日的确认数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getFkWhenQrrUnEqualFkr() throws SQLException {
        // 新股核算项目需要为 XGYW_ZQKFTJY 或 XGYW_QTYSK
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        // Same item gate as getQrWhenQrrUnEqualFkr.
        if (xghsxm != null && !xghsxm.equals("XGYW_ZQKFTJY")
                && !xghsxm.equals("XGYW_QTYSK")) {
            return new ArrayList<SecTradeEntity>();
        }

        // 新股申购模式为"余户结算模式"
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
            List<SecTradeEntity> tradePojos = null;
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
            // Due-date counterpart of getQrWhenQrrUnEqualFkr, limited to nonzero N_SETT_MONEY_DUE.
            // Example: a confirmation traded on T and due on T+1 with zero due money is returned
            // on T by getQrWhenQrrUnEqualFkr but by neither payment method on T+1.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            sqlBuffer.append(" AND A.N_SETT_MONEY_DUE != 0 ");
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 确认日与付款日不相等时，付款日的确认数据（核算项目为 XGYW_ZQKXG）
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getFkWhenQrrUnEqualFkrXg() throws SQLException {
        // Same query as getFkWhenQrrUnEqualFkr, run only for item XGYW_ZQKXG with mode
        // XGYW_YHJSMS.
        String xghsxm = actParams.actSummaryParams.get("AO_ZQ_HS_XGHSXM");
        if (xghsxm != null && xghsxm.equals("XGYW_ZQKXG")) {
            // 新股申购模式为"余户结算模式"
            String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
            if (xgsgms != null && xgsgms.equals("XGYW_YHJSMS")) {
                List<SecTradeEntity> tradePojos = null;
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer
                        .append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
                sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
                sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_DV_TYPE_SUB,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
                sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
                sqlBuffer
                        .append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
                sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
                sqlBuffer.append(" WHERE ");
                sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
                sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
                sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.D_TRADE != A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
                sqlBuffer.append(" AND A.N_SETT_MONEY_DUE != 0 ");
                Object[] sqlParams = new Object[]{port, accDate};
                tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
                return tradePojos;
            }
            return new ArrayList<SecTradeEntity>();
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 确认日=付款日，且无对应有效申购记录的确认数据；
     * 开启 AO_XG_JSRCL 时再并入网下发行的确认数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getQrWhenQrrEqualFkrForWx() throws SQLException {
        // No mode or item gate; the first query runs for every configuration.
        List<SecTradeEntity> tradePojos = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
        sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
        sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
        sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
        sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
        sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
        sqlBuffer.append(" WHERE ");
        sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
        sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
        sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
        // NOT EXISTS keeps same-day confirmations whose C_IDEN_SUB matches no checked,
        // nonzero-money subscription of this port, which are the rows the inner join to B in
        // getQrWhenQrrEqualFkr drops. A null C_IDEN_SUB never equals a C_IDEN, so such a
        // confirmation lands here.
        sqlBuffer.append(" AND NOT EXISTS ( SELECT 1 FROM T_D_AC_TRADE_IPO B ");
        sqlBuffer.append(" WHERE B.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
        sqlBuffer.append(" AND B.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
        sqlBuffer.append(" AND B.C_PORT_CODE = ? AND B.N_CHECK_STATE = 1 AND B.N_TD_MONEY != 0");
        sqlBuffer.append("  AND A.C_IDEN_SUB = B.C_IDEN ) ");
        // Values: port and accDate for the outer query, then port for the subquery.
        Object[] sqlParams = new Object[]{port, accDate, port};
        tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
        String isJSRCL = actParams.actSummaryParams.get("AO_XG_JSRCL");
        // Only when AO_XG_JSRCL is exactly "1" is a second query run and its rows added to the
        // first result.
        if (!StringUtil.IsNullOrEmpty(isJSRCL) && "1".equals(isJSRCL)) {
            // setLength(0) empties the buffer so the second statement starts from scratch; without
            // it the new SQL would be appended to the first statement.
            sqlBuffer.setLength(0);
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append("     ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" INNER JOIN ( SELECT *  FROM T_D_AC_TRADE_IPO  ");
            sqlBuffer.append(" WHERE C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
            sqlBuffer.append(" AND C_PORT_CODE = ? AND N_CHECK_STATE = 1 AND N_TD_MONEY != 0");
            sqlBuffer.append("  )B ON A.C_IDEN_SUB = B.C_IDEN ");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.D_TRADE = A.D_SETT_DUE AND A.N_CHECK_STATE = 1");
            // Second query: linked same-day confirmations whose issue mode contains WSS_WX, which
            // are the rows the else branch of getQrWhenQrrEqualFkr leaves out under the same
            // switch.
            sqlBuffer.append(" AND A.C_DV_ISSUE_MODE like '%WSS_WX%' ");
            // B's port precedes the outer port and accDate, matching the placeholder order.
            sqlParams = new Object[]{port, port, accDate};
            List<SecTradeEntity> pojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            // Rows are added only when the second query returned some; the combined result is the
            // first query's list object.
            if (pojos != null && !pojos.isEmpty()) {
                tradePojos.addAll(pojos);
            }
            return tradePojos;
        }
        return tradePojos;
    }

    /**
     * 执行查询并映射为交易实体
     *
     * @param sql
     * @param paramsList
     * @return
     * @throws SQLException
     */
    private List<SecTradeEntity> queryTradePojos(String sql, Object[] paramsList)
            throws SQLException {
        List<SecTradeEntity> tradePojos = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            // The statement is prepared on the connection from getDbConn; that connection is not
            // passed to DBUtils.cleanUp below, only the result set and statement.
            pst = getDbConn().prepareStatement(sql);
            // Parameters are bound by position, so the array's length and order must match the ?
            // marks in sql.
            QueryRunner.setPreStatementParams(pst, paramsList);
            rs = pst.executeQuery();
            // The mapper receives the port, the date and the names of the business element's
            // account type and business code; a null account type or business code would throw
            // NullPointerException here.
            SecTradeMapper secTradeEntityMap = new SecTradeMapper(port, accDate, this.businessElement
                    .getAccountType().name(), this.businessElement.getBusinessCode().name());
            tradePojos = secTradeEntityMap.toList(rs);
        } catch (SQLException e) {
            // The failure is logged with its exception, then the same SQLException is rethrown, so
            // callers see the original error while the finally block still releases resources.
            this.logger.log("核算新股申购业务处理类：查询新股申购交易数据出错", e);
            throw e;
        } finally{
            DBUtils.cleanUp(rs, pst);
        }
        // Returns whatever list the mapper built; on an exception nothing is returned.
        return tradePojos;
    }

    /**
     * 申购模式为 XGYW_QSMS 时的申购数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getXgsqQsms() throws SQLException {
        // The three Qsms methods query only when the mode is exactly XGYW_QSMS, the mode in which
        // the methods gated on XGYW_YHJSMS return empty lists.
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_QSMS")) {
            List<SecTradeEntity> tradePojos = null;
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_SQ));
            // No comparison of trade and due dates: every checked nonzero-money subscription
            // traded on accDate is returned regardless of its due date. The unqualified D_TRADE
            // resolves to A's column because SEC exposes no such column.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND D_TRADE = ? AND A.N_CHECK_STATE = 1 ");
            sqlBuffer.append(" AND A.N_TD_MONEY != 0");
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 申购模式为 XGYW_QSMS 时交易日的中签确认数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getXgqrQsms() throws SQLException {
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_QSMS")) {
            List<SecTradeEntity> tradePojos = null;
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
            // Confirmations by trade date, with no money filter, so zero-money confirmations are
            // included.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.N_CHECK_STATE = 1");
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }

    /**
     * 申购模式为 XGYW_QSMS 时交割日的中签付款数据
     *
     * @return
     * @throws SQLException
     */
    public List<SecTradeEntity> getXgqrfkQsms() throws SQLException {
        String xgsgms = actParams.actSummaryParams.get("AO_ZQ_HS_XGSGMS");
        if (xgsgms != null && xgsgms.equals("XGYW_QSMS")) {
            List<SecTradeEntity> tradePojos = null;
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append(" SELECT A.C_IDEN AS ID,A.C_SEC_CODE,SEC.C_SEC_VAR_CODE,A.C_DC_CODE,SEC.C_MKT_CODE,");
            sqlBuffer.append(" A.C_TD_CHAN_CODE,A.C_DTA_CODE,A.C_DV_INVEST_CLS,A.C_DV_ISSUE_MODE,");
            sqlBuffer.append(" A.D_TRADE,A.D_SETT_DUE,A.N_TD_MONEY,A.N_TD_AMOUNT,A.N_SETT_MONEY_DUE,A.C_CA_CODE_SETT_DUE AS C_CA_CODE");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IPO A ");
            sqlBuffer.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC");
            sqlBuffer.append(" ON A.C_SEC_CODE = SEC.C_SEC_CODE");
            sqlBuffer.append(" WHERE ");
            sqlBuffer.append(" A.C_TD_TYPE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG));
            sqlBuffer.append(" AND A.C_DT_CODE = ").append(SqlWrapper.quoteStr(TradeMarksConsts.XGSG_QR));
            // Confirmations by due date; one whose trade and due dates both equal accDate is
            // returned on that day by both getXgqrQsms and this method.
            sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_SETT_DUE = ? AND A.N_CHECK_STATE = 1");
            Object[] sqlParams = new Object[]{port, accDate};
            tradePojos = queryTradePojos(sqlBuffer.toString(), sqlParams);
            return tradePojos;
        }
        return new ArrayList<SecTradeEntity>();
    }
}
