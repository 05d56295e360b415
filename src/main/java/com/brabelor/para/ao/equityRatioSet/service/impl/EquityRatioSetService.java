/*
 * Finds the equity ratio that best applies to a portfolio, market and investment class, and seeds
 * a default dividend ratio row for a portfolio. Both lookups query T_P_AO_EQUITY_RATIO_SET
 * directly for one portfolio. They treat a single space in a column as "any value" and rank
 * partial matches by a level number, where a lower number wins. The seeding method uses a guarded
 * INSERT ... SELECT, so repeated calls add at most one such row. Each method stores a fresh
 * connection from dao in the shared conn field and releases it in its finally block.
 */
package com.brabelor.para.ao.equityRatioSet.service.impl;

import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.biz.ServiceBus;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.util.DateUtil;
import com.brabelor.para.ao.equityRatioSet.dao.EquityRatioSetDao;
import com.brabelor.para.ao.equityRatioSet.dao.EquityRatioSetSqlbuilder;
import com.brabelor.para.ao.equityRatioSet.service.IEquityRatioSetService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p> Description: 权益比例设置接口对应的Service </p>
 * @preserve all
 */
public class EquityRatioSetService extends ServiceBus<EquityRatioSetService> implements IEquityRatioSetService {

    /**
     * Holds the DAO under its concrete type. The constructor also assigns it to the inherited dao,
     * which every method here uses to obtain connections.
     */
    private EquityRatioSetDao serviceDao = null;

    /**
     * The field is reassigned at the start of every method and released at its end. It is not
     * meant to carry a connection from one call to the next.
     */
    private Connection conn = null;

    public EquityRatioSetService() throws Exception{
        serviceDao = new EquityRatioSetDao(DbPoolFactory.getInstance().getPool(), new EquityRatioSetSqlbuilder());
        dao = serviceDao;
    }

