/*
 * Writes edits to transfer-parameter rows. updateById binds a SecTransferPara's item code, item
 * value and logical judgment into a fixed UPDATE keyed on C_IDEN. The statement runs on a newly
 * loaded connection, and the resources are released in every case.
 */
package com.brabelor.data.mp.secTransferPara.dao;

import com.brabelor.data.mp.secTransferPara.pojo.SecTransferPara;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 描述：证券代码转换参数Dao实现类。
 */
public class SecTransferParaDao extends GeneralDao {

    public SecTransferParaDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
        // The cast throws ClassCastException unless the given builder is a
        // SecTransferParaSqlBuilder.
        sqlBuilder = (SecTransferParaSqlBuilder)sqlBuilder;
    }
    
    @Override
    public <T extends BasePojo> void  updateById(T basePojo) throws DataAccessException  {
        // C_ITEM_NAME is not in this statement, so an update leaves the stored item name
        // unchanged.
        String sql = "UPDATE T_D_MP_SEC_TRANSFERPARA SET "
                + "C_ITEM_CODE=?," 
                   + "C_ITEM_VALUE = ?," 
                   + "C_LOGICAL_JUDGMENT =?"
                   + " WHERE C_IDEN = ? " ;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = this.loadNewConnection();
            pstmt = conn.prepareStatement(sql);
            // Any BasePojo that is not a SecTransferPara fails this cast, and the catch below
            // reports it as a DataAccessException.
            pstmt.setString(1, ((SecTransferPara)basePojo).getC_ITEM_CODE());
            pstmt.setString(2, ((SecTransferPara)basePojo).getC_ITEM_VALUE());
            pstmt.setString(3, ((SecTransferPara)basePojo).getC_LOGICAL_JUDGMENT());
            pstmt.setString(4, ((SecTransferPara)basePojo).getId());
            pstmt.executeUpdate();
        } catch (Exception ex) {
            // Any failure, SQL or cast, is rethrown as DataAccessException with the original
            // exception kept as the cause.
            throw new DataAccessException("更新功能选项失败：" + ex.getMessage(),
                    ex);
        } finally {
            // Cleanup sits in finally, so the connection is returned to the pool even when the
            // update throws.
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
            releaseConnection(conn);
        }
    }
}
