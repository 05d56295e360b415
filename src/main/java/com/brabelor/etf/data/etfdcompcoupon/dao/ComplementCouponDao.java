/*
 * Builds, clears and reads three complement-coupon tables for one portfolio and date: a
 * sales-institution table (T_D_ETF_XSJG_COUPON), a data-center table (T_D_ETF_DC_COUPON) and a
 * balance table (T_D_ETF_BALA_COUPON). Each generate method runs an Oracle INSERT ... SELECT over
 * T_R_FR_ETF_MAIN, joined with remaining-amount, equity, ETF parameter, security, relation and
 * basket-detail rows, and keeps only XSHE rows whose account code is not '*'. The two-pass
 * generators first insert rows whose remaining amount on the coupon date is nonzero, then rows
 * where it is exactly zero. The inserts never skip rows already present for a portfolio and date,
 * so clearing an earlier run is left to the matching delete method. The query methods open their
 * own connection, turn code columns into display labels and return POJO lists.
 */
package com.brabelor.etf.data.etfdcompcoupon.dao;

import com.brabelor.etf.data.etfdcompcoupon.pojo.BalanceCompCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.DCComplementCoupon;
import com.brabelor.etf.data.etfdcompcoupon.pojo.XSJGCompCoupon;
import com.brabelor.framework.api.context.YssContextFactory;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description  : 补券DAO
 */
public class ComplementCouponDao extends GeneralDao {

	public ComplementCouponDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

