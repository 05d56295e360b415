/*
 * Reads and replaces a user's saved e-confirm plan choices. The query method runs the builder's
 * SQL bound to the user code and turns each row into an EConfirmPlan with view user, plan code,
 * name and check status. The update method deletes all T_E_CONFIRM_PLAN rows of the user and
 * inserts the given plans in one transaction. Each call takes its own connection and releases it
 * in finally.
 */
package com.brabelor.dayf.econfim.dao;

import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.uco.support.comm.pojo.EConfirmPlan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class EConfirmPlanDao extends GeneralDao {

    public EConfirmPlanDao(DbPool dbPool, SQLBuilder sqlbuilder) {
        super(dbPool, sqlbuilder);
    }

    public List<BasePojo> queryUserEConfirmTask(String user_code)
    {
        Connection     conn     = null;
        PreparedStatement pstmt    = null;
        ResultSet        rs        = null;
        String        sql	     = "";
        List<BasePojo> listRes  = new ArrayList<BasePojo>();

        try
        {
            conn = loadNewConnection();
            // The cast needs the builder given to the constructor to be an EConfirmPlanSqlBuilder;
            // any other type throws ClassCastException, which the catch below wraps in
            // DataAccessException.
            sql = ((EConfirmPlanSqlBuilder)sqlbuilder).getQueryUserEConfirmPlanSql();
            pstmt = conn.prepareStatement(sql);
            // Binds the one placeholder, the view-user filter inside the builder's subquery.
            pstmt.setString(1,user_code);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                EConfirmPlan pojo = new EConfirmPlan();

                pojo.setC_USER_CODE(rs.getString("C_VIEW_USER"));
                pojo.setC_PLAN_CODE(rs.getString("C_PLAN_CODE"));
                pojo.setC_PLAN_NAME(rs.getString("C_PLAN_NAME"));
                // The query computes this column as 1 or 0; it is read here as a string.
                pojo.setC_CHECK_STATUS(rs.getString("C_CHECK_STATUS"));
                listRes.add(pojo);
            }
            return listRes;

        }
        catch(Exception ex)
        {
            throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
        }
        finally
        {
            // Runs on success and on failure, closing the result set and statement before the
            // connection is handed back.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    public void updatePlans(List<EConfirmPlan> list,String userCode) throws Exception
    {
        StringBuffer   buf = new StringBuffer();
        Connection     conn = null ;
        PreparedStatement pst = null;
        PreparedStatement pst1 = null;
        String        sql = "";
        boolean       bTrans = false;
        try
        {

            // The delete and the inserts run in one transaction; if the batch fails after the
            // delete, the delete is rolled back and the user's previous rows remain.
            conn = loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
	        buf.append(" DELETE FROM T_E_CONFIRM_PLAN WHERE C_USER_CODE = ? ");
	        sql = buf.toString();
            pst = conn.prepareStatement(sql);
            pst.setString(1, userCode);
            pst.executeUpdate();
            // Empties the buffer so the insert text is not appended after the delete text.
            buf.setLength(0);

	        buf.append(" INSERT INTO T_E_CONFIRM_PLAN (C_USER_CODE, C_PLAN_CODE, C_PLAN_NAME) values (?, ?, ?) ");
            sql = buf.toString();
            pst1 = conn.prepareStatement(sql);
            // Every row gets userCode, not any user field of the plan, and after the commit the
            // user's rows are exactly these plans, so an empty list leaves none.
            for (EConfirmPlan plan : list)
            {
                pst1.setString(1, userCode);
                pst1.setString(2, plan.getC_PLAN_CODE());
                pst1.setString(3, plan.getC_PLAN_NAME());
                pst1.addBatch();
            }
            pst1.executeBatch();
            //执行完成后清除Statement缓存，避免因重复运行statement.executeBatch()方法
            //而导致反复插入
            pst1.clearBatch();
            conn.commit();
            // Cleared only after the commit, so the flag passed to endTransFinal is true exactly
            // when the transaction began and did not commit.
            bTrans = false;

        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            //释放资源
            DbFun.closeStatementFinal(pst, pst1);
            DbFun.endTransFinal(conn, bTrans);
            releaseConnection(conn);
            StringUtil.clearStringBuffer(buf);
        }
    }

}
