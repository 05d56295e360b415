/*
 * Reads and writes ETF equity ledger rows in T_R_FR_ETF_EQU (portfolio level) and
 * T_R_FR_ETF_UNIT_EQU (unit level), and reads checked security equity records from T_D_MP_SEC_EQU,
 * all on the connection held through BaseAct. Ledger queries bind up to three equity types and a
 * date, then pass through persistent and toBean into a LinkedHashMap keyed by relation number.
 * Security equity queries map SecEqu rows keyed by security code. Every query method returns null,
 * not an empty map, when nothing matches. Several methods clear or refill the shared temp table
 * R_D_FEE_ID through TempTableUtil, and two queries join it to limit rows to given relation
 * numbers, so that temp table must be filled right before those queries run. insertEquityBook
 * builds portfolio rows from unit rows, and the delete methods remove rows from a date onward so a
 * day can be rebuilt.
 */
package com.brabelor.etf.act.book.equity;

import com.brabelor.data.mp.secequ.dao.SecEquSqlBuilder;
import com.brabelor.data.mp.secequ.pojo.SecEqu;
import com.brabelor.dayf.act.consts.TradeMarksConsts;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.act.util.TempTableUtil;
import com.brabelor.dayf.actProvider.dbUtils.DBUtils;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.etf.act.pojo.EtfEquityBookPojo;
import com.brabelor.etf.para.etfsetting.pojo.Etf;
import com.brabelor.etf.para.etfstd.pojo.EtfStd;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.pub.util.HolidaysAide;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>Title: EquityBookDAO</p>
 * <p>Description: 权益台账的数据库操作</p>
 *
 */

public class EquityBookDAO extends BaseAct{

	public EquityBookDAO() {
	}

	/**
	 * Every database method reads getDbConn(), so the connection must be set here or through
	 * setDbConn before any call.
	 */
	public EquityBookDAO(Connection conn) {
		this.setDbConn(conn);
	}
	
	/**
	 * <p>Description: 设置部分权益台账属性</p>
	 * @param equityBook    权益台账
	 * @param relateNum     关联编号
	 * @param exRightDate   除权日
	 * @param equityType    权益类别
	 * @param deleteMark    删除标识
	 */
	public void setPartBook(EtfEquityBookPojo equityBook,
			String relateNum, Date exRightDate, String equityType,
			String deleteMark) {
		// Sets the identifying fields; the overload below sets the amounts, and together they
		// cover every column that insert writes.
		equityBook.setRelateNum(relateNum);
		equityBook.setExRightDate(exRightDate);
		equityBook.setEquityType(equityType);
		equityBook.setDeleteMark(deleteMark);
	}

	/**
	 * <p>Description: 设置部分权益台账属性</p>
	 * @param equityBook            权益台账
	 * @param rate                  汇率
	 * @param repalceOrigEquity     替代金额（原币）
	 * @param replacePortEquity     替代金额（组合货币）
	 * @param remainOrigEquity      剩余金额（原币）
	 * @param remainPortEquity      剩余金额（组合货币）
	 */
	public void setPartBook(EtfEquityBookPojo equityBook,
			double rate, double repalceOrigEquity,
			double replacePortEquity, double remainOrigEquity,
			double remainPortEquity) {
		// Sets the rate and the four amounts. The portfolio-currency values are stored as given
		// and not derived from rate here.
		equityBook.setExchangeRate(rate);
		equityBook.setReplaceAmountOrigEquity(repalceOrigEquity);
		equityBook.setReplaceAmountPortEquity(replacePortEquity);
		equityBook.setRemainAmountOrigEquity(remainOrigEquity);
		equityBook.setRemainAmountPortEquity(remainPortEquity);
	}

