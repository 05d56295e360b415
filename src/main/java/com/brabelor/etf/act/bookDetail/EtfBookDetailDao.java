/*
 * Builds and stores make-up detail rows in T_R_FR_ETF_BOOKDETAIL. The two toEtfBookDetailPojo
 * overloads map a main-book entry, paired with either a stock trade or a make-up book record, into
 * an EtfBookDetailPojo. insert writes a list of these in one JDBC batch and takes each row's
 * C_IDEN from getSequenceNextNumber. delete removes one portfolio's rows for one D_BOOK date.
 * insert and delete read getDbConn(), so a connection must be set through the second constructor
 * or setDbConn before either is called.
 */
package com.brabelor.etf.act.bookDetail;

import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.etf.act.pojo.EtfBookDetailPojo;
import com.brabelor.etf.act.pojo.EtfMainBookPojo;
import com.brabelor.etf.act.pojo.EtfMakeUpBookPojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * 记数据库表T_R_FR_ETF_BOOKDETAIL<br>
 * 
 * 补券明细<br>
 */
public class EtfBookDetailDao extends BaseAct {
	

	public EtfBookDetailDao() {
		
	}
	
	public EtfBookDetailDao (Connection conn) {
		// Setting the connection here lets insert and delete run without a separate setDbConn
		// call.
		setDbConn(conn);
	}
	
	
	/**
	 * 将批量记账的信息进行插入<br>
	 * 
	 * @param makeUpEtfBookDetailList 记账数据<br>
	 */
	public void insert(List<EtfBookDetailPojo> makeUpEtfBookDetailList) throws Exception {
		// A null or empty list returns before any statement is prepared.
		if (makeUpEtfBookDetailList == null || makeUpEtfBookDetailList.isEmpty()) return;
		
		PreparedStatement pst = null;
		StringBuffer buf = null;
		
		try {
			buf = new StringBuffer();
			// The 23 columns match the 23 placeholders, and the setString/setDouble indexes below
			// must follow this exact column order.
			buf.append(" insert into T_R_FR_ETF_BOOKDETAIL(C_IDEN,C_PORT_CODE,C_SEC_CODE,C_RELA_NUM,C_SH_ACC_CODE,C_TD_NO,D_TRADE,");
			buf.append(" C_MKT_CODE,N_PRICE,N_TRADE_AMOUNT,N_BOOK_AMOUNT,N_WAY,N_YJ,N_JSOF,N_YHS,N_ZGF,N_GHF,N_ADJUST_JSOF, ");
			buf.append(" D_BOOK,D_TRADE_TIME,N_TRADE_MONEY, N_BOOK_COST, C_TRADE_NO )");
			buf.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			Connection conn = getDbConn();
			
			pst = conn.prepareStatement(buf.toString());

			for (EtfBookDetailPojo etfBookDetailPojo : makeUpEtfBookDetailList) {
				// Null entries are skipped before a sequence value is drawn, so they use up no id.
				if (etfBookDetailPojo == null ) continue;
				
				// Each row costs one sequence query on the same connection, and the ids are drawn
				// before the batch runs, so a failed batch still consumes them.
				String id = getSequenceNextNumber(conn, "SEQU_R_FR_ETF_BOOKDETAIL");

				pst.setString(1, id);
				pst.setString(2, etfBookDetailPojo.getPortCode());
				pst.setString(3, etfBookDetailPojo.getSecCode());
				pst.setString(4, etfBookDetailPojo.getRelaNum());

				pst.setString(5, etfBookDetailPojo.getShAcc());
				pst.setString(6, etfBookDetailPojo.getTradeNum());
				pst.setDate(7, DbFun.sqlDate(etfBookDetailPojo.getTradeDate()));
				pst.setString(8, etfBookDetailPojo.getMktCode());
				pst.setDouble(9, etfBookDetailPojo.getPrice());
				pst.setDouble(10, etfBookDetailPojo.getTradeAmount());
				pst.setDouble(11, etfBookDetailPojo.getBookAmount());
				pst.setInt(12, etfBookDetailPojo.getWay());
				pst.setDouble(13, etfBookDetailPojo.getTradeYjFee());
				pst.setDouble(14, etfBookDetailPojo.getTradeJsofFee());
				pst.setDouble(15, etfBookDetailPojo.getTradeYhFee());
				pst.setDouble(16, etfBookDetailPojo.getTradeZgfFee());
				pst.setDouble(17, etfBookDetailPojo.getTradeGhFee());
				pst.setDouble(18, etfBookDetailPojo.getAdjustJsofFee());
				pst.setDate(19, DbFun.sqlDate(etfBookDetailPojo.getMakeupDate()));
				pst.setString(20, etfBookDetailPojo.getTradeTime());
				pst.setDouble(21, etfBookDetailPojo.getTradeMoney());
				pst.setDouble(22, etfBookDetailPojo.getBookCost());
				pst.setString(23, etfBookDetailPojo.getTradeNo());
				pst.setFetchSize(1000);
				pst.addBatch();

			}
			// Rows are written only here, in a single batch, so an exception inside the loop
			// leaves nothing inserted.
			pst.executeBatch();
		} catch (SQLException e) {
			// The SQL error is rethrown with a Chinese message and the original as its cause.
			throw new SQLException("插入补券明细数据出错", e);
		} finally {
			StringUtil.clearStringBuffer(buf);
			DbFun.closeStatementFinal(pst);
		}

	}
	
	
	/**
	 * 将股票交易数据转换为补券明细对象<br>
	 * 
	 * @param stockTradePojo 股票交易对象<br>
	 * @param etfMainBookPojo 主台账新增明细<br>
	 * @return <br>
	 */
	public EtfBookDetailPojo toEtfBookDetailPojo(StockTradePojo stockTradePojo, EtfMainBookPojo etfMainBookPojo) {
		// Either argument null yields null, so callers must check the result before adding it to
		// an insert list.
		if (stockTradePojo == null || etfMainBookPojo == null) return null;
		
		EtfBookDetailPojo etfBookDetailPojo = new EtfBookDetailPojo();
		
		etfBookDetailPojo.setPortCode(etfMainBookPojo.getPort());
		// Book amount comes from the main book's last remaining amount, not from the trade's own
		// amount.
		etfBookDetailPojo.setBookAmount(etfMainBookPojo.getLastRemAmt());
		etfBookDetailPojo.setMktCode(etfMainBookPojo.getMarket());
		// Price is trade money divided by trade amount, rounded to 2 places, for example 1000 over
		// 300 gives 3.33; a zero amount gives 0 instead of dividing.
		etfBookDetailPojo.setPrice(stockTradePojo.getTradeAmount() != 0 ? YssD.round(YssD.div(stockTradePojo.getTradeMoney(), stockTradePojo.getTradeAmount()),2):0);
		etfBookDetailPojo.setTradeAmount(stockTradePojo.getTradeAmount());
		etfBookDetailPojo.setRelaNum(etfMainBookPojo.getRelateNum());
		etfBookDetailPojo.setSecCode(etfMainBookPojo.getSecCode());
		etfBookDetailPojo.setTradeNum(etfMainBookPojo.getTradeNum());
		etfBookDetailPojo.setTradeMoney(stockTradePojo.getTradeMoney());
		etfBookDetailPojo.setBookCost(stockTradePojo.getSettMoneyDue());
		etfBookDetailPojo.setMakeupDate(stockTradePojo.getTradeDate());
		etfBookDetailPojo.setShAcc(etfMainBookPojo.getStockHolderAccount());
		etfBookDetailPojo.setTradeDate(etfMainBookPojo.getTradeDate());
		// Each fee adds the trade's fee to the value the new object already holds.
		etfBookDetailPojo.setTradeGhFee(YssD.add(etfBookDetailPojo.getTradeGhFee(), stockTradePojo.getTradeGhFee()));
		etfBookDetailPojo.setTradeJsofFee(YssD.add(etfBookDetailPojo.getTradeJsofFee(), stockTradePojo.getTradeJsofFee()));
		etfBookDetailPojo.setTradeYhFee(YssD.add(etfBookDetailPojo.getTradeYhFee(), stockTradePojo.getTradeYhFee()));
		etfBookDetailPojo.setTradeYjFee(YssD.add(etfBookDetailPojo.getTradeYjFee(), stockTradePojo.getTradeYjFee()));
		etfBookDetailPojo.setTradeZgfFee(YssD.add(etfBookDetailPojo.getTradeZgfFee(), stockTradePojo.getTradeZgfFee()));
		
		// Any mode other than GPJY_BUY takes the second branch. A buy subtracts trade money and
		// the four fees from the settlement amount, for example 1005 minus 1000, 1, 0, 3 and 0
		// gives 1. Other modes subtract the settlement amount plus the fees from trade money.
		if (stockTradePojo.getTradeMode().equals("GPJY_BUY")) {
			etfBookDetailPojo.setAdjustJsofFee(YssD.sub(stockTradePojo.getSettMoneyDue(), stockTradePojo.getTradeMoney(), stockTradePojo.getTradeGhFee(), stockTradePojo.getTradeYhFee(), stockTradePojo.getTradeYjFee(), stockTradePojo.getTradeZgfFee()));
		} else {
			etfBookDetailPojo.setAdjustJsofFee(YssD.sub(stockTradePojo.getTradeMoney(), YssD.add(stockTradePojo.getSettMoneyDue(), stockTradePojo.getTradeGhFee(), stockTradePojo.getTradeYhFee(), stockTradePojo.getTradeZgfFee(), stockTradePojo.getTradeYjFee())));
		}
		// Direction is 1 for GPJY_BUY and -1 for every other trade mode.
		etfBookDetailPojo.setWay(stockTradePojo.getTradeMode().equals("GPJY_BUY")?1:-1);
		etfBookDetailPojo.setTradeTime("000000");
		etfBookDetailPojo.setTradeNo(stockTradePojo.getTdNo());
		
		return etfBookDetailPojo;
	}
	
	
	
