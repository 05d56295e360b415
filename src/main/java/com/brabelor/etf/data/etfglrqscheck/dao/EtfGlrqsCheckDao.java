/*
 * Builds a daily comparison between T_D_OD_SJSJGNEW rows (aliased A) and T_D_OD_GLRQS rows
 * (aliased B) for one portfolio's ETF, stores it in T_D_OD_GLRQS_CHECK_RESULT, and lets callers
 * change the stored rows' status. generateETFData reads the portfolio's ETF setting, then runs one
 * or three left-join queries on a single connection, chosen by the ETF type. Each query turns
 * every matching A row into an EtfGlrqsCheck holding both amounts, their sum and a same/differ
 * verdict. saveEtfGlrqsCheck then writes the collected rows on a second connection, replacing that
 * portfolio's rows for the date. updateHdztById later moves chosen rows off their starting status
 * WQR.
 */
package com.brabelor.etf.data.etfglrqscheck.dao;

import com.brabelor.etf.act.dao.EtfParamDAO;
import com.brabelor.etf.data.etfglrqscheck.pojo.EtfGlrqsCheck;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Inherits connection loading and release, insert, and statement and result-set closing from
 * GeneralDao; the constructor only passes the pool and SQL builder up.
 */
public class EtfGlrqsCheckDao extends GeneralDao {
    public EtfGlrqsCheckDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }

    /**
     * date must be a yyyy-MM-dd string: it is parsed for the setting lookup, bound as text into
     * each query's to_date, and compared against C_ZJRQ in the delete. Returns the number of rows
     * saved, which is 0 when no query returned anything.
     */
    public int generateETFData(String portCode, String date) throws YssException {
        List<EtfGlrqsCheck> list = new ArrayList<EtfGlrqsCheck>();
        Etf etfSetting = null;
        // One connection serves the setting lookup and every query; the query methods close only
        // their own statements and result sets and leave this connection to the finally block
        // below.
        Connection conn = this.loadNewConnection();
        try {
            etfSetting = getEtfSetting(portCode, YssFun.toDate(date),conn);
            // ETF_1 and ETF_5 additionally compare cash differences and SHXZ refundable replacement
            if ("ETF_1".equals(etfSetting.getC_ETF_TYPE()) || "ETF_5".equals(etfSetting.getC_ETF_TYPE())) {
                list.addAll(getEtfXJCE(portCode, etfSetting.getC_SR_CODE(), date, conn));
                list.addAll(getEtfTBK(portCode, etfSetting.getC_SR_CODE(), etfSetting.getC_ETF_TYPE(), date, conn));
                list.addAll(getEtfSHTBK(portCode, etfSetting.getC_SR_CODE(), etfSetting.getC_ETF_TYPE(), date, conn));
            } else {
                // Every other ETF type gets only the refundable-replacement comparison from
                // getEtfTBK.
                list.addAll(getEtfTBK(portCode, etfSetting.getC_SR_CODE(), etfSetting.getC_ETF_TYPE(), date, conn));
            }
        } catch (YssException e) {
            throw new YssException("生成对比信息出错", e);
        } finally {
            // The read connection is released before saving, so the save opens its own connection
            // and transaction.
            this.releaseConnection(conn);
        }
        return saveEtfGlrqsCheck(list, portCode, date);
    }

    /**
     * Replaces the stored results for portCode and date with the contents of list in one
     * transaction and returns list.size(). With a null or empty list it opens no connection,
     * deletes nothing and returns 0, so rows saved by an earlier run for that date stay in place.
     */
    private int saveEtfGlrqsCheck(List<EtfGlrqsCheck> list, String portCode, String date) {
        int count = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            if (list != null && !list.isEmpty()) {
                conn = this.loadNewConnection();
                conn.setAutoCommit(false);
                // c_zjrq is compared as text, so the date must be in the same yyyy-MM-dd form that
                // the queries write into C_ZJRQ through TO_CHAR.
                String delSQL = "delete from T_D_OD_GLRQS_CHECK_RESULT where c_port_code = ? and c_zjrq = ?";
                pstmt = conn.prepareStatement(delSQL);
                pstmt.setString(1, portCode);
                pstmt.setString(2, date);
                pstmt.executeUpdate();
                for (EtfGlrqsCheck etfGlrqsCheck : list) {
                    this.insert(etfGlrqsCheck, conn);
                }
                // The delete and all the inserts commit together; any exception before this point
                // is rethrown as BusinessException and the commit is not reached.
                conn.commit();
                // Autocommit is switched back on before the connection goes back to the pool.
                conn.setAutoCommit(true);
                // The returned count is the list size, not a row count reported by the driver.
                count = list.size();
            }
        } catch (Exception ex) {
            throw new BusinessException("保存ETF管理人清算对比表数据失败!", ex);
        } finally {
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }

        return count;
    }

    /**
     * Compares EFXC rows on the A side, settled on date, with EFXC or L7 rows on the B side for
     * the security code srCode. Returns one EtfGlrqsCheck for each joined row, or an empty list
     * when nothing matches.
     */
    private List<EtfGlrqsCheck> getEtfXJCE(String porCode, String srCode, String date, Connection conn) throws YssException {
        List<EtfGlrqsCheck> list = new ArrayList<EtfGlrqsCheck>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer buf = new StringBuffer();
            // NVL takes the B value first for seat and business type, but the A value first for
            // the three dates. Because of the LEFT JOIN, all B columns are null for any A row
            // without a partner, and the A values then fill the output.
            buf.append("SELECT NVL(QSTGDY, JGTGDY) C_XWDM, ");
            buf.append("       NVL(QSYWLB, JGYWLB) C_YWLX, ");
            buf.append("       TO_CHAR(NVL(JGCJRQ, QSJYRQ),'yyyy-MM-dd') C_JYRQ, ");
            buf.append("       TO_CHAR(NVL(JGQSRQ, QSQSRQ),'yyyy-MM-dd') C_QSRQ, ");
            buf.append("       TO_CHAR(NVL(JGFSRQ, QSFSRQ),'yyyy-MM-dd') C_FSRQ, ");
            buf.append("       CASE WHEN JGJSRQ is null then '' else TO_CHAR(JGJSRQ,'yyyy-MM-dd') end C_ZJRQ, ");
            buf.append("       NVL(JGSFJE, 0) N_ZJJE, ");
            buf.append("       NVL(QSSFJE, 0) N_QSJE, ");
            // The two amounts are added, not subtracted, so a match means they cancel. For
            // example, JGSFJE -500 with QSSFJE 500 gives N_CE 0 and 'same'. An A row with no B
            // partner has QSSFJE null, read as 0, so JGSFJE -500 gives N_CE -500 and 'differ'.
            buf.append("       NVL(QSSFJE, 0) + NVL(JGSFJE, 0) N_CE, ");
            buf.append("       CASE ");
            buf.append("         WHEN NVL(QSSFJE, 0) + NVL(JGSFJE, 0) = 0 THEN ");
            buf.append("          'same' ");
            buf.append("         ELSE ");
            buf.append("          'differ' ");
            buf.append("       END C_HDJG FROM ");
            buf.append("\t(SELECT JGZQDM, ");
            buf.append("                    JGZQZH, ");
            buf.append("                    JGDDBH, ");
            buf.append("                    JGZXBH, ");
            // Both subqueries relabel their rows with the same constant ETF_XJCEHD, so the
            // A.JGYWLB = B.QSYWLB join condition compares equal constants. The real codes are
            // filtered in each WHERE instead, and the constant is what ends up in C_YWLX.
            buf.append("                    'ETF_XJCEHD' JGYWLB, ");
            buf.append("                    JGTGDY, ");
            buf.append("                    JGCJRQ, ");
            buf.append("                    JGQSRQ, ");
            buf.append("                    JGFSRQ, ");
            buf.append("                    JGJSRQ, ");
            buf.append("                    JGSFJE,JGJSZH ");
            buf.append("               FROM T_D_OD_SJSJGNEW A JOIN T_P_AA_ETF ETF  ");
            // Joining T_P_AA_ETF keeps only A rows whose security code is an ETF on market XSHE
            // with N_CHECK_STATE above zero.
            buf.append("                    ON ETF.C_TRADE_CODE = A.JGZQDM AND ETF.N_CHECK_STATE > 0 AND ETF.C_MKT_CODE = 'XSHE' ");
            buf.append("              WHERE JGJSRQ = to_date(?,'yyyy-MM-dd') ");
            buf.append("                AND JGYWLB = 'EFXC' ");
            // The settlement account must be one of the C_SF_CODE values of this portfolio's ETF
            // rows with N_CHECK_STATE exactly 1.
            buf.append("                AND JGJSZH IN ( SELECT C_SF_CODE FROM T_P_AA_ETF WHERE  C_PORT_CODE = ? AND N_CHECK_STATE  = 1) ");
            buf.append("                and jgzqdm = ?) A ");
            buf.append(" \t\t\tLEFT JOIN (SELECT QSJSXW AS QSJSZH,QSZQDM, QSGDDM AS QSZQZH, ");
            buf.append(" \t\t            'ETF_XJCEHD' QSYWLB,QSZHZQ,QSXWDM AS QSTGDY,         ");
            buf.append(" \t\t            QSWTXH AS QSDDBH,QSSFJE,QSJYRQ,                      ");
            buf.append("\t\t            QSQSRQ,QSFSRQ,QSZXBH,QSJSXW                                 ");
            buf.append("\t\t\t\t\t       from T_D_OD_GLRQS B                           ");
            buf.append("     JOIN T_P_AA_ETF ETF \t\t\t\t\t\t\t\t\t\t\t     ");
            buf.append("\t\t               ON ETF.C_TRADE_CODE = B.QSZQDM \t\t\t\t\t ");
            buf.append("\t\t              AND ETF.N_CHECK_STATE > 0 \t\t\t\t\t\t ");
            buf.append("\t\t              AND ETF.C_MKT_CODE = 'XSHE' \t\t\t\t\t\t ");
            buf.append("\t\t       WHERE QSZQDM = ? ");
            buf.append("    AND QSYWLB  IN ('EFXC', 'L7') ) B              \t\t\t\t\t\t ");
            // A pairs with B on security code, the JGZQDM/QSZQDM execution number, trade date and
            // settlement seat. If several B rows match one A row, that A row is returned once per
            // match.
            buf.append("    ON A.JGZQDM = B.QSZQDM ");
            buf.append("   AND A.JGZXBH = B.QSZXBH ");
            buf.append("   AND A.JGYWLB = B.QSYWLB ");
            buf.append("   AND A.JGCJRQ = B.QSJYRQ ");
            buf.append("   AND A.JGJSZH = B.QSJSXW ");
            pstmt = conn.prepareStatement(buf.toString());
            // Bind order is the date, then the port for the C_PORT_CODE subquery filter, then srCode
            // for jgzqdm, then srCode for QSZQDM. Adding or moving a placeholder shifts every
            // index after it.
            pstmt.setString(1, date);
            pstmt.setString(2, porCode);
            pstmt.setString(3, srCode);
            pstmt.setString(4, srCode);

            rs = pstmt.executeQuery();
            while (rs.next()) {
                EtfGlrqsCheck glrqsCheck = new EtfGlrqsCheck();
                glrqsCheck.setC_PORT_CODE(porCode);
                glrqsCheck.setC_XWDM(rs.getString("C_XWDM"));
                glrqsCheck.setC_YWDM(rs.getString("C_YWLX"));
                glrqsCheck.setC_JYRQ(rs.getString("C_JYRQ"));
                glrqsCheck.setC_QSRQ(rs.getString("C_QSRQ"));
                glrqsCheck.setC_FSRQ(rs.getString("C_FSRQ"));
                glrqsCheck.setC_ZJRQ(rs.getString("C_ZJRQ"));
                glrqsCheck.setN_ZJJE(rs.getBigDecimal("N_ZJJE"));
                glrqsCheck.setN_QSJE(rs.getBigDecimal("N_QSJE"));
                glrqsCheck.setN_CE(rs.getBigDecimal("N_CE"));
                glrqsCheck.setC_HDJG(rs.getString("C_HDJG"));
                // Every generated row starts with C_HDZT set to WQR; only updateHdztById changes
                // it afterwards.
                glrqsCheck.setC_HDZT("WQR");
                // The supertypes are checked at run time; when the row is a ParamPojo, its modify
                // date is stamped with the current time in yyyyMMdd HH:mm:ss form.
                if (glrqsCheck instanceof ParamPojo) {
                    ((ParamPojo) glrqsCheck).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                // When the row is auditable, it is stored with audit state 1, the context's user
                // code as both operator and modifier, and the current time as both audit and
                // modify date.
                if (glrqsCheck instanceof AuditableParamPojo) {
                    AuditableParamPojo auditPojo = (AuditableParamPojo) glrqsCheck;
                    auditPojo.setAuditState(1);
                    auditPojo.setOperator(ContextFactory.getContext().getUserCode());
                    auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    auditPojo.setModifier(ContextFactory.getContext().getUserCode());
                    auditPojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                list.add(glrqsCheck);
            }
        } catch (Exception ex) {
            throw new BusinessException("查询现金差额数据出错!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }

        return list;
    }

    /**
     * Same output shape as getEtfXJCE, for EFTB rows on the A side against L8 or EFTB rows on the
     * B side, all labelled ETF_XJTUKHD. Pairing here also requires equal clearing dates and, for
     * every type except ETF_5, equal second security codes. generateETFData calls it for every ETF
     * type.
     */
    private List<EtfGlrqsCheck> getEtfTBK(String porCode, String srCode, String etfType, String date, Connection conn) throws YssException {
        List<EtfGlrqsCheck> list = new ArrayList<EtfGlrqsCheck>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT NVL(QSTGDY, JGTGDY) C_XWDM, ");
            buf.append("       NVL(QSYWLB, JGYWLB) C_YWLX, ");
            buf.append("       TO_CHAR(NVL(JGCJRQ, QSJYRQ),'yyyy-MM-dd') C_JYRQ, ");
            buf.append("       TO_CHAR(NVL(JGQSRQ, QSQSRQ),'yyyy-MM-dd') C_QSRQ, ");
            buf.append("       TO_CHAR(NVL(JGFSRQ, QSFSRQ),'yyyy-MM-dd') C_FSRQ, ");
            buf.append("       CASE WHEN JGJSRQ is null then '' else TO_CHAR(JGJSRQ,'yyyy-MM-dd') end C_ZJRQ, ");
            buf.append("       NVL(JGSFJE, 0) N_ZJJE, ");
            buf.append("       NVL(QSSFJE, 0) N_QSJE, ");
            buf.append("       NVL(QSSFJE, 0) + NVL(JGSFJE, 0) N_CE, ");
            buf.append("       CASE ");
            buf.append("         WHEN NVL(QSSFJE, 0) + NVL(JGSFJE, 0) = 0 THEN ");
            buf.append("          'same' ");
            buf.append("         ELSE ");
            buf.append("          'differ' ");
            buf.append("       END C_HDJG FROM ");
            buf.append("  \t(SELECT JGZQDM, ");
            buf.append("                    JGZQZH, ");
            buf.append("                    JGDDBH, ");
            buf.append("                    JGZXBH, ");
            buf.append("                    'ETF_XJTUKHD' JGYWLB, ");
            buf.append("                    JGTGDY, ");
            buf.append("                    JGCJRQ, ");
            buf.append("                    JGQSRQ, ");
            buf.append("                    JGFSRQ, ");
            buf.append("                    JGJSRQ, ");
            buf.append("                    JGSFJE,JGZQDM2,JGJSZH ");
            buf.append("               FROM T_D_OD_SJSJGNEW A JOIN T_P_AA_ETF ETF  ");
            buf.append("                    ON ETF.C_TRADE_CODE = A.JGZQDM AND ETF.N_CHECK_STATE > 0 AND ETF.C_MKT_CODE = 'XSHE' ");
            buf.append("              WHERE JGJSRQ = to_date(?,'yyyy-MM-dd') ");
            buf.append("                AND JGYWLB = 'EFTB' ");
            buf.append("                AND JGJSZH IN ( SELECT C_SF_CODE FROM T_P_AA_ETF WHERE  C_PORT_CODE = ? AND N_CHECK_STATE  = 1) ");
            buf.append("                and jgzqdm = ?   ) A ");
            buf.append(" \t\t\tLEFT JOIN (SELECT QSZQDM, \t\t\t\t\t                 ");
            buf.append(" \t\t     'ETF_XJTUKHD' QSYWLB, QSWTXH AS QSDDBH, QSSFJE,QSJYRQ,       ");
            buf.append("\t\t            QSQSRQ,QSZXBH,QSZHZQ ,QSXWDM AS QSTGDY,QSJSXW ,QSFSRQ                                      ");
            buf.append("\t\t\t\t\t       from T_D_OD_GLRQS B                           ");
            buf.append("     JOIN T_P_AA_ETF ETF \t\t\t\t\t\t\t\t\t\t\t     ");
            buf.append("\t\t               ON ETF.C_TRADE_CODE = B.QSZQDM \t\t\t\t\t ");
            buf.append("\t\t              AND ETF.N_CHECK_STATE > 0 \t\t\t\t\t\t ");
            buf.append("\t\t              AND ETF.C_MKT_CODE = 'XSHE' \t\t\t\t\t\t ");
            buf.append("\t\t       WHERE QSZQDM = ? ");
            buf.append("    AND QSYWLB  IN ('L8','EFTB') ) B                        ");
            buf.append("    ON A.JGZQDM = B.QSZQDM ");
            buf.append("   AND A.JGZXBH = B.QSZXBH ");
            buf.append("   AND A.JGYWLB = B.QSYWLB ");
            buf.append("   AND A.JGCJRQ = B.QSJYRQ ");
            buf.append("   AND A.JGQSRQ = B.QSQSRQ ");
            buf.append("   AND A.JGJSZH = B.QSJSXW ");
            // For ETF_5 the JGZQDM2 = QSZHZQ condition is left out, so rows pair without comparing
            // second codes. For ETF_1 and all other types the condition applies.
            if (!"ETF_5".equals(etfType)) {
                buf.append("   AND A.JGZQDM2 = B.QSZHZQ ");
            }
            pstmt = conn.prepareStatement(buf.toString());
            // The optional clause above adds no placeholder, so the same four binds in the same
            // order as getEtfXJCE work for both branches.
            pstmt.setString(1, date);
            pstmt.setString(2, porCode);
            pstmt.setString(3, srCode);
            pstmt.setString(4, srCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                EtfGlrqsCheck glrqsCheck = new EtfGlrqsCheck();
                glrqsCheck.setC_PORT_CODE(porCode);
                glrqsCheck.setC_XWDM(rs.getString("C_XWDM"));
                glrqsCheck.setC_YWDM(rs.getString("C_YWLX"));
                glrqsCheck.setC_JYRQ(rs.getString("C_JYRQ"));
                glrqsCheck.setC_QSRQ(rs.getString("C_QSRQ"));
                glrqsCheck.setC_FSRQ(rs.getString("C_FSRQ"));
                glrqsCheck.setC_ZJRQ(rs.getString("C_ZJRQ"));
                glrqsCheck.setN_ZJJE(rs.getBigDecimal("N_ZJJE"));
                glrqsCheck.setN_QSJE(rs.getBigDecimal("N_QSJE"));
                glrqsCheck.setN_CE(rs.getBigDecimal("N_CE"));
                glrqsCheck.setC_HDJG(rs.getString("C_HDJG"));
                glrqsCheck.setC_HDZT("WQR");
                if (glrqsCheck instanceof ParamPojo) {
                    ((ParamPojo) glrqsCheck).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                if (glrqsCheck instanceof AuditableParamPojo) {
                    AuditableParamPojo auditPojo = (AuditableParamPojo) glrqsCheck;
                    auditPojo.setAuditState(1);
                    auditPojo.setOperator(ContextFactory.getContext().getUserCode());
                    auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    auditPojo.setModifier(ContextFactory.getContext().getUserCode());
                    auditPojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                list.add(glrqsCheck);
            }
        } catch (Exception ex) {
            throw new BusinessException("查询可退替代款数据出错!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }

        return list;
    }

    /**
     * Same as getEtfTBK, but for SHXZ rows on the A side against L9 rows on the B side, labelled
     * ETF_SHTBKHD. generateETFData calls it only in its ETF_1 and ETF_5 branch, so the second-code
     * condition below is dropped for ETF_5 and kept for ETF_1.
     */
    private List<EtfGlrqsCheck> getEtfSHTBK(String porCode, String srCode, String etfType, String date, Connection conn) throws YssException {
        List<EtfGlrqsCheck> list = new ArrayList<EtfGlrqsCheck>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT NVL(QSTGDY, JGTGDY) C_XWDM, ");
            buf.append("       NVL(QSYWLB, JGYWLB) C_YWLX, ");
            buf.append("       TO_CHAR(NVL(JGCJRQ, QSJYRQ),'yyyy-MM-dd') C_JYRQ, ");
            buf.append("       TO_CHAR(NVL(JGQSRQ, QSQSRQ),'yyyy-MM-dd') C_QSRQ, ");
            buf.append("       TO_CHAR(NVL(JGFSRQ, QSFSRQ),'yyyy-MM-dd') C_FSRQ, ");
            buf.append("       CASE WHEN JGJSRQ is null then '' else TO_CHAR(JGJSRQ,'yyyy-MM-dd') end C_ZJRQ, ");
            buf.append("       NVL(JGSFJE, 0) N_ZJJE, ");
            buf.append("       NVL(QSSFJE, 0) N_QSJE, ");
            buf.append("       NVL(QSSFJE, 0) + NVL(JGSFJE, 0) N_CE, ");
            buf.append("       CASE ");
            buf.append("         WHEN NVL(QSSFJE, 0) + NVL(JGSFJE, 0) = 0 THEN ");
            buf.append("          'same' ");
            buf.append("         ELSE ");
            buf.append("          'differ' ");
            buf.append("       END C_HDJG FROM ");
            buf.append("  \t(SELECT JGZQDM, ");
            buf.append("                    JGZQZH, ");
            buf.append("                    JGDDBH, ");
            buf.append("                    JGZXBH, ");
            buf.append("                    'ETF_SHTBKHD' JGYWLB, ");
            buf.append("                    JGTGDY, ");
            buf.append("                    JGCJRQ, ");
            buf.append("                    JGQSRQ, ");
            buf.append("                    JGFSRQ, ");
            buf.append("                    JGJSRQ, ");
            buf.append("                    JGSFJE,JGZQDM2,JGJSZH ");
            buf.append("               FROM T_D_OD_SJSJGNEW A JOIN T_P_AA_ETF ETF  ");
            buf.append("                    ON ETF.C_TRADE_CODE = A.JGZQDM AND ETF.N_CHECK_STATE > 0 AND ETF.C_MKT_CODE = 'XSHE' ");
            buf.append("              WHERE JGJSRQ = to_date(?,'yyyy-MM-dd') ");
            buf.append("                AND JGYWLB = 'SHXZ' ");
            buf.append("                AND JGJSZH IN ( SELECT C_SF_CODE FROM T_P_AA_ETF WHERE  C_PORT_CODE = ? AND N_CHECK_STATE  = 1) ");
            buf.append("                and jgzqdm = ?   ) A ");
            buf.append(" \t\t\tLEFT JOIN (SELECT QSZQDM, \t\t\t\t\t                 ");
            buf.append(" \t\t     'ETF_SHTBKHD' QSYWLB, QSWTXH AS QSDDBH, QSSFJE,QSJYRQ,       ");
            buf.append("\t\t            QSQSRQ,QSZXBH,QSZHZQ ,QSXWDM AS QSTGDY,QSJSXW,QSFSRQ                                      ");
            buf.append("\t\t\t\t\t       from T_D_OD_GLRQS B                           ");
            buf.append("     JOIN T_P_AA_ETF ETF \t\t\t\t\t\t\t\t\t\t\t     ");
            buf.append("\t\t               ON ETF.C_TRADE_CODE = B.QSZQDM \t\t\t\t\t ");
            buf.append("\t\t              AND ETF.N_CHECK_STATE > 0 \t\t\t\t\t\t ");
            buf.append("\t\t              AND ETF.C_MKT_CODE = 'XSHE' \t\t\t\t\t\t ");
            buf.append("\t\t       WHERE QSZQDM = ? ");
            buf.append("    AND QSYWLB = 'L9' ) B                        ");
            buf.append("    ON A.JGZQDM = B.QSZQDM ");
            buf.append("   AND A.JGZXBH = B.QSZXBH ");
            buf.append("   AND A.JGYWLB = B.QSYWLB ");
            buf.append("   AND A.JGCJRQ = B.QSJYRQ ");
            buf.append("   AND A.JGQSRQ = B.QSQSRQ ");
            buf.append("   AND A.JGJSZH = B.QSJSXW ");
            if (!"ETF_5".equals(etfType)) {
                buf.append("   AND A.JGZQDM2 = B.QSZHZQ ");
            }
            pstmt = conn.prepareStatement(buf.toString());
            // Binds the date, the port, then srCode twice, matching the placeholder order of the
            // other two queries.
            pstmt.setString(1, date);
            pstmt.setString(2, porCode);
            pstmt.setString(3, srCode);
            pstmt.setString(4, srCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                EtfGlrqsCheck glrqsCheck = new EtfGlrqsCheck();
                glrqsCheck.setC_PORT_CODE(porCode);
                glrqsCheck.setC_XWDM(rs.getString("C_XWDM"));
                glrqsCheck.setC_YWDM(rs.getString("C_YWLX"));
                glrqsCheck.setC_JYRQ(rs.getString("C_JYRQ"));
                glrqsCheck.setC_QSRQ(rs.getString("C_QSRQ"));
                glrqsCheck.setC_FSRQ(rs.getString("C_FSRQ"));
                glrqsCheck.setC_ZJRQ(rs.getString("C_ZJRQ"));
                glrqsCheck.setN_ZJJE(rs.getBigDecimal("N_ZJJE"));
                glrqsCheck.setN_QSJE(rs.getBigDecimal("N_QSJE"));
                glrqsCheck.setN_CE(rs.getBigDecimal("N_CE"));
                glrqsCheck.setC_HDJG(rs.getString("C_HDJG"));
                glrqsCheck.setC_HDZT("WQR");
                if (glrqsCheck instanceof ParamPojo) {
                    ((ParamPojo) glrqsCheck).setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                if (glrqsCheck instanceof AuditableParamPojo) {
                    AuditableParamPojo auditPojo = (AuditableParamPojo) glrqsCheck;
                    auditPojo.setAuditState(1);
                    auditPojo.setOperator(ContextFactory.getContext().getUserCode());
                    auditPojo.setAuditDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                    auditPojo.setModifier(ContextFactory.getContext().getUserCode());
                    auditPojo.setModifyDate(DateUtil.getNow("yyyyMMdd HH:mm:ss"));
                }
                list.add(glrqsCheck);
            }
        } catch (Exception ex) {
            throw new BusinessException("查询可退替代款数据出错!", ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
        }

        return list;
    }


    /**
     * Looks up the Etf parameter record for port on date through a new EtfParamDAO that borrows
     * the caller's connection; the caller keeps ownership of the connection and releases it. Any
     * exception from the lookup is rethrown as YssException with the original as its cause.
     */
    public Etf getEtfSetting(String port, Date date, Connection conn) throws YssException {
        EtfParamDAO paramDAO = new EtfParamDAO();
        paramDAO.setDbConn(conn);
        Etf etfSetting = null;
        try {
            etfSetting = paramDAO.queryEtfSetting(port, date);
        } catch (Exception e) {
            throw new YssException("获取ETF参数出错", e);
        }
        return etfSetting;
    }

    /**
     * Sets C_HDZT to sign on every result row whose c_iden is in idenList, and records the current
     * user and time as updater. It runs as one committed statement and returns the updated-row
     * count from executeUpdate, so ids with no stored row add nothing to that count.
     */
    public int updateHdztById(List<String> idenList, String sign) throws YssException {
        int count = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            // A null or empty list returns 0 before any connection is opened.
            if (idenList == null || idenList.isEmpty()) {
                return count;
            }
            conn = this.loadNewConnection();
            conn.setAutoCommit(false);
            String delSQL = "update T_D_OD_GLRQS_CHECK_RESULT set C_HDZT = ?, C_UPDATE_BY = ? , C_UPDATE_TIME = ? where c_iden in (select * from TABLE(?))";
            pstmt = conn.prepareStatement(delSQL);
            pstmt.setString(1, sign);
            pstmt.setString(2, ContextFactory.getContext().getUserCode());
            // The update time is written as text in the same yyyyMMdd HH:mm:ss form used for the
            // audit stamps on generated rows.
            pstmt.setString(3, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            // The ids are bound as one SQL array that TABLE(?) unnests, so the statement text
            // stays the same whatever the list length. OraDbTool builds the array on this
            // connection.
            pstmt.setArray(4, OraDbTool.newInstance().sqlOverLongCondition(idenList.toArray(new String[idenList.size()]), conn));

            count = pstmt.executeUpdate();

            conn.commit();
            conn.setAutoCommit(true);
        } catch (Exception ex) {
            // Any failure is rethrown as BusinessException; the commit below is not reached in
            // that case.
            throw new BusinessException("更新ETF管理人清算对比表数据失败!", ex);
        } finally {
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }

        return count;
    }

}