	/**
	 * <p>Description: 插入权益台账</p>
	 * @param equityBooks        权益台账
	 * @throws SQLException
	 */
	public void insert(List<EtfEquityBookPojo> equityBooks) throws SQLException{
		PreparedStatement pst = null;
		// A null list returns without touching the database; an empty list still prepares the
		// statement and sends an empty batch.
		if(equityBooks == null){
			return;
		}
		// The column order here fixes the parameter indexes 1 to 9 used in the loop below.
		String sql = " INSERT INTO T_R_FR_ETF_EQU "
				+"(C_RELA_NUM,D_EXR,N_RATE,N_REPL_EQU_ORIG,"
				+" N_REPL_EQU_PORT,N_REM_EQU_ORIG,N_REM_EQU_PORT,C_EQU_TYPE,C_DEL_MARK) "
				+" VALUES (?,?,?,?,?,?,?,?,?)";
		try { 
			pst = getDbConn().prepareStatement(sql);
			for(EtfEquityBookPojo equityBook: equityBooks){
				pst.setString(1, equityBook.getRelateNum());
				pst.setDate(2, YssFun.toSqlDate(equityBook.getExRightDate()));
				pst.setDouble(3, equityBook.getExchangeRate());
				pst.setDouble(4, equityBook.getReplaceAmountOrigEquity());
				pst.setDouble(5, equityBook.getReplaceAmountPortEquity());
				pst.setDouble(6, equityBook.getRemainAmountOrigEquity());
				pst.setDouble(7, equityBook.getRemainAmountPortEquity());
				pst.setString(8, equityBook.getEquityType());
				pst.setString(9, equityBook.getDeleteMark());
				pst.addBatch();
			}
			// All rows are sent in one batch after the loop. The statement is closed in finally
			// whether or not the batch fails.
			pst.executeBatch();
		} catch (SQLException e) {
			// Logs, then rethrows the same exception so the caller still sees the failure.
			logger.log("插入权益台账记录时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}

	/**
	 * <p>Description: 删除权益台账</p>
	 * @param port               组合编号
	 * @param date               交易日期
	 * @param rtgsMode           RTGS模式 
	 * @throws SQLException
	 */
	public void delete(String port, Date date, String rtgsMode) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		// rtgsMode must not be null, because equals is called on it. This branch only deletes rows
		// whose main record has one of the two RTGS settlement ways.
		if(rtgsMode.equals(VocabularyConsts.RTGS_MODE)){
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_EQU A ");
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM AND\u3000C_SETT_WAY IN ('RTGS_RZJS','RTGS_RJJS')) AND D_EXR >= ?");
		}else if(rtgsMode.equals(VocabularyConsts.FRTGS_MODE)){
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_EQU A ");
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM AND\u3000TRIM(C_SETT_WAY) IS NULL) AND D_EXR >= ?");
		}else {
			// Any other mode applies no settlement-way filter, so every ledger row tied to the
			// portfolio's main records can match.
			sqlBuffer.append(" DELETE FROM T_R_FR_ETF_EQU A ");
			sqlBuffer.append(" WHERE EXISTS( SELECT C_RELA_NUM FROM T_R_FR_ETF_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM  AND D_EXR >= ?)");
		}		
		// All three SQL forms take the portfolio code first and the date second.
		Object params[] = {port, date};
		QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
	}
	
