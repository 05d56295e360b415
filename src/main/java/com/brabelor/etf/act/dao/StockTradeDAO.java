/*
 * Reads one portfolio's trade, settlement and fee rows for a single day through the connection
 * held by BaseAct, and returns them as StockTradePojo or EtfJsmxPojo maps, most of them keyed by
 * security code. Each query method builds its SQL in a StringBuffer and uses its flags to choose
 * both the SQL branches and a positional parameter array that must match the placeholders in
 * order. It runs the statement, maps each row with toBean or a similar mapper, and closes the
 * result set and statement in finally. Three methods load a code list through TempTableUtil and
 * join R_D_FEE_ID, so that load must run on the same connection before the statement executes.
 * queryStockTradeNew calls queryFeePojo first and merges its per-trade fee totals into the detail
 * rows.
 */
package com.brabelor.etf.act.dao;

import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.BeanProcessor;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.pojo.EtfJsmxPojo;
import com.brabelor.etf.act.pojo.StockTradePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssD;
import com.brabelor.framework.db.OraDbTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAct for getDbConn, setDbConn and logger. Every query here runs on that one
 * connection. No method commits, closes or otherwise manages the connection.
 */
public class StockTradeDAO extends BaseAct {

    public StockTradeDAO() {
        super();
    }

    /**
     * Use this constructor when a caller already holds a connection. The statements, and the
     * R_D_FEE_ID loads, then run on that caller's connection.
     */
    public StockTradeDAO(Connection dbConn) {
        this.setDbConn(dbConn);
    }
    
