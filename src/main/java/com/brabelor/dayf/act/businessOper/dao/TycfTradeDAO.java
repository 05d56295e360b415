/*
 * Reads, sums and deletes deposit-investment rows in T_D_AC_TRADE_DEP. A root trade (C_IDEN_SUB
 * '[root]') owns child rows of sub-types such as CKTZ_ZR, CKTZ_ZQ and CKTZ_DQ, which link back to
 * it through C_IDEN_SUB = parent C_IDEN. Each method builds its SQL text in a StringBuffer, binds
 * positional values in placeholder order and runs it on the connection BaseAct holds through
 * getDbConn, mostly via QueryRunner with rows mapped into Cktz by CktzSqlBuilder. Several queries
 * net a root amount by adding its summed CKTZ_ZR children and subtracting its summed CKTZ_ZQ
 * children. Three queries first call gjhszhcs, whose result decides whether security joins use
 * C_VIR_SEC_CODE or C_SEC_CODE, and getMoneyChange splits a trade's accrual span at each CKTZ_ZQ
 * date.
 */
package com.brabelor.dayf.act.businessOper.dao;

import com.brabelor.data.ac.cktz.dao.CktzSqlBuilder;
import com.brabelor.data.ac.cktz.pojo.Cktz;
import com.brabelor.dayf.act.businessOper.oper.tycf.AccrualPeriodPojo;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: TycfTradeDAO 存放业务
 * </p>
 * 存放投资DAO类
 */
public class TycfTradeDAO extends BaseAct {

	/**
	 * The no-argument form sets no connection. Every method reads its connection through
	 * getDbConn, so one has to be supplied before any call, as the other constructor does with
	 * setDbConn.
	 */
	public TycfTradeDAO() {

	}

	/**
	 * Binds the caller's connection, so every statement of this DAO runs on that connection.
	 */
	public TycfTradeDAO(Connection sysConn) {
		setDbConn(sysConn);
	}

	public void insert(List<Cktz> tradeList) {
		// CktzSqlBuilder supplies the SQL. The pool from DbPoolFactory goes to GeneralDao, but the
		// insert call itself is handed this object's connection, the same one the reads and
		// deletes here use.
		GeneralDao dao = new GeneralDao(DbPoolFactory.getInstance().getPool(),
				new CktzSqlBuilder());
		dao.insert(tradeList, getDbConn());
	}

	/**
	 * <p>
	 * Function : 根据日期区间删除指定业务类型、处理标识为S、开始日期<=交易日期<=结束日期、<p>
	 * 指定交易方式的自动生成交易数据
	 * </p>
	 * 
	 * @param port
	 *            处理组合代码
	 * @param accDate
	 *            开始日期
	 * @param dueDate
	 *            结束日期
	 * @param tradeMode
	 *            交易方式
	 * @param tradeType
	 *            业务类型
	 * @throws SQLException
	 * @return
	 */
	public int deleteAutoDueTrade(String port, Date accDate, Date dueDate,
			String tradeMode, String tradeType) throws SQLException {
		int deleteCount = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		// 删除自动生成的交易数据
		sqlBuffer.append(" DELETE FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE ");
		// Only rows flagged C_DATA_IDF 'S' are removed, and both trade-date bounds are inclusive.
		// There is no N_CHECK_STATE condition, so checked and unchecked rows alike match.
		sqlBuffer
				.append(" A.c_Dv_Type_Sub = ? AND A.C_DATA_IDF = 'S' AND A.C_PORT_CODE = ? AND A.D_TRADE >= ? AND A.D_TRADE <= ? AND A.C_DT_CODE = ?");
		// Values follow placeholder order: sub-type first, then portfolio, start date, end date
		// and trade mode.
		Object[] params = { tradeType, port, accDate, dueDate, tradeMode };
		String sql = sqlBuffer.toString();
		deleteCount = QueryRunner.update(getDbConn(), sql, params);
		return deleteCount;
	}