	/**
	 * 查询证券权益
	 * @param equityType		权益类别
	 * @param equityDate		除权日期
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, SecEqu> querySecEquity(String equityType, Date equityDate) throws Exception {	
		HashMap<String, SecEqu> secEquity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			
			// Empties the R_D_FEE_ID temp table first; the query below does not read it.
			TempTableUtil.clearTempFeeId(this.getDbConn());
			
			sqlBuffer.append(" SELECT * FROM ");
			sqlBuffer.append(" T_D_MP_SEC_EQU A");
			// Only checked rows (N_CHECK_STATE = 1) with exactly this ex-right date and
			// data-source code are read.
			sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR = ? AND A.C_DS_CODE = ?");

			Object[] params = { equityDate, equityType };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecEquSqlBuilder());

			// The map is created on the first row, so a query with no rows returns null and
			// callers must test for it.
			while (rs.next()) {
				if (secEquity == null) {
					secEquity =	new HashMap<String, SecEqu>();
				}
				SecEqu equity = (SecEqu) rsTools.ResultToBeanGeneric(rs, SecEqu.class);
				// Keyed by security code. If two rows share a code the later one replaces the
				// earlier, and with no ORDER BY that order is not fixed.
				secEquity.put(equity.getC_SEC_CODE(), equity);
			}
			return secEquity;
		} catch (SQLException e) {
			logger.log("查询证券权益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * 查询证券权益
	 * @param equityType		权益类别
	 * @param equityDate		除权日期
	 * @param tradeDate			交易日期
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, SecEqu> querySecEquity(String equityType, Date equityDate, Date tradeDate) throws Exception {	
		HashMap<String, SecEqu> secEquity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			
			// Clears the temp table as the first overload does; this query does not use it either.
			TempTableUtil.clearTempFeeId(this.getDbConn());
			
			sqlBuffer.append(" SELECT * FROM ");
			sqlBuffer.append(" T_D_MP_SEC_EQU A");
			// When tradeDate is given and differs from equityDate, the lower bound is exclusive.
			// For example, tradeDate 3rd and equityDate 5th match D_EXR on the 4th or 5th. When
			// the dates are equal, the inclusive form matches only that one day.
			if(tradeDate != null && !equityDate.equals(tradeDate)){
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR > ? and A.D_EXR <= ? AND A.C_DS_CODE = ?");
			}else{
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR >= ? and A.D_EXR <= ? AND A.C_DS_CODE = ?");
			}

			// Parameter order is lower bound, upper bound, type. With tradeDate null the else
			// branch uses equityDate as the lower bound, so only that date matches.
			Object[] params = { tradeDate != null ? tradeDate : equityDate, equityDate, equityType };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecEquSqlBuilder());

			while (rs.next()) {
				if (secEquity == null) {
					secEquity =	new HashMap<String, SecEqu>();
				}
				SecEqu equity = (SecEqu) rsTools.ResultToBeanGeneric(rs, SecEqu.class);
				// Same keying as the first overload: one entry per security code, with the last
				// row winning.
				secEquity.put(equity.getC_SEC_CODE(), equity);
			}
			return secEquity;
		} catch (SQLException e) {
			logger.log("查询证券权益时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>Description: 查询组合的权益台账(一揽子权益)</p>
	 * @param tradeDate      交易日期
	 * @param equityType     权益类型
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooks (Date tradeDate, String...equityType) throws SQLException {
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// Amounts are summed per relation number. D_EXR, N_RATE and C_EQU_TYPE are selected as
		// constants so that toBean finds every column label it reads.
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(N_REPL_EQU_ORIG) N_REPL_EQU_ORIG, SUM(N_REPL_EQU_PORT) N_REPL_EQU_PORT, ");
		sqlBuffer.append(" SUM(N_REM_EQU_ORIG) N_REM_EQU_ORIG, SUM(N_REM_EQU_PORT) N_REM_EQU_PORT, null D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		sqlBuffer.append(" FROM T_R_FR_ETF_EQU A ");
		// Only rows with delete mark '1' on exactly this ex-right date are counted.
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR = ?  AND C_DEL_MARK = '1'");
		sqlBuffer.append(" GROUP BY C_RELA_NUM");
		// The varargs are padded to three. A missing type binds NULL, and IN never matches NULL,
		// so passing one type gives (A, NULL, NULL) and only A matches. Any types after the third
		// are ignored.
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}

	/**
	 * <p>Description:查询组合的权益台账(到此交易日的一揽子额度)</p>
	 * @param tradeDate  交易日期
	 * @param equityType 权益类型
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooksUntilDay(Date tradeDate,
			String...equityType) throws SQLException{
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(N_REPL_EQU_ORIG) N_REPL_EQU_ORIG, SUM(N_REPL_EQU_PORT) N_REPL_EQU_PORT, ");
		sqlBuffer.append(" SUM(N_REM_EQU_ORIG) N_REM_EQU_ORIG, SUM(N_REM_EQU_PORT) N_REM_EQU_PORT, null D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		sqlBuffer.append(" FROM T_R_FR_ETF_EQU A ");
		// D_EXR <= ? makes this a running total. With 100 on the 1st and 50 on the 3rd, tradeDate
		// 3rd gives 150 here, while queryEquityBooks for the 3rd gives 50.
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR <= ?  AND C_DEL_MARK = '1'");
		sqlBuffer.append(" GROUP BY C_RELA_NUM");
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}

	/**
	 * <p>Description:查询组合的权益台账(到此交易日的一揽子额度)</p>
	 * @param tradeDate  交易日期
	 * @param relaNums   权益编号
	 * @param equityType 权益类型
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooksUntilDay(Date tradeDate,
			List<String> relaNums, String...equityType) throws SQLException{
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(N_REPL_EQU_ORIG) N_REPL_EQU_ORIG, SUM(N_REPL_EQU_PORT) N_REPL_EQU_PORT, ");
		sqlBuffer.append(" SUM(N_REM_EQU_ORIG) N_REM_EQU_ORIG, SUM(N_REM_EQU_PORT) N_REM_EQU_PORT, MAX(D_EXR) D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		// The join to R_D_FEE_ID on ID_D_AC_TD_IVT keeps only relation numbers that were loaded
		// into the temp table below.
		sqlBuffer.append(" FROM T_R_FR_ETF_EQU A, R_D_FEE_ID B  ");
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR <= ?  AND C_DEL_MARK = '1'  AND A.C_RELA_NUM = B.ID_D_AC_TD_IVT");
		// Grouping by C_RELA_NUM alone gives one row per relation number, summed over all dates
		// up to tradeDate; D_EXR carries the latest of those dates.
		sqlBuffer.append(" GROUP BY C_RELA_NUM");
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		
		// Clear then insert must run before persistent, because the query reads the temp table at
		// execution time. If no relation numbers end up in it, the join yields no rows and the
		// method returns null.
		TempTableUtil.clearTempFeeId(this.getDbConn());
		TempTableUtil.insertTempFeeId(this.getDbConn(), relaNums);
		
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}

	/**
	 * <p>Description: 持久化</p>
	 * @param sql          查询语句
	 * @param params       查询条件
	 * @return
	 * @throws SQLException
	 */
	private HashMap<String, EtfEquityBookPojo> persistent(String sql, Object[] params) throws SQLException {
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			// QueryRunner binds params in array order, so each caller's array must follow its
			// placeholders: types first, then the date.
			pst = QueryRunner.preparedStatement(this.getDbConn(), sql, params);
			rs = pst.executeQuery();
			// The map is created lazily, so the result is null when there are no rows. A
			// LinkedHashMap keeps the result set's row order, which is unspecified because none of
			// the ledger queries sorts.
			while(rs.next()){
				if(equityMap == null){
					equityMap = new LinkedHashMap<String, EtfEquityBookPojo>();
				}
				EtfEquityBookPojo equityBookPojo = toBean(rs);
				// Each caller groups by C_RELA_NUM, and queryEquityBooksFixDay fixes D_EXR to one
				// date, so each key normally gets one row.
				equityMap.put(equityBookPojo.getRelateNum(), equityBookPojo);
			}
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally{
			DBUtils.cleanUp(rs, pst);
		}
		return equityMap;
	}

