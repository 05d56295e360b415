/*
 * Reads first-in-first-out balance report rows and related trade, face-value, rate and detail data
 * through JDBC, and deletes detail rows. The three overridden query methods share one flow. When
 * C_DATA_TYPE equals "XJXC_SJLX_QBSJ", the type and browse-date keys are removed from the map
 * before the SQL is built. Otherwise the SQL is built from all names, and C_DATA_TYPE and
 * D_BROW_START are then dropped from the binding list. Each remaining name is then bound in order
 * to a placeholder. The lookup methods open and release their own connection, while the two delete
 * methods run on a connection the caller supplies and leave it open.
 */
package com.brabelor.fina.report.fifobalstc.dao;

import com.brabelor.dayf.actProvider.dbUtils.QueryRunner;
import com.brabelor.fina.report.fifobalchadetail.pojo.FifoSubData;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.mvc.biz.BusinessException;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.util.PojoUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 先进先出余额统计 DAO
 */

public class FifoBalStcDao extends GeneralDao {
	
	/**
	 * Holds the same builder object as the inherited sqlbuilder, typed so the report-specific SQL
	 * builders can be called.
	 */
	private FifoBalStcSqlBuilder fifobalstcSqlBuilder =null;
	
	public FifoBalStcDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The cast fails with ClassCastException at construction unless the builder passed in is a
		// FifoBalStcSqlBuilder.
		this.fifobalstcSqlBuilder=(FifoBalStcSqlBuilder)sqlBuilder;
	}

	/**
	 * Runs the unpaged condition query and maps each row to clazz through setResultSet. paraMap
	 * must hold C_DATA_TYPE: a missing key makes get(...).equals throw inside the try, which
	 * surfaces as DataAccessException.
	 */
	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap,Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        List<String> paraNameList;
        ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// In this branch the caller's own map is modified, so C_DATA_TYPE and both browse
			// dates are gone from it after the call.
			if(paraMap.get("C_DATA_TYPE").equals("XJXC_SJLX_QBSJ")){//数据类型 
				paraMap.remove("C_DATA_TYPE");
				paraMap.remove("D_BROW_END");
				paraMap.remove("D_BROW_START");
				// Names are read after the removals, so neither the SQL builder nor the binding
				// loop sees the type or date keys.
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql = fifobalstcSqlBuilder.getQueryConditionSql(paraNameList);
	 		}else{//非全部数据
				// Here the builder receives the full name list, and only afterwards are two names
				// dropped for binding. D_BROW_END stays and is bound as a date. For example, if
				// the names are [C_PORT_CODE, C_DATA_TYPE, D_BROW_START, D_BROW_END], C_PORT_CODE
				// is bound at 1 and D_BROW_END at 2.
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql = fifobalstcSqlBuilder.getQueryConditionSql(paraNameList);
				paraNameList.remove("C_DATA_TYPE");
	 			paraNameList.remove("D_BROW_START");
	 		}  	
	 		// When SqlUtil reports a search-type value, the last name in the list is removed so it
	 		// takes no placeholder.
	 		if(SqlUtil.isSearchTypeValueExists(paraNameList))
             {
                 paraNameList.remove(paraNameList.size()-1);
             }
            pstmt  =  conn.prepareStatement(sql);
            // Binding is skipped entirely when the SQL has no '?' at all.
            if(sql.indexOf("?") > -1){
                int index = 1;
                Object paraValue = null;
                for(String valueFieldName : paraNameList)
                {
                	// Skipped without advancing index, so N_CHECK_STATE never consumes a
                	// placeholder position.
                	if("N_CHECK_STATE".equals(valueFieldName)){//未审核不加入查询条件中
                		continue;
                	}
                    if(valueFieldName.startsWith("ARRAY_"))
                    {
                    	// The map value is turned into text with String.valueOf and handed to
                    	// OraDbTool together with the open connection to build the SQL array bound
                    	// here.
                    	pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		// 日期类型   
                		paraValue =  paraMap.get(valueFieldName);
                        // Any name beginning with "D" is treated as a date string. A null value
                        // throws here and is reported as DataAccessException.
                        if(valueFieldName.startsWith("D")){
                        	pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
                        }else{
                        	pstmt.setObject(index, paraValue); 
                        }
                	}
                    // index grows only for names that were bound, keeping it aligned with the
                    // placeholder order.
                    index ++;
                }
            }
            rs = pstmt.executeQuery(); 
			while(rs.next()){
				BasePojo t = setResultSet(rsTools, rs, clazz);
				pojoList.add(t);
			}
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally{
			// Runs on success and failure alike, so the result set, statement and connection are
			// released even after an exception.
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * Same binding flow as queryByCondition, except the SQL is wrapped by buildPagingSql for the
	 * given page before it is prepared. Each mapped row is also passed through getConvertKey.
	 */
	@Override
	public List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap,
			PageInation page,Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        List<String> paraNameList;
        ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			if(paraMap.get("C_DATA_TYPE").equals("XJXC_SJLX_QBSJ")){//数据类型 
				paraMap.remove("C_DATA_TYPE");
				paraMap.remove("D_BROW_END");
				paraMap.remove("D_BROW_START");
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql =  fifobalstcSqlBuilder.getQueryConditionSql(paraNameList);
	 		}else{//非全部数据
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql = fifobalstcSqlBuilder.getQueryConditionSql(paraNameList);
				paraNameList.remove("C_DATA_TYPE");
	 			paraNameList.remove("D_BROW_START");
	 		}
			//获取分页的sql
			sql = buildPagingSql(sql, page);  
			pstmt = conn.prepareStatement(sql) ;
			// Runs after prepareStatement here, but still before binding, so the dropped last name
			// is never bound.
			if(SqlUtil.isSearchTypeValueExists(paraNameList))
             {
                 paraNameList.remove(paraNameList.size()-1);
             }
            if(sql.indexOf("?") > -1){
                int index = 1;
                Object paraValue = null;
                for(String valueFieldName : paraNameList)
                {
                	if("N_CHECK_STATE".equals(valueFieldName)){//未审核不加入查询条件中
                		continue;
                	}
                    if(valueFieldName.startsWith("ARRAY_"))
                    {
                    	pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                	}else{
                		// 日期类型   
                		paraValue =  paraMap.get(valueFieldName);
                        if(valueFieldName.startsWith("D")){ 
                        	pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
                        }else{ 
                        	pstmt.setObject(index, paraValue); 
                        }
                	}
                    index ++;
                }
            }
            rs = pstmt.executeQuery(); 
			while(rs.next()){
				// Unlike the unpaged query, each row is converted in place by getConvertKey, using
				// the property descriptors of the object just mapped.
				BasePojo t = setResultSet(rsTools, rs, clazz);
	        	//转换处理查询出来字段的数据值
	        	getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
	        	pojoList.add(t); 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return pojoList;
	}

	/**
	 * Binds the same parameters as the data queries, but builds the SQL with
	 * getQueryConditionCountSql. It returns the integer in the first column.
	 */
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        List<String> paraNameList;
        int recCount = 0 ;
		try {
			if(paraMap.get("C_DATA_TYPE").equals("XJXC_SJLX_QBSJ")){//数据类型 
				paraMap.remove("C_DATA_TYPE");
				paraMap.remove("D_BROW_END");
				paraMap.remove("D_BROW_START");
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql =  fifobalstcSqlBuilder.getQueryConditionCountSql(paraNameList);
	 		}else{//非全部数据
				paraNameList = getParaName(paraMap);
				conn = loadNewConnection();
				sql =  fifobalstcSqlBuilder.getQueryConditionCountSql(paraNameList);
				paraNameList.remove("C_DATA_TYPE");
	 			paraNameList.remove("D_BROW_START");
	 		} 
			
			if(SqlUtil.isSearchTypeValueExists(paraNameList)) 
             {
                 paraNameList.remove(paraNameList.size()-1);
             }
            pstmt = conn.prepareStatement(sql);  
            if(sql.indexOf("?") > -1){
                int index = 1;
                Object paraValue = null;
                for(String valueFieldName : paraNameList)
                {
                	if("N_CHECK_STATE".equals(valueFieldName)){//未审核不加入查询条件中
                		continue;
                	}
                    if(valueFieldName.startsWith("ARRAY_"))
                    {
                    	pstmt.setArray(index, OraDbTool.newInstance().sqlOverLongCondition(String.valueOf(paraMap.get(valueFieldName)), conn));
                    }else{
                		// 日期类型   
                		paraValue =  paraMap.get(valueFieldName);
                        if(valueFieldName.startsWith("D")){ 
                        	pstmt.setDate(index, YssFun.toSqlDate(paraValue.toString()));
                        }else{ 
                        	pstmt.setObject(index, paraValue); 
                        }
                    }
                    index ++;
                }
            }
			rs = pstmt.executeQuery(); 
			// If several rows come back, the last one's value wins. If none come back, the method
			// returns 0.
			while(rs.next()){ 
				recCount = rs.getInt(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		} finally{
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return recCount;
	}

	/**
	 * Looks up the issue mode of a trade record by portfolio, trade date, investment class and
	 * both codes. accDate must be text in yyyy-MM-dd form, to match to_date. It returns the value
	 * from the last matching row, or "" when there is none.
	 */
	public String queryIssueMode(String port, String accDate, String investcls,String dtcode,String dtacode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String IssueMode = "";
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			buf.append(" select C_DV_ISSUE_MODE From T_D_AC_TRADE_IVT  A where A.C_PORT_CODE =? ");
			buf.append(" and A.D_TRADE=to_date(?,'yyyy-MM-dd') and A.C_DV_INVEST_CLS=? " );
			buf.append(" AND A.C_DT_CODE=? AND A.C_DTA_CODE=? ");
			pstmt = conn.prepareStatement(buf.toString());
			pstmt.setString(1, port);
			pstmt.setString(2, accDate);
			pstmt.setString(3, investcls);
			pstmt.setString(4, dtcode);
			pstmt.setString(5, dtacode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				IssueMode = rs.getString("C_DV_ISSUE_MODE");
			}
		} catch (Exception e) {
			// Any SQL or connection failure is rethrown as BusinessException, and the finally
			// block still releases the resources.
			throw new BusinessException("获取发行方式出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return IssueMode;
	}

	/**
	 * Counts trade rows for the portfolio, date and codes whose security variety code passes the
	 * ZQ test. A caller can treat a result greater than 0 as "condition met".
	 */
	public int querysecvarcode(String port, String accDate, String dtcode,String dtacode) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			buf.append(" select C_DTA_CODE From T_D_AC_TRADE_IVT A where A.C_PORT_CODE = ?");
			buf.append(" AND A.D_TRADE = to_date(?,'yyyy-MM-dd') AND A.C_DT_CODE= ? AND C_DTA_CODE= ? ");
			// The OR is bracketed so both branches stay limited by port, date and codes.
			buf.append(" AND (c_sec_var_code not like '%ZQ%' OR (A.C_DV_INVEST_CLS = 'IC_TD' AND " +
					"" +
					" c_sec_var_code like '%ZQ%')) ");
			pstmt = conn.prepareStatement(buf.toString());
			pstmt.setString(1, port);
			pstmt.setString(2, accDate);
			pstmt.setString(3, dtcode);
			pstmt.setString(4, dtacode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Counts the matching rows; 0 when there are no rows.
				count++;
			}
		} catch (Exception e) {
			throw new BusinessException("判断条件是否满足是非债券或债券交易类出错",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return count;
	}

	/**
	 * Fetches the issue face value of a security in a market. Only rows joined to a variety code
	 * starting with "ZQ" and having a check state of at least 0 qualify. The value is returned as
	 * text, or "" when no row matches.
	 */
	public String fvissue(String seccode, String mktcode) {
		String fvissue = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			buf.append(" select n_FV_ISSUE from (select a.*, b.c_da_code from T_P_SV_SEC_BASE a ");
			buf.append(" left join (select c_da_code, c_sec_var_code from T_S_DA_SEC_VAR) b ");
			buf.append(" on a.c_sec_var_code = b.c_sec_var_code where b.c_sec_var_code like 'ZQ%'");
			buf.append(" AND a.N_CHECK_STATE >= 0 AND C_MKT_CODE IN ? AND C_SEC_CODE = ? " );
			// Rows are sorted by check state ascending and the loop keeps the last, so the highest
			// state wins. For example, with rows in states 0 and 1, the state-1 row's value is
			// returned.
			buf.append(" order by a.N_CHECK_STATE asc) ");
			pstmt = conn.prepareStatement(buf.toString());
			pstmt.setString(1, mktcode);
			pstmt.setString(2, seccode);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				fvissue = rs.getString("n_FV_ISSUE");
			}
		} catch (Exception e) {
			throw new BusinessException("获取发行面值出错", e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return fvissue;
	}

	/**
	 * Returns the fact rate whose change date is the latest on or before accDate for the five
	 * matching keys, or "" when no such rate exists. If several rows share that latest date, the
	 * last one read is returned.
	 */
	public String queryfactrate(String port,String accDate, String seccode,
			String investcls, String issuemode, String dtacode) {
		String factrate = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = loadNewConnection();
			buf.append(" select  A.N_FACT_RATE From T_D_SV_FI_FACTRATE A");
			buf.append(" WHERE A.C_PORT_CODE = ? AND A.C_SEC_CODE = ? AND A.C_DV_INVEST_CLS = ? ");
			buf.append(" AND A.C_DTA_CODE = ? AND A.C_DV_ISSUE_MODE = ? AND A.D_CHANGE = (select MAX(D_CHANGE)AS D_CHANGE");
			buf.append(" From T_D_SV_FI_FACTRATE A WHERE A.C_PORT_CODE = ? AND A.C_SEC_CODE = ? "); 
			buf.append(" AND A.C_DV_INVEST_CLS = ? AND A.C_DTA_CODE = ? AND A.C_DV_ISSUE_MODE = ? AND A.D_CHANGE <= to_date(?,'yyyy-MM-dd')) ");
			pstmt = conn.prepareStatement(buf.toString());
			// Parameters 1–5 filter the outer query.
			pstmt.setString(1, port);
			pstmt.setString(2, seccode);
			pstmt.setString(3, investcls);
			pstmt.setString(4, dtacode);
			pstmt.setString(5, issuemode);
			// Parameters 6–10 repeat the same keys for the MAX(D_CHANGE) subquery, and parameter
			// 11 caps its date.
			pstmt.setString(6, port);
			pstmt.setString(7, seccode);
			pstmt.setString(8, investcls);
			pstmt.setString(9, dtacode);
			pstmt.setString(10, issuemode);
			pstmt.setString(11, accDate);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				factrate = rs.getString("N_FACT_RATE");
			}
		} catch (Exception e) {
			throw new BusinessException("获取实际利率出错",e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pstmt);
			DbFun.releaseConnection(conn);
		}
		return factrate;
	}

	/**
	 * Loads one detail row into a FifoSubData. First the largest N_ORDER among rows up to accDate
	 * is found. Then the latest trade date carrying that order is taken, and on that date the row
	 * with the greatest order is read. For example, with (date1, order 5) and (date2, order 3),
	 * both on or before accDate, the row (date1, order 5) is returned.
	 */
	@SuppressWarnings("deprecation")
	public FifoSubData Getrecentdetaildata(String port, String accDate, String investcls,
			String issuemode, String dtcode, String dtacode) {
		FifoSubData subdata = new FifoSubData();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer buf = new StringBuffer();
		String sql = "";
		try {
			conn = loadNewConnection();
			buf.append(" select ");
			buf.append(" C_IDEN,C_PORT_CODE,D_TRADE ,C_TD_NO ,C_DT_CODE,");
			buf.append(" N_MOUNT,N_COST ,N_INCOME,N_YZJ,N_PORT_IV,");
			buf.append(" N_MOUNT_BAl,N_COST_BAl,N_INCOME_BAl,N_YZJ_BAl,N_PORT_IV_BAl,N_FACT_RATE,");
			buf.append(" N_ORDER ,C_RElA_CODE,C_SEC_CODE,N_TRADE_FACT_RATE,C_DV_ISSUE_MODE,C_DV_INVEST_CLS,C_DTA_CODE, C_DATA_IDF");
			buf.append(" From T_D_AI_FIFOBAL_DETAIL A where a.c_port_code = ? ");
			buf.append(" and a.c_dv_invest_cls = ? and a.c_dta_code = ? and a.c_dt_code=? and a.c_dv_issue_mode = ? ");
			buf.append(" and a.d_trade =(select max(d_trade) as d_trade From T_D_AI_FIFOBAL_DETAIL A ");
			buf.append(" where a.c_port_code = ? and a.c_dv_invest_cls = ? and a.c_dta_code = ? ");
			buf.append(" and a.c_dv_issue_mode = ?  and a.c_dt_code= ? and a.d_trade<= to_date(?,'yyyy-MM-dd') ");
			buf.append(" and n_order =(select max(n_order)as n_order From T_D_AI_FIFOBAL_DETAIL A where a.c_port_code = ? ");
			buf.append(" and a.c_dv_invest_cls = ? and a.c_dta_code = ? and a.c_dv_issue_mode = ?");
			buf.append(" and a.c_dt_code=? and a.d_trade<= to_date(?,'yyyy-MM-dd')))");
			buf.append(" and a.n_order =(select max(b.n_order) From T_D_AI_FIFOBAL_DETAIL B where b.c_port_code = a.c_port_code and b.c_dv_invest_cls = a.c_dv_invest_cls");
			buf.append(" and b.c_dta_code = a.c_dta_code and b.c_dv_issue_mode = a.c_dv_issue_mode and b.c_dt_code = a.c_dt_code and b.d_trade = a.d_trade)");
			sql = buf.toString();
			pst = conn.prepareStatement(sql);
			// The values must follow placeholder order. The outer filter takes port, class, dta,
			// dt, issue. Each of the two subqueries takes port, class, dta, issue, dt, date, for
			// 17 values in all.
			Object[] paramsList = { port,
					investcls, dtacode,dtcode,issuemode,port,investcls,dtacode,issuemode,dtcode,accDate,port,
					investcls, dtacode,issuemode,dtcode,accDate};
			QueryRunner.setPreStatementParams(pst, paramsList);
			rs = pst.executeQuery();
			// With no match, the fresh object is returned with nothing set. With several matches,
			// the last row's values overwrite earlier ones.
			while (rs.next()) {
				subdata.setC_IDEN(rs.getString("C_IDEN"));
				subdata.setC_PORT_CODE(rs.getString("C_PORT_CODE"));
				subdata.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				subdata.setD_TRADE(rs.getString("D_TRADE"));
				subdata.setC_TD_NO(rs.getString("C_TD_NO"));
				// getDouble returns 0 for SQL NULL, so a missing amount becomes BigDecimal zero
				// rather than null.
				subdata.setN_MOUNT(BigDecimal.valueOf(rs.getDouble("N_MOUNT")));
				subdata.setN_COST(BigDecimal.valueOf(rs.getDouble("N_COST")));
				subdata.setN_INCOME(BigDecimal.valueOf(rs.getDouble("N_INCOME")));
				subdata.setN_YZJ(BigDecimal.valueOf(rs.getDouble("N_YZJ")));
				subdata.setN_PORT_IV(BigDecimal.valueOf(rs.getDouble("N_PORT_IV")));
				subdata.setN_MOUNT_BAL(BigDecimal.valueOf(rs.getDouble("N_MOUNT_BAL")));
				subdata.setN_COST_BAL(BigDecimal.valueOf(rs.getDouble("N_COST_BAL")));
				subdata.setN_INCOME_BAL(BigDecimal.valueOf(rs.getDouble("N_INCOME_BAL")));
				subdata.setN_YZJ_BAL(BigDecimal.valueOf(rs.getDouble("N_YZJ_BAL")));
				subdata.setC_DATA_IDF(rs.getString("C_DATA_IDF"));
				subdata.setN_ORDER(rs.getString("N_ORDER"));
				subdata.setC_SEC_CODE(rs.getString("C_SEC_CODE"));
				subdata.setN_TRADE_FACT_RATE(BigDecimal.valueOf(rs.getDouble("N_TRADE_FACT_RATE")));
				subdata.setC_DV_ISSUE_MODE(rs.getString("C_DV_ISSUE_MODE"));
				subdata.setC_DV_INVEST_CLS(rs.getString("C_DV_INVEST_CLS"));
				subdata.setC_DTA_CODE(rs.getString("C_DTA_CODE"));
			}
		} catch (Exception e) {
			// Errors are printed and rethrown to the caller.
			e.printStackTrace();
			throw new BusinessException("获取最近明细数据出错", e);
		} finally {
			// The buffer is emptied in finally, before the JDBC resources are closed.
			StringUtil.clearStringBuffer(buf);
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst);
			DbFun.releaseConnection(conn);
		}
		return subdata;
	}

	/**
	 * 
	 * 描述：删除与台账主数据关联的明细数据
	 */
	public void deleteAllDetailRelaMainData(Connection conn, String relaId) {
		// Works on the caller's connection. Only the statement is closed here; commit or rollback
		// and releasing the connection are left to the caller.
		PreparedStatement pst = null;
		String sql = "";
		try {
			// Removes every detail row carrying this relation code; matching zero rows is not an
			// error.
			sql = "DELETE T_D_AI_FIFOBAL_DETAIL WHERE C_RELA_CODE = ?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, relaId);
			pst.executeUpdate();
		} catch (Exception e) {
			// A failed delete is logged and rethrown to the caller.
			logger.log("删除台账主数据关联的明细数据失败", e);
			throw new BusinessException("删除台账主数据关联的明细数据失败", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

	/**
	 * 
	 * 描述：删除与台账主数据关联的实际利率明细数据
	 */
	public void deleteFactRateDetailData(Connection conn, String relaCode) {
		PreparedStatement pst = null;
		String sql = "";
		try {
			// Same pattern as the detail delete, applied to the fact-rate detail table for one
			// relation code. The caller's connection stays open and is neither committed nor
			// released here.
			sql = "DELETE T_D_SV_FIFO_FACTRATE WHERE C_RELA_CODE = ?";
			pst = conn.prepareStatement(sql);
			pst.setString(1, relaCode);
			pst.executeUpdate();
		} catch (Exception e) {
			// A failed delete is logged and rethrown to the caller.
			logger.log("删除台账主数据关联的实际利率明细数据失败", e);
			throw new BusinessException("删除台账主数据关联的实际利率明细数据失败", e);
		} finally {
			DbFun.closeStatementFinal(pst);
		}
	}

}
