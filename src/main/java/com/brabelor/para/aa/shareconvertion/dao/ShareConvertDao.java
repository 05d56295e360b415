/*
 * Prepares and checks share conversion data: it removes generated share relation and share
 * adjustment rows before they are rebuilt, reads per port and class figures from the valuation
 * statistics table, checks for manual rows and conversion-day parameters, sets conversion dates
 * and computes a class unit NAV ratio. deleteFjzsData drives the main path: it screens each input
 * item with isExistHData, sets custom-algorithm items aside, checks getInfoByGZB and only then
 * deletes. Most methods take an optional Connection; when given null they borrow one from the pool
 * and release only that one, leaving a caller's connection open.
 */
package com.brabelor.para.aa.shareconvertion.dao;

import com.brabelor.dayf.act.consts.AssetItemsConsts;
import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.para.aa.shareconvertion.pojo.ShareConversion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on GeneralDao for the logger and for loadNewConnection, releaseConnection and the close
 * helpers used throughout.
 */
public class ShareConvertDao extends GeneralDao {

	public ShareConvertDao(DbPool dbp, SQLBuilder sqlBuilder) {
		super(dbp, sqlBuilder);
	}
	
	/**
	 * 删除份额折算流水数据
	 */
	public String deleteFjzsData(List<BasePojo> shareConversionList,String accDate,Connection conn,List<BasePojo> customList){
		// Result codes: "noEdit" when every item has manual data, "isCustom" when only
		// custom-algorithm items remain, "differ" or "gzbNone" when the valuation check fails,
		// otherwise "ok". customList must be non-null once a custom item appears, because such
		// items are appended to it.
		PreparedStatement pstmt = null;
	    String sql = "";
	    StringBuffer buf = new StringBuffer();
	    // The three maps serve as sets: putting a code as both key and value removes duplicates
	    // before the comma lists are built.
	    HashMap<String,String> portMap = new HashMap<String,String>();;
	    HashMap<String,String> portClsMap = new HashMap<String,String>();;
	    HashMap<String,String> idRelaMap = new HashMap<String,String>();;
	    StringBuffer portCodeBuff = new StringBuffer();
	    StringBuffer portClsCodeBuff = new StringBuffer();
	    StringBuffer idRelBuff = new StringBuffer();
	    boolean isNew = false;
	    boolean isCustom = false;
	    try{
	    	// Tracks whether this call opened the connection, so the finally block releases only a
	    	// connection it owns.
	    	if(conn == null) {
	    		conn = loadNewConnection();
	    		isNew = true;
	    	}
	    	for(BasePojo pojo : shareConversionList){
	    		//判断存在手工或自动转手工的份额折算流水数据，不保存
	    		if(isExistHData((ShareConversion)pojo,accDate,conn)){
	    			continue;
	    		} else if("FEZS_ZSGS_AGGZSZZLZS".equals(((ShareConversion)pojo).getC_ALGO_CODE())){
	    			customList.add(pojo);
					isCustom = true;
	    			continue;
	    		} else {
	    			portMap.put(((ShareConversion)pojo).getC_PORT_CODE(), ((ShareConversion)pojo).getC_PORT_CODE());
	    			// A blank class code is stored as a single space so it matches
	    			// NVL(SUBSTR(C_KM_CODE,5),' ') in the valuation query.
	    			if(StringUtil.IsNullOrEmpty(((ShareConversion)pojo).getC_PORT_CLS_CODE())){
	    				portClsMap.put(" ", " ");
	    			} else {
	    				portClsMap.put(((ShareConversion)pojo).getC_PORT_CLS_CODE(), ((ShareConversion)pojo).getC_PORT_CLS_CODE());
	    			}
	    			idRelaMap.put(((ShareConversion)pojo).getId(), ((ShareConversion)pojo).getId());
	    		}
	    	}
	    	//判断去掉存在手工或自动转手工的份额折算流水数据后，所对应的组合是否全部在资产核算界面已封账
	    	if(portMap.isEmpty() && !isCustom){
	    		return "noEdit";
	    	} 	    	
	    	// 自定义折算算法的数据只删除份额调整流水
	    	if(isCustom){
	    		buf.setLength(0);
		    	buf.append(" delete from T_D_AC_SELL_TA a ");
		    	buf.append(" where a.C_PORT_CODE = ? ");
		    	buf.append(" and a.C_PORT_CLS_CODE = ? ");
		    	buf.append(" and a.C_DS_CODE = 'TAXS_FETZ' ");
		    	buf.append(" and a.D_SELL = to_date(?,'yyyy-MM-dd') ");
		    	buf.append(" and a.n_check_state = 1 ");
		    
		    	sql = buf.toString();
				pstmt = conn.prepareStatement(sql);
				for(BasePojo basePojo : customList){
					int index=1;
					ShareConversion shareConversion = (ShareConversion)basePojo;
					pstmt.setString(index++, shareConversion.getC_PORT_CODE());
					pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
					pstmt.setString(index++, accDate);
					pstmt.addBatch();
				}
				pstmt.executeBatch(); //执行
				pstmt.clearBatch();
				closeStatementFinal(pstmt);
		    	buf.setLength(0);
		    	// With no standard items left, the valuation check and the share relation delete
		    	// are skipped.
		    	if(portMap.isEmpty()){
		    		return "isCustom";
		    	}
	    	}
	    	// Builds comma lists. For example, ports P1 and P2 give "P1,P2," and delLastSplitMark
	    	// then trims this to "P1,P2".
	    	for(String portCode:portMap.values()){
	    		portCodeBuff.append(portCode).append(",");
	    	}
	    	for(String portClsCode:portClsMap.values()){
	    		portClsCodeBuff.append(portClsCode).append(",");
	    	}
	    	for(String idRela:idRelaMap.values()){
	    		idRelBuff.append(idRela).append(",");
	    	}
	    	StringUtil.delLastSplitMark(portCodeBuff, ",");
	    	StringUtil.delLastSplitMark(portClsCodeBuff, ",");
	    	StringUtil.delLastSplitMark(idRelBuff, ",");
	    	// The valuation check runs before any standard deletion. On "differ" or "gzbNone" no
	    	// share relation or standard adjustment row is deleted here, though any custom-path
	    	// deletes above have already run on the same connection.
	    	HashMap<String, Double> gzMap = getInfoByGZB(portCodeBuff.toString(), portClsCodeBuff.toString(), YssFun.toDate(accDate), conn);
	    	if(gzMap.containsKey("differ")) {
	    		return "differ";
	    	}
	    	if(gzMap.isEmpty()) {
	    		return "gzbNone";
	    	}
	    	// Share relation rows are matched by port, class and item id together, so only the
	    	// screened items' own relation rows on accDate are removed.
	    	buf.append(" delete from T_P_AA_SHARERELA a ");
	    	buf.append(" where a.C_PORT_CODE in (SELECT * FROM TABLE(?)) ");
	    	buf.append(" and a.C_PORT_CLS_CODE in (SELECT * FROM TABLE(?)) ");
	    	buf.append(" and a.C_IDEN_RELA in (SELECT * FROM TABLE(?)) ");
	    	buf.append(" and a.D_CONVERT = to_date(?,'yyyy-MM-dd') ");
	    	buf.append(" and a.n_check_state = 1 ");
	    	sql = buf.toString();
	    	pstmt = conn.prepareStatement(sql);
	    	
	    	int index = 1;
	    	// Each comma list is bound as an array that TABLE(?) expands into rows, so one
	    	// statement covers any number of codes.
	    	pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodeBuff.toString(), conn));
	    	pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portClsCodeBuff.toString(), conn));
	    	pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(idRelBuff.toString(), conn));
	    	pstmt.setString(index++, accDate);
	    	
	    	pstmt.executeUpdate();
	    	closeStatementFinal(pstmt);
	    	buf.setLength(0);
	    	
	    	// The share adjustment rows use only port and class, not the id list, so all
	    	// non-manual 'TAXS_FETZ' rows of those ports and classes on the date are removed.
	    	buf.append(" delete from T_D_AC_SELL_TA a ");
	    	buf.append(" where a.C_PORT_CODE in (SELECT * FROM TABLE(?)) ");
	    	buf.append(" and a.C_PORT_CLS_CODE in (SELECT * FROM TABLE(?)) ");
	    	buf.append(" and a.C_DS_CODE = 'TAXS_FETZ' ");
	    	// NVL maps a null flag to a space, so rows without a flag are also deleted. A bare
	    	// NULL NOT IN (...) would never be true and would keep them.
	    	buf.append(" and nvl(a.C_DATA_IDF,' ') not in ('H','Z_H') ");
	    	buf.append(" and a.D_SELL = to_date(?,'yyyy-MM-dd') ");
	    	buf.append(" and a.n_check_state = 1 ");
	    	sql = buf.toString();
	    	pstmt = conn.prepareStatement(sql);
	    	
	    	index = 1;
	    	pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portCodeBuff.toString(), conn));
	    	pstmt.setArray(index++, OraDbTool.newInstance().sqlOverLongCondition(portClsCodeBuff.toString(), conn));
	    	pstmt.setString(index++, accDate);
	    	
	    	pstmt.executeUpdate();
	    	closeStatementFinal(pstmt);
	    }catch(Exception ex){
			logger.log("删除份额折算流水数据失败！", ex);
			throw new DataAccessException("删除份额折算流水数据失败：" + ex.getMessage(), ex);
		}finally{
			closeStatementFinal(pstmt);
			if(isNew){
				releaseConnection(conn);
			}
		}
	    return "ok";
	}
	
	/**
	 * 获取持仓的份额和资产数据
	 */
	public HashMap<String, Double> getShareInfoByGZB(String portCodes,String portClsCodes,String accDate) throws Exception{
		// Always opens and releases its own connection. accDate is parsed with YssFun.toDate, and
		// exceptions are rethrown unchanged.
		HashMap<String, Double> infoMap = null;
		Connection conn = null;
		try {
			conn = loadNewConnection();
			infoMap = getInfoByGZB(portCodes, portClsCodes, YssFun.toDate(accDate), conn);
		}catch (Exception ex){
			throw ex;
		}finally{
			releaseConnection(conn);
		}	            
		return infoMap;
	}
	
	/**
	 * Sums valuation statistics per port, class and date, then left-joins approved conversion-day
	 * ('ZSR') parameters whose start date equals the statistics date. Each matched group adds four
	 * keys: port_class_DWJZ, _SSZB, _ZCJZ and _DATE. For example, port P1 with a blank class gives
	 * "P1_ _DWJZ". A group without a matching parameter stores none of its figures and only puts
	 * "differ". The map is empty when no rows match.
	 */
	public HashMap<String, Double> getInfoByGZB(String portCodes,String portClsCodes,Date accDate,Connection conn) {
		PreparedStatement	pstmt	= null;
		ResultSet	rs	= null;
		StringBuffer buff = new StringBuffer();
		HashMap<String, Double> infoMap = new HashMap<String, Double>();
		String key = "";
		try{
			// In Oracle an empty string is null, so D_BASE is null exactly when no conversion-day
			// row joined.
			buff.append(" SELECT B.*,NVL(C.D_TO_LIST,'') AS D_BASE FROM ( ");
            buff.append(" SELECT C_PORT_CODE, C_PORT_CLS_CODE, SUM(DWJZ) AS DWJZ, SUM(ZCJZ) AS ZCJZ, SUM(SSZB) AS SSZB, D_ASTSTAT ");
            // The class is the C_KM_CODE text from the fifth character on; for example "ABCDE1"
            // gives "E1". A code of four characters or fewer gives null, which NVL turns into ' '.
            buff.append(" FROM ( SELECT A.C_PORT_CODE, NVL(SUBSTR(A.C_KM_CODE,5),' ') as C_PORT_CLS_CODE, D_ASTSTAT, ");
            // The CASE columns pivot one statistics row per key into separate columns. DWJZ takes
            // N_VA_RATE for TOTAL_ALL rows and N_PORT_MV for TOTAL rows, and the outer SUM adds
            // both.
            buff.append(" CASE WHEN A.C_NAV_TYPE = 'TOTAL_ALL' AND A.C_KEY_CODE = 'DWJZ' THEN NVL(A.N_VA_RATE,0) ");
            buff.append(" WHEN A.C_NAV_TYPE = 'TOTAL' AND A.C_KEY_CODE = 'DWJZ' THEN NVL(A.N_PORT_MV,0) ");
            buff.append(" ELSE 0 END AS DWJZ, ");
            buff.append(" CASE WHEN A.C_KEY_CODE = 'SSZB' THEN NVL(A.N_AMOUNT,0) ELSE 0 END AS SSZB, ");
            buff.append(" CASE WHEN A.C_KEY_CODE = 'ZCJZ' THEN NVL(A.N_PORT_MV,0) ELSE 0 END AS ZCJZ ");
            buff.append(" FROM T_R_FR_ASTSTAT A WHERE A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
            buff.append(" AND NVL(SUBSTR(A.C_KM_CODE,5),' ') IN (SELECT * FROM TABLE(?)) AND A.D_ASTSTAT = ? ");
            buff.append(" AND A.C_NAV_TYPE IN (SELECT * FROM TABLE(?)) AND A.C_KEY_CODE IN (SELECT * FROM TABLE(?)) ");
            buff.append(" ) GROUP BY C_PORT_CODE, C_PORT_CLS_CODE, D_ASTSTAT ");
            buff.append(" ) B");
            buff.append(" LEFT JOIN (SELECT * FROM T_P_AA_PORT_CLS_DAY WHERE C_DV_DATE_TYPE = 'ZSR') C ");
            buff.append(" ON B.C_PORT_CODE = C.C_PORT_CODE AND B.C_PORT_CLS_CODE = C.C_PORT_CLS_CODE ");
            buff.append(" AND B.D_ASTSTAT = C.D_TO_LIST ");
            buff.append(" AND C.N_CHECK_STATE = 1 ");
            
            // Order must match the placeholders: port list, class list, date, NAV types, then key
            // codes.
            Object[] params = new Object[]{
	            		OraDbTool.newInstance().sqlOverLongCondition(portCodes, conn),
	            		OraDbTool.newInstance().sqlOverLongCondition(portClsCodes, conn),
			            accDate,
			            OraDbTool.newInstance().sqlOverLongCondition(AssetItemsConsts.TOTAL_ALL + "," +AssetItemsConsts.TOTAL, conn),
			            OraDbTool.newInstance().sqlOverLongCondition(AssetItemsConsts.DWJZ + "," +AssetItemsConsts.SSZB + "," + AssetItemsConsts.ZCJZ, conn)
            		};
            pstmt = QueryRunner.preparedStatement(conn, buff.toString(), params);
			
			rs	= pstmt.executeQuery();
			while (rs.next()) {
				// Inside this branch D_BASE is null, so "differ" is always stored as 0. Callers
				// test only for the key's presence.
				if(rs.getDate("D_BASE") == null) {
					key = "differ";
					infoMap.put(key, (double)(rs.getDate("D_BASE") == null ? 0 : 1));
					continue;
				}
				key = rs.getString("C_PORT_CODE") + "_" + rs.getString("C_PORT_CLS_CODE") + "_" + "DWJZ";
				infoMap.put(key, rs.getDouble("DWJZ"));
				key = rs.getString("C_PORT_CODE") + "_" + rs.getString("C_PORT_CLS_CODE") + "_" + "SSZB";
				infoMap.put(key, rs.getDouble("SSZB"));
				key = rs.getString("C_PORT_CODE") + "_" + rs.getString("C_PORT_CLS_CODE") + "_" + "ZCJZ";
				infoMap.put(key, rs.getDouble("ZCJZ"));
				key = rs.getString("C_PORT_CODE") + "_" + rs.getString("C_PORT_CLS_CODE") + "_" + "DATE";
				// D_BASE is non-null on this path, so the DATE entry is always 1.
				infoMap.put(key, (double)(rs.getDate("D_BASE") == null ? 0 : 1));
			}
            
			return infoMap;
		}catch (Exception e){
			// Any failure is rethrown as ServiceException. The finally block still closes the
			// result set and statement but never the caller's connection.
			throw new ServiceException(e);
		}finally{
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
		}
	}
	
	/**
	 * True when a manual share relation row exists for this id on the date, or any manual
	 * 'TAXS_FETZ' adjustment row exists for the port, class and conversion type on the date.
	 */
	public boolean isExistHData(ShareConversion shareConversion,String accDate,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		boolean isExist = false;
		boolean isNew = false;
		try{
			if(conn == null) {
				conn = loadNewConnection();
				isNew = true;
			}
			
			// UNION ALL joins the two checks in one query. The first part takes four parameters,
			// the second takes four, and they are bound in that order below.
			buf.append(" select a.c_port_code from T_P_AA_SHARERELA a ");
			buf.append(" where a.C_PORT_CODE = ? ");
			buf.append(" and a.C_PORT_CLS_CODE = ? ");
			buf.append(" and a.C_IDEN_RELA = ? ");
			buf.append(" and a.D_CONVERT = to_date(?,'yyyy-MM-dd') ");
			// 'H' and 'Z_H' are the manual and auto-to-manual flags, the same ones deleteFjzsData
			// excludes from its standard adjustment delete.
			buf.append(" and a.C_DATA_IDF in ('H','Z_H') ");
			buf.append(" and a.n_check_state = 1 ");
			buf.append(" union all "); 
			buf.append(" select b.c_port_code from T_D_AC_SELL_TA b ");
			buf.append(" where b.C_PORT_CODE = ? ");
			buf.append(" and b.C_PORT_CLS_CODE = ? ");
			buf.append(" and b.C_DS_CODE = 'TAXS_FETZ' and b.C_CONVERT_TYPE = ? ");
			buf.append(" and b.D_SELL = to_date(?,'yyyy-MM-dd') ");
			buf.append(" and b.C_DATA_IDF in ('H','Z_H') ");
			buf.append(" and b.n_check_state = 1 ");
			
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			
			pstmt.setString(index++, shareConversion.getC_PORT_CODE());
			pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
			pstmt.setString(index++, shareConversion.getId());
			pstmt.setString(index++, accDate);
			pstmt.setString(index++, shareConversion.getC_PORT_CODE());
			pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
			pstmt.setString(index++, shareConversion.getC_CONVERT_TYPE());
			pstmt.setString(index++, accDate);
			rs = pstmt.executeQuery();
			// Any returned row, from either part of the union, makes the result true.
			while(rs.next()){
				isExist=true;
			}
			return isExist;
		}catch(Exception ex){
			logger.log("判断是否存在手工或自动转手工的份额折算流水数据失败！", ex);
			throw new DataAccessException("判断是否存在手工或自动转手工的份额折算流水数据失败：" + ex.getMessage(), ex);
		}
		finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			if(isNew){
				releaseConnection(conn);
			}
		}
	}

	/**
	 * True when an approved 'ZSR' parameter row for the item's port and class has a period that
	 * covers accDate, meaning it starts on or before accDate and ends on or after it.
	 */
	public boolean isZSRSet(ShareConversion shareConversion,String accDate,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		boolean isExist = false;
		boolean isNew = false;
		try{
			if(conn == null) {
				conn = loadNewConnection();
				isNew = true;
			}
			
			buf.append(" select a.c_port_code from T_P_AA_PORT_CLS_DAY a ");
			buf.append(" where a.C_PORT_CODE = ? ");
			buf.append(" and a.C_PORT_CLS_CODE = ? ");
			buf.append(" and a.D_TO_LIST <= to_date(?, 'yyyy-MM-dd') and a.D_OFF_LIST >= to_date(?, 'yyyy-MM-dd') ");
			buf.append(" and a.n_check_state = 1 ");
			buf.append(" and a.c_dv_date_type = 'ZSR' ");
			
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			
			pstmt.setString(index++, shareConversion.getC_PORT_CODE());
			pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
			pstmt.setString(index++, accDate);
			pstmt.setString(index++, accDate);
			rs = pstmt.executeQuery();
			while(rs.next()){
				isExist=true;
			}
			return isExist;
		}catch(Exception ex){
			logger.log("判断折算日参数设置失败！", ex);
			throw new DataAccessException("判断折算日参数设置失败：" + ex.getMessage(), ex);
		}
		finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			if(isNew){
				releaseConnection(conn);
			}
		}
	}

	/**
	 * Like isZSRSet but ignores dates: true if any approved 'ZSR' row exists for the port and
	 * class.
	 */
	public boolean isZSRSetting(ShareConversion shareConversion,String accDate,Connection conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		boolean isExist = false;
		boolean isNew = false;
		try{
			if(conn == null) {
				conn = loadNewConnection();
				isNew = true;
			}
			
			buf.append(" select a.c_port_code from T_P_AA_PORT_CLS_DAY a ");
			buf.append(" where a.C_PORT_CODE = ? ");
			buf.append(" and a.C_PORT_CLS_CODE = ? ");
			buf.append(" and a.n_check_state = 1 ");
			buf.append(" and a.c_dv_date_type = 'ZSR' ");
			
			pstmt = conn.prepareStatement(buf.toString());
			int index = 1;
			
			pstmt.setString(index++, shareConversion.getC_PORT_CODE());
			pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
			rs = pstmt.executeQuery();
			while(rs.next()){
				isExist=true;
			}
			return isExist;
		}catch(Exception ex){
			logger.log("判断折算日参数设置失败！", ex);
			throw new DataAccessException("判断折算日参数设置失败：" + ex.getMessage(), ex);
		}
		finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			if(isNew){
				releaseConnection(conn);
			}
		}
	}
	
	//根据折算日参数表更新折算日
	public String updateCovertDatebyZsr(ShareConversion shareConversion,String accDate,Connection conn){
		PreparedStatement pstmt = null;
		StringBuffer buf = new StringBuffer();
		boolean isNew = false;
		try{
			if(conn == null) {
				conn = loadNewConnection();
				isNew = true;
			}
			
			// Only conversions of type ZSLX_DQ or ZSLX_ZDY that still hold the 1900-1-1 date are
			// changed. If no 'ZSR' period covers accDate, the subquery yields null and d_convert
			// becomes null. If more than one period covers it, Oracle rejects the single-row
			// subquery and the call throws DataAccessException.
			buf.append(" update T_P_AA_SHARECONVERT a ");
			buf.append(" set a.d_convert = ( ");
			buf.append(" select b.D_TO_LIST from T_P_AA_PORT_CLS_DAY b ");
			buf.append(" where a.C_PORT_CODE = b.C_PORT_CODE AND a.C_PORT_CLS_CODE = b.C_PORT_CLS_CODE ");
			buf.append(" and b.D_TO_LIST <= to_date(?, 'yyyy-MM-dd') and b.D_OFF_LIST >= to_date(?, 'yyyy-MM-dd') ");
			buf.append(" and b.n_check_state = 1 ");
			buf.append(" and b.c_dv_date_type = 'ZSR' ");
			buf.append(" ) where a.C_PORT_CODE = ? ");
			buf.append(" and a.C_PORT_CLS_CODE = ? ");
			buf.append(" and a.C_CONVERT_TYPE IN ('ZSLX_DQ','ZSLX_ZDY') ");
			buf.append(" and a.D_CONVERT = date'1900-1-1' ");
			
			pstmt = conn.prepareStatement(buf.toString());
			
			int index = 1;
			// The first two binds fill the period bounds inside the subquery; port and class then
			// pick the rows to update.
			pstmt.setString(index++, accDate);
			pstmt.setString(index++, accDate);
			pstmt.setString(index++, shareConversion.getC_PORT_CODE());
			pstmt.setString(index++, shareConversion.getC_PORT_CLS_CODE());
			
			pstmt.executeUpdate();
		}catch(Exception ex){
			logger.log("更新折算日失败！", ex);
			throw new DataAccessException("更新折算日失败：" + ex.getMessage(), ex);
		}
		finally{
			closeStatementFinal(pstmt);
			if(isNew){
				releaseConnection(conn);
			}
		}
		// Always returns an empty string; failures surface only as exceptions.
		return "";
	}
	
	// 获取指定日期分级单位净值的比值（B级/A级）
	public double getDwjzRate(String portCode, Date bizDate) {
		// Returns 0 when either class NAV is missing or zero, and also when any exception occurs,
		// since errors are only logged here.
		double result = 0;
		Connection conn = null; 
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			buf.append("SELECT A.*, B.C_DV_PORT_CLS FROM (");
			buf.append("SELECT A.C_PORT_CODE, ");
			// Here the class is the text after the first underscore of C_KM_CODE, unlike the
			// fifth-character rule in getInfoByGZB. For example "X_A1" gives "A1", and codes
			// without an underscore are excluded.
			buf.append("SUBSTR(A.C_KM_CODE, INSTR(A.C_KM_CODE, '_') + 1) AS C_PORT_CLS_CODE, ");
			buf.append("A.N_VA_RATE FROM T_R_FR_ASTSTAT A ");
			buf.append("WHERE A.C_PORT_CODE = ? AND A.D_ASTSTAT = ? ");
			buf.append("AND A.C_KEY_CODE = 'DWJZ' AND INSTR(A.C_KM_CODE, '_') > 0) A ");
			buf.append("JOIN (SELECT CLS.C_PORT_CODE, CLS.C_PORT_CLS_CODE, CLS.C_DV_PORT_CLS ");
			buf.append("FROM T_P_AA_PORT_CLS CLS ");
			// Keeps only classes active on the date, where start date is on or before bizDate and
			// liquidation date is on or after it.
			buf.append("WHERE CLS.C_PORT_CODE = ? AND CLS.D_TO_LIST <= ? AND CLS.D_LIQUID_DATE >=?) B ");
			buf.append("ON A.C_PORT_CODE = B.C_PORT_CODE AND A.C_PORT_CLS_CODE = B.C_PORT_CLS_CODE ");
			conn = loadNewConnection();
			pst = conn.prepareStatement(buf.toString());
			int index = 1;
			// The same SQL date fills all three date placeholders.
			java.sql.Date accDate = YssFun.toSqlDate(bizDate);
			pst.setString(index++, portCode);
			pst.setDate(index++, accDate);
			pst.setString(index++, portCode);
			pst.setDate(index++, accDate);
			pst.setDate(index++, accDate);
			rs = pst.executeQuery();
			double dwjz_a = 0;
			double dwjz_b = 0;
			// If several rows share a class type, the last one read wins.
			while (rs.next()) {
				if ("PORT_A".equals(rs.getString("C_DV_PORT_CLS"))) {
					dwjz_a = rs.getDouble("N_VA_RATE");
				} else if ("PORT_B".equals(rs.getString("C_DV_PORT_CLS"))) {
					dwjz_b = rs.getDouble("N_VA_RATE");
				}
			}
			// For example, a B-class NAV of 1.2 and an A-class NAV of 0.8 give 1.5.
			if (dwjz_a != 0 && dwjz_b != 0) {
				result = dwjz_b/dwjz_a;
			}
		} catch (Exception e) {
			logger.log("查询上一工作日分级单位净值出错"+e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			// Clears the SQL buffer after the connection is released. The connection here is
			// always the method's own.
			StringUtil.clearStringBuffer(buf);
		}
		return result;
	}
	
}
