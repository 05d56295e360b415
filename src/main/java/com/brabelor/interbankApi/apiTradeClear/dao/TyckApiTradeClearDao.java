/*
 * Looks up interbank deposit trades in T_D_AC_TRADE_DEP and turns them into Cktz objects. Each
 * method opens its own connection, binds its parameters to a prepared query and copies one result
 * row's columns into a new Cktz. It then closes the result set, statement and connection in a
 * finally block. querySqCktz matches an incoming ApiTrade to a single CKTZ_SQ record. queryCktz
 * looks for an earlier CKTZ_SQ or CKTZ_ZQ record with the same trade number and portfolio. Errors
 * are logged, not thrown, so callers see null or an empty list.
 */
package com.brabelor.interbankApi.apiTradeClear.dao;

import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.uco.support.comm.pojo.ApiTrade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类描述：同业存款清算Dao
 * </p>
 */

public class TyckApiTradeClearDao extends GeneralDao {
	public TyckApiTradeClearDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

	/**
	 * Description: 查询匹配的同业存款
	 */
	public Cktz querySqCktz(ApiTrade apiTrade) {
		Cktz ffckService = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// A row matches only if it is a CKTZ_SQ record, its actual settlement date is on or
			// after the API trade date, and both its security code and trade number agree with the
			// API trade.
			sql = "SELECT * FROM T_D_AC_TRADE_DEP WHERE C_DV_TYPE_SUB = 'CKTZ_SQ' AND D_SETT_FACT  >= ? "
					+ " AND C_SEC_CODE = ?  AND C_TD_NO = ?";
			pst = conn.prepareStatement(sql);
			// The API trade date arrives as a yyyyMMdd string and is converted to a SQL date
			// before binding.
			pst.setDate(1, DbFun.sqlDate(YssFun.toDate(apiTrade.getC_TradeDate(), "yyyyMMdd")));
			// Stored security codes carry a " CY" suffix, so an API security ID of X is matched
			// against "X CY".
			pst.setString(2, apiTrade.getC_SecurityID() + " CY");
			pst.setString(3, apiTrade.getC_ExecID()); // 成交编号
			rs = pst.executeQuery();
			// Only the first returned row is used; any further matches are ignored.
			if (rs.next()) {
				ffckService = new Cktz();
				ffckService.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
				ffckService.setC_DT_CODE(rs.getString("C_DT_CODE"));
				ffckService.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				ffckService.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				ffckService.setC_DV_RTA(rs.getString("C_DV_RTA"));// 交易渠道
				ffckService.setN_RATE(rs.getBigDecimal("N_RATE"));
				ffckService.setC_DV_INV(rs.getString("C_DV_INV"));
				ffckService.setD_TRADE(rs.getDate("D_TRADE"));// 交易日期
				ffckService.setD_INS_BEGIN(rs.getDate("D_INS_BEGIN"));// 起息日
				ffckService.setN_TD_MONEY(rs.getBigDecimal("N_TD_MONEY"));// 存款成本
				// The settlement date comes from the API trade's C_SettlDate2 (yyyyMMdd), not from
				// the matched row's D_SETT_FACT.
				ffckService.setD_SETT_FACT(YssFun.toDate(apiTrade.getC_SettlDate2(), "yyyyMMdd"));// 结算日期
				ffckService.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				ffckService.setN_SPREAD(rs.getBigDecimal("N_SPREAD"));
				ffckService.setN_UPPER_LIMIT(rs.getBigDecimal("N_UPPER_LIMIT"));
				ffckService.setN_LOWER_LIMIT(rs.getBigDecimal("N_LOWER_LIMIT"));
				// The row's C_IDEN column is stored in the object's C_IDEN_SUB field.
				ffckService.setC_IDEN_SUB(rs.getString("C_IDEN"));
			}
		} catch (Exception ex) {
			// The caught exception is not rethrown. Only this fixed message is logged, and the
			// method returns whatever ffckService holds, which is null if no row was read.
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException yssException) {
				logger.log(yssException.getMessage(), yssException);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		return ffckService;
	}

	/**
	 * Description: 查询存款卖出匹配的资金买入
	 */
	public List<Cktz> queryCktz(Cktz cktzTreeView) {
		List<Cktz> cktzlist = new ArrayList<Cktz>();
		Cktz ffckService = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		Connection conn = null;
		try {
			conn = this.loadNewConnection();
			// Rows are restricted to the same trade number and portfolio, with a trade date
			// strictly before the given object's D_TRADE, oldest first.
			sql = " SELECT * FROM  T_D_AC_TRADE_DEP A "
					+ "  WHERE  A.C_DV_TYPE_SUB  IN('CKTZ_SQ','CKTZ_ZQ') AND A.C_TD_NO = ? "
					+ "  AND A.C_PORT_CODE = ?  AND A.D_TRADE < ? ORDER BY D_TRADE ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, cktzTreeView.getC_TD_NO());
			pst.setString(2, cktzTreeView.getC_PORT_CODE());
			pst.setDate(3, DbFun.sqlDate(cktzTreeView.getD_TRADE()));
			rs = pst.executeQuery();
			// A single if, not a loop, reads the rows, so the returned list holds at most one
			// element: the earliest matching trade.
			if (rs.next()) {
				ffckService = new Cktz();
				ffckService.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
				ffckService.setC_DT_CODE(rs.getString("C_DT_CODE"));
				ffckService.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				ffckService.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				ffckService.setC_DV_RTA(rs.getString("C_DV_RTA"));// 交易渠道
				ffckService.setN_RATE(rs.getBigDecimal("N_RATE"));
				ffckService.setN_RATE_ZQ(rs.getBigDecimal("N_RATE_ZQ"));
				ffckService.setD_TRADE(rs.getDate("D_TRADE"));// 交易日期
				ffckService.setD_INS_BEGIN(rs.getDate("D_INS_BEGIN"));// 起息日
				ffckService.setN_TD_MONEY(rs.getBigDecimal("N_TD_MONEY"));// 存款成本
				ffckService.setD_SETT_DUE(rs.getDate("D_SETT_DUE"));// 到期日
				ffckService.setD_SETT_FACT(rs.getDate("D_SETT_FACT"));// 结算日期
				ffckService.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				ffckService.setN_SPREAD(rs.getBigDecimal("N_SPREAD"));
				ffckService.setN_UPPER_LIMIT(rs.getBigDecimal("N_UPPER_LIMIT"));
				ffckService.setN_LOWER_LIMIT(rs.getBigDecimal("N_LOWER_LIMIT"));
				ffckService.setN_SETT_MONEY_DUE(rs.getBigDecimal("N_SETT_MONEY_DUE"));// 到期本息
				ffckService.setN_INCOME(rs.getBigDecimal("N_INCOME"));//期间损益金额
				cktzlist.add(ffckService);
			}
		} catch (Exception ex) {
			try {
				throw new YssException("根据条件获取组合错误");
			} catch (YssException yssException) {
				logger.log(yssException.getMessage(), yssException);
			}
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			this.releaseConnection(conn);
		}
		// An empty list means either no earlier trade matched or the query failed.
		return cktzlist;
	}

}
