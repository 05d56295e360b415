/*
 * Deletes every row whose C_IDEN_RELA equals the given key, from the table the SQL builder names,
 * in one transaction on a fresh pooled connection. The finally block closes the statement, passes
 * the open-transaction flag to endTransFinal and releases the connection, whether the delete
 * succeeded or threw.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class PaySettTradeRelaDao extends GeneralDao{

	public PaySettTradeRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
	/** 通过关联标识id，删除付息部分的实体数据。
     * @param relaId 关联标识id
     * @throws Exception 通用异常
     */
    public void deleteFeeByRela (String relaId) throws Exception {
        Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false;
        StringBuffer buf = new StringBuffer();
        try {
            conn = loadNewConnection();
            conn.setAutoCommit(bTrans);
            // bTrans is true only between turning auto-commit off and the commit below, so
            // endTransFinal is told whether a failure left the transaction open.
            bTrans = true;
            buf.append("DELETE FROM ").append(sqlbuilder.getTableName(dbNameResolver));
            buf.append(" WHERE C_IDEN_RELA = ? ");
            pst = conn.prepareStatement(buf.toString());
            pst.setString(1, relaId);
            pst.executeUpdate();
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            this.closeStatementFinal(pst);
            this.endTransFinal(conn, bTrans);
            this.releaseConnection(conn);
        }
    }

}
