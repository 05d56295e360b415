/*
 * Removes the fee rows of T_D_AC_SELL_TA_FEE that point at one TA trade, running the delete on its
 * own connection with auto-commit off and an explicit commit; failures are not wrapped but passed
 * on to the caller.
 */
package com.brabelor.data.ac.sellta.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class TaFeeDao extends GeneralDao {

	public TaFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Deletes the fees of one TA trade (T_D_AC_SELL_TA_FEE.C_IDEN_RELA) in a transaction of its
	 * own.
	 */
	public void deleteFeeByRela(String relaId) throws Exception {
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			// bTrans is true only between turning auto-commit off and the commit, so endTransFinal
			// learns whether a failure left the delete uncommitted.
			bTrans = true;
			pst = conn.prepareStatement(" DELETE FROM T_D_AC_SELL_TA_FEE WHERE C_IDEN_RELA = ? ");
			pst.setString(1, relaId);
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			bTrans = false;
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
}
