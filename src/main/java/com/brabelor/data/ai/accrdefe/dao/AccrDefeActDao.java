/*
 * DAO that deletes account-member rows by their relation id. The table name comes from the
 * inherited SQL builder and name resolver. Each delete opens a new connection, runs in its own
 * transaction, and releases the connection in finally whether or not it succeeds.
 */
package com.brabelor.data.ai.accrdefe.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * 预提待摊科目信息DAO
 */
public class AccrDefeActDao extends GeneralDao {

	public AccrDefeActDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Deletes every row whose C_IDEN_RELA equals relaId; a relaId that matches no row deletes
	 * nothing and does not fail. The statement and steps are the same as in deleteByRela.
	 */
	public void deleteActByRela(String relaId) throws Exception {
		Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false; // 处理事务标识

        StringBuffer buf = new StringBuffer();
        try {
            conn = loadNewConnection();
            // 开始事务管理
            conn.setAutoCommit(bTrans);
            // Set only after auto-commit is off, so a failure while opening the connection or
            // switching auto-commit passes false to endTransFinal.
            bTrans = true;

            // 删除关联数据
            buf.append("DELETE FROM ").append(
                    sqlbuilder.getTableName(dbNameResolver));
            buf.append(" WHERE C_IDEN_RELA = ? ");
            pst = conn.prepareStatement(buf.toString());                            
            pst.setString(1, relaId);
                
            pst.executeUpdate();

            // 提交事务
            conn.commit();
            // bTrans is true at this point, so this call turns auto-commit back on before the
            // connection goes back to the pool. Clearing bTrans next tells endTransFinal that the
            // commit was reached; if any earlier step throws, endTransFinal receives true instead.
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            closeStatementFinal(pst);
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }
	}

	/**
	 * 根据关联ID删除数据
	 * @param relaId
	 * @throws Exception
	 */
	public void deleteByRela(String relaId) throws Exception {
		Connection conn = null;
        PreparedStatement pst = null;
        boolean bTrans = false; // 处理事务标识

        StringBuffer buf = new StringBuffer();
        try {
            conn = loadNewConnection();
            // 开始事务管理
            conn.setAutoCommit(bTrans);
            bTrans = true;

            // 删除关联数据
            buf.append("DELETE FROM ").append(
                    sqlbuilder.getTableName(dbNameResolver));
            buf.append(" WHERE C_IDEN_RELA = ? ");
            pst = conn.prepareStatement(buf.toString());                            
            pst.setString(1, relaId);
                
            pst.executeUpdate();

            // 提交事务
            conn.commit();
            conn.setAutoCommit(bTrans);
            bTrans = false;
        } catch (Exception ex) {
            throw ex;
        } finally {
            closeStatementFinal(pst);
            endTransFinal(conn, bTrans);
            releaseConnection(conn);
        }		
	}
}
