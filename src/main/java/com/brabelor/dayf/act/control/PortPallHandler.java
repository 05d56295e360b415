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

/**
 * All methods use the connection given to the constructor and never close or commit it. Statements
 * and result sets are released in each method's finally block.
 */
public class PortPallHandler extends BaseAct {
    //公共的数据库资源
    Connection conn = null;

    //构造方法，获取Connection conn
    public PortPallHandler(Connection conn) {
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
            // If more than one checked row matches, each one overwrites the same object, so the
            // values from the last row returned are kept. The method returns null when no row
            // matches.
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
            // The SQLException is wrapped with a context message and the original exception is
            // kept as the cause.
            throw new SQLException("查询并行组合出错", e);
        }
        finally {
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
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        PortPall portPall = null;

        try {
            buff = new StringBuffer();

            // Unlike getPortPall, this query does not filter on N_CHECK_STATE, so unchecked
            // mappings are found too. If several rows match, the last one read wins, and null
            // means the code is not a parallel portfolio.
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
                // C_ACT_ITEMS is only loaded here; getPortPall leaves it unset.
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
        PreparedStatement pst = null;
        StringBuffer buff = null;

        try {
            buff = new StringBuffer();
            // The delete must run before the insert. Otherwise previously copied 'PRIPARAMZH' rows
            // would still count in the NOT IN subquery and would never be refreshed.
            buff.append("delete FROM T_P_AO_PARAMS WHERE C_PORT_CODE = ? and c_desc = 'PRIPARAMZH' ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();

            // The buffer is cleared and the previous statement released before each new statement
            // is built, so a single buffer and statement variable can be reused. The finally block
            // cleans up only the last one.
            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_p_ao_params (c_iden, c_port_code,c_dsp_code, c_dv_params_value,c_desc, ");
            buff.append(" n_check_state,c_update_by, c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code) ");
            buff.append("  select sequ_p_ao_params.nextval, ?,c_dsp_code, c_dv_params_value,? c_desc, n_check_state,c_update_by,");
            buff.append("  c_update_time, c_check_by, c_check_time,d_begin, d_end,c_port_cls_code ");
            // Only parameters whose c_dsp_code is not already present under the parallel portfolio
            // are copied. The earlier delete has just removed the rows tagged 'PRIPARAMZH', so
            // copied rows are refreshed each run while hand-kept ones stay.
            buff.append("  from t_p_ao_params where c_port_code = ? and c_dsp_code not in ");
            buff.append(" (select c_dsp_code from t_p_ao_params where  c_port_code = ? )");

            pst = conn.prepareStatement(buff.toString());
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
        PreparedStatement pst = null;
        StringBuffer buff = null;

        try {
            buff = new StringBuffer();

            // Each transfer deletes the parallel portfolio's rows first and then copies the source
            // rows, so running it again replaces rather than duplicates. The four delete/insert
            // pairs share one connection, and any commit or rollback is left to the caller.
            buff.append("delete FROM t_p_ab_group_rela WHERE C_PORT_CODE = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_p_ab_group_rela (C_IDEN, C_GROUP_CODE, C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME,  ");
            buff.append(" N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME) ");
            buff.append(" select sequ_p_ab_group_rela.nextval, C_GROUP_CODE,? AS C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME, N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME ");
            buff.append("  from t_p_ab_group_rela where c_port_code = ? ");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, portCode);
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            // The delete only removes rows tagged 'YZHZHBXZH', the same tag the following insert
            // writes into C_DESC. Rows maintained directly on the parallel portfolio keep their
            // own description and survive.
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
            // Only the source valuation rows whose eight-column key has no checked (N_CHECK_STATE
            // = 1) match under the parallel portfolio are copied, so settings kept on the parallel
            // portfolio win. In Oracle, a key column that is null in the subquery makes NOT IN
            // match nothing, which would copy no rows.
            buff.append(" and (a.c_mkt_code, a.c_sec_var_code, a.c_dv_invest_cls, a.c_dv_issue_mode,a.c_dv_type, a.c_sec_code, a.c_sec_soldback, a.n_priority_level)");
            buff.append(" not in");
            buff.append(" (");
            buff.append(" select c_mkt_code,c_sec_var_code,c_dv_invest_cls,c_dv_issue_mode,c_dv_type,c_sec_code,c_sec_soldback,n_priority_level from t_p_ao_val_method");
            buff.append(" where c_port_code = ? and  n_check_state = 1");
            buff.append(" )");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, "YZHZHBXZH");
            pst.setString(3, portCode);
            pst.setString(4, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append("delete FROM t_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? and C_DESC = 'YZHZHBXZH'");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            buff.append(" insert into t_E_EXEC_PLAN_RELA (C_PORT_CODE, C_PLAN_TYPE, C_PLAN_CODE, D_BEGIN, D_END,  ");
            buff.append(" C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_IDEN)  ");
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

    public List<ActDvaItem> getDetailBusinesses() throws SQLException {
        PreparedStatement pst = null;
        StringBuffer buff = null;
        ResultSet rs = null;
        List<ActDvaItem> actDvaItemList = null;

        try {
            buff = new StringBuffer();
            // Only detail items (N_DETAIL = 1) whose parent code is in the bound list are
            // returned, in N_ORDER order. The method returns null when nothing matches, not an
            // empty list, and C_PARA is selected but never read.
            buff.append("SELECT C_DVA_ITEM_CODE , C_DVA_ITEM_NAME ,C_DVA_ITEM_CODE_P, C_PARA FROM T_S_DVA_ITEM WHERE N_DETAIL = 1 AND C_DVA_ITEM_CODE_P IN (  SELECT * FROM TABLE(?))  ORDER BY N_ORDER");

            pst = conn.prepareStatement(buff.toString());

            // The whole list goes in as one string bound to TABLE(?), so the filter depends on how
            // the database unnests that string. It is not four separate bind values.
            String businesses = "'ZQJY','RCJT_ZQ','DJPX','SCCW_SCPZ'";
            pst.setString(1, businesses);
            rs = pst.executeQuery();

            while (rs.next()) {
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
            buff.append(" (SELECT SEQU_D_AI_ACT_VAL.Nextval,C_YEAR_MONTH,N_VCH_NUM,N_FL_NUM,");
            buff.append(" ? as C_PORT_CODE, D_CHK_ACC,C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_VAR_DUR,C_DV_INVEST_CLS,");
            buff.append(" C_PORT_CLS_CODE,C_DAI_CODE,C_CA_CODE,C_SEC_CODE,C_FEE_CODE,C_NET_CODE,C_DVA_ITEM_CODE,");
            buff.append(" C_DT_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DV_ACC_TYPE,C_DV_FEE_TYPE,C_DS_CODE,C_TD_CHAN_CODE,");
            buff.append(" N_WAY,N_AMOUNT,N_ORIG_MONEY,C_DC_CODE,C_RATE_EXPR,");
            buff.append(" (case when N_PORT_MONEY is null then  0 else  N_PORT_MONEY END) AS N_PORT_MONEY,C_RELA_CODE,");
            buff.append(" C_RELA_TYPE,C_DATA_IDF,C_KM_CODE,C_DESC,?,?");
            buff.append(" ,1 as N_CHECK_STATE,C_DV_KM_CLS ,D_TRADE , C_TD_NO, C_KM_NAME, C_KM_CODE_T from R_D_AI_ACT_VAL ");
            // Only non-bond rows (variety code not starting with 'ZQ') for the given portfolio and
            // accounting date are copied. A null N_PORT_MONEY is stored as 0, and every copied row
            // is marked checked (N_CHECK_STATE = 1) and stamped with the current user and time.
            buff.append(" where d_chk_acc = ? and c_port_code = ? and C_SEC_VAR_CODE not like 'ZQ%')");

            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.setString(2, ContextFactory.getContext().getUserCode());
            pst.setString(3, YssFun.formatDatetime(new java.util.Date()));
            pst.setDate(4, YssFun.toSqlDate(accDate));
            pst.setString(5, portCode);
            pst.executeUpdate();

            StringUtil.clearStringBuffer(buff);
            DBUtils.cleanUp(pst);
            // This delete has no WHERE clause, so it empties the whole temporary table, including
            // bond rows and rows from other portfolios or dates. It must stay after the insert, or
            // nothing would be copied.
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
                // The result is true if any matching row has non-empty parallel code and valuation
                // method, and the method differs from IFS9_NEWVAL. Rows using that method do not
                // count. The query does not filter on check state.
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
     * Tells whether the given source portfolio has a checked parallel portfolio whose valuation
     * method is not IFS9_NEWVAL.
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
                // This is the same test as isPortPall, but it looks up by source portfolio code
                // and counts only checked rows.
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

    public void deleteFiZQPz() throws Exception {
        PreparedStatement pst = null;
        StringBuffer buff = null;
        try {
            buff = new StringBuffer();
            // Only non-bond rows are removed from the temporary table, so 'ZQ%' entries remain for
            // later steps.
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
}
