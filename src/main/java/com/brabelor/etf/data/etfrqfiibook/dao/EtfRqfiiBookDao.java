/*
 * Assembles per-record ETF ledger views for one portfolio, keyed by C_RELA_NUM and kept in
 * main-query order. Each public queryBookBrow opens one connection and passes it through
 * getRemData, a getMainBooks overload and, in account-filtered mode, insertRealNum and
 * getMainBooksZjl; those steps share temp tables and the connection's auto-commit setting, so they
 * must run in that order. Each detail loader opens and releases its own connection and appends
 * lists to the EtfBook entries already in the map. Detail loaders include the SG, PG and DJPX
 * equity queries, the makeup query and the refund grouping. Rows whose C_RELA_NUM has no entry in
 * the map are dropped. Security codes come either as one string inlined into the SQL or as an
 * array bound once for each "table(?)" placeholder.
 */
package com.brabelor.etf.data.etfrqfiibook.dao;

import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.data.etfbook.pojo.EtfAllotmentBook;
import com.brabelor.etf.data.etfbook.pojo.EtfBook;
import com.brabelor.etf.data.etfbook.pojo.EtfDividendBook;
import com.brabelor.etf.data.etfbook.pojo.EtfRefundBook;
import com.brabelor.etf.data.etfbook.pojo.EtfStockBook;
import com.brabelor.etf.data.etfbook.pojo.MakeUpBook;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.DateUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connection handling, close helpers, the sqlDate/sqlString/sqlToNumber literal helpers and logger
 * are called without qualification and are not defined here, so they come from GeneralDao or its
 * ancestors. Every query method follows the same pattern: build SQL, prepare, read by column name,
 * and close the result set and statement in finally.
 */
public class EtfRqfiiBookDao extends GeneralDao {	
	
	/**
	 * Each getMainBooks overload appends one entry per main row it reads. Nothing in this class
	 * clears the list, so it keeps growing across all calls on the same instance.
	 */
	private ArrayList<String> relaNumList=new ArrayList<String>();
	public EtfRqfiiBookDao(DbPool aPool, SQLBuilder aSqlBuilder) {
		super(aPool, aSqlBuilder);
	}