	/**
	 * 将补券记账数据转换为补券明细对象<br>
	 * 
	 * @param etfMainBookPojo 主台账明细<br>
	 * @param eachMakeUpBook 补券记账数据<br>
	 * @return <br>
	 */
	public EtfBookDetailPojo toEtfBookDetailPojo(EtfMainBookPojo etfMainBookPojo, EtfMakeUpBookPojo eachMakeUpBook) {
		// Only a null make-up record returns null here, because the main-book entry is read
		// without a check.
		if (eachMakeUpBook == null) return null;

		EtfBookDetailPojo etfBookDetailPojo = new EtfBookDetailPojo();
		
		etfBookDetailPojo.setPortCode(etfMainBookPojo.getPort());
		etfBookDetailPojo.setBookAmount(etfMainBookPojo.getLastRemAmt());
		etfBookDetailPojo.setMktCode(etfMainBookPojo.getMarket());
		etfBookDetailPojo.setPrice(eachMakeUpBook.getUnitCost());
		etfBookDetailPojo.setTradeAmount(eachMakeUpBook.getMakeUpAmount());
		etfBookDetailPojo.setRelaNum(eachMakeUpBook.getRelateNum());
		etfBookDetailPojo.setSecCode(etfMainBookPojo.getSecCode());
		etfBookDetailPojo.setTradeNum(etfMainBookPojo.getTradeNum());
		// Trade money and book cost both take the make-up cost in portfolio money, so the two are
		// equal on these rows.
		etfBookDetailPojo.setTradeMoney(eachMakeUpBook.getMakeUpCostPortMoney());
		etfBookDetailPojo.setBookCost(eachMakeUpBook.getMakeUpCostPortMoney());
		etfBookDetailPojo.setMakeupDate(eachMakeUpBook.getMakeUpDate());
		etfBookDetailPojo.setShAcc(etfMainBookPojo.getStockHolderAccount());
		etfBookDetailPojo.setTradeDate(etfMainBookPojo.getTradeDate());
		// All five fees are set to zero. The adjust fee is left as the object holds it, and insert
		// writes it as it stands.
		etfBookDetailPojo.setTradeGhFee(0.0);
		etfBookDetailPojo.setTradeJsofFee(0.0);
		etfBookDetailPojo.setTradeYhFee(0.0);
		etfBookDetailPojo.setTradeYjFee(0.0);
		etfBookDetailPojo.setTradeZgfFee(0.0);
		// Direction is copied from the main book rather than derived from a trade mode.
		etfBookDetailPojo.setWay(etfMainBookPojo.getWay());
		// The fixed time "150000" and trade number "9999999999" set these rows apart from
		// trade-derived rows, which carry "000000" and a real trade number.
		etfBookDetailPojo.setTradeTime("150000");
		etfBookDetailPojo.setTradeNo("9999999999");
	
		return etfBookDetailPojo;
	}
	
