/*
 * Reads and writes the data behind the actual spread income ledger using JDBC statements on a
 * connection the caller passes in. It can delete a fund's ledger rows for a date, load the latest
 * earlier ledger as a map keyed by CostBookUtils primary key, read configured accounting items,
 * and fetch checked trade rows from several trade tables for a fund and date. getLastBook calls
 * getLastBookDate first to decide which date to load. queryTradeData hands its trades to
 * getTradeFee, which attaches fee rows to them by id. Each method logs and rethrows any exception
 * and closes its own statement and result set in finally, leaving the connection open for the
 * caller.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

import com.brabelor.data.ac.bussseclt.dao.BussSecLtSqlBuilder;
import com.brabelor.data.ac.bussseclt.pojo.BussSecLt;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.data.ac.etfmaintrade.pojo.EtfMainTrade;
import com.brabelor.data.ac.ivttradefee.pojo.IvtTradeFee;
import com.brabelor.data.ac.newShareIPO.pojo.IPOTrade;
import com.brabelor.data.ac.zqzh.dao.ZqzhSqlBuilder;
import com.brabelor.data.ac.zqzh.pojo.Zqzh;
import com.brabelor.dayf.act.businessOper.oper.costbook.pojo.CostBook;
import com.brabelor.dayf.act.businessOper.oper.costbook.utils.CostBookUtils;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.control.pojo.ActDvaItem;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.uco.support.comm.data.ac.djpx.dao.DjpxSqlBuilder;
import com.brabelor.uco.support.comm.data.ac.djpx.pojo.Djpx;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CostBookDao extends GeneralDao {

	/**
	 * Holds the constructor's builder cast to CostBookSqlBuilder; it supplies the SQL for deleting
	 * ledger rows, finding the last ledger date and reading ledger rows.
	 */
	CostBookSqlBuilder bookSqlBuilder = null;

	public CostBookDao(DbPool dbPool, SQLBuilder builder) {
		super(dbPool, builder);
		// The cast throws ClassCastException at construction if the builder passed in is not a
		// CostBookSqlBuilder.
		this.bookSqlBuilder = (CostBookSqlBuilder)builder;
	}
	
	/**
	 * 删除实际差价收入主台账</br>
	 * 删除指定基金在指定日期的数据
	 * @param portCode 需要删除的基金
	 * @param accDate 需要删除的日期
	 * @throws Exception
	 */
	public void deleteCostBook(String portCode, Date accDate, Connection dbConn) throws Exception {
		PreparedStatement pst = null;
		
		try {
			String sql = this.bookSqlBuilder.getDeleteCostBooksql();
			pst = dbConn.prepareStatement(sql);
			// Bind order follows the placeholders of getDeleteCostBooksql: port code first, then
			// ledger date.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			
			pst.executeUpdate();
		} catch(Exception e) {
			logger.log("刪除实际差价收入主台账表错误：" + e.getMessage(), e);
			throw e;
		} finally {
			this.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 查询实际差价收入主台账表数据</br>
	 * 取出指定日期的上一条台账数据
	 * @param portCode 
	 * @param bookDate
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, CostBook> getLastBook(String portCode, Date bookDate, Connection dbConn) throws Exception {
		HashMap<String, CostBook> bookMap = new HashMap<String, CostBook>();
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		ResultSetTools rsTools = null;
		
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The most recent ledger date comes from a separate query; when it is null there is no
			// earlier ledger, so an empty map is returned without running the book query.
			Date lastDate = this.getLastBookDate(portCode, bookDate, dbConn);
			if (lastDate == null) {
				return bookMap;
			}
			String sql = this.bookSqlBuilder.getBookSql();
			
			pst = dbConn.prepareStatement(sql);
			
			pst.setString(1, portCode);
			// Rows are read for the found earlier date, not for bookDate itself.
			pst.setDate(2, YssFun.toSqlDate(lastDate));
			
			rs = pst.executeQuery();
			CostBook book = null;
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new CostBook()));
			while (rs.next()) {
				book = (CostBook)this.setResultSet(rsTools, rs, CostBook.class, props);
				
				// Only the inflow and outflow amounts and costs, including the _ORIG variants, are
				// reset to zero, so each carried-forward row keeps its other loaded values but
				// starts the new date with no movements.
				book.setN_AMOUNT_IN(BigDecimal.ZERO);
				book.setN_AMOUNT_OUT(BigDecimal.ZERO);
				
				book.setN_COST_IN(BigDecimal.ZERO);
				book.setN_COST_OUT(BigDecimal.ZERO);
				
				book.setN_COST_IN_ORIG(BigDecimal.ZERO);
				book.setN_COST_OUT_ORIG(BigDecimal.ZERO);
				
				// Rows that produce the same key overwrite each other in the map, so the last such
				// row read wins.
				String key = CostBookUtils.getCostBookPrimaryKey(book);
				
				bookMap.put(key, book);
			}
			
			return bookMap;
		} catch(Exception e) {
			logger.log("获取最近实际差价收入主台账数据出错：" + e.getMessage(), e);
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
		}
	}
	
	/**
	 * 获取最近实际差价收入台账日期
	 * @param portCode
	 * @param bookDate
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	private Date getLastBookDate(String portCode, Date bookDate, Connection dbConn) throws Exception {
		Date lastDate = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		try {
			String sql = this.bookSqlBuilder.getLastBookDateSql();
			pst = dbConn.prepareStatement(sql);
			
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(bookDate));
			
			rs = pst.executeQuery();
			// Only the first column of the first row is read; with no rows the method returns
			// null, which getLastBook treats as no prior ledger.
			if (rs.next()) {
				lastDate = rs.getDate(1);
			}
		} catch(Exception e) {
			logger.log("获取最近实际差价收入台账日期出错：" + e.getMessage(), e);
			throw e;
		} finally {
			this.closeResultSetFinal(rs);
			this.closeStatementFinal(pst);
		}
		
		return lastDate;
	}

	/**
	 * 获取配置的业务核算项目
	 * @param actItemList
	 * @return
	 */
	public List<ActDvaItem> getActDvaItem(List<String> actItemList, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement ptmt = null;
		
		List<ActDvaItem> list = new ArrayList<ActDvaItem>();
		
		try{
			StringBuffer buf = new StringBuffer();
			// The code list is bound as a single array parameter through TABLE(?), so any number
			// of item codes fits into one placeholder; results come back sorted by N_ORDER.
			buf.append("SELECT * FROM V_S_DVA_ITEM WHERE C_DVA_ITEM_CODE IN")
				.append("( SELECT * FROM TABLE(?))  ORDER BY N_ORDER");
						
			ptmt = dbConn.prepareStatement(buf.toString());
			
			// A null actItemList fails here with NullPointerException before any query runs.
			String[] array = new String[actItemList.size()];
			
			actItemList.toArray(array);
			
			ptmt.setArray(1,DbFun.sqlOverLongCondition(array, dbConn));
			
			rs = ptmt.executeQuery();
			String c_DVA_ITEM_NAME = null;
			String c_DVA_ITEM_CODE =  null;
			String c_DVA_ITEM_CODE_P =  null;
			
			ActDvaItem actDvaItem = null;
			while (rs.next()) {
				// A fresh item is built for each row, copying only the code, the parent code and
				// the name.
				actDvaItem = new ActDvaItem();
				c_DVA_ITEM_CODE = rs.getString("C_DVA_ITEM_CODE");
				c_DVA_ITEM_CODE_P = rs.getString("C_DVA_ITEM_CODE_P");
				c_DVA_ITEM_NAME = rs.getString("C_DVA_ITEM_NAME");
				
				actDvaItem.setDvaItemCode(c_DVA_ITEM_CODE);
				actDvaItem.setDvaItemCodeP(c_DVA_ITEM_CODE_P);
				actDvaItem.setDvaItemName(c_DVA_ITEM_NAME);
				
				list.add(actDvaItem);
			}

			return list;
		}catch(Exception e){
			logger.log("实际差价收入台账：查询核算业务项目出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(ptmt);
		}
	}
	
	/**
	 * 根据台账日期获取交易数据
	 * @param portCode
	 * @param accDate
	 * @param dtCode
	 * @param tdType
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	public List<EtfMainTrade> queryTradeData(String portCode, Date accDate,
			String dtCode, String tdType, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		List<EtfMainTrade> list = new ArrayList<EtfMainTrade>();
		
		ResultSetTools rsTools = null;
		
		try{
			rsTools = new ResultSetTools(dbNameResolver, new EtfMainTradeSqlBuilder());
			
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_IVT A ");
			// Only checked rows (N_CHECK_STATE = 1) of the given fund, date, C_DT_CODE and trade
			// type are kept, and only those whose C_SEC_VAR_CODE starts with ZQ or LC.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?")
				.append(" AND A.C_DT_CODE = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ")
				.append(" AND SUBSTR(A.C_SEC_VAR_CODE, 0, 2) IN ('ZQ','LC') ");
			
			pst = dbConn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, dtCode);
			pst.setString(4, tdType);
			
			rs = pst.executeQuery();
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new EtfMainTrade()));
			// Trade ids are gathered in row order so the fees for all trades can be fetched in one
			// array-bound query.
			List<String> idList = new ArrayList<String>();
			
			while (rs.next()) {
				EtfMainTrade trade = (EtfMainTrade)this.setResultSet(rsTools, rs, EtfMainTrade.class, props);
				
				list.add(trade);
				idList.add(trade.getId());
			}
			
			// With no trades the fee query is skipped, so getTradeFee never receives an empty id
			// list.
			if (list.size() ==0){
				return list;
			}
			
			// getTradeFee fills in fees on the trade objects already in list, so the list returned
			// below carries them.
			this.getTradeFee(idList, list, dbConn);
		}catch(Exception e){
			logger.log("实际差价收入台账：查询交易数据出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return list;
	}
	
	/**
	 * 查询交易数据的交易费用
	 * @param idList
	 * @param list
	 * @param dbConn
	 * @throws Exception
	 */
	private void getTradeFee(List<String> idList, List<EtfMainTrade> list,
			Connection dbConn) throws Exception{
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		
		try{
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_IVT_FEE A ")
				.append(" WHERE A.C_IDEN_RELA IN (SELECT * FROM TABLE(?))");
			
			pst = dbConn.prepareStatement(buf.toString());
			
			String[] array = new String[idList.size()];
			
			idList.toArray(array);
			
			// All ids go into one array bind through TABLE(?), as in getActDvaItem.
			pst.setArray(1,DbFun.sqlOverLongCondition(array, dbConn));
			
			rs = pst.executeQuery();
			
			// Fee rows are grouped by C_IDEN_RELA; for example, two fee rows with C_IDEN_RELA "T1"
			// and one with "T2" give a two-item list under T1 and a one-item list under T2.
			HashMap<String, List<IvtTradeFee>> idWithFee = new HashMap<String, List<IvtTradeFee>>();
			
			IvtTradeFee fee = null;
			List<IvtTradeFee> feeList = null;
			
			while (rs.next()) {
				fee = new IvtTradeFee();
				
				fee.setC_DC_CODE(rs.getString("C_DC_CODE"));
				fee.setC_FEE_CODE(rs.getString("C_FEE_CODE"));
				fee.setC_IDEN_RELA(rs.getString("C_IDEN_RELA"));
				// Fee amounts are read as strings and passed to String setters, so numeric
				// conversion is left to IvtTradeFee.
				fee.setN_FEE_MONEY(rs.getString("N_FEE_MONEY"));
				fee.setN_FEE_MONEY_D(rs.getString("N_FEE_MONEY_D"));
				
				if(idWithFee.containsKey(fee.getC_IDEN_RELA())){
					idWithFee.get(fee.getC_IDEN_RELA()).add(fee);
				} else {
					feeList = new ArrayList<IvtTradeFee>();
					
					feeList.add(fee);
					
					idWithFee.put(fee.getC_IDEN_RELA(), feeList);
				}
			}
			
			// A trade with no matching fee rows is left untouched; its tradeFee stays whatever the
			// row mapping set.
			for (EtfMainTrade trade : list) {
				if (idWithFee.containsKey(trade.getId())) {
					trade.setTradeFee(idWithFee.get(trade.getId()));
				}
			}
		}catch(Exception e){
			logger.log("实际差价收入台账：查询交易费用出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
	}
	
	/**
	 * 获取证券转换业务数据
	 * @param portCode
	 * @param accDate
	 * @param dvaItemCode
	 * @param dvaItemCodeP
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	public List<Zqzh> querySecTransData(String portCode, Date accDate,
			String dvaItemCode, String dvaItemCodeP, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		List<Zqzh> list = new ArrayList<Zqzh>();
		
		ResultSetTools rsTools = null;

		try{
			rsTools = new ResultSetTools(dbNameResolver, new ZqzhSqlBuilder());
			
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_SE A ");
			// Here dvaItemCode is matched against C_DV_TYPE_SUB and dvaItemCodeP against
			// C_TD_TYPE. There is no ZQ/LC prefix filter on this table.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?")
				.append(" AND A.C_DV_TYPE_SUB = ? AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ");
			
			pst = dbConn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, dvaItemCode);
			pst.setString(4, dvaItemCodeP);
			
			rs = pst.executeQuery();
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new Zqzh()));
			
			while (rs.next()) {
				Zqzh trade = (Zqzh)this.setResultSet(rsTools, rs, Zqzh.class, props);
				
				list.add(trade);
			}
		}catch(Exception e){
			logger.log("实际差价收入台账：查询证券转换业务数据出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return list;
	}
	
	
	
	/**
	 * 获取证券流通业务数据
	 * @param portCode
	 * @param accDate
	 * @param dvaItemCode
	 * @param dvaItemCodeP
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	public List<BussSecLt> querySecCltData(String portCode, Date accDate,
			String dvaItemCode, String dvaItemCodeP, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		List<BussSecLt> list = new ArrayList<BussSecLt>();
		
		ResultSetTools rsTools = null;

		try{
			rsTools = new ResultSetTools(dbNameResolver, new BussSecLtSqlBuilder());
			
			
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_SL A ");
			// Only dvaItemCodeP is bound, as the trade type; dvaItemCode plays no part in this
			// query.
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?")
				.append(" AND A.C_TD_TYPE = ? AND A.N_CHECK_STATE = 1 ")
				.append(" AND SUBSTR(A.C_SEC_VAR_CODE, 0, 2) IN ('ZQ','LC') ");
			
			pst = dbConn.prepareStatement(buf.toString());
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			pst.setString(3, dvaItemCodeP);
			
			rs = pst.executeQuery();
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new BussSecLt()));
			
			while (rs.next()) {
				BussSecLt trade = (BussSecLt)this.setResultSet(rsTools, rs, BussSecLt.class, props);
				
				list.add(trade);
			}
		}catch(Exception e){
			logger.log("实际差价收入台账：查询证券流通业务数据出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return list;
	}
	
	/**
	 * 获取对价派息业务数据
	 * @param portCode
	 * @param accDate
	 * @param dvaItemCode
	 * @param dvaItemCodeP
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	public List<Djpx> queryEnData(String portCode, Date accDate,
			String dvaItemCode, String dvaItemCodeP, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		List<Djpx> list = new ArrayList<Djpx>();
			
		ResultSetTools rsTools = null;
		
		try{
			rsTools = new ResultSetTools(dbNameResolver,  new DjpxSqlBuilder());
			
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_EN A ");
			buf.append(" WHERE A.C_PORT_CODE = ? ");
			// For the DJPX_FHPX item, rows are matched on registration date and rows whose
			// C_IDEN_SUB is '[root]' are dropped; otherwise rows are matched on trade date. Both
			// branches add exactly one date placeholder, so the binds below keep positions 1 to 4
			// either way.
			if (dvaItemCode.equalsIgnoreCase(TradeMarksConsts.DJPX_FHPX)){
				buf.append(" AND A.D_REG = ? AND A.C_IDEN_SUB != '[root]' ");
			}else{
				buf.append(" AND A.D_TRADE = ?");
			}
			buf.append(" AND A.C_TD_TYPE = ? AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  ")
				.append(" AND SUBSTR(A.C_SEC_VAR_CODE, 0, 2) IN ('ZQ','LC') ");
			
			pst = dbConn.prepareStatement(buf.toString());
			
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			// dvaItemCodeP fills C_TD_TYPE and dvaItemCode fills C_DT_CODE, the reverse of their
			// argument order.
			pst.setString(3, dvaItemCodeP);
			pst.setString(4, dvaItemCode);
			
			rs = pst.executeQuery();
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new Djpx()));
			
			while (rs.next()) {
				Djpx djpx = (Djpx)this.setResultSet(rsTools, rs, Djpx.class, props);
				
				list.add(djpx);
			}
		}catch(Exception e){
			logger.log("实际差价收入台账：查询对价派息业务数据出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return list;
	}

	/**
	 * 获取新债确认业务数据
	 * @param portCode
	 * @param accDate
	 * @param dvaItemCode
	 * @param dvaItemCodeP
	 * @param dbConn
	 * @return
	 * @throws Exception
	 */
	public List<IPOTrade> queryIPOTradeData(String portCode, Date accDate,
			String dvaItemCode, String dvaItemCodeP, Connection dbConn) throws Exception {
		ResultSet rs = null;
		PreparedStatement pst = null;
		
		List<IPOTrade> list = new ArrayList<IPOTrade>();
			
		ResultSetTools rsTools = null;
		
		try{
			rsTools = new ResultSetTools(dbNameResolver,  new DjpxSqlBuilder());
			
			StringBuffer buf = new StringBuffer();
			buf.append(" SELECT * FROM T_D_AC_TRADE_IPO A ");
			buf.append(" WHERE A.C_PORT_CODE = ? ");
			// Rows are matched on trade date, and rows whose C_IDEN_SUB is '[root]' are always
			// excluded.
			buf.append(" AND A.D_TRADE = ? AND A.C_IDEN_SUB != '[root]' ");
			
			buf.append(" AND A.C_TD_TYPE = ? AND A.C_DT_CODE = ? AND A.N_CHECK_STATE = 1  ");
			
			pst = dbConn.prepareStatement(buf.toString());
			
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(accDate));
			// As in queryEnData, dvaItemCodeP is bound to C_TD_TYPE and dvaItemCode to C_DT_CODE.
			pst.setString(3, dvaItemCodeP);
			pst.setString(4, dvaItemCode);
			
			rs = pst.executeQuery();
			
			PropertyDescriptor[] props = PojoUtils
					.getPropertyDescriptors((new IPOTrade()));
			
			while (rs.next()) {
				IPOTrade xzqr = (IPOTrade)this.setResultSet(rsTools, rs, IPOTrade.class, props);
				
				list.add(xzqr);
			}
		}catch(Exception e){
			logger.log("实际差价收入台账：查询新债确认业务数据出错："
					+ e.getMessage(), e);
			throw e;
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		
		return list;
	}

}