	/**
	 * Single-security, date-range query. Loads the main rows, optionally narrows them by account
	 * code, then attaches SG, PG and DJPX equity details, makeup rows with their day totals, and
	 * refund groups. The result is keyed by C_RELA_NUM. Any failure inside, including a
	 * DataAccessException thrown by a helper, is rewrapped into a new DataAccessException.
	 */
	public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate, String begDate, String endDate, String xsType, String secCode, String remBegDate, String remEndDate, PageInation page, String islj, String chanCode, String state) throws YssException {
		List<EtfBook> bookList=new ArrayList<EtfBook>();
		String N_WAY = null;
	
		LinkedHashMap<String, EtfBook> mainMap = null;
		
		Connection conn = null;
		try {
    	    conn = loadNewConnection();
			// 组合
			if (portCode == null) {
				// Returns null, not an empty map, for a null or blank portfolio code; the
				// connection opened just above is still released by the finally block.
				return mainMap;
			}
			if (portCode.trim().length() == 0) {
				return mainMap;
			}
			// Only the exact string "ETFXS_SG" gives direction "1"; any other value, null
			// included, gives "-1". The raw xsType still goes to getbpCount, while getQYCount
			// receives this derived direction.
			N_WAY = ("ETFXS_SG".equals(xsType)) ? "1" : "-1";
			
			// pyDate is 0 when no checked parameter row exists, bpCount is never below 5, and
			// qyCount defaults to 1 when no equity rows match; these three numbers bound the later
			// SQL windows.
			int pyDate = getPYDate(portCode);
			int bpCount = getbpCount(portCode, xsType);
			int qyCount = getQYCount(portCode, N_WAY, begDate, endDate, queryDate);
			List<String> chanCodeList = new ArrayList<String>();
			List<String> chanCodeList_zzh = new ArrayList<String>();
			// Four cases pick where account codes go. With no chanCode and islj equal to ZHEN,
			// state "1" fills chanCodeList_zzh from getLjChanCode and any other state fills
			// chanCodeList. With no chanCode and islj not ZHEN, both lists stay empty. With a
			// chanCode, it goes to chanCodeList_zzh when state is "1", otherwise to chanCodeList.
			// The else branch dereferences state, so state must be non-null whenever chanCode is
			// given.
			if(StringUtil.IsNullOrEmpty(chanCode)){
				if (VocabularyConsts.ZHEN.equals(islj) && state.equals("1")) {//判断是否组合并勾选只显示最终话
					// The relation lookup uses begDate as the effective date, so begDate must
					// parse through DateUtil.toDate here.
					chanCodeList_zzh = getLjChanCode(conn,portCode,DateUtil.toDate(begDate));
				} else if (VocabularyConsts.ZHEN.equals(islj) && !state.equals("1")) {
					chanCodeList = getLjChanCode(conn,portCode,DateUtil.toDate(begDate));
				}	
			}else{
				if(!state.equals("1")){
					chanCodeList.add(chanCode);
				}else{
					chanCodeList_zzh.add(chanCode);
				}
			}
			// Must run first on this connection. It turns auto-commit off and executes the update
			// built by EtfRqfiiBookSqlBuilder, and that transaction stays open until getMainBooks
			// commits it.
			getRemData(conn,portCode,begDate,endDate,queryDate,remBegDate,remEndDate);
			// Only chanCodeList reaches the temp table used by the main query; codes in
			// chanCodeList_zzh are applied afterwards by getMainBooksZjl against the rows already
			// loaded.
			mainMap = getMainBooks(conn,pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList);
			// Filtering runs only when state is "1", either islj is ZHEN or a chanCode was given,
			// and the account list is non-empty. If getLjChanCode found no codes, mainMap is
			// returned unfiltered.
			if(state.equals("1") && (VocabularyConsts.ZHEN.equals(islj) || !StringUtil.IsNullOrEmpty(chanCode))){
				if(!chanCodeList_zzh.isEmpty()){
			String acccode="";
			Iterator<Map.Entry<String, EtfBook>> it = mainMap.entrySet().iterator(); 
			// Every loaded key is written to r_d_clr_port on the same connection before
			// getMainBooksZjl reads that table; that query pairs rows through r_d_clr_port, so it
			// would find nothing without these inserts.
			while(it.hasNext()){
				insertRealNum(conn,it.next().getKey());
			}
			// Builds a comma-terminated list. For example, codes A1 and B2 give "A1,B2,", and
			// splitCodes later drops the empty piece after the last comma.
			for(int i =0;i<chanCodeList_zzh.size();i++){
				acccode += chanCodeList_zzh.get(i)+","; 
			}
			mainMap = getMainBooksZjl(conn,portCode,acccode,mainMap);
				}
			}

			// Each loader mutates entries of the same map and returns it. Makeup rows must be
			// attached before getTKBooks, because refunds are derived only from each entry's
			// bpList.
			mainMap = getSGData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			mainMap = getPGData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			mainMap = getDJPXData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			// 补票表
			mainMap = getMakeUpBooks(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, bpCount, secCode, funCode, mainMap);
			
			// 退款
			mainMap = getTKBooks(mainMap);
			
			bookList.addAll(mainMap.values());
		} catch (Exception e) {
			// The connection-level release in finally runs after this wrap, so a failed query
			// still returns the connection.
			throw new DataAccessException("查询数据出错", e);
		} finally {
			DbFun.releaseConnection(conn);
		}
		
		return mainMap;
	}
	
	/**
	 * Array variant of the range query. secCode is passed as a String[] and bound as a database
	 * array wherever the SQL holds "table(?)". The flow, account-code rules and detail order match
	 * the single-security version.
	 */
	public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate, String begDate, String endDate, String xsType, String[] secCode, String remBegDate, String remEndDate, PageInation page, String islj, String chanCode, String state) throws YssException {
	    List<EtfBook> bookList=new ArrayList<EtfBook>();
		String N_WAY = null;
		LinkedHashMap<String, EtfBook> mainMap = null;
		
		Connection conn = null;
		try {
    	    // 组合
			conn = loadNewConnection();
			// A null portCode reaches trim() and the resulting NullPointerException is caught and
			// rewrapped below as DataAccessException.
			if (portCode.trim().length() == 0) {
				return mainMap;
			}
			 N_WAY = ("ETFXS_SG".equals(xsType)) ? "1" : "-1";
			
			int pyDate = getPYDate(portCode);
			int bpCount = getbpCount(portCode, xsType);
			int qyCount = getQYCount(portCode, N_WAY, begDate, endDate, queryDate);
			
			List<String> chanCodeList = new ArrayList<String>();
			List<String> chanCodeList_zzh = new ArrayList<String>();
			if(StringUtil.IsNullOrEmpty(chanCode)){
				if (VocabularyConsts.ZHEN.equals(islj) && state.equals("1")) {//判断是否组合且只显示最终话
					//查出组合对应的账户码
					chanCodeList_zzh = getLjChanCode(conn,portCode,DateUtil.toDate(begDate));
				} else if (VocabularyConsts.ZHEN.equals(islj) && !state.equals("1")) {
					chanCodeList = getLjChanCode(conn,portCode,DateUtil.toDate(begDate));	
				}	
			}else{
				if(!state.equals("1")){
					chanCodeList.add(chanCode);
				}else{
					chanCodeList_zzh.add(chanCode);
				}
			}
			getRemData(conn,portCode,begDate,endDate,queryDate,remBegDate,remEndDate);
			// The array overload of getMainBooks binds secCode to the first placeholder of the
			// builder's SQL.
			mainMap = getMainBooks(conn,pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList);
			if(state.equals("1") && (VocabularyConsts.ZHEN.equals(islj) || !StringUtil.IsNullOrEmpty(chanCode))){
				if(!chanCodeList_zzh.isEmpty()){
			String acccode="";
		    Iterator<Map.Entry<String, EtfBook>> it = mainMap.entrySet().iterator(); 
		    while(it.hasNext()){
		    	insertRealNum(conn,it.next().getKey());
		    } 
		    for(int i =0;i<chanCodeList_zzh.size();i++){
					acccode += chanCodeList_zzh.get(i)+","; 
	    	}
		    mainMap = getMainBooksZjl(conn,portCode,acccode,mainMap);
				}
			}
			// Array overloads bind the same security array once for SG and twice for PG and DJPX,
			// because those two SQL strings embed getMainCond in two subqueries.
			mainMap = getSGData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			mainMap = getPGData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			mainMap = getDJPXData(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode, mainMap);
			// 补票表
			mainMap = getMakeUpBooks(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, bpCount, secCode, funCode, mainMap);
			
			// 退款
			mainMap = getTKBooks(mainMap);
			
			bookList.addAll(mainMap.values());
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return mainMap;
	}
    /**
     * 查询主表数据，证券代码以数组方式绑定到查询条件
     * @param conn           数据库连接
     * @param pyDate         偏移天数
     * @param begDate        交易日期起始日期
     * @param endDate        交易日期结束日期
     * @param queryDate      查询日期
     * @param N_WAY          申赎方向
     * @param portCode       组合代码
     * @param secCode        证券代码
     * @param funCode        功能编码（etfbookbrow / etfbookbrowsub）
     * @param remBegDate     代补-实补开始日期
     * @param remEndDate     代补-实补结束日期
     * @param chanCodeList   账户代码列表
     */
    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn,
            int pyDate, String begDate, String endDate, String queryDate,
            String N_WAY, String portCode, String[] secCode, String funCode,
            String remBegDate, String remEndDate,List<String> chanCodeList)
            throws Exception{
        // Same flow as the single-security getMainBooks, with the security array bound at
        // placeholder 1. Rows are stored in query order in a LinkedHashMap, so the view keeps the
        // SQL's ordering.
        String querySql = "";
        ResultSet rs = null;
        String relaNum = "";
        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
        EtfRqfiiBookSqlBuilder etfsqlBuilder = null;
        PreparedStatement st = null;
        try {
            etfsqlBuilder = new EtfRqfiiBookSqlBuilder();
            // Clearing before inserting keeps account codes from an earlier call on this
            // connection out of the current query.
            TempTableUtil.clearTempFeeId(conn);
            TempTableUtil.insertTempFeeId(conn, chanCodeList);
            querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList);
            st = conn.prepareStatement(querySql);
            st.setArray(1,
                    OraDbTool.newInstance().sqlOverLongCondition(secCode, conn));
            rs = st.executeQuery();
             // The commit closes the transaction that getRemData and the temp-table writes opened.
             // Restoring auto-commit then returns the shared connection to its normal mode for the
             // calls that follow.
             conn.commit();
             conn.setAutoCommit(true);
            // A duplicate C_RELA_NUM replaces the earlier map entry but is still appended to
            // relaNumList, so the list can hold more entries than the map.
            while (rs.next()) {
                relaNum = rs.getString("C_RELA_NUM");
                relaNumList.add(relaNum);
                map.put(relaNum, setMainBook(rs, relaNum, queryDate));
            }
        } catch (Exception e) {
            throw new DataAccessException("查询数据出错", e);
        } finally {
            closeResultSetFinal(rs);
            closeStatementFinal(st);
        }
        return map;
    }
      /**
	 * 获取剩余台帐数据
	 * 
	 * @param conn
	 * @param portCode
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param remBegDate
	 * @param remEndDate
	 * @throws Exception
	 */
    private void getRemData(Connection conn, String portCode, String begDate, String endDate, String queryDate, String remBegDate, String remEndDate)
			throws Exception{
				// Leaves auto-commit off on the caller's connection after the update; the caller
				// must follow with a getMainBooks overload, whose commit ends this transaction.
				// Only the statement is closed here.
				EtfRqfiiBookSqlBuilder etfsqlBuilder = null;
				PreparedStatement pstmt = null;
				String sql = "";
				try {
					conn.setAutoCommit(false);
					etfsqlBuilder = new EtfRqfiiBookSqlBuilder();
					sql = etfsqlBuilder.getRemDataSql(portCode,begDate,endDate,queryDate,remBegDate,remEndDate);
					pstmt = conn.prepareStatement(sql);
					pstmt.executeUpdate();
				} catch (Exception ex) {
					// The message keeps the cause text, and the original exception is chained for
					// the stack trace.
					throw new Exception("获取剩余台帐数据失败：" + ex.getMessage(), ex);
				} finally {
					closeStatementFinal(pstmt);
				}
	}
	/**
	 * String-security version: secCode is handed to the builder as text and no parameters are
	 * bound. The temp-table, commit and auto-commit steps are identical to the array version.
	 */
	private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String secCode, String funCode, String remBegDate, String remEndDate, List<String> chanCodeList) throws Exception {
		String querySql = "";
		ResultSet rs = null;
		
		String relaNum = "";
		LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
		EtfRqfiiBookSqlBuilder etfsqlBuilder=null;
		PreparedStatement st = null;
		try {
			etfsqlBuilder=new EtfRqfiiBookSqlBuilder();
			TempTableUtil.clearTempFeeId(conn);
			
			TempTableUtil.insertTempFeeId(conn, chanCodeList);
			querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode, remBegDate, remEndDate, chanCodeList);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
	         conn.commit();
	         conn.setAutoCommit(true);
			while (rs.next()) {
				relaNum = rs.getString("C_RELA_NUM");
				relaNumList.add(relaNum);
				map.put(relaNum, setMainBook(rs, relaNum,queryDate));
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
		}
		return map;
	}
	
	/**
	 * Copies one main row into an EtfBook by column label; JDBC matching of labels is
	 * case-insensitive, so "n_RTN_ORIG" reads the same column as "N_RTN_ORIG". Audit state is
	 * fixed at 1.
	 */
	private EtfBook setMainBook(ResultSet rs, String relaNum,String queryDate) throws Exception {
		EtfBook mainBook = new EtfBook();
		mainBook.setAuditState(1);
		mainBook.setPara_NODE(rs.getString("PARA_NODE"));
		mainBook.setNode(rs.getString("NODE"));
		mainBook.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
		mainBook.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
		mainBook.setD_TRADE(YssFun.formatDate(rs.getDate("D_TRADE")));
		mainBook.setD_QUERY(YssFun.formatDate(queryDate));
		mainBook.setC_RELA_NUM(rs.getString("C_RELA_NUM"));
		// A NULL N_WAY column makes getBigDecimal return null, so toString throws and the whole
		// load fails.
		mainBook.setN_WAY(rs.getBigDecimal("N_WAY").toString());
		mainBook.setN_REPL_AMOUNT(rs.getBigDecimal("N_REPL_AMOUNT"));
		mainBook.setN_PRICE(rs.getBigDecimal("N_PRICE"));
		mainBook.setC_DC_CODE(rs.getString("C_DC_CODE"));
		mainBook.setN_RATE(rs.getBigDecimal("N_RATE")); 
		mainBook.setC_SH_ACC_CODE(rs.getString("C_SH_ACC_CODE"));
		mainBook.setC_TD_CHAN_CODE(rs.getString("C_TD_CHAN_CODE"));
		mainBook.setC_SETT_CODE(rs.getString("C_SETT_CODE"));
		mainBook.setC_TD_NO(rs.getString("C_TD_NO"));
		mainBook.setN_REPL_ORIG(rs.getBigDecimal("N_REPL_ORIG"));
		mainBook.setN_REPL_PORT(rs.getBigDecimal("N_REPL_PORT"));
		mainBook.setN_RTN_ORIG(rs.getBigDecimal("n_RTN_ORIG"));
		mainBook.setN_RTN_PORT(rs.getBigDecimal("N_RTN_PORT"));
		mainBook.setN_REM_AMOUNT_SY(rs.getBigDecimal("N_REM_AMOUNT_SY"));
		mainBook.setN_RTN_SUM_ORIG_SY(rs.getBigDecimal("N_RTN_SUM_ORIG_SY"));
		mainBook.setN_RTN_SUM_PORT_SY(rs.getBigDecimal("N_RTN_SUM_PORT_SY"));
		mainBook.setD_REF_SY(YssFun.formatDate(rs.getDate("DATE_REF_SY")));
		// The two IV_SY amounts are not read from the row; they always start at 0.00 for every
		// main record.
		mainBook.setN_RTN_ORIG_IV_SY(new BigDecimal("0.00"));
		mainBook.setN_RTN_PORT_IV_SY(new BigDecimal("0.00"));
		
		return mainBook;
	}
	
	/**
	 * Loads makeup rows on its own connection and attaches each row to the matching entry's
	 * bpList. It releases that connection before calling setBPTD, which opens another. Among the
	 * four makeup loaders, only this single-security range overload runs setBPTD.
	 */
	private LinkedHashMap<String, EtfBook> getMakeUpBooks(int pyDate, String begDate, String endDate, String queryDate, String remBegDate, String remEndDate, String N_WAY, String portCode, int bpCount, String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) {
		String querySql = "";
		ResultSet rs = null;
		
		Integer headKey = 0;
		String key = "";
		
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			querySql = getBPSQL(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, secCode, bpCount, funCode);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
			while (rs.next()) {
				// headKey is passed along, but buildMakeUpBook reads N_DATA_MARK again from the
				// row for the stored mark.
				headKey = rs.getInt("N_DATA_MARK");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setmakeUpBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		//补票台账天数赋值
		setBPTD(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, secCode, bpCount, funCode, bookMap);
		return bookMap;
	}
	
	/**
	 * 补票台账天数赋值
	 * @param pyDate
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param remBegDate
	 * @param remEndDate
	 * @param N_WAY
	 * @param portCode
	 * @param secCode
	 * @param bpCount
	 * @param funCode
	 * @param bookMap
	 */
	private void setBPTD(int pyDate, String begDate, String endDate, String queryDate, String remBegDate,
			String remEndDate, String N_WAY, String portCode, String secCode, int bpCount, String funCode,
			LinkedHashMap<String, EtfBook> bookMap) {
		// Runs only for funCode "etfbookbrow" and a non-empty map. For each entry with makeup
		// rows, it sums N_MAKEUP_REPL_PORT per mark over sub-account rows and overwrites the
		// matching makeup rows. Sub-account rows are those selected with "etfbookbrowsub" for the
		// same security.
		if(!"etfbookbrow".equals(funCode)) return;		
		if(bookMap==null || bookMap.size()<=0) return;
		ResultSet rs=null;
		Connection conn = null;
		PreparedStatement st = null;
		try{
			conn=this.loadNewConnection();
			Set<Map.Entry<String, EtfBook>> entrySet = bookMap.entrySet();
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry<String, EtfBook> etfBook =  (Map.Entry<String, EtfBook>) iterator.next();
				try{
					//补票列表为空跳过，不做处理
					List<MakeUpBook> bpList = etfBook.getValue().getBpList();
					// The security filter comes from the entry itself, so one query runs per entry
					// that has makeup rows; entries without makeup rows issue no query.
					if(bpList==null||bpList.size()==0) continue;
					String c_SEC_CODE = etfBook.getValue().getC_SEC_CODE();
					// Passing "etfbookbrowsub" makes getMainCond select rows where C_TD_NO or
					// C_SH_ACC_CODE is not '*', so the totals come from detail rows and are
					// written onto the summary entry.
					String sql = getBPTDSQL(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, c_SEC_CODE, bpCount, "etfbookbrowsub");
					st = conn.prepareStatement(sql);
					rs = st.executeQuery();
					// A fresh mark-to-total map is built per entry. A SUM over only NULL values
					// yields NULL, read here as a null string and skipped below.
					Map<Integer,String> map = new HashMap<Integer,String>();
					while(rs.next()){//查出某证券补票天数
						int N_DATA_MARK = rs.getInt("N_DATA_MARK");
						String N_MAKEUP_REPL_PORT = rs.getString("N_MAKEUP_REPL_PORT");
						map.put(N_DATA_MARK, N_MAKEUP_REPL_PORT);
					}			
					for (Iterator iterator2 = bpList.iterator(); iterator2.hasNext();) {
								MakeUpBook makeUpBook = (MakeUpBook) iterator2.next();
								// Matching is by mark: a total of 15 for mark 2 replaces
								// N_MAKEUP_REPL_PORT on every makeup row with mark 2. Rows whose
								// mark has no total keep the value read by buildMakeUpBook.
								String N_MAKEUP_REPL_PORT = map.get(makeUpBook.getMark());
								if(N_MAKEUP_REPL_PORT==null) continue;
								makeUpBook.setN_MAKEUP_REPL_PORT(new BigDecimal(N_MAKEUP_REPL_PORT));
					}//补票细节
				}catch(Exception ex){
					// 单条记录出错时跳过，继续处理下一条
				}finally{
					// Closing per iteration releases each entry's statement before the next entry
					// prepares its own on the same connection.
					closeResultSetFinal(rs);
					closeStatementFinal(st);
				}
			}//股票迭代
		}catch(Exception e){
			// 出错时不再赋值，直接返回
		}finally{
			releaseConnection(conn);
		}
	}

	/**
	 * 补票天数SQL
	 * @param pyDate
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param remBegDate
	 * @param remEndDate
	 * @param N_WAY
	 * @param portCode
	 * @param c_SEC_CODE
	 * @param bpCount
	 * @param funCode
	 * @return
	 */
	private String getBPTDSQL(int pyDate, String begDate, String endDate, String queryDate, String remBegDate,
			String remEndDate, String N_WAY, String portCode, String c_SEC_CODE, int bpCount, String funCode) {
		// Uses the same filters as getBPSQL: makeup date on or before queryDate, an optional D_REF
		// window when remBegDate is non-empty, and marks from -1 through bpCount (bpCount 5 allows
		// -1 to 5). It then aggregates per N_DATA_MARK instead of returning rows.
		String strSql = "";
		
		strSql += "    select sum(N_MAKEUP_REPL_PORT) as N_MAKEUP_REPL_PORT,  N_DATA_MARK from (";
		// For each row, the value is its N_MAKEUP_REPL_PORT. The outer query then totals these per
		// N_DATA_MARK. For example, rows 10
		// and 5 under mark 2 give 15.
		strSql += "   select  a.N_DATA_MARK, a.N_MAKEUP_REPL_PORT as N_MAKEUP_REPL_PORT from T_R_FR_ETF_MAKEUP a ";
		strSql += " where a.d_makeup <= " + sqlDate(queryDate);
		strSql += (StringUtil.IsNullOrEmpty(remBegDate) ? "" : " AND a.D_REF BETWEEN " + sqlDate(remBegDate) + " AND " + sqlDate(remEndDate));
		strSql += "  and a.N_DATA_MARK between -1 and  " + (sqlToNumber(bpCount+""));
		strSql += " and a.C_RELA_NUM in(select c_rela_num from T_R_FR_ETF_MAIN";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, c_SEC_CODE, funCode);
		strSql += ")";
		strSql += " ) group by N_DATA_MARK ";
		
		return strSql;
	}

	/**
	 * Array counterpart of the range makeup loader; it binds the security array once, for the
	 * single getMainCond in getBPSQL, and returns without the setBPTD step.
	 */
	private LinkedHashMap<String, EtfBook> getMakeUpBooks(int pyDate, String begDate, String endDate, String queryDate, String remBegDate, String remEndDate, String N_WAY, String portCode, int bpCount, String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) {
		String querySql = "";
		ResultSet rs = null;
		
		Integer headKey = 0;
		String key = "";
		
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			querySql = getBPSQL(pyDate, begDate, endDate, queryDate, remBegDate, remEndDate, N_WAY, portCode, secCode, bpCount, funCode);
			st=conn.prepareStatement(querySql);
			st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			rs = st.executeQuery();
			while (rs.next()) {
				headKey = rs.getInt("N_DATA_MARK");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setmakeUpBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}
	
	/**
	 * The entry's list is created lazily on its first makeup row and then appended to, so bpList
	 * order follows the makeup query's row order.
	 */
	private void setmakeUpBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
		List<MakeUpBook> bpList = new ArrayList<MakeUpBook>();
		MakeUpBook makeUpBook = null;
		if(etfBook.getBpList() == null) {
			etfBook.setBpList(bpList);
		}
		
		makeUpBook = buildMakeUpBook(rs, headKey, etfBook.getC_RELA_NUM());
		etfBook.getBpList().add(makeUpBook);
	}

	/**
	 * C_DEL_MARK is read as an int into defMark, which getTKBooks later uses as the refund
	 * grouping key; D_REF becomes that group's refund date.
	 */
	private MakeUpBook buildMakeUpBook(ResultSet rs, Integer headKey, String c_RELA_NUM) throws Exception {
		MakeUpBook makeUpBook = new MakeUpBook();
		makeUpBook.setMark(rs.getInt("N_DATA_MARK"));
		makeUpBook.setD_MAKEUP(YssFun.formatDate(rs.getDate("D_MAKEUP")));
		makeUpBook.setN_MAKEUP_AMOUNT(rs.getBigDecimal("N_MAKEUP_AMOUNT"));
		makeUpBook.setN_UNIT_ORIG(rs.getBigDecimal("N_UNIT_ORIG"));
		makeUpBook.setN_MAKEUP_ORIG(rs.getBigDecimal("N_MAKEUP_ORIG"));
		makeUpBook.setN_RATE(rs.getBigDecimal("N_RATE"));
		makeUpBook.setN_MAKEUP_PORT(rs.getBigDecimal("N_MAKEUP_PORT"));
		makeUpBook.setN_RTN_ORIG(rs.getBigDecimal("N_RTN_ORIG"));
		makeUpBook.setN_RTN_PORT(rs.getBigDecimal("N_RTN_PORT"));
		makeUpBook.setN_REPL_PORT(rs.getBigDecimal("N_REPL_PORT"));
		makeUpBook.setN_REPL_ORIG(rs.getBigDecimal("N_REPL_ORIG"));
		makeUpBook.setN_MAKEUP_REPL_PORT(rs.getBigDecimal("N_MAKEUP_REPL_PORT"));
		makeUpBook.setDefMark(rs.getInt("C_DEL_MARK"));
		makeUpBook.setD_REF(YssFun.formatDate(rs.getDate("D_REF")));
		return makeUpBook;
	}
	
	/**
	 * 调整分红数据
	 * @param pyDate
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param N_WAY
	 * @param portCode
	 * @param qyCount
	 * @param secCode
	 * @param funCode
	 * @param bookMap
	 * @return
	 * @throws YssException
	 */
	private LinkedHashMap<String, EtfBook> getDJPXData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		String key = "";
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			querySql = getDJPXSQL(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, qyCount, funCode);
			st=conn.prepareCall(querySql);
			rs = st.executeQuery();
			while (rs.next()) {
				Integer headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setDividendBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}
	
	/**
	 * Binds the security array twice, once for the active-row subquery and once for the
	 * cancelled-row subquery, matching the two "table(?)" placeholders getMainCond puts into
	 * getDJPXSQL.
	 */
	private LinkedHashMap<String, EtfBook> getDJPXData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		String key = "";
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			querySql = getDJPXSQL(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, qyCount, funCode);
			st=conn.prepareCall(querySql);
			st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			rs = st.executeQuery();
			while (rs.next()) {
				Integer headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setDividendBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}
	
	/**
	 * Like the other set* helpers, creates the list on the first row for an entry and appends each
	 * later row. headKey is unused because buildDividendBook reads SS itself.
	 */
	private void setDividendBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
		List<EtfDividendBook> dividendBooks = new ArrayList<EtfDividendBook>();
		EtfDividendBook dividendBook = null;
		if(etfBook.getDividendList() == null) {
			etfBook.setDividendList(dividendBooks);
		}
		
		dividendBook = buildDividendBook(rs);
		etfBook.getDividendList().add(dividendBook);
	}
	
	/**
	 * Amounts arrive already combined: each value is the active row's amount plus any matching
	 * cancelled-row amount, as built in getDJPXSQL.
	 */
	private EtfDividendBook buildDividendBook(ResultSet rs) throws Exception {
		EtfDividendBook etfDividendBook = new EtfDividendBook();
		etfDividendBook.setMark(rs.getInt("SS"));
		etfDividendBook.setD_ZQSP_SG_FHPX_PGD(YssFun.formatDate(rs.getDate("DJPX_FHPX_DATE")));
		etfDividendBook.setN_FHPX_YB_REPL(rs.getBigDecimal("DJPX_FHPX_YB_REPL"));
		etfDividendBook.setN_FHPX_YB_REM(rs.getBigDecimal("DJPX_FHPX_YB_REM"));
		etfDividendBook.setN_FHPX_BB_REPL(rs.getBigDecimal("DJPX_FHPX_BB_REPL"));
		etfDividendBook.setN_FHPX_BB_REM(rs.getBigDecimal("DJPX_FHPX_BB_REM"));
		return etfDividendBook;
	}

	/**
	 * 调整送股数据
	 * @param pyDate
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param N_WAY
	 * @param portCode
	 * @param qyCount
	 * @param secCode
	 * @param funCode
	 * @param bookMap
	 * @return
	 * @throws YssException
	 */
	private LinkedHashMap<String, EtfBook> getSGData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		Integer headKey = 0;
		String key = "";
		Connection conn=null;
		EtfRqfiiBookSqlBuilder etfSqlBuilder=null;
		PreparedStatement st=null;
		
		try {
			conn=this.loadNewConnection();
			etfSqlBuilder=new EtfRqfiiBookSqlBuilder();
			querySql=etfSqlBuilder.getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
			while (rs.next()) {
				 headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setStockBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}// getSGData()

	/**
	 * Array counterpart of getSGData; it binds the security array once at placeholder 1 of the
	 * builder's SQL.
	 */
	private LinkedHashMap<String, EtfBook> getSGData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		Integer headKey = 0;
		String key = "";
		Connection conn=null;
		EtfRqfiiBookSqlBuilder etfSqlBuilder=null;
		PreparedStatement st=null;
		
		try {
			conn=this.loadNewConnection();
			etfSqlBuilder=new EtfRqfiiBookSqlBuilder();
			querySql=etfSqlBuilder.getSgDataSql(pyDate, begDate, endDate, queryDate, N_WAY, portCode, qyCount, secCode, funCode);
			st=conn.prepareStatement(querySql);
			st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			rs = st.executeQuery();
			while (rs.next()) {
				 headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setStockBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}// getSGData()
	
	/**
	 * Creates the stock list on the entry's first SG row, then appends each row in result order.
	 */
	private void setStockBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
		List<EtfStockBook> stockList = new ArrayList<EtfStockBook>();
		EtfStockBook stockBook = null;
		if(etfBook.getStockList() == null) {
			etfBook.setStockList(stockList);
		}
		
		stockBook = buildStockBook(rs);
		etfBook.getStockList().add(stockBook);
		
	}
	
	/**
	 * Reads the columns under the labels ZQSP_SG_DATE, ZQSP_SG_AMOUNT_REPLL and
	 * ZQSP_SG_AMOUNT_REM, which the builder's SQL must produce exactly.
	 */
	private EtfStockBook buildStockBook(ResultSet rs) throws Exception {
		EtfStockBook stockBook = new EtfStockBook();
		stockBook.setMark(rs.getInt("SS"));
		stockBook.setD_ZQSP_SG_FHPX_PGD(YssFun.formatDate(rs.getDate("ZQSP_SG_DATE")));
		stockBook.setN_SG_AMOUNT(rs.getBigDecimal("ZQSP_SG_AMOUNT_REPLL"));
		stockBook.setN_SG_AMOUNT_REM(rs.getBigDecimal("ZQSP_SG_AMOUNT_REM"));
		return stockBook;
	}

	/**
	 * 调整配股
	 * @param pyDate
	 * @param begDate
	 * @param endDate
	 * @param queryDate
	 * @param N_WAY
	 * @param portCode
	 * @param qyCount
	 * @param secCode
	 * @param funCode
	 * @param bookMap
	 * @return
	 * @throws YssException
	 */
	private LinkedHashMap<String, EtfBook> getPGData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		String key = "";
		Connection conn=null;
		PreparedStatement st=null;
		
		try {
			conn=this.loadNewConnection();
			querySql = getPGSQL(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, qyCount, funCode);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
			while (rs.next()) {
				Integer headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setAllotmentBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}
	
	/**
	 * Binds the same array twice because getPGSQL repeats getMainCond in both the active and the
	 * cancelled subquery.
	 */
	private LinkedHashMap<String, EtfBook> getPGData(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, int qyCount, String[] secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) throws YssException {
		String querySql = "";
		ResultSet rs = null;
		String key = "";
		Connection conn=null;
		PreparedStatement st=null;
		
		try {
			conn=this.loadNewConnection();
			querySql = getPGSQL(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, qyCount, funCode);
			st=conn.prepareStatement(querySql);
			st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			st.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(secCode,conn));
			rs = st.executeQuery();
			while (rs.next()) {
				Integer headKey = rs.getInt("SS");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setAllotmentBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}
	
	/**
	 * Creates the allotment list on the entry's first row and appends each row after it, so list
	 * order follows the result order.
	 */
	private void setAllotmentBook(Integer headKey, ResultSet rs, EtfBook etfBook) throws Exception {
		List<EtfAllotmentBook> stockList = new ArrayList<EtfAllotmentBook>();
		EtfAllotmentBook allotmentBook = null;
		if(etfBook.getAllotmentList() == null) {
			etfBook.setAllotmentList(stockList);
		}
		
		allotmentBook = buildallotmentBook(rs);
		etfBook.getAllotmentList().add(allotmentBook);
		
	}
	
	/**
	 * Like the DJPX values, each amount is the active value plus the matched cancelled value, or
	 * the active value alone when no match exists.
	 */
	private EtfAllotmentBook buildallotmentBook(ResultSet rs) throws Exception {
		EtfAllotmentBook allotmentBook = new EtfAllotmentBook();
		allotmentBook.setMark(rs.getInt("SS"));
		allotmentBook.setD_ZQSP_SG_FHPX_PGD(YssFun.formatDate(rs.getDate("ZQSP_PG_DATE")));
		allotmentBook.setN_PG_YB_REPL(rs.getBigDecimal("ZQSP_PG_YB_REPL"));
		allotmentBook.setN_PG_YB_REM(rs.getBigDecimal("ZQSP_PG_YB_REM"));
		allotmentBook.setN_PG_BB_REPL(rs.getBigDecimal("ZQSP_PG_BB_REPL"));
		allotmentBook.setN_PG_BB_REM(rs.getBigDecimal("ZQSP_PG_BB_REM"));
		return allotmentBook;
	}

	/**
	 * 取偏移日期
	 */
	private int getPYDate(String portCode) throws YssException {
		// Reads N_CONFIRM from a checked parameter row for the portfolio. With no row the result
		// is 0; with several rows the first one returned is used, and without ORDER BY that order
		// is not fixed.
		int pyDate = 0;
		
		ResultSet rs = null;
		String strSql = "";
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			strSql = "select N_CONFIRM from T_P_AA_ETF where N_CHECK_STATE = 1 and C_PORT_CODE = ?";
			st=conn.prepareStatement(strSql);
			st.setString(1, portCode);
			rs = st.executeQuery();
			if (rs.next()) {
				pyDate = rs.getInt("N_CONFIRM");
			}
		} catch (Exception e) {
			throw new DataAccessException("获取偏移天数数据错误！", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return pyDate;
	}
	
	/**
	 * 取补票天数,并且大于默认5天
	 */
	private int getbpCount(String portCode, String dtCODE) throws YssException {
		// Takes the largest N_SUPPLY for the portfolio and xsType. Grouping gives at most one row;
		// no row, or a NULL maximum read by getInt as 0, falls back to 5. For example, 3 becomes 5
		// and 8 stays 8.
		int pyDate = 0;
		
		ResultSet rs = null;
		String strSql = "";
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			
			strSql = "select max(N_SUPPLY) as N_SUPPLY from T_P_AA_ETF_STD a where   C_PORT_CODE = ?";
			
			strSql += " and a.c_dt_code = ?  group by a.c_port_code,a.c_dt_code ";
			st=conn.prepareStatement(strSql);
			st.setString(1, portCode);
			st.setString(2, dtCODE);
			rs = st.executeQuery();
			if (rs.next()) {
				pyDate = rs.getInt("N_SUPPLY");
			}
		} catch (Exception e) {
			throw new DataAccessException("获取补票天数数据错误！", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return (pyDate >= 5) ? pyDate : 5;
	}
	
	/**
	 * 取权益天数,默认1
	 */
	private int getQYCount(String portCode, String dtCODE, String begDate, String endDate, String queryDayte) throws YssException {
		// Counts equity rows per C_RELA_NUM and C_EQU_TYPE pair for main rows in the period and
		// direction with ex-date on or before the query date. Only the first group's count is
		// used. For example, a first group of 2 rows gives 2, and no groups keeps the default 1.
		int pyDate = 1;
		
		ResultSet rs = null;
		String strSql = "";
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			strSql = "select count(C_RELA_NUM) as N_CONFIRM from T_R_FR_ETF_EQU where C_RELA_NUM in (select C_RELA_NUM from T_R_FR_ETF_MAIN where  C_PORT_CODE = " + sqlString(portCode);
			strSql += (StringUtil.IsNullOrEmpty(begDate) ? "" : " AND D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate)) + " AND N_WAY = " + sqlToNumber(dtCODE);

			// The count caps the ss row numbers in getPGSQL and getDJPXSQL, so equity rows
			// numbered beyond it are left out of the view.
			strSql += ") and D_EXR <=" + sqlDate(queryDayte) + " group by C_RELA_NUM,C_EQU_TYPE";
			st=conn.prepareStatement(strSql);
			rs = st.executeQuery();
			if (rs.next()) {
				pyDate = rs.getInt("N_CONFIRM");
			}
		} catch (Exception e) {
			throw new DataAccessException("获取补票天数数据错误！", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return pyDate;
	}
	
	/**
	 * Builds the WHERE clause used inside every sub-select on T_R_FR_ETF_MAIN: direction, live
	 * rows (C_DEL_MARK '1') and portfolio. "etfbookbrow" keeps rows with '*' in both C_TD_NO and
	 * C_SH_ACC_CODE, "etfbookbrowsub" keeps rows where either is not '*', and any other funCode
	 * adds neither condition.
	 */
	private String getMainCond(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String secCode, String funCode) {
		StringBuffer buf = new StringBuffer();
		buf.append(" WHERE N_WAY = ");
		buf.append(sqlToNumber(N_WAY + ""));
		buf.append(" AND C_DEL_MARK = '1'  and C_PORT_CODE = ");
		buf.append(sqlString(portCode));
		if("etfbookbrow".equals(funCode)) {
			buf.append(" AND C_TD_NO = '*' AND C_SH_ACC_CODE = '*' ");
		} else if ("etfbookbrowsub".equals(funCode)) {
			buf.append(" AND (C_TD_NO != '*' OR C_SH_ACC_CODE != '*') ");
		}
		
		// An empty or null security code adds no condition, which is how the range overload
		// without secCode passes "" to select all securities.
		buf.append(StringUtil.IsNullOrEmpty(secCode) ? "" : " AND C_SEC_CODE = " + sqlString(secCode));
		// The range is added only when begDate is non-empty, and endDate is then used as given.
		buf.append(StringUtil.IsNullOrEmpty(begDate) ? "" : " AND D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate));
		return buf.toString();
	}

	/**
	 * Array form: a non-null array, even an empty one, adds one "table(?)" placeholder, so callers
	 * must bind one array for each time this clause appears in the final SQL.
	 */
	private String getMainCond(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String[] secCode, String funCode) {
		StringBuffer buf = new StringBuffer();
		buf.append(" WHERE N_WAY = ");
		buf.append(sqlToNumber(N_WAY + ""));
		buf.append(" AND C_DEL_MARK = '1'  and C_PORT_CODE = ");
		buf.append(sqlString(portCode));
		if("etfbookbrow".equals(funCode)) {
			buf.append(" AND C_TD_NO = '*' AND C_SH_ACC_CODE = '*' ");
		} else if ("etfbookbrowsub".equals(funCode)) {
			buf.append(" AND (C_TD_NO != '*' OR C_SH_ACC_CODE != '*') ");
		}
		
		buf.append(secCode == null ? "" : " AND C_SEC_CODE in (select * from table(?)) ");
		buf.append(StringUtil.IsNullOrEmpty(begDate) ? "" : " AND D_TRADE BETWEEN " + sqlDate(begDate) + " AND " + sqlDate(endDate));
		return buf.toString();
	}
	
	/**
	 * The djpx branch numbers live DJPX_FHPX rows (ex-date on or before queryDate) per C_RELA_NUM
	 * and date. The djpxcj branch numbers cancelled rows (C_DEL_MARK '0') the same way. The left
	 * join adds the cancelled amounts, with nvl supplying 0 when no cancelled row matches, and the
	 * outer filter keeps ss 1 through qyCount.
	 */
	private String getDJPXSQL(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String secCode, int qyCount, String funCode) {
		String strSql = " select djpx.c_rela_num , to_char(djpx.DJPX_FHPX_DATE,'yyyy-MM-dd') as DJPX_FHPX_DATE,";
		strSql += "djpx.DJPX_FHPX_YB_REPL + nvl(djpxcj.DJPX_FHPX_YB_REPL,0) ";
		strSql += " as DJPX_FHPX_YB_REPL, ";
		strSql += " djpx.DJPX_FHPX_YB_REM + nvl(djpxcj.DJPX_FHPX_YB_REM,0) ";
		strSql += " as DJPX_FHPX_YB_REM,";
		strSql += "djpx.DJPX_FHPX_RATE as DJPX_FHPX_RATE, ";
		strSql += " djpx.DJPX_FHPX_BB_REPL + nvl(djpxcj.DJPX_FHPX_BB_REPL,0) ";
		strSql += " as DJPX_FHPX_BB_REPL,";
		strSql += "djpx.DJPX_FHPX_BB_REM + nvl(djpxcj.DJPX_FHPX_BB_REM,0) ";
		strSql += " as DJPX_FHPX_BB_REM,";
		strSql += "djpx.ss ";
		strSql += " from ";
		// row_number restarts at 1 for each C_RELA_NUM and date pair, and the join below matches
		// on C_RELA_NUM and ss only.
		strSql += "(with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,";
		strSql += "N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,";
		strSql += "N_REM_EQU_ORIG as DJPX_FHPX_YB_REM,";
		strSql += "N_RATE as DJPX_FHPX_RATE, ";
		strSql += " N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate);
		strSql += " and C_DEL_MARK = '1' and C_EQU_TYPE ='DJPX_FHPX' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + "))";
		//djpx
		strSql += "select b.*, row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss ";
		strSql += " from b) djpx ";
		
		strSql += "left join ( select djpx.* from ";
		//djpx撤销权益
		strSql += "(with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM, ";
		strSql += " N_RATE as DJPX_FHPX_RATE,N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM, C_DEL_MARK ";
		strSql += " from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate);
		strSql += " and C_DEL_MARK = '0' and C_EQU_TYPE =  'DJPX_FHPX' ";
		strSql += " and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode);
		strSql += ")) select b.*,";
		strSql += "row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss ";
		strSql += " from b) djpx ";
		
		strSql += " left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1') mainRrecode ";
		strSql += " on mainRrecode.c_Rela_Num = djpx.c_rela_num ";
		// Cancelled rows count only once queryDate has reached the trade date plus pyDate. With
		// pyDate 2, a query on trade day plus 2 or later compares C_DEL_MARK to '0' and includes
		// them; earlier it compares to '100', which no cancelled row has.
		strSql += " where djpx.ss between 1 and " + sqlToNumber(qyCount + "");
		strSql += " and djpx.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + " + sqlToNumber(pyDate+"");
		strSql += " then '0' else '100' end ";
		strSql += "  ";
		strSql += " )  ";
		
		strSql += " djpxcj on djpxcj.c_rela_num = djpx.c_rela_num and djpxcj.ss = ";
		// Example: a live row with YB_REPL 100 and a cancelled row with the same C_RELA_NUM and ss
		// holding 20 give 120; without such a cancelled row the value stays 100.
		strSql += " djpx.ss where djpx.ss between 1 and " + sqlToNumber(qyCount + "");
		return strSql;
	}

	/**
	 * Same SQL as the string version, except getMainCond emits "table(?)" twice: the first
	 * placeholder filters the live branch and the second the cancelled branch, which is why
	 * getDJPXData binds two arrays.
	 */
	private String getDJPXSQL(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String[] secCode, int qyCount, String funCode) {
		String strSql = " select djpx.c_rela_num , to_char(djpx.DJPX_FHPX_DATE,'yyyy-MM-dd') as DJPX_FHPX_DATE,";
		strSql += "djpx.DJPX_FHPX_YB_REPL + nvl(djpxcj.DJPX_FHPX_YB_REPL,0) ";
		strSql += " as DJPX_FHPX_YB_REPL, ";
		strSql += " djpx.DJPX_FHPX_YB_REM + nvl(djpxcj.DJPX_FHPX_YB_REM,0) ";
		strSql += " as DJPX_FHPX_YB_REM,";
		strSql += "djpx.DJPX_FHPX_RATE as DJPX_FHPX_RATE, ";
		strSql += " djpx.DJPX_FHPX_BB_REPL + nvl(djpxcj.DJPX_FHPX_BB_REPL,0) ";
		strSql += " as DJPX_FHPX_BB_REPL,";
		strSql += "djpx.DJPX_FHPX_BB_REM + nvl(djpxcj.DJPX_FHPX_BB_REM,0) ";
		strSql += " as DJPX_FHPX_BB_REM,";
		strSql += "djpx.ss ";
		strSql += " from ";
		strSql += "(with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,";
		strSql += "N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,";
		strSql += "N_REM_EQU_ORIG as DJPX_FHPX_YB_REM,";
		strSql += "N_RATE as DJPX_FHPX_RATE, ";
		strSql += " N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate);
		strSql += " and C_DEL_MARK = '1' and C_EQU_TYPE ='DJPX_FHPX' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + "))";
		//djpx
		strSql += "select b.*, row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss ";
		strSql += " from b) djpx ";
		
		strSql += "left join ( select djpx.* from ";
		//djpx撤销权益
		strSql += "(with b as (select c_rela_num,D_EXR as DJPX_FHPX_DATE,N_REPL_EQU_ORIG as DJPX_FHPX_YB_REPL,N_REM_EQU_ORIG as DJPX_FHPX_YB_REM, ";
		strSql += " N_RATE as DJPX_FHPX_RATE,N_REPL_EQU_PORT as DJPX_FHPX_BB_REPL,N_REM_EQU_PORT as DJPX_FHPX_BB_REM, C_DEL_MARK ";
		strSql += " from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate);
		strSql += " and C_DEL_MARK = '0' and C_EQU_TYPE =  'DJPX_FHPX' ";
		strSql += " and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode);
		strSql += ")) select b.*,";
		strSql += "row_number() over(partition by C_RELA_NUM, DJPX_FHPX_DATE order by DJPX_FHPX_DATE asc) as ss ";
		strSql += " from b) djpx ";
		
		strSql += " left join (select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1') mainRrecode ";
		strSql += " on mainRrecode.c_Rela_Num = djpx.c_rela_num ";
		strSql += " where djpx.ss between 1 and " + sqlToNumber(qyCount + "");
		strSql += " and djpx.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + " + sqlToNumber(pyDate+"");
		strSql += " then '0' else '100' end ";
		strSql += "  ";
		strSql += " )  ";
		
		strSql += " djpxcj on djpxcj.c_rela_num = djpx.c_rela_num and djpxcj.ss = ";
		strSql += " djpx.ss where djpx.ss between 1 and " + sqlToNumber(qyCount + "");
		return strSql;
	}
	
	/**
	 * Same two-branch shape as getDJPXSQL for C_EQU_TYPE 'ZQSP_PG'. Live rows numbered per
	 * C_RELA_NUM and date are joined to cancelled rows on C_RELA_NUM and ss, and the cancelled
	 * amounts are added through nvl.
	 */
	private String getPGSQL(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String secCode, int qyCount, String funCode){
		String strSql =" select pg.c_rela_num, to_char(pg.ZQSP_PG_DATE,'yyyy-MM-dd') as ZQSP_PG_DATE,";
		strSql += " pg.ZQSP_PG_YB_REPL + nvl(pgcj.ZQSP_PG_YB_REPL,0) ";
		strSql += "as ZQSP_PG_YB_REPL ,";
		strSql += "pg.ZQSP_PG_YB_REM +nvl(pgcj.ZQSP_PG_YB_REM,0) as ZQSP_PG_YB_REM,";
		strSql += "pg.ZQSP_PG_RATE as ZQSP_PG_RATE, ";
		strSql += " pg.ZQSP_PG_BB_REPL + nvl(pgcj.ZQSP_PG_BB_REPL,0) as ZQSP_PG_BB_REPL,";
		strSql += "pg.ZQSP_PG_BB_REM + nvl(pgcj.ZQSP_PG_BB_REM,0) as ZQSP_PG_BB_REM,";
		strSql += "pg.ss from";
		strSql += " (with c as (select c_rela_num, ";
		strSql += " D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,N_REM_EQU_ORIG as ZQSP_PG_YB_REM,";
		strSql += " N_RATE as ZQSP_PG_RATE, ";
		strSql += " N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM ";
		strSql += " from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate) + " and C_DEL_MARK = '1'";
		strSql += "and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + ")) ";
		strSql += " select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) as ss from c) pg";
		strSql += " ";
		strSql += " left join ( select pg.* from ";
		//pg撤销权益
		strSql += " (with c as (select c_rela_num, ";
		strSql += " D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE, ";
		strSql += " N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM,C_DEL_MARK from T_R_FR_ETF_EQU ";
		strSql += " where D_EXR <= " + sqlDate(queryDate) + " and C_DEL_MARK = '0'";
		strSql += "and C_EQU_TYPE = ";
		strSql += " 'ZQSP_PG' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + ")) ";
		strSql += " select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) as ss from c) pg ";
		strSql += " left join ( select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on mainRrecode.c_Rela_Num = pg.c_rela_num ";
		strSql += " where pg.ss between 1 and " + sqlToNumber(qyCount + "");
		// Uses the same pyDate gate as the DJPX query, so cancelled PG rows appear only from trade
		// date plus pyDate onward.
		strSql += " and pg.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + " + sqlToNumber(pyDate + "");
		strSql += " then '0' else '100' end ";
		strSql += "  ";
		strSql += " )  ";
		strSql += " pgcj  on pgcj.c_rela_num = pg.c_rela_num and pgcj.ss = pg.ss " ;
		strSql += " where pg.ss between 1 and " + sqlToNumber(qyCount+ "");
		return strSql;
	}
	
	/**
	 * Array variant of getPGSQL with two "table(?)" placeholders, bound in order by the array
	 * getPGData.
	 */
	private String getPGSQL(int pyDate, String begDate, String endDate, String queryDate, String N_WAY, String portCode, String[] secCode, int qyCount, String funCode){
		String strSql =" select pg.c_rela_num, to_char(pg.ZQSP_PG_DATE,'yyyy-MM-dd') as ZQSP_PG_DATE,";
		strSql += " pg.ZQSP_PG_YB_REPL + nvl(pgcj.ZQSP_PG_YB_REPL,0) ";
		strSql += "as ZQSP_PG_YB_REPL ,";
		strSql += "pg.ZQSP_PG_YB_REM +nvl(pgcj.ZQSP_PG_YB_REM,0) as ZQSP_PG_YB_REM,";
		strSql += "pg.ZQSP_PG_RATE as ZQSP_PG_RATE, ";
		strSql += " pg.ZQSP_PG_BB_REPL + nvl(pgcj.ZQSP_PG_BB_REPL,0) as ZQSP_PG_BB_REPL,";
		strSql += "pg.ZQSP_PG_BB_REM + nvl(pgcj.ZQSP_PG_BB_REM,0) as ZQSP_PG_BB_REM,";
		strSql += "pg.ss from";
		strSql += " (with c as (select c_rela_num, ";
		strSql += " D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,N_REM_EQU_ORIG as ZQSP_PG_YB_REM,";
		strSql += " N_RATE as ZQSP_PG_RATE, ";
		strSql += " N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM ";
		strSql += " from T_R_FR_ETF_EQU where D_EXR <= " + sqlDate(queryDate) + " and C_DEL_MARK = '1'";
		strSql += "and C_EQU_TYPE = 'ZQSP_PG' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + ")) ";
		strSql += " select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) as ss from c) pg";
		strSql += " ";
		strSql += " left join ( select pg.* from ";
		//pg撤销权益
		strSql += " (with c as (select c_rela_num, ";
		strSql += " D_EXR as ZQSP_PG_DATE,N_REPL_EQU_ORIG as ZQSP_PG_YB_REPL,N_REM_EQU_ORIG as ZQSP_PG_YB_REM, N_RATE as ZQSP_PG_RATE, ";
		strSql += " N_REPL_EQU_PORT as ZQSP_PG_BB_REPL,N_REM_EQU_PORT as ZQSP_PG_BB_REM,C_DEL_MARK from T_R_FR_ETF_EQU ";
		strSql += " where D_EXR <= " + sqlDate(queryDate) + " and C_DEL_MARK = '0'";
		strSql += "and C_EQU_TYPE = ";
		strSql += " 'ZQSP_PG' and c_rela_num in (select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode) + ")) ";
		strSql += " select c.*, row_number() over(partition by C_RELA_NUM, ZQSP_PG_DATE order by ZQSP_PG_DATE asc) as ss from c) pg ";
		strSql += " left join ( select C_RELA_NUM, D_TRADE from T_R_FR_ETF_MAIN where C_DEL_MARK = '1' ) mainRrecode on mainRrecode.c_Rela_Num = pg.c_rela_num ";
		strSql += " where pg.ss between 1 and " + sqlToNumber(qyCount + "");
		strSql += " and pg.C_DEL_MARK = case when " + sqlDate(queryDate) + " >= mainRrecode.D_TRADE + " + sqlToNumber(pyDate + "");
		strSql += " then '0' else '100' end ";
		strSql += "  ";
		strSql += " )  ";
		strSql += " pgcj  on pgcj.c_rela_num = pg.c_rela_num and pgcj.ss = pg.ss " ;
		strSql += " where pg.ss between 1 and " + sqlToNumber(qyCount+ "");
		return strSql;
	}
	
	/**
	 * Lists makeup rows dated on or before queryDate with marks -1 through bpCount, limited to
	 * main records that pass getMainCond. A D_REF window applies only when remBegDate is
	 * non-empty.
	 */
	private String getBPSQL(int pyDate, String begDate, String endDate, String queryDate, String remBegDate, String remEndDate, String N_WAY, String portCode, String secCode, int bpCount, String funCode) {
		String strSql = "";
		
		strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT as N_MAKEUP_AMOUNT,";
		strSql += "a.N_UNIT_ORIG as N_UNIT_ORIG,a.N_MAKEUP_ORIG as N_MAKEUP_ORIG, a.N_RATE ,a.N_MAKEUP_PORT as N_MAKEUP_PORT,";
		strSql += "a.N_RTN_ORIG as N_RTN_ORIG,a.N_RTN_PORT as N_RTN_PORT,a.N_REPL_ORIG as N_REPL_ORIG,";
		strSql += " a.N_REPL_PORT as N_REPL_PORT,a.N_DATA_MARK,a.N_MAKEUP_REPL_PORT as N_MAKEUP_REPL_PORT,a.C_DEL_MARK,a.D_REF ";
		strSql += " from T_R_FR_ETF_MAKEUP a ";
		strSql += " where a.d_makeup <= " + sqlDate(queryDate);
		strSql += (StringUtil.IsNullOrEmpty(remBegDate) ? "" : " AND a.D_REF BETWEEN " + sqlDate(remBegDate) + " AND " + sqlDate(remEndDate));
		strSql += " and a.N_DATA_MARK between -1 and  " + (sqlToNumber(bpCount+""));
		strSql += " and a.C_RELA_NUM in(select c_rela_num from T_R_FR_ETF_MAIN";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode);
		strSql += ")";
		
		return strSql;
	}
	
	/**
	 * The select list order differs from the string version, but all readers fetch by column
	 * label, so the order has no effect.
	 */
	private String getBPSQL(int pyDate, String begDate, String endDate, String queryDate, String remBegDate, String remEndDate, String N_WAY, String portCode, String[] secCode, int bpCount, String funCode) {
		String strSql = "";
		
		strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT as N_MAKEUP_AMOUNT,";
		strSql += "a.N_UNIT_ORIG as N_UNIT_ORIG,a.N_MAKEUP_ORIG as N_MAKEUP_ORIG, a.N_RATE ,a.N_MAKEUP_PORT as N_MAKEUP_PORT,";
		strSql += "a.N_RTN_ORIG as N_RTN_ORIG,a.N_RTN_PORT as N_RTN_PORT,a.N_REPL_ORIG as N_REPL_ORIG,";
		strSql += " a.N_REPL_PORT as N_REPL_PORT,a.N_DATA_MARK,a.C_DEL_MARK,a.D_REF, ";
		strSql += " a.N_MAKEUP_REPL_PORT as N_MAKEUP_REPL_PORT from T_R_FR_ETF_MAKEUP a ";
		strSql += " where a.d_makeup <= " + sqlDate(queryDate);
		strSql += (StringUtil.IsNullOrEmpty(remBegDate) ? "" : " AND a.D_REF BETWEEN " + sqlDate(remBegDate) + " AND " + sqlDate(remEndDate));
		strSql += " and a.N_DATA_MARK between -1 and  " + (sqlToNumber(bpCount+""));
		strSql += " and a.C_RELA_NUM in(select c_rela_num from T_R_FR_ETF_MAIN";
		strSql += getMainCond(pyDate, begDate, endDate, queryDate, N_WAY, portCode, secCode, funCode);
		strSql += ")";
		
		return strSql;
	}
	//利用股东账户关联组合，查出ETF产品对应链接基金的股东账户
	private List<String> getLjChanCode(Connection conn, String paramValue,
			Date queryDate) throws SQLException {
		// Finds portfolios whose checked parameter row with C_DSP_CODE 'LJ_YS_001' has this
		// portfolio code as its value and covers the given date. It then returns their checked
		// RELA_SH_ACC relation codes, in result order and without removing duplicates.
		List<String> result = new ArrayList<String>();
		PreparedStatement pst=null;
		ResultSet rs=null;
		String sql = "SELECT C_RELA_CODE FROM T_P_AB_PORT_RELA WHERE C_PORT_CODE IN ( SELECT C_PORT_CODE " +
				" FROM V_P_AO_PARAMS WHERE  C_DV_PARAMS_VALUE = ? AND D_BEGIN <= ? AND D_END >= ? AND N_CHECK_STATE = 1 AND C_DSP_CODE = 'LJ_YS_001') and c_rela_type = 'RELA_SH_ACC' and n_check_state = 1";  
		try {
			// The date is bound to both D_BEGIN and D_END, so only parameter rows whose range
			// contains that single date qualify.
			Object[] params = new Object[] { paramValue, queryDate, queryDate};
			pst = QueryRunner.preparedStatement(conn, sql, params);
			rs = pst.executeQuery();
			while (rs.next()) {
			    result.add(rs.getString("C_RELA_CODE"));
			}
			return result;
		} catch (SQLException e) {
			// Only SQLException is caught; the new exception keeps the original as its cause.
			throw new SQLException("查询ETF产品对应链接基金的股东账号出错", e);
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * Single-day variant. Main rows come from the day builder query, the makeup rows are those
	 * dated exactly queryDate, and refunds are grouped as usual. It skips SG, PG and DJPX, the
	 * equity count, and the makeup day totals.
	 */
	public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate, String xsType, String secCode, PageInation page, String islj, String chanCode, String state) {
		List<EtfBook> bookList=new ArrayList<EtfBook>();
		String N_WAY = null;
		LinkedHashMap<String, EtfBook> mainMap = null;
		
		Connection conn = null;
		try {
    	    conn = loadNewConnection();
			// 组合
			if (portCode.trim().length() == 0) {
				return mainMap;
			}
			N_WAY = ("ETFXS_SG".equals(xsType)) ? "1" : "-1";
			
			int pyDate = getPYDate(portCode);//ETF参数中的确认天数
			int bpCount = getbpCount(portCode, xsType);//补票天数，至少5天
		
			List<String> chanCodeList = new ArrayList<String>();
			List<String> chanCodeList_zzh = new ArrayList<String>();
			if(StringUtil.IsNullOrEmpty(chanCode)){//取界面查询条件中的账户码
				if (VocabularyConsts.ZHEN.equals(islj) && state.equals("1")) {//判断是否组合并勾选只显示最终话
					// Here the account relation lookup uses queryDate as the effective date.
					chanCodeList_zzh = getLjChanCode(conn,portCode,DateUtil.toDate(queryDate));
				} else if (VocabularyConsts.ZHEN.equals(islj) && !state.equals("1")) {
					chanCodeList = getLjChanCode(conn,portCode,DateUtil.toDate(queryDate));
				}
			}else{

				if(!state.equals("1")){
					chanCodeList.add(chanCode);
				}else{
					chanCodeList_zzh.add(chanCode);
				}
			}
			
			// The date range and remaining-period bounds are passed as null, leaving the builder
			// to produce its query-date-only update.
			getRemData(conn,portCode,null,null,queryDate,null,null);
			mainMap = getMainBooks(conn,pyDate, queryDate, N_WAY, portCode, secCode, funCode, chanCodeList);
			if(state.equals("1") && (VocabularyConsts.ZHEN.equals(islj) || !StringUtil.IsNullOrEmpty(chanCode))){
				if(!chanCodeList_zzh.isEmpty()){
			// Starting with a space is harmless: splitCodes trims each piece, so " A1,B2," still
			// yields A1 and B2.
			String acccode=" ";
		    Iterator<Map.Entry<String, EtfBook>> it = mainMap.entrySet().iterator(); 
		    while(it.hasNext()){
		    	insertRealNum(conn,it.next().getKey());
		    } 
			for(int i =0;i<chanCodeList_zzh.size();i++){
				acccode += chanCodeList_zzh.get(i)+","; 
			}
			mainMap = getMainBooksZjl(conn,portCode,acccode,mainMap);
				}
			}
			// 补票表
			mainMap = getMakeUpBooks(pyDate, queryDate, N_WAY, portCode, bpCount, secCode, funCode, mainMap);
			
			// 退款
			mainMap = getTKBooks(mainMap);
			
			bookList.addAll(mainMap.values());
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		
		return mainMap;
	}
	
	/**
	 * Day-only makeup loader on its own connection; rows are attached by C_RELA_NUM, and rows for
	 * keys missing from the map are ignored.
	 */
	private LinkedHashMap<String, EtfBook> getMakeUpBooks(int pyDate,String queryDate, String n_WAY, String portCode, int bpCount, String secCode, String funCode, LinkedHashMap<String, EtfBook> bookMap) {
		String querySql = "";
		ResultSet rs = null;
		
		Integer headKey = 0;
		String key = "";
		
		Connection conn=null;
		PreparedStatement st=null;
		try {
			conn=this.loadNewConnection();
			querySql = getBPSQL(pyDate, queryDate, n_WAY, portCode, secCode, bpCount, funCode);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
			while (rs.next()) {
				headKey = rs.getInt("N_DATA_MARK");
				key = rs.getString("C_RELA_NUM");
				if (bookMap.containsKey(key)) {
					setmakeUpBook(headKey, rs, bookMap.get(key));
				}
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
		    closeStatementFinal(st);
		    releaseConnection(conn);
		}
		return bookMap;
	}

	/**
	 * Unlike the range versions, makeup date must equal queryDate, and getMainCond gets null
	 * dates, so main records from any trade date qualify.
	 */
	private String getBPSQL(int pyDate, String queryDate, String n_WAY, String portCode, String secCode, int bpCount, String funCode) {
		String strSql = "";
		
		strSql += " select a.C_RELA_NUM,to_char(a.D_MAKEUP,'yyyy-MM-dd') as D_MAKEUP,a.N_MAKEUP_AMOUNT as N_MAKEUP_AMOUNT,";
		strSql += "a.N_UNIT_ORIG as N_UNIT_ORIG,a.N_MAKEUP_ORIG as N_MAKEUP_ORIG, a.N_RATE ,a.N_MAKEUP_PORT as N_MAKEUP_PORT,";
		strSql += "a.N_RTN_ORIG as N_RTN_ORIG,a.N_RTN_PORT as N_RTN_PORT,a.N_REPL_ORIG as N_REPL_ORIG,";
		strSql += " a.N_REPL_PORT as N_REPL_PORT,a.N_DATA_MARK,a.C_DEL_MARK,a.D_REF,a.N_MAKEUP_REPL_PORT as N_MAKEUP_REPL_PORT ";
		strSql += " from T_R_FR_ETF_MAKEUP a ";
		strSql += " where a.d_makeup = " + sqlDate(queryDate);
		strSql += " and a.N_DATA_MARK between -1 and  " + (sqlToNumber(bpCount+""));
		strSql += " and a.C_RELA_NUM in(select c_rela_num from T_R_FR_ETF_MAIN ";
		strSql += getMainCond(pyDate, null, null, queryDate, n_WAY, portCode, secCode, funCode);
		strSql += ")";
		
		return strSql;
	}
	
	 /**
	  * 查询查询日当天的主表数据
	  * @param conn
	  * @param pyDate
	  * @param queryDate
	  * @param n_WAY
	  * @param portCode
	  * @param secCode
	  * @param funCode
	  * @param chanCodeList
	  * @return
	  */
	    private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn,
	            int pyDate, String queryDate, String n_WAY, String portCode,
	            String secCode, String funCode, List<String> chanCodeList) {
	        // Day version of the main load; it shares the temp-table, commit and auto-commit
	        // sequence with the range overloads, and the builder receives only queryDate.
	        String querySql = "";
	        ResultSet rs = null;

	        String relaNum = "";
	        LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
	        EtfRqfiiBookSqlBuilder etfsqlBuilder = null;
	        PreparedStatement st = null;
	        try {
	            etfsqlBuilder = new EtfRqfiiBookSqlBuilder();
	            TempTableUtil.clearTempFeeId(conn);//清除临时账户码
	            TempTableUtil.insertTempFeeId(conn, chanCodeList);//写入查询用的账户码
	            querySql = etfsqlBuilder.getMainBookDataSql(pyDate,
	                        queryDate, n_WAY, portCode, secCode, funCode,
	                        chanCodeList);
	            st = conn.prepareStatement(querySql);
	            rs = st.executeQuery();
	            conn.commit();
	            conn.setAutoCommit(true);
	            // Insertion order of the map follows the query's row order, and duplicate keys
	            // keep only the last row.
	            while (rs.next()) {
	                relaNum = rs.getString("C_RELA_NUM");
	                relaNumList.add(relaNum);
	                map.put(relaNum, setMainBook(rs, relaNum, queryDate));
	            }
	        } catch (Exception e) {
	            throw new DataAccessException("查询数据出错", e);
	        } finally {
	            closeResultSetFinal(rs);
	            closeStatementFinal(st);
	            // The caller's connection stays open here, and the caller releases it.
	        }
	        return map;
	    }

	/**
	 * Range query without security or account filters. It runs no remaining-data step and no
	 * equity details; the map gets main rows, makeup rows (with day totals when funCode is
	 * "etfbookbrow") and refund groups.
	 */
	public HashMap<String, EtfBook> queryBookBrow(String funCode, String portCode, String queryDate, String begDate, String endDate, String xsType, PageInation page) {
		List<EtfBook> bookList=new ArrayList<EtfBook>();
		String N_WAY = null;
		LinkedHashMap<String, EtfBook> mainMap = null;
		
		Connection conn = null;
		try {
			conn = loadNewConnection();
			if (portCode.trim().length() == 0) {
				return mainMap;
			}
			N_WAY = ("ETFXS_SG".equals(xsType)) ? "1" : "-1";
			
			int pyDate = getPYDate(portCode);
			int bpCount = getbpCount(portCode, xsType);
			List<String> chanCodeList = new ArrayList<String>();
			// An empty account list still clears the temp table, so no codes left from an earlier
			// call reach this query.
			mainMap = getMainBooks(conn, pyDate, begDate, endDate, queryDate, N_WAY, portCode, funCode, chanCodeList);
			// 补票表
			mainMap = getMakeUpBooks(pyDate, begDate, endDate, queryDate, null, null, N_WAY, portCode, bpCount, "", funCode, mainMap);
			
			// 退款
			mainMap = getTKBooks(mainMap);
			
			bookList.addAll(mainMap.values());
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			releaseConnection(conn);
		}
		return mainMap;
	}

	/**
	 * The builder overload used here takes neither a security nor account codes. Unlike the other
	 * getMainBooks overloads, this one also releases the connection it receives, so the caller
	 * must not query through conn afterwards.
	 */
	private LinkedHashMap<String, EtfBook> getMainBooks(Connection conn, int pyDate, String begDate, String endDate, String queryDate, String n_WAY, String portCode, String funCode, List<String> chanCodeList) {
		String querySql = "";
		ResultSet rs = null;
		
		String relaNum = "";
		LinkedHashMap<String, EtfBook> map = new LinkedHashMap<String, EtfBook>();
		EtfRqfiiBookSqlBuilder etfsqlBuilder=null;
		PreparedStatement st = null;
		try {
			etfsqlBuilder=new EtfRqfiiBookSqlBuilder();
			TempTableUtil.clearTempFeeId(conn);
			TempTableUtil.insertTempFeeId(conn, chanCodeList);
			querySql = etfsqlBuilder.getMainBookDataSql(pyDate, begDate, endDate, queryDate, n_WAY, portCode, funCode);
			st=conn.prepareStatement(querySql);
			rs = st.executeQuery();
 			conn.commit();
 			conn.setAutoCommit(true);
			while (rs.next()) {
				relaNum = rs.getString("C_RELA_NUM");
				relaNumList.add(relaNum);
				map.put(relaNum, setMainBook(rs, relaNum,queryDate));
			}
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
			releaseConnection(conn);
		}
		return map;
	}
	
	/**
	 * 只显示最终话或按账户码查询时，用已写入临时表R_D_CLR_PORT的流水号，
	 * 找出账户码匹配的流水所对应的汇总记录（c_sh_acc_code = '*'），只保留这些记录；
	 * 没有匹配时返回空结果。
	 * @param etfportId：ETF组合代码
	 * @param acccode：逗号切割的账户码
	 * @param mapMain：该组合下的ETF赎回数据
	 * @return 过滤后的ETF赎回数据
	 */
	private LinkedHashMap<String, EtfBook> getMainBooksZjl(Connection conn,
			String etfportId, String acccode,
			LinkedHashMap<String, EtfBook> mapMain) throws Exception{
			// Works in two steps. First it collects rows for the listed accounts that share
			// portfolio, security, trade date and direction with the loaded records. It then maps
			// those back to the summary rows ('*' account) for the same keys and keeps only map
			// entries whose key appears among those summary numbers.
			String querySql = "";
			String queryMainSql = "";
			String realNum="";
			ResultSet rs = null;
			ResultSet rsMain = null;
			PreparedStatement st = null;
			PreparedStatement stMain = null;
			LinkedHashMap<String, EtfBook> mainMapTemp = new LinkedHashMap<String, EtfBook>();
			try {
				 // The join keys are portfolio, security, trade date and direction, so a summary
				 // record and its account-level rows meet through the numbers written by
				 // insertRealNum.
				 querySql = " select * from (SELECT M.* FROM t_r_fr_etf_main M JOIN " +
							"(select * from t_r_fr_etf_main where c_rela_num in (select C_PORT_CODE from r_d_clr_port))N on M" +
							".C_PORT_CODE = N.C_PORT_CODE " +
							"AND M.C_SEC_CODE = N.C_SEC_CODE " +
							"AND M.D_TRADE = N.D_TRADE " +
							"AND M.N_WAY = N.N_WAY) r where r.c_sh_acc_code in (select * from table(?))"
							+ " AND R.c_port_code = ?";
				st = conn.prepareStatement(querySql);
				st.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(splitCodes(acccode), conn));
				st.setString(2, etfportId);
				rs = st.executeQuery();
				// Turning auto-commit on while a transaction is active commits it under JDBC
				// rules, which makes the r_d_clr_port inserts from insertRealNum permanent at this
				// point.
				conn.setAutoCommit(true);
				while(rs.next()){
					realNum += rs.getString("C_RELA_NUM")+",";
				}
				// An empty string means no row matched the listed accounts; execution then falls
				// through to return a new empty map.
				if(!realNum.equalsIgnoreCase("")){
					queryMainSql = " select M.* " +
							" FROM t_r_fr_etf_main M JOIN (select * from t_r_fr_etf_main where c_rela_num in (select * from table(?)))N"+
							" on M.C_PORT_CODE = N.C_PORT_CODE " +
							"AND M.C_SEC_CODE = N.C_SEC_CODE " +
							"AND M.D_TRADE = N.D_TRADE " +
							"AND M.N_WAY = N.N_WAY"+
							" where M.c_sh_acc_code = '*'";
					stMain = conn.prepareStatement(queryMainSql);
					stMain.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(splitCodes(realNum), conn));
					rsMain = stMain.executeQuery();
					// realNum is reused: it now collects the summary record numbers from the
					// second query in place of the account-level ones.
					realNum = "";
					while(rsMain.next()){
						realNum += rsMain.getString("c_rela_num")+",";
					}
					Iterator<Map.Entry<String, EtfBook>> it = mapMain.entrySet().iterator(); 
					while(it.hasNext()){
						String key = it.next().getKey();
						EtfBook Value = mapMain.get(key);
						// A key is kept when its text occurs in the comma-joined list. For
						// example, the list "R10,R11," keeps entries R10 and R11 and removes R12.
						if(realNum.indexOf(key)==-1){
							mainMapTemp.put(key, Value);
						}
					}
					// Removal runs over a separate map of keys so that mapMain is not changed
					// while its own iterator is open.
					Iterator<Map.Entry<String, EtfBook>> ittemp = mainMapTemp.entrySet().iterator(); 
					while(ittemp.hasNext()){
						mapMain.remove(ittemp.next().getKey());
					}
					mainMapTemp = null;
					return mapMain;
				}
				mapMain=new LinkedHashMap<String, EtfBook>();
				return mapMain;
			} catch (Exception e) {
				throw new DataAccessException("查询数据出错", e);
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(st);
				closeResultSetFinal(rsMain);
				closeStatementFinal(stMain);
				// The caller's connection stays open here, and the caller releases it.
			}
	}
	
	/**
	 * Splits on commas, trims and drops empty pieces: " A1, ,B2," gives [A1, B2], and null gives
	 * an empty array, which is then bound as an empty database array.
	 */
	private static String[] splitCodes(String codes) {
		List<String> list = new ArrayList<String>();
		if (codes != null) {
			for (String code : codes.split(",")) {
				String item = code.trim();
				if (item.length() > 0) {
					list.add(item);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Turns auto-commit off before each single-row insert, so all inserts stay in one open
	 * transaction until getMainBooksZjl switches auto-commit back on.
	 */
	private void insertRealNum(Connection conn,String realnum) throws Exception{
		String querySql = "";
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			conn.setAutoCommit(false);
			querySql = "insert into r_d_clr_port values (?)";
			st = conn.prepareStatement(querySql.toString());
			st.setString(1, realnum);
			st.executeUpdate();
		} catch (Exception e) {
			throw new DataAccessException("查询数据出错",e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(st);
		}
	}
	
	// 获取退款数据
	private LinkedHashMap<String, EtfBook> getTKBooks(LinkedHashMap<String, EtfBook> bookMap) {
		// Rebuilds each entry's refund list from its makeup rows, grouped by defMark. A group
		// takes the D_REF of its first row and accumulates N_REPL_PORT over all rows with that
		// mark. Entries without makeup rows get an empty list.
		try {
			List<EtfRefundBook> tkList = null;
			Map<Integer, EtfRefundBook> refundMap = null;
			EtfRefundBook refundBook = null;
			for (EtfBook etfBook : bookMap.values()) {
				refundMap = new HashMap<Integer, EtfRefundBook>();
				tkList = new ArrayList<EtfRefundBook>();
				// Setting a new list for every entry replaces any refund list the entry carried
				// before, so repeated calls do not add groups twice.
				etfBook.setTkList(tkList);
				
				List<MakeUpBook> bpList = etfBook.getBpList();
				if (bpList != null) {
					for (MakeUpBook makeUpBook : bpList) {
						int defMark = makeUpBook.getDefMark();
						if (!refundMap.containsKey(defMark)) {
							refundBook = new EtfRefundBook();
							refundBook.setMark(defMark);
							refundBook.setD_REF(makeUpBook.getD_REF());
							refundMap.put(defMark, refundBook);
						} else {
							refundBook = refundMap.get(defMark);
						}
						// For example, rows with defMark 1 holding 10 and 5 add 15 to that group's
						// starting amount, and a row with defMark 0 holding 3 forms a separate
						// group.
						refundBook.setN_REPL_PORT(refundBook.getN_REPL_PORT().add(makeUpBook.getN_REPL_PORT()));
					}
				}
				// The groups are added in HashMap iteration order, not in the order of the makeup
				// rows.
				tkList.addAll(refundMap.values());
			}
			return bookMap;
		} catch (Exception e) {
        	// Errors are only logged at debug level. The map is returned with the entries
        	// processed up to the failure, so later entries may keep an empty or partly filled
        	// refund list.
        	logger.debug("根据补票台账构建退款数据出错", e);
		}
		return bookMap;
	}

}
