/*
 * Copies staged securities into T_P_SV_SEC_BASE and flags the staged rows as handled. insertSecs
 * runs one INSERT ... SELECT per security, each with a fresh key from the T_P_SV_SEC_BASE
 * sequence. updateSecs first deletes every base row with each code, then calls insertSecs, and
 * updateSecOuts sends the IGNORE flags as one batch. Null or empty lists do nothing, and the first
 * failing statement ends the loop with a DataAccessException.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import dataservice.comm.pojo.SecBaseOut;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * 外部导入的证券（准备表 T_D_AC_SEC_PREPARE，与证券基本信息同列，另有 C_MODIFY、D_IMPORT_DATE）
 * 写入证券基本信息（T_P_SV_SEC_BASE）。各方法在调用者给的连接上执行，不提交、不释放连接。
 */
public class SecBaseOutDao extends GeneralDao {
	private SecBaseOutSqlBuilder secBaseOutSqlBuilder = null;

	public SecBaseOutDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast ties this DAO to SecBaseOutSqlBuilder; any other SQLBuilder fails with ClassCastException.
		secBaseOutSqlBuilder = (SecBaseOutSqlBuilder) sqlBuilder;
	}

	/**
	 * 把准备表中这些证券（证券代码、导入日期）的数据插入证券基本信息
	 */
	public void insertSecs(List<SecBaseOut> secs, Connection conn) {
		if (secs == null || secs.isEmpty()) {
			return;
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(secBaseOutSqlBuilder.getInsertSecBaseSql());
			for (SecBaseOut sec : secs) {
				// The key is drawn per row on the caller's connection, so each inserted security
				// gets its own value.
				pstmt.setString(1, getSequenceNextNumber(conn, getSequanceName("T_P_SV_SEC_BASE")));
				pstmt.setString(2, sec.getC_SEC_CODE());
				// Code and import date together select the staged row; when none matches, the
				// INSERT adds nothing and raises no error.
				pstmt.setDate(3, YssFun.toSqlDate(sec.getD_IMPORT_DATE()));
				pstmt.executeUpdate();
			}
		} catch (Exception ex) {
			throw new DataAccessException("插入证券信息失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 用准备表中这些证券的数据替换证券基本信息中的同代码证券
	 */
	public void updateSecs(List<SecBaseOut> secs, Connection conn) {
		if (secs == null || secs.isEmpty()) {
			return;
		}
		PreparedStatement pstmt = null;
		try {
			// The delete ignores dates, so every base row with the code goes, and a code listed
			// twice is later inserted twice.
			pstmt = conn.prepareStatement(secBaseOutSqlBuilder.getDeleteSecBaseSql());
			for (SecBaseOut sec : secs) {
				pstmt.setString(1, sec.getC_SEC_CODE());
				pstmt.executeUpdate();
			}
		} catch (Exception ex) {
			throw new DataAccessException("更新证券信息失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
		// Reached only after all the deletes succeed and the delete statement is closed.
		insertSecs(secs, conn);
	}

	/**
	 * 把准备表中已处理的这些证券标为 IGNORE
	 */
	public void updateSecOuts(List<SecBaseOut> secs, Connection conn) {
		if (secs == null || secs.isEmpty()) {
			return;
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(secBaseOutSqlBuilder.getUpdateModifySql());
			for (SecBaseOut sec : secs) {
				pstmt.setString(1, "IGNORE");
				pstmt.setString(2, sec.getC_SEC_CODE());
				pstmt.setDate(3, YssFun.toSqlDate(sec.getD_IMPORT_DATE()));
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} catch (Exception ex) {
			throw new DataAccessException("更新证券准备数据失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
}