	/**
	 * 从ResultSet结果集中取出数据转化为StockTradePojo对象
	 * @param rs ResultSet结果集
	 * @return StockTradePojo 交易对象，rs为null时返回null
	 * @throws SQLException DAO层异常
	 */
    private StockTradePojo toBean(ResultSet rs) throws SQLException {

        // Every SQL passed through toBean must return exactly these seven column names. That is
        // why the aggregating queries select NULL AS C_SH_ACC_CODE, NULL AS C_TD_NO and 0 AS
        // N_TD_FEE instead of leaving the columns out. If a column is missing, getString or
        // getDouble throws SQLException.
        StockTradePojo stockTradePojo = null;
        // This null check only guards a null reference. Callers pass a ResultSet that has already
        // been advanced with next(), so in this class the method always builds a new object.
        if (rs == null) {
            return null;
        } else {
        	stockTradePojo = new StockTradePojo();
            stockTradePojo.setSecCode(rs.getString("C_SEC_CODE"));
            stockTradePojo.setShAcc(rs.getString("C_SH_ACC_CODE"));
            stockTradePojo.setTdNo(rs.getString("C_TD_NO"));
            // getDouble returns 0 for SQL NULL. A group whose sums are all NULL therefore arrives
            // as 0 rather than as a missing value.
            stockTradePojo.setTradeAmount(rs.getDouble("N_TD_AMOUNT"));
            stockTradePojo.setTradeMoney(rs.getDouble("N_TD_MONEY"));
            stockTradePojo.setTradeFee(rs.getDouble("N_TD_FEE"));
            stockTradePojo.setTradeMode(rs.getString("C_DT_TYPE"));
        }
        return stockTradePojo;
    }
    /**
     * 通过资产代码和交易日期在ETF结算明细表中取出申购赎回的数据封装到EtfJsmxPojo中
     * @param port 资产代码
     * @param accDate 交易日期
     * @return Map 返回数据集合
     * @throws SQLException DAO层数据库操作异常
     */
    public Map<String, EtfJsmxPojo> queryJsmxSellData(String port, Date accDate, String tradeMode, List<String> tdNums) throws SQLException {
    	// The map is created only when the first row arrives. If no settlement row matches, the
    	// method returns null, not an empty map, and callers must check for that.
    	HashMap<String, EtfJsmxPojo> etfJsmxPojoMap = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        BeanProcessor bProcessor = null;
        StringBuffer sqlBuffer = null;
        try {
        	bProcessor = new BeanProcessor();
        	// R_D_FEE_ID is cleared and then loaded with tdNums on this same connection before the
        	// query runs. The join A.C_TD_NO = B.ID_D_AC_TD_IVT then keeps only the trade numbers
        	// in that list. Moving these calls after executeQuery would run the join against
        	// whatever rows the table held before.
        	TempTableUtil.clearTempFeeId(getDbConn());
        	TempTableUtil.insertTempFeeId(getDbConn(), tdNums);
            sqlBuffer = new StringBuffer();
            sqlBuffer.append("Select C_PORT_CODE,D_TRADE,C_SH_ACC_CODE,C_SEC_CODE,C_MKT_CODE,C_SEC_VAR_CODE,C_DTA_CODE,");
            sqlBuffer.append("C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_TD_CHAN_CODE,C_SETT_NO,C_DT_CODE,C_RECORD_TYPE,N_TD_AMOUNT,");
            sqlBuffer.append("N_TD_PRICE,N_TD_MONEY,C_APP_NO,C_TD_NO,C_DC_CODE ");
            sqlBuffer.append(" FROM T_D_AC_ETF_JSMX A, R_D_FEE_ID B");
            // Only rows with C_AUX_SIGN 'Investor' are read. The three placeholders bind port,
            // accDate and tradeMode in that order, matching params below.
            sqlBuffer.append(" WHERE A.C_TD_NO = B.ID_D_AC_TD_IVT AND A.C_PORT_CODE = ?  AND A.D_TRADE = ? AND A.C_DT_CODE = ? AND A.C_AUX_SIGN = 'Investor' ");
            Object[] params = {port, accDate, tradeMode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			// The fetch size asks the driver to pull 100 rows per round trip. It does not limit
			// the number of rows returned.
			pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
            	// BeanProcessor fills EtfJsmxPojo from the row's columns. The trade number is then
            	// read again from the row for the key, because the map is keyed by C_TD_NO.
            	EtfJsmxPojo etfJsmxPojo = bProcessor.toBean(rs, EtfJsmxPojo.class);
                if (etfJsmxPojoMap == null) {
                	etfJsmxPojoMap = new HashMap<String, EtfJsmxPojo>();
                }
                // Two rows with the same trade number leave only the one read last in the map.
                etfJsmxPojoMap.put(rs.getString("C_TD_NO"), etfJsmxPojo);
            }
            return etfJsmxPojoMap;
        } catch (SQLException e) {
        	// The failure is logged and the original SQLException is rethrown unchanged, so
        	// callers see the database error itself.
        	logger.log("查找当日ETF结算明细里的数据时失败!", e);
            throw e;
        } finally {
            // cleanUp runs on every path, including the early return. It receives nulls when
            // preparation failed before rs or pst were assigned.
            DBUtils.cleanUp(rs,pst);
    		StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    /**
     * 从交易数据表里统计当日的股票交易信息，按证券代码放到集合中返回
     * @param port  资产代码
     * @param tradeDate 交易日期
     * @param tradeMode  交易方式
     * @param mktCode 市场代码
     * @param chanCode 通道编码
     * @return 以证券代码为键的交易汇总集合
     * @throws Exception 异常
     */
    public HashMap<String, StockTradePojo> queryStockDayTrade(String port, Date tradeDate,
                                     String tradeMode, String mktCode,String chanCode) throws Exception {
    	
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
		try {
			sqlBuffer = new StringBuffer();
			returnMap  = new HashMap<String, StockTradePojo>();
			sqlBuffer.append("SELECT A.C_SEC_CODE,");
			//买入的话为加 否则为减
			sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"SUM(A.N_SETT_MONEY_DUE + NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY,":"SUM(A.n_Sett_Money_Due - NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY,");
			// N_TD_MONEY_PORT uses the same expression as N_TD_MONEY, so in this query both sums
			// are equal.
			sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"SUM(A.N_SETT_MONEY_DUE + NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT,":"SUM(A.n_Sett_Money_Due - NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT,");
			sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,NULL AS C_SH_ACC_CODE,NULL AS C_TD_NO,0 AS N_TD_FEE,A.C_DT_CODE AS C_DT_TYPE ");
			sqlBuffer.append(" ,A.C_DC_CODE,A.C_MKT_CODE");
			sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A");
			// Derived table B sums the 'YFL_YJ' fees per trade id, restricted to trades that pass
			// the same filters as the outer WHERE. Because it is a LEFT JOIN, trades with no such
			// fee still count, with NVL giving them a fee of 0.
			sqlBuffer.append(" LEFT JOIN (SELECT C_IDEN_RELA,NVL(SUM(N_FEE_MONEY),0) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_YJ' AND C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' ");
			// mktCode and chanCode are pipe-separated lists. Below, each is rewritten with commas
			// and passed through sqlOverLongCondition, then bound to one table(?) placeholder.
			// Example: "A|B" becomes "A,B".
			sqlBuffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CODE in  (select * from table(?)) ");
			// The channel filter is added to both the subquery and the outer WHERE only when
			// chanCode has non-blank text. The params array below adds the channel value in
			// exactly those two places.
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			sqlBuffer.append(" )GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA");
			sqlBuffer.append("  WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ?  AND A.C_DT_CODE = ?  AND A.C_TD_TYPE = 'GPJY' AND  N_CHECK_STATE = 1  AND C_MKT_CODE in  (select * from table(?)) ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			// Grouping also uses C_MKT_CODE and C_DC_CODE. One security traded in two markets or
			// currencies therefore yields two rows, and the returned map keeps only the one read
			// last for that security code.
			sqlBuffer.append("  GROUP BY C_SEC_CODE, C_DT_CODE, C_MKT_CODE,C_DC_CODE");
			if (chanCode != null && chanCode.trim().length() > 0) {
				// The parameter order is port, date, mode, market list and channel list for the
				// fee subquery, then the same five again for the outer WHERE. Any change to the
				// placeholders must keep this order.
				params = new Object[] { port, tradeDate, tradeMode,OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", ","), getDbConn()),
								        OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn()),
				                        port, tradeDate, tradeMode,OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", ","), getDbConn()),
				                        OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn())};
			} else {
				// Without a channel, each half of the array has four values instead of five,
				// matching the placeholders left in the SQL.
				params = new Object[] { port, tradeDate, tradeMode,OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", ",")), 
						                port, tradeDate, tradeMode,OraDbTool.newInstance().sqlOverLongCondition(mktCode.replace("|", ","))};
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
            	stockTrade = toBean(rs);
            	// toBean does not read N_TD_MONEY_PORT, C_DC_CODE or C_MKT_CODE, so the extra
            	// grouped columns are copied onto the object here.
            	stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
            	stockTrade.setCury(rs.getString("C_DC_CODE"));
            	stockTrade.setMktCode(rs.getString("C_MKT_CODE"));
            	returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
        	logger.log("从交易数据表查询当日股票交易数据的汇总数据时失败!", e);
        	// The failure is logged and then the same exception is rethrown.
        	throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    /**
     * Builds per-security totals for the day's 'ZQJY' trades. These come from direct trades on
     * listed codes, plus trades on mapped C_YHJ_CODE codes that are reported under their market
     * code, and, when yhjBqT1 is "1", also mapped trades settling on a different day. secList is
     * loaded into R_D_FEE_ID and limits every branch.
     */
    public HashMap<String, StockTradePojo> queryStockDayZqTrade(String port, Date tradeDate,
            String tradeMode, String mktCode, String chanCode, List<String> secList, String yhjBqT1, String yhjBqRq) throws Exception {
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
        try {
            sqlBuffer = new StringBuffer();
            returnMap  = new HashMap<String, StockTradePojo>();

            sqlBuffer.append("WITH ");
            // TRADEIVT_T keeps checked 'ZQJY' trades of the day whose own C_SEC_CODE is in
            // R_D_FEE_ID. The three UNION ALL branches must list the same 11 columns in the same
            // order, because the final query selects * from each.
            sqlBuffer.append("TRADEIVT_T AS (");
            sqlBuffer.append("SELECT IVT.C_IDEN,IVT.C_PORT_CODE,IVT.C_SEC_CODE,IVT.D_TRADE,IVT.N_TD_MONEY,IVT.N_TD_MONEY_PORT,IVT.N_INCOME,IVT.N_TD_AMOUNT,IVT.C_DT_CODE,IVT.C_TD_TYPE,IVT.C_TD_CHAN_CODE ");
            sqlBuffer.append("FROM T_D_AC_TRADE_IVT IVT ");
            sqlBuffer.append("JOIN R_D_FEE_ID D ON IVT.C_SEC_CODE = D.ID_D_AC_TD_IVT ");
            sqlBuffer.append("WHERE IVT.C_PORT_CODE = ? ");
            sqlBuffer.append("AND IVT.D_TRADE = ? ");
            sqlBuffer.append(" AND IVT.C_DT_CODE = ? ");
            sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' AND IVT.N_CHECK_STATE=1), ");

            // TRADEIVT_T_YHJ finds trades whose C_SEC_CODE equals a C_YHJ_CODE in
            // T_P_AA_ETF_ZQMAP. It reports each such trade under the mapped SH code when mktCode
            // is "XSHG" and under the SZ code otherwise, and keeps only same-day settlements
            // (D_TRADE = D_SETT_DUE).
            sqlBuffer.append("TRADEIVT_T_YHJ AS (");
            sqlBuffer.append("SELECT IVT.C_IDEN,IVT.C_PORT_CODE, ");
            if (mktCode != null && mktCode.equals("XSHG")) {
                sqlBuffer.append(" ZQMAP.C_SH_CODE AS C_SEC_CODE ");
            } else {
                sqlBuffer.append(" ZQMAP.C_SZ_CODE AS C_SEC_CODE  ");
            }
            sqlBuffer.append(",IVT.D_TRADE,IVT.N_TD_MONEY,IVT.N_TD_MONEY_PORT,IVT.N_INCOME,IVT.N_TD_AMOUNT,IVT.C_DT_CODE,IVT.C_TD_TYPE,IVT.C_TD_CHAN_CODE ");
            sqlBuffer.append("FROM T_D_AC_TRADE_IVT IVT ");
            sqlBuffer.append("JOIN (  ");
            sqlBuffer.append(" SELECT C_SZ_CODE,C_YHJ_CODE, C_SH_CODE ");
            sqlBuffer.append( "FROM T_P_AA_ETF_ZQMAP MAP ");
            sqlBuffer.append( "JOIN R_D_FEE_ID D ON ");
            if (mktCode != null && mktCode.equals("XSHG")) {
                sqlBuffer.append(" MAP.C_SH_CODE = D.ID_D_AC_TD_IVT  ");
            } else {
                sqlBuffer.append(" MAP.C_SZ_CODE = D.ID_D_AC_TD_IVT  ");
            }
            sqlBuffer.append( " ) ZQMAP ON IVT.C_SEC_CODE = ZQMAP.C_YHJ_CODE ");
            sqlBuffer.append("WHERE IVT.D_TRADE = IVT.D_SETT_DUE ");
            sqlBuffer.append( "AND IVT.C_PORT_CODE = ? ");
            sqlBuffer.append( "AND IVT.D_TRADE = ? ");
            sqlBuffer.append( "AND IVT.C_DT_CODE = ? ");
            sqlBuffer.append( "AND IVT.C_TD_TYPE = 'ZQJY' AND IVT.N_CHECK_STATE=1), ");

            // The third branch exists only when yhjBqT1 equals "1". A null or any other value
            // leaves it out, together with its three parameters.
            if ("1".equals(yhjBqT1)) {
                sqlBuffer.append("TRADEIVT_T1_YHJ AS (");
                sqlBuffer.append("SELECT IVT.C_IDEN,IVT.C_PORT_CODE,");
                if (mktCode != null && mktCode.equals("XSHG")) {
                    sqlBuffer.append(" ZQMAP.C_SH_CODE AS C_SEC_CODE ");
                } else {
                    sqlBuffer.append(" ZQMAP.C_SZ_CODE AS C_SEC_CODE  ");
                }
                sqlBuffer.append(",IVT.D_TRADE,IVT.N_TD_MONEY,IVT.N_TD_MONEY_PORT,IVT.N_INCOME,IVT.N_TD_AMOUNT,IVT.C_DT_CODE,IVT.C_TD_TYPE,IVT.C_TD_CHAN_CODE ");
                sqlBuffer.append("FROM T_D_AC_TRADE_IVT IVT ");
                sqlBuffer.append("JOIN ( ");
                sqlBuffer.append(" SELECT C_SZ_CODE,C_YHJ_CODE, C_SH_CODE ");
                sqlBuffer.append("FROM T_P_AA_ETF_ZQMAP MAP ");
                sqlBuffer.append( "JOIN R_D_FEE_ID D ON ");
                if (mktCode != null && mktCode.equals("XSHG")) {
                    sqlBuffer.append(" MAP.C_SH_CODE = D.ID_D_AC_TD_IVT  ");
                } else {
                    sqlBuffer.append(" MAP.C_SZ_CODE = D.ID_D_AC_TD_IVT  ");
                }
                sqlBuffer.append(") ZQMAP ON IVT.C_SEC_CODE = ZQMAP.C_YHJ_CODE ");
                // This branch takes only trades whose settlement date differs from their trade
                // date. That keeps it disjoint from TRADEIVT_T_YHJ, so UNION ALL does not count a
                // trade twice.
                sqlBuffer.append("WHERE IVT.D_TRADE != IVT.D_SETT_DUE ");
                sqlBuffer.append("AND IVT.C_PORT_CODE = ? ");
                //DATE_T按交易日期取数，否则按结算日期取数
                sqlBuffer.append("DATE_T".equals(yhjBqRq) ? " AND IVT.D_TRADE = ?" : " AND IVT.D_SETT_DUE = ?");
                sqlBuffer.append(" AND IVT.C_DT_CODE = ? ");
                sqlBuffer.append(" AND IVT.C_TD_TYPE = 'ZQJY' AND IVT.N_CHECK_STATE=1), ");
            }

            // FEE sums, per trade id, every fee except code 'YJL_JYJ' for checked 'ZQJY' trades of
            // this port and mode. It has no date filter, so the left join below limits it to the
            // trades gathered above. Its two placeholders are bound to port and tradeMode.
            sqlBuffer.append("FEE AS (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" WHERE C_FEE_CODE <> 'YJL_JYJ' ");
            sqlBuffer.append(" AND C_IDEN_RELA IN ");
            sqlBuffer.append("(SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND C_DT_CODE = ? ");
            sqlBuffer.append("AND C_TD_TYPE = 'ZQJY' ");
            sqlBuffer.append("AND N_CHECK_STATE = 1) GROUP BY C_IDEN_RELA ) ");


            sqlBuffer.append("SELECT TRADE.C_SEC_CODE, ");
            // For a buy (ZQJY_BUY) the fee is added; otherwise it is subtracted. N_INCOME is
            // always added. Example: money 1000, fee 3 and income 20 give 1023 for a buy and 1017
            // otherwise.
            sqlBuffer.append(TradeMarksConsts.ZQJY_BUY.equals(tradeMode) ?
                    "SUM(TRADE.N_TD_MONEY + NVL(B.N_FEE_MONEY,0) + TRADE.N_INCOME) AS N_TD_MONEY, " :
                    "SUM(TRADE.N_TD_MONEY - NVL(B.N_FEE_MONEY,0) + TRADE.N_INCOME) AS N_TD_MONEY, ");
            sqlBuffer.append(TradeMarksConsts.ZQJY_BUY.equals(tradeMode) ?
                    "SUM(TRADE.N_TD_MONEY_PORT + TRADE.N_INCOME + NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT, " :
                    "SUM(TRADE.N_TD_MONEY_PORT + TRADE.N_INCOME - NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT, ");
            sqlBuffer.append("SUM(N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sqlBuffer.append("NULL AS C_SH_ACC_CODE, ");
            sqlBuffer.append("NULL AS C_TD_NO, ");
            sqlBuffer.append("0 AS N_TD_FEE, ");
            sqlBuffer.append("TRADE.C_DT_CODE AS C_DT_TYPE ");
            sqlBuffer.append("FROM ( ");
            sqlBuffer.append("(SELECT * FROM TRADEIVT_T )");
            sqlBuffer.append("UNION ALL ");
            sqlBuffer.append("(SELECT * FROM TRADEIVT_T_YHJ) ");
            if ("1".equals(yhjBqT1)) {
                sqlBuffer.append("UNION ALL ");
                sqlBuffer.append("(SELECT * FROM TRADEIVT_T1_YHJ) ");
            }
            sqlBuffer.append(") TRADE ");
            // The LEFT JOIN keeps trades with no FEE row. NVL then treats their fee as 0 inside
            // the sums.
            sqlBuffer.append("left JOIN (SELECT * FROM FEE) B ON TRADE.C_IDEN = B.C_IDEN_RELA ");
            // The optional channel filter applies once, to the combined rows. Its value is
            // therefore the last parameter in the array.
            if (chanCode != null && chanCode.trim().length() > 0) {
                sqlBuffer.append(" WHERE TRADE.C_TD_CHAN_CODE IN (SELECT * FROM TABLE(?))");
            }
            // The rows are grouped by security code and mode, so each code appears once in the
            // result map.
            sqlBuffer.append("GROUP BY  TRADE.C_SEC_CODE,TRADE.C_DT_CODE ");
            if (chanCode != null && chanCode.trim().length() > 0) {
                if ("1".equals(yhjBqT1)) {
                    // The order follows the SQL text: three values for each trade branch present,
                    // then port and mode for FEE, then the channel list when used. With the third
                    // branch there are 11 or 12 values; without it there are 8 or 9.
                    params = new Object[] { port, tradeDate, tradeMode,
                    		                port, tradeDate, tradeMode,
                                            port, tradeDate, tradeMode,
                                            port, tradeMode, OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn())};
                } else {
                    params = new Object[] { port, tradeDate, tradeMode,
                    		                port, tradeDate, tradeMode,
                    		                port, tradeMode,  OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn())};
                }
            } else if ("1".equals(yhjBqT1)) {
                params = new Object[] { port, tradeDate, tradeMode,
                                         port, tradeDate, tradeMode,
                                         port, tradeDate, tradeMode,
                                         port, tradeMode};
            } else {
                params = new Object[] { port, tradeDate, tradeMode,
                                         port, tradeDate,tradeMode,
                                         port, tradeMode};
            }
            // The table is loaded after the SQL is built and before the statement is prepared. The
            // prepared query joins R_D_FEE_ID in every branch, so the list must be in place at
            // execute time.
            TempTableUtil.clearTempFeeId(getDbConn());
        	TempTableUtil.insertTempFeeId(getDbConn(), secList);
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                stockTrade = toBean(rs);
                // Unlike queryStockDayTrade, this method does not copy currency or market onto the
                // objects, because the SQL does not select them.
                stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
                returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
            logger.log("从交易数据表查询当日股票交易数据的汇总数据时失败!", e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
            StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    /**
     * Sums checked 'GPJY' trades by the C_SEC_MKT_CODE of their security and then reports each
     * total under the security in market mktMain that shares that code. N_TD_MONEY is fixed at 0,
     * so only N_TD_MONEY_PORT carries the amount.
     */
    public HashMap<String, StockTradePojo> queryTradeDayStock(String port, Date tradeDate,
    										 String tradeMode, String mktCode, String chanCode, String mktMain) throws Exception {
    	
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
        // A null or blank mktCode returns null before any SQL is built, so callers must handle a
        // null map.
        if(mktCode == null || mktCode.trim().length() == 0) {
    		return null;
    	}
        try {
			sqlBuffer = new StringBuffer();
			returnMap  = new HashMap<String, StockTradePojo>();
			sqlBuffer.append("SELECT E.C_SEC_CODE,D.N_TD_MONEY,D.N_TD_MONEY_PORT,D.N_TD_AMOUNT,D.C_SH_ACC_CODE,D.C_TD_NO,D.N_TD_FEE,D.C_DT_TYPE FROM (");
			sqlBuffer.append("SELECT C.C_SEC_MKT_CODE,");
			sqlBuffer.append(" 0 AS N_TD_MONEY,");
			//买入的话为加 否则为减
			sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"SUM(A.n_Sett_Money_Due + B.N_FEE_MONEY) AS N_TD_MONEY_PORT,":"SUM(A.n_Sett_Money_Due - B.N_FEE_MONEY) AS N_TD_MONEY_PORT,");
			sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,NULL AS C_SH_ACC_CODE,NULL AS C_TD_NO,0 AS N_TD_FEE,A.C_DT_CODE AS C_DT_TYPE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A");
			// The port, date, mode, market and channel filters exist only inside B. A has no WHERE
			// of its own, so the inner join with B is what limits A to the day's trades.
			sqlBuffer.append(" JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_YJ' AND C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' ");
			sqlBuffer.append(" AND N_CHECK_STATE = 1  AND  C_MKT_CODE in (select * from table(?)) ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			sqlBuffer.append(" )GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  ");
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE,C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) C ");
			sqlBuffer.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
			// Grouping by C_SEC_MKT_CODE merges trades of different securities that share that
			// code into one total.
			sqlBuffer.append(" GROUP BY C_SEC_MKT_CODE, C_DT_CODE ) D");
			// E is limited to securities whose C_MKT_CODE equals mktMain. If several such
			// securities share one C_SEC_MKT_CODE, the same total appears under each of their
			// codes.
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE = ? ) E ");
			sqlBuffer.append(" ON D.C_SEC_MKT_CODE = E.C_SEC_MKT_CODE ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				// Here mktCode is split on "|" into an array before sqlOverLongCondition, whereas
				// chanCode is passed as a comma string. mktMain, bound to the E filter, is always
				// the last value.
				params = new Object[] { port, tradeDate, tradeMode,
						                OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()),
						                OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn()),
                                        mktMain};
			} else {
				params = new Object[] { port, tradeDate, tradeMode,
				                        OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()),
				                        mktMain};
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
            	stockTrade = toBean(rs);
            	stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
                returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
            // The cause is wrapped in a new Exception with a fixed message and is not logged here.
            throw new Exception("从交易数据表查询当日在各个补票通道的汇总数据出错！",e);
        } finally {
            DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    

    /**
     * 查询当日在各个补票通道的汇总数据，映射到沪深市场（XSHE、XSHG）的证券代码
     */
    public HashMap<String, StockTradePojo> queryTradeDayStockForRqfii(String port, Date tradeDate,
			 String tradeMode, String mktCode, String chanCode) throws Exception {
		
		StockTradePojo stockTrade = null;
		Object[] params = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = null;
		
		HashMap<String, StockTradePojo> returnMap = null;
		// A null or blank mktCode returns null instead of an empty map.
		if(mktCode == null || mktCode.trim().length() == 0) {
			return null;
		}
		
		try {
			sqlBuffer = new StringBuffer();
			returnMap  = new HashMap<String, StockTradePojo>();
			sqlBuffer.append("SELECT E.C_SEC_CODE,D.N_TD_MONEY,D.N_TD_MONEY_PORT,D.N_TD_AMOUNT,D.C_SH_ACC_CODE,D.C_TD_NO,D.N_TD_FEE,D.C_DT_TYPE FROM (");
			sqlBuffer.append("SELECT C.C_SEC_MKT_CODE,");
			// As in queryTradeDayStock, N_TD_MONEY is fixed at 0 and the amount is carried only in
			// N_TD_MONEY_PORT. Here, though, NVL keeps trades without a fee.
			sqlBuffer.append(" 0 AS N_TD_MONEY,");
			//买入的话为加 否则为减
			sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"SUM(A.n_Sett_Money_Due + NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT,":"SUM(A.n_Sett_Money_Due - NVL(B.N_FEE_MONEY,0)) AS N_TD_MONEY_PORT,");
			sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,NULL AS C_SH_ACC_CODE,NULL AS C_TD_NO,0 AS N_TD_FEE,A.C_DT_CODE AS C_DT_TYPE ");
			// A is filtered in its own inline view, so with the LEFT JOIN to B the trade set does
			// not depend on whether fees exist. A trade with settle due 500 and no 'YFL_YJ' fee
			// adds 500.
			sqlBuffer.append(" FROM ( SELECT * FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' AND N_CHECK_STATE = 1  AND  C_MKT_CODE in (select * from table(?))");
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			sqlBuffer.append(") A");
			// T_D_AC_TRADE_IVT 投资明细关联 T_D_AC_TRADE_IVT_FEE 费用明细
			sqlBuffer.append(" LEFT JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_YJ' AND C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' ");
			sqlBuffer.append(" AND N_CHECK_STATE = 1  AND  C_MKT_CODE in (select * from table(?)) ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			sqlBuffer.append(" )GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA  ");
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE,C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1) C ");
			sqlBuffer.append(" ON A.C_SEC_CODE = C.C_SEC_CODE ");
			sqlBuffer.append(" GROUP BY C_SEC_MKT_CODE, C_DT_CODE ) D");
			// E accepts securities in 'XSHE' or 'XSHG'. When a C_SEC_MKT_CODE matches one security
			// in each market, the total appears under both codes.
			sqlBuffer.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 AND C_MKT_CODE in ('XSHE','XSHG') ) E ");
			sqlBuffer.append(" ON D.C_SEC_MKT_CODE = E.C_SEC_MKT_CODE ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				// The first five values serve A's filter and the next five serve B's subquery, or
				// four and four without a channel. The order must follow the placeholders in the
				// SQL text.
				params = new Object[] { port, tradeDate, tradeMode,
										OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()),
										OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn()),
										port, tradeDate, tradeMode,
										OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()),
										OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn())};
			} else {
				params = new Object[] { port, tradeDate, tradeMode,
				                        OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn()),
				                        port, tradeDate, tradeMode,
				                        OraDbTool.newInstance().sqlOverLongCondition(mktCode.split("\\|"), getDbConn())
				};
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			while (rs.next()) {
				stockTrade = toBean(rs);
				stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
				returnMap.put(stockTrade.getSecCode(), stockTrade);
			}
			return returnMap;
		} catch (Exception e) {
			throw new Exception("从交易数据表查询当日在各个补票通道的汇总数据出错！",e);
		} finally {
			DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	
	
}
	
    /**
     * Returns the day's detail trades grouped by security code, each list ordered by numeric trade
     * number. Each trade carries fees taken from queryFeePojo and a settled amount computed in
     * Java from those fees.
     */
    public HashMap<String, List<StockTradePojo>> queryStockTradeNew(String port, Date accDate, String tradeMode, String mktCode,String chanCode) throws Exception {
    	StringBuffer buf = null;
    	Object[] params = null;
    	PreparedStatement pst = null;
		ResultSet rs = null;
		HashMap<String, List<StockTradePojo>> returnMap = null;
	    try {
			returnMap = new HashMap<String, List<StockTradePojo>>();
			
			buf = new StringBuffer();
			//明细表左关联汇总表，取得明细对应的汇总标识
			buf.append(" SELECT TRADE.N_TD_MONEY,TRADE.C_DT_TYPE,TRADE.C_TD_NO,TRADE.C_SH_ACC_CODE,TRADE.N_TD_AMOUNT,TRADE.C_SEC_CODE,TRADE.N_TD_PRICE, ");
			buf.append(" TRADE.D_TRADE,C_AUX_SIGN,SUMCURR.ID_D_AC_TD_IVT ");
			buf.append(" FROM (SELECT N_TD_MONEY,C_DT_TYPE,C_TD_NO,C_SH_ACC_CODE,N_TD_AMOUNT,C_SEC_CODE,N_TD_PRICE,ID_D_OS_TRADE,D_TRADE,C_AUX_SIGN ");
			// Rows whose C_TD_NO is a single space are excluded. The ORDER BY at the end applies
			// TO_NUMBER, so every remaining C_TD_NO must be numeric or the query fails.
			buf.append("  FROM T_D_OS_TRADE_CURR WHERE C_TD_NO <> ' '  ");
			buf.append(" AND C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_TYPE = ?  ");
			buf.append(" AND C_MKT_CODE = ?  ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				buf.append(" AND C_TD_CHAN_CODE IN (SELECT * FROM TABLE(?))");
			}
			buf.append(" ORDER BY C_TD_NO ASC) TRADE ");
			// The LEFT JOIN to T_D_OS_TRADE_SUM_CURR attaches the summary id ID_D_AC_TD_IVT. A
			// detail row with no summary still appears, with a null id.
			buf.append(" left JOIN (SELECT ID_D_AC_TD_IVT, id_d_os_trade FROM T_D_OS_TRADE_SUM_CURR ");
			buf.append(" where C_PORT_CODE = ? and d_trade = ? and C_DT_TYPE = ? and C_MKT_CODE = ? ) SUMCURR");
			buf.append(" 	ON TRADE.ID_D_OS_TRADE = SUMCURR.ID_D_OS_TRADE  order by TO_NUMBER(TRADE.C_TD_NO) ASC");
			if (chanCode != null && chanCode.trim().length() > 0) {
				// The four values port, date, mode and market are bound twice, once for the detail
				// table and once for the summary table. The channel list, when given, sits between
				// the two sets.
				params = new Object[] { port, accDate, tradeMode,mktCode,
						OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn()),
						port,accDate, tradeMode,mktCode};
			} else {
				params = new Object[] { port, accDate,  tradeMode,mktCode,port,accDate, tradeMode,mktCode};
			}
			// The fee map is loaded before the detail query and is keyed by summary id followed by
			// trade number. The lookup below builds its key the same way, with no separator.
			HashMap<String, StockTradePojo> feePojoMap = queryFeePojo(port, accDate, tradeMode, mktCode);
			pst = QueryRunner.preparedStatement(getDbConn(), buf.toString(), params);
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			while (rs.next()) {
    			// A null summary id concatenates as the text "null". Such a trade gets a key the
    			// fee map does not contain and so carries no fees.
    			String key = rs.getString("ID_D_AC_TD_IVT")+rs.getString("C_TD_NO");
    			// When fees exist, the object taken from the fee map is reused and filled in
    			// below. The returned lists therefore share instances with that map.
    			StockTradePojo stockTrade = feePojoMap.get(key);
    			if (stockTrade == null) {
    				stockTrade = new StockTradePojo();
    				stockTrade.setC_IDEN(rs.getString("ID_D_AC_TD_IVT"));
    				stockTrade.setTdNo(rs.getString("C_TD_NO"));
    			}
    			// toStockTradeBeanNew overwrites only trade fields, so the fee fields loaded by
    			// queryFeePojo survive.
    			toStockTradeBeanNew(rs,stockTrade);
    			double settMoneyDue = 0.0;
    			// tradeMode must be non-null because equals is called on it. A buy combines money
    			// and the five fees with YssD.add, and any other mode uses YssD.sub over the same
    			// six values.
    			if (tradeMode.equals(TradeMarksConsts.GPJY_BUY)) {
    				settMoneyDue = YssD.add(stockTrade.getTradeMoney(),stockTrade.getTradeGhFee(),stockTrade.getTradeJsofFee(),
    						              stockTrade.getTradeYhFee(),stockTrade.getTradeYjFee(),stockTrade.getTradeZgfFee());
    			} else {
    				settMoneyDue = YssD.sub(stockTrade.getTradeMoney(),stockTrade.getTradeGhFee(),stockTrade.getTradeJsofFee(),
    						              stockTrade.getTradeYhFee(),stockTrade.getTradeYjFee(),stockTrade.getTradeZgfFee());
    			}
    			stockTrade.setSettMoneyDue(settMoneyDue);
    			// The first trade for a security creates its list. Later trades for that security
    			// are appended, so each list keeps the query's trade-number order.
    			if (!returnMap.isEmpty() && returnMap.get(stockTrade.getSecCode()) != null) {
    				returnMap.get(stockTrade.getSecCode()).add(stockTrade);
				} else {
					List<StockTradePojo> stockTradeList = new ArrayList<StockTradePojo>();
					stockTradeList.add(stockTrade);
					returnMap.put(stockTrade.getSecCode(), stockTradeList);
				}
			}
			return returnMap;
		} catch (Exception e) {
			// Every failure is rewrapped with a fixed message, including a TO_NUMBER error or a
			// null tradeMode.
			throw new Exception("当天查询股票交易明细出错，请检查当日是否有成交明细数据！",e);
		} finally {
		    DBUtils.cleanUp(rs,pst);
		    StringUtil.clearStringBuffer(buf);
		}
	}
    
    
    
    /**
     * Fills trade fields from a row of queryStockTradeNew. C_AUX_SIGN is stored through
     * setTradeTime. The id, trade number and fee fields are left untouched.
     */
    private  StockTradePojo toStockTradeBeanNew(ResultSet rs,StockTradePojo stockTradePojo) throws SQLException {
    	stockTradePojo.setSecCode(rs.getString("C_SEC_CODE"));
        stockTradePojo.setShAcc(rs.getString("C_SH_ACC_CODE"));
        stockTradePojo.setTradeAmount(rs.getDouble("N_TD_AMOUNT"));
        stockTradePojo.setTradeMoney(rs.getDouble("N_TD_MONEY"));
        stockTradePojo.setTradeMode(rs.getString("C_DT_TYPE"));
        stockTradePojo.setTradeDate(rs.getDate("D_TRADE"));
        stockTradePojo.setTradeTime(rs.getString("C_AUX_SIGN"));
        return stockTradePojo;
    }
    //查询费用明细，按汇总标识和成交编号汇总各项费用
    public HashMap<String, StockTradePojo> queryFeePojo(String port, Date accDate, String tradeMode,String mktCode) throws Exception {
    	StringBuffer sqlBuffer = null;
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	HashMap<String, StockTradePojo> returnMap = null;
    	try {
			returnMap = new HashMap<String, StockTradePojo>();
			sqlBuffer = new StringBuffer();
			// Each fee is rounded to 2 decimals before it is summed, and only then pivoted into
			// five columns by code. Example: two fees of 1.004 give 1.00 + 1.00 = 2.00, whereas
			// summing first would give 2.008, which rounds to 2.01.
			sqlBuffer.append(" SELECT ID_D_AC_TD_IVT, C_NO, sum(decode(c_fee_code,'YFL_YJ', round(N_FEE, 2),0)) AS YFL_YJ, ");
			sqlBuffer.append(" sum(decode(c_fee_code,'ZQL_JSOF', round(N_FEE, 2),0)) AS ZQL_JSOF, ");
			sqlBuffer.append(" sum(decode(c_fee_code,'ZQL_YHS', round(N_FEE, 2),0)) AS ZQL_YHS, ");
			sqlBuffer.append(" sum(decode(c_fee_code,'ZQL_ZGF', round(N_FEE, 2),0)) AS ZQL_ZGF, ");
			sqlBuffer.append(" sum(decode(c_fee_code,'ZQL_GHF', round(N_FEE, 2),0)) AS ZQL_GHF ");
			// mktCode must be non-null. Only the VocabularyConsts.SHJYS market reads
			// T_D_OS_DETAIL_FEE_CURR; every other market reads T_D_OS_TRADE_FEE_CURR.
			if (mktCode.equals(VocabularyConsts.SHJYS)) {
				sqlBuffer.append(" FROM T_D_OS_DETAIL_FEE_CURR A ");
			} else {
				sqlBuffer.append(" FROM T_D_OS_TRADE_FEE_CURR A ");
			}
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND c_Dt_Type = ? AND c_mkt_code = ?  AND d_date = ?  AND C_FEE_CODE in ('ZQL_JSOF', 'ZQL_YHS', 'ZQL_ZGF', 'ZQL_GHF', 'YFL_YJ') ");
			// Only rows with n_dkfy = 0 are summed. Rows are grouped by summary id and C_NO,
			// giving one row per trade.
			sqlBuffer.append(" and n_dkfy = 0 GROUP BY ID_D_AC_TD_IVT, C_NO ");
			// This statement is prepared directly on the connection and bound by index. The order
			// is port, mode, market, then the date converted by DbFun.sqlDate, matching the four
			// placeholders.
			pst = getDbConn().prepareStatement(sqlBuffer.toString());
			int i = 1 ;
			pst.setString(i++,port);
			pst.setString(i++,tradeMode);
			pst.setString(i++,mktCode);
			pst.setDate(i++,DbFun.sqlDate(accDate));
			pst.setFetchSize(100);
			rs = pst.executeQuery();
			while(rs.next()) {
				StockTradePojo stockTradePojo = toFeeStockTradePojoBean(rs);
				// The key joins id and trade number with no separator, the same way
				// queryStockTradeNew builds its lookup key.
				String key = stockTradePojo.getC_IDEN()+stockTradePojo.getTdNo();
    			returnMap.put(key, stockTradePojo);
			}
			return returnMap;
		} catch (Exception e) {
			throw new Exception("查询费用明细出错",e);
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
    
    /**
     * Maps a fee-summary row into a new object whose only filled fields are the five fee totals,
     * the summary id and the trade number. queryStockTradeNew supplies the remaining fields later.
     */
    private StockTradePojo toFeeStockTradePojoBean(ResultSet rs) throws SQLException {
		StockTradePojo stockTradePojo = null;
		if (rs == null) {
			return null;
		} else {
			stockTradePojo = new StockTradePojo();
			stockTradePojo.setTradeYjFee(rs.getDouble("YFL_YJ"));
			stockTradePojo.setTradeJsofFee(rs.getDouble("ZQL_JSOF"));
			stockTradePojo.setTradeYhFee(rs.getDouble("ZQL_YHS"));
			stockTradePojo.setTradeZgfFee(rs.getDouble("ZQL_ZGF"));
			stockTradePojo.setTradeGhFee(rs.getDouble("ZQL_GHF"));
			stockTradePojo.setC_IDEN(rs.getString("ID_D_AC_TD_IVT"));
			stockTradePojo.setTdNo(rs.getString("C_NO"));
		}
		return stockTradePojo;
	}
    
    
    
    
    

    /**
     * Sums the day's checked 'GPJY' trades for one exact market code. Only trades with 'YFL_YJ'
     * fees count, because of the inner join, and totals are returned per security. N_TD_MONEY is
     * fixed at 0.
     */
    public HashMap<String, StockTradePojo> queryGGTStockDayTrade(String port, Date tradeDate,
                                     String tradeMode, String mktCode,String chanCode) throws Exception {
    	
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
		try {
			sqlBuffer = new StringBuffer();
			returnMap  = new HashMap<String, StockTradePojo>();
			sqlBuffer.append("SELECT A.C_SEC_CODE,");
			sqlBuffer.append(" 0 AS N_TD_MONEY,");
			//买入的话为加 否则为减
			sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"SUM(A.n_Sett_Money_Due + B.N_FEE_MONEY) AS N_TD_MONEY_PORT,":"SUM(A.n_Sett_Money_Due - B.N_FEE_MONEY) AS N_TD_MONEY_PORT,");
			sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,NULL AS C_SH_ACC_CODE,NULL AS C_TD_NO,0 AS N_TD_FEE,A.C_DT_CODE AS C_DT_TYPE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A");
			sqlBuffer.append(" JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'YFL_YJ' AND C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' ");
			sqlBuffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CODE = ? ");
			if (chanCode != null && chanCode.trim().length() > 0) {
				sqlBuffer.append(" AND C_TD_CHAN_CODE in (select * from table(?))");
			}
			// Filtering happens only inside B. Grouping by C_MKT_CODE cannot split a security
			// here, because B allows only the single mktCode.
			sqlBuffer.append(" )GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA GROUP BY C_SEC_CODE, C_DT_CODE, C_MKT_CODE");
			if (chanCode != null && chanCode.trim().length() > 0) {
				params = new Object[] { port, tradeDate, tradeMode,mktCode,
						                OraDbTool.newInstance().sqlOverLongCondition(chanCode.replace("|", ","), getDbConn())};
			} else {
				params = new Object[] { port, tradeDate, tradeMode,mktCode};
			}
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
            	stockTrade = toBean(rs);
            	stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
                returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
            // The exception is rethrown unchanged without logging.
            throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    
    /**
     * Sums the day's checked 'XHJY' trades per security. Money is the trade money plus or minus an
     * N_MONEY_PAY amount from T_D_AC_TRADE_SETT, and N_TD_FEE is filled with the 'ZQL_JYSXF' fee.
     * N_TD_MONEY_PORT is fixed at 0.
     */
    public HashMap<String, StockTradePojo> queryHJEtfStockDayTrade(String port, Date tradeDate,
                                     String tradeMode, String mktCode) throws Exception {
    	
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
		try {
			sqlBuffer = new StringBuffer();
			returnMap  = new HashMap<String, StockTradePojo>();
			sqlBuffer.append(" SELECT A.C_SEC_CODE,");
			// The buy test compares against the literal "XHJY_BUY", not a constant. The settlement
			// amount joins on port and date only, so it is added once for every trade row in the
			// group. Example: three trades of 100 each and a pay of 10 give 330 for a buy.
			sqlBuffer.append("XHJY_BUY".equals(tradeMode)?"SUM(NVL(A.N_TD_MONEY,0) + NVL(c.n_money_pay,0)) AS N_TD_MONEY,":"SUM(NVL(A.N_TD_MONEY,0) - NVL(c.n_money_pay,0)) AS N_TD_MONEY,");
			sqlBuffer.append(" 0 AS N_TD_MONEY_PORT,");
			// B is inner-joined, so only trades with a 'ZQL_JYSXF' fee appear. N_TD_FEE sums those
			// fees over the group.
			sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT,NULL AS C_SH_ACC_CODE,NULL AS C_TD_NO,sum(B.N_FEE_MONEY) AS N_TD_FEE,A.C_DT_CODE AS C_DT_TYPE ");
			sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A");
			sqlBuffer.append(" JOIN (SELECT C_IDEN_RELA,SUM(N_FEE_MONEY) AS N_FEE_MONEY FROM T_D_AC_TRADE_IVT_FEE WHERE C_FEE_CODE = 'ZQL_JYSXF' AND C_IDEN_RELA IN (SELECT C_IDEN FROM T_D_AC_TRADE_IVT ");
			sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ?  AND C_DT_CODE = ?  AND C_TD_TYPE = 'XHJY' ");
			sqlBuffer.append(" AND N_CHECK_STATE = 1  AND C_MKT_CODE = ? ");
			sqlBuffer.append(" )GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA");
			// The LEFT JOIN keeps trades that have no 'YTL_GJSRSSF' settlement row, and NVL then
			// adds 0.
			sqlBuffer.append(" LEFT JOIN (SELECT C_PORT_CODE,D_TRADE,N_MONEY_PAY FROM T_D_AC_TRADE_SETT WHERE C_FEE_CODE = 'YTL_GJSRSSF') C");
			sqlBuffer.append(" ON A.C_PORT_CODE = C.C_PORT_CODE AND A.D_TRADE = C.D_TRADE ");
			sqlBuffer.append(" WHERE A.C_PORT_CODE = ? AND A.D_TRADE = ? AND A.C_DT_CODE = ?  AND  A.C_TD_TYPE = 'XHJY' ");
			sqlBuffer.append(" AND A.N_CHECK_STATE = 1  AND A.C_MKT_CODE = ? ");
			sqlBuffer.append(" GROUP BY a.C_SEC_CODE, a.C_DT_CODE, a.C_MKT_CODE ");
			// The four values port, date, mode and market are bound twice: first for B's subquery,
			// then for the outer WHERE.
			params = new Object[] { port, tradeDate, tradeMode,mktCode,port, tradeDate, tradeMode,mktCode};
			pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
			pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
            	stockTrade = toBean(rs);
            	stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
                returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
        	logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
        }
    }
    
    /**
     * 查询指定股票交易
     * @param port 资产代码
     * @param tradeDate 交易日期
     * @param tradeMode 交易方式
     * @return 以证券代码、股东账号、成交编号拼接为键的交易集合，无数据时返回null
     * @throws SQLException
     */
    public HashMap<String, StockTradePojo> queryAppointedTrade(String port, Date tradeDate
    		, String tradeMode) throws SQLException {
    	
    	// The map is created on the first row, so the method returns null when T_D_OS_SPE_TRADE
    	// has no matching rows.
    	HashMap<String, StockTradePojo> stockTrade = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StockTradePojo eachTrade = null;
        StringBuffer sqlBuffer = null;
        try {
            sqlBuffer = new StringBuffer();
            // C_TD_CHAN_CODE_OS is aliased to C_SH_ACC_CODE and N_FEE to N_TD_FEE so that toBean
            // can map the row. The object's account field therefore holds the channel code.
            sqlBuffer.append(" SELECT C_SEC_CODE, C_TD_CHAN_CODE_OS C_SH_ACC_CODE, C_TD_NO, ");
            sqlBuffer.append("  N_TD_AMOUNT,  N_TD_MONEY,  N_FEE AS N_TD_FEE, C_DT_TYPE");
            sqlBuffer.append(" FROM T_D_OS_SPE_TRADE ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? AND C_DT_TYPE = ? " );
            Object[] params = {port, tradeDate, tradeMode};
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            rs = pst.executeQuery();
            while (rs.next()) {
                if (stockTrade == null) {
                    stockTrade = new HashMap<String, StockTradePojo>();
                }
                eachTrade = toBean(rs);
                // The key is security code, account and trade number joined by
                // VocabularyConsts.JointSymbol. If any of the three is null, concat throws
                // NullPointerException, which passes the SQLException catch uncaught.
                String key = eachTrade.getSecCode().concat(VocabularyConsts.JointSymbol)
                		     .concat(eachTrade.getShAcc().concat(VocabularyConsts.JointSymbol).concat(eachTrade.getTdNo()));
                stockTrade.put(key, eachTrade);
            }
            return stockTrade;
        } catch (SQLException e) {
            logger.log("查询指定股票交易时失败!", e);
            throw e;
        } finally {
            // This method builds its SQL in a StringBuffer but does not clear it in finally as the
            // other methods do.
            DBUtils.cleanUp(rs,pst);
        }
    }
    
    /**
     * 当日在各个补票通道的汇总数据
     * @param port 资产代码
     * @param tradeDate 交易日期
     * @param tradeMode 交易方式
     * @param mktCode 市场代码
     * @param chanCode 通道代码
     * @param expCode 汇率取价时的证券代码后缀
     * @param dvPlat 行情平台，为空时从估值汇率表取价
     * @return 返回计算后的交易汇总表
     * @throws Exception
     */
    public HashMap<String, StockTradePojo> queryStockTradeOfDay(String port, Date tradeDate,
            String tradeMode, String mktCode, String chanCode, String expCode, String dvPlat) throws Exception {
        StockTradePojo stockTrade = null;
        Object[] params = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        StringBuffer sqlBuffer = null;
        HashMap<String, StockTradePojo> returnMap = null;
        try {
            sqlBuffer = new StringBuffer();
            returnMap  = new HashMap<String, StockTradePojo>();
            // The outer query only projects columns from D, which groups the union of the two
            // branches below by security, C_SEC_MKT_CODE and mode.
            sqlBuffer.append(" SELECT C_SEC_CODE,D.N_TD_MONEY,D.N_TD_MONEY_PORT,D.N_TD_AMOUNT, D.C_SH_ACC_CODE, ");
            sqlBuffer.append(" D.C_TD_NO, D.N_TD_FEE, D.C_DT_TYPE ");
            sqlBuffer.append(" FROM (SELECT C.C_SEC_CODE, C.C_SEC_MKT_CODE as C_SEC_MKT_CODE, ");
            sqlBuffer.append(" SUM(A.N_TD_MONEY) AS N_TD_MONEY, ");
            sqlBuffer.append(" SUM(A.N_TD_MONEY_PORT) AS N_TD_MONEY_PORT, ");
            sqlBuffer.append(" SUM(N_TD_AMOUNT) AS N_TD_AMOUNT, ");
            sqlBuffer.append(" NULL AS C_SH_ACC_CODE, ");
            sqlBuffer.append(" NULL AS C_TD_NO, ");
            sqlBuffer.append(" 0 AS N_TD_FEE, ");
            sqlBuffer.append(" A.C_DT_CODE AS C_DT_TYPE ");
            sqlBuffer.append(" FROM ( "        );
            // The first branch takes 'HKCG' and 'HKCS' trades and reports them under the 'XHKG'
            // security whose C_SEC_MKT_CODE, left-padded with zeros to 5 characters, matches.
            // Example: 700 becomes 00700. Because sec1 is inner-joined, NVL always yields sec1's
            // code here.
            sqlBuffer.append(" SELECT NVL(sec1.C_SEC_CODE, a.C_SEC_CODE) C_SEC_CODE, ");
            // Only the 'YFL_YJ' fee is added for a buy or subtracted otherwise. B is inner-joined,
            // so trades without that fee are dropped from this branch.
            sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"A.n_Sett_Money_Due + B.N_FEE_MONEY AS N_TD_MONEY,":"A.n_Sett_Money_Due - B.N_FEE_MONEY AS N_TD_MONEY,");
            sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"A.n_Sett_Money_Due + B.N_FEE_MONEY AS N_TD_MONEY_PORT,":"A.n_Sett_Money_Due - B.N_FEE_MONEY AS N_TD_MONEY_PORT,");
            sqlBuffer.append(" N_TD_AMOUNT AS N_TD_AMOUNT, ");
            sqlBuffer.append(" NULL AS C_SH_ACC_CODE, ");
            sqlBuffer.append(" NULL AS C_TD_NO, ");
            sqlBuffer.append(" 0 AS N_TD_FEE, ");
            sqlBuffer.append(" A.C_DT_CODE AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
            sqlBuffer.append(" JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY ");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" WHERE C_FEE_CODE = 'YFL_YJ' ");
            sqlBuffer.append(" AND C_IDEN_RELA IN "   );
            sqlBuffer.append(" (SELECT C_IDEN ");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IVT ");
            sqlBuffer.append(" WHERE C_PORT_CODE = ? AND D_TRADE = ? ");
            sqlBuffer.append(" AND C_DT_CODE = ? AND C_TD_TYPE = 'GPJY' ");
            sqlBuffer.append(" AND N_CHECK_STATE = 1 ");
            sqlBuffer.append(" AND C_MKT_CODE in ('HKCG', 'HKCS')) "   );
            sqlBuffer.append(" GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA ");
            sqlBuffer.append(" join t_p_Sv_Sec_Base sec on sec.c_sec_code = a.c_sec_code and sec.n_check_state = 1 ");
            sqlBuffer.append(" join t_p_Sv_Sec_Base sec1 on sec.c_sec_mkt_code = lpad(sec1.c_sec_mkt_code,5,'0') and sec1.c_mkt_code = 'XHKG' and sec.n_check_state = 1 " );
            // UNION ALL keeps rows that match in every column, so two identical trade rows are
            // both counted.
            sqlBuffer.append(" UNION ALL "     );
            // The second branch covers every other market. It sums all fee codes, with no
            // C_FEE_CODE filter, and multiplies money plus or minus fee by n_price_close, taken
            // from the rate source chosen below.
            sqlBuffer.append(" SELECT a.C_SEC_CODE, " );
            sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"(A.N_TD_MONEY + B.N_FEE_MONEY) * n_price_close AS N_TD_MONEY,":"(A.N_TD_MONEY - B.N_FEE_MONEY) * n_price_close  AS N_TD_MONEY,");
            sqlBuffer.append(TradeMarksConsts.GPJY_BUY.equals(tradeMode)?"(A.N_TD_MONEY + B.N_FEE_MONEY) * n_price_close  AS N_TD_MONEY_PORT,":"(A.N_TD_MONEY - B.N_FEE_MONEY) * n_price_close  AS N_TD_MONEY_PORT,");
            sqlBuffer.append(" N_TD_AMOUNT AS N_TD_AMOUNT, ");
            sqlBuffer.append("  NULL AS C_SH_ACC_CODE, ");
            sqlBuffer.append(" NULL AS C_TD_NO, ");
            sqlBuffer.append(" 0 AS N_TD_FEE, ");
            sqlBuffer.append(" A.C_DT_CODE AS C_DT_CODE ");
            sqlBuffer.append(" FROM T_D_AC_TRADE_IVT A ");
            sqlBuffer.append(" JOIN (SELECT C_IDEN_RELA, SUM(N_FEE_MONEY) AS N_FEE_MONEY ");
            sqlBuffer.append("  FROM T_D_AC_TRADE_IVT_FEE ");
            sqlBuffer.append(" WHERE C_IDEN_RELA IN " );
            sqlBuffer.append(" (SELECT C_IDEN FROM T_D_AC_TRADE_IVT WHERE C_PORT_CODE = ? AND D_TRADE = ?  ");
            sqlBuffer.append("    AND C_DT_CODE = ?  AND C_TD_TYPE = 'GPJY' ");
            sqlBuffer.append("         AND N_CHECK_STATE = 1 AND C_MKT_CODE NOT IN ('HKCG', 'HKCS')) ");
            sqlBuffer.append("  GROUP BY C_IDEN_RELA) B ON A.C_IDEN = B.C_IDEN_RELA ");
            // An empty dvPlat takes the rate from T_D_AI_VAL_PR, using type 'R', C_MKT_CODE ' '
            // and f_express applied to C_RATE_EXPR, keyed by valuation date and C_DC_CODE.
            // Otherwise the rate comes from t_d_mp_sec_mkt for that platform.
            if (StringUtil.IsNullOrEmptyT(dvPlat)) {
            	sqlBuffer.append(" left join (SELECT D_VAL_ACCT,C_VAL_PR_CODE,f_express(C_RATE_EXPR) n_price_close FROM T_D_AI_VAL_PR WHERE C_PR_TYPE = 'R' AND N_CHECK_STATE = 1 AND C_MKT_CODE=' ') mkt on a.d_trade = mkt.D_VAL_ACCT and a.C_DC_CODE = C_VAL_PR_CODE ");
			} else {
	    		sqlBuffer.append(" left join (select d_mkt,n_price_close,c_sec_code from t_d_mp_sec_mkt where c_dv_plat = ?) mkt ");
	    		// The price row's code is built as C_DC_CODE, then '/', then expCode. Example:
	    		// C_DC_CODE 'ABC' with expCode 'X' matches 'ABC/X'. A trade with no matching rate
	    		// gets a null product, which SUM skips.
	    		sqlBuffer.append("    on a.d_trade = mkt.d_mkt and mkt.c_sec_code = a.C_DC_CODE || '/' || ?");
			}
            sqlBuffer.append("    ) A ");
            sqlBuffer.append("    JOIN (SELECT C_SEC_CODE, C_SEC_MKT_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE ");
            sqlBuffer.append("   WHERE N_CHECK_STATE = 1) C ON A.C_SEC_CODE =   C.C_SEC_CODE ");
            sqlBuffer.append(" GROUP BY C.C_SEC_CODE, C_SEC_MKT_CODE, C_DT_CODE) D ");
            if (StringUtil.IsNullOrEmptyT(dvPlat)) {
            	// Both branches bind port, date and mode. dvPlat and expCode are appended last,
            	// and only when the platform join is present. mktCode and chanCode do not appear
            	// in this SQL.
            	params = new Object[] { port, tradeDate, tradeMode, port, tradeDate, tradeMode };
			} else {
				params = new Object[] { port, tradeDate, tradeMode, port, tradeDate, tradeMode, dvPlat, expCode };
			}
            pst = QueryRunner.preparedStatement(getDbConn(), sqlBuffer.toString(), params);
            pst.setFetchSize(100);
            rs = pst.executeQuery();
            while (rs.next()) {
                stockTrade = toBean(rs);
                stockTrade.setTradePortMoney(rs.getDouble("N_TD_MONEY_PORT"));
                returnMap.put(stockTrade.getSecCode(), stockTrade);
            }
            return returnMap;
        } catch (Exception e) {
            logger.log(e.getMessage(), e);
            throw e;
        } finally {
            DBUtils.cleanUp(rs,pst);
			StringUtil.clearStringBuffer(sqlBuffer);
        }
    }

    public Map<String, Map<String, String>> getGGReLationShip(List<String> isinList) throws Exception {
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	StringBuffer sqlBuffer = null;
    	// A null or empty list returns null before the temp table is touched.
    	if (isinList == null || isinList.isEmpty()) {
			return null;
		}
    	Map<String, Map<String,String>> secMap = null;
    	try {
			sqlBuffer = new StringBuffer();
			Connection conn = getDbConn();
			secMap = new HashMap<String, Map<String,String>>();
			sqlBuffer.append(" SELECT A.C_SEC_CODE, A.C_MKT_CODE, A.C_SEC_ISIN_CODE ");
			sqlBuffer.append("  FROM T_P_SV_SEC_BASE A, R_D_FEE_ID B  ");
			sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.C_SEC_ISIN_CODE = B.ID_D_AC_TD_IVT");
			// R_D_FEE_ID is cleared and loaded with the ISIN codes on this connection before the
			// statement is prepared. The join on A.C_SEC_ISIN_CODE = B.ID_D_AC_TD_IVT then limits
			// the securities to those ISINs.
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, isinList);
			pst = conn.prepareStatement(sqlBuffer.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				// The result maps each ISIN to a map from market code to security code. A second
				// security with the same ISIN and market replaces the earlier one.
				if (secMap.containsKey(rs.getString("C_SEC_ISIN_CODE"))) {
					secMap.get(rs.getString("C_SEC_ISIN_CODE")).put(rs.getString("C_MKT_CODE"), rs.getString("C_SEC_CODE"));
				} else {
					Map<String,String> map = new HashMap<String, String>();
					map.put(rs.getString("C_MKT_CODE"), rs.getString("C_SEC_CODE"));
					secMap.put(rs.getString("C_SEC_ISIN_CODE"), map);
				}
			}
			return secMap;
		} catch (SQLException ex) {
			logger.log("获取港股通、深港通、港股对应关系失败!", ex);
			throw ex;
		} finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(sqlBuffer);
		}
	}
    
}
