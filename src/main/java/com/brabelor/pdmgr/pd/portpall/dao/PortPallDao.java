/*
 * Clones a main portfolio into a parallel portfolio code with SQL copy statements that run on one
 * connection drawn from the pool. Each create method first deletes any rows already under the
 * parallel code, then inserts copies of the source rows selected by the main code, so a repeated
 * call replaces rows instead of duplicating them. createPortPall copies the portfolio, its
 * relation rows and its business-group links, and remaps the valuation type of Shanghai account
 * relations. createPortPallIfs9 copies only the portfolio and relation rows, and it also stamps
 * the reviewer fields. Failures are rethrown wrapped with a fixed message.
 */
package com.brabelor.pdmgr.pd.portpall.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.context.AppContext;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.pdmgr.pd.portpall.pojo.PortPall;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

/**
 * description 并行资产数据操作类.
 */
public class PortPallDao extends GeneralDao {

    /**
     * 并行组合SQL构建器.
     */
    private PortPallSqlBuilder portpallBuilder;

    /**
     * 并行组合数据操作.
     * 
     * @param pool
     *            数据连接池
     * @param sqlBuilder
     *            并行组合sql构造器
     */
    public PortPallDao(DbPool pool, SQLBuilder sqlBuilder) {
        // loadNewConnection, which both create methods call, comes from the GeneralDao side of
        // this class.
        super(pool, sqlBuilder);
        // The cast requires a PortPallSqlBuilder; any other SQLBuilder fails here with a
        // ClassCastException after the super call has already run.
        portpallBuilder = (PortPallSqlBuilder) sqlBuilder;
    }

