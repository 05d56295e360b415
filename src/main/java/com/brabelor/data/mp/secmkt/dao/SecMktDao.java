/*
 * Runs market data queries and a batch delete on T_D_MP_SEC_MKT. Each method opens its own
 * connection and closes its statement, result set and connection in finally. The SecMktSqlBuilder
 * supplies the delete and portfolio queries, so the DAO has to be built with that builder; the
 * price and rate queries are written inline.
 */
package com.brabelor.data.mp.secmkt.dao;

import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 证券行情（T_D_MP_SEC_MKT）Dao
 */
public class SecMktDao extends GeneralDao {

	private SecMktSqlBuilder mktSqlBuilder = null;

	public SecMktDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The builder is cast here, so a builder of any other type fails at construction with
		// ClassCastException.
		mktSqlBuilder = (SecMktSqlBuilder) sqlBuilder;
	}

	/**
	 * 场外净值（行情分类 OU）：证券在行情日期的已审核收盘价；没有行情时为null
	 */
	public Double querySecMarketForCW(String secCode, Date mktDate) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// Only checked OU rows count; when one day has several platforms, the row that sorts
			// first by C_DV_PLAT is used.
			pst = conn.prepareStatement(" SELECT N_PRICE_CLOSE FROM T_D_MP_SEC_MKT WHERE C_SEC_CODE = ? AND D_MKT = ? "
					+ " AND C_MKT_CLS = 'OU' AND N_CHECK_STATE = 1 ORDER BY C_DV_PLAT ");
			pst.setString(1, secCode);
			pst.setDate(2, YssFun.toSqlDate(mktDate));
			rs = pst.executeQuery();
			// No row and a NULL close price both give null rather than 0.
			if (rs.next() && rs.getBigDecimal("N_PRICE_CLOSE") != null) {
				return rs.getBigDecimal("N_PRICE_CLOSE").doubleValue();
			}
			return null;
		} catch (Exception ex) {
			throw new DataAccessException("查询场外净值失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 汇率（行情分类 ER）：汇率代码在日期当日或之前最近一日的已审核收盘价；没有行情时为0
	 */
	public double getRate(Date date, String rateType) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			// The subquery finds the latest checked ER date on or before the given date; e.g. with
			// quotes on days 1 and 3, a request for day 4 uses day 3.
			pst = conn.prepareStatement(" SELECT A.N_PRICE_CLOSE FROM T_D_MP_SEC_MKT A "
					+ " WHERE A.C_SEC_CODE = ? AND A.C_MKT_CLS = 'ER' AND A.N_CHECK_STATE = 1 "
					+ " AND A.D_MKT = (SELECT MAX(B.D_MKT) FROM T_D_MP_SEC_MKT B WHERE B.C_SEC_CODE = A.C_SEC_CODE "
					+ " AND B.C_MKT_CLS = 'ER' AND B.N_CHECK_STATE = 1 AND B.D_MKT <= ?) ");
			pst.setString(1, rateType);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			// Only the first row is read; no row gives 0, and a NULL price also reads as 0 through
			// getDouble.
			return rs.next() ? rs.getDouble("N_PRICE_CLOSE") : 0;
		} catch (Exception ex) {
			throw new DataAccessException("查询汇率失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}

	/**
	 * 删除平台下发（数据标识 H）的场外行情：按各行情的证券代码、行情日期、行情平台（一个事务）
	 */
	public void deleteSecMpMap(List<BasePojo> pojoList) {
		Connection conn = null;
		PreparedStatement pst = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			// Auto-commit is switched off so the whole batch of deletes commits together.
			conn.setAutoCommit(false);
			// bTrans marks an open transaction, and endTransFinal receives it in finally, so a
			// failure before commit passes true.
			bTrans = true;
			pst = conn.prepareStatement(mktSqlBuilder.getdeleteSecMpSql());
			for (BasePojo pojo : pojoList) {
				// An element that is not a SecMkt raises ClassCastException inside the try, so it
				// is wrapped as DataAccessException.
				SecMkt mkt = (SecMkt) pojo;
				// The three bindings follow the placeholder order of getdeleteSecMpSql: securities
				// code, market date, platform.
				pst.setString(1, mkt.getC_SEC_CODE());
				pst.setDate(2, YssFun.toSqlDate(mkt.getD_MKT()));
				pst.setString(3, mkt.getC_DV_PLAT());
				pst.addBatch();
			}
			pst.executeBatch();
			conn.commit();
			conn.setAutoCommit(true);
			// Cleared only after the commit and the restore of auto-commit, so finally sees a
			// finished transaction.
			bTrans = false;
		} catch (Exception ex) {
			throw new DataAccessException("删除行情失败：" + ex.getMessage(), ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}

	/**
	 * 组合在行情日期有非零（数据标识不为 Z）场外行情的证券代码
	 */
	public List<String> querySGSecMpMap(String portCode, Date mktDate) throws Exception {
		List<String> list = new ArrayList<String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = loadNewConnection();
			pst = conn.prepareStatement(mktSqlBuilder.getQuerySGSql());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(mktDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("C_SEC_CODE"));
			}
			return list;
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
	}
}