    /**
       * 根据 组合代码 查询出对应的分红派息权益比例
       */
    @Override
    public String getEquityBlSet(String port, String markcode, String Invest) {
        // The single space is returned when no row matches at any level. It is also returned when
        // the query fails before any match is found.
        String equityblCode = " ";
        //已匹配的优先级，数值越小越优先，0表示尚未匹配
        int level = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        // Each call opens its own connection. The finally block releases it together with the
        // statement and result set.
        conn = dao.loadNewConnection();
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(" SELECT * FROM T_P_AO_EQUITY_RATIO_SET A ");
            buffer.append(" WHERE a.N_CHECK_STATE >= 0 ");
            buffer.append(" AND a.C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();
            // Rows are scanned in the order the database returns them. Example: the row (market
            // blank, FHPX, class blank) first sets level 4; the row (market matches, FHPX, class
            // blank) then sets level 1; a later row with all three columns blank is level 6 and is
            // ignored because 1 < 6.
            while (rs.next()) {
                //因为权益类型是固定值，所以直接define key
                if (rs.getString("C_MKT_CODE").equals(markcode) && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_FHPX")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    equityblCode = rs.getString("C_EQUITY_RATIO");
                    // An exact match on all three columns outranks every level. Stopping here
                    // means later rows cannot replace it.
                    break;
                }
                else if (rs.getString("C_MKT_CODE").equals(markcode)
                        && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_FHPX") && rs.getString("c_dv_invest_cls").equals(" ")) {
                    // The condition is false for an equal level. So among several rows of the same
                    // level, the first one returned keeps its ratio.
                    if (level == 0 || level > 1) {
                        level = 1;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(markcode) && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 2) {
                        level = 2;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_FHPX")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 3) {
                        level = 3;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_FHPX")
                        && rs.getString("c_dv_invest_cls").equals(" ")) {
                    if (level == 0 || level > 4) {
                        level = 4;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 5) {
                        level = 5;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(" ")) {
                    if (level == 0 || level > 6) {
                        level = 6;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if ((rs.getString("C_MKT_CODE").equals(markcode) || rs.getString("C_MKT_CODE").equals(" "))
                        && (rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_FHPX") || rs.getString("C_EQUITY_TYPE").equals(" "))
                        && (rs.getString("c_dv_invest_cls").equals(Invest) || rs.getString("c_dv_invest_cls").equals(" "))) {
                    // With non-blank inputs, only one combination gets this far: the market
                    // matches while type and class are both blank. Every other mix of "matches" or
                    // "blank" is caught by an earlier branch.
                    if (level == 0 || level > 7) {
                        level = 7;
                        equityblCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
            }
        } catch (SQLException e) {
            // The error is only logged. The method still returns the ratio matched before the
            // failure, or the single-space default.
            logger.log("权益比例设置：获取对价派息权益比例设置失败", e);
        } finally {
            // The result set is closed first, then the statement, and the connection is released
            // last. This releases each resource before the one it depends on.
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
        return equityblCode;
    }

    /**
       * 根据 组合代码 查询出对应的已审核的送股权益比例
       */
    public String getEquityBlZqspSet(String port, String markcode, String Invest) {
        // Same search as getEquityBlSet, but for the QYBL_QYLX_SG equity type. It uses the same
        // seven-level ranking, the same early exit on an exact match and the same single-space
        // default.
        String equityblzqspCode = " ";
        //已匹配的优先级，数值越小越优先，0表示尚未匹配
        int level = 0;
        PreparedStatement pst = null;
        ResultSet rs = null;
        conn = dao.loadNewConnection();
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(" SELECT * FROM T_P_AO_EQUITY_RATIO_SET A ");
            // Only rows with check state exactly 1 are considered. getEquityBlSet accepts any
            // state of zero or more.
            buffer.append(" WHERE a.N_CHECK_STATE = 1 ");
            buffer.append(" AND a.C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buffer.toString());
            pst.setString(1, port);
            rs = pst.executeQuery();
            while (rs.next()) {
                //因为权益类型是固定值，所以直接define key
                if (rs.getString("C_MKT_CODE").equals(markcode) && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_SG")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    // An exact match ends the scan, just as in the dividend lookup.
                    break;
                }
                else if (rs.getString("C_MKT_CODE").equals(markcode) && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_SG")
                        && rs.getString("c_dv_invest_cls").equals(" ")) {
                    // Same tie rule as above: a later row of equal level does not replace an
                    // earlier one.
                    if (level == 0 || level > 1) {
                        level = 1;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(markcode) && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 2) {
                        level = 2;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_SG")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 3) {
                        level = 3;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_SG")
                        && rs.getString("c_dv_invest_cls").equals(" ")) {
                    if (level == 0 || level > 4) {
                        level = 4;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(Invest)) {
                    if (level == 0 || level > 5) {
                        level = 5;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if (rs.getString("C_MKT_CODE").equals(" ") && rs.getString("C_EQUITY_TYPE").equals(" ")
                        && rs.getString("c_dv_invest_cls").equals(" ")) {
                    if (level == 0 || level > 6) {
                        level = 6;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
                else if ((rs.getString("C_MKT_CODE").equals(markcode) || rs.getString("C_MKT_CODE").equals(" "))
                        && (rs.getString("C_EQUITY_TYPE").equals("QYBL_QYLX_SG") || rs.getString("C_EQUITY_TYPE").equals(" "))
                        && (rs.getString("c_dv_invest_cls").equals(Invest) || rs.getString("c_dv_invest_cls").equals(" "))) {
                    // As in the dividend lookup, with non-blank inputs this branch is reached only
                    // by a matching market with blank type and class.
                    if (level == 0 || level > 7) {
                        level = 7;
                        equityblzqspCode = rs.getString("C_EQUITY_RATIO");
                    }
                }
            }
        } catch (SQLException e) {
            // A failed query leaves the best match found so far, or the single-space default, as
            // the result.
            logger.log("权益比例设置：获取对价派息权益比例设置失败", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
        return equityblzqspCode;
    }

    /**
       * 为组合自动增加一条权益类型=QYBL_QYLX_FHPX、权益比例=QYBL_QYBL_QH、市场与投资分类为空的权益比例设置，已存在时不重复增加
       * @param port 组合代码
       * @return String
       */
    @Override
    public String doinsertQYBLset(String port) {
        StringBuffer buf = new StringBuffer();
        PreparedStatement pst = null;
        conn = dao.loadNewConnection();
        ResultSet rs = null;
        try {
            buf.append(" insert into T_P_AO_EQUITY_RATIO_SET ( ");
            buf.append(" c_iden,c_port_code,C_MKT_CODE,C_EQUITY_TYPE,C_DV_INVEST_CLS,C_EQUITY_RATIO, ");
            buf.append(" D_BEGIN,D_END,n_check_state,c_update_by,c_update_time,c_check_by,c_check_time) ");
            // The SELECT from dual yields one row, or none when the NOT EXISTS guard fails. The
            // INSERT therefore adds either one row or nothing. c_iden comes from the Oracle
            // sequence named here.
            buf.append("  select  sequ_P_AO_EQUITY_RATIO_SET.nextval as c_iden,? as c_port_code,' ' as C_MKT_CODE,'QYBL_QYLX_FHPX' as C_EQUITY_TYPE,' ' as C_DV_INVEST_CLS,  ");
            // The fixed begin and end dates give the seeded row a validity period chosen in the
            // SQL itself, not supplied by the caller.
            buf.append(" 'QYBL_QYBL_QH' as C_EQUITY_RATIO,date'1900-01-01' as D_BEGIN,date'9998-12-31' as D_END , ");
            // The row is inserted with check state 1. This passes the filter of both lookups (>= 0
            // and = 1).
            buf.append(" 1 as n_check_state ,? as c_update_by, ? as c_update_time, ");
            buf.append(" ? as c_check_by , ? as c_check_time from dual  ");
            // The guard compares only the portfolio and the four fixed column values. An existing
            // row with these values blocks the insert whatever its dates or check state.
            buf.append(" where not exists ");
            buf
                    .append(" (select * from T_P_AO_EQUITY_RATIO_SET where c_port_code = ? and C_EQUITY_RATIO = 'QYBL_QYBL_QH' and C_EQUITY_TYPE='QYBL_QYLX_FHPX' ");
            buf.append("  and C_MKT_CODE = ' ' and C_DV_INVEST_CLS = ' ')");
            pst = conn.prepareStatement(buf.toString());
            // Parameters 1 and 6 both receive port: the first fills the new row and the sixth
            // scopes the existence check. They must stay equal.
            pst.setString(1, port);
            // The current user code is used as both updater and checker, matching the
            // already-checked state set in the SQL.
            pst.setString(2, AppContext.getInstance().getUserCode());
            // Timestamps are stored as text in yyyyMMdd HH:mm:ss form, for example "20240105
            // 09:30:00".
            pst.setString(3, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pst.setString(4, AppContext.getInstance().getUserCode());
            pst.setString(5, DateUtil.getNow("yyyyMMdd HH:mm:ss"));
            pst.setString(6, port);
            // Any exception is only logged and not passed on to the caller.
            pst.executeUpdate();
        } catch (Exception e) {
            logger.log("权益比例设置：当【股票是否按税后比例派息】参数设置为“否”时，则自动在｛权益比例设置｝中增加权益比例为【税后】失败", e);
        } finally {
            DbFun.closeResultSetFinal(rs);
            DbFun.closeStatementFinal(pst);
            // The SQL buffer is cleared before the connection is released.
            StringUtil.clearStringBuffer(buf);
            DbFun.releaseConnection(conn);
        }
        // The result is always null, so a caller cannot tell an insert, a skipped duplicate or a
        // logged failure apart.
        return null;
    }
}