    /**
     * desc 新增主组合并行组合信息.
     * 
     * @param portPall
     *            the port pall
     * @throws Exception
     *             the exception
     */
    public void createPortPall(PortPall portPall) throws Exception {
        // 主组合代码
        String sourcePortCode = portPall.getC_PORT_CODE();
        // 并行组合代码
        String portPallCode = portPall.getC_PORT_CODE_PALL();
        // The connection is taken before the try, so if obtaining it fails, nothing is released
        // and the exception is not wrapped.
        Connection conn = loadNewConnection();
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            // 删除组合表中数据
            buff = new StringBuffer();
            // Clearing the target code first lets a repeated call rebuild the parallel portfolio
            // instead of adding a second row for it.
            buff.append("delete from t_p_ab_port where c_port_code = ?");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            // 初始化组合表并行组合信息
            StringUtil.clearStringBuffer(buff);
            // INSERT ... SELECT copies the source portfolio row column by column; only the
            // identifier, code, names and update fields differ. If the source code has no row,
            // nothing is inserted and the parallel code is left empty after the delete above.
            buff.append(
                    "insert into t_p_ab_port (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DAT_CODE, C_PORT_NAME_ST, C_PORT_NAME_EN, "
                            + "C_ASS_CODE, C_DC_CODE, D_BUILD, D_CLOSE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, "
                            + "C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_P, C_DV_PORT_CODE, C_HDAY_CODE, C_DAT_CLS, C_DV_PROD_STATE, "
                            + "D_CLEAR, C_PORT_UNIT, C_BK_RELA_ID, C_PROD_RELA_ID, C_PATH_TYPE) ");
            // Names get the '并行组合' suffix, while check state, reviewer and review time are copied
            // from the source as they are, unlike the IFS9 variant.
            buff.append(
                    " select sequ_p_ab_port.nextval,?,C_PORT_NAME || '并行组合' C_PORT_NAME, C_DAT_CODE,"
                            + "C_PORT_NAME_ST || '并行组合'  C_PORT_NAME_ST, C_PORT_NAME_EN, C_ASS_CODE, "
                            + "C_DC_CODE, D_BUILD, D_CLOSE, C_DESC,"
                            + "N_CHECK_STATE, ? as C_UPDATE_BY, ? as  C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_P, "
                            + "C_DV_PORT_CODE, C_HDAY_CODE, C_DAT_CLS, C_DV_PROD_STATE, D_CLEAR, C_PORT_UNIT, "
                            + "C_BK_RELA_ID, C_PROD_RELA_ID, C_PATH_TYPE ");
            buff.append(" from t_p_ab_port where c_port_code = ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            // Bind positions are: 1 the new code in the SELECT list, 2 the current user, 3 the
            // current time as text in the yyyyMMdd HH:mm:ss pattern, and 4 the source code in
            // WHERE.
            pst.setString(2, AppContext.getInstance().getUserCode());
            pst.setString(3, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
            pst.setString(4, sourcePortCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            // 删除组合关联表中数据
            StringUtil.clearStringBuffer(buff);
            // Relation rows follow the same delete-then-copy pattern under the parallel code.
            buff.append("delete from t_p_ab_port_rela where c_port_code = ?");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            // 初始化组合关联表并行组合信息
            StringUtil.clearStringBuffer(buff);
            buff.append(
                    " insert into t_p_ab_port_rela (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, C_DV_TYPE_CODE, C_DESC,  ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CA_CODE) ");
            buff.append(" select sequ_p_ab_port_rela.nextval,?,C_RELA_TYPE, C_RELA_CODE,  ");
            // Shanghai account relations take 'IC_TD' under 'TYCBF_SZF' and 'IC_HM' under 'SZF_TYCBF'.
            buff.append(" case when c_rela_type = 'RELA_SH_ACC' and b.c_value_method = 'TYCBF_SZF' then 'IC_TD' when c_rela_type = 'RELA_SH_ACC'  ");
            buff.append("   and b.c_value_method = 'SZF_TYCBF' then 'IC_HM' else a.C_DV_TYPE_CODE end as " + 
            		"  C_DV_TYPE_CODE, C_DESC, N_CHECK_STATE, ");
            buff.append("  C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CA_CODE  ");
            buff.append(" from t_p_ab_port_rela a ");
            // The join matches on the main portfolio code and this parallel code, so each relation
            // row is copied once.
            buff.append(" left join (select c_port_code,c_port_code_pall,c_value_method from t_p_ab_port_pall ) b ");
            // Because this is a left join, relation rows without a matching parallel-pair record
            // are still copied with b columns null, so the CASE falls to its else branch and keeps
            // a.C_DV_TYPE_CODE; the remapping only applies once the pair is registered in
            // t_p_ab_port_pall.
            buff.append(" on a.c_port_code = b.c_port_code and b.c_port_code_pall = ? ");
            buff.append("  where a.C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buff.toString());
            // Bind order follows the placeholders: the new code goes into the SELECT list and the
            // join, and the source code into the WHERE clause.
            pst.setString(1, portPallCode);
            pst.setString(2, portPallCode);
            pst.setString(3, sourcePortCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            // 添加并行组合后，要将业务组与组合的关联关系也添加
            StringUtil.clearStringBuffer(buff);
            // Business-group links are copied last in the same way, so the parallel code joins
            // every group that the source code belongs to.
            buff.append("delete FROM t_p_ab_group_rela WHERE C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.executeUpdate();
            //清理缓存
            StringUtil.clearStringBuffer(buff);
            //释放语句
            DBUtils.cleanUp(pst);

            buff.append(
                    " insert into t_p_ab_group_rela (C_IDEN, C_GROUP_CODE, C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME,  ");
            buff.append(" N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME) ");
            // Each copied link takes a new sequence id and the parallel code, and keeps the source
            // link's group, update and review fields unchanged.
            buff.append(
                    " select sequ_p_ab_group_rela.nextval, C_GROUP_CODE,? AS C_PORT_CODE, C_UPDATE_BY, C_UPDATE_TIME,"
                            + " N_CHECK_STATE, C_CHECK_BY, C_CHECK_TIME ");
            buff.append("  from t_p_ab_group_rela where c_port_code = ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPall.getC_PORT_CODE_PALL());
            pst.setString(2, sourcePortCode);

            // This last statement is left open here and closed by the finally block.
            pst.executeUpdate();
        } catch (Exception e) {
            // Any failure is rethrown with a fixed message and the original exception as its
            // cause.
            throw new Exception("初始化并行组合", e);
        } finally {
            // Cleanup runs on both success and failure: it clears the buffer, closes whichever
            // statement pst last held, and releases the connection.
            StringUtil.clearStringBuffer(buff);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
    }

    /**
     * desc 新增主组合IFS9并行组合信息.
     * 
     * @param portPall
     *            the port pall
     * @throws Exception
     *             the exception
     */
    public void createPortPallIfs9(PortPall portPall) throws Exception {
        // 主组合代码
        String sourcePortCode = portPall.getC_PORT_CODE();
        // 并行组合代码
        String portPallCode = portPall.getC_PORT_CODE_PALL();
        Connection conn = loadNewConnection();
        StringBuffer buff = null;
        PreparedStatement pst = null;
        try {
            buff = new StringBuffer();
            // 删除组合表中数据
            buff.append("DELETE FROM T_P_AB_PORT WHERE C_PORT_CODE = ?");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            StringUtil.clearStringBuffer(buff);
            // 初始化IFS9组合表并行组合信息
            buff.append(
                    "INSERT INTO T_P_AB_PORT (C_IDEN, C_PORT_CODE, C_PORT_NAME, C_DAT_CODE, C_PORT_NAME_ST, C_PORT_NAME_EN, "
                            + "C_ASS_CODE, C_DC_CODE, D_BUILD, D_CLOSE, C_DESC, N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, "
                            + "C_CHECK_BY, C_CHECK_TIME, C_PORT_CODE_P, C_DV_PORT_CODE, C_HDAY_CODE, C_DAT_CLS, C_DV_PROD_STATE, "
                            + "D_CLEAR, C_PORT_UNIT, C_BK_RELA_ID, C_PROD_RELA_ID, C_PATH_TYPE) ");
            // Unlike createPortPall, names gain the '_IFS9并行组合' suffix, and the reviewer and
            // review time are overwritten with the current user and time instead of being copied.
            buff.append(
                    " SELECT SEQU_P_AB_PORT.NEXTVAL,?,C_PORT_NAME || '_IFS9并行组合' C_PORT_NAME, C_DAT_CODE,"
                            + "C_PORT_NAME_ST || '_IFS9并行组合'  C_PORT_NAME_ST, C_PORT_NAME_EN, C_ASS_CODE, "
                            + "C_DC_CODE, D_BUILD, D_CLOSE, C_DESC,"
                            + "N_CHECK_STATE, ? AS C_UPDATE_BY, ? AS C_UPDATE_TIME,? C_CHECK_BY,? C_CHECK_TIME, C_PORT_CODE_P, "
                            + "C_DV_PORT_CODE, C_HDAY_CODE, C_DAT_CLS, C_DV_PROD_STATE, D_CLEAR, C_PORT_UNIT, "
                            + "C_BK_RELA_ID, C_PROD_RELA_ID, C_PATH_TYPE ");
            buff.append(" FROM T_P_AB_PORT WHERE C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buff.toString());
            // There are six binds: 1 the new code, 2 and 4 the current user, 3 and 5 the current
            // time, and 6 the source code. Each new Date() reads the clock separately, so the
            // update and review times can differ slightly.
            pst.setString(1, portPallCode);
            pst.setString(2, AppContext.getInstance().getUserCode());
            pst.setString(3, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
            pst.setString(4, AppContext.getInstance().getUserCode());
            pst.setString(5, YssFun.formatDate(new Date(), "yyyyMMdd HH:mm:ss"));
            pst.setString(6, sourcePortCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);
            // IFS9删除组合关联表中数据
            StringUtil.clearStringBuffer(buff);
            buff.append("DELETE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE = ?");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.executeUpdate();
            DbFun.closeStatementFinal(pst);

            StringUtil.clearStringBuffer(buff);
            // 初始化IFS9组合关联表并行组合信息
            buff.append(
                    " INSERT INTO T_P_AB_PORT_RELA (C_IDEN, C_PORT_CODE, C_RELA_TYPE, C_RELA_CODE, C_DV_TYPE_CODE, C_DESC,  ");
            buff.append(" N_CHECK_STATE, C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CA_CODE) ");
            // C_DV_TYPE_CODE is copied unchanged here, so no valuation-method remapping applies to
            // IFS9 relation rows.
            buff.append(" SELECT SEQU_P_AB_PORT_RELA.NEXTVAL,?,C_RELA_TYPE, C_RELA_CODE, "
                    + " C_DV_TYPE_CODE, C_DESC, N_CHECK_STATE, ");
            buff.append(
                    "  C_UPDATE_BY, C_UPDATE_TIME, C_CHECK_BY, C_CHECK_TIME, C_CA_CODE  ");
            buff.append(" FROM T_P_AB_PORT_RELA A ");
            // No column of B is selected; the first two binds still fill the SELECT-list and ON
            // placeholders in that order, and the third fills WHERE.
            buff.append(" LEFT JOIN (SELECT C_PORT_CODE,C_PORT_CODE_PALL,C_VALUE_METHOD FROM T_P_AB_PORT_PALL ) B ");
            buff.append(" ON A.C_PORT_CODE = B.C_PORT_CODE AND B.C_PORT_CODE_PALL = ? ");
            buff.append("  WHERE A.C_PORT_CODE = ? ");
            pst = conn.prepareStatement(buff.toString());
            pst.setString(1, portPallCode);
            pst.setString(2, portPallCode);
            pst.setString(3, sourcePortCode);
            // Business-group links are not copied for IFS9 parallel portfolios; this last
            // statement is closed in the finally block.
            pst.executeUpdate();
        } catch (Exception e) {
            // The failure is wrapped with the original exception as its cause, and the finally
            // block still closes the statement and releases the connection.
            throw new Exception("初始化IFS9并行组合有误", e);
        } finally {
            StringUtil.clearStringBuffer(buff);
            DbFun.closeStatementFinal(pst);
            DbFun.releaseConnection(conn);
        }
    }
}