	/**
	 * <p>Description:将结果集转回实体Bean</p>
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private EtfEquityBookPojo toBean(ResultSet rs) throws SQLException {
		EtfEquityBookPojo equityBook = null;
		// persistent only calls this after rs.next() is true, so the null branch is not reached
		// from this class.
		if(rs == null){
			return null;
		}
		equityBook = new EtfEquityBookPojo();
		equityBook.setRelateNum(rs.getString("C_RELA_NUM"));
		// getDate returns null for the constant null D_EXR, and getDouble returns 0 for an SQL
		// NULL, so a sum over only null amounts reads as 0.
		equityBook.setExRightDate(rs.getDate("D_EXR"));
		equityBook.setExchangeRate(rs.getDouble("N_RATE"));
		equityBook.setReplaceAmountOrigEquity(rs.getDouble("N_REPL_EQU_ORIG"));
		equityBook.setReplaceAmountPortEquity(rs.getDouble("N_REPL_EQU_PORT"));
		equityBook.setRemainAmountOrigEquity(rs.getDouble("N_REM_EQU_ORIG"));
		equityBook.setRemainAmountPortEquity(rs.getDouble("N_REM_EQU_PORT"));
		equityBook.setEquityType(rs.getString("C_EQU_TYPE"));
		equityBook.setDeleteMark(rs.getString("C_DEL_MARK"));
		return equityBook;
	}
	/**
	 * Returns the checked security equity records for one ex-right date and equity type whose
	 * market is in the ETF standard's '|'-separated market list. Each record's security code and
	 * tag security code are translated to the codes in the ETF's own market: the market-level code
	 * C_SEC_MKT_CODE from T_P_SV_SEC_BASE links a security across markets. The result map is keyed
	 * by the translated code, and null is returned when nothing matches.
	 */
	public HashMap<String, SecEqu> queryHsgqSecEquity(String equityType, Date equityDate,Etf etfSetting,EtfStd etfStd) throws Exception {	
		HashMap<String, SecEqu> secEquity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		try {
            sqlBuffer.append(" SELECT C.C_IDEN,C.C_DATA_IDF, ");
            // C_SEC_CODE comes from D, the security in the ETF's market, not from the equity row
            // itself.
            sqlBuffer.append(" D.C_SEC_CODE AS C_SEC_CODE, ");
            // The tag code comes from N and is null when the tag security has no counterpart in
            // the ETF's market.
            sqlBuffer.append(" N.C_SEC_CODE_TAG, ");
            sqlBuffer.append(" C.C_DS_CODE,C.N_EQU_RATIO_PT, ");
            sqlBuffer.append(" C.N_EQU_RATIO_AT,C.N_PRICE_PLAC,C.C_DC_CODE, ");
            sqlBuffer.append(" C.C_DV_VAR_DUR,C.C_DV_CODE,C.C_DTA_CODE, ");
            sqlBuffer.append(" C.D_REG,C.D_FINAL,C.D_EXR, ");
            sqlBuffer.append(" C.C_DESC,C.C_UPDATE_BY,C.C_UPDATE_TIME, ");
            sqlBuffer.append(" C.C_CHECK_BY,C.C_CHECK_TIME,C.N_CHECK_STATE, ");
            sqlBuffer.append(" C.C_MKT_CODE,C.C_EQU_CLS,C.C_SEC_CODE_TMP,C.C_ZS_CODE ");
			sqlBuffer.append(" from ( ");
            sqlBuffer.append(" \t\tSELECT A.*,B.C_SEC_MKT_CODE,M.C_SEC_MKT_CODE AS C_SEC_MKT_CODE1 FROM T_D_MP_SEC_EQU A ");
            sqlBuffer.append(" \t\tJOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE ");
            sqlBuffer.append("        \tWHERE N_CHECK_STATE = 1) B ");
            sqlBuffer.append("   \tON A.C_SEC_CODE = B.C_SEC_CODE ");
            sqlBuffer.append("   \tleft JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE, C_MKT_CODE FROM T_P_SV_SEC_BASE WHERE N_CHECK_STATE = 1 ) M");
            sqlBuffer.append("   \tON A.C_SEC_CODE_TAG = M.C_SEC_CODE ");
            sqlBuffer.append(" \t\tWHERE A.N_CHECK_STATE = 1 AND A.D_EXR = ? AND A.C_DS_CODE = ? ");
			// table(?) expands the collection parameter built by sqlOverLongCondition into the IN
			// list.
			sqlBuffer.append("  \tAND A.C_MKT_CODE IN (select * from table(?)) ");
			sqlBuffer.append("      ORDER BY A.C_MKT_CODE ");
            sqlBuffer.append(" ) C ");
            // This is an inner join, so equity rows whose security has no listing in the ETF's
            // market are dropped.
            sqlBuffer.append(" JOIN (SELECT C_SEC_CODE,C_SEC_MKT_CODE FROM T_P_SV_SEC_BASE ");
            sqlBuffer.append("        \tWHERE N_CHECK_STATE = 1 AND C_MKT_CODE = ? ) D ");
            sqlBuffer.append("   ON C.C_SEC_MKT_CODE = D.C_SEC_MKT_CODE ");
            sqlBuffer.append(" left JOIN (SELECT C_SEC_CODE AS C_SEC_CODE_TAG,C_SEC_MKT_CODE FROM T_P_SV_SEC_BASE ");
            sqlBuffer.append("        \tWHERE N_CHECK_STATE = 1 AND C_MKT_CODE = ?) N ");
            sqlBuffer.append("   ON C.C_SEC_MKT_CODE1 = N.C_SEC_MKT_CODE ");
            
			// Binding order is the ex-right date, the type, the market collection, and then the
			// ETF market twice, once for D and once for N.
			Object[] params = { equityDate, equityType, 
            OraDbTool.newInstance().sqlOverLongCondition(etfStd.getC_MKT_CODE().split("\\|"), getDbConn()),
				etfSetting.getC_MKT_CODE(), etfSetting.getC_MKT_CODE() };
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecEquSqlBuilder());

			while (rs.next()) {
				if (secEquity == null) {
					secEquity =	new HashMap<String, SecEqu>();
				}
				SecEqu equity = (SecEqu) rsTools.ResultToBeanGeneric(rs, SecEqu.class);
				// 同一证券有多条记录时，以ETF所属市场的记录为准
				if(secEquity.containsKey(equity.getC_SEC_CODE())){
					// For example, if a row from market X is stored first and a row from the ETF's
					// own market arrives next, the second replaces it. A later row from a third
					// market does not overwrite it.
					if(equity.getC_MKT_CODE().equals(etfSetting.getC_MKT_CODE())){
						secEquity.put(equity.getC_SEC_CODE(), equity);
					}
				}else {
					secEquity.put(equity.getC_SEC_CODE(), equity);
				}
			}
			return secEquity;
		} catch (SQLException e) {
			logger.log("获取数据时失败!", e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	
	/**
	 * <p>Description: 查询组合单元的权益台账（一揽子）</p>
	 * @param tradeDate      交易日期
	 * @param equityType     权益类型
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooksForUnitSkep(Date tradeDate, String...equityType) throws SQLException {
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		// The sums read the unit table with values rounded to 4 decimals. The portfolio-currency
		// amount is recomputed, not read from the stored column: ZQSP_SG and ZQSP_SUOG take the
		// original amount as is, and other types multiply by N_RATE. For example, an original
		// amount of 10.123456 at rate 0.9 gives 10.1235 * 0.9 = 9.11115.
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(ROUND(N_REPL_EQU_ORIG,4)) N_REPL_EQU_ORIG, SUM(DECODE(C_EQU_TYPE,'ZQSP_SG',ROUND(N_REPL_EQU_ORIG,4),'ZQSP_SUOG',ROUND(N_REPL_EQU_ORIG,4),ROUND(N_REPL_EQU_ORIG,4)*N_RATE)) N_REPL_EQU_PORT, ");
		sqlBuffer.append(" SUM(ROUND(N_REM_EQU_ORIG,4)) N_REM_EQU_ORIG, SUM(DECODE(C_EQU_TYPE,'ZQSP_SG',ROUND(N_REM_EQU_ORIG,4),'ZQSP_SUOG',ROUND(N_REM_EQU_ORIG,4),ROUND(N_REM_EQU_ORIG,4)*N_RATE)) N_REM_EQU_PORT, null D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_EQU A ");
		// There is no delete-mark filter here, because rows written by insertSkepEquityBook carry
		// no C_DEL_MARK.
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR = ? ");
		sqlBuffer.append(" GROUP BY C_RELA_NUM");
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}
	
	/**
	 * <p>Description:查询组合单元的权益台账(到此交易日的一揽子额度)</p>
	 * @param tradeDate  交易日期
	 * @param equityType 权益类型
	 * @return
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooksUntilDayForSkep(Date tradeDate, String...equityType) throws SQLException{
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(ROUND(N_REPL_EQU_ORIG,4)) N_REPL_EQU_ORIG, SUM(DECODE(C_EQU_TYPE,'ZQSP_SG',ROUND(N_REPL_EQU_ORIG,4),'ZQSP_SUOG',ROUND(N_REPL_EQU_ORIG,4),ROUND(N_REPL_EQU_ORIG,4)*N_RATE)) N_REPL_EQU_PORT, ");
		sqlBuffer.append(" SUM(ROUND(N_REM_EQU_ORIG,4)) N_REM_EQU_ORIG, SUM(DECODE(C_EQU_TYPE,'ZQSP_SG',ROUND(N_REM_EQU_ORIG,4),'ZQSP_SUOG',ROUND(N_REM_EQU_ORIG,4),ROUND(N_REM_EQU_ORIG,4)*N_RATE)) N_REM_EQU_PORT, null D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		sqlBuffer.append(" FROM T_R_FR_ETF_UNIT_EQU A ");
		// Same computation as queryEquityBooksForUnitSkep, but accumulated over every ex-right
		// date up to tradeDate.
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR <= ? ");
		sqlBuffer.append(" GROUP BY C_RELA_NUM");
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}

	
	/**
	 * <p>Description: 删除权益台账</p>
	 * @param port               组合编号
	 * @param date               交易日期
	 * @throws SQLException
	 */
	public void deleteUnitSkepBook(String port, Date date) throws SQLException{
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" DELETE FROM T_R_FR_ETF_UNIT_EQU A");
		// Removes unit rows for the portfolio's unit main records with D_EXR on or after the date,
		// so that day can be rebuilt with insertSkepEquityBook.
		sqlBuffer.append(" WHERE EXISTS ( SELECT C_RELA_NUM FROM T_R_FR_ETF_UNIT_MAIN B WHERE B.C_PORT_CODE = ? AND A.C_RELA_NUM = B.C_RELA_NUM) AND D_EXR >= ? ");
		Object params[] = {port, date};
		QueryRunner.update(getDbConn(), sqlBuffer.toString(), params);
	}
	
	
	/**
	 * <p>Description: 插入权益台账</p>
	 * @param etfSkepEquityBookPojos        权益台账
	 * @throws SQLException
	 */
	public void insertSkepEquityBook(List<EtfEquityBookPojo> etfSkepEquityBookPojos) throws SQLException{
		PreparedStatement pst = null;
		// A null list is skipped; as in insert, an empty list sends an empty batch.
		if(etfSkepEquityBookPojos == null){
			return;
		}
		// Eight columns with no delete mark, so the unit-level queries do not filter on
		// C_DEL_MARK.
		String sql = " INSERT INTO T_R_FR_ETF_UNIT_EQU (C_RELA_NUM,D_EXR,N_RATE,N_REPL_EQU_ORIG, N_REPL_EQU_PORT,N_REM_EQU_ORIG,N_REM_EQU_PORT,C_EQU_TYPE) " 
				+" VALUES (?,?,?,?,?,?,?,?)";
		try { 
			pst = getDbConn().prepareStatement(sql);
			for(EtfEquityBookPojo equityBook: etfSkepEquityBookPojos){
				pst.setString(1, equityBook.getRelateNum());
				pst.setDate(2, YssFun.toSqlDate(equityBook.getExRightDate()));
				pst.setDouble(3, equityBook.getExchangeRate());
				pst.setDouble(4, equityBook.getReplaceAmountOrigEquity());
				pst.setDouble(5, equityBook.getReplaceAmountPortEquity());	
				pst.setDouble(6, equityBook.getRemainAmountOrigEquity());
				pst.setDouble(7, equityBook.getRemainAmountPortEquity());
				pst.setString(8, equityBook.getEquityType());
				pst.addBatch();
			}
			pst.executeBatch();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
	
	
	/**
	 * <p>Description:根据单元台账T_R_FR_ETF_UNIT_EQU插入权益台账T_R_FR_ETF_EQU</p>
	 * @param portCode  组合编号
	 * @param date      交易日期
	 * @throws SQLException
	 */
	public void insertEquityBook(String portCode, Date date) throws SQLException{
		PreparedStatement pst = null;
		try { 
			StringBuffer sqlBuffer = new StringBuffer();
			// A single INSERT ... SELECT statement, so rows are copied inside the database without
			// passing through Java.
			sqlBuffer.append(" INSERT INTO T_R_FR_ETF_EQU ( C_RELA_NUM , D_EXR , N_RATE , N_REPL_EQU_ORIG , N_REPL_EQU_PORT , N_REM_EQU_ORIG , N_REM_EQU_PORT , C_EQU_TYPE , C_DEL_MARK) ");
			// The inserted relation number is the portfolio main record's (C), not the unit's.
			sqlBuffer.append("    (SELECT C.C_RELA_NUM AS C_RELA_NUM,");
			sqlBuffer.append("            A.D_EXR AS D_EXR,");
			sqlBuffer.append("            A.N_RATE AS N_RATE,");
			// Each unit amount is scaled by the portfolio main record's N_SKEP_AMOUNT. For
			// example, a unit original amount of 2.5 with a basket amount of 4 inserts 10.
			sqlBuffer.append("            A.N_REPL_EQU_ORIG * C.N_SKEP_AMOUNT AS N_REPL_EQU_ORIG,");
			sqlBuffer.append("            A.N_REPL_EQU_PORT * C.N_SKEP_AMOUNT AS N_REPL_EQU_PORT,");
			sqlBuffer.append("            A.N_REM_EQU_ORIG * C.N_SKEP_AMOUNT AS N_REM_EQU_ORIG,");
			sqlBuffer.append("            A.N_REM_EQU_PORT * C.N_SKEP_AMOUNT AS N_REM_EQU_PORT,");
			sqlBuffer.append("            A.C_EQU_TYPE AS C_EQU_TYPE,");
			sqlBuffer.append("            '1' AS C_DEL_MARK");
			sqlBuffer.append("       FROM T_R_FR_ETF_UNIT_EQU A");
			//获取最大除权日期的台账 T_R_FR_ETF_UNIT_EQU
			sqlBuffer.append("       JOIN ");
			// For each unit relation number whose main record's trade date falls between
			// getday_mkt(...) and date, D picks the latest D_EXR. Joining on both columns then
			// keeps only the rows at that latest date.
			sqlBuffer.append("       (select A.C_RELA_NUM,MAX(A.D_EXR) D_EXR from T_R_FR_ETF_UNIT_EQU A");
			sqlBuffer.append("       JOIN (SELECT *");
			sqlBuffer.append("              FROM T_R_FR_ETF_UNIT_MAIN");
			sqlBuffer.append("             WHERE C_PORT_CODE = ? AND D_TRADE BETWEEN getday_mkt(C_MKT_CODE, ?, -2, 'W') AND ?) B ON A.C_RELA_NUM = B.C_RELA_NUM group by A.C_RELA_NUM) D");	
			sqlBuffer.append("       ON A.C_RELA_NUM = D.C_RELA_NUM AND A.D_EXR = D.D_EXR");  
			//获取单元主表
			sqlBuffer.append("       JOIN (SELECT *");
			sqlBuffer.append("              FROM T_R_FR_ETF_UNIT_MAIN");
			sqlBuffer.append("             WHERE C_PORT_CODE = ? AND D_TRADE BETWEEN getday_mkt(C_MKT_CODE, ?, -2, 'W') AND ?) B");
			sqlBuffer.append("         ON A.C_RELA_NUM = B.C_RELA_NUM");
			//获取组合主表
			sqlBuffer.append("       JOIN T_R_FR_ETF_MAIN C");
			// Unit and portfolio main records are matched on portfolio, trade date, security and
			// direction, and only portfolio rows with C_SH_ACC_CODE '*' are used.
			sqlBuffer.append("         ON B.C_PORT_CODE = C.C_PORT_CODE AND B.D_TRADE = C.D_TRADE AND B.C_SEC_CODE = C.C_SEC_CODE AND B.N_WAY = C.N_WAY AND C_SH_ACC_CODE = '*')");
					
			pst = getDbConn().prepareStatement(sqlBuffer.toString());	
			// Six parameters: portfolio, date and date for subquery D, then the same three for
			// subquery B.
			pst.setString(1, portCode);
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setString(4, portCode);
			pst.setDate(5, YssFun.toSqlDate(date));
			pst.setDate(6, YssFun.toSqlDate(date));
			pst.execute();
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(pst);
		}
	}
	
	
	
	/**
	 * <p>Description:原始证券权益数据 </p>
	 * @param equityType        权益类别
	 * @param equityDate        除权日期
	 * @param remoteTradeDate   起始日期
	 * @throws Exception 
	 */
	public HashMap<String, SecEqu> queryYfdKjSecEquity(String equityType, Date equityDate,Date remoteTradeDate) throws Exception {
		
		HashMap<String, SecEqu> secEquity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			sqlBuffer.append(" SELECT * FROM ");
			sqlBuffer.append(" T_D_MP_SEC_EQU A");
			// For ZQSP_PG and DJPX_FHPX the window is (remoteTradeDate, equityDate]; other types
			// match only equityDate. DECODE compares rows stored as 'ZQSP_QZSP' as if they were
			// 'ZQSP_PG'.
			if(TradeMarksConsts.ZQSP_PG.equals(equityType) || TradeMarksConsts.DJPX_FHPX.equals(equityType)){
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR > ? and A.D_EXR <= ? AND  DECODE(A.C_DS_CODE,'ZQSP_QZSP','ZQSP_PG',A.C_DS_CODE) = ?");
			}else{
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR = ? AND  DECODE(A.C_DS_CODE,'ZQSP_QZSP','ZQSP_PG',A.C_DS_CODE) = ?");
			}
			Object[] params=null;
			// The same test picks the parameter array, so the number of placeholders always
			// matches the SQL chosen above.
			if(TradeMarksConsts.ZQSP_PG.equals(equityType) || TradeMarksConsts.DJPX_FHPX.equals(equityType)){
				params = new Object[] { remoteTradeDate,equityDate,equityType };
			}else{
				params = new Object[] { equityDate,equityType };
			}
			
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecEquSqlBuilder());

			while (rs.next()) {
				if (secEquity == null) {
					secEquity =	new HashMap<String, SecEqu>();
				}
				SecEqu equity = (SecEqu) rsTools.ResultToBeanGeneric(rs, SecEqu.class);
				// Keyed by security code. Within a date window, several ex-right dates for one
				// security collapse to whichever row comes last.
				secEquity.put(equity.getC_SEC_CODE(), equity);
			}
			return secEquity;
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}
	
	/**
	 * <p>Description: 判断指定组合当天是否为节假日</p>
	 *@param tradeCode       组合编号
	 *@param accDate         估值日期
	 *@return                是否为节假日
	 */
	public boolean checkStockDateIsHoliday(String tradeCode, 
			Date accDate) throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = null;
		boolean flag = false;
		try {
			buf = new StringBuffer();
			// Reads the portfolio's holiday calendar code; HolidaysAide decides whether accDate is
			// a holiday in that calendar.
			buf.append(" SELECT C_HDAY_CODE FROM T_P_AB_PORT WHERE C_PORT_CODE = ? ");

			pst = this.getDbConn().prepareStatement(buf.toString());
			pst.setString(1,tradeCode);
			rs = pst.executeQuery(); 
			// If several rows come back, the last one decides. With no rows the result stays
			// false.
			while (rs.next()) {
				flag = HolidaysAide.isHoliday(accDate, rs.getString("C_HDAY_CODE"));
			}
			return flag;
		}catch(Exception e){
			logger.log("判断当日是否是节假日时失败!", e);
		}
		finally {
			DBUtils.cleanUp(rs, pst);
			StringUtil.clearStringBuffer(buf);
		}
		
		return flag;

	}

	
	/**
	 * <p>Description:原始证券权益数据 </p>
	 * @param equityType        权益类别
	 * @param equityDate        除权日期
	 * @param remoteTradeDate   起始日期
	 * @throws Exception 
	 */
	public HashMap<String, SecEqu> queryKjSecEquity(String equityType, Date equityDate,Date remoteTradeDate) throws Exception {
		
		HashMap<String, SecEqu> secEquity = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sqlBuffer = new StringBuffer();
		
		try {
			sqlBuffer.append(" SELECT * FROM ");
			sqlBuffer.append(" T_D_MP_SEC_EQU A");
			// Unlike queryYfdKjSecEquity, C_DS_CODE is compared as stored, and ZQSP_QZSP also uses
			// the (remoteTradeDate, equityDate] window.
			if(TradeMarksConsts.ZQSP_PG.equals(equityType) || TradeMarksConsts.DJPX_FHPX.equals(equityType) || TradeMarksConsts.ZQSP_QZSP.equals(equityType)){
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR > ? and A.D_EXR <= ? AND  A.C_DS_CODE = ?");
			}else{
				sqlBuffer.append(" WHERE A.N_CHECK_STATE = 1 AND A.D_EXR = ? AND  A.C_DS_CODE = ?");
			}
			Object[] params=null;
			// This repeats the three-type test above so the parameter array matches the chosen
			// SQL.
			if(TradeMarksConsts.ZQSP_PG.equals(equityType) || TradeMarksConsts.DJPX_FHPX.equals(equityType) || TradeMarksConsts.ZQSP_QZSP.equals(equityType)){
				params = new Object[] { remoteTradeDate,equityDate,equityType };
			}else{
				params = new Object[] { equityDate,equityType };
			}
			
			pst = QueryRunner.preparedStatement(this.getDbConn(), sqlBuffer.toString(), params);
			rs = pst.executeQuery();
			ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecEquSqlBuilder());

			while (rs.next()) {
				if (secEquity == null) {
					secEquity =	new HashMap<String, SecEqu>();
				}
				SecEqu equity = (SecEqu) rsTools.ResultToBeanGeneric(rs, SecEqu.class);
				secEquity.put(equity.getC_SEC_CODE(), equity);
			}
			return secEquity;
		} catch (SQLException e) {
			logger.log(e.getMessage(), e);
			throw e;
		} finally {
			DBUtils.cleanUp(rs, pst);
		}
	}

