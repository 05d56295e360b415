/*
 * Reads and rewrites the area settings stored per portfolio code. Queries take their SQL from
 * RmbTcBaseParaSqlBuilder and map each joined row to RmbTcBasePara. Saving works as a replace:
 * insert first calls deleteByType, which in its own committed transaction removes the rows for the
 * port codes present and every row with no port code, then inserts the submitted rows in one
 * batch; updateById takes the same path. Entries whose area code and area type are both
 * "deleteSign" only name ports to clear and are never inserted.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.dao;

import com.brabelor.data.ac.cashcontrolrmbpara.pojo.RmbTcBasePara;
import com.brabelor.framework.api.common.co.BaseBean;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RmbTcBaseParaDao extends GeneralDao {

    private RmbTcBaseParaSqlBuilder paraSqlBuilder = null;

    public RmbTcBaseParaDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The builder passed in must be a RmbTcBaseParaSqlBuilder, otherwise construction fails
        // with ClassCastException.
        this.paraSqlBuilder = (RmbTcBaseParaSqlBuilder)sqlBuilder;
    }

    /**
     * 查询人民币头寸管控表基础参数信息
     */
    public List<RmbTcBasePara> queryByPort(HashMap<String, Object> paraMap, Class<?> clazz) {
        List<RmbTcBasePara> pojoList = new ArrayList<RmbTcBasePara>() ;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        try {
            // The parameter names go to the builder, but its query SQL has no conditions or
            // placeholders, so nothing is bound and every row of the table is returned.
            List<String> paraNameList = getParaName(paraMap);
            conn = loadNewConnection();
            sql = paraSqlBuilder.getQueryConditionSql(paraNameList);
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            RmbTcBasePara rmbTcBasePara = null;
            while(rs.next()){
                rmbTcBasePara = new RmbTcBasePara();
                rmbTcBasePara.setC_AREA_TYPE(rs.getString(RmbTcBaseParaColumnName.c_AREA_TYPE.toString()));
                // Name columns come from the left-joined port, dictionary and market tables and
                // are null when a join finds no match.
                rmbTcBasePara.setC_AREA_NAME(rs.getString("C_DV_NAME"));
                rmbTcBasePara.setC_PORT_CODE(rs.getString(RmbTcBaseParaColumnName.c_PORT_CODE.toString()));
                rmbTcBasePara.setC_PORT_NAME(rs.getString("C_PORT_NAME"));
                rmbTcBasePara.setC_AREA_CODE(rs.getString(RmbTcBaseParaColumnName.c_AREA_CODE.toString()));
                rmbTcBasePara.setC_MKT_NAME(rs.getString("C_MKT_NAME"));
                pojoList.add(rmbTcBasePara);
            }
            return pojoList;
        } catch (Exception ex) {
            throw new DataAccessException("人民币头寸管控表基础参数设置查询失败："+ex.getMessage(), ex);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }

    @Override
    public <T extends BaseBean> List<String> insert(List<T> pojoList) {

        // The delete commits on a separate connection before any insert runs, so if the batch
        // below fails, the old rows for those ports are already gone.
        deleteByType(pojoList);

        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false;
        List<String> cidenList = new ArrayList<String>();  //主键

        String sql = paraSqlBuilder.getInsertSQL();
        RmbTcBasePara rmbTcBasePara = null;
        try{
            conn = loadNewConnection();
            pst = conn.prepareStatement(sql);

            for (T pojo : pojoList) {
                rmbTcBasePara = (RmbTcBasePara)pojo;
                // Marker entries only carry port codes for deletion and must not become rows.
                if(  "deleteSign".equals(rmbTcBasePara.getC_AREA_CODE())
                       && "deleteSign".equals(rmbTcBasePara.getC_AREA_TYPE()) ){
                    continue;
                }
                pst.setString(1, rmbTcBasePara.getC_PORT_CODE());
                pst.setString(2, rmbTcBasePara.getC_AREA_TYPE());
                pst.setString(3, rmbTcBasePara.getC_AREA_CODE());
                pst.addBatch();
            }
            // bTrans is set before executing so that, if the batch or the commit throws, the
            // finally block passes true to endTransFinal; it is cleared only after the commit
            // succeeds.
            bTrans = true;
            pst.executeBatch();
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception e) {
            throw new DataAccessException("人民币头寸管控表基础参数插入失败："+e.getMessage(), e);
        }
        finally {
            DbFun.closeStatementFinal(pst);
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
        // No keys are collected, so callers always receive an empty list.
        return cidenList;
    }

    /**
     * Gathers distinct, non-empty port codes from the list, splitting marker entries on "&&&" (a
     * port string "P1&&&P2&&&P1" yields P1 and P2). It then deletes all rows with those codes plus
     * any row whose code is null, so with no codes it still deletes the null-code rows. A marker
     * entry with a null port code throws and is reported as DataAccessException.
     */
    public <T extends BaseBean> void deleteByType(List<T> pojoList) throws DataAccessException {
        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false;//事务设置
        String sql = null;
        RmbTcBasePara rmbTcBasePara = null;
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            bTrans = true;
            int index = 1;
            List<String> portCodes = new ArrayList<>();
            for(T pojo:pojoList){
                rmbTcBasePara = (RmbTcBasePara)pojo;
                if( "deleteSign".equals(rmbTcBasePara.getC_AREA_CODE())
                        && "deleteSign".equals(rmbTcBasePara.getC_AREA_TYPE()) ){ //用于删除时特殊标记

                    String[] ports = rmbTcBasePara.getC_PORT_CODE().split("&&&");
                    if(ports!=null){
                        for (String port : ports) {
                            if (!StringUtil.IsNullOrEmpty(port) && !portCodes.contains(port)) {
                                portCodes.add(port);
                            }
                        }
                    }
                    continue;
                }
                if (!StringUtil.IsNullOrEmpty(rmbTcBasePara.getC_PORT_CODE()) && !portCodes.contains(rmbTcBasePara.getC_PORT_CODE())) {
                    portCodes.add(rmbTcBasePara.getC_PORT_CODE());
                }
            }
            sql = paraSqlBuilder.getDeleteSQL(portCodes);
            pst = conn.prepareStatement(sql);
            for(String portCode:portCodes){
                // Codes are bound in list order, matching the one placeholder per code that
                // getDeleteSQL emits.
                pst.setString(index++, portCode);
            }
            pst.executeUpdate() ;
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception e) {
            throw new DataAccessException("人民币头寸管控表基础参数插入前删除失败:" + e.getMessage(), e);
        } finally {
            DbFun.closeStatementFinal(pst);
            DbFun.endTransFinal(conn, bTrans);
            DbFun.releaseConnection(conn);
        }
    }

    @Override
    public <T extends BasePojo> void updateById(List<T> pojoList) {

        // Updating reuses insert, so the ports in the list are cleared and rewritten rather than
        // changed in place.
        insert(pojoList);
    }
}
