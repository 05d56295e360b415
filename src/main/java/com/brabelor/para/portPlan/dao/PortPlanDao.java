/*
 * Reads and deletes business plan rows and answers two questions about checked voucher rows. Each
 * plan method opens its own connection with loadNewConnection, takes its SQL from the
 * PortPlanSqlBuilder kept by the constructor, and closes the statement and releases the connection
 * in finally. The two voucher queries run on a connection supplied by the caller and leave it open
 * for the caller's further work. Errors are logged and become a default result instead of being
 * thrown.
 */
package com.brabelor.para.portPlan.dao;

import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.framework.api.bundle.BundleContextWrapper;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.mvc.pojo.PojoLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *方案维护功能Dao层
 */
public class PortPlanDao extends GeneralDao {

    /**
     * Same object as the builder handed to GeneralDao, kept with its concrete type so the
     * plan-specific SQL methods can be called on it.
     */
    private PortPlanSqlBuilder portPlanSqlBuilder = null;
    public PortPlanDao(DbPool pool, SQLBuilder _sqlbuilder) {
        super(pool, _sqlbuilder);
        this.portPlanSqlBuilder = (PortPlanSqlBuilder)_sqlbuilder;
    }

    /**
     * 根据方案类型获取相应的方案pojo
     * @param paraMap
     * @param bundleContext
     * @return
     */
    public List<BasePojo> getPlanPojo(HashMap<String, Object> paraMap, BundleContextWrapper bundleContext) {
        List<BasePojo> pojoList = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String classString = "";
        ResultSetTools rsTools = null;
        String sql = "";
        try {
            conn = loadNewConnection();
            classString = String.valueOf(paraMap.get("dataClass"));
            Class<?> clazz = PojoLoader.getPojoClassById(classString, bundleContext);
            rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
            sql = this.portPlanSqlBuilder.getPlanPojoSql();
            pst = conn.prepareStatement(sql);
            // BUSINESS_TYPE fills the C_PLAN_TYPE placeholder; if the key is absent, toString
            // throws, the catch logs it and an empty list is returned.
            pst.setString(1, paraMap.get("BUSINESS_TYPE").toString());
            rs = pst.executeQuery();
            while (rs.next()) {
                BasePojo t = setResultSet(rsTools, rs, clazz);
                pojoList.add(t);
            }
        } catch (Exception ex) {
            logger.log(ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return pojoList;
    }

    /**
     * Deletes every row with this plan code whatever its plan type; the code is trimmed first, so
     * " P01 " matches P01. Returns "success" when at least one row was removed, "false" when none
     * matched, and "" when an exception was logged.
     */
    public String deleteByPlanCode(String planCode){
        Connection conn = null;
        PreparedStatement pst = null;
        String sql = "";
        String reInfo = "";
        try {
            conn = loadNewConnection();
            sql = this.portPlanSqlBuilder.deleteByPlanCode();
            pst = conn.prepareStatement(sql);
            pst.setString(1, planCode.trim());
            int count = pst.executeUpdate();
            if(count >= 1){
                reInfo = "success";
            }else{
                reInfo = "false";
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return reInfo;
    }

    /**
     * Same as the one-argument form but limited to one plan type; planCode fills the first
     * placeholder and planType the second, matching the C_PLAN_CODE, C_PLAN_TYPE order in
     * deleteDataSql.
     */
    public String deleteByPlanCode(String planType, String planCode){
        Connection conn = null;
        PreparedStatement pst = null;
        String sql = "";
        String reInfo = "";
        try {
            conn = loadNewConnection();
            sql = this.portPlanSqlBuilder.deleteDataSql();
            pst = conn.prepareStatement(sql);
            pst.setString(1, planCode.trim());
            pst.setString(2, planType.trim());
            int count = pst.executeUpdate();
            if(count >= 1){
                reInfo = "success";
            }else{
                reInfo = "false";
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            closeStatementFinal(pst);
            releaseConnection(conn);
        }
        return reInfo;
    }

    /**
     * Reports whether a checked SYJZ_JZSY row exists for the port and date whose description fails
     * the NOT LIKE tag pattern; errors are logged and give false.
     */
    public boolean isExistSyjz(String portCode, Date accDate, Connection conn) throws Exception {
        boolean  isExist = false;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            sql = "SELECT '1' FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 and C_DVA_ITEM_CODE = 'SYJZ_JZSY' AND C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DESC NOT LIKE '%[清算关账]'";
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setDate(2, DbFun.sqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                isExist = true;
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            // The connection belongs to the caller and stays open; only the result set and
            // statement are handed to DBUtils.cleanUp.
            DBUtils.cleanUp(rs, pst);
        }
        return isExist;
    }

    /**
     * Counts distinct voucher numbers among checked SYJZ_JZSY and QSGZ rows for the port and date
     * whose description matches the tag pattern. For example, three rows with voucher numbers 5, 5
     * and 8 give "2". Returns the count as text, or "0" if the query fails.
     */
    public String selectPzsl(String portCode, Date accDate, Connection conn) throws Exception {
        String amount = "0";
        PreparedStatement pst = null;
        ResultSet rs = null;
        String sql = "";
        try {
            sql = "SELECT COUNT(N_VCH_NUM) AS COUNT  FROM (SELECT distinct N_VCH_NUM FROM T_D_AI_ACT_VAL WHERE N_CHECK_STATE = 1 AND C_DVA_ITEM_CODE in ('SYJZ_JZSY','QSGZ') AND C_PORT_CODE = ? AND D_CHK_ACC = ? AND C_DESC LIKE '%[清算关账]')";
            pst = conn.prepareStatement(sql);
            pst.setString(1, portCode);
            pst.setDate(2, DbFun.sqlDate(accDate));
            rs = pst.executeQuery();
            if (rs.next()) {
                amount = rs.getString("COUNT");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
        } finally {
            DBUtils.cleanUp(rs, pst);
        }
        return amount;
    }
}
