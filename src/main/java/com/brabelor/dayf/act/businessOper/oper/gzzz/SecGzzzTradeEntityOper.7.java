package com.brabelor.dayf.act.businessOper.oper.gzzz;
import com.brabelor.data.ac.dzsxgzmxBook.pojo.DzsxgzmxBook;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.dayf.act.businessOper.entity.GzzzTradeEntity;
import com.brabelor.dayf.act.businessOper.oper.AbEntityOper;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.util.ActUtil;
import com.brabelor.dayf.act.valuePara.mp.MarketPricePojo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.statistic.stock.AdmStockStats;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.api.util.YssFun;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecGzzzTradeEntityOper extends AbEntityOper {
	/**
	 * ETF台账形成的估值处理
	 * @return
	 * @throws Exception 
	 */
	public List<EtfMainTrade> queryEtfTbkBook(String port, Date settleDate) throws Exception{
		PreparedStatement pst = null;
		ResultSet rs = null;
		EtfMainTrade tbkTrade = null;
		List<EtfMainTrade> tbkBookRecords = new ArrayList<>();
		try {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append(" SELECT A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, ");
			sqlBuffer.append(" SUM(B.N_ADJUST_TBK) AS N_ADJUST_TBK, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE ");
			sqlBuffer.append(" FROM T_D_AC_ETF_TBKBOOK A LEFT JOIN T_D_AC_ETF_TBKBOOK_SUB B ");
			sqlBuffer.append(" ON A.C_IDEN = B.C_IDEN_RELA LEFT JOIN T_P_SV_SEC_BASE C ON A.C_FUND_CODE = C.C_SEC_CODE ");
			// The filter on B.N_REAL_TBK turns the LEFT JOIN into an inner join, so books without
			// sub rows are dropped.
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_BOOK = ? AND B.N_REAL_TBK = 0 ");
			sqlBuffer.append(" GROUP BY A.C_PORT_CODE, A.C_FUND_CODE, A.D_BOOK, C.C_DC_CODE, C.C_SEC_VAR_CODE,　C.C_MKT_CODE ");
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			pst.setString(1, port);
			pst.setDate(2, YssFun.toSqlDate(settleDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				tbkTrade = new EtfMainTrade();
				tbkTrade.setD_TRADE(YssFun.formatDate(rs.getDate("D_BOOK"), "yyyy-MM-dd"));
				tbkTrade.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				// The adjustments are summed per fund, and the total becomes the settlement money
				// as a string. A null sum becomes "0.0".
				tbkTrade.setN_SETT_MONEY_DUE(String.valueOf(rs.getDouble("N_ADJUST_TBK")));
				tbkTrade.setC_SEC_CODE(rs.getString("C_FUND_CODE"));
				tbkTrade.setC_DC_CODE(rs.getString("C_DC_CODE"));
				tbkTrade.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
				tbkTrade.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
				// Every record is tagged as investment class IC_TD.
				tbkTrade.setC_DV_INVEST_CLS("IC_TD");
				tbkBookRecords.add(tbkTrade);
			}
			return tbkBookRecords;
		} catch (Exception e) {
			// Only the message is logged here. The original exception is rethrown unchanged.
			logger.log(e.getMessage());
			throw e;
		} finally {
			DBUtils.cleanUp(rs,pst);
		}

	}



	/** 大宗受限估值增值：按当前组合和日期生成估值增值实体，无数据时返回 null */
	private List<GzzzTradeEntity> dzsxGzzzOper() throws Exception {
		PreparedStatement pst = null;
		ResultSet rs = null;
		ArrayList<GzzzTradeEntity> gzzzPojos = null;
		try {
			String sql = "SELECT DISTINCT a.c_sec_code, b.c_sec_var_code, " +
				"? AS C_DC_CODE, b.c_mkt_code, 'IC_TD' AS c_dv_invest_cls, " +
				"'WSS_WS_DZSX' AS c_dv_issue_mode, 'PT' AS c_Dta_Code, " +
				"round(hh.n_td_occ, ?) AS N_ORIG_MONEY, round(hh.n_td_occ, ?) AS N_PORT_MONEY, " +
				"hh.zamount AS n_td_amount " +
				"FROM T_D_AC_DZSX_GZMXBOOK a\r\n" +
				"LEFT JOIN T_P_SV_SEC_BASE b ON a.c_sec_code = b.c_sec_code\r\n" +
				"LEFT JOIN T_D_AI_STOCK c ON c.c_port_code = a.c_port_code AND a.c_sec_code = c.c_sec_code AND\r\n" +
				"c.c_dv_issue_mode = 'WSS_WX_DZSX' AND c.d_stock = ?\r\n" +
				"LEFT JOIN(select sum(ff.n_TD_OCC) as n_td_occ, ff.c_sec_code, " +
				"sum(ff.n_TD_AMOUNT) as zamount from T_D_AC_DZSX_GZMXBOOK ff " +
				"WHERE ff.c_port_code = ? AND ff.d_trade = ? AND ? between ff.d_lock_begin AND ff.d_lock_end " +
				"group by c_sec_code \r\n" +
				") hh ON hh.c_sec_code = a.c_sec_code \r\n" +
				"WHERE a.c_port_code = ? AND a.d_trade = ? AND ? between a.d_lock_begin AND a.d_lock_end ";
			// Stock is read at the statistics stock date for this port and accDate, which is not
			// necessarily accDate itself.
			Date stockDate = AdmStockStats.getStatsStockDate(getDbConn(), port, accDate);
			// A0_QT_SZHQ_001 sets how many decimal places the money columns are rounded to. When
			// the parameter is absent, 2 places are used.
			String param = actParams.actSummaryParams.get("A0_QT_SZHQ_001");
			int retainDigit = param != null ? YssFun.toInt(param) : 2;
			// The order must match the ? marks: currency, two rounding digits, stock date, then
			// port/date/date for the hh subquery and port/date/date for the outer WHERE.
			Object[] params = {
				ActUtil.getPortCury(port), retainDigit, retainDigit, stockDate,
				port, accDate, accDate, port, accDate, accDate
			};
			pst = QueryRunner.preparedStatement(getDbConn(), sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
				// The list is created lazily, so callers get null rather than an empty list when
				// no row matches.
				if(gzzzPojos == null){
					gzzzPojos = new ArrayList<>();
				}
				GzzzTradeEntity onePojo = new GzzzTradeEntity();
				setEntity(rs, onePojo);
				gzzzPojos.add(onePojo);
			}
		} catch (SQLException e) {
			logger.log("证券类估值增值业务处理：大宗受限估值增值计算失败", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
		// This is reached only after a normal exit. A SQLException is rethrown before this point.
		if (gzzzPojos != null) gzzzPojos.trimToSize();
		return gzzzPojos;
	}
	
	
	/** 产生锁定期证券的行情
	 * 
	 * @param port
	 * @param actDate
	 * @param temppojo
	 * @return
	 * @throws YssException
	 */
	@SuppressWarnings("rawtypes")
	public List<MarketPricePojo> makeGZhl(String port, Date actDate, MarketPricePojo temppojo)
			throws YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buffer = new StringBuffer();
		List<MarketPricePojo> pojos = new ArrayList();
		MarketPricePojo pojo = null;
		try {
			int index = 1;
			String sql =
				"select distinct a.c_port_code," +
				"                a.d_trade," +
				"                a.c_sec_code," +
				"                e.zn_JR_BLC," +
				"                e.zn_td_money," +
				"                e.amount ," +
				"                b.N_PRICE_FCR," +
				"                nvl(c.c_dv_invest_cls, 'IC_TD') as c_dv_invest_cls," +
				"                a.n_gp_fairvalue as N_PRICE_CLOSE," +
				"                ? as N_PRICE_DIGIT " +
				"  from T_D_AC_DZSX_GZMXBOOK a" +
				" left join T_P_SV_SEC_BASE b on a.c_sec_code = b.c_sec_code" +
				" left join T_D_AI_STOCK c on c.c_port_code = a.c_port_code" +
				"                    and a.c_sec_code = c.c_sec_code" +
				"   left join(select d.c_sec_code, d.c_port_code, d.d_trade, " +
				"                  sum(nvl(d.n_JR_BLC,0)) as zn_JR_BLC, " +
				"                  sum(nvl(d.n_td_money,0)) as zn_td_money," +
				"                  sum(nvl(d.n_td_amount, 0)) as amount" +
				"       from T_D_AC_DZSX_GZMXBOOK d" +
				"      where d.c_port_code = ? and d.d_trade = ?" +
				"      group by d.c_port_code, d.c_sec_code, d.d_trade) e" +
				"    on e.c_port_code = a.c_port_code" +
				"   and e.c_sec_code = a.c_sec_code" +
				" where a.c_port_code = ? and a.d_trade = ? ";
			pst = getDbConn().prepareStatement(sql);
			// When temppojo is null, the price digit falls back to 2.
			if (temppojo != null && !"".equals(temppojo.getPriceDigit()))
				pst.setInt(index++, temppojo.getPriceDigit());
			else
				pst.setInt(index++, 2);

			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				pojo = new MarketPricePojo();
				pojo.setPort(rs.getString("c_port_code"));
				pojo.setSecCode(rs.getString("c_sec_code"));
				pojo.setMpDate(rs.getDate("d_trade"));

				double zn_JR_BLC = rs.getDouble("zn_JR_BLC");
				double zn_td_money = rs.getDouble("zn_td_money");
				double amount = rs.getDouble("amount");
				// The implied price is (today's balance + cost) / total amount. This reverses the
				// searchDZBooK formula, so it recovers the discounted price. For example, (-1000 +
				// 9000) / 1000 = 8.00.
				double hqPrice = YssD.div(YssD.add(zn_JR_BLC, zn_td_money), amount);
				// The price is always rounded to 2 places here, whatever N_PRICE_DIGIT is set to.
				pojo.setPrice(YssD.round(hqPrice, 2));	
				pojo.setPriceFcr(rs.getDouble("N_PRICE_FCR"));
				pojo.setInvestClass(rs.getString("c_dv_invest_cls"));

				pojo.setClosePrice(rs.getDouble("N_PRICE_CLOSE"));
				pojo.setPriceDigit(rs.getInt("N_PRICE_DIGIT"));
				pojo.setIssueMode(TradeMarksConsts.WSS_WS_DZSX);
				// The buy and sell prices are zero because the price comes from the book, not from
				// quotes.
				pojo.setSuspension("锁定期股票");
				pojo.setBuyPrice(0.0);
				pojo.setSellPrice(0.0);
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			// Every failure, including SQL errors, is wrapped in a YssException with this message.
			throw new YssException("产生大宗受限的估值汇率行情出错！", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			StringUtil.clearStringBuffer(buffer);
		}
	}
	
	public void deleteDZBooK(String port, Date actDate) throws YssException{
		PreparedStatement pst = null;
		try{
			int index = 1;
			// This removes every book row for the port on actDate. Rerunning a day should call
			// this before the rows are rebuilt, so they are not duplicated.
			String sql = " DELETE FROM  T_D_AC_DZSX_GZMXBOOK B WHERE B.C_PORT_CODE= ? AND B.D_TRADE =?  ";
			pst = getDbConn().prepareStatement(sql);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.executeUpdate();
		}catch(Exception e){
			throw new YssException("删除台账历史数据出错！",e);
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
/**
 * 
 * @param port   投资组合
 * @param actDate   计算日期
 * @return
 * @throws YssException
 */
	public List<DzsxgzmxBook> searchDZBooK(String port, Date actDate)  throws YssException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<DzsxgzmxBook> pojos = new ArrayList();
		try {
			int index = 1;
			String sql =
				  "select distinct a.c_port_code," +
						"       b.d_val_acct," +
						"       a.c_sec_code," +
						"       a.D_LOCK_BEGIN, " +
						"       a.D_LOCK_END, "+
						"       NVL(b.n_rem_day, 0) as n_rem_day," +
						"       NVL(ff.n_td_amount, 0) as n_td_amount," +
						"       NVL(ff.n_td_money, 0) as n_td_money," +
						"       NVL(b.n_dis_rate, 0) as n_dis_rate," +
						"       nvl(NVL(c.N_VA_PRICE," +
						"       case when(SUSP.N_SUSPEND_PRICE is not null)  " +
						"           and(hq.N_PRICE_CLOSE is not null) and (susp.D_MP >= hq.D_MKT) then SUSP.N_SUSPEND_PRICE " +
						"          WHEN SUSP.N_SUSPEND_PRICE is not null THEN SUSP.N_SUSPEND_PRICE " +
						"          ELSE hq.N_PRICE_CLOSE END), 0) as N_VA_PRICE," +
						"       NVL(d.N_JR_BLC,0) as n_LD_BLC" +
						"  from T_D_AC_TRADE_LOCK a" +
						"  join (SELECT C_VALUE1,C_VALUE2,D.N_DIS_RATE,D.D_VAL_ACCT,D.N_REM_DAY,D.d_End_Sale " +
						"        FROM R_D_ACT_AIDE SEC " +
						"        JOIN ( SELECT CASE WHEN C_DATA_IDF = 'Z_H' THEN 'H_Z' ELSE C_DATA_IDF END AS C_DATA_IDF,A.N_DIS_RATE," +
						"        A.D_VAL_ACCT," +
						"        A.N_REM_DAY, " +
						"        A.C_SEC_CODE, " +
						"        A.d_End_Sale , A.C_DV_PLAT "+
						"        FROM T_D_MP_DISCOUNT A " +
						"        WHERE A.N_CHECK_STATE = 1 " +
						"        AND A.D_VAL_ACCT = ? " +
						"        ) D" +
						"        ON SEC.c_Value2 = D.C_SEC_CODE " +
						"        AND  SEC.C_VALUE1 = D.C_DV_PLAT"+
						"        GROUP by C_VALUE1,C_VALUE2 ,D_VAL_ACCT,d_End_Sale,N_DIS_RATE,N_REM_DAY) b" +
						"    ON a.c_sec_code = b.C_VALUE2 and a.d_lock_end = b.d_end_sale" +
					  "  left join (SELECT C_VAL_PR_CODE, N_VA_PRICE, C_DV_ISSUE_MODE, " +
					  "        C_PORT_CODE, D_VAL_ACCT, C_DV_INVEST_CLS " +
					  "        FROM T_D_AI_VAL_PR " +
					  "        WHERE C_PR_TYPE = 'P' " +
					  "        AND D_VAL_ACCT = ?" +
					  "        AND c_dv_issue_mode = 'SS' " +
					  "        AND n_check_state = 1" +
					  "        AND C_PORT_CODE = ?) c" +
					  "  on c.C_VAL_PR_CODE = a.c_sec_code" +
					  " AND A.C_DV_INVEST_CLS = c.C_DV_INVEST_CLS" +
					  " and c.D_VAL_ACCT = b.d_val_acct" +
					  "  left join (select * from (select sec.N_PRICE_CLOSE, sec.c_sec_code, sec.D_MKT " +
					  "     from T_D_MP_SEC_MKT sec, T_D_AC_TRADE_LOCK lock1" +
					  "    where sec.D_MKT = " +
					  "     (select d_mkt from (select mk.d_mkt from T_D_MP_SEC_MKT mk" +
					  "       where mk.d_mkt <= ? order by mk.d_mkt DESC) WHERE rownum = 1)" +
					  "      and sec.c_sec_code = lock1.c_sec_code" +
					  "      and lock1.c_port_code= ? " +
					  "      and sec.N_CHECK_STATE = 1 order by sec.D_MKT Desc)" +
					  "      ss) hq" +
					  "     on hq.c_sec_code = a.c_sec_code" +
					  "   left join " +
					  "      (select * from" +
					  "     (select tp.N_SUSPEND_PRICE, tp.c_sec_code, tp.D_MP from T_P_SV_SUSPENDED tp, T_D_AC_TRADE_LOCK lock1" +
					  "       where tp.D_MP = " +
					  "        (select D_MP from (select D_MP from T_P_SV_SUSPENDED tpm" +
					  "          where tpm.c_port_code = ?" +
					  "        and tpm.D_MP <= ?" +
					  "          order by tpm.D_MP DESC) WHERE rownum = 1)" +
					  "       and tp.c_sec_code = lock1.c_sec_code " +
					  "       and tp.C_PORT_CODE = ? order by tp.D_MP Desc) tt)" +
					  "      SUSP" +
					  "   on SUSP.c_sec_code = a.c_sec_code" +
					  "   left join" +
					  " (SELECT pp.c_sec_code, pp.d_lock_end, pp.N_JR_BLC" +
					  "       FROM T_D_AC_DZSX_GZMXBOOK pp" +
					  "      WHERE pp.c_port_code = ?" +
					  "   AND pp.d_trade = " +
					  "     (select d_trade from (select vv.d_trade from T_D_AC_DZSX_GZMXBOOK vv" +
					  "        where vv.c_port_code = ?" +
					  "     and vv.d_trade < ?" +
					  "      order by vv.d_trade DESC) WHERE rownum = 1)" +
					  "    ) d ON a.c_sec_code = d.c_sec_code and a.d_lock_end = d.d_lock_end" +
					  "   left join" +
					  "   (select sum(bb.n_td_amount) as n_td_amount, sum(bb.n_td_money) as n_td_money," +
					  "           bb.C_PORT_CODE, bb.C_SEC_CODE, bb.D_LOCK_BEGIN, bb.D_LOCK_END" +
					  "      from T_D_AC_TRADE_LOCK bb" +
					  "     where bb.c_port_code = ? and bb.c_dv_issue_mode = 'WSS_WS_DZSX'" +
					  "   and ( ? between bb.D_LOCK_BEGIN and bb.D_LOCK_END ) " +
					  "     and bb.n_check_state = 1" +
					  "     group by bb.C_PORT_CODE, bb.C_SEC_CODE, bb.D_LOCK_BEGIN, bb.D_LOCK_END)" +
					  "       ff" +
					  "  on ff.C_PORT_CODE = a.c_port_code" +
					  " and a.c_sec_code = ff.c_sec_code" +
					  " and ff.D_LOCK_BEGIN = a.d_lock_begin" +
					  " and ff.D_LOCK_END = a.d_lock_end"+
					  " where a.c_port_code = ?" +
					  "   and b.d_val_acct = ?" +
					  "   and a.N_CHECK_STATE = 1" +
					  "   and a.c_dv_issue_mode like '%DZSX%' " +
					  "   and ( ? between a.D_LOCK_BEGIN and a.D_LOCK_END ) ";
			pst = getDbConn().prepareStatement(sql);

			// The binds must follow the order of the ? marks in the SQL: valuation date, price
			// date, port, market date, port, port, suspension date, port, port, port, prior-book
			// date, port, lock date, port, valuation date, lock date. Adding or moving a subquery
			// shifts every later index.
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setString(index++, port);
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			pst.setDate(index++, YssFun.toSqlDate(actDate));
			rs = pst.executeQuery();
			while (rs.next()) {
				DzsxgzmxBook pojo = new DzsxgzmxBook();
				pojo.setC_PORT_CODE(rs.getString("c_port_code"));
				// The trade date is taken from the discount row's valuation date, which the WHERE
				// clause fixes to actDate.
				pojo.setD_TRADE(rs.getString("d_val_acct"));
				pojo.setC_SEC_CODE(rs.getString("c_sec_code"));
				pojo.setD_LOCK_BEGIN(rs.getString("D_LOCK_BEGIN"));
				pojo.setD_LOCK_END(rs.getString("D_LOCK_END"));
				pojo.setN_REM_DAY(rs.getString("n_rem_day"));
				double n_td_amount = rs.getDouble("n_td_amount");
				pojo.setN_TD_AMOUNT(String.valueOf(n_td_amount));
				double n_td_money = rs.getDouble("n_td_money");
				pojo.setN_TD_MONEY(String.valueOf(n_td_money));
				double n_dis_rate = rs.getDouble("n_dis_rate");
				pojo.setN_DIS_RATE(String.valueOf(n_dis_rate));
				double n_GP_FAIRVALUE = rs.getDouble("N_VA_PRICE");
				pojo.setN_GP_FAIRVALUE(String.valueOf(n_GP_FAIRVALUE));
				// Lock-period price: the fair value is reduced by the discount rate, which is a
				// percentage. For example, a rate of 20 and a fair value of 10.00 give (1 - 0.2) *
				// 10.00 = 8.00, rounded to 2 places. With no discount row the rate is 0, so the
				// price equals the fair value.
				double n_TD_PRICE = YssD.mul(YssD.sub(1, YssD.div(n_dis_rate, 100)), n_GP_FAIRVALUE);
				n_TD_PRICE = YssD.round(n_TD_PRICE, 2);
				pojo.setN_TD_PRICE(String.valueOf(n_TD_PRICE));
				double n_LD_BLC = rs.getDouble("n_LD_BLC");
				pojo.setN_LD_BLC(String.valueOf(n_LD_BLC));
				// Today's balance is the locked amount valued at the discounted price, minus its
				// cost. For example, 1000 shares at 8.00 with a cost of 9000 give 8000 - 9000 =
				// -1000.
				double n_JR_BLC = YssD.sub(YssD.mul(n_td_amount, n_TD_PRICE), n_td_money);
				pojo.setN_JR_BLC(String.valueOf(n_JR_BLC));
				// Today's occurrence is the change against the balance in the latest book before
				// actDate. When no prior book matches, n_LD_BLC is 0 and the whole balance counts
				// as today's occurrence.
				double n_TD_OCC = YssD.sub(n_JR_BLC, n_LD_BLC);
				pojo.setN_TD_OCC(String.valueOf(n_TD_OCC));
				pojos.add(pojo);
			}
			return pojos;
		} catch (Exception e) {
			throw new YssException("查询台账数据出错！", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
	}
}