	/**
	 * 生成销售机构补信息表数据(未补+全补=补券表的数据)
	 * @param portCode    组合
	 * @param conn
	 * @param couponDate  补券日期
	 * @return 插入的记录数
	 */
	public int generateXSJGComplCoupons(String portCode, Connection conn, Date couponDate) {
		int count = 0;
		PreparedStatement pstmt = null;
		// The caller's connection is kept only for the check in finally. Both inserts run on a
		// connection from loadNewConnection, and that connection is released at the end whenever
		// it is a different object from the one passed in.
		Connection callerConn = conn;
		try {
			conn = this.loadNewConnection();
			// First pass: the trem inner join keeps only main rows whose remaining amount on
			// exactly the coupon date is not zero.
			StringBuffer sqlBuff=new StringBuffer();
			sqlBuff.append("INSERT INTO T_D_ETF_XSJG_COUPON ");
			sqlBuff.append(" (C_PORT_CODE, D_COUPONDATE, D_APPLYDATE, C_TD_NO, C_SH_ACC_CODE, C_FUND_CODE, N_SKEP_AMOUNT, ");
			sqlBuff.append(" C_MKT_CODE, C_SEC_CODE, C_SEC_NAME, C_WAY, N_TOTAL, N_AMOUNT, N_TRADE_AMOUNT, N_PRICE, ");
			sqlBuff.append(" N_TRADE_MONEY, N_FEE, N_JSOF, N_YHS, N_GHF, N_ZGF, N_YJ, C_CACODE, C_UPDATE_BY, C_UPDATE_TIME, N_ADJUST_JSOF) ");
			sqlBuff.append(" (SELECT ? AS C_PORT_CODE,? AS D_COUPONDATE,");   // 参数1-2 ：组合 日期
			sqlBuff.append(" A.D_TRADE AS D_APPLYDATE,A.C_TD_NO AS C_TDNO,A.C_SH_ACC_CODE,C.C_TRADE_CODE AS C_FUND_CODE,");
			// skep is left-joined in this pass, so a main row with no basket-detail match gets a
			// null n_skep_amount. For example, replacement 2000 over basket amount 100 stores 20.
			sqlBuff.append(" A.N_REPL_AMOUNT/SKEP.n_amount as n_skep_amount,'2' AS C_MKT_CODE,SEC.C_SEC_MKT_CODE,SEC.C_SEC_NAME,");
			// Example: replacement amount 1000 plus 200 of summed ZQSP_SG equity gives N_TOTAL
			// 1200. With no equity rows, NVL turns the missing sum into 0 and the total stays
			// 1000.
			sqlBuff.append(" (CASE WHEN A.N_WAY = 1 THEN '1' ELSE '2' END) AS C_WAY,A.N_REPL_AMOUNT + NVL(EQU.N_REM_EQU_ORIG, 0) AS N_TOTAL,");
			sqlBuff.append(" TREM.n_Rem_Amount as n_amount,");
			// nvl2 sets the price to 0 when no BPCJMX row joined (trade amount null). Otherwise it
			// divides money by amount and rounds, e.g. 1234.56 / 100 = 12.3456, stored as 12.35.
			sqlBuff.append(" nvl(n_trade_amount,0) n_trade_amount,nvl2(n_trade_amount,round(nvl(n_trade_money,0)/n_trade_amount,2),0) n_price, ");
			// The five fee columns from BPCJMX are sums of NVL'd values, so they are all present
			// or all null. Example: 1.20 + 0 + 0.50 + 0.30 + 5.00 gives n_fee 7.00; with no BPCJMX
			// row the NVL gives 0.
			sqlBuff.append(" nvl(n_trade_money,0) n_trade_money,nvl(n_jsof+n_yhs+n_ghf+n_zgf+n_yj,0) n_fee,");
			sqlBuff.append(" nvl(n_jsof,0) n_jsof,nvl(n_yhs,0) n_yhs,nvl(n_ghf,0) n_ghf,nvl(n_zgf,0) n_zgf,nvl(n_yj,0) n_yj,");
			sqlBuff.append(" RELA.c_dv_type_code,?,? ");  // 参数3-4：当前系统人员，系统时间
			sqlBuff.append(" ,nvl(n_adjust_jsof,0) n_adjust_jsof ");
			sqlBuff.append("  FROM T_R_FR_ETF_MAIN A ");
			sqlBuff.append(" left join (select sum(n_rem_equ_orig) AS n_rem_equ_orig, c_rela_num from t_r_fr_etf_equ ");
			// EQU collapses each c_rela_num to one summed row, so the left join cannot multiply
			// main rows. D_EXR <= coupon date leaves out equity dated after the coupon date.
			sqlBuff.append(" where c_equ_type = 'ZQSP_SG' AND D_EXR <= ? GROUP BY c_rela_num) EQU ");  // 参数5：日期
			sqlBuff.append(" on A.C_RELA_NUM = EQU.C_RELA_NUM ");
			sqlBuff.append(" join (select T1.C_RELA_NUM, T1.n_Rem_Amount FROM T_R_FR_ETF_REM T1 ");
			// Because this is an inner join, a main row with no remaining-amount record dated
			// exactly on the coupon date produces no output row.
			sqlBuff.append(" where T1.n_Rem_Amount <> 0 and D_REM = ?) trem on a.c_rela_num = trem.c_rela_num ");   // 参数6：日期
			sqlBuff.append(" left join (select c_trade_code, C_PORT_CODE, C_MKT_CODE,N_CONFIRM,d_begin,d_end from T_P_AA_ETF ");
			sqlBuff.append(" where n_check_state = 1 and c_port_code = ?) C on a.c_port_code = c.c_port_code ");  // 参数7：组合
			// The ETF parameter row matches only when getday_mkt, given the market code, trade
			// date, negated N_CONFIRM and 'W', returns a date inside that row's d_begin..d_end. It
			// is a left join, so failing the test only nulls C_FUND_CODE.
			sqlBuff.append(" AND getday_mkt(c.C_MKT_CODE, A.D_TRADE, -c.N_CONFIRM, 'W') between c.d_begin and c.d_end ");
			sqlBuff.append("  left join (select c_sec_code, c_sec_mkt_code, c_Sec_Name from t_p_sv_sec_base ");
			// This pass restricts SEC to checked XSHE securities. BPCJMX is later joined on
			// SEC.c_sec_code, so a main row without a SEC match also loses its trade figures, and
			// they fall back to 0.
			sqlBuff.append(" where n_check_state = 1 and C_MKT_CODE = 'XSHE') SEC on a.c_sec_code = sec.c_sec_code ");
			sqlBuff.append(" left join (select C_RELA_CODE,c_dv_type_code from t_p_ab_port_rela where n_check_state = 1");
			sqlBuff.append(" and c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') RELA on A.C_SETT_CODE = RELA.C_RELA_CODE ");   // 参数8：组合
			sqlBuff.append("  left join (select n_amount, c_trade_code, c_sec_code, d_trade from t_d_mp_etf_skep_detail where c_trade_code = ?) skep");  // 参数9：组合
			// skep is matched on security, trade date and portfolio. The portfolio column is
			// compared with both the bound portCode and A.C_PORT_CODE, so only this portfolio's
			// basket rows apply.
			sqlBuff.append(" on A.C_SEC_CODE = SKEP.c_sec_code AND A.D_TRADE = SKEP.D_TRADE  AND A.C_PORT_CODE = SKEP.C_TRADE_CODE ");
			
			
			// 补券表成交金额取实际交收表里面数据
			//订单子表背靠背外判
			sqlBuff.append(" left join (select d_book,d_trade,c_td_no,c_sh_acc_code,c_port_code,c_sec_code,n_way,");
			// Each detail row is rounded before summing: amounts to whole units, money and fees to
			// 2 decimals. Example: two rows of 100.4 sum to 200, not the 201 that rounding the
			// total 200.8 would give.
			sqlBuff.append(" sum(round(nvl(n_trade_amount,0),0)) n_trade_amount,sum(round(nvl(n_trade_money,0),2)) n_trade_money,");
			sqlBuff.append(" sum(round(nvl(n_jsof,0),2)) n_jsof,sum(round(nvl(n_yhs,0),2)) n_yhs,sum(round(nvl(n_ghf,0),2)) n_ghf,");
			sqlBuff.append(" sum(round(nvl(n_zgf,0),2)) n_zgf,sum(round(nvl(n_yj,0),2)) n_yj");
			sqlBuff.append(" ,sum(round(nvl(n_adjust_jsof,0),2)) n_adjust_jsof ");
			// Only book-detail rows of this portfolio whose book date equals the coupon date
			// contribute trade figures.
			sqlBuff.append(" from T_R_FR_ETF_BOOKDETAIL where c_port_code=? and d_book=?");  // 参数10,11
			sqlBuff.append(" group by d_book,d_trade,c_td_no,c_sh_acc_code,c_port_code,c_sec_code,n_way ) BPCJMX ");
			sqlBuff.append(" on  BPCJMX.d_trade=a.D_TRADE and BPCJMX.c_td_no=a.C_TD_NO and BPCJMX.c_sh_acc_code=a.C_SH_ACC_CODE");
			// The grouping keys match the join keys, so each main row pairs with at most one
			// aggregated BPCJMX row.
			sqlBuff.append(" and BPCJMX.c_sec_code=SEC.c_sec_code and BPCJMX.n_way=a.N_WAY");
			
			
			sqlBuff.append("  WHERE A.C_PORT_CODE = ? "); // 参数12：组合
			// Unlike the second pass, this pass places no upper bound on A.D_TRADE. Selection by
			// date comes only from the remaining-amount join.
			sqlBuff.append(" AND A.C_MKT_CODE = 'XSHE' AND A.C_SH_ACC_CODE <> '*')");  
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Values are bound strictly left to right in placeholder order, 12 in all: portCode,
			// couponDate, user, time, couponDate twice, portCode four times, couponDate, portCode.
			// Moving a SQL fragment means reordering these calls too.
			int index = 1; 
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
			// The update time is bound as a "yyyy-MM-dd HH:mm:ss" string, not as a timestamp.
			pstmt.setString(index++, DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			count = pstmt.executeUpdate();
			
			// 补未补数据
			closeStatementFinal(pstmt);
			sqlBuff=new StringBuffer();
			sqlBuff.append("INSERT INTO T_D_ETF_XSJG_COUPON ");
			sqlBuff.append(" (C_PORT_CODE, D_COUPONDATE, D_APPLYDATE, C_TD_NO, C_SH_ACC_CODE, C_FUND_CODE, N_SKEP_AMOUNT, ");
			sqlBuff.append(" C_MKT_CODE, C_SEC_CODE, C_SEC_NAME, C_WAY, N_TOTAL, N_AMOUNT, N_TRADE_AMOUNT, N_PRICE, ");
			sqlBuff.append(" N_TRADE_MONEY, N_FEE, N_JSOF, N_YHS, N_GHF, N_ZGF, N_YJ, C_CACODE, C_UPDATE_BY, C_UPDATE_TIME, N_ADJUST_JSOF) ");
			sqlBuff.append(" (SELECT ? AS C_PORT_CODE,? AS D_COUPONDATE,");   // 参数1-2 ：组合 日期
			sqlBuff.append(" A.D_TRADE AS D_APPLYDATE,A.C_TD_NO AS C_TDNO,A.C_SH_ACC_CODE,C.C_TRADE_CODE AS C_FUND_CODE,");
			sqlBuff.append(" A.N_REPL_AMOUNT/SKEP.n_amount as n_skep_amount,'2' AS C_MKT_CODE,SEC.C_SEC_MKT_CODE,SEC.C_SEC_NAME,");
			sqlBuff.append(" (CASE WHEN A.N_WAY = 1 THEN '1' ELSE '2' END) AS C_WAY,A.N_REPL_AMOUNT + NVL(EQU.N_REM_EQU_ORIG, 0) AS N_TOTAL,");
			sqlBuff.append(" TREM.n_Rem_Amount as n_amount,");
			sqlBuff.append(" nvl(n_trade_amount,0) n_trade_amount,nvl2(n_trade_amount,round(nvl(n_trade_money,0)/n_trade_amount,2),0) n_price, ");
			sqlBuff.append(" nvl(n_trade_money,0) n_trade_money,nvl(n_jsof+n_yhs+n_ghf+n_zgf+n_yj,0) n_fee,");
			sqlBuff.append(" nvl(n_jsof,0) n_jsof,nvl(n_yhs,0) n_yhs,nvl(n_ghf,0) n_ghf,nvl(n_zgf,0) n_zgf,nvl(n_yj,0) n_yj,");
			sqlBuff.append(" RELA.c_dv_type_code,?,? ");  // 参数3-4：当前系统人员，系统时间
			sqlBuff.append(" ,nvl(n_adjust_jsof,0) n_adjust_jsof ");
			sqlBuff.append(" FROM T_R_FR_ETF_MAIN A ");
			sqlBuff.append(" left join (select sum(n_rem_equ_orig) AS n_rem_equ_orig, c_rela_num from t_r_fr_etf_equ where c_equ_type = 'ZQSP_SG'");
			sqlBuff.append(" AND D_EXR <= ? GROUP BY c_rela_num) EQU on A.C_RELA_NUM = EQU.C_RELA_NUM ");   // 参数5：日期
			// Second pass: only remaining-amount rows on the coupon date that are exactly zero,
			// the complement of the first pass's filter.
			sqlBuff.append(" join (select n_Rem_Amount, c_rela_num from T_R_FR_ETF_REM where d_Rem = ? and n_Rem_Amount = 0) trem ");   // 参数6：日期
			sqlBuff.append(" on a.c_rela_num = trem.c_rela_num ");
			// Here C is an inner join, so main rows that fail the getday_mkt date-window test are
			// dropped instead of getting a null fund code.
			sqlBuff.append("  join (select c_trade_code, C_PORT_CODE, C_MKT_CODE,N_CONFIRM,d_begin, d_end from T_P_AA_ETF where n_check_state = 1 ");
			sqlBuff.append(" and c_port_code = ?) C on a.c_port_code = c.c_port_code");  // 参数7：组合
			sqlBuff.append(" AND getday_mkt(c.C_MKT_CODE, A.D_TRADE, -c.N_CONFIRM, 'W') between c.d_begin and c.d_end ");
			sqlBuff.append(" left join (select c_sec_code, c_sec_mkt_code, c_Sec_Name from t_p_sv_sec_base ");
			// SEC has no market filter in this pass, so any checked security with a matching code
			// supplies the name and market code.
			sqlBuff.append("  where n_check_state = 1) SEC  on a.c_sec_code = sec.c_sec_code ");
			sqlBuff.append(" left join (select C_RELA_CODE,c_dv_type_code from t_p_ab_port_rela where n_check_state = 1 and c_port_code = ? ");  // 参数8：组合
			sqlBuff.append(" and c_rela_type = 'RELA_ORG_MBR') RELA on A.C_SETT_CODE = RELA.C_RELA_CODE ");
			// skep is an inner join in this pass, so a main row without a basket-detail row for
			// its security and trade date is not inserted.
			sqlBuff.append(" join (select n_amount, c_trade_code, c_sec_code, d_trade from t_d_mp_etf_skep_detail   where c_trade_code = ?) skep ");  // 参数9：组合
			sqlBuff.append(" on A.C_SEC_CODE = SKEP.c_sec_code AND A.D_TRADE = SKEP.D_TRADE AND A.C_PORT_CODE = SKEP.C_TRADE_CODE ");
			
			
			// 补券表成交金额取实际交收表里面数据
			//订单子表背靠背外判
			sqlBuff.append(" left join (select d_book,d_trade,c_td_no,c_sh_acc_code,c_port_code,c_sec_code,n_way,");
			sqlBuff.append(" sum(round(nvl(n_trade_amount,0),0)) n_trade_amount,sum(round(nvl(n_trade_money,0),2)) n_trade_money,");
			sqlBuff.append(" sum(round(nvl(n_jsof,0),2)) n_jsof,sum(round(nvl(n_yhs,0),2)) n_yhs,sum(round(nvl(n_ghf,0),2)) n_ghf,");
			sqlBuff.append(" sum(round(nvl(n_zgf,0),2)) n_zgf,sum(round(nvl(n_yj,0),2)) n_yj");
			sqlBuff.append(" ,sum(round(nvl(n_adjust_jsof,0),2)) n_adjust_jsof ");
			sqlBuff.append(" from T_R_FR_ETF_BOOKDETAIL where c_port_code=? and d_book=?");  // 参数10,11
			sqlBuff.append(" group by d_book,d_trade,c_td_no,c_sh_acc_code,c_port_code,c_sec_code,n_way ) BPCJMX ");
			sqlBuff.append(" on  BPCJMX.d_trade=a.D_TRADE and BPCJMX.c_td_no=a.C_TD_NO and BPCJMX.c_sh_acc_code=a.C_SH_ACC_CODE");
			sqlBuff.append(" and BPCJMX.c_sec_code=SEC.c_sec_code and BPCJMX.n_way=a.N_WAY");
			
			
			// This pass also bounds A.D_TRADE by the coupon date. That adds a thirteenth
			// placeholder, bound last.
			sqlBuff.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = 'XSHE' AND A.D_TRADE <= ? AND A.C_SH_ACC_CODE <> '*') "); // 参数12：组合，13：日期
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Same binding order as the first pass, followed by couponDate for the D_TRADE bound
			// (13 values).
			index = 1; 
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
			pstmt.setString(index++, DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			count = pstmt.executeUpdate();			
		} catch (Exception ex) {
			// Any failure, including SQL errors from either pass, is rethrown wrapped in a
			// BusinessException. The finally block still closes the statement and releases the
			// loaded connection.
			throw new BusinessException("生成销售机构补券信息表失败!", ex);
		} finally {
			this.closeStatementFinal(pstmt);
			// The method releases only the connection it loaded itself; the caller's own
			// connection is never released here.
			if (conn != callerConn) {
				releaseConnection(conn);
			}
		}
		return count;
	}

	/**
	 * 生成数据中心补券信息表
	 * @param portCode    组合
	 * @param date        统计日期
	 * @param conn
	 * @param couponDate  补券日期
	 * @return 
	 */
	public int generateDCComplCoupons(String portCode, Date date, Connection conn, Date couponDate) {
		int count = 0;
		PreparedStatement pstmt = null;
		// As in the sales-institution generator, the caller's connection is only compared in
		// finally. Both inserts run on a newly loaded connection that is released afterwards.
		Connection callerConn = conn;
		try {
			conn = this.loadNewConnection();
			StringBuffer sqlBuff=new StringBuffer();
			sqlBuff.append("INSERT INTO T_D_ETF_DC_COUPON (c_port_code, d_coupondate, d_applydate, c_tdno, c_sh_acc_code, c_fund_code, n_skep_amount, ");
			sqlBuff.append(" c_mkt_code, c_sec_code, c_sec_name, c_way, n_total, n_amount, c_status, c_cacode, c_update_by, c_update_time) ");
			sqlBuff.append(" (SELECT ? AS C_PORT_CODE,? AS D_COUPONDATE,");   // 参数1-2 ：组合 日期
			sqlBuff.append(" A.D_TRADE AS D_APPLYDATE,A.C_TD_NO AS C_TDNO,A.C_SH_ACC_CODE,C.C_TRADE_CODE AS C_FUND_CODE,");
			sqlBuff.append(" A.N_REPL_AMOUNT/SKEP.n_amount as n_skep_amount,'2' AS C_MKT_CODE,SEC.C_SEC_MKT_CODE,SEC.C_SEC_NAME,");
			sqlBuff.append(" (CASE WHEN A.N_WAY = 1 THEN '1' ELSE '2' END) AS C_WAY,A.N_REPL_AMOUNT + NVL(EQU.N_REM_EQU_ORIG, 0) AS N_TOTAL,");
			// c_status is chosen per row: remaining 0 gives '3'; remaining equal to replacement
			// plus equity gives '1'; anything else gives '2'. Example: replacement 1000, equity
			// 200: remaining 1200 gives '1', and 500 gives '2'.
			sqlBuff.append(" TREM.n_Rem_Amount as n_amount,(case when TREM.n_Rem_Amount = 0 then '3' ");
			sqlBuff.append(" when TREM.n_Rem_Amount - A.N_REPL_AMOUNT - NVL(EQU.n_rem_equ_orig, 0) = 0 then '1' else '2' end) as c_status,");
			sqlBuff.append(" RELA.c_dv_type_code,?,? ");  // 参数3-4：当前系统人员，系统时间
			sqlBuff.append("  FROM T_R_FR_ETF_MAIN A ");
			sqlBuff.append(" left join (select sum(n_rem_equ_orig) AS n_rem_equ_orig, c_rela_num from t_r_fr_etf_equ ");
			sqlBuff.append(" where c_equ_type = 'ZQSP_SG' AND D_EXR <= ? GROUP BY c_rela_num) EQU ");  // 参数5：日期
			sqlBuff.append(" on A.C_RELA_NUM = EQU.C_RELA_NUM ");
			sqlBuff.append(" join (select T1.C_RELA_NUM, T1.n_Rem_Amount FROM T_R_FR_ETF_REM T1 ");  
			// Remaining amounts are nonzero in this pass, so rows inserted here can only get
			// status '1' or '2'.
			sqlBuff.append(" where T1.n_Rem_Amount <> 0 and D_REM = ?) trem on a.c_rela_num = trem.c_rela_num ");   // 参数6：日期
			sqlBuff.append(" left join (select c_trade_code, C_PORT_CODE, C_MKT_CODE,N_CONFIRM,d_begin,d_end from T_P_AA_ETF ");
			sqlBuff.append(" where n_check_state = 1 and c_port_code = ?) C on a.c_port_code = c.c_port_code ");  // 参数7：组合
			sqlBuff.append(" AND getday_mkt(c.C_MKT_CODE, A.D_TRADE, -c.N_CONFIRM, 'W') between c.d_begin and c.d_end ");
			sqlBuff.append("  left join (select c_sec_code, c_sec_mkt_code, c_Sec_Name from t_p_sv_sec_base ");
			// SEC is limited to XSHE in this pass only. A main row with no such security still
			// inserts, with null code and name.
			sqlBuff.append(" where n_check_state = 1 and C_MKT_CODE = 'XSHE') SEC on a.c_sec_code = sec.c_sec_code ");
			sqlBuff.append(" left join (select C_RELA_CODE,c_dv_type_code from t_p_ab_port_rela where n_check_state = 1");
			sqlBuff.append(" and c_port_code = ? and c_rela_type = 'RELA_ORG_MBR') RELA on A.C_SETT_CODE = RELA.C_RELA_CODE "); // 参数8：组合
			sqlBuff.append("  left join (select n_amount, c_trade_code, c_sec_code, d_trade from t_d_mp_etf_skep_detail where c_trade_code = ?) skep");  // 参数9：组合
			sqlBuff.append(" on A.C_SEC_CODE = SKEP.c_sec_code AND A.D_TRADE = SKEP.D_TRADE  AND A.C_PORT_CODE = SKEP.C_TRADE_CODE ");
			sqlBuff.append("  WHERE A.C_PORT_CODE = ? "); // 参数10：组合
			sqlBuff.append(" AND A.C_MKT_CODE = 'XSHE' AND A.C_SH_ACC_CODE <> '*')");  
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Ten values, in placeholder order: portCode, couponDate, user, time, couponDate
			// twice, then portCode four times.
			int index = 1; 
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
			pstmt.setString(index++, DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			count = pstmt.executeUpdate();
			
			// 补未补数据
			closeStatementFinal(pstmt);
			sqlBuff=new StringBuffer();
			sqlBuff.append("INSERT INTO T_D_ETF_DC_COUPON (c_port_code, d_coupondate, d_applydate, c_tdno, c_sh_acc_code, c_fund_code, n_skep_amount, ");
			sqlBuff.append(" c_mkt_code, c_sec_code, c_sec_name, c_way, n_total, n_amount, c_status, c_cacode, c_update_by, c_update_time) ");
			sqlBuff.append(" (SELECT ? AS C_PORT_CODE,? AS D_COUPONDATE,");   // 参数1-2 ：组合 日期
			sqlBuff.append(" A.D_TRADE AS D_APPLYDATE,A.C_TD_NO AS C_TDNO,A.C_SH_ACC_CODE,C.C_TRADE_CODE AS C_FUND_CODE,");
			sqlBuff.append(" A.N_REPL_AMOUNT/SKEP.n_amount as n_skep_amount,'2' AS C_MKT_CODE,SEC.C_SEC_MKT_CODE,SEC.C_SEC_NAME,");
			sqlBuff.append(" (CASE WHEN A.N_WAY = 1 THEN '1' ELSE '2' END) AS C_WAY,A.N_REPL_AMOUNT + NVL(EQU.N_REM_EQU_ORIG, 0) AS N_TOTAL,");
			// This pass joins only zero remaining amounts, so the first CASE branch always applies
			// and every row it inserts has status '3'.
			sqlBuff.append(" TREM.n_Rem_Amount as n_amount,(case when TREM.n_Rem_Amount = 0 then '3' ");
			sqlBuff.append(" when TREM.n_Rem_Amount - A.N_REPL_AMOUNT - NVL(EQU.n_rem_equ_orig, 0) = 0 then '1' else '2' end) as c_status,");
			sqlBuff.append(" RELA.c_dv_type_code,?,? FROM T_R_FR_ETF_MAIN A ");  // 参数3-4：当前系统人员，系统时间
			sqlBuff.append(" left join (select sum(n_rem_equ_orig) AS n_rem_equ_orig, c_rela_num from t_r_fr_etf_equ where c_equ_type = 'ZQSP_SG'");
			sqlBuff.append(" AND D_EXR <= ? GROUP BY c_rela_num) EQU on A.C_RELA_NUM = EQU.C_RELA_NUM ");   // 参数5：日期
			sqlBuff.append(" join (select n_Rem_Amount, c_rela_num from T_R_FR_ETF_REM where d_Rem = ? and n_Rem_Amount = 0) trem ");   // 参数6：日期
			sqlBuff.append(" on a.c_rela_num = trem.c_rela_num ");
			// C and skep are inner joins here, unlike the first pass, so rows missing an ETF
			// date-window match or basket detail are skipped.
			sqlBuff.append("  join (select c_trade_code, C_PORT_CODE, C_MKT_CODE,N_CONFIRM,d_begin, d_end from T_P_AA_ETF where n_check_state = 1 ");
			sqlBuff.append(" and c_port_code = ?) C on a.c_port_code = c.c_port_code");  // 参数7：组合
			sqlBuff.append(" AND getday_mkt(c.C_MKT_CODE, A.D_TRADE, -c.N_CONFIRM, 'W') between c.d_begin and c.d_end ");
			sqlBuff.append(" left join (select c_sec_code, c_sec_mkt_code, c_Sec_Name from t_p_sv_sec_base ");
			sqlBuff.append("  where n_check_state = 1) SEC  on a.c_sec_code = sec.c_sec_code ");
			sqlBuff.append(" left join (select C_RELA_CODE,c_dv_type_code from t_p_ab_port_rela where n_check_state = 1 and c_port_code = ? ");  //参数8：组合
			sqlBuff.append(" and c_rela_type = 'RELA_ORG_MBR') RELA on A.C_SETT_CODE = RELA.C_RELA_CODE ");
			sqlBuff.append(" join (select n_amount, c_trade_code, c_sec_code, d_trade from t_d_mp_etf_skep_detail   where c_trade_code = ?) skep ");  // 参数9：组合
			sqlBuff.append(" on A.C_SEC_CODE = SKEP.c_sec_code AND A.D_TRADE = SKEP.D_TRADE AND A.C_PORT_CODE = SKEP.C_TRADE_CODE ");
			sqlBuff.append(" WHERE A.C_PORT_CODE = ? AND A.C_MKT_CODE = 'XSHE' AND A.D_TRADE <= ? AND A.C_SH_ACC_CODE <> '*') "); // 参数10：组合，11日期
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Eleven values: the same ten as the first pass, then couponDate for the D_TRADE
			// bound.
			index = 1; 
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
			pstmt.setString(index++, DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(couponDate));
			count = pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("生成数据中心补券信息表失败!", ex);
		} finally {
			closeStatementFinal(pstmt);
			// Only a connection this method loaded itself is released.
			if (conn != callerConn) {
				releaseConnection(conn);
			}
		}
		return count;
	}

	/**
	 * 删除销售机构补券信息表
	 * @param portCode  组合
	 * @param date      补券日期
	 * @param conn
	 */
	public void deleteXSJGComplCoupons(String portCode, Date date, Connection conn) {
		PreparedStatement pstmt = null;
		try {
			// Deletes every row for the portfolio and coupon date on the caller's connection. It
			// issues no commit and leaves the connection open for the caller.
			String sql = "delete from T_D_ETF_XSJG_COUPON where C_PORT_CODE = ? and D_COUPONDATE = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(date));
			// The affected-row count is ignored, so deleting nothing is not an error.
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("删除销售机构补券信息表失败!", ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}

	/**
	 * 删除数据中心补券信息表
	 * @param portCode  组合
	 * @param date      补券日期
	 * @param conn
	 */
	public void deleteDCComplCoupons(String portCode, Date date, Connection conn) {
		PreparedStatement pstmt = null;
		
		try {
			// Same slice rule as the sales-institution delete, keyed on C_PORT_CODE and
			// D_COUPONDATE. The caller owns the connection and any commit.
			String sql = "delete from T_D_ETF_DC_COUPON where C_PORT_CODE = ? and D_COUPONDATE = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(date));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("删除数据中心补券信息表失败!", ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 删除投资系统应补深圳余额
	 * @param portCode  组合
	 * @param date      补券日期
	 * @param conn
	 */
	public void deleteBalanceomplCoupons(String portCode, Date date, Connection conn) {
		PreparedStatement pstmt = null;
		
		try {
			// This table is keyed by D_DATE rather than a coupon-date column. The date passed here
			// must match the date given to generateBalanceComplCoupons.
			String sql = "delete from t_d_etf_bala_coupon where C_PORT_CODE = ? and D_DATE = ?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, portCode);
			pstmt.setDate(2, YssFun.toSqlDate(date));
			pstmt.executeUpdate();
		} catch (Exception ex) {
			throw new BusinessException("删除投资系统应补深圳余额表失败!", ex);
		} finally {
			closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * 生成投资系统应补深圳余额表
	 * @param portCode      组合
	 * @param date          日期
	 * @param conn
	 * @param nextWorkDate  下个工作日
	 */
	public int generateBalanceComplCoupons(String portCode, Date date, Connection conn, Date nextWorkDate) {
		int count = 0;
		PreparedStatement pstmt = null;
		// Runs directly on the caller's connection and only closes the statement. The caller keeps
		// ownership of the connection and of any commit.
		try {
			StringBuffer sqlBuff=new StringBuffer();
			// The SELECT list feeds the INSERT columns by position, not by the aliases used below.
			sqlBuff.append("INSERT INTO T_D_ETF_BALA_COUPON (c_port_code,d_date,c_fund_code,c_sec_code,c_sec_name,c_mkt_code,n_total,n_sectotal,n_nexttotal,n_nextsectotal , ");
			sqlBuff.append(" c_way,n_skep_amount,c_sh_acc_code,d_applydate,c_tdno,c_update_by,c_update_time ) ");
			sqlBuff.append(" (SELECT ? AS C_PORT_CODE,? AS D_Date,c.c_trade_code,SEC.C_SEC_MKT_CODE,SEC.c_Sec_Name,"); // 参数1,2 : 组合，日期
			sqlBuff.append(" '2' as c_mkt_code, (A.N_REPL_AMOUNT +  NVL(EQU.n_rem_equ_orig, 0)) AS n_total,");
			sqlBuff.append(" B.n_Rem_Amount,");
			// The next-day total and next-day remaining columns are filled with the same
			// expressions as the current ones in this statement.
			sqlBuff.append("  (A.N_REPL_AMOUNT +  NVL(EQU.n_rem_equ_orig, 0)) AS N_NEXTOTAL,");
			sqlBuff.append(" B.n_Rem_Amount AS N_NEXT_SECTOTAL,");
			sqlBuff.append(" (CASE WHEN A.N_WAY = 1 THEN '1' ELSE '2' END) AS c_way, A.N_REPL_AMOUNT/SKEP.n_amount as n_skep_amount,");
			sqlBuff.append(" A.C_SH_ACC_CODE,A.D_TRADE AS d_applyDate,A.C_TD_NO AS c_tdno,?,? "); // 参数: 当前系统人员，系统时间 
			sqlBuff.append(" FROM T_R_FR_ETF_MAIN A join (select T1.C_RELA_NUM, T1.n_Rem_Amount FROM T_R_FR_ETF_REM T1 ");
			// T2 finds, for each c_rela_num, the latest remaining-amount date on or before the
			// given date, and T1 is joined back on that date. Example: rows of 300 on day 1 and 0
			// on day 2, queried on day 2, yield the 0 row, which the nonzero filter then drops.
			sqlBuff.append(" JOIN (SELECT MAX(D_REM) AS D_REM, C_RELA_NUM FROM T_R_FR_ETF_REM WHERE D_REM <= ? GROUP BY C_RELA_NUM) T2");
			                                                                                      //参数: 日期
			sqlBuff.append(" ON T1.D_REM = T2.D_REM AND T1.C_RELA_NUM = T2.C_RELA_NUM WHERE T1.n_Rem_Amount <> 0) B ON A.C_RELA_NUM = B.C_RELA_NUM");
			sqlBuff.append(" join (select c_trade_code,C_PORT_CODE,C_MKT_CODE,N_CONFIRM,d_begin,d_end ");
			sqlBuff.append(" from T_P_AA_ETF where n_check_state = 1 and c_port_code = ?) C");
			                                                          // 参数: 组合
			sqlBuff.append(" on a.c_port_code = c.c_port_code AND getday_mkt(c.C_MKT_CODE, A.D_TRADE, -c.N_CONFIRM, 'W') between");
			sqlBuff.append(" c.d_begin and c.d_end join (select c_sec_code, c_sec_mkt_code, c_Sec_Name ");
			// SEC is an inner join without a market filter here, so main rows whose security has
			// no checked base record are skipped.
			sqlBuff.append(" from t_p_sv_sec_base where n_check_state = 1) SEC on a.c_sec_code = sec.c_sec_code");
			sqlBuff.append(" left join (select sum(n_rem_equ_orig) AS n_rem_equ_orig, c_rela_num from t_r_fr_etf_equ");
			sqlBuff.append(" where c_equ_type = 'ZQSP_SG' AND D_EXR <= ? GROUP BY c_rela_num) EQU on A.C_RELA_NUM = EQU.C_RELA_NUM");// 参数日期
			sqlBuff.append(" LEFT JOIN (SELECT C_SEC_CODE,N_EQU_RATIO_PT FROM T_D_MP_SEC_EQU WHERE N_CHECK_STATE = 1 ");
			sqlBuff.append(" AND D_EXR = ? AND C_DS_CODE = 'ZQSP_SG') SECEQU ON A.C_SEC_CODE = SECEQU.C_SEC_CODE");// 参数: 下个工作日
			// skep is an inner join on security, trade date and portfolio, so n_skep_amount comes
			// only from matched basket-detail rows.
			sqlBuff.append(" join (select n_amount,c_trade_code,c_sec_code,d_trade from t_d_mp_etf_skep_detail where c_trade_code = ?) skep ");
			sqlBuff.append(" on A.C_SEC_CODE = SKEP.c_sec_code AND A.D_TRADE = SKEP.D_TRADE AND A.C_PORT_CODE = SKEP.C_TRADE_CODE");
			// Only main rows traded on or before the given date are considered.
			sqlBuff.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE <= ? "); // 参数: 组合,日期
			sqlBuff.append(" AND A.C_MKT_CODE = 'XSHE' AND A.C_SH_ACC_CODE <> '*')");  
			pstmt = conn.prepareStatement(sqlBuff.toString());
			// Eleven values, in placeholder order: portCode, date, user, time, date (T2), portCode
			// (C), date (EQU), nextWorkDate, portCode (skep), portCode, date (WHERE).
			int index = 1; 
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(date));
			pstmt.setString(index++, YssContextFactory.getInstance().getLogInfo().getLoggingUserCode());
			pstmt.setString(index++, DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			pstmt.setDate(index++, YssFun.toSqlDate(date));
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(date));
			pstmt.setDate(index++, YssFun.toSqlDate(nextWorkDate));
			pstmt.setString(index++, portCode);
			pstmt.setString(index++, portCode);
			pstmt.setDate(index++, YssFun.toSqlDate(date));

			count = pstmt.executeUpdate();
		} catch (Exception ex) {
			// Errors are wrapped in a BusinessException; the finally block still closes the
			// statement.
			throw new BusinessException("生成投资系统应补深圳余额表!", ex);
		} finally {
			closeStatementFinal(pstmt);
		}
		return count;	
	}
	
	/**
	 * 查询数据中心补券信息表
	 * @param portCode   组合代码
	 * @param date       补券日期
	 * @return
	 */
	public List<DCComplementCoupon> queryDCComplCoupons(String portCode, String date) {
		List<DCComplementCoupon> list = new ArrayList<>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Query methods load their own connection and release it in finally after closing the
			// result set and the statement.
			conn = this.loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			// LPAD left-pads the trade number with zeros to 10 characters, e.g. '12345' becomes
			// '0000012345'. Oracle's LPAD also cuts a longer value down to its first 10
			// characters.
			sqlBuff.append(" select d_couponDate,d_applyDate,LPAD(c_tdno, 10, '0')  as c_tdno,c_sh_acc_code,c_fund_code,");
			sqlBuff.append(" n_skep_amount,c_mkt_code,c_sec_code,c_sec_name,c_way,n_total,n_amount,c_status,c_cacode");
			// The date string is parsed by the database with the mask 'yyyy/MM/dd', so the caller
			// must pass it in that form.
			sqlBuff.append(" from T_D_ETF_DC_COUPON where c_port_code = ? and d_couponDate = to_date(?,'yyyy/MM/dd')");
			// Rows come back sorted by apply date, security, status, direction and padded trade
			// number.
			sqlBuff.append(" order by d_applyDate,c_sec_code,c_status,c_way,c_tdno");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			// The fetch size asks the driver to pull 100 rows per round trip.
			pstmt.setFetchSize(100);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				DCComplementCoupon coupon = new DCComplementCoupon();
				coupon.setComplcouponDate(DateUtil.dateToString(rs.getDate("d_couponDate"), "yyyy-MM-dd"));
				coupon.setApplyDate(DateUtil.dateToString(rs.getDate("d_applyDate"), "yyyy-MM-dd"));
				coupon.setTdno(rs.getString("c_tdno"));
				coupon.setShaccCode(rs.getString("c_sh_acc_code"));
				coupon.setFundCode(rs.getString("c_fund_code"));
				// getInt returns 0 for SQL NULL, so a missing basket amount or total shows as 0
				// rather than failing.
				coupon.setSkepAmount(rs.getInt("n_skep_amount"));
				// The market label is always the fixed Shenzhen text; the stored c_mkt_code is not
				// read.
				coupon.setMarketCode("深圳");
				coupon.setSecCode(rs.getString("c_sec_code"));
				coupon.setSecName(rs.getString("c_sec_name"));
				String way = rs.getString("c_way");
				// Only '1' maps to the buy label; every other value, including null, maps to the
				// sell label.
				if ("1".equals(way)){
					way = "买入";
				}else{
					way = "卖出";
				}
				coupon.setWay(way);
				coupon.setTotal(rs.getInt("n_total"));
				coupon.setAmount(rs.getInt("n_amount"));
				String status = rs.getString("c_status");
				// '1' and '2' get their own labels; '3', null or any other code shows the
				// completed label.
				if ("1".equals(status)){
					status = "未补券";
				}else if ("2".equals(status)){
					status = "部分补券";
				}else{
					status = "补券完成";
				}
				coupon.setStatus(status);
				coupon.setCacode(rs.getString("c_cacode"));
				list.add(coupon);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("获取数据中心补券信息表出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 查询投资系统应补深圳余额表
	 * @param portCode   组合代码
 	 * @param date       补券日期
	 * @return
	 */
	public List<BalanceCompCoupon> queryBalanceCompCoupon(String portCode, String date){
		List<BalanceCompCoupon> list = new ArrayList<BalanceCompCoupon>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Uses its own connection, so it reads whatever has already been committed or is
			// visible to a fresh connection.
			conn = this.loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append(" select c_port_code,d_date,c_fund_code,c_sec_code,c_sec_name,");
			// The trade number is padded to 10 digits the same way as in the data-center query.
			sqlBuff.append(" n_total,n_secTotal,n_nextTotal,n_nextSecTotal,c_way,n_skep_amount,c_sh_acc_code,d_applyDate,LPAD(c_tdno, 10, '0') as c_tdno");
			sqlBuff.append(" from t_d_etf_bala_coupon");
			sqlBuff.append(" where c_port_code = ? and d_date = to_date(?,'yyyy/MM/dd')");
			// No status column here, so ordering is by apply date, security, direction and padded
			// trade number.
			sqlBuff.append(" order by d_applyDate,c_sec_code,c_way,c_tdno asc");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setFetchSize(100);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				BalanceCompCoupon compCoupon = new BalanceCompCoupon();
				compCoupon.setFundCode(rs.getString("c_fund_code"));
				compCoupon.setDate(DateUtil.dateToString(rs.getDate("d_date"), "yyyy-MM-dd"));
				compCoupon.setSecCode(rs.getString("c_sec_code"));
				compCoupon.setSecName(rs.getString("c_sec_name"));
				compCoupon.setMarketCode("深圳");
				// The four total columns are read with getInt, so nulls appear as 0.
				compCoupon.setTotal(rs.getInt("n_total"));
				compCoupon.setSecTotal(rs.getInt("n_secTotal"));
				compCoupon.setNextTotal(rs.getInt("n_nextTotal"));
				compCoupon.setNextSecTotal(rs.getInt("n_nextSecTotal"));
				String way = rs.getString("c_way");
				// Same direction mapping: '1' is buy, anything else is sell.
				if ("1".equals(way)){
					way = "买入";
				}else{
					way = "卖出";
				}
				compCoupon.setWay(way);
				compCoupon.setSkepAmount(rs.getInt("n_skep_amount"));
				compCoupon.setShaccCode(rs.getString("c_sh_acc_code"));
				compCoupon.setApplyDate(DateUtil.dateToString(rs.getDate("d_applyDate"), "yyyy-MM-dd"));
				compCoupon.setTdno(rs.getString("c_tdno"));
				list.add(compCoupon);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("获取投资系统应补深圳余额表出错", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * 查询销售机构补券信息表
	 * @param portCode   组合代码
	 * @param date       补券日期
	 * @return
	 */
	public List<XSJGCompCoupon> queryXSJGComplCoupons(String portCode, String date) {
		List<XSJGCompCoupon> list = new ArrayList<XSJGCompCoupon>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Follows the same connection pattern as the other queries: own connection, released
			// in finally.
			conn = loadNewConnection();
			StringBuffer sqlBuff = new StringBuffer();
			// Here the trade-number column is c_td_no, padded to 10 characters like the others.
			sqlBuff.append(" select d_couponDate,d_applyDate,LPAD(c_td_no, 10, '0')  as c_td_no,c_sh_acc_code,c_fund_code,");
			sqlBuff.append(" n_skep_amount,c_mkt_code,c_sec_code,c_sec_name,c_way,n_total,n_amount,n_trade_amount,n_price,n_trade_money,");
			sqlBuff.append(" n_fee,n_jsof,n_yhs,n_ghf,n_zgf,n_yj,C_CACODE");
			sqlBuff.append(" from T_D_ETF_XSJG_COUPON where c_port_code = ? and d_couponDate = to_date(?,'yyyy/MM/dd')");
			// Ordering matches the balance query: apply date, security, direction, padded trade
			// number.
			sqlBuff.append(" order by d_applyDate,c_sec_code,c_way,c_td_no");
			pstmt = conn.prepareStatement(sqlBuff.toString());
			pstmt.setString(1, portCode);
			pstmt.setString(2, date);
			pstmt.setFetchSize(100);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				XSJGCompCoupon coupon = new XSJGCompCoupon();
				coupon.setComplcouponDate(DateUtil.dateToString(rs.getDate("d_couponDate"), "yyyy-MM-dd"));
				coupon.setApplyDate(DateUtil.dateToString(rs.getDate("d_applyDate"), "yyyy-MM-dd"));
				coupon.setTdno(rs.getString("c_td_no"));
				coupon.setShaccCode(rs.getString("c_sh_acc_code"));
				coupon.setFundCode(rs.getString("c_fund_code"));
				// n_skep_amount can be null when the first-pass insert found no basket row; getInt
				// then yields 0.
				coupon.setSkepAmount(rs.getInt("n_skep_amount"));
				coupon.setMarketCode("深圳");
				coupon.setSecCode(rs.getString("c_sec_code"));
				coupon.setSecName(rs.getString("c_sec_name"));
				String way = rs.getString("c_way");
				if ("1".equals(way)){
					way = "买入";
				}else{
					way = "卖出";
				}
				coupon.setWay(way);
				coupon.setTotal(rs.getInt("n_total"));
				coupon.setAmount(rs.getInt("n_amount"));
				coupon.setTradeAmount(rs.getInt("n_trade_amount"));
				// getDouble returns 0.0 for SQL NULL, so price, money and fee fields never come
				// back null.
				coupon.setPrice(rs.getDouble("n_price"));
				coupon.setMoney(rs.getDouble("n_trade_money"));
				coupon.setFee(rs.getDouble("n_fee"));
				coupon.setJsf(rs.getDouble("n_jsof"));
				coupon.setYhs(rs.getDouble("n_yhs"));
				coupon.setGhf(rs.getDouble("n_ghf"));
				coupon.setZgf(rs.getDouble("n_zgf"));
				coupon.setYj(rs.getDouble("n_yj"));
				// C_CACODE holds the relation code copied from c_dv_type_code at insert time, and
				// is null when no relation row matched.
				coupon.setCacode(rs.getString("c_cacode"));
				list.add(coupon);
			}
			return list;
		} catch (Exception ex) {
			throw new BusinessException("获取销售机构补券信息表表出错!", ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
}