	/**
	 * 删除补券明细数据<br>
	 * 
	 * @param portCode portCode 投资组合
	 * @param tradeDate tradeDate 业务日期
	 */
	public void delete(String portCode, Date tradeDate) {
		// D_BOOK is the column that insert fills from getMakeupDate, so this deletes by make-up
		// date.
		String sql = "DELETE FROM T_R_FR_ETF_BOOKDETAIL WHERE C_PORT_CODE = ? AND D_BOOK = ? ";
		PreparedStatement pst = null;
		
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, portCode);
			pst.setDate(2, DbFun.sqlDate(tradeDate));
			// A failed delete is logged and rethrown unchecked, which stops the caller.
			pst.executeUpdate();
		} catch(SQLException e) {
			// SQL errors are logged and rethrown unchecked, so a failed delete stops the caller.
			logger.log(e.getMessage(), e);
			throw new RuntimeException("删除补券明细数据出错", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获得下一个序列值<br>
	 * 
	 * @param conn 数据库连接<br>
	 * @param sequenceName 序列名称<br>
	 * @return <br>
	 * @throws Exception <br>
	 */
	public String getSequenceNextNumber(Connection conn, String sequenceName) throws Exception {
		// The empty string is returned if the query yields no row; if several rows came back, the
		// loop would keep the last one.
		String nextNumber = "";

		ResultSet rs = null;
		PreparedStatement ptmt = null;
		StringBuffer buf = new StringBuffer();
		try {
			// The sequence name is concatenated into the SQL text to form a NEXTVAL query against
			// DUAL.
			buf.append("SELECT ").append(sequenceName);
			buf.append(".NEXTVAL as seq FROM DUAL ");
			ptmt = conn.prepareStatement(buf.toString());
			rs = ptmt.executeQuery();
			while (rs.next()) {
				nextNumber = rs.getString("seq");
			}
			return nextNumber;
		} catch (Exception e) {
			// Any failure, including a failed prepare or query, is wrapped in a
			// DataAccessException that carries the original message.
			throw new DataAccessException("查询序列失败：" + e.getMessage(), e);
		} finally {
			// The result set and statement are closed on every path, including after the return
			// above.
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
			StringUtil.clearStringBuffer(buf);
		}
	}


	
}