	/**
	 * <p>
	 * Function : 取某一天未到期的数据信息
	 * </p>
	 * 
	 * @param port
	 * @param accDate
	 * @param dueDate
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryTradeWithoutDueData(String port, Date accDate,
			Date dueDate, String tradeMode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer
				.append(" SELECT A.c_Busi_Type,a.c_ca_code_sett_due,a.c_cfg_code,a.c_check_by,a.c_check_time, ");
		sqlBuffer.append("        a.c_data_idf,a.c_desc,a.c_dt_code,a.c_dta_code,a.c_dv_inv,a.c_dv_invest_cls, ");
		sqlBuffer.append("        a.c_dv_rta,a.c_dv_sett,a.c_dv_state,a.c_dv_type_sub,a.c_expr_code,a.c_iden,");
		sqlBuffer.append("        a.c_iden_sub,a.c_open_acc_name,a.c_open_acc_no,a.c_open_addr,a.c_port_code,");
		sqlBuffer
				.append("        a.c_port_code_sub,a.c_sec_code,a.c_td_chan_code,a.c_td_no,a.c_td_type,a.c_update_by,");
		// Income is netted: the root's own N_INCOME, plus summed CKTZ_ZR income, minus summed
		// CKTZ_ZQ income, with nvl turning a missing child sum into 0. Example: root 100, ZR rows
		// 20, ZQ rows 30 give 100 + 20 - 30 = 90. Principal stays the root's unadjusted
		// N_TD_MONEY.
		sqlBuffer
				.append("        a.c_update_time,a.n_check_state,a.n_income + nvl(zr.n_income,0) - nvl(zq.n_income,0) as n_income,a.n_lower_limit,a.n_rate,a.n_sett_money_due,");
		sqlBuffer
				.append("        a.n_sett_money_fact,a.n_spread,a.n_td_money as n_td_money ,");
		// N_RATE_ZQ takes the largest rate among the CKTZ_ZQ children and falls back to the root's
		// own value when no such child exists.
		sqlBuffer.append("        a.n_upper_limit,a.d_date,a.d_ins_begin,a.d_sett_due,a.d_sett_fact,a.d_td_back,a.d_trade,nvl(zq.n_rate_zq,a.n_rate_zq) as n_rate_zq ");
		sqlBuffer
				.append("        ,a.c_linked_code,a.n_sliding_rate,a.C_TD_CJ_NO,a.c_dta_syqx ");
		sqlBuffer.append("\t\t  ,a.n_base_rate ");
		// 所属标的物
		sqlBuffer.append(" , A.C_VIR_SEC_CODE ");
		
		// 本期收益金额
		sqlBuffer.append(" , A.N_PERIOD_INCOME ");
		
		
		sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A ");
		// Child sums are grouped by portfolio, parent id and security, and the join matches all
		// three keys. Each root therefore meets at most one zr row and one zq row, and the left
		// joins cannot multiply roots. Only checked children traded on or before dueDate count.
		sqlBuffer
				.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZR' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zr ");
		sqlBuffer
				.append("   on zr.c_Iden_sub = a.c_iden and zr.c_port_code = a.c_port_code and zr.c_sec_code = a.c_sec_code ");
		sqlBuffer
				.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income,max(n_rate_zq) as n_rate_zq FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZQ' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zq ");
		sqlBuffer
				.append("   on zq.c_Iden_sub = a.c_iden  and zq.c_port_code = a.c_port_code and zq.c_sec_code = a.c_sec_code ");
		// The security join feeds the C_DV_AI_MOD test in the WHERE clause. A root with no
		// matching security row has a null there, and the != comparison drops it, just as it drops
		// TR_UI securities.
		sqlBuffer
				.append(" LEFT JOIN T_P_SV_SEC_BASE SEC ON SEC.C_SEC_CODE = A.C_SEC_CODE ");
		// Roots must have an actual settlement date within accDate..dueDate inclusive, under this
		// trade mode and portfolio.
		sqlBuffer
				.append("  WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Iden_Sub = '[root]' AND A.C_PORT_CODE = ? "
						+ " AND A.D_SETT_FACT >= ? AND A.D_SETT_FACT <= ? AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1 AND SEC.C_DV_AI_MOD != 'TR_UI' ");
		// Roots that already have any CKTZ_DQ child in the portfolio are excluded, whatever that
		// child's date or check state.
		sqlBuffer
				.append("   AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_DEP C  WHERE C.C_PORT_CODE = ?   AND C.c_Dv_Type_Sub = 'CKTZ_DQ'  AND C.C_IDEN_SUB = A.C_IDEN)");
		
		// Binding order: dueDate twice for the zr and zq cut-offs, then port, the two settlement
		// bounds, trade mode, and port again for the NOT EXISTS.
		Object[] params = { dueDate, dueDate, port, accDate, dueDate, tradeMode, port};
		List<Cktz> tycfTradeList = null;
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(),params ,new CktzSqlBuilder(), Cktz.class );
	
		return tycfTradeList;
	}


  /**
	  * 查询日期节点时点未到期的交易
	  * @param port：组合
	  * @param accDate：交易日期
	  * @param dueDate：到期日
	  * @param tradeMode：交易方式CKTZ
	  * @return
	  * @throws SQLException 
	  */
	  public List<Cktz> queryTradeNotDue(String port, Date accDate, Date dueDate,
				String tradeMode) throws SQLException{
		  StringBuffer sqlBuffer = new StringBuffer();
			// Income and N_RATE_ZQ are netted the same way as in queryTradeWithoutDueData. This
			// query has no security or CKTZ_DQ filter, and rows are mapped by hand instead of
			// through CktzSqlBuilder.
			sqlBuffer
					.append(" SELECT A.c_Busi_Type,a.c_ca_code_sett_due,a.c_cfg_code,a.c_check_by,a.c_check_time, ");
			sqlBuffer.append("        a.c_data_idf,a.c_desc,a.c_dt_code,a.c_dta_code,a.c_dv_inv,a.c_dv_invest_cls, ");
			sqlBuffer.append("        a.c_dv_rta,a.c_dv_sett,a.c_dv_state,a.c_dv_type_sub,a.c_expr_code,a.c_iden,");
			sqlBuffer.append("        a.c_iden_sub,a.c_open_acc_name,a.c_open_acc_no,a.c_open_addr,a.c_port_code,");
			sqlBuffer
					.append("        a.c_port_code_sub,a.c_sec_code,a.c_td_chan_code,a.c_td_no,a.c_td_cj_no,a.c_td_type,a.c_update_by,");
			sqlBuffer
					.append("        a.c_update_time,a.n_check_state,a.n_income + nvl(zr.n_income,0) - nvl(zq.n_income,0) as n_income,a.n_lower_limit,a.n_rate,a.n_sett_money_due,");
			sqlBuffer
					.append("        a.n_sett_money_fact,a.n_spread,a.n_td_money as n_td_money ,");
			sqlBuffer.append("        a.n_upper_limit,a.d_date,a.d_ins_begin,a.d_sett_due,a.d_sett_fact,a.d_td_back,a.d_trade,nvl(zq.n_rate_zq,a.n_rate_zq) as n_rate_zq ");
			sqlBuffer
					.append("        ,a.c_linked_code,a.n_sliding_rate,a.c_Td_Cj_No,a.c_dta_syqx ");
			// 所属标的物
			sqlBuffer.append(" , A.C_VIR_SEC_CODE ");
			// 本期收益金额
			sqlBuffer.append(" , A.N_PERIOD_INCOME ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A ");
			sqlBuffer
					.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZR' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zr ");
			sqlBuffer
					.append("   on zr.c_Iden_sub = a.c_iden and zr.c_port_code = a.c_port_code and zr.c_sec_code = a.c_sec_code ");
			sqlBuffer
					.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income,max(n_rate_zq) as n_rate_zq FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZQ' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zq ");
			sqlBuffer
					.append("   on zq.c_Iden_sub = a.c_iden  and zq.c_port_code = a.c_port_code and zq.c_sec_code = a.c_sec_code ");
			// Roots traded on or before dueDate and settling strictly after it count as not yet
			// due at dueDate.
			sqlBuffer
					.append("  WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Iden_Sub = '[root]' AND A.C_PORT_CODE = ? "
							+ " AND A.d_Trade <= ? AND A.D_SETT_FACT > ? AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  ");
			List<Cktz> tycfTradeList = null;
			Cktz cktz = null;
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = getDbConn().prepareStatement(sqlBuffer.toString());
				// Binding order: accDate twice as the cut-off for the zr and zq child sums, then
				// port, then dueDate twice for the trade and settlement bounds, then trade mode.
				// Income therefore reflects children up to accDate, while the due test uses
				// dueDate.
				int n = 1;
				pst.setDate(n++, YssFun.toSqlDate(accDate));
				pst.setDate(n++, YssFun.toSqlDate(accDate));
				pst.setString(n++, port);
				pst.setDate(n++, YssFun.toSqlDate(dueDate));
				pst.setDate(n++, YssFun.toSqlDate(dueDate));
				pst.setString(n++, tradeMode);
				rs = pst.executeQuery();

				// The list is created only when the first row arrives, so the method returns null,
				// not an empty list, when nothing matches.
				while (rs.next()) {
					if (tycfTradeList == null) {
						tycfTradeList = new ArrayList<Cktz>();
					}
					cktz = new Cktz();
					// Only the columns below are copied. Selected columns such as C_VIR_SEC_CODE,
					// C_DTA_SYQX, C_DATA_IDF and the check and update audit fields are not set on
					// the Cktz.
					cktz.setId(rs.getString("C_IDEN"));
					cktz.setC_BUSI_TYPE(rs.getString("C_BUSI_TYPE"));
					cktz.setC_CA_CODE_SETT_DUE(rs
							.getString("C_CA_CODE_SETT_DUE"));
					cktz.setC_DESC(rs.getString("C_DESC"));
					cktz.setC_DT_CODE(rs.getString("C_DT_CODE"));
					cktz.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
					cktz.setC_DV_INV(rs.getString("C_DV_INV"));
					cktz.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
					cktz.setC_DV_RTA(rs.getString("C_DV_RTA"));
					cktz.setC_DV_SETT(rs.getString("C_DV_SETT"));
					cktz.setC_DV_STATE(rs.getString("C_DV_STATE"));
					cktz.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
					cktz.setC_EXPR_CODE(rs.getString("C_EXPR_CODE"));
					cktz.setC_IDEN_SUB(rs.getString("C_IDEN_SUB"));
					cktz.setC_OPEN_ACC_NAME(rs.getString("C_OPEN_ACC_NAME"));
					cktz.setC_OPEN_ACC_NO(rs.getString("C_OPEN_ACC_NO"));
					cktz.setC_OPEN_ADDR(rs.getString("C_OPEN_ADDR"));
					cktz.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
					cktz.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
					cktz.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
					cktz.setC_TD_NO(rs.getString("C_TD_NO"));
					cktz.setC_TD_TYPE(rs.getString("C_TD_TYPE"));
					cktz.setN_INCOME(rs.getBigDecimal("N_INCOME"));
					cktz.setN_LOWER_LIMIT(rs.getBigDecimal("N_LOWER_LIMIT"));
					cktz.setN_RATE(rs.getBigDecimal("N_RATE"));
					cktz.setN_SETT_MONEY_DUE(rs
							.getBigDecimal("N_SETT_MONEY_DUE"));
					cktz.setN_SETT_MONEY_FACT(rs
							.getBigDecimal("N_SETT_MONEY_FACT"));
					cktz.setN_SPREAD(rs.getBigDecimal("N_SPREAD"));
					cktz.setN_TD_MONEY(rs.getBigDecimal("N_TD_MONEY"));
					cktz.setN_UPPER_LIMIT(rs.getBigDecimal("N_UPPER_LIMIT"));
					cktz.setD_INS_BEGIN(rs.getDate("D_INS_BEGIN"));
					cktz.setD_SETT_DUE(rs.getDate("D_SETT_DUE"));
					cktz.setD_SETT_FACT(rs.getDate("D_SETT_FACT"));
					cktz.setD_TRADE(rs.getDate("D_TRADE"));
					// The deal number read from C_TD_CJ_NO is stored through setN_TRADE_NO.
					cktz.setN_TRADE_NO(rs.getString("C_TD_CJ_NO"));
					cktz.setN_RATE_ZQ(rs.getBigDecimal("N_RATE_ZQ"));
					cktz.setC_LINKED_CODE(rs.getString("C_LINKED_CODE"));
					cktz.setN_SLIDING_RATE(rs.getBigDecimal("N_SLIDING_RATE"));

					cktz.setN_PERIOD_INCOME(
							rs.getBigDecimal("N_PERIOD_INCOME"));
					
					
					tycfTradeList.add(cktz);
				}

				return tycfTradeList;
			} catch (Exception e) {
				// Any failure is logged and passed on to the caller as an SQLException.
				this.logger.error(e.getMessage());
				if (e instanceof SQLException) {
					throw (SQLException) e;
				}
				throw new SQLException(e.getMessage(), e);
			} finally {
				// The result set and statement are closed on both the normal and the failure path.
				// The connection itself is not closed here.
				DbFun.closeResultSetFinal(rs);
				DbFun.closeStatementFinal(pst);
				sqlBuffer.delete(0, sqlBuffer.length());
			}
	  }
	  
	  
	/**
	 * <p>
	 * Function : 取到期的交易数据信息
	 * </p>
	 * 
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryTycfDueTrade(String port, Date accDate,
			String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// 取该期的到期交易数据
		sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
				.append(" WHERE A.C_PORT_CODE = ? AND A.c_Dv_Type_Sub = 'CKTZ_DQ' AND A.C_TD_TYPE = 'CKTZ' ");
		// Picks checked CKTZ_DQ rows whose actual settlement date is exactly accDate.
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ?");
		// The explicit IS NULL branch is needed because C_DV_STATE <> 'YHZ' is unknown for a null
		// state, which would otherwise drop rows that have no state.
		sqlBuffer
				.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] params = { port, accDate, tradeMode };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	/**
	 * <p>
	 * Function : 取到期的交易数据信息(过滤节假日的影响)
	 * </p>
	 */
	public List<Cktz> queryTycfDueTrade_Kljjr(String port, Date accDate,
			String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// 取该期的到期交易数据
		sqlBuffer.append(" SELECT C_IDEN,C_IDEN_SUB,C_TD_TYPE,C_DV_TYPE_SUB,C_PORT_CODE,C_SEC_CODE,C_DT_CODE,C_DV_INVEST_CLS,C_TD_CHAN_CODE,C_DTA_CODE,D_TRADE,N_TD_MONEY,N_INCOME,N_SETT_MONEY_DUE,D_SETT_DUE,C_CA_CODE_SETT_DUE,D_SETT_FACT,C_TD_NO,C_DV_RTA,C_EXPR_CODE,N_RATE,C_DV_STATE,N_SPREAD,N_UPPER_LIMIT,N_LOWER_LIMIT,D_INS_BEGIN,C_DV_INV,C_DATA_IDF,C_CFG_CODE,D_DATE,C_OPEN_ADDR,C_OPEN_ACC_NO,C_OPEN_ACC_NAME,C_DV_SETT,C_DESC,C_BUSI_TYPE,N_CHECK_STATE,D_TD_BACK,N_SETT_MONEY_FACT,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,N_RATE_ZQ,C_CA_CODE_SETT_FACT,C_LINKED_CODE,N_SLIDING_RATE,C_OPEN_ACC_NO_I,C_OPEN_ACC_NAME_I,C_OPEN_ADDR_I,C_OPEN_BANK_CODE_I,C_OPEN_ACC_NO,C_OPEN_ACC_NAME,C_OPEN_ADDR,C_OPEN_BANK_CODE FROM");
		sqlBuffer.append(" (SELECT * FROM T_D_AC_TRADE_DEP A LEFT JOIN");
		// Inner query C finds the qualifying CKTZ_DQ rows and brings in each security's market
		// code. A row qualifies when D_SETT_FACT equals accDate, or when getDay_SEC(code,
		// D_SETT_FACT, 1, 'W') equals accDate while ISHOLIDAY reports 1 for D_SETT_FACT. In both
		// cases ISHOLIDAY must not report 1 for accDate itself.
		sqlBuffer.append(" (SELECT A.C_SEC_CODE C_SEC_CODE2, A.D_SETT_FACT D_SETT_FACT2,B.C_MKT_CODE FROM T_D_AC_TRADE_DEP A LEFT JOIN T_P_SV_SEC_BASE B ON A.C_SEC_CODE = B.C_SEC_CODE WHERE A.C_PORT_CODE = ? AND A.c_Dv_Type_Sub = 'CKTZ_DQ' AND A.C_TD_TYPE = 'CKTZ' AND A.N_CHECK_STATE = 1 AND (A.D_SETT_FACT = ? or (getDay_SEC(A.C_SEC_CODE, A.D_SETT_FACT, 1, 'W') = ? AND ISHOLIDAY(C_MKT_CODE, A.D_SETT_FACT) = 1)) AND A.C_DT_CODE = ? AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) AND ISHOLIDAY(C_MKT_CODE, ?) <> 1) C");
		// C is matched back by security and settlement date, so the outer query can use C_MKT_CODE
		// and apply the same conditions again to the full trade rows.
		sqlBuffer.append(" ON (A.C_SEC_CODE = C.C_SEC_CODE2 AND A.D_SETT_FACT = C.D_SETT_FACT2)");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.c_Dv_Type_Sub = 'CKTZ_DQ' AND A.C_TD_TYPE = 'CKTZ' AND A.N_CHECK_STATE = 1 AND (A.D_SETT_FACT = ? or (getDay_SEC(C.C_SEC_CODE2, C.D_SETT_FACT2, 1, 'W') = ? AND ISHOLIDAY(C.C_MKT_CODE, C.D_SETT_FACT2) = 1)) AND A.C_DT_CODE = ? AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) AND ISHOLIDAY(C_MKT_CODE, ?)<>1)");
		// The five values port, accDate, accDate, tradeMode and accDate are bound once for the
		// inner query and then again, in the same order, for the outer one.
		Object[] params = { port, accDate,accDate,tradeMode,accDate,
		                    port, accDate,accDate,tradeMode,accDate};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}

	/**
	 * <p>
	 * Function : 查询组合未到期的计息交易信息（CKTZ_SQ、CKTZ_ZR）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryUnDueTycfTrade(String port, Date accDate,
			String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();

		//获取参数信息，决定关联证券信息时使用虚拟标的代码还是底层标的代码
		String secCode=null;
		Boolean flag=false;
		// gjhszhcs returns true only for a parameter value of 1. Its result picks which trade
		// column is spliced into the security join below.
		flag=gjhszhcs(port, accDate);
		if(flag)
		{
			//参数值为1时，取虚拟标的代码
			secCode="C_VIR_SEC_CODE";
		}else
		{
			//否则取底层标的代码
			secCode="C_SEC_CODE";
		}
		
		// 取未到期交易数据
		sqlBuffer
				.append(" SELECT A.C_IDEN,A.C_IDEN_SUB,A.C_TD_TYPE,A.C_DV_TYPE_SUB,A.C_PORT_CODE,A.C_SEC_CODE,A.C_DT_CODE,A.C_DV_INVEST_CLS,A.C_TD_CHAN_CODE,nvl(c.d_trade,B.c_zqrq) D_TRADE,A.N_TD_MONEY,A.N_INCOME,A.N_SETT_MONEY_DUE,nvl(d.d_trade, A.D_SETT_DUE) D_SETT_DUE,A.C_CA_CODE_SETT_DUE,A.D_SETT_FACT,A.C_TD_NO,A.C_DV_RTA,A.C_EXPR_CODE,A.N_RATE,A.C_DV_STATE,A.C_DATA_IDF,A.C_CFG_CODE,A.D_DATE,A.C_DESC,A.N_CHECK_STATE,A.C_UPDATE_BY,A.C_UPDATE_TIME,A.C_CHECK_BY,A.C_CHECK_TIME,A.N_SPREAD,A.N_UPPER_LIMIT,A.N_LOWER_LIMIT,A.D_INS_BEGIN,A.C_DV_INV,A.C_DTA_CODE,A.C_OPEN_ADDR,A.C_OPEN_ACC_NO,A.C_OPEN_ACC_NAME,A.C_DV_SETT,A.C_PORT_CODE_SUB,A.C_BUSI_TYPE,A.D_TD_BACK,A.N_SETT_MONEY_FACT,nvl(c.n_income,B.c_zqje) N_RATE_ZQ,A.C_CA_CODE_SETT_FACT,A.C_LINKED_CODE,A.N_SLIDING_RATE,A.C_USAGE,A.C_OPEN_ACC_NAME_I,A.C_OPEN_ADDR_I,A.C_OPEN_BANK_CODE_I,A.C_OPEN_BANK_CODE,A.C_OPEN_ACC_NO_I,A.C_VIR_SEC_CODE,A.C_DTA_SYQX,A.C_TD_CJ_NO,A.N_BASE_RATE,A.C_ZLLSH,A.D_INS_BEGIN_FIRST FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
		.append("   FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.");
		// Only one of two fixed column names is appended here, so the SQL text changes with the
		// parameter but never carries caller input.
		sqlBuffer.append(secCode).append(" = SEC.C_SEC_CODE");
		sqlBuffer
		.append(" left join (select sum(b.n_income) c_zqje,max(b.d_trade) c_zqrq ,sum(b.n_sett_money_due) c_zqje_1,b.c_iden_sub from t_d_ac_trade_dep b");
		sqlBuffer
		.append(" where b.c_dv_type_sub='CKTZ_ZQ' and b.N_CHECK_STATE = 1 group by b.c_iden_sub) b on b.c_iden_sub=a.c_iden and b.c_zqje_1 <> b.c_zqje");
		sqlBuffer
		.append(" left join (select * from t_d_ac_trade_dep b where b.c_dv_type_sub = 'CKTZ_ZQ' and b.c_dv_inv='MJXRGC'");
		// '? + 1' is Oracle date arithmetic, so c matches children traded exactly one day after
		// accDate. If several such children exist, each one yields its own output row for the same
		// trade.
		sqlBuffer
		.append(" and b.d_trade= ? + 1 and b.N_CHECK_STATE = 1) c on c.c_iden_sub = a.c_iden");
		sqlBuffer
		.append(" left join (select max(b.d_trade) d_trade,b.c_iden_sub from t_d_ac_trade_dep b where b.c_dv_type_sub = 'CKTZ_ZQ'");
		// Join d takes, per parent id, the latest checked MJXRGC CKTZ_ZQ trade date strictly
		// before accDate.
		sqlBuffer
		.append(" and b.N_CHECK_STATE = 1 and b.d_trade < ? and b.c_dv_inv='MJXRGC' group by b.c_iden_sub,b.c_dv_inv)");
		sqlBuffer.append(" d on d.c_iden_sub = a.c_iden");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		// Rows must have started accruing on or before accDate and settle strictly after it.
		sqlBuffer
				.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? AND A.D_SETT_FACT > ? ");    //获取入库开始时间在本次查询结束日期前或者等于的数据
		// CKTZ_ZR rows come back alongside CKTZ_SQ ones, each filtered by the same window.
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.c_Dv_Type_Sub in ('CKTZ_SQ','CKTZ_ZR') ");
		// LENGTH(TRIM(...)) is null covers a null or all-space C_DV_ISSUE, and also a trade with
		// no matching security row, because Oracle treats an empty string as null. Otherwise only
		// HSFS_DB issues pass.
		sqlBuffer
				.append(" AND A.N_CHECK_STATE = 1 AND (LENGTH(TRIM(SEC.C_DV_ISSUE)) is null or SEC.C_DV_ISSUE = 'HSFS_DB') ");
		// Trades with a CKTZ_DQ child settled on or before accDate are dropped. A CKTZ_DQ child
		// settling later does not exclude them.
		sqlBuffer.append(" AND not exists (SELECT 1 from T_D_AC_TRADE_DEP DQ  where DQ.D_SETT_FACT <= ? and DQ.c_Dv_Type_Sub = 'CKTZ_DQ' and DQ.C_IDEN_SUB = A.C_IDEN ) ");
		// Binding order: accDate for join c, accDate for join d, then port, accDate twice for the
		// accrual window, trade mode, and accDate for the NOT EXISTS.
		Object[] params = { accDate,accDate,port, accDate, accDate, tradeMode,accDate };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	
	
	/**
	 * <p>
	 * Function :
	 * </p>
	 * @param port
	 * @param accDate
	 * @param tradeMode
	 * @param cjbh：成交编号
	 * @param secCode：证券代码
	 * @return
	 * @throws SQLException
	 */
	public Cktz queryTycfTrade( String port, Date accDate,
			String tradeMode,String cjbh,String secCode ) throws SQLException {
		List<Cktz> tycfTradeList = null;
		Cktz cktz = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// 取处于计息期间的交易数据
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		sqlBuffer
				.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? AND A.D_SETT_FACT > ? ");
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.C_SEC_CODE = ? AND A.C_TD_NO = ? AND A.c_iden_Sub = '[root]' ");
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
		Object[] params = { port, accDate, accDate, tradeMode, secCode, cjbh };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params,new CktzSqlBuilder(), Cktz.class);
		// Returns null when nothing matches. If several rows match, only the first one QueryRunner
		// gives back is used, and no ORDER BY fixes which one that is.
		if (tycfTradeList == null || tycfTradeList.isEmpty()) {
			return null;
		}
		cktz = (Cktz) tycfTradeList.get(0);
		return cktz;
	}

	/**
	 * <p>
	 * Function : 查询日期区间内的存放申请交易信息（CKTZ_SQ ）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryTradeNjx(String port, Date accDate)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();

		//根据参数决定使用虚拟标的代码还是底层标的代码
		String secCode=null;
		Boolean flag=false;
		flag=gjhszhcs(port, accDate);
		if(flag)
		{
			secCode="C_VIR_SEC_CODE";
		}else
		{
			secCode="C_SEC_CODE";
		}
		
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		// The window here is D_INS_BEGIN strictly before accDate and D_SETT_FACT on or after it,
		// unlike the accruing-trade queries that use <= and >. A trade starting on accDate is
		// excluded, and one settling on accDate is included.
		sqlBuffer
				.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN < ? AND A.D_SETT_FACT >= ? ");
		sqlBuffer.append(" and A.c_Dv_Type_Sub = 'CKTZ_SQ' AND A.N_CHECK_STATE = 1");
		// The spliced column is unqualified and resolves to table A, the only table in the outer
		// FROM. The security must be a TR_UI one whose variety code begins with CK or DK.
		sqlBuffer.append(" and ").append(secCode).append(" in (select c_sec_code from t_p_sv_sec_base where c_dv_ai_mod='TR_UI' and (c_sec_var_code like 'CK%' or c_sec_var_code like 'DK%')) ");
		Object[] params = { port, accDate, accDate };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	/**
	 * <p>
	 * Function : 查询组合下的证券交易
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryZqTrade(String port, Date accDate,String ywlx, String relaIden)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ") ;
		// Returns checked children of sub-type ywlx under parent relaIden, within the same window
		// as queryTradeNjx: started before accDate and settling on or after it.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN < ? AND A.D_SETT_FACT >= ? ");
		sqlBuffer.append(" and A.c_Dv_Type_Sub = ? AND A.C_IDEN_SUB = ? AND A.N_CHECK_STATE = 1");
		Object[] params = { port, accDate, accDate,ywlx, relaIden };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params,
				new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}

	/**
	 * 根据交易id查询交易信息
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public Cktz queryTycfZqTrade(String id)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		Cktz cktz = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		// Looks up one checked CKTZ row by its own id. The result is null when the row is absent.
		sqlBuffer.append(" AND A.C_IDEN = ? AND A.N_CHECK_STATE = 1 ");
		Object[] params = { id };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params,
				new CktzSqlBuilder(), Cktz.class);
		if (tycfTradeList == null || tycfTradeList.isEmpty()) {
			return null;
		}
		cktz = (Cktz) tycfTradeList.get(0);
		return cktz;
	}
	
	/**
	 * <p>
	 * Function : 查询组合计息交易的信息（CKTZ_SQ ）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryUnDueCktzMainTradeAll(String port, Date accDate)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
		.append("   FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");		
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		// No settlement-date or trade-mode condition applies here, so every checked root that
		// started by accDate is returned, matured or not.
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? AND A.c_iden_sub = '[root]' ");//获取入库开始时间在本次查询结束日期前或者等于的数据
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 ");
		Object[] params = { port, accDate};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	/**
	 * <p>
	 * Function : 查询组合计息交易的信息（CKTZ_SQ ）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryUnDueCktzMainTrade(String port, Date accDate,String tradeMode)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
		.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
		.append("   FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");		
		sqlBuffer.append(" WHERE A.C_TD_TYPE = 'CKTZ' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? AND A.D_SETT_FACT > ? ");//获取入库开始时间在本次查询结束日期前或者等于的数据
		sqlBuffer.append(" AND A.C_DT_CODE = ? AND A.c_iden_sub = '[root]' ");
		// A trade with no security row passes, because the left join leaves C_DV_ISSUE null.
		// Unlike queryUnDueTycfTrade, a C_DV_ISSUE made only of spaces fails here.
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 and (SEC.C_DV_ISSUE is null or SEC.C_DV_ISSUE = 'HSFS_DB') ");
		Object[] params = { port, accDate, accDate, tradeMode };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}

	/**
	 * Function : 查询组合计息交易的信息（CKTZ_SQ ）
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryUnDueTycfTradeByOrder(String port, Date accDate, String tradeMode)
			throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		String secCodeTj = null;
		String secCodeOn = null;
		Boolean flag=false;
		flag=gjhszhcs(port, accDate);
		if(flag){
			// The alias keeps the output column named c_sec_code when the virtual code is taken,
			// so the column name is the same either way.
			secCodeTj = "c_vir_sec_code as c_sec_code";
			secCodeOn= "c_vir_sec_code";
		}else{
			secCodeTj = "c_sec_code";
			secCodeOn= "c_sec_code";
		}
		// Rows come from the t_d_ai_jx_book entries stocked on accDate. Static fields come from
		// the matching root trade, while amounts and dates come from the book row.
		sqlBuffer.append(" SELECT dep.c_busi_type,dep.c_ca_code_sett_due,dep.c_cfg_code,");
		sqlBuffer
				.append(" dep.c_check_by,dep.c_check_time,dep.c_data_idf,dep.c_desc, ");
		sqlBuffer
				.append(" dep.c_dt_code,dep.c_dta_code,dep.c_dv_inv,dep.c_dv_invest_cls, ");
		sqlBuffer
				.append(" dep.c_dv_rta,dep.c_dv_sett,dep.c_dv_state,dep.c_dv_type_sub,");
		// c_iden is returned as a single space, so these rows carry no trade id of their own.
		sqlBuffer
				.append(" dep.c_expr_code,' ' as c_iden,dep.c_iden_sub,dep.c_open_acc_name, ");
		sqlBuffer
				.append(" dep.c_open_acc_no,dep.c_open_addr,dep.c_port_code,dep.c_port_code_sub, ");
		sqlBuffer.append(" dep.").append(secCodeTj);
		sqlBuffer
				.append(" ,dep.c_td_chan_code,dep.c_td_no,dep.c_td_type,dep.c_update_by,");
		// The book's d_td_due becomes D_SETT_FACT, its d_ins_begin becomes both D_TRADE and
		// D_INS_BEGIN, and its n_st_money becomes N_TD_MONEY.
		sqlBuffer
				.append(" dep.c_update_time,dep.d_date,dep.d_sett_due,a.d_td_due as d_sett_fact,dep.d_td_back,");
		sqlBuffer
				.append(" a.d_ins_begin as D_trade,a.d_ins_begin,dep.n_check_state,a.n_income,dep.n_lower_limit,dep.n_rate,");
		sqlBuffer
				.append(" dep.n_sett_money_due,dep.n_sett_money_fact,dep.n_spread,a.n_st_money as n_td_money,dep.n_upper_limit,dep.n_rate_zq");
		
		// 本期收益金额
		sqlBuffer.append(" , DEP.N_PERIOD_INCOME ");
		
		sqlBuffer.append(" FROM t_d_ai_jx_book a ");
		sqlBuffer
				.append(" LEFT JOIN (SELECT C_SEC_CODE, C_SEC_VAR_CODE, C_MKT_CODE, C_DV_ISSUE ");
		sqlBuffer
				.append(" FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) SEC  ON A.C_SEC_CODE = SEC.C_SEC_CODE ");	
		sqlBuffer
				.append(" Left join(select * from T_D_AC_TRADE_DEP where C_TD_TYPE = 'CKTZ' and c_iden_sub = '[root]' and N_CHECK_STATE = 1)dep ");
		// Book rows join roots by portfolio, by order number against C_TD_NO, and by security
		// against the column gjhszhcs chose. A book row with no matching root still appears, with
		// the dep columns null.
		sqlBuffer.append(" on a.c_port_code = dep.c_port_code and a.c_order_no = dep.c_td_no and a.c_sec_code = dep.").append(secCodeOn);
		// Only HSFS_YE securities qualify. This also drops book rows with no security match,
		// because the equality is unknown for null.
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'CKTZ' AND A.C_PORT_CODE = ? AND A.d_Stock = ? AND A.C_DT_CODE = ?  AND sec.c_dv_issue = 'HSFS_YE' ");
		Object[] params = { port, accDate, tradeMode };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	/**
	 * <p>
	 * Function : 根据申请交易的交易编号，计算 债券交易 的 总利息金额
	 * </p>
	 * 
	 * @param port
	 * @param tradeId
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public BigDecimal sumZqlxBySq(String port,String tradeId,
			Date accDate) throws SQLException {
		BigDecimal zqLx = BigDecimal.ZERO;
		StringBuffer sqlBuffer = new StringBuffer();
		// Sums N_port_money in T_D_AI_ACT_VAL for CKTZ_ZQ entries with n_way 1, dated on or before
		// accDate, whose C_RELA_CODE is a CKTZ_ZQ child of tradeId under trade mode CKTZ_CFTY. NVL
		// makes the sum 0 when there are none.
		sqlBuffer.append(" select NVL(sum(N_port_money),0) as N_ZQ_MONEY from T_D_AI_ACT_VAL B");
		sqlBuffer.append(" where B.C_PORT_CODE = ? and B.C_DT_CODE = 'CKTZ_ZQ'");
		sqlBuffer.append(" and B.D_TRADE <= ? and B.C_RELA_CODE in (");
		sqlBuffer.append(" select A.C_IDEN FROM T_D_AC_TRADE_DEP A where a.c_iden_sub = ? and C_DT_CODE='CKTZ_CFTY' and A.C_DV_TYPE_SUB = 'CKTZ_ZQ'");
		sqlBuffer.append(")");
		sqlBuffer.append( " and B.n_way = 1 and B.N_CHECK_STATE = 1");
		
		// Values follow placeholder order: port, accDate, then tradeId inside the subquery.
		Object[] params = { port,  accDate, tradeId};
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			// An aggregate without GROUP BY yields exactly one row, so the loop reads that single
			// value.
			while (rs.next()) {
				zqLx = rs.getBigDecimal("N_ZQ_MONEY");
			}
			return zqLx;
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * <p>
	 * Function : 根据申请交易计算 汇总的存放指令对应的 债券交易 的 支取利息金额 之和
	 * </p>
	 * 
	 * @param port
	 * @param tradeId
	 * @param accDate
	 * @return
	 * @throws SQLException
	 */
	public BigDecimal sumZqlxOfTrade(String port,String tradeId,
			Date accDate) throws SQLException {
		BigDecimal zqLx = BigDecimal.ZERO;
		StringBuffer sqlBuffer = new StringBuffer();
		// Adds up N_SETT_MONEY_DUE of the checked CKTZ_ZQ children of tradeId traded on or before
		// accDate. The result is 0 rather than null when there are none.
		sqlBuffer.append(" select NVL(sum(N_SETT_MONEY_DUE), 0) as N_ZQ_MONEY from T_D_AC_TRADE_DEP B ");
		sqlBuffer.append(" where B.C_PORT_CODE = ? and B.C_DV_TYPE_SUB = 'CKTZ_ZQ' ");
		sqlBuffer.append(" and B.D_TRADE <= ? and B.C_IDEN_SUB = ? and B.N_CHECK_STATE = 1 ");
		final Object[] params = { port, accDate, tradeId };
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				zqLx = rs.getBigDecimal("N_ZQ_MONEY");
			}
			return zqLx;
		} catch (SQLException e) {
			logger.log("核算存放业务处理：汇总一笔存款投资的截止业务日期的支取利息失败",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>
	 * Function : 根据交易编号及结算日期查询该笔交易的支取利息（债券交易）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public BigDecimal sumZqIncomeOfTrade(String port, String tradeId, Date accDate)  throws SQLException {
		// The value starts as null, but the single aggregate row under NVL means a successful
		// query sets it, to 0 at least.
		BigDecimal zqMoney = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT NVL(SUM(");
		// CKTZ_ZR income counts as negative and CKTZ_ZQ income as positive. For example, ZQ rows
		// of 50 and 30 with a ZR row of 20 give 50 + 30 - 20 = 60.
		sqlBuffer.append("  case when c_Dv_Type_Sub = 'CKTZ_ZR' then -1*N_INCOME else N_INCOME end ");
		sqlBuffer.append(" ),0) AS N_INCOME FROM T_D_AC_TRADE_DEP A ");
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Dv_Type_Sub in ('CKTZ_ZQ','CKTZ_ZR') ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.D_TRADE <= ?");
		sqlBuffer.append(" AND A.C_IDEN_SUB = ? AND A.N_CHECK_STATE = 1");
		final Object[] params = { port, accDate, tradeId };
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				zqMoney = rs.getBigDecimal("N_INCOME");
			}
			return zqMoney;
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>
	 * Function : 根据交易编号及结算日期查询该笔交易的支取金额（债券交易）
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public BigDecimal sumZqMoneyOfTrade(String port, String tradeId, Date accDate) throws SQLException {
		BigDecimal zqMoney = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Sums N_TD_MONEY of the checked CKTZ_ZQ children of tradeId traded on or before accDate.
		// NVL yields 0 when there are none.
		sqlBuffer.append(" SELECT NVL(SUM(N_TD_MONEY),0) AS N_ZQ_MONEY FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Dv_Type_Sub = 'CKTZ_ZQ'");
		sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.D_TRADE <= ?");
		sqlBuffer.append(" AND A.C_IDEN_SUB = ? AND A.N_CHECK_STATE = 1");
		
		final Object[] params = { port, accDate, tradeId};
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				zqMoney = rs.getBigDecimal("N_ZQ_MONEY");
			}
			return zqMoney;
		} catch (SQLException e) {
			logger.log("核算存放业务处理：汇总一笔存款投资的截止业务日期的支取本金失败",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>
	 * Function : 根据交易编号及日期查询该笔交易的转入本金
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public BigDecimal sumZrMoneyOfTrade(String port, String tradeId, Date accDate) throws SQLException {
		BigDecimal zqMoney = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// There is no NVL here, so the result is null when there are no transfer-in rows. The date
		// filter takes rows on or before accDate.
		sqlBuffer.append(" SELECT SUM(N_TD_MONEY) AS N_ZR_MONEY FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
				.append(" WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Dv_Type_Sub = 'CKTZ_ZR' ");
		sqlBuffer.append(" AND A.C_PORT_CODE = ?  AND A.D_TRADE <= ?");
		sqlBuffer.append(" AND A.C_IDEN_SUB = ? AND A.N_CHECK_STATE = 1");
		
		final Object[] params = { port, accDate, tradeId};
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				zqMoney = rs.getBigDecimal("N_ZR_MONEY");
			}
			return zqMoney;
		} catch (SQLException e) {
			logger.log("核算存放业务处理：汇总一笔存款投资的截止业务日期的转入本金失败",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * <p>
	 * UPDATE: 取 组合处理日期的 存放主交易（CKTZ_SQ ）
	 * </p>
	 * 
	 * @param port --组合代码
	 * @param cjbh --成交编号
	 * @param tradeMode --交易方式
	 * @param secCode：证券代码
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryTycfMainTrade(String port, String cjbh,
				String tradeMode,String secCode) 
		throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Returns every checked root of deal C_TD_NO under this trade mode and security. There is
		// no date condition, so a matured deal is included.
		sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_DEP A");
		sqlBuffer
				.append(" WHERE A.C_PORT_CODE = ? AND A.c_iden_Sub = '[root]' AND A.C_TD_TYPE = 'CKTZ' ");
		sqlBuffer
				.append(" AND A.N_CHECK_STATE = 1 AND A.c_td_no = ? AND A.C_DT_CODE = ?");
		sqlBuffer.append(" and A.c_sec_code = ? ");
		Object[] params = { port, cjbh, tradeMode, secCode };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	
	/**
	 * <p>
	 * Function : 取 组合处理日期的 存放主交易（CKTZ_SQ ）
	 * </p>
	 * 
	 * @param port --组合代码
	 * @param cjbh --成交编号
	 * @param tradeMode --交易方式
	 * @param accDate：业务日期
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryTycfMainTrade(String port,String cjbh, String tradeMode,
			Date accDate) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.c_iden_Sub = '[root]'\u3000AND A.C_TD_TYPE = 'CKTZ' ");
		// Same deal lookup by C_TD_NO, but without a security filter. It is limited to roots
		// accruing on accDate: started on or before it and settling after it.
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.c_td_no = ? AND A.C_DT_CODE = ? AND A.D_INS_BEGIN <= ? AND A.D_SETT_FACT > ?");
		Object[] params = { port, cjbh, tradeMode, accDate, accDate };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}

	/**
	 * <p>
	 * Function : 查询组合计息交易的信息 按 成交编号汇总 统计 入库最后一天所有的数据
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public List<Cktz> queryTycfTdMoneyBalance(String port, Date accDate,
			String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.c_Busi_Type,a.c_ca_code_sett_due,a.c_cfg_code,a.c_check_by,a.c_check_time, ");
		sqlBuffer.append("        a.c_data_idf,a.c_desc,a.c_dt_code,a.c_dta_code,a.c_dv_inv,a.c_dv_invest_cls, ");
		sqlBuffer.append("        a.c_dv_rta,a.c_dv_sett,a.c_dv_state,a.c_dv_type_sub,a.c_expr_code,a.c_iden,");
		sqlBuffer.append("        a.c_iden_sub,a.c_open_acc_name,a.c_open_acc_no,a.c_open_addr,a.c_port_code,");
		sqlBuffer.append("        a.c_port_code_sub,a.c_sec_code,a.c_td_chan_code,a.c_td_no,a.c_td_type,a.c_update_by,");
		sqlBuffer.append("        a.c_update_time,a.n_check_state,a.n_income,a.n_lower_limit,a.n_rate,a.n_sett_money_due,");
		// Principal is netted: root N_TD_MONEY, plus summed CKTZ_ZR principal, minus summed
		// CKTZ_ZQ principal, each counted up to accDate. Example: 1000 + 200 - 300 leaves 900.
		// Income stays the root's own.
		sqlBuffer.append("        a.n_sett_money_fact,a.n_spread,a.n_td_money + nvl(zr.n_td_money,0) - nvl(zq.n_td_money,0) as n_td_money ,");
		sqlBuffer.append("        a.n_upper_limit,a.d_date,a.d_ins_begin,a.d_sett_due,a.d_sett_fact,a.d_td_back,a.d_trade,a.n_rate_zq ");
		sqlBuffer.append("        ,a.c_linked_code,a.n_sliding_rate ");
		// 所属标的物
		sqlBuffer.append(" , A.C_VIR_SEC_CODE ");
		
		// 本期收益金额
		sqlBuffer.append(" , A.N_PERIOD_INCOME ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A ");
		sqlBuffer.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZR' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zr ");
		sqlBuffer.append("   on zr.c_Iden_sub = a.c_iden and zr.c_port_code = a.c_port_code and zr.c_sec_code = a.c_sec_code ");
		sqlBuffer.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZQ' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zq ");
		sqlBuffer.append("   on zq.c_Iden_sub = a.c_iden  and zq.c_port_code = a.c_port_code and zq.c_sec_code = a.c_sec_code ");
		sqlBuffer.append("  WHERE A.C_TD_TYPE = 'CKTZ' AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? ");
		sqlBuffer.append("    AND A.D_SETT_FACT > ? AND A.C_DT_CODE = ? AND A.c_Iden_Sub = '[root]' AND A.N_CHECK_STATE = 1 ");
		// Binding order: accDate for the zr and zq cut-offs, then port, accDate for the start and
		// settlement bounds, and trade mode.
		Object[] params = { accDate, accDate, port, accDate, accDate, tradeMode };
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	/**
	 * Returns the netted principal, computed as in the list form, for one deal identified by
	 * security code and C_TD_NO. It is 0 when no accruing root matches, and the value of the last
	 * row read if several do.
	 */
	public BigDecimal queryTycfTdMoneyBalance(String port, Date accDate,
			String tradeMode,String secCode,String orderNo) throws SQLException {
		BigDecimal balanceMoney = BigDecimal.ZERO;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT a.n_td_money + nvl(zr.n_td_money,0) - nvl(zq.n_td_money,0) as n_td_money ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A ");
		sqlBuffer.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZR' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zr ");
		sqlBuffer.append("   on zr.c_Iden_sub = a.c_iden and zr.c_port_code = a.c_port_code and zr.c_sec_code = a.c_sec_code ");
		sqlBuffer.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZQ' and d_trade <= ? group by c_port_code,c_Iden_sub,c_sec_code)zq ");
		sqlBuffer.append("   on zq.c_Iden_sub = a.c_iden  and zq.c_port_code = a.c_port_code and zq.c_sec_code = a.c_sec_code ");
		sqlBuffer.append("  WHERE A.C_TD_TYPE = 'CKTZ' AND A.C_PORT_CODE = ? AND A.D_INS_BEGIN <= ? ");
		sqlBuffer.append("    AND A.D_SETT_FACT > ? AND A.C_DT_CODE = ? AND A.C_SEC_CODE = ? AND A.C_TD_NO = ? AND A.c_Iden_Sub = '[root]' AND A.N_CHECK_STATE = 1 ");
		// The last two values bind the security code and order number, after the six shared with
		// the list form.
		Object[]  params = 
			new Object[] { accDate, accDate, port, accDate, accDate, tradeMode, secCode, orderNo };
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			while (rs.next()) {
				balanceMoney = rs.getBigDecimal("n_td_money");
			}
			return balanceMoney;
		} catch (SQLException e) {
			logger.log("核算存放业务处理：查询同业存放交易指定存单的剩余本金失败",e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * Returns the row with this id plus its CKTZ_SQ, CKTZ_ZR and CKTZ_ZQ children traded on or
	 * before currentDate, in trade-date order. Passing a child's id returns that child and any
	 * rows under it instead.
	 */
	public List<Cktz> queryDepositTradeById(String id,Date currentDate) throws SQLException{
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE (A.C_IDEN = ? OR A.C_IDEN_SUB = ?) ");
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB in ('CKTZ_SQ','CKTZ_ZR','CKTZ_ZQ') ");
		sqlBuffer.append(" AND a.n_check_state = '1' ");
		sqlBuffer.append(" AND A.D_TRADE <= ? ORDER BY D_TRADE");
		// The date is converted with YssFun.toSqlDate before binding, and the check state is
		// compared with the string '1'.
		Object[] params = { id, id ,YssFun.toSqlDate(currentDate)};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	
	/**
	 * <p>
	 * Function : 检测 系统参数
	 * </p>
	 * @param portcode
	 * @param date
	 * @return
	 * @throws SQLException 
	 */
	public Boolean gjhszhcs(String portcode,Date date) throws SQLException {
		Boolean flag=false;
		PreparedStatement  pst  = null;
		ResultSet rs = null;
		String sql = null;
		try{
			// The first SELECT returns the AO_ZJCF_MXHS default from T_S_DSP_PARA only when the
			// portfolio has no checked override in V_P_AO_PARAMS valid on that date. The second
			// SELECT returns those overrides, so only one source feeds the result.
			sql = " SELECT C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE FROM T_S_DSP_PARA A "+
			" WHERE a.c_dsp_code='AO_ZJCF_MXHS' and NOT EXISTS (SELECT C_DSP_CODE "+
			" FROM V_P_AO_PARAMS B " +
			" WHERE b.c_dsp_code='AO_ZJCF_MXHS' and B.C_PORT_CODE = ? AND D_BEGIN <= ? "+
			" AND D_END >= ? AND N_CHECK_STATE = 1 AND B.C_DSP_CODE = A.C_DSP_CODE) "+
			" UNION ALL "+
			" SELECT C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE c_dsp_code='AO_ZJCF_MXHS' "+
			" and C_PORT_CODE = ? AND D_BEGIN <= ? "+
			" AND D_END >= ? AND N_CHECK_STATE = 1";
			// portcode, date, date bind the NOT EXISTS test and then repeat for the override
			// branch.
			Object[] params = { portcode, date, date, portcode, date, date };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// Only the first row read is tested, and only a value of exactly 1 sets the flag. When
			// there are no rows the result stays false.
			if (rs.next()) {
				if(rs.getString("C_DV_PARAMS_VALUE").equals("1")) {
					flag=true;
				}
			}
	     }catch(SQLException e){
	    	 // A query failure is logged and not rethrown, so the method then returns false, the
	    	 // same as for a value other than 1.
	    	 this.logger.log(e.getMessage(), e);
	     } finally {
	    	 DBUtils.cleanUp(rs, pst);
	    }
		return flag;
	}
	
	/**
	 * <p>
	 * Function : 按支取交易拆分计息期间，并给出各期间对应的本金余额
	 * </p>
	 * 
	 * @throws SQLException
	 */
	public HashMap<AccrualPeriodPojo, BigDecimal> getMoneyChange(String port, Cktz tycfTrade, Date finalAccrualDate) 
					throws SQLException {
		HashMap<AccrualPeriodPojo, BigDecimal> map = new HashMap<AccrualPeriodPojo, BigDecimal>();
		StringBuffer sqlBuffer = new StringBuffer();
		// Reads every checked CKTZ_ZQ child of the trade in date order, with no date cut-off.
		// finalAccrualDate only closes the last period.
		sqlBuffer.append(" SELECT A.D_TRADE, N_TD_MONEY FROM t_d_ac_trade_dep A  ");
		sqlBuffer.append(" WHERE A.C_DV_TYPE_SUB = 'CKTZ_ZQ' AND A.N_CHECK_STATE = 1  ");
		sqlBuffer.append("  AND  A.c_port_code = ? AND A.C_IDEN_SUB = ? ORDER BY D_TRADE ");
		Object[] params = { port, tycfTrade.getId() };
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer
					.toString(), params);
			rs = pst.executeQuery();
			// tempDate and moneyYE carry the start and the principal of the period still open as
			// the loop walks through the withdrawals.
			Date tempDate = tycfTrade.getD_TRADE();
			BigDecimal moneyYE = tycfTrade.getN_TD_MONEY(); 
			while (rs.next()) {
				// Each withdrawal closes the open period on the day before its trade date, at the
				// balance before the withdrawal. It then opens the next period on that date with
				// the amount subtracted. Example: principal 1000 traded on day D, with 300
				// withdrawn on day W1 and 200 on day W2, gives D..W1-1 at 1000, W1..W2-1 at 700,
				// and W2..finalAccrualDate at 500.
				AccrualPeriodPojo period = new AccrualPeriodPojo( tempDate, YssFun.addDay(rs.getDate("D_TRADE"), -1), null,null, tycfTrade.getN_RATE());
				// Each period is a new key object. If two withdrawals share a date, the period
				// stored for the second runs from that date to the day before it.
				map.put( period ,  moneyYE );
				tempDate = rs.getDate("D_TRADE");
				moneyYE = YssD.subD( moneyYE ,rs.getBigDecimal("N_TD_MONEY"));
			}
			
			// With no withdrawals, one period from the trade date to finalAccrualDate is stored at
			// the full principal. Otherwise the still-open period is closed at finalAccrualDate
			// with the remaining balance.
			if(map.size() < 1 ) {
				map.put(new AccrualPeriodPojo(tycfTrade.getD_TRADE(),finalAccrualDate,null,null,tycfTrade
						.getN_RATE()), tycfTrade.getN_TD_MONEY());
			}else {
				AccrualPeriodPojo period = new AccrualPeriodPojo( tempDate, finalAccrualDate, null,null, tycfTrade.getN_RATE());
				map.put( period ,  moneyYE );
			}
			
			// HashMap iteration does not follow the period dates.
			return map;
		} catch (SQLException e) {
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * 鉴定是否存在赎回数据
	 * @return
	 * @throws SQLException 
	 */
	public boolean queryIsExistSdTrade(String c_iden, Date d_zqDay) throws SQLException {
		final StringBuffer sqlBuffer = new StringBuffer();
		// Looks for a CKTZ_ZQ child of c_iden traded on d_zqDay with data flag H or S_H, whatever
		// its check state.
		sqlBuffer.append(" select A.C_IDEN from T_D_AC_TRADE_DEP A where A.c_iden_sub = ? and A.c_dv_type_sub = 'CKTZ_ZQ' and A.c_Data_Idf in ('H','S_H') and A.d_trade = ? ");
		Object[] params = { c_iden, d_zqDay };
		List<Cktz> tycfTradeList = null;
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(), sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		// The result depends only on whether QueryRunner.query returned a list object; the list's
		// size is not examined.
		if (tycfTradeList != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * <p>
	 * Function : 删除指定日期、指定交易方式的申请交易所对应的、处理标识为S的自动到期交易数据
	 * </p>
	 * @return
	 */
	public int deleteSqAutoDueTrade(String port,Date accDate,String tradeMode) throws SQLException{
		int deleteCount = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		// 删除自动的到期交易数据
		sqlBuffer.append(" DELETE FROM T_D_AC_TRADE_DEP WHERE C_IDEN_SUB IN ");
		// The subquery collects the checked CKTZ_SQ roots of this portfolio and trade mode traded
		// exactly on accDate. The outer delete then removes their CKTZ_DQ children flagged S,
		// whatever those children's own dates or check state.
		sqlBuffer.append(" (SELECT C_IDEN FROM T_D_AC_TRADE_DEP ");
		sqlBuffer.append(" WHERE C_PORT_CODE =? AND D_TRADE = ? AND N_CHECK_STATE = 1 ");
		sqlBuffer.append(" AND C_DV_TYPE_SUB = 'CKTZ_SQ' AND C_DT_CODE = ?) ");
		sqlBuffer.append(" AND C_DV_TYPE_SUB = 'CKTZ_DQ' AND C_DATA_IDF = 'S' ");
		Object[] params = { port, accDate, tradeMode };
		String sql = sqlBuffer.toString();
		deleteCount = QueryRunner.update(getDbConn(), sql,params);
		return deleteCount;	
	}
  
	
	/**
	 * <p>
	 * Function : 取某一天未到期的数据信息
	 * </p>
	 * 
	 * @param port
	 * @param sqDate
	 * @param zqDate
	 * @param tradeMode
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryTradeWithoutDueDataByZq(String port, Date sqDate,Date zqDate,
			String tradeMode) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer
				.append(" SELECT A.c_Busi_Type,a.c_ca_code_sett_due,a.c_cfg_code,a.c_check_by,a.c_check_time, ");
		sqlBuffer.append("        a.c_data_idf,a.c_desc,a.c_dt_code,a.c_dta_code,a.c_dv_inv,a.c_dv_invest_cls, ");
		sqlBuffer.append("        a.c_dv_rta,a.c_dv_sett,a.c_dv_state,a.c_dv_type_sub,a.c_expr_code,a.c_iden,");
		sqlBuffer.append("        a.c_iden_sub,a.c_open_acc_name,a.c_open_acc_no,a.c_open_addr,a.c_port_code,");
		sqlBuffer
				.append("        a.c_port_code_sub,a.c_sec_code,a.c_td_chan_code,a.c_td_no,a.c_td_type,a.c_update_by,");
		sqlBuffer
				.append("        a.c_update_time,a.n_check_state,a.n_income + nvl(zr.n_income,0) - nvl(zq.n_income,0) as n_income,a.n_lower_limit,a.n_rate,a.n_sett_money_due,");
		sqlBuffer
				.append("        a.n_sett_money_fact,a.n_spread,a.n_td_money as n_td_money ,");
		sqlBuffer.append("        a.n_upper_limit,a.d_date,a.d_ins_begin,a.d_sett_due,a.d_sett_fact,a.d_td_back,a.d_trade,nvl(zq.n_rate_zq,a.n_rate_zq) as n_rate_zq ");
		sqlBuffer
				.append("        ,a.c_linked_code,a.n_sliding_rate ");
		sqlBuffer.append(" FROM T_D_AC_TRADE_DEP A ");
		// Here the child sums take CKTZ_ZR and CKTZ_ZQ rows settling on or after zqDate, not rows
		// traded up to a date as in queryTradeWithoutDueData. Income and N_RATE_ZQ are netted the
		// same way.
		sqlBuffer
				.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZR' and D_SETT_FACT >= ? group by c_port_code,c_Iden_sub,c_sec_code)zr ");
		sqlBuffer
				.append("   on zr.c_Iden_sub = a.c_iden and zr.c_port_code = a.c_port_code and zr.c_sec_code = a.c_sec_code ");
		sqlBuffer
				.append(" LEFT JOIN(SELECT c_port_code,c_Iden_sub,c_sec_code,sum(n_td_money) as n_td_money,sum(n_income) as n_income,max(n_rate_zq) as n_rate_zq FROM t_d_Ac_Trade_Dep where N_CHECK_STATE = 1 and c_dv_type_sub = 'CKTZ_ZQ' and D_SETT_FACT >= ? group by c_port_code,c_Iden_sub,c_sec_code)zq ");
		sqlBuffer
				.append("   on zq.c_Iden_sub = a.c_iden  and zq.c_port_code = a.c_port_code and zq.c_sec_code = a.c_sec_code ");
		// Returns roots traded on or before sqDate that have no CKTZ_DQ child in the portfolio.
		// There is no settlement-date or security condition.
		sqlBuffer.append("  WHERE A.C_TD_TYPE = 'CKTZ' AND A.c_Iden_Sub = '[root]' AND A.C_PORT_CODE = ? "
						+ " AND A.D_TRADE <= ? AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  ");
		sqlBuffer
		.append("    AND NOT EXISTS (SELECT 1 FROM T_D_AC_TRADE_DEP C  WHERE C.C_PORT_CODE = ? "
				+ " AND C.c_Dv_Type_Sub = 'CKTZ_DQ'  AND C.C_IDEN_SUB = A.C_IDEN) ");
		// Binding order: zqDate for both child sums, then port, sqDate, trade mode, and port for
		// the NOT EXISTS.
		Object[] params = { zqDate, zqDate, port, sqDate, tradeMode,port};
		List<Cktz> tycfTradeList = null;
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	/**
	 * <p>
	 * Function : 根据交易编号查询申请交易，未查到时返回空对象
	 * 
	 * </p>
	 * @throws SQLException 
	 */
	public Cktz querySQTradeById(String id) 
	throws SQLException {
		List<Cktz> tycfTradeList = null;
		// Starts from an empty Cktz, so the method returns that empty object rather than null when
		// nothing matches.
		Cktz cktz = new Cktz() ;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT A.* FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_IDEN = ? ");
		// Only the CKTZ_SQ sub-type is required. Unlike most lookups here, unchecked rows also
		// match.
		sqlBuffer.append(" AND A.C_DV_TYPE_SUB = 'CKTZ_SQ' ");
		Object[] params = { id};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		if (tycfTradeList != null && !tycfTradeList.isEmpty()) {
			cktz= (Cktz)tycfTradeList.get(0);
		}
		return cktz;
	}
	
	/**
	 * <p>
	 * UPDATE: 取当日实际结算且应结算日期与实际结算日期相同的到期交易（CKTZ_DQ ）
	 * </p>
	 * 
	 * @param port --组合代码
	 * @param accDate --业务日期
	 * @param tradeMode --交易方式
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryCftyDueTradeForDateSame(String port, Date accDate, String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.c_Dv_Type_Sub = 'CKTZ_DQ' AND A.C_TD_TYPE = 'CKTZ' ");
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_FACT = ? AND A.C_DT_CODE = ?");
		// Keeps only due rows whose scheduled and actual settlement dates coincide, so both equal
		// accDate.
		sqlBuffer.append(" AND A.D_SETT_DUE = A.D_SETT_FACT ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] params = { port, accDate, tradeMode};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
	/**
	 * <p>
	 * UPDATE: 取应结算日期与实际结算日期不同、且其一为当日的到期交易（CKTZ_DQ ）
	 * </p>
	 * 
	 * @param port --组合代码
	 * @param accDate --业务日期
	 * @param tradeMode --交易方式
	 * @return
	 * @throws SQLException
	 */
	public List<Cktz> queryCftyDueTradeForDateDiff(String port, Date accDate, String tradeMode) throws SQLException {
		List<Cktz> tycfTradeList = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT * FROM T_D_AC_TRADE_DEP A");
		sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.c_Dv_Type_Sub = 'CKTZ_DQ' AND A.C_TD_TYPE = 'CKTZ' ");
		// Picks due rows whose scheduled and actual settlement dates differ and where either date
		// falls on accDate, which is bound to both tests. Rows with a null in either date column
		// fail the != test.
		sqlBuffer.append(" AND A.N_CHECK_STATE = 1 AND A.D_SETT_DUE != A.D_SETT_FACT AND (A.D_SETT_DUE = ? OR A.D_SETT_FACT = ?) AND A.C_DT_CODE = ? ");
		sqlBuffer.append(" AND (A.C_DV_STATE <> 'YHZ' OR A.C_DV_STATE IS NULL) ");
		Object[] params = { port, accDate, accDate, tradeMode};
		tycfTradeList = (List<Cktz>) QueryRunner.query(getDbConn(),
				sqlBuffer.toString(), params, new CktzSqlBuilder(), Cktz.class);
		return tycfTradeList;
	}
}
