/*
 * Reads and writes condition rows in T_P_SV_ETFNGS_COND_ZX, grouped by port code. Update and
 * insert bind sixteen string fields of an EtfngsCond in the exact placeholder order of the SQL
 * from EtfngsCondSqlBuilder, so a column change must be made in both classes. The query and
 * bulk-delete methods bind port codes as Oracle collections built by OraDbTool. Rows are turned
 * back into EtfngsCond beans through ResultSetTools. The count, list and delete-by-port methods
 * log failures and return zero or whatever was collected, while updateById, insertEtfngs and
 * queryByCondition wrap failures in DataAccessException.
 */
package com.brabelor.etf.data.etfngscond.dao;

import com.brabelor.etf.data.etfngscond.pojo.EtfngsCond;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO for T_P_SV_ETFNGS_COND_ZX; each method opens its own connection, and insertEtfngs runs
 * its delete and the following insert in one transaction on it.
 */
public class EtfngsCondDao extends GeneralDao {

    /**ETF非担保交收sql拼接类对象*/
    private EtfngsCondSqlBuilder etfngsCondSqlBuilder = null;
    
    /**
     * 构造方法
     * @param pool
     * @param sqlBuilder
     */
    public EtfngsCondDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The builder passed in must be an EtfngsCondSqlBuilder, or construction fails with a
        // ClassCastException; the typed field gives access to the builder's extra SQL methods.
        this.etfngsCondSqlBuilder = (EtfngsCondSqlBuilder) sqlBuilder;
    }
    @Override
    public <T extends BasePojo> void updateById  (final T basePojo)
            throws DataAccessException {
        // The update SQL has fifteen SET placeholders followed by the port code in the WHERE
        // clause, sixteen in all.
        String sql = this.etfngsCondSqlBuilder.buildUpdateSql(null);
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            // The bind order follows the SET list in buildUpdateSql, not the column enum order;
            // note that C_MODE_STATE comes after C_MODE_QSNUM at index 14.
            pstmt.setString(1, ((EtfngsCond) basePojo).getC_QS_NUMBER());
            pstmt.setString(2, ((EtfngsCond) basePojo).getC_BF_ACCOUNT());
            pstmt.setString(3, ((EtfngsCond) basePojo).getC_BANK_ACCOUNT());
            pstmt.setString(4, ((EtfngsCond) basePojo).getC_SBBS_NUMBER());
            pstmt.setString(5, ((EtfngsCond) basePojo).getC_SF_NUMBER());
            pstmt.setString(6, ((EtfngsCond) basePojo).getC_LJ_CODE());
            pstmt.setString(7, ((EtfngsCond) basePojo).getC_LJ_ACCOUNT());
            pstmt.setString(8, ((EtfngsCond) basePojo).getC_SUMMARY());
            pstmt.setString(9, ((EtfngsCond) basePojo).getC_ORDER());
            pstmt.setString(10, ((EtfngsCond) basePojo).getC_MODE());
            pstmt.setString(11, ((EtfngsCond) basePojo).getC_BANK_ACCOUNT_NAME());
            pstmt.setString(12, ((EtfngsCond) basePojo).getC_BANK_ONE_NUM());
            pstmt.setString(13, ((EtfngsCond) basePojo).getC_MODE_QSNUM());
            pstmt.setString(14, ((EtfngsCond) basePojo).getC_MODE_STATE());
            pstmt.setString(15, ((EtfngsCond) basePojo).getC_REPORTTYPE());
            // The port code is bound last because it fills the WHERE placeholder, so the row for
            // that port is the one rewritten.
            pstmt.setString(16, ((EtfngsCond) basePojo).getC_PORT_CODE());
            
            pstmt.executeUpdate();
        } catch (Exception ex) {
            // Any failure, including a pojo that is not an EtfngsCond, reaches the caller as a
            // DataAccessException with the cause kept.
            throw new DataAccessException("更新功能选项失败："
                    + ex.getMessage(), ex);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            this.releaseConnection(conn);
        }
    }
    

    @Override
    public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,
            Class<?> clazz) {
        List<BasePojo> pojoList = new ArrayList<BasePojo>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        ResultSetTools rsTools = null;
        try {
            rsTools = new ResultSetTools(this.dbNameResolver, this.sqlbuilder);
            List<String> paraNameList = this.getParaName(paraMap);

            conn = this.loadNewConnection();
            
            // The builder adds a WHERE C_PORT_CODE IN (?) clause only when the list holds more
            // than one parameter name; otherwise every row is selected.
            sql = this.sqlbuilder.getQueryConditionSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            
            // When the search-type marker is present, the last name is dropped so that it is never
            // bound to a placeholder.
            if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
                paraNameList.remove(paraNameList.size() - 1);
            }
            // Values are bound only when the SQL has a placeholder, so a query for all rows
            // ignores the parameter map.
            if (sql.indexOf("?") > -1) {
                int index = 1;
                Object paraValue = null;
                for (String valueFieldName : paraNameList) {
                	//====跳过'N_CHECK_STATE'参数，不绑定到SQL===//
                	if("N_CHECK_STATE".equals(valueFieldName)){
                		continue;
                	}
                    // An ARRAY_-prefixed name has its value turned into a string and bound as one
                    // Oracle collection parameter.
                    if (valueFieldName.startsWith("ARRAY_")) {
                        pstmt.setArray(index, OraDbTool.newInstance()
                                .sqlOverLongCondition(
                                        String.valueOf(paraMap
                                                .get(valueFieldName)),
                                        conn));
                    } else {
                        paraValue = paraMap.get(valueFieldName);
                        // These test the value's type so that dates are bound as SQL dates or
                        // timestamps.
                        if (paraValue instanceof Date && !(paraValue instanceof Timestamp)) {
                            java.sql.Date dateValue = new java.sql.Date(
                                    ((Date) paraValue).getTime());
                            pstmt.setDate(index, dateValue);
                        } else if (paraValue instanceof Timestamp) {
                            Timestamp dateValue = new Timestamp(
                                    ((Date) paraValue).getTime());
                            pstmt.setTimestamp(index, dateValue);
                        } else if ("C_PORT_CODE".equals(valueFieldName)) {
                            paraValue = paraMap.get(valueFieldName);
                            String[] paraArray = ((String)paraValue).split(",");
                            pstmt.setArray(
                                    index,
                                    OraDbTool.newInstance()
                                            .sqlOverLongCondition(paraArray, conn));
                        }else {
                            pstmt.setObject(index, paraValue);
                        }
                    }
                    // The index advances only for bound names, so a skipped N_CHECK_STATE does not
                    // leave a gap in the placeholder positions.
                    index++;
                }
            }

            
            
            rs = pstmt.executeQuery();
            
            // A single instance is built only to read the property descriptors once for every row,
            // so clazz needs an accessible no-argument constructor.
            BasePojo pojo = (BasePojo) clazz.newInstance();
            PropertyDescriptor[] props = PojoUtils.getPropertyDescriptors(pojo);
            
            while (rs.next()) {
            	// Each row is mapped to a new bean of clazz, then passed through getConvertKey
            	// before it is added to the list.
            	BasePojo t = this.setResultSet(rsTools, rs, clazz, props);
            	this.getConvertKey(props, t);
                pojoList.add(t);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("查询失败："
                    + ex.getMessage(), ex);
           
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            
            this.releaseConnection(conn);
        }
    }
    
    
    public <T extends BasePojo> void insertEtfngs(final T basePojo)
            throws DataAccessException {
        String sql = this.etfngsCondSqlBuilder.buildInsertEtfngsSql();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // bTrans is true from the moment autocommit is turned off until the commit succeeds.
        boolean bTrans = false;
        
        try {

            conn = this.loadNewConnection();
            conn.setAutoCommit(false);
            bTrans = true;
            // Delete then insert in one transaction makes the insert replace every existing row
            // for the port; a failed insert rolls the delete back and keeps them.
            deleteCondByPortAndCond((EtfngsCond) basePojo, conn);
            pstmt = conn.prepareStatement(sql);
            // The bind order follows the column list in buildInsertEtfngsSql; C_IDEN is not bound
            // because the SQL fills it from a sequence.
            pstmt.setString(1, ((EtfngsCond) basePojo).getC_PORT_CODE());
            pstmt.setString(2, ((EtfngsCond) basePojo).getC_QS_NUMBER());
            pstmt.setString(3, ((EtfngsCond) basePojo).getC_BF_ACCOUNT());
            pstmt.setString(4, ((EtfngsCond) basePojo).getC_BANK_ACCOUNT());
            pstmt.setString(5, ((EtfngsCond) basePojo).getC_SBBS_NUMBER());
            pstmt.setString(6, ((EtfngsCond) basePojo).getC_SF_NUMBER());
            pstmt.setString(7, ((EtfngsCond) basePojo).getC_LJ_CODE());
            pstmt.setString(8, ((EtfngsCond) basePojo).getC_LJ_ACCOUNT());
            pstmt.setString(9, ((EtfngsCond) basePojo).getC_SUMMARY());
            pstmt.setString(10, ((EtfngsCond) basePojo).getC_ORDER());
            pstmt.setString(11, ((EtfngsCond) basePojo).getC_MODE());
            pstmt.setString(12, ((EtfngsCond) basePojo).getC_BANK_ACCOUNT_NAME());
            pstmt.setString(13, ((EtfngsCond) basePojo).getC_BANK_ONE_NUM());
            pstmt.setString(14, ((EtfngsCond) basePojo).getC_MODE_QSNUM());
            pstmt.setString(15, ((EtfngsCond) basePojo).getC_MODE_STATE());
            pstmt.setString(16, ((EtfngsCond) basePojo).getC_REPORTTYPE());
            pstmt.executeUpdate();
            // The flag is cleared only after a successful commit, so a failure anywhere earlier
            // leaves it true for endTransFinal.
            conn.commit();
            bTrans = false;
        } catch (Exception ex) {
            throw new DataAccessException("更新功能选项失败："
                    + ex.getMessage(), ex);
           
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            // endTransFinal receives true only when the commit was not reached, and the connection
            // is released after that.
            this.endTransFinal(conn, bTrans);
            this.releaseConnection(conn);
        }
    }
    
    
    /**
     * 查询已设置条件的组合记录数
     * @return
     */
    public int getCountByPort() {
        int count = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // This counts rows with a port code, not distinct ports, so a port with several rows is
        // counted several times.
        String sql = " SELECT COUNT(1) AS NN FROM T_P_SV_ETFNGS_COND_ZX WHERE C_PORT_CODE IS NOT NULL ";
        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            
            rs = pstmt.executeQuery();
            // COUNT returns one row, so the loop reads NN once; on failure count stays 0, which
            // the caller cannot tell apart from an empty table.
            while (rs.next()) {
                count = rs.getInt("NN");
            }
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            logger.log("ETF非担保交收私有化查询失败", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            
            this.releaseConnection(conn);
        }
        
        return count;
    }

    /**
     * 根据条件查询数据 根据组合显示其所有设置好条件的数据
     * @param port
     * @return
     */
    public List<BasePojo> getCondList(String port) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        EtfngsCondSqlBuilder condSqlBuilder = null;
        List<BasePojo> condList = new ArrayList<BasePojo>();
        ResultSetTools rsTools = null;
        try {
            conn = this.loadNewConnection();
            condSqlBuilder = new EtfngsCondSqlBuilder();
            rsTools = new ResultSetTools(this.dbNameResolver, condSqlBuilder);
            // A null or empty port selects the rows of every port; otherwise the whole port string
            // is handed to OraDbTool as the TABLE(?) collection.
            if(port != null && !"".equals(port)){
                sql = condSqlBuilder.getCondPortList();
            }else{
                sql = condSqlBuilder.getAllCondPortList();
            }
            pstmt = conn.prepareStatement(sql);
            // The same test is repeated here so that a value is bound only when the chosen SQL has
            // a placeholder.
            if(port != null && !"".equals(port)){
                pstmt.setArray(1, OraDbTool.newInstance()
                        .sqlOverLongCondition(
                                String.valueOf(port),
                                conn));
            }
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                // On a failure partway through, the rows mapped so far stay in condList and are
                // returned after the error is logged.
                BasePojo cond = rsTools.ResultToBean(rs, EtfngsCond.class);
                condList.add(cond);
            }

        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            logger.log("ETF非担保交收私有化查询失败", e);
        } finally {
            this.closeResultSetFinal(rs);
            this.closeStatementFinal(pstmt);
            
            this.releaseConnection(conn);
        }

        return condList;

    }
    
    
    
    /**
     * 删除功能操作说明：
     * 根据组合从数据库删除组合数据
     * @param portArrayStr
     * @return
     */
    public String deleteCondByPort(String portArrayStr) {
        String delSql = this.etfngsCondSqlBuilder.builddeleteEtfngsSql();
        // Ports are separated by '|', which is escaped because split takes a regex; for example,
        // "001|002" deletes the rows of two ports. A null argument throws here, outside the try.
        String[] portArray = portArrayStr.split("\\|");
        int rlt = 0;

        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(delSql.toString());
            pstmt.setArray(
                    1,
                    OraDbTool.newInstance().sqlOverLongCondition(portArray,
                            conn));
            rlt = pstmt.executeUpdate();

        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            logger.log("ETF非担保交收私有化数据删除失败", e);
        } finally {
            this.closeStatementFinal(pstmt);
          
            this.releaseConnection(conn);
        }

        // The deleted-row count is returned as a string, and it is "0" when the delete fails and
        // only the log records the error.
        return String.valueOf(rlt);
    }
    
    
    /**
     * 根据组合删除条件
     * @param etfngsCond
     * @return
     */
    public String deleteCondByPortAndCond(EtfngsCond etfngsCond) {
        String delSql = this.etfngsCondSqlBuilder.builddeleteByPortAndCondEtfngsSql();

        int rlt = 0;

        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(delSql.toString());
            // Only the port code is used, so every row of that port is deleted in this method's
            // own connection.
            pstmt.setString(1, etfngsCond.getC_PORT_CODE());
            rlt = pstmt.executeUpdate();

        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            logger.log("ETF非担保交收私有化数据删除失败", e);
        } finally {
            this.closeStatementFinal(pstmt);
          
            this.releaseConnection(conn);
        }

        return String.valueOf(rlt);
    }

    /**
     * 根据组合删除条件（在调用方的连接与事务中执行）
     * @param etfngsCond
     * @param conn
     * @return 删除的行数
     */
    public int deleteCondByPortAndCond(EtfngsCond etfngsCond, Connection conn) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(this.etfngsCondSqlBuilder.builddeleteByPortAndCondEtfngsSql());
            pstmt.setString(1, etfngsCond.getC_PORT_CODE());
            return pstmt.executeUpdate();
        } finally {
            this.closeStatementFinal(pstmt);
        }
    }
}
