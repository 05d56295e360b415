/*
 * Reads index quotes and net-value settlement records, and writes index price warning rows, all
 * through the connection held by the base class. Most lookups run a parameterized query through
 * QueryRunner, map rows to SecMkt with IndexMpSqlBuilder, and return the first row or a new empty
 * SecMkt instead of null. queryLastIndexInfo first finds the latest quote date on or before the
 * given date and then fetches that day's row. queryIndexInfoMap loads quotes for many codes over a
 * date range into a map keyed by code and date.
 */
package com.brabelor.dayf.actProvider.port.impl;

import com.brabelor.data.mp.indexmp.dao.IndexMpSqlBuilder;
import com.brabelor.data.mp.secmkt.pojo.SecMkt;
import com.brabelor.dayf.act.process.BaseAct;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.dayf.actProvider.port.module.IIndexMarket;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.mvc.dao.sql.DefaultDBNameResolver;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.ao.secNetSett.dao.SecNetSettSqlBuilder;
import com.brabelor.para.ao.secNetSett.pojo.SecNetSett;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class IndexMarket extends BaseAct implements IIndexMarket{

	public void setDbConn(Connection conn) {
		super.setDbConn(conn);
	}
	
	
	/**
	 * Matches only the exact date. The query has no ORDER BY, so if several rows match, for
	 * example in different market classes, the first row the database returns is used.
	 */
	public SecMkt queryIndexInfo(String indexCode, Date accDate)throws SQLException {
		SecMkt indexInfo = new SecMkt();
        String strsql = "";

        strsql = " SELECT * FROM T_D_MP_INDEX " + " WHERE C_SEC_CODE = ? " + " and N_CHECK_STATE = 1 "
                + " and D_MKT = ? ";

        Object[] params = { indexCode, accDate};
        List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql, params,
                new IndexMpSqlBuilder(), SecMkt.class);
        if(indexList != null && !indexList.isEmpty())
        	indexInfo = indexList.get(0);
		return  indexInfo;
	}


	/**
	 * Same exact-date lookup, narrowed by market class so that one class's row is chosen.
	 */
	public SecMkt queryIndexInfo(String indexCode, Date accDate, String mktCls) throws SQLException {
		SecMkt indexInfo = new SecMkt();
        String strsql = "";

        strsql = " SELECT * FROM T_D_MP_INDEX " 
        		+ " WHERE C_SEC_CODE = ? " 
        		+ " and N_CHECK_STATE = 1 "
                + " and D_MKT = ? "
                + " and C_MKT_CLS = ? ";

        Object[] params = { indexCode, accDate , mktCls};
        List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql, params,
                new IndexMpSqlBuilder(), SecMkt.class);
        if(indexList != null && !indexList.isEmpty())
        	indexInfo = indexList.get(0);
		return  indexInfo;
	}
	
	/**
	 * 根据大类资产与证券代码获取对应指数行情信息
	 * @param secMktCode   大类资产id
	 * @param accDate		执行日期
	 * @return secMkt		指数行情信息
	 * @throws SQLException
	 */
	public  SecMkt  queryIndexInfoBySecMktCode(String secMktCode, Date accDate)throws SQLException
	{
		SecMkt indexInfo = new SecMkt();
        String strsql = "";

        // Joins the index definitions to the quotes by security code and sorts newest first, so
        // the first row is the latest approved quote on or before accDate.
        strsql = " SELECT * FROM T_D_MP_INDEX MP, T_P_SV_INDEX IND "
        		+ " WHERE IND.C_SEC_CODE = MP.C_SEC_CODE AND MP.N_CHECK_STATE = 1 " 
        		+ " AND IND.C_INDEX_CODE = ? "
        		+ " AND MP.D_MKT <= ? order by MP.D_MKT DESC";

        Object[] params = { secMktCode, accDate};
        List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql, params,
                new IndexMpSqlBuilder(), SecMkt.class);
        if(indexList != null && !indexList.isEmpty()){
        	indexInfo = indexList.get(0);
        }
        // A blank close price becomes "0" so callers can parse it. The check runs on the returned
        // object whether or not a row was found.
        if (indexInfo.getN_PRICE_CLOSE().trim().length() == 0) {
        	indexInfo.setN_PRICE_CLOSE("0");
		}
		return  indexInfo;
	}

	
	
	/**
	 * @param dMkt 指数行情日期
	 * @param actDate 证券前一交易日
	 * @param indexCode 指数代码
	 * @return 插入的记录数
	 * @throws Exception
	 */
	public int insertMpIndexWarningInfo(Date dMkt, Date actDate, String indexCode)
			throws Exception {
		// Inserts one row; nothing is committed here, so the caller's connection controls the
		// transaction.
		String sql = "insert into t_d_od_mpindex_warning (d_mkt,d_act_date,c_index_code) values (?,?,?)";
		Connection conn = null;
		PreparedStatement pst = null;
		int result = 0;
		try {
			conn = getDbConn();
			pst = conn.prepareStatement(sql);
			pst.setDate(1, YssFun.toSqlDate(dMkt));
			pst.setDate(2, YssFun.toSqlDate(actDate));
			pst.setString(3, indexCode);
			// Nothing is committed here, so the caller's connection controls the transaction.
			result = pst.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeStatementFinal(pst);
		}
		return result;
	}
	
	/**
	 * 获取指定证券代码最新的行情信息
	 * @param secCode 证券代码
	 * @param dvCode 多级组合产品代码
	 * @param actDate 日期
	 * @param valueType 排序依据：净值、累计净值、资产规模或日期
	 * @return 排序后的第一条记录，无记录时为 null
	 * @throws Exception
	 */
	public SecNetSett queryMaxSecNetSett(String secCode,String dvCode,Date actDate,String valueType) throws Exception{
		SecNetSett secNetSett = null;
		PreparedStatement pst =null;
		ResultSet rs = null;
		StringBuffer bufSql = new StringBuffer();
		bufSql.append(" select a.* from T_P_AO_NET_DATA_SETT a ");
		bufSql.append(" where a.c_sec_code = ? and a.d_aststat <= ? and a.c_dv_code = ? and a.n_check_state = 1  ");
		// Each type sorts descending by its column, so DWJZ picks the highest unit net value up to
		// actDate, not the latest one. Any other valueType adds no ORDER BY, and which row comes
		// first is then not defined.
		if("DWJZ".equals(valueType)){
			bufSql.append(" order by a.n_dwjz desc ");
		}else if("LJDWJZ".equals(valueType)){
			bufSql.append(" order by a.n_ljdwjz desc ");
		}else if("AMOUNT".equals(valueType)){
			bufSql.append(" order by a.n_amount desc ");
		}else if("DASTSTAT".equals(valueType)){
			bufSql.append(" order by a.d_aststat desc ");
		}
		// The values follow the placeholder order: security code, date, then multi-level product
		// code.
		Object[] params = { secCode, actDate, dvCode};
		pst = QueryRunner.preparedStatement(getDbConn(), bufSql.toString(), params); 
     	rs = pst.executeQuery();
     	ResultSetTools rsTools = new ResultSetTools(new DefaultDBNameResolver(), new SecNetSettSqlBuilder());
     	// Only the first row is mapped; the method returns null when there is none.
     	if(rs.next()){
     		secNetSett = (SecNetSett) rsTools.ResultToBean(rs, SecNetSett.class);
     	}
		DbFun.closeResultSetFinal(rs);
        DbFun.closeStatementFinal(pst);
	    return secNetSett;
	}
	public SecMkt queryNearIndexInfo(String secMktCode, Date accDate,
			String secCode,String dvPortCls,Date build,Date close)throws SQLException{
		SecMkt indexInfo = new SecMkt();
        String strsql = "";
        // The subquery takes the latest approved quote date on or before accDate for secCode, not
        // for the index code. The EXISTS clause needs accDate to lie between build and close,
        // which is why accDate is bound twice.
        strsql = " SELECT * FROM T_D_MP_INDEX MP, T_P_SV_INDEX IND "
        		+ " WHERE IND.C_SEC_CODE = MP.C_SEC_CODE AND MP.N_CHECK_STATE = 1 " 
        		+ " AND IND.C_INDEX_CODE = ? "
        		+ " AND MP.D_MKT in (SELECT MAX(D_MKT) FROM T_D_MP_INDEX "
			  	+ "WHERE D_MKT <= ? and c_sec_code = ? and n_check_state = 1 ) "
        		+ " AND EXISTS (SELECT 1 FROM T_P_AA_PORT_CLS "
			  	+ "WHERE C_PORT_CLS_CODE = ? AND ? BETWEEN ? AND ? )";
        // If accDate falls outside build to close, or the class code has no row, nothing matches
        // and the result is an empty SecMkt with close price "0".
        Object[] params = { secMktCode, accDate, secCode, dvPortCls, accDate, build, close};
        List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql, params, new IndexMpSqlBuilder(), SecMkt.class);
        if(indexList != null && !indexList.isEmpty()){
        	indexInfo = indexList.get(0);
        }
        if (indexInfo.getN_PRICE_CLOSE().trim().length() == 0) {
        	indexInfo.setN_PRICE_CLOSE("0");
		}
		return  indexInfo;
	}
	
	
	
	
	public SecMkt queryLastIndexInfo(String indexCode, Date accDate,
			String mktCls) throws Exception 
	{
		SecMkt indexInfo = new SecMkt();
		// The date is replaced by the latest quote date. MAX without GROUP BY always yields one
		// row, so a code with no quotes gives a null date here, and the next query then matches
		// nothing.
		accDate = getLastIndexMpDate(indexCode, accDate, mktCls);
        String strsql = "";
        strsql = " SELECT * FROM T_D_MP_INDEX " 
        		+ " WHERE C_SEC_CODE = ? " 
        		+ " and N_CHECK_STATE = 1 "
                + " and D_MKT = ? "
                + " and C_MKT_CLS = ? ";

        Object[] params = { indexCode, accDate , mktCls};
        List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql, params,new IndexMpSqlBuilder(), SecMkt.class);
        if(indexList != null && !indexList.isEmpty())
        	indexInfo = indexList.get(0);
		return  indexInfo;
	}
	
	
	/**
	 * 查询不晚于当前日期的最新指数行情日期
	 *
	 * @param indexCode 证券代码
	 * @param accDate 当前日期
	 * @param mktCls 行情类别
	 * @return 最新行情日期
	 * @throws Exception
	 */
	private Date getLastIndexMpDate(String indexCode, Date accDate,
			String mktCls) throws Exception {

		String sql = "SELECT MAX(D_MKT) AS D_MKT FROM T_D_MP_INDEX WHERE C_SEC_CODE = ? " +
				"and N_CHECK_STATE = 1 and D_MKT <= ? and C_MKT_CLS = ? ";
		ResultSet rs = null;
		PreparedStatement pst = null;
		java.sql.Date indexMpDate = YssFun.toSqlDate(accDate);
		// Kept as accDate only if the query returns no row at all; otherwise the value read below
		// replaces it, even when that value is null.
		Date mpDate = accDate;
		
		try {
			pst = getDbConn().prepareStatement(sql);
			pst.setString(1, indexCode);
			pst.setDate(2, indexMpDate);
			pst.setString(3, mktCls);
			rs = pst.executeQuery();
			// The aggregate returns one row, so this loop reads a single value.
			while (rs.next()) {
				mpDate = rs.getDate("D_MKT");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
		}
		return mpDate;
	}
	
	
	public HashMap<String, SecMkt> queryIndexInfoMap (String secMktCode,
			Date startDate, Date endDate, String mktCls) throws SQLException{
		// The initial capacity is only a size hint; the map grows as needed.
		HashMap<String, SecMkt> indexInfo = new HashMap<String, SecMkt>(10);
        String strsql = "";
        
        // IX reads index quotes joined to the index definitions, matched by index code. Any other
        // class reads the security quote table, matched directly by security code.
        if ("IX".equals(mktCls))
        {
        	strsql = " SELECT MP.* FROM T_D_MP_INDEX MP "
			 		+ " LEFT JOIN T_P_SV_INDEX DEX ON MP.C_SEC_CODE = DEX.C_SEC_CODE "
			 		+ " WHERE DEX.C_INDEX_CODE IN (SELECT * FROM TABLE(?)) "
			 		+ " AND MP.D_MKT >= ? AND MP.D_MKT <= ? "
			 		+ " AND MP.N_CHECK_STATE = 1 AND MP.C_MKT_CLS = ? ";
		}else{
			strsql = " SELECT MP.* FROM T_D_MP_SEC_MKT MP "
			 		+ " WHERE MP.C_SEC_CODE IN (SELECT * FROM TABLE(?)) "
			 		+ " AND MP.D_MKT >= ? AND MP.D_MKT <= ? "
			 		+ " AND MP.N_CHECK_STATE = 1 AND MP.C_MKT_CLS = ? ";
		}
        
		try {
			// The comma-separated codes are split (StringUtils.split drops empty pieces) and
			// turned by sqlOverLongCondition into the single value bound to TABLE(?).
			Object[] params = { OraDbTool.newInstance().sqlOverLongCondition(
					StringUtils.split(secMktCode, ","), getDbConn()),
					startDate, endDate, mktCls };
			List<SecMkt> indexList = QueryRunner.query(getDbConn(), strsql,
					params, new IndexMpSqlBuilder(), SecMkt.class);
			if (indexList != null && !indexList.isEmpty()) {
				for (SecMkt secMkt : indexList) {
					if (secMkt.getN_PRICE_CLOSE().trim().length() == 0) {
						secMkt.setN_PRICE_CLOSE("0");
					}
					// The key is the code up to its first underscore followed by the D_MKT text,
					// so "ABC_X" and "ABC" on the same date share one key, and the later row
					// replaces the earlier one.
					if (secMkt.getC_SEC_CODE().contains("_")) {
						indexInfo.put(secMkt.getC_SEC_CODE().substring(0,
								secMkt.getC_SEC_CODE().indexOf("_"))
								+ secMkt.getD_MKT(), secMkt);
					} else {
						indexInfo.put(
								secMkt.getC_SEC_CODE() + secMkt.getD_MKT(),
								secMkt);
					}

				}
			}
		} catch (Exception ex) {
			// Any failure is logged and then reported to the caller as an SQLException.
			logger.log(ex.getMessage());
			throw new SQLException(ex.getMessage(), ex);
		}
		return indexInfo;
	}

}
