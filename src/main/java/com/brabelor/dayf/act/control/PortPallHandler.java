/*
 * Copies one portfolio's settings and daily records into a linked portfolio over JDBC, using
 * T_P_AB_PORT_PALL rows that pair a source C_PORT_CODE with a target C_PORT_CODE_PALL. The lookup
 * methods read those pairings into PortPall objects or booleans. Most copy methods take a PortPall
 * and a date and run a delete of the target's earlier copies, which are usually found by a C_DESC
 * or C_CFG_CODE tag or an 'A_' id prefix, followed by an insert-select from the source. Every
 * statement is built in a reused StringBuffer, bound by position and closed before the next one is
 * prepared or in finally. No method commits, rolls back or closes the shared connection, so the
 * caller decides the transaction scope.
 */
package com.brabelor.dayf.act.control;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.brabelor.framework.api.database.DbFun;
import java.util.Arrays;
import org.apache.commons.lang.ArrayUtils;

/**
 * The only state is the shared connection, so order matters between methods only through the
 * tables they write. copySourceActVal adds rows to R_D_AI_ACT_VAL, deleteFiZQPz removes its rows
 * whose variety does not start with ZQ, and getSourceVal moves one source's non-ZQ rows into
 * T_D_AI_ACT_VAL and then empties R_D_AI_ACT_VAL. Inside each copy method the delete has to run
 * before the insert; otherwise the target would keep the earlier copy next to the new one.
 */
public class PortPallHandler extends BaseAct {
    //公共的数据库资源
    Connection conn = null;

    //构造方法，获取Connection conn
    public PortPallHandler(Connection conn) {
        // Only the reference is stored, so one handler can serve any number of calls on that
        // connection.
        this.conn = conn;
    }

