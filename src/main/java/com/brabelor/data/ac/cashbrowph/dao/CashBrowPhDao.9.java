package com.brabelor.data.ac.cashbrowph.dao;

import com.brabelor.dayf.actProvider.actParams.AdmPortActParams;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.basepojo.ArithResult;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.dayf.actProvider.statistic.stock.dao.StockStatsSqlWrapper;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssFun;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CashBrowPhDao extends GeneralDao {
	private Logger logger = LogManager.getLogger(CashBrowPhDao.class);

    /**
	 * 判断交付交易流水是否已经存在
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param dtCode 交易类型
	 * @throws SQLException
	 *             SQLException
	 */
    public boolean isExistTradeIvtData(String port, Date accDate,
			String dtCode, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// Only the first row matters. Any match for the trade code, port and start date
			// returns true.
			String deleteSql = " select * FROM T_D_AC_TRADE_IVT WHERE C_DT_CODE = ? AND C_PORT_CODE = ? AND D_INS_BEGIN = ? ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { dtCode, port, accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 判断兑付交易流水是否已经存在
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @throws SQLException
	 */
	public boolean isExistTradeEnData(String port, Date accDate, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// This matches rows by port and registration date only, with no trade type filter.
			String deleteSql = " select *  FROM T_D_AC_TRADE_EN WHERE C_PORT_CODE = ? AND D_REG = ?  ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { port, accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 查询银行存款到期提前支取
	 * @param portCode
	 * @param begDate
	 */
	public static String getYxckYwzqhkTradeData(String portCode, Date begDate, Connection con,boolean isJw)throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buffer = new StringBuffer();
		// "0.0" is returned when no row matches. Otherwise the amount is formatted by getJKJE with
		// the isJw flag.
		String ye = "0.0";
		try {
			buffer.append(" SELECT sum(MONEYINALL) AS MONEYINALL FROM (SELECT case when a.C_DV_TYPE_SUB = 'CKTZ_ZQ' THEN");
			buffer.append(" nvl(sum(a.N_TD_MONEY +round((a.N_TD_MONEY) *a.n_rate / b.n_price_issue,2) * (a.D_SETT_FACT - c.d_trade)),0) ELSE");
			buffer.append(" nvl(sum(a.n_Td_Money + a.n_Income), 0) END AS MONEYINALL,a.d_trade AS d_trade FROM T_D_AC_TRADE_DEP a");
			buffer.append(" left join t_p_sv_sec_base b on b.c_sec_code = a.c_Sec_Code and b.c_sec_var_code like 'CK_%'");
			buffer.append(" left join (select *from T_D_AC_TRADE_DEP f where f.C_TD_TYPE = 'CKTZ' and f.C_DT_CODE IN ('CKTZ_CFTY')");
			buffer.append(" and f.C_DV_TYPE_SUB = 'CKTZ_SQ') c on a.c_port_code = c.c_port_code and a.c_iden_sub = c.c_iden");
			buffer.append(" WHERE a.d_trade = ? AND a.C_PORT_CODE = ? AND a.C_TD_TYPE = 'CKTZ'");
			buffer.append(" AND a.C_DT_CODE IN ('CKTZ_CFTY') AND a.C_DV_TYPE_SUB = 'CKTZ_ZQ' AND a.N_CHECK_STATE = 1");
			buffer.append(" GROUP BY a.d_trade, a.C_DV_TYPE_SUB)");
			pst = con.prepareStatement(buffer.toString());
			pst.setDate(1, YssFun.toSqlDate(begDate));
			pst.setString(2, portCode);
			rs = pst.executeQuery();
			// An aggregate query yields one row. A row whose sum is null reads as 0.0 through
			// getDouble.
			while (rs.next()) {
				ye = getJKJE(rs.getDouble("MONEYINALL"), isJw);
			}
			return ye;
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
	}

    /**
     * 查询银行存款到期提前解约(存单)资金净额
     * @param portCode
     * @param begDate
     * @throws Exception
     */
    public static String getYxckYwdqhkTradeData(String portCode, Date begDate, Connection con,boolean isJw) throws Exception {

        ResultSet rs = null;
        PreparedStatement pst = null;
        ResultSet rs1 = null;
        PreparedStatement pst1 = null;
        StringBuffer buffer = new StringBuffer();
        StringBuffer zqSql = new StringBuffer();
        double sqMoney = 0.0;//申购
        double zqMoney = 0.0;//赎回收益
        String ye = "0.0";
        try {
            buffer.append(" SELECT sum(MONEYINALL) AS MONEYINALL FROM ( ");
            buffer
                .append("  SELECT case when a.C_DV_TYPE_SUB = 'CKTZ_SQ' THEN nvl(sum(a.N_TD_MONEY+round((a.N_TD_MONEY-nvl(c.N_TD_MONEY,0))*a.n_rate/b.n_price_issue,2)*(a.D_SETT_FACT-a.d_sett_due)),0) ");
            buffer.append("   ELSE nvl(sum(a.n_Td_Money+a.n_Income),0) END AS MONEYINALL, ");
            buffer.append("  a.D_SETT_FACT AS D_SETT_FACT FROM T_D_AC_TRADE_DEP a");
            buffer
                .append("  left join t_p_sv_sec_base b on b.c_sec_code=a.c_Sec_Code and b.c_sec_var_code like 'CK_%'");
            buffer
                .append(" left join (select *from T_D_AC_TRADE_DEP f where f.C_TD_TYPE = 'CKTZ' and f.C_DT_CODE IN ('CKTZ_CFTY') and  f.C_DV_TYPE_SUB='CKTZ_ZQ' ) c");
            buffer
                .append(" on a.c_port_code=c.c_port_code and a.c_iden=c.c_iden_sub");
            buffer
                .append(" WHERE a.D_SETT_FACT = ?  AND a.C_PORT_CODE = ? AND a.C_TD_TYPE = 'CKTZ' AND a.C_DT_CODE IN ('CKTZ_CFTY')");
            buffer
                .append("  AND a.C_DV_TYPE_SUB ='CKTZ_SQ' AND a.N_CHECK_STATE = 1 GROUP BY a.D_SETT_FACT,a.C_DV_TYPE_SUB) ");
            pst = con.prepareStatement(buffer.toString());
            pst.setDate(1, YssFun.toSqlDate(begDate));
            pst.setString(2, portCode);
            rs = pst.executeQuery();
            // The outer sum query returns a single row, so the loop keeps just that value.
            while (rs.next()) {
                sqMoney = rs.getDouble("MONEYINALL");
            }
            //再查询一波赎回的
            zqSql
                .append(" select NVL(SUM(N_TD_MONEY), 0) AS MONEYINALL from T_D_AC_TRADE_DEP p where p.C_PORT_CODE = ? ");
            zqSql
                .append(" AND p.C_TD_TYPE = 'CKTZ' AND p.C_DT_CODE IN ('CKTZ_CFTY') AND p.C_DV_TYPE_SUB ='CKTZ_ZQ'");
            zqSql
                .append(" AND p.N_CHECK_STATE = 1 and  exists (select 1 FROM T_D_AC_TRADE_DEP a left join t_p_sv_sec_base b on b.c_sec_code = a.c_Sec_Code");
            zqSql
                .append(" and b.c_sec_var_code like 'CK_%' WHERE a.D_SETT_FACT = ? AND a.C_PORT_CODE = p.c_port_code");
            zqSql
                .append(" AND a.C_TD_TYPE = 'CKTZ' AND a.C_DT_CODE IN ('CKTZ_CFTY') AND a.C_DV_TYPE_SUB ='CKTZ_SQ' and a.c_iden=p.c_iden_sub)");
            pst1 = con.prepareStatement(zqSql.toString());
            // This statement binds port first and date second, the reverse of the first query's
            // order.
            pst1.setString(1, portCode);
            pst1.setDate(2, YssFun.toSqlDate(begDate));
            rs1 = pst1.executeQuery();
            if (rs1.next()) {
                zqMoney = rs1.getDouble("MONEYINALL");
            }
            //把结果取最终的
            if (sqMoney - zqMoney >= 0) {
                ye = getJKJE((sqMoney - zqMoney), isJw);
            }
            return ye;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }

            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }

            if (rs1 != null) {
                DbFun.closeResultSetFinal(rs1);
            }

            if (pst1 != null) {
                DbFun.closeStatementFinal(pst1);
            }
        }
    }
	/**
	 * 银行贷款还息
	 * @param portCode
	 * @param begDate
	 * @param con
	 * @return
	 * @throws Exception
	 */
    public static double getSbdhlxTradeData(String portCode, Date begDate, Connection con) throws Exception {

        ResultSet rs = null;
        PreparedStatement pst = null;
        StringBuffer buffer = new StringBuffer();
        double ye = 0.0;
        try {
            buffer.append("  select sum (n_sett_money_due) AS MONEYINALL from (");
            buffer.append("  select sum(a.n_sett_money_due) as n_sett_money_due");
            buffer.append("   from t_D_ac_trade_en a where a.c_td_type = 'DJPX' and a.n_check_state=1 ");
            buffer.append(" and (a.c_sec_var_code like 'ZQ%' or a.c_sec_var_code like 'GP%YXG') ");
            buffer.append(" AND a.c_sec_var_code <> 'ZQ_TYCD' ");
            buffer.append("    and a.c_port_code = ? and a.d_sett_fact = ? ");
            // The union all adds the en-table coupon rows and the ivt-table sell, redemption and
            // coupon rows into one outer sum. Because there are two pairs of placeholders,
            // portCode and the date are bound twice, in that order.
            buffer.append(" union all"); //非债券的 资金净额都是负数
            buffer.append(" select sum(b.n_sett_money_due) as n_sett_money_due");
            buffer
                .append("  from t_D_ac_trade_ivt b where b.c_dt_code in ('ZQJY_SELL', 'ZQJY_DF','ZQJY_HBFX')");
            buffer.append("  and b.c_sec_var_code <>'ZQ_TYCD' ");
            buffer
                .append(" and b.n_check_state=1 and b.c_port_code = ?  and b.d_sett_fact = ?  )");

            pst = con.prepareStatement(buffer.toString());
            // Parameter order must match the placeholders: port then date for the first branch,
            // port then date again for the second.
            pst.setString(1, portCode);
            pst.setDate(2, YssFun.toSqlDate(begDate));
            pst.setString(3, portCode);
            pst.setDate(4, YssFun.toSqlDate(begDate));

            rs = pst.executeQuery();
            while (rs.next()) {
                // Rounds the sum in units of ten thousand, then adds one when the rounded value is
                // positive. For example, 123456 gives 12.3456, which rounds to 12 and is returned
                // as 13. Zero or negative sums leave 0.0.
                if (YssFun.roundIt(rs.getDouble("MONEYINALL") / 10000, 0,
                    true) > 0) {
                    ye = YssFun.roundIt(
                        rs.getDouble("MONEYINALL") / 10000, 0, true) + 1;
                }
            }
            return ye;
        } catch (Exception ex) {
            throw new YssException("查询数据出错", ex);
        } finally {
            if (rs != null) {
                DbFun.closeResultSetFinal(rs);
            }

            if (pst != null) {
                DbFun.closeStatementFinal(pst);
            }
        }
    }
	/**
	 * 判断银行贷款还息是否存在
	 * @param port
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public boolean isExistSbdhlx(String port, Connection conn) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isExist = false;

		try {

			// This checks whether the port has a cash position parameter for the ZJLXM_SBDHLX
			// project, without regard to date.
			String deleteSql = " select 1 from T_D_AI_CASH_POSITION_PARA a where a.c_cash_project='ZJLXM_SBDHLX' and a.c_port_code = ? ";

			pst = conn.prepareStatement(deleteSql);
			Object[] paramsList = { port};
			QueryRunner.setPreStatementParams(pst, paramsList);

			rs = pst.executeQuery();
			if (rs.next()) {
				isExist = true;
			}
		} catch (SQLException e) {
			logger.log("判断兑付交易流水是否已经存在!", e);
			throw e;
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}

		return isExist;
	}
    /**
	 * 查询ETF资金申赎（剩余规模）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFTradeData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			// cond is appended as raw SQL after the bound conditions, so it must start with AND or
			// be empty.
			String sql = " select sum(N_TD_MONEY) As N_TD_MONEY from T_D_AC_ETF_TA where c_port_code = ? and D_SETT_FACT = ? and N_check_state =1 " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_TD_MONEY");
			}
			// getDouble returns a primitive, which is autoboxed, so valueOfTa cannot be null here.
			// A null sum already reads as 0.0.
			if(valueOfTa == null){
				valueOfTa = 0.0;
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}

	/**
	 * 查询ETF成认赎（折现金替代）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFCNSSData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			// Rows whose code contains SHTD keep their sign and all other CNSS rows are negated.
			// The two tables are merged before the port, date and cond filters are applied.
			String transTable = " select a.C_PORT_CODE," +
								" case when a.c_dt_code like '%SHTD%' then a.N_SETT_MONEY_DUE" +
								" else a.N_SETT_MONEY_DUE*(-1) end as N_SETT_MONEY_DUE," +
								"a.C_DT_CODE," +
								"a.D_SETT_DUE from T_D_AC_TRADE_IVT a " +
								"  where a.C_TD_TYPE = 'CNSS' and N_CHECK_STATE = 1 " +
								" union all " +
								" select b.C_PORT_CODE," +
								" case when b.c_dt_code like '%SHTD%' then b.N_SETT_MONEY_DUE" +
								" else b.N_SETT_MONEY_DUE*(-1) end as N_SETT_MONEY_DUE," +
								"b.C_DT_CODE," +
								"b.D_SETT_DUE from T_D_AC_TRADE_ETF b " +
								" where C_TD_TYPE = 'CNSS' and N_CHECK_STATE = 1  ";
			// cond is appended after the union subquery, so it can refer only to the projected
			// columns C_PORT_CODE, N_SETT_MONEY_DUE, C_DT_CODE and D_SETT_DUE.
			String sql = " select nvl(sum(N_SETT_MONEY_DUE),0) As N_SETT_MONEY_DUE from ( " + transTable + " ) where c_port_code = ? " + " and D_Sett_due = ?  " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_SETT_MONEY_DUE");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}

    /**
	 * 查询ETF领册（折现金替代）的资金
	 * @param portCode
	 * @param date
	 * @param con
	 * @param cond
	 */
	public static Double getETFLCData(String portCode, Date date,Connection con, String cond) throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Double valueOfTa = 0.0;

		try {
			String sql = " select nvl(sum(N_SETT_MONEY_DUE),0) As N_SETT_MONEY_DUE from T_D_AC_TRADE_IVT where c_port_code = ? " +
			" and C_TD_TYPE = 'JJJY' and D_Sett_due = ? and N_check_state =1 " + cond;
			pst = con.prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if(rs.next()){
				valueOfTa = rs.getDouble("N_Sett_money_due");
			}
		} catch (Exception ex) {
			throw new YssException("查询数据出错", ex);
		} finally {
			if (rs != null) {
				DbFun.closeResultSetFinal(rs);
			}

			if (pst != null) {
				DbFun.closeStatementFinal(pst);
			}
		}
		return valueOfTa;
	}
	/**
	 * 查询指定组合和核算日期的某一核算项目的余额
	 * @param connection 数据库连接
	 * @param port 组合代码
	 * @param accDate 核算日期
	 * @param actItemCode 资金项目代码
	 * @param lstStockDate 库存日期
	 * @return
	 * @throws SQLException
	 * @throws YssException
	 */
	public ArithResult statsActItemBalance(Connection connection,
			String port, Date accDate,
			String actItemCode,String andClause,Date lstStockDate) throws SQLException,
			YssException {

		ArithResult arithResult = null;
		ResultSet rs = null;
		String sql = null;
		PreparedStatement pst = null;

		try {
			// Missing required inputs yield null instead of an exception. A query that returns no
			// rows also yields null.
			if(connection == null
					|| port == null
					|| accDate == null
					|| actItemCode == null ){
				return null;
			}


			// A null or blank extra clause becomes a single space, so the concatenation never
			// appends the text "null" to the SQL.
			andClause = andClause != null && !"".equalsIgnoreCase(andClause.trim()) ? andClause : " ";
			java.sql.Date stockDate = null;

			// With no stock date supplied, it is derived from the port and accDate. Otherwise the
			// caller's date is converted to java.sql.Date.
			if(lstStockDate == null){
				stockDate = AdmStockStats.getStatsStockDate(connection,port, accDate);
			} else {
				stockDate = DbFun.sqlDate(lstStockDate);
			}

			sql = StockStatsSqlWrapper.getCommonStockStatsSql(null,
					" AND a.C_DAI_CODE = ? " + andClause );

			// Three placeholder groups from the shared stock stats SQL take port, stock date and
			// item code. The last two groups also take accDate between them. The order must match
			// getCommonStockStatsSql exactly, with the item code last in each group because of the
			// appended C_DAI_CODE condition.
			Object[] params = { port,stockDate,actItemCode,port,
					stockDate,accDate,actItemCode,port,stockDate,accDate,actItemCode };

			pst = QueryRunner.preparedStatement(connection,sql, params);

			rs = pst.executeQuery();

			// If several rows come back, each overwrites the last, so only the final row's amount,
			// original money and port money remain.
			while(rs.next()){

				if(arithResult == null){
					arithResult = new ArithResult();
				}

				arithResult.setAmount(rs.getDouble("N_AMOUNT"));
				arithResult.setOrigMoney(rs.getDouble("N_ORIG_MONEY"));
				arithResult.setPortMoney(rs.getDouble("N_PORT_MONEY"));
			}

		} catch(SQLException e){
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}

		return arithResult;
	}

	/**
	 * 根据组合代码和核算日期获取核算参数实体对象
	 */
	public AdmPortActParams getActParams(
			String portCode,
			Date accDate){
		Connection conn = null;
		// The params object gets a fresh connection for initialisation, and that connection is
		// released before return. Later use of it through actParams must not assume it is still
		// open.
		AdmPortActParams actParams = new AdmPortActParams(portCode,accDate);

		try {
			// Checked failures are wrapped in BusinessException carrying the original message.
			conn = this.loadNewConnection();
			actParams.setDbConn(conn);
			actParams.initActParams();
		} catch(SQLException e){
			logger.log(e.getMessage());
			throw new BusinessException("根据组合代码获取核算参数出错!" + e.getMessage(),e);
		} catch(Exception e){
			logger.log(e.getMessage());
			throw new BusinessException("根据组合代码获取核算参数出错!" + e.getMessage(),e);
		} finally {
			this.releaseConnection(conn);
		}
		return actParams;
	}
	
	/**
	 * 新增预测日期设置参数配置
	 * @param forecastDatePara
	 */
	public void updateForecastDatePara(List<HashMap<String, Object>> forecastDatePara) throws Exception {
		Connection conn = null;
		PreparedStatement deletePst = null;
		PreparedStatement insertPst = null;
		String deleteSql = " delete from T_P_CASH_BROW_PH_PARA ";
		// C_IDEN comes from the sequence, so callers supply only port code, short name and date
		// count.
		String insertSql = " insert into T_P_CASH_BROW_PH_PARA(C_IDEN,C_PORT_CODE,C_PORT_NAME_ST,DATECOUNT) values(SEQU_P_CASH_BROW_PH_PARA.NEXTVAL,?,?,?) ";
		try {
			conn = this.loadNewConnection();
			deletePst = conn.prepareStatement(deleteSql);
			insertPst = conn.prepareStatement(insertSql);
			// Every row of the table is deleted before the insert, so the list replaces the whole
			// configuration. An empty list leaves the table empty. The check is always true for a
			// non-negative update count.
			int i = deletePst.executeUpdate();
			if (i >= 0) {
				for (HashMap<String, Object> datePara : forecastDatePara) {
					insertPst.setString(1, (String) datePara.get("C_PORT_CODE"));
					insertPst.setString(2, (String) datePara.get("C_PORT_NAME_ST"));
					// DateCount is read with this mixed-case key and cast to String. Any other
					// value type in the map fails the cast and becomes a DataAccessException.
					insertPst.setString(3, (String) datePara.get("DateCount"));
					insertPst.addBatch();
				}
				insertPst.executeBatch();
			}
		} catch (Exception e) {
			throw new DataAccessException("更新失败：" + e.getMessage(), e);
		} finally {
			if (deletePst != null) {
				DbFun.closeStatementFinal(deletePst);
			}
			if (insertPst != null) {
				DbFun.closeStatementFinal(insertPst);
			}
			// The connection is released even when delete or insert fails. Whether the delete
			// persists without the inserts depends on the connection's commit mode.
			this.releaseConnection(conn);
		}
	}

}
