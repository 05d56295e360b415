/*
 * Keeps a per-day snapshot of open trade lots in T_D_AI_FIFO and rebuilds it from the day's
 * trades. queryLastDate finds the latest snapshot date before the accounting day. queryFifoBalance
 * merges that snapshot with the day's rows from V_D_OS_TRADE. saveFifoData then replaces the day's
 * snapshot with the lots that still have a remaining amount, and updateFifoData rewrites the
 * remaining amount and money of one lot. The query, existence check and delete all filter on the
 * same keys: port, the C_TD_TYPE value, security code, issue mode, the column picked by
 * buildSqlWhere, and C_DTA_CODE. So one SecStatsCondition has to key every call for a given
 * position.
 */
package com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.dao;

import com.brabelor.dayf.act.businessOper.algorithm.oper.fifo.pojo.Fifo;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.statistic.stock.pojo.SecStatsCondition;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.util.YssFun;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FifoDao {
	/**
	 * Shared by every method; statements and result sets are released here, but the connection
	 * itself is never closed, so its lifetime and transaction stay with the caller.
	 */
	Connection conn = null;
	/**
	 * Bound as C_TD_TYPE by the queries and checked by buildSqlWhere to choose the extra filter
	 * column.
	 */
	String businessType = null;
	/**
	 * Leaves conn and businessType null; buildSqlWhere calls businessType.equals, so every query
	 * method needs the two-argument constructor.
	 */
	public FifoDao(){
		
	}
	
	
	public FifoDao(Connection conn,String businessType){
		this.conn = conn;
		this.businessType = businessType;
	}
	/**
	 * 查询当前业务下存在的待处理的交易的数据-插入到每日批量表中(FIFO数据)
	 * @param port
	 * @param actDate
	 * @param stockDate
	 * @param tradeType
	 * @param secStatsCond
	 * @return
	 * @throws Exception
	 */
	public List<Fifo> queryFifoBalance(String port,Date actDate,Date stockDate,String tradeType,SecStatsCondition secStatsCond)throws Exception{
		List<Fifo> fifoList = new ArrayList<Fifo>();
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		int index = 1;
		try{
			buf.append(" SELECT * FROM");
			buf.append(" (SELECT  C_PORT_CODE,C_CFG_CODE,D_DATE,D_TRADE,C_DT_TYPE,");
			buf.append(" C_SH_ACC_CODE,C_SEC_MKT_CODE,C_SEC_CODE,C_DC_CODE,");
			buf.append(" C_SEC_CODE_OLD,C_MKT_CODE,C_TD_TYPE,C_TD_CHAN_CODE,");
			buf.append(" N_TD_AMOUNT,N_TD_REMAIN,N_TD_PRICE,N_TD_MONEY,C_APP_NO,C_SEC_VAR_CODE,");
			buf.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS ,C_AUX_SIGN,");
			buf.append(" D_SETT,N_SETT_MONEY_T,C_DC_CODE_SETT,");
			buf.append(" N_SETT_MONEY_S,N_RATE,C_TD_NO as C_TD_NO ,");
			buf.append(" N_JYFY, N_YJ,N_LX,C_PATH,C_DV_QUT_MOD,C_DV_PLAT,");
			buf.append(" C_DA_CODE,C_DV_TYPE_SUB,D_SETT_FACT, C_BUSI_TYPE  FROM T_D_AI_FIFO");
			// The union joins lots kept in the table on stockDate with the trades of actDate
			// itself.
			buf.append(" WHERE D_DATE = ? ");
			buf.append(" UNION ALL");
			buf.append(" SELECT  C_PORT_CODE,C_CFG_CODE,D_DATE,D_TRADE,C_DT_TYPE,");
			buf.append(" C_SH_ACC_CODE,C_SEC_MKT_CODE,C_SEC_CODE,C_DC_CODE,");
			buf.append(" C_SEC_CODE_OLD,C_MKT_CODE,C_TD_TYPE,C_TD_CHAN_CODE,");
			buf.append(" N_TD_AMOUNT,N_TD_AMOUNT as N_TD_REMAIN,N_TD_PRICE,N_TD_MONEY,C_APP_NO,C_SEC_VAR_CODE,");
			buf.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS ,C_AUX_SIGN,");
			buf.append(" D_SETT,N_SETT_MONEY_T,C_DC_CODE_SETT,");
			buf.append(" N_SETT_MONEY_S,N_RATE,C_TD_NO as C_TD_NO ,");
			buf.append(" N_JYFY, N_YJ,N_LX,C_PATH,C_DV_QUT_MOD,C_DV_PLAT,");
			buf.append(" C_DA_CODE,C_DV_TYPE_SUB,D_SETT_FACT, C_BUSI_TYPE  FROM V_D_OS_TRADE");
			buf.append(" WHERE D_TRADE = ? )");
			// Each comma-separated type gets its own placeholder. For example "A,B,C" becomes "IN
			// (?,?,?)" and binds A, B and C in that order.
			String[] dtTypes = tradeType.split(",");
			buf.append(" D  WHERE C_PORT_CODE = ?  AND C_TD_TYPE = ? AND C_DT_TYPE IN (");
			for (int i = 0; i < dtTypes.length; i++) {
				buf.append(i == 0 ? "?" : ",?");
			}
			buf.append(")");
			buf.append(" AND C_SEC_CODE = ? AND C_DV_ISSUE_MODE  = ?");
			// Adds exactly one placeholder, so together with C_DTA_CODE two placeholders follow
			// the issue mode, matching the two binds after getIssueMode.
			buf.append(buildSqlWhere());
			buf.append(" AND C_DTA_CODE = ? ");
			// Rows come back by D_DATE, then channel, so a caller walking the list in order
			// reaches earlier-dated rows first.
			buf.append(" ORDER BY D_DATE,C_TD_CHAN_CODE ASC");
			pst = conn.prepareStatement(buf.toString());
			// stockDate picks the stored lots and actDate picks the day's trades.
			pst.setDate(index ++ , YssFun.toSqlDate(stockDate));
			pst.setDate(index ++ , YssFun.toSqlDate(actDate));
			pst.setString(index ++ , port);
			pst.setString(index ++ , businessType);
			for (String dtType : dtTypes) {
				pst.setString(index ++ , dtType);
			}
			// The binding order must mirror the SQL text. With three trade types the statement has
			// 2 dates + port + type + 3 types + 4 condition values = 11 parameters.
			pst.setString(index ++ , secStatsCond.getSecCode());
			pst.setString(index ++ , secStatsCond.getIssueMode());
			// getInvestClass fills whichever column buildSqlWhere added, and getTradeAttribute
			// fills C_DTA_CODE.
			pst.setString(index ++ , secStatsCond.getInvestClass());
			pst.setString(index ++ , secStatsCond.getTradeAttribute());
			rs = pst.executeQuery();
			while(rs.next()){
				fifoList.add(toBean(rs));
			}
			return fifoList;
		}catch(Exception e){
			throw e;
		}finally{
			// Runs on both success and failure, so the statement and cursor are released even when
			// the query or toBean throws.
			DBUtils.cleanUp(rs,pst);
		}
	}
	/**
	 * 遍历每次查询时的交易类型，并且加上单引号
	 * @param origPara
	 * @return
	 */
	private String buildPara(String origPara) {
		String [] temp = new String[100];
		if(!origPara.contains(","))
			return origPara;
		String target = null;
		temp = origPara.split(",");
		for (String p : temp) {
			p = "'" + p + "'";
			target += p;
		}
		return target;
	}
	/**
	 * Copies one merged row into a Fifo whose fields are all strings. Dates are rendered as
	 * yyyy-MM-dd, and numbers go through getDouble, so an SQL NULL amount arrives as "0.0".
	 */
	private Fifo toBean(ResultSet rs)throws Exception{
		Fifo f = new Fifo();
		// The C_APP_NO column is stored in the bean's C_APP_CODE property; setPara writes it back
		// to C_APP_NO.
		f.setC_APP_CODE(rs.getString("C_APP_NO"));
		f.setC_AUX_SIGN(rs.getString("C_AUX_SIGN"));
		f.setC_BUSI_TYPE(rs.getString("C_BUSI_TYPE"));
		f.setC_CFG_CODE(rs.getString("C_CFG_CODE"));
		f.setC_DC_CODE_SETT(rs.getString("C_DC_CODE_SETT"));
		f.setC_DT_TYPE(rs.getString("C_DT_TYPE"));
		f.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
		f.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
		f.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		f.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
		f.setC_DV_PLAT(rs.getString("C_DV_PLAT"));
		f.setC_DV_TYPE_SUB(rs.getString("C_DV_TYPE_SUB"));
		f.setC_PATH(rs.getString("C_PATH"));
		// String.valueOf on a null trade number yields the text "null", not null.
		f.setC_TD_NO(String.valueOf(rs.getString("C_TD_NO")));
		f.setC_TD_TYPE(rs.getString("C_TD_TYPE"));
		f.setD_DATE(YssFun.formatDate(rs.getDate("D_DATE"), "yyyy-MM-dd"));
		f.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE"), "yyyy-MM-dd"));
		f.setD_SETT(YssFun.formatDate(rs.getDate("D_SETT"), "yyyy-MM-dd"));
		f.setD_sett_fact(YssFun.formatDate(rs.getDate("D_sett_fact"), "yyyy-MM-dd"));
		
		f.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
		f.setC_SEC_MKT_CODE(rs.getString("C_SEC_MKT_CODE"));
		f.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		f.setC_DC_CODE(rs.getString("C_DC_CODE"));
		f.setC_SEC_CODE_OLD(rs.getString("C_SEC_CODE_OLD"));
		f.setC_MKT_CODE(rs.getString("C_MKT_CODE"));
		f.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
		f.setC_SEC_VAR_CODE(rs.getString("C_SEC_VAR_CODE"));
		f.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
		f.setC_DC_CODE_SETT(rs.getString("C_DC_CODE_SETT"));
		f.setC_DV_QUT_MOD(rs.getString("C_DV_QUT_MOD"));
		f.setC_DA_CODE(rs.getString("C_DA_CODE"));
		f.setC_BUSI_TYPE(rs.getString("C_BUSI_TYPE"));
		
		f.setN_JYFY(String.valueOf(rs.getDouble("N_JYFY")));
		f.setN_YJ(String.valueOf(rs.getDouble("N_YJ")));
		f.setN_LX(String.valueOf(rs.getDouble("N_LX")));
		f.setN_TD_AMOUNT(String.valueOf(rs.getDouble("N_TD_AMOUNT")));
		f.setN_TD_REMAIN(String.valueOf(rs.getDouble("N_TD_REMAIN")));
		f.setN_TD_PRICE(String.valueOf(rs.getDouble("N_TD_PRICE")));
		f.setN_TD_MONEY(String.valueOf(rs.getDouble("N_TD_MONEY")));
		f.setN_SETT_MONEY_T(String.valueOf(rs.getDouble("N_SETT_MONEY_T")));
		f.setN_SETT_MONEY_S(String.valueOf(rs.getDouble("N_SETT_MONEY_S")));
		f.setN_RATE(String.valueOf(rs.getDouble("N_RATE")));
		return f;
	}
	/**
	 * 获取FIFO最后日期
	 * @param port
	 * @param actDate
	 * @param tradeType
	 * @param secStatsCond
	 * @return
	 * @throws Exception
	 */
	public Date queryLastDate(String port,Date actDate,String tradeType,SecStatsCondition secStatsCond)throws Exception{
		ResultSet rs = null;
		PreparedStatement pst = null;
		StringBuffer buf = new StringBuffer();
		int index = 1;
		Date stockDate = null;
		try{
			// Only snapshots strictly before actDate count, so a snapshot already saved for
			// actDate itself never becomes its own opening balance.
			buf.append(" SELECT MAX(d_date) AS d_stock FROM T_D_AI_FIFO F");
			buf.append(" WHERE c_port_code = ? AND d_date < ? AND c_td_type = ? ");
			String[] dtTypes = tradeType.split(",");
			buf.append(" AND C_DT_TYPE IN (");
			for (int i = 0; i < dtTypes.length; i++) {
				buf.append(i == 0 ? "?" : ",?");
			}
			buf.append(")");
			buf.append(" AND C_SEC_CODE = ? AND C_DV_ISSUE_MODE  = ?");
			buf.append(buildSqlWhere());
			buf.append(" AND C_DTA_CODE = ?");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(index ++ , port);
			pst.setDate(index ++ , YssFun.toSqlDate(actDate));
			pst.setString(index ++ , businessType);
			for (String dtType : dtTypes) {
				pst.setString(index ++ , dtType);
			}
			pst.setString(index ++ , secStatsCond.getSecCode());
			pst.setString(index ++ , secStatsCond.getIssueMode());
			pst.setString(index ++ , secStatsCond.getInvestClass());
			pst.setString(index ++ , secStatsCond.getTradeAttribute());
			rs = pst.executeQuery();
			// An aggregate without GROUP BY returns one row even when nothing matches, with a null
			// MAX. In that case the day before actDate is used, which simply finds no stored lots
			// in queryFifoBalance.
			if(rs.next()){
				stockDate = rs.getDate("d_stock");
			if(stockDate == null || stockDate.toString().equals("")){
				stockDate = YssFun.addDay(actDate, -1);
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		return stockDate;
	}
	private String buildSqlWhere(){
		StringBuffer buf = new StringBuffer();
		// For QHJY the extra key is the trade channel; every other business type keys on
		// investment class instead.
		if(businessType.equals("QHJY")){
			buf.append(" AND C_TD_CHAN_CODE = ?");
		}else{
			buf.append(" AND C_DV_INVEST_CLS = ?");
		}
		return buf.toString();
	}
	public boolean isExistsTrade(String port,Date accDate,SecStatsCondition secStatsCond)throws Exception{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		ResultSet rs = null;
		int index = 1;
		int count = 0;
		try{
			// Counts the day's trades in the view by D_DATE, without the trade-type list used by
			// the other queries.
			buf.append(" SELECT COUNT(*) AS count FROM V_D_OS_TRADE ");
			buf.append(" WHERE C_PORT_CODE = ? AND D_DATE = ? AND c_td_type = ? ");
			buf.append(" AND C_SEC_CODE = ? AND C_DV_ISSUE_MODE  = ?");
			buf.append(buildSqlWhere());
			buf.append(" AND C_DTA_CODE = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(index++,port);
			pst.setDate(index++,YssFun.toSqlDate(accDate));
			pst.setString(index++, businessType);
			pst.setString(index ++ , secStatsCond.getSecCode());
			pst.setString(index ++ , secStatsCond.getIssueMode());
			pst.setString(index ++ , secStatsCond.getInvestClass());
			pst.setString(index ++ , secStatsCond.getTradeAttribute());
			rs = pst.executeQuery();
			if(rs.next()){
				count = rs.getInt("count");
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(rs,pst);
		}
		return count>0;
	}
	/**
	 * Rewrites the snapshot only when isExistsTrade finds a trade for the day; otherwise the
	 * existing rows for accDate stay untouched.
	 */
	public void saveFifoData(String port,Date accDate,List<Fifo> fifoList,SecStatsCondition secStatsCond,String businessType)throws Exception{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		boolean isSave = false;
		try{
			isSave = isExistsTrade(port,accDate,secStatsCond);
			if(isSave){
				// Deleting the day's rows first means a rerun for the same day and keys replaces
				// the snapshot instead of duplicating it.
				deleteFifoData(port,accDate,secStatsCond,businessType);
				buf.append(" INSERT INTO T_D_AI_FIFO  (C_IDEN,");
				buf.append(" C_PORT_CODE,C_CFG_CODE, D_DATE,D_TRADE,");
				buf.append(" C_DT_TYPE,C_SH_ACC_CODE,");
				buf.append(" C_SEC_MKT_CODE,C_SEC_CODE,C_DC_CODE,");
				buf.append(" C_SEC_CODE_OLD,C_MKT_CODE, C_TD_TYPE,");
				buf.append(" C_TD_CHAN_CODE,N_TD_AMOUNT,N_TD_REMAIN,");
				buf.append(" N_TD_PRICE,N_TD_MONEY,C_APP_NO,C_SEC_VAR_CODE,");
				buf.append(" C_DTA_CODE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,");
				buf.append("  C_AUX_SIGN,D_SETT,N_SETT_MONEY_T,C_DC_CODE_SETT,");
				buf.append(" N_SETT_MONEY_S, N_RATE,C_TD_NO,N_JYFY,N_YJ,");
				buf.append(" N_LX,C_PATH,C_DV_QUT_MOD,C_DV_PLAT, C_DA_CODE,");
				buf.append(" C_DV_TYPE_SUB,D_SETT_FACT,C_BUSI_TYPE)");
				// C_IDEN comes from the sequence, and the 39 placeholders match the 39 remaining
				// columns, which setPara fills in this exact order.
				buf.append(" VALUES(sequ_d_ai_fifo.nextval,");
				buf.append(" ?,?,?,?,?,?,?,?,?,?,");
				buf.append(" ?,?,?,?,?,?,?,?,?,?,");
				buf.append(" ?,?,?,?,?,?,?,?,?,?,");
				buf.append(" ?,?,?,?,?,?,?,?,?)");
				pst = conn.prepareStatement(buf.toString());
				setPara(pst,fifoList,accDate);
				// All qualifying lots go in one batch, added row by row in setPara.
				pst.executeBatch();
			}
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(pst);
		}
	}
	/**
	 * Adds one batch row per lot with a nonzero remaining amount, converting the string fields
	 * back to SQL types. A null numeric string is treated as "0".
	 */
	private void setPara(PreparedStatement pst,List<Fifo> fifoList,Date accDate) throws Exception{
		for (Fifo fifo : fifoList) {
			// 剩余数量为0的交易不再写入
			if(Double.parseDouble(fifo.getN_TD_REMAIN() == null?"0":fifo.getN_TD_REMAIN())!=0){
				int index = 1;
				// A lot read through toBean with nothing left carries "0.0", which parses to zero
				// and is skipped; "150.0" is written.
				String cAppPara = fifo.getC_APP_CODE();
				pst.setString(index++, fifo.getC_PORT_CODE());
				pst.setString(index++, fifo.getC_CFG_CODE());
				// Every saved lot is stamped with accDate rather than its own D_DATE, so the whole
				// set becomes the snapshot that queryLastDate finds for later days.
				pst.setDate(index++, YssFun.toSqlDate(accDate));
				pst.setDate(index++, YssFun.toSqlDate(fifo.getD_TRADE()));
				pst.setString(index++, fifo.getC_DT_TYPE());
				pst.setString(index++, fifo.getC_SH_ACC_CODE());
				pst.setString(index++, fifo.getC_SEC_MKT_CODE());
				pst.setString(index++, fifo.getC_SEC_CODE());
				pst.setString(index++, fifo.getC_DC_CODE());
				pst.setString(index++, fifo.getC_SEC_CODE_OLD());
				pst.setString(index++, fifo.getC_MKT_CODE());
				pst.setString(index++, fifo.getC_TD_TYPE());
				pst.setString(index++, fifo.getC_TD_CHAN_CODE());
				pst.setDouble(index++, Double.parseDouble(fifo.getN_TD_AMOUNT() == null?"0":fifo.getN_TD_AMOUNT()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_TD_REMAIN() == null?"0":fifo.getN_TD_REMAIN()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_TD_PRICE() == null?"0":fifo.getN_TD_PRICE()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_TD_MONEY() == null?"0":fifo.getN_TD_MONEY()));
				
				pst.setString(index++, cAppPara);
				pst.setString(index++, fifo.getC_SEC_VAR_CODE());
				pst.setString(index++, fifo.getC_DTA_CODE());
				pst.setString(index++, fifo.getC_DV_ISSUE_MODE());
				pst.setString(index++, fifo.getC_DV_INVEST_CLS());
				pst.setString(index++, fifo.getC_AUX_SIGN());
				pst.setDate(index++, YssFun.toSqlDate(fifo.getD_SETT()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_SETT_MONEY_T() == null?"0":fifo.getN_SETT_MONEY_T()));
				pst.setString(index++, fifo.getC_DC_CODE_SETT());
				pst.setDouble(index++, Double.parseDouble(fifo.getN_SETT_MONEY_S() == null?"0":fifo.getN_SETT_MONEY_S()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_RATE() == null?"0":fifo.getN_RATE()));
				
				pst.setString(index++, fifo.getC_TD_NO());
				pst.setDouble(index++, Double.parseDouble(fifo.getN_JYFY() == null?"0":fifo.getN_JYFY()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_YJ() == null?"0":fifo.getN_YJ()));
				pst.setDouble(index++, Double.parseDouble(fifo.getN_LX() == null?"0":fifo.getN_LX()));
				pst.setString(index++, fifo.getC_PATH());
				pst.setString(index++, fifo.getC_DV_QUT_MOD());
				pst.setString(index++, fifo.getC_DV_PLAT());
				pst.setString(index++, fifo.getC_DA_CODE());
				pst.setString(index++, fifo.getC_DV_TYPE_SUB());
				pst.setDate(index++, YssFun.toSqlDate(fifo.getD_sett_fact()));
				pst.setString(index++, fifo.getC_BUSI_TYPE());
				pst.addBatch();
			}
		}
	}
	/**
	 * Removes the day's snapshot rows for one position. C_TD_TYPE is bound from the businessType
	 * argument, while the extra column still follows the instance field through buildSqlWhere.
	 */
	public void deleteFifoData(String port,Date actDate,SecStatsCondition secStatsCond,String businessType)throws Exception{
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		int index = 1;
		try{
			buf.append(" DELETE FROM T_D_AI_FIFO T WHERE");
			buf.append(" T.C_PORT_CODE = ? AND T.D_DATE = ? AND T.C_TD_TYPE = ?");
			buf.append(" AND C_SEC_CODE = ? AND C_DV_ISSUE_MODE  = ?");
			buf.append(buildSqlWhere());
			buf.append(" AND C_DTA_CODE = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(index++,port);
			pst.setDate(index++,YssFun.toSqlDate(actDate));
			pst.setString(index++,businessType);
			pst.setString(index++, secStatsCond.getSecCode());
			pst.setString(index++, secStatsCond.getIssueMode());
			pst.setString(index++, secStatsCond.getInvestClass());
			pst.setString(index++, secStatsCond.getTradeAttribute());
			pst.executeUpdate();
		}catch(Exception e){
			throw e;
		}finally{
			DBUtils.cleanUp(pst);
		}
	}

	public void updateFifoData(Fifo fi) throws YssException {
		StringBuffer buf = new StringBuffer();
		PreparedStatement pst = null;
		try {
			// Identifies a lot by port, trade date, trade number, security code and channel, and
			// sets only its remaining amount and money, both bound as strings.
			buf.append(" UPDATE T_D_AI_FIFO a SET a.n_td_remain=? , a.N_TD_MONEY = ? WHERE a.c_port_code=?  ");
			buf.append(" AND a.d_trade=? AND a.c_td_no=? AND a.c_sec_code=? and a.C_TD_CHAN_CODE = ? ");
			pst = conn.prepareStatement(buf.toString());
			pst.setString(1, fi.getN_TD_REMAIN());
			pst.setString(2, fi.getN_TD_MONEY());
			pst.setString(3, fi.getC_PORT_CODE());
			pst.setDate(4, YssFun.toSqlDate(fi.getD_TRADE()));
			pst.setString(5, fi.getC_TD_NO());
			pst.setString(6, fi.getC_SEC_CODE());
			pst.setString(7, fi.getC_TD_CHAN_CODE());
			pst.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			DbFun.closeStatementFinal(pst);
		}
	}
}