    /**
     * 查询组合对应的并行组合，只取N_CHECK_STATE = 1 的记录
     *
     * @param portCode 组合代码
     * @return PortPall
     * @throws SQLException
     */
    public PortPall getPortPall(String portCode) throws SQLException {
        // Looks up the pairing by the source code and keeps only rows with N_CHECK_STATE = 1. The
        // result is null when no row matches. When several rows match, the same PortPall is
        // refilled for each row, so its fields come from the last row the driver returns; with no
        // ORDER BY, which row that is is not fixed. C_ACT_ITEMS is not read here, unlike in
        // getSourcePort.
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        PortPall portPall = null;

        try {
            buff = new StringBuffer();
            buff.append("SELECT * FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (portPall == null) {
                    portPall = new PortPall();
                }
                portPall.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                portPall.setC_PORT_CODE_PALL(rs.getString("C_PORT_CODE_PALL"));
                portPall.setC_VALUE_METHOD(rs.getString("C_VALUE_METHOD"));
            }
            return portPall;
        }
        catch (SQLException e) {
            // The driver's exception becomes the cause of a new SQLException with a fixed message,
            // so callers still catch SQLException and find the detail under getCause().
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            // This runs whether the query returned or threw, and it releases the result set
            // together with its statement.
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * getSourcePort:查询是否为并行组合并返回母组合代码及设置 估值方法为新估值法并需要清算的子项
     *
     * @param portPallCode
     * @return PortPall
     * @throws SQLException
     */
    public PortPall getSourcePort(String portPallCode) throws SQLException {
        // Looks up the pairing from the other side, by C_PORT_CODE_PALL, with no N_CHECK_STATE
        // filter, so unchecked pairings are found too. A non-null result means the code is the
        // target of some pairing; its C_PORT_CODE names the source, and C_ACT_ITEMS is filled for
        // isBloneActItem. The result is null when nothing matches, and with several rows the last
        // row read wins, as in getPortPall.
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        PortPall portPall = null;

        try {
            buff = new StringBuffer();

            buff.append("SELECT * FROM T_P_AB_PORT_PALL WHERE C_PORT_CODE_PALL = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (portPall == null) {
                    portPall = new PortPall();
                }

                portPall.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
                portPall.setC_PORT_CODE_PALL(rs.getString("C_PORT_CODE_PALL"));
                portPall.setC_VALUE_METHOD(rs.getString("C_VALUE_METHOD"));
                portPall.setC_ACT_ITEMS(rs.getString("C_ACT_ITEMS"));
            }

            return portPall;
        }
        catch (SQLException e) {
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * deleteAdInsertPriParam:删除并行组合综合参数并将母组合综合参数转入并行组合综合参数(只转入并行组合中没有维护的参数)
     *
     * @param  portPallCode
     * @param  portCode
     * @throws SQLException
     */
    public void deleteAdInsertPriParam(String portPallCode, String portCode) throws SQLException {
        // Refreshes the target's copied parameters with two statements on one buffer. The first
        // removes every target row tagged 'PRIPARAMZH' in c_desc. The second copies each source
        // row whose c_dsp_code the target does not already hold, tagging each copy the same way.
        // Only copied rows carry the tag, so rows kept for the target under any other c_desc
        // survive the delete. Through the NOT IN check, such a row also blocks the source row with
        // the same c_dsp_code.
        PreparedStatement pst = null;
        StringBuffer buff = null;

        try {
            buff = new StringBuffer();
            // Only tagged rows are removed, so a rerun replaces the earlier copies instead of
            // stacking new ones on top of them.
            buff.append("delete FROM T_P_AO_PARAMS WHERE C_PORT_CODE = ? and c_desc = 'PRIPARAMZH' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();

            // The first statement is closed and the buffer emptied before the INSERT is assembled
            // in the same buffer; without the clear, the INSERT text would follow the DELETE text
            // in one string.
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_p_ao_params (c_iden, c_port_code,c_dsp_code, c_dv_params_value,c_desc, ");
            buff.append(" n_check_state,c_update_by, c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code) ");
            // The sequence gives each copied row a new c_iden, and the target code and tag are
            // bound values. Every other column, including n_check_state and the update and check
            // audit fields, is carried over from the source row unchanged.
            buff.append("  select sequ_p_ao_params.nextval, ?,c_dsp_code, c_dv_params_value,? c_desc, n_check_state,c_update_by,");
            buff.append("  c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code ");
            // Example: source rows with c_dsp_code A, B and C, and a target that holds its own
            // untagged B, give two inserted rows, A and C, both tagged. The subquery reads the
            // target after the delete, so earlier copies no longer block their own refresh.
            buff.append("  from t_p_ao_params where c_port_code = ? and c_dsp_code not in ");
            buff.append(" (select c_dsp_code from t_p_ao_params where  c_port_code = ? )");

            pst = conn.prepareStatement(buff.toString());
            // Bound in text order: target code and tag in the SELECT list, source code in its
            // WHERE, target code in the NOT IN subquery.
            pst.setString(1, portPallCode);
            pst.setString(2, "PRIPARAMZH");
            pst.setString(3, portCode);
            pst.setString(4, portPallCode);
            pst.executeUpdate();
        }
        catch (SQLException e) {
            throw new SQLException("转换并行组合清算综合参数出错", e);
        }
        finally {
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * deleteAdInsertPriPlan:转换群组关系、估值方法方案和执行方案时，
     *                       先删除并行组合中已转入的记录，
     *                       再将母组合的记录复制到并行组合中
     *
     * @param  portPall
     * @param  portCode
     * @throws SQLException
     */
    public void deleteAdInsertPriPlan(PortPall portPall, String portCode) throws SQLException {
        // Refreshes three kinds of target settings from the source, each with a delete followed by
        // an insert: group relations, valuation method rows and execution plan relations. All six
        // statements share one buffer and one statement variable, closed before the next is
        // prepared. If any step fails, the steps before it have already run on the connection, and
        // the same wrapped message is thrown whichever step failed.
        PreparedStatement pst = null;
        StringBuffer buff = null;

        try {
            buff = new StringBuffer();

            // Unlike the other two deletes, this one has no tag filter: every group relation of
            // the target goes, and the insert below leaves the target with exactly the source's
            // relations.
            buff.append("delete FROM t_p_ab_group_rela WHERE C_PORT_CODE = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_p_ab_group_rela (C_IDEN, C_GROUP_CODE, C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME,  ");
            buff.append(" N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME) ");
            // Only C_IDEN, taken from the sequence, and C_PORT_CODE differ from the source row.
            // Group code, check state and audit columns are copied, so an unchecked source
            // relation arrives unchecked.
            buff.append(" select sequ_p_ab_group_rela.nextval, C_GROUP_CODE,? AS C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME ");
            buff.append("  from t_p_ab_group_rela where c_port_code = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, portCode);
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            // Only rows tagged 'YZHZHBXZH' are removed. The insert below writes that same tag into
            // C_DESC, so valuation rows maintained directly for the target stay.
            buff.append("delete FROM t_p_ao_val_method WHERE C_PORT_CODE = ? and c_desc = 'YZHZHBXZH' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_p_ao_val_method (C_IDEN, C_PORT_CODE, C_SEC_VAR_CODE, C_PARAM_TYPE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_ISSUE_MODE, C_DV_VAL_METH,   ");
            buff.append(" N_PRICE_DIGIT, C_DV_VAL_PRICE, N_VAL_ACCT, C_DV_ISSUE_IPO, C_DV_PLAT, N_PRIORITY_LEVEL, C_SEC_CODE, C_DTA_CODE, C_DV_TYPE, C_SEC_SOLDBACK, D_BEGIN, D_END,");
            buff.append("  C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACTIVE_ENABLE, N_LXTS, C_DATE_TYPE, C_HQLY_CODE, C_HQZT_CODE, N_TDHQ_BLWS, N_JJBLWS_BLWS) ");
            buff.append("  select sequ_p_ao_val_method.nextval  AS C_IDEN, ?  C_PORT_CODE, C_SEC_VAR_CODE, C_PARAM_TYPE, C_DV_INVEST_CLS, C_MKT_CODE, C_DV_ISSUE_MODE, C_DV_VAL_METH, ");
            buff.append(" N_PRICE_DIGIT, C_DV_VAL_PRICE, N_VAL_ACCT, C_DV_ISSUE_IPO, C_DV_PLAT, N_PRIORITY_LEVEL, C_SEC_CODE, C_DTA_CODE, C_DV_TYPE, C_SEC_SOLDBACK, D_BEGIN, D_END, ");
            buff.append("  ? C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACTIVE_ENABLE, N_LXTS, C_DATE_TYPE, C_HQLY_CODE, C_HQZT_CODE, N_TDHQ_BLWS, N_JJBLWS_BLWS ");
            buff.append(" from t_p_ao_val_method a where c_port_code = ?  ");
            // A source row is skipped when the target already has a checked row (n_check_state =
            // 1) with the same values in all eight columns c_mkt_code, c_sec_var_code,
            // c_dv_invest_cls, c_dv_issue_mode, c_dv_type, c_sec_code, c_sec_soldback and
            // n_priority_level. An unchecked target row with that key does not block the copy.
            buff.append(" and (a.c_mkt_code, a.c_sec_var_code, a.c_dv_invest_cls, a.c_dv_issue_mode,a.c_dv_type, a.c_sec_code, a.c_sec_soldback, a.n_priority_level)");
            buff.append(" not in");
            buff.append(" (");
            buff.append(" select c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_dv_issue_mode,c_dv_type,c_sec_code,c_sec_soldback,n_priority_level from t_p_ao_val_method");
            buff.append(" where c_port_code = ? and  n_check_state = 1");
            buff.append(" )");
            pst = conn.prepareStatement(buff.toString());
            // Bound in text order: target code and tag in the SELECT list, source code in its
            // WHERE, target code in the exclusion subquery.
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "YZHZHBXZH");
            pst.setString(3, portCode);
            pst.setString(4, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            // Only the target's execution plan relations tagged 'YZHZHBXZH' are removed, and the
            // insert below tags every copy with the same value.
            buff.append("delete FROM t_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? and C_DESC = 'YZHZHBXZH'");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END,  ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_IDEN)  ");
            // Every source plan relation is copied whatever its check state. C_IDEN is the
            // sequence value at the end of the select list, which lines up with the last column of
            // the INSERT list.
            buff.append(" select ? as C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END,? C_DESC, N_CHECK_STATE,  ");
            buff.append("  C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, sequ_E_EXEC_PLAN_RELA.nextval C_IDEN from t_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "YZHZHBXZH");
            pst.setString(3, portCode);
            pst.executeUpdate();
        }
        catch (SQLException e) {
            throw new SQLException("并行祝贺估值方法方案迁移有误", e);
        }
        finally {
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * Lists detail items (N_DETAIL = 1) whose parent code is one of four fixed codes, in N_ORDER
     * sequence, as ActDvaItem objects carrying code, parent code and name. It returns null rather
     * than an empty list when nothing matches, so callers must check for null before iterating.
     */
    public List<ActDvaItem> getDetailBusinesses() throws SQLException {
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        List<ActDvaItem> actDvaItemList = null;

        try {
            buff = new StringBuffer();
            // The number of '?' marks in the IN list must equal the length of businesses below. An
            // extra array entry makes setString fail with an out-of-range index, and an extra
            // placeholder leaves a parameter unbound when the query runs.
            buff.append("SELECT C_DVA_ITEM_CODE , C_DVA_ITEM_NAME ,C_DVA_ITEM_CODE_P, C_PARA FROM T_S_DVA_ITEM WHERE N_DETAIL = 1 AND C_DVA_ITEM_CODE_P IN (?, ?, ?, ?)  ORDER BY N_ORDER");

            pst = conn.prepareStatement(buff.toString());

            // Each code in the list is bound to its own placeholder in the IN clause.
            String[] businesses = {"ZQJY", "RCJT_ZQ", "DJPX", "SCCW_SCPZ"};
            for (int i = 0; i < businesses.length; i++) {
                pst.setString(i + 1, businesses[i]);
            }
            rs = pst.executeQuery();

            while (rs.next()) {
                // The list is created at the first row, which is why an empty result yields null.
                if (actDvaItemList == null) {
                    actDvaItemList = new ArrayList<ActDvaItem>();
                }

                ActDvaItem actDvaItem = new ActDvaItem();
                actDvaItem.setDvaItemCode(rs.getString("C_DVA_ITEM_CODE"));
                actDvaItem.setDvaItemCodeP(rs.getString("C_DVA_ITEM_CODE_P"));
                actDvaItem.setDvaItemName(rs.getString("C_DVA_ITEM_NAME"));
                actDvaItemList.add(actDvaItem);
            }
            return actDvaItemList;
        }
        catch (SQLException e) {
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    //将临时表中母组合在业务日期的非债券品种评估数据转入并行组合，然后清空临时表
    public void getSourceVal(String portPallCode, String portCode, java.util.Date accDate) throws SQLException {
        // Moves one source's rows for one date out of R_D_AI_ACT_VAL into T_D_AI_ACT_VAL under the
        // target code, then empties R_D_AI_ACT_VAL entirely. Only rows whose C_SEC_VAR_CODE does
        // not start with ZQ are copied. A NULL C_SEC_VAR_CODE makes NOT LIKE unknown, so such rows
        // are not copied either, yet the final delete still removes them.
        PreparedStatement pst = null;
        StringBuffer buff = null;

        try {
            buff = new StringBuffer();

            buff.append("INSERT INTO T_D_AI_ACT_VAL (C_IDEN,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,");
            buff.append(" C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");
            buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,");
            buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,");
            buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,");
            buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC, C_CREATE_BY,C_CREATE_TIME,N_CHECK_STATE,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T)");
            // C_IDEN comes from the sequence. Year-month, voucher and line numbers and the
            // descriptive columns are carried over, so voucher numbers set in R_D_AI_ACT_VAL, for
            // instance by copySourceActVal, reach T_D_AI_ACT_VAL unchanged.
            buff.append(" (SELECT SEQU_D_AI_ACT_VAL.Nextval,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,");
            buff.append(" ? as C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");
            buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,");
            buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,");
            buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,C_RATE_EXPR,");
            // A NULL amount is stored as 0, so a source row without N_PORT_MONEY lands with 0 and
            // the target never gets a NULL here.
            buff.append(" (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE,");
            // The two placeholders after C_DESC fill C_CREATE_BY and C_CREATE_TIME. Every copied
            // row is stored with N_CHECK_STATE 1, whatever its state in R_D_AI_ACT_VAL.
            buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,?,?");
            buff.append(" ,1 as N_CHECK_STATE,C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T from R_D_AI_ACT_VAL ");
            buff.append(" where d_chk_acc = ? and c_port_code = ? and C_SEC_VAR_CODE not like 'ZQ%')");

            pst = conn.prepareStatement(buff.toString());
            // Bound in text order: target code in the SELECT list, creator and creation time, then
            // date and source code in the WHERE clause.
            pst.setString(1, portPallCode);
            pst.setString(2, ContextFactory.getContext().getUserCode());
            // User and time are read once per call, so every row copied by one call shares the
            // same creator and timestamp.
            pst.setString(3, YssFun.formatDatetime(new java.util.Date()));
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.setString(5, portCode);
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            // This delete has no WHERE clause: every row of R_D_AI_ACT_VAL goes, including rows of
            // other portfolios and dates and the ZQ rows that were not copied. It has to follow
            // the insert so the copy reads those rows first.
            buff.append("delete FROM R_D_AI_ACT_VAL ");
            pst = conn.prepareStatement(buff.toString());
            pst.executeUpdate();
        }
        catch (SQLException e) {
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
        }
    }

    /**
     * isPortPall:判断是否为并行组合
     *
     * @param  portPallCode
     * @return boolean
     * @throws SQLException
     */
    public boolean isPortPall(String portPallCode) throws SQLException {
        // Returns true when at least one row names the code as C_PORT_CODE_PALL with a non-empty
        // C_PORT_CODE_PALL and a non-empty C_VALUE_METHOD that differs from
        // VocabularyConsts.IFS9_NEWVAL. No N_CHECK_STATE filter applies. Rows whose method equals
        // that constant do not count, so a code paired only through such rows gives false.
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        boolean flag = false;

        try {
            buff = new StringBuffer();
            buff.append("select C_PORT_CODE_PALL,C_VALUE_METHOD FROM t_p_ab_port_pall WHERE C_PORT_CODE_PALL = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            rs = pst.executeQuery();

            while (rs.next()) {
                // The loop neither stops at the first match nor resets flag, so the result is an
                // OR over all rows. Example: one row with method IFS9_NEWVAL and another with a
                // different non-empty method yield true; a single row with an empty method yields
                // false.
                if (!StringUtil.IsNullOrEmpty(rs.getString("C_PORT_CODE_PALL")) &&
                    !StringUtil.IsNullOrEmpty(rs.getString("C_VALUE_METHOD")) &&
                    !rs.getString("C_VALUE_METHOD").equals(VocabularyConsts.IFS9_NEWVAL)) {
                    flag = true;
                }
            }

            return flag;
        }
        catch (SQLException e) {
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Applies the same test as isPortPall from the source side. It looks at checked pairings
     * (N_CHECK_STATE = 1) whose C_PORT_CODE is the given code and returns true if any has a
     * non-empty target code and a non-empty method other than VocabularyConsts.IFS9_NEWVAL. It
     * returns false when no row exists.
     */
    public boolean isHasPortPall(String portCode) throws SQLException {
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        boolean flag = false;

        try {
            buff = new StringBuffer();
            buff.append("select C_PORT_CODE_PALL,C_VALUE_METHOD FROM t_p_ab_port_pall WHERE C_PORT_CODE = ? AND N_CHECK_STATE = 1 ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            rs = pst.executeQuery();

            while (rs.next()) {
                if (!StringUtil.IsNullOrEmpty(rs.getString("C_PORT_CODE_PALL")) &&
                    !StringUtil.IsNullOrEmpty(rs.getString("C_VALUE_METHOD")) &&
                    !rs.getString("C_VALUE_METHOD").equals(VocabularyConsts.IFS9_NEWVAL)) {
                    flag = true;
                }
            }

            return flag;
        }
        catch (SQLException e) {
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
            DBUtils.cleanUp(rs, pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Clears R_D_AI_ACT_VAL of every row whose C_SEC_VAR_CODE does not start with ZQ, across all
     * portfolios and dates. Rows with a NULL C_SEC_VAR_CODE stay, because NOT LIKE on NULL is not
     * true. A failure is rethrown as a new SQLException with the cause attached.
     */
    public void deleteFiZQPz() throws Exception {
        PreparedStatement pst = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            buff.append("delete from  R_D_AI_ACT_VAL where C_SEC_VAR_CODE not like 'ZQ%'  ");
            pst = conn.prepareStatement(buff.toString());
            pst.executeUpdate();
        }
        catch (SQLException e) {
            throw new SQLException("删除临时表中非债券品种的凭证", e);
        }
        finally {
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
        }
    }

	/*
	 * 从中间表抓取产品代码，并将源产品的估值参数复制到对应产品
	 */
	public String[] addPortPallCode(String[] params) throws Exception {
		// params must hold at least one element, with params[0] as the source code. An empty array
		// fails with an index exception before any query runs.
		PreparedStatement pst = null;
		StringBuffer buff = null;
		ResultSet rs = null;
		// tmpParams starts as the caller's array. ArrayUtils.add returns a new, longer array each
		// time, so the caller's array is never changed, and when no pairing exists the same array
		// object comes back.
		String[] tmpParams = params;
		List<String> portPullList = null;
		try {
			buff = new StringBuffer();
			buff.append(
					"select C_PORT_CODE,C_PORT_CODE_PALL from t_p_ab_port_pall where c_port_code  = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, params[0]);
			rs = pst.executeQuery();
			while (rs.next()) {
				String portPallCode = rs.getString("C_PORT_CODE_PALL");
				// Target codes are appended in the order the rows arrive. Example: params {'P01',
				// 'X'} with pairings to T1 and T2 returns {'P01', 'X', 'T1', 'T2'}. A NULL
				// C_PORT_CODE_PALL is appended as null.
				tmpParams = (String[]) ArrayUtils.add(tmpParams, portPallCode);// 合并数组
				if (portPullList == null) {
					portPullList = new ArrayList<String>();
				}
				// The list only records that at least one pairing was found; that fact gates the
				// copy below.
				portPullList.add(rs.getString("C_PORT_CODE_PALL"));
			}
			if (portPullList != null && portPullList.size() > 0) {
				StringUtil.clearStringBuffer(buff);
				// The lookup's result set and statement are released before the buffer and
				// variable are reused for the INSERT, so finally has only the insert statement
				// left to close.
				DBUtils.cleanUp(rs, pst);

				buff.append(
						" insert into t_p_ao_params (c_iden, c_port_code,c_dsp_code, c_dv_params_value,c_desc, ");
				buff.append(
						" n_check_state,c_update_by, c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code) ");
				// The join supplies the target code, so one statement copies the source's
				// parameters into every target paired with it in t_p_ab_port_pall, whatever that
				// pairing's check state. Unlike deleteAdInsertPriParam, c_desc is copied unchanged
				// rather than tagged, and no delete runs first.
				buff.append(
						"  select sequ_p_ao_params.nextval, pall.c_port_code_pall AS c_port_code,c_dsp_code, c_dv_params_value, c_desc, n_check_state,c_update_by,");
				buff.append(
						"  c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code ");
				buff.append(" from t_p_ao_params a ");
				buff.append(
						" left join (select c_port_code,c_port_code_pall from t_p_ab_port_pall ) pall ");
				buff.append("  on a.c_port_code = pall.c_port_code ");// 科目参数中存的产品代码
				buff.append("   where a.c_port_code = ? ");
				// A copy is skipped when any row of t_p_ao_params already has that c_dsp_code
				// under that target code, so existing target parameters are never overwritten.
				// Example: the source has A and B and target T already holds B, so only A is
				// inserted for T.
				buff.append(
						"   and (a.c_dsp_code,pall.c_port_code_pall) NOT IN (SELECT C_DSP_CODE,C_PORT_CODE FROM t_p_ao_params) ");

				pst = conn.prepareStatement(buff.toString());
				// The source code is the only bound value. The target codes come from the join
				// rather than from the array built above.
				pst.setString(1, params[0]);
				pst.executeUpdate();
			}
		} catch (SQLException e) {
			throw new SQLException("迁移产品估值参数出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buff);
		}
		return tmpParams;
	}
	
	/**
	 * Copies one day's trade records from portpall's source to its target in three private steps
	 * on separate tables: securities trades with their fees, new-issue trades, then the
	 * T_D_AC_TRADE_SE records with their fees. If a later step fails, the earlier copies stay on
	 * the connection. A null portpall fails at the first getter.
	 */
	public void manageJyls(PortPall portpall,Date accNatDate) throws Exception {

		copyIvtWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
		copyIpoWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
		copySeWater(portpall.getC_PORT_CODE(), portpall.getC_PORT_CODE_PALL(),accNatDate);
	}

	/*
	 * 复制证券投资流水  证券交易表  T_D_AC_TRADE_IVT  T_D_AC_TRADE_IVT_FEE
	 */

	private void copyIvtWater(String fPortCode, String ftPortCode, Date accNaturalDate) throws Exception{
		// Refreshes one day's 'ZQJY' trades in two linked tables, fees first. The fee delete
		// removes rows whose C_IDEN_RELA is 'A_' plus a source trade id, which is the form the
		// following insert writes. The target's tagged trades of that day are then removed, and
		// the source trades are copied with C_IDEN set to 'A_' plus the source id, so each copied
		// fee points at its copied trade.
		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();
			// This delete is keyed on the source's trade ids, not on a target code. Example:
			// source trade 'T100' has fees with C_IDEN_RELA 'T100', their copies carry 'A_T100',
			// and this statement removes those copies.
			buff.append(" delete from t_d_ac_trade_ivt_fee  where C_IDEN_RELA in  (select 'A_' || C_IDEN_RELA  ") ;
			buff.append(" from t_d_ac_trade_ivt_fee  where c_iden_rela in (select c_iden  from t_d_ac_trade_ivt ") ;
			buff.append(" where c_port_code = ?  and d_trade = ? and c_td_type = 'ZQJY')) ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,fPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append("  insert into t_d_ac_trade_ivt_fee(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
			// Fee copies get a sequence C_IDEN. Code, amounts and C_DC_CODE are copied, and only
			// the link gains the 'A_' prefix.
			buff.append("    select sequ_d_ac_trade_ivt_fee.nextval, C_FEE_CODE,  N_FEE_MONEY,   'A_' || c_iden_rela AS C_IDEN_RELA,");
			buff.append("   C_DC_CODE, N_FEE_MONEY_D from t_d_ac_trade_ivt_fee");
			buff.append("     where c_iden_rela in (select c_iden from t_d_ac_trade_ivt where c_port_code = ?  and d_trade = ? and c_td_type = 'ZQJY')");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,fPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// The filter covers the trade date and C_CFG_CODE 'JYSJQY' but not C_TD_TYPE, so every
			// copied trade of the target on that day goes, not just 'ZQJY' ones. Rows entered for
			// the target under any other C_CFG_CODE are kept.
			buff.append(" delete from t_d_ac_trade_ivt where c_port_code = ?  and d_trade = ? and c_cfg_code = 'JYSJQY'");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,ftPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into t_d_ac_trade_ivt(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
			buff.append(" C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
			buff.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ");
			buff.append( "    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ");
			buff.append(  "    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
			buff.append(  "    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ");
			buff.append(  "    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
			buff.append(  "    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
			buff.append(  "    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ");
			buff.append(  "    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
			buff.append(  "    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ");
			// The target code comes from the pall join, not from ftPortCode, which drives only the
			// delete. Each t_p_ab_port_pall row whose C_PORT_CODE is the source therefore produces
			// its own copy of every trade. C_IDEN_SUB gains 'A_' unless it is '[root]' or a single
			// space, so sub-trade links stay inside the copied set; a NULL C_IDEN_SUB stays NULL.
			buff.append(  "   select 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,ivt.C_SEC_CODE, ");
			buff.append(  "          C_SEC_CODE_TAG,C_DT_CODE,ivt.C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  ivt.C_MKT_CODE, ");
			buff.append(  "          C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, ");
			// Investment class is rewritten only for 'ZQJY' trades whose variety starts with ZQ.
			// Method 'TYCBF_SZF' gives 'IC_TD'. Method 'SZF_TYCBF' takes the first non-blank class
			// from inv1, inv2 and inv3 in that order and otherwise falls back to 'IC_HM'. Any
			// other trade or method keeps the source class.
			buff.append(  "          case when C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv1.c_dv_invest_cls) is not null then inv1.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv2.c_dv_invest_cls) is not null then inv2.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' and trim(inv3.c_dv_invest_cls) is not null then inv3.c_dv_invest_cls    ");
			buff.append("    \t\t\twhen C_TD_TYPE = 'ZQJY' and ivt.C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF' then 'IC_HM'  ");
			buff.append(  "            else  ivt.c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(  "          C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ");
			buff.append(  "          N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ");
			buff.append(  "          D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ");
			buff.append(  "          C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ");
			buff.append(  "          C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ");
			buff.append(  "          D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST,  case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end  C_IDEN_SUB, C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ");
			buff.append(  "          N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ");
			buff.append(  "          C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ");
			buff.append(  "     from t_d_ac_trade_ivt ivt ");
			buff.append(  "     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append(  "       on ivt.c_port_code = pall.c_port_code ");
			// inv1 matches the target's checked T_P_CO_TD_SETT_INVEST settings for ZQ varieties by
			// exact security code. It is joined on the target code from the pall join, so the
			// class comes from the target's own settings.
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv1  ");
			buff.append(  " \t          on inv1.c_port_code = pall.c_port_code_pall   ");
			buff.append(  " \t          and inv1.c_sec_code= ivt.c_sec_code  ");
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv2  ");
			buff.append(  " \t          on inv2.c_port_code = pall.c_port_code_pall   ");
			// inv2 considers only settings with a blank security code, matching the trade's market
			// and its exact variety code.
			buff.append(  " \t          and trim(inv2.c_sec_code) is null  ");
			buff.append(  " \t          and inv2.c_mkt_code = ivt.c_mkt_code  ");
			buff.append(  " \t          and ivt.c_sec_var_code = inv2.c_sec_var_code  ");
			buff.append(  " left join (select c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code from T_P_CO_TD_SETT_INVEST  ");
			buff.append(  " \t     where C_SEC_VAR_CODE like 'ZQ%' and N_checK_STATE = 1  ");
			buff.append(  " \t     group by c_port_code,c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_sec_code) inv3  ");
			buff.append(  " \t          on inv3.c_port_code = pall.c_port_code_pall   ");
			buff.append(  " \t          and trim(inv3.c_sec_code) is null   ");
			buff.append(  " \t          and inv3.c_mkt_code = ivt.c_mkt_code  ");
			// inv3 also needs a blank security code and the same market but matches the variety by
			// prefix: a setting for 'ZQ' covers a trade of variety 'ZQGZ', since 'ZQGZ' LIKE
			// 'ZQ%'. Example under 'SZF_TYCBF': with no security setting and no exact-variety
			// setting but a prefix setting of class X, the copy gets X; with none of the three, it
			// gets 'IC_HM'.
			buff.append(  " \t          and ivt.c_sec_var_code like inv3.c_sec_var_code||'%'  ");
			buff.append(  "    where ivt.c_port_code = ?  and ivt.d_trade = ? and c_td_type = 'ZQJY'");
			pst = conn.prepareStatement(buff.toString());
			// The tag is bound first because its placeholder sits in the SELECT list, ahead of the
			// source code and date in the WHERE clause.
			pst.setString(1,"JYSJQY");
			pst.setString(2,fPortCode);
			pst.setDate(3,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/*
	 * 复制新股新债投资流水  T_D_AC_TRADE_IPO
	 */
	private void copyIpoWater(String fPortCode, String ftPortCode, Date accNaturalDate) throws Exception{
		// Refreshes one day's new-issue trades. It removes every target row of that trade date
		// whatever its C_CFG_CODE, then copies the source's rows of that date under ftPortCode.
		// Ids gain the 'A_' prefix. C_CFG_CODE is kept from the source, and the update and check
		// audit columns are replaced by the current user and time.
		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();

			buff.append(" delete from T_D_AC_TRADE_IPO    ") ;
			buff.append(" where c_port_code = ?  and d_trade = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,ftPortCode);
			pst.setDate(2,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			buff.append(" insert into T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,");
			buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ") ;
			buff.append(" C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB) ");
			// Here the target code is the bound ftPortCode; the pall join is used only to read
			// c_value_method for the class rewrite.
			buff.append(" select 'A_' || C_IDEN as  C_IDEN,  case when C_IDEN_SUB <> '[root]'  and C_IDEN_SUB <> ' ' then 'A_' || C_IDEN_SUB else  C_IDEN_SUB end   AS C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE,") ;
			buff.append(" C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			// For 'XZSG' trades whose variety starts with ZQ, the class swaps by method:
			// 'TYCBF_SZF' turns 'IC_HM' into 'IC_TD', and 'SZF_TYCBF' turns 'IC_TD' into 'IC_HM'.
			// Any other class, type or method passes through; for example an 'IC_TD' row under
			// 'TYCBF_SZF' keeps 'IC_TD'.
			buff.append(" case when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then 'IC_TD' ");
			buff.append(" when C_TD_TYPE = 'XZSG' and C_SEC_VAR_CODE like 'ZQ%' and pall.c_value_method = 'SZF_TYCBF'  and C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' ");
			buff.append(" else  c_dv_invest_cls end as C_DV_INVEST_CLS, ");
			buff.append(" C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ");
			buff.append(" N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ") ;
			buff.append(" ? C_UPDATE_BY,? C_UPDATE_TIME,? C_CHECK_BY,? C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB ") ;
			buff.append(" from T_D_AC_TRADE_IPO ipo ");
			buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
			buff.append("       on ipo.c_port_code = pall.c_port_code ") ;
			buff.append(" where ipo.c_port_code = ?  and ipo.d_trade = ? ");
			pst = conn.prepareStatement(buff.toString());
			// Seven placeholders in text order: target code, update user, update time, check user,
			// check time, source code, trade date. User and time are read once per placeholder, so
			// the two timestamps can differ if the clock moves between the calls.
			pst.setString(1,ftPortCode);
			pst.setString(2, ContextFactory.getContext().getUserCode());
			pst.setString(3, YssFun.formatDatetime(new Date()));
			pst.setString(4, ContextFactory.getContext().getUserCode());
			pst.setString(5, YssFun.formatDatetime(new Date()));
			pst.setString(6,fPortCode);
			pst.setDate(7,YssFun.toSqlDate(accNaturalDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移新股新债交易流水出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}


	
	
	/**
	 * Tells whether the item's parent code appears in the pairing's C_ACT_ITEMS, a '|'-separated
	 * list. The separator is escaped because String.split takes a regular expression, where a bare
	 * '|' would split between every character. Example: 'ZQJY|DJPX' with parent code 'DJPX' gives
	 * true, and 'ZQJY' alone gives false. With a null portPall the list is one empty string, so
	 * only an empty parent code matches.
	 */
	public boolean isBloneActItem(ActDvaItem actDvaItem,PortPall portPall) throws Exception {
		boolean flag = false;
		String[] actItems  = portPall != null? portPall.getC_ACT_ITEMS().split("\\|") : new String[] {""};
		if(Arrays.asList(actItems).contains(actDvaItem.getDvaItemCodeP())) {
			flag = true;
		}
		return flag;
		
	}
	
	/**
	 * 迁移源组合凭证重复编号的问题
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public int copySourceActVal(PortPall portPall, int num, Date accDate, String c_Dva_Item_Code_P, String c_Dva_Item_Code) throws Exception {
		// Copies one item's voucher rows of the source for a date from T_D_AI_ACT_VAL_PALL into
		// R_D_AI_ACT_VAL under the target code. The vouchers are renumbered to sit above num. The
		// method returns the highest voucher number then found in R_D_AI_ACT_VAL and among the
		// target's T_D_AI_ACT_VAL rows for the date.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		//凭证中最大编号
		//多个源组合数据迁移的时候编号是重复的需要重新生成编号
		int MAXNUM=0;
		// MAXNUM stays 0 when neither query below returns a row.
		try {
			// single quotes are doubled so the values stay inside their SQL literals
			String valueMethod = String.valueOf(portPall.getC_VALUE_METHOD()).replace("'", "''");
			// String.valueOf turns null into the text 'null', so a missing method or parent code
			// becomes that literal, matches no CASE branch and leaves the class unchanged.
			String itemCodeP = String.valueOf(c_Dva_Item_Code_P).replace("'", "''");
			buff = new StringBuffer();
			buff.append("INSERT INTO R_D_AI_ACT_VAL (td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,"); 
			buff.append(" C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");  
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,"); 
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,"); 
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,"); 
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T)"); 

			// The outer query only shifts each renumbered voucher: rank r becomes r + num + 1,
			// because num is incremented before binding. The increment changes only the local
			// copy; the caller's value is untouched.
			buff.append(" SELECT td_d_ai_act_val,C_YEAR_MONTH,N_VCH_NUM + ? AS N_VCH_NUM,N_FL_NUM,"); 
			buff.append(" C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");  
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,"); 
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,"); 
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY, C_DC_CODE,C_RATE_EXPR,N_PORT_MONEY,C_RELA_CODE,"); 
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,C_DV_KM_CLS ,D_TRADE,C_TD_NO,C_KM_NAME,C_KM_CODE_T FROM ("); 
			
			buff.append(" SELECT td_d_ai_act_val,C_YEAR_MONTH,"); 
			// DENSE_RANK compacts the source voucher numbers to 1, 2, 3 and so on within each
			// portfolio, date and year-month, and rows of one voucher share a rank. Example: num 5
			// and source vouchers 3, 3 and 8 give ranks 1, 1 and 2, stored as 7, 7 and 8. Ranks
			// restart at 1 in each year-month partition.
			buff.append(" DENSE_RANK() over(partition by c_port_code, d_chk_acc, c_year_month order by n_vch_num asc) as N_VCH_NUM,N_FL_NUM,");
			buff.append("? C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,");
			// The class is rewritten only for parent code 'DJPX' with a variety starting ZQ. Under
			// 'SZF_TYCBF', 'IC_TD' becomes 'IC_HM'; under 'TYCBF_SZF', 'IC_HM' becomes 'IC_TD'.
			// The method and parent code are embedded as quoted literals, so the branch is the
			// same for every row of the call.
			buff.append(" Case when '"+valueMethod+"' = 'SZF_TYCBF' and '"+itemCodeP+"' = 'DJPX' AND '"+itemCodeP+"' != 'VATJT_BOOK' AND '"+itemCodeP+"' != 'VATJT_ACTVAL' AND C_SEC_VAR_CODE LIKE 'ZQ%' AND C_DV_INVEST_CLS = 'IC_TD'  then 'IC_HM' ");
			buff.append(" when '"+valueMethod+"' = 'TYCBF_SZF' and '"+itemCodeP+"' = 'DJPX' AND '"+itemCodeP+"' != 'VATJT_BOOK' AND '"+itemCodeP+"' != 'VATJT_ACTVAL' AND C_SEC_VAR_CODE LIKE 'ZQ%' and  C_DV_INVEST_CLS = 'IC_HM'  then  'IC_TD' ELSE C_DV_INVEST_CLS end as C_DV_INVEST_CLS,");
			buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,");  
			buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,");
			buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,C_RATE_EXPR,"); 
			// A NULL N_PORT_MONEY is written as 0.
			buff.append(" (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE,");
			buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,");
			buff.append(" C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T from  T_D_AI_ACT_VAL_PALL ");
			buff.append(" where c_port_code = ? and d_chk_acc = ? and c_dt_code = ?  )");
			pst = conn.prepareStatement(buff.toString());
			num = num + 1;
			// Bound in text order: the shift in the outer select, the target code in the inner
			// select list, then source code, date and item code (matched against C_DT_CODE) in the
			// WHERE clause.
			pst.setInt(1,num);
			pst.setString(2, portPall.getC_PORT_CODE_PALL());
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.setString(5, c_Dva_Item_Code);
			pst.executeUpdate();	
			DbFun.closeStatementFinal(pst);			
			StringUtil.clearStringBuffer(buff);
			//插入成功后查一下最大凭证编号
			buff.append("SELECT  N_VCH_NUM FROM R_D_AI_ACT_VAL");
			pst = conn.prepareStatement(buff.toString());
			rs = pst.executeQuery();
			// The first row seeds MAXNUM, and each later row replaces it when greater or equal,
			// which leaves the maximum for non-negative voucher numbers. A NULL N_VCH_NUM reads as
			// 0 through getInt.
			while(rs.next()){
				if(MAXNUM == 0)
				{
					MAXNUM = rs.getInt("N_VCH_NUM");
				}
				if(rs.getInt("N_VCH_NUM")>=MAXNUM)
				{
					MAXNUM=rs.getInt("N_VCH_NUM"); 
				}
			}
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			DbFun.closeResultSetFinal(rs);
			// The second scan continues from the first result over the target's existing vouchers
			// in T_D_AI_ACT_VAL for the date. Example: R_D_AI_ACT_VAL tops out at 8 and the target
			// already has voucher 12, so 12 is returned. Passing 12 back as num starts the next
			// batch at 14.
			buff.append("SELECT  N_VCH_NUM FROM T_D_AI_ACT_VAL WHERE C_PORT_CODE = ? AND D_CHK_ACC = ? ");
			//凭证中最大编号
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1,portPall.getC_PORT_CODE_PALL());
			pst.setDate(2,YssFun.toSqlDate(accDate));
			rs = pst.executeQuery();
			while(rs.next()){
				if(MAXNUM == 0)
				{
					MAXNUM = rs.getInt("N_VCH_NUM");
				}
				if(rs.getInt("N_VCH_NUM")>=MAXNUM)
				{
					MAXNUM=rs.getInt("N_VCH_NUM"); 
				}
			}
		} catch (Exception e) {
			// Any failure, including one from either scan, becomes a plain Exception with the
			// cause attached; rows already inserted stay on the connection.
			throw new Exception("迁移源组合凭证出错",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
		return MAXNUM;
	}

	/**
	 * 复制期货台账
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyFuturesBooks(PortPall portPall, Date accDate) throws Exception {
		// Replaces the target's futures book rows for exactly one trade date with the source's
		// rows of that date, and rows of other dates are untouched. Only C_IDEN, from the
		// sequence, and C_PORT_CODE differ from the source row.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_FUTURES    ");
			buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE = ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into T_D_AC_FUTURES (C_IDEN, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
			buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
			buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
			buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE) ");
			buff.append(" select sequ_D_AC_FUTURES.nextval C_IDEN,? C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
			buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
			buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
			buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE ");
			buff.append(" from T_D_AC_FUTURES where c_port_code = ? and d_trade = ?");
			pst = conn.prepareStatement(buff.toString());
			// Bound in text order: target code in the SELECT list, then source code and date.
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("复制期货台账出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}	
		
	}

	/**
	 * 复制估值汇率行情
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyMarketPrice(PortPall portPall, Date accDate) throws Exception {
		// Replaces the target's 'P' price rows for one valuation date with the source's, rewriting
		// investment class by the pairing's method. The method is quoted into the SQL text rather
		// than bound.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			// single quotes are doubled so the value stays inside its SQL literal
			String valueMethod = String.valueOf(portPall.getC_VALUE_METHOD()).replace("'", "''");
			buff = new StringBuffer();
			// Rows whose C_SUSPENSION equals the bracketed literal are kept. Every other 'P' row
			// of the target for the date goes, including rows whose C_SUSPENSION is NULL: the <>
			// test is unknown for them, but the TRIM test is true.
			buff.append(" DELETE FROM T_D_AI_VAL_PR WHERE C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_PR_TYPE = 'P'   AND (C_SUSPENSION <>  ('【AMAC指数收益】') OR  TRIM(C_SUSPENSION) IS NULL )  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" insert into T_D_AI_VAL_PR(C_VAL_PR_CODE,C_DV_INVEST_CLS,D_VAL_ACCT,C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr,C_SUSPENSION,N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR, ");
			buff.append(" N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,C_IDEN,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,C_HYZQXX) ");
			// Under 'SZF_TYCBF', 'IC_TD' becomes 'IC_HM'; under 'TYCBF_SZF', 'IC_HM' becomes
			// 'IC_TD'. Otherwise the class is kept, and NULL is stored as a single space.
			buff.append(" select C_VAL_PR_CODE,\t Case when '"+valueMethod+"' = 'SZF_TYCBF' and  C_DV_INVEST_CLS = 'IC_TD' then 'IC_HM' ");
			buff.append(" when '"+valueMethod+"' = 'TYCBF_SZF' and C_DV_INVEST_CLS = 'IC_HM' then  'IC_TD' ELSE nvl(C_DV_INVEST_CLS,' ') end as C_DV_INVEST_CLS,");
			buff.append(" D_VAL_ACCT,? AS C_PORT_CODE,C_PR_TYPE,N_VA_PRICE,C_RATE_Expr, C_SUSPENSION,N_FV_ISSUE,C_DV_ISSUE_MODE,N_PRICE_FACTOR,");
			buff.append("  N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,C_DATA_IDF,sequ_D_AI_VAL_PR.nextval,N_PRICE_BUY,N_PRICE_SELL,N_PRICE_CLOSE,C_HYZQXX ");
			// RANK keeps, for each portfolio, date and price code, the rows with the smallest
			// C_DATA_IDF, and tied rows all rank 1 and are all copied. The ranking runs over the
			// whole table before the outer filter, so rows of other C_PR_TYPE values take part; a
			// 'P' row ranked behind another type's row of the same code is not copied.
			buff.append(" from (SELECT A.*, RANK()OVER(PARTITION BY C_PORT_CODE,D_VAL_ACCT,C_VAL_PR_CODE ORDER BY C_DATA_IDF ASC) AS N_ROW FROM T_D_AI_VAL_PR A) where C_PORT_CODE = ? AND D_VAL_ACCT = ? AND C_PR_TYPE = 'P' AND N_ROW=1 ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();			
		} catch (Exception e) {
			throw new Exception("迁移估值汇率行情出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}
	/**
	 * 判断并行组合是否包含债券业务
	 * @param portCode
	 * @param accDate
	 * @throws Exception
	 */
	public boolean checkPortPallContainZqjyBuy(String portCode, Date accDate) throws Exception{
		// getPortPall returns null when the code has no checked pairing; the getter below then
		// throws, and that NullPointerException is caught and rewrapped like a query failure.
		PortPall portPall = getPortPall(portCode);
		StringBuffer buff = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean flag = false;
		try {
			buff = new StringBuffer();
			// Looks for the target's checked trades on the date with type 'ZQJY' and C_DT_CODE
			// 'ZQJY_BUY'. ROWNUM = 1 lets the database stop at the first match, because only
			// existence matters.
			buff.append(" SELECT C_DT_CODE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?   AND D_TRADE = ? AND C_TD_TYPE = 'ZQJY' AND C_DT_CODE = 'ZQJY_BUY' AND N_CHECK_STATE = 1 AND ROWNUM = 1 ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2,YssFun.toSqlDate(accDate));
			rs = pst.executeQuery(); 			
			if(rs.next()){
				flag = true;
			}
		} catch (Exception e) {
			throw new Exception("判断并行组合是否包含债券业务",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);		
			StringUtil.clearStringBuffer(buff);
		}
		return flag;
	}
	
	/**
	 * 复制实际利率
	 * @param portPall
	 * @param accDate
	 * @throws Exception
	 */
	public void copyFactRate(PortPall portPall, Date accDate) throws Exception {
		// Replaces the target's rows with D_TRADE on or before accDate by the source's rows in the
		// same range, each with a sequence C_IDEN; later target rows stay. Because the range has
		// no lower bound, each call redoes the whole history up to the date.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_SV_FI_FACTRATE WHERE C_PORT_CODE = ? AND d_trade <= ? ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_SV_FI_FACTRATE(C_IDEN, C_PORT_CODE, C_SEC_CODE, D_TRADE, D_CHANGE, C_DV_INVEST_CLS, C_DV_EXPR_TYPE, C_DV_AI_EXPR, N_FACT_RATE, N_OD_BAL, C_DESC, C_UPDATE_BY,");
			buff.append("  C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DV_ISSUE_MODE, C_DTA_CODE, C_DAI_CODE, C_DATA_IDF ) ");
			buff.append(" SELECT SEQU_D_SV_FI_FACTRATE.NEXTVAL AS C_IDEN, ? AS C_PORT_CODE, C_SEC_CODE, D_TRADE, D_CHANGE, C_DV_INVEST_CLS, C_DV_EXPR_TYPE, C_DV_AI_EXPR, N_FACT_RATE, N_OD_BAL, C_DESC, C_UPDATE_BY,");
			buff.append("  C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DV_ISSUE_MODE, C_DTA_CODE, C_DAI_CODE, C_DATA_IDF FROM  T_D_SV_FI_FACTRATE ");
			buff.append(" WHERE C_PORT_CODE = ? AND  D_TRADE <= ?");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception e) {
			throw new Exception("迁移实际利率出错",e);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}	
	}

    /**
     * 复制期货台账IFS9
     */
    public void copyFuturesBooksIfs9(PortPall portPall, java.util.Date accDate) throws Exception {
        // Performs the same copy as copyFuturesBooks, but over every trade date up to and
        // including accDate, and with C_IDEN built as 'A_' plus the source id instead of a
        // sequence value. Target rows dated after accDate stay. C_IDEN_SUB gains 'A_' unless it is
        // '[root]' or a single space; a NULL stays NULL.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_FUTURES    ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE <= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_FUTURES (C_IDEN,C_IDEN_SUB, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
            buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
            buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
            buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE) ");
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append(" ? C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, N_OPEN_TD_AMOUNT, ");
            buff.append(" N_OPEN_TD_MONEY, N_OPEN_TD_FEE, N_CLOSE_TD_AMOUNT, N_CLOSE_TD_MONEY, N_CLOSE_TD_FEE, N_DELIVERY_TD_AMOUNT, N_DELIVERY_TD_MONEY, ");
            buff.append(" N_DELIVERY_TD_FEE, N_OPEN_ORIG_COST, N_OPEN_PORT_COST, N_CLOSE_ORIG_COST, N_CLOSE_PORT_COST, N_DELIVERY_ORIG_COST, N_DELIVERY_PORT_COST, ");
            buff.append(" N_STOCK_AMOUNT, N_STOCK_ORIG_COST, N_STOCK_PORT_COST, N_STOCK_ORIG_VALUE, N_STOCK_PORT_VALUE, N_ORIG_PCSY, N_PORT_PCSY, N_ORIG_DRSY, N_PORT_DRSY, N_MP, N_LAST_MP, C_TD_TYPE ");
            buff.append(" FROM T_D_AC_FUTURES WHERE C_PORT_CODE = ? AND D_TRADE <= ?");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, portPall.getC_PORT_CODE());
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("复制期货台账出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }


    /**
     * 回购交易流水
     */
    public void copyHgjyWate(PortPall portPall, java.util.Date accDate) throws Exception {
        // Refreshes trades of types 'HGJY_GP' and 'HGJY' traded on or before accDate, together
        // with their T_D_AC_TRADE_IVT_FEE and T_D_AC_TRADE_ZYW rows. Each child table follows the
        // copyIvtWater pattern: remove rows linked to 'A_' plus a source trade id, then add copies
        // linked the same way. The trades get 'A_' ids, so every copied child points at its copied
        // trade.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // The delete is keyed on the source's trade ids; the source code is bound here and in
            // the fee insert, and the target code is bound only in the trade delete.
            buff.append(" DELETE FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ");
            buff.append(" FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY'))) ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            buff.append("  INSERT INTO T_D_AC_TRADE_IVT_FEE(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
            buff.append("  SELECT SEQU_D_AC_TRADE_IVT_FEE.NEXTVAL, C_FEE_CODE,  N_FEE_MONEY,   'A_' || C_IDEN_RELA AS C_IDEN_RELA,");
            buff.append("   \tC_DC_CODE, N_FEE_MONEY_D FROM T_D_AC_TRADE_IVT_FEE");
            buff.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // Only target rows tagged 'JYSJQY' of the two types are removed, so target trades
            // entered in any other way survive.
            buff.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE IN ('HGJY_GP','HGJY')");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ");
            buff.append(" \t C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ");
            buff.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ");
            buff.append("    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ");
            buff.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ");
            buff.append("    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ");
            buff.append("    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
            buff.append("    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ");
            buff.append("    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ");
            buff.append("    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ");
            // The target code comes from the pall join and the tag is bound first, as in
            // copyIvtWater. Investment class is copied as it is, with no method-based rewrite.
            buff.append(" SELECT 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,C_SEC_CODE, ");
            buff.append("    C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  C_MKT_CODE, ");
            buff.append("    C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, C_DV_INVEST_CLS,");
            buff.append("    C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ");
            buff.append("    N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ");
            buff.append("    D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ");
            buff.append("    C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ");
            buff.append("    C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ");
            buff.append("    D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END  C_IDEN_SUB, C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ");
            buff.append("    N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ");
            buff.append("    C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ");
            buff.append(" FROM T_D_AC_TRADE_IVT IVT ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("     ON IVT.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE IVT.C_PORT_CODE = ?  AND IVT.D_TRADE <= ?  AND C_TD_TYPE IN ('HGJY_GP','HGJY') ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, "JYSJQY");
            pst.setString(2, portPall.getC_PORT_CODE());
            pst.setDate(3, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // The T_D_AC_TRADE_ZYW pair depends only on the source trade ids, so running it after
            // the trade steps gives the same rows as running it before them.
            buff.append(" DELETE FROM T_D_AC_TRADE_ZYW  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ");
            buff.append(" FROM T_D_AC_TRADE_ZYW  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ");
            buff.append(" WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )) ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // Copies get a sequence C_IDEN and a C_IDEN_RELA prefixed 'A_'; security, amount and
            // type are copied.
            buff.append("  INSERT INTO T_D_AC_TRADE_ZYW(C_IDEN, C_IDEN_RELA, C_SEC_CODE, C_SEC_CODE_TAG, N_TD_AMOUNT, C_TD_TYPE)");
            buff.append("  SELECT SEQU_D_AC_TRADE_ZYW.NEXTVAL, 'A_' || C_IDEN_RELA AS C_IDEN_RELA, C_SEC_CODE, C_SEC_CODE_TAG, N_TD_AMOUNT, C_TD_TYPE");
            buff.append("  FROM T_D_AC_TRADE_ZYW");
            buff.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_TRADE  <= ? AND C_TD_TYPE IN ('HGJY_GP','HGJY') )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("回购交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

	/**
	 * Copies trade records for port pall accounts between portfolios, by deleting
	 * and re-inserting rows in the trade tables for each copy step.
	 */
	/**
	 * 迁移证券交易表
	 * 
	 * @param portPall
	 * @param accDate 
	 * @throws Exception
	 */
	public void copyIvtWate(PortPall portPall, Date accDate) throws Exception {
		// Performs the same fee-then-trade refresh as copyHgjyWate for every type other than
		// 'HGJY_GP' and 'HGJY'. Rows are chosen by D_SETT_DUE on or after accDate instead of trade
		// date, and T_D_AC_TRADE_ETF gets its own pass. Rows with a NULL D_SETT_DUE or NULL
		// C_TD_TYPE fail both tests, so they are neither deleted nor copied.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try {
		buff = new StringBuffer();
		// Removes fee copies linked to 'A_' plus the id of any source trade that passes the same
		// settlement-date and type filter.
		buff.append(" DELETE FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN  (SELECT 'A_' || C_IDEN_RELA  ")
		   .append(" FROM T_D_AC_TRADE_IVT_FEE  WHERE C_IDEN_RELA IN (SELECT C_IDEN  FROM T_D_AC_TRADE_IVT ")
		   .append(" WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY'))) ");
		
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		buff.append("  INSERT INTO T_D_AC_TRADE_IVT_FEE(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)")
			.append("  SELECT SEQU_D_AC_TRADE_IVT_FEE.NEXTVAL, C_FEE_CODE,  N_FEE_MONEY,   'A_' || C_IDEN_RELA AS C_IDEN_RELA,")
			.append("   \tC_DC_CODE, N_FEE_MONEY_D FROM T_D_AC_TRADE_IVT_FEE")
			.append("  WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') )");
			
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		// Removes the target's tagged trades in the window. Trades copied by copyHgjyWate are
		// outside this filter because of the type test, so the two methods never delete each
		// other's copies.
		buff.append(" DELETE FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ");
		pst = conn.prepareStatement(buff.toString());
		pst.setString(1, portPall.getC_PORT_CODE_PALL());
		pst.setDate(2, YssFun.toSqlDate(accDate));
		pst.executeUpdate();
		DbFun.closeStatementFinal(pst);
		StringUtil.clearStringBuffer(buff);
		
		// Source trades are copied with 'A_' ids, the target code from the pall join and the tag
		// bound first. C_IDEN_SUB is prefixed unless it is '[root]' or a single space.
		buff.append(" INSERT INTO T_D_AC_TRADE_IVT(C_IDEN,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_SEC_CODE_TAG,C_DT_CODE, C_SEC_VAR_CODE, ")
			.append(" \t C_DC_CODE,C_DV_PLAT,C_MKT_CODE,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_TD_CHAN_CODE, ")
			.append("    C_DV_INVEST_CLS,C_SH_ACC_CODE,C_AUX_SIGN,D_TRADE, N_TD_AMOUNT, ")
			.append("    N_TD_PRICE,N_INCOME, N_TD_MONEY, D_SETT_FIRST,C_CA_CODE_SETT_FIRST, ")
			.append("    N_SETT_MONEY_FIRST,N_SETT_MONEY_DUE,D_SETT_DUE, C_CA_CODE_SETT_DUE, ")
			.append("    D_SETT_FACT, C_TD_NO, C_CA_CODE_BAIL,C_CA_CODE_OT,C_DV_STATE, C_DATA_IDF, ")
			.append("    C_CFG_CODE,D_DATE,C_DESC, N_CHECK_STATE,C_UPDATE_BY,C_UPDATE_TIME, ")
			.append("    C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, ")
			.append("    C_OPEN_ACC_NAME, D_TD_BACK, N_SETT_MONEY_FACT, N_INTEREST, C_IDEN_SUB, ")
			.append("    C_BUSI_TYPE, C_CA_CODE_SETT_FACT, N_RATE, N_TD_MONEY_PORT, D_INS_BEGIN, ")
			.append("    C_DV_JSJG,C_PATH,C_SETT_ORG, C_PAY_NUMBER,C_PAY_USAGE, C_CAN_BUILD, C_FILE_STATUS, C_VIR_SEC_CODE,  C_FX_CODE) ")
			.append(" SELECT 'A_' || C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, pall.c_port_code_pall as C_PORT_CODE,C_SEC_CODE, ")
			.append("    C_SEC_CODE_TAG,C_DT_CODE,C_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT,  C_MKT_CODE, ")
			.append("    C_DTA_CODE,C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_TD_CHAN_CODE, C_DV_INVEST_CLS,")
			.append("    C_SH_ACC_CODE, C_AUX_SIGN,  D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, ")
			.append("    N_TD_MONEY, D_SETT_FIRST, C_CA_CODE_SETT_FIRST, N_SETT_MONEY_FIRST,  N_SETT_MONEY_DUE, ")
			.append("    D_SETT_DUE,C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO,C_CA_CODE_BAIL, ")
			.append("    C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? AS C_CFG_CODE,  D_DATE,  C_DESC, N_CHECK_STATE, ")
			.append("    C_UPDATE_BY,C_UPDATE_TIME,  C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB,  C_OPEN_ADDR, C_OPEN_ACC_NO,  C_OPEN_ACC_NAME, ")
			.append("    D_TD_BACK, N_SETT_MONEY_FACT,  N_INTEREST, ")
			.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END  C_IDEN_SUB, ")
			.append(" C_BUSI_TYPE,  C_CA_CODE_SETT_FACT, N_RATE, ")
			.append("    N_TD_MONEY_PORT,  D_INS_BEGIN, C_DV_JSJG, C_PATH, C_SETT_ORG, C_PAY_NUMBER, ")
			.append("    C_PAY_USAGE,  C_CAN_BUILD,  C_FILE_STATUS, C_VIR_SEC_CODE, C_FX_CODE ")
			.append(" FROM T_D_AC_TRADE_IVT IVT ")
			.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
			.append("     ON IVT.C_PORT_CODE = PALL.C_PORT_CODE ")
			.append(" WHERE IVT.C_PORT_CODE = ?  AND IVT.D_SETT_DUE  >= ?  AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ");
					
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, "JYSJQY");
			pst.setString(2, portPall.getC_PORT_CODE());
			pst.setDate(3, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// ETF rows of the target are removed by their own port code, settlement date, tag and
			// type, not through a link to trades.
			buff.append(" DELETE FROM T_D_AC_TRADE_ETF WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_CFG_CODE = 'JYSJQY' AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY')");

			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// ETF copies get a sequence C_IDEN, a C_IDEN_RELA prefixed 'A_' so they point at the
			// copied trades, and the bound target code rather than the joined one. Only ETF rows
			// linked to a selected source trade are copied, whatever their own dates.
			buff.append(" INSERT INTO T_D_AC_TRADE_ETF (C_IDEN, C_IDEN_RELA, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_DV_PLAT, C_DTA_CODE, ")
				.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY, ")
				.append(" \tD_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CFG_CODE, D_DATE, N_INTEREST)")
				.append(" SELECT SEQU_D_AC_TRADE_ETF.NEXTVAL,  'A_' || C_IDEN_RELA AS C_IDEN_RELA, C_TD_TYPE, C_DV_TYPE_SUB,? C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_DV_PLAT, C_DTA_CODE, ")
				.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_SETT_MONEY_DUE, N_FEE_MONEY, ")
				.append(" \tD_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME,? C_CFG_CODE, D_DATE, N_INTEREST")
				.append(" FROM T_D_AC_TRADE_ETF ETF")
				.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
				.append("     ON ETF.C_PORT_CODE = PALL.C_PORT_CODE ")
				.append(" WHERE  ETF.C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ?  AND D_SETT_DUE  >= ? AND C_TD_TYPE NOT IN ('HGJY_GP','HGJY') ) ");
				
			pst = conn.prepareStatement(buff.toString());
			// Bound in text order: target code and tag in the SELECT list, then source code and
			// date in the linked-trade subquery.
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		
		}catch (Exception sql) {
			throw new Exception("IVT交易表交易流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}

	}

	/**
	 * 迁移IPO新股新债交易流水
	 * 
	 * @param portPall
	 * @param accDate 
	 * @throws Exception
	 */
	public void copyIpoWater(PortPall portPall, Date accDate) throws Exception {
		
		// Replaces every tagged new-issue row of the target, across all dates, with copies of
		// every source new-issue row; neither statement filters by date. Unlike the private
		// overload, the copies are tagged 'JYSJQY', and class and audit columns are kept from the
		// source.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		
		try {
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_IPO  WHERE C_PORT_CODE = ?   AND C_CFG_CODE = 'JYSJQY'  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// Ids gain the 'A_' prefix, and C_IDEN_SUB does too unless it is '[root]' or a single
			// space.
			buff.append(" INSERT INTO T_D_AC_TRADE_IPO (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE,")
				.append(" \tC_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ")
				.append(" \tN_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ")
				.append(" \tC_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB) ")
				.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ")
				.append("   CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB, ")
				.append(" \tC_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, ")
				.append("  \tC_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,C_DV_INVEST_CLS, ")
				.append(" \tC_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, ")
				.append(" \tN_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, ")
				.append(" \tC_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME, C_OPEN_ADDR, C_OPEN_ACC_NAME, C_OPEN_ACC_NO, C_PORT_CODE_SUB ")
				.append(" FROM T_D_AC_TRADE_IPO IPO ")
				.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
				.append("   ON IPO.C_PORT_CODE = PALL.C_PORT_CODE ")
				.append(" WHERE IPO.C_PORT_CODE = ?  ");
				
			pst = conn.prepareStatement(buff.toString());
			// Bound in text order: target code and tag in the SELECT list, source code in the
			// WHERE clause.
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.executeUpdate(); 
		} catch (Exception sql) {
			throw new Exception("迁移新股新债交易流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
		
	}
	
	 /**
     * 迁移TradeEn数据流水
     * 
     * @param portPall
     *            母子账户参数
     * @throws Exception
 	 * @param accDate 
     */
    public void copyTradeEnWater(PortPall portPall, Date accDate) throws Exception {

		// Replaces the target's tagged rows with D_SETT_DUE on or after accDate by the source's
		// rows in that window. Copies get sequence ids, and C_IDEN_SUB is carried over unprefixed,
		// keeping the source's value.
		StringBuffer buff = null;
		PreparedStatement pst = null;

		try {
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_EN  WHERE C_PORT_CODE = ?  AND  D_SETT_DUE >= ?  AND C_CFG_CODE = 'JYSJQY'  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			// The target code and tag are bound in the SELECT list; the pall join adds no column
			// to the copy.
			buff.append(" INSERT INTO T_D_AC_TRADE_EN (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ")
					.append(" \tC_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,")
					.append(" \tC_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE,")
					.append(" \tC_DC_CODE_SETT, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, ")
					.append(" \tC_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ")
					.append(" \tC_IDEN_SUB, N_TD_AMOUNT, D_REG, N_INCOME, C_CA_CODE_SETT_FACT, N_RATE, C_DC_CODE_EQU, C_PORT_CODE_SUB, C_TD_ACC, C_DIS_CODE, N_INCOME_FACT, C_ZLLSH)")
					.append(" SELECT SEQU_D_AC_TRADE_EN.NEXTVAL, C_TD_TYPE, ? AS C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ")
					.append(" \tC_SEC_VAR_CODE, C_DC_CODE, C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE,")
					.append(" \tC_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE,")
					.append(" \tC_DC_CODE_SETT, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, C_DATA_IDF, ? AS C_CFG_CODE, D_DATE, ")
					.append(" \tC_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ")
					.append(" \tC_IDEN_SUB, N_TD_AMOUNT, D_REG, N_INCOME, C_CA_CODE_SETT_FACT, N_RATE, C_DC_CODE_EQU, C_PORT_CODE_SUB, C_TD_ACC, C_DIS_CODE, N_INCOME_FACT, C_ZLLSH")
					.append(" FROM T_D_AC_TRADE_EN EN")
					.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ")
					.append("   ON EN.C_PORT_CODE = PALL.C_PORT_CODE ")
					.append(" WHERE EN.C_PORT_CODE = ?  AND EN.D_SETT_DUE >= ?  ");
					
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
		} catch (Exception sql) {
			throw new Exception("迁移TradeEn数据流水出错", sql);
		} finally {
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

    /**
     * Copies deposit, product sale, forward and TradeDS flow records of a
     * portfolio into its pooled portfolio (C_PORT_CODE_PALL).
     */
    /**
     * @Description 转帐资金存放交易流水
     */
    public void copyDepWater(PortPall portPall, Date accDate) throws Exception {
        // Refreshes T_D_AC_TRADE_DEP in the same settlement-date window and with the same tagging
        // as copyTradeEnWater. Ids gain the 'A_' prefix, and C_IDEN_SUB does too unless it is
        // '[root]' or a single space, so sub-row links stay among the copies.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_DEP  WHERE C_PORT_CODE = ? ");
            // A row with a NULL D_SETT_DUE is never deleted or copied, since the comparison is not
            // true for NULL.
            buff.append(" AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_DEP (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, ");
            buff.append(" C_SEC_CODE, C_DT_CODE, C_DV_INVEST_CLS, C_TD_CHAN_CODE,");
            buff.append("  D_TRADE, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append(" D_SETT_FACT, C_TD_NO, C_DV_RTA, C_EXPR_CODE, N_RATE, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, ");
            buff.append(" D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_SPREAD, ");
            buff.append(" N_UPPER_LIMIT, N_LOWER_LIMIT, D_INS_BEGIN, C_DV_INV, C_DTA_CODE, C_OPEN_ADDR, C_OPEN_ACC_NO, ");
            buff.append(" C_OPEN_ACC_NAME, ");
            buff.append(" C_DV_SETT, C_PORT_CODE_SUB, C_BUSI_TYPE, D_TD_BACK, N_SETT_MONEY_FACT, N_RATE_ZQ, ");
            buff.append(" C_CA_CODE_SETT_FACT, C_LINKED_CODE, N_SLIDING_RATE, C_OPEN_ACC_NO_I, C_OPEN_ACC_NAME_I, ");
            buff.append(" C_OPEN_ADDR_I, C_OPEN_BANK_CODE_I, ");
            buff.append(" C_OPEN_BANK_CODE, C_VIR_SEC_CODE, C_USAGE, C_DTA_SYQX, C_TD_CJ_NO, N_BASE_RATE) ");

            // The target code and tag are bound values, and every other column is copied as it is.
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ");
            buff.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append(" C_TD_TYPE, C_DV_TYPE_SUB, ? AS C_PORT_CODE, C_SEC_CODE, C_DT_CODE, ");
            buff.append(" C_DV_INVEST_CLS, C_TD_CHAN_CODE,");
            buff.append("  D_TRADE, N_TD_MONEY, N_INCOME, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append(" D_SETT_FACT, C_TD_NO, C_DV_RTA, C_EXPR_CODE, N_RATE, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, D_INS_BEGIN, C_DV_INV, C_DTA_CODE, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, ");
            buff.append(" C_DV_SETT, C_PORT_CODE_SUB, C_BUSI_TYPE, D_TD_BACK, N_SETT_MONEY_FACT, N_RATE_ZQ,");
            buff.append(" C_CA_CODE_SETT_FACT, C_LINKED_CODE, N_SLIDING_RATE, C_OPEN_ACC_NO_I, C_OPEN_ACC_NAME_I, ");
            buff.append(" C_OPEN_ADDR_I, C_OPEN_BANK_CODE_I, ");
            buff.append(" C_OPEN_BANK_CODE, C_VIR_SEC_CODE, C_USAGE, C_DTA_SYQX, C_TD_CJ_NO, N_BASE_RATE ");
            buff.append(" FROM T_D_AC_TRADE_DEP DEP ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON DEP.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE DEP.C_PORT_CODE = ? ");
            buff.append(" AND DEP.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移资金存放交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐产品销售流水
     */
    public void copySellTaWater(PortPall portPall, Date accDate) throws Exception {
        // Uses D_SETT rather than D_SETT_DUE as the window column. Target rows tagged 'JYSJQY'
        // with D_SETT on or after accDate are replaced by the source's rows in that window, each
        // with a sequence C_IDEN.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_SELL_TA  WHERE C_PORT_CODE = ? ");
            buff.append(" AND D_SETT >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //迁移交易数据
            buff.append(" INSERT INTO T_D_AC_SELL_TA (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_SELL_NET_CODE, ");
            buff.append(" C_DS_CODE, C_DC_CODE, D_SELL, D_CONFIRM, N_SELL_AMOUNT, N_SELL_MONEY, N_SETT_MONEY, D_SETT,");
            buff.append("  \tC_CA_CODE_SETT, C_SEC_CODE_OT, C_DESC, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, ");
            buff.append(" C_CHECK_TIME, N_CHECK_STATE, N_INCOME, C_TD_NO, C_CFG_CODE, D_DATE, C_DATA_IDF, ");
            buff.append(" C_CONVERT_TYPE, C_PORT_CODE_OS, C_SELL_GROUP_CODE, C_PORT_CODE_SUB) ");

            // Bound in text order: target code, tag, then source code and date in the WHERE
            // clause.
            buff.append(" SELECT SEQU_D_AC_SELL_TA.NEXTVAL,? AS C_PORT_CODE, C_PORT_CLS_CODE, C_SELL_NET_CODE, ");
            buff.append(" C_DS_CODE, C_DC_CODE, D_SELL, D_CONFIRM, N_SELL_AMOUNT, N_SELL_MONEY, N_SETT_MONEY, D_SETT,");
            buff.append("  \tC_CA_CODE_SETT, C_SEC_CODE_OT, C_DESC, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, ");
            buff.append(" C_CHECK_TIME, N_CHECK_STATE, N_INCOME, C_TD_NO,? AS C_CFG_CODE, D_DATE, C_DATA_IDF, ");
            buff.append(" C_CONVERT_TYPE, C_PORT_CODE_OS, C_SELL_GROUP_CODE, C_PORT_CODE_SUB ");
            buff.append(" FROM T_D_AC_SELL_TA TA ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON TA.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE TA.C_PORT_CODE = ? ");
            buff.append(" AND TA.D_SETT >= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移产品销售流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐远期交易流水
     */
    public void copyFwWater(PortPall portPall, Date accDate) throws Exception {
        // Refreshes T_D_AC_TRADE_FW in the settlement-date window. C_IDEN gains 'A_', and
        // C_IDEN_SUB gains it unless it is '[root]' or a single space, so parent and sub-rows stay
        // linked among the copies.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // 先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_FW  WHERE C_PORT_CODE = ? ");
            buff.append(" AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // 迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_FW (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, ");
            buff.append(" C_DV_SETT, C_PORT_CODE, C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
            buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, ");
            buff.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
            buff.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
            buff.append(" C_CA_CODE_SETT_FIRST, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
            buff.append(" \tC_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_DATE_DUE)");

            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN, ");
            buff.append(" CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append("  \tC_TD_TYPE, C_DV_TYPE_SUB, C_DV_SETT, ? C_PORT_CODE, ");
            buff.append(" C_SEC_CODE, C_SEC_CODE_TAG, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, ");
            buff.append(" C_DV_PLAT, C_MKT_CODE, C_DTA_CODE, ");
            buff.append(" \tC_DV_ISSUE_MODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, ");
            buff.append(" D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, ");
            buff.append(" C_CA_CODE_SETT_FIRST, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, ");
            // The tag placeholder at the end of this line and C_CFG_CODE on the next form a single
            // select item.
            buff.append(" \tC_TD_NO, C_CA_CODE_BAIL, C_CA_CODE_OT, C_DV_STATE, C_DATA_IDF,? ");
            buff.append("  C_CFG_CODE, D_DATE, ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, ");
            buff.append(" C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, D_DATE_DUE ");
            buff.append(" FROM T_D_AC_TRADE_FW FW ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON FW.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE FW.C_PORT_CODE = ? AND FW.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移远期交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }



    /**
     * @Description 转帐TradeDS流水
     */
    public void copyTradeDsWater(PortPall portPall, Date accDate) throws Exception {
        // Refreshes T_D_AC_TRADE_DS in the settlement-date window with sequence ids. Both the
        // plain and the '_I' columns are copied unchanged; only id, port code and tag differ from
        // the source row.
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // 先删除已经存在的数据
            buff.append(" DELETE FROM T_D_AC_TRADE_DS  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // 迁移交易数据
            buff.append(" INSERT INTO T_D_AC_TRADE_DS (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_DT_CODE, ");
            buff.append(" C_DV_PLAT, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
            buff.append(" \tC_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_SEC_VAR_CODE_I, ");
            buff.append(" C_DC_CODE_I, C_MKT_CODE_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I,");
            buff.append("   C_DV_INVEST_CLS_I, C_TD_CHAN_CODE, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, ");
            buff.append("N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("D_SETT_FACT,");
            buff.append("   C_TD_NO, C_DV_STATE, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
            buff.append(" C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ");
            buff.append(" \tC_CA_CODE_SETT_FACT, C_SETT_ORG, C_PORT_CODE_SUB, C_DIS_CODE, C_TD_ACC) ");

            buff.append(" SELECT SEQU_D_AC_TRADE_DS.NEXTVAL, C_TD_TYPE,? ");
            buff.append("  C_PORT_CODE, C_DT_CODE, C_DV_PLAT, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, ");
            buff.append(" \tC_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_SEC_CODE_I, C_SEC_VAR_CODE_I, ");
            buff.append(" C_DC_CODE_I, C_MKT_CODE_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I,");
            buff.append("   C_DV_INVEST_CLS_I, C_TD_CHAN_CODE, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, ");
            buff.append("N_TD_AMOUNT, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, ");
            buff.append("D_SETT_FACT,");
            buff.append("   C_TD_NO, C_DV_STATE, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, ");
            buff.append(" C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, N_SETT_MONEY_FACT, ");
            buff.append(" \tC_CA_CODE_SETT_FACT, C_SETT_ORG, C_PORT_CODE_SUB, C_DIS_CODE, C_TD_ACC");
            buff.append(" FROM T_D_AC_TRADE_DS DS");
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON DS.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE DS.C_PORT_CODE = ? ");
            buff.append(" AND DS.D_SETT_DUE >= ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPall.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移TradeDS数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

	
	/**
	 * 迁移 T_D_AC_TRADE_SALE 场外申赎
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copySaleWater(PortPall portPall, Date accDate) throws Exception
	{
		// Refreshes T_D_AC_TRADE_SALE in the settlement-date window. Ids gain 'A_', and C_IDEN_SUB
		// does too unless it is '[root]' or a single space.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_SALE  WHERE C_PORT_CODE = ?  AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_SALE (C_IDEN, C_IDEN_SUB, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			buff.append("   C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, ");
			buff.append("   C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_SGQJSY, N_FEE_MONEY, C_TD_ACC, C_DIS_CODE, C_ZLLSH) ");
			// Bound in text order: target code and tag in the SELECT list, then source code and
			// date.
			buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
			buff.append(" \tC_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_TD_CHAN_CODE, ");
			buff.append("   C_DV_INVEST_CLS, C_SH_ACC_CODE, C_AUX_SIGN, D_TRADE, N_TD_AMOUNT, N_TD_PRICE, N_INCOME, N_TD_MONEY, N_SETT_MONEY_DUE, D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_TD_NO, C_DV_STATE, ");
			buff.append(" \tC_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_SUB, C_OPEN_ADDR, C_OPEN_ACC_NO, C_OPEN_ACC_NAME, C_SGQJSY, N_FEE_MONEY, C_TD_ACC, C_DIS_CODE, C_ZLLSH ");
			buff.append(" FROM T_D_AC_TRADE_SALE SALE ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON SALE.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE SALE.C_PORT_CODE = ?  AND SALE.D_SETT_DUE >= ?  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移场外申赎出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_LOCK 新股锁定
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyLockWater(PortPall portPall, Date accDate) throws Exception
	{
		// Removes every lock row of the target, tagged or not and of any date, then copies every
		// source row with a sequence id; neither statement filters by date. C_IDEN_RELA is copied
		// unprefixed, so the copies point wherever the source rows point.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_LOCK  WHERE C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_LOCK (C_IDEN, C_TD_TYPE, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_DV_VAR_DUR,  ");
			buff.append(" \t N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_LOCK, D_LOCK_BEGIN, D_LOCK_END, D_BEGIN, D_END, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_AMOUNT_RATE, C_IDEN_RELA) ");
			buff.append(" SELECT SEQU_D_AC_TRADE_LOCK.NEXTVAL,\tC_TD_TYPE, ? C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_MKT_CODE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_DV_VAR_DUR,  ");
			buff.append("  \t N_TD_AMOUNT, N_TD_PRICE, N_TD_MONEY, N_LOCK, D_LOCK_BEGIN, D_LOCK_END, D_BEGIN, D_END, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_AMOUNT_RATE, C_IDEN_RELA ");
			buff.append(" FROM T_D_AC_TRADE_LOCK A ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON A.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE A.C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
				// Two parameters only: the target code in the SELECT list and the source code in
				// the WHERE clause.
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移新股锁定出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_SWAP 利率互换
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copySwapWater(PortPall portPall, Date accDate) throws Exception
	{
		// Replaces all tagged swap rows of the target, across every date, with copies of every
		// source row. C_IDEN gains 'A_', and C_IDEN_SUB does too unless it is '[root]' or a single
		// space.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_SWAP  WHERE C_PORT_CODE = ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_SWAP (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DC_CODE, D_TRADE, D_BEGIN,");
			buff.append("   D_AI_BEGIN, D_AI_END, C_DV_WD_RULE, C_DV_DA_TYPE, N_TD_AMOUNT, N_TD_MONEY, C_TD_NO, C_CA_CODE_SETT, C_CA_CODE_OT, C_DV_RTA, C_RATE_CODE, N_RATE, C_DV_FREQ, C_DV_AI_EXPR, ");
			buff.append(" \tC_DV_IRT, C_DV_INV, C_DV_RSD, C_DV_OST, N_MULTI_PLIER, N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA_I, C_RATE_CODE_I, N_RATE_I, C_DV_FREQ_I, C_DV_AI_EXPR_I, C_DV_IRT_I, C_DV_INV_I,");
			buff.append("   C_DV_RSD_I, C_DV_OST_I, N_MULTI_PLIER_I, N_SPREAD_I, N_UPPER_LIMIT_I, N_LOWER_LIMIT_I, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACC_INST) ");
			// Bound in text order: target code, tag, source code; there is no date parameter.
			buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
			buff.append(" \t? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DC_CODE, D_TRADE, D_BEGIN,");
			buff.append(" \tD_AI_BEGIN, D_AI_END, C_DV_WD_RULE, C_DV_DA_TYPE, N_TD_AMOUNT, N_TD_MONEY, C_TD_NO, C_CA_CODE_SETT, C_CA_CODE_OT, C_DV_RTA, C_RATE_CODE, N_RATE, C_DV_FREQ, C_DV_AI_EXPR, ");
			buff.append(" \tC_DV_IRT, C_DV_INV, C_DV_RSD, C_DV_OST, N_MULTI_PLIER, N_SPREAD, N_UPPER_LIMIT, N_LOWER_LIMIT, C_DV_RTA_I, C_RATE_CODE_I, N_RATE_I, C_DV_FREQ_I, C_DV_AI_EXPR_I, C_DV_IRT_I, C_DV_INV_I,");
			buff.append("  C_DV_RSD_I, C_DV_OST_I, N_MULTI_PLIER_I, N_SPREAD_I, N_UPPER_LIMIT_I, N_LOWER_LIMIT_I, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_ACC_INST ");
			buff.append(" FROM T_D_AC_TRADE_SWAP SWAP  ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON SWAP.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE SWAP.C_PORT_CODE = ?   ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setString(2, "JYSJQY");
			pst.setString(3, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移利率互换出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AC_TRADE_ZJZJ 资金追加提取
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyZjzjWater(PortPall portPall, Date accDate) throws Exception
	{
		// Refreshes T_D_AC_TRADE_ZJZJ in the settlement-date window. Copies get sequence ids, and
		// only port code and tag differ from the source row.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AC_TRADE_ZJZJ  WHERE C_PORT_CODE = ?  AND D_SETT_DUE >= ? AND C_CFG_CODE = 'JYSJQY' ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AC_TRADE_ZJZJ (C_IDEN, C_PORT_CODE, C_PORT_CLS_CODE, C_TD_TYPE, C_DC_CODE, D_SETT, N_TD_MONEY, N_TD_AMOUNT, D_TRADE, D_SETT_DUE, N_QR_AMOUNT, C_KM_CODE, C_DAT_CLS, C_DAI_CODE, C_CFG_CODE,  ");
			buff.append(" \t  C_DATA_IDF, C_DESC, D_DATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,  ");
			buff.append(" \t  C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DV_ACT, C_YWBH, C_PORT_CLS_CODE_I, C_PORT_CODE_I, C_AUX_TYPE, N_YJBJRATE, N_SBLRFP, N_SBCB, N_SBGZZZ, N_SBLXGL, N_SBYZJ,");
			buff.append("     C_ACCOUNT_NB, N_GLRATE, N_TGRATE, C_ACCOUNT_NBZJ_RELA, C_SELL_GROUP_CODE, C_WL_FEE_CODE, C_CASH_FLOW_CODE, C_TGFYEARS, C_GLFYEARS)");
			buff.append(" SELECT SEQU_D_AC_TRADE_ZJZJ.NEXTVAL,\t? C_PORT_CODE, C_PORT_CLS_CODE, C_TD_TYPE, C_DC_CODE, D_SETT, N_TD_MONEY, N_TD_AMOUNT, D_TRADE, D_SETT_DUE, N_QR_AMOUNT, C_KM_CODE, C_DAT_CLS, C_DAI_CODE,? C_CFG_CODE,  ");
			buff.append(" \t  C_DATA_IDF, C_DESC, D_DATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_CHECK_STATE, C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_VAR_DUR, C_DV_INVEST_CLS, C_CA_CODE, C_SEC_CODE, C_FEE_CODE, C_NET_CODE,  ");
			buff.append(" \t  C_MKT_CODE, C_SEC_VAR_CODE, C_DV_ACC_TYPE, C_DV_FEE_TYPE, C_DS_CODE, C_TD_CHAN_CODE, C_DV_ACT, C_YWBH, C_PORT_CLS_CODE_I, C_PORT_CODE_I, C_AUX_TYPE, N_YJBJRATE, N_SBLRFP, N_SBCB, N_SBGZZZ, N_SBLXGL, N_SBYZJ,");
			buff.append("     C_ACCOUNT_NB, N_GLRATE, N_TGRATE, C_ACCOUNT_NBZJ_RELA, C_SELL_GROUP_CODE, C_WL_FEE_CODE, C_CASH_FLOW_CODE, C_TGFYEARS, C_GLFYEARS ");
			buff.append(" FROM T_D_AC_TRADE_ZJZJ ZJZJ ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON ZJZJ.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE ZJZJ.C_PORT_CODE = ?  AND ZJZJ.D_SETT_DUE >= ?  ");
			pst = conn.prepareStatement(buff.toString());
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, "JYSJQY");
				pst.setString(3, portPall.getC_PORT_CODE());
				pst.setDate(4, YssFun.toSqlDate(accDate));
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移资金追加提取的数据出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

	/**
	 * 迁移 T_D_AI_ACCR_DEFE 预提待摊
	 * @param portPall 组合
	 * @param accDate 会计日期
	 * @throws Exception
	 */
	public void copyDefeWater(PortPall portPall, Date accDate) throws Exception
	{
		// Removes every row of the target in T_D_AI_ACCR_DEFE, whatever its tag or date, then
		// copies every source row with a sequence id. C_IDEN_RELA is copied unprefixed.
		StringBuffer buff = null;
		PreparedStatement pst = null;
		try
		{
			buff = new StringBuffer();
			buff.append(" DELETE FROM T_D_AI_ACCR_DEFE  WHERE C_PORT_CODE = ?  ");
			pst = conn.prepareStatement(buff.toString());
			pst.setString(1, portPall.getC_PORT_CODE_PALL());
			pst.executeUpdate();
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
			
			buff.append(" INSERT INTO T_D_AI_ACCR_DEFE (C_IDEN, C_PORT_CODE, C_DVA_ITEM_CODE, C_DT_CODE, C_DC_CODE, N_MONEY, C_DESC, C_CHECK_BY, C_CHECK_TIME, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, D_BEGIN, D_END, D_FINAL, C_IDEN_RELA, C_DV_JFPL, C_HDAY_CODE) ");
			// Two parameters: the target code in the SELECT list and the source code in the WHERE
			// clause.
			buff.append(" SELECT SEQU_D_AI_ACCR_DEFE.NEXTVAL,\t? C_PORT_CODE, C_DVA_ITEM_CODE, C_DT_CODE, C_DC_CODE, N_MONEY, C_DESC, C_CHECK_BY, C_CHECK_TIME, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, D_BEGIN, D_END, D_FINAL, C_IDEN_RELA, C_DV_JFPL, C_HDAY_CODE");
			buff.append(" FROM T_D_AI_ACCR_DEFE DEFE ");
			buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
			buff.append("   ON DEFE.C_PORT_CODE = PALL.C_PORT_CODE ");
			buff.append(" WHERE DEFE.C_PORT_CODE = ?    ");
			pst = conn.prepareStatement(buff.toString());
				pst.setString(1, portPall.getC_PORT_CODE_PALL());
				pst.setString(2, portPall.getC_PORT_CODE());
			pst.executeUpdate();
			
		}catch (Exception e)
		{
			throw new Exception("迁移预提待摊的数据出错",e);
		}finally
		{
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buff);
		}
	}

    /**
     * Refreshes T_D_AC_TRADE_EX for the pairing in the settlement-date window. Tagged target rows
     * with D_SETT_DUE on or after extractDate are replaced by the source's rows in that window,
     * each with a sequence C_IDEN; this.conn is the same shared field used elsewhere.
     */
    public void copyTradeExWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_TRADE_EX  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_EX (C_IDEN, C_TD_TYPE, C_DV_SETT, C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_TD_CHAN_CODE, ");
            buff.append(" 	C_DV_INVEST_CLS, C_DTA_CODE, C_SH_ACC_CODE, C_DV_ISSUE_MODE, D_TRADE, N_TD_MONEY, N_TD_PRICE, N_TD_AMOUNT, N_SETT_MONEY_DUE, ");
            buff.append(" 	D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_SEC_CODE_I, C_DV_INVEST_CLS_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I,");
            buff.append("  	C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, C_DV_STATE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_FACT, C_CFG_CODE)");
            // Bound in text order: target code and tag in the SELECT list, then source code and
            // date.
            buff.append(" SELECT SEQU_D_AC_TRADE_EX.NEXTVAL,  C_TD_TYPE, C_DV_SETT, ? C_PORT_CODE, C_SEC_CODE, C_DT_CODE, C_TD_CHAN_CODE, ");
            buff.append(" 	C_DV_INVEST_CLS, C_DTA_CODE, C_SH_ACC_CODE, C_DV_ISSUE_MODE, D_TRADE, N_TD_MONEY, N_TD_PRICE, N_TD_AMOUNT, N_SETT_MONEY_DUE, ");
            buff.append(" 	D_SETT_DUE, C_CA_CODE_SETT_DUE, D_SETT_FACT, C_SEC_CODE_I, C_DV_INVEST_CLS_I, C_DTA_CODE_I, C_DV_ISSUE_MODE_I, N_TD_AMOUNT_I, N_TD_MONEY_I,");
            buff.append(" 	C_TD_NO, C_DATA_IDF, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, D_TD_BACK, C_DV_STATE, N_SETT_MONEY_FACT, C_CA_CODE_SETT_FACT, ? C_CFG_CODE");
            buff.append(" FROM T_D_AC_TRADE_EX EX");
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON EX.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE EX.C_PORT_CODE = ? ");
            buff.append(" AND EX.D_SETT_DUE >= ? ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移TradeEX数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Refreshes T_D_AC_TRADE_TF in the settlement-date window the same way: tagged target rows are
     * deleted, and source rows are copied with sequence ids, the target code and the tag.
     */
    public void copyTradeTfWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            buff.append(" DELETE FROM T_D_AC_TRADE_TF  WHERE C_PORT_CODE = ? ");
            buff.append(" AND  D_SETT_DUE >= ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_TF (C_IDEN, C_TD_TYPE, C_DV_TYPE_SUB, C_PORT_CODE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_TD_NO,");
            buff.append(" 	D_TRADE, D_BUSI, D_SETT_DUE, D_SETT_FACT, C_VIOLATE, N_CONTRACT_NUM, N_SETT_PRICE_DUE, C_CA_CODE_SETT, C_SEC_CODE_TAG, C_DTA_CODE_TAG,");
            buff.append(" 	C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_SETT_PRICE_FACT, N_TD_AMOUNT, N_INTEREST, N_INCOME, N_TAX, N_DELIV_MONEY, N_CLAIM_MONEY, N_FINE_MONEY, C_DATA_IDF, ");
            buff.append(" C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_TOTAL_AMOUNT) ");
            // Every other column, including the amounts and audit fields, comes from the source
            // row unchanged.
            buff.append(" SELECT SEQU_D_AC_TRADE_TF.NEXTVAL, C_TD_TYPE, C_DV_TYPE_SUB, ? C_PORT_CODE, C_SEC_CODE, C_DTA_CODE, C_TD_CHAN_CODE, C_TD_NO,");
            buff.append(" 	D_TRADE, D_BUSI, D_SETT_DUE, D_SETT_FACT, C_VIOLATE, N_CONTRACT_NUM, N_SETT_PRICE_DUE, C_CA_CODE_SETT, C_SEC_CODE_TAG, C_DTA_CODE_TAG,");
            buff.append(" 	C_DV_INVEST_CLS, C_DV_ISSUE_MODE, N_SETT_PRICE_FACT, N_TD_AMOUNT, N_INTEREST, N_INCOME, N_TAX, N_DELIV_MONEY, N_CLAIM_MONEY, N_FINE_MONEY, C_DATA_IDF, ");
            buff.append(" 	? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, N_TOTAL_AMOUNT ");
            buff.append(" FROM T_D_AC_TRADE_TF TF");
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON TF.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE TF.C_PORT_CODE = ? ");
            buff.append(" AND TF.D_SETT_DUE >= ? ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.setDate(4, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移国债期货数据数据流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Replaces all tagged rows of the target in T_D_AC_TRADE_SWAP_SY, across every date, with
     * copies of every source row. C_IDEN gains 'A_', and C_IDEN_SUB does too unless it is '[root]'
     * or a single space.
     */
    public void copySwapSyWater(PortPall portPartInfo, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            //执行之前先清空数据
            buff.append(" DELETE FROM T_D_AC_TRADE_SWAP_SY  WHERE C_PORT_CODE = ? ");
            buff.append(" AND C_CFG_CODE = 'JYSJQY' ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" INSERT INTO T_D_AC_TRADE_SWAP_SY (C_IDEN, C_IDEN_SUB, C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_TYPE_SUB, C_TD_TYPE, C_TD_NO, C_DT_CODE, C_DTA_CODE,  ");
            buff.append(" 	C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, D_TRADE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, N_INTEREST, ");
            buff.append(" 	C_CA_CODE_SETT, C_DV_RTA, C_DV_RTA_I, N_RATE, N_RATE_I, C_DV_RSD, C_DV_RSD_I, C_DATA_IDF, C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME )");
            buff.append(" SELECT 'A_' || C_IDEN AS  C_IDEN,  CASE WHEN C_IDEN_SUB <> '[root]'  AND C_IDEN_SUB <> ' ' THEN 'A_' || C_IDEN_SUB ELSE  C_IDEN_SUB END   AS C_IDEN_SUB,");
            buff.append(" 	? C_PORT_CODE, C_SEC_CODE, C_SEC_VAR_CODE, C_DC_CODE, C_DV_TYPE_SUB, C_TD_TYPE, C_TD_NO, C_DT_CODE, C_DTA_CODE,  ");
            buff.append(" 	C_TD_CHAN_CODE, C_DV_INVEST_CLS, C_DV_ISSUE_MODE, D_TRADE, D_SETT_FIRST, D_SETT_DUE, D_SETT_FACT, N_TD_MONEY, N_BJ_MONEY, N_INTEREST, ");
            buff.append(" 	C_CA_CODE_SETT, C_DV_RTA, C_DV_RTA_I, N_RATE, N_RATE_I, C_DV_RSD, C_DV_RSD_I, C_DATA_IDF,? C_CFG_CODE, D_DATE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME  ");
            buff.append(" FROM T_D_AC_TRADE_SWAP_SY SWAP  ");
            buff.append(" LEFT JOIN (SELECT C_VALUE_METHOD,C_PORT_CODE,C_PORT_CODE_PALL FROM T_P_AB_PORT_PALL) PALL ");
            buff.append("   ON SWAP.C_PORT_CODE = PALL.C_PORT_CODE ");
            buff.append(" WHERE SWAP.C_PORT_CODE = ?   ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPartInfo.getC_PORT_CODE_PALL());
            pst.setString(2, "JYSJQY");
            pst.setString(3, portPartInfo.getC_PORT_CODE());
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("收益互换出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }

    /**
     * Refreshes one day's T_D_AC_TRADE_SE records of subtype 'ZQZH_ZTG' whose variety starts with
     * ZQ, fees first, using the same link scheme as copyIvtWater. Fee copies point at 'A_' plus
     * the source record id, and record copies take that id. The record delete removes every tagged
     * target row of the day, whatever its subtype.
     */
    private void copySeWater(String portCode, String portPairCode, Date extractDate) throws Exception {
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            //执行之前先清空对应数据
            buff = new StringBuffer();
            // The fee delete is keyed on source record ids, so it runs before the records are
            // replaced and finds the fee copies made by the previous run.
            buff.append(" delete from t_d_ac_trade_se_fee where C_IDEN_RELA in (select 'A_' || C_IDEN_RELA ");
            buff.append(" from t_d_ac_trade_se_fee where c_iden_rela in (select c_iden ");
            buff.append(" from t_d_ac_trade_se where c_port_code = ? ");
            buff.append(" and d_trade = ? and c_dv_type_sub = 'ZQZH_ZTG' and c_sec_var_code like 'ZQ%')) ");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append("  insert into t_d_ac_trade_se_fee(C_IDEN, C_FEE_CODE,  N_FEE_MONEY,C_IDEN_RELA,C_DC_CODE, N_FEE_MONEY_D)");
            buff.append("    select sequ_d_ac_trade_se_fee.nextval, C_FEE_CODE,  N_FEE_MONEY,   'A_' || c_iden_rela AS C_IDEN_RELA,");
            buff.append("   C_DC_CODE, N_FEE_MONEY_D from t_d_ac_trade_se_fee");
            buff.append("   where c_iden_rela in (select c_iden from t_d_ac_trade_se where c_port_code = ? ");
            buff.append(" and d_trade = ? and c_dv_type_sub = 'ZQZH_ZTG' and c_sec_var_code like 'ZQ%')");
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            //先删除数据
            buff.append(" delete from t_d_ac_trade_se where c_port_code = ? and d_trade = ? and c_cfg_code = 'JYSJQY'");
            // Only target rows tagged 'JYSJQY' on the date are removed; the target code is bound
            // here, and the source code everywhere else.
            pst = this.conn.prepareStatement(buff.toString());
            pst.setString(1, portPairCode);
            pst.setDate(2, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            buff.append(" insert into t_d_ac_trade_se ");
            buff.append(" ( c_iden,c_td_type,c_dv_type_sub,c_port_code,d_trade,c_dv_plat,c_aux_sign,c_sec_code,c_dt_code,c_sec_var_code, c_dc_code,c_mkt_code, ");
            buff.append(" c_dta_code,c_dv_issue_mode,c_td_chan_code,c_dv_invest_cls,c_sh_acc_code,n_td_amount,n_td_money,c_sec_code_i,c_dt_code_i,c_sec_var_code_i, ");
            buff.append(" c_dc_code_i,c_mkt_code_i,c_dta_code_i,c_dv_issue_mode_i,c_td_chan_code_i,c_dv_invest_cls_i,c_sh_acc_code_i,n_td_amount_i,n_td_money_i, ");
            buff.append(" n_sett_money_due,d_sett_due,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,c_cfg_code,d_date,c_desc,n_check_state, ");
            buff.append(" c_update_by,c_update_time,c_check_by,c_check_time,n_td_gl_zc,n_td_money_zc,n_td_gz_zc,c_td_acc,c_dis_code,c_dis_code_i,n_td_dfsy, ");
            buff.append(" n_td_yzj_zc,n_zc_cost_port,n_zc_gz_port,n_zr_cost_port,n_bck_money ) ");
            // The target code comes from the pall join, so each pairing row of the source yields
            // its own copy. C_IDEN is 'A_' plus the source id, which the fee copies already
            // reference.
            buff.append(" select 'A_' || C_IDEN,c_td_type,c_dv_type_sub,pall.c_port_code_pall as C_PORT_CODE,d_trade,c_dv_plat,c_aux_sign,c_sec_code,c_dt_code, ");
            buff.append(" c_sec_var_code,c_dc_code,c_mkt_code,c_dta_code,c_dv_issue_mode,c_td_chan_code, ");
            // Both class columns are set by the method alone: 'TYCBF_SZF' gives 'IC_TD' and
            // 'SZF_TYCBF' gives 'IC_HM'. With any other method, c_dv_invest_cls and
            // c_dv_invest_cls_i both take se.c_dv_invest_cls.
            buff.append("          case when pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
            buff.append("            when pall.c_value_method = 'SZF_TYCBF' then 'IC_HM' ");
            buff.append("            else se.c_dv_invest_cls end as C_DV_INVEST_CLS, ");
            buff.append(" c_sh_acc_code,n_td_amount,n_td_money,c_sec_code_i,c_dt_code_i,c_sec_var_code_i, ");
            buff.append(" c_dc_code_i,c_mkt_code_i,c_dta_code_i,c_dv_issue_mode_i,c_td_chan_code_i, ");
            buff.append("          case when pall.c_value_method = 'TYCBF_SZF' then 'IC_TD' ");
            buff.append("            when pall.c_value_method = 'SZF_TYCBF' then 'IC_HM' ");
            buff.append("            else se.c_dv_invest_cls end as c_dv_invest_cls_i, ");
            buff.append(" c_sh_acc_code_i,n_td_amount_i,n_td_money_i, ");
            buff.append(" n_sett_money_due,d_sett_due,c_ca_code_sett_due,d_sett_fact,c_td_no,c_dv_state,c_data_idf,? AS C_CFG_CODE,d_date,c_desc,n_check_state, ");
            buff.append(" c_update_by,c_update_time,c_check_by,c_check_time,n_td_gl_zc,n_td_money_zc,n_td_gz_zc,c_td_acc,c_dis_code,c_dis_code_i,n_td_dfsy, ");
            buff.append(" n_td_yzj_zc,n_zc_cost_port,n_zc_gz_port,n_zr_cost_port,n_bck_money ");
            buff.append("     from t_d_ac_trade_se se ");
            //关联带出估值方法
            buff.append("     left join (select c_value_method,c_port_code,c_port_code_pall from t_p_ab_port_pall) pall ");
            buff.append("       on se.c_port_code = pall.c_port_code ");
            buff.append("    where se.c_port_code = ? ");
            buff.append(" and se.d_trade = ? and se.c_dv_type_sub = 'ZQZH_ZTG' and se.c_sec_var_code like 'ZQ%' ");
            pst = this.conn.prepareStatement(buff.toString());
            // The tag is bound first because its placeholder sits in the SELECT list, ahead of the
            // source code and date in the WHERE clause.
            pst.setString(1, "JYSJQY");
            pst.setString(2, portCode);
            pst.setDate(3, YssFun.toSqlDate(extractDate));
            pst.executeUpdate();
        } catch (Exception e) {
            throw new Exception("迁移交易流水出错", e);
        } finally {
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
        }
    }
}
