/*
 * Writes bond amortization rows to T_D_AI_BONDAMORTIZEMID in JDBC batches, on a connection the
 * caller supplies. Delete and insert both take their SQL text from a private ZqyzjTxjgSqlBuilder.
 * Each bean's fields are bound in the placeholder order that SQL defines. Neither method commits
 * or closes the connection, so the caller owns the transaction and can run delete before save to
 * replace rows for the same keys. Any failure is logged and rethrown as DataAccessException, and
 * the statement is closed in finally.
 */
package com.brabelor.para.ab.zqyzjTxjg.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.context.ContextFactory;
import com.brabelor.para.ab.zqyzjTxjg.pojo.ZqyzjTxjg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class ZqyzjTxjgDao extends GeneralDao {

	public ZqyzjTxjgDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}
	/**
	 * Supplies the hand-written delete and insert statements. It is separate from the SQLBuilder
	 * passed to the constructor.
	 */
	private ZqyzjTxjgSqlBuilder sqlBuilder = new ZqyzjTxjgSqlBuilder();
	public void deleteBondAmortize(List<ZqyzjTxjg> beans, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = this.sqlBuilder.getDeleteSql();
		try {
			pstmt = conn.prepareStatement(sql);
			for(ZqyzjTxjg bao : beans) {
				pstmt.setString(1, bao.getC_PORT_CODE());
				pstmt.setDate(2, YssFun.toSqlDate(bao.getD_TRADE()));
				pstmt.setString(3, bao.getC_SEC_CODE());
				// A null issue mode is bound as a single space, which is the same value
				// saveBondAmortize stores, so the delete still matches rows saved without one. The
				// DTA code two lines below is handled the same way.
				pstmt.setString(4, bao.getC_DV_ISSUE_MODE()!=null?bao.getC_DV_ISSUE_MODE()+"":" ");
				pstmt.setString(5, bao.getC_DV_INVEST_CLS());
				pstmt.setString(6, bao.getC_DTA_CODE()!=null?bao.getC_DTA_CODE()+"":" ");
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} catch (Exception e) {
			logger.log("溢折价摊销结果：删除数据失败", e);
            throw new DataAccessException("删除数据失败：" + e.getMessage(), e);
		}finally {
            closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
        }
	}
	public void saveBondAmortize(List<ZqyzjTxjg> txjg, Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = this.sqlBuilder.getSaveSql();
		try { 
			pstmt = conn.prepareStatement(sql);
			for(ZqyzjTxjg bao:txjg){
				// A row whose C_PORT_CODE, C_SEC_CODE or C_DV_INVEST_CLS is null is skipped
				// without adding it to the batch, and no error is raised.
				if(bao.getC_PORT_CODE() == null || bao.getC_SEC_CODE() ==null || bao.getC_DV_INVEST_CLS()==null){
					continue;
				}
				// Parameters are bound by a running index in the exact order of the insert's
				// column list, starting after c_iden, which the sequence fills.
				int i = 1;
				pstmt.setString(i++, bao.getC_PORT_CODE());
				pstmt.setString(i++, bao.getC_SEC_CODE());
				pstmt.setDate(i++, bao.getD_TRADE()!=null?YssFun.toSqlDate(bao.getD_TRADE()):YssFun.toSqlDate("1900-01-01"));
				pstmt.setString(i++, bao.getC_DV_INVEST_CLS());
				pstmt.setBigDecimal(i++, bao.getN_FACE_VALUE());
				pstmt.setString(i++, bao.getC_DV_ISSUE_MODE()!=null?bao.getC_DV_ISSUE_MODE()+"":" ");
				pstmt.setBigDecimal(i++, bao.getN_PREMIUM());
				pstmt.setBigDecimal(i++, bao.getN_INT_ACCR());
				pstmt.setString(i++, bao.getC_DV_AI_EXPR()!=null?bao.getC_DV_AI_EXPR()+"":" ");
				pstmt.setString(i++, bao.getC_DTA_CODE()!=null?bao.getC_DTA_CODE()+"":" ");
				pstmt.setString(i++, bao.getN_FACT_RATE());
				pstmt.setBigDecimal(i++, bao.getN_FACE_RATE());
				pstmt.setBigDecimal(i++, bao.getN_PV_LAST());
				pstmt.setString(i++, bao.getC_DV_EXPR_TYPE()!=null?bao.getC_DV_EXPR_TYPE()+"":" ");
				pstmt.setBigDecimal(i++, bao.getN_PV_TODAY());
				pstmt.setDate(i++, bao.getD_CHANGE()!=null?YssFun.toSqlDate(bao.getD_CHANGE()):YssFun.toSqlDate("1900-01-01"));
				pstmt.setBigDecimal(i++, bao.getN_AMORT_LAST());
				pstmt.setBigDecimal(i++, bao.getN_VCH_INCOME());
				pstmt.setBigDecimal(i++, bao.getN_VCH_INT());
				pstmt.setBigDecimal(i++, bao.getN_VCH_AMORT());
				// A missing end date defaults to 9998-12-31. Missing trade and change dates above
				// default to 1900-01-01.
				pstmt.setDate(i++, bao.getD_END_DATE()!=null?YssFun.toSqlDate(bao.getD_END_DATE()):YssFun.toSqlDate("9998-12-31"));
				// The current user code and the formatted current time fill both the update
				// columns and the check columns, in that order.
				pstmt.setString(i++, ContextFactory.getContext().getUserCode());
				pstmt.setString(i++, YssFun.formatDatetime(new Date()));
				pstmt.setString(i++, ContextFactory.getContext().getUserCode());
				pstmt.setString(i++, YssFun.formatDatetime(new Date()));
				pstmt.addBatch();
			}
			pstmt.executeBatch();
		} catch (Exception e) {
			logger.log("溢折价摊销结果：插入数据失败", e);
            throw new DataAccessException("插入数据失败：" + e.getMessage(), e);
		}finally{
			closeResultSetFinal(rs);
            closeStatementFinal(pstmt);
		}
	}
}