	/**
	 * <p>Description: 查询组合的权益台账(一个日期的额度)</p>
	 * @param tradeDate      交易日期
	 * @param equityType     权益类型
	 * @param relaNums		权益编号
	 * @throws SQLException
	 */
	public HashMap<String, EtfEquityBookPojo> queryEquityBooksFixDay (Date tradeDate,
			List<String> relaNums, String...equityType) throws SQLException {
		HashMap<String, EtfEquityBookPojo> equityMap = null;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT C_RELA_NUM, SUM(N_REPL_EQU_ORIG) N_REPL_EQU_ORIG, SUM(N_REPL_EQU_PORT) N_REPL_EQU_PORT, ");
		// Unlike the other ledger queries, the real D_EXR is returned because it is part of the
		// GROUP BY.
		sqlBuffer.append(" SUM(N_REM_EQU_ORIG) N_REM_EQU_ORIG, SUM(N_REM_EQU_PORT) N_REM_EQU_PORT, D_EXR D_EXR, 0 N_RATE, null C_EQU_TYPE, '1' C_DEL_MARK ");
		sqlBuffer.append(" FROM T_R_FR_ETF_EQU A, R_D_FEE_ID B  ");
		sqlBuffer.append(" WHERE C_EQU_TYPE IN (?,?,?) AND D_EXR = ?  AND C_DEL_MARK = '1'  AND A.C_RELA_NUM = B.ID_D_AC_TD_IVT");
		// D_EXR is fixed to tradeDate, so grouping by both columns still gives one row per
		// relation number.
		sqlBuffer.append(" GROUP BY C_RELA_NUM, D_EXR");
		Object params[] = { equityType.length >= 1 && equityType[0] != null ? equityType[0] : null,
				equityType.length >= 2 && equityType[1] != null ? equityType[1] :null,
				equityType.length >= 3 && equityType[2] != null ? equityType[2] :null,
				tradeDate };
		
		// The temp table must be cleared and refilled with relaNums before the query runs, because
		// the join to R_D_FEE_ID limits the result to them.
		TempTableUtil.clearTempFeeId(this.getDbConn());
		TempTableUtil.insertTempFeeId(this.getDbConn(), relaNums);
		
		equityMap = this.persistent(sqlBuffer.toString(), params);
		return equityMap;
	}
}
