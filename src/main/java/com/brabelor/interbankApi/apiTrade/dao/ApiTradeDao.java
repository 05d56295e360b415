/*
 * Reads and writes interbank API trade records, mainly in T_D_OD_API: it inserts a trade with its
 * underlying rows, changes state and update time, deletes by trade number, runs filtered and paged
 * queries, and reads single parameter values. Most public methods take a connection from
 * loadNewConnection, run their statements in a local transaction and release the connection in
 * finally. Methods that receive a Connection do not commit or release it, so the caller owns both.
 * SQL text mostly comes from the inherited sqlbuilder cast to ApiTradeSqlBuilder. The three
 * condition queries share one flow: getParams reads a date-bound setting, and when it equals
 * VocabularyConsts.ZHEN the name "ZHZD" joins the parameter list only while the SQL is built.
 */
package com.brabelor.interbankApi.apiTrade.dao;

import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeDao;
import com.brabelor.data.ac.etfmaintrade.dao.EtfMainTradeSqlBuilder;
import com.brabelor.datacheck.enums.CheckFuncGroup;
import com.brabelor.dayf.act.consts.VocabularyConsts;
import com.brabelor.framework.api.common.co.BasePojo;
import com.brabelor.framework.api.common.co.IEffectivable;
import com.brabelor.framework.api.common.co.PageInation;
import com.brabelor.framework.api.database.DbFun;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.database.ResultSetTools;
import com.brabelor.framework.api.exception.DataAccessException;
import com.brabelor.framework.api.exception.InvalidDataException;
import com.brabelor.framework.api.exception.YssException;
import com.brabelor.framework.api.mvc.AutoDateProc;
import com.brabelor.framework.api.mvc.dao.DaoAssistance;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.service.ServiceException;
import com.brabelor.framework.api.util.JsonUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.framework.api.util.SysUtil;
import com.brabelor.framework.api.util.YssFun;
import com.brabelor.framework.db.DbPoolFactory;
import com.brabelor.framework.db.OraDbTool;
import com.brabelor.framework.log.runtime.WriteLog;
import com.brabelor.framework.util.PojoUtils;
import com.brabelor.interbankApi.apiTradeClear.ApiTradeCommomConvert;
import com.brabelor.uco.support.comm.pojo.ApiTrade;
import com.brabelor.uco.support.comm.pojo.Underlyings;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ApiTradeDao extends GeneralDao {

	/**
	 * The builder must be an ApiTradeSqlBuilder, or the cast throws ClassCastException. Many
	 * methods below cast sqlbuilder the same way to reach its ApiTrade-specific SQL.
	 */
	public ApiTradeDao(DbPool dbNameResolver, SQLBuilder sqlBuilder) {
		super(dbNameResolver, sqlBuilder);
		this.sqlbuilder = (ApiTradeSqlBuilder)sqlBuilder;
	};
	
	/**
	 * Writes the trade row and all of its underlying rows on one connection with auto-commit off,
	 * so the commit covers both. Any exception is logged and turns the result into false instead
	 * of being rethrown.
	 */
	public boolean insert(ApiTrade interBankApi) {

		boolean bOk = true;
		Connection conn = null;
		String sql = "";
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);
			//插入一般数据
			insert(interBankApi, conn);
			// 插入关联数据
			if (interBankApi.getUnderlyings() != null && interBankApi.getUnderlyings().size() > 0) {
				// Underlying rows are keyed by the parent's trade date, market indicator and exec
				// ID, so each batch entry repeats those three values first.
				sql = ((ApiTradeSqlBuilder) sqlbuilder).intoRelaData();
				pst = conn.prepareStatement(sql);

				for (Underlyings pojo : interBankApi.getUnderlyings()) {
					// Each underlying binds 15 placeholders in a fixed order, and that order must
					// match the column list of intoRelaData. The stips collection is stored as a
					// single JSON string.
					int index = 1;
					pst.setString(index++, interBankApi.getC_TradeDate());
					pst.setString(index++, interBankApi.getC_MktIndct());
					pst.setString(index++, interBankApi.getC_ExecID());
					pst.setString(index++, pojo.getC_UnSecurityID());
					pst.setString(index++, pojo.getC_UnSymbol());
					pst.setString(index++, pojo.getC_UnPx());
					pst.setString(index++, pojo.getC_UnPx2());
					pst.setString(index++, pojo.getC_UnAcInAmt());
					pst.setString(index++, pojo.getC_UnAcInAmt2());
					pst.setString(index++, pojo.getC_UnDirPrice());
					pst.setString(index++, pojo.getC_UnDirPrice2());
					pst.setString(index++, pojo.getC_UnCoRate());
					pst.setString(index++, pojo.getC_UnCoPaDate());
					pst.setString(index++, pojo.getC_UnQty());
					pst.setString(index++, JsonUtil.toString(pojo.getStips()));
					pst.addBatch();
				}
				// All underlying rows go to the database in one batch, and only if the list is
				// non-null and non-empty.
				pst.executeBatch();
				pst.clearBatch();
			}
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception ex) {
			bOk = false;
			logger.log("插入数据失败!", ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, true);
			releaseConnection(conn);
		}
		return bOk;
	}

	/**
	 * Builds an INSERT from the bean's readable properties and runs it on the caller's connection
	 * without committing. Any failure, including a bean with no usable properties, is rethrown as
	 * a DataAccessException.
	 */
	private void insert(ApiTrade interBankApi, Connection conn) throws DataAccessException {
		StringBuffer buf = new StringBuffer();
	    PreparedStatement pstmt = null;

	    try
	    {
	    	// This buffer only collects a log line, which is written in finally whether or not the
	    	// insert succeeds.
	    	buf.append("DaoName:").append(getClass().getName()).append("  ");    
	    	buf.append("methodName:").append("insert executeUpdate").append("  ");
	    	buf.append("parameter:").append("baseBean=").append(interBankApi.getClass().getName()).append("  ");

	    	WriteLog.newInstance().startLog();

	    	//实体带生效日期时，先按新增规则处理生效日期
	    	if ((interBankApi instanceof IEffectivable)) 
	    	{
	    		// Effective-date beans get their dates set by the Add rules first, so the property
	    		// values read below already include those dates.
	    		autDateProc = new AutoDateProc(dbNameResolver, sqlbuilder, conn);
	    		autDateProc.effectiveData(interBankApi, 
	    				CheckFuncGroup.Add.toString());
	    	}

	    	PropertyDescriptor[] proDescriptors = getPropertyDescriptors(interBankApi);
	    	StringBuffer fieldNames = new StringBuffer();
	    	StringBuffer wildcards = new StringBuffer();
	    	logger.debug("==============================");
	    	logger.debug("PropertyName : ");

	    	//只处理Java基本类型的字段
	    	for (PropertyDescriptor prop : proDescriptors)
	    	{
	    		// A property becomes a column only if it is a base type and is not the class
	    		// itself, "id" or "primeKey". The binding loop below must apply the same filter so
	    		// placeholders and values stay aligned.
	    		if ((prop.getPropertyType().isAssignableFrom(Class.class)) || 
	    				("id".equals(prop.getName())) || 
	    				(!SysUtil.isBaseType(prop.getPropertyType())) || 
	    				("primeKey".equals(prop.getName()))) {
	    			continue;
	    		}
	    		buildFieldByComma(fieldNames, prop, interBankApi);
	    		buildWildcardsByComma(wildcards, prop, interBankApi);
	    	}
	    	logger.debug("==============================");

	    	StringBuffer sqlBuffer = new StringBuffer();
	    	sqlBuffer.append("insert into ");
	    	sqlBuffer.append(sqlbuilder.getTableName(dbNameResolver));
	    	if (wildcards.length() > 0)
	    	{
	    		sqlBuffer.append(" (");
	    		// Both builders end with a trailing comma, and substring drops it. For example,
	    		// "A,B," becomes "A,B".
	    		sqlBuffer.append(fieldNames.substring(0, fieldNames.length() - 1));
	    		sqlBuffer.append(")");
	    		sqlBuffer.append(" values ");
	    		sqlBuffer.append(" (");
	    		sqlBuffer.append(wildcards.substring(0, wildcards.length() - 1));
	    		sqlBuffer.append(")");

	    		pstmt = conn.prepareStatement(sqlBuffer.toString());
	    		logger.debug("Executing Sql : ");
	    		logger.debug(sqlBuffer.toString());
	    		logger.debug("==============================");
	    		logger.debug("Property Value Set : ");
	    		int index = 1;

	    		for (int i = 0; i < proDescriptors.length; i++) {
	    			PropertyDescriptor prop = proDescriptors[i];
	    			// The binding pass also skips properties that DaoAssistance.isAppendEffectDate
	    			// rejects. setFieldsValue returns the next placeholder index, which carries
	    			// the position forward one property at a time.
	    			if ((!DaoAssistance.isAppendEffectDate(interBankApi, prop.getName())) || (prop.getPropertyType().isAssignableFrom(Class.class)) || 
	    					("id".equals(prop.getName())) || 
	    					(!SysUtil.isBaseType(prop.getPropertyType())) || 
	    					("primeKey".equals(prop.getName())))
	    				continue;
	    			index = setFieldsValue(prop, interBankApi, 
	    					index, pstmt);
	    		}

	    		logger.debug("==============================");
	    		pstmt.executeUpdate();
	    	}
	    	else
	    	{
	    		// If no property qualifies, an INSERT with no columns cannot be built, so this is
	    		// raised and then wrapped by the catch below.
	    		throw new InvalidDataException(interBankApi.getClass().toString() + "的实例没有属性值");
	    	}
	    }
	    catch (Exception ex)
	    {

	    	throw new DataAccessException("插入失败：" + ex.getMessage(), ex);
	    } finally {
	    	closeStatementFinal(pstmt);
	    	WriteLog.newInstance().write(buf);
	    	StringUtil.clearStringBuffer(buf);
	    	buf = null;
	    }
	}
	
	/**
	 * Removes the rows for this exec ID whose state is '0' on the caller's connection. Rows with
	 * other states are kept.
	 */
	private void deleteByExeId(ApiTrade interBankApi, Connection conn) throws DataAccessException {
		StringBuffer buf = new StringBuffer();
	    PreparedStatement pstmt = null;

	    try
	    {
          buf.append("delete  from t_d_od_api where execid = ? and state = '0'");
          pstmt = conn.prepareStatement(buf.toString());
          pstmt.setString(1, interBankApi.getC_ExecID());
	    	
	    	pstmt.execute();
	    }
	    catch (Exception ex)
	    {
	    	throw new DataAccessException("删除失败：" + ex.getMessage(), ex);
	    } finally {
	    	closeStatementFinal(pstmt);
	    	WriteLog.newInstance().write(buf);
	    	StringUtil.clearStringBuffer(buf);
	    	buf = null;
	    }
	}
	/**
	 * Returns true when at least one row has both this exec ID and this order status. A
	 * SQLException is logged and yields false.
	 */
	public boolean queryByCondition(ApiTrade interBankApi){
		boolean flag = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = " SELECT * FROM T_D_OD_API WHERE ExecID = ? AND ordstatus = ?";
		Connection conn = null;
		try {
			conn = loadNewConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, interBankApi.getC_ExecID());
			pstmt.setString(2, interBankApi.getC_OrdStatus());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				flag = true;
			}
		} catch (SQLException e) {
			logger.log("查询数据库中是否已保存正常收到的数据时失败!", e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
		return flag;
	}
	
	/**
	 * Joins each summary row as receiptTime/COUNT1/(COUNT2+COUNT4)/COUNT3/COUNT2 followed by "|".
	 * For example, a row with counts 5, 2, 1, 3 gives "T/5/5/1/2|". A null or non-numeric COUNT2
	 * or COUNT4 fails Integer.valueOf and surfaces as a ServiceException.
	 */
	public String getPanelDataByState() {
		ResultSet rs = null;
		PreparedStatement pst = null;
		Connection conn = null;
		StringBuffer strBuff = new StringBuffer();
		try {
			conn = loadNewConnection();

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildQuerySql();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				strBuff.append(rs.getString("C_RECEIPTTIME")).append("/").append(rs.getString("COUNT1")).append("/")
						.append((Integer.valueOf(rs.getString("COUNT2")) + Integer.valueOf(rs.getString("COUNT4"))))
						.append("/").append(rs.getString("COUNT3")).append("/").append(rs.getString("COUNT2")).append("|");
			}

		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return strBuff.toString();
	}
	//同时刷新更新时间
	public void changeStateAndClearTime(String cExcelId, String ordStatus, String state, Connection conn) {
		PreparedStatement pst = null;
		try {
			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, cExcelId);
			pst.setString(4, ordStatus);

			pst.executeUpdate();
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
		}
	}

	/**
	 * Updates the state without touching the update time. It commits on its own connection, and
	 * bTrans only becomes true after a successful commit.
	 */
	public void changeState(String cExcelId, String state) {
		PreparedStatement pst = null;
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateNoTimeSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, cExcelId);
			pst.executeUpdate();
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**同时刷新更新时间
	 * @param cExcelId
	 * @param state
	 * @param ordStatus
	 */
	public void changeStateAndClearTime(String cExcelId, String state, String ordStatus) {
		PreparedStatement pst = null;
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, cExcelId);
			pst.setString(4, ordStatus);

			pst.executeUpdate();
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**更新数据状态
	 * @param apiTrade
	 * @param state
	 */
	public void changeStateAndClearTime(ApiTrade apiTrade, String state) {
		PreparedStatement pst = null;
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateStateSql();
			if(apiTrade.getC_OrdStatus() != null){
				sql+= (" and ORDSTATUS = ? ");
			}else{
				sql+= (" and ORDSTATUS is null ");
			}
			
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, apiTrade.getC_ExecID());
			pst.setString(4, apiTrade.getC_TradeDate());
			if(apiTrade.getC_OrdStatus() != null){
				pst.setString(5, apiTrade.getC_OrdStatus());
			}
			pst.executeUpdate();
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**通过成交编号删除已经存在的数据
	 * @param tdNoStr
	 * @return
	 */
	public String deletDataByTdNo(String tdNoStr) {
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).deletDataByTdNo();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(tdNoStr, conn));
			pst.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			logger.log("删除数据时失败!", e);
			throw new ServiceException(e);
		} finally {
			DbFun.closeStatementFinal(pst);
			endTransFinal(conn, true);
			releaseConnection(conn);
		}
		return "Success";
	}
	
	/**
	 * Sets one state on every exec ID in the string, passed as a single array parameter through
	 * DbFun.sqlOverLongCondition, and commits on its own connection.
	 */
	public String updateErrorStatus(String cExcelId, String state) {
		PreparedStatement pst = null;
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);
			
			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateErrorStatusSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setArray(2, DbFun.sqlOverLongCondition(cExcelId, conn));
			
			pst.executeUpdate();
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
		return "Success";
	}

	@Override
	public List<BasePojo> queryByCondition(HashMap<String, Object> paraMap, Class<?> clazz) {
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {
			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			// The name list comes from the map's keys. The order of this list decides which
			// placeholder each value is bound to.
			List<String> paraNameList = this.getParaName(paraMap);
			
			conn = this.loadNewConnection();
			
			Object date = paraMap.get("C_TradeDate_Start");
			// With no start date the current date is used. Otherwise the value is parsed with
			// pattern "yyyyMMdd", and a parse failure turns into a DataAccessException.
			Date queryDate= (date == null)? Calendar.getInstance().getTime():YssFun.toDate(date.toString(), "yyyyMMdd");
			String paramValue=getParams(queryDate, conn);
			// "ZHZD" is added only so the builder emits its extra condition. It is removed again
			// after prepareStatement because that condition has no placeholder to bind.
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.add("ZHZD");
			}
			
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			
			pstmt = conn.prepareStatement(sql);
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.remove("ZHZD");
			}

			// When SqlUtil reports a search-type entry, the last name is dropped before binding,
			// so it does not take a placeholder index.
			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					// N_CHECK_STATE is skipped here and does not advance index, so it must not
					// match a placeholder in the built SQL.
					if ("N_CHECK_STATE".equals(valueFieldName)) {
						continue;
					}
					// Names starting with "ARRAY_" carry a string that becomes a SQL array. Other
					// values bind as they are, except java.util.Date, which is turned into
					// java.sql.Date from the same millisecond value.
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool.newInstance().sqlOverLongCondition(
										String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);

						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());

							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}

					index++;
				}
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz);
				// getConvertKey runs over each loaded pojo before it is added to the result.
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}

			return pojoList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}

	}
	
	@Override
	public  List<BasePojo> queryByConditionPage(HashMap<String, Object> paraMap, PageInation page, Class<?> clazz){
		List<BasePojo> pojoList = new ArrayList<BasePojo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		ResultSetTools rsTools = null;
		try {

			rsTools = new ResultSetTools(dbNameResolver, sqlbuilder);
			List<String> paraNameList = this.getParaName(paraMap);

			conn = this.loadNewConnection();
			Object date = paraMap.get("C_TradeDate_Start");
			// Uses the same start-date rule as the unpaged query.
			Date queryDate= (date == null)? Calendar.getInstance().getTime():YssFun.toDate(date.toString(), "yyyyMMdd");
			String paramValue=getParams(queryDate, conn);
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.add("ZHZD");
			}
			sql = sqlbuilder.getQueryConditionSql(paraNameList);
			sql = buildPagingSql(sql, page);
			pstmt = conn.prepareStatement(sql);
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.remove("ZHZD");
			}
			

			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			if (sql.indexOf("?") > -1) {
				int index = 1;
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName)
								||"QUERY_SOURCE".equals(valueFieldName)) {
							continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool.newInstance().sqlOverLongCondition(
										String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						Object paraValue = paraMap.get(valueFieldName);
						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());

							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}

					index++;
				}
			}
			rs = pstmt.executeQuery();

			while (rs.next()) {
				BasePojo t = setResultSet(rsTools, rs, clazz);
				getConvertKey(PojoUtils.getPropertyDescriptors(t), t);
				pojoList.add(t);
			}
			return pojoList;
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		}finally {

			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);

		}	
		
	}
	
	@Override
	public int queryByConditionCount(HashMap<String, Object> paraMap){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "";
		int recCount = 0;
		try {
			
			List<String> paraNameList = this.getParaName(paraMap);

			
			conn = this.loadNewConnection();
			Object date = paraMap.get("C_TradeDate_Start");
			Date queryDate= (date == null)? Calendar.getInstance().getTime():YssFun.toDate(date.toString(), "yyyyMMdd");
			String paramValue=getParams(queryDate, conn);
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.add("ZHZD");
			}
				sql = sqlbuilder.getQueryConditionCountSql(paraNameList);

			pstmt = conn.prepareStatement(sql);
			if(VocabularyConsts.ZHEN.equals(paramValue)) {
				paraNameList.remove("ZHZD");
			}
			

			if (SqlUtil.isSearchTypeValueExists(paraNameList)) {
				paraNameList.remove(paraNameList.size() - 1);
			}

			if (sql.indexOf("?") > -1) {
				int index = 1;
				Object paraValue = null;
				for (String valueFieldName : paraNameList) {
					if ("N_CHECK_STATE".equals(valueFieldName)
							||"QUERY_SOURCE".equals(valueFieldName)) {
						continue;
					}
					if (valueFieldName.startsWith("ARRAY_")) {
						pstmt.setArray(
								index,
								OraDbTool.newInstance().sqlOverLongCondition(
										String.valueOf(paraMap.get(valueFieldName)), conn));
					} else {
						paraValue = paraMap.get(valueFieldName);

						if (paraValue instanceof Date) {
							java.sql.Date dateValue = new java.sql.Date(((Date) paraValue).getTime());

							pstmt.setDate(index, dateValue);
						} else {
							pstmt.setObject(index, paraValue);
						}
					}

					index++;
				}
			}
			rs = pstmt.executeQuery();

			// The count query is read from its first column. If it returned several rows the last
			// one would win, and no rows leaves 0.
			while (rs.next()) {
				recCount = rs.getInt(1);
			}

			return recCount;
		} catch (Exception ex) {
			logger.log("重写基类查询方法查询时出错！", ex);
			throw new DataAccessException("条件查询失败：" + ex.getMessage(), ex);
		}finally {

			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);

		}
	}
	
	/**获取清算综合参数
	 * @param date
	 * @param conn
	 * @return
	 * @throws YssException
	 * @throws SQLException 
	 */
	private String getParams(Date date,Connection conn) throws YssException, SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer buf=new StringBuffer();
		String result = "";
		try {
			buf.append(" SELECT ");
			buf.append(" A.C_DV_PARAMS_VALUE FROM T_P_AO_PARAMS A ");
			buf.append(" JOIN (SELECT C_DSP_CODE FROM V_S_DSP_PARA ");
			buf.append(" WHERE C_DSP_CODE = 'CO_APISJXSKZ') B ");
			buf.append(" ON A.C_DSP_CODE = B.C_DSP_CODE WHERE A.N_CHECK_STATE = 1");
			buf.append(" AND A.D_BEGIN <= ? AND A.D_END >= ? ");
			buf.append(" UNION ");
			buf.append(" SELECT PARA.C_DV_PLAT_VALUE AS C_DV_PARAMS_VALUE ");
			buf.append(" FROM (SELECT C_DSP_CODE, C_DV_PLAT_VALUE FROM V_S_DSP_PARA");
			buf.append(" WHERE C_DSP_CODE = 'CO_APISJXSKZ') PARA ");
			buf.append(" WHERE NOT EXISTS (SELECT '1' FROM T_P_AO_PARAMS P WHERE P.N_CHECK_STATE = 1 ");
			buf.append(" AND P.D_BEGIN <= ? AND P.D_END >= ? ");
			buf.append(" AND P.C_DSP_CODE = PARA.C_DSP_CODE AND P.N_CHECK_STATE = 1) ");
			sql=buf.toString();
			pst = conn.prepareStatement(sql);
			// The same date fills all four placeholders, two per UNION branch.
			pst.setDate(1, YssFun.toSqlDate(date));
			pst.setDate(2, YssFun.toSqlDate(date));
			pst.setDate(3, YssFun.toSqlDate(date));
			pst.setDate(4, YssFun.toSqlDate(date));
			rs = pst.executeQuery();
			if (rs.next()) {
				result = rs.getString("C_DV_PARAMS_VALUE");
			}
		} catch (Exception ex) {
			// Every failure is reported as a YssException with this fixed message.
			throw new YssException("获取清算综合参数");
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}

		return result;
	}
	
	/**通过市场代码获取市场编号
	 * @param mktCode
	 * @return
	 */
	public String getMktNoByCode(String mktCode) {
		String result = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			
			sql.append(" SELECT T.C_MKT_NO FROM T_P_BI_MKT T WHERE T.N_CHECK_STATE = 1 AND T.C_MKT_CODE = ? ");
			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, mktCode);

			rs = pst.executeQuery(); 
			if(rs.next()){
				result = rs.getString(1);
			}
		} catch (SQLException e) {
			logger.log("获取市场编号时出错！", e);
		} finally {

			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);

		}
		
		return result;
	}
	
	/**
	 * Returns 1 when the function's N_CHECK is 0, or when both it and N_VERIFY of 'bankApi' are 1.
	 * It returns 0 when N_CHECK is 1 and N_VERIFY is 0. Any other combination gives SQL NULL,
	 * which getInt reads as 0, and an error also leaves 0.
	 */
	public int getNVerify(String funcode) {
		int result = 0;
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			
			sql.append(" SELECT (CASE WHEN F1 = 1 AND F2 = 1 THEN 1 ");
			sql.append(" WHEN F1 = 1 AND F2 = 0 THEN 0 ");
			sql.append(" WHEN F1 = 0 THEN 1 END) FLAG ");
			sql.append(" FROM (SELECT (SELECT N_CHECK FROM T_S_FUN ");
			sql.append(" WHERE C_FUN_CODE = ? ) F1, ");
			sql.append(" (SELECT N_VERIFY FROM T_S_FUN WHERE C_FUN_CODE = 'bankApi') F2 FROM DUAL) ");
			pst = conn.prepareStatement(sql.toString());
			pst.setString(1, funcode);
	
			rs = pst.executeQuery(); 
			if(rs.next()){
				result = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.log(e.getMessage(),e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		
		return result;
	}
	
	//同时刷新更新时间
	@Deprecated
	public void changeStateAndClearTime(String cExcelId, String state) {
		PreparedStatement pst = null;
		Connection conn = null;
		boolean bTrans = false;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(bTrans);

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, cExcelId);
			pst.setString(4, "0");
			pst.executeUpdate();
			conn.commit();
			bTrans = true;
			conn.setAutoCommit(bTrans);
		} catch (Exception ex) {
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
			endTransFinal(conn, bTrans);
			releaseConnection(conn);
		}
	}
	
	/**同时刷新更新时间
	 * @param cExcelId
	 * @param state
	 */
	@Deprecated
	public void changeStateAndClearTime(String cExcelId, String state,Connection conn) {
		PreparedStatement pst = null;
		try {
			String sql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateSql();
			pst = conn.prepareStatement(sql);
			pst.setString(1, state);
			pst.setString(2, YssFun.formatDatetime(new Date()));
			pst.setString(3, cExcelId);
			pst.setString(4, "0");

			pst.executeUpdate();
		} catch (Exception ex) {
			// Any failure here is passed on to the caller.
			throw new ServiceException(ex);
		} finally {
			closeStatementFinal(pst);
		}
	}
	
	/**更新已经存在的数据
	 * @param list
	 */
	public void updateByStates(List<ApiTrade> list) {
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		try {
		conn = this.loadNewConnection();
		conn.setAutoCommit(false);
		
		String querySql = ((ApiTradeSqlBuilder) sqlbuilder).getQueryByCondition();
		String updateSql = ((ApiTradeSqlBuilder) sqlbuilder).buildUpdateByStatesSql();
		pst1 = conn.prepareStatement(updateSql);
		
		for (ApiTrade apiTrade : list) {
			// A fresh query statement is prepared per trade and closed at the end of each pass.
			// Only the batch statement lives across the loop.
			pst = conn.prepareStatement(querySql);
			pst.setString(1, apiTrade.getC_ExecID());
			rs = pst.executeQuery();
			if(rs.next()){
				pst1.setString(1, rs.getString("EXECID"));
				pst1.setString(2, rs.getString("TRADETIME"));
				pst1.addBatch();
			}
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
		}
		pst1.executeBatch();
		pst1.clearBatch();
		
		conn.commit();
		conn.setAutoCommit(true);
		
		}catch(Exception e){
			logger.log(e.getMessage(),e);
			throw new ServiceException(e);
		} finally {
			DbFun.closeResultSetFinal(rs);
			DbFun.closeStatementFinal(pst, pst1);
			endTransFinal(conn, true);
			releaseConnection(conn);
		}
		
	}
	
	/**
	 * Returns the checked CO_INTERBANK_GENORG value, or the platform default from T_S_DSP_PARA
	 * when no checked row exists. With several rows the last one read wins. When nothing is found
	 * or the query fails, the starting value "1" is returned.
	 */
	public String getInterBankGenOrg(String portCode) {
		String result = "1";
		PreparedStatement pst = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		Connection conn = null;
		try {
			conn = loadNewConnection();
			
			sql.append(" select C_DV_PARAMS_VALUE from V_P_AO_PARAMS p where p.c_dsp_code = 'CO_INTERBANK_GENORG' ");
			sql.append(" and N_CHECK_STATE = 1 ");
			sql.append(" union all ");
			sql.append(" select C_DV_PLAT_VALUE as C_DV_PARAMS_VALUE FROM T_S_DSP_PARA where c_dsp_code = 'CO_INTERBANK_GENORG' ");
			sql.append(" AND NOT EXISTS (SELECT C_DV_PARAMS_VALUE FROM V_P_AO_PARAMS WHERE N_CHECK_STATE = 1 ");
			sql.append(" AND C_DSP_CODE = 'CO_INTERBANK_GENORG') ");
			pst = conn.prepareStatement(sql.toString());
			rs = pst.executeQuery();
			while(rs.next()){
				result = rs.getString("C_DV_PARAMS_VALUE");
			}
		} catch (Exception e) {
			logger.log("查询清算参数失败"+e.getMessage(), e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
			StringUtil.clearStringBuffer(sql);
		}
		return result;
	}
	
	/**批量删除数据
	 * @param tdNoStr
	 * @param portNoStr
	 * @return
	 */
	public String deletTradeDataByTdNoAndPortNo(String tdNoStr,String portNoStr) {
		Connection conn = null;
		PreparedStatement pst = null;
		PreparedStatement pst1 = null;
		try {
			conn = loadNewConnection();
			conn.setAutoCommit(false);

			String sql = ((ApiTradeSqlBuilder) sqlbuilder).deletTradeDataByTdNoAndPortNo();
			pst = conn.prepareStatement(sql);
			pst.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(tdNoStr, conn));
			pst.setArray(2, OraDbTool.newInstance().sqlOverLongCondition(portNoStr, conn));
			pst.executeUpdate();
			
			String sql1=((ApiTradeSqlBuilder) sqlbuilder).deletDataByTdNo();
			pst1 = conn.prepareStatement(sql1);
			pst1.setArray(1, OraDbTool.newInstance().sqlOverLongCondition(tdNoStr, conn));
			pst1.executeUpdate();
			
			conn.commit();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			logger.log("删除原始数据及交易数据时失败!", e);
			throw new ServiceException(e);
		} finally {
			closeStatementFinal(pst);
			closeStatementFinal(pst1);
			endTransFinal(conn, true);
			releaseConnection(conn);
		}
		return "Success";
	}

	/**获取接口单位编码转换后的组合编码
	 * @param srcCode 接口端交易经办单位编码
	 * @param sceneType
	 * @return
	 */
	public List<String> getDataListConvert(String srcCode,String sceneType) {
		List<String> portList = new ArrayList<String>();

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = loadNewConnection();
			String sql = ((ApiTradeSqlBuilder) sqlbuilder).getDataListConvert();

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, sceneType);
			pstmt.setString(2, srcCode);
			logger.debug(sql);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				portList.add(rs.getString("C_T_CODE"));
			}

			return portList;
		} catch (Exception ex) {
			throw new DataAccessException("查询失败：" + ex.getMessage(), ex);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pstmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Each trade gets its own connection. Any state '0' row for the exec ID is deleted, and the
	 * trade is inserted with state "1" unless a state '1' row already exists. Its trade data is
	 * then deleted by exec ID and the portfolio code mapped from its fund name. A SQLException is
	 * logged and processing moves on to the next trade. The method returns "".
	 */
	public String updateCancleOfOrder(List<ApiTrade> list) {
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		StringBuffer sql = new StringBuffer();
		String portCode = null;
		ApiTradeCommomConvert apiTradeCommonConvert = new ApiTradeCommomConvert();
		for (ApiTrade apiTrade : list) {
			// The query is appended at the start of each pass, so the buffer must be cleared after
			// each pass or the SQL text would repeat.
			sql.append(" select * from t_d_od_api where execid = ? and state = '1' ");
			try {
				conn = loadNewConnection();
				// 先删除，再判断
				deleteByExeId(apiTrade, conn);
				pst = conn.prepareStatement(sql.toString());
				pst.setString(1, apiTrade.getC_ExecID());
				rs = pst.executeQuery();
				if (!rs.next()) {
					//落库时state为1的数据
					apiTrade.setC_State("1");
					insert(apiTrade, conn);
				}
				//查询已经转换后的组合代码
				portCode=apiTradeCommonConvert.queryPortCodeByFundName(apiTrade.getC_FundName());
				//删除交易数据对应信息
				EtfMainTradeDao etfMainTradeDao = new EtfMainTradeDao(DbPoolFactory.getInstance().getPool(),
						new EtfMainTradeSqlBuilder());
				// The port code is looked up from the fund name through ApiTradeCommomConvert, and
				// both it and the exec ID are passed here.
				etfMainTradeDao.deleteByCondition(apiTrade.getC_ExecID(),portCode,conn);
			} catch (SQLException e) {
				logger.log(e.getMessage(),e);
			} finally {
				closeResultSetFinal(rs);
				closeStatementFinal(pst);
				releaseConnection(conn);
			}
			sql.setLength(0);
		}
		return "";
	}
	/**
	 * 根据成交编号查询数据标识字段
	 * @param excId 成交编号
	 * @return
	 */
	public String queryDataIdf(String excId){
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pst = null;
		String result=null;
		try {
			conn = loadNewConnection();
			String sql = " SELECT C_DATA_IDF FROM T_D_AC_TRADE_IVT  WHERE C_TD_NO = ? ";
			pst = conn.prepareStatement(sql);
			pst.setString(1, excId);
			rs = pst.executeQuery();
			if(rs.next()){
				result=rs.getString("C_DATA_IDF");
			}
		} catch (Exception e) {
			logger.log(e.getMessage(),e);
		} finally {
			closeResultSetFinal(rs);
			closeStatementFinal(pst);
			releaseConnection(conn);
		}
		return result;
	}

}
